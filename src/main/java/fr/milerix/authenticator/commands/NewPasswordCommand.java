/*
 * Changes a stored password in one of two forms chosen by argument count. Three arguments (old,
 * new, confirm) let a player change their own; four (admin, target, new, confirm) let a holder of
 * the admin permission change anyone's. Both forms run the same checks in the same order: matching
 * confirmation, minimum length from config, then the forbidden list, before writing name.password
 * into the data file and saving. Any other count prints the syntax lines the sender's permissions
 * allow. Neither form touches the Login set, so a logged-in player stays logged in after a change.
 */
package fr.milerix.authenticator.commands;

import fr.milerix.authenticator.Authenticator;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class NewPasswordCommand implements CommandExecutor {
    /**
     * Same colour and prefix substitution as the other commands. Placeholders specific to this
     * command are replaced by the callers afterwards, so an inserted password or target name is
     * not colour-translated.
     */
    private String replaces(String text) {
        text = text.replace("&", "\u00a7")
                   .replace("%auth_prefix%", Authenticator.getPlugin(Authenticator.class).getCustomConfig().getString("pluginPrefix"));
        return text;
    }
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (args.length == 3) {
            // A non-player with three arguments is shown the admin syntax, since the four-argument
            // form has no player check.
            if (sender instanceof Player) {
                if (sender.hasPermission(Authenticator.getPlugin(Authenticator.class).getCustomConfig().getString("permissions.newpasswordPermission"))) {
                    // The old password must match the stored one exactly. A sender with no stored
                    // password never matches here and receives the wrong-old-password message.
                    if (args[0].equals(Authenticator.getPlugin(Authenticator.class).getData().getString(sender.getName() + ".password"))) {
                        if (args[1].equals(args[2])) {
                            // getInt yields 0 when the key is absent, and then any length is
                            // accepted. With a minimum of 6, abc12 (5 characters) is refused.
                            int minLength = Authenticator.getPlugin(Authenticator.class).getCustomConfig().getInt("minimumPasswordLength");
                            String password = args[1];
                            if(password.length() >= minLength) {
                                // forbiddenPasswords is read as one string and tested for
                                // containment. With a configured value of admin,123456, the
                                // password min or 1234 is refused because it occurs inside that
                                // text.
                                if (!Authenticator.getPlugin(Authenticator.class).getCustomConfig().getString("forbiddenPasswords").contains(args[1])) {
                                    Authenticator.getPlugin(Authenticator.class).getData().set(sender.getName() + ".password", args[1]);
                                    Authenticator.getPlugin(Authenticator.class).saveFiles();
                                    // The new password is echoed back through %auth_password%.
                                    sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("newpassword.newPasswordConfirmMessage")).replace("%auth_password%", args[1]));
                                } else {
                                    sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("newpassword.forbiddenPasswords")));
                                }
                            } else {
                                sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("newpassword.passwordLengthMessage")).replace("%auth_minimumPasswordLength%", Authenticator.getPlugin(Authenticator.class).getCustomConfig().getString("minimumPasswordLength")));
                            }
                        } else {
                            sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("newpassword.newPasswordSyntax")));
                        }
                    } else {
                        sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("newpassword.falseOldPasswordMessage")));
                    }
                } else {
                    sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("general.notPermissionMessage")));
                }
            } else {
                sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("newpassword.newPasswordAdminSyntax")));
            }
        } else if (args.length == 4) {
            if (sender.hasPermission(Authenticator.getPlugin(Authenticator.class).getCustomConfig().getString("permissions.newpasswordAdminPermission"))) {
                if (args[0].equalsIgnoreCase("admin")) {
                    // The target must already have a password key. An unregistered name is
                    // reported with %auth_targetName% filled in, and no new record is created.
                    if (Authenticator.getPlugin(Authenticator.class).getData().contains(args[1] + ".password")) {
                        if (args[2].equals(args[3])) {
                            int minLength = Authenticator.getPlugin(Authenticator.class).getCustomConfig().getInt("minimumPasswordLength");
                            String password = args[2];
                            if(password.length() >= minLength) {
                                if (!Authenticator.getPlugin(Authenticator.class).getCustomConfig().getString("forbiddenPasswords").contains(args[2])) {
                                    // The target's password is overwritten directly; this form
                                    // never asks for the old one.
                                    Authenticator.getPlugin(Authenticator.class).getData().set(args[1] + ".password", args[2]);
                                    Authenticator.getPlugin(Authenticator.class).saveFiles();
                                    sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("newpassword.newPasswordAdminConfirmMessage")).replace("%auth_password%", args[2]).replace("%auth_targetName%", args[1]));
                                } else {
                                    sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("newpassword.forbiddenPasswords")));
                                }
                            } else {
                                sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("newpassword.passwordLengthMessage")).replace("%auth_minimumPasswordLength%", Authenticator.getPlugin(Authenticator.class).getCustomConfig().getString("minimumPasswordLength")));
                            }
                        } else {
                            sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("newpassword.newPasswordAdminSyntax")));
                        }
                    } else {
                        sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("newpassword.notRegisterMessage")).replace("%auth_targetName%", args[1]));
                    }
                } else {
                    sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("newpassword.newPasswordAdminSyntax")));
                }
            } else if (sender.hasPermission(Authenticator.getPlugin(Authenticator.class).getCustomConfig().getString("permissions.newpasswordPermission"))) {
                sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("newpassword.newPasswordSyntax")));
            } else {
                sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("general.notPermissionMessage")));
            }
        } else {
            if (sender.hasPermission(Authenticator.getPlugin(Authenticator.class).getCustomConfig().getString("permissions.newpasswordPermission"))) {
                sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("newpassword.newPasswordSyntax")));
            } else {
                sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("general.notPermissionMessage")));
            }
            if (sender.hasPermission(Authenticator.getPlugin(Authenticator.class).getCustomConfig().getString("permissions.newpasswordAdminPermission"))) {
                sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("newpassword.newPasswordAdminSyntax")));
            }
        }
        // Every path returns false, so Bukkit also sends the command's configured usage text if
        // one exists.
        return false;
    }
}

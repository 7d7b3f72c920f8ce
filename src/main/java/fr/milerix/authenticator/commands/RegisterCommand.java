/*
 * Creates a password record for a player who has none. The two arguments must match, be at least
 * minimumPasswordLength long and not occur within the forbiddenPasswords text. The player is then
 * marked logged in and the data file is saved. The check order decides which single message a
 * failing attempt gets; for example, two different arguments report the syntax before the length
 * is looked at.
 */
package fr.milerix.authenticator.commands;

import fr.milerix.authenticator.Authenticator;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RegisterCommand implements CommandExecutor {
    private String replaces(String text) {
        text = text.replace("&", "\u00a7")
                   .replace("%auth_prefix%", Authenticator.getPlugin(Authenticator.class).getCustomConfig().getString("pluginPrefix"));
        return text;
    }
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {
            // Registration is refused as soon as name.password exists, whatever the arguments;
            // changing a password goes through the new-password command.
            if (!Authenticator.getPlugin(Authenticator.class).getData().contains(sender.getName() + ".password")) {
                if (args.length == 2) {
                    if (args[0].equals(args[1])) {
                        int minLength = Authenticator.getPlugin(Authenticator.class).getCustomConfig().getInt("minimumPasswordLength");
                        String password = args[0];
                        // With minimumPasswordLength 4, abcd passes and abc fails; a missing key
                        // reads as 0 and accepts any length.
                        if (password.length() >= minLength) {
                            if (!Authenticator.getPlugin(Authenticator.class).getCustomConfig().getString("forbiddenPasswords").contains(args[0])) {
                                // Adding the name to Login here means a fresh registration needs
                                // no following /login.
                                Authenticator.getPlugin(Authenticator.class).Login.add(sender.getName());
                                Authenticator.getPlugin(Authenticator.class).getData().set(sender.getName() + ".password", args[0]);
                                Authenticator.getPlugin(Authenticator.class).saveFiles();
                                // The chosen password is inserted after colour translation, so &
                                // characters in it appear literally.
                                sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("register.confirmMessage")).replace("%auth_password%", args[0]));
                            } else {
                                sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("register.forbiddenPasswords")));
                            }
                        } else {
                            sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("register.passwordLengthMessage")).replace("%auth_minimumPasswordLength%", Authenticator.getPlugin(Authenticator.class).getCustomConfig().getString("minimumPasswordLength")));
                        }
                    } else {
                        sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("register.registerSyntax")));
                    }
                } else {
                    sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("register.registerSyntax")));
                }
            } else {
                sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("register.passwordAlreadySaved")));
            }
        } else {
            sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("general.notConsoleMessage")));
        }
        // Every path returns false, and Bukkit then also shows the command's usage text if one is
        // configured.
        return false;
    }
}

/*
 * Deletes a player's whole section from the data file. A player can delete their own by giving
 * their password as the one argument, or a holder of the admin permission can delete any named
 * player with admin and the name. Each deletion also drops the name from the Login set and saves
 * straight away, so the player must register again before logging in. Argument counts other than
 * one or two print the syntax lines the sender's permissions allow.
 */
package fr.milerix.authenticator.commands;

import fr.milerix.authenticator.Authenticator;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UnregisterCommand implements CommandExecutor {
    private String replaces(String text) {
        text = text.replace("&", "\u00a7")
                   .replace("%auth_prefix%", Authenticator.getPlugin(Authenticator.class).getCustomConfig().getString("pluginPrefix"));
        return text;
    }
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if(args.length == 1) {
            // A console sender with one argument is pointed to the admin form, which has no player
            // check.
            if (sender instanceof Player) {
                if (sender.hasPermission(Authenticator.getPlugin(Authenticator.class).getCustomConfig().getString("permissions.unregisterPermission"))) {
                    // The argument must match the stored password exactly. An unregistered sender,
                    // whose stored value is missing, always gets the wrong-password message.
                    if (args[0].equals(Authenticator.getPlugin(Authenticator.class).getData().getString(sender.getName() + ".password"))) {
                        Authenticator.getPlugin(Authenticator.class).Login.remove(sender.getName());
                        // Setting the name path to null removes the entire section, including the
                        // bypass flag, not just the password.
                        Authenticator.getPlugin(Authenticator.class).getData().set(sender.getName(), null);
                        Authenticator.getPlugin(Authenticator.class).saveFiles();
                        sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("unregister.unregisterConfirmMessage")));
                    } else {
                        sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("unregister.falsePasswordMessage")));
                    }
                } else {
                    sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("general.notPermissionMessage")));
                }
            } else {
                sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("unregister.unregisterAdminSyntax")));
            }
        } else if (args.length == 2){
            if (sender.hasPermission(Authenticator.getPlugin(Authenticator.class).getCustomConfig().getString("permissions.unregisterAdminPermission"))) {
                if (args[0].equalsIgnoreCase("admin")) {
                    // contains is tested on the name itself rather than name.password. Any
                    // existing section, even one holding only a bypass entry, therefore counts as
                    // registered and is deleted.
                    if (Authenticator.getPlugin(Authenticator.class).getData().contains(args[1])) {
                        Authenticator.getPlugin(Authenticator.class).Login.remove(args[1]);
                        Authenticator.getPlugin(Authenticator.class).getData().set(args[1], null);
                        Authenticator.getPlugin(Authenticator.class).saveFiles();
                        sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("unregister.unregisterAdminConfirmMessage")).replace("%auth_targetName%", args[1]));
                    } else {
                        sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("unregister.notRegisterMessage")).replace("%auth_targetName%", args[1]));
                    }
                } else {
                    sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("unregister.unregisterAdminSyntax")));
                }
            } else if (sender.hasPermission(Authenticator.getPlugin(Authenticator.class).getCustomConfig().getString("permissions.unregisterPermission"))) {
                sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("unregister.unregisterSyntax")));
            } else {
                sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("general.notPermissionMessage")));
            }
        } else {
            if (sender.hasPermission(Authenticator.getPlugin(Authenticator.class).getCustomConfig().getString("permissions.unregisterPermission"))) {
                sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("unregister.unregisterSyntax")));
            } else {
                sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("general.notPermissionMessage")));
            }
            if (sender.hasPermission(Authenticator.getPlugin(Authenticator.class).getCustomConfig().getString("permissions.unregisterAdminPermission"))) {
                sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("unregister.unregisterAdminSyntax")));
            }
        }
        // Every path returns false, so Bukkit also sends the configured usage text if there is
        // one.
        return false;
    }
}

/*
 * Logs a registered player in by comparing the single argument with the password stored under
 * name.password. On an exact match it adds the name to the plugin's shared Login set. Nothing is
 * written to disk, so the logged-in state lasts only while the server runs.
 */
package fr.milerix.authenticator.commands;

import fr.milerix.authenticator.Authenticator;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LoginCommand implements CommandExecutor {
    private String replaces(String text) {
        text = text.replace("&", "\u00a7")
                   .replace("%auth_prefix%", Authenticator.getPlugin(Authenticator.class).getCustomConfig().getString("pluginPrefix"));
        return text;
    }
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {
            // contains checks the password key itself, so a player whose section holds only a
            // bypass entry is treated as unregistered here.
            if (Authenticator.getPlugin(Authenticator.class).getData().contains(sender.getName() + ".password")) {
                if (args.length == 1) {
                    // The comparison is case-sensitive: Secret and secret do not match.
                    if (args[0].equals(Authenticator.getPlugin(Authenticator.class).getData().getString(sender.getName() + ".password"))) {
                        // Repeating a successful login is harmless because the set ignores
                        // duplicates.
                        Authenticator.getPlugin(Authenticator.class).Login.add(sender.getName());
                        sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("login.loginConfirmMessage")));
                    } else {
                        sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("login.falsePasswordMessage")));
                    }
                } else {
                    sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("login.loginSyntax")));
                }
            } else {
                sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("login.notRegisterMessage")));
            }
        } else {
            sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("general.notConsoleMessage")));
        }
        return false;
    }
}

/*
 * Lets a player with the configured bypass permission switch their own bypass flag, stored as the
 * string on or off under name.bypass in the data file. The flag changes only when the stored value
 * is the opposite of the requested one, and asking for the state already stored sends no message.
 * Console senders, a missing permission and a wrong argument each get a separate message.
 */
package fr.milerix.authenticator.commands;

import fr.milerix.authenticator.Authenticator;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BypassCommand implements CommandExecutor {
    /**
     * Turns every & into the section sign used for Minecraft colour codes, then substitutes the
     * prefix from config. Because the prefix is inserted second, an & inside it stays as typed:
     * prefix &7[Auth] in &a%auth_prefix% gives §a&7[Auth].
     */
    private String replaces(String text) {
        text = text.replace("&", "\u00a7")
                   .replace("%auth_prefix%", Authenticator.getPlugin(Authenticator.class).getCustomConfig().getString("pluginPrefix"));
        return text;
    }
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {
            if (sender.hasPermission(Authenticator.getPlugin(Authenticator.class).getCustomConfig().getString("permissions.bypassPermission"))) {
                if(args.length == 1) {
                    if (args[0].equalsIgnoreCase("on")) {
                        if (Authenticator.getPlugin(Authenticator.class).getData().getString(sender.getName() + ".bypass").equals("off")) {
                            Authenticator.getPlugin(Authenticator.class).getData().set(sender.getName() + ".bypass", "on");
                            // The data file is saved at once so the new flag survives a restart.
                            Authenticator.getPlugin(Authenticator.class).saveFiles();
                            sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("bypass.bypassEnableMessage")));
                        }
                    } else if (args[0].equalsIgnoreCase("off")) {
                        if (Authenticator.getPlugin(Authenticator.class).getData().getString(sender.getName() + ".bypass").equals("on")) {
                            Authenticator.getPlugin(Authenticator.class).getData().set(sender.getName() + ".bypass", "off");
                            Authenticator.getPlugin(Authenticator.class).saveFiles();
                            sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("bypass.bypassDisableMessage")));
                        }
                    } else {
                        sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("bypass.bypassSyntax")));
                    }
                } else {
                    sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("bypass.bypassSyntax")));
                }
            } else {
                sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("general.notPermissionMessage")));
            }
        } else {
            sender.sendMessage(replaces(Authenticator.getPlugin(Authenticator.class).getMessages().getString("general.notConsoleMessage")));
        }
        // Every path returns false, which Bukkit treats as an unsuccessful command and follows
        // with the usage text from the plugin description if one is defined, even after a
        // successful toggle.
        return false;
    }
}

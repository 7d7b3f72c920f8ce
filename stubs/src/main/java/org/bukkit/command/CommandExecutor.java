// Stand-in for the Bukkit API: only what Authenticator and StandInServer call.
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}

// Stand-in for the Bukkit API: only what Authenticator and StandInServer call.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
}

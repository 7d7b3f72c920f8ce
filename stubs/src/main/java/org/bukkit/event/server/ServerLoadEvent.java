// Stand-in for the Bukkit API: only what Authenticator and StandInServer call.
package org.bukkit.event.server;

import org.bukkit.event.Event;

/**
 * Stub has no load type, unlike Bukkit.
 */
public class ServerLoadEvent extends Event {
}

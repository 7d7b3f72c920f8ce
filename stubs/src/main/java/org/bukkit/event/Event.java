// Stand-in for the Bukkit API: only what Authenticator and StandInServer call.
package org.bukkit.event;

public abstract class Event {
}

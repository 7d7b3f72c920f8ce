// Stand-in for the Bukkit API: only what Authenticator and StandInServer call.
package org.bukkit.event;

public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}

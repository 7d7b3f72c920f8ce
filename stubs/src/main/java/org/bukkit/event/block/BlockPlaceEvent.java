// Stand-in for the Bukkit API: only what Authenticator and StandInServer call.
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class BlockPlaceEvent extends Event implements Cancellable {
    private boolean cancelled;
    private final Player player;

    /**
     * Bukkit's constructor also takes blocks and an item; this takes neither.
     */
    public BlockPlaceEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return this.player;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}

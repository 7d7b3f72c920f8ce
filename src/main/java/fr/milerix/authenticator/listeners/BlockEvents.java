/*
 * Blocks world edits by players who have not logged in: each block break or place is cancelled
 * unless the player's name is in the plugin's Login collection.
 */
package fr.milerix.authenticator.listeners;

import fr.milerix.authenticator.Authenticator;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class BlockEvents implements Listener {
    /**
     * Turns & into § colour codes and fills %auth_prefix% with the pluginPrefix config value.
     */
    private String replaces(String text) {
        text = text.replace("&", "§")
                .replace("%auth_prefix%", JavaPlugin.getPlugin(Authenticator.class).getCustomConfig().getString("pluginPrefix"));
        return text;
    }

    @EventHandler
    public void onBreak(BlockBreakEvent e) {
        if (!JavaPlugin.getPlugin(Authenticator.class).Login.contains(e.getPlayer().getName())) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlace(BlockPlaceEvent e) {
        if (!JavaPlugin.getPlugin(Authenticator.class).Login.contains(e.getPlayer().getName())) {
            e.setCancelled(true);
        }
    }
}

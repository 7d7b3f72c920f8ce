/*
 * Gates players behind login or registration, keyed by name in the plugin's shared Login
 * collection and in the data-file entries name.bypass and name.password. Join and server-load
 * handlers admit names whose bypass is "on" and prompt the rest; quit removes the name. Move, chat
 * and command handlers cancel actions from names not yet admitted.
 */
package fr.milerix.authenticator.listeners;

import fr.milerix.authenticator.Authenticator;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerLoadEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerEvents implements Listener {
    private String replaces(String text) {
        text = text.replace("&", "§")
                .replace("%auth_prefix%", JavaPlugin.getPlugin(Authenticator.class).getCustomConfig().getString("pluginPrefix"));
        return text;
    }

    /**
     * Players still online when the server finishes loading are re-checked; "on".equals tolerates
     * a missing bypass entry, and any name without "on" gets the login prompt.
     */
    @EventHandler
    public void onReload(ServerLoadEvent e) {
        for(Player p : Bukkit.getOnlinePlayers()) {
            if("on".equals(JavaPlugin.getPlugin(Authenticator.class).getData().getString(p.getName() + ".bypass"))) {
                JavaPlugin.getPlugin(Authenticator.class).Login.add(p.getName());
                p.sendMessage(replaces(JavaPlugin.getPlugin(Authenticator.class).getMessages().getString("login.loginConfirmMessage")));
            } else {
                p.sendMessage(replaces(JavaPlugin.getPlugin(Authenticator.class).getMessages().getString("login.loginSyntax")));
            }
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        e.setJoinMessage("");
        // A null bypass value marks a first join, handled by the final else branch.
        if(JavaPlugin.getPlugin(Authenticator.class).getData().getString(e.getPlayer().getName() + ".bypass") != null) {
            if(JavaPlugin.getPlugin(Authenticator.class).getData().getString(e.getPlayer().getName() + ".bypass").equals("on")) {
                JavaPlugin.getPlugin(Authenticator.class).Login.add(e.getPlayer().getName());
                e.getPlayer().sendMessage(replaces(JavaPlugin.getPlugin(Authenticator.class).getMessages().getString("login.loginConfirmMessage")));
            } else {
                // With bypass set but not "on", a stored password decides between the login and
                // register prompts.
                if(JavaPlugin.getPlugin(Authenticator.class).getData().contains(e.getPlayer().getName() + ".password")) {
                    e.getPlayer().sendMessage(replaces(JavaPlugin.getPlugin(Authenticator.class).getMessages().getString("login.loginSyntax")));
                } else {
                    e.getPlayer().sendMessage(replaces(JavaPlugin.getPlugin(Authenticator.class).getMessages().getString("register.registerSyntax")));
                }
            }
        } else {
            // Writing "off" and saving makes the next join take the branch above instead of this
            // one.
            JavaPlugin.getPlugin(Authenticator.class).getData().set(e.getPlayer().getName() + ".bypass", "off");
            JavaPlugin.getPlugin(Authenticator.class).saveFiles();
            e.getPlayer().sendMessage(replaces(JavaPlugin.getPlugin(Authenticator.class).getMessages().getString("register.registerSyntax")));
        }
    }

    @EventHandler
    public void onMove(PlayerMoveEvent e) {
        if (!JavaPlugin.getPlugin(Authenticator.class).Login.contains(e.getPlayer().getName())) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        if (!JavaPlugin.getPlugin(Authenticator.class).Login.contains(e.getPlayer().getName())) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent e) {
        if(!JavaPlugin.getPlugin(Authenticator.class).Login.contains(e.getPlayer().getName())) {
            // Takes the first token and strips the slash and any namespace; for "/auth:login pw"
            // the token "/auth:login" becomes "auth:login" and then "login", which is allowed.
            String label = e.getMessage().trim().split("\\s+", 2)[0];
            if(label.startsWith("/")) {
                label = label.substring(1);
            }
            // indexOf returns -1 without a colon, so the +1 keeps the whole label.
            label = label.substring(label.indexOf(':') + 1);
            if(!label.equalsIgnoreCase("register") && !label.equalsIgnoreCase("login")) {
                e.setCancelled(true);
            }
            // Checked on the whole message, case-sensitively, so "/login unregister" is cancelled
            // even though its label is allowed.
            if(e.getMessage().contains("unregister")) {
                e.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onLeave(PlayerQuitEvent e) {
        // Removing the name forces a fresh login on the next join unless bypass is "on".
        e.setQuitMessage("");
        JavaPlugin.getPlugin(Authenticator.class).Login.remove(e.getPlayer().getName());
    }
}

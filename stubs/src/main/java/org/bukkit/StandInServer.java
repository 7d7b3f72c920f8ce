// Stand-in for a Minecraft server: loads the plugin from its plugin.yml and plays what is typed at its console.
package org.bukkit;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerLoadEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {
    private final String main;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Object[]> handlers = new ArrayList<>();
    private final Map<String, StandInPlayer> players = new HashMap<>();
    private final List<StandInPlayer> online = new ArrayList<>();
    public final Sender console = new Sender("CONSOLE");

    public StandInServer() {
        Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        this.main = (String) description.get("main");
        for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
            this.commands.put((String) name, new PluginCommand((String) name));
        }
    }

    public JavaPlugin load() throws ReflectiveOperationException {
        Bukkit.setServer(this);
        JavaPlugin plugin = (JavaPlugin) Class.forName(this.main).getDeclaredConstructor().newInstance();
        plugin.onEnable();
        callEvent(new ServerLoadEvent());
        return plugin;
    }

    public JavaPlugin reload() throws ReflectiveOperationException {
        this.handlers.clear();
        return load();
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return this.online;
    }

    public PluginCommand getPluginCommand(String name) {
        return this.commands.get(name);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                this.handlers.add(new Object[] {listener, method});
            }
        }
    }

    /**
     * Handlers run in registration order with no priorities, and an exception in one is rethrown
     * as IllegalStateException. Bukkit sorts handlers by EventPriority, and when a handler fails
     * it logs the error and goes on.
     */
    public void callEvent(Event event) {
        for (Object[] handler : this.handlers) {
            Method method = (Method) handler[1];
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(handler[0], event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e.getCause());
                }
            }
        }
    }

    public StandInPlayer player(String name) {
        return this.players.computeIfAbsent(name, StandInPlayer::new);
    }

    public PlayerJoinEvent join(String name) {
        this.online.add(player(name));
        PlayerJoinEvent event = new PlayerJoinEvent(player(name), name + " joined the game");
        callEvent(event);
        return event;
    }

    public PlayerQuitEvent quit(String name) {
        PlayerQuitEvent event = new PlayerQuitEvent(player(name), name + " left the game");
        callEvent(event);
        this.online.remove(player(name));
        return event;
    }

    public PlayerCommandPreprocessEvent command(CommandSender sender, String line) {
        PlayerCommandPreprocessEvent event = null;
        // Only players get a preprocess event, whereas Bukkit fires ServerCommandEvent for console
        // commands.
        if (sender instanceof Player player) {
            event = new PlayerCommandPreprocessEvent(player, line);
            callEvent(event);
            if (event.isCancelled()) {
                return event;
            }
        }
        String[] words = line.trim().substring(1).split("\\s+");
        PluginCommand command = this.commands.get(words[0]);
        if (command == null) {
            System.out.println("Unknown command");
        } else {
            // The executor's boolean result is ignored, whereas Bukkit sends the command's usage
            // message when it returns false.
            command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
        return event;
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        StandInServer server = new StandInServer();
        server.load();
        Scanner input = new Scanner(System.in);
        String line;
        while (input.hasNextLine() && !(line = input.nextLine().trim()).equals("stop")) {
            try {
                server.play(line);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private void play(String line) throws ReflectiveOperationException {
        String[] words = line.split("\\s+", 3);
        if (line.isEmpty()) {
            return;
        } else if (line.startsWith("/")) {
            command(this.console, line);
        } else if (words[0].equals("join") || words[0].equals("quit")) {
            String message = words[0].equals("join") ? join(words[1]).getJoinMessage() : quit(words[1]).getQuitMessage();
            if (message != null && !message.isBlank()) {
                System.out.println(message);
            }
        } else if (words[0].equals("perm")) {
            player(words[1]).permissions.add(words[2]);
        } else if (words[0].equals("reload")) {
            reload();
        } else {
            StandInPlayer player = player(words[0]);
            String rest = words.length > 2 ? words[2] : "";
            Event event = switch (words[1]) {
                case "chat" -> new AsyncPlayerChatEvent(player, rest);
                case "move" -> new PlayerMoveEvent(player);
                case "break" -> new BlockBreakEvent(player);
                case "place" -> new BlockPlaceEvent(player);
                default -> command(player, line.substring(words[0].length()).trim());
            };
            if (!(event instanceof PlayerCommandPreprocessEvent)) {
                callEvent(event);
            }
            if (((Cancellable) event).isCancelled()) {
                System.out.println(words[0] + ": cancelled");
            } else if (event instanceof AsyncPlayerChatEvent chat) {
                System.out.println("<" + words[0] + "> " + chat.getMessage());
            } else if (!(event instanceof PlayerCommandPreprocessEvent)) {
                System.out.println(words[0] + ": done");
            }
        }
    }

    public static class Sender implements CommandSender {
        private final String name;
        public final List<String> messages = new ArrayList<>();

        public Sender(String name) {
            this.name = name;
        }

        public void sendMessage(String message) {
            this.messages.add(message);
            System.out.println(this.name + " <- " + message);
        }

        public boolean hasPermission(String name) {
            return true;
        }

        public String getName() {
            return this.name;
        }
    }

    public static class StandInPlayer extends Sender implements Player {
        public final Set<String> permissions = new HashSet<>();

        public StandInPlayer(String name) {
            super(name);
        }

        /**
         * Only permissions added to the set count, whereas Bukkit also grants permissions through
         * operator status and permission defaults.
         */
        @Override
        public boolean hasPermission(String name) {
            return this.permissions.contains(name);
        }
    }
}

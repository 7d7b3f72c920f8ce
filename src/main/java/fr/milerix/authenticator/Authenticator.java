/*
 * Bukkit plugin entry point that registers the player and block listeners and the five command
 * executors, and owns the three YAML files and the set of logged-in names they share. Command
 * classes reach this instance through JavaPlugin.getPlugin(Authenticator.class). They read
 * settings and message templates through the getters, and write player records into the data file,
 * followed by saveFiles.
 */
package fr.milerix.authenticator;

import fr.milerix.authenticator.commands.BypassCommand;
import fr.milerix.authenticator.commands.LoginCommand;
import fr.milerix.authenticator.commands.NewPasswordCommand;
import fr.milerix.authenticator.commands.RegisterCommand;
import fr.milerix.authenticator.commands.UnregisterCommand;
import fr.milerix.authenticator.listeners.BlockEvents;
import fr.milerix.authenticator.listeners.PlayerEvents;
import fr.milerix.authenticator.util.config.CustomConfig;
import fr.milerix.authenticator.util.config.IConfig;

import java.util.HashSet;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class Authenticator extends JavaPlugin {

    private IConfig customConfig;
    private IConfig data;
    private IConfig messages;
    /**
     * Names of players who completed /login or /register during this server run. It is kept only
     * in memory, filled by the login and register commands, and cleared name by name by
     * unregister.
     */
    public HashSet<String> Login = new HashSet<>();

    @Override
    public void onEnable() {
        // The files are created after the listeners and executors are registered. The getters
        // dereference these fields, so they work only once createFiles has run.
        registerEvents();
        registerCommands();
        createFiles();
    }
    public void registerEvents() {
        getServer().getPluginManager().registerEvents(new PlayerEvents(), this);
        getServer().getPluginManager().registerEvents(new BlockEvents(), this);
    }
    public void registerCommands() {
        getCommand("register").setExecutor(new RegisterCommand());
        getCommand("login").setExecutor(new LoginCommand());
        getCommand("unregister").setExecutor(new UnregisterCommand());
        getCommand("newpassword").setExecutor(new NewPasswordCommand());
        getCommand("bypass").setExecutor(new BypassCommand());
    }
    public FileConfiguration getCustomConfig() {
        return this.customConfig.getConfig();
    }
    public FileConfiguration getData() {
        return this.data.getConfig();
    }
    public FileConfiguration getMessages() {
        return this.messages.getConfig();
    }
    public void reloadFiles() {
        this.customConfig.reloadConfig();
        this.data.reloadConfig();
        this.messages.reloadConfig();
    }
    private void createFiles() {
         this.customConfig = new CustomConfig(this, "config.yml");
         this.data = new CustomConfig(this, "data.yml");
         this.messages = new CustomConfig(this, "messages.yml");
    }
    /**
     * Only the data file is written back; settings and messages are only read here.
     */
    public void saveFiles() {
        this.data.saveCustomConfig();
    }
}

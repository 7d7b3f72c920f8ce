/*
 * Holds one YAML file from the plugin's data folder in memory. The constructor copies the bundled
 * resource of the same name when the file is absent, then loads it. reloadConfig replaces the held
 * object, so objects returned by getConfig before a reload keep the old values, and
 * saveCustomConfig writes the held values back to disk.
 */
package fr.milerix.authenticator.util.config;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class CustomConfig implements IConfig {

    private final JavaPlugin plugin;
    private final String name;
    private final File file;
    private FileConfiguration config;

    public CustomConfig(JavaPlugin plugin, String name) {
        this.plugin = plugin;
        this.name = name;
        this.file = new File(plugin.getDataFolder(), name);
        saveDefaultConfig();
        reloadConfig();
    }

    @Override
    public void reloadConfig() {
        this.config = YamlConfiguration.loadConfiguration(this.file);
    }

    @Override
    public FileConfiguration getConfig() {
        return this.config;
    }

    @Override
    public void saveCustomConfig() {
        // An IOException is only printed; callers are not told that the save failed.
        try {
            this.config.save(this.file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveDefaultConfig() {
        if (!this.file.exists()) {
            this.plugin.saveResource(this.name, false);
        }
    }
}

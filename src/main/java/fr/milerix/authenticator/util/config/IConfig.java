/*
 * Contract for a holder that reloads, exposes and saves a FileConfiguration.
 */
package fr.milerix.authenticator.util.config;

import org.bukkit.configuration.file.FileConfiguration;

public interface IConfig {

    void reloadConfig();

    FileConfiguration getConfig();

    void saveCustomConfig();

    void saveDefaultConfig();
}

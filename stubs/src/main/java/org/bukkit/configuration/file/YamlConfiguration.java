// Stand-in for the Bukkit API: only what Authenticator and StandInServer call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
                // Malformed YAML throws here, whereas Bukkit logs it and returns an empty
                // configuration.
                Map<String, Object> values = new Yaml().load(reader);
                if (values != null) {
                    config.values = values;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return config;
    }
}

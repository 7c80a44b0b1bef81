package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** Stand-in for a configuration read from a YAML file through SnakeYAML. */
public class YamlConfiguration extends FileConfiguration {
	public YamlConfiguration(Map<String, Object> values) {
		super(values);
	}

	/** A missing, empty or unreadable file gives an empty configuration. */
	@SuppressWarnings("unchecked")
	public static YamlConfiguration loadConfiguration(File file) {
		Object yaml = null;
		if (file.exists())
			try (InputStream in = new FileInputStream(file)) {
				yaml = new Yaml().load(in);
			} catch (IOException | RuntimeException e) {
				e.printStackTrace();
			}
		return new YamlConfiguration(yaml instanceof Map ? (Map<String, Object>) yaml : new LinkedHashMap<String, Object>());
	}
}

// Stand-in for the Minecraft server API's YamlConfiguration, not the real one: flat keys, read with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {

	private final Map<String, Object> values;
	private YamlConfiguration defaults;

	private YamlConfiguration(Map<String, Object> values) {
		this.values = values == null ? new HashMap<>() : values;
	}

	/** The file's keys; none when it can't be read. */
	public static YamlConfiguration loadConfiguration(File file) {
		try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
			return loadConfiguration(reader);
		} catch (IOException e) {
			return new YamlConfiguration(null);
		}
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		return new YamlConfiguration(new Yaml().load(reader));
	}

	/** Where the keys that this configuration lacks are read from. */
	public void setDefaults(YamlConfiguration defaults) {
		this.defaults = defaults;
	}

	public YamlConfiguration options() {
		return this;
	}

	/** Defaults are read where a key is missing, never copied into the file. */
	public boolean copyDefaults() {
		return false;
	}

	public String getString(String path) {
		Object value = values.get(path);
		return value != null ? value.toString() : defaults != null ? defaults.getString(path) : null;
	}

	public int getInt(String path) {
		Object value = values.get(path);
		return value instanceof Number ? ((Number) value).intValue() : defaults != null ? defaults.getInt(path) : 0;
	}
}

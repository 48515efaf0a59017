// Stand-in for the Minecraft server API's JavaPlugin, not the real one: data folder, config.yml, resources, commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;

public class JavaPlugin {

	private String name;
	private File dataFolder;
	private YamlConfiguration config;
	private final Map<String, PluginCommand> commands = new HashMap<>();

	/** The server's part: names the plug-in, gives it plugins/NAME/ and its plugin.yml commands. */
	public final void init(String name, File pluginsFolder, Collection<String> commandNames) {
		this.name = name;
		this.dataFolder = new File(pluginsFolder, name);
		for (String command : commandNames) {
			commands.put(command, new PluginCommand());
		}
	}

	public String getName() {
		return name;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	/** config.yml of the data folder, read once; the bundled config.yml gives the keys that it lacks. */
	public YamlConfiguration getConfig() {
		if (config == null) {
			config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
			config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(resource("config.yml"), StandardCharsets.UTF_8)));
		}
		return config;
	}

	public void saveDefaultConfig() {
		saveResource("config.yml", false);
	}

	/** Copies the bundled file into the data folder, unless it is there and replace is false. */
	public void saveResource(String path, boolean replace) {
		File out = new File(dataFolder, path);
		if (out.exists() && !replace) {
			return;
		}
		out.getParentFile().mkdirs();
		try (InputStream in = resource(path)) {
			Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private InputStream resource(String path) {
		return getClass().getClassLoader().getResourceAsStream(path);
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}

// Stand-in for the Minecraft server, the host, not rebuilt: it loads the plug-in that plugin.yml names, lets players
// join, type commands and quit, and prints what each player is told. main() is its console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

	final PluginManager pluginManager = new PluginManager();
	final BukkitScheduler scheduler = new BukkitScheduler();
	final Map<String, Player> players = new LinkedHashMap<>();
	/** Permissions that plugin.yml gives every player. */
	public final Set<String> defaultTrue = new HashSet<>();
	public final World world = new World("world");
	public final JavaPlugin plugin;

	/** Starts a server in folder: PlaceholderAPI when asked for, then the plug-in of plugin.yml. */
	@SuppressWarnings("unchecked")
	public Server(File folder, boolean withPlaceholderApi) throws ReflectiveOperationException {
		Bukkit.server = this;
		Map<String, Object> yml = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		((Map<String, Map<String, Object>>) yml.get("permissions")).forEach((node, permission) -> {
			// Only default: true grants a node here; Bukkit also has op, not op and false
			// defaults, and child nodes, which this stub ignores.
			if (Boolean.TRUE.equals(permission.get("default"))) {
				defaultTrue.add(node);
			}
		});
		File plugins = new File(folder, "plugins");
		if (withPlaceholderApi) {
			JavaPlugin placeholderApi = new JavaPlugin();
			placeholderApi.init("PlaceholderAPI", plugins, Set.of());
			pluginManager.enablePlugin(placeholderApi);
		}
		plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.init((String) yml.get("name"), plugins, ((Map<String, Object>) yml.get("commands")).keySet());
		pluginManager.enablePlugin(plugin);
	}

	/** The player stands on the ground at 0, 0. */
	public Player join(String name) {
		Player player = new Player(name, new Location(world, 0, World.GROUND, 0));
		players.put(name.toLowerCase(), player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	public void quit(String name) {
		pluginManager.callEvent(new PlayerQuitEvent(Bukkit.getPlayer(name)));
		players.remove(name.toLowerCase());
	}

	/** The player types line, such as "/friend add Bob". */
	public void perform(String name, String line) {
		Player player = Bukkit.getPlayer(name);
		String[] words = line.substring(1).split(" ");
		PluginCommand command = command(words[0]);
		if (command == null || command.executor == null) {
			player.sendMessage("Unknown command.");
			return;
		}
		try {
			// The boolean from onCommand is ignored here, whereas Bukkit sends the command's
			// plugin.yml usage when it is false.
			command.executor.onCommand(player, command, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			e.printStackTrace();
			player.sendMessage("An internal error occurred while attempting to perform this command");
		}
	}

	/** What the player is offered on pressing tab after line; a last empty word when it ends in a space. */
	public List<String> tab(String name, String line) {
		String[] words = line.substring(1).split(" ", -1);
		PluginCommand command = command(words[0]);
		if (command == null || command.completer == null) {
			return List.of();
		}
		return command.completer.onTabComplete(Bukkit.getPlayer(name), command, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	private PluginCommand command(String label) {
		// A disabled plug-in's commands count as unknown here; Bukkit instead refuses them with an
		// error naming the plug-in as disabled.
		return pluginManager.isPluginEnabled(plugin) ? plugin.getCommand(label.toLowerCase()) : null;
	}

	public void stop() {
		pluginManager.disablePlugins();
		scheduler.timer.cancel();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("server"), !List.of(args).contains("--without-placeholderapi"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			String[] words = line.split(" ", 3);
			try {
				switch (words[0]) {
				case "join":
					server.join(words[1]);
					break;
				case "quit":
					server.quit(words[1]);
					break;
				case "tab":
					System.out.println(server.tab(words[1], words[2]));
					break;
				case "perm":
					String[] permission = words[2].split(" ");
					Bukkit.getPlayer(words[1]).permissions.put(permission[0], Boolean.parseBoolean(permission[1]));
					break;
				default:
					server.perform(words[0], line.substring(words[0].length() + 1));
				}
			} catch (RuntimeException e) {
				System.out.println("? join NAME | quit NAME | NAME /command | tab NAME /command | perm NAME NODE true|false | stop");
			}
		}
		server.stop();
	}
}

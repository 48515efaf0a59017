// Stand-in for the Minecraft server API's Bukkit class, not the real one: the static way in to the running Server.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

	static Server server;

	public static Server getServer() {
		return server;
	}

	public static PluginManager getPluginManager() {
		return server.pluginManager;
	}

	public static BukkitScheduler getScheduler() {
		return server.scheduler;
	}

	/** The online player of that name, in any case, else null. */
	public static Player getPlayer(String name) {
		return server.players.get(name.toLowerCase());
	}
}

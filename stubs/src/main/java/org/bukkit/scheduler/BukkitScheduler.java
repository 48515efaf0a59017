// Stand-in for the Minecraft server API's BukkitScheduler, not the real one: 20 ticks a second, on a timer thread.
package org.bukkit.scheduler;

import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	public final Timer timer = new Timer(true);

	/** Runs the task after delay ticks, while its plug-in is still enabled. */
	public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
		timer.schedule(new TimerTask() {
			public void run() {
				if (Bukkit.getPluginManager().isPluginEnabled(plugin)) {
					task.run();
				}
			}
		}, delay * 50);
	}
}

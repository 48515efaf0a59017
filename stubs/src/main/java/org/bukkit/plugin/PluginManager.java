// Stand-in for the Minecraft server API's PluginManager, not the real one: plug-ins by name, enabling, events.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private record Handler(Listener listener, Method method, JavaPlugin plugin) {
	}

	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private final Set<JavaPlugin> enabled = new HashSet<>();
	private final List<Handler> handlers = new ArrayList<>();

	public JavaPlugin getPlugin(String name) {
		return plugins.get(name);
	}

	public boolean isPluginEnabled(JavaPlugin plugin) {
		return enabled.contains(plugin);
	}

	public void enablePlugin(JavaPlugin plugin) {
		plugins.put(plugin.getName(), plugin);
		enabled.add(plugin);
		plugin.onEnable();
	}

	/** Calls onDisable once; the plug-in's commands, events and tasks stop. */
	public void disablePlugin(JavaPlugin plugin) {
		if (enabled.remove(plugin)) {
			plugin.onDisable();
		}
	}

	public void disablePlugins() {
		plugins.values().forEach(this::disablePlugin);
	}

	/** Each @EventHandler method of the listener is called for the events of its parameter's type. */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.add(new Handler(listener, method, plugin));
			}
		}
	}

	public void callEvent(Object event) {
		for (Handler handler : handlers) {
			if (enabled.contains(handler.plugin) && handler.method.getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method.invoke(handler.listener, event);
				} catch (InvocationTargetException e) {
					throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}

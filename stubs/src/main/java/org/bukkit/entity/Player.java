// Stand-in for the Minecraft server API's Player, not the real one: what it is told is printed as [NAME] text.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

	public class Spigot {
		/** Shows the component's text, with the command behind each click. */
		public void sendMessage(BaseComponent component) {
			Player.this.sendMessage(text(component));
		}
	}

	private final String name;
	private final UUID id;
	private Location location;
	/** Permissions the console set for this player; others take their plugin.yml default. */
	public final Map<String, Boolean> permissions = new HashMap<>();
	/** All it was told, without colours. */
	public final List<String> messages = new ArrayList<>();

	public Player(String name, Location location) {
		this.name = name;
		this.id = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return id;
	}

	public boolean isOnline() {
		return Bukkit.getPlayer(name) == this;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Location getLocation() {
		return location.clone();
	}

	public boolean teleport(Location to) {
		location = to.clone();
		System.out.println("* " + name + " is now at " + location);
		return true;
	}

	public boolean hasPermission(String node) {
		return permissions.getOrDefault(node, Bukkit.getServer().defaultTrue.contains(node));
	}

	public void sendMessage(String text) {
		String line = ChatColor.stripColor(text);
		messages.add(line);
		System.out.println("[" + name + "] " + line);
	}

	public Spigot spigot() {
		return new Spigot();
	}

	private static String text(BaseComponent component) {
		StringBuilder text = new StringBuilder(component instanceof TextComponent ? ((TextComponent) component).getText() : "");
		if (component.getClickEvent() != null) {
			text.append(" (click: ").append(component.getClickEvent().getValue()).append(")");
		}
		if (component.getExtra() != null) {
			component.getExtra().forEach(extra -> text.append(text(extra)));
		}
		return text.toString();
	}
}

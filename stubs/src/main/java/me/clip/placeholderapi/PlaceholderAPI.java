// Stand-in for PlaceholderAPI, not the real one: knows the one placeholder %player_name%.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public final class PlaceholderAPI {

	public static String setPlaceholders(Player player, String text) {
		return player == null ? text : text.replace("%player_name%", player.getName());
	}
}

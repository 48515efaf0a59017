// Stand-in for the Minecraft server API's PlayerItemDamageEvent, not the real one.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerItemDamageEvent extends PlayerEvent {

	public PlayerItemDamageEvent(Player player) {
		super(player);
	}
}

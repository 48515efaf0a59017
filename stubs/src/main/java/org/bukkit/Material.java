// Stand-in for the Minecraft server API's Material, not the real one: the two that the flat world holds.
package org.bukkit;

public enum Material {
	AIR, STONE
}

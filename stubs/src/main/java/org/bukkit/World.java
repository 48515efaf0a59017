// Stand-in for the Minecraft server API's World, not the real one: one flat world, STONE below y=64, AIR above.
package org.bukkit;

import org.bukkit.block.Block;

public class World {

	public static final int GROUND = 64;

	private final String name;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getMinHeight() {
		return -64;
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(y < GROUND ? Material.STONE : Material.AIR);
	}
}

// Stand-in for the Minecraft server API's TabCompleter, not the real one.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {

	List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args);
}

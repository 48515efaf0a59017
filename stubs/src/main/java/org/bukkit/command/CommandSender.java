// Stand-in for the Minecraft server API's CommandSender, not the real one: here only players send commands.
package org.bukkit.command;

public interface CommandSender {

	void sendMessage(String message);
}

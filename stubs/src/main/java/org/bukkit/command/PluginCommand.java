// Stand-in for the Minecraft server API's PluginCommand, not the real one: a plugin.yml command that the server runs.
package org.bukkit.command;

public class PluginCommand extends Command {

	public CommandExecutor executor;
	public TabCompleter completer;

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public void setTabCompleter(TabCompleter completer) {
		this.completer = completer;
	}
}

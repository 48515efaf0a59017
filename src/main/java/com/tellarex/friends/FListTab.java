/*
 * Tab-completes `/friend`. For the first argument it offers whichever of add, list and remove
 * start with what was typed, and for the second it offers only the `<name>` hint.
 */
package com.tellarex.friends;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.util.StringUtil;

public class FListTab implements TabCompleter {

	private Main main;

	public FListTab(Main main) {
		this.main = main;
	}

	public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
		if (args.length == 1) {
            // `copyPartialMatches` keeps the entries that start with the typed text, ignoring
            // case. For example, "r" yields just "remove".
            return StringUtil.copyPartialMatches(args[0], Arrays.asList("add", "list", "remove"), new ArrayList<>());
        }
		if (args.length == 2) {
            return StringUtil.copyPartialMatches(args[1], Arrays.asList("<name>"), new ArrayList<>());
        }
		return new ArrayList<>();
	}
}

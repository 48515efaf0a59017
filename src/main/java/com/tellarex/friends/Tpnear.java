/*
 * Handles `/rtpnn <name>`, moving the sender to a random air block near the named online player
 * and then letting that spot drop down to the surface below. `changeLocation` retries random
 * offsets, counting its attempts in `iRec`, which is reset before each command. `goDown` then
 * walks down to the first non-air block. If either step gives up, the sender stays put.
 */
package com.tellarex.friends;

import java.util.Random;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Tpnear implements CommandExecutor {

	/**
	 * Attempt counter shared by the recursive `changeLocation` calls. `onCommand` resets it to 0
	 * each time.
	 */
	private int iRec;
	private Main main;
	
	public Tpnear(Main main) {
		this.main= main;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		Player player,target;	
		
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "only players can use this command");
			return false;
		}
		player = (Player) sender;
		
		if (!player.hasPermission("friends.teleport")) {
			player.sendMessage(ChatColor.RED + "you have no permissions");
			return false;
		}
		
		if (args.length<1) {
			player.sendMessage(this.main.cfgNoPlayerName);
			return false;
		}
		target=Bukkit.getPlayer(args[0]);
		if (target==null) {
			player.sendMessage(this.main.cfgFriendIsNotOnline);
			return false;
		}
		
		// Without this reset, a second use would start from the previous count and could give up
		// early.
		this.iRec=0;
		Location targetLoc=target.getLocation();
		targetLoc=changeLocation(target, targetLoc);
		
		if (targetLoc==null) 
		{
			player.sendMessage("there is no good place to teleport to near your friend "); 
			return false;
		}
		
		player.teleport(targetLoc);
				
		return true;
	}
	
	
	/**
	 * Each call adds a fresh random offset to the same original location. When the result is not
	 * air, it tries again from that original, and after the 51st non-air result it returns null.
	 */
	private Location changeLocation (Player p,Location l)
	{
		
		iRec++;
		
		System.out.println("You are login into changelocation");
				
		Block b;
		
		Random rand = new Random();
		
		// Each offset is in [0, TpDistance), so with TpDistance 10 the spot lies 0 to 9 blocks
		// above the target and in the positive x and z directions, never below or behind.
		Location randloc = new Location(p.getWorld(),rand.nextInt(this.main.cfgTpDistance),rand.nextInt(this.main.cfgTpDistance),rand.nextInt(this.main.cfgTpDistance));
		Location originalLoc=l.clone();			
		
		l.add(randloc);
		b=l.getBlock();
		
		if(b.getType().name()!="AIR")
		{
			System.out.println("L: "+l.toString()+" B:"+b.getType().name());
			if (iRec>50) {
				return null;
			}else {
				return changeLocation(p,originalLoc);	
			}
		}
		
		l=goDown(p,l);				
		
		return l;
	}
	
	/**
	 * Moves down one block at a time while that block is air, and returns the last air location
	 * above the first non-air block. For example, starting at y=70 with air at 69 and 68 and stone
	 * at 67, it returns y=68. It returns null once it passes below the world's minimum height.
	 */
	private Location goDown (Player p,Location l)
	{
	
	Block b;
	Location orig = l.clone();	
	Location bottomloc = new Location(p.getWorld(),0,-1,0);
	
	l.add(bottomloc);
	b=l.getBlock();
	
	if (b.getType().name()=="AIR" ) {
		if (l.getY() < p.getWorld().getMinHeight()) {
			return null;
		}
		return goDown(p,l);		
	}
	
	return orig;
}
	
	
}

/*
 * Runs the `/friend` command for players, with the subcommands list, add, remove, accept, decline
 * and pvp. It edits the per-player records held in `FriendsUTIL.hm`, keyed by UUID string, and
 * builds the clickable chat messages. A friend request has two steps. `add` records the target's
 * name in the sender's own `Requests` list and sends the target Accept and Decline links. Clicking
 * a link runs `/friend accept|decline <requesterName> <requesterUUID>` as the target, and that
 * command is checked against the requester's `Requests` list before both `Friends` lists are
 * updated.
 */
package com.tellarex.friends;

import java.io.IOException;
import java.util.Iterator;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class FListCommand implements CommandExecutor {

	/**
	 * Supplies the message strings and config switches that were loaded in `onEnable`.
	 */
	private Main main;
	private FriendsUTIL fu;

	public FListCommand(Main main, FriendsUTIL fu) {
		this.main = main;
		this.fu = fu;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		Player player,target;
		
		// Returning false makes Bukkit print the usage text registered for the command.
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "only players can use this command");
			return false;
		}
		player = (Player) sender;
		if (args.length >= 1) {
			switch (args[0].toLowerCase()) {
			case "list":
				player.sendMessage(ChatColor.BLUE+"---------------------------");
				
				list(player);
				
				player.sendMessage(ChatColor.BLUE+"---------------------------");
				break;
			case "add":
				if (args.length<2) {	
					player.sendMessage(this.main.cfgNoPlayerName);
					break;
				}
				
				// `Bukkit.getPlayer` returns null for a name with no online match, so this test is
				// false in that case and the null check below handles it.
				if (player.equals(Bukkit.getPlayer(args[1])))
				{
					player.sendMessage(this.main.cfgCannotAddYourself);
					break;
				}
				
				// Only online players are found by name, so an unknown name and an offline player
				// both get the same not-online message.
				if (Bukkit.getPlayer(args[1])!=null )
				{
					target=Bukkit.getPlayer(args[1]);
					if (target.isOnline()) {									
						// `addMyFriend` returns false when the sender lacks permission or has
						// reached the friend limit, and then no invite is sent. The resolved
						// `getName()` is stored, not the typed argument.
						if (fu.addMyFriend(player, target.getName())) {
							sendRequestMessage(player,target.getName());
					    }
					    break;
					}else
					{
				    	player.sendMessage(this.main.cfgFriendIsNotOnline);
				    	break;
					}
				}else
				{
			    	player.sendMessage(this.main.cfgFriendIsNotOnline);			    	
				}	
				break;
			case "remove":
				if (args.length<2) {	
					player.sendMessage(this.main.cfgNoPlayerName);
					break;
				}
				fu.removeFriend(player, args[1]);
				break;
			case "accept":
				// The accept and decline arguments are the requester's name and UUID, both filled
				// in by the links built in `sendRequestMessage`.
				if (args.length<3) {
					player.sendMessage(this.main.cfgNoPlayerName);
					break;
				}
				acceptRequest(player, args[1],args[2]);
				break;
			case "decline":
				if (args.length<3) {
					player.sendMessage(this.main.cfgNoPlayerName);
					break;
				}
				declineRequest(player, args[1],args[2]);
				break;
			case "pvp":
				fu.friendsPvp(player);
				break;
			default:
				UnknownCommand(player);
				break;
			}
		} else {
			UnknownCommand(player);
		}
		// Every path that reaches this line returns true, so Bukkit shows its usage text only for
		// non-player senders.
		return true;
	}

	private void UnknownCommand(Player player) {
		player.sendMessage("the commands list is:");		
		player.sendMessage("/friend list");		
		player.sendMessage("/friend add [name]");		
		player.sendMessage("/friend remove [name]");
	}

	/**
	 * `player` is the requester and `friend` is the target's exact name. Every message except the
	 * plain first line goes to the target, who must be online because `onCommand` has just
	 * resolved them.
	 */
	private void sendRequestMessage(Player player,String friend) {
		
		if (!player.hasPermission("friends.add")) {			
			player.sendMessage(ChatColor.RED + "you have no permissions");
			return;	
		}
		
				
		player.sendMessage(main.papi(Bukkit.getPlayer(friend),main.cfgFriendInviteMessage1));
		
		TextComponent message = new TextComponent(main.cfgFriendInviteMessage2+ChatColor.BLUE + player.getName());
		TextComponent accept;
		TextComponent decline;
				
		message.setColor(ChatColor.GRAY);
		ComponentBuilder acceptHover = new ComponentBuilder(this.main.cfgFriendAcceptText).bold(true).color(ChatColor.DARK_GREEN);
		ComponentBuilder declineHover = new ComponentBuilder(this.main.cfgFriendDeclineText).bold(true).color(ChatColor.RED);
		
		accept = new TextComponent(" Accept");
		accept.setColor(ChatColor.DARK_GREEN);
		accept.setUnderlined(true);
		accept.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, acceptHover.create()));
		// The target's click runs this as the target. It passes the requester's name and UUID, so
		// `acceptRequest` can confirm that both refer to the same online player.
		accept.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/friend accept "+player.getName()+" "+player.getUniqueId().toString()));
		decline = new TextComponent(" Decline ");
		decline.setColor(ChatColor.RED);
		decline.setUnderlined(true);
		decline.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, declineHover.create()));
		decline.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/friend decline "+player.getName()+" "+player.getUniqueId().toString()));
		

        // The decline link is appended before the accept link, so it shows first in chat.
        message.addExtra(decline);
        message.addExtra(accept);		
		
		Bukkit.getPlayer(friend).spigot().sendMessage(message);
	}
	
	/**
	 * `player` accepts the request, and `friend` and `fuuid` identify the requester. The accepting
	 * player's own record is expected to exist, since `onJoin` creates it.
	 */
	private void acceptRequest(Player player,String friend,String fuuid) {		
		
		if (!player.hasPermission("friends.accept")) {			
			player.sendMessage(ChatColor.RED + "you have no permissions");
			return;	
		}		
		
		Player requester = Bukkit.getPlayer(friend);
		FriendsDB requesterDB = this.fu.hm.get(fuuid);
		// Nothing changes unless the requester is online, the name resolves to that exact UUID,
		// and the requester has a record that still lists this player in `Requests`. A hand-typed
		// accept with mismatched arguments is therefore refused.
		if (requester == null || !requester.getUniqueId().toString().equals(fuuid)
				|| requesterDB == null || !requesterDB.Requests.contains(player.getName()))
		{
			player.sendMessage(ChatColor.RED + "there is no pending friend request from " + friend);
			return;
		}
		// The server's spelling of the name replaces the typed one, so the stored names match
		// `getName()` lookups.
		friend = requester.getName();
		
		// Each `contains` check keeps the lists free of duplicates when a request is accepted
		// twice.
		if (!this.fu.hm.get(player.getUniqueId().toString()).Friends.contains(friend))
		{
			this.fu.hm.get(player.getUniqueId().toString()).Friends.add(friend);
		}
		
		if (!this.fu.hm.get(fuuid).Friends.contains(player.getName()))
		{
			this.fu.hm.get(fuuid).Friends.add(player.getName());
		}
		
		if (this.fu.hm.get(fuuid).Requests.contains(player.getName()))
		{
			this.fu.hm.get(fuuid).Requests.remove(player.getName());			
		}
		
		// The change is written to disk at once, not only in `onDisable`. A failed write is
		// printed, and the change still stays in memory.
		try {
			this.fu.saveDB();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The requester was confirmed online above, so this lookup finds them.
		Bukkit.getPlayer(friend).sendMessage(this.main.papi(player,this.main.cfgFriendAcceptRequest)); 

		player.sendMessage(this.main.papi(Bukkit.getPlayer(friend),this.main.cfgFriendAcceptRequest3));
				
	}
	
	/**
	 * Unlike accept, decline does not match the name against the UUID. It removes the pending
	 * request only when a record exists for `fuuid`, and it tells the requester only if that name
	 * is online.
	 */
	private void declineRequest(Player player,String friend,String fuuid) {		
		
		if (!player.hasPermission("friends.decline")) {			
			player.sendMessage(ChatColor.RED + "you have no permissions");
			return;	
		}
		
		if (this.fu.hm.get(fuuid) != null && this.fu.hm.get(fuuid).Requests.contains(player.getName()))		
		{
			this.fu.hm.get(fuuid).Requests.remove(player.getName());
		}
		
		if (Bukkit.getPlayer(friend) != null) {
			Bukkit.getPlayer(friend).sendMessage(this.main.papi(player,this.main.cfgFriendDeclineMessage)); 
		}
		player.sendMessage(this.main.papi(Bukkit.getPlayer(friend),this.main.cfgFriendDeclineMessage3));
				
	}
	
	/**
	 * Prints one line per friend name in stored order. An online friend gets the online status,
	 * plus the world name when `WorldFriend` is 1 and a TP Near link when `TpNearToOnlineFriend`
	 * is 1. An offline friend gets only the offline status.
	 */
	private void list(Player player) {	
		

		if (!player.hasPermission("friends.list")) {			
			player.sendMessage(ChatColor.RED + "you have no permissions");
			return;	
		}
		
		
		for (Iterator<String> friend = this.fu.hm.get(player.getUniqueId().toString()).Friends.iterator();friend.hasNext();) {
			String strFriend = friend.next();
			Player bFriend=Bukkit.getPlayer(strFriend);
			TextComponent tpnear;
			
			if (bFriend!=null && bFriend.isOnline()) {
				
				TextComponent message = new TextComponent(ChatColor.GOLD+strFriend+ChatColor.DARK_GREEN+" "+this.main.cfgFriendOnlineStatus);
				
				if (this.main.cfgWorldFriend==1) {
					message.addExtra(" in the world "+ChatColor.AQUA+bFriend.getWorld().getName()+ChatColor.AQUA+".");
				}
							
				if (this.main.cfgTpNearToOnlineFriend==1) {
					message.setColor(ChatColor.GRAY);
					ComponentBuilder cb = new ComponentBuilder("Click to TP near").bold(true).color(ChatColor.DARK_GREEN);						
					tpnear = new TextComponent(ChatColor.GRAY+" TP Near");
					tpnear.setColor(ChatColor.DARK_GREEN);
					tpnear.setUnderlined(true);
					tpnear.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, cb.create()));
					// `/rtpnn` is handled by `Tpnear`, which picks a free spot near the named
					// player.
					tpnear.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/rtpnn "+strFriend));						
			        message.addExtra(tpnear);						
					player.spigot().sendMessage(message);
				}
				else
				{
					player.spigot().sendMessage(message);
				}
			}
			else
			{
				player.sendMessage(ChatColor.GOLD + strFriend + ChatColor.DARK_RED + " "+this.main.cfgFriendOfflineStatus);
			}
		}
				
	}
 }

/*
 * Plugin entry point: it loads the settings and message texts into public fields, builds the
 * shared `FriendsUTIL`, and wires up the commands and event handlers. Startup goes ahead only when
 * PlaceholderAPI is installed, otherwise the plugin disables itself. The order in `onEnable`
 * matters: the fields must be filled before `FriendsUTIL` is constructed, and it must exist before
 * the commands that use it are registered. Join and quit events keep records and notifications in
 * step, and `onDisable` writes the database.
 */
package com.tellarex.friends;

import java.io.File;
import java.io.IOException;

import me.clip.placeholderapi.PlaceholderAPI;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

	/**
	 * Integer switches from `config.yml`. `FListCommand.list` treats the value 1 as on and any
	 * other value as off.
	 */
	public int cfgTpNearToOnlineFriend;
	/**
	 * The exclusive upper bound for each random offset in `Tpnear`. `Random.nextInt` rejects
	 * values of 0 or below.
	 */
	public int cfgTpDistance;
	public int cfgWorldFriend;
	public String cfgFriendInviteMessage1;
	public String cfgFriendInviteMessage2;
	public String cfgFriendAcceptText;
	public String cfgFriendDeclineText;
	public String cfgFriendAcceptRequest;
	public String cfgFriendAcceptRequest3;
	public String cfgFriendDeclineMessage;
	public String cfgFriendDeclineMessage3;
	public String cfgFriendOnlineStatus;
	public String cfgFriendOfflineStatus;
	
	public String cfgNoPlayerName ;
	public String cfgCannotAddYourself ;
	
	public String cfgNoRemoveInList ;
	public String cfgRemoveFriend1 ;
	public String cfgRemoveFriend2 ;
	public String cfgRemoveFriend3 ;
	public String cfgRemoveFriend4 ;
	
	public String cfgFriendJoinServer1 ;
	public String cfgFriendJoinServer2 ; 
	public String cfgFriendExitServer1 ;
	public String cfgFriendExitServer2 ;
	public String cfgFriendIsNotOnline ;
	/**
	 * Read from `messages.yml`, not from `config.yml`.
	 */
	public int cfgFriendLimit ;

	
	
	/**
	 * Stays null until `onEnable` passes the PlaceholderAPI check.
	 */
	public FriendsUTIL fu;

	public YamlConfiguration messagesConfig;

	@Override
	public void onEnable() {

		// `papi` calls PlaceholderAPI on every message, so without it the plugin would fail at its
		// first message.
		if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
			Bukkit.getPluginManager().registerEvents(this, this);

			// The delay is 5 × 20 = 100 server ticks, which is five seconds at the normal 20 ticks
			// per second.
			Bukkit.getScheduler().runTaskLater(this, new Runnable() {

				public void run() {
					System.out.println(ChatColor.DARK_PURPLE + "Plugin friends has been enable");

				}

			}, (5 * 20));

			getConfig().options().copyDefaults();
			// `saveDefaultConfig` copies `config.yml` from the plugin jar only when the file does
			// not exist yet.
			saveDefaultConfig();
			
			// message lang configuration
			File msgFile = new File(this.getDataFolder(), "messages.yml");

			if (!msgFile.exists()) {
			    // `messages.yml` is copied from the jar only when missing, so edits the server
			    // owner makes are kept.
			    saveResource("messages.yml", false);
			}

			this.messagesConfig = YamlConfiguration.loadConfiguration(msgFile);

			// Keys missing from either file read as 0 for numbers and null for strings.
			cfgTpNearToOnlineFriend=getConfig().getInt("TpNearToOnlineFriend");
			cfgTpDistance=getConfig().getInt("TpDistance");
			cfgWorldFriend=getConfig().getInt("WorldFriend");
			cfgFriendInviteMessage1=messagesConfig.getString("FriendInviteMessage1");
			cfgFriendInviteMessage2=messagesConfig.getString("FriendInviteMessage2");
			cfgFriendAcceptText=messagesConfig.getString("FriendAcceptText");
			cfgFriendDeclineText=messagesConfig.getString("FriendDeclineText");
			cfgFriendAcceptRequest=messagesConfig.getString("FriendAcceptRequest");
			cfgFriendAcceptRequest3=messagesConfig.getString("FriendAcceptRequest3");
			cfgFriendDeclineMessage=messagesConfig.getString("FriendDeclineMessage");
			cfgFriendDeclineMessage3=messagesConfig.getString("FriendDeclineMessage3");
			cfgFriendOnlineStatus=messagesConfig.getString("FriendOnlineStatus");
			cfgFriendOfflineStatus=messagesConfig.getString("FriendOfflineStatus");
			
			cfgCannotAddYourself=messagesConfig.getString("CannotAddYourself");
			cfgNoPlayerName=messagesConfig.getString("NoPlayerName");
			
			cfgNoRemoveInList=messagesConfig.getString("NoRemoveInList");
			cfgRemoveFriend1=messagesConfig.getString("RemoveFriend1");
			cfgRemoveFriend2=messagesConfig.getString("RemoveFriend2");
			cfgRemoveFriend3=messagesConfig.getString("RemoveFriend3");
			cfgRemoveFriend4=messagesConfig.getString("RemoveFriend4");
			
			cfgFriendJoinServer1=messagesConfig.getString("FriendJoinServer1");
			cfgFriendJoinServer2=messagesConfig.getString("FriendJoinServer2") ;
			cfgFriendExitServer1=messagesConfig.getString("FriendExitServer1") ;
			cfgFriendExitServer2=messagesConfig.getString("FriendExitServer2") ;
			cfgFriendIsNotOnline= messagesConfig.getString("FriendIsNotOnline") ;
			
			cfgFriendLimit = messagesConfig.getInt("FriendLimit");
			
			// Must come after the fields above, because the `FriendsUTIL` constructor copies
			// `cfgFriendLimit`.
			fu = new FriendsUTIL(this);

			getCommand("friend").setExecutor(new FListCommand(this, fu));
			
			getCommand("rtpnn").setExecutor(new Tpnear(this));

			getCommand("friend").setTabCompleter(new FListTab(this));
		} else {
			System.out.println("Could not find PlaceholderAPI! This plugin is required.");
			Bukkit.getPluginManager().disablePlugin(this);
		}
	}

	@Override
	public void onDisable() {
		
		// nothing to save when the plugin was disabled before loading the db
		if (fu == null) {
			return;
		}
			
		try {
			fu.saveDB();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Creates the player's record on first join, before any `/friend` command can look it up.
	 */
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player player = e.getPlayer();		
		fu.joinfriend(player);
		player.sendMessage(ChatColor.RED + "You are successfully joined to the server");
	}

	@EventHandler
	public void onLeave(PlayerQuitEvent e) {		
			
		fu.QuitFriend(e.getPlayer());
	}	

	@EventHandler
	public void onDamage(PlayerItemDamageEvent e) {
		e.getPlayer();
	}

	/**
	 * Replaces PlaceholderAPI placeholders in `str` using `player` as the context, so the same
	 * template shows different names depending on who is passed.
	 */
	public String papi(Player player,String str) {		
		return PlaceholderAPI.setPlaceholders(player, str);			
	}
}

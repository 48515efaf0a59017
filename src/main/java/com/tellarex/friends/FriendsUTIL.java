/*
 * Keeps every player's friend record in memory and persists the records with Gson to
 * `FriendsDB.json` in the plugin data folder. The constructor loads the file once, then the join,
 * quit, add and remove handlers and `FListCommand` read and change the shared `hm` map. `saveDB`
 * writes the whole map back. Most methods expect the calling player's record to exist already, and
 * `joinfriend` creates it on that player's first join.
 */
package com.tellarex.friends;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class FriendsUTIL {

	public List<FriendsDB> friendsList;
	/**
	 * Keyed by UUID string. This is the map that is loaded and saved, so any record added here is
	 * persisted on the next `saveDB`.
	 */
	public HashMap<String, FriendsDB> hm;

	private Main main;
	/**
	 * One flag on the single shared instance, not one per player. `friendsPvp` flips it for every
	 * caller.
	 */
	private boolean pvpEnabled = true;
	/**
	 * Copied once when this object is built, so it takes the value `Main` read just before
	 * constructing it.
	 */
	private int friendLimit = 0;

	private File file;
	private Gson gson;
	private GsonBuilder builder;

	public FriendsUTIL(Main main) {

		this.main = main;
		friendLimit = this.main.cfgFriendLimit;

		this.builder = new GsonBuilder();
		this.builder.setPrettyPrinting().serializeNulls();
		this.gson = builder.create();
		this.file = new File(main.getDataFolder(), "FriendsDB.json");

		// A missing file is created empty, and the plugin starts with no records. A creation
		// failure is only printed.
		if (!this.file.exists()) {
			try {
				this.file.getParentFile().mkdirs();
				
				this.file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			this.friendsList = new ArrayList<FriendsDB>();
			this.hm = new HashMap<String, FriendsDB>();
			
		}else {
		
		 // A zero-length file, such as the one just created on an earlier start, is treated as an
		 // empty database instead of being parsed.
		 if (this.file.length()==0)
	        {
				this.friendsList = new ArrayList<FriendsDB>();
				this.hm = new HashMap<String, FriendsDB>();
	        }else
	        {
		
			Reader reader;
			try {
				reader = new FileReader(this.file);
				
				// A `TypeToken` keeps the generic map type, which `HashMap.class` alone would
				// lose, so Gson builds `FriendsDB` values rather than plain maps.
				Type friendsHMType = new TypeToken<HashMap<String, FriendsDB>>(){}.getType();
				
				this.hm = gson.fromJson(reader, friendsHMType);
				reader.close();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
	        }
		 
		}
	}

	public void friendsPvp(Player player) {
		if (!player.hasPermission("friends.pvp")) {
			player.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
			return;
		}

		pvpEnabled = !pvpEnabled;
		if (pvpEnabled)
		{
			player.sendMessage(ChatColor.GREEN + "Friend PvP is now enabled.");
		}
		else
		{
			player.sendMessage(ChatColor.RED + "Friend PvP is now disabled.");
		}
	}

	/**
	 * On a player's first join, this inserts a new record with empty lists. On later joins the
	 * record is kept as it is, and each friend who is online gets the join message.
	 */
	public void joinfriend(Player player) {
		FriendsDB f = new FriendsDB();
		f.id = player.getUniqueId().toString();
		f.name = player.getName();

		if (!this.hm.containsKey(f.id)) {
			
			// add current player to db
			this.hm.put(f.id, f);

		} else {
			
			for (Iterator<String> friend = this.hm.get(f.id).Friends
					.iterator(); friend.hasNext();) {
				String strFriend = friend.next();
				
				if (Bukkit.getPlayer(strFriend) != null) {
					
					if (Bukkit.getPlayer(strFriend).isOnline()) {						
						
						Bukkit.getPlayer(strFriend).sendMessage(this.main.papi(player,this.main.cfgFriendJoinServer1));

						
					}
				}
			}

		}
	}

	/**
	 * Tells each online friend that the player left. It expects the record created at join.
	 */
	public void QuitFriend(Player player) {
		for (Iterator<String> friend = this.hm.get(player.getUniqueId().toString()).Friends.iterator(); friend
				.hasNext();) {
			String strFriend = friend.next();
			
			if (Bukkit.getPlayer(strFriend) != null) {
				
				if (Bukkit.getPlayer(strFriend).isOnline()) {
					
					
					Bukkit.getPlayer(strFriend).sendMessage(this.main.papi(player,this.main.cfgFriendExitServer1));
				}
			}
		}
		
	}

	/**
	 * `FileWriter` truncates the file, so each save replaces its contents with the full current
	 * map.
	 */
	public void saveDB() throws IOException {
		Writer writer = new FileWriter(this.file);
		
		this.gson.toJson(this.hm, writer);
		writer.flush();
		writer.close();
	}

	/**
	 * Adds `FriendName` to the caller's own `Requests`, so that list holds outgoing requests for
	 * `acceptRequest` to check. It returns true even when the request was already pending, which
	 * lets the invite be sent again.
	 */
	public boolean addMyFriend(Player player, String FriendName) {

		if (!player.hasPermission("friends.add")) {
			player.sendMessage(ChatColor.RED + "You have no permissions.");

			return false;
		}

		String id = player.getUniqueId().toString();
		// The limit counts accepted friends only. With a limit of 3, a player with three friends
		// is refused, and pending requests do not count.
		if (this.hm.get(id).Friends.size() >= friendLimit) {
			player.sendMessage(ChatColor.RED + "You have reached the maximum number of friends." + friendLimit);
			return false;
		}



		if (!this.hm.get(id).Requests.contains(FriendName)) {
			this.hm.get(id).Requests.add(FriendName);
		}

		return true;
	}

	/**
	 * Removes the friendship from the caller's list and, when the other player's record can be
	 * found by name, from that player's list too, then notifies both. Nothing is saved here.
	 */
	public void removeFriend(Player player, String friend) {

		if (!player.hasPermission("friends.remove")) {
			player.sendMessage(ChatColor.RED + "You have no permissions.");
			return;
		}
		
		
		if (this.hm.get(player.getUniqueId().toString()).Friends.contains(friend)) {			
			
			this.hm.get(player.getUniqueId().toString()).Friends.remove(friend);
			
			// The other side is found by stored name because `Friends` holds names, not UUIDs.
			String friendId=GetIdByName(friend);
			
			if (friendId != null && this.hm.get(friendId).Friends.contains(player.getName())) {
			
				this.hm.get(friendId).Friends.remove(player.getName());
			}
			
			if (Bukkit.getPlayer(friend) != null) {
				if (Bukkit.getPlayer(friend).isOnline()) {
					
					Bukkit.getPlayer(friend).sendMessage(this.main.papi(player,this.main.cfgRemoveFriend1));
				}
			}
			
			player.sendMessage(this.main.papi(Bukkit.getPlayer(friend),this.main.cfgRemoveFriend3));
		} else {
			
			player.sendMessage(this.main.cfgNoRemoveInList);
		}
	}
	
	/**
	 * Scans every record in turn and returns the UUID of the first whose stored name equals `name`
	 * exactly, ignoring case differences not at all. It returns null when none match.
	 */
	private String GetIdByName(String name)
	{
        for (FriendsDB value : this.hm.values()) {
        	
        	System.out.println(name+" "+value.name);
        	
        	if (name.equals(value.name)) {
        		return value.id;
        	}
        }
		
		return null;
	}

}

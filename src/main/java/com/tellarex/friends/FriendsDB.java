/*
 * Holds one player's saved friend data: UUID string, name, and lists of player names, which Gson
 * fills from and writes to the JSON file.
 */
package com.tellarex.friends;

import java.util.ArrayList;
import java.util.List;

public class FriendsDB {
	public String id;
	public String name;
	public List<String> Friends;
	public List<String> Requests;
	public List<String> Rejects;

	public FriendsDB() {
		Friends = new ArrayList<String>();
		Requests = new ArrayList<String>();
		Rejects = new ArrayList<String>();
	}

}

/*
 * Drives the friends plug-in end to end through the stubs' org.bukkit.Server, which loads the main
 * class named in plugin.yml into a fresh folder for each test. Most tests call start() first,
 * which builds the server and joins Alice and then Bob. Commands go in through server.perform, and
 * each assertion reads the chat lines a player has collected, usually the last one or last few.
 * Saved state is checked by parsing plugins/friends/FriendsDB.json, whose entries are keyed by
 * player UUID, into FriendsDB. Each test builds its own server, and that server also replaces the
 * static Bukkit handle.
 */
package com.tellarex.friends;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job through the plug-in as the stand-in server loads it from plugin.yml. */
class FriendsTest {

	/**
	 * JUnit gives each test a new empty directory, so settings, messages and the database never
	 * carry over from one test to the next.
	 */
	@TempDir
	File folder;
	Server server;
	Player alice;
	Player bob;

	/**
	 * Builds the server with PlaceholderAPI enabled, then joins Alice before Bob;
	 * stopSavesAndNewStartReadsBack calls it twice, and the second call loads from the same
	 * folder.
	 */
	private void start() throws Exception {
		server = new Server(folder, true);
		alice = server.join("Alice");
		bob = server.join("Bob");
	}

	/**
	 * Returns the last count lines in arrival order: with 5 lines and count 2, indexes 3 and 4. If
	 * the player has fewer lines than count, subList throws instead of the assertion reporting a
	 * mismatch.
	 */
	private List<String> last(Player player, int count) {
		return player.messages.subList(player.messages.size() - count, player.messages.size());
	}

	private String last(Player player) {
		return last(player, 1).get(0);
	}

	/** Alice asks, Bob runs the command behind Accept. */
	private void befriend() {
		server.perform("Alice", "/friend add Bob");
		// Bob's request line ends in " (click: /friend accept Alice <uuid>)", so cutting from
		// "/friend accept" up to the last ')' gives the command itself.
		String line = last(bob);
		server.perform("Bob", line.substring(line.indexOf("/friend accept"), line.lastIndexOf(')')));
	}

	private FriendsDB saved(Player player) throws Exception {
		// Reads the file as it is on disk at that moment, so a check made right after a command,
		// with no stop, also requires that the command was written out.
		try (Reader reader = new FileReader(new File(folder, "plugins/friends/FriendsDB.json"))) {
			// The top-level object maps each UUID string to one player's record, which Gson maps
			// onto FriendsDB fields such as Friends, Requests and name.
			return new Gson().fromJson(JsonParser.parseReader(reader).getAsJsonObject().get(player.getUniqueId().toString()), FriendsDB.class);
		}
	}

	@Test
	void startWritesSettingsAndAnswers() throws Exception {
		start();
		assertTrue(new File(folder, "plugins/friends/config.yml").exists());
		assertTrue(new File(folder, "plugins/friends/messages.yml").exists());
		server.perform("Alice", "/friend");
		// The usage block is four lines long; only its first line is checked here.
		assertEquals("the commands list is:", last(alice, 4).get(0));
	}

	@Test
	void startWithoutPlaceholderApiRefuses() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured around the constructor because the refusal is printed while the
		// plug-in is being enabled; the finally restores System.out even if the constructor
		// throws.
		System.setOut(new PrintStream(printed, true));
		try {
			server = new Server(folder, false);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("Could not find PlaceholderAPI! This plugin is required."));
		alice = server.join("Alice");
		server.perform("Alice", "/friend list");
		// The plug-in is not enabled, so Server.command finds no command and /friend is unknown; a
		// single line in total also shows that no join greeting was sent.
		assertEquals(List.of("Unknown command."), alice.messages);
		server.stop();
		assertFalse(new File(folder, "plugins/friends/FriendsDB.json").exists());
	}

	@Test
	void addAndAcceptMakeFriendsAndSave() throws Exception {
		start();
		server.perform("Alice", "/friend add Bob");
		assertEquals("Friend request sent to Bob.", last(alice));
		assertTrue(last(bob).contains("(click: /friend accept Alice " + alice.getUniqueId() + ")"));
		server.perform("Bob", "/friend accept Alice " + alice.getUniqueId());
		assertEquals("Bob accepted your friend request.", last(alice));
		assertEquals("You are now friends with Alice.", last(bob));
		// Accepting at once records the friendship on both sides and clears Alice's pending
		// requests in the saved file.
		assertEquals(List.of("Bob"), saved(alice).Friends);
		assertEquals(List.of(), saved(alice).Requests);
		assertEquals(List.of("Alice"), saved(bob).Friends);
		// A second accept of the same request is refused, so each request can be accepted only
		// once.
		server.perform("Bob", "/friend accept Alice " + alice.getUniqueId());
		assertEquals("there is no pending friend request from Alice", last(bob));
		// Lower-case "alice" still finds her, and the reverse request can be accepted too.
		server.perform("Bob", "/friend add alice");
		server.perform("Alice", "/friend accept Bob " + bob.getUniqueId());
		assertEquals("You are now friends with Bob.", last(alice));
	}

	@Test
	void addRefused() throws Exception {
		File messages = new File(folder, "plugins/friends/messages.yml");
		messages.getParentFile().mkdirs();
		String bundled = new String(getClass().getResourceAsStream("/messages.yml").readAllBytes());
		// Sets only the first FriendLimit in the bundled messages.yml to 1, before start;
		// saveResource skips a file that already exists, so the plug-in reads this copy.
		Files.writeString(messages.toPath(), bundled.replaceFirst("FriendLimit: \\d+", "FriendLimit: 1"));
		start();
		server.perform("Alice", "/friend add");
		server.perform("Alice", "/friend add Alice");
		server.perform("Alice", "/friend add alice");
		server.perform("Alice", "/friend add Carol");
		assertEquals(List.of("Please give a player name.", "You cannot add yourself as a friend.", "You cannot add yourself as a friend.",
				"That player is not online."), last(alice, 4));
		befriend();
		server.join("Carol");
		server.perform("Alice", "/friend add Carol");
		// Alice already has Bob as her one friend, so adding Carol hits the limit, and the limit
		// is appended to the message.
		assertEquals("You have reached the maximum number of friends.1", last(alice));
		// A per-player false overrides the plugin.yml default for friends.add.
		bob.permissions.put("friends.add", false);
		server.perform("Bob", "/friend add Carol");
		assertEquals("You have no permissions.", last(bob));
		// Carol's only line is her join greeting, so neither refused add reached her.
		assertEquals(List.of("You are successfully joined to the server"), Bukkit.getPlayer("Carol").messages);
	}

	@Test
	void declineDropsTheRequest() throws Exception {
		start();
		server.perform("Alice", "/friend add Bob");
		server.perform("Bob", "/friend decline Alice " + alice.getUniqueId());
		assertEquals("Bob declined your friend request.", last(alice));
		assertEquals("You declined the friend request from Alice.", last(bob));
		server.perform("Bob", "/friend accept Alice " + alice.getUniqueId());
		assertEquals("there is no pending friend request from Alice", last(bob));
		server.perform("Alice", "/friend add Bob");
		// Alice is offline when Bob declines, so only the start of Bob's reply is checked.
		server.quit("Alice");
		server.perform("Bob", "/friend decline Alice " + alice.getUniqueId());
		assertTrue(last(bob).startsWith("You declined the friend request from"));
		server.join("Alice");
		// After Alice rejoins, the declined request is still gone.
		server.perform("Bob", "/friend accept Alice " + alice.getUniqueId());
		assertEquals("there is no pending friend request from Alice", last(bob));
	}

	@Test
	void listShowsOnlineAndOfflineFriends() throws Exception {
		start();
		befriend();
		server.perform("Alice", "/friend list");
		// The world named here is the server's single world, "world", and the list is framed by
		// dashed lines.
		assertEquals(List.of("---------------------------", "Bob is online in the world world. TP Near (click: /rtpnn Bob)",
				"---------------------------"), last(alice, 3));
		server.quit("Bob");
		server.perform("Alice", "/friend list");
		// With Bob offline, his line is the one just before the closing dashes.
		assertEquals("Bob is offline", last(alice, 2).get(0));
	}

	@Test
	void removeEndsTheFriendshipOnBothSides() throws Exception {
		start();
		befriend();
		server.perform("Alice", "/friend remove Bob");
		assertEquals("Alice removed you from their friend list.", last(bob));
		assertEquals("The friend was removed from your list.", last(alice));
		server.perform("Bob", "/friend remove Alice");
		assertEquals("That player is not in your friend list.", last(bob));
		server.perform("Bob", "/friend remove");
		assertEquals("Please give a player name.", last(bob));
	}

	@Test
	void unknownWordShowsUsage() throws Exception {
		start();
		server.perform("Alice", "/friend hello");
		assertEquals(List.of("the commands list is:", "/friend list", "/friend add [name]", "/friend remove [name]"), last(alice, 4));
	}

	@Test
	void joinAndQuitAreToldToOnlineFriends() throws Exception {
		start();
		befriend();
		server.quit("Bob");
		assertEquals("Bob left the server.", last(alice));
		bob = server.join("Bob");
		assertEquals("Bob joined the server.", last(alice));
		// Bob's history is exactly the greeting, so he is not told of his own join.
		assertEquals(List.of("You are successfully joined to the server"), bob.messages);
	}

	@Test
	void stopSavesAndNewStartReadsBack() throws Exception {
		start();
		befriend();
		Player carol = server.join("Carol");
		server.stop();
		// Carol was saved at stop even though she has no friends.
		assertEquals("Carol", saved(carol).name);
		start();
		// The second start() reloads the file, so Alice hears of Bob's join only if the friendship
		// came back.
		assertEquals("Bob joined the server.", last(alice));
	}

	@Test
	void friendPvpNeedsPermissionAndFlips() throws Exception {
		start();
		server.perform("Bob", "/friend pvp");
		// friends.pvp is not among the plugin.yml defaults, so Bob is refused until it is set.
		assertEquals("You do not have permission to use this command.", last(bob));
		alice.permissions.put("friends.pvp", true);
		server.perform("Alice", "/friend pvp");
		server.perform("Alice", "/friend pvp");
		// Two toggles in a row show that friend PvP starts out enabled.
		assertEquals(List.of("Friend PvP is now disabled.", "Friend PvP is now enabled."), last(alice, 2));
	}

	@Test
	void rtpnnLandsOnTheGroundNearTheFriend() throws Exception {
		start();
		// Bob stands at y=60, inside stone, since the flat world is stone below y=64.
		bob.teleport(new Location(server.world, 0, 60, 0));
		for (int i = 0; i < 30; i++) {
			server.perform("Alice", "/rtpnn Bob");
			Location at = alice.getLocation();
			// Air at her feet and stone beneath mean each of the 30 landings is at y=64, within 10
			// blocks of Bob in x and z.
			assertEquals(Material.AIR, at.getBlock().getType());
			assertEquals(Material.STONE, at.clone().add(new Location(server.world, 0, -1, 0)).getBlock().getType());
			assertTrue(Math.abs(at.getX()) < 10 && Math.abs(at.getZ()) < 10, at.toString());
		}
		bob.teleport(new Location(server.world, 0, 30, 0));
		server.perform("Alice", "/rtpnn Bob");
		// With Bob at y=30 no spot is found, and the expected message ends in a space.
		assertEquals("there is no good place to teleport to near your friend ", last(alice));
		server.perform("Alice", "/rtpnn");
		server.perform("Alice", "/rtpnn Carol");
		assertEquals(List.of("Please give a player name.", "That player is not online."), last(alice, 2));
		alice.permissions.put("friends.teleport", false);
		server.perform("Alice", "/rtpnn Bob");
		assertEquals("you have no permissions", last(alice));
	}

	@Test
	void tabCompletesFirstAndSecondWord() throws Exception {
		start();
		// An empty last word offers every first word in alphabetical order, and pvp is not among
		// them.
		assertEquals(List.of("add", "list", "remove"), server.tab("Alice", "/friend "));
		// "L" matches "list" regardless of case.
		assertEquals(List.of("list"), server.tab("Alice", "/friend L"));
		assertEquals(List.of("<name>"), server.tab("Alice", "/friend add "));
	}
}

/*
 * JUnit tests that boot a Bukkit Server in a temporary folder with the plug-in named by the
 * plugin.yml on the concrete test class's loader, then drive it with console lines and check the
 * text it prints. start points both System.out and the server at one UTF-8 stream over the shared
 * output buffer, so every printed line lands there in order. run, raw and plain return only the
 * bytes added since an offset taken before the lines ran. team builds a common three-player
 * fixture on top of start, and file, read and write reach the plug-in's files under
 * plugins/Teaming, so a config written before start is what the plug-in loads.
 */
package com.valvarix.teaming;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs that both versions have, run against the plug-in of the module whose test extends this
 * class. The stand-in server loads it from its own plugin.yml, as the start command does, and each
 * test types console lines at it.
 */
abstract class JobsTest {
	/**
	 * JUnit gives each test a fresh empty folder, so the plug-in writes its default files anew
	 * unless a test writes them first.
	 */
	@TempDir
	File folder;
	/**
	 * One buffer for the whole test: later calls to start append to it, and the offsets that raw
	 * and plain take are byte positions in it.
	 */
	final ByteArrayOutputStream output = new ByteArrayOutputStream();
	/**
	 * Taken when JUnit makes the test instance, before any start replaces System.out, so
	 * restoreSystemOut can put it back.
	 */
	private final PrintStream systemOut = System.out;
	/**
	 * Replaced by each start; the Server constructor also registers the new one with Bukkit, so
	 * TeamAPI and Bukkit.getPlayerExact reach the latest server.
	 */
	Server server;

	@AfterEach
	void restoreSystemOut() {
		System.setOut(systemOut);
	}

	/** Starts the server with this module's plug-in, then runs the lines; returns what the host showed. */
	String start(String... lines) throws Exception {
		// Offset taken first, so the result leaves out the output of earlier starts in the same
		// test but includes enabling and every line run here.
		int from = output.size();
		// UTF-8 because the colour sign § is two bytes in UTF-8 and raw decodes the buffer as
		// UTF-8.
		PrintStream out = new PrintStream(output, true, "UTF-8");
		// Anything printed to System.out, not only through the server's own out, is thus collected
		// in the same buffer.
		System.setOut(out);
		server = new Server(out, folder);
		// The loader of the concrete subclass, so plugin.yml and the main class come from that
		// subclass's module.
		server.enable(getClass().getClassLoader());
		run(lines);
		return plain(from);
	}

	/** Starts with Alice (owner) and Bob (member) in a team and Carol outside, all three operators. */
	String team(String... lines) throws Exception {
		// All three are operators so permission checks pass; afterwards Alice owns the team, Bob
		// is its one member and Carol has none.
		start("join Alice", "join Bob", "join Carol", "op Alice", "op Bob", "op Carol", "Alice /team create", "Alice /team invite Bob", "Bob /team accept Alice");
		// Only the output of the extra lines is returned; the setup's messages are left out.
		return run(lines);
	}

	/** Runs console lines and returns what the host showed for them, without colour codes. */
	String run(String... lines) {
		int from = output.size();
		// act throws IllegalArgumentException for an unknown line or a player who isn't online,
		// which ends the test with that error.
		for (String line : lines)
			server.act(line);
		return plain(from);
	}

	/** What the host showed since from, raw. */
	String raw(int from) {
		// from and size are counts of bytes, not characters, so from has to be a value taken from
		// output.size().
		return new String(output.toByteArray(), from, output.size() - from, StandardCharsets.UTF_8);
	}

	/** What the host showed since from, without colour codes. */
	String plain(int from) {
		// Each § drops together with the character after it, e.g. "§7[§aTeaming§7] Hi" becomes
		// "[Teaming] Hi".
		return raw(from).replaceAll("§.", "");
	}

	File file(String name) {
		// The folder Server.enable makes from the name in plugin.yml, which for these modules has
		// to be Teaming.
		return new File(folder, "plugins/Teaming/" + name);
	}

	String read(String name) throws IOException {
		return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
	}

	void write(String name, String text) throws IOException {
		// Parents are made so a file can be seeded before start, when plugins/Teaming doesn't
		// exist yet.
		file(name).getParentFile().mkdirs();
		Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Substring checks only: the lines may appear in any order and more than once.
	 */
	static void shows(String out, String... lines) {
		for (String line : lines)
			assertTrue(out.contains(line), "expected \"" + line + "\" in:\n" + out);
	}

	static int count(String out, String line) {
		// Pattern.quote keeps the brackets in lines such as "[Bob] ..." literal, and the limit -1
		// keeps trailing empty pieces: "a x a" split on "a" gives three pieces, so 2, where the
		// default split would drop the last one and give 1.
		return out.split(Pattern.quote(line), -1).length - 1;
	}

	static void showsNot(String out, String... lines) {
		for (String line : lines)
			assertFalse(out.contains(line), "unexpected \"" + line + "\" in:\n" + out);
	}

	@Test
	void enableWritesDefaultsAndStopDisables() throws Exception {
		// start with no lines returns just what enabling printed.
		shows(start(), "[Teaming] The plugin was enabled!");
		// The folder is empty, so these are the defaults the plug-in wrote, booleans among them
		// stored as quoted strings.
		shows(read("config.yml"), "friendly-fire: 'false'", "max-size: 5", "enabled-worlds:\n- world", "transfer-complete: 'true'");
		shows(read("messages.yml"), "prefix: '&7[&aTeaming&7] '", "menu-name: '&aTEAMS '");
		// Only the start of the disable line is checked, so any version beginning with 1 passes.
		shows(run("stop"), "[Teaming] The plugin (v1.");
	}

	@Test
	void oldMessageKeysMoveToMessagesOnlyOnce() throws Exception {
		// An old-style config.yml that still holds prefix; the prefix written here already shows
		// up in the first reply.
		write("config.yml", "max-size: 3\nprefix: '&7[Old] '\n");
		shows(start("join Alice", "Alice /team x"), "[Alice] [Old] Error: Try /team");
		showsNot(read("config.yml"), "prefix");
		shows(read("config.yml"), "max-size: 3");
		shows(read("messages.yml"), "prefix: '&7[Old] '");
		// Adding prefix to config.yml again and restarting leaves it there and out of
		// messages.yml, so the move happens only once.
		write("config.yml", read("config.yml") + "prefix: '&7[New] '\n");
		start();
		shows(read("config.yml"), "[New]");
		showsNot(read("messages.yml"), "[New]");
	}

	@Test
	void teamAloneShowsHelpOrTheMembers() throws Exception {
		// Before create, a bare /team gets the help error; after it, the owner sees the empty
		// member list.
		String out = start("join Alice", "op Alice", "Alice /team", "Alice /team create", "Alice /team");
		shows(out, "[Alice] [Teaming] Error: Try /team", "[Alice] [Teaming] There are no players in the team of Alice.");
		// The owner isn't counted: Bob is the only member, so 1 of the default max-size 5.
		shows(team("Alice /team", "Bob /team"), "[Alice] [Teaming] These players are in the team of Alice: Bob (1/5)",
				"[Bob] [Teaming] These players are in the team of Alice: Bob (1/5)");
	}

	@Test
	void listShowsTheTeamsInColour() throws Exception {
		shows(start("join Alice", "op Alice", "Alice /team list", "Alice /team create", "Alice /team list"),
				"[Alice] [Teaming] There are no teams.", "[Alice] [Teaming] These players have teams: Alice (1)");
		// raw(0) reads the whole buffer with its colour codes, which plain would have removed.
		shows(raw(0), "[Alice] §7[§aTeaming§7] §aThese players have teams§7: §eAlice §7(§e1§7)");
	}

	@Test
	void createMakesATeamOnce() throws Exception {
		shows(start("join Alice", "op Alice", "Alice /team create", "Alice /team create"),
				"[Alice] [Teaming] You have created a new team!", "[Alice] [Teaming] Error: Alredy in a team.");
		assertTrue(TeamAPI.teamExists("Alice"));
	}

	@Test
	void inviteThenAcceptJoinsTheTeam() throws Exception {
		// requests before any invite gets the not-invited reply, add works as invite, and the
		// invite after it finds Bob already invited.
		String out = start("join Alice", "join Bob", "op Alice", "op Bob", "Alice /team create", "Bob /team requests", "Alice /team add Bob",
				"Alice /team invite Bob", "Bob /team invitations", "Bob /team accept Alice");
		shows(out, "[Bob] [Teaming] You were not invited in someone's team.", "[Bob] [Teaming] You were invited from Alice into their's team! Accept: /team accept Alice",
				"[Alice] [Teaming] You have invited Bob to the team!", "[Alice] [Teaming] Bob was alredy invited!",
				"[Bob] [Teaming] These teams have you invited: Alice (1)", "[Alice] [Teaming] Bob has joined the team.", "[Bob] [Teaming] You have joined the team!");
		assertEquals("Alice", TeamAPI.getTeam(Bukkit.getPlayerExact("Bob")));
	}

	@Test
	void kickRemovesAMember() throws Exception {
		// Carol joins first so the kick notice to the remaining members is seen; remove then
		// answers as for someone no longer in the team.
		String out = team("Alice /team invite Carol", "Carol /team accept Alice", "Alice /team kick Bob", "Alice /team remove Bob");
		shows(out, "[Bob] [Teaming] You were kicked from the team!", "[Alice] [Teaming] You have kicked Bob from the team!",
				"[Carol] [Teaming] Bob was kicked from the team!", "[Alice] [Teaming] Bob is not in your team.");
		assertNull(TeamAPI.getTeam(Bukkit.getPlayerExact("Bob")));
	}

	@Test
	void promoteHandsTheTeamOver() throws Exception {
		// The home is set while Alice owns the team and stays usable by her after the hand-over,
		// at the join position 0 64 0.
		String out = team("Alice /team sethome", "Alice /team promote Bob", "Bob /team");
		shows(out, "[Bob] [Teaming] You are the team owner now!", "[Alice] [Teaming] Bob is now the owner of the team!",
				"[Bob] [Teaming] Bob is now the owner of the team!", "[Bob] [Teaming] These players are in the team of Bob: Alice (1/5)");
		shows(run("Alice /team home"), "[Alice] teleported to world 0.0 64.0 0.0");
		// transfer and setowner hand the team over as promote does, back to Alice and then to Bob
		// again.
		shows(run("Bob /team transfer Alice", "Alice /team setowner Bob"), "[Alice] [Teaming] You are the team owner now!", "[Bob] [Teaming] You are the team owner now!");
	}

	@Test
	void memberLeaves() throws Exception {
		shows(team("Bob /team leave"), "[Bob] [Teaming] You have left the team.", "[Alice] [Teaming] Bob has left the team.");
		assertNull(TeamAPI.getTeam(Bukkit.getPlayerExact("Bob")));
	}

	@Test
	void ownerLeavingDeletesTheTeam() throws Exception {
		String out = team("Alice /team leave");
		shows(out, "[Alice] [Teaming] You have successfully deleted your team!");
		// Counted rather than just found, so a second copy of the notice fails the test.
		assertEquals(1, count(out, "[Bob] [Teaming] Alice has deleted the team!"));
		assertFalse(TeamAPI.teamExists("Alice"));
	}

	@Test
	void deleteTellsTheMembers() throws Exception {
		String out = team("Bob /team delete", "Alice /team delete");
		shows(out, "[Bob] [Teaming] Error: You are not the owner of a team.", "[Alice] [Teaming] You have successfully deleted your team!");
		assertEquals(1, count(out, "[Bob] [Teaming] Alice has deleted the team!"));
		// Also checks that the placeholder in the message was replaced.
		showsNot(out, "%player%");
		assertFalse(TeamAPI.teamExists("Alice"));
	}

	@Test
	void sethomeThenHomeTeleports() throws Exception {
		// Bob tries home before any is set; Alice moves to 5 70 5 and sets the home twice, the
		// second time as a change, and Bob lands there.
		String out = team("Bob /team home", "tp Alice world 5 70 5", "Alice /team sethome", "Alice /team sethome", "Bob /team home");
		shows(out, "[Bob] [Teaming] No team home was set by the team owner.", "[Alice] [Teaming] You have set the team's home.",
				"[Bob] [Teaming] The team owner has created a new home.", "[Alice] [Teaming] You have changed the position of the home.",
				"[Bob] [Teaming] The team owner has changed the position of the home.", "[Bob] [Teaming] You were teleported to the team home.",
				"[Bob] teleported to world 5.0 70.0 5.0");
	}

	@Test
	void reloadReadsTheFilesAgain() throws Exception {
		start("join Alice", "op Alice");
		// The edited prefix already shows in the reply to reload itself.
		write("messages.yml", read("messages.yml").replace("&aTeaming", "Team"));
		shows(run("Alice /team reload"), "[Alice] [Team] You have reloaded the config and the messages!");
	}

	@Test
	void noTeamMenuCreatesATeam() throws Exception {
		// Slot 4 of the menu for a player without a team creates one and closes the menu.
		String out = start("join Alice", "op Alice", "Alice /team menu", "click Alice 4");
		shows(out, "[Alice] opened \"TEAMS (no team)\" 4=INK_SACK create team", "[Alice] closed the inventory", "[Alice] [Teaming] You have created a new team!");
	}

	@Test
	void ownerMenuSetsHomeTeleportsAndLeaves() throws Exception {
		// The click on slot 0 leaves the menu open, since act throws when no inventory is open, so
		// the click on 8 works without a new /team menu; the owner leaving deletes the team.
		String out = team("Alice /team menu", "click Alice 4", "Alice /team menu", "click Alice 2", "Alice /team menu", "click Alice 0", "click Alice 8");
		shows(out, "[Alice] opened \"TEAMS (owner)\" 2=EYE_OF_ENDER teleport to home 4=INK_SACK create home 8=INK_SACK leave team",
				"[Alice] [Teaming] You have set the team's home.", "[Alice] [Teaming] You were teleported to the team home.",
				"[Alice] [Teaming] You have successfully deleted your team!");
	}

	@Test
	void memberMenuTeleportsAndLeaves() throws Exception {
		// A member's menu puts leave and teleport in slots 3 and 5, not where the owner's has
		// them.
		String out = team("Alice /team sethome", "Bob /team menu", "click Bob 5", "Bob /team menu", "click Bob 3");
		shows(out, "[Bob] opened \"TEAMS (member)\" 3=BARRIER leave team 5=EYE_OF_ENDER teleport to home",
				"[Bob] [Teaming] You were teleported to the team home.", "[Bob] [Teaming] You have left the team.");
	}

	@Test
	void anythingElseGetsHelpAndTheConsoleIsRefused() throws Exception {
		// An unknown word, an extra argument and a missing argument each get the help error; the
		// console is refused for both /team and /tc.
		String out = team("Alice /team what", "Alice /team invite Bob now", "Alice /team kick", "console /team list", "console /tc hi");
		assertEquals(3, count(out, "[Alice] [Teaming] Error: Try /team"));
		assertEquals(2, count(out, "[console] [Teaming] This command is not avaible for the console."));
	}

	@Test
	void teamchatTogglesAndSends() throws Exception {
		// Bob, after /tc alone, misses Alice's message yet still sends his own through the alias
		// /etc and sees it; the second /tc switches receiving on again.
		String out = team("Bob /tc", "Alice /teamchat hello there", "Bob /etc still me", "Bob /tc");
		shows(out, "[Bob] [Teaming] You have disabled the team chat.", "[Alice] [Teamchat] Alice: hello there",
				"[Bob] [Teamchat] Bob: still me", "[Alice] [Teamchat] Bob: still me", "[Bob] [Teaming] You have enabled the team chat.");
		showsNot(out, "[Bob] [Teamchat] Alice: hello there");
		shows(run("Carol /tc hi"), "[Carol] [Teaming] Error: You are not in a team.");
	}

	@Test
	void teammatesHitsAndArrowsAreCancelledWithHearts() throws Exception {
		// Both stand at 0 64 0, so the heart shows 2.25 higher at y 66.25 before the hit is
		// cancelled; an arrow is removed first.
		assertEquals("[world] effect HEART at 0.0 66.25 0.0\ncancelled\n", team("hit Alice Bob"));
		assertEquals("arrow removed\n[world] effect HEART at 0.0 66.25 0.0\ncancelled\n", run("shoot Bob Alice"));
		// Carol is in no team, so the full damage of 1.0 goes through whether she hits or shoots.
		assertEquals("damage 1.0\n", run("hit Carol Bob"));
		assertEquals("damage 1.0\n", run("shoot Carol Alice"));
	}

	@Test
	void friendlyFireAndEnabledWorldsLetHitsThrough() throws Exception {
		// Written before team() starts, so friendly fire is on from the first hit.
		write("config.yml", "friendly-fire: 'true'\nheart-particles: 'false'\n");
		assertEquals("damage 1.0\n", team("hit Alice Bob"));
		assertEquals("damage 1.0\n", run("shoot Alice Bob"));
		// A second server in the same folder reads this new config.yml, which limits the rules to
		// the world named world.
		write("config.yml", "just-in-enabled-worlds: 'true'\nenabled-worlds: [world]\n");
		team("tp Bob nether 0 64 0");
		// Alice in world hitting Bob in nether goes through, while Bob in nether hitting Alice in
		// world is cancelled, so the victim's world decides.
		assertEquals("damage 1.0\n", run("hit Alice Bob"));
		assertEquals("[world] effect HEART at 0.0 66.25 0.0\ncancelled\n", run("hit Bob Alice"));
	}

	@Test
	void arrowsFromNonPlayersAreLeftAlone() throws Exception {
		team();
		int from = output.size();
		// The arrow's shooter is an Entity that isn't a Player, so the hit goes through although
		// Alice is in a team.
		server.damage(new Arrow(new Entity()), Bukkit.getPlayerExact("Alice"));
		assertEquals("damage 1.0\n", raw(from));
	}

	@Test
	void quittingOwnerHandsOverOrDeletesAndMemberLeaves() throws Exception {
		// With Bob and Carol still in the team, ownership passes to Bob and Carol is told why.
		String out = team("Alice /team invite Carol", "Carol /team accept Alice", "quit Alice");
		shows(out, "[Bob] [Teaming] You are the team owner now!", "[Carol] [Teaming] The owner of the team is now Bob because Alice left the game.");
		shows(run("quit Carol"), "[Bob] [Teaming] Carol has left the team.");
		// Bob, the owner with no member left, quitting ends the team.
		run("quit Bob");
		assertFalse(TeamAPI.teamExists("Bob"));
	}

	@Test
	void teamApiAnswersOtherPlugins() throws Exception {
		team();
		assertTrue(TeamAPI.teamExists("Alice"));
		assertTrue(TeamAPI.isTeamOwner(Bukkit.getPlayerExact("Alice")));
		assertFalse(TeamAPI.isTeamOwner(Bukkit.getPlayerExact("Bob")));
		assertEquals("Alice", TeamAPI.getTeam(Bukkit.getPlayerExact("Bob")));
		int from = output.size();
		// Deleting through the API tells the members as /team delete does.
		TeamAPI.deleteTeam("Alice");
		assertFalse(TeamAPI.teamExists("Alice"));
		shows(plain(from), "[Bob] [Teaming] Alice has deleted the team!");
	}

	@Test
	void withoutPermissionsPlayersAreRefused() throws Exception {
		// Dan isn't an operator: list, create, menu and reload are refused until Teaming.list lets
		// list through.
		String out = start("join Dan", "Dan /team list", "Dan /team create", "Dan /team menu", "Dan /team reload", "perm Dan Teaming.list", "Dan /team list");
		assertEquals(4, count(out, "[Dan] [Teaming] You don't have eneugh permissions for that!"));
		shows(out, "[Dan] [Teaming] There are no teams.");
		// Eve holds only Teaming.create at first; three of her later commands and Dan's accept are
		// refused, and /tc hi goes through once Teamchat.owner is granted.
		out = run("join Eve", "perm Eve Teaming.create", "Eve /team create", "Eve /team sethome", "Eve /team invite Dan", "Dan /team accept Eve",
				"Eve /tc", "Eve /tc hi", "perm Eve Teamchat.owner", "Eve /tc hi");
		assertEquals(3, count(out, "[Eve] [Teaming] You don't have eneugh permissions for that!"));
		assertEquals(1, count(out, "[Dan] [Teaming] You don't have eneugh permissions for that!"));
		shows(out, "[Eve] [Teamchat] Eve: hi");
	}

	@Test
	void ownerOnlyAndTeamOnlyCommandsAreRefused() throws Exception {
		// Owner-only commands by Bob, team-only ones by Carol, accept and requests by someone
		// already in a team, inviting a current member, an offline name and accepting without an
		// invite.
		String out = team("Bob /team invite Carol", "Bob /team kick Alice", "Bob /team promote Alice", "Bob /team sethome", "Carol /team leave",
				"Carol /team home", "Bob /team accept Alice", "Bob /team requests", "Alice /team invite Bob", "Alice /team invite Zed", "Carol /team accept Alice");
		assertEquals(4, count(out, "[Bob] [Teaming] Error: You are not the owner of a team."));
		assertEquals(2, count(out, "[Carol] [Teaming] Error: You are not in a team."));
		assertEquals(2, count(out, "[Bob] [Teaming] Error: Alredy in a team."));
		assertEquals(1, count(out, "[Alice] [Teaming] Error: Alredy in a team."));
		shows(out, "[Alice] [Teaming] Zed is not online.", "[Carol] [Teaming] You have no requests by Alice.");
	}

	@Test
	void aFullTeamTakesNoMoreMembers() throws Exception {
		// max-size counts members without the owner, so Bob alone fills a team of size 1.
		write("config.yml", "max-size: 1\n");
		shows(team("Alice /team invite Carol", "Carol /team accept Alice"), "[Carol] [Teaming] This team has reached the max size of 1!");
		assertNull(TeamAPI.getTeam(Bukkit.getPlayerExact("Carol")));
	}

	@Test
	void invitationsAreWithdrawnWithTheTeamAndClearedOnAccept() throws Exception {
		// An invitation goes with the deleted team, and one made before promote Bob no longer
		// matches Alice, so Carol's accept fails both times.
		String out = team("join Dan", "op Dan", "Alice /team invite Carol", "Alice /team delete", "Carol /team accept Alice", "Alice /team create",
				"Alice /team invite Bob", "Bob /team accept Alice", "Alice /team invite Carol", "Alice /team promote Bob", "Carol /team accept Alice");
		assertEquals(2, count(out, "[Carol] [Teaming] You have no requests by Alice."));
		// Dan holds invitations from Bob and Carol; accepting Carol's clears Bob's too, so after
		// leaving Dan has none.
		out = run("Bob /team invite Dan", "Carol /team create", "Carol /team invite Dan", "Dan /team accept Carol", "Dan /team leave", "Dan /team requests");
		shows(out, "[Dan] [Teaming] You have joined the team!", "[Dan] [Teaming] You were not invited in someone's team.");
	}

	@Test
	void aTooLongMenuNameIsRefused() throws Exception {
		// Only Alice lacks op, holding just Teaming.menu; Bob reloads the lengthened menu name, so
		// her menu fails and Bob is told why.
		start("join Alice", "join Bob", "op Bob", "perm Alice Teaming.menu");
		write("messages.yml", read("messages.yml").replace("&aTEAMS ", "&aTEAMS OF THE SERVER ALL "));
		shows(run("Bob /team reload", "Alice /team menu"), "[Alice] [Teaming] An error occurred. The max length of the menu was exceeded.",
				"[Bob] [Teaming] The name of the menu is longer than 23 characters. Couldn't open the menu for Alice");
	}
}

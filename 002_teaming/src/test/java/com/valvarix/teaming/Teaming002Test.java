/*
 * Adds to the shared tests the /team set command and the sound each action plays, read from output
 * lines of the form "[Name] sound X".
 */
package com.valvarix.teaming;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The jobs of the later version: those both versions share, /team set and the sounds. */
class Teaming002Test extends JobsTest {
	@Test
	void setChangesASettingAndReloadReadsTheFile() throws Exception {
		// Dan, no operator, is refused; config and setting act as set, an unknown key is refused,
		// the new max-size applies at once to Carol's accept, and sounds.kick changes what the
		// kicked Bob hears.
		String out = team("join Dan", "Dan /team set max-size 1", "Alice /team config nothing 1", "Alice /team set max-size 1", "Alice /team invite Carol",
				"Carol /team accept Alice", "Alice /team setting sounds.kick BLOCK_NOTE_PLING", "Alice /team kick Bob");
		shows(out, "[Dan] [Teaming] You don't have eneugh permissions for that!", "[Alice] [Teaming] This is not a setting in the config.",
				"[Alice] [Teaming] You have changed max-size from 5 to 1.", "[Carol] [Teaming] This team has reached the max size of 1!", "[Bob] sound BLOCK_NOTE_PLING");
		// After the file edit and reload, the next kick plays BLOCK_ANVIL_LAND.
		write("config.yml", read("config.yml").replace("ENTITY_ITEM_BREAK", "BLOCK_ANVIL_LAND"));
		shows(run("Alice /team reload", "Alice /team invite Bob", "Bob /team accept Alice", "Alice /team kick Bob"), "[Bob] sound BLOCK_ANVIL_LAND");
	}

	@Test
	void eachJobPlaysItsSound() throws Exception {
		String out = start("join Alice", "join Bob", "op Alice", "op Bob", "Alice /team create", "Alice /team invite Bob", "Bob /team accept Alice", "Bob /tc hi",
				"Alice /team sethome", "Bob /team home", "Alice /team promote Bob", "Alice /team leave", "Bob /team invite Alice", "Alice /team accept Bob",
				"Bob /team kick Alice", "Bob /team delete");
		// The regex, multi-line so ^ matches each line start, deletes every line not of the form
		// "[Name] sound X", leaving the sounds in the order played; the uncommented line is Bob
		// inviting Alice and her accepting.
		assertEquals("[Alice] sound ENTITY_PLAYER_LEVELUP\n" // create-team
				+ "[Bob] sound BLOCK_NOTE_PLING\n" // get-invitation
				+ "[Bob] sound ENTITY_PLAYER_LEVELUP\n[Alice] sound ENTITY_PLAYER_LEVELUP\n" // join-team
				+ "[Bob] sound ENTITY_EXPERIENCE_ORB_PICKUP\n[Alice] sound ENTITY_EXPERIENCE_ORB_PICKUP\n" // teamchat
				+ "[Bob] sound BLOCK_NOTE_PLING\n[Alice] sound BLOCK_NOTE_PLING\n" // sethome
				+ "[Bob] sound ENTITY_ENDERMEN_TELEPORT\n" // teleport-home
				+ "[Alice] sound ENTITY_PLAYER_LEVELUP\n[Bob] sound ENTITY_PLAYER_LEVELUP\n" // change-owner
				+ "[Alice] sound ENTITY_VILLAGER_NO\n[Bob] sound ENTITY_VILLAGER_NO\n" // kicked, after a promotion
				+ "[Alice] sound BLOCK_WOODEN_DOOR_CLOSE\n" // leave-team
				+ "[Alice] sound BLOCK_NOTE_PLING\n[Alice] sound ENTITY_PLAYER_LEVELUP\n[Bob] sound ENTITY_PLAYER_LEVELUP\n"
				+ "[Alice] sound ENTITY_ITEM_BREAK\n[Bob] sound ENTITY_ITEM_BREAK\n" // kick
				+ "[Bob] sound BLOCK_ANVIL_LAND\n", // delete-team
				out.replaceAll("(?m)^(?!\\[\\w+\\] sound ).*\\n", ""));
	}
}

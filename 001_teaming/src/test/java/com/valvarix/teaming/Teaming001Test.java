/*
 * Adds to the shared tests the case where /team create with a player's name also invites that
 * player.
 */
package com.valvarix.teaming;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

/** The jobs of the first version: those both versions share, and /team create PLAYER. */
class Teaming001Test extends JobsTest {
	@Test
	void createWithAPlayerInvitesThem() throws Exception {
		// One command both creates Alice's team and invites Bob, whose accept then joins it.
		String out = start("join Alice", "join Bob", "op Alice", "op Bob", "Alice /team create Bob", "Bob /team accept Alice");
		shows(out, "[Alice] [Teaming] You have created a new team!", "[Bob] [Teaming] You were invited from Alice into their's team!",
				"[Alice] [Teaming] You have invited Bob to the team!", "[Bob] [Teaming] You have joined the team!");
		assertEquals("Alice", TeamAPI.getTeam(Bukkit.getPlayerExact("Bob")));
	}
}

package org.bukkit;

/** Stand-in for sounds: those that the plug-in's default settings name, by their Minecraft 1.12 names. */
public enum Sound {
	BLOCK_ANVIL_LAND, BLOCK_NOTE_PLING, BLOCK_WOODEN_DOOR_CLOSE, ENTITY_ENDERMEN_TELEPORT, ENTITY_EXPERIENCE_ORB_PICKUP,
	ENTITY_ITEM_BREAK, ENTITY_PLAYER_LEVELUP, ENTITY_VILLAGER_NO
}

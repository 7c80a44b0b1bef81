package org.bukkit;

/** Stand-in for item types: those the plug-in uses, by their Minecraft 1.12 names. */
public enum Material {
	AIR, BARRIER, EYE_OF_ENDER, INK_SACK
}

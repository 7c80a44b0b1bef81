package org.bukkit;

/** Stand-in for the visual effects a world can play: the one the plug-in uses. */
public enum Effect {
	HEART
}

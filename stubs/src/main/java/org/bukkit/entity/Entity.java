package org.bukkit.entity;

/** Stand-in for anything in a world that can hit or be hit, such as a player, an arrow or a mob. */
public class Entity {
}

package org.bukkit.entity;

import org.bukkit.Bukkit;

/** Stand-in for an arrow and whoever shot it. */
public class Arrow extends Entity {
	private final Entity shooter;

	public Arrow(Entity shooter) {
		this.shooter = shooter;
	}

	public Entity getShooter() {
		return shooter;
	}

	public void remove() {
		Bukkit.getServer().out.println("arrow removed");
	}
}

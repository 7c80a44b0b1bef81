package org.bukkit;

/**
 * Stand-in for a Minecraft world: a name, and effects shown as lines of the server's output.
 */
public class World {
	private final String name;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void playEffect(Location location, Effect effect, int data) {
		Bukkit.getServer().out.println("[" + name + "] effect " + effect + " at " + location);
	}
}

package org.bukkit;

/**
 * Stand-in for a position in a world.
 */
public class Location {
	private final World world;
	private final double x;
	private double y;
	private final double z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public Location clone() {
		return new Location(world, x, y, z);
	}

	/** The coordinates as "X Y Z". */
	public String toString() {
		return x + " " + y + " " + z;
	}
}

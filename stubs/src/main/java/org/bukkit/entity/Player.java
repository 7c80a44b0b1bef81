package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

/**
 * Stand-in for a player who is online. What the player would see or hear is printed as "[NAME] ...".
 */
public class Player extends Entity implements CommandSender {
	private final String name;
	private Location location;
	private boolean op;
	private final Set<String> permissions = new HashSet<String>();
	private Inventory openInventory;

	public Player(String name, Location location) {
		this.name = name;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		show(message);
	}

	/** True for an operator or for a node that was granted. */
	public boolean hasPermission(String node) {
		return op || permissions.contains(node);
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public void grant(String node) {
		permissions.add(node);
	}

	/** A copy: changing it doesn't move the player. */
	public Location getLocation() {
		return location.clone();
	}

	public boolean teleport(Location to) {
		location = to.clone();
		show("teleported to " + to.getWorld().getName() + " " + to);
		return true;
	}

	public void openInventory(Inventory inventory) {
		openInventory = inventory;
		show("opened " + inventory);
	}

	public Inventory getOpenInventory() {
		return openInventory;
	}

	public void closeInventory() {
		openInventory = null;
		show("closed the inventory");
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		show("sound " + sound);
	}

	private void show(String text) {
		Bukkit.getServer().out.println("[" + name + "] " + text);
	}
}

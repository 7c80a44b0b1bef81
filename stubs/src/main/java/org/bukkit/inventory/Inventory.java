package org.bukkit.inventory;

/** Stand-in for a chest-like inventory with a title. */
public class Inventory {
	private final String title;
	private final ItemStack[] items;

	public Inventory(int size, String title) {
		this.title = title;
		this.items = new ItemStack[size];
	}

	/** The title. */
	public String getName() {
		return title;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item;
	}

	/** The title in quotes, then SLOT=TYPE NAME for each item. */
	public String toString() {
		StringBuilder text = new StringBuilder("\"" + title + "\"");
		for (int slot = 0; slot < items.length; slot++)
			if (items[slot] != null)
				text.append(" ").append(slot).append("=").append(items[slot]);
		return text.toString();
	}
}

package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/** Stand-in for a stack of items, with an optional display name in its meta. */
public class ItemStack {
	private final Material type;
	private ItemMeta meta;

	public ItemStack(Material type, int amount, short data) {
		this.type = type;
	}

	public Material getType() {
		return type;
	}

	public boolean hasItemMeta() {
		return meta != null;
	}

	/** A copy: changes take effect through setItemMeta. */
	public ItemMeta getItemMeta() {
		return copy(meta);
	}

	public boolean setItemMeta(ItemMeta itemMeta) {
		meta = copy(itemMeta);
		return true;
	}

	private static ItemMeta copy(ItemMeta from) {
		ItemMeta copy = new ItemMeta();
		if (from != null)
			copy.setDisplayName(from.getDisplayName());
		return copy;
	}

	public String toString() {
		return type + (hasItemMeta() ? " " + meta.getDisplayName() : "");
	}
}

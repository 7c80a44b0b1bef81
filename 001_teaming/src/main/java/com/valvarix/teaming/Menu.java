/*
 * Builds a one-row inventory menu for teams and turns clicks in it into /team subcommands.
 * openMenu picks one of three layouts, for a team owner, a team member or a player without a team,
 * and appends a matching suffix to the configured title. onInventoryClick recognizes the menu only
 * by that title, cancels the click so items cannot be taken, and compares the clicked item's
 * display name with the configured texts to choose the command. Both methods depend on the menu
 * texts setSettings loaded, so a change to those texts must keep titles and item names distinct.
 */
package com.valvarix.teaming;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Menu implements Listener {
	private static TeamingMainclass plugin;

	public Menu(TeamingMainclass main) {
		plugin = main;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	/**
	 * The item has a count of 1; the data value picks the item variant, such as the dye color of
	 * INK_SACK.
	 */
	private ItemStack getItem(String name, Material material, byte data) {
		ItemStack item = new ItemStack(material, 1, data);
		ItemMeta itemmeta = item.getItemMeta();
		itemmeta.setDisplayName(name);
		item.setItemMeta(itemmeta);
		return item;
	}

	public void openMenu(Player p) {
		boolean isOwner = plugin.isTeamOwner(p.getName());
		boolean isMember = plugin.getTeam(p) != null;

		// Allowing at most 23 characters keeps each title within 32 even with the longest suffix,
		// the 9-character "(no team)". The length counts the converted color codes too.
		if (plugin.menu_name.length() > 23) {
			p.sendMessage(plugin.prefix + "§cAn error occurred. The max length of the menu was exceeded.");
			// Besides the player, every online operator or holder of Teaming.* is told which
			// player's menu failed.
			for (Player pl : Bukkit.getOnlinePlayers())
				if (pl.isOp() || pl.hasPermission("Teaming.*"))
					pl.sendMessage(plugin.prefix + "§cThe name of the menu is longer than 23 characters. Couldn't open the menu for " + p.getName());
			return;
		}

		if (isOwner) {
			// Owner layout: leave in slot 8, teleport home in slot 2, set home in slot 4.
			Inventory inv = Bukkit.createInventory(null, 9, plugin.menu_name + "(owner)");
			inv.setItem(8, getItem(plugin.menu_leave_team, Material.INK_SACK, (byte)3));
			inv.setItem(2, getItem(plugin.menu_teleport_home, Material.EYE_OF_ENDER, (byte)0));
			inv.setItem(4, getItem(plugin.menu_create_home, Material.INK_SACK, (byte)10));
			p.openInventory(inv);
		}
		else if (isMember) {
			// Member layout: leave in slot 3 and teleport home in slot 5.
			Inventory inv = Bukkit.createInventory(null, 9, plugin.menu_name + "(member)");
			inv.setItem(3, getItem(plugin.menu_leave_team, Material.BARRIER, (byte)0));
			inv.setItem(5, getItem(plugin.menu_teleport_home, Material.EYE_OF_ENDER, (byte)0));
			p.openInventory(inv);
		}
		else {
			Inventory inv = Bukkit.createInventory(null, 9, plugin.menu_name + "(no team)");
			inv.setItem(4, getItem(plugin.menu_create_team, Material.INK_SACK, (byte)10));
			p.openInventory(inv);
		}
	}

	@EventHandler public void onInventoryClick(InventoryClickEvent e) {
		// Clicks outside an inventory, on empty slots or on items without metadata are ignored.
		if (e.getClickedInventory() != null && e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta() && !e.getCurrentItem().getType().equals(Material.AIR)) {
			Player p = (Player)e.getWhoClicked();
			Inventory inv = e.getClickedInventory();
			ItemStack item = e.getCurrentItem();

			if (inv.getName().equals(plugin.menu_name + "(owner)")) {
				// Every click inside a recognized menu is cancelled, so its items cannot be moved
				// or taken.
				e.setCancelled(true);

				if (item.getItemMeta().getDisplayName().equals(plugin.menu_leave_team)) {
					p.closeInventory();
					// The command runs as the player, just as if they had typed /team leave, so
					// the command handler applies its own checks.
					Bukkit.dispatchCommand(p, "team leave");
				}

				if (item.getItemMeta().getDisplayName().equals(plugin.menu_teleport_home)) {
					p.closeInventory();
					Bukkit.dispatchCommand(p, "team home");
				}

				if (item.getItemMeta().getDisplayName().equals(plugin.menu_create_home)) {
					p.closeInventory();
					Bukkit.dispatchCommand(p, "team sethome");
				}
			}
			else if (inv.getName().equals(plugin.menu_name + "(member)")) {
				e.setCancelled(true);

				if (item.getItemMeta().getDisplayName().equals(plugin.menu_leave_team)) {
					p.closeInventory();
					Bukkit.dispatchCommand(p, "team leave");
				}

				if (item.getItemMeta().getDisplayName().equals(plugin.menu_teleport_home)) {
					p.closeInventory();
					Bukkit.dispatchCommand(p, "team home");
				}
			}
			else if (inv.getName().equals(plugin.menu_name + "(no team)")) {
				// Like the other menus, the no-team menu is identified by its full title and only
				// the create item runs a command.
				e.setCancelled(true);

				if (item.getItemMeta().getDisplayName().equals(plugin.menu_create_team)) {
					p.closeInventory();
					Bukkit.dispatchCommand(p, "team create");
				}
			}
		}
	}

}

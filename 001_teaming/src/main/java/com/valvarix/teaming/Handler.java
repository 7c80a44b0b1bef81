/*
 * Handles player combat and quitting for teams. When one player hits another, directly or with an
 * arrow, and both have the same team owner (compared ignoring case) in a covered world, the hit is
 * cancelled unless friendly fire is on, and heart particles may appear. When a player quits, an
 * owner's team is deleted or handed to its first member, and a member is removed while the rest of
 * the team is told.
 */
package com.valvarix.teaming;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Handler implements Listener {
	private static TeamingMainclass plugin;

	public Handler(TeamingMainclass main) {
		plugin = main;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void onEntityDamageByEntity(EntityDamageByEntityEvent e) {
		if (e.getEntity() instanceof Player && e.getDamager() instanceof Player) {
			Player victim = (Player)e.getEntity();
			Player damager = (Player)e.getDamager();

			// If enabled_worlds is off every world counts; otherwise the victim's world name must
			// be in the configured list. getTeam returns the team owner's name, which keys
			// plugin.teams.
			if ((!plugin.enabled_worlds || plugin.worlds.contains(victim.getLocation().getWorld().getName())) && plugin.getTeam(victim) != null && plugin.getTeam(damager) != null && plugin.getTeam(victim).equalsIgnoreCase(plugin.getTeam(damager))) {
				if (!plugin.friendlyFire) {
					e.setDamage(0.0D);
					e.setCancelled(true);
				}

				if (plugin.heart_particles) {
					// The effect is placed 2.25 blocks above the victim's feet, above the head.
					Location loc = victim.getLocation(); loc.setY(loc.getY() + 2.25D);
					victim.getLocation().getWorld().playEffect(loc, Effect.HEART, 5);
				}
			}
		}
		else if (e.getEntity() instanceof Player && e.getDamager() instanceof Arrow) {
			Player victim = (Player)e.getEntity();
			Arrow arrow = (Arrow)e.getDamager();

			if (arrow.getShooter() instanceof Player) {
				Player damager = (Player)arrow.getShooter();

				if ((!plugin.enabled_worlds || plugin.worlds.contains(victim.getLocation().getWorld().getName())) && plugin.getTeam(victim) != null && plugin.getTeam(damager) != null && plugin.getTeam(victim).equalsIgnoreCase(plugin.getTeam(damager))) {
					if (!plugin.friendlyFire) {
						e.setDamage(0.0D);
						e.setCancelled(true);
						// The arrow entity is removed as its hit is cancelled.
						arrow.remove();
					}

					if (plugin.heart_particles) {
						Location loc = victim.getLocation(); loc.setY(loc.getY() + 2.25D);
						victim.getLocation().getWorld().playEffect(loc, Effect.HEART, 5);
					}
				}
			}
		}
	}

	@EventHandler public void onPlayerQuit(PlayerQuitEvent e) {
		if (plugin.getTeam(e.getPlayer()) != null) {
			Player p = e.getPlayer();
			if (plugin.isTeamOwner(p.getName())) {
				// The list under the owner's key holds the other members; an empty list means the
				// owner was alone, so the team is deleted.
				if (plugin.teams.get(plugin.getTeam(p)).isEmpty())
					plugin.deleteTeam(p.getName());
				else {
					// The first member in the list, index 0, becomes the new owner.
					plugin.changeOwner(plugin.getTeam(p), plugin.teams.get(plugin.getTeam(p)).get(0), false);
				}
			}
			else {
				String owner = plugin.getTeam(p);
				ArrayList<String> members = plugin.teams.get(owner);

				// The leaver is removed by name and the list is stored again under the same owner
				// key.
				members.remove(p.getName());
				plugin.teams.remove(owner);
				plugin.teams.put(owner, members);

				// The owner and each remaining member get the left-team message with %player% set
				// to the leaver's name.
				Bukkit.getPlayerExact(owner).sendMessage(plugin.left_team_other.replace("%player%", p.getName()));
				for (String pl : members)
					Bukkit.getPlayerExact(pl).sendMessage(plugin.left_team_other.replace("%player%", p.getName()));
			}
		}
	}
}

/*
 * Static facade over the plugin's team map. The constructor stores the plugin in a shared static
 * field, so every static method depends on onEnable having built a TeamAPI first.
 */
package com.valvarix.teaming;

import org.bukkit.entity.Player;

public class TeamAPI {
		private static TeamingMainclass plugin;
		
		public TeamAPI(TeamingMainclass main) {
			plugin = main;
		}
		public static boolean teamExists(String team) {
			if (plugin.teams.containsKey(team))
				return true;
			return false;
		}
		/**
		 * Ownership is tested by whether the player's name is a key of the plugin's teams map.
		 */
		public static boolean isTeamOwner(Player p) {
			if (plugin.teams.containsKey(p.getName()))
				return true;
			return false;
		}
		public static String getTeam(Player p) {
			return plugin.getTeam(p);
		}
		public static void deleteTeam(String team) {
			plugin.deleteTeam(team);
		}
}

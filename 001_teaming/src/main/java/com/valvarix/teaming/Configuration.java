/*
 * Sets up the plugin's two YAML files, config.yml for settings and sounds and messages.yml for
 * chat and menu texts, and copies their values into fields of the main plugin object. addDefaults
 * runs first: transferToFile moves old message keys out of config.yml once, then any missing
 * default is written to each file while values already there are kept. setSettings relies on those
 * keys existing, since it reads every setting and text without a fallback and turns & color codes
 * into section signs. playSound looks up a per-event sound name in config.yml each time it is
 * called.
 */
package com.valvarix.teaming;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class Configuration implements Listener {
	/**
	 * Static, so it is shared by every instance; each construction overwrites it with the given
	 * plugin.
	 */
	private static TeamingMainclass plugin;

	public Configuration(TeamingMainclass main) {
		plugin = main;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	public void addDefaults() {
		// transferToFile runs while config.yml holds only the keys read from disk, and
		// reloadConfig then rereads the file it saved, so the defaults below are added to the
		// migrated content.
		transferToFile();
		plugin.reloadConfig();
		// Stored as text; setSettings turns a flag on only when the value reads exactly true, so
		// any other value, such as yes or TRUE, leaves it off.
		plugin.getConfig().addDefault("friendly-fire", "false");
		plugin.getConfig().addDefault("heart-particles", "true");
		plugin.getConfig().addDefault("just-in-enabled-worlds", "false");
		plugin.getConfig().addDefault("max-size", 5);
		ArrayList<String> worlds = new ArrayList<String>();
		// The default world list holds one name, that of the first world Bukkit.getWorlds returns.
		worlds.add(Bukkit.getWorlds().get(0).getName());
		plugin.getConfig().addDefault("enabled-worlds", worlds);
		// The Sound names that playSound plays for each key.
		plugin.getConfig().addDefault("sounds.teamchat", "ENTITY_EXPERIENCE_ORB_PICKUP");
		plugin.getConfig().addDefault("sounds.delete-team", "BLOCK_ANVIL_LAND");
		plugin.getConfig().addDefault("sounds.change-owner", "ENTITY_PLAYER_LEVELUP");
		plugin.getConfig().addDefault("sounds.create-team", "ENTITY_PLAYER_LEVELUP");
		plugin.getConfig().addDefault("sounds.leave-team", "BLOCK_WOODEN_DOOR_CLOSE");
		plugin.getConfig().addDefault("sounds.sethome", "BLOCK_NOTE_PLING");
		plugin.getConfig().addDefault("sounds.teleport-home", "ENTITY_ENDERMEN_TELEPORT");
		plugin.getConfig().addDefault("sounds.get-invitation", "BLOCK_NOTE_PLING");
		plugin.getConfig().addDefault("sounds.kick", "ENTITY_ITEM_BREAK");
		plugin.getConfig().addDefault("sounds.kicked", "ENTITY_VILLAGER_NO");
		plugin.getConfig().addDefault("sounds.join-team", "ENTITY_PLAYER_LEVELUP");
		// With copyDefaults on, saveConfig writes every default whose key is missing from the file
		// and leaves keys the file already has untouched.
		plugin.getConfig().options().copyDefaults(true);
		plugin.saveConfig();

		File messages = new File(plugin.getDataFolder() + "/messages.yml");
		// An empty file is created on first start; a failure is only printed, and loading then
		// goes on.
		if (!messages.exists())	try { messages.createNewFile(); } catch (IOException e) { e.printStackTrace(); }

		// Values already in messages.yml win over the defaults below, so edited texts survive;
		// only missing keys are added when the file is saved.
		FileConfiguration fc = YamlConfiguration.loadConfiguration(messages);
		// Placeholders in percent signs, such as %player%, %max% or %list%, are left as they are
		// here and replaced by the code that sends the text, as Handler does for %player%.
		fc.addDefault("prefix", "&7[&aTeaming&7] ");
		fc.addDefault("help-message", "&cError: &eTry /team [list/create/delete/invite/remove/home/sethome/menu] [Player]");
		fc.addDefault("teamchat-format", "&7[&bTeamchat&7] &e%player%&8: &f%message%");
		fc.addDefault("config-reload", "&aYou have reloaded the config and the messages!");
		fc.addDefault("created-team", "&aYou have created a new team! Invite players with &e/team invite <Player>");
		fc.addDefault("deleted-team", "&c&lYou have successfully deleted your team!");
		fc.addDefault("deleted-team-other", "&c&l%player% &chas deleted the team!");
		fc.addDefault("kicked-from-team-other", "&c&l%player% &cwas kicked from the team!");
		fc.addDefault("were-kicked-from-team", "&cYou were kicked from the team!");
		fc.addDefault("were-invited", "&aYou were invited from &e%player% &ainto their's team! Accept: &e/team accept %player%");
		fc.addDefault("team-full", "&cThis team has reached the max size of %max%!");
		fc.addDefault("alredy-invited", "&c&l%player% &cwas alredy invited!");
		fc.addDefault("no-requests", "&c&lYou have no requests by %player%.");
		fc.addDefault("have-invited", "&aYou have invited %player% to the team!");
		fc.addDefault("kicked-from-team", "&cYou have kicked &c&l%player% &cfrom the team!");
		fc.addDefault("left-team", "&cYou have left the team.");
		fc.addDefault("left-team-other", "&c%player% &ehas left the team.");
		fc.addDefault("join-team", "&aYou have joined the team!");
		fc.addDefault("join-team-other", "&e%player% &ahas joined the team.");
		fc.addDefault("not-in-team", "&cError: &eYou are not in a team.");
		fc.addDefault("not-in-your-team-other", "&c%player% is not in your team.");
		fc.addDefault("not-online", "&c%player% is not online.");
		fc.addDefault("not-team-owner", "&cError: &eYou are not the owner of a team.");
		fc.addDefault("owner-was-changed", "&eThe owner of the team is now &a%NEW% &ebecause &7%OLD% &eleft the game.");
		fc.addDefault("youre-owner-now", "&a&lYou are the team owner now!");
		fc.addDefault("alredy-in-team", "&cError: &eAlredy in a team.");
		fc.addDefault("players-in-team", "&aThese players are in the team of &e%owner%&7: &e%list% &7(&e%amount%&7/&e%max%&7)");
		fc.addDefault("players-in-team-none", "&cThere are no players in the team of &e%owner%&c.");
		fc.addDefault("invitations", "&aThese teams have you invited&7: &e%list% &7(&e%amount%&7)");
		fc.addDefault("no-invitations", "&cYou were not invited in someone's team.");
		fc.addDefault("list-teams", "&aThese players have teams&7: &e%list% &7(&e%amount%&7)");
		fc.addDefault("list-teams-none", "&cThere are no teams.");
		fc.addDefault("teamchat-enabled", "&aYou have enabled the team chat.");
		fc.addDefault("teamchat-disabled", "&cYou have disabled the team chat.");
		fc.addDefault("no-permissions", "&cYou don't have eneugh permissions for that!");
		fc.addDefault("message-console", "This command is not avaible for the console.");
		fc.addDefault("team-has-no-home", "&cNo team home was set by the team owner.");
		fc.addDefault("teleported-to-home", "&aYou were teleported to the team home.");
		fc.addDefault("home-created", "&aYou have set the team's home.");
		fc.addDefault("home-changed", "&aYou have changed the position of the home.");
		fc.addDefault("home-was-created", "&eThe team owner has created a new home.");
		fc.addDefault("home-was-changed", "&eThe team owner has changed the position of the home.");
		fc.addDefault("was-promoted", "&e%player% is now the owner of the team!");
		fc.addDefault("menu-name", "&aTEAMS ");
		fc.addDefault("menu-create-team", "&a&lcreate team");
		fc.addDefault("menu-leave-team", "&c&lleave team");
		fc.addDefault("menu-teleport-home", "&eteleport to home");
		fc.addDefault("menu-create-home", "&e&lcreate home");
		fc.options().copyDefaults(true);
		try { fc.save(messages); } catch (IOException e) { e.printStackTrace(); }
	}

	/**
	 * Copies settings and texts into the plugin's fields; calling it again after a reload replaces
	 * the old values.
	 */
	@SuppressWarnings("deprecation")
	public void setSettings() {
		plugin.max_size = plugin.getConfig().getInt("max-size");
		plugin.friendlyFire = plugin.getConfig().getString("friendly-fire").equals("true");
		plugin.heart_particles = plugin.getConfig().getString("heart-particles").equals("true");
		plugin.enabled_worlds = plugin.getConfig().getString("just-in-enabled-worlds").equals("true");
		// Clearing first makes a reload replace the world list instead of adding to it: with
		// [world] held and [world, arena] in the file, the result is [world, arena], not [world,
		// world, arena].
		plugin.worlds.clear(); plugin.worlds.addAll(plugin.getConfig().getStringList("enabled-worlds"));

		File messages = new File(plugin.getDataFolder() + "/messages.yml");
		if (!messages.exists())	try { messages.createNewFile(); } catch (IOException e) { e.printStackTrace(); }

		FileConfiguration fc = YamlConfiguration.loadConfiguration(messages);
		// Character.toChars(0x00A7) gives the section sign, Minecraft's color-code marker, so
		// every & becomes one: "&7[&aTeaming&7] " becomes "§7[§aTeaming§7] ". A literal & in a
		// text is converted too.
		plugin.prefix = fc.getString("prefix").replace("&", String.valueOf(Character.toChars(0x00A7)));
		// The already converted prefix is put in front, so each message text starts with the same
		// colored tag.
		plugin.message_console = plugin.prefix + fc.getString("message-console").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.help_message = plugin.prefix + fc.getString("help-message").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.not_in_team = plugin.prefix + fc.getString("not-in-team").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.players_in_team = plugin.prefix + fc.getString("players-in-team").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.players_in_team_none = plugin.prefix + fc.getString("players-in-team-none").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.list_teams = plugin.prefix + fc.getString("list-teams").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.list_teams_none = plugin.prefix + fc.getString("list-teams-none").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.alredy_in_team = plugin.prefix + fc.getString("alredy-in-team").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.created_team = plugin.prefix + fc.getString("created-team").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.team_left = plugin.prefix + fc.getString("left-team").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.left_team_other = plugin.prefix + fc.getString("left-team-other").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.deleted_team = plugin.prefix + fc.getString("deleted-team").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.deleted_team_other = plugin.prefix + fc.getString("deleted-team-other").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.no_permissions = plugin.prefix + fc.getString("no-permissions").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.config_reload = plugin.prefix + fc.getString("config-reload").replace("&", String.valueOf(Character.toChars(0x00A7)));
		// No prefix is added here; the chat format carries its own tag and the %player% and
		// %message% placeholders.
		plugin.teamchat_format = fc.getString("teamchat-format").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.owner_was_changed = plugin.prefix + fc.getString("owner-was-changed").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.not_team_owner = plugin.prefix + fc.getString("not-team-owner").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.not_in_your_team_other = plugin.prefix + fc.getString("not-in-your-team-other").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.were_kicked_from_team = plugin.prefix + fc.getString("were-kicked-from-team").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.kicked_from_team_other = plugin.prefix + fc.getString("kicked-from-team-other").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.kicked_from_team = plugin.prefix + fc.getString("kicked-from-team").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.not_online = plugin.prefix + fc.getString("not-online").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.were_invited = plugin.prefix + fc.getString("were-invited").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.alredy_invited = plugin.prefix + fc.getString("alredy-invited").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.have_invited = plugin.prefix + fc.getString("have-invited").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.no_requests = plugin.prefix + fc.getString("no-requests").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.join_team = plugin.prefix + fc.getString("join-team").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.join_team_other = plugin.prefix + fc.getString("join-team-other").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.team_full = plugin.prefix + fc.getString("team-full").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.invitations = plugin.prefix + fc.getString("invitations").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.no_invitations = plugin.prefix + fc.getString("no-invitations").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.chatEnabled = plugin.prefix + fc.getString("teamchat-enabled").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.chatDisabled = plugin.prefix + fc.getString("teamchat-disabled").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.team_has_no_home = plugin.prefix + fc.getString("team-has-no-home").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.teleported_to_home = plugin.prefix + fc.getString("teleported-to-home").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.home_created = plugin.prefix + fc.getString("home-created").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.home_changed = plugin.prefix + fc.getString("home-changed").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.home_was_created = plugin.prefix + fc.getString("home-was-created").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.home_was_changed = plugin.prefix + fc.getString("home-was-changed").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.youre_owner_now = plugin.prefix + fc.getString("youre-owner-now").replace("&", String.valueOf(Character.toChars(0x00A7)));
		// Menu texts get no prefix: Menu uses them as inventory titles and item names and
		// identifies clicks by comparing against them exactly.
		plugin.menu_name = fc.getString("menu-name").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.menu_create_team = fc.getString("menu-create-team").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.menu_leave_team = fc.getString("menu-leave-team").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.menu_teleport_home = fc.getString("menu-teleport-home").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.menu_create_home = fc.getString("menu-create-home").replace("&", String.valueOf(Character.toChars(0x00A7)));
		plugin.was_promoted = plugin.prefix + fc.getString("was-promoted").replace("&", String.valueOf(Character.toChars(0x00A7)));
	}

	/**
	 * Plays the sound set under sounds.<key> in config.yml, at volume 1 and pitch 1, to each listed
	 * player who is online and to the given player. Either may be null. A name that is no Sound
	 * plays nothing.
	 */
	public void playSound(List<String> players, String key, Player player) {
		// A key missing from config.yml yields null, which matches no Sound name, so nothing
		// plays.
		String name = plugin.getConfig().getString("sounds." + key);
		// The configured name is compared with each Sound constant's name; the match is exact, so
		// case or spelling differences play nothing.
		for (Sound sound : Sound.values())
			if (sound.name().equals(name)) {
				if (players != null)
					for (String pl : players)
						if (Bukkit.getPlayerExact(pl) != null)
							Bukkit.getPlayerExact(pl).playSound(Bukkit.getPlayerExact(pl).getLocation(), sound, 1.0F, 1.0F);
				if (player != null)
					player.playSound(player.getLocation(), sound, 1.0F, 1.0F);
			}
	}

	/**
	 * Moves every top-level key except the five settings from config.yml into messages.yml, once
	 * per data folder.
	 */
	private void transferToFile() {
		// The transfer-complete key is written only after a successful move, so later starts skip
		// this block.
		if (plugin.getConfig().getString("transfer-complete") == null) {
			// move message entries from config.yml into messages.yml
			File messages = new File(plugin.getDataFolder() + "/messages.yml");
			if (!messages.exists())	try { messages.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
			FileConfiguration fc = YamlConfiguration.loadConfiguration(messages);
			// The root section's keys, without descending; a nested section such as sounds is
			// copied and removed as a whole, since it is not one of the five kept keys.
			Set<String> keys = plugin.getConfig().getConfigurationSection("").getKeys(false);
			for (String s : keys)
				if (!(s.equals("enabled-worlds") || s.equals("friendly-fire") || s.equals("heart-particles") || s.equals("just-in-enabled-worlds") || s.equals("max-size"))) {
					fc.set(s, plugin.getConfig().get(s));
					// Setting a key to null removes it from config.yml's in-memory copy.
					plugin.getConfig().set(s, null);
				}
			// The flag is set and config.yml saved only after messages.yml was written; if that
			// save fails, config.yml on disk is untouched, the removals are undone by addDefaults'
			// reloadConfig, and the transfer is tried again on the next start.
			try { 
				fc.save(messages);
				plugin.getConfig().set("transfer-complete", "true");
				plugin.saveConfig();
			} catch (IOException e) { e.printStackTrace(); }
		}
	}

}

/*
 * Runs a Bukkit team plugin in which players create teams, invite and accept, leave, kick, hand
 * over ownership, set and visit a shared home, and chat with teammates. Team state lives in
 * in-memory maps keyed by player name: teams links an owner to its members, requests links an
 * invited player to the owners who invited them, and homes links an owner to a location. onCommand
 * dispatches the tc and team commands by argument count and subcommand, checking permissions and
 * team status before it changes those maps. Message templates and settings are public fields that
 * must be filled before any command runs.
 */
package com.valvarix.teaming;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class TeamingMainclass extends JavaPlugin implements Listener {

	private Configuration configurationclass;
	private Handler handlerclass;
	private TeamAPI apiclass;
	private Menu menuclass;

	public Configuration Configuration() {
		return configurationclass;
	}
	public Handler getHandler() {
		return handlerclass;
	}
	public TeamAPI getAPI() {
		return apiclass;
	}
	public Menu getMenu() {
		return menuclass;
	}
	/**
	 * Builds the helpers and then loads defaults and settings. The TeamAPI constructor sets the
	 * static plugin reference that its static methods read. Settings must be loaded before any
	 * command arrives, because the message fields start null and the handlers call replace on
	 * them.
	 */
	public void onEnable() {
		Bukkit.getPluginManager().registerEvents(this, this);
		configurationclass = new Configuration(this);
		handlerclass = new Handler(this);
		apiclass = new TeamAPI(this);
		menuclass = new Menu(this);
		
		Configuration().addDefaults();
		Configuration().setSettings();
		System.out.println("[Teaming] The plugin was enabled!");
	}

	/**
	 * Message templates that are null at declaration. Handlers substitute placeholders such as
	 * %player%, %owner%, %list%, %size%, %amount% and %max% into them.
	 */
	public String prefix = null;
	public String owner_was_changed = null;
	public String youre_owner_now = null;
	public String message_console = null;
	public String help_message = null;
	public String not_in_team = null;
	public String players_in_team = null;
	public String players_in_team_none = null;
	public String list_teams = null;
	public String list_teams_none = null;
	public String alredy_in_team = null;
	public String created_team = null;
	public String team_left = null;
	public String left_team_other = null;
	public String deleted_team = null;
	public String deleted_team_other = null;
	public String no_permissions = null;
	public String config_reload = null;
	public String teamchat_format = null;
	public String not_team_owner = null;
	public String were_kicked_from_team = null;
	public String kicked_from_team_other = null;
	public String kicked_from_team = null;
	public String not_in_your_team_other = null;
	public String not_online = null;
	public String	were_invited = null;
	public String alredy_invited = null;
	public String have_invited = null;
	public String no_requests = null;
	public String join_team = null;
	public String join_team_other = null;
	public String team_full = null;
	public String invitations = null;
	public String no_invitations = null;
	public String chatEnabled = null;
	public String chatDisabled = null;

	public String team_has_no_home = null;
	public String teleported_to_home = null;
	public String home_created = null;
	public String home_changed = null;
	public String home_was_created = null;
	public String home_was_changed = null;
	public String was_promoted = null;
	
	public String menu_name = null;
	public String menu_create_team = null;
	public String menu_leave_team = null;
	public String menu_teleport_home = null;
	public String menu_create_home = null;

	/**
	 * Compared with the size of the member list, which leaves out the owner. With 5, a team can
	 * reach the owner plus 5 members.
	 */
	public int max_size = 5;
	public boolean heart_particles = false;
	public boolean enabled_worlds = false;
	public boolean friendlyFire = false;
	public ArrayList<String> worlds = new ArrayList<String>();

	public void onDisable() {
		System.out.println("[Teaming] The plugin (v" + getDescription().getVersion() + ") was disabled!");
	}
	/**
	 * Team home keyed by owner name. It moves to the new owner in changeOwner and is dropped in
	 * deleteTeam.
	 */
	HashMap<String, Location> homes = new HashMap<String, Location>();
	/**
	 * The owner's name stays out of its own list: create starts the list empty, and changeOwner
	 * removes the new owner from the list it takes over.
	 */
	HashMap<String, ArrayList<String>> teams = new HashMap<String, ArrayList<String>>(); // OWNER, MEMBERS
	/**
	 * One invited player can hold invitations from several owners at once.
	 */
	HashMap<String, ArrayList<String>> requests = new HashMap<String, ArrayList<String>>(); // INVITED PLAYER, OWNERS WHO INVITED
	/**
	 * Returns the owner name that identifies the player's team, or null. It scans a copy of every
	 * owner key and matches either the key itself (the player owns a team) or membership in that
	 * owner's list. Example: teams {A:[B]} gives A for both A and B, and null for C.
	 */
	public String getTeam(Player p) {
		String owner = null;
		ArrayList<String> owners = new ArrayList<String>();
		owners.addAll(teams.keySet());
		for (String team : owners) {
			if (team.equals(p.getName()))
				owner = p.getName();
			if (teams.get(team).contains(p.getName()))
				owner = team;
		}
		return owner;
	}
	public boolean isTeamOwner(String player) {
		if (teams.containsKey(player))
			return true;
		return false;
	}
	/**
	 * Collects recipients from the members and then the owner, skipping anyone in chatDisable
	 * except the sender. A sender with chat toggled off still sees their own message. Example:
	 * owner A, members [B, C], C toggled off, B sends: A and B receive it. Callers must check that
	 * the sender is in a team, because teams.get(getTeam(p)) is iterated.
	 */
	public void sendTeamchat(Player p, String[] args) {
		ArrayList<String> sends = new ArrayList<String>();
		for (String pl : teams.get(getTeam(p))) {
			if (!chatDisable.contains(pl))
			sends.add(pl);
			else if (p.getName().equals(pl))
				sends.add(pl);
		}
		if (!chatDisable.contains(getTeam(p)))
			sends.add(getTeam(p));
		else if (p.getName().equals(getTeam(p)))
			sends.add(getTeam(p));
		for (String pl : sends) {
			Bukkit.getPlayerExact(pl).sendMessage(teamchat_format.replace("%player%", p.getName()).replace("%message%", Joiner.on(" ").join(args)));
		}
	}
	/**
	 * Tells each member with deleted_team_other before removing the team and its home. The owner
	 * is not in the list, so callers send it deleted_team themselves. name must already be an
	 * owner, since teams.get(name) is iterated first.
	 */
	public void deleteTeam(String name) {
		for (String pl : teams.get(name)) {
			Bukkit.getPlayerExact(pl).sendMessage(deleted_team_other.replace("%player%", name));
		}
		if (teams.containsKey(name))
			teams.remove(name);
		if (homes.containsKey(name))
			homes.remove(name);
		// Withdraws the deleted owner's invitations. Building a fresh map rather than removing
		// keys inside the keySet loop keeps requests unchanged while it is iterated, and any
		// invited player whose list becomes empty is dropped.
		HashMap<String, ArrayList<String>> newRequests = new HashMap<String, ArrayList<String>>(); 
		for (String s : requests.keySet()) {
			ArrayList<String> list = requests.get(s);
			if (list.contains(name))
				list.remove(name);
			if (!list.isEmpty())
				newRequests.put(s, list);
		}
		requests = newRequests;		
	}
	/**
	 * Moves the team entry from before to after, taking after out of the member list and adding
	 * before to it when re_add_owner is true. Invitations sent by before are withdrawn the same
	 * way deleteTeam does it, the home follows the new owner, and the new owner and every online
	 * member are told. Example: {A:[B,C]} with (A, B, true) becomes {B:[C,A]}.
	 */
	public void changeOwner(String before, String after, boolean re_add_owner) {
		if (teams.containsKey(before)) {
			ArrayList<String> members = teams.get(before);
			teams.remove(before);
			members.remove(after);
			if (re_add_owner)
			members.add(before);
			teams.put(after, members);
		}
		 HashMap<String, ArrayList<String>> newRequests = new HashMap<String, ArrayList<String>>(); 
		for (String s : requests.keySet()) {
			ArrayList<String> list = requests.get(s);
			if (list.contains(before))
				list.remove(before);
			if (!list.isEmpty())
				newRequests.put(s, list);
		}
		requests = newRequests;
		if (homes.containsKey(before)) {
		homes.put(after, homes.get(before));
		homes.remove(before);
		}
		Bukkit.getPlayerExact(after).sendMessage(youre_owner_now);
		for (String pla : teams.get(after)) {
			if (Bukkit.getPlayerExact(pla) != null)
			Bukkit.getPlayerExact(pla).sendMessage(owner_was_changed.replace("%NEW%", after).replace("%OLD%", before));
		}
	}
	/**
	 * Names of players who toggled team chat off. They stop receiving others' team messages but
	 * still get their own.
	 */
	public ArrayList<String> chatDisable = new ArrayList<String>();
	/**
	 * Returns true for the tc/teamchat/etc and team/teaming commands and false for any other
	 * command. Non-player senders get message_console for both handled commands.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("tc") || cmd.getName().equalsIgnoreCase("teamchat") || cmd.getName().equalsIgnoreCase("etc")) {
			if (sender instanceof Player) {
				Player p = (Player)sender;
				if (getTeam(p) != null) {
					// No arguments toggles the player's own team chat, while any arguments are
					// joined and sent as a team message.
					if (args.length == 0) {
						if (p.hasPermission("Teaming.*") || p.hasPermission("Teamchat.*") || p.hasPermission("Teamchat.toggle")) {
							if (chatDisable.contains(p.getName())) {
								chatDisable.remove(p.getName());
								p.sendMessage(chatEnabled);
							} else {
								chatDisable.add(p.getName());
								p.sendMessage(chatDisabled);
							}
						} else
							p.sendMessage(no_permissions);
					} else {
						// Teamchat.member lets any owner or member send, while Teamchat.owner only
						// lets an owner send.
						if (p.hasPermission("Teaming.*") || p.hasPermission("Teamchat.*") || p.hasPermission("Teamchat.member") || (p.hasPermission("Teamchat.owner") && isTeamOwner(p.getName()))) {
							sendTeamchat(p, args);
						} else
							p.sendMessage(no_permissions);
					}
				} else
					p.sendMessage(not_in_team);
			} else
				sender.sendMessage(message_console);
			return true;
		}
		if (cmd.getName().equalsIgnoreCase("team") || cmd.getName().equalsIgnoreCase("teaming")) {
			if (sender instanceof Player) {
				Player p = (Player)sender;
				if (args.length == 0) {
					if (getTeam(p) != null) {
						// size counts members only. A team with just its owner gets
						// players_in_team_none, and %size% and %amount% receive the same number.
						int size = teams.get(getTeam(p)).size();
						if (size > 0) {
							String list = players_in_team;
							list = list.replace("%owner%", getTeam(p));
							list = list.replace("%list%", Joiner.on(", ").join(teams.get(getTeam(p))));
							list = list.replace("%max%", max_size + "");
							list = list.replace("%size%", size + "");
							list = list.replace("%amount%", size + "");
							p.sendMessage(list);
						} else {
							p.sendMessage(players_in_team_none.replace("%owner%", getTeam(p)));
						}
					} else
						p.sendMessage(help_message);
				} else if (args.length == 1) {
					if (args[0].equalsIgnoreCase("list")) {
						if (p.hasPermission("Teaming.list") || p.hasPermission("Teaming.*")) {
							int size = teams.keySet().size();
							if (size > 0) {
								String list = list_teams;
								list = list.replace("%list%", Joiner.on(", ").join(teams.keySet()));
								list = list.replace("%amount%", size + "");
								p.sendMessage(list);
							} else {
								p.sendMessage(list_teams_none);
							}
						} else
							p.sendMessage(no_permissions);
					} else if (args[0].equalsIgnoreCase("menu")) {
						if (p.hasPermission("Teaming.menu") || p.hasPermission("Teaming.*")) {
							getMenu().openMenu(p);
						} else {
							p.sendMessage(no_permissions);
						}
					} else if (args[0].equalsIgnoreCase("create")) {
						if (p.hasPermission("Teaming.create") || p.hasPermission("Teaming.*")) {
							// A player who owns or belongs to a team cannot create one. Pending
							// invitations are dropped because an owner can no longer accept one.
							if (getTeam(p) == null) {
								p.sendMessage(created_team);
								teams.put(p.getName(), new ArrayList<String>());
								if (requests.containsKey(p.getName()))
									requests.remove(p.getName());
							} else
								p.sendMessage(alredy_in_team);
						} else
							p.sendMessage(no_permissions);
					} else if (args[0].equalsIgnoreCase("requests") || args[0].equalsIgnoreCase("invitations")) {
						// Invitations are listed only for players who are not in a team, since
						// accepting requires that.
						if (getTeam(p) == null) {
							if (requests.containsKey(p.getName()) && (!requests.get(p.getName()).isEmpty())) {
								p.sendMessage(invitations.replace("%list%", Joiner.on(", ").join(requests.get(p.getName()))).replace("%amount%", requests.get(p.getName()).size() + ""));
							} else
								p.sendMessage(no_invitations);
						} else
							p.sendMessage(alredy_in_team);
					} else if (args[0].equalsIgnoreCase("delete")) {
						if (getTeam(p) != null) {
							if (isTeamOwner(p.getName())) {
								p.sendMessage(deleted_team);
								deleteTeam(p.getName());
							} else
								p.sendMessage(not_team_owner);
						} else
							p.sendMessage(not_in_team);
					} else if (args[0].equalsIgnoreCase("reload")) {
						if (p.hasPermission("Teaming.reload") || p.hasPermission("Teaming.*")) {
							// Reloads the config file before settings are read again, so the
							// fields pick up the edited values.
							this.reloadConfig();
							Configuration().setSettings();
							p.sendMessage(config_reload);
						} else
							p.sendMessage(no_permissions);
					} else if (args[0].equalsIgnoreCase("leave")) {
						if (getTeam(p) != null) {
							// An owner who leaves deletes the whole team instead of handing it
							// over.
							if (isTeamOwner(p.getName())) {
								deleteTeam(p.getName());
								p.sendMessage(deleted_team);
							} else {
								String owner = getTeam(p);
								// The leaver is removed first, so the notice loop below reaches
								// only the remaining members. The owner is told separately because
								// it is not in the list.
								ArrayList<String> members = teams.get(owner);
								members.remove(p.getName());
								teams.remove(owner);
								teams.put(owner, members);
								p.sendMessage(team_left);
								Bukkit.getPlayerExact(owner).sendMessage(left_team_other.replace("%player%", p.getName()));
								for (String pl : members) {
									Bukkit.getPlayerExact(pl).sendMessage(left_team_other.replace("%player%", p.getName()));
								}
							}
						} else
							p.sendMessage(not_in_team);
					} else if (args[0].equalsIgnoreCase("sethome")) {
						if (getTeam(p) != null) {
							if (isTeamOwner(p.getName())) {
								if (p.hasPermission("Teaming.sethome") || p.hasPermission("Teaming.*")) {
									// Only the owner sets the home, and ownership is checked
									// before permission. The owner's current location replaces or
									// creates the home, and online members get home_was_changed or
									// home_was_created to match.
									if (homes.containsKey(getTeam(p))) {
										homes.remove(getTeam(p));
										homes.put(getTeam(p), p.getLocation());
										p.sendMessage(home_changed);
										for (String pla : teams.get(getTeam(p))) {
											if (Bukkit.getPlayerExact(pla) != null)
											Bukkit.getPlayerExact(pla).sendMessage(home_was_changed);
										}
									} else {
									homes.put(getTeam(p), p.getLocation());
									p.sendMessage(home_created);
									for (String pla : teams.get(getTeam(p))) {
										if (Bukkit.getPlayerExact(pla) != null)
										Bukkit.getPlayerExact(pla).sendMessage(home_was_created);
									}
									}
								} else
								p.sendMessage(no_permissions);
							} else
								p.sendMessage(not_team_owner);
						} else
							p.sendMessage(not_in_team);
					} else if (args[0].equalsIgnoreCase("home")) {
						if (getTeam(p) != null) {
							// The home must exist before the permission is checked, so a team
							// without a home gets team_has_no_home even without Teaming.home.
							if (homes.containsKey(getTeam(p))) {
								if (p.hasPermission("Teaming.home") || p.hasPermission("Teaming.*")) {
									p.sendMessage(teleported_to_home);
									p.teleport(homes.get(getTeam(p)));
								} else
									p.sendMessage(no_permissions);
							} else
								p.sendMessage(team_has_no_home);
						} else
							p.sendMessage(not_in_team);
					} else
						p.sendMessage(help_message);
				} else if (args.length == 2) {
					// Only owners invite, and the target must be online and not in a team. The
					// owner's name is appended to the target's request list, which is created if
					// absent, and a repeat invite by the same owner is refused with
					// alredy_invited.
					if (args[0].equalsIgnoreCase("invite") || args[0].equalsIgnoreCase("add")) {
					if (isTeamOwner(p.getName())) {
						if (Bukkit.getPlayerExact(args[1]) != null) {
							Player target = Bukkit.getPlayerExact(args[1]);
							if (getTeam(target) == null) {
								if (requests.containsKey(target.getName()) && (requests.get(target.getName()).contains(p.getName()))) {
									p.sendMessage(alredy_invited.replace("%player%", target.getName()));
								} else {
									ArrayList<String> req = new ArrayList<String>();
									if (requests.containsKey(target.getName())) {
										req = requests.get(target.getName());
										requests.remove(target.getName());
									}
									req.add(p.getName());
									requests.put(target.getName(), req);
									target.sendMessage(were_invited.replace("%player%", p.getName()));
									p.sendMessage(have_invited.replace("%player%", target.getName()));
								}
							} else {
								p.sendMessage(alredy_in_team.replace("%player%", args[1]));
							}
						} else {
							p.sendMessage(not_online.replace("%player%", args[1]));
						}
					} else
						p.sendMessage(not_team_owner);
					} else if (args[0].equalsIgnoreCase("create")) {
						if (p.hasPermission("Teaming.create") || p.hasPermission("Teaming.*")) {
							if (getTeam(p) == null) {
								p.sendMessage(created_team);
								teams.put(p.getName(), new ArrayList<String>());
								// Dispatching /team invite as the player runs the invite branch
								// above, which now succeeds because the team was just put into
								// teams.
								Bukkit.dispatchCommand(p, "team invite " + args[1]);
								if (requests.containsKey(p.getName()))
									requests.remove(p.getName());
							} else
								p.sendMessage(alredy_in_team);
						} else
							p.sendMessage(no_permissions);
					} else if (args[0].equalsIgnoreCase("kick") || args[0].equalsIgnoreCase("remove")) {
						// Only a name in the owner's own member list can be kicked. The remaining
						// members are told after the removal, so the kicked player gets only
						// were_kicked_from_team.
						if (isTeamOwner(p.getName())) {
							ArrayList<String> members = teams.get(p.getName());
							if (members.contains(args[1])) {
								Player target = Bukkit.getPlayerExact(args[1]);
								members.remove(target.getName());
								target.sendMessage(were_kicked_from_team);
								for (String pl : members) {
									Bukkit.getPlayerExact(pl).sendMessage(kicked_from_team_other.replace("%player%", target.getName()));
								}
								p.sendMessage(kicked_from_team.replace("%player%", target.getName()));
							} else {
								p.sendMessage(not_in_your_team_other.replace("%player%", args[1]));
							}
						} else
							p.sendMessage(not_team_owner);
					} else if (args[0].equalsIgnoreCase("promote") || args[0].equalsIgnoreCase("setowner") || args[0].equalsIgnoreCase("transfer")) {
						if (isTeamOwner(p.getName())) {
							ArrayList<String> members = teams.get(p.getName());
							if (members.contains(args[1])) {
								// Passing true keeps the old owner as a member. members is the
								// same list object that changeOwner moves, so the loop below
								// covers the new member list including the old owner: {A:[B,C]}
								// promoting B notifies C and A.
								changeOwner(p.getName(), args[1], true);
								Bukkit.getPlayerExact(args[1]).sendMessage(was_promoted.replace("%player%", args[1]));
								for (String pl : members) {
									Bukkit.getPlayerExact(pl).sendMessage(was_promoted.replace("%player%", args[1]));
								}
							} else {
								p.sendMessage(not_in_your_team_other.replace("%player%", args[1]));
							}
						} else
							p.sendMessage(not_team_owner);
					} else if (args[0].equalsIgnoreCase("accept")) {
						if (p.hasPermission("Teaming.join") || p.hasPermission("Teaming.*")) {
							if (getTeam(p) == null) {
								// Requires an invitation from args[1] and that args[1] still owns
								// a team. If args[1] no longer owns one, no message is sent.
								if (requests.containsKey(p.getName()) && requests.get(p.getName()).contains(args[1])) {
									if (isTeamOwner(args[1])) {
										// The capacity check counts members only. With max_size 5
										// and 4 members the join succeeds, leaving 5 members plus
										// the owner.
										if (teams.get(args[1]).size() < max_size) {
											// Joining drops all of the player's invitations, not
											// just this owner's. Members and owner are told before
											// the player is added, so the newcomer gets join_team
											// instead of join_team_other.
											requests.remove(p.getName());
											ArrayList<String> members = teams.get(args[1]);
											for (String pl : members) {
												Bukkit.getPlayerExact(pl).sendMessage(join_team_other.replace("%player%", p.getName()));
											}
											Bukkit.getPlayerExact(args[1]).sendMessage(join_team_other.replace("%player%", p.getName()));
											p.sendMessage(join_team);
											members.add(p.getName());
											teams.remove(args[1]);
											teams.put(args[1], members);
										} else
											p.sendMessage(team_full.replace("%max%", max_size + ""));
									}
								} else
									p.sendMessage(no_requests.replace("%player%", args[1]));
							} else
								p.sendMessage(alredy_in_team);
						} else
							p.sendMessage(no_permissions);
					} else
						p.sendMessage(help_message);
				} else
					p.sendMessage(help_message);
			} else 
				sender.sendMessage(message_console);
			return true;
		}
		// Commands not handled here return false, so Bukkit treats them as not handled.
		return false;
	}

}

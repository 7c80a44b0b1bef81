/*
 * Runs a Bukkit plugin that keeps player teams in memory and serves the teamchat and team command
 * families. onEnable creates the Configuration, Handler, TeamAPI and Menu helpers, each given this
 * plugin, and then has the configuration add its defaults and apply its settings. All team state
 * lives in maps keyed by player name: teams (owner to member list), requests (invited player to
 * inviting owners) and homes (owner to location), plus the chatDisable list. onCommand parses
 * arguments and changes these maps directly, while deleteTeam and changeOwner keep them consistent
 * by also purging or moving invitations and homes.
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

/**
 * Acts as both the plugin and its own event listener, and handles commands through onCommand.
 */
public class TeamingMainclass extends JavaPlugin implements Listener{
	
	private Configuration configurationclass;
	private Handler handlerclass;
	private TeamAPI apiclass;
	private Menu menuclass;
	
	/**
	 * Named like the type it returns; onEnable and the command handlers reach the configuration
	 * through this accessor.
	 */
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
	
	public void onEnable() {
		
		//Register Events
		Bukkit.getPluginManager().registerEvents(this, this);
		
	    //Setup
		configurationclass = new Configuration(this);
		// The helpers are given this plugin so they can reach the shared fields and maps;
		// configurationclass must exist before the Configuration() calls below.
		handlerclass = new Handler(this);
		apiclass = new TeamAPI(this);
		menuclass = new Menu(this);
		
		//Activate Config
		Configuration().addDefaults();
		// addDefaults runs before setSettings so that the settings are read from a config that
		// already holds its default entries.
		Configuration().setSettings();
		
		//Information
		System.out.println("[Teaming] The plugin was enabled!");
	}
	
	//Variable Setup
	public String prefix = null;
	/**
	 * The message fields start as null and serve as chat templates; placeholders such as %player%,
	 * %owner%, %list%, %max%, %size%, %amount%, %NEW% and %OLD% are filled with String.replace
	 * when a message is sent.
	 */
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
	public String were_invited = null;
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
	 * Caps the member list of a team, and the owner is not counted: with 5, accept succeeds while
	 * the list holds 0 to 4 names, so a full team is an owner plus 5 members.
	 */
	public int max_size = 5;
	public boolean heart_particles = false;
	public boolean enabled_worlds = false;
	public boolean friendlyFire = false;
    public ArrayList<String> worlds = new ArrayList<String>();
	
	//Disable
	public void onDisable() {
		// Reads the version from the plugin description at shutdown.
		System.out.println("[Teaming] The plugin (v" + getDescription().getVersion() + ") was disabled!");
	}
	
	//HashMaps for TEAMING
	HashMap<String, Location> homes = new HashMap<String, Location>();
	/**
	 * The key is the owner's name, and the list holds only the other members; create stores an
	 * empty list, so a one-person team still has a key. The homes map above uses the same owner
	 * key.
	 */
	HashMap<String, ArrayList<String>> teams = new HashMap<String, ArrayList<String>>();
	/**
	 * Maps an invited player's name to the names of the owners who invited them. Entries are
	 * dropped when the player accepts or creates a team, or when their list becomes empty.
	 */
	HashMap<String, ArrayList<String>> requests = new HashMap<String, ArrayList<String>>();

	
	//---METHODS---
	
	//Team met with player
	public String getTeam(Player p) {
		// Resolves the owner key for a player: their own name if they own a team, otherwise the
		// key whose member list contains them, otherwise null. Example: with teams {P1:[P2,P3]},
		// getTeam(P2) and getTeam(P1) both give P1, and P4 gives null.
		String owner = null;
		ArrayList<String> owners = new ArrayList<String>();
		// Iterates a copy of the keys, and every key is checked with no early exit, so the last
		// match wins.
		owners.addAll(teams.keySet());
		for(String team : owners) {
			if(team.equals(p.getName())) {
				owner = p.getName();
			}
			if(teams.get(team).contains(p.getName())) {
				owner = team;
			}
		}
		return owner;
	}
	
	//IsOwner
	public boolean isTeamOwner(String player) {
		// A player counts as owner exactly when their name is a key, even if the team has no
		// members.
		return teams.containsKey(player);
	}
	
	//Teamchat
	public void sendTeamchat(Player p, String[] args) {
		// Collects recipients: members who have not muted team chat, plus the sender even if
		// muted. The owner is then added under the same rule, so a sender who has muted chat still
		// sees their own line.
		ArrayList<String> sends = new ArrayList<String>();
		for(String pl : teams.get(getTeam(p))) {
			if(!chatDisable.contains(pl)) {
				sends.add(pl);
			}else {
				if(p.getName().equals(pl)) {
					sends.add(pl);
				}
			}
		}
		// The owner is not in the member list, so they are checked separately here.
		if(!chatDisable.contains(getTeam(p))) {
			sends.add(getTeam(p));
		}else {
			if(p.getName().equals(getTeam(p))) {
				sends.add(getTeam(p));
			}
		}
		
		// Arguments are rejoined with single spaces, so args [hi, all] become "hi all" in
		// %message%.
		for(String pl : sends) {
			Bukkit.getPlayerExact(pl).sendMessage(teamchat_format.replace("%player%", p.getName())
					.replace("%message%", Joiner.on(" ").join(args)));
		}
			
		// Each entry in sends gets one chat line and the sound.
		Configuration().playSound(sends, "teamchat", null);
		
	}
	
	//Deleting Team
	public void deleteTeam(String name) {
		// The sound and messages go out first, because the member list disappears once the key is
		// removed below.
		Configuration().playSound(teams.get(name), "delete-team", Bukkit.getPlayerExact(name));
		for(String pl : teams.get(name)) {
			Bukkit.getPlayerExact(pl).sendMessage(deleted_team_other.replace("%player%", name));
		}
		if(teams.containsKey(name)) {
			teams.remove(name);
		}
		if(homes.containsKey(name)) {
			homes.remove(name);
		}
		// Rebuilds requests into a new map instead of removing entries from the map it iterates,
		// so its keySet is not modified during the loop. The deleted owner is struck from every
		// invitation list, and players whose list becomes empty are dropped.
		HashMap<String, ArrayList<String>> newRequests = new HashMap<>();
		ArrayList<String> list;
		for (String s : requests.keySet()) {
		    list = requests.get(s);
		    if (list.contains(name)) {
		        list.remove(name);
		    }
		    if (!list.isEmpty()) {
		        newRequests.put(s, list);
		    }
		}
		requests = newRequests;
	}
	
	//Change Owner
	public void changeOwner(String before, String after, boolean re_add_owner) {
		
		// Moves the member list to the new owner's key. Example: {P1:[P2,P3]} with changeOwner(P1,
		// P2, true) becomes {P2:[P3,P1]}.
		if(teams.containsKey(before)) {
			ArrayList<String> members = teams.get(before);
			teams.remove(before);
			// The new owner is removed from the list because owners are never stored among their
			// own members.
			members.remove(after);
			if(re_add_owner) {
				members.add(before);
			}
			
			teams.put(after, members);
		}
		
		// Invitations sent by the old owner are purged, using the same rebuild-and-drop-empty
		// pattern as deleteTeam.
		HashMap<String, ArrayList<String>> newRequests = new HashMap<>();
		ArrayList<String> list;
		for (String s : requests.keySet()) {
		    list = requests.get(s);
		    if (list.contains(before)) {
		        list.remove(before);
		    }
		    if (!list.isEmpty()) {
		        newRequests.put(s, list);
		    }
		}
		requests = newRequests;
		
		// The home follows the team key, so teleporting to home keeps working after the transfer.
		if(homes.containsKey(before)) {
			homes.put(after, homes.get(before));
			homes.remove(before);
		}
		
		// Members are notified only if getPlayerExact finds them online; the new owner is messaged
		// directly.
		Bukkit.getPlayerExact(after).sendMessage(youre_owner_now);
		for(String pla : teams.get(after)) {
			if(Bukkit.getPlayerExact(pla) != null) {
				Bukkit.getPlayerExact(pla).sendMessage(owner_was_changed.replace("%NEW%", after).replace("%OLD%", before));
			}
		}
		Configuration().playSound(teams.get(after), "change-owner", Bukkit.getPlayerExact(after));
	}
	
	/**
	 * Names of players who have muted team chat; a muted player can still send, and sees only
	 * their own lines.
	 */
	public ArrayList<String> chatDisable = new ArrayList<String>();
	
	//---COMMANDS---
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Handles the three team-chat command names: with no arguments it toggles the sender's
		// mute, otherwise it sends the arguments as a message. The sender must be a player who is
		// in a team.
		if((cmd.getName().equalsIgnoreCase("tc") || cmd.getName().equalsIgnoreCase("teamchat")) || cmd.getName().equalsIgnoreCase("etc")) {
		
			//---Teamchat Commands---
			if(sender instanceof Player) {
				Player p = (Player)sender;
				if(getTeam(p) != null) {
					
					if(args.length == 0) {
						// Toggling needs Teaming.*, Teamchat.* or Teamchat.toggle.
						if(p.hasPermission("Teaming.*") || (p.hasPermission("Teamchat.*") || p.hasPermission("Teamchat.toggle"))) {
							if(chatDisable.contains(p.getName())) {
								chatDisable.remove(p.getName());
								p.sendMessage(chatEnabled);
							}else {
								chatDisable.add(p.getName());
								p.sendMessage(chatDisabled);
							}
						}else {
							p.sendMessage(no_permissions);
						}
						
					}else {
						// Sending is allowed by Teaming.*, Teamchat.* or Teamchat.member, or by
						// Teamchat.owner when the sender owns the team.
						if(p.hasPermission("Teaming.*") || (p.hasPermission("Teamchat.*")
								|| (p.hasPermission("Teamchat.member") || (p.hasPermission("Teamchat.owner") && isTeamOwner(p.getName()))))) {
							sendTeamchat(p,args);
						}else {
							p.sendMessage(no_permissions);
						}
					}
					
				}else {
					p.sendMessage(not_in_team);
				}
			}else {
				sender.sendMessage(message_console);
			}
			return true;
		}
		// Dispatches team subcommands by argument count: 0 shows your team, 1 handles list, menu,
		// create, requests, delete, reload, leave, sethome and home, 2 handles invite, kick,
		// promote and accept, and 3 handles config edits. Any other case replies with
		// help_message.
		if(cmd.getName().equalsIgnoreCase("team") || cmd.getName().equalsIgnoreCase("teaming")) {
			
			//---Teaming Commands | No args---
			if(sender instanceof Player) {
				Player p = (Player)sender;
				if(args.length == 0) {
					if(getTeam(p) != null) {
							// Size counts only members, so a team with just its owner shows
							// players_in_team_none.
							int size = teams.get(getTeam(p)).size();
							if(size > 0) {
								String list = players_in_team;
								list = list.replace("%owner%", getTeam(p));
								list = list.replace("%list%", Joiner.on(", ").join(teams.get(getTeam(p))));
								list = list.replace("%max%", max_size + "");
								list = list.replace("%size%", size + "");
								list = list.replace("%amount%", size + "");
								p.sendMessage(list);
							}else {
								p.sendMessage(players_in_team_none.replace("%owner%", getTeam(p)));
							}	
					}else {
						p.sendMessage(help_message);
					}
				}
				
				//One arg
				else if(args.length == 1) {
					if(args[0].equalsIgnoreCase("list")) {
						if(!p.hasPermission("Teaming.list") && !p.hasPermission("Teaming.*")) {
							p.sendMessage(no_permissions);
						}else {
							// Lists owner names, since each key stands for one team.
							int size = teams.keySet().size();
							if(size > 0) {
								String list = list_teams;
								list = list.replace("%list%", Joiner.on(", ").join(teams.keySet()));
								list = list.replace("%amount%", size + "");
								p.sendMessage(list);
							}else {
								p.sendMessage(list_teams_none);
							}
						}
					}else if(args[0].equalsIgnoreCase("menu")) {
						if(!p.hasPermission("Teaming.menu") && !p.hasPermission("Teaming.*")) {
							p.sendMessage(no_permissions);
						}else {
							getMenu().openMenu(p);
						}		
					}else if(args[0].equalsIgnoreCase("create")) {
						if(!p.hasPermission("Teaming.create") && !p.hasPermission("Teaming.*")) {
							p.sendMessage(no_permissions);
						}else {
							if(getTeam(p) == null) {
								p.sendMessage(created_team);
								// An empty list makes the creator an owner with no members, and
								// their pending invitations are discarded.
								teams.put(p.getName(), new ArrayList<String>());	
								if(requests.containsKey(p.getName())) {
									requests.remove(p.getName());
								}
								Configuration().playSound(null, "create-team", p);
							}else {
								p.sendMessage(alredy_in_team);
							}	
						}
					}else if(args[0].equalsIgnoreCase("requests") || args[0].equalsIgnoreCase("invitations")) {
						if(getTeam(p) == null) {
							// Invitations are shown only to players without a team.
							if(requests.containsKey(p.getName()) && !requests.get(p.getName()).isEmpty()) {
								p.sendMessage(invitations.replace("%list%", Joiner.on(", ").join(requests.get(p.getName()))).replace("%amount%", requests.get(p.getName()).size() + ""));
							}else {
								p.sendMessage(no_invitations);
							}
						}else {
							p.sendMessage(alredy_in_team);
						}
					}else if(args[0].equalsIgnoreCase("delete")) {
						if(getTeam(p) != null) {
							// Deleting requires ownership but no permission node.
							if(isTeamOwner(p.getName()) == true) {
								p.sendMessage(deleted_team);
								deleteTeam(p.getName());
							}else {
								p.sendMessage(not_team_owner);
							}
						}else {
							p.sendMessage(not_in_team);
						}
					}else if(args[0].equalsIgnoreCase("reload")) {
						if(!p.hasPermission("Teaming.reload") && !p.hasPermission("Teaming.*")) {
							p.sendMessage(no_permissions);
						}else {
							reloadConfig();
							Configuration().setSettings();
							p.sendMessage(config_reload);
						}
					}else if(args[0].equalsIgnoreCase("leave")) {
						if(getTeam(p) != null) {
							if(isTeamOwner(p.getName()) == true) {
								// An owner who leaves deletes the whole team, since there is no
								// one to inherit it.
								deleteTeam(p.getName());
								p.sendMessage(deleted_team);
							}else {
								String owner = getTeam(p);
								// Removes the member from the shared list in place, then re-puts
								// the same list under the same key, so the team's entry remains
								// with one fewer name.
								ArrayList<String> members = teams.get(owner);
								members.remove(p.getName());
								teams.remove(owner);
								teams.put(owner, members);
								p.sendMessage(team_left);
								Bukkit.getPlayerExact(owner).sendMessage(left_team_other.replace("%player%", p.getName()));
								for(String pl : members) {
									Bukkit.getPlayerExact(pl).sendMessage(left_team_other.replace("%player%", p.getName()));
								}
								Configuration().playSound(members, "leave-team", p);
							}
						}else {
							p.sendMessage(not_in_team);
						}
					}else if(args[0].equalsIgnoreCase("sethome")) {
						if(getTeam(p) != null) {
							if(isTeamOwner(p.getName()) == true) {
								if(!p.hasPermission("Teaming.sethome") && !p.hasPermission("Teaming.*")) {
									p.sendMessage(no_permissions);
								}else {
									// Only the owner may set the home, and it is stored under the
									// owner key; members who are online are told whether it was
									// created or moved.
									if(homes.containsKey(getTeam(p))) {
										homes.remove(getTeam(p));
										homes.put(getTeam(p), p.getLocation());
										p.sendMessage(home_changed);
										for(String pla : teams.get(getTeam(p))) {
											if(Bukkit.getPlayerExact(pla) != null) {
												Bukkit.getPlayerExact(pla).sendMessage(home_was_changed);
											}
										}
									}else {
										homes.put(getTeam(p), p.getLocation());
										p.sendMessage(home_created);
										for(String pla : teams.get(getTeam(p))) {
											if(Bukkit.getPlayerExact(pla) != null) {
												Bukkit.getPlayerExact(pla).sendMessage(home_was_created);
											}
										}
									}
									Configuration().playSound(teams.get(getTeam(p)), "sethome", p);
								}
							}else {
								p.sendMessage(not_team_owner);
							}
						}else {
							p.sendMessage(not_in_team);
						}
					}else if(args[0].equalsIgnoreCase("home")) {
						if(getTeam(p) != null) {
							if(homes.containsKey(getTeam(p))) {
								if(!p.hasPermission("Teaming.home") && !p.hasPermission("Teaming.*")) {
									p.sendMessage(no_permissions);
								}else {
									p.sendMessage(teleported_to_home);
									// Any member with Teaming.home or Teaming.* is teleported to
									// the location stored under their owner's key.
									p.teleport(homes.get(getTeam(p)));
									Configuration().playSound(null, "teleport-home", p);
								}
							}else {
								p.sendMessage(team_has_no_home);
							}
						}else {
							p.sendMessage(not_in_team);
						}
					}else {
						p.sendMessage(help_message);
					}
					
				//Two arg
				}else if(args.length == 2) {
					if(args[0].equalsIgnoreCase("invite") || args[0].equalsIgnoreCase("add")) {
						if(isTeamOwner(p.getName()) == true) {
							if(Bukkit.getPlayerExact(args[1]) != null) {
								Player target = Bukkit.getPlayerExact(args[1]);
								if(getTeam(target) == null) {
									// A repeat invitation from the same owner is refused, while
									// invitations from other owners pile up in the target's list.
									if(requests.containsKey(target.getName()) && requests.get(target.getName()).contains(p.getName())) {
										p.sendMessage(alredy_invited.replace("%player%", target.getName()));
									}else {
										// Reuses the target's existing list so earlier invitations
										// are kept, then re-puts it with this owner added.
										ArrayList<String> req = new ArrayList<String>();
										if(requests.containsKey(target.getName())) {
											req = requests.get(target.getName());
											requests.remove(target.getName());
										}
										req.add(p.getName());
										requests.put(target.getName(), req);
										target.sendMessage(were_invited.replace("%player%", p.getName()));
										p.sendMessage(have_invited.replace("%player%", target.getName()));
										Configuration().playSound(null, "get-invitation", target);
									}
								}else {
									p.sendMessage(alredy_in_team.replace("%player%", args[1]));
								}
							}else {
								p.sendMessage(not_online.replace("%player%", args[1]));
							}
						}else {
							p.sendMessage(not_team_owner);
						}
					}else if(args[0].equalsIgnoreCase("kick") || args[0].equalsIgnoreCase("remove")) {
						if(isTeamOwner(p.getName()) == true) {
							// Kicking only looks at the sender's own member list, so only the
							// owner can kick, and only their own members.
							ArrayList<String> members = teams.get(p.getName());
							if(members.contains(args[1])) {
								Configuration().playSound(members, "kick", p);
								// The sound is played while the kicked player is still in the
								// list; the remaining members are messaged after the removal.
								Player target = Bukkit.getPlayerExact(args[1]);
								members.remove(target.getName());
								target.sendMessage(were_kicked_from_team);
								for(String pl : members) {
									Bukkit.getPlayerExact(pl).sendMessage(kicked_from_team_other.replace("%player%", target.getName()));
								}
								p.sendMessage(kicked_from_team.replace("%player%", target.getName()));
								teams.remove(p.getName());
								teams.put(p.getName(), members);
							}else {
								p.sendMessage(not_in_your_team_other.replace("%player%", args[1]));
							}
						}else {
							p.sendMessage(not_team_owner);
						}
					}else if(args[0].equalsIgnoreCase("promote") || args[0].equalsIgnoreCase("setowner") || args[0].equalsIgnoreCase("transfer")) {
						if(isTeamOwner(p.getName()) == true) {
							ArrayList<String> members = teams.get(p.getName());
							if(members.contains(args[1])) {
								// After changeOwner, members is the same list object, now without
								// the promoted player and with the old owner added, so the loop
								// below reaches the old owner and the rest of the team.
								changeOwner(p.getName(), args[1], true);
								Bukkit.getPlayerExact(args[1]).sendMessage(was_promoted.replace("%player%", args[1]));
								for(String pl : members) {
									Bukkit.getPlayerExact(pl).sendMessage(was_promoted.replace("%player%", args[1]));
								}
								Configuration().playSound(members, "kicked", Bukkit.getPlayerExact(args[1]));
							}else {
								p.sendMessage(not_in_your_team_other.replace("%player%", args[1]));
							}
						}else {
							p.sendMessage(not_team_owner);
						}
					}else if(args[0].equalsIgnoreCase("accept")) {
						if(!p.hasPermission("Teaming.join") && !p.hasPermission("Teaming.*")) {
							p.sendMessage(no_permissions);
						}else {
							if(getTeam(p) == null) {
								if(requests.containsKey(p.getName()) && requests.get(p.getName()).contains(args[1])) {
									if(isTeamOwner(args[1])) {
										// The joiner is counted against max_size before being
										// added; see the example at max_size.
										if(teams.get(args[1]).size() < max_size) {
											// Accepting clears every pending invitation for the
											// player, not only the one accepted.
											requests.remove(p.getName());
											ArrayList<String> members = teams.get(args[1]);
											for(String pl : members) {
												Bukkit.getPlayerExact(pl).sendMessage(join_team_other.replace("%player%", p.getName()));
											}
											Bukkit.getPlayerExact(args[1]).sendMessage(join_team_other.replace("%player%", p.getName()));
											p.sendMessage(join_team);
											members.add(p.getName());
											teams.remove(args[1]);
											teams.put(args[1], members);
											Configuration().playSound(members, "join-team", Bukkit.getPlayerExact(args[1]));
										}else {
											p.sendMessage(team_full.replace("%max%", max_size + ""));
										}
									}
								}else {
									p.sendMessage(no_requests.replace("%player%", args[1]));
								}
							}else {
								p.sendMessage(alredy_in_team);
							}		
						}
					}else {
						p.sendMessage(help_message);
					}
				//Three arg
				}else if(args.length == 3) {
					if(args[0].equalsIgnoreCase("set") || args[0].equalsIgnoreCase("setting") || args[0].equalsIgnoreCase("config")) {
						if(!p.hasPermission("Teaming.config") && !p.hasPermission("Teaming.*")) {
							p.sendMessage(no_permissions);
						}else {
							// Only keys that already hold a readable string value can be changed,
							// and the new value is stored as the raw third argument.
							if(getConfig().getString(args[1]) != null) {
								String before = getConfig().getString(args[1]);
								getConfig().set(args[1], args[2]);
								Configuration().setSettings();
								// setSettings runs first so the new value is applied right away,
								// and the reply shows the old and new values.
								p.sendMessage(prefix + "§aYou have changed §e" + args[1] + "§a from §7" + before + "§a to §e" + args[2] + "§a.");
							}else {
								p.sendMessage(prefix + "§cThis is not a setting in the config.");
							}
						}
					}else {
						p.sendMessage(help_message);
					}
				//Help menu
				}else {
					p.sendMessage(help_message);
				}
			}else {
				sender.sendMessage(message_console);
			}
			return true;
		}
		return false;
	}

}

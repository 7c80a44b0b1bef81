package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Minecraft server: it loads one plug-in, keeps the worlds and the players who are
 * online, routes commands to the plug-in and fires events. Each line of its console is one act of the
 * host (see README.md); each thing the host would show is printed as a line to out.
 */
public class Server {
	public final PrintStream out;
	private final File folder;
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, World> worlds = new LinkedHashMap<String, World>();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	/** Each command by its name and by each alias, in lower case. */
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			out.println("[console] " + message);
		}
	};
	private JavaPlugin plugin;

	/** A server that runs in folder, with one world named "world". */
	public Server(PrintStream out, File folder) {
		this.out = out;
		this.folder = folder;
		world("world");
		Bukkit.setServer(this);
	}

	/** Starts the server in the current folder with the plug-in jar named, and reads acts from standard input. */
	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("usage: java -jar bukkit-stand-in.jar PLUGIN.jar");
			System.exit(2);
		}
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		Server server = new Server(System.out, new File("."));
		server.enable(new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, Server.class.getClassLoader()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			try {
				server.act(line);
			} catch (RuntimeException e) {
				System.out.println("error: " + (e instanceof IllegalArgumentException ? e.getMessage() : e.toString()));
			}
			if (line.trim().equals("stop"))
				return;
		}
		server.disable();
	}

	/** Loads the plug-in that the loader's plugin.yml names, makes its data folder plugins/NAME and enables it. */
	@SuppressWarnings("unchecked")
	public void enable(ClassLoader loader) throws Exception {
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
			Command command = new Command(entry.getKey());
			commands.put(entry.getKey().toLowerCase(), command);
			if (entry.getValue() != null && entry.getValue().get("aliases") != null)
				for (String alias : (List<String>) entry.getValue().get("aliases"))
					commands.put(alias.toLowerCase(), command);
		}
		File dataFolder = new File(folder, "plugins/" + description.getName());
		dataFolder.mkdirs();
		plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, dataFolder);
		plugin.onEnable();
	}

	public void disable() {
		plugin.onDisable();
	}

	/** Carries out one console line; a line it doesn't know, or a player who isn't online, throws IllegalArgumentException. */
	public void act(String line) {
		String[] words = line.trim().split(" +");
		if (line.trim().isEmpty())
			return;
		if (words.length > 1 && words[1].startsWith("/")) {
			String command = line.substring(line.indexOf('/') + 1);
			if (!dispatchCommand(words[0].equals("console") ? console : player(words[0]), command))
				throw new IllegalArgumentException("unknown command: " + command);
		} else if (words[0].equals("join") && words.length == 2)
			players.put(words[1], new Player(words[1], new Location(world("world"), 0, 64, 0)));
		else if (words[0].equals("op") && words.length == 2)
			player(words[1]).setOp(true);
		else if (words[0].equals("perm") && words.length == 3)
			player(words[1]).grant(words[2]);
		else if (words[0].equals("hit") && words.length == 3)
			damage(player(words[1]), player(words[2]));
		else if (words[0].equals("shoot") && words.length == 3)
			damage(new Arrow(player(words[1])), player(words[2]));
		else if (words[0].equals("click") && words.length == 3) {
			Player player = player(words[1]);
			Inventory inventory = player.getOpenInventory();
			if (inventory == null)
				throw new IllegalArgumentException(words[1] + " has no inventory open");
			pluginManager.callEvent(new InventoryClickEvent(player, inventory, inventory.getItem(Integer.parseInt(words[2]))));
		} else if (words[0].equals("tp") && words.length == 6)
			player(words[1]).teleport(new Location(world(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5])));
		else if (words[0].equals("stop") && words.length == 1)
			disable();
		else if (words[0].equals("quit") && words.length == 2) {
			pluginManager.callEvent(new PlayerQuitEvent(player(words[1])));
			players.remove(words[1]);
		} else
			throw new IllegalArgumentException("unknown line: " + line);
	}

	/** Fires the damage as the server does, then shows whether it went through. */
	public void damage(Entity damager, Player victim) {
		EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, victim, 1.0D);
		pluginManager.callEvent(event);
		out.println(event.isCancelled() ? "cancelled" : "damage " + event.getDamage());
	}

	private Player player(String name) {
		if (!players.containsKey(name))
			throw new IllegalArgumentException(name + " is not online");
		return players.get(name);
	}

	/** The world of that name, made when there is none. */
	private World world(String name) {
		if (!worlds.containsKey(name))
			worlds.put(name, new World(name));
		return worlds.get(name);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public List<World> getWorlds() {
		return new ArrayList<World>(worlds.values());
	}

	public Player getPlayerExact(String name) {
		return players.get(name);
	}

	public Collection<Player> getOnlinePlayers() {
		return Collections.unmodifiableCollection(players.values());
	}

	/** Runs the line's command, found by its first word, with the command's own name; false when no command has that name or alias. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		Command command = commands.get(words[0].toLowerCase());
		return command != null && plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
	}
}

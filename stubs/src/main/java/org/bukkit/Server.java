// Stand-in for the Bukkit server: loads one plugin, holds its world, players, events and tasks, and runs the console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final File root;
	private final World world = new World();
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ConsoleCommandSender consoleSender = new ConsoleCommandSender();
	private JavaPlugin plugin;
	private Map<String, Object> commands;

	/** The plugin's data goes to plugins/NAME/ under root. */
	public Server(File root) {
		this.root = root;
	}

	/** Reads plugin.yml through the loader, creates the main class and enables it. */
	@SuppressWarnings("unchecked")
	public JavaPlugin load(ClassLoader loader) throws Exception {
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		commands = (Map<String, Object>) description.get("commands");
		plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).newInstance();
		plugin.init(this, new File(root, "plugins/" + description.get("name")));
		// onLoad is never called here, where Bukkit calls it before enabling the plugin.
		plugin.onEnable();
		System.out.println("Enabled " + description.get("name") + " " + description.get("version"));
		return plugin;
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ConsoleCommandSender getConsoleSender() {
		return consoleSender;
	}

	/** Runs one console line: an action of the host, as the README lists them. */
	public void console(String line) {
		String[] words = line.trim().split("\\s+");
		Player player = words.length > 1 ? players.get(words[1]) : null;
		String action = words[0];
		if (action.equals("join")) {
			player = new Player(words[1], words.length > 2 && words[2].equals("op"), new Location(world, 0, 64, 0));
			players.put(words[1], player);
			System.out.println(words[1] + " joined as entity " + player.getEntityId());
			pluginManager.callEvent(new PlayerJoinEvent(player));
		} else if (action.equals("quit")) {
			pluginManager.callEvent(new PlayerQuitEvent(player));
			player.remove();
			players.remove(words[1]);
		} else if (action.equals("cmd")) {
			command(words[1].equals("console") ? consoleSender : player, words[2], Arrays.copyOfRange(words, 3, words.length));
		} else if (action.equals("perm")) {
			player.grant(words[2]);
		} else if (action.equals("hold")) {
			player.setItemInHand(item(words[2], words[3]));
		} else if (action.equals("sneak")) {
			player.setSneaking(words[2].equals("on"));
		} else if (action.equals("tp")) {
			player.teleport(location(words));
		} else if (action.equals("look")) {
			player.lookAt(location(words));
		} else if (action.equals("spawn")) {
			Location at = player.getLocation();
			Entity mob = world.spawnEntity(new Location(world, at.getX() + 1, at.getY(), at.getZ()), EntityType.PIG_ZOMBIE);
			System.out.println("Spawned pig zombie " + mob.getEntityId());
		} else if (action.equals("rightclick")) {
			pluginManager.callEvent(new PlayerInteractEntityEvent(player, world.getEntity(Integer.parseInt(words[2]))));
		} else if (action.equals("interact")) {
			pluginManager.callEvent(new PlayerInteractEvent(player));
		} else if (action.equals("hit")) {
			hit(world.getEntity(Integer.parseInt(words[1])), (LivingEntity) world.getEntity(Integer.parseInt(words[2])),
					Integer.parseInt(words[3]));
		} else if (action.equals("slot")) {
			// The slot is set whatever listeners do with the click event, where in Bukkit a
			// cancelled click leaves the inventory unchanged.
			pluginManager.callEvent(new InventoryClickEvent());
			player.getOpenInventory().setItem(Integer.parseInt(words[2]), item(words[3], words[4]));
		} else if (action.equals("close")) {
			pluginManager.callEvent(new InventoryCloseEvent(player, player.getOpenInventory()));
			player.openInventory(null);
		} else if (action.equals("exp")) {
			player.giveExp(pluginManager.callEvent(new PlayerExpChangeEvent(player, Integer.parseInt(words[2]))).getAmount());
		} else if (action.equals("tick")) {
			for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
				scheduler.tick();
			}
		} else if (action.equals("show")) {
			for (Entity entity : world.getEntities()) {
				System.out.println(entity);
			}
		} else {
			System.out.println("Unknown action: " + action);
		}
	}

	/** A command that plugin.yml names goes to the plugin, which returns false for its usage; any other is unknown. */
	@SuppressWarnings("unchecked")
	private void command(CommandSender sender, String label, String[] args) {
		for (String name : commands.keySet()) {
			if (name.equalsIgnoreCase(label)) {
				if (!plugin.onCommand(sender, new Command(name), label, args)) {
					// The usage is sent as written, while Bukkit first replaces <command> in it
					// with the label used.
					sender.sendMessage((String) ((Map<String, Object>) commands.get(name)).get("usage"));
				}
				return;
			}
		}
		sender.sendMessage("Unknown command");
	}

	private ItemStack item(String typeId, String amount) {
		return amount.equals("0") ? null : new ItemStack(Integer.parseInt(typeId), Integer.parseInt(amount), (short) 0);
	}

	private Location location(String[] words) {
		return new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
	}

	/** Damage that is not cancelled lowers health; at 0 a mob dies and is removed, a player is healed again. */
	private void hit(Entity damager, LivingEntity target, int damage) {
		// The console's damage is applied as given, where Bukkit applies the damage left in the
		// event after its listeners.
		if (pluginManager.callEvent(new EntityDamageByEntityEvent(damager, target)).isCancelled()) {
			System.out.println("The hit was cancelled");
			return;
		}
		target.setHealth(Math.max(0, target.getHealth() - damage));
		if (target.getHealth() == 0) {
			List<ItemStack> drops = new ArrayList<ItemStack>(pluginManager.callEvent(new EntityDeathEvent(target)).getDrops());
			drops.removeAll(Collections.singleton(null));
			// The drops are only printed, not put into the world as Bukkit does.
			System.out.println(target.getEntityId() + " died, dropping " + drops);
			if (target instanceof Player) {
				target.setHealth(20);
			} else {
				target.remove();
			}
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.out.println("Usage: java -jar server.jar PLUGIN.jar");
			return;
		}
		Server server = new Server(new File("."));
		server.load(new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, Server.class.getClassLoader()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			if (!line.trim().isEmpty()) {
				System.out.println("> " + line.trim());
				try {
					server.console(line);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

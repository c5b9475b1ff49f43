/*
 * Base class for the plugin tests. Its helpers turn console lines into test steps and find pets by
 * the ids the plugin keeps in its configuration.
 */
package com.rb2750.Pets;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.bukkit.Server;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Player;
import org.junit.Before;

/** Loads the plugin as the server does, each test in a fresh folder under target/, with alice, an operator, online. */
public abstract class ServerTest {
	Server server;
	Main plugin;
	Player alice;

	@Before
	public void start() throws Exception {
		// createTempDirectory gives each test its own folder, so a configuration saved in one test
		// is never read by another.
		server = new Server(Files.createTempDirectory(Paths.get("target"), "server").toFile());
		plugin = (Main) server.load(getClass().getClassLoader());
		alice = join("alice op");
	}

	Player join(String line) {
		server.console("join " + line);
		// The first word is the player's name, and a trailing op only makes the join an operator.
		return server.getPlayer(line.split(" ")[0]);
	}

	void run(String... lines) {
		for (String line : lines) {
			server.console(line);
		}
	}

	void assertTold(Player player, String message) {
		assertTrue(player.getName() + " was told " + player.messages, player.messages.contains(message));
	}

	PigZombie pet(Player owner, String name) {
		// A name with no saved id reads as 0, which no entity has, since ids start at 1, so the
		// result is null.
		return (PigZombie) owner.getWorld().getEntity(plugin.getConfig().getInt("Players." + owner.getName() + ".Pet." + name));
	}

	/** alice buys a pet with the default price in hand. */
	PigZombie buy(String name) {
		run("hold alice 266 4", "cmd alice pet create " + name);
		// The lookup uses the lower-cased name, so Rex is found under rex.
		return pet(alice, name.toLowerCase());
	}
}

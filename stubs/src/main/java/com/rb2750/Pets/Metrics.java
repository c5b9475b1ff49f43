// Stand-in for the Metrics stats client: its service can't be reached from here, so it sends nothing.
package com.rb2750.Pets;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
	public Metrics(JavaPlugin plugin) throws IOException {
	}

	/** Starts nothing; false says that no stats are sent. */
	public boolean start() {
		return false;
	}
}

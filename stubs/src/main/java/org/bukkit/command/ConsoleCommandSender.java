// Stand-in for the Bukkit server: the console as the sender of a command, allowed everything.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

public class ConsoleCommandSender implements CommandSender {
	public final List<String> messages = new ArrayList<String>();

	/**
	 * Colours are stripped, and each message is kept in messages, which Bukkit's console does not
	 * do.
	 */
	public void sendMessage(String message) {
		message = ChatColor.stripColor(message);
		messages.add(message);
		System.out.println("[console] " + message);
	}

	public boolean hasPermission(String node) {
		return true;
	}

	public String getName() {
		return "CONSOLE";
	}
}

// Stand-in for the Bukkit server: the static entry point, with only what Pets calls.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public final class Bukkit {
	/**
	 * The owner is ignored here, while in Bukkit it becomes the inventory's holder.
	 */
	public static Inventory createInventory(Player owner, int size, String title) {
		return new Inventory(size, title);
	}
}

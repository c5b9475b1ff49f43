// Stand-in for the Bukkit server: a player uses an item or clicks a block.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * No action, item or clicked block, unlike Bukkit's event.
 */
public class PlayerInteractEvent extends PlayerEvent {
	public PlayerInteractEvent(Player player) {
		super(player);
	}
}

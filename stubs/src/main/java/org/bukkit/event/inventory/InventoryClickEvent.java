// Stand-in for the Bukkit server: a player clicks a slot of the inventory they have open.
package org.bukkit.event.inventory;

/**
 * No slot, item or cancel state, unlike Bukkit's event.
 */
public class InventoryClickEvent {
}

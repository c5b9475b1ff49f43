// Stand-in for the Bukkit server: numbered slots of items under a title.
package org.bukkit.inventory;

import org.bukkit.ChatColor;

public class Inventory {
	private final ItemStack[] items;
	private final String title;

	public Inventory(int size, String title) {
		this.items = new ItemStack[size];
		this.title = title;
	}

	public int getSize() {
		return items.length;
	}

	public String getTitle() {
		return title;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item;
	}

	/** Joins a stack of the same type, or fills the first empty slot. */
	public void addItem(ItemStack item) {
		// No stack size limit and nothing is returned when every slot is full; Bukkit caps stacks
		// at the maximum size and returns the leftovers.
		for (ItemStack held : items) {
			if (held != null && held.getTypeId() == item.getTypeId() && held.getDurability() == item.getDurability()) {
				held.setAmount(held.getAmount() + item.getAmount());
				return;
			}
		}
		for (int i = 0; i < items.length; i++) {
			if (items[i] == null) {
				items[i] = item;
				return;
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder("'" + ChatColor.stripColor(title) + "'");
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) {
				text.append(" ").append(i).append("=").append(items[i]);
			}
		}
		return text.toString();
	}
}

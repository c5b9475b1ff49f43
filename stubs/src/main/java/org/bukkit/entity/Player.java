// Stand-in for the Bukkit server: a player, with permissions, a 36-slot inventory whose slot 0 is the hand, and experience.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Player extends LivingEntity implements CommandSender {
	private final String name;
	private final boolean op;
	private final Set<String> permissions = new HashSet<String>();
	private final Inventory inventory = new Inventory(36, "Inventory");
	private Inventory openInventory;
	private Location lookingAt;
	private boolean sneaking;
	private int level, totalExperience;
	private float exp;
	public final List<String> messages = new ArrayList<String>();

	public Player(String name, boolean op, Location location) {
		super(location);
		this.name = name;
		this.op = op;
		this.lookingAt = location;
	}

	public String getName() {
		return name;
	}

	/** What a player is told is printed without its colour codes. */
	public void sendMessage(String message) {
		message = ChatColor.stripColor(message);
		messages.add(message);
		System.out.println("[" + name + "] " + message);
	}

	public boolean isOp() {
		return op;
	}

	public void grant(String node) {
		permissions.add(node.toLowerCase());
	}

	/** A node nobody granted belongs to operators. */
	public boolean hasPermission(String node) {
		return op || permissions.contains(node.toLowerCase());
	}

	public Inventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		// Always slot 0 here; Bukkit reads the selected hotbar slot.
		ItemStack item = inventory.getItem(0);
		return item == null ? new ItemStack(Material.AIR, 0) : item;
	}

	public void setItemInHand(ItemStack item) {
		inventory.setItem(0, item);
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public float getExp() {
		return exp;
	}

	public void setExp(float exp) {
		this.exp = exp;
	}

	public int getTotalExperience() {
		return totalExperience;
	}

	/** Adds to the total and fills the exp bar, 17 points a level as at the lowest levels. */
	public void giveExp(int amount) {
		totalExperience += amount;
		exp += amount / 17f;
		while (amount > 0 && exp >= 1) {
			exp--;
			level++;
		}
	}

	public boolean isSneaking() {
		return sneaking;
	}

	public void setSneaking(boolean sneaking) {
		this.sneaking = sneaking;
	}

	public void lookAt(Location location) {
		lookingAt = location;
	}

	/**
	 * Both arguments are ignored and the block set by lookAt comes back; Bukkit traces the line of
	 * sight up to maxDistance, passing through the transparent ids.
	 */
	public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
		return new Block(lookingAt);
	}

	/**
	 * Null until an inventory is opened; Bukkit always gives a view, the player's own when nothing
	 * else is open.
	 */
	public Inventory getOpenInventory() {
		return openInventory;
	}

	public void openInventory(Inventory inventory) {
		openInventory = inventory;
		if (inventory != null) {
			System.out.println("[" + name + "] opens " + inventory);
		}
	}

	@Override
	public String toString() {
		return "Player " + name + " " + getEntityId() + " at " + getLocation() + " health " + getHealth() + " hand "
				+ inventory.getItem(0) + " level " + level + " exp " + exp + " experience " + totalExperience
				+ " open " + openInventory;
	}
}

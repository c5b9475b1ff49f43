// Stand-in for the Bukkit server: a stack of items, kept by numeric type id so any saved id comes back.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * equals and hashCode are not overridden, so stacks compare by identity here; Bukkit compares
 * type, amount, durability and meta.
 */
public class ItemStack {
	private final int typeId;
	private int amount;
	private final short durability;
	private String displayName;
	private final Map<Enchantment, Integer> enchantments = new HashMap<Enchantment, Integer>();

	public ItemStack(int typeId, int amount, short durability) {
		this.typeId = typeId;
		this.amount = amount;
		this.durability = durability;
	}

	public ItemStack(Material type, int amount) {
		this(type.getId(), amount, (short) 0);
	}

	public Material getType() {
		return Material.getMaterial(typeId);
	}

	public int getTypeId() {
		return typeId;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	public Map<Enchantment, Integer> getEnchantments() {
		return new HashMap<Enchantment, Integer>(enchantments);
	}

	public void addUnsafeEnchantment(Enchantment enchantment, int level) {
		enchantments.put(enchantment, level);
	}

	/** A copy: changes show only once set back. */
	public ItemMeta getItemMeta() {
		ItemMeta meta = new ItemMeta();
		meta.setDisplayName(displayName);
		return meta;
	}

	public boolean setItemMeta(ItemMeta meta) {
		displayName = meta.getDisplayName();
		return true;
	}

	@Override
	public String toString() {
		Material type = getType();
		return (type == null ? "#" + typeId : type.name()) + ":" + durability + " x" + amount
				+ (displayName == null ? "" : " '" + displayName + "'") + (enchantments.isEmpty() ? "" : " " + enchantments);
	}
}

// Stand-in for the Bukkit server: what a living entity wears and holds.
package org.bukkit.inventory;

/**
 * Holds no drop chances, which Bukkit's equipment also keeps.
 */
public class EntityEquipment {
	private ItemStack helmet, chestplate, leggings, boots, itemInHand;

	public ItemStack getHelmet() {
		return helmet;
	}

	public void setHelmet(ItemStack helmet) {
		this.helmet = helmet;
	}

	public ItemStack getChestplate() {
		return chestplate;
	}

	public void setChestplate(ItemStack chestplate) {
		this.chestplate = chestplate;
	}

	public ItemStack getLeggings() {
		return leggings;
	}

	public void setLeggings(ItemStack leggings) {
		this.leggings = leggings;
	}

	public ItemStack getBoots() {
		return boots;
	}

	public void setBoots(ItemStack boots) {
		this.boots = boots;
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public void setItemInHand(ItemStack itemInHand) {
		this.itemInHand = itemInHand;
	}

	@Override
	public String toString() {
		return "[helmet " + helmet + ", chestplate " + chestplate + ", leggings " + leggings + ", boots " + boots
				+ ", hand " + itemInHand + "]";
	}
}

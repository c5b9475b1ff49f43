// Stand-in for the Bukkit server: a living entity dies and leaves its drops.
package org.bukkit.event.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

public class EntityDeathEvent {
	private final LivingEntity entity;
	/**
	 * Starts empty; Bukkit fills it with the dead entity's drops.
	 */
	private final List<ItemStack> drops = new ArrayList<ItemStack>();

	public EntityDeathEvent(LivingEntity entity) {
		this.entity = entity;
	}

	public LivingEntity getEntity() {
		return entity;
	}

	public List<ItemStack> getDrops() {
		return drops;
	}
}

// Stand-in for the Bukkit server: an entity with health, equipment and potion effects.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;

public class LivingEntity extends Entity {
	private int health = 20;
	private final EntityEquipment equipment = new EntityEquipment();
	private final List<PotionEffect> effects = new ArrayList<PotionEffect>();

	public LivingEntity(Location location) {
		super(location);
	}

	public int getHealth() {
		return health;
	}

	/**
	 * No range check; Bukkit throws for health below 0 or above the maximum.
	 */
	public void setHealth(int health) {
		this.health = health;
	}

	public EntityEquipment getEquipment() {
		return equipment;
	}

	public boolean addPotionEffect(PotionEffect effect) {
		return effects.add(effect);
	}

	public List<PotionEffect> getActivePotionEffects() {
		return effects;
	}
}

// Stand-in for the Bukkit server: a pig zombie, the mob that Pets makes into pets.
package org.bukkit.entity;

import org.bukkit.Location;

/**
 * Holds a pig zombie's target and flags as plain fields that nothing acts on, unlike Bukkit, where
 * the server's mob behaviour uses them.
 */
public class PigZombie extends LivingEntity {
	private LivingEntity target;
	private boolean angry, baby, canPickupItems, removeWhenFarAway = true;

	public PigZombie(Location location) {
		super(location);
	}

	public LivingEntity getTarget() {
		return target;
	}

	public void setTarget(LivingEntity target) {
		this.target = target;
	}

	public void setAngry(boolean angry) {
		this.angry = angry;
	}

	public boolean isBaby() {
		return baby;
	}

	public void setBaby(boolean baby) {
		this.baby = baby;
	}

	public void setCanPickupItems(boolean canPickupItems) {
		this.canPickupItems = canPickupItems;
	}

	public void setRemoveWhenFarAway(boolean removeWhenFarAway) {
		this.removeWhenFarAway = removeWhenFarAway;
	}

	@Override
	public String toString() {
		return "PigZombie " + getEntityId() + " at " + getLocation() + " health " + getHealth() + " target "
				+ (target == null ? "none" : target.getEntityId()) + " angry " + angry + " baby " + baby
				+ " canPickupItems " + canPickupItems + " removeWhenFarAway " + removeWhenFarAway + " passenger "
				+ (getPassenger() == null ? "none" : getPassenger().getEntityId()) + " equipment " + getEquipment()
				+ " effects " + getActivePotionEffects();
	}
}

// Stand-in for the Bukkit server: the kinds of potion effect Pets gives.
package org.bukkit.potion;

/**
 * An enum with one value; Bukkit's is a class holding many types.
 */
public enum PotionEffectType {
	REGENERATION
}

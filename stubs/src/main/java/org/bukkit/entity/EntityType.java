// Stand-in for the Bukkit server: the kinds of entity Pets spawns.
package org.bukkit.entity;

/**
 * Only one kind here; Bukkit's enum lists every entity kind.
 */
public enum EntityType {
	PIG_ZOMBIE
}

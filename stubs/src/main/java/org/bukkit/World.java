// Stand-in for the Bukkit server: the one world, holding every entity.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.PigZombie;

public class World {
	public final List<Entity> entities = new ArrayList<Entity>();
	public int nextId = 1;

	public List<Entity> getEntities() {
		return new ArrayList<Entity>(entities);
	}

	public Entity getEntity(int id) {
		for (Entity entity : entities) {
			if (entity.getEntityId() == id) {
				return entity;
			}
		}
		return null;
	}

	/** Only pig zombies are spawned, the one type Pets asks for. */
	public Entity spawnEntity(Location location, EntityType type) {
		return new PigZombie(location);
	}
}

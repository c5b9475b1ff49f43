// Stand-in for the Bukkit server: anything in the world, with an id, a place and a passenger.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
	private final World world;
	private final int id;
	private Location location;
	private Entity passenger;

	public Entity(Location location) {
		this.world = location.getWorld();
		this.location = location;
		this.id = world.nextId++;
		world.entities.add(this);
	}

	public int getEntityId() {
		return id;
	}

	public World getWorld() {
		return world;
	}

	/**
	 * Returns the stored Location itself, where Bukkit returns a new copy each call, so
	 * teleport(Entity) leaves both entities sharing one object.
	 */
	public Location getLocation() {
		return location;
	}

	/** A passenger is carried along. */
	public boolean teleport(Location to) {
		location = to;
		if (passenger != null) {
			passenger.teleport(to);
		}
		return true;
	}

	public boolean teleport(Entity to) {
		return teleport(to.getLocation());
	}

	public void remove() {
		world.entities.remove(this);
	}

	public Entity getPassenger() {
		return passenger;
	}

	public boolean setPassenger(Entity passenger) {
		this.passenger = passenger;
		return true;
	}

	/** Every other entity in the box reaching x, y and z blocks out from this one. */
	public List<Entity> getNearbyEntities(double x, double y, double z) {
		List<Entity> result = new ArrayList<Entity>();
		for (Entity other : world.entities) {
			Location at = other.location;
			if (other != this && Math.abs(at.getX() - location.getX()) <= x
					&& Math.abs(at.getY() - location.getY()) <= y && Math.abs(at.getZ() - location.getZ()) <= z) {
				result.add(other);
			}
		}
		return result;
	}
}

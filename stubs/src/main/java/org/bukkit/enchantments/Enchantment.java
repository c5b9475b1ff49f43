// Stand-in for the Bukkit server: an enchantment, known by its numeric id.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

public class Enchantment {
	private static final Map<Integer, Enchantment> byId = new HashMap<Integer, Enchantment>();
	private final int id;

	private Enchantment(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/** Every id names one enchantment, so a saved id always comes back. */
	public static Enchantment getById(int id) {
		// Bukkit instead gives null for an id with no registered enchantment.
		if (!byId.containsKey(id)) {
			byId.put(id, new Enchantment(id));
		}
		return byId.get(id);
	}

	@Override
	public String toString() {
		return "#" + id;
	}
}

// Stand-in for the Bukkit server: delayed and repeating tasks, run on the main thread as ticks pass.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private static class Task {
		final Runnable runnable;
		long due;
		final long period;

		Task(Runnable runnable, long due, long period) {
			this.runnable = runnable;
			this.due = due;
			this.period = period;
		}
	}

	private final Map<Integer, Task> tasks = new TreeMap<Integer, Task>();
	private long tick;
	private int nextId = 1;

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		return scheduleSyncRepeatingTask(plugin, task, delay, 0);
	}

	/** A period of 0 runs the task once. */
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		// Bukkit's scheduler treats a period of 0 as 1 and repeats the task every tick.
		tasks.put(nextId, new Task(task, tick + Math.max(delay, 1), period));
		return nextId++;
	}

	public void cancelTask(int id) {
		tasks.remove(id);
	}

	/** One tick: every task that is due runs; a task that throws is reported and the server goes on. */
	public void tick() {
		tick++;
		for (Integer id : new ArrayList<Integer>(tasks.keySet())) {
			Task task = tasks.get(id);
			if (task == null || task.due > tick) {
				continue;
			}
			try {
				task.runnable.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			if (task.period > 0) {
				task.due += task.period;
			} else {
				tasks.remove(id);
			}
		}
	}
}

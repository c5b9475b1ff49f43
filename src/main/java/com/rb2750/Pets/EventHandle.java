/*
 * Keeps each player's pig zombie pets in step with the plugin config, where every pet is keyed by
 * its current entity id. On join the listener respawns one pig zombie per stored name and, a tick
 * later, moves every id-keyed entry to the new ids; on quit it removes the player's pets from
 * their world. Right-clicking a pet heals it, toggles baby size, swaps equipment, mounts it, or
 * opens an 18-slot inventory built from a saved string, and closing that inventory writes the
 * string back and dresses the pet from slots 0 to 4. Damage handlers stop pet and owner hurting
 * each other, turn the owner's hit into a sit/follow toggle, and send pets after whatever hurts or
 * is clicked by the owner. State shared with Main: invOpen and openInventory per player,
 * petSitting, petInv and Id2Name per entity id.
 */
package com.rb2750.Pets;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Every handler reads and writes pet data through the plugin's config, so a key's layout must
 * match wherever else it is built.
 */
public class EventHandle implements Listener {

	// Save plugin
	Main plugin;

	// Constructor
	public EventHandle(Main plugin) {
		this.plugin = plugin;
	}

	// Permission
	public Boolean hasPermission(String perm, Player player, Boolean showMsg) {
		// Nodes are prefixed with "Pets.", so hasPermission("equip.sword", p, false) checks
		// "Pets.equip.sword".
		if (player.hasPermission("Pets." + perm)) {
			return true;
		}
		// The equip checks pass false, so failing both the specific node and "equip.*" stays
		// silent, while ride and openInv report the refusal.
		if (showMsg) {
			player.sendMessage(ChatColor.DARK_RED
					+ "You don't have permission!");
		}
		return false;
	}

	// Loads pet on join
	@EventHandler
	public void playerJoin(final PlayerJoinEvent event) {
		// Both lists are read once here, before the pets are respawned, and both scheduled tasks
		// below share these same lists.
		final List<Integer> ids = plugin.getConfig().getIntegerList(
				"Players." + event.getPlayer().getName() + ".Pets.Ids");
		final List<String> names = plugin.getConfig().getStringList(
				"Players." + event.getPlayer().getName() + ".Pets.Names");
		final List<Integer> newIds = new ArrayList<Integer>();
		final List<Entity> spawned = new ArrayList<Entity>();
		// Runs one tick after the join and spawns one pig zombie per stored name at the player's
		// location, recording each in spawned for the second task.
		plugin.getServer().getScheduler()
				.scheduleSyncDelayedTask(plugin, new Runnable() {
					public void run() {
						EntityType spawn = EntityType.PIG_ZOMBIE;
						if (names.size() > 0) {
							for (int i = 0; i < names.size(); i++) {
								spawned.add(event.getPlayer()
										.getWorld()
										.spawnEntity(
												event.getPlayer().getLocation(),
												spawn));
							}
						}
					}
				}, 1);
		// Scheduled for two ticks after the join, so it runs after the spawn task and the new
		// entities already exist when the nearby search is made.
		plugin.getServer()
				.getScheduler()
				.scheduleSyncDelayedTask(plugin, new Runnable() {
					public void run() {
						if (names.size() > 0) {
							// Only the pig zombies spawned above count, those within 7 blocks, in the
							// order the server returns them, and each one's id ends up in the stored
							// id list.
							List<Entity> mobs = event.getPlayer()
									.getNearbyEntities(7, 7, 7);
							for (Entity mob : mobs) {
								if (spawned.contains(mob)) {
									newIds.add(mob.getEntityId());
								}
							}
							if (newIds.size() > 0) {
								// Entity ids change whenever a pet is respawned, so every config
								// entry keyed by an old id is moved to the new id. Pairing is by
								// position: name i, old id ids.get(i) and new id newIds.get(i) are
								// taken to be the same pet. With ids [10, 11] and new ids [42,
								// 43], PetInventory.10 moves to PetInventory.42 and PetID.11 and
								// Pet.Owner.11 move to PetID.43 and Pet.Owner.43.
								for (int i = 0; i < newIds.size(); i++) {
									// When there are more found pets than names, the extra pets
									// keep only their PetID and owner entries; the Pet.<name> and
									// inventory entries are skipped.
									if (names.size() > i) {
										// Pet.<name> always points at the pet's current entity id.
										plugin.getConfig()
												.set("Players."
														+ event.getPlayer()
																.getName()
														+ ".Pet." + names.get(i),
														newIds.get(i));
										String inventory = plugin
												.getConfig()
												.getString(
														"Players."
																+ event.getPlayer()
																		.getName()
																+ ".PetInventory."
																+ ids.get(i));
										plugin.getConfig()
												.set("Players."
														+ event.getPlayer()
																.getName()
														+ ".PetInventory."
														+ newIds.get(i),
														inventory);
										// The old inventory key is cleared after its value is
										// copied, so only the new id holds it.
										plugin.getConfig()
												.set("Players."
														+ event.getPlayer()
																.getName()
														+ ".PetInventory."
														+ ids.get(i), null);
									}
									// PetID.<id> holds the pet's name and is moved the same way as
									// the inventory.
									plugin.getConfig().set(
											"Players."
													+ event.getPlayer()
															.getName()
													+ ".PetID." + newIds.get(i),

											plugin.getConfig().getString(

													"Players."

															+ event

															.getPlayer()

															.getName()

															+ ".PetID."
															+ ids.get(i)));

									plugin.getConfig().set(

											"Players."

													+ event.getPlayer()

															.getName()

													+ ".PetID." + ids.get(i),

											null);
									// The old owner entry is cleared before the new one is
									// written; if an id happened to repeat, the second set puts it
									// back.
									plugin.getConfig().set("Pet.Owner." + ids.get(i), null);
									plugin.getConfig().set("Pet.Owner." + newIds.get(i),
											event.getPlayer().getName());
								}
								// The id list is replaced by the ids found, so a stored pet that
								// was not found within 7 blocks drops out of the list.
								plugin.getConfig()
										.set("Players."
												+ event.getPlayer().getName()
												+ ".Pets.Ids", newIds);

								// Nothing is saved when no respawned pet was found nearby.
								plugin.saveConfig();
							}
						}
					}
				}, 2);

	}

	@EventHandler
	public void playerQuit(PlayerQuitEvent event) {
		// Only the player's current world is scanned, so pets in any other world are left in
		// place.
		List<Entity> mobs = event.getPlayer().getWorld().getEntities();
		List<Integer> ids = plugin
				.getConfig()
				.getIntegerList(
						"Players." + event.getPlayer().getName() + ".Pets.Ids");
		for (Entity mob : mobs) {
			if (mob instanceof PigZombie) {
				if (ids.contains(mob.getEntityId())) {
					// The pet's name is kept in Id2Name under its entity id before the entity goes
					// away.
					plugin.Id2Name.put(
							mob.getEntityId(),
							plugin.getConfig().getString(
									"Players." + event.getPlayer().getName()
											+ ".PetID." + mob.getEntityId()));
					// Removing the pet here means the next join spawns it fresh, which is why ids
					// must be re-keyed then.
					mob.remove();
				}
			}
		}
	}

	@EventHandler
	public void entityDeath(EntityDeathEvent event) {
		// Applies to every pig zombie, pet or not: its four armour pieces and held item are added
		// to its drops.
		if (event.getEntity() instanceof PigZombie) {
			PigZombie zombie = (PigZombie) event.getEntity();
			event.getDrops().add(zombie.getEquipment().getHelmet());
			event.getDrops().add(zombie.getEquipment().getChestplate());
			event.getDrops().add(zombie.getEquipment().getLeggings());
			event.getDrops().add(zombie.getEquipment().getBoots());
			event.getDrops().add(zombie.getEquipment().getItemInHand());
		}
	}

	/**
	 * Changes the given item in place and returns that same item.
	 */
	public static ItemStack setName(ItemStack item, String name) {
		// The meta must be set back on the item, as changes to the meta alone do not reach the
		// item.
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		item.setItemMeta(meta);
		return item;
	}

	/**
	 * The pet's item in an equipment slot, or the saved one where the slot is empty (null or air).
	 */
	static ItemStack worn(ItemStack gear, ItemStack saved) {
		// For example, an air helmet slot with a saved helmet gives the saved one, while any real
		// worn item wins over the saved one.
		return gear == null || gear.getType() == Material.AIR ? saved : gear;
	}

	@EventHandler
	public void Interact(PlayerInteractEvent event) {
		// Nothing happens while pets are disabled.
		if (plugin.isPetsEnabled) {
		final Player player = event.getPlayer();
		final List<Entity> mobs = player.getWorld().getEntities();
		List<Integer> ids = plugin.getConfig().getIntegerList(
				"Players." + player.getName() + ".Pets.Ids");
		for (Entity mob : mobs) {
			if (ids.contains(mob.getEntityId())) {
				// Only a pet with a passenger, that is one being ridden, moves: it teleports to
				// the block the player is looking at, up to 20 blocks away, which is how a rider
				// steers it.
				if (mob.getPassenger() != null) {
					mob.teleport(player.getTargetBlock(null, 20).getLocation());
				}
			}
		}
		}
	}

	int loop = 0;

	@EventHandler
	public void invClick(InventoryClickEvent event) {
	}

	@EventHandler
	public void invClose(InventoryCloseEvent event) {
		// The save below only runs when onPlayerInteract has marked this player as having a pet
		// inventory open.
		Player player = (Player) event.getPlayer();
		List<Entity> mobs = event.getPlayer().getWorld().getEntities();
		Inventory inv = event.getInventory();
		if (plugin.invOpen.get(player) != null) {
			if (plugin.invOpen.get(player)) {
				// The flag is cleared first, so closing any later inventory does not overwrite the
				// pet's saved items.
				plugin.invOpen.put(player, false);
				for (Entity mob : mobs) {
					if (mob instanceof PigZombie) {
						// openInventory holds the entity id of the pet whose inventory was opened.
						if (mob.getEntityId() == plugin.openInventory
								.get(player)) {
							// Items are joined with commas and empty slots are skipped; two items
							// give a string like "0~1:0;1,4~2:5;3;16=2".
							String inventory = "";
							for (int i = 0; i < inv.getSize(); i++) {
								if (inv.getItem(i) != null) {
									// A comma goes before every item except the first.
									if (inventory != "") {
										inventory += ",";
									}
									// Each item is stored as slot~typeId:durability;amount,
									// followed by ;id=level for each enchantment
									inventory += i
											+ "~"
											+ inv.getItem(i).getTypeId()
											+ ":"
											+ inv.getItem(i).getDurability()
											+ ";" + inv.getItem(i).getAmount();
									for (Map.Entry<Enchantment, Integer> enchantment : inv
											.getItem(i).getEnchantments().entrySet()) {
										inventory += ";" + enchantment.getKey().getId()
												+ "=" + enchantment.getValue();
									}

								}
							}
							// Stored under PetInventory.<id>, the same key onPlayerInteract reads
							// when the inventory is next opened.
							plugin.getConfig().set(
									"Players." + event.getPlayer().getName()
											+ ".PetInventory."
											+ plugin.openInventory
													.get(player),
									inventory);
							plugin.saveConfig();

							PigZombie zombie = (PigZombie) mob;
							if (zombie != null) {
								// Slots 0 to 4 map to helmet, chestplate, leggings, boots and held
								// item, the same layout used when the inventory is filled;
								// whatever lies in those slots is put on the pet.
								zombie.getEquipment().setHelmet(inv.getItem(0));
								zombie.getEquipment().setChestplate(
										inv.getItem(1));
								zombie.getEquipment().setLeggings(
										inv.getItem(2));
								zombie.getEquipment().setBoots(inv.getItem(3));
								zombie.getEquipment().setItemInHand(
										inv.getItem(4));
							}
						}
					}
				}
			}
		}
	}

	@EventHandler
	public void onEntityDeath(EntityDeathEvent event) {
		// The owner is found through Pet.Owner.<id>; the cleanup only runs when that owner is
		// online, as getPlayer gives null otherwise.
		if (event.getEntity() instanceof PigZombie) {
			final Player player;
			if (plugin.getConfig().getString(
					"Pet.Owner." + event.getEntity().getEntityId()) != null) {
				player = plugin.getServer().getPlayer(
						plugin.getConfig().getString(
								"Pet.Owner." + event.getEntity().getEntityId()));
			} else {
				player = null;
			}
			if (player != null) {
				String name = plugin.getConfig().getString(
						"Players." + player.getName() + ".PetID."
								+ event.getEntity().getEntityId());

				// Only a pig zombie with a stored name for this owner counts as a pet here.
				if (name != "" && name != null) {
					List<String> names = plugin.getConfig().getStringList(
							"Players." + player.getName() + ".Pets.Names");
					List<Integer> ids = plugin.getConfig().getIntegerList(
							"Players." + player.getName() + ".Pets.Ids");
					player.sendMessage(ChatColor.DARK_RED + "Your pet is dead!");
					// The cast makes this remove(Object), so the id value is removed rather than
					// the entry at that index.
					ids.remove((Integer) event.getEntity().getEntityId());
					// Only the first matching name is removed.
					names.remove(name);
					plugin.getConfig().set(
							"Players." + player.getName() + ".Pet." + name,
							null);
					// hasPet becomes false once the last name is gone.
					plugin.getConfig().set(
							"Players." + player.getName() + ".hasPet", !names.isEmpty());
					plugin.getConfig().set(
							"Players." + player.getName() + ".Pets.Ids", ids);
					plugin.getConfig().set(
							"Players." + player.getName() + ".Pets.Names",
							names);
					plugin.getConfig().set(
							"Players." + player.getName() + ".PetID."
									+ event.getEntity().getEntityId(), null);

					plugin.getConfig().set(
							"Pet.Owner." + event.getEntity().getEntityId(),
							null);
					plugin.saveConfig();
				}
			}
		}
	}

	@EventHandler
	public void onAttack(EntityDamageByEntityEvent event) {
		// A pet hitting its own owner does no damage.
		if (event.getEntity() instanceof Player) {
			if (event.getDamager() instanceof PigZombie) {
				Player player = (Player) event.getEntity();
				List<Integer> ids = plugin.getConfig().getIntegerList(
						"Players." + player.getName() + ".Pets.Ids");
				if (ids.contains(event.getDamager().getEntityId())) {
					event.setCancelled(true);
				}
			}
		}
		// The owner hitting their own pet does no damage and toggles whether it follows instead.
		if (event.getEntity() instanceof PigZombie) {
			if (event.getDamager() instanceof Player) {
				PigZombie zombie = (PigZombie) event.getEntity();
				Player player = (Player) event.getDamager();
				List<Integer> ids = plugin.getConfig().getIntegerList(
						"Players." + player.getName() + ".Pets.Ids");
				if (ids.contains(event.getEntity().getEntityId())) {
					// A pet never toggled has no entry and is treated as following, so the first
					// hit makes it sit.
					if (plugin.petSitting.get(event.getEntity().getEntityId()) != null) {
						if (!plugin.petSitting.get(event.getEntity()
								.getEntityId())) {
							plugin.petSitting.put(event.getEntity()
									.getEntityId(), true);
							zombie.setTarget(null);
							zombie.setAngry(false);
							player.sendMessage(ChatColor.GOLD
									+ "Your pet is no longer following you!");
						} else {
							plugin.petSitting.put(event.getEntity()
									.getEntityId(), false);
							zombie.setTarget(player);
							player.sendMessage(ChatColor.GOLD
									+ "Your pet is now following you!");
						}
					} else {
						plugin.petSitting.put(event.getEntity().getEntityId(),
								true);
						zombie.setTarget(null);
						zombie.setAngry(false);
						player.sendMessage(ChatColor.GOLD
								+ "Your pet is no longer following you!");
					}
					// Every pig zombie in the world loses its target and anger, then each of this
					// player's pets that is following is set on the player again.
					for (Entity entity : player.getWorld().getEntities()) {
						if (entity instanceof PigZombie) {
							((PigZombie) entity).setTarget(null);
							((PigZombie) entity).setAngry(false);
							if (ids.contains(entity.getEntityId())) {
								if (plugin.petSitting.get(entity
										.getEntityId()) != null) {
									if (!plugin.petSitting.get(entity
											.getEntityId())) {
										((PigZombie) entity).setTarget(player);
									}
								}
							}
						}
					}
					event.setCancelled(true);
				}

			}
		}
		// Whenever something that is not one of the player's pets hurts them, each of their pets
		// teleports to them and targets the attacker, but only when the damager is itself a living
		// entity.
		if (event.getEntity() instanceof Player) {
			Player player = (Player) event.getEntity();
			List<Integer> ids = plugin.getConfig().getIntegerList(
					"Players." + player.getName() + ".Pets.Ids");
			List<Entity> mobs = player.getWorld().getEntities();
			if (!ids.contains(event.getDamager().getEntityId())) {
				for (Entity mob : mobs) {
					if (mob instanceof PigZombie
							&& event.getDamager() instanceof LivingEntity) {
						if (ids.contains(mob.getEntityId())) {
							PigZombie zombie = (PigZombie) mob;
							zombie.teleport(player);
							zombie.setTarget((LivingEntity) event.getDamager());
						}
					}
				}
			}
		}
	}

	@EventHandler
	public void onPlayerInteract(PlayerInteractEntityEvent event) {

		Player player = event.getPlayer();
		List<Entity> mobs = player.getWorld().getEntities();
		List<Integer> ids = plugin.getConfig().getIntegerList(
				"Players." + player.getName() + ".Pets.Ids");
		// Clicking anything that is not the player's own pet sends every pet to the player to
		// attack it, when it is a living entity.
		if (!ids.contains(event.getRightClicked().getEntityId())) {
			for (Entity mob : mobs) {
				if (mob instanceof PigZombie) {
					if (ids.contains(mob.getEntityId())) {
						if (!ids.contains(event.getRightClicked()
								.getEntityId())) {
							if (event.getRightClicked() instanceof LivingEntity) {
								PigZombie zombie = (PigZombie) mob;
								zombie.teleport(player.getLocation());
								zombie.setTarget((LivingEntity) event
										.getRightClicked());
							}
						}
					}
				}
			}
		} else {
			// A plain click uses the held item on the pet; a sneaking click opens its inventory.
			if (!player.isSneaking()) {
				if (event.getRightClicked() instanceof PigZombie) {
					PigZombie zombie = (PigZombie) event.getRightClicked();
					// A golden apple is used up, sets health to 20 and adds regeneration for 20
					// ticks at amplifier 2.
					if (player.getItemInHand().getType() == Material.GOLDEN_APPLE) {
						// A stack of one is cleared from the hand rather than left at zero.
						if (player.getItemInHand().getAmount() == 1) {
							player.setItemInHand(null);
						} else {
							player.getItemInHand().setAmount(
									player.getItemInHand().getAmount() - 1);
						}
						zombie.setHealth(20);
						zombie.addPotionEffect(new PotionEffect(
								PotionEffectType.REGENERATION, 20, 2));
					} else if (player.getItemInHand().getType() == Material.APPLE) {
						// An apple toggles the pet between baby and adult size and is used up the
						// same way.
						if (zombie.isBaby()) {
							zombie.setBaby(false);
						} else {
							zombie.setBaby(true);
						}
						if (player.getItemInHand().getAmount() == 1) {
							player.setItemInHand(null);
						} else {
							player.getItemInHand().setAmount(
									player.getItemInHand().getAmount() - 1);
						}
					} else if (player.getItemInHand().getType() == Material.DIAMOND_SWORD
							|| player.getItemInHand().getType() == Material.IRON_SWORD
							|| player.getItemInHand().getType() == Material.GOLD_SWORD
							|| player.getItemInHand().getType() == Material.WOOD_SWORD
							|| player.getItemInHand().getType() == Material.STONE_SWORD) {
						// Equipping swaps the held item with the pet's current one, so the player
						// gets the old item back.
						if (hasPermission("equip.sword", player, false)
								|| hasPermission("equip.*", player, false)) {
							ItemStack old = zombie.getEquipment()
									.getItemInHand();
							zombie.getEquipment().setItemInHand(
									player.getItemInHand());
							player.setItemInHand(old);
						}
					} else if (player.getItemInHand().getType() == Material.DIAMOND_HELMET
							|| player.getItemInHand().getType() == Material.IRON_HELMET
							|| player.getItemInHand().getType() == Material.GOLD_HELMET
							|| player.getItemInHand().getType() == Material.LEATHER_HELMET
							|| player.getItemInHand().getType() == Material.CHAINMAIL_HELMET) {
						if (hasPermission("equip.helmet", player, false)
								|| hasPermission("equip.*", player, false)) {
							ItemStack old = zombie.getEquipment().getHelmet();
							zombie.getEquipment().setHelmet(
									player.getItemInHand());
							player.setItemInHand(old);
						}
					} else if (player.getItemInHand().getType() == Material.DIAMOND_CHESTPLATE
							|| player.getItemInHand().getType() == Material.IRON_CHESTPLATE
							|| player.getItemInHand().getType() == Material.GOLD_CHESTPLATE
							|| player.getItemInHand().getType() == Material.LEATHER_CHESTPLATE
							|| player.getItemInHand().getType() == Material.CHAINMAIL_CHESTPLATE) {
						if (hasPermission("equip.Chestplate", player, false)
								|| hasPermission("equip.*", player, false)) {
							ItemStack old = zombie.getEquipment()
									.getChestplate();
							zombie.getEquipment().setChestplate(
									player.getItemInHand());
							player.setItemInHand(old);
						}
					} else if (player.getItemInHand().getType() == Material.DIAMOND_LEGGINGS
							|| player.getItemInHand().getType() == Material.IRON_LEGGINGS
							|| player.getItemInHand().getType() == Material.GOLD_LEGGINGS
							|| player.getItemInHand().getType() == Material.LEATHER_LEGGINGS
							|| player.getItemInHand().getType() == Material.CHAINMAIL_LEGGINGS) {
						if (hasPermission("equip.leggings", player, false)
								|| hasPermission("equip.*", player, false)) {
							ItemStack old = zombie.getEquipment().getLeggings();
							zombie.getEquipment().setLeggings(
									player.getItemInHand());
							player.setItemInHand(old);
						}
					} else if (player.getItemInHand().getType() == Material.DIAMOND_BOOTS
							|| player.getItemInHand().getType() == Material.IRON_BOOTS
							|| player.getItemInHand().getType() == Material.GOLD_BOOTS
							|| player.getItemInHand().getType() == Material.LEATHER_BOOTS
							|| player.getItemInHand().getType() == Material.CHAINMAIL_BOOTS) {
						if (hasPermission("equip.boots", player, false)
								|| hasPermission("equip.*", player, false)) {
							ItemStack old = zombie.getEquipment().getBoots();
							zombie.getEquipment().setBoots(
									player.getItemInHand());
							player.setItemInHand(old);
						}
					} else {
						// Any other held item mounts the player on the pet, and a refusal is
						// reported.
						if (hasPermission("ride", player, true)) {
							event.getRightClicked().setPassenger(player);
						}
					}
				}
			} else {
				if (hasPermission("openInv", player, true)) {
					// The config is reread from disk, so in-memory values that were never saved
					// are replaced.
					plugin.reloadConfig();
					PigZombie zombie = (PigZombie) event.getRightClicked();

					String name = plugin.getConfig().getString(
							"Players." + event.getPlayer().getName()
									+ ".PetID." + zombie.getEntityId());
					System.out.print(name);
					// The title shows the pet's name and health, or UNKNOWN when no name is stored
					// for this id.
					String title = null;
					if (name != null) {
						title = ChatColor.DARK_GREEN
								+ "Name: '"
								+ name
								+ "'"
								+ ChatColor.RESET
								+ ", "
								+ ChatColor.DARK_PURPLE
								+ "Health: "
								+ zombie.getHealth();
					} else {
						title = ChatColor.DARK_GREEN + "Name: " + ChatColor.RED
								+ "UNKNOWN " + ChatColor.DARK_PURPLE + "Health: "
								+ zombie.getHealth();
					}

					// 18 slots give two rows.
					final Inventory inv = Bukkit.createInventory(player, 18,
							title);
					// A pending inventory string in petInv takes precedence: it is written to the
					// config and cleared, so the load below reads it.
					if (plugin.petInv.get(event.getRightClicked()
							.getEntityId()) != null) {
						plugin.getConfig().set(
								"Players." + player.getName() + ".PetInventory."
										+ event.getRightClicked().getEntityId(),
								plugin.petInv.get(event.getRightClicked()
										.getEntityId()));
						plugin.saveConfig();
						plugin.petInv.put(event.getRightClicked().getEntityId(),
								null);
					}
					String split = plugin
							.getConfig()
							.getString(
									"Players." + player.getName()
											+ ".PetInventory."
											+ event.getRightClicked()
													.getEntityId());
					// A missing or empty string leaves the inventory empty.
					if (split != null) {
						if (split.length() != 0) {
							// Entries look like "4~276:0;1". Splitting on ":" gives "4~276" and
							// "0;1", so the slot is 4, the type id is 276, the durability is 0 and
							// the amount is 1; any further ";id=level" parts are enchantments. This
							// must stay in step with the format written in invClose.
							for (String part : split.split(",")) {
								String[] id = part.split(":");
								String[] amount = id[1].split(";");
								String[] slot = id[0].split("~");
								inv.setItem(
										Integer.parseInt(slot[0]),
										new ItemStack(Integer.parseInt(slot[1]),
												Integer.parseInt(amount[1]),
												Short.parseShort(amount[0])));
								// Enchantments start at the third part; "0;1;16=2" gives
								// enchantment id 16 at level 2. The unsafe call accepts levels and
								// items outside the normal limits.
								for (int e = 2; e < amount.length; e++) {
									String[] enchantment = amount[e].split("=");
									inv.getItem(Integer.parseInt(slot[0])).addUnsafeEnchantment(
											Enchantment.getById(Integer.parseInt(enchantment[0])),
											Integer.parseInt(enchantment[1]));
								}
							}
						}
					}

					// Records which pet's inventory is open and marks it open, so invClose saves
					// it back to that pet.
					plugin.openInventory.put(player, event.getRightClicked()
							.getEntityId());
					plugin.invOpen.put(player, true);
					// With no pending inventory left, slots 0 to 4 show what the pet wears and holds.
					// A slot the pet leaves empty keeps its saved item, as a pet respawned on join
					// wears nothing until its inventory is closed.
					if (plugin.petInv.get(event.getRightClicked().getEntityId()) == null) {
						inv.setItem(0, worn(zombie.getEquipment().getHelmet(), inv.getItem(0)));
						inv.setItem(1, worn(zombie.getEquipment().getChestplate(), inv.getItem(1)));
						inv.setItem(2, worn(zombie.getEquipment().getLeggings(), inv.getItem(2)));
						inv.setItem(3, worn(zombie.getEquipment().getBoots(), inv.getItem(3)));
						inv.setItem(4, worn(zombie.getEquipment().getItemInHand(), inv.getItem(4)));
					}
					// Opened only after every slot is filled, so the player sees the loaded and
					// worn items.
					player.openInventory(inv);
				}
			}
		}
	}

	@EventHandler
	public void playerExp(PlayerExpChangeEvent event) {
		// While isTracking is set for a player, every experience gain is set to zero.
		if (plugin.getConfig().getBoolean(
				"Players." + event.getPlayer().getName() + ".isTracking")) {

			event.setAmount(0);

		}
	}
}

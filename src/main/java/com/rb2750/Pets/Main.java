/*
 * Runs a Bukkit plugin whose pets are PigZombies. The server calls onEnable first: it starts
 * metrics, writes any missing default limit and cost settings, and registers an event listener
 * given this plugin. Each /pet subcommand is handled in onCommand, gated by the in-memory
 * isPetsEnabled flag and by permission checks. All pet data lives in the plugin config, keyed by
 * player name and entity id, and is written by createPet and by the sell branch; onCommand reads
 * it. Health tracking keeps one repeating scheduler task per player in taskId.
 */
package com.rb2750.Pets;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Holds the shared in-memory state; every persistent pet record goes through getConfig() and
 * saveConfig() instead.
 */
public final class Main extends JavaPlugin {
	/**
	 * Only the enable and disable subcommands change this flag, and it is not saved, so a new
	 * plugin instance starts with pets enabled.
	 */
	public boolean isPetsEnabled = true;


	/**
	 * Maps a player name to the id of their repeating tracking task, so a second /pet track call
	 * can find and cancel it.
	 */
	HashMap<String, Integer> taskId = new HashMap<String, Integer>();
	HashMap<Player, Integer> openInventory = new HashMap<Player, Integer>();
	HashMap<Integer, String> petInv = new HashMap<Integer, String>();
	HashMap<Player, Boolean> invOpen = new HashMap<Player, Boolean>();
	HashMap<Integer, Boolean> petSitting = new HashMap<Integer, Boolean>();
	HashMap<Integer, String> Id2Name = new HashMap<Integer, String>();
	
	@Override
	public void onEnable()
	{  
		//Metrics
        try {
            // An IOException from starting metrics is only printed, so the plugin still goes on to
            // enable.
            Metrics metrics = new Metrics(this);
            metrics.start();
        } catch (IOException e) {
            //Failed to submit the stats :-(
        	System.out.println("Error Submitting stats!");
        }
		
		// Config.
		if (!getConfig().contains("Pets.Limit")) {
			// Each default is written only when its key is absent, so values an admin has edited
			// in the config survive a restart.
			getConfig().set("Pets.Limit", 4);
			saveConfig();
		}
		// Cost To Buy.
		if(!getConfig().contains("Pets.Cost.Buy.ID")) {
			getConfig().set("Pets.Cost.Buy.ID", 266);
			saveConfig();
		}
		
		if(!getConfig().contains("Pets.Cost.Buy.Amount")) {
			getConfig().set("Pets.Cost.Buy.Amount", 4);
			saveConfig();
		}
		// Cost To Buy End.
		
		// Cost To Sell.
		if(!getConfig().contains("Pets.Cost.Sell.ID")) {
			getConfig().set("Pets.Cost.Sell.ID", 266);
			saveConfig();
		}
		
		if(!getConfig().contains("Pets.Cost.Sell.Amount")) {
			getConfig().set("Pets.Cost.Sell.Amount", 2);
			saveConfig();
		}
		// Cost To Sell End.
        getServer().getPluginManager().registerEvents(new EventHandle(this), this);
	}
	
	/**
	 * Static, so it can be used without a plugin instance. Only operators pass, and anyone else is
	 * told they lack permission, so callers need not send their own message.
	 */
	public static Boolean hasOpPermission(Player player) {
		if (player.isOp()) {
			return true;
		} else {
			player.sendMessage(ChatColor.DARK_RED + "You don't have permission!");
			return false;
		}
	}
			
	public void noPermission(CommandSender sender) {
		sender.sendMessage(ChatColor.DARK_RED + "You don't have permission!");
	}
	
	/**
	 * Prefixes the node with "Pets.", so hasPermission("summon", sender) checks "Pets.summon", and
	 * denial messages the sender here.
	 */
	public Boolean hasPermission(String perm, CommandSender sender) {
		if (sender.hasPermission("Pets." + perm)) {
			return true;
		} else {
			sender.sendMessage(ChatColor.DARK_RED + "You don't have permission!"); 
			return false;
		}
	}
	/**
	 * Silences the warnings for the numeric-id Material lookups and the item-in-hand calls below.
	 */
	@SuppressWarnings("deprecation")
	public boolean onCommand(final CommandSender sender, Command command, String commandLabel, String[] args) {
				
		// Every path ends at the final return true, so Bukkit never prints the command's usage
		// text itself.
		if (command.getName().equalsIgnoreCase("pet")) {
			if (args.length > 0) {
				// Only help and list work without a player; the other subcommands cast the sender
				// to Player.
				if (!(sender instanceof Player) && !args[0].equalsIgnoreCase("help") && !args[0].equalsIgnoreCase("list")) {
					sender.sendMessage(ChatColor.DARK_RED + "You must be a player!");
					return true;
				}
				
				if (args[0].equalsIgnoreCase("enable")) {
					
					// Non-players were already turned away for this subcommand, so the cast to
					// Player holds.
					if (hasOpPermission((Player)sender)) { 
					if (!isPetsEnabled) {
						isPetsEnabled = true;
						sender.sendMessage(ChatColor.GREEN + "Pet's enabled!");
					} else {
						sender.sendMessage(ChatColor.DARK_RED + "Pet's already enabled!");
					}
				} }
				
				else if (args[0].equalsIgnoreCase("disable")) {
					
					if(hasOpPermission((Player)sender)) {
					if (isPetsEnabled) {
						isPetsEnabled = false;
						Player player = (Player)sender;
						// Only the sender's world is scanned, so pets in other worlds stay
						// spawned.
						List<Entity> mobs = player.getWorld().getEntities();
						for (Entity mob : mobs) {
							// Removes the PigZombies in the sender's world that are someone's pet;
							// their owners get them back on their next join.
							if (mob instanceof PigZombie && getConfig().contains("Pet.Owner." + mob.getEntityId())) {
								mob.remove();
							}
						}
						sender.sendMessage(ChatColor.GREEN + "Pet's disabled!");
						return true;
					} else {
						sender.sendMessage(ChatColor.DARK_RED + "Pet's already disabled!");
					}
				} }
				
				else if (isPetsEnabled) {
					if (args[0].equalsIgnoreCase("help")) {
						sender.sendMessage(ChatColor.BLUE + "Help:");
						sender.sendMessage(ChatColor.GOLD + "Right click your pet to ride it.");
						sender.sendMessage(ChatColor.GREEN + "If you right click it with a golden apple then you will heal it.");
						sender.sendMessage(ChatColor.BLUE + "If you right click it with a normal apple it will become a child, right click it again and it will become an adult again.");
						sender.sendMessage(ChatColor.AQUA + "If you right click it with a sword/armour then it will use them.");
						sender.sendMessage(ChatColor.DARK_AQUA + "If you right click a different mob then your pet will attack it!");
						sender.sendMessage(ChatColor.DARK_GREEN + "If you shift right click it you can see its inventory");
						sender.sendMessage(ChatColor.DARK_GREEN + "(Slot 1 = Helmet, Slot 2 = Chestplate, Slot 3 = Leggings, Slot 4 = Boots and Slot 5 = Item in hand)");
					}
					
					// The subcommand checks below are separate ifs, not an else-if chain; each
					// compares args[0] to a different name, so at most one runs.
					if(args[0].equalsIgnoreCase("summon")) {
						
						boolean summoned = false;
						if (hasPermission("summon", sender)) {
							
						if (args.length == 2) {
							Player player = (Player)sender;
							
							List<String> names = getConfig().getStringList("Players." + player.getName() + ".Pets.Names");
							List<Entity> mobs = player.getWorld().getEntities();
							
							// Names are stored lowercase, so the argument is lowercased before it
							// is matched and used to build the id key.
							if (names.contains(args[1].toLowerCase())) {
						for (final Entity mob : mobs) {
							if (mob instanceof PigZombie) {
								// The stored value under Players.<name>.Pet.<pet> is the entity id
								// recorded when the pet was created.
								if(mob.getEntityId() == getConfig().getInt("Players." + player.getName() + ".Pet." + args[1].toLowerCase())) {
												mob.teleport(player);
												summoned = true;
											}
											
										}
										}
										// summoned stays false when no PigZombie in the sender's
										// current world has the stored id, for example when the
										// pet is in another world.
										if(!summoned) {
										player.sendMessage(ChatColor.DARK_RED + "Failed to summon pet!");
										} else {
											sender.sendMessage(ChatColor.GREEN + "Summoned your pet!");
										}
									} else {
										sender.sendMessage(ChatColor.DARK_RED + "You don't have a pet called " + ChatColor.GOLD + args[1] + ChatColor.DARK_RED + "!");
									}
						} else {
							sender.sendMessage(ChatColor.DARK_RED + "Usage: /pet summon [Pet name]");
						} }
					}
					
					if (args[0].equalsIgnoreCase("list")) {
						
						if (hasPermission("list", sender)) {
						// Uses sender.getName() without a cast, which is why list also works from
						// the console.
						List<String> names = getConfig().getStringList("Players." + sender.getName() + ".Pets.Names");
						
						// LIST.
						
						 if (!names.isEmpty()) {
							 sender.sendMessage(ChatColor.BLUE + "Pets:");
							 for (String name : names) {
								 sender.sendMessage(ChatColor.GOLD + name);
							 }
						 } else {
							 sender.sendMessage(ChatColor.RED + "You have no pet's!");
							 sender.sendMessage(ChatColor.GOLD + "Type '/pet create [Name]' to create one!");
						 }
					} }
					
					if (args[0].equalsIgnoreCase("setLimit")) {
						// A non-operator gets the message from hasOpPermission and then the one in
						// the else branch.
						if (hasOpPermission((Player)sender)) {
						// Anything but a whole number of up to nine digits gets the usage.
						if (args.length == 2 && args[1].matches("\\d{1,9}")) {
							// The nine-digit cap keeps the value below Integer.MAX_VALUE, so
							// parseInt cannot overflow; "12" sets the limit to 12.
							getConfig().set("Pets.Limit", Integer.parseInt(args[1]));
							saveConfig();
							sender.sendMessage(ChatColor.GREEN + "Set pet limit to "+ args[1]);
						} else {
							sender.sendMessage(ChatColor.RED + "Usage: /pet setLimit [Amount]");
						} } else {
							sender.sendMessage(ChatColor.RED + "You don't have permission");
						}
					}
					
					if (args[0].equalsIgnoreCase("create")) {
						
						if (hasPermission("create", sender)) {
						
						if (args.length == 2) {
							Material item = null;
							int amount = 0;
							
							try {
								// Looks up the item by numeric id. The gold ingot fallback applies
								// when the lookup throws or finds no material.
								item = Material.getMaterial(getConfig().getInt("Pets.Cost.Buy.ID"));
								if (item == null) {
									item = Material.GOLD_INGOT;
								}
							} catch (Exception e) {
								item = Material.GOLD_INGOT;
							}
							 
							// onEnable writes this key, so the fallback of 4 only applies if the
							// key is missing from the config.
							if (getConfig().contains("Pets.Cost.Buy.Amount")) {
								amount = getConfig().getInt("Pets.Cost.Buy.Amount");
							} else {
								amount = 4;
							}
							// Turns the material constant into display text, e.g. GOLD_INGOT
							// becomes "gold ingot".
							String itemName = item.name().toLowerCase().replace("_", " ");
							Player player = (Player)sender;
							List<String> names = getConfig().getStringList("Players." + sender.getName() + ".Pets.Names");
							// The limit is checked against the number of stored names. With the
							// default limit 4, a player who already has 4 names is refused.
							if (names.size() < getConfig().getInt("Pets.Limit")) {

							if (!names.contains(args[1].toLowerCase())) {
								
							// Payment must be a single stack of the right item in the hand; items
							// elsewhere in the inventory do not count.
							if (player.getItemInHand().getType() == item && player.getItemInHand().getAmount() >= amount) {
								// An exact match clears the hand; otherwise the stack shrinks,
								// e.g. holding 10 with a cost of 4 leaves 6.
								if(player.getItemInHand().getAmount() == amount) {
									player.setItemInHand(null);
								} else {
									player.getItemInHand().setAmount(player.getItemInHand().getAmount() - amount);
								}
								// Payment is taken before createPet runs and writes the pet to the
								// config.
								createPet(player, args[1].toLowerCase());
								sender.sendMessage(ChatColor.GOLD + "Bought your new pet " + ChatColor.BLUE + args[1] + ChatColor.GOLD + " for " + amount + " " + itemName + "'s!");
							} else {
								sender.sendMessage(ChatColor.DARK_RED + "You must be holding " + amount +  " " + itemName + "'s!");
							} 
							} else {
								sender.sendMessage(ChatColor.DARK_RED + "You already have a pet called " + ChatColor.GOLD + args[1] + "!");
							}
							} else {
								sender.sendMessage(ChatColor.RED + "You already have the max amount of pet's!");
							}
						} else {
							sender.sendMessage(ChatColor.DARK_RED + "Usage: /pet create [Pet name]");
						}
					}	 }
					
					if (args[0].equalsIgnoreCase("sell")) {
						
						if (hasPermission("sell", sender)) {
						
						if (args.length == 2) {
							
							Material item = null;
							int amount = 0;
							
							try {
								// Same lookup and gold ingot fallback as buying, but with the Sell
								// keys.
								item = Material.getMaterial(getConfig().getInt("Pets.Cost.Sell.ID"));
								if (item == null) {
									item = Material.GOLD_INGOT;
								}
							} catch (Exception e) {
								item = Material.GOLD_INGOT;
							}
							 
							if (getConfig().contains("Pets.Cost.Sell.Amount")) {
								amount = getConfig().getInt("Pets.Cost.Sell.Amount");
							} else {
								amount = 4;
							}
							String itemName = item.name().toLowerCase().replace("_", " ");
							Player player = (Player)sender;
							List<Entity> mobs = player.getWorld().getEntities();
							List<String> names = getConfig().getStringList("Players." + sender.getName() + ".Pets.Names");
							List<Integer> ids = getConfig().getIntegerList("Players." + sender.getName() + ".Pets.Ids");
							if (names.contains(args[1].toLowerCase())) {
								names.remove(args[1].toLowerCase());
								// The cast to Integer makes List.remove drop the id value, not the
								// element at that index.
								ids.remove((Integer) (getConfig().getInt("Players." + player.getName() + ".Pet." + args[1].toLowerCase())));
								for (Entity mob : mobs) {
									if (mob instanceof PigZombie) {
										if(mob.getEntityId() == getConfig().getInt("Players." + player.getName() + ".Pet." + args[1].toLowerCase())) {
											// The rider is dismounted before the mob is removed.
											mob.setPassenger(null);
											mob.remove();
										}
									}
								}
								// Setting the key to null deletes the name-to-id entry. The
								// updated lists are then written back, and hasPet stays true only
								// while names remain.
								getConfig().set("Players." + player.getName() + ".Pet." + args[1].toLowerCase(), null);
								getConfig().set("Players." + player.getName() + ".hasPet", !names.isEmpty());
								getConfig().set("Players." + player.getName() + ".Pets.Ids", ids);
								getConfig().set("Players." + player.getName() + ".Pets.Names", names);
								saveConfig();
								sender.sendMessage(ChatColor.GOLD + "Sold '" + ChatColor.BLUE + args[1] + ChatColor.GOLD + "' for " + amount + " " + itemName + "'s");
								// The payout is handed over only after the config has been saved.
								player.getInventory().addItem(new ItemStack(item, amount));
							} else {
								sender.sendMessage(ChatColor.DARK_RED + "You don't own a pet called " + args[1] + "!");
							}
						} else {
							sender.sendMessage(ChatColor.DARK_RED + "Usage: /pet sell [Pet name]");
						}
					} }
					
					if (args[0].equalsIgnoreCase("track")) {
						
						if (hasPermission("track", sender)) {
						
						if (args.length == 2) {
							Player player = (Player)sender;
							List<String> names = getConfig().getStringList("Players." + player.getName() + ".Pets.Names");
							List<Entity> mobs = player.getWorld().getEntities();
							// The name check sits inside the mob loop, so an unknown name, or no
							// matching mob in this world, ends the command silently.
							for (Entity mob : mobs) {
								if (mob instanceof PigZombie) {
									if(names.contains(args[1].toLowerCase())) {
										if(mob.getEntityId() == getConfig().getInt("Players." + player.getName() + ".Pet." + args[1].toLowerCase())) {
											
											// Each player's tracking task is kept in taskId under
											// their name, so this toggles only their own.
											if(taskId.containsKey(player.getName())) {
												// A second /pet track while a task exists acts as a
												// stop: the task id is removed from the map and
												// passed to cancelTask in one step.
												getServer().getScheduler().cancelTask(taskId.remove(player.getName()));
												player.sendMessage(ChatColor.RED + "Stopped tracking " + args[1]);

												getConfig().set("Players." + player.getName() + ".isTracking", false);
												
												// The bar is zeroed before the saved level and exp
												// are restored.
												player.setExp(0);
												player.setLevel(0);
												// Restores the XP saved when tracking began; the
												// level is cast back to Integer, the exp bar read as a number.
												player.setLevel((Integer) getConfig().get("Players." + player.getName() + ".XP.Level"));
												player.setExp((float) getConfig().getDouble("Players." + player.getName() + ".XP.Exp"));
												saveConfig();
											} else {
												getConfig().set("Players." + player.getName() + ".isTracking", true);
												player.sendMessage(ChatColor.GREEN + "Now tracking " + args[1]);
												
												// The player's current level and exp are saved
												// before the bar is taken over, so stopping can put
												// them back.
												getConfig().set("Players." + player.getName() + ".XP.Level", player.getLevel());
												getConfig().set("Players." + player.getName() + ".XP.Exp", player.getExp());
												saveConfig();
												// Runs on the main thread with no delay and a period
												// of one tick, so the bar updates every tick; the
												// returned task id is stored under the player's
												// name.
												taskId.put(player.getName(), getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
													public void run() {
														boolean isAlive = false;
														
														// Each tick rescans the player's current world for a
														// PigZombie with the stored id.
														List<Entity> mobs = player.getWorld().getEntities();
														for (Entity petMob : mobs) {
															if (petMob instanceof PigZombie) {
																if (petMob.getEntityId() == getConfig().getInt("Players." + player.getName() + ".Pet." + args[1].toLowerCase())) { 
																	 isAlive = true;

																}

															}
															
														}
														
														// When the pet is gone, the task cancels itself
														// through taskId and restores the saved XP, just as
														// a manual stop does.
														if (!isAlive) {
															getServer().getScheduler().cancelTask(taskId.remove(player.getName()));
															player.sendMessage(ChatColor.RED + "Stopped tracking " + args[1]);
															getConfig().set("Players." + player.getName() + ".isTracking", false);
															player.setExp(0);
															player.setLevel(0);
															player.setLevel((Integer) getConfig().get("Players." + player.getName() + ".XP.Level"));
															player.setExp((float) getConfig().getDouble("Players." + player.getName() + ".XP.Exp"));
															saveConfig();
														} else {
															// Show the pet's health on the experience bar.
															PigZombie zombie = ((PigZombie)mob);
															float Health = zombie.getHealth();
															// Scales full health of 20 into the experience bar's
															// 0 to 1 fill. Example: 10 health gives 0.5.
															Health = Health / 20;
															player.setLevel(0);
															player.setExp(Health);
														}
													}
												}, 0L, 1L));
											}
										}
									}
								}
							}
						}
					} }
					
				} else {
					sender.sendMessage(ChatColor.DARK_RED + "Pet's is disabled!");
				}
			} else {
				// With no arguments, /pet prints the general command list, and the buy cost is
				// looked up the same way as in create.
				Material item = null;
				int amount = 0;
				
				try {
					item = Material.getMaterial(getConfig().getInt("Pets.Cost.Buy.ID"));
					if (item == null) {
						item = Material.GOLD_INGOT;
					}
				} catch (Exception e) {
					item = Material.GOLD_INGOT;
				}
				 
				if (getConfig().contains("Pets.Cost.Buy.Amount")) {
					amount = getConfig().getInt("Pets.Cost.Buy.Amount");
				} else {
					amount = 4;
				}
				String itemName = item.name().toLowerCase().replace("_", " ");
				
				sender.sendMessage(ChatColor.BLUE + "Help:");
				sender.sendMessage(ChatColor.DARK_AQUA + "Each pet cost's " + amount + " " + itemName + "'s");

				sender.sendMessage(ChatColor.BLUE + "/pet create [Name]: " + ChatColor.GOLD + "Create a pet!");
				sender.sendMessage(ChatColor.BLUE + "/pet list: " + ChatColor.GOLD + "List your pet's");
				sender.sendMessage(ChatColor.BLUE + "/pet Sell [Name]: " + ChatColor.GOLD + "Sell your pet!");
				sender.sendMessage(ChatColor.BLUE + "/pet Summon [Name]: " + ChatColor.GOLD + "Summon your pet.");
				sender.sendMessage(ChatColor.BLUE + "/pet track [Name]: " + ChatColor.GOLD + "Track your pet's health!");
				sender.sendMessage(ChatColor.BLUE + "/pet setLimit [Limit]: " + ChatColor.GOLD + "Set the limit of pet's that can be created!");
				sender.sendMessage(ChatColor.BLUE + "/pet help: " + ChatColor.GOLD + "How to use your pet!");
			}
		}
		return true; 
		
	}

	// End Commands.
	
	int petLoop = 0;
	
	//called when a player what's to buy a pet.
	public void createPet(Player player, String name) {
		// The pet is stored under the caller's name, so callers must pass an already lowercased
		// name, as create does.
		EntityType spawn = EntityType.PIG_ZOMBIE;
		// The new mob is spawned high above the player, and the following loop takes it alone
		// before it is teleported down.
		Entity pet = player.getWorld().spawnEntity(new Location(player.getWorld(), player.getLocation().getX(), player.getLocation().getY() + 50, player.getLocation().getZ()), spawn);
		
		
		// Taken after the spawn, so the list includes the new entity.
		List<Entity> mobs = player.getWorld().getEntities();
		List<String> names = getConfig().getStringList("Players." + player.getName() + ".Pets.Names");
		List<Integer> ids = getConfig().getIntegerList("Players." + player.getName() + ".Pets.Ids");
		
		for (Entity mob : mobs) {
			// Only the spawned PigZombie, strictly between 40 and 54 blocks above the player, is
			// taken as the new pet, which brackets the spawn at +50. Example: player at Y=64 spawns
			// the mob at 114, and the band is 104 to 118 exclusive.
			if (mob.getLocation().getY() < player.getLocation().getY()+54 && mob.getLocation().getY() > player.getLocation().getY()+40 && mob instanceof PigZombie && mob.equals(pet)) {
				((PigZombie)mob).setCanPickupItems(true);
				((PigZombie)mob).setRemoveWhenFarAway(false);
				((PigZombie)mob).setTarget(player);

				// The name and id are appended at most once.
				if (!names.contains(name) && !ids.contains(mob.getEntityId())) {
					ids.add(mob.getEntityId());
					names.add(name);
				}
				// Three lookups are written: from id to name under the player, from name to id,
				// and from id to owner under Pet.Owner, which the disable branch uses to pick out
				// pets.
				getConfig().set("Players." + player.getName() + ".PetID." + mob.getEntityId(), name);
				getConfig().set("Players." + player.getName() + ".Pet." + name, mob.getEntityId());
				getConfig().set("Pet.Owner." + mob.getEntityId(), player.getName());
				// The pet is moved from the spawn height to the player only after its records are
				// set.
				mob.teleport(player);

			} }
		
		
		// hasPet and the lists are written and saved after the loop, even if no mob matched inside
		// the band.
		getConfig().set("Players." + player.getName() + ".hasPet", true);
		getConfig().set("Players." + player.getName() + ".Pets.Ids", ids);
		getConfig().set("Players." + player.getName() + ".Pets.Names", names);
		saveConfig();
		
	}
	
	// End Methods.
}

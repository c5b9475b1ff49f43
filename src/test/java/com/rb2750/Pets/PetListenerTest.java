/*
 * JUnit tests for the plugin's event handling. Each one fires a Bukkit event, through a console
 * line or callEvent directly, and checks the pet, its owner and the saved configuration. Entity
 * ids follow the world's counter from 1: alice is 1, her first pet 2 and the next spawned mob 3,
 * which is why the hit and rightclick lines name 1 and 3.
 */
package com.rb2750.Pets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

public class PetListenerTest extends ServerTest {

	@Test
	public void deathDropsTheGearAndClearsTheOwnersRecords() {
		PigZombie rex = buy("Rex");
		ItemStack helmet = new ItemStack(Material.IRON_HELMET, 1);
		rex.getEquipment().setHelmet(helmet);
		// callEvent returns the event itself, so its drops list shows what the listener added
		// after the pet's gear.
		List<ItemStack> drops = server.getPluginManager().callEvent(new EntityDeathEvent(rex)).getDrops();
		assertTrue(drops.contains(helmet));
		assertTold(alice, "Your pet is dead!");
		assertTrue(plugin.getConfig().getStringList("Players.alice.Pets.Names").isEmpty());
		assertNull(plugin.getConfig().get("Pet.Owner." + rex.getEntityId()));
	}

	@Test
	public void fighting() {
		PigZombie rex = buy("Rex");
		int id = rex.getEntityId();
		// The pet hitting alice must be cancelled, since the console hit lowers health only for an
		// uncancelled damage event, so she stays at 20.
		run("hit " + id + " 1 5");
		assertEquals(20, alice.getHealth());

		// alice hitting her own pet is cancelled too, and each hit toggles whether it follows her:
		// first the target is cleared, then set back to alice.
		run("hit 1 " + id + " 5");
		assertTold(alice, "Your pet is no longer following you!");
		assertEquals(20, rex.getHealth());
		assertNull(rex.getTarget());
		run("hit 1 " + id + " 5");
		assertTold(alice, "Your pet is now following you!");
		assertSame(alice, rex.getTarget());

		// Mob 3, spawned at 10,64,9, hits alice for 4, so 20 − 4 = 16. The pet is sent to her and
		// set on mob 3.
		run("tp alice 9 64 9", "spawn alice", "hit 3 1 4");
		assertEquals(16, alice.getHealth());
		assertEquals(alice.getLocation(), rex.getLocation());
		assertEquals(3, rex.getTarget().getEntityId());
	}

	@Test
	public void rightClickingAnotherMobSendsThePetsAtIt() {
		PigZombie rex = buy("Rex");
		// Right-clicking mob 3 brings the pet to alice and turns it on that mob.
		run("tp alice 9 64 9", "spawn alice", "rightclick alice 3");
		assertEquals(3, rex.getTarget().getEntityId());
		assertEquals(alice.getLocation(), rex.getLocation());
	}

	@Test
	public void rightClickingOwnPetUsesTheItemInHand() {
		PigZombie rex = buy("Rex");
		String click = "rightclick alice " + rex.getEntityId();
		rex.setHealth(5);
		// One golden apple (322) heals the pet from 5 to its full 20, gives the regeneration shown
		// and is used up, leaving AIR in hand.
		run("hold alice 322 1", click);
		assertEquals(20, rex.getHealth());
		assertEquals("[REGENERATION 20 ticks x2]", rex.getActivePotionEffects().toString());
		assertEquals(Material.AIR, alice.getItemInHand().getType());
		// Of two apples (260) one is eaten, and the pet becomes a baby.
		run("hold alice 260 2", click);
		assertTrue(rex.isBaby());
		assertEquals(1, alice.getItemInHand().getAmount());
		// Each click swaps held gear with the pet's. The sword goes to its hand and the diamond
		// helmet onto its head; the iron helmet then replaces it, and the diamond one returns to
		// alice's hand.
		run("hold alice 276 1", click, "hold alice 310 1", click, "hold alice 306 1", click);
		assertEquals(Material.DIAMOND_SWORD, rex.getEquipment().getItemInHand().getType());
		assertEquals(Material.IRON_HELMET, rex.getEquipment().getHelmet().getType());
		assertEquals(Material.DIAMOND_HELMET, alice.getItemInHand().getType());
		// Clicking with gold in hand while not sneaking makes alice ride the pet.
		run("hold alice 266 1", click);
		assertSame(alice, rex.getPassenger());
	}

	@Test
	public void withoutPermissionGearIsNotSwappedAndRidingIsRefused() {
		Player bob = join("bob");
		run("perm bob Pets.create", "hold bob 266 4", "cmd bob pet create Fido", "hold bob 276 1");
		String click = "rightclick bob " + pet(bob, "fido").getEntityId();
		// With only the create node, the click hands over nothing, and the sword stays with bob.
		run(click);
		assertEquals(Material.DIAMOND_SWORD, bob.getItemInHand().getType());
		run("hold bob 266 1", click);
		assertTold(bob, "You don't have permission!");
		// With Pets.equip.* the sword goes to the pet, leaving AIR. There is no riding, since bob
		// now holds the sword and not gold.
		run("perm bob Pets.equip.*", "hold bob 276 1", click);
		assertNull(pet(bob, "fido").getPassenger());
		assertEquals(Material.AIR, bob.getItemInHand().getType());
	}

	@Test
	public void interactingWhileRidingMovesThePetToWhereThePlayerLooks() {
		PigZombie rex = buy("Rex");
		rex.setPassenger(alice);
		run("look alice 5 64 7", "interact alice");
		// Location's toString gives x,y,z, so the pet moved to the point alice looked at. teleport
		// carries a passenger along with the same Location object, so alice's location equals the
		// pet's.
		assertEquals("5.0,64.0,7.0", rex.getLocation().toString());
		assertEquals(rex.getLocation(), alice.getLocation());
	}

	@Test
	public void sneakRightClickOpensTheSavedInventoryAndClosingSavesAndEquips() {
		PigZombie rex = buy("Rex");
		String open = "rightclick alice " + rex.getEntityId();
		// The first click, not sneaking, gives the sword to the pet. The second, while sneaking,
		// opens the pet's inventory, whose slots 0 and 7 are then filled.
		run("hold alice 276 1", open, "sneak alice on", open, "slot alice 0 310 1", "slot alice 7 266 3");
		ItemStack bow = new ItemStack(261, 1, (short) 0);
		bow.addUnsafeEnchantment(Enchantment.getById(48), 2);
		alice.getOpenInventory().setItem(8, bow);
		run("close alice");
		// Each filled slot is saved as slot~type:data;amount, plus ;id=level for each enchantment,
		// joined by commas in slot order. Slot 4 holds the sword the pet carried, and slot 8 holds
		// item 261 with enchantment 48 at level 2.
		assertEquals("0~310:0;1,4~276:0;1,7~266:0;3,8~261:0;1;48=2",
				plugin.getConfig().getString("Players.alice.PetInventory." + rex.getEntityId()));
		assertEquals(Material.DIAMOND_HELMET, rex.getEquipment().getHelmet().getType());
		assertEquals(Material.DIAMOND_SWORD, rex.getEquipment().getItemInHand().getType());
		assertFalse(alice.messages.contains("2"));
		// Reopening rebuilds the 18 slots from the saved string. The enchantment maps compare
		// equal because getById returns one object per id.
		run(open);
		assertEquals(18, alice.getOpenInventory().getSize());
		assertEquals(3, alice.getOpenInventory().getItem(7).getAmount());
		assertEquals(bow.getEnchantments(), alice.getOpenInventory().getItem(8).getEnchantments());
		assertTrue(alice.getOpenInventory().getTitle().contains("Name: 'rex'"));
	}

	@Test
	public void setNameRenamesAnItem() {
		ItemStack sword = new ItemStack(Material.DIAMOND_SWORD, 1);
		// setName hands back the very ItemStack it was given, renamed through its meta.
		assertSame(sword, EventHandle.setName(sword, "Fang"));
		assertEquals("Fang", sword.getItemMeta().getDisplayName());
	}
}

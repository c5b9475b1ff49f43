/*
 * JUnit tests that drive the plugin's /pet command through console lines of the Server under
 * stubs, then check what senders were told, the plugin's configuration, the world's entities and
 * players' experience. Each test starts from ServerTest's fresh server with alice online as an
 * operator. run feeds lines strictly in order, so every assertion reads the state left by the
 * lines before it. buy has alice hold four of item 266 and create a pet, and pet finds that pet by
 * the entity id the plugin saved under Players.NAME.Pet.NAME.
 */
package com.rb2750.Pets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.junit.Test;

public class PetCommandTest extends ServerTest {

	@Test
	public void enableWritesDefaultsAndRegistersTheListener() {
		// The defaults are checked only after a reload, so they must survive being reread from the
		// plugin folder.
		plugin.reloadConfig();
		assertEquals(4, plugin.getConfig().getInt("Pets.Limit"));
		assertEquals(266, plugin.getConfig().getInt("Pets.Cost.Buy.ID"));
		assertEquals(4, plugin.getConfig().getInt("Pets.Cost.Buy.Amount"));
		assertEquals(266, plugin.getConfig().getInt("Pets.Cost.Sell.ID"));
		assertEquals(2, plugin.getConfig().getInt("Pets.Cost.Sell.Amount"));
		// The exp line gives a player only the amount left in PlayerExpChangeEvent after listeners
		// run, so a total of 0 shows the plugin's listener was registered on enable and swallows
		// the 10 points while isTracking is set.
		plugin.getConfig().set("Players.alice.isTracking", true);
		run("exp alice 10");
		assertEquals(0, alice.getTotalExperience());
	}

	@Test
	public void petAloneShowsHelpWithThePriceAndHelpTellsHowToUseAPet() {
		run("cmd alice pet", "cmd alice pet help");
		assertTold(alice, "Each pet cost's 4 gold ingot's");
		assertTold(alice, "Right click your pet to ride it.");
		// No command in plugin.yml is called pets, and the console's lookup matches whole names
		// only, ignoring case, so the plugin never sees this line.
		run("cmd alice pets");
		assertTold(alice, "Unknown command");
	}

	@Test
	public void disableRemovesThePetsAndBlocksCommandsUntilEnabled() {
		int rex = buy("Rex").getEntityId();
		run("spawn alice", "cmd alice pet disable", "cmd alice pet list");
		assertTold(alice, "Pet's disabled!");
		assertNull(alice.getWorld().getEntity(rex));
		// Two entities remain, alice and the mob from the spawn line, so disable removed the pet
		// and nothing else.
		assertEquals(2, alice.getWorld().getEntities().size());
		assertTold(alice, "Pet's is disabled!");
		run("cmd alice pet enable", "cmd alice pet list");
		assertTold(alice, "Pet's enabled!");
		assertTold(alice, "rex");
	}

	@Test
	public void createTakesThePriceAndSpawnsThePetBesideThePlayer() {
		// The spawn line puts a wild pig zombie at 1,114,0, far above where alice stands when she
		// buys. 10 gold held minus the price of 4 leaves the 6 checked below.
		run("tp alice 0 114 0", "spawn alice", "tp alice 0 64 0", "hold alice 266 10", "cmd alice pet create Rex");
		assertTold(alice, "Bought your new pet Rex for 4 gold ingot's!");
		assertEquals(6, alice.getItemInHand().getAmount());
		// Names are saved lower-cased, so Rex is found as rex.
		PigZombie rex = pet(alice, "rex");
		assertSame(alice, rex.getTarget());
		// Location defines no equals here, so this passes only when the pet holds the very
		// Location object alice has, as teleport(Entity) leaves it.
		assertEquals(alice.getLocation(), rex.getLocation());
		assertEquals(Arrays.asList(rex.getEntityId()), plugin.getConfig().getIntegerList("Players.alice.Pets.Ids"));
		assertEquals("alice", plugin.getConfig().getString("Pet.Owner." + rex.getEntityId()));
	}

	@Test
	public void listNamesThePetsOrSaysThereAreNone() {
		run("cmd alice pet list");
		assertTold(alice, "You have no pet's!");
		buy("Rex");
		run("cmd alice pet list");
		assertTold(alice, "rex");
	}

	@Test
	public void sellRemovesThePetAndItsRecordsAndGivesThePriceBack() {
		int id = buy("Rex").getEntityId();
		run("hold alice 266 1", "cmd alice pet sell Rex");
		assertTold(alice, "Sold 'Rex' for 2 gold ingot's");
		assertNull(alice.getWorld().getEntity(id));
		assertTrue(plugin.getConfig().getStringList("Players.alice.Pets.Names").isEmpty());
		assertTrue(plugin.getConfig().getIntegerList("Players.alice.Pets.Ids").isEmpty());
		// The 1 ingot held plus the sell price of 2 gives 3, so the refund joins the stack in
		// hand.
		assertEquals(3, alice.getItemInHand().getAmount());
	}

	@Test
	public void summonBringsThePetToThePlayer() {
		PigZombie rex = buy("Rex");
		// The pet is called Rex but summoned as REX, so the name match ignores case.
		run("tp alice 30 70 -5", "cmd alice pet summon REX");
		assertTold(alice, "Summoned your pet!");
		assertEquals(alice.getLocation(), rex.getLocation());
	}

	@Test
	public void setLimitCapsHowManyPetsAPlayerMayHave() {
		run("cmd alice pet setLimit 1");
		assertTold(alice, "Set pet limit to 1");
		buy("Rex");
		// buy refills alice's hand with 4 gold each time, so Max is refused for the limit alone,
		// not for the price.
		buy("Max");
		assertTold(alice, "You already have the max amount of pet's!");
		assertEquals(1, plugin.getConfig().getStringList("Players.alice.Pets.Names").size());
	}

	@Test
	public void trackShowsHealthOnTheExpBarUntilStoppedOrThePetDies() {
		PigZombie rex = buy("Rex");
		// Eleven damage from mob 3 leaves the pet at 9 of 20 health. While tracking, the bar shows
		// that as level 0 and 9/20. The 17 points gained while tracking are dropped, so the total
		// stays at 40.
		run("exp alice 40", "spawn alice", "cmd alice pet track rex", "hit 3 " + rex.getEntityId() + " 11", "tick", "exp alice 17");
		assertTold(alice, "Now tracking rex");
		assertEquals(0, alice.getLevel());
		assertEquals(9 / 20f, alice.getExp(), 0.001);
		assertEquals(40, alice.getTotalExperience());
		run("cmd alice pet track rex");
		assertTold(alice, "Stopped tracking rex");
		// Stopping restores the 40 saved points: 40 = 2 × 17 + 6 gives level 2 and 6/17.
		assertEquals(2, alice.getLevel());
		assertEquals(6 / 17f, alice.getExp(), 0.001);

		// Nine more damage takes the pet from 9 to 0, so it dies and is removed. Its death must
		// stop the tracking and say so, making the second "Stopped tracking rex" message.
		run("cmd alice pet track rex", "tick", "hit 3 " + rex.getEntityId() + " 9", "tick");
		assertEquals(2, alice.getLevel());
		assertEquals(2, Collections.frequency(alice.messages, "Stopped tracking rex"));
	}

	@Test
	public void quitRemovesThePetsAndJoinSpawnsAndRelinksThem() {
		int old = buy("Rex").getEntityId();
		// An inventory record is planted under the old entity id, in the slot~type:data;amount
		// form, to check that it moves to the new id after rejoining.
		plugin.getConfig().set("Players.alice.PetInventory." + old, "0~310:0;1");
		run("quit alice");
		// Quitting removed alice and her pet, leaving no entity at all.
		assertTrue(server.getPlayer("alice") == null && alice.getWorld().getEntities().isEmpty());
		Player bob = join("bob");
		run("spawn bob");
		// bob's mob stands at 1,64,0, right beside where alice rejoins at 0,64,0, so a pet taken
		// over from nearby would be this one.
		Entity wild = bob.getNearbyEntities(1, 1, 1).get(0);
		alice = join("alice op");
		// Two scheduler ticks run before the lookup, so work the plugin schedules on join has time
		// to finish.
		run("tick 2");
		PigZombie rex = pet(alice, "rex");
		assertNotSame(wild, rex);
		assertEquals(Arrays.asList(rex.getEntityId()), plugin.getConfig().getIntegerList("Players.alice.Pets.Ids"));
		assertEquals("rex", plugin.getConfig().getString("Players.alice.PetID." + rex.getEntityId()));
		assertEquals("0~310:0;1", plugin.getConfig().getString("Players.alice.PetInventory." + rex.getEntityId()));
		assertNull(plugin.getConfig().get("Players.alice.PetInventory." + old));
		// Opening and closing the inventory equips the planted item 310 as the new pet's helmet.
		run("sneak alice on", "rightclick alice " + rex.getEntityId(), "close alice");
		assertEquals(Material.DIAMOND_HELMET, rex.getEquipment().getHelmet().getType());
		// The death event is fired directly, so the pet is not removed from the world. Only the
		// plugin's reaction is checked.
		server.getPluginManager().callEvent(new EntityDeathEvent(rex));
		assertTold(alice, "Your pet is dead!");
		assertNull(plugin.getConfig().get("Pet.Owner." + rex.getEntityId()));
	}

	@Test
	public void refusals() {
		Player bob = join("bob");
		// bob is no operator. The exact list also shows he was told nothing else since joining,
		// and that one of the three commands answers twice, once without the exclamation mark.
		run("cmd bob pet create Fido", "cmd bob pet disable", "cmd bob pet setLimit 9");
		assertEquals(Arrays.asList("You don't have permission!", "You don't have permission!",
				"You don't have permission!", "You don't have permission"), bob.messages);
		// The create node lets bob past the permission check, but 3 gold is below the price of 4.
		run("perm bob pets.create", "hold bob 266 3", "cmd bob pet create Fido");
		assertTold(bob, "You must be holding 4 gold ingot's!");

		// disable and track need a player, while list works from the console and reports no pets.
		run("cmd console pet disable", "cmd console pet track Rex", "cmd console pet list");
		assertEquals(Arrays.asList("You must be a player!", "You must be a player!", "You have no pet's!",
				"Type '/pet create [Name]' to create one!"), server.getConsoleSender().messages);

		run("cmd alice pet create", "cmd alice pet sell Rex", "cmd alice pet summon Rex");
		assertTold(alice, "Usage: /pet create [Pet name]");
		assertTold(alice, "You don't own a pet called Rex!");
		assertTold(alice, "You don't have a pet called Rex!");
		buy("Rex");
		// Paying exactly 4 of the 4 held empties alice's hand.
		assertEquals(Material.AIR, alice.getItemInHand().getType());
		// REX differs from Rex only in case, so it counts as a duplicate name.
		buy("REX");
		assertTold(alice, "You already have a pet called REX!");
	}

	@Test
	public void twoPlayersTrackTheirOwnPetsAtOnce() {
		Player bob = join("bob op");
		buy("Rex");
		run("hold bob 266 4", "cmd bob pet create Fido", "cmd alice pet track REX", "cmd bob pet track fido", "tick", "cmd bob pet track fido", "tick");
		assertTold(bob, "Stopped tracking fido");
		// Rex is unhurt, so alice's bar shows 20 of 20 as 1. bob held no experience, so stopping
		// returns his bar to 0 while alice keeps tracking.
		assertEquals(1, alice.getExp(), 0.001);
		assertEquals(0, bob.getExp(), 0.001);
	}

	@Test
	public void xpComesBackAfterTheConfigIsReadFromDisk() {
		PigZombie rex = buy("Rex");
		// The pet's inventory is opened and closed between the start and the stop of tracking.
		run("exp alice 20", "cmd alice pet track rex", "tick", "sneak alice on", "rightclick alice " + rex.getEntityId(),
				"close alice", "cmd alice pet track rex");
		assertTold(alice, "Stopped tracking rex");
		// The 20 stored points must still come back after that: 20 = 17 + 3 gives level 1 and
		// 3/17.
		assertEquals(1, alice.getLevel());
		assertEquals(3 / 17f, alice.getExp(), 0.001);
	}
}

package com.lantenor.Data.Item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.lantenor.Data.AttData.AttDataMgr;
import com.lantenor.Data.AttData.AttProp;
import com.lantenor.Data.GameObj.Model.Icon;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.main.MainController;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The bag's slots and save array, gems in equipment, and which hero can wear what (item.csv).
 */
@RunWith(RobolectricTestRunner.class)
public class BagTest
{
	/**
	 * JUnit makes a new instance for each test, so every test starts with an empty bag.
	 */
	Bag bag = new Bag();

	@Before
	public void setUp()
	{
		// The packed tables are read through MainController.mRes.
		MainController.mRes = RuntimeEnvironment.getApplication().getResources();
		// Both tables are needed: item.csv for createItem, the attack table for canGem's check of
		// a weapon's attack effect.
		ItemDataMgr.getInstance().loadFromFile();
		AttDataMgr.getInstance().loadFromFile();
	}

	Item item(int id)
	{
		// An id missing from item.csv gives null.
		return ItemDataMgr.getInstance().createItem(id);
	}

	/**
	 * An item goes to the first free of 32 slots; a full bag refuses it. Sorting packs the items
	 * from slot 0 by type, potions first.
	 */
	@Test
	public void itemsFillTheFirstFreeSlotAndSortByType()
	{
		// Even slots get 300 and odd slots 601, filling all 32 in order.
		for (int i = 0; i < Bag.MAX_SLOT; i++)
			assertEquals(i, bag.addItem(item(i % 2 == 0 ? 300 : 601)));
		// -2 is the result for a full bag.
		assertEquals(-2, bag.addItem(item(601)));
		assertEquals(0, bag.countFreeSlot());
		bag.removeItemBySlot(5);
		assertEquals(5, bag.addItem(item(500)));
		// Slot 5 is taken again, so placing an item there fails instead of replacing it.
		assertFalse(bag.addItemToSlot(5, item(601)));

		// 15 potions (601) take slots 0 to 14, the one 500 slot 15, and the sixteen 300s slots 16
		// to 31; each item's mSlot follows its new place.
		bag.sortItem();
		assertEquals(601, bag.getItemBySlot(14).mID);
		assertEquals(500, bag.getItemBySlot(15).mID);
		assertEquals(300, bag.getItemBySlot(31).mID);
		assertEquals(15, bag.getItemByID(500).mSlot);
	}

	/**
	 * The save array is a count and then id, slot and two gems an item; it loads back into the same
	 * slots, and an id no longer in item.csv is left out without shifting the items after it.
	 */
	@Test
	public void theSaveArrayRestoresSlotsAndGems()
	{
		Item sword = item(310);
		sword.mAttachItemID1 = 1000;
		bag.addItemToSlot(4, sword);
		bag.addItemToSlot(9, item(601));
		ArrayList<String> saved = new ArrayList<String>();
		bag.bagToArray(saved);
		// A count of 2, then id, slot, gem 1 and gem 2: 310 in slot 4 with gem 1000, then 601 in
		// slot 9 with none.
		assertEquals(Arrays.asList("2", "310", "4", "1000", "0", "601", "9", "0", "0"), saved);

		Bag loaded = new Bag();
		// The count says 3, but 999 is not in item.csv; it is left out and 601 still lands in slot
		// 9.
		loaded.updateByArray(new String[] { "3", "310", "4", "1000", "0", "999", "6", "0", "0", "601", "9", "0", "0" });
		assertEquals(2, loaded.getBagItemCount());
		assertEquals(1000, loaded.getItemBySlot(4).mAttachItemID1);
		assertEquals(601, loaded.getItemBySlot(9).mID);
	}

	/**
	 * A gem goes into either of an equipment's two sockets, leaves the bag and adds its power; a
	 * potion takes none, nor does a weapon whose attack already has the gem's effect.
	 */
	@Test
	public void gemsGoIntoEquipmentWhoseAttackLacksTheirEffect()
	{
		Item sword = item(300);
		Item gem = item(1000);
		bag.addItem(gem);
		// A potion takes no gem: the result is 1.
		assertEquals(1, bag.gemItem(item(601), 1, gem));
		// Only sockets 1 and 2 exist; socket 3 gives -3.
		assertEquals(-3, bag.gemItem(sword, 3, gem));
		// A refused gem stays in the bag.
		assertSame(gem, bag.getItemByID(1000));
		assertEquals(0, bag.gemItem(sword, 2, gem));
		assertEquals(1000, sword.mAttachItemID2);
		assertNull(bag.getItemByID(1000));
		assertEquals(3, sword.getItemPowerValue(Item.POWER_TYPE_ADD_STR));

		// a gem that roots the enemy: a weapon whose attack already roots (the bow's attack 2, made
		// to root here) takes none; the sword's attack 1, which adds damage (type 5), takes it
		Item root = item(1001);
		root.mPowerType1 = Item.POWER_TYPE_EXT_ATK_ROOT_TIME;
		// This changes the singleton's table; setUp loads the table again before each test.
		AttDataMgr.getInstance().getAttProp(2).mExtraType = AttProp.E_ET_ROOT;
		assertFalse(item(301).canGem(root));
		assertEquals(0, bag.gemItem(sword, 1, root));
	}

	/**
	 * A hero wears a weapon, armour or helmet whose animation id lies in the job's band (1); a
	 * weapon of the band but of another type than the one in hand changes the sprite (2).
	 */
	@Test
	public void eachJobWearsTheItemsOfItsBands()
	{
		Model warrior = hero(Model.MODEL_JOB_WARRIOR, 4001);
		assertEquals(1, warrior.canEquip(item(310)));
		assertEquals(1, warrior.canEquip(item(500)));
		assertEquals(1, warrior.canEquip(item(400)));
		assertEquals(0, warrior.canEquip(item(301)));
		assertEquals(0, warrior.canEquip(item(502)));
		assertEquals(0, warrior.canEquip(item(601)));
		assertEquals(-1, warrior.canEquip(null));
		// 4401 lies in the warrior's band but holds another weapon type, so wearing 310 changes
		// the sprite: 2.
		assertEquals(2, hero(Model.MODEL_JOB_WARRIOR, 4401).canEquip(item(310)));

		Model axeman = hero(Model.MODEL_JOB_WARRIOR2, 4201);
		assertEquals(1, axeman.canEquip(item(314)));
		assertEquals(0, axeman.canEquip(item(310)));
	}

	static Model hero(int job, int weapon)
	{
		Model hero = new Model();
		hero.mJob = job;
		// The hero's weapon animation id goes in IconMake's third argument; the other parts stay
		// 0.
		hero.mIcon = Icon.IconMake(0, 0, weapon, 0);
		return hero;
	}
}

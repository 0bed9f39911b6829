package com.lantenor.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.Item.Item;
import com.lantenor.Data.Item.ItemDataMgr;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.Record.RecordFlag;
import com.lantenor.Data.World;
import com.lantenor.Graphics.sprite.SprFragmentPartData;
import com.lantenor.Utility.Common;
import com.lantenor.main.Stage.StageID;
import com.lantenor.view.ConfirmView.TAG_ConfirmView;
import com.lantenor.view.DragItemView;
import com.lantenor.view.EquipView;
import com.lantenor.view.EquipView.TAG_EQUIP;
import com.lantenor.view.HintInfoView;
import com.lantenor.view.ItemInfoView;
import com.lantenor.view.WorldMapView.WORLD_VIEW_TAG;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The equipment and bag screen, opened with the world map's Bag by a player who has finished the
 * first chapter: its hints, stat points, heroes, pages, item info, equipping by button and by
 * drag, a gem in a socket, selling at the trash, dropping, and Back.
 */
@RunWith(RobolectricTestRunner.class)
public class EquipTest
{
	GameRunner game;
	World world;
	RecordFlag flags;

	@Test
	public void equipmentAndBag()
	{
		game = new GameRunner();
		try
		{
			game.newParty();
			// The slot as the game stores it after the first chapter: 16 potions, a gem, two better
			// armors and a better sword in the bag, and three stat points the warrior has not spent.
			world = World.getWORLD();
			for (int i = 0; i < 16; i++)
				world.mBag.addItem(item(601));
			for (int id : new int[] { 1000, 510, 512, 310 })
				world.mBag.addItem(item(id));
			world.mPlayer1.addSP(3);
			game.completeChapters(1, 1);
			flags = GameRecordMgr.getInstance().getCurRecord().mRecordFlag;
			game.touch(game.viewWithTag(WORLD_VIEW_TAG.TAG_BAG));
			game.waitForStage(StageID.STAGE_EQUIP);

			hintQueue();
			statPoints();
			pagesAndHeroes();
			itemInfo();
			equip();
			gemAndSell();

			// Back to the world map, where the bag was opened
			game.touch(game.viewWithTag(TAG_EQUIP.TAG_BACK));
			game.waitForStage(StageID.STAGE_WORLD_MAP);
		}
		finally
		{
			game.finish();
		}
	}

	/** The first visit queues three hints, shown one at a time; a touch shows the next. */
	void hintQueue()
	{
		for (int text : new int[] { R.string.HINT_INFO_5, R.string.HINT_INFO_3, R.string.HINT_INFO_2 })
		{
			game.waitFor(() -> game.shown(HintInfoView.class) != null, "the hint " + Common.getText(text));
			assertNotNull(game.text(Common.getText(text)));
			game.touch(game.shown(HintInfoView.class));
		}
		assertNull(game.shown(HintInfoView.class));
		assertEquals(1, flags.mHasSelceted);
		assertEquals(1, flags.mHasTrade);
		assertEquals(0, flags.mHasAddPoint);
	}

	/** Each "+" moves a stat point into strength, magic or dexterity; with none left they go. */
	void statPoints()
	{
		Model warrior = world.mPlayer1;
		int str = warrior.getNormalStr();
		int mag = warrior.getNormalMag();
		int dex = warrior.getNormalDex();
		assertNotNull(game.label(String.format(Common.getText(R.string.STAT_POINTS), 3)));
		game.touch(game.viewWithTag(TAG_EQUIP.TAG_ADD_STR));
		assertEquals(str + 1, warrior.getNormalStr());
		assertEquals(2, warrior.getNormalSP());
		assertNotNull(game.label(String.format(Common.getText(R.string.STAT_POINTS), 2)));
		assertEquals(1, flags.mHasAddPoint);
		game.touch(game.viewWithTag(TAG_EQUIP.TAG_ADD_MAG));
		game.touch(game.viewWithTag(TAG_EQUIP.TAG_ADD_DEX));
		assertEquals(mag + 1, warrior.getNormalMag());
		assertEquals(dex + 1, warrior.getNormalDex());
		assertEquals(0, warrior.getNormalSP());
		assertNull(game.viewWithTag(TAG_EQUIP.TAG_ADD_STR));
	}

	/**
	 * 16 cells a page: the potions sort first, the rest is on page 2. The heads switch the shown
	 * hero, whose stats and equipment show, and whose cells mark what the hero cannot wear.
	 */
	void pagesAndHeroes()
	{
		assertEquals(16, bagCells().size());
		assertTrue(bagCells().stream().allMatch(cell -> cell.mItem.mID == 601));
		game.touch(game.viewWithTag(TAG_EQUIP.TAG_BAG_NEXT));
		assertEquals(List.of(1000, 510, 512, 310), bagCells().stream().map(cell -> cell.mItem.mID).collect(Collectors.toList()));
		assertEquals(View.INVISIBLE, cell(310).mHideImage.getVisibility());
		assertEquals(View.VISIBLE, cell(512).mHideImage.getVisibility());

		Model thief = world.mPlayer2;
		game.touch(game.viewWithTag(TAG_EQUIP.TAG_TOGGLE2));
		assertNotNull(game.label(String.format("%d/%d", thief.mHP, thief.getValue(9))));
		assertSame(thief.mEquip.mWeapon, cell(thief.mEquip.mWeapon.mID).mItem);
		assertEquals(View.VISIBLE, cell(310).mHideImage.getVisibility());

		game.touch(game.viewWithTag(TAG_EQUIP.TAG_TOGGLE1));
		assertSame(world.mPlayer1.mEquip.mWeapon, cell(300).mItem);
		game.touch(game.viewWithTag(TAG_EQUIP.TAG_BAG_BACK));
		assertEquals(601, bagCells().get(0).mItem.mID);
		game.touch(game.viewWithTag(TAG_EQUIP.TAG_BAG_NEXT));
	}

	/**
	 * A tap shows the item's info, with Equip only for what the shown hero can wear; the first gem
	 * ever tapped only marks the record.
	 */
	void itemInfo()
	{
		game.touch(cell(512));
		assertNotNull(game.shown(ItemInfoView.class));
		assertNotNull(game.text(item(512).mName));
		assertNull(game.viewWithTag(TAG_EQUIP.TAG_ITEM_INFO));

		game.touch(cell(1000));
		assertNull(game.shown(ItemInfoView.class));
		assertEquals(1, flags.mHasGem);
		game.touch(cell(1000));
		assertNotNull(game.text(item(1000).mName));
	}

	/**
	 * The Equip button and a drag onto the hero put the piece on: the old one goes to the bag and
	 * the hero's sprite takes the new fragments. A piece the job cannot wear goes back to its cell.
	 */
	void equip()
	{
		Model warrior = world.mPlayer1;
		Item oldSword = warrior.mEquip.mWeapon;
		game.touch(cell(310));
		game.touch(game.viewWithTag(TAG_EQUIP.TAG_ITEM_INFO));
		game.waitFor(() -> warrior.mEquip.mWeapon.mID == 310 && cell(300) != null && !cell(300).mIsEquiped, "the sword");
		assertSame(oldSword, world.mBag.getItemBySlot(oldSword.mSlot));

		Item oldArmor = warrior.mEquip.mArmor;
		game.drop(cell(510), GameRunner.centre(DragItemView.EQUIP_ITEM_RECT));
		game.waitFor(() -> warrior.mEquip.mArmor.mID == 510 && cell(oldArmor.mID) != null, "the armor");
		assertEquals(2002, warrior.mIcon.mArmor);
		SprFragmentPartData fragments = warrior.mSprite.mSpriteData.mFragmentPart;
		assertTrue(fragments.getFragmentIndex(2002) >= 0);
		assertTrue(fragments.getFragmentIndex(2001) < 0);

		DragItemView robe = cell(512);
		game.drop(robe, GameRunner.centre(DragItemView.EQUIP_ITEM_RECT));
		game.run(300);
		assertEquals(510, warrior.mEquip.mArmor.mID);
		assertEquals(512, world.mBag.getItemBySlot(robe.mItem.mSlot).mID);
	}

	/**
	 * A gem dropped on the weapon's first socket goes into it; the robe dropped on the trash is sold
	 * once the dialog is confirmed; the screen's drop discards an item.
	 */
	void gemAndSell()
	{
		Item sword = world.mPlayer1.mEquip.mWeapon;
		CGPoint socket = DragItemView.getPositionBySlot(111, true);
		game.drop(cell(1000), new CGPoint(socket.x + DragItemView.WIDTH_GEM / 2, socket.y + DragItemView.HEIGHT_GEM / 2));
		game.waitFor(() -> sword.mAttachItemID1 == 1000, "the gem in its socket");
		assertNull(world.mBag.getItemByID(1000));
		game.waitFor(() -> game.text(Common.getText(R.string.EQUIP_INFO_GEM_SUCCESS)) != null, "the gem's info");
		game.touch(game.text(Common.getText(R.string.EQUIP_INFO_GEM_SUCCESS)));

		int money = world.getNormalMoney();
		Item robe = cell(512).mItem;
		game.drop(cell(512), GameRunner.centre(DragItemView.DROP_ITEM_RECT));
		game.touch(game.viewWithTag(TAG_ConfirmView.TAG_BUT));
		game.waitFor(() -> world.mBag.getItemByID(512) == null, "the robe sold");
		assertEquals(money + robe.getSellPrice(), world.getNormalMoney());

		// the screen's drop discards an item from the bag, for no money
		money = world.getNormalMoney();
		game.all(EquipView.class, view -> true).get(0).dropItem(cell(300).mItem);
		game.waitFor(() -> world.mBag.getItemByID(300) == null, "the old sword dropped");
		assertEquals(money, world.getNormalMoney());
	}

	Item item(int id)
	{
		return ItemDataMgr.getInstance().createItem(id);
	}

	List<DragItemView> bagCells()
	{
		return cells().stream().filter(cell -> !cell.mIsEquiped).collect(Collectors.toList());
	}

	List<DragItemView> cells()
	{
		return game.all(DragItemView.class, cell -> cell.mItem != null);
	}

	/** The cell on the screen that shows an item of the id; or null. */
	DragItemView cell(int id)
	{
		return cells().stream().filter(cell -> cell.mItem.mID == id).findFirst().orElse(null);
	}
}

package com.lantenor.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lantenor.Data.Item.Item;
import com.lantenor.Data.Item.ItemDataMgr;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Utility.Common;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage.StageID;
import com.lantenor.view.CompleteChapterView;
import com.lantenor.view.CompleteChapterView.TAG_BUTTON;
import com.lantenor.view.ConfirmView.TAG_ConfirmView;
import com.lantenor.view.DragItemView;
import com.lantenor.view.EquipView.TAG_EQUIP;
import com.lantenor.view.HintInfoView;
import com.lantenor.view.InfoView;
import com.lantenor.view.PurchaseView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import billing.SmsBilling;

/**
 * The first chapter, entered from a new game: the battle's pause menu and its coin packs, then
 * the chapter's end with chests picked up, and the chest screen: a full bag, gold short (the coin
 * view), the bag and back, confirming and opening chests, and Back to the level's map.
 */
@RunWith(RobolectricTestRunner.class)
public class ChestTest
{
	GameRunner game;
	Battle battle;
	World world;

	@Test
	public void chestsAfterTheFirstChapter()
	{
		game = new GameRunner();
		battle = new Battle(game);
		// This class has no @After, so finally shuts the game down even when an assertion fails.
		try
		{
			battle.newParty();
			world = World.getWORLD();
			battle.enterChapter(1, 0);

			pauseMenu();
			chapterEnd();
			fullBagAndShortGold();
			bagAndBack();
			openChests();

			game.touch(game.viewWithTag(TAG_BUTTON.TAG_BACK));
			game.waitForStage(StageID.STAGE_SUB_WORLD_MAP);
			assertTrue(world.mChestItemList.isEmpty());
		}
		finally
		{
			game.finish();
		}
	}

	/**
	 * The battle's pause menu offers the coin packs: unpaid nothing changes, paid the 12000 coins
	 * come; Resume goes on with the battle.
	 */
	void pauseMenu()
	{
		battle.openMenu();
		assertTrue(world.mIsPause);
		int money = world.getNormalMoney();
		// This clears the captured log so that an earlier order's line cannot satisfy the wait
		// below.
		ShadowLog.clear();
		game.touch(game.button(10002));
		game.waitFor(() -> GameRunner.billed("30000363602802", "unpaid"), "the refused order");
		// The 200 ms lets any late payment land before the gold is checked.
		game.run(200);
		assertEquals(money, world.getNormalMoney());

		// Payments are answered as paid only inside this try, and finally restores unpaid for
		// later orders.
		SmsBilling.answerPaid(true);
		try
		{
			game.touch(game.button(10002));
			game.waitFor(() -> world.getNormalMoney() == money + 12000, "the paid coins");
		}
		finally
		{
			SmsBilling.answerPaid(false);
		}
		game.touch(game.button(101));
		battle.waitFor(() -> !world.mIsPause, "the battle to go on");
	}

	/**
	 * What the chapter's end leaves: three chests picked up (as World does on a pick-up), 150 gold
	 * and a full bag, and a hero at the exit portal of the last sub-chapter. The chest screen
	 * shows the chests, dearest first, each with its price.
	 */
	void chapterEnd()
	{
		// A chest with slot 0 is unopened, and an opened one gets slot -1.
		for (int id : new int[] { 2001, 2002, 2001 })
		{
			Item chest = ItemDataMgr.getInstance().createItem(id);
			chest.mSlot = 0;
			world.mChestItemList.add(chest);
		}
		// Adding the difference sets the gold to exactly 150, whatever the start.
		world.addMoney(150 - world.getNormalMoney());
		// Filling the bag with item 601 makes the chest screen report a full bag.
		while (world.mBag.countFreeSlot() > 0)
			world.mBag.addItem(ItemDataMgr.getInstance().createItem(601));
		// Marking the last sub-chapter (index 1) completed sends the game to the chest screen.
		ChapterMgr.getInstance().mSubChapterIndex = 1;
		world.mSubChapterCompleted = true;
		game.waitForStage(StageID.STAGE_COMPLETE_CHAPTER);
		assertEquals(1, ChapterMgr.getInstance().mCompletedChapter);

		// The chests were added as 2001, 2002, 2001, but the screen lists them dearest first: 2002
		// at 300, then both 2001 at 100.
		assertEquals(List.of(300, 100, 100), prices());
		assertEquals(3, chestButtons().size());
		assertNotNull(game.label("300"));
		assertNotNull(game.label("150"));
	}

	/**
	 * A chest the gold pays for, with the bag full: the bag is full. A chest dearer than the gold:
	 * the coin view, whose packs go to the billing; paid, the 5000 coins come. Close shuts it.
	 */
	void fullBagAndShortGold()
	{
		// Chest 1 costs 100, which is at most the 150 gold, so the only refusal is the full bag.
		// Chest 0 costs 300, so it opens the coin view.
		tapChest(1);
		game.waitFor(() -> game.text(Common.getText(R.string.BAG_IS_FULL)) != null, "the full bag");
		game.touch(game.shown(InfoView.class));

		tapChest(0);
		game.waitFor(() -> game.shown(PurchaseView.class) != null, "the coin view");
		assertNotNull(game.text(Common.getText(R.string.OPEN_CHEST_IAP_INFO)));
		ShadowLog.clear();
		game.touch(game.button(10001));
		game.waitFor(() -> GameRunner.billed("30000363602801", "unpaid"), "the refused order");
		game.run(200);
		assertEquals(150, world.getNormalMoney());
		SmsBilling.answerPaid(true);
		try
		{
			game.touch(game.button(10001));
			// 150 + 5000 = 5150.
			game.waitFor(() -> world.getNormalMoney() == 5150, "the paid coins");
		}
		finally
		{
			SmsBilling.answerPaid(false);
		}
		game.touch(game.find(v -> v.getId() == 0 && v.getParent() instanceof PurchaseView));
		assertNull(game.shown(PurchaseView.class));
		assertFalse(view().mSelected);
		// No chest was opened, so none has slot -1.
		assertEquals(0, world.mChestItemList.stream().filter(chest -> chest.mSlot == -1).count());
	}

	/** With chests unopened, the bag comes back to this screen; two potions sold make room. */
	void bagAndBack()
	{
		game.touch(game.viewWithTag(TAG_BUTTON.TAG_GO_BAG));
		game.waitForStage(StageID.STAGE_EQUIP);
		while (game.shown(HintInfoView.class) != null)
			game.touch(game.shown(HintInfoView.class));
		for (int i = 0; i < 2; i++)
		{
			DragItemView potion = (DragItemView) game.find(v -> v instanceof DragItemView && !((DragItemView) v).mIsEquiped);
			game.drop(potion, GameRunner.centre(DragItemView.DROP_ITEM_RECT));
			game.touch(game.viewWithTag(TAG_ConfirmView.TAG_BUT));
			// A copy for the lambda. After the (i + 1)-th sale, i + 1 slots are free.
			int free = i + 1;
			game.waitFor(() -> world.mBag.countFreeSlot() == free, "a potion sold");
		}
		game.touch(game.viewWithTag(TAG_EQUIP.TAG_BACK));
		game.waitForStage(StageID.STAGE_COMPLETE_CHAPTER);
		assertEquals(3, chestButtons().size());
	}

	/**
	 * A chest asks to confirm its price; No leaves it. Yes takes the price, plays the opening and
	 * then tells what chest.csv rolled, which the gold or the bag shows; an opened chest's button
	 * goes.
	 */
	void openChests()
	{
		int money = world.getNormalMoney();
		tapChest(1);
		game.waitFor(() -> game.text(String.format(Common.getText(R.string.CON_OPEN_CHEST), 100)) != null, "the confirmation");
		game.touch(game.viewWithTag(TAG_ConfirmView.TAG_CANCE));
		assertEquals(money, world.getNormalMoney());
		assertFalse(view().mOpening);

		// chest.csv: chest 1 holds 200 gold, item group 10001 (the better weapons), a potion or
		// nothing; chest 2 600 gold, group 10002 (the better armors), 10003 (gems) or nothing. A
		// group gives the piece for the job of one of the party (warrior, thief, mage).
		open(1, 100, 200, new int[] { 310, 311, 312, 601 });
		open(0, 300, 600, new int[] { 510, 511, 512, 1000, 1001, 1002 });
		assertEquals(1, chestButtons().size());
	}

	/**
	 * Opens the chest at the index and checks its roll against chest.csv's outcomes: gold, an item
	 * of the given ids, or nothing.
	 */
	void open(int index, int price, int gold, int[] items)
	{
		Item chest = world.mChestItemList.get(index);
		int money = world.getNormalMoney();
		List<Item> bag = bagItems();
		tapChest(index);
		game.waitFor(() -> game.viewWithTag(TAG_ConfirmView.TAG_BUT) != null, "the confirmation");
		// This clicks directly so the assertions below see the state just after the click, while
		// the opening still plays.
		game.viewWithTag(TAG_ConfirmView.TAG_BUT).performClick();
		assertTrue(view().mOpening);
		assertEquals(-1, chest.mSlot);
		assertNull(game.shown(InfoView.class));
		game.waitFor(() -> game.shown(InfoView.class) != null, "what the chest held");
		assertFalse(view().mOpening);

		String told = ((InfoView) game.shown(InfoView.class)).mTextView.getText().toString();
		List<Item> added = bagItems();
		added.removeAll(bag);
		// If more than the price changed, gold was rolled. For example, chest 1 at 5150 gold
		// leaves 5050 for an item or nothing, and 5250 for gold.
		if (world.getNormalMoney() != money - price)
		{
			assertEquals(money - price + gold, world.getNormalMoney());
			assertEquals(String.format(Common.getText(R.string.OPEN_CHEST_GET_MONEY), gold), told);
		}
		else if (!added.isEmpty())
		{
			Item item = added.get(0);
			assertTrue("rolled " + item.mID, Arrays.stream(items).anyMatch(id -> id == item.mID));
			assertEquals(String.format(Common.getText(R.string.OPEN_CHEST_GET_ITEM), item.mName), told);
		}
		else
			assertEquals(Common.getText(R.string.OPEN_CHEST_GET_NOTHING), told);
		assertTrue(added.size() <= 1);
		game.touch(game.shown(InfoView.class));
	}

	List<Item> bagItems()
	{
		List<Item> items = new ArrayList<Item>();
		// The 32 slots are the range this walk reads from the bag.
		for (int slot = 0; slot < 32; slot++)
			if (world.mBag.getItemBySlot(slot) != null)
				items.add(world.mBag.getItemBySlot(slot));
		return items;
	}

	void tapChest(int index)
	{
		// Tags are enum constants, so == matches them.
		View button = game.find(v -> v.getTag() == TAG_BUTTON.TAG_OPEN_CHEST && v.getId() == index);
		assertNotNull("chest " + index, button);
		game.touch(button);
	}

	List<View> chestButtons()
	{
		return game.all(View.class, v -> v.getTag() == TAG_BUTTON.TAG_OPEN_CHEST);
	}

	List<Integer> prices()
	{
		List<Integer> prices = new ArrayList<Integer>();
		for (Item chest : world.mChestItemList)
			prices.add(chest.mPrice);
		return prices;
	}

	CompleteChapterView view()
	{
		return (CompleteChapterView) MainController.instance.mCurrentStage.mView;
	}
}

package com.lantenor.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lantenor.Data.Item.Item;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.Record.RecordFlag;
import com.lantenor.Data.World;
import com.lantenor.Utility.ChartboostManager;
import com.lantenor.Utility.Common;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage.StageID;
import com.lantenor.view.ConfirmView.TAG_ConfirmView;
import com.lantenor.view.DragItemView;
import com.lantenor.view.EquipView.TAG_EQUIP;
import com.lantenor.view.HintInfoView;
import com.lantenor.view.InfoView;
import com.lantenor.view.ShopDragItemView;
import com.lantenor.view.ShopView;
import com.lantenor.view.WorldMapView.WORLD_VIEW_TAG;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import billing.SmsBilling;

/**
 * The first chapter's shop, opened from the first level's map by a player who has finished that
 * chapter: its stock, buying by Buy and by drag, a refused buy, selling, the coin packs and the
 * Pandora box (refused, then paid), the bag and Back.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest
{
	GameRunner game;
	World world;

	@Test
	public void chapterShop()
	{
		game = new GameRunner();
		// There is no @After here, so finally finishes the run even when an assertion fails.
		try
		{
			game.newParty();
			world = World.getWORLD();
			// warrior, thief and mage, with 1000 gold after the first chapter
			world.addMoney(1000 - world.getNormalMoney());
			game.completeChapters(1, 1);
			game.touch(game.viewWithTag(WORLD_VIEW_TAG.TAG_GOTO_SUBWORLDMAP_1));
			game.waitForStage(StageID.STAGE_SUB_WORLD_MAP);
			// Id 100 on the level's map is the shop button.
			game.touch(game.find(v -> v.getId() == 100));
			game.waitForStage(StageID.STAGE_SHOP);

			stock();
			buyAndSell();
			purchases();

			// the bag opens over the shop and comes back to it; Back leaves for the level's map
			game.touch(game.viewWithTag(TAG_EQUIP.TAG_BAG));
			game.waitForStage(StageID.STAGE_EQUIP);
			// the bag's first visit shows its hints (EquipTest), one touch each
			while (game.shown(HintInfoView.class) != null)
				game.touch(game.shown(HintInfoView.class));
			game.touch(game.viewWithTag(TAG_EQUIP.TAG_BACK));
			game.waitForStage(StageID.STAGE_SHOP);
			game.touch(game.viewWithTag(TAG_EQUIP.TAG_BACK));
			game.waitForStage(StageID.STAGE_SUB_WORLD_MAP);
		}
		finally
		{
			game.finish();
		}
	}

	/**
	 * shop.csv's first chapter: the coin packs, the Pandora box with its hint, then the gems and
	 * the weapons a hero of the party can wear (not the potions, nor the priest's, mercenary's and
	 * hunter's weapons).
	 */
	void stock()
	{
		game.waitFor(() -> game.shown(HintInfoView.class) != null, "the Pandora box's hint");
		assertNotNull(game.text(Common.getText(R.string.HINT_BUY_PANDORA_BOX1)));
		game.touch(game.shown(HintInfoView.class));
		// A single touch closes the hint at once, with no wait needed.
		assertNull(game.shown(HintInfoView.class));

		assertNotNull(game.find(v -> v.getId() == 10001 && v.getTag() == TAG_EQUIP.TAG_GET_IAP_COINS));
		assertNotNull(game.find(v -> v.getId() == 10002 && v.getTag() == TAG_EQUIP.TAG_GET_IAP_COINS));
		assertNotNull(game.find(v -> v.getId() == 10003 && v.getTag() == TAG_EQUIP.TAG_GET_IAP_COINS));
		assertNotNull(game.viewWithTag(TAG_EQUIP.TAG_OPEN_PANDORA));
		// The order here is the shop's order: gems first, then the weapons.
		assertEquals(List.of(1000, 1001, 1002, 310, 311, 312),
						shopCells().stream().map(cell -> cell.mItem.mID).collect(Collectors.toList()));
		assertTrue(bagCells().isEmpty());
	}

	/**
	 * Buy takes the price and puts a new copy in the bag, and the first buy points at the bag; a
	 * shop item dragged into the bag is bought once confirmed; a buy the money cannot pay is
	 * refused. Sell, and a bag item dragged onto the shop, sell once confirmed.
	 */
	void buyAndSell()
	{
		RecordFlag flags = GameRecordMgr.getInstance().getCurRecord().mRecordFlag;
		game.touch(shopCell(310));
		game.touch(game.viewWithTag(TAG_EQUIP.TAG_BUY));
		game.waitFor(() -> bagCell(310) != null, "the sword in the bag");
		// The sword costs 400: 1000 leaves 600. The bow below also costs 400 (600 leaves 200), and
		// item 312 costs more than 200.
		assertEquals(600, world.getNormalMoney());
		// The first buy sets mHasBuy, and the hint at the bag follows.
		assertEquals(1, flags.mHasBuy);
		game.waitFor(() -> game.text(Common.getText(R.string.EQUIP_HINT)) != null, "the hint at the bag");
		game.touch(game.shown(HintInfoView.class));

		game.drop(shopCell(311), GameRunner.centre(DragItemView.BAG_ITEM_RECT));
		// Dropping the item does not buy it; it is only bought once the question is confirmed.
		assertNull(bagCell(311));
		game.touch(game.viewWithTag(TAG_ConfirmView.TAG_BUT));
		game.waitFor(() -> bagCell(311) != null, "the bow in the bag");
		assertEquals(200, world.getNormalMoney());

		game.touch(shopCell(312));
		game.touch(game.viewWithTag(TAG_EQUIP.TAG_BUY));
		game.waitFor(() -> game.text(Common.getText(R.string.BUY_ITEM_NOT_ENOUGH_MONEY)) != null, "the refusal");
		game.touch(game.shown(InfoView.class));
		assertEquals(200, world.getNormalMoney());
		assertEquals(2, bagCells().size());

		// The item is kept before selling because its cell disappears once it is sold.
		Item sword = bagCell(310).mItem;
		game.touch(bagCell(310));
		game.touch(game.viewWithTag(TAG_EQUIP.TAG_SELL));
		game.touch(game.viewWithTag(TAG_ConfirmView.TAG_BUT));
		game.waitFor(() -> bagCell(310) == null, "the sword sold");
		assertEquals(200 + sword.getSellPrice(), world.getNormalMoney());

		Item bow = bagCell(311).mItem;
		game.drop(bagCell(311), GameRunner.centre(ShopDragItemView.SHOP_ITEM_RECT));
		game.touch(game.viewWithTag(TAG_ConfirmView.TAG_BUT));
		game.waitFor(() -> bagCell(311) == null, "the bow sold");
		assertEquals(200 + sword.getSellPrice() + bow.getSellPrice(), world.getNormalMoney());
	}

	/**
	 * A coin pack and the Pandora box go to the billing, which answers unpaid: nothing changes.
	 * Paid, the pack gives its 40000 coins, and the box one piece for each hero's job, after which
	 * its button goes; no more ads are asked for.
	 */
	void purchases()
	{
		int money = world.getNormalMoney();
		ShadowLog.clear();
		// Pack 10003 is the one worth 40000 coins, as checked once it is paid.
		game.touch(game.find(v -> v.getId() == 10003 && v.getTag() == TAG_EQUIP.TAG_GET_IAP_COINS));
		View pandora = game.viewWithTag(TAG_EQUIP.TAG_OPEN_PANDORA);
		game.touch(pandora);
		// Each order logs its own refusal, and both must appear.
		game.waitFor(() -> GameRunner.billed("30000363602803", "unpaid") && GameRunner.billed("30000363602804", "unpaid"), "the refused orders");
		game.run(200);
		assertEquals(money, world.getNormalMoney());
		assertTrue(bagCells().isEmpty());
		assertFalse(ChartboostManager.getInstance().mHasPayBefore);

		// The billing's answer is static, so finally sets it back to unpaid even if a wait below
		// fails.
		SmsBilling.answerPaid(true);
		try
		{
			game.touch(game.find(v -> v.getId() == 10003 && v.getTag() == TAG_EQUIP.TAG_GET_IAP_COINS));
			game.waitFor(() -> world.getNormalMoney() == money + 40000, "the paid coins");
			game.touch(pandora);
			// One piece for each of the three heroes' jobs.
			game.waitFor(() -> bagCells().size() == 3, "the Pandora box's pieces");
		}
		finally
		{
			SmsBilling.answerPaid(false);
		}
		// Sorted, because the order in which the pieces arrive in the bag is not fixed.
		assertEquals(List.of(310, 311, 312), bagCells().stream().map(cell -> cell.mItem.mID).sorted().collect(Collectors.toList()));
		assertEquals(View.INVISIBLE, pandora.getVisibility());
		assertEquals(View.INVISIBLE, ((ShopView) MainController.instance.mCurrentStage.mView).mPandoraBoxAni.getVisibility());
		assertEquals(1, GameRecordMgr.getInstance().getCurRecord().mRecordFlag.mHasOpenPandoraBox1);
		game.waitFor(() -> game.shown(InfoView.class) != null, "the Pandora box's info");
		game.touch(game.shown(InfoView.class));
		// Only the paid purchase sets mHasPayBefore; the refused ones left it false.
		assertTrue(ChartboostManager.getInstance().mHasPayBefore);
	}

	List<ShopDragItemView> cells()
	{
		// Cells with no item are empty places and are left out.
		return game.all(ShopDragItemView.class, cell -> cell.mItem != null);
	}

	/** Shop items have negative slots. */
	List<ShopDragItemView> shopCells()
	{
		return cells().stream().filter(cell -> cell.mItem.mSlot < 0).collect(Collectors.toList());
	}

	List<ShopDragItemView> bagCells()
	{
		// Bag items have slot 0 or higher.
		return cells().stream().filter(cell -> cell.mItem.mSlot >= 0).collect(Collectors.toList());
	}

	ShopDragItemView shopCell(int id)
	{
		// Returns null when the item is missing, which the waits above rely on.
		return shopCells().stream().filter(cell -> cell.mItem.mID == id).findFirst().orElse(null);
	}

	ShopDragItemView bagCell(int id)
	{
		return bagCells().stream().filter(cell -> cell.mItem.mID == id).findFirst().orElse(null);
	}
}

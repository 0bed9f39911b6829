package com.lantenor.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.Item.Bag;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.main.Stage.StageID;
import com.lantenor.view.ChallengeView;
import com.lantenor.view.WorldMapView.WORLD_VIEW_TAG;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The debug panel that the menu key opens: its buttons on the world map, then in a battle (an
 * arena reached through the swirl, which its Open All Chapter and the last chapter done bring),
 * and Back to where it came from.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugPanelTest
{
	GameRunner game;

	@After
	public void finish()
	{
		game.finish();
	}

	@Test
	public void menuKeyOpensThePanelOnTheWorldMapAndInBattle()
	{
		game = new GameRunner();
		game.newParty();
		World world = World.getWORLD();
		Bag bag = world.mBag;

		game.pressMenu();
		game.waitForStage(StageID.STAGE_DEBUG);

		int money = world.getNormalMoney();
		press(0, "500");
		game.closeInfo("Add money: 500");
		assertEquals(money + 500, world.getNormalMoney());

		// item.csv 300, the iron sword
		int items = bag.getBagItemCount();
		press(1, "300");
		game.closeInfo("Add Item: 铁剑(ID=300)");
		assertEquals(items + 1, bag.getBagItemCount());
		press(1, "99999");
		game.closeInfo("itemID=(99999) not exist");
		assertEquals(items + 1, bag.getBagItemCount());
		type("300");
		// This types once and clicks once per free slot, so the next add meets a full bag.
		for (int free = bag.countFreeSlot(); free > 0; free--)
			game.button(1).performClick();
		game.closeInfo("Add Item: 铁剑(ID=300)");
		press(1, "300");
		game.closeInfo("Bag is full");
		assertEquals(Bag.MAX_SLOT, bag.getBagItemCount());

		// level.csv: 30 to level 2, 60 more to level 3
		press(4, "100");
		game.closeInfo("Add exp: 100");
		assertEquals(3, world.getNormalLevel());
		// 100 experience from level 1 less 30 and 60 leaves 10 at level 3.
		assertEquals(10, world.getNormalExp());

		boolean boxes = Model.getDrawAttBox();
		// Compared with the value before the press, so the toggle passes from either start.
		press(6, "");
		assertEquals(!boxes, Model.getDrawAttBox());

		// all chapters but the last count as done; the challenge swirl waits for the last one
		press(5, "");
		ChapterMgr chapters = ChapterMgr.getInstance();
		// Open All Chapter counts every chapter but the last as done.
		assertEquals(chapters.mChapterCount - 1, chapters.mCompletedChapter);
		press(9, "");
		game.waitForStage(StageID.STAGE_WORLD_MAP);
		// The swirl stays hidden until the last chapter is done too.
		assertNull(game.viewWithTag(WORLD_VIEW_TAG.TAG_CHALLENGE));
		game.completeChapters(1, chapters.mChapterCount);
		View swirl = game.viewWithTag(WORLD_VIEW_TAG.TAG_CHALLENGE);
		assertNotNull(swirl);

		// into the first arena
		game.touch(swirl);
		game.waitForStage(StageID.STAGE_CHALLENGE);
		game.touch(game.find(v -> v.getId() == 0 && v.getParent() instanceof ChallengeView));
		game.waitForStage(StageID.STAGE_GAME);
		assertTrue(world.mIsChallengeMode);
		// the level-up above paused the world for its intro, which the battle's first frame ends
		game.waitFor(() -> !world.isGamePause(), "the battle to run");

		// Two heroes at 1 HP give recover-all something to restore.
		world.mPlayer1.mHP = 1;
		world.mPlayer3.mHP = 1;
		game.pressMenu();
		game.waitForStage(StageID.STAGE_DEBUG);
		press(2, "");
		game.closeInfo("recover all!");
		assertEquals(world.mPlayer1.getValue(Model.MODEL_ATTR_HP_MAX), world.mPlayer1.mHP);
		assertEquals(world.mPlayer3.getValue(Model.MODEL_ATTR_HP_MAX), world.mPlayer3.mHP);

		// Back returns to the same battle
		press(9, "");
		game.waitForStage(StageID.STAGE_GAME);
		assertTrue(world.mIsChallengeMode);
		assertNotNull(world.getModel(1001));
	}

	/** Types the value into the panel's field and touches the button with the id. */
	void press(int id, String value)
	{
		type(value);
		game.touch(game.button(id));
	}

	/**
	 * This sets the field's text directly, without a keyboard.
	 */
	void type(String value)
	{
		((EditText) game.find(v -> v instanceof EditText)).setText(value);
	}
}

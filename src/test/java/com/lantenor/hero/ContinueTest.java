package com.lantenor.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.lantenor.Data.Item.ItemDataMgr;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChallengeMgr;
import com.lantenor.Data.chapter.ChapterMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A used slot on the title: its save files survive a relaunch and it continues on the world map.
 */
@RunWith(RobolectricTestRunner.class)
public class ContinueTest
{
	GameRunner game;

	@After
	public void end()
	{
		game.finish();
	}

	@Test
	public void aSlotSavedInOneLaunchContinuesInTheNext()
	{
		game = new GameRunner();
		game.waitForTitle();
		game.newGame(1, "Keeper");
		game.skipTutorial();
		game.startParty();
		// Progress made since the world map saved; leaving the app saves it.
		World.getWORLD().setNormalMoney(4321);
		World.getWORLD().mPlayer1.setNormalSP(7);
		World.getWORLD().mBag.addItem(ItemDataMgr.getInstance().createItem(300));
		ChapterMgr.getInstance().mCompletedChapter = 1;
		GameRecordMgr.getInstance().getCurRecord().mRecordFlag.mHasGem = 1;
		ChallengeMgr.getInstance().mCompletedChallengeCount = 1;
		game.finish();
		// A new process holds none of the slot in memory.
		GameRecordMgr.getInstance().init();
		ChallengeMgr.getInstance().resetChallengeRecord();

		game = new GameRunner();
		game.waitForTitle();
		// The title lists the used slot by its name.
		assertNotNull(game.label("Keeper"));
		game.continueGame(1);
		World world = World.getWORLD();
		assertEquals(4321, world.getNormalMoney());
		assertEquals(7, world.mPlayer1.getNormalSP());
		assertNotNull(world.mBag.getItemByID(300));
		assertEquals(1, ChapterMgr.getInstance().mCompletedChapter);
		assertEquals(1, GameRecordMgr.getInstance().getCurRecord().mRecordFlag.mHasGem);
		assertEquals(1, ChallengeMgr.getInstance().mCompletedChallengeCount);
	}
}

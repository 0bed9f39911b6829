package com.lantenor.Data.Record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lantenor.Data.AttData.AttDataMgr;
import com.lantenor.Data.GameObj.ModelDataMgr;
import com.lantenor.Data.Item.ItemDataMgr;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChallengeMgr;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.LanguageMgr;
import com.lantenor.hero.MainActivity;
import com.lantenor.hero.R;
import com.lantenor.main.MainController;
import com.lantenor.hero.GameRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The three save slots in the app's files: record.dat for all of them and five files a slot.
 * The test starts with no files, as on a first launch.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRecordTest
{
	GameRecordMgr records;
	World world;

	@Before
	public void setUp()
	{
		GameRunner.withoutActivity();
		// the files are the activity's; a cleared slot takes its name from the game's texts
		MainController.mActivity = Robolectric.buildActivity(MainActivity.class).get();
		LanguageMgr.setDefaultLanguage(MainController.mContext);
		AttDataMgr.getInstance().loadFromFile();
		ModelDataMgr.getInstance().loadBasePlayerDataFromFile();
		ItemDataMgr.getInstance().loadFromFile();
		records = GameRecordMgr.getInstance();
		// Every slot starts new in memory, as on a first launch.
		records.init();
		world = World.getWORLD();
		world.initWorld();
	}

	/**
	 * A slot saves to files of its own: with no record.dat every slot is new; two slots saved one
	 * after the other each load back their own progress (chapters and money, heroes, bag, flags,
	 * arenas), and the slot never saved finds no files and does not load. A cleared slot is
	 * written as new, so after a new launch it offers a new game again.
	 */
	@Test
	public void eachSlotLoadsBackFromItsOwnFiles()
	{
		// With no record.dat the load fails and every slot is new.
		assertFalse(records.loadRecordData());
		assertTrue(records.mRecord1.isNew());
		save(0, "Ann", 2);
		save(2, "Bob", 5);
		// a new launch
		records.init();
		world.initWorld();
		// With init and initWorld above, this clears all progress held in memory, so the checks
		// below can pass only from the files.
		ChapterMgr.getInstance().reset();

		assertTrue(records.loadRecordData());
		assertEquals("Ann", records.mRecord1.mRecordName);
		// Slot index 1 (mRecord2) was never saved.
		assertTrue(records.mRecord2.isNew());
		loads(0, 2);
		loads(2, 5);
		// setRecordIndex counts from 0 while mRecord1 to mRecord3 and mRecordID count from 1:
		// index 1 is mRecord2, and save writes mRecordID = slot + 1.
		records.setRecordIndex(1);
		assertFalse(records.loadGame());

		// After a clear and a new launch, slot 1 is new with the default name, and slot 3 keeps
		// its player.
		records.cleanOneRecord(0);
		records.init();
		records.loadRecordData();
		assertTrue(records.mRecord1.isNew());
		assertEquals(Common.getText(R.string.NEW_RECORD_NAME), records.mRecord1.mRecordName);
		assertEquals("Bob", records.mRecord3.mRecordName);
	}

	/** Plays the slot (0 to 2) as a player of the name who got as far as the progress says. */
	void save(int slot, String name, int progress)
	{
		records.setRecordIndex(slot);
		Record record = records.getCurRecord();
		record.mRecordID = slot + 1;
		record.mRecordName = name;
		// The world is rebuilt first, so no bag item or money from the slot saved before carries
		// into this one.
		world.initWorld();
		ChapterMgr.getInstance().mCompletedChapter = progress;
		// Every value follows the progress: progress 5 gives 500 money, 5 stat points, five
		// potions (601), flag 5 and 5 challenges.
		world.setNormalMoney(100 * progress);
		world.mPlayer1.setNormalSP(progress);
		for (int i = 0; i < progress; i++)
			world.mBag.addItem(ItemDataMgr.getInstance().createItem(601));
		record.mRecordFlag.mHasSort = progress;
		ChallengeMgr.getInstance().mCompletedChallengeCount = progress;
		records.saveGame();
	}

	/** Loads the slot and checks the progress it was saved with. */
	void loads(int slot, int progress)
	{
		records.setRecordIndex(slot);
		// Slots are saved with different progress (2 and 5), so a slot that loaded the other's
		// files fails these checks.
		assertTrue(records.loadGame());
		assertEquals(progress, ChapterMgr.getInstance().mCompletedChapter);
		assertEquals(100 * progress, world.getNormalMoney());
		assertEquals(progress, world.mPlayer1.getNormalSP());
		assertEquals(progress, world.mBag.getBagItemCount());
		assertEquals(progress, records.getCurRecord().mRecordFlag.mHasSort);
		assertEquals(progress, ChallengeMgr.getInstance().mCompletedChallengeCount);
	}
}

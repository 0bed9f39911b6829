package com.lantenor.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.lantenor.Data.UnlockDataMgr;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Data.chapter.GameLevelMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage.StageID;
import com.lantenor.view.JobInfoView;
import com.lantenor.view.SelectPlayerView;
import com.lantenor.view.StoryView;
import com.lantenor.view.SubWorldMapView;
import com.lantenor.view.UnlockJobInfoView;
import com.lantenor.view.WorldMapView.WORLD_VIEW_TAG;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * A new player from the tutorial's Skip on: party selection, the world map's first visit, the
 * first level's map, back to the title, continuing the saved slot and entering the first chapter.
 */
@RunWith(RobolectricTestRunner.class)
public class NewPartyTest
{
	GameRunner game;

	@Test
	public void newPartyEntersTheFirstChapter()
	{
		game = new GameRunner();
		// There is no @After here, so finally finishes the run even when an assertion fails
		// midway.
		try
		{
			game.waitForTitle();
			game.newGame(1, "Hero");
			game.skipTutorial();
			selectParty();
			firstVisitToTheWorldMap();
			lockedFirstLevelMap();
			continueAndEnterTheFirstChapter();
		}
		finally
		{
			game.finish();
		}
	}

	void selectParty()
	{
		SelectPlayerView view = (SelectPlayerView) MainController.instance.mCurrentStage.mView;
		// The touches below assume the party selection's intro is over.
		game.waitFor(() -> !view.mSelectGuide, "the party selection's intro");
		World world = World.getWORLD();
		// The default party is jobs 0, 1 and 2, one per column.
		assertEquals(0, world.mPlayer1.mJob);
		assertEquals(1, world.mPlayer2.mJob);
		assertEquals(2, world.mPlayer3.mJob);
		// rating.csv: 0 1 2 -> 1
		waitForRating(1, 0xffc0c020);

		// the first column: warrior -> thief -> mage -> priest, a job still locked
		View column1 = game.button(SelectPlayerView.SELECT_VIEW_TAG_PLAYER1_JOB);
		// A touch near the top of the column, at half its width and a tenth of its height, moves
		// the job on by one: 0 to 1 here, then two more touches give 3.
		game.touch(column1, 0.5f, 0.1f);
		assertEquals(1, world.mPlayer1.mJob);
		game.touch(column1, 0.5f, 0.1f);
		game.touch(column1, 0.5f, 0.1f);
		assertEquals(3, world.mPlayer1.mJob);
		View unlock1 = game.button(SelectPlayerView.SELECT_VIEW_TAG_PLAYER1_UNLOCK);
		assertEquals(View.VISIBLE, unlock1.getVisibility());
		closeUnlockHint();
		// sorted 1 2 3 -> 0
		waitForRating(0, 0xff40a040);

		// "i" shows the priest's text; a touch closes it
		game.touch(game.find(v -> v.getId() == 1 && v instanceof ImageView));
		game.waitFor(() -> game.shown(JobInfoView.class) != null, "the job info");
		assertNotNull(game.text(Common.getText(R.string.INFO_JOB_3)));
		game.touch(game.shown(JobInfoView.class));
		game.waitFor(() -> game.shown(JobInfoView.class) == null, "the job info to close");

		// the unlock button starts the purchase, which the billing refuses
		ShadowLog.clear();
		game.touch(unlock1);
		game.waitFor(() -> GameRunner.billed("30000363602808", "unpaid"), "the refused purchase");
		// Lets the refusal settle before checking that job 3 stays locked.
		game.run(200);
		assertFalse(UnlockDataMgr.getInstance().isJobUnlocked(3));
		assertEquals(View.VISIBLE, unlock1.getVisibility());

		// Start with a locked job is refused
		startIsRefused(R.string.CAN_NOT_SELECT_UNLOCK_INFO);

		// mercenary and hunter are locked too; then "coming soon", which has no unlock button
		game.touch(column1, 0.5f, 0.1f);
		closeUnlockHint();
		game.touch(column1, 0.5f, 0.1f);
		closeUnlockHint();
		game.touch(column1, 0.5f, 0.1f);
		// Three touches from 3 give 4, 5 and 6; jobs 4 and 5 show the unlock hint, job 6 shows
		// none.
		assertEquals(6, world.mPlayer1.mJob);
		assertEquals(View.INVISIBLE, unlock1.getVisibility());
		startIsRefused(R.string.CAN_NOT_SELECT_INFO);

		// back round to the warrior; Start builds the party and opens the world map
		game.touch(column1, 0.5f, 0.1f);
		assertEquals(0, world.mPlayer1.mJob);
		// Button 1000 is Start, the same button startIsRefused touches.
		game.touch(game.button(1000));
		game.waitForStage(StageID.STAGE_WORLD_MAP);
		assertEquals(0, world.mPlayer1.mJob);
		assertEquals(1, world.mPlayer2.mJob);
		assertEquals(2, world.mPlayer3.mJob);
		// A new party starts at level 1 with no experience.
		assertEquals(1, world.getNormalLevel());
		assertEquals(0, world.getNormalExp());
	}

	void firstVisitToTheWorldMap()
	{
		// the story intro; Skip closes it
		StoryView story = (StoryView) game.find(v -> v instanceof StoryView);
		assertNotNull(story);
		assertNotNull(game.text(Common.getText(R.string.STORY_INTRO)));
		// The child with id 1 inside the story view is its Skip button.
		game.touch(game.find(v -> v.getId() == 1 && v.getParent() == story));
		game.waitFor(() -> game.shown(StoryView.class) == null, "the story intro to close");
		assertFalse(World.getWORLD().mShowStoryIntro);

		// no chapter done yet: no bag, no challenge swirl
		assertNull(game.viewWithTag(WORLD_VIEW_TAG.TAG_BAG));
		assertNull(game.viewWithTag(WORLD_VIEW_TAG.TAG_CHALLENGE));

		// level 2 is not opened
		game.touch(game.viewWithTag(WORLD_VIEW_TAG.TAG_GOTO_SUBWORLDMAP_2));
		game.closeInfo(Common.getText(R.string.MAP_NOT_OPENED));
		assertEquals(StageID.STAGE_WORLD_MAP, GameRunner.stage());

		// level 1 zooms in and opens its map
		game.touch(game.viewWithTag(WORLD_VIEW_TAG.TAG_GOTO_SUBWORLDMAP_1));
		game.waitForStage(StageID.STAGE_SUB_WORLD_MAP);
		assertEquals(1, GameLevelMgr.getInstance().mCurGameLevel);
	}

	void lockedFirstLevelMap()
	{
		// the level's opening story; a touch anywhere closes it
		game.waitFor(() -> game.shown(StoryView.class) != null, "the opening story");
		assertNotNull(game.text(Common.getText(R.string.STORY_LEVEL_1_BEGIN)));
		game.touch(game.shown(StoryView.class));
		game.waitFor(() -> game.shown(StoryView.class) == null, "the opening story to close");

		// the two chapters of level 1, no shop open yet
		assertNotNull(game.button(0));
		View chapter2 = game.button(1);
		// Id 100 is the button ShopTest touches to open the shop.
		assertNull(game.find(v -> v.getId() == 100));

		// the second chapter is locked
		game.touch(chapter2);
		game.closeInfo(Common.getText(R.string.MAP_NOT_OPENED));
		assertEquals(StageID.STAGE_SUB_WORLD_MAP, GameRunner.stage());

		// Back to the world map, no intro this time, and Back to the title
		game.touch(game.find(v -> v.getId() == SubWorldMapView.TAG_BACK));
		game.waitForStage(StageID.STAGE_WORLD_MAP);
		assertNull(game.shown(StoryView.class));
		game.touch(game.viewWithTag(WORLD_VIEW_TAG.TAG_BACK));
		game.waitForTitle();
	}

	void continueAndEnterTheFirstChapter()
	{
		// the slot saved on the way to the world map continues
		game.continueGame(1);
		// No chapter has been completed, so only level 1's map opens.
		assertEquals(0, ChapterMgr.getInstance().mCompletedChapter);
		game.touch(game.viewWithTag(WORLD_VIEW_TAG.TAG_GOTO_SUBWORLDMAP_1));
		game.waitForStage(StageID.STAGE_SUB_WORLD_MAP);
		game.waitFor(() -> game.shown(StoryView.class) != null, "the opening story");
		// This time Skip closes the story instead of a touch on the view.
		game.touch(game.find(v -> v.getId() == 1 && v.getParent() instanceof StoryView));
		game.waitFor(() -> game.shown(StoryView.class) == null, "the opening story to close");

		// the first chapter loads its map, party and monsters, and the battle starts
		game.touch(game.button(0));
		game.waitForStage(StageID.STAGE_GAME);
		ChapterMgr chapters = ChapterMgr.getInstance();
		assertEquals(0, chapters.mCurChapterIndex);
		assertEquals(0, chapters.mSubChapterIndex);
		World world = World.getWORLD();
		// the first chapter of level 1 has the short map
		assertEquals(Device.getDrawX(1056), world.mMap.mSize.width, 0.5f);
		// chapter.csv, 1-1: two of monster 65 and one of 67
		assertEquals(1004, world.mMaxMonsterID);
		for (int id = 1001; id < 1004; id++)
			assertNotNull(world.allModel.get(id));
		// The heroes share allModel with the monsters.
		assertTrue(world.allModel.containsValue(world.mPlayer1));
	}

	/** Waits for the rating box to show rating n: its text and its icon's colour. */
	void waitForRating(int n, int color)
	{
		// Assumes the rating strings have consecutive ids: n = 1 reads the string one after
		// RATING_LEVEL_0_DETAIL.
		String detail = Common.getText(R.string.RATING_LEVEL_0_DETAIL + n);
		game.waitFor(() -> game.label(detail) != null, "the rating " + detail);
		// The icon is found by its parent's animated background, the rating box.
		ImageView icon = (ImageView) game.find(v -> v instanceof ImageView && v.getParent() != null
						&& ((View) v.getParent()).getBackground() instanceof AnimationDrawable);
		// Reads pixel (1, 1) of the icon's bitmap and compares it as an ARGB colour.
		assertEquals(color, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(1, 1));
	}

	void closeUnlockHint()
	{
		View hint = game.shown(UnlockJobInfoView.class);
		assertNotNull(hint);
		assertNotNull(game.text(Common.getText(R.string.UNLOCK_JOB_HINT)));
		game.touch(hint);
		game.waitFor(() -> game.shown(UnlockJobInfoView.class) == null, "the unlock hint to close");
	}

	void startIsRefused(int stringId)
	{
		game.touch(game.button(1000));
		game.closeInfo(Common.getText(stringId));
		assertEquals(StageID.STAGE_SELECTPLAYER, GameRunner.stage());
	}
}

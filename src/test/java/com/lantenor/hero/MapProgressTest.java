package com.lantenor.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.Record.RecordFlag;
import com.lantenor.Data.UnlockDataMgr;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.GameLevelMgr;
import com.lantenor.Utility.Common;
import com.lantenor.main.Stage.StageID;
import com.lantenor.view.EndingView;
import com.lantenor.view.HintInfoView;
import com.lantenor.view.StoryView;
import com.lantenor.view.SubWorldMapView;
import com.lantenor.view.WorldMapView;
import com.lantenor.view.WorldMapView.WORLD_VIEW_TAG;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.RobolectricTestRunner;

/**
 * The maps as a saved party gets on, set up as the game stores it (GameRunner.completeChapters:
 * ChapterMgr.mCompletedChapter, the game's save, the title's continue): the first level just
 * finished (closing story, shop and bag hints, a shop, the bag), then the whole game (the ending
 * with its credits, the challenge swirl).
 */
@RunWith(RobolectricTestRunner.class)
public class MapProgressTest
{
	GameRunner game;

	@Test
	public void progressOpensShopsBagEndingAndChallenge()
	{
		game = new GameRunner();
		try
		{
			game.newParty();
			// Slot 1 with two chapters done, which finishes level 1.
			game.completeChapters(1, 2);
			firstLevelJustFinished();
			// A fresh launch, and a continue that loads the slot from its save, before the bag is
			// opened.
			game = game.relaunch();
			game.waitForTitle();
			game.continueGame(1);
			// the bag, once a chapter is done
			game.touch(game.viewWithTag(WORLD_VIEW_TAG.TAG_BAG));
			game.waitFor(() -> GameRunner.stage() == StageID.STAGE_EQUIP, "the equip screen");
			// Another fresh launch, so that the whole game's progress starts from the saved slot
			// and not from the equip screen.
			game = game.relaunch();
			game.waitForTitle();
			game.continueGame(1);
			// Eight chapters finish every level here.
			game.completeChapters(1, 8);
			wholeGameFinished();
		}
		finally
		{
			game.finish();
		}
	}

	void firstLevelJustFinished()
	{
		// level 1 done: the bag, no challenge swirl yet
		assertNotNull(game.viewWithTag(WORLD_VIEW_TAG.TAG_BAG));
		assertNull(game.viewWithTag(WORLD_VIEW_TAG.TAG_CHALLENGE));
		// what GameStage leaves after the first win of level 1's last chapter
		World.getWORLD().mChapterCompletedFirstTime = true;
		World.getWORLD().mChapterFirstComplete = 1;
		game.touch(game.viewWithTag(WORLD_VIEW_TAG.TAG_GOTO_SUBWORLDMAP_1));
		game.waitForStage(StageID.STAGE_SUB_WORLD_MAP);

		// the closing story over the shop and bag hints; Skip closes it
		game.waitFor(() -> game.shown(StoryView.class) != null, "the closing story");
		assertNotNull(game.text(Common.getText(R.string.STORY_LEVEL_1_END)));
		assertNull(game.text(Common.getText(R.string.STORY_LEVEL_1_BEGIN)));
		// The button with id 1 on the story closes it.
		game.touch(game.find(v -> v.getId() == 1 && v.getParent() instanceof StoryView));
		game.waitFor(() -> game.shown(StoryView.class) == null, "the closing story to close");
		// Closing the story clears the flag, so it shows only once.
		assertFalse(World.getWORLD().mChapterCompletedFirstTime);

		// the hints to the new shop and to the bag, once for the slot; a touch closes each
		RecordFlag flags = GameRecordMgr.getInstance().getCurRecord().mRecordFlag;
		assertEquals(1, flags.mHasGoToShop);
		assertEquals(1, flags.mHasGotoBag);
		// The bag's hint is on top first; each touch shows the next one.
		assertNotNull(game.text(Common.getText(R.string.HINT_GO_TO_BAG)));
		closeHint();
		assertNotNull(game.text(Common.getText(R.string.HINT_GO_TO_SHOP)));
		closeHint();
		assertNull(game.shown(HintInfoView.class));

		// both chapters done: both shops open, and the bag; the second chapter's shop opens
		assertNotNull(game.find(v -> v.getId() == SubWorldMapView.TAG_BAG));
		// 100 and 101 are the two chapters' shop buttons.
		assertNotNull(game.button(100));
		game.touch(game.button(101));
		game.waitFor(() -> GameRunner.stage() == StageID.STAGE_SHOP, "the shop");
	}

	void wholeGameFinished()
	{
		// every chapter done: the challenge swirl
		assertNotNull(game.viewWithTag(WORLD_VIEW_TAG.TAG_CHALLENGE));
		// the hit area over level 4's name opens level 4
		game.touch(game.find(v -> v instanceof Button && v.getHeight() == 20 && v.getParent() instanceof WorldMapView));
		game.waitForStage(StageID.STAGE_SUB_WORLD_MAP);
		assertEquals(4, GameLevelMgr.getInstance().mCurGameLevel);
		game.touch(game.find(v -> v.getId() == SubWorldMapView.TAG_BACK));
		game.waitForStage(StageID.STAGE_WORLD_MAP);
		// the first win of the last level
		World.getWORLD().mChapterCompletedFirstTime = true;
		game.touch(game.viewWithTag(WORLD_VIEW_TAG.TAG_GOTO_SUBWORLDMAP_6));
		game.waitForStage(StageID.STAGE_SUB_WORLD_MAP);
		assertEquals(6, GameLevelMgr.getInstance().mCurGameLevel);

		// the ending text unlocks the jobs; the map's buttons do nothing meanwhile
		game.waitFor(() -> game.shown(StoryView.class) != null, "the ending text");
		assertNotNull(game.text(Common.getText(R.string.STORY_LEVEL_6_END)));
		for (int job = 3; job <= 5; job++)
			assertTrue(UnlockDataMgr.getInstance().isJobUnlocked(job));
		game.touch(game.find(v -> v.getId() == SubWorldMapView.TAG_BACK));
		// Back is pressed during the ending; after 300 ms the stage must not have changed.
		game.run(300);
		assertEquals(StageID.STAGE_SUB_WORLD_MAP, GameRunner.stage());

		// Continue: the credits over the ending pictures, then back to the world map (clicked
		// rather than touched: Robolectric's stand-in for view animations can run the 20 s scroll
		// out within the frames that follow a touch)
		game.find(v -> v.getId() == 1 && v.getParent() instanceof StoryView).performClick();
		assertNotNull(game.shown(EndingView.class));
		WebView credits = (WebView) game.find(v -> v instanceof WebView);
		String page = Shadows.shadowOf(credits).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("<font size=6><b>制作人员</b></font>"));
		assertTrue(page, page.contains("<font size=5>程序</font><br><font size=4>"));
		// No % left means every placeholder in the credits was filled.
		assertFalse(page, page.contains("%"));
		// when they have scrolled by
		game.waitForStage(StageID.STAGE_WORLD_MAP);

		// the swirl opens the challenge
		game.touch(game.viewWithTag(WORLD_VIEW_TAG.TAG_CHALLENGE));
		game.waitFor(() -> GameRunner.stage() == StageID.STAGE_CHALLENGE, "the challenge");
	}

	/** The hint on top shows its text in a bubble (mirrored for its direction); a touch closes it. */
	void closeHint()
	{
		View hint = game.shown(HintInfoView.class);
		ImageView bubble = (ImageView) GameRunner.find(hint, v -> v instanceof ImageView);
		assertTrue(((BitmapDrawable) bubble.getDrawable()).getBitmap().getWidth() > 1);
		game.touch(hint);
	}
}

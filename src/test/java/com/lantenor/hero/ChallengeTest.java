package com.lantenor.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChallengeMgr;
import com.lantenor.Data.chapter.GameLevelMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.OutlineLabel;
import com.lantenor.Utility.Utility;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.main.Stage.StageID;
import com.lantenor.view.ChallengeRankView;
import com.lantenor.view.ChallengeView;
import com.lantenor.view.ConfirmView;
import com.lantenor.view.EquipView.TAG_EQUIP;
import com.lantenor.view.HintInfoView;
import com.lantenor.view.WorldMapView.WORLD_VIEW_TAG;
import com.lantenor.view.WorldMenuView;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Challenge mode from the world map's swirl, on a save that has the chapters done that open it:
 * the arena list of challenge.csv, arena 1 (30 s, two goblin guards that stand still) won with
 * Auto and ranked by the time left, Go back to the list, a second win and Reset, then a replay in
 * which no hero walks and the clock runs out.
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTest
{
	GameRunner game;
	Battle battle;
	/**
	 * The manager is a singleton read live, so every assertion on it sees the state the game left
	 * at that moment.
	 */
	ChallengeMgr challenges = ChallengeMgr.getInstance();

	@After
	public void finish()
	{
		game.finish();
	}

	@Test
	public void arenasAreFoughtAgainstTheClock() throws IOException
	{
		game = new GameRunner();
		battle = new Battle(game);
		game.newParty();
		// the save of a player who has done every chapter before the last level, continued
		game.completeChapters(1, GameLevelMgr.getInstance().getTotalChapterCountInGame());

		theListOfArenas();
		float best = winArenaOne(0);
		goBackToTheList(best);
		// A second win on arena 1 keeps the better of the two ranks, so best carries the first
		// win's rank in.
		best = winArenaOne(best);
		resetReplaysTheArena();
		theClockRunsOut(best);
	}

	void theListOfArenas()
	{
		game.touch(game.viewWithTag(WORLD_VIEW_TAG.TAG_CHALLENGE));
		game.waitForStage(StageID.STAGE_CHALLENGE);
		// challenge.csv: four arenas, the first one open and new
		assertEquals(4, challenges.mChallenageCount);
		assertEquals(1, count("UI/SD/icon_new.png"));
		assertEquals(3, count("UI/SD/but_barriers_lock.png"));

		// a locked arena refuses
		game.touch(child(3));
		game.closeInfo(Common.getText(R.string.MAP_NOT_OPENED));
		assertEquals(StageID.STAGE_CHALLENGE, GameRunner.stage());

		// Bag and back, Back to the world map and the swirl again
		game.touch(child(200));
		game.waitForStage(StageID.STAGE_EQUIP);
		// the bag's first visit shows its hints one by one; a touch closes each
		long end = GameRunner.now() + 30000;
		// How many hints the bag shows is not fixed, so each pass closes a hint if one is up and
		// otherwise presses Back, until the list is back or 30 s of game time pass.
		while (GameRunner.stage() != StageID.STAGE_CHALLENGE)
		{
			assertTrue("the list after the bag", GameRunner.now() < end);
			View hint = game.find(v -> v instanceof HintInfoView);
			game.touch(hint != null ? hint : game.viewWithTag(TAG_EQUIP.TAG_BACK));
		}
		game.waitForStage(StageID.STAGE_CHALLENGE);
		game.touch(child(100));
		game.waitForStage(StageID.STAGE_WORLD_MAP);
		game.touch(game.viewWithTag(WORLD_VIEW_TAG.TAG_CHALLENGE));
		game.waitForStage(StageID.STAGE_CHALLENGE);
	}

	/**
	 * Enters arena 1 from the list; the party walks with Auto and wins. Returns the best rank, of
	 * this win's and the one before.
	 */
	float winArenaOne(float best)
	{
		game.touch(child(0));
		game.waitForStage(StageID.STAGE_GAME);
		World world = World.getWORLD();
		assertTrue(world.mIsChallengeMode);
		assertEquals(0, challenges.mSelectedChallengeChapter);
		// the arena: 1440 wide, two of monster 78
		assertEquals(Device.getDrawX(1440), world.mMap.mSize.width, 0.5f);
		assertEquals(1003, world.mMaxMonsterID);
		assertEquals(78, world.getModel(1001).mMonsterID);
		assertNotNull(game.label(Common.getText(R.string.CHALLENGE_CHAPTER_LABEL)));
		assertTrue(world.mPlayer1.mIsAutoMove && world.mPlayer2.mIsAutoMove && world.mPlayer3.mIsAutoMove);

		// the first drops open their intro bubbles; a touch closes each
		battle.waitFor(() -> world.mIsChallengeFail || game.shown(ChallengeRankView.class) != null, "the rank after the win");
		assertFalse(world.mIsChallengeFail);
		assertTrue(world.mIsAllEnemyDie);

		// the rank by the share of the time left: half a crown below 0.3, half a crown more from
		// each of 0.3, 0.4, 0.5, 0.6 and 0.7; the best one is kept
		View rankView = game.find(v -> v instanceof ChallengeRankView);
		OutlineLabel left = (OutlineLabel) game.find(v -> v instanceof OutlineLabel && v.getParent() == rankView);
		String[] time = left.mText.split(" : ");
		// The label reads "m : ss". For example "0 : 20" gives 20 / 30 = 0.667, which reaches 0.3,
		// 0.4, 0.5 and 0.6, so the rank is 0.5 + 4 × 0.5 = 2.5.
		float share = (Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1])) / 30f;
		// A win must use some of the clock and leave some of it.
		assertTrue(share > 0 && share < 1);
		float rank = 0.5f;
		for (float step : new float[] { 0.3f, 0.4f, 0.5f, 0.6f, 0.7f })
			if (share >= step)
				rank += 0.5f;
		best = Math.max(best, rank);
		// Ranks are multiples of 0.5, which a float holds exactly, so a delta of 0 is enough.
		assertEquals(best, challenges.getRank(0), 0);
		// the next arena opens
		assertEquals(1, challenges.mCompletedChallengeCount);
		return best;
	}

	void goBackToTheList(float rank) throws IOException
	{
		// On the rank view, the button with id 1 is Go back and id 2 is Reset.
		game.touch(game.find(v -> v.getId() == 1 && v.getParent() instanceof ChallengeRankView));
		game.waitForStage(StageID.STAGE_CHALLENGE);
		crowns(rank);
		// arena 2 is open and new, 3 and 4 stay locked
		assertEquals(1, count("UI/SD/icon_new.png"));
		assertFalse(shows(child(1), "UI/SD/but_barriers_lock.png"));
		assertEquals(2, count("UI/SD/but_barriers_lock.png"));
		// the list saved the slot: completed arenas, then each arena's rank
		String[] saved = new String(Files.readAllBytes(game.activity.getFileStreamPath("challenge0.dat").toPath())).split("\t");
		assertEquals("1", saved[0]);
		assertEquals(rank, Float.parseFloat(saved[1]), 0);
	}

	void resetReplaysTheArena()
	{
		World world = World.getWORLD();
		// The stage id is already STAGE_GAME, so waitForStage alone would pass at once. Waiting
		// for a new stage object proves the arena loaded again.
		Stage battle = MainController.instance.mCurrentStage;
		game.touch(game.find(v -> v.getId() == 2 && v.getParent() instanceof ChallengeRankView));
		// the arena loads again and a new battle starts
		game.waitFor(() -> MainController.instance.mCurrentStage != battle, "the arena's loading");
		game.waitForStage(StageID.STAGE_GAME);
		assertTrue(world.mIsChallengeMode);
		assertEquals(0, challenges.mSelectedChallengeChapter);
		assertFalse(world.mIsAllEnemyDie);
		assertNotNull(world.getModel(1001));
		assertNotNull(world.getModel(1002));
		// a replay does not open another arena
		assertEquals(1, challenges.mCompletedChallengeCount);
	}

	/** The heroes stopped when the last win ended: with Auto off none reaches the guards. */
	void theClockRunsOut(float rank)
	{
		World world = World.getWORLD();
		// Auto is off after the win, so without it no hero moves toward the guards.
		assertFalse(world.mPlayer1.mIsAutoMove || world.mPlayer2.mIsAutoMove || world.mPlayer3.mIsAutoMove);
		// 30 s on the arena's clock
		assertTrue("the time to run out", game.runUntil(() -> world.mIsChallengeFail, 70000));
		assertNotNull(world.getModel(1001));

		// the menu has no Resume, only Retreat; Retreat asks, Yes returns to the list
		game.waitFor(() -> game.find(v -> v instanceof WorldMenuView) != null, "the menu");
		// After a loss the menu has no Resume (101), only Retreat (102).
		assertNull(battle.menuButton(101));
		game.touch(battle.menuButton(102));
		game.waitFor(() -> game.find(v -> v instanceof ConfirmView) != null, "the retreat's question");
		ConfirmView confirm = (ConfirmView) game.find(v -> v instanceof ConfirmView);
		game.touch(confirm.but);
		game.waitForStage(StageID.STAGE_CHALLENGE);
		assertFalse(world.mIsChallengeMode);
		// the loss changes no rank
		crowns(rank);
		assertEquals(1, challenges.mCompletedChallengeCount);
	}

	/** Arena 1's three crowns show the rank: whole ones full, a half one, the rest empty. */
	void crowns(float rank)
	{
		// For example, rank 2.5 gives 2 full, 1 half and 0 empty crowns, and rank 1.0 gives 1
		// full, 0 half and 2 empty.
		int full = (int) rank;
		int half = rank > full ? 1 : 0;
		// Only arena 1 has a rank, so exactly one star background shows.
		assertEquals(1, count("UI/SD/bg_star.png"));
		assertEquals(full, count("UI/SD/icon_crown.png"));
		assertEquals(half, count("UI/SD/icon_crownhalf.png"));
		assertEquals(3 - full - half, count("UI/SD/icon_crown0.png"));
	}

	/** The list's button for the arena (0 to 3); 100 is Back, 200 the bag. */
	View child(int id)
	{
		View button = game.find(v -> v.getId() == id && v.getParent() instanceof ChallengeView);
		assertNotNull("button " + id, button);
		return button;
	}

	/** The number of images on the arena list that show the picture. */
	int count(String path)
	{
		ChallengeView list = (ChallengeView) MainController.instance.mCurrentStage.mView;
		int count = 0;
		for (int i = 0; i < list.getChildCount(); i++)
			if (shows(list.getChildAt(i), path))
				count++;
		return count;
	}

	/** Whether the image, or the button's background, is the picture. */
	static boolean shows(View view, String path)
	{
		// An ImageView with no image, or any other view, falls back to its background.
		Drawable drawable = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
		if (drawable == null)
			drawable = view.getBackground();
		// getCurrent picks the drawable for the present state, so buttons with state lists compare
		// by what they show.
		if (drawable == null || !(drawable.getCurrent() instanceof BitmapDrawable))
			return false;
		drawable = drawable.getCurrent();
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		// Bitmaps are compared pixel by pixel against a fresh load, because the view may hold a
		// different Bitmap instance.
		return bitmap.sameAs(Utility.initBitmapWithPath(path));
	}
}

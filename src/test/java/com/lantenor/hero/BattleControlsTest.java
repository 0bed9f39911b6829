package com.lantenor.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.Camera;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Utility.Common;
import com.lantenor.main.Stage.StageID;
import com.lantenor.view.ConfirmView;
import com.lantenor.view.ConfirmView.TAG_ConfirmView;
import com.lantenor.view.GameView;
import com.lantenor.view.StatusView.STATUS_VIEW_TAG;
import com.lantenor.view.WorldMenuView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The player's hand in a battle: Auto, dragging and throwing a hero, the camera (one finger pans,
 * two zoom, a portrait centres it on its hero), then the pause menu: Resume, and Retreat, which
 * asks first and returns to the level map.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleControlsTest
{
	GameRunner game;
	Battle battle;
	World world;

	@After
	public void end()
	{
		game.finish();
	}

	@Test
	public void thePlayerMovesHeroesAndCameraPausesAndRetreats()
	{
		game = new GameRunner();
		battle = new Battle(game);
		battle.newParty();
		battle.enterChapter(1, 0);
		world = World.getWORLD();
		// Both front heroes walking shows they have landed and the battle is running.
		game.waitFor(() -> world.mPlayer1.mState == Model.MODEL_STATE_MOVE
						&& world.mPlayer2.mState == Model.MODEL_STATE_MOVE, "the heroes to land and walk");

		// Order matters. camera() needs the mage thrown ahead by dragAndThrow, and retreat ends
		// the battle.
		auto();
		dragAndThrow();
		camera();
		pauseMenu();
		retreat();
	}

	/** Auto off holds the hero where he is, while the others walk on; Auto on sends him on again. */
	void auto()
	{
		Model mage = world.mPlayer3;
		Model thief = world.mPlayer2;
		game.tap(STATUS_VIEW_TAG.TAG_AUTO3);
		assertFalse(mage.mIsAutoMove);
		// He may be mid-step when Auto goes off, so his x is read only once he stands.
		game.waitFor(() -> mage.mState == Model.MODEL_STATE_STAND, "the mage to stop");
		float x = mage.mPosition.x;
		float thiefX = thief.mPosition.x;
		game.run(500);
		// Exactly equal after 500 ms, because a standing hero does not move at all.
		assertEquals(x, mage.mPosition.x, 0);
		assertTrue(thief.mPosition.x > thiefX);

		game.tap(STATUS_VIEW_TAG.TAG_AUTO3);
		assertTrue(mage.mIsAutoMove);
		game.run(500);
		assertTrue(mage.mPosition.x > x);
	}

	/**
	 * A hero held by a finger follows it and falls when let go; swung and let go at once, he flies
	 * on. (The mage, last in the line, whom no other hero walks over meanwhile.)
	 */
	void dragAndThrow()
	{
		Model mage = world.mPlayer3;
		// 60 px ahead of him and 150 px above.
		CGPoint above = new CGPoint(mage.mPosition.x + 60, mage.mPosition.y - 150);
		battle.drag(mage, above);
		// Let go in the air, he falls at once.
		assertEquals(Model.MODEL_STATE_FALL, mage.mState);
		game.waitFor(() -> mage.mTouchGround && mage.mState != Model.MODEL_STATE_FALL, "the mage to land");
		// He drops straight down, landing within 10 px of the x where he was let go.
		assertEquals(above.x, mage.mPosition.x, 10);

		CGPoint away = new CGPoint(mage.mPosition.x + 350, mage.mPosition.y - 100);
		battle.fling(mage, away);
		assertEquals(Model.MODEL_STATE_FALL, mage.mState);
		// Read right at release, so the flight after it must add more than 100 px.
		float letGo = mage.mPosition.x;
		game.waitFor(() -> mage.mTouchGround && mage.mState != Model.MODEL_STATE_FALL, "the thrown mage to land");
		assertTrue("flown on", mage.mPosition.x > letGo + 100);
	}

	/**
	 * One finger pans the camera along the map, two zoom it between 1 and the map's widest, and a
	 * hero's portrait glides it to centre that hero.
	 */
	void camera()
	{
		Camera camera = GameView.mCameraBuffer;
		float x = camera.mX;
		battle.pan(500, 200);
		// The finger moves 300 screen px left, so the camera moves 300 / mZ map px right. At zoom
		// 1 that is 300.
		assertEquals(x + 300 / camera.mZ, camera.mX, 1);

		// Fingers closing from 300 to 100 px apart stop at mMaxCameraZ. Opening them again stops
		// at 1.
		battle.pinch(300, 100);
		assertEquals(world.mMap.mMaxCameraZ, camera.mZ, 0);
		battle.pinch(100, 300);
		assertEquals(1, camera.mZ, 0);

		// the mage, thrown ahead, is off the screen: his portrait brings the camera to him
		Model mage = world.mPlayer3;
		// Up to three 600 px pans back to the map's left end, where mX stops at 0.
		for (int i = 0; i < 3 && camera.mX > 0; i++)
			battle.pan(100, 700);
		assertEquals(0, camera.mX, 0);
		game.tap(STATUS_VIEW_TAG.TAG_PLAY3);
		// Where the glide should end: the mage's x over the zoom, less half the screen width,
		// capped at the map's bound.
		float centred = Math.min(mage.mPosition.x / camera.mZ - Common.getWidth() / 2,
						battle.view().getMapBoundWidth());
		// Above 0, so the glide must really move the camera off the left end.
		assertTrue(centred > 0);
		game.waitFor(() -> !battle.view().mCameraMovingToPosition, "the camera to glide");
		assertEquals(centred, camera.mX, 10);
	}

	/**
	 * Retreat's icon pauses the battle with the menu, and Resume goes on with it. (Its coin packs:
	 * ChestTest.)
	 */
	void pauseMenu()
	{
		battle.openMenu();
		assertTrue(world.isGamePause());
		// A snapshot of positions and animation frames, which must not change while paused.
		String still = heroes();
		game.run(500);
		assertEquals("the battle stands still", still, heroes());

		game.touch(battle.menuButton(101));
		// Resume removes the menu.
		assertNull(game.find(v -> v instanceof WorldMenuView));
		// a first-time intro (a level-up) may pause the battle again at once: Battle.waitFor closes it
		battle.waitFor(() -> !world.isGamePause() && !still.equals(heroes()), "the battle to go on");
	}

	/** Where the heroes are and how far their animations have played. */
	String heroes()
	{
		StringBuilder heroes = new StringBuilder();
		for (Model hero : new Model[] { world.mPlayer1, world.mPlayer2, world.mPlayer3 })
			heroes.append(hero.mPosition.x).append(' ').append(hero.mSprite.mCurrentFrameIndex).append(' ')
							.append(hero.mSprite.mFrameDuration).append(' ');
		return heroes.toString();
	}

	/** Retreat in the menu asks first: No stays in the paused battle, Yes leaves for the level map. */
	void retreat()
	{
		battle.openMenu();
		game.touch(battle.menuButton(102));
		game.waitFor(() -> game.find(v -> v instanceof ConfirmView) != null, "the question");
		View question = game.find(v -> v instanceof ConfirmView);
		assertNotNull(game.text(Common.getText(R.string.CON_BACK_WORLD_MAP)));
		// No hides the question and leaves the battle paused in its stage.
		game.tap(TAG_ConfirmView.TAG_CANCE);
		game.run(200);
		assertFalse(question.isShown());
		assertEquals(StageID.STAGE_GAME, GameRunner.stage());
		assertTrue(world.isGamePause());

		game.touch(battle.menuButton(102));
		game.waitFor(() -> game.viewWithTag(TAG_ConfirmView.TAG_BUT) != null, "the question");
		game.tap(TAG_ConfirmView.TAG_BUT);
		game.waitForStage(StageID.STAGE_SUB_WORLD_MAP);
		// A retreat completes nothing, so mCompletedChapter stays 0.
		assertEquals(0, ChapterMgr.getInstance().mCompletedChapter);
		// Leaving lifts the pause.
		assertFalse(world.isGamePause());
	}
}

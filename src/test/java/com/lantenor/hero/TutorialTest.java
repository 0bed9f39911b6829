package com.lantenor.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.World;
import com.lantenor.Utility.GuideMgr;
import com.lantenor.main.Stage.StageID;
import com.lantenor.view.GameView;
import com.lantenor.view.StatusView.STATUS_VIEW_TAG;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The tutorial battle of a new game, played as its guide asks: through the status bar's buttons
 * and touches on the battle at the screen points of the world's models, up to party selection.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest
{
	GameRunner game;
	Battle battle;
	GuideMgr guide;
	World world;

	@After
	public void finish()
	{
		game.finish();
	}

	@Test
	public void guidedTutorialEndsInPartySelection()
	{
		game = new GameRunner();
		battle = new Battle(game);
		game.waitForTitle();
		game.newGame(1, "Hero");
		guide = GuideMgr.getInstance();
		world = World.getWORLD();
		Model warrior = world.mPlayer1;
		waitForStep(GuideMgr.E_GS_TOUCH_PLAYER1_BUTTON_WAIT);
		// Auto tapped before the guide asks for it must not start the warrior.
		game.tap(STATUS_VIEW_TAG.TAG_AUTO1);
		assertFalse("Auto works only when the guide asks for it", warrior.mIsAutoMove);

		// the hero portrait brings the camera to the warrior, at the map's left edge
		game.tap(STATUS_VIEW_TAG.TAG_PLAY1);
		waitForStep(GuideMgr.E_GS_TOUCH_AUTO_WAIT);
		assertEquals(0, battle.view().mCamera.mX, 0.5f);

		// Auto sends the warrior, who has 1 HP, against the first monster
		game.tap(STATUS_VIEW_TAG.TAG_AUTO1);
		assertTrue(warrior.mIsAutoMove);
		waitForStep(GuideMgr.E_GS_REVIVE_TIP);
		assertTrue(warrior.isDie());

		// Read before the tap: Revive takes getReviveOneMoney from this balance.
		int money = world.getNormalMoney();
		game.waitFor(() -> game.viewWithTag(STATUS_VIEW_TAG.TAG_REVIVE1) != null, "the Revive button");
		game.tap(STATUS_VIEW_TAG.TAG_REVIVE1);
		assertFalse(warrior.isDie());
		assertEquals(money - world.getReviveOneMoney(), world.getNormalMoney());

		// the warrior beats the first monster, the thief drops in and the warrior walks on
		waitForStep(GuideMgr.E_GS_DRAG_WAIT);
		assertTrue(guide.mMonster1.isDie());
		assertNotNull(world.getModel(world.mPlayer2.mID));
		assertNotNull(game.viewWithTag(STATUS_VIEW_TAG.TAG_PLAY2));

		// drag the warrior onto the mark
		float markX = guide.mDragTargetPositionX;
		battle.drag(warrior, new CGPoint(markX, GameView.GUIDE_TARGET_POSITION_AT_DRAG_WAIT_Y - 60));
		waitForStep(GuideMgr.E_GS_WAIT_MAGE_TOUCH_GROUND);
		assertEquals(markX, warrior.mPosition.x, 90);

		// the mage drops in, and the three beat the second monster; it flies at a random height,
		// and when that is above the mage's reach, the thief, whom the guide weakens, takes well
		// over a minute alone
		assertTrue(game.runUntil(() -> guide.mStep >= GuideMgr.E_GS_DRAG_SCREEN, 150000));
		assertTrue(world.mPlayer3.mTouchGround);
		assertNotNull(game.viewWithTag(STATUS_VIEW_TAG.TAG_PLAY3));
		assertTrue(world.mIsAllEnemyDie);

		// pan the battle to the map's right edge
		game.waitFor(() -> !battle.view().mCameraMovingToPosition, "the camera on the warrior");
		// At most four pans of 700, stopping early once the camera x reaches the map's bound
		// width.
		for (int i = 0; i < 4 && battle.view().mCamera.mX < battle.view().getMapBoundWidth(); i++)
			battle.pan(700, 100);
		waitForStep(GuideMgr.E_GS_PLAYER_CONTACT_END_POINT);

		// the heroes walk into the exit portal, and the tutorial ends in party selection
		waitForStep(GuideMgr.E_GS_SHOW_DONE_INFO);
		assertTrue(world.mSubChapterCompleted);
		game.waitForStage(StageID.STAGE_SELECTPLAYER);
		assertFalse(guide.isInGuide());
	}

	/**
	 * Waits for this step or a later one (steps are ordered ints), so a step the guide leaves
	 * quickly is not missed.
	 */
	void waitForStep(int step)
	{
		game.waitFor(() -> guide.mStep >= step, "guide step " + step);
	}
}

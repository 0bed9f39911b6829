package com.lantenor.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.lantenor.Data.AABBox2;
import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.Map.Map;
import com.lantenor.Data.World;
import com.lantenor.Utility.GuideMgr;
import com.lantenor.main.MainController;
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
		game.waitForTitle();
		game.newGame(1, "Hero");
		guide = GuideMgr.getInstance();
		world = World.getWORLD();
		Model warrior = world.mPlayer1;
		waitForStep(GuideMgr.E_GS_TOUCH_PLAYER1_BUTTON_WAIT);
		game.tap(STATUS_VIEW_TAG.TAG_AUTO1);
		assertFalse("Auto works only when the guide asks for it", warrior.mIsAutoMove);

		// the hero portrait brings the camera to the warrior, at the map's left edge
		game.tap(STATUS_VIEW_TAG.TAG_PLAY1);
		waitForStep(GuideMgr.E_GS_TOUCH_AUTO_WAIT);
		assertEquals(0, view().mCamera.mX, 0.5f);

		// Auto sends the warrior, who has 1 HP, against the first monster
		game.tap(STATUS_VIEW_TAG.TAG_AUTO1);
		assertTrue(warrior.mIsAutoMove);
		waitForStep(GuideMgr.E_GS_REVIVE_TIP);
		assertTrue(warrior.isDie());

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
		drag(warrior, new CGPoint(markX, GameView.GUIDE_TARGET_POSITION_AT_DRAG_WAIT_Y - 60));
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
		game.waitFor(() -> !view().mCameraMovingToPosition, "the camera on the warrior");
		for (int i = 0; i < 4 && view().mCamera.mX < view().getMapBoundWidth(); i++)
			pan(700, 100);
		waitForStep(GuideMgr.E_GS_PLAYER_CONTACT_END_POINT);

		// the heroes walk into the exit portal, and the tutorial ends in party selection
		waitForStep(GuideMgr.E_GS_SHOW_DONE_INFO);
		assertTrue(world.mSubChapterCompleted);
		game.waitForStage(StageID.STAGE_SELECTPLAYER);
		assertFalse(guide.isInGuide());
	}

	GameView view()
	{
		return (GameView) MainController.instance.mCurrentStage.mView;
	}

	void waitForStep(int step)
	{
		game.waitFor(() -> guide.mStep >= step, "guide step " + step);
	}

	/** The screen point of a map point, through the battle's camera. */
	CGPoint screen(CGPoint mapPoint)
	{
		return Map.mapToScreenPoint(mapPoint, view().mCamera);
	}

	void touch(int action, CGPoint point)
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, point.x, point.y, 0);
		view().onTouchEvent(event);
		event.recycle();
	}

	/** Presses on the model, moves the finger to the map point, holds until the model is there and lets go. */
	void drag(Model model, CGPoint to)
	{
		AABBox2 box = model.mSprite.mBoundingBox;
		CGPoint from = screen(new CGPoint((box.mX1 + box.mX2) / 2, (box.mY1 + box.mY2) / 2));
		CGPoint end = screen(to);
		touch(MotionEvent.ACTION_DOWN, from);
		for (int i = 1; i <= 10; i++)
		{
			game.run(30);
			touch(MotionEvent.ACTION_MOVE, new CGPoint(from.x + (end.x - from.x) * i / 10, from.y + (end.y - from.y) * i / 10));
		}
		game.waitFor(() -> Math.abs(model.mPosition.x - to.x) < 10 && Math.abs(model.mPosition.y - to.y) < 10, "the dragged model");
		touch(MotionEvent.ACTION_UP, end);
	}

	/** One slow finger stroke across the middle of the screen, from x to x. */
	void pan(float fromX, float toX)
	{
		float y = view().getHeight() / 2;
		touch(MotionEvent.ACTION_DOWN, new CGPoint(fromX, y));
		for (int i = 1; i <= 10; i++)
		{
			game.run(30);
			touch(MotionEvent.ACTION_MOVE, new CGPoint(fromX + (toX - fromX) * i / 10, y));
		}
		touch(MotionEvent.ACTION_UP, new CGPoint(toX, y));
	}
}

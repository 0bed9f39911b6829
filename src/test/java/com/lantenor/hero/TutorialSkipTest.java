package com.lantenor.hero;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lantenor.Data.World;
import com.lantenor.Utility.GuideMgr;
import com.lantenor.view.StatusView.STATUS_VIEW_TAG;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Skip in the middle of the tutorial battle: with the warrior fallen and the guide waiting for
 * Revive, Skip opens party selection and ends the tutorial.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialSkipTest
{
	GameRunner game;

	@After
	public void finish()
	{
		game.finish();
	}

	@Test
	public void skipOpensPartySelection()
	{
		game = new GameRunner();
		game.waitForTitle();
		game.newGame(1, "Hero");
		GuideMgr guide = GuideMgr.getInstance();
		// The guide refuses taps it has not asked for, so each tap first waits for the step that
		// asks for it.
		game.waitFor(() -> guide.mStep == GuideMgr.E_GS_TOUCH_PLAYER1_BUTTON_WAIT, "the portrait step");
		game.tap(STATUS_VIEW_TAG.TAG_PLAY1);
		game.waitFor(() -> guide.mStep == GuideMgr.E_GS_TOUCH_AUTO_WAIT, "the Auto step");
		game.tap(STATUS_VIEW_TAG.TAG_AUTO1);
		game.waitFor(() -> guide.mStep == GuideMgr.E_GS_REVIVE_TIP, "the Revive step");
		// Auto alone kills the 1 HP warrior before the Revive step, which is where the skip must
		// work.
		assertTrue(World.getWORLD().mPlayer1.isDie());

		game.skipTutorial();
		assertFalse(guide.isInGuide());
	}
}

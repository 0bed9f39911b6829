package com.lantenor.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.lantenor.Data.UnlockDataMgr;
import com.lantenor.Data.World;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage.StageID;
import com.lantenor.view.SelectPlayerView;
import com.lantenor.view.UnlockJobInfoView;
import com.lantenor.view.WorldMapView.WORLD_VIEW_TAG;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import billing.SmsBilling;

/**
 * Party selection's unlock buttons answered paid: the cleric, the mercenary and the demon hunter
 * unlock, their buttons go, and a party of the three starts. Having paid, the title asks for no
 * more ads.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest
{
	GameRunner game;

	@Test
	public void paidUnlocksAndNoMoreAds()
	{
		game = new GameRunner();
		try
		{
			game.waitForTitle();
			// Before any payment the title requests an interstitial; the end of the test expects
			// none.
			assertTrue(interstitials() > 0);
			game.newGame(1, "Hero");
			game.skipTutorial();
			SelectPlayerView party = (SelectPlayerView) MainController.instance.mCurrentStage.mView;
			game.waitFor(() -> !party.mSelectGuide, "the party");
			UnlockDataMgr unlocks = UnlockDataMgr.getInstance();
			World world = World.getWORLD();

			// The flag is static in the stub, so it stays paid for later tests unless the finally
			// below resets it.
			SmsBilling.answerPaid(true);
			try
			{
				// each column, from its first job, on to the locked one: 0 -> 3, 1 -> 4, 2 -> 5
				for (int column = 0; column < 3; column++)
				{
					int job = 3 + column;
					int jobsId = SelectPlayerView.SELECT_VIEW_TAG_PLAYER1_JOB + column;
					int unlockId = SelectPlayerView.SELECT_VIEW_TAG_PLAYER1_UNLOCK + column;
					View jobs = game.find(v -> v.getId() == jobsId);
					// Three touches near the column's top step it on to the locked job; any
					// UnlockJobInfoView shown on the way is touched before the next.
					for (int step = 0; step < 3; step++)
					{
						game.touch(jobs, 0.5f, 0.1f);
						if (game.find(v -> v instanceof UnlockJobInfoView) != null)
							game.touch(game.find(v -> v instanceof UnlockJobInfoView));
					}
					assertEquals(job, (column == 0 ? world.mPlayer1 : column == 1 ? world.mPlayer2 : world.mPlayer3).mJob);
					// The job is chosen but still locked, so its unlock button must be there.
					assertFalse(unlocks.isJobUnlocked(job));
					View unlock = game.find(v -> v.getId() == unlockId);
					assertNotNull(unlock);
					game.touch(unlock);
					game.waitFor(() -> unlocks.isJobUnlocked(job), "job " + job + " unlocked");
					game.run(100);
					assertEquals(View.INVISIBLE, unlock.getVisibility());
				}
			}
			finally
			{
				SmsBilling.answerPaid(false);
			}

			// Start takes the three
			game.touch(game.find(v -> v.getId() == 1000));
			game.waitForStage(StageID.STAGE_WORLD_MAP);
			assertEquals(3, world.mPlayer1.mJob);
			assertEquals(4, world.mPlayer2.mJob);
			assertEquals(5, world.mPlayer3.mJob);

			// the paid flag is kept, and the title no longer asks for an interstitial
			assertEquals("true", game.activity.getSharedPreferences("ChartBoost", Context.MODE_PRIVATE)
							.getString("hasPayKey", null));
			// Only interstitials requested after the return to the title are counted.
			ShadowLog.clear();
			game.tap(WORLD_VIEW_TAG.TAG_BACK);
			game.waitForTitle();
			game.run(300);
			assertEquals(0, interstitials());
		}
		finally
		{
			game.finish();
		}
	}

	/**
	 * Counts the ChartBoost stub's loadInterstitial lines logged since the last ShadowLog.clear.
	 */
	static long interstitials()
	{
		return ShadowLog.getLogsForTag("ChartBoost").stream().filter(log -> log.msg.equals("loadInterstitial")).count();
	}
}

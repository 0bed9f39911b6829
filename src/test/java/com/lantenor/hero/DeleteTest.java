/*
 * Creates a game named Doomed in slot 1, relaunches so the title shows the stored slot, then taps
 * the slot's delete control twice. Cancelling the confirm dialog keeps the record in use.
 * Confirming empties it, clears its name and file, and brings back the new-game label.
 */
package com.lantenor.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.OutlineLabel;
import com.lantenor.view.ConfirmView;
import com.lantenor.view.ConfirmView.TAG_ConfirmView;
import com.lantenor.view.TitleView.TITLE_VIEW_TAG;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Deleting a used slot on the title, after a confirm dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteTest
{
	GameRunner game;

	@After
	public void end()
	{
		// Runs after the test even when it fails, and finishes whichever launch game holds last,
		// since relaunch replaces it.
		game.finish();
	}

	@Test
	public void noKeepsTheSlotAndYesEmptiesIt()
	{
		game = new GameRunner();
		game.waitForTitle();
		game.newGame(1, "Doomed");
		// Leaving the app in the tutorial saved the slot.
		game = game.relaunch();
		game.waitForTitle();
		GameRecordMgr records = GameRecordMgr.getInstance();
		assertNotNull(game.label("Doomed"));

		game.tap(TITLE_VIEW_TAG.TAG_DEL_RECORD_1);
		game.tap(TAG_ConfirmView.TAG_CANCE);
		// Gives the cancelled dialog a second of game time to close before the checks.
		game.run(1000);
		assertNull(game.find(view -> view instanceof ConfirmView));
		assertFalse(records.mRecord1.isNew());

		game.tap(TITLE_VIEW_TAG.TAG_DEL_RECORD_1);
		game.tap(TAG_ConfirmView.TAG_BUT);
		game.waitFor(() -> game.viewWithTag(TITLE_VIEW_TAG.TAG_DEL_RECORD_1) == null, "the slot to empty");
		assertTrue(records.mRecord1.isNew());
		// the old name goes with the slot
		assertNull(game.label("Doomed"));
		// Slot 1's save is player0.dat; File.length gives 0 for a file that is empty or absent.
		assertEquals(0, new File(game.activity.getFilesDir(), "player0.dat").length());
		// The first slot's button offers a new game again.
		String newRecord = Common.getText(R.string.NEW_RECORD_NAME);
		assertNotNull(game.find(view -> view instanceof OutlineLabel && ((OutlineLabel) view).mX == Device.getDrawX(20)
						&& newRecord.equals(((OutlineLabel) view).mText)));
	}
}

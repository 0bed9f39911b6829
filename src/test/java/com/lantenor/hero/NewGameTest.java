package com.lantenor.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;

import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.GuideMgr;
import com.lantenor.main.Stage.StageID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * A new game in an empty slot: the name dialog, then the tutorial battle.
 */
@RunWith(RobolectricTestRunner.class)
public class NewGameTest
{
	GameRunner game;

	@After
	public void end()
	{
		// Runs after every test and finishes whichever run is current, since relaunch below
		// replaces game.
		game.finish();
	}

	@Test
	public void theNameDialogStartsTheTutorial()
	{
		game = new GameRunner();
		TelephonyManager phone = (TelephonyManager) game.activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Set before the title loads; the analytics account checked below is built from this id.
		Shadows.shadowOf(phone).setDeviceId("860000000000001");
		game.waitForTitle();
		GameRecordMgr records = GameRecordMgr.getInstance();

		// Cancel leaves the title as it was.
		game.tap(GameRunner.slotTag(1));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Gives the dismissal time to settle, so a stage change caused by Cancel would show in the
		// checks.
		game.run(1000);
		assertFalse(dialog.isShowing());
		assertEquals(StageID.STAGE_TITLE, GameRunner.stage());
		assertTrue(records.mRecord1.isNew());

		// OK keeps the first 10 characters of the name.
		game.newGame(1, "Adventurer123");
		assertEquals("Adventurer", records.mRecord1.mRecordName);
		// The new record takes the record count as its id, which also ends the analytics account
		// below.
		assertEquals(records.mMaxRecordCount, records.mRecord1.mRecordID);
		assertTrue(GuideMgr.getInstance().isInGuide());
		// The analytics account is the device id and the record count.
		assertTrue(ShadowLog.getLogsForTag("TalkingDataGA").stream().anyMatch(
						log -> log.msg.equals("account 860000000000001_" + records.mMaxRecordCount)));

		// Leaving the app saved the slot; an empty name gives the slot's own name.
		game = game.relaunch();
		game.waitForTitle();
		assertNotNull(game.label("Adventurer"));
		// Slot 2 with an empty name falls back to that slot's default name, RECORD_NAME2.
		game.newGame(2, "");
		assertEquals(Common.getText(R.string.RECORD_NAME2), records.mRecord2.mRecordName);
	}
}

package com.lantenor.hero;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;

import com.lantenor.Utility.MusicMgr;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.view.TitleView.TITLE_VIEW_TAG;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The title's music and sound buttons, and the exit dialog that keeps their settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	GameRunner game;

	@After
	public void end()
	{
		game.finish();
	}

	@Test
	public void musicAndSoundSwitchAtOnceAndTheExitDialogKeepsThem()
	{
		game = new GameRunner();
		game.waitForTitle();
		MusicMgr music = MusicMgr.getInstance();
		SoundMgr sound = SoundMgr.getInstance();
		assertTrue(music.isPlaying());

		// The "on" icons show; tapping them turns music and sound off.
		game.tap(TITLE_VIEW_TAG.TAG_MUSIC_OFF);
		assertFalse(music.isMusicOn);
		assertFalse(music.isPlaying());
		game.tap(TITLE_VIEW_TAG.TAG_SOUND_OFF);
		assertFalse(sound.isSoundOn);
		assertNull(game.viewWithTag(TITLE_VIEW_TAG.TAG_MUSIC_OFF));
		assertNull(game.viewWithTag(TITLE_VIEW_TAG.TAG_SOUND_OFF));

		game.activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button ends the process; the wait lasts until the shadow records the kill.
		game.waitFor(() -> ShadowProcess.wasKilled(Process.myPid()), "the exit");

		// A new process starts with music and sound on, and no music loaded.
		music.isMusicOn = true;
		music.musicIndex = -1;
		sound.isSoundOn = true;
		game = game.relaunch();
		game.waitForTitle();
		assertFalse(music.isMusicOn);
		assertFalse(music.isPlaying());
		assertFalse(sound.isSoundOn);
		assertNotNull(game.viewWithTag(TITLE_VIEW_TAG.TAG_MUSIC_ON));
		assertNotNull(game.viewWithTag(TITLE_VIEW_TAG.TAG_SOUND_ON));

		// The "off" icons turn them on again.
		game.tap(TITLE_VIEW_TAG.TAG_MUSIC_ON);
		// Music starts at once on the tap, with no relaunch needed.
		assertTrue(music.isPlaying());
		game.tap(TITLE_VIEW_TAG.TAG_SOUND_ON);
		assertTrue(sound.isSoundOn);
	}
}

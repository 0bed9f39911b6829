/*
 * Tests the SoundMgr singleton against Robolectric's SoundPool shadow: playSoundWith reaches the
 * pool only while sound is on, and getSoundIDByAniID maps animation ids to sound ids once the
 * sound table is loaded, with a negative answer for id 0.
 */
package com.lantenor.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lantenor.main.MainController;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundMgrTest
{
	@Before
	public void setUp()
	{
		// The assets and the packed tables are read through MainController.mRes.
		MainController.mRes = RuntimeEnvironment.getApplication().getResources();
	}

	@Test
	public void playSoundWithReachesSoundPoolOnlyWhileSoundIsOn()
	{
		SoundMgr soundMgr = SoundMgr.getInstance();
		soundMgr.loadUISound();
		// Sounds loaded from an AssetFileDescriptor are not recorded by path, so the shadow's
		// list of every play is read instead.
		ShadowSoundPool pool = Shadows.shadowOf(soundMgr.mSoundPool);
		// The shadow's own list is held, so later plays show in it without reading the field
		// again.
		List<?> played = ReflectionHelpers.getField(pool, "playedSounds");
		// Cleared after loading, so the counts below hold only this test's plays.
		pool.clearPlayed();

		soundMgr.setSoundOn(true);
		soundMgr.playSoundWith(1001);
		assertEquals(1, played.size());

		soundMgr.setSoundOn(false);
		// With sound off the count stays at 1: this call adds no play.
		soundMgr.playSoundWith(1001);
		assertEquals(1, played.size());
	}

	@Test
	public void getSoundIDByAniIDAnswersFromSoundTable()
	{
		SoundMgr soundMgr = SoundMgr.getInstance();
		// Lookups read this table, so it is loaded first.
		soundMgr.loadSoundConfig();
		assertEquals(28, soundMgr.getSoundIDByAniID(6001));
		assertEquals(29, soundMgr.getSoundIDByAniID(7001));
		assertTrue(soundMgr.getSoundIDByAniID(0) < 0);
	}
}

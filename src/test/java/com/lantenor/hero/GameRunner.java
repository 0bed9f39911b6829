package com.lantenor.hero;

import android.os.Looper;

import com.lantenor.main.MainController;
import com.lantenor.main.Stage.StageID;

import java.time.Instant;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Starts MainActivity under Robolectric and keeps the game running: the main looper is pumped
 * and the clock advanced in real time, so the game's logic thread, its handler and the GL
 * stand-in run as on a device.
 */
public class GameRunner
{
	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;

	public GameRunner()
	{
		// Robolectric's MediaPlayer plays a data source only once it knows its length, and calls in
		// the wrong state give an error as on a device.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow
						.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	public static StageID stage()
	{
		MainController mc = MainController.instance;
		return mc == null || mc.mCurrentStage == null ? null : mc.mCurrentStage.mStageID;
	}

	/** Pumps until done answers true; false if timeoutMillis of real time pass first. */
	public boolean runUntil(BooleanSupplier done, long timeoutMillis)
	{
		ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
		long last = now();
		long end = last + timeoutMillis;
		while (!done.getAsBoolean())
		{
			if (last > end)
				return false;
			looper.poll(16);
			long now = now();
			ShadowSystemClock.advanceBy(now - last, TimeUnit.MILLISECONDS);
			last = now;
			looper.idle();
		}
		return true;
	}

	public void run(long millis)
	{
		runUntil(() -> false, millis);
	}

	public boolean runUntilStage(StageID id, long timeoutMillis)
	{
		return runUntil(() -> stage() == id, timeoutMillis);
	}

	public void finish()
	{
		controller.pause().stop().destroy();
		MainController.instance.mIsRunning = false;
	}

	static long now()
	{
		return Instant.now().toEpochMilli();
	}
}

/*
 * Runs the game for the time in the hero.runMillis system property (10 s by default) and prints
 * each stage it enters. It then draws the window into a bitmap and writes it as a PNG to
 * hero.screenshot. NATIVE graphics mode lets that drawing produce real pixels.
 */
package com.lantenor.hero;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lantenor.main.Stage.StageID;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the game for hero.runMillis milliseconds, prints each stage it enters and
 * writes a picture of the screen to hero.screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher
{
	@Test
	public void run() throws Exception
	{
		long millis = Long.getLong("hero.runMillis", 10000);
		GameRunner game = new GameRunner();
		// A one-element array lets the lambda keep the last stage it printed; it starts at null,
		// so the first non-null stage prints.
		StageID[] shown = { null };
		game.runUntil(() -> {
			StageID id = GameRunner.stage();
			if (id != shown[0])
			{
				System.out.println("stage: " + id);
				shown[0] = id;
			}
			// False keeps the loop pumping until the time runs out.
			return false;
		}, millis);

		View root = game.activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(System.getProperty("hero.screenshot", "target/screenshots/launcher.png"));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
		game.finish();
	}
}

package com.lantenor.hero;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Stage.GameStage;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.GuideMgr;
import com.lantenor.Utility.OutlineLabel;
import com.lantenor.Utility.UIButton;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.main.Stage.StageID;
import com.lantenor.view.DragItemView;
import com.lantenor.view.InfoView;
import com.lantenor.view.SelectPlayerView;
import com.lantenor.view.StatusView;
import com.lantenor.view.StoryView;
import com.lantenor.view.TitleView.TITLE_VIEW_TAG;
import com.lantenor.view.WorldMapView;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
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
		// the wrong state give an error as on a device. The length outlasts any test: each loop of
		// the looping music doubles the shadow's pending messages on the main looper.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// EMULATE makes calls in a wrong player state fail as they would on a device, instead of
		// passing silently.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow
						.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		// setup() takes the activity through create, start and resume, so the game starts here.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * For the tests of the rules, which run the game's code without an activity: the tables and
	 * sprites are read through MainController.mRes, and a sprite's fragment files are found by the
	 * current stage, which is not the logo's (a MainController made without an activity only takes
	 * the place of the running one). Sizes are in design pixels (480x320).
	 */
	public static void withoutActivity()
	{
		MainController.mContext = RuntimeEnvironment.getApplication();
		MainController.mRes = MainController.mContext.getResources();
		new MainController(null).mCurrentStage = new GameStage();
		// A scale of 1 makes design pixels and screen pixels the same.
		Device.gScaleSD.CGPointMake(1, 1);
	}

	public static StageID stage()
	{
		MainController mc = MainController.instance;
		// null before any launch and while no stage is set.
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
			// done is checked after every pump, and once more after the time has passed, before
			// giving up.
			if (last > end)
				return false;
			// Waits up to 16 ms, about one frame, for messages posted by other threads.
			looper.poll(16);
			long now = now();
			// The paused looper's clock only moves when advanced. Advancing it by the real time
			// that passed makes delayed messages fall due as on a device.
			ShadowSystemClock.advanceBy(now - last, TimeUnit.MILLISECONDS);
			last = now;
			// Runs every message due by now, including those the ones run here post.
			looper.idle();
		}
		return true;
	}

	public void run(long millis)
	{
		// Never done, so it always pumps the full time.
		runUntil(() -> false, millis);
	}

	/** Pumps until done answers true; fails the test if 30 s of real time pass first. */
	public void waitFor(BooleanSupplier done, String what)
	{
		if (!runUntil(done, 30000))
			throw new AssertionError("timed out waiting for " + what);
	}

	/** Waits until the stage is the current one and its view is on the screen. */
	public void waitForStage(StageID id)
	{
		waitFor(() -> {
			Stage stage = MainController.instance.mCurrentStage;
			return stage != null && stage.mStageID == id && stage.mView != null && stage.mView.isShown();
		}, id.toString());
	}

	/** The first view on the screen that passes the test, searched from the window's root; or null. */
	public View find(Predicate<View> test)
	{
		return find(activity.getWindow().getDecorView(), test);
	}

	static View find(View view, Predicate<View> test)
	{
		// A hidden view and all its children are skipped, so everything found is on the screen.
		if (!view.isShown())
			return null;
		if (test.test(view))
			return view;
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				View found = find(group.getChildAt(i), test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The views on the screen of the type that pass the test, in the window's order. */
	public <T extends View> List<T> all(Class<T> type, Predicate<T> test)
	{
		List<T> all = new ArrayList<T>();
		// The test always answers false, so find walks every shown view depth first and collects
		// the matches on the way.
		find(view -> {
			if (type.isInstance(view) && test.test(type.cast(view)))
				all.add(type.cast(view));
			return false;
		});
		return all;
	}

	public View viewWithTag(Object tag)
	{
		// Views without a tag never match; tag itself must not be null.
		return find(view -> tag.equals(view.getTag()));
	}

	/** The first view on the screen of the type; or null. */
	public View shown(Class<? extends View> type)
	{
		return find(type::isInstance);
	}

	/** The first text view on the screen that shows the text; or null. */
	public TextView text(String text)
	{
		return (TextView) find(view -> view instanceof TextView && text.equals(((TextView) view).getText().toString()));
	}

	/** The button on the screen with the id (an Android button or the game's UIButton). */
	public View button(int id)
	{
		View button = find(view -> view.getId() == id && (view instanceof Button || view instanceof UIButton));
		if (button == null)
			throw new AssertionError("no button " + id + " on the screen");
		return button;
	}

	/** Whether the billing stand-in has logged the order of the product with the answer (paid, unpaid). */
	public static boolean billed(String product, String answer)
	{
		return ShadowLog.getLogsForTag("SmsBilling").stream().anyMatch(log -> log.msg.equals("order " + product + " " + answer));
	}

	/** Waits for the info popup with the text, then closes it with a touch. */
	public void closeInfo(String text)
	{
		waitFor(() -> shown(InfoView.class) != null, "the info " + text);
		InfoView info = (InfoView) shown(InfoView.class);
		assertEquals(text, info.mTextView.getText().toString());
		touch(info);
		waitFor(() -> shown(InfoView.class) == null, "the info to close");
	}

	/** The first label on the screen that shows the text; or null. */
	public OutlineLabel label(String text)
	{
		return (OutlineLabel) find(view -> view instanceof OutlineLabel && text.equals(((OutlineLabel) view).mText));
	}

	/** Taps the view on the screen that carries the tag, as a player does. */
	public void tap(Object tag)
	{
		View view = viewWithTag(tag);
		if (view == null)
			throw new AssertionError("no view with tag " + tag + " on the screen");
		// performClick goes straight to the view and skips the touch path, so a view covered by
		// another still gets the click.
		view.performClick();
	}

	/** Presses and releases the menu key, which GLView hands to the screen's debug(). */
	public void pressMenu()
	{
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
	}

	/**
	 * Touches the view through the window, as a finger does, at the fractions of its width and
	 * height given, and lets the game run 150 ms; whatever lies on top there takes the touch.
	 */
	public void touch(View view, float fx, float fy)
	{
		float[] at = pointIn(view, fx, fy);
		// Down and up at the same point with no move in between, so it reads as a tap and not a
		// drag.
		finger(MotionEvent.ACTION_DOWN, at[0], at[1]);
		finger(MotionEvent.ACTION_UP, at[0], at[1]);
		run(150);
	}

	public void touch(View view)
	{
		touch(view, 0.5f, 0.5f);
	}

	/**
	 * Presses the view at its centre, moves the finger by dx, dy window pixels and lifts it there;
	 * lets the game run 150 ms.
	 */
	public void drag(View view, float dx, float dy)
	{
		float[] at = pointIn(view, 0.5f, 0.5f);
		finger(MotionEvent.ACTION_DOWN, at[0], at[1]);
		finger(MotionEvent.ACTION_MOVE, at[0] + dx, at[1] + dy);
		finger(MotionEvent.ACTION_UP, at[0] + dx, at[1] + dy);
		run(150);
	}

	/** Drags the cell so that its centre comes to the point (screen pixels) and lifts the finger. */
	public void drop(DragItemView cell, CGPoint at)
	{
		if (cell == null)
			throw new AssertionError("no cell to drag");
		// The finger moves from the cell's centre to the point. For example, a cell at x 100 with
		// a grid width of 40 and a target x of 200 moves the finger 80 to the right.
		drag(cell, at.x - (cell.mPosition.x + DragItemView.WIDTH_GRID / 2),
						at.y - (cell.mPosition.y + DragItemView.HEIGHT_GRID / 2));
	}

	public static CGPoint centre(CGRect rect)
	{
		// For example, origin (10, 20) and size 40x30 give (30, 35).
		return new CGPoint(rect.origin.x + rect.size.width / 2, rect.origin.y + rect.size.height / 2);
	}

	static float[] pointIn(View view, float fx, float fy)
	{
		if (view == null)
			throw new AssertionError("no view to touch");
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new float[] { at[0] + view.getWidth() * fx, at[1] + view.getHeight() * fy };
	}

	void finger(int action, float x, float y)
	{
		// uptimeMillis follows the shadow clock that runUntil advances, so events carry the game's
		// time.
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.getWindow().getDecorView().dispatchTouchEvent(event);
		// Recycled once dispatchTouchEvent has returned; the view code has handled it by then.
		event.recycle();
	}

	public static TITLE_VIEW_TAG slotTag(int slot)
	{
		// valueOf throws for a slot outside 1 to 3, since there is no such tag.
		return TITLE_VIEW_TAG.valueOf("TAG_RECORD_" + slot);
	}

	/** Waits for the title screen's slot buttons. */
	public void waitForTitle()
	{
		waitFor(() -> viewWithTag(slotTag(1)) != null, "the title screen");
	}

	/** On the title: taps the empty slot (1 to 3), gives the name and OK; waits for the tutorial battle. */
	public void newGame(int slot, String name)
	{
		tap(slotTag(slot));
		// The tap opened the name dialog, so it is the latest one and its view is the name field.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) Shadows.shadowOf(dialog).getView()).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForStage(StageID.STAGE_GAME);
	}

	/** On the title: taps the used slot (1 to 3); waits for the world map. */
	public void continueGame(int slot)
	{
		tap(slotTag(slot));
		waitForStage(StageID.STAGE_WORLD_MAP);
	}

	/**
	 * In the tutorial: taps Skip while the guide waits for the player; waits for party selection.
	 * (A guide step that ends as Skip is taken still runs after GuideMgr.clean, and fails:
	 * GameView.refreshView -> GuideMgr.nextStep.)
	 */
	public void skipTutorial()
	{
		GuideMgr guide = GuideMgr.getInstance();
		// Skip is only taken once the guide waits for the player and is not done yet.
		waitFor(() -> guide.mStep >= GuideMgr.E_GS_TOUCH_PLAYER1_BUTTON_WAIT && !guide.isDone
						&& viewWithTag(StatusView.STATUS_VIEW_TAG.TAG_SKIP) != null, "the tutorial's Skip");
		tap(StatusView.STATUS_VIEW_TAG.TAG_SKIP);
		waitForStage(StageID.STAGE_SELECTPLAYER);
	}

	/**
	 * In party selection: waits for the jobs to stop cycling and taps Start; waits for the world
	 * map, which saves the slot.
	 */
	public void startParty()
	{
		waitFor(() -> !((SelectPlayerView) MainController.instance.mCurrentStage.mView).mSelectGuide, "the party");
		find(view -> view.getId() == 1000).performClick();
		waitForStage(StageID.STAGE_WORLD_MAP);
	}

	/** Waits for the story on the map and closes it with a touch. */
	public void closeStory()
	{
		waitFor(() -> shown(StoryView.class) != null, "the story");
		touch(shown(StoryView.class));
		waitFor(() -> shown(StoryView.class) == null, "the story to close");
	}

	/** From the title: a new game in slot 1, its tutorial skipped and the party started. */
	public void newParty()
	{
		waitForTitle();
		newGame(1, "Hero");
		skipTutorial();
		startParty();
	}

	/**
	 * On the world map: gives the slot the progress of a player who has finished the first count
	 * chapters (ChapterMgr.mCompletedChapter), saves the game as it stands, goes back to the title
	 * and continues the slot.
	 */
	public void completeChapters(int slot, int count)
	{
		// Set before saveGame so the save carries the count.
		ChapterMgr.getInstance().mCompletedChapter = count;
		GameRecordMgr.getInstance().saveGame();
		// Going through the title makes the continue load the slot from the save just written.
		tap(WorldMapView.WORLD_VIEW_TAG.TAG_BACK);
		waitForTitle();
		continueGame(slot);
	}

	/** Ends this launch and starts MainActivity again; the app's files and preferences stay. */
	public GameRunner relaunch()
	{
		// Finished first, because a new launch replaces MainController.instance.
		finish();
		return new GameRunner();
	}

	/**
	 * Ends the launch. The logic thread is let out of its loop first, while frames still come to
	 * end its wait; a paused GL surface draws none, and a thread left waiting blocks Robolectric's
	 * reset after the test.
	 */
	public void finish()
	{
		// Cleared before the pause, because after it no frames come to wake the thread.
		MainController.instance.mIsRunning = false;
		run(200);
		// The lifecycle is taken down in the order a device uses.
		controller.pause().stop().destroy();
	}

	static long now()
	{
		// Wall time on purpose: SystemClock is shadowed and only moves when runUntil advances it.
		return Instant.now().toEpochMilli();
	}
}

package com.lantenor.hero;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantenor.Data.AABBox2;
import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.Map.Map;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Data.chapter.GameLevelMgr;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage.StageID;
import com.lantenor.main.UIView;
import com.lantenor.view.ConfirmView;
import com.lantenor.view.GameView;
import com.lantenor.view.HintInfoView;
import com.lantenor.view.StatusView.STATUS_VIEW_TAG;
import com.lantenor.view.WorldMapView.WORLD_VIEW_TAG;
import com.lantenor.view.WorldMenuView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Steps in a chapter's battle for the battle tests: entering a chapter from the world map as the
 * player does, the battle's views, and touches on the battle (GameView.onTouchEvent) at the screen
 * points of map points, through the battle's camera.
 */
class Battle
{
	final GameRunner game;

	Battle(GameRunner game)
	{
		this.game = game;
	}

	/** A new party (GameRunner.newParty), and the world map's story closed. */
	void newParty()
	{
		game.newParty();
		game.closeStory();
	}

	static World world()
	{
		return World.getWORLD();
	}

	GameView view()
	{
		// The current stage's view. The cast holds only while the battle stage is current.
		return (GameView) MainController.instance.mCurrentStage.mView;
	}

	/**
	 * On the world map: opens the level's map, closes its opening story (shown while none of its
	 * chapters is done), taps the chapter (its index over all levels) and waits for the battle.
	 */
	void enterChapter(int level, int chapter)
	{
		// Read before the tap, because this count decides whether the level map opens with its
		// story.
		boolean story = GameLevelMgr.getInstance().getCompleteChapterCount(level) == 0;
		game.touch(game.viewWithTag(WORLD_VIEW_TAG.valueOf("TAG_GOTO_SUBWORLDMAP_" + level)));
		game.waitForStage(StageID.STAGE_SUB_WORLD_MAP);
		if (story)
			game.closeStory();
		// A chapter's button carries the chapter's index over all levels as its view id.
		game.touch(game.find(v -> v.getId() == chapter && v instanceof Button));
		game.waitForStage(StageID.STAGE_GAME);
	}

	/**
	 * Waits up to a minute of the battle for done, and closes with a touch each first-time intro
	 * that pauses the battle meanwhile.
	 */
	void waitFor(BooleanSupplier done, String what)
	{
		while (true)
		{
			// Wakes on the goal or on an intro. An open intro pauses the battle, so the goal could
			// not come while it stays.
			if (!game.runUntil(() -> done.getAsBoolean() || intro() != null, 60000))
				throw new AssertionError("timed out waiting for " + what);
			// If the goal and an intro show together, the goal wins.
			if (done.getAsBoolean())
				return;
			View intro = intro();
			// Read again, because the intro may be gone by now. The loop then simply waits again.
			if (intro != null)
				game.touch(intro);
		}
	}

	/** Lets the heroes beat the sub-chapter's monsters and walk on into the next sub-chapter. */
	void clearSubChapter()
	{
		// Taken before they die, while all of the sub-chapter's monsters are in allModel.
		List<Model> monsters = monsters();
		waitFor(() -> monsters.stream().allMatch(monster -> monster.isDie()), "the monsters to die");
		// Read before the portal, which moves the index on.
		int next = ChapterMgr.getInstance().mSubChapterIndex + 1;
		enterPortal();
		waitForSubChapter(next);
	}

	/** Retreat in the battle's pause menu, and Yes: back on the level map. */
	void retreat()
	{
		openMenu();
		game.touch(menuButton(102));
		game.waitFor(() -> game.viewWithTag(ConfirmView.TAG_ConfirmView.TAG_BUT) != null, "the question");
		game.tap(ConfirmView.TAG_ConfirmView.TAG_BUT);
		game.waitForStage(StageID.STAGE_SUB_WORLD_MAP);
	}

	/**
	 * Taps Retreat's icon and waits for the pause menu. A first-time intro that pauses the battle
	 * meanwhile leaves the tap unanswered (GameStage.doGamePauseLogic): it is closed, and the icon
	 * tapped again.
	 */
	void openMenu()
	{
		while (true)
		{
			game.tap(STATUS_VIEW_TAG.TAG_RETREAT);
			// Ends when the menu shows or the battle is running unpaused. In the second case an
			// intro took the tap and was closed.
			waitFor(() -> menuButton(102) != null || !world().isGamePause(), "the pause menu");
			// Allows half a second for the menu. Without it the tap went unanswered and is
			// repeated.
			if (game.runUntil(() -> menuButton(102) != null, 500))
				return;
		}
	}

	/** Waits for the battle of the chapter's next sub-chapter, which the exit portal leads to. */
	void waitForSubChapter(int subChapter)
	{
		UIView before = MainController.instance.mCurrentStage.mView;
		// The new sub-chapter comes with a new view, and the index may change before the view
		// does.
		game.waitFor(() -> ChapterMgr.getInstance().mSubChapterIndex == subChapter
						&& MainController.instance.mCurrentStage.mView != before, "sub-chapter " + (subChapter + 1));
		game.waitForStage(StageID.STAGE_GAME);
	}

	/**
	 * Lets the heroes walk into the exit portal, which comes at the map's right end 4 s after the
	 * last monster died (intros close with a touch meanwhile). A hero who got to the map's edge
	 * before it came stands beside it without touching it (World.checkWorldBoundary keeps him 15 px
	 * from the edge, the portal's box ends 30 px from it, and the placeholder hero's box is
	 * narrower than the gap): then, as a player does, the test brings the camera to him with his
	 * portrait and drags him into it.
	 */
	void enterPortal()
	{
		GameView battle = view();
		World world = world();
		// A hero kept 15 px from the edge stands at width - 15, which is past this mark.
		float edge = world.mMap.mSize.width - 20;
		Model[] heroes = { world.mPlayer1, world.mPlayer2, world.mPlayer3 };
		// Stuck only when mIsTimeToRank is set and every hero is either dead or at the edge.
		BooleanSupplier stuck = () -> world.mIsTimeToRank
						&& Arrays.stream(heroes).allMatch(hero -> hero.isDie() || hero.mPosition.x >= edge);
		// Entered once the sub-chapter is marked completed or the battle view has been replaced.
		BooleanSupplier entered = () -> world.mSubChapterCompleted
						|| MainController.instance.mCurrentStage.mView != battle;
		waitFor(() -> entered.getAsBoolean() || stuck.getAsBoolean(), "the heroes to walk into the exit portal");
		if (entered.getAsBoolean())
			return;
		// The first living hero. get() throws if none is alive.
		Model hero = Arrays.stream(heroes).filter(living -> !living.isDie()).findFirst().get();
		lookAt(hero);
		CGPoint from = press(hero);
		// A point 60 px from the map's right end and 20 px above the hero.
		CGPoint to = screen(new CGPoint(world.mMap.mSize.width - 60, hero.mPosition.y - 20));
		stroke(from, to, 5);
		game.waitFor(entered, "the dragged hero to enter the exit portal");
		// The finger lifts only after the hero has entered, so he is not dropped short of the
		// portal.
		touch(battle, MotionEvent.ACTION_UP, to);
	}

	/** The monsters of the sub-chapter, read once its battle has started. */
	static List<Model> monsters()
	{
		List<Model> monsters = new ArrayList<Model>();
		for (Model model : world().allModel.values())
			if (model.mModelType == Model.MODEL_TYPE_MONSTER)
				monsters.add(model);
		return monsters;
	}

	/** The first-time intro's bubble on the battle, or null. */
	HintInfoView intro()
	{
		return (HintInfoView) game.find(v -> v instanceof HintInfoView);
	}

	/** The text in the bubble. */
	static String bubbleText(View bubble)
	{
		View text = GameRunner.find(bubble, v -> v instanceof TextView);
		// null when the bubble holds no TextView.
		return text == null ? null : ((TextView) text).getText().toString();
	}

	/** The button of the pause menu with the id (100 close, 101 resume, 102 retreat, 10001... coins), or null. */
	View menuButton(int id)
	{
		return game.find(v -> v.getId() == id && v.getParent() instanceof WorldMenuView);
	}

	/** The screen point of a map point through the battle's camera. */
	CGPoint screen(CGPoint mapPoint)
	{
		return Map.mapToScreenPoint(mapPoint, view().mCamera);
	}

	/** Sends the battle a touch event: the action, and one finger (ids 0, 1, ...) at each screen point. */
	void touch(int action, CGPoint... points)
	{
		touch(view(), action, points);
	}

	static void touch(GameView view, int action, CGPoint... points)
	{
		// Pointer ids follow the order of the points, so a finger keeps its id across the events
		// of a gesture.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
		for (int i = 0; i < points.length; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = points[i].x;
			coords[i].y = points[i].y;
		}
		long now = SystemClock.uptimeMillis();
		// Meta state 0, button state 0, x and y precision 1, device 0, edge flags 0, source 0,
		// flags 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, points.length, properties, coords,
						0, 0, 1, 1, 0, 0, 0, 0);
		view.onTouchEvent(event);
		// The event goes back to the pool once handled, so the view must not keep it.
		event.recycle();
	}

	/** A finger from one screen point to another in steps, 30 ms apart. */
	void stroke(CGPoint from, CGPoint to, int steps)
	{
		GameView battle = view();
		// Starts at step 1 because the finger is already at from. The last step lands exactly on
		// to.
		for (int i = 1; i <= steps; i++)
		{
			// 30 ms of game between moves, so frames see each position in turn.
			game.run(30);
			touch(battle, MotionEvent.ACTION_MOVE,
							new CGPoint(from.x + (to.x - from.x) * i / steps, from.y + (to.y - from.y) * i / steps));
		}
	}

	/** Taps the hero's portrait, and waits for the camera to glide to him. */
	void lookAt(Model hero)
	{
		World world = world();
		STATUS_VIEW_TAG[] portraits = { STATUS_VIEW_TAG.TAG_PLAY1, STATUS_VIEW_TAG.TAG_PLAY2,
						STATUS_VIEW_TAG.TAG_PLAY3 };
		// Portraits follow the order of mPlayer1..3. A model that is not a hero gives index -1 and
		// throws.
		game.tap(portraits[Arrays.asList(world.mPlayer1, world.mPlayer2, world.mPlayer3).indexOf(hero)]);
		game.waitFor(() -> !view().mCameraMovingToPosition, "the camera to glide");
	}

	/**
	 * A point of the hero's box where no other hero is, or null: the battle takes the last hero
	 * whose box holds the point touched.
	 */
	CGPoint free(Model hero)
	{
		AABBox2 box = hero.mSprite.mBoundingBox;
		// Tries the box's middle first, then near each side, always at the box's middle height.
		for (float fx : new float[] { 0.5f, 0.1f, 0.9f })
		{
			CGPoint mapPoint = new CGPoint(box.mX1 + (box.mX2 - box.mX1) * fx, (box.mY1 + box.mY2) / 2);
			if (view().getTouchedModel(mapPoint) == hero)
				return mapPoint;
		}
		return null;
	}

	/** Presses a finger on the hero where no other hero is and returns that screen point; the hero is held. */
	CGPoint press(Model hero)
	{
		CGPoint free = free(hero);
		if (free == null)
			throw new AssertionError("the hero is under another");
		CGPoint at = screen(free);
		touch(MotionEvent.ACTION_DOWN, at);
		// 100 ms for the game to take the press and put the hero into the dragging state.
		game.run(100);
		if (hero.mState != Model.MODEL_STATE_DRAGING)
			throw new AssertionError("the hero is not held");
		return at;
	}

	/** Presses on the model, moves the finger to the map point, holds until the model is there and lets go. */
	void drag(Model model, CGPoint to)
	{
		CGPoint from = press(model);
		CGPoint end = screen(to);
		stroke(from, end, 10);
		// The finger stays down until the model is within 10 px on both axes.
		game.waitFor(() -> Math.abs(model.mPosition.x - to.x) < 10 && Math.abs(model.mPosition.y - to.y) < 10,
						"the dragged model");
		touch(MotionEvent.ACTION_UP, end);
	}

	/**
	 * Presses on the model and lifts it off the ground, then swings the finger to the map point
	 * and lets go as soon as the game has taken the swing: the model flies on.
	 */
	void fling(Model model, CGPoint to)
	{
		CGPoint from = press(model);
		// 60 px straight up lifts him off the ground before the swing.
		CGPoint up = new CGPoint(from.x, from.y - 60);
		stroke(from, up, 5);
		game.run(300);
		CGPoint end = screen(to);
		// Only two steps, so the swing to the target is fast.
		stroke(up, end, 2);
		// the release throws the model at the target that a frame last took from the finger
		// (ModelTouchMgr.updateOneTouchedModel): the finger lets go once a frame has taken it
		game.waitFor(() -> Math.abs(model.mTargetPosition.x - to.x) < 10, "the swing to be taken");
		touch(MotionEvent.ACTION_UP, end);
	}

	/** One finger across the screen's upper part, where no model is, from x to x. */
	void pan(float fromX, float toX)
	{
		float y = view().getHeight() / 4;
		touch(MotionEvent.ACTION_DOWN, new CGPoint(fromX, y));
		stroke(new CGPoint(fromX, y), new CGPoint(toX, y), 10);
		touch(MotionEvent.ACTION_UP, new CGPoint(toX, y));
	}

	/** Two fingers about the middle of the screen's upper part, from one distance apart to another. */
	void pinch(float fromDistance, float toDistance)
	{
		float x = view().getWidth() / 2;
		float y = view().getHeight() / 4;
		touch(MotionEvent.ACTION_DOWN, new CGPoint(x - fromDistance / 2, y));
		// The second finger goes down as pointer index 1, shifted into the action. The event
		// carries both fingers.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
						new CGPoint(x - fromDistance / 2, y), new CGPoint(x + fromDistance / 2, y));
		for (int i = 1; i <= 10; i++)
		{
			game.run(30);
			// Distance steps evenly. From 300 to 100, step 5 is 200.
			float d = fromDistance + (toDistance - fromDistance) * i / 10;
			touch(MotionEvent.ACTION_MOVE, new CGPoint(x - d / 2, y), new CGPoint(x + d / 2, y));
		}
		// Pointer 1 lifts first, then the remaining finger with ACTION_UP.
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
						new CGPoint(x - toDistance / 2, y), new CGPoint(x + toDistance / 2, y));
		touch(MotionEvent.ACTION_UP, new CGPoint(x - toDistance / 2, y));
	}
}

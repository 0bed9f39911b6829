package com.lantenor.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.Item.ItemObj;
import com.lantenor.Data.Item.ItemObjMgr;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.EncryptTool;
import com.lantenor.Utility.Utility;
import com.lantenor.main.Stage.StageID;
import com.lantenor.view.CompleteChapterView;
import com.lantenor.view.StatusView.STATUS_VIEW_TAG;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The first chapter of a new game, won by the party fighting on its own: attacks, damage, deaths,
 * drops picked up, experience and the level-up, the first-time intros, the exit portal to the
 * second sub-chapter and, at the chapter's end, the chest screen and the second chapter opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterTest
{
	GameRunner game;
	Battle battle;
	World world;
	List<Model> models;
	/** The attack types (attack.csv) of the attacks seen under way. */
	Set<Integer> attackTypes = new TreeSet<Integer>();
	/**
	 * A set, so an intro shown a second time fails the add in intro().
	 */
	Set<String> intros = new HashSet<String>();
	ItemObj potion;

	@After
	public void end()
	{
		game.finish();
	}

	@Test
	public void thePartyWinsTheFirstChapter()
	{
		game = new GameRunner();
		battle = new Battle(game);
		battle.newParty();
		battle.enterChapter(1, 0);
		world = World.getWORLD();
		ChapterMgr chapters = ChapterMgr.getInstance();

		// 1-1: two of monster 65, which drop 30 gold each, and one of 67, which drops a potion
		fight(3);
		// 10 + 10 + 12 experience: level 2 at 30
		assertEquals(2, world.getNormalLevel());
		// 32 experience less the 30 needed for level 2 leaves 2.
		assertEquals(2, world.getNormalExp());
		// only a hurt hero picks up the potion, which heals 50: if it is still on the ground, the
		// test hurts the hero who will be dragged onto it
		assertNotNull(potion);
		if (!potion.hasPicked())
		{
			Model picker = picker();
			picker.changeHP(-60);
			int hurt = picker.mHP;
			collect(potion, picker);
			assertEquals(hurt + 50, picker.mHP);
		}
		collectDrops();
		// This includes the 60 gold from the two drops of monster 65.
		assertEquals(2060, world.getNormalMoney());

		// the exit portal comes 4 s after the last death, and the heroes walk into it; the next
		// sub-chapter saves the slot, at level 2
		battle.enterPortal();
		battle.waitForSubChapter(1);
		String[] saved = GameRecordMgr.getInstance().loadFile("chapter0.dat");
		// The level is saved encoded at field 2, and encryptToNormal reads it back.
		assertEquals(2, EncryptTool.encryptToNormal(Utility.parseInt(saved[2])));

		// 1-2: monster 71 drops a chest box, 78 a piece of armour for the bag
		int bagItems = world.mBag.getBagItemCount();
		fight(2);
		collectDrops();
		assertEquals(29, world.getNormalExp());
		assertEquals(1, World.mChestItemList.size());
		assertEquals(2001, World.mChestItemList.get(0).mID);
		assertEquals(bagItems + 1, world.mBag.getBagItemCount());

		// the heroes' attacks: 0 sword, 3 arrow, 1 bolt; the monsters': 6 on the hero, 3 arrow
		assertEquals(new TreeSet<Integer>(List.of(0, 1, 3, 6)), attackTypes);
		// each first-time intro showed once
		assertEquals(Set.of(Common.getText(R.string.game_intro_0), Common.getText(R.string.game_intro_1),
						Common.getText(R.string.game_intro_2), Common.getText(R.string.game_intro_3),
						Common.getText(R.string.LEVEL_UP_INTRO)), intros);

		// the chest screen, and the second chapter opened
		battle.enterPortal();
		game.waitForStage(StageID.STAGE_COMPLETE_CHAPTER);
		assertEquals(1, chapters.mCompletedChapter);
		game.tap(CompleteChapterView.TAG_BUTTON.TAG_BACK);
		game.waitForStage(StageID.STAGE_SUB_WORLD_MAP);
		game.touch(game.find(v -> v.getId() == 1 && v instanceof Button));
		game.waitForStage(StageID.STAGE_GAME);
		assertEquals(1, chapters.mCurChapterIndex);
	}

	/**
	 * Lets the sub-chapter's monsters fight the heroes until all are dead and their drops lie on the
	 * ground, watching the attacks and handling each first-time intro as it comes. Once the
	 * monsters are dead the player, who means to pick up the drops before the heroes walk into the
	 * exit portal, turns their Auto off and moves any hero out of the portal's way.
	 */
	void fight(int monsterCount)
	{
		List<Model> monsters = Battle.monsters();
		assertEquals(monsterCount, monsters.size());
		models = new ArrayList<Model>(monsters);
		models.add(world.mPlayer1);
		models.add(world.mPlayer2);
		models.add(world.mPlayer3);
		until(() -> monsters.stream().allMatch(monster -> monster.isDie()));
		// Each tap toggles a hero's Auto. Here it turns Auto off, and collectDrops turns it back
		// on, so the two must stay paired.
		for (STATUS_VIEW_TAG auto : AUTOS)
			game.tap(auto);
		// Heroes in the last 150 units of the map are in the portal's way. Each is dragged 250
		// back and 60 up, and heroes a finger cannot take are left where they are.
		float portal = world.mMap.mSize.width - 150;
		for (int i = 0; i < 3; i++)
		{
			Model hero = Arrays.stream(new Model[] { world.mPlayer1, world.mPlayer2, world.mPlayer3 })
							.filter(near -> near.mPosition.x > portal && battle.free(near) != null).findFirst().orElse(null);
			if (hero == null)
				break;
			battle.lookAt(hero);
			battle.drag(hero, new CGPoint(hero.mPosition.x - 250, hero.mPosition.y - 60));
		}
		// a drop's intro pauses the battle in the frame after its monster's reward is marked
		do
			until(() -> monsters.stream().allMatch(monster -> monster.mHasGetReward)
							&& drops().stream().allMatch(drop -> drop.mObjState != ItemObj.DROP_OBJ_STATE.E_OS_DROP));
		while (game.runUntil(() -> watch() || battle.intro() != null, 300));
	}

	static final STATUS_VIEW_TAG[] AUTOS = { STATUS_VIEW_TAG.TAG_AUTO1, STATUS_VIEW_TAG.TAG_AUTO2,
					STATUS_VIEW_TAG.TAG_AUTO3 };

	/** Lets the battle run until done, watching it and handling each intro as it comes. */
	void until(BooleanSupplier done)
	{
		while (true)
		{
			game.waitFor(() -> watch() || battle.intro() != null || done.getAsBoolean(), "the monsters to die");
			if (battle.intro() == null)
				return;
			intro();
		}
	}

	boolean watch()
	{
		for (Model model : models)
		{
			if (model.isAttacking())
				attackTypes.add(model.mAttProp.mAttType);
		}
		for (ItemObj drop : drops())
			if (drop.mItem.isMedicine())
				potion = drop;
		// Always false, so watch() can be OR'ed into any wait to look at every frame without
		// ending the wait.
		return false;
	}

	/**
	 * An intro pauses the battle with its bubble. The level-up's closes by itself after 5 s; the
	 * others close on a touch.
	 */
	void intro()
	{
		View bubble = battle.intro();
		String text = Battle.bubbleText(bubble);
		assertTrue(text, intros.add(text));
		assertEquals(World.PAUSE_STATE.PAUSE_STATE_GUIDE_INTRO, world.mPauseState);
		long shown = GameRunner.now();
		if (text.equals(Common.getText(R.string.LEVEL_UP_INTRO)))
		{
			// Positions that stay the same over 1 s show that the intro paused the battle.
			float[] x = { world.mPlayer1.mPosition.x, world.mPlayer2.mPosition.x, world.mPlayer3.mPosition.x };
			game.run(1000);
			assertTrue("the battle stands still", x[0] == world.mPlayer1.mPosition.x
							&& x[1] == world.mPlayer2.mPosition.x && x[2] == world.mPlayer3.mPosition.x);
			game.waitFor(() -> watch() || !bubble.isShown(), "the level-up intro to close");
			// The level-up intro closes by itself after 5 s. 4500 ms leaves room for frame steps,
			// while touch-closed intros must close sooner.
			assertTrue(GameRunner.now() - shown >= 4500);
		}
		else
		{
			game.touch(bubble);
			game.waitFor(() -> watch() || !bubble.isShown(), "the intro to close");
			assertTrue(GameRunner.now() - shown < 4500);
		}
	}

	static List<ItemObj> drops()
	{
		List<ItemObj> drops = new ArrayList<ItemObj>();
		// Slots in the item manager can be null and are skipped.
		for (int i = 0; i < ItemObjMgr.getInstance().getItemObjCount(); i++)
			if (ItemObjMgr.getInstance().getItemObj(i) != null)
				drops.add(ItemObjMgr.getInstance().getItemObj(i));
		return drops;
	}

	/** The first hero, in the party's order, whom a finger can take where he stands. */
	Model picker()
	{
		return Arrays.stream(new Model[] { world.mPlayer1, world.mPlayer2, world.mPlayer3 })
						.filter(hero -> battle.free(hero) != null).findFirst().get();
	}

	/**
	 * Picks up the drops the heroes have not walked over, as a player does, each by a hero dragged
	 * onto it; then Auto sends the heroes on.
	 */
	void collectDrops()
	{
		for (ItemObj drop : drops())
			if (!drop.hasPicked())
				collect(drop, picker());
		for (STATUS_VIEW_TAG auto : AUTOS)
			game.tap(auto);
		assertFalse(world.isGamePause());
	}

	/** The hero's portrait brings the camera to him, and he is dragged onto the drop. */
	void collect(ItemObj drop, Model hero)
	{
		battle.lookAt(hero);
		CGPoint from = battle.press(hero);
		CGPoint to = battle.screen(new CGPoint(drop.mPosition.x, drop.mPosition.y - 10));
		battle.stroke(from, to, 10);
		// The finger is held on the drop until the pick-up happens, and only then lifted.
		game.waitFor(() -> watch() || drop.hasPicked(), "the drop to be picked up");
		battle.touch(MotionEvent.ACTION_UP, to);
	}
}

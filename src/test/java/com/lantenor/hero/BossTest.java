package com.lantenor.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.GameObj.Model.Mummy;
import com.lantenor.Data.GameObj.Model.Samurai;
import com.lantenor.Data.GameObj.Model.Vampire;
import com.lantenor.Data.GameObj.Model.Wolf;
import com.lantenor.Data.GameObj.Model.Zombie;
import com.lantenor.Data.World;
import com.lantenor.main.Stage.StageID;
import com.lantenor.view.CompleteChapterView;
import com.lantenor.view.SubWorldMapView;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The bosses, each met in the boss sub-chapter at the end of its level (a slot that has finished
 * every chapter but the last): the Wolf fought to its death, the others until they have shown
 * their own attacks; then the player retreats. (The Dragon: ReviveTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class BossTest
{
	GameRunner game;
	Battle battle;
	World world;
	Model boss;
	/** The boss's attack animations and the attack types (attack.csv) of its attacks, as seen. */
	Set<Integer> animations;
	Set<Integer> attackTypes = new TreeSet<Integer>();
	boolean heroHurt;
	boolean heroKnockedBack;
	/**
	 * The heroes' HP at the last look. Any drop since then counts as a hurt.
	 */
	int[] hp = new int[3];

	@After
	public void end()
	{
		game.finish();
	}

	@Test
	public void eachBossFightsWithItsOwnAttacks()
	{
		game = new GameRunner();
		battle = new Battle(game);
		battle.newParty();
		// Every chapter but the last is done, so each level's boss chapter can be entered.
		game.completeChapters(1, 7);
		world = World.getWORLD();

		// the Wolf of level 1 (chapter 2) bites (two bites) or rushes through the heroes, knocking
		// them back, until it dies
		meet(1, 1, 16, Wolf.class);
		fight(() -> boss.isDie(), "the Wolf to die");
		assertTrue(animations.toString(), animations.size() >= 2);
		assertTrue(heroHurt);
		assertTrue(heroKnockedBack);
		// its chapter ends: the chest screen if chests were picked up on the way, else the level map
		int[] chests = { 0 };
		battle.enterPortal();
		game.waitFor(() -> {
			// The count is read only while still in the battle. The chest screen follows only if
			// it is above 0.
			if (GameRunner.stage() == StageID.STAGE_GAME)
				chests[0] = World.mChestItemList.size();
			return GameRunner.stage() == StageID.STAGE_COMPLETE_CHAPTER
							|| GameRunner.stage() == StageID.STAGE_SUB_WORLD_MAP;
		}, "the chapter's end");
		// With chests, the chest screen must come and be closed before the level map is reached.
		if (chests[0] > 0)
		{
			game.waitForStage(StageID.STAGE_COMPLETE_CHAPTER);
			game.tap(CompleteChapterView.TAG_BUTTON.TAG_BACK);
		}
		game.waitForStage(StageID.STAGE_SUB_WORLD_MAP);
		toWorldMap();

		// the Vampire of level 2 (chapter 4) calls in monsters below 70 % of its HP
		meet(2, 3, 29, Vampire.class);
		// The highest monster id so far. A called-in monster raises it.
		int monsters = world.mMaxMonsterID;
		fightTwoAttacks(() -> world.mMaxMonsterID > monsters);
		leave();

		// the Zombie of level 3 (chapter 5)
		meet(3, 4, 44, Zombie.class);
		// These bosses have no third condition.
		fightTwoAttacks(() -> true);
		leave();

		// the Mummy of level 4 (chapter 6)
		meet(4, 5, 62, Mummy.class);
		fightTwoAttacks(() -> true);
		leave();

		// the Samurai of level 6 (chapter 8)
		meet(6, 7, 96, Samurai.class);
		fightTwoAttacks(() -> true);
		leave();

		// attack types (attack.csv) of the bosses' attacks: among others 0 a hit, 3 a projectile,
		// 6 on the enemy directly (4 on the enemy, 15 the Dragon's fire and the Wolf's rush are
		// among the bosses' random picks)
		assertTrue(attackTypes.toString(), attackTypes.containsAll(List.of(0, 3, 6)));
	}

	/**
	 * From the world map into the level's boss chapter; the heroes beat its first sub-chapter and
	 * walk on to the boss, who is of its own class.
	 */
	void meet(int level, int chapter, int monster, Class<? extends Model> type)
	{
		battle.enterChapter(level, chapter);
		battle.clearSubChapter();
		// The boss is read only after the first sub-chapter, once its boss sub-chapter is running.
		boss = world.mBossMonster;
		assertEquals(monster, boss.mMonsterID);
		assertEquals(type, boss.getClass());
		animations = new TreeSet<Integer>();
		heroHurt = false;
		heroKnockedBack = false;
		// Taken at the meeting, so damage from the first sub-chapter is not counted as the boss's.
		hp = new int[] { world.mPlayer1.mHP, world.mPlayer2.mHP, world.mPlayer3.mHP };
	}

	/** Lets the boss fight the heroes until done, watching it. */
	void fight(BooleanSupplier done, String what)
	{
		// watch() only records and never ends the wait. done alone decides.
		battle.waitFor(() -> watch() || done.getAsBoolean(), what);
	}

	/** Lets the boss fight until it has used two of its attacks, hurt a hero and done what else it does. */
	void fightTwoAttacks(BooleanSupplier more)
	{
		fight(() -> animations.size() >= 2 && heroHurt && more.getAsBoolean(), "the boss's attacks");
	}

	boolean watch()
	{
		// in its attack state a boss stands between attacks, and plays one of its attacks' animations
		if (boss.mState == Model.MODEL_STATE_ATTACK && boss.mCurAni != Model.MODEL_ANI_STAND)
		{
			animations.add(boss.mCurAni);
			attackTypes.add(boss.mAttProp.mAttType);
		}
		Model[] heroes = { world.mPlayer1, world.mPlayer2, world.mPlayer3 };
		for (int i = 0; i < 3; i++)
		{
			if (heroes[i].mHP < hp[i])
				heroHurt = true;
			hp[i] = heroes[i].mHP;
			// A positive mBackTime counts as a knock-back.
			if (heroes[i].mBackTime > 0)
				heroKnockedBack = true;
		}
		// Never done by itself. It runs on every poll of the wait.
		return false;
	}

	/** Retreats from the battle to the level map, then to the world map. */
	void leave()
	{
		battle.retreat();
		toWorldMap();
	}

	void toWorldMap()
	{
		// The back button is matched by its id inside the level map's view, so a view elsewhere
		// with the same id is not touched.
		game.touch(game.find(v -> v.getId() == SubWorldMapView.TAG_BACK && v.getParent() instanceof SubWorldMapView));
		game.waitForStage(StageID.STAGE_WORLD_MAP);
	}
}

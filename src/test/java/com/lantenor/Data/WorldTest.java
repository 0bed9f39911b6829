package com.lantenor.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lantenor.Data.AttData.AttDataMgr;
import com.lantenor.Data.GameObj.ModelDataMgr;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.Item.ItemDataMgr;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.hero.GameRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The party's experience, money and the damage a hit does, on a new game's world (a warrior, a
 * thief and a mage in their first equipment, level 1, 2000 gold).
 */
@RunWith(RobolectricTestRunner.class)
public class WorldTest
{
	World world;

	@Before
	public void setUp()
	{
		GameRunner.withoutActivity();
		AttDataMgr.getInstance().loadFromFile();
		ModelDataMgr.getInstance().loadBasePlayerDataFromFile();
		ItemDataMgr.getInstance().loadFromFile();
		LevelDataMgr.getInstance().loadFromFile();
		world = World.getWORLD();
		world.initWorld();
	}

	/**
	 * Experience climbs as many levels as it pays for (level.csv: levels 2, 3 and 4 need 30, 60
	 * and 90) and keeps the rest; each level gives every hero 3 stat points and heals the living.
	 * The first level-up pauses for its intro. At level 60 experience stays at 1.
	 */
	@Test
	public void experienceClimbsLevelsUpToTheCap()
	{
		Model warrior = world.mPlayer1;
		// The warrior has 1 HP and the thief is dead, to see that a level-up heals only the
		// living.
		warrior.mHP = 1;
		world.mPlayer2.mHP = 0;
		// 29 is one short of level 2's 30.
		world.addExp(29);
		assertEquals(1, world.getNormalLevel());
		// 1 finishes level 2, 60 level 3, 90 level 4, and 7 is left: three levels of 3 points give
		// each hero 9.
		world.addExp(1 + 60 + 90 + 7);
		assertEquals(4, world.getNormalLevel());
		assertEquals(7, world.getNormalExp());
		assertEquals(9, warrior.getNormalSP());
		assertEquals(9, world.mPlayer3.getNormalSP());
		assertEquals(warrior.getValue(Model.MODEL_ATTR_HP_MAX), warrior.mHP);
		assertEquals(0, world.mPlayer2.mHP);
		assertTrue(world.mIsLevelUpAni);
		assertEquals(World.PAUSE_STATE.PAUSE_STATE_GUIDE_INTRO, world.mPauseState);

		// From level 59, any amount of experience stops at 60 with 1 experience, and more does not
		// change it.
		world.setNormalLevel(59);
		world.addExp(100000);
		assertEquals(60, world.getNormalLevel());
		assertEquals(1, world.getNormalExp());
		world.addExp(500);
		assertEquals(60, world.getNormalLevel());
		assertEquals(1, world.getNormalExp());
	}

	/**
	 * Money is paid and earned through its encoded form. Money picked up in the chapter the party
	 * has reached counts in full; in a replayed chapter a fifth to a half of it, the more the
	 * party's level passes the chapter's number.
	 */
	@Test
	public void moneyIsPaidAndEarnedAndAReplayPaysLess()
	{
		// 2000 - 500 + 120 = 1620.
		world.addMoney(-500);
		world.addMoney(120);
		assertEquals(1620, world.getNormalMoney());

		ChapterMgr chapters = ChapterMgr.getInstance();
		chapters.mCompletedChapter = 6;
		chapters.mCurChapterIndex = 6;
		// Chapter 6 is both reached and current, so 100 pays 100.
		assertEquals(100, world.getGetDropMoney(100));
		chapters.mCurChapterIndex = 5;
		// A replay of chapter 5 at level 1 pays a fifth, 20; at level 30 it pays half, 50.
		assertEquals(20, world.getGetDropMoney(100));
		world.setNormalLevel(30);
		assertEquals(50, world.getGetDropMoney(100));
	}

	/**
	 * A hit takes the defence off the attack (the warrior's chain mail 2, helmet 1 and sword 1),
	 * but always does at least 1; a hit no stronger than a shield does 1.
	 */
	@Test
	public void aHitLosesTheDefenceButDoesAtLeastOne()
	{
		Model warrior = world.mPlayer1;
		// 10 less the warrior's defence 4 (2 + 1 + 1) is 6.
		assertEquals(6, warrior.getHurtHP(10, 10));
		// 4 less 4 is 0, raised to the floor of 1.
		assertEquals(1, warrior.getHurtHP(4, 4));
		for (int i = 0; i < 100; i++)
		{
			// An attack of 8 to 12 less 4 does 4 to 8.
			int hurt = warrior.getHurtHP(8, 12);
			assertTrue(hurt >= 4 && hurt <= 8);
		}

		Model monster = new Model();
		monster.mModelType = Model.MODEL_TYPE_MONSTER;
		monster.mDefPower = 2;
		monster.mShieldPower = 5;
		// 7 is within defence plus shield (2 + 5) and does 1; 8 passes it and loses only the
		// defence, 8 - 2 = 6.
		assertEquals(1, monster.getHurtHP(7, 7));
		assertEquals(6, monster.getHurtHP(8, 8));
	}
}

package com.lantenor.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lantenor.Data.GameObj.Model.Dragon;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.World;
import com.lantenor.Utility.Common;
import com.lantenor.main.Stage.StageID;
import com.lantenor.view.ConfirmView.TAG_ConfirmView;
import com.lantenor.view.StatusView.STATUS_VIEW_TAG;

import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Heroes falling to the Dragon's attacks, which reach them from afar (level 5's boss, a slot that
 * has finished levels 1 to 4), with money for one revive: a hero revived for its price; the
 * revive the money cannot pay, which opens the pause menu's coin offer; and the defeat, after
 * which only Retreat remains. To have the heroes fall in seconds, the test leaves each with 1 HP.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviveTest
{
	GameRunner game;
	Battle battle;
	World world;
	Model dragon;
	/**
	 * A set counts each attack animation once; the TreeSet's sorted order keeps the failure
	 * message readable.
	 */
	Set<Integer> attacks = new TreeSet<Integer>();

	@After
	public void end()
	{
		game.finish();
	}

	@Test
	public void aHeroIsRevivedUntilTheMoneyRunsShortAndThePartyFalls()
	{
		game = new GameRunner();
		battle = new Battle(game);
		battle.newParty();
		// Finishes the earlier chapters so that the chapter entered below is open.
		game.completeChapters(1, 6);
		world = World.getWORLD();
		battle.enterChapter(5, 6);
		battle.clearSubChapter();
		dragon = world.mBossMonster;
		assertEquals(Dragon.class, dragon.getClass());
		Model warrior = world.mPlayer1;
		// 150 pays one revive at 100 and leaves 50, too little for a second.
		world.setNormalMoney(150);

		// the warrior falls; Revive brings him back for 100, with full HP
		weaken(warrior);
		// watch() always returns false, so it only records the Dragon's attacks while the wait
		// polls.
		game.waitFor(() -> watch() || game.viewWithTag(STATUS_VIEW_TAG.TAG_REVIVE1) != null, "the warrior's Revive");
		assertTrue(warrior.isDie());
		assertEquals(100, world.getReviveOneMoney());
		game.tap(STATUS_VIEW_TAG.TAG_REVIVE1);
		assertFalse(warrior.isDie());
		// A revived hero comes back with HP at its maximum.
		assertEquals(warrior.getValue(Model.MODEL_ATTR_HP_MAX), warrior.mHP);
		assertEquals(50, world.getNormalMoney());
		game.waitFor(() -> game.viewWithTag(STATUS_VIEW_TAG.TAG_REVIVE1) == null, "Revive to go");

		// he falls again: 50 cannot pay, and Revive pauses the battle with the coin offer
		weaken(warrior);
		game.waitFor(() -> watch() || game.viewWithTag(STATUS_VIEW_TAG.TAG_REVIVE1) != null, "the warrior's Revive");
		game.tap(STATUS_VIEW_TAG.TAG_REVIVE1);
		// Menu button 100 is Close, the button touched below.
		game.waitFor(() -> battle.menuButton(100) != null, "the coin offer");
		assertTrue(warrior.isDie());
		assertEquals(50, world.getNormalMoney());
		assertTrue(world.isGamePause());
		assertNotNull(game.text(Common.getText(R.string.REVIVE_IAP_INFO)));
		assertNotNull(battle.menuButton(10001));
		// While the coin offer pauses the battle, the menu has no button 102, Retreat.
		assertNull(battle.menuButton(102));
		// Close goes back to the battle
		game.touch(battle.menuButton(100));
		assertFalse(world.isGamePause());

		// the others fall too: the defeat, and with the money short, a menu with Retreat only
		weaken(world.mPlayer2);
		weaken(world.mPlayer3);
		game.waitFor(() -> watch() || battle.menuButton(102) != null, "the menu after the defeat");
		assertTrue(world.mIsAllPlayerDie);
		assertTrue(world.isGamePause());
		// After the defeat, with money short, button 101 is missing and only Retreat is left.
		assertNull(battle.menuButton(101));
		// the Dragon felled them with attacks of its own (none the same three times running)
		assertTrue(attacks.toString(), attacks.size() >= 2);
		game.touch(battle.menuButton(102));
		game.waitFor(() -> game.viewWithTag(TAG_ConfirmView.TAG_BUT) != null, "the question");
		game.tap(TAG_ConfirmView.TAG_BUT);
		game.waitForStage(StageID.STAGE_SUB_WORLD_MAP);
		// the level map sets the heroes on their feet again
		assertFalse(warrior.isDie());
		assertFalse(world.mPlayer2.isDie());
		assertFalse(world.mPlayer3.isDie());
	}

	/** Notes the Dragon's attack animation under way. */
	boolean watch()
	{
		if (dragon.mState == Model.MODEL_STATE_ATTACK && dragon.mCurAni != Model.MODEL_ANI_STAND)
			attacks.add(dragon.mCurAni);
		return false;
	}

	/** Leaves the hero 1 HP, so that the Dragon's next hit fells him. */
	void weaken(Model hero)
	{
		// changeHP takes a change, not a value: a hero at 250 HP gets -249 and is left with 1.
		hero.changeHP(1 - hero.mHP);
	}
}

/*
 * Runs the game from launch and records each stage it passes through until the title is current,
 * then checks that the stages came in the order logo, loading, title. Next it makes one lookup in
 * each of the game's data tables to show they were filled during loading. Last, it checks that the
 * title's buttons are present. The runner is kept in a field so that the @After method can finish
 * it after every test, whether the test passes or fails.
 */
package com.lantenor.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lantenor.Data.AttData.AttDataMgr;
import com.lantenor.Data.ChestDataMgr;
import com.lantenor.Data.DropDataMgr;
import com.lantenor.Data.GameObj.ModelDataMgr;
import com.lantenor.Data.Item.ItemDataMgr;
import com.lantenor.Data.Item.ItemGroupMgr;
import com.lantenor.Data.Item.ItemIconDataMgr;
import com.lantenor.Data.LevelDataMgr;
import com.lantenor.Data.Map.SubWorldMapDataMgr;
import com.lantenor.Data.PandoraBoxMgr;
import com.lantenor.Data.ShopDataMgr;
import com.lantenor.Data.chapter.ChallengeMgr;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Utility.HintDataMgr;
import com.lantenor.main.Stage.StageID;
import com.lantenor.view.TitleView.TITLE_VIEW_TAG;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: logo, loading and title in turn, with the game's tables loaded on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	GameRunner game;

	@After
	public void end()
	{
		game.finish();
	}

	@Test
	public void logoThenLoadingThenTheTitleWithEveryTableLoaded()
	{
		game = new GameRunner();
		List<StageID> shown = new ArrayList<StageID>();
		// A stage is recorded only when it differs from the last one recorded, and a null stage is
		// skipped. For example, polls seeing LOGO, LOGO, LOADING, TITLE give [LOGO, LOADING,
		// TITLE]. Polling stops once the title is current.
		game.runUntil(() -> {
			StageID id = GameRunner.stage();
			if (id != null && (shown.isEmpty() || shown.get(shown.size() - 1) != id))
				shown.add(id);
			return id == StageID.STAGE_TITLE;
		}, 30000);
		// The list must match exactly, so a stage that appears twice, or any extra stage, fails
		// the test.
		assertEquals(Arrays.asList(StageID.STAGE_LOGO, StageID.STAGE_LOADING, StageID.STAGE_TITLE), shown);

		// Jobs 0 to 5 must each have a base player.
		for (int job = 0; job < 6; job++)
			assertNotNull("job " + job, ModelDataMgr.getInstance().getBasePlayer(job));
		// The tutorial's two monsters.
		assertNotNull(ModelDataMgr.getInstance().getMonster(102));
		assertNotNull(ModelDataMgr.getInstance().getMonster(103));
		assertNotNull(AttDataMgr.getInstance().getAttProp(1));
		assertNotNull(DropDataMgr.getInstance().getMonsterDropData(102));
		assertNotNull(ItemDataMgr.getInstance().getItemData(300));
		assertEquals(2, ItemIconDataMgr.getInstance().getItemBgID(4001));
		assertEquals(30, LevelDataMgr.getInstance().getReqExp(2));
		assertEquals(8, ChapterMgr.getInstance().mChapterCount);
		assertNotNull(ChestDataMgr.getInstance().getChestData(1));
		assertTrue(ShopDataMgr.getInstance().getShopDataCount() > 0);
		assertEquals(2, SubWorldMapDataMgr.getInstance().getPointCount(1));
		assertTrue(ChallengeMgr.getInstance().mChallenageCount > 0);
		assertTrue(HintDataMgr.getInstance().getHintDataCount() > 0);
		assertNotNull(ItemGroupMgr.getInstance().getItemGroupData(10001));
		for (int box = 20001; box <= 20004; box++)
			assertNotNull("pandora box " + box, PandoraBoxMgr.getInstance().getPandoraData(box));

		game.waitForTitle();
		// Music and sound start on, so the title shows the buttons that turn them off.
		for (TITLE_VIEW_TAG tag : new TITLE_VIEW_TAG[] { TITLE_VIEW_TAG.TAG_RECORD_1, TITLE_VIEW_TAG.TAG_RECORD_2,
						TITLE_VIEW_TAG.TAG_RECORD_3, TITLE_VIEW_TAG.TAG_MUSIC_OFF, TITLE_VIEW_TAG.TAG_SOUND_OFF,
						TITLE_VIEW_TAG.TAG_ABOUT, TITLE_VIEW_TAG.TAG_LANTENOR_LINK })
			assertNotNull(tag.toString(), game.viewWithTag(tag));
	}
}

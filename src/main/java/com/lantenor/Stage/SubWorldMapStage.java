/*
 * Runs the map of the current game level, whose ID comes from GameLevelMgr.mCurGameLevel. Entering
 * it heals the party, saves the game, empties the chest list and picks the music. update then
 * routes actions to the world map, a chapter, the equip screen or the shop, setting those stages'
 * return point first.
 */
package com.lantenor.Stage;

import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Data.chapter.GameLevelMgr;
import com.lantenor.Graphics.OpenGL.TextureMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.MusicMgr;
import com.lantenor.hero.R;
import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.view.SubWorldMapView;

public class SubWorldMapStage extends Stage {
	public SubWorldMapStage()
	{
		mStageID = Stage.StageID.STAGE_SUB_WORLD_MAP;
	}
	
	@Override
	public void clean() {
		TextureMgr.getInstance().releaseAll();
	}

	@Override
	public void init() {
		int chapterID = GameLevelMgr.getInstance().mCurGameLevel;
        mView = new SubWorldMapView(MainController.mContext, chapterID);
		World world = World.getWORLD();
        // All players are revived and recovered before saveGame, so the saved record holds the
        // healed party.
        world.autoReviveAllPlayer();
		world.mPlayer1.recover();
		world.mPlayer2.recover();
		world.mPlayer3.recover();
		GameRecordMgr.getInstance().saveGame();
		World.getWORLD().mChestItemList.clear();
		// Track 10 plays only when the world's mChapterCompletedFirstTime flag is set and the
		// level is 6; otherwise track 1 plays.
		if (world.mChapterCompletedFirstTime && chapterID == 6) {
			MusicMgr.getInstance().playMusic(10);
		} else {
			MusicMgr.getInstance().playMusic(1);
		}
	}

	@Override
	public StageID update(Action action, float dt) {
		if(action == null || action.mID == Action.ActionID.ACTION_NONE)
			return StageID.STAGE_NONE;
		if (action.mID == Action.ActionID.ACTION_TO_WORLD_MAP) {
			return StageID.STAGE_WORLD_MAP;
		} else if (action.mID == Action.ActionID.ACTION_GOTO_CHAPTER) {
			int chapterID = action.mInt0;
			ChapterMgr chapterMgr = ChapterMgr.getInstance();
			// changeChapter reports whether the chapter is open; a closed one shows
			// MAP_NOT_OPENED.
			boolean isOpen = chapterMgr.changeChapter(chapterID);
			if (isOpen) {
	            return StageID.STAGE_GOTO_CHAPTER;
			} else {
				mView.showInfo(Common.getText(R.string.MAP_NOT_OPENED), true);
			}
		} else if (action.mID == Action.ActionID.ACTION_BAG) {
			EquipStage.setReturnStage(Stage.StageID.STAGE_SUB_WORLD_MAP);
			return Stage.StageID.STAGE_EQUIP;
		} else if (action.mID == Action.ActionID.ACTION_SHOP) {
			ShopStage.setReturnStage(Stage.StageID.STAGE_SUB_WORLD_MAP); // ShopStage 有多个可能从主页面回来
			// The shop chapter is mInt0 plus one, so an mInt0 of 0 stocks the shop as chapter 1.
			ShopStage.setChapter((int) action.mInt0 + 1);
			return Stage.StageID.STAGE_SHOP;
		}
		// Any action not returned above, including a closed chapter, ends here with null rather
		// than STAGE_NONE.
		return null;
	}
}

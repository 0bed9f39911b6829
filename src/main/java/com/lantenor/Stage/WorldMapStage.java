/*
 * Runs the world map screen. Entering revives and recovers the three players, saves the game and
 * clears the chest item list. `update` ignores all input while the view has a selection. A level
 * is accepted only up to one past the completed count, and is stored before switching to the sub
 * map. The debug and bag actions record this stage as their return stage.
 */
package com.lantenor.Stage;

import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.GameLevelMgr;
import com.lantenor.Graphics.OpenGL.TextureMgr;
import com.lantenor.Utility.MusicMgr;
import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.view.WorldMapView;

public class WorldMapStage extends Stage
{
	public WorldMapStage()
	{
		mStageID = StageID.STAGE_WORLD_MAP ;
	};

	@Override
	public void clean()
	{
		// 离开世界地图的时候，清除纹理
		TextureMgr.getInstance().releaseAll();
	}
	
	@Override
	public void init()
	{
		mView = new WorldMapView(MainController.mContext);
		
		// 自动复活所有玩家
		World.getWORLD().autoReviveAllPlayer();
		
		// 进入世界地图时恢复玩家状态
		World.getWORLD().mPlayer1.recover();
		World.getWORLD().mPlayer2.recover();
		World.getWORLD().mPlayer3.recover();
		
		// The save comes after revive and recover, so the stored state has the players restored.
		GameRecordMgr.getInstance().saveGame();
		
		// 进入世界地图时清除宝箱物品列表
		World world = World.getWORLD();
		world.mChestItemList.clear();
		MusicMgr.getInstance().playMusic(1);
	}
	
	@Override
	public StageID update(Action action, float timeDelta)
	{
		// 界面已有选中项时不响应
		WorldMapView view = (WorldMapView)mView;
		// -1 means nothing is selected; any other value blocks every action, including a null one.
		if (view.mSelectedIndex != -1)
		{
			return StageID.STAGE_NONE;
		}
		
		if (action == null)
		{
			return StageID.STAGE_NONE;
		}
		
		if (action.mID == Action.ActionID.ACTION_NONE)
		{
			return StageID.STAGE_NONE;
		}
		
		if (action.mID == Action.ActionID.ACTION_TO_TITLE)
		{
			return StageID.STAGE_TITLE;
		}
		
		if (action.mID == Action.ActionID.ACTION_SUB_WORLD_MAP)
		{
			int gameLevelIdx = action.mInt0;
			// 关卡尚未解锁则不响应
			int completeCount = GameLevelMgr.getInstance().getCompleteGameLevelCount();
			// Levels up to one past the completed count are open; for example, with 3 complete,
			// index 4 is accepted and 5 is ignored, leaving `mCurGameLevel` unchanged.
			if (gameLevelIdx > (completeCount + 1))
			{
				return StageID.STAGE_NONE;
			}
			
			GameLevelMgr.getInstance().mCurGameLevel = gameLevelIdx;
			
			return StageID.STAGE_SUB_WORLD_MAP;
		}
		
		// 打开Debug界面
		if (action.mID == Action.ActionID.ACTION_DEBUG)
		{
			// 设置DebugStage的返回Stage
			DebugStage.setReturnStage(StageID.STAGE_WORLD_MAP);
			return StageID.STAGE_DEBUG;
		}
		
		// 打开主角包包
		if (action.mID == Action.ActionID.ACTION_BAG)
		{
			EquipStage.setReturnStage(StageID.STAGE_WORLD_MAP);
			return StageID.STAGE_EQUIP;
		}
		
		// 进入挑战
		if (action.mID == Action.ActionID.ACTION_CHALLENGE_BARRIER)
		{
			return StageID.STAGE_CHALLENGE;
		}

		return StageID.STAGE_NONE;
	}
}

/*
 * Drives the title screen: loading saved records, choosing or deleting one of three save slots,
 * and unlocking jobs. `init` loads the record data before building the view, so slot state is
 * current. It also grants the all-chapters unlock if any existing slot has finished every chapter.
 * `update` maps simple action ids to stages and passes `ACTION_COMMON` to `handleAction` with the
 * view's tag. Picking a slot resets the world and loads an existing record, going to the world
 * map; otherwise it creates a new record and starts the guide in the game stage. `clean` releases
 * all textures.
 */
package com.lantenor.Stage;

import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.Record.Record;
import com.lantenor.Data.UnlockDataMgr;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Data.chapter.GameLevelMgr;
import com.lantenor.Graphics.OpenGL.TextureMgr;
import com.lantenor.Utility.ChartboostManager;
import com.lantenor.Utility.GuideMgr;
import com.lantenor.Utility.MusicMgr;
import com.lantenor.Utility.StatMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.view.TitleView;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;

public class TitleStage extends Stage
{
	public TitleStage()
	{
		mStageID = StageID.STAGE_TITLE;
	};
	
	@Override
	public void init()
	{
		// 读取最新记录
		GameRecordMgr.getInstance().loadRecordData();
		
		mView = new TitleView(MainController.mContext);
		((TitleView)mView).init();
		MusicMgr.getInstance().playMusic(0);
		// 显示广告
		ChartboostManager.getInstance().checkAndShowADByTime();
		
		// 对已有通关进度的记录，设置职业解锁
		if (UnlockDataMgr.getInstance().needSetJobUnlockFlag())
		{
			// `setJobUnlockFlag` leaves the record manager's index on the last slot it checked.
			setJobUnlockFlag();
		}
	}
	
	@Override
	public void clean()
	{
		TextureMgr.getInstance().releaseAll();
	}

	@Override
	public StageID update(Action action, float timeDelta)
	{
		if (action == null)
		{
			return StageID.STAGE_NONE;
		}
		
		if (action.mID == Action.ActionID.ACTION_NONE)
		{
			return StageID.STAGE_NONE;
		}
		
		if (action.mID == Action.ActionID.ACTION_TO_TEST)
		{
			return StageID.STAGE_TEST;
		}
		
		if (action.mID == Action.ActionID.ACTION_TO_GAME)
		{
			return StageID.STAGE_GAME;
		}
		
		if (action.mID == Action.ActionID.ACTION_TO_WORLD_MAP)
		{
			return StageID.STAGE_WORLD_MAP;
		}
		
		if (action.mID == Action.ActionID.ACTION_COMMON)
		{
			// `mObject0` must hold a non-null `TITLE_VIEW_TAG`; another type throws
			// `ClassCastException` on the cast, and null fails in the switch.
			TitleView.TITLE_VIEW_TAG tag = (TitleView.TITLE_VIEW_TAG)action.mObject0;
			return handleAction(tag);
		}

		return StageID.STAGE_NONE;
	}

	public StageID handleAction(TitleView.TITLE_VIEW_TAG tag)
	{

		switch(tag)
		{
		//开始游戏
		case TAG_RECORD_1:
		case TAG_RECORD_2:
		case TAG_RECORD_3:
			{
				// Slot selection: `TAG_RECORD_1` gives `mRecord1` and index 0, `TAG_RECORD_2`
				// gives `mRecord2` and 1, and `TAG_RECORD_3` gives `mRecord3` and 2. `StatMgr` is
				// keyed 1-based (index + 1), the same numbering the delete cases pass to
				// `delStat`.
				GameRecordMgr recordMgr = GameRecordMgr.getInstance();
				Record record = recordMgr.mRecord1;
				int index = 0;
				if (tag == TitleView.TITLE_VIEW_TAG.TAG_RECORD_2)
				{
					record = recordMgr.mRecord2;
					index = 1;
				}
				else if (tag == TitleView.TITLE_VIEW_TAG.TAG_RECORD_3)
				{
					record = recordMgr.mRecord3;
					index = 2;
				}
				recordMgr.setRecordIndex(index);
				// 这里要保存个当前的记录下标
				StatMgr.getInstance().setCurStat(index + 1);
				
				// 重新开始游戏背景时间计时
				World world = World.getWORLD();
				// The world is cleared and re-initialised before any load, so nothing from a
				// previously played slot carries over.
				world.cleanWorld();
				world.initWorld();
				world.startGameTime();
				
				// 已有记录则载入
				if (!record.isNew())
				{
					// If the load fails, control falls through to the new-record path, so the slot
					// starts fresh.
					boolean result = GameRecordMgr.getInstance().loadGame();
					if (result)
					{
						// 设置tendcloud的当前角色
						MainController.instance.initTd(GameRecordMgr.getInstance().mMaxRecordCount);
						
						// 新增tendcloud统计数据
						if (MainController.mTDGAAccount != null)
						{
							MainController.mTDGAAccount.setLevel(World.getWORLD().getNormalLevel());
						}
						
						// 直接到世界地图界面
						return StageID.STAGE_WORLD_MAP;
					}
				}
				
				// 否则只能是新建一个记录
				GameRecordMgr.getInstance().mMaxRecordCount++;
				// The counter is incremented before it is assigned; for example, a count of 3
				// gives the new record id 4, and that same value identifies the role passed to
				// `initTd`.
				record.mRecordID = GameRecordMgr.getInstance().mMaxRecordCount;

				// 设置tendcloud的当前角色
				MainController.instance.initTd(GameRecordMgr.getInstance().mMaxRecordCount);
				// 新增tendcloud统计数据
				HashMap<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("step1", "新建角色");
				TalkingDataGA.onEvent("追踪", paramMap);
				if (MainController.mTDGAAccount != null)
				{
					MainController.mTDGAAccount.setLevel(1);
				}
				
				Utility.debug(String.format("new record, recordID = %d", record.mRecordID));
				
				// 新建的记录从新手指引开始
				GuideMgr.getInstance().startGuide();
				return StageID.STAGE_GAME;
			}
			
		case TAG_DEL_RECORD_1:
			// 清除1记录
			GameRecordMgr.getInstance().cleanOneRecord(0);
			TitleView view = (TitleView)mView;
			view.initButtonIdx = 1;
			//清除记录，所以新手指引也要清除
			StatMgr.getInstance().delStat(1);
			break;
			
		case TAG_DEL_RECORD_2:
			// 清除2记录
			GameRecordMgr.getInstance().cleanOneRecord(1);
			view = (TitleView)mView;
			view.initButtonIdx = 2;
			//清除记录，所以新手指引也要清除
			StatMgr.getInstance().delStat(2);
			break;
			
		case TAG_DEL_RECORD_3:
			// 清除3记录
			GameRecordMgr.getInstance().cleanOneRecord(2);
			view = (TitleView)mView;
			view.initButtonIdx = 3;
			//清除记录，所以新手指引也要清除
			StatMgr.getInstance().delStat(3);
			break;
		}

		// The delete cases and any unmatched tag stay on the title stage.
		return StageID.STAGE_NONE;
	}
	
	void setJobUnlockFlag()
	{
		// Slots are checked in order 0, 1, 2, and the chain stops at the first completed one, so
		// the unlock is applied at most once per call.
		if (checkOneRecordComplete(0))
		{
			UnlockDataMgr.getInstance().unlockAfterAllChapterCompleted();
		}
		else if (checkOneRecordComplete(1))
		{
			UnlockDataMgr.getInstance().unlockAfterAllChapterCompleted();
		}
		else if (checkOneRecordComplete(2))
		{
			UnlockDataMgr.getInstance().unlockAfterAllChapterCompleted();
		}
	}
	
	/**
	 * `index` must be 0, 1 or 2; any other value leaves `record` null, and `isNew` then throws. As
	 * a side effect this sets the manager's record index and may load that slot's chapter data. A
	 * slot counts as complete when completed chapters reach the game's total, for example 5 of 5.
	 */
	public boolean checkOneRecordComplete(int index)
	{
		GameRecordMgr recordMgr = GameRecordMgr.getInstance();
		Record record = null;
		if (index == 0)
		{
			record = recordMgr.mRecord1;
		}
		else if (index == 1)
		{
			record = recordMgr.mRecord2;
		}
		else if (index == 2)
		{
			record = recordMgr.mRecord3;
		}
		recordMgr.setRecordIndex(index);
		// 已有记录则检查章节进度
		if (!record.isNew())
		{
			// 只读取章节数据
			boolean result = GameRecordMgr.getInstance().loadChapter();
			if (result)
			{
				if (ChapterMgr.getInstance().mCompletedChapter >= GameLevelMgr.getInstance().getTotalChapterCountInGame())
				{
					return true;
				}
			}
		}
		return false;
	}
}

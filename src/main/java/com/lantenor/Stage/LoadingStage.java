/*
 * Loads the game's data tables, sounds and settings in MAX_STEP slices, one per update, so the
 * loading view can redraw between them. Each update runs the slice for mStep, shows its progress
 * and then advances. After slice 11 runs, mStep reaches 12 and the stage moves to STAGE_TITLE.
 * init resets the step and progress, so the sequence starts from slice 0 whenever init runs.
 */
package com.lantenor.Stage;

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
import com.lantenor.Utility.Common;
import com.lantenor.Utility.HintDataMgr;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.main.SettingMgr;
import com.lantenor.main.Stage;
import com.lantenor.view.LoadingView;

public class LoadingStage extends Stage{
    /**
     * Matches the slices handled in loadingLogic (0 to 11); a larger value would show 0 progress
     * for each extra update.
     */
    public static final int MAX_STEP = 12;  //预加载是12步
	
	int mProgress;
	int mStep;
	
	
	@Override
	public void clean() {
	}

	@Override
	public void init() {
		mStep = 0;
		mProgress = 0;
		mView = new LoadingView(MainController.mContext);
	}

	@Override
	public StageID update(Action action, float time) {
		// loadingLogic runs before mStep++, so the first update loads slice 0.
		int progress = loadingLogic();
		mProgress = progress;
		mStep++;
		
		((LoadingView)mView).setProgress(progress);
		
		return mStep>=MAX_STEP?StageID.STAGE_TITLE:StageID.STAGE_NONE;
	}
	
	public int loadingLogic(){
		
		int progress = 0;
		
		// The progress figures are fixed per slice rather than measured from the work done; slices
		// 7 and 9 only move the bar.
		if (mStep==0){
			progress = 10;
			AttDataMgr.getInstance().loadFromFile();
		}else if (mStep==1){
			progress = 20;
			ModelDataMgr.getInstance().loadBasePlayerDataFromFile();
		}else if (mStep==2){
		    progress = 30;
		    ModelDataMgr.getInstance().loadMonsterDataFromFile();
		    DropDataMgr.getInstance().loadFromFile();
		}else if (mStep==3){
		    progress = 50;
		    ItemDataMgr.getInstance().loadFromFile();
		    ItemIconDataMgr.getInstance().loadFromFile();
		}else if (mStep==4){
		    progress = 60;
		    LevelDataMgr.getInstance().loadFromFile();
		}else if (mStep==5){
		    progress = 70;
		    ChapterMgr.getInstance().loadFromFile();
		}else if (mStep==6){
		    progress = 80;
		    ChestDataMgr.getInstance().loadFromFile();
		    ShopDataMgr.getInstance().loadFronFile();
		}else if (mStep==7){
			progress = 90;
		}else if (mStep==8)
		{
			progress = 95;
			SoundMgr.getInstance().loadUISound();		//加载UI音乐
			SoundMgr.getInstance().loadWorldSound();	//加载世界音乐
			SoundMgr.getInstance().loadSoundConfig();	//加载设置信息
		}else if (mStep==9){
			progress=98;
		}
		else if (mStep==10){
			progress = 100; // 实际100%
			SubWorldMapDataMgr.getInstance().loadFromFile();// 世界地图数据的读取
			ChallengeMgr.getInstance().loadFromFile();
		}else if (mStep==11){
			progress = 100;
			Common.initButtonBitmap();
			SettingMgr.getInstance().loadSetting();	//加载设置信息
			HintDataMgr.getInstance().loadFromFile();	// 加载提示信息
			ItemGroupMgr.getInstance().loadFromFile();
			PandoraBoxMgr.getInstance().loadFromFile();
		}
		else{	
			// Reached only if update is called again after mStep has passed 11.
			progress=0;
		}
		return progress;
	}

	
}

/*
 * Rebuilds the sub-chapter over several frames. Each update runs one step of doLoadingLogic,
 * passes its progress to the view and advances mStep, then moves to STAGE_GAME once step 5 has
 * run.
 */
package com.lantenor.Stage;

import com.lantenor.Data.World;
import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.view.GotoChapterView;
import com.lantenor.view.LoadingView;

public class GotoChapterStage extends Stage{
    
	int mProgress;
	int mStep;
	
	@Override
	public void clean() {
	}

	@Override
	public void init() {
		mView = new GotoChapterView(MainController.mContext);
	}

	@Override
	public StageID update(Action action, float time) {
		int progress = doLoadingLogic();
		((LoadingView)mView).setProgress(progress);
		mStep++;		
		return mStep>=6?StageID.STAGE_GAME:StageID.STAGE_NONE;
	}

	public int doLoadingLogic(){

		int progress = 100;
		
		World world = World.getWORLD();
		
		// Step 0 clears the old sub-chapter, and steps 1 to 4 call initSubChapterByStep with 0 to
		// 3. Steps 4 and 5 keep the default progress of 100, and any later step reports 0.
		switch(mStep) {
		    case 0 : {
		    	world.cleanSubChapter();
		    	progress = 10;
		    }
		    break;
		    case 1 : {
		    	world.initSubChapterByStep(0);
		    	progress = 40;
		    }
		    break;
		    case 2 : {
		    	world.initSubChapterByStep(1);
		    	progress = 60;
		    }
		    break;
		    case 3 : {
		    	world.initSubChapterByStep(2);
		    	progress = 80;
		    }
		    break;
		    case 4 : {
		    	world.initSubChapterByStep(3);
		    }
		    break;
		    case 5 : {
		    }
		    break;
			default : {
				
				progress = 0;
			}

		}
		
		return progress;
	}

}

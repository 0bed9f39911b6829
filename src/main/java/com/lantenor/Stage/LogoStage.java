/*
 * Plays the logo animation. Once LogoView reports it done, the stage goes to STAGE_KR_LOGO2 when
 * MainController.isMarketShow is set and to STAGE_LOADING otherwise; all textures are released in
 * clean.
 */
package com.lantenor.Stage;

import com.lantenor.Graphics.OpenGL.TextureMgr;
import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.view.LogoView;

public class LogoStage extends Stage{
    public LogoStage(){
    	super();
    	mStageID = StageID.STAGE_LOGO;
    	
    }


	@Override
	public void clean() {
		TextureMgr.getInstance().releaseAll();
	}

	@Override
	public void init() {
		mView = new LogoView(MainController.mContext);
	}

	@Override
	public StageID update(Action action, float time) {
		return ((LogoView) mView).isAnimationDone()? (MainController.isMarketShow?StageID.STAGE_KR_LOGO2:StageID.STAGE_LOADING) :StageID.STAGE_NONE;
	}
	
}

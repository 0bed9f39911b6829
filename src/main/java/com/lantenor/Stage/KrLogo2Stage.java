/*
 * Shows a second logo view, adding each frame's time to mTimeCounter and switching to
 * STAGE_LOADING after 1.5 seconds; the counter starts at zero when the stage object is created.
 */
package com.lantenor.Stage;

import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.view.KrLogo2View;

public class KrLogo2Stage extends Stage {

	@Override
	public void init() {
		mView = new KrLogo2View(MainController.mContext);
	}

	@Override
	public void clean() {
	}

	float mTimeCounter = 0;
	private static final float DISPLAY_TIME = 1.5f;  //持续的时间是多长
	
	@Override
	public StageID update(Action action, float time) {
		mTimeCounter+=time;
		
		boolean isDone = mTimeCounter>=DISPLAY_TIME;
		
		return isDone?StageID.STAGE_LOADING:StageID.STAGE_NONE;
	}

}

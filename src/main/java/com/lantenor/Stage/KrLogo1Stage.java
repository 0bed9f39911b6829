/*
 * Shows a logo view for a fixed time: update adds each frame's elapsed time to mTimeCounter and
 * asks for STAGE_LOGO once 3 seconds have passed.
 */
package com.lantenor.Stage;

import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.view.KrLogo1View;

public class KrLogo1Stage extends Stage {

	@Override
	public void init() {
		mView = new KrLogo1View(MainController.mContext);
	}

	@Override
	public void clean() {
	}

	float mTimeCounter = 0;
	private static final float DISPLAY_TIME = 3.0f;  //持续的时间是多长
	
	@Override
	public StageID update(Action action, float time) {
		mTimeCounter+=time;
		
		boolean isDone = mTimeCounter>=DISPLAY_TIME;
		
		return isDone?StageID.STAGE_LOGO:StageID.STAGE_NONE;
	}

}

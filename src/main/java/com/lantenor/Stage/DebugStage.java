/*
 * Debug screen stage that shows a DebugView. On ACTION_CHANGE_STAGE it returns the stage stored
 * through the static setReturnStage, and it ignores every other action.
 */
package com.lantenor.Stage;

import com.lantenor.main.Action;
import com.lantenor.main.Action.ActionID;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.view.DebugView;

public class DebugStage extends Stage
{
	/**
	 * Null until setReturnStage is called; update returns whatever is stored here.
	 */
	static StageID mReturnStage = null;
	
	public DebugStage( )
	{
		super();
		mStageID = StageID.STAGE_DEBUG;
	}
	
	public void clean( )
	{
	}
	
	public void init( )
	{
		mView = new DebugView(MainController.mContext);
	}
	
	public StageID update( Action action, float timeDelta )
	{
		if ( action.mID == ActionID.ACTION_CHANGE_STAGE )
		{
			return mReturnStage;
		}
		
		return StageID.STAGE_NONE;
	}
	
	public static void setReturnStage( StageID stageID )
	{
		mReturnStage = stageID;
	}
}

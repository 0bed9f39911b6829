/*
 * Base for each game screen: MainController.changeStage creates a subclass, sets mStageID, calls
 * init and then addToMainView. Each tick calls update with the top view's Action until it returns
 * an ID other than STAGE_NONE or null, after which removeFromMainView and clean run.
 */
package com.lantenor.main;

import com.lantenor.Utility.Utility;

public abstract class Stage
{
	public StageID mStageID;

	public enum StageID
	{
		// don't have next stage to go
		STAGE_NONE,
		STAGE_TITLE, 
		STAGE_GAME, 
		STAGE_EQUIP, 
		STAGE_SHOP,
		STAGE_LOGO,
		STAGE_LOADING, 
		STAGE_WORLD_MAP, 
		STAGE_SUB_WORLD_MAP, 
		STAGE_GOTO_CHAPTER, 
		STAGE_COMPLETE_CHAPTER,
		STAGE_DEBUG,
		STAGE_TEST,
		STAGE_OPENCHEST,
		STAGE_SELECTPLAYER,
		STAGE_CHALLENGE, 
		STAGE_KR_LOGO1,
		STAGE_KR_LOGO2,
	};

	public StageID mNextStageID;
	
	/**
	 * init must set this before addToMainView runs, or nothing is shown and the error is logged.
	 */
	public UIView mView = null;
	
	public StageID nextStage = StageID.STAGE_NONE;
	
	
	public abstract void init();
	/*
	 * 所有控件的逻辑与操作， 移动 射击等都在这里 逻辑messages，
	 */
	public abstract StageID update(Action action, float timeDelta);
	
	public abstract void clean();

	/*
	 * 将当前stage的view添加到viewroot层里面
	 */
	public void addToMainView()
	{
		if(mView == null)
		{
			Utility.error("Stage addtoMainView, view is null");
			return;
		}
		
		MainController.instance.addView(mView);
	}

	/*
	 * 将当前stage的view从viewroot层移除
	 */
	public void removeFromMainView()
	{
		// A null view is skipped; otherwise removal is only queued on MainController's handler.
		if (mView != null)
		{
			MainController.instance.removeView(mView);
		}
	}

}

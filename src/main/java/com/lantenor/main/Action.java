package com.lantenor.main;

/**
 * One input from a view to its stage. The view fills it in; MainController hands it to
 * Stage.update and then resets it, so each input is consumed once.
 */
public class Action
{
	public enum ActionID
	{
		ACTION_NONE,
		ACTION_DONE,
		ACTION_COMMON,
		ACTION_TO_TITLE,
		ACTION_TO_GAME,
		ACTION_TO_TEST,
		ACTION_DO_TEST,
		ACTION_TO_WORLD_MAP,
		ACTION_SUB_WORLD_MAP,
		ACTION_GOTO_CHAPTER,
		ACTION_BAG,
		ACTION_SHOP,
		ACTION_BACK_TO_GAME,
		ACTION_BACK_TO_TITLE,
		ACTION_OPEN_MENU_VIEW,
		ACTION_DEBUG,
		ACTION_CHANGE_STAGE,
		ACTION_CHALLENGE_BARRIER,
		ACTION_CHALLENGE_REPLAY,
		ACTION_OPEN_CHEST,
		ACTION_IAP_BUY,
		ACTION_IAP_PANDORA,
		ACTION_ITEM_BUY,
		ACTION_ITEM_SELL,
		ACTION_ITEM_DROP,
		ACTION_ITEM_SORT,
		ACTION_ITEM_EQUIP,
		ACTION_ITEM_UNEQUIP,
		ACTION_ITEM_GEM,
		ACTION_TO_OPENCHEST,
		ACTION_TO_EQUIP,
	};

	// Never null: stages switch on it.
	public ActionID mID = ActionID.ACTION_NONE;

	/**
	 * What mInt0 to mObject1 hold depends on mID.
	 */
	public int mInt0;

	public int mInt1;

	public Object mObject0;

	public Object mObject1;

	/**
	 * Clears every argument too, so nothing from one input is still there when the next one is
	 * read.
	 */
	public void reset()
	{
		mID = ActionID.ACTION_NONE;
		mInt0 = 0;
		mInt1 = 0;
		mObject0 = null;
		mObject1 = null;
	}
}

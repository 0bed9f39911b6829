/*
 * Queues the first dropped item of each category so an intro can be shown for it, pausing the game
 * when one is queued. Whether a category was already seen is kept as flags in the current game
 * record, so this persists with the record. Consumers drain the queue one item at a time through
 * getFirstItemObj.
 */
package com.lantenor.Utility;

import com.lantenor.Data.Item.Item;
import com.lantenor.Data.Item.ItemObj;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.Record.Record;
import com.lantenor.Data.World;

import java.util.ArrayList;

public class InGameIntroMgr {
	private static InGameIntroMgr instance;
	private InGameIntroMgr()
	{
		
	}
	public static InGameIntroMgr getInstance()
	{
		if (instance==null)
		{
			instance = new InGameIntroMgr();
		}
		return instance;
	}
	
	ArrayList<ItemObj> mItemObjList = new ArrayList<ItemObj>();
	/**
	 * Requires itemObj.mItem to be non-null; nothing happens during a guide or for a null object.
	 */
	public void checkFirstDropObj(ItemObj itemObj)
	{
		if (GuideMgr.getInstance().isInGuide()) return;
		if (itemObj == null) return;
		Item item = itemObj.mItem;
		Record record = GameRecordMgr.getInstance().getCurRecord();
		boolean passed = false;
		// Item type is checked first, so the money drop-type branch is reached only for items
		// whose type matches none of the ranges above.
		if (item.mItemType==2) { // box
			if (record.mRecordFlag.mHasFallBox == 1) {
				passed = true;
			} 
			// The flag is set even on the first drop, so the next drop of this category counts as
			// already seen.
			record.mRecordFlag.mHasFallBox = 1;
		} else if (item.mItemType==1) { // usable
			if (record.mRecordFlag.mHasFallUesable == 1) {
				passed = true;
			} 
			record.mRecordFlag.mHasFallUesable = 1;
		} else if (item.mItemType>=4 && item.mItemType<=13) { // equipment
			if (record.mRecordFlag.mHasFallEquip == 1) {
				passed = true;
			} 
			record.mRecordFlag.mHasFallEquip = 1;
		}else if (itemObj.mDropType==ItemObj.DROP_OBJ_TYPE.ET_MONEY) {
			if (record.mRecordFlag.mHasFallMoney == 1) {
				passed = true;
			} 
			record.mRecordFlag.mHasFallMoney = 1;
		}
		
		// An item matching no category leaves passed false, so it is also queued.
		if (!passed) {
			mItemObjList.add(itemObj);
			World.getWORLD().pauseGame(World.PAUSE_STATE.PAUSE_STATE_GUIDE_INTRO);
		}
	}
	
	public int getItemObjCount()
	{
		return mItemObjList.size();
	}
	
	/**
	 * Removes and returns the oldest queued item, or null when the queue is empty.
	 */
	public ItemObj getFirstItemObj()
	{
		ItemObj itemObj = null;
		if (getItemObjCount()==0) {
			itemObj = null;
		} else {
			itemObj = mItemObjList.get(0);
			mItemObjList.remove(0);
		}
		return itemObj;
	}
}

/*
 * Keeps one shared list of dropped item and money objects that are created at a position, ticked,
 * drawn and dropped once inactive. addMoneyObj and addItemObj append a new object and pass it to
 * InGameIntroMgr, update advances every object and prunes the inactive ones, and draw renders what
 * is left in list order.
 */
package com.lantenor.Data.Item;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Utility.InGameIntroMgr;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class ItemObjMgr {
	private static ItemObjMgr instance = null;
	
	ArrayList<ItemObj> mItemObjList;
	
	ArrayList<ItemObj> removeArray;
	
	private ItemObjMgr()
	{
		init();
	}
	
	public static ItemObjMgr getInstance()
	{
		if (instance == null) {
			instance = new ItemObjMgr();
		}
		return instance;
	}
	
	/**
	 * Replaces the list instead of clearing it, so any earlier contents are discarded; the
	 * constructor calls this, so the list exists before any add.
	 */
	public void init()
	{
		mItemObjList = new ArrayList<ItemObj>();
	}
	
	public void addMoneyObj(int money, CGPoint position)
	{
		ItemObj obj = new ItemObj();
		obj.initWithMoney(money, position);
		
		if (obj != null)
		{
			mItemObjList.add(obj);
			InGameIntroMgr.getInstance().checkFirstDropObj(obj);
		}
	}
	
	public void addItemObj(int itemID, CGPoint position)
	{
		ItemObj obj = new ItemObj();
		obj.initWithItemID(itemID, position);
		
		if (obj != null)
		{
			mItemObjList.add(obj);
			InGameIntroMgr.getInstance().checkFirstDropObj(obj);
		}
	}
	
	public void clean()
	{
		mItemObjList.clear();
	}
	
	public int getItemObjCount()
	{
		return mItemObjList.size();
	}
	
	/**
	 * Returns null for an out-of-range index rather than throwing.
	 */
	public ItemObj getItemObj(int index)
	{
		if (index >= 0 && index < mItemObjList.size()) {
			return mItemObjList.get(index);
		}
		return null;
	}
	
	public void update(float timeDelta)
	{
		// The scratch list is created lazily on the first update and then reused each frame.
		if (removeArray == null) {
			removeArray = new ArrayList<ItemObj>();
		}
		removeArray.clear();
		
		for (int i = 0; i < mItemObjList.size(); ++i)
		{
			ItemObj obj = mItemObjList.get(i);
			
			if (obj != null)
			{
				obj.update(timeDelta);
				if (obj.mActive == false) {
					removeArray.add(obj);
				}
			}
		}
		
		
		//remove invalid obj
		for (int i = 0; i < removeArray.size(); ++i)
		{
			ItemObj obj = removeArray.get(i);
			mItemObjList.remove(obj);
		}
		
		removeArray.clear();
	}
	
	public void draw(GL10 gl)
	{
		if (mItemObjList != null)
		{
			for (int i = 0; i < mItemObjList.size(); ++i)
			{
				ItemObj itemObj = mItemObjList.get(i);
				itemObj.draw(gl);
			}
		}
	}
	
	public void resetAllFlashEffect()
	{
		for (int i = 0; i < mItemObjList.size(); ++i)
		{			
			ItemObj obj = mItemObjList.get(i);
			if (obj != null && obj.mFlashEffect == true)
			{
				obj.mFlashEffect = false;
			}
		}
	}
}

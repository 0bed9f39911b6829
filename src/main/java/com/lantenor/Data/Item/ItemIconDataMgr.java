/*
 * Loads item/itemicon.csv into a shared map from an item animation ID to a background image ID and
 * answers lookups on it. Any ID it does not hold resolves to 1. arrayToData replaces the map with
 * each two-column row after the header, so loadFromFile must run before getItemBgID can return
 * anything other than that default.
 */
package com.lantenor.Data.Item;

import com.lantenor.Utility.DataReader;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class ItemIconDataMgr 
{
	HashMap<Integer, Integer> mItemDataMap;

	private static ItemIconDataMgr instance;
	
	private ItemIconDataMgr()
	{
		mItemDataMap = new HashMap<Integer, Integer>();
	}
	
	public static ItemIconDataMgr getInstance()
	{
		if (ItemIconDataMgr.instance == null)
		{
			ItemIconDataMgr.instance = new ItemIconDataMgr();
		}
		return ItemIconDataMgr.instance;
	}
	
	public boolean loadFromFile()
	{
		boolean ret = false;
		ArrayList<String[]> array = new ArrayList<String[]>();
		DataReader.fileTo2DArray("item/itemicon.csv", array);
		ret = this.arrayToData(array);
		array.clear();
		array = null;
		return ret;
	}

	public boolean arrayToData(ArrayList<String[]> array)
	{
		if (array == null || array.size() == 0)
		{
			Utility.debug("Load item icon, no datas");
			return false;
		}
		
		// Cleared only after the empty check, so an empty file keeps the previous mapping.
		this.clearData();
		
		int aniCount = array.size();
		for (int i = 1; i < aniCount; i++)
		{
			String[] textArray = (String[]) array.get(i);
			
			// text count 不對時，略過這個data
			if (textArray.length != 2)
			{
				Utility.debug("Load item icon Data, i=" + i + "  wrong count:" + textArray.length);
			}
			else
			{
				// Column 0 is the animation ID and column 1 the background ID; a later duplicate
				// animation ID wins.
				int aniID = Utility.parseInt(textArray[0]);
				int bgID = Utility.parseInt(textArray[1]);
				Integer aID = new Integer(aniID);
				Integer bID = new Integer(bgID);
				mItemDataMap.put(aID,bID);
			}
		}
		return true;
	}

	public void clearData()
	{
		mItemDataMap.clear();
	}
	
	// 客戶端的道具動畫id 換成底圖
	public int getItemBgID(int itemAniID)
	{
		Integer id = new Integer(itemAniID);
		// A missing key yields null here, which is what selects the default below.
		Integer bgID = (Integer)mItemDataMap.get(id);
		if (bgID != null) 
			return bgID.intValue();
		return 1; // default id 1
	}
	
}

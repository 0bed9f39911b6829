/*
 * Loads the item table from data/item.csv into one shared map keyed by item ID, then hands out
 * entries or new Item objects built from them. loadFromFile reads the file into rows and passes
 * them to arrayToData. arrayToData clears the map, skips the header row and any row whose width is
 * not 22, and parses the rest. getItemData and createItem then read that map, so they return null
 * until a load has filled it.
 */
package com.lantenor.Data.Item;

import com.lantenor.Utility.DataReader;
import com.lantenor.Utility.LanguageMgr;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ItemDataMgr
{
	/**
	 * One ID column, eight name columns (one per game language) and thirteen numeric columns make
	 * 1 + 8 + 13 = 22; arrayToData drops any row of another width.
	 */
	public final static int ITEM_DATA_LENGTH = 22;


	/**
	 * Holds one parsed row, and arrayToData writes its fields directly; being a non-static inner
	 * class, it is created through a manager instance, as arrayToData does.
	 */
	public class ItemData 
	{
		int mID;
		String mName;
		int mType;
		int mIconID;
		int mAttackPropID;
		int mAttackMin;
		int mAttackMax;
		int mDefence;
		int mPowerType1;
		float mPowerValue1;
		int mPowerType2;
		float mPowerValue2;
		int mAniID1;
		int mAniID2;
		int mPrice;
	};
	
	private static ItemDataMgr instance = null;
	public HashMap<Integer, ItemData> mItemDataMap;
	
	private ItemDataMgr()
	{
		mItemDataMap = new HashMap<Integer, ItemData>();
	}

	/**
	 * Creates the single manager lazily on the first call, so every caller shares the same map.
	 */
	public static ItemDataMgr getInstance()
	{
		if (ItemDataMgr.instance == null)
		{
			ItemDataMgr.instance = new ItemDataMgr();
		}
		return ItemDataMgr.instance;
	}
	
	/**
	 * Returns arrayToData's result, which is false when the file gave no rows; the previously
	 * loaded table is kept in that case.
	 */
	public boolean loadFromFile()
	{
		boolean ret = false;
		ArrayList<String[]> array = new ArrayList<String[]>();
		DataReader.fileTo2DArray("data/item.csv", array);
		ret = this.arrayToData(array);
		array.clear();
		array = null;
		return ret;
	}
	public boolean loadFromURL( String urlPrefix )
	{
		return true;
	}
	
	public boolean arrayToData(ArrayList<String[]> array)
	{
		if (array == null || array.size() == 0)
		{
			Utility.debug("load item Data, no datas");
			return false;
		}

		// Clearing only after the empty check means empty input keeps the old table, while any
		// non-empty input replaces it wholesale, even if every row is rejected.
		this.releaseAll();

		int skillCount = array.size();
		// Row 0 is treated as a header and skipped.
		for (int i = 1; i < skillCount; i++)
		{
			String[] textArray = (String[]) array.get(i);

			// text count 不對時，略過這個data
			if (textArray.length != ITEM_DATA_LENGTH)
			{
				Utility.debug("Load item Data, i=" + i + " wrong count:" + textArray.length);
			}
			else
			{
				ItemData itemData = new ItemData();

				int col = 0;

				itemData.mID = Utility.parseInt( textArray[col++] );
				// Name columns are 1 to 8, so language index n reads column 1 + n; an index of 8
				// or more falls back to 2, which is column 3.
				int curLang = LanguageMgr.getInstance().getGameLanguage();
				if (curLang >= 8)
				{
					curLang = 2;
					Utility.debug("Load item Data wrong: gameLanguage:" + curLang + ">E_END:" + 8);
				}
				itemData.mName = textArray[col + curLang]; // col 1~8 為語言的名字
				col += 8; // 略過所有語言的名字
				// Strips surrounding double quotes, for example "Axe" with quotes becomes Axe;
				// only the leading quote is checked, and the last character is removed regardless.
				if( itemData.mName.length() > 2 && itemData.mName.charAt(0)==34 )// 34 is '"'
				{
					itemData.mName = itemData.mName.substring(1, itemData.mName.length()-1);
				}

				itemData.mType = Utility.parseInt( textArray[col++] );
				itemData.mIconID = Utility.parseInt( textArray[col++] );
				itemData.mAttackPropID = Utility.parseInt( textArray[col++] );
				itemData.mAttackMin = Utility.parseInt( textArray[col++] );
				itemData.mAttackMax = Utility.parseInt( textArray[col++] );
				itemData.mDefence = Utility.parseInt( textArray[col++] );
				itemData.mPowerType1 = Utility.parseInt( textArray[col++] );
				itemData.mPowerValue1 = Utility.parseFloat( textArray[col++] );
				itemData.mPowerType2 = Utility.parseInt( textArray[col++] );
				itemData.mPowerValue2 = Utility.parseFloat( textArray[col++] );
				itemData.mAniID1 = Utility.parseInt( textArray[col++] );
				itemData.mAniID2 = Utility.parseInt( textArray[col++] );
				itemData.mPrice = Utility.parseInt( textArray[col++] );

				Integer id = new Integer(itemData.mID);
				// A later row with the same ID overwrites an earlier one.
				mItemDataMap.put(id, itemData);
			}
		}
		return true;
	}
	
	public void releaseAll()
	{
		mItemDataMap.clear();
	}
	
	/**
	 * Returns null for unknown IDs rather than throwing.
	 */
	public ItemData getItemData(int itemID)
	{
		Integer id = new Integer(itemID);
		ItemData itemData = null;
		if (mItemDataMap.containsKey(id))
		{
			itemData = (ItemData)mItemDataMap.get(id);
		}
		return itemData;
	}
	
	/**
	 * Returns null when the ID is unknown, so callers such as ItemObj.initWithItemID must check
	 * the result before use.
	 */
	public Item createItem(int itemID)
	{
		ItemData itemData = getItemData(itemID);
		Item item = null;
		if (itemData != null)
		{
			item = new Item();
			item.initWith(itemData);
		}
		return item;
	}
	
	/**
	 * Prints every entry to standard output in HashMap iteration order, which is unspecified.
	 */
	public void debug()
	{
		Iterator iter = mItemDataMap.entrySet().iterator();
		while (iter.hasNext()) 
		{
		  Map.Entry entry = (Map.Entry) iter.next();
		  ItemData itemData = (ItemData) entry.getValue();
		  
		  System.out.println(String.format("%d  %s  %d  %d  %d  %d  %d  %d  %d  %f  %d  %f  %d  %d  %d  ",
				  itemData.mID, itemData.mName, itemData.mType, itemData.mIconID, itemData.mAttackPropID,
				  itemData.mAttackMin, itemData.mAttackMax, itemData.mDefence, 
				  itemData.mPowerType1, itemData.mPowerValue1, itemData.mPowerType2, itemData.mPowerValue2,
				  itemData.mAniID1, itemData.mAniID2, itemData.mPrice));
		}
	}

}

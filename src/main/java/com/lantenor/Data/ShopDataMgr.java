/*
 * Holds the shop stock read from data/shop.csv, one entry per row (item id, minimum player level,
 * game level, chapter) in file order. getItemIDList filters the entries for one game level and
 * chapter and collects the item ids that the given level can buy.
 */
package com.lantenor.Data;

import com.lantenor.Utility.DataReader;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;
import java.util.Vector;

public class ShopDataMgr { 
	public static final int SHOP_DATA_LENGTH = 4;
	
	Vector<ShopData> mShopDataList = new Vector<ShopData>();
	
	//----------------------------------------------------------------------
	//		Singleton
	//----------------------------------------------------------------------
	private static ShopDataMgr instance = null;
	private ShopDataMgr()
	{
	}
	public static ShopDataMgr getInstance()
	{
		if (instance == null)
		{
			instance = new ShopDataMgr();
		}
		return instance;
	}

	//----------------------------------------------------------------------
	//		method
	//----------------------------------------------------------------------	
	public boolean loadFronFile()
	{
		ArrayList<String[]> array = new ArrayList<String[]>();
		DataReader.fileTo2DArray("data/shop.csv", array);	
		boolean ret = arrayToData(array);
		array.clear();
		return ret;
	}
	
	public boolean loadFromURL(String urlPrefix)
	{
		return false;
	}
	
	//here set the data into mShopDataList
	public boolean arrayToData(ArrayList<String[]> array)
	{
		// Null or empty input is logged and leaves the current list untouched; the method returns
		// false on every path, including a successful load.
		if (array == null || (array.size() == 0))
		{
			Utility.error("load shop, no data");
		}
		else
		{
			//clear old 
			cleanShopData();
			//the first element is title, skip it.
			String[] dataArray = null;
			// Starts at 1 to skip the header; rows that are null or not exactly four columns are
			// logged and skipped.
			for (int i = 1; i < array.size(); i++)
			{
				dataArray = array.get(i);
				if ((dataArray != null) && (dataArray.length == SHOP_DATA_LENGTH))
				{
					int idx = 0;
					ShopData shopData = new ShopData();
					shopData.mItemID = Utility.parseInt(dataArray[idx++]);
					shopData.mLevel = Utility.parseInt(dataArray[idx++]);
					shopData.mGameLevel = Utility.parseInt(dataArray[idx++]);
					shopData.mChapter = Utility.parseInt(dataArray[idx++]);
					mShopDataList.addElement(shopData);
				}
				else
				{
					Utility.error(String.format("Load itemGroup, i=%d wrong count:%d", i, dataArray == null ? 0 : dataArray.length));
				}
			}
		}
		return false;
	}
	
	public void cleanShopData()
	{
		mShopDataList.clear();
	}
	
	/**
	 * Out-of-range indexes give null rather than an exception.
	 */
	public ShopData getShopData(int index)
	{
		if ( index >= 0 && index < mShopDataList.size() )
		{
			return mShopDataList.elementAt(index);
		}
		else
		{
			return null;
		}
	}
	
	public int getShopDataCount()
	{
		return mShopDataList.size();
	}
	
	public boolean getItemIDList(ArrayList<Integer> array, int level, int gameLevel, int chapter)
	{
		// Appends to the caller's list without clearing it. Returns true whenever the table has
		// entries, even if none match, and false for a null list or an empty table. Example: an
		// entry with level 3, game level 1 and chapter 2 is added for level 5, game level 1,
		// chapter 2, but not for level 2.
		if ( array != null )
		{
			int count = getShopDataCount();
			if ( count > 0 )
			{
				for ( int i=0; i<count; i++ )
				{
					ShopData data = getShopData(i);
					if( data != null )
					{
						if ( data.mGameLevel == gameLevel && data.mChapter == chapter )
						{
							if ( level >= data.mLevel )
							{
								array.add(data.mItemID);
							}
						}
					}
				}
				return true;
			}
		}
		
		
		return false;
		
	}
	
	public class ShopData
	{
		int mItemID;
		int mLevel;
		int mGameLevel;
		int mChapter;
		
		
	}
}

/*
 * Loads data/itemGroup.csv into a shared map of item groups, each holding one item ID per job
 * index 0 to 5, and resolves a group ID to the item ID for a given job. loadFromFile reads the
 * rows, and arrayToData rebuilds the map from every row after the header. getItemIDByJob looks up
 * groups only for IDs of 10000 and above. IDs below 10000, unknown groups and job indices outside
 * 0 to 5 pass through unchanged.
 */
package com.lantenor.Data.Item;

import com.lantenor.Utility.Common;
import com.lantenor.Utility.DataReader;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class ItemGroupMgr 
{
	public final static int ITEM_GROUP_DATA_LENGTH = 7;
	
	public class ItemGroupData 
	{
		int mID;
		int mJobItemID0;
		int mJobItemID1;
		int mJobItemID2;
		int mJobItemID3;
		int mJobItemID4;
		int mJobItemID5;
	};
	
	private static ItemGroupMgr instance;
	
	HashMap<Integer, ItemGroupData> mItemGroupHash;
	
	private ItemGroupMgr()
	{
		mItemGroupHash = new HashMap<Integer, ItemGroupData>();
	}
	
	/**
	 * Creates the single manager lazily on the first call, so every caller shares the same group
	 * map.
	 */
	public static ItemGroupMgr getInstance()
	{
		if (ItemGroupMgr.instance == null)
		{
			ItemGroupMgr.instance = new ItemGroupMgr();
		}
		return ItemGroupMgr.instance;
	}

	public boolean loadFromFile() 
	{
		boolean ret = false;
		ArrayList<String[]> array = new ArrayList<String[]>();
		DataReader.fileTo2DArray("data/itemGroup.csv", array);
		ret = this.arrayToData(array);
		array.clear();
		array = null;
		return ret;
	}
	
	public boolean arrayToData(ArrayList<String[]> array)
	{
		// Empty input leaves the existing groups in place; otherwise the map is cleared and
		// rebuilt.
		if (array == null || array.size() == 0)
		{
			Utility.error("Load hint, no datas");
			return true;
		}
		this.clearData();
		
		int iGroundItemCount = array.size();
		String[] itemGroupArray;
		// Row 0 is a header, and unlike the other tables the rows here are not checked for column
		// count, so each field is read by index through Common.getInt.
		for (int i = 1; i < iGroundItemCount; i++) 
		{
			itemGroupArray = (String[]) array.get(i);
			ItemGroupData itemGroup = new ItemGroupData();
			int col = 0;

			itemGroup.mID = Common.getInt(itemGroupArray, col++);
			itemGroup.mJobItemID0 = Common.getInt(itemGroupArray, col++);
			itemGroup.mJobItemID1 = Common.getInt(itemGroupArray, col++);
			itemGroup.mJobItemID2 = Common.getInt(itemGroupArray, col++);
			itemGroup.mJobItemID3 = Common.getInt(itemGroupArray, col++);
			itemGroup.mJobItemID4 = Common.getInt(itemGroupArray, col++);
			itemGroup.mJobItemID5 = Common.getInt(itemGroupArray, col++);

			Integer id = new Integer(itemGroup.mID);
			// A later row with the same group ID overwrites an earlier one.
			mItemGroupHash.put(id, itemGroup);
		}
		return true;
	}

	public void clearData()
	{
		mItemGroupHash.clear();
	}
	
	public ItemGroupData getItemGroupData(int groupID)
	{
		ItemGroupData itemGroupData = null;
		Integer id = new Integer(groupID);
		if( mItemGroupHash.containsKey(id) )
		{
			itemGroupData = mItemGroupHash.get(id);
		}
		return itemGroupData;
	}

	// ID 10000 以上為道具群組, 依職業換成道具ID
	public int getItemIDByJob(int job, int itemGroundID)
	{
		// Plain item IDs are returned untouched, and only group IDs need a lookup.
		if (itemGroundID < 10000)
			return itemGroundID;

		ItemGroupData itemGroupData = this.getItemGroupData(itemGroundID);
		if (itemGroupData == null)
		{
			Utility.error(String.format("BUG: getItemIDByJob, data is nil, itemGroundID = %d", itemGroundID));
			// Returns the group ID itself, so the caller still gets a number rather than an error.
			return itemGroundID;
		}

		// The job index selects the column: for example, job 2 with group 10003 returns that
		// group's mJobItemID2.
		switch (job)
		{
			case 0:
				return itemGroupData.mJobItemID0;
			case 1:
				return itemGroupData.mJobItemID1;
			case 2:
				return itemGroupData.mJobItemID2;
			case 3:
				return itemGroupData.mJobItemID3;
			case 4:
				return itemGroupData.mJobItemID4;
			case 5:
				return itemGroupData.mJobItemID5;
		}
		// Any job outside 0 to 5 falls back to the group ID itself.
		return itemGroundID;
	}

}

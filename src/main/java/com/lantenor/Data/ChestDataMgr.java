/*
 * Loads chest loot tables from a CSV asset into a map keyed by chest ID, then picks a random
 * reward value from a chest by cumulative percentage. loadFromFile reads the rows. arrayToData
 * groups consecutive rows that share a chest ID and hands each group to addChest, which copies it
 * into a Chest record. getChestData then looks a chest up, and getChestValue rolls against its
 * rates. All state lives in the single lazily created instance, and each load clears the chests
 * held before.
 */
package com.lantenor.Data;

import com.lantenor.Graphics.Helper;
import com.lantenor.Utility.DataReader;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class ChestDataMgr {
	HashMap<Integer,Chest> mChestMap = new HashMap<Integer,Chest>();
	private static ChestDataMgr instance = null;
	private ChestDataMgr()
	{
		
	}
	
	/**
	 * One chest: mValue[i] is the reward picked with a chance of mRate[i] percent, and mCount is
	 * the length of both arrays.
	 */
	public  class Chest
	{
		int mChestID;
		int mCount;
		int[]  mValue;
		float[] mRate;
	}
	
	public static final int CHEST_DATA_LENGTH = 3;
	public static ChestDataMgr getInstance()
	{
		if(instance == null)
		{
			instance = new ChestDataMgr();
		}
		return instance;
	}
	
	public boolean loadFromFile()
	{
		boolean success = true;
		
		ArrayList<String[]> array = new ArrayList<String[]>();
		DataReader.fileTo2DArray("data/chest.csv",array);
		success = arrayToData(array);
		
		array.clear();
		
		return success;
	}
	
	public boolean loadFromURL(String urlPrefix)
	{
		
		return false;
	}
	

	public boolean arrayToData(ArrayList<String[]> array)
	{
		boolean success = true;
		if(array == null || array.size() == 0)
		{
			Utility.error("load chest, no data");
			return false;
		}
		cleanChestData();
		
		
		ArrayList<Integer> valueArray = new ArrayList<Integer>();
		ArrayList<Float> rateArray = new ArrayList<Float>();
		int curChestID = -1;
		// Row 0 is skipped as a header, and a row must have exactly three columns (chest ID,
		// value, rate) or it is ignored. A group is flushed only when the ID changes, so rows for
		// one chest must be adjacent; a later group with a repeated ID replaces the earlier one in
		// the map.
		for(int i = 1; i <  array.size(); i++)
		{
			String[] dataArray = array.get(i);
			if(dataArray != null && dataArray.length == CHEST_DATA_LENGTH)
			{
				int col =0;
				int ChestIDValue = Utility.parseInt(dataArray[col++]);
				int value = Utility.parseInt(dataArray[col++]);
				float rate = Utility.parseFloat(dataArray[col++]);
				
				if(i == 1)
				{
					curChestID = ChestIDValue;
				}
				if(curChestID == ChestIDValue)
				{
					valueArray.add(new Integer(value));
					rateArray.add(new Float(rate));
				}
				else if(curChestID != ChestIDValue)
				{
					addChest(curChestID,valueArray,rateArray);
					curChestID = ChestIDValue;
					// addChest has cleared both lists, so the row that changed the ID becomes the
					// first entry of the new group.
					valueArray.add(new Integer(value));
					rateArray.add(new Float(rate));
				}
			}
		}
		// The last group has no following ID change, so it is flushed here.
		if(valueArray.size() != 0)
		{
			addChest(curChestID,valueArray,rateArray);	
		}
		valueArray.clear();
		
		rateArray.clear();
		return success;
	}
	public void addChest(int curChestID,ArrayList<Integer> valueArray,ArrayList<Float> rateArray)
	{
		Chest chest = new Chest();
		chest.mChestID = curChestID;
		
		int count = valueArray.size();
		if(count == 0)
		{
			Utility.error(String.format("addChest, count is 0, chestID=%d",curChestID));
			return;
		}
		chest.mCount = count;
		
		chest.mValue = new int[count];
		chest.mRate = new float[count];
		
		for(int j =0; j<count;j++)
		{
			chest.mValue[j] = valueArray.get(j).intValue();
			chest.mRate[j] = rateArray.get(j).floatValue();
		}
		
		valueArray.clear();
		
		rateArray.clear();
		
		Integer key = new Integer(curChestID);
		mChestMap.put(key, chest);
	}
	
	
	public void cleanChestData()
	{
		mChestMap.clear();
	}
		
	public Chest getChestData(int chestID)
	{
		return mChestMap.get(new Integer(chestID));
	}
		
	
	public int getChestValue(Chest data)
	{
		if(data == null)
		{
			return -10000;
		}
			
		int count = data.mCount;
		
		// Cumulative walk: with rates 30, 50, 20 and a roll of 45, the running sum passes 30 (no)
		// then 80 (yes), so mValue[1] is returned. If the rates sum to no more than the roll, the
		// loop ends and -10000 is returned, the same value used for a null chest.
		float ran = Helper.randomFloat(0, 100);
		Utility.debug(String.format("rand num=%f",ran));
		
		float rate  =0;
		for(int i =0; i < count;i++)
		{
			rate += data.mRate[i];
			if( ran < rate)
			{
				return data.mValue[i];
			}
		}
		
		return -10000;
	}
	
	public static String getChestInfo(Chest chest)
	{
		StringBuffer string = new StringBuffer();
		if(chest == null)
		{
			string.append("chest is nil");
			return string.toString();
		}
		
		string.append(String.format("chestID=%d\n", chest.mChestID));
		string.append(String.format("Count=%d\n", chest.mCount));
		for(int i =0; i < chest.mCount;i++)
		{
			string.append(String.format("[%d] Value=%d, rate=%f％\n", i,chest.mValue[i],chest.mRate[i]));	
		}
		return string.toString();
	}
}

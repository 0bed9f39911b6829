/*
 * Loads per-level world map markers from one CSV and serves them as screen-space point lists.
 * loadFromFile reads the rows and arrayToData flattens them into two parallel stores: one point
 * count per level row, and every level's values back to back, four per point. The getters find a
 * level's slice by adding up the counts of all earlier levels.
 */
package com.lantenor.Data.Map;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Utility.DataReader;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;

public class SubWorldMapDataMgr {
	private static SubWorldMapDataMgr instance = null;
	
	ArrayList<Float> mPointArray = new ArrayList<Float>();
	ArrayList<Integer> mPointCount = new ArrayList<Integer>();	
	
	private SubWorldMapDataMgr()
	{
	}
	
	public static SubWorldMapDataMgr getInstance()
	{
		if (instance == null){
			instance = new SubWorldMapDataMgr();
		}
		
		return instance;
	}
	
	public boolean loadFromFile()
	{
		ArrayList<String[]> array = new ArrayList<String[]>();
		DataReader.fileTo2DArray("WorldMap/worldmap.csv", array);
		boolean ret = arrayToData(array);
		
		array.clear();
		
		return ret;
	}
	
	public boolean loadFromURL()
	{
		return true;
	}
	
	public boolean arrayToData(ArrayList<String[]> array)
	{
		// Returns false and keeps any earlier data when nothing was read.
		if (array == null || array.size() == 0) {
			Utility.debug("Load WorldMap point Data, no datas");
			return false;
		}
		
		clearData();

		for (int i = 0; i < array.size(); ++i)
		{
			String[] textArray = array.get(i);
			// A row needs at least six fields: two leading fields and one four-value point.
			if (textArray.length < 4 + 2)
			{
				Utility.debug(String.format("Load Worldmap point Data, i=%d wrong count:%d", i, textArray.length));
				continue;
			}


			// For example, a row with 2 in field 1 and ten fields in all supplies the 8 values in
			// fields 2 to 9.
			int count = Utility.parseInt(textArray[1]);
			mPointCount.add(new Integer(count));
			
			// each point has 4 values: x, y, shop x, shop y
			if (textArray.length-2 < count*4) 
			{
				Utility.debug(String.format("Load Worldmap point Data, i=%d wrong count:%d/%d", i, 
						count, textArray.length));
				continue;
			}


			for (int j=2; j<(count*4+2); ++j)
			{
				float value = Utility.parseFloat(textArray[j]);
				mPointArray.add(new Float(value));
			}
		}
		
				
		return true;
	}
	
	public void clearData()
	{
		mPointCount.clear();
		mPointArray.clear();
	}
	
	/**
	 * gameLevel is 1-based; any level without a row yields 0.
	 */
	public int getPointCount(int gameLevel)
	{
		int idx = gameLevel-1;
		if (idx < 0 || idx >= mPointCount.size()) {
			return 0;
		}
		
		return mPointCount.get(idx).intValue();
	}
	
	public CGPoint[] getPointList(int gameLevel)
	{
		int count = getPointCount(gameLevel);
		if (count > 0)
		{
			CGPoint[] pointList = new CGPoint[count];
			int startIdx = 0;
			// With earlier counts of 2 and 3, level 3 starts at (2 + 3) * 4 = 20 in the flat
			// store.
			for (int i=0; i<gameLevel-1; ++i) 
			{
				startIdx += getPointCount(i+1)*4;
			}
			for (int i=0; i<count; ++i) 
			{
				float x = mPointArray.get(i*4 + 
						startIdx + 0).floatValue();
				float y = mPointArray.get(i*4 + 
						startIdx + 1).floatValue();
				pointList[i] = Device.getDrawPoint(x, y);
			}
			
			return pointList;
		}
		
		return null;
	}
	/**
	 * Same slice as getPointList, but reads the third and fourth value of each point.
	 */
	public CGPoint[] getShopPointList(int gameLevel)
	{
		int count = getPointCount(gameLevel);
		if (count > 0)
		{
			CGPoint[] pointList = new CGPoint[count];
			int startIdx = 0;
			for (int i=0; i<gameLevel-1; ++i) 
			{
				startIdx += getPointCount(i+1)*4;
			}
			for (int i=0; i<count; ++i) 
			{
				float x = mPointArray.get(i*4 + 
						startIdx + 2).floatValue();
				float y = mPointArray.get(i*4 + 
						startIdx + 3).floatValue();

				pointList[i] = Device.getDrawPoint(x, y);
			}
			
			return pointList;
		}
		
		return null;
	}
}

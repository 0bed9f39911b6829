/*
 * Loads the experience needed for each level from a CSV asset into an array and answers lookups by
 * target level from the single lazily created instance.
 */
package com.lantenor.Data;

import com.lantenor.Utility.DataReader;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;

public class LevelDataMgr {
	private static LevelDataMgr instance = null;
	public final static int LEVEL_DATA_LENGTH = 3;
	public final static int MAX_LEVEL = 60;
	
	int[] reqExp = null;
	private LevelDataMgr()
	{
			
	}
	public static LevelDataMgr getInstance()
	{
		if(instance == null)	
		{
			instance = new LevelDataMgr();
		}
		
		return instance;
	}
	
	public boolean loadFromFile()
	{
		boolean success = true;
		
		ArrayList<String[]> array = new ArrayList<String[]>();
		DataReader.fileTo2DArray("data/level.csv",array);
		success = arrayToData(array);
		
		array.clear();
		
		return success;
	}
	
	public boolean loadFromURL(String urlPrefix)
	{
		
		return true;
	}
	public boolean arrayToData(ArrayList<String[]> array)
	{
		boolean success = true;
		if(array == null || array.size() == 0)
		{
			Utility.debug("Load EXP Data, no datas");
			return false;
		}
		// 清空
		reqExp = new int[MAX_LEVEL];
				
		for(int i = 1; i < array.size(); i++)
		{
			String[] textArray = array.get(i);
					
			if(textArray.length != LEVEL_DATA_LENGTH)
			{
				Utility.debug("Load EXP Data, i="+i+"  wrong count:"+ textArray.length);
				continue;
			}
			
			// Data row i fills index i-1, so the row's position in the file, not a level column,
			// sets its level; column 1 holds the experience. At most MAX_LEVEL data rows fit.
			reqExp[i-1] = Utility.parseInt(textArray[1]);
		}
		 
		return success;
	}
	
	public void clearLevelData()
	{
		reqExp = null;
	}
	
	/**
	 * 输入下一等级，返回升级所需经验
	 * @param nextLevel
	 * @return 超出等级范围时返回-1
	 */
	public int getReqExp(int nextLevel)
	{
		int exp;
		if(nextLevel <1 || nextLevel > MAX_LEVEL)
		{
			exp = -1;
		}
		else
		{
			// Level 1 maps to index 0, so nextLevel 5 reads the fifth data row. A prior load is
			// required, since reqExp is null until then.
			int index = nextLevel -1;
			exp = reqExp[index];
		}
		return exp;
	}
	
	public void debug()
	{
		for(int i=0;i< reqExp.length;i++)
		{
			System.out.println(reqExp[i]);
		}
	}
}

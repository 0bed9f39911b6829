/*
 * Holds per-monster drop rules read from a twelve-column CSV asset and rolls one drop for a
 * monster. loadFromFile reads the file, arrayToData parses each row into a MonsterDrop keyed by
 * monster ID, and getMonsterDropData looks one up. getMonsterDrop turns a rule's rates into a
 * single outcome. The table lives in the lazily created single instance and is cleared before
 * every parse.
 */
package com.lantenor.Data;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Utility.DataReader;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * 怪物掉落表格
 */
public class DropDataMgr {
	HashMap<Integer,MonsterDrop> mMonsterDropDataMap = new HashMap<Integer,MonsterDrop>();
	private static DropDataMgr instance = null;
	private DropDataMgr()
	{
		
	}
	
		
	public static final int MONSTER_DROP_DATA_LENGTH = 12;
	public static DropDataMgr getInstance()
	{
		if(instance == null)
		{
			instance = new DropDataMgr();
		}
		
		return instance;
	}
	
	/**
	 * 从Asset目录中加载出现数据
	 * @return
	 */
	public boolean loadFromFile()
	{
		boolean success = true;
		
		ArrayList<String[]> array = new ArrayList<String[]>();
		DataReader.fileTo2DArray("data/drop.csv",array);
		success = arrayToData(array);
		
		array.clear();
		
		return success;
	}
	
	/**
	 * 从URL路径中加载数据
	 * @param urlPrefix
	 * @return
	 */
	public boolean loadFromURL(String urlPrefix)
	{
	
		return true;
	}
	
	/**
	 * 从二维数组中转换为数据
	 * @param array
	 * @return
	 */
	public boolean arrayToData(ArrayList<String[]> array)
	{
		boolean success = true;
		if(array == null || array.size() == 0)
		{
			Utility.debug("load monster data, no datas");
			return false;
		}
		// 清空
		cleanMonsterDropData();
		
		// Row 0 is a header. The columns are monster ID, exp, money, money rate, then four pairs
		// of item ID and rate. Rows of any other width are skipped, and a repeated monster ID
		// overwrites the earlier row.
		for(int i = 1; i < array.size(); i++)
		{
			String[] textArray = array.get(i);
			
			if(textArray.length != MONSTER_DROP_DATA_LENGTH)
			{
				continue;
			}
			
			MonsterDrop md = new MonsterDrop();
			
			int col = 0;
			md.mMonsterID = Utility.parseInt(textArray[col++]);
			md.mExp = Utility.parseInt(textArray[col++]);
			md.mMoney = Utility.parseInt(textArray[col++]);
			md.mMoneyRate = Utility.parseByte(textArray[col++]);
			
			md.mItemID1 = Utility.parseInt(textArray[col++]);
			md.mRate1 = Utility.parseByte(textArray[col++]);
			
			md.mItemID2 = Utility.parseInt(textArray[col++]);
			md.mRate2 = Utility.parseByte(textArray[col++]);
			
			md.mItemID3 = Utility.parseInt(textArray[col++]);
			md.mRate3 = Utility.parseByte(textArray[col++]);
			
			md.mItemID4 = Utility.parseInt(textArray[col++]);
			md.mRate4 = Utility.parseByte(textArray[col++]);
			
			Integer key = new Integer(md.mMonsterID);
			mMonsterDropDataMap.put(key, md);
		}
		return success;
	}
	
	
	/**
	 * 根据id取得怪物数据
	 * @param monsterID
	 * @return
	 */
	public MonsterDrop getMonsterDropData(int monsterID)
	{
		MonsterDrop md = null;
		Integer key = new Integer(monsterID);
		md = mMonsterDropDataMap.get(key);
		if(md == null)
		{
			return null;
		}
		return md;
	}
	
	
	/**
	 * 清空数据
	 */
	public void cleanMonsterDropData()
	{
		mMonsterDropDataMap.clear();
	}
	
	/**
	 * 随机掉落
	 * @return 1-money 2-item 0-nothing
	 */
	public CGPoint getMonsterDrop(MonsterDrop data,
			int itemRate    // 额外的物品掉落机率
			)
	{
		// The result packs the kind into x and the payload into y: (1, money), (2, item ID), or
		// (0, 0) for nothing, including when the rule is null.
		CGPoint point = new CGPoint();
		if(data == null)
		{
			point.CGPointMake(0, 0);
			return point;
		}

		int rate1 = data.mRate1;
		int rate2 = data.mRate2;
		int rate3 = data.mRate3;
		int rate4 = data.mRate4;
		// The bonus only raises item slots that can already drop. A zero rate stays zero, and the
		// money rate is never changed.
		if( itemRate >0)
		{
			if(rate1 > 0)
			{
				rate1 += itemRate;
			}
			if(rate2 > 0)
			{
				rate2 += itemRate;
			}
			if(rate3 > 0)
			{
				rate3 += itemRate;
			}
			if(rate4 > 0)
			{
				rate4 += itemRate;
			}

		}
		int total = data.mMoneyRate + rate1 + rate2 + rate3 + rate4;

		// Rates are read as percentages out of 100 unless their sum exceeds 100; then the sum
		// becomes the range and every roll lands in a band. Example: money 20, item rates 10, 0,
		// 5, 0 and itemRate 5 give 20+15+0+10+0 = 45. Rolls 0-19 give money, 20-34 item 1, 35-44
		// item 3, and 45-99 nothing.
		int base = 100;
		if(total > base)
		{
			base = total;
		}

		Random random = new Random();
		int num = random.nextInt(base);
		if(num >= total)
		{
			Utility.debug(String.format("getMonsterDrop  num = %d, total=%d",num,total));
			point.CGPointMake(0, 0);
			return point;
		}
		
		// The bands are laid end to end in the fixed order money, then item 1 to item 4, so
		// earlier slots take the lower roll values.
		int rate = 0;
		rate += data.mMoneyRate;
		if (num < rate) 
		{
			point.CGPointMake(1, data.mMoney);
			return point;
		}
		
		rate += rate1;
		if (num < rate)
		{
			point.CGPointMake(2, data.mItemID1); 
			
			return point;
		}
		rate += rate2;
		if (num < rate)
		{ 
			point.CGPointMake(2, data.mItemID2); 
				
			return point;
		}
		rate += rate3;
		if (num < rate)
		{ 
			point.CGPointMake(2, data.mItemID3); 
				
			return point;
		}
		rate += rate4;
		if (num < rate)
		{ 
			point.CGPointMake(2, data.mItemID4); 
				
			return point;
		}
		Utility.debug("getMonsterDrop return 0");
		point.CGPointMake(0, 0);
		return point;
	}
	
	public String toString()
	{
		System.out.println("mMonsterID  mExp  mMoney  mMoneyRate  mItemID1  mRate1  mItemID2  mRate2" +
				"mItemID3  mRate3  mItemID4  mRate4");
		// Prints the table to standard output for monster IDs 1 through 147 only, and returns null
		// rather than text.
		for(int i = 1; i <= 147;i++)
		{
			Integer key = new Integer(i);
			MonsterDrop md = mMonsterDropDataMap.get(key);
			if(md != null)
			{
				System.out.println(String.format("%d  %d  %d  %d  %d  %d  %d  %d  %d  %d  %d  %d" , md.mMonsterID,md.mExp,md.mMoney,md.mMoneyRate,
						md.mItemID1,md.mRate1,md.mItemID2,md.mRate2,md.mItemID3,md.mRate3,md.mItemID4,
						md.mRate4
						));
			}
			
		}
		return null;
	}
}

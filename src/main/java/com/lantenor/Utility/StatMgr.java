/*
 * Counts kills, dropped money, level-ups and opened chests for each record slot in one lazily
 * created shared instance. Every add method updates the arrays at the slot last passed to
 * setCurStat, and delStat zeroes one slot.
 */
package com.lantenor.Utility;

/**
 * Play statistics, kept per record slot (1 to 3); the counters go to the slot set last by
 * setCurStat.
 */
public class StatMgr
{
	public static final int SLOT_COUNT = 3;

	private static StatMgr instance = null;

	int mCurSlot = 1;

	/**
	 * Sized SLOT_COUNT + 1 so slot numbers 1 to 3 index directly; any slot outside 0 to 3 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int[] mKillCount = new int[SLOT_COUNT + 1];
	public int[] mDropMoney = new int[SLOT_COUNT + 1];
	public int[] mLevelUpCount = new int[SLOT_COUNT + 1];
	public int[] mOpenChestCount = new int[SLOT_COUNT + 1];
	public int[] mOpenChestMoney = new int[SLOT_COUNT + 1];

	public static StatMgr getInstance()
	{
		if (instance == null)
		{
			instance = new StatMgr();
		}
		return instance;
	}

	public void setCurStat(int slot)
	{
		mCurSlot = slot;
	}

	public void delStat(int slot)
	{
		mKillCount[slot] = 0;
		mDropMoney[slot] = 0;
		mLevelUpCount[slot] = 0;
		mOpenChestCount[slot] = 0;
		mOpenChestMoney[slot] = 0;
	}

	public void addKillCount()
	{
		mKillCount[mCurSlot]++;
	}

	public void addDropMoney(int money)
	{
		mDropMoney[mCurSlot] += money;
	}

	public void addLevelUp(int normalLevel, int gameLevel, int chapterIdx, int curSubChapter)
	{
		mLevelUpCount[mCurSlot]++;
		Utility.debug(String.format("stat: level %d reached in level %d chapter %d sub-chapter %d", normalLevel,
						gameLevel, chapterIdx, curSubChapter));
	}

	public void addOpenChestCount(int price)
	{
		// One chest opened at price 50 adds 1 to the count and 50 to the money.
		mOpenChestCount[mCurSlot]++;
		mOpenChestMoney[mCurSlot] += price;
	}
}

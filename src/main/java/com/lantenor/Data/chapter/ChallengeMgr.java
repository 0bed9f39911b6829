/*
 * Loads challenge definitions from a CSV file into per-challenge records and tracks progress
 * through them: how many challenges are completed and the best rank earned on each. loadFromFile
 * reads the rows and hands them to arrayToData, which sets mChallenageCount, so it must run before
 * the record methods, which size and walk the rank array by that count. updateByArray and
 * challengeToArray read and write the same flat layout: a completed count followed by one rank per
 * challenge. rank turns a finished run's remaining time into a rank and keeps it if it beats the
 * stored one.
 */
package com.lantenor.Data.chapter;

import com.lantenor.Utility.Common;
import com.lantenor.Utility.DataReader;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;

public class ChallengeMgr {
	private static ChallengeMgr instance = null;

	private ChallengeMgr() {
	}

	public static ChallengeMgr getInstance() {
		if (instance == null) {
			instance = new ChallengeMgr();
		}
		return instance;
	}

	public boolean loadFromFile() {
		boolean ret = true;

		ArrayList<String[]> array = new ArrayList<String[]>();
		String strFile = "data/challenge.csv";
		DataReader.fileTo2DArray(strFile, array);

		ret = arrayToData(array);

		// release
		array.clear();

		return ret;
	}

	public boolean arrayToData(ArrayList<String[]> array) {
		// release former datas
		clearAllChallengeData();

		// countChallengeData counts only rows of valid shape, but the loop below reads rows 1 to
		// count-1 by position and skips row 0. mChallenageCount is that number of loaded rows, and
		// it also fixes the length of the saved rank list.
		int count = countChallengeData(array);
		mChallenageCount = count - 1;
		mRankArray = new float[mChallenageCount];
		mChallengeDataArray = new ChallengeData[count];
		for (int index = 1; index < count; index++) {
			int i = 0;
			String[] textArray = array.get(index);
			ChallengeData cd = new ChallengeData();

			// Each row holds five fixed fields followed by mMonsterArrayCount pairs of monster ID
			// and count, read in order through the running cursor i.
			cd.mChapterIndex = Common.getInt(textArray, i++);
			cd.mMapID = Common.getInt(textArray, i++);
			cd.mPlatform = Common.getInt(textArray, i++);
			cd.mTimeLimit = Common.getInt(textArray, i++);

			// monster datas
			cd.mMonsterArrayCount = Common.getInt(textArray, i++);
			int mc = cd.mMonsterArrayCount;
			cd.mMonsterID = new int[mc];
			cd.mMonsterCount = new int[mc];

			for (int j = 0; j < mc; j++) {
				cd.mMonsterID[j] = Common.getInt(textArray, i++);
				cd.mMonsterCount[j] = Common.getInt(textArray, i++);
			}
			// add
			mChallengeDataArray[index - 1] = cd;
		}

		return true;
	};

	public void clearAllChallengeData() {
		if (mChallengeDataArray != null) {
			int count = mChallenageCount;
			for (int index = 0; index < count; index++) {
				int[] monsterIDArray = mChallengeDataArray[index].mMonsterID;
				int[] monsterCountArray = mChallengeDataArray[index].mMonsterCount;
			}
			mChallengeDataArray = null;
		}

		mChallenageCount = 0;
	}

	public int countChallengeData(ArrayList<String[]> array) {
		int count = 0;
		int size = array.size();
		for (int index = 0; index < size; index++) {
			String[] textArray = array.get(index);
			// A valid row is 5 fixed fields plus pairs, so its length is odd and at least 7; for
			// example, 5 + 2*1 = 7 with one monster type.
			if (textArray == null || textArray.length < 7) {
				continue;
			}
			if ((textArray.length & 1) == 0) {
				continue;
			}
			count++;
		}
		return count;
	}

	public boolean updateByArray(String[] textArray) {
		boolean ret = false;
		if (textArray == null)
			return ret;

		// Ranks are cleared before parsing, so an empty array leaves a zeroed record and returns
		// false. A null array leaves the old record untouched.
		resetChallengeRecord();
		if (textArray.length == 0)
			return ret;

		ret = true;
		int index = 0;

		// completed level
		mCompletedChallengeCount = Common.getInt(textArray, index++);

		// rank array
		for (int i = 0; i < mChallenageCount; i++) {
			// resetChallengeRecord sized the rank array from mChallenageCount, so the input must
			// carry that many floats after the completed count.
			mRankArray[i] = Common.getFloat(textArray, index++);
		}

		return ret;
	}

	public void challengeToArray(ArrayList<String> array) {
		if (array == null)
			return;

		// Written in the order updateByArray reads: the completed count, then one float per
		// challenge.
		Common.addInt(array, mCompletedChallengeCount);
		Utility.debug(String.format("save completedCount========%d",
				mCompletedChallengeCount));
		if (mRankArray == null)
			return;

		for (int i = 0; i < mChallenageCount; i++) {
			Common.addFloat(array, mRankArray[i]);
		}
	}

	public void resetChallengeRecord() {
		mCompletedChallengeCount = 0;

		if (mRankArray != null) {
			mRankArray = null;
		}
		mRankArray = new float[mChallenageCount];
	}

	public void printChallengeData() {
	}

	public void setRank(int index, float rank) {
		if (mRankArray == null) {
			Utility.debug("challenge rank array is nil");
			return;
		}
		// Only challenges already completed can hold a rank; other indexes are ignored.
		if (index < mCompletedChallengeCount) {
			mRankArray[index] = rank;
		}
	}

	public float getRank(int index) {
		float rank = 0;
		if (mRankArray == null)
			return rank;

		if (index >= mCompletedChallengeCount) {
			Utility.error(String.format(
					"getrank out of range! index ==%d completed challenge count =%d",
					index, mCompletedChallengeCount));
		} else {
			rank = mRankArray[index];
		}
		return rank;
	}

	public float rank(float challengeRemainTime) {
		ChallengeData cd = getChallengeData(mSelectedChallengeChapter);

		int timeLimit = cd.mTimeLimit;

		// This is float division. For example, 45 seconds left of a 100-second limit gives 0.45
		// and rank 1.5, while a ratio of 0.7 or more gives the top rank 3.0.
		float ratio = (float) (challengeRemainTime) / timeLimit;
		float rank = 0;
		if (ratio < 0.3f) {
			rank = 0.5f;
		} else if (ratio < 0.4f) {
			rank = 1.0f;
		} else if (ratio < 0.5f) {
			rank = 1.5f;
		} else if (ratio < 0.6f) {
			rank = 2.0f;
		} else if (ratio < 0.7f) {
			rank = 2.5f;
		} else {
			rank = 3.0f;
		}

		// Only a better rank replaces the stored one. For a challenge beyond the completed count,
		// getRank logs an error and returns 0, and setRank ignores the write.
		if (rank > getRank(mSelectedChallengeChapter)) {
			setRank(mSelectedChallengeChapter, rank);
		}

		return rank;
	}

	public void printRankArray() {
	}

	public ChallengeData getChallengeData(int index) {
		return mChallengeDataArray[index];
	}

	public boolean openNextChapter() {
		boolean ret = false;
		// Progress advances only when the selected challenge is the first one not yet completed;
		// replaying an earlier one leaves the count unchanged.
		if (mCompletedChallengeCount == mSelectedChallengeChapter) {
			mCompletedChallengeCount++;
			ret = true;
		}
		return ret;
	}

	ChallengeData[] mChallengeDataArray;
	float[] mRankArray;

	public int mChallenageCount = 0;
	public int mCompletedChallengeCount = 0;

	public int mSelectedChallengeChapter;

	public static final int RANK_LIMIT = 3;

	public class ChallengeData {
		public int mChapterIndex;

		public int mMapID;
		public int mPlatform;

		public int mTimeLimit;

		public int mMonsterArrayCount;
		public int[] mMonsterID;
		public int[] mMonsterCount;
	}
}

/*
 * Loads chapter definitions from a CSV file and tracks the player's position in them: the current
 * chapter, the current sub-chapter and how many chapters are completed. arrayToData builds one
 * Chapter per header row, each holding the SubChapter rows that follow it, and stores it at the
 * index named in the file. Navigation checks against mCompletedChapter, so only completed chapters
 * and the next one can be entered, and completedChapter moves that frontier one step.
 * isBossChapter asks GameLevelMgr for the current game level's chapters, so the two managers share
 * this state.
 */
package com.lantenor.Data.chapter;

import com.lantenor.Data.MixpanelMgr;
import com.lantenor.Utility.DataReader;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;

/**
 * Load chapter data
 */
public class ChapterMgr {
	public static final int LENGTH_CHAPTER = 3;
	public static final String CHAPTER_SIGN = "Chapter";

	private static ChapterMgr instance = null;

	private ChapterMgr() {
	}

	public static ChapterMgr getInstance() {
		if (instance == null) {
			instance = new ChapterMgr();
		}
		return instance;
	}

	public boolean loadFromFile() {
		boolean ret = true;

		ArrayList<String[]> array = new ArrayList<String[]>();
		String strChapterFile = "data/chapter.csv";
		DataReader.fileTo2DArray(strChapterFile, array);

		ret = arrayToData(array);

		// release
		array.clear();

		return ret;
	}

	public boolean loadFromURL(String urlPrefix) {
		return true;
	}

	public boolean arrayToData(ArrayList<String[]> array) {
		if (array == null || array.size() == 0) {
			Utility.debug("load Chapter Data, no datas");
			return false;
		}
		// count chapters
		int count = countChapterData(array);
		mChapterCount = count;
		mChapterArray = new Chapter[count];
		if (mChapterArray == null)
			return false;

		// Layout: a header row whose first cell contains CHAPTER_SIGN, holding the game level, the
		// 1-based chapter number and the sub-chapter count in cells 1 to 3, followed by that many
		// sub-chapter rows.
		for (int index = 0; index < array.size(); index++) {
			String[] textArray = array.get(index);
			if (textArray.length < LENGTH_CHAPTER)
				continue;
			// other contents
			if (textArray[0].contains(CHAPTER_SIGN) == false)
				continue;

			int gameLevel = Utility.parseInt(textArray[1]);
			// File numbers are 1-based and stored indexes are 0-based. The chapter is placed by
			// this index, not by the order it was read in.
			int chapterIndex = Utility.parseInt(textArray[2]) - 1;
			int subCount = Utility.parseInt(textArray[3]);

			Chapter c = new Chapter();
			c.mGameLevel = gameLevel;
			c.mChapterIndex = chapterIndex;
			c.mSubChapterCount = subCount;
			c.mSubChapterArray = new SubChapter[c.mSubChapterCount];

			// read sub chapter data
			for (int sub = 1; sub < subCount + 1; sub++) {
				// Sub-chapter rows directly follow their header, so row index + sub is the sub-th
				// one.
				String[] subArray = array.get(sub + index);
				int i = 0;
				SubChapter sc = new SubChapter();
				sc.mSubChapterIndex = Utility.parseInt(subArray[i++]) - 1;
				// The first cell is the 1-based sub-chapter number and the rest are ID/count
				// pairs; for example, the row 2,101,3,102,1 has (5-1)/2 = 2 monster types.
				sc.mMonsterArrayCount = (subArray.length - 1) / 2;
				sc.mMonsterID = new int[sc.mMonsterArrayCount];
				sc.mMonsterCount = new int[sc.mMonsterArrayCount];
				int mIndex = 0;
				while (i < subArray.length) {
					sc.mMonsterID[mIndex] = Utility.parseInt(subArray[i++]);
					sc.mMonsterCount[mIndex] = Utility.parseInt(subArray[i++]);
					mIndex++;
				}
				c.mSubChapterArray[sub - 1] = sc;
			}
			// move index
			index += subCount;
			mChapterArray[chapterIndex] = c;
		}

		return true;
	}

	public int countChapterData(ArrayList<String[]> array) {
		if (array == null)
			return 0;
		// count chapter amount
		int count = 0;
		String[] textArray = null;
		for (int index = 0; index < array.size(); index++) {
			textArray = array.get(index);
			if (textArray.length < LENGTH_CHAPTER)
				continue;
			// sign
			if (textArray[0].contains(CHAPTER_SIGN)) {
				count++;
			}
		}
		return count;
	}

	public void releaseAllData() {
		// chapter
		for (int i = 0; i < mChapterCount; i++) {
			Chapter chapterData = getChapterData(i);
			if (chapterData == null)
				continue;
			int subCount = chapterData.mSubChapterCount;
			for (int j = 0; j < subCount; j++) {
				SubChapter subData = getSubChapterData(i, j);
				if (subData == null)
					continue;
				int mc = subData.mMonsterArrayCount;
				for (int k = 0; k < mc; k++) {
					subData.mMonsterID = null;
					subData.mMonsterCount = null;
				}
			}
			chapterData.mSubChapterArray = null;
		}
		mChapterArray = null;
		mChapterCount = 0;
	}

	public void reset() {
		mCompletedChapter = 0;
		mCurChapterIndex = 0;
		mSubChapterIndex = 0;
	}

	public Chapter getChapterData(int chapter) {
		if (chapter >= 0 && chapter < mChapterCount) {
			return mChapterArray[chapter];
		}
		return null;
	}

	public SubChapter getSubChapterData(int chapterIndex, int subChapterIndex) {
		Chapter chapterData = getChapterData(chapterIndex);
		if (chapterData != null && subChapterIndex >= 0
				&& subChapterIndex < chapterData.mSubChapterCount) {
			return chapterData.mSubChapterArray[subChapterIndex];
		}
		return null;
	}

	public int getSubChapterCount(int chapter) {
		Chapter c = getChapterData(chapter);
		if (c == null)
			return 0;

		return c.mSubChapterCount;
	}

	public boolean changeChapter(int newChapter) {
		boolean ret = false;
		if (newChapter >= 0 && newChapter < mChapterCount) {
			// mCompletedChapter equals the index of the first unfinished chapter, so this admits
			// every completed chapter plus that one.
			if (newChapter <= mCompletedChapter) {
				// can change to
				mCurChapterIndex = newChapter;
				mSubChapterIndex = 0;
				ret = true;

				MixpanelMgr.getInstance().logChapterUnlocked(mCurChapterIndex);
			}
		}
		return ret;
	}

	public boolean nextSubChapter() {
		boolean ret = false;
		if (mCurChapterIndex >= 0 && mCurChapterIndex < mChapterCount) {
			Chapter c = mChapterArray[mCurChapterIndex];
			int count = c.mSubChapterCount;
			// Stops at the last sub-chapter and returns false there, without wrapping or moving to
			// the next chapter.
			if (mSubChapterIndex + 1 < count) {
				mSubChapterIndex++;
				ret = true;
			}
		}
		return ret;
	}

	public boolean completedChapter(int chapterIndex) {
		boolean ret = false;
		if (chapterIndex >= mChapterCount) {
			return ret;
		}

		// Only finishing the frontier chapter unlocks the next one. With mCompletedChapter at 2,
		// completing chapter 2 sets it to 3, while completing chapter 1 again changes nothing.
		if (chapterIndex == mCompletedChapter) {
			mCompletedChapter = chapterIndex + 1;

			MixpanelMgr.getInstance().logEnfBattle();

			ret = true;
		}
		return ret;
	}

	public boolean isBossSubChapter() {
		boolean ret = false;
		if (mCurChapterIndex >= 0 && mCurChapterIndex < mChapterCount) {
			Chapter c = mChapterArray[mCurChapterIndex];
			int count = c.mSubChapterCount;
			// The last sub-chapter of a chapter counts as its boss stage.
			if (mSubChapterIndex == count - 1) {
				ret = true;
			}
		}
		return ret;
	}

	public boolean isBossChapter() {
		boolean ret = false;
		if (mCurChapterIndex < 0 || mCurChapterIndex >= mChapterCount) {
			return ret;
		}

		GameLevelMgr mgr = GameLevelMgr.getInstance();
		int gamelevelIndex = mgr.mCurGameLevel;

		ArrayList<Integer> chapterIndexArray = mgr
				.getChapterIndexArray(gamelevelIndex);
		if (chapterIndexArray.size() < 1) {
			Utility.debug("isBossChapter:chapterIndexArray.count = "
					+ chapterIndexArray.size() + "< 1");
			return ret;
		}
		int firstIndex = chapterIndexArray.get(0);
		// Treats the level's chapter indexes as consecutive. For chapters 4, 5 and 6, the first
		// index is 4 and lastIndex is 7, so chapter 6 is the boss chapter.
		int lastIndex = firstIndex + chapterIndexArray.size();
		if (mCurChapterIndex == lastIndex - 1) {
			ret = true;
		}
		return ret;

	}

	public String getChapterText() {
		String string = null;

		return string;
	}

	public void deBug() {
		Utility.debug("ChapterCount=" + mChapterCount + ", completed="
				+ mCompletedChapter + " cur:" + mCurChapterIndex + "-"
				+ mSubChapterIndex);

		// chapter
		for (int i = 0; i < mChapterCount; i++) {
			Chapter chapterData = getChapterData(i);
			if (chapterData == null)
				continue;
			Utility.debug("----- [Chapter:" + (chapterData.mChapterIndex + 1)
					+ "] ------");
			// subChapter
			Utility.debug("SubCount:" + chapterData.mSubChapterCount);
			int subCount = chapterData.mSubChapterCount;
			for (int j = 0; j < subCount; j++) {
				SubChapter subData = getSubChapterData(i, j);
				if (subData == null)
					continue;

				StringBuffer sb = new StringBuffer();
				sb.append("- [" + (j + 1) + "] ");
				// monster
				int mc = subData.mMonsterArrayCount;
				for (int k = 0; k < mc; k++) {
					sb.append(subData.mMonsterID[k] + "x"
							+ subData.mMonsterCount[k] + "|");
				}
				Utility.debug(sb.toString());
				sb.delete(0, sb.length());
			}
		}
	}

	// index
	public int mCurChapterIndex;
	public int mSubChapterIndex;
	/**
	 * Counts finished chapters and is also the index of the next chapter to unlock.
	 */
	public int mCompletedChapter;

	// data
	public Chapter[] mChapterArray;
	public int mChapterCount;
}

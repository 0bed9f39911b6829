/*
 * Answers game-level questions from ChapterMgr's chapter table and progress, treating a game level
 * as the group of chapters that share an mGameLevel value. Each query rebuilds the level's chapter
 * index list by scanning every chapter. The range-based methods assume those indexes are
 * consecutive and work from the first index plus the count. mCurGameLevel is set from outside and
 * picks the level used for the current-chapter text and position.
 */
package com.lantenor.Data.chapter;

import com.lantenor.Data.GameObj.CGPoint;

import java.util.ArrayList;

public class GameLevelMgr {

	private static GameLevelMgr instance = null;

	private GameLevelMgr() {
	}

	public static GameLevelMgr getInstance() {
		if (instance == null) {
			instance = new GameLevelMgr();
		}
		return instance;
	}

	public ArrayList<Integer> getChapterIndexArray(int gameLevel) {
		ArrayList<Integer> array = new ArrayList<Integer>();
		ChapterMgr mgr = ChapterMgr.getInstance();
		int count = mgr.mChapterCount;
		for (int i = 0; i < count; i++) {
			Chapter c = mgr.getChapterData(i);

			if (c.mGameLevel == gameLevel) {
				array.add(i);
			}
		}
		return array;
	}

	public int getChapterCount(int gameLevel) {
		ArrayList<Integer> array = getChapterIndexArray(gameLevel);
		return array.size();
	}

	public int getTotalChapterCountInGame() {
		int count = getTotalGameLevelCount();
		int round = 0;
		// Game levels are counted from 1 up to and including the last chapter's level, so chapters
		// in that last level are part of the total.
		for (int i = 1; i <= count; i++) {
			round += getChapterCount(i);
		}
		return round;
	}

	public int getCompleteChapterCount(int gameLevel) {
		ArrayList<Integer> array = getChapterIndexArray(gameLevel);
		int count = array.size();
		if (count == 0) {
			return 0;
		}
		ChapterMgr mgr = ChapterMgr.getInstance();
		int firstIndex = array.get(0);
		// Compares the completed-chapter count with the level's index range. For chapters 3, 4 and
		// 5 with mCompletedChapter at 4, one chapter is complete; a value of 6 or more gives 3,
		// and a value below 3 gives 0.
		if (mgr.mCompletedChapter < firstIndex) {
			return 0;
		}
		int lastIndex = firstIndex + count;
		if (mgr.mCompletedChapter >= lastIndex) {
			return count;
		}
		return mgr.mCompletedChapter - firstIndex;
	}

	public boolean isGameLevelComplete(int gameLevel) {
		int completeCount = getCompleteChapterCount(gameLevel);
		int totalCount = getChapterCount(gameLevel);
		return completeCount >= totalCount;
	}

	public int getCompleteGameLevelCount() {
		ChapterMgr mgr = ChapterMgr.getInstance();
		Chapter lastCompletedChapter = mgr
				.getChapterData(mgr.mCompletedChapter - 1);
		if (lastCompletedChapter == null) {
			return 0;
		}
		if (mgr.mCompletedChapter >= mgr.mChapterCount) {
			// All chapters are completed.
			return lastCompletedChapter.mGameLevel;
		}
		// The level of the last completed chapter counts only if all its chapters are done;
		// otherwise the level before it is the highest complete one.
		if (isGameLevelComplete(lastCompletedChapter.mGameLevel)) {
			return lastCompletedChapter.mGameLevel;
		}
		return lastCompletedChapter.mGameLevel - 1;
	}

	public int getTotalGameLevelCount() {
		ChapterMgr mgr = ChapterMgr.getInstance();
		// The last chapter's level is taken as the number of game levels, so levels are expected
		// to run from 1 upward.
		Chapter lastChapter = mgr.getChapterData(mgr.mChapterCount - 1);
		if (lastChapter == null) {
			return 0;
		}
		return lastChapter.mGameLevel;
	}

	public int getCurChapterInGameLevel() {
		ArrayList<Integer> array = getChapterIndexArray(mCurGameLevel);
		if (array.size() == 0) {
			return 0;
		}
		ChapterMgr mgr = ChapterMgr.getInstance();
		int curChapterIndex = mgr.mCurChapterIndex;
		int firstIndex = array.get(0);
		// Gives the 1-based position of the current chapter within its level; for a level with
		// chapters 4, 5 and 6 and current chapter 5, this gives 2.
		return curChapterIndex - firstIndex + 1;
	}

	public String getChapterText() {
		ChapterMgr mgr = ChapterMgr.getInstance();
		int chapterInGameLevel = getCurChapterInGameLevel();
		if (chapterInGameLevel == 0) {
			return "0";
		}

		// Formatted as the chapter-in-level and the 1-based sub-chapter, for example "2-3".
		return chapterInGameLevel + "-" + (mgr.mSubChapterIndex + 1);
	}

	public CGPoint getChapterInGameLevelInfo(int chapterInfo, int subChapterInfo) {
		ArrayList<Integer> array = getChapterIndexArray(mCurGameLevel);
		if (array.size() == 0) {
			return null;
		}
		ChapterMgr mgr = ChapterMgr.getInstance();
		int curChapterIndex = mgr.mCurChapterIndex;
		int firstIndex = array.get(0);
		// The parameters are reassigned locally, so callers get the values only through the
		// returned point: chapter first, then sub-chapter.
		chapterInfo = curChapterIndex - firstIndex + 1;
		subChapterInfo = mgr.mSubChapterIndex + 1;
		return new CGPoint(chapterInfo, subChapterInfo);
	}

	public int mCurGameLevel;
}

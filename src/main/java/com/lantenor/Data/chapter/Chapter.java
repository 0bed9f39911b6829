/*
 * Plain record for one chapter: its game level, index and sub-chapters.
 */
package com.lantenor.Data.chapter;

public class Chapter {
	public int mChapterIndex;
	public int mSubChapterCount;
	public SubChapter[] mSubChapterArray;
	public int mGameLevel;
}

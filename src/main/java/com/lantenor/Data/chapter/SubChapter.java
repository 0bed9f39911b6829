/*
 * Plain record for one sub-chapter: its index and its monster ID/count pairs.
 */
package com.lantenor.Data.chapter;

public class SubChapter {
	public int mSubChapterIndex;
	public int mMonsterArrayCount;
	public int[] mMonsterID;
	public int[] mMonsterCount;
}

/*
 * Loads hint rows from a CSV asset into an in-memory list held by a lazily created singleton.
 * loadFromFile reads the file into rows of strings, and arrayToData turns each well-formed row
 * into a HintData. Only the text column for the language active at load time is kept, so the
 * language must be set before loading. Callers look up a hint index with checkNeedShow and then
 * fetch the entry with getHintData.
 */
package com.lantenor.Utility;

import java.util.ArrayList;
import java.util.Vector;

public class HintDataMgr {
	private HintDataMgr() {
		
	}
	public static HintDataMgr instance;
	
	public static HintDataMgr getInstance() {
		if (instance==null) {
			instance = new HintDataMgr();
		}
		return instance;
	}

	/**
	 * Four numeric columns plus one text column for each of the eight languages: 4 + 8 = 12.
	 */
	public static final int HINT_DATA_LENGTH = 12;
	
	public class HintData {
		public int mMap;
		public int mChapter;
		public int mSubChapter;
		public String mText;
		public int mMonsterID;
	}
	Vector<HintData> mHintDataList = new Vector<HintData>();
	
	/**
	 * Returns false when the CSV yields no rows, and in that case the previous list is left as it
	 * was.
	 */
	public boolean loadFromFile() {
		ArrayList<String[]> array = new ArrayList<String[]>(); 
		DataReader.fileTo2DArray("data/hint.csv", array);
		boolean ret = arrayToData(array);
		array.clear();
		return ret;		
	}
	public void clearData()
	{
		mHintDataList.clear();
	}
	public boolean arrayToData(ArrayList<String[]> array) {
		int i = 1;
		if (array==null || array.size()==0) {
			Utility.debug("Load hint, no datas");
			return false;
		}
		clearData();
	    String[] textArray;
		// Starts at row 1 because row 0 is the header.
		for (i=1;i<array.size();i++) {
			textArray = array.get(i);
			// A row with the wrong column count is logged and skipped, and the load still returns
			// true.
			if (textArray.length!=HINT_DATA_LENGTH) {
				Utility.error(String.format("Load hint, i=%d wrong count:%d", i, textArray.length));
				continue;
			}
			int idx = 0;
			int map = Utility.parseInt(textArray[idx++]);
			int chapter = Utility.parseInt(textArray[idx++]);
			int subChapter = Utility.parseInt(textArray[idx++]);
			int monster = Utility.parseInt(textArray[idx++]);
			HintData hint = new HintData();
			hint.mMap = map;
			hint.mChapter = chapter;
			hint.mSubChapter = subChapter;
			hint.mMonsterID = monster;
			
			// text columns follow, one per language
			int gameLanguage = LanguageMgr.getInstance().getGameLanguage();
			if (gameLanguage >= LanguageMgr.E_LAN_END)
			{
				gameLanguage = LanguageMgr.E_LAN_EN;
				Utility.error(String.format("Load hint data wrong: gameLanguage:%d > E_END:%d", gameLanguage, LanguageMgr.E_LAN_END));
			}
			// The text column is chosen by offset, e.g. Japanese (3) reads column 4 + 3 = 7, so
			// the language constants must follow the CSV column order.
			hint.mText = textArray[idx + gameLanguage];
			// Strips wrapping quotes, so "Go left" with its quotes becomes Go left; the last
			// character is dropped without checking it.
			if (hint.mText.length()>2 && hint.mText.charAt(0)=='"') {
				hint.mText = hint.mText.substring(1,hint.mText.length()-1);
			}
			idx+=LanguageMgr.E_LAN_END;
			mHintDataList.add(hint);
		}
		
		return true;
	}
	
	public HintData getHintData(int index) {
		HintData data = null;
		// An index outside the list returns null after a debug log, so callers must check for
		// null.
		if (index>=0 && index<mHintDataList.size()) {
			data = mHintDataList.get(index);
		} else {
			data = null;
			Utility.debug(String.format("BUG: getHintData index is out of bound: %d", index));
		}
		return data;
	}
	
	public int getHintDataCount() {
		return mHintDataList.size();
	}
	
	/**
	 * Returns the list index of the first hint whose map, chapter and sub-chapter all match, or -1
	 * if none does.
	 */
	public int checkNeedShow(int gameLevel, int chapter, int subChapter) {
		int retval = -1;
		for(int i=0;i<mHintDataList.size();i++) {
			HintData hintData = mHintDataList.get(i);
			if (hintData.mMap==gameLevel && hintData.mChapter ==chapter && hintData.mSubChapter==subChapter) {
				retval = i;
				break;
			}
		}
		return retval;
	}	
}

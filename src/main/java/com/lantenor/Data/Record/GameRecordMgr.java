/*
 * Keeps one shared manager for three save slots and stores game state as tab-separated text files
 * in the app's private storage. A summary file shared by all slots holds each slot's id, play time
 * and name, plus a count. setRecordIndex picks the current slot and derives its five file names:
 * chapter, player, bag, flag and challenge. saveGame writes the summary and then each per-slot
 * file, while loadGame reads the per-slot files back. Every save builds an ArrayList<String> and
 * passes it to saveFile, and every load gets a String[] from loadFile and reads fields by
 * position, so each writer and reader pair must keep the same field order.
 */
package com.lantenor.Data.Record;

import android.app.Activity;

import com.lantenor.Data.Item.Bag;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChallengeMgr;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.EncryptTool;
import com.lantenor.Utility.Utility;
import com.lantenor.hero.R;
import com.lantenor.main.MainController;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class GameRecordMgr {
	private static GameRecordMgr instance = null;

	/**
	 * Creates the shared instance on the first call; its constructor runs init, which also selects
	 * slot 0.
	 */
	public static GameRecordMgr getInstance() {
		if (instance == null)
			instance = new GameRecordMgr();
		return instance;
	}

	public static final int MAX_RECORD_COUNT = 3; // 共3个记录文件
	public static final String filePath = "/data/data/";

	public int mMaxRecordCount; // 最大记录文件数目

	public Record mRecord1; // 记录文件1
	public Record mRecord2; // 记录文件2
	public Record mRecord3; // 记录文件3

	String mRecordFile; // 存储record的信息的文件名, 非映像文件
	String mChapterFile;// 存储chapter的信息的文件名, 映像文件
	String mPlayerFile; // 存储player1,2,3的信息的文件名, 映像文件
	String mBagFile; // 存储bag 信息的文件，映像文件 ，每一个记录都有
	String mRecordFlagFile; // 记录每个记录的Flag，比如是否有存点，是否升过点等，映像文件
	/**
	 * Per-slot challenge file name, set by setRecordIndex like the other per-slot names.
	 */
	String mChallengeFile;

	int mCurRecordIndex; // 当前正在操做的记录文件号

	private GameRecordMgr() {
		init();
	}

	/**
	 * Resets all three slots to empty (id -1, blank name, zero time, cleared flags) and points the
	 * file names at slot 0.
	 */
	public void init() {
		mRecord1 = new Record();
		mRecord1.init();

		mRecord2 = new Record();
		mRecord2.init();

		mRecord3 = new Record();
		mRecord3.init();

		mMaxRecordCount = 0;
		mRecordFile = "record.dat";

		setRecordIndex(0);

	}

	/**
	 * An index outside 0..2 is ignored, leaving the previous slot and file names in place; for
	 * example, index 1 gives chapter1.dat, player1.dat, bag1.dat, flag1.dat and challenge1.dat.
	 */
	public void setRecordIndex(int index) {
		if (index >= 0 && index < MAX_RECORD_COUNT) {
			mCurRecordIndex = index;

			mChapterFile = String.format("chapter%d.dat", index);
			mPlayerFile = String.format("player%d.dat", index);
			mBagFile = String.format("bag%d.dat", index);
			mRecordFlagFile = String.format("flag%d.dat", index);
			mChallengeFile = String.format("challenge%d.dat", index);
		}
	}

	/**
	 * Also makes index the current slot, so later saves and loads use it.
	 */
	public void cleanOneRecord(int index) {
		setRecordIndex(index);

		Record r = null;
		if (index == 0) {
			r = mRecord1;
		} else if (index == 1) {
			r = mRecord2;
		} else if (index == 2) {
			r = mRecord3;
		}

		// An id of -1 makes isNew true, so saveRecordData stores this slot's time without adding
		// session time.
		r.mRecordID = -1;
		r.mRecordName = Common.getText(R.string.NEW_RECORD_NAME);
		r.mRecordTime = 0;

		r.cleanRecordFlag();

		// The summary is written after the fields are reset so the cleared id, name and time reach
		// disk; the per-slot files are then rewritten empty.
		saveRecordData();

		ArrayList<String> array = new ArrayList<String>();
		saveFile(mChapterFile, array);
		saveFile(mPlayerFile, array);
		saveFile(mBagFile, array);
		saveFile(mRecordFlagFile, array);
		saveFile(mChallengeFile, array);
	}

	public void cleanAllRecord() {

	}

	/**
	 * The results of the individual save steps are not checked; the method returns true whatever
	 * they report.
	 */
	public boolean saveGame() {
		saveRecordData();

		saveChapter();
		savePlayer();
		saveBag();
		saveRecordFlag();
		saveChallenge();

		return true;
	}

	/**
	 * Each failed step breaks out of the do/while(false) and leaves loadOK false, in the order
	 * chapter, player, bag, flag; the challenge result does not change the return value, and the
	 * slot summary is read separately by loadRecordData.
	 */
	public boolean loadGame() {
		boolean loadOK = false;

		do {
			if (!loadChapter()) {
				Utility.debug("GameRecordMgr loadGame: loadChapter is OK");
				break;
			}

			if (!loadPlayer()) {
				Utility.debug("GameRecordMgr loadGame: loadPlayer is OK");
				break;
			}

			if (!loadBag()) {
				Utility.debug("GameRecordMgr loadGame: loadBag is OK");
				break;
			}

			if (!loadRecordFlag()) {
				Utility.debug("GameRecordMgr loadGame: loadRecordFlag is OK");
				break;
			}
			loadChallenge();

			loadOK = true;
		} while (false);

		return loadOK;
	}

	/**
	 * Any index other than 0 or 1 gives the third record; setRecordIndex keeps the index within
	 * 0..2.
	 */
	public Record getCurRecord() {
		Record record = mRecord3;
		if (mCurRecordIndex == 0) {
			record = mRecord1;
		} else if (mCurRecordIndex == 1) {
			record = mRecord2;
		}

		return record;
	}

	public int getCurRecordIndex() {
		return mCurRecordIndex;
	}

	// 需要分CurrentRecord , 确定只有当前的Record的未保存数据量才会计算在Record游戏时间中
	public boolean saveRecordData() {
		// Writes ten fields, id, time and name for each slot in turn and then the slot count. Only
		// the current slot, and only if it is not new, adds World's session game time to its
		// stored time; for example, with slot 1 current, stored 300 and session 50, slot 1 is
		// written as 350. mRecordTime itself is not updated here.
		boolean saveOK = true;

		if (mRecord1 == null || mRecord2 == null || mRecord3 == null) // null,
																		// no
																		// need
																		// to
																		// save
		{
			Utility.error("saveRecordData , no record");
			saveOK = false;
		} else {
			ArrayList<String> array = new ArrayList<String>();

			int time = 0;

			Common.addInt(array, mRecord1.mRecordID);

			time = mRecord1.mRecordTime;
			if (false == mRecord1.isNew() && mCurRecordIndex == 0) {
				time += World.getWORLD().getGameTime();
			}
			Common.addInt(array, time);

			array.add(mRecord1.mRecordName);

			Common.addInt(array, mRecord2.mRecordID);
			time = mRecord2.mRecordTime;
			if (false == mRecord2.isNew() && mCurRecordIndex == 1) {
				time += World.getWORLD().getGameTime();
			}
			Common.addInt(array, time);
			array.add(mRecord2.mRecordName);

			Common.addInt(array, mRecord3.mRecordID);
			time = mRecord3.mRecordTime;
			if (false == mRecord3.isNew() && mCurRecordIndex == 2) {
				time += World.getWORLD().getGameTime();
			}
			Common.addInt(array, time);
			array.add(mRecord3.mRecordName);

			Common.addInt(array, mMaxRecordCount);

			saveFile(mRecordFile, array);

			array.clear();
		}

		return saveOK;
	}

	/**
	 * Writes four fields in order: the completed chapter passed through normalToEncrypt, then
	 * experience, level and money as World already holds them in encrypted form.
	 */
	public boolean saveChapter() {
		ArrayList<String> array = new ArrayList<String>();

		Common.addInt(
				array,
				EncryptTool
						.normalToEncrypt(ChapterMgr.getInstance().mCompletedChapter));

		Common.addInt(array, World.getWORLD().getEncryptExp());
		Common.addInt(array, World.getWORLD().getEncryptLevel());
		Common.addInt(array, World.getWORLD().getEncryptMoney());

		saveFile(mChapterFile, array);

		array.clear();

		return true;
	}

	/**
	 * All three players append to one list in order 1, 2, 3; if any modelToArray fails, nothing is
	 * written and the earlier player file stays as it was.
	 */
	public boolean savePlayer() {
		boolean saveOK = false;

		do {
			if (World.getWORLD().mPlayer1 == null
					|| World.getWORLD().mPlayer2 == null
					|| World.getWORLD().mPlayer3 == null) {
				Utility.error("save player, null player");
				break;
			}

			ArrayList<String> array = new ArrayList<String>();

			if (!World.getWORLD().mPlayer1.modelToArray(array)) {
				Utility.error("save player1, not ok");
				array.clear();
				break;
			}

			if (!World.getWORLD().mPlayer2.modelToArray(array)) {
				Utility.error("save player2, not ok");
				array.clear();
				break;
			}

			if (!World.getWORLD().mPlayer3.modelToArray(array)) {
				Utility.error("save player3, not ok");
				array.clear();
				break;
			}

			saveFile(mPlayerFile, array);
			array.clear();

			saveOK = true;
		} while (false);

		return saveOK;
	}

	/**
	 * A null bag skips writing and returns false.
	 */
	public boolean saveBag() {
		boolean saveOK = false;

		Bag b = World.getWORLD().mBag;

		do {
			if (b == null) {
				Utility.debug("save bag, bag is nil");
				break;
			}

			ArrayList<String> array = new ArrayList<String>();
			b.bagToArray(array);

			saveFile(mBagFile, array);

			saveOK = true;
		} while (false);

		return saveOK;
	}

	/**
	 * Only the current slot's flags are written, into that slot's flag file.
	 */
	public boolean saveRecordFlag() {
		boolean saveOK = false;

		Record r = getCurRecord();
		ArrayList<String> array = new ArrayList<String>();

		r.recordFlagToArray(array);

		saveFile(mRecordFlagFile, array);
		array.clear();

		saveOK = true;

		return saveOK;
	}

	public boolean saveChallenge() {
		boolean saveOK = false;
		
		ArrayList<String> array = new ArrayList<String>();
		ChallengeMgr challenges = ChallengeMgr.getInstance();
		challenges.challengeToArray(array);

		saveFile(mChallengeFile, array);
		array.clear();

		saveOK = true;

		return saveOK;
	}

	/**
	 * Reads the summary in the same order saveRecordData writes it, taking the ten fields by
	 * position.
	 */
	public boolean loadRecordData()
	{
		boolean loadOK = false;
		
		do {
			if(mRecord1 == null || mRecord2 == null || mRecord3 == null)
			{
				break;
			}
			
			String [] array = loadFile(mRecordFile);
			if(array == null || array.length == 0)
			{
				Utility.error("load record, no data");
				break;
			}
			
			int index = 0;
			
			mRecord1.mRecordID = Common.getInt(array, index++);
			mRecord1.mRecordTime = Common.getInt(array, index++);
			mRecord1.mRecordName = array[index++];
			
			mRecord2.mRecordID = Common.getInt(array, index++);
			mRecord2.mRecordTime = Common.getInt(array, index++);
			mRecord2.mRecordName = array[index++];
			
			mRecord3.mRecordID = Common.getInt(array, index++);
			mRecord3.mRecordTime = Common.getInt(array, index++);
			mRecord3.mRecordName = array[index++];
			
			mMaxRecordCount = Common.getInt(array, index);
			
			loadOK = true;
		} while (false);

		return loadOK;
	}
	
	/**
	 * Each updateByArray returns how many entries it consumed, or a negative value on failure, and
	 * index advances by that count; for example, if player1 uses 20 entries, player2 starts
	 * reading at index 20.
	 */
	public boolean loadPlayer() {
		boolean loadOK = false;

		do {
			if (World.getWORLD().mPlayer1 == null
					|| World.getWORLD().mPlayer2 == null
					|| World.getWORLD().mPlayer3 == null) {
				Utility.error("load player, null player");
				break;
			}

			String[] array = loadFile(mPlayerFile);
			
			// Logs every loaded entry before any checks are made.
			if (array != null) {
				for (int i = 0; i < array.length; i++){
					Utility.debug("GameRecordMgr loadPlayer: array " + array[i]);
				}
			}
			
			if (array == null || array.length == 0) {
				Utility.error("load player, no data");
				break;
			}

			int index = 0;
			int sv = 0;

			do {
				if (0 > (sv = World.getWORLD().mPlayer1.updateByArray(array,
						index))) {
					Utility.error("load player1 not ok");
					break;
				}
				index += sv;

				if (0 > (sv = World.getWORLD().mPlayer2.updateByArray(array,
						index))) {
					Utility.error("load player2 not ok");
					break;
				}
				index += sv;

				if (0 > (sv = World.getWORLD().mPlayer3.updateByArray(array,
						index))) {
					Utility.error("load player3 not ok");
					break;
				}

				loadOK = true;
			} while (false);

		} while (false);

		return loadOK;
	}

	public boolean loadBag() {
		boolean loadOK = false;

		Bag b = World.getWORLD().mBag;
		if (b == null) {
			Utility.error("load player, nil player");
		} else {
			String[] array = loadFile(mBagFile);
			if (array == null || array.length == 0) {
				Utility.error("load bag, no data");
			} else {
				loadOK = World.getWORLD().mBag.updateByArray(array);
			}
		}

		return loadOK;
	}

	/**
	 * Only the completed chapter is decoded here, while experience, level and money are handed to
	 * World still encrypted.
	 */
	public boolean loadChapter() {
		boolean loadOK = false;

		do {
			String[] array = loadFile(mChapterFile);
			if (array == null || array.length == 0) {
				Utility.error("load chapter, no data");
				break;
			}

			int index = 0;

			int sv = Common.getInt(array, index++);
			ChapterMgr.getInstance().mCompletedChapter = EncryptTool
					.encryptToNormal(sv);

			sv = Common.getInt(array, index++);
			World.getWORLD().setEncryptExp(sv);

			sv = Common.getInt(array, index++);
			World.getWORLD().setEncryptLevel(sv);

			sv = Common.getInt(array, index++);
			World.getWORLD().setEncryptMoney(sv);

			loadOK = true;
		} while (false);

		return loadOK;
	}

	/**
	 * The loaded entries are copied into an ArrayList because Record.loadRecordFlag takes a list.
	 */
	public boolean loadRecordFlag() {
		boolean loadOK = false;

		Record r = getCurRecord();

		do {
			if (r == null) {
				Utility.error("load record, nil record");
				break;
			}

			String[] array = loadFile(mRecordFlagFile);
			if (array == null || array.length == 0) {
				Utility.error("load flag, no data");
				break;
			}

			ArrayList<String> list = new ArrayList<String>();

			for (int i = 0; i < array.length; ++i) {
				list.add(array[i]);
			}

			r.loadRecordFlag(list);

			list.clear();

			loadOK = true;
		} while (false);

		return loadOK;
	}

	/**
	 * A missing or empty challenge file is logged only at debug level.
	 */
	public boolean loadChallenge() {
		String[] array = loadFile(mChallengeFile);
		if (array == null || array.length == 0) {
			Utility.debug("load challenge, no data");
			return false;
		}

		ChallengeMgr challenges = ChallengeMgr.getInstance();

		return challenges.updateByArray(array);
	}

	/**
	 * Writes each entry followed by a tab, including the last, so [a, b] becomes "a\tb\t".
	 * MODE_PRIVATE replaces the existing contents. Exceptions are printed and caught, so the void
	 * return gives callers no sign of failure.
	 */
	public void saveFile(String filename, ArrayList<String> array) {
		FileOutputStream fos = null;
		try {
			fos = MainController.mActivity.openFileOutput(filename,
					Activity.MODE_PRIVATE);
			for (int i = 0; i < array.size(); i++) {
				fos.write((array.get(i) + "\t").getBytes());
			}

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} finally {
			Utility.safeCloseOS(fos);
		}
	}

	/**
	 * Returns null when the name is null or when opening or reading throws, as with a missing
	 * file.
	 */
	public String[] loadFile(String filename) {
		String[] rs = null;
		if (filename == null) {
			Utility.error("Game record load file, filename is null");
		} else {
			String[] value = null;
			FileInputStream in = null;
			ByteArrayOutputStream byteArrayOutputStream = null;
			try {
				in = MainController.mActivity.openFileInput(filename);

				// The whole file is gathered in 2048-byte chunks before it is split.
				byte[] buffer = new byte[2048];
				int len = 0;
				byteArrayOutputStream = new ByteArrayOutputStream();
				while ((len = in.read(buffer)) != -1) {
					byteArrayOutputStream.write(buffer, 0, len);
				}
				// String.split drops trailing empty strings, so the final tab written by saveFile
				// adds no extra entry.
				value = byteArrayOutputStream.toString().split("\t");
				rs = value;
			} catch (Exception e) {
				Utility.error("GameRecordMgr loadFile " + e);
			} finally {
				Utility.safeCloseOS(byteArrayOutputStream);
				Utility.safeCloseIS(in);
			}
		}

		return rs;
	}
}

/*
 * Holds one save slot's summary (id, name, accumulated play time) and its RecordFlag set, and
 * turns the flags into the ordered integer list used by the flag file and back. init must run
 * before any flag method because it creates the RecordFlag that cleanRecordFlag, recordFlagToArray
 * and loadRecordFlag use; the no-argument constructor leaves it null.
 */
package com.lantenor.Data.Record;

import com.lantenor.Utility.Common;
import com.lantenor.hero.R;

import java.util.ArrayList;

public class Record
{
	public String mRecordName = null; // The name of this record.
	public int mRecordID; // 记录号, <= 0 表示新记录
	public int mRecordTime; // 游戏时间

	public RecordFlag mRecordFlag; // 记录各个标志位

	public Record() {

	}

	public void init() {
		mRecordFlag = new RecordFlag();
		mRecordID = -1;
		mRecordName = "";
		mRecordTime = 0;

		this.cleanRecordFlag();
	}

	/**
	 * A new slot shows the localized new-record text, and any other slot shows its name and
	 * formatted play time on two lines.
	 */
	public String getRecordInfo() {
		String info;
		if (isNew()) {
			info = Common.getText(R.string.NEW_RECORD_NAME);
		} else {
			info = String.format("%s\n%s", mRecordName,
					Common.getTimeText(mRecordTime));
		}

		return info;
	}

	/**
	 * A zero or negative id marks an empty slot; init and cleanOneRecord use -1.
	 */
	public boolean isNew() {
		return this.mRecordID <= 0;
	}

	/**
	 * Appends the eighteen flags in a fixed order that loadRecordFlag reads back by position, so
	 * adding or reordering a flag means changing both methods together. A null list returns false
	 * and writes nothing.
	 */
	public boolean recordFlagToArray(ArrayList<String> array) {
		if (array == null) {
			return false;
		}

		Common.addInt(array, mRecordFlag.mHasRevive);
		Common.addInt(array, mRecordFlag.mHasGotoBag);
		Common.addInt(array, mRecordFlag.mHasAddPoint);
		Common.addInt(array, mRecordFlag.mHasTrade);
		Common.addInt(array, mRecordFlag.mHasGoToShop);
		Common.addInt(array, mRecordFlag.mHasSort);
		Common.addInt(array, mRecordFlag.mHasGem);
		Common.addInt(array, mRecordFlag.mHasBuy);
		Common.addInt(array, mRecordFlag.mHasFallBox);
		Common.addInt(array, mRecordFlag.mHasFallMoney);
		Common.addInt(array, mRecordFlag.mHasFallUesable);
		Common.addInt(array, mRecordFlag.mHasFallEquip);
		Common.addInt(array, mRecordFlag.mHasSelceted);
		Common.addInt(array, mRecordFlag.mHasOpenPandoraBox1);
		Common.addInt(array, mRecordFlag.mHasOpenPandoraBox2);
		Common.addInt(array, mRecordFlag.mHasOpenPandoraBox3);
		Common.addInt(array, mRecordFlag.mHasOpenPandoraBox4);
		Common.addInt(array, mRecordFlag.mHasShowChallengeCompletedSign);

		return true;
	}

	/**
	 * Sets every flag to 0, the state of a slot that has no progress.
	 */
	public void cleanRecordFlag() {
		mRecordFlag.mHasRevive = 0;
		mRecordFlag.mHasGotoBag = 0;
		mRecordFlag.mHasAddPoint = 0;
		mRecordFlag.mHasTrade = 0;
		mRecordFlag.mHasGoToShop = 0;
		mRecordFlag.mHasSort = 0;
		mRecordFlag.mHasGem = 0;
		mRecordFlag.mHasBuy = 0;
		mRecordFlag.mHasFallBox = 0;
		mRecordFlag.mHasFallMoney = 0;
		mRecordFlag.mHasFallUesable = 0;
		mRecordFlag.mHasFallEquip = 0;
		mRecordFlag.mHasSelceted = 0;
		mRecordFlag.mHasOpenPandoraBox1 = 0;
		mRecordFlag.mHasOpenPandoraBox2 = 0;
		mRecordFlag.mHasOpenPandoraBox3 = 0;
		mRecordFlag.mHasOpenPandoraBox4 = 0;
		mRecordFlag.mHasShowChallengeCompletedSign = 0;
	}

	/**
	 * Reads positions 0 through 17 in the order recordFlagToArray wrote them; it returns true
	 * whatever the contents.
	 */
	public boolean loadRecordFlag(ArrayList<String> array) {
		int index = 0;
		int value = 0;

		value = Common.getInt(array, index++);
		mRecordFlag.mHasRevive = value;

		value = Common.getInt(array, index++);
		mRecordFlag.mHasGotoBag = value;

		value = Common.getInt(array, index++);
		mRecordFlag.mHasAddPoint = value;

		value = Common.getInt(array, index++);
		mRecordFlag.mHasTrade = value;

		value = Common.getInt(array, index++);
		mRecordFlag.mHasGoToShop = value;

		value = Common.getInt(array, index++);
		mRecordFlag.mHasSort = value;

		value = Common.getInt(array, index++);
		mRecordFlag.mHasGem = value;

		value = Common.getInt(array, index++);
		mRecordFlag.mHasBuy = value;

		value = Common.getInt(array, index++);
		mRecordFlag.mHasFallBox = value;

		value = Common.getInt(array, index++);
		mRecordFlag.mHasFallMoney = value;

		value = Common.getInt(array, index++);
		mRecordFlag.mHasFallUesable = value;

		value = Common.getInt(array, index++);
		mRecordFlag.mHasFallEquip = value;

		value = Common.getInt(array, index++);
		mRecordFlag.mHasSelceted = value;

		value = Common.getInt(array, index++);
		mRecordFlag.mHasOpenPandoraBox1 = value;

		value = Common.getInt(array, index++);
		mRecordFlag.mHasOpenPandoraBox2 = value;

		value = Common.getInt(array, index++);
		mRecordFlag.mHasOpenPandoraBox3 = value;

		value = Common.getInt(array, index++);
		mRecordFlag.mHasOpenPandoraBox4 = value;
		
		value = Common.getInt(array, index++);
		mRecordFlag.mHasShowChallengeCompletedSign = value;

		return true;
	}
}

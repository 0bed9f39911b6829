/*
 * Keeps boss-only attack data on top of Model. This data is a two-slot history of recent attack
 * IDs and, for each attack, its min and max power as strings read from monster data. A subclass
 * picks an attack, records it with addToQueue and can ask checkRepeat whether the history holds
 * the same attack twice. getValueMonster then reads the power of the current attack (mCurAttID,
 * counted from 1) from the lists, falling back to the model's own min and max. init must run
 * before the lists or the queue are used.
 */
package com.lantenor.Data.GameObj.Model;

import com.lantenor.Data.GameObj.ModelDataMgr;
import com.lantenor.Data.GameObj.MonsterData;
import com.lantenor.Data.World;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class Boss extends Model {

	public static final int MAX_ATTACK_QUEUE_COUNT = 2;
	public int mCurAttID;
	/**
	 * Newest attack ID at index 0, older ones at higher indices; 0 marks a slot that has not been
	 * filled yet.
	 */
	int[] mAttPropQueue;
	/**
	 * Entries come in the order setAttackPower found the monsters, so attack ID n reads index n -
	 * 1.
	 */
	ArrayList<String> mAttMinArray;
	ArrayList<String> mAttMaxArray;

	public void init() {
		super.init();

		// attack queue
		mAttPropQueue = new int[MAX_ATTACK_QUEUE_COUNT];

		// clear the queue
		for (int i = 0; i < MAX_ATTACK_QUEUE_COUNT; i++) {
			mAttPropQueue[i] = 0;
		}

		mAttMinArray = new ArrayList<String>();
		mAttMaxArray = new ArrayList<String>();
	}

	/**
	 * After this the queue is null, so checkRepeat returns 0 and addToQueue does nothing; the
	 * lists stay allocated but empty.
	 */
	public void dealloc() {
		mAttPropQueue = null;
		mAttMinArray.clear();
		mAttMaxArray.clear();
	}

	public void updateAttProp() {

	}

	public void nextAttProp() {

	}

	public Model findNearEnemy() {
		Model player = World.getWORLD().onlyAlivePlayer();
		if (player != null) {
			return player;
		}

		// find the nearest enemy
		HashMap<Integer, Model> hash = World.getWORLD().getAllModel();
		Iterator<Map.Entry<Integer, Model>> i = hash.entrySet().iterator();

		// Starting bound: an enemy 99999 or more units away is never picked. Distances are
		// truncated to int and compared with <=, so on a tie the enemy met later in the map's
		// iteration wins.
		int distance = 99999;
		Model pl = null;

		while (i.hasNext()) {
			Map.Entry<Integer, Model> e = i.next();

			Model model = e.getValue();
			if (model == null || model.isDie()) {
				continue;
			}

			if (this.isEnemy(model)) {
				// Enemies in state 4 are skipped.
				if (model.mState != 4) {
					float x = model.mPosition.x - mPosition.x;
					float y = model.mPosition.y - mPosition.y;

					int tmp = (int) Math.sqrt(x * x + y * y);

					if (tmp <= distance) {
						distance = tmp;
						pl = model;
					}
				}
			}
		}

		return pl;
	}

	/**
	 * Returns the ID only when every slot holds the same non-zero ID: {3,3} gives 3, {3,2} gives
	 * 0, and {0,0} gives 0.
	 */
	public int checkRepeat() {
		int id = 0;
		if (mAttPropQueue == null) {
			return id;
		}

		id = mAttPropQueue[0];
		if (id != 0) {
			for (int i = 1; i < MAX_ATTACK_QUEUE_COUNT; i++) {
				if (id != mAttPropQueue[i]) {
					return 0;
				}
			}
		}

		return id;
	}

	/**
	 * Shifts the history one slot and drops the oldest entry: {2,1} plus 4 becomes {4,2}.
	 */
	public void addToQueue(final int newid) {
		if (mAttPropQueue != null) {
			for (int i = MAX_ATTACK_QUEUE_COUNT - 1; i > 0; i--) {
				mAttPropQueue[i] = mAttPropQueue[i - 1];
			}

			mAttPropQueue[0] = newid;
		}
	}

	public void setAttackPower(int attCount, int startID) {
		// the ID only advances after a monster was found
		int ID = startID;
		// Each monster found adds one entry to both lists. If a lookup fails, the lists end up
		// shorter than attCount, and the getters fall back for the missing indices.
		for (int i = 0; i < attCount; i++) {
			MonsterData mData = ModelDataMgr.getInstance().getMonster(ID);
			if (mData == null) {
				Utility.error(String.format(
						"Set boss monster attack, nil monsterData, monsterID=%d", ID));
				continue;
			}

			String minStr = String.format("%d", mData.mAttMin);
			String maxStr = String.format("%d", mData.mAttMax);

			mAttMinArray.add(minStr);
			mAttMaxArray.add(maxStr);

			ID++;
		}
	}

	public int getAttackPowerMin(int index) {
		int count = mAttMinArray.size();
		// An index outside the list, including -1 when mCurAttID is 0, returns the model's base
		// mMinAttPower.
		if (index >= 0 && index < count) {
			String minStr = mAttMinArray.get(index);
			return Utility.parseInt(minStr);
		}

		return this.mMinAttPower;
	}

	public int getAttackPowerMax(int index) {
		int count = mAttMaxArray.size();
		if (index >= 0 && index < count) {
			String maxStr = mAttMaxArray.get(index);
			return Utility.parseInt(maxStr);
		}

		return this.mMaxAttPower;
	}

	@Override
	public int getValueMonster(int index) {
		// Only values 3 and 4 are replaced. mCurAttID counts from 1, so attack 1 reads list entry
		// 0.
		if (index == 3) {
			return getAttackPowerMin(mCurAttID - 1);
		} else if (index == 4) {
			return getAttackPowerMax(mCurAttID - 1);
		} else {
			return super.getValueMonster(index);
		}
	}

	public void drawHPBar(GL10 gl) {
		// A boss shows its HP bar only in challenge mode.
		if (World.getWORLD().mIsChallengeMode) {
			super.drawHPBar(gl);
		}
	}
}

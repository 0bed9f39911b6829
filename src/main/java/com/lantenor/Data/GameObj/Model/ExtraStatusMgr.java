/*
 * Keeps the timed status effects attached to one Model, at most one entry per type. Adding a type
 * replaces its old entry; update ticks each entry, drops the inactive ones, then asks the owner to
 * check for death. initWithModel must run first, because it creates the list that every other
 * method uses.
 */
package com.lantenor.Data.GameObj.Model;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class ExtraStatusMgr {
	Model mOwner;
	ArrayList<ExtraStatus> mStatusList;
	ArrayList<ExtraStatus> removeArray = null;


	// Init & Release
	public void initWithModel(Model model) {
		if (model != null) {
			mStatusList = new ArrayList<ExtraStatus>();
			mOwner = model;
		}
	}

	/**
	 * Empties the list without calling setModelStatus(false) on the entries, unlike
	 * clearAllStatus.
	 */
	public void release() {
		mStatusList.clear();
	}

	// operate
	public void addStatus(int type, int value, float duration) {

		ExtraStatus status;
		boolean isExist = false;
		status = null;

		for (int i=0; i<mStatusList.size();i++) {
			status = mStatusList.get(i);
			if (status.mType == type) {
				isExist = true;
				break;
			}
		}

		// Replacing keeps one entry per type, and the new entry goes to the end, so getLastStatus
		// returns the status added most recently.
		if (isExist) mStatusList.remove(status);

		status = new ExtraStatus();
		status.initWithType(type, value, duration, mOwner);

		mStatusList.add(status);
	}

	public void clearAllStatus() {
		for (ExtraStatus status : mStatusList) {
			status.setModelStatus(false);
		}
		mStatusList.clear();
	}

	// update
	public void draw(GL10 gl) {
		for (ExtraStatus status : mStatusList) {
			status.draw(gl);
		}
	}

	public void update(float timeDelta) {
		if (mOwner.isDie() ) return;

		ExtraStatus status = null;

		// Inactive entries are collected first and removed after the loop, so indices don't shift
		// while iterating; the same list is reused on every call.
		if (removeArray == null) removeArray = new ArrayList<ExtraStatus>();
		removeArray.clear();

		for (int i = 0; i < mStatusList.size(); i++) {
			status = mStatusList.get(i);
			status.update(timeDelta);
			if (!status.mActive)
				removeArray.add(status);
		}

		for (int i = 0; i < removeArray.size();i++) {
			mStatusList.remove(removeArray.get(i));
		}

		removeArray.clear();

		mOwner.checkDie();
	}

	public ExtraStatus getLastStatus() {
		return (mStatusList.size() == 0) ? null : mStatusList.get(mStatusList.size() - 1);
	}
}

/*
 * A timed status effect on one owner model: root, slow, poison or fire. initWithType sets the
 * owner's flag and loads the sprite for the type. After that, update counts the duration down each
 * frame. For poison and fire, it also deals mValue damage on each tick and shows the number. When
 * the time runs out, update clears the owner's flag and marks the status inactive, and the sprite
 * is moved onto the owner's position each frame.
 */
package com.lantenor.Data.GameObj.Model;

import com.lantenor.Data.NumObj.NumObj;
import com.lantenor.Data.NumObj.NumObjMgr;
import com.lantenor.Graphics.sprite.Sprite;
import com.lantenor.Utility.Utility;

import javax.microedition.khronos.opengles.GL10;

public class ExtraStatus {
	public static final int E_ES_ROOT = 1;
	public static final int E_ES_SLOW = 2;
	public static final int E_ES_POISON = 3;
	public static final int E_ES_FIRE = 4;

	public static final String SPPITE_ID_ES_ROOT = "spr/eff_20011.spr";
	public static final String SPPITE_ID_ES_SLOW = "spr/eff_20012.spr";
	public static final String SPPITE_ID_ES_POISON = "spr/eff_20013.spr";
	public static final String SPPITE_ID_ES_FIRE = "spr/eff_20010.spr";

	/**
	 * Minimum seconds between damage ticks for poison and fire.
	 */
	public static final float STATUS_FREQUENCY = 0.5f;

	int mType;
	int mValue;
	float mDuration;
	float mAffectReadyTime;
	boolean mActive;
	Sprite mSprite;
	Model mOwner;

	public ExtraStatus() {

	}

	public void initWithType(int type, int value, float duration, Model owner) {
		// With a null owner nothing is set, so the status stays inactive and has no sprite.
		if (owner == null) {
			return;
		}

		mType = type;
		mValue = value;
		mDuration = duration;
		mActive = true;

		mOwner = owner;

		// set status
		setModelStatus(true);

		String id = getSpriteID(mType);
		if (id != null) {
			// init sprite
			Sprite spr = new Sprite();
			spr.initWithSprFile(id);

			mSprite = spr;

			Utility.debug("ExtraStatus init: init sprite");
		}
	}

	public void update(float dt) {
		mDuration -= dt;

		if (mType == E_ES_POISON || mType == E_ES_FIRE) {
			mAffectReadyTime += dt;
			// The check is strict and the reset discards any overshoot, so ticks come slightly
			// more than 0.5 s apart. Example: with dt 0.2, damage lands at 0.6 s and 1.2 s.
			if (mAffectReadyTime > STATUS_FREQUENCY) {
				mAffectReadyTime = 0;

				// affect
				mOwner.changeHP(-mValue);

				// add to number object
				NumObjMgr.getInstance().addObj(mValue, mOwner,
						NumObj.NUM_DIR.NUM_RANDOM);
			}
		}

		// The damage tick runs before this expiry check, so the final update can still deal
		// damage.
		if (mDuration <= 0) {
			setModelStatus(false);
			mActive = false;
		}

		if (mSprite != null) {
			// The sprite shares the owner's position object instead of copying it.
			mSprite.mPosition = mOwner.mPosition;
			mSprite.update(dt);
		}
	}

	public void draw(GL10 gl) {
		if (mSprite != null) {
			mSprite.draw(gl);
		}
	}

	public void setModelStatus(boolean status) {
		// Only root and slow set a flag on the owner; poison and fire work only through update.
		if (mType == E_ES_ROOT) {
			mOwner.mRoot = status;
		} else if (mType == E_ES_SLOW) {
			mOwner.mSlow = status;

			if (status) {
				// mValue is a percent: 30 gives a speed factor of 0.7, 100 gives 0, and anything
				// above 100 goes negative and is clamped to 0.01.
				float slow = mValue / 100.0f;
				mOwner.mSlowPercent = 1 - slow;

				if (mOwner.mSlowPercent < 0) {
					mOwner.mSlowPercent = 0.01f;
				}
			} else {
				// Ending the slow restores the full speed factor of 1.
				mOwner.mSlowPercent = 1;
			}
		}
	}

	public static String getSpriteID(int type) {
		if (type == E_ES_ROOT) {
			return SPPITE_ID_ES_ROOT;
		} else if (type == E_ES_SLOW) {
			return SPPITE_ID_ES_SLOW;
		} else if (type == E_ES_POISON) {
			return SPPITE_ID_ES_POISON;
		} else if (type == E_ES_FIRE) {
			return SPPITE_ID_ES_FIRE;
		}

		return null;
	}
}

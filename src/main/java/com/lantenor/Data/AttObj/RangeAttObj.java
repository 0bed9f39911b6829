/*
 * Repeated strike scattered around mRangeCenterPoint. Each doInitAttack places the sprite at a
 * random x within 350 of the centre, plays it once with its sound and uses up one strike. doEnd
 * deactivates the object and returns 3 when no strikes remain, and returns 0 otherwise.
 */
package com.lantenor.Data.AttObj;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Graphics.Helper;
import com.lantenor.Utility.SoundMgr;

public class RangeAttObj extends AttObj {
	
	public CGPoint		mRangeCenterPoint;
	public int	        mRemainCount;
	public int        	mSoundID;
	
	@Override
	public int doInitAttack() {
		
		// update position
		float randomWidth = Helper.randomFloat(-350, 350);
		mSprite.mPosition.CGPointMake(mRangeCenterPoint.x + randomWidth, mRangeCenterPoint.y);
		
		mSprite.mLoop = false;
		mSprite.play();
		
		// INIT_ATTACK and BEGIN_ATTACK sound
		if (mSoundID >= 0) {
			SoundMgr.getInstance().playSoundWith(mSoundID);
		}
		
		mRemainCount --;
		
		return 1;
	}
	
	@Override
	public int doEnd() {
		
		if (mRemainCount <= 0) {
			mActive = false;
			return 3;
		}
		
		return 0;
	}
	
	/**
	 * Stays active while strikes remain, and after the last one until the sprite is missing or
	 * reaches status 4.
	 */
	@Override
	public boolean checkActive() {
		
		if (mRemainCount <= 0) {
			if (mSprite == null) {
				return false;
			}
			else if (mSprite.mStatus == 4) {
				return false;
			}
		}
		
		return true;
	}
	
}

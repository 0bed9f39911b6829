/*
 * Boss whose AI picks one of three attacks, each tied to its own AttProp and attack animation.
 * nextAttProp chooses the attack id from a repeat check and from the players' states and spacing.
 * updateAttProp swaps in the matching AttProp, and initAttack starts its animation. The attack
 * countdown runs faster as HP drops.
 */
package com.lantenor.Data.GameObj.Model;

import com.lantenor.Data.AttData.AttDataMgr;
import com.lantenor.Data.AttData.AttProp;
import com.lantenor.Data.World;
import com.lantenor.Graphics.Helper;
import com.lantenor.Utility.SoundMgr;

public class Mummy extends Boss {

	public final static int MUMMY_ANI_STAND = 0;
	public final static int MUMMY_ANI_MOVE = 1;
	public final static int MUMMY_ANI_DIE = 3;

	public final static int MUMMY_ANI_ATTACK1 = 2;
	public final static int MUMMY_ANI_ATTACK2 = 4;
	public final static int MUMMY_ANI_ATTACK3 = 5;

	// AI
	AttProp mAttProp1;
	AttProp mAttProp2;
	AttProp mAttProp3;
	
	/**
	 * The second and third attacks use the AttProp ids right after the first, so the data must
	 * hold three consecutive entries; attack 1 is the starting one.
	 */
	public void setAttackProp(AttProp attProp) {
		int attID;
		mAttProp1 = attProp;
		
		attID = attProp.mID;
		attID++;
		mAttProp2 = AttDataMgr.getInstance().getAttProp(attID);
		
		attID++;
		mAttProp3 = AttDataMgr.getInstance().getAttProp(attID);
		
		mAttProp = mAttProp1;
		mCurAttID = 1;
	}
	
	/**
	 * Attack animation ids are 2, 4 and 5, with the death animation 3 in between, so they are
	 * matched one by one rather than as a range.
	 */
	public boolean isAttacking() {
		return (mCurAni == MUMMY_ANI_ATTACK1
				|| mCurAni == MUMMY_ANI_ATTACK2
				|| mCurAni == MUMMY_ANI_ATTACK3
				);
	}
	
	public void initAttack() {
		updateAttProp();
		
		if (mCurAttID == 1) {
			mCurAni = MUMMY_ANI_ATTACK1;	
		}
		else if (mCurAttID == 2) {
			mCurAni = MUMMY_ANI_ATTACK2;
		}
		else {
			mCurAni = MUMMY_ANI_ATTACK3;
		}
		
		mSprite.setCurrentAnimation(mCurAni, false, 0);
	}
	
	public void updateAttReadyTime(float updateDelta) {
		// Countdown speed by HP fraction: four times below 10%, twice below 50%, normal otherwise;
		// e.g. HP 40 of 100 with delta 0.5 subtracts 1.0.
		if (mHP < (mHPMax * 0.1f)) {
			mAttReadyTime -= updateDelta * 4;
		}
		else if (mHP < (mHPMax * 0.5f)) {
			mAttReadyTime -= updateDelta * 2;
		}
		else {
			mAttReadyTime -= updateDelta;
		}
	}
	
	public void updateAttProp() {
		nextAttProp();
		if (mCurAttID == 1) {
			mAttProp = mAttProp1;
		}
		else if (mCurAttID == 2) {
			mAttProp = mAttProp2;
		}
		else {
			mAttProp = mAttProp3;
		}		
	}
	
	public void nextAttProp() {
		int skipID = checkRepeat();
		int ran;

		int MonsterDistance = 300;

		// When checkRepeat reports an id to skip, a roll equal to it moves to the next id,
		// wrapping 4 and above to 1; e.g. skipID 3 and roll 3 give 1. Only this path records the
		// choice with addToQueue.
		if (skipID > 0) {
			ran = Helper.randomInt(1, 4);
			if (ran == skipID) {
				ran = skipID + 1;
				if (ran >= 4) ran = 1;
			}
			mCurAttID = ran;
			
			addToQueue(mCurAttID);
		}
		else {
			if (isAnyPlayerDraging()) {
				// 拖
				ran = Helper.randomInt(1, 6);
				// Every roll above 3 maps to attack 2, so attack 2 is favoured while any player is
				// in state 4; a bunched group favours attack 1 the same way below.
				if (ran > 3) {
					mCurAttID = 2;
				}								
				else  {
					mCurAttID = ran;
				}
			}			
			else if (isAllPlayerTogether()) {
				ran = Helper.randomInt(1, 6);
				if (ran > 3) {
					mCurAttID = 1;
				}
				else {
					mCurAttID = ran;
				}
			}		
			else {
				// 随机
				if (Math.abs(mNearEnemy.mPosition.x - mPosition.x)  < MonsterDistance){
					// A nearest enemy within 300 on x favours attack 3; a farther one gets an
					// unweighted roll.
					ran = Helper.randomInt(1, 6);
					if (ran > 3) {
						mCurAttID = 3;
					}								
					else  {
						mCurAttID = ran;
					}
				}
				else {
					mCurAttID = Helper.randomInt(1, 4);
				}
				
			}
		}		
	}
	
	public final static float TOGETHER_DISTANCE = 200.f;	
	public boolean isAnyPlayerDraging() {
		return ((World.getWORLD().mPlayer1.mState == 4) 
			|| (World.getWORLD().mPlayer2.mState == 4)
			|| (World.getWORLD().mPlayer3.mState == 4)
				);
	}
	
	public boolean isAllPlayerTogether() {
		int playerDieCount = 0;
		boolean togetherFlag = false;

		
		if (World.getWORLD().mPlayer1.isDie()) playerDieCount++;
		if (World.getWORLD().mPlayer2.isDie()) playerDieCount++;
		if (World.getWORLD().mPlayer3.isDie()) playerDieCount++;
		
		// With two or more players dead, the check returns false at once.
		if (playerDieCount >= 2) return false;
		
		float x1, x2, x3;
		x1 = World.getWORLD().mPlayer1.mPosition.x;
		x2 = World.getWORLD().mPlayer2.mPosition.x;
		x3 = World.getWORLD().mPlayer3.mPosition.x;
		
		// A dead player's x is replaced by a living player's x, so it adds no spread. E.g. x =
		// 100, 250, 150 gives spreads 150, 50 and 100; the largest, 150, is under 200, so the
		// players count as together.
		if (World.getWORLD().mPlayer1.isDie()) x1 = x2;
		if (World.getWORLD().mPlayer2.isDie()) x2 = x1;
		if (World.getWORLD().mPlayer3.isDie()) x3 = x2;
		
		float t12, t13, t23;
		t12 = Math.abs(x2-x1);
		t13 = Math.abs(x3-x1);
		t23 = Math.abs(x3-x2);
		
		float max = t12 > t13 ? t12 : t13;
		max = max > t23 ? max : t23;
		
		if (max < TOGETHER_DISTANCE) togetherFlag = true;
		
		return togetherFlag;
	}
	
	@Override
	public void playDieSound()
	{
		SoundMgr.getInstance().playSoundWith(23);
	}

}

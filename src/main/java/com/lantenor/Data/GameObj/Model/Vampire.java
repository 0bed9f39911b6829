/*
 * Runs the Vampire boss: each time its attack cooldown runs out it picks one of five attacks, and
 * it plays each attack as a chain of animation phases. nextAttProp chooses mCurAttID from health,
 * the nearest enemy and checkRepeat. updateAttProp maps that ID to mAttProp, and initAttack starts
 * the first phase. doAttack moves phases forward when the sprite's frame index wraps, and hands
 * the dash attacks to doAttack2 and doAttack4. update summons extra monsters at three health
 * thresholds before calling Boss.update. setAttackProp must run before any attack so the five
 * AttProp fields are filled.
 */
package com.lantenor.Data.GameObj.Model;

import com.lantenor.Data.AttData.AttDataMgr;
import com.lantenor.Data.AttData.AttProp;
import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.ModelDataMgr;
import com.lantenor.Data.GameObj.MonsterData;
import com.lantenor.Data.World;
import com.lantenor.Graphics.Helper;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.Utility;

public class Vampire extends Boss {
	public static final int VAMPIRE_ANI_STAND    = 0;
	public static final int VAMPIRE_ANI_MOVE     = 1;
	public static final int VAMPIRE_ANI_ATTACK1  = 2;
	public static final int VAMPIRE_ANI_DIE      = 3;
	public static final int VAMPIRE_ANI_ATTACK2_1= 4;
	public static final int VAMPIRE_ANI_ATTACK2_2= 5;
	public static final int VAMPIRE_ANI_ATTACK2_3= 6;
	public static final int VAMPIRE_ANI_ATTACK3  = 7;
	public static final int VAMPIRE_ANI_BAT_1    = 8;
	public static final int VAMPIRE_ANI_BAT_2    = 9;
	public static final int VAMPIRE_ANI_BAT_3    = 10;
	public static final int VAMPIRE_ANI_ATTACK4_1= 11;
	public static final int VAMPIRE_ANI_ATTACK4_2= 12;
	public static final int VAMPIRE_ANI_ATTACK4_3= 13;
	public static final int VAMPIRE_ANI_ATTACK5  = 14;
	
	/**
	 * Properties for attack IDs 1 to 5: IDs 1 to 3 come from consecutive AttProp IDs starting at
	 * the one passed to setAttackProp, and IDs 4 and 5 come from the fixed IDs 10002 and 10003.
	 */
	AttProp     mAttProp1;
	AttProp     mAttProp2;
	AttProp     mAttProp3;
	AttProp     mAttProp4;
	/**
	 * Dash rounds left in attack 4; updateAttProp rerolls it each time attack 4 is chosen, and
	 * doAttack4 counts it down.
	 */
	int         mAttProp4Count;
	AttProp     mAttProp5;
	/**
	 * Each flag makes its summon wave in update fire once; init clears them.
	 */
	boolean     mDropMonsterPart1;
	boolean     mDropMonsterPart2;
	boolean     mDropMonsterPart3;
	
	@Override
	public void init() {
		super.init();
		mDropMonsterPart1 = false;
		mDropMonsterPart2 = false;
		mDropMonsterPart3 = false;
		mAttProp4Count = 1;
	}
	
	@Override
	public void setAttackProp(AttProp attProp) {
		int index;
		
		mAttProp1 = attProp;
		index = attProp.mID + 1;
		mAttProp2 = AttDataMgr.getInstance().getAttProp(index);
		index++;
		mAttProp3 = AttDataMgr.getInstance().getAttProp(index);
		index = 10002;
		mAttProp4 = AttDataMgr.getInstance().getAttProp(index);
		index = 10003;
		mAttProp5 = AttDataMgr.getInstance().getAttProp(index);
		// Starting on attack 2 makes updateAttProp give mAttProp a value before the first
		// nextAttProp call.
		mCurAttID = 2;
		updateAttProp();
	}
	
	@Override
	public void setAttackPower(int count, int modelID) {
		int       index;
		int       monsterID;
		MonsterData monsterData;
		String    attMin;
		String    attMax;
		
		monsterID = modelID;
		// Reads consecutive monster IDs from modelID; when the data is missing it logs and appends
		// nothing, so the lists can end up shorter than count.
		for (index = 0; index < count; ++index) {
			monsterData = ModelDataMgr.getInstance().getMonster(monsterID);
			if (monsterData == null) {
				Utility.error( "Set boss monster attack, nil monsterData, monsterID=" + monsterID );
				continue;
			}
			
			attMin = String.format("%d", monsterData.mAttMin);
			attMax = String.format("%d", monsterData.mAttMax);
			mAttMinArray.add(attMin);
			mAttMaxArray.add(attMax);
			++monsterID;
		}
		
		// Entries for 10002 and 10003 are appended after the loop, in the same order as attacks 4
		// and 5; 10003 is only looked up when 10002 was found.
		monsterID = 10002;
		monsterData = ModelDataMgr.getInstance().getMonster(monsterID);
		if (monsterData == null) {
			Utility.error( "Set boss monster attack, nil monsterData, monsterID=" + monsterID);
		} else {
			attMin = String.format("%d", monsterData.mAttMin);
			attMax = String.format("%d", monsterData.mAttMax);
			mAttMinArray.add(attMin);
			mAttMaxArray.add(attMax);
			
			monsterID = 10003;
			monsterData = ModelDataMgr.getInstance().getMonster(monsterID);
			if (monsterData == null) {
				Utility.error( "Set boss monster attack, nil monsterData, monsterID=" + monsterID);
			} else {
				attMin = String.format("%d", monsterData.mAttMin);
				attMax = String.format("%d", monsterData.mAttMax);
				mAttMinArray.add(attMin);
				mAttMaxArray.add(attMax);
			}
		}
	}
	
	@Override
	public boolean isAttacking() {
		// The range from BAT_1 to ATTACK4_3 covers animations 8 to 13, so every animation except
		// stand, move and die counts as attacking.
		return ( mCurAni == VAMPIRE_ANI_ATTACK1   ||
				 mCurAni== VAMPIRE_ANI_ATTACK2_1 ||
				 mCurAni == VAMPIRE_ANI_ATTACK2_2 ||
				 mCurAni == VAMPIRE_ANI_ATTACK2_3 ||
				 mCurAni == VAMPIRE_ANI_ATTACK3 ||
				 (mCurAni >= VAMPIRE_ANI_BAT_1 && mCurAni <= VAMPIRE_ANI_ATTACK4_3) ||
				 mCurAni == VAMPIRE_ANI_ATTACK5);
	}
	
	@Override
	public void initAttack() {
		nextAttProp();
		updateAttProp();
		// Attack IDs 1, 3 and anything other than 1 to 4 start a single-phase animation at the
		// shared call below; IDs 2 and 4 return early with their own third argument, 5 and 11.
		if (mCurAttID == 1) {
			mCurAni = VAMPIRE_ANI_ATTACK1;
		} else if (mCurAttID == 2) {
			mCurAni = VAMPIRE_ANI_ATTACK2_1;
			mSprite.setCurrentAnimation(mCurAni, false, 5);
			return;
		} else if (mCurAttID == 3) {
			mCurAni = VAMPIRE_ANI_ATTACK3;
		} else if (mCurAttID == 4) {
			mCurAni = VAMPIRE_ANI_BAT_1;
			mSprite.setCurrentAnimation(mCurAni, false, 11);
			return;
		} else {
			mCurAni = VAMPIRE_ANI_ATTACK5;
		}
		mSprite.setCurrentAnimation(mCurAni, false, 0);
	}

	@Override
	public boolean canAttack() {
		float range;
		float xDiff;
		float yDiff;
		float distSqrd;
		boolean canAtk;
		
		range = getAtkRange();
		xDiff = mNearEnemy.mPosition.x - mPosition.x;
		yDiff = mNearEnemy.mPosition.y - mPosition.y;
		// Comparing squared distances avoids a square root: with range 100, dx 60 and dy 80 the
		// result is 10000 <= 10000, so the attack is allowed. mNearEnemy must be set before this
		// is called.
		distSqrd = xDiff * xDiff + yDiff * yDiff;
		canAtk = distSqrd <= range * range ? true : false;
		
		return (canAtk);
	}

	@Override
	public void updateAttReadyTime(float dt) {
		// Below 10% HP the cooldown drains four times as fast, and below 50% twice as fast; at dt
		// 0.016 and 40% HP it falls by 0.032 per call.
		if (mHP < mHPMax * 0.1f) {
			mAttReadyTime -= 4 * dt;
		}
		else if (mHP < mHPMax * 0.5f) {
			mAttReadyTime -= 2 * dt;
		}
		else {
			mAttReadyTime -= dt;
		}
	}
	
	@Override
	public void doAttack(float dt) {
    	int            ani;
    	
    	// The cooldown drains even while an attack plays, so each attack's end must reset it to
    	// getAtkFreq.
    	updateAttReadyTime(dt);
    	
    	ani = mCurAni;
    	if (isAttacking()) {
    		if (ani == VAMPIRE_ANI_ATTACK1 ||
    			ani == VAMPIRE_ANI_ATTACK3 ||
					ani == VAMPIRE_ANI_ATTACK5) {
				// A looping animation has finished one pass when the current frame drops below the
				// last frame handled; with last 7 and now 0, the attack is done.
				int mCurFrameIndex = mSprite.getCurrentFrame();
				boolean isAttackDone = mCurFrameIndex < mCheckedFrameIndex;
				if (isAttackDone) {
					mCurAni = VAMPIRE_ANI_STAND;
					mSprite.setCurrentAnimation(mCurAni);
					// Resetting to -1 lets frame 0 of the next animation count as a new frame.
					mCheckedFrameIndex = -1;
					mAttReadyTime = getAtkFreq();
				}
				else if (mCheckedFrameIndex != mCurFrameIndex) {
					handleAttackMountPoint();
					mCheckedFrameIndex = mCurFrameIndex;
				}
			}
			else if (ani >= VAMPIRE_ANI_ATTACK2_1 && ani <= VAMPIRE_ANI_ATTACK2_3) {
				doAttack2(dt);
			}
			else if (ani >= VAMPIRE_ANI_BAT_1 && ani <= VAMPIRE_ANI_ATTACK4_3) {
				doAttack4(dt);
			}
		}
		else {
			boolean canAttack = (mAttReadyTime <= 0.0f);
			if (canAttack) {
				initAttack();
			}
		}
	}
	
	public void doAttack2(float dt) {
		int    ani;
		boolean isAniDone;
		int       mCurFrameIndex;

		ani = mCurAni;
		// The do-while(false) only forms a block; every path leaves through a return.
		do {
			// Only the middle phase moves: the vampire dashes by velX*dt, toward +x when mDir is 0
			// and toward -x otherwise.
			if (ani == VAMPIRE_ANI_ATTACK2_2) {
				float px = mPosition.x;
				float py = mPosition.y;
				float velX = mAttProp.mVelocityX;
				
				if (mDir == 0) {
					px = px + velX * dt;
				}
				else {
					px = px - velX * dt;
				}
				
				World world = World.getWORLD();
				// The dash is kept 50 units inside each map edge; for example, at px 60 moving
				// left with velX 300 and dt 0.02, px goes to 54, then to 48, which is clamped to
				// 50 and ends the dash.
				float minX = 50;
				float maxX = world.mMap.mSize.width - minX;
				if (px <= minX) {
					px = minX;
				}
				else if (px >= maxX) {
					px = maxX;
				}
				setPosition(px, py);
				// Exact float equality works here because the clamp assigns minX or maxX directly.
				if (px == minX || px == maxX) {
					mCurAni = VAMPIRE_ANI_ATTACK2_3;
					mSprite.setCurrentAnimation(mCurAni, false, 0);
					mCheckedFrameIndex = -1;
					return;
				}
			}
			
			mCurFrameIndex = mSprite.getCurrentFrame();
			isAniDone = mCurFrameIndex < mCheckedFrameIndex;
			if (isAniDone) {
				// ATTACK2_1 leads to the dash, and ATTACK2_3 leads back to stand with the cooldown
				// reset; a wrap of the dash animation itself changes nothing, since only reaching
				// an edge ends it.
				if (ani == VAMPIRE_ANI_ATTACK2_1) {
					mCurAni = VAMPIRE_ANI_ATTACK2_2;
					mSprite.setCurrentAnimation(mCurAni);
					mCheckedFrameIndex = -1;
					// setModelDir turns the vampire away from a nearby wall before it dashes.
					setModelDir();
					return;
				}
				else if (ani == VAMPIRE_ANI_ATTACK2_3) {
					mCurAni = VAMPIRE_ANI_STAND;
					mSprite.setCurrentAnimation(mCurAni);
					mCheckedFrameIndex = -1;
					mAttReadyTime = getAtkFreq();
					return;
				}
			}
			
			if (mCheckedFrameIndex != mCurFrameIndex) {
				handleAttackMountPoint();
				mCheckedFrameIndex = mCurFrameIndex;
			}
			
			return;
		} while(false);
	}
	
	public void doAttack4(float dt) {
		int    ani;
		boolean isAniDone;
		int       mCurFrameIndex;
		
		ani = mCurAni;
		do {
			// This dash behaves the same as in doAttack2 but ends in ATTACK4_3.
			if (ani == VAMPIRE_ANI_ATTACK4_2) {
				float px = mPosition.x;
				float py = mPosition.y;
				float velX = mAttProp.mVelocityX;
				
				if (mDir == 0) {
					px = px + velX * dt;
				}
				else {
					px = px - velX * dt;
				}
				
				World world = World.getWORLD();
				float minX = 50;
				float maxX = world.mMap.mSize.width - minX;
				if (px <= minX) {
					px = minX;
				}
				else if (px >= maxX) {
					px = maxX;
				}
				setPosition(px, py);
				if (px == minX || px == maxX) {
					mCurAni = VAMPIRE_ANI_ATTACK4_3;
					mSprite.setCurrentAnimation(mCurAni);
					mCheckedFrameIndex = -1;
					return;
				}
			}
			
			mCurFrameIndex = mSprite.getCurrentFrame();
			isAniDone = mCurFrameIndex < mCheckedFrameIndex;
			// Chain: BAT_1 to ATTACK4_1 to ATTACK4_2 (dash) to ATTACK4_3, which goes back to
			// ATTACK4_1 while rounds remain, then to BAT_3 and finally to stand.
			if (isAniDone) {
				if (ani == VAMPIRE_ANI_BAT_1) {
					mCurAni = VAMPIRE_ANI_ATTACK4_1;
				}
				else if (ani == VAMPIRE_ANI_ATTACK4_1) {
					mCurAni = VAMPIRE_ANI_ATTACK4_2;
					setModelDir();
				}
				else if (ani == VAMPIRE_ANI_ATTACK4_3) {
					// With mAttProp4Count 2, the vampire dashes twice before BAT_3.
					mAttProp4Count--;
					if (mAttProp4Count > 0) {
						mCurAni = VAMPIRE_ANI_ATTACK4_1;
					}
					else {
						mCurAni = VAMPIRE_ANI_BAT_3;
					}
					setModelDir();
				}
				else if (ani == VAMPIRE_ANI_BAT_3) {
					mCurAni = VAMPIRE_ANI_STAND;
					mAttReadyTime = getAtkFreq();
				}
				// Phases with no branch above, such as ATTACK4_2, restart their own animation
				// here.
				mSprite.setCurrentAnimation(mCurAni);
				mCheckedFrameIndex = -1;
				return;
			}
			
			if (mCheckedFrameIndex != mCurFrameIndex) {
				handleAttackMountPoint();
				mCheckedFrameIndex = mCurFrameIndex;
			}
			
			return;
		} while(false);
	}
	
	@Override
	public void update(float dt) {
		// Summon extra monsters once each time HP drops below a threshold
		if (mHP < mHPMax * 0.7f && !mDropMonsterPart1) {
			// The first wave spawns at the vampire's x with y 0. mMaxMonsterID holds the next free
			// ID and goes up after each addMonster call.
			CGPoint position = new CGPoint(mPosition.x, 0.0f);
			int modelID = World.getWORLD().mMaxMonsterID;
			World.getWORLD().addMonster(modelID, 71, position);
			World.getWORLD().mMaxMonsterID++;
			modelID = World.getWORLD().mMaxMonsterID;
			World.getWORLD().addMonster(modelID, 71, position);
			World.getWORLD().mMaxMonsterID++;
			modelID = World.getWORLD().mMaxMonsterID;
			World.getWORLD().addMonster(modelID, 65, position);
			World.getWORLD().mMaxMonsterID++;
			modelID = World.getWORLD().mMaxMonsterID;
			World.getWORLD().addMonster(modelID, 65, position);
			World.getWORLD().mMaxMonsterID++;
			mDropMonsterPart1 = true;
		}
		
		// A large hit can cross several thresholds at once; going from 80% to 25% fires all three
		// waves in the same update.
		if (mHP < mHPMax * 0.5f && !mDropMonsterPart2) {
			CGPoint position = new CGPoint(World.getWORLD().mPlayer1.mPosition.x, 0.0f);
			int modelID = World.getWORLD().mMaxMonsterID;
			World.getWORLD().addMonster(modelID, 78, position);
			World.getWORLD().mMaxMonsterID++;
			
			position = new CGPoint(World.getWORLD().mPlayer2.mPosition.x, 0.0f);
			modelID = World.getWORLD().mMaxMonsterID;
			World.getWORLD().addMonster(modelID, 78, position);
			World.getWORLD().mMaxMonsterID++;
			
			position = new CGPoint(World.getWORLD().mPlayer3.mPosition.x, 0.0f);
			modelID = World.getWORLD().mMaxMonsterID;
			World.getWORLD().addMonster(modelID, 78, position);
			World.getWORLD().mMaxMonsterID++;
			mDropMonsterPart2 = true;
		}
		
		if (mHP < mHPMax * 0.3f && !mDropMonsterPart3) {
			CGPoint position = new CGPoint(World.getWORLD().mPlayer1.mPosition.x, 0.0f);
			int modelID = World.getWORLD().mMaxMonsterID;
			World.getWORLD().addMonster(modelID, 67, position);
			World.getWORLD().mMaxMonsterID++;
			
			position = new CGPoint(World.getWORLD().mPlayer2.mPosition.x, 0.0f);
			modelID = World.getWORLD().mMaxMonsterID;
			World.getWORLD().addMonster(modelID, 67, position);
			World.getWORLD().mMaxMonsterID++;
			
			position = new CGPoint(World.getWORLD().mPlayer3.mPosition.x, 0.0f);
			modelID = World.getWORLD().mMaxMonsterID;
			World.getWORLD().addMonster(modelID, 67, position);
			World.getWORLD().mMaxMonsterID++;
			
			// The fourth monster reuses player 3's position.
			modelID = World.getWORLD().mMaxMonsterID;
			World.getWORLD().addMonster(modelID, 67, position);
			World.getWORLD().mMaxMonsterID++;
			mDropMonsterPart3 = true;
		}
		
		// The summons are added before the base update runs.
		super.update(dt);
	}
	
	@Override
	public void updateAttProp() {
		if (mCurAttID == 1) {
			mAttProp = mAttProp1;
			mAttackBack = true;
		}
		else if (mCurAttID == 2) {
			mAttProp = mAttProp2;
			mAttackBack = true;
		}
		else if (mCurAttID == 3) {
			mAttProp = mAttProp3;
			mAttackBack = false;
		}
		else if (mCurAttID == 4) {
			// The round count is rerolled each time attack 4 is selected.
			mAttProp4Count = Helper.randomInt(1, 3);
			mAttProp = mAttProp4;
			mAttackBack = true;
		}
		else  {
			mAttProp = mAttProp5;
			mAttackBack = false;
		}
	}
	
	@Override
	public void nextAttProp() {
		int skipID;
		
		// Below 10% HP a roll of 3 becomes 2, so attack 3 is never chosen at that health.
		if (mHP < mHPMax * 0.1f) {
    		mCurAttID = Helper.randomInt(2, 6);
    		if (mCurAttID == 3) {
    			mCurAttID = 2;
    		}
    		addToQueue(mCurAttID);
    		return;
    	}
    	
    	// When checkRepeat reports an ID, the choice is forced to 2 if the ID is 3, and to 3
    	// otherwise.
    	skipID = checkRepeat();
    	if (skipID > 0) {
    		if (skipID == 3) {
    			mCurAttID = 2;
    		}
    		else {
    			mCurAttID = 3;
    		}
    		addToQueue(mCurAttID);
    		return;
    	}
    	
    	do
    	{
    		// With no nearest enemy, mCurAttID keeps its last value and nothing is queued.
    		if (mNearEnemy == null) {
    			break;
    		}
    		
    		// When the enemy's mState is 4, only attacks 2 or 3 are picked, and rolls above 2 give
    		// 3.
    		if (mNearEnemy.mState == 4) {
    			int rand = Helper.randomInt(1, 7);
    			if (rand > 2) {
    				mCurAttID = 3;
    			} else {
    				mCurAttID = 2;
    			}
    		}
    		else if (Math.abs(mNearEnemy.mPosition.x - mPosition.x) >= 200) {
    			mCurAttID = Helper.randomInt(2, 6);
    		}
    		else {
    			// At close range a roll of 3 becomes 1.
    			mCurAttID = Helper.randomInt(1, 6);
    			if (mCurAttID == 3) {
    				mCurAttID = 1;
    			}
    		}
    		
    		addToQueue(mCurAttID);
    	} while(false);
	}

	public void setModelDir() {
		// Within 150 units of an edge, the vampire turns only if it faces that edge, so the next
		// dash starts away from it.
		if (mPosition.x <= 150.0f && mDir == 1) {
			setDir(0);
		}
		else if (mPosition.x >= World.getWORLD().mMap.mSize.width - 150.0f && mDir == 0) {
			setDir(1);
		}
	}
	
	@Override
	public void playDieSound() {
		// Plays sound 22 on death.
		SoundMgr.getInstance().playSoundWith(22);
	}

}

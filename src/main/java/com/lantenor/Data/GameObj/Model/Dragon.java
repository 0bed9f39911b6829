/*
 * A four-attack boss. setAttackProp loads four attack props with consecutive IDs. update runs the
 * HP-driven monster spawning, then the base update. doAttack drains the ready timer faster as HP
 * falls and starts an attack once the timer runs out. To start it, nextAttProp picks an attack ID
 * from the enemy's position and the repeat history, and updateAttProp maps that ID to a prop and
 * an animation. While the attack plays, doAttack handles mount points once per new frame, and
 * attack 2 drags all three players toward x 600.
 */
package com.lantenor.Data.GameObj.Model;

import com.lantenor.Data.AttData.AttDataMgr;
import com.lantenor.Data.AttData.AttProp;
import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.NumObj.NumObj;
import com.lantenor.Data.NumObj.NumObjMgr;
import com.lantenor.Data.World;
import com.lantenor.Graphics.Helper;
import com.lantenor.Utility.SoundMgr;

public class Dragon extends Boss {
	/**
	 * Sprite animation indices; attack IDs 1 to 4 map to ATTACK1 to ATTACK4, which are 2, 4, 5 and
	 * 6, not consecutive.
	 */
	public static final int DRAGON_ANI_STAND = 0;
	public static final int DRAGON_ANI_MOVE = 1;
	public static final int DRAGON_ANI_ATTACK1 = 2;
	public static final int DRAGON_ANI_DIE = 3;
	public static final int DRAGON_ANI_ATTACK2 = 4;
	public static final int DRAGON_ANI_ATTACK3 = 5;
	public static final int DRAGON_ANI_ATTACK4 = 6;

	/**
	 * Target x that attack 2 pulls the players toward.
	 */
	public static final int DRAGON_ATTACK_POINT_X = 600;
	public static final int DRAGON_POSITION_X = 850;

	/**
	 * One-shot flags for the spawn waves at 80%, 65%, 50%, 30% and 15% HP; setAttackProp clears
	 * them.
	 */
	boolean mDropMonsterPart1;
	boolean mDropMonsterPart2;
	boolean mDropMonsterPart3;
	boolean mDropMonsterPart4;
	boolean mDropMonsterPart5;
	/**
	 * Seconds gathered toward the next timed spawn; it resets once it reaches 60.
	 */
	float mDropMonsterCounter;

	/**
	 * Props for attack IDs 1 to 4, in order.
	 */
	AttProp mAttProp1;
	AttProp mAttProp2;
	AttProp mAttProp3;
	AttProp mAttProp4;

	/**
	 * Example: a prop with ID 500 makes attacks 2, 3 and 4 use props 501, 502 and 503. The queue
	 * is not touched, so any earlier repeat history carries over.
	 */
	public void setAttackProp(AttProp prop) {
		mAttProp1 = prop;

		// the other attacks follow the first one by ID
		int id = prop.mID;
		id++;

		mAttProp2 = AttDataMgr.getInstance().getAttProp(id);

		id++;

		mAttProp3 = AttDataMgr.getInstance().getAttProp(id);

		id++;

		mAttProp4 = AttDataMgr.getInstance().getAttProp(id);

		mAttProp = mAttProp1;
		mCurAttID = 1;

		// for drop monster
		mDropMonsterPart1 = false;
		mDropMonsterPart2 = false;
		mDropMonsterPart3 = false;
		mDropMonsterPart4 = false;
		mDropMonsterPart5 = false;
		mDropMonsterCounter = 0;
	}

	public boolean isAttacking() {
		return (mCurAni == DRAGON_ANI_ATTACK1 || mCurAni == DRAGON_ANI_ATTACK2
				|| mCurAni == DRAGON_ANI_ATTACK3 || mCurAni == DRAGON_ANI_ATTACK4);
	}

	public void initAttack() {
		// The new attack ID is chosen before the switch, so the animation matches the prop that
		// updateAttProp set.
		updateAttProp();

		if (mCurAttID == 1) {
			mCurAni = DRAGON_ANI_ATTACK1;
		} else if (mCurAttID == 2) {
			mCurAni = DRAGON_ANI_ATTACK2;
		} else if (mCurAttID == 3) {
			mCurAni = DRAGON_ANI_ATTACK3;
		} else if (mCurAttID == 4) {
			mCurAni = DRAGON_ANI_ATTACK4;
		}

		mSprite.setCurrentAnimation(mCurAni, false, 0);
	}

	public void updateAttReadyTime(float dt) {
		// Below 10% HP the timer drains four times as fast, below 50% twice as fast. Example: dt
		// 0.1 at 40% HP takes 0.2 off.
		if (mHP < mHPMax * 0.1f) {
			mAttReadyTime -= dt * 4;
		} else if (mHP < mHPMax * 0.5f) {
			mAttReadyTime -= dt * 2;
		} else {
			mAttReadyTime -= dt;
		}
	}

	public void doAttack(float dt) {
		// do attack here
		int preAni = mCurAni;

		// update attack time
		updateAttReadyTime(dt);

		if (isAttacking()) {
			int curFrame = mSprite.getCurrentFrame();

			boolean isDone = false;
			// A frame index below the last handled one means the animation wrapped back to its
			// start, which counts as the end of the attack.
			if (curFrame < mCheckedFrameIndex) {
				isDone = true;
			}

			if (isDone) {
				// attack done --> reset
				mCurAni = DRAGON_ANI_STAND;
				// Set to -1 so frame 0 of the next attack is still handled.
				mCheckedFrameIndex = -1;

				// reset attack ready time
				mAttReadyTime = getAtkFreq();
			} else {
				// pull the players towards the attack point
				if (preAni == DRAGON_ANI_ATTACK2 && curFrame < 17) {
					// 400 units per second; dt 0.05 moves each player 20 units. A player at or
					// left of x 600 is pushed right, so a player near the point steps back and
					// forth across it.
					float offsetZ = 400 * dt;
					CGPoint pl = World.getWORLD().mPlayer1.mPosition;
					if (pl.x > Dragon.DRAGON_ATTACK_POINT_X) {
						pl.x -= offsetZ;
					} else {
						pl.x += offsetZ;
					}

					World.getWORLD().mPlayer1.setPosition(pl);

					pl = World.getWORLD().mPlayer2.mPosition;
					if (pl.x > Dragon.DRAGON_ATTACK_POINT_X) {
						pl.x -= offsetZ;
					} else {
						pl.x += offsetZ;
					}

					World.getWORLD().mPlayer2.setPosition(pl);

					pl = World.getWORLD().mPlayer3.mPosition;
					if (pl.x > Dragon.DRAGON_ATTACK_POINT_X) {
						pl.x -= offsetZ;
					} else {
						pl.x += offsetZ;
					}

					World.getWORLD().mPlayer3.setPosition(pl);
				}

				// Mount points fire once per distinct frame, even if doAttack runs several times
				// on the same frame.
				if (mCheckedFrameIndex != curFrame) {
					handleAttackMountPoint();
					mCheckedFrameIndex = curFrame;
				}
			}
		} else {
			// update attack anim to begin
			boolean isReady = (mAttReadyTime <= 0) ? true : false;
			if (isReady) {
				initAttack();
			}
		}
	}

	@Override
	public void updateAttProp() {
		nextAttProp();

		// Only attack 2 sets mAttackBack. Any ID other than 1 to 3 falls through to prop 4.
		mAttackBack = false;
		if (mCurAttID == 1) {
			mAttProp = mAttProp1;
		} else if (mCurAttID == 2) {
			mAttProp = mAttProp2;
			mAttackBack = true;
		} else if (mCurAttID == 3) {
			mAttProp = mAttProp3;
		} else {
			mAttProp = mAttProp4;
		}
	}

	@Override
	public boolean canAttack() {
		// Compares squared distances, so no square root is needed. Example: range 100 and an enemy
		// at offset (60,80) gives 3600 + 6400 = 10000 <= 10000, so the dragon can attack.
		// mNearEnemy must be set.
		float atkRan = getAtkRange();

		float x = mNearEnemy.mPosition.x - mPosition.x;
		float y = mNearEnemy.mPosition.y - mPosition.y;

		if (x * x + y * y <= atkRan * atkRan) {
			return true;
		}

		return false;
	}

	@Override
	public void addNumObj(int value, CGPoint atPoint, boolean isLeft) {
		NumObj.NUM_DIR dir = isLeft ? NumObj.NUM_DIR.NUM_LEFT : NumObj.NUM_DIR.NUM_RIGHT;

		NumObjMgr.getInstance().addObj(value, this, atPoint, dir);
	}

	@Override
	public boolean isBossDragon() {
		return true;
	}

	public void nextAttProp() {
		// If both history slots hold the same attack, the next one is forced: 2 after two 4s,
		// otherwise 4. Example: {1,1} forces 4 and leaves {4,1}.
		int sameID = checkRepeat();
		if (sameID > 0) {
			// the same attack repeated too often, force another one
			if (sameID == 4) {
				mCurAttID = 2;
			} else {
				mCurAttID = 4;
			}

			// The forced pick is recorded too, so it breaks the streak for the next check.
			addToQueue(mCurAttID);
		} else {
			// Enemies in state 4 only get attack 4 or 1.
			if (mNearEnemy.mState == 4) {
				int rand = Helper.randomInt(1, 3);

				if (rand == 1) {
					mCurAttID = 4;
				} else {
					mCurAttID = 1;
				}

			} else {
				float x = mNearEnemy.mPosition.x - mPosition.x;

				if (x > 0) {

					// favour attack 2
					int rand = Helper.randomInt(1, 7);
					// Rolls of 5 and up become attack 2; lower rolls are used directly as the
					// attack ID.
					if (rand >= 5) {
						mCurAttID = 2;
					} else {
						mCurAttID = rand;
					}
				} else if (x < 200.0f) {

					int rand = Helper.randomInt(1, 7);
					// The same pattern as above, but rolls of 5 and up become attack 3.
					if (rand >= 5) {
						mCurAttID = 3;
					} else {
						mCurAttID = rand;
					}
				} else {

					mCurAttID = Helper.randomInt(1, 5);
				}
			}

			addToQueue(mCurAttID);
		}
	}

	@Override
	public void playDieSound() {
		SoundMgr.getInstance().playSoundWith(25);
	}

	@Override
	public boolean isFaceTo(Model m) {
		return true;
	}

	/**
	 * The 60-second timer pauses while all players are dead. Each spawn lands at y 0, offset from
	 * the dragon's x by randomFloat(0, 280). The threshold checks are independent, so one large
	 * hit can trigger several waves in the same call.
	 */
	public void dropMonsterLogic(float dt) {
		CGPoint pt = new CGPoint();
		if (!World.getWORLD().mIsAllPlayerDie) {
			mDropMonsterCounter += dt;
		}

		// True once 60 seconds have built up; the remainder is discarded on reset.
		if (mDropMonsterCounter / 60.0f >= 1) {
			mDropMonsterCounter = 0;

			int monsterID = Helper.randomInt(107, 115);

			// below 50% HP, monster 115 may be dropped
			if (mHP < mHPMax * 0.5f) {
				int rand = Helper.randomInt(1, 5);

				if (rand == 1) {
					monsterID = 115;
				}
			}

			float offsetX = Helper.randomFloat(0, 280);
			pt.CGPointMake(mPosition.x + offsetX, 0);

			dropMonster(monsterID, pt);
		}

		// first wave when HP drops below 80%
		if (mHP < mHPMax * 0.8f && !mDropMonsterPart1) {
			float offsetX = Helper.randomFloat(0, 280);
			pt.CGPointMake(mPosition.x + offsetX, 0);

			dropMonster(107, pt);

			offsetX = Helper.randomFloat(0, 280);
			pt.CGPointMake(mPosition.x + offsetX, 0);
			dropMonster(107, pt);

			offsetX = Helper.randomFloat(0, 280);
			pt.CGPointMake(mPosition.x + offsetX, 0);
			dropMonster(108, pt);

			offsetX = Helper.randomFloat(0, 280);
			pt.CGPointMake(mPosition.x + offsetX, 0);
			dropMonster(108, pt);

			mDropMonsterPart1 = true;
		}

		if (mHP < mHPMax * 0.65f && !mDropMonsterPart2) {
			pt.CGPointMake(mPosition.x, 0);
			float offsetX = Helper.randomFloat(0, 280);
			pt.CGPointMake(mPosition.x + offsetX, 0);

			dropMonster(107, pt);

			offsetX = Helper.randomFloat(0, 280);
			pt.CGPointMake(mPosition.x + offsetX, 0);
			dropMonster(107, pt);

			offsetX = Helper.randomFloat(0, 280);
			pt.CGPointMake(mPosition.x + offsetX, 0);
			dropMonster(108, pt);

			offsetX = Helper.randomFloat(0, 280);
			pt.CGPointMake(mPosition.x + offsetX, 0);
			dropMonster(108, pt);

			mDropMonsterPart2 = true;
		}

		if (mHP < mHPMax * 0.5f && !mDropMonsterPart3) {
			pt.CGPointMake(mPosition.x, 0);
			float offsetX = Helper.randomFloat(0, 280);
			pt.CGPointMake(mPosition.x + offsetX, 0);

			dropMonster(107, pt);

			offsetX = Helper.randomFloat(0, 280);
			pt.CGPointMake(mPosition.x + offsetX, 0);
			dropMonster(107, pt);

			offsetX = Helper.randomFloat(0, 280);
			pt.CGPointMake(mPosition.x + offsetX, 0);
			dropMonster(108, pt);

			offsetX = Helper.randomFloat(0, 280);
			pt.CGPointMake(mPosition.x + offsetX, 0);
			dropMonster(108, pt);

			offsetX = Helper.randomFloat(0, 280);
			pt.CGPointMake(mPosition.x + offsetX, 0);
			dropMonster(109, pt);

			offsetX = Helper.randomFloat(0, 280);
			pt.CGPointMake(mPosition.x + offsetX, 0);
			dropMonster(110, pt);

			mDropMonsterPart3 = true;
		}

		// wave when HP drops below 30%
		if (mHP < mHPMax * 0.3f && !mDropMonsterPart4) {
			pt.CGPointMake(mPosition.x, 0);

			float offsetX = Helper.randomFloat(0, 280);
			pt.CGPointMake(mPosition.x + offsetX, 0);
			dropMonster(111, pt);

			offsetX = Helper.randomFloat(0, 280);
			pt.CGPointMake(mPosition.x + offsetX, 0);
			dropMonster(111, pt);

			mDropMonsterPart4 = true;
		}

		// wave when HP drops below 15%
		if (mHP < mHPMax * 0.15f && !mDropMonsterPart5) {

			pt.CGPointMake(mPosition.x, 0);

			float offsetX = Helper.randomFloat(0, 280);
			pt.CGPointMake(mPosition.x + offsetX, 0);

			dropMonster(114, pt);

			offsetX = Helper.randomFloat(0, 280);
			pt.CGPointMake(mPosition.x + offsetX, 0);
			dropMonster(114, pt);

			mDropMonsterPart5 = true;
		}
	}

	public void dropMonster(final int monsterID, CGPoint pt) {
		// At 20 or more living monsters the drop is discarded, not deferred.
		int monsterCount = World.getWORLD().countAliveMonster();
		// monster over 20, Don't drop monster
		if (monsterCount < 20) {

			// Each spawn takes the current mMaxMonsterID as its model ID, then bumps it so the
			// next spawn gets the next ID.
			int monsterModelID = World.getWORLD().mMaxMonsterID;
			World.getWORLD().addMonster(monsterModelID, monsterID, pt);
			World.getWORLD().mMaxMonsterID++;

		}

	}

	@Override
	public void update(float dt) {
		// Spawn waves are checked before the base update in every frame.
		dropMonsterLogic(dt);
		super.update(dt);
	}
}

/*
 * Boss with three regular attacks and a fourth attack in three phases (prepare, attack, done),
 * which doAttack4 steps through. doAttack is the per-frame driver: it runs the countdown and
 * launches an attack when the countdown reaches zero. While an attack animation plays, it fires
 * mount points once per new frame and returns the boss to standing when the animation wraps.
 * nextAttProp forces the fourth attack whenever the mAttackCount countdown drops below zero. The
 * variant of that attack decides whether the boss teleports or spawns a second sprite that also
 * fires.
 */
package com.lantenor.Data.GameObj.Model;

import com.lantenor.Data.AttData.AttDataMgr;
import com.lantenor.Data.AttData.AttProp;
import com.lantenor.Data.AttObj.AttObjMgr;
import com.lantenor.Data.CollObj.CollObjMgr;
import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.ModelDataMgr;
import com.lantenor.Data.GameObj.MonsterData;
import com.lantenor.Data.World;
import com.lantenor.Graphics.Helper;
import com.lantenor.Graphics.sprite.MountPoint;
import com.lantenor.Graphics.sprite.Sprite;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class Samurai extends Boss {

	public final static int SAMURAI_ANI_STAND = 0;
	public final static int SAMURAI_ANI_MOVE = 1;
	public final static int SAMURAI_ANI_DIE = 3;

	public final static int SAMURAI_ANI_ATTACK1 = 2;

	public final static int SAMURAI_ANI_ATTACK2 = 4;

	public final static int SAMURAI_ANI_ATTACK3 = 5;

	public final static int SAMURAI_ANI_ATTACK4_PREPARE = 6;
	public final static int SAMURAI_ANI_ATTACK4_ATTACK = 7;
	public final static int SAMURAI_ANI_ATTACK4_DONE = 8;

	// AI
	AttProp mAttProp1;
	AttProp mAttProp2;
	public AttProp mAttProp3;
	AttProp mAttProp4;

	// Sprite
	Sprite mSprite2;

	// Attack4 temp
	CGPoint mSpriteOldPoint;

	/**
	 * Attacks left before the fourth attack is forced; nextAttProp decrements it before checking
	 * it.
	 */
	int mAttackCount;
	/**
	 * Variant of the fourth attack, rolled each time it is chosen. 1 teleports and ends after the
	 * attack phase. 2 teleports, plays the done phase and teleports back. 3 stays in place and
	 * also fires from mSprite2.
	 */
	int mAttProp4AniTpye;

	public void init() {

		String sprID = String.format("spr/npc_%d.spr", 11008);
		mSprite2 = new Sprite();
		mSprite2.initWithSprFile(sprID);

		mSpriteOldPoint = new CGPoint(0, 0);

		// Starting at 3, the successive calls give 2, 1, 0 and -1, so the fourth attack comes on
		// the fourth choice.
		mAttackCount = 3; // 技能3次放地狱火
		mAttProp4AniTpye = 0;
		super.init();
	}

	/**
	 * The first three AttProps come from consecutive ids starting at attProp1.mID; the fourth uses
	 * a fixed id.
	 */
	public void setAttackProp(AttProp attProp1) {
		int attID;
		mAttProp1 = attProp1;

		attID = attProp1.mID;
		attID++;
		mAttProp2 = AttDataMgr.getInstance().getAttProp(attID);

		attID++;
		mAttProp3 = AttDataMgr.getInstance().getAttProp(attID);

		attID = 10001; // 手动填ID
		mAttProp4 = AttDataMgr.getInstance().getAttProp(attID);

		mAttProp = mAttProp1;
		mCurAttID = 1;
	}

	public void setAttackPower(int minCount, int minMonsterID) {

		int count = minCount;
		int monsterID = minMonsterID;
		// A missing entry logs an error without advancing monsterID, so the next pass retries the
		// same id and fewer than count entries may be added; the fixed-id entry is appended after
		// them.
		for (int i = 0; i < count; i++) {
			MonsterData data = ModelDataMgr.getInstance().getMonster(monsterID);

			if (data == null) {
				Utility.error(String.format("Set boss monster attack, nil monsterData, monsterID=%d", monsterID));
			} else {
				String min, max;
				min = String.format("%d", data.mAttMin);
				max = String.format("%d", data.mAttMax);

				mAttMinArray.add(min);
				mAttMaxArray.add(max);

				monsterID++;
			}
		}

		// Single More
		monsterID = 10001;
		MonsterData data = ModelDataMgr.getInstance().getMonster(monsterID);
		if (data == null) {
			Utility.error(String.format("Set boss monster attack, nil monsterData, monsterID=%d", monsterID));
		} else {
			String min, max;
			min = String.format("%d", data.mAttMin);
			max = String.format("%d", data.mAttMax);

			mAttMinArray.add(min);
			mAttMaxArray.add(max);
		}
	}

	public void updateAttReadyTime(float updateDelta) {
		if (mHP < (mHPMax * 0.1f)) {
			mAttReadyTime -= updateDelta * 4;
		} else if (mHP < (mHPMax * 0.5f)) {
			mAttReadyTime -= updateDelta * 2;
		} else {
			mAttReadyTime -= updateDelta;
		}
	}

	public boolean isAttacking() {

		// Animations 6 to 8 are the three phases of the fourth attack.
		return (mCurAni == SAMURAI_ANI_ATTACK1 || mCurAni == SAMURAI_ANI_ATTACK2 || mCurAni == SAMURAI_ANI_ATTACK3
				|| (mCurAni >= SAMURAI_ANI_ATTACK4_PREPARE && mCurAni <= SAMURAI_ANI_ATTACK4_DONE));
	}

	public void initAttack() {
		updateAttProp();

		mAttackBack = false;

		if (mCurAttID == 1) {
			mCurAni = SAMURAI_ANI_ATTACK1;
			mAttackBack = false;
		} else if (mCurAttID == 2) {
			mCurAni = SAMURAI_ANI_ATTACK2;
		} else if (mCurAttID == 3) {
			mCurAni = SAMURAI_ANI_ATTACK3;
		} else { // Attack4
			mCurAni = SAMURAI_ANI_ATTACK4_PREPARE;
			mAttackBack = false;

			// 开始准备地狱火
			mSprite.setCurrentAnimation(mCurAni, false, SAMURAI_ANI_ATTACK4_ATTACK); // 地狱火自动变攻击
			return;
		}

		mSprite.setCurrentAnimation(mCurAni, false, 0);
	}

	public void update(float delta) {
		super.update(delta);

		if (mSprite2 == null)
			return;

		if (mSprite2.isPlaying()) {
			mSprite2.update(delta);
		}
	}

	public void draw(GL10 gl) {
		super.draw(gl);

		if (mSprite2 == null)
			return;

		if (mSprite2.isPlaying()) {
			mSprite2.draw(gl);
		}
	}

	public void doAttack(float updateDelta) {
		boolean isAttackDone;

		updateAttReadyTime(updateDelta);

		if (isAttacking()) {
			if (mCurAni == SAMURAI_ANI_ATTACK1 || mCurAni == SAMURAI_ANI_ATTACK2 || mCurAni == SAMURAI_ANI_ATTACK3) {
				int mCurFrameIndex = mSprite.getCurrentFrame();

				// A frame index below the last handled one means the animation wrapped to its
				// start; e.g. last 7 and now 0 ends the attack. Resetting mCheckedFrameIndex to -1
				// lets frame 0 of the next animation count as new rather than as done.
				isAttackDone = mCurFrameIndex < mCheckedFrameIndex;

				if (isAttackDone) { // Done
					// 停止攻击
					mCurAni = SAMURAI_ANI_STAND;
					mSprite.setCurrentAnimation(mCurAni);
					mCheckedFrameIndex = -1;
					mAttReadyTime = getAtkFreq();
				} else if (mCheckedFrameIndex != mCurFrameIndex) {
					// 攻击点检测
					handleAttackMountPoint(mSprite);

					mCheckedFrameIndex = mCurFrameIndex;
				}

			} else if (mCurAni >= SAMURAI_ANI_ATTACK4_PREPARE && mCurAni <= SAMURAI_ANI_ATTACK4_DONE) {
				doAttack4();
			}
		} else {
			// 攻击队列自动时间倒数为0开始攻击
			boolean launchFlag;
			// Launching depends only on the countdown, not on canAttack.
			launchFlag = (mAttReadyTime <= 0);
			if (launchFlag) {
				initAttack();
			}
		}
	}

	public void updateAttProp() {
		nextAttProp();
		if (mCurAttID == 1) {
			mAttProp = mAttProp1;
		} else if (mCurAttID == 2) {
			mAttProp = mAttProp2;
		} else if (mCurAttID == 3) {
			mAttProp = mAttProp3;
		} else { // 地狱火
			mAttProp = mAttProp4;
		}
	}

	public void nextAttProp() {
		mAttackCount--;
		// Forced fourth attack: the countdown restarts from a random count and the variant is
		// rolled.
		if (mAttackCount < 0) {
			mAttackCount = Helper.randomInt(3, 6);

			mCurAttID = 4;
			mAttProp4AniTpye = Helper.randomInt(1, 4);

			addToQueue(mCurAttID);
		} else {
			int skipID = checkRepeat();
			int ran;

			int MonsterDistance = 150 * 2;

			// A roll equal to the id that checkRepeat reports moves to the next id, wrapping 4 and
			// above to 1; e.g. skipID 2 and roll 2 give 3.
			if (skipID > 0) {
				ran = Helper.randomInt(1, 4);
				if (ran == skipID) {
					ran = skipID + 1;
					if (ran >= 4)
						ran = 1;
				}
				mCurAttID = ran;

				addToQueue(mCurAttID);
			} else {
				// Fewer than 6 live monsters favour attack 3 and 18 or more get an unweighted
				// roll; otherwise the nearest enemy's state and distance decide.
				if (World.getWORLD().countAliveMonster() < 6) {
					ran = Helper.randomInt(1, 5);
					if (ran > 3) {
						mCurAttID = 3;
					} else {
						mCurAttID = ran;
					}
				} else if (World.getWORLD().countAliveMonster() >= 18) {
					mCurAttID = Helper.randomInt(1, 3);
				} else {
					if (mNearEnemy.mState == 4) {
						ran = Helper.randomInt(1, 6);
						if (ran > 3) {
							mCurAttID = 2;
						} else {
							mCurAttID = ran;
						}
					} else {
						// 判断距离
						// 随机
						if (Math.abs(mNearEnemy.mPosition.x - mPosition.x) < MonsterDistance) {
							// Within 300 on x, rolls above 3 give attack 1; beyond that distance
							// the roll only chooses between 1 and 2.
							ran = Helper.randomInt(1, 6);
							if (ran > 3) {
								mCurAttID = 1;
							} else {
								mCurAttID = ran;
							}
						} else {
							ran = Helper.randomInt(1, 6);
							if (ran > 3) {
								mCurAttID = 1;
							} else {
								mCurAttID = 2;
							}
						}
					}
				}

				addToQueue(mCurAttID);
			}
		}
	}

	/**
	 * Each phase ends when its frame index wraps, as in doAttack; the finished phase together with
	 * mAttProp4AniTpye decides what comes next.
	 */
	public void doAttack4() {
		// 放地狱火
		boolean isAniDone;
		int mCurFrameIndex = mSprite.getCurrentFrame();

		isAniDone = mCurFrameIndex < mCheckedFrameIndex;

		int ani = mCurAni;

		if (isAniDone) {
			boolean isAttackDone = false;

			if (ani == SAMURAI_ANI_ATTACK4_PREPARE) { // 从准备到放出的瞬间
				// getAttackPoint also stores the current position in mSpriteOldPoint, which
				// variant 2 returns to after the done phase.
				CGPoint point = getAttackPoint();

				mCurAni = SAMURAI_ANI_ATTACK4_ATTACK;
				mSprite.setCurrentAnimation(mCurAni);
				mCheckedFrameIndex = -1;

				// Variants 1 and 2 reverse the boss's facing and move it to the computed point.
				if (mAttProp4AniTpye == 1 || mAttProp4AniTpye == 2) {
					if (mDir == 0) {
						setDir(1);
					} else {
						setDir(0);
					}

					setPosition(point); // 则闪现
				} else if (mAttProp4AniTpye == 3) {
					// 出现多一只地狱火
					mSprite2.play();
					mSprite2.setCurrentAnimation(SAMURAI_ANI_ATTACK4_ATTACK);
					mSprite2.mPosition = point;

					if (mDir == 0) {
						mSprite2.setFlipX(true); // Flip
					} else {
						mSprite2.setFlipX(false);
					}
				}
			} else if (ani == SAMURAI_ANI_ATTACK4_ATTACK) {
				if (mAttProp4AniTpye == 1) {
					isAttackDone = true;
				} else if (mAttProp4AniTpye == 2) {
					mCurAni = SAMURAI_ANI_ATTACK4_DONE;
					mSprite.setCurrentAnimation(mCurAni);
					mCheckedFrameIndex = -1;

				} else if (mAttProp4AniTpye == 3) {
					// mSprite2 plays its done phase without looping, while the boss returns to
					// standing at once.
					mSprite2.setCurrentAnimation(SAMURAI_ANI_ATTACK4_DONE);
					mSprite2.mLoop = false;

					isAttackDone = true;
				}

			} else if (ani == SAMURAI_ANI_ATTACK4_DONE && mAttProp4AniTpye == 2) {
				// Variant 2 reverses facing again and jumps back to the stored start point.
				if (mDir == 0) {
					setDir(1);
				} else {
					setDir(0);
				}

				setPosition(mSpriteOldPoint); // 则闪现

				isAttackDone = true;
			}

			if (isAttackDone) { // Done
				// 停止攻击
				mCurAni = SAMURAI_ANI_STAND;
				mSprite.setCurrentAnimation(mCurAni);
				mCheckedFrameIndex = -1;
				mAttReadyTime = getAtkFreq();
			}

		} else if (mCheckedFrameIndex != mCurFrameIndex) {
			// 攻击点检测
			handleAttackMountPoint(mSprite);

			// During variant 3's attack phase, the mount points of both sprites fire on each new
			// boss frame.
			if (ani == SAMURAI_ANI_ATTACK4_ATTACK) {
				if (mAttProp4AniTpye == 3) {
					handleAttackMountPoint(mSprite2);
				}
			}

			mCheckedFrameIndex = mCurFrameIndex;
		}
	}

	public boolean canAttack() {

		float dx, dy, ptof, attRange;
		attRange = getAtkRange();

		dx = mNearEnemy.mPosition.x - mPosition.x;
		dy = mNearEnemy.mPosition.y - mPosition.y;
		// Compares squared distance with squared range to avoid a square root; e.g. dx 30 and dy
		// 40 give 2500, which is in range for a range of 50.
		ptof = dx * dx + dy * dy;
		boolean canAttack;

		canAttack = (ptof <= attRange * attRange) ? true : false;

		return canAttack;
	}

	public void handleAttackMountPoint(Sprite spr) {
		int i, bulletCount;
		MountPoint mount;

		ArrayList<MountPoint> mountPointList = spr.getCurMountPointList();

		if (mountPointList == null)
			return;
		// For attack types 1 and 3, an mDuration above 1 is the bullet count; e.g. 3.0 lets the
		// first three type-0 mount points fire, then the loop stops.
		bulletCount = 1;
		if ((mAttProp.mAttType == 3) || (mAttProp.mAttType == 1)) {
			if (mAttProp.mDuration > 1) { // 当后一个大于1时，代表子弹模式下的子弹数量
				bulletCount = (int) (mAttProp.mDuration);
			}
		}

		for (i = 0; i < mountPointList.size(); i++) {
			mount = mountPointList.get(i);

			if (mount.mType != 0)
				continue;

			if (mAttProp.mAttType == 2) {
				mAttackPauseTime = mAttProp.mDuration;
			}

			if (mAttProp.mAttType == 6) {
				if (mNearEnemy != null) {
					CGPoint effectPoint;
					// Type 6 hits the nearest enemy directly, placing the effect at its x with y
					// reduced by half its sprite height.
					effectPoint = new CGPoint(mNearEnemy.mPosition.x, mNearEnemy.mPosition.y - (mNearEnemy.mSprite.mSize.y / 2));
					mNearEnemy.underAttack(this, effectPoint, mIsExtraAttack, false); // Attack
					int attFrameID = (mIsExtraAttack) ? mAttProp.mCollAniID2 : mAttProp.mCollAniID1;
					CollObjMgr.getInstance().addObj(this, mNearEnemy, mDir, effectPoint, attFrameID);
				}
			} else if ((mAttProp.mAttType == 8)
					|| (mAttProp.mAttType == 9)
					|| (mAttProp.mAttType == 10)
					|| (mAttProp.mAttType == 14)) {
				AttObjMgr.getInstance().addObj(this, mount, false);
			} else {
				// mSprite2 stands apart from the boss, so a new mount point takes its x from the
				// gap between the two positions; e.g. boss x 500, sprite x 700 and mDir 0 give mX
				// -200. mDir is flipped only for the addObj call and is restored right after.
				if (spr == mSprite2) { // 别的Sprite不使用默认的方式更新坐标
					CGPoint modelPoint = this.mPosition;
					CGPoint sprPoint = this.mSprite2.mPosition;

					MountPoint mount2 = new MountPoint();
					mount2.init();
					mount2.mY = mount.mY;
					mount2.mType = mount.mType;
					mount2.mValue = mount.mValue;

					if (mDir == 0) {
						mount2.mX = (short) (modelPoint.x - sprPoint.x);
					} else {
						mount2.mX = (short) (sprPoint.x - modelPoint.x);
					}

					int oldDir = mDir;
					mDir = 1 - mDir;
					AttObjMgr.getInstance().addObj(this, mount2, mIsExtraAttack);
					mDir = oldDir;
				} else {
					AttObjMgr.getInstance().addObj(this, mount, mIsExtraAttack);
				}
				if ((mAttProp.mAttType == 3) || (mAttProp.mAttType == 1)) {
					bulletCount--;
					if (bulletCount <= 0) {
						break;
					}
				}
			}
		}
	}

	public CGPoint getAttackPoint() {
		float dx, dy;

		CGPoint attackPoint = null;
		float attackRange;
		dx = mPosition.x;
		dy = mPosition.y;

		// 记录原位置
		mSpriteOldPoint = this.mPosition;

		attackRange = getAtkRange();

		// The point lies one attack range ahead in the facing direction, limited to between half
		// the sprite width and the map width minus that half; e.g. x 900, range 200, map width
		// 1000 and sprite width 100 give 950.
		if (mDir == 0) { // Go Right
			dx += attackRange;
		} else { // Go Left
			dx -= attackRange;
		}

		// range protect
		float min, max;
		World world;
		world = World.getWORLD();

		min = mSprite.mSize.x * 0.5f; // 受模型宽度影响
		max = world.mMap.mSize.width - min;

		dx = Helper.limitRangeFloat(min, max, dx);

		attackPoint = new CGPoint(dx, dy);

		return attackPoint;
	}

	@Override
	public void playDieSound() {
		SoundMgr.getInstance().playSoundWith(21);
	}
}

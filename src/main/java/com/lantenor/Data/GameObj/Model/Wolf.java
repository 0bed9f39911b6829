/*
 * Drives a wolf enemy: each tick modelAI picks a target and chooses between moving, standing and
 * attack state, doAttack steps the running attack animation frame by frame, and draw renders the
 * sprite with tints. initAttack randomly chooses a quick bite with either of two attack props or a
 * rush that plays a prepare animation, slides forward for a timed period, then plays a finishing
 * animation. setAttackProp must run before any attack, since it fills both props and the shared
 * rush duration. mCheckedFrameIndex is shared between doAttack and each attack start, and detects
 * when an animation wraps back to an earlier frame.
 */
package com.lantenor.Data.GameObj.Model;

import com.lantenor.Data.AttData.AttDataMgr;
import com.lantenor.Data.AttData.AttProp;
import com.lantenor.Data.AttObj.AttObjMgr;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Graphics.Helper;
import com.lantenor.Graphics.OpenGL.GLHelper;
import com.lantenor.Graphics.sprite.MountPoint;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class Wolf extends Model
{
	public static final int		WOLF_ANI_STAND				= 0;
	public static final int		WOLF_ANI_MOVE				= 1;
	public static final int		WOLF_ANI_ATTACK				= 2;
	public static final int		WOLF_ANI_DIE				= 3;
	public static final int		WOLF_ANI_PREPARE			= 4;
	public static final int		WOLF_ANI_RUSH_FRONT			= 5;
	public static final int		WOLF_ANI_RUSH_UP			= 6;
	public static final int		WOLF_ANI_RUSH_DOWN			= 7;
	public static final int		WOLF_ANI_RUSH_DONE			= 8;
	public static final int		WOLF_ANI_ATTACK2			= 9;
	
	public static final int		WOLF_ATK_ANI_NORMAL			= 0;
	public static final int		WOLF_ATK_ANI_FRONT			= 1;
	public static final int		WOLF_ATK_ANI_UP				= 2;
	public static final int		WOLF_ATK_ANI_DOWN			= 3;
	
	public static final int		WOLF_AS_PREPARE				= 0;
	public static final int		WOLF_AS_RUSH_FRONT			= 1;
	public static final int		WOLF_AS_RUSH_UP				= 2;
	public static final int		WOLF_AS_RUSH_DOWN			= 3;
	public static final int		WOLF_AS_RUSH_END			= 4;
	
	/**
	 * Shared by every wolf: the first setAttackProp call that sees it at 0 copies the prop's
	 * mDuration into it and zeroes the prop's own duration.
	 */
	static float				mSpecialAtkDuration			= 0;
	
	public static final float	RUSH_ANI_COLOR_INTERVAL		= 0.1F;
	
	AttProp						mAttProp1;
	AttProp						mAttProp2;
	
	/**
	 * Set by initAttack and read in handleAttackMountPoint to decide the attack type and duration
	 * written into mAttProp.
	 */
	boolean						mIsRushAttack;
	/**
	 * Limits each attack to one round of attack objects; cleared at the start of every attack.
	 */
	boolean						mHasAddAttObj;
	/**
	 * Seconds left in the forward rush; drives both the slide in doAttack and the blinking tint in
	 * draw.
	 */
	float						mRushTime;
	
	@Override
	public void init()
	{
		super.init();
		mIsRushAttack = false;
		mHasAddAttObj = false;
		mRushTime = 0;
	}
	
	@Override
	public void setAttackProp(AttProp prop)
	{
		mAttProp1 = prop;
		mAttProp = mAttProp1;
		
		mAttProp.mAttType = 0;
		if (mSpecialAtkDuration == 0)
		{
			mSpecialAtkDuration = mAttProp.mDuration;
			mAttProp.mDuration = 0;
		}
		
		int id = 10000;
		AttProp prop2 = AttDataMgr.getInstance().getAttProp(id);
		mAttProp2 = prop2;
	}
	
	@Override
	public void modelAI()
	{
		// No new decisions are taken while dead, in state 4 or 5, or while any attack or rush
		// animation is playing, so an attack cannot be interrupted by a state change here.
		if (isDie())
		{
			return;
		}
		
		if (mState == 4 || mState == 5)
		{
			return;
		}
		
		if (mCurAni == WOLF_ANI_ATTACK
				|| (mCurAni >= WOLF_ANI_PREPARE && mCurAni <= WOLF_ANI_RUSH_DONE)
				|| mCurAni == WOLF_ANI_ATTACK2)
		{
			return;
		}
		
		Model enemy = findNearEnemy();
		if (enemy != null && mNearEnemy != null)
		{
			// only switch target when the new one is clearly nearer or farther
			float dist1 = Math.abs(mPosition.x - enemy.mPosition.x);
			float dist2 = Math.abs(mPosition.x - mNearEnemy.mPosition.x);
			
			// Hysteresis on horizontal distance: with the current target 100 away and a new
			// candidate 105 away the difference is 5, so the target is kept. This stops the wolf
			// flipping between two enemies at nearly equal range.
			if (Math.abs(dist1 - dist2) > 10)
			{
				mNearEnemy = enemy;
			}
		}
		else
		{
			// Reached when either value is null, so a missing candidate clears the target.
			mNearEnemy = enemy;
		}
		
		if (mNearEnemy != null)
		{
			boolean isFaceTo = isFaceTo(mNearEnemy);
			if (!isFaceTo)
			{
				reverse();
			}
			else
			{
				// Already facing the target, so only the sprite flip is synced to mDir (1 flips on
				// X).
				if (mDir == 1)
				{
					mSprite.setFlipX(true);
				}
				else
				{
					mSprite.setFlipX(false);
				}
			}
			
			float dx = mNearEnemy.mPosition.x - mPosition.x;
			float dy = mNearEnemy.mPosition.y - mPosition.y;
			
			// Squared lengths are compared, which avoids a square root.
			if ((dx * dx + dy * dy) > (mAttProp.mAttRange * mAttProp.mAttRange))
			{
				if (mIsAutoMove)
				{
					changeState(1);
					changeAni(WOLF_ANI_MOVE);
				}
				else if (mTouchGround)
				{
					changeState(0);
					changeAni(WOLF_ANI_STAND);
				}
			}
			else
			{
				if (mTouchGround)
				{
					changeState(2);
				}
			}
		}
		else
		{
			// no enemy, then I don't care what I want to do...^_^
			if (mTouchGround)
			{
				changeState(0);
				changeAni(WOLF_ANI_STAND);
			}
		}
	}
	
	@Override
	public Model findNearEnemy()
	{
		{
			// A single alive player from World is returned at once, skipping the scan and its
			// distance and state checks.
			Model owner = World.getWORLD().onlyAlivePlayer();
			if (owner != null)
			{
				return owner;
			}
		}
		
		HashMap<Integer, Model> modelMap = World.getWORLD().getAllModel();
		Iterator<Map.Entry<Integer, Model>> iterator = modelMap.entrySet().iterator();
		Model nearModel = null;
		// Models farther than 99999 are never picked; with <= a later model at an equal truncated
		// distance replaces an earlier one.
		int minDist = 99999;
		
		while (iterator.hasNext())
		{
			Map.Entry<Integer, Model> entry = iterator.next();
			Model model = entry.getValue();
			
			if (model != null && !model.isDie() && isEnemy(model))
			{
				if (model.mState == 4)
				{
					continue;
				}
				
				float dx = model.mPosition.x - mPosition.x;
				float dy = model.mPosition.y - mPosition.y;
				int dist = (int )Math.sqrt(dx * dx + dy * dy);
				if (dist <= minDist)
				{
					minDist = dist;
					nearModel = model;
				}
			}
		}
		
		return nearModel;
	}
	
	@Override
	public void doAttack(float dt)
	{
		// The cooldown counts down on every call, including during an attack.
		mAttReadyTime -= dt;
		
		boolean isNormalAttacking = (mCurAni == WOLF_ANI_ATTACK || mCurAni == WOLF_ANI_ATTACK2);
		if (isNormalAttacking)
		{
			int curFrame = mSprite.getCurrentFrame();
			// A frame number lower than the last one seen means the non-looping animation has
			// wrapped, so the bite is over and the cooldown restarts. Only mCurAni is reset; the
			// sprite animation itself is not changed here.
			boolean isAttackDone = (curFrame < mCheckedFrameIndex);
			if (isAttackDone)
			{
				mCurAni = WOLF_ANI_STAND;
				mCheckedFrameIndex = -1;
				mAttReadyTime = getAtkFreq();
			}
			else if (mCheckedFrameIndex != curFrame)
			{
				handleAttackMountPoint();
				
				mCheckedFrameIndex = curFrame;
			}
		}
		else
		{
			boolean isSepicalAttacking = (mCurAni >= WOLF_ANI_PREPARE && mCurAni <= WOLF_ANI_RUSH_DONE);
			if (isSepicalAttacking)
			{
				if (mCurAni == WOLF_ANI_RUSH_FRONT)
				{
					mRushTime -= dt;
					
					float posX = mPosition.x;
					float posY = mPosition.y;
					if (mDir == 0)
					{
						// Direction 0 moves toward +x. With mVelocityX 600 and dt 0.016 the wolf
						// moves 9.6 units this tick.
						posX += mAttProp.mVelocityX * dt;
					}
					else
					{
						posX -= mAttProp.mVelocityX * dt;
					}
					
					// keep the wolf inside the map
					World world = World.getWORLD();
					// Half the sprite width is kept from each map edge so the sprite never leaves
					// the map.
					float minX = mSprite.mSize.x * 0.5F;
					float maxX = world.mMap.mSize.width - minX;
					
					if (posX <= minX)
					{
						posX = minX;
					}
					else if (posX >= maxX)
					{
						posX = maxX;
					}
					
					setPosition(posX, posY);
					
					// While the rush timer runs the method returns before the frame check, so
					// mount points are handled only during the prepare and finishing animations.
					if (mRushTime > 0)
					{
						return;
					}
					else
					{
						mCurAni = WOLF_ANI_RUSH_DONE;
						mSprite.setCurrentAnimation(mCurAni, false, 0);
						mCheckedFrameIndex = -1;
					}
				}
				
				int curFrame = mSprite.getCurrentFrame();
				boolean isAniDone = (curFrame < mCheckedFrameIndex);
				if (isAniDone)
				{
					if (mCurAni == WOLF_ANI_PREPARE)
					{
						mCurAni = WOLF_ANI_RUSH_FRONT;
						mSprite.setCurrentAnimation(mCurAni);
						// The prepare animation has finished, so the slide starts along with its
						// sound.
						SoundMgr.getInstance().playSoundWith(37);
						mCheckedFrameIndex = -1;
					}
					else if (mCurAni == WOLF_ANI_RUSH_DONE)
					{
						mCurAni = WOLF_ANI_STAND;
						mSprite.setCurrentAnimation(mCurAni);
						mCheckedFrameIndex = -1;
						
						// 特殊攻击的cd
						mAttReadyTime = getAtkFreq();
						return;
					}
				}
				if (mCheckedFrameIndex != curFrame)
				{
					handleAttackMountPoint();
					
					mCheckedFrameIndex = curFrame;
				}
			}
			else
			{
				boolean isReady = (mAttReadyTime <= 0);
				if (isReady)
				{
					initAttack();
				}
			}
		}
	}
	
	@Override
	public void initAttack()
	{
		// Each new attack may add its attack object again.
		mHasAddAttObj = false;
		
		// Up to 30 gives the first bite, up to 60 the second bite with mAttProp2, and anything
		// higher a rush, which uses mAttProp1 with the shared rush duration.
		int r = Helper.randomInt(0, 100);
		if (r <= 30)
		{
			mAttProp = mAttProp1;
			mIsRushAttack = false;
			mCurAni = WOLF_ANI_ATTACK;
			mSprite.setCurrentAnimation(mCurAni, false, 0);
		}
		else if (r <= 60)
		{
			mAttProp = mAttProp2;
			mIsRushAttack = false;
			mCurAni = WOLF_ANI_ATTACK2;
			mSprite.setCurrentAnimation(mCurAni, false, 0);
		}
		else
		{
			mAttProp = mAttProp1;
			mIsRushAttack = true;
			mCurAni = WOLF_ANI_PREPARE;
			mSprite.setCurrentAnimation(mCurAni, false, WOLF_ANI_RUSH_FRONT);
			playDieSound();
			mRushTime = mSpecialAtkDuration;
		}
	}
	
	@Override
	public void handleAttackMountPoint()
	{
		// One round per attack: on the first frame with a type-0 mount point, each such point on
		// that frame adds an object, then later frames are skipped.
		if (mHasAddAttObj)
		{
			return;
		}
		
		ArrayList<MountPoint> list = mSprite.getCurMountPointList();
		if (list != null)
		{
			for (int j = 0; j < list.size(); j++)
			{
				MountPoint mp = list.get(j);
				if (mp.mType == 0)
				{
					// The same prop object serves bites and rushes, so its type and duration are
					// rewritten before every use.
					if (mIsRushAttack)
					{
						mAttProp.mAttType = 7;
						mAttProp.mDuration = mSpecialAtkDuration;
					}
					else
					{
						mAttProp.mAttType = 0;
						mAttProp.mDuration = 0;
					}
					AttObjMgr.getInstance().addObj(this, mp, false);
					mHasAddAttObj = true;
				}
			}
		}
	}
	
	@Override
	public void draw(GL10 gl)
	{
		if (mSprite == null)
		{
			Utility.error("draw Wolf, sprite is nil");
			return;
		}
		
		if (mState == 3)
		{
			// Monsters of type 1 use their own death drawing instead of the sprite.
			if (mModelType == 1)
			{
				drawMonsterDie(gl);
				return;
			}
			
			if (mSprite.mStatus == 4)
			{
				mSprite.pause();
			}
		}
		
		// 被攻击的
		if (mHurtTime > 0)
		{
			// A red tint while hurt; it stays on for the sprite draw below.
			GLHelper.setGLColor(gl, 0.8F, 0, 0, 1);
		}
		
		boolean needResetColor = false;
		if (isRushing() && mRushTime > 0)
		{
			// The tint alternates every 0.1 s of rush time: 0.35 gives 3, odd, so blue; 0.25 gives
			// 2, even, so no tint.
			int r = (int )(mRushTime / RUSH_ANI_COLOR_INTERVAL) % 2;
			if (r != 0)
			{
				needResetColor = true;
				GLHelper.setGLColor(gl, 0, 0, 0.5F, 1);
			}
		}
		else
		{
			if (mBossFlashEffect)
			{
				drawBossFlashEffect(gl);
			}
		}
		
		mSprite.draw(gl);
		
		// The colour is restored after the body is drawn so the extra effect and status sprites
		// draw untinted.
		if (mHurtTime > 0 || mBossFlashEffect || needResetColor)
		{
			GLHelper.setGLColor(gl, 1, 1, 1, 1);
		}
		
		if (mExtraEffSprite != null)
		{
			mExtraEffSprite.draw(gl);
		}
		
		if (mExtStatus != null)
		{
			mExtStatus.draw(gl);
		}
	}
	
	public boolean isRushing()
	{
		// True for the three rush movement animations, but not for prepare or the finishing
		// animation.
		return mCurAni == WOLF_ANI_RUSH_FRONT || mCurAni == WOLF_ANI_RUSH_UP
				|| mCurAni == WOLF_ANI_RUSH_DOWN;
	}
	
	@Override
	public void playDieSound()
	{
		SoundMgr.getInstance().playSoundWith(20);
	}
	
	@Override
	public void drawHPBar(GL10 gl)
	{
		// The bar is hidden in boss chapters and sub-chapters unless challenge mode is on.
		if (!World.getWORLD().mIsChallengeMode && ChapterMgr.getInstance().isBossChapter()
				&& ChapterMgr.getInstance().isBossSubChapter())
		{
			return;
		}
		
		super.drawHPBar(gl);
	}
}

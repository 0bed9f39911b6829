/*
 * Drives a zombie boss with three attacks whose props sit at consecutive IDs after the one passed
 * to setAttackProp. nextAttProp picks the next attack from checkRepeat or from distance and the
 * target's job, and updateAttProp loads the matching prop before initAttack starts the animation.
 * doAttack runs the two plain attacks frame by frame and the third as a jump, a horizontal flight
 * until a map edge, and a landing. The attack cooldown runs faster as HP drops.
 */
package com.lantenor.Data.GameObj.Model;

import com.lantenor.Data.AttData.AttDataMgr;
import com.lantenor.Data.AttData.AttProp;
import com.lantenor.Data.World;
import com.lantenor.Graphics.Helper;
import com.lantenor.Utility.SoundMgr;

public class Zombie extends Boss
{
	public static final int	ZOMBIE_ANI_STAND		= 0;
	public static final int	ZOMBIE_ANI_MOVE			= 1;
	public static final int	ZOMBIE_ANI_ATTACK1		= 2;
	public static final int	ZOMBIE_ANI_DIE			= 3;
	public static final int	ZOMBIE_ANI_ATTACK2		= 4;
	public static final int	ZOMBIE_ANI_ATTACK3_UP	= 5;
	public static final int	ZOMBIE_ANI_ATTACK3_ATT	= 6;
	public static final int	ZOMBIE_ANI_ATTACK3_DOWN	= 7;
	
	AttProp					mAttProp1;
	AttProp					mAttProp2;
	AttProp					mAttProp3;
	
	@Override
	public void setAttackProp(AttProp prop)
	{
		mAttProp1 = prop;
		
		// IDs prop.mID, +1 and +2 hold the props for attacks 1, 2 and 3.
		int id = prop.mID + 1;
		AttProp p2 = AttDataMgr.getInstance().getAttProp(id);
		mAttProp2 = p2;
		
		id++;
		AttProp p3 = AttDataMgr.getInstance().getAttProp(id);
		mAttProp3 = p3;
		
		mAttProp = mAttProp1;
		mCurAttID = 1;
	}
	
	@Override
	public boolean isAttacking()
	{
		return mCurAni == ZOMBIE_ANI_ATTACK1 || mCurAni == ZOMBIE_ANI_ATTACK2
				|| mCurAni == ZOMBIE_ANI_ATTACK3_UP || mCurAni == ZOMBIE_ANI_ATTACK3_ATT
				|| mCurAni == ZOMBIE_ANI_ATTACK3_DOWN;
	}
	
	@Override
	public void initAttack()
	{
		updateAttProp();
		mAttackBack = false;
		if (mCurAttID == 1)
		{
			// IDs 1 and 2 fall through to the shared animation start below; ID 3 starts its jump
			// and returns early.
			mCurAni = ZOMBIE_ANI_ATTACK1;
		}
		else if (mCurAttID == 2)
		{
			mCurAni = ZOMBIE_ANI_ATTACK2;
			mAttackBack = true;
		}
		else
		{
			mCurAni = ZOMBIE_ANI_ATTACK3_UP;
			mSprite.setCurrentAnimation(mCurAni, false, ZOMBIE_ANI_ATTACK3_ATT);
			return;
		}
		mSprite.setCurrentAnimation(mCurAni, false, 0);
	}
	
	@Override
	public boolean canAttack()
	{
		float dist = getAtkRange();
		
		// mNearEnemy is dereferenced, so a target must be set before this is called.
		float dx = mNearEnemy.mPosition.x - mPosition.x;
		float dy = mNearEnemy.mPosition.y - mPosition.y;
		return (dx * dx + dy * dy) <= (dist * dist);
	}
	
	@Override
	public void updateAttReadyTime(float dt)
	{
		// With mHPMax 1000 and mHP 80 the cooldown runs four times faster; below 500 HP it runs
		// twice as fast.
		if (mHP < mHPMax * 0.1)
		{
			mAttReadyTime -= (dt * 4);
		}
		else if (mHP < mHPMax * 0.5)
		{
			mAttReadyTime -= (dt * 2);
		}
		else
		{
			mAttReadyTime -= dt;
		}
	}
	
	@Override
	public void doAttack(float dt)
	{
		updateAttReadyTime(dt);
		
		boolean isNormalAttack = (mCurAni == ZOMBIE_ANI_ATTACK1 || mCurAni == ZOMBIE_ANI_ATTACK2);
		if (isNormalAttack)
		{
			int curFrame = mSprite.getCurrentFrame();
			boolean isAttackDone = (curFrame < mCheckedFrameIndex);
			if (isAttackDone)
			{
				mCurAni = ZOMBIE_ANI_STAND;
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
			boolean isSepicalAttacking = (mCurAni >= ZOMBIE_ANI_ATTACK3_UP && mCurAni <= ZOMBIE_ANI_ATTACK3_DOWN);
			if (isSepicalAttacking)
			{
				if (mCurAni == ZOMBIE_ANI_ATTACK3_ATT)
				{
					
					float posX = mPosition.x;
					float posY = mPosition.y;
					// The flight has no timer: it lasts until the position is clamped at a map
					// edge, which switches to the landing animation.
					float flySpeed = 500.0F;
					if (mDir == 0)
					{
						posX += flySpeed * dt;
					}
					else
					{
						posX -= flySpeed * dt;
					}
					
					// keep the zombie inside the map
					World world = World.getWORLD();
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
					
					// A clamped position means the edge was reached, so the landing starts at
					// once.
					if (posX == minX || posX == maxX)
					{
						mCurAni = ZOMBIE_ANI_ATTACK3_DOWN;
						mSprite.setCurrentAnimation(mCurAni, false, 0);
						mCheckedFrameIndex = -1;
						return;
					}
				}
				int curFrame = mSprite.getCurrentFrame();
				boolean isAniDone = (curFrame < mCheckedFrameIndex);
				if (isAniDone)
				{
					if (mCurAni == ZOMBIE_ANI_ATTACK3_UP)
					{
						mCurAni = ZOMBIE_ANI_ATTACK3_ATT;
						mSprite.setCurrentAnimation(mCurAni);
						mCheckedFrameIndex = -1;
						
						// Before flying, a zombie within 150 of the edge it faces turns around: at
						// x 100 with mDir 1 it switches to direction 0 and flies toward +x.
						if (mPosition.x <= 150 && mDir == 1)
						{
							setDir(0);
						}
						else if (mPosition.x >= World.getWORLD().mMap.mSize.width - 150
								&& mDir == 0)
						{
							setDir(1);
						}
						
						return;
					}
					else if (mCurAni == ZOMBIE_ANI_ATTACK3_DOWN)
					{
						mCurAni = ZOMBIE_ANI_STAND;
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
	public void updateAttProp()
	{
		nextAttProp();
		
		if (mCurAttID == 1)
		{
			mAttProp = mAttProp1;
		}
		else if (mCurAttID == 2)
		{
			mAttProp = mAttProp2;
		}
		else
		{
			mAttProp = mAttProp3;
		}
	}
	
	@Override
	public void nextAttProp()
	{
		// A positive checkRepeat result overrides the distance rule: 3 yields a random ID from 1
		// to 3, any other positive value forces 3.
		int checkID = checkRepeat();
		if (checkID > 0)
		{
			if (checkID == 3)
			{
				mCurAttID = Helper.randomInt(1, 3);
			}
			else
			{
				mCurAttID = 3;
			}
			addToQueue(mCurAttID);
			return;
		}
		
		float dx = mNearEnemy.mPosition.x - mPosition.x;
		float dy = mNearEnemy.mPosition.y - mPosition.y;
		int len = (int )(Math.sqrt(dx * dx + dy * dy));
		// Targets nearer than 500 get attack 3 if their mJob is 0, otherwise attack 2; farther
		// ones get attack 1.
		if (len < 500)
		{
			if (mNearEnemy.mJob == 0)
			{
				mCurAttID = 3;
			}
			else
			{
				mCurAttID = 2;
			}
		}
		else
		{
			mCurAttID = 1;
		}
		// Every choice, from either rule, is added to the queue.
		addToQueue(mCurAttID);
	}
	
	@Override
	public void playDieSound()
	{
		SoundMgr.getInstance().playSoundWith(24);
	}
	
	@Override
	public boolean isBossZombie()
	{
		return true;
	}
}

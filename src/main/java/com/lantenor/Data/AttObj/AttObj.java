/*
 * Runs one live attack. It plays an attack sprite placed at an offset from its owner model and,
 * frame by frame, tests the sprite's current collision boxes against every living enemy model in
 * the World, hitting each overlap. initWithModel must run before update, since it copies attack
 * data from the owner's AttProp and builds up to two sprites; mSprite points to whichever is
 * active. update drives a four-state machine: INIT places and starts the sprite, CHECK_COLLISION
 * tests for hits, IDLE waits mCheckInterval seconds after a hit before testing again, and END
 * marks the object inactive. A hit by a double-type attack spawns a follow-up attack through
 * AttObjMgr.
 */
package com.lantenor.Data.AttObj;

import com.lantenor.Data.AttData.AttProp;
import com.lantenor.Data.CollObj.CollObjMgr;
import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.GameObj;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.GameObj.Model.Zombie;
import com.lantenor.Data.Map.TileCollisionData;
import com.lantenor.Data.World;
import com.lantenor.Graphics.sprite.CollisionBox;
import com.lantenor.Graphics.sprite.MountPoint;
import com.lantenor.Graphics.sprite.Sprite;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class AttObj extends GameObj
{
	public static final int ATTACK_STATE_INIT = 0;
	public static final int ATTACK_STATE_CHECK_COLLISION = 1;
	public static final int ATTACK_STATE_IDLE = 2;
	public static final int ATTACK_STATE_END = 3;

	
	public Model mOwner;
	public Sprite mSprite;
	
	/**
	 * Offset from the owner's position; its x is mirrored when the attack faces direction 1.
	 */
	MountPoint mAttPoint;
	Sprite mAttSprite,mExtSprite;
	int mAttType;
	float mDuration;
	int mPenetration;
	int mCollAniID1,mCollAniID2;
	/**
	 * Seconds to wait after a hit before the next test; mNextCheckTime counts this down during
	 * IDLE.
	 */
	float mCheckInterval;
	float mNextCheckTime;
	/**
	 * Selects mExtSprite and the second collision animation.
	 */
	boolean mIsExtraAttack;
	/**
	 * Marks a follow-up attack that starts at a given point instead of at the owner's offset.
	 */
	boolean mIsDoubleAttack;
	
	
	/**
	 * Resets state and makes fresh sprites on each call; mSprite stays null until initSprite calls
	 * setExtraAttack.
	 */
	public void init()
	{
		mState=ATTACK_STATE_INIT;
		mSprite = null;
		mActive = true;
		mType = 1;
		
		mAttSprite = new Sprite();
		mExtSprite = new Sprite();
		mPosition=new CGPoint(0.0f, 0.0f);
		mVelocity=new CGPoint(0.0f, 0.0f);
		mAcceleration=new CGPoint(0.0f, 0.0f);
		mCheckInterval = CHECK_INTERVAL_SHORT;
		
		mIsExtraAttack = false;
		mIsDoubleAttack = false;
	}

	public void initWithModel(Model target,MountPoint mp){
		initWithModel(target, mp, false, new CGPoint(0,0));
	}
	
	public void initWithModel(Model target,MountPoint mp,boolean isDoubleAtk,CGPoint CBposition)
	{
		// Returns before init, so an object that was never initialised keeps a null mSprite and
		// update treats it as inactive.
		if (target == null || mp == null)
			return;
		init();

		mAttPoint = mp;
		mOwner = target;
		// Direction is captured once; a later turn by the owner does not flip this attack.
		mDir = target.mDir;
		
		AttProp prop = mOwner.mAttProp;
		mAttType = prop.mAttType;
		mDuration = prop.mDuration;
		mPenetration = prop.mPenetration;
		mCollAniID1 = prop.mCollAniID1;
		mCollAniID2 = prop.mCollAniID2;
		
		// double attack starts at the given position as a normal attack
		if(isDoubleAtk)
		{
			mPosition.CGPointMake(CBposition.x, CBposition.y);
			mIsDoubleAttack=true;
			// Forcing EAT_NORMAL means a follow-up's own hits never spawn another follow-up, since
			// only the double types do.
			mAttType = AttProp.EAT_NORMAL;
		}
		
		// Must run after mPosition, mDir and mAttType are set, because initSprite reads them.
		initSprite(prop);
	}
	
	public void initSprite(AttProp prop)
	{
		// The file name is built from the ID; for example, ID 12 gives spr/att_12.spr.
		String sprID = String.format("spr/att_%d.spr",prop.mAttAniID1);
		mAttSprite.initWithSprFile(sprID);
		// An ID of 0 means there is no extra sprite; with mExtSprite null, setExtraAttack(true)
		// keeps the main sprite.
		if (prop.mAttAniID2 != 0)
		{
			sprID = String.format("spr/att_%d.spr",prop.mAttAniID2);
			mExtSprite.initWithSprFile(sprID);
		}
		else
			mExtSprite = null;

		// Only normal and the two boss types are mirrored for direction 1; other types keep their
		// drawn orientation.
		if (mDir == 1 && 
				(mAttType == AttProp.EAT_NORMAL|| mAttType == AttProp.EAT_BOSS_WOLF || mAttType == AttProp.EAT_BOSS_DRAGON)
				)
		{
			if (mAttSprite != null)
				mAttSprite.setFlipX(true);
			if (mExtSprite != null)
				mExtSprite.setFlipX(true);			
		}

		// For a double attack this is the hit point. Otherwise it is the origin, and doInitAttack
		// repositions the sprite from the owner.
		mAttSprite.mPosition.CGPointMake(mPosition.x, mPosition.y);
		if (mExtSprite != null)
			mExtSprite.mPosition.CGPointMake(mPosition.x, mPosition.y);
		
		setExtraAttack(false);
	}


	/**
	 * Releases both sprites and drops the references to the mount point and owner.
	 */
	public void clean()
	{
		if (mAttSprite != null)
		{
			mAttSprite.clean();
			mAttSprite = null;
		}
		if (mExtSprite != null)
		{
			mExtSprite.clean();
			mExtSprite = null;
		}
		mAttPoint = null;
		mOwner = null;
	}
	
	@Override
	public void update(float dt) {
		
		// Activity is recomputed every frame from the sprite alone.
		mActive = checkActive();
		if (mActive)
		{
			if(mOwner.mSlow){
				// A slowed owner slows its attack as well: dt 0.016 with mSlowPercent 0.5 becomes
				// 0.008 for both the sprite and the idle timer.
				dt = dt * mOwner.mSlowPercent;
			}
			// The next state is computed before the sprite advances. On the INIT frame the sprite
			// is not updated, and the new state takes effect only after this frame.
			int state = updateState(dt);
			if (mState != ATTACK_STATE_INIT)
			{
				updateObj(dt);
			}
			mState = state;
		}
	}
	
	/**
	 * The sprite drives movement, and the object's position follows it.
	 */
	public void updateObj(float dt)
	{
		if (mSprite != null)
		{
			mSprite.update(dt);
			mPosition.CGPointMake(mSprite.mPosition.x, mSprite.mPosition.y);
		}
	}
	
	
	public int updateState(float dt)
	{
		// Any state other than the four known ones yields INIT.
		int new_state = ATTACK_STATE_INIT;
		switch (mState)
		{
		case ATTACK_STATE_INIT:
			new_state = doInitAttack();
			break;
		case ATTACK_STATE_CHECK_COLLISION:
			new_state = doCollisionCheck();
			break;
		case ATTACK_STATE_IDLE:
			new_state = doIdle(dt);
			break;
		case ATTACK_STATE_END:
			new_state = doEnd();
			break;
		}
		return new_state;
	}
	
	public int doInitAttack()
	{
		if(!mIsDoubleAttack){
			CGPoint point;
			// Direction 0 adds the x offset and direction 1 subtracts it: an owner at x 200 with
			// mount x 30 gives 230 or 170. The y offset is always added.
			if (mDir == 0)
				point = new CGPoint(mOwner.mPosition.x + mAttPoint.mX, mOwner.mPosition.y+mAttPoint.mY);
			else
				point = new CGPoint(mOwner.mPosition.x - mAttPoint.mX, mOwner.mPosition.y+mAttPoint.mY);
			mSprite.mPosition.CGPointMake(point.x, point.y);
		}
		// Plays once from frame 0.
		mSprite.mLoop = false;
		mSprite.setCurrentFrame(0);
		mSprite.play();
		
		return ATTACK_STATE_CHECK_COLLISION;
	}
	
	public int doCollisionCheck()
	{
		if (mSprite == null)
		{
			Utility.error(String.format("doCollisonCheck, sprite is nil, model = %s", mOwner.mName));
			return ATTACK_STATE_END;
		}
		
		// Any sprite status other than 1 ends the attack.
		if (mSprite.mStatus != 1)
			return ATTACK_STATE_END;
		
		// EAT_CALL attacks never hit anything; they stay in this state until the sprite leaves
		// status 1.
		if (mAttType == AttProp.EAT_CALL )
			return mState;
		
		
		ArrayList<CollisionBox> list = mSprite.getCurCollisionList();
		if (list == null || list.size() == 0)
			return mState;
		
		boolean need_do_idle = false;
		for (int i = 0 ; i < list.size() ; i++)
		{
			CollisionBox aCollBox = list.get(i);
			
			// Shifts the box to its world position.
			CollisionBox aBox = getCollBoxByOffert(aCollBox);

			

			HashMap<Integer,Model> allModelMap = World.getWORLD().getAllModel();
			for (Iterator<Map.Entry<Integer, Model>> it = allModelMap.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry<Integer, Model> entry = it.next();
				Model model = entry.getValue();
				
				if (model == null || model.isDie() )
					continue;				
					
				// Only the owner's enemies can be hit.
				if (!mOwner.isEnemy(model))
					continue;
				
				ArrayList<CollisionBox> attlist = model.mSprite.getCurCollisionList();
				if (attlist == null)
					continue;
				for (int j = 0 ; j < attlist.size() ; j++)
				{
					CollisionBox box = attlist.get(j);

					CollisionBox bBox = model.getCollBoxByOffert(box);
				
					CollisionBox tmpbox = aBox.getCollidedBox(bBox);
			
					if (tmpbox != null)
					{
						// Each overlapping pair of boxes counts, so a defender touched by two
						// attack boxes is hit twice in one check.
						need_do_idle = true;
						collided(tmpbox, model);
						
					}					
					
				}
			
			}
			

			
		} 
		
		if (need_do_idle)
		{
			// Example: with an interval of 0.1 and dt 0.05, the timer reads 0.05, then 0.0 (not
			// below zero), then -0.05, so testing resumes on the third idle frame.
			mNextCheckTime = mCheckInterval;
			return ATTACK_STATE_IDLE;
		}
		else
			return mState;
	}
	
	public int doIdle(float dt)
	{
		mNextCheckTime -= dt;
		if (mNextCheckTime < 0)
			return ATTACK_STATE_CHECK_COLLISION;
		else
			return mState;
	}
	
	public int doEnd()
	{
		// The next update recomputes mActive from the sprite, so doEnd runs again each frame while
		// the sprite still exists and has not reached status 4.
		mActive = false;
		return ATTACK_STATE_END;
	}
	
	public boolean checkActive()
	{
		if (mSprite == null)
			return false;
		// Sprite status 4 makes the object inactive.
		if (mSprite.mStatus == 4)
			return false;
		return true;
	}

	/**
	 * Returns true only when the World tile map reports a collision and the tile type is 0 or 2 to
	 * 7; any other type counts as no collision.
	 */
	public boolean checkTile(TileCollisionData data)
	{
		boolean result = false;
		result = World.getWORLD().getTileMap().checkCollision(this, data);
		if (result)
		{
			if (data.mType == 0 || data.mType == 6
					|| data.mType == 7 
					|| data.mType == 4 || data.mType == 5
					|| data.mType == 2 || data.mType == 3)
				return true;
			else
				return false;
		}
		return result;
	}
	
	public void collided(CollisionBox colBox, Model defender)
	{
		if (colBox == null)
			return;
		
        CGPoint point = colBox.getCenterPoint();
        
		// The defender is hit at the centre of the overlap box.
		defender.underAttack(mOwner,point, mIsExtraAttack , mOwner.mAttackBack);
		
		// The collision effect matches the sprite choice: the second animation for extra attacks,
		// the first otherwise.
		int aniID = mIsExtraAttack?mCollAniID2:mCollAniID1;
		CollObjMgr.getInstance().addObj(mOwner,defender, mDir, point, aniID);
	
		// Spawns a follow-up only for non-extra hits by double types. The exact class test
		// excludes Zombie itself but not its subclasses.
		if(mOwner.getClass() != Zombie.class && !mIsExtraAttack && 
				(mAttType == AttProp.EAT_DOUBLE || mAttType == AttProp.EAT_DOUBLE_PROJECTILE || mAttType == AttProp.EAT_DOUBLE_UP_FALL))
		{
			if(!defender.isBossDragon()) //boss 不让中并发
			{
				MountPoint mp = new MountPoint();
				mp.init();
				// The defender's position is truncated to short for the mount point.
				mp.mX = (short)(defender.mPosition.x);
				mp.mY = (short)(defender.mPosition.y);
				
				
				AttObjMgr.getInstance().addObj(mOwner,mp, true, defender.mPosition);
			}
		}
	}
	
	@Override
	public void draw(GL10 gl)
	{
		if (mSprite == null)
		{
			Utility.error("AttObj draw : mSprite is null");
			return;
		}
		mSprite.draw(gl);
	}
	

	/**
	 * False always selects the main sprite. True sets the flag but switches sprites only if an
	 * extra sprite exists, so the second collision animation is used either way.
	 */
	public void setExtraAttack(boolean bExt)
	{
		if (!bExt)
		{
			mIsExtraAttack = false;
			mSprite = mAttSprite;
		}
		else
		{
			mIsExtraAttack = true;
			if (mExtSprite != null)
				mSprite = mExtSprite;
		}
	}
	
	public void setIntervalCheckTime(float ft)
	{
		mCheckInterval = ft;
	}
	
	/**
	 * Seconds, in the same units as dt; init uses the short value by default.
	 */
	public static final float CHECK_INTERVAL_SHORT = 0.1f;
	public static final float CHECK_INTERVAL_LONG = 0.5f;
}

/*
 * Attack that flies along a closed-form path rather than stepping its position. A set-target or
 * set-angle call fixes mVelocity from mInitPosition. updatePosition then recomputes the position
 * from the elapsed time, adds gravity for the arrow and falling types, and derives the heading
 * from the movement since the last call. doInitAttack aims at the owner's nearest enemy or along
 * the mount point's angle, and checkActive ends the flight on a tile hit, sprite end, timeout,
 * penetration state or leaving the map.
 */
package com.lantenor.Data.AttObj;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.Map.TileCollisionData;
import com.lantenor.Data.World;
import com.lantenor.Graphics.Helper;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.sprite.MountPoint;
import com.lantenor.Graphics.sprite.Sprite;
import com.lantenor.Utility.Utility;

import javax.microedition.khronos.opengles.GL10;

public class ProjectileObject extends AttObj {
	
	/**
	 * Arrow and fall-down add gravity in updatePosition; point-to-point moves in a straight line.
	 */
	public enum PROJECTILE_TYPE {
		
		P_TYPE_ARROW,			// for arrow
		P_TYPE_POINT_TO_POINT,	// point to point
		P_TYPE_FALL_DOWN	     // from top to ground 
	};
	
	public PROJECTILE_TYPE	mPType;
	public Texture2D		mTexture;
	/**
	 * Origin of the trajectory; every position is computed from it and mAccumulateTime, so it must
	 * be set before aiming.
	 */
	public CGPoint			mInitPosition;
	/**
	 * Previous frame's position, used only to derive the heading.
	 */
	public CGPoint			mLastPosition;
	public float			mAccumulateTime;
	public float			mObjectRotateAngle;
	/**
	 * Straight-line speed for setTargetBySpeed, or the magnitude for setAngle; addObj overwrites
	 * it with prop.mVelocityX.
	 */
	public float			mDefaultSpeed;
	public boolean			mCheckDuration;
	public boolean          mMountPointDir; // fly along the mount point's angle
	
	/**
	 * Acceleration added to y over time, so gravity pulls toward larger y.
	 */
	static float kGravity = 300.0f;
	@Override
	public void init() {
		
		super.init();
		
		mPType = PROJECTILE_TYPE.P_TYPE_ARROW;
		mTexture = null;
		mSprite = null;
		mInitPosition = new CGPoint();
		mLastPosition = new CGPoint();
		mAccumulateTime = 0.0f;
		mObjectRotateAngle = 0.0f;
		mDefaultSpeed = 300.0f;
		mVelocity = new CGPoint(0,0);
		mMountPointDir = false;
	}

	
	public void initWithPosition(CGPoint orig) {
		
		init();
		
		mInitPosition.CGPointMake(orig.x, orig.y);
		mLastPosition.CGPointMake(orig.x, orig.y);
		mPosition.CGPointMake(orig.x, orig.y);
		
	}
	
	public void initWithPosition(CGPoint orig, String fileName) {
		
		init();
		
		mTexture = new Texture2D();
		mTexture = Texture2D.initWithPath(fileName);
		
		// If no texture is loaded, the positions keep the values init gave them.
		if (mTexture != null) {
			
			mInitPosition.CGPointMake(orig.x, orig.y);
			mLastPosition.CGPointMake(orig.x, orig.y);
			mPosition.CGPointMake(orig.x, orig.y);
		}
	}
	
	
	public void initWithPosition(CGPoint orig, Sprite spr) {
		
		init();
		
		mSprite = spr;
		
		mInitPosition.CGPointMake(orig.x, orig.y);
		mLastPosition.CGPointMake(orig.x, orig.y);
		mPosition.CGPointMake(orig.x, orig.y);
	}
	
	/**
	 * Restarts the trajectory at this point; it must come before setAngle or setTarget*, which
	 * read mInitPosition.
	 */
	@Override
	public void setPosition(CGPoint newPosition) {
		
		float x = newPosition.x;
		float y = newPosition.y;
		
		mInitPosition.CGPointMake(x, y);
		mLastPosition.CGPointMake(x, y);
		mPosition.CGPointMake(x, y);
	}
	
	/**
	 * Leaves mAccumulateTime alone; reset also zeroes it.
	 */
	public void resetPosition() {
		
		float x = mInitPosition.x;
		float y = mInitPosition.y;
		
		mLastPosition.CGPointMake(x, y);
		mPosition.CGPointMake(x, y);
	}
	
	public void reset() {
		
		resetPosition();
		
		mAccumulateTime = 0.0f;
		
		updatePosition(0.0f);
	}
	
	/**
	 * x uses cos and y uses sin, so angle 0 gives velocity (maxVelocity.x, 0).
	 */
	public void setAngle(float angle, CGPoint maxVelocity) {
		
		mAccumulateTime = 0.0f;
		
		double radian = Helper.radian(angle);
		
		mVelocity.x = (float)(maxVelocity.x * Math.cos(radian));
		mVelocity.y = (float)(maxVelocity.y * Math.sin(radian));
		
		mObjectRotateAngle = (float)Math.atan2(mVelocity.y, mVelocity.x);
		
		updatePosition(0.0f);
	}
	
	/**
	 * Here x uses sin and y uses cos, so the angle is measured from the y axis: 90 gives (speed,
	 * 0) and -90 gives (-speed, 0).
	 */
	public void setAngle(float angle, float maxVelocity) {
		
		mAccumulateTime = 0.0f;
		
		double radian = Helper.radian(angle);
		
		mVelocity.x = (float)(maxVelocity * Math.sin(radian));
		mVelocity.y = (float)(maxVelocity * Math.cos(radian));
		
		mObjectRotateAngle = (float)radian;
		updatePosition(0.0f);
	}
	
	/**
	 * Solves y = vy*t + 0.5*g*t² for vy so an arrow reaches P2 at needTime, which must be
	 * positive. Example: deltaY 0 and t 1 give vy -150, so y is -37.5 at 0.5 s and back to 0 at 1
	 * s.
	 */
	public void setTargetByTime(CGPoint P2, float needTime) {
		
		mAccumulateTime = 0.0f;
		
		float deltaX = P2.x - mInitPosition.x;
		float deltaY = P2.y - mInitPosition.y;
		
		mVelocity.x = deltaX/needTime;
		
		// Only the arrow subtracts the gravity term; other types get deltaY / needTime.
		if (mPType == PROJECTILE_TYPE.P_TYPE_ARROW) {
			mVelocity.y = (deltaY - 0.5f * kGravity * needTime * needTime) / needTime;
		} else {
			mVelocity.y = deltaY / needTime; // vt =s
		}
		mObjectRotateAngle = (float)Math.atan2(deltaY, deltaX);
	
		updatePosition(0.0f);
	}
	
	/**
	 * Flight time is the straight-line distance over the speed. Example: delta (300, 400) at speed
	 * 250 gives distance 500, time 2, vx 150 and arrow vy (400 - 600) / 2 = -100, which lands at y
	 * 400. A target equal to the start gives time 0.
	 */
	public void setTargetBySpeed(CGPoint P2, float defaultSpeed) {
		
		mAccumulateTime = 0.0f;
		
		float deltaX = P2.x - mInitPosition.x;
		float deltaY = P2.y - mInitPosition.y;
		
		float distance = (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY);
		
		float needTime = distance / defaultSpeed;
		
		mVelocity.x = deltaX/needTime;
		
		if (mPType == PROJECTILE_TYPE.P_TYPE_ARROW) {
			mVelocity.y = (deltaY - 0.5f * kGravity * needTime * needTime) / needTime;
		} else {
			mVelocity.y = deltaY / needTime; // vt =s
		}
		
		mObjectRotateAngle = (float)Math.atan2(deltaY, deltaX);
		
		updatePosition(0.0f);
	}
	
	/**
	 * Position is computed from the total time, not integrated. When the position has not moved,
	 * atan2(0, 0) sets the heading to 0.
	 */
	public void updatePosition(float timeDelta) {
		
		mAccumulateTime += timeDelta;
		
		mPosition.x = mVelocity.x * mAccumulateTime + mInitPosition.x;
		
		if (mPType == PROJECTILE_TYPE.P_TYPE_ARROW || mPType == PROJECTILE_TYPE.P_TYPE_FALL_DOWN) {
			
			mPosition.y = mVelocity.y * mAccumulateTime + 0.5f*kGravity*mAccumulateTime*mAccumulateTime + mInitPosition.y;
		} else {
			mPosition.y = mVelocity.y * mAccumulateTime + mInitPosition.y;
		}
		
		float x = mPosition.x - mLastPosition.x;
		float y = mPosition.y - mLastPosition.y;
		
		mObjectRotateAngle = (float)Math.atan2(y, x);
		
		mLastPosition.CGPointMake(mPosition.x, mPosition.y);
	}
	
	/**
	 * mObjectRotateAngle is kept in radians; the sprite path converts it to degrees.
	 */
	@Override
	public void draw(GL10 gl) {
		
		if (mTexture != null) {
			
			mTexture.draw(gl, (int)mPosition.x, (int)mPosition.y, mObjectRotateAngle, 1, 1, 0, 0,
						  mTexture.getWidth(), mTexture.getHeight(),
						  mTexture.getWidth() * 0.5f, mTexture.getHeight() * 0.5f,
						  false, false);
		}
		if (mSprite != null) {
			
			mSprite.mPosition.CGPointMake(mPosition.x, mPosition.y);
			mSprite.mAngle = (float)Helper.degree(mObjectRotateAngle);
			mSprite.draw(gl);
		}
	}
	
	@Override
	public void updateObj(float timeDelta) {
		
		// Counts down only when doInitAttack enabled the timeout.
		if (mCheckDuration) {
			mDuration -= timeDelta;
		}
		
		updatePosition(timeDelta);
		
		if (mSprite != null) {
			
			mSprite.update(timeDelta);
			mSprite.mAngle = (float)Helper.degree(mObjectRotateAngle);
			
			mSprite.mPosition.CGPointMake(mPosition.x, mPosition.y);
		}
	}
	
	/**
	 * Returns 3 after logging when the owner, mount point or target is missing, and 1 once the
	 * path is set.
	 */
	@Override
	public int doInitAttack() {
		
		if (mOwner == null || mAttPoint == null) {
			Utility.error(String.format("Add attObj(%s) EAT_PROJECTILE, nil model or mountPoint", mOwner != null ? mOwner.mName : null));
			return 3;
		}
		
		Model enemy = mOwner.mNearEnemy;
		if (enemy == null) {
			Utility.error(String.format("Add attObj(%s) EAT_PROJECTILE, nil target", mOwner.mName));
			return 3;
		}
		
		// A positive duration enables the timeout, except for owners with job 1, which never time
		// out.
		mCheckDuration = (mDuration > 0.0)?true:false;
		
		if (mOwner.mJob == 1) {
			mCheckDuration = false;
		}
		
		// Mount x is mirrored by direction: owner x 100 and mX 20 start at 120 when mDir is 0 and
		// at 80 otherwise; mY is always added.
		CGPoint initPos;
		if(mDir == 0)
			initPos = new CGPoint(mOwner.mPosition.x + mAttPoint.mX, mOwner.mPosition.y + mAttPoint.mY);
		else {
			initPos = new CGPoint(mOwner.mPosition.x - mAttPoint.mX, mOwner.mPosition.y + mAttPoint.mY);
		}
		
		if (mMountPointDir) {
			setPosition(initPos);
			
			// Mount angle 0 becomes 90, flying toward +x, and is negated to -90, toward -x, when
			// the owner's direction is 0.
			float angle = mAttPoint.mAngle + 90;
			if(mOwner.mDir == 0)
				angle = -angle;
			
			setAngle(angle, mDefaultSpeed);
			
		} else {
			
			if (mAttType == 10) { // falls from above
				
				// Keeps x but starts from a fixed y of 50.
				initPos.CGPointMake(initPos.x, 50);
			}
			
			// Random horizontal spread of -40 to 40 around the target.
			int deltaX = Helper.randomInt(-40, 40);
			
			if(enemy.mPosition == null) {
				return 3;
			}
			
			// Aims half the enemy sprite's height above its position, so enemy.mSprite must be
			// set.
			CGPoint distPos = new CGPoint(enemy.mPosition.x + deltaX, enemy.mPosition.y - enemy.mSprite.mSize.y / 2);
			
			setPosition(initPos);
			setTargetBySpeed(distPos, mDefaultSpeed);
			mSprite.play();
		}
		
		return 1;
	}
	
	/**
	 * Checks run in order: missing sprite, sprite status 4, timeout, tile hit, penetration state,
	 * then map bounds.
	 */
	@Override
	public boolean checkActive() {
		
		if (mSprite == null) {
			return false;
		}
		
		if (mSprite.mStatus == 4) {
			return false;
		}
		
		if (mCheckDuration) {
			if (mDuration <= 0) {
				return false;
			}
		}
		
		TileCollisionData tileResult = new TileCollisionData();
		
		if (checkTile(tileResult)) {
			
			// spawn the extra attack where the projectile hits the tile
			if (mIsExtraAttack == false) {
				// Only non-extra shots spawn one, so the spawned attack cannot spawn another. It
				// is created as a call attack, so a Samurai owner uses mAttProp3.
				if (mAttType == 8 || mAttType == 9 || mAttType == 10 || mAttType == 14) {
					
					MountPoint mp = new MountPoint();
					mp.init();
					
					mp.mX = (short)mPosition.x;
					mp.mY = (short)tileResult.mTilePosY;
					
					CGPoint bulletPos = new CGPoint(mPosition.x, tileResult.mTilePosY);
					AttObjMgr.getInstance().addObj(mOwner, mp, true, true, bulletPos);			
				}
			}
			
			return false;
		}
		else if (mPenetration != 1 && mState == 2) {
			return false;
		}
		else if (mPType != PROJECTILE_TYPE.P_TYPE_ARROW) {
			
			if (mPosition.x < 0 || mPosition.x > World.getWORLD().mMap.mSize.width ||
				mPosition.y < 0 || mPosition.y > World.getWORLD().mMap.mSize.height) {
				return false;
			}
		}
		
		return true;
	}
	
}

/*
 * Builds a straight ray attack from the owner toward its nearest enemy, stopping at the first
 * blocking tile. doInitAttack fixes the start and end points and works out how many sprite-width
 * segments to draw; it must run after initSprite, which creates the sprites and points it uses.
 * doCollisionCheck then tests that fixed segment against every enemy's collision boxes. draw tiles
 * the segment sprite along the ray, clipping the last piece. setExtraAttack swaps both the segment
 * sprite and the origin sprite between the normal and extra sets.
 */
package com.lantenor.Data.AttObj;

import com.lantenor.Data.AttData.AttProp;
import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.Map.TileCollisionData;
import com.lantenor.Data.World;
import com.lantenor.Graphics.Helper;
import com.lantenor.Graphics.sprite.CollisionBox;
import com.lantenor.Graphics.sprite.Sprite;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class RayObject extends AttObj {
	/**
	 * Ray origin, offset from the owner by the attack point and mirrored when mDir is not 0.
	 */
	CGPoint mStartPoint;
	CGPoint mEndPoint;
	/**
	 * Number of segment sprites drawn, counting a final partial segment.
	 */
	int mDrawCount;
	/**
	 * Length of that final partial segment, or 0 when the ray is an exact multiple of the sprite
	 * width.
	 */
	float mClipWith;
	Sprite mCollSprite;	
	/**
	 * Sprite drawn once at the ray origin, on top of the repeated segments.
	 */
	Sprite mSprite2;
	Sprite mAttSprite2;
	Sprite mExtSprite2;
	/**
	 * Per-segment step along the ray, the sprite width projected onto the ray angle.
	 */
	float mDx;
	float mDy;
	@Override
	public void initSprite(AttProp attProp) {
		String sprID = String.format("spr/att_%d.spr", attProp.mAttAniID1);
		mAttSprite = new Sprite();
		mAttSprite.initWithSprFile(sprID);	
		
		// The origin copy uses the same file but starts on animation 1, advanced one frame.
		mAttSprite2 = new Sprite();
		mAttSprite2.initWithSprFile(sprID);	
		mAttSprite2.setCurrentAnimation(1);
		mAttSprite2.nextFrameIndex();
		
		sprID = String.format("spr/att_%d.spr", attProp.mAttAniID2);
		mExtSprite = new Sprite();
		mExtSprite.initWithSprFile(sprID);
		
		mExtSprite2 = new Sprite();
		mExtSprite2.initWithSprFile(sprID);
		mExtSprite2.setCurrentAnimation(1);
		mExtSprite2.nextFrameIndex();
		
		mStartPoint = new CGPoint();
		mEndPoint = new CGPoint();
		
		setExtraAttack(false);
	}
	public void setExtraAttack(boolean isExt)
	{
		if (!isExt)
		{
			mIsExtraAttack = false;
			mSprite = mAttSprite;
			mSprite2 = mAttSprite2;	
		}
		else
		{
			mIsExtraAttack = true;
			// Without an extra sprite file loaded, the flag is still set but the normal sprites
			// stay in use.
			if (null != mExtSprite)
			{
				mSprite = mExtSprite;
				mSprite2 = mExtSprite2;	
			}
		}
	}
	/**
	 * Returns -100 and logs an error when the owner has no nearest enemy, otherwise 1.
	 */
	public int doInitAttack() {
		Model nearEnemy = mOwner.mNearEnemy;
		if (nearEnemy != null) {
			if (mDir == 0)
				mStartPoint.CGPointMake(mOwner.mPosition.x + mAttPoint.mX, mOwner.mPosition.y + mAttPoint.mY);
			else
				mStartPoint.CGPointMake(mOwner.mPosition.x - mAttPoint.mX, mOwner.mPosition.y + mAttPoint.mY);

			// A target within 20 units vertically gets a horizontal ray; otherwise the ray aims at
			// half the target sprite's height below its position.
			if (Math.abs(nearEnemy.mPosition.y - mStartPoint.y) <= 20.0f) {
				mEndPoint.CGPointMake(nearEnemy.mPosition.x, mStartPoint.y);
			} else {
				mEndPoint.CGPointMake(nearEnemy.mPosition.x, nearEnemy.mPosition.y - nearEnemy.mSprite.getMSize().y / 2);
			}
			
			mSprite.updateSize();
			float rsWidth  = mSprite.mSize.x;
			mSize = new CGPoint(rsWidth, 10);
			
			float sdx = mEndPoint.x - mStartPoint.x;
			float sdy = mEndPoint.y - mStartPoint.y;
			float sdis = (float) Math.sqrt(sdx * sdx + sdy * sdy);
			
			float rotaAngle = (float) Math.atan2(sdy, sdx);
			mSprite.mAngle = (float) Helper.degree(rotaAngle);
			mDx = (float) (rsWidth * Math.cos(rotaAngle));
			mDy = (float) (rsWidth * Math.sin(rotaAngle));
			
			float dis = World.getWORLD().mMap.mMaxDistance;
			// Map max distance over segment width gives the step limit, e.g. 1000 / 100 = 10 steps
			// before giving up.
			int resCount = (int) (dis / rsWidth);
			
			// step along the ray until a tile blocks it
			float srcX = mStartPoint.x;
			float srcY = mStartPoint.y;
			for (int i = 0; i < resCount; ++i) {						
				srcX += mDx;
				srcY += mDy;					
				// checkTile reads mPosition, so each probe point has to be stored there first.
				mPosition = new CGPoint(srcX, srcY);
				
				TileCollisionData tileData = new TileCollisionData();
				if (this.checkTile(tileData)) {
					srcX = tileData.mTilePosX;
					srcY = tileData.mTilePosY;
					break;
				}
			}
			// When the ray runs left or up, the hit tile's far edge is taken so the ray reaches
			// the tile face rather than the tile's origin corner.
			if (sdx < 0) srcX += TileCollisionData.TILE_WIDTH;
			if (sdy < 0) srcY += TileCollisionData.TILE_HEIGHT;
			
			mEndPoint.CGPointMake(srcX, srcY);
			sdx = mEndPoint.x - mStartPoint.x;
			sdy = mEndPoint.y - mStartPoint.y;
			dis = (float) Math.sqrt(sdx * sdx + sdy * sdy);
			// A non-penetrating ray is drawn no longer than the distance to its target.
			if (mPenetration == 0) {
				if (sdis < dis) dis = sdis;
			}
			
			// Example: length 250 with width 100 gives 2 full segments, clip 50, so 3 are drawn
			// and the third is cut to 50.
			mDrawCount = (int) (dis / rsWidth);
			mClipWith = dis - mDrawCount * rsWidth;			
			if (mClipWith > 0)
				mDrawCount++;
			mCheckInterval = 0.5f;				

		} else {
			Utility.error(String.format("Add attObj(%s) EAT_RAY, nil target", mOwner.mName));
			return -100;
		}
		return 1;
	}
	/**
	 * Returns 3 when the sprite is missing or its status is not 1, 2 when any enemy box was hit,
	 * and the current state otherwise.
	 */
	public int doCollisionCheck() {		
		if (mSprite == null || mSprite.mStatus != 1) {
			Utility.debug(String.format("doCollisonCheck, sprite is nil, model = %s", mOwner.mName));
			return 3;
		}
		
		boolean couldCollision = false;
		HashMap<Integer, Model> allModel = World.getWORLD().getAllModel();
		Iterator<Map.Entry<Integer, Model>> iterModel = allModel.entrySet().iterator();
		while (iterModel.hasNext()) {
			Map.Entry<Integer, Model> entryModel = iterModel.next();			
			Model checkModel = entryModel.getValue();
			if (checkModel == null || checkModel.isDie())
				continue;
			if (!mOwner.isEnemy(checkModel))
				continue;
			
			ArrayList<CollisionBox> collBoxList = checkModel.mSprite.getCurCollisionList();
			if (collBoxList != null) {									
				// Each intersecting box calls collided, so one enemy with several hit boxes can be
				// struck more than once per check.
				for (int j = 0; j < collBoxList.size(); ++j) {
					CollisionBox boxObj = collBoxList.get(j);
					CollisionBox colBox = checkModel.getCollBoxByOffert(boxObj);
					CGRect colBoxRect = colBox.getRect();
					if (CGRect.lineIntersectRect(mStartPoint , mEndPoint, colBoxRect)) {
						couldCollision = true;
						this.collided(colBox, checkModel);
					}					
				}
			}
		}
		
		if (couldCollision) {
			// Schedules the next check after the 0.5 interval set in doInitAttack.
			mNextCheckTime = mCheckInterval;
			return 2;
		}
		return mState;
	}
	public boolean checkActive() {
		if (mSprite == null
			|| mSprite.mStatus == 4
			|| mDuration <= 0
			|| (mPenetration != 1 && mState == 2))
		{
			return false;
		}
		return true;
	}
	public void draw(GL10 gl) {
		for (int i = 0; i < mDrawCount; ++i) {
			// Segment i starts i steps from the origin, so the segments lie end to end along the
			// ray.
			CGPoint drawPoint = new CGPoint(mStartPoint.x + mDx * i, mStartPoint.y + mDy * i);
			mSprite.mPosition = drawPoint;
			if (i == mDrawCount - 1 && mClipWith > 0) {
				mSprite.draw(gl, mClipWith, -1);
				break;
			}
			mSprite.draw(gl);
		}
		mSprite2.mPosition.CGPointMake(mStartPoint.x, mStartPoint.y);
		mSprite2.draw(gl);
	}
	public void updateObj(float delta) {		
		mDuration -= delta;		
		if (mSprite != null)
			mSprite.update(delta);
		
		mPosition.CGPointMake( mSprite.mPosition.x, mSprite.mPosition.y );  
		if (mSprite2 != null)
			mSprite2.update(delta);
	}
}

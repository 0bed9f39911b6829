/*
 * Runs a melee-style attack effect that stays pinned to its owner at the attack-point offset,
 * repositioned every update. A hit hands damage to the defender and spawns a hit effect through
 * the shared collision-object manager. The attack ends when the owner dies, its sprite finishes,
 * or its duration runs out.
 */
package com.lantenor.Data.AttObj;

import com.lantenor.Data.AttData.AttProp;
import com.lantenor.Data.CollObj.CollObjMgr;
import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Graphics.sprite.CollisionBox;
import com.lantenor.Graphics.sprite.Sprite;

public class WolfAttObj extends AttObj {
	public void initSprite(AttProp attProp) {
		String sprID = String.format("spr/att_%d.spr", attProp.mAttAniID1);
		mAttSprite = new Sprite();
		mAttSprite.initWithSprFile(sprID);
		
		// Both sprites start on animation 1, advanced one frame.
		mAttSprite.setCurrentAnimation(1);
		mAttSprite.nextFrameIndex();
		
		sprID = String.format("spr/att_%d.spr", attProp.mAttAniID2);
		mExtSprite = new Sprite();
		mExtSprite.initWithSprFile(sprID);
		mExtSprite.setCurrentAnimation(1);
		mExtSprite.nextFrameIndex();

		// Only attack types 0 and 7 are mirrored when facing direction 1.
		if (mDir == 1 && (mAttType == 0 || mAttType == 7)) {
			if (mAttSprite != null) mAttSprite.setFlipX(true);
			if (mExtSprite != null) mExtSprite.setFlipX(true);
		}
		
		this.setExtraAttack(false);
	}
	public int doInitAttack() {
		CGPoint attPoint = new CGPoint();
		if (mDir == 0)
			attPoint.CGPointMake(mOwner.mPosition.x + this.mAttPoint.mX, mOwner.mPosition.y + this.mAttPoint.mY);
		else
			attPoint.CGPointMake(mOwner.mPosition.x - this.mAttPoint.mX, mOwner.mPosition.y + this.mAttPoint.mY);
		mSprite.mPosition = attPoint;		
		mSprite.mLoop = true;		
		mSprite.play();
		return 1;
	}
	public void updateObj(float delta) {
		mDuration -= delta;	
		if (mSprite != null)
		{
			CGPoint attPoint = new CGPoint();
			// Re-anchoring each frame makes the effect follow the owner as it moves.
			if (mDir == 0)
				attPoint.CGPointMake(mOwner.mPosition.x + this.mAttPoint.mX, mOwner.mPosition.y + this.mAttPoint.mY);
			else
				attPoint.CGPointMake(mOwner.mPosition.x - this.mAttPoint.mX, mOwner.mPosition.y + this.mAttPoint.mY);
			mSprite.mPosition = attPoint;
			mSprite.update(delta);
			mPosition = mSprite.mPosition;
		}		
	}
	public void collided(CollisionBox collBox, Model defender) {
		if (collBox != null)
		{
			CGPoint point = collBox.getCenterPoint();
			defender.underAttack(mOwner, point, mIsExtraAttack, true);
			// The hit animation matches the attack variant, with the extra ID used for extra
			// attacks.
			int collAniID = mIsExtraAttack ? mCollAniID2 : mCollAniID1;
			CollObjMgr.getInstance().addObj(mOwner, defender, mDir, point, collAniID);					
		}
	}
	public boolean checkActive() {
		if (mOwner.isDie() 
			|| mSprite == null 
			|| mSprite.mStatus == 4
			|| mDuration <= 0 )
			return false;
		return true;
	}
}

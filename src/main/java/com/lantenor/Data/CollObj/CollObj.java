/*
 * Shows one non-looping hit-effect sprite at a fixed point, flipped for direction 1. It stays
 * active until its sprite is gone or reaches status 4, which the manager uses to drop it.
 */
package com.lantenor.Data.CollObj;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.GameObj;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Graphics.sprite.Sprite;
import com.lantenor.Utility.Utility;

import javax.microedition.khronos.opengles.GL10;

public class CollObj extends GameObj {
	Sprite mSprite;
	Model mAttacker;
	Model mDefender;
	
	/**
	 * With a missing attacker or defender it only logs an error and sets up nothing, so mSprite
	 * stays null and the next update deactivates it.
	 */
	public void initWithAttacker(Model attacker, Model defender, int dir, CGPoint point, int aniCollID) {
		if (attacker != null && defender != null) {
			mActive = true;
			mPosition.CGPointMake(point.x, point.y);
			mVelocity = new CGPoint(0, 0);
			mAcceleration = new CGPoint(0, 0);			
			mAttacker = attacker;
			mDefender = defender;
			
			String sprID = String.format("spr/col_%d.spr", aniCollID);
			mSprite = new Sprite();
			mSprite.initWithSprFile(sprID);
			
			mSprite.mPosition = new CGPoint(point.x, point.y);
			mSprite.mLoop = false;
			mSprite.play();
			
			if (dir == 1)
				mSprite.setFlipX(true);
		} else {
			Utility.error("init collision obj, attacker or defender is nil");
		}
	}
	public void clean()
	{
		if (mSprite != null)
		{
			mSprite.clean();
			mSprite = null;
		}
	}
	public void update(float delta) {
		// Status 4 is also what the attack objects treat as finished.
		if (mSprite == null || mSprite.mStatus == 4) {
			mActive = false;
			return;
		}
		mSprite.update(delta);
	}
	public void draw(GL10 gl) {
		if (mSprite != null)
			mSprite.draw(gl);
	}
}

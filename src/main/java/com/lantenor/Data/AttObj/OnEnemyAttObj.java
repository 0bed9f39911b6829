/*
 * Attack played once directly on the owner's nearest enemy. doInitAttack logs an error and returns
 * 3 when the owner or its enemy is missing, otherwise it places the sprite and returns 1.
 */
package com.lantenor.Data.AttObj;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Utility.Utility;

public class OnEnemyAttObj extends AttObj {
	

	@Override
	public int doInitAttack() {
		
		if (mOwner == null || mOwner.mNearEnemy == null) {
			Utility.error("OnEnemyAttObj, nil owner or enemy");
			return 3;
		}
		
		handleSpritePosition();	
		
		mSprite.mLoop = false;
		mSprite.play();
		
		return 1;
	}
	
	
	/**
	 * Needs mOwner and mOwner.mNearEnemy non-null, which doInitAttack checks first.
	 */
	public void handleSpritePosition() {
		
		// the boss dragon is a large target, so the player's hit is shifted 100 pixels along x
		if (mOwner.isMyPlayer() && mOwner.mNearEnemy.isBossDragon()) {
			
			CGPoint pos = mOwner.mNearEnemy.mPosition;
			pos.x += 100;
			
			mSprite.mPosition = pos;
			
		}else if (mOwner.isBossZombie()) {
			
			// A boss zombie owner keeps its own y and takes only the enemy's x.
			mSprite.mPosition.CGPointMake(mOwner.mNearEnemy.mPosition.x, mOwner.mPosition.y);
	}else {
			
			// The sprite shares the enemy's position object, so it follows the enemy as it moves.
			mSprite.mPosition = mOwner.mNearEnemy.mPosition;
		}	
	}
}

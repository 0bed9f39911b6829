/*
 * Dragon attack that tracks its sprite and, on each update while the sprite shows frame 3, spawns
 * another owner attack 150 units left of itself, skipping it when that x is negative.
 */
package com.lantenor.Data.AttObj;

import com.lantenor.Graphics.sprite.MountPoint;

public class DragonAttObj extends AttObj {
	public static final int DRAGON_ATK_DELTA_POSITION_X = 150;

	@Override
	public void updateObj(float timeDelta) {
		if(mSprite != null)
		{
			mSprite.update(timeDelta);
			mPosition.CGPointMake(mSprite.mPosition.x, mSprite.mPosition.y);
		} 
		if(mSprite.getCurrentFrame() == 3)
		{
			float x = mPosition.x - DRAGON_ATK_DELTA_POSITION_X;
			if (x < 0)  {
				return;
			} else 
			{
				MountPoint mp = new MountPoint();
				mp.init();
				// Converts world x to an owner-relative offset: owner at 500 and x 300 give mX 200
				// for direction 1 and -200 otherwise.
				if(mOwner.mDir == 1)
				{
					mp.mX = (short) (mOwner.mPosition.x - x);
					
				} else 
				{
					mp.mX = (short)(x - mOwner.mPosition.x);
				}
				mp.mY = (short)(mOwner.mPosition.y - mPosition.y);
				AttObjMgr.getInstance().addObj(mOwner, mp, mIsExtraAttack);
			}
			
		}
		
	}
	
}

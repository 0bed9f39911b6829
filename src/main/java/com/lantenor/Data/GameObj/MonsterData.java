/*
 * Holds one monster table row, filled in column order by ModelDataMgr. mSearchRange is stored
 * already scaled to the device.
 */
package com.lantenor.Data.GameObj;

public class MonsterData{

	public int  mID;			//怪物表中怪物的ID号
	public String  mName;
	public int	 mAniID;
	public int	 mMoveType;
	public int	 mSearchRange;	//主角进入怪物视野；当有攻击效果、或发生碰撞时追击主角。
	public int	 mAttID;
	public int	 mHP;
	public int	 mMP;
	public int	 mAttMin;
	public int	 mAttMax;
	public int	 mDef;
	public int   mSh;
	public int	 mVelocityX;
	public int   mJumpHeight;
	public float mGravity;
	
	public MonsterData(){
		
	}
}

package com.lantenor.Data.GameObj;

/**
 * One row of data/player.csv, in column order; field order here matches the parse order in
 * ModelDataMgr.arrayToPlayerData.
 */
public class BasePlayerData {
	
	public int		mJob;			// 职业ID
	public int		mStr;			// 初始Str值
	public int		mDex;			// 初始Dex值
	public int		mMag;			// 初始Mag值
	public int		mVelocityX;		// 移动速度
	public int		mArmor;			// 初始装备Armor
	public int		mHelmet;		// 初始装备Helmet
	public int		mWeapon1;		// 初始装备Weapon1
	public int		mWeapon2;		// 初始装备Weapon2
	public int		mWeapon3;		// 初始装备Weapon3
	public float	mGravity;		// 地心引力 
	
	public BasePlayerData(){

	}
				
}

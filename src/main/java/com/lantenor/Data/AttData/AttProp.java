/*
 * Plain data holder for one attack's properties, filled field by field from a CSV row by
 * AttDataMgr, plus int constants naming attack types and extra-effect types. AttObj copies the
 * type, duration, penetration and collision animation IDs from it, and it builds sprite file names
 * from the attack animation IDs.
 */
package com.lantenor.Data.AttData;

public class AttProp
{
	/**
	 * Values for mAttType. AttObj uses them to choose sprite flipping, to skip hit tests
	 * (EAT_CALL) and to spawn follow-up attacks (the three double types).
	 */
	public static final int EAT_NORMAL = 0;
	public static final int EAT_POINT_LINE = 1;	
	public static final int EAT_RAY =2;
	public static final int EAT_PROJECTILE = 3;
	public static final int EAT_ON_ENEMY = 4;	
	public static final int EAT_RANDOM_RANGE = 5;
	public static final int EAT_HIT = 6;
	public static final int EAT_BOSS_WOLF = 7;// boss狼行为定义属性
	public static final int EAT_DOUBLE=8;
	public static final int EAT_DOUBLE_PROJECTILE =9;
	public static final int EAT_DOUBLE_UP_FALL =10;
	public static final int EAT_ON_ENEMY_RANGE = 11;
	public static final int EAT_UP_FALL =12;
	public static final int EAT_POINT_LINE_WITH_DIR = 13;
	public static final int EAT_CALL = 14;
	public static final int EAT_BOSS_DRAGON = 15;	// boss龙
	public static final int ATTPROP_OBJ_NUM = 15;


	/**
	 * Named values for extra-effect types.
	 */
	public static final int E_ET_NONE = 0;
	public static final int E_ET_ROOT = 1;
	public static final int E_ET_SLOW = 2;
	public static final int E_ET_POISON = 3;
	public static final int E_ET_FIRE = 4;
	public static final int E_ET_LIGHTNING = 5;
	
		
	public int mID;
	public int mAttType;
	public int mAttAniID1;//攻击动画列表
	public int mAttAniID2;
	public int mCollAniID1;//碰撞动画列表
	public int mCollAniID2;
	/**
	 * Stored already multiplied by Device.gScaleSD.y when loaded by AttDataMgr, as is mAttRange.
	 */
	public float mVelocityX;
	public float mDuration;
	public int mPenetration;
	public int mMP;
	public int mExtraType;
	public int mExtraValue;
	public float mExtraDuration;
	public float mAttFreq;
	public int mAttRange;
}

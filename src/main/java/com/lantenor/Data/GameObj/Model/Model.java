/*
 * Drives one player or monster in the battle world: its stats, AI decisions, movement physics,
 * attacks, damage, equipment, save data and drawing. Each frame the caller runs modelAI to pick a
 * target and a state through findNearEnemy, canAttack, changeState and changeAni. It then runs
 * update, which handles timers, knockback, slow and root, and dispatches to doMove, doAttack,
 * doDrag, doFall or doDie before refreshing the bounding box and sprites. Attacks flow from
 * doAttack through initAttack and handleAttackMountPoint into the target's underAttack, which
 * computes damage with getHurtHP and then calls changeHP and checkDie. Player stats come from
 * equipment, base stats stored in encrypted form and world aura percentages, while monster stats
 * come straight from fields. init must run first because it allocates the velocity, attack
 * property, target point and effect sprite that most other methods use.
 */
package com.lantenor.Data.GameObj.Model;

import com.lantenor.Data.AttData.AttDataMgr;
import com.lantenor.Data.AttData.AttProp;
import com.lantenor.Data.AttObj.AttObjMgr;
import com.lantenor.Data.CollObj.CollObjMgr;
import com.lantenor.Data.DropDataMgr;
import com.lantenor.Data.GameObj.BasePlayerData;
import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.GameObj.GameObj;
import com.lantenor.Data.GameObj.ModelDataMgr;
import com.lantenor.Data.Item.Bag;
import com.lantenor.Data.Item.Item;
import com.lantenor.Data.Item.ItemDataMgr;
import com.lantenor.Data.Item.ItemGroupMgr;
import com.lantenor.Data.Item.ItemIconDataMgr;
import com.lantenor.Data.Item.ItemObjMgr;
import com.lantenor.Data.Map.TileCollisionData;
import com.lantenor.Data.ModelSprite;
import com.lantenor.Data.MonsterDrop;
import com.lantenor.Data.NumObj.NumObj;
import com.lantenor.Data.NumObj.NumObjMgr;
import com.lantenor.Data.World;
import com.lantenor.Graphics.Helper;
import com.lantenor.Graphics.OpenGL.GLHelper;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.sprite.CollisionBox;
import com.lantenor.Graphics.sprite.MountPoint;
import com.lantenor.Graphics.sprite.Sprite;
import com.lantenor.Graphics.sprite.SpriteDataManager;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.EncryptTool;
import com.lantenor.Utility.GameColor;
import com.lantenor.Utility.Setup;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.StatMgr;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * Extends GameObj, which supplies mPosition, mVelocity, mSize, mDir, mState, mTouchGround and
 * mBoundingBox. The same class serves players and monsters, and mModelType selects the branch
 * wherever they differ.
 */
public class Model extends GameObj
{
	public static final int MODEL_TYPE_PLAYER = 0 ;
	public static final int MODEL_TYPE_MONSTER = 1 ;

	/**
	 * Values held in mState and switched on in update and changeState.
	 */
	public static final int MODEL_STATE_STAND = 0;		// 站立
	public static final int MODEL_STATE_MOVE = 1;		// 移动
	public static final int MODEL_STATE_ATTACK = 2;		// 攻击
	public static final int MODEL_STATE_DIE = 3;		// 死亡
	public static final int MODEL_STATE_DRAGING = 4;	// 抓起
	public static final int MODEL_STATE_FALL = 5;		// 掉落

	/**
	 * Animation slots passed to the sprite. Several slots share a number: monsters use slot 5 for
	 * the hurt reaction and slot 4 for special attack, while players use those slots for fall and
	 * drag.
	 */
	public static final int MODEL_ANI_STAND = 0;		// 站立
	public static final int MODEL_ANI_MOVE = 1;			// 移动
	public static final int MODEL_ANI_ATTACK = 2;		// 攻击
	public static final int MODEL_ANI_DIE = 3;			// 死亡
	public static final int MODEL_ANI_DRAGING = 4;		// 抓起
	public static final int MODEL_ANI_FALL = 5;			// 掉落
	public static final int MODEL_ANI_MONSTER_HURT = 5; // 怪物受攻击
	public static final int MODEL_ANI_THIEF_ATTACK_UP = 7; // 盗贼向上攻击
	public static final int MODEL_ANI_EXT_ATTACK = 6; 	// 特殊攻击
	public static final int MODEL_ANI_EXT_ATTACK_MONSTER = 4;		// 怪物特殊攻击

	/**
	 * Values of mMoveType, which selects the branch taken in doMove. FLY_STAND and FLY_RANDOM are
	 * the two types canFly accepts.
	 */
	public static final int MODEL_MT_GROUND_STAND = 0;	// 地面站立
	public static final int MODEL_MT_GROUND_MOVE = 1;	// 地面移动
	public static final int MODEL_MT_GROUND_JUMP = 2;	// 地面跳跃
	public static final int MODEL_MT_FLY_STAND = 3;		// 飞行站立
	public static final int MODEL_MT_FLY_RANDOM = 4;	// 飞行随机

	/**
	 * START and END bound the job range as [0, 6), and UNKNOWN shares the value of END.
	 */
	public static final int MODEL_JOB_UNKNOWN = 6;		// 未知
	public static final int MODEL_JOB_START = 0;
	public static final int MODEL_JOB_WARRIOR = 0;		// 战士
	public static final int MODEL_JOB_THIEF = 1;		// 盗贼
	public static final int MODEL_JOB_MAGE = 2;			// 法师
	public static final int MODEL_JOB_PRIEST = 3;		// 牧师
	public static final int MODEL_JOB_WARRIOR2 = 4;		// 战士2
	public static final int MODEL_JOB_THIEF2 = 5;		// 盗贼2
	public static final int MODEL_JOB_END = 6;

	public static final int MODEL_WEAPON_SWORD = 0;		// 剑
	public static final int MODEL_WEAPON_AXE = 1;		// 斧
	public static final int MODEL_WEAPON_SPEAR = 2;		// 枪
	public static final int MODEL_WEAPON_BOW = 3;		// 弓
	public static final int MODEL_WEAPON_CROSS_BOW = 4;	// 十字弩
	public static final int MODEL_WEAPON_PRIEST_STICK = 5;	// 牧师魔杖
	public static final int MODEL_WEAPON_MAGE_STICK = 6;	// 法师魔杖

	/**
	 * Attribute selectors accepted by getValue. Values 6 and 7 have no constant, and STR and DEX
	 * have no monster case, so getValueMonster returns 0 for them.
	 */
	public static final int MODEL_ATTR_STR = 0;			// 力量
	public static final int MODEL_ATTR_DEX = 1;			// 敏捷
	public static final int MODEL_ATTR_MAG = 2;			// 魔法
	public static final int MODEL_ATTR_ATK_MIN = 3;		// 最小攻击力
	public static final int MODEL_ATTR_ATK_MAX = 4;		// 最大攻击力
	public static final int MODEL_ATTR_DEF = 5;			// 防御
	public static final int MODEL_ATTR_SH = 8;			// 盾牌护身力
	public static final int MODEL_ATTR_HP_MAX = 9;		// 最大血量

	// player id
	public static final int PLAYER1_ID = 1;
	public static final int PLAYER2_ID = 2;
	public static final int PLAYER3_ID = 3;
	/**
	 * Player ids 1 to 3 are what isMyPlayer and drawPlayerSign test for.
	 */
	public static final int MONSTER_START_ID = 1001;

	/**
	 * Length in seconds of the blinking fade that drawMonsterDie starts once the death animation
	 * is finished.
	 */
	public static final float MAX_MONSTER_DISAPPEAR_TIME = 1.5f;

	public static final int MODEL_FLY_STATE_WAIT = 0;
	public static final int MODEL_FLY_STATE_MOVE = 1;

	/**
	 * HURT_TIME holds both the red tint and the knockback start, and BACK_TIME is how long
	 * knockback then moves the model. At 800 px/s for 0.1 s the push covers about 80 px.
	 */
	public static final float HURT_TIME = 0.1f;
	public static final float BACK_TIME = 0.1f;
	public static final int BACK_VELOCITY_X = 800;

	/**
	 * Duration of the monster hurt shake, during which movement and stand/move animation changes
	 * are suppressed.
	 */
	public static final float MONSTER_HURT_ANI_TIME = 0.2f;

	/**
	 * Set by underAttack when a rooted, standing monster is hit. findNearEnemy then accepts
	 * targets beyond mSearchRange on the attacker's side, until the next attack resets it to NONE.
	 */
	public static final int MONSTER_RANGE_STAGE_NONE = 0;
	public static final int MONSTER_RANGE_STAGE_LEFT = 1;
	public static final int MONSTER_RANGE_STAGE_RIGHT = 2;

	/**
	 * Priest aura width is 300 + 2 × magic (see getPriestAruaRangeX). Vertical reach and the
	 * sprite height are used to centre the aura texture.
	 */
	public static final int MIN_PRIEST_ARUA_RANGE_X = 300;
	public static final int PRIEST_AURA_RANGE_Y = 200;
	public static final int PRIEST_SPRITE_HEIGHT = 168;

    /**
     * Debug switch, toggled through setDrawAttBox, that makes draw outline the melee hit box.
     */
    static boolean mDrawAttBox = false;
    
	public int mModelType;

	public int mMonsterID;
	public CGPoint mTargetPosition;
	public int mFlyState;

	public AttProp mAttProp;
	public float mAttReadyTime;
	public int mCurAni;

	public CGPoint mTouchedMovePosition;
	/**
	 * For players these three hold encrypted values that are read back through
	 * getNormalStr/Dex/Mag. getValueMonster returns mMag and the other monster fields as they are.
	 */
	public int mStr;
	public int mDex;
	public int mMag;
	public int mMP;
	public int mHP;
	public int mHPMax;
	public int mShieldPower;
	public int mMinAttPower;
	public int mMaxAttPower;
	public int mDefPower;
	/**
	 * Kept in encrypted form at all times. Use addSP and getNormalSP rather than reading or
	 * writing the field directly.
	 */
	private int mSP = EncryptTool.normalToEncrypt(0); // 已加密
	public int mJob;

	/**
	 * Index of the last attack frame whose mount points were processed, or -1 when none has been.
	 * doAttack uses it to handle each frame once and to detect that the animation has wrapped.
	 */
	public int mCheckedFrameIndex;

	public CGPoint mDefaultVelocity;
	Sprite mExtraEffSprite;

	// 需要具体计算的属性
	public float mAtkCollX;
	/**
	 * The melee hit box relative to mPosition, for a model facing right. canAttack and draw mirror
	 * it when mDir is 1. setNormalAttackCollProp fills it.
	 */
	public float mAtkCollY;
	public float mAtkCollW;
	public float mAtkCollH;
	/**
	 * mIsExtraAttack marks that the current swing is a special attack. It is chosen in initAttack
	 * and passed to spawned attack objects.
	 */
	public boolean mIsExtraAttack;
	public boolean mIsExtraAttackDisplay;

	public Icon mIcon;
	public ModelSprite mSprite;
	/**
	 * Remembers the last hasHPAura result, so that initAruaEffectSprite rebuilds the priest aura
	 * sprite only when the result changes.
	 */
	boolean mLastPriestAruaSprFlag;
	Sprite mPriestAruaSpr;
	Texture2D mPriestAruaTexture;
	CGPoint mPriestAruaTextureScale;

	/**
	 * Copied from the attacker's mDir. A value of 1 pushes this model toward smaller x during
	 * knockback.
	 */
	public int mBackDir;

	public boolean mIsBoss;

	/**
	 * While rooted, update skips all state logic except the status timers. Slow scales delta by
	 * mSlowPercent, for example 0.5 halves movement and animation speed.
	 */
	public boolean mRoot;

	public boolean mSlow;
	public float mSlowPercent;

    /**
     * Anchor position and elapsed time for the jump and fall formulas. changeState and
     * resetJumpParameter reset them to the current position.
     */
    public float mInitPositionY;
	public int mMoveType;
	public float mInitPositionX;
	public float mJumpForceX;
	public float mJumpForceY;
	public float mJumpingStayTime;

	public Equip mEquip;
	/**
	 * The current target. modelAI keeps it stable, and canAttack, changeState and
	 * handleAttackMountPoint read it.
	 */
	public Model mNearEnemy;

	/**
	 * One-shot guards so that doDie grants experience and the drop only once per death.
	 */
	public boolean mHasGetReward;
	public boolean mHasGetExp;

	public ExtraStatusMgr mExtStatus;
	/**
	 * Multiplier on kGravity, applied in doFall only.
	 */
	public float mGravity;
	public boolean mMonsterDisappear;
	public boolean mIsSmart;
	/**
	 * Stays at -1 until drawMonsterDie starts the countdown. doDie decrements it and marks the
	 * monster as gone once it drops below 0.
	 */
	public float mMonsterDisappearTime;
	public float mHurtTime;
	public float mMonsterHurtAniTime;
	public float mBackTime;
	public boolean mAttackBack;
	/**
	 * Invulnerability seconds set by noHurt. mNoHurtCounter drives the blinking in draw.
	 */
	float mNoHurtTime;
	public int mNoHurtCounter;
	/**
	 * While positive, updateSprite freezes all sprite animation. Type 2 attacks set it to the
	 * attack duration.
	 */
	public float mAttackPauseTime;
	float mAttFreqhency;
	public float mSearchRange;
	public float mLastScaleX;
	/**
	 * Cached HP that drawHPBar uses to avoid recomputing the bar percentage each frame.
	 */
	public int mDisplayHP;
	public float mDisplayHPPercent;
	public float mSignOffsetY;
	public boolean mIsAutoMove;

	/**
	 * Frame counter for the boss tint cycle. The effect turns on once a boss drops below 30% HP.
	 */
	public float mBossFlashCounter;
	public boolean mBossFlashEffect;

	Sprite mLevelUpSpr;
	Sprite mReviveSpr;
	Sprite mRecoverSpr;

	/**
	 * Means different things per state: seconds since a jump or fall started, seconds since the
	 * last chase retarget, or the countdown to the next random fly target.
	 */
	public float mAccumulateTime;
	
	/**
	 * One of the MONSTER_RANGE_STAGE_* values.
	 */
	int mMonsterExtRangeState;


	/**
	 * Fill, background and border colours for drawHPBar.
	 */
	static final GameColor kHPBarColor1 = new GameColor(1, 0, 0, 0.8f);
	static final GameColor kHPBarColor2 = new GameColor(1, 0.9f, 0, 0.5f);
	static final GameColor kHPBarBorderColor = new GameColor(0, 0, 0, 1);

	public static final float SIGN_FLASH_INTERVAL = 0.1f;
	/**
	 * Shared by all instances. They are loaded by initPlayerSign and released by cleanPlayerSign,
	 * not by clean.
	 */
	static Texture2D mPlayerSign1 = null;
	static Texture2D mPlayerSign2 = null;
	static Texture2D mPlayerSign3 = null;
	static Texture2D mCircleTex = null;
	static Random random = new Random();

	Sprite mAruaEffSprite;
	Sprite mAruaEffHPSprite;
	Sprite mAruaEffAddHPSpr;

	//////////------------------ 公式计算参数定义 ----------------------///////////
	static float kGravity = 600f;
	/**
	 * Gravity is positive because y grows downward. A jump therefore starts with a negative
	 * vertical velocity and the y formula pulls it back down.
	 */
	static float kJumpingStayTime = 0.5f; // 落地后再次起跳前的停留时间
	/**
	 * Drag velocity is the remaining offset times 4. A drag 100 px from its target moves at 400
	 * px/s, closing most of the gap within a fraction of a second.
	 */
	static float kDragCoefficientX = 4f;
	static float kDragCoefficientY = 4f;

	/**
	 * A thrown model starts falling with a velocity of 1.5 × the offset to its target point.
	 */
	static float kThrowCoefficientX = 1.5f;
	static float kThrowCoefficientY = 1.5f;

	/**
	 * mDefaultVelocity starts as (80, 400): horizontal walk speed and straight-drop fall speed.
	 */
	public static final int DEFAULT_MOVE_VELOCITY_X = 80;
	public static final int DEFAULT_FALL_VELOCITY_Y = 400;

	/**
	 * Resets every per-instance field to its default and allocates the objects that later calls
	 * rely on. Call it before initNewPlayer, updateByArray or any update.
	 */
	public void init() {
		mDefaultVelocity = new CGPoint(DEFAULT_MOVE_VELOCITY_X, DEFAULT_FALL_VELOCITY_Y);
		mVelocity.x = mDefaultVelocity.x;

		// 默认为自动移动
		mIsAutoMove = true;

		mAccumulateTime = 0;
		mJumpingStayTime = 0;
		mInitPositionY = 0;
		mInitPositionX = 0;

		mHasGetReward = false;
		mHasGetExp = false;

		mAttProp = new AttProp();

		mSlow = false;
		mSlowPercent = 1.0f;
		mRoot = false;

		mMoveType = MODEL_MT_GROUND_MOVE;
		// With these arguments mJumpForceX = 200·cos(-45°) ≈ 141.4 and mJumpForceY = 300·sin(-45°)
		// ≈ -212.1, so a jump rises at first.
		setJumpForceX(200.0f, 300.0f, Helper.radian(-45.0));

		// An x of -1 is the "no throw target" marker checked when entering MODEL_STATE_FALL.
		mTargetPosition = new CGPoint(-1, -1);

		mEquip = null;

		mIsExtraAttack = false;
		mIsExtraAttackDisplay = false;
		mExtraEffSprite = new Sprite();
		mExtraEffSprite.initWithSprFile("spr/att_6400.spr");
		mExtraEffSprite.stop();

		mExtStatus = null;

		mMonsterExtRangeState = MONSTER_RANGE_STAGE_NONE;
		
		mGravity = 1.0f;
		mCheckedFrameIndex = -1;
		// A negative value keeps doDie's countdown idle until drawMonsterDie sets it to
		// MAX_MONSTER_DISAPPEAR_TIME.
		mMonsterDisappearTime = -1.0f;
		mMonsterDisappear = false;

		mHurtTime = 0f;
		mMonsterHurtAniTime = 0f;
		mBackTime = 0;
		mAttackBack = false;
		mNoHurtTime = 0f;
		mIsBoss = false;
		// -1 never equals a real HP value, so the first drawHPBar call computes the percentage.
		mDisplayHP = -1;
		mSignOffsetY = 100.0f;
		// -1 forces update to compute mSize from the sprite scale on the first frame.
		mLastScaleX = -1.0f;

		mLevelUpSpr = null;
		mReviveSpr = null;
		mRecoverSpr = null;

		mBossFlashEffect = false;

		mIsSmart = false;

		mPriestAruaTexture = null;
		mPriestAruaSpr = null;
		mLastPriestAruaSprFlag = false;

		mAruaEffSprite = null;
		mAruaEffHPSprite = null;
		mAruaEffAddHPSpr = null;
	}


	/**
	 * Releases every sprite, texture and status manager this model owns and nulls the fields.
	 * mNearEnemy and mEquip are only dropped, not released, and the static player-sign textures
	 * are left alone.
	 */
	public void clean() {
		if (mSprite != null) {
			mSprite.clean();
			mSprite = null;
		}

		if (mLevelUpSpr != null) {
			mLevelUpSpr.clean();
			mLevelUpSpr = null;
		}

		if (mReviveSpr != null) {
			mReviveSpr.clean();
			mReviveSpr = null;
		}

		if (mRecoverSpr != null) {
			mRecoverSpr.clean();
			mRecoverSpr = null;
		}

		if (mExtraEffSprite != null) {
			mExtraEffSprite.clean();
			mExtraEffSprite = null;
		}

		mNearEnemy = null;
		mEquip = null;

		if (mExtStatus != null) {
			mExtStatus.release();
			mExtStatus = null;
		}

		if (mPriestAruaSpr != null) {
			mPriestAruaSpr.clean();
			mPriestAruaSpr = null;
		}

		if (mAruaEffSprite != null) {
			mAruaEffSprite.clean();
			mAruaEffSprite = null;
		}

		if (mAruaEffHPSprite != null) {
			mAruaEffHPSprite.clean();
			mAruaEffHPSprite = null;
		}

		if (mAruaEffAddHPSpr != null) {
			mAruaEffAddHPSpr.clean();
			mAruaEffAddHPSpr = null;
		}

		if (mPriestAruaTexture != null) {
			mPriestAruaTexture.clean();
			mPriestAruaTexture = null;
		}
	}


	/**
	 * Loads each of the three shared sign textures only when it is still null, so repeated calls
	 * do no extra work.
	 */
	public static void initPlayerSign() {
		if (mPlayerSign1 == null) {
			mPlayerSign1 = new Texture2D();
			mPlayerSign1 = Texture2D.initWithPath("UI/SD/player-arrow1.png");
		}
		if (mPlayerSign2 == null) {
			mPlayerSign2 = new Texture2D();
			mPlayerSign2 = Texture2D.initWithPath("UI/SD/player-arrow2.png");
		}
		if (mPlayerSign3 == null) {
			mPlayerSign3 = new Texture2D();
			mPlayerSign3 = Texture2D.initWithPath("UI/SD/player-arrow3.png");
		}
	}

	/**
	 * Frees the shared sign textures. Call initPlayerSign again before the next drawPlayerSign.
	 */
	public static void cleanPlayerSign() {
		if (mPlayerSign1 != null) {
			mPlayerSign1.clean();
			mPlayerSign1 = null;
		}
		if (mPlayerSign2 != null) {
			mPlayerSign2.clean();
			mPlayerSign2 = null;
		}
		if (mPlayerSign3 != null) {
			mPlayerSign3.clean();
			mPlayerSign3 = null;
		}
	}

	// 创建升级，复苏，恢复精灵
	public void initPlayerEffect() {		
		// Loads the level-up, revive and recover sprites in a stopped state. They only draw after
		// the matching play method is called.
		mReviveSpr = new Sprite();
		mReviveSpr.initWithSprFile("spr/att_6491.spr");
		mReviveSpr.stop();

		mRecoverSpr = new Sprite();
		mRecoverSpr.initWithSprFile("spr/att_6492.spr");
		mRecoverSpr.stop();

		mLevelUpSpr = new Sprite();
		mLevelUpSpr.initWithSprFile("spr/att_6493.spr");
		mLevelUpSpr.stop();
	}


	// 先确定是我，再确定职业
	public void initAruaEffectSprite() {
		// Only the three local players get aura visuals. A priest gets the range texture and a
		// sprite that switches with hasHPAura, while other jobs get the two overlays drawn when
		// inside a priest's range. mSprite must already exist because the new sprites share its
		// position.
		if (!this.isMyPlayer()) {
			return;
		}

		if (mJob == MODEL_JOB_PRIEST) {
			String aruaEffSpr;
			if (mPriestAruaTexture == null) {
				mPriestAruaTexture = Texture2D.initWithPath("other/priestArua.png");
			}
			
			// Texture scale grows with the aura range. For example, magic 50 gives 300 + 100 =
			// 400, and 400 / 277 ≈ 1.444 on both axes.
			float scaleXY = getPriestAruaRangeX() / 277.0f;
			mPriestAruaTextureScale = new CGPoint(scaleXY, scaleXY);
			
			if (mAruaEffAddHPSpr == null) {
				// 属性增加的特效
				mAruaEffAddHPSpr = new Sprite();
				mAruaEffAddHPSpr.initWithSprFile("spr/att_6219.spr");
				mAruaEffAddHPSpr.stop();
			}

			boolean flag = hasHPAura();
			// The priest sprite is rebuilt only on first use or when the HP-aura flag differs from
			// the previous call, so this method can be called again after equipment changes.
			if (flag != mLastPriestAruaSprFlag || mPriestAruaSpr == null) {
				// 更换精灵
				if (flag) {
					aruaEffSpr = "spr/att_6218.spr";
				} else {
					aruaEffSpr = "spr/att_6217.spr";										
				}

				mPriestAruaSpr = new Sprite();
				mPriestAruaSpr.initWithSprFile(aruaEffSpr);
				// Shares the sprite's CGPoint object rather than copying it, so later moves of the
				// model sprite carry the aura with it.
				mPriestAruaSpr.mPosition = this.mSprite.mPosition;
			}

			mLastPriestAruaSprFlag = flag;
		}
		else {
			// 属性光环特效
			if (mAruaEffSprite == null) {
				mAruaEffSprite = new Sprite();
				mAruaEffSprite.initWithSprFile("spr/eff_20021.spr");
				mAruaEffSprite.mPosition = this.mSprite.mPosition;
			}
			
			if (mAruaEffHPSprite == null) {
				mAruaEffHPSprite = new Sprite();
				mAruaEffHPSprite.initWithSprFile("spr/eff_20022.spr");
				mAruaEffHPSprite.mPosition = this.mSprite.mPosition;
			}

			if (mAruaEffAddHPSpr == null) {
				// 属性增加的特效
				mAruaEffAddHPSpr = new Sprite();
				mAruaEffAddHPSpr.initWithSprFile("spr/eff_20023.spr");
				mAruaEffAddHPSpr.stop();
			}
		}
	}

	/**
	 * Plays once without looping. Unlike playRecoverSpr it does not stop first, so a call during
	 * playback does not restart the effect.
	 */
	public void playLevelUpSpr() {
		if (mLevelUpSpr != null) {
			mLevelUpSpr.mLoop = false;
			mLevelUpSpr.play();
		}
	}

	public void playReviveSpr() {
		if (mReviveSpr != null) {
			mReviveSpr.mLoop = false;
			mReviveSpr.play();
		}
	}

	/**
	 * Stopping before playing restarts the effect from its first frame when it is triggered again
	 * while still running.
	 */
	public void playRecoverSpr() {
		if (mRecoverSpr != null) {
			mRecoverSpr.stop();
			mRecoverSpr.mLoop = false;
			mRecoverSpr.play();
		}
	}

	public void playAruaAddHPSpr() {
		if (mAruaEffAddHPSpr != null) {
			mAruaEffAddHPSpr.stop();
			mAruaEffAddHPSpr.mLoop = false;
			mAruaEffAddHPSpr.play();
		}
	}



	/**
	 * Draws only the effects that are currently playing, placed at the model's position with the
	 * caller's scale. The position object is shared rather than copied.
	 */
	public void drawPlayerEffect(GL10 gl, CGPoint scale) {
		if (mLevelUpSpr != null && mLevelUpSpr.isPlaying()) {
			mLevelUpSpr.mScale = scale;
			mLevelUpSpr.mPosition = this.mPosition;
			mLevelUpSpr.draw(gl);
		}

		if (mReviveSpr != null && mReviveSpr.isPlaying()) {
			mReviveSpr.mScale = scale;
			mReviveSpr.mPosition = this.mPosition;
			mReviveSpr.draw(gl);
		}

		if (mRecoverSpr != null && mRecoverSpr.isPlaying()) {
			mRecoverSpr.mScale = scale;
			mRecoverSpr.mPosition = this.mPosition;
			mRecoverSpr.draw(gl);
		}
	}

	/**
	 * Advances only effects that are playing, which keeps stopped sprites frozen on their first
	 * frame.
	 */
	public void updatePlayerEffect(float delta) {
		if (mLevelUpSpr != null && mLevelUpSpr.isPlaying()) {
			mLevelUpSpr.update(delta);
		}

		if (mReviveSpr != null && mReviveSpr.isPlaying()) {
			mReviveSpr.update(delta);
		}

		if (mRecoverSpr != null && mRecoverSpr.isPlaying()) {
			mRecoverSpr.update(delta);
		}
	}


	/**
	 * Sets up a player shell: id, name, the job's default icon and sprite, facing right and
	 * standing. Equipment and stats are not set here; updateNewPlayer fills them in afterward.
	 */
	public void initNewPlayer(int modelID, int job)
	{
		mID = modelID;
		mName = String.format("m_%d", modelID);
		mModelType = MODEL_TYPE_PLAYER;

		Icon iconBase = ModelSprite.getDefaultIconByJob(job);
		mIcon =  Icon.IconMake(iconBase.mHelmet, iconBase.mArmor, iconBase.mWeapon, iconBase.mShield);
		
		// 创建精灵
		ModelSprite sprite = new ModelSprite();
		sprite.initWith(job, mIcon);
		if (sprite == null) {
			Utility.debug("initNewPlayer, sprite is nil");
			return;
		}

		mSprite = sprite;

		setJob(job);
		setDir(0);
		changeState(MODEL_STATE_STAND);
		// State and animation constants share the value 0, so MODEL_STATE_STAND selects the stand
		// animation here.
		changeAni(MODEL_STATE_STAND);
	}


	/**
	 * Fills a new player from the job's base data. The order matters: equipment first, then the
	 * attack property from the weapon, then stats, then HP. Missing base data or attack data logs
	 * an error and leaves the model partly set up.
	 */
	public void updateNewPlayer()
	{
		int job = mJob;
		BasePlayerData baseItem = ModelDataMgr.getInstance().getBasePlayer(job);
		if (baseItem == null)	{
			Utility.error("updateNewPlayer, baseData is nil");
			return;
		}
			
		resetMP();	
		addDefaultEquip(baseItem);

		// The attack property comes from the equipped weapon, so addDefaultEquip must have
		// succeeded first, or mEquip.mWeapon would be missing.
		AttProp prop = AttDataMgr.getInstance().getAttProp(
			mEquip.mWeapon.mAttackPropID);
		if (prop == null) {
			Utility.error("updateNewPlayer, attProp is nil");
			return;
		}

		this.setAttackProp(prop);

		this.mStr = EncryptTool.normalToEncrypt(baseItem.mStr);
		this.mDex = EncryptTool.normalToEncrypt(baseItem.mDex);
		this.mMag = EncryptTool.normalToEncrypt(baseItem.mMag);

		// Must follow the stat assignments above, because HP max is derived from strength,
		// dexterity and magic plus the equipment. For a warrior with 30/20/5 it gives 4·(30+20) +
		// 2·5 = 210.
		mHP = this.getValue(Model.MODEL_ATTR_HP_MAX);

		// The vertical value 400 matches DEFAULT_FALL_VELOCITY_Y, which changeState uses for a
		// straight drop.
		mDefaultVelocity.CGPointMake(baseItem.mVelocityX, 400);
		mGravity = baseItem.mGravity;

		setDir(0);
		changeState(MODEL_STATE_STAND);
		changeAni(MODEL_STATE_STAND);
	}


	/**
	 * Replaces mEquip with the job's starter weapon, helmet and armour and copies each item's
	 * animation ids into mIcon so the sprite matches the gear. Warrior and thief pick the weapon
	 * by the weapon type of the current icon. If that lookup finds nothing, the method returns
	 * early and leaves an empty Equip without updating the sprite.
	 */
	public void addDefaultEquip(BasePlayerData baseItem)
	{
		mEquip = new Equip();
		mEquip.initWith(this);
		
		Item item = null;
		ItemDataMgr itemMgr = ItemDataMgr.getInstance();
		
		int weaponType = ModelSprite.getWeaponType(mIcon.mWeapon);
		if (mJob == MODEL_JOB_WARRIOR)
		{
			if (weaponType == MODEL_WEAPON_SWORD)
				item = itemMgr.createItem(baseItem.mWeapon1);
			else if (weaponType == MODEL_WEAPON_AXE)
				item = itemMgr.createItem(baseItem.mWeapon2);
			else if (weaponType == MODEL_WEAPON_SPEAR)
				item = itemMgr.createItem(baseItem.mWeapon3);

			if (item == null) {
				Utility.error("Model addDefaultEquip: MODEL_JOB_WARRIOR item is null");
				return;
			}

			mEquip.setWeapon(item);
			// A warrior weapon also carries the shield graphic in mAniID2, so the icon's shield
			// follows the weapon.
			mIcon.mWeapon = item.mAniID1;
			mIcon.mShield = item.mAniID2;

			item = itemMgr.createItem(baseItem.mHelmet);
			mEquip.setHelmet(item);
			mIcon.mHelmet = item.mAniID1;

			item = itemMgr.createItem(baseItem.mArmor);
			mEquip.setArmor(item);
			mIcon.mArmor = item.mAniID1;

		}
		else if (mJob == MODEL_JOB_THIEF)
		{
			if (weaponType == MODEL_WEAPON_BOW)
				item = itemMgr.createItem(baseItem.mWeapon1);
			else if (weaponType == MODEL_WEAPON_CROSS_BOW)
				item = itemMgr.createItem(baseItem.mWeapon2);

			if (item == null) {
				Utility.error("Model addDefaultEquip: MODEL_JOB_THIEF item is null");
				return;
			}

			mEquip.setWeapon(item);
			mIcon.mWeapon = item.mAniID1;

			item = itemMgr.createItem(baseItem.mHelmet);
			mEquip.setHelmet(item);
			mIcon.mHelmet = item.mAniID1;

			item = itemMgr.createItem(baseItem.mArmor);
			mEquip.setArmor(item);
			mIcon.mArmor = item.mAniID1;

		}
		else if (mJob == MODEL_JOB_MAGE)
		{
			item = itemMgr.createItem(baseItem.mWeapon1);

			if (item == null) {
				Utility.error("Model addDefaultEquip: MODEL_JOB_MAGE item is null");
				return;
			}

			mEquip.setWeapon(item);
			mIcon.mWeapon = item.mAniID1;

			item = itemMgr.createItem(baseItem.mHelmet);
			mEquip.setHelmet(item);
			mIcon.mHelmet = item.mAniID1;

			item = itemMgr.createItem(baseItem.mArmor);
			mEquip.setArmor(item);
			mIcon.mArmor = item.mAniID1;
		}
		else if (mJob == MODEL_JOB_PRIEST)
		{
			item = itemMgr.createItem(baseItem.mWeapon1);
			mEquip.setWeapon(item);
			mIcon.mWeapon = item.mAniID1;

			item = itemMgr.createItem(baseItem.mHelmet);
			mEquip.setHelmet(item);
			mIcon.mHelmet = item.mAniID1;

			item = itemMgr.createItem(baseItem.mArmor);
			mEquip.setArmor(item);
			mIcon.mArmor = item.mAniID1;
		}
		else if (mJob == MODEL_JOB_WARRIOR2)
		{
			item = itemMgr.createItem(baseItem.mWeapon1);
			mEquip.setWeapon(item);
			mIcon.mWeapon = item.mAniID1;

			item = itemMgr.createItem(baseItem.mHelmet);
			mEquip.setHelmet(item);
			mIcon.mHelmet = item.mAniID1;

			item = itemMgr.createItem(baseItem.mArmor);
			mEquip.setArmor(item);
			mIcon.mArmor = item.mAniID1;

			// Warrior2 is drawn without a shield.
			mIcon.mShield = 0;
		}
		else if (mJob == MODEL_JOB_THIEF2)
		{
			item = itemMgr.createItem(baseItem.mWeapon1);
			mEquip.setWeapon(item);
			mIcon.mWeapon = item.mAniID1;

			item = itemMgr.createItem(baseItem.mHelmet);
			mEquip.setHelmet(item);
			mIcon.mHelmet = item.mAniID1;

			item = itemMgr.createItem(baseItem.mArmor);
			mEquip.setArmor(item);
			mIcon.mArmor = item.mAniID1;
		}

		// 更新装备后，更新精灵贴图
		mSprite.updateSprite(mIcon);
	}


	/**
	 * Returns a display label for a job id. Unknown ids fall back to "Job_<id>".
	 */
	static public String getJobText(int job)
	{
		String weapon = null;

		switch (job)
		{
		case Model.MODEL_JOB_WARRIOR:
			weapon = "Warrior";	
			break;
		case Model.MODEL_JOB_THIEF:
			weapon = "Thief";
			break;
		case Model.MODEL_JOB_MAGE:
			weapon = "Mage";
			break;
		case Model.MODEL_JOB_PRIEST:
			weapon = "Priest";
			break;

		case Model.MODEL_JOB_WARRIOR2:
			weapon = "Priest";
			break;
		case Model.MODEL_JOB_THIEF2:
			weapon = "Priest";
			break;

		default:
			weapon = String.format("Job_%d", job);
			break;
		}
		
		return weapon;
	}


	// 获取武器描述信息
	static public String getWeaponText(int weaponID)
	{
		// Returns a display label for a weapon-type constant. Unknown ids fall back to
		// "weapon<id>".
		String weapon = null;

		switch (weaponID)
		{
		case MODEL_WEAPON_SWORD:
			weapon = "Sword";	
			break;
		case MODEL_WEAPON_AXE:
			weapon = "Axe";
			break;
		case MODEL_WEAPON_SPEAR:
			weapon = "Spear";
			break;
		case MODEL_WEAPON_BOW:
			weapon = "Bow";
			break;
		case MODEL_WEAPON_CROSS_BOW:
			weapon = "Cross Bow";
			break;
		case MODEL_WEAPON_PRIEST_STICK:
			weapon = "Stick";
			break;
		case MODEL_WEAPON_MAGE_STICK:
			weapon = "Stick";
			break;
		
		default:
			weapon = String.format("weapon%d", weaponID);
			break;
		}
		
		return weapon;
	}


	/**
	 * Returns the portrait path for each of the six jobs, and null for any other id.
	 */
	static public String getHeadImageFile(int job)
	{
		if (job == MODEL_JOB_WARRIOR)
			return "UI/SD/player_head1.png";
	
		if (job == MODEL_JOB_THIEF)
			return "UI/SD/player_head2.png";

		if (job == MODEL_JOB_MAGE)
			return "UI/SD/player_head4.png";
	
		if (job == MODEL_JOB_PRIEST)
			return "UI/SD/player_head3.png";

		if (job == MODEL_JOB_WARRIOR2)
			return "UI/SD/player_head5.png";
	
		if (job == MODEL_JOB_THIEF2)
			return "UI/SD/player_head6.png";

		return null;
	}


	/**
	 * Single entry point for attribute queries. Players derive values from equipment and base
	 * stats, and monsters read stored fields.
	 */
	public int getValue( int type)
	{
		int val = 0;

		if (mModelType == MODEL_TYPE_PLAYER)
		{
			val = getValuePlayer(type);
		}
		else
		{
			val = getValueMonster(type);
		}

		return val;
	}

	
	/**
	 * Computes a player attribute from equipment and encrypted base stats. Attack and defence are
	 * scaled by equipment power bonuses plus world aura percentages, both divided by 100. ATK_MIN
	 * calls ATK_MAX for its cap, and ATK_MAX falls back to DEF for jobs without a case. With no
	 * equipment, every attribute is 0.
	 */
	public int getValuePlayer(int type)
	{
		int val = 0;

		if (mEquip == null)
		{
            Utility.error("Model getValuePlayer: mEquip is null");
			return val;
		}
	 	
		int atkMin; //最小攻击力
		int atkMax; //最大攻击力
		float powRatio;//百分比加成
		
		switch (type) {
			case MODEL_ATTR_STR:
				val = mEquip.getEquipAttrValue(0) + getNormalStr();
				break;
			case MODEL_ATTR_DEX:
				val =  mEquip.getEquipAttrValue(1) + getNormalDex();
				break;
			case MODEL_ATTR_MAG:
					val = mEquip.getEquipAttrValue(2) + getNormalMag();
				break;
				
			case MODEL_ATTR_ATK_MIN:
				atkMin  = mEquip.getEquipAtkMin() + mEquip.getEquipAttrValue(3);	
			
				// Percent bonus from equipment power 8 plus the attack aura. For example, 10 and 0
				// give powRatio 0.10.
				powRatio = mEquip.getEquipPowerValue(8) * 0.01f;
				powRatio += (World.getWORLD().getTotalAuraAtkPercent(this)) * 0.01f;
				
				switch(mJob)
				{
					case MODEL_JOB_WARRIOR:
					case MODEL_JOB_WARRIOR2:
						int val1 = getValuePlayer(MODEL_ATTR_DEX);
						// Warrior minimum: dex × (1 + ratio) + atkMin. With DEX 20, ratio 0.10 and
						// atkMin 10 it gives 22 + 10 = 32.
						val = (int) (val1 * (1.0f + powRatio) + atkMin);
						break;
						
					case MODEL_JOB_THIEF:
					case MODEL_JOB_THIEF2:
						int val2 = getValuePlayer(MODEL_ATTR_DEX);
						val = (int) (val2 * (1.0f + powRatio) / 4.0f + atkMin);
						break;
						
					case MODEL_JOB_MAGE:
						int val3 = getValuePlayer(MODEL_ATTR_MAG);
						val = (int) (val3 * (1.0f + powRatio) / 4.0f + atkMin);
						break;
						
					case MODEL_JOB_PRIEST:
						val = (int)(atkMin * (1.0f + powRatio));
						break;
				}
				// The minimum is capped at the maximum, so a high-dex warrior cannot roll a
				// minimum above the strength-based maximum. Jobs without a case above keep 0
				// before this cap.
				atkMax = getValuePlayer(MODEL_ATTR_ATK_MAX);
				if (val > atkMax)
					val = atkMax;
				
			    break;
			    
			case MODEL_ATTR_ATK_MAX:
				atkMax = mEquip.getEquipAtkMax() + mEquip.getEquipAttrValue(4);
				
				powRatio = mEquip.getEquipPowerValue(8) * 0.01f;
				powRatio += (World.getWORLD().getTotalAuraAtkPercent(this)) * 0.01f;
				
				switch(mJob)
				{
					case MODEL_JOB_WARRIOR:
					case MODEL_JOB_WARRIOR2:
						int val1 = getValuePlayer(MODEL_ATTR_STR);
						// Warrior maximum: atkMax + str × (1 + ratio). With STR 30, ratio 0.10 and
						// atkMax 25 it gives 25 + 33 = 58.
						val = (int) (atkMax + val1 * (1.0f + powRatio));
						break;
						
					case MODEL_JOB_THIEF:
					case MODEL_JOB_THIEF2:
						int val2 = getValuePlayer(MODEL_ATTR_DEX);
						// Thief and mage add only a third of their main stat, for example DEX 30
						// and ratio 0 adds 10.
						val = (int) (atkMax + val2 * (1.0f + powRatio) / 3.0f);
						break;
		
					case MODEL_JOB_MAGE:
						int val3 = getValuePlayer(MODEL_ATTR_MAG);
						val = (int) (atkMax + val3 * (1.0f + powRatio) / 3.0f);
						break;
						
					case MODEL_JOB_PRIEST:
						val = (int)(atkMax * (1.0f + powRatio));
						break;

					default:
						// 未知职业时取防御值
						val = getValuePlayer(MODEL_ATTR_DEF);
						break;
				}
				break;
				
			case MODEL_ATTR_DEF:
				val = mEquip.getEquipDef() + 	mEquip.getEquipAttrValue(5);
				
				// Defence uses equipment power 10 and the defence aura. For example, a base of 20
				// with a total of 15% gives (int)(20 × 1.15) = 23.
				powRatio = mEquip.getEquipPowerValue(10) * 0.01f;
				powRatio += (World.getWORLD().getTotalAuraDefPercent(this)) * 0.01f;				
				
				val = (int)(val * (1.0f + powRatio));
				break;

			case MODEL_ATTR_SH:
				val = mEquip.getEquipAttrValue(8);
				break;
			
			case MODEL_ATTR_HP_MAX:
				int str = getValuePlayer(MODEL_ATTR_STR);
				int dex = getValuePlayer(MODEL_ATTR_DEX);
				int mag = getValuePlayer(MODEL_ATTR_MAG);
				int power = 0;
				
				switch (mJob)
				{
					case Model.MODEL_JOB_WARRIOR:
					case Model.MODEL_JOB_WARRIOR2:
						// Warrior HP max is 4·(str+dex) + 2·mag. Thief uses 2·(str+mag) + 3·dex,
						// mage 2·(all three), and priest the plain sum.
						val = power + ((str+dex) << 2) + (mag << 1);
						break;
					
					case Model.MODEL_JOB_PRIEST:
						val = power + (str+dex+mag);
						break;
					
					case Model.MODEL_JOB_THIEF:
					case Model.MODEL_JOB_THIEF2:
						val = power + ((str + mag) << 1) + dex * 3;
						break;
	
					case Model.MODEL_JOB_MAGE:
						val = power + ((str + mag + dex) << 1);
						break;
	
					default:
						// An unknown job returns 0, so isFullHP, changeHP and drawHPBar all see a
						// maximum of 0 for such a model.
						Utility.error(String.format("getValuePlayer, unknown type: %d", type));
						return 0;
				}
				break;

			default:
                Utility.error(String.format("getValuePlayer, unknown type: %d", type));
                break;
		}

	    return val;
	}
	
	
	/**
	 * Monsters keep their stats in plain fields set elsewhere. STR and DEX have no case and return
	 * 0 after a debug log.
	 */
	public int getValueMonster(int type)
	{
		int val = 0;
		
		switch (type)
		{
			case MODEL_ATTR_MAG:
				val = mMag;
				break;
			case MODEL_ATTR_ATK_MIN:
				val = mMinAttPower;
				break;				
			case MODEL_ATTR_ATK_MAX:
				val = mMaxAttPower;
				break;
			case MODEL_ATTR_DEF:
				val = mDefPower;
				break;
			case MODEL_ATTR_SH:
				val = mShieldPower;
				break;
			case MODEL_ATTR_HP_MAX:
				val = mHPMax;
				break;

			default:
				Utility.debug( String.format( "getValueMonster, unknown type: %d", type));
				break;
		}

		return val;
	}
	
	
	/**
	 * Attack cooldown from the attack property. Players with equipment subtract equipment power 12
	 * from it.
	 */
	public float getAtkFreq()
	{					
		float freq;
		
		freq = mAttProp.mAttFreq;
		
		if ((mModelType == MODEL_TYPE_MONSTER) || (mEquip == null)) {
			return freq;
		}
		
		freq -= (mEquip.getEquipPowerValue(12));
		
		return freq;
	}
	

	/**
	 * Attack reach from the attack property. Players with equipment add equipment power 13 to it.
	 */
	public float getAtkRange()
	{
		float range;
		
		range = mAttProp.mAttRange;
		
		if ((mModelType == MODEL_TYPE_MONSTER) || (mEquip == null)) {
			return range;
		}
		
		range += (mEquip.getEquipPowerValue(13));
		
		return range;
	}


	/**
	 * Returns 0 for non-priests. For a priest, magic 50 gives 300 + 100 = 400.
	 */
	public float getPriestAruaRangeX()
	{
		float r;
		
		if (mJob != MODEL_JOB_PRIEST) {
			return 0.0f;
		}

		// w = 300 + mag * 2
		r = MIN_PRIEST_ARUA_RANGE_X + getValuePlayer(MODEL_ATTR_MAG) * 2;
		
		return r;
	}


	/**
	 * Stores the icon and redraws the sprite parts when a sprite exists. The icon object is kept
	 * as passed, not copied.
	 */
	public void setIcon(Icon iconID)
	{
		mIcon = iconID;

		if (mSprite != null) {
			mSprite.updateSprite(mIcon);
		}
	}


	/**
	 * Sets the job and, for the four base jobs, the height of the player sign above the feet.
	 * Other jobs keep the previous offset, which is 100 after init.
	 */
	public void setJob(int job)
	{
		mJob = job;

		if (mJob == MODEL_JOB_WARRIOR) { 
			 mSignOffsetY = 125.0f;
		}
		else if (mJob == MODEL_JOB_THIEF) { 
			 mSignOffsetY = 118.0f;
		}
		else if (mJob == MODEL_JOB_MAGE) { 
			 mSignOffsetY = 122.0f;
		}
		else if (mJob == MODEL_JOB_PRIEST) { 
			 mSignOffsetY = 132.0f;
		}
	}


	// 基础攻击的碰撞区域
	public void setAttackProp(AttProp prop)
	{
		// The sprite data is preloaded before the hit box is read. Only type 0 attacks use a hit
		// box; the others are tested by range in canAttack.
		mAttProp = prop;

		preloadAttAndColSpr();

		if (mAttProp.mAttType == 0) {
			setNormalAttackCollProp();
		}
	}
	

	/**
	 * Loads the first attack animation and takes its collision rectangle as the hit box, shrinking
	 * width and height by 5 while keeping the origin. For example, 60 × 40 becomes 55 × 35.
	 */
	public void setNormalAttackCollProp()
	{
		String fileName;

		fileName = String.format("spr/att_%d.spr", mAttProp.mAttAniID1);
		Sprite attSprite = new Sprite();
		attSprite.initWithSprFile(fileName);
		CGRect collRect = attSprite.getCollision();
			
		mAtkCollX = collRect.origin.x;
		mAtkCollY = collRect.origin.y;
		mAtkCollW = collRect.size.width - 5.0f; 
		mAtkCollH = collRect.size.height - 5.0f;
	}


	/**
	 * Fetches sprite data for the first attack animation and for the sprite tied to the attack's
	 * extra status type, so they are loaded before the first hit.
	 */
	public void preloadAttAndColSpr()
	{
		AttProp prop = mAttProp;
		String fileName;

		if (prop.mAttAniID1 != 0) {
			fileName = String.format("spr/att_%d.spr", prop.mAttAniID1);
			SpriteDataManager.getSpriteData(fileName);
		}

		if (prop.mAttAniID2 != 0) {
			fileName = String.format("spr/att_%d.spr", prop.mAttAniID2);
		}

		if (prop.mCollAniID1 != 0) {
			fileName = String.format("spr/col_%d.spr", prop.mCollAniID1);	
		}

		if (prop.mCollAniID2 != 0) {
			fileName = String.format("spr/col_%d.spr", prop.mCollAniID2);	
		}

		String extSpr = ExtraStatus.getSpriteID(prop.mExtraType);
		if (extSpr != null) {
			SpriteDataManager.getSpriteData(extSpr);
		}
	}
	

	/**
	 * Moves the model, its sprite and any aura overlays to the same point by writing into their
	 * existing CGPoint objects. mSprite must not be null.
	 */
	@Override
	public void setPosition(CGPoint position)
	{
		mPosition.CGPointMake(position.x, position.y);
		mSprite.mPosition.CGPointMake(position.x, position.y);
		
		if (mPriestAruaSpr != null) {
			mPriestAruaSpr.mPosition.CGPointMake(position.x, position.y);
		}

		if (mAruaEffSprite != null) {
			mAruaEffSprite.mPosition.CGPointMake(position.x, position.y);
		}

		if (mAruaEffHPSprite != null) {
			mAruaEffHPSprite.mPosition.CGPointMake(position.x, position.y);
		}
	}


	/**
	 * Same as the CGPoint overload but takes raw coordinates. update, doMove, doDrag and doFall
	 * call this form.
	 */
	@Override
	public void setPosition(float x, float y) 
	{
		CGPoint position = new CGPoint(x, y);
		mPosition.CGPointMake(position.x, position.y);
		mSprite.mPosition.CGPointMake(position.x, position.y);

		if (mPriestAruaSpr != null) {
			mPriestAruaSpr.mPosition.CGPointMake(position.x, position.y);
		}

		if (mAruaEffSprite != null) {
			mAruaEffSprite.mPosition.CGPointMake(position.x, position.y);
		}

		if (mAruaEffHPSprite != null) {
			mAruaEffHPSprite.mPosition.CGPointMake(position.x, position.y);
		}
	}

	
	/**
	 * Stretches the priest aura sprite horizontally to match its range. Magic 30 gives 360 / 180 =
	 * 2.0. For a priest, mPriestAruaSpr must already exist.
	 */
	public void setPriestAruaSpriteScale()
	{
		if (mJob != MODEL_JOB_PRIEST) {
			return;
		}
		
		float w = this.getPriestAruaRangeX();
		float k = w / 180.0f;
		mPriestAruaSpr.mScale.CGPointMake(k, 1.0f);
	}


	// 设置方向
	@Override
	public void setDir(int dir) {
		// mDir is stored even when the sprite is missing. A value of 1 faces left by flipping the
		// sprite, and any other value faces right.
		mDir = dir;

		if (mSprite == null) {
			Utility.error("setDir, sprite is null");
			return;
		}

		if (dir == 1) {	// 朝左
			mSprite.setFlipX(true);
		} else {	// 朝右 
			mSprite.setFlipX(false);
		}
    }


	/**
	 * Switching to the jump type resets jump parameters at once, so the first jump starts from
	 * where the model stands.
	 */
	public void setMoveType(int moveType)
	{
		if (mMoveType == moveType) {
			return;
		}

		mMoveType = moveType;
		switch (moveType)
		{
			case MODEL_MT_GROUND_JUMP:
				resetJumpParameter();
				break;

			default:
				break;
		}
	}


	/**
	 * Anchors the jump at the current position, gives it the jump force with the x sign set by
	 * facing, and re-arms the landing pause that doMove counts down before the next jump.
	 */
	public void resetJumpParameter()
	{
		mAccumulateTime = 0;
        mInitPositionX = mPosition.x;
        mInitPositionY = mPosition.y;
		mVelocity.y = mJumpForceY;
		if (mDir == 1) {
			mVelocity.x = -mJumpForceX;
		}
		else {
			mVelocity.x = mJumpForceX;
		}

		mJumpingStayTime = kJumpingStayTime;
	}


	/**
	 * Entering WAIT picks a random wander target, and entering MOVE aims at the nearest enemy.
	 * resetFlyMove can switch back to WAIT inside this call when no enemy exists; that works
	 * because mFlyState is already updated.
	 */
	public void setFlyState(int flyState)
	{
		if (mFlyState == flyState) {
			return;
		}

		mFlyState = flyState;

		if (flyState == MODEL_FLY_STATE_WAIT) {
			resetRandomMove(); 
		}
		else if (flyState == MODEL_FLY_STATE_MOVE) //追击状态
		{
			resetFlyMove();
			mAccumulateTime = 0;
		}
	}


	public void resetRandomMove()
	{
		// Offsets of nextInt(120) − 60 place the target between 60 px before and 59 px after the
		// current point on each axis.
		mTargetPosition.x = mPosition.x + random.nextInt(120) - 60;
		mTargetPosition.y = mPosition.y + random.nextInt(120) - 60;

		// 根据距离调整速度, 影响主要是移动到目标点的时间
		float s = (float) Math.sqrt(mDefaultVelocity.x * mDefaultVelocity.x + mDefaultVelocity.y * mDefaultVelocity.y);
		// Travel time is |default velocity| / vx / 4. With (80, 400): √166400 ≈ 407.9, divided by
		// 80 is 5.10, divided by 4 is about 1.27 s. A 51 px offset then moves at about 40 px/s.
		mAccumulateTime = (s / mDefaultVelocity.x) / 4;
		mVelocity.x = (mTargetPosition.x - mPosition.x) / mAccumulateTime;
		mVelocity.y = (mTargetPosition.y - mPosition.y) / mAccumulateTime;
	}


	// 确定目标敌人后，再计算移动
	public void resetFlyMove()
	{
		// Points the flight at the enemy at the default horizontal speed. For an enemy at (+30,
		// +40) this gives the unit vector (0.6, 0.8), so with speed 80 the velocity is (48, 64).
		Model nearEnemy = findNearEnemy();		
		if (nearEnemy == null) {
			setFlyState(MODEL_FLY_STATE_WAIT);
			return;
		}

		 // 计算飞行轨迹速度
		float slop = nearEnemy.mPosition.x - mPosition.x;
		float deltaY = nearEnemy.mPosition.y - mPosition.y;
		double radian = Math.atan2(deltaY, slop);

		mVelocity.x = (float)(mDefaultVelocity.x * Math.cos(radian));
		mVelocity.y = (float)(mDefaultVelocity.x * Math.sin(radian));
	}


	public boolean isMyPlayer()
	{
		// Ids 1 to 3 are the local party, and every other id counts as a monster or remote model.
		if (mID == PLAYER1_ID || mID == PLAYER2_ID || mID == PLAYER3_ID) {
			return true;
		}

		return false;
	}


	public boolean isDie()
	{
		// Zero or negative HP counts as dead. changeHP never stores a negative value.
		return mHP <= 0;
	}


	public boolean isFullHP()
	{
		// Compares against the current computed maximum, so an equipment change that raises max HP
		// makes a full model not full.
		return mHP == getValue(Model.MODEL_ATTR_HP_MAX);
	}


	public boolean isEnemy(Model enemy)
	{
		// Players and monsters are enemies, and models of the same type never are.
		return this.mModelType != enemy.mModelType;
	}


	/**
	 * Both checks look at the current animation slot, not mState.
	 */
	public boolean isMoving() {
		return mCurAni == MODEL_ANI_MOVE;
	}


	public boolean isStanding() {
		return mCurAni == MODEL_ANI_STAND;
	}


	// 是否可以飞行
	public boolean canFly() {
		// Only the two fly move types count. doFall returns early for them, so flying models are
		// never pulled down by gravity.
		return mMoveType == MODEL_MT_FLY_STAND || mMoveType == MODEL_MT_FLY_RANDOM;
	}


	// 是否面朝敌人
	public boolean isFaceTo(Model enemy)
	{
		// A target within 10 draw units (78 for a boss dragon) counts as faced regardless of
		// direction. Otherwise mDir 0 must see it to the right and mDir 1 to the left. For
		// example, delta +50 with mDir 1 is not faced.
		boolean result = false;

		int delta = (int)(enemy.mPosition.x - mPosition.x);	
		float closeDis = Device.getDrawX(10.0f);
		if (enemy.isBossDragon()) {
			closeDis = Device.getDrawX(78.0f);
		}

		if (Math.abs(delta) <= closeDis) {
			result = true;
		}
		else {
			if ((delta > 0 && mDir == 0) || 
				(delta < 0 && mDir == 1)) {
				result = true;
			}
		}

		return result;
	}


	public void modelAI()
	{
		// Per-frame decision step. Knockback, being dragged or thrown, an attack in progress, or
		// death keep the current state untouched.
		if (isDie()) {
			return;
		}

		// 被击退、被抓起、掉落或正在攻击时直接返回
		if (mBackTime > 0 || mState == MODEL_STATE_DRAGING || 
			mState == MODEL_STATE_FALL || isAttacking()) {
			return;
		}

		// 敌人全挂了
		boolean allEnemyDie = World.getWORLD().mIsAllEnemyDie;
		// Once every enemy is dead, players face right and walk on, or stand when auto-move is
		// off.
		if (allEnemyDie && mModelType == MODEL_TYPE_PLAYER)
		{
			// 面向右边..
			if (mDir != 0) {
				setDir(0);
			}
			
			if (mIsAutoMove) {
				changeState(MODEL_STATE_MOVE);
				changeAni(MODEL_STATE_MOVE);
			}
			else {
				changeState(MODEL_STATE_STAND);
				changeAni(MODEL_STATE_STAND);
			}
			
			return;
		}

		// 寻找最近的敌人
		Model nearEnemy = findNearEnemy();
		// Hysteresis: the current target is kept unless the new nearest one differs in horizontal
		// distance by more than 15 or the current one is dead. For example, 100 against 90 keeps
		// the current target.
		if (nearEnemy != null && mNearEnemy != null)
		{
			float d1 = Math.abs(mPosition.x - nearEnemy.mPosition.x);
			float d2 = Math.abs(mPosition.x - mNearEnemy.mPosition.x);
			if (Math.abs(d1-d2) > 15 || mNearEnemy.isDie()) {
				mNearEnemy = nearEnemy;
			}
		}
		else {
			mNearEnemy = nearEnemy;
		}

		// 怪物没有明显的尾随对象
		if (mNearEnemy == null) {
			// With no target, flyers wander and ground models stand, but only after touching
			// ground so a falling model is not frozen mid-air.
			if (canFly())	{ // 正常行走状态
				changeState(MODEL_STATE_MOVE);
				setFlyState(MODEL_FLY_STATE_WAIT);
                changeAni(MODEL_ANI_MOVE);
            }
			else {
				if (mTouchGround) {
					changeState(MODEL_STATE_STAND);
					changeAni(MODEL_STATE_STAND);
				}
			}
			
			return;
		}
		else
		{
			// 是否可以攻击
			boolean faceTo = isFaceTo(mNearEnemy); 
            // reverse is inherited. When already facing the target, the flip is reapplied from
            // mDir, which canAttack can change directly.
            if (!faceTo) {
                reverse();
            }
            else {
                if (mDir == 1) {
                    mSprite.setFlipX(true);
                }
                else {
                    mSprite.setFlipX(false);
                }
            }
			
			// Out of reach means chasing, or standing if auto-move is off. In reach means
			// attacking, but only once grounded or able to fly.
			if (canAttack() == false)
			{
				if (mIsAutoMove)
				{
					changeState(MODEL_STATE_MOVE);
					changeAni(MODEL_ANI_MOVE);

					if (canFly()) {
						setFlyState(MODEL_FLY_STATE_MOVE);
					}
				}
				else
				{
					if (mTouchGround) {
						changeState(MODEL_STATE_STAND);
						changeAni(MODEL_STATE_STAND);
					}
				}
			}
			else
			{
				// 攻击
				if (mTouchGround || canFly())
					changeState(MODEL_STATE_ATTACK);
			}
		}
	}


	// 搜寻敌人
	public Model findNearEnemy()
	{
    	// Scans every model in the world and returns the closest living enemy, subject to three
    	// filters. Ties go to the later entry because of the <= test, and HashMap order is
    	// unspecified.
    	HashMap<Integer, Model> modelMap = World.getWORLD().getAllModel();
		Iterator<Map.Entry<Integer, Model>> iter = modelMap.entrySet().iterator();

		int minDist = 99999;
		Model nearEnemy = null;
		Model flyNearEnemy = null;
		Model enemy;
		
		while (iter.hasNext())
		{
			Map.Entry<Integer, Model> entry = iter.next(); 
			enemy = (Model)entry.getValue();

			if (enemy == null || enemy.isDie() || !isEnemy(enemy)) {
				continue;
			}

			// 聪明的飞行怪物避开战士，仅在没有其他目标时才选择战士
			if (canFly() && mIsSmart && (enemy.mJob == Model.MODEL_JOB_WARRIOR 
					|| enemy.mJob == Model.MODEL_JOB_WARRIOR2)) {
				// Smart flyers set warriors aside as a fallback and use one only when no other
				// enemy qualifies. The last warrior seen wins.
				flyNearEnemy = enemy;
				continue;
			}

			// 地面小怪只能尾随地面
			if (mModelType == MODEL_TYPE_MONSTER && mAttProp.mAttType == 0 && 
				!canFly()) {
				// Ground melee monsters ignore an enemy whose collision top is above their own
				// hit-box top while that enemy is being dragged or has y below 400.
				float myY = mPosition.y + mAtkCollY;
				float enemyY = 0;
				ArrayList<CollisionBox> list = enemy.mSprite.getCurCollisionList();
				if (list != null && list.size() > 0) {
					enemyY = list.get(0).mY2;
				}

				if (enemy.mPosition.y + enemyY < myY && 
					(enemy.mState == MODEL_STATE_DRAGING || enemy.mPosition.y < 400)) {
					continue;					
				}
			}
			
			float dx = enemy.mPosition.x - mPosition.x;
			float dy = enemy.mPosition.y - mPosition.y;
			int distance = (int)Math.sqrt(dx * dx + dy * dy);

			// Monsters ignore enemies beyond mSearchRange. While a range stage is set, enemies on
			// that side are still accepted: LEFT allows dx < 0 and RIGHT allows dx ≥ 0.
			if (mModelType == MODEL_TYPE_MONSTER && mSearchRange < distance && 
				(mMonsterExtRangeState == MONSTER_RANGE_STAGE_NONE || 
				 dx >= 0 && mMonsterExtRangeState == MONSTER_RANGE_STAGE_LEFT ||
				 dx < 0 && mMonsterExtRangeState == MONSTER_RANGE_STAGE_RIGHT)) {
				continue;
			}

			if (distance <= minDist) {
				minDist = distance;
				nearEnemy = enemy;
			}
		}

		if (nearEnemy == null && canFly()) {
			nearEnemy = flyNearEnemy;
		}
		
		return nearEnemy;
	}
	

	/**
	 * Decides whether mNearEnemy can be hit now, which must not be null. Melee monsters test
	 * hit-box overlap, a warrior fighting a boss dragon tests relative position, and everything
	 * else tests straight-line range.
	 */
	public boolean canAttack()
	{
		boolean canAttack = false;
		if (mModelType == MODEL_TYPE_MONSTER && mAttProp.mAttType == 0)
		{
			ArrayList<CollisionBox> list = mNearEnemy.mSprite.getCurCollisionList();
			if (list == null || list.size() < 1) 
				return canAttack;
			
			// 碰撞检测
			CollisionBox box = (CollisionBox)list.get(0);
			CGRect rect = box.getRect();
			// The collision box is relative to the enemy, so it is moved into world coordinates
			// before the overlap test.
			rect.origin.x += mNearEnemy.mPosition.x;
			rect.origin.y += mNearEnemy.mPosition.y;
			
			float ex = rect.origin.x;
			float ey = rect.origin.y;
			float ew = rect.size.width;
			float eh = rect.size.height;
			
			float myx = mAtkCollX;
			float myy = mAtkCollY;
			float myw = mAtkCollW;
			float myh = mAtkCollH; 
			// Mirrors the hit box for left-facing models. For example, x 10 and width 40 becomes x
			// -50, spanning -50 to -10 from the model.
			if (mDir == 1) {
				myx = -(myx + myw);
			}
			
			CGRect r1 = new CGRect(ex, ey, ew, eh);
			CGRect r2 = new CGRect( mPosition.x +myx, mPosition.y + myy, myw, myh );
			
			canAttack = CGRect.CGRectIntersectsRect(r1, r2);
		}
		else if(mNearEnemy.isBossDragon() && mJob == MODEL_JOB_WARRIOR)
		{
			// Facing right, the warrior must be to the right of the dragon's x. Facing left, it
			// must be more than 70 px to its right, and then mDir is set to 0 directly rather than
			// through setDir.
			if (mDir == 0) {
				if (mPosition.x > mNearEnemy.mPosition.x) {
					canAttack = true;
				}
				else {
					canAttack = false;
				}
			} else {
				if(mPosition.x - mNearEnemy.mPosition.x > 70) {
					canAttack = true;
				}
				else {
					canAttack = false;
				}

				if (canAttack) {
					mDir = 0;
				}
			}
		}
		else
		{
			// 距离检测
			float r = getAtkRange();
			
			float dx = mNearEnemy.mPosition.x - mPosition.x;
			float dy = mNearEnemy.mPosition.y - mPosition.y;
			
			// Squared distances avoid a square root. With range 100, an offset of (60, 80) gives
			// exactly 10000 and still counts as in reach.
			if ((dx * dx + dy * dy) <= (r * r)) {
				canAttack = true;
			}
			else {
				canAttack =false;
			}
		}

		return canAttack;
	}
	

	public void changeState(int state)
	{
		// Re-entering the current state is a no-op, so timers and anchors are only reset on a real
		// change.
		if( mState == state) {
			return;
		}

		mState = state;
		// The elapsed time and anchor position are reset for every new state because the jump and
		// fall formulas measure from them.
		mAccumulateTime = 0;
	    mInitPositionY = mPosition.y;
	    mInitPositionX = mPosition.x;

		switch (mState)
		{
		case MODEL_STATE_MOVE:
			if (canFly())
			{
				// The state is already set when this returns, so a flyer without a target stays in
				// MOVE with its previous velocity.
				if (mNearEnemy == null) {
					Utility.debug("MODEL_STATE_MOVE, canFly, nearEnemy is null");
					return;
				}

				float dx = mNearEnemy.mPosition.x - mPosition.x;
				float dy = mNearEnemy.mPosition.y - mPosition.y;
				float v = (float)Math.sqrt(dx * dx + dy * dy); // 到目标的距离

				mVelocity.x = dx / v * mDefaultVelocity.x;
				mVelocity.y = dy / v * mDefaultVelocity.x;
			}
			else
			{
				mVelocity.x = mDefaultVelocity.x;
			}
			break;

		case MODEL_STATE_ATTACK:
			mMonsterExtRangeState = MONSTER_RANGE_STAGE_NONE;
			// The first attack after entering this state waits a fifth of the cooldown. For
			// example, a frequency of 1.0 gives 0.2 s, and later swings use the full value from
			// doAttack.
			mAttReadyTime = getAtkFreq() / 5;
			mCheckedFrameIndex = -1;
			break;

		case MODEL_STATE_DIE:
			// Status effects and MP are cleared only when a status manager was ever created.
			if (mExtStatus != null) {
				mExtStatus.clearAllStatus();
				resetMP();
			}
			break;

		case MODEL_STATE_DRAGING:
			break;
			
		case MODEL_STATE_FALL:
            // A pending throw target gives a velocity proportional to the offset and is used up by
            // resetting x to -1. Otherwise the model drops straight at the default fall speed. For
            // example, target (+100, -50) gives (150, -75).
            if (mTargetPosition.x != -1) {
                mVelocity.x = (mTargetPosition.x - mPosition.x) * kThrowCoefficientX;
                mVelocity.y = (mTargetPosition.y - mPosition.y) * kThrowCoefficientY;
                mTargetPosition.x = -1;
            }
			else {
                mVelocity.x = 0;
                mVelocity.y = mDefaultVelocity.y;
            }
            break;

		default:
			break;
		}
	}


	public void changeAni(int aniID)
	{
		// Requests for the current slot are ignored, so a looping animation is not restarted every
		// frame.
		if (mCurAni == aniID) {
			return;
		}

		if (mModelType == MODEL_TYPE_MONSTER)
		{
			// While the monster hurt timer runs, stand and move requests are dropped so the hurt
			// reaction finishes. When it is not running, requests for slot 5 are dropped, which
			// blocks slot 5 for monsters outside the hurt window.
			if (mMonsterHurtAniTime > 0) {
				if (aniID == MODEL_ANI_STAND || aniID == MODEL_ANI_MOVE) {
					return;
				}
			}
			else {
                if ((aniID == MODEL_ANI_MONSTER_HURT)) {
                    return;
                }
			}
		}

		mCurAni = aniID;

		mSprite.setCurrentAnimation(mCurAni);

		// Death and basic attack play once, and all other animations loop.
		if (mCurAni == MODEL_ANI_DIE || mCurAni == MODEL_ANI_ATTACK) {
			mSprite.mLoop = false;
		}
		else {
			mSprite.mLoop = true;
		}
	}


	// 动作逻辑更新
	@Override
	public void update(float delta)
	{
		// Order matters: timers tick first, knockback moves the model, slow scales delta, root or
		// knockback can end the frame, then the state handler runs, followed by collision box,
		// status and sprite updates.
		if (mNoHurtTime > 0) {
			mNoHurtTime -= delta;
		}

		if (mMonsterHurtAniTime > 0)
		{
			mMonsterHurtAniTime -= delta;
			// When the shake ends, the sprite is put back on the model's true position, because
			// draw offsets it while shaking.
			if (mMonsterHurtAniTime <= 0) {
				mSprite.mPosition.CGPointMake(mPosition.x, mPosition.y);
				if (mAttReadyTime > 0 && !isDie()) {
					changeAni(MODEL_ANI_STAND);
				}
			}
		}

		// Knockback begins only after the red hurt flash ends. At 800 px/s a 16 ms frame moves
		// 12.8 px away from the attacker's facing side.
		if (mHurtTime > 0) {
			mHurtTime -= delta;
		}
		else if (mBackTime > 0)
		{
			mBackTime -= delta;
			float x = mPosition.x;
			if (mBackDir == 1) {	
				x -= (BACK_VELOCITY_X * delta);
			}
			else {
				x += (BACK_VELOCITY_X * delta);
			}

			setPosition(x, mPosition.y);
		}

		// 减速效果
		if (mSlow && mState != MODEL_STATE_FALL && mState != MODEL_STATE_DIE) {	
			// Slow applies to everything after this point, including animation, but not while
			// falling or dead. A percent of 0.5 halves the effective delta.
			delta *= mSlowPercent;
		}

		// A dragged model that is rooted or knocked back is dropped. Any other living, non-falling
		// model ticks only its statuses and skips movement and sprite animation for this frame.
		if (mRoot || mBackTime > 0) 
		{
			if (mState == MODEL_STATE_DRAGING) {
				changeState(MODEL_STATE_FALL);
				changeAni(MODEL_STATE_STAND);
			}
			else if (mState != MODEL_STATE_DIE && mState != MODEL_STATE_FALL) 
			{
				if (mExtStatus != null) {
					mExtStatus.update(delta);
				}
				return;
			}
		}

		// The boss tint turns on once and stays on. For example, max 1000 triggers at HP 299.
		if (mIsBoss && !mBossFlashEffect && mHP < mHPMax * 0.3f)
		{
			Utility.debug(String.format("mIsBoss mHP = %d mHPMax = %d", mHP, mHPMax));
			mBossFlashEffect = true;
		}

		// 根据状态，当前帧数，和当前的ai移动参数来确定当前的移动
		switch (mState)
		{
		case MODEL_STATE_STAND:
			break;

		case MODEL_STATE_MOVE:
			doMove(delta);
			break;

		case MODEL_STATE_ATTACK:
			doAttack(delta);
			break;

		case MODEL_STATE_DRAGING:
			doDrag(delta);
			break;
			
		case MODEL_STATE_FALL:
			doFall(delta);
			break;
			
		case MODEL_STATE_DIE:
			doDie(delta);
			break;
	
		default:
			Utility.debug(String.format("model update, unknown state = %d", mState));
			break;
		}

		// 只有修改后，才重设碰撞区
		if (mLastScaleX != mSprite.mScale.x)
		{
			// The collision size is recomputed only when the sprite's x scale changes, scaling the
			// player collision constants by both axes.
			mLastScaleX = mSprite.mScale.x;
			mSize.CGPointMake(Setup.MY_PLAYER_COLLISION_WIDTH * mSprite.mScale.x,
					Setup.MY_PLAYER_COLLISION_HEIGHT * mSprite.mScale.y);
		}

		// 区域
		float x1 = mPosition.x - mSize.x * 0.5f;
		float x2 = mPosition.x + mSize.x * 0.5f;
		float y1 = mPosition.y - mSize.y;
		float y2 = mPosition.y;
		mBoundingBox.setAABB(x1, y1, x2, y2);

		if (mExtStatus != null) {
			mExtStatus.update(delta);
		}

		updateSprite(delta);
		updatePlayerEffect(delta);
	}


	/**
	 * Advances the body sprite, aura sprites and effect sprite by delta, or freezes them all while
	 * an attack pause counts down.
	 */
	public void updateSprite(float delta)
	{
		// 动作画面逻辑帧更新
		if (mSprite == null) {
			Utility.error(String.format("draw model, model sprite is nil, id=%d, monsterID=%d, name=%s",
						mID, mMonsterID, mName));
			return;
		}

		if (mAttackPauseTime > 0) {
			mAttackPauseTime -= delta;
		}
		else { 
			mSprite.update(delta);
			
			if (mPriestAruaSpr != null) {
				mPriestAruaSpr.update(delta);
			}

			if (mAruaEffSprite != null) {
				mAruaEffSprite.update(delta);
			}

			if (mAruaEffHPSprite != null) {
				mAruaEffHPSprite.update(delta);
			}

			if (mAruaEffAddHPSpr != null && mAruaEffAddHPSpr.isPlaying()) {
				mAruaEffAddHPSpr.update(delta);
			}
		
			if (mExtraEffSprite != null) {
				mExtraEffSprite.update(delta);
			}
		}
	}


	public void doMove(float delta)
	{
		// 受击硬直状态
		if (mMonsterHurtAniTime > 0) {
			return;
		}

		// Computes the next position for the current move type, clamps it inside the map width and
		// applies it. A monster in its hurt shake does not move.
		float nextX = mPosition.x;
		float nextY = mPosition.y;

		switch (mMoveType)
		{
			case MODEL_MT_GROUND_STAND:
				return;

			case MODEL_MT_GROUND_MOVE:
				// Ground walking moves along the facing direction, scaled by the device scale
				// factor.
				if (mDir == 0) {
					nextX += (mVelocity.x * delta *Device.gScaleSD.x);
				}
				else {
					nextX -= (mVelocity.x * delta *Device.gScaleSD.x);
				}
				break;

			case MODEL_MT_GROUND_JUMP:	
			{
                // A grounded jumper first waits out mJumpingStayTime, then relaunches from its
                // current spot and leaves the ground.
                if (mTouchGround) { // 刚开始，停留跳跃空间
                    mJumpingStayTime -= delta;

                    if (mJumpingStayTime > 0) {
                        return;
                    }

                    resetJumpParameter();
                    mTouchGround = false;
                }

				// 考虑重力
				mAccumulateTime += delta;
                nextX += mVelocity.x * delta;
				// y is computed absolutely from the anchor: vy·t + ½·g·t² + y0. With vy -212 and g
				// 600 the apex comes at t ≈ 0.35 s, about 37 px up.
				nextY = mVelocity.y * mAccumulateTime + kGravity * 0.5f * mAccumulateTime * mAccumulateTime + mInitPositionY;
			
			}
			break;

			case MODEL_MT_FLY_STAND:
			case MODEL_MT_FLY_RANDOM:
				if (mFlyState == MODEL_FLY_STATE_MOVE)
				{
					mAccumulateTime += delta;
					// A chasing flyer re-aims at its target once per second of flight.
					if (mAccumulateTime >= 1.0f) {
						mAccumulateTime = 0;
						resetFlyMove();
					}

					nextX += mVelocity.x * delta * Device.gScaleSD.x;
					nextY += mVelocity.y * delta * Device.gScaleSD.y;
				}
				else if (mFlyState == MODEL_FLY_STATE_WAIT && mMoveType != MODEL_MT_FLY_STAND)
				{
					// A wandering flyer picks a new random target each time its travel countdown
					// runs out. FLY_STAND models never wander.
					mAccumulateTime -= delta;
					if (mAccumulateTime <= 0) {
						resetRandomMove();
					}

					nextX += mVelocity.x * delta * Device.gScaleSD.x;
					nextY += mVelocity.y * delta * Device.gScaleSD.y;

					// Keeps the upper half of a wandering flyer on screen by holding nextY at or
					// below half its height.
					if (nextY - mSize.y * 0.5f < 0) {
						nextY = mSize.y * 0.5f;
					}
				}
				break;
		}

		// 限制在地图左右边界内
		float myleft = mSprite.mSize.x / 2;
		// The bounds are half the sprite width in from each map edge. A ground model that reaches
		// an edge stops and stands.
		float myright = World.getWORLD().mMap.mSize.width - myleft ;

		if (nextX <= myleft) {
            nextX = myleft;
			if (!canFly() && mTouchGround) {
				changeState( MODEL_STATE_STAND);
				changeAni(MODEL_ANI_STAND );
			}
		}
		else if (nextX >= myright) {
			nextX = myright;
			if (!canFly() && mTouchGround) {
				changeState(MODEL_STATE_STAND);
				changeAni(MODEL_ANI_STAND);
			}
		}

		this.setPosition(nextX, nextY);
	}


	// 被抓起时向目标点移动
	public void doDrag(float delta)
	{
		// Pulls the model toward mTargetPosition with a speed proportional to the gap. A model
		// that dies while held is switched to falling with the death animation.
		if (isDie()) {
			changeState(MODEL_STATE_FALL);
			changeAni(MODEL_ANI_DIE);
			return;
		}

		mVelocity.x = (mTargetPosition.x - mPosition.x) * kDragCoefficientX;
		mVelocity.y = (mTargetPosition.y - mPosition.y) * kDragCoefficientY;
		// mPosition is changed in place and then pushed through setPosition so the sprite and
		// auras follow.
		mPosition.x += (mVelocity.x * delta);
		mPosition.y += (mVelocity.y * delta);

		setPosition(mPosition.x, mPosition.y);
	}


	// 掉落时按重力计算下坠位置
	public void doFall(float delta)
	{
		// Applies gravity from the anchor set when the fall began, with this model's mGravity
		// multiplier. Flying models return without moving.
		if (canFly()) {
			return;
		}

		if (isDie() && mCurAni != MODEL_ANI_DIE) {
			changeAni(MODEL_ANI_DIE);
		}

		// 考虑重力
		mAccumulateTime += delta;
		float nextX = mPosition.x + (mVelocity.x * delta);
		// With vy 400, gravity 600, multiplier 1 and t 0.1 s: 40 + 3 = 43 px below the anchor.
		float nextY = mVelocity.y * mAccumulateTime +  
			kGravity * 0.5f * mGravity * mAccumulateTime * mAccumulateTime + mInitPositionY;

		float chaW = nextY - mPosition.y;
		// If this frame's computed drop is over 100 px, the step is capped at two tile heights
		// less one.
		if (chaW > 100) {
			nextY = mPosition.y + TileCollisionData.TILE_HEIGHT * 2 - 1.0f;
		}
        
				
		setPosition(nextX, nextY);
	}


	public void doAttack(float delta)
	{
		// Counts down the cooldown on every attack frame. While a swing plays, it processes each
		// new frame's mount points once, and a falling frame index ends the swing.
		updateAttReadyTime(delta);
		if (isAttacking())
		{
			int mCurFrameIndex = mSprite.getCurrentFrame();
			boolean isAttackDone = false;

			// A frame index lower than the last one checked means the non-looping animation has
			// wrapped, which is how the end of a swing is detected.
			if (mCurFrameIndex < mCheckedFrameIndex) {
				isAttackDone = true;
			}

			if (isAttackDone)
			{
				// Writes the stand slot directly rather than through changeAni, so the sprite
				// keeps its current animation until the next change. The full cooldown starts from
				// here.
				mCurAni = MODEL_ANI_STAND;
				mCheckedFrameIndex = -1;
				mAttReadyTime = getAtkFreq();
			}
			else if (mCheckedFrameIndex != mCurFrameIndex)
			{
				handleAttackMountPoint();
				mCheckedFrameIndex = mCurFrameIndex;
			}
		}
		else
		{
			// Type 14 attacks are held back while 20 or more monsters are alive.
			if ((mAttProp.mAttType == 14 &&	World.getWORLD().countAliveMonster() >= 20)) {
				return;
			}
			
			boolean isReady = mAttReadyTime <= 0 ? true : false;
			if(isReady) {
				initAttack();
			}
		}
	}


	public void doDie(float delta) 
	{
		// Runs only once both the state and the animation show death. The animation is set by
		// checkDie, or by doDrag and doFall for a held or thrown model.
		if (mState != MODEL_STATE_DIE || mCurAni != MODEL_ANI_DIE) {
			return;
		}

		if (mModelType == MODEL_TYPE_MONSTER)
		{
			// The countdown starts in drawMonsterDie. When it crosses zero, the monster is hidden,
			// and the win animation starts if every enemy is gone.
			if (mMonsterDisappearTime > 0)
			{
				mMonsterDisappearTime -= delta;
				if (mMonsterDisappearTime < 0)
				{
					mSprite.stop();
					mMonsterDisappear = true;
					if (World.getWORLD().isAllEnemyDisappear()) {
						World.getWORLD().mIsWinAni = true;
					}
				}
			}

			// Kill count, death sound, experience and the all-enemies-dead check happen once,
			// guarded by mHasGetExp.
			if (mHasGetExp == false)
			{
				StatMgr.getInstance().addKillCount();
				playDieSound();
				monsterExp();
				mHasGetExp = true;
				if (World.getWORLD().mIsAllEnemyDie == false) {
					World.getWORLD().isAllEnemyDie();
				}
			}

			// The drop is granted once, when the sprite reports status 2.
			if (mSprite != null && mSprite.mStatus == 2 && mHasGetReward == false)
			{
				mHasGetReward = true;
				monsterReward();
			}
		}
	}


	public void updateAttReadyTime(float delta) {
		mAttReadyTime -= delta;
	}


	public void playDieSound(){

    }

    /**
     * Slot 4 counts as an attack only for monsters, because for players it is the drag animation.
     */
    public boolean isAttacking() {
		return mCurAni == MODEL_ANI_ATTACK || mCurAni == MODEL_ANI_EXT_ATTACK	|| mCurAni == MODEL_ANI_THIEF_ATTACK_UP
				|| (mModelType == MODEL_TYPE_MONSTER && mCurAni == MODEL_ANI_EXT_ATTACK_MONSTER);
	}


	public void handleAttackMountPoint()
	{
		// Spawns the hits for the current attack frame from mount points of type 0. Types 1 and 3
		// with a duration above 1 may spawn up to that many per frame. For example, duration 3
		// allows three, and otherwise only the first spawn is made.
		int attCount = 1;
		
		ArrayList<MountPoint> pointList = mSprite.getCurMountPointList();
		if (pointList == null) {
			return;
		}

		if ((mAttProp.mAttType == 3 || mAttProp.mAttType == 1) && 
			mAttProp.mDuration > 1) {
			attCount = (int)mAttProp.mDuration;
		}
		
		for (int i = 0; i < pointList.size(); i++) {
			MountPoint point = pointList.get(i);
			if (point.mType != 0) {
				continue;
			}

			// Type 2 attacks freeze sprite animation for the attack's duration at each qualifying
			// point.
			if (mAttProp.mAttType == 2) {
				mAttackPauseTime = mAttProp.mDuration;
			}
			
			if (mAttProp.mAttType == 6) {
				if (mNearEnemy == null) { 
					continue;
				}

				// Type 6 hits the target directly at the middle of its sprite height and spawns
				// the collision effect there. Extra attacks use the second collision animation.
				CGPoint position = new CGPoint(mNearEnemy.mPosition.x, 
						mNearEnemy.mPosition.y - (mNearEnemy.mSprite.mSize.y / 2));
				
				mNearEnemy.underAttack(this, position, mIsExtraAttack, false);
				int attID = mIsExtraAttack ? mAttProp.mCollAniID2 : mAttProp.mCollAniID1;
				CollObjMgr.getInstance().addObj( this, mNearEnemy, mDir, position, attID);
			}
			else if (mAttProp.mAttType == 8 ||
					 mAttProp.mAttType == 9 ||
					 mAttProp.mAttType == 10 ||
					 mAttProp.mAttType == 14)
			{
				// Types 8, 9, 10 and 14 always spawn without the extra-attack flag. isExtraAttack
				// also never selects them.
				AttObjMgr.getInstance().addObj(this, point, false);
			}
			else {
				AttObjMgr.getInstance().addObj(this, point, mIsExtraAttack);
				if (mAttProp.mAttType == 3 || mAttProp.mAttType == 1 ) { 
					attCount--;
					if (attCount <= 0)
						return;
				}
			}
		}
	}


	public void initAttack()
	{ 	
		// Starts one swing. Thieves pick the upward attack when the target's angle lies between
		// -150° and -30°, which, with y growing downward, means above them. For example, dx 0 and
		// dy -100 gives -90°.
		if (mJob == MODEL_JOB_THIEF)
		{
			float dx = mNearEnemy.mPosition.x - mPosition.x;
			float dy = mNearEnemy.mPosition.y - mPosition.y;
			double radian = Math.atan2(dy, dx);
			double angle = Helper.degree(radian);

			if (angle >= -150 && angle <= -30) {
				mCurAni = MODEL_ANI_THIEF_ATTACK_UP;
			} else {
				mCurAni = MODEL_ANI_ATTACK;
			}
		}
		else {
			mCurAni = MODEL_ANI_ATTACK;
		}

		// Calling isExtraAttack spends MP as a side effect, so this must happen once per swing.
		mIsExtraAttack = isExtraAttack();
		if (mIsExtraAttack)
		{
			mExtraEffSprite.mLoop = false;
			mExtraEffSprite.mPosition.CGPointMake(mPosition.x, mPosition.y);
			mExtraEffSprite.play();

            SoundMgr.getInstance().playSoundWith(16);

            // Local players use the special slot 6. Monsters use slot 4 only when their sprite has
            // at least five animations, and otherwise keep the normal attack slot.
            if (isMyPlayer()) {
				mCurAni = MODEL_ANI_EXT_ATTACK;
			}
			else if (mSprite.getAnimationCount() >= (MODEL_ANI_EXT_ATTACK_MONSTER+1)) {
				mCurAni = MODEL_ANI_EXT_ATTACK_MONSTER;
			}

			mIsExtraAttackDisplay = true;
		}

		// mCurAni is assigned directly above, bypassing changeAni's filters, and the sprite is
		// switched here.
		mSprite.setCurrentAnimation(mCurAni, false, 0);
	}


	public void underAttack(Model attacker, CGPoint pos, boolean isExtAtt, boolean isNormalAtt)
	{
		if (attacker == null) {
			Utility.error(String.format("model (%s) is under attack, attacker is nil", mName));
			return;
		}

		// 无敌状态
		if (mNoHurtTime > 0) {
			// Applies one hit from attacker. Invulnerable models ignore it entirely, with no
			// damage, flash or status.
			return;
		}

		int extID = 0;
		int hurtHP = 0;
		// Damage uses the attacker's min/max attack against this model's defence and shield.
		// Lightning extra attacks add the attack's extra value as flat damage.
		int minAtt = attacker.getValue(Model.MODEL_ATTR_ATK_MIN);
		int maxAtt = attacker.getValue(Model.MODEL_ATTR_ATK_MAX);
		AttProp prop = attacker.mAttProp;

		extID = prop.mExtraType;
		hurtHP = getHurtHP(minAtt, maxAtt);
		if (isExtAtt && extID == AttProp.E_ET_LIGHTNING) { 
			hurtHP += prop.mExtraValue;
		}

		mHurtTime = HURT_TIME;
		// Only normal attacks knock back, in the attacker's facing direction. removeAttObjByModel
		// is called with this model as soon as it is knocked back.
		if (isNormalAtt)
		{
			mBackTime = BACK_TIME;
			mBackDir = attacker.mDir;
			World.getWORLD().removeAttObjByModel(this);
		}

		// The damage number drifts away from the attacker's side. HP is clamped at zero before
		// checkDie, and aura healing for the attacker follows.
		boolean fromLeft = attacker.mPosition.x < mPosition.x ? true : false;
		addNumObj(hurtHP, pos, fromLeft);
		changeHP(-hurtHP);
		checkDie();
	
		addAuraHP(attacker, hurtHP);

		if (isDie() == false)
		{
			// Surviving monsters that are not bosses get the shake and hurt animation. Local
			// players and bosses do not.
			if (!isMyPlayer() && mIsBoss == false)
			{
				mMonsterHurtAniTime = MONSTER_HURT_ANI_TIME;
				changeAni(MODEL_ANI_MONSTER_HURT);
			}

			// 被击中异常状态
			if (isExtAtt)
			{
				// An extra attack with no status type, or with lightning (already added as
				// damage), applies no status.
				if (extID == AttProp.E_ET_NONE || extID == AttProp.E_ET_LIGHTNING)
					return;
				
				int value = prop.mExtraValue;
				float duration = prop.mExtraDuration; // 延续时间
				
				// A local player's equipment bonuses add to the base status strength and duration.
				// For example, slow 30 + 10 and 2 s + 1 s gives 40 for 3 s.
				if (attacker.isMyPlayer()) // 是自己的角色
				{
					float eValue = 0;
					float dValue = 0;
					Equip eu = attacker.mEquip;
					
					if (extID == AttProp.E_ET_ROOT)
					{
						dValue = eu.getEquipPowerValue(Item.POWER_TYPE_EXT_ATK_ROOT_TIME);
					}
					else if (extID == AttProp.E_ET_SLOW)
					{
						eValue = eu.getEquipPowerValue(Item.POWER_TYPE_EXT_ATK_SLOW_PERCENT);
						dValue = eu.getEquipPowerValue(Item.POWER_TYPE_EXT_ATK_SLOW_TIME);
					}
					else if (extID == AttProp.E_ET_POISON)
					{
						eValue = eu.getEquipPowerValue(Item.POWER_TYPE_EXT_ATK_POISON_HURT);
						dValue = eu.getEquipPowerValue(Item.POWER_TYPE_EXT_ATK_POISON_TIME);
					}
					else if (extID == AttProp.E_ET_FIRE)
					{
						eValue = eu.getEquipPowerValue(Item.POWER_TYPE_EXT_ATK_FIRE_HURT);
						dValue = eu.getEquipPowerValue(Item.POWER_TYPE_EXT_ATK_FIRE_TIME);
					}

					value += eValue;
					duration += dValue;
				}

				addExtStatus(extID, value, duration);
			}
			
			// 定身时记录攻击者所在方向
			if (mRoot && mState == MODEL_STATE_STAND)
			{
				// A rooted, standing monster remembers the attacker's side so findNearEnemy can
				// look past its search range on that side.
				if (attacker.mPosition.x >= mPosition.x) {
					mMonsterExtRangeState = MONSTER_RANGE_STAGE_RIGHT;
				} else {
					mMonsterExtRangeState = MONSTER_RANGE_STAGE_LEFT;
				}
			}
		}
	}


	/**
	 * Grants this monster's drop-table experience scaled by the world total of equipment power 14
	 * as a percent. For example, 100 with 20 gives 120, and the popup appears only for positive
	 * values.
	 */
	public void monsterExp()
	{
		DropDataMgr dropMgr = DropDataMgr.getInstance();
		MonsterDrop item = dropMgr.getMonsterDropData(this.mMonsterID);

		if (item != null)
		{
			int exp = item.mExp;
			float p = World.getWORLD().getTotalEquipPowerValue(14) / 100.0f;

			exp = (int)(exp * (1 + p));
			World.getWORLD().addExp(exp);

			if (exp > 0) {
				NumObjMgr.getInstance().addExpEffObj(exp, this);
			}
		}
	}


	/**
	 * Rolls the drop using equipment power 15. The result's x is the drop type and y is its value:
	 * type 1 spawns money and type 2 spawns an item from a group.
	 */
	public void monsterReward()
	{
		DropDataMgr numMgr = DropDataMgr.getInstance();
		MonsterDrop item = numMgr.getMonsterDropData(this.mMonsterID);
		if (item == null)	{
			return;
		}
		
		float percent = World.getWORLD().getTotalEquipPowerValue(15);
		CGPoint point = numMgr.getMonsterDrop(item, (int)percent);
		int type = (int)point.x;
		int number = (int)point.y;

		Utility.debug(String.format( "percent = %f,  type = %d, value = %d", percent, type, number));
		if (type == 1)	//钱
		{
			percent = World.getWORLD().getTotalEquipPowerValue(0);

			// Money is multiplied by 1 plus the world total of equipment power 0 and rounded. For
			// example, 50 with 0.2 gives 60.5, which truncates to 60.
			float rate = 1 + percent;
			number = (int) (number * rate + 0.5f);
			int r = World.getWORLD().getGetDropMoney(number);
			ItemObjMgr.getInstance().addMoneyObj(r, mPosition);
			StatMgr.getInstance().addDropMoney(number);
		}
		else if (type == 2) // 物品
		{
			int itemGroupID = number;
			// The item is chosen for a random player's job within the rolled group and spawned
			// only if its data exists.
			int job = World.getWORLD().getJobByRandomPlayer(); 
			int itemID = ItemGroupMgr.getInstance().getItemIDByJob(job, itemGroupID);
			ItemDataMgr.ItemData itemData = ItemDataMgr.getInstance().getItemData(itemID);
			if (itemData == null) {
				Utility.error(String.format("item data is nil, itemID=%d", itemID));
			}
			else {
				ItemObjMgr.getInstance().addItemObj(itemID, mPosition);
			}
		}
	}


	/**
	 * Rolls between min and max (or uses max when they match), subtracts defence and floors at 1.
	 * A result at or below the shield value becomes 1. For example, 35 − 20 = 15, then shield 15
	 * gives 1.
	 */
	public int getHurtHP(int minAtt, int maxAtt)
	{
		int hurt = 0;
		
		if (minAtt != maxAtt) {
			hurt = Helper.randomInt(minAtt, maxAtt);
		}
		else {
			hurt = maxAtt;
		}

		int defence = getValue(MODEL_ATTR_DEF);
		hurt -= defence;
		if (hurt < 1) {
			hurt = 1; 
		}

		int shield = getValue(MODEL_ATTR_SH);
		if (hurt <= shield)	{
			hurt = 1;
		}

		return hurt;
	}


	public void addNumObj(int hurtHP, CGPoint pos, boolean fromLeft)
	{
		NumObjMgr.getInstance().addObj(hurtHP, this, fromLeft ? NumObj.NUM_DIR.NUM_LEFT : NumObj.NUM_DIR.NUM_RIGHT);
	}


	/**
	 * Adds the signed change and clamps to [0, HP max]. For example, 10 − 25 gives 0.
	 */
	public void changeHP(int val)
	{
		mHP += val;
		mHP = Helper.limitRangeInt(0, getValue(Model.MODEL_ATTR_HP_MAX), mHP);
	}


	/**
	 * Does nothing while HP is positive. A dragged or thrown model keeps its state and only
	 * switches animation, and the first dead local player triggers the world's all-players check.
	 */
	public void checkDie()
	{
		if (mHP > 0) {
			return;
		}

		if (World.getWORLD().mIsAllPlayerDie == false && isMyPlayer()) {
			World.getWORLD().isAllPlayerDie();
		}
	
		if (mState != MODEL_STATE_DRAGING && mState != MODEL_STATE_FALL) {
			changeState(MODEL_STATE_DIE);
		}
		
		changeAni(MODEL_ANI_DIE);
	}


	// 复活
	public void revive()
	{
		// Restores full HP, stands, resets MP and restarts the sprite that was paused at the end
		// of the death animation.
		mHP = getValue(Model.MODEL_ATTR_HP_MAX);
		changeState(MODEL_STATE_STAND);
		changeAni(MODEL_ANI_STAND);
		resetMP();
		
		mSprite.play();
	}


	/**
	 * Refills HP only, leaving state and animation as they are.
	 */
	public void recover() {
		mHP = getValue(Model.MODEL_ATTR_HP_MAX);
	}


	// 无敌时间
	public void noHurt() {
		mNoHurtTime = 3.0f;
	}


	/**
	 * Splits the two magnitudes by the angle: x takes round·cos(angle) and y takes
	 * jumpForceX·sin(angle). A negative angle makes y negative, which means upward.
	 */
	public void setJumpForceX(float round, float jumpForceX, double angle)
	{
		mJumpForceX = (float)(round * Math.cos(angle));
		mJumpForceY = (float)(jumpForceX * Math.sin(angle));
	}

	
	/**
	 * Equips item from the world bag and returns the displaced item to the bag. It returns false
	 * when canEquip rejects the item or there is no bag. A weapon of a different type rebuilds the
	 * sprite, and every success reloads the attack property from the weapon.
	 */
	public boolean equipItem(Item item)
	{
		boolean result = false;

		if (mEquip == null) {
			mEquip = new Equip();
			mEquip.initWith(this);
		}
		
		// Flag 1 only needs the sprite parts redrawn, and flag 2 needs a new sprite because the
		// weapon type changed.
		int eqFlag = canEquip(item);
		if (eqFlag > 0)
		{
			Bag bag = World.getWORLD().mBag;
			if (bag != null)
			{
				bag.removeItem(item);
				if (item.isWeapon())
				{
					mIcon.mWeapon = item.mAniID1; 
					mIcon.mShield = item.mAniID2;
					bag.addItem(mEquip.mWeapon);
					mEquip.setWeapon(item);
				}
				else if (item.isArmor())
				{
					mIcon.mArmor = item.mAniID1;
					bag.addItem(mEquip.mArmor);
					mEquip.setArmor(item);
				}
				else
				{
					mIcon.mHelmet = item.mAniID1;
					bag.addItem(mEquip.mHelmet);
					mEquip.setHelmet(item);
				}

				
				if (eqFlag == 2) {
					newSprite();
				}
				else
				{
					if (mSprite != null) {
						mSprite.updateSprite(mIcon);
					}
				}

				Utility.debug("Model equipItem equipFlag = " + eqFlag);
				AttProp prop = AttDataMgr.getInstance().getAttProp(mEquip.mWeapon.mAttackPropID);
				setAttackProp(prop);
	
				result = true;
			}
		}

		return result;
	}


	/**
	 * Returns -1 for null, 0 when this job cannot wear it, 1 when it fits, and 2 for a weapon of a
	 * different type than the one held. Each job accepts only its own ranges of animation id. For
	 * example, a warrior weapon must fall in 4001–4200.
	 */
	public int canEquip(Item item)
	{
		int result = 0;

		if (item == null) {
			return -1;
		}

		if (mJob == Model.MODEL_JOB_WARRIOR)
		{
			if (item.isWeapon())
			{
				if (Helper.inRange(item.mAniID1, 4001, 4200))
				{
					if (ModelSprite.getWeaponType(item.mAniID1) == ModelSprite.getWeaponType(mIcon.mWeapon)) {	// 武器类型相同
						result = 1;
					}
					else {
						result = 2;
					}
				}
			}
			else if (item.isArmor())
			{
				if (Helper.inRange(item.mAniID1, 2001, 2100)) {
					result = 1;
				}
			}
			else if (item.isHelmet())
			{
				if (Helper.inRange(item.mAniID1, 1001, 1100)) {
					result = 1;
				}

			}
		}
		else if (mJob == Model.MODEL_JOB_THIEF)
		{
			if (item.isWeapon())
			{
				if (Helper.inRange(item.mAniID1, 4501, 4700)) {
					if (ModelSprite.getWeaponType(item.mAniID1) == ModelSprite.getWeaponType(mIcon.mWeapon)) { 
						result = 1;
					}
					else {
						result = 2;
					}
				}
			}
			else if (item.isArmor())
			{
				if (Helper.inRange(item.mAniID1, 2501, 2600)) {
					result = 1;
				}
			}
			else if (item.isHelmet())
			{
				if (Helper.inRange(item.mAniID1, 1201, 1300)) {
					result = 1;
				}
			}
		}
		else if (mJob == Model.MODEL_JOB_MAGE)
		{
			if (item.isWeapon())
			{
				if (Helper.inRange(item.mAniID1, 5001, 5200)) {
					if (ModelSprite.getWeaponType(item.mAniID1) == ModelSprite.getWeaponType(mIcon.mWeapon)) { 
						result = 1;
					}
					else {
						result = 2;
					}
				}
			}
			else if (item.isArmor())
			{
				if (Helper.inRange(item.mAniID1, 3001, 3500))  {
					result = 1;
				}
			}
			else if (item.isHelmet())
			{
				if (Helper.inRange(item.mAniID1, 1401, 1600)) {
					result = 1;
				}
			}
		}
		else if (mJob == Model.MODEL_JOB_PRIEST)
		{
			if (item.isWeapon())
			{
				if (Helper.inRange(item.mAniID1, 5201, 5400)) {
					if (ModelSprite.getWeaponType(item.mAniID1) == ModelSprite.getWeaponType(mIcon.mWeapon)) { 
						result = 1;
					}
					else {
						result = 2;
					}
				}
			}
			else if (item.isArmor())
			{
				if (Helper.inRange(item.mAniID1, 3501, 4000)) {
					result = 1;
				}
			}
			else if (item.isHelmet())
			{
				if (Helper.inRange(item.mAniID1, 1601, 1800)) { 
					result = 1;
				}
			}
		}

		if (mJob == Model.MODEL_JOB_WARRIOR2)
		{
			if (item.isWeapon())
			{
				if (Helper.inRange(item.mAniID1, 4201, 4400)) 
				{
					if (ModelSprite.getWeaponType(item.mAniID1) == ModelSprite.getWeaponType(mIcon.mWeapon)) { 
						result = 1;
					}
					else {
						result = 2;
					}
				}
			}
			else if (item.isArmor())
			{
				if (Helper.inRange(item.mAniID1, 2101, 2200)) {
					result = 1;
				}
			}
			else if (item.isHelmet())
			{
				if (Helper.inRange(item.mAniID1, 1101, 1150)) {
					result = 1;
				}
			}
		}

		if (mJob == Model.MODEL_JOB_THIEF2)
		{
			if (item.isWeapon())
			{
				if (Helper.inRange(item.mAniID1, 4701, 5000)) {
					if (ModelSprite.getWeaponType(item.mAniID1) == ModelSprite.getWeaponType(mIcon.mWeapon)) { 
						result = 1;
					}
					else {
						result = 2;
					}
				}
			}
			else if (item.isArmor())
			{
				if (Helper.inRange(item.mAniID1, 2601, 3000)) {
					result = 1;
				}
			}
			else if (item.isHelmet())
			{
				if (Helper.inRange(item.mAniID1, 1301, 1400)) {
					result = 1;
				}
			}
		}

		return result;
	}


	/**
	 * Builds a sprite for the current job and icon that takes over the old sprite's position,
	 * scale and size objects. A living model then enters FALL, while a dead one shows the death
	 * animation once.
	 */
	public void newSprite()
	{
		ModelSprite sprite = new ModelSprite();
    	sprite.initWith(mJob, mIcon);

    	sprite.mPosition = mSprite.mPosition;
    	sprite.mScale = mSprite.mScale;
    	sprite.mSize = mSprite.mSize;
    	setDir(mDir);
    	
    	sprite.mPosition.CGPointMake(mSprite.mPosition.x, mSprite.mPosition.y);
    	mSprite = sprite;
    	mSprite.updateSprite(mIcon);

		if (!isDie())
		{
			changeState(Model.MODEL_STATE_FALL);
			changeAni(Model.MODEL_ANI_FALL);
		}
		else
	    {
	    	mSprite.setCurrentAnimation(Model.MODEL_ANI_DIE);
	    	mSprite.mLoop = false;
	    }
	}


	/**
	 * Returns 1 if item would be an upgrade over the worn piece in its slot, 2 if a downgrade, and
	 * 0 if equal or not wearable. The icon background rank decides first, then weapon max and min
	 * attack, or armour and helmet defence.
	 */
	public int getUpDownSign(Item item)
	{
		int result = 0;

		if (item == null) {
			return result;
		}

		if (canEquip(item) < 1) {
			return result;
		}
	
		Item srcItem = null;
		
		int iconID1 = ItemIconDataMgr.getInstance().getItemBgID(item.mAniID1);
		if (item.isWeapon()) {
			srcItem = mEquip.mWeapon;
		}
		else if (item.isArmor()) {
			srcItem = mEquip.mArmor;
		}
		else if (item.isHelmet()) {
			srcItem = mEquip.mHelmet;
		}
		
		int iconID2 = ItemIconDataMgr.getInstance().getItemBgID(srcItem.mAniID1);
		result = compareTwoItemLevelByIconId(iconID1, iconID2);
		if (result == 0)
		{
			if (item.isWeapon())
 			{
				// Same rank: a weapon with max 50 against a worn 45 returns 1. Equal max falls
				// through to comparing min.
				if (mEquip.mWeapon.mAttackMax < item.mAttackMax) {
					return 1;
				}
				else if (mEquip.mWeapon.mAttackMax > item.mAttackMax) {
					return 2;
				}
				else if (mEquip.mWeapon.mAttackMax == item.mAttackMax) {
					if (mEquip.mWeapon.mAttackMin < item.mAttackMin) {
						return 1;
					}
					else if (mEquip.mWeapon.mAttackMin > item.mAttackMin) {
 						return 2;
					}
				}
			} 
			else if (item.isArmor())
			{
				if (mEquip.mArmor.mDefence < item.mDefence) {
					return 1;
				}
				else if(mEquip.mArmor.mDefence > item.mDefence) {
					return 2;
				}
			}		
			else if (item.isHelmet()){ 
				if(mEquip.mHelmet.mDefence < item.mDefence) {
					return 1;
				}
				else if (mEquip.mHelmet.mDefence > item.mDefence) {
					return 2;
				}
			}
		}

		return result;
	}


	// 按图标背景比较两件物品等级：1 第一件高，2 第二件高，0 无法区分
	public int compareTwoItemLevelByIconId(int iconID1, int iconID2)
	{
		// Background 6 outranks all others, 2 is outranked by all others, and 7 outranks 5. Other
		// differing pairs return 0.
		int result = 0;

		if (iconID1 == iconID2) {
			return result;
		}

		if (iconID1 == 6) {
			result = 1;
		}
		else if (iconID2 == 6) {
			result = 2;
		}
		else if (iconID1 == 2) {
			result = 2;
		}
		else if (iconID2 == 2) {
			result = 1;
		}
		else if (iconID1 == 7 && iconID2 == 5) {
			result = 1;
		}
		else if (iconID1 == 5 && iconID2 == 7) {
			result = 2;
		}

		return result;
	}


	/**
	 * MP is refilled from the current attack property, so it follows whichever weapon is equipped.
	 */
	public void resetMP() {
		mMP = mAttProp.mMP;
	}


	public void clearAllStatus()
	{
		if (mExtStatus != null) {
			mExtStatus.clearAllStatus();
		}
	}


	// 判断是否应该发起特殊攻击
	// 每次攻击按魔法值扣减MP，MP耗尽时发起特殊攻击并重置MP
	public boolean isExtraAttack() 
	{
		// For example, with 100 MP and magic 30 the pool goes 70, 40, 10, -20, so the fourth swing
		// is special and the pool refills.
		boolean result = false;
		
		//没有特殊攻击动画时不考虑MP
		if (mAttProp.mAttAniID2 == 0 || mAttProp.mCollAniID2 == 0) 
		{
			resetMP();
		}
		else 
		{
			if (mAttProp.mAttType == 8 || 
				mAttProp.mAttType == 9 ||	
		        mAttProp.mAttType == 10 ||
		        mAttProp.mAttType == 14)
			{		
				resetMP();
				return result;
			}
	
			mMP -= getValue(Model.MODEL_ATTR_MAG);
			if (mMP <= 0) {
				resetMP();
				result = true;
			}
		}
		
		return result;
	}


	// 增加异常状态
	public void addExtStatus(int id, int value, float duration)
	{
		// The status manager is created on first use and then reused for every later status.
		if (mExtStatus == null) {
			mExtStatus = new ExtraStatusMgr();
			mExtStatus.initWithModel(this);
		}

		mExtStatus.addStatus(id, value, duration);
	}

	
	/**
	 * Appends the player's state as strings in a fixed order: job, auto flag (1 or -1), SP, MP,
	 * HP, str, dex, mag, velocity x, gravity, then id and two attachment ids for weapon, armour
	 * and helmet. That is 19 entries, and updateByArray must read them in the same order.
	 */
	public boolean modelToArray(ArrayList<String> array)
	{
		boolean result = false;
	
		if (array == null) {
			return result;
		}
		
		// 基本信息		
		String info = String.format("%d", mJob);
		array.add(info);
	
		if (mIsAutoMove)
			info = String.format("%d", 1);
		else
			info = String.format("%d", -1);
		array.add(info);
	
		// mSP, mStr, mDex and mMag are already encrypted in memory and are written as stored. MP,
		// HP and item ids are encrypted on the way out.
		info = String.format("%d", mSP);
		array.add(info);

		info = String.format("%d", EncryptTool.normalToEncrypt(mMP));
		array.add(info);

		info = String.format("%d", EncryptTool.normalToEncrypt(mHP));
		array.add(info);

		info = String.format("%d", mStr);
		array.add(info);
		info = String.format("%d", mDex);
		array.add(info);
		info = String.format("%d", mMag);
		array.add(info);
		info = String.format("%f", mDefaultVelocity.x);
		array.add(info);
		info = String.format("%f", mGravity);
		array.add(info);
			
		// 装备信息：武器、衣甲、头盔，各为id+2个附加id
		if (mEquip != null)
		{
			info = String.format("%d", EncryptTool.normalToEncrypt(mEquip.mWeapon.mID));
			array.add(info);
			info = String.format("%d", EncryptTool.normalToEncrypt(mEquip.mWeapon.mAttachItemID1));
			array.add(info);
			info = String.format("%d", EncryptTool.normalToEncrypt(mEquip.mWeapon.mAttachItemID2));
			array.add(info);
	
			info = String.format("%d", EncryptTool.normalToEncrypt(mEquip.mArmor.mID));
			array.add(info);
			info = String.format("%d", EncryptTool.normalToEncrypt(mEquip.mArmor.mAttachItemID1));
			array.add(info);
			info = String.format("%d", EncryptTool.normalToEncrypt(mEquip.mArmor.mAttachItemID2));
			array.add(info);
	
			info = String.format("%d", EncryptTool.normalToEncrypt(mEquip.mHelmet.mID));
			array.add(info);
			info = String.format("%d", EncryptTool.normalToEncrypt(mEquip.mHelmet.mAttachItemID1));
			array.add(info);
			info = String.format("%d", EncryptTool.normalToEncrypt(mEquip.mHelmet.mAttachItemID2));
			array.add(info);
	
			// Returns true only when the equipment part was written. Without equipment the array
			// holds only the first 10 entries.
			result = true;
		}

		return result;
	}


	/**
	 * Rebuilds a player from entries starting at index and returns how many it consumed (19), or
	 * -1 on a null array, a start index past the end, or a sprite failure. Only the start index is
	 * bounds-checked, so the array must contain all 19 entries from there.
	 */
	public int updateByArray(String[] array, int index)
	{
		if (array == null) {
			Utility.error("Model updateArray, array is null");
			return -1;
		}
		
		int count = array.length;
		int i = index;
		if (i >= count) {
			Utility.error(new StringBuilder("Model updateArray, index out of bound")
					.append(i).append("/").append(count).toString());
			return -1;
		}

		Utility.debug("Model updateArray: array[] length = " + array.length);

		// 基本信息
		Model model = this;
		model.setJob(Utility.parseInt(array[i++]));
		int value = Utility.parseInt(array[i++]);
		// Any value other than 1 turns auto-move off.
		model.mIsAutoMove = (value == 1) ? true : false;

		model.mSP = Utility.parseInt(array[i++]);
		model.mMP = EncryptTool.encryptToNormal(Utility.parseInt(array[i++]));
		model.mHP = EncryptTool.encryptToNormal(Utility.parseInt(array[i++]));

		model.mStr = Utility.parseInt(array[i++]);
		model.mDex = Utility.parseInt(array[i++]);
		model.mMag = Utility.parseInt(array[i++]);
		float velocityX = Utility.parseFloat(array[i++]);
		model.mGravity = Utility.parseFloat(array[i++]);
			
		System.out.print("----------------->>\n");
		System.out.print(String.format("job = %d\n", model.mJob));
		System.out.print(String.format("auto = %b\n", model.mIsAutoMove));
		System.out.print(String.format("sp = %d\n", model.mSP));
		System.out.print(String.format("mp = %d\n", model.mMP));
		System.out.print(String.format("hp = %d\n", model.mHP));
		System.out.print(String.format("str = %d\n", model.mStr));
		System.out.print(String.format("dex = %d\n", model.mDex));
		System.out.print(String.format("mag = %d\n", model.mMag));
		System.out.print("<<-----------------\n");

		// 装备信息	
		if (model.mEquip == null)	{
			Equip equip = new Equip();
			equip.initWith(this);
			model.mEquip = equip;
		}

		int itemID = 0; 						//id
		int attID1 = 0, attID2 = 0; 			//附加id1,2
		Item item = new Item();
		
		int weaponID = 0, armorID = 0, helmetID = 0, shieldID = 0; //武器 衣甲 头盔 盾
		
		//武器
		itemID = EncryptTool.encryptToNormal(Utility.parseInt(array[i++]));
		attID1 = EncryptTool.encryptToNormal(Utility.parseInt(array[i++]));
		attID2 = EncryptTool.encryptToNormal(Utility.parseInt(array[i++]));
		// Each slot is recreated from its item id before the attachment ids are restored. The
		// weapon also provides the shield graphic and the attack property.
		item = ItemDataMgr.getInstance().createItem(itemID);
		item.mAttachItemID1 = attID1;
		item.mAttachItemID2 = attID2;
		model.mEquip.setWeapon(item);
		weaponID = item.mAniID1;
		shieldID = item.mAniID2;
		AttProp prop = AttDataMgr.getInstance().getAttProp(item.mAttackPropID);	
		
		// 更新攻击属性
		if (prop == null) {
			Utility.error("updateByArray, attProp is nil");
		}
		else {
			model.setAttackProp(prop);
		}

		//衣甲
		itemID = EncryptTool.encryptToNormal(Utility.parseInt(array[i++]));
		attID1 = EncryptTool.encryptToNormal(Utility.parseInt(array[i++]));
		attID2 = EncryptTool.encryptToNormal(Utility.parseInt(array[i++]));
		item = ItemDataMgr.getInstance().createItem(itemID);
		item.mAttachItemID1 = attID1;
		item.mAttachItemID2 = attID2;
		model.mEquip.setArmor(item);
		armorID = item.mAniID1;
		
		//头盔
		itemID = EncryptTool.encryptToNormal(Utility.parseInt(array[i++]));
		attID1 = EncryptTool.encryptToNormal(Utility.parseInt(array[i++]));
		attID2 = EncryptTool.encryptToNormal(Utility.parseInt(array[i++]));
		item = ItemDataMgr.getInstance().createItem(itemID);
		item.mAttachItemID1 = attID1;
		item.mAttachItemID2 = attID2;
		model.mEquip.setHelmet(item);
		helmetID = item.mAniID1;
		
		// The icon is rebuilt from the loaded items' animation ids before the sprite is created.
		model.mIcon = Icon.IconMake(helmetID, armorID, weaponID, shieldID);
		
		//更新精灵
		ModelSprite sprite = new ModelSprite();
		sprite.initWith(model.mJob, model.mIcon);
		if (sprite == null) {
			Utility.error("load player, sprite is nil");
			return -1;
		}

		model.mSprite = sprite;
		model.mSprite.updateSprite(model.mIcon);

		// resetMP replaces the MP read above with the weapon's attack-property value, and the
		// default velocity is rebuilt with the loaded x speed.
		model.resetMP();
		model.mDefaultVelocity = new CGPoint(velocityX, 400);

		return i - index;
	}


	/**
	 * Draws a dead monster. Once the sprite reports status 4 it pauses and starts the disappear
	 * countdown, and in status 2 it blinks faster as the countdown nears zero.
	 */
	public void drawMonsterDie(GL10 gl)
	{
		if (mSprite.mStatus == 2)
		{
			int num = 0;
			float t = 0.2f;
			// The blink period is 0.2 s above 1.0 s left, 0.1 s between 0.5 and 1.0, and 0.05 s at
			// 0.5 or below.
			if (mMonsterDisappearTime > 0.5 && mMonsterDisappearTime <= 1.0f) {
				t = 0.1f;
			}
			if (mMonsterDisappearTime <= 0.5) {
				t = 0.05f;
			}

			// The sprite shows on odd counts. For example, 1.1 / 0.2 = 5 is drawn, while 1.3 / 0.2
			// = 6 is hidden.
			num = (int)(mMonsterDisappearTime / t);
			if ((num % 2) != 0) {
				mSprite.draw(gl);
			}
		}
		else
		{
			if (mMonsterDisappear == false && mSprite.mStatus == 4) {
				mSprite.pause();
				mMonsterDisappearTime = MAX_MONSTER_DISAPPEAR_TIME; 
			}

			mSprite.draw(gl);	
		}
	}


	@Override
	public void draw(GL10 gl)
	{
		// 动作画面逻辑帧更新
		if (mSprite == null)
		{
			Utility.error(String.format("draw model, model sprite is nil %s", mName));
			return;
		}

		boolean isPause = World.getWORLD().isGamePause();
		// With the debug switch on, melee hit boxes are outlined, blue for monsters and red for
		// players.
		if (mDrawAttBox && !isDie())
		{
			float x = 0, y = 0, w = 0, h = 0;
			if (mAttProp.mAttType == 0)
			{
				x = mAtkCollX;
				y = mAtkCollY;
				w = mAtkCollW;
				h = mAtkCollH;
				if (mDir == 1) {
					x = -(x + w);
				}
				
				if (mModelType == MODEL_TYPE_MONSTER) {
					GLHelper.drawGLRect(gl, mPosition.x + x, mPosition.y + y, w, h, GameColor.BLUE);
				} else {
					GLHelper.drawGLRect(gl, mPosition.x + x, mPosition.y + y, w, h, GameColor.RED);
				}	
			}
			else
			{
				int range = mAttProp.mAttRange;
				float hRange = range / 50;
			}
		}

		// 死亡状态
		if (mState == MODEL_STATE_DIE)
		{
			// Dead monsters take their own path and skip tints and overlays. Dead players pause on
			// the last frame of the death animation.
			if (mModelType == MODEL_TYPE_MONSTER) {
				drawMonsterDie(gl);
				return;
			}

			if (mSprite.mStatus == 4)	{
				mSprite.pause();
			}
		}

		// Hurt, boss and invulnerability tints change the GL colour before the sprite draws and
		// are reset to white afterward.
		if (mHurtTime > 0) {
			GLHelper.setGLColor(gl, 0.8f, 0, 0, 1);
		}

		if (!isPause && mBossFlashEffect) {
			drawBossFlashEffect(gl);
		}

		if (!isPause && mNoHurtTime > 0) 
		{
			// The counter advances once per draw call: counts 1–5 draw at 0.8 alpha and 6–10 at
			// 0.1, then it wraps. The blink rate therefore follows the frame rate.
			mNoHurtCounter += 1;
			if (mNoHurtCounter <= 5)
				GLHelper.setGLColor(gl, 1, 1, 1, 0.8f);
			else if (mNoHurtCounter >= 5)
			{
				GLHelper.setGLColor(gl, 1, 1, 1, 0.1f);
				if (mNoHurtCounter >= 10)
					mNoHurtCounter = 0;
			}
		}

		// 受击后抖动
		if (!isPause && mMonsterHurtAniTime > 0) {
			// The shake offsets only the sprite by up to ±5 px horizontally and ±2 px vertically.
			// update moves it back when the shake ends.
			float x = mPosition.x + (random.nextFloat() * 10f) - (int)5.0f;
			float y = mPosition.y  + (random.nextFloat() * 4f) - (int)2.0f;
			mSprite.mPosition.CGPointMake(x, y);
		}
		
		// 绘制精灵
		if (mPriestAruaSpr != null && mJob == MODEL_JOB_PRIEST && !isDie()) {
			// The priest aura draws before the body so it sits underneath.
			mPriestAruaSpr.draw(gl);
		}

		mSprite.draw(gl);

		// The world reports 1 or 2 when this model is inside a priest's aura, which selects the
		// plain or HP overlay.
		int ret = World.getWORLD().isInPriestAruaRange(this);
		if (mAruaEffSprite != null && ret == 1 && !isDie()) {
			mAruaEffSprite.draw(gl);
		}
		else if (mAruaEffHPSprite != null && ret == 2 && !isDie()) {
			mAruaEffHPSprite.draw(gl);
		}

		if (mAruaEffAddHPSpr != null && mAruaEffAddHPSpr.isPlaying() && !isDie() ) {
			mAruaEffAddHPSpr.mPosition = this.mPosition;
			mAruaEffAddHPSpr.draw(gl);
		}

		// Tints are reset here so later draws are not coloured. The effect sprite and status
		// visuals draw after the reset.
		if (mHurtTime > 0 || mNoHurtTime > 0 || mBossFlashEffect) {
			GLHelper.setGLColor(gl, 1, 1, 1, 1);
		}

		// 绘制特殊攻击与异常状态效果
		if (mExtraEffSprite != null){
			mExtraEffSprite.draw(gl);
		}

		if (mExtStatus != null){
			mExtStatus.draw(gl);
		}
	}


	/**
	 * Draws an HP bar 56 px wide (120 for bosses) and 8 px high, centred on x just below the feet.
	 * The percentage is recomputed only when HP changes. For example, 150 of 600 fills a quarter.
	 */
	public void drawHPBar(GL10 gl)
	{
		// 死亡状态不画血槽
		if (isDie()) {
			return;
		}

		if (mDisplayHP != mHP)
		{
			mDisplayHP = mHP;
			mDisplayHPPercent = mHP / (float)getValue(Model.MODEL_ATTR_HP_MAX);
		}

		float barW = 56;
		if (mIsBoss) {
			barW = 120;
		}

		float barH = 8;
		GLHelper.drawGLBar(gl, mDisplayHPPercent, mPosition.x - barW * 0.5f, mPosition.y + 5,
			barW, barH, 1, kHPBarColor1, kHPBarColor2, kHPBarBorderColor);
	}


	/**
	 * Draws the arrow for local players 1 to 3 above the head at the job's sign offset, lowered by
	 * 60 when dead. Other ids draw nothing.
	 */
	public void drawPlayerSign(GL10 gl, CGPoint scale)
	{
		Texture2D texture = null;
		float y = 0;

		if(mID == 1) {
            texture = mPlayerSign1;
		}
		else if(mID == 2) {
            texture = mPlayerSign2;
		}
		else if(mID == 3) {
            texture = mPlayerSign3;
		}

		if (texture != null)
		{
			y = mPosition.y - Device.getDrawY(mSignOffsetY);
			if(isDie()) {
				y += 60;
			}

			texture.draw(gl, (int)mPosition.x, (int)y, scale.x, scale.y);
		}
	}


	/**
	 * A 20-call cycle: calls 1–10 tint pale, calls 11–20 tint red, then the counter resets.
	 */
	public void drawBossFlashEffect(GL10 gl)
	{
		mBossFlashCounter += 1;

		if (mBossFlashCounter <= 10) {
			GLHelper.setGLColor(gl, 0.9f, 1, 1, 1);
		}
		else if (mBossFlashCounter >= 10)
		{
			GLHelper.setGLColor(gl, 0.8f, 0.3f, 0.3f, 1);
			if (mBossFlashCounter >= 20) {
				mBossFlashCounter = 0;
			}
		}
	}


	/**
	 * Draws the priest range texture centred half the sprite height above the feet. It uses the
	 * scale computed in initAruaEffectSprite, which also loads the texture this method checks for.
	 */
	public void drawPriestAruaRange(GL10 gl)
	{
		if (this.mJob != MODEL_JOB_PRIEST || isDie() || mPriestAruaTexture == null) {
			return;
		}	

		float x = mPosition.x;
		float y = mPosition.y - 1.0f * PRIEST_SPRITE_HEIGHT / 2.0f;

        CGPoint textureCenter = new CGPoint(x, y);
		mPriestAruaTexture.draw(gl, textureCenter, mPriestAruaTextureScale);
	}


	// 我方角色造成伤害时按光环回复HP
	public void addAuraHP(Model attacker, int hurtHP)
	{
		// Heals the side of a local player who dealt nonzero damage. With the world HP-aura flag
		// set, a priest attacker heals every player by hurtHP × equipment power 0. Otherwise the
		// attacker heals itself by the world aura percent divided by 100. Any positive result
		// below 1 becomes 1.
		if (!attacker.isMyPlayer() || hurtHP == 0) {
			return;
		}

		if (World.getWORLD().mAuraHPFlag)
		{
			if (attacker.mJob != MODEL_JOB_PRIEST) {
				return;
			}

			Equip equip = attacker.mEquip;
			if (equip == null) {
				Utility.error("addAuraHP, MODEL_JOB_PRIEST, equip is null");
				return;
			}

			float auraPercent = equip.getEquipPowerValue(0) * 1.0f;
			if (auraPercent <= 0) {
				return;
			}
			// Here the equipment value is used as a direct multiplier. For example, 40 damage ×
			// 0.05 gives 2.
			int gainHP = (int)(hurtHP * auraPercent);
			if (gainHP < 1) {
				gainHP = 1;
			}

			World.getWORLD().addAllPlayerAuraHP(gainHP);
		}
		else
		{
			if (attacker.isFullHP()) {
				return;
			}
			
			float auraPercent = World.getWORLD().getTotalAuraHPPercent(attacker) * 0.01f;
			Utility.debug("Model addAuraHP:auraPercent is " + auraPercent);
			
			if (auraPercent <= 0) {
				return;
			}
				
			// For example, 40 damage at 10% gives 4, and 5 damage at 10% gives 0.5, which rounds
			// up to the minimum of 1.
			int gainHP = (int)(hurtHP * auraPercent);
			if (gainHP < 1) {
				gainHP = 1;
			}

			Utility.debug("Model addAuraHP:gainHP is " + gainHP);
			World.getWORLD().addPlayerAruaHP(attacker, gainHP);
		}
	}


	/**
	 * True when equipment power 25 is positive. initAruaEffectSprite uses it to choose the priest
	 * aura sprite.
	 */
	public boolean hasHPAura() 
	{
		float f = 0;

		if (this.mEquip != null) {
			f = mEquip.getEquipPowerValue(25);
		}

		return f > 0 ? true : false;
	}


	/**
	 * Returns false here. isFaceTo and canAttack consult it for their dragon-specific rules.
	 */
	public boolean isBossDragon() {
		return false;
	}


	public boolean isBossZombie() {
		return false;
	}


	public void debug() { }


    public static boolean getDrawAttBox() {
        return mDrawAttBox;
    }


    public static void setDrawAttBox(boolean value) {
        mDrawAttBox = value;
    }


	/**
	 * Tile collision applies while jumping, falling or being dragged.
	 */
	@Override
	public boolean tileCheckCondition() {
		return mMoveType == Model.MODEL_MT_GROUND_JUMP || mState == Model.MODEL_STATE_FALL 
				|| mState == MODEL_STATE_DRAGING;
	}

	
	/**
	 * All SP changes go through the encryption helper so the field is never held in plain form.
	 */
	public void addSP(int sp) {
		mSP = EncryptTool.encryptAddValue(mSP, sp);
	}


	public int getNormalSP() {
		return EncryptTool.encryptToNormal(mSP);
	}


	public void setNormalSP(int value) {
		mSP = EncryptTool.normalToEncrypt(value);
	}


	/**
	 * Raw encrypted value, as written by modelToArray and read back by updateByArray.
	 */
	public int getEncryptSP() {
		return mSP;
	}


	public void setEncryptSP(int value) {
		mSP = value;
	}


	/**
	 * Adds to the encrypted strength in place. getValuePlayer reads it back through getNormalStr.
	 */
	public void addStr(int str) {
		mStr = EncryptTool.encryptAddValue(mStr, str);
	}


	public int getNormalStr() {
		return EncryptTool.encryptToNormal(mStr);
	}


	public void addDex(int dex) {
		mDex = EncryptTool.encryptAddValue(mDex, dex);
	}


	public int getNormalDex() {
		return EncryptTool.encryptToNormal(mDex);
	}


	public void addMag(int mag) {
		mMag = EncryptTool.encryptAddValue(mMag, mag);
	}


	public int getNormalMag() {
		return EncryptTool.encryptToNormal(mMag);
	}
}

/*
 * Singleton factory and container for attack objects. addObj reads a model's attack properties,
 * picks an AttObj subclass by attack type, configures it, puts it in the live or pending list and
 * plays its start sound. update advances every live object, cleans and drops those that went
 * inactive, then appends the pending ones, and draw renders the live list in order. The pending
 * list and mIsUpdating keep additions made during update, including ones spawned by objects
 * themselves, out of the list being walked.
 */
package com.lantenor.Data.AttObj;

import com.lantenor.Data.AttData.AttProp;
import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.GameObj.Model.Samurai;
import com.lantenor.Data.GameObj.Model.Zombie;
import com.lantenor.Data.World;
import com.lantenor.Graphics.sprite.MountPoint;
import com.lantenor.Utility.SoundMgr;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class AttObjMgr {
	
	/**
	 * Created lazily by the first getInstance call and then reused; getInstance has no locking, so
	 * it relies on single-threaded use.
	 */
	private static AttObjMgr instance = null;
	
	/**
	 * Live objects, updated and drawn in insertion order; getLastAttObj returns the tail.
	 */
	public ArrayList<AttObj> mAttObjList;
	/**
	 * Objects waiting to join mAttObjList; moved over at the end of update, after inactive objects
	 * are removed, so they are first updated on the following call.
	 */
	ArrayList<AttObj>		mToBeAddedList;
	/**
	 * True only while update walks mAttObjList; addObj checks it so that attacks spawned inside an
	 * object's update do not grow the list being iterated.
	 */
	boolean 				mIsUpdating;
	
	private AttObjMgr() {
		init();
	}
	
	public static AttObjMgr getInstance() {
		
		if (instance == null) {
			instance = new AttObjMgr();
		}
		return instance;
	}
	
	/**
	 * Replaces both lists with empty ones without calling clean on the objects they held; call
	 * clean first to release them.
	 */
	public void init() {
		
		mAttObjList = new ArrayList<AttObj>();
		mToBeAddedList = new ArrayList<AttObj>();
		mIsUpdating = false;
	}

	
	public AttObj addObj(Model model, MountPoint mountPoint, boolean isExtraAttack) {
		
		return addObj(model, mountPoint, isExtraAttack, new CGPoint(0, 0));
	}
	
	public AttObj addObj(Model model, MountPoint mountPoint, boolean isExtraAttack, CGPoint position) {
		
		return addObj(model, mountPoint, isExtraAttack, false, position);
	}
	
	/**
	 * Returns null when model or mountPoint is null, when the attack type has no case, or for type
	 * 11 without a near enemy.
	 */
	public AttObj addObj(Model model, MountPoint mountPoint, boolean isExtraAttack, boolean isCallAttack, CGPoint position) {
		
		if (model == null || mountPoint == null) {
			return null;
		}
		
		AttObj attObj = null;
		
		AttProp prop = model.mAttProp;
		
		// Exact class comparison, so only a model whose runtime class is Samurai switches to
		// mAttProp3, and only for a call attack.
		if (isCallAttack && model.getClass() == Samurai.class) {
			prop = ((Samurai)model).mAttProp3;
		}
		
		switch (prop.mAttType) {
			case 0:
			{
				attObj = new AttObj(); 
				attObj.initWithModel(model, mountPoint);
			}
			break;
			case 8:
			case 9:
			case 10:
			case 14:
			{	
				// Normal shots of these types become projectiles; the extra attack, which
				// ProjectileObject.checkActive spawns at a tile hit, is a plain AttObj at the
				// given position.
				if (!isExtraAttack) {
					
					attObj = new ProjectileObject();
					attObj.initWithModel(model, mountPoint);
					ProjectileObject projecttileObject = (ProjectileObject)attObj;
					projecttileObject.mPType = ProjectileObject.PROJECTILE_TYPE.P_TYPE_POINT_TO_POINT;
					projecttileObject.mDefaultSpeed = prop.mVelocityX;
					
					// Point-to-point is the default; 9 and 14 switch to the arrow arc and 10 to
					// the falling path.
					if (prop.mAttType == 9 || prop.mAttType == 14) {
						projecttileObject.mPType = ProjectileObject.PROJECTILE_TYPE.P_TYPE_ARROW;
					}
					else if (prop.mAttType == 10) {
						projecttileObject.mPType = ProjectileObject.PROJECTILE_TYPE.P_TYPE_FALL_DOWN;
					}
					
					if (model.getClass() == Zombie.class) {
						projecttileObject.mMountPointDir = true;
					}
				}
				else {	
					attObj = new AttObj();
					attObj.initWithModel(model, mountPoint, true, position);
					
					if (prop.mAttType == 14) {
						// Type 14 also spawns a monster from prop.mCollAniID1 at the impact point,
						// using the current counter as its id. Example: counter 9 gives id 9, the
						// counter becomes 10, 10 % 5 == 0, so a flying monster marks the attacking
						// model smart.
						int id = World.getWORLD().mMaxMonsterID;
						Model monster = World.getWORLD().addMonster(id, prop.mCollAniID1, position);
						World.getWORLD().mMaxMonsterID++;
						
						if (monster.canFly() && World.getWORLD().mMaxMonsterID % 5 == 0) {
							model.mIsSmart = true;
						}
					}
				}
			}
			break;
			case 3:
			{
				attObj = new ProjectileObject();
				attObj.initWithModel(model, mountPoint);
				((ProjectileObject)attObj).mPType = ProjectileObject.PROJECTILE_TYPE.P_TYPE_ARROW;
				((ProjectileObject)attObj).mDefaultSpeed = prop.mVelocityX;
			}
			break;
			case 1:
			case 13:
			{
				attObj = new ProjectileObject();
				attObj.initWithModel(model, mountPoint);
				((ProjectileObject)attObj).mPType = ProjectileObject.PROJECTILE_TYPE.P_TYPE_POINT_TO_POINT;
				((ProjectileObject)attObj).mDefaultSpeed = prop.mVelocityX;
				
				if (prop.mAttType == 13) {
					((ProjectileObject)attObj).mMountPointDir = true;
				}		
			}
			break;
			case 2:
			{	
				attObj = new RayObject();
				attObj.initWithModel(model, mountPoint);
			}
			break;
			case 4:
			{
				attObj = new OnEnemyAttObj();
				attObj.initWithModel(model, mountPoint);
				
			}
			break;
			case 7:
			{
				attObj = new WolfAttObj();
				attObj.initWithModel(model, mountPoint);
				
			}
			break;	
			case 11:
			{
				if (model.mNearEnemy != null) {
					
					attObj = new RangeAttObj();
					attObj.initWithModel(model, mountPoint);
					((RangeAttObj)attObj).mRemainCount = model.mAttProp.mPenetration;
					if (((RangeAttObj)attObj).mRemainCount <= 0) {
						((RangeAttObj)attObj).mRemainCount = 1;
					}
					
					// Centre takes the enemy's x but the attacker's own y.
					CGPoint mRangeCenterPoint = new CGPoint(model.mNearEnemy.mPosition.x, model.mPosition.y);
					((RangeAttObj)attObj).mRangeCenterPoint = mRangeCenterPoint;
					
					int aniID;
					if (isExtraAttack) {
						aniID = prop.mAttAniID2;
					}
					else {
						aniID = prop.mAttAniID1;
					}
					// Kept on the object so every repeated strike can replay the sound itself.
					int soundID = SoundMgr.getInstance().getSoundIDByAniID(aniID);
					((RangeAttObj)attObj).mSoundID = soundID;
				
					
				}
				
			}
			break;
			case 15:
			{
				attObj = new DragonAttObj();
				attObj.initWithModel(model, mountPoint);
			}break;
			default:
				break;
		}
		
		if (attObj == null) {
			return null;
		}
		
		attObj.setExtraAttack(isExtraAttack);
		
		// add to AttObjList
		if ((prop.mAttType == 8 || prop.mAttType == 9 || prop.mAttType == 10 || prop.mAttType == 14) && isExtraAttack) {
			mToBeAddedList.add(attObj);
		}
		else {
			if (prop.mAttType == 15) {
				mToBeAddedList.add(attObj);
			} else {
				if (mIsUpdating) {
					mToBeAddedList.add(attObj);
				}
				else {
					mAttObjList.add(attObj);
				}
			}
		}
		
		// INIT_ATTACK and BEGIN_ATTACK sound
		int aniID;
		if (isExtraAttack) {
			aniID = prop.mAttAniID2;
		}
		else {
			aniID = prop.mAttAniID1;
		}
		// A negative id means the animation has no sound.
		int soundID = SoundMgr.getInstance().getSoundIDByAniID(aniID);
		if (soundID >= 0) {
			SoundMgr.getInstance().playSoundWith(soundID);
		}
		
		return attObj;
	}
	
	public void clean() {
		
		int i;
		for (i = 0; i < mAttObjList.size(); i++) {
			AttObj obj = mAttObjList.get(i);
			obj.clean();
		}
		mAttObjList.clear();
		
		for (i = 0; i < mToBeAddedList.size(); i++) {
			AttObj obj = mToBeAddedList.get(i);
			obj.clean();
		}
		mToBeAddedList.clear();
	}
	
	/**
	 * Objects are removed only after the whole pass; each one whose mActive is false after its own
	 * update is cleaned and taken out with remove(Object).
	 */
	public void update(float timeDelta) {
		
		ArrayList<AttObj> removeArray = new ArrayList<AttObj>();
		
		mIsUpdating = true;
		
		int i;
		for (i = 0; i < mAttObjList.size(); i++) {
			AttObj obj = mAttObjList.get(i);
			if (obj != null) {
				obj.update(timeDelta);
				if (obj.mActive == false) {
					removeArray.add(obj);
				}
			}
		}
		
		// Reset before the removal pass, so an addObj call from here on appends to mAttObjList
		// directly.
		mIsUpdating = false;
		
		for (i = 0; i < removeArray.size(); i++) {
			AttObj obj = removeArray.get(i);
			obj.clean();
			mAttObjList.remove(obj);
		}
		removeArray.clear();
		
		// Pending objects go last, so they are neither updated nor removed in the frame they were
		// queued.
		for (i = 0; i < mToBeAddedList.size(); i++) {
			AttObj obj = mToBeAddedList.get(i);
			mAttObjList.add(obj);
		}
		mToBeAddedList.clear();
	}
	
	public void draw(GL10 gl) {
		
		if (mAttObjList == null) {
			return;
		}
		
		for (int i = 0; i < mAttObjList.size(); i++) {
			AttObj attObj = mAttObjList.get(i);
			attObj.draw(gl);
		}
	}
	
	/**
	 * Returns the most recently appended live object, or null when empty; pending objects are not
	 * considered.
	 */
	public AttObj getLastAttObj() {
		if (mAttObjList != null && mAttObjList.size() > 0) {
			return mAttObjList.get(mAttObjList.size() - 1);
		}
		return null;
	}
}

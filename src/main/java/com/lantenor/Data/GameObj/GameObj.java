/*
 * Base game object holding ID, type, state flags, facing direction and motion vectors. It supplies
 * default movement integration and a facing-aware collision box. Its collision, drawing and
 * tile-check hooks are empty or constant and are meant to be overridden.
 */
package com.lantenor.Data.GameObj;

import com.lantenor.Data.AABBox2;
import com.lantenor.Graphics.sprite.CollisionBox;

import javax.microedition.khronos.opengles.GL10;

public class GameObj{

	public int			mID;				//obj唯一的ID号
	public String		mName;				//名字
	public int			mState;				//obj当前的状态
	public int			mType;
	
	public boolean		mActive;
	public boolean		mRemovable;
	public boolean		mTouchGround;
	
	/**
	 * Facing direction, either OBJ_DIR_RIGHT (0) or OBJ_DIR_LEFT (1). reverse and
	 * getCollBoxByOffert treat any value other than 1 as facing right.
	 */
	public int			mDir;  //0--右， 1-- 左
	
	public CGPoint		mPosition;
	public CGPoint		mVelocity;
	public CGPoint		mAcceleration;
	public CGPoint		mSize;
	
	public AABBox2 		mBoundingBox;
	public CollisionBox mCollisionBox;
	
	public static final int 	OBJ_TYPE_MODEL	= 0;
	public static final int 	OBJ_TYPE_ATTCK	= 1;
	public static final int 	OBJ_TYPE_TILE	= 2;
	public static final int 	OBJ_TYPE_MAX_NUM= 3;
	
	public static final int 	OBJ_DIR_RIGHT	= 0;
	public static final int 	OBJ_DIR_LEFT	= 1;
	
	//@constructor
	public GameObj(){
		// Vectors are allocated here so that initWith can reset them in place. initWith does not
		// touch mSize, mBoundingBox or mCollisionBox.
		mPosition		= new CGPoint();
		mVelocity		= new CGPoint();
		mAcceleration	= new CGPoint();
		mSize			= new CGPoint();
		mBoundingBox 	= new AABBox2();
		mCollisionBox	= new CollisionBox();
	}
	
	//@public method
	public void initWith(int aID, int aType){		
		if(this != null){
			mID = aID;
			mName = null;
			mState = 0;
			mType = aType;		
			
			mPosition.CGPointMake(0, 0);
			mVelocity.CGPointMake(0, 0);
			mAcceleration.CGPointMake(0, 0);
			
			mActive = true;
			mRemovable = false;
			mDir = 0;
			mTouchGround = false;
		}
	}

	void dealloc(){
		mName = null;
	}
	
	public void setDir(int dir){
		mDir = dir;
	}
	
	public boolean isCollideWith(GameObj aObj){
		return false;
	}
	
	public void handleCollision(GameObj obj){
	
	}
	
	public void setPosition(float ax, float ay){
		mPosition.x = ax;
		mPosition.y = ay;
	}
	
	public void setPosition(CGPoint position){
		setPosition(position.x,position.y);
	}
	
	public void draw(GL10 gl){
	}
	
	public void reverse(){
		if(mDir == OBJ_DIR_LEFT)
			setDir(OBJ_DIR_RIGHT);
		else
			setDir(OBJ_DIR_LEFT);
	}
	
	public void update(float dt){
		// Velocity is updated before position, so the move uses the new velocity. For example,
		// acceleration 10, dt 0.1 and velocity 0 give velocity 1 and a move of 0.1.
		mVelocity.x += mAcceleration.x * dt;
		mVelocity.y += mAcceleration.y * dt;
		
		mPosition.x += mVelocity.x * dt;
		mPosition.y += mVelocity.y * dt;
	}
	
	public CollisionBox getCollBoxByOffert(CollisionBox cb){
		boolean isFlipX = (mDir == OBJ_DIR_LEFT) ? true:false;
		
		// When facing left the x offsets are mirrored about the position. With mX1 = 5, mX2 = 20
		// at x = 100, x becomes 95 and m becomes 80, and min/max then order them into a box from
		// 80 to 95.
		float x = mPosition.x + (isFlipX ? -cb.mX1 : cb.mX1);
		float m = mPosition.x + (isFlipX ? -cb.mX2 : cb.mX2);
		float y = mPosition.y + cb.mY1;
		float n = mPosition.y + cb.mY2;
		
		CollisionBox box = new CollisionBox();
		box.initWith(Math.min(x, m), Math.max(x, m), Math.min(y, n), Math.max(y, n));
		
		return box;
	}
	
	public boolean tileCheckCondition(){
		return true;
	}
}

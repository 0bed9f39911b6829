/*
 * Damage-style number that arcs up and falls back under simple constant-acceleration motion.
 * initWithNumber gives it a random horizontal drift and an initial upward kick, and update
 * integrates velocity and then position each frame. draw adds that offset to the collision point,
 * or to a point near the owner if the sentinel was given, and fades the number while it falls.
 */
package com.lantenor.Data.NumObj;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Graphics.Helper;
import com.lantenor.Graphics.OpenGL.GLHelper;

import javax.microedition.khronos.opengles.GL10;

public class NumObj{
	
	
	/**
	 * A sentinel meaning no collision point. draw compares against it and falls back to the
	 * owner's position.
	 */
	public static final CGPoint NUM_OBJ_DEFAULT_POS = new CGPoint(-1.0f, -1.0f);
	
	public enum NUM_DIR {
		NUM_LEFT,
		NUM_RIGHT,
		NUM_RANDOM
	};
	
	int 		mNum;
	Model 		mOwner;
	CGPoint 	mAcceleration;
	CGPoint     mCollPoint;
	CGPoint     mVelocity;	
	CGPoint     mPosition;
	
	public void initWithNumber(int num, Model model, NUM_DIR dir){
		initWithNumber(num, model, NUM_OBJ_DEFAULT_POS, dir);
	}
	
	public void initWithNumber(int num, Model model, CGPoint collPoint, NUM_DIR dir){
		if (model == null)
			return;
		
		mNum 		= num;
		mOwner		= model;
		
		// Copies the coordinates so the stored point never aliases the caller's point or the
		// shared sentinel.
		mCollPoint = new CGPoint(collPoint.x, collPoint.y);
		
		float vel_x = Helper.randomFloat(30.0f, 50.0f);		
		// Only NUM_RIGHT flips the drift to negative x. NUM_LEFT and NUM_RANDOM both keep the
		// positive 30–50 speed.
		if (dir == NUM_DIR.NUM_RIGHT)
			vel_x = -vel_x;
				
		float vel_y = -Helper.randomFloat(250.0f, 350.0f);
		float acc_y = Helper.randomFloat(450.0f, 600.0f);
		
		mAcceleration = new CGPoint(0.0f, acc_y);
		mVelocity = new CGPoint(vel_x, vel_y);
		
		mPosition = new CGPoint(0.0f, 0.0f);
		
	}
	
	public boolean update(float dt){
		// Velocity is updated before position (semi-implicit Euler). With vel_y -300, acc_y 500
		// and dt 0.016, velocity becomes -292 and position -4.67.
		float vel_x = mVelocity.x + mAcceleration.x * dt; 
		float vel_y = mVelocity.y + mAcceleration.y * dt; 
		mVelocity.CGPointMake(vel_x, vel_y);
		
		float delta_x = mPosition.x + vel_x * dt;
		float delta_y = mPosition.y + vel_y * dt;
		mPosition.CGPointMake(delta_x, delta_y);
	
		// finished once the number has fallen back below its start
		return (mPosition.y > 0.0f);
	}
	
	public void draw(GL10 gl) {
		if (mOwner == null)
			return;
		
		float x = mCollPoint.x;
		float y = mCollPoint.y;
		
		if (x == NUM_OBJ_DEFAULT_POS.x && y ==  NUM_OBJ_DEFAULT_POS.y) {
			 x = mOwner.mPosition.x - 20.0f;
		     y = mOwner.mPosition.y - 40.0f;
		}
	     
		x += mPosition.x;
		y += mPosition.y;

		float alpha = 1.0f;
		// Fades only while the number is falling: vel_y 50 gives alpha 0.2, and anything at or
		// below 10 stays opaque.
		if (mVelocity.y > 0) {
			alpha = 10.0f / mVelocity.y;
			if (alpha > 1)
				alpha = 1;
		}
		
		GLHelper.setGLColor(gl, 1.0f, 1.0f, 1.0f, alpha);

		if (mOwner.mModelType == 1) {
			GLHelper.drawNum(gl, mNum, x, y);
			
		} else {
			GLHelper.drawNum(gl, mNum, x, y, 2);
		}
		
		GLHelper.setGLColor(gl, 1.0f, 1.0f, 1.0f, 1.0f);
	}
	
}

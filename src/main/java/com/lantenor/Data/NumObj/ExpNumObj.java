/*
 * Floating "+EXP" pickup effect, built like AuraHPNumObj but with its own image set.
 * initWithNumber starts the pickup animation and loads two textures: a digit strip and a separate
 * add mark. Each frame, update advances the animation and reports completion when it stops. draw
 * renders the animation 80 units above the owner. drawNumEffect then draws the add mark and the
 * digits at the animation's current offset, tinted with its alpha. Horizontal spacing goes through
 * Device.getDrawX, so offsets scale with the device.
 */
package com.lantenor.Data.NumObj;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Graphics.OpenGL.GLHelper;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.OpenGL.TextureMgr;
import com.lantenor.Graphics.SimpleAni.SimpleAniMgr;
import com.lantenor.Graphics.SimpleAni.SimpleAnimation;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.Utility;

import javax.microedition.khronos.opengles.GL10;

public class ExpNumObj extends NumObj {
	
	public static final int IMG_PICK_ITEM_NUM_WIDTH = 22;
	public static final int IMG_PICK_ITEM_NUM_HEIGHT = 25;
	public static final int IMG_PICK_ITEM_NUM_WIDTH_HD = 44;
	public static final int IMG_PICK_ITEM_NUM_HEIGHT_HD = 51;
	public static final int IMG_PICK_ITEM_NUM_WIDTH_IPAD = 44;
	public static final int IMG_PICK_ITEM_NUM_HEIGHT_IPAD = 51;
	
	SimpleAnimation mGetExpNumAi;
	Texture2D mNumTexture;
	Texture2D mNumAdd;
	
	public void initWithNumber(int num, Model model) {
		// A null model leaves everything unset, so update returns true and the manager discards
		// the object without drawing it.
		if (model == null)
			return;
		
		mNum = num;
		mOwner = model;
		
		// These inherited points get fresh objects even though this class's update and draw use
		// only the animation.
		mCollPoint = new CGPoint();
		mAcceleration = new CGPoint();
		mVelocity = new CGPoint();
		mPosition = new CGPoint();
		
		// start the pick-up animation
        String name = Common.getPath("UI/SD/exp.png", false); 
        mGetExpNumAi = SimpleAniMgr.getInstance().initGetItemAni2(name); 
        mGetExpNumAi.play();
        
        // load texture	
		name = "pickitem/numadd.png";
		mNumTexture = TextureMgr.getInstance().getTexture(name);
		
		name = "pickitem/addponit.png";
		mNumAdd= TextureMgr.getInstance().getTexture(name);
		
	}
	

	public void drawNumTexture(GL10 gl, int num, CGPoint pos, CGPoint scale) {
		if (num < 0)
			return;
		
		int imgNumW;
		if (Device.isSD()) {
			imgNumW = IMG_PICK_ITEM_NUM_WIDTH;
		} else {
			imgNumW = IMG_PICK_ITEM_NUM_WIDTH_IPAD;
		}
		int imgNumH ;
		if (Device.isSD()) {
		    imgNumH = IMG_PICK_ITEM_NUM_HEIGHT;
		} else {		
			imgNumH = IMG_PICK_ITEM_NUM_HEIGHT_IPAD;
		}
		
		// The gap is scaled by the device. Digit i sits at pos.x + i*gap, truncated to int when
		// drawn.
		float gap = Device.getDrawX(15.0f);
		
        String str = String.format("%d", num);

        for(int cnt = 0; cnt < str.length(); cnt++)
        {
        	// The ASCII digit becomes 0–9. It selects a source rectangle n*imgNumW from the
        	// strip's left edge, drawn about its center.
        	int n = str.charAt(cnt) - 48;
        	
        	float sx = cnt * gap + pos.x;
        	float sy = pos.y;
        	
        	mNumTexture.draw(gl, (int)sx, (int)sy, scale.x, scale.y, n*imgNumW, 0, imgNumW, imgNumH, (0.5f)*imgNumW, (0.5f)*imgNumH);  
        }
        
	}	

	public void drawNumEffect(GL10 gl, CGPoint pos) {
		
		if (mGetExpNumAi == null) {
			// Logs and returns without drawing the number if initWithNumber never created the
			// animation.
			Utility.debug("ExpNumObj drawNumEffect: mGetExpNumAi is null");
			return;
		}

		// Copied so the offsets added below leave the animation's own position unchanged.
		CGPoint p = new CGPoint(mGetExpNumAi.getCurPosition().x, mGetExpNumAi.getCurPosition().y);
		float alpha = mGetExpNumAi.getCurAlpha();
		CGPoint scale = Device.isSD() ? CGPoint.POINT_ONE : CGPoint.POINT_HALF;

		// The add mark starts 32 scaled units right of the anchor plus the animation offset.
		p.x += pos.x + Device.getDrawX(32.0f);
		p.y += pos.y;

		GLHelper.setGLColor(gl, 0.69f, 1.0f, 0.12f, alpha);
		
		// draw the add mark
		mNumAdd.draw(gl, (int)p.x, (int) p.y, scale.x, scale.y);
		
		// Moves the digits 15 scaled units right so they follow the add mark instead of
		// overlapping it.
		p.x += (float) Device.getDrawX(15.0f);
		
		//draw exp
		drawNumTexture(gl, mNum, p, scale);
		
		// Restores opaque white so the tint and alpha do not leak into later draws.
		GLHelper.setGLColor(gl, 1.0f, 1.0f, 1.0f, 1.0f);
	}
	
	@Override
	public boolean update(float dt) {
		// Returning true tells NumObjMgr to remove this object. This happens once the animation is
		// missing or has finished playing.
		boolean found = true;
		if (mGetExpNumAi != null && mGetExpNumAi.isPlaying()) {
			mGetExpNumAi.update(dt);
			found = false;
		} 

		return found;		
		
	}

	@Override
	public void draw(GL10 gl) {
		if (mOwner == null)
			return;
		
		CGPoint scale = CGPoint.POINT_ONE;
		CGPoint fdx_p = new CGPoint(mOwner.mPosition.x, mOwner.mPosition.y - 80.0f);
		if (mGetExpNumAi !=null) {
			mGetExpNumAi.setScale(scale);
			mGetExpNumAi.draw(gl, fdx_p);
		}
		
		// draw exp
		drawNumEffect(gl, fdx_p);
		
	}	
}

/*
 * Floating "+HP" pickup effect that the manager runs once per frame through update and then draw.
 * initWithNumber must run first: it starts a pickup animation and loads the digit strip texture.
 * update only advances the animation, and draw places the animation and a tinted number 80 units
 * above the owner's position. The number rides on the animation's current offset and fades with
 * its alpha. Once the animation stops playing, update reports the object as finished.
 */
package com.lantenor.Data.NumObj;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Graphics.OpenGL.GLHelper;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.OpenGL.TextureMgr;
import com.lantenor.Graphics.SimpleAni.SimpleAniMgr;
import com.lantenor.Graphics.SimpleAni.SimpleAnimation;
import com.lantenor.Utility.Device;

import javax.microedition.khronos.opengles.GL10;

public class AuraHPNumObj extends NumObj {
	
	public static final int IMG_PICK_ITEM_NUM_WIDTH = 22;
	public static final int IMG_PICK_ITEM_NUM_HEIGHT = 25;
	public static final int IMG_PICK_ITEM_NUM_WIDTH_IPAD = 44;
	public static final int IMG_PICK_ITEM_NUM_HEIGHT_IPAD = 51;
	
	SimpleAnimation mGetHPNumAi;
	Texture2D mNumTexture;
	
	public void initWithNumber(int num, Model model) {
		// With a null model no field is set, so update reports finished at once and draw does
		// nothing, and the manager drops the object on its next update.
		if (model == null)
			return;
		
		mNum = num;
		mOwner = model;
		
		// start the pick-up animation
        String name = "pickitem/" + "addponit" + ".png";
        mGetHPNumAi = SimpleAniMgr.getInstance().initGetItemAni2(name); 
        mGetHPNumAi.play();
        
        // load texture	
		name = "pickitem/numadd.png";
		mNumTexture = TextureMgr.getInstance().getTexture(name);
		
	}

	@Override
	public boolean update(float dt) {
		// True means finished. It is returned as is when the animation is missing or has stopped,
		// so the manager then removes this object.
		boolean found = true;
		if (mGetHPNumAi != null && mGetHPNumAi.isPlaying()) {
			mGetHPNumAi.update(dt);
			found = false;
		} 

		return found;		
		
	}

	@Override
	public void draw(GL10 gl) {
		if (mOwner == null)
			return;
		
		CGPoint scale = CGPoint.POINT_ONE;
		// The effect is anchored to the owner's live position, so it follows the owner while the
		// animation plays.
		CGPoint fdx_p = new CGPoint(mOwner.mPosition.x, mOwner.mPosition.y - 80.0f);
		if (mGetHPNumAi !=null) {
			mGetHPNumAi.setScale(scale);
			mGetHPNumAi.draw(gl, fdx_p);
		}
		
		drawNumEffect(gl, fdx_p);
	}	
	

	public void drawNumTexture(GL10 gl, int num, CGPoint pos, CGPoint scale) {
		// A negative value is skipped entirely, so the formatted string never holds a minus sign
		// and every character below is a digit.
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
		
		// Fixed spacing in unscaled units, unlike the device-scaled gap in ExpNumObj.
		int gap = 15;
		
        String str = String.format("%d", num);

        for(int cnt = 0; cnt < str.length(); cnt++)
        {
        	// Subtracting 48, the ASCII code of '0', turns the character into a digit from 0 to 9.
        	// That digit picks its frame in a horizontal strip: for 305 on SD the frames start at
        	// source x 66, 0 and 110, drawn at pos.x, pos.x+15 and pos.x+30.
        	int n = str.charAt(cnt) - 48;
        	
        	int sx = (int) (pos.x + cnt * gap);
        	int sy = (int) pos.y;
        	
        	mNumTexture.draw(gl, sx, sy, 0.0f, scale.x, scale.y, n*imgNumW, 0, imgNumW, imgNumH, (0.5f)*imgNumW, (0.5f)*imgNumH, false, false);
        }
        
	}	

	public void drawNumEffect(GL10 gl, CGPoint pos) {
		if (mGetHPNumAi == null) 
			return;

		// The position is copied so the offsets added below do not change the animation's own
		// point.
		CGPoint p = new CGPoint(mGetHPNumAi.getCurPosition().x, mGetHPNumAi.getCurPosition().y);
		float alpha = mGetHPNumAi.getCurAlpha();
		CGPoint scale = Device.isSD() ? CGPoint.POINT_ONE : CGPoint.POINT_HALF;

		// Moves the number 32 units right of the anchor plus the animation's current offset, so it
		// moves with the animation.
		p.x += pos.x + 32.0f;
		p.y += pos.y;

		// The tint uses the animation's alpha so the number fades together with it. It is reset to
		// opaque white afterwards so later draws are not tinted.
		GLHelper.setGLColor(gl, 0.69f, 1.0f, 0.12f, alpha);
		
		drawNumTexture(gl, mNum, p, scale);
		
		GLHelper.setGLColor(gl, 1.0f, 1.0f, 1.0f, 1.0f);
	}
}

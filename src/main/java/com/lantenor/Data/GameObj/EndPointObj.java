/*
 * End-of-level marker. On init it sits at the right edge of the map and settles on the first
 * qualifying tile, then its animations are driven each frame by update and drawn as layered images
 * and animations. After init, collision with a model's sprite uses a fixed box around that spot.
 * The vertical draw offset mDy depends on the current level and chapter. init must run before
 * update, draw or isCollideWith, since it creates the textures, animations and bounding box.
 */
package com.lantenor.Data.GameObj;

import com.lantenor.Data.AABBox2;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.Map.TileCollisionData;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.GameLevelMgr;
import com.lantenor.Graphics.OpenGL.GLHelper;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.SimpleAni.SimpleAniMgr;
import com.lantenor.Graphics.SimpleAni.SimpleAnimation;
import com.lantenor.Utility.Device;

import javax.microedition.khronos.opengles.GL10;

public class EndPointObj extends GameObj {
	SimpleAnimation		mAni0;
	SimpleAnimation		mAni1;
	SimpleAnimation		mAni2;
	SimpleAnimation		mAni3;
	SimpleAnimation		mAni4;
	SimpleAnimation		mAni5;
	Texture2D			mImg1;
	Texture2D			mImg2;
	float 				mDy;
	
	public void init(){
		mImg1 = Texture2D.initWithPath("other/tele1.png");
		mImg2 = Texture2D.initWithPath("other/teleporterlight2.png");
		mAni0 = SimpleAniMgr.getInstance().initEndPointAni0();
		mAni1 = SimpleAniMgr.getInstance().initEndPointAni1(0);
		mAni2 = SimpleAniMgr.getInstance().initEndPointAni1(1);
		mAni3 = SimpleAniMgr.getInstance().initEndPointAni1(2);
		mAni4 = SimpleAniMgr.getInstance().initEndPointAni2();
		mAni5 = SimpleAniMgr.getInstance().initEndPointAni3();
		
		// h counts how many tile rows fit in the map height. For example, a height of 640 with a
		// tile height of 32 gives 20 steps, so the loop never probes below the map.
		float x, y, h;
		x = World.getWORLD().mMap.mSize.width;
		y = World.getWORLD().mMap.mSize.height;
		h = (int)(y / TileCollisionData.TILE_HEIGHT);
		x = x - END_POINT_WIDTH;
		y = 0;
		this.setPosition(new CGPoint(x,y));

		// drop down tile by tile from the top of the map until a matching tile is hit
		for(int i = 0; i < h; i++){
			// A fresh TileCollisionData is used for each probe so the type read by checkTile comes
			// only from this position.
			TileCollisionData tcd = new TileCollisionData();
			if(checkTile(tcd)){
				break;
			}
			y = y + TileCollisionData.TILE_HEIGHT;
			this.setPosition(new CGPoint(x,y));
		}
		
		float w2 = 30;
		// The box is 60 wide, 30 on each side of the x position, and spans END_POINT_HEIGHT above
		// the resting y up to the y itself.
		mBoundingBox = new AABBox2(mPosition.x-w2,mPosition.y-END_POINT_HEIGHT,mPosition.x+w2,mPosition.y);
		play();
		
		getOffsetY();
	}
	
	/**
	 * Starts from a default offset of 20 and overrides it for particular level and chapter pairs.
	 * The result shifts every layer drawn in draw.
	 */
	public void getOffsetY(){
		int chapter = GameLevelMgr.getInstance().getCurChapterInGameLevel();
		int level = GameLevelMgr.getInstance().mCurGameLevel;
		mDy = 20;
		if(level == 1){
			mDy = -10;
		}else if(level == 2 && chapter == 1){
			mDy = 0;
		}else if(level == 4 && chapter > 1){
			mDy = 0;
		}else if(level == 6 && (chapter == 1 || chapter == 2 || chapter == 5)){
			mDy = 0;
		}
	}
	
	@Override
	public void setPosition(CGPoint position){
		// Stores the given object itself rather than copying its coordinates, so later changes to
		// that CGPoint move this object too.
		mPosition = position;
	}
	
	@Override
	public void update(float dt){
		if(mAni0 != null){
			mAni0.update(dt);
		}
		if(mAni1 != null){
			mAni1.update(dt);
		}
		if(mAni2 != null){
			mAni2.update(dt);
		}
		if(mAni3 != null){
			mAni3.update(dt);
		}
		if(mAni4 != null){
			mAni4.update(dt);
		}
		if(mAni5 != null){
			mAni5.update(dt);
		}
	}
	
	public boolean isCollideWith(Model model){
		if(model != null && model.mSprite != null){
			AABBox2 box = model.mSprite.mBoundingBox;
			return box.isCollideWith(mBoundingBox);
		}
		return false;
	}
	
	public boolean checkTile(TileCollisionData tcd){
		// Reports a hit only when the map reports a collision and the tile type is one of 0, 2, 3,
		// 4, 5, 6 or 7. Any other type lets the drop in init continue.
		boolean ret = World.getWORLD().getTileMap().checkCollision(this, tcd);
		if(ret && (tcd.mType == 0 ||
				tcd.mType == 6 ||
				tcd.mType == 7 ||
				
				tcd.mType == 4 ||
				tcd.mType == 5 ||
				
				tcd.mType == 2 ||
				tcd.mType == 3)){
			return true;
		}
		return false;
	}
	
	public void play(){
		if(mAni0 != null){
			mAni0.play();
		}
		if(mAni1 != null){
			mAni1.play();
		}
		if(mAni2 != null){
			mAni2.play();
		}
		if(mAni3 != null){
			mAni3.play();
		}
		if(mAni4 != null){
			mAni4.play();
		}
		if(mAni5 != null){
			mAni5.play();
		}
	}
	

	//----------------------------------draw-----------------------------------
	
	@Override
	public void draw(GL10 gl){
		// Only mImg2 is drawn with this scale: it is halved on HD devices and normal size
		// otherwise.
		CGPoint spriteScale = null;
		
		if(Device.isHD()){
			spriteScale = new CGPoint(0.5f, 0.5f);
		}else{
			spriteScale = new CGPoint(1f, 1f);
		}
		float y = Device.getDrawY(117);
		
		// The layers are drawn back to front in this order. mImg1 is drawn at half alpha, and the
		// colour is then reset to opaque white so later draws are not dimmed.
		if(mImg1 != null){
			GLHelper.setGLColor(gl, 1f, 1f, 1f, 0.5f);
			mImg1.draw(gl, mPosition.x, mPosition.y - y + mDy);
			GLHelper.setGLColor(gl, 1f, 1f, 1f, 1f);
		}
		
		y = Device.getDrawY(28);
		if(mAni4 != null){
			mAni4.draw(gl, new CGPoint(mPosition.x, mPosition.y - y + mDy));
		}
		
		y = Device.getDrawY(65);
		if(mImg2 != null){
			// Switches to additive-style blending for the glow layer and then restores the
			// standard alpha blend, which the following layers and other objects expect.
			gl.glBlendFunc(GL10.GL_DST_COLOR, GL10.GL_ONE);
			mImg2.draw(gl, new CGPoint(mPosition.x,mPosition.y - y + mDy),spriteScale);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
		
		y = Device.getDrawY(127);
		if(mAni0 != null){
			mAni0.draw(gl, new CGPoint(mPosition.x,mPosition.y - y + mDy));
		}
		
		y = Device.getDrawY(80);
		CGPoint pos = new CGPoint(mPosition.x,mPosition.y - y + mDy);
		// The three mAni1 to mAni3 animations share one position and are drawn only when all three
		// exist.
		if(mAni1 != null && mAni2 != null && mAni3 != null){
			gl.glBlendFunc(GL10.GL_DST_COLOR, GL10.GL_ONE);
			mAni1.draw(gl, pos);
			mAni2.draw(gl, pos);
			mAni3.draw(gl, pos);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
		
		y = Device.getDrawY(44);
		if(mAni5 != null){	
			gl.glBlendFunc(GL10.GL_DST_COLOR, GL10.GL_ONE);
			mAni5.draw(gl,new CGPoint(mPosition.x,mPosition.y - Device.getDrawY(44) + mDy));
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
	}
	
	public static final int  END_POINT_WIDTH	= 60;
	/**
	 * Evaluated once when the class loads, so it uses whatever Device.getDrawY returns at that
	 * moment.
	 */
	public static final int  END_POINT_HEIGHT	= Device.getDrawY(30);
}

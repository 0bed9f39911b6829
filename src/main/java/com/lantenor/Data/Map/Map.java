/*
 * Sets up one playable map: a clamped map size, two parallax background images, a tile map and a
 * camera, all derived from a scene type. initWith must run first, since it sets the size and scene
 * type that initBG, initTileMap and the camera fields read. Each frame draw paints the far
 * background, the near background and then the tiles, drawing only pieces that overlap the camera
 * box. The static helpers convert between screen and map coordinates using the camera position
 * scaled by its zoom.
 */
package com.lantenor.Data.Map;

import com.lantenor.Data.AABBox2;
import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.GameObj.CGSize;
import com.lantenor.Data.GameObj.Camera;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Utility;

import javax.microedition.khronos.opengles.GL10;

public class Map {
	static public final float		MIN_CAMERA_Z		= 1.0f;
	static public final float		MIN_CAMERA_Z_IPAD	= 0.5f;

	static public final float		BG1_CAMERA_MOVE_COEFFICIENT	= 0.5f;
	static public final float		BG2_CAMERA_MOVE_COEFFICIENT	= 0.25f;
	
	int								mID;
	String							mName;

	Texture2D						mImgBG1				= null;
	Texture2D						mImgBG2				= null;
	/**
	 * Static, so every Map instance shares this one tile map, and clean on any instance clears it
	 * for all.
	 */
	static TileMap					mTileMap			= new TileMap();
	public CGSize					mSize;
	public int 						mSceneType;
	Camera							mCamera;
	public CGRect					mRect;
	public float					mOffsetBoundY;
	
	public float					mMaxDistance;
	public float					mMaxCameraZ;
	float							mFitCameraY;
	
	Texture2D						mParticleTexture	= null;
	
	int								mBG1DrawTime;
	int								mBG2DrawTime;
	int 							mTileSetCount;
	
	public void initWith(CGSize size, int sceneType, int[] tileSetArray, int tileSetCount)
	{
		mSize		= size;
		
		// Caps the width at 40 tiles, twice the 20-column tileset width.
		if (mSize.width > 2 * 20 * TileCollisionData.TILE_WIDTH)
		{
			mSize.width	= 2 * 20 * TileCollisionData.TILE_WIDTH;
		}
		
		// A negative scene type marks a guide map: its absolute value picks the images, and the
		// passed height is kept instead of the background height.
		boolean isGuide = sceneType < 0 ? true : false;
		if (isGuide == true) {
			mSceneType = -sceneType;
		}
		else {
			mSceneType = sceneType;
		}

		// init texture background
		initBG();

		if (mImgBG1 != null && isGuide == false) {
			mSize.height = mImgBG1.getHeight();
		}
		
		// 添加最远摄象机距离的计算设置
		mMaxDistance	= (float) Math.sqrt(mSize.width * mSize.width + mSize.height * mSize.height);
		// Example: map height 960 on a 640-high screen gives fitZ 1.5, so mMaxCameraZ is 1.68 and
		// mOffsetBoundY is (640 - 960/1.68) / (1.5 - 1.0), about 137.1.
		float fitZ = mSize.height / Common.getHeight();
		mMaxCameraZ		= 0.18f + fitZ;
		mOffsetBoundY = (Common.getHeight() - mSize.height / mMaxCameraZ) / (fitZ - MIN_CAMERA_Z);
		
		mTileSetCount = tileSetCount;
		initTileMap(tileSetArray);

		mCamera = new Camera(0, 300.0f, MIN_CAMERA_Z);
		mFitCameraY			= 300.0f;
		
		// 地图矩形
		mRect = new CGRect(0.0f, 0.0f, mSize.width, mSize.height);
	}
	
	public void initBG() {
		String filename = String.format("tile/map/%d_bg1.png", mSceneType);
		mImgBG1 = Texture2D.initWithPath(filename);
		if (mImgBG1 == null) {
			Utility.debug("init map, bg1 image is nil, filename=" + filename);
		} else {
			int mapWidth = (int) mSize.width;
			int imageWidth = mImgBG1.getWidth();
			// Ceiling division, so a partly covered last stretch still gets a copy: a 1000-wide
			// map with a 480-wide image needs 2 + 1 = 3 copies.
			mBG1DrawTime = mapWidth / imageWidth
					+ (mapWidth % imageWidth > 0 ? 1 : 0);

			// The second background is only loaded when the first one loaded.
			filename = String.format("tile/map/%d_bg2.png", mSceneType);
			mImgBG2 = Texture2D.initWithPath(filename);
			if (mImgBG2 == null) {
				Utility.debug("init map, bg2 image is nil, filename=" + filename);
			} else {
				imageWidth = mImgBG2.getWidth();
				mBG2DrawTime = mapWidth
						/ imageWidth
						+ (mapWidth % imageWidth > 0 ? 1 : 0);
			}
		}
	}
	
	
	public void clean() {
		mName = null;
		
		if (mImgBG1 != null) {
			mImgBG1.clean();
			mImgBG1 = null;
		}
		if (mImgBG2 != null) {
			mImgBG2.clean();
			mImgBG2 = null;
		}
		if (mTileMap != null) {
			mTileMap.clearMap();
		}
		if (mParticleTexture != null) {
			mParticleTexture.clean();
			mParticleTexture = null;
		}
	}

	/**
	 * The vertical offset is the map height minus 14 tile rows; with a 960-high map and 48-high
	 * tiles that is 960 - 672 = 288.
	 */
	public void initTileMap(int[] tileSet) {
		mTileMap.createTileMap(tileSet, mTileSetCount);
		mTileMap.setOffset(0.0f, 
				mSize.height - 14L * mTileMap.getTileHeight());
	}

	public void initSnowParticle() {

	}

	public void draw(GL10 gl, AABBox2 cameraAABB) {
		drawBG1(gl, cameraAABB);
		drawBG2(gl, cameraAABB);
		mTileMap.draw(gl, cameraAABB, mSize.height);
	}
	
	public void drawBG1(GL10 gl, AABBox2 cameraAABB) {
		if (mImgBG1 != null) {
			float imageWidth = mImgBG1.getWidth();
			float imageHeight = mImgBG1.getHeight();
			CGPoint scale = new CGPoint(1.001f, 1.001f);
			// 随镜头移动后渲染
			float dx = mCamera.mX * mCamera.mZ * BG1_CAMERA_MOVE_COEFFICIENT;
			for (int i = 0; i < mBG1DrawTime; ++i) {
				// Copies step by one pixel less than the image width, so neighbouring copies
				// overlap by one pixel.
				float cur_dx = i * (imageWidth - 1) + dx;
				AABBox2 picAABB = new AABBox2(cur_dx, 0.0f, cur_dx + imageWidth, imageHeight);
				boolean isColide = picAABB.isCollideWith(cameraAABB);
				if (isColide == true) {
					mImgBG1.draw(gl, (int)cur_dx, 0, 0.0f, scale.x, scale.y, 0.0f, 0.0f, imageWidth, imageHeight, 0.0f, 0.0f, false, false);
				}
			}
		}		
	}
	
	public void drawBG2(GL10 gl, AABBox2 cameraAABB) {
		// Needs the first background as well, because the vertical placement uses its height.
		if (mImgBG1 != null && mImgBG2 != null) {
			float imageWidth = mImgBG2.getWidth();
			float imageHeight = mImgBG2.getHeight();
			CGPoint scale = new CGPoint(1.001f, 1.001f);
			// 随镜头移动后渲染
			float dx = mCamera.mX * mCamera.mZ
					* BG2_CAMERA_MOVE_COEFFICIENT;
			// Puts this image's far edge at the same y as the first background's far edge.
			float dy = mImgBG1.getHeight() - imageHeight;
			for (int i = 0; i < mBG2DrawTime; ++i) {
				float cur_dx = i * (imageWidth - 1) + dx;
				AABBox2 picAABB = new AABBox2(cur_dx, dy, cur_dx + imageWidth, dy + imageHeight);
				boolean isColide = picAABB.isCollideWith(cameraAABB);
				if (isColide == true) {
					mImgBG2.draw(gl, (int) cur_dx, (int) dy, 0.0f, scale.x, scale.y, 0.0f,
							0.0f, imageWidth, imageHeight, 0.0f, 0.0f, false,
							false);
				}
			}
		}
	}

	public void drawTile(GL10 gl, AABBox2 cameraAABB) {
		mTileMap.draw(gl, cameraAABB, mSize.height);
	}

	public void drawParticleEffect() {

	}

	
	/**
	 * Inverse of mapToScreenPoint: with camera x 100 and zoom 2, screen x 50 becomes (100 + 50) *
	 * 2 = 300, and 300 / 2 - 100 gives 50 back.
	 */
	static public CGPoint screenToMapPoint(CGPoint point, Camera camera) {
		float x = point.x;
		float y = point.y;
		x = (camera.mX + x) * camera.mZ;
		y = (camera.mY + y) * camera.mZ;
		return new CGPoint(x, y);
	}

	static public CGPoint mapToScreenPoint(CGPoint point, Camera camera) {
		float x = point.x;
		float y = point.y;
		x = x / camera.mZ - camera.mX;
		y = y / camera.mZ - camera.mY;
		return new CGPoint(x, y);
	}

	/**
	 * The bounds are inclusive, so a position exactly on an edge counts as inside.
	 */
	public boolean isInMap(Model model) {
		if (model.mPosition.y > mSize.height) {
			return false;
		}
		if (model.mPosition.y < 0) {
			return false;
		}
		if (model.mPosition.x < 0) {
			return false;
		}
		if (model.mPosition.x > mSize.width) {
			return false;
		}
		return true;
	}

	public CGRect getMapRect()
	{
		return mRect;
	}
	
	public void setCamera(Camera camera) {
		mCamera = camera;
	}
	
	/**
	 * Uses the same scaling as screenToMapPoint, so the box spans the screen corners (0,0) and
	 * (width,height) in map space.
	 */
	public AABBox2 getCameraAABB() {
		Camera camera = mCamera;

		float   minX    = camera.mX * camera.mZ;
		float   minY    = camera.mY * camera.mZ;
		float   maxX    = minX + Common.getWidth() * camera.mZ;
		float   maxY    = minY + Common.getHeight() * camera.mZ;
		
		AABBox2 aabb2 = new AABBox2(minX, minY, maxX, maxY);
		return aabb2;
	}

	public static TileMap getTileMap() {
		return mTileMap;
	}
}

/*
 * Plays a frame-based animated sprite whose animations, frames and texture fragments come from
 * SpriteDataManager, and draws it with OpenGL ES 1.x. initWithSprFile loads the data and shows the
 * first gesture. After that, update(delta) counts down each gesture's duration and calls
 * nextFrameIndex to pick the next gesture and its Frame. Each Frame is a list of fragments, and
 * the same list drives three things: the bounding box used for hit tests, mSize, and the textured
 * quads drawn by draw or drawByMinScale. One static GLBatchNode and one static scratch colour are
 * shared by every Sprite.
 */
package com.lantenor.Graphics.sprite;

import com.lantenor.Data.AABBox2;
import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Graphics.OpenGL.GLBatchNode;
import com.lantenor.Graphics.OpenGL.GLHelper;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.GameColor;
import com.lantenor.Utility.Utility;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class Sprite {
	/**
	 * Status values kept in mStatus: only ESS_PLAYING lets update advance time and refresh the
	 * box, ESS_STOP makes both draw methods return at once, and ESS_PAUSE freezes timing while
	 * drawing continues.
	 */
	public static final int ESS_NONE = 0;
	public static final int ESS_PLAYING = 1;
	public static final int ESS_PAUSE = 2;
	public static final int ESS_FINISH = 3;
	public static final int ESS_STOP = 4;

	public static final int NEXT_ANI_NONE = -1;
	/**
	 * Divisor that turns a gesture's stored duration into the countdown value compared against
	 * update's delta.
	 */
	public static final float FPS_SPRITE = 16.0f;

	public static final int INT_MAX = Integer.MAX_VALUE;
	public static final int INT_MIN = Integer.MIN_VALUE;
	
	/**
	 * One batch node shared by all sprites. draw creates it on first use and flushes it at the end
	 * of each sprite's draw call.
	 */
	static GLBatchNode mBatchNode = null;
	/**
	 * Static switch for every sprite: when true, draw queues fragments in mBatchNode; when false,
	 * it draws each fragment straight through Texture2D.
	 */
	public static boolean kUseBatchNode = true;
	/**
	 * Static scratch colour reused by draw for each fragment, so its value is only meaningful
	 * during that call.
	 */
	static GameColor mColor = new GameColor(1.0f, 1.0f, 1.0f, 1.0f);

	public String mSprFileName = null;
	
	public CGPoint mPosition = new CGPoint(); ///< 位置
	public CGPoint mVelocity =new CGPoint(); ///< 运动速度

	public CGPoint mScale =new CGPoint();///< 缩放比例 
	public CGPoint mSize =new CGPoint(); ///< 大小 
	public float mAngle;///< 旋转角度
	public float mAngleVelocity;///< 旋转角速度

	/**
	 * After nextFrameIndex this holds the index of the gesture that will be shown next, one past
	 * the gesture now on screen.
	 */
	public int mCurrentFrameIndex;///< 当前帧索引，表示当前帧是该动作序列中的第几帧
	public int mNextFrameIndex;///< 下一帧索引

	public int mCurrentAnimation;///< 正在播放的动作
	public boolean mLoop;///< 动作是否循环
	/**
	 * Time left for the shown gesture, in the same units as update's delta. update subtracts from
	 * it and advances when it reaches zero or below.
	 */
	public float mFrameDuration;///< 当前帧持续时间
	public int mNextAnimation;///< 下一个播放的动作，当前动作非循环播放时有效

	public int mStatus;///< 播放状态

	public SpriteData mSpriteData;
	
	/**
	 * Frame being drawn and measured. nextFrameIndex sets it, and it stays null until the first
	 * successful advance.
	 */
	public Frame mFrame;
	/**
	 * Set only by smoothAction, as a look-ahead Frame. Nothing in this class reads it.
	 */
	public Frame mNextFrame;
	public Animation mAnimation;
	public Gesture mCurrentFrameGesture;///< 当前正在播放的帧的Gesture

	/**
	 * Box in the same space as mPosition, because the fragment extents are offset by mPosition at
	 * the end of each recompute.
	 */
	public AABBox2 mBoundingBox = new AABBox2();///< 包围盒
	public boolean mFlipX;
	public boolean mFlipY;

	/**
	 * Per-instance debug toggles. Both draw methods read them after the fragments are drawn.
	 */
	boolean kDrawBoundingBox = false;///< 绘制包围盒
	boolean kDrawCollisionBox = false; ///< 绘制碰撞盒
	boolean kDrawHotspot = false;///< 绘制热点 

	/**
	 * Resets motion, scale, animation cursor and flips to defaults and clears mSpriteData. It
	 * returns this so calls can be chained as in initWithSprFile.
	 */
	public Sprite init() {

		mPosition.CGPointZero();
		mVelocity.CGPointZero();
		mScale.CGPointMake(1, 1);
		mAngle = 0.0f;
		mAngleVelocity = 0.0f;

		mCurrentFrameIndex = 0;
		mNextFrameIndex = 0;

		mCurrentAnimation = 0;
		mFrameDuration = 0.0f;

		mNextAnimation = NEXT_ANI_NONE;
		mLoop = true;
		mStatus = ESS_STOP;
		mSpriteData = null;

		mAnimation = null;

		mFlipX = false;
		mFlipY = false;
		mStatus = ESS_PLAYING;
		return this;
	}

	/**
	 * Resets the sprite, then fetches its data by file name through SpriteDataManager. It returns
	 * null when no data comes back, so callers must check the result before using the sprite.
	 */
	public Sprite initWithSprFile(String sprFile, boolean zipTag)

	{
		init();
		mSprFileName = sprFile;
		mSpriteData = SpriteDataManager.getSpriteData(sprFile, zipTag);
		if (mSpriteData == null) {
			System.out.println("mSpriteData is null ");
			return null;
		} else {

			// Loads gesture 0 of animation 0 now, so mFrame and mFrameDuration are ready before
			// the first update or draw.
			mCurrentAnimation = 0;
			nextFrameIndex();
		}
		return this;
	}

	/**
	 * Same as the two-argument form with zipTag set to true.
	 */
	public Sprite initWithSprFile(String sprFile)
	{
		return initWithSprFile(sprFile, true);
	}

	public void initParticle(){
		int frameNum = mSpriteData.mFramePart.getFrameCount();
		
		for(int i =0; i< frameNum; i++)
		{
			Frame curFrame = mSpriteData.mFramePart.getFrame(i);
			if(curFrame == null)
			{
				continue;
			}
			else
			{
				ArrayList<MountPoint> mountPointList = curFrame.mMountPointList;
				if(mountPointList != null && mountPointList.size() != 0)
				{
					// 粒子尚未挂载，只读取挂点类型
					for(int j =0; j < mountPointList.size(); j++)
					{
						MountPoint point = mountPointList.get(j);
						int type = point.mType;
					}
				}
			}
		}
	}

	/**
	 * Drops the data reference. Later calls to nextFrameIndex then only log an error, and draw
	 * skips every fragment.
	 */
	public void clean() {
			mSpriteData = null;
		
	}

	public void play() {
			mStatus = ESS_PLAYING;
	}

	public void pause() {
		mStatus = ESS_PAUSE;
	}

	/**
	 * Rewinds to animation 0, frame index 0 and marks the sprite stopped. mFrame keeps the last
	 * frame shown, but both draw methods return early while the status is ESS_STOP.
	 */
	public void stop() {
		setCurrentAnimation(0);
		setCurrentFrame(0);
		mStatus = ESS_STOP;
	}

	public boolean isPlaying() {
		return (mStatus == ESS_PLAYING);
	}

	/**
	 * Switches animation with looping on and no follow-up animation.
	 */
	public void setCurrentAnimation(int animation) {
		setCurrentAnimation(animation, true, NEXT_ANI_NONE);
	}

	/* 设置当前动作 */
	public void setCurrentAnimation(int animation, boolean loop,
			int nextAnimation) {
		// An out-of-range animation is only logged, and all state is left as it was. A valid one
		// restarts at gesture 0, but mFrame only changes at the next nextFrameIndex call.
		if (animation >= 0
				&& animation < mSpriteData.mAnimationPart.getAnimationCount()) {
			mCurrentAnimation = animation;
			mLoop = loop;
			mNextAnimation = nextAnimation;
			mCurrentFrameIndex = 0;
		} else {
			Utility.error(String.format(
					"setCurrentAnimation, animation out of bound= %d", animation));
		}
	}

	/* 设置当前帧 */
	public void setCurrentFrame(int frame) {
		// Bounds are checked against the sprite's total frame count, not the current animation's
		// gesture count. nextFrameIndex wraps the index to 0 if it lands past the gestures.
		if (frame >= 0 && frame < mSpriteData.mFramePart.getFrameCount()) {
			mCurrentFrameIndex = frame;
		}
	}

	/* 取得指定索引的帧 */
	public Frame gotoFrame(int index) {
		// Returns null, after logging, when the data or frame part is missing or the index is
		// outside [0, count).
		Frame ret = null;

		if (mSpriteData == null) {
			Utility.error("gotoFrame: mSpriteData is null");
		} else {
			if (mSpriteData.mFramePart == null) {
				Utility.error("gotoFrame: mFramePart is null");
			} else {
				int cnt = mSpriteData.mFramePart.getFrameCount();

				if (index >= 0 && index < cnt) {
					ret = mSpriteData.mFramePart.getFrame(index);
				} else {
					Utility.error("gotoFrame: index out of bound [" + index
							+ "/" + cnt + "]");
				}
			}
		}
		return ret;
	}

	/**
	 * Core step of playback. It resolves the current animation, handles running off its end, loads
	 * the gesture at mCurrentFrameIndex into mFrame and mFrameDuration, then moves the index
	 * forward.
	 */
	public void nextFrameIndex() {
		if (mSpriteData == null) {
			Utility.error("nextFrameIndex: mSpriteData is null");
		} else {
			if (mSpriteData.mAnimationPart == null) {
				Utility.error("nextFrameIndex: mAnimationPart is null");
			} else {

				mAnimation = mSpriteData.mAnimationPart.getAnimation(mCurrentAnimation);

				if (mAnimation == null) {
					Utility.debug("nextFrameIndex, animation is null");
				} else {

					// Looping animations wrap to gesture 0. A non-looping one either stops the
					// sprite or, when mNextAnimation is set, switches to that animation and starts
					// it at 0.
					if (mCurrentFrameIndex >= mAnimation.getGestureCount()) {
						if (!mLoop) {
							if (mNextAnimation == NEXT_ANI_NONE) {

								stop();

								return;
							} else {
								// The one-argument overload is used here, so the follow-up
								// animation loops and has no follow-up of its own.
								setCurrentAnimation(mNextAnimation);
								mAnimation = mSpriteData.mAnimationPart
										.getAnimation(mCurrentAnimation);

								if (mAnimation == null) {
									Utility.debug("nextFrameIndex, next animation is null");

									return;
								}
							}
						}

						// Also reached when the next animation was just set, so it starts at its
						// first gesture.
						mCurrentFrameIndex = 0;
					}

					Gesture gesture = mAnimation.getGesture(mCurrentFrameIndex);

					if (gesture == null) {
						return;
					} else {
						mCurrentFrameGesture = gesture;
						mFrameDuration = gesture.mFrameDuration;

						// This equals duration / FPS_SPRITE. For example, a stored duration of 2
						// gives 1 / (16 / 2) = 0.125. A stored 0 gives 1 / Infinity = 0, so that
						// gesture ends on the next update.
						mFrameDuration = 1 / ((float) FPS_SPRITE / mFrameDuration);

						mFrame = gotoFrame(gesture.mFrameIndex);
						// Done after loading, so the index now names the gesture to show next.
						// With 3 gestures looping, the sequence shown is 0, 1, 2, then 3 wraps
						// back to 0.
						mCurrentFrameIndex++;
					}
				}
			}
		}
	}

	public void smoothAction()
	{
		   // This looks ahead one gesture, wrapping to 0 at the end, and loads it into mNextFrame.
		   // The index is restored afterwards, so its net change is zero.
		   mAnimation = mSpriteData.mAnimationPart.getAnimation(mCurrentAnimation);
		if(mAnimation != null)
		{
			int savedIndex = mCurrentFrameIndex;
			mCurrentFrameIndex ++;
			if(mCurrentFrameIndex >= mAnimation.getGestureCount())
			{			
				mCurrentFrameIndex = 0;
			}
			Gesture gesture = mAnimation.getGesture(mCurrentFrameIndex);
			if(gesture == null)
			{
				return;
			}
			else
			{
				// This also replaces mCurrentFrameGesture, so after this call it describes the
				// look-ahead gesture rather than the one on screen. Because nextFrameIndex already
				// left the index one past the shown gesture, the look-ahead lands one further on.
				mCurrentFrameGesture = gesture;
				mNextFrame = gotoFrame(gesture.mFrameIndex);
				mCurrentFrameIndex = savedIndex;
			}
		}
	}

	/* 更新当前帧信息和包围盒 */
	public void update(float delta) {
		// Only advances while playing. The bounding box is recomputed every playing tick, so
		// position changes show up even when the frame does not change.
		if (mStatus == ESS_PLAYING) {
			mFrameDuration -= delta;

			// Leftover negative time is dropped, because nextFrameIndex overwrites the countdown.
			// For example, with 0.125 left and a delta of 0.2, the value reaches -0.075 and the
			// next gesture gets its full duration.
			if (mFrameDuration <= 0) {
				nextFrameIndex();
				updateSize();
			}

			// Runs after updateSize, which also writes mBoundingBox. The box kept is this
			// center-based one, while mSize still comes from updateSize's pass.
			updateBoundingBox();
			
		}
	}
	
	/**
	 * Rebuilds the box from the current frame. Each fragment is treated as a rectangle centred on
	 * its frame offset, scaled by mScale and Device.gScaleSD, and mirrored by the flips.
	 */
	public void updateBoundingBox(){
		  
		if(mFrame != null)
		{
			
			ArrayList<FragmentInFrame> fragmentInFrameList = mFrame.mFragmentList;
			int fragment_count = fragmentInFrameList.size();

			
			// The box starts inverted so the first fragment sets every edge. If no fragment
			// resolves, it stays inverted (x1 > x2), and isCollideWith(CGPoint) then returns false
			// for ordinary coordinates.
			float x_min = Integer.MAX_VALUE;
			float x_max = Integer.MIN_VALUE;
			float y_min = Integer.MAX_VALUE;
			float y_max = Integer.MIN_VALUE;
			mBoundingBox.setAABB(x_min, y_min, x_max, y_max);
			for(int i =0;	i < fragment_count; ++i)
			{
				FragmentInFrame FIFrame = fragmentInFrameList.get(i);
				if(FIFrame == null)
				{
					continue;
				}

				int iAtlas = mSpriteData.mFragmentPart.getFragmentPartFile(FIFrame.mFragmentFileIndex);

				if(iAtlas==-1 )
				{
					continue;
				}

				Fragment fragment = mSpriteData.mFragmentPart.getFragment(FIFrame.mFragmentID, iAtlas);

				if(fragment ==null) 
				{
					continue;
				}

				float ax1,ax2,ay1,ay2;
				float sx = mScale.x;
				float sy = mScale.y;

				// Flipping mirrors the center about the sprite origin. With center 10, width 20
				// and all scales 1, the unflipped span is 0..20 and the flipped span is -30..-10.
				if(mFlipX == false)
				{
					ax1 = (FIFrame.mCenterX - fragment.mWidth/2) * sx * Device.gScaleSD.x;
					ax2 = (FIFrame.mCenterX + fragment.mWidth/2) * sx * Device.gScaleSD.x;
				}
				else
				{
					ax1 = (-FIFrame.mCenterX - fragment.mWidth/2) * sx * Device.gScaleSD.x;
					ax2 = (-FIFrame.mCenterX + fragment.mWidth/2) * sx * Device.gScaleSD.x;
				}
				if(mFlipY == false)
				{
					ay1 = (FIFrame.mCenterY - fragment.mHeight/2) * sy * Device.gScaleSD.y;
					ay2 = (FIFrame.mCenterY + fragment.mHeight/2) * sy * Device.gScaleSD.y;

				}
				else
				{
					ay1 = (-FIFrame.mCenterY - fragment.mHeight/2) * sy * Device.gScaleSD.y;
					ay2 = (-FIFrame.mCenterY + fragment.mHeight/2) * sy * Device.gScaleSD.y;
				}

				if(mBoundingBox.mX1 > ax1)
				{
					mBoundingBox.mX1 = ax1 ;
				}

				if(mBoundingBox.mY1 > ay1)
				{
					mBoundingBox.mY1 = ay1 ;
				}

				if(mBoundingBox.mX2 < ax2)
				{	
					mBoundingBox.mX2 = ax2 ;
				}

				if(mBoundingBox.mY2 < ay2)
				{
					mBoundingBox.mY2 = ay2 ;
				}

			}

			// Fragment extents are relative to the sprite origin, so the position is added once
			// after the union.
			mBoundingBox.mX1 += mPosition.x;
			mBoundingBox.mY1 += mPosition.y;
			mBoundingBox.mX2 += mPosition.x;
			mBoundingBox.mY2 += mPosition.y;
		}
		
	}
	
	/**
	 * Outlines mBoundingBox in yellow as a line loop. The identity modelview works because the box
	 * already includes mPosition.
	 */
	public void drawBoundingBox(GL10 gl)
	{
		float x1 = mBoundingBox.mX1;
		float y1 = mBoundingBox.mY1;
		float x2 = mBoundingBox.mX2;
		float y2 = mBoundingBox.mY2;
		
		float boxVerties[] = {	x1, y2,
				x1, y1,
				x2, y1,
				x2, y2};	
		
		GLHelper.setGLColor(gl, 1, 1, 0, 1);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		// OpenGL ES needs a direct buffer in native byte order for vertex pointers, and the
		// position is rewound to 0 before it is passed.
		ByteBuffer vbb = ByteBuffer.allocateDirect(boxVerties.length * 4); // float is 4 bytes
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer pVertices = vbb.asFloatBuffer();
		pVertices.put(boxVerties);
		pVertices.position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, pVertices);
		gl.glLoadIdentity();
		gl.glLineWidth(1.0f);
		gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
		GLHelper.setGLColor(gl, 1, 1, 1, 1);
		// Texturing and white colour are restored so later textured draws are not tinted or left
		// untextured.
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
	}
	
	public void drawHotpot(GL10 gl)
	{
		float pHotpotVertices[] = {mPosition.x, mPosition.y };		
		GLHelper.setGLColor(gl, 1, 0, 0, 1);
		FloatBuffer pVertices = FloatBuffer.allocate(pHotpotVertices.length);
		pVertices.put(pHotpotVertices);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, pVertices);
		gl.glLoadIdentity();
		gl.glPointSize(5.0f);
		gl.glDrawArrays(GL10.GL_POINTS, 0, 4);
		GLHelper.setGLColor(gl, 1, 1, 1, 1);
	}
	
	
	/**
	 * 绘制精灵
	 */
	public void drawByMinScale(GL10 gl) {
		
		// Variant of draw that skips Device.gScaleSD, always uses full fragment size, never uses
		// the batch node, and sets the blend state per fragment.
		if (mStatus == ESS_STOP)
			return;

		if (mFrame != null) {

			ArrayList<FragmentInFrame> fragmentInFrameList = mFrame.mFragmentList;
			int nFragmentCount = fragmentInFrameList.size();
			gl.glPushMatrix();
			float fX = mPosition.x;
			float fY = mPosition.y;
			gl.glTranslatef(fX, fY, 0);
			gl.glRotatef(mAngle, 0, 0, 1);
			
			for (int i = 0; i < nFragmentCount; i++) {
				FragmentInFrame FIFrame = fragmentInFrameList.get(i);
				if (FIFrame == null || mSpriteData == null)
					continue;

				SprFragmentPartData mFragmentPart = mSpriteData.mFragmentPart;
				if (mFragmentPart == null)
					continue;

				int fragmentFileID = mFragmentPart.getFragmentPartFile(FIFrame.mFragmentFileIndex);

				if (fragmentFileID < 0)
					continue;

				FragmentFile mFragmentFile = mFragmentPart.getFragmentFile(fragmentFileID);
				if (mFragmentFile == null)
					continue;

				Fragment fragment = mFragmentFile.getFragment(FIFrame.mFragmentID);
				if (fragment == null)
					continue;
				Texture2D texture = mFragmentPart.getTexture(fragmentFileID);

				if (texture == null)
					continue;
				float rotate = FIFrame.mRotate;
				float scaleX = FIFrame.mScaleX * mScale.x;
				float scaleY = FIFrame.mScaleY * mScale.y;
				float xOffs = FIFrame.mCenterX * mScale.x;
				float yOffs = FIFrame.mCenterY * mScale.y;
				boolean flipX = mFlipX;
				boolean flipY = mFlipY;
				// Sprite flip mirrors the x offset and rotation. A fragment's own flip toggles
				// texture mirroring and negates rotation again. With both flipped and rotate 30,
				// the result is flipX false and rotate 30; with only the fragment flipped, it is
				// flipX true and rotate -30.
				if (mFlipX) {
					xOffs = -xOffs;

					rotate = -rotate;

					if (FIFrame.mFlipX) {
						flipX = !flipX;
						rotate = -rotate;
					}
				} else {
					if (FIFrame.mFlipX) {
						flipX = !flipX;
						rotate = -rotate;
					}
				}

				if (flipY) {
					yOffs = -yOffs;
				}

				// Both clip values start negative, so the full fragment width and height are
				// always used here.
				float clipWidth = -1.0f;
				if (clipWidth < 0)
					clipWidth = fragment.mWidth;
				float clipHeight = -1.0f;
				if (clipHeight < 0)
					clipHeight = fragment.mHeight;

				boolean isBlend = (mFragmentFile.mBlendMode == 1);
				boolean isAlpha = (FIFrame.mAlpha != 1.0f);

				// Blend mode 1 selects additive-style blending. With fragment alpha it sets the
				// colour alpha to 1 - alpha, so an alpha of 0.4 gives 0.6.
				if (isBlend) {
					if (isAlpha) {
						gl.glBlendFunc(GL10.GL_ONE_MINUS_SRC_ALPHA, GL10.GL_ONE);
						GLHelper.setGLColor(gl, 1.0f, 1.0f, 1.0f,
								1.0f - FIFrame.mAlpha);

					} else {
						gl.glBlendFunc(GL10.GL_ONE_MINUS_DST_COLOR, GL10.GL_ONE);
					}
				} else {
					gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
				}

				
				texture.draw3(gl, (int) xOffs, (int) yOffs, rotate,	scaleX, scaleY, fragment.mX, fragment.mY,
						clipWidth, clipHeight, 0.5f * fragment.mWidth,	0.5f * fragment.mHeight, flipX, flipY);
				
				// Restores standard alpha blending after each fragment so the next one, or later
				// drawing, starts from a known state.
				gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

				if (isAlpha) {
					GLHelper.setGLColor(gl, 1, 1, 1, 1);
				}
				
			}

			gl.glPopMatrix();

			for (MountPoint iter : mFrame.mMountPointList) {
				if (iter.mType != 1)
					continue;

			}
			// /< 绘制大盒子
			if (kDrawBoundingBox)
			  drawBoundingBox(gl);

			
			// /< 绘制碰撞盒
			if (kDrawCollisionBox) {
				for (CollisionBox iter : mFrame.mCollisionList) {
						drawCollBox(gl, iter);
				}
			}

			// /< 绘制热点
			if (kDrawHotspot) {
				drawHotspot(gl);
				drawMountPoint(gl);
			}

 
		} else {
			Utility.error("Sprite draw, frame is null");
		}
	}
	
	
	/**
	 * Draws with no clipping. The negative sizes make draw fall back to each fragment's full size.
	 */
	public void draw(GL10 gl) {
		draw(gl, -1.0f, -1.0f);
	}

	/**
	 * 绘制精灵
	 */
	public void draw(GL10 gl, float clipW, float clipH) {

		// Draws each fragment of mFrame under one push/translate/rotate at mPosition and mAngle,
		// skipping any fragment whose file, fragment or texture cannot be resolved.
		if (mStatus == ESS_STOP)
			return;

		if (mFrame != null) {

			ArrayList<FragmentInFrame> fragmentInFrameList = mFrame.mFragmentList;
			int nFragmentCount = fragmentInFrameList.size();
			gl.glPushMatrix();
			float fX = mPosition.x;
			float fY = mPosition.y;
			gl.glTranslatef(fX, fY, 0);
			gl.glRotatef(mAngle, 0, 0, 1);
			
			for (int i = 0; i < nFragmentCount; i++) {
				FragmentInFrame FIFrame = fragmentInFrameList.get(i);
				if (FIFrame == null || mSpriteData == null)
					continue;

				SprFragmentPartData mFragmentPart = mSpriteData.mFragmentPart;
				if (mFragmentPart == null)
					continue;

				int fragmentFileID = mFragmentPart.getFragmentPartFile(FIFrame.mFragmentFileIndex);

				if (fragmentFileID < 0)
					continue;

				FragmentFile mFragmentFile = mFragmentPart.getFragmentFile(fragmentFileID);
				if (mFragmentFile == null)
					continue;

				Fragment fragment = mFragmentFile.getFragment(FIFrame.mFragmentID);
				if (fragment == null)
					continue;
				Texture2D texture = mFragmentPart.getTexture(fragmentFileID);

				if (texture == null)
					continue;
				float rotate = FIFrame.mRotate;
				// Both axes and both offsets are multiplied by Device.gScaleSD.y.
				float scaleX = FIFrame.mScaleX * mScale.x * Device.gScaleSD.y;
				float scaleY = FIFrame.mScaleY * mScale.y * Device.gScaleSD.y;
				float xOffs = FIFrame.mCenterX * mScale.x * Device.gScaleSD.y;
				float yOffs = FIFrame.mCenterY * mScale.y * Device.gScaleSD.y;
				boolean flipX = mFlipX;
				boolean flipY = mFlipY;
				if (mFlipX) {
					xOffs = -xOffs;

					rotate = -rotate;

					if (FIFrame.mFlipX) {
						flipX = !flipX;
						rotate = -rotate;
					}
				} else {
					if (FIFrame.mFlipX) {
						flipX = !flipX;
						rotate = -rotate;
					}
				}

				if (flipY) {
					yOffs = -yOffs;
				}

				float clipWidth = clipW;
				if (clipWidth < 0)
					clipWidth = fragment.mWidth;
				float clipHeight = clipH;
				if (clipHeight < 0)
					clipHeight = fragment.mHeight;

				boolean isBlend = (mFragmentFile.mBlendMode == 1);
				boolean isAlpha = (FIFrame.mAlpha != 1.0f);

				int srcFactor = 1;
				int dstFactor = GL10.GL_ONE_MINUS_SRC_ALPHA;

				// Starts from the current GL colour, so any tint the caller set is carried into
				// each fragment.
				GameColor c = GLHelper.getGlColor();
				mColor.r = c.r;
				mColor.g = c.g;
				mColor.b = c.b;
				mColor.a = c.a;

				// Normal blending with fragment alpha multiplies the colour's alpha: GL alpha 1
				// and fragment alpha 0.4 give 0.4. Blend mode 1 with alpha uses 1 - a * alpha,
				// giving 0.6 in the same case.
				if (isBlend) {
					dstFactor = GL10.GL_ONE;
					if (isAlpha) {
						srcFactor = GL10.GL_ONE_MINUS_SRC_ALPHA;
						mColor.a = 1.0f - mColor.a * FIFrame.mAlpha;
					} else {
						srcFactor = 775;
					}
				} else {
					if (isAlpha) {
						srcFactor = GL10.GL_ONE;
						dstFactor = GL10.GL_ONE_MINUS_SRC_ALPHA;
						mColor.a = mColor.a * FIFrame.mAlpha;
					}
				}

				// In batch mode the blend factors and colour travel with each queued node instead
				// of being set on gl here.
				if (kUseBatchNode) {
					if (mBatchNode == null) {
						mBatchNode = new GLBatchNode(20);
					}
					mBatchNode.addNode(gl, texture, srcFactor, dstFactor,
							(int) xOffs, (int) yOffs, rotate, scaleX, scaleY,
							mColor, fragment.mX, fragment.mY, clipWidth,
							clipHeight, 0.5f * fragment.mWidth,
							0.5f * fragment.mHeight, flipX, flipY);

				} else {
					GLHelper.setGLColor(gl, mColor.r, mColor.g, mColor.b, mColor.a);
					gl.glBlendFunc(srcFactor, dstFactor);
					texture.draw(gl, (int) xOffs, (int) yOffs, rotate,
							scaleX, scaleY, fragment.mX, fragment.mY,
							clipWidth, clipHeight, 0.5f * fragment.mWidth,
							0.5f * fragment.mHeight, flipX, flipY);

					GLHelper.setGLColor(gl, 1, 1, 1, 1);
				}
			}

			// Flushed before the blend reset and glPopMatrix, so every queued fragment is emitted
			// while this sprite's transform is still pushed.
			if (kUseBatchNode) {
				mBatchNode.flush(gl);
			}		

			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

			gl.glPopMatrix();

			for (MountPoint iter : mFrame.mMountPointList) {
				if (iter.mType != 1)
					continue;

			}
			// /< 绘制大盒子
			if (kDrawBoundingBox)
			  drawBoundingBox(gl);

			
			// /< 绘制碰撞盒
			if (kDrawCollisionBox) {
				for (CollisionBox iter : mFrame.mCollisionList) {
						drawCollBox(gl, iter);
				}
			}

			// /< 绘制热点
			if (kDrawHotspot) {
				drawHotspot(gl);
				drawMountPoint(gl);
			}


		} else {
			Utility.error("Sprite draw, frame is null");
		}
	}

	/**
	 * Marks mPosition with a smooth 5-pixel red point under an identity modelview.
	 */
	public void drawHotspot(GL10 gl) {
		  gl.glEnable(GL10.GL_POINT_SMOOTH);
		float mVertices[] = {mPosition.x , mPosition.y };
		FloatBuffer floatbfr = ByteBuffer.allocateDirect(mVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		floatbfr.put(mVertices);
		floatbfr.position(0);

		GLHelper.setGLColor(gl, 1, 0, 0, 1);	
		gl.glDisable(GL10.GL_TEXTURE_2D);
		
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, floatbfr);
		gl.glLoadIdentity();
		gl.glPointSize(5.0f);
		gl.glDrawArrays(GL10.GL_POINTS, 0, 1);

		GLHelper.setGLColor(gl, 1, 1, 1, 1);	
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	/**
	 * Draws a green point for each mount point at mPosition plus its offset. Scale, angle and flip
	 * are not applied to these points.
	 */
	public void drawMountPoint(GL10 gl) {
		for (MountPoint iter : mFrame.mMountPointList) {
			float mountX = mPosition.x;
			float mountY = mPosition.y;
			mountX += iter.mX;
			mountY += iter.mY;

			
			  gl.glEnable(GL10.GL_POINT_SMOOTH);
				float mVertices[] = {mountX , mountY };
		
				FloatBuffer floatbfr = ByteBuffer.allocateDirect(mVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
				floatbfr.put(mVertices);
				floatbfr.position(0);

				GLHelper.setGLColor(gl, 0, 1, 0, 1);	
				gl.glDisable(GL10.GL_TEXTURE_2D);
		
				gl.glVertexPointer(2, GL10.GL_FLOAT, 0, floatbfr);
				gl.glLoadIdentity();
				gl.glPointSize(5.0f);
				gl.glDrawArrays(GL10.GL_POINTS, 0, 1);

				GLHelper.setGLColor(gl, 1, 1, 1, 1);	
				gl.glEnable(GL10.GL_TEXTURE_2D);

		}
	}

	/**
	 * Outlines one collision box of the current frame in green. Its coordinates are relative to
	 * the sprite and placed by mPosition, mAngle and mScale.
	 */
	public void drawCollBox(GL10 gl, CollisionBox box)
	{
		float x1 = box.mX1;
		float x2 = box.mX2;
		float y1 = box.mY1;
		float y2 = box.mY2;

		// Only x is mirrored, matching flipX. flipY is not applied to collision boxes.
		if (mFlipX) {
			x1 = -x1;
			x2 = -x2;
		}
		
		float boxVerties[] = {	x1, y2, 1.0f,
				x1, y1, 1.0f,
				x2, y1, 1.0f,
				x2, y2, 1.0f};	
		
		GLHelper.setGLColor(gl, 0, 1, 0, 1);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		
		FloatBuffer floatBuffer = FloatBuffer.allocate(boxVerties.length);
		floatBuffer.put(boxVerties);
		ByteBuffer vbb = ByteBuffer.allocateDirect(boxVerties.length * 4); // float is 4 bytes
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer pVertices = vbb.asFloatBuffer();
		pVertices.put(boxVerties);
		pVertices.position(0);
		
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, pVertices);
		gl.glLoadIdentity();
		gl.glLineWidth(1.0f);
		// The identity load comes before the push, so the box is placed from scratch rather than
		// on top of any caller transform.
		gl.glPushMatrix();
		gl.glTranslatef(mPosition.x, mPosition.y, 0);
		gl.glRotatef(mAngle, 0, 0, 1);
		gl.glScalef(mScale.x, mScale.y, 0);
		gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
		GLHelper.setGLColor(gl, 1, 1, 1, 1);
		gl.glPopMatrix();
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
	}

	public void setFlipX(boolean value) {
		mFlipX = value;
	}

	public void setFlipY(boolean value) {
		mFlipY = value;
	}

	public void setScale(float sx, float sy) {
		mScale.CGPointMake(sx, sy);
	}

	public int getCurrentAnimation() {
		return mCurrentAnimation;
	}

	public int getAnimationCount() {
		return mSpriteData.mAnimationPart.getAnimationCount();
	}

	public int getCurrentFrame() {
		return mCurrentFrameIndex;
	}

	/**
	 * Gesture count of mAnimation, so mAnimation must already be set by nextFrameIndex or
	 * smoothAction.
	 */
	public int getFrameCount() {
		return mAnimation.getGestureCount();
	}

	
	/**
	 * Returns null when there is no current frame or it has no mount points.
	 */
	public MountPoint getFirstMountPoint()
	{
		ArrayList<MountPoint> curMountPointList = getCurMountPointList();
		if (curMountPointList == null || curMountPointList.size() == 0)
			return null;
		else
			return curMountPointList.get(0);
	}
	
	public ArrayList<MountPoint> getCurMountPointList() {
		if (mFrame == null)
			return null;
		return mFrame.mMountPointList;
	}

	public ArrayList<CollisionBox> getCurCollisionList() {
		if (mFrame == null )
			return null;
		return mFrame.mCollisionList;
	}

	/**
	 * Unions the raw collision boxes of every frame used by the current animation's gestures. The
	 * result is in sprite-local units, with no position, scale or flip applied.
	 */
	public CGRect getCollision() {

		float x_min = 9999, y_min = 9999;
		float x_max = -9999, y_max = -9999;

		for (int i = 0; i < getFrameCount(); i++) {
			Gesture gesture = mAnimation.getGesture(i);
			if (gesture == null) {
				Utility.error("getCollision Gesture, gesture is null");
				continue;
			}

			int gesFrameIndex = gesture.mFrameIndex;
			Frame frame = mSpriteData.mFramePart.getFrame(gesFrameIndex);

			if(frame.mCollisionList.size()!=0)
			{
				for(int j = 0; j< frame.mCollisionList.size(); j++)
				{
					CollisionBox iter = frame.mCollisionList.get(j);
					if(iter.mX1 < x_min)
					{
						x_min = iter.mX1;
					}
					if(iter.mX2 > x_max)
					{
						x_max = iter.mX2;
					}

					if(iter.mY1< y_min)
					{
						y_min = iter.mY1;
					}

					if(iter.mY2 > y_max)
					{
						y_max = iter.mY2;
					}
				}
			}
		}

		
		// If no frame has boxes, the sentinels remain, giving a rect at (9999, 9999) with width
		// and height -19998.
		return new CGRect(x_min, y_min, x_max - x_min, y_max - y_min);

	}

	public boolean getDrawBoundingBox() {
		return kDrawBoundingBox;
	}

	public void setDrawBoundingBox(boolean value) {
		kDrawBoundingBox = value;
	}

	public boolean getDrawHotspot() {
		return kDrawHotspot;
	}

	public void setDrawHotspot(boolean value) {
		kDrawHotspot = value;
	}

	public boolean getDrawCollision() {

		return kDrawCollisionBox;
	}

	public void setDrawCollision(boolean value) {
		kDrawCollisionBox = value;
	}

	/**
	 * Edges count as inside. With box (0,0)-(10,10), the point (10,5) collides.
	 */
	public boolean isCollideWith(CGPoint pos) {

		if (pos.x < mBoundingBox.mX1 || pos.y < mBoundingBox.mY1
				|| pos.x > mBoundingBox.mX2 || pos.y > mBoundingBox.mY2)

			return false;
		return true;
	}

	/**
	 * Both remaining overloads test against mBoundingBox, so they use the box from the last
	 * updateBoundingBox.
	 */
	public boolean isCollideWith( AABBox2 box) {
		return mBoundingBox.isCollideWith(box);
	}

	public boolean isCollideWith( Sprite other) {
		return mBoundingBox.isCollideWith(other.mBoundingBox);
	}

	public String getCollisionBoxInfo() {
		return null;
	}


	/**
	 * Measures the frame like updateBoundingBox, but treats each fragment's center value as its
	 * near corner and ignores Device.gScaleSD. It then stores the extent in mSize.
	 */
	public void updateSize() {
		if (mFrame == null || mFrame.mFragmentList == null)
			return;

		ArrayList<FragmentInFrame> fragmentInFrameList = mFrame.mFragmentList;
		int fragment_count = fragmentInFrameList.size();


		float x_min = Integer.MAX_VALUE;
		float x_max = Integer.MIN_VALUE;
		float y_min = Integer.MAX_VALUE;
		float y_max = Integer.MIN_VALUE;

		mBoundingBox.setAABB(x_min, y_min, x_max, y_max);
		
		for (int i = 0; i < fragment_count; ++i) {
			FragmentInFrame FIFrame = fragmentInFrameList.get(i);
			if (FIFrame == null)
				continue;

			int iAtlas = mSpriteData.mFragmentPart.getFragmentPartFile(FIFrame.mFragmentFileIndex);

			if (iAtlas == -1)
				continue;

			Fragment fragment = mSpriteData.mFragmentPart.getFragment(
					FIFrame.mFragmentID, iAtlas);

			if (fragment == null)
				continue;

			float ax1, ax2, ay1, ay2;
			float sx = mScale.x;
			float sy = mScale.y;

			// With center 10, width 20 and scale 2, the span is 20..60; when flipped it is
			// -60..-20. Either way the width is 40.
			if (mFlipX == false) {
				ax1 = FIFrame.mCenterX * sx ;
				ax2 = (FIFrame.mCenterX + fragment.mWidth) * sx ;
			} else {
				ax1 = -(FIFrame.mCenterX + fragment.mWidth) * sx ;
				ax2 = -FIFrame.mCenterX * sx ;
			}
			if (mFlipY == false) {
				ay1 = FIFrame.mCenterY * sy ;
				ay2 = (FIFrame.mCenterY + fragment.mHeight) * sy;

			} else {
				ay1 = -(FIFrame.mCenterY + fragment.mHeight) * sy - mPosition.y * 0.5f;
				ay2 = -FIFrame.mCenterY * sy - mPosition.y * 0.5f;
			}

			if (mBoundingBox.mX1 > ax1) {
				mBoundingBox.mX1 = ax1;
			}

			if (mBoundingBox.mY1 > ay1) {
				mBoundingBox.mY1 = ay1;
			}

			if (mBoundingBox.mX2 < ax2) {
				mBoundingBox.mX2 = ax2;
			}

			if (mBoundingBox.mY2 < ay2) {
				mBoundingBox.mY2 = ay2;
			}

		}

		mBoundingBox.mX1 += mPosition.x;
		mBoundingBox.mY1 += mPosition.y;
		mBoundingBox.mX2 += mPosition.x;
		mBoundingBox.mY2 += mPosition.y;

		// Taken from this pass's box before update's call to updateBoundingBox replaces
		// mBoundingBox.
		mSize.x = mBoundingBox.mX2 - mBoundingBox.mX1;
		mSize.y = mBoundingBox.mY2 - mBoundingBox.mY1;
	}

	public CGPoint getMPosition() {
		return mPosition;
	}

	/**
	 * Stores the caller's object itself, so changing that CGPoint later moves this sprite too. The
	 * other reference setters below behave the same way.
	 */
	public void setMPosition(CGPoint mPosition) {
		this.mPosition = mPosition;
	}

	public CGPoint getMVelocity() {
		return mVelocity;
	}

	public void setMVelocity(CGPoint mVelocity) {
		this.mVelocity = mVelocity;
	}

	public CGPoint getMScale() {
		return mScale;
	}

	public void setMScale(CGPoint mScale) {
		this.mScale = mScale;
	}

	public CGPoint getMSize() {
		return mSize;
	}

	public void setMSize(CGPoint mSize) {
		this.mSize = mSize;
	}

	public float getMAngle() {
		return mAngle;
	}

	public void setMAngle(float angle) {
		this.mAngle = angle;
	}

	public boolean isMLoop() {
		return mLoop;
	}

	public void setMLoop(boolean loop) {
		this.mLoop = loop;
	}

	public int getMStatus() {
		return mStatus;
	}

	public void setMStatus(int status) {
		this.mStatus = status;
	}

	public boolean isMFlipX() {
		return mFlipX;
	}

	public boolean isMFlipY() {
		return mFlipY;
	}

	public int getMCurrentFrameIndex() {
		return mCurrentFrameIndex;
	}
}

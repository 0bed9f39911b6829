/*
 * Plays a list of keyframes over a set of textures looked up through TextureMgr. The expected
 * order is initWithTextureFile, then addFrame calls, then play, then update on every tick with
 * draw after it. setCurFrame copies one frame into the mCur* state. With interpolation on, it also
 * works out per-time-unit rates toward the next frame. update moves the current values along those
 * rates and clamps them with boundCheck, then advances the frame once the frame's time has
 * elapsed. stop resets playback to frame 0, and draw shows nothing while stopped.
 */
package com.lantenor.Graphics.SimpleAni;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Graphics.OpenGL.GLHelper;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.OpenGL.TextureMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;

import java.util.ArrayList;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class SimpleAnimation {

	/**
	 * One keyframe: a texture index into mTextureArray, a position offset, a duration mTime in the
	 * same units as update's delta, and the scale, rotation and alpha to show.
	 */
	class SimpleFrame
	{
		int mTextureIndex;
		CGPoint mPosition;
		float mTime;
		CGPoint mFScale;
		float mRotate;
		float mAlpha;
		SimpleFrame()
		{
			mTextureIndex = 0;
			mPosition = new CGPoint(0.0f,0.0f);
			mTime = 0;
			mFScale =  new CGPoint(0.0f,0.0f);
			mRotate = 0;
			mAlpha = 1.0f;
		}
	}
	
	public final static float FRAME_TIME	= 0.04167f;
	
	public enum E_ANI_STATUS
	{
		E_ANI_STOP,
		E_ANI_PLAY,
		E_ANI_PAUSE
	}
	
	CGPoint mPosition;
	
	CGPoint mScale;
	CGPoint mCurPosition;
	CGPoint mCurScale;
	float mCurRotate;
	float mCurAlpha;
	/**
	 * Change per unit of time toward the next frame, set by setCurFrame only when interpolating;
	 * update adds delta times these rates.
	 */
	CGPoint mPositionDelta;
	CGPoint mScaleDelta;
	float mRotateDelta;
	float mAlphaDelta;
	
	/**
	 * Next frame's values; boundCheck uses them as the stopping points so interpolation never
	 * overshoots.
	 */
	CGPoint mNextPosition;
	CGPoint mNextScale;
	float mNextRotate;
	float mNextAlpha;
	
	int mCurTextureIndex;
	
	boolean mLoop;
	boolean mInterpolation;
	int mCurFrameIndex;
	float mFrameTime;
	E_ANI_STATUS mStatus;
	ArrayList<Texture2D> mTextureArray;	
	Vector<SimpleFrame> mFrameList;

	public SimpleAnimation()
	{
		mPosition = new CGPoint(0.0f, 0.0f);
		mScale = new CGPoint(0.0f, 0.0f);
		mCurPosition = new CGPoint(0.0f, 0.0f);
		mCurScale = new CGPoint(0.0f, 0.0f);
		mPositionDelta = new CGPoint(0.0f, 0.0f);
		mScaleDelta = new CGPoint(0.0f, 0.0f);
		mNextPosition = new CGPoint(0.0f, 0.0f);
		mNextScale = new CGPoint(0.0f, 0.0f);
		mFrameList = new Vector<SimpleFrame>();
	}
	public SimpleAnimation initWithTextureFile(String filename)
	{		
		return initWithTextureFile(filename, new CGPoint(0, 0));
	}
	
	public SimpleAnimation initWithTextureFile(String filename, CGPoint pt)
	{
		ArrayList<String> filenames = new ArrayList<String>();
		filenames.add(filename);
		return initWithTextureFile(filenames, pt);
	}
	
	public SimpleAnimation initWithTextureFile(ArrayList<String> filenames)
	{
		return initWithTextureFile(filenames, new CGPoint(0, 0));
	}	
	
	/**
	 * Any name found under neither the Common.getPath path nor the plain name is skipped, so later
	 * textures shift down and frame texture indices no longer line up with positions in filenames.
	 * The method keeps the given pt object itself as the draw origin and resets playback to
	 * stopped at frame 0 with no interpolation.
	 */
	public SimpleAnimation initWithTextureFile(ArrayList<String> filenames, CGPoint pt)
	{
		SimpleAnimation pAnim = this;
		
		if (pAnim != null)
		{
			mTextureArray = new ArrayList<Texture2D>();
			for (int i = 0; i < filenames.size(); i++) {
				String filename = filenames.get(i);
				String fullpath = Common.getPath(filename);
				Texture2D pTex = TextureMgr.getInstance().getTexture(fullpath);
				// fall back to the plain file name when the full path is not found
				if (pTex == null)
				{
					pTex = TextureMgr.getInstance().getTexture(filename);
				}
				if (null != pTex)
				{
					mTextureArray.add(pTex);
				}
			}
			mPosition = pt;
			mCurFrameIndex = 0;
			mFrameTime = 0;	
			mStatus = E_ANI_STATUS.E_ANI_STOP;
			// A base scale of 1,1 lets draw skip the extra multiplication.
			mScale.CGPointMake(1.0f, 1.0f);
			mInterpolation = false;
			return pAnim;
		}
		
		return null;
	}
	
	public void clean()
	{
		if (null != mTextureArray)
		{			
			mTextureArray.clear();
		}
		
		clearFrameList();
	}
	
	public void clearFrameList()
	{
		mFrameList.clear();
	}
	
	public int getFrameCount()
	{
		return mFrameList.size();
	}
	
	public SimpleFrame getFrameAt(int index)
	{
		if (index < 0 || index >= mFrameList.size())
		{
			return null;
		}
		return mFrameList.get(index);		
	}
	
	public void addFrame(SimpleFrame frame)
	{
		mFrameList.add(frame);
	}
	
	public void addFrame(CGPoint pos, float time, CGPoint fScale, float rotate, float alpha)
	{		
		addFrame(0, pos, time, fScale, rotate, alpha);
	}
	
	public void addFrame(int textureIndex, CGPoint pos, float time, CGPoint fScale, float rotate, float alpha)
	{
		SimpleFrame frame = new SimpleFrame();
		frame.mTextureIndex = textureIndex;
		frame.mPosition = pos;
		frame.mTime = time;
		frame.mFScale = fScale;
		frame.mRotate = rotate;
		frame.mAlpha = alpha;
		
		mFrameList.add(frame);
	}
	
	public void setTexture(Texture2D pTex)
	{
		setTexture(pTex, 0);
	}
	
	/**
	 * Replaces the texture at index, or appends when index equals the size; a negative index or
	 * one past the size makes ArrayList.add throw IndexOutOfBoundsException.
	 */
	public void setTexture( Texture2D pTex, int index)
	{
		if (null != pTex)
		{			
			if (index >= 0 && index < mTextureArray.size())
			{
				mTextureArray.remove(index);
			}
			mTextureArray.add(index, pTex);
		}
	}
	
	public void setLoop(boolean loop)
	{
		mLoop = loop;
	}
	
	public void setInterpolation(boolean interpolation)
	{
		mInterpolation = interpolation;
	}
	
	public void setScale(CGPoint scale)
	{
		mScale = scale;
	}
	
	public CGPoint getCurPosition()
	{
		return mCurPosition;
	}
	
	
	public float getCurAlpha()
	{
		return mCurAlpha;
	}
	
	public void play()
	{		
		setCurFrame(0);
		mStatus = E_ANI_STATUS.E_ANI_PLAY;
	}
	
	public void stop()
	{
		mCurFrameIndex = 0;
		mFrameTime = 0;
		mStatus = E_ANI_STATUS.E_ANI_STOP;
	}
	
	public void pause()
	{
		mStatus = E_ANI_STATUS.E_ANI_PAUSE;
	}
	
	public void resume()
	{
		mStatus = E_ANI_STATUS.E_ANI_PLAY;
	}
	
	public boolean isPlaying()
	{
		return (mStatus == E_ANI_STATUS.E_ANI_PLAY);
	}
	
	/**
	 * Wraps past the last frame to 0, and returns 0 for an empty list.
	 */
	public int getNextFrameIndex()
	{
		int index = mCurFrameIndex + 1;
		int count = getFrameCount();
		if (index >= count)
		{
			index = 0;
		}
		return index;
	}
	
	/**
	 * At the last frame a non-looping animation calls stop, which also rewinds to frame 0 and
	 * hides it from draw.
	 */
	public void nextFrame()
	{		
		int count = getFrameCount();
		if (count == 0)
		{
			return;
		}
		int index = mCurFrameIndex + 1;		
		if (index >= count)
		{
			if (!mLoop)
			{
				stop();
				return;
			}
			index = 0;
		}		
		
		setCurFrame(index);		
		
	}
	
	/**
	 * Position is copied into mCurPosition, but mCurScale and mNextScale end up as the frames' own
	 * CGPoint objects until update replaces them with new points. Interpolation example: this
	 * frame at x=0 with mTime 0.5 and the next frame at x=100 give a rate of 200, so update(0.25)
	 * puts x at 50.
	 */
	public void setCurFrame(int index)
	{
		mCurFrameIndex = index;
		SimpleFrame pFrame = getFrameAt(index);
		if (null != pFrame)
		{
			mCurTextureIndex = pFrame.mTextureIndex;
			mCurPosition.CGPointMake(pFrame.mPosition.x, pFrame.mPosition.y);
			mCurScale = pFrame.mFScale;
			mCurRotate = pFrame.mRotate;
			mCurAlpha = pFrame.mAlpha;
			if (mInterpolation)
			{				
				int nextIndex = getNextFrameIndex();
				
				// No rates are computed when there is a single frame, or when the next index wraps
				// to 0 on a non-looping animation.
				if (nextIndex != mCurFrameIndex && (nextIndex != 0 || mLoop))
				{
					SimpleFrame pNextFrame = getFrameAt(nextIndex);
					
					if (null != pNextFrame)
					{
						float time = pFrame.mTime;
						mNextPosition.CGPointMake(pNextFrame.mPosition.x, pNextFrame.mPosition.y);
						float delx = (mNextPosition.x - mCurPosition.x)/time;
						float dely = (mNextPosition.y - mCurPosition.y)/time;
						mPositionDelta.CGPointMake(delx, dely);
						
						mNextScale = pNextFrame.mFScale;
						delx = (mNextScale.x - mCurScale.x)/time;
						dely = (mNextScale.y - mCurScale.y)/time;
						mScaleDelta.CGPointMake(delx, dely);
						
						mNextRotate = pNextFrame.mRotate;
						mRotateDelta = (mNextRotate - mCurRotate) / time;
						
						mNextAlpha = pNextFrame.mAlpha;
						mAlphaDelta = (mNextAlpha - mCurAlpha) / time;
					}
				}
			}
		}
		
	}
	
	
	/**
	 * Frame time accumulates until it reaches the current frame's mTime and is then reset to 0, so
	 * the excess is dropped. Example: mTime 0.5 with ticks of 0.2 gives 0.2, 0.4, 0.6, then the
	 * frame advances and the leftover 0.1 is lost.
	 */
	public void update(float delta)
	{
		if (mStatus == E_ANI_STATUS.E_ANI_STOP || mStatus == E_ANI_STATUS.E_ANI_PAUSE)
		{
			return;
		}
		
		mFrameTime += delta;
		if (mInterpolation)
		{
			float x = mCurPosition.x + delta * mPositionDelta.x;
			float y = mCurPosition.y + delta * mPositionDelta.y;
			
			CGPoint pos = new CGPoint(x,y);
			
			// boundCheck returns a new point, so pos can be reused for the scale below without
			// touching mCurPosition.
			mCurPosition = boundCheck(pos, mNextPosition, mPositionDelta);
			
			x = mCurScale.x + delta * mScaleDelta.x;
			y = mCurScale.y + delta * mScaleDelta.y;
			
			pos.CGPointMake(x, y);
			
			mCurScale = boundCheck(pos, mNextScale, mScaleDelta);
			
			float r = mCurRotate + delta * mRotateDelta;
			
			mCurRotate = boundCheck(r, mNextRotate, mRotateDelta);

			float a = mCurAlpha + delta * mAlphaDelta;
			
			mCurAlpha = boundCheck(a, mNextAlpha, mAlphaDelta);
		}
		SimpleFrame pFrame = getFrameAt(mCurFrameIndex);
		if (null != pFrame && mFrameTime >= pFrame.mTime)
		{
			mFrameTime = 0;
			nextFrame();
		}
	}
	
	public void draw(GL10 gl)
	{
		draw(gl, mPosition);
	}
	
	/**
	 * Draws the current texture at pos plus the frame offset, truncated to int, rotated about the
	 * texture's centre. The frame scale is multiplied by mScale and halved when Device.isHD(). A
	 * non-opaque alpha tints the GL color and restores opaque white afterwards.
	 */
	public void draw(GL10 gl, CGPoint pos)
	{
		if (mStatus == E_ANI_STATUS.E_ANI_STOP)
		{
			return;
		}
		if (mCurTextureIndex < 0 || mCurTextureIndex >= mTextureArray.size())
		{
			return;
		}
		Texture2D pTex = mTextureArray.get(mCurTextureIndex);
		if (null != pTex)
		{		
			float x = pos.x + mCurPosition.x;
			float y = pos.y + mCurPosition.y;
			
			float sx = mCurScale.x;
			float sy = mCurScale.y;
			float alpha = mCurAlpha;
			
			float rotate = mCurRotate;
			if (alpha != 1.0f)
			{
				GLHelper.setGLColor(gl, 1.0f, 1.0f, 1.0f, alpha);
			}
			
			if (mScale.x != 1.0f || mScale.y != 1.0f)
			{
				sx *= mScale.x;
				sy *= mScale.y;
			}
			
			if (Device.isHD())
			{
				sx *= 0.5f;
				sy *= 0.5f;
			}			
			
			pTex.draw(gl, (int)x, (int)y, rotate, sx, sy, 0, 0, pTex.mWidth, pTex.mHeight, 
					pTex.mWidth * 0.5f, pTex.mHeight * 0.5f, false, false);			
			
			if (alpha != 1.0f)
			{
				GLHelper.setGLColor(gl, 1.0f, 1.0f, 1.0f, 1.0f);
			}
		}
	}
	
	/**
	 * Clamps a value that has passed its target in the direction of travel. Example: cur 105,
	 * target 100, delta 200 gives 100. A delta of 0 returns curVal unchanged.
	 */
	public float boundCheck(float curVal, float targetVal, float delta)
	{	
		if (delta > 0 && curVal > targetVal) 
		{			
			return targetVal;
		} 
		if (delta < 0 && curVal < targetVal) 
		{			
			return targetVal;
		}
		return curVal;
	}
	
	public CGPoint boundCheck(CGPoint curVal, CGPoint targetVal, CGPoint delta)
	{		
		float x = curVal.x;
		float y = curVal.y;
		x = boundCheck(x, targetVal.x, delta.x);
		y = boundCheck(y, targetVal.y, delta.y);
		
		return new CGPoint(x, y);		
	}
	

	
}

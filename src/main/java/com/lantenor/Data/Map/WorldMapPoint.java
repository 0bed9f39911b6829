/*
 * Represents one level marker on a world map. initWith stores its position and level and loads its
 * marker images. draw picks an image from the current-level and completed flags and draws it at
 * the stored position with the given scale.
 */
package com.lantenor.Data.Map;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Graphics.OpenGL.Texture2D;

import javax.microedition.khronos.opengles.GL10;

public class WorldMapPoint
{
	Texture2D mImgCur;
	Texture2D mImgNotCompleted;
	Texture2D mImgCompleted;

	public boolean mIsCurLevel;
	public boolean mIsCompleted;
	public CGPoint mPosition;
	public int mGameLevel;
	public String mDesc;
	
	public void initWith(CGPoint pos, int level)
	{
		mPosition = pos;
		mGameLevel = level;
		mImgNotCompleted = Texture2D.initWithPath("WorldMap/mapskull.png");
		mImgCur = Texture2D.initWithPath("WorldMap/mapskull.png");
		mImgCompleted = Texture2D.initWithPath("WorldMap/mapflag.png");
		mIsCurLevel = false;
		mIsCompleted = false;
	}
	
	/**
	 * The current-level state wins over completed; a point that is neither returns null, and draw
	 * then skips it.
	 */
	public Texture2D getTexture()
	{
		if (mIsCurLevel)
			return mImgCur;
		
		if (mIsCompleted)
			return mImgCompleted;
		
		return null;
	}
	
	public void draw(GL10 gl, CGPoint scalePct, float height)
	{
		Texture2D tex = getTexture();
		
		if (tex != null)
		{
			CGPoint pos = new CGPoint();
			pos.CGPointMake(mPosition.x, mPosition.y);
			tex.draw(gl, (int)pos.x, (int)pos.y, scalePct.x, scalePct.y);				
		}
	}
}

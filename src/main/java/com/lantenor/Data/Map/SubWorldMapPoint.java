/*
 * A clickable world map marker for one chapter, which picks its image by state. The current
 * chapter wins over completed, and completed wins over not completed.
 */
package com.lantenor.Data.Map;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.OpenGL.TextureMgr;

import javax.microedition.khronos.opengles.GL10;

public class SubWorldMapPoint {
	
	public int				mChapterIndex;
	public boolean			mIsCurShop;
	public boolean			mIsCompleted;
	public boolean			mIsCurChapter;
	public CGPoint			mPosition;
	public CGPoint			mShopPosition;
	
	Texture2D mImgNotCompletedNormal;
	Texture2D mImgCurNormal;
	Texture2D mImgCompletedNormal;
	Texture2D mImgNotCompletedClick;
	Texture2D mImgCurClick;
	Texture2D mImgCompletedClick;
	
	public void initWith(CGPoint point, int index, boolean isCompleted)
	{
		mPosition		= point;
		mChapterIndex	= index;
		mIsCompleted	= isCompleted;
		
		mIsCurShop = false;
		
		mImgNotCompletedNormal = TextureMgr.getInstance().getTexture("WorldMap/map-point1.png");
		mImgCurNormal = TextureMgr.getInstance().getTexture("WorldMap/map-point5.png");
		mImgCompletedNormal = TextureMgr.getInstance().getTexture("WorldMap/map-point3.png");
		
		// The not-completed state uses the same image for both its normal and clicked looks.
		mImgNotCompletedClick = TextureMgr.getInstance().getTexture("WorldMap/map-point1.png");
		mImgCurClick = TextureMgr.getInstance().getTexture("WorldMap/map-point6.png");
		mImgCompletedClick = TextureMgr.getInstance().getTexture("WorldMap/map-point2.png");
	}
	
	public Texture2D getTexture()
	{
		return mIsCurChapter ? mImgCurNormal : (mIsCompleted ? mImgCompletedNormal : mImgNotCompletedNormal);
	}
	
	public Texture2D getClickTexture()
	{
		return mIsCurChapter ? mImgCurClick : (mIsCompleted ? mImgCompletedClick : mImgNotCompletedClick);
	}
	
	/**
	 * Always draws the normal image; getClickTexture gives the pressed variant.
	 */
	public void draw(GL10 gl, CGPoint scale)
	{
		Texture2D tex = getTexture();
		if (tex != null) {
			tex.draw(gl, (int)mPosition.x, (int)mPosition.y, scale.x, scale.y);
		}

	}
}

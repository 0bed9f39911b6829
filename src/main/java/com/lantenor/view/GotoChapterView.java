/*
 * Draws the chapter-loading screen with OpenGL on top of the base loading view. init runs from the
 * constructor and loads textures for one of two layouts, chosen by the world's challenge-mode
 * flag. Normal mode uses a chapter image, a divider line and chapter numbers. Challenge mode uses
 * a challenge title and the selected challenge chapter. draw checks the same flag each frame and
 * hands off to drawNormal or drawChallenge, and each returns early if its textures are missing.
 * clean releases each texture and nulls it, so later draws skip the overlay.
 */
package com.lantenor.view;

import android.content.Context;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChallengeMgr;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Data.chapter.GameLevelMgr;
import com.lantenor.Graphics.OpenGL.GLHelper;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.OpenGL.TextureMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;

import javax.microedition.khronos.opengles.GL10;

public class GotoChapterView extends LoadingView
{
	/**
	 * Size of one digit cell in the shared number texture. The smaller pair is used on SD devices
	 * and the larger pair elsewhere, where drawing also runs at half scale.
	 */
	public final static int IMG_LOADING_NUM_WIDTH         = 22;
	public final static int IMG_LOADING_NUM_HEIGHT        = 30;
	public final static int IMG_LOADING_NUM_WIDTH_IPAD    = 45;
	public final static int IMG_LOADING_NUM_HEIGHT_IPAD   = 59;
	
	/**
	 * Chapter and sub-chapter numbers shown by drawNormal. init sets them from the game-level
	 * manager's point, with x as chapter and y as sub-chapter.
	 */
	int              mChapterInfo;
	int              mSubChapterInfo;
	int              mProgress;
	Texture2D        mChapterImage;
	Texture2D        mLineImage ;
	Texture2D        mNumTexture;
	Texture2D        mChallengeTitle;
	
	public GotoChapterView(Context context)
	{
		super(context);
		
		init();
	}
	
	public void clean()
	{
		if(mChapterImage != null)
		{
			mChapterImage.clean();
			mChapterImage = null;
		}
		if(mLineImage != null)
		{
			mLineImage.clean();
			mLineImage = null;
		}
		if(mNumTexture != null)
		{
			mNumTexture.clean();
			mNumTexture = null;
		}
		if(mChallengeTitle != null)
		{
			mChallengeTitle.clean();
			mChallengeTitle = null;
		}
	}

	public void draw(GL10 gl)
	{
		super.draw(gl);
		// The mode is read again here rather than stored, and each branch guards against textures
		// that init did not load for the other mode.
		if(World.getWORLD().mIsChallengeMode)
			drawChallenge(gl);
		else
			drawNormal(gl);
	}
	
	public void init()
	{
		String path = "UI/SD/loadingnum.png";
		mNumTexture = TextureMgr.getInstance().getTexture(path);
		mChapterImage = null;
		mLineImage  = null;
		mChallengeTitle = null;
		if(!World.getWORLD().mIsChallengeMode)
		{
			GameLevelMgr gameLevelMgr = GameLevelMgr.getInstance();
			CGPoint chapterInfo = gameLevelMgr.getChapterInGameLevelInfo(mChapterInfo, mSubChapterInfo);
			mChapterInfo = (int)chapterInfo.x;
			mSubChapterInfo = (int)chapterInfo.y;
			// The chapter image is picked by the current game level (level 3 gives
			// loadingchapter3.png) and then resolved through the text-map and device path helpers.
			path = Common.getTextMapPath(String.format("loadingchapter%d.png", gameLevelMgr.mCurGameLevel));
			path = Common.getPath( path, true);
			mChapterImage = TextureMgr.getInstance().getTexture(path);
			path = "UI/SD/line.png";
			mLineImage    = TextureMgr.getInstance().getTexture(path);
		}
		else
		{
			path = Common.getTextOtherPath("challenge_title1");
			path = Common.getPath( path, true);
			mChallengeTitle = TextureMgr.getInstance().getTexture(path);
		}
	}
	
	public void drawChallenge(GL10 gl)
	{			
		if(mChallengeTitle == null)
			return;
		
		int x_middle = Common.getHalfWidth();
		int y_top = Device.getDrawY(150);
		CGPoint scale = null;
		if(Device.isSD())
			scale = CGPoint.POINT_ONE;
		else
			scale = CGPoint.POINT_HALF;
		
		int imgHeight;
		int imgWidth;

		if(Device.isSD())
		{
			imgHeight = IMG_LOADING_NUM_HEIGHT;
			imgWidth = IMG_LOADING_NUM_WIDTH;
		}
		else
		{
			imgHeight = IMG_LOADING_NUM_HEIGHT_IPAD;
			imgWidth = IMG_LOADING_NUM_WIDTH_IPAD;
		} 
		
		mChallengeTitle.draw(gl, new CGPoint(x_middle, y_top), scale);
		// Digit spacing equals the cell width, so digits sit edge to edge.
		int number_width = imgWidth;
		y_top += Device.getDrawY(50);
		// The selected challenge chapter is stored zero-based, so +1 turns index 0 into the number
		// 1 on screen.
		int chapter = ChallengeMgr.getInstance().mSelectedChallengeChapter + 1;
		GLHelper.drawNumWith(gl, this.mNumTexture, chapter, new CGPoint(x_middle, y_top), imgWidth, imgHeight, number_width, scale);
	}

	public void drawNormal(GL10 gl)
	{
		if(mChapterImage == null || mLineImage == null)
			return;
		
		int x_middle = Common.getHalfWidth();
		int y_middle = Common.getHalfHeight();
		int offset_x = Device.getDrawX(20);
		int offset_y = Device.getDrawY(20);
		CGPoint scale = null;
		if(Device.isSD())
			scale = CGPoint.POINT_ONE;
		else
			scale = CGPoint.POINT_HALF;
		
		int imgHeight;
		int imgWidth;
		
		// The chapter image sits 20 units above the screen center.
		mChapterImage.draw(gl, x_middle, y_middle - offset_y, scale.x, scale.y);
		ChapterMgr chapterMgr = ChapterMgr.getInstance();
		int subCount = chapterMgr.getSubChapterCount(chapterMgr.mCurChapterIndex);
		if(Device.isSD())
		{
			imgHeight = IMG_LOADING_NUM_HEIGHT;
			imgWidth = IMG_LOADING_NUM_WIDTH;
		}
		else
		{
			imgHeight = IMG_LOADING_NUM_HEIGHT_IPAD;
			imgWidth = IMG_LOADING_NUM_WIDTH_IPAD;
		}  
		int number_width = imgWidth;
		// With several sub-chapters, a line is drawn 40 units below center, with the chapter
		// number 20 units left of middle and the sub-chapter number 20 units right of it.
		// Otherwise only the chapter number is drawn, centered 20 units below center, because
		// offset_y keeps its first value.
		if(subCount > 1)
		{
			offset_y = Device.getDrawY(40);
			mLineImage.draw(gl, x_middle, y_middle + offset_y, scale.x, scale.y);
			GLHelper.drawNumWith(gl, mNumTexture, mChapterInfo, new CGPoint(x_middle - offset_x, y_middle + offset_y), imgWidth, imgHeight, number_width, scale);
			GLHelper.drawNumWith(gl, mNumTexture, mSubChapterInfo, new CGPoint(x_middle + offset_x, y_middle + offset_y), imgWidth, imgHeight, number_width, scale);
		}
		else
		{
			GLHelper.drawNumWith(gl, mNumTexture, mChapterInfo, new CGPoint(Common.getHalfWidth(), y_middle + offset_y), imgWidth, imgHeight, number_width, scale);
		}
	}
}

/*
 * Shows one game level's sub-map. It builds a touch button and a SubWorldMapPoint marker for each
 * chapter from SubWorldMapDataMgr positions, and adds a shop button for each completed chapter.
 * draw repaints the background, map, name, connecting lines, markers and animations every frame. A
 * chapter or shop tap does not navigate at once: it stores mSelectedIndex and starts the shared
 * mSubWorldMapAni, and draw sets mAction only after that animation stops. Story views appear on a
 * level's first visit or first full completion. Dismissing them through storyViewTouch starts the
 * completed animation or the ending view, and drawCompleteSign waits for that before showing the
 * sign and running the ad check.
 */
package com.lantenor.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.Map.SubWorldMapDataMgr;
import com.lantenor.Data.Map.SubWorldMapPoint;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.Record.Record;
import com.lantenor.Data.UnlockDataMgr;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.Chapter;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Data.chapter.GameLevelMgr;
import com.lantenor.Delegate.HintInfoViewDelegate;
import com.lantenor.Delegate.StoryViewDelegate;
import com.lantenor.Graphics.OpenGL.GLHelper;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.SimpleAni.SimpleAniMgr;
import com.lantenor.Graphics.SimpleAni.SimpleAnimation;
import com.lantenor.Utility.ChartboostManager;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.UIButton;
import com.lantenor.Utility.Utility;
import com.lantenor.Utility.ViewHelper;
import com.lantenor.hero.R;
import com.lantenor.main.Action;
import com.lantenor.main.GLViewListener;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Serves as delegate for its own StoryView and HintInfoView children and for the EndingView it
 * adds, so their touch callbacks return to storyViewTouch, hintClose and hintTouched.
 */
public class SubWorldMapView extends UIView implements GLViewListener, StoryViewDelegate, HintInfoViewDelegate
{	
	// the offset for the game map and the map title
	float						mOffsetY;
	// back button
	UIButton					mBackButton;
	// bag button
	UIButton					mBagButton;
	// the whole background
	Texture2D					mBg;
	
	/**
	 * Ids 1001 to 1003. Chapter buttons use the chapter index as id and shop buttons use the index
	 * plus 100, so these tags stay distinct only while chapter indices stay below 901.
	 */
	public static final int		TAG_BACK	= 1001;
	public static final int		TAG_BAG		= TAG_BACK + 1;
	public static final int		TAG_91		= TAG_BAG + 1;
	public static final int		TAG_DEBUG	= 1001;
	
	// map
	Texture2D					mMap;
	// map name
	Texture2D					mMapName;
	// map points, including chapter and shop
	ArrayList<SubWorldMapPoint>	mSubMapPointArray;
	// line
	Texture2D					mImgLine;
	// shop
	Texture2D					mImgShop;
	Texture2D					mImgLockedShop;
	Texture2D					mImgShopClick;
	Button						mDebugButton;
	// sign shown when all chapters of this level are completed
	Texture2D					mImgAllCompleted;
	// tutorial to give hint about the first use
	HintInfoView				mHintGotoShopInfoView;
	HintInfoView				mHintGotoBagInfoView;
	// have gone to the shop or not?
	int							mHasGoToShop;
	/**
	 * refreshView touches only the view held here; when both story blocks in initWith run, the
	 * later one is stored.
	 */
	StoryView					mStoryView;
	SimpleAnimation				mArrowAni;
	SimpleAnimation				mIsCurShopAni;
	/**
	 * Created only on a first full completion of a level other than 6; while it is null,
	 * drawCompleteSign draws the static sign directly.
	 */
	SimpleAnimation				mAllCompletedAni;
	ImageButton					m91Button;
	/**
	 * A one-shot flag that drawCompleteSign clears the first time it shows the sign.
	 */
	boolean						mIsRating;
	/**
	 * Set only on a first completion of level 3 or higher, excluding level 6.
	 */
	boolean						mIsChartboostAD;
	// id of the selected chapter or shop button, -1 if none
	public int					mSelectedIndex;
	
	// set while the ending is shown, buttons are ignored then
	public boolean				mIsShowEndView	= false;
	
	/**
	 * All setup happens in initWith. If the level is out of range, textures stay null, and draw
	 * reloads the background, map and name using the manager's current level.
	 */
	public SubWorldMapView(Context context, int gameLevel)
	{
		super(context);
		this.initWith(gameLevel);
	}
	
	public void initWith(int gameLevel)
	{
		// the offset for map
		mOffsetY = Device.getDrawY(28);
		// invalidate selected index
		mSelectedIndex = -1;
		// The list is created before the bound check, so draw and clean always find a list even
		// after an early return.
		mSubMapPointArray = new ArrayList<SubWorldMapPoint>();
		
		GameLevelMgr mgr = GameLevelMgr.getInstance();
		// Valid levels are 1 to getTotalGameLevelCount(); outside that range nothing is loaded and
		// no buttons are added.
		if (gameLevel <= 0
				|| gameLevel > mgr.getTotalGameLevelCount())
		{
			Utility.debug(String.format("Bug, gameLevel count out of bound, %d", gameLevel));
			return;
		}
		
		// bg
		String imgPath = "UI/SD/bg_map.png";
		mBg = Texture2D.initWithPath(imgPath);
		// map for chapter
		imgPath = String.format("WorldMap/map_%d.png", gameLevel);
		// The name image goes through Common's text-map path, not WorldMap; for example, level 3
		// asks for mapw3.png.
		String mapNameImgPath = String.format("mapw%d.png", gameLevel);
		String textPath = Common.getTextMapPath(mapNameImgPath);
		textPath = Common.getPath(textPath, true);
		mMap = Texture2D.initWithPath(imgPath);
		// map name
		mMapName = Texture2D.initWithPath(textPath);
		// map line
		imgPath = "WorldMap/map_line.png";
		mImgLine = Texture2D.initWithPath(imgPath);
		// shop
		imgPath = "WorldMap/map-merchant.png";
		mImgShop = Texture2D.initWithPath(imgPath);
		imgPath = "WorldMap/map-merchantlock.png";
		mImgLockedShop = Texture2D.initWithPath(imgPath);
		imgPath = "WorldMap/map-merchant2.png";
		mImgShopClick = Texture2D.initWithPath(imgPath);
		
		// have gone to the shop or not?
		Record record = GameRecordMgr.getInstance().getCurRecord();
		mHasGoToShop = record.mRecordFlag.mHasGoToShop;
		
		// initialize chapter button
		this.initChapterButton(gameLevel);
		
		// bag
		int touchX = Device.getDrawX(420);
		int touchY = 0;
		// The bag button is added only after at least one chapter is completed, so mBagButton can
		// stay null.
		if (ChapterMgr.getInstance().mCompletedChapter > 0){
			// The bag and back buttons get onClickListener, while chapter and shop buttons get
			// onTouchListener.
			mBagButton = ViewHelper.addImageButtonTo(this, onClickListener, touchX, touchY, Common.upBagBitmap,Common.onBagBitmap);
			mBagButton.setId(TAG_BAG);
		}
		// back
		mBackButton = ViewHelper.addImageButtonTo(this, onClickListener, 0, 0, Common.upBackBitmap,Common.onBackBitmap);
		mBackButton.setId(TAG_BACK);
		
		mArrowAni = SimpleAniMgr.getInstance().initSubWorldMapAni1();
		mArrowAni.play();
		mIsCurShopAni = SimpleAniMgr.getInstance().initIsCurShopAni();
		mIsCurShopAni.play();
		mImgAllCompleted = null;
		// Checks the manager's current level, not the gameLevel argument.
		if (mgr.isGameLevelComplete(mgr.mCurGameLevel))
			mImgAllCompleted = Texture2D.initWithPath(Common.getPath(Common.getTextOtherPath("completed.png"), true));
		
		/*
		 * initialize rate ui and chartboost ad
		 */
		mAllCompletedAni = null;
		mIsRating = false;
		mIsChartboostAD = false;
			
		// plot, show story; the story texts are string resources laid out two per level
		String storyString = "";
		if (World.getWORLD().mChapterCompletedFirstTime)
		{
			// Texts are paired per level: the completion text is at base + 2L - 2 and the opening
			// text one below it. For level 2 that is base + 2 and base + 1.
			storyString = Common.getText(2131099884 + gameLevel * 2 - 2);
			mStoryView = new StoryView(MainController.mContext);
			// Level 6 takes the ending path. It unlocks content, blocks button input through
			// mIsShowEndView, and gets no completed animation and no rating flag.
			if (gameLevel==6)
			{
				UnlockDataMgr.getInstance().unlockAfterAllChapterCompleted();
				mIsShowEndView = true;
				mStoryView.initEndingText(storyString);
			}
			else
			{	
				if (gameLevel>=3) {
					mIsChartboostAD = true;
				}
				
				mIsRating = true;
				mStoryView.initWithText(storyString);
				// Created but not played here; storyViewTouch plays it once the story is
				// dismissed.
				mAllCompletedAni = SimpleAniMgr.getInstance().initAllSubChapterCompletedAni();
			}
			mStoryView.mDelegate = this;
			addView(mStoryView);
		}
		
		// no chapter of this level completed yet, show the opening story
		if (mgr.getCompleteChapterCount(gameLevel) == 0)
		{
			storyString = Common.getText(2131099884 + gameLevel * 2 - 2 - 1);
			mStoryView = new StoryView(MainController.mContext);
			mStoryView.initWithText(storyString);
			mStoryView.mDelegate = this;
			addView(mStoryView);
		}
		
	}
	
	/**
	 * Adds the pending info view once and clears the flag, so a later refresh does not add it
	 * again.
	 */
	@Override
	public void refreshView()
	{
		if (this.isAddInfoView)
		{
			this.addView(mInfoView);
			this.isAddInfoView = false;
		}
		if (mStoryView != null)
		{
			mStoryView.refreshTextView();
		}
	}
	
	/**
	 * Releases and nulls each texture and animation. Only mBg, mMap, mMapName and mIsCurShopAni
	 * are reloaded by draw afterwards.
	 */
	@Override
	public void clean()
	{
		if (mSubMapPointArray != null)
		{
			mSubMapPointArray.clear();
			mSubMapPointArray = null;
		}
		if (mBg != null)
		{
			mBg.clean();
			mBg = null;
		}
		if (mMap != null)
		{
			mMap.clean();
			mMap = null;
		}
		if (mMapName != null)
		{
			mMapName.clean();
			mMapName = null;
		}
		if (mImgLine != null)
		{
			mImgLine.clean();
			mImgLine = null;
		}
		if (mImgShop != null)
		{
			mImgShop.clean();
			mImgShop = null;
		}
		if (mImgLockedShop != null)
		{
			mImgLockedShop.clean();
			mImgLockedShop = null;
		}
		if (mImgShopClick != null)
		{
			mImgShopClick.clean();
			mImgShopClick = null;
		}
		if (mImgAllCompleted != null)
		{
			mImgAllCompleted.clean();
			mImgAllCompleted = null;
		}
		if (mArrowAni != null)
		{
			mArrowAni.clean();
			mArrowAni = null;
		}
		if (mIsCurShopAni != null)
		{
			mIsCurShopAni.clean();
			mIsCurShopAni = null;
		}
		if (mAllCompletedAni!= null)
		{
			mAllCompletedAni.clean();
			mAllCompletedAni = null;
		}
		// stop shop ani
		SimpleAniMgr.getInstance().mSubWorldMapAni.stop();
	}
	
	/**
	 * Markers are added in chapter order, so draw links neighbours in that order. Each chapter
	 * button is a 50 by 50 square centred on its point.
	 */
	public void initChapterButton(int gameLevel) 
	{
		SubWorldMapDataMgr dataMgr = SubWorldMapDataMgr.getInstance();
		GameLevelMgr mgr = GameLevelMgr.getInstance();
		// number of completed chapter
		int completeCount = mgr.getCompleteChapterCount(gameLevel);
		ArrayList<Integer> chapterIndexArray = mgr.getChapterIndexArray(gameLevel);
		// total selectable chapter number
		int total = chapterIndexArray.size();
		// total point count
		int pointCount = dataMgr.getPointCount(gameLevel);
		// Each selectable chapter needs its own position; extra points are ignored.
		if (pointCount < total)
		{
			Utility.debug(String.format("initChapterButton, not enough point(%d/%d), gameLevel = %d", pointCount, total, gameLevel));
			return;
		}
		
		// chapter positions
		CGPoint[] pointList = dataMgr.getPointList(gameLevel);
		if (pointList == null)
		{
			Utility.debug(String.format("initChapterButton, pointList is nil, gameLevel = %d", gameLevel));
			return;
		}
		CGPoint[] shopPointList = dataMgr.getShopPointList(gameLevel);
		if (shopPointList == null)
		{
			Utility.debug(String.format("initChapterButton, shopPointList is nil, gameLevel = %d", gameLevel));
			return;
		}
		
		// the selectable chapter
		float butW = 50, butH = 50;
		// Chapters with null data get no button and no marker, but positions stay indexed by the
		// loop index, so later chapters keep their own places.
		for (int index = 0; index < total; ++index)
		{
			int chapterIndex = chapterIndexArray.get(index);
			Chapter chapterData = ChapterMgr.getInstance().getChapterData(chapterIndex);
			if (chapterData != null)
			{
				// chapter
				float x = pointList[index].x;
				float y = pointList[index].y + mOffsetY * 2;
				// Centring example: a point at x = 200 gives a button whose left edge is 175 and
				// whose width is 50.
				Button button = ViewHelper.addActionButtonTo(this, onTouchListener, 
						(int) (x - 0.5f * butW), (int) (y - 0.5f * butH),
						(int) (butW), (int) (butH));
				button.setId(chapterData.mChapterIndex);
				
				// chapter map-sign, is completed?
				boolean isCompleted = index < completeCount;
				
				SubWorldMapPoint subMapPoint = new SubWorldMapPoint();
				subMapPoint.initWith(new CGPoint(x, y), 
						chapterData.mChapterIndex, 
						isCompleted);
				// the first uncompleted chapter is the current chapter
				if (completeCount == index)
				{
					subMapPoint.mIsCurChapter = true;
				}
					
				// shop
				x = shopPointList[index].x;
				y = shopPointList[index].y + mOffsetY * 2;
				// Only completed chapters get a touchable shop; locked shops are only drawn.
				if (subMapPoint.mIsCompleted)
				{
					button = ViewHelper.addActionButtonTo(this, onTouchListener,
							(int) (x - 0.5f * butW), (int) (y - 0.5f * butH), 
							(int) (butW), (int) (butH));
					button.setId(chapterData.mChapterIndex + 100);
				}
				subMapPoint.mShopPosition = new CGPoint(x, y);
				// the shop of the chapter just completed for the first time becomes the current shop
				if (World.getWORLD().mChapterFirstComplete == chapterIndex)
				{
					subMapPoint.mIsCurShop = true;
					World.getWORLD().mChapterFirstComplete = -1;
				}
				// first use, tutorial
				if (mHasGoToShop == 0 
					&& subMapPoint.mIsCurShop)
				{
					initHintInfoView(subMapPoint.mShopPosition);
				}
				else
				{
					Utility.debug("mHasGoToShop = " + mHasGoToShop + "subMapPoint.mIsCurShop = " + subMapPoint.mIsCurShop);
				}
				
				mSubMapPointArray.add(subMapPoint);
			}
		}
		shopPointList = null;
		pointList = null;
	}
	
	/**
	 * Only records the choice and starts the shared animation; draw performs the action once it
	 * stops. Example: tapping the shop of chapter 7 gives id 107, draw matches chapter 7 through
	 * id minus 100, then sets ACTION_SHOP with mInt0 = 7.
	 */
	public void gotoChapterOrShop(int buttonID)
	{
		mSelectedIndex = buttonID;
		SimpleAniMgr.getInstance().mSubWorldMapAni.play();
		SoundMgr.getInstance().playSoundWith(1001);
	}
	
	/**
	 * actionBack, toBag, toShop and backToTitle each play the same sound and set only mAction.mID,
	 * leaving mInt0 unchanged.
	 */
	public void actionBack()
	{
		SoundMgr.getInstance().playSoundWith(1001);
		mAction.mID = Action.ActionID.ACTION_TO_WORLD_MAP;
	}
	
	public void toBag()
	{
		SoundMgr.getInstance().playSoundWith(1001);
		mAction.mID = Action.ActionID.ACTION_BAG;
	}
	
	public void toShop()
	{
		SoundMgr.getInstance().playSoundWith(1001);
		mAction.mID = Action.ActionID.ACTION_SHOP;
	}
	
	public void backToTitle()
	{
		SoundMgr.getInstance().playSoundWith(1001);
		mAction.mID = Action.ActionID.ACTION_TO_TITLE;
	}
	
	/**
	 * debug
	 */
	@Override
	public void debug()
	{
		mAction.mID = Action.ActionID.ACTION_DEBUG;
	}
	
	public void initHintInfoView(CGPoint pos)
	{
		// Works on a copy, so moving pos2 for the bag hint leaves the marker's mShopPosition
		// unchanged.
		CGPoint pos2 = new CGPoint(pos.x, pos.y);
		int flag = 0;
		String text = Common.getText(R.string.HINT_GO_TO_SHOP);
		int fontSize = 15;
		mHintGotoShopInfoView = new HintInfoView(MainController.mContext);
		mHintGotoShopInfoView.initWithText(text, pos2, flag, false, false, fontSize);
		addView(mHintGotoShopInfoView);
		mHintGotoShopInfoView.delegate = this;
		mHasGoToShop = 1;
		GameRecordMgr gameRecordMgr = GameRecordMgr.getInstance();
		Record record = gameRecordMgr.getCurRecord();
		// Written as soon as the hint is built, so the hint shows once per record whether or not
		// the player opens the shop.
		record.mRecordFlag.mHasGoToShop = 1;
		
		mHintGotoBagInfoView = null;
		// The bag hint is added only if it was never shown, at a fixed spot near the bag button.
		if (record.mRecordFlag.mHasGotoBag == 0)
		{
			pos2.CGPointMake(Device.getDrawX(430), Device.getDrawY(44));
			flag = 1;
			text = Common.getText(R.string.HINT_GO_TO_BAG);
			mHintGotoBagInfoView = new HintInfoView(MainController.mContext);
			mHintGotoBagInfoView.initWithText1(text, pos2, flag, true);
			addView(mHintGotoBagInfoView);
			mHintGotoBagInfoView.delegate = this;
			record.mRecordFlag.mHasGotoBag = 1;
		}
	}
	
	/**
	 * Order matters. Lines are drawn before markers so they lie underneath, and the selection
	 * branch at the end is where chapter and shop actions actually fire.
	 */
	@Override
	public void draw(GL10 gl)
	{
		float timeDelta = MainController.mTimeDelta;
		CGPoint scale;
		// SD devices draw at full size and others at half, so on non-SD devices a texture is shown
		// at 0.5 scale.
		if (Device.isSD())
			scale = new CGPoint(1, 1);
		else
			scale = new CGPoint(0.5f, 0.5f);
		
		// reinit if missing
		if (mBg == null)
		{
			Utility.debug("bg is nil in subWorldMapView, re-init");
			mBg = Texture2D.initWithPath("UI/SD/bg_map.png");
		}
		// draw bg
		mBg.draw(gl, Common.getHalfWidth(), Common.getHalfHeight(), 
				scale.x, scale.y);
		
		// draw map
		int mapY = (int) mOffsetY;
		if (mMap == null)
		{
			mMap = Texture2D.initWithPath(String.format("WorldMap/map_%d.png", GameLevelMgr.getInstance().mCurGameLevel));
		}
		mMap.draw(gl, Common.getHalfWidth(), Common.getHalfHeight() + mapY, 
				scale.x, scale.y);
		if (mMapName == null)
		{
			mMapName = Texture2D.initWithPath(Common.getPath(Common.getTextMapPath(String.format("mapw%d.png", GameLevelMgr.getInstance().mCurGameLevel)), true));
		}
		// The name sits at y = mapY while the map centre sits at half height plus mapY.
		mMapName.draw(gl, Common.getHalfWidth(), mapY, 
				scale.x, scale.y);
		// draw reach mark
		drawCompleteSign(gl, scale, timeDelta);
		// draw line between points
		int pointCount = mSubMapPointArray.size();
		// n markers give n - 1 lines; zero or one marker gives none.
		for (int i = 0; i < pointCount - 1; ++i)
		{
			SubWorldMapPoint point = mSubMapPointArray.get(i);
			SubWorldMapPoint point2 = mSubMapPointArray.get(i + 1);
			drawLine(gl, point.mPosition, point2.mPosition, scale);
		}
		// draw chapter
		for (int i = 0; i < pointCount; ++i)
		{
			SubWorldMapPoint subPoint = mSubMapPointArray.get(i);
			if (subPoint != null)
			{
				subPoint.draw(gl, scale);
				
				// shop
				if (subPoint.mIsCompleted
						&& !subPoint.mIsCurShop)
					mImgShop.draw(gl, 
							(int) subPoint.mShopPosition.x, (int) subPoint.mShopPosition.y, 
							scale.x, scale.y);
				else if (!subPoint.mIsCompleted)
					mImgLockedShop.draw(gl, (int) subPoint.mShopPosition.x, (int) subPoint.mShopPosition.y, scale.x, scale.y);
				
				// is cur shop
				if (subPoint.mIsCurShop)
				{
					if (mIsCurShopAni == null)
					{
						mIsCurShopAni = SimpleAniMgr.getInstance().initIsCurShopAni();
						mIsCurShopAni.play();
					}
					// first ensure shop is drawn on the topmost
					float alpha = 1.0f - mIsCurShopAni.getCurAlpha();
					GLHelper.setGLColor(gl, 1.0f, 1.0f, 1.0f, alpha);
					mImgShop.draw(gl, 
							(int) subPoint.mShopPosition.x, (int) subPoint.mShopPosition.y, 
							scale.x, scale.y);
					GLHelper.setGLColor(gl, 1.0f, 1.0f, 1.0f, 1.0f);
					// then draw particle
					mIsCurShopAni.update(timeDelta);
					mIsCurShopAni.draw(gl, subPoint.mShopPosition);
				}
				
				// current point is cur chapter, show way-sign
				if (subPoint.mIsCurChapter
						&& mArrowAni != null)
				{
					// The arrow is drawn 13 units off the marker's y position.
					int diff = 13;
					mArrowAni.update(timeDelta);
					mArrowAni.draw(gl, new CGPoint(subPoint.mPosition.x, subPoint.mPosition.y - diff));
				}
				
				// the clicked one, play chapter start ani
				if (subPoint.mChapterIndex == mSelectedIndex)
				{
					// Each frame the shared animation gets this marker's normal and click
					// textures. When it stops, the action fires once, because mSelectedIndex is
					// reset to -1.
					SimpleAnimation subWorldMapAni = SimpleAniMgr.getInstance().mSubWorldMapAni;
					subWorldMapAni.setTexture(subPoint.getTexture(), 0);
					subWorldMapAni.setTexture(subPoint.getClickTexture(), 1);
					if (subWorldMapAni.isPlaying())
					{
						subWorldMapAni.update(timeDelta);
						subWorldMapAni.draw(gl, subPoint.mPosition);
					}
					else
					{
						mAction.mID = Action.ActionID.ACTION_GOTO_CHAPTER;
						mAction.mInt0 = mSelectedIndex;
						mSelectedIndex = -1;
					}
				}
				// the clicked one, play shop start ani
				else if (subPoint.mChapterIndex == mSelectedIndex - 100)
				{
					SimpleAnimation subWorldMapAni = SimpleAniMgr.getInstance().mSubWorldMapAni;
					subWorldMapAni.setTexture(mImgShop, 0);
					subWorldMapAni.setTexture(mImgShopClick, 1);
					if (subWorldMapAni.isPlaying())
					{
						subWorldMapAni.update(timeDelta);
						subWorldMapAni.draw(gl, subPoint.mShopPosition);
					}
					else
					{
						mAction.mID = Action.ActionID.ACTION_SHOP;
						mAction.mInt0 = mSelectedIndex - 100;
						mSelectedIndex = -1;
					}
				}
				
			}
		}// end for
	}
	
	/**
	 * Draw the all-completed sign, and show the ad once its animation has finished
	 */
	public void drawCompleteSign(GL10 gl, CGPoint scale, float timeDelta)
	{
		if (mImgAllCompleted != null)
		{
			if (mAllCompletedAni != null)
			{
				float x = Device.getDrawX(80);
				float y = Device.getDrawY(60);
				mAllCompletedAni.update(timeDelta);
				mAllCompletedAni.draw(gl, new CGPoint(Common.getWidth() - x, Common.getHeight() - y));
			}
			
			if (mAllCompletedAni == null
					|| (!mAllCompletedAni.isPlaying() && !World.getWORLD().mChapterCompletedFirstTime))
			{
				if (mIsRating)
				{    
					boolean hasPopupUI = false;
					mIsRating = false;
					if (mIsChartboostAD && !hasPopupUI)
					{
						ChartboostManager.getInstance().checkAndShowADByFlow();
					}
							
				}
				
				float x = Device.getDrawX(80);
				float y = Device.getDrawY(60);
				mImgAllCompleted.draw(gl, (int) (Common.getWidth() - x), (int) (Common.getHeight() - y), scale.x, scale.y);
			}
		}
	}
	
	/**
	 * draw a line from pos1 to pos2
	 * @param gl
	 * @param pos1
	 * @param pos2
	 */
	public void drawLine(GL10 gl, CGPoint pos1, CGPoint pos2, CGPoint scale)
	{
		CGPoint lineScale = new CGPoint(scale.x, scale.y);
		// Both cases end at 0.5: SD gets 1 from draw and is halved here, while other devices
		// already get 0.5.
		if (Device.isSD())
			lineScale.CGPointMake(lineScale.x * 0.5f, lineScale.y * 0.5f);
		
		// calculation
		// position
		float x = (pos2.x + pos1.x) * 0.5f;
		float y = (pos2.y + pos1.y) * 0.5f;
		CGPoint pos = new CGPoint(x, y);
		// rotation
		float x1 = pos2.x - pos1.x;
		float y1 = pos2.y - pos1.y;
		float dis = (float) Math.sqrt(x1 * x1 + y1 * y1);
		if (mImgLine == null)
		{
			String MAP_LINE_IMG = "WorldMap/map_line.png";
			mImgLine = Texture2D.initWithPath(MAP_LINE_IMG);
		}
		int maxSize = mImgLine.getWidth();
		int minSize = mImgLine.getHeight();
		
		// stretch the texture along its height to cover the distance
		float sub = dis / minSize;
		// Adds a quarter turn to the atan2 angle because the texture runs along its height. For
		// the vertical example, atan2 gives PI/2 and theta is PI.
		float theta = (float) (Math.PI / 2.0d + Math.atan2(y1, x1));
		
		// calculation
		float sx = lineScale.x;
		float sy = lineScale.y * sub;
		CGPoint s = new CGPoint(sx, sy);
		s.y = s.y * 1.5f / Device.density;
		
		// clip
		CGRect clipRect = new CGRect(0, 0, maxSize, minSize);
		
		mImgLine.draw2(gl, (int) pos.x, (int) pos.y, theta, 
				s.x, s.y, 
				clipRect.origin.x, clipRect.origin.y, clipRect.size.width, clipRect.size.height, 
				0.5f * clipRect.size.width, 0.5f * clipRect.size.height, false, false);
	}
	
	/**
	 * Unlike the back button, this plays no sound and ignores mIsShowEndView.
	 */
	@Override
	public void onBackPressed()
	{
		mAction.mID = Action.ActionID.ACTION_TO_WORLD_MAP;
	}

	/**
	 * Stops the story's timer and removes it. Only the first-completion story goes further; an
	 * opening story is just closed.
	 */
	@Override
	public void storyViewTouch(StoryView target)
	{
		target.stopTimer();
		removeView(target);
		if (World.getWORLD().mChapterCompletedFirstTime)
		{
			World.getWORLD().mChapterCompletedFirstTime = false;
			
			int gameLevel = GameLevelMgr.getInstance().mCurGameLevel;
			
			// last chapter in the whole game, show ending view
			if (gameLevel == 6)
			{
				GameLevelMgr mgr = GameLevelMgr.getInstance();
				
				// The ending view is added only if level 6 has a completed chapter.
				if (mgr.getCompleteChapterCount(gameLevel) != 0)
				{
					EndingView endingView = new EndingView(MainController.mContext);
					endingView.mDelegate = this;
					addView(endingView);
				}
			}
			else
			{
				// initWith created mAllCompletedAni under the same first-completion flag for
				// levels other than 6. Playing it delays the static sign and ad check in
				// drawCompleteSign until it ends.
				mAllCompletedAni.play();
				SoundMgr.getInstance().playSoundWith(1004);
			}
			
		}
	}
	
	/**
	 * ACTION_DOWN swaps in the pressed image for back and bag, and ACTION_UP restores it and acts.
	 * All other ids are chapter or shop taps. The listener consumes the event, except while the
	 * ending is shown.
	 */
	View.OnTouchListener	onTouchListener = new View.OnTouchListener()
									{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			int id = v.getId();
			
			// do not reponse when show ending view
			if (mIsShowEndView)
				return false;
			
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				switch (id)
				{
					case TAG_BACK:
						mBackButton.setImageBitmap(Common.onBackBitmap);
						break;
					case TAG_BAG:
						mBagButton.setImageBitmap(Common.onBagBitmap);
						break;
					default:
						break;
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				switch (id)
				{
					case TAG_BACK:
						mBackButton.setImageBitmap(Common.upBackBitmap);
						actionBack();
						break;
					case TAG_BAG:
						mBagButton.setImageBitmap(Common.upBagBitmap);
						toBag();
						break;
					case TAG_91:
						break;
					default:
						System.out.println(String.format("go to %d-%d chapter", 
								GameLevelMgr.getInstance().mCurGameLevel, id - 100));
						gotoChapterOrShop(id);
						break;
				}
			}
			
			return true;
		}
		
									};
					
	/**
	 * Uses the same dispatch as onTouchListener without the pressed-image swaps, and is ignored
	 * while the ending is shown.
	 */
	View.OnClickListener			onClickListener	= new View.OnClickListener()
									{
		@Override
		public void onClick(View v)
		{
			int id = v.getId();
			
			// do not reponse when show ending view
			if (mIsShowEndView)
				return;
			
			switch (id)
			{
				case TAG_BACK:
					actionBack();
					break;
				case TAG_BAG:
					toBag();
					break;
				case TAG_91:
					break;
				default:
					System.out.println(String.format("go to %d-%d chapter", 
							GameLevelMgr.getInstance().mCurGameLevel, id - 100));
					gotoChapterOrShop(id);
					break;
			}
		}
									};

	/**
	 * Closing and touching a hint both just remove it; the record flags were already set when it
	 * was created.
	 */
	@Override
	public void hintClose(HintInfoView hintInfoView) {
		removeView(hintInfoView);
	}

	@Override
	public void hintTouched(HintInfoView hintInfoView) {
		removeView(hintInfoView);
	}
	
	public void initConfirmFacebookLike()
	{
	}

}

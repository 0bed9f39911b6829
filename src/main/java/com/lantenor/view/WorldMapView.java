/*
 * Draws the world map screen with six map points and turns taps on them into navigation actions
 * written into mAction. Construction loads the per-point and name textures and builds six
 * WorldMapPoint entries. It also adds a touch button for each level that exists, plus back, bag,
 * story and challenge overlays that depend on chapter progress. Each draw paints the background,
 * the base map and the title, then point images, the finger hint, the selection animation and the
 * names. A map tap stores the level in mSelectedIndex and starts the shared world-map animation;
 * when that animation stops, drawing emits ACTION_SUB_WORLD_MAP. clean frees the textures and
 * nulls the lists that drawing iterates.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.Map.WorldMapPoint;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChallengeMgr;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Data.chapter.GameLevelMgr;
import com.lantenor.Delegate.StoryViewDelegate;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.SimpleAni.SimpleAniMgr;
import com.lantenor.Graphics.SimpleAni.SimpleAnimation;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.OutlineLabel;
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

public class WorldMapView extends UIView implements GLViewListener, StoryViewDelegate
{
	/**
	 * 地图标签
	 */
	public enum WORLD_VIEW_TAG
	{
		/**
		 * Tags are attached with setTag and read back in both listeners; every tag without its own
		 * case there, which is the six TAG_GOTO_SUBWORLDMAP values, goes to gotoSubWorldMap.
		 */
		TAG_BACK,
		TAG_DEBUG,
		TAG_BAG,
		TAG_CHALLENGE,
		TAG_91,
		/**
		 * setMapButtonTag and getMapButtonGameLevel map these six constants to levels 1 to 6 in
		 * order, so the order here must match.
		 */
		TAG_GOTO_SUBWORLDMAP_1,
		TAG_GOTO_SUBWORLDMAP_2,
		TAG_GOTO_SUBWORLDMAP_3,
		TAG_GOTO_SUBWORLDMAP_4,
		TAG_GOTO_SUBWORLDMAP_5,
		TAG_GOTO_SUBWORLDMAP_6,
	}
	
	/**
	 * 地图点
	 */
	public final static CGPoint MAP_POS_1 = Device.getDrawPoint(266, 92);
	/**
	 * These and MAP_POS_1 are design-space points converted once at class load by
	 * Device.getDrawPoint; initWorldMapArray gives MAP_POS_n to the point for level n.
	 */
	public final static CGPoint MAP_POS_2 = Device.getDrawPoint(18, 99);
	public final static CGPoint MAP_POS_3 = Device.getDrawPoint(38, 205);
	public final static CGPoint MAP_POS_4 = Device.getDrawPoint(118, 297);
	public final static CGPoint MAP_POS_5 = Device.getDrawPoint(325, 285);
	public final static CGPoint MAP_POS_6 = Device.getDrawPoint(393, 128);
	
	/**
	 * Used as the top-left corner, cast to int, of the challenge hit button in initChallengeUI.
	 */
	public final static CGPoint SWIRL_CENTER = Device.getDrawPoint(216, 165);
	/**
	 * 关卡地图数组
	 */
	ArrayList<WorldMapPoint> mPointArray;

	Texture2D mBg;
	/**
	 * Set to Device.getDrawY(28) in init; added to the base map's y, used as the title's y, and
	 * passed to each point's draw.
	 */
	int mOffsetY;
	Texture2D mMap;
	/**
	 * Entry i holds world-map-(i+1) and is drawn only while point i is completed or current.
	 */
	ArrayList<Texture2D> mImageArray;
	Texture2D mMapName;
	ArrayList<Texture2D> mMapNameArray;
	/**
	 * -1 means nothing selected; otherwise the 1-based level tapped, so drawMapAndFinger matches
	 * list index mSelectedIndex - 1 (level 4 is index 3).
	 */
	public int mSelectedIndex;
	
	SimpleAnimation mFingerAni;
	
	OutlineLabel mMoneyLabel;
	StoryView mStoryView;
	
	Button mDebugButton;
	UIButton m91Button;
	UIButton mBackButton;
	UIButton mBagButton;
	
	//Swirl Animation
	Button mChallengeBut;
	ImageView mSwirlBgAni;
	ImageView mSwirlAni;
	float mSwirlAngle;
	
	public WorldMapView(Context context)
	{
		super(context);
		this.init();
	}

	/**
	 * Paints back to front, so later calls cover earlier ones. Textures are drawn at full scale on
	 * SD devices and at half scale otherwise.
	 */
	@Override
	public void draw(GL10 gl)
	{
		//1.画背景
		
		CGPoint pIphoneScale;
		if (Device.isSD())
		{
			pIphoneScale = new CGPoint(1,1);
		}
		else
		{
			pIphoneScale = new CGPoint(0.5f,0.5f);
		}
		
		// Textures are reloaded here if null, as after clean, so a draw does not fail on them.
		if (mBg == null)
		{
			Utility.debug("bg is nil in WorldMapView, re-init");
			String path = "UI/SD/bg_map.png";
			mBg = Texture2D.initWithPath(path);
		}
		mBg.draw(gl, Common.getHalfWidth(), Common.getHalfHeight(), pIphoneScale.x, pIphoneScale.y);
		//2.画地图
		int mapOffsetY = mOffsetY;
		
		if (mMap == null)
		{
			String path = Common.getPath("WorldMap/world-map-0.png", false);
			mMap = Texture2D.initWithPath(path);
		}
		
		mMap.draw(gl, Common.getHalfWidth(), Common.getHalfHeight()+mapOffsetY, pIphoneScale.x, pIphoneScale.y);
		
		//3.画标题
		if (mMapName == null)
		{
			String path = Common.getPath(Common.getTextOtherPath("wordmapw1.png"), true);
			mMapName = Texture2D.initWithPath(path);
		}
		
		// The title's y is the offset alone, not the screen centre plus the offset as for the base
		// map.
		mMapName.draw(gl, Common.getHalfWidth(), mapOffsetY,pIphoneScale.x, pIphoneScale.y);
		drawMapAndFinger(gl, pIphoneScale);
		drawMapText(gl);
	}
	
	/**
	 * The lists must exist before initWorldMapArray fills mPointArray, and points must exist
	 * before initMapPointButton, which returns early on an empty list.
	 */
	public void init()
	{
		mPointArray = new ArrayList<WorldMapPoint>();
		mImageArray = new ArrayList<Texture2D>();
		mMapNameArray = new ArrayList<Texture2D>();
		// Six passes, so index i holds the textures for level i+1, matching the six points and the
		// six-case position tables.
		for (int i = 0; i < 6; i++)
		{
			String path = Common.getPath(String.format("WorldMap/world-map-%d.png", i+1));
			Texture2D image = Texture2D.initWithPath(path);
			mImageArray.add(image);
			
			path = "world-map-" + (i+1) + "name";
			path = Common.getPath(Common.getTextMapPath(path), true);
			
			Texture2D nameImage = Texture2D.initWithPath(path);
			mMapNameArray.add(nameImage);
		}
		
		mOffsetY = Device.getDrawY(28);
		mSelectedIndex = -1;
		this.initWorldMapArray();
		this.initMapPointButton();
		
		String path = "UI/SD/bg_map.png";
		mBg = new Texture2D();
		mBg = Texture2D.initWithPath(path);
		
		mMap = Texture2D.initWithPath(Common.getPath("WorldMap/world-map-0.png", false));
		
		path = Common.getPath(Common.getTextOtherPath("wordmapw1.png"), true);
		
		mMapName = new Texture2D();
		mMapName = Texture2D.initWithPath(path);
		
		// The finger starts playing now; drawMapAndFinger shows it only on the current level.
		mFingerAni = SimpleAniMgr.getInstance().initFingerAni();
		mFingerAni.play();
		
		//Button UI
		
		if (ChapterMgr.getInstance().mCompletedChapter > 0)
		{
			// Added only after at least one completed chapter, so mBagButton may stay null; the
			// listeners touch it only for TAG_BAG, which only this button carries.
			mBagButton = ViewHelper.addImageButtonTo(this, onClickListener, Device.getDrawX(420), 0, Common.upBagBitmap, Common.onBagBitmap);
			mBagButton.setTag(WORLD_VIEW_TAG.TAG_BAG);
		}
		
		mBackButton = ViewHelper.addImageButtonTo(this, onClickListener, 0, 0, Common.upBackBitmap, Common.onBackBitmap);
		mBackButton.setTag(WORLD_VIEW_TAG.TAG_BACK);
		
		//StoryView
		
		if (World.getWORLD().mShowStoryIntro)
		{
			// Shown only while the intro flag is set; storyViewTouch removes it and clears the
			// flag, and the finger hint stays hidden until then.
			mStoryView = new StoryView(MainController.mContext);
			
			mStoryView.initWithText(Common.getText(R.string.STORY_INTRO));
			mStoryView.mDelegate = this;
			addView(mStoryView);
		}
		
		//Swirl
		if (ChapterMgr.getInstance().mCompletedChapter >= GameLevelMgr.getInstance().getTotalChapterCountInGame())
		{
			// Uses the same all-chapters-completed test that challengeToBarrier repeats before
			// acting.
			this.initChallengeUI();
		}
	}
	
	/**
	 * Stacks the swirl background, a glow layer that appears only before the first completed
	 * challenge, the localized name three units higher, and the rotating swirl offset by delX left
	 * and delY down. An invisible hit button goes on top.
	 */
	public void initChallengeUI()
	{
		float x = Device.getDrawX(278);
		float y = Device.getDrawY(185);
		
		float delX = Device.getDrawX(28);
		float delY = Device.getDrawY(40);
		
		String path = "UI/SD/name_mysticswirl_bg.png";
		
		ViewHelper.addImageTo(this, path, new CGPoint(x,y), true);
		
		boolean alpha0 = ChallengeMgr.getInstance().mCompletedChallengeCount < 1;
		
		if (alpha0)
		{
			path = "UI/SD/name_mysticswirl_light.png";
			mSwirlBgAni = ViewHelper.addImageTo(this, path, new CGPoint(x,y), true);
		}
		
		path = "name_mysticswirl.png";
		path = Common.getTextMapPath(Common.getPath(path,true));
		ViewHelper.addImageTo(this, path, new CGPoint(x,y-3), true);
		
		path = "UI/SD/swirl1.png";
		// The swirl bitmap keeps its width and is scaled vertically by the ratio of the device's x
		// scale to its y scale.
		Bitmap bmp = Utility.zoomBitmap(path, 1.0f, Device.gCurrentScale.x/Device.gCurrentScale.y);
		mSwirlAni = ViewHelper.addImageTo(this, bmp, new CGPoint(x-delX,y+delY), true);
		
		CGPoint scale = SWIRL_CENTER;
		int w = Device.getDrawX(60);
		int h = Device.getDrawY(80);
		
		mChallengeBut =	ViewHelper.addActionButtonTo(this, onTouchListener, (int)scale.x, (int)scale.y, w, h);
		
		mChallengeBut.setTag(WORLD_VIEW_TAG.TAG_CHALLENGE);
		
		// Must run after mSwirlAni is assigned, since startChallengeAni does nothing while it is
		// null.
		startChallengeAni();
	}
	
	@Override
	public void clean()
	{
		mPointArray.clear();
		for (Texture2D image : mImageArray)
		{
			if (image != null)
			{
				image.clean();
			}
		}
		for (Texture2D nameImage : mMapNameArray)
		{
			if (nameImage != null)
			{
				nameImage.clean();
			}
		}
		mImageArray.clear();
		mMapNameArray.clear();
		
		mPointArray = null;
		mImageArray = null;
		mMapNameArray = null;
		
		// The world-map animation belongs to SimpleAniMgr and is shared, so it is stopped rather
		// than freed; the finger animation below only loses this view's reference.
		SimpleAniMgr.getInstance().mWorldMapAni.stop();
		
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
		
		if (mMapName!=null)
		{
			mMapName.clean();
			mMapName = null;
		}
		
		if (mFingerAni != null)
		{
			mFingerAni = null;
		}
		
		if (World.getWORLD().mShowStoryIntro)
		{
			// The flag lives on the World singleton, so clearing it keeps later WorldMapView
			// instances from adding the intro again.
			World.getWORLD().mShowStoryIntro = false;
		}
	}
	
	/**
	 * Builds six points for levels 1 to 6 at list indexes 0 to 5; the drawing and position tables
	 * rely on index being level minus one.
	 */
	public void initWorldMapArray()
	{
		WorldMapPoint point = new WorldMapPoint();
		point.initWith(MAP_POS_1, 1);
		mPointArray.add(point);
		
		point = new WorldMapPoint();
		point.initWith(MAP_POS_2,2);
		mPointArray.add(point);
		
		point = new WorldMapPoint();
		point.initWith(MAP_POS_3,3);
		mPointArray.add(point);
		
		point = new WorldMapPoint();
		point.initWith(MAP_POS_4,4);
		mPointArray.add(point);
		
		point = new WorldMapPoint();
		point.initWith(MAP_POS_5,5);
		mPointArray.add(point);
		
		point = new WorldMapPoint();
		point.initWith(MAP_POS_6,6);
		mPointArray.add(point);
	}
	
	
	
	public void initMapPointButton()
	{
		if (mPointArray == null || mPointArray.size() == 0)
		{
			return;
		}
		
		for (int i = 0; i < mPointArray.size(); i++)
		{
			WorldMapPoint point = (WorldMapPoint) mPointArray.get(i);
			this.addMapPointButton(point, i);
		}
	}
	
	/**
	 * Marks the point's progress and adds its hit area. With two levels complete, level 3 becomes
	 * current, levels 1 and 2 completed, and levels 4 to 6 neither.
	 */
	public void addMapPointButton(WorldMapPoint point, int index)
	{
		if (point == null)
		{
			return;
		}
		
		int totalGameLevel = GameLevelMgr.getInstance().getTotalGameLevelCount();
		
		// Levels beyond the game's total get no button and stay unmarked, but remain in
		// mPointArray and are still drawn.
		if (point.mGameLevel > totalGameLevel)
		{
			return;
		}
		
		int complete = GameLevelMgr.getInstance().getCompleteGameLevelCount();
		if (point.mGameLevel == complete+1)
		{
			point.mIsCurLevel = true;
		}
		else if (point.mGameLevel < complete+1)
		{
			point.mIsCompleted = true;
		}
		
		CGRect rect = this.getMapButtonRect(index);
		
		float w = rect.size.width;
		float h = rect.size.height;
		// getMapButtonRect returns a centre, so half the size is subtracted to get the top-left;
		// at scale 1, index 0 with centre (245,115) and size 200×80 starts at (145,75).
		float x = rect.origin.x - 0.5f * w;
		float y = rect.origin.y - 0.5f * h;
		
		Button button = ViewHelper.addActionButtonTo(this, onTouchListener, (int)x, (int)y, (int)w, (int)h);
		
		this.setMapButtonTag(button,point.mGameLevel);
		
		// Point index 3 (level 4) gets a second 100x20 hit area. Its tag is
		// TAG_GOTO_SUBWORLDMAP_4, so a tap there opens level 4.
		if (index == 3)
		{
			// The position is scaled by gScaleSD, while the 100×20 size is used as raw pixels.
			x = 85*Device.gScaleSD.x;
			y = 288*Device.gScaleSD.y;
			w = 100;
			h = 20;
			Button btn = ViewHelper.addActionButtonTo(this, onTouchListener, (int)x, (int)y, (int)w, (int)h);
			btn.setTag(WORLD_VIEW_TAG.TAG_GOTO_SUBWORLDMAP_4);
		}
	}
	
	/**
	 * Levels outside 1 to 6 leave the tag null, and onTouch returns false for untagged views.
	 */
	public void setMapButtonTag(Button button, int gameLevel)
	{
		switch (gameLevel)
		{
		case 1:
			button.setTag(WORLD_VIEW_TAG.TAG_GOTO_SUBWORLDMAP_1);
			break;
		case 2:
			button.setTag(WORLD_VIEW_TAG.TAG_GOTO_SUBWORLDMAP_2);
			break;
		case 3:
			button.setTag(WORLD_VIEW_TAG.TAG_GOTO_SUBWORLDMAP_3);
			break;
		case 4:
			button.setTag(WORLD_VIEW_TAG.TAG_GOTO_SUBWORLDMAP_4);
			break;
		case 5:
			button.setTag(WORLD_VIEW_TAG.TAG_GOTO_SUBWORLDMAP_5);
			break;
		case 6:
			button.setTag(WORLD_VIEW_TAG.TAG_GOTO_SUBWORLDMAP_6);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Returns -1 for any tag that is not one of the six map tags.
	 */
	public int getMapButtonGameLevel(WORLD_VIEW_TAG tag)
	{
		int gameLevel;
		switch (tag)
		{
			case TAG_GOTO_SUBWORLDMAP_1:
				gameLevel = 1;
				break;
			case TAG_GOTO_SUBWORLDMAP_2:
				gameLevel = 2;
				break;
			case TAG_GOTO_SUBWORLDMAP_3:
				gameLevel = 3;
				break;
			case TAG_GOTO_SUBWORLDMAP_4:
				gameLevel = 4;
				break;
			case TAG_GOTO_SUBWORLDMAP_5:
				gameLevel = 5;
				break;
			case TAG_GOTO_SUBWORLDMAP_6:
				gameLevel = 6;
				break;
				
			default:
				gameLevel = -1;
				break;
		}
		return gameLevel;
	}

	/**
	 * Design-space centres of each point's map image, also used as the finger anchor; any other
	 * index gives the origin. The returned point is a fresh object that callers move in place.
	 */
	public CGPoint getMapCenterPoint(int index)
	{
		float mt_x, mt_y;
		CGPoint point = new CGPoint();
		switch (index)
		{
			case 0:
				mt_x = 265.5f;
				mt_y = 127.3f;
				break;
			case 1:
				mt_x = 87.5f;
				mt_y = 142.8f;
				break;
			case 2:
				mt_x = 103.2f;
				mt_y = 236.8f;
				break;
			case 3:
				mt_x = 148.1f;
				mt_y = 262.6f;
				break;
			case 4:
				mt_x = 355.0f;
				mt_y = 257.5f;
				break;
			case 5:
				mt_x = 420.8f;
				mt_y = 205.5f;
				break;

			default:
				mt_x = 0;
				mt_y = 0;
				break;
		}

		point.x = mt_x;
		point.y = mt_y;
		
		return Device.getDrawPoint(point);
	}

	/**
	 * Design-space centres of the name labels drawn by drawMapText, indexed like mPointArray.
	 */
	public CGPoint getMapTextCenterPoint(int index)
	{
		float mt_x, mt_y;
		CGPoint point = new CGPoint();
		switch (index)
		{
			case 0:
				mt_x = 326;
				mt_y = 91;
				break;
			case 1:
				mt_x = 90;
				mt_y = 100;
				break;
			case 2:
				mt_x = 110;
				mt_y = 205;
				break;
			case 3:
				mt_x = 147;
				mt_y = 295;
				break;
			case 4:
				mt_x = 395;
				mt_y = 284;
				break;
			case 5:
				mt_x = 428;
				mt_y = 130;
				break;

			default:
				mt_x = 0;
				mt_y = 0;
				break;
		}

		point.x = mt_x;
		point.y = mt_y;

		return Device.getDrawPoint(point);
	}

	/**
	 * The x and y here are a centre, not a corner; an unknown index keeps all four values at zero
	 * and yields an empty rect.
	 */
	public CGRect getMapButtonRect(int index)
	{
		float mt_x = 0;
		float mt_y = 0;
		float mt_w = 0;
		float mt_h = 0;
		switch (index)
		{
			case 0:
				mt_x = 245;
				mt_y = 115;
				mt_w = 200;
				mt_h = 80;
				break;
			case 1:
				mt_x = 88;
				mt_y = 148;
				mt_w = 110;
				mt_h = 70;
				break;
			case 2:
				mt_x = 70;
				mt_y = 240;
				mt_w = 120;
				mt_h = 80;
				break;
			case 3:
				mt_x = 180;
				mt_y = 266;
				mt_w = 90;
				mt_h = 80;
				break;
			case 4:
				mt_x = 321;
				mt_y = 256;
				mt_w = 90;
				mt_h = 80;
				break;
			case 5:
				mt_x = 416;
				mt_y = 189;
				mt_w = 90;
				mt_h = 150;
				break;

			default:
				break;
		}
		
		mt_x = Device.getDrawX(mt_x);
		mt_y = Device.getDrawY(mt_y);
		mt_w = Device.getDrawX(mt_w);
		mt_h = Device.getDrawY(mt_h);
		
		return new CGRect(mt_x, mt_y, mt_w, mt_h);
	}

	/**
	 * For each point, draws the map image if unlocked, the finger on the current level unless the
	 * intro is showing, and then either the selection animation or the point itself.
	 */
	public void drawMapAndFinger(GL10 gl, CGPoint pIphoneScale)
	{
		for (int i = 0; i < mPointArray.size(); i++)
		{
			WorldMapPoint point = mPointArray.get(i);
			CGPoint pos = this.getMapCenterPoint(i);
			// The bounds check keeps a shorter image list, such as an emptied one, from throwing.
			if ((point.mIsCompleted || point.mIsCurLevel) && i >= 0 && i < mImageArray.size())
			{
				Texture2D image = mImageArray.get(i);
				if (image != null)
				{
					image.draw(gl, (int)pos.x, (int)pos.y, pIphoneScale.x, pIphoneScale.y);
				}
			}
			
			if (point.mIsCurLevel && !World.getWORLD().mShowStoryIntro)
			{
				int gameLevelIndex = i;
				// Index 3 (level 4) moves the finger 60 SD units to the right of the map centre.
				if (gameLevelIndex == 3)
				{
					pos.CGPointMake(pos.x+60*Device.gScaleSD.x, pos.y);
				}
				
				// Recreated here because clean drops the reference.
				if (mFingerAni == null)
				{
					mFingerAni = SimpleAniMgr.getInstance().initFingerAni();
					mFingerAni.play();
				}
				
				mFingerAni.draw(gl, pos);
				mFingerAni.update(MainController.mTimeDelta);
			}
			
			if (i == (mSelectedIndex - 1))
			{
				SimpleAnimation ani = SimpleAniMgr.getInstance().mWorldMapAni;
				ani.setTexture(point.getTexture());
				// Once the animation has stopped, the selected level is handed to the controller
				// as ACTION_SUB_WORLD_MAP and the selection resets, so the action is issued on one
				// frame only.
				if (!ani.isPlaying())
				{
					mAction.mID = Action.ActionID.ACTION_SUB_WORLD_MAP; 
					mAction.mInt0 = mSelectedIndex;
					mSelectedIndex = -1;
				}
				else
				{
					// While playing, the animation is drawn at the point's own position with the
					// point's texture, in place of the point.
					pos.CGPointMake(point.mPosition.x, point.mPosition.y);
					ani.update(MainController.mTimeDelta);
					ani.draw(gl, pos);
				}
			}
			else
			{
				// Unselected points draw themselves, shifted by mOffsetY.
				point.draw(gl, pIphoneScale, mOffsetY);
			}
		}
	}
	
	public void drawMapText(GL10 gl)
	{
		CGPoint pIphoneScale;
		if (Device.isSD())
		{
			pIphoneScale = new CGPoint(1,1);
		}
		else
		{
			pIphoneScale = new CGPoint(0.5f,0.5f);
		}
		
		for (int i = 0; i < mPointArray.size(); i++)
		{
			CGPoint pos = this.getMapTextCenterPoint(i);
			// A missing name texture is logged and skipped instead of throwing.
			if (i >= mMapNameArray.size())
			{
				Utility.debug(String.format("drawMapText, mMapNameArray out of bound %d/%d", i, mMapNameArray.size()));
			}
			else
			{
				Texture2D image = mMapNameArray.get(i);
				image.draw(gl, (int)pos.x, (int)pos.y,pIphoneScale.x, pIphoneScale.y);
			}
		}
	}
	
	public void startChallengeAni()
	{
		if (mSwirlAni != null)
		{
			// Turns -3600 degrees about the view's centre every 45 seconds, which is 10 turns or
			// 80 degrees per second, and restarts forever.
			RotateAnimation ra = new RotateAnimation(0, -3600, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
			ra.setDuration(45000);
			ra.setRepeatMode(Animation.RESTART);
			ra.setRepeatCount(Animation.INFINITE);

			AlphaAnimation alpha = new AlphaAnimation(1.0f,0);
			alpha.setDuration(3000);
			alpha.setRepeatMode(Animation.REVERSE);
			alpha.setRepeatCount(Animation.INFINITE);
			
			AnimationSet animationSet=new AnimationSet(false);

			animationSet.addAnimation(ra);

			mSwirlAni.startAnimation(ra);
		}
	}
	
	/****************************************************
	 * Delegate Method
	 ****************************************************/
	@Override
	public void refreshView()
	{
		// Adds a pending info view once and raises it above the other children; clearing the flag
		// keeps the next refresh from adding it again.
		if (this.isAddInfoView)
		{
			this.addView(mInfoView);
			this.mInfoView.bringToFront();
			this.isAddInfoView = false;
		}
		
		if (mStoryView != null)
		{	
			this.mStoryView.refreshTextView();
		}
	}
	
	/****************************************************
	 * Event Method
	 ****************************************************/
	public void gotoSubWorldMap(WORLD_VIEW_TAG tag)
	{
		// Levels up to one past the completed count may open. With 2 complete, level 3 opens and
		// level 4 shows MAP_NOT_OPENED.
		SoundMgr.getInstance().playSoundWith(1001);
		
		int gameLevel = this.getMapButtonGameLevel(tag);
		int complete = GameLevelMgr.getInstance().getCompleteGameLevelCount();
		if (gameLevel > complete + 1)
		{
			this.showInfo(Common.getText(R.string.MAP_NOT_OPENED));
			return;
		}
		
		// The screen change is deferred: drawMapAndFinger emits the action after the animation
		// started here finishes.
		mSelectedIndex = gameLevel;
		SimpleAniMgr.getInstance().mWorldMapAni.play();
	}
	
	public void challengeToBarrier()
	{
		SoundMgr.getInstance().playSoundWith(1001);
		
		// Without every chapter completed no action is set, so the tap only plays the sound.
		if (ChapterMgr.getInstance().mCompletedChapter >= GameLevelMgr.getInstance().getTotalChapterCountInGame())
		{
			mAction.mID = Action.ActionID.ACTION_CHALLENGE_BARRIER;
		}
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
	
	@Override
	public void debug()
	{
		SoundMgr.getInstance().playSoundWith(1001);
		
		mAction.mID = Action.ActionID.ACTION_DEBUG;
	}
	
	@Override
	public void onBackPressed()
	{
		// The hardware back key takes the same path as the on-screen back button.
		this.backToTitle();
	}
	
	@Override
	public void storyViewTouch(StoryView target)
	{
		// The timer is stopped before the view is removed, and clearing the flag lets the finger
		// hint appear.
		target.stopTimer();
		this.removeView(target);
		World.getWORLD().mShowStoryIntro = false;
	}
	
	/**
	 * The block below is an instance initializer, so it runs before the constructor body calls
	 * init, and both listeners are set before any button is created with them.
	 */
	View.OnTouchListener onTouchListener = null;
	View.OnClickListener onClickListener = null;
	{
		onTouchListener = new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View button, MotionEvent event)
			{
				// Returning true for tagged views lets them keep receiving the gesture through
				// ACTION_UP. ACTION_DOWN only shows the pressed image, ACTION_UP fires the action,
				// and other event types are ignored.
				boolean result = true;
				WORLD_VIEW_TAG tag = (WORLD_VIEW_TAG) button.getTag();
				if (tag == null)
				{
					result = false;
				}
				else
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						switch (tag)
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
						switch (tag)
						{
						case TAG_BACK:
							backToTitle();
							mBackButton.setImageBitmap(Common.upBackBitmap);
							break;
							
						case TAG_DEBUG:
							debug();
							break;
							
						case TAG_BAG:
							toBag();
							mBagButton.setImageBitmap(Common.upBagBitmap);
							break;
						case TAG_CHALLENGE:
							challengeToBarrier();
							break;
							
						case TAG_91:
							break;
							
						default:
							gotoSubWorldMap(tag);
							break;
						}
					}
				}
				return result;
			}
		};
		
		onClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View button)
			{
				// Handles clicks from the image buttons with the same dispatch as ACTION_UP in
				// onTouch, resetting the back and bag images afterwards.
				WORLD_VIEW_TAG tag = (WORLD_VIEW_TAG) button.getTag();
				
				if (tag != null)
				{
					switch (tag)
					{
					case TAG_BACK:
						backToTitle();
						mBackButton.setImageBitmap(Common.upBackBitmap);
						break;
						
					case TAG_DEBUG:
						debug();
						break;
						
					case TAG_BAG:
						toBag();
						mBagButton.setImageBitmap(Common.upBagBitmap);
						break;
					case TAG_CHALLENGE:
						challengeToBarrier();
						break;
						
					case TAG_91:
						break;
						
					default:
						gotoSubWorldMap(tag);
						break;
					}
				}
			}
		};
	}
}

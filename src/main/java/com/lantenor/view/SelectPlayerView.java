/*
 * Builds and runs the character-select screen for the three party slots held in World
 * (mPlayer1–mPlayer3). It draws its scene with OpenGL in draw() and overlays Android widgets for
 * touch: job, weapon, info, unlock and done buttons, plus a rating popup. init() loads textures
 * and bitmaps, then creates the widgets in a fixed order. Taps reach action(), showJobInfo() or
 * buyUnlockIAP(), which change the shared World models or write a request into mAction.
 * refreshView() applies changes that other code flags through public fields and through
 * SelectPlayerStage's rating index.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.GameObj.Model.Icon;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.ModelSprite;
import com.lantenor.Data.UnlockDataMgr;
import com.lantenor.Data.World;
import com.lantenor.Graphics.Helper;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.SimpleAni.SimpleAniMgr;
import com.lantenor.Graphics.SimpleAni.SimpleAnimation;
import com.lantenor.IAP.IAPMgr;
import com.lantenor.Stage.SelectPlayerStage;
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

public class SelectPlayerView extends UIView implements GLViewListener {
	/**
	 * The listeners call action() with the literals 100, 101 and 102 rather than these constants.
	 * Any change to the job tags must also be made at those call sites.
	 */
	public static final int SELECT_VIEW_TAG_PLAYER1_JOB = 100;
	public static final int SELECT_VIEW_TAG_PLAYER2_JOB = 101;
	public static final int SELECT_VIEW_TAG_PLAYER3_JOB = 102;
	public static final int SELECT_VIEW_TAG_PLAYER1_WEAPON = 103;
	public static final int SELECT_VIEW_TAG_PLAYER2_WEAPON = 104;
	public static final int SELECT_VIEW_TAG_PLAYER3_WEAPON = 105;
	/**
	 * Unlock-button tags are checked in buyUnlockIAP to choose which slot's job goes into the
	 * purchase request.
	 */
	public static final int SELECT_VIEW_TAG_PLAYER1_UNLOCK = 200;
	public static final int SELECT_VIEW_TAG_PLAYER2_UNLOCK = 201;
	public static final int SELECT_VIEW_TAG_PLAYER3_UNLOCK = 202;
	/**
	 * These static finals are computed once, when the class is initialized, from Device's scaling
	 * at that moment. The x values 80, 240 and 400 match the per-slot columns that drawWeapon and
	 * drawPlayer step through in 160-unit offsets.
	 */
	public static final CGPoint POSITION_PLAYER1 = Device.getDrawPoint(80, 210);
	public static final CGPoint POSITION_PLAYER2 = Device.getDrawPoint(240,
			210);
	public static final CGPoint POSITION_PLAYER3 = Device.getDrawPoint(400,
			210);
	public static final CGPoint POSITION_PLAYER1_IPAD = new CGPoint(170.72f,
			516);
	public static final CGPoint POSITION_PLAYER2_IPAD = new CGPoint(512.16f,
			516);
	public static final CGPoint POSITION_PLAYER3_IPAD = new CGPoint(853.6f,
			516);
	public static final int PLAYER_BUTTON_WIDTH_IPAD = 342;
	public static final int PLAYER_BUTTON_HEIGHT_IPAD = 420;
	public static final int PLAYER_BUTTON_WIDTH = Device.getDrawX(160);
	public static final int PLAYER_BUTTON_HEIGHT = Device.getDrawY(175);
	public static final int WEAPON_BUTTON_WIDTH_IPAD = 342;
	public static final int WEAPON_BUTTON_HEIGHT_IPAD = 150;
	public static final int WEAPON_BUTTON_WIDTH = Device.getDrawX(160);
	public static final int WEAPON_BUTTON_HEIGHT = Device.getDrawY(62);

   /**
    * Later draws cover earlier ones. The order is background, rating rectangle, weapons, players,
    * start button, then the optional unlock overlay on top.
    */
   @Override
   public void draw(GL10 gl)
   {
      CGPoint scale;
      // SD devices draw the textures at full size and all others at half size. The same scale is
      // passed to every helper below.
      if(Device.isSD()) {
         scale= new CGPoint(1.0f, 1.0f); 
      } else {
         scale= new CGPoint(0.5f, 0.5f);
      }
      
    //bg需要在第一次init失败后再赋值
      if(mBg == null) {
      	// mBg is reloaded every frame until a load succeeds, so the mBg.draw call below never
      	// receives a null texture.
      	Utility.error ( "null bg in selectPlayerView, re-init!" );
      	mBg = Texture2D.initWithPath("UI/SD/bg_selectplayer.png");
      }
      
	   // bg
	   mBg.draw(gl, new CGPoint(Common.getHalfWidth(), Common.getHalfHeight()), scale);

	   // mHasDrawRectangle is turned off by refreshRatingUI when the rating index is negative. The
	   // GL rectangle and the widget popup are then hidden together.
	   if (mHasDrawRectangle)
	   {
	      int y = Common.getHalfHeight() - Device.getDrawY(10);
	      // The animated rectangle is advanced by the frame delta only while it plays. Once it
	      // stops, the static rectangle texture is drawn at the same point instead.
	      if (mRatingRectangleAni.isPlaying())
	      {
	         float dt = MainController.mTimeDelta;
	         mRatingRectangleAni.update(dt);
	         mRatingRectangleAni.draw(gl, new CGPoint(Common.getHalfWidth(), y));
	      }
	      else
	      {
	         mRatingRectangle.draw(gl, new CGPoint(Common.getHalfWidth(), y), scale);
	      }
	   }

	   // weapon
      drawWeapon(gl, scale);

      // player
      drawPlayer(gl, scale);

      // start button
      drawStartButton(gl, scale);
      
      if (mNeedDrawUnlockAni)
      {
         drawUnlockAni(gl, scale);
      }
   }

	/**
	 * This flag is set from outside and consumed once by refreshView, which adds the stage's hint
	 * view and clears the flag so the view is never added twice.
	 */
	public boolean isToAddHint = false;

	public SelectPlayerView(Context context) {
		super(context);
		this.init();
	}

	/*
	 * 更新界面上的变化
	 */
	@Override
	public void refreshView() {
		// Both pending-add flags are reset right after the add. A second refreshView call does
		// nothing until the flag is set again.
		if (isAddInfoView) {
			addView(mInfoView);
			mInfoView.bringToFront();
			isAddInfoView = false;
		}
		if (isToAddHint) {
			isToAddHint = false;
			this.addView(((SelectPlayerStage) mStage).mHintInfoView);
		}

		// mCurRatingStringIndex caches the stage's last index, so labels and images are reloaded
		// only when it changes. The field starts at 0, matching the rating_0 image that
		// initRatingUI loads.
		if (mCurRatingStringIndex != ((SelectPlayerStage) mStage)
				.getRatingStringIndex()) {
			mCurRatingStringIndex = ((SelectPlayerStage) mStage)
					.getRatingStringIndex();
			refreshRatingUI(mCurRatingStringIndex);
		}

		
	}

	Texture2D mBg;
	Texture2D mImgPlayerArrow;
	Texture2D mImgPlayerShadow;
	Texture2D mImgStart;
	Texture2D mImgUnknownCharacter;
	Texture2D mImgWeaponArrow;
	public SimpleAnimation mStartAni;
	/**
	 * Holds eight weapon textures, indexed as getWeaponImg computes: slot 0 for job 6, and weapon
	 * type plus one for the other jobs.
	 */
	ArrayList<Texture2D> mWeaponImgList;
	/**
	 * Job-name textures in job order, ending with the texture drawn for job 6. A texture that
	 * fails to load is skipped, which moves every later name down one index.
	 */
	ArrayList<Texture2D> mJobNameImgList;
	Texture2D mRatingRectangle;
	SimpleAnimation mRatingRectangleAni;
	boolean mHasDrawRectangle;
	int mCurRatingStringIndex;
	UIView mRatingBgView;
	ImageView mRatingImageView;
	OutlineLabel mRatingLabel;

	Button actionButton1;
	Button actionButton2;
	Button actionButton3;
	Button weaponButton1;
	Button weaponButton2;
	Button weaponButton3;
	Button doneButton;
	UIButton infoButton1;
	UIButton infoButton2;
	UIButton infoButton3;

	/**
	 * Set true by init, and action() ignores job-button taps while it stays true. Other code must
	 * clear this public flag before jobs can be cycled.
	 */
	public boolean mSelectGuide;

	/*
	 * 次玩法解锁UI
	 */
	public boolean mNeedDrawUnlockAni;
	Button mUnlockButton1;
	Button mUnlockButton2;
	Button mUnlockButton3;
	/**
	 * One animation instance is shared by all three unlock overlays. drawUnlockAni advances it
	 * once per frame and then stamps it at each slot.
	 */
	SimpleAnimation mUnlockAni1;
	Texture2D mLabelBg;
	OutlineLabel mPriceLabel1;
	OutlineLabel mPriceLabel2;
	OutlineLabel mPriceLabel3;

	public void init() {
		// initImage must run first because it creates mWeaponImgList and mJobNameImgList.
		this.initImage();

		mUnlockAni1 = null;
		mUnlockAni1 = SimpleAniMgr.getInstance().initUnlockAni();
		mUnlockAni1.play();

		String path = "other/labelBg.png";
		mLabelBg = Texture2D.initWithPath(path);
		// initBitmap must come before initButton, because the info buttons are created from the
		// info and info2 bitmaps.
		this.initBitmap();
		this.initButton();

		// unlock buttons
		this.initUnlockButton();
		// rating rectangle
		this.initRatingUI();
		mSelectGuide = true;
		mNeedDrawUnlockAni = false;

	}

	@Override
	public void clean() {
		// Frees the info bitmaps and empties both texture lists. After this, getJobImg returns
		// null for every model because its bounds check fails on an empty list.
		this.recycleBitmap();
		mWeaponImgList.clear();
		mJobNameImgList.clear();
	}

	/**
	 * Sets up both halves of the rating display: a GL rectangle texture and animation drawn in
	 * draw(), and a widget popup holding a rating image and label.
	 */
	public void initRatingUI() {
		String path = "selectPlayer/rectangle.png";
		mRatingRectangle = Texture2D.initWithPath(path);
		mHasDrawRectangle = true;
		mRatingRectangleAni = SimpleAniMgr.getInstance().initRectangleAni();

		Bitmap frameBitmapNormal = Utility.zoomBitmap(
				"selectPlayer/popbox_hint_1.png", Device.gCurrentScale.x,
				Device.gCurrentScale.y);
		Bitmap frameBitmapHighlight = Utility.zoomBitmap(
				"selectPlayer/popbox_hint_2.png", Device.gCurrentScale.x,
				Device.gCurrentScale.y);

		mRatingBgView = new UIView(MainController.mContext);
		// The popup view is sized to the normal frame bitmap. Both frames come from zoomBitmap
		// with the same scale, so they are expected to match in size.
		mRatingBgView.setLayoutParams(new AbsoluteLayout.LayoutParams(
				frameBitmapNormal.getWidth(), frameBitmapNormal.getHeight(), 0,
				0));
		BitmapDrawable drawableStart, drawableEnd;
		drawableStart = new BitmapDrawable(frameBitmapNormal);
		drawableEnd = new BitmapDrawable(frameBitmapHighlight);
		// The popup background switches between the normal and highlight frames every 250 ms.
		// Looping is enabled, so the blink continues until the drawable is stopped.
		AnimationDrawable animation = new AnimationDrawable();
		animation.addFrame(drawableStart, 250);
		animation.addFrame(drawableEnd, 250);
		animation.setOneShot(false);
		animation.start();

		mRatingBgView.setBackgroundDrawable(animation);

		addView(mRatingBgView);

		CGPoint imgPostion = Device.getDrawPoint(5, 10);
		Bitmap ratingImage = Utility.initBitmapWithPath("selectPlayer/rating_0.png");
		mRatingImageView = ViewHelper.addImageTo(mRatingBgView, ratingImage,
				imgPostion, false);
		
		// rating label
		int fontSize = Device.getFontSize(16);
		int outLineColor = Color.argb(255, 242, 212, 136);
		int textColor = Color.argb(255, 36, 15, 2);
		float outLineWidth = 2.0f;
		// The label starts just past the rating image. Its x is the image x plus the image width
		// times the current scale, so it does not overlap a scaled image.
		CGRect retRect = new CGRect(imgPostion.x + ratingImage.getWidth() * Device.gCurrentScale.x, Device.getDrawY(10),
				Device.getDrawX(75), Device.getDrawY(25));
		// The label is created with null text. Text is first set by refreshRatingUI when the stage
		// reports a non-zero index.
		mRatingLabel = ViewHelper.addOutLineLabelTo(mRatingBgView, null,
				Paint.Align.LEFT, retRect, fontSize, outLineWidth, outLineColor, textColor,
				"font/MAFT____.TTF");

	}

	/**
	 * Lays out three columns, 160 drawn units apart, each with a job button, an info button near
	 * that button's bottom edge, and a weapon button 195 units below. The done button is created
	 * last, at the top.
	 */
	public void initButton() {
		int x = 0;
		int y = Device.getDrawY(55);
		int width = PLAYER_BUTTON_WIDTH;
		int height = PLAYER_BUTTON_HEIGHT;
		int offset_x = Device.getDrawX(160);
		int offset_y = Device.getDrawY(195);
		// info按钮相对职业按钮的偏移
		int infoBtnOffset_X = Device.getDrawX(47);
		int infoBtnOffset_Y = Device.getDrawY(15);

		// player1 job button
		Model.getJobText(World.getWORLD().mPlayer1.mJob);
		actionButton1 = ViewHelper.addActionButtonTo(this,
				this.onTouchListener, x, y, width, height);
		actionButton1.setId(SELECT_VIEW_TAG_PLAYER1_JOB);

		// player1 info btn
		infoButton1 = ViewHelper.addImageButtonTo(this, this.onClicklistener, x
				+ infoBtnOffset_X, y + height - infoBtnOffset_Y, info, info2);
		// Ids 1–3 identify the info buttons. Both listeners turn them into showJobInfo(1..3), and
		// onTouch swaps the info bitmaps on press and release.
		infoButton1.setId(1);

		// weapon button1
		y += offset_y;
		weaponButton1 = ViewHelper.addActionButtonTo(this,
				this.onTouchListener, x, y, width, height);
		weaponButton1.setId(SELECT_VIEW_TAG_PLAYER1_WEAPON);

		// player2 job button
		x += offset_x;
		y -= offset_y;
		Model.getJobText(World.getWORLD().mPlayer2.mJob);
		actionButton2 = ViewHelper.addActionButtonTo(this,
				this.onTouchListener, x, y, width, height);
		actionButton2.setId(SELECT_VIEW_TAG_PLAYER2_JOB);

		// player2 info btn
		infoButton2 = ViewHelper.addImageButtonTo(this, this.onClicklistener, x
				+ infoBtnOffset_X, y + height - infoBtnOffset_Y, info, info2);
		infoButton2.setId(2);

		// weapon button2
		y += offset_y;
		weaponButton2 = ViewHelper.addActionButtonTo(this,
				this.onTouchListener, x, y, width, height);
		weaponButton2.setId(SELECT_VIEW_TAG_PLAYER2_WEAPON);

		// player3 job button
		x += offset_x;
		y -= offset_y;
		Model.getJobText(World.getWORLD().mPlayer3.mJob);
		actionButton3 = ViewHelper.addActionButtonTo(this,
				this.onTouchListener, x, y, width, height);
		actionButton3.setId(SELECT_VIEW_TAG_PLAYER3_JOB);

		// player3 info btn
		infoButton3 = ViewHelper.addImageButtonTo(this, this.onClicklistener, x
				+ infoBtnOffset_X, y + height - infoBtnOffset_Y, info, info2);
		infoButton3.setId(3);

		// weapon button3
		y += offset_y;
		weaponButton3 = ViewHelper.addActionButtonTo(this,
				this.onTouchListener, x, y, width, height);
		weaponButton3.setId(SELECT_VIEW_TAG_PLAYER3_WEAPON);

		// done button
		x = Device.getDrawX(400);
		width = Device.getDrawX(80);
		height = Device.getDrawY(57);
		// The done button has id 1000 and uses the click listener, while the job, weapon and
		// unlock buttons use the touch listener.
		doneButton = ViewHelper.addActionButtonTo(this, this.onClicklistener, x,
				0, width, height);
		doneButton.setId(1000);

	}

	public void initImage() {
		CGPoint scale = new CGPoint(1.0f, 1.0f);

		mWeaponImgList = new ArrayList<Texture2D>();
		mBg = Texture2D.initWithPath("UI/SD/bg_selectplayer.png");
		float x = Common.getHalfWidth();
		float y = Device.getDrawY(27);
		String path = Common.getPath(Common.getTextOtherPath(Common.getPath("hero_select.png", true)));
		ViewHelper.addImageTo(this, path, new CGPoint(x, y), true);
		mImgPlayerArrow = Texture2D.initWithPath("UI/SD/arrowselect.png");
		mImgPlayerShadow = Texture2D.initWithPath("UI/SD/shadow.png");
		mImgStart = Texture2D.initWithPath(Common.getTextButtonPath(Common
				.getPath("start1.png",true)));
		mImgUnknownCharacter = Texture2D
				.initWithPath("UI/SD/unknowcharacter.png");
		x = Device.getDrawX(445);
		y = Device.getDrawY(31);
		// The start sword bobs between its resting point and a 4-unit offset, taking 0.4 s per
		// frame, with interpolation and looping.
		float offset_y = 4.0f;
		String path2 = "UI/SD/sword_start.png";
		mStartAni = new SimpleAnimation();
		mStartAni.initWithTextureFile(path2, new CGPoint(x, y));
		mStartAni.addFrame(new CGPoint(0, 0), 0.4f, scale, 0, 1);
		mStartAni.addFrame(new CGPoint(0, -offset_y), 0.4f, scale, 0, 1);
		mStartAni.setInterpolation(true);
		mStartAni.setLoop(true);
		mStartAni.play();
		mImgWeaponArrow = Texture2D
				.initWithPath("UI/SD/but_weaponarrow.png");
		Texture2D tex;
		// Loads but_weapon0 through but_weapon7 into indexes 0–7, so getWeaponImg's index matches
		// the number in the file name.
		for (int i = 0; i < 8; i++)
		{
			tex = Texture2D.initWithPath(String.format(
					"UI/SD/but_weapon%d.png", i));
			mWeaponImgList.add(tex);
		}

		mJobNameImgList = new ArrayList<Texture2D>();
		tex = Texture2D.initWithPath(Common.getTextOtherPath(Common
				.getPath("name-warrior.png", true)));
		if (tex != null)
		{
			mJobNameImgList.add(tex);
		}
		tex = Texture2D.initWithPath(Common.getTextOtherPath(Common
				.getPath("name-thief.png", true)));
		if (tex != null)
		{
			mJobNameImgList.add(tex);
		}
		tex = Texture2D.initWithPath(Common.getTextOtherPath(Common
				.getPath("name-master.png", true)));
		if (tex != null)
		{
			mJobNameImgList.add(tex);
		}
		tex = Texture2D.initWithPath(Common.getTextOtherPath(Common
				.getPath("name-priest.png", true)));
		if (tex != null)
		{
			mJobNameImgList.add(tex);
		}
		tex = Texture2D.initWithPath(Common.getTextOtherPath(Common
				.getPath("name-warrior2.png", true)));
		if (tex != null)
		{
			mJobNameImgList.add(tex);
		}
		tex = Texture2D.initWithPath(Common.getTextOtherPath(Common
				.getPath("name-thief2.png", true)));
		if (tex != null)
		{
			mJobNameImgList.add(tex);
		}
		tex = Texture2D.initWithPath(Common.getTextOtherPath(Common
				.getPath("comingsoon.png",true)));
		if (tex != null)
		{
			mJobNameImgList.add(tex);
		}

	}

	/**
	 * A negative index hides both the GL rectangle and the popup. Any other index shows them and
	 * loads the matching text and image. The method returns early if the widgets have not been
	 * created yet.
	 */
	public void refreshRatingUI(int ratingStringIndex) {
		if (mRatingLabel == null) {
			return;
		}
		if (mRatingImageView == null) {
			return;
		}
		if (ratingStringIndex < 0) {
			mHasDrawRectangle = false;
			mRatingBgView.setVisibility(View.INVISIBLE);
		} else {
			mHasDrawRectangle = true;
			if (mRatingBgView.getVisibility() == View.INVISIBLE) {
				mRatingBgView.setVisibility(View.VISIBLE);
			}
			// This relies on the rating strings having consecutive resource ids. For example,
			// index 2 reads RATING_LEVEL_0_DETAIL + 2 and pairs it with selectPlayer/rating_2.png.
			String ratingStr = Common.getText(R.string.RATING_LEVEL_0_DETAIL
					+ ratingStringIndex);
			mRatingLabel.setText(ratingStr);
			
			String imgPath = String.format("selectPlayer/rating_%d.png",
					ratingStringIndex);
			Bitmap imgBitmap = Utility.initBitmapWithPath(imgPath);
			mRatingImageView.setImageBitmap(imgBitmap);
		}

	}

	/**
	 * Places one unlock button and price label over each slot, 160 drawn units apart, and hides
	 * them for jobs that are already unlocked. It may also pop the unlock hint for a slot.
	 */
	public void initUnlockButton() {
		int x = Device.getDrawX(45);
		int y = Device.getDrawY(125);
		int offset_x = Device.getDrawX(160);
		int width = Device.getDrawX(70);
		int height = Device.getDrawY(75);
		int offset_y = Device.getDrawY(52);
		int labelHeight = Device.getDrawY(20);
		int fontSize = Device.getFontSize(13);
		int fontColor = Color.argb(255, 255, 255, 255);
		int outlineColor = Color.argb(255, 64, 46, 31);
		float outlineWidth = 4.0f;

		UnlockDataMgr mgr = UnlockDataMgr.getInstance();

		// Asks the store for the product list only when IAPMgr has not received it yet. This
		// avoids a repeat request each time the screen is built.
		if (!IAPMgr.getIntance().mHasGotProductList)
		{
			IAPMgr.getIntance()
					.requestProductFromAppStore();
		}


		// player1
		mUnlockButton1 = ViewHelper.addActionButtonTo(this,
				this.onTouchListener, x, y, width, height);

		mUnlockButton1.setId(SELECT_VIEW_TAG_PLAYER1_UNLOCK);
		String priceString = this
				.getPriceStringByJob(World.getWORLD().mPlayer1.mJob);
		// The price label sits 52 units below the button's top, has the same width as the button
		// and is 20 units tall.
		mPriceLabel1 = ViewHelper.addOutLineLabelTo(this, priceString,
				Paint.Align.CENTER,
				new CGRect(x, y + offset_y, width, labelHeight), fontSize, outlineWidth,
				fontColor, outlineColor, "font/MAFT____.TTF");

		if (mgr.isJobUnlocked(World.getWORLD().mPlayer1.mJob))
		{
			// 如果这个职业已经解锁了，就把解锁按钮隐藏起来
			this.mUnlockButton1.setVisibility(View.INVISIBLE);
			this.mPriceLabel1.setVisibility(View.INVISIBLE);
		}

		// The hint is shown separately from visibility. It depends only on UnlockDataMgr's own
		// check for that job, whether or not the button is hidden.
		if (mgr.checkNeedShowUnlockHint(World.getWORLD().mPlayer1.mJob))
		{
			// 解锁提示
			this.initUnlockJobInfoView(0);
		}

		// player2
		x += offset_x;
		mUnlockButton2 = ViewHelper.addActionButtonTo(this,
				this.onTouchListener, x, y, width, height);
		mUnlockButton2.setId(SELECT_VIEW_TAG_PLAYER2_UNLOCK);
		priceString = this
				.getPriceStringByJob(World.getWORLD().mPlayer2.mJob);
		mPriceLabel2 = ViewHelper.addOutLineLabelTo(this, priceString,
				Paint.Align.CENTER,
				new CGRect(x, y + offset_y, width, labelHeight), fontSize, outlineWidth,
				fontColor, outlineColor, "font/MAFT____.TTF");

		if (mgr.isJobUnlocked(World.getWORLD().mPlayer2.mJob))
		{
			// 如果这个职业已经解锁了，就把解锁按钮隐藏起来
			this.mUnlockButton2.setVisibility(View.INVISIBLE);
			this.mPriceLabel2.setVisibility(View.INVISIBLE);
		}

		if (mgr.checkNeedShowUnlockHint(World.getWORLD().mPlayer2.mJob))
		{
			// 解锁提示
			this.initUnlockJobInfoView(1);
		}

		// player3
		x += offset_x;
		mUnlockButton3 = ViewHelper.addActionButtonTo(this,
				this.onTouchListener, x, y, width, height);
		mUnlockButton3.setId(SELECT_VIEW_TAG_PLAYER3_UNLOCK);
		priceString = this
				.getPriceStringByJob(World.getWORLD().mPlayer3.mJob);
		mPriceLabel3 = ViewHelper.addOutLineLabelTo(this, priceString,
				Paint.Align.CENTER,
				new CGRect(x, y + offset_y, width, labelHeight), fontSize, outlineWidth,
				fontColor, outlineColor, "font/MAFT____.TTF");

		if (mgr.isJobUnlocked(World.getWORLD().mPlayer3.mJob))
		{
			// 如果这个职业已经解锁了，就把解锁按钮隐藏起来
			this.mUnlockButton3.setVisibility(View.INVISIBLE);
			this.mPriceLabel3.setVisibility(View.INVISIBLE);
		}

		if (mgr.checkNeedShowUnlockHint(World.getWORLD().mPlayer3.mJob))
		{
			// 解锁提示
			this.initUnlockJobInfoView(2);
		}

	}

	/**
	 * Hides the unlock widgets of every slot whose job equals the newly unlocked one. If two slots
	 * hold that job, both are hidden.
	 */
	public void refreshUnlockUI(int newUnlockJob)
	{
		if (World.getWORLD().mPlayer1.mJob == newUnlockJob)
		{
			// 如果这个职业已经解锁了，就把解锁按钮隐藏起来
			this.mUnlockButton1.setVisibility(View.INVISIBLE);
			this.mPriceLabel1.setVisibility(View.INVISIBLE);
		}

		if (World.getWORLD().mPlayer2.mJob == newUnlockJob)
		{
			// 如果这个职业已经解锁了，就把解锁按钮隐藏起来
			this.mUnlockButton2.setVisibility(View.INVISIBLE);
			this.mPriceLabel2.setVisibility(View.INVISIBLE);
		}

		if (World.getWORLD().mPlayer3.mJob == newUnlockJob)
		{
			// 如果这个职业已经解锁了，就把解锁按钮隐藏起来
			this.mUnlockButton3.setVisibility(View.INVISIBLE);
			this.mPriceLabel3.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Recomputes all three slots from UnlockDataMgr. A locked job shows its button and label again
	 * with fresh text, and an unlocked one hides them.
	 */
	public void refresh()
	{
		UnlockDataMgr mgr = UnlockDataMgr.getInstance();

		// player1
		if (mgr.isJobUnlocked(World.getWORLD().mPlayer1.mJob))
		{
			// 如果这个职业已经解锁了，就把解锁按钮隐藏起来
			this.mUnlockButton1.setVisibility(View.INVISIBLE);
			this.mPriceLabel1.setVisibility(View.INVISIBLE);
		}
		else
		{
			this.mUnlockButton1.setVisibility(View.VISIBLE);
			this.mPriceLabel1.setVisibility(View.VISIBLE);
			String priceStr = this
					.getPriceStringByJob(World.getWORLD().mPlayer1.mJob);
			this.mPriceLabel1.mText = priceStr;
		}

		// player2
		if (mgr.isJobUnlocked(World.getWORLD().mPlayer2.mJob))
		{
			// 如果这个职业已经解锁了，就把解锁按钮隐藏起来
			this.mUnlockButton2.setVisibility(View.INVISIBLE);
			this.mPriceLabel2.setVisibility(View.INVISIBLE);
		}
		else
		{
			this.mUnlockButton2.setVisibility(View.VISIBLE);
			this.mPriceLabel2.setVisibility(View.VISIBLE);
			String priceStr = this
					.getPriceStringByJob(World.getWORLD().mPlayer2.mJob);
			this.mPriceLabel2.mText = priceStr;
		}

		// player3
		if (mgr.isJobUnlocked(World.getWORLD().mPlayer3.mJob))
		{
			// 如果这个职业已经解锁了，就把解锁按钮隐藏起来
			this.mUnlockButton3.setVisibility(View.INVISIBLE);
			this.mPriceLabel3.setVisibility(View.INVISIBLE);
		}
		else
		{
			this.mUnlockButton3.setVisibility(View.VISIBLE);
			this.mPriceLabel3.setVisibility(View.VISIBLE);
			String priceStr = this
					.getPriceStringByJob(World.getWORLD().mPlayer3.mJob);
			this.mPriceLabel3.mText = priceStr;
		}

	}

	/**
	 * Rewrites all three price texts, including labels that are currently hidden, so the text is
	 * already correct when a slot becomes locked again.
	 */
	public void refreshUnlockLabel()
	{
		String priceStr = this.getPriceStringByJob(World.getWORLD().mPlayer1.mJob);
		this.mPriceLabel1.mText = priceStr;

		priceStr = this.getPriceStringByJob(World.getWORLD().mPlayer2.mJob);
		this.mPriceLabel2.mText = priceStr;

		priceStr = this.getPriceStringByJob(World.getWORLD().mPlayer3.mJob);
		this.mPriceLabel3.mText = priceStr;
	}

	public void initUnlockJobInfoView(int playerIndex)
	{
		int y = Device.getDrawY(60);
		int offset_x = Device.getDrawX(160);
		// The hint's x moves one 160-unit column per slot, minus 5 pixels. For example, index 2
		// gives getDrawX(160) * 2 - 5.
		int x = offset_x * playerIndex - 5;
		CGPoint position = new CGPoint(x, y);
		int stringId = R.string.UNLOCK_JOB_HINT;
		String hintString = Common.getText(stringId);
		UnlockJobInfoView unlockJobInfoView = new UnlockJobInfoView(MainController.mContext);
		unlockJobInfoView.initWithPoint(position, hintString, this);
		this.addView(unlockJobInfoView);
		return;
	}

	/**
	 * Job 6 always maps to index 0. Other jobs use weapon type + 1, so type 0 gives index 1 and
	 * type 6 gives index 7. An index outside the list, or a null model, returns null and nothing
	 * is drawn.
	 */
	public Texture2D getWeaponImg(Model model) {
		Texture2D img = null;
		if (model != null) {
			if (model.mJob == 6) {
				img = mWeaponImgList.get(0);

			} else {
				int w = (int) ModelSprite.getWeaponType(model.mIcon.mWeapon);
				w++;
				if (w >= 0 && w < mWeaponImgList.size()) {
					img = mWeaponImgList.get(w);
				}
			}
		}
		return img;
	}

	/**
	 * The job number is used directly as the index into mJobNameImgList, so job 3 draws the fourth
	 * name that loaded. An out-of-range job or a null model returns null.
	 */
	public Texture2D getJobImg(Model model) {
		Texture2D img = null;
		if (model != null) {
			int j = model.mJob;
			if (j >= 0 && j < mJobNameImgList.size()) {
				img = mJobNameImgList.get(j);
			}
		}
		return img;
	}

	/**
	 * Moves to the next job number and leaves wrap-around to setJob. For example, 5 becomes 6, and
	 * 6 becomes 7, which setJob resets to 0.
	 */
	public void nextJob(Model model) {
		int judge = model.mJob + 1;
		this.setJob(model, judge);
	}

	/**
	 * The warrior cycles sword, then axe, then spear, then back to sword, and the thief switches
	 * between bow and crossbow. Any other job returns early, with no sound and no sprite change.
	 */
	public void nextWeapon(Model model) {
		if (model.mJob == 0) {
			SoundMgr.getInstance().playSoundWith(1001);
			if (model.mIcon.mWeapon == ModelSprite.ICON_WARRIOR_SWROD.mWeapon) {
				model.mIcon = ModelSprite.ICON_WARRIOR_AXE;
			} else if (model.mIcon.mWeapon == ModelSprite.ICON_WARRIOR_AXE.mWeapon) {
				model.mIcon = ModelSprite.ICON_WARRIOR_SPEAR;
			} else {
				model.mIcon = ModelSprite.ICON_WARRIOR_SWROD;
			}
		} else if (model.mJob == 1) {
			SoundMgr.getInstance().playSoundWith(1001);
			if (model.mIcon.mWeapon == ModelSprite.ICON_THIER_BOW.mWeapon) {
				model.mIcon = ModelSprite.ICON_THIER_CROSS_BOW;
			} else {
				model.mIcon = ModelSprite.ICON_THIER_BOW;
			}
		} else {
			return;
		}
		// A new sprite is built from the new icon so the drawn figure shows the chosen weapon.
		ModelSprite _sprite = new ModelSprite();
		_sprite.initWith(model.mJob, model.mIcon);
		model.mSprite = _sprite;
	}

	/**
	 * For job 6 only the job number is stored. The icon, sprite and position are kept, and
	 * drawPlayer shows the unknown-character texture for that job.
	 */
	public void setJob(Model model, int job) {
		model.setJob(job);
		if (model.mJob != 6) {
			// 超出职业范围时回到第一个职业
			if (model.mJob > 6)
				model.setJob(0);
			// Each real job gets its default icon and a fresh sprite. Switching jobs therefore
			// resets any weapon chosen with nextWeapon.
			Icon icon = ModelSprite.getDefaultIconByJob((int) model.mJob);
			model.mIcon = icon;
			ModelSprite _sprite = new ModelSprite();
			_sprite.initWith(model.mJob, model.mIcon);
			model.mSprite = _sprite;
			model.setPosition(this.getPositionInViewByModel(model));
		}
	}

	public void randomJob(Model model) {
		// Delegates to setJob, so a result of 6 follows the job-6 path, which keeps the old icon
		// and sprite.
		int j = Helper.randomInt(0, 6);
		this.setJob(model, j);
	}

	public CGPoint getPositionInViewByModel(Model model) {
		if (model == null)
			return new CGPoint(-1, -1);

		// Models are compared by reference, not by value. Only the exact World player objects get
		// a slot position, and anything else gets (-1, -1).
		if (model == World.getWORLD().mPlayer1) {
			return POSITION_PLAYER1;
		} else if (model == World.getWORLD().mPlayer2) {
			return POSITION_PLAYER2;
		} else if (model == World.getWORLD().mPlayer3) {
			return POSITION_PLAYER3;
		} else {
			return new CGPoint(-1, -1);
		}
	}

	/**
	 * Weapon icons sit in the same 80/240/400 columns as the players, at drawn y 280.
	 */
	public void drawWeapon(GL10 gl, CGPoint scale) {
		float x, y;
		float offset_x;
		x = Device.getDrawX(80);
		y = Device.getDrawY(280);
		offset_x = Device.getDrawX(160);
		Texture2D img = this.getWeaponImg(World.getWORLD().mPlayer1);
		if (img != null) {
			img.draw(gl, new CGPoint(x, y), scale);
		}
		x += offset_x;
		img = this.getWeaponImg(World.getWORLD().mPlayer2);
		if (img != null) {
			img.draw(gl, new CGPoint(x, y), scale);
		}
		x += offset_x;
		img = this.getWeaponImg(World.getWORLD().mPlayer3);
		if (img != null) {
			img.draw(gl, new CGPoint(x, y), scale);
		}

	}

	/**
	 * For each slot it draws a shadow at the base point and then the figure. It then draws an
	 * arrow 65 units off the base and the job name 140 units off it.
	 */
	public void drawPlayer(GL10 gl, CGPoint scale) {
		float x, y;
		float offset_x;
		float offset_ny, offset_py;
		float sx;
		float sy;
		x = Device.getDrawX(80);
		y = Device.getDrawY(212);
		offset_x = Device.getDrawX(160);
		offset_ny = Device.getDrawY(140);
		offset_py = Device.getDrawY(65);
		// Figures are drawn 1.25 times larger on this screen. The sprite scale is set just before
		// model.draw and set back to 1 afterward, so other code drawing the same sprite sees
		// normal size.
		sx = sy = 1.00f + 0.25f;

	    if(mImgPlayerShadow == null ) { 
	        mImgPlayerShadow = Texture2D.initWithPath("UI/SD/shadow.png"); 
	     } 

		// player1
		mImgPlayerShadow.draw(gl, new CGPoint(x, y
				), scale);
		Model model = World.getWORLD().mPlayer1;
		// Job 6 has no sprite of its own here. The unknown-character texture is drawn in its
		// place, at the arrow position.
		if (model.mJob == 6) {
			mImgUnknownCharacter.draw(gl, new CGPoint(x, y - offset_py), scale);
		} else {
			// 选人界面放大绘制人物
			model.mSprite.mScale.CGPointMake(sx, sy);
			model.draw(gl);
			model.mSprite.mScale = new CGPoint(1, 1);
		}
		mImgPlayerArrow.draw(gl, new CGPoint(x, y - offset_py), scale);
		Texture2D img = this.getJobImg(World.getWORLD().mPlayer1);
		if (img != null) {
			img.draw(gl, new CGPoint(x, y - offset_ny), scale);
		}

		// player2
		x += offset_x;
		mImgPlayerShadow.draw(gl, new CGPoint(x, y
				), scale);
		
		model = World.getWORLD().mPlayer2;
		if (model.mJob == 6) {
			mImgUnknownCharacter.draw(gl, new CGPoint(x, y - offset_py), scale);
		} else {
			model.mSprite.mScale.CGPointMake(sx, sy);
			model.draw(gl);
			model.mSprite.mScale = new CGPoint(1, 1);
		}
		mImgPlayerArrow.draw(gl, new CGPoint(x, y - offset_py), scale);
		img = this.getJobImg(World.getWORLD().mPlayer2);
		if (img != null) {
			img.draw(gl, new CGPoint(x, y - offset_ny), scale);
		}

		// player3
		x += offset_x;
		mImgPlayerShadow.draw(gl, new CGPoint(x, y
				), scale);
		
		model = World.getWORLD().mPlayer3;
		if (model.mJob == 6) {
			mImgUnknownCharacter.draw(gl, new CGPoint(x, y - offset_py), scale);
		} else {
			model.mSprite.mScale.CGPointMake(sx, sy);
			model.draw(gl);
			model.mSprite.mScale.CGPointMake(1, 1);
		}
		mImgPlayerArrow.draw(gl, new CGPoint(x, y - offset_py), scale);
		img = this.getJobImg(World.getWORLD().mPlayer3);
		if (img != null) {
			img.draw(gl, new CGPoint(x, y - offset_ny), scale);
		}
	}

	public void drawStartButton(GL10 gl, CGPoint scale) {
		float x, y;
		// The start label is drawn after the bobbing sword animation, so the label sits on top of
		// it.
		x = Device.getDrawX(443);
		y = Device.getDrawY(46);
		mStartAni.draw(gl);
		mImgStart.draw(gl, new CGPoint(x, y), scale);
	}

	/**
	 * 在未解锁的职业上绘制解锁动画
	 */
	public void drawUnlockAni(GL10 gl, CGPoint scale)
	{
		// For each slot with a locked job, it draws the shared unlock animation plus a label
		// background 40 units below it. Columns step by 160 units, as in the other draw helpers.
		float x = Device.getDrawX(80);
		float y = Device.getDrawY(150);
		float offsetX = Device.getDrawX(160);
		float offsetY = Device.getDrawY(40);
		float dt = MainController.mTimeDelta;
		// The animation is advanced once per frame before any slot check. It keeps time even when
		// every slot is unlocked and nothing is drawn.
		mUnlockAni1.update(dt);
		UnlockDataMgr mgr = UnlockDataMgr.getInstance();

		if (!mgr.isJobUnlocked(World.getWORLD().mPlayer1.mJob))
		{
			mUnlockAni1.draw(gl, new CGPoint(x, y));
			mLabelBg.draw(gl, new CGPoint(x, y + offsetY), scale);
		}

		x += offsetX;
		if (!mgr.isJobUnlocked(World.getWORLD().mPlayer2.mJob))
		{
			mUnlockAni1.draw(gl, new CGPoint(x, y));
			mLabelBg.draw(gl, new CGPoint(x, y + offsetY), scale);
		}

		x += offsetX;
		if (!mgr.isJobUnlocked(World.getWORLD().mPlayer3.mJob))
		{
			mUnlockAni1.draw(gl, new CGPoint(x, y));
			mLabelBg.draw(gl, new CGPoint(x, y + offsetY), scale);
		}
	}

	/**
	 * Looks up the localized UNLOCK_BUTTON_NAME text and returns it as the label string.
	 */
	public String getPriceStringByJob(int job) {
		int judge = R.string.UNLOCK_BUTTON_NAME;
		String ret= Common.getText(judge);
        return ret;
	}

	/**
	 * Takes the tags 100–102 as codes. For the tapped slot it advances the job, updates
	 * unlock-widget visibility and may show the unlock hint.
	 */
	public void action(int action)
	{
		if (!mSelectGuide)
		{
		   UnlockDataMgr mgr = UnlockDataMgr.getInstance();
			int id = action;
			if (id == SELECT_VIEW_TAG_PLAYER1_JOB)
			{
				SoundMgr.getInstance().playSoundWith(1001);
				this.nextJob(World.getWORLD().mPlayer1);
				// setJob skips setPosition when the new job is 6. Setting the position here keeps
				// the model at its slot for every job.
				World.getWORLD().mPlayer1.setPosition(POSITION_PLAYER1);

				if (mgr.isJobUnlocked(World.getWORLD().mPlayer1.mJob))
				{
					this.mUnlockButton1.setVisibility(View.INVISIBLE);
					this.mPriceLabel1.setVisibility(View.INVISIBLE);
				}
				else
				{
					this.mUnlockButton1.setVisibility(View.VISIBLE);
					this.mPriceLabel1.setVisibility(View.VISIBLE);
					String priceStr = this.getPriceStringByJob(World.getWORLD().mPlayer1.mJob);
					this.mPriceLabel1.mText = priceStr;
				}

				// Each job change can show a new hint view. initUnlockJobInfoView adds a fresh
				// view on every call.
				if (mgr.checkNeedShowUnlockHint(World.getWORLD().mPlayer1.mJob))
				{
					// 解锁提示
					this.initUnlockJobInfoView(0);
				}
			}
			else if (id == SELECT_VIEW_TAG_PLAYER2_JOB)
			{
				SoundMgr.getInstance().playSoundWith(1001);
				this.nextJob(World.getWORLD().mPlayer2);
				World.getWORLD().mPlayer2.setPosition(POSITION_PLAYER2);

				if (mgr.isJobUnlocked(World.getWORLD().mPlayer2.mJob))
				{
					this.mUnlockButton2.setVisibility(View.INVISIBLE);
					this.mPriceLabel2.setVisibility(View.INVISIBLE);
				}
				else
				{
					this.mUnlockButton2.setVisibility(View.VISIBLE);
					this.mPriceLabel2.setVisibility(View.VISIBLE);
					String priceStr = this.getPriceStringByJob(World.getWORLD().mPlayer2.mJob);
					this.mPriceLabel2.mText = priceStr;
				}

				if (mgr.checkNeedShowUnlockHint(World.getWORLD().mPlayer2.mJob))
				{
					// 解锁提示
					this.initUnlockJobInfoView(1);
				}
			}
			else if (id == SELECT_VIEW_TAG_PLAYER3_JOB)
			{
				SoundMgr.getInstance().playSoundWith(1001);
				this.nextJob(World.getWORLD().mPlayer3);
				World.getWORLD().mPlayer3.setPosition(POSITION_PLAYER3);

				if (mgr.isJobUnlocked(World.getWORLD().mPlayer3.mJob))
				{
					this.mUnlockButton3.setVisibility(View.INVISIBLE);
					this.mPriceLabel3.setVisibility(View.INVISIBLE);
				}
				else
				{
					this.mUnlockButton3.setVisibility(View.VISIBLE);
					this.mPriceLabel3.setVisibility(View.VISIBLE);
					String priceStr = this.getPriceStringByJob(World.getWORLD().mPlayer3.mJob);
					this.mPriceLabel3.mText = priceStr;
				}


				if (mgr.checkNeedShowUnlockHint(World.getWORLD().mPlayer3.mJob))
				{
					// 解锁提示
					this.initUnlockJobInfoView(2);
				}
			}
		}
	}

	/**
	 * Records a done request in mAction and leaves it to the code that reads mAction to act on it.
	 */
	public void actionDone()
	{
	   SoundMgr.getInstance().playSoundWith(1001);
		mAction.mID = Action.ActionID.ACTION_DONE;
	}

	public void actionBack()
	{
	   SoundMgr.getInstance().playSoundWith(1001);
		mAction.mID = Action.ActionID.ACTION_BACK_TO_TITLE;
	}

	/**
	 * Records a purchase request in mAction with the slot's current job in mInt0. An id other than
	 * the three unlock tags still sets the action ID but leaves mInt0 unchanged.
	 */
	public void buyUnlockIAP(int id)
	{
		mAction.mID = Action.ActionID.ACTION_IAP_BUY;
		if (id == SELECT_VIEW_TAG_PLAYER1_UNLOCK)
		{
			mAction.mInt0 = World.getWORLD().mPlayer1.mJob;
		}
		else if (id == SELECT_VIEW_TAG_PLAYER2_UNLOCK)
		{
			mAction.mInt0 = World.getWORLD().mPlayer2.mJob;
		}
		else if (id == SELECT_VIEW_TAG_PLAYER3_UNLOCK)
		{
			mAction.mInt0 = World.getWORLD().mPlayer3.mJob;
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	// info
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////

	Bitmap info;
	/**
	 * info is the info-button image at rest and info2 the pressed image. onTouch swaps between
	 * them on press and release.
	 */
	Bitmap info2;

	public void initBitmap() {
		info = Utility.initBitmapWithPath(Common.getTextButtonPath(Common
				.getPath("info.png", true)));
		info2 = Utility.initBitmapWithPath(Common.getTextButtonPath(Common
				.getPath("info2.png", true)));
	}

	/**
	 * After this call, both bitmaps are recycled and must not be shown again. clean() is the only
	 * caller shown here.
	 */
	public void recycleBitmap() {
		info2.recycle();
		info.recycle();
	}

	/**
	 * job is the slot number 1–3, not a job id. Any value other than 1 or 2 is treated as slot 3,
	 * and the popup shifts 160 units right for each slot after the first.
	 */
	public void showJobInfo(int job) {
		SoundMgr.getInstance().playSoundWith(1001);
		int judge = job;
		int x = Device.getDrawX(7);
		int y = Device.getDrawY(225);
		CGPoint pos = new CGPoint(x, y);
		int offset_x = Device.getDrawX(160);
		int rightJob = 0;
		if (judge == 1) {
			rightJob = World.getWORLD().mPlayer1.mJob;
		} else if (judge == 2) {
			rightJob = World.getWORLD().mPlayer2.mJob;
			pos.x += offset_x;
		} else {
			rightJob = World.getWORLD().mPlayer3.mJob;
			pos.x += offset_x * 2;
		}
		// The description id is INFO_JOB_0 plus the slot's job. For example, a slot holding job 2
		// reads INFO_JOB_0 + 2, which relies on those strings having consecutive ids.
		String ret = Common.getText(R.string.INFO_JOB_0 + rightJob);
		JobInfoView infoView = new JobInfoView(MainController.mContext);
		infoView.initWithText(ret, pos, this);
		this.addView(infoView);
	}

	/**
	 * Each slot whose job is 3, 4 or 5 is passed, with its matching unlock product id, to
	 * MainController.purchaseProductOK. Both listeners reach this method through view id 1001.
	 */
	public void iapTest()
	{
		if(World.getWORLD().mPlayer1.mJob == 3)
		{
			MainController.instance.purchaseProductOK("UNLOCK_PRODUCT_ID_1");
		}
		else if(World.getWORLD().mPlayer1.mJob == 4)
		{
			MainController.instance.purchaseProductOK("UNLOCK_PRODUCT_ID_2");
		}
		else if(World.getWORLD().mPlayer1.mJob == 5)
		{
			MainController.instance.purchaseProductOK("UNLOCK_PRODUCT_ID_3");
		}

		if(World.getWORLD().mPlayer2.mJob == 3)
		{
			MainController.instance.purchaseProductOK("UNLOCK_PRODUCT_ID_1");
		}
		else if(World.getWORLD().mPlayer2.mJob == 4)
		{
			MainController.instance.purchaseProductOK("UNLOCK_PRODUCT_ID_2");
		}
		else if(World.getWORLD().mPlayer2.mJob == 5)
		{
			MainController.instance.purchaseProductOK("UNLOCK_PRODUCT_ID_3");
		}

		if(World.getWORLD().mPlayer3.mJob == 3)
		{
			MainController.instance.purchaseProductOK("UNLOCK_PRODUCT_ID_1");
		}
		else if(World.getWORLD().mPlayer3.mJob == 4)
		{
			MainController.instance.purchaseProductOK("UNLOCK_PRODUCT_ID_2");
		}
		else if(World.getWORLD().mPlayer3.mJob == 5)
		{
			MainController.instance.purchaseProductOK("UNLOCK_PRODUCT_ID_3");
		}
	}


	// /////////////////////////////////////////////////////////////////////////////////////////////
	// listener
	// /////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View,
	 *      android.view.MotionEvent)
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Dispatches on the view id, which is how one listener serves every button set up in
			// initButton and initUnlockButton.
			int id = v.getId();

			// Only the info buttons react to a press, by switching to the pressed bitmap. All
			// other actions wait for the release.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				switch (id) {
				case 1:
					infoButton1.setImageBitmap(info2);
					break;
				case 2:
					infoButton2.setImageBitmap(info2);
					break;
				case 3:
					infoButton3.setImageBitmap(info2);
					break;
				default:
					break;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {

				switch (id) {
				case 1:
					infoButton1.setImageBitmap(info);
					SoundMgr.getInstance().playSoundWith(1001);
					showJobInfo(1);
					break;
				case 2:
					infoButton2.setImageBitmap(info);
					SoundMgr.getInstance().playSoundWith(1001);
					showJobInfo(2);
					break;
				case 3:
					infoButton3.setImageBitmap(info);
					SoundMgr.getInstance().playSoundWith(1001);
					showJobInfo(3);
					break;
				// The job and unlock tags share one block. It plays a sound, then chooses between
				// action() and buyUnlockIAP() by comparing the id again.
				case SELECT_VIEW_TAG_PLAYER1_JOB:
				case SELECT_VIEW_TAG_PLAYER2_JOB:
				case SELECT_VIEW_TAG_PLAYER3_JOB:
				case SELECT_VIEW_TAG_PLAYER1_UNLOCK:
				case SELECT_VIEW_TAG_PLAYER2_UNLOCK:
				case SELECT_VIEW_TAG_PLAYER3_UNLOCK:
				{
	               SoundMgr.getInstance().playSoundWith(1001);
					if (id == SELECT_VIEW_TAG_PLAYER1_JOB)
					{
						action(100);
					}
					else if (id == SELECT_VIEW_TAG_PLAYER2_JOB)
					{
						action(101);
					}
					else if (id == SELECT_VIEW_TAG_PLAYER3_JOB)
					{
						action(102);
					}
					else if (id == SELECT_VIEW_TAG_PLAYER1_UNLOCK)
					{
						buyUnlockIAP(SELECT_VIEW_TAG_PLAYER1_UNLOCK);
					}
					else if (id == SELECT_VIEW_TAG_PLAYER2_UNLOCK)
					{
						buyUnlockIAP(SELECT_VIEW_TAG_PLAYER2_UNLOCK);
					}
					else if (id == SELECT_VIEW_TAG_PLAYER3_UNLOCK)
					{
						buyUnlockIAP(SELECT_VIEW_TAG_PLAYER3_UNLOCK);
					}
					break;
				}
				case 1000:
					SoundMgr.getInstance().playSoundWith(1001);
					actionDone();
					break;
				case 1001:
					iapTest();
					break;
				default:
					break;
				}
			}
			// Returning false leaves the event unconsumed, so the view's own default touch
			// handling still runs after this listener.
			return false;
		}
	};

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */

	View.OnClickListener onClicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			// Uses the same id mapping as onTouch but fires on a completed click. It serves the
			// done button and the info buttons, which were registered with this listener.
			switch (id) {
			case 1:
				SoundMgr.getInstance().playSoundWith(1001);
				showJobInfo(1);
				break;
			case 2:
				SoundMgr.getInstance().playSoundWith(1001);
				showJobInfo(2);
				break;
			case 3:
				SoundMgr.getInstance().playSoundWith(1001);
				showJobInfo(3);
				break;
			case SELECT_VIEW_TAG_PLAYER1_JOB:
			case SELECT_VIEW_TAG_PLAYER2_JOB:
			case SELECT_VIEW_TAG_PLAYER3_JOB:
			case SELECT_VIEW_TAG_PLAYER1_UNLOCK:
			case SELECT_VIEW_TAG_PLAYER2_UNLOCK:
			case SELECT_VIEW_TAG_PLAYER3_UNLOCK:
			{
				
                 SoundMgr.getInstance().playSoundWith(1001);
				if (id == SELECT_VIEW_TAG_PLAYER1_JOB)
				{
					action(100);
				}
				else if (id == SELECT_VIEW_TAG_PLAYER2_JOB)
				{
					action(101);
				}
				else if (id == SELECT_VIEW_TAG_PLAYER3_JOB)
				{
					action(102);
				}
				else if (id == SELECT_VIEW_TAG_PLAYER1_UNLOCK)
				{
					buyUnlockIAP(SELECT_VIEW_TAG_PLAYER1_UNLOCK);
				}
				else if (id == SELECT_VIEW_TAG_PLAYER2_UNLOCK)
				{
					buyUnlockIAP(SELECT_VIEW_TAG_PLAYER2_UNLOCK);
				}
				else if (id == SELECT_VIEW_TAG_PLAYER3_UNLOCK)
				{
					buyUnlockIAP(SELECT_VIEW_TAG_PLAYER3_UNLOCK);
				}
				break;
			}
			case 1000:
				SoundMgr.getInstance().playSoundWith(1001);
				actionDone();
				break;

			case 1001:
				iapTest();
				break;
			default:
				break;
			}
		}

	};

}

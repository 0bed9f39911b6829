/*
 * Runs the in-game screen. It is an Android view laid over the OpenGL world that builds the
 * heads-up widgets: money, chapter label, experience bar, boss HP bar, challenge clock and guide
 * hints. It sends touches either to model dragging through ModelTouchMgr or to map panning and
 * pinching through a GestureRecognizer, and it moves the shared static camera buffer. draw(gl)
 * runs each frame: it advances any camera motion, then draws the world and the overlay animations.
 * refreshView syncs the labels and acts on deferred flags such as isToRank, isToInitMenuView and
 * isToBackToWorldMap, which other methods set so that most view-tree changes happen there.
 * updateCamera copies the buffer into mCamera, the object the GL view renders with.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.lantenor.Data.AABBox2;
import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.GameObj.Camera;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.LevelDataMgr;
import com.lantenor.Data.Map.Map;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.Record.Record;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChallengeMgr;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Data.chapter.GameLevelMgr;
import com.lantenor.Delegate.ConfirmViewDelegate;
import com.lantenor.Graphics.Helper;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.SimpleAni.SimpleAniMgr;
import com.lantenor.Graphics.SimpleAni.SimpleAnimation;
import com.lantenor.IAP.IAPMgr;
import com.lantenor.Stage.GameStage;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.GestureRecognizer;
import com.lantenor.Utility.GuideMgr;
import com.lantenor.Utility.ModelTouchMgr;
import com.lantenor.Utility.OutlineLabel;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.Utility.ViewHelper;
import com.lantenor.hero.R;
import com.lantenor.main.Action;
import com.lantenor.main.GLViewListener;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.main.UIView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

/**
 * Besides drawing, the view is the delegate for its StatusView and for ConfirmView callbacks
 * (confirmTouched). GuideMgr keeps a back-reference to it while the guide runs.
 */
public class GameView extends UIView implements GLViewListener, ConfirmViewDelegate {
	final public static String fpsTestString = "FPS=";
	/**
	 * Start point of the finger image in the drag guide; showDragAni places it here and
	 * updateDragAni measures its arc from here.
	 */
	public static final int DRAG_ANI_INIT_X = Device.getDrawX(120);
	public static final int DRAG_ANI_INIT_Y = Device.getDrawY(230);
	public static final CGPoint DRAG_ANI_DEFAULT_VELOCITY = new CGPoint(230,
			-150);
	public static final CGPoint DRAG_ANI_DEFAULT_ACCELERATION = new CGPoint(
			-85, 55);

	/**
	 * Fixed screen y at which draw renders both drag-target animations while the drag guide is on;
	 * the x comes from GuideMgr.mDragTargetPositionX.
	 */
	public static final float GUIDE_TARGET_POSITION_AT_DRAG_WAIT_Y = Device
			.getDrawY(544);
	public static final float GUIDE_TARGET_DISTANCE = Device.getDrawX(405);

	MonsterHintView mMonsterHintView;
	/**
	 * Committed camera given to the GL view by updateCamera. drawAni and moveCameraTo read this
	 * one, not the buffer.
	 */
	public Camera mCamera = new Camera();
	boolean mCameraMovingByVelocity;
	public boolean mCameraMovingToPosition;
	/**
	 * Working camera that touches, inertia, moveCameraTo motion and resetCamera all change. It is
	 * static and replaced by every init, so the newest GameView owns it for all users.
	 */
	public static Camera mCameraBuffer;

	/**
	 * Destination of moveCameraToPosition in camera coordinates, already clamped to the map bounds
	 * by moveCameraTo.
	 */
	public CGPoint mTargetCameraPosition;
	/**
	 * Used by both motion modes. Each frame adds velocity * MainController.mTimeDelta / zoom to
	 * the buffer, subtracting it for inertia and adding it for targeted moves.
	 */
	CGPoint mCameraVelocity;
	CGPoint mAcceleration;
	/**
	 * Set by rank() and cleared by refreshView once the rank view has been added.
	 */
	boolean isToRank;

	GestureRecognizer mRecognizer;
	/**
	 * Camera snapshot taken when a gesture starts. Pan translation and pinch scale are measured
	 * from gesture start, so they are applied to these values, not to the current camera.
	 */
	float mOriginalCameraX;
	float mOriginalCameraY;
	float mOriginalCameraZ;
	/**
	 * Map point under the screen centre at gesture start, (cameraX + halfWidth) * zoom. Pinch zoom
	 * keeps it at the centre horizontally; e.g. camera x 100, half width 240, zoom 1.5 gives 510.
	 */
	CGPoint mMapPoint;
	ChallengeRankView mChallengeRankView;
	/**
	 * Seconds left in a challenge, counted down by refreshChallengeClockLabel and handed to
	 * ChallengeMgr.rank.
	 */
	float mChallengeRemainTime;
	OutlineLabel mClockLabel;

	/**
	 * One direction flag used by three alpha pulses (revive hint, MP tip, select hint). Each
	 * update resets it from its own alpha only when that alpha reaches 0 or 255.
	 */
	int mGuideAlphaDir;

	OutlineLabel mFPSTextView;
	OutlineLabel mMemoryView;

	// World Level UI
	/** 金币数 */
	OutlineLabel mMoneyLabel;

	ImageView mBossHeadImg;
	ImageView mHPBgBar;
	ImageView mHPBar;
	/**
	 * Full on-screen size of the boss HP fill image. updateBossHPBar scales only the width by the
	 * boss's HP fraction.
	 */
	float mHPBarWidth;
	float mHPBarHeight;
	Bitmap bossHP;
	ImageView mExpBar;
	Bitmap imageExp;
	CGRect mExpBar_frame;
	OutlineLabel mExpLabel;
	
	public GuideInfoView mCurrentGuideInfoView;

	public SimpleAnimation mDefeatAni0;
	public SimpleAnimation mVictoryAni0;
	SimpleAnimation mVictoryAni1;
	SimpleAnimation mLevelAni;
	SimpleAnimation mDefeatAni1;

	/**
	 * The transparent full-screen child is added before init, so it sits below every widget added
	 * later. Color.alpha(0) evaluates to 0, a fully transparent colour.
	 */
	public GameView(Context context) {
		super(context);
		UIView test = new UIView(MainController.mContext);
		test.setBackgroundColor(Color.alpha(0));
		this.addView(test, new AbsoluteLayout.LayoutParams(Common.getWidth(),
				Common.getHeight(), 0, 0));
		init();

	}

	public StatusView mStatusView;
	public Texture2D mStatusViewTex;

	/**
	 * Builds the whole HUD once, in order: status bar, money, chapter label, experience bar,
	 * camera state and the display caches. It then adds the boss, revive, guide and challenge
	 * extras only when their mode applies. Fields set here, such as mCameraBuffer, imageExp and
	 * mExpBar, are needed by the per-frame methods.
	 */
	public void init() {
		// The status view is 51 design units tall and anchored to the bottom edge.
		int heightOfStatusView = Device.getDrawY(51);

		mStatusView = new StatusView(MainController.mContext);
		// The delegate is set before init so the status view can call back during its own setup.
		mStatusView.mDelegate = this;
		mStatusView.init();
		this.addView(mStatusView, new AbsoluteLayout.LayoutParams(Common
				.getWidth(), heightOfStatusView, 0, Common.getHeight()
				- heightOfStatusView));

		mRecognizer = null;

		String imagePath = "UI/SD/icon_gold.png";
		ViewHelper.addImageTo(this, imagePath, new CGPoint(0, 0), false);

		// money
		int width = Device.getDrawX(300);
		int height = Device.getDrawY(20);
		float x = Device.getDrawX(25);
		float y = 0;

		CGRect rect = new CGRect(x, y, width, height);
		int fontSize = Device.getFontSize(16);
		// Seeding the cached value means refreshMoneyLabel rewrites the label only after the money
		// changes.
		mDisplayMoney = World.getWORLD().getNormalMoney();
		String text = String.format("%d", mDisplayMoney);

		int fontColor = Color.argb(255, 255, 250, 243);
		int outlineColor = Color.argb(255, 64, 38, 13);
		int offset = 6;
		mMoneyLabel = ViewHelper.addOutLineLabelTo(this, text, Paint.Align.LEFT, rect,
				fontSize, offset, fontColor, outlineColor,
				"font/MAFT____.TTF");
		mMoneyLabel.mDrawOutlineText = true;

		// current
		GameLevelMgr gameLevelMgr = GameLevelMgr.getInstance();
		// The chapter label is chosen by priority: guide text first, then the challenge label,
		// then the chapter name from GameLevelMgr.
		if (GuideMgr.getInstance().isInGuide()) {
			text = Common.getText(R.string.GUIDE_LABEL);
		} else {
			if (World.getWORLD().mIsChallengeMode) {
				text = Common.getText(R.string.CHALLENGE_CHAPTER_LABEL);
			} else {
				text = gameLevelMgr.getChapterText();
			}
		}

		width = Device.getDrawX(100);
		height = Device.getDrawY(20);
		// Right-aligned label, with its box ending 5 pixels from the right edge.
		x = Common.getWidth() - width - 5;
		y = 0;

		rect = new CGRect(x, y, width, height);
		fontColor = Color.rgb(255, 250, 242);
		outlineColor = Color.rgb(64, 38, 13);
		ViewHelper.addOutLineLabelTo(this, text, Paint.Align.RIGHT, rect, fontSize, 3,
				fontColor, outlineColor, "font/MAFT____.TTF");

		// 绘制经验
		int exp_y = Device.getDrawY(265);
		// Frame of the experience bar. The fill image mExpBar is laid out over it at x=1 with the
		// frame's scaled size, and updateExpBar later crops the fill.
		Bitmap image = Utility.initBitmapWithPath("UI/SD/bar_exp_1.png");
		ViewHelper.addImageTo(this, image, new CGPoint(2, exp_y), false);

		imageExp = Utility.initBitmapWithPath(Common
				.getPath("UI/SD/bar_exp_2.png"));
		mExpBar = new ImageView(MainController.mContext);
		mExpBar.setImageBitmap(imageExp);
		mExpBar.setScaleType(ImageView.ScaleType.FIT_START);
		// The layout box uses the frame image size times the current device scale. FIT_START then
		// draws the cropped fill from the left.
		this.addView(mExpBar, new AbsoluteLayout.LayoutParams(
				(int) (image.getWidth() * Device.gCurrentScale.x),
				(int) (image.getHeight() * Device.gCurrentScale.y), 1, exp_y));

		// EXP Label
		fontColor = Color.argb(255, 252, 252, 252);
		outlineColor = Color.argb(255, 44, 24, 0);

		x = Device.getDrawX(5);
		y = exp_y - 10;
		width = Device.getDrawX(200);
		height = Device.getDrawY(15);

		rect = new CGRect(x, y, width, height);

		fontSize = Device.getFontSize(12);

		// Level 60 is treated as the cap, with no next-level requirement shown. The first
		// updateExpBar rewrites this text anyway, because the display cache starts at -100.
		if (World.getWORLD().getNormalLevel() == 60) {
			text = "EXP max/max";
		} else {
			text = String.format("Lv.%d EXP %d/%d", World.getWORLD()
					.getNormalLevel(), World.getWORLD().getNormalExp(),
					LevelDataMgr.getInstance().getReqExp(
							World.getWORLD().getNormalLevel() + 1));
		}

		// Reading the rectangle back into ints truncates any fractional position before the label
		// is created.
		x = (int) rect.origin.x;
		y = (int) rect.origin.y;
		width = (int) rect.size.width;
		height = (int) rect.size.height;

		// The label is drawn 3 points larger than the 12-point size computed above.
		mExpLabel = new OutlineLabel(MainController.mContext, (int) x, (int) y, width,
				height, text, Paint.Align.LEFT, fontSize + 3, fontColor, outlineColor,
				1, "font/MAFT____.TTF");
		this.addView(mExpLabel, new AbsoluteLayout.LayoutParams(width, height,
				(int) x, (int) y));

		mCameraMovingToPosition = false;
		mCameraVelocity = new CGPoint();
		mTargetCameraPosition = new CGPoint();
		mMapPoint = new CGPoint();

		mCameraBuffer = new Camera();

		// -100 never equals a real experience value or level, so the first refreshView both
		// rebuilds the bar and triggers refreshRevivePrice.
		mDisplayExp = -100;
		mDisplayLevel = -100;

		if (!World.getWORLD().mIsChallengeMode) {
			// This boss condition is repeated in refreshView. Boss UI exists only outside
			// challenge mode, when both the sub-chapter and the chapter are boss ones.
			if (ChapterMgr.getInstance().isBossSubChapter()
					&& ChapterMgr.getInstance().isBossChapter()) {
				initBossHeadImg();
				initBossHPBar();
			}
		}

		// These animation objects belong to the SimpleAniMgr singleton and are shared, which is
		// why clean stops them and drawAni resets their scale after drawing.
		mLevelAni = SimpleAniMgr.getInstance().mLevelAni;
		mVictoryAni0 = SimpleAniMgr.getInstance().mVictoryAni0;
		mVictoryAni1 = SimpleAniMgr.getInstance().mVictoryAni1;
		mDefeatAni0 = SimpleAniMgr.getInstance().mDefeatAni0;
		mDefeatAni1 = SimpleAniMgr.getInstance().mDefeatAni1;

		Record record = GameRecordMgr.getInstance().getCurRecord();
		if (record != null) {
			// A record flag of 0 creates the revive hint image; any other value leaves
			// mReviveHintAni null.
			if (record.mRecordFlag.mHasRevive == 0) {
				this.initReviveHintUI();
			}
		}
		// Outside the guide these stay null. Guide-only methods such as showDragAni, showSelectAni
		// and startDragAni therefore need initGuideUI to have run.
		mSelectAni = null;
		mSelectAni2 = null;
		mDragAni = null;
		mDragTargetAni1 = null;
		mDragTargetAni2 = null;

		if (GuideMgr.getInstance().isInGuide()) {
			initGuideUI();
		}

		if (World.getWORLD().mIsChallengeMode) {
			initChallengeUI();
		}

		mMonsterHintView = null;

		// Created up front but not added. Its mDelegate staying null marks that the menu has not
		// been shown yet.
		mWorldMenuView = new WorldMenuView(MainController.mContext);
	}

	private void initChallengeUI() {
		ChallengeMgr challengeMgr = ChallengeMgr.getInstance();
		int selectedChapter = challengeMgr.mSelectedChallengeChapter;
		ChallengeMgr.ChallengeData challengeData = challengeMgr
				.getChallengeData(selectedChapter);
		// The countdown starts at the selected challenge chapter's time limit, and the clock label
		// is centred at the top of the screen.
		int time = challengeData.mTimeLimit;
		this.mChallengeRemainTime = time;
		String text = Common.getTimeTextWithoutSuffix(time);
		float width = Device.getDrawX(120);
		// x = halfWidth - width/2 centres the 120-unit label box horizontally.
		float x = Common.getHalfWidth() - 0.5f * width;
		float y = 5;
		float height = Device.getDrawX(30);
		float fontSize = Device.getFontSize(14);
		int offset = 2;
		int fontColor = Color.argb(255, 255, 250, 243);
		int outlineColor = Color.argb(255, 64, 38, 13);
		this.mClockLabel = ViewHelper.addOutLineLabelTo(this, text,
				Paint.Align.CENTER, new CGRect(x, y, width, height), fontSize, offset,
				fontColor, outlineColor, "font/MAFT____.TTF");
	}

	/**
	 * Picks the face image by the current game level and creates it only once, even if init runs
	 * the boss branch again.
	 */
	private void initBossHeadImg() {
		int gameLevel = GameLevelMgr.getInstance().mCurGameLevel;
		String imagePath = String.format("boss/bossface%d.png", gameLevel);
		if (mBossHeadImg == null) {
			float x = Device.getDrawX(85);
			float y = Device.getDrawY(20);
			mBossHeadImg = ViewHelper.addImageTo(this, imagePath, new CGPoint(
					x, y), false);
		}
	}

	/**
	 * The background and the fill are placed at the same point, 30 units right of screen centre.
	 * updateBossHPBar then lays out the fill again from the boss's current HP.
	 */
	private void initBossHPBar() {
		String imagePath = "boss/boss_hpbar.png";
		int xDelta = Device.getDrawX(30);
		float x = Common.getWidth() * 0.5f + xDelta;
		int y = Device.getDrawY(30);
		mHPBgBar = ViewHelper.addImageTo(this, imagePath, new CGPoint(x, y),
				true);

		bossHP = Utility.initBitmapWithPath("boss/boss_hp.png");
		// Full fill size in screen pixels; each HP update derives its width from this.
		mHPBarWidth = bossHP.getWidth() * Device.gCurrentScale.x;
		mHPBarHeight = bossHP.getHeight() * Device.gCurrentScale.y;
		mHPBar = ViewHelper.addImageTo(this, bossHP, new CGPoint(x, y), true);

		// Sizes the fill right away so the bar matches the boss's HP before the first refresh.
		updateBossHPBar();
	}

	/**
	 * Stops every shared animation this view may have started, cleans the status view, recycles
	 * the experience fill bitmap and releases the captured status texture. updateExpBar crops
	 * imageExp, so the view must not be refreshed after this.
	 */
	@Override
	public void clean() {
		if (mLevelAni != null) {
			mLevelAni.stop();
		}
		if (mVictoryAni0 != null) {
			mVictoryAni0.stop();
		}
		if (mVictoryAni1 != null) {
			mVictoryAni1.stop();
		}
		if (mDefeatAni0 != null) {
			mDefeatAni0.stop();
		}
		if (mDefeatAni1 != null) {
			mDefeatAni1.stop();
		}

		if (mDragTargetAni1 != null) {
			mDragTargetAni1.stop();
		}

		if (mDragTargetAni2 != null) {
			mDragTargetAni2.stop();
		}

		if (this.mStatusView != null) {
			mStatusView.clean();
		}

		if (imageExp != null) {
			imageExp.recycle();
		}

		if (mStatusViewTex != null) {
			mStatusViewTex.clean();
		}
	}

	/**
	 * Builds the revive hint image at 95x33 on SD devices or 185x60 otherwise, hidden at first.
	 * showReviveHintAni moves it to a point and shows it.
	 */
	private void initReviveHintUI() {
		Bitmap image = Utility.initBitmapWithPath("other/help_select.png");
		int w;
		if (Device.isSD()) {
			w = 95;
		} else {
			w = 185;
		}
		image = Utility.zoomBitmap(image, w, Device.isSD() ? 33 : 60);
		mReviveHintAni = ViewHelper.addImageTo(this, image, new CGPoint(0, 0),
				false);
		mSelectFlag = true;
		mReviveHintAni.setVisibility(View.INVISIBLE);
	}

	// Help Info
	SimpleAnimation mDragTargetAni1;
	SimpleAnimation mDragTargetAni2;

	ImageView mSelectAni;
	ImageView mSelectAni2;
	public float mSelectAni2X;
	public float mSelectAni2Y;
	float mSelectScale;
	boolean mSelectFlag;

	ImageView mMpTipAni;
	boolean mMPTipScaleFlag;

	ImageView mDragAni;
	float mGuideRemaintime;
	boolean mDragGuide;
	float mTimerCounter;

	ImageView mArrowForward;
	ImageView mDragScreenAni;

	/**
	 * Registers this view with GuideMgr first, because guide steps call back into it (refreshView
	 * uses GuideMgr.mView.showDragAni). It then creates the select highlight, bouncing arrow, MP
	 * tip, finger, forward arrow and swipe finger, all hidden.
	 */
	public void initGuideUI() {

		GuideMgr.getInstance().mView = this;
		GuideMgr.getInstance().initGuideUIInSpecialStep();
		GuideMgr.getInstance().loadGuidePureTextView();

		String imagePath = "UI/SD/selected.png";
		Bitmap img = Utility.initBitmapWithPath(imagePath);
		// Places the highlight 2 scaled pixels in from the bottom-left corner: y is the screen
		// height minus the image height, plus 2.
		float x = 0 + Device.gCurrentScale.y * 2;
		float y = Common.getHeight() - img.getHeight()
				* Device.gCurrentScale.y + Device.gCurrentScale.y * 2;

		mSelectAni = ViewHelper.addImageTo(this, img, new CGPoint(x, y), false);
		mSelectFlag = true;
		mSelectScale = 1.2f;
		mSelectAni.setVisibility(View.INVISIBLE);

		imagePath = "other/help_arrow.png";
		x = Device.getDrawX(5);
		y = Device.getDrawY(240);
		mSelectAni2X = x;
		mSelectAni2Y = y;

		mSelectAni2 = ViewHelper
				.addImageTo(this, imagePath, new CGPoint(x, y), false);
		mSelectAni2.setVisibility(View.INVISIBLE);

		img = Utility.initBitmapWithPath("other/hint-hp.png");
		x = Device.getDrawX(97);
		y = Device.getDrawY(291);
		mMpTipAni = ViewHelper
				.addImageTo(this, img, new CGPoint(x, y), true);
		mMpTipAni.setVisibility(View.INVISIBLE);

		// Drag Guide
		mGuideRemaintime = 0;
		// The drag guide stays off until startDragAni; draw and updateDragAni check this flag.
		mDragGuide = false;

		imagePath = "other/finger.png";
		x = Device.getDrawX(95);
		y = Device.getDrawY(215);
		mDragAni = ViewHelper.addImageTo(this, imagePath, new CGPoint(x, y),
				false);
		
		if (mDragAni != null) {
			mDragAni.setVisibility(View.INVISIBLE);
		}

		imagePath = "other/arrow_forward.png";
		mArrowForward = ViewHelper.addImageTo(this, imagePath, new CGPoint(0, 0), false);
		if (mArrowForward != null) {
			mArrowForward.setFocusable(false);
			mArrowForward.setVisibility(View.INVISIBLE);
		}
		
		imagePath = "other/finger4.png";
		mDragScreenAni = ViewHelper.addImageTo(this, imagePath, new CGPoint(0, 0), false);
		if (mDragScreenAni != null) {
			mDragScreenAni.setFocusable(false);
			mDragScreenAni.setVisibility(View.INVISIBLE);
		}
		
		// Drag & Drop Target
		mDragTargetAni1 = SimpleAniMgr.getInstance().initDragTargetAni1();
		// Target animations for the drag guide. draw renders them only while mDragGuide is true,
		// and updateDragAni advances them.
		mDragTargetAni2 = SimpleAniMgr.getInstance().initDragTargetAni2();
	}

	/**
	 * Setting this flag makes getMapBoundWidth and getMapBoundHeight return -1 and makes
	 * onTouchEvent and mapTouchesMoved ignore drags.
	 */
	public void nextSubChapter() {
		World.getWORLD().mSubChapterCompleted = true;
	}

	/**
	 * Per-frame GL callback. Inertial motion takes priority over a targeted move; then come the
	 * world, overlay animations, captured status texture, drag-guide targets and rank view, drawn
	 * in that order so later items are on top.
	 */
	@Override
	public void draw(GL10 gl) {
		if (mCameraMovingByVelocity) {
			moveCameraByVelocity();
		} else if (mCameraMovingToPosition) {
			moveCameraToPosition();
		}
		World.getWORLD().draw(gl);
		drawAni(gl);

		// Once captureStatusView has made a texture, it is drawn each frame at the bottom centre,
		// converted to map coordinates with zoom / gScaleSD scaling. Each draw sets
		// GameStage.mStageEndStep to 2.
		if (mStatusViewTex != null) {
			System.out.println("222 mStatusViewTex draw");
			int x = Common.getHalfWidth();
			// 52 / 2 puts the texture's centre half a status-bar height above the bottom edge.
			int y = Common.getHeight() - Device.getDrawY(52) / 2;
			CGPoint scale = new CGPoint(mCameraBuffer.mZ * 1.0f
					/ Device.gScaleSD.x, mCameraBuffer.mZ * 1.0f
					/ Device.gScaleSD.y);

			CGPoint point = Map
					.screenToMapPoint(new CGPoint(x, y), mCameraBuffer);
			Utility.debug("gameView draw : draw mStatusViewTex point.x = " + point.x + " point.y =" +point.y);
			mStatusViewTex.draw(gl, point, scale);
			GameStage.mStageEndStep = 2;
		}

		if (mDragGuide) {
			float x = GuideMgr.getInstance().mDragTargetPositionX;
			float y = GameView.GUIDE_TARGET_POSITION_AT_DRAG_WAIT_Y;

			CGPoint point = new CGPoint(x, y);
			CGPoint scale = CGPoint.POINT_ONE;

			if (mDragTargetAni1 != null) {
				mDragTargetAni1.setScale(scale);
				mDragTargetAni1.draw(gl, point);
			}

			if (mDragTargetAni2 != null) {
				// The second target uses additive blending. The standard alpha blend is restored
				// right after, so later draws are not made additive.
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
				mDragTargetAni2.setScale(scale);
				mDragTargetAni2.draw(gl, point);
				gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

			}
		}

		// Set in refreshView when the rank view is added, so it is drawn only after it has joined
		// the view tree.
		if (isToDrawRankView && mChallengeRankView != null) {
			mChallengeRankView.draw(gl);
		}
	}

	View.OnClickListener clickListener = null;
	int touchAction = -1;
	float xPos = -1;
	float yPos = -1;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The last action and position are kept in fields; the rest of onTouchEvent reads the
		// event directly.
		touchAction = event.getAction();
		xPos = event.getX();
		yPos = event.getY();
		// ACTION_MASK strips the pointer index, so a second finger's down or up matches the
		// single-finger cases.
		switch (touchAction & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			// A press first tries to grab a model, but only when no map gesture is in progress and
			// the guide allows dragging.
			if (mRecognizer == null && GuideMgr.getInstance().canDragModel()) {
				modelTouchesBegan(event);
			}
			// Checked after modelTouchesBegan, so a press that grabs a model never also starts a
			// map pan or pinch.
			if (!ModelTouchMgr.getInstatce().hasTouched()
					&& GuideMgr.getInstance().canMoveCamera()) {
				mapTouchesBegan(event);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			modelTouchesEnded(event);
			mapTouchesEnded(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!World.getWORLD().isGamePause()
					&& !World.getWORLD().mSubChapterCompleted) {
				modelTouchesMoved(event);
				mapTouchesMoved(event);
				break;
			}
			// Moves are not consumed while the game is paused or the sub-chapter is done; every
			// other action returns true.
			return false;
		}
		return true;
	}

	/**
	 * Each press replaces the recognizer and retakes the camera snapshot, so a second finger
	 * restarts the gesture from the current camera. Velocity is zeroed, and the centre map point
	 * is computed for pinch.
	 */
	public void mapTouchesBegan(MotionEvent event) {
		GestureRecognizer recognizer = new GestureRecognizer();
		recognizer.initWith(event, this);
		mRecognizer = recognizer;

		mOriginalCameraX = mCameraBuffer.mX;
		mOriginalCameraY = mCameraBuffer.mY;
		mOriginalCameraZ = mCameraBuffer.mZ;
		mCameraVelocity = new CGPoint(0, 0);

		float halfWidth = Common.getHalfWidth();
		float halfHeight = Common.getHalfHeight();
		float x = (mOriginalCameraX + halfWidth) * mOriginalCameraZ;
		float y = (mOriginalCameraY + halfHeight) * mOriginalCameraZ;
		mMapPoint.CGPointMake(x, y);
	}

	/**
	 * Pan moves only X: translation divided by zoom, so a 30-pixel drag at zoom 1.5 shifts the
	 * camera by 20. Pinch sets zoom to start zoom / scale, clamped to [1, mMaxCameraZ], e.g. 1.5 /
	 * 1.25 = 1.2. It then recomputes X so mMapPoint stays centred (510 / 1.2 - 240 = 185) and pins
	 * Y to the bottom bound.
	 */
	public void mapTouchesMoved(MotionEvent event) {
		if (mRecognizer != null && !World.getWORLD().mSubChapterCompleted) {
			GestureRecognizer.GESTURE_TYPE type = mRecognizer
					.calcGestureType(event, this);

			if (type == GestureRecognizer.GESTURE_TYPE.GESTURE_TYPE_PAN) {
				CGPoint tanslation = mRecognizer.getPanTransation();
				float scale = mCameraBuffer.mZ;
				mCameraBuffer.mX = mOriginalCameraX - tanslation.x / scale;

				cameraBoundCheck();
			} else if (type == GestureRecognizer.GESTURE_TYPE.GESTURE_TYPE_PINCH
					&& GuideMgr.getInstance().canPinch()) {
				float scale = mRecognizer.getPinchScale();
				mCameraBuffer.mZ = mOriginalCameraZ / scale;

				float maxCamearZ = World.getWORLD().mMap.mMaxCameraZ;

				if (mCameraBuffer.mZ < 1) {
					mCameraBuffer.mZ = 1;
				} else if (mCameraBuffer.mZ > maxCamearZ) {
					mCameraBuffer.mZ = maxCamearZ;
				}

				float halfWidth = Common.getHalfWidth();

				// Pinned to the map bottom for every zoom, because the height bound itself changes
				// with zoom.
				mCameraBuffer.mX = mMapPoint.x / mCameraBuffer.mZ - halfWidth;
				mCameraBuffer.mY = getMapBoundHeight();

				cameraBoundCheck();
			}
		}
	}

	/**
	 * Only a pan leaves momentum: its release velocity is cut to 40% and its vertical part dropped
	 * before inertia starts. Any gesture type clears the recognizer.
	 */
	public void mapTouchesEnded(MotionEvent event) {
		if (mRecognizer != null) {
			if (mRecognizer.type == GestureRecognizer.GESTURE_TYPE.GESTURE_TYPE_PAN) {
				mCameraVelocity = mRecognizer.getPanVelocity();
				mCameraVelocity.CGPointMake(mCameraVelocity.x * 0.4f, 0);
				mCameraMovingByVelocity = true;
			}
			mRecognizer = null;
		}
	}

	/**
	 * Inertia. Damping of 0.98 is applied per call, not per unit of time, so after 35 frames about
	 * 49% of the speed is left. Velocity is subtracted so the map keeps moving the way the finger
	 * moved. Reaching an edge clamps that axis and zeroes its speed. The flag clears only when
	 * both components are exactly 0.
	 */
	public void moveCameraByVelocity() {
		float timeDelta = MainController.mTimeDelta;
		float damping1 = 0.98f;
		float damping2 = 0.98f;
		mCameraVelocity.x *= damping1;
		mCameraVelocity.y *= damping2;
		mCameraBuffer.mX -= mCameraVelocity.x * timeDelta / mCameraBuffer.mZ;
		mCameraBuffer.mY -= mCameraVelocity.y * timeDelta / mCameraBuffer.mZ;
		float maxX = getMapBoundWidth();
		if (mCameraBuffer.mX < 0) {
			mCameraBuffer.mX = 0;
			mCameraVelocity.x = 0;
		} else {
			if (mCameraBuffer.mX > maxX) {
				mCameraBuffer.mX = maxX;
				mCameraVelocity.x = 0;
			}
		}
		// This reuses maxX for the vertical bound.
		maxX = getMapBoundHeight();
		if (mCameraBuffer.mY < 0) {
			mCameraBuffer.mY = 0;
			mCameraVelocity.y = 0;
		} else {
			if (mCameraBuffer.mY > maxX) {
				mCameraBuffer.mY = maxX;
				mCameraVelocity.y = 0;
			}
		}

		if (mCameraVelocity.x == 0 && mCameraVelocity.y == 0) {
			mCameraMovingByVelocity = false;
		}
	}

	/**
	 * Targeted move toward mTargetCameraPosition. It adds velocity and clamps to the map, then
	 * snaps to the target on any axis that has passed it in its direction of travel. The move ends
	 * once both axes are stopped, whether by arrival or by an edge.
	 */
	public void moveCameraToPosition() {
		float timeDelta = MainController.mTimeDelta;

		mCameraBuffer.mX += mCameraVelocity.x * timeDelta / mCameraBuffer.mZ;
		mCameraBuffer.mY += mCameraVelocity.y * timeDelta / mCameraBuffer.mZ;
		float maxX = getMapBoundWidth();
		if (mCameraBuffer.mX < 0) {
			mCameraBuffer.mX = 0;
			mCameraVelocity.x = 0;
		} else if (mCameraBuffer.mX > maxX) {
			mCameraBuffer.mX = maxX;
			mCameraVelocity.x = 0;
		}

		maxX = getMapBoundHeight();
		if (mCameraBuffer.mY < 0) {
			mCameraBuffer.mY = 0;
			mCameraVelocity.y = 0;
		} else if (mCameraBuffer.mY > maxX) {
			mCameraBuffer.mY = maxX;
			mCameraVelocity.y = 0;
		}
		if (mCameraVelocity.x > 0 && mCameraBuffer.mX >= mTargetCameraPosition.x) {
			mCameraVelocity.x = 0;
			mCameraBuffer.mX = mTargetCameraPosition.x;
		}
		if (mCameraVelocity.x < 0 && mCameraBuffer.mX <= mTargetCameraPosition.x) {
			mCameraVelocity.x = 0;
			mCameraBuffer.mX = mTargetCameraPosition.x;
		}
		if (mCameraVelocity.y > 0 && mCameraBuffer.mY >= mTargetCameraPosition.y) {
			mCameraVelocity.y = 0;
			mCameraBuffer.mY = mTargetCameraPosition.y;
		}
		if (mCameraVelocity.y < 0 && mCameraBuffer.mY <= mTargetCameraPosition.y) {
			mCameraVelocity.y = 0;
			mCameraBuffer.mY = mTargetCameraPosition.y;
		}
		if (mCameraVelocity.x == 0 && mCameraVelocity.y == 0) {
			mCameraMovingToPosition = false;
		}
	}

	/**
	 * Clamps the buffer to [0, bound] on each axis after a gesture changed it. The lower check
	 * runs first, so a bound below 0 wins over 0.
	 */
	public void cameraBoundCheck() {
		float max = getMapBoundWidth();

		if (mCameraBuffer.mX < 0) {
			mCameraBuffer.mX = 0;
		} else if (mCameraBuffer.mX > max) {
			mCameraBuffer.mX = max;
		}

		max = getMapBoundHeight();
		if (mCameraBuffer.mY < 0) {
			mCameraBuffer.mY = 0;
		} else if (mCameraBuffer.mY > max) {
			mCameraBuffer.mY = max;
		}
	}

	/**
	 * Widest camera X that keeps the screen inside the map: map width / zoom - screen width, e.g.
	 * 2400 / 1.5 - 480 = 1120. It is -1 when the sub-chapter is done or no map or map size is
	 * loaded.
	 */
	public float getMapBoundWidth() {
		float maxCameraX = -1;
		if (!World.getWORLD().mSubChapterCompleted && World.getWORLD().mMap != null
				&& World.getWORLD().mMap.mSize != null) {
			maxCameraX = World.getWORLD().mMap.mSize.width / mCameraBuffer.mZ
					- Common.getWidth();
		}

		return maxCameraX;
	}

	/**
	 * Lowest camera Y: map height / zoom - screen height, plus mOffsetBoundY * (zoom - 1). For
	 * example 960 / 1.5 - 320 = 320, and an offset of 40 adds 20 to give 340; at zoom 1 the offset
	 * adds nothing. It returns -1 in the same cases as the width bound.
	 */
	public float getMapBoundHeight() {
		float maxCameraY = -1;

		if (!World.getWORLD().mSubChapterCompleted && World.getWORLD().mMap != null
				&& World.getWORLD().mMap.mSize != null) {
			maxCameraY = World.getWORLD().mMap.mSize.height / mCameraBuffer.mZ
					- Common.getHeight();
			maxCameraY += World.getWORLD().mMap.mOffsetBoundY
					* (mCameraBuffer.mZ - 1);
		}

		return maxCameraY;
	}

	/**
	 * Zoom must be set before the Y bound is read, since that bound depends on zoom. The camera
	 * then starts at the left edge and the bottom of the map.
	 */
	public void resetCamera() {
		GameLevelMgr gameLevelMgr = GameLevelMgr.getInstance();
		int gameLevel = gameLevelMgr.mCurGameLevel;
		int chapter = gameLevelMgr.getCurChapterInGameLevel();

		// The last chapter of game level 6, on its boss sub-chapter, opens fully zoomed to the
		// map's maximum. Otherwise the guide uses 1.4 and normal play 1.695.
		if (gameLevel == 6
				&& chapter == gameLevelMgr.getChapterCount(gameLevel)
				&& ChapterMgr.getInstance().isBossSubChapter()) {
			mCameraBuffer.mZ = World.getWORLD().mMap.mMaxCameraZ;
		} else {
			if (GuideMgr.getInstance().isInGuide()) {
				mCameraBuffer.mZ = 1.4f;
			} else {
				mCameraBuffer.mZ = 1.695f;
			}
		}

		mCameraBuffer.mX = 0;
		mCameraBuffer.mY = getMapBoundHeight();
	}

	public void setCameraBufferX(float x) {
		mCameraBuffer.mX = x;
	}

	public Camera getCameraBuffer() {
		return mCameraBuffer;
	}

	/**
	 * Copies the values field by field, so the GL view renders a separate object from the buffer
	 * that touches and motion keep changing.
	 */
	public void updateCamera() {
		mCamera.mX = mCameraBuffer.mX;
		mCamera.mY = mCameraBuffer.mY;
		mCamera.mZ = mCameraBuffer.mZ;
		MainController.mGLView.mCamera = mCamera;
	}

	public void moveCameraTo(CGPoint point) {
		moveCameraTo(point, 0.3f);
	}

	/**
	 * Centres point on screen: x = point.x / zoom - half width, clamped to the bounds. Velocity is
	 * multiplied by zoom because moveCameraToPosition divides by zoom, so the target is reached in
	 * arrvialTime. Example: point.x 900, zoom 1.5, width 480 gives x 360; from x 60, vx = 1.5 *
	 * 300 / 0.3 = 1500, which moves the camera 1000 per time unit.
	 */
	public void moveCameraTo(CGPoint point, float arrvialTime) {
		float x = point.x / mCamera.mZ - Common.getWidth() / 2;
		float max = getMapBoundWidth();
		x = Helper.limitRangeFloat(0.0f, max, x);

		float y = point.y / mCamera.mZ - Common.getHeight() / 2;
		max = getMapBoundHeight();
		y = Helper.limitRangeFloat(0.0f, max, y);

		mTargetCameraPosition.CGPointMake(x, y);
		// Starting a targeted move cancels any inertia, since draw runs inertia first when both
		// flags are set.
		mCameraMovingByVelocity = false;
		mCameraMovingToPosition = true;
		float vx = mCamera.mZ * (x - mCamera.mX) / arrvialTime;
		float vy = mCamera.mZ * (y - mCamera.mY) / arrvialTime;
		mCameraVelocity.CGPointMake(vx, vy);
	}

	public void modelTouchesBegan(MotionEvent event) {
		ModelTouchMgr.getInstatce().handleModelTouchBegan(event, this);
	}

	public void modelTouchesMoved(MotionEvent event) {
		// Move, end and cancel are forwarded only while ModelTouchMgr reports a held model.
		if (ModelTouchMgr.getInstatce().hasTouched()) {
			ModelTouchMgr.getInstatce().handleModelTouchMoved(event, this);
		}
	}

	public void modelTouchesEnded(MotionEvent event) {
		if (ModelTouchMgr.getInstatce().hasTouched()) {
			ModelTouchMgr.getInstatce().handleModelTouchEnded(event);
		}
	}

	public void modelTouchesCancelled(MotionEvent event) {
		if (ModelTouchMgr.getInstatce().hasTouched()) {
			ModelTouchMgr.getInstatce().handleModelTouchCanceled(event);
		}
	}

	/**
	 * Returns the hit model, or null. Each bounding box is widened by 10 on every side, and only
	 * type-0, living, non-root models count; during the guide only ID 1 can be picked. When
	 * several match, the last one the HashMap iterator yields wins.
	 */
	public Model getTouchedModel(CGPoint point) {
		World world = World.getWORLD();
		Model selectedModel = null;
		selectedModel = null;
		
		HashMap<Integer,Model> modeltMap = world.getAllModel();
		Iterator iterator = modeltMap.values().iterator();
		while(iterator.hasNext()) {
			Model model = (Model) iterator.next();
			if (model != null && model.mSprite != null) {
				float dt_x = 10;
				float dt_y = 10;
				AABBox2 boundingBox = model.mSprite.mBoundingBox;

				if (point.x < boundingBox.mX1 - dt_x) {
					continue;
				}

				if (point.y < boundingBox.mY1 - dt_y) {
					continue;
				}

				if (point.x > boundingBox.mX2 + dt_x) {
					continue;
				}

				if (point.y > boundingBox.mY2 + dt_y) {
					continue;
				}

				if (model.mModelType != 0) {
					continue;
				}

				if (model.isDie()) {
					continue;
				}

				if (model.mRoot) {
					continue;
				}

				if (GuideMgr.getInstance().isInGuide()) {
					if (model.mID == 1) {
						selectedModel = model;
					}
				} else {
					selectedModel = model;
				}
			}
		}

		return selectedModel;
	}

	@Override
	public void debug() {
		mAction.mID = Action.ActionID.ACTION_DEBUG;
	}

	/**
	 * Centres the hint on point horizontally and puts point 40% of the way down the image. It uses
	 * the view's current laid-out width and height.
	 */
	public void showReviveHintAni(boolean isShow, CGPoint point) {
		if (this.mReviveHintAni != null) {
			int w = mReviveHintAni.getWidth();
			int h = mReviveHintAni.getHeight();

			mReviveHintAni.setLayoutParams(new AbsoluteLayout.LayoutParams(w,
					h, (int) (point.x - w * 0.5f),
					(int) (point.y - h * 0.4f)));
			if (isShow) {
				mReviveHintAni.setVisibility(View.VISIBLE);
			} else {
				mReviveHintAni.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * If money cannot cover one revive, the game pauses and a menu is queued for the next refresh.
	 * It shows the in-app purchase hint with a resume button unless every player is dead, in which
	 * case it has neither. Otherwise World revives the model.
	 */
	public void revivePlayer(Model model) {
		int price = World.getWORLD().getReviveOneMoney();
		if (price > World.getWORLD().getNormalMoney()) {
			World.getWORLD().pauseGame(World.PAUSE_STATE.PAUSE_STATE_NORMAL);
			if (World.getWORLD().mIsAllPlayerDie) {
				toInitMenuViewWithResumeButton(false, null);
			} else {
				String text = Common.getText(R.string.REVIVE_IAP_INFO);

				toInitMenuViewWithResumeButton(true, text);
			}
		} else {
			World.getWORLD().revivePlayer(model);
		}
	}

	public void toBag() {
	}

	public void backToWorldMap() {
		mAction.mID = Action.ActionID.ACTION_OPEN_MENU_VIEW;
	}

	/**
	 * Switching players only recentres the camera on the chosen model, using the default 0.3
	 * arrival time.
	 */
	public void togglePlayer(Model model) {
		if (model != null) {
			moveCameraTo(model.mPosition);
		}
	}

	/**
	 * Last experience and level shown. updateExpBar and the revive-price check in refreshView
	 * compare against them to avoid redundant work.
	 */
	int mDisplayExp;
	int mDisplayLevel;
	public boolean isToDrawRankView;

	/**
	 * Periodic UI refresh that applies deferred requests and syncs labels. The order matters: the
	 * revive-price check must run before refreshMoneyLabel and updateExpBar update the cached
	 * money and level it compares with.
	 */
	@Override
	public void refreshView() {
		if (!World.getWORLD().mIsChallengeMode) {
			if (ChapterMgr.getInstance().isBossSubChapter()
					&& ChapterMgr.getInstance().isBossChapter()) {
				updateBossHPBar();
			}
		}

		// Capture is deferred to this point and done once per request.
		if (this.isToCaptureStatusView) {
			this.captureStatusView();
			isToCaptureStatusView = false;
		}
		if (isToRank) {
			isToRank = false;
			Utility.debug("GameView refreshView: add mChallengeRankView");
			// The rank view built by rank() joins the tree here, and isToDrawRankView then lets
			// draw render it.
			this.addView(mChallengeRankView);
			this.isToDrawRankView = true;
		}
		int money = World.getWORLD().getNormalMoney();
		int level = World.getWORLD().getNormalLevel();

		if (this.mStatusView != null) {
			mStatusView.refreshView();

			// The revive price is refreshed only when money or level changed since the last
			// refresh; on the first refresh the -100 level cache always triggers it.
			if (mDisplayMoney != money || level != mDisplayLevel) {
				mStatusView.refreshRevivePrice();
			}
		}

		if (GuideMgr.getInstance().isInGuide()) {
			// GuideMgr raises these flags, and this view detaches the guide web views. The third
			// one is swapped for the pure-text guide view.
			if (GuideMgr.getInstance().isToRemoveWebView2) {
				GuideMgr.getInstance().mGuideInWebView2.clearAnimation();
				this.removeView(GuideMgr.getInstance().mGuideInWebView2);
				GuideMgr.getInstance().isToRemoveWebView2 = false;
			}

			if (GuideMgr.getInstance().isToRemoveWebView3) {
				GuideMgr.getInstance().mGuideInWebView3.clearAnimation();
				this.removeView(GuideMgr.getInstance().mGuideInWebView3);

				this.removeView(this.mCurrentGuideInfoView);
				this.addView(GuideMgr.getInstance().mGuidePureTextView);

				GuideMgr.getInstance().isToRemoveWebView3 = false;
			}

			// While the swipe hint is on, the finger moves every refresh and the hint restarts
			// every 3 time units. GuideMgr.mTimeCounter is shared with the drag-wait timer below.
			if (GuideMgr.getInstance().isToDragScreen) {
				updateDragScreenAni();

				GuideMgr.getInstance().mTimeCounter += MainController.mTimeDelta;
				if (GuideMgr.getInstance().mTimeCounter >= 3) {
					GuideMgr.getInstance().mTimeCounter = 0;
					this.showDragScreenAni();
				}
			}

			// While waiting for a drag, the finger arc is replayed every 4 time units.
			if (GuideMgr.getInstance().isToShowDragWait) {
				GuideMgr.getInstance().mTimeCounter += MainController.mTimeDelta;

				if (GuideMgr.getInstance().mTimeCounter >= 4) {
					GuideMgr.getInstance().mTimeCounter = 0;
					GuideMgr.getInstance().mView.showDragAni(true);
				}
			}
		}

		// The money label updates only on change. The next call assumes mStage is a GameStage.
		refreshMoneyLabel();

		((GameStage) mStage).doHintLogic();

		updateExpBar();

		// After a challenge is lost, the menu without resume opens only once the defeat animation
		// has finished; until then, and while not failed, the clock keeps counting.
		if (World.getWORLD().mIsChallengeMode) {
			if (World.getWORLD().mIsChallengeFail) {
				if (!mDefeatAni0.isPlaying()) {
					String text = Common
							.getText(R.string.CHALLENGE_BARRIER_FAIL);
					World.getWORLD().pauseGame(World.PAUSE_STATE.PAUSE_STATE_NORMAL);
					this.initMenuViewWithResumeButton(false, null);
				}
			} else {
				refreshChallengeClockLabel();
			}
		}

		if (GuideMgr.getInstance().isInGuide()) {

			// A finished guide step moves to the next one once and clears the done flag.
			if (GuideMgr.getInstance().isDone) {
				GuideMgr.getInstance().nextStep();
				GuideMgr.getInstance().isDone = false;
			}
			updateSelectAni();
			updateMpTipAni();

			updateDragAni(MainController.mTimeDelta);
		}

		// Each deferred flag below is cleared as it is handled, so its action runs once per
		// request.
		if (this.toShowSelectAni) {
			showSelectAni(isShowSelectAni);
			toShowSelectAni = false;
		}
		if (isToInitMenuView) {
			isToInitMenuView = false;
			initMenuViewWithResumeButton(isWithResume, mMenuInfo);
		}

		if (this.isToBackToWorldMap) {
			isToBackToWorldMap = false;
			actionBackToWorldMap();
		}

		// The stage owns the item intro view. Hiding it also clears the stage's reference, so a
		// later show needs a new view.
		if (this.isToShowItemInfo) {
			isToShowItemInfo = false;
			this.addView(((GameStage) mStage).mItemIntroView);

		}
		if (this.isToHideItemInfo) {
			isToHideItemInfo = false;

			this.removeView(((GameStage) mStage).mItemIntroView);
			((GameStage) mStage).mItemIntroView = null;
		}

		// An exit request outside the guide opens the menu with resume. Resetting the pause state
		// to normal keeps it from reopening on the next refresh.
		if (World.getWORLD().mPauseState == World.PAUSE_STATE.PAUSE_STATE_EXIT
				&& !GuideMgr.getInstance().isInGuide()) {
			initMenuViewWithResumeButton(true, null);
			World.getWORLD().pauseGame(World.PAUSE_STATE.PAUSE_STATE_NORMAL);
		}
	}

	int mDisplayMoney;

	public void refreshMoneyLabel() {
		if (mDisplayMoney != World.getWORLD().getNormalMoney()) {
			mDisplayMoney = World.getWORLD().getNormalMoney();
			mMoneyLabel.setText(String.format("%d", mDisplayMoney));
		}
	}

	WorldMenuView mWorldMenuView;

	public void refreshWorldMenuView() {
		this.mWorldMenuView.refresh();

	}

	public boolean isToInitMenuView = false;
	boolean isWithResume = false;
	String mMenuInfo = null;

	public void toInitMenuViewWithResumeButton(boolean isWithResume,
			String mMenuInfo) {
		// Menu
		this.isToInitMenuView = true;
		// Only the last request before the next refreshView is used; it replaces any earlier
		// arguments.
		this.isWithResume = isWithResume;
		this.mMenuInfo = mMenuInfo;
	}

	public void initMenuViewWithResumeButton(boolean isWithResume,
			String mMenuInfo) {
		// A product request is made only until the product list has been received; the menu uses
		// whatever mProductList holds at this moment.
		if (!IAPMgr.getIntance().mHasGotProductList) {
			IAPMgr.getIntance().requestProductFromAppStore();
		}
		ArrayList<String> products = IAPMgr.getIntance().mProductList;

		// A non-null delegate marks the menu as already set up, so repeat calls add nothing while
		// it stays set.
		if (this.mWorldMenuView.mDelegate == null) {
			mWorldMenuView.initWithProductList(products, isWithResume,
					mMenuInfo);
			mWorldMenuView.mDelegate = this;
			this.addView(mWorldMenuView);
		}
	}

	ImageView mReviveHintAni;

	int reviveHintAni_alpha = 255;
	int mpTipAni_alpha = 255;
	int selectAni_alpha = 255;

	public void updateMonsterHintView() {
	}

	/**
	 * Pulses the revive hint in steps of 25: 255, 230, ..., 30, 5, then -20 clamps to 0, the
	 * direction flips and it climbs 25, 50, and so on.
	 */
	public void updateReviveHintAni() {
		if (mReviveHintAni != null) {
			int seedA = 25;
			if (reviveHintAni_alpha >= 255) {
				mGuideAlphaDir = -1;
			} else if (reviveHintAni_alpha <= 0) {
				mGuideAlphaDir = 1;
			}
			reviveHintAni_alpha += mGuideAlphaDir * seedA;

			if (reviveHintAni_alpha < 0) {
				reviveHintAni_alpha = 0;
			} else if (reviveHintAni_alpha > 255) {
				reviveHintAni_alpha = 255;
			}

			mReviveHintAni.setAlpha(reviveHintAni_alpha);
		}
	}

	/**
	 * Rebuilds the bar only when experience or level changed. The fill is cropped to a width of
	 * image width * gScaleHD.x * exp / required exp, e.g. 200 * 1 * 30 / 120 = 50. At level 60 the
	 * required value becomes exp itself, so the bar is full. Width and height are clamped to [1,
	 * image size] so createBitmap always gets a valid area.
	 */
	public void updateExpBar() {
		int exp = World.getWORLD().getNormalExp();
		int level = World.getWORLD().getNormalLevel();
		if (mDisplayExp != exp || level != mDisplayLevel) {
			mDisplayExp = exp;
			mDisplayLevel = level;

			int reqMaxExp = LevelDataMgr.getInstance().getReqExp(
					World.getWORLD().getNormalLevel() + 1);
			exp = World.getWORLD().getNormalExp();

			if (World.getWORLD().getNormalLevel() == 60) {
				reqMaxExp = exp;
			}

			float scale = 0;

			// A required value of 0 leaves the scale at 0, which the clamp then raises to a
			// 1-pixel sliver.
			if (reqMaxExp != 0) {
				scale = imageExp.getWidth() * Device.gScaleHD.x * exp / reqMaxExp;
			}
			int width = (int) (scale);

			if (width < 1) {
				width = 1;
			} else if (width > imageExp.getWidth()) {
				width = imageExp.getWidth();
			}

			int height = (int) (imageExp.getHeight() * Device.gScaleHD.y);

			if (height < 1) {
				height = 1;
			} else if (height > imageExp.getHeight()) {
				height = imageExp.getHeight();
			}

			Bitmap temp = Bitmap.createBitmap(imageExp, 0, 0, width, height);
			mExpBar.setImageBitmap(temp);

			String text;
			if (World.getWORLD().getNormalLevel() == 60) {
				text = String.format("Lv.%d EXP max/max", World.getWORLD()
						.getNormalLevel());
			} else {
				text = String.format("Lv.%d EXP %d/%d", World.getWORLD()
						.getNormalLevel(), World.getWORLD().getNormalExp(),
						LevelDataMgr.getInstance().getReqExp(
								World.getWORLD().getNormalLevel() + 1));

			}
			Utility.debug("GameView refreshView: Exp text is " + text);

			mExpLabel.setText(text);
		}
	}

	/**
	 * Does nothing in challenge mode or without a boss. A boss at 0 HP hides the bar, head and
	 * background. Once the fill is hidden, later calls return early, so the bar stays hidden.
	 */
	public void updateBossHPBar() {
		if (World.getWORLD().mIsChallengeMode) {
			return;
		}

		Model model = World.getWORLD().mBossMonster;
		if (model != null && !World.getWORLD().mIsChallengeMode) {
			if (model.mHP <= 0) {
				hiddenBossHPBar();
			} else {
				if (this.mHPBar != null
						&& this.mHPBar.getVisibility() == View.INVISIBLE) {
					return;
				} else {
					// The HP fraction is taken against the max HP and scales only the width. x is
					// centred on the same point the background was placed at.
					float scale = (float) model.mHP / model.getValue(Model.MODEL_ATTR_HP_MAX);
					// Example: 300 of 1200 HP with a 160-pixel fill gives w = 40. The left edge
					// stays at the background's left edge, so the bar drains from the right.
					int w = (int) (mHPBarWidth * scale);
					int h = (int) mHPBarHeight;

					int xDelta = Device.getDrawX(30);
					int x = (int) (Common.getWidth() * 0.5f + xDelta - mHPBarWidth * 0.5f);

					int y = (int) (Device.getDrawY(30) - mHPBarHeight * 0.5f);

					if (this.mHPBar != null) {
						mHPBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
								w, h, x, y));
					}

				}

			}

		}
	}

	private void hiddenBossHPBar() {
		if (mHPBar != null) {
			mHPBar.setVisibility(View.INVISIBLE);
		}

		if (this.mHPBgBar != null) {
			mHPBgBar.setVisibility(View.INVISIBLE);
		}

		if (mBossHeadImg != null) {
			mBossHeadImg.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * The MP tip animates only while visible; showMpTipAni resets both of its flags.
	 */
	public void updateMpTipAni() {
		if (mMpTipAni != null) {
			if (mMpTipAni.getVisibility() != View.INVISIBLE) {
				updateMPTipScaleOnce();
				updateMPTipAlpha();
			}
		}
	}

	/**
	 * Steps of 10 with no clamp. From 255 the value runs 245, ..., 5, -5, then the flag turns it
	 * back up until it reaches 255 or more.
	 */
	private void updateMPTipAlpha() {
		int seedA = 10;
		if (mpTipAni_alpha >= 255) {
			mGuideAlphaDir = -1;
		} else if (mpTipAni_alpha <= 0) {
			mGuideAlphaDir = 1;
		}
		mpTipAni_alpha += mGuideAlphaDir * seedA;

		mMpTipAni.setAlpha(mpTipAni_alpha);
	}

	/**
	 * Shrinks mSelectScale by 0.05 per call until it reaches 0.73 or less, then locks. From 1.2
	 * that takes 10 calls, from 1.0 about 6. The select hint uses the same field.
	 */
	private void updateMPTipScaleOnce() {
		if (!mMPTipScaleFlag) {
			float deltaScale = -0.05f;
			mSelectScale += deltaScale;
			if (mSelectScale <= 0.73f) {
				mMPTipScaleFlag = true;
			}
		}
	}

	/**
	 * While the drag guide runs, the target animations advance and the finger follows a thrown
	 * arc. x grows at 120 units per time unit; y starts upward at 200 and falls back with an
	 * acceleration of 180. It returns to the start height at t = 200 / 90, about 2.2, where it is
	 * clamped and hidden.
	 */
	public void updateDragAni(float timeDelta) {
		if (mDragGuide) {
			if (mDragTargetAni1 != null) {
				mDragTargetAni1.update(timeDelta);
			}

			if (mDragTargetAni2 != null) {
				mDragTargetAni2.update(timeDelta);
			}

			if (mDragAni.getVisibility() != View.INVISIBLE) {

				// initial velocity of the finger
				float x = Device.getDrawX(120);
				float y = Device.getDrawY(-200);

				int a = Device.getDrawY(180);
				// The timer advances before the position is computed, so the first call is never
				// at t = 0, which would hide the finger at once.
				mTimerCounter += timeDelta;
				int init_x = DRAG_ANI_INIT_X;
				int init_y = DRAG_ANI_INIT_Y;
				float posX = init_x + mTimerCounter * x;
				float posY = init_y + mTimerCounter * y + 0.5f * a
						* mTimerCounter * mTimerCounter;// y 轴方向加速度
				float tagetY = init_y;
				if (posY >= init_y) {
					posY = init_y;
				}
				mDragAni.setLayoutParams(new AbsoluteLayout.LayoutParams(
						mDragAni.getWidth(), mDragAni.getHeight(), (int) posX,
						(int) posY));

				// The exact comparison works because the clamp above assigns the start height
				// itself.
				if (posY == tagetY) {
					mDragAni.setVisibility(View.INVISIBLE);
					return;
				}
			}
		}
	}

	/**
	 * During the guide, the highlight pulses in alpha steps of 25. The arrow moves 2 pixels per
	 * call, down while alpha rises and up while it falls, so it bobs about 20 pixels each half
	 * cycle.
	 */
	public void updateSelectAni() {
		if (mSelectAni != null && mSelectAni2 != null
				&& (mSelectAni.getVisibility() != View.INVISIBLE || mSelectAni2
						.getVisibility() != View.INVISIBLE)) {
			if (GuideMgr.getInstance().isInGuide()) {
				int seedA = 25;
				// 255 --> 0
				// 0 --> 255
				if (selectAni_alpha >= 255) {
					mGuideAlphaDir = -1;
				} else if (selectAni_alpha <= 0) {
					mGuideAlphaDir = 1;
				}

				if (mGuideAlphaDir == 1) {
					mSelectAni2Y += 2;
				} else {
					mSelectAni2Y -= 2;
				}

				selectAni_alpha += mGuideAlphaDir * seedA;
				if (selectAni_alpha < 0) {
					selectAni_alpha = 0;
				} else if (selectAni_alpha > 255) {
					selectAni_alpha = 255;
				}

				mSelectAni.setAlpha(selectAni_alpha);

				int w = Device.getDrawX(46);
				int h = Device.getDrawY(54);
				mSelectAni2.setLayoutParams(new AbsoluteLayout.LayoutParams(w,
						h, (int) mSelectAni2X, (int) mSelectAni2Y));
			}
		}
	}

	public void retreat() {
		mAction.mID = Action.ActionID.ACTION_BACK_TO_TITLE;
	}

	boolean isRefreshMoneyLabel = false;
	boolean isToBackToWorldMap = false;

	public void toRefreshMoneyLabel() {
		isRefreshMoneyLabel = true;
	}

	public void toBackToWorldMap() {
		this.isToBackToWorldMap = true;
	}

	/**
	 * Confirmation before leaving. The ADD_TO_MENU_FLAG id is how confirmTouched recognises this
	 * dialog.
	 */
	private void actionBackToWorldMap() {
		String text = Common.getText(R.string.CON_BACK_WORLD_MAP);
		ConfirmView confirmView = new ConfirmView(MainController.mContext);
		confirmView.initWith(text);
		confirmView.delegate = this;
		confirmView.setId(ADD_TO_MENU_FLAG);
		addView(confirmView);
	}

	public void actionReplay() {
		mAction.mID = Action.ActionID.ACTION_CHALLENGE_REPLAY;
	}

	public void actionBackToChallengeView() {
		mAction.mID = Action.ActionID.ACTION_CHALLENGE_BARRIER;
	}

	final static int ADD_TO_MENU_FLAG = 0;

	/**
	 * Index 0 only closes the dialog. Index 1 stops the effect animations and resumes the world.
	 * It then leaves for the challenge list, turning challenge mode off, or for the sub world map
	 * in normal play.
	 */
	@Override
	public void confirmTouched(int index, ConfirmView confirmView) {

		SoundMgr.getInstance().playSoundWith(1001);
		if (confirmView.getId() == ADD_TO_MENU_FLAG) {
			if (index == 0) {
				this.removeView(confirmView);
			} else if (index == 1) {
				removeView(confirmView);
				stopAllEffAni();
				World.getWORLD().resumeGame();
				if (World.getWORLD().mIsChallengeMode) {
					World.getWORLD().mIsChallengeMode = false;
					mStage.nextStage = Stage.StageID.STAGE_CHALLENGE;
				} else {
					mStage.nextStage = Stage.StageID.STAGE_SUB_WORLD_MAP;
				}
			}
		}
	}

	/**
	 * Fades the current guide panel in from 10% to full over one second. When the fade ends,
	 * animationDidStop starts the slide.
	 */
	public void startAlphaAnimationForGuide() {
		Animation alphaAni = new AlphaAnimation(0.1f, 1.0f);
		alphaAni.setDuration(1000);
		this.mCurrentGuideInfoView.startAnimation(alphaAni);

		alphaAni.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animationDidStop();
			}
		});
	}

	/**
	 * Same fade for any view, chained straight into its slide.
	 */
	public void startAlphaAnimationForGuide(final UIView view) {
		Animation alphaAni = new AlphaAnimation(0.1f, 1.0f);
		alphaAni.setDuration(1000);
		view.startAnimation(alphaAni);

		alphaAni.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				startFrameAnimationForGuide(view);
			}
		});
	}

	/**
	 * Slides the panel to the top-left by animating minus its own left and top. A
	 * TranslateAnimation moves only the drawing, so on end the panel is laid out at (0,0) for
	 * real, using wrap-content size.
	 */
	public void startFrameAnimationForGuide() {
		float x = this.mCurrentGuideInfoView.getLeft();
		float y = this.mCurrentGuideInfoView.getTop();
		Utility.debug("GameView startFrameAnimationForGuide : x =" + x
				+ "  y = " + y);

		Animation frameAni = new TranslateAnimation(0, -x, 0, -y);
		frameAni.setDuration(1000);
		this.mCurrentGuideInfoView.startAnimation(frameAni);

		frameAni.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mCurrentGuideInfoView.clearAnimation();
				mCurrentGuideInfoView
						.setLayoutParams(new AbsoluteLayout.LayoutParams(
								AbsoluteLayout.LayoutParams.WRAP_CONTENT,
								AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0));
			}
		});
	}

	/**
	 * Same slide for any view. On end it keeps the view's measured size instead of switching to
	 * wrap-content.
	 */
	public void startFrameAnimationForGuide(final UIView view) {
		float x = view.getLeft();
		float y = view.getTop();
		Utility.debug("GameView startFrameAnimationForGuide : x =" + x
				+ "  y = " + y);

		Animation frameAni = new TranslateAnimation(0, -x, 0, -y);
		frameAni.setDuration(1000);
		view.startAnimation(frameAni);

		frameAni.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.clearAnimation();
				view.setLayoutParams(new AbsoluteLayout.LayoutParams(view
						.getWidth(), view.getHeight(), 0, 0));
			}
		});
	}

	public void animationDidStop() {
		startFrameAnimationForGuide();
	}

	/**
	 * Showing restarts the arc timer and puts the finger back at the start point. It also marks
	 * player 1 as the last touched model, so the finger and the selection begin together.
	 */
	public void showDragAni(boolean isShow) {
		if (isShow) {
			mTimerCounter = 0;
			int init_x = DRAG_ANI_INIT_X;
			int init_y = DRAG_ANI_INIT_Y;
			mDragAni.setLayoutParams(new AbsoluteLayout.LayoutParams(
					AbsoluteLayout.LayoutParams.WRAP_CONTENT,
					AbsoluteLayout.LayoutParams.WRAP_CONTENT,
					init_x, init_y));
			Model model = World.getWORLD().mPlayer1;
			World.getWORLD().setLastTouchedModel(model, true, 2);
		}
		 if (isShow) {
			 mDragAni.setVisibility(View.VISIBLE);
		 }
		 else
		 {
			 mDragAni.setVisibility(View.INVISIBLE);
		 }
	}

	/**
	 * The timer advances on every call, even while hidden. The offset is added to the current
	 * position, so the finger drifts left faster each call; at t = 0.5 it moves 3.75 pixels.
	 * Passing 20% of the width hides it and restarts the timer.
	 */
	public void updateDragScreenAni() {
		mTimerCounter += MainController.mTimeDelta;
		if (mDragScreenAni.getVisibility() != View.INVISIBLE) { 
			float a1 = -30;
			float offsetX = 0.5f * a1 * mTimerCounter * mTimerCounter;
			CGPoint actualPosition = new CGPoint(mDragScreenAni.getLeft(), mDragScreenAni.getTop());
			actualPosition.x += offsetX;
			
			if (actualPosition.x < Common.getWidth() * 0.2f) {
				hiddenDragScreenAni();
				mTimerCounter = 0;
			}
			
			mDragScreenAni.setLayoutParams(new AbsoluteLayout.LayoutParams(
					mDragScreenAni.getWidth(), mDragScreenAni.getHeight(), (int)actualPosition.x,
					(int)actualPosition.y));

		}
	}
	
	/**
	 * The finger starts at two-thirds of the width and the arrow is centred, both 40 pixels above
	 * the vertical middle. This uses the views' current sizes.
	 */
	public void showDragScreenAni() {
		mTimerCounter = 0;
		float delta = 40;
		float x = Common.getWidth() * 0.667f;
		float y = Common.getHeight() * 0.5f - delta;
		mDragScreenAni.setLayoutParams(new AbsoluteLayout.LayoutParams(
				mDragScreenAni.getWidth(), mDragScreenAni.getHeight(), (int)x,
				(int)y));
		mDragScreenAni.setVisibility(View.VISIBLE);
		
		x = (Common.getWidth() - mArrowForward.getWidth()) * 0.5f; 
		y = (Common.getHeight() - mArrowForward.getHeight()) * 0.5f - delta;
		mArrowForward.setLayoutParams(new AbsoluteLayout.LayoutParams(
				mArrowForward.getWidth(), mArrowForward.getHeight(), (int)x,
				(int)y));
		mArrowForward.setVisibility(View.VISIBLE);
	}

	public boolean isShowSelectAni = false;
	public boolean toShowSelectAni = false;
	public boolean isToShowItemInfo = false;
	public boolean isToHideItemInfo = false;

	/**
	 * Visibility follows the field isShowSelectAni, not the parameter. refreshView passes that
	 * same field, so the two agree there.
	 */
	public void showSelectAni(boolean isShow) {
		mSelectScale = 1.0f;
		if (isShowSelectAni) {
			mSelectAni.setVisibility(View.VISIBLE);
			mSelectAni2.setVisibility(View.VISIBLE);
		} else {
			mSelectAni.setVisibility(View.INVISIBLE);
			mSelectAni2.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Replaces both select views with new ones. The help image is zoomed to 93x31 on SD or 185x60
	 * otherwise and sits at the bottom 50 units in; the arrow sits at x 76. Later select updates
	 * act on these new views.
	 */
	public void showSelectAni2(boolean isShow) {
		this.removeView(this.mSelectAni);
		this.removeView(this.mSelectAni2);

		String imagePath = "other/help_select.png";
		Bitmap image = Utility.initBitmapWithPath(imagePath);

		int w, h;
		if (Device.isSD()) {
			w = 93;
			h = 31;
		} else {
			w = 185;
			h = 60;
		}

		image = Utility.zoomBitmap(image, w, h);
		float x = Device.getDrawX(50);
		float y = Common.getHeight() - image.getHeight()
				* Device.gCurrentScale.y;

		mSelectAni = ViewHelper.addImageTo(this, image,
				new CGPoint(x, y + 3), false);
		mSelectFlag = true;
		mSelectAni.setVisibility(View.INVISIBLE);

		imagePath = "other/help_arrow.png";

		image = Utility.initBitmapWithPath(imagePath);

		x = Device.getDrawX(76);
		y = Device.getDrawY(240);

		mSelectAni2X = x;
		mSelectAni2Y = y;

		mSelectAni2 = ViewHelper.addImageTo(this, image, new CGPoint(x, y),
				false);
		if (isShow) {
			mSelectAni.setVisibility(View.VISIBLE);
			mSelectAni2.setVisibility(View.VISIBLE);
		} else {
			mSelectAni.setVisibility(View.INVISIBLE);
			mSelectAni2.setVisibility(View.INVISIBLE);
		}
	}

	public void hiddenMpTipAni() {
		mMpTipAni.setVisibility(View.INVISIBLE);
	}

	/**
	 * The web view is set transparent on every call. When showing, the guide timer resets and the
	 * panel is centred using its reported width and height.
	 */
	public void showGuideInfo(boolean isShow, String text) {
		if (isShow) {
			this.mCurrentGuideInfoView.setVisibility(View.VISIBLE);
		} else {
			this.mCurrentGuideInfoView.setVisibility(View.INVISIBLE);
		}
		
		if (this.mCurrentGuideInfoView != null) {
			if (this.mCurrentGuideInfoView.mWebView != null) {
				mCurrentGuideInfoView.mWebView.setAlpha(0);
			}
		
			if (isShow) {
				this.resetGuideRemainTime();
				
				mCurrentGuideInfoView.setText(text);
				float w = this.mCurrentGuideInfoView.mWidth;
				float h =  this.mCurrentGuideInfoView.mHeight;
				Utility.debug("GameView showGuideInfo: mCurrentGuideInfoView w = " + w + 
						" h = " + h);
				CGPoint point = new CGPoint((float)Common.getHalfWidth() - w * 0.5f, Common.getHalfHeight() - 0.5f * h);
				this.mCurrentGuideInfoView.setPoint(point);
			}
		}
	}

	public void hideGuideInfo() {
		if (mCurrentGuideInfoView != null) {
			mCurrentGuideInfoView.setVisibility(View.INVISIBLE);
		}
	}

	public void resetGuideRemainTime() {
		mGuideRemaintime = 0;
	}

	/**
	 * Resets the pulse direction and the one-time shrink so each showing plays again.
	 */
	public void showMpTipAni() {
		mGuideAlphaDir = 1;
		mMPTipScaleFlag = false;
		mMpTipAni.setVisibility(View.VISIBLE);

	}

	public void showPlayer2UI(boolean isShow) {
		if (mStatusView != null) {
			mStatusView.showPlayer2UIForGuide(isShow);
		}
	}

	/**
	 * Both drag target animations must exist; they do once initGuideUI has run.
	 */
	public void startDragAni() {
		mDragGuide = true;
		this.mDragTargetAni1.play();
		this.mDragTargetAni2.play();
		showDragAni(true);
	}

	public void stopDragAni() {
		mDragGuide = false;
		this.mDragTargetAni1.stop();
		this.mDragTargetAni2.stop();
		showDragAni(false);
	}

	public void showPlayer3UI(boolean isShow) {
		if (mStatusView != null) {
			mStatusView.showPlayer3UIForGuide(isShow);
		}
	}

	public void hiddenDragScreenAni() {
		mDragScreenAni.setVisibility(View.INVISIBLE);
		mArrowForward.setVisibility(View.INVISIBLE);
	}

	/**
	 * Victory animations are skipped during the guide.
	 */
	public void playWinAni() {
		if(!GuideMgr.getInstance().isInGuide()) {
			if (mVictoryAni1 != null) {
				mVictoryAni1.play();
			}
			
			if (mVictoryAni0 != null) {
				mVictoryAni0.play();
			}	
		}
	}

	public void playLoseAni() {
		if (mDefeatAni1 != null) {
			mDefeatAni1.play();
		}

		if (mDefeatAni0 != null) {
			mDefeatAni0.play();
		}
	}

	public void updateAni(float timeDelta) {
		if (mLevelAni != null) {
			mLevelAni.update(timeDelta);
		}

		if (mVictoryAni0 != null) {
			mVictoryAni0.update(timeDelta);
		}

		if (mVictoryAni1 != null) {
			mVictoryAni1.update(timeDelta);
		}

		if (mDefeatAni0 != null) {
			mDefeatAni0.update(timeDelta);
		}

		if (mDefeatAni1 != null) {
			mDefeatAni1.update(timeDelta);
		}
	}

	public void playLevelupAni() {
		if (mVictoryAni1 != null) {
			mVictoryAni1.play();
		}

		if (mLevelAni != null) {
			mLevelAni.play();
		}
	}

	/**
	 * Each playing animation is drawn at the map point under the screen centre, (halfWidth +
	 * cameraX) * zoom, e.g. 510 for x 100, 240, zoom 1.5, and scaled by zoom. The scale is then
	 * put back to 1, since these objects are shared through SimpleAniMgr. Later blocks are drawn
	 * on top of earlier ones.
	 */
	public void drawAni(GL10 gl) {
		// level
		if (mVictoryAni1 != null) {
			if (mVictoryAni1.isPlaying()) {
				CGPoint point = new CGPoint(
						(Common.getHalfWidth() + mCamera.mX) * mCamera.mZ,
						(Common.getHalfHeight() + mCamera.mY) * mCamera.mZ);
				CGPoint scale = new CGPoint(mCamera.mZ, mCamera.mZ);
				mVictoryAni1.setScale(scale);
				mVictoryAni1.draw(gl, point);
				scale = new CGPoint(1, 1);
				mVictoryAni1.setScale(scale);
			}
		}

		if (mLevelAni != null) {
			if (mLevelAni.isPlaying()) {
				CGPoint point = new CGPoint(
						(Common.getHalfWidth() + mCamera.mX) * mCamera.mZ,
						(Common.getHalfHeight() + mCamera.mY) * mCamera.mZ);
				CGPoint scale = new CGPoint(mCamera.mZ, mCamera.mZ);
				mLevelAni.setScale(scale);
				mLevelAni.draw(gl, point);
				scale = new CGPoint(1, 1);
				mLevelAni.setScale(scale);
			}
		}

		// victory
		if (mVictoryAni0 != null) {
			if (mVictoryAni0.isPlaying()) {
				CGPoint point = new CGPoint(
						(Common.getHalfWidth() + mCamera.mX) * mCamera.mZ,
						(Common.getHalfHeight() + mCamera.mY) * mCamera.mZ);
				CGPoint scale = new CGPoint(mCamera.mZ, mCamera.mZ);
				mVictoryAni0.setScale(scale);
				mVictoryAni0.draw(gl, point);
				scale = new CGPoint(1, 1);
				mVictoryAni0.setScale(scale);
			}
		}

		// defeat
		if (mDefeatAni1 != null) {
			if (mDefeatAni1.isPlaying()) {
				CGPoint point = new CGPoint(
						(Common.getHalfWidth() + mCamera.mX) * mCamera.mZ,
						(Common.getHalfHeight() + mCamera.mY) * mCamera.mZ);
				CGPoint scale = new CGPoint(mCamera.mZ, mCamera.mZ);
				mDefeatAni1.setScale(scale);
				mDefeatAni1.draw(gl, point);
				scale = new CGPoint(1, 1);
				mDefeatAni1.setScale(scale);
			}
		}

		if (mDefeatAni0 != null) {
			if (mDefeatAni0.isPlaying()) {
				CGPoint point = new CGPoint(
						(Common.getHalfWidth() + mCamera.mX) * mCamera.mZ,
						(Common.getHalfHeight() + mCamera.mY) * mCamera.mZ);
				CGPoint scale = new CGPoint(mCamera.mZ, mCamera.mZ);
				mDefeatAni0.setScale(scale);
				mDefeatAni0.draw(gl, point);
				scale = new CGPoint(1, 1);
				mDefeatAni0.setScale(scale);
			}
		}
	}

	public void stopAllEffAni() {
		if (mVictoryAni0 != null) {
			mVictoryAni0.stop();
		}

		if (mVictoryAni1 != null) {
			mVictoryAni1.stop();
		}

		if (mDefeatAni0 != null) {
			mDefeatAni0.stop();
		}

		if (mDefeatAni1 != null) {
			mDefeatAni1.stop();
		}

		if (mLevelAni != null) {
			mLevelAni.stop();
		}
	}

	/**
	 * A new hint view is created and added on every call.
	 */
	public void initMonsterHintView(String info, int monsterID) {
		mMonsterHintView = new MonsterHintView(MainController.mContext);
		mMonsterHintView.initWithString(info, monsterID);
		this.addView(this.mMonsterHintView);
	}

	@Override
	public void onBackPressed() {
		// During the guide the back key does nothing.
		if (!GuideMgr.getInstance().isInGuide()) {
			mAction.mID = Action.ActionID.ACTION_OPEN_MENU_VIEW;
		}
	}

	/**
	 * Counts down only while enemies remain and the game is not paused. The label is rewritten
	 * only when the whole-second part changes, e.g. 10.3 to 9.98 shows 9. Reaching zero sets the
	 * fail and lose-animation flags that refreshView acts on.
	 */
	public void refreshChallengeClockLabel() {
		if (!World.getWORLD().mIsAllEnemyDie
				&& !World.getWORLD().isGamePause()) {
			float timeDelta = MainController.mTimeDelta;
			float oldTime = this.mChallengeRemainTime;
			mChallengeRemainTime -= timeDelta;

			if (mChallengeRemainTime <= 0) {
				World.getWORLD().mIsChallengeFail = true;
				World.getWORLD().mIsLoseAni = true; // 失败
			} else if (Math.abs((int)mChallengeRemainTime - (int)oldTime) >= 1) {
				this.mClockLabel.setText(Common.getTimeTextWithoutSuffix((int)mChallengeRemainTime));
			}
		}
	}

	/**
	 * Pauses in the rank state, unlocks the next challenge chapter and scores the remaining time.
	 * It builds the rank view with a 1-based chapter number; the view joins the tree on the next
	 * refreshView.
	 */
	public void rank() {
		ChallengeMgr challengeMgr = ChallengeMgr.getInstance();
		World.getWORLD().pauseGame(World.PAUSE_STATE.PAUSE_STATE_CHALLENGE_RANK); 
		challengeMgr.openNextChapter();

		float percentage = challengeMgr.rank(mChallengeRemainTime);
		int chapter = challengeMgr.mSelectedChallengeChapter;
		
		mChallengeRankView = new ChallengeRankView(MainController.mContext);
		mChallengeRankView.initWith(null, chapter + 1, this.mChallengeRemainTime, percentage, this);
		isToRank = true;
	}

	public boolean isToCaptureStatusView = false;

	/**
	 * Snapshots the status bar from its drawing cache into a GL texture. The bitmap is recycled
	 * after upload and the cache turned off. If the texture cannot be made, mStageEndStep is set
	 * to 2 here, the same value draw sets after drawing the texture.
	 */
	public void captureStatusView() {
		if (mStatusView != null) {
			mStatusView.setDrawingCacheEnabled(true);
			Bitmap bitmap = mStatusView.getDrawingCache();
			mStatusViewTex = Texture2D.initWithBitmap(bitmap);

			bitmap.recycle();
			mStatusView.setDrawingCacheEnabled(false);
			if (mStatusViewTex == null) {
				System.out.println("init mStatusViewTex fail");
				GameStage.mStageEndStep = 2;
			}
		}
	}
}

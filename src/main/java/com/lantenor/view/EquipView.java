package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.Item.Item;
import com.lantenor.Data.LevelDataMgr;
import com.lantenor.Data.ModelSprite;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.Record.Record;
import com.lantenor.Data.World;
import com.lantenor.Delegate.ConfirmViewDelegate;
import com.lantenor.Delegate.HintInfoViewDelegate;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.OpenGL.TextureMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.LanguageMgr;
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

/**
 * Also acts as delegate for the sell ConfirmView and for every HintInfoView it creates, so dialog
 * and hint callbacks come back here.
 */
public class EquipView extends UIView implements GLViewListener, ConfirmViewDelegate, HintInfoViewDelegate
{
	public static final int WIDTH_HP_BAR_IPAD = 130;
	public static final int HEIGHT_HP_BAR_IPAD = 5;
	/**
	 * Stored on buttons with setTag; both listeners cast getTag() to this enum and switch on it,
	 * and values with no case in a switch fall to default and do nothing.
	 */
	public enum TAG_EQUIP 
	{
		TAG_DROP,
		TAG_BAG_NEXT,
		TAG_BAG_BACK,
		TAG_TOGGLE1,
		TAG_TOGGLE2,
		TAG_TOGGLE3,
		TAG_ITEM_INFO,
		TAG_ADD_STR,
		TAG_ADD_MAG,
		TAG_ADD_DEX,
		TAG_BACK,
		TAG_BAG,
		TAG_BUY,
		TAG_SELL,
		TAG_GET_IAP_COINS,
		TAG_OPEN_PANDORA,
		TAG_SHOW_HINT,
	};
	
	/**
	 * Number of bag pages; with 16 slots per page, initBagItem can reach bag slots 0 to 31.
	 */
	public static final int MAX_PAGE = 2;
	/**
	 * Full size of the HP bar in device units; refreshHPBar shrinks only the width, by the
	 * current/max ratio.
	 */
	public static final int HEIGHT_HP_BAR = Device.getDrawY(2);
	public static final int WIDTH_HP_BAR = Device.getDrawX(61);
	/**
	 * Touch area checked in onTouchEvent; a press inside it opens the job introduction for the
	 * selected member.
	 */
	public static final CGRect DRAW_SPRITE_RECT = new CGRect(0, Device.getDrawY(60), Device.getDrawX(105), Device.getDrawY(150));
	public static final CGRect DRAW_SPRITE_IPAD_RECT = new CGRect(0, 140, 220, 370);
	
	public static final int WIDTH_EXP_BAR = Device.getDrawX(60);
	public static final int HEIGHT_EXP_BAR = Device.getDrawY(2);
	
	/**
	 * Lower bounds for the selection highlight scale; setSelectedRect stores one of the two
	 * minimums in mMinScale.
	 */
	public static final float MIN_SELECT_SCALE1 = 1.0f;
	public static final float MAX_SELECT_SCALE1 = 1.15f;
	public static final float MIN_SELECT_SCALE2 = 0.8f;
	public static final float MAX_SELECT_SCALE2 = 0.9f;
	
	

	/**
	 * Deferred rebuild flags: set by toInitBagItem, toInitEquipItem, toInitValueLabel and
	 * toRefreshHPBar, then cleared by refreshView right after the matching rebuild.
	 */
	boolean isInitBagItem = false;
	boolean isInitEquipItem = false;
	boolean isInitValueLabel = false;
	boolean isRefreshHPBar = false;
	
	Texture2D mBg;
	Texture2D mSpriteBg;
	
	/**
	 * Party member whose stats, equipment and sprite are shown; starts as player 1 and is switched
	 * only by the togglePlayer methods.
	 */
	Model mPlayer = null;
	/**
	 * Holds the views of equipped items and of their socketed gems; rebuilt as a whole by
	 * initEquipItem.
	 */
	ArrayList<DragItemView> mEquipItemViewArray = null;
	/**
	 * Views for the bag slots of the current page only; cleared and refilled whenever the page or
	 * the bag changes.
	 */
	ArrayList<DragItemView> mBagItemViewArray = null;
	/**
	 * Every view that initValueLabel adds, kept so the next call can remove them all before adding
	 * new ones.
	 */
	ArrayList<View> mValueLabelViewArray = null;
	ArrayList<Bitmap> mImageArray = null;
	/**
	 * Queue of first-time hints; only the head is attached, and touching it removes it and
	 * attaches the next.
	 */
	ArrayList<HintInfoView> mHintViewArray = null;
	
	ModelSprite mSprite;
	
	Bitmap imageHP;
	Bitmap imageExp;
	
	UIButton mBackBut;
	UIButton mDropBut;
	UIButton mBagBackBut;
	UIButton mNextBagBut;
	ImageView mPageView;
	UIButton mPlayerButton1;		// 人物选择按钮
	UIButton mPlayerButton2;
	UIButton mPlayerButton3;
	UIButton mAddStrButton;		// 加力量
	UIButton mAddDexButton;		// 加敏
	UIButton mAddMagButton;
	UIButton mItemInfoButton;
	
	ImageView mHPBar;
	ImageView mExpBar;
	ImageView mHidePlayer1;
	ImageView mHidePlayer2;
	ImageView mHidePlayer3;
	ImageView mUpView1;
	ImageView mUpView2;
	ImageView mUpView3;
	ImageView mDownView1;
	ImageView mDownView2;
	ImageView mDownView3;
	ImageView mSelectedView;
	
	OutlineLabel mHPLabel;
    OutlineLabel mExpLabel;
    OutlineLabel mLevelLabel;
    OutlineLabel mMoneyLabel; 
	OutlineLabel mSPLabel;
	OutlineLabel mStrLabel;
	OutlineLabel mDexLabel;
	OutlineLabel mMagLabel;
	OutlineLabel mAttLabel;
	OutlineLabel mDefLabel;
	
	ImageView mAddPointHintAni1;
	ImageView mAddPointHintAni2;
	
	JobIntroView mJobIntroView;
	/**
	 * Copy of the record's add-point flag; 0 until the player spends a stat point for the first
	 * time on any member.
	 */
	int mHasShowAddPointHint;
	/**
	 * Copy of the record's gem flag; while 0, the first selected gem only sets the flag and opens
	 * no info panel.
	 */
	int mHasGem;
	/**
	 * Lower bound of the selection highlight scale, chosen in setSelectedRect and read in
	 * updateSelectedView.
	 */
	float mMinScale;
	/**
	 * Money change still to be counted on the label; updateMoneyLabelChange moves it toward 0 a
	 * step per frame.
	 */
	public float mMoneyChange;
	/**
	 * True while the equip-side or bag-side view of a swap is still moving; startMoving refuses a
	 * new swap while either is set.
	 */
	public boolean mMoving1;
	public boolean mMoving2;
	DragItemView mMoveView1;
	DragItemView mMoveView2;

	Bitmap icon_drop_1;
	Bitmap icon_drop_2;
	Bitmap but__back1;
	Bitmap but__next1;
	Bitmap but_buy1;
	Bitmap but_buy2;
	Bitmap but_add0;
	Bitmap but_add1;
	Bitmap but_add2;
	boolean mIsTouchSprite;
	/**
	 * Zero-based bag page, kept within 0 to MAX_PAGE - 1 by bagBack and bagNext.
	 */
	int mPage;
	/**
	 * Item waiting for the sell confirmation; confirmTouched sells this one, not one passed in.
	 */
	Item mCurItem;
	ItemInfoView mItemInfoView;
	HintInfoView mHntInfoView;
	/**
	 * Resting top of all six up/down arrows; updateArrow lifts them from here by up to 10 units.
	 */
	float mArrowY;
	/**
	 * Time into the arrow bob cycle, reset to 0 once past two half-cycles.
	 */
	float mArrowTime;
	float mAniTotalTime;	//动画总时间
	float mSelectedTime;
	/**
	 * Time into the 0.6 second SP label blink cycle.
	 */
	float mSPColorTime;
	
	int mHintChangeCount;

	/**
	 * A transparent full-screen child is added before init, so it lies below every view init
	 * creates; init adds a second one last, above them.
	 */
	public EquipView(Context context)
	{
		super(context);
		
		UIView test = new UIView(MainController.mContext);
		test.setBackgroundColor(Color.alpha(0));
		AbsoluteLayout.LayoutParams param1 = new AbsoluteLayout.LayoutParams(Common.getWidth(), Common.getHeight(), 0, 0); 
		addView(test, param1);
		
		init();
	}
	
	/**
	 * Called for each GL frame: paints the background at screen center and the sprite frame, then
	 * steps the sprite animation by the frame delta before drawing it.
	 */
	@Override
	public void draw(GL10 gl)
	{
		float delta = MainController.mTimeDelta;
		int x = Device.getDrawX(54);
		int y = Device.getDrawY(136);
		CGPoint scale;
		// SD devices draw the textures at full scale, all others at half scale.
		if (Device.isSD())
		{
			scale = CGPoint.POINT_ONE;
		}
		else 
		{
			scale = CGPoint.POINT_HALF;
		}
		
		// If the background texture reference is null it is fetched from TextureMgr again, so the
		// frame still draws.
		if (mBg == null)
		{
			Utility.debug("bg is nil in EquipView, re-init");
			String fileName1 = "UI/SD/bg_bag.png";
			mBg = TextureMgr.getInstance().getTexture(fileName1);
		}
		mBg.draw(gl, Common.getHalfWidth(), Common.getHalfHeight(), scale.x, scale.y);
		mSpriteBg.draw(gl, x, y, scale.x, scale.y);
		
		if (mSprite != null)
		{
			mSprite.update(delta);
			mSprite.draw(gl);
			
			// The selection countdown is stepped here, only while a sprite exists.
			updateSelectedView();
		}
	}
	
	/**
	 * Builds the whole screen in a fixed order: the lists first, since every add method appends to
	 * them, then bitmaps before the buttons that show them, then portraits, labels, bars, items,
	 * sprite and the hint queue. Child order sets layering, so views added later cover earlier
	 * ones.
	 */
	public void init()
	{
		mIsTouchSprite = false;
		mAniTotalTime = 0;
		mItemInfoView = null;
		mPlayer = World.getWORLD().mPlayer1;
		mEquipItemViewArray = new ArrayList<DragItemView>();
		mBagItemViewArray = new ArrayList<DragItemView>();
		mValueLabelViewArray = new ArrayList<View>();
		mImageArray = new ArrayList<Bitmap>();
		mHintViewArray = new ArrayList<HintInfoView>();
		mPage = 0;	
		
		initBackground();
		
		int color1 = Color.argb(255, 255, 250, 243);
		int color2 = Color.argb(255, 64, 38, 13);
		// Money label text comes straight from the world; later changes go through
		// updateMoneyLabelChange.
		String text = String.format("%d", World.getWORLD().getNormalMoney());
		CGRect rect = new CGRect(Device.getDrawX(290), Device.getDrawY(30), Device.getDrawX(80), Device.getDrawY(22));
		int fontSize = Device.getFontSize(14);
		mMoneyLabel = ViewHelper.addOutLineLabelTo(this, text, Paint.Align.LEFT, rect, fontSize, 3, color1, color2, "font/MAFT____.TTF");
		
		text = String.format("LV %d", World.getWORLD().getNormalLevel());
		rect.CGRectMake(Device.getDrawX(12), Device.getDrawY(192), Device.getDrawX(80), Device.getDrawY(20));
		mLevelLabel = ViewHelper.addOutLineLabelTo(this, text, Paint.Align.LEFT, rect, fontSize, 3, color1, color2, "font/MAFT____.TTF");
		
		mAddPointHintAni1 = null;
		mAddPointHintAni2 = null;
		
		// The current game record supplies one-time flags for the gem, add-point, character-switch
		// and trade hints.
		Record record = GameRecordMgr.getInstance().getCurRecord();
		mHasGem = record.mRecordFlag.mHasGem;
		
		// Must run before initButton and initValueLabel, which put these bitmaps on the drop, page
		// and add buttons.
		initBitmap();
		initButton();
		initPlayerIcon();
		initStatHintButton();
		initValueLabel();
		initHpExpBar();
		
		// The bag is sorted before its views are built, so slot numbers read by initBagItem follow
		// the sorted order.
		World.getWORLD().mBag.sortItem();
		initBagItem();
		initEquipItem();
		
		String fileName1 = "UI/SD/bg_bag.png";
		String fileName2 = "UI/SD/bag_player_bg.png";
		mBg = TextureMgr.getInstance().getTexture(fileName1);
		mSpriteBg = TextureMgr.getInstance().getTexture(fileName2);
		initSprite();
		
		String fileName = "UI/SD/selected.png";
		// Added after the item views so the highlight is drawn above them; it stays hidden until
		// setSelectedRect.
		mSelectedView = ViewHelper.addImageTo(this, fileName, new CGPoint(0, 0), false);
		mSelectedView.setVisibility(View.INVISIBLE);
		mSelectedTime = 0;
		
		// initHpExpBar created the bars at their bitmap size; the first refreshView sizes them to
		// the current values.
		toRefreshHPBar();
		
		mMoving1 = false;
		mMoving2 = false;
		mMoveView1 = null;
		mMoveView2 = null;
		
		// The add-point hint is queued only if no point was ever spent and player 1, the member
		// selected at this point, has points left.
		mHasShowAddPointHint = record.mRecordFlag.mHasAddPoint;
		if (mHasShowAddPointHint == 0) 
		{
			if (mPlayer.getNormalSP() > 0) 
			{
				initAddPointHintText();
			}
		}
		
		// The character-switch hint is queued once; its flag is set at once, so it will not be
		// queued again even if never touched.
		int hasSelceted = record.mRecordFlag.mHasSelceted;
		if (hasSelceted == 0) 
		{
			initChangeCharacterHint();
			// 设置成已经显示过了
			record.mRecordFlag.mHasSelceted = 1;	
		}
		
		// The sell hint needs at least one bag item; with an empty bag the flag stays 0 and the
		// hint can appear on a later visit.
		int hasShowTradeHint = record.mRecordFlag.mHasTrade;
		if (hasShowTradeHint == 0) 
		{
			if (World.getWORLD().mBag.getBagItemCount() > 0)
			{
				initSellHint();
				//设置成已经显示过了
				record.mRecordFlag.mHasTrade = 1;
			}
		}
		// Queue order is add-point, change character, sell; only the first present one is attached
		// now.
		showHintViewAtFirstIndex();
		
		// Transparent full-screen view placed above everything added so far.
		UIView test = new UIView(MainController.mContext);
		test.setBackgroundColor(Color.alpha(0));
		AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(Common.getWidth(), Common.getHeight(), 0, 0); 
		addView(test, param);
	}
	
	/**
	 * Recycles the bitmaps loaded in initBitmap; buttons still hold them, so this belongs only to
	 * teardown of the screen.
	 */
	@Override
	public void clean()
	{
		bitmapRecycle();
	}

	/**
	 * Creates the back, drop and page buttons; the page image starts at page1 to match mPage 0.
	 */
	public void initButton()
	{
		mBackBut = ViewHelper.addBackButtonTo(this, onClickListener);
		mBackBut.setTag(TAG_EQUIP.TAG_BACK);
		int x;
		int y;
		x = Device.getDrawX(301);
		y = Device.getDrawY(271);
		mDropBut = ViewHelper.addImageButtonTo(this, onClickListener, x, y, icon_drop_1, 
				icon_drop_2);
		mDropBut.setTag(TAG_EQUIP.TAG_DROP);
		
		x = Device.getDrawX(358);
		y = Device.getDrawY(275);
		mBagBackBut = ViewHelper.addImageButtonTo(this, onClickListener, x, y, but__back1, 
				but__back1);
		mBagBackBut.setTag(TAG_EQUIP.TAG_BAG_BACK);
		
		x = Device.getDrawX(437);
		y = Device.getDrawY(275);
		mNextBagBut = ViewHelper.addImageButtonTo(this, onClickListener, x, y, but__next1, 
				but__next1);
		mNextBagBut.setTag(TAG_EQUIP.TAG_BAG_NEXT);
		
		x = Device.getDrawX(401);
		y = Device.getDrawY(282);
		String fileName = "UI/SD/page1.png";
		mPageView = ViewHelper.addImageTo(this, fileName, new CGPoint(x, y), false);
	}
	
	/**
	 * Click path for buttons made with addImageButtonTo and addBackButtonTo; a view with no tag is
	 * ignored.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener()
    {
		@Override
		public void onClick(View button)
        {
			TAG_EQUIP tag = (TAG_EQUIP) button.getTag();
			button.getId();
			if (tag == null) 
			{
			}
			else
			{
				switch (tag) 
				{
				case TAG_DROP:
					drop();
					break;
				case TAG_BAG_NEXT:
					// Plays the shrink pulse on the arrow button, then turns the page.
					scaleView(button);
					bagNext();
					break;
				case TAG_BAG_BACK:
					scaleView(button);
					bagBack();
					break;
				case TAG_BACK:
					actionBack();
					break;
				case TAG_TOGGLE1:
					togglePlayer1();
					break;
				case TAG_TOGGLE2:
					togglePlayer2();
					break;
				case TAG_TOGGLE3:
					togglePlayer3();
					break;
				case TAG_ADD_STR:
					addStr();
					break;
				case TAG_ADD_MAG:
					addMag();
					break;
				case TAG_ADD_DEX:
					addDex();
					break;
				// The buy/equip button inside the item panel; equipButtonAction reads the bag slot
				// from its id.
				case TAG_ITEM_INFO:
					equipButtonAction(mItemInfoButton);
					break;
				default:
					break;
				}
			}
        }
    };
	
    /**
     * Adds three touch areas 88 units apart for strength, magic and dexterity; their ids 0, 1, 2
     * become the index that showStatHint uses for text and position.
     */
    public void initStatHintButton()
    {
    	int x = Device.getDrawX(2);
    	int y = Device.getDrawY(243);
    	int deltaX = Device.getDrawX(88);
    	
    	int w = Device.getDrawX(50);
		int h = Device.getDrawY(31);
		// 力量按钮
		strButton = ViewHelper.addActionButtonTo(this, onTouchListener, x, y, w, h);
		strButton.setTag(TAG_EQUIP.TAG_SHOW_HINT);
		strButton.setId(0);
		// 法力按钮
		x = x + deltaX;
		magButton = ViewHelper.addActionButtonTo(this, onTouchListener, x, y, w, h);
		magButton.setTag(TAG_EQUIP.TAG_SHOW_HINT);
		magButton.setId(1);
		// 敏捷按钮
		x = x + deltaX;
		
    	dexButton = ViewHelper.addActionButtonTo(this, onTouchListener, x, y, w, h);
    	dexButton.setTag(TAG_EQUIP.TAG_SHOW_HINT);
    	dexButton.setId(2);
    }
    
    Button magButton;
    Button strButton;
    Button dexButton;
    
    /**
     * Touch path: press swaps a button to its pressed bitmap, release restores the normal one and
     * runs the action. In this file it is handed only to the three stat areas, so TAG_SHOW_HINT on
     * press is the case reached from here. It returns false for untagged views so their events are
     * not consumed.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener()
    {
		@Override
		public boolean onTouch(View button, MotionEvent event) 
		{
			boolean result = true;
			TAG_EQUIP tag = (TAG_EQUIP) button.getTag();
			button.getId();
			
			if (tag == null) 
			{
				result = false;
			}
			else if (event.getAction() == MotionEvent.ACTION_DOWN) 
			{
				switch (tag) {
				case TAG_DROP:
					mDropBut.setImageBitmap(icon_drop_2);
					break;
				case TAG_BAG_NEXT:
					scaleView(button);
					break;
				case TAG_BAG_BACK:
					scaleView(button);
					break;
				case TAG_BACK:
					mBackBut.setImageBitmap(Common.onBackBitmap);
					break;
				case TAG_ADD_STR:
					mAddStrButton.setImageBitmap(but_add2);
					break;
				case TAG_ADD_MAG:
					mAddMagButton.setImageBitmap(but_add2);
					break;
				case TAG_ADD_DEX:
					mAddDexButton.setImageBitmap(but_add2);
					break;
				case TAG_ITEM_INFO:
					mItemInfoButton.setImageBitmap(but_buy2);
					break;
				case TAG_SHOW_HINT:
					// The stat hint opens on press, not on release.
					showStatHint(button);
					break;
				default:
					break;
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_UP) 
			{
				switch (tag) {
				case TAG_DROP:
					mDropBut.setImageBitmap(icon_drop_1);
					drop();
					break;
				case TAG_BAG_NEXT:
					button.clearAnimation();
					bagNext();
					break;
				case TAG_BAG_BACK:
					button.clearAnimation();
					bagBack();
					break;
				case TAG_BACK:
					mBackBut.setImageBitmap(Common.upBackBitmap);
					actionBack();
					break;
				case TAG_TOGGLE1:
					togglePlayer1();
					break;
				case TAG_TOGGLE2:
					togglePlayer2();
					break;
				case TAG_TOGGLE3:
					togglePlayer3();
					break;
				case TAG_ADD_STR:
					mAddStrButton.setImageBitmap(but_add1);
					addStr();
					break;
				case TAG_ADD_MAG:
					mAddMagButton.setImageBitmap(but_add1);
					addMag();
					break;
				case TAG_ADD_DEX:
					mAddDexButton.setImageBitmap(but_add1);
					addDex();
					break;
				case TAG_ITEM_INFO:
					mItemInfoButton.setImageBitmap(but_buy1);
					equipButtonAction(mItemInfoButton);
					break;
				default:
					break;
				}
			}
			
			return result;
		}
	};
    
    /**
     * Lays out three portrait columns 65 units apart; each has a frame, a head button from that
     * member's job image, a dimming overlay and up/down arrows placed 30 units right of the head.
     */
    public void initPlayerIcon()
    {
    	int x = Device.getDrawX(67);
    	int y = Device.getDrawY(7);
    	String fileName1 = Common.getPath("UI/SD/player_bar.png");
    	int x1 = Device.getDrawX(65);
    	int y1 = Device.getDrawY(2);
    	ViewHelper.addImageTo(this, fileName1, new CGPoint(x1,y1), false);
    	
    	int w = Device.getDrawX(30);
    	int dX = Device.getDrawX(65);
    	// All six arrows share this top, so updateArrow can move them together.
    	mArrowY = y + Device.getDrawX(20);
    	
    	String imageFile0 = Common.getPath("UI/SD/player_head_bg1.png");
    	ViewHelper.addImageTo(this, imageFile0, new CGPoint(x,y), false);
    	
    	String imageFile = Common.getPath(Model.getHeadImageFile(World.getWORLD().mPlayer1.mJob));
		mPlayerButton1 = ViewHelper.addImageButtonTo(this, onClickListener, x, y+2, imageFile, null);
		mPlayerButton1.setTag(TAG_EQUIP.TAG_TOGGLE1);
		
		imageFile = Common.getPath("UI/SD/player_head_bg_dead.png");
		mHidePlayer1 = ViewHelper.addImageTo(this, imageFile, new CGPoint(x,y), false);
		mHidePlayer1.setFocusable(false);
		mHidePlayer1.setVisibility(View.INVISIBLE);
		// The overlay is shown on every member that is not mPlayer; the togglePlayer methods keep
		// this rule.
		if (mPlayer != World.getWORLD().mPlayer1)
		{
			mHidePlayer1.setVisibility(View.VISIBLE);
		}
		
		String sourcePath = Common.getPath("UI/SD/icon_arrowup.png");
		mUpView1 = ViewHelper.addImageTo(this, sourcePath, new CGPoint(x+w, mArrowY), false);
		mUpView1.setFocusable(false);
		sourcePath = Common.getPath("UI/SD/icon_arrowdown.png");
		mDownView1 = ViewHelper.addImageTo(this, sourcePath, new CGPoint(x+w, mArrowY), false);
		mDownView1.setFocusable(false);
		
		x += dX;
		String fileName2 = Common.getPath("UI/SD/player_head_bg2.png");
		ViewHelper.addImageTo(this, fileName2, new CGPoint(x,y), false);
		imageFile = Common.getPath(Model.getHeadImageFile(World.getWORLD().mPlayer2.mJob));
		mPlayerButton2 = ViewHelper.addImageButtonTo(this, onClickListener, x, y+2, imageFile, null);
		mPlayerButton2.setTag(TAG_EQUIP.TAG_TOGGLE2);
		
		imageFile = Common.getPath("UI/SD/player_head_bg_dead.png");
		mHidePlayer2 = ViewHelper.addImageTo(this, imageFile, new CGPoint(x,y), false);
		mHidePlayer2.setFocusable(false);
		mHidePlayer2.setVisibility(View.INVISIBLE);
		if (mPlayer != World.getWORLD().mPlayer2)
		{
			mHidePlayer2.setVisibility(View.VISIBLE);
		}
		sourcePath = Common.getPath("UI/SD/icon_arrowup.png");
		mUpView2 = ViewHelper.addImageTo(this, sourcePath, new CGPoint(x+w, mArrowY), false);
		mUpView2.setFocusable(false);
		sourcePath = Common.getPath("UI/SD/icon_arrowdown.png");
		mDownView2 = ViewHelper.addImageTo(this, sourcePath, new CGPoint(x+w, mArrowY), false);
		mDownView2.setFocusable(false);
		
		x += dX;
		String fileName3 = Common.getPath("UI/SD/player_head_bg3.png");
		ViewHelper.addImageTo(this, fileName3, new CGPoint(x,y), false);
		imageFile = Common.getPath(Model.getHeadImageFile(World.getWORLD().mPlayer3.mJob));
		mPlayerButton3 = ViewHelper.addImageButtonTo(this, onClickListener, x, y+2, imageFile, null);
		mPlayerButton3.setTag(TAG_EQUIP.TAG_TOGGLE3);
		imageFile = Common.getPath("UI/SD/player_head_bg_dead.png");
		mHidePlayer3 = ViewHelper.addImageTo(this, imageFile, new CGPoint(x,y), false);
		mHidePlayer3.setFocusable(false);
		mHidePlayer3.setVisibility(View.INVISIBLE);
		if (mPlayer != World.getWORLD().mPlayer3)
		{
			mHidePlayer3.setVisibility(View.VISIBLE);
		}
		sourcePath = Common.getPath("UI/SD/icon_arrowup.png");
		mUpView3 = ViewHelper.addImageTo(this, sourcePath, new CGPoint(x+w, mArrowY), false);
		mUpView3.setFocusable(false);
		sourcePath = Common.getPath("UI/SD/icon_arrowdown.png");
		mDownView3 = ViewHelper.addImageTo(this, sourcePath, new CGPoint(x+w, mArrowY), false);
		mDownView3.setFocusable(false);
		
		// Arrows start hidden and appear only through setUpDownSign.
		hideUpDownSign();
		
    }
    
    /**
     * Places the HP bar and, 17 units lower, the EXP bar, each with a label 12 units above it.
     */
    public void initHpExpBar()
    {
    	imageHP = Utility.initBitmapWithPath("UI/SD/bag_bar_hp1.png");
    	
    	int x = Device.getDrawX(193);
    	int y = Device.getDrawY(295);
    	int offsetY = Device.getDrawY(12);
    	int fontSize = Device.getFontSize(10);
    	int deltaY = Device.getDrawY(17);
    	int w = Device.getDrawX(100);
		int h = Device.getDrawY(10);
    	int widthBar = WIDTH_HP_BAR;
		int heightBar = HEIGHT_HP_BAR;
		mHPBar = ViewHelper.addImageTo(this, imageHP, new CGPoint(x, y), false);
		
		int color1 = Color.argb(255, 255, 250, 243);
		int color2 = Color.argb(255, 64, 38, 13);
		String text;
		text = String.format("%d/%d", mPlayer.mHP, mPlayer.getValue(Model.MODEL_ATTR_HP_MAX));
		int borderWeight = 2;
		mHPLabel = ViewHelper.addOutLineLabelTo(this, text, Paint.Align.LEFT, 
				new CGRect(x, y-offsetY, w, h), fontSize , borderWeight, color1, 
				color2, "font/MAFT____.TTF");
		
		
		imageExp = Utility.initBitmapWithPath("UI/SD/bag_bar_exp_2.png");
		y = y + deltaY;
    	mExpBar= ViewHelper.addImageTo(this, imageExp, new CGPoint(x, y), false);
    	
    	// At level 60 there is no next level to read from LevelDataMgr, so the label shows
    	// max/max; otherwise it shows current EXP against the requirement for level + 1.
    	if (World.getWORLD().getNormalLevel() == 60) 
    	{
			text = String.format("max/max");
		}
		else 
		{
			text = String.format("%d/%d", World.getWORLD().getNormalExp(), LevelDataMgr.getInstance().getReqExp(World.getWORLD().getNormalLevel()+1));
		}
		
		// 经验条label的坐标和hp的一样
    	mExpLabel = ViewHelper.addOutLineLabelTo(this, text, Paint.Align.LEFT, new CGRect(x, y-offsetY, w, h),
    			fontSize, borderWeight, color1, color2, "font/MAFT____.TTF");
    }
    
    /**
     * Rebuilds the stat panel for mPlayer, removing the previous views first so repeated calls do
     * not stack labels.
     */
    public void initValueLabel()
    {
    	for (int i = 0; i < mValueLabelViewArray.size(); ++i) 
		{
			View view = mValueLabelViewArray.get(i);
			removeView(view);
		}
		mValueLabelViewArray.clear();
    	
    	if (mPlayer == null) 
    	{
    		Utility.error("initValueLabel, mPlayer is nil");
			return;
		}
    	
    	int color1 = Color.argb(255, 255, 250, 243);
		int color2 = Color.argb(255, 64, 38, 13);
		int fontSize = Device.getFontSize(14);
		int x;
		int y;
		String text;
		x = Device.getDrawX(5);
		y = Device.getDrawY(220);
		int w = Device.getDrawX(250);
		int h = Device.getDrawY(20);
		CGRect rect = new CGRect(x, y, w, h);
		// Stat point count, formatted with the STAT_POINTS string.
		text = String.format(Common.getText(R.string.STAT_POINTS), mPlayer.getNormalSP());
		mSPLabel = ViewHelper.addOutLineLabelTo(this, text, Paint.Align.LEFT, rect, fontSize , 4, color1, color2, "font/MAFT____.TTF");
		mValueLabelViewArray.add(mSPLabel);
		// Restarts the blink cycle for the new SP label.
		mSPColorTime = 0.0f;
		
		String fileName0 = "UI/SD/but_add0.png";	//第一次没有点数的时候的图片
		x = Device.getDrawX(52);
		y = Device.getDrawY(242);
		// A plain add image sits at each stat; when points remain, an active button is added on
		// the same spot and covers it.
		ImageView imageView = ViewHelper.addImageTo(this, fileName0, new CGPoint(x, y), false);
		mValueLabelViewArray.add(imageView);	
		// 如果有点数
		if (mPlayer.getNormalSP() > 0) 
		{
			mAddStrButton = ViewHelper.addImageButtonTo(this, onClickListener, x, y, but_add1, but_add2);
			mAddStrButton.setTag(TAG_EQUIP.TAG_ADD_STR);
			mValueLabelViewArray.add(mAddStrButton);
		}
		
		x = Device.getDrawX(138);
		imageView = ViewHelper.addImageTo(this, fileName0, new CGPoint(x, y), false);
		mValueLabelViewArray.add(imageView);
		if (mPlayer.getNormalSP() > 0) 
		{
			mAddMagButton = ViewHelper.addImageButtonTo(this, onClickListener, x, y, but_add1, but_add2);
			mAddMagButton.setTag(TAG_EQUIP.TAG_ADD_MAG);
			mValueLabelViewArray.add(mAddMagButton);
		}
		
		x = Device.getDrawX(225);
		imageView = ViewHelper.addImageTo(this, fileName0, new CGPoint(x, y), false);
		mValueLabelViewArray.add(imageView);
		if (mPlayer.getNormalSP() > 0) 
		{
			mAddDexButton = ViewHelper.addImageButtonTo(this, onClickListener, x, y, but_add1, but_add2);
			mAddDexButton.setTag(TAG_EQUIP.TAG_ADD_DEX);
			mValueLabelViewArray.add(mAddDexButton);
		}
		
		// Value columns start 85 units apart under the str, mag and dex buttons, so the attribute
		// indexes are read in the order 0, 2, 1.
		float x2 = Device.getDrawX(35);
		float y2 = Device.getDrawY(252);
		w = Device.getDrawX(30);
		h = Device.getDrawX(15);
		fontSize = Device.getFontSize(14);
		float deltaX = Device.getDrawX(85);
		text = String.format("%d", mPlayer.getValue(0));
		mStrLabel = ViewHelper.addOutLineLabelTo(this, text, Paint.Align.LEFT, new CGRect(x2, y2, w, h), fontSize , 4, color1, color2, "font/MAFT____.TTF");
		mValueLabelViewArray.add(mStrLabel);
		
		x2 = x2 + deltaX;
		text = String.format("%d", mPlayer.getValue(2));
		mStrLabel = ViewHelper.addOutLineLabelTo(this, text, Paint.Align.LEFT, new CGRect(x2, y2, w, h), fontSize , 4, color1, color2, "font/MAFT____.TTF");
		mValueLabelViewArray.add(mStrLabel);
		
		x2 = x2 + deltaX;
		text = String.format("%d", mPlayer.getValue(1));
		mStrLabel = ViewHelper.addOutLineLabelTo(this, text, Paint.Align.LEFT, new CGRect(x2, y2, w, h), fontSize , 4, color1, color2, "font/MAFT____.TTF");
		mValueLabelViewArray.add(mStrLabel);
		
		// With a priest in the party, attack and defense move up and each gets a second line in a
		// separate color with the aura percentage total from the bag; otherwise each is a single
		// line lower down. Attack shows as the range getValue(3)-getValue(4).
		if (World.getWORLD().hasPriest()) 
		{
			int color3 = Color.argb(255, 130, 217, 237);
			text = String.format("%d-%d", mPlayer.getValue(3), mPlayer.getValue(4));
			x = Device.getDrawX(36);
			y = Device.getDrawY(287);
			w = Device.getDrawX(55);
			h = Device.getDrawY(15);
			rect = new CGRect(x, y, w, h);
			mAttLabel = ViewHelper.addOutLineLabelTo(this, text, Paint.Align.LEFT, rect, fontSize , 4, color1, color2, "font/MAFT____.TTF");
			mValueLabelViewArray.add(mAttLabel);
			
			text = String.format("(+%d％)", World.getWORLD().getTotalAuraAtkPercentInBag());
			x = Device.getDrawX(36);
			y = Device.getDrawY(302);
			w = Device.getDrawX(55);
			h = Device.getDrawY(15);
			rect.CGRectMake(x, y, w, h);
			OutlineLabel label1 = ViewHelper.addOutLineLabelTo(this, text, Paint.Align.LEFT, rect, fontSize , 4, color3, color2, "font/MAFT____.TTF");
			mValueLabelViewArray.add(label1);
			
			text = String.format("%d", mPlayer.getValue(5));
			x = Device.getDrawX(119);
			y = Device.getDrawY(287);
			w = Device.getDrawX(55);
			h = Device.getDrawY(15);
			rect.CGRectMake(x, y, w, h);
			mDefLabel = ViewHelper.addOutLineLabelTo(this, text, Paint.Align.LEFT, rect, fontSize , 4, color1, color2, "font/MAFT____.TTF");
			mValueLabelViewArray.add(mDefLabel);
			
			text = String.format("(+%d％)", World.getWORLD().getTotalAuraDefPercentInBag());
			x = Device.getDrawX(119);
			y = Device.getDrawY(302);
			w = Device.getDrawX(55);
			h = Device.getDrawY(15);
			rect.CGRectMake(x, y, w, h);
			OutlineLabel label2 = ViewHelper.addOutLineLabelTo(this, text, Paint.Align.LEFT, rect, fontSize , 4, color3, color2, "font/MAFT____.TTF");
			mValueLabelViewArray.add(label2);
			
		}
		else 
		{
			text = String.format("%d-%d", mPlayer.getValue(3), mPlayer.getValue(4));
			x = Device.getDrawX(36);
			y = Device.getDrawY(294);
			w = Device.getDrawX(55);
			h = Device.getDrawY(15);
			rect.CGRectMake(x, y, w, h);
			mAttLabel = ViewHelper.addOutLineLabelTo(this, text, Paint.Align.LEFT, rect, fontSize , 4, color1, color2, "font/MAFT____.TTF");
			mValueLabelViewArray.add(mAttLabel);
			
			text = String.format("%d", mPlayer.getValue(5));
			x = Device.getDrawX(119);
			y = Device.getDrawY(294);
			w = Device.getDrawX(40);
			h = Device.getDrawY(15);
			rect.CGRectMake(x, y, w, h);
			mDefLabel = ViewHelper.addOutLineLabelTo(this, text, Paint.Align.LEFT, rect, fontSize , 4, color1, color2, "font/MAFT____.TTF");
			mValueLabelViewArray.add(mDefLabel);
		}
    }
    
    /**
     * These only set a flag; the rebuild runs in the next refreshView, and several calls before it
     * still give one rebuild.
     */
    public void toInitValueLabel()
    {
    	isInitValueLabel = true;
    }
    
    public void toInitBagItem()
    {
    	isInitBagItem = true;
    }
    
    public void toRefreshHPBar()
    {
    	isRefreshHPBar = true;
    }
    
    /**
     * Shows slots mPage*16 up to mPage*16+15; page 1 covers slots 16 to 31, and empty slots add no
     * view.
     */
    public void initBagItem()
    {
    	clearBagItemView();
    	
    	if (World.getWORLD().mBag == null) 
    	{
    		Utility.error("initBagItem, bag is nil");
			return;
		}
    	int startIndex = mPage * 16;
    	int endIndex = startIndex + 16;
    	for (int i = startIndex; i < endIndex; ++i)
    	{
    		Item item = World.getWORLD().mBag.getItemBySlot(i);
    		if (item != null)
			{
				addDrawItemView(item, false);
			}
    	}
    	
    	// Item hide marks depend on mPlayer and the bag views were just recreated, so they are set
    	// again.
    	refreshCanEquipSign();
    }
    
    /**
     * Rebuilds the equipped views for weapon, helmet and armor plus their gems. Gem slot codes are
     * 1, then 1/3/2 for weapon/helmet/armor, then the socket 1 or 2; gemItem reads the same codes
     * back.
     */
    public void initEquipItem()
    {
    	clearEquipItemView();
    	
    	if (mPlayer == null) 
    	{
    		Utility.error("initEquipItem, player is nil");
			return;
		}
    	if (mPlayer.mEquip == null) 
    	{
    		Utility.error("initEquipItem, player equip is nil");
			return;
		}
    	Item item = mPlayer.mEquip.mWeapon;
    	if (item != null) 
    	{
    		addDrawItemView(item, true);
    		addDrawItemViewGem(item.mAttachItemID1, 111);
    		addDrawItemViewGem(item.mAttachItemID2, 112);
		}
    	item = mPlayer.mEquip.mHelmet;
    	if (item != null)
    	{
    		addDrawItemView(item, true);
    		addDrawItemViewGem(item.mAttachItemID1, 131);
    		addDrawItemViewGem(item.mAttachItemID2, 132);
    	}
    	item = mPlayer.mEquip.mArmor;
    	if (item != null)
    	{
    		addDrawItemView(item, true);
    		addDrawItemViewGem(item.mAttachItemID1, 121);
    		addDrawItemViewGem(item.mAttachItemID2, 122);
    	}
    }
    
    public void toInitEquipItem()
    {
    	isInitEquipItem = true;
    }
    
    /**
     * Replaces mSprite with a new sprite for mPlayer's job and icon; the GL draw path picks it up
     * on the next frame.
     */
    public void initSprite()
    {
    	if (mPlayer != null)
    	{
    		ModelSprite sprite = new ModelSprite();
    		sprite.initWith(mPlayer.mJob, mPlayer.mIcon);
    		
			mSprite = sprite;
			mSprite.updateSprite(mPlayer.mIcon);
			
			float sprX = Device.getDrawX(50);
			float sprY = Device.getDrawY(190);
			// job 4 is drawn a bit further right
			if(mPlayer.mJob == 4)
				sprX += Device.getDrawX(10);
	    	mSprite.mPosition = new CGPoint(sprX, sprY);
		}
    }
    
    /**
     * Removes every bag view from the layout before emptying the list, so no orphan view stays on
     * screen.
     */
    public void clearBagItemView()
    {
    	for (int i = 0; i < mBagItemViewArray.size(); ++i) 
		{
			UIView view = (UIView) mBagItemViewArray.get(i);
			removeView(view);
		}
    	mBagItemViewArray.clear();
    }
    
    public void clearEquipItemView()
    {
    	for (int i = 0; i < mEquipItemViewArray.size(); ++i) 
		{
			UIView view = (UIView) mEquipItemViewArray.get(i);
			removeView(view);
		}
    	mEquipItemViewArray.clear();
    }
    
    /**
     * The view joins the layout before initWithItem and gets this screen as mParent; equipped
     * items go to the equip list, others to the bag list.
     */
    public void addDrawItemView(Item item, boolean isEquiped)
    {
    	if (item != null) 
    	{
			DragItemView dragItemView = new DragItemView(MainController.mContext);
			addView(dragItemView);
			dragItemView.mParent = this;
			dragItemView.initWithItem(item, isEquiped);
			
			if (isEquiped)
			{
				mEquipItemViewArray.add(dragItemView);
			}
			else 
			{
				mBagItemViewArray.add(dragItemView);
			}
		}
    }
    
    /**
     * An item id of 0 means an empty socket and adds nothing.
     */
    public void addDrawItemViewGem(int itemID, int slot)
    {
    	if (itemID != 0) 
    	{
    		DragItemView dragItemView = new DragItemView(MainController.mContext);
			addView(dragItemView);
			dragItemView.mParent = this;
			dragItemView.initWithEquipGemID(itemID, slot);
			mEquipItemViewArray.add(dragItemView);
		}
    }
    
    /**
     * Consumes the deferred flags in a fixed order, equip, bag, labels, HP, clearing each after
     * its rebuild, then steps the per-frame UI animations.
     */
    @Override
    public void refreshView()
	{
		if (isInitEquipItem) 
		{
			initEquipItem();
			isInitEquipItem = false;
		}
		if (isInitBagItem)
		{
			initBagItem();
			isInitBagItem = false;
		}
		if (isInitValueLabel) 
		{
			initValueLabel();
			isInitValueLabel = false;
		}
		if (isRefreshHPBar) 
		{
			refreshHPBar();
			isRefreshHPBar = false;
		}
		// The pending info view is attached and raised once, then the flag is cleared.
		if (isAddInfoView)
		{
			addView(mInfoView);
			mInfoView.bringToFront();
			isAddInfoView = false;
		}
		
		updateArrow();
		updateMoving();
		updateMoneyLabelChange();
		updateAddStatPointAni();
		updateSPLabelColor();
		
	}
	
	/**
	 * Schedules the HP bar, bag and equipment rebuilds but not the stat labels.
	 */
	public void refresh()
	{
		toRefreshHPBar();
		toInitBagItem();
		toInitEquipItem();
	}
	
	// hp exp 条的变化
	public void refreshHPBar()
	{
		// HP条
		float max = mPlayer.getValue(Model.MODEL_ATTR_HP_MAX);
		// HP is clamped to 0..max before the ratio; 150 of 200 gives 0.75, so the bar is
		// (int)(WIDTH_HP_BAR*0.75) wide, 45 when WIDTH_HP_BAR is 61.
		float cur = mPlayer.mHP;
		
		if (cur > max)
        {
        	cur = max;
        }
        else if (cur < 0)
        {
        	cur = 0;
        }
		float midScale = cur/max;

		int x = Device.getDrawX(193);
    	int y = Device.getDrawY(295);
    	int deltaY = Device.getDrawY(17);
    	
    	if (mHPBar != null) 
    	{
    		// Width changes with the ratio while the position stays the one used in initHpExpBar.
    		mHPBar.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(WIDTH_HP_BAR*midScale), HEIGHT_HP_BAR, x, y));
		}
    	
    	String text;
		// The label shows the clamped values, so negative HP reads as 0.
		text = String.format("%d/%d", (int)cur, (int)max);
		mHPLabel.mText = text;
		mHPLabel.invalidate();
    	
		// exp 条
		max = LevelDataMgr.getInstance().getReqExp(World.getWORLD().getNormalLevel()+1);
		// EXP ratio against the requirement for the next level; 30 of 120 gives a quarter bar, and
		// at level 60 max equals cur so the bar is full.
		cur = World.getWORLD().getNormalExp();
		if (World.getWORLD().getNormalLevel() == 60) 
		{
			max = cur;
		}
		midScale = cur/max;
		y = y + deltaY;
		if (mExpBar != null) 
		{
			mExpBar.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(WIDTH_HP_BAR*midScale), HEIGHT_HP_BAR, x, y));
		}
		
	}
    
    /**
     * Sets the highlight floor to 1.0, or 0.8 for a gem whose slot is outside 0–99 such as socket
     * code 111, then pops the highlight in from 120% to 100% over 250 ms and moves it over rect.
     */
    public void setSelectedRect(CGRect rect, Item item)
    {
    	mMinScale = MIN_SELECT_SCALE1;
    	int index = item.mSlot;
    	
    	boolean isEquip = (index >= 0 && index < 100 ? true : false);
    	if (!isEquip && item.isGem())
		{
			mMinScale = MIN_SELECT_SCALE2;
		}
    	
    	ScaleAnimation animation = new ScaleAnimation(1.2f, 1, 1.2f, 1, Animation.RELATIVE_TO_SELF, 0.5f,
    			Animation.RELATIVE_TO_SELF, 0.5f);
    	animation.setDuration((long) (0.25f*1000));
    	mSelectedView.startAnimation(animation);
    	mSelectedView.setVisibility(View.VISIBLE);
    	mSelectedView.setLayoutParams(new AbsoluteLayout.LayoutParams((int)rect.size.width, (int)rect.size.height, (int)rect.origin.x, (int)rect.origin.y));
    	mSelectedView.setVisibility(View.VISIBLE);
    }
    
    
    /**
     * Removes other info first, then shows the hint for the stat area id; job 3 reads its texts
     * from a different base id. The hint x is 83*id + 25 units, so ids 0, 1, 2 sit at 25, 108 and
     * 191.
     */
    public void showStatHint(View button)
	{
    	hideInfo();
    	int id = button.getId();
    	String text;
    	// job 3 uses its own set of stat hint texts
    	if (mPlayer.mJob == 3) 
    	{
    		text = Common.getText(2131099753 + id);
		}
    	else 
    	{
    		text = Common.getText(2131099750 + id);
    	}
    	
    	float x = Device.getDrawX(83) * id + Device.getDrawX(25);
    	CGPoint point = new CGPoint(x, Device.getDrawY(255));
    	int direction = 2;
    	mHntInfoView = new HintInfoView(MainController.mContext);
    	mHntInfoView.initWithText(text, point, direction);
    	mHntInfoView.delegate = this;
    	addView(mHntInfoView);
    	
    	Utility.debug("EquiView, showStatHint: ========= button id = "+id);
	}
    
	/**
	 * The intro text id is a base id plus mPlayer's job; the panel is removed in hideInfo, which
	 * also stops its timer.
	 */
	public void showJobHint()
	{
		hideInfo();
		int key = mPlayer.mJob;
		
		// job intro texts are indexed by job type
		String text = Common.getText(2131099775 + key);
		
		mJobIntroView = new JobIntroView(MainController.mContext);
		mJobIntroView.initWithText(text);
		int x = Device.getDrawX(80);
		int y = Device.getDrawY(55);
		int w = Device.getDrawX(185);
		int h = Device.getDrawY(200);
		mJobIntroView.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
		addView(mJobIntroView);

	}
	
	/**
	 * Replaces any open item panel and its button. A gem selected while mHasGem is 0 only sets the
	 * record flag and opens no panel that time; otherwise the panel is built with canEquip false
	 * for equipped items and true when mPlayer.canEquip is nonzero.
	 */
	public void showInfo(Item item)
	{
		super.refreshView();
		
    	
		if (mItemInfoView != null)
		{
			removeView(mItemInfoView);
			mItemInfoView = null;
		}
		if (mItemInfoButton != null)
		{
			removeView(mItemInfoButton);
			mItemInfoButton = null;
		}
		if (item != null)
		{
			if (item.isGem() && mHasGem == 0 )
			{
				initGemHint(item.mSlot);
				Record record = GameRecordMgr.getInstance().getCurRecord();
				record.mRecordFlag.mHasGem = 1;
				mHasGem = 1;
			}
			else 
			{
				boolean canEquip = (item.isEquiped() ? false : (mPlayer.canEquip(item) != 0 ? true : false));
				mItemInfoView = new ItemInfoView(MainController.mContext);
				mItemInfoView.mEquipView = this;
				mItemInfoView.initWithItem(item, canEquip, 1);
				addView(mItemInfoView);
			}
		}
	}
	
    /**
     * Only records the request in mAction; the controller performs the equip for mPlayer. A later
     * request before it runs overwrites these fields.
     */
    public void equip(Item item)
    {
    	hideInfo();
    	
    	if (item != null)
    	{
    		mAction.mID = Action.ActionID.ACTION_ITEM_EQUIP;
    		mAction.mObject0 = item;
    		mAction.mObject1 = mPlayer;
    	}
    }
    
    public void unEquip(Item item)
    {
    	hideInfo();
    	
    	if (item != null)
    	{
    		mAction.mID = Action.ActionID.ACTION_ITEM_UNEQUIP;
    		mAction.mObject0 = item;
    		mAction.mObject1 = mPlayer;
    	}
    }
    
    // 丢弃
    public void dropItem(Item item)
    {
    	// Drop needs no target member, so only the item is stored.
    	hideInfo();
    	
    	if (item != null) 
    	{
    		mAction.mID = Action.ActionID.ACTION_ITEM_DROP;
    		mAction.mObject0 = item;
		}
    }
    
    /**
     * Converts a socket code to the equipment slot and socket index: 122 gives equipSlot 102 and
     * attachID 2. An unknown code logs an error and leaves mAction unchanged.
     */
    public void gemItem(int attachSlot, Item gem)
    {
    	hideInfo();
    	if (gem != null) 
    	{
    		//宝石镶嵌的时候，char字串数字中，第一个数字表示装备类型，
    		//第二个： 1为武器，2为防具 3为头盔
    		//第三个：1为第一个槽，2为第二个
    		int equipSlot = -1;
    		int attachID = -1;
    		
    		switch (attachSlot) 
    		{
			case 111:
				equipSlot = 101;
				attachID = 1;
				break;
			case 112:
				equipSlot = 101;
				attachID = 2;
				break;
			case 121:
				equipSlot = 102;
				attachID = 1;
				break;
			case 122:
				equipSlot = 102;
				attachID = 2;
				break;
			case 131:
				equipSlot = 103;
				attachID = 1;
				break;
			case 132:
				equipSlot = 103;
				attachID = 2;
				break;
			default:
				break;
			}
    		
			if (equipSlot >= 0 && attachID >= 0) 
			{
				mAction.mID = Action.ActionID.ACTION_ITEM_GEM;
				mAction.mObject0 = gem;
				mAction.mObject1 = mPlayer;
				mAction.mInt0 = equipSlot;
				mAction.mInt1 = attachID;
			}
			else 
			{
				Utility.error(String.format("gemItem, attachSlot wrong = %d", attachSlot));
			}
		}
    }
    
    /**
     * Closes hover panels: hides arrows, closes the job intro and clears mIsTouchSprite so the
     * sprite can be touched again, then removes the item panel and hides the selection highlight
     * only when a panel was open.
     */
    public void hideInfo()
	{
		{
    		hideUpDownSign();
    		
			if (mJobIntroView != null) 
			{
				mJobIntroView.stopTimer();
				removeView(mJobIntroView);
				mJobIntroView = null;
				
				mIsTouchSprite = false;
			}
			if (mItemInfoButton != null)
			{
				mItemInfoView.removeView(mItemInfoButton);
				mItemInfoButton = null;
			}
			if (mItemInfoView != null) 
			{
				removeView(mItemInfoView);
				mItemInfoView = null;
				
				mSelectedView.setVisibility(View.INVISIBLE);
			}
			
		}
	}
    
    /**
     * Needs the six arrow views created in initPlayerIcon.
     */
    public void hideUpDownSign()
    {
    	mUpView1.setVisibility(View.INVISIBLE);
    	mUpView2.setVisibility(View.INVISIBLE);
    	mUpView3.setVisibility(View.INVISIBLE);
    	mDownView1.setVisibility(View.INVISIBLE);
    	mDownView2.setVisibility(View.INVISIBLE);
    	mDownView3.setVisibility(View.INVISIBLE);
    }
    
    // 箭头动画
    public void updateArrow()
    {
    	// Bob cycle of 0.4 s: rising for 0.2 s at 50 units per second, falling for 0.2 s, then
    	// reset. At 0.1 s y is 5, at 0.3 s y is (0.2-0.1)*50 = 5, and past 0.4 s the timer returns
    	// to 0 and y stays 0 for that frame.
    	float delta = MainController.mTimeDelta;
		mArrowTime += delta;
		float totalTime = 0.2f;
		float y = 0;		
		if (mArrowTime > 0 && mArrowTime <= totalTime) 
		{
			y = mArrowTime*50;
		}
		else if (mArrowTime > totalTime && mArrowTime <= 2*totalTime)
		{
			y = (totalTime-(mArrowTime-totalTime))*50;
		}
		else if (mArrowTime > totalTime)
		{
			mArrowTime = 0;
		}
		
		updateOneArrow(mUpView1, y);
		updateOneArrow(mUpView2, y);
		updateOneArrow(mUpView3, y);
		updateOneArrow(mDownView1, y);
		updateOneArrow(mDownView2, y);
		updateOneArrow(mDownView3, y);
    }
    
    public void updateOneArrow(ImageView view, float y)
    {
		// Keeps each arrow's size and left edge and moves only its top, so y above 0 lifts it.
		view.setLayoutParams(new AbsoluteLayout.LayoutParams(view.getWidth(), view.getHeight(), view.getLeft(), (int)(mArrowY-y)));
    }
    
    /**
     * Counts the selection timer down to 0 by the frame delta.
     */
    public void updateSelectedView()
    {
    	if (mSelectedView != null && mSelectedTime > 0) 
    	{
    		float delta = MainController.mTimeDelta;
			mSelectedTime = mSelectedTime - delta;
			if (mSelectedTime < 0) 
			{
				mSelectedTime = 0;
			}
			
			float totalTime = 0.25f;
			float scale = mMinScale + (mSelectedTime/totalTime)*0.15f;
		}
    }
    
    /**
     * Sets the hide mark of each bag view for mPlayer: on for gems and items with canEquip of 1 or
     * more, off for the rest.
     */
    public void refreshCanEquipSign()
    {
    	for (DragItemView itemView : mBagItemViewArray)
		{
			if (itemView.mItem.isGem())
			{
				itemView.setHide(true);
			}
			else if (mPlayer.canEquip(itemView.mItem) >= 1)
			{
				itemView.setHide(true);
			}
			else 
			{
				itemView.setHide(false);
			}
		}
    }
    
    /**
     * Counts the label toward the world's money in shrinking steps. With 100 pending the step is
     * 20 (a fifth above 50), giving 80, 64, 51.2, 40.96; then 10 per frame gives 30.96, 20.96,
     * 10.96, 0.96, and under 1 becomes 0. The label shows money minus the pending amount, so 500
     * with 100 pending starts at 400 and climbs.
     */
    public void updateMoneyLabelChange()
    {
    	if (mMoneyChange != 0)
        {
        	float change = Math.abs(mMoneyChange);
        	float dCost = 0;
        	if (change <= 5)
        	{
        		dCost = 0.5f;
        	}
        	else if (change <= 10)
        	{
        		dCost = 1;
        	}
        	else if (change <= 50)
        	{
        		dCost = 10;
        	}
        	else 
        	{
        		dCost = change / 5;
        	}
        	
        	if (mMoneyChange > 0)
        	{
        		mMoneyChange -= dCost;
        	}
        	else
        	{
        		mMoneyChange += dCost;
        	}
        	
        	if (Math.abs(mMoneyChange) < 1)
        	{
        		mMoneyChange = 0;
        	}
        	
        	int money = World.getWORLD().getNormalMoney() - (int) mMoneyChange;
			String text = String.format("%d", money);
			mMoneyLabel.mText = text;
			mMoneyLabel.invalidate();
        }
    }
    
    // 初始化 要移动的物体
    public void startMoving(int fromSlot1, int toSlot1, int fromSlot2, int toSlot2)
    {
    	// Swaps an equipped view and a bag view by animation: the equip view at fromSlot1 goes to
    	// the bag position of toSlot2, the bag view at fromSlot2 to the equip position of toSlot1.
    	// Both slots must match a view, since both are dereferenced.
    	if (mMoving1 || mMoving2) 
    	{
			return;
		}
    	mMoving1 = true;
    	mMoving2 = true;
    	mMoveView1 = null;
    	mMoveView2 = null;
    	
    	CGPoint position1 = DragItemView.getPositionBySlot(toSlot1, true);
    	CGPoint position2 = DragItemView.getPositionBySlot(toSlot2, false);
    	
    	for (int i = 0; i < mEquipItemViewArray.size(); ++i) 
		{
			DragItemView view = mEquipItemViewArray.get(i);
			if (view.mItem.mSlot == fromSlot1) 
			{
				mMoveView1 = view;
				// Raising the moving views keeps them above the other items while they travel.
				mMoveView1.bringToFront();
				break;
			}
		}
		for (int i = 0; i < mBagItemViewArray.size(); ++i) 
		{
			DragItemView view = mBagItemViewArray.get(i);
			if (view.mItem.mSlot ==fromSlot2) 
			{
				mMoveView2 = view;
				mMoveView2.bringToFront();
				break;
			}
		}
		mMoveView1.moveTo(position2, new CGPoint(mMoveView1.getLeft(), mMoveView1.getTop()));		
		mMoveView2.moveTo(position1, mMoveView2.mCurPosition);
		
    }
    
    /**
     * Steps each moving view; when one arrives its flag clears and its list is rebuilt on the next
     * refreshView, the equip list after view 1, the bag list after view 2.
     */
    public void updateMoving()
    {
    	if (mMoving1)
    	{
    		boolean isMovingOver = mMoveView1.updateMoving();
    		if (isMovingOver) 
    		{
				mMoving1 = false;
				mMoveView1.isMoving = false;
				
				toInitEquipItem();
			}
    	}
    	
    	if (mMoving2)
    	{
    		boolean isMovingOver = mMoveView2.updateMoving();
    		if (isMovingOver) 
    		{
				mMoving2 = false;
				mMoveView1.isMoving = false;
				
				toInitBagItem();
			}
    	}
    }
	
	// 初始化背景图片
	public void initBackground()
	{
		// Static panels added before the labels and items so they stay underneath.
		float x = Device.getDrawX(249);
		float y = Device.getDrawY(28);
		Bitmap image = Utility.initBitmapWithPath("UI/SD/bar_coin.png");
		ViewHelper.addImageTo(this, image, new CGPoint(x, y), false);

		x = Device.getDrawX(0);
		y = Device.getDrawY(281);
		image = Utility.initBitmapWithPath("UI/SD/bg_bag_Properties.png");
		ViewHelper.addImageTo(this, image, new CGPoint(x, y), false);
		
		x = Device.getDrawX(0);
		y = Device.getDrawY(240);
		image = Utility.initBitmapWithPath("UI/SD/bar_statp.png");
		ViewHelper.addImageTo(this, image, new CGPoint(x, y), false);
		
		x = Device.getDrawX(265);
		y = Device.getDrawY(60);
		image = Utility.initBitmapWithPath("UI/SD/bg_bag_bag.png");
		ViewHelper.addImageTo(this, image, new CGPoint(x, y), false);
		
		x = Device.getDrawX(105);
		y = Device.getDrawY(55);
		image = Utility.initBitmapWithPath("UI/SD/bg_bag_eq.png");
		ViewHelper.addImageTo(this, image, new CGPoint(x, y), false);
	}
	
	public void initAddPointHintAni()
	{
	}
	
	/**
	 * Builds the add-point hint and only queues it; showHintViewAtFirstIndex attaches it.
	 */
	public void initAddPointHintText()
	{
		float x;
		float y;
		
		x = Device.getDrawX(60);
		y = Device.getDrawY(130);
		String text = Common.getText(R.string.HINT_INFO_5);
		CGPoint point = new CGPoint(x, y);
		HintInfoView hintInfoView = new HintInfoView(MainController.mContext);
		hintInfoView.initAddStatPointHintView(text, point);
		hintInfoView.delegate = this;
		mHintViewArray.add(hintInfoView);
	}
	
	public void setAddPointHintPos()
	{
	}
	
	public void updateAddStatPointAni()
	{
	}
	
	public void hideAddStatPointAni()
	{
	}
	
	/**
	 * Hint pointing at the portrait row, queued for later display.
	 */
	public void initChangeCharacterHint()
	{
		float x = Device.getDrawX(172);
		float y = Device.getDrawY(50);
		{
			String text = Common.getText(R.string.HINT_INFO_3);
			CGPoint point = new CGPoint(x, y);
			int direction = 0;
			HintInfoView hintInfoView = new HintInfoView(MainController.mContext);
			hintInfoView.initWithText1(text, point, direction, true);
			hintInfoView.delegate = this;
			mHintViewArray.add(hintInfoView);
		}
	}
	
	public void initSortHint()
	{
	}
	
	/**
	 * Hint near the page buttons, queued for later display.
	 */
	public void initSellHint()
	{
		float x = Device.getDrawX(320);
		float y = Device.getDrawY(285);
		
		String text = Common.getText(R.string.HINT_INFO_2);
		CGPoint point = new CGPoint(x, y);
		int direction = 3;
		HintInfoView hintInfoView = new HintInfoView(MainController.mContext);
		hintInfoView.initWithText1(text, point, direction, true);
		hintInfoView.delegate = this;
		mHintViewArray.add(hintInfoView);
	}
	
	public void initGemHint(int slot)
	{
	}
	
	/**
	 * Attaches the head of the queue without removing it; it stays there until handleHintViewArray
	 * drops it.
	 */
	public void showHintViewAtFirstIndex()
	{
		if (mHintViewArray.size() != 0) 
		{
			HintInfoView hView = mHintViewArray.get(0);
			addView(hView);
		}
	}
	
	/**
	 * Drops the hint just closed and attaches the next one, if any.
	 */
	public void handleHintViewArray()
	{
		if (mHintViewArray.size() != 0)
		{
			HintInfoView hView = mHintViewArray.get(0);
			mHintViewArray.remove(hView);
			showHintViewAtFirstIndex();
		}
		
	}
	
	// 有SP点数时，字颜色闪烁 
	public void updateSPLabelColor()
	{
		// 有加点数的时候 
		if (mPlayer.getNormalSP() > 0) 
		{
			// While points remain the label alternates every 0.3 s: the first half of the 0.6 s
			// cycle uses the orange color, the second the light one; at 0.2 s it is orange, at
			// 0.45 s light. With no points it keeps the color it was created with.
			float delta = MainController.mTimeDelta;
			mSPColorTime += delta;
			float totalAniTime = 0.6f;
			if (mSPColorTime > totalAniTime) 
			{
				mSPColorTime = 0;
			}
			int color;
			if(mSPColorTime < 0.5f * totalAniTime)
				color = Color.argb(255, 246, 167, 65);
			else
				color = Color.argb(255,255,250,242);
			mSPLabel.mTextColor = color;
			mSPLabel.invalidate();
		}
	}
	
	/**
	 * Checks every party member, not only mPlayer: members with canEquip of 1 or more show an up
	 * arrow for sign 1 and a down arrow for sign 2; other values show nothing.
	 */
	public void setUpDownSign(Item item)
	{
		hideUpDownSign();
		
		boolean canEquip;
		World world = World.getWORLD();
		
        canEquip = (world.mPlayer1.canEquip(item) >= 1 ? true : false);
		if (canEquip)
		{
			int sign = world.mPlayer1.getUpDownSign(item);
						
			if (sign == 1)
			{
				mUpView1.setVisibility(View.VISIBLE);
			}
			else if (sign == 2)
			{
				mDownView1.setVisibility(View.VISIBLE);
			}
		}

		canEquip = (world.mPlayer2.canEquip(item) >= 1 ? true : false);
		if (canEquip)
		{
			int sign = world.mPlayer2.getUpDownSign(item);
						
			if (sign == 1)
			{
				mUpView2.setVisibility(View.VISIBLE);
			}
			else if (sign == 2)
			{
				mDownView2.setVisibility(View.VISIBLE);
			}
		}

		canEquip = (world.mPlayer3.canEquip(item) >= 1 ? true : false);
		if (canEquip)
		{
			int sign = world.mPlayer3.getUpDownSign(item);
						
			if (sign == 1)
			{
				mUpView3.setVisibility(View.VISIBLE);
			}
			else if (sign == 2)
			{
				mDownView3.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Plays the click sound and closes panels; no action is written.
	 */
	public void drop()
	{
		SoundMgr.getInstance().playSoundWith(1001);
		
		hideInfo();
	}

	
	public void actionBack()
	{
		SoundMgr.getInstance().playSoundWith(1001);
		
        // The controller leaves this screen when it reads this action.
        mAction.mID = Action.ActionID.ACTION_BACK_TO_GAME;
	}
	
	
	public void bagBack()
	{
		SoundMgr.getInstance().playSoundWith(1001);
		
		// Clamped at page 0; the page image is 1-based, so page 0 loads page1.png.
		mPage--;
		if (mPage < 0)
		{
			mPage = 0;
		}
		String imageFile = String.format("UI/SD/page%d.png", mPage+1);
		Bitmap image = Utility.initBitmapWithPath(Common.getPath(imageFile));

		mPageView.setImageBitmap(image);
		
		initBagItem();
		hideInfo();
	}
	
	
	public void bagNext()
	{
		SoundMgr.getInstance().playSoundWith(1001);
		
		// Clamped at the last page: on page 1, next gives 2, clamped back to 1, and page2.png
		// stays shown.
		mPage++;
		if (mPage >= MAX_PAGE)
		{
			mPage = MAX_PAGE - 1;
		}
		String imageFile = String.format("UI/SD/page%d.png", mPage+1);
		Bitmap image = Utility.initBitmapWithPath(Common.getPath(imageFile));
		mPageView.setImageBitmap(image);
		
		initBagItem();
		hideInfo();
	}
	
	
	/**
	 * Closes panels about the previous member first, then rebuilds sprite, stats and equipment for
	 * the new mPlayer. Bag views are kept but their hide marks are refreshed, since they depend on
	 * mPlayer.
	 */
	public void togglePlayer1()
	{
		SoundMgr.getInstance().playSoundWith(1001);
		
		hideInfo();
		mPlayer = World.getWORLD().mPlayer1;
		initSprite();
		initValueLabel();
		initEquipItem();
		
		mHidePlayer1.setVisibility(View.INVISIBLE);
		mHidePlayer2.setVisibility(View.VISIBLE);
		mHidePlayer3.setVisibility(View.VISIBLE);
		
		refreshHPBar();
		refreshCanEquipSign();
	}
	
	
	/**
	 * Same steps as togglePlayer1 for the second member; only its overlay is hidden.
	 */
	public void togglePlayer2()
	{
		SoundMgr.getInstance().playSoundWith(1001);
		
		hideInfo();
		mPlayer = World.getWORLD().mPlayer2;
		initSprite();
		initValueLabel();
		initEquipItem();
		
		mHidePlayer1.setVisibility(View.VISIBLE);
		mHidePlayer2.setVisibility(View.INVISIBLE);
		mHidePlayer3.setVisibility(View.VISIBLE);
		
		refreshHPBar();
		refreshCanEquipSign();
	}
	
	
	/**
	 * Same steps as togglePlayer1 for the third member; only its overlay is hidden.
	 */
	public void togglePlayer3()
	{
		SoundMgr.getInstance().playSoundWith(1001);
		
		hideInfo();
		mPlayer = World.getWORLD().mPlayer3;
		initSprite();

		initValueLabel();
		initEquipItem();
		
		mHidePlayer1.setVisibility(View.VISIBLE);
		mHidePlayer2.setVisibility(View.VISIBLE);
		mHidePlayer3.setVisibility(View.INVISIBLE);
		
		refreshHPBar();
		refreshCanEquipSign();
    }
	
	
	/**
	 * Spends one point on strength. Returns at once when points are exactly 0; the first spend
	 * ever sets the record's add-point flag. The stat panel is then rebuilt and refreshHPBar reads
	 * the HP max again after the change.
	 */
	public void addStr()
    {
		SoundMgr.getInstance().playSoundWith(1001);
		
    	hideInfo();
    	
    	if (mPlayer.getNormalSP() == 0)
    	{
    		return;
    	}
    	
    	if (mHasShowAddPointHint == 0)
		{
    			Record record = GameRecordMgr.getInstance().getCurRecord();
    			record.mRecordFlag.mHasAddPoint = 1;
			mHasShowAddPointHint = 1;
			hideAddStatPointAni();
		}
    	
    	mPlayer.addStr(1);
    	mPlayer.addSP(-1);
    	
    	// The buttons are hidden on the last point; initValueLabel then builds no add buttons
    	// while points are 0.
    	if (mPlayer.getNormalSP() <= 0) 
    	{
			mAddStrButton.setVisibility(View.INVISIBLE);
			mAddDexButton.setVisibility(View.INVISIBLE);
			mAddMagButton.setVisibility(View.INVISIBLE);
		}
    	
    	initValueLabel();
    	refreshHPBar();
    }
	
	
	/**
	 * Same flow as addStr, spending the point on magic.
	 */
	public void addMag()
    {
		SoundMgr.getInstance().playSoundWith(1001);
		
    	hideInfo();
    	
    	if (mPlayer.getNormalSP() == 0)
    	{
    		return;
    	}
    	
    	if (mHasShowAddPointHint == 0)
		{
    			Record record = GameRecordMgr.getInstance().getCurRecord();
    			record.mRecordFlag.mHasAddPoint = 1;
			mHasShowAddPointHint = 1;
			hideAddStatPointAni();
		}
    	
    	mPlayer.addMag(1);
    	mPlayer.addSP(-1);
    	
    	if (mPlayer.getNormalSP() <= 0) 
    	{
			mAddStrButton.setVisibility(View.INVISIBLE);
			mAddDexButton.setVisibility(View.INVISIBLE);
			mAddMagButton.setVisibility(View.INVISIBLE);
		}
    	
    	initValueLabel();
    	refreshHPBar();
    }
	
	
	/**
	 * Same flow as addStr, spending the point on dexterity.
	 */
	public void addDex()
    {
		SoundMgr.getInstance().playSoundWith(1001);
		
    	hideInfo();
    	
    	if (mPlayer.getNormalSP() == 0)
    	{
    		return;
    	}
    	
    	if (mHasShowAddPointHint == 0)
		{
    			Record record = GameRecordMgr.getInstance().getCurRecord();
    			record.mRecordFlag.mHasAddPoint = 1;
			mHasShowAddPointHint = 1;
			hideAddStatPointAni();
		}
    	
    	mPlayer.addDex(1);
    	mPlayer.addSP(-1);
    	
    	if (mPlayer.getNormalSP() <= 0) 
    	{
			mAddStrButton.setVisibility(View.INVISIBLE);
			mAddDexButton.setVisibility(View.INVISIBLE);
			mAddMagButton.setVisibility(View.INVISIBLE);
		}
    	
    	initValueLabel();
    	refreshHPBar();
    }
    	
	/**
	 * The button's id is used as the bag slot of the item to equip; an empty slot yields null and
	 * equip then writes no action.
	 */
	public void equipButtonAction(UIButton button)
	{
		
		int slot = button.getId();
		Item item = World.getWORLD().mBag.getItemBySlot(slot);
		SoundMgr.getInstance().playSoundWith(1001);
		equip(item);
	}
	
	/**
	 * Only records the sale in mAction; the item is not checked for null here.
	 */
	public void sellItem(Item item)
	{
		{
			mAction.mID = Action.ActionID.ACTION_ITEM_SELL;
			mAction.mObject0 = item;
		}
	}
	
	// 卖东西提示框
	public void confirmSellItem(Item item)
	{
		// Keeps the item in mCurItem for confirmTouched and builds the message from the
		// SELL_ITEM_MESSAGE format with description, name and price.
		hideInfo();
		if (item != null)
    	{
			String msg;
			int gameID = LanguageMgr.getInstance().getGameLanguage();
			mCurItem = item;
			// language 7 puts the price before the name
			if (gameID == 7)
			{
				String format = Common.getText(R.string.SELL_ITEM_MESSAGE);
				msg = String.format(format, item.getDesc(), item.getSellPrice(), item.mName);
			}
			else 
			{
				String format = Common.getText(R.string.SELL_ITEM_MESSAGE);
				msg = String.format(format, item.getDesc(), item.mName, item.getSellPrice());
			}
			ConfirmView confirmView = new ConfirmView(MainController.mContext);
			confirmView.initWith(msg);
			addView(confirmView);
			confirmView.delegate = this;
			// Id 0 marks this dialog; confirmTouched decides only by the action index.
			confirmView.setId(0);
    	}
	}
		  
	@Override
	public void confirmTouched(int actionIndex, ConfirmView confirmView) 
	{
		// Index 0 closes the dialog, index 1 closes it and sells mCurItem; any other index is
		// ignored.
		if (actionIndex == 0)
		{
			removeView(confirmView);
		}
		else if (actionIndex == 1)
		{
			removeView(confirmView);
			sellItem(mCurItem);
		}
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A press inside the sprite area opens the job intro; while it is open further presses
		// return false. Any release calls hideInfo, so the intro stays only while the finger is
		// held.
		boolean result = true;
    	
    	if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
			if (mIsTouchSprite)
        	{
				result = false;
	    	}
			else 
			{
				CGPoint point = new CGPoint(event.getX(), event.getY());
				CGRect rect = DRAW_SPRITE_RECT;
				if (CGRect.CGRectContainsPoint(rect, point))
				{
					mIsTouchSprite = true;
					showJobHint();
				}
			}
        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
        	hideInfo();
        }
    	
    	return result;
	}
	
	public void bitmapRecycle()
	{
		// Each bitmap here must have been loaded by initBitmap, or these calls fail on null.
		icon_drop_1.recycle();
		icon_drop_2.recycle();
		but__back1.recycle();
		but__next1.recycle();
		but_buy1.recycle();
		but_buy2.recycle();
		but_add0.recycle();
		but_add1.recycle();
		but_add2.recycle();
	}
	
	public void initBitmap()
	{
		// Loads the nine button bitmaps shared by the drop, page, buy and add buttons and by the
		// touch listener's swaps.
		icon_drop_1 = Utility.initBitmapWithPath("UI/SD/icon_drop_1.png");
		icon_drop_2 = Utility.initBitmapWithPath("UI/SD/icon_drop_2.png");
		but__back1 = Utility.initBitmapWithPath("UI/SD/but__back1.png");
		but__next1 = Utility.initBitmapWithPath("UI/SD/but__next1.png");
		but_buy1 = Utility.initBitmapWithPath("UI/SD/but_buy1.png");
		but_buy2 = Utility.initBitmapWithPath("UI/SD/but_buy2.png");
		but_add0 = Utility.initBitmapWithPath("UI/SD/but_add0.png");
		but_add1 = Utility.initBitmapWithPath("UI/SD/but_add1.png");
		but_add2 = Utility.initBitmapWithPath("UI/SD/but_add2.png");
	}

	@Override
	public void onBackPressed() 
	{
		// Same action as the back button, without the click sound.
		mAction.mID = Action.ActionID.ACTION_BACK_TO_GAME;
	}

	/**
	 * Closing a hint does not advance the queue; only touching one does.
	 */
	@Override
	public void hintClose(HintInfoView hintView) 
	{
	}

	@Override
	public void hintTouched(HintInfoView hintView) 
	{
		// The touched hint leaves the layout, then the queue moves to the next.
		removeView(hintView);
		handleHintViewArray();
	}
	
	public void scaleView(View button)
	{
		// Pulse from 120% to 100% around the view center over 250 ms; with fillAfter false the
		// view is back at normal size when it ends.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.2f, 1, 1.2f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(250);
		scaleAnimation.setFillAfter(false);
		button.startAnimation(scaleAnimation);
	}
	
}

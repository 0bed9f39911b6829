/*
 * Runs the chest-opening screen: up to eight chests are laid out in one or two rows, each with a
 * gold price label and a transparent tap button, plus a money counter, a back button and a bag
 * button. A tap on a visible chest makes draw pulse it and then queue an open-chest action.
 * openChestUI then plays that chest's sprite and effect and builds an InfoView. draw flags when
 * the opening finishes, and refreshView adds the flagged views and eases the money label toward
 * the world's money. Back and bag only set the pending action's id.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.Item.Item;
import com.lantenor.Data.World;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.OpenGL.TextureMgr;
import com.lantenor.Graphics.SimpleAni.SimpleAniMgr;
import com.lantenor.Graphics.SimpleAni.SimpleAnimation;
import com.lantenor.Graphics.sprite.Sprite;
import com.lantenor.Stage.CompleteChapterStage;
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

public class CompleteChapterView extends UIView  implements GLViewListener {

	/**
	 * Tags stored on buttons so the shared click and touch listeners can tell which control fired.
	 */
	public static enum TAG_BUTTON {
		TAG_BACK,
		TAG_OPEN_CHEST, 
		TAG_GO_BAG,
	}
	
	/**
	 * Set by refreshView the first time it adds confirmView, so the same view is never added
	 * twice.
	 */
	public boolean addConfirmView;
	public ConfirmView confirmView;

	/**
	 * Remaining gap between the money shown in mMoneyLabel and the world's real money;
	 * updateMoneyLabel shrinks it a step per call until it reaches zero.
	 */
	public int mMoneyChange;
	/**
	 * True from openChestUI until draw sees the selected chest sprite reach its last frame; while
	 * true, draw runs the opening branch and openChest ignores taps.
	 */
	public boolean mOpening;
	
	public boolean toAddInfoView;
	
	/**
	 * The three lists are parallel: entry k of each belongs to the same chest, and mSelectedIndex
	 * indexes all three.
	 */
	ArrayList<Button> mActionButtonList;
	ArrayList<UIView> mPriceLabelList;
	ArrayList<Sprite> mChestSprList;
		
	Texture2D mBg;
	OutlineLabel mMoneyLabel;
	UIButton backBut;
	UIButton mBagBut;
	
	/**
	 * Frame counter for drawIconAni; reset to 0 when an opening starts and when it ends.
	 */
	int mIconAniIndex;
	Texture2D mIconImg;
	public boolean mSelected;
	/**
	 * Position in the parallel lists of the last chest tapped, taken from
	 * mActionButtonList.indexOf.
	 */
	int mSelectedIndex;
	/**
	 * Seconds left in the pulse before opening; openChest sets it to 0.5 and draw counts it down
	 * by the frame delta.
	 */
	float mScaleTime;
	
	/**
	 * Set elsewhere to ask refreshView to add the stage's purchase view on its next call;
	 * refreshView clears it.
	 */
	public boolean isToAddPurchaseView;
	
	/**
	 * Effect animation drawn over the chest while it opens, started by openChestUI.
	 */
	SimpleAnimation mAni;

	/**
	 * Screen-scaled sizes: the top bar that getPositionArray keeps clear and each chest's tap
	 * area.
	 */
	public final static int  VIEW_TOP_HEIGHT = Device.getDrawX(55f);
	public final static int CHEST_WIDTH = Device.getDrawX(78f);
	public final static int CHEST_HEIGHT = Device.getDrawY(72f);

	public final static int CHEST_WIDTH_IPAD = 156;
	public final static int CHEST_HEIGHT_IPAD = 144;
	
	
    public CompleteChapterView(Context context, ArrayList<Item> chestItemList) {
        super(context);

        initWithArray(chestItemList);
    }
    
    @Override
    public void clean() {
    	// Empties only the three parallel lists; the sprites are no longer drawn, but the label
    	// and button views stay in the layout.
    	mChestSprList.clear();
    	mPriceLabelList.clear();
    	mActionButtonList.clear();
    }
    
    public void  romoveInfoView() {
    	if (mInfoView == null) {
    		return;
    	}
    	// Hides, detaches and forgets the info view; with mInfoView null, refreshView will not
    	// re-add it and the next openChestUI builds a new one.
    	mInfoView.setVisibility(View.INVISIBLE);
		removeView(mInfoView);
    	Utility.debug("remove InfoView from CompleteChapterView");

    	mInfoView = null;
    }
    
    @Override
    public void draw(GL10 gl) {
		CGPoint vecScale = null;
		// The background is drawn at full scale on SD screens and at half scale otherwise; the
		// same factor also scales the opening icon.
		if (Device.isSD()) {
			vecScale = CGPoint.POINT_ONE;
		} else {
			vecScale = CGPoint.POINT_HALF;
		}
		
		if (mBg != null) {
			mBg.draw(gl, Common.getHalfWidth(), Common.getHalfHeight(), vecScale.x, vecScale.y);
		}
		
		float timeDelta = MainController.mTimeDelta;

		// Each chest is drawn every frame at a base scale of 0.5. mScaleTime is decremented only
		// inside the selected chest's iteration, so it drops once per frame.
		for (int i = 0; i < mChestSprList.size(); i ++) {
			Sprite chestSpr = mChestSprList.get(i);
			float scale = 0.5f;
			if (i == mSelectedIndex && mScaleTime > 0) {
				// apply scale: the selected chest pulses before it opens
				mScaleTime -= timeDelta;
				// The bands make two bumps that peak at 0.55. At t = 0.45 the first band gives
				// (0.5 - 0.45) * 0.5 + 0.5 = 0.525. At t = 0.4 that band fails, and the next gives
				// (0.4 - 0.3) * 0.5 + 0.5 = 0.55. Around 0.2 the second bump repeats this, and
				// below 0.1 the scale is back to 0.5.
				if (mScaleTime > 0.4f && mScaleTime < 0.5f) {
					scale = (0.5f - mScaleTime) * 0.5f + 0.5f;
				} else if (mScaleTime > 0.3f) {
					scale = (mScaleTime - 0.3f) * 0.5f + 0.5f;
				} else if (mScaleTime > 0.2f) {
					scale = (0.3f - mScaleTime) * 0.5f + 0.5f;
				} else if (mScaleTime > 0.1f) {
					scale = (mScaleTime - 0.1f) * 0.5f + 0.5f;
				} else {
					scale = 0.5f;
				}
				// Once the pulse runs out, the open-chest action is queued with the chest's item
				// index; mSelected then blocks further taps until removePurchaseView clears it.
				if (mScaleTime <= 0) {
					mSelected = true;
					mAction.mID = Action.ActionID.ACTION_OPEN_CHEST;
					mAction.mInt0 = mActionButtonList.get(mSelectedIndex).getId();
				}
			}
			
			if (mOpening && i == mSelectedIndex) {
				// play eff 
				chestSpr.update(timeDelta * 1.5f);
				chestSpr.mScale = new CGPoint(scale, scale);
				chestSpr.draw(gl);

				// The effect is placed 40 units from the chest position in y.
				if (mAni != null && mAni.isPlaying()) {
					float aniSideOffsetY = 40;
					CGPoint vecPosi =  new CGPoint(chestSpr.mPosition.x, chestSpr.mPosition.y - aniSideOffsetY);
					mAni.update(timeDelta);
					// Additive blending makes the effect glow. Standard alpha blending is restored
					// at once, or every later sprite would be drawn additively.
					gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
					mAni.draw(gl, vecPosi);
					gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				}
				
				// draw icon
				float iconOffsetY = 60;
				// The reward icon is placed 60 units from the chest in y. It is a fresh point
				// because drawIconAni moves the point it is given.
				CGPoint vecPosi =  new CGPoint(chestSpr.mPosition.x, chestSpr.mPosition.y - iconOffsetY);
				drawIconAni(gl, vecPosi, vecScale);
				// On the sprite's last frame the opening ends: the chest freezes open, the icon
				// counter resets, and isAddInfoView tells refreshView to add the InfoView built by
				// openChestUI.
				if (chestSpr.getCurrentFrame() == chestSpr.getFrameCount() - 1) {
					chestSpr.pause();
					mOpening = false;
					mIconAniIndex = 0;
					isAddInfoView = true;
				}
			} else {
				chestSpr.update(timeDelta * 1.5f);
				chestSpr.mScale.CGPointMake(scale, scale);
				chestSpr.draw(gl);
			}
		}
	}
    
    public void initWithArray(ArrayList<Item> chestItemList) {
    	// The background always comes from the SD folder; draw sizes it with vecScale.
    	String screenDir = "UI/SD/";
		mBg = Texture2D.initWithPath(screenDir + "bg_chest.png");
		final String imgPath = Common.getPath(Common.getTextOtherPath("treasures.png"), true);
		ViewHelper.addImageTo(this, imgPath, 
				new CGPoint(Common.getHalfWidth(), Device.getDrawY(27f)), true);

		initChest(chestItemList);
		
		CGRect rect = new CGRect(Device.getDrawX(368f), Device.getDrawY(296f), 
				Device.getDrawX(100f), Device.getDrawY(16f));
		int textSize = Device.getFontSize(16);
		int textColor = Color.argb(0xff, 0xff, 0xfa, 0xf3);
		int strokeColor = Color.argb(0xff, 0x40, 0x26, 0x0C);
		// The label starts at the current normal money; updateMoneyLabel later reads this text
		// back to find how far it lags.
		String strMoney = String.format("%d", World.getWORLD().getNormalMoney());
		mMoneyLabel = ViewHelper.addOutLineLabelTo(this, strMoney, Paint.Align.LEFT, 
				rect, textSize, 3, textColor, strokeColor, "font/MAFT____.TTF");
    
		// The back and bag buttons use onClickListener and act at once, while chest buttons get
		// onTouchListener.
		backBut = ViewHelper.addImageButtonTo(this, onClickListener, 0, 
				0, Common.upBackBitmap, Common.onBackBitmap);
		backBut.setTag(TAG_BUTTON.TAG_BACK);
		mBagBut = ViewHelper.addImageButtonTo(this, onClickListener, Device.getDrawX(425f), 
				0, Common.upBagBitmap, Common.onBagBitmap);
		mBagBut.setTag(TAG_BUTTON.TAG_GO_BAG);
		
		// Starts with no info view, no selection and no pulse, so the first tap is accepted.
		mInfoView = null;
		mIconAniIndex = 0;
		mSelected = false;
		mScaleTime = 0;
		
		mAni = SimpleAniMgr.getInstance().initOpenChestAni();
    }
    
    public void initChest(ArrayList<Item> chestItemList) {
    	mChestSprList = new ArrayList<Sprite>();
    	mPriceLabelList = new ArrayList<UIView>();
    	mActionButtonList = new ArrayList<Button>();

    	int itemCount = chestItemList.size();
    	// getPositionArray has layouts for at most eight chests, so extra items are dropped.
    	if(itemCount > 8){
    		itemCount = 8;
    	}
    	
    	// A null array comes back only for zero items, and the loop below then does not run.
    	CGPoint[] vecArr = getPositionArray(itemCount);
    	
    	int sideLen = CHEST_WIDTH;
    	int sideHeight = CHEST_HEIGHT;

		Item item = null;
		for (int i = 0; i < itemCount; i ++) {
			item = chestItemList.get(i);
			if(item == null){
				continue;
			}
			
			// 2 is the chest item type
			if (item.mItemType != 2) {
				Utility.debug(String.format("chesm item wrong type: %d", item.mItemType));
				continue;
			}
	
			// The slot comes from the item's index, not the count of chests added, so a skipped
			// null or wrong-type item leaves a gap in the layout. The sprite, label and button
			// lists only grow for kept items: a button's id is its item's index, and the selected
			// index is the button's place in those lists.
			CGPoint vecCenter =  vecArr[i];
			if(vecCenter == null){
				continue;
				
			}
			
			int centerX = (int)vecCenter.x;
			// Moving the sprite 0.4 of a chest height past the slot center makes the tap area span
			// from center.y - 0.6h to center.y + 0.4h. The area's top-left is (centerX - w/2,
			// centerY - h).
			int centerY = (int)(vecCenter.y + sideHeight * 0.4f);
													
			Sprite chestSpr = new Sprite();
			chestSpr.initWithSprFile("spr/eff_21003.spr");
			chestSpr.mPosition = new CGPoint(centerX, centerY);
			chestSpr.pause();
			mChestSprList.add(chestSpr);
			
			// The price label sits on the slot center itself, not on the shifted sprite position.
			UIView view = addPriceLabel(new CGPoint(vecArr[i].x, vecArr[i].y), item.mPrice);
			mPriceLabelList.add(view);
			
			Button chestButton = 
					ViewHelper.addActionButtonTo(this, 
							onTouchListener, 
							centerX - sideLen / 2, 
							centerY - sideHeight, 
							sideLen, 
							sideHeight);
			// The id is the item's index in chestItemList and is later sent as the open-chest
			// action's argument.
			chestButton.setId(i);
			chestButton.setTag(TAG_BUTTON.TAG_OPEN_CHEST);
			mActionButtonList.add(chestButton);
			
			// already opened chest: show its last frame and hide price and button
			if (item.mSlot == -1) {
				// Setting the frame two before the end and then stepping once leaves the sprite on
				// its final, open frame while it stays paused.
				chestSpr.setCurrentFrame(chestSpr.getFrameCount() - 2);
				chestSpr.nextFrameIndex();
				view.setVisibility(View.INVISIBLE);
				chestButton.setVisibility(View.INVISIBLE);
			}
		}
    	
    	if (itemCount != 0) {
    		vecArr = null;
    	}
    }
    
    public CGPoint[] getPositionArray(int count) {
    	CGPoint[] posArr = null;
    	if (count == 0) {
    		return posArr;
    	}
    	    	
    	// lay out chest centers in one or two rows below the top bar
    	float viewTop  = VIEW_TOP_HEIGHT;
    	// The area below the top bar is split into halves for one row, or into thirds for two
    	// rows. Each x is a fraction of the full width.
    	float viewHeight = (Common.getHeight() - viewTop);
    	float viewWidth = Common.getWidth();
    	
    	posArr = new CGPoint[count];
    	
    	// For example, two chests on a 480-wide screen sit at x = 180 and x = 300, both at mid
    	// height of the area below the bar.
    	if (count == 1) {
    		float xPos = viewWidth / 2.0f;
    		float yPos = viewHeight / 2.0f + viewTop;
    		posArr[0] = new CGPoint(xPos, yPos);
    	} else if (count == 2) {
    		float xPos = viewWidth / 8.0f * 3.0f;
    		float yPos = viewHeight / 2.0f + viewTop;
    		posArr[0] = new CGPoint(xPos, yPos);
    		xPos = viewWidth / 8.0f * 5.0f;
    		posArr[1] = new CGPoint(xPos, yPos);
    	} else if (count == 3) {
    		float xPos = viewWidth / 10.f * 3;
    		float yPos = viewHeight / 2.0f + viewTop;
    		posArr[0] = new CGPoint(xPos, yPos);
    		xPos = viewWidth / 10.f * 5;
    		posArr[1] = new CGPoint(xPos, yPos);
    		xPos = viewWidth / 10.f * 7;
    		posArr[2] = new CGPoint(xPos, yPos);
    	} else if (count == 4) {
    		float xPos = viewWidth / 8.f * 1;
    		float yPos = viewHeight / 2.0f + viewTop;
    		posArr[0] = new CGPoint(xPos, yPos);
    		xPos = viewWidth / 8.f * 3;
    		posArr[1] = new CGPoint(xPos, yPos);
    		xPos = viewWidth / 8.f * 5;
    		posArr[2] = new CGPoint(xPos, yPos);
    		xPos = viewWidth / 8.f * 7;
    		posArr[3] = new CGPoint(xPos, yPos);
    	} else if (count == 5) {
    		float xPos = viewWidth / 16.f * 5;
    		float yPos = viewHeight / 3.0f + viewTop;
    		posArr[0] = new CGPoint(xPos, yPos);
    		xPos = viewWidth / 16.f * 11;
    		posArr[1] = new CGPoint(xPos, yPos);
    		
    		xPos = viewWidth / 10.f * 2;
    		yPos = viewHeight / 3.0f * 2 + viewTop;
    		posArr[2] = new CGPoint(xPos, yPos);
    		xPos = viewWidth / 10.f * 5;
    		posArr[3] = new CGPoint(xPos, yPos);
    		xPos = viewWidth / 10.f * 8;
    		posArr[4] = new CGPoint(xPos, yPos);
    	} else if (count == 6) {
    		float xPos = viewWidth / 10.f * 2;
    		float yPos = viewHeight / 3.0f + viewTop;
    		posArr[0] = new CGPoint(xPos, yPos);
    		xPos = viewWidth / 10.f * 5;
    		posArr[1] = new CGPoint(xPos, yPos);
    		xPos = viewWidth / 10.f * 8;
    		posArr[2] = new CGPoint(xPos, yPos);

    		xPos = viewWidth / 10.f * 2;
    		yPos = viewHeight / 3.0f * 2 + viewTop;
    		posArr[3] = new CGPoint(xPos, yPos);
    		xPos = viewWidth / 10.f * 5;
    		posArr[4] = new CGPoint(xPos, yPos);
    		xPos = viewWidth / 10.f * 8;
    		posArr[5] = new CGPoint(xPos, yPos);
    	} else if (count == 7) {
    		float xPos = viewWidth / 10.f * 2;
    		float yPos = viewHeight / 3.0f + viewTop;
    		posArr[0] = new CGPoint(xPos, yPos);
    		xPos = viewWidth / 10.f * 5;
    		posArr[1] = new CGPoint(xPos, yPos);
    		xPos = viewWidth / 10.f * 8;
    		posArr[2] = new CGPoint(xPos, yPos);

    		xPos = viewWidth / 8.f * 1;
    		yPos = viewHeight / 3.0f * 2 + viewTop;
    		posArr[3] = new CGPoint(xPos, yPos);
    		xPos = viewWidth / 8.f * 3;
    		posArr[4] = new CGPoint(xPos, yPos);
    		xPos = viewWidth / 8.f * 5;
    		posArr[5] = new CGPoint(xPos, yPos);
    		xPos = viewWidth / 8.f * 7;
    		posArr[6] = new CGPoint(xPos, yPos);
    	} else if (count == 8) {
    		float xPos = viewWidth / 8.f * 1;
    		float yPos = viewHeight / 3.0f + viewTop;
    		posArr[0] = new CGPoint(xPos, yPos);
    		xPos = viewWidth / 8.f * 3;
    		posArr[1] = new CGPoint(xPos, yPos);
    		xPos = viewWidth / 8.f * 5;
    		posArr[2] = new CGPoint(xPos, yPos);
    		xPos = viewWidth / 8.f * 7;
    		posArr[3] = new CGPoint(xPos, yPos);

    		xPos = viewWidth / 8.f * 1;
    		yPos = viewHeight / 3.0f * 2 + viewTop;
    		posArr[4] = new CGPoint(xPos, yPos);
    		xPos = viewWidth / 8.f * 3;
    		posArr[5] = new CGPoint(xPos, yPos);
    		xPos = viewWidth / 8.f * 5;
    		posArr[6] = new CGPoint(xPos, yPos);
    		xPos = viewWidth / 8.f * 7;
    		posArr[7] = new CGPoint(xPos, yPos);
    	}
    	
    	return posArr;
    }
    
    /**
     * Builds a small child view with a gold icon and the price text, centered on vecPosi.x and
     * placed yInterval beyond vecPosi.y. It is returned so openChestUI can hide it. For x = 240
     * and a width of 68, its left edge is at 206.
     */
    public UIView addPriceLabel(CGPoint vecPosi, int price) {
    	int rectWidth = Device.getDrawX(68f);
    	int rectHeight = Device.getDrawY(30f);
    	int yInterval = Device.getDrawY(20f);
    	CGRect destRect = new CGRect(vecPosi.x - rectWidth * 0.5f, vecPosi.y + yInterval, rectWidth, rectHeight);
    	
    	UIView mView = new UIView(MainController.mContext);
    	
		final String imgPath = Common.getPath("UI/SD/icon_gold.png");
		// Positions inside the child view are relative to its own top-left corner.
		ViewHelper.addImageTo(mView, imgPath, new CGPoint(0,4), false);
		
    	int textColor = Color.argb(0xff, 0xff, 0xfa, 0xf3);
		int strokeColor = Color.argb(0xff, 0x40, 0x26, 0x0C);
    	CGRect rect = new CGRect(Device.getDrawX(25f), Device.getDrawY(4f), Device.getDrawX(43f), Device.getDrawY(16f));
    	int textSize = Device.getFontSize(14);
    	String strPrice = String.format("%d", price);
    	ViewHelper.addOutLineLabelTo(mView, strPrice, Paint.Align.LEFT, 
				rect, textSize, 2, textColor, strokeColor, "font/MAFT____.TTF");
    	
    	 
    	int viewWidth = Device.getDrawX(68f);
    	int viewHeight = Device.getDrawY(30f);
    	AbsoluteLayout.LayoutParams params = 
    			new AbsoluteLayout.LayoutParams(viewWidth, viewHeight, 
    					(int)(vecPosi.x - viewWidth * 0.5f), (int)(vecPosi.y + yInterval));
    	
    	addView(mView, params);
    	
    	return mView;
    }
    
    public OnTouchListener onTouchListener = new OnTouchListener() {
    	public boolean onTouch(View view, MotionEvent event) {
    		
    		TAG_BUTTON tag = (TAG_BUTTON)view.getTag();

    		// A chest opens when the finger lifts, not on the press.
    		if (event.getAction() == MotionEvent.ACTION_DOWN) {
        		switch (tag) {
        		case TAG_BACK:
        			backBut.setImageBitmap(Common.onBackBitmap);
        			break;
        			
        		case TAG_GO_BAG:
        			mBagBut.setImageBitmap(Common.onBagBitmap);
        			break;
        			
        		default:
        			break;
        		}
    		} else if (event.getAction() == MotionEvent.ACTION_UP) {
        		switch (tag) {
        		case TAG_BACK:
        			backBut.setImageBitmap(Common.upBackBitmap);
        			actionBack();
        			break;
        			
        		case TAG_OPEN_CHEST:
        			Utility.debug("CompleteChapterView onTouch tag = TAG_OPEN_CHEST");
        			openChest((Button)view);
        			break;
        			
        		case TAG_GO_BAG:
        			mBagBut.setImageBitmap(Common.upBagBitmap);
        			toBag();
        			break;
        			
        		default:
        			break;
        		}
    		}
    		// Returning true consumes the whole gesture, so later events reach this listener too.
    		return true;
    	}
    };
    
    public void updateMoneyLabel() {
    	// While no change is pending, the label's text is compared with the real money, and any
    	// difference becomes the amount to animate.
    	if (mMoneyChange == 0) {
    		int srcMoney = Utility.parseInt(mMoneyLabel.mText);
    		if (srcMoney != World.getWORLD().getNormalMoney()) {
    			mMoneyChange = World. getWORLD().getNormalMoney() - srcMoney;
    		}
    	} else {
    		float fChange = Math.abs(mMoneyChange);
    		float fSpeed = 0;
    		// The step size shrinks as the gap closes. Because mMoneyChange is an int, the
    		// compound update truncates toward zero, so a 0.5 step still moves it by one. A gain
    		// of 100 shows gaps of 80, 64, 51, 40, 30, 20, 10, then single units down to 0.
    		if (fChange <= 5) {
    			fSpeed = 0.5f;
    		} else if (fChange <= 10) {
    			 fSpeed = 1;
    		} else if (fChange <= 50) {
    			 fSpeed = 10;
    		} else {
    			 fSpeed = fChange / 5;
    		}
    		
    		if (mMoneyChange > 0) {
    			mMoneyChange -= fSpeed;
    		} else {
    			mMoneyChange += fSpeed;
    		}
    		if (Math.abs(mMoneyChange) < 1) {
    			mMoneyChange = 0;
    		}

    		// The label shows the real money minus the gap still left, so it converges exactly on
    		// the world value.
    		int showMoney = World.getWORLD().getNormalMoney() - mMoneyChange;
    		String strMoney = String.format("%d", showMoney);
    		mMoneyLabel.mText = strMoney;
        	mMoneyLabel.invalidate();
    	}
    }
    
    OnClickListener onClickListener = new OnClickListener() {
    	public void onClick(View view) {
    		TAG_BUTTON tag = (TAG_BUTTON)view.getTag();
    		
    		switch (tag) {
    		case TAG_BACK:
    			backBut.setImageBitmap(Common.upBackBitmap);
    			actionBack();
    			break;
    			
    		case TAG_OPEN_CHEST:
    			Utility.debug("CompleteChapterView onTouch tag = TAG_OPEN_CHEST");
    			openChest((Button)view);
    			break;
    			
    		case TAG_GO_BAG:
    			mBagBut.setImageBitmap(Common.upBagBitmap);
    			toBag();
    			break;
    			
    		default:
    			break;
    		}
    	}
    };
    
    public void openChestUI(StringBuffer mess, String iconName) {
    	// Setting mOpening first switches draw to the opening branch for mSelectedIndex.
    	mOpening = true;
    	mIconAniIndex = 0;
    	
    	// With a null iconName the previous icon texture is kept.
    	if (iconName != null) {
    		String resPath = Common.getPath(iconName);
    		mIconImg = TextureMgr.getInstance().getTexture(resPath);
    	}

    	int idx = mSelectedIndex;
    	int size = mChestSprList.size();
    	
    	// mSelectedIndex is checked against each list in turn, and each failure returns early. In
    	// that case the later steps, such as hiding the label and button or building the InfoView,
    	// do not run.
    	if (idx < 0 || idx >= size) {
    		Utility.debug(String.format("open chest, sprite idx out of bound, %d/%d", idx, size));
    		return;
    	}
    	
    	Sprite chestSpr = mChestSprList.get(idx);
    	if (chestSpr == null) {
    		Utility.debug(String.format("open chest, sprite idx out of bound, %d", idx));
    		return;
    	}
    	chestSpr.play();
    	
    	if (mAni != null) {
    		mAni.play();
    	}
    	
    	size = mPriceLabelList.size();
    	if (idx < 0 || idx >= size) {
    		Utility.debug(String.format("open chest, price label idx out of bound, %d/%d", idx, size));
    		return;
    	}
    	
    	UIView view = mPriceLabelList.get(idx);
    	if (view == null) {
    		Utility.debug(String.format("open chest, price label idx out of bound, %d", idx));
    		return;
    	}
    	view.setVisibility(View.INVISIBLE);
    	
    	size = mActionButtonList.size();
    	if (idx < 0 || idx >= size) {
    		Utility.debug(String.format("open chest, button idx out of bound, %d/%d", idx, size));
    		return;
    	}
    	
    	Button chestButton = mActionButtonList.get(idx);
    	if (chestButton == null) {
    		Utility.debug(String.format("open chest, button idx out of bound, %d", idx));
    		return;
    	}
    	chestButton.setVisibility(View.INVISIBLE);
    	
    	// The InfoView is only built here. refreshView adds it after draw sets isAddInfoView when
    	// the chest animation finishes.
    	mInfoView = new InfoView(MainController.mContext);
    	mInfoView.initWith(mess.toString(), Common.getText(R.string.INFOVIEW_TITLE), InfoView.INFO_VIEW_DEFALUT_POSITION, true, this, false);
    	Utility.debug("CompleteChapterView openChestUI: to  add infoView");
	}
    
    public void drawIconAni(GL10 gl, CGPoint vecPosi, CGPoint vecScale) {
    	// newPos is the same object as vecPosi, so the caller's point is moved too.
    	CGPoint newPos = vecPosi;
    	float newScale = 1;
    	// Icon timeline by frame. Frames 0 to 7: almost invisible (scale 0.001), offset by 12 in
    	// y. Frames 8 to 16: it slides from an offset of 8 to 0 and grows from 0.6 + 0.4 * 4 / 12
    	// ≈ 0.733 at frame 8 to 1.0 at frame 16. Frames 17 and 18: 0.95. After that: full size at
    	// the given point.
    	if (mIconAniIndex >= 0 && mIconAniIndex < 8) {
    		newPos.CGPointMake(vecPosi.x, vecPosi.y + 12);
    		newScale = 0.001f;
    	} 
    	
    	if (mIconAniIndex >= 8 && mIconAniIndex <= 16) {
    		newPos.CGPointMake(vecPosi.x, vecPosi.y + (16 - mIconAniIndex));
    		newScale = 0.6f + 0.4f * (mIconAniIndex - 4) / 12.0f;
    	} else if (mIconAniIndex > 16 && mIconAniIndex <= 18) {
    		newScale = 0.95f;
    	} 
    	
    	if (mIconImg != null) {
    		mIconImg.draw(gl, (int)newPos.x, (int)newPos.y, newScale * vecScale.x, newScale * vecScale.y);
    	}
    	mIconAniIndex ++;
	}
    
    @Override
    public void refreshView() {
    	// The confirm view is created elsewhere but is only ever attached here, so it is added to
    	// the layout once.
    	if (confirmView != null && addConfirmView == false) {
    		addView(confirmView);
    		addConfirmView = true;
    	}
    	
    	updateMoneyLabel();
    	
    	if (isAddInfoView) {
 			// If the flag is set but no info view exists, the method returns early. The flag stays
 			// set, so the add is retried on the next call, and the purchase-view step waits until
 			// then.
 			if (mInfoView == null) {
 				return;
 			}
 			Utility.debug("CompleteChapterView refreshView: to  add infoView");
 			addView(mInfoView);
 			isAddInfoView = false;
 		}
    	
    	if (isToAddPurchaseView) {
    		isToAddPurchaseView = false;
    		// mStage must be a CompleteChapterStage whenever isToAddPurchaseView is set, or this
    		// cast throws.
    		addView(((CompleteChapterStage)mStage).mPurchaseView);
    	}
    }
    
    @Override
    public void onBackPressed() {
		mAction.mID = Action.ActionID.ACTION_TO_WORLD_MAP;
    }
    
    public void removePurchaseView() {
    	// Clears the selection lock so another chest can be tapped; no view is removed here.
    	mSelected = false;
    }

    public void initGotoBagHint() {
    	
    }
    
    public void actionBack() {
		mAction.mID = Action.ActionID.ACTION_TO_WORLD_MAP;
    }
    
    public void openChest(Button button) {
    	SoundMgr.getInstance().playSoundWith(1001);
    	Utility.debug("CompleteChapterView openChest buttonID =" + button.getId());
    	
    	// Taps are ignored while a chest is opening or an open action is pending. On a hidden
    	// (already opened) chest's button, the index is recorded but no pulse starts, so nothing
    	// happens.
    	if (mOpening == false && mSelected == false) {
    		mSelectedIndex = mActionButtonList.indexOf(button);
    		if (button.getVisibility() != View.INVISIBLE) {
    			mScaleTime = 0.5f;
    		}
    	}
    }
    
    public void toBag() {
		mAction.mID = Action.ActionID.ACTION_BAG;
    }
}

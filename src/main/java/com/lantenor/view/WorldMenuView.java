/*
 * An in-game menu dialog with two forms. One is a pause menu with retreat and an optional resume
 * button; the other is a revive charge message with a close button. Both carry a row of product
 * buttons and an optional free coins button. initWithProductList loads the button bitmaps, places
 * everything relative to the screen centre and gives each button an id, and onClickListener maps
 * that id to retreat, resume or a purchase. mDelegate must hold the hosting GameView before any
 * click, because retreat and resume call into it.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.World;
import com.lantenor.IAP.IAPMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.UIButton;
import com.lantenor.Utility.Utility;
import com.lantenor.Utility.ViewHelper;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

import java.util.ArrayList;

public class WorldMenuView  extends UIView {
	
	/**
	 * The hosting GameView; resume detaches this view from it and then sets it to null.
	 */
	GameView mDelegate;
	
	/**
	 * Each pair is a normal (1) and a pressed (2) image, loaded by initBitmap and released by
	 * recylceBitmap.
	 */
	Bitmap but_close1, but_close2;
	Bitmap retreat1, retreat2;
	Bitmap but_resume1, but_resume2;
	ArrayList<String> mProductList;
	
	UIButton mResumeButton;
	UIButton retreatButton;
	/**
	 * True when a charge message was given; it switches the background, the header and the bottom
	 * button layout.
	 */
	public boolean isReviveCharge = false;

	public WorldMenuView(Context context) {
		super(context);
	}
	
	/**
	 * Only valid after initBitmap has run; recycled bitmaps can no longer be drawn, so the buttons
	 * using them must be gone first.
	 */
	public void recylceBitmap(){
		but_close1.recycle();
		but_close2.recycle();
		retreat1.recycle();
		retreat2.recycle();
		but_resume1.recycle();
		but_resume2.recycle();
	}
	
	public void initBitmap(){
		String fullpath = null;
		fullpath = Common.getPath("but-close1.png", true);
		but_close1 = Utility.initBitmapWithPath(Common.getTextButtonPath(fullpath));
		fullpath = Common.getPath("but-close2.png", true);
		but_close2 = Utility.initBitmapWithPath(Common.getTextButtonPath(fullpath));
		
		fullpath = Common.getPath("but-retreat1.png", true);
		retreat1 = Utility.initBitmapWithPath(Common.getTextButtonPath(fullpath));
		fullpath = Common.getPath("but-retreat2.png", true);
		retreat2 = Utility.initBitmapWithPath(Common.getTextButtonPath(fullpath));
		
		fullpath = Common.getPath("but-resume1.png", true);
		but_resume1 = Utility.initBitmapWithPath(Common.getTextButtonPath(fullpath));
		fullpath = Common.getPath("but-resume2.png", true);
		but_resume2 = Utility.initBitmapWithPath(Common.getTextButtonPath(fullpath));
		
	}
	
	public void initWithProductList(ArrayList<String> productList, boolean isEnableResume){
		// A null chargeMsg selects the pause menu form.
		initWithProductList(productList, isEnableResume, null);
	}
	
	public void initWithProductList(ArrayList<String> productList, boolean isEnableResume, String chargeMsg){
		// The bitmaps are loaded first because the bottom buttons are placed using their heights.
		initBitmap();
		//backgroud
		View v = new View(MainController.mContext);
		addView(v);
		v.setBackgroundColor(Color.alpha(127));
		//store
		mProductList = productList;

		//pos
		int screenWidth = Common.getHalfWidth();
		int screenHeight = Common.getHalfHeight();
		String fullpath = null;
		
		//1. add image
		int posX = screenWidth;
		int posY = screenHeight;
		//add charge bg
		isReviveCharge = (chargeMsg != null);
		if(isReviveCharge){
			fullpath = "purchase/bg-charge.png";
		}else{
			fullpath = "purchase/bg-menu.png";
		}
		Bitmap bg = Utility.initBitmapWithPath(fullpath);
		ViewHelper.addImageTo(this, bg, new CGPoint(posX, posY), true);
		//bg width and height
		int bgWidth = (int)(bg.getWidth() * Device.gCurrentScale.x);
		int bgHeight = (int)(bg.getHeight() * Device.gCurrentScale.y);
		
		if(isReviveCharge){
			//add msg
			int fontSize = 20;
			TextView titleTV = new TextView(MainController.mContext);
			titleTV.setTextSize(fontSize);
			titleTV.setTextColor(Color.argb(255, 91, 52, 27));
			titleTV.setBackgroundColor(Color.alpha(0));
			titleTV.setText(chargeMsg);
			titleTV.setGravity(Gravity.CENTER);
			// The message spans the background's width, is 30 drawn units tall and sits on its top
			// edge.
			addView(titleTV, new AbsoluteLayout.LayoutParams(bgWidth,
					Device.getDrawY(30), Common.getHalfWidth() - bgWidth / 2, //
					Common.getHalfHeight() - bgHeight / 2));
		}else{
			//add title bg
			//like screenWidth - (bg.getWidth() * Device.gCurrentScale.x / 2) + offsetX
			fullpath = Common.getPath(Common.getTextOtherPath("bg-menu_title.png"), true);
			// The header image sits 10 units right of and 8 units below the background's top-left
			// corner.
			posX = (int) (screenWidth - (bg.getWidth() * Device.gCurrentScale.x / 2)
					+ Device.getDrawX(10));
			posY = (int) (screenHeight - (bg.getHeight() * Device.gCurrentScale.y / 2)
					+ Device.getDrawY(8));
			ViewHelper.addImageTo(this, fullpath, new CGPoint(posX, posY), false);
		}

		//2. add iap title and button
		int fontColor = Color.argb(255, 255, 250, 243);
		int fontColor2 = Color.argb(255, 64, 38, 13);
		int iapItemOffsetX = Device.getDrawX(60);
		int x;
		// With free coins enabled, the product row shifts left by half a 51-unit button. If
		// getDrawX returned its argument unchanged, a half width of 240 would start the row at 94
		// instead of 120.
		if(Common.getEnableTapjoy()){
			x = (int)(Common.getHalfWidth() - iapItemOffsetX * 2 - Device.getDrawX(51) * 0.5f);
		}else{
			x = (int)(Common.getHalfWidth() - iapItemOffsetX * 2);
		}
		int y = Device.getDrawY(125) - 5;
		float width = Device.getDrawX(51);
		float height = Device.getDrawY(25);
		int fontSize = Device.getFontSize(12);
		int iapItemOffsetY = Device.getDrawY(43);
		// Products with no image are skipped and do not advance x, so the buttons stay packed. Ids
		// still follow the list index, so the second product gets 10002 even when the first is
		// skipped. startItemPay only maps 10001 to 10003.
		for(int i = 0; i < mProductList.size(); i++){
			//0. add image
			String imagePath = IAPMgr.getPruductImage(mProductList.get(i));
			if(imagePath != null){
				fullpath = Common.getPath(imagePath);
				UIButton button = ViewHelper.addImageButtonTo(this, onClickListener, x, y, fullpath, null);
				// store item ids start at 10001
				button.setId(10001 + i);
				//update x
				x += iapItemOffsetX;
			}
		}
		
		//6. add free coins to IAP list
		if(Common.getEnableTapjoy()){
			// Mirrors the product row's offset to the right of centre, then moves a further 15
			// units left.
			x = (int)(Common.getHalfWidth() + iapItemOffsetX * 2 - Device.getDrawX(51) * 0.5f
					- Device.getDrawX(15));
			y = Device.getDrawY(116) - 7;
			fullpath = Common.getPath("purchase/freecoins.png", false);
			UIButton button = ViewHelper.addImageButtonTo(this, onClickListener, x, y, fullpath, null);
			// Id 1000 makes startItemPay return without starting a payment.
			button.setTag(EquipView.TAG_EQUIP.TAG_GET_IAP_COINS);
			// free coins button
			button.setId(1000);
		}
		
		//8. add bottom buttons
		if(isReviveCharge){
			// The close button sits at the background's left edge, with its bottom on the
			// background's bottom edge: y is the background's bottom minus the scaled button
			// height.
			x = (int)(screenWidth - (bg.getWidth() * Device.gCurrentScale.x / 2));
			y = (int)(screenHeight + (bg.getHeight() * Device.gCurrentScale.y / 2) - //
					but_close1.getHeight() * Device.gCurrentScale.y);

			mResumeButton = ViewHelper.addImageButtonTo(this, onClickListener, //
					x, y, but_close1, but_close2);
			// close button of the revive charge dialog
			mResumeButton.setId(100);

		}else{
			int retreatButtonOffsetX = Device.getDrawX(168);
			x = (int)(screenWidth - (bg.getWidth() * Device.gCurrentScale.x / 2));
			y = (int)(screenHeight + (bg.getHeight() * Device.gCurrentScale.y / 2) - //
					retreat1.getHeight() * Device.gCurrentScale.y);

			retreatButton = ViewHelper.addImageButtonTo(this, onClickListener, //
					x, y, retreat1, retreat2);
			// retreat button
			retreatButton.setId(102);

			// Resume is placed 168 units to the right of retreat, on the same row.
			x += retreatButtonOffsetX;
			mResumeButton = ViewHelper.addImageButtonTo(this, onClickListener, //
					x, y, but_resume1, but_resume2);
			// resume button
			mResumeButton.setId(101);
			
			// INVISIBLE hides the button but keeps its position in the layout.
			if(isEnableResume){
				mResumeButton.setVisibility(View.VISIBLE);
			}else{
				mResumeButton.setVisibility(View.INVISIBLE);
			}
		}
		
		//11. update world menu view layout
		AbsoluteLayout.LayoutParams params = 
			new AbsoluteLayout.LayoutParams(Device.mScreenWidth, Device.mScreenHeight, 0, 0);
		// Full-screen params, together with onTouchEvent returning true, stop touches from
		// reaching the game beneath the dialog.
		setLayoutParams(params);
	}
	
	public void refresh(){
	}
	
	public void showResumeButton(){
	}
	
	public void getFreeCoins(){
		Utility.debug("ShopView getFreeCoins: startAdPay free coins");
	}
	
	/**
	 * Maps a button id to a product id string. Any id without a case leaves productID null, so
	 * nothing is bought.
	 */
	public void startItemPay(int id){
		Utility.debug("ShopView startItemPay: button's id = " + id);
		String productID = null;
		switch(id){
		case 1000:
			// free coins button: nothing to pay
			return;
		case 10001:
			productID = "30000363602801";
			break;
		case 10002:
			productID = "30000363602802";
			break;
		case 10003:
			productID = "30000363602803";
			break;
		}
		if(productID != null){
			IAPMgr.getIntance().startPay(productID);
			Utility.debug("ShopView getIAPConins: id=" + id);
		}
	}
	
	//event handler
	View.OnTouchListener onTouchListener = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int id = v.getId();
			
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				switch(id){
				case 101:
				case 100:
					if(isReviveCharge){
						mResumeButton.setImageBitmap(but_close2);
					}else{
						mResumeButton.setImageBitmap(but_resume2);
					}
					break;
				case 102:
					retreatButton.setImageBitmap(retreat2);
					break;
				}
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				switch(id){
				case 102:
					retreat();
					retreatButton.setImageBitmap(retreat1);
					break;
					
				case 101:
				case 100:
					resume();
					if(isReviveCharge){
						mResumeButton.setImageBitmap(but_close1);
					}else{
						mResumeButton.setImageBitmap(but_resume1);
					}
					break;
				default:
					startItemPay(id);
					break;
				}	
				
			}
			return true;
		}
	};
	
	View.OnClickListener onClickListener = new View.OnClickListener(){
		public void onClick(View v){
			int id = v.getId();
			// Ids 100 and 101 both resume: 100 is the revive dialog's close button and 101 the
			// pause menu's resume. Every other id, including product ids and 1000, goes to
			// startItemPay.
			switch(id){
			case 102:
				retreat();
				break;
			case 101:
			case 100:
				resume();
				break;
			default:
				startItemPay(id);
				break;
			}						
		};
	};
	
	public void retreat(){
		// The sound plays before the GameView is asked to retreat.
		SoundMgr.getInstance().playSoundWith(1001);
		mDelegate.retreat();
	}
	
	public void resume(){
		SoundMgr.getInstance().playSoundWith(1001);
		World.getWORLD().resumeGame();
		// The view is cleared and detached, then mDelegate is set to null, so this instance cannot
		// retreat or resume again afterwards.
		removeAllViews();
		mDelegate.removeView(this);
		mDelegate = null;
	}

	/**
	 * Consumes every touch that misses a button, so taps on empty parts of the dialog do not pass
	 * through.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}	
}

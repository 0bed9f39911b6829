/*
 * Builds an in-app purchase panel. initWithProductList stacks a dimmed full-screen backdrop, the
 * centred background, description text, one image button per product that has an image, an
 * optional free-coins button and a close button. Button ids route clicks: 0 cancels, 10001 plus
 * the list index maps in startItemPay to a product ID for IAPMgr.startPay, and 1000 does nothing.
 * onTouchEvent consumes every touch so nothing beneath reacts.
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

public class PurchaseView extends UIView
{
	/**
	 * Parent that cancel tells to drop this panel; it must be set before cancel runs.
	 */
	public CompleteChapterView mDelegate;
	
	/**
	 * A product's list position fixes its button id.
	 */
	public ArrayList<String> mProductList;
	
	public PurchaseView( Context context)
	{
		super( context);
	}
	
	View.OnTouchListener onTouchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View btn, MotionEvent event)
		{
			int id = btn.getId();
			if( event.getAction() == MotionEvent.ACTION_UP)
			{
				if( id == 0)
				{
					cancel();
				}
				else
				{
					startItemPay( id);
				}
			}
			
			return true;
		}
	};
	
	View.OnClickListener onClickListener = new View.OnClickListener(){
	    @Override
	    public void onClick(View v) {
	        int id = v.getId();
	        if( id == 0)
	        {
	            cancel();
	        }
	        else
	        {
	            startItemPay( id);
	        }
	    }
	};
	
	public void initWithProductList( ArrayList<String> productList, String detailContent)
	{	
		UIView panelView = new UIView( MainController.mContext);
		panelView.setLayoutParams( new AbsoluteLayout.LayoutParams( 
				Common.getWidth(), Common.getHeight(), 0, 0));
		addView( panelView);
		panelView.setBackgroundColor( Color.argb( 128, 0, 0, 0));
		
		mProductList = productList;
		
		float cx = Common.getHalfWidth();
		float cy = Common.getHalfHeight();
		
		String bgPath = "purchase/bg-charge.png";
		Bitmap bitmap = Utility.initBitmapWithPath( bgPath);
		// Background size after device scaling; it places the text at the panel's top-left and the
		// close button at its bottom-left.
		int width = (int)(bitmap.getWidth()*Device.gCurrentScale.x);
		int height = (int)(bitmap.getHeight()*Device.gCurrentScale.y);
		ViewHelper.addImageTo( this, bgPath, new CGPoint( cx, cy), true);
		
		float textSize = Device.getFontSize( 12);
		int strColor = Color.argb( 255, 91, 52, 27);
		TextView textView = new TextView( MainController.mContext);
		int textWidth = (int)(bitmap.getWidth()*Device.gCurrentScale.x);
		int textHeight = Device.getDrawY( 30);
		textView.setLayoutParams( new AbsoluteLayout.LayoutParams(
				textWidth, textHeight, Common.getHalfWidth()-width/2, Common.getHalfHeight()-height/2));
        textView.setTextSize( textSize);
        textView.setTextColor( strColor);
        textView.setText( detailContent);
        textView.setGravity( Gravity.CENTER);
        addView( textView);
		
		float paddingLeft = Device.getDrawX( 51);
		float paddingTop = Device.getDrawY( 25);
		float spaceLeftX = Device.getDrawY( 43);
		int strHighColor = Color.argb( 255, 255, 250, 243);
		int strLowColor = Color.argb( 255, 0, 0, 0);
		float w = Device.getDrawX( 60);
		float x = cx;
		// The product row starts two button widths left of centre, shifted a further 51 scaled
		// units left when the free-coins button needs room.
		if( Common.getEnableTapjoy())
		{
			x = Common.getHalfWidth()-w*2-Device.getDrawX( 51);
		}
		else
		{
			x = Common.getHalfWidth()-w*2;
		}
		float y = Device.getDrawY( 120)-5;
		// Asks the store for products before the buttons are built.
		IAPMgr.getIntance().requestProductFromAppStore();
		
		for( int i=0; i<mProductList.size(); i++)
		{			
			String productID = mProductList.get( i);
			String path = IAPMgr.getPruductImage( productID);
			// Products without an image get no button and don't advance x, but keep their index in
			// the id. Example: for [A, B, C] with no image for B, A gets 10001 at x and C gets
			// 10003 at x + w.
			if( path != null)
			{
				UIButton but = ViewHelper.addImageButtonTo( this, onClickListener, (int)x, (int)y, path, null);
				// startItemPay maps only 10001 to 10003 to products; higher ids hit the default
				// case and start no payment.
				but.setId( 10001+i);
				
				x += w;
			}
		}
		
		if( Common.getEnableTapjoy())
		{
			// Puts the free-coins button right of the product row, two widths right of centre less
			// the extra offsets.
			x = Common.getHalfWidth()+w*2-Device.getDrawX( 51)*0.5f-Device.getDrawX( 15);
			y = Device.getDrawY( 111);
			String freePath = Common.getPath( "purchase/freecoins.png", false);
			UIButton but = ViewHelper.addImageButtonTo( this, onClickListener, (int)x, (int)y, freePath, null);
			but.setTag( EquipView.TAG_EQUIP.TAG_GET_IAP_COINS);
			// Id 1000 makes startItemPay return without paying.
			but.setId( 1000);
		}
		
		bgPath = Common.getTextButtonPath( Common.getPath( "but-close1.png", true));
		bitmap = Utility.initBitmapWithPath( bgPath);

		x = Common.getHalfWidth()-width/2;
		// Bottom of the background minus the scaled close-button height keeps the button inside
		// the panel's lower-left corner.
		y = Common.getHalfHeight()+height/2-bitmap.getHeight()*Device.gCurrentScale.y;
		
		bgPath = Common.getTextButtonPath( Common.getPath( "but-close2.png", true));
		UIButton doneBut = ViewHelper.addImageButtonTo( this, onClickListener, (int)x, (int)y, bitmap, null);
		// Id 0 routes to cancel.
		doneBut.setId( 0);
	}
	
	public void startItemPay( int id)
	{
		Utility.debug( "ShopView startItemPay: button's id = " + id);
		
		String productID = null;
		
		switch ( id)
		{
		case 1000:
			return;
		case 10001:
			productID = IAPMgr.PRODUCT_ID1;
			break;
		case 10002:
			productID = IAPMgr.PRODUCT_ID2;
			break;
		case 10003:
			productID = IAPMgr.PRODUCT_ID3;
			break;
		default:
			break;
		}
		
		if( productID != null)
		{
			IAPMgr.getIntance().startPay( productID);
			Utility.debug( "ShopView getIAPConins: id=" + id);
		}
	}
	
	public void getFreeCoins()
	{
		Utility.debug( "ShopView getFreeCoins: startAdPay free coins");
	}
	
	public void cancel()
	{
		// Plays the sound then detaches: the delegate is notified first, then removes this view.
		SoundMgr.getInstance().playSoundWith( 1001);
		
		mDelegate.removePurchaseView();
		mDelegate.removeView( this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return true;
	}
}

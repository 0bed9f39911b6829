/*
 * A full-screen overlay that draws the mask image at a given point with a white message inside it.
 * It removes itself from its parent when a finger is lifted anywhere on it. initWithPoint must be
 * called before the first touch, since it stores the parent that onTouchEvent detaches the view
 * from.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.Utility;
import com.lantenor.Utility.ViewHelper;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

public class UnlockJobInfoView extends UIView {
	
	UIView mParent;

	public UnlockJobInfoView(Context context) {
		super(context);
	}
	
	/**
	 * The text box is inset 8 pixels from point on every side: its width and height are the scaled
	 * image size minus 16. For example, a scaled 200x100 image at (50,40) gives a 184x84 box at
	 * (58,48).
	 */
	public void initWithPoint(CGPoint point, String msg, UIView parent){
		//init parent
		mParent = parent;
		
		String path = "other/mask.png";
		Bitmap img = Utility.initBitmapWithPath(path);
		ViewHelper.addImageTo(this, img, point, false);
		// Multiplied by Device.gCurrentScale to get the size the text box is fitted to.
		int imgWidth = (int)(img.getWidth() * Device.gCurrentScale.x); 
		int imgHeight = (int)(img.getHeight() * Device.gCurrentScale.y); 
		int posX = (int)point.x; 
		int posY = (int)point.y; 
		
		// Covering the whole screen from (0,0) lets a touch anywhere reach onTouchEvent.
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(Common.getWidth(), Common.getHeight(), 0, 0);
		setLayoutParams(params);
		
		int fontColor = Color.argb(255, 255, 255, 255);
		int offsetX = 8;
		int offsetY = 8;
		
		TextView tv = new TextView(MainController.mContext);
		tv.setTextColor(fontColor);
		// Color.alpha(0) is 0, a fully transparent colour, so the mask shows behind the text.
		tv.setBackgroundColor(Color.alpha(0));
		tv.setText(msg);
		
		int paddingX = 8 * 2;
		int paddingY = 8 * 2;
		addView(tv, new AbsoluteLayout.LayoutParams(imgWidth - paddingX, imgHeight - paddingY, (int)(point.x + offsetX), (int)(point.y + offsetY)));
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event returns true, so views underneath never get touches while the overlay is up.
		// Only ACTION_UP dismisses it, clearing its children before detaching from mParent.
		if(event.getAction() == MotionEvent.ACTION_UP){
			removeAllViews();
			mParent.removeView(this);
		}
		return true;
	}
}

/*
 * Shows a text tooltip on the info_window image, whose bottom-left corner sits at the given point,
 * inside a full-screen view that closes on the next touch release.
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

public class JobInfoView extends UIView{
	UIView mParent;
	public JobInfoView(Context context) {
		super(context);
	}
	
	
	public void initWithText(String text,CGPoint point
			,UIView parent){
		mParent = parent;
		String path = null;
			path = "other/info_window.png";
		Bitmap bitmap = Utility.initBitmapWithPath(path);
		
		// x and y are the scaled image size; the image is raised by y so its bottom edge rests on
		// point.
		int x = (int) (bitmap.getWidth() * Device.gCurrentScale.x);
		int y = (int) (bitmap.getHeight() * Device.gCurrentScale.y);
	
		ViewHelper.addImageTo(this, bitmap, new CGPoint(point.x, point.y - y) ,false);
	
		int fontSize = 18;
		int fontColor = Color.argb(255, 237, 209, 156);
		int deltaX = 4;
		int deltaY = 4;
		TextView textView = new TextView(MainController.mContext);
		textView.setTextColor(fontColor);
        textView.setBackgroundColor(Color.alpha(0));
        textView.setText(text);
        textView.setTextSize(fontSize);
        // The text is inset 4 from the image's top left and shrunk by 8 each way.
        addView(textView, new AbsoluteLayout.LayoutParams(
        		x - 8,
        		y - 8, 
        		(int)point.x + deltaX,
        		(int)point.y + deltaY - y ));
        // Covering the whole screen lets any touch reach onTouchEvent.
        setLayoutParams(new AbsoluteLayout.LayoutParams(
				Common.getWidth(), 
				Common.getHeight(), 
				0, 0));

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_UP){
			// mParent is set only by initWithText, so that must run before the first touch.
			mParent.removeView(this);
		}
		return true;
	}

}

/*
 * Lays out the intro_window image at the origin with a text block inset inside it.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.Utility;
import com.lantenor.Utility.ViewHelper;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

public class JobIntroView extends UIView{
	float  mInfoHeight;
	TextView mTextView;
	public JobIntroView(Context context) {
		super(context);
	}
	
	
	public void initWithText(String text){
		String path = null;
			path = "other/intro_window.png";
		Bitmap bitmap = Utility.initBitmapWithPath(path);
		// The image sits at 0,0, so the text offsets below are measured from its corner.
		ViewHelper.addImageTo(this, bitmap, new CGPoint(0, 0) ,false);
		
		
		// The text is inset 35 across and 15 down in draw units; its width leaves 3 more pixels on
		// the right and its height leaves the same 15 at the bottom.
		int x = Device.getDrawX(35);
		int y = Device.getDrawY(15);
		
		int width = (int)(bitmap.getWidth() * Device.gCurrentScale.x);
		int height = (int)(bitmap.getHeight() * Device.gCurrentScale.y);
	
		int fontColor = Color.argb(255, 237, 209, 156);
		TextView textView = new TextView(MainController.mContext);
		textView.setTextColor(fontColor);
        textView.setBackgroundColor(Color.alpha(0));
        textView.setText(text);
        textView.setTextSize(18);
        addView(textView,new AbsoluteLayout.LayoutParams(
        		width - x - 3,
        		height - y * 2, 
        		x,
        		y ));
        mTextView = textView;
        // mInfoHeight is a fixed 200 draw units scaled on the x axis, not taken from the text.
        mInfoHeight = Device.getDrawX(200);
	}
	
	public void updateTextView(){
		
		
	}
	public void stopTimer(){}
	
}

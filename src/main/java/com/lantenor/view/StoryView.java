/*
 * Builds a full-screen overlay that shows story or ending text over a background image, with a
 * button that hands control back to a delegate. initWithText lays a board image along the bottom
 * edge with an auto-scrolling text field inside it, and measures the text's height so
 * updateTextView can loop the scroll. initEndingText places fixed-position text over an ending
 * image and turns off touch-to-dismiss. The caller drives scrolling by calling refreshTextView
 * repeatedly. The button, and any touch when enabled, call the delegate's storyViewTouch, so
 * mDelegate must be assigned first.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Delegate.StoryViewDelegate;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.UIButton;
import com.lantenor.Utility.Utility;
import com.lantenor.Utility.ViewHelper;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

import java.util.Timer;
import java.util.TimerTask;

public class StoryView extends UIView{
	StoryViewDelegate mDelegate;
	/**
	 * True after initWithText and false after initEndingText; it decides whether a tap anywhere on
	 * the view reports to the delegate.
	 */
	boolean mCanResponeTouchAction;
	int mTextWidth, mTextHeight;
	UIButton mSkipBut;
	TextView mTextView;
	Timer mTimer;
	/**
	 * Estimated pixel height of the whole text; updateTextView wraps the scroll once scrollY
	 * passes it.
	 */
	float mInfoHeight;
	/**
	 * Counts updateTextView calls so that only every second call moves the text.
	 */
	int mUpdateCounter;
	TimerTask timerTask;
	boolean isScroll = true;
	
	public StoryView(Context context)
    {
        super(context);
    }
	public void initWithText(String text)
	{
		// A null text returns early and leaves the view with no children.
		if (text == null)
			return;
		
		mCanResponeTouchAction = true;
        setBackgroundColor(Color.alpha(0));
		String fileName = "UI/SD/storyboard.png";
		Bitmap image = Utility.initBitmapWithPath(fileName);
		int w = (int)(image.getWidth() * Device.gCurrentScale.x);
		int h = (int)(image.getHeight() * Device.gCurrentScale.y);
		
		// The board's y is screen height minus its scaled height, so its bottom edge sits on the
		// screen's bottom.
		this.setLayoutParams(new AbsoluteLayout.LayoutParams(Common.getWidth(), Common.getHeight(), 0, 0));
		ViewHelper.addImageTo(this, image, new CGPoint(0, Common.getHeight() - h), false);
		
	//	parameters for text
		float fontsize = 18.0f;
		int color = Color.argb(255, 237, 209, 156);
		int offset = 15;
		// Insets the text 15 px on each side of the scaled board and takes 25 px more off the
		// width; a 400 px board gives 400 - 30 - 25 = 345.
		mTextWidth = w - offset * 2 - 25;
		mTextHeight = h - offset * 2;

		Typeface face = Typeface.createFromAsset(MainController.mContext.getAssets(), "font/MAFT____.TTF");
		mTextView = new TextView(MainController.mContext);
		mTextView.setLayoutParams(new AbsoluteLayout.LayoutParams(mTextWidth, mTextHeight, offset, Common.getHeight() - h + offset));
		mTextView.setTextSize(fontsize);
		mTextView.setTextColor(color);
		mTextView.setBackgroundColor(Color.alpha(0));
		mTextView.setText(text);
		mTextView.setTypeface(face);
		mTextView.setFocusable(true);
		mTextView.requestFocus();
		mTextView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		// A negative start of half the box height puts the first line mid-box, so the text rises
		// into view from there.
		mTextView.scrollTo(0, - mTextHeight / 2);
		
		this.addView(mTextView);

		// Line count times the TextView's line height gives mInfoHeight.
		int infoLineCount = Common.calculateHeightOfTextFromWidth(text, fontsize, mTextWidth);
		int lineHeight = mTextView.getLineHeight();
		this.mInfoHeight = infoLineCount * lineHeight;
		Bitmap image1 = Utility.initBitmapWithPath(Common.getTextButtonPath(Common.getPath("but_skip1.png", true)));
		Bitmap image2 = Utility.initBitmapWithPath(Common.getTextButtonPath(Common.getPath("but_skip2.png", true)));
		// Places the skip button 20 px from the right edge and 10 px from the bottom, using the
		// image's scaled size.
		int x = (int)(Common.getWidth() - image1.getWidth() * Device.gCurrentScale.x - 20);
		int y = (int)(Common.getHeight() - image1.getHeight() * Device.gCurrentScale.y - 10);
		mSkipBut = ViewHelper.addImageButtonTo(this, onClickListener, x, y, image1, image2);
		// Id 1 is what both listeners check before calling done.
		mSkipBut.setId(1);
	}
	public void refreshTextView()
	{
			updateTextView();
	}
	public void initEndingText(String text)
	{
		if (text == null)
			return;
		mCanResponeTouchAction = false;
        setBackgroundColor(Color.alpha(0));
		String fileName = "UI/SD/ending1.png";
		ViewHelper.addImageTo(this, fileName, new CGPoint(0, 0), false);
		
	//	parameters for text
		float fontsize = 14.0f;
		int color = Color.argb(255, 31, 7, 2);

		mTextView = new TextView(MainController.mContext);
		int w = Device.getDrawX(373);
		int h = Device.getDrawY(270);
		int x = Device.getDrawX(30);
		int y = Device.getDrawY(20);
		mTextView.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
		mTextView.setTextSize(fontsize);
		mTextView.setTextColor(color);
		mTextView.setBackgroundColor(Color.alpha(0));
		mTextView.setText(text);
		mTextView.setFocusable(true);
		mTextView.requestFocus();
		mTextView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		// mTextHeight is set only by initWithText, so on a fresh view it is 0 and the text starts
		// unscrolled.
		mTextView.scrollTo(0, - mTextHeight / 2);
		
		this.addView(mTextView);
		fileName = Common.getTextButtonPath(Common.getPath("but_contin1.png", true));
		String fileName2 = Common.getTextButtonPath(Common.getPath("but_contin2.png", true));
		x = Device.getDrawX(400);
		y = Device.getDrawY(260);
		// The button is placed at fixed design coordinates converted through Device.
		mSkipBut = ViewHelper.addImageButtonTo(this, onClickListener, x, y, fileName, fileName2);
		mSkipBut.setId(1);
    }
	
	public void stopTimer()
	{
		isScroll = false;
	}
	OnTouchListener onTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View button, MotionEvent event) {
			int id = button.getId();
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (id == 1) {
					done();
				}
			}
			return true;
		}
	};
	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View button) {
			int id = button.getId();
			if (id == 1)
			{
				done();
			}
		}
	};
	
	public void done()
	{	
		mDelegate.storyViewTouch(this);
	}
	
	// scrolls the text one pixel every other call, restarting once past its end
	public void updateTextView()
    {	
		// The post-increment tests the old count, so the calls at counts 0, 2, 4… scroll and the
		// others do nothing.
		if (mTextView != null && (mUpdateCounter ++) % 2 == 0)
		{
			int x = mTextView.getScrollX();
			int y = mTextView.getScrollY();
			if (y > mInfoHeight)
				y = (int)(-mTextHeight * 0.5f);
			y += 1;
			mTextView.scrollTo(x, y);	
		}
    }
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (mCanResponeTouchAction)
			mDelegate.storyViewTouch(this);
		// The event still reaches the superclass after the delegate is told.
		return super.onTouchEvent(event);
	}
}

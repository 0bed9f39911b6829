/*
 * Builds an Android help panel over a background bitmap, in one of two ways. init lays a text view
 * over the panel and records the scaled panel size, which setPoint later reuses to move the panel.
 * setText fills that text view, so init must run before it. initWithFrame instead places the panel
 * at a frame's origin and fills it with a JavaScript-enabled web view that renders the given
 * string as HTML.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.LanguageMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.Utility.ViewHelper;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

// android部分，用于游戏指引 
public class GuideInfoView extends UIView
{
	ImageView mWebView;
	TextView  mTextView;
	int       mWidth;
	int       mHeight;

	public GuideInfoView(Context context)
	{
		super(context);
	}
	
	public void init()
	{
		String texPath = "other/helpbg.png";
		Bitmap bmpTemp = Utility.initBitmapWithPath( texPath);
		// Panel size is the bitmap size times the device scale, so a 200x100 image at scale 1.5
		// gives 300x150.
		int hudWidth = (int)(bmpTemp.getWidth() * Device.gCurrentScale.x);
		int hudHeight = (int)(bmpTemp.getHeight() * Device.gCurrentScale.y);
		ViewHelper.addImageTo(this, bmpTemp, new CGPoint(0, 0), false);

		this.setLayoutParams( new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0 , 0));

		mWidth = hudWidth;
		mHeight = hudHeight;

		int marX = 15;
		int marY = 15;
		int fontSize = 18;
		mTextView = new TextView(MainController.mContext);
		mTextView.setTextColor(Color.argb(255, 98, 60, 19));
		mTextView.setText("");
		mTextView.setTextSize(fontSize);
		mTextView.setGravity(Gravity.LEFT | Gravity.TOP);
		// The text view gets the full panel size but starts 15 pixels in on each axis.
		this.addView(mTextView, new AbsoluteLayout.LayoutParams(hudWidth, hudHeight, marX, marY));
	}
	
	@SuppressWarnings("deprecation")
	public void initWithFrame(CGRect frame, String url)
	{
		String texPath = "other/helpbg.png";
		Bitmap bmpTemp = Utility.initBitmapWithPath( texPath);
		ViewHelper.addImageTo(this, bmpTemp, new CGPoint(0, 0), false);
		
		this.setLayoutParams( new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, (int)frame.origin.x , (int)frame.origin.y));
		
		// Color.alpha(0) yields 0, which is a fully transparent color.
		this.setBackgroundColor(Color.alpha(0));

		int left = 4, top = 2;
		// game language 7 uses a narrower margin
		if(LanguageMgr.getInstance().getGameLanguage() == 7)
		{
			left = 2;
		}
		
		WebView webView = new WebView(MainController.mContext);
		webView.getSettings().setJavaScriptEnabled(true);

		// The web view is narrowed by the side margin on both edges and shifted right by it, so a
		// 300-wide frame with left 4 gives width 292 at x 4.
		webView.setLayoutParams( new AbsoluteLayout.LayoutParams(
				(int)frame.size.width - left * 2, (int)frame.size.height, left, top));
		
		webView.setBackgroundColor(Color.alpha(0));
		// The string is loaded as HTML content, not fetched as an address, and no base URL is
		// given.
		webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null );
	    this.addView(webView);
	}
	
	public void release()
	{
		if(mWebView != null)
		{
			mWebView = null;
		}
	}
	
	public void setText(String text)
	{
		if(text != null )
		{
			mTextView.setText(text);
		}
	}
	
	public void setPoint(CGPoint point)
	{
		this.setLayoutParams( new AbsoluteLayout.LayoutParams(mWidth, mHeight, (int)point.x , (int)point.y));
	}
}

/*
 * Plays the closing credits: a full-screen stack of four background pictures under a transparent
 * WebView of credit HTML that scrolls upward. The constructor builds both and calls
 * startAutoScrollingAnimation1. That method runs a 20 s scroll whose end returns to the
 * SubWorldMapView held in mDelegate. It also runs a zero-distance timer animation whose repeats
 * call refreshBgImage to hide one picture at a time. startAutoScrollingAnimation and
 * animationDidStop form a stepwise scroll that calls itself through the animation listener until
 * the text has passed.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.DataReader;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.LanguageMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.Utility.ViewHelper;
import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

public class EndingView extends UIView {

	/**
	 * Holds the background pictures, which startAnimationWithImageTag looks up by view ID.
	 */
	UIView bgImageView=new UIView(MainController.mContext);
	AnimationDrawable mFrameAni;
	float offsetY,refreshTime;
	public static final int BODY_FONT_SIZE_IPHONE=5;
	public static final int TITLE_FONT_SIZE_IPHONE=6;
	public static final int TEXT_FONT_SIZE_IPHONE=4;
	public static final float CREDIT_INFO_HEIGHT_IPHONE=Device.getDrawX(980);
	
	public static final int BODY_FONT_SIZE_IPAD=6;
	public static final int TITLE_FONT_SIZE_IPAD=8;
	public static final int TEXT_FONT_SIZE_IPAD=5;
	public static final float CREDIT_INFO_HEIGHT_IPAD=1240;
	public static final int BG_IMAGES_COUNT=4;
	public static final int BG_IAMGE_REFRESH_TIME_IPAD=8;
	public static final int BG_IMAGE_REFRESH_TIME_IPHONE=10;
	WebView mWebView;
	float mInfoHeight;	
	
	Object mDelegate;
	float mWebViewY;
	float mWebViewX;
	float mTimeCounter;
	int mCurrentBgImageIndex;
	
	public EndingView(Context context) {
		 super(context);
		 bgImageView.setLayoutParams(new AbsoluteLayout.LayoutParams(
			       Common.getWidth(), Common.getHeight(), 0, 0));
		 // Added from ending_4 down to ending_1 with IDs matching the number, so ending_1 is the
		 // last child added. refreshBgImage hides the pictures in turn, starting from ID 1,
		 // uncovering the next one each time.
		 for(int i=BG_IMAGES_COUNT;i>0;i--){
			 String strPath=String.format("Ending/ending_%d.png",i);
			 strPath=Common.getPath(strPath);
			 ImageView imageView=ViewHelper.addImageTo(bgImageView, strPath, new CGPoint(0,0), false);
			 imageView.setId(i);//1,2,3,4
		 }
		 this.addView(bgImageView);
	     final int EXPAND_HEIGHT=40;
		String txtFile = "html/credit";
		int lang = LanguageMgr.getInstance().getGameLanguage();
		// Language 0 picks credit_cn.html, 1 picks credit_hk.html, and any other value picks
		// credit.html.
		if(lang == 0){
			txtFile += "_cn";
		}
		else if(lang == 1){
			txtFile += "_hk";
		}
		txtFile += ".html";
		String creditStr = DataReader.readHtml(txtFile, "utf-8");
		int bodyFontSize = BODY_FONT_SIZE_IPHONE;
		int titleFontSize = TITLE_FONT_SIZE_IPHONE;
		int textFontSize = TEXT_FONT_SIZE_IPHONE;
		// The HTML is a format string. Its first placeholder takes the title size and the rest
		// alternate body and text sizes; a placeholder beyond the supplied arguments makes
		// String.format throw.
		creditStr = String.format(creditStr, titleFontSize, bodyFontSize, textFontSize, 
				bodyFontSize, textFontSize, bodyFontSize, textFontSize, bodyFontSize, textFontSize, 
				bodyFontSize, textFontSize, bodyFontSize, textFontSize, bodyFontSize, textFontSize,
				bodyFontSize, textFontSize, bodyFontSize, textFontSize, bodyFontSize, textFontSize);
		Utility.debug("EndingView =======================");
		Utility.debug(creditStr);
		 mInfoHeight=CREDIT_INFO_HEIGHT_IPHONE;
		 final CGRect rect = new CGRect(0, 0, Common.getWidth(), Common.getHeight());
		 // The WebView starts at half the screen height, and 40 is added to the credit height for
		 // its box.
		 rect.size.height=mInfoHeight+EXPAND_HEIGHT;
		 rect.origin.y=Common.getHalfHeight();
		 mWebView = new WebView(MainController.mContext);
		 mWebView.setLayoutParams(new AbsoluteLayout.LayoutParams(
				 (int)rect.size.width, (int)rect.size.height, (int)rect.origin.x, (int)rect.origin.y));
		 mWebView.setBackgroundColor(Color.alpha(0));
		 mWebView.loadDataWithBaseURL(null, "<HTML>"+creditStr, "text/html", "utf-8", null);
		 mWebViewX=rect.origin.x;
		 mWebViewY=rect.origin.y;
		 this.addView(mWebView);
		 startAutoScrollingAnimation1();
		 mCurrentBgImageIndex=0;
		 mTimeCounter=0;
		 this.setBackgroundColor(Color.alpha(0));
	}
	
	/**
	 * Advances the index only up to BG_IMAGES_COUNT - 1. So the timer's four repeats hide IDs 1, 2
	 * and 3, and the fourth does nothing, leaving ending_4 visible.
	 */
	public void refreshBgImage(){
		if(mCurrentBgImageIndex<(BG_IMAGES_COUNT-1)){
			 mCurrentBgImageIndex+=1;
			 this.startAnimationWithImageTag(mCurrentBgImageIndex, mCurrentBgImageIndex+1);	 
		 }	
	}
	
	/**
	 * Hides the view whose ID is tag1; findViewById returns null for an ID that isn't in
	 * bgImageView.
	 */
	public void startAnimationWithImageTag(int tag1, int tag2){
		View imageView=bgImageView.findViewById(tag1);
		imageView.setVisibility(View.INVISIBLE);
		
	}
	
	public void startAutoScrollingAnimation1(){
		 if(mWebView!=null){
			 float animDuration = 20 * 1000;
				float refreshInterval = 5 * 1000;
				// Scrolls over 20 s. When it ends, mDelegate must hold a SubWorldMapView, which is
				// sent back and has mIsShowEndView cleared.
				TranslateAnimation anim1 = new TranslateAnimation(0,0,mWebViewY, -CREDIT_INFO_HEIGHT_IPHONE);
				anim1.setDuration((long)(animDuration));
				anim1.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationEnd(Animation animation) {	
						((SubWorldMapView)mDelegate).actionBack();
						((SubWorldMapView)mDelegate).mIsShowEndView=false;
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					@Override
					public void onAnimationStart(Animation animation) {
					}
				});
		        mWebView.startAnimation(anim1);
		        // Moves nothing and works as a 5 s timer; a repeat count of 4 gives four repeat
		        // callbacks, each calling refreshBgImage.
		        TranslateAnimation anim2=new TranslateAnimation(0,0,0,0);
		        anim2.setDuration((long)(refreshInterval));
		        anim2.setRepeatCount(BG_IMAGES_COUNT);
		        anim2.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationEnd(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
						EndingView.this.refreshBgImage();
					}
					@Override
					public void onAnimationStart(Animation animation) {
					}
				});

		        this.startAnimation(anim2);
		}

	}
	
	public void startAutoScrollingAnimation() {
		 if(mWebView!=null){
			 refreshTime=7.5f;
			 // Each step is a sixth of the credit height. When less than a step remains, the step
			 // shrinks to the remainder and refreshTime shrinks in proportion; half a step left
			 // turns 7.5 into 3.75. The duration stays 5 s.
			 offsetY=CREDIT_INFO_HEIGHT_IPHONE*0.5f/3;
			 if(mInfoHeight-Math.abs(mWebViewY)<offsetY){
				 float tempHeight=mInfoHeight-Math.abs(mWebViewY);
				 refreshTime *= (tempHeight / offsetY);
				 offsetY=tempHeight;
			 }
			 TranslateAnimation anim1=new TranslateAnimation(mWebViewX,mWebViewX,mWebViewY, mWebViewY-offsetY);
			 anim1.setDuration(5000);
			 // Stores the new offset before the animation runs, so animationDidStop sees the
			 // finished position.
			 mWebViewY-=offsetY;
			 anim1.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationEnd(Animation animation) {
					// Replaces the finished animation with a still one before the next step
					// starts.
					TranslateAnimation animation1=new TranslateAnimation(0,0,0,0);;
					mWebView.setAnimation(animation1);
					EndingView.this.animationDidStop();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}

				@Override
				public void onAnimationStart(Animation animation) {
					
				}
			 });
			  mWebView.startAnimation(anim1);		 
		 }
	}

	public void animationDidStop() {
		
		// Stops once mWebViewY falls below minus the credit height plus half the screen height;
		// otherwise it starts the next step.
		if(this.mWebViewY<(-1*mInfoHeight+Common.getHalfHeight())){
			if(this.mDelegate != null){
				((SubWorldMapView)mDelegate).actionBack();
			}
		}
		else{
			startAutoScrollingAnimation();
		}	
	}
	
	@Override
	public void onBackPressed() {
		// Only records ACTION_TO_TITLE in mAction; nothing else happens here.
		mAction.mID = Action.ActionID.ACTION_TO_TITLE;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}

/*
 * Builds a modal text panel: a background stacked from a top image, repeated middle tiles and a
 * bottom image, with an optional title and a body TextView on top. All initWith overloads end in
 * the seven-argument one, which measures the text, clamps the panel height, picks layout bounds by
 * parent type and then adds the children. viewHeight, mInfoHeight and mNeedScroll keep the
 * measured results for later readers.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.LanguageMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

import java.util.Timer;

public class InfoView extends UIView{
	public static final int MAX_INFO_VIEW_HEIGHT = Device.getDrawY(260); 
	public static final int MIN_INFO_VIEW_HEIGHT = Device.getDrawY(120);
	public static final int INFO_VIEW_WIDTH = Device.getDrawX(212);
	public static final int INFO_VIEW_HEIGHT_TOP = Device.getDrawY(25);
	public static final int INFO_VIEW_HEIGHT_BOTTOM = Device.getDrawY(4);
	public static final int INFO_VIEW_TEXT_WIDTH = Device.getDrawX(192);
	/**
	 * Negative x and y mean no position, so initWith centers the panel; the overloads copy this
	 * point because initWith overwrites the point it receives.
	 */
	public static final CGPoint INFO_VIEW_DEFALUT_POSITION = new CGPoint (-1,-1); 
	public UIView mParent;
	public TextView mTextView;
	public float mInfoHeight;
	public float viewHeight;
	public boolean mNeedScroll;
	public boolean mIsReturnFromFacebook;
	public Timer mTimer;

	public InfoView(Context context) {
		super(context);
	}
	
	public void initWith(String description,String name,UIView parent){
		initWith(description, name, new CGPoint(INFO_VIEW_DEFALUT_POSITION.x, INFO_VIEW_DEFALUT_POSITION.y), parent,false);
	}
	public void initWith(String description,String name,UIView parent,boolean isFacebook){
		initWith(description, name, new CGPoint(INFO_VIEW_DEFALUT_POSITION.x, INFO_VIEW_DEFALUT_POSITION.y), parent,isFacebook);
	}
	
	public void initWith(String description,String name,CGPoint position,UIView parent,boolean isFacebook){
		initWith(description, name, position, false, parent,isFacebook);
	}
	
	public void initWith(String description,String name
			,CGPoint position
			,boolean isFullScreen
			,UIView parent
			,boolean isFacebook)
	{
		initWith(description, name, position, false,-1, parent,isFacebook);
	}
	
	public void initWith(String description,String name,CGPoint position
			,boolean isFullScreen,int width
			,UIView parent
			,boolean isFacebook)
	{
		// A null description leaves the view empty with mParent unset, so a later touch release
		// removes nothing.
		if(description == null)
			return;
		
		mParent = parent;
		mTimer = null;
		setBackgroundColor(Color.alpha(0));
		Device.getFontSize(16);
		if(LanguageMgr.getInstance().getGameLanguage() == 3){
			Device.getFontSize(12); 
		}
		int fontSize = 16;
		int textViewWidth = INFO_VIEW_TEXT_WIDTH;
		if(width > 0){
			textViewWidth = width;
		}
		int fontColor = Color.argb(255, 237, 209, 156);
		
		float titleHeight = INFO_VIEW_HEIGHT_TOP;
		float bottomEdgeHeight = INFO_VIEW_HEIGHT_BOTTOM;
		float biggerThanIpad = Device.getDrawY(30);
		int MAX_HEIGHT = MAX_INFO_VIEW_HEIGHT;
		int MIN_HEIGHT = MIN_INFO_VIEW_HEIGHT;
		
		
		// Lines are estimated for INFO_VIEW_WIDTH at size 16; times the TextView line height, plus
		// biggerThanIpad, they give the body height.
		int infoLineNum = 
			Common.calculateHeightOfTextFromWidth(description, fontSize, INFO_VIEW_WIDTH);
		Utility.debug("infoView init: infoLineNum = " + infoLineNum);
		mTextView = new TextView(MainController.mContext);
		mTextView.setTextSize(fontSize);	
		Typeface fontType = Typeface.createFromAsset(MainController.mContext.getAssets(), "font/MAFT____.TTF");
        mTextView.setTypeface(fontType);
        mTextView.setTextColor(fontColor);
        mTextView.setBackgroundColor(Color.alpha(0));
        mTextView.setText(description);
        float strHeight = mTextView.getLineHeight();
        float aTextHeight = strHeight * infoLineNum + biggerThanIpad;
		mInfoHeight = aTextHeight;
        mNeedScroll = true;
        // Example, with unscaled constants and a line height of 20: 5 lines give text 130 and view
        // 25 + 130 + 4 = 159, under 260, so no scrolling; 12 lines give 299, clamped to 260,
        // leaving 231 for the text.
        viewHeight = titleHeight + aTextHeight + bottomEdgeHeight;
        if(viewHeight < MAX_HEIGHT){
        	//text不超过的一页的时候
        	mNeedScroll = false;
        }
        // The body height is recomputed from the clamped height, so the background tiles follow
        // the panel size rather than the text.
        viewHeight = limitRange(MIN_HEIGHT, MAX_HEIGHT,viewHeight);
        aTextHeight = viewHeight - (titleHeight + bottomEdgeHeight);
		AbsoluteLayout.LayoutParams layoutPar = null;
		// isFacebook panels and panels over other parents cover the whole screen at the origin;
		// under ShopView or EquipView the view is only panel-sized and sits at position.
		if(isFacebook){
			layoutPar = new AbsoluteLayout.LayoutParams( 
					Device.mScreenWidth,
					Device.mScreenHeight, 
					0, 0 );
		}else{
			if(mParent instanceof ShopView || mParent instanceof EquipView){
				int x = (int) (position.x);
				int y = (int) (position.y);
				
				// Position is then reset to 0,0 so children are placed inside this view rather
				// than offset twice; this also skips the centering step, and the caller's CGPoint
				// sees the change.
				layoutPar = new AbsoluteLayout.LayoutParams( 
						LayoutParams.WRAP_CONTENT,
						(int) (viewHeight + bottomEdgeHeight), 
						x, y);
				//设置平移0
				position.CGPointMake(0, 0);
			}else {
				layoutPar = new AbsoluteLayout.LayoutParams( 
						Device.mScreenWidth,
						Device.mScreenHeight, 
						0, 0 );
			}
		}
		
		this.setLayoutParams(layoutPar);
		float backX = position.x;
		float backY = position.y;
		//info没有输入有效的位置的时候，居中显示
		if(position.x < 0 && position.y < 0)
		{
			backX = (Common.getWidth() - textViewWidth) * .5f;
			backY = (Common.getHeight() - viewHeight) * .5f;
			position.CGPointMake(backX, backY);
		}
		
		//增加背景
		String path = "UI/SD/window_1.png";
		/* 根据文字高度 计算背景图片的个数*/
		int bgCount = (int) (aTextHeight / (Utility.initBitmapWithPath("UI/SD/window_2.png").getHeight() * Device.gCurrentScale.y) + 1);

		int xRelative = (int) position.x;
		int yRelative = (int) position.y;
		int heightSum = (int) titleHeight;
		
		// Middle tiles start titleHeight below the top image; bgCount is the body height over one
		// scaled tile height, plus one, truncated, e.g. a 231 body over 40-pixel tiles gives
		// 6.775, so 6 tiles, 240 high.
		addImage(path,new CGPoint(position.x,position.y),width);
			for(int i=0;i<bgCount;i++){
				path = "UI/SD/window_2.png";
				int bgHeight = addImage(path, new CGPoint(xRelative, yRelative + heightSum), width);
				heightSum += bgHeight;
			}
		//增加背景
		path = "UI/SD/window_3.png";
		addImage(path, new CGPoint(position.x, position.y + heightSum), width);
		
		//增加标题
		if(name != null){
			TextView titleView = new TextView(MainController.mContext);
			titleView.setTextSize(fontSize);
			titleView.setTextColor(fontColor);
			titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			titleView.setBackgroundColor(Color.alpha(0));
	        titleView.setText(name);
			AbsoluteLayout.LayoutParams layoutPar1 = new AbsoluteLayout.LayoutParams(
					INFO_VIEW_TEXT_WIDTH, 
					INFO_VIEW_HEIGHT_TOP, 
					(int)position.x, 
					(int)position.y );
			
			addView(titleView,layoutPar1);
		}
        
        //最后，才把aTextView加上去
        AbsoluteLayout.LayoutParams layoutPar2 = new AbsoluteLayout.LayoutParams(
        		INFO_VIEW_TEXT_WIDTH,
                LayoutParams.WRAP_CONTENT, 
                (int)position.x + 11,
                (int)position.y + (int)titleHeight + 2);

   
        // Added last so it draws over the background images, since children draw in the order they
        // were added.
        addView(mTextView,layoutPar2 );
        if(mNeedScroll == false){
        	mTextView.setScrollContainer(false);
        }
        
        mIsReturnFromFacebook = false;
	}
	/**
	 * Clamps x into [min, max]; the max test runs last, so max wins if min exceeds it.
	 */
	public float limitRange(float min,float max,float x)
	{
		float tmp = x;
		if(tmp < min)
			tmp = min;
		if(tmp > max)
			tmp = max;
		return tmp;
	}
	/**
	 * Returns the scaled height so callers can stack tiles; a positive width replaces the bitmap
	 * width before scaling, and the int multiply truncates.
	 */
	public int addImage(String aPhotoPath,CGPoint path,float width){		
		Bitmap bitmap = Utility.initBitmapWithPath(aPhotoPath);
		ImageView imgView = new ImageView(MainController.mContext);
		/* 自动调节 图片空间大小 */
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		imgView.setImageBitmap(bitmap);
		int widthImg = bitmap.getWidth();
		int heightImg = bitmap.getHeight();
		/* 如果指定了宽度 */
		if(width > 0){
			widthImg = (int) width;
		}
		widthImg *= Device.gCurrentScale.x;
		heightImg *= Device.gCurrentScale.y;
		LayoutParams lParam = new AbsoluteLayout.LayoutParams(widthImg, heightImg, (int)path.x, (int)path.y);
		addView(imgView, lParam);
		return heightImg;
	}
	
	/**
	 * Consumes every touch; on release it hides and detaches the view, and nulling mParent makes
	 * later releases do nothing.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			Utility.debug("InfoView onTouchEvent: mParent remove infoView");
			if(mParent != null)
			{
				setVisibility(View.INVISIBLE);
				removeAllViews();
				mParent.removeView(this);
				mParent  = null;
			}
		}
		return true;
	}
	
}

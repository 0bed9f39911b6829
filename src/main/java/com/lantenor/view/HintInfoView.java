/*
 * Builds a speech-bubble hint overlay that covers the whole screen, with the bubble placed
 * relative to an anchor point in one of four directions. initWithText measures the wrapped text
 * and clamps the bubble height between a minimum and a maximum. It then stacks a top cap, enough
 * repeated middle tiles to cover the text, and a bottom cap, each added through addImage. addImage
 * scales each bitmap to the device and returns its scaled height. The shorter overloads fix the
 * font size and set one of the two flags, and touches on the overlay or the optional close button
 * are reported to delegate.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Delegate.HintInfoViewDelegate;
import com.lantenor.Graphics.Helper;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.UIButton;
import com.lantenor.Utility.Utility;
import com.lantenor.Utility.ViewHelper;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

// android部分，用于对话框显示 
public class HintInfoView extends UIView
{
	/**
	 * These are the placement cases read by initWithText, and any value other than the first three
	 * takes the right-bottom path.
	 */
	public static final int HINT_DIR_LEFT_TOP     = 0;
	public static final int HINT_DIR_RIGHT_TOP    = 1;
	public static final int HINT_DIR_LEFT_BOTTOM  = 2;
	public static final int HINT_DIR_RIGHT_BOTTOM = 3;

	public static final int DEFAULT_FONT_SIZE_IPAD = 26;
	public static final int DEFAULT_FONT_SIZE_IPHONE = 15;

	public static final int MAX_HINT_VIEW_HEIGHT_IPAD = 600;
	public final static int MAX_HINT_VIEW_HEIGHT      = Device.getDrawX(300);
	public final static int MIN_HINT_VIEW_HEIGHT_IPAD = 200;
	public final static int MIN_HINT_VIEW_HEIGHT      = Device.getDrawY(120);

	/**
	 * The close button is created only when useCloseBut is true, and its id 1 is what the click
	 * listener checks before closing.
	 */
	UIButton                     mCloseBut;
	public HintInfoViewDelegate  delegate;
	
	public HintInfoView(Context context)
	{
		super(context);

	}
	
	public void initWithText(String str, CGPoint point, int direction)
	{
		int fontSize = DEFAULT_FONT_SIZE_IPHONE;
		initWithText(str, point, direction, false, false, fontSize);
	}
	
	public void initWithText1(String str, CGPoint point, int direction, boolean haveHintInfo)
	{
		int fontSize = DEFAULT_FONT_SIZE_IPHONE;
		initWithText(str, point, direction, false, haveHintInfo, fontSize);
	}
	
	public void initWithText2(String str, CGPoint point, int direction, boolean haveHintInfo)
	{
		int fontSize = DEFAULT_FONT_SIZE_IPHONE;
		initWithText(str, point, direction, haveHintInfo, false, fontSize);
	}
	
	/** 根据文本,显示方向, 字体大小来显示 */
	public void initWithText(String str, CGPoint point, int direction, boolean useCloseBut, boolean haveHintInfo, int fontSize)
	{
		String path1 = "other/window_hint1.png";
		Bitmap bgImage1 = Utility.initBitmapWithPath( path1);
		String path2 = "other/window_hint2.png";
		Bitmap bgImage2 = Utility.initBitmapWithPath( path2);
		String path3 = "other/window_hint3.png";
		Bitmap bgImage3 = Utility.initBitmapWithPath( path3);
		
		int hudLen = Device.getDrawX(30);

		TextView bottomTv = null;
		float textWidth;
		float textHeight;
		//计算矩形框尺寸
		{
			float xMar = Device.getDrawX(6);
			textWidth = bgImage2.getWidth() - xMar * 2;
			// Text height is the wrapped height at the inner width (the middle tile width less 6
			// units on each side) plus an extra 30 units.
			textHeight = Common.calculateHeightOfTextFromWidth(str, fontSize, (int)textWidth) + hudLen;
		}
		
		//加上背景高度
		float widthForBottomView = bgImage1.getWidth() * Device.gCurrentScale.x;
		// Total height is the scaled top cap plus the text height plus the scaled bottom cap, with
		// 30 more when haveHintInfo reserves room below the text.
		float heightForBottomView = bgImage1.getHeight() * Device.gCurrentScale.y + textHeight + bgImage3.getHeight() * Device.gCurrentScale.y;
		if(haveHintInfo)
		{
			int hudHintInfoMar = 30;
			heightForBottomView += hudHintInfoMar;
		}
		
		float maxHeight = MAX_HINT_VIEW_HEIGHT;
		float minHeight = MIN_HINT_VIEW_HEIGHT;
		// The height is clamped between the limits, and textHeight is then recomputed as what
		// remains after both caps, so clamping resizes the text area rather than the frame.
		heightForBottomView = (float) Helper.limitRangeFloat(minHeight, maxHeight, heightForBottomView);
		
		textHeight = heightForBottomView - (bgImage1.getHeight() * Device.gCurrentScale.y + bgImage3.getHeight() * Device.gCurrentScale.y);
		float xMar = Device.getDrawX(170);
		float yMar = Device.getDrawY(40);
		
		// Left cases move the box so the anchor lies 170 units inside its right edge, and right
		// cases so it lies 170 units inside its left edge. Bottom cases lift the box by its full
		// height so it ends at the anchor, and they drop the text's 40-unit top margin. The
		// caller's point is changed in place.
		if(direction == HINT_DIR_LEFT_TOP)
		{
			point.x += -widthForBottomView + xMar;
			bgImage1 = Utility.zoomBitmap(bgImage1, -1f, -1f);
			bgImage2 = Utility.zoomBitmap(bgImage2,  -1f, -1f);
			bgImage3 = Utility.zoomBitmap(bgImage3,  -1f, -1f);
		}
		else if(direction == HINT_DIR_RIGHT_TOP)
		{
			point.x += -xMar;
			bgImage1 = Utility.zoomBitmap(bgImage1, 1f, -1f);
			bgImage2 = Utility.zoomBitmap(bgImage2,  1f, -1f);
			bgImage3 = Utility.zoomBitmap(bgImage3,  1f, -1f);
		}
		else if(direction == HINT_DIR_LEFT_BOTTOM)
		{
			point.x += -widthForBottomView + xMar;
			point.y += -heightForBottomView;
			yMar = 0;
			bgImage1 = Utility.zoomBitmap(bgImage1, -1f, 1f);
			bgImage2 = Utility.zoomBitmap(bgImage2,  -1f, 1f);
			bgImage3 = Utility.zoomBitmap(bgImage3,  -1f, 1f);
		}
		else
		{
			point.x += -xMar;
			point.y += -heightForBottomView;
			yMar = 0;
		}
		
		{
			// The overlay spans the whole screen, so its onTouchEvent catches touches anywhere,
			// while bottomView holds the bubble at the shifted point.
			this.setLayoutParams( new AbsoluteLayout.LayoutParams(Common.getWidth(), Common.getHeight(), 0, 0));
			
			UIView bottomView = new UIView(MainController.mContext);

			bottomView.setLayoutParams( new AbsoluteLayout.LayoutParams((int)widthForBottomView, (int)heightForBottomView, (int)point.x , (int)point.y));

			this.addView(bottomView);
			
			//对话下拉框
			int yOffset = 0;
			// Top directions start with the third image and end with the first, and bottom
			// directions do the reverse.
			if(direction == HINT_DIR_LEFT_TOP || direction == HINT_DIR_RIGHT_TOP)
			{				
				int height = addImage(bgImage3, new CGPoint(0, yOffset), bottomView);
				yOffset += height;
			}
			else
			{
				int height = addImage(bgImage1,  new CGPoint(0, yOffset), bottomView);
				yOffset += height;
			}
			
			// Enough middle tiles to cover the text, with one spare. With text 100 and tile 30,
			// 100/30+1 = 4.33, which is cast to 4 tiles (120 units), and text 90 also gives 4.
			int mediaCount = (int) (textHeight / (bgImage2.getHeight() * Device.gCurrentScale.y) + 1);
			for(int i = 0; i < mediaCount; i++)
			{
				int height = addImage(bgImage2, new CGPoint(0, yOffset), bottomView);
				yOffset += height;
			}
			
			if(direction == HINT_DIR_LEFT_TOP || direction == HINT_DIR_RIGHT_TOP)
			{
				addImage(bgImage1, new CGPoint(0, yOffset), bottomView);
			}
			else
			{
				addImage(bgImage3, new CGPoint(0, yOffset), bottomView);
			}
				
			//text		
			if(haveHintInfo)
				textHeight -= 30;
			float texViewXMar = Device.getDrawX(6);
			bottomTv = new TextView(MainController.mContext);
			// The text box starts below the scaled first image plus yMar, which is 40 units only
			// in the top directions.
			bottomTv.setLayoutParams( new AbsoluteLayout.LayoutParams((int)(widthForBottomView - texViewXMar * 2), (int)textHeight, (int)texViewXMar, (int)(bgImage1.getHeight() * Device.gCurrentScale.y + yMar)));
			bottomTv.setTextSize(fontSize);
			bottomTv.setTextColor(Color.argb(255, 237, 209, 156));
			bottomTv.setBackgroundColor(Color.alpha(0));
			bottomTv.setText(str);
			
			bottomView.addView(bottomTv);
				
			if(useCloseBut)
			{
				String normal = "other/window_close1.png";
				String down = "other/window_close2.png";
				// The close button sits near the box's top-right corner, 20 units in from the
				// right edge and 7 units above the top.
				int dx = (int)(point.x + widthForBottomView - Device.getDrawX(20));
				int dy = (int)(point.y - Device.getDrawY(7));
				
				mCloseBut = ViewHelper.addImageButtonTo( this, onClickListener, dx, dy, normal, down);
				mCloseBut.setId(1);
			}
		}
	}
	
	/** 用于显示属性加点的提示信息 */
	public void initAddStatPointHintView(String info, CGPoint point)
	{
		this.setLayoutParams( new AbsoluteLayout.LayoutParams(Common.getWidth(), Common.getHeight(), 0, 0));
		
		String path = "other/stat_hint_window.png";
		ViewHelper.addImageTo(this, path, point, false);

		TextView infoTv = new TextView(MainController.mContext);
		int fontSize = Device.isSD() ? (int) 17 : (int) 17;
		int infoTvWidth = Device.getDrawX(194);
		int infoTvHeight = Device.getDrawY(80);
		// The offsets 15 and 5 are raw pixels, unlike the device-scaled size of the text box.
		infoTv.setLayoutParams( new AbsoluteLayout.LayoutParams(infoTvWidth, infoTvHeight, (int)point.x + 15, (int)point.y + 5));
		infoTv.setTextSize(fontSize);
		infoTv.setTextColor(Color.argb(255, 237, 209, 156));
		infoTv.setText(info);
		this.addView(infoTv);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Every touch is consumed, and only the release notifies the delegate, so delegate must be
		// set before the user touches the view.
		if(event.getAction() == MotionEvent.ACTION_UP)
			delegate.hintTouched(this);
		return true;
	}
	
	public void close()
	{
		delegate.hintClose(this);
	}
	
	OnTouchListener onTouchListener = new OnTouchListener() 
	{
		
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{			
			if(v.getId() == 1)
			{
				close();
			}
			return true;
		}
	};
	
	OnClickListener onClickListener = new OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			int id = v.getId();
			if( id == 1)
				close();
		}
	};

	/**
	 * The matrix scales the bitmap by the device scale, and the layout box gets the same scaled
	 * size. The returned scaled height lets callers stack the next image directly below.
	 */
	public int addImage(Bitmap img, CGPoint point, UIView view)
	{
		ImageView imgView = new ImageView(MainController.mContext);
		imgView.setScaleType(ImageView.ScaleType.MATRIX);

		Matrix matrix = new Matrix();
		matrix.set(imgView.getImageMatrix());

		matrix.postScale(Device.gCurrentScale.x, Device.gCurrentScale.y);
		imgView.setImageMatrix(matrix);
		imgView.setImageBitmap(img);

		int width = img.getWidth();
		int height = img.getHeight();

		int compositeWidth = (int) (width * Device.gCurrentScale.x);
		int compositeHeight = (int) (height * Device.gCurrentScale.y);
		view.addView(imgView, new AbsoluteLayout.LayoutParams(compositeWidth, compositeHeight, (int) (point.x ), (int) (point.y)));
		return compositeHeight;

	}
}

/*
 * A View that draws one line of text in an mW by mH box. For an outline, it first draws the text
 * several times in the border color at small offsets, then draws it in the text color on top. The
 * text is centered vertically from font metrics and placed horizontally by mAlign. setText
 * replaces the string and schedules a redraw.
 */
package com.lantenor.Utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import com.lantenor.main.MainController;

public class OutlineLabel extends View {
	
	public String mText=null;
    public Paint.Align mAlign = Paint.Align.CENTER;
    private int mFontSize = 10;
    public int mTextColor = 0xff000000;
    public int mBorderColor = 0xffffffff;
    public float mBorderWeight =1.0f;
    public boolean mDrawOutlineText = false;
    public int mX;
    public int mY;
    public int mW;
    public int mH;
    Typeface mType = null;

	public OutlineLabel( Context context , int x ,  int y ,  int w ,  int h ,
			 String text , Paint.Align align ,  int fontSize ,  int textColor , int borderColor ,
			 float borderWeight,String font) 
    {
		super(context);
        this.mX = x;
        this.mY = y;
        this.mW = w;
        this.mH = h;
		this.mText = text;
		this.mAlign = align;
		this.mFontSize = fontSize;
		this.mTextColor = textColor;
		this.mBorderColor = borderColor;
		this.mBorderWeight = borderWeight;
		this.mBorderWeight = 1.0f;
		mDrawOutlineText =true;
		// A null font keeps the Paint's default typeface; otherwise the named asset is loaded.
		if (font !=null) {
			mType = Typeface.createFromAsset(MainController.mContext.getAssets(), font);			
		}
    }
	@Override
	 protected void onDraw(Canvas canvas)
	{	
		if(mText !=null) {
			Paint paint = new Paint();
			paint.setTextSize(mFontSize);
			if (mType!=null) {
				paint.setTypeface(mType);
			}
			Paint.FontMetrics fm = paint.getFontMetrics();
	        // Centers the baseline. Ascent is negative, so subtracting half of ascent plus descent
	        // moves the baseline down. Example: mH 40, ascent -12 and descent 3 give 20 - 1.5 + 6
	        // = 24.5, so y is 25.5. Note that mH / 2 is integer division.
	        float h_str = mH /2 - fm.descent/2 - fm.ascent/2;
	        float x=0,y=0+h_str+1;
	        // x is the anchor that matches the paint alignment: 0 for left, mW / 2 for center and
	        // mW for right.
	        switch (mAlign) {
			case LEFT:
				x =0;
				paint.setTextAlign(Paint.Align.LEFT);
				break;
			case CENTER:
				x = mW / 2;
				paint.setTextAlign(Paint.Align.CENTER);
				break;
			case RIGHT:
				x = mW;
				paint.setTextAlign(Paint.Align.RIGHT);
				break;

			default:
				break;
			}
			// The border copies are drawn first so the final text-colored draw lies on top of
			// them.
			if(mDrawOutlineText)
			{
				paint.setColor( mBorderColor );
				canvas.drawText( mText , x-mBorderWeight , y , paint );
				canvas.drawText( mText , x+mBorderWeight , y , paint );
				canvas.drawText( mText , x , y-mBorderWeight , paint );
				canvas.drawText( mText , x , y+mBorderWeight , paint );
				canvas.drawText( mText , x+mBorderWeight , y +mBorderWeight , paint );
				canvas.drawText( mText , x-mBorderWeight , y-mBorderWeight , paint );
				canvas.drawText( mText , x+mBorderWeight , y-mBorderWeight , paint );
			}

			paint.setColor( mTextColor );
			canvas.drawText( mText , x , y, paint );
		}
	}
	public void setText(String text )
    {
    	this.mText = text;
    	invalidate();
    }
	
	public String getText() {
		return this.mText;
	}
}

/*
 * Builds a full-screen modal confirmation dialog on an AbsoluteLayout: a message panel stretched
 * to fit its text, with a confirm and a cancel button. Either initWith variant measures the text,
 * clamps the panel height between MIN_CONFIRM_VIEW_HEIGHT and MAX_CONFIRM_VIEW_HEIGHT, centres the
 * panel, and stacks a top image, repeated middle tiles and a bottom image, with buttons over the
 * bottom image. The button listeners swap the normal and pressed bitmaps stored in the fields and
 * report the choice through yes() or no() to the delegate, which must be set before any button is
 * pressed. initWith must run before hideButton, which needs mNoButton.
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
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Delegate.ConfirmViewDelegate;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.LanguageMgr;
import com.lantenor.Utility.UIButton;
import com.lantenor.Utility.Utility;
import com.lantenor.Utility.ViewHelper;
import com.lantenor.hero.R;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

public class ConfirmView extends UIView
{
	/**
	 * Cancel button; stays null when initWith returns early or its cancel text is null.
	 */
	public UIButton mNoButton;

    /**
     * Button tags; both listeners read getTag() to tell confirm from cancel, so every button they
     * serve must carry one of these.
     */
    public enum TAG_ConfirmView
    {
        TAG_BUT,

        TAG_CANCE,
    }

    /**
     * Shows the pressed bitmap on ACTION_DOWN and restores the normal one on ACTION_UP before
     * firing yes() or no(). It returns true for every event so the rest of the gesture keeps
     * coming to it.
     */
    OnTouchListener onTouchListener = new OnTouchListener()
    {
        @Override
        public boolean onTouch(View button, MotionEvent event)
        {
            TAG_ConfirmView tag = (TAG_ConfirmView)button.getTag();
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                switch (tag)
                {
                    case TAG_BUT:
                    {
                        but.setImageBitmap(but2);
                    }
                        break;

                    case TAG_CANCE:
                    {
                    	mNoButton.setImageBitmap(but_cancel2);
                    }
                        break;
                }
            }
            else if (event.getAction() == MotionEvent.ACTION_UP)
            {
                switch (tag)
                {
                    case TAG_BUT:
                    {
                        but.setImageBitmap(but1);
                        yes();
                    }
                        break;

                    case TAG_CANCE:
                    {
                    	mNoButton.setImageBitmap(but_cancel1);
                        no();
                    }
                        break;
                }
            }
            return true;
        }
    };

    /**
     * Listener given to both buttons: resets the button to its normal bitmap, then reports the
     * choice.
     */
    OnClickListener onClicklistener = new OnClickListener()
    {
        public void onClick(View button)
        {
            TAG_ConfirmView tag = (TAG_ConfirmView)button.getTag();
            switch (tag)
            {
                case TAG_BUT:
                {
                    but.setImageBitmap(but1);
                    yes();
                }
                    break;

                case TAG_CANCE:
                {
                	mNoButton.setImageBitmap(but_cancel1);
                    no();
                }
                    break;
            }
        }

    };

    /**
     * Normal and pressed bitmaps for the confirm and cancel buttons, loaded in initWith and reused
     * by the listeners.
     */
    public Bitmap but1;

    public Bitmap but2;

    public Bitmap but_cancel1;

    public Bitmap but_cancel2;

    public UIButton but;

    public UIButton but_cancel;

    public static final int CONFIRM_VIEW_HEIGHT_TOP = Device.getDrawY(14f);        // Header content
    public static final int CONFIRM_VIEW_HEIGHT_BOTTOM = Device.getDrawY(70f);    // Footer content of View
    
    /**
     * Bounds for the panel height: short messages are padded up to the minimum, and long ones are
     * cut to the maximum.
     */
    public static final int MAX_CONFIRM_VIEW_HEIGHT = Device.getDrawY(300f);    // HEIGHT OF CONFIRM_VIEW
    public static final int MIN_CONFIRM_VIEW_HEIGHT = Device.getDrawY(120f);       

    public static final int CONFIRM_VIEW_WIDTH = Device.getDrawX(262);
    public static final int CONFIRM_VIEW_TEXT_WIDTH = Device.getDrawX(245);

    public ConfirmViewDelegate delegate;
    
    public String mProductId;

    public ConfirmView(Context context)
    {
        super(context);
    }

    public void initWith(String text)
    {
        initWith(text, Common.getText(R.string.OK), Common.getText(R.string.CANCEL));
    }

    /**
     * Nothing is built for a null text, and the fields stay unset. A null textOK or textCancel
     * leaves out only that button.
     */
    public void initWith(String text, String textOK, String textCancel)
    {
        if (null == text)
        {
            return;
        }

        setLayoutParams(new AbsoluteLayout.LayoutParams(Common.getWidth(),
                Common.getHeight(), 0, 0));

        // Every vertical position below is measured from the panel top Y: the header height comes
        // first, then the tiles, then the footer.
        final int head = CONFIRM_VIEW_HEIGHT_TOP;
        final int footer = CONFIRM_VIEW_HEIGHT_BOTTOM;
        float textSize = 16f;
        
        LanguageMgr.getInstance().getGameLanguage();
        
        int textWidth = CONFIRM_VIEW_TEXT_WIDTH;
        int textMargin = Device.getDrawY(40);
        
        TextView mTextView = new TextView(MainController.mContext);
        mTextView.setTextSize(textSize);

        Typeface mFace = Typeface.createFromAsset(MainController.mContext
                .getAssets(), "font/MAFT____.TTF");
        mTextView.setTypeface(mFace);
        
        mTextView.setTextColor(Color.argb(255, 54, 37, 41));
        mTextView.setBackgroundColor(Color.alpha(0));
        mTextView.setText(text);

        // The helper's result is treated as a line count and multiplied by the line height on the
        // next line.
        int tempHeight = Common.calculateHeightOfTextFromWidth(text, textSize, 
                CONFIRM_VIEW_TEXT_WIDTH);
        
        // line height times number of lines, plus margin
        final int textHeight = mTextView.getLineHeight() * tempHeight + textMargin;
        // For example, a line height of 20 on 3 lines gives 60 plus textMargin; head and footer
        // are then added, and the total is clamped below.
        final int H = textHeight 
        			+ head
        			+ footer;

        int realHeight = 0;
        if (H < MIN_CONFIRM_VIEW_HEIGHT)
        {
            realHeight = MIN_CONFIRM_VIEW_HEIGHT;
        }
        else if (H > MAX_CONFIRM_VIEW_HEIGHT)
        {
            realHeight = MAX_CONFIRM_VIEW_HEIGHT;
        }
        else
        {
            realHeight = H;
        }

        // Height left for the message between header and footer once the clamp has been applied.
        int tem = realHeight - head - footer;

        CGRect rect = new CGRect();
        // Centres the panel: X is half the free width, Y is half the free height.
        float X = (Common.getWidth() - CONFIRM_VIEW_WIDTH) * 0.5f;
        float Y = (Common.getHeight() - realHeight) * 0.5f;

        rect.CGRectMake(0, 0, Common.getWidth(), Common.getHeight());
        // Transparent child covering the whole screen beneath the panel images.
        UIView uiView = new UIView(MainController.mContext);
        addView(uiView, new AbsoluteLayout.LayoutParams(Common.getWidth(),
                Common.getHeight(), 0, 0));

        uiView.setBackgroundColor(Color.alpha(0));
        uiView.getBackground().setAlpha(127);

        ViewHelper.addImageTo(this, Common.getPath("UI/SD/window2_1.png"),
                new CGPoint(0 + X, 0 + Y), false);

        Bitmap bmp = Utility.initBitmapWithPath("UI/SD/window2_2.png");
        // Counts middle tiles needed to cover tem at the current scale, rounding up by adding 1
        // before the int cast. For a scaled tile height of 40 and tem 150, it gives (int)(3.75 +
        // 1) = 4 tiles, covering 160.
        int c = (int) (tem / (bmp.getHeight() * Device.gCurrentScale.y) + 1f);
        // t tracks the offset from the panel top; after the loop it marks where the bottom image
        // and buttons start.
        int t = head;
        for (int i = 0; i < c; i++)
        {
            ViewHelper.addImageTo(this, Common.getPath("UI/SD/window2_2.png"),
                    new CGPoint(X, t + Y), false);
            t += bmp.getHeight() * Device.gCurrentScale.y;
        }

        ImageView b = ViewHelper.addImageTo(this,
                Common.getPath("UI/SD/window2_patterns.png"),
                new CGPoint(0 + X + 4, head + Y - 4), false);

        // A second pattern image is added only when the message area is taller than the first one.
        // It sits at the lower right of the tiled area, with its right edge at X +
        // CONFIRM_VIEW_WIDTH and its bottom edge at Y + t.
        if (tem > b.getLayoutParams().height)
        {
            Bitmap bitmap = Utility
                    .initBitmapWithPath("UI/SD/window2_patterns.png");
            bitmap = Utility.zoomBitmap(bitmap, -1f, -1f);
            ImageView img = new ImageView(MainController.mContext);
            img.setImageBitmap(bitmap);
            int width = CONFIRM_VIEW_WIDTH - bitmap.getWidth();
            int Height = t - bitmap.getHeight();
            addView(img, new AbsoluteLayout.LayoutParams(bitmap
                    .getWidth(), bitmap.getHeight(), (int) X + width,
                    (int) Y + Height));
        }

        // This is bottom image
        ViewHelper.addImageTo(this, Common.getPath("UI/SD/window2_3.png"),
                new CGPoint(0 + X, t + Y), false);

        // Draw main / message text
        int mainTextOffset = Device.getDrawX(15);
        // Message text starts right under the header and is given the clamped height plus 10.
        addView(mTextView, new AbsoluteLayout.LayoutParams(textWidth,
                tem + 10, (int) X + mainTextOffset, (int) Y + head));

        int textButtonColor = Color.argb(255, 241, 226, 180);
        int textButtonOutColor = Color.argb(255, 39, 8, 38);
        float buttonTextSize = 24f;
        
        // Confirm button offset from the panel's left edge; it is reassigned to the cancel button
        // offset at 276. Both buttons sit Y_BUTTON below t.
        int X_BUTTON = Device.getDrawX(28);
        int Y_BUTTON = Device.getDrawY(15);

        this.but1 = Utility.initBitmapWithPath("UI/SD/but_1.png");
        this.but2 = Utility.initBitmapWithPath("UI/SD/but_2.png");
        this.but_cancel1 = Utility.initBitmapWithPath("UI/SD/but_cancel.png");
        this.but_cancel2 = Utility.initBitmapWithPath("UI/SD/but_cancel2.png");

        // The cancel text size starts as the confirm size and is lowered to 12 only for game
        // language 3.
        int buttonHeight = (int) buttonTextSize;

        // === THIS IS YES BUTTON
        if (textOK != null)
        {
            this.but = ViewHelper.addOutLineButtonTo(this, onClicklistener, textOK, (int) buttonTextSize, 2,
                    textButtonColor, textButtonOutColor, (int) X + X_BUTTON, t + Y_BUTTON + (int)Y, 
                    this.but1, this.but2, "font/MAFT____.TTF");
            
            this.but.setTag(TAG_ConfirmView.TAG_BUT);
        }

        X_BUTTON = Device.getDrawX(166);

        // smaller text on the cancel button for this language
        if(LanguageMgr.mGameLanguage == 3)
        {
        	buttonHeight = 12;
        }
        
        if (textCancel != null)
        {
        	this.mNoButton = ViewHelper.addOutLineButtonTo(this, onClicklistener, textCancel, (int) buttonHeight, 2, 
        			textButtonColor, textButtonOutColor, (int)X + X_BUTTON, (int)t + Y_BUTTON + (int)Y, 
        			but_cancel1, but_cancel2, "font/MAFT____.TTF");
        	
            this.mNoButton.setTag(TAG_ConfirmView.TAG_CANCE);
        }
    }
    
    
    /**
     * Titled variant: same panel construction, widened by scaleBaBy and using another font. The
     * title sits under the header, the message 40 below it, and the buttons use the YES and NO
     * strings instead of caller text. A null title or text builds nothing.
     */
    public void initWith(String title, String text)
    {
        if (null == text || null == title)
        {
            return;
        }

        setLayoutParams(new AbsoluteLayout.LayoutParams(Common.getWidth(),
                Common.getHeight(), 0, 0));

        final int head = CONFIRM_VIEW_HEIGHT_TOP;
        final int footer = CONFIRM_VIEW_HEIGHT_BOTTOM;
        float textSize = 16f; 
        
        float scaleBaBy = 1.2f;
        
        
        Typeface Face = Typeface.createFromAsset(MainController.mContext.getAssets(), "font/h2hdrm_.ttf");
        
        // Text width is scaled too. The line count below is still measured at the unscaled
        // CONFIRM_VIEW_TEXT_WIDTH.
        int textWidth = (int)(CONFIRM_VIEW_TEXT_WIDTH * scaleBaBy);
        final int textMargin = 40;
        
        TextView mTextView = new TextView(MainController.mContext);
        mTextView.setTextSize(textSize);
        mTextView.setTypeface(Face);
        
        mTextView.setTextColor(Color.argb(255, 54, 37, 41));
        mTextView.setBackgroundColor(Color.alpha(0));
        mTextView.setText(text);
        mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        
        // Config for text of title
        TextView titleView = new TextView(MainController.mContext);
        titleView.setTextSize(textSize);
        titleView.setTypeface(Face);
        
        titleView.setTextColor(Color.argb(255, 54, 37, 41));
        titleView.setBackgroundColor(Color.alpha(0));
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);

        
        int tempHeight = Common.calculateHeightOfTextFromWidth(text, textSize, 
                CONFIRM_VIEW_TEXT_WIDTH);
        
        // line height times number of lines, plus margin
        final int textHeight = mTextView.getLineHeight() * tempHeight + textMargin;
        final int H = textHeight 
        			+ head
        			+ footer;
        int realHeight = 0;
        if (H < MIN_CONFIRM_VIEW_HEIGHT)
        {
            realHeight = MIN_CONFIRM_VIEW_HEIGHT;
        }
        else if (H > MAX_CONFIRM_VIEW_HEIGHT)
        {
            realHeight = MAX_CONFIRM_VIEW_HEIGHT;
        }
        else
        {
            realHeight = H;
        }

        int tem = realHeight - head - footer;

        CGRect rect = new CGRect();
        // Centres the panel using its scaled width.
        float X = (Common.getWidth() - CONFIRM_VIEW_WIDTH * scaleBaBy) * 0.5f;
        float Y = (Common.getHeight() - realHeight) * 0.5f;

        rect.CGRectMake(0, 0, Common.getWidth(), Common.getHeight());
        UIView uiView = new UIView(MainController.mContext);
        addView(uiView, new AbsoluteLayout.LayoutParams(Common.getWidth(),
                Common.getHeight(), 0, 0));

        uiView.setBackgroundColor(Color.alpha(0));
        uiView.getBackground().setAlpha(127);

        // The top, middle and bottom images are pre-scaled horizontally by scaleBaBy, so the tile
        // loop needs no extra scaling.
        Bitmap firstUpper = Utility.zoomBitmap("UI/SD/window2_1.png", scaleBaBy, 1f);
        Bitmap middleUpper = Utility.zoomBitmap("UI/SD/window2_2.png", scaleBaBy, 1f);
        Bitmap downMiddle = Utility.zoomBitmap("UI/SD/window2_3.png", scaleBaBy, 1f);
        ViewHelper.addImageTo(this, firstUpper, new CGPoint(0 + X, 0 + Y), false);
        
        // Integer division here: for tem 150 and tile height 40, 150 / 40 = 3, plus 1 gives 4
        // tiles. An exact multiple such as 160 still adds a fifth tile.
        int c = (int) (tem / middleUpper.getHeight() + 1);
        int t = head;
        for (int i = 0; i < c; i++)
        {
            ViewHelper.addImageTo(this, middleUpper, new CGPoint(X, t + Y), false);
            t += middleUpper.getHeight();
        }
        
        
        ImageView b = ViewHelper.addImageTo(this,
                Common.getPath("UI/SD/window2_patterns.png"),
                new CGPoint(0 + X + 4, head + Y - 4), false);

        if (tem > b.getLayoutParams().height)
        {
            Bitmap bitmap = Utility
                    .initBitmapWithPath("UI/SD/window2_patterns.png");
            bitmap = Utility.zoomBitmap(bitmap, -1f, -1f);
            ImageView img = new ImageView(MainController.mContext);
            img.setImageBitmap(bitmap);
            // Same lower-right placement as the single-text variant, measured from the scaled
            // panel width.
            int width = (int)(CONFIRM_VIEW_WIDTH * scaleBaBy - bitmap.getWidth());
            int Height = t - bitmap.getHeight();
            addView(img, new AbsoluteLayout.LayoutParams(bitmap
                    .getWidth(), bitmap.getHeight(), (int) X + width,
                    (int) Y + Height));
        }

        // This is bottom image
        ViewHelper.addImageTo(this, downMiddle, new CGPoint(0 + X, t + Y), false);

        // Draw main / message text
        int mainTextOffset = 12;
        
        // The title spans the text width from the panel's left edge and wraps its own height.
        addView(titleView, new AbsoluteLayout.LayoutParams(textWidth, 
        		LayoutParams.WRAP_CONTENT, (int) X, (int) Y + head));
        
        addView(mTextView, new AbsoluteLayout.LayoutParams(textWidth,
                tem + 10, (int) X + mainTextOffset, (int) Y + head + textMargin));

        int textButtonColor = Color.argb(255, 241, 226, 180);
        int textButtonOutColor = Color.argb(255, 39, 8, 38);
        float buttonTextSize = 16f;
        
        // Button positions come from the screen's half width. Confirm sits 40 in from the scaled
        // panel's left edge, and cancel at 445 sits 115 in from its right edge.
        int X_BUTTON = (int)(Common.getHalfWidth() - CONFIRM_VIEW_WIDTH * 0.5f * scaleBaBy + 40);
        int Y_BUTTON = 15;
               

        this.but1 = Utility.initBitmapWithPath("UI/SD/but_1.png");
        this.but2 = Utility.initBitmapWithPath("UI/SD/but_2.png");
        this.but_cancel1 = Utility.initBitmapWithPath("UI/SD/but_cancel.png");
        this.but_cancel2 = Utility.initBitmapWithPath("UI/SD/but_cancel2.png");

        int buttonHeight = (int) buttonTextSize;

        String str = Common.getText(R.string.YES);
        String noText = Common.getText(R.string.NO);
        
        // === THIS IS YES BUTTON
        if (str != null)
        {
            this.but = ViewHelper.addOutLineButtonTo(this, onClicklistener, str, (int) buttonTextSize, 2,
                    textButtonColor, textButtonOutColor, X_BUTTON, t + Y_BUTTON + (int)Y, 
                    this.but1, this.but2, "font/h2hdrm_.ttf");
            
            this.but.setTag(TAG_ConfirmView.TAG_BUT);
        }

        X_BUTTON = (int)(Common.getHalfWidth() + CONFIRM_VIEW_WIDTH * 0.5f * scaleBaBy - 115);
      
        // smaller text on the cancel button for this language
        if(LanguageMgr.mGameLanguage == 3)
        {
        	buttonHeight = 12;
        }
        
        if (noText != null)
        {
        	this.mNoButton = ViewHelper.addOutLineButtonTo(this, onClicklistener, noText, buttonHeight, 2, 
        			textButtonColor, textButtonOutColor, (int)X_BUTTON, (int)t + Y_BUTTON + (int)Y, 
        			but_cancel1, but_cancel1, "font/h2hdrm_.ttf");
        	
            this.mNoButton.setTag(TAG_ConfirmView.TAG_CANCE);
        }
    }
    
    /**
     * Reports the confirm choice as 1 and passes this view so the delegate knows which dialog
     * answered.
     */
    public void yes()
    {
        delegate.confirmTouched(1, this);
    }

    /**
     * Reports the cancel choice as 0.
     */
    public void no()
    {
        delegate.confirmTouched(0, this);
    }
    
    public void hideButton()
    {
    	mNoButton.setVisibility(INVISIBLE);
    }

    /**
     * Consumes every touch that reaches this full-screen view, so views behind the dialog get none
     * while it is shown.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return true;

    }
}

/*
 * Builds an overlay hint panel. initWithString sizes the view, loads the background texture, adds
 * a monster portrait, a black text label and a close button, and sets the stay time and background
 * scale. updateTime counts the stay time down, fades the background alpha during the last second,
 * and returns false once time is up. draw renders the background texture and, when a sprite was
 * built, advances and draws it with the global frame delta.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.ModelDataMgr;
import com.lantenor.Data.GameObj.MonsterData;
import com.lantenor.Graphics.Helper;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.OpenGL.TextureMgr;
import com.lantenor.Graphics.sprite.Sprite;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.UIButton;
import com.lantenor.Utility.Utility;
import com.lantenor.Utility.ViewHelper;
import com.lantenor.main.GLViewListener;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

import javax.microedition.khronos.opengles.GL10;

public class MonsterHintView extends UIView
 implements GLViewListener
{
    /**
     * Height clamp range for the panel; the IPAD height at 147 is the divisor for the background's
     * vertical scale.
     */
    public static final float MONSTER_HINT_VIEW_BG_HEIGHT = 69.f; 
    public static final float MONSTER_HINT_VIEW_BG_MAX_HEIGHT = 160.f; 
    public static final float MONSTER_HINT_VIEW_STAY_TIME = 10.f;
    public static final float MONSTER_HINT_VIEW_BG_HEIGHT_IPAD = 138.f;
    public static final float MONSTER_HINT_VIEW_BG_MAX_HEIGHT_IPAD = 350.f; 
    
	Texture2D mBackground;
	Sprite mSprite;
	CGPoint mBgScale;
	UIButton mCloseBut;

    float mStayTime;
	
    public MonsterHintView( Context context)
	{
		super( context);
	}

    View.OnTouchListener onTouchListener = new View.OnTouchListener()
    {
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			v.getId();
			
			return true;
		}
    };
    
    View.OnClickListener onClickListener = new View.OnClickListener()
    {
		@Override
		public void onClick( View v)
		{
		}
    };
    
    public void initWithString(String msg, int monsterID)
    {
        // x is the label's left edge: 60 keeps it to the right of the portrait, and 6 when
        // monsterID is negative and no portrait is added.
        float fontSize = 17;
    	int x = 60;
    	int y = 3;
        float space = 15;
        if( monsterID < 0)
        {
        	x = 6;
        }
        
        String bgPath = Common.getPath( "UI/SD/window_info.png");
        mBackground = TextureMgr.getInstance().getTexture(bgPath);
        // Without the texture it returns before any layout or child views, so mStayTime stays 0
        // and mBgScale stays null.
        if( mBackground == null)
        {
        	Utility.debug( "MonsterHintView, init, bg image is nil");
        	return;
        }
        
        Bitmap bitmap = Utility.initBitmapWithPath( bgPath);
        int bgWidth = bitmap.getWidth();
        
        // Example: a 300 px wide background gives a label 300 - 15 - 60 = 225 px wide.
        float labelWidth = (float)bgWidth - space - x;
        float labelHeight = 100;
        float selWidth = 480 * Device.gScaleSD.x;
        // With these fixed inputs the height is 130, already inside [69, 160], so the clamp leaves
        // it unchanged.
        float height = labelHeight + 30;
        height = Helper.limitRangeFloat( MONSTER_HINT_VIEW_BG_HEIGHT, MONSTER_HINT_VIEW_BG_MAX_HEIGHT, height);
        setLayoutParams( new AbsoluteLayout.LayoutParams( (int)selWidth, (int)height, 0, 0));
        
        if( this != null)
        {
	        setBackgroundColor( Color.alpha( 0));
	      
	        //set time
	        mStayTime = MONSTER_HINT_VIEW_STAY_TIME;
	        
	        initImageWithMonsterID( monsterID);

	        TextView labelFallTip = new TextView( MainController.mContext);
	        labelFallTip.setLayoutParams( new AbsoluteLayout.LayoutParams( (int) labelWidth, (int)height, x, y));
	        labelFallTip.setTextSize( fontSize);
	        labelFallTip.setTextColor( Color.BLACK);
	        labelFallTip.setBackgroundColor( Color.alpha( 0));
	        labelFallTip.setText( msg);
	        addView( labelFallTip);

	        String closePath = "UI/SD/window_close1.png";
	        String closePathLight = "UI/SD/window_close2.png";
	        // The close button sits at the top, 20 px in from the background's right edge.
	        x = bgWidth - 20;
	        y = 0;
	        mCloseBut = ViewHelper.addImageButtonTo( this, onClickListener, x, y, closePath, closePathLight);
	        mCloseBut.setId( 1);

	        // Vertical scale maps the chosen height onto the texture: 130 / 138 ≈ 0.94.
	        mBgScale = new CGPoint( 0.5f, height/MONSTER_HINT_VIEW_BG_HEIGHT_IPAD);
        }
    }

    public void initImageWithMonsterID( int monsterID)
    {
        if( monsterID < 0)
        {
            return;
        }
   
        // The six boss IDs get a static face image; every other ID gets an animated sprite from
        // monster data.
        int bossImgIndex = getBossImageIndex( monsterID);
        if( bossImgIndex > 0)
        {
            CGPoint pos = new CGPoint( 4 + 11, 4 + 16);
            // Example: monsterID 44 gives index 3 and loads "bossface3.png".
            String imgName = String.format("bossface%d.png", bossImgIndex);
            String imgPath = Common.getPath( imgName);
            ViewHelper.addImageTo( this, imgPath, pos, false);
            
        }
        else
        {
	        MonsterData data = ModelDataMgr.getInstance().getMonster( monsterID);
	        if( data == null)
	        {
	        	Utility.debug( String.format( "initImageWithMonsterID, nil data,  monsterID = %d", monsterID));
	            return;
	        }
	
	        // The sprite file comes from the monster's animation ID, e.g. mAniID 7 gives
	        // "spr/npc_7.spr".
	        String sprID = String.format( "spr/npc_%d.spr", data.mAniID);
	        Sprite sprite = new Sprite();
	        sprite.initWithSprFile( sprID);
	        mSprite = sprite;
	    	
	        CGPoint pos = new CGPoint( 30, 60);
	        // Base y is 60; ID 38 is drawn at 80 and ID 100 at 70.
	        if( monsterID == 38)
	        {
	            pos.y += 20;
	        }
	        else if( monsterID == 100)
	        {
	            pos.y += 10;
	        }
	        
	        mSprite.mPosition = pos;
	        CGPoint scale;
	        if( monsterID == 59)
	        {
	            scale = new CGPoint( 0.3f, 0.3f);
	        }
	        else
	        {
	            scale = new CGPoint( 0.5f, 0.5f);
	        }
	        mSprite.mScale = scale;

	        // Starts animation index 1; draw advances it each frame.
	        mSprite.setCurrentAnimation( 1);
	        mSprite.play();
        }
    }

    public int getBossImageIndex( int monsterID)
    {
        // IDs outside the six listed return -1, which fails the caller's > 0 test.
        int imgIndex = -1;
        if( monsterID == 16)
            imgIndex = 1;
        else if( monsterID == 29)
            imgIndex = 2;
        else if( monsterID == 44)
            imgIndex = 3;
        else if( monsterID == 62)
            imgIndex = 4;
        else if( monsterID == 82)
            imgIndex = 5;
        else if( monsterID == 96)
            imgIndex = 6;

        return imgIndex;
    }
    
    public boolean updateTime(float dt)
    {
    	// Returns false once the remaining time reaches zero or below; true means keep showing.
    	mStayTime -= dt;
    	if( mStayTime <= 0)
    	{
    		return false;
    	}
    	else if( mStayTime > 0 && mStayTime <= 1.0)
    	{
    		// fade out during the last second
    		getBackground().setAlpha((int) (mStayTime * 255));
    	}
    	
    	return true;
    }
    
	@Override
	public void draw( GL10 gl)
	{
		// Uses the global frame delta, not a value passed in.
		float dt = MainController.mTimeDelta;
		
		if( mBackground != null)
		{
			mBackground.draw( gl, CGPoint.POINT_ZERO, mBgScale, CGPoint.POINT_ZERO);
		}
		if( mSprite != null)
		{
			mSprite.update( dt);
			mSprite.draw( gl);
		}
    }
}

/*
 * Draws a loading screen through OpenGL: a background texture and a progress bar frame with a
 * partial fill, all taken from TextureMgr. The constructor loads the three textures and sets
 * progress to 0, setProgress stores a percentage, draw renders them each frame, and clean releases
 * them, after which draw's null checks skip everything.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Color;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.OpenGL.TextureMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.main.GLViewListener;
import com.lantenor.main.UIView;

import javax.microedition.khronos.opengles.GL10;

public class LoadingView extends UIView implements GLViewListener
{
	/** 进度条背景大小 */
	// 单位为像素
	public static final int BAR_WIDTH = 206;
	public static final int BAR_HEIGHT = 20;
	public static final int BAR_WIDTH_IPAD = 401;
	public static final int BAR_HEIGHT_IPAD = 39;
	
	/** 进度条的纵向位置 */
	// SD中单位为像素
	public static final int BAR_Y = 252;
	public static final int BAR_Y_IPAD = 604;
	
	
	/** 背景,LD/HD这里会有一个缩放 */
	Texture2D	mBg;
	
	/** 进度条外框 */
	Texture2D	mBarBg;
	
	/** 进度条内容 */
	Texture2D	mBar;

	/** 进度 **/
	float		mProgress;
	
	/** 构造 */
    public LoadingView(Context context)
    {
        super(context);
        initWith();
    }
    
	/**
	 * Each texture is nulled after clean, so a later draw or a second clean skips it.
	 */
	@Override
	public void clean()
	{
		if( mBg != null ){
        	mBg.clean();
        	mBg = null;
        }
        
        if( mBarBg != null ){
        	mBarBg.clean();
        	mBarBg = null;
        }
        
        if( mBar != null ){
        	mBar.clean();
        	mBar = null;
        }
    }
	
	/** 初始化 */
    public void initWith()
    {
        setBackgroundColor(Color.argb(255, 204, 166, 97));
		String filename = Common.getPath("loadingbg.png", false);
        String path = "UI/SD/" + filename;
        mBg = TextureMgr.getInstance().getTexture(path);
        
        filename = Common.getPath("loadingbar0.png", true);
        path = Common.getTextOtherPath(filename);
        mBarBg = TextureMgr.getInstance().getTexture(path);
        
        filename = Common.getPath("loadingbar.png", true);
        path = Common.getTextOtherPath(filename);
        mBar = TextureMgr.getInstance().getTexture(path);
        
        mProgress = 0.0f;
    }
    
    /** 设置进度 */
    public void setProgress( int progress )
    {
    	// draw reads this as a percentage of the bar width, so 50 fills half of it.
    	mProgress = progress;
    }
    
    @Override
    public void draw( GL10 gl )
    {
		CGPoint scale;
		float x,y,w,h;
		// SD draws the SD-size region at full scale; other devices use the larger region at half
		// scale, so 401 by 39 shows about 200 by 20, near the SD bar. The bar's y is the same in
		// both cases.
		if(Device.isSD()){
			scale = new CGPoint(1 , 1);
			x = Common.getHalfWidth();
			y = Device.getDrawY(BAR_Y);
			w = BAR_WIDTH ;
			h = BAR_HEIGHT;
			
		}else{
			scale = new CGPoint(.5f , .5f);
			x = Common.getHalfWidth();
			y = Device.getDrawY(BAR_Y);
			w = BAR_WIDTH_IPAD;
			h =	BAR_HEIGHT_IPAD ;
		}
    	
    	//绘制背景
    	if( mBg != null )
    	{
    		mBg.draw( gl, Common.getHalfWidth(), Common.getHalfHeight(),
        			scale.x,scale.y);
        	
            // The frame draws only when the background loaded, and the fill only when the frame
            // did.
            if( mBarBg != null )
            {
            	//绘制外框
                mBarBg.draw( gl, (int)x, (int)y,
                				scale.x,scale.y,
                				0, 0, //从0，0开始画到h，w
                				w, h,//206 20    401 39 
                				w*.5f,h*.5f);
                
                // Fill width in texture pixels, e.g. 50 on SD gives 103 of 206, and on other
                // devices 200.5 of 401.
                float rp = mProgress*w/100.0f;
                
                if( mBar != null )
                {
                	//绘制进度
                    mBar.draw( gl, (int)x, (int)y,
                    			scale.x, scale.y,
                    			0,0,
                    			rp,h,
                    			w*.5f, h*.5f);
                }
            }
        }
    }
}

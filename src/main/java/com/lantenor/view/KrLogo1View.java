/*
 * Shows a single logo image, scaled to a quarter of the screen width, at the screen center over
 * white, and clears the GL frame to white on each draw.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.Utility;
import com.lantenor.Utility.ViewHelper;
import com.lantenor.main.GLViewListener;
import com.lantenor.main.UIView;

import javax.microedition.khronos.opengles.GL10;

// 韩语版本
// 开始执行的logo显示界面，只有一个图标显示
public class KrLogo1View extends UIView implements GLViewListener
{
	static final String LOGO_PATH = "common/logokr.png"; 
	public KrLogo1View(Context context)
    {
        super(context);
        setBackgroundColor(Color.WHITE);
        
        // 读图
        CGPoint pos = new CGPoint(Device.mScreenHalfWidth, Device.mScreenHalfHeight);
        Bitmap bitmap = Utility.initBitmapWithPath(LOGO_PATH);
        
        // A missing bitmap or image view is only logged, and the screen then shows plain white.
        if (bitmap == null)
        {
        	Utility.error("Korea version, logo bitmap is null, path = " + LOGO_PATH);
        }
        else
        {
	        // 按屏幕大小缩放
	        float scaleRatio = (float)0.25 * Device.mScreenWidth / bitmap.getWidth();
	        // Scaling both axes by the same ratio keeps the aspect, e.g. an 800-wide screen and a
	        // 400-wide bitmap give 0.5, a 200-wide logo.
	        bitmap  = Utility.zoomBitmap(bitmap, scaleRatio, scaleRatio);
	        ImageView image = ViewHelper.addImageTo(this, bitmap, pos, true);
	        
	        if (image == null)
	        {
	        	Utility.error("Korea version, imageView is null");
	        }
        }
    }
	
	public void draw(GL10 gl)
	{
		// 清掉背景
		gl.glClearColor(1, 1, 1, 1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}
}

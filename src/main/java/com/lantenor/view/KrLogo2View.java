/*
 * Shows one logo bitmap at its native size at the screen center, picking the image by
 * MainController.isMarketShow, and clears the GL frame to white on each draw.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.Utility;
import com.lantenor.Utility.ViewHelper;
import com.lantenor.main.GLViewListener;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

import javax.microedition.khronos.opengles.GL10;

// 韩语版本
// 开始执行的logo显示界面，只有一个图标显示
public class KrLogo2View extends UIView implements GLViewListener
{
	/**
	 * Default logo path, replaced in the constructor when isMarketShow is true, before the bitmap
	 * is loaded.
	 */
	String mLogoPath = "common/purplemaru.png"; 
	public KrLogo2View(Context context)
    {
        super(context);
        
        // isMarketShow时显示91的logo
        if (MainController.isMarketShow)
        {
        	mLogoPath = "common/lantenor91_direct_logo.png";
        }
        
        // 读图
        CGPoint pos = new CGPoint(Device.mScreenHalfWidth, Device.mScreenHalfHeight);
        Bitmap bitmap = Utility.initBitmapWithPath(mLogoPath);	
        
        if (bitmap == null)
        {
        	Utility.error("Korea version, logo bitmap is null, path = " + mLogoPath);
        }
        else
        {
	        // No scaling is applied here, so the image keeps its pixel size; a failure is only
	        // logged.
	        ImageView image = ViewHelper.addImageTo(this, bitmap, pos, true);
	        if (image == null)
	        {
	        	Utility.error("Korea version, imageView is null");
	        }
        }
    }
	/**
	 * This view sets no background color; the GL clear paints white behind it.
	 */
	public void draw(GL10 gl)
	{
		// 清掉背景
		gl.glClearColor(1, 1, 1, 1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}
	
}

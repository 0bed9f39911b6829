/*
 * Holds the screen size and the scale factors that stretch a 480x320 design layout to the real
 * display. setDeviceWH or calcDisplayMode fills the screen fields from the activity's display
 * metrics, and calcScreenScale then derives scales from those fields, so it must run after them.
 * Drawing code converts design coordinates and font sizes through gScaleSD.
 */
package com.lantenor.Utility;

import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.main.MainController;

import java.util.Locale;

public class Device 
{
	//TODO 统一DisplayMode名称，需要统一的文件很多，先忽略这个问题
	public static final byte DM_SD = 0;
	public static final byte DM_HD = 1;

	public static byte gDisplayMode = DM_SD;
	
	//480 320
	public static final float GAME_DEFINE_WIDTH_SD = 480.0f;//资源宽度
	public static final float GAME_DEFINE_HEIGHT_SD = 320.0f;//资源高度
	
	//960 640
	public static final float GAME_DEFINE_WIDTH_HD = 960.0f;//资源宽度
	public static final float GAME_DEFINE_HEIGHT_HD = 640.0f;//资源高度
	
	public static CGPoint mUIScale;
	
	//缩放比例
			//todo 移植时修改，去掉SD,HD两个概念
	public static CGPoint gScaleSD = new CGPoint();
	public static CGPoint gScaleHD = new CGPoint();
	public static CGPoint gCurrentScale = new CGPoint();
	
	
	public static int mScreenHalfWidth;
	public static int mScreenHalfHeight;
	
	public static int mScreenWidth;
	public static int mScreenHeight;
	
	public static float density;
	
	
	public static String getDeviceLanguage()
	{
		return Locale.getDefault().getLanguage();	
	}
	
	//android获取手机分辨率 
	public static void setDeviceWH()
	{
		DisplayMetrics dm = new DisplayMetrics();
		MainController.mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		density   = dm.density; 
		mScreenWidth  = dm.widthPixels; 
		mScreenHeight = dm.heightPixels;
		
		Utility.debug("Device.mScreenWidth = " + mScreenWidth);
		Utility.debug("Device.mScreenHeight = " + mScreenHeight);
		
		
		//按请求的屏幕方向交换宽高
		int orientation = MainController.mActivity.getRequestedOrientation();
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && mScreenWidth < mScreenHeight)
		{
			int tmp = mScreenWidth;
			mScreenWidth = mScreenHeight;
			mScreenHeight = tmp;
		}
		else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && mScreenWidth > mScreenHeight)
		{
			int tmp = mScreenWidth;
			mScreenWidth = mScreenHeight;
			mScreenHeight = tmp;
		}
		
		mScreenHalfWidth=mScreenWidth/2;
		mScreenHalfHeight=mScreenHeight/2;
	

		// Example: width 1280 gives 1280/960=1.3333, and the next step raises it to 1.34, the next
		// multiple of 0.01 above it.
		float x=mScreenWidth/GAME_DEFINE_WIDTH_HD;
		float y=mScreenHeight/GAME_DEFINE_HEIGHT_HD;
		
		if ((x!=1.0f) && ((x%0.01f) !=0))
		{
			x=x-(x%0.01f)+0.01f;//精确到0.01
		}
		
		if ((y!=1.0f) && ((y%0.01f) !=0))
		{
			y=y-(y%0.01f)+0.01f;;//精确到0.01
		}
		
		// mUIScale uses the 960x640 base, unlike gScaleSD which uses 480x320.
		mUIScale=new CGPoint(x,y);

		
		
	}
	

	

	//android获取手机分辨率 
	public static void calcDisplayMode()
	{
		DisplayMetrics dm = new DisplayMetrics();
		MainController.mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		density   = dm.density; 
		mScreenWidth  = dm.widthPixels; 
		mScreenHeight = dm.heightPixels;
		
		mScreenHalfWidth=mScreenWidth/2;
		mScreenHalfHeight=mScreenHeight/2;
		
		// Always picks SD mode and makes gCurrentScale the same object as gScaleSD. Unlike
		// setDeviceWH, it does not swap width and height for orientation.
		gDisplayMode = DM_SD;//下面都以SD模式
		
		gCurrentScale = gScaleSD;
	}
	
	public static boolean isHD()
	{
		return (gDisplayMode == DM_HD);
	}
	
	public static boolean isSD()
	{
		return (gDisplayMode == DM_SD);
	}
	
	public static void calcScreenScale()
	{
		// Example: an 800x480 screen gives an SD scale of 1.667 by 1.5 and an HD scale of 0.833 by
		// 0.75.
		float x = mScreenWidth  / GAME_DEFINE_WIDTH_SD ;
		float y = mScreenHeight / GAME_DEFINE_HEIGHT_SD;		
		gScaleSD.CGPointMake(x, y);
		
		Utility.debug("Scale SD: x=" + x + "_y=" + y);
		
		x = mScreenWidth  / GAME_DEFINE_WIDTH_HD;
		y = mScreenHeight / GAME_DEFINE_HEIGHT_HD;
		
		gScaleHD.CGPointMake(x, y);
		
		Utility.debug("Scale HD: x=" + x + "_y=" + y);
	}
	

	/*
	 * 获得按照设计图尺寸换算后显示的X（480*320按屏幕大小进行拉伸）
	 */
	public static int getDrawX(float designMapX)
	{
			// With an SD x scale of 1.667, design x 240 maps to (int)(400.08)=400.
			return (int)(gScaleSD.x*designMapX);
	}
	
	/*
	 * 获得按照设计图尺寸换算后显示的Y（480*320按屏幕大小进行拉伸）
	 */
	public static int getDrawY(float designMapY)
	{
			return (int)(gScaleSD.y*designMapY);
	}
	
	/*
	 * 获得按照设计图尺寸换算后显示的Point（480*320按屏幕大小进行拉伸）
	 */
	public static CGPoint getDrawPoint(float designMapX,float designMapY)
	{
			float x = getDrawX(designMapX);
			float y = getDrawY(designMapY);
			CGPoint p=new CGPoint(x,y);
			return p;
	}

	public static CGPoint getDrawPoint(CGPoint designMapPoint)
	{
		CGPoint ret = null;
		if (designMapPoint != null)
		{
			ret = getDrawPoint(designMapPoint.x, designMapPoint.y);
		}
		return ret;
	}
	
	/*
	 * 获得按照设计图尺寸换算后显示的字号
	 */
	public static int getFontSize(int designMapFontSize)
	{
			// Font sizes follow the vertical scale; with y=1.5, size 12 becomes 18.
			return (int)(gScaleSD.y*designMapFontSize);
	}

}

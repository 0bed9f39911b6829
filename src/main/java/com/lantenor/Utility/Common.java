/*
 * Shared static helpers for the game UI. They normalise image paths, pick language-specific text
 * image folders, format times, read numbers from string lists, and convert screen values from
 * Device. They also measure wrapped text and hold a few button bitmaps, which stay null until
 * initButtonBitmap runs. Language choices come from LanguageMgr's game language number.
 */
package com.lantenor.Utility;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;

import com.lantenor.hero.R;
import com.lantenor.main.MainController;

import java.util.ArrayList;

public class Common {
	
	public static Bitmap upBagBitmap;
	public static Bitmap onBagBitmap;	
	public static Bitmap upBackBitmap;
	public static Bitmap onBackBitmap;	
	public static Bitmap go1;
	public static Bitmap go2;
	public static Bitmap reset1;
	public static Bitmap reset2;	
	public static Bitmap _91LickBitmap;
	
	
	public static String getPath(String p)
	{
		return getPath(p,false);
	}
	/*
	 * 处理路径
	 * 去掉结尾的.png或@2x，可选加文字后缀，最后加上.png
	 */
	public static String getPath(String p,boolean textFlag)
	{
		if (p == null)
		{
			return null;
		}
		
		String retPath=p;

		if (p.endsWith(".png"))
		{
			int len=retPath.length();
			retPath=retPath.substring(0, len-4);
		}
		
		if (retPath.endsWith("@2x"))
		{
			int len=retPath.length();
			retPath=retPath.substring(0, len-3);
		}
		
		if (textFlag==true)//加文字后缀
		{
			String textSuffix=LanguageMgr.getInstance().getFileSuffix();
			retPath=retPath+textSuffix;
		}
		
		retPath=retPath+".png";
		
		return retPath;
	}
	
	public static int getHalfWidth() {
		return Device.mScreenHalfWidth;
	}
	
	public static int getHalfHeight() {
		return Device.mScreenHalfHeight;
	} 
	
	public static int getWidth() {
		return Device.mScreenWidth;
	}
	
	public static int getHeight() {
		return Device.mScreenHeight;
	} 
	
	public static void addInt(ArrayList<String> arr, int val)
	{
		if (arr != null)
		{
			// Stores the value as its decimal string so getInt can parse it back from the same
			// list.
			String sval = String.format("%d", val);
			arr.add(sval);
		}
	}
	
	public static void addFloat(ArrayList<String> arr, float val)
	{
		if (arr != null)
		{
			// "%f" keeps six decimals, so 1.5 is stored as "1.500000".
			String sval = String.format("%f", val);
			arr.add(sval);
		}		
	}
	
	public static int getInt(ArrayList<String> arr, int idx)
	{
		// A null list or an out-of-range index yields 0 rather than an exception; the other
		// getInt/getFloat overloads follow the same rule.
		int ret = 0;
		if (arr != null && idx >= 0 && idx < arr.size())
		{
			ret = Utility.parseInt(arr.get(idx));
		}
		return ret;
	}
	
	public static float getFloat(ArrayList<String> arr, int idx)
	{
		float ret = 0;
		if (arr != null && idx >= 0 && idx < arr.size())
		{
			ret = Utility.parseFloat(arr.get(idx));
		}
		return ret;		
	}

	public static float getFloat(String[] arr, int idx)
	{
		float ret = 0;
		if (arr != null && idx >= 0 && idx < arr.length)
		{
			ret = Utility.parseFloat(arr[idx]);
		}
		return ret;		
	}
	
	public static int getInt(String[] arr, int idx)
	{
		int ret = 0;
		if (arr != null && idx >= 0 && idx < arr.length)
		{
			ret = Utility.parseInt(arr[idx]);
		}
		return ret;		
	}
	
	
	public static String getText(int id)
	{
		// Converts literal backslash-n sequences in the stored text into real line breaks.
		return LanguageMgr.getInstance().getText(id,null).replace("\\n", "\n");
	}
		
	public static String getTimeText(int t)
	{
		String ret;
		
		// Splits seconds into parts. Example: t=3725 gives hour 1, min 2, sec 5, printed as "1h :
		// 02m : 05s" in non-Chinese languages.
		int hour = t/3600;
		int min = t/60%60;
		int sec = t%60;
		
		// todo localization
		String hourTxt, minTxt,secTxt;
		int language = LanguageMgr.getInstance().getGameLanguage();
		if(language == 0 || language == 1){//简体或繁体中文
			hourTxt = "时";
			minTxt = "分";
			secTxt = "秒";			
		}else{
			hourTxt = "h";
			minTxt = "m";
			secTxt = "s";
		}
		
		if(hour >0)
			ret = String.format("%d%s : %02d%s : %02d%s",hour, hourTxt, min, minTxt, sec, secTxt);
		else
			ret = String.format("%02d%s : %02d%s",min, minTxt, sec, secTxt);
		return ret;
	}
	
	public static String getTimeTextWithoutSuffix(int t)
	{
		String ret;
		
		int hour = t/3600;
		int min = t/60%60;
		int sec = t%60;
			
		if(hour >0)
			ret = String.format("%d : %02d : %02d",hour, min, sec);
		else
			ret = String.format("%02d : %02d",min, sec);
		return ret;
	}
	
	/*
	 * 获得当前语言的地图文字图片路径
	 * 语言编号：0 CN, 1 HK, 2 EN, 3 JP, 4 ES, 5 DE, 6 FR, 7 KR
	 */
	public static String getTextMapPath(String path)
	{
		String fileName = "";
		int language = LanguageMgr.getInstance().getGameLanguage();
		if(language==2)
		{
			fileName = "TextImage/EN/map/" + path;
		}else if(language==0)
		{
			fileName = "TextImage/CN/map/" + path;
		}else if(language==1)
		{
			fileName = "TextImage/HK/map/" + path;
		}else if(language==3)
		{
			fileName = "TextImage/JP/map/" + path;
		}else if(language==4)
		{
			fileName = "TextImage/ES/map/" + path;
		}else if(language==5)
		{
			fileName = "TextImage/DE/map/" + path;
		}else if(language==6)
		{
			fileName = "TextImage/FR/map/" + path;
		}
		else if(language==7){
			fileName = "TextImage/KR/map/" + path;
		}
		else
		{
			fileName = "TextImage/CN/map/" + path;
		}
		
		return fileName;
	}
	
	public static String getTextButtonPath(String path)	
	{
		String fileName = "";
		int language = LanguageMgr.getInstance().getGameLanguage();
		if(language==2)
		{
			fileName = "TextImage/EN/button/" + path;
		}else if(language==0)
		{
			fileName = "TextImage/CN/button/" + path;
		}else if(language==1)
		{
			fileName = "TextImage/HK/button/" + path;
		}else if(language==3)
		{
			fileName = "TextImage/JP/button/" + path;
		}else if(language==4)
		{
			fileName = "TextImage/ES/button/" + path;
		}else if(language==5)
		{
			fileName = "TextImage/DE/button/" + path;
		}else if(language==6)
		{
			fileName = "TextImage/FR/button/" + path;
		}
		else if(language==7){
			fileName = "TextImage/KR/button/" + path;
		}
		else
		{
			fileName = "TextImage/CN/button/" + path;
		}
		
		return fileName;
	}
	
	public static String getTextOtherPath(String path)
	{
		
		String fileName = "";
		int language = LanguageMgr.getInstance().getGameLanguage();
		if(language==2)
		{
			fileName = "TextImage/EN/other/" + path;
		}else if(language==0)
		{
			fileName = "TextImage/CN/other/" + path;
		}else if(language==1)
		{
			fileName = "TextImage/HK/other/" + path;
		}else if(language==3)
		{
			fileName = "TextImage/JP/other/" + path;
		}else if(language==4)
		{
			fileName = "TextImage/ES/other/" + path;
		}else if(language==5)
		{
			fileName = "TextImage/DE/other/" + path;
		}else if(language==6)
		{
			fileName = "TextImage/FR/other/" + path;
		}
		else if(language==7){
			fileName = "TextImage/KR/other/" + path;
		}
		else
		{
			fileName = "TextImage/CN/other/" + path;
		}
		
		return fileName;
	}
	
	/**
	 * Built once when the class first loads, so MainController.mContext must already be set. Each
	 * showDialog reuses this builder and only replaces its message.
	 */
	static AlertDialog.Builder builder = new AlertDialog.Builder(MainController.mContext);;
	public static void showDialog(String text)
	{
		if(builder != null)
		{
			builder.setMessage(text);	
			builder.show();
		}
	}
	
public static void initButtonBitmap()
	{
		
		onBagBitmap = Utility.initBitmapWithPath("UI/SD/icon_bag_1.png");
		
		upBagBitmap = Utility.initBitmapWithPath("UI/SD/icon_bag_2.png");		
		
		onBackBitmap = Utility.initBitmapWithPath("UI/SD/icon_back_1.png");
		
		upBackBitmap = Utility.initBitmapWithPath("UI/SD/icon_back_2.png");
		
		go1= Utility.initBitmapWithPath("UI/SD/go.png");
		
		go2= Utility.initBitmapWithPath("UI/SD/go2.png");
		
		reset1 = Utility.initBitmapWithPath("UI/SD/reset1.png");
		
		reset2 = Utility.initBitmapWithPath("UI/SD/reset2.png");
		
		// Unlike the others, this one is decoded from an Android drawable resource rather than an
		// asset path.
		_91LickBitmap = BitmapFactory.decodeResource(MainController.mRes, R.drawable.lantenor_nd91_icon);
	}
	
	/**
	 * Returns a count of lines, not pixels. Each newline-separated paragraph adds its measured
	 * width divided by lineWidth, plus one, truncated. Example: a 250-pixel paragraph with
	 * lineWidth 100 adds (int)(0+3.5)=3.
	 */
	public static int calculateHeightOfTextFromWidth(String text,float fontSize, int lineWidth)
	{		
		
		
		Paint p = new Paint();
		p.setTextSize(fontSize);
		int line = 0;
		String strArray[] = text.split("\n");
		for (int i = 0; i < strArray.length; i++)
		{
			String s = strArray[i];				
			float f = p.measureText(s);//测量每一行的文字宽度
			line += f / (float) lineWidth + 1.0f;
			
		}
		return line;
	}
	static public long currentTimeMillis(){
		long ret = System.currentTimeMillis();
		return ret;
	}
	
	static boolean gEnableTapjoy=false;

	public static void setEnableTapjoy(boolean enableFlag)
	{
		gEnableTapjoy=enableFlag;
	}
	public static boolean getEnableTapjoy()
	{
		return false;
	}
}

/*
 * Static helpers shared by the game: lenient string-to-number parsing with fallback defaults,
 * opening and closing streams, looking up resource IDs by reflection, reading device identifiers,
 * and finding a channel code in a bundled XML resource. Every bitmap comes from one archive reader
 * that is opened when the class loads. initBitmapWithPath chooses an HD or SD name, getHDBitmap
 * rewrites SD names into HD ones, and getBitmapByPath decodes the bytes the reader returns. The
 * zoomBitmap overloads turn those bitmaps into new, rescaled ones.
 */
package com.lantenor.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.main.MainController;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Utility {
	/**
	 * Every bitmap load goes through this reader in getBitmapByPath; it stays null if the static
	 * block below catches an IOException.
	 */
	public static RandomRead mArtReader = null;

	static {
		try {
			mArtReader = new RandomRead("gameData/","o.idx");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void log(String tag, String strLog) {
	}

	public static void safeCloseIS(InputStream fis) {
		if (fis != null) {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void safeCloseOS(OutputStream fis) {
		if (fis != null) {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns -1 for a null stream, a value no successful read can produce because the result lies
	 * in 0..255; end of stream surfaces as the IOException thrown by readByte.
	 */
	public static short readUnsignByte(DataInputStream dis) throws IOException {

		if (dis == null) {
			return -1;
		}

		short nResult = dis.readByte();
		// map the signed byte to its unsigned value
		if (nResult < 0) {
			// Example: byte 0xF0 is read as -16, and -16 + 256 gives 240.
			nResult += 256;
		}

		return nResult;
	}

	/**
	 * Default values for null, blank or unparsable input: -1 here and in parseFloat, 1 in
	 * parseByte.
	 */
	public static int parseInt(String str) {
		return Utility.parseInt(str, -1);
	}

	public static float parseFloat(String str) {
		return Utility.parseFloat(str, -1);
	}

	public static byte parseByte(String str) {
		return Utility.parseByte(str, (byte) 1);
	}

	/**
	 * nResult is only overwritten after a successful parse, so any failure, including an
	 * out-of-range value, returns nDefalutValue.
	 */
	public static int parseInt(String str, int nDefalutValue) {
		int nResult = nDefalutValue;
		if (str == null) {
			return nResult;
		}
		str = str.trim();
		if (str.length() == 0) {
			return nDefalutValue;
		}

		try {
			// Strips one pair of surrounding single quotes: "'42'" becomes "42" and yields 42,
			// while "''" becomes empty, throws, and yields the default. A lone "'" fails the
			// length test, is parsed as is, and also falls back to the default.
			if (str.startsWith("'") && str.endsWith("'") && str.length() >= 2) {
				str = str.substring(1, str.length() - 1);
			}
			nResult = Integer.parseInt(str);
		} catch (Exception ex) {
			System.out.println("string =" + str);
			Utility.error("parseInt, exception:" + ex);
		}

		return nResult;
	}

	/**
	 * Unlike parseInt and parseByte, this does no quote stripping, so "'1.5'" returns
	 * fDefalutValue; an empty string also throws and returns it.
	 */
	public static float parseFloat(String str, float fDefalutValue) {
		float fResult = fDefalutValue;
		if (str == null) {
			return fResult;
		}

		try {
			fResult = Float.parseFloat(str);
		} catch (Exception ex) {
			Utility.error("parseFloat, exception:" + ex);
		}

		return fResult;
	}

	public static byte parseByte(String str, byte nDefalutValue) {
		byte nResult = nDefalutValue;
		if (str == null) {
			return nResult;
		}
		str = str.trim();
		if (str.length() == 0) {
			return nDefalutValue;
		}

		try {
			if (str.startsWith("'") && str.endsWith("'") && str.length() >= 2) {
				str = str.substring(1, str.length() - 1);
			}
			// The byte range is -128..127, so "200" throws and nDefalutValue is returned.
			nResult = Byte.parseByte(str);
		} catch (Exception ex) {
			Utility.error("parseByte, exception:" + ex);
		}

		return nResult;
	}

	/**
	 * Returns null for an empty name, a missing file or an open failure; on success the caller
	 * owns the stream and should close it, for example with safeCloseIS.
	 */
	public static DataInputStream filenameToDis(String filename) {
		// open file with filename
		if (filename == null || filename.length() == 0) {
			Utility.error("filenameToDis, filename is null");
			return null;
		}

		DataInputStream resultDis = null;
		File xmlFile = new File(filename);
		if (xmlFile != null && xmlFile.exists()) {
			FileInputStream fileInputStream = null;
			try {
				fileInputStream = new FileInputStream(xmlFile);
				if (fileInputStream == null) {
					Utility.error("filenameToDis, fis is null");
				} else {
					resultDis = new DataInputStream(fileInputStream);
				}
			} catch (Exception e) {
				Utility.error("filenameToDis, exception:" + e);
			}

		} else {

			Utility.error("filenameToDis, file not exist");
		}
		return resultDis;
	}

	public static void debug(String strDebug) {
	}

	public static void error(String strDebug) {
	}

	/**
	 * When Device.isHD() is true, tries the HD variant from getHDBitmap and falls back to the path
	 * as given; otherwise loads the given path directly. Returns null if neither loads.
	 */
	public static Bitmap initBitmapWithPath(String strBitmapPath) {
		if (strBitmapPath == null) {
			Utility.error("initBitmapWithPath, path is null");
			return null;
		}

		Bitmap bitmap = null;
		boolean isHD = Device.isHD();
		if (isHD) {
			bitmap = getHDBitmap(strBitmapPath);
			if (bitmap != null) {
				System.out.println("initBitmapWithPath HD: " + strBitmapPath);
				return bitmap;
			}
			System.out.println("initBitmapWithPath SD: " + strBitmapPath);
			bitmap = getBitmapByPath(strBitmapPath);
		} else {
			bitmap = getBitmapByPath(strBitmapPath);
		}
		return bitmap;
	}

	public static Bitmap getHDBitmap(String strBitmapPath) {

		if (strBitmapPath == null) {
			return null;
		}

		Bitmap bitmap = null;
		int nPos = 0;

		boolean isUIHDPath =  strBitmapPath.contains("UI/HD/");
		boolean isITEMHDPath = strBitmapPath.contains("item/HD/");
		boolean isHDPath = (nPos = strBitmapPath.indexOf("@2x")) > 0 || isUIHDPath || isITEMHDPath;
		if (isHDPath) { // already an HD path, return it if it can be loaded
			bitmap = getBitmapByPath(strBitmapPath);
			if (bitmap != null) {
				return bitmap;
			}
		}

		String hdBitmapPath = strBitmapPath;


		boolean isUISDPath =  strBitmapPath.contains("UI/SD/");
		boolean isITEMSDPath =  strBitmapPath.contains("item/SD/");
		if (isUISDPath) {
			hdBitmapPath = strBitmapPath.replaceAll("UI/SD/", "UI/HD/");
		}
		if (isITEMSDPath) {
			hdBitmapPath = strBitmapPath.replaceAll("item/SD/", "item/HD/");
		}
		// The cut happens at the first ".png"; a path without it has no HD name and yields null.
		nPos = hdBitmapPath.indexOf(".png");
		if (nPos < 0) {
			return null;
		}
		String strSub = hdBitmapPath.substring(0, nPos);

		strSub = strSub + "@2x.png";
		bitmap = getBitmapByPath(strSub);

		return bitmap;
	}

	public static Bitmap getBitmapByPath(String strBitmapPath) {

		int startIndex = strBitmapPath.lastIndexOf("/");
		int endIndex = strBitmapPath.length();
		String filename = strBitmapPath.substring(startIndex+1, endIndex);

        // Missing bytes or undecodable data both lead to a null result.
        byte[] artBuff = mArtReader.readFile(filename);
        if (artBuff != null){
            return BitmapFactory.decodeByteArray(artBuff,0,artBuff.length);
        }

		Bitmap bitmap = null;

		return bitmap;
	}

	/**
	 * Reads a static int, such as a generated R constant, by name. Returns -1 when Rclass declares
	 * no such field (getDeclaredField does not search superclasses) and -2 when reading it fails;
	 * _r may be null for static fields.
	 */
	public static int getIDInRFile(Class Rclass, String strItemName, Object _r) {
		Field field = null;

		try {
			field = Rclass.getDeclaredField(strItemName);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		if (field == null) { // not found, return
			Utility.error("getIDInRFile, getDeclaredField is null, name = "
					+ strItemName);
			return -1;
		}

		int value = -2;
		try {
			value = field.getInt(_r);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return value;
	}

	public static Bitmap zoomBitmap(String strBitmapPath, float zoomInScaleX, float zoomInScaleY) {
		Bitmap bitmap = initBitmapWithPath(strBitmapPath);
		if (bitmap == null) {
			return null;
		}

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(zoomInScaleX, zoomInScaleY);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);

		return newbmp;
	}

	public static Bitmap zoomBitmap(Bitmap bm, float zoomInScaleX, float zoomInScaleY) {

		int width = bm.getWidth();
		int height = bm.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(zoomInScaleX, zoomInScaleY);
		Bitmap newbmp = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);

		return newbmp;
	}

	/**
	 * The scale is target over source, with iWidth cast first to avoid integer division: going
	 * from 100x50 to 200x25 gives 2.0 and 0.5.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int iWidth, int iHeight) {


		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float zoomInScaleX = 0;
		float zoomInScaleY = 0;
		zoomInScaleX = (float) iWidth / width;
		zoomInScaleY = (float) iHeight / height;
		matrix.postScale(zoomInScaleX, zoomInScaleY);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);

		return newbmp;
	}

	public static void printNativeHeap(String strTag) {
	}

	/**
	 * The coordinates are read into locals, so the argument is left unchanged: (10, 15) gives a
	 * new point (20, 30).
	 */
	public static CGPoint getHDPointBySDPoint(CGPoint pt) {
		float x = pt.x;
		float y = pt.y;
		x *= 2;
		y *= 2;
		return new CGPoint(x, y);
	}

	public static CGPoint getHDPointBySDPoint(float x, float y) {
		CGPoint pt = new CGPoint(x, y);
		return getHDPointBySDPoint(pt);
	}

	/**
	 * Both device lookups read MainController.mActivity, which must be set before either is
	 * called.
	 */
	public static String getIMEI(){
		TelephonyManager telephonyManager = (TelephonyManager) MainController.mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String imeiSIM = telephonyManager.getDeviceId();
		return imeiSIM;
	}
	
	public static String getMacAddress(){
		WifiManager wifi = (WifiManager) MainController.mActivity.getSystemService(Context.WIFI_SERVICE); 
		WifiInfo info = wifi.getConnectionInfo();
		
		return info.getMacAddress();
	}

	/**
	 * Reads through the class loader of the context's class, not Android assets. Lines are joined
	 * without separators, so "<a>" and "<b>" on two lines become "<a><b>". Returns null when the
	 * resource is missing or a read fails.
	 */
	public static String getResFileContent(Context context, String fileName) {
		InputStream inputStream = context.getClass().getClassLoader().getResourceAsStream(fileName);
		String content = null;
		if (inputStream != null) {
			StringBuilder stringBuilder = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			try {
				while (reader.ready()) {
					String line = reader.readLine();
					stringBuilder.append(line);
				}
				reader.close();
			} catch (IOException e) {
				return null;
			}
			content = stringBuilder.toString();
		}
		return content;
	}

	private final static String  CHANNEL_FILE = "mmiap.xml";
	/**
	 * Returns the text of the last <channel> element in mmiap.xml, because each match overwrites
	 * channelCode; returns null when the resource or the element is missing or parsing fails.
	 */
	public static String LoadChannelID(Context context){

		String channleStr = getResFileContent(context, CHANNEL_FILE);
		if(channleStr == null){
			return null;
		}

		String channelCode = null;
		try {

			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullParserFactory.newPullParser();
			ByteArrayInputStream oBA = new ByteArrayInputStream(channleStr.getBytes());

			// 设置输入流并指明编码方式
			parser.setInput(oBA, "utf-8");
			int nEle = parser.getEventType();
			while (nEle != XmlPullParser.END_DOCUMENT) {
				switch (nEle) {
					case XmlPullParser.START_TAG:

						String strName = parser.getName();
						if ("channel".equals(strName)) {
							// nextText leaves the parser on the END_TAG, so the next() below moves
							// past the element.
							channelCode = parser.nextText();
						}
						break;
					default:
						break;
				}

				nEle = parser.next();
			}

			return channelCode;

		} catch (XmlPullParserException | IOException ex) {
			return null;
		}
	}


}

/*
 * Reads game data tables as text and splits them into rows of tab-separated fields. fileTo2DArray
 * keeps only the file name, fetches its bytes through a lazily built RandomRead over "gameData/"
 * with index "t.idx", decodes them as UTF-16, and passes the text to to2D. readHtml instead reads
 * an Android asset directly.
 */
package com.lantenor.Utility;

import com.lantenor.main.MainController;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

public class DataReader {
    
    public static final String DATA_PATH = "data/";
	
	//路径是以/分割的，只取最后的文件名
	public static void fileTo2DArray(String file, ArrayList<String []> retArray){	

		// Null input leaves retArray untouched; rows are appended, so existing entries are kept.
		if (file==null || retArray==null)
		{
			return;
		}
		
		String fname=file;
		int nIndex = file.lastIndexOf("/");    
		if (nIndex != -1) {	    
	    	fname = file.substring(nIndex + 1, file.length());	    		    
		}    		
		
		//读取文件内容
		String string = readStringFromFile(fname);
	
	    //解析string数据，转换成数组
	    to2D(string,retArray);		
	}
	
	public static String urlTo2DArray(String file,int[]pTypes){	
		return null;
	}
	
	
	//获取指定文件的字符串数据 
	public static String readStringFromFile(String file) {
		return readStringFromFile(file,ENCODING);
	}
    public static final String ENCODING = "UTF-16";
    
	public static String readStringFromFile(String file, String encoding){
		// If readTable returns null, the error is logged and null is returned, which to2D then
		// ignores.
		byte buffer[]=readTable(file);
		String result = null;
		if (buffer==null)
		{
			Utility.error("readStringFromFile, read " + file + "   buffer is null");
		}
		else
		{
			result = EncodingUtils.getString(buffer,0,buffer.length,encoding);
		}
		return result;
	}

	public static String readHtml(String file, String encoding){
		InputStream in = null;
		String result = null;
		try {
			in = MainController.mRes.getAssets().open(file);
			if (in == null)
			{
				Utility.error("readStringFromFile, InputStream is null");
			}
			else
			{
				// Sizes the buffer from available() and fills it with a single read before
				// decoding with the given encoding. On IOException the error is logged and null is
				// returned.
				int length = in.available(); 
				byte [] buffer = new byte[length];
	
				in.read(buffer);
				result = EncodingUtils.getString(buffer,0,buffer.length,encoding);
			}
		} catch (IOException e) {	
			Utility.error("readStringFromFile, exception = " + e);
			e.printStackTrace();
		}
		finally{
			try
			{
				if (in != null)
				{
					in.close();
				}
				System.gc();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}
	
	//把查找的string, 拆分成二维数组, 每行的字段以\t分割,以\n换行分割
	
	public static void to2D(String xcontent, ArrayList<String[]> retArray){	
		if (xcontent==null || retArray==null)
		{
			return ;
		}
		
        // Each line becomes one String[] of its tab-separated fields. Example: "a\tb\nc" gives
        // ["a","b"] and ["c"].
        String [] s = xcontent.split("\n");
        
        for (int i = 0; i < s.length; i++)
        {
        	String currentLine = s[i];
        	String [] line = currentLine.split("\t");
        	retArray.add(line);
        }
		
	}
	
	public static RandomRead mTableRandomRead=null;
	public static byte [] readTable(String file)
	{
		// The reader is built on first use and shared by every later call.
		if (mTableRandomRead==null)
		{
			initTableReader();
		}
		
		return mTableRandomRead.readFile(file);
	}
	
	public static void initTableReader()
	{
		try {
			String path="gameData/";
			mTableRandomRead=new RandomRead(path,"t.idx");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

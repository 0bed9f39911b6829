/*
 * A table of fragments keyed by id, loaded from an asset file. The file is read from "logo/" while
 * the logo stage is current and from FR_PATH otherwise. The layout is an unsigned fragment count,
 * that many Fragment records, and then a blend mode byte.
 */
package com.lantenor.Graphics.sprite;

import com.lantenor.Utility.Utility;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class FragmentFile {

	public static final String FR_PATH = "fr/";
	Hashtable<Integer,Fragment> mFragmentMap;
	public byte mBlendMode;
	public int mFileID;
	
	public FragmentFile()
	{
		mFragmentMap =  new Hashtable<Integer,Fragment>();
		mFileID = -1;
	}
	
	/**
	 * Refuses an id that is already present; the id is a signed byte, so only values from -128 to
	 * 127 can be added this way.
	 */
	public boolean addID(byte frID, short x, short y, short w, short h)
	{
		if (isExist(frID))
		{
			return false;
		}
		Fragment fr = new Fragment();
		fr.mID = frID;
		fr.mX = x;
		fr.mY = y;
		fr.mWidth = w;
		fr.mHeight = h;			

		Integer key = new Integer(frID);
		mFragmentMap.put(key, fr);
		
		return true;
	}
	
	/**
	 * A later record with the same id replaces the earlier one in the map. A read error is logged
	 * and true is still returned, with whatever fragments had loaded.
	 */
	public boolean addFragmentFromFile(String frfile)
	{
		InputStream inputStream = null;
		try {
			if (MainController.instance.mCurrentStage.mStageID == Stage.StageID.STAGE_LOGO)
			{
				inputStream = MainController.mRes.getAssets().open("logo/" + frfile);
			}
			else
			{
				inputStream = MainController.mRes.getAssets().open(FR_PATH + frfile);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		DataInputStream dis = new DataInputStream(inputStream);
		
		try {
			dis.available();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if ( null == dis)
		{
			return false;
		}		
		try {
			int frameCount = Utility.readUnsignByte(dis);
			
			for (int i = 0; i<frameCount; i++)
			{
				Fragment fr = new Fragment();
				fr.addFromRawData(dis);
				Integer key = new Integer(fr.mID);
				
				mFragmentMap.put(key, fr);
			}
			mBlendMode = dis.readByte();
		}
		catch(Exception ex)
		{
			Utility.error("addFragmentFromFile, exception =" + ex);
		}
		
		return true;
	}
	
	public Fragment getFragment(int frID)
	{
		if (null == mFragmentMap)
		{
			return null;
		}
		
		Integer key = new Integer(frID);
		return  (Fragment)mFragmentMap.get(key);
	}
	
	public boolean isExist(int frID)
	{
		Fragment fr = getFragment(frID);
		return (fr != null);
	}
	
	public boolean deleteFragment(int frID)
	{
		if (mFragmentMap == null)
		{
			return false;
		}
		
		if (isExist(frID))
		{
			Integer key = new Integer(frID);
			mFragmentMap.remove(key);
			return true;
		}
		
		return false;
	}
	
	public void releaseAll()
	{
		mFragmentMap.clear();
	}
	
	@Override
	public String toString()
	{
		String strings = "";
	    return strings;
	}
	
}

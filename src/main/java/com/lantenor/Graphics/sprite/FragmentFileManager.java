/*
 * A global static registry of FragmentFile objects keyed by a numeric file id. Files are loaded
 * and registered through addFile, and fragments are fetched by file id plus fragment id. The map
 * is shared by every caller and is emptied only through delete or releaseAll.
 */
package com.lantenor.Graphics.sprite;

import com.lantenor.Utility.Utility;

import java.util.Hashtable;

public class FragmentFileManager {
	public static Hashtable<Integer, FragmentFile> mFragmentFileMap = new Hashtable<Integer, FragmentFile>();

	/**
	 * Derives the id by stripping a ".fr" suffix, so "12.fr" gives "12" and then 12.
	 */
	public static boolean addFile(String fileName)
	{
		if (fileName == null || fileName.length() == 0)
		{
			return false;
		}
		
		String fileID = null;
		if(fileName.endsWith(".fr"))
		{
			int length = fileName.length();
			fileID = fileName.substring(0, length-3);
		}

		int id = Utility.parseInt(fileID);
		return addFile(fileName, id);
	}
	
	/**
	 * Registers the file even when its load failed, replacing any file already under that id.
	 */
	public static boolean addFile(String fileName, int fileID)
	{
		if (fileName != null && fileName.length() !=0)
		{
			FragmentFile frFile = new FragmentFile();
			
			frFile.addFragmentFromFile(fileName);
			
			frFile.mFileID = fileID;
			
			Integer key = new Integer(fileID);
			mFragmentFileMap.put(key, frFile);
			return true;
		}
		return false;
	}
	
	/**
	 * Puts the same object under a second key and changes its mFileID to destID, so the source
	 * entry also reports destID; deleting one key leaves the other in place.
	 */
	public static boolean copyFragment(int srcID, int destID)
	{
		FragmentFile frFile = getFragmentFile(srcID);
		
		if (null == frFile)
		{
			Utility.debug("FragmentFileManager copyFragment : frfile id = " + srcID + " is null");
			return false;
		}
		frFile.mFileID = destID;
		
		Integer key = new Integer(destID);
		mFragmentFileMap.put(key, frFile);
		return true;
	}
	
	public static FragmentFile getFragmentFile(int ID)
	{
		 Integer key = new Integer(ID);
		 FragmentFile frfile = mFragmentFileMap.get(key);
		 
		 if (null == frfile)
		 {
			 frfile = null;
		 }
		 
		 return frfile;
	}
	
	public static Fragment getFragment(int fragID, int fileID)
	{
		FragmentFile frFile = getFragmentFile(fileID);
		
		if (null == frFile)
		{
			return null;
		}
		return frFile.getFragment(fragID);
	}
	
	public static boolean isExistFile(int ID)
	{
		 Integer key = new Integer(ID);
		 FragmentFile frfile = (FragmentFile)mFragmentFileMap.get(key);
		 return (frfile != null);
	}
	
	/**
	 * Returns false when no file is registered under ID.
	 */
	public static boolean delete(int ID)
	{
		if (mFragmentFileMap == null)
		{
			return false;
		}
		 
		 if (isExistFile(ID))
		 {
			 Integer key = new Integer(ID);
			 mFragmentFileMap.remove(key);
			 return true;
		 }
		 
		 return false;
	}
	
	public static void releaseAll()
	{
		mFragmentFileMap.clear();
	}
}

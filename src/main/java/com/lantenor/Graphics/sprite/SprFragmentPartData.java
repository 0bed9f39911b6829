/*
 * Maps a sprite's fragment indices to fragment file IDs and keeps references to each file's
 * FragmentFile and Texture2D. addFragmentFromRawData reads the index table and makes sure each
 * file is loaded in the shared FragmentFileManager and FragmentTextureManager before caching it
 * here; updateFragmentMap points an index at a new file ID. init must run before any other method,
 * and clean empties only these maps, leaving files and textures in the shared managers.
 */
package com.lantenor.Graphics.sprite;

import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Utility.Utility;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class SprFragmentPartData
{
	/**
	 * Maps a fragment index to a file ID; the same file ID may appear under several indices.
	 */
	Hashtable<Integer, Integer> mFragmentMap;
	Hashtable<Integer, FragmentFile> mFragmentFileMap;
	Hashtable<Integer, Texture2D> mTextureMap;

	public void init()
	{
		mFragmentFileMap = new Hashtable<Integer, FragmentFile>();
		mFragmentMap = new Hashtable<Integer, Integer>();
		mTextureMap = new Hashtable<Integer, Texture2D>();
	}

	public void clean()
	{
		mFragmentMap.clear();
		mFragmentFileMap.clear();
		mTextureMap.clear();
	}

	public void addFragmentFromRawData(DataInputStream dis)
	{
		try
		{
			// Each entry is 3 bytes, an unsigned byte index and a signed short file ID, with up to
			// 255 entries.
			short fragmentCount = (short) Utility.readUnsignByte(dis);
			System.out.println("fragmentCount = " + fragmentCount);
			for (int i = 0; i < fragmentCount; ++i)
			{
				int index = Utility.readUnsignByte(dis);
				short fileID = dis.readShort();

				System.out.println("index = " + index + "  fileID=" + fileID);

				addFragment(index, fileID);
				
				boolean isExist = FragmentFileManager.isExistFile(fileID);
				if (!isExist)
				{
					// File ID 42 loads 42.fr here and, further down, texture 42 (png/42.png
					// outside the logo stage).
					String fullpath = String.format("%d.fr", fileID);
					FragmentFileManager.addFile(fullpath);
				}
				FragmentFile frFile = FragmentFileManager.getFragmentFile(fileID);
				// If the file could not be loaded, the index stays mapped but no FragmentFile is
				// cached, so getFragment returns null for it.
				if (frFile != null)
				{
					Integer key = new Integer((int) fileID);
					mFragmentFileMap.put(key, frFile);
				}

				isExist = FragmentTextureManager.isExistTexture(fileID);
				if (!isExist)
				{
					String str = String.format("%d", fileID);
					FragmentTextureManager.addTexture(str);
				}
				Texture2D tex = FragmentTextureManager.getTexture(fileID);
				if (tex != null)
				{
					Integer key = new Integer((int) fileID);
					mTextureMap.put(key, tex);
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return;
	}

	public void addFragment(int index, int fileID)
	{
		Integer key = index;
		Integer value = fileID;
		mFragmentMap.put(key, value);
	}

	/**
	 * Returns the file ID for a fragment index, -1 if init has not run, or -3 when the index is
	 * not in the table.
	 */
	public int getFragmentPartFile(int fragmentIndex)
	{
		int fileID = -1;
		if (mFragmentMap == null)
		{
			Utility.error("getFragmentPartFile, mFragmentMap is null");
			fileID = -1;
			return fileID;
		}
		Integer key = new Integer(fragmentIndex);
		if (key == null)
		{
			Utility.error("getFragmentPartFile, key is null, fragmentIndex=" + fragmentIndex);
			fileID = -2;
			return fileID;
		}
		Integer value = (Integer) mFragmentMap.get(key);
		if (value == null)
		{
			Utility.error("getFragmentPartFile, value is null, fragmentIndex=" + fragmentIndex);
			fileID = -3;
			return fileID;
		}
		else
		{
			fileID = value.intValue();
		}
		return fileID;
	}

	public FragmentFile getFragmentFile(int fileID)
	{
		FragmentFile frFile = null;
		if (mFragmentFileMap == null)
		{
			return frFile;
		}
		Integer key = fileID;
		frFile = (FragmentFile) mFragmentFileMap.get(key);

		return frFile;
	}

	public Fragment getFragment(int fragID, int fileID)
	{
		Fragment fragment = null;
		FragmentFile fragmentFile = getFragmentFile(fileID);
		if (fragmentFile != null)
		{
			// Null when the file is not cached here or when the file has no fragment fragID.
			fragment = fragmentFile.getFragment(fragID);
		}

		return fragment;
	}

	public boolean updateFragmentMap(int frIndex, int srcFileID, int newFileID)
	{
		boolean returnValue = true;

		addFragment(frIndex, newFileID);

		// The copy result is only logged; the index stays remapped, and the file and texture
		// lookups still run when copying fails.
		if (!FragmentFileManager.copyFragment(srcFileID, newFileID))
		{
			Utility.debug("SprFragmentPartData updateFragmentMap: copyFragment is false");
		}
		FragmentFile frFile = FragmentFileManager.getFragmentFile(newFileID);
		if (frFile != null)
		{
			Integer key = newFileID;
			mFragmentFileMap.put(key, frFile);
		}

		String filename = String.format("%d", newFileID);
		// addTexture loads only when newFileID is not cached yet; otherwise it re-registers the
		// cached texture.
		boolean isAddTexture = FragmentTextureManager.addTexture(filename);
		if (!isAddTexture)
		{
			Utility.debug("SprFragmentPartData updateFragmentMap: addTexture is false");
		}

		Texture2D tex = getTexture(newFileID);
		if (tex == null)
		{
			tex = FragmentTextureManager.getTexture(newFileID);
			if (tex != null)
			{
				Integer key = newFileID;
				mTextureMap.put(key, tex);
			}
		}

		return returnValue;
	}

	/**
	 * Scans the entries one by one and gives the same result as a direct lookup of ID, or null
	 * when it is absent.
	 */
	public Texture2D getTexture(int ID)
	{
		Texture2D value = null;
		Iterator<Map.Entry<Integer, Texture2D>> iter = mTextureMap.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry<Integer, Texture2D> entry = (Map.Entry<Integer, Texture2D>) iter.next();
			int fileID = entry.getKey();
			if (fileID == ID)
			{
				value = entry.getValue();
				break;
			}
		}

		return value;
	}

	/**
	 * Reverse lookup from file ID to fragment index: it returns -1 when no index uses the file and
	 * -3 if init has not run. When several indices share the file, which one is returned depends
	 * on Hashtable enumeration order.
	 */
	public int getFragmentIndex(int fragmentFileID)
	{
		int index = -1;
		if (mFragmentMap != null)
		{
			Enumeration<Integer> e = mFragmentMap.keys();
			while (e.hasMoreElements())
			{
				Integer key = (Integer) e.nextElement();
				int fileID = mFragmentMap.get(key).intValue();
				if (fileID == fragmentFileID)
				{
					index = key;
					break;
				}
			}

		}
		else
		{
			index = -3;
			Utility.error("getFragmentIndex, mFragmentMap is null, fragmentFileID=" + fragmentFileID);
			return index;
		}

		return index;
	}
}

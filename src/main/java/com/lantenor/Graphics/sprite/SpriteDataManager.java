/*
 * Caches SpriteData by asset file name so each .spr file is parsed once while it stays cached;
 * releaseAll cleans every cached entry and empties the cache.
 */
package com.lantenor.Graphics.sprite;

import com.lantenor.Utility.Utility;

import java.util.HashMap;

public class SpriteDataManager
{
	public static HashMap<String, SpriteData> mSpriteDataMap = new HashMap<String, SpriteData>();
	
	public static SpriteData getSpriteData(final String filename, boolean inCache)
	{
		SpriteData data = null;

		// With inCache false, a fresh copy is loaded on every call and never stored, so the caller
		// owns it.
		if (!inCache)
		{
			data = new SpriteData();
			data.init();
			data.readSprFile(filename);
		}
		else
		{
			data = mSpriteDataMap.get(filename);
			if (data == null)
			{
				data = new SpriteData();
				data.init();
				boolean isRead = data.readSprFile(filename);
				// readSprFile returns false only for a null or empty name, so such a name gives
				// null and nothing is cached.
				if (isRead)
				{
					mSpriteDataMap.put(filename, data);
				}
				else
				{
					Utility.debug("getSpriteData, data is null");
					data = null;
				}
			}
		}
		return data;
	}
	
	public static SpriteData getSpriteData(final String filename)
	{
		return getSpriteData(filename, true);
	}
	
	public static void releaseAll()
	{
		for (SpriteData data : mSpriteDataMap.values()) 
		{
			if (data != null) 
			{
				data.clean();
			}
        }
		mSpriteDataMap.clear();
	}
}

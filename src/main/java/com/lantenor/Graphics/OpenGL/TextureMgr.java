package com.lantenor.Graphics.OpenGL;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Shared textures, one per full image path. Each stage's clean() calls releaseAll, so a texture
 * taken from here must not be used by a later stage.
 */
public class TextureMgr
{
	private static TextureMgr instance = null;
	
	HashMap<String, Texture2D> mTextureMap;
	
	private TextureMgr()
	{
		mTextureMap = new HashMap<String, Texture2D>();
	}
	
	/**
	 * Created on first use without locking, so the first call must not race with another thread.
	 */
	public static TextureMgr getInstance()
	{
		if (instance == null)
		{
			instance = new TextureMgr();
		}
		
		return instance;
	}
	
	/**
	 * A missing image gives null and is not cached, so it is looked for again on the next call.
	 */
	public Texture2D getTexture(String path)
	{
		Texture2D tex = mTextureMap.get(path);
		if (tex == null)
		{
			tex = Texture2D.initWithPath(path);
			if (tex != null)
			{
				mTextureMap.put(path, tex);
			}
		}
		return tex;
	}
	
	public void releaseAll()
	{
		Iterator<Texture2D> itor = mTextureMap.values().iterator();
		while (itor.hasNext())
		{
			itor.next().clean();
		}
		// Emptied after cleaning, so the next getTexture decodes a fresh texture instead of
		// returning a cleaned one that draws nothing.
		mTextureMap.clear();
	}
}

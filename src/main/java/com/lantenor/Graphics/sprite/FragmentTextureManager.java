/*
 * Keeps one process-wide cache of textures keyed by the integer parsed from a numeric file name,
 * so sprites that share a fragment file share one loaded texture. addTexture loads on a miss,
 * getTexture and isExistTexture look textures up, and delete and releaseAll call clean on each
 * texture before dropping it from the map.
 */
package com.lantenor.Graphics.sprite;

import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Utility.Utility;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;

import java.util.Enumeration;
import java.util.Hashtable;

public class FragmentTextureManager
{
	public static final String PNG_PATH = "png/";
	public final static String kPictureSuffix = ".png";
	public static Hashtable<Integer, Texture2D> mTextureMap = new Hashtable<Integer, Texture2D>();

	static public boolean addTexture(String filename)
	{
		boolean returnValue = false;

		if (filename == null || filename.length() == 0)
		{
			return returnValue;
		}

		// The name must be numeric: "305" gives key 305 and, outside the logo stage, loads
		// png/305.png.
		int fileID = Utility.parseInt(filename);

		Texture2D texture = getTexture(fileID);
		if (texture == null)
		{
			// The folder depends on the stage active at load time: the logo stage reads from
			// logo/, every other stage from png/.
			if (MainController.instance.mCurrentStage.mStageID == Stage.StageID.STAGE_LOGO)
			{
				texture = Texture2D.initWithPath("logo/" + (filename + kPictureSuffix));
			}
			else
			{
				texture = Texture2D.initWithPath(PNG_PATH + (filename + kPictureSuffix));
			}
		}
		// A texture that is already cached is put back under the same key, and the call still
		// returns true.
		if (texture != null)
		{
			Integer key = new Integer((int) fileID);
			mTextureMap.put(key, texture);
			returnValue = true;
		}

		return returnValue;
	}

	static public Texture2D getTexture(int fileID)
	{
		Texture2D texture2D = null;
		if (mTextureMap == null)
		{
			return texture2D;
		}
		Integer key = new Integer(fileID);
		texture2D = mTextureMap.get(key);
		return texture2D;
	}

	static public boolean isExistTexture(int ID)
	{
		Texture2D texture = getTexture(ID);
		return texture != null;
	}

	static public boolean delete(final int ID)
	{
		boolean returnValue = false;

		if (mTextureMap != null)
		{
			Integer key = new Integer(ID);
			Texture2D texture2D = getTexture(key);
			if (texture2D != null)
			{
				// The texture is cleaned before its entry is removed; delete returns false when
				// the ID has no entry.
				texture2D.clean();
				mTextureMap.remove(key);
				returnValue = true;
			}
		}

		return returnValue;
	}

	public static void releaseAll()
	{
		if (mTextureMap != null)
		{
			Enumeration<Texture2D> e = mTextureMap.elements();
			while (e.hasMoreElements())
			{
				Texture2D texture2D = e.nextElement();
				if (texture2D != null)
				{
					texture2D.clean();
				}
			}
			mTextureMap.clear();
		}
	}
}

/*
 * Loads one .spr asset into its three parts. The file is a single stream holding the fragment
 * table, then the frames, then the animations, so the parts must read in that order. Call init
 * after construction to create the parts' collections before readSprFile.
 */
package com.lantenor.Graphics.sprite;

import com.lantenor.Utility.Utility;
import com.lantenor.main.MainController;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SpriteData
{
	public SprAnimationPart		mAnimationPart;
	public SprFramePart			mFramePart;
	public SprFragmentPartData	mFragmentPart;

	public SpriteData()
	{
		mAnimationPart = new SprAnimationPart();
		mFramePart = new SprFramePart();
		mFragmentPart = new SprFragmentPartData();
	}

	public void init()
	{
		mAnimationPart.init();
		mFramePart.init();
		mFragmentPart.init();
	}

	public void clean()
	{
		mAnimationPart.clean();
		mFramePart.clean();
		mFragmentPart.clean();
	}

	public boolean readSprFile(final String sprFile)
	{
		boolean returnValue = true;

		// Only a null or empty name returns false; open or read errors are printed and the method
		// still returns true.
		if (sprFile == null || sprFile.length() == 0)
		{
			return false;
		}

		DataInputStream dis = null;
		InputStream is = null;
		try
		{
			is = MainController.mRes.getAssets().open(sprFile);
			dis = new DataInputStream(is);
			if (dis == null)
			{
				Utility.error("readSprFile, dis is null");
				returnValue = false;
				return returnValue;
			}

			mFragmentPart.addFragmentFromRawData(dis);
			mFramePart.readData(dis);
			mAnimationPart.loadData(dis);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				dis.close();
				is.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return returnValue;
	}

}

/*
 * Holds a sprite's animations in file order. loadData reads a one-byte count and lets each
 * Animation read its own record from the stream; getAnimation returns null, with a debug message,
 * for an index outside 0..count-1, and clean releases every animation before emptying the list.
 */
package com.lantenor.Graphics.sprite;

import com.lantenor.Utility.Utility;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class SprAnimationPart
{
	Vector<Animation> mAnimationArray;

	public SprAnimationPart()
	{
		mAnimationArray = new Vector<Animation>();
	}

	public SprAnimationPart init()
	{

		return this;
	}

	public void clean()
	{
		int count = mAnimationArray.size();
		for (int i = 0; i < count; ++i)
		{
			Animation animation = mAnimationArray.elementAt(i);
			if (animation != null)
			{
				animation.release();
			}
		}
		mAnimationArray.clear();
	}

	public Animation getAnimation(int index)
	{
		Animation animation = null;

		if (index < 0 || index >= mAnimationArray.size())
		{
			Utility.debug("SprAnimationPart getAnimation: index out of bound");
			return animation;
		}
		animation = mAnimationArray.elementAt(index);
		if (animation == null)
		{
			animation = null;
		}
		return animation;
	}

	public int getAnimationCount()
	{
		return mAnimationArray.size();
	}

	public boolean loadData(DataInputStream dis)
	{
		final int returnValue = 1;
		try
		{
			int animationCount = Utility.readUnsignByte(dis);
			for(int i = 0; i < animationCount; ++i)
			{
				Animation animation = new Animation();
				animation.readDataFromFile(dis);
				mAnimationArray.add(animation);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// The result is true in every case; an IOException only prints its trace and leaves the
		// animations read so far in the list.
		return returnValue != 0;
	}
}

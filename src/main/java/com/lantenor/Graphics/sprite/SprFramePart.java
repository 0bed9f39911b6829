/*
 * Holds a sprite's frames in file order: readData reads a one-byte frame count and lets each Frame
 * read its fragments, collision boxes and mount points from the same stream. init creates the list
 * and must come before readData, getFrame and getFragmentInFrame; clean drops the list, after
 * which getFrameCount reports -1.
 */
package com.lantenor.Graphics.sprite;

import com.lantenor.Utility.Utility;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SprFramePart
{
	ArrayList<Frame>	mFrameList;

	public SprFramePart init()
	{
		mFrameList = new ArrayList<Frame>();

		return this;
	}

	public void clean()
	{
		if (mFrameList != null)
		{
			mFrameList.clear();
			mFrameList = null;
		}
	}

	public int getFrameCount()
	{
		int count = -1;
		if (mFrameList != null)
		{
			count = mFrameList.size();
		}
		return count;
	}

	public Frame getFrame(int index)
	{
		Frame frame = null;
		// Indices out of range, negative ones included, give null.
		int frameListCount = mFrameList.size();
		if (index >= 0 && index < frameListCount)
		{
			frame = mFrameList.get(index);
		}
		else
		{
			frame = null;
		}

		return frame;
	}

	public FragmentInFrame getFragmentInFrame(int index, int frameIndex)
	{
		FragmentInFrame fragment = null;

		// frameIndex must be within 0..getFrameCount()-1, because the frame's fragment list is
		// read straight away; a fragment index out of range gives null.
		Frame frame = getFrame(frameIndex);
		ArrayList<FragmentInFrame> fragmentList = frame.mFragmentList;
		if (fragmentList != null && index >= 0 && index < fragmentList.size())
		{
			fragment = fragmentList.get(index);
		}

		return fragment;
	}

	public boolean readData(DataInputStream dis)
	{
		boolean returnValue = true;

		if (dis == null)
		{
			returnValue = false;
			Utility.debug("SprFramePart readData dis is null ");
			return returnValue;
		}

		try
		{
			final int frameCount = Utility.readUnsignByte(dis);
			for (int i = 0; i < frameCount; ++i)
			{
				Frame frame = new Frame().init();
				frame.readData(dis);
				mFrameList.add(frame);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return returnValue;
	}
}

/*
 * Holds one animation frame: the fragments drawn in it, its collision boxes and its mount points.
 * readData fills the three lists from the sprite stream in that fixed order, with a one-byte count
 * before each section, so init must run first to create the lists.
 */
package com.lantenor.Graphics.sprite;

import com.lantenor.Utility.Utility;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Frame
{
	public ArrayList<FragmentInFrame> mFragmentList;
	public ArrayList<CollisionBox>	mCollisionList;
	public ArrayList<MountPoint> mMountPointList;

	public Frame init()
	{
		mFragmentList = new ArrayList<FragmentInFrame>();
		mCollisionList = new ArrayList<CollisionBox>();
		mMountPointList = new ArrayList<MountPoint>();
		return this;
	}

	public boolean readData(DataInputStream dis)
	{
		boolean returnValue = true;

		if (dis == null)
		{
			returnValue = false;
			return returnValue;
		}

		try
		{
			// read fragment
			final int fragmentCount = Utility.readUnsignByte(dis);
			// Counts are unsigned bytes, so a frame holds at most 255 of each kind; each record is
			// read in place from the shared stream, and the next section starts right after the
			// last fragment.
			for (int i = 0; i < fragmentCount; i++)
			{
				FragmentInFrame fragmentInFrame = new FragmentInFrame();
				fragmentInFrame.init();
				fragmentInFrame.addFromRawData(dis);
				mFragmentList.add(fragmentInFrame);
			}

			// read collision box
			final int collisionCount = Utility.readUnsignByte(dis);
			for (int i = 0; i < collisionCount; ++i)
			{
				CollisionBox collisionBox = new CollisionBox();
				collisionBox.addFromRawData(dis);
				mCollisionList.add(collisionBox);
			}

			//read mountPoint
			int mountPointCount = Utility.readUnsignByte(dis);
			for(int i = 0; i< mountPointCount; ++i)
			{
				MountPoint mountPoint = new MountPoint();
				mountPoint.init();
				mountPoint.addFromRawData(dis);
				mMountPointList.add(mountPoint);
			}
		}
		catch (IOException e)
		{
			// An IOException stops reading where it happened; entries read so far stay in the
			// lists and the method still returns true.
			Utility.error("Frame, readData:" + e);
			e.printStackTrace();
		}

		return returnValue;
	}
}

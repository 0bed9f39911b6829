/*
 * Reads a typed point attached to a frame (type, value, position, angle) and scales its position
 * by the device scale.
 */
package com.lantenor.Graphics.sprite;

import com.lantenor.Utility.Device;

import java.io.DataInputStream;
import java.io.IOException;

public class MountPoint
{
	public static final byte EMT_ATTACK = 0;
	public static final byte EMT_PARTICLE = 1;

	public int 		mType;
	public short 	mValue;
	public short 	mX;
	public short 	mY;
	public short 	mAngle;

	public MountPoint init()
	{

		return this;
	}

	public void addFromRawData(DataInputStream dis)
	{
		try
		{
			mType = dis.readByte();
			mValue = dis.readShort();
			// position is scaled by the device scale factor
			mX = (short) (dis.readShort() * Device.gScaleSD.x);
			// The product is truncated to a short, so a raw 101 at scale 1.5 becomes 151.
			mY = (short) (dis.readShort() * Device.gScaleSD.y);
			mAngle = dis.readShort();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}			
	}
}

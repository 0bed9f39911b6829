/*
 * One fragment record of FRAGMENT_SIZE bytes: an unsigned byte id plus four shorts for x, y, width
 * and height, which is 1 + 8 = 9 bytes.
 */
package com.lantenor.Graphics.sprite;

import com.lantenor.Utility.Utility;

import java.io.DataInputStream;

public class Fragment {
	public final static byte FRAGMENT_SIZE = 9; // bytes
	
	public short mID;
	public short mX;
	public short mY;
	public short mWidth;
	public short mHeight;
	
	public Fragment()
	{
		
	}
	
	/**
	 * If a read fails partway, the fields already read keep their values and the rest keep their
	 * old values.
	 */
	public void addFromRawData(DataInputStream dis)
	{
		if (null == dis)
		{
			Utility.error("Fragment addFromRawData");
			return;
		}
		
		try {
			mID = (short) Utility.readUnsignByte(dis);
			mX = dis.readShort();
			mY = dis.readShort();
			mWidth = dis.readShort();
			mHeight = dis.readShort();
		}
		catch(Exception e)
		{
			Utility.error("Fragment read data, exception");
			e.printStackTrace();
		}
	}
}

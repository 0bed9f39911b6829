/*
 * Holds how one fragment is placed inside a sprite frame: which fragment file and fragment it
 * uses, its center, its scale, rotation and alpha, and a horizontal flip. Frame creates each
 * record with init and then fills it from the sprite stream with addFromRawData; addFragmentIndex
 * sets the same fields directly from values.
 */
package com.lantenor.Graphics.sprite;

import com.lantenor.Graphics.Helper;
import com.lantenor.Utility.Utility;

import java.io.DataInputStream;
import java.io.IOException;

public class FragmentInFrame
{
	/**
	 * Equals the bytes addFromRawData reads per record: 1 file index, 1 ID, 2 and 2 for the
	 * center, 1 and 1 for scale, 2 for rotation, 1 alpha and 1 flip.
	 */
	public static final int SIZE_OF_FRAGMENT_IN_FRAME = 12;

	short	mFragmentFileIndex;
	Byte	mFragmentID;
	short	mCenterX;
	short	mCenterY;
	float	mScaleX;
	float	mScaleY;
	float	mRotate;
	float	mAlpha;
	boolean	mFlipX;

	/**
	 * Resets to an identity placement with no offset, unit scale, no rotation, full alpha and no
	 * flip; it returns this so it can chain after new.
	 */
	public FragmentInFrame init()
	{
		mFragmentFileIndex = 0;
		mFragmentID = 0;
		mCenterX = 0;
		mCenterY = 0;
		mScaleX = 1.0f;
		mScaleY = 1.0f;
		mRotate = 0.0f;
		mAlpha = 1.0f;
		mFlipX = false;

		return this;
	}

	public boolean addFromRawData(DataInputStream dis)
	{
		int returnValue = 1;

		try
		{
			mFragmentFileIndex = (short) Utility.readUnsignByte(dis);
			mFragmentID = dis.readByte();
			mCenterX = dis.readShort();
			mCenterY = dis.readShort();
			int value = Utility.readUnsignByte(dis);
			// Scale bytes are percentages, so a stored 150 gives 1.5 and 100 gives 1.0, which
			// allows a range of 0 to 2.55.
			mScaleX = (float) value / 100.0f;
			mScaleY = (float) Utility.readUnsignByte(dis) / 100.0f;

			short ss = dis.readShort();
			mRotate = (float) Helper.radian(ss);

			// Alpha is stored in tenths, so a byte of 10 gives 1.0 and 5 gives 0.5.
			mAlpha = (float) (Utility.readUnsignByte(dis)) / 10.0f;
			// Only a byte of exactly 1 flips the fragment; any other value leaves it unflipped.
			mFlipX = ((int) dis.readByte()) == 1;
		}
		catch (IOException e)
		{
			// Fields already read keep their new values and the rest keep what init set; the
			// method then returns false.
			Utility.error("FragmentInFrame addFromRawData, exception:" + e);
			returnValue = 0;
		}

		return returnValue != 0;
	}

	public boolean addFragmentIndex(short index, byte fileID, short x, short y, float scaleX, float scaleY, float rotate, float alpha, boolean flipX)
	{
		mFragmentFileIndex = index;
		mFragmentID = fileID;
		mCenterX = x;
		mCenterY = y;
		mScaleX = scaleX;
		mScaleY = scaleY;
		mRotate = rotate;
		mAlpha = alpha;
		mFlipX = flipX;

		return true;
	}

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();

		sb.append("mFragmentFileIndex=" + mFragmentFileIndex);
		sb.append("\n");
		sb.append("mFragmentID=" + mFragmentID);
		sb.append("\n");
		sb.append("mCenterX=" + mCenterX);
		sb.append("\n");
		sb.append("mCenterY=" + mCenterY);
		sb.append("\n");
		sb.append("mScaleX=" + mScaleX);
		sb.append("\n");
		sb.append("mScaleY=" + mScaleY);
		sb.append("\n");
		sb.append("mRotate=" + mRotate);
		sb.append("\n");
		sb.append("mAlpha=" + mAlpha);
		sb.append("\n");
		sb.append("mFlipX=" + mFlipX);
		sb.append("\n");

		return sb.toString();
	}
}

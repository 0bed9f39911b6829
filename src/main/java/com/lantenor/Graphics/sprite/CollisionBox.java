/*
 * An axis-aligned box kept as both corners (mX1,mY1 to mX2,mY2) and size. It is filled from raw
 * stream data or from corner values, and two boxes can be tested for overlap or reduced to their
 * intersection.
 */
package com.lantenor.Graphics.sprite;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Utility.Device;

import java.io.DataInputStream;
import java.io.IOException;

public class CollisionBox {
	public final static int ECT_NORMAL = 0;
	public final static int ECT_ATTACK = 1;
	public int mType;
	public float mX1;
	public float mY1;
	public float mX2;
	public float mY2;
	public float mWidth;
	public float mHeight;
	
	public CollisionBox()
	{
		init();
	}
	
	public CollisionBox init()
	{
		mType = ECT_NORMAL;
		mX1 = 0.0f;
		mY1 = 0.0f;
		mX2 = 0.0f;
		mY2 = 0.0f;
		mWidth = 0.0f;
		mHeight = 0.0f;
		return this;
	}
	
	/**
	 * Takes both x values before both y values; a zero or negative width or height returns null
	 * and leaves the fields as they were.
	 */
	public CollisionBox initWith(float x1, float x2, float y1, float y2)
	{
		CollisionBox pCoolBox = this;
		if (x1 >= x2 || y1 >= y2)
		{
			pCoolBox = null;
		}
		else
		{
			mX1 = x1;
			mX2 = x2;
			mY1 = y1;
			mY2 = y2;
			mWidth = x2 - x1;
			mHeight = y2 - y1;
		}
		return pCoolBox;
	}
	
	void dealloc()
	{
		
	}
	
	/**
	 * Record layout: a type byte, then signed shorts for x, y, width and height, each scaled by
	 * Device.gScaleSD. The far corners are then derived from them. An IOException is printed and
	 * true is still returned.
	 */
	public boolean addFromRawData(DataInputStream dis)
	{
		try
		{
			mType = dis.readByte();
			
			// Width is scaled by the x factor like x, and height by the y factor like y.
			float x = dis.readShort() * Device.gScaleSD.x;
			float y = dis.readShort() * Device.gScaleSD.y;
			float w = dis.readShort() * Device.gScaleSD.x;
			float h = dis.readShort() * Device.gScaleSD.y;
			mX1 = x;
			mY1 = y;
			mWidth = w;
			mHeight = h;
			mX2 = mX1 + mWidth;
			mY2 = mY1 + mHeight;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Edges are inclusive, so boxes spanning x 0..10 and 10..20 count as colliding.
	 */
	public boolean isCollide(CollisionBox pCollBox)
	{
		if (mX1 > pCollBox.mX2 || mX2 < pCollBox.mX1
				|| mY1 > pCollBox.mY2 || mY2 < pCollBox.mY1) 
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * The intersection of the two boxes. When they only touch, for example at x=10, the width is
	 * zero, initWith rejects it, and the returned box keeps the all-zero values from init.
	 */
	public CollisionBox getCollidedBox(CollisionBox pCollBox)
	{
		if (!isCollide(pCollBox))
		{
			return null;
		}
		
		float x1 = Math.max(mX1, pCollBox.mX1);
		float x2 = Math.min(mX2, pCollBox.mX2);

		float y1 = Math.max(mY1, pCollBox.mY1);
		float y2 = Math.min(mY2, pCollBox.mY2);
		
		CollisionBox pCollided = new CollisionBox();
		
		pCollided.initWith(x1, x2, y1, y2);
		return pCollided;
	}
	
	public CGRect getRect()
	{
		return new CGRect(mX1, mY1, mWidth, mHeight);
	}
	
	public CGPoint getCenterPoint()
	{
		float x = mX1 + mWidth / 2.0f;
		float y = mY1 + mHeight / 2.0f;
		return new CGPoint(x,y);
	}
}

package com.lantenor.Data;

import com.lantenor.Data.GameObj.CGPoint;

/**
 * Axis-aligned box stored as two corners; the width and height getters expect mX1 < mX2 and mY1 <
 * mY2.
 */
public class AABBox2 {
	public float mX1;
	public float mX2;
	public float mY1;
	public float mY2;
	
	public AABBox2(float x1,float y1,float x2,float y2)
	{
		mX1 = x1;
		mX2 = x2;
		mY1 = y1;
		mY2 = y2;
	}
	
	public AABBox2()
	{
		mX1 = 0;
		mX2 = 0;
		mY1 = 0;
		mY2 = 0;
	}
	public void setAABB(float x1,float y1,float x2,float y2)
	{
		mX1 = x1;
		mX2 = x2;
		mY1 = y1;
		mY2 = y2;
	}
	
	/**
	 * 构造一个box体,需要左上角坐标和宽度, 高度作为参数
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 */
	public void setAABB2(float x,float y,float w,float h)
	{
		mX1 = x;
		mY1 = y;
		mX2 = x+w;
		mY2 = y+h;
	}
	
	public float getWidth()
	{
		assert(mX2 > mX1);
		return mX2-mX1;
	}
	
	public float getHeight()
	{
		assert(mY2 > mY1);
		return mY2-mY1;
		
	}
	
	/**
	 * 判断传入参数box是否和自身相交
	 * @param box
	 * @return true-相交 false-不相交
	 */
	public boolean isCollideWith(AABBox2 box)
	{
		
		if( box == null)
		{
			return false;
		}
		
		// 如果box在自身左边，则不相交
		if(mX1 > box.mX2) return false;
		
		// 如果box在自身右边，则不相交
		if(mX2 < box.mX1)  return  false;
		
		// 如果box在自身上面，则不相交
		if(mY1 > box.mY2) return false;
		
		// 如果box在自身下面，则不相交
		if(mY2 < box.mY1) return false;
		
		return true;
	}
	/**
	 * 判断p点是否在box中
	 * @param p
	 * @return true,在 false,不在
	 */
	public boolean isCollideWith(CGPoint p)
	{
		
		if( p == null)
		{
			return false;
		}
		
		// 如果p在自身左边，则不相交
		if(mX1 > p.x) return false;
		
		// 如果p在自身右边，则不相交
		if(mX2 < p.x)  return  false;
		
		// 如果p在自身上面，则不相交
		if(mY1 > p.y) return false;
		
		// 如果p在自身下面，则不相交
		if(mY2 < p.y) return false;
		
		return true;
	}
}

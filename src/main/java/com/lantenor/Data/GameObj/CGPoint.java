/*
 * Mutable 2D point of float x and y, with shared constant points and setters that overwrite both
 * coordinates in place; the constants are public objects whose fields stay writable.
 */
package com.lantenor.Data.GameObj;

public class CGPoint {

	public static final CGPoint POINT_ZERO	= new CGPoint(0.0f, 0.0f);
	public static final CGPoint POINT_ONE	= new CGPoint(1.0f, 1.0f);
	public static final CGPoint POINT_HALF	= new CGPoint(0.5f, 0.5f);
	
	public float x,y;
	
	public CGPoint(){
		
	}
	
	public CGPoint(float ax, float ay){
		x = ax;
		y = ay;
	}
	
	public void CGPointMake(float ax, float ay){
		x = ax;
		y = ay;
	}
	
	public void CGPointMake(int ax, int ay){
		x = (float)ax;
		y = (float)ay;
	}

	
	public void CGPointZero(){
		x = 0;
		y = 0;
	}

}

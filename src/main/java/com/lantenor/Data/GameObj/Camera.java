/*
 * Holds a camera position as mX, mY and mZ, where the default and reset state is (0, 0, 1).
 */
package com.lantenor.Data.GameObj;

public class Camera{

	//variable
	public float mX;
	public float mY;
	public float mZ;
	
	//constructor
	public Camera(float ax, float ay, float az){
		mX = ax;
		mY = ay;
		mZ = az;
	}
	
	public Camera() {
		mX = 0;
		mY = 0;
		mZ = 1;
	}

	//public method
	public static Camera DefaultCamera(){
		return new Camera(0,0,1);
	}
	
	public void resetCamera(){
		mX = 0;
		mY = 0;
		mZ = 1;
	}
}

/*
 * Reads one animation record from a binary stream: an unsigned gesture count, an animation id byte
 * and a check id byte, then a frame index byte and a duration byte for each gesture. Each pair
 * becomes a Gesture appended to mGestureList, which getGesture indexes with a bounds check.
 */
package com.lantenor.Graphics.sprite;

import com.lantenor.Utility.Utility;

import java.io.DataInputStream;
import java.util.Vector;

public class Animation {

	byte mAnimationID;
	byte mCheckID;
	Vector<Gesture> mGestureList;

	
	/**
	 * Hold the pair of values for the gesture read most recently.
	 */
	byte mGestureFrameIndex;
	byte mGestureFrameDuration;
	
	public Animation()
	{
		mAnimationID = 0;
		mCheckID = mAnimationID;
		mGestureList = new Vector<Gesture>();
	}
	
	/**
	 * Returns false only for a null stream; a read error is logged and still returns true, leaving
	 * the gestures read so far. Bytes are signed, so stored values above 127 come back negative.
	 */
	public boolean readDataFromFile(DataInputStream dis)
	{
		if (dis == null)
		{
			Utility.error("Animation read data, exception");
			return false ;
		}
		try
		{
			int gestureCount = Utility.readUnsignByte(dis) ;
		
			mAnimationID = dis.readByte();
			mCheckID = dis.readByte();
			
			for (int i=0; i<gestureCount; i++)
			{
				mGestureFrameIndex = dis.readByte();
				mGestureFrameDuration = dis.readByte();
				Gesture gesture = new Gesture(mGestureFrameIndex, mGestureFrameDuration);				
				mGestureList.add(gesture);
			}
		}
		catch(Exception e)
		{
			Utility.error("Animation read data, exception");
			e.printStackTrace();
		}
		
		return true;
	}
	
	public void release()
	{
	}
	
	public Gesture getGesture(int gestureIndex)
	{
		Gesture gesture = null;
		
		if(mGestureList == null)
		{
			Utility.error("Animation getGesture, mGestureList is null");
		}
		else if(gestureIndex >=0 && gestureIndex < mGestureList.size())
		{
			gesture = mGestureList.get(gestureIndex);
		}
		else
		{
			Utility.error("Animation getGesture, index out of bound" +  gestureIndex + "/" + mGestureList.size());
		}
		return gesture;
	}
	
	public int getGestureCount()
	{
		return mGestureList.size();
	}
}

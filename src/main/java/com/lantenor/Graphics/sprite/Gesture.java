/*
 * Pairs a frame index with how long that frame is shown.
 */
package com.lantenor.Graphics.sprite;

public class Gesture
{
	Byte mFrameIndex;
	Byte mFrameDuration;

	public Gesture(byte index, byte duration)
	{
		mFrameIndex = index;
		mFrameDuration = duration;
	}
}

package com.lantenor.Utility;

/**
 * Measures seconds since tc_init(), on the same clock as MainController's frame time.
 */
public class TimeCounter
{
	// Seconds from tc_init() to the last tc_update().
	public float mTimeDelta = 0;

	/**
	 * Set here as well, so the time is measured from construction when tc_init is never called.
	 */
	long mBeginTime = System.currentTimeMillis();

	public void tc_init()
	{
		mBeginTime = System.currentTimeMillis();
		mTimeDelta = 0;
	}

	public void tc_update()
	{
		mTimeDelta = tc_getDeltaTimeFromBegin();
	}

	public float tc_getDeltaTimeFromBegin()
	{
		// Milliseconds to seconds: 2500 ms gives 2.5f.
		return (System.currentTimeMillis() - mBeginTime) / 1000.0f;
	}
}

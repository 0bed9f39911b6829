package com.lantenor.main;

import javax.microedition.khronos.opengles.GL10;

/**
 * A stage view that GLView draws each frame.
 */
public interface GLViewListener
{
	/**
	 * Called from onDrawFrame on the render thread, after the screen is cleared and the projection
	 * set.
	 */
	void draw(GL10 gl);

	/**
	 * Opens the debug panel; only the views that have one override it.
	 */
	default void debug()
	{
	}
}

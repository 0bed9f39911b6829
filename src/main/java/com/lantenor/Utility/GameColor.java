/*
 * An RGBA color with float components, in the 0 to 1 range that the constants use.
 */
package com.lantenor.Utility;

public class GameColor {
	public float r, g, b, a;
	public GameColor(float _red, float _green, float _blue, float _alpha) {
		r = _red;
		g = _green;
		b = _blue;
		a = _alpha;
	}
	
	/**
	 * These shared constants have public mutable fields, so changing one changes it for every
	 * user.
	 */
	public static final GameColor BLACK = new GameColor(0.0f, 0.0f, 0.0f, 1.0f);
	public static final GameColor WHITE = new GameColor(1.0f, 1.0f, 1.0f, 1.0f);
	public static final GameColor RED = new GameColor(1.0f, 0.0f, 0.0f, 1.0f);
	public static final GameColor GREEN = new GameColor(0.0f, 1.0f, 0.0f, 1.0f);
	public static final GameColor BLUE = new GameColor(0.0f, 0.0f, 1.0f, 1.0f);
}

/*
 * Immediate drawing helpers for points, rectangle outlines, filled rectangles, progress bars and
 * digit strings cut from number textures. Each shape helper fills a shared static scratch array,
 * copies it into a new direct buffer and draws with texturing turned off. They turn texturing back
 * on afterwards and restore white. Colour goes through setGLColor, which calls glColor4f only when
 * the value differs from the cached gCurColor.
 */
package com.lantenor.Graphics.OpenGL;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.GameColor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GLHelper {

	public static final int IMG_UPPER_LTR_WIDTH = 15;		
	public static final int IMG_UPPER_LTR_HEIGHT = 27;		
	/**
	 * Size in pixels of one digit cell in the number textures that drawNum uses.
	 */
	public static final int IMG_NUM_WIDTH = 11;		
	public static final int IMG_NUM_HEIGHT = 14;
	static Texture2D upperLTRTexture;
	static Texture2D numTexture1;	
	static Texture2D numTexture2;
	
	static float[] mShaerdVertexBuffer3 = new float[3];
	static float[] mShaerdVertexBuffer8 = new float[8];	
	
	/**
	 * Cache of the last colour sent through setGLColor; it starts as opaque white.
	 */
	static GameColor gCurColor = new GameColor(1, 1, 1, 1);
	
	
	
	public static void drawGLPoint(GL10 g, int x, int y, int pointSize, GameColor c){
		g.glEnable(GL10.GL_POINT_SMOOTH);
		setGLColor(g, c.r, c.g, c.b, c.a);
		g.glDisable(GL10.GL_TEXTURE_2D);
		
		// The point is sent as x, y with z fixed at 1.
		mShaerdVertexBuffer3[0] = x; mShaerdVertexBuffer3[1] = y;
		mShaerdVertexBuffer3[2] = 1;
		
		// This buffer is direct and rewound after put, like the buffers the other helpers
		// pass to glVertexPointer.
		ByteBuffer vbb = ByteBuffer.allocateDirect(mShaerdVertexBuffer3.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer f = vbb.asFloatBuffer();
		f.put(mShaerdVertexBuffer3);
		f.position(0);
		g.glVertexPointer(3, GL10.GL_FLOAT, 0, f);
        // glLoadIdentity resets the current matrix, so any transform set before these helpers is
        // dropped.
        g.glLoadIdentity();
        g.glPointSize(pointSize);
		g.glDrawArrays(GL10.GL_POINTS, 0, 1);
		g.glEnable(GL10.GL_TEXTURE_2D);
		setGLColor(g, 1f, 1f, 1f, 1f);
	}
	
	public static void drawGLRect(GL10 g, float x1, float y1, float width, float height, GameColor c){
		float x2 = x1 + width;
		float y2 = y1 + height;
		// Corners run (x1,y2), (x1,y1), (x2,y1), (x2,y2), in order around the rectangle, as
		// GL_LINE_LOOP needs.
		mShaerdVertexBuffer8[0] = x1; mShaerdVertexBuffer8[1] = y2;
		mShaerdVertexBuffer8[2] = x1; mShaerdVertexBuffer8[3] = y1;
		mShaerdVertexBuffer8[4] = x2; mShaerdVertexBuffer8[5] = y1;
		mShaerdVertexBuffer8[6] = x2; mShaerdVertexBuffer8[7] = y2;
		ByteBuffer vbb = ByteBuffer.allocateDirect(mShaerdVertexBuffer8.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        FloatBuffer f = vbb.asFloatBuffer();
        f.put(mShaerdVertexBuffer8);
        f.position(0);
        setGLColor(g, c.r, c.g, c.b, c.a);
        g.glDisable(GL10.GL_TEXTURE_2D);
        g.glVertexPointer(2, GL10.GL_FLOAT, 0, f);
        g.glLoadIdentity();
        g.glLineWidth(1f);
		g.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
        setGLColor(g, 1f, 1f, 1f, 1f);
		g.glEnable(GL10.GL_TEXTURE_2D);
		f.clear();
	}

	public static void drawOneNumWith(GL10 g, Texture2D image, int aNumber, CGPoint point, float aNumWidth, float aNumHeight, CGPoint aScale)
	{
		if (image == null)
		{
			return;
		}
		
		// Only single digits 0 to 9 are drawn; other values return without drawing.
		if (aNumber < 0 || aNumber >= 10) {
			return;
		}
		
		// Passes the cell at x = aNumber * aNumWidth (e.g. digit 3 with width 12 starts at 36) and
		// half the cell size as the hotspot arguments.
		image.draw(g, (int)point.x, (int)point.y, 0, aScale.x, aScale.y, aNumber * aNumWidth, 0, aNumWidth, aNumHeight, aNumWidth * 0.5f, aNumHeight * 0.5f, false, false);
	}
	
	public static void drawNumWith(GL10 g, Texture2D image, int aNum, CGPoint aPoint, 
			 float aNumWidth, float aNumHeight, float aPitch, CGPoint aScale)
	{
		// Each character of the decimal text is drawn aPitch further right. A minus sign becomes
		// '-' - '0' = -3, which drawOneNumWith skips, but it still takes up a slot.
		String str = String.format("%d", aNum);
		
		for (int ix = 0; ix < str.length(); ix++)
		{
			int number = str.charAt(ix) - '0';
			
			drawOneNumWith(g, image, number, new CGPoint(aPoint.x + ix * aPitch, aPoint.y), aNumWidth, aNumHeight, aScale);
		}
	}
	
	public static void fillGLRect(GL10 g, float x1, float y1, float width, float height, GameColor c){
		float x2 = x1 + width;
		float y2 = y1 + height;
		// Order (x1,y1), (x1,y2), (x2,y1), (x2,y2) makes GL_TRIANGLE_STRIP form two triangles
		// covering the rectangle.
		mShaerdVertexBuffer8[0] = x1; mShaerdVertexBuffer8[1] = y1;
		mShaerdVertexBuffer8[2] = x1; mShaerdVertexBuffer8[3] = y2;
		mShaerdVertexBuffer8[4] = x2; mShaerdVertexBuffer8[5] = y1;
		mShaerdVertexBuffer8[6] = x2; mShaerdVertexBuffer8[7] = y2;
		ByteBuffer vbb = ByteBuffer.allocateDirect(mShaerdVertexBuffer8.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        FloatBuffer f = vbb.asFloatBuffer();
        f.put(mShaerdVertexBuffer8);
        f.position(0);
        setGLColor(g, c.r, c.g, c.b, c.a);
        g.glLineWidth(1f);
        g.glDisable(GL10.GL_TEXTURE_2D);
        g.glVertexPointer(2, GL10.GL_FLOAT, 0, f);
        g.glLoadIdentity();
		g.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        setGLColor(g, 1f, 1f, 1f, 1f);
		g.glEnable(GL10.GL_TEXTURE_2D);
		f.clear();
	}
	
	public static void drawGLBar(GL10 g, float percent, float x, float y, float w, float h, float border, GameColor c1, GameColor c2, GameColor borderColor){
		// Draw order is background in c1, then the filled part in c2, then the outline; e.g. w 100
		// and percent 0.4 give a 40 wide fill.
		fillGLRect(g, x, y, w, h, c1);
		// the inner bar is drawn without inset; the border argument is not applied
		float inset = 0;
		float offset = inset * 2;
		float w2 = (w - offset) * percent;
		fillGLRect(g, x + inset, y + inset, w2, h - offset, c2);
		drawGLRect(g, x, y, w, h, borderColor);
	}
	
	public static void drawNum(GL10 g, int num, float x, float y){
		drawNum(g, num, x, y, 1);
	}
	
	/**
	 * Digits are placed IMG_NUM_WIDTH apart; the two-argument form uses type 1.
	 */
	public static void drawNum(GL10 g, int num, float x, float y, int type){
		String str = String.format("%d", num);
		int width = IMG_NUM_WIDTH;
		for (int i = 0;i < str.length();i++){
			int num_3 = str.charAt(i) - '0';
			drawOneNum(g, num_3, x + i * width, y, type);
		}
	}

	
	public static void drawOneNum(GL10 g, int num, float x, float y, int type){
		
		// Both number textures are loaded on first use and kept in static fields.
		if (numTexture1 == null) {
			numTexture1 = Texture2D.initWithPath("other/hurtnum.png");
		}
		
		if (numTexture2 == null) {
			numTexture2 = Texture2D.initWithPath("other/hurtnum2.png");
		}
		
		// type 1 selects the first texture, and any other type the second.
		Texture2D texture = type == 1 ? numTexture1 : numTexture2;
		
		// Accepts 0 to 10, so the cell at 10 * IMG_NUM_WIDTH is also drawable.
		if (num >= 0 && num <= 10) {
			int w = IMG_NUM_WIDTH;
			int h = IMG_NUM_HEIGHT;
			// The hotspot argument -w*num and the subtraction of Device.getDrawX(w)*num from x
			// both scale with num.
			texture.draw(g, (int)(x - Device.getDrawX(w) * num), (int)y, 0, 1f, 1f, num * w, 0, w, h, -w* num, 0, false, false);
		}	
 	}
	public static void setGLColor(GL10 gl, float r, float g, float b, float a){
		if (gCurColor.r != r || gCurColor.g != g || gCurColor.b != b || gCurColor.a != a){
			gCurColor.r = r;
			gCurColor.g = g;
			gCurColor.b = b;
			gCurColor.a = a;
			gl.glColor4f(r, g, b, a);
		}
	}
	
	/**
	 * Returns the cached object itself, so changing its fields changes the cache without any GL
	 * call.
	 */
	public static GameColor getGlColor(){
		return gCurColor;
	}

	
	
}

package com.lantenor.Graphics.OpenGL;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLUtils;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.Utility;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * An image drawn with GL. It is decoded on any thread and uploaded on the GL thread by
 * loadTexture, which every draw calls first.
 *
 * Positions are screen pixels with y growing downwards. Scales, clip rectangles and hotspots are
 * in image pixels, and every draw also multiplies the image by Device.gCurrentScale, so art made
 * for the 480x320 design screen covers the same share of any screen (TileMap and GameView's
 * status capture divide it out where they need another size).
 */
public class Texture2D
{
	/**
	 * Size of the image itself, not of the padded texture; the draws that take no clip use it as
	 * the whole clip.
	 */
	public int mWidth;
	public int mHeight;
	/**
	 * Size of the uploaded power-of-two texture; 0 until loadTexture has uploaded it.
	 */
	public int mWidth2N;
	public int mHeight2N;
	/**
	 * GL name of the texture; it names something only while mWidth2N is not 0.
	 */
	public int mTextureID;
	
	/**
	 * The image in the top left corner of a power-of-two bitmap, kept until it is uploaded.
	 */
	Bitmap mBitmap;
	
	/**
	 * Names released by clean, which may run off the GL thread; the next loadTexture deletes them.
	 */
	static ArrayList<Integer> mReleasedTextureIDs = new ArrayList<Integer>();
	
	/**
	 * Shared quad buffers, so drawing must run on one thread only, the GL thread.
	 */
	static float[] mVertices = new float[8];
	static float[] mTexCoords = new float[8];
	static FloatBuffer mVerticesBuf = newFloatBuffer(8);
	static FloatBuffer mTexCoordsBuf = newFloatBuffer(8);
	
	static FloatBuffer newFloatBuffer(int count)
	{
		// Direct and in native order, because GL reads the buffer outside the Java heap; 4 bytes
		// per float.
		ByteBuffer bb = ByteBuffer.allocateDirect(count * 4);
		bb.order(ByteOrder.nativeOrder());
		return bb.asFloatBuffer();
	}
	
	/**
	 * Decodes the image from the packed art archive; null when there is none.
	 */
	public static Texture2D initWithPath(String path)
	{
		Bitmap bitmap = Utility.initBitmapWithPath(path);
		if (bitmap == null)
		{
			Utility.debug("Texture2D initWithPath, no image: " + path);
			return null;
		}
		Texture2D texture = initWithBitmap(bitmap);
		// The decoded bitmap can go at once, since initWithBitmap drew a copy of it.
		bitmap.recycle();
		return texture;
	}
	
	/**
	 * Copies the bitmap, so the caller may recycle it at once (GameView does). GL ES 1 textures
	 * need power-of-two sides, so the copy is padded: a 121x14 image lies in a 128x16 one.
	 */
	public static Texture2D initWithBitmap(Bitmap bitmap)
	{
		if (bitmap == null || bitmap.isRecycled())
		{
			return null;
		}
		Texture2D texture = new Texture2D();
		texture.mWidth = bitmap.getWidth();
		texture.mHeight = bitmap.getHeight();
		texture.mBitmap = Bitmap.createBitmap(toPowerOfTwo(texture.mWidth), toPowerOfTwo(texture.mHeight), Bitmap.Config.ARGB_8888);
		// Drawn into an explicit rectangle, so no density scaling can change the size.
		new Canvas(texture.mBitmap).drawBitmap(bitmap, null, new Rect(0, 0, texture.mWidth, texture.mHeight), null);
		return texture;
	}
	
	/**
	 * Smallest power of two not below size, so 121 gives 128 and 16 stays 16; 0 or less gives 1.
	 */
	static int toPowerOfTwo(int size)
	{
		int n = 1;
		while (n < size)
		{
			n <<= 1;
		}
		return n;
	}
	
	public int getWidth()
	{
		return mWidth;
	}
	
	public int getHeight()
	{
		return mHeight;
	}
	
	/**
	 * Uploads the image once, on the GL thread. Synchronized with clean, which may run on another
	 * thread and recycles the bitmap.
	 */
	public synchronized void loadTexture(GL10 gl)
	{
		// Runs before the early return, so every draw on the GL thread frees what clean queued,
		// even when this texture is already uploaded.
		deleteReleasedTextures(gl);
		// A nonzero mWidth2N means it is uploaded; a null bitmap means clean ran first and there
		// is nothing to upload.
		if (mWidth2N != 0 || mBitmap == null)
		{
			return;
		}
		int[] names = new int[1];
		gl.glGenTextures(1, names, 0);
		mTextureID = names[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// Clamping keeps the edge texels of a clip from blending with the opposite side of the
		// texture.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mBitmap, 0);
		// Taken before the bitmap is recycled; drawQuad divides by these sizes.
		mWidth2N = mBitmap.getWidth();
		mHeight2N = mBitmap.getHeight();
		mBitmap.recycle();
		mBitmap = null;
	}
	
	static void deleteReleasedTextures(GL10 gl)
	{
		synchronized (mReleasedTextureIDs)
		{
			int count = mReleasedTextureIDs.size();
			if (count == 0)
			{
				return;
			}
			int[] names = new int[count];
			for (int i = 0; i < count; i++)
			{
				names[i] = mReleasedTextureIDs.get(i);
			}
			// Deleting must happen here, with the GL context current, which is why clean only
			// queues the names.
			gl.glDeleteTextures(count, names, 0);
			mReleasedTextureIDs.clear();
		}
	}
	
	/**
	 * Releases the bitmap and the GL texture; afterwards the texture draws nothing.
	 */
	public synchronized void clean()
	{
		if (mBitmap != null)
		{
			mBitmap.recycle();
			mBitmap = null;
		}
		// Only an uploaded texture holds a GL name to give back.
		if (mWidth2N != 0)
		{
			synchronized (mReleasedTextureIDs)
			{
				mReleasedTextureIDs.add(mTextureID);
			}
		}
		mTextureID = 0;
		// With mWidth2N 0 and mBitmap null, loadTexture does nothing and drawQuad returns before
		// drawing.
		mWidth2N = 0;
		mHeight2N = 0;
	}
	
	/**
	 * Whole image centred on (x, y) at scale 1.
	 */
	public void draw(GL10 gl, float x, float y)
	{
		// The casts drop the fractions, so 10.7 draws at 10.
		draw(gl, (int)x, (int)y, 1, 1);
	}
	
	/**
	 * Whole image centred on pos.
	 */
	public void draw(GL10 gl, CGPoint pos, CGPoint scale)
	{
		draw(gl, (int)pos.x, (int)pos.y, scale.x, scale.y);
	}
	
	/**
	 * Whole image with its anchor on pos. The anchor is a fraction of the image size: (0, 0) is
	 * the top left corner, (0.5, 0.5) the centre.
	 */
	public void draw(GL10 gl, CGPoint pos, CGPoint scale, CGPoint anchor)
	{
		draw(gl, (int)pos.x, (int)pos.y, 0, scale.x, scale.y, 0, 0, mWidth, mHeight, mWidth * anchor.x, mHeight * anchor.y, false, false);
	}
	
	/**
	 * Whole image centred on (x, y).
	 */
	public void draw(GL10 gl, int x, int y, float scaleX, float scaleY)
	{
		draw(gl, x, y, scaleX, scaleY, 0, 0, mWidth, mHeight, mWidth * 0.5f, mHeight * 0.5f);
	}
	
	public void draw(GL10 gl, int x, int y, float scaleX, float scaleY, float clipX, float clipY, float clipW, float clipH, float hotspotX, float hotspotY)
	{
		draw(gl, x, y, 0, scaleX, scaleY, clipX, clipY, clipW, clipH, hotspotX, hotspotY, false, false);
	}
	
	/**
	 * Draws the clip rectangle of the image with its hotspot on (x, y), rotated by rot radians
	 * about the hotspot and then scaled along the screen axes, as GLBatchNode.addNode does.
	 */
	public void draw(GL10 gl, int x, int y, float rot, float scaleX, float scaleY, float clipX, float clipY, float clipW, float clipH, float hotspotX, float hotspotY, boolean flipX, boolean flipY)
	{
		drawQuad(gl, x, y, rot, 1, 1, scaleX * Device.gCurrentScale.x, scaleY * Device.gCurrentScale.y,
				clipX, clipY, clipW, clipH, hotspotX, hotspotY, flipX, flipY);
	}
	
	/**
	 * Like draw, but the scale stretches the image along its own axes before it is rotated, as
	 * SubWorldMapView needs to stretch a line image along its length.
	 */
	public void draw2(GL10 gl, int x, int y, float rot, float scaleX, float scaleY, float clipX, float clipY, float clipW, float clipH, float hotspotX, float hotspotY, boolean flipX, boolean flipY)
	{
		drawQuad(gl, x, y, rot, scaleX, scaleY, Device.gCurrentScale.x, Device.gCurrentScale.y,
				clipX, clipY, clipW, clipH, hotspotX, hotspotY, flipX, flipY);
	}
	
	/**
	 * Like draw, for Sprite.drawByMinScale: the position too is in design pixels, and position and
	 * image are scaled by the smaller of the two screen scales, so the sprite keeps its shape and
	 * fits the screen.
	 */
	public void draw3(GL10 gl, int x, int y, float rot, float scaleX, float scaleY, float clipX, float clipY, float clipW, float clipH, float hotspotX, float hotspotY, boolean flipX, boolean flipY)
	{
		float minScale = Math.min(Device.gCurrentScale.x, Device.gCurrentScale.y);
		drawQuad(gl, x * minScale, y * minScale, rot, 1, 1, scaleX * minScale, scaleY * minScale,
				clipX, clipY, clipW, clipH, hotspotX, hotspotY, flipX, flipY);
	}
	
	/**
	 * Stretches the whole image over the rectangle, which is in screen pixels.
	 */
	public void drawInRect(GL10 gl, CGRect rect)
	{
		// Hotspot (0, 0) puts the top left corner on rect.origin; no device scale is applied here.
		drawQuad(gl, rect.origin.x, rect.origin.y, 0, 1, 1, rect.size.width / mWidth, rect.size.height / mHeight,
				0, 0, mWidth, mHeight, 0, 0, false, false);
	}
	
	/**
	 * Corners are placed relative to the hotspot, scaled by localScale, rotated, scaled by
	 * screenScale and moved to (x, y). The corners go in GLBatchNode's order lb, rb, lt, rt, which
	 * is a triangle strip.
	 */
	void drawQuad(GL10 gl, float x, float y, float rot, float localScaleX, float localScaleY, float screenScaleX, float screenScaleY,
			float clipX, float clipY, float clipW, float clipH, float hotspotX, float hotspotY, boolean flipX, boolean flipY)
	{
		loadTexture(gl);
		if (mWidth2N == 0 || mHeight2N == 0)
		{
			return;
		}
		
		// Texture coordinates are relative to the power-of-two size.
		float minS = clipX / mWidth2N;
		float minT = clipY / mHeight2N;
		float maxS = minS + clipW / mWidth2N;
		float maxT = minT + clipH / mHeight2N;
		float leftS = flipX ? maxS : minS;
		float rightS = flipX ? minS : maxS;
		// Bitmap row 0 is uploaded at t = 0 and screen y grows downwards, so the bottom corners
		// take the larger t unless flipped.
		float bottomT = flipY ? minT : maxT;
		float topT = flipY ? maxT : minT;
		mTexCoords[0] = leftS;	mTexCoords[1] = bottomT;
		mTexCoords[2] = rightS;	mTexCoords[3] = bottomT;
		mTexCoords[4] = leftS;	mTexCoords[5] = topT;
		mTexCoords[6] = rightS;	mTexCoords[7] = topT;
		
		// With the hotspot at the centre of a 121x14 clip the corners run from -60.5 to 60.5 and
		// -7 to 7.
		float x1 = -hotspotX * localScaleX;
		float y1 = -hotspotY * localScaleY;
		float x2 = (clipW - hotspotX) * localScaleX;
		float y2 = (clipH - hotspotY) * localScaleY;
		mVertices[0] = x1;	mVertices[1] = y2;
		mVertices[2] = x2;	mVertices[3] = y2;
		mVertices[4] = x1;	mVertices[5] = y1;
		mVertices[6] = x2;	mVertices[7] = y1;
		// With y growing downwards, a positive rot turns the image clockwise on screen.
		double sin = Math.sin(rot);
		double cos = Math.cos(rot);
		for (int i = 0; i < 8; i += 2)
		{
			float vx = mVertices[i];
			float vy = mVertices[i + 1];
			// The screen scale comes after the turn, so in draw an unequal scale stretches along
			// the screen axes; draw2 passes it as the local scale instead.
			mVertices[i] = (float)(vx * cos - vy * sin) * screenScaleX + x;
			mVertices[i + 1] = (float)(vx * sin + vy * cos) * screenScaleY + y;
		}
		
		// put leaves the position at 8; it goes back to 0 so GL reads from the start and the next
		// put overwrites.
		mVerticesBuf.put(mVertices);
		mVerticesBuf.position(0);
		mTexCoordsBuf.put(mTexCoords);
		mTexCoordsBuf.position(0);
		// Bound on every draw, because another texture may have been bound since.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mVerticesBuf);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoordsBuf);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
}

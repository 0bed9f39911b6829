package com.lantenor.Graphics.OpenGL;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.lantenor.main.MainController;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Texture2DTest
{
	/**
	 * Each GL call as its name and arguments; a float buffer is copied as it was at the call.
	 */
	List<Object[]> mCalls = new ArrayList<Object[]>();

	/**
	 * A GL10 that only records each call into mCalls. Every call returns null, so only GL methods
	 * without a primitive result can go through it.
	 */
	GL10 recordingGL()
	{
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					// glGenTextures gets 7 written into its array, so the bind below can be
					// matched against the texture's mTextureID.
					if (method.getName().equals("glGenTextures"))
					{
						((int[]) args[1])[0] = 7;
					}
					Object[] call = new Object[args.length + 1];
					call[0] = method.getName();
					for (int i = 0; i < args.length; i++)
					{
						if (args[i] instanceof FloatBuffer)
						{
							// duplicate() reads the floats without moving the caller's position.
							// The copy keeps the values as they were at the call, even if the
							// buffer is filled again later.
							FloatBuffer buffer = ((FloatBuffer) args[i]).duplicate();
							float[] copy = new float[buffer.remaining()];
							buffer.get(copy);
							call[i + 1] = copy;
						}
						else
						{
							call[i + 1] = args[i];
						}
					}
					mCalls.add(call);
					return null;
				});
	}

	@Test
	public void damageDigitIsDrawnFromItsCellOfThePackedStrip()
	{
		// The packed art archive is read through MainController.mRes.
		MainController.mRes = RuntimeEnvironment.getApplication().getResources();

		// Digit 3 of the 121x14 strip other/hurtnum.png is the 11x14 cell at x 33.
		GLHelper.drawOneNum(recordingGL(), 3, 100, 50, 1);

		Texture2D texture = GLHelper.numTexture1;
		assertNotNull(texture);
		assertEquals(121, texture.getWidth());
		// Both sizes round up to powers of two: width 121 to 128, height 14 to 16.
		assertEquals(128, texture.mWidth2N);
		assertEquals(16, texture.mHeight2N);

		int last = mCalls.size() - 1;
		assertEquals(Arrays.asList("glDrawArrays", GL10.GL_TRIANGLE_STRIP, 0, 4), Arrays.asList(mCalls.get(last)));
		Object[] bind = null;
		float[] texCoords = null;
		// The last bind and the last texture-coordinate pointer are kept, since those are what the
		// final draw uses.
		for (Object[] call : mCalls)
		{
			if (call[0].equals("glBindTexture"))
			{
				bind = call;
			}
			if (call[0].equals("glTexCoordPointer"))
			{
				// glTexCoordPointer's buffer is its fourth argument, which sits after the name at
				// index 4.
				texCoords = (float[]) call[4];
			}
		}
		assertEquals(Arrays.asList("glBindTexture", GL10.GL_TEXTURE_2D, texture.mTextureID), Arrays.asList(bind));
		// Corners left bottom, right bottom, left top, right top, over the 128x16 texture.
		float s1 = 33 / 128f;
		// The cell spans x 33 to 44. Over 128 that gives s, and the cell's 14 rows over 16 give t
		// at the bottom.
		float s2 = 44 / 128f;
		float t2 = 14 / 16f;
		assertArrayEquals(new float[] { s1, t2, s2, t2, s1, 0, s2, 0 }, texCoords, 1e-6f);
	}
}

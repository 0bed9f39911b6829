package com.lantenor.main;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;

import com.lantenor.Data.GameObj.Camera;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL surface under every stage view. Each frame requested by the logic thread draws the
 * current listener in screen pixels (y down), seen through mCamera, then wakes the logic thread.
 */
public class GLView extends GLSurfaceView implements GLSurfaceView.Renderer
{
	public GLViewListener mListener = null;

	// Set by GameView; the visible map area starts at (mX, mY) * mZ and is the screen size * mZ.
	public Camera mCamera = new Camera();

	int mWidth;
	int mHeight;

	public GLView(Context context)
	{
		super(context);
		setRenderer(this);
		// Nothing is drawn until a render is requested, so an idle logic thread leaves the last
		// frame on screen.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
		// The view needs the focus for onKeyDown to get the menu key.
		setFocusableInTouchMode(true);
		requestFocus();
	}

	public void setListener(GLViewListener listener)
	{
		mListener = listener;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// Sprites are drawn in the order the listener gives them: no depth test, alpha blended
		// over what is already there.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glClearColor(0, 0, 0, 1);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		mWidth = width;
		mHeight = height;
		gl.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		Camera camera = mCamera;
		float left = camera.mX * camera.mZ;
		float top = camera.mY * camera.mZ;
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Bottom and top are passed swapped, so y grows downward. With mX 10, mY 5, mZ 2 on a
		// 480x320 screen, x runs 20 to 980 and y 10 to 650.
		gl.glOrthof(left, left + mWidth * camera.mZ, top + mHeight * camera.mZ, top, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// setListener may swap the listener while a frame draws; reading it once keeps the null
		// check and the call on the same object.
		GLViewListener listener = mListener;
		if (listener != null)
		{
			listener.draw(gl);
		}
		// Called after every frame, even with no listener, so the logic thread is woken in any
		// case.
		MainController.instance.notifyMe();
	}

	/**
	 * The menu key opens the debug panel of the views that have one.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_MENU && mListener != null)
		{
			mListener.debug();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

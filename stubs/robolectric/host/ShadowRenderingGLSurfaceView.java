/*
 * Queued events and frame requests are shared with the render thread under this object's lock, and
 * each pass of the loop runs at most one event and draws at most once.
 */
package host;

import android.opengl.GLSurfaceView;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Stand-in for the device's GL surface under Robolectric, which has no GL: the renderer runs on
 * its own thread with a GL10 that does nothing (every call returns 0, false or null), and draws
 * one frame per requestRender once the view has a size, as a real GLSurfaceView in
 * RENDERMODE_WHEN_DIRTY does. Nothing is shown on screen.
 */
@Implements(GLSurfaceView.class)
public class ShadowRenderingGLSurfaceView extends ShadowGLSurfaceView
{
	@RealObject
	GLSurfaceView realView;

	GLSurfaceView.Renderer renderer;
	int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
	int pendingFrames;
	boolean paused;
	final java.util.ArrayList<Runnable> events = new java.util.ArrayList<Runnable>();

	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
					new Class<?>[] { GL10.class, GL11.class }, (proxy, method, args) -> {
						Class<?> type = method.getReturnType();
						if (type == boolean.class)
							return false;
						if (type == String.class)
							return "robolectric";
						if (type == int.class)
							return 0;
						if (type == float.class)
							return 0f;
						return null;
					});

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer)
	{
		this.renderer = renderer;
		Thread thread = new Thread(this::renderLoop, "GLThread-robolectric");
		thread.setDaemon(true);
		// Each call starts another render thread, whereas the real setRenderer throws when a
		// renderer is already set.
		thread.start();
	}

	@Implementation
	protected synchronized void setRenderMode(int renderMode)
	{
		this.renderMode = renderMode;
		notifyAll();
	}

	@Implementation
	protected int getRenderMode()
	{
		return renderMode;
	}

	@Implementation
	protected synchronized void requestRender()
	{
		pendingFrames++;
		notifyAll();
	}

	@Implementation
	protected synchronized void queueEvent(Runnable r)
	{
		events.add(r);
		notifyAll();
	}

	@Implementation
	protected synchronized void onPause()
	{
		// Only sets the flag, whereas the real onPause waits until its GL thread has paused.
		paused = true;
	}

	@Implementation
	protected synchronized void onResume()
	{
		paused = false;
		// A resumed surface draws a frame, as the real one does.
		pendingFrames++;
		notifyAll();
	}

	@Implementation
	protected void surfaceCreated(android.view.SurfaceHolder holder)
	{
	}

	@Implementation
	protected void surfaceChanged(android.view.SurfaceHolder holder, int format, int w, int h)
	{
	}

	@Implementation
	protected void surfaceDestroyed(android.view.SurfaceHolder holder)
	{
	}

	void renderLoop()
	{
		int width = 0;
		int height = 0;
		boolean created = false;
		while (true)
		{
			Runnable event = null;
			boolean draw = false;
			synchronized (this)
			{
				try
				{
					if ((paused || pendingFrames == 0) && events.isEmpty())
						wait(16);
				}
				catch (InterruptedException e)
				{
					return;
				}
				if (!events.isEmpty())
					event = events.remove(0);
				if (!paused && realView.getWidth() > 0 && realView.getHeight() > 0)
				{
					draw = renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY || pendingFrames > 0;
					if (draw && pendingFrames > 0)
						pendingFrames = 0;
				}
			}
			if (event != null)
				event.run();
			if (!draw)
				continue;
			if (!created)
			{
				renderer.onSurfaceCreated(GL, new EGLConfig()
				{
				});
				created = true;
			}
			if (realView.getWidth() != width || realView.getHeight() != height)
			{
				width = realView.getWidth();
				height = realView.getHeight();
				renderer.onSurfaceChanged(GL, width, height);
			}
			renderer.onDrawFrame(GL);
		}
	}
}

/*
 * Declares native callbacks for surface creation, resizing and drawing each frame.
 */
package com.lantenor.Utility;

public class JniMain{
    public static native void onNdkSurfaceCreated();
    public static native void onNdkSurfaceChanged(int width, int height);
    public native static void onNdkDrawFrame();
}

/*
 * Stand-in for the platform's EGLContextImpl, on the test classpath only: the platform class
 * makes a native GL binding that Robolectric lacks. It holds the context handle and no GL.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	long mEGLContext;

	public EGLContextImpl(long ctx) {
		mEGLContext = ctx;
	}

	@Override
	public GL getGL() {
		return null;
	}
}

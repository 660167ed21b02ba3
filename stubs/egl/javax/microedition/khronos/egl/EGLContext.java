/*
 * Stand-in for the platform's EGLContext, on the test classpath only: Robolectric has no EGL, and
 * the platform class binds native EGL when it loads. getEGL answers as a display with one
 * OpenGL ES 2.0 config, so that libGDX's AndroidGraphics starts; it draws nothing.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
			new Class<?>[] { EGL10.class }, (proxy, method, args) -> {
				// args[4] is num_config; reporting one config lets setup go on.
				if (method.getName().equals("eglChooseConfig"))
					((int[]) args[4])[0] = 1;
				Class<?> type = method.getReturnType();
				return type == boolean.class ? Boolean.TRUE : type == int.class ? Integer.valueOf(0) : null;
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}

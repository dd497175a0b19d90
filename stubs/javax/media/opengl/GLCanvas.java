/*
 * Stand-in for the JOGL 1 AWT canvas javax.media.opengl.GLCanvas: a JOGL 2.6.0 canvas on the GL2
 * profile that hands its GL out as the JOGL 1 type GL and calls each JOGL 1 listener from a
 * JOGL 2 one (see GL).
 */
package javax.media.opengl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentHashMap;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLProfile;

public class GLCanvas extends com.jogamp.opengl.awt.GLCanvas implements GLAutoDrawable {
    private static final long serialVersionUID = 1L;

    /** The GL2 method of the same signature for each method of GL. */
    private static final ConcurrentHashMap<Method, Method> GL2_METHODS = new ConcurrentHashMap<>();

    /** Forwards every call to the GL2 of this canvas's context. */
    private final GL gl = (GL) Proxy.newProxyInstance(GL.class.getClassLoader(),
            new Class<?>[] { GL.class }, (proxy, method, args) -> {
                Method target = GL2_METHODS.computeIfAbsent(method, m -> {
                    try {
                        return GL2.class.getMethod(m.getName(), m.getParameterTypes());
                    } catch (NoSuchMethodException e) {
                        return m;
                    }
                });
                try {
                    return target.invoke(GLCanvas.super.getGL().getGL2(), args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            });

    public GLCanvas() {
        super(new GLCapabilities(GLProfile.get(GLProfile.GL2)));
    }

    @Override
    public GL getGL() {
        return super.getGL() == null ? null : gl;
    }

    public void addGLEventListener(final GLEventListener listener) {
        addGLEventListener(new com.jogamp.opengl.GLEventListener() {
            public void init(com.jogamp.opengl.GLAutoDrawable drawable) {
                listener.init(GLCanvas.this);
            }

            public void display(com.jogamp.opengl.GLAutoDrawable drawable) {
                listener.display(GLCanvas.this);
            }

            public void reshape(com.jogamp.opengl.GLAutoDrawable drawable, int x, int y,
                    int width, int height) {
                listener.reshape(GLCanvas.this, x, y, width, height);
            }

            public void dispose(com.jogamp.opengl.GLAutoDrawable drawable) {
            }
        });
    }
}

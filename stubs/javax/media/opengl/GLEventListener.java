/*
 * Stand-in for the JOGL 1 listener javax.media.opengl.GLEventListener; GLCanvas calls it from a
 * JOGL 2.6.0 listener (see GL).
 */
package javax.media.opengl;

public interface GLEventListener {
    void init(GLAutoDrawable drawable);

    void display(GLAutoDrawable drawable);

    void reshape(GLAutoDrawable drawable, int x, int y, int width, int height);

    void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged);
}

/*
 * Stand-in for the JOGL 1 type javax.media.opengl.GLAutoDrawable, with only the members the
 * project calls; GLCanvas implements it over JOGL 2.6.0 (see GL).
 */
package javax.media.opengl;

public interface GLAutoDrawable {
    void addGLEventListener(GLEventListener listener);

    GL getGL();

    int getWidth();

    int getHeight();
}

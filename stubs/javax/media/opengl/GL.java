/*
 * Stand-in for the JOGL 1 type javax.media.opengl.GL, written for this project: the JOGL 1 jar
 * is served, but none of its native libraries are, so the project runs on JOGL 2.6.0 instead.
 * It is JOGL 2's GL plus the fixed-function members of GL2 that the project calls, each with the
 * same name and signature as on GL2; GLCanvas hands out a proxy of it that forwards each call to
 * GL2.
 */
package javax.media.opengl;

import java.nio.Buffer;
import java.nio.DoubleBuffer;

import com.jogamp.opengl.GL2;

public interface GL extends com.jogamp.opengl.GL {
    int GL_TEXTURE_ENV = GL2.GL_TEXTURE_ENV;
    int GL_TEXTURE_ENV_MODE = GL2.GL_TEXTURE_ENV_MODE;
    int GL_MODULATE = GL2.GL_MODULATE;
    int GL_MODELVIEW = GL2.GL_MODELVIEW;
    int GL_MODELVIEW_MATRIX = GL2.GL_MODELVIEW_MATRIX;
    int GL_PROJECTION_MATRIX = GL2.GL_PROJECTION_MATRIX;
    int GL_TEXTURE = GL2.GL_TEXTURE;
    int GL_QUADS = GL2.GL_QUADS;
    int GL_QUAD_STRIP = GL2.GL_QUAD_STRIP;
    int GL_VERTEX_ARRAY = GL2.GL_VERTEX_ARRAY;

    void glTexEnvf(int target, int pname, float param);

    void glMatrixMode(int mode);

    void glLoadIdentity();

    void glPushMatrix();

    void glPopMatrix();

    void glTranslated(double x, double y, double z);

    void glRotated(double angle, double x, double y, double z);

    void glScaled(double x, double y, double z);

    void glOrtho(double left, double right, double bottom, double top, double zNear, double zFar);

    void glBegin(int mode);

    void glEnd();

    void glTexCoord2d(double s, double t);

    void glVertex2d(double x, double y);

    void glColor4f(float red, float green, float blue, float alpha);

    void glColor4d(double red, double green, double blue, double alpha);

    void glGetDoublev(int pname, DoubleBuffer params);

    void glEnableClientState(int array);

    void glDisableClientState(int array);

    void glVertexPointer(int size, int type, int stride, Buffer pointer);
}

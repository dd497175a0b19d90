/*
 * Stand-in for the JOGL 1 class javax.media.opengl.glu.GLU, with only gluProject, which hands on
 * to JOGL 2.6.0's GLU (see javax.media.opengl.GL). Like JOGL 1, it reads and fills the buffers
 * from their positions without moving them.
 */
package javax.media.opengl.glu;

import java.nio.DoubleBuffer;
import java.nio.IntBuffer;

public class GLU {
    private final com.jogamp.opengl.glu.GLU glu = new com.jogamp.opengl.glu.GLU();

    public boolean gluProject(double objX, double objY, double objZ, DoubleBuffer model,
            DoubleBuffer projection, IntBuffer viewport, DoubleBuffer windowPosition) {
        double[] window = new double[3];
        boolean projected = glu.gluProject(objX, objY, objZ, toArray(model, 16), 0,
                toArray(projection, 16), 0, toArray(viewport), 0, window, 0);
        for (int i = 0; i < window.length; i++) {
            windowPosition.put(windowPosition.position() + i, window[i]);
        }
        return projected;
    }

    private static double[] toArray(DoubleBuffer buffer, int length) {
        double[] values = new double[length];
        for (int i = 0; i < length; i++) {
            values[i] = buffer.get(buffer.position() + i);
        }
        return values;
    }

    private static int[] toArray(IntBuffer buffer) {
        int[] values = new int[4];
        for (int i = 0; i < values.length; i++) {
            values[i] = buffer.get(buffer.position() + i);
        }
        return values;
    }
}

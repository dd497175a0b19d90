package belriria.graphics;

import java.util.SortedMap;

import javax.media.opengl.GL;

import belriria.utils.Vector;

/**
 * Draws explosion clouds: hot particles that cool from yellow to red and fade out over the 0.8 s
 * in which the run hands them over.
 */
public class ExplosionManager {
    static final double LIFE_SPAN = 0.8;

    public static void drawClouds(GL gl, double timestamp, SortedMap<Double, Particle> particles) {
        // Plain colored quads, untextured as the scan fans are
        gl.glDisable(GL.GL_TEXTURE_2D);
        gl.glBegin(GL.GL_QUADS);
        for (Particle particle : particles.values()) {
            double age = (timestamp - particle.time) / LIFE_SPAN;
            gl.glColor4d(1, 1 - 0.8 * age, 0.3 * (1 - age), 0.8 * (1 - age));
            drawParticle(gl, particle.getPositionAt(timestamp), 0.4 + 0.6 * age);
        }
        gl.glEnd();
    }

    /**
     * One square of the given half size around the position, inside glBegin(GL_QUADS).
     */
    static void drawParticle(GL gl, Vector position, double halfSize) {
        gl.glVertex2d(position.getX() - halfSize, position.getY() - halfSize);
        gl.glVertex2d(position.getX() + halfSize, position.getY() - halfSize);
        gl.glVertex2d(position.getX() + halfSize, position.getY() + halfSize);
        gl.glVertex2d(position.getX() - halfSize, position.getY() + halfSize);
    }
}

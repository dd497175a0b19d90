package belriria.graphics;

import java.util.SortedMap;

import javax.media.opengl.GL;

import belriria.utils.Vector;

/**
 * Draws explosion clouds: hot particles that cool from yellow to red and fade out over the 0.8 s
 * in which the run hands them over.
 */
public class ExplosionManager {
    public static void drawClouds(GL gl, double timestamp, SortedMap<Double, Particle> particles) {
        drawParticles(gl, timestamp, particles, 0.8,
            new double[] { 1, 1, 0.3, 0.8 }, new double[] { 1, 0.2, 0, 0 }, 0.4, 1.0);
    }

    /**
     * Draws each particle where it has drifted to by timestamp as a square, untextured as the scan
     * fans are; over its life span its colour and half size go from the young to the old ones.
     */
    static void drawParticles(GL gl, double timestamp, SortedMap<Double, Particle> particles,
            double lifeSpan, double[] young, double[] old, double youngSize, double oldSize) {
        gl.glDisable(GL.GL_TEXTURE_2D);
        gl.glBegin(GL.GL_QUADS);
        for (Particle particle : particles.values()) {
            double age = (timestamp - particle.time) / lifeSpan;
            gl.glColor4d(young[0] + (old[0] - young[0]) * age, young[1] + (old[1] - young[1]) * age,
                young[2] + (old[2] - young[2]) * age, young[3] + (old[3] - young[3]) * age);
            double halfSize = youngSize + (oldSize - youngSize) * age;
            Vector position = particle.getPositionAt(timestamp);
            gl.glVertex2d(position.getX() - halfSize, position.getY() - halfSize);
            gl.glVertex2d(position.getX() + halfSize, position.getY() - halfSize);
            gl.glVertex2d(position.getX() + halfSize, position.getY() + halfSize);
            gl.glVertex2d(position.getX() - halfSize, position.getY() + halfSize);
        }
        gl.glEnd();
    }
}

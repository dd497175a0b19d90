package belriria.graphics;

import java.util.SortedMap;

import javax.media.opengl.GL;

/**
 * Draws smoke clouds: grey puffs that grow and fade out over the 2 s in which the run hands them
 * over.
 */
public class SmokeManager {
    static final double LIFE_SPAN = 2.0;

    public static void drawClouds(GL gl, double timestamp, SortedMap<Double, Particle> particles) {
        gl.glDisable(GL.GL_TEXTURE_2D);
        gl.glBegin(GL.GL_QUADS);
        for (Particle particle : particles.values()) {
            double age = (timestamp - particle.time) / LIFE_SPAN;
            gl.glColor4d(0.6, 0.6, 0.6, 0.35 * (1 - age));
            ExplosionManager.drawParticle(gl, particle.getPositionAt(timestamp), 0.2 + 0.8 * age);
        }
        gl.glEnd();
    }
}

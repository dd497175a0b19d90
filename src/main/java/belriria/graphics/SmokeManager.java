package belriria.graphics;

import java.util.SortedMap;

import javax.media.opengl.GL;

/**
 * Draws smoke clouds: grey puffs that grow and fade out over the 2 s in which the run hands them
 * over.
 */
public class SmokeManager {
    public static void drawClouds(GL gl, double timestamp, SortedMap<Double, Particle> particles) {
        ExplosionManager.drawParticles(gl, timestamp, particles, 2.0,
            new double[] { 0.6, 0.6, 0.6, 0.35 }, new double[] { 0.6, 0.6, 0.6, 0 }, 0.2, 1.0);
    }
}

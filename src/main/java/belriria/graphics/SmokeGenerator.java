package belriria.graphics;

import java.io.Serializable;

import belriria.simulation.SimulationRun;
import belriria.utils.Vector;

/**
 * Leaves a smoke trail behind a launchable: particles spread along each leg it flies, added to
 * the shared simulation run.
 */
public class SmokeGenerator implements Serializable {
    private static final long serialVersionUID = 6419875723063651893L;

    private final double particlesPerSecond;
    private final double positionScatter;
    private final double velocityScatter;

    /**
     * @param particlesPerSecond particles per second of flight
     * @param positionScatter    random offset of each particle's position, in meters
     * @param velocityScatter    random offset of each particle's drift velocity, in m/s
     */
    public SmokeGenerator(double particlesPerSecond, double positionScatter, double velocityScatter) {
        this.particlesPerSecond = particlesPerSecond;
        this.positionScatter = positionScatter;
        this.velocityScatter = velocityScatter;
    }

    /**
     * Spreads particles along start to end, their times spread from startTime to endTime, each
     * drifting with drift plus its scatter.
     */
    public void generateSmoke(Vector start, Vector end, double startTime, double endTime, Vector drift) {
        long count = Math.round(particlesPerSecond * (endTime - startTime));
        for (int i = 0; i < count; i++) {
            double fraction = (i + Math.random()) / count;
            Vector position = start.add(end.sub(start).mult(fraction)).add(scatter(positionScatter));
            SimulationRun.simulationRun.addSmokeParticle(position, drift.add(scatter(velocityScatter)),
                startTime + (endTime - startTime) * fraction);
        }
    }

    private static Vector scatter(double amount) {
        return new Vector((Math.random() * 2 - 1) * amount, (Math.random() * 2 - 1) * amount);
    }
}

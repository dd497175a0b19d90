package belriria.simulation.simulationObjects;

import java.io.Serializable;

import belriria.simulation.SimulationRun;
import belriria.utils.Angle;
import belriria.utils.Vector;

public class Explosion implements Serializable {
	private static final long serialVersionUID = -6405140786467679004L;
	private Vector pos;
	private Angle orientation;
	private double time;
	
	/**
	 * Creates an explosion AND all explosion particles.
	 * @param pos Explosion center.
	 * @param orientation Direction into which most of the particles fly.
	 * @param time Explosion time.
	 * @param scale The explosion gets stronger and covers a wider area.
	 */
	public Explosion(Vector pos, Angle orientation, double time, int scale){
		this.pos = pos;
		this.orientation = orientation;
		this.time = time;
		// Create lots of particles...
		for (int i=1; i<=20*scale; i++){
			Vector vel = new Vector(orientation.add(new Angle(Math.random()*3-1.5, "R")), Math.random()*4*Math.sqrt(scale));
			// Particles start up to 0.2 of their velocity away from the centre. Start times step
			// by 1/300, so particle 20 starts 0.067 later.
			SimulationRun.simulationRun.addExplosionParticle(pos.add(vel.mult(Math.random()*.2)), vel, this.time+i/300.);
		}
	}

	public Angle getOrientation() {
		return orientation;
	}

	public Vector getPos() {
		return pos;
	}
	
}

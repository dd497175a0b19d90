package belriria.simulation.simulationObjects.droppables;

import java.awt.Color;

import javax.media.opengl.GL;

import belriria.graphics.ArenaController;
import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.Collision;
import belriria.simulation.simulationObjects.CollisionPanzerExplosion;
import belriria.simulation.simulationObjects.Explosion;
import belriria.simulation.simulationObjects.MotionTargetLaunchable;
import belriria.simulation.simulationObjects.MotionTargetPanzer;
import belriria.utils.Vector;

/**
 * Arms, then detonates when a Panzer centre comes within 5 m. While detonating it hits every
 * Panzer within 20 m.
 */
public class Mine extends Droppable{
	private static final long serialVersionUID = 1L;
	
	public static final int EXPLOSION_SIZE = 20;

	/**
	 * If a <code>Panzer</code> is closer to a <code>Mine</code>
	 * than this amount in meters, the <code>Mine</code>
	 * gets triggered.
	 */
	public static final double TRIGGER_RADIUS = 5.0;

	/**
	 * The inner radius of the efficiency of the force and
	 * damage of the detonation 
	 */
	public static final double DETONATION_INNER_RADIUS = 5.0;

	/**
	 * The outer radius of the efficiency of the force and
	 * damage of the detonation 
	 */
	public static final double DETONATION_OUTER_RADIUS = EXPLOSION_SIZE;

	/**
	 * The amount of damage in HP inflicted by this
	 * detonation upon a <code>Panzer</code>
	 */
	public static final double DETONATION_MAX_DAMAGE = 0.25;

	/**
	 * The maximal amount of force in N inflicted by this
	 * detonation upon a <code>Panzer</code>
	 */
	public static final double DETONATION_MAX_FORCE = 2.5e7;
	
	@Override
	public double TRIGGER_RADIUS() {
		return TRIGGER_RADIUS;
	}
	
	@Override
	public double LAUNCHABLE_TRIGGER_RADIUS() {
		// Negative: no distance can fall inside it. Launchables also never collide with a Mine,
		// since that overload returns null.
		return -1;
	}

	@Override
	public double DROPPER_REFRACTORY_PERIOD() {
		return 5.0;
	}

	/**
	 * Constructs a <code>Mine</code>
	 */
	public Mine(Vector pos, int ownerID, Color bodyColor) {
		super(pos, ownerID, bodyColor);
	}

	@Override
	public double LIFE_TIME_AVG() {
		// Mean of the random lifetime that the Droppable constructor draws.
		return 25.0;
	}

	@Override
	public Collision discoverCollision(MotionTargetPanzer panzerGoal) {
		// Only checkTrigger sets isDetonating. Because that flag is transient, a deserialized or
		// never-triggered Mine yields no blast.
		if (!isDetonating){
			return null;
		
		}else{
			double distance = panzerGoal.calculateCenterDistance(this.getPos());
			// Cut-off at the outer radius, which equals EXPLOSION_SIZE (20 m).
			if (distance > DETONATION_OUTER_RADIUS){
				return null;
			}else{
				return new CollisionPanzerExplosion(
						panzerGoal, 
						pos, 
						DETONATION_OUTER_RADIUS, 
						DETONATION_INNER_RADIUS, 
						DETONATION_MAX_DAMAGE, 
						DETONATION_MAX_FORCE
						);
			}
		}
	}
	
	@Override
	public Collision discoverCollision(MotionTargetLaunchable launchableGoal) {
		return null;
	}

	@Override
	public void draw(GL gl, ArenaController controller, double timeFactor) {
		controller.drawMine(gl, this, timeFactor, isArmed);
	}

	@Override
	public void checkTrigger(SimulationState state, MotionTargetPanzer panzerGoal) {
		// Unarmed mines ignore proximity. The test uses the Panzer's centre distance, inclusive at
		// exactly 5 m.
		if (isArmed)
			if (panzerGoal.calculateCenterDistance(pos) <= this.TRIGGER_RADIUS()){
				// From here discoverCollision returns blast collisions. The Explosion is only the
				// visual record, keyed by the current timestamp.
				isDetonating = true;
				//generate a corresponding explosion object at the mine's position,
				//oriented like the triggering Panzer
				state.getExplosions().put(
						state.timestamp, 
						new Explosion(
								this.pos, 
								panzerGoal.getInceptor().getOrientation(), 
								state.timestamp,
								EXPLOSION_SIZE
								)
						);
			}
	}

	@Override
	public Mine clone() {
		// The constructor draws a fresh random maxAge. It is overwritten so the clone keeps the
		// original lifetime. pos and bodyColor are passed as the same references.
		Mine clone = new Mine(pos, ownerID, bodyColor);
		clone.age = age;
		clone.maxAge = maxAge;
		clone.isDetonating = isDetonating;
		clone.isArmed = isArmed;
		return clone;
	}
}

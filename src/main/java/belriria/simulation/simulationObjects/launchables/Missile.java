package belriria.simulation.simulationObjects.launchables;

import java.util.List;

import javax.media.opengl.GL;

import belriria.graphics.ArenaController;
import belriria.graphics.SmokeGenerator;
import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.Collision;
import belriria.simulation.simulationObjects.CollisionPanzerExplosion;
import belriria.simulation.simulationObjects.Directable;
import belriria.simulation.simulationObjects.Explosion;
import belriria.simulation.simulationObjects.MotionTargetLaunchable;
import belriria.simulation.simulationObjects.MotionTargetPanzer;
import belriria.simulation.simulationObjects.Panzer;
import belriria.utils.Angle;
import belriria.utils.Vector;

/**
 * Homing launchable. While lockOnPos is set, it turns 6° per step towards the target. It
 * accelerates under exponential friction and explodes near the target instead of hitting directly.
 */
public class Missile extends Launchable implements Directable{
	private static final long serialVersionUID = 6817064572275326694L;
	
	/**
	 * The smoke trace generator associated with this
	 * <code>Missile</code>
	 */
	protected final SmokeGenerator smokeGenerator;

	/**
	 * Indicates whether this <code>Missile</code>
	 * is currently setting off
	 */
	protected transient boolean isDetonating = false;

	/**
	 * The position this <code>Missile</code> steers towards
	 */
	protected Vector lockOnPos;

	/**
	 * The angle the <code>Missile</code> adjusts its orientation
	 * by in each motion step
	 */
	private final static Angle DELTA_ANGLE = new Angle(6d,"d");
	
	/**
	 * Detonates within 4 m of lockOnPos, or within 12 m once the target is no longer ahead.
	 */
	public static final double DETONATION_DISTANCE = 4;

	/**
	 * The outer radius of the efficiency of the force and
	 * damage of the detonation 
	 */
	public static final double DETONATION_OUTER_RADIUS = 15;

	/**
	 * The inner radius of the efficiency of the force and
	 * damage of the detonation 
	 */
	public static final double DETONATION_INNER_RADIUS = 3; 

	/**
	 * The amount of damage in HP inflicted by this
	 * detonation upon a <code>Panzer</code>
	 */
	public static final double DETONATION_MAX_DAMAGE = 0.15;

	/**
	 * The maximal amount of force in N inflicted by this
	 * detonation upon a <code>Panzer</code>
	 */
	public static final double DETONATION_MAX_FORCE = 1.0e7;
	
	/**
	 * Acceleration in m/s²
	 */
	public static final double ACCELERATION = 32.0;
	
	/**
	 * Friction parameters of this <code>Missile</code>
	 * representing the current velocity multiplied by
	 * <code>FRICTION^t</code> to simulate exponential
	 * decrease in time.
	 */
	public static final double FRICTION = 0.5;
	
	/**
	 * The muzzle velocity of this type of <code>Launchable</code>
	 */
	public static final double MUZZLE_VELOCITY = 70;
	/**
	 * The amount of time in seconds required to physically reload
	 * a <code>Launchable</code> of this type
	 */
	public static final double RELOADTIME = 6;
	/**
	 * The end of the life time a <code>Launchable</code> of this type in seconds
	 */
	public static final double LIFE_TIME = 14.375;
	
	public static final double DAMAGE_FRONT = 0.0;
	public static final double DAMAGE_SIDE = 0.0;
	public static final double DAMAGE_REAR = 1d / 100;
	
	/**
	 * Explosion constants
	 */
	public static final int EXPLOSION_SIZE = 8;
	public static final double FORCE_HIT = 0.6e7;
	
	@Override public double MUZZLE_VELOCITY() {return MUZZLE_VELOCITY;}
	@Override public double MAX_VELOCITY() {return MUZZLE_VELOCITY;}
	@Override public double LAUNCHER_REFRACTORY_PERIOD() {return RELOADTIME;}
	@Override public double DAMAGE_FRONT() {return DAMAGE_FRONT;}
	@Override public double DAMAGE_SIDE() {return DAMAGE_SIDE;}
	@Override public double DAMAGE_REAR() {return DAMAGE_REAR;}
	@Override public double LIFE_TIME() {
		// Once detonating, the lifetime drops to -1, which any non-negative age already exceeds.
		return isDetonating ? -1 : LIFE_TIME;
	}
	@Override public int EXPLOSION_SIZE() {return EXPLOSION_SIZE;}
	@Override public double FORCE_HIT() {return FORCE_HIT;}

	/**
	 * creates a <code>Missile</code> at <code>pos</code> with <code>orientation</code>,  <code>velocity</code>,  and <code>ownerID</code>
	 */
	public Missile(double creationTime, Vector pos, Angle orientation, Vector velocity, 
			final Vector lockOnPos, int ownerID){
		super(creationTime, pos, orientation, velocity, ownerID);
		this.lockOnPos = lockOnPos;
		// Each Missile gets its own generator, so a clone starts a separate smoke trail.
		this.smokeGenerator = new SmokeGenerator(200, 0, 0.5);
	}

	/**
	 * @return a clone of this <code>Missile</code>
	 */
	@Override
	public Missile clone(){
		// isDetonating is not copied; the clone starts with it false.
		Missile clone = new Missile(this.creationTime, pos, orientation, velocity, lockOnPos, ownerID);
		clone.age = this.age;
		return clone;
	}
	
	@Override
	public MotionTargetLaunchable calculateMotion(SimulationState state, double deltaT){
		//if a target position is locked on, steer towards it
		if (lockOnPos != null){
			Vector posDiff = lockOnPos.sub(pos);

			// && binds tighter than ||. The test reads: distance <= 4, or (distance <= 12 and
			// projection on orientation <= 0, i.e. the target is beside or behind).
			if (posDiff.getLength() <= DETONATION_DISTANCE 
					|| posDiff.getLength() <= DETONATION_DISTANCE * 3 
					&& posDiff.projection(orientation) <= 0) {//already passed Target
				// This switches discoverCollision to blast mode. The same test runs every step, so
				// it can stay true over several steps.
				this.isDetonating = true;
				//generate a corresponding explosion object
				state.getExplosions().put(
						state.timestamp, 
						new Explosion(
								this.pos, 
								this.orientation, 
								state.timestamp,
								this.EXPLOSION_SIZE()
								)
						);
			}
			//adjust orientation
			if (Angle.coneAngle(posDiff.getAngle(), this.orientation) >= 0){
				// Turns by a fixed 6° per call, independent of deltaT. The turn rate therefore
				// depends on how often this runs.
				orientation = orientation.sub(DELTA_ANGLE);
			}else{
				orientation = orientation.add(DELTA_ANGLE);
			}
		
		}

		// v' = (v + 32 * dt along orientation) * 0.5^dt. Example: dt 0.1 at 70 m/s aligned gives
		// (70 + 3.2) * 0.933, about 68.3 m/s. With 0.1 s steps the speed settles near 45 m/s. This
		// applies with or without a lock.
		velocity = velocity.add(
				new Vector(orientation, ACCELERATION * deltaT)
				).mult(Math.pow(FRICTION, deltaT));

		return super.calculateMotion(state, deltaT);
	}	

	@Override
	public void applyMotionTarget(MotionTargetLaunchable goal){
		// Smoke is emitted backwards (-7) from the pre-step simulation time. It must precede
		// super.applyMotionTarget, which advances age.
		smokeGenerator.generateSmoke(goal.startPos, goal.endPos, 
				this.creationTime + this.age, 
				this.creationTime + this.age + goal.targetTime, 
				new Vector(goal.orientation, - 7.0));
		
		super.applyMotionTarget(goal);
	}


	@Override
	public Collision discoverCollision(MotionTargetLaunchable launchableGoal, MotionTargetPanzer panzerGoal) {
		// Only a detonating Missile collides, and only as a blast within 15 m. There is no owner
		// exemption, so the shooter is hit too if close.
		if (!this.isDetonating){
			return null;
		
		}else{
			double distance = panzerGoal.calculateCenterDistance(this.getPos());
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
	public void draw(GL gl, ArenaController controller) {
		controller.drawMissile(gl, this);
	}

	@Override
	public void setDestination(Vector lockOnPos){
		// Null stops steering and detonation checks; acceleration continues.
		this.lockOnPos = lockOnPos;
	}
	
	@Override
	public void redirectLink(Directable original, List<Panzer> panzers){
		// No break: every Panzer whose ID matches the owner of original gets its missileLink set to
		// this Missile.
		for (Panzer panzerCandidate : panzers){
			if (panzerCandidate.getID() == original.getOwnerID()){
				panzerCandidate.missileLink = this;
			}
		}
	}
}

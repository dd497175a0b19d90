/*
 * Defines a shell that flies straight along its orientation at constant speed and leaves a smoke
 * trail. Each step, calculateMotion realigns the velocity with the orientation and Launchable
 * builds the linear motion target. applyMotionTarget emits smoke for that step before the base
 * class advances the state. Panzer hits are judged by CollisionPanzerLaunchable, except that the
 * firing Panzer is ignored for the first second.
 */
package belriria.simulation.simulationObjects.launchables;

import javax.media.opengl.GL;

import belriria.graphics.ArenaController;
import belriria.graphics.SmokeGenerator;
import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.Collision;
import belriria.simulation.simulationObjects.CollisionPanzerLaunchable;
import belriria.simulation.simulationObjects.MotionTargetLaunchable;
import belriria.simulation.simulationObjects.MotionTargetPanzer;
import belriria.utils.Angle;
import belriria.utils.Vector;

/**
 * A <code>Launchable</code> implementation representing a normal <code>projectile</code>
 */
public class Projectile extends Launchable {
	private static final long serialVersionUID = 6817064572275326694L;

	/**
	 * The muzzle velocity of this type of <code>Launchable</code>
	 */
	public static final double MUZZLE_VELOCITY = 50.0;
	/**
	 * The amount of time in seconds required to physically reload
	 * a <code>Launchable</code> of this type
	 */
	public static final double RELOADTIME = 1.8;
	/**
	 * The end of the life time a <code>Launchable</code> of this type in seconds
	 */
	public static final double LIFE_TIME = 6d;
	
	/**
	 * These are fractions of damage per hit, by the side struck: a rear hit (0.37) costs almost
	 * three times a front hit (0.13).
	 */
	public static final double DAMAGE_FRONT = 13d / 100;
	public static final double DAMAGE_SIDE = 19d / 100;
	public static final double DAMAGE_REAR = 37d / 100;
	
	/**
	 * Explosion constants
	 */
	public static final int EXPLOSION_SIZE = 5;
	public static final double FORCE_HIT = 6e6;
	
	@Override public double MUZZLE_VELOCITY() {return MUZZLE_VELOCITY;}
	@Override public double MAX_VELOCITY() {return MUZZLE_VELOCITY;}
	@Override public double LAUNCHER_REFRACTORY_PERIOD() {return RELOADTIME;}
	@Override public double DAMAGE_FRONT() {return DAMAGE_FRONT;}
	@Override public double DAMAGE_SIDE() {return DAMAGE_SIDE;}
	@Override public double DAMAGE_REAR() {return DAMAGE_REAR;}
	@Override public double LIFE_TIME() {return LIFE_TIME;}
	@Override public int EXPLOSION_SIZE() {return EXPLOSION_SIZE;}
	@Override public double FORCE_HIT() {return FORCE_HIT;}
	
	/**
	 * creates a <code>projectile</code> at <code>pos</code> with <code>orientation</code>,  <code>velocity</code>,  and <code>ownerID</code>
	 */
	public Projectile(double creationTime, Vector pos, Angle orientation, Vector velocity, int ownerID){
		super(creationTime, pos, orientation, velocity, ownerID);
	}
	
	/**
	 * @return a clone of this <code>Projectile</code>
	 */
	@Override
	public Projectile clone(){
		Projectile clone = new Projectile(this.creationTime, pos, orientation, velocity, ownerID);
		clone.age = this.age;
		return clone;
	}
	
	@Override
	public MotionTargetLaunchable calculateMotion(SimulationState state, double deltaT){
		// This keeps the speed but points the velocity along the current orientation before the
		// base class multiplies it by deltaT.
		velocity = new Vector(velocity.getLength(), getOrientation());
		return super.calculateMotion(state, deltaT);
	}
	
	/**
	 * Each instance builds its own generator, so a clone gets a fresh one through the constructor
	 * instead of sharing this one.
	 */
	protected final SmokeGenerator smokeGenerator = new SmokeGenerator(MUZZLE_VELOCITY*4.0, 0.0, 2.0);
	
	@Override
	public void applyMotionTarget(MotionTargetLaunchable goal){
		// This must run before super, which adds targetTime to age. With creationTime 2, age 0.5
		// and targetTime 0.1, the smoke spans 2.5 to 2.6; run afterwards, it would shift to 2.6 to
		// 2.7.
		smokeGenerator.generateSmoke(goal.startPos, goal.endPos, 
				this.creationTime + this.age, 
				this.creationTime + this.age + goal.targetTime, 
				new Vector(goal.orientation, - 10.0));
		
		super.applyMotionTarget(goal);
	}

	@Override
	public Collision discoverCollision(MotionTargetLaunchable launchableGoal, MotionTargetPanzer panzerGoal) {
		// Without this grace period of age up to 1.0 seconds, the shell could register a hit on
		// its own Panzer right after leaving the muzzle.
		if (age <= 1.0 
				&& panzerGoal.getInceptor().getID() == this.ownerID){
			return null;
		}else{
			return CollisionPanzerLaunchable.discoverCollision(panzerGoal, launchableGoal);
		}
	}

	@Override
	public void draw(GL gl, ArenaController controller) {
		controller.drawProjectile(gl, this);
	}
}

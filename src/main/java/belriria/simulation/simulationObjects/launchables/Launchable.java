package belriria.simulation.simulationObjects.launchables;

import java.io.Serializable;

import javax.media.opengl.GL;

import belriria.graphics.ArenaController;
import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.Collision;
import belriria.simulation.simulationObjects.Constants;
import belriria.simulation.simulationObjects.MotionTargetLaunchable;
import belriria.simulation.simulationObjects.MotionTargetPanzer;
import belriria.utils.Angle;
import belriria.utils.Vector;

/**
 * The abstract superclass for all <code>Launchable</code>s like
 * <code>projectiles</code> or missiles etc.
 */
public abstract class Launchable implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The current position of this <code>Launchable</code>.
	 */
	protected Vector pos;

	/**
	 * The orientation of this <code>Launchable</code>'s
	 * direction of motion
	 */
	protected Angle orientation;

	/**
	 * The velocity of this <code>Launchable</code>
	 */
	protected Vector velocity;

	/**
	 * time,  when this <code>Launchable</code> was created
	 */
	protected final double creationTime;

	/**
	 * The time in seconds this <code>Launchable</code> has existed;
	 * <code>age + creationTime</code> is its current simulation time.
	 */
	protected double age;
	
	/**
	 * The time frame duration for which this instance was calculated
	 * the last time
	 */
	protected transient double timeInFrame;

	/**
	 * Creates a <code>Launchable</code> instance.
	 * <code>age</code> and <code>timeInFrame</code> are initialized to
	 * <code>0.0<code>
	 */
	public Launchable(double creationTime, Vector pos, Angle orientation, Vector velocity, int ownerID){
		// timeInFrame is transient and reads 0 after deserialization as well.
		this.creationTime = creationTime;
		this.pos = pos;
		this.orientation = orientation;
		this.velocity = velocity;
		this.timeInFrame = 0;
		this.age = 0d;
		this.ownerID = ownerID;
	}

	/**
	 * The ID of the creating <code>Panzer</code>
	 */
	protected int ownerID;

	/**
	 * The age of this <code>Launchable</code> in seconds
	 */
	public final double getAge() {
		return age;
	}
	
	/**
	 * MUST be overwritten by ALL subclasses!
	 * @return a clone of this <code>Launchable</code>
	 */
	@Override
	public abstract Launchable clone();

	/**
	 * The end of the life time a <code>Launchable</code> of this type in seconds
	 */
	public abstract double LIFE_TIME();

	/**
	 * The id (PID) of the <code>Panzer</code> that fired this <code>Launchable</code>
	 */
	public final int getOwnerID() {
		return ownerID;
	}

	/**
	 * The muzzle velocity of this type of <code>Launchable</code>
	 */
	public abstract double MUZZLE_VELOCITY();
	
	/**
	 * The maximum possible velocity of this type of <code>Launchable</code>
	 */
	public abstract double MAX_VELOCITY();

	/**
	 * The amount of time in seconds required to physically reload
	 * a <code>Launchable</code> of this type
	 */
	public abstract double LAUNCHER_REFRACTORY_PERIOD();

	public abstract double DAMAGE_FRONT();

	public abstract double DAMAGE_SIDE();

	public abstract double DAMAGE_REAR();

	public abstract double FORCE_HIT();

	/**
	 * The size of a possibly resulting explosion object
	 */
	public abstract int EXPLOSION_SIZE();
	
	/**
	 * Returns null when there is no collision in this step.
	 */
	public abstract Collision discoverCollision(MotionTargetLaunchable launchableGoal, MotionTargetPanzer panzerGoal);
	
	/**
	 * Draws this instance using the draw method of <code>controller<code>
	 */
	public abstract void draw(GL gl, ArenaController controller);

	/**
	 * Calculates the motion target for <code>deltaT</code>,
	 * moving linearly along the current velocity.
	 */
	public MotionTargetLaunchable calculateMotion(SimulationState state, double deltaT){
		MotionTargetLaunchable ret;
		// Below floating-point precision the step is treated as zero length: start and end
		// positions are the same.
		if (deltaT < Constants.FLOATING_POINT_PRECISION){
			ret = new MotionTargetLaunchable(
					this,
					pos, pos, orientation,
					velocity, deltaT
					);
		}else{
			// Straight-line step: endPos = pos + velocity * deltaT. Example: 50 m/s along x with
			// deltaT 0.1 moves 5 m.
			Vector endPos = pos.add(this.velocity.mult(deltaT));
			ret = new MotionTargetLaunchable(
					this,
					pos, endPos, orientation,
					velocity, deltaT
					);
		}
		return ret;
	}

	/**
	 * Applies a <code>MotionTargetLaunchable</code> wrt position, orientation,
	 * velocity, age and timeInFrame
	 */
	public void applyMotionTarget(MotionTargetLaunchable goal){
		// Checked only when assertions are enabled. The goal must come from this instance's own
		// calculateMotion.
		assert goal.inceptor == this;
		this.pos = goal.endPos;
		this.orientation = goal.orientation;
		this.velocity = goal.velocity;
		this.timeInFrame = goal.targetTime;
		
		// Age advances by the applied step, not by the requested one. Subclass overrides read
		// creationTime + age before calling this.
		this.age += goal.targetTime;
	}

	public final Angle getOrientation() {
		return this.orientation;
	}

	public final Vector getPos() {
		return pos;
	}
}

package belriria.simulation.simulationObjects.droppables;

import java.awt.Color;
import java.io.Serializable;

import javax.media.opengl.GL;

import belriria.graphics.ArenaController;
import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.Collision;
import belriria.simulation.simulationObjects.MotionTargetLaunchable;
import belriria.simulation.simulationObjects.MotionTargetPanzer;
import belriria.simulation.simulationObjects.Panzer;
import belriria.utils.Vector;

/**
 * Base for objects a Panzer leaves on the ground. Each one starts unarmed, arms once its dropper
 * is far enough away or gone, and has a random maximum age drawn at construction.
 */
public abstract class Droppable implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The actual location of the <code>Droppable</code>
	 */
	protected Vector pos;

	/**
	 * The average life time of this type of <code>Droppable</code>;
	 * the actual <code>Droppable</code> will have a exponentially
	 * distributed life time to achieve this average 
	 */
	public abstract double LIFE_TIME_AVG();

	/**
	 * The trigger distance of this <code>Droppable</code> 
	 */
	public abstract double TRIGGER_RADIUS();
	
	/**
	 * The trigger distance of this <code>Droppable</code> 
	 */
	public abstract double LAUNCHABLE_TRIGGER_RADIUS();
	
	/**
	 * The number of seconds a <code>Panzer</code> has
	 * to wait after dropping this type of <code>Droppable</code>
	 * before it can be dropped again.
	 */
	public abstract double DROPPER_REFRACTORY_PERIOD();
	
	/**
	 * The maximal possible age of this <code>Droppable</code>
	 */
	protected double maxAge;

	/**
	 * The simulation time in seconds this <code>Droppable</code>
	 * exists
	 */
	protected double age;

	/**
	 * The ID of the <code>Panzer</code> that dropped this <code>Droppable</code>
	 */
	protected int ownerID;

	/**
	 * The color of the body of this <code>Droppable</code>
	 * as used for drawing
	 */
	protected Color bodyColor;

	/**
	 * Starts false and is only ever set to true, in calculateMotion. It is serialized, unlike
	 * isDetonating.
	 */
	protected boolean isArmed = false;

	/**
	 * Transient, so a deserialized instance reads false here whatever the original held.
	 */
	protected transient boolean isDetonating = false;

	/**
	 * Constructs a <code>Droppable</code>.
	 * The <code>maxAge</code> field is drawn from an exponential
	 * distribution with mean <code>LIFE_TIME_AVG()</code>.
	 */
	protected Droppable(Vector pos, int ownerID, Color bodyColor){
		this.pos = pos;
		// Exponential draw: -avg * ln(U) with U from Math.random() in [0,1). The 1e-7 keeps log
		// away from 0 when U is 0. Example: avg 25, U 0.5 gives about 17.3 s; U 0 gives about 403
		// s. LIFE_TIME_AVG() runs here before subclass fields are set, so overrides must return
		// constants.
		this.maxAge = - LIFE_TIME_AVG() * Math.log(Math.random() + 1e-7);
		this.ownerID = ownerID;
		this.bodyColor = bodyColor;
	}

	/**
	 * <code>age</code> is increased by <code>deltaT</code>.
	 * If <code>isArmed==false</code>, the <code>Droppable</code>
	 * can become armed when exiting the radius of the <code>Panzer</code>
	 * that dropped it:
	 * If the <code>Panzer</code> wasn't found, <code>isArmed</code>
	 * is set to <code>true</code>.
	 * Otherwise, the distance to the <code>Panzer</code> is measured,
	 * and <code>isArmed</code> is, again, set to <code>true</code>
	 * if the <code>Droppable</code> is out of the <code>(Panzer</code>'s
	 * radius plus an epsilon of <code>1.0</code> to avoid
	 * imprecision-errors causing arming directly after dropping.
	 * 
	 * @param state The current simulation state
	 * @param deltaTime The time to calculate the motion for
	 */
	public final void calculateMotion(SimulationState state, double deltaTime){
		// Age grows every step, armed or not; compare it with getMaxAge() to find the end of life.
		this.age += deltaTime;
		//if it isn't armed, arm it after the owner got out of its range
		if (!isArmed){
			Panzer owner = state.getPanzerByID(this.ownerID);
			// With no Panzer under ownerID in the state, nothing can be near, so arm at once.
			if (owner == null){
				isArmed = true;
			}else{
				// Uses this Droppable's own TRIGGER_RADIUS() plus a 1.0 margin. Example: Mine 5 +
				// 1 arms beyond 6 m; TankTrap 7 + 1 arms beyond 8 m.
				if (pos.distanceTo(owner.getPos()) > this.TRIGGER_RADIUS() + 1.0){
					this.isArmed = true;
				}
			}
		} 
	}

	/**
	 * The age of this <code>Droppable</code> in seconds
	 */
	public final double getAge() {
		return age;
	}

	/**
	 * Indicates whether this <code>Droppable</code> can be set off
	 */
	public final boolean isArmed() {
		return isArmed;
	}

	/**
	 * Indicates whether this <code>Droppable</code> is currently
	 * setting off
	 */
	public final boolean isDetonating() {
		return isDetonating;
	}

	/**
	 * Checks whether this <code>Droppable</code> sets off a
	 * detonation for the specified <code>MotionTargetPanzer</code>.
	 */
	public abstract void checkTrigger(SimulationState state, MotionTargetPanzer panzerGoal);

	public final Vector getPos() {
		return pos;
	}

	/**
	 * The maximal possible age of this <code>Droppable</code>,
	 * at which it stops existing
	 */
	public final double getMaxAge() {
		return maxAge;
	}

	/**
	 * Returns a clone of this <code>Droppable</code>
	 */
	@Override
	public abstract Droppable clone();

	/**
	 * Returns the ID of the dropper of this <code>Droppable</code>
	 */
	public final int getOwnerID() {
		return ownerID;
	}

	/**
	 * Returns the color of the body of this <code>Droppable</code>
	 * as used for drawing
	 */
	public final Color getColor() {
		return bodyColor;
	}
	
	/**
	 * Discovers the collision with the specified <code>MotionTarget</code>
	 * of the specified <code>Panzer</code>
	 */
	public abstract Collision discoverCollision(MotionTargetPanzer panzerGoal);
	
	/**
	 * Discovers the collision with the specified <code>MotionTarget</code>
	 * of the specified <code>Launchable</code>
	 */
	public abstract Collision discoverCollision(MotionTargetLaunchable launchableGoal);

	/**
	 * Draws this instance using the draw method of <code>controller<code>
	 */
	public abstract void draw(GL gl, ArenaController controller, double timeFactor);
}

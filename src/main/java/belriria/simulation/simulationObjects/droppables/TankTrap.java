/*
 * Models an armed obstacle that stops Panzers and Launchables moving toward it. It never
 * detonates, so its only effects come from the two discoverCollision methods. Each returns a
 * collision only if the trap is armed, the mover's center is within the matching trigger radius,
 * and its step ends nearer the trap. A hit also shortens the random life drawn by the Droppable
 * constructor.
 */
package belriria.simulation.simulationObjects.droppables;

import java.awt.Color;

import javax.media.opengl.GL;

import belriria.graphics.ArenaController;
import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.Collision;
import belriria.simulation.simulationObjects.CollisionDroppableLaunchable;
import belriria.simulation.simulationObjects.CollisionPanzerTankTrap;
import belriria.simulation.simulationObjects.MotionTargetLaunchable;
import belriria.simulation.simulationObjects.MotionTargetPanzer;
import belriria.utils.Vector;

public class TankTrap extends Droppable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The maximal possible time extension in seconds
	 * of the life time of a <code>TankTrap</code>
	 */
	public static final double MAX_HINDRANCE_TIME = 5.0; 

	@Override
	public double TRIGGER_RADIUS() {
		// This radius also sets arming: Droppable.calculateMotion arms the trap once its owner is
		// more than 7.0 + 1.0 = 8 away.
		return 7.0;
	}
	
	@Override
	public double LAUNCHABLE_TRIGGER_RADIUS() {
		return 3.0;
	}

	@Override
	public double LIFE_TIME_AVG() {
		return 30.0;
	}

	@Override
	public double DROPPER_REFRACTORY_PERIOD() {
		return 5.0;
	}

	/**
	 * Creates a <code>TankTrap</code>
	 */
	public TankTrap(Vector pos, int ownerID, Color bodyColor) {
		super(pos, ownerID, bodyColor);
	}

	@Override
	public Collision discoverCollision(MotionTargetPanzer panzerGoal) {
		if (!this.isArmed){
			return null;
		
		}else{
			double distance = panzerGoal.calculateCenterDistance(this.getPos());
			if (distance > this.TRIGGER_RADIUS()){
				return null;
			
			}else{
				// Panzer hit trap from front/behind
				if (panzerGoal.getEndPos().distanceTo(this.pos) < distance){
					//extend life, if allowed
					if (maxAge - this.getAge() > MAX_HINDRANCE_TIME)
						maxAge = this.getAge() + MAX_HINDRANCE_TIME * Math.random();
					return new CollisionPanzerTankTrap(panzerGoal, this, panzerGoal.calculateCenterDistance(this.pos));
				}else{
					return null;
				}
			}
		} 
	}
	
	@Override
	public Collision discoverCollision(MotionTargetLaunchable launchableGoal) {
		if (!this.isArmed()){
			return null;
		
		}else{
			double distance = launchableGoal.calculateCenterDistance(this.getPos());
			if (distance > this.LAUNCHABLE_TRIGGER_RADIUS()){
				return null;
			
			}else{
				// Launchable hit trap from front/behind
				if (launchableGoal.getEndPos().distanceTo(this.pos) < distance){
					//extend life, if allowed
					if (maxAge - this.getAge() > MAX_HINDRANCE_TIME)
						maxAge = this.getAge() + 1.5 * Math.random();
					return new CollisionDroppableLaunchable(
							0.0, 
							launchableGoal, 
							this
							);
				}else{
					return null;
				}
			}
		} 
	}

	@Override
	public void draw(GL gl, ArenaController controller, double timeFactor) {
		controller.drawTankTrap(gl, this, timeFactor, isArmed);
	}

	@Override
	public void checkTrigger(SimulationState state, MotionTargetPanzer panzerGoal) {}

	@Override
	public Droppable clone() {
		Droppable clone = new TankTrap(pos, ownerID, bodyColor);
		clone.age = age;
		// The constructor drew a fresh random maxAge, so the source's value must overwrite it.
		clone.maxAge = maxAge;
		clone.isDetonating = isDetonating;
		clone.isArmed = isArmed;
		return clone;
	}
}

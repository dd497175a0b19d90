package belriria.simulation.simulationObjects;

import java.util.ArrayList;

import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.MotionTargetPanzer.PanzerSide;
import belriria.simulation.simulationObjects.launchables.Launchable;
import belriria.utils.Vector;

/**
 * A projectile hitting one side of a panzer; the side hit selects the damage value, the explosion
 * orientation and the push direction.
 */
public class CollisionPanzerLaunchable extends Collision {
	private MotionTargetPanzer panzerTgt;

	private MotionTargetLaunchable projTgt;
	private PanzerSide side;
	
	/** 
	 * Applies damage, an explosion and a hit force depending on the side that was hit,
	 * then updates the panzer and removes the projectile.
	 */
	@Override
	public void react(SimulationState state, ArrayList<MotionTargetPanzer> panzers) {
		// The push always points into the side that was hit. A front hit pushes backward, a rear
		// hit forward, a right hit toward the previous quadrant and a left hit toward the next.
		switch(this.side) {
		case FRONT:
			this.panzerTgt.inceptor.setHealth(this.panzerTgt.inceptor.getHealth() - this.projTgt.inceptor.DAMAGE_FRONT());
			
			// create a new Explosion on the battlefield
			state.getExplosions().put(state.timestamp, new Explosion(this.projTgt.inceptor.getPos(), this.panzerTgt.inceptor.getOrientation(), 
					state.timestamp, this.projTgt.inceptor.EXPLOSION_SIZE()));
			
			this.panzerTgt.inceptor.exertForce(PanzerSide.FRONT, new Vector(this.panzerTgt.inceptor.getOrientation().getOpposite(), this.projTgt.inceptor.FORCE_HIT()));
			break;
		case RIGHT:
			this.panzerTgt.inceptor.setHealth(this.panzerTgt.inceptor.getHealth() - this.projTgt.inceptor.DAMAGE_SIDE());
			
			// create a new Explosion on the battlefield
			state.getExplosions().put(state.timestamp, new Explosion(this.projTgt.inceptor.getPos(), this.panzerTgt.inceptor.getOrientation().getNextQuadrant(), 
					state.timestamp, this.projTgt.inceptor.EXPLOSION_SIZE()));
			
			this.panzerTgt.inceptor.exertForce(PanzerSide.RIGHT, new Vector(this.panzerTgt.inceptor.getOrientation().getPreviousQuadrant(), this.projTgt.inceptor.FORCE_HIT()));
			break;
			
		case REAR:
			this.panzerTgt.inceptor.setHealth(this.panzerTgt.inceptor.getHealth() - this.projTgt.inceptor.DAMAGE_REAR());
			
			// create a new Explosion on the battlefield
			state.getExplosions().put(state.timestamp, new Explosion(this.projTgt.inceptor.getPos(), this.panzerTgt.inceptor.getOrientation().getOpposite(), 
					state.timestamp, this.projTgt.inceptor.EXPLOSION_SIZE()));
			
			this.panzerTgt.inceptor.exertForce(PanzerSide.REAR, new Vector(this.panzerTgt.inceptor.getOrientation(), this.projTgt.inceptor.FORCE_HIT()));
			break;
		case LEFT:
			this.panzerTgt.inceptor.setHealth(this.panzerTgt.inceptor.getHealth() - this.projTgt.inceptor.DAMAGE_SIDE());
			
			// create a new Explosion on the battlefield
			state.getExplosions().put(state.timestamp, new Explosion(this.projTgt.inceptor.getPos(), this.panzerTgt.inceptor.getOrientation().getPreviousQuadrant(), 
					state.timestamp, this.projTgt.inceptor.EXPLOSION_SIZE()));
			
			this.panzerTgt.inceptor.exertForce(PanzerSide.LEFT, new Vector(this.panzerTgt.inceptor.getOrientation().getNextQuadrant(), this.projTgt.inceptor.FORCE_HIT()));
			break;
			
		default:
			// should never happen.
			this.panzerTgt.inceptor.setHealth(this.panzerTgt.inceptor.getHealth()+1);
			break;
		}
		
		// since we are not creating a collisionPanzerPanzer, we need to update the panzers position ourself.
		panzers.remove(this.panzerTgt);
		// The panzer is updated before the projectile is removed, so the new target already
		// includes the hit force.
		this.panzerTgt = MotionTargetPanzer.update(this.panzerTgt);
		panzers.add(this.panzerTgt);
		
		// Removing the projectile stops it from hitting anything in later frames.
		state.getProjectiles().remove(this.projTgt.inceptor);
	}

	/**
	 * @param timeInFrame
	 * @param panzerTgt
	 * @param projTgt
	 * @param side
	 */
	CollisionPanzerLaunchable(double timeInFrame, MotionTargetPanzer panzerTgt, MotionTargetLaunchable projTgt, PanzerSide side) {
		this.timeInFrame = timeInFrame;
		this.panzerTgt = panzerTgt;
		this.projTgt = projTgt;
		this.side = side;
	}
	
	Panzer getPanzer() {
		return panzerTgt.inceptor;
	}
	
	Launchable getLaunchable() {
		return projTgt.inceptor;
	}
	
	/**
	 * @param panzer The Panzer.
	 * @param launchable The Launchable.
	 * @return The Collision or NULL if no collision occurs within the frame.
	 */
	public static CollisionPanzerLaunchable discoverCollision(MotionTargetPanzer panzer, MotionTargetLaunchable launchable) {
		
		// Collision times as fractions of the frame, one per side.
		double[] collisionTimes = new double[4];
		
		collisionTimes[0] = panzer.calculateCollisionTime(launchable,PanzerSide.FRONT);
		collisionTimes[1] = panzer.calculateCollisionTime(launchable,PanzerSide.RIGHT);
		collisionTimes[2] = panzer.calculateCollisionTime(launchable,PanzerSide.REAR);
		collisionTimes[3] = panzer.calculateCollisionTime(launchable,PanzerSide.LEFT);
		
		// Small negative values from rounding are tolerated. These checks run only when assertions
		// are enabled.
		assert(collisionTimes[0]>=0-Constants.FLOATING_POINT_PRECISION): collisionTimes[0];
		assert(collisionTimes[1]>=0-Constants.FLOATING_POINT_PRECISION): collisionTimes[1];
		assert(collisionTimes[2]>=0-Constants.FLOATING_POINT_PRECISION): collisionTimes[2];
		assert(collisionTimes[3]>=0-Constants.FLOATING_POINT_PRECISION): collisionTimes[3];
		
		//	find the nearest collision
		
		double earliestTime = collisionTimes[0];
		PanzerSide side = PanzerSide.FRONT;
		
		if( collisionTimes[1] < earliestTime ) {
			earliestTime = collisionTimes[1];
			side = PanzerSide.RIGHT;
		}
		if( collisionTimes[2] < earliestTime ) {
			earliestTime = collisionTimes[2];
			side = PanzerSide.REAR;
		}
		if( collisionTimes[3] < earliestTime ) {
			earliestTime = collisionTimes[3];
			side = PanzerSide.LEFT;
		}

		// a collision happens within the frame
		if( earliestTime <= 1+Constants.FLOATING_POINT_PRECISION ) { 
			return new CollisionPanzerLaunchable(earliestTime, panzer, launchable, side);
		}
		else {
			// no collision occurred
			return null;
		}
		
	}

}

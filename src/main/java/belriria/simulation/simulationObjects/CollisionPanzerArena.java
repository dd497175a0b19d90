package belriria.simulation.simulationObjects;

import java.util.ArrayList;

import belriria.simulation.SimulationState;
import belriria.utils.Vector;

/**
 * Raised when two panzers' end positions are more than 150 apart, not by an arena boundary.
 */
public class CollisionPanzerArena extends Collision {

	MotionTargetPanzer colliderTgt, collPartner;
	
	public CollisionPanzerArena(MotionTargetPanzer panzer, MotionTargetPanzer target, double colTime) {
		this.colliderTgt = panzer;
		this.collPartner = target;
		this.timeInFrame = colTime;
	}
	
	@Override
	/**
	 * Exerts a constant force on both panzers along the line between their end positions,
	 * then updates their motion targets and marks them as collided with each other.
	 */
	public void react(SimulationState state, ArrayList<MotionTargetPanzer> panzers) {
		
		//
		//	Since our Collisions are all discrete we also have to react discretely (which automatically causes flaws in the physics simulation).
		//	

		this.colliderTgt.inceptor.exertForce(new Vector(0,0), 
				new Vector(collPartner.endPos.sub(colliderTgt.endPos).getAngle(),Constants.ARENA_COLLISON_FORCE));
		
		// Both panzers get a fixed force of 1000000 that pulls them toward each other along the
		// line between their end positions.
		this.collPartner.inceptor.exertForce(new Vector(0,0), 
				new Vector(colliderTgt.endPos.sub(collPartner.endPos).getAngle(),Constants.ARENA_COLLISON_FORCE));
		
		// update pumpski
		panzers.remove(colliderTgt);
		// The old targets are removed first so that the list holds only the targets returned by
		// update.
		panzers.remove(collPartner);
		
		colliderTgt = MotionTargetPanzer.update(colliderTgt);
		collPartner = MotionTargetPanzer.update(collPartner);
		
		panzers.add(colliderTgt);
		panzers.add(collPartner);
		
		// Recording the pair is how discovery skips it later in this frame.
		colliderTgt.collidedPanzers.add(collPartner.inceptor);
		collPartner.collidedPanzers.add(colliderTgt.inceptor);		
		
	}
	
	/**
	 * Panzer vs Arena
	 * A collision gets detected if the end positions of the two panzers are more than 150 apart.
	 * @param panzer The MotionTargetPanzer for which the collision check shall be performed.
	 * @param partner The other MotionTargetPanzer.
	 * @return The Collision object or NULL if no collision has occurred or the collision is invalid.
	 */
	static CollisionPanzerArena discoverCollision(MotionTargetPanzer panzer, MotionTargetPanzer partner) {

		// don't collide own panzer or the same panzer again and again
		if( panzer == partner ) {
			return null;
		}
		
		if( panzer.collidedPanzers.contains(partner.inceptor) ) {
			return null;
		}
		
		if( panzer.endPos.distanceTo(partner.endPos) > Constants.ARENA_MAX_DIAMETER ) {
			// Time 0.0 treats the event as happening at the start of the frame.
			return new CollisionPanzerArena(panzer, partner, 0.0);
		}
		
		return null;
		
	}

}

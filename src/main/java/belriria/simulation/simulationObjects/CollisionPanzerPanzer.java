package belriria.simulation.simulationObjects;

import java.util.ArrayList;

import belriria.simulation.SimulationController;
import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.MotionTargetPanzer.IntrusionDistanceSide;
import belriria.simulation.simulationObjects.MotionTargetPanzer.PanzerSide;
import belriria.simulation.simulationObjects.MotionTargetPanzer.PanzerVertex;
import belriria.utils.Vector;

/**
 * Two overlapping panzers. The vertex of the collider that reaches deepest into the partner
 * decides the push points and directions.
 */
class CollisionPanzerPanzer extends Collision {

	MotionTargetPanzer colliderTgt, collPartner;
	private PanzerVertex colliderVertex;
	private PanzerSide collPartnerSide;
	
	private double intrusionDistance;

	/**
	 * Symmetric collision: panzer1 vs. panzer2 == panzer2 vs. panzer1.
	 */
	@Override
	public int compareTo(Collision o)  {
		// Returns 0 for the same pair in either order, so a sorted collection keeps A-B or B-A but
		// not both. All other cases fall back to creation order.
		if( o instanceof CollisionPanzerPanzer ) {
			CollisionPanzerPanzer other = (CollisionPanzerPanzer)o;
			if( ( this.colliderTgt == other.colliderTgt && this.collPartner == other.collPartner )  // same pair, same order ...
			 || ( this.colliderTgt == other.collPartner && this.collPartner == other.colliderTgt ) ) { // ...[ or ] same pair, swapped
				return 0;
			}
		}
		return super.compareTo(o);
	}

	/**
	 * Standard Constructor.
	 * @param intrusionDistance How far the vertex of colliderTgt intrudes into collPartner.
	 */
	public CollisionPanzerPanzer(MotionTargetPanzer colliderTgt, MotionTargetPanzer collPartner, double colTime, PanzerVertex vertex, PanzerSide panzerSide, double intrusionDistance) {
		this.colliderTgt = colliderTgt;
		this.collPartner = collPartner;
		this.timeInFrame = colTime;
		this.colliderVertex = vertex;
		this.collPartnerSide = panzerSide;
		this.intrusionDistance = intrusionDistance;
	}
	
	@Override
	public void react(SimulationState state, ArrayList<MotionTargetPanzer> panzers) {
		
		// push force grows with the intrusion distance, capped at 3000000
		double pushForce = Constants.PANZER_MASS * this.intrusionDistance / (SimulationController.simulationIntervalDuration * SimulationController.simulationIntervalDuration);
		
		if(pushForce > Constants.PANZER_COLLISON_MAX_FORCE)
			pushForce = Constants.PANZER_COLLISON_MAX_FORCE;
		
		// The collider is pushed at its vertex along the partner's side direction. The partner is
		// pushed at that side along the collider's vertex direction.
		this.colliderTgt.inceptor.exertForce(this.colliderVertex, new Vector(this.collPartner.startOrientation.add(this.collPartnerSide.orientationOffset()).normalize(), pushForce));
		this.collPartner.inceptor.exertForce(this.collPartnerSide, new Vector(this.colliderTgt.startOrientation.add(this.colliderVertex.orientationOffset()).normalize(), pushForce));

		// update pumpski
		panzers.remove(colliderTgt);
		// The old targets are removed so the list holds only the targets that update returns.
		panzers.remove(collPartner);
		
		this.colliderTgt = MotionTargetPanzer.update(this.colliderTgt);
		this.collPartner = MotionTargetPanzer.update(this.collPartner);
		
		panzers.add(this.colliderTgt);
		panzers.add(this.collPartner);
		
		// Marking both panzers lets discovery skip this pair again.
		this.colliderTgt.collidedPanzers.add(collPartner.inceptor);
		this.collPartner.collidedPanzers.add(colliderTgt.inceptor);
	}	
	
	/**
	 * Panzer vs Panzer
	 * @param panzerOne The MotionTargetPanzer for which the collision check shall be performed.
	 * @param panzerTwo The other MotionTargetPanzer.
	 * @return The Collision object or NULL if no collision has occurred or the collision is invalid.
	 */
	static CollisionPanzerPanzer discoverCollision(MotionTargetPanzer panzerOne, MotionTargetPanzer panzerTwo) {
		
		// don't collide own panzer or the same panzer again and again
		if( panzerOne == panzerTwo ) {
			return null;
		}
		
		if( panzerOne.collidedPanzers.contains(panzerTwo.inceptor) ) {
			return null;
		}

		// intrusion distance of each of panzerOne's vertices into panzerTwo
		IntrusionDistanceSide[] intrusions = new IntrusionDistanceSide[4];
		
		// The vertices are checked in order FRONTRIGHT, REARRIGHT, REARLEFT, FRONTLEFT.
		intrusions[0] = panzerOne.calculateIntrusionDistance(panzerTwo, PanzerVertex.FRONTRIGHT);
		intrusions[1] = panzerOne.calculateIntrusionDistance(panzerTwo, PanzerVertex.REARRIGHT);
		intrusions[2] = panzerOne.calculateIntrusionDistance(panzerTwo, PanzerVertex.REARLEFT);
		intrusions[3] = panzerOne.calculateIntrusionDistance(panzerTwo, PanzerVertex.FRONTLEFT);
		
		IntrusionDistanceSide deepestIntrusion = intrusions[0];
		PanzerVertex deepestVertex = PanzerVertex.FRONTRIGHT;
		
		// Search the biggest intrusion distance
		if( intrusions[1].intrusionDistance > deepestIntrusion.intrusionDistance ) {
			deepestIntrusion = intrusions[1];
			deepestVertex = PanzerVertex.REARRIGHT;
		}
		if( intrusions[2].intrusionDistance > deepestIntrusion.intrusionDistance ) {
			deepestIntrusion = intrusions[2];
			deepestVertex = PanzerVertex.REARLEFT;
		}
		if( intrusions[3].intrusionDistance > deepestIntrusion.intrusionDistance ) {
			deepestIntrusion = intrusions[3];
			deepestVertex = PanzerVertex.FRONTLEFT;
		}
		
		// Are the two shapes intersecting?
		if( deepestIntrusion.intrusionDistance > 0 ) {
			return new CollisionPanzerPanzer(panzerOne, panzerTwo, 0, deepestVertex, deepestIntrusion.intrusionSide, deepestIntrusion.intrusionDistance);
		}
		else {
			return null;
		}
	}
}

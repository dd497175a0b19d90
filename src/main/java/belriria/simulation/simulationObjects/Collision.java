package belriria.simulation.simulationObjects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.droppables.Droppable;

/**
 * Base for all collision types; the default ordering of collisions is their creation order.
 */
public abstract class Collision implements Comparable<Collision> {
	protected double timeInFrame;
	
	/**
	 * Time of the collision within the current frame
	 * @return normalized time (e.g. 0.5 = half way through frame)
	 */
	public double getTimeInFrame() {
		return timeInFrame;
	}
	
	// creation order of the collisions, used for ordering
	private static int collisionNum = 0;
	/**
	 * Numbered when constructed, from one counter shared by every subclass, so collisions created
	 * earlier sort first.
	 */
	private final int num = collisionNum++;

	@Override
	public int compareTo(Collision o) {
		// Distinct instances differ here, but subclasses may return 0 for two different
		// collisions.
		return num - o.num;
	}
	
	/**
	 * Controls the discovery of collisions.
	 * Individual discovery and reaction methods can be provided by respective Collision classes.
	 * @param panzers The complete list of all Panzers in the arena. Is used to test collision with arena walls and other Panzers.
	 * @param launchableTgt The complete list of all weapons fired. Needs only be passed on to the individual discovery methods.
	 * @param droppables The currently existing droppables.
	 * @return A collection which holds all Collisions that occur during the frame. 
	 */
	public static Collection<Collision> discoverCollisions(List<MotionTargetPanzer> panzers, 
			List<MotionTargetLaunchable> launchableTgt, final List<Droppable> droppables) {
		
		// The retry loops below shift a collision's time only if add rejects it; a LinkedList
		// accepts every element, so each collision is added once with its time unchanged.
		LinkedList<Collision> collisions = new LinkedList<>();
		
		//
		//	Launchables vs droppables
		//	
		
		for( MotionTargetLaunchable lTgt : launchableTgt ) {
			for( Droppable droppable : droppables ) {
				Collision col = droppable.discoverCollision(lTgt);
				if (col!=null) {
					while( ! collisions.add(col) ) {
						col.timeInFrame += Constants.FLOATING_POINT_PRECISION;
					}
				}
			}
		}
		
		//
		//	MotionTargetPanzer collisons
		//
		for( MotionTargetPanzer panzer : panzers ) {	
			// Panzer vs. laucnhables
			for( MotionTargetLaunchable lTgt : launchableTgt ) {
				// Detection for a projectile is delegated to the launchable it belongs to.
				Collision col = lTgt.inceptor.discoverCollision(lTgt,panzer);
				if(col!=null) {
					while( ! collisions.add(col) ) {
						col.timeInFrame += Constants.FLOATING_POINT_PRECISION;
					}					
				}
			}
			
			// Panzer vs. Droppable
			for( Droppable droppable : droppables) {
				Collision col = droppable.discoverCollision(panzer);
				if (col!=null) {
					while( ! collisions.add(col) ) {
						col.timeInFrame += Constants.FLOATING_POINT_PRECISION;
					}
				}
			}
			
			// Panzer vs. Panzer
			for( MotionTargetPanzer partner : panzers ) {
				// Each pair is tested in both orders; the self-pair yields null.
				Collision col = CollisionPanzerPanzer.discoverCollision(panzer, partner);
				if (col!=null) {
					while( ! collisions.add(col) ) {
						col.timeInFrame += Constants.FLOATING_POINT_PRECISION;
					}
				}
			}
			
			for( MotionTargetPanzer partner : panzers ) {
				// Despite the name, this also pairs panzers and needs no arena data.
				Collision col = CollisionPanzerArena.discoverCollision(panzer, partner);
				if (col!=null) {
					while( ! collisions.add(col) ) {
						col.timeInFrame += Constants.FLOATING_POINT_PRECISION;
					}
				}
			}
		}
		
		// Returned in discovery order (launchables vs droppables first, then per panzer), not
		// sorted by time.
		return collisions;
	}

	/**
	 * Intended to remove collisions that became invalid after earlier reactions changed the motion targets.
	 * @param collisions The collisions we're still to react on.
	 * @param panzers 
	 * @param launchableTgt 
	 * @return The given collisions, unchanged.
	 */
	public Collection<Collision> rediscoverCollisions( final Collection<Collision> collisions, final ArrayList<MotionTargetPanzer> panzers, 
			ArrayList<MotionTargetLaunchable> launchableTgt ) {
		
		//
		//	At the moment this method tests nothing.
		//
		
		return collisions;
	}
	
	/**
	 * Each collision has different reactions, so react needs to be implemented individually for each collision.
	 * see specialized classes for various implementations.
	 * @param currentState An up-to-date representation of the current simulation state.
	 */
	abstract public void react(SimulationState currentState, ArrayList<MotionTargetPanzer> panzers);
	
}

/*
 * Reacts to a fired launchable hitting a droppable by removing the launchable's inceptor from the
 * state's projectiles and adding a size-1 explosion at its position, keyed by the current
 * timestamp.
 */
package belriria.simulation.simulationObjects;

import java.util.ArrayList;

import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.droppables.Droppable;

public class CollisionDroppableLaunchable extends Collision {

	private MotionTargetLaunchable launchableTgt;
	private Droppable droppable;
	
	public CollisionDroppableLaunchable(double timeInFrame, MotionTargetLaunchable launchableTgt, Droppable droppable) {
		this.timeInFrame = timeInFrame;
		this.launchableTgt = launchableTgt;
		this.droppable = droppable;
	}

	@Override
	public void react(SimulationState state, ArrayList<MotionTargetPanzer> panzers) {
		// The explosion below still reads the inceptor's position and orientation, which remain
		// reachable through launchableTgt after the removal.
		state.getProjectiles().remove(this.launchableTgt.inceptor);
		state.getExplosions().put(state.timestamp, new Explosion(launchableTgt.inceptor.getPos(), launchableTgt.inceptor.getOrientation(), 
				state.timestamp, 1));
	}

}

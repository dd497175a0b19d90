/*
 * Reacts to a panzer touching a tank trap by cancelling its motion for the frame: the panzer's end
 * pose is reset to its start pose, and its velocity and angular speed are set to zero.
 */
package belriria.simulation.simulationObjects;

import java.util.ArrayList;

import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.droppables.TankTrap;
import belriria.utils.Angle;
import belriria.utils.Vector;

public class CollisionPanzerTankTrap extends Collision {

	private MotionTargetPanzer panzerTgt;
	private TankTrap trap;
	private double distance;
	
	public CollisionPanzerTankTrap(MotionTargetPanzer panzerTgt, TankTrap trap, double distance) {
		this.timeInFrame = 0;
		this.panzerTgt = panzerTgt;
		this.trap = trap;
		this.distance = distance;
	}
	
	
	@Override
	public void react(SimulationState currentState, ArrayList<MotionTargetPanzer> panzers) {
		// These lines assign the start references directly, so afterwards the end and start fields
		// point to the same position and orientation objects.
		this.panzerTgt.endPos = this.panzerTgt.startPos;
		this.panzerTgt.endOrientation = this.panzerTgt.startOrientation;
		this.panzerTgt.velocity = new Vector();		// zero
		this.panzerTgt.omega = new Angle();			// zero
	}
}

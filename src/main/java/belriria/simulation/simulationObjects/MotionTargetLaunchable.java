/*
 * Holds one planned movement of a Launchable as public mutable fields: start and end position,
 * orientation, velocity and target time. commitToProjectile hands the object to that launchable's
 * applyMotionTarget.
 */
package belriria.simulation.simulationObjects;

import belriria.simulation.simulationObjects.launchables.Launchable;
import belriria.utils.Angle;
import belriria.utils.Vector;

public class MotionTargetLaunchable
{
	public Launchable inceptor;
	public Vector startPos;
	public Vector endPos;
	public Angle orientation;
	public Vector velocity;
	public double targetTime;
	public MotionTargetLaunchable(Launchable inceptor, Vector startPos, Vector endPos, Angle orientation, Vector velocity, double targetTime) {
		this.inceptor = inceptor;
		this.startPos = startPos;
		this.endPos = endPos;
		this.orientation = orientation;
		this.velocity = velocity;
		this.targetTime = targetTime;
	}
	public void commitToProjectile() {
		inceptor.applyMotionTarget(this);
	}
	/**
	 * Measures from the path's start position, not its end.
	 */
	public double calculateCenterDistance(Vector startPos) {
		return startPos.sub(this.startPos).getLength();
	}

	public Vector getEndPos() {
		return endPos;
	}
}

/*
 * Exposes a Pilot to robot subclasses through final methods, so subclasses can use the inherited
 * sensing, driving, firing and debug drawing but cannot override them. Most methods forward to
 * Pilot unchanged. A few adapt values: a vector becomes a launch direction, a boolean becomes a
 * dropper command, and a reload-ready time becomes the time of the last shot.
 */
package belriria.simulation.simulationObjects;

import java.awt.Color;

import belriria.utils.Angle;
import belriria.utils.Vector;

public abstract class JRobot extends Pilot {

	private static final long serialVersionUID = -2357242728016864638L;

	final protected Angle right() {
		return RIGHT;
	}

	final protected Angle down() {
		return DOWN;
	}

	final protected Angle left() {
		return LEFT;
	}
	
	final protected Angle up() {
		return UP;
	}
	
	/**
	 * Uses the maximum arena diameter as the length and a fixed 45 angle as the direction. No
	 * arena measurement is read.
	 */
	final protected Vector getArenaSize() {
		return new Vector(new Angle(45,"d"), getMaxArenaDiameter());
	}
	
	
	/**
	 * Only the vector's angle reaches the launcher and its length is dropped, so any nonzero
	 * vector in the same direction fires the same way.
	 */
	final protected void setCannonCommand(Vector vector) {
		super.setLaunchProjectileCommand(vector.getAngle());
	}
	
	/**
	 * Always reports false, because no collision state is consulted.
	 */
	final protected boolean hasBumped() {
		return false;
	}
	
	final protected void setDebugCrosshairAbsolute(Vector target) {
		super.addDebugCrosshair(target);
	}

	final protected void setDebugArrow(Vector start, Vector arrowDirection) {
		super.addDebugArrow(start, arrowDirection);
	}

	final protected static Angle getMaxScanAperture() {
		return Pilot.getMaxScanAperture();
	}

	final protected static double getReloadTime() {
		return Pilot.getReloadTime();
	}

	final protected static double getProjectileSpeed() {
		return Pilot.getProjectileSpeed();
	}

	/**
	 * Compares doubles exactly, so it is true only when the last scan's time stamp equals the
	 * current time. It dereferences getLastScan() without a null check, so a scan must already
	 * exist.
	 */
	final protected boolean isScannerUpdated() {
		if(super.getTime() == getLastScan().timeOfScan) {
			return true;
		} else {
			return false;
		}
	}

	final protected double getLastScanResult() {
		return super.getLastScan().distanceToTarget;
	}

	final protected Vector getPosition() {
		return super.getPosition();
	}

	final protected Angle getOrientation() {
		return super.getOrientation();
	}

	final protected Vector getVelocity() {
		return super.getVelocity();
	}

	final protected static double getMaxForwardVelocity() {
		return Pilot.getMaxForwardVelocity();
	}

	final protected static double getMaxBackwardVelocity() {
		return Pilot.getMaxBackwardVelocity();
	}

	/**
	 * Subtracts the projectile reload time from the reload-complete time. For example, reloaded at
	 * 12.5 with a reload time of 2 gives 10.5.
	 */
	final protected double getTimeOfLastShot() {
		return super.getTimeOfLauncherReloaded() - Constants.PROJECTILE_RELOADTIME;
	}

	final public double getHealth() {
		return super.getHealth();
	}

	@Override
	final protected void setScanAperture(Angle scanAperture) {
		super.setScanAperture(scanAperture);
	}

	@Override
	final protected void setScanDirection(Angle direction) {
		super.setScanDirection(direction);
	}

	@Override
	final protected void setAutopilot(Angle absoluteDirection, double speedLevel) {
		super.setAutopilot(absoluteDirection, speedLevel);
	}

	@Override
	final protected void setLaunchProjectileCommand(Angle relativeDirection) {
		super.setLaunchProjectileCommand(relativeDirection);
	}

	/**
	 * true sends the MINE command and false sends NOTHING.
	 */
	final protected void setDropMineCommand(boolean drop) {
		if(drop) {
			super.setDropMineCommand(Pilot.DropperCommand.MINE);
		} else {
			super.setDropMineCommand(Pilot.DropperCommand.NOTHING);
		}
	}

	@Override
	final protected void setDebugText(String text) {
		super.setDebugText(text);
	}

	@Override
	final protected void setDebugLines(Vector[] debugLines) {
		super.setDebugLines(debugLines);
	}

	@Override
	final protected void addDebugLine(Vector start, Vector end) {
		// Narrows the coordinates of both vectors to float and calls Pilot's float overload.
		super.addDebugLine((float)start.getX(), (float)start.getY(), (float)end.getX(), (float)end.getY());
	}

	@Override
	final protected void addDebugCrosshair(Vector target) {
		super.addDebugCrosshair(target);
	}

	@Override
	final protected void addDebugArrow(Vector start, Vector arrowDirection) {
		super.addDebugArrow(start, arrowDirection);
	}

	@Override
	final protected void addDebugLine(float startX, float startY, float endX, float endY) {
		super.addDebugLine(startX, startY, endX, endY);
	}

	@Override
	final protected void setNameColor(Color nameColor) {
		super.setNameColor(nameColor);
	}

	@Override
	final protected void setTurretColor(Color turretColor) {
		super.setTurretColor(turretColor);
	}

	@Override
	final protected void setBodyColor(Color bodyColor) {
		super.setBodyColor(bodyColor);
	}

}

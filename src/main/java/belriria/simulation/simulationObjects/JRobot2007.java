/*
 * Offers robot subclasses a final, forwarding view of Pilot. It adds the arena diameter, the scan
 * interval, a null-guarded freshness test for scans and the scan time stamp. Movement, launching,
 * a boolean mine drop and debug drawing go straight through to Pilot. The time of the last shot is
 * derived from the launcher reload time.
 */
package belriria.simulation.simulationObjects;

import java.awt.Color;

import belriria.utils.Angle;
import belriria.utils.Vector;

public abstract class JRobot2007 extends Pilot {

	private static final long serialVersionUID = 6463504321943911067L;

	/**
	 * Returns false before any scan exists. Otherwise it is true only when the scan time equals
	 * the current time exactly, compared as doubles.
	 */
	final protected boolean isScanFromNow() {
		if(super.getLastScan() == null) { return false; } else {
		if(super.getTime() == super.getLastScan().timeOfScan) {
			return true;
		} else {
			return false;
		}}
	}

	final protected static double getMaxArenaDiameter() {
		return Pilot.getMaxArenaDiameter();
	}

	final protected static Angle getMaxScanAperture() {
		return Pilot.getMaxScanAperture();
	}

	final protected static double getScanInterval() {
		return Pilot.getScanInterval();
	}

	final protected static double getReloadTime() {
		return Pilot.getReloadTime();
	}

	final protected static double getProjectileSpeed() {
		return Pilot.getProjectileSpeed();
	}

	/**
	 * Unlike isScanFromNow, this method and getTimeOfLastScan dereference the last scan without a
	 * null check. Call isScanFromNow or otherwise make sure a scan exists first.
	 */
	final protected double getLastScanResult() {
		return super.getLastScan().distanceToTarget;
	}

	final protected double getTimeOfLastScan() {
		return super.getLastScan().timeOfScan;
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
	 * Subtracts the projectile reload time from the time the launcher is ready again. For example,
	 * ready at 8.0 with a reload time of 1.5 gives 6.5.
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
	 * true sends MINE and false sends NOTHING.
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
		// Narrows the coordinates to float and calls this class's own float overload, which then
		// forwards to Pilot.
		addDebugLine((float)start.getX(), (float)start.getY(), (float)end.getX(), (float)end.getY());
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

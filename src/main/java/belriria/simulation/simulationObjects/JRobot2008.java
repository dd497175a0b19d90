/*
 * Gives robot subclasses a final view of Pilot that exposes the raw last Scan object and separate
 * reload times for the dropper and the launcher. The times of the last shot and the last mine come
 * from subtracting the matching reload constant from the time each device is ready again. Commands
 * for scanning, driving, launching, dropping mines and debug drawing forward to Pilot.
 */
package belriria.simulation.simulationObjects;

import java.awt.Color;

import belriria.utils.Angle;
import belriria.utils.Scan;
import belriria.utils.Vector;

public abstract class JRobot2008 extends Pilot {

	private static final long serialVersionUID = -5269507620693035656L;

	@Override
	final protected Scan getLastScan() {
		return super.getLastScan();
	}

	/**
	 * Subtracts MINE_RELOADTIME from the dropper-ready time. For example, ready at 20 with a
	 * reload time of 4 gives 16. The result reads as a mine time because mines are the only item
	 * this class can drop.
	 */
	final protected double getTimeOfLastMine() {
		return super.getTimeOfDropperReloaded() - Constants.MINE_RELOADTIME;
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

	/**
	 * The dropper reload time comes from the mine reload time, and the launcher reload time comes
	 * from the projectile reload time.
	 */
	final protected static double getDropperReloadTime() {
		return Pilot.getMineReloadTime();
	}

	final protected static double getLauncherReloadTime() {
		return Pilot.getReloadTime();
	}

	final protected static double getProjectileSpeed() {
		return Pilot.getProjectileSpeed();
	}

	/**
	 * Returns false when no scan exists yet. Otherwise it compares the scan time stamp with the
	 * current time exactly.
	 */
	final protected boolean isScanFromNow() {
		if(super.getLastScan() == null) { return false; } else {
		if(super.getTime() == super.getLastScan().timeOfScan) {
			return true;
		} else {
			return false;
		}}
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
	 * true asks for a mine and false sends NOTHING.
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
		// Narrows the coordinates to float and goes through this class's float overload.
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

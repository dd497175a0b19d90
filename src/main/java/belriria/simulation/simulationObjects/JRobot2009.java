/*
 * Presents Pilot to robot subclasses through final methods, adding missiles and tank traps to
 * projectiles and mines. Firing first picks the launcher's ammunition and then issues the same
 * Pilot launch command, so the projectile and missile methods differ only in that selection.
 * Dropping likewise picks a dropper command. Scans are handed out as new copies with half the
 * stored aperture, and reload state is exposed as raw ready times and reload durations rather than
 * times of last use.
 */
package belriria.simulation.simulationObjects;

import java.awt.Color;

import belriria.utils.Angle;
import belriria.utils.Scan;
import belriria.utils.Vector;

public abstract class JRobot2009 extends Pilot {

	private static final long serialVersionUID = 4916662582869180089L;

	/**
	 * Returns the last scan with its scan aperture halved.
	 */
	@Override
	final protected Scan getLastScan() {
		// Dereferences the scan without a null check, so a scan must already exist. The copy's
		// aperture is half the stored one, so 90 degrees becomes 45, and its other fields are
		// passed through unchanged.
		Scan lastScan = super.getLastScan();
		return new Scan(
				lastScan.scanDirection,
				lastScan.scanAperture.mult(0.5),
				lastScan.distanceToTarget,
				lastScan.scannerPosition,
				lastScan.timeOfScan);
	}

	/**
	 * Ready times are exposed as they are. To get the time of last use, subtract the matching
	 * reload time, such as getProjectileReloadTime().
	 */
	final protected double getTimeOfLauncherReloaded() {
		return super.getTimeOfLauncherReloaded();
	}

	final protected double getTimeOfDropperReloaded() {
		return super.getTimeOfDropperReloaded();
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

	final protected static double getMineReloadTime() {
		return Pilot.getMineReloadTime();
	}

	final protected static double getTankTrapReloadTime() {
		return Pilot.getTrapReloadTime();
	}

	final protected static double getProjectileReloadTime() {
		return Pilot.getReloadTime();
	}
	
	final protected static double getMissileReloadTime() {
		return Pilot.getMissileReloadTime();
	}
	
	final protected static double getProjectileSpeed() {
		return Pilot.getProjectileSpeed();
	}

	final protected static double getMissileSpeedMax() {
		return Pilot.getMissileSpeedMax();
	}
	
	/**
	 * Checks Pilot's scan, not the halved copy, for null and for a time stamp exactly equal to the
	 * current time.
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
		// The ammunition is chosen before the launch command is issued, and this path always
		// selects PROJECTILE_AP.
		super.setLauncherAmmunition(Pilot.LauncherAmmunition.PROJECTILE_AP);
		super.setLaunchProjectileCommand(relativeDirection);
	}

	final protected void setLauncherCommand(Angle relativeDirection) {
		// Behaves like setLaunchProjectileCommand, including its PROJECTILE_AP selection.
		setLaunchProjectileCommand(relativeDirection);
	}

	
	final protected void setLaunchMissileCommand(Angle relativeDirection) {
		// Issues the same launch command as for projectiles, after choosing MISSILE_HE. The
		// missile's aim point is set separately through setMissileTarget.
		super.setLauncherAmmunition(Pilot.LauncherAmmunition.MISSILE_HE);
		super.setLaunchProjectileCommand(relativeDirection);
	}
	
	final protected void setDropMineCommand(boolean drop) {
		if(drop) {
			super.setDropMineCommand(Pilot.DropperCommand.MINE);
		} else {
			super.setDropMineCommand(Pilot.DropperCommand.NOTHING);
		}
	}

	/**
	 * Goes through Pilot's mine dropper command with TANK_TRAP. false sends NOTHING, the same
	 * value that setDropMineCommand(false) sends.
	 */
	final protected void setDropTankTrapCommand(boolean drop) {
		if(drop) {
			super.setDropMineCommand(Pilot.DropperCommand.TANK_TRAP);
		} else {
			super.setDropMineCommand(Pilot.DropperCommand.NOTHING);
		}
	}

	@Override
	final protected void setMissileTarget(Vector target) {
		super.setMissileTarget(target);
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
		// Narrows the coordinates to float and calls this class's float overload.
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

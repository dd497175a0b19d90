/*
 * Wraps the Pilot base class in final methods that subclasses call to read their state and issue
 * commands. Most methods pass straight through to Pilot, some under a different name, such as
 * getProjectileReloadTime calling Pilot.getReloadTime. The data changes in three places.
 * getLastScan returns a copy with the scan aperture halved. The launch methods choose a
 * LauncherAmmunition value before issuing the shared launch command. The two boolean dropper
 * methods become DropperCommand values passed to the single setDropMineCommand setter.
 */
package belriria.simulation.simulationObjects;

import java.awt.Color;

import belriria.utils.Angle;
import belriria.utils.Scan;
import belriria.utils.Vector;

public abstract class JRobot2010 extends Pilot {

	private static final long serialVersionUID = 4916662582869180089L;

	/**
	 * Builds a new Scan from Pilot's last scan, keeping direction, distance, scanner position and
	 * time and multiplying the aperture by 0.5, so an aperture of 0.4 comes back as 0.2. There is
	 * no null check here, so when Pilot has no scan the field access throws NullPointerException;
	 * isScanFromNow checks for that case first.
	 */
	protected final Scan getLastScan () {
      Scan scan = super.getLastScan();
      return new Scan(scan.scanDirection, scan.scanAperture.mult(.5), scan.distanceToTarget, scan.scannerPosition, scan.timeOfScan);
    }

    protected final double getTimeOfLauncherReloaded () {
      return super.getTimeOfLauncherReloaded();
    }

    protected final double getTimeOfDropperReloaded () {
      return super.getTimeOfDropperReloaded();
    }

    protected static final double getMaxArenaDiameter () {
      return Pilot.getMaxArenaDiameter();
    }

    protected static final Angle getMaxScanAperture () {
      return Pilot.getMaxScanAperture();
    }

    protected static final double getScanInterval () {
      return Pilot.getScanInterval();
    }

    protected static final double getMineReloadTime () {
      return Pilot.getMineReloadTime();
    }

    protected static final double getTankTrapReloadTime () {
      return Pilot.getTrapReloadTime();
    }

    protected static final double getProjectileReloadTime () {
      return Pilot.getReloadTime();
    }

    protected static final double getBulletReloadTime () {
      return Pilot.getBulletReloadTime();
    }

    protected static final double getMissileReloadTime () {
      return Pilot.getMissileReloadTime();
    }

    protected static final double getProjectileSpeed () {
      return Pilot.getProjectileSpeed();
    }

    protected static final double getBulletSpeed () {
      return Pilot.getBulletSpeed();
    }

    protected static final double getMissileSpeedMax () {
      return Pilot.getMissileSpeedMax();
    }

    /**
     * Reads Pilot's own scan, not the halved copy. It is true only when a scan exists and its
     * timeOfScan equals the current time exactly; any earlier scan gives false.
     */
    protected final boolean isScanFromNow () {
      if (super.getLastScan() == null) return false;
      if (super.getTime() == super.getLastScan().timeOfScan) return true;
      return false;
    }

    protected final Vector getPosition () {
      return super.getPosition();
    }

    protected final Angle getOrientation () {
      return super.getOrientation();
    }

    protected final Vector getVelocity () {
      return super.getVelocity();
    }

    protected static final double getMaxForwardVelocity () {
      return Pilot.getMaxForwardVelocity();
    }

    protected static final double getMaxBackwardVelocity () {
      return Pilot.getMaxBackwardVelocity();
    }

    /**
     * Public, unlike the other accessors, so code outside the subclass hierarchy can read it.
     */
    public final double getHealth () {
      return super.getHealth();
    }

    protected final void setScanAperture (Angle angle) {
      super.setScanAperture(angle);
    }

    protected final void setScanDirection (Angle angle) {
      super.setScanDirection(angle);
    }

    protected final void setAutopilot (Angle heading, double throttle) {
      super.setAutopilot(heading, throttle);
    }

    /**
     * The three launch methods differ only in the ammunition value set on Pilot before the same
     * setLaunchProjectileCommand call with the given direction.
     */
    protected final void setLaunchProjectileCommand (Angle direction) {
      super.setLauncherAmmunition(LauncherAmmunition.PROJECTILE_AP);
      super.setLaunchProjectileCommand(direction);
    }

    protected final void setLaunchBulletCommand (Angle direction) {
      super.setLauncherAmmunition(LauncherAmmunition.BULLET_AP);
      super.setLaunchProjectileCommand(direction);
    }

    protected final void setLaunchMissileCommand (Angle direction) {
      super.setLauncherAmmunition(LauncherAmmunition.MISSILE_HE);
      super.setLaunchProjectileCommand(direction);
    }

    /**
     * Maps true to DropperCommand.MINE and false to NOTHING. The tank-trap method below uses the
     * same Pilot setter, so passing false to either sends NOTHING through it.
     */
    protected final void setDropMineCommand (boolean command) {
      if (command) {
        super.setDropMineCommand(DropperCommand.MINE);
      } else {
        super.setDropMineCommand(DropperCommand.NOTHING);
      }
    }

    protected final void setDropTankTrapCommand (boolean command) {
      if (command) {
        super.setDropMineCommand(DropperCommand.TANK_TRAP);
      } else {
        super.setDropMineCommand(DropperCommand.NOTHING);
      }
    }

    protected final void setMissileTarget (Vector target) {
      super.setMissileTarget(target);
    }

    protected final void setDebugText (String text) {
      super.setDebugText(text);
    }

    protected final void setDebugLines (Vector[] lines) {
      super.setDebugLines(lines);
    }

    /**
     * Narrows each double coordinate to float and forwards to the float overload, which hands the
     * values to Pilot.
     */
    protected final void addDebugLine (Vector from, Vector to) {
      addDebugLine((float)from.getX(), (float)from.getY(), (float)to.getX(), (float)to.getY());
    }

    protected final void addDebugCrosshair (Vector position) {
      super.addDebugCrosshair(position);
    }

    protected final void addDebugArrow (Vector from, Vector to) {
      super.addDebugArrow(from, to);
    }

    protected final void addDebugLine (float fromX, float fromY, float toX, float toY) {
      super.addDebugLine(fromX, fromY, toX, toY);
    }

    protected final void setNameColor (Color color) {
      super.setNameColor(color);
    }

    protected final void setTurretColor (Color color) {
      super.setTurretColor(color);
    }

    protected final void setBodyColor (Color color) {
      super.setBodyColor(color);
    }
}

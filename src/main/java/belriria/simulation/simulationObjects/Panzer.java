/*
 * Models one simulated tank: its position, heading, velocities, health, reload timers and track
 * mileage, all steered by an attached Pilot. processPilotCommands and init copy this state into
 * the pilot before letting it act, and launch, drop and activateLinkToDirectables then read the
 * pilot's commands back and clear the ones they carry out. Motion runs in phases: exertForce calls
 * add external acceleration to transient per-frame fields, and calculateMotion combines those with
 * the track drive forces into a MotionTargetPanzer without changing the panzer. applyMotionTarget
 * then commits that result, and resetPhysics clears the accumulators for the next frame.
 */
package belriria.simulation.simulationObjects;

import java.io.Serializable;

import belriria.simulation.simulationObjects.droppables.Droppable;
import belriria.simulation.simulationObjects.droppables.Mine;
import belriria.simulation.simulationObjects.droppables.TankTrap;
import belriria.simulation.simulationObjects.launchables.Bullet;
import belriria.simulation.simulationObjects.launchables.Launchable;
import belriria.simulation.simulationObjects.launchables.Missile;
import belriria.simulation.simulationObjects.launchables.Projectile;
import belriria.utils.Angle;
import belriria.utils.Scan;
import belriria.utils.Vector;

public class Panzer implements Comparable<Panzer>, Serializable
{
	private static final long serialVersionUID = -7467190783725137022L;
	
	
	private int ID;
	/**
	 * Shared by every instance and incremented once per constructor call, so IDs follow creation
	 * order; clone restores the original ID after its constructor has drawn a new one.
	 */
	private static int nextID = 0;
	
	private Vector pos;
	private Angle orientation;
	private Vector velocityLinear;
	private Angle velocityAngular;
	private double health;
	private Scan lastScan;
	/**
	 * Absolute simulation times at which launcher and dropper may fire again; launch and drop
	 * compare the current time against them with >=.
	 */
	private double timeOfLauncherReloaded;
	private double timeOfDropperReloaded;

	/**
	 * Accumulated in applyMotionTarget from the commanded track speeds, not from the velocity
	 * actually reached.
	 */
	private double mileageLeft = 0;
	private double mileageRight = 0;
	
	/**
	 * Holds the most recently launched missile; launching another replaces it, and
	 * activateLinkToDirectables steers only this one.
	 */
	public Directable missileLink = null;
	

	
	public final int turretIndex;
	
	

	

	private Pilot pilot;

	
	/**
	 * Per-frame accumulators, not serialized, so after deserialization they are null until
	 * resetPhysics assigns them.
	 */
	private transient double timeInFrame;
	private transient Vector linearAcceleration;
	private transient Angle angularAcceleration;
	
	
	
	public Panzer(Pilot pilot, int turretIndex)
	{
		// Random start with each coordinate in [-50, 50) and a heading in [0, 360) degrees.
		this(pilot, turretIndex, new Vector(Math.random() * 100 - 50, Math.random() * 100 - 50), new Angle(Math.random() * 360, "Degrees"));
	}
	
	public Panzer(Pilot pilot, int turretIndex, Vector pos, Angle orientation)
	{
		ID = nextID;
		nextID++;

		this.pilot = pilot;
		this.turretIndex = turretIndex;
		health = 1.0;
		
		this.pos = pos;
		this.orientation = orientation;
		velocityLinear = new Vector();
		velocityAngular = new Angle();
		linearAcceleration = new Vector();
		angularAcceleration = new Angle();
		timeInFrame = 0;
		
		// A scan time of negative infinity makes getTimeOfLastScan() + PANZER_SCANINTERVAL
		// negative infinity, so the scanner counts as reloaded from the start.
		lastScan = new Scan(new Angle(0, "D"), new Angle(20, "D"), 0, new Vector(), Double.NEGATIVE_INFINITY);

		// The first shot becomes possible at PROJECTILE_RELOADTIME, and getTimeOfLastShot returns
		// 0 until then.
		timeOfLauncherReloaded = 0 + Constants.PROJECTILE_RELOADTIME;
		timeOfDropperReloaded = 0 + Constants.MINE_RELOADTIME;
	}
	
	
	
	
	public Vector getPos()
	{
		return pos;
	}
	
	public Angle getOrientation()
	{
		return orientation;
	}
	
	/**
	 * Reads the scan time from the pilot's copy, which init and processPilotCommands set from this
	 * panzer's lastScan.
	 */
	public boolean isScannerReloaded(double time)
	{
		if (time >= (pilot.getLastScan().timeOfScan + Constants.PANZER_SCANINTERVAL))
			return true;
		else
			return false;
	}
	
	/**
	 * Returns null while reloading, when there is no cannon command, or for an ammunition value
	 * outside the three handled cases; each handled case clears the pilot's launch command and
	 * sets its own reload time.
	 */
	public Launchable launch(double time)
	{
		if (time >= timeOfLauncherReloaded)
		{
			Angle cannonCommand = pilot.getCannonCommand();
			if (cannonCommand != null)
			{
				switch (pilot.getLauncherAmmunition())
				{
				case PROJECTILE_AP:
					pilot.setLaunchProjectileCommand(null);
					setTimeOfLauncherReloaded(time + Constants.PROJECTILE_RELOADTIME);
					return new Projectile(time, pos, cannonCommand, new Vector(cannonCommand, Projectile.MUZZLE_VELOCITY), ID);
				
				case BULLET_AP:
					pilot.setLaunchProjectileCommand(null);
					Bullet bullet = new Bullet(time, pos, cannonCommand, ID);
					setTimeOfLauncherReloaded(time + bullet.LAUNCHER_REFRACTORY_PERIOD());
					return bullet;
	
				case MISSILE_HE:
					pilot.setLaunchProjectileCommand(null);
					setTimeOfLauncherReloaded(time + Constants.MISSILE_RELOADTIME);
					// The missile starts at speed 12.8 along the cannon direction with no
					// destination; activateLinkToDirectables supplies one later.
					Missile missile = new Missile(time, pos, cannonCommand, new Vector(cannonCommand, 12.8), null, ID);
					missileLink = missile;
					return missile;
					
				}
			}
		}
		
		return null;
	}
	
	/**
	 * A MINE or TANK_TRAP command is reset to NOTHING after one drop, so each command yields one
	 * item, and the droppable's own refractory period sets the next reload time.
	 */
	public Droppable drop(double time)
	{
		if (time >= timeOfDropperReloaded && pilot.getMineCommand() != null)
		{
			switch (pilot.getMineCommand())
			{
			case NOTHING:
				pilot.setDropMineCommand(Pilot.DropperCommand.NOTHING);
				return null;
			case MINE:
				pilot.setDropMineCommand(Pilot.DropperCommand.NOTHING);
				Droppable droppable = new Mine(pos, ID, pilot.getBodyColor());
				setTimeOfDropperReloaded(time + droppable.DROPPER_REFRACTORY_PERIOD());
				return droppable;
			case TANK_TRAP:
				pilot.setDropMineCommand(Pilot.DropperCommand.NOTHING);
				droppable = new TankTrap(pos, ID, pilot.getBodyColor());
				setTimeOfDropperReloaded(time + droppable.DROPPER_REFRACTORY_PERIOD());
				return droppable;
			}
		}
		return null;
	}
	
	
	/**
	 * Hands the pilot's target to the linked missile once and then clears it, so redirecting
	 * requires the pilot to set a new target.
	 */
	public void activateLinkToDirectables()
	{
		if (missileLink != null)
		{
			Vector missileTarget = pilot.getMissileTarget();
			if (missileTarget != null)
			{
				missileLink.setDestination(missileTarget);
				pilot.setMissileTarget(null);
			}
		}
	}
	
	
	
	
	/**
	 * The argument is the step length, not an absolute time: the result runs from 0 to time.
	 * Fields are only read here, and nothing changes until applyMotionTarget.
	 */
	public MotionTargetPanzer calculateMotion(double time)
	{
		//A negligible time step leaves the panzer where it is
		
		if (time < Constants.FLOATING_POINT_PRECISION) return new MotionTargetPanzer(this, pos, orientation, pos, orientation, velocityLinear, velocityAngular, 0, 0); 

		
		//Add accelerations from the track drives to the accumulated acceleration
		
		Vector linearAcceleration = this.linearAcceleration;
		Angle angularAcceleration = this.angularAcceleration;
		
		// Forward track speed scales PANZER_ENGINE_FORCE, reverse scales a fixed 280000, so a
		// track speed of -0.5 gives a force of -140000.
		double trackspeedRight = pilot.getTrackspeedRight();
		double rightDriveForce;
		if (trackspeedRight > 0)
			rightDriveForce = Constants.PANZER_ENGINE_FORCE * trackspeedRight;
		else if (trackspeedRight < 0)
			rightDriveForce = 280000.0 * trackspeedRight;
		else
			rightDriveForce = 0;
		// The arm stands perpendicular to the heading with length 2, and the force acts along the
		// heading, so each track adds both thrust and torque.
		Vector leverArmRight = new Vector(-Math.sin(orientation.getValueAsRadians()), Math.cos(orientation.getValueAsRadians())).mult(2.0);
		linearAcceleration = linearAcceleration.add(new Vector(orientation, 1).mult(rightDriveForce / Constants.PANZER_MASS));
		angularAcceleration = angularAcceleration.add(new Angle(rightDriveForce * leverArmRight.vectorProduct(new Vector(orientation, 1)) / Constants.PANZER_MOMENT_OF_INERTIA, "Radians"));
		
		
		double trackspeedLeft = pilot.getTrackspeedLeft();
		double leftDriveForce;
		if (trackspeedLeft > 0)
			leftDriveForce  = Constants.PANZER_ENGINE_FORCE * trackspeedLeft;
		else if (trackspeedLeft < 0)
			leftDriveForce = 280000.0 * trackspeedLeft;
		else
			leftDriveForce = 0;
		// The left arm is the exact negative of the right one, so equal forces on both tracks
		// cancel in torque and only push forward.
		Vector leverArmLeft = leverArmRight.getNegative();
		linearAcceleration = linearAcceleration.add(new Vector(orientation, 1).mult(leftDriveForce / Constants.PANZER_MASS));
		angularAcceleration = angularAcceleration.add(new Angle(leftDriveForce * leverArmLeft.vectorProduct(new Vector(orientation, 1)) / Constants.PANZER_MOMENT_OF_INERTIA, "Radians"));
		
		
		//Use acceleration and old velocity to develop rectilinear velocity and angular velocity for end of movement
		
		Vector linearVelocityAfter = velocityLinear.add(linearAcceleration.mult(time));
		// Velocities are first advanced by the full acceleration over the step; drag and damping
		// are applied to the result afterwards.
		Angle angularVelocityAfter = velocityAngular.add(angularAcceleration.mult(time));
		
		//Locally, apply drag to the frontal, lateral and angular components of the velocity
		
		double dragFrontal = 39240.0;
		double dragLateral = 274680.0;
		double dragAngular = 137340.0;

		// Drag is a constant deceleration (force over mass or moment of inertia), independent of
		// speed.
		double frontalDecel = dragFrontal / Constants.PANZER_MASS;
		double lateralDecel = dragLateral / Constants.PANZER_MASS;
		double angularDecel = dragAngular / Constants.PANZER_MOMENT_OF_INERTIA;

		double frontalDecelStep = -frontalDecel * time;
		double lateralDecelStep = -lateralDecel * time;
		double angularDecelStep = -angularDecel * time;

		// Splits the velocity into components along the heading and along the heading plus 90
		// degrees, so each gets its own drag.
		double frontalVelocity = linearVelocityAfter.projection(orientation);
		double lateralVelocity = linearVelocityAfter.projection(orientation.add(new Angle(90, "d")));
		
		// Drag opposes the sign of each component and is clamped at zero, so it can stop motion
		// but never reverse it: frontal 0.1 with a step of -0.3 gives max(0, -0.2) = 0.
		double frontalVelocityAfterDrag;
		if (frontalVelocity >= 0)
			frontalVelocityAfterDrag = Math.max(0, frontalVelocity + frontalDecelStep);
		else
			frontalVelocityAfterDrag = Math.min(0, frontalVelocity - frontalDecelStep);
		
		double lateralVelocityAfterDrag;
		if (lateralVelocity >= 0)
			lateralVelocityAfterDrag = Math.max(0, lateralVelocity + lateralDecelStep);
		else
			lateralVelocityAfterDrag = Math.min(0, lateralVelocity - lateralDecelStep);

		Angle angularVelocityAfterDrag;
		// A zero angular velocity stays zero on either branch, because min(0, 0 +
		// angularDecel*time) is 0.
		if (angularVelocityAfter.isPositive())
			angularVelocityAfterDrag = new Angle(Math.max(0, angularVelocityAfter.getValueAsRadians() + angularDecelStep), "r");
		else
			angularVelocityAfterDrag = new Angle(Math.min(0, angularVelocityAfter.getValueAsRadians() - angularDecelStep), "r");

				
		//Apply the exponential velocity loss per component

		double frontalVelocityDamped = frontalVelocityAfterDrag * Math.exp(Constants.PANZER_VELOCITY_LOSS_FACTOR_PER_SECOND_FRONTAL * time);
		// Each component is scaled by e^(factor*time), so two half steps give the same scaling as
		// one full step.
		double lateralVelocityDamped = lateralVelocityAfterDrag * Math.exp(Constants.PANZER_VELOCITY_LOSS_FACTOR_PER_SECOND_LATERAL * time);
		Angle angularVelocityDamped = angularVelocityAfterDrag.mult(Math.exp(Constants.PANZER_VELOCITY_LOSS_FACTOR_PER_SECOND_ANGULAR * time));
		
		
		// Rotates the damped (frontal, lateral) pair by the heading back into world coordinates.
		Vector velocity = new Vector(frontalVelocityDamped, lateralVelocityDamped).rotate(getOrientation());
		
		// Trapezoidal integration over the old and new velocities: from 0 to 2 over 0.5 s the
		// panzer moves 0.5.
		Vector endPos = pos.add(velocity.add(velocityLinear).mult(0.5).mult(time));
		Angle endOrientation = orientation.add(angularVelocityDamped.add(velocityAngular).mult(0.5).mult(time));
		
		// Start time 0 and target time equal to the step length; applyMotionTarget uses their
		// difference for mileage.
		return new MotionTargetPanzer(this, pos, orientation, endPos, endOrientation, velocity, angularVelocityDamped, 0, time);
	}
	
	/**
	 * Each vertex arm has length PANZER_DIAGONAL/2 and points 45 degrees past the heading or one
	 * of its quarter turns; the default branch covers every vertex value other than the three
	 * named.
	 */
	public void exertForce(MotionTargetPanzer.PanzerVertex vertex, Vector force)
	{
		Vector arm;
		switch (vertex)
		{
		case FRONTRIGHT:
			arm = new Vector(orientation.add(new Angle(Math.PI/4.0, "r")), Constants.PANZER_DIAGONAL/2.0);
			break;
		case REARRIGHT:
			arm = new Vector(orientation.getNextQuadrant().add(new Angle(Math.PI/4.0, "r")), Constants.PANZER_DIAGONAL/2.0);
			break;

		case REARLEFT:
			arm = new Vector(orientation.getOpposite().add(new Angle(Math.PI/4.0, "r")), Constants.PANZER_DIAGONAL/2.0);
			break;
			
		default:
			arm = new Vector(orientation.getPreviousQuadrant().add(new Angle(Math.PI/4.0, "r")), Constants.PANZER_DIAGONAL/2.0);
			break;
		}
		exertForce(arm, force);
	}
	
	/**
	 * Arms reach 4 units to the front and rear and 3 units to each side, along the offset each
	 * PanzerSide value supplies.
	 */
	public void exertForce(MotionTargetPanzer.PanzerSide side, Vector force)
	{
		Vector arm;
		switch (side)
		{
		case FRONT:
			arm = new Vector(orientation.add(MotionTargetPanzer.PanzerSide.FRONT.orientationOffset()), 4.0);
			break;
		case RIGHT:
			arm = new Vector(orientation.add(MotionTargetPanzer.PanzerSide.RIGHT.orientationOffset()), 3.0);
			break;
		case REAR:
			arm = new Vector(orientation.add(MotionTargetPanzer.PanzerSide.REAR.orientationOffset()), 4.0);
			break;
			
		default:
			arm = new Vector(orientation.add(MotionTargetPanzer.PanzerSide.LEFT.orientationOffset()), 3.0);
			break;
		}
		exertForce(arm, force);
	}

	/**
	 * Adds to the frame's accumulators, so several calls in one frame sum until resetPhysics.
	 * Torque is arm × force divided by the moment of inertia.
	 */
	public void exertForce(Vector arm, Vector force)
	{
		// The same mass as for the track drives.
		linearAcceleration = linearAcceleration.add(force.mult(1 / Constants.PANZER_MASS));
		angularAcceleration = angularAcceleration.add(new Angle(arm.vectorProduct(force) / Constants.PANZER_MOMENT_OF_INERTIA, "Radians"));
	}
	
	
	/**
	 * Does nothing without a pilot; otherwise it refreshes the pilot's view of this panzer, turns
	 * a null mine command into NOTHING so drop's switch sees a value, and then runs the pilot's
	 * actions.
	 */
	public void processPilotCommands(double time)
	{
		if (pilot != null)
		{
			pilot.setTime(time);
			pilot.setHealth(health);
			pilot.setPosition(pos);
			pilot.setOrientation(orientation);
			pilot.setVelocity(velocityLinear);
			pilot.setLastScan(lastScan);
			pilot.setTimeOfLauncherReloaded(timeOfLauncherReloaded);
			pilot.setTimeOfDropperReloaded(timeOfDropperReloaded);
			// With the initial scan this stays negative infinity until a real scan is set.
			pilot.setTimeOfScannerReloaded(getTimeOfLastScan() + Constants.PANZER_SCANINTERVAL);
			
			if (pilot.getMineCommand() == null)
				pilot.setDropMineCommand(Pilot.DropperCommand.NOTHING);

			
			pilot.actions();
		}
	}
	
	/**
	 * Swaps in the new pilot, subtracts the damage and returns the old pilot; health is not
	 * clamped, so it can drop below zero.
	 */
	public Pilot attachNewPilot(Pilot pilot, double damage)
	{
		if (pilot == null || damage < 0)
			throw new IllegalArgumentException();
		
		Pilot oldPilot = this.pilot;
		this.pilot = pilot;
		health -= damage;
		return oldPilot;
	}


	public void resetPhysics()
	{
		timeInFrame = 0;
		linearAcceleration = new Vector();
		angularAcceleration = new Angle();
	}
	
	
	/**
	 * Mileage uses the pilot's track speeds at commit time times the maximum speed for that
	 * direction: a speed of 0.5 for 2 s with a forward maximum of 10 adds 10.
	 */
	void applyMotionTarget(MotionTargetPanzer target)
	{
		assert target.inceptor == this;
		
		mileageLeft += getTrackspeedLeft() >= 0 ? (target.targetTime - target.startTime) * getTrackspeedLeft() * Constants.PANZER_MAX_SPEED_FORWARD : (target.targetTime - target.startTime) * getTrackspeedLeft() * Constants.PANZER_MAX_SPEED_BACKWARD;
		mileageRight += getTrackspeedRight() >= 0 ? (target.targetTime - target.startTime) * getTrackspeedRight() * Constants.PANZER_MAX_SPEED_FORWARD : (target.targetTime - target.startTime) * getTrackspeedRight() * Constants.PANZER_MAX_SPEED_BACKWARD;
		
		pos = target.endPos;
		orientation = target.endOrientation;
		velocityLinear = target.velocity;
		velocityAngular = target.omega;
	}
	
	
	
	/**
	 * Gives the pilot the same state as processPilotCommands, then calls pilot.init(); unlike that
	 * method it neither checks for a null pilot nor defaults the mine command.
	 */
	public void init(double time)
	{
		pilot.setTime(time);
		pilot.setHealth(health);
		pilot.setPosition(pos);
		pilot.setOrientation(orientation);
		pilot.setVelocity(velocityLinear);
		pilot.setLastScan(lastScan);
		pilot.setTimeOfLauncherReloaded(timeOfLauncherReloaded);
		pilot.setTimeOfDropperReloaded(timeOfDropperReloaded);
		pilot.setTimeOfScannerReloaded(getTimeOfLastScan() + Constants.PANZER_SCANINTERVAL);

		pilot.init();
	}
	
	
	//--- Setters and getters ---

	public final void setLastScan(Scan lastScan)
	{
		this.lastScan = lastScan;
	}
	
	/**
	 * Subtracts PROJECTILE_RELOADTIME from the launcher reload time: a reload time of 7 with a
	 * reload period of 2 gives 5.
	 */
	public final double getTimeOfLastShot()
	{
		return timeOfLauncherReloaded - Constants.PROJECTILE_RELOADTIME;
	}

	public final void setTimeOfLauncherReloaded(double timeOfLauncherReloaded)
	{
		this.timeOfLauncherReloaded = timeOfLauncherReloaded;
	}
	
	public double getTimeOfLastScan()
	{
		if (lastScan == null)
			return Double.NEGATIVE_INFINITY;
		else
			return lastScan.timeOfScan;
	}

	public final void setTimeOfDropperReloaded(double timeOfDropperReloaded) {
		this.timeOfDropperReloaded = timeOfDropperReloaded;
	}

	/**
	 * Clamps the pilot's aperture to the allowed range, and a null aperture yields the maximum.
	 */
	public final Angle getScanAperture()
	{
		Angle scanAperture = pilot.getScanAperture();
		if (scanAperture == null) return Constants.PANZER_MAX_SCAN_APERTURE;
		else if (scanAperture.getValueAsRadians() > Constants.PANZER_MAX_SCAN_APERTURE.getValueAsRadians()) return Constants.PANZER_MAX_SCAN_APERTURE;
		else if (scanAperture.getValueAsRadians() < Constants.PANZER_MIN_SCAN_APERTURE.getValueAsRadians()) return Constants.PANZER_MIN_SCAN_APERTURE;
		else return scanAperture;
	}

	public final Angle getScanDirection()
	{
		Angle scanDirection = pilot.getScanDirection();
		// A null direction is passed on as null; otherwise the pilot's angle is normalized.
		if (scanDirection == null) return null;
		else return scanDirection.normalize();
	}

	public final double getTrackspeedLeft()
	{
		return pilot.getTrackspeedLeft();
	}

	public final double getTrackspeedRight()
	{
		return pilot.getTrackspeedRight();
	}

	public final Angle getCannonCommand()
	{
		return pilot.getCannonCommand();
	}

	
	
	//DEBUG
	
	public final float[] getDebugLines()
	{
		return pilot.getDebugLines();
	}
	
	public final String getDebugText()
	{
		return pilot.getDebugText();
	}

	public final Pilot getPilot()
	{
		return pilot;
	}

	
	//----------------------------------------------------------------------------------------------------------------
	
	
	@Override
	public Panzer clone()
	//copies the state and clones the pilot; used for simulation, e.g. prediction
	{
		// The constructor's random pose and new ID are overwritten below. State objects are shared
		// by reference, the pilot is cloned and the accumulators start fresh, and the shared
		// missileLink means the copy steers the same missile object.
		Panzer copy = new Panzer(this.pilot.clone(), this.turretIndex);
		copy.ID = ID;
		copy.pos = pos;
		copy.orientation = orientation;
		copy.velocityLinear = this.velocityLinear;
		copy.velocityAngular = this.velocityAngular;
		copy.health = this.health;
		copy.lastScan = this.lastScan;
		copy.timeOfLauncherReloaded = this.timeOfLauncherReloaded;
		copy.timeOfDropperReloaded = this.timeOfDropperReloaded;
		copy.mileageLeft = this.mileageLeft;
		copy.mileageRight = this.mileageRight;
		
		copy.missileLink = this.missileLink;
		return copy;
	}
	
	public double getHealth()
	{
		return health;
	}

	public double getMileageLeft() {
		return mileageLeft;
	}

	public double getMileageRight() {
		return mileageRight;
	}

	/**
	 * Package-private, so only code in this package can set health directly.
	 */
	void setHealth(double health) {
		this.health = health;
	}

	@Override
	public int compareTo(Panzer other)
	{
		// Orders by ID, and so by creation; a clone compares equal to its original.
		return this.ID - other.ID;
	}




	public int getID()
	{
		return ID;
	}

	
}

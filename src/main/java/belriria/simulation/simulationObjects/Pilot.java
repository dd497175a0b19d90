package belriria.simulation.simulationObjects;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import belriria.utils.Angle;
import belriria.utils.Scan;
import belriria.utils.Vector;

/**
 * The base class for all pilots.
 */
public abstract class Pilot implements Serializable
{
	private static final long serialVersionUID = 3574587611340469934L;
	
	/**
	 * Convenient angles.
	 */
	protected final Angle RIGHT = new Angle(  0, "d");
	protected final Angle DOWN  = new Angle( 90, "d"); // panzer coordinate system (not cartesian)
	protected final Angle LEFT  = new Angle(180, "d");
	protected final Angle UP    = new Angle(270, "d");
	
	// Static characteristics of a panzer:
	
	/**
	 * @return maximum diameter of the arena
	 */
	static double getMaxArenaDiameter() 
	{
		return Constants.ARENA_MAX_DIAMETER;
	}
	
	/**
	 * After you drop a mine, you have to wait for Pilot.getMineReloadTime() seconds,
	 * before you can drop the next mine.
	 * 
	 * @return mine reload time in seconds
	 */
	static double getMineReloadTime() 
	{
		return Constants.MINE_RELOADTIME;
	}

	/**
	 * After you drop a tank trap, you have to wait for Pilot.getTrapReloadTime() seconds,
	 * before you can drop the next tank trap.
	 * 
	 * @return trap reload time in seconds
	 */
	static double getTrapReloadTime() 
	{
		return Constants.TANK_TRAP_RELOADTIME;
	}
	
	/**
	 * @return maximum scan aperture of your panzer
	 */
	static Angle getMaxScanAperture()
	{
		return Constants.PANZER_MAX_SCAN_APERTURE;
	}
	
	/**
	 * @return the scan interval in seconds
	 */
	static double getScanInterval() 
	{
		return Constants.PANZER_SCANINTERVAL;
	}
	
	/**
	 * @return reloading time in seconds
	 */
	static double getReloadTime() 
	{
		return Constants.PROJECTILE_RELOADTIME;
	}
	
	/**
	 * @return reloading time in seconds
	 */
	static double getBulletReloadTime() 
	{
		return Constants.BULLET_RELOADTIME;
	}
	
	/**
	 * @return reloading time in seconds
	 */
	static double getMissileReloadTime()
	{
		return Constants.MISSILE_RELOADTIME;
	}
	
	/**
	 *@return speed of a projectile
	 */
	static double getProjectileSpeed() 
	{
		return Constants.PROJECTILE_SPEED;
	}
	
	/**
	 *@return speed of a bullet
	 */
	static double getBulletSpeed() 
	{
		return Constants.BULLET_SPEED;
	}
	
	/**
	 *@return max speed of a missile
	 */
	static double getMissileSpeedMax() 
	{
		return Constants.MISSILE_SPEED;
	}
	
	/**
	 * @return  safe shoot distance
	 */
	@Deprecated
	protected static double getSafeShootDistance() 
	{
		return 5.0; 
	}
	
	
	
	/**
	 * The current time in seconds. 
	 * @return the current time in seconds
	 */
	protected final double getTime()
	{
		return time;
	}
	
	/**
	 *@return your health
	 */
	public double getHealth() 
	{
		return health;
	}
	
	/**
	 * gets the last scan the pilot received
	 */
	Scan getLastScan() 
	{
		return lastScan;
	}
	
	/**
	 * gets your panzers current position
	 */
	Vector getPosition() 
	{
		return position;
	}
	
	/**
	 * gets your panzer current orientation
	 */
	Angle getOrientation() 
	{
		return orientation;
	}

	
	/**
	 * gets your panzer current velocity
	 */
	Vector getVelocity() 
	{
		return velocity;
	}
	
	/**
	 * The maximum forward velocity of the panzer.
	 * 
	 * @return max forward velocity in units per second
	 */
	static double getMaxForwardVelocity()
	{
		return Constants.PANZER_MAX_SPEED_FORWARD;
	}
	
	/**
	 * The maximum backward velocity of the panzer.
	 * 
	 * @return max backward velocity in units per second
	 */
	static double getMaxBackwardVelocity()
	{
	    return Constants.PANZER_MAX_SPEED_BACKWARD;
	}
	
	/**
	 * Returns time when the launcher will be reloaded.
	 * 
	 * @return absolute time in seconds
	 */
	double getTimeOfLauncherReloaded() 
	{
		return timeOfLauncherReloaded;
	}
	
	/**
	 * @return absolute time in seconds
	 */
	double getTimeOfDropperReloaded()
	{
		return timeOfDropperReloaded;
	}
	
	/**
	 * @return absolute time in seconds
	 */
	double getTimeOfScannerReloaded()
	{
		return timeOfScannerReloaded;
	}
	
	public final Color getNameColor()
	{
		return nameColor;
	}

	public final Color getTurretColor()
	{
		return turretColor;
	}

	public final Color getBodyColor()
	{
		return bodyColor;
	}

	/***************************
	 * Setters for properties  *
	 ***************************/
	
	final void setTime(double time)
	{
		this.time = time;
	}
	
	/**
	 * Sets the panzer's health
	 * @param health
	 */
	final void setHealth(double health) 
	{
		this.health = health;
	}
	
	/**
	 * Sets the panzer's position
	 * @param position
	 */
	final void setPosition(Vector position) 
	{
		this.position = position;
	}

	final void setOrientation(Angle angle) 
	{
		this.orientation = angle.normalize();
	}
	
	/**
	 * Sets the panzer's velocity
	 * @param velocity
	 */
	final void setVelocity(Vector velocity)
	{
		this.velocity = velocity;
	}
	
	/**
	 * The time (absolute) when the launcher will be reloaded.
	 * @param timeOfReloaded
	 */
	final void setTimeOfLauncherReloaded(double timeOfReloaded) 
	{
		this.timeOfLauncherReloaded = timeOfReloaded;
	}
	
	/**
	 * The time (absolute) when the dropper will be reloaded.
	 * @param timeOfReloaded
	 */
	final void setTimeOfDropperReloaded(double timeOfReloaded) 
	{
		this.timeOfDropperReloaded = timeOfReloaded;
	}
	
	/**
	 * The time (absolute) when the scanner will be reloaded.
	 * @param timeOfReloaded
	 */
	final void setTimeOfScannerReloaded(double timeOfReloaded) 
	{
		this.timeOfScannerReloaded = timeOfReloaded;
	}
	
	/**
	 * Sets/updates the last scan
	 * @param lastScan
	 */
	final void setLastScan(Scan lastScan)
	{
		this.lastScan = lastScan;
	}
	
	/**
	 * Sets the scan aperture (the span width of the scan).
	 * The value is reset once it has been read.
	 * 
	 * @param aperture
	 */
	void setScanAperture(Angle aperture) 
	{
		if (aperture == null)
		{
			this.scanAperture = null;
		}
		else
		{
			this.scanAperture = aperture.normalize();
		}
	}
	
	/**
	 * Sets the scan direction.
	 * The value is reset once it has been read.
	 * 
	 * @param angleToLook
	 */
	void setScanDirection(Angle angleToLook) 
	{
		if (angleToLook == null)
		{
			this.scanDirection = null;
		}
		else
		{
			this.scanDirection = angleToLook.normalize();
		}
	}
	
	/**
	 * Sets the direction and speed for the autopilot.
	 * When you set an autopilot command, the autopilot automatically calculates the 
	 * track-speeds for reaching the desiredSpeed and the desiredDirection.
	 * 
	 * @param desiredDirection
	 * @param desiredSpeed
	 */
	void setAutopilot(Angle desiredDirection, double desiredSpeed) 
	{
		// desiredDirection must not be null. desiredSpeed is stored unclamped here.
		this.desiredDirection = desiredDirection.normalize();
		this.desiredSpeed = desiredSpeed;
		useAutopilot = true;
	}
	
	/**
	 * Sets the launch command for the launcher.
	 * 
	 *@param deltaOrientation    launch direction command
	 */
	void setLaunchProjectileCommand(Angle deltaOrientation) 
	{
		this.cannonCommand = deltaOrientation;
	}
	
	/**
	 * Sets the launcher ammunition type for the next launch
	 */
	void setLauncherAmmunition(LauncherAmmunition launcherAmmunition)
	{
		assert launcherAmmunition != null;
		// With assertions disabled, a null is ignored and the previous ammunition stays in effect.
		if (launcherAmmunition != null)
		{
			this.launcherAmmunition = launcherAmmunition;
		}
	}
	
	/**
	 * Sets the dropper-command.
	 */
	void setDropMineCommand(DropperCommand dropCommand)
	{
		this.mineCommand = dropCommand;
	}
	
	/**
	 * Sets the destination the missile should head to.
	 *  
	 * @param target
	 */
	void setMissileTarget(Vector target) 
	{
		this.directableDestination = target;
	}
	
	/**
	 * Sets the debug text; null is stored as an empty text.
	 * @param debugText
	 */
	void setDebugText(String debugText)
	{
		if (debugText == null)
		{
			this.debugText = "";
		}
		else
		{
			this.debugText = debugText;
		}
	}
	
	/**
	 * Sets the debug lines for your robot.
	 * @param debugLines the lines to display. must contain an even number of points i.e. a line is defined by each point pairs... if the length is odd, none of the lines are drawn.
	 */
	void setDebugLines(Vector[] debugLines)
	{
		// Sanity test
		if (debugLines == null || debugLines.length % 2 != 0)
		{
			return;
		}
			
		// Appends to the existing lines rather than replacing them. A null element throws when its
		// coordinates are read.
		for (int i = 0; i < debugLines.length; i += 2)
		{
			addDebugLine(debugLines[i], debugLines[i+1]);
		}
	}
	
	/**
	 * Adds a line to the robot debug output
	 * @param start
	 * @param end
	 */
	void addDebugLine(Vector start, Vector end)
	{
		addDebugLine((float)start.getX(), (float)start.getY(), (float)end.getX(), (float)end.getY());
	}
	
	/**
	 * Adds a crosshair to the robot debug output
	 * @param position
	 */
	void addDebugCrosshair(Vector position)
	{
		// Each diagonal runs from -u to +u, which makes it about 5.66 units long.
		Vector u = new Vector(2, 2);
		Vector v = new Vector(2, -2); // perpendicular
		addDebugLine(position.sub(u), position.add(u));
		addDebugLine(position.sub(v), position.add(v));
	}
	
	/**
	 * Adds an arrow to the robot debug output 
	 * @param fromPosition
	 * @param toPosition
	 */
	void addDebugArrow(Vector fromPosition, Vector toPosition)
	{ 
		final double ARROW_WIDTH = 2.0;
		final Angle ARROW_HALF_ANGLE = new Angle(30, "D");
		
		// A zero-length arrow has no direction, so nothing is drawn; this also avoids taking the
		// normal of a zero vector.
		Vector fromTo = fromPosition.sub(toPosition); // arrow direction (pointing away from the arrow head)
		if (fromTo.getLength() == 0) return;
		
		addDebugLine(fromPosition, toPosition);
		
		// Add arrow head
		Vector arrowHeadVector = fromTo.getNormal().mult(ARROW_WIDTH).rotate(ARROW_HALF_ANGLE);
		addDebugLine(toPosition, toPosition.add(arrowHeadVector));
		// The first barb sits at +30° from the reversed direction. Rotating it by -60° puts the
		// second barb at -30°, so both barbs of length 2 are symmetric.
		addDebugLine(toPosition, toPosition.add(arrowHeadVector.rotate(new Angle(-60, "D"))));
	}
	
	
	/**
	 * Adds a debug line 
	 */
	void addDebugLine(float startX, float startY, float endX, float endY)
	{
		if (debugLines == null)
		{
			debugLines = new float[4];
		}
		else
		{
			// Each line is four floats: startX, startY, endX, endY. The array grows by one line
			// per call.
			debugLines = java.util.Arrays.copyOf(debugLines, debugLines.length+4);
		}
		debugLines[debugLines.length-4] = startX;
		debugLines[debugLines.length-3] = startY;
		debugLines[debugLines.length-2] = endX;
		debugLines[debugLines.length-1] = endY;
	}
	
	void setNameColor(Color nameColor) 
	{
		if (nameColor != null)
		{
			this.nameColor = nameColor;
		}
	}

	void setTurretColor(Color turretColor)
	{
		if (turretColor != null)
		{
			// Only the RGB values are copied, so the stored color is opaque and separate from the
			// caller's object. setNameColor, by contrast, keeps the given reference.
			this.turretColor = new Color( turretColor.getRed(), turretColor.getGreen(), turretColor.getBlue() );
		}
	}

	void setBodyColor(Color bodyColor) 
	{
		if (bodyColor != null)
		{
			this.bodyColor = new Color( bodyColor.getRed(), bodyColor.getGreen(), bodyColor.getBlue() );
		}
	}

	
	
	/**
	 * Get the latest scan aperture for this cycle. This resets the scan aperture to null.
	 */
	final Angle getScanAperture() 
	{
		// Read-and-clear: a second call in the same cycle returns null. The caller must read this
		// value only once per cycle.
		Angle tempScanAperture = scanAperture;
		scanAperture = null;
		return tempScanAperture;
	}

	/**
	 * Get the latest scan direction for this cycle. This resets the scan direction to null.
	 */
	final Angle getScanDirection() 
	{
		Angle tempScanDirection = scanDirection;
		scanDirection = null;
		return tempScanDirection;
	}
	
	final double getTrackspeedLeft() 
	{
		// useAutopilot is never reset in this class. After setAutopilot, every read recomputes
		// from the current orientation, so the track speeds follow the panzer as it turns.
		if (useAutopilot) calculateAutopilot();
		return trackspeedLeft;
	}

	final double getTrackspeedRight() 
	{
		if (useAutopilot) calculateAutopilot();
		return trackspeedRight;
	}
	
	final Angle getCannonCommand() 
	{
		return cannonCommand;
	}
	
	final LauncherAmmunition getLauncherAmmunition() 
	{
		return launcherAmmunition;
	}

	final DropperCommand getMineCommand() 
	{
		return mineCommand;
	}
	
	final Vector getMissileTarget() 
	{
		return directableDestination;
	}

	final float[] getDebugLines() 
	{
		if (this.debugLines == null)
		{
			return new float[0];
		}
		// Returns the internal array itself, so changes made by the caller affect this pilot.
		return debugLines;
	}
	
	final String getDebugText() 
	{
		// Returns null until setDebugText has been called.
		return debugText;
	}

	private double time;
	private double health;
	private Vector position;
	private Angle orientation;
	private Vector velocity;
	private Scan lastScan;	
	private double timeOfLauncherReloaded;
	private double timeOfDropperReloaded;
	private double timeOfScannerReloaded;
	
	private Angle scanAperture;
	private Angle scanDirection;
	private Angle cannonCommand;
	private LauncherAmmunition launcherAmmunition = LauncherAmmunition.PROJECTILE_AP;
	private Vector directableDestination;	
	private DropperCommand mineCommand;
	
	private boolean useAutopilot;

	private double trackspeedLeft;
	private double trackspeedRight;
	
	private Angle desiredDirection;
	private double desiredSpeed;
	
	private String debugText;
	/**
	 * Transient, so clone() copies start with no debug lines and the lines do not count toward
	 * memoryConsumption.
	 */
	private transient float[] debugLines;		

	private Color nameColor = Color.BLACK;
	private Color turretColor = Color.WHITE;
	private Color bodyColor = Color.WHITE;
	
	
	//----------------------------------------------------------
	// Memory consumption of this pilot class
	//----------------------------------------------------------
	public int memoryConsumption = 0;
	
	
	/**
	 * Implement this method instead of run
	 */
	protected abstract void actions();
	
	/**
	 * Called at startup.
	 */
	protected void init()
	{
		// Default values
		launcherAmmunition = LauncherAmmunition.PROJECTILE_AP;
		// mineCommand stays null until init runs.
		mineCommand = DropperCommand.NOTHING;
	}
	
	/**
	 * Turns the panzer toward desiredDirection at desiredSpeed. The result keeps both track speeds
	 * within -1..1. Note that desiredSpeed is clamped in place, so the stored value changes on the
	 * first calculation.
	 */
	private final void calculateAutopilot() 
	{
		// angles
		double deltaRotation = desiredDirection.getValueAsRadians() - getOrientation().getValueAsRadians();
		// Wraps the difference into -π..π so the panzer turns the shorter way. For example,
		// desired 350° and orientation 10° give 340°, which becomes -20°.
		if (deltaRotation > Math.PI) 
			deltaRotation -= 2*Math.PI;			
		if (deltaRotation < -Math.PI) 
			deltaRotation += 2*Math.PI;
		
		// track speeds
		double turn = Math.sin(deltaRotation/2.0d);
		if (desiredSpeed < -1) desiredSpeed = -1;
		if (desiredSpeed > 1) desiredSpeed = 1;
		
		// Shrinks the forward part so that |forward| + |turn| never exceeds 1. For example, speed
		// 1 with a 90° difference gives turn = sin 45° ≈ 0.707 and overshoot 0.707. That makes
		// forward 0.293, so the left track runs at 1.0 and the right at -0.414.
		double overshoot = Math.max(Math.abs(desiredSpeed) + Math.abs(turn) - 1, 0);
		double forwardSpeed = desiredSpeed >= 0 ? 
				desiredSpeed - overshoot : 
				desiredSpeed + overshoot;
	
		trackspeedLeft  = forwardSpeed + turn;
		trackspeedRight = forwardSpeed - turn;
	}

	
	protected enum LauncherAmmunition {
		PROJECTILE_AP /* Armor Piercing*/,
		BULLET_AP,
		MISSILE_HE /* High Explosive*/
	}
	
	
	/**
	 * Dropper commands
	 */
	protected enum DropperCommand {
		/** Drop nothing */
		NOTHING,
		
		/** Drops a mine */
		MINE,
		
		/** Drops a tank trap */
		TANK_TRAP
	}


	@Override
	public final Pilot clone()
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			new ObjectOutputStream(out).writeObject(this);
			// The size is measured after writeObject has already written the old memoryConsumption
			// value. The returned copy therefore carries the previous measurement, while this
			// object holds the new one.
			memoryConsumption = out.size();		 // memory consumption
				
			// deep copy
			ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
			// A deep copy through serialization. Every field reachable from the pilot, including
			// subclass fields, must be Serializable, or this call fails with a RuntimeException.
			return (Pilot)new ObjectInputStream(in).readObject();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(this.getClass().getSimpleName() + ".clone() is not working");
		}
	}
}

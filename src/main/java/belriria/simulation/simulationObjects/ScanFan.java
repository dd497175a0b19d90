/*
 * Records one scan as an immutable, serializable snapshot: where the scan was made, the angle
 * range it covered in degrees, its reach and the time it was created.
 */
package belriria.simulation.simulationObjects;

import java.io.Serializable;

import belriria.utils.Angle;
import belriria.utils.Vector;

public class ScanFan implements Serializable
{
	private static final long serialVersionUID = 1281992155894427072L;
	
	public static final double LIFE_SPAN = 0.5;

	public final double x;
	public final double y;
	public final double startAngle;
	public final double endAngle;
	public final double range;
	public final double timeOfCreation;

	/**
	 * Copies values out of the Vector and Angles into primitive final fields, so the fan keeps no
	 * reference to the arguments.
	 */
	public ScanFan( Vector position, Angle startAngle, Angle endAngle, double range, double startTime)
	{
		x = position.getX();
		y = position.getY();
		this.startAngle = startAngle.getValueAsDegrees();
		this.endAngle   = endAngle.getValueAsDegrees();
		this.range = range;
		timeOfCreation = startTime;
	}
}

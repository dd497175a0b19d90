package belriria.utils;

import java.io.Serializable;

/**
 * Result of one scan: the fan that was looked through, from where and when, and the distance to
 * the nearest panzer found in it, 0 meaning none was found.
 */
public class Scan implements Serializable {
	private static final long serialVersionUID = 2794526131802113624L;

	public final Angle scanDirection;
	public final Angle scanAperture;
	public final double distanceToTarget;
	public final Vector scannerPosition;
	public final double timeOfScan;

	public Scan(final Angle scanDirection, final Angle scanAperture, final double distanceToTarget,
			final Vector scannerPosition, final double timeOfScan) {
		this.scanDirection = scanDirection;
		this.scanAperture = scanAperture;
		this.distanceToTarget = distanceToTarget;
		this.scannerPosition = scannerPosition;
		this.timeOfScan = timeOfScan;
	}

	public boolean isTargetLocated() {
		return distanceToTarget != 0;
	}

	/**
	 * The scanner position plus the distance along the scan direction.
	 */
	public Vector estimatedTargetPosition() {
		return scannerPosition.add(new Vector(scanDirection, distanceToTarget));
	}
}

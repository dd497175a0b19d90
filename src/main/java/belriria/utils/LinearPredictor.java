package belriria.utils;

import java.io.Serializable;

/**
 * Verwendet zwei aufeinanderfolgende Robotervorkommen um dessen Folgetrajektorie linear zu extrapolieren.
 */
public final class LinearPredictor implements Serializable, Cloneable {

	private static final long	serialVersionUID	= -6927416156239395949L;

	/**
	 * The class is final and this constructor is protected, so predict is meant to be called
	 * statically.
	 */
	protected LinearPredictor() {};

	/**
	 * Methode errechnet zukünftige Objektposition.
	 *
	 * @param recentSight
	 *            Vorangegangene Sichtung
	 * @param latestSight
	 *            Letzte Sichtung
	 * @param when
	 *            Zeitpunkt, für den die Position berechnet werden soll
	 * @return extrapolierte Position
	 */
	public static Vector predict(final Scan recentSight, final Scan latestSight, final double when) {
		final Vector lastPos1 = recentSight.estimatedTargetPosition();
		final Vector lastPos2 = latestSight.estimatedTargetPosition();
		final Vector dPos = lastPos2.sub(lastPos1);
		final double dTime = latestSight.timeOfScan - recentSight.timeOfScan;
		// Two sightings at the same time give no rate of motion; the older position is returned
		// rather than dividing by zero.
		if (dTime == 0) {
			return lastPos1; //Fehlerfall
		}
		// Positions (0,0) at t=10 and (4,2) at t=12, with when=15: (4,2) + (4,2)·1.5 = (10,5).
		return lastPos2.add(dPos.mult((when - latestSight.timeOfScan) / dTime));
	}
}

package belriria.utils;

import java.io.Serializable;

/**
 * Speichert einen Winkel und bietet dafür Konvertierungsmöglichkeiten und weitere hilfreiche Funktionen.
 */
public class Angle implements Serializable, Cloneable {

	private static final long serialVersionUID = -3177226067817741184L;
	/**
	 * Winkel im Bogenmaß
	 */
	public final double		 angle;

	/**
	 * Erzeugt einen neuen Winkel mit dem Wert 0.
	 */
	public Angle() {
		this.angle = 0;
	}

	/**
	 * Erzeugt einen neuen Winkel
	 *
	 * @param angle
	 *            Winkel
	 * @param method
	 *            degrees oder radians
	 */
	public Angle(final double angle, final String method) {
		// Only the first letter counts, in either case, so "Radians", "R" and "r" all select
		// radians. An empty string keeps 'e' and throws like any other unknown letter.
		char firstChar = 'e';
		if (method.length() > 0) {
			firstChar = method.toLowerCase().charAt(0);
		}
		switch (firstChar) {
		case 'd':
			// Degrees to radians, e.g. 180 becomes π.
			this.angle = angle / 180 * Math.PI;
			break;
		case 'r':
			this.angle = angle;
			break;
		default:
			throw new IllegalArgumentException("Der zweite Parameter muss mit 'r' oder 'd' beginnen!");
		}
		// Every result of add, sub, mult and the rotations passes through here, so a result that
		// overflows to infinity throws instead of being stored.
		validityCheck();
	}

	private void validityCheck() {
		if (Double.isNaN(this.angle) || Double.isInfinite(this.angle)) {
			throw new IllegalArgumentException("Der Winkel darf nicht NaN oder Infinite sein!");
		}
	}

	/**
	 * Liefert Winkel gegen den Uhrzeigersinn mit Versatz so dass 0<=x<2pi
	 *
	 * @return normalisierter Winkel
	 */
	public Angle normalize() {
		// Java's % keeps the sign of the dividend, so adding 2π and taking % again moves negative
		// values into [0, 2π). For example -π/2 % 2π is -π/2, plus 2π gives 3π/2.
		final double angleRes = ((this.angle % (Math.PI * 2)) + Math.PI * 2) % (Math.PI * 2);
		return new Angle(angleRes, "Radians");
	}

	/**
	 * Liefert den Winkel als Degrees zurück.
	 *
	 * @return Winkel als Degrees
	 */
	public double getValueAsDegrees() {
		return this.angle / Math.PI * 180;
	}

	/**
	 * Liefert den Winkel als Radians zurück.
	 *
	 * @return Winkel als Radiants
	 */
	public double getValueAsRadians() {
		return this.angle;
	}

	/**
	 * Berechnet Winkel1+Winkel2
	 *
	 * @param angle2
	 *            Der Winkel welcher addiert werden soll
	 * @return wieder ein Winkel
	 */
	public Angle add(final Angle angle2) {
		return new Angle(this.angle + angle2.angle, "Radians");
	}

	public Angle sub(final Angle angle2) {
		return new Angle(this.angle - angle2.angle, "R");
	}

	/**
	 * Berechnet Winkel1*Skal
	 *
	 * @param Skal
	 *            Multiplikator
	 * @return Winkel mit dem Wert this*Skal
	 */
	public Angle mult(final double Skal) {
		return new Angle(this.angle * Skal, "R");
	}

	/**
	 * Liefert den negativen Winkel. Zum Beispiel: 315° liefert -315° (entspricht 45°).
	 *
	 * @return Der negative Winkel
	 */
	public Angle getNegative() {
		return new Angle(-this.angle, "R");
	}

	/**
	 * Liefert den entgegengesetzten Winkel
	 *
	 * @return Gegenwinkel
	 */
	public Angle getOpposite() {
		// Uses the same double modulo as normalize, so the result is always in [0, 2π).
		return new Angle((((this.angle + Math.PI) % (2 * Math.PI)) + 2 * Math.PI) % (2 * Math.PI), "R");
	}

	/**
	 * Liefert den um 90° (Pi/2) weitergedrehten, normalisierten Winkel.
	 *
	 * @return um 90° weitergedrehter Winkel
	 */
	public Angle getNextQuadrant() {
		return new Angle((((this.angle + Math.PI / 2) % (2 * Math.PI)) + 2 * Math.PI) % (2 * Math.PI), "R");
	}

	/**
	 * Liefert den um 90° (Pi/2) zurückgedrehten, normalisierten Winkel.
	 *
	 * @return um 90° zurückgedrehter Winkel
	 */
	public Angle getPreviousQuadrant() {
		return new Angle((((this.angle - Math.PI / 2) % (2 * Math.PI)) + 2 * Math.PI) % (2 * Math.PI), "R");
	}

	/**
	 * Liefert true wenn der Winkel größer als 0 ist.
	 *
	 * @return Boolean über Winkel &gt;0
	 */
	public boolean isPositive() {
		// Zero counts as not positive.
		return this.angle > 0 ? true : false;
	}

	/**
	 * Liefert den Winkelabstand der Winkel1 nach Winkel2
	 *
	 * @param angle2
	 *            Beliebiger Winkel zu dem Winkel1 den Abstand berechnen soll
	 * @return Der Winkelabstand
	 */
	public Angle angularDistance(final Angle angle2) {
		final Angle a1 = angle2.normalize().sub(normalize());
		// Both operands are normalized, so the difference lies in (-2π, 2π); one shift of 2π
		// brings it into (-π, π]. For example 350° to 10° gives -340°, shifted to 20°.
		if (a1.angle <= -Math.PI) {
			return a1.add(new Angle(2 * Math.PI, "r"));
		}
		else if (a1.angle > Math.PI) {
			return a1.sub(new Angle(2 * Math.PI, "r"));
		}
		else {
			return a1;
		}
	}

	/**
	 * Liefert den Winkel zwischen Winkel1 und Winkel2 im Bereich -Pi bis Pi.
	 *
	 * @param angle1
	 * @param angle2
	 * @return Der Winkel zwischen beiden
	 */
	public static final double coneAngle(final Angle angle1, final Angle angle2) {
		final Angle angle1n = angle1.normalize();
		double difference = (angle2.normalize().sub(angle1n)).angle;
		if (difference > Math.PI) {
			// For example 10° to 350° gives 340°, which is returned as -20° in radians.
			difference = -(Math.PI * 2 - difference);
		} else if (difference < -Math.PI) {
			// For example 350° to 10° gives -340°, which is returned as 20°.
			difference += Math.PI * 2;
		}
		return difference;
	}

	/**
	 * Liefert den Typ und dessen Wert in Degrees als String zurück.
	 */
	@Override
	public String toString() {
		return "Angle:" + this.angle / Math.PI * 180 + '\u00b0';
	}

	@Override
	public Angle clone() {
		return new Angle(this.angle, "r");
	}
}

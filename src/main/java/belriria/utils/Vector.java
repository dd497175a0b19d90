package belriria.utils;

import java.io.Serializable;

/**
 * Verwahrt einen zweidimensionalen Vektor.
 */

public class Vector implements Serializable, Cloneable {

	private static final long serialVersionUID = -1597769633640955671L;

	/**
	 * X-Koordinate
	 */
	private final double	  x;

	/**
	 * Y-Koordinate
	 */
	private final double	  y;

	/**
	 * Erzeugt einen neuen Vektor im Koordinatenursprung.
	 */
	public Vector() {
		this.x = 0;
		this.y = 0;
	}

	/**
	 * Erzeugt einen neuen Vektor.
	 */
	public Vector(final double x, final double y) {
		this.x = x;
		this.y = y;
		// The x/y, polar and derived constructors reject NaN and infinity, so the arithmetic
		// methods throw on overflow. Only the no-argument constructor skips the check.
		validityCheck();
	}

	/**
	 * Erzeugt einen Vektor aus Länge und Winkel.
	 *
	 * @param length
	 *            Länge
	 * @param angle
	 *            Winkel zwischen diesem Vektor und der x-Achse
	 */
	public Vector(final double length, final Angle angle) {
		// A negative length points the vector the opposite way from the angle.
		this.x = Math.cos(angle.getValueAsRadians())*length;
		this.y = Math.sin(angle.getValueAsRadians())*length;
		validityCheck();
	}

	/**
	 * Erzeugt einen Vektor aus Winkel und Länge
	 *
	 * @param angle
	 *            Winkel
	 * @param length
	 *            Länge
	 */
	public Vector(final Angle angle, final double length) {
		this.x = Math.cos(angle.getValueAsRadians())*length;
		this.y = Math.sin(angle.getValueAsRadians())*length;
		validityCheck();
	}

	private void validityCheck() {
		if (Double.isNaN(this.x) || Double.isInfinite(this.x) || Double.isNaN(this.y) || Double.isInfinite(this.y)) {
			throw new IllegalArgumentException("Die Parameter d&uuml;rfen nicht NaN oder Infinite sein!");
		}
	}

	/**
	 * Liefert die X-Koordinate dieses Vektors.
	 *
	 * @return X-Koordinate
	 */
	public double getX() {
		return this.x;
	}

	/**
	 * Liefert die Y-Koordinate dieses Vektors.
	 *
	 * @return Y-Koordinate
	 */
	public double getY() {
		return this.y;
	}

	/**
	 * Addiert zwei Vektoren.
	 *
	 * @param vector
	 *            Der zu addierende Vektor
	 * @return Neuer Vektor v1+v2
	 */
	public Vector add(final Vector vector) {
		return new Vector(this.x+vector.x,this.y+vector.y);
	}

	/**
	 * Subtrahiert zwei Vektoren.
	 *
	 * @param vector
	 *            Der zu subtrahierende Vektor
	 * @return Neuer Vektor v1-v2
	 */
	public Vector sub(final Vector vector) {
		return new Vector(this.x-vector.x,this.y-vector.y);
	}

	/**
	 * Multipliziert einen Vektor mit einer Zahl.
	 *
	 * @param factor
	 *            Faktor
	 * @return Neuer Vektor
	 */
	public Vector mult(final double factor) {
		return new Vector(this.x*factor,this.y*factor);
	}

	/**
	 * Normalisiert einen Vektor. Liefert einen Vektor der selben Richtung mit der Länge 1. Ist die Länge des Vektors
	 * 0, so wird Vektor(1;0) geliefert.
	 *
	 * @return Normalisierter Vektor
	 */
	public Vector getNormal() {
		final double length = getLength();
		// A zero vector has no direction, so the unit x-axis vector is returned instead of
		// dividing by zero.
		if (length == 0) {
			return new Vector(1, 0);
		}
		return new Vector(this.x/length,this.y/length);
	}

	/**
	 * Liefert den Vektor in der entgegengesetzten Richtung.
	 *
	 * @return Negativ des Vektors
	 */
	public Vector getNegative() {
		return new Vector(-this.x,-this.y);
	}

	/**
	 * Liefert die L&auml;nge dieses Vektors.
	 *
	 * @return L&auml;nge
	 */
	public double getLength() {
		return Math.sqrt(this.x*this.x+this.y*this.y);
	}

	/**
	 * Liefert den Winkel dieses Vektors gegen den Uhrzeigersinn. Der Nullvektor liefert 0°.
	 *
	 * @return Winkel
	 */
	public Angle getAngle() {
		// Axis cases are handled first so that atan never gets y/x with x equal to 0.
		if (this.x == 0 && this.y == 0) {
			return new Angle();
		}
		else if (this.x == 0) {
			if (this.y > 0) {
				return new Angle(90, "Degrees");
			}
			else {
				return new Angle(270, "Degrees");
			}
		}
		else if (this.y == 0) {
			if (this.x > 0) {
				return new Angle(0, "Degrees");
			}
			else {
				return new Angle(180, "Degrees");
			}
		}
		else { // kein Achsenfall: atan, für negatives x um Pi verschoben
			if (this.x > 0) {
				// For positive x this gives (-π/2, π/2), so the result is not normalized. For
				// example (1,-1) yields -45°, not 315°.
				return new Angle(Math.atan(this.y/this.x), "Radians");
			}
			else {
				// atan only covers the right half-plane, so π is added for negative x. For example
				// (-1,-1) gives π/4 + π = 225°.
				return new Angle(Math.atan(this.y/this.x)+Math.PI, "Radians");
			}
		}
	}

	/**
	 * Liefert das Vektorprodukt dieses Vektors und einem Weiteren.
	 *
	 * @param vector
	 *            Der andere Vektor
	 * @return Vektorprodukt
	 */
	public double vectorProduct(final Vector vector) {
		// The z-component of the 3D cross product. It is positive when the given vector lies
		// counterclockwise of this one, and zero when they are parallel.
		return this.x*vector.y-this.y*vector.x;
	}

	/**
	 * Liefert die Extension dieses Vektors mit einer Achse.
	 * Die Achse wird dargestellt durch einen Winkel über der X-Achse.
	 *
	 * @param axis
	 *            Winkel der Achse
	 * @return Ausdehnung des Vektors in diese Richtung
	 */
	public double projection(final Angle axis) {
		// Dot product with the unit vector of the axis. For example (3,4) on a 90° axis gives 4.
		return Math.cos(axis.getValueAsRadians())*this.x+Math.sin(axis.getValueAsRadians())*this.y;
	}

	/**
	 * Liefert einen um einen gewissen Winkel gedrehten Vektor.
	 *
	 * @param angle
	 *            Winkel um den gedreht werden soll
	 * @return Gedrehter Vektor
	 */
	public Vector rotate(final Angle angle) {
		// Rotation matrix, so a positive angle turns the vector counterclockwise and keeps its
		// length.
		return new Vector(Math.cos(angle.getValueAsRadians())*this.x-Math.sin(angle.getValueAsRadians())*this.y,
				Math.sin(angle.getValueAsRadians())*this.x+Math.cos(angle.getValueAsRadians())*this.y);
	}

	/**
	 * Liefert den Abstand zu einem beliebigen Vektor als double Wert
	 *
	 * @param vec
	 *            der Vektor zu mir
	 * @return Abstand
	 */
	public double distanceTo(final Vector vec) {
		return Math.sqrt((this.x-vec.x)*(this.x-vec.x)+(this.y-vec.y)*(this.y-vec.y));
	}

	@Override
	public String toString() {
		return "Vector: x:"+this.x+" y:"+this.y+" length:"+getLength()+" "+getAngle();
	}

	@Override
	public Vector clone() {
		return new Vector(this.x, this.y);
	}
}

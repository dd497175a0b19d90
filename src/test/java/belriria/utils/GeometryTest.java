/*
 * Unit checks in degrees on the geometry helpers: Angle.normalize wraps angles into one turn,
 * Vector.getAngle gives each quadrant and axis, angularDistance and coneAngle take the signed
 * short way round, and LinearPredictor extrapolates a target from two Scans.
 */
package belriria.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GeometryTest {
    private static double degrees(Angle angle) {
        return angle.getValueAsDegrees();
    }

    @Test
    public void normalizeBringsAnglesIntoOneTurn() {
        assertEquals(270, degrees(new Angle(-90, "d").normalize()), 1e-9);
        assertEquals(30, degrees(new Angle(750, "d").normalize()), 1e-9);
        // 750 − 720 = 30, and 360 wraps to 0, so results fall in [0, 360).
        assertEquals(0, degrees(new Angle(360, "d").normalize()), 1e-9);
    }

    @Test
    public void vectorAngleInEachQuadrantAndOnTheAxes() {
        assertEquals(45, degrees(new Vector(1, 1).getAngle()), 1e-9);
        assertEquals(135, degrees(new Vector(-1, 1).getAngle()), 1e-9);
        assertEquals(225, degrees(new Vector(-1, -1).getAngle()), 1e-9);
        // This is the only quadrant the test normalizes before comparing; the raw angle is not
        // asserted to lie in [0, 360).
        assertEquals(315, degrees(new Vector(1, -1).getAngle().normalize()), 1e-9);
        assertEquals(90, degrees(new Vector(0, 2).getAngle()), 1e-9);
        assertEquals(180, degrees(new Vector(-2, 0).getAngle()), 1e-9);
        assertEquals(270, degrees(new Vector(0, -2).getAngle()), 1e-9);
        // The zero vector is given angle 0.
        assertEquals(0, degrees(new Vector().getAngle()), 1e-9);
    }

    @Test
    public void angularDistanceTakesTheShortWayRound() {
        // The result is signed from this angle to the argument, positive counterclockwise: 350° to
        // 10° is +20.
        assertEquals(20, degrees(new Angle(350, "d").angularDistance(new Angle(10, "d"))), 1e-9);
        assertEquals(-20, degrees(new Angle(10, "d").angularDistance(new Angle(350, "d"))), 1e-9);
        // Exactly opposite angles give +180.
        assertEquals(180, degrees(new Angle(0, "d").angularDistance(new Angle(180, "d"))), 1e-9);
        // −90° is 270°, and going on to 180° is a clockwise turn of 90.
        assertEquals(-90, degrees(new Angle(-90, "d").angularDistance(new Angle(180, "d"))), 1e-9);
    }

    @Test
    public void coneAngleTakesTheShortWayRoundForTheMissileToSteer() {
        // coneAngle returns radians, hence the conversion.
        assertEquals(20, Math.toDegrees(Angle.coneAngle(new Angle(350, "d"), new Angle(10, "d"))), 1e-9);
        assertEquals(-20, Math.toDegrees(Angle.coneAngle(new Angle(10, "d"), new Angle(350, "d"))), 1e-9);
    }

    @Test
    public void predictExtrapolatesTwoSightingsLinearly() {
        Angle east = new Angle(0, "d");
        Scan earlier = new Scan(east, east, 10, new Vector(0, 0), 10);
        // The arguments are direction, aperture, distance, scanner position and time. The earlier
        // sighting puts the target at (0,0) + 10 east = (10,0) at t = 10. The later one puts it at
        // (14,0) + 2 north = (14,2) at t = 12.
        Scan later = new Scan(new Angle(90, "d"), east, 2, new Vector(14, 0), 12);

        // The velocity is (4,2)/2 = (2,1) per second. Five seconds on from t = 10 gives (10,0) +
        // (10,5) = (20,5).
        Vector predicted = LinearPredictor.predict(earlier, later, 15);
        assertEquals(20, predicted.getX(), 1e-9);
        assertEquals(5, predicted.getY(), 1e-9);

        // With both sightings at t = 10 no time has passed, and the earlier sighting's (10,0) is
        // expected.
        Vector sameTime = LinearPredictor.predict(earlier, new Scan(east, east, 3, new Vector(), 10), 15);
        assertEquals(10, sameTime.getX(), 1e-9);
        assertEquals(0, sameTime.getY(), 1e-9);
    }
}

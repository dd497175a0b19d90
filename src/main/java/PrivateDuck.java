/*
 * Finds an opponent with a sector-by-sector sweep, then tracks it with an ever narrower scan and
 * leads its bullets from the last two sightings. collect() reads each fresh scan and moves a
 * two-state machine, scan() points the scanner from that state, and shoot() aims from the shared
 * scan history; drive() does nothing.
 */
import java.awt.Color;

import belriria.simulation.simulationObjects.JRobot2010;
import belriria.utils.Angle;
import belriria.utils.LinearPredictor;
import belriria.utils.Scan;
import belriria.utils.Vector;

public class PrivateDuck extends JRobot2010 {


    private ScanState scanState = ScanState.DUMB;

    private Angle scanAperture = getMaxScanAperture();
    /**
     * Sector index: in DUMB the position round the circle, in TARGETTING 0 and 1 for the two
     * halves beside the predicted bearing and 2 for the last hit's direction.
     */
    private int scanHemisphere = 0;

    /**
     * Newest and previous sightings; shoot() and the tracking scan predict from them, and scan2nd
     * is null until two exist.
     */
    private Scan scan1st = null;
    private Scan scan2nd = null;



    private enum ScanState {
        DUMB, TARGETTING
    }

    private void collect() {
        if (isScanFromNow()) {
            Scan newScanResult = getLastScan();

            switch (scanState) {
                case DUMB:
                    if (newScanResult.isTargetLocated()) {
                        // A hit within 15 units does not start tracking; it still feeds the
                        // history that shoot() aims at while the sweep moves on.
                        if (newScanResult.distanceToTarget > 15.0) {
                            scan1st = newScanResult;
                            scan2nd = null;
                            scanState = ScanState.TARGETTING;
                            scanAperture = getMaxScanAperture().mult(0.5);
                            scanHemisphere = 0;
                        } else {
                            scan2nd = scan1st;
                            scan1st = newScanResult;
                            scanHemisphere++;
                        }
                    } else {
                        scanHemisphere++;
                    }
                    break;
                case TARGETTING:
                    if (newScanResult.isTargetLocated()) {
                        scan2nd = scan1st;
                        scan1st = newScanResult;
                        // Each further hit halves the aperture, so with a 60 degree maximum the
                        // scan goes 30, 15, 7.5 while the target keeps being found.
                        scanAperture = scanAperture.mult(0.5);
                        scanHemisphere = 0;
                    } else {
                        if (scanHemisphere == 0) {
                            scanHemisphere++;
                        } else if (scanHemisphere == 1) {
                            scanHemisphere++;
                        } else {
                            // After misses in all three positions the aperture doubles unless it
                            // exceeds 60% of the maximum: 30 of 60 doubles to 60, and another
                            // failed round returns to DUMB, forgetting the sightings.
                            if (scanAperture.getValueAsDegrees() <= getMaxScanAperture().getValueAsDegrees() * 0.6) {
                                scanAperture = scanAperture.mult(2.0);
                                scanHemisphere = 0;
                            } else {
                                scanAperture = getMaxScanAperture();
                                scanState = ScanState.DUMB;
                                scan1st = null;
                                scan2nd = null;
                                scanHemisphere = 0;
                            }
                        }
                    }
                    break;
                default:
                    throw new IllegalStateException("Unexpected scan state.");
            }
        }
    }

    private void scan() {
        setScanAperture(scanAperture);
        switch (scanState) {
            case DUMB:
                // 360 / aperture is a double division, so a 50 degree aperture gives ceil(7.2) = 8
                // sectors and the index wraps to 0 after 7.
                scanHemisphere = (int) (scanHemisphere % Math.ceil(360 / scanAperture.getValueAsDegrees()));
                setScanDirection(scanAperture.mult(scanHemisphere));
                break;
            case TARGETTING:
                Angle scanSector;
                if (scan2nd != null) {
                    // Bearing to where the linear prediction puts the opponent now, or to the
                    // single sighting's estimate right after tracking begins.
                    scanSector = LinearPredictor.predict(scan1st, scan2nd, getTime()).sub(getPosition()).getAngle();
                } else {
                    scanSector = scan1st.estimatedTargetPosition().sub(getPosition()).getAngle();
                }
                if (scanHemisphere == 0) {
                    setScanDirection(scanSector.sub(scanAperture.mult(0.5)));
                } else if (scanHemisphere == 1) {
                    setScanDirection(scanSector.add(scanAperture.mult(0.5)));
                } else {
                    setScanDirection(scan1st.scanDirection);
                }
                break;
            default:
                throw new IllegalStateException("Unexpected scan state.");
        }
    }

    private void shoot() {
        if (scan1st != null) {
            if (scan2nd != null) {
                Vector potentialOpponentPosition1 = LinearPredictor.predict(scan1st, scan2nd, getTime());
                // Leads the target: the flight time to the first prediction, its distance over
                // bullet speed, is used to predict again; 120 units at speed 40 looks 3 time units
                // ahead.
                Vector potentialOpponentPosition2 = LinearPredictor.predict(scan1st, scan2nd, getTime() + potentialOpponentPosition1.sub(getPosition()).getLength() / getBulletSpeed());
                addDebugArrow(scan1st.estimatedTargetPosition(), potentialOpponentPosition1);
                addDebugArrow(scan1st.estimatedTargetPosition(), potentialOpponentPosition2);
                setLaunchBulletCommand(potentialOpponentPosition2.sub(getPosition()).getAngle());
                setMissileTarget(potentialOpponentPosition1);
            } else {
                addDebugCrosshair(scan1st.estimatedTargetPosition());
                setLaunchBulletCommand(scan1st.estimatedTargetPosition().sub(getPosition()).getAngle());
                setMissileTarget(scan1st.estimatedTargetPosition());
            }
        }
    }

    private void drive() {}

    @Override
    protected void actions() {
        collect();
        scan();
        shoot();
        drive();
    }

    @Override
    protected void init() {
        setBodyColor(Color.GREEN);
        setTurretColor(Color.LIGHT_GRAY);
        setNameColor(Color.green);
        scanState = ScanState.DUMB;
        scanAperture = getMaxScanAperture();
        scanHemisphere = 0;
        scan1st = null;
        scan2nd = null;
    }
}

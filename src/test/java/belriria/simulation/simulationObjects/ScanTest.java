/*
 * Checks scanning through Battle. In every step the A scanner's script sets a scan direction and a
 * full aperture in degrees. The test then reads either the pilot's last Scan or the scan fans
 * stored in the last state. The cases cover picking the nearest panzer in the fan, fans that wrap
 * across 0°, clamping of the aperture, and the limit on how often one panzer scans.
 */
package belriria.simulation.simulationObjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import belriria.simulation.Battle;
import belriria.utils.Angle;
import belriria.utils.Scan;

public class ScanTest {
    private int scanner;

    @Before
    public void setUp() throws Exception {
        Battle.reset();
        scanner = Battle.place(ScriptedPilot.A.class, 0, 0, 0);
    }

    private static void scanEachStep(double direction, double aperture) {
        // The script runs in every step, so the settings hold for every scan.
        ScriptedPilot.SCRIPTS.put(ScriptedPilot.A.class, p -> {
            p.setScanDirection(new Angle(direction, "d"));
            p.setScanAperture(new Angle(aperture, "d"));
        });
    }

    private Scan lastScan() {
        return Battle.panzer(scanner).getPilot().getLastScan();
    }

    @Test
    public void scanFindsTheNearestPanzerInTheFan() throws Exception {
        Battle.place(ScriptedPilot.B.class, 60, 0, 0);
        Battle.place(ScriptedPilot.B.class, 30, 0, 0);
        // The panzers at 30 and 60 m lie on the 0° line inside the 20° fan; the one at (0,30) lies
        // at 90°, outside it.
        Battle.place(ScriptedPilot.B.class, 0, 30, 0);
        scanEachStep(0, 20);
        Battle.step(2);

        assertEquals(30, lastScan().distanceToTarget, 1e-6);
        assertTrue(lastScan().isTargetLocated());
        // The estimated position equals where the nearest target was placed.
        assertEquals(30, lastScan().estimatedTargetPosition().getX(), 1e-6);
        assertEquals(0, lastScan().estimatedTargetPosition().getY(), 1e-6);
    }

    @Test
    public void fanAcrossZeroDegreesFindsTargetsOnBothSides() throws Exception {
        // The target sits at 5°, 30/cos 5° away. A 40° fan centred on 350° spans 330° to 10°, so
        // it covers 5°.
        Battle.place(ScriptedPilot.B.class, 30, 30 * Math.tan(Math.toRadians(5)), 0);
        scanEachStep(350, 40);
        Battle.step(2);
        assertEquals(30 / Math.cos(Math.toRadians(5)), lastScan().distanceToTarget, 1e-6);

        setUp();
        // The mirror case: the target at −5° (355°) lies inside the fan from 350° to 30° centred
        // on 10°.
        Battle.place(ScriptedPilot.B.class, 30, -30 * Math.tan(Math.toRadians(5)), 0);
        scanEachStep(10, 40);
        Battle.step(2);
        assertEquals(30 / Math.cos(Math.toRadians(5)), lastScan().distanceToTarget, 1e-6);
    }

    @Test
    public void apertureIsClampedBetweenATenthAndNinetyDegrees() throws Exception {
        Battle.place(ScriptedPilot.B.class, 30 * Math.cos(Math.toRadians(40)), 30 * Math.sin(Math.toRadians(40)), 0);
        // One target is 30 m away at 40°, the other about 50 m away at 0.04°.
        Battle.place(ScriptedPilot.B.class, 50, 50 * Math.tan(Math.toRadians(0.04)), 0);
        scanEachStep(0, 200);
        Battle.step(2);
        // JRobot2010 reports half the aperture
        assertEquals(45, lastScan().scanAperture.getValueAsDegrees(), 1e-6);
        assertEquals(30, lastScan().distanceToTarget, 1e-6);

        scanEachStep(0, 0.01);
        // Four more steps let a new scan run with the narrow aperture.
        Battle.step(4);
        // 0.01° is raised to the 0.1° floor and reported as half, 0.05°. Only the target at 0.04°
        // still lies within it; the 1e-3 tolerance absorbs 50/cos 0.04°.
        assertEquals(0.05, lastScan().scanAperture.getValueAsDegrees(), 1e-6);
        assertEquals(50, lastScan().distanceToTarget, 1e-3);
    }

    @Test
    public void onePanzerScansAtMostEveryTenthOfASecondWithOneFanAScan() throws Exception {
        Battle.place(ScriptedPilot.B.class, 30, 0, 0);
        Battle.place(ScriptedPilot.B.class, 0, 30, 0);
        scanEachStep(0, 20);
        // Directions are set from the first step on; the scans then come at 0.04, 0.16, 0.28, 0.4
        Battle.step(11);

        // The scans fall 0.12 s apart, each at the first step at least 0.1 s after the last scan.
        // The result is one fan per scan.
        assertEquals(4, Battle.last().getScanFans().size());
        for (ScanFan fan : Battle.last().getScanFans().values()) {
            // Each fan's range is the distance to the panzer at (30,0), the nearest one inside it.
            assertEquals(30, fan.range, 1e-6);
        }
    }
}

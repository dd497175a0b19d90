/*
 * Checks how Battle supervises pilots and what pilot output reaches the panzers. A pilot that
 * throws, or runs too long in one step, is replaced by a new instance of its class, and the old
 * one is filed in the run's graveyard under the time of the failure. Debug text, debug shapes and
 * colours set in a script appear on the panzer. Twenty quick pilots over 1000 steps cause no
 * replacement.
 */
package belriria.simulation.simulationObjects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import belriria.simulation.Battle;
import belriria.simulation.SimulationRun;
import belriria.utils.Vector;

public class PilotTest {
    private int panzer;

    @Before
    public void setUp() throws Exception {
        Battle.reset();
        panzer = Battle.place(ScriptedPilot.A.class, 0, 0, 0);
    }

    private void checkReplacedAfterOneSecond(Runnable failure) {
        ScriptedPilot.SCRIPTS.put(ScriptedPilot.A.class, p -> {
            // The failure fires only in the step at time 0.04, the second step.
            if (Math.abs(p.getTime() - 0.04) < 0.01) {
                failure.run();
            }
        });
        Pilot before = Battle.step(1).getPanzerByID(panzer).getPilot();
        // Only the failing second step is timed.
        long start = System.nanoTime();
        Battle.step(1);
        long elapsed = System.nanoTime() - start;
        // Two more steps let the replacement pilot appear in the state that Battle.panzer reads.
        Battle.step(2);

        // The failing step must take at least one second but less than two. For the hanging pilot,
        // this means the step does not wait out the 5 s sleep.
        assertTrue(elapsed >= 1_000_000_000L && elapsed < 2_000_000_000L);
        Map<Double, Pilot> graveyard = SimulationRun.simulationRun.getGraveyard();
        assertEquals(1, graveyard.size());
        // The graveyard key is the simulation time of the failure, not the wall-clock time.
        assertEquals(0.04, graveyard.keySet().iterator().next(), 1e-9);
        // The panzer still carries a pilot of the same class A.
        assertEquals(ScriptedPilot.A.class, Battle.panzer(panzer).getPilot().getClass());
        assertNotSame(before, graveyard.values().iterator().next());
    }

    @Test
    public void throwingPilotIsReplacedByAFreshInstanceAfterOneSecond() {
        checkReplacedAfterOneSecond(() -> {
            throw new IllegalStateException("pilot fault");
        });
    }

    @Test
    public void hangingPilotIsReplacedAfterOneSecondAndKeptInTheGraveyard() {
        checkReplacedAfterOneSecond(() -> {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
        });
    }

    @Test
    public void debugOutputAndColoursReachThePanzerForEachStep() {
        ScriptedPilot.SCRIPTS.put(ScriptedPilot.A.class, p -> {
            p.setDebugText("aiming");
            p.addDebugLine(new Vector(1, 2), new Vector(3, 4));
            p.addDebugCrosshair(new Vector(10, 10));
            p.addDebugArrow(new Vector(0, 0), new Vector(0, 10));
            p.setNameColor(Color.RED);
            p.setBodyColor(new Color(10, 20, 30, 40));
            p.setTurretColor(Color.BLUE);
        });
        Battle.step(2);

        Panzer shown = Battle.panzer(panzer);
        assertEquals("aiming", shown.getDebugText());
        float[] lines = shown.getDebugLines();
        // A line takes 4 floats, a crosshair 8 (two segments) and an arrow 12 (three segments),
        // giving 24.
        assertEquals(4 + 8 + 12, lines.length);
        // The crosshair at (10,10) is two diagonals reaching 2 units out, from (8,8) to (12,12)
        // and from (8,12) to (12,8). The arrow begins with its shaft from (0,0) to (0,10); its
        // head's last 8 floats are not compared.
        assertArrayEquals(new float[] { 1, 2, 3, 4, 8, 8, 12, 12, 8, 12, 12, 8, 0, 0, 0, 10 },
            java.util.Arrays.copyOf(lines, 16), 1e-6f);
        assertEquals(Color.RED, shown.getPilot().getNameColor());
        // The alpha of 40 is not kept: the body colour reads back as the opaque (10,20,30).
        assertEquals(new Color(10, 20, 30), shown.getPilot().getBodyColor());
        assertEquals(Color.BLUE, shown.getPilot().getTurretColor());
    }

    @Test
    public void quickPilotsAreNeverTakenForHanging() throws Exception {
        for (int i = 1; i < 20; i++) {
            // Nineteen more A pilots, 20 m apart along the x axis, make twenty in all.
            Battle.place(ScriptedPilot.A.class, 20 * i, 0, 0);
        }
        Battle.step(1000);
        assertTrue(SimulationRun.simulationRun.getGraveyard().isEmpty());
    }
}

/*
 * Runs whole battles through Battle's helpers: the bundled pilots fighting for 600 steps, a
 * Nilpferd whose opponent disappears, and the start of pilots on panzers placed at set positions.
 * Each test resets the shared static run first, so no test depends on another.
 */
package belriria.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import belriria.simulation.simulationObjects.Panzer;
import belriria.simulation.simulationObjects.Pilot;
import belriria.simulation.simulationObjects.ScriptedPilot;

public class BattleTest {
    @Test
    public void bundledPilotsFightWithoutErrors() throws Exception {
        Battle.reset();
        SimulationState first = SimulationRun.simulationRun.getSimulationState(0);
        // The bundled pilots sit in the default package, so Class.forName gets their bare names.
        for (String name : new String[] { "EmptyBot", "DumBot", "BogBot", "PrivateDuck", "Nilpferd" }) {
            first.createNewPanzer(Class.forName(name).asSubclass(Pilot.class));
        }
        SimulationState last = Battle.step(600);

        // The run's graveyard must still be empty after the whole fight.
        assertTrue(SimulationRun.simulationRun.getGraveyard().isEmpty());
        boolean moved = false;
        double health = 0;
        for (Panzer panzer : first.getPanzers()) {
            Panzer now = last.getPanzerByID(panzer.getID());
            if (now == null) {
                // A panzer missing from the living ones is looked up among the last state's
                // wastedump entries by its ID.
                now = last.getWastedump().values().stream()
                    .filter(p -> p.getID() == panzer.getID()).findFirst().get();
            }
            moved |= now.getPos().distanceTo(panzer.getPos()) > 5;
            health += now.getHealth();
        }
        assertTrue(moved);
        // Five panzers at full health 1 would add up to 5, so a sum below 5 means damage was
        // dealt.
        assertTrue(health < 5);
        // 600 steps × 0.04 s = 24 s.
        assertEquals(24.0, last.timestamp, 1e-6);
    }

    @Test
    public void nilpferdFiresAgainAtAnOpponentItHasLostSight() throws Exception {
        Battle.reset();
        int nilpferd = Battle.place(Class.forName("Nilpferd").asSubclass(Pilot.class), 0, 0, 0);
        Battle.place(ScriptedPilot.B.class, 40, 0, 0);
        // A time of last shot of 0 means no shot yet; up to 100 steps, or 4 s, are allowed for the
        // first one.
        for (int i = 0; i < 100 && Battle.panzer(nilpferd).getTimeOfLastShot() == 0; i++) {
            Battle.step(1);
        }
        double firstShot = Battle.panzer(nilpferd).getTimeOfLastShot();
        // Removes the opponent from the last state only; the next step clones that state, so the
        // opponent is gone from then on.
        Battle.last().getPanzers().removeIf(p -> p.getID() != nilpferd);
        // 60 steps give Nilpferd 2.4 s to fire again with no target in sight.
        Battle.step(60);
        assertTrue(Battle.panzer(nilpferd).getTimeOfLastShot() > firstShot);
    }

    @Test
    public void pilotsOfPositionedPanzersAreInitialised() throws Exception {
        Battle.reset();
        Battle.place(Class.forName("DumBot").asSubclass(Pilot.class), 0, 0, 0);
        Battle.place(Class.forName("BogBot").asSubclass(Pilot.class), 40, 0, 0);
        long start = System.nanoTime();
        Battle.step(3);

        assertTrue(SimulationRun.simulationRun.getGraveyard().isEmpty());
        // Three steps, including pilot start-up, must take under 0.9 s of wall-clock time.
        assertTrue(System.nanoTime() - start < 900_000_000L);
    }
}

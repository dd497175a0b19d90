/*
 * Checks when panzers leave the battle. A hit that takes health below zero turns a panzer into a
 * wreck, exactly zero health keeps it in play, and the controller stops by itself once fewer than
 * two panzers remain. Every test starts from a fresh run, placing ScriptedPilot panzers and
 * stepping them the way the controller does.
 */
package belriria.simulation.simulationObjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import belriria.simulation.Battle;
import belriria.simulation.SimulationController;
import belriria.simulation.SimulationRun;
import belriria.utils.Angle;

public class DestructionTest {
    @Before
    public void setUp() {
        Battle.reset();
    }

    @Test
    public void panzerHitBelowZeroHealthLeavesTheBattleAsAWreck() throws Exception {
        Battle.place(ScriptedPilot.A.class, 0, 0, 0);
        int target = Battle.place(ScriptedPilot.B.class, 30, 0, 0);
        // At 0.2 health a single hit is enough; A fires east at the target 30 m away for 75 steps,
        // which is 3 s.
        Battle.panzer(target).setHealth(0.2);
        ScriptedPilot.SCRIPTS.put(ScriptedPilot.A.class, p -> p.setLaunchProjectileCommand(new Angle(0, "d")));
        Battle.step(75);

        assertNull(Battle.panzer(target));
        assertEquals(1, Battle.last().getPanzers().size());
        Panzer wreck = Battle.last().getWastedump().values().iterator().next();
        assertEquals(target, wreck.getID());
        // 0.2 − 0.37 = −0.17: exactly one hit of 0.37 landed, and the wreck took no further damage
        // after it left.
        assertEquals(0.2 - 0.37, wreck.getHealth(), 1e-9);
    }

    @Test
    public void onlyNegativeHealthRemovesAPanzer() throws Exception {
        int zero = Battle.place(ScriptedPilot.A.class, 0, 0, 0);
        int negative = Battle.place(ScriptedPilot.A.class, 20, 0, 0);
        Battle.panzer(zero).setHealth(0);
        // Just below zero is enough for removal, while exactly zero is not.
        Battle.panzer(negative).setHealth(-1e-9);
        Battle.step(1);

        assertEquals(0, Battle.panzer(zero).getHealth(), 0);
        assertNull(Battle.panzer(negative));
        // After one step from time 0, the run's waste dump has an entry under key 0.0, the
        // starting state's timestamp.
        assertTrue(SimulationRun.simulationRun.getWasteDump().containsKey(0.0));
    }

    @Test
    public void controllerStopsOnceFewerThanTwoPanzersRemain() throws Exception {
        Battle.place(ScriptedPilot.A.class, 0, 0, 0);
        int doomed = Battle.place(ScriptedPilot.A.class, 20, 0, 0);
        Battle.place(ScriptedPilot.A.class, 0, 20, 0);
        Battle.step(3);
        // Three panzers are left after three steps, and one of them is doomed before the
        // controller starts.
        Battle.panzer(doomed).setHealth(-1);
        SimulationController.setRunning(true);
        // Waits up to 2 s, leaving early only if the controller stops.
        for (int i = 0; i < 100 && SimulationController.isRunning(); i++) {
            Thread.sleep(20);
        }
        // Two panzers are still living, so the controller keeps going.
        assertTrue(SimulationController.isRunning());
        assertEquals(2, Battle.last().getPanzers().size());

        // With only one panzer left, the controller must stop without being told to.
        Battle.last().getPanzers().get(0).setHealth(-1);
        for (int i = 0; i < 100 && SimulationController.isRunning(); i++) {
            Thread.sleep(20);
        }
        assertFalse(SimulationController.isRunning());
        assertEquals(1, Battle.last().getPanzers().size());
    }
}

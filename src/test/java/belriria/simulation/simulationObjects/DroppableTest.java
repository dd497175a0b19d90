/*
 * Checks the droppables. A mine arms once its owner is over six metres away, it blasts a panzer
 * that drives over it, and the blast falls off with distance. A tank trap stops a panzer driving
 * at it and swallows shots. Pilots act through ScriptedPilot scripts keyed by pilot class. Each
 * droppable's random life time is replaced through reflection so that it cannot vanish in the
 * middle of a test.
 */
package belriria.simulation.simulationObjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

import belriria.simulation.Battle;
import belriria.simulation.SimulationRun;
import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.droppables.Droppable;
import belriria.simulation.simulationObjects.droppables.Mine;
import belriria.simulation.simulationObjects.droppables.TankTrap;
import belriria.simulation.simulationObjects.launchables.Launchable;
import belriria.utils.Angle;
import belriria.utils.Vector;

public class DroppableTest {
    /**
     * 0° points east and 90° points north.
     */
    private static final Angle EAST = new Angle(0, "d");
    private static final Angle NORTH = new Angle(90, "d");
    /**
     * ID of the layer panzer, set by layerDropsAndLeaves so the tests can check its health.
     */
    private int layer;

    @Before
    public void setUp() throws Exception {
        Battle.reset();
    }

    /** A droppable's life time is drawn at random; the tests take it out of play. */
    private static Droppable lastingDroppable() throws ReflectiveOperationException {
        // The first entry of the last state's getMines list; the tank trap tests find their trap
        // there too.
        Droppable droppable = Battle.last().getMines().get(0);
        Field maxAge = Droppable.class.getDeclaredField("maxAge");
        maxAge.setAccessible(true);
        // Set by reflection because the field is private; 1000 s outlasts every test, none of
        // which goes past 20 s.
        maxAge.set(droppable, 1000.0);
        return droppable;
    }

    /**
     * The layer orders a drop at once, which comes when the dropper is loaded at 5 s, then drives
     * off and stops (within 150 m, since panzers further apart are pulled together).
     */
    private void layerDropsAndLeaves(boolean mine) throws Exception {
        layer = Battle.place(ScriptedPilot.A.class, 0, 0, 0);
        ScriptedPilot.SCRIPTS.put(ScriptedPilot.A.class, p -> {
            // The command is given only at the first action time, 0 s.
            if (p.getTime() < 0.01) {
                if (mine) {
                    p.setDropMineCommand(true);
                } else {
                    p.setDropTankTrapCommand(true);
                }
            } else if (p.getTime() > 5.2) {
                // From 5.2 s, after the drop, the layer drives east at full throttle until 7 s and
                // then stops.
                p.setAutopilot(EAST, p.getTime() < 7 ? 1 : 0);
            }
        });
    }

    private static double health(int id) {
        return Battle.panzer(id).getHealth();
    }

    @Test
    public void mineArmsTriggersAndBlasts() throws Exception {
        layerDropsAndLeaves(true);
        // The victim starts 12 m south, facing north.
        int victim = Battle.place(ScriptedPilot.B.class, 0, -12, 90);
        ScriptedPilot.SCRIPTS.put(ScriptedPilot.B.class, p -> {
            // From 8 s the victim drives north at half throttle, toward the mine at the origin.
            if (p.getTime() > 8) {
                p.setAutopilot(NORTH, 0.5);
            }
        });
        // 124 steps, 4.96 s: the dropper is not loaded yet, so there is no mine. Six more steps
        // reach 5.2 s, and the mine is down.
        assertTrue(Battle.step(124).getMines().isEmpty());
        Battle.step(6);
        assertTrue(lastingDroppable() instanceof Mine);
        // Steps until the first explosion, giving up at 20 s.
        while (Battle.last().getExplosions().isEmpty() && Battle.last().timestamp < 20) {
            Battle.step(1);
        }

        // The victim loses exactly the maximum damage and the layer loses nothing.
        assertEquals(1 - Mine.DETONATION_MAX_DAMAGE, health(victim), 1e-9);
        assertEquals(1, health(layer), 0);
        // One step after the blast, the mine is gone.
        assertTrue(Battle.step(1).getMines().isEmpty());
    }

    @Test
    public void mineArmsOnceItsOwnerIsOverSixMetresAway() throws Exception {
        int owner = Battle.place(ScriptedPilot.A.class, 0, 0, 0);
        // The owner drives east at 0.3 throttle, away from the mine at its start position.
        ScriptedPilot.SCRIPTS.put(ScriptedPilot.A.class, p -> p.setAutopilot(EAST, 0.3));
        Battle.last().getMines().add(new Mine(new Vector(), owner, Color.WHITE));
        lastingDroppable();
        Battle.step(100);

        boolean armed = false;
        for (int i = 1; i < SimulationRun.simulationRun.getStateCount(); i++) {
            SimulationState before = SimulationRun.simulationRun.getSimulationState(i - 1);
            armed |= before.getPanzerByID(owner).getPos().getLength() > 6;
            // State i must be armed exactly when the owner was over 6 m from the origin in state i
            // − 1 or earlier. The |= keeps a mine armed once it has armed.
            assertEquals(armed, SimulationRun.simulationRun.getSimulationState(i).getMines().get(0).isArmed());
        }
        assertTrue(armed);
        assertEquals(1, health(owner), 0);
    }

    @Test
    public void mineBlastFallsOffToTwentyMetres() throws Exception {
        // At 4.5, 12.5 and 20.5 m from a mine with no owner (−1), the tests expect losses of 0.25,
        // 0.125 and 0.
        int near = Battle.place(ScriptedPilot.A.class, 0, 4.5, 0);
        int half = Battle.place(ScriptedPilot.A.class, 0, -12.5, 0);
        int far = Battle.place(ScriptedPilot.A.class, 20.5, 0, 0);
        Battle.last().getMines().add(new Mine(new Vector(), -1, Color.WHITE));
        // A single step is enough for the blast.
        Battle.step(1);

        assertEquals(0.75, health(near), 1e-9);
        assertEquals(0.875, health(half), 1e-9);
        assertEquals(1, health(far), 0);
    }

    @Test
    public void tankTrapStopsAPanzerDrivingAtIt() throws Exception {
        layerDropsAndLeaves(false);
        // The victim starts 25 m west of the trap's spot and drives east at half throttle from 9
        // s.
        int victim = Battle.place(ScriptedPilot.B.class, -25, 0, 0);
        ScriptedPilot.SCRIPTS.put(ScriptedPilot.B.class, p -> {
            if (p.getTime() > 9) {
                p.setAutopilot(EAST, 0.5);
            }
        });
        // 130 steps, 5.2 s, so the trap has been dropped.
        Battle.step(130);
        Vector trap = lastingDroppable().getPos();
        assertTrue(Battle.last().getMines().get(0) instanceof TankTrap);

        double nearest = Double.MAX_VALUE;
        // Steps until the trap is gone or 20 s have passed, keeping the victim's closest approach.
        while (!Battle.step(1).getMines().isEmpty() && Battle.last().timestamp < 20) {
            nearest = Math.min(nearest, Battle.panzer(victim).getPos().distanceTo(trap));
        }
        // The victim halts at about 6.8 m from the trap, within 0.3 m either way.
        assertEquals(6.8, nearest, 0.3);
    }

    @Test
    public void tankTrapSwallowsLaunchablesWithinThreeMetres() throws Exception {
        int shooter = Battle.place(ScriptedPilot.A.class, -20, 0, 0);
        int target = Battle.place(ScriptedPilot.B.class, 20, 0, 0);
        ScriptedPilot.SCRIPTS.put(ScriptedPilot.A.class, p -> p.setLaunchProjectileCommand(EAST));
        // The trap at the origin lies on the line of fire from the shooter at −20 m to the target
        // at 20 m.
        Battle.last().getMines().add(new TankTrap(new Vector(), -1, Color.WHITE));
        lastingDroppable();
        boolean exploded = false;
        for (int i = 0; i < 75; i++) {
            exploded |= !Battle.step(1).getExplosions().isEmpty();
            for (Launchable shot : Battle.last().getProjectiles()) {
                // No shot may ever pass x = 3, so each one is swallowed before it does.
                assertTrue(shot.getPos().getX() < 3);
            }
        }
        assertTrue(exploded);
        assertEquals(1, health(target), 0);
        // Something exploded, yet neither panzer lost any health.
        assertEquals(1, health(shooter), 0);
    }
}

package belriria.simulation;

import belriria.simulation.simulationObjects.Panzer;
import belriria.simulation.simulationObjects.Pilot;
import belriria.simulation.simulationObjects.ScriptedPilot;
import belriria.utils.Angle;
import belriria.utils.Vector;

/**
 * Test helper: a fresh run, panzers placed in its first state, and steps taken as
 * SimulationController takes them.
 */
public class Battle {
    public static void reset() {
        ScriptedPilot.SCRIPTS.clear();
        SimulationRun.simulationRun = new SimulationRun();
    }

    public static int place(Class<? extends Pilot> pilotClass, double x, double y, double degrees)
            throws ReflectiveOperationException {
        SimulationState first = SimulationRun.simulationRun.getSimulationState(0);
        first.createNewPanzer(pilotClass, new Vector(x, y), new Angle(degrees, "d"));
        return first.getPanzers().get(first.getPanzers().size() - 1).getID();
    }

    /**
     * Clones the last state, progresses the clone by one interval and appends it, steps times.
     */
    public static SimulationState step(int steps) {
        SimulationRun run = SimulationRun.simulationRun;
        for (int i = 0; i < steps; i++) {
            SimulationState next = run.getSimulationState(run.getStateCount() - 1).clone();
            Simulation.progress(next, SimulationController.simulationIntervalDuration);
            run.appendState(next);
        }
        return last();
    }

    public static SimulationState last() {
        return SimulationRun.simulationRun.getSimulationState(SimulationRun.simulationRun.getStateCount() - 1);
    }

    public static Panzer panzer(int id) {
        return last().getPanzerByID(id);
    }
}

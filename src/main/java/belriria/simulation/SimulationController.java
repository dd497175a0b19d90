/*
 * Runs the simulation on a low-priority daemon thread. Each loop clones the newest stored state,
 * advances it one interval with Simulation.progress, appends it to the SimulationRun, repaints the
 * GUI if there is one, then sleeps. The static controller field names the active thread.
 * setRunning starts a new thread when switched on and only clears the flag when switched off. The
 * run also stops itself when the panzer count falls below two.
 */
package belriria.simulation;

import belriria.graphics.GUI;

public class SimulationController extends Thread {
    private static volatile boolean isRunning = false;
    public static SimulationController controller = null;
    
    /**
     * Simulated seconds added per step: 0.04.
     */
    public static double simulationIntervalDuration = 4e-2;
    /**
     * Pause between steps in milliseconds: 0.04 * 1000 / 10 = 4.
     */
    public static long simulationRecalculationInterval = (long)(SimulationController.simulationIntervalDuration * 1000 / 10);
    /**
     * Refers to the state being advanced during a step, and is null between steps.
     */
    public SimulationState currentState = null;
    
    protected SimulationController() {
        super();
        this.setDaemon(true);
        setPriority(Thread.MIN_PRIORITY);
        this.setName(this.getClass().getSimpleName());
    }

    @Override
    public void run() {
        try {
            // A controller started after this one takes over, so this one ends.
            while(isRunning() && controller == this) {
                SimulationState newState;
                // The whole step holds the run's lock, the same one that progress and
                // createNewPanzer take.
                synchronized (SimulationRun.simulationRun) {
                    SimulationRun simulationRun = SimulationRun.simulationRun;
                    if(simulationRun.getStateCount() > 0) {
                        //Get last state
                        newState = simulationRun.getSimulationState(
									simulationRun.getStateCount()-1
									).clone();
                        currentState = newState;
                        Simulation.progress(newState, simulationIntervalDuration);
                        currentState = null;
                        simulationRun.appendState(newState);
                        // Stop simulation once fewer than two panzers are left
                        if (newState.getPanzers().size() < 2 && simulationRun.getSimulationState(simulationRun.getStateCount()-2).getPanzers().size() >= 2){
                            // The previous state is checked too, so this only fires on the step
                            // where the count drops below two. A run resumed with fewer than two
                            // panzers therefore keeps going. The count is at least two here
                            // because a state was just appended.
                            setRunning(false);
                        }
                    } else {
                        // With no stored state the flag is cleared directly and the exception ends
                        // this thread.
                        isRunning = false;
                        throw new RuntimeException(
                            "SimulationController: No simulation state available. Prepare simulation run before trying to simulate.");
                    }
                }
                if (GUI.gui != null) {
					GUI.gui.timelineSlider.repaint();
					GUI.gui.arena.repaint();
                }
                sleep(simulationRecalculationInterval);
            }
        } catch(InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the new controller only when starting, and null otherwise. Stopping only clears the
     * flag, and the thread ends after its current step, or else once a new controller has started.
     */
    public static synchronized SimulationController setRunning(boolean newIsRunning) {
        if(newIsRunning != isRunning) {
	        if(newIsRunning) {
	        	isRunning = true;
	        	SimulationController.controller = new SimulationController();
	            SimulationController.controller.start();
	            return SimulationController.controller;
	        } else {
	            isRunning = false;
				if (GUI.gui != null)
		            GUI.gui.buttonSimulate.repaint();
	        }
        }
        return null;
    }
    
    public static synchronized boolean isRunning() {
        return isRunning;
    }
}

/*
 * One snapshot of the arena at a timestamp: the panzers, projectiles and droppables present then,
 * plus a reference to the owning SimulationRun. Time-keyed records on the run (explosions,
 * particles, scan fans, waste dump) are exposed as windows ending at this state's timestamp. clone
 * gives the controller a separate copy to advance. It clones each object and hands linked
 * projectiles and droppables the cloned panzer list. Panzers are added through createNewPanzer
 * under the run's lock.
 */
package belriria.simulation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import belriria.graphics.Particle;
import belriria.simulation.simulationObjects.Directable;
import belriria.simulation.simulationObjects.Explosion;
import belriria.simulation.simulationObjects.Panzer;
import belriria.simulation.simulationObjects.Pilot;
import belriria.simulation.simulationObjects.ScanFan;
import belriria.simulation.simulationObjects.droppables.Droppable;
import belriria.simulation.simulationObjects.launchables.Launchable;
import belriria.utils.Angle;
import belriria.utils.Vector;

public class SimulationState implements Serializable {
    private static final long serialVersionUID = 8776331926803886654L;
    /**
     * Advanced by dt at the end of each Simulation.progress call.
     */
    public double timestamp;
    
    SimulationRun simulationRun;
    /**
     * These lists are package-private and changed directly by Simulation.progress.
     */
    List<Panzer> panzers = new ArrayList<Panzer>();
    List<Launchable> projectiles = new ArrayList<Launchable>();
    List<Droppable> droppables = new ArrayList<Droppable>();
    
    SimulationState(SimulationRun simulationRun, double timestamp) {
        this.simulationRun = simulationRun;
        this.timestamp = timestamp;
    }
    
    /**
     * The turret history is created first, so the panzer's starting orientation is stored there at
     * this state's time before init runs. The lock is the static run, not this state's own field.
     */
    public void createNewPanzer(Class<? extends Pilot> pilotClass) throws InstantiationException, IllegalAccessException {
        synchronized (SimulationRun.simulationRun) {
            Pilot pilot = pilotClass.newInstance();
            int turretIndex = simulationRun.createNewTurretIndex();
            TreeMap<Double, Angle> relevantTurret = simulationRun.getTurret(turretIndex);
            Panzer panzer = new Panzer(
                pilot,
                turretIndex
            );
            relevantTurret.put(timestamp, panzer.getOrientation());
            panzers.add(panzer);
            panzer.init(timestamp);
        }
    }

    /**
     * Like the other overload, at the given position and orientation.
     */
    public void createNewPanzer(Class<? extends Pilot> pilotClass, Vector startPos, Angle startDir) throws InstantiationException, IllegalAccessException {
        synchronized (SimulationRun.simulationRun) {
            Pilot pilot = pilotClass.newInstance();
            int turretIndex = simulationRun.createNewTurretIndex();
            TreeMap<Double, Angle> relevantTurret = simulationRun.getTurret(turretIndex);
            Panzer panzer = new Panzer(
                pilot,
                turretIndex,
                startPos,
                startDir
            );
            relevantTurret.put(timestamp, panzer.getOrientation());
            panzers.add(panzer);
            panzer.init(timestamp);
        }
    }

    public List<Panzer> getPanzers() {
        return panzers;
    }
    
    /**
     * Linear search by ID; returns null when no panzer matches.
     */
    public Panzer getPanzerByID(int id) {
    	for(Panzer panzer : panzers){
    		if (panzer.getID()==id){
    			return panzer;
    		}
    	}
    	return null;
    }
    
    public SortedMap<Double, Panzer> getWastedump() {
    	// Inclusive window from 0 to this state's time, so a state shown on the timeline leaves
    	// out panzers removed later.
    	return simulationRun.getWasteDump().subMap(0.0, true, timestamp, true); // translates the simulationrun-stuff to real time
    }

    public List<Launchable> getProjectiles() {
        return projectiles;
    }

    public List<Droppable> getMines() {
        return droppables;
    }

    public SortedMap<Double, Explosion> getExplosions() {
        return simulationRun.getExplosionsAt(timestamp);
    }

    public SortedMap<Double, Particle> getSmokeParticles() {
        return simulationRun.getSmokeParticlesAt(timestamp);
    }

    public SortedMap<Double, Particle> getExplosionParticles() {
        return simulationRun.getExplosionParticlesAt(timestamp);
    }

    public SortedMap<Double, ScanFan> getScanFans() {
        return simulationRun.getScanFansAt(timestamp);
    }

    @Override
    public SimulationState clone() {
        // Each object is cloned, and links are redirected using the original object and the cloned
        // panzer list so copies refer to panzers in this clone.
        SimulationState clone = new SimulationState(this.simulationRun, this.timestamp);
        clone.simulationRun = this.simulationRun;
        for(Panzer panzer : panzers) {
            clone.panzers.add(panzer.clone());
        }
        for(Launchable p : projectiles) {
            Launchable pClone = p.clone();
            if(p instanceof Directable) {
                ((Directable)pClone).redirectLink((Directable)p, clone.panzers);
            }
            clone.projectiles.add(pClone);
        }
        for(Droppable m : droppables) {
            Droppable mClone = m.clone();
            if(m instanceof Directable) {
                ((Directable)mClone).redirectLink((Directable)m, clone.panzers);
            }
            clone.droppables.add(mClone);
        }
        return clone;
    }

    /**
     * Removes every panzer whose pilot's class is exactly the given class; subclasses do not
     * match.
     */
    public void removePilots(Class<? extends Pilot> pilotClass) {
        for(Iterator<Panzer> panzerIterator = this.panzers.iterator(); panzerIterator.hasNext();) {
            if(panzerIterator.next().getPilot().getClass().equals(pilotClass))
                panzerIterator.remove();
        }
    }
}

/*
 * Holds the full history of one simulation: the ordered list of states plus time-keyed maps of
 * explosions, scan fans, particles, turret angles, replaced pilots and removed panzers. One static
 * instance is built at class load, and Simulation, SimulationController and SimulationState all
 * synchronize on it, as do its own synchronized methods. Keying by timestamp lets a view at time t
 * fetch recent events with window queries. cropAfter trims everything later than a chosen state so
 * simulation can resume from there.
 */
package belriria.simulation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

import belriria.graphics.Particle;
import belriria.simulation.simulationObjects.Explosion;
import belriria.simulation.simulationObjects.Panzer;
import belriria.simulation.simulationObjects.Pilot;
import belriria.simulation.simulationObjects.ScanFan;
import belriria.utils.Angle;
import belriria.utils.Vector;

public class SimulationRun implements Serializable {
    private static final long serialVersionUID = 3440426208985554858L;
    
    public static SimulationRun simulationRun = null;
    private ArrayList<SimulationState> states = new ArrayList<SimulationState>();
    private TreeMap<Double, Explosion> explosions = new TreeMap<Double, Explosion>();
    private TreeMap<Double, Panzer> wasteDump = new TreeMap<Double, Panzer>(); 
    private TreeMap<Double, Pilot> graveyard = new TreeMap<Double, Pilot>();
    /**
     * One angle history per panzer, indexed by the turretIndex that createNewTurretIndex hands
     * out.
     */
    private ArrayList<TreeMap<Double, Angle>> turrets = new ArrayList<TreeMap<Double, Angle>>();
    private TreeMap<Double, ScanFan> scanfans = new TreeMap<Double, ScanFan>();

    private TreeMap<Double, Particle> smokeParticles = new TreeMap<Double, Particle>();
    private TreeMap<Double, Particle> explosionParticles = new TreeMap<Double, Particle>();
    
    static {
        simulationRun = new SimulationRun();
    }
    
    /**
     * A new run starts with one empty state at time 0, so the controller has something to clone.
     */
    SimulationRun() {
        SimulationState simulationState = new SimulationState(this, 0);
        states.add(simulationState);
    }

    synchronized int createNewTurretIndex() {
        turrets.add(new TreeMap<Double, Angle>());
        // The new map's position in the list is its index.
        return turrets.size()-1;
    }

    public synchronized TreeMap<Double, Angle> getTurret(int turretIndex) {
        return turrets.get(turretIndex);
    }

    synchronized SortedMap<Double, Explosion> getExplosionsAt(double timestamp) {
        // Inclusive window of the last 0.8 time units; the result is a live view backed by the
        // map.
        return explosions.subMap(timestamp - 0.8, true, timestamp, true);
    }

    synchronized SortedMap<Double, Particle> getSmokeParticlesAt(double timestamp) {
        return smokeParticles.subMap(timestamp - 2.0, true, timestamp, true);
    }

    public synchronized void addSmokeParticle(Vector position, Vector velocity, double timestamp) {
        // Shift the key slightly if the timestamp is already taken
        if (smokeParticles.get(timestamp) != null) {
            // Retries with a random offset below 0.00001 until the key is free, so particles at
            // the same time are not overwritten.
            addSmokeParticle(position, velocity, timestamp+Math.random()*0.00001);
            return;
        }
        Particle p = new Particle(position, velocity, timestamp);
        smokeParticles.put(timestamp, p);
    }

    synchronized SortedMap<Double, Particle> getExplosionParticlesAt(double timestamp) {
        return explosionParticles.subMap(timestamp - 0.8, true, timestamp, true);
    }

    public synchronized void addExplosionParticle(Vector position, Vector velocity, double timestamp) {
        if (explosionParticles.get(timestamp) != null) {
            addExplosionParticle(position, velocity, timestamp+Math.random()*0.00001);
            return;
        }
        Particle p = new Particle(position, velocity, timestamp);
        explosionParticles.put(timestamp, p);
    }

    synchronized SortedMap<Double, ScanFan> getScanFansAt(double timestamp) {
        // Window of the last ScanFan.LIFE_SPAN time units, inclusive at both ends.
        return scanfans.subMap(timestamp - ScanFan.LIFE_SPAN, true, timestamp, true);
    }

    public synchronized void addScanFan(double timestamp, ScanFan scanFan) {
        if (scanfans.get(timestamp) != null) {
            addScanFan(timestamp + Math.random() * 0.00001, scanFan);
            return;
        }
        scanfans.put(timestamp, scanFan);
    }

    public synchronized SimulationState getSimulationState(int index) {
        return states.get(index);
    }
    
    /**
     * Keeps states up to and including index. Map entries strictly later than that state's time
     * are removed, while entries at exactly that time stay.
     */
    public synchronized void cropAfter(int index) {
        double timestamp = states.get(index).timestamp;
        for(int i = states.size()-1; i>index; i--) {
            states.remove(i);
        }
        // Keys are sorted, so repeatedly dropping the last key removes exactly the entries after
        // the cut.
        while(!explosions.isEmpty() && explosions.lastKey() > timestamp) {
            explosions.remove(explosions.lastKey());
        }
        while(!scanfans.isEmpty() && scanfans.lastKey() > timestamp) {
            scanfans.remove(scanfans.lastKey());
        }
        while(!smokeParticles.isEmpty() && smokeParticles.lastKey() > timestamp) {
            smokeParticles.remove(smokeParticles.lastKey());
        }
        while(!explosionParticles.isEmpty() && explosionParticles.lastKey() > timestamp) {
            explosionParticles.remove(explosionParticles.lastKey());
        }
        while(!graveyard.isEmpty() && graveyard.lastKey() > timestamp) {
            graveyard.remove(graveyard.lastKey());
        }
        while(!wasteDump.isEmpty() && wasteDump.lastKey() > timestamp) {
            wasteDump.remove(wasteDump.lastKey());
        }
        for(TreeMap<Double, Angle> turret : turrets) {
            while(!turret.isEmpty() && turret.lastKey() > timestamp) {
                turret.remove(turret.lastKey());
            }
        }
    }
    
    public synchronized void appendState(SimulationState newState) {
        states.add(newState);
    }

    public synchronized int getStateCount() {
        return states.size();
    }

    // Binary search for the first state whose timestamp is not before the given time
    public synchronized int getLastStateBefore(double time) {
        // i holds the upper bound and j the lower; the loop halves the gap until they are
        // adjacent. E.g. timestamps 0, 0.04, 0.08, 0.12 and time 0.05: m=1 gives j=1, m=2 gives
        // i=2, and 2 is returned. A time past the last state returns the last index.
        int i = states.size() - 1;
        int j = 0;
        do {
            int m = (i+j)/2;
            if(time <= states.get(m).timestamp)
                i = m;
            else
                j = m;
        } while(i - j > 1);
        return i;
    }
    
    /**
     * Returns the live map, which Simulation writes into directly keyed by step time.
     */
    public TreeMap<Double, Panzer> getWasteDump(){
    	return wasteDump;
    }
    
    public TreeMap<Double, Pilot> getGraveyard(){
    	return graveyard;
    }
    
}

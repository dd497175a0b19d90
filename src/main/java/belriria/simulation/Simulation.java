/*
 * Advances a SimulationState in place by one time step dt, holding the shared SimulationRun's lock
 * the whole time. Each step runs in a fixed order. First come periodic scans, then pilots run on a
 * separate worker thread under a time limit, then launching and dropping. Motion is then predicted
 * into target objects, collisions are resolved earliest first, and the targets are committed back.
 * Expired projectiles, dead panzers and spent droppables are culled, and only then does the
 * timestamp move on. The pilot worker lives in a static field and is reused until a pilot
 * overruns, when it is interrupted and lazily replaced. Scan fans, turret angles, graveyard and
 * waste dump entries go onto the run, keyed by the step's starting time.
 */
package belriria.simulation;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import belriria.simulation.simulationObjects.Collision;
import belriria.simulation.simulationObjects.Constants;
import belriria.simulation.simulationObjects.MotionTargetLaunchable;
import belriria.simulation.simulationObjects.MotionTargetPanzer;
import belriria.simulation.simulationObjects.Panzer;
import belriria.simulation.simulationObjects.Pilot;
import belriria.simulation.simulationObjects.PilotCommandProcessor;
import belriria.simulation.simulationObjects.ScanFan;
import belriria.simulation.simulationObjects.droppables.Droppable;
import belriria.simulation.simulationObjects.launchables.Launchable;
import belriria.utils.Angle;
import belriria.utils.Scan;
import belriria.utils.Vector;

/**
 * This class is able to calculate the next state of the simulation, as part of
 * the SimulationController.
 */
public final class Simulation {
	/**
	 * Worker thread that runs pilots; created on first use inside progress and set to null after
	 * an overrun, so the next panzer gets a fresh thread.
	 */
	static /* non-volatile */ PilotCommandProcessor pilotCommandProcessor;

	/**
	 * Mutates the given state directly; the controller passes a clone of the newest stored state.
	 * The timestamp only grows by dt at the very end, so everything recorded during the step
	 * carries the step's starting time.
	 */
	static void progress(SimulationState oldState, double dt) {
		synchronized (SimulationRun.simulationRun) {
			for (Panzer panzer : oldState.panzers) {
				// A panzer scans at most once per PANZER_SCANINTERVAL, counted from the time of
				// its last scan.
				if (oldState.timestamp >= panzer.getTimeOfLastScan()
						+ Constants.PANZER_SCANINTERVAL) {
					Angle scanCentre = panzer.getScanDirection();
					// A null direction means no scan this step, and the panzer's previous scan
					// stays in place.
					if (scanCentre != null) {
						// Half the aperture goes on each side of the centre; e.g. centre 90° with
						// aperture 60° gives bounds 60° and 120°.
						Angle scanAperture = panzer.getScanAperture().mult(0.5);

						Angle minAngle = scanCentre.sub(scanAperture);
						// After normalizing, the bounds can wrap past zero so that min exceeds
						// max; performScan accepts that case.
						minAngle = minAngle.normalize();
						Angle maxAngle = scanCentre.add(scanAperture);
						maxAngle = maxAngle.normalize();
						SortedMap<Double, Panzer> scanResults = performScan(
								oldState, panzer, minAngle, maxAngle);
						double detectedDistance;
						if (scanResults.size() > 0) {
							// Keys are distances, so firstKey is the nearest panzer found; 0 is
							// stored when nothing was hit.
							detectedDistance = scanResults.firstKey();
						} else {
							detectedDistance = 0;
						}
						panzer.setLastScan(new Scan(
								scanCentre, //centre
								scanAperture.mult(2), // aperture
								detectedDistance,
								panzer.getPos(), 
								oldState.timestamp
								));
					}
				}
			}

			// Tell Panzers to drive/operate turret and stuff
			for (int i = 0; i < oldState.panzers.size(); i++) {
				// An index loop is used because a pilotless panzer can be removed below, and the
				// i-- then keeps the following panzer from being skipped.
				Panzer panzer = oldState.panzers.get(i);
				// Execute pilot via pilot command processor (PilotCommandProcessor)
				if (pilotCommandProcessor == null) {
					pilotCommandProcessor = new PilotCommandProcessor();
					pilotCommandProcessor.start();
				}
				// Busy-yields until the worker thread is running before giving it a job.
				while (!pilotCommandProcessor.isAlive()) {
					Thread.yield();
				}
				try {
					pilotCommandProcessor.newJob(panzer, oldState.timestamp, Thread.currentThread());
					long nanoTimeStart = System.nanoTime();
					// Wait at most one second in total, so a hanging pilot cannot stall the simulation
					long elapsedTime;
					// Waits repeatedly with whatever time budget remains, so early or spurious
					// wakeups do not end the wait. It stops once the job is done or
					// PILOT_PROCESSING_TIMEOUT nanoseconds have passed.
					do{
						long timeout = Constants.PILOT_PROCESSING_TIMEOUT-(System.nanoTime()-nanoTimeStart);
						if (timeout > 0) {
							synchronized (pilotCommandProcessor) {
								// wait takes milliseconds plus leftover nanoseconds; e.g.
								// 2,500,000 ns remaining becomes wait(2, 500000).
								pilotCommandProcessor.wait(timeout / 1000000, (int) (timeout % 1000000));
							}
						}
						elapsedTime = System.nanoTime() - nanoTimeStart;
					}while(elapsedTime < Constants.PILOT_PROCESSING_TIMEOUT && !pilotCommandProcessor.isJobDone());
					pilotCommandProcessor.confirmNoLongerWaiting();
					if (!pilotCommandProcessor.isJobDone()) {
						// The overrunning worker is interrupted and dropped; the null check at the
						// top of the loop starts a new one for the next panzer.
						pilotCommandProcessor.interrupt();
						pilotCommandProcessor = null;
						Pilot oldPilot = panzer.getPilot();
						if (oldPilot != null) {
							// A fresh pilot of the same class is built through its no-argument
							// constructor, and the pilot returned by attachNewPilot is filed in
							// the graveyard at this step's time.
							Pilot corpse = panzer.attachNewPilot(oldPilot.getClass().newInstance(), 0);
							panzer.init(oldState.timestamp);
							SimulationRun.simulationRun.getGraveyard().put(
									oldState.timestamp, corpse);
							// elapsedTime is in nanoseconds, so dividing by 1000 gives
							// microseconds.
							System.out
									.println("Processing of "
											+ corpse.getClass().getSimpleName()
											+ " hangs, replacing Pilot ("
											+ (elapsedTime/1000) + " microseconds).");
						} else {
							// A panzer without a pilot that overruns is taken out of the state and
							// filed in the waste dump instead.
							oldState.panzers.remove(i);
							i--;
							SimulationRun.simulationRun.getWasteDump().put(
									oldState.timestamp, panzer);
							System.out
									.println("Empty panzer convicted of dilatoriness for "
											+  (elapsedTime/1000) + " microseconds, is conveyed to the waste dump.");
						}
					}
				} catch (InterruptedException e) {
					// Reflection and interrupt failures are only printed; the loop continues with
					// the next panzer.
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}

			// Have Panzers shoot their grenades and drop their mines
			for (Panzer p : oldState.panzers) {
				Launchable launchable = p.launch(oldState.timestamp);
				if (launchable != null) {
					// Each launch is also recorded as an angle in that panzer's turret history at
					// the current time.
					oldState.projectiles.add(launchable);
					oldState.simulationRun.getTurret(p.turretIndex).put(
							oldState.timestamp, launchable.getOrientation());
				}

				Droppable droppable = p.drop(oldState.timestamp);
				if (droppable != null) {
					oldState.droppables.add(droppable);
				}
				p.activateLinkToDirectables();
			}

			// Motion goes into separate target objects so collision reactions can adjust it before
			// anything touches the real panzers and projectiles.
			final ArrayList<MotionTargetPanzer> panzerTargets = new ArrayList<MotionTargetPanzer>();
			for (Panzer panzer : oldState.panzers) {
				panzerTargets.add(panzer.calculateMotion(dt));
			}
			final ArrayList<MotionTargetLaunchable> projectileTargets = new ArrayList<MotionTargetLaunchable>();
			for (Launchable projectile : oldState.projectiles) {
				projectileTargets.add(projectile
						.calculateMotion(oldState, dt));
			}
			// Droppables move immediately and test their triggers against the predicted panzer
			// motion, not the committed one.
			for (Droppable droppable : oldState.droppables) {
				droppable.calculateMotion(oldState, dt);
				for (MotionTargetPanzer target : panzerTargets) {
					droppable.checkTrigger(oldState, target);
				}
			}
			final SortedSet<Collision> collisionList = new TreeSet<Collision>();
			// first discover all collisions
			collisionList.addAll(Collision.discoverCollisions(panzerTargets,
					projectileTargets, oldState.droppables));

			// A reaction can change its participants' paths, so collisions involving them are
			// re-derived after each one instead of trusting the initial list.
			while (!collisionList.isEmpty()) {
				// handle only the first (closest) collision
				Collision collision = collisionList.first();
				collision.react(oldState, panzerTargets);
				// remove the handled collision
				collisionList.remove(collision);
				// rediscover possible collisions for reaction participants
				collision.rediscoverCollisions(collisionList, panzerTargets,
						projectileTargets);
			}
			// Committing happens only after every collision is resolved, so all collision checks
			// saw predicted motion rather than half-updated objects.
			for (MotionTargetPanzer target : panzerTargets) {
				target.commitToPanzer();
			}
			for (MotionTargetLaunchable target : projectileTargets) {
				target.commitToProjectile();
			}

			for (ListIterator<Launchable> iterator = oldState.projectiles
					.listIterator(); iterator.hasNext();) {
				Launchable launchable = iterator.next();
				// Removal goes through the iterator so the list can shrink while it is being
				// walked.
				if (launchable.getAge() > launchable.LIFE_TIME()) {
					iterator.remove();
				}
			}

			for (ListIterator<Panzer> iterator = oldState.panzers
					.listIterator(); iterator.hasNext();) {
				Panzer panzer = iterator.next();
				// Only negative health removes a panzer; a panzer at exactly 0 stays.
				if (panzer.getHealth() < 0) {
					iterator.remove();
					oldState.simulationRun.getWasteDump().put(oldState.timestamp, panzer);
				}
			}
			for (ListIterator<Droppable> iterator = oldState.droppables
					.listIterator(); iterator.hasNext();) {
				Droppable droppable = iterator.next();
				// A droppable leaves the state once it is older than its maximum age or has begun
				// detonating.
				if (droppable.getAge() > droppable.getMaxAge()
						|| droppable.isDetonating()) {
					iterator.remove();
				}
			}

			for (Panzer panzer : oldState.panzers) {
				panzer.resetPhysics();
			}

			oldState.timestamp += dt;
		}
	}

	// Finds panzers in a scan area and registers a scan on the simulationrun
	private static SortedMap<Double, Panzer> performScan(SimulationState state,
			Panzer scanningPanzer, Angle minAngle, Angle maxAngle) {
		// Collects every other panzer whose bearing from the scanner falls within [minAngle,
		// maxAngle] in degrees, keyed by distance. When min exceeds max the range wraps through
		// zero, so e.g. min 330° and max 30° accept bearings 350° and 10°. Two panzers at exactly
		// the same distance share a key, and only the later one is kept.
		TreeMap<Double, Panzer> scanResults = new TreeMap<Double, Panzer>();
		for (Panzer panzer : state.panzers) {
			if (panzer != scanningPanzer) {
				Vector difference = panzer.getPos().sub(
						scanningPanzer.getPos());
				double angleToPanzer = difference.getAngle().normalize()
						.getValueAsDegrees();
				if ((minAngle.getValueAsDegrees() > maxAngle
						.getValueAsDegrees() && (minAngle.getValueAsDegrees() <= angleToPanzer || maxAngle
						.getValueAsDegrees() >= angleToPanzer))
						|| ((minAngle.getValueAsDegrees() <= angleToPanzer && maxAngle
								.getValueAsDegrees() >= angleToPanzer))) {
					scanResults.put(difference.getLength(), panzer);
				}
			}
		}
		// One fan per scan, reaching the nearest hit; -1 marks a fan with no hit.
		ScanFan scanFan = new ScanFan(scanningPanzer.getPos(), minAngle,
				maxAngle, scanResults.size() > 0 ? scanResults.firstKey()
						: -1, state.timestamp);
		// addScanFan shifts the key slightly if it is already taken; the assert below runs only
		// when assertions are enabled.
		state.simulationRun.addScanFan(state.timestamp, scanFan);
		assert state.simulationRun
				.getScanFansAt(state.timestamp).size() > 0;
		return scanResults;
	}
}

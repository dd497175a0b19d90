/*
 * Drives projectiles, bullets and missiles through Battle and checks their effects. Each test
 * starts from a reset battle with a ScriptedPilot.A shooter at the origin, places targets, puts a
 * script for A into ScriptedPilot.SCRIPTS, steps the battle and then reads health, positions and
 * particles from the last SimulationState. Two tests skip Battle and call the collision searches
 * directly on hand-built motion targets.
 */
package belriria.simulation.simulationObjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.TreeSet;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;

import belriria.graphics.Particle;
import belriria.simulation.Battle;
import belriria.simulation.SimulationRun;
import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.launchables.Launchable;
import belriria.simulation.simulationObjects.launchables.Missile;
import belriria.simulation.simulationObjects.launchables.Projectile;
import belriria.utils.Angle;
import belriria.utils.Vector;

public class LaunchableTest {
    /**
     * The "d" unit reads as degrees: GeometryTest turns such angles back with getValueAsDegrees.
     */
    private static final Angle EAST = new Angle(0, "d");
    private int shooter;

    @Before
    public void setUp() throws Exception {
        Battle.reset();
        // The arguments are pilot class, x, y and orientation in degrees; the returned id is how
        // later calls find this panzer.
        shooter = Battle.place(ScriptedPilot.A.class, 0, 0, 0);
    }

    /** The shooter gives its command once, at the start; it stays until the launcher fires. */
    private static void fireOnce(Consumer<ScriptedPilot> command) {
        ScriptedPilot.SCRIPTS.put(ScriptedPilot.A.class, p -> {
            // The first step runs at time 0 and the next at 0.04 (see PilotTest), so only the
            // first step gives the command.
            if (p.getTime() < 0.01) {
                command.accept(p);
            }
        });
    }

    private double health(int id) {
        return Battle.panzer(id).getHealth();
    }

    @Test
    public void projectileHitsAfterReloadWithSmokeTrailExplosionAndPush() throws Exception {
        int target = Battle.place(ScriptedPilot.B.class, 30, 0, 0);
        fireOnce(p -> p.setLaunchProjectileCommand(EAST));
        // The first launch comes near 1.8 s (see checkLaunchGaps). At 0.04 s a step, 44 steps
        // reach 1.76 s with nothing in flight, and two more pass 1.8.
        assertEquals(0, Battle.step(44).getProjectiles().size());
        assertEquals(1, Battle.step(2).getProjectiles().size());
        // 25 more steps (1 s) give the shot time to cross the 30 m and explode.
        Battle.step(25);

        // The shooter is immune to its own shot; the target is hit in the rear
        assertEquals(1, health(shooter), 0);
        assertEquals(1 - 0.37, health(target), 1e-9);
        // The hit pushes the target east of where it was placed.
        assertTrue(Battle.panzer(target).getPos().getX() > 30);
        assertFalse(Battle.last().getExplosionParticles().isEmpty());
        SimulationState last = Battle.last();
        // The smoke must lie on the flight line y = 0, between just behind the shooter and short
        // of the target at x = 30.
        assertTrue(last.getSmokeParticles().size() > 50);
        for (Particle particle : last.getSmokeParticles().values()) {
            assertTrue(particle.position.getX() > -1 && particle.position.getX() < 28);
            assertEquals(0, particle.position.getY(), 1e-9);
        }
    }

    @Test
    public void damageDependsOnTheSideHit() throws Exception {
        // Each row is {target orientation, expected damage}. At 180 the target faces the shooter,
        // so it takes a front hit (0.13); 90 and 270 give side hits (0.19); 0 gives the rear hit
        // (0.37).
        double[][] cases = { { 180, 0.13 }, { 90, 0.19 }, { 270, 0.19 }, { 0, 0.37 } };
        for (double[] orientationAndDamage : cases) {
            // The cases share one test method, so setUp is called by hand to reset the battle for
            // each row.
            setUp();
            int target = Battle.place(ScriptedPilot.B.class, 30, 0, orientationAndDamage[0]);
            fireOnce(p -> p.setLaunchProjectileCommand(EAST));
            // 75 steps (3 s) cover the 1.8 s to the launch plus the flight.
            Battle.step(75);
            assertEquals(1 - orientationAndDamage[1], health(target), 1e-9);
        }
    }

    @Test
    public void shooterIsImmuneToItsOwnShotForTheFirstSecondOnly() {
        Panzer owner = new Panzer(new ScriptedPilot.A(), 0, new Vector(), EAST);
        Panzer other = new Panzer(new ScriptedPilot.A(), 0, new Vector(), EAST);
        // Both panzers sit at the origin facing east. The projectile, owned by owner, starts at x
        // = 3 and flies west at 50 m/s.
        Projectile projectile = new Projectile(0, new Vector(3, 0), EAST.getOpposite(), new Vector(-50, 0), owner.getID());
        // A path that crosses the front
        MotionTargetLaunchable path = new MotionTargetLaunchable(projectile, new Vector(5, 0), new Vector(-5, 0),
            EAST.getOpposite(), new Vector(-50, 0), 0.2);

        // While the projectile is young, the owner's hull is skipped even though the path crosses
        // it.
        assertNull(projectile.discoverCollision(path, owner.calculateMotion(0.2)));
        assertNotNull(projectile.discoverCollision(path, other.calculateMotion(0.2)));
        // A motion target whose last argument is 1.01 carries the projectile past the one-second
        // window in the test's name, so the owner is hit from then on.
        projectile.applyMotionTarget(new MotionTargetLaunchable(projectile, new Vector(10, 0), new Vector(10, 0),
            EAST.getOpposite(), new Vector(-50, 0), 1.01));
        assertNotNull(projectile.discoverCollision(path, owner.calculateMotion(0.2)));
    }

    @Test
    public void hitIsFoundInTheStepWhosePathCrossesTheSideAndNotAfter() {
        MotionTargetPanzer target = new Panzer(new ScriptedPilot.A(), 0, new Vector(), EAST).calculateMotion(0.2);
        Projectile projectile = new Projectile(0, new Vector(5, 0), EAST.getOpposite(), new Vector(-50, 0), -1);
        MotionTargetLaunchable crossing = new MotionTargetLaunchable(projectile, new Vector(5, 0), new Vector(-5, 0),
            EAST.getOpposite(), new Vector(-50, 0), 0.2);
        MotionTargetLaunchable inside = new MotionTargetLaunchable(projectile, new Vector(3, 0), new Vector(-7, 0),
            EAST.getOpposite(), new Vector(-50, 0), 0.2);

        // The crossing path covers 10 m in the 0.2 s frame, and the hit is expected at time 0.1
        // into the frame.
        assertEquals(0.1, CollisionPanzerLaunchable.discoverCollision(target, crossing).getTimeInFrame(), 1e-9);
        // This path already starts inside the hull at x = 3, so it crosses no side in this step
        // and no hit is reported.
        assertNull(CollisionPanzerLaunchable.discoverCollision(target, inside));
    }

    @Test
    public void bulletFliesAtEightyAndHitsLightly() throws Exception {
        // Facing 180, the target shows its front to the shot.
        int target = Battle.place(ScriptedPilot.B.class, 40, 0, 180);
        fireOnce(p -> p.setLaunchBulletCommand(EAST));
        Battle.step(47);
        Launchable bullet = Battle.last().getProjectiles().get(0);
        // Position x equals 80 times age, so the bullet leaves from x = 0 at a constant 80 m/s.
        assertEquals(80 * bullet.getAge(), bullet.getPos().getX(), 1e-6);
        Battle.step(20);
        // A front hit from a bullet costs only 0.01.
        assertEquals(1 - 0.01, health(target), 1e-9);
    }

    @Test
    public void reloadTimesSpaceTheLaunches() throws Exception {
        // Each weapon's expected reload time is checked against the launch gaps and against the
        // value ScriptedPilot reports.
        checkLaunchGaps(p -> p.setLaunchProjectileCommand(EAST), ScriptedPilot.getProjectileReloadTime(), 1.8);
        checkLaunchGaps(p -> p.setLaunchBulletCommand(EAST), ScriptedPilot.getBulletReloadTime(), 0.4);
        checkLaunchGaps(p -> p.setLaunchMissileCommand(EAST), ScriptedPilot.getMissileReloadTime(), 6);
    }

    private void checkLaunchGaps(Consumer<ScriptedPilot> command, double reportedReloadTime,
            double reloadTime) throws Exception {
        setUp();
        // Unlike fireOnce, the command is given in every step, so the launcher fires again each
        // time it has reloaded.
        ScriptedPilot.SCRIPTS.put(ScriptedPilot.A.class, command);
        // The step count covers the first launch at 1.8 s plus 2.5 reload times; for the
        // projectile that is (1.8 + 4.5) / 0.04 = 157 steps. That allows exactly three launches
        // (about 1.8, 3.62 and 5.44) before a fourth.
        Battle.step((int) ((1.8 + 2.5 * reloadTime) / 0.04));
        TreeSet<Double> launchTimes = new TreeSet<>();
        for (int i = 0; i < SimulationRun.simulationRun.getStateCount(); i++) {
            SimulationState state = SimulationRun.simulationRun.getSimulationState(i);
            for (Launchable launchable : state.getProjectiles()) {
                // Timestamp minus age recovers the launch time. Rounding to 0.01 makes the same
                // launchable give the same key in every state, so the TreeSet holds one sorted
                // entry for each launch.
                launchTimes.add(Math.round((state.timestamp - launchable.getAge()) * 100) / 100.0);
            }
        }
        assertEquals(3, launchTimes.size());
        // The tolerance of 0.041 allows about one 0.04 s step.
        assertEquals(1.8, launchTimes.first(), 0.041);
        double previous = launchTimes.first();
        for (double launchTime : launchTimes.tailSet(previous, false)) {
            // Each gap must lie between the reload time and one step more; for the projectile that
            // is 1.8 to 1.841.
            assertEquals(reloadTime + 0.02, launchTime - previous, 0.021);
            previous = launchTime;
        }
        // The reported reload time must match exactly, with no tolerance.
        assertEquals(reloadTime, reportedReloadTime, 0);
    }

    @Test
    public void missileHomesOnItsTargetAndBlastsIt() throws Exception {
        int target = Battle.place(ScriptedPilot.B.class, 20, 40, 0);
        fireOnce(p -> {
            p.setLaunchMissileCommand(EAST);
            p.setMissileTarget(new Vector(20, 40));
        });
        // 200 steps give 8 s: 1.8 s until the launch plus time to home on a target about 45 m
        // away.
        Battle.step(200);

        // It detonates within 4 m of the target point, the target's centre
        assertEquals(1 - 0.9 * Missile.DETONATION_MAX_DAMAGE, health(target), 0.1 * Missile.DETONATION_MAX_DAMAGE);
        // The shooter stays out of the blast.
        assertEquals(1, health(shooter), 0);
        // Once the missile has detonated, nothing remains in flight.
        assertTrue(Battle.last().getProjectiles().isEmpty());
    }

    @Test
    public void missileDetonatesNearItsTargetPointAndItsBlastFallsOff() throws Exception {
        // The bystander sits 8 m north of the aim point, so it is hurt only by the blast's
        // fall-off.
        int bystander = Battle.place(ScriptedPilot.B.class, 50, 8, 0);
        fireOnce(p -> {
            p.setLaunchMissileCommand(EAST);
            p.setMissileTarget(new Vector(50, 0));
        });
        Explosion explosion = null;
        // Step one at a time and stop at the first state that has an explosion, giving up after
        // 200 steps.
        for (int i = 0; i < 200 && explosion == null; i++) {
            if (!Battle.step(1).getExplosions().isEmpty()) {
                explosion = Battle.last().getExplosions().values().iterator().next();
            }
        }
        assertTrue(explosion.getPos().distanceTo(new Vector(50, 0)) <= Missile.DETONATION_DISTANCE);
        double distance = explosion.getPos().distanceTo(new Vector(50, 8));
        // Damage is full out to 3 m and falls linearly to zero at 15 m. At a distance of 8 m it
        // would be max × (1 − 5/12) = 7/12 of the maximum.
        assertEquals(1 - Missile.DETONATION_MAX_DAMAGE * (1 - (distance - 3) / 12), health(bystander), 1e-9);
    }
}

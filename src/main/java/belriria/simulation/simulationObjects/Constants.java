/*
 * Holds the simulation's tuning values: panzer physics, geometry and scanner limits, launchable
 * speeds and damage, and reload times. Several values are derived from others when the class is
 * initialized. The missile lifetime and all reload times are read from throwaway weapon objects,
 * so loading this class constructs those objects.
 */
package belriria.simulation.simulationObjects;

import java.awt.Color;

import belriria.simulation.simulationObjects.droppables.Mine;
import belriria.simulation.simulationObjects.droppables.TankTrap;
import belriria.simulation.simulationObjects.launchables.Bullet;
import belriria.simulation.simulationObjects.launchables.Missile;
import belriria.simulation.simulationObjects.launchables.Projectile;
import belriria.utils.Angle;
import belriria.utils.Vector;

public final class Constants {

	/* Basic game rules */
	static final double PANZER_MASS = 40000; // kg
	static final double PANZER_MOMENT_OF_INERTIA = 320000; // kg m^2
	static final double PANZER_ENGINE_FORCE = 400000; // N
	static final double ARENA_COLLISON_FORCE = 1000000; // N
	static final double PANZER_COLLISON_MAX_FORCE = 3000000; // N
	/**
	 * Twice the maximum collision force, that is 6,000,000 N.
	 */
	static final double PANZER_EXPLOSION_FORCE = 2 * PANZER_COLLISON_MAX_FORCE;
	/**
	 * One second. 1000*1000*1000 is evaluated as an int and gives 1,000,000,000, which still fits
	 * below the int maximum of about 2.147e9 before it is widened to long.
	 */
	public static final long PILOT_PROCESSING_TIMEOUT = 1000 * 1000 * 1000; // time in ns the pilot gets for calculating its actions
	
	/* Panzer physics */
	static final double PANZER_SPEED_FORWARD = .5 * 2.;
	static final double PANZER_SPEED_BACKWARD = .5 * 1.4;
	static final double PANZER_MUE_FRONTAL = 1. / 10;
	static final double PANZER_MUE_LATERAL = 7. / 10;
	static final double PANZER_MUE_ANGULAR = .5 / 10;
	static final double PANZER_PCT_VELOCITY_LOSS_PER_SECOND_FRONTAL = .65;
	static final double PANZER_PCT_VELOCITY_LOSS_PER_SECOND_LATERAL = 0.4;
	static final double PANZER_PCT_VELOCITY_LOSS_PER_SECOND_ANGULAR = 0.87;
	/**
	 * Each is the natural log of the fraction of velocity kept per second, so it is negative:
	 * frontal log(0.35) ≈ -1.05, lateral log(0.6) ≈ -0.51, angular log(0.13) ≈ -2.04. A loss
	 * percentage of 1 would give negative infinity, and anything above 1 would give NaN.
	 */
	static final double PANZER_VELOCITY_LOSS_FACTOR_PER_SECOND_FRONTAL = Math.log(1 - PANZER_PCT_VELOCITY_LOSS_PER_SECOND_FRONTAL);
	static final double PANZER_VELOCITY_LOSS_FACTOR_PER_SECOND_LATERAL = Math.log(1 - PANZER_PCT_VELOCITY_LOSS_PER_SECOND_LATERAL);
	static final double PANZER_VELOCITY_LOSS_FACTOR_PER_SECOND_ANGULAR = Math.log(1 - PANZER_PCT_VELOCITY_LOSS_PER_SECOND_ANGULAR);
	
	/* Panzer geometry */
	public static final double PANZER_LENGTH = 8;
	public static final double PANZER_BREADTH = 6;
	/**
	 * sqrt(64 + 36) = 10.
	 */
	public static final double PANZER_DIAGONAL = Math.sqrt(PANZER_LENGTH*PANZER_LENGTH + PANZER_BREADTH*PANZER_BREADTH);
	
	static final double PANZER_TRACTOR_GRIP_OFFSET = PANZER_BREADTH / 3;
	/**
	 * Divides by the negated frontal factor, which is positive. Forward gives 19.019 / 1.05 ≈
	 * 18.1, and backward on the next line gives 13.019 / 1.05 ≈ 12.4. Math.max keeps both results
	 * from dropping below zero.
	 */
	static final double PANZER_MAX_SPEED_FORWARD = Math.max(19.019 / -PANZER_VELOCITY_LOSS_FACTOR_PER_SECOND_FRONTAL, 0);
	static final double PANZER_MAX_SPEED_BACKWARD = Math.max( 13.019 / -PANZER_VELOCITY_LOSS_FACTOR_PER_SECOND_FRONTAL, 0);
	
	/* Panzer scan device */
	public final static double PANZER_SCANINTERVAL = 0.1;
	static Angle PANZER_MAX_SCAN_APERTURE = new Angle(90, "Degrees");
	static final Angle PANZER_MIN_SCAN_APERTURE = new Angle(0.1, "Degrees");
	
	/* Projectiles etc. */
	public final static double PROJECTILE_SPEED = 50;  // in m/s
	public final static double BULLET_SPEED = 80;
	public final static double MISSILE_SPEED = 64;
	public final static double PROJECTILE_DAMAGE_FRONT = 0.13;
	public final static double PROJECTILE_DAMAGE_SIDE = 0.13;
	public final static double PROJECTILE_DAMAGE_REAR = 0.13;
	/**
	 * Bullet damage rises from front to rear, so a rear hit costs eight times a frontal one.
	 * Projectiles deal 0.13 from every side.
	 */
	public final static double BULLET_DAMAGE_FRONT = 0.01;
	public final static double BULLET_DAMAGE_SIDE = 0.03;
	public final static double BULLET_DAMAGE_REAR = 0.08;
	public final static double ARENA_MAX_DIAMETER = 150;
	public final static double MISSILE_MAX_DAMAGE = 0.15;
	public final static double MINE_MAX_DAMAGE = 0.25;
	public final static double TANK_TRAP_MAX_HINDRANCE_TIME = 5.0;
	
	/**
	 * The time needed to cover twice the maximum arena diameter: 2 * 150 / 50 = 6 s.
	 */
	public final static  double PROJECTILE_MAX_AGE = 2.0*ARENA_MAX_DIAMETER / PROJECTILE_SPEED;
	public final static  double MISSILE_MAX_AGE = new Missile(0, new Vector(), new Angle(), new Vector(), new Vector(), 0).LIFE_TIME();
	
	// reload times
	static final double PROJECTILE_RELOADTIME = new Projectile(0,new Vector(), new Angle(),new Vector(),0).LAUNCHER_REFRACTORY_PERIOD();
	static final double BULLET_RELOADTIME = new Bullet(0,new Vector(), new Angle(),0).LAUNCHER_REFRACTORY_PERIOD();
	static final double MINE_RELOADTIME = new Mine(new Vector(), 0, new Color(0)).DROPPER_REFRACTORY_PERIOD();
	static final double TANK_TRAP_RELOADTIME = new TankTrap(new Vector(), 0,  new Color(0)).DROPPER_REFRACTORY_PERIOD();
	static final double MISSILE_RELOADTIME = new Missile(0,new Vector(), new Angle(),new Vector(), new Vector(),0).LAUNCHER_REFRACTORY_PERIOD();
	
	
	/**
	 * Equals 1e-7. It is neither final nor private, so other code can reassign it.
	 */
	public static double FLOATING_POINT_PRECISION = 10e-8;
}

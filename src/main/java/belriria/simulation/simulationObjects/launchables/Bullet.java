package belriria.simulation.simulationObjects.launchables;

import javax.media.opengl.GL;

import belriria.graphics.ArenaController;
import belriria.graphics.SmokeGenerator;
import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.Collision;
import belriria.simulation.simulationObjects.CollisionPanzerLaunchable;
import belriria.simulation.simulationObjects.MotionTargetLaunchable;
import belriria.simulation.simulationObjects.MotionTargetPanzer;
import belriria.utils.Angle;
import belriria.utils.Vector;

/**
 * Fast shot that flies straight at a constant 80 m/s. It does low damage that grows from front to
 * side to rear hits.
 */
public class Bullet extends Launchable {
	private static final long serialVersionUID = 6817064572275326694L;
	
	/**
	 * The muzzle velocity of this type of <code>Launchable</code>
	 */
	public static final double MUZZLE_VELOCITY = 80.0;
	/**
	 * The amount of time in seconds required to physically reload
	 * a <code>Launchable</code> of this type
	 */
	public static final double RELOADTIME = 0.4;
	/**
	 * The end of the life time a <code>Launchable</code> of this type in seconds
	 */
	public static final double LIFE_TIME = 5.625;
	
	/**
	 * Damage per hit by side struck. Rear is 8x front.
	 */
	public static final double DAMAGE_FRONT = 1d / 100;
	public static final double DAMAGE_SIDE = 3d / 100;
	public static final double DAMAGE_REAR = 8d / 100;
	
	/**
	 * Explosion constants
	 */
	public static final int EXPLOSION_SIZE = 1;
	public static final double FORCE_HIT = 1.0e6;
	
	@Override public double MUZZLE_VELOCITY() {return MUZZLE_VELOCITY;}
	@Override public double MAX_VELOCITY() {return MUZZLE_VELOCITY;}
	@Override public double LAUNCHER_REFRACTORY_PERIOD() {return RELOADTIME;}
	@Override public double DAMAGE_FRONT() {return DAMAGE_FRONT;}
	@Override public double DAMAGE_SIDE() {return DAMAGE_SIDE;}
	@Override public double DAMAGE_REAR() {return DAMAGE_REAR;}
	@Override public double LIFE_TIME() {return LIFE_TIME;}
	@Override public int EXPLOSION_SIZE() {return EXPLOSION_SIZE;}
	@Override public double FORCE_HIT() {return FORCE_HIT;}
	
	/**
	 * creates a <code>Bullet</code> at <code>pos</code> with <code>orientation</code> and <code>ownerID</code>
	 * @param creationTime the time in seconds at which the <code>Bullet</code> is created
	 * @param pos the position of muzzle,  
	 */
	public Bullet(double creationTime, Vector pos, Angle orientation, int ownerID) {
		super(creationTime, pos, orientation, new Vector(orientation, MUZZLE_VELOCITY), ownerID);
	}
	
	/**
	 * @return a clone of this <code>Bullet</code>
	 */
	@Override
	public Bullet clone(){
		// Velocity is not copied; the constructor rebuilds it from orientation at MUZZLE_VELOCITY.
		// Only age is carried over.
		Bullet clone = new Bullet(this.creationTime, pos, orientation, ownerID);
		clone.age = this.age;
		return clone;
	}
	
	@Override
	public MotionTargetLaunchable calculateMotion(SimulationState state, double deltaT){
		// Re-aims the velocity along the current orientation and keeps its magnitude, so the
		// Bullet always moves where it points.
		velocity = new Vector(velocity.getLength(), getOrientation());
		return super.calculateMotion(state, deltaT);
	}
	
	protected final SmokeGenerator smokeGenerator = new SmokeGenerator(MUZZLE_VELOCITY, 0.001, 0.1);
	
	@Override
	public void applyMotionTarget(MotionTargetLaunchable goal){
		// Smoke covers simulation time creationTime + age to that plus targetTime. It must run
		// before super.applyMotionTarget, which advances age.
		smokeGenerator.generateSmoke(goal.startPos, goal.endPos, 
				this.creationTime + this.age, 
				this.creationTime + this.age + goal.targetTime, 
				new Vector(goal.orientation, 20.0));
		
		super.applyMotionTarget(goal);
	}

	@Override
	public Collision discoverCollision(MotionTargetLaunchable launchableGoal, MotionTargetPanzer panzerGoal) {
		// During its first 1.0 s (up to 80 m of flight) the Bullet ignores the Panzer that fired
		// it, so it cannot hit its shooter at the muzzle. Other Panzers are tested normally.
		if (age <= 1.0 
				&& panzerGoal.getInceptor().getID() == this.ownerID){
			return null;
		}else{
			return CollisionPanzerLaunchable.discoverCollision(panzerGoal, launchableGoal);
		}
	}
	
	@Override
	public void draw(GL gl, ArenaController controller){
		controller.drawBullet(gl, this);
	}
}

package belriria.simulation.simulationObjects;

import java.util.ArrayList;

import belriria.simulation.SimulationState;
import belriria.utils.Vector;

public class CollisionPanzerExplosion extends Collision {

	private MotionTargetPanzer panzerTgt;
	
	// shot features
	private Vector pos;
	private double outerRadius, innerRadius;
	private double maxDamage;
	private double maxForce;

	public CollisionPanzerExplosion(MotionTargetPanzer panzerTgt, Vector ePos, double outerRadius, double innerRadius, double maxDamage, double maxForce) {
		this.panzerTgt = panzerTgt;
		this.pos = ePos;
		this.outerRadius = outerRadius;
		this.innerRadius = innerRadius;
		this.maxDamage = maxDamage;
		this.maxForce = maxForce;
	}

	@Override
	public void react(SimulationState currentState, ArrayList<MotionTargetPanzer> panzers) {
		
		// factor falls from 1 at the inner radius to 0 at the outer radius
		double distance = this.panzerTgt.calculateCenterDistance(pos);
		// Example: inner 10, outer 30, distance 20 gives 1 - 10/20 = 0.5.
		double damageFactor = 1 - ((distance - this.innerRadius) / (this.outerRadius-this.innerRadius));
		
		// outside of explosions radius
		if(damageFactor <= 0)
			return;
			
		// Anything within the inner radius takes full damage and force.
		if(damageFactor >= 1)
			damageFactor = 1;
		
		this.panzerTgt.getInceptor().setHealth(this.panzerTgt.getInceptor().getHealth() - maxDamage * damageFactor);
			
		// The push points away from the explosion centre and scales with the same factor as the
		// damage.
		this.panzerTgt.getInceptor().exertForce(new Vector(), 
				this.panzerTgt.getInceptor().getPos().sub(pos).getNormal().mult(damageFactor * maxForce));
		
		// since we are not creating a collisionPanzerPanzer, we need to update the panzers position ourself.
		panzers.remove(this.panzerTgt);
		this.panzerTgt = MotionTargetPanzer.update(this.panzerTgt);
		panzers.add(this.panzerTgt);
		
	}



}

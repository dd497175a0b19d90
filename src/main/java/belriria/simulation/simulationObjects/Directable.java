package belriria.simulation.simulationObjects;

import java.util.List;

import belriria.utils.Vector;

/**
 * This is an interface for things that can be "linked" to each other.
 * 
 */
public interface Directable {

	public void setDestination(Vector vector);

	/**
	 * Re-points this object's link at target; the panzer list is handed to the implementer.
	 */
	public void redirectLink(Directable target, List<Panzer> panzers);

	public int getOwnerID();
	
}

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
	 * Re-points the links to original, of which this object is a copy, at this object; the panzer
	 * list is handed to the implementer.
	 */
	public void redirectLink(Directable original, List<Panzer> panzers);

	public int getOwnerID();
	
}

/*
 * Robot whose init and per-tick steps do nothing, so it issues no commands.
 */
import belriria.simulation.simulationObjects.JRobot2010;

public class EmptyBot extends JRobot2010 {
	private static final long serialVersionUID = 1L;

	@Override
	protected void init() {
	}

	/**
	 * Same step order as the other robots, left as empty hooks.
	 */
	@Override
	protected void actions() {
		calibrate();
		collect();
		scan();
		shoot();
		drive();
	}

	private void calibrate() {
	}

	private void collect() {
	}

	private void scan() {
	}

	private void shoot() {
	}

	private void drive() {
	}

}

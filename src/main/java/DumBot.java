/*
 * Acts at random each tick: scan direction, scan aperture and firing angle are drawn fresh, while
 * the driving heading wanders up to 40 degrees either way from the previous one.
 */
import java.util.Random;

import belriria.simulation.simulationObjects.JRobot2010;
import belriria.utils.Angle;

public class DumBot extends JRobot2010
{
    Angle autopilotMomentum;

    Random random;

    @Override
    protected void actions() {
        setScanDirection (new Angle(random.nextDouble()*360, "d"));
        setScanAperture  (new Angle(random.nextDouble()*getMaxScanAperture().getValueAsDegrees(), "d"));
        setLaunchProjectileCommand(new Angle(random.nextDouble() * 360, "d"));

        // The offset is uniform in [-40, 40) degrees.
        autopilotMomentum = autopilotMomentum.add(new Angle((random.nextDouble() - 0.5) * 80, "d"));
        autopilotMomentum = autopilotMomentum.normalize();

        setAutopilot(autopilotMomentum, 1.0);
    }

    @Override
    protected void init() {
        random = new Random();

        autopilotMomentum = new Angle(random.nextDouble() * 360, "d");
    }

}

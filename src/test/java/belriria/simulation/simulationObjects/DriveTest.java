/*
 * Checks panzer motion. It covers the autopilot turning and speeding up to top speed, drag
 * bringing the panzer to a halt, a force at one corner turning the hull, overlapping panzers being
 * pushed apart, and panzers far apart being pulled together. Each test places ScriptedPilot
 * panzers in a fresh run and steps them at 0.04 s.
 */
package belriria.simulation.simulationObjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import belriria.simulation.Battle;
import belriria.utils.Angle;
import belriria.utils.Vector;

public class DriveTest {
    @Before
    public void setUp() {
        Battle.reset();
    }

    @Test
    public void autopilotTurnsAndDrivesUpToTopSpeedAndDragStopsThePanzer() throws Exception {
        int panzer = Battle.place(ScriptedPilot.A.class, 0, 0, 0);
        // Heads north (90°) at full throttle until 10 s, then at zero throttle.
        ScriptedPilot.SCRIPTS.put(ScriptedPilot.A.class,
            p -> p.setAutopilot(new Angle(90, "d"), p.getTime() < 10 ? 1 : 0));
        // 250 steps × 0.04 s = 10 s of driving.
        Battle.step(250);

        Panzer driven = Battle.panzer(panzer);
        // The heading may be up to 6 degrees off north.
        assertEquals(90, driven.getOrientation().normalize().getValueAsDegrees(), 6);
        assertTrue(driven.getPos().getY() > 100);
        double speed = driven.getPilot().getVelocity().getLength();
        // The speed must be close to the top speed but still below it.
        assertTrue(speed > 0.9 * Constants.PANZER_MAX_SPEED_FORWARD && speed < Constants.PANZER_MAX_SPEED_FORWARD);

        // 100 more steps, 4 s at zero throttle, must stop it completely.
        Battle.step(100);
        assertEquals(0, Battle.panzer(panzer).getPilot().getVelocity().getLength(), 1e-9);
    }

    @Test
    public void aForwardPushAtTheFrontRightCornerTurnsThePanzerAsItsRightTrackDoes() {
        // The panzer is at the origin, heading 0°, and is pushed along +x at its front-right
        // corner.
        Panzer pushed = new Panzer(new ScriptedPilot.A(), 0, new Vector(), new Angle());
        pushed.exertForce(MotionTargetPanzer.PanzerVertex.FRONTRIGHT, new Vector(400000, 0));
        // The right side lies at the heading plus 90 degrees; pushing forward there turns toward smaller angles
        assertTrue(pushed.calculateMotion(0.04).endOrientation.getValueAsRadians() < 0);
    }

    @Test
    public void overlappingPanzersArePushedApart() throws Exception {
        int left = Battle.place(ScriptedPilot.A.class, 0, 0, 0);
        // The centres start only about 5.1 m apart, so the panzers overlap.
        int right = Battle.place(ScriptedPilot.A.class, 5, 1, 0);
        Battle.step(50);
        // After 50 steps, 2 s, they must be more than 8 m apart.
        assertTrue(Battle.panzer(left).getPos().distanceTo(Battle.panzer(right).getPos()) > 8);
    }

    @Test
    public void panzersOverOneHundredFiftyMetresApartArePulledTogether() throws Exception {
        int left = Battle.place(ScriptedPilot.A.class, 0, 0, 0);
        int right = Battle.place(ScriptedPilot.A.class, 151, 0, 0);
        // 151 m apart, the outer two are pulled together. The third is √(75² + 100²) = 125 m from
        // each of them, so its y must stay exactly −100.
        int between = Battle.place(ScriptedPilot.A.class, 75, -100, 0);
        // 25 steps are 1 s.
        Battle.step(25);
        assertTrue(Battle.panzer(right).getPos().getX() < 151);
        assertTrue(Battle.panzer(left).getPos().getX() > 0);
        assertEquals(-100, Battle.panzer(between).getPos().getY(), 1e-9);
    }
}

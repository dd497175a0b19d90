/*
 * Drives the arena window through GUI.main as a user would, then checks it through its public
 * fields, the shared simulation run and screen captures of the arena. The static block starts the
 * window once for the whole class and captures standard error so the first test can check which
 * names were reported. The tests must run in name order, because each builds on the state the
 * previous one leaves: simulating adds states, the slider is moved back to state 5, and the last
 * test resumes from there. Pixel counts come from java.awt.Robot, so they need a real display.
 */
package belriria.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import belriria.simulation.SimulationController;
import belriria.simulation.SimulationRun;
import belriria.simulation.simulationObjects.JRobot2010;
import belriria.utils.Vector;

/**
 * The window as its user drives it, one step after the other (run under Xvfb).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GUITest {
    /**
     * Everything GUI.main printed to standard error during startup; test1 reads it.
     */
    private static final String errors;

    static {
        // Kept so the finally block can restore the real error stream even if main throws.
        PrintStream standardError = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Autoflush is on so that each println reaches the buffer before toString reads it.
        System.setErr(new PrintStream(captured, true));
        try {
            // "DumBot" and the nested Talker load as pilots, which is why test1 expects 2 panzers.
            // "NoSuchBot" raises ClassNotFoundException and "java.lang.String" fails asSubclass;
            // main reports both and skips them. Class.forName needs the nested class's binary
            // name, with the '$'.
            GUI.main(new String[] { "DumBot", "NoSuchBot", "java.lang.String", "belriria.graphics.GUITest$Talker" });
        } catch (Exception e) {
            // A static initializer cannot throw checked exceptions, so they are wrapped; the class
            // then fails to initialise and none of the tests run.
            throw new IllegalStateException(e);
        } finally {
            System.setErr(standardError);
        }
        errors = captured.toString();
    }

    /** Stays put, says the time it acts at and draws a red line eastwards. */
    public static class Talker extends JRobot2010 {
        private static final long serialVersionUID = 1L;

        @Override
        protected void init() {
            setNameColor(Color.RED);
        }

        @Override
        protected void actions() {
            // Hundredths of a second: test5 expects "t=16" on state 5, whose timestamp is 5 × 0.04
            // = 0.2 s. So the text shown on a state comes from the actions taken at the previous
            // state's time, 0.16 s.
            setDebugText("t=" + Math.round(getTime() * 100));
            // A 40 m line eastwards; test6 needs more than 100 extra red pixels once debug lines
            // are shown.
            addDebugLine(getPosition(), getPosition().add(new Vector(40, 0)));
        }
    }

    @BeforeClass
    public static void shown() throws Exception {
        waitFor(() -> GUI.gui.arena.isShowing());
        // The arena can be showing before its first frame is drawn; the extra second lets test2
        // capture a painted arena.
        Thread.sleep(1000);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 s, and stops early once the condition holds.
        // The assert then checks the condition one last time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void onScreen(Runnable action) throws Exception {
        // Runs the action on the event dispatch thread, as a real click would, and waits for it to
        // finish. The 500 ms pause lets repaints and the controller react before the test checks
        // anything.
        SwingUtilities.invokeAndWait(action);
        Thread.sleep(500);
    }

    private static int stateCount() {
        return SimulationRun.simulationRun.getStateCount();
    }

    /** Pixels of the arena of the given colour, or of a colour this much redder than green and blue. */
    private static int countPixels(Color color) throws Exception {
        return countPixels(color, Integer.MAX_VALUE);
    }

    /**
     * With redness Integer.MAX_VALUE the red test can never pass, since the difference is at most
     * 255, so only the exact colour counts. With 60, a pixel (200, 120, 90) counts because 200 −
     * 120 = 80.
     */
    private static int countPixels(Color color, int redness) throws Exception {
        // Only the arena's bounds on screen are captured, so the controls and the debug text are
        // left out.
        Rectangle area = new Rectangle(GUI.gui.arena.getLocationOnScreen(), GUI.gui.arena.getSize());
        BufferedImage shot = new Robot().createScreenCapture(area);
        int count = 0;
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int y = 0; y < shot.getHeight(); y++) {
                Color pixel = new Color(shot.getRGB(x, y));
                boolean red = pixel.getRed() - Math.max(pixel.getGreen(), pixel.getBlue()) >= redness;
                count += red || pixel.equals(color) ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void test1StartReportsWrongNamesAndStartsTheOthers() {
        // Two panzers remain, DumBot and Talker; the other two names were rejected.
        assertEquals(2, SimulationRun.simulationRun.getSimulationState(0).getPanzers().size());
        assertTrue(errors, errors.contains("NoSuchBot"));
        assertTrue(errors, errors.contains("java.lang.String"));
        assertTrue(GUI.gui.isVisible());
    }

    @Test
    public void test2ArenaShowsBackgroundAndPanzers() throws Exception {
        // The grey background should fill most of the 800 × 600 = 480000 arena pixels; the white
        // pixels are taken as the panzers.
        assertTrue(countPixels(new Color(128, 128, 128)) > 100000);
        assertTrue(countPixels(Color.WHITE) > 500);
    }

    @Test
    public void test3SimulateRunsAndPauses() throws Exception {
        onScreen(GUI.gui.buttonSimulate::doClick);
        assertTrue(SimulationController.isRunning());
        // The button's model reports the controller's running flag, so its selected look has to
        // follow the click.
        assertTrue(GUI.gui.buttonSimulate.isSelected());
        // More than 30 states is over 1.2 s of simulated time at 0.04 s per step.
        waitFor(() -> stateCount() > 30);

        onScreen(GUI.gui.buttonSimulate::doClick);
        assertFalse(SimulationController.isRunning());
        assertFalse(GUI.gui.buttonSimulate.isSelected());
        int paused = stateCount();
        Thread.sleep(300);
        // Once paused, no state may be added within 300 ms.
        assertEquals(paused, stateCount());
    }

    @Test
    public void test4SliderFollowsTheNewestStateAndScrubsBack() throws Exception {
        // The knob was never moved, so the model still follows the newest state: value and maximum
        // are both stateCount − 1.
        assertEquals(stateCount() - 1, GUI.gui.timelineSlider.getValue());
        assertEquals(stateCount() - 1, GUI.gui.timelineSlider.getMaximum());

        // Setting a value below the maximum stops the model from following, so 5 stays put.
        onScreen(() -> GUI.gui.timelineSlider.setValue(5));
        assertEquals(5, GUI.gui.timelineSlider.getValue());
    }

    @Test
    public void test5DebugTextOfTheStateShown() {
        // The slider is still on state 5 from test4, so the text belongs to that state.
        assertTrue(GUI.gui.debugText.getText(), GUI.gui.debugText.getText().contains("Talker: t=16"));
        assertTrue(GUI.gui.debugText.getText(), GUI.gui.debugText.getText().contains("DumBot: "));
    }

    @Test
    public void test6DebugLinesCheckboxShowsThem() throws Exception {
        // The change listener of the checkbox repaints the arena, so the second capture shows the
        // debug lines. The threshold of 60 counts clearly reddish pixels, not only pure red.
        int withoutLines = countPixels(Color.RED, 60);
        onScreen(GUI.gui.checkBoxDebugLines::doClick);
        int withLines = countPixels(Color.RED, 60);
        assertTrue(withoutLines + " " + withLines, withLines > withoutLines + 100);
    }

    @Test
    public void test7SimulateFromAnEarlierStateDropsTheLaterOnes() throws Exception {
        // The slider still shows state 5, so clicking Simulate crops every later state and the run
        // continues from state 5.
        double shownTime = SimulationRun.simulationRun.getSimulationState(5).timestamp;
        // The old state 6 is kept to show it is replaced, not reused.
        Object dropped = SimulationRun.simulationRun.getSimulationState(6);
        onScreen(GUI.gui.buttonSimulate::doClick);
        waitFor(() -> stateCount() > 10);
        onScreen(GUI.gui.buttonSimulate::doClick);

        // The recomputed state 6 is one 0.04 s step after state 5.
        assertEquals(shownTime + 0.04, SimulationRun.simulationRun.getSimulationState(6).timestamp, 1e-9);
        // After cropping, the listener set the knob to the end, so the slider follows the newest
        // state again.
        assertEquals(stateCount() - 1, GUI.gui.timelineSlider.getValue());
        assertNotSame(dropped, SimulationRun.simulationRun.getSimulationState(6));
    }
}

package belriria.graphics;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.lang.reflect.InvocationTargetException;

import javax.media.opengl.GLCanvas;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import belriria.simulation.SimulationController;
import belriria.simulation.SimulationRun;
import belriria.simulation.simulationObjects.Panzer;
import belriria.simulation.simulationObjects.Pilot;

/**
 * The arena window: the arena, the Simulate toggle, the debug lines checkbox, the timeline slider
 * over all computed states and the debug text of the state shown.
 */
public class GUI extends JFrame {
    private static final long serialVersionUID = 2307462134719530611L;

    public static GUI gui = null;

    public final GLCanvas arena = new GLCanvas();
    public final JToggleButton buttonSimulate = new JToggleButton("Simulate");
    public final JCheckBox checkBoxDebugLines = new JCheckBox("Debug lines");
    public final JTextArea debugText = new JTextArea(8, 30);
    private final TimelineModel timelineModel = new TimelineModel();
    public final JSlider timelineSlider = new JSlider(timelineModel) {
        private static final long serialVersionUID = 1L;

        // The controller only repaints the slider after each step, so the new state count is
        // taken up here.
        @Override
        protected void paintComponent(Graphics g) {
            timelineModel.followStateCount();
            super.paintComponent(g);
        }
    };

    /**
     * Spans the states 0 to getStateCount()-1, and stays on the newest state while the knob is at
     * the end.
     */
    private static class TimelineModel extends DefaultBoundedRangeModel {
        private static final long serialVersionUID = 1L;
        private boolean followsNewest = true;

        @Override
        public int getMaximum() {
            return SimulationRun.simulationRun.getStateCount() - 1;
        }

        @Override
        public int getValue() {
            return followsNewest ? getMaximum() : super.getValue();
        }

        @Override
        public void setValue(int value) {
            setRangeProperties(value, 0, 0, getMaximum(), getValueIsAdjusting());
        }

        @Override
        public void setRangeProperties(int value, int extent, int min, int max, boolean adjusting) {
            followsNewest = value >= getMaximum();
            super.setRangeProperties(Math.min(value, getMaximum()), 0, 0, getMaximum(), adjusting);
        }

        /**
         * Tells the slider's listeners when states were added since it last looked.
         */
        void followStateCount() {
            if (super.getMaximum() != getMaximum()) {
                setRangeProperties(getValue(), 0, 0, getMaximum(), getValueIsAdjusting());
            }
        }
    }

    GUI() {
        super("Belriria arena");
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        new ArenaController(arena);
        arena.setPreferredSize(new Dimension(800, 600));

        // Its selected look follows the controller, which also stops by itself.
        buttonSimulate.setModel(new JToggleButton.ToggleButtonModel() {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isSelected() {
                return SimulationController.isRunning();
            }
        });
        buttonSimulate.addActionListener(e -> {
            if (SimulationController.isRunning()) {
                SimulationController.setRunning(false);
            } else {
                // Going on from an earlier state drops the states after it.
                int shown = timelineSlider.getValue();
                if (shown < SimulationRun.simulationRun.getStateCount() - 1) {
                    SimulationRun.simulationRun.cropAfter(shown);
                    // Now the newest state, which the slider follows from here on
                    timelineModel.setValue(shown);
                }
                SimulationController.setRunning(true);
            }
            buttonSimulate.repaint();
        });
        checkBoxDebugLines.addActionListener(e -> arena.repaint());
        timelineSlider.addChangeListener(e -> {
            showDebugText();
            arena.repaint();
        });
        debugText.setEditable(false);

        JPanel controls = new JPanel(new BorderLayout());
        controls.add(buttonSimulate, BorderLayout.WEST);
        controls.add(timelineSlider, BorderLayout.CENTER);
        controls.add(checkBoxDebugLines, BorderLayout.EAST);
        add(arena, BorderLayout.CENTER);
        add(controls, BorderLayout.SOUTH);
        add(new JScrollPane(debugText), BorderLayout.EAST);
        pack();
        showDebugText();
    }

    /**
     * One line per living panzer of the state shown: its pilot's class name and debug text.
     */
    void showDebugText() {
        StringBuilder text = new StringBuilder();
        synchronized (SimulationRun.simulationRun) {
            for (Panzer panzer : SimulationRun.simulationRun
                    .getSimulationState(timelineSlider.getValue()).getPanzers()) {
                text.append(panzer.getPilot().getClass().getSimpleName()).append(": ")
                    .append(panzer.getDebugText() == null ? "" : panzer.getDebugText()).append('\n');
            }
        }
        debugText.setText(text.toString());
    }

    /**
     * Each argument names a pilot class on the class path; each gets one panzer. A name that is
     * no pilot class is reported, and the others still start.
     */
    public static void main(String[] args) throws InterruptedException, InvocationTargetException {
        for (String pilotClassName : args) {
            try {
                SimulationRun.simulationRun.getSimulationState(0).createNewPanzer(
                    Class.forName(pilotClassName).asSubclass(Pilot.class));
            } catch (ClassNotFoundException e) {
                System.err.println("No such class: " + pilotClassName);
            } catch (ClassCastException e) {
                System.err.println("Not a pilot class: " + pilotClassName);
            } catch (InstantiationException | IllegalAccessException e) {
                System.err.println("Cannot create a " + pilotClassName + ": " + e);
            }
        }
        SwingUtilities.invokeAndWait(() -> {
            gui = new GUI();
            gui.setVisible(true);
        });
    }
}

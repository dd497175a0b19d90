package belriria.simulation.simulationObjects;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Test pilots written as a robot author writes them, each subclass running the script set for
 * it in every step.
 */
public abstract class ScriptedPilot extends JRobot2010 {
    private static final long serialVersionUID = 1L;
    public static final Map<Class<?>, Consumer<ScriptedPilot>> SCRIPTS = new HashMap<>();

    @Override
    protected void actions() {
        Consumer<ScriptedPilot> script = SCRIPTS.get(getClass());
        if (script != null) {
            script.accept(this);
        }
    }

    public static class A extends ScriptedPilot {
        private static final long serialVersionUID = 1L;
    }

    public static class B extends ScriptedPilot {
        private static final long serialVersionUID = 1L;
    }

    public static class C extends ScriptedPilot {
        private static final long serialVersionUID = 1L;
    }
}

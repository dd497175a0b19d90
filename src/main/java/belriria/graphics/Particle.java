package belriria.graphics;

import java.io.Serializable;

import belriria.utils.Vector;

/**
 * One smoke or explosion particle: where it starts, how it drifts and when it appears.
 */
public class Particle implements Serializable {
    private static final long serialVersionUID = -3265381735016402914L;

    public final Vector position;
    public final Vector velocity;
    public final double time;

    public Particle(Vector position, Vector velocity, double time) {
        this.position = position;
        this.velocity = velocity;
        this.time = time;
    }

    /**
     * Where the particle has drifted to by the given time.
     */
    public Vector getPositionAt(double timestamp) {
        return position.add(velocity.mult(timestamp - time));
    }
}

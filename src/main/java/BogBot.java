/*
 * Sweeps the scanner round a full circle in equal sectors, remembers where the last hit was, fires
 * along that hit's direction every tick and steers toward a waypoint offset from the hit.
 * collect() must precede scan(), because it pairs the fresh result with the direction chosen
 * before scan() advances it.
 */
import java.awt.Color;

import belriria.simulation.simulationObjects.JRobot2007;
import belriria.utils.Angle;
import belriria.utils.Vector;

public class BogBot extends JRobot2007
{
    private Angle scanAperture;
    private Angle scanDirection;
    private Angle latestSuccessfulScan;
    private double latestSuccessfulScanTime;
    private Vector scanTarget;
    /**
     * signed!
     */
    private int scanState;
    
    private int scanRoundaboutCount;
    /**
     * Depends only on the arena, so it is computed once for all instances; drive() puts its
     * waypoint this far from the remembered target.
     */
    private static final double rotateDist = getMaxArenaDiameter() * 0.4;
    
    private void collect()
    {
        if (isScanFromNow() && getLastScanResult() != 0)
        {
            latestSuccessfulScanTime = getTime();
            latestSuccessfulScan = scanDirection;
            // Own position plus the measured distance along the direction that was scanned gives
            // the hit's absolute position.
            scanTarget = getPosition().add(new Vector(latestSuccessfulScan, getLastScanResult()));
        }
     }
    
    private void scan()
    {
        if (isScanFromNow())
        {
            scanState--;
            // Java's remainder keeps the sign, so with 8 sectors the state cycles 0, -1, ..., -7,
            // 0 and each step turns the scan by -45 degrees.
            scanState %= scanRoundaboutCount;
            // A count of 7 gives 51.43 degrees, so the sectors meet without gaps.
            scanAperture = new Angle(360d / scanRoundaboutCount, "Degrees");
            scanDirection = new Angle(360d, "Degrees").mult(scanState / (double) scanRoundaboutCount);
            
            this.setScanAperture(scanAperture);
            this.setScanDirection(scanDirection);
        }
        else
        {
            this.setScanAperture(scanAperture);
            this.setScanDirection(scanDirection);
        }
    }
    
    private void shoot()
    {
        this.setLaunchProjectileCommand(latestSuccessfulScan);
    }
    
    private void drive()
    {
        final Angle headingOpponent = latestSuccessfulScan;
        // The waypoint lies on the target's side facing back toward the robot, turned 30 degrees
        // off that line.
        final Angle headingWayOut = headingOpponent.getOpposite().sub(new Angle(30, "Degrees"));
        final Vector wayOut = new Vector(headingWayOut, rotateDist);
        final Vector absTarget = scanTarget.add(wayOut);
        final Vector relTarget = absTarget.sub(this.getPosition());
        
        this.setAutopilot(relTarget.getAngle(), 1.0);
    }
        


    @Override
    protected void actions()
    {
        // Must run before scan(). scan() divides by scanRoundaboutCount, which is 0 until this
        // runs.
        calibrate();
        collect();
        scan();
        shoot();
        drive();
    }

    @Override
    protected void init()
    {
        latestSuccessfulScanTime = -Double.MAX_VALUE;
        this.setNameColor(new Color(0f, 0f, 0f));
        this.setAutopilot(getOrientation(), 1.0);
        scanAperture = getMaxScanAperture();
        scanDirection = getOrientation();
        
        this.setScanAperture(scanAperture);
        this.setScanDirection(scanDirection);
        
        latestSuccessfulScan = UP;
        scanTarget = new Vector();
    }

    private void calibrate()
    {
        // Enough sectors for the widest aperture to cover a full circle, never fewer than 8: a 30
        // degree maximum gives 12, a 60 degree one gives 8.
        scanRoundaboutCount = Math.max(8, (int) Math.ceil(360d / (getMaxScanAperture().getValueAsDegrees())));
    }
}

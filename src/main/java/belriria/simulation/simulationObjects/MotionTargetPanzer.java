/*
 * Describes one planned movement of a Panzer, from a start pose to an end pose between startTime
 * and targetTime, and answers geometric questions about it. Four side helpers give the signed
 * distance of a point from one side of the panzer at either pose, positive outside.
 * calculateCollisionTime uses them to find where a launchable's straight path crosses a side.
 * calculateIntrusionDistance uses another motion's helpers to measure how deep one of this
 * panzer's corners reaches into that panzer.
 */
package belriria.simulation.simulationObjects;

import java.util.HashSet;

import belriria.utils.Angle;
import belriria.utils.Vector;

/**
 * The MotionTargetPanzer class describes the motion of a {@link Panzer}.
 */
public class MotionTargetPanzer {
	Panzer inceptor;
	Vector startPos;
	Angle startOrientation;
	Vector endPos;
	Angle endOrientation;
	Vector velocity;
	Angle omega;
	double startTime;
	double targetTime;
	/**
	 * Transient, so after deserialization this is null rather than an empty set.
	 */
	transient HashSet<Panzer> collidedPanzers;

	MotionTargetPanzer(Panzer inceptor, Vector startPos, Angle startOrientation, Vector endPos, Angle endOrientation, Vector velocity, Angle omega, double startTime, double targetTime)
	{
		this.inceptor=inceptor;
		this.startPos=startPos;
		this.startOrientation=startOrientation;
		this.endPos=endPos;
		this.endOrientation=endOrientation;
		this.velocity=velocity;
		this.omega=omega;
		this.startTime=startTime;
		this.targetTime=targetTime;
		this.collidedPanzers=new HashSet<Panzer>();
	}
	/**
	 * Recomputes the motion for the duration targetTime minus startTime, for example 0.25 for
	 * times 2.0 to 2.25. The old collidedPanzers set object goes to the result, so collisions
	 * recorded so far carry over.
	 */
	static MotionTargetPanzer update(MotionTargetPanzer mt) {
		MotionTargetPanzer newMT = mt.inceptor.calculateMotion(mt.targetTime-mt.startTime);
		newMT.collidedPanzers=mt.collidedPanzers;
		return newMT;
	}
	/**
	 * The function applies this PanzerMotionTarget to the inceptor panzer.
	 */
	public void commitToPanzer() {
		inceptor.applyMotionTarget(this);
	}

	// Returns the fraction of the launchable's path at which it hits the given side, or Double.MAX_VALUE if it does not.
	double calculateCollisionTime(MotionTargetLaunchable itLaunchable, PanzerSide side) {
		// Each pose gives a crossing fraction. If either is below zero the larger one is used;
		// otherwise, if either is above one, the smaller one; otherwise the start-pose value. For
		// 0.3 and 0.4 the result is 0.3, for -0.2 and 0.6 it is 0.6, and for MAX_VALUE and 0.5 it
		// is 0.5. A result still outside zero to one, within the precision, becomes MAX_VALUE.
		double timeAtStartPose = calculateCollisionTime(itLaunchable, side, true);
		double timeAtEndPose = calculateCollisionTime(itLaunchable, side, false);
		
		double collisionTime;
		if(timeAtStartPose <= -Constants.FLOATING_POINT_PRECISION || timeAtEndPose <= -Constants.FLOATING_POINT_PRECISION)
			collisionTime=Math.max(timeAtStartPose,timeAtEndPose);
		else if(timeAtStartPose >= Constants.FLOATING_POINT_PRECISION+1 || timeAtEndPose >= Constants.FLOATING_POINT_PRECISION+1) 
			collisionTime=Math.min(timeAtStartPose,timeAtEndPose);
		else
			collisionTime=timeAtStartPose;

		if(collisionTime <= -Constants.FLOATING_POINT_PRECISION || collisionTime >= Constants.FLOATING_POINT_PRECISION+1)
			collisionTime=Double.MAX_VALUE;

		return collisionTime;
	}
	private double calculateCollisionTime(MotionTargetLaunchable itLaunchable, PanzerSide side, boolean atStart) {
		double distSideAtPathStart,distSideAtPathEnd;
		// Any side not listed, including INVALID, falls through to the LEFT case.
		switch(side) {
		case FRONT:
			distSideAtPathStart=calculateFrontDistance(itLaunchable.startPos,atStart);
			distSideAtPathEnd=calculateFrontDistance(itLaunchable.endPos,atStart);
			break;
		case RIGHT:
			distSideAtPathStart=calculateRightDistance(itLaunchable.startPos,atStart);
			distSideAtPathEnd=calculateRightDistance(itLaunchable.endPos,atStart);
			break;
		case REAR:
			distSideAtPathStart=calculateRearDistance(itLaunchable.startPos,atStart);
			distSideAtPathEnd=calculateRearDistance(itLaunchable.endPos,atStart);
			break;
		default:
		case LEFT:
			distSideAtPathStart=calculateLeftDistance(itLaunchable.startPos,atStart);
			distSideAtPathEnd=calculateLeftDistance(itLaunchable.endPos,atStart);
			break;
		}

		double distSideDiff=distSideAtPathEnd - distSideAtPathStart;

		// The path must move from outside toward the side. A non-negative change means moving away
		// or running parallel, and returning here also avoids dividing by zero below.
		if(distSideDiff >= 0)
			return Double.MAX_VALUE;

		// Fraction of the path where the distance reaches zero: start 2 and end -2 give a change
		// of -4 and a ratio of 0.5. The ratio may lie outside zero to one; the public overload
		// filters that.
		double distSidePosRatio = -distSideAtPathStart/distSideDiff;

		double distSide;
		// The crossing counts only inside the side's extent, which is checked with the
		// perpendicular helper. For front and rear, the left distance must lie between minus
		// PANZER_BREADTH and zero. For left and right, the front distance must lie between minus
		// PANZER_LENGTH and zero. Each bound is widened by the precision.
		switch(side) {
		case FRONT:
		case REAR:
		{
			Vector tmp = itLaunchable.startPos.add(itLaunchable.endPos.sub(itLaunchable.startPos).mult(distSidePosRatio));
			distSide=calculateLeftDistance(tmp,atStart);
			if(distSide>Constants.FLOATING_POINT_PRECISION || distSide<-Constants.PANZER_BREADTH-Constants.FLOATING_POINT_PRECISION) {
				distSidePosRatio = Double.MAX_VALUE;
			}
		}
		break;
		default:
		{
			Vector tmp = itLaunchable.startPos.add(itLaunchable.endPos.sub(itLaunchable.startPos).mult(distSidePosRatio));
			distSide=calculateFrontDistance(tmp, atStart);
			if(distSide>Constants.FLOATING_POINT_PRECISION || distSide<-Constants.PANZER_LENGTH-Constants.FLOATING_POINT_PRECISION) {
				distSidePosRatio = Double.MAX_VALUE;
			}
		}
		}

		return distSidePosRatio;
	}
	/**
	 * Pairs a depth with the side of the other panzer nearest to the intruding corner.
	 */
	class IntrusionDistanceSide {
		final double intrusionDistance;
		final PanzerSide intrusionSide;
		public IntrusionDistanceSide(double intrusionDistance, PanzerSide intrusionSide) {
			this.intrusionDistance=intrusionDistance;
			this.intrusionSide=intrusionSide;
		}
	}
	public IntrusionDistanceSide calculateIntrusionDistance(MotionTargetPanzer itPanzer, PanzerVertex itCornerV) {
		final Vector corner;
		switch(itCornerV) {
		case FRONTRIGHT:
			// The corner lies half the diagonal from this motion's end position, in the start
			// orientation turned by the vertex's quarter-turn step plus 45 degrees.
			corner = endPos.add(new Vector(startOrientation.add(new Angle(Math.PI/4,"r")), Constants.PANZER_DIAGONAL/2)); break;
		case REARRIGHT:
			corner = endPos.add(new Vector(startOrientation.getNextQuadrant().add(new Angle(Math.PI/4,"r")), Constants.PANZER_DIAGONAL/2)); break;
		case REARLEFT:
			corner = endPos.add(new Vector(startOrientation.getOpposite().add(new Angle(Math.PI/4,"r")), Constants.PANZER_DIAGONAL/2)); break;
		default:
		case FRONTLEFT:
			corner = endPos.add(new Vector(startOrientation.getPreviousQuadrant().add(new Angle(Math.PI/4,"r")), Constants.PANZER_DIAGONAL/2)); break;
		}
		double[] intDistance=new double[4];
		intDistance[0]=itPanzer.calculateFrontDistance(corner,true);
		intDistance[1]=itPanzer.calculateRightDistance(corner,true);
		intDistance[2]=itPanzer.calculateRearDistance(corner,true);
		intDistance[3]=itPanzer.calculateLeftDistance(corner,true);
		for(int i=0;i<intDistance.length;i++) // if any distance is positive, a collision is impossible
		{
			if(intDistance[i]>Constants.FLOATING_POINT_PRECISION)
				return new IntrusionDistanceSide(-Double.MAX_VALUE,PanzerSide.INVALID);
		}
		// All four distances are at most the precision here. The largest, the least negative,
		// marks the nearest side, and its negation is the depth: -0.5, -2, -5.5 and -4 give FRONT
		// with depth 0.5. Indexing by ordinal relies on FRONT, RIGHT, REAR and LEFT keeping that
		// order to match the array slots.
		PanzerSide smallestIntrusionSide = PanzerSide.FRONT;
		double smallestInclusionDist=intDistance[PanzerSide.FRONT.ordinal()];
		if(intDistance[PanzerSide.RIGHT.ordinal()]>smallestInclusionDist) {
			smallestIntrusionSide = PanzerSide.RIGHT;
			smallestInclusionDist=intDistance[PanzerSide.RIGHT.ordinal()];
		}
		if(intDistance[PanzerSide.REAR.ordinal()]>smallestInclusionDist) {
			smallestIntrusionSide = PanzerSide.REAR;
			smallestInclusionDist=intDistance[PanzerSide.REAR.ordinal()];
		}
		if(intDistance[PanzerSide.LEFT.ordinal()]>smallestInclusionDist) {
			smallestIntrusionSide = PanzerSide.LEFT;
			smallestInclusionDist=intDistance[PanzerSide.LEFT.ordinal()];
		}
		return new IntrusionDistanceSide(-smallestInclusionDist, smallestIntrusionSide);		
	}
	/**
	 * Projects the point's offset from a spot 4.0 ahead of the chosen pose's position onto that
	 * pose's facing, so points past the front are positive and points behind it negative. The
	 * parameter is the point being measured, not the field of the same name.
	 */
	double calculateFrontDistance(Vector startPos, boolean atStart) {
		if(atStart)
			return startPos.sub(this.startPos.add(new Vector(this.startOrientation, 4.0))).projection(this.startOrientation);
		else
			return startPos.sub(this.endPos.add(new Vector(this.endOrientation, 4.0))).projection(this.endOrientation);
	}
	double calculateRearDistance(Vector startPos, boolean atStart) {
		if(atStart)
			return startPos.sub(this.startPos.add(new Vector(this.startOrientation.getOpposite(), 4.0))).projection(this.startOrientation.getOpposite());
		else
			return startPos.sub(this.endPos.add(new Vector(this.endOrientation.getOpposite(), 4.0))).projection(this.endOrientation.getOpposite());
	}
	/**
	 * Same scheme with an offset of 3.0 toward getPreviousQuadrant, which this class treats as the
	 * left side.
	 */
	double calculateLeftDistance(Vector startPos, boolean atStart) {
		if(atStart)
			return startPos.sub(this.startPos.add(new Vector(this.startOrientation.getPreviousQuadrant(), 3.0))).projection(this.startOrientation.getPreviousQuadrant());
		else
			return startPos.sub(this.endPos.add(new Vector(this.endOrientation.getPreviousQuadrant(), 3.0))).projection(this.endOrientation.getPreviousQuadrant());
	}
	double calculateRightDistance(Vector startPos, boolean atStart) {
		if(atStart)
			return startPos.sub(this.startPos.add(new Vector(this.startOrientation.getNextQuadrant(), 3.0))).projection(this.startOrientation.getNextQuadrant());
		else
			return startPos.sub(this.endPos.add(new Vector(this.endOrientation.getNextQuadrant(), 3.0))).projection(this.endOrientation.getNextQuadrant());
	}
	/**
	 * Straight-line distance from the given point to the start position.
	 */
	public double calculateCenterDistance(Vector startPos) {
		return startPos.sub(this.startPos).getLength();
	}

	public Panzer getInceptor() {
		return inceptor;
	}

	public Vector getEndPos() {
		return endPos;
	}
	/**
	 * INVALID marks the no-intrusion result of calculateIntrusionDistance; its offset falls to the
	 * default zero angle, like FRONT.
	 */
	enum PanzerSide {
		FRONT, RIGHT, REAR, LEFT, INVALID;
		Angle orientationOffset() {
			switch(this)
			{
			case FRONT:
				return new Angle();
			case RIGHT:
				return new Angle().getNextQuadrant();
			case REAR:
				return new Angle().getOpposite();
			case LEFT:
				return new Angle().getPreviousQuadrant();
			default:
				return new Angle();
			}
		}
	}
	enum PanzerVertex {
		FRONTRIGHT, REARRIGHT, REARLEFT, FRONTLEFT;
		Angle orientationOffset() {
			switch(this)
			{
			case FRONTRIGHT:
				return new Angle(Math.PI/4,"r");
			case REARRIGHT:
				return new Angle(Math.PI/4,"r").getNextQuadrant();
			case REARLEFT:
				return new Angle(Math.PI/4,"r").getOpposite();
			default:
			case FRONTLEFT:
				return new Angle(Math.PI/4,"r").getPreviousQuadrant();
			}
		}
	}
}

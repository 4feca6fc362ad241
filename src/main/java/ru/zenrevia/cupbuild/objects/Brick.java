/*
 * Creates a throwable brick whose kind is drawn at random, weighted by how many of each kind the
 * house still needs. The kind indexes the speed and score tables, so every other method assumes a
 * valid kind was chosen. throwBrick launches it and switches it to Moving, and setState keeps the
 * physics flag in step with Picked and Moving.
 */
package ru.zenrevia.cupbuild.objects;

import java.util.Random;

import javax.vecmath.Vector2f;

public class Brick extends Object 
{
	public enum BrickType
	{
		unknown,
		light,
		medium,
		heavy
	}
	
	/**
	 * Indexed by brickType, so only types 0 to 2 have a speed and score.
	 */
	private float[] maxVelocityModule = { 1.28f, 1.23f, 1.18f};
	private int[] brickScore = {100, 200, 300};
	
	private float radius;	
	private float angleVelocity		= 0.0f;
	private float rotateAngle		= 0.0f;
	
	public int scoreMultiplier 		= 0;
	public int score				= 0;		
	
	/**
	 * Public counters the brick never touches itself.
	 */
	public int idleCounter 					= 0;
	public int surfaceCollisionCounter		= 0;
	
	private int brickType;
			
	//-------------------------------------------------------------------------
	public Brick(int[] maxBuildState, int[] currentBuildState, int[] mineBrickCount, int brickTypeCount) 
	{
		// generate random process
		Random rand = new Random(System.currentTimeMillis());
		
		objType = ObjectType.Brick;
		objState = ObjectState.Unknown;
		radius = 0.1f;
		position = new Vector2f(0.0f, 0.0f);
		velocity = new Vector2f(0.01f, -0.01f);
		applyPhysics = true;
		// Stays -1 with score 0 if nothing is needed or no chosen kind has mined bricks left.
		brickType = -1;
		
		int[] intervalRightBorder = new int[brickTypeCount];
		int totalLength = 0;
		
		// each brick type gets an interval as long as its remaining build count
		int i;
		for (i=0; i<brickTypeCount; i++)
		{
			if ((maxBuildState[i] - currentBuildState[i]) > 0)
				totalLength += maxBuildState[i] - currentBuildState[i];
			else
				intervalRightBorder[i] = totalLength;
			
			// Borders are running totals and never decrease. For max {3,2,1} and current {1,2,0}
			// the remaining counts are 2, 0, 1, giving borders {2,2,3} and a total of 3.
			intervalRightBorder[i] = totalLength;
		}
		
		if (totalLength != 0)
		{					
			// generate number for intervals
			int r = rand.nextInt(totalLength);
			
			// The first border above r wins. In the example, r 0 or 1 picks type 0 and r 2 picks
			// type 2. If that kind has no mined bricks left, the loop falls through to the next
			// later kind that has some.
			for (i=0; i<brickTypeCount; i++)
			if (intervalRightBorder[i] > 0)
				if (r < intervalRightBorder[i])
				{
					if (mineBrickCount[i] > 0)
					{
						brickType = i;
						score = brickScore[i];
						break;
					}
				}
		}
	}
	
	//-------------------------------------------------------------------------
	public float getRadius()
	{
		return radius;
	}
	
	//-------------------------------------------------------------------------
	public void setAngleVelocity(float v)
	{
		angleVelocity = v;
	}
	
	//-------------------------------------------------------------------------
	public float getAngleVelocity()
	{
		return angleVelocity;
	}
	
	//-------------------------------------------------------------------------
	public void setRoateAngle(float a)
	{
		// Wraps by a single turn, so 7.0 becomes about 0.717. A value beyond two turns stays
		// outside the range.
		if (a > 2 * Math.PI)
			a -= (float) (2 * Math.PI);
		
		if (a < -2 * Math.PI)
			a += (float) (2 * Math.PI);
		
		rotateAngle = a;
	}
	
	//-------------------------------------------------------------------------
	public float getRotateAngle()
	{
		return rotateAngle;
	}
	
	//-------------------------------------------------------------------------
	public void throwBrick(Vector2f d, float velPart)
	{
		// velPart scales the kind's top speed, so a light brick thrown at 0.5 moves at 0.64. Zero
		// or negative leaves the brick untouched.
		if (velPart > 0.0f)
		{
			// normalize and scale act on the caller's vector d itself.
			d.normalize();
			d.scale(maxVelocityModule[brickType] * velPart);
			velocity = new Vector2f(d);
			objState = ObjectState.Moving;
		}
	}
	
	//-------------------------------------------------------------------------
	@Override
	public void setState(ObjectState s)
	{
		objState = s;
		// Picked hands control to the player; any state other than Picked or Moving leaves
		// applyPhysics as it was.
		if (objState == ObjectState.Picked)
			applyPhysics = false;
		
		if (objState == ObjectState.Moving)
			applyPhysics = true;
	}
	
	//-------------------------------------------------------------------------
	public int getBrickType()
	{
		return brickType;
	}
}

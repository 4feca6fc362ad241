/*
 * Makes a randomized background cloud drifting slowly left at a fixed height.
 */
package ru.zenrevia.cupbuild.objects;

import java.util.Random;

import javax.vecmath.Vector2f;

public class Cloud extends Object
{
	private float radius = 0.3f;
	private float vel = -0.005f;
	private float altitude = 0.75f;
	
	private int cloudType 	= 0;		// 0..3
		
	//-------------------------------------------------------------------------
	public Cloud(float pos_x, Random rand)
	{
		objType = ObjectType.Cloud;
		
		// radius falls in [0.15, 0.45); speed falls between -0.0025 and -0.0075; altitude falls in
		// [0.75, 1.125).
		radius = radius/2 + rand.nextFloat() * radius;		
		vel = vel/2     + rand.nextFloat() * vel;
		altitude += rand.nextFloat() * altitude / 2;		
		// One of four looks, 0 to 3.
		cloudType = rand.nextInt(4);
		
		velocity = new Vector2f(vel, 0.0f);
		position = new Vector2f(pos_x, altitude);
	}
	
	//-------------------------------------------------------------------------
	public float getRadius()
	{
		return radius;
	}
	
	//-------------------------------------------------------------------------
	public int getCloudType()
	{
		return cloudType;
	}
}

/*
 * Models a short dust puff as four points scattered in a box around a position. Its animation
 * stage is advanced from elapsed time, and it reports when the puff is over. Callers feed frame
 * times to update, then read the stage and points to draw, and drop the puff once needToDestroy is
 * true.
 */
package ru.zenrevia.cupbuild.objects;

import java.util.Random;

import javax.vecmath.Vector2f;

public class Dust extends Object 
{
	// dust animation settings
	public static final int segmentsCount = 4;
	public static final int stagesCount = 10;		
	
	private float width = 0.0f;
	private float height = 0.0f;
	/**
	 * A caller-supplied size factor this class only stores.
	 */
	float scale = 0.0f;
	
	private final long duaration = 700;
	
	/**
	 * Stays -1 until the first update, so a fresh puff reports stage -1 and is not yet done.
	 */
	private int curStage = -1;

	private Vector2f[] segmentsPosition;
	
	//-------------------------------------------------------------------------
	public Dust(Random rand, Vector2f pos, float width, float height, float scale) 
	{
		// curTime is declared below, but its initializer runs before this body, so it is 0 here
		// either way.
		curTime = 0;
		this.scale = scale;
		// dust region parameters
		this.width = width;
		this.height = height;
		
		objType = ObjectType.Dust;
		// Copied, so later changes to pos do not move the puff.
		position = new Vector2f(pos);
			
		// divide dust on particles
		segmentsPosition = new Vector2f[segmentsCount];
		for (int i=0; i<segmentsCount; i++)
		{
			// random offset within the dust region around its position
			float x = (float) (rand.nextDouble() - 0.5f) * width + position.x;
			float y = (float) (rand.nextDouble() - 0.5f) * height + position.y;
			segmentsPosition[i] = new Vector2f(x, y);
		}
		
	}
	
	private long curTime = 0;
	
	//-------------------------------------------------------------------------
	public void update(float dt)
	{
		// Truncated to whole milliseconds: dt 0.0166 adds 16.
		curTime += (long) (1000 * dt);
		
		long stageDuaration = duaration / stagesCount;
		
		// Stages last 70 ms each, so 150 ms elapsed gives stage 2 and 700 ms gives stage 10.
		curStage = (int) (curTime / stageDuaration);
	}
	
	//-------------------------------------------------------------------------
	public boolean needToDestroy()
	{
		// The puff is over once its stage passes the last one, 700 ms after it started.
		return curStage >= stagesCount;
	}
	
	//-------------------------------------------------------------------------
	public Vector2f[] getPositions()
	{
		return segmentsPosition;
	}
	
	//-------------------------------------------------------------------------
	public int getCurrentStage()
	{
		return curStage;
	}
	
	//-------------------------------------------------------------------------
	public float getScale()
	{
		return scale;
	}
}

/*
 * A fixed level setup: per-type brick counts and house build limits, the points and velocities
 * where bricks spawn and launch, the world bounds and a cloud delay. The state starts as
 * InProgress.
 */
package ru.zenrevia.cupbuild;

import javax.vecmath.Vector2f;

import ru.zenrevia.cupbuild.objects.House;
import ru.zenrevia.cupbuild.objects.Surface;

public class Level {

	public int brickTypeCount = 3;
	public Surface surface;   // земля
	
	/**
	 * Indexed by brick type, with brickTypeCount entries: 9, 9 and 8 by default.
	 */
	public int[] mineBrickCount;
	private int[] maxBuildState;
	
	public Vector2f brickLaunchPoint;
	public 	Vector2f brickSpawnPoint1;
	public 	Vector2f brickSpawnPoint2;

	public Vector2f spawnVelocity1;
	public Vector2f spawnVelocity2;
	public float spawnAngleVelocity;
	
	public float brickDeployRadius;
	public House house;
	public float levelLeft;
	public float levelRight;
	public float levelBottom;
	public float levelTop;
	public long cloudDeployDelay;

	
	public static enum LevelState{NA,InProgress,Finished_win,Finished_lose};
	public LevelState levelState;
	
	public Level(){

		surface = new Surface();
		mineBrickCount = new int[brickTypeCount];		
		mineBrickCount[0]=9;
		mineBrickCount[1]=9;
		mineBrickCount[2]=8;
 
		maxBuildState = new int[brickTypeCount];
		maxBuildState[0] = 7;
		maxBuildState[1] = 7;
		maxBuildState[2] = 6;
		
		brickLaunchPoint = new Vector2f(0.80f,0.25f);
		brickSpawnPoint1 = new Vector2f(1.5f,0.1f);
		brickSpawnPoint2 = new Vector2f(1.0f,0.1f);
		spawnVelocity1 =  new Vector2f(-0.6f,0.0f);
		// Points from spawn point 2 to the launch point, (0.80-1.0, 0.25-0.1) = (-0.2, 0.15), then
		// scaled by 3 to (-0.6, 0.45).
		spawnVelocity2 =  new Vector2f(brickLaunchPoint.x-brickSpawnPoint2.x,brickLaunchPoint.y-brickSpawnPoint2.y);
		spawnVelocity2.scale(3.0f);
		spawnAngleVelocity = 5.0f;
		
		brickDeployRadius = 0.3f;
		
		// The house receives the per-type build limits 7, 7 and 6.
		house = new House(maxBuildState,brickTypeCount);
		house.setPosition(new Vector2f(-3.0f,1.0f));
		// The bounds span x from -2 to 2 and y from -1 to 1, so the house at x = -3 sits left of
		// them.
		levelLeft = -2.0f;
		levelRight = 2.0f;
		levelBottom = -1.0f;
		levelTop = 1.0f;
		levelState = LevelState.InProgress;
		
		cloudDeployDelay = 10000L;
	}
	
	
	/**
	 * Sums the first brickTypeCount entries; with the defaults 9+9+8 = 26.
	 */
	public int getTotalMineBrickCount()
	{
		int s =0;
		for (int type=0;type<brickTypeCount;type++)
				s +=mineBrickCount[type];
		
		return s;
	}

}

/*
 * Tracks how many bricks of each kind have been added to a house against a per-kind target, and
 * gives the totals of both.
 */
package ru.zenrevia.cupbuild.objects;

public class House extends Object
{
	public int[] maxBuildState;
	private int brickTypeCount;
	public int[] currentBuildState;
	
	//-------------------------------------------------------------------------
	public House(int[] maxBuildState, int brickTypeCount)
	{		
		// Kept by reference, so the caller's array and this house share the targets.
		this.maxBuildState 	 = maxBuildState;
        this.brickTypeCount  = brickTypeCount;		
		
		objType = ObjectType.House;
		currentBuildState = new int[brickTypeCount];
		
		for (int i=0; i<brickTypeCount; i++)
			currentBuildState[i] = 0;
	}
	
	//-------------------------------------------------------------------------
	public void IncreaseBuildState(int brickType)
	{		
		// Caps at the target; adding past it is silently ignored.
		if (currentBuildState[brickType] < maxBuildState[brickType])
			currentBuildState[brickType]++;
	}
	
	//-------------------------------------------------------------------------
	public int getMaxBuildState()
	{
		// With targets {3,2,1} this gives 6.
		int sum = 0;
		for (int i=0; i<brickTypeCount; i++)
			sum += maxBuildState[i];
		return sum;
	}
	
	//-------------------------------------------------------------------------
	public int getBuildState()
	{
		int sum = 0;
		for (int i=0; i<brickTypeCount; i++)
			sum += currentBuildState[i];
		return sum;
	}
}

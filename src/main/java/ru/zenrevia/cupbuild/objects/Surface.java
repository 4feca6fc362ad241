/*
 * Describes the ground shape and fixed finish-zone bounds used by the level.
 */
package ru.zenrevia.cupbuild.objects;

public class Surface extends Object 
{
	public static final float a = -2.0f;	// * width
	public static final float b = 2.0f;
	
	public static final float finishLeft = -1.2f;
	public static final float finishRight = -1.0f;
	
	// finish top value
	public static final float finishTop = 0.7f;		// *height
	
	// finish bottom value
	public static final float finishBotom = -1.0f;	// *height

	//-------------------------------------------------------------------------
	public Surface()
	{
		objType = ObjectType.Surface;
		applyPhysics = false;
	}
	
	//-------------------------------------------------------------------------
	public float getY(float x)
	{
		// A bowl between x -1 and 1: y = 0.75(x² - 1), lowest at -0.75 for x 0 and -0.5625 at x
		// 0.5. It is flat at 0 outside.
		return (x >= -1.0f && x <= 1.0f) ? ( (x*x - 1.0f) * 3.0f ) / 4.0f : 0.0f;
	}
}

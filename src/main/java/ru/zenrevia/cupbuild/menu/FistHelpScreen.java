/*
 * Clickable first help page; a click on it asks the LogicEngine to show the second help screen.
 */
package ru.zenrevia.cupbuild.menu;

import javax.vecmath.Vector2f;

import ru.zenrevia.cupbuild.LogicEngine;

public class FistHelpScreen extends Button 
{
	public FistHelpScreen(LogicEngine le, Vector2f p, float w, float h)
	{
		super(le, p, w, h);
		buttonType = ButtonType.FistHelpScreen;
	}
	
	@Override
	public void onClick()
	{
		logicEngine.showSecondHelpScreen();
	}
}

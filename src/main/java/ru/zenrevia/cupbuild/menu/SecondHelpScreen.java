/*
 * Clickable second help page; a click on it asks the LogicEngine to show the menu.
 */
package ru.zenrevia.cupbuild.menu;

import javax.vecmath.Vector2f;

import ru.zenrevia.cupbuild.LogicEngine;

public class SecondHelpScreen extends Button 
{
	public SecondHelpScreen(LogicEngine le, Vector2f p, float w, float h)
	{
		super(le, p, w, h);
		buttonType = ButtonType.SecondHelpScreen;
	}
	
	@Override
	public void onClick()
	{
		logicEngine.showMenu();
	}
}

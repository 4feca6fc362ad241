/*
 * Menu button tagged Help that asks the LogicEngine to show the first help screen.
 */
package ru.zenrevia.cupbuild.menu;

import javax.vecmath.Vector2f;

import ru.zenrevia.cupbuild.LogicEngine;

public class HelpButton extends Button 
{	
	public HelpButton(LogicEngine le, Vector2f p, float w, float h)
	{
		super(le, p, w, h);
		buttonType = ButtonType.Help;
	}
	
	@Override
	public void onClick()
	{
		logicEngine.showFistHelpScreen();
	}
}

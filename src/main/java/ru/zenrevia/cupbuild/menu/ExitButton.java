/*
 * Menu button tagged Exit that asks the LogicEngine to close the game when clicked.
 */
package ru.zenrevia.cupbuild.menu;

import javax.vecmath.Vector2f;

import ru.zenrevia.cupbuild.LogicEngine;

public class ExitButton extends Button 
{	
	public ExitButton(LogicEngine le, Vector2f p, float w, float h)
	{
		super(le, p, w, h);
		buttonType = ButtonType.Exit;
	}
	
	@Override
	public void onClick()
	{
		logicEngine.closeGame();		
	}
}

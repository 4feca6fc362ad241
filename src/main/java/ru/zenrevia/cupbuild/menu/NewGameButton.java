/*
 * Menu button tagged NewGame that asks the LogicEngine to start a new game when clicked.
 */
package ru.zenrevia.cupbuild.menu;

import javax.vecmath.Vector2f;

import ru.zenrevia.cupbuild.LogicEngine;

public class NewGameButton extends Button 
{	
	public NewGameButton(LogicEngine le, Vector2f p, float w, float h)
	{
		super(le, p, w, h);
		buttonType = ButtonType.NewGame;
	}
	
	@Override
	public void onClick()
	{
		logicEngine.startNewGame();
	}
}

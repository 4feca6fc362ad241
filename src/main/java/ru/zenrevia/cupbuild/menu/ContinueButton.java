/*
 * Menu button tagged Resume that asks the LogicEngine to show the level when clicked.
 */
package ru.zenrevia.cupbuild.menu;

import javax.vecmath.Vector2f;

import ru.zenrevia.cupbuild.LogicEngine;

public class ContinueButton extends Button 
{	
	public ContinueButton(LogicEngine le, Vector2f p, float w, float h)
	{
		super(le, p, w, h);
		buttonType = ButtonType.Resume;
	}
	
	@Override
	public void onClick()
	{
		logicEngine.showLevel();
	}
}

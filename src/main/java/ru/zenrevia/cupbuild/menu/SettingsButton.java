/*
 * Menu button tagged Settings that asks the LogicEngine to show settings when clicked.
 */
package ru.zenrevia.cupbuild.menu;

import javax.vecmath.Vector2f;

import ru.zenrevia.cupbuild.LogicEngine;

public class SettingsButton extends Button 
{	
	public SettingsButton(LogicEngine le, Vector2f p, float w, float h)
	{
		super(le, p, w, h);
		buttonType = ButtonType.Settings;
	}
	
	@Override
	public void onClick()
	{
		logicEngine.showSettings();
	}
}

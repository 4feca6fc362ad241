/*
 * Menu button tagged HighScores that asks the LogicEngine to show the score board when clicked.
 */
package ru.zenrevia.cupbuild.menu;

import javax.vecmath.Vector2f;

import ru.zenrevia.cupbuild.LogicEngine;

public class HighscoresButton extends Button 
{	
	public HighscoresButton(LogicEngine le, Vector2f p, float w, float h)
	{
		super(le, p, w, h);
		buttonType = ButtonType.HighScores;
	}
	
	@Override
	public void onClick()
	{
		logicEngine.showScoreBoard();
	}
}

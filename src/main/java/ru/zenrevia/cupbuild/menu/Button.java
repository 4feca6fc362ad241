/*
 * Defines the base for every clickable menu element: a rectangle with a type tag and a LogicEngine
 * to call back. Subclasses set buttonType in their constructors and implement onClick.
 */
package ru.zenrevia.cupbuild.menu;

import javax.vecmath.Vector2f;

import ru.zenrevia.cupbuild.LogicEngine;

public abstract class Button
{	
	protected LogicEngine logicEngine;
	
	public enum ButtonType {
		Unknown, Resume, NewGame, HighScores, Settings, Help, Exit, FistHelpScreen, SecondHelpScreen
	};
	
	public ButtonType buttonType = ButtonType.Unknown;
		
	public Vector2f position;
	public float width;
	public float height;
	
	//-------------------------------------------------------------------------
	public Button(){}
	
	//-------------------------------------------------------------------------
	public Button(LogicEngine le, Vector2f p, float w, float h) 
	{
		logicEngine = le;
		position = p;
		width = w;
		height = h;
	}
	
	//-------------------------------------------------------------------------
	public boolean inRectangle(Vector2f p)
	{
		// position is the centre and width and height are half-extents, with strict bounds. A
		// button at (-0.7, 0.5) with 1.3 by 0.2 accepts x in (-2.0, 0.6) and y in (0.3, 0.7); edge
		// points miss.
		return (p.x < position.x + width && p.x > position.x - width &&
				p.y < position.y + height && p.y > position.y - height);
	}
	
	//-------------------------------------------------------------------------
	public abstract void onClick();
}

/*
 * Keeps the menu buttons and help screens in one list, routes touches to them, and slides them
 * horizontally each frame. startMainMenuPopUp creates the list, so it must run before addButton,
 * notifyActionDown, getButtonList or update. Any other order meets a null list. The two
 * help-screen starters append a screen and switch animationState. update then dispatches on that
 * state, which stays set after the motion ends. Each step's clamping then holds every element at
 * its end position.
 */
package ru.zenrevia.cupbuild.menu;

import java.util.LinkedList;

import javax.vecmath.Vector2f;

import ru.zenrevia.cupbuild.LogicEngine;
import ru.zenrevia.cupbuild.menu.Button.ButtonType;

public class InterfaceController 
{	
	public enum AnimationState {
		Disabled, MainMenuPopUp, ShowFistHelpScreen, ShowSecondHelpScreen
	}
	
	/**
	 * Null until startMainMenuPopUp; each call replaces it, dropping any help screens added
	 * before.
	 */
	private LinkedList<Button> buttonList;
	private AnimationState 		animationState = AnimationState.Disabled;	
	
	/**
	 * Units per second; scaled by dt each frame, so dt 0.016 moves an element 0.128.
	 */
	private Vector2f ButtonPopUpVelocity  	= new Vector2f(8.0f, 0.0f);
	private Vector2f ButtonPopBackVelocity  = new Vector2f(-8.0f, 0.0f);

	private LogicEngine logicEngine;
	
	/**
	 * Menu buttons rest at -0.7 and hide at -4.0. A button starts moving only once the one before
	 * it passes -1.5, which staggers the slide.
	 */
	float mainMenuFinalPosX 	= -0.7f;
	float mainMenuStartPosX		= -4.0f;
	float mainMenuDelayPosX		= -1.5f;
	
	/**
	 * Help screens enter from the right at x 4.0 and stop at 0.
	 */
	private float helpScreenStartPos = 4.0f;
	
	//-------------------------------------------------------------------------
	public InterfaceController(LogicEngine le) 
	{
		this.logicEngine = le;
	}
	
	//-------------------------------------------------------------------------
	public void addButton(Button b)
	{
		buttonList.add(b);
	}
	
	//-------------------------------------------------------------------------
	public boolean notifyActionDown(Vector2f p) 
	{
		// size() is read on every pass, so a button appended by an onClick during the loop is also
		// tested. Overlapping buttons all fire.
		for(int i=0; i < buttonList.size(); i++)
			if(buttonList.get(i).inRectangle(p))
				buttonList.get(i).onClick();
		
		// Always reports the touch as not consumed.
		return false;
	}
	
	//-------------------------------------------------------------------------
	public LinkedList<Button> getButtonList()
	{
		return buttonList;
	}
	
	//-------------------------------------------------------------------------
	public void startMainMenuPopUp(boolean gameStarted) 
	{
		// Continue is offered only when a game is running. The rest are stacked 0.4 apart downward
		// from y 0.5.
		buttonList = new LinkedList<Button>();
		
		// add (or not) continue-button
		if (gameStarted)
		{
			buttonList.add(new ContinueButton(logicEngine, new Vector2f(-0.7f, 0.9f), 1.3f, 0.2f));
		}
		
		buttonList.add(new NewGameButton(logicEngine, new Vector2f(-0.7f, 0.5f), 1.3f, 0.2f));
		buttonList.add(new HighscoresButton(logicEngine, new Vector2f(-0.7f, 0.1f), 1.3f, 0.2f));
		buttonList.add(new SettingsButton(logicEngine, new Vector2f(-0.7f, -0.3f), 1.3f, 0.2f));
		buttonList.add(new HelpButton(logicEngine, new Vector2f(-0.7f, -0.7f), 1.3f, 0.2f));
				
		// Constructors place buttons at x -0.7; this moves them off-screen so the pop-up slides
		// them in.
		for (int i=0; i<buttonList.size(); i++)
			buttonList.get(i).position.x = mainMenuStartPosX;
		
		animationState = AnimationState.MainMenuPopUp;
	}
	
	//-------------------------------------------------------------------------
	public void startSecondHelpScreenAnimation()
	{
		// Guard against repeated requests, so only one second help screen is appended per entry
		// into this state.
		if (animationState == AnimationState.ShowSecondHelpScreen)
			return;
		
		animationState = AnimationState.ShowSecondHelpScreen;
		
		// Half-extents of 2.0 around x 0 cover (-2, 2). Hidden menu buttons at -4 span (-5.3,
		// -2.7), so clicks reach only the screen.
		Button temp = new SecondHelpScreen(logicEngine, new Vector2f(-0.7f, 0.0f), 2.0f, 2.0f);
		temp.position.x = helpScreenStartPos;
		buttonList.add(temp);			
	}
	
	//-------------------------------------------------------------------------
	public void startFistHelpScreenAnimation()
	{
		if (animationState == AnimationState.ShowFistHelpScreen)
			return;
		
		animationState = AnimationState.ShowFistHelpScreen;
		
		Button temp = new FistHelpScreen(logicEngine, new Vector2f(-0.7f, 0.0f), 2.0f, 2.0f);
		temp.position.x = helpScreenStartPos;
		buttonList.add(temp);						
	}
	
	//-------------------------------------------------------------------------
	public void update(float dt) 
	{		
		// In Disabled nothing moves.
		if (animationState != AnimationState.Disabled)
		{
			// The first help screen reuses the pop-back step, which slides menu buttons out and
			// the new screen in.
			if (animationState == AnimationState.MainMenuPopUp)
				updateMainMenuPopUpAnimation(dt);
			else if (animationState == AnimationState.ShowFistHelpScreen)			
				updateMainMenuPopBackAnimation(dt);
			else if (animationState == AnimationState.ShowSecondHelpScreen)
				updateSecondHelpScreenAnimation(dt);
		}
	}
	
	//-------------------------------------------------------------------------
	private void updateMainMenuPopUpAnimation(float dt)
	{
		// dt may be any frame time; a large dt overshoots past -0.7, and the else branch below
		// snaps it back.
		Vector2f dp = new Vector2f(ButtonPopUpVelocity);
		dp.scale(dt);
		
		// animate first button at a time
		Vector2f p = new Vector2f(buttonList.get(0).position);			
		// From -4.0 at 8 per second, the first button needs about 0.41 s (3.3 units) to arrive.
		if (p.x < mainMenuFinalPosX)
		{
			p.add(dp);
			buttonList.get(0).position = new Vector2f(p);
		}
		else
			buttonList.get(0).position.x = mainMenuFinalPosX;
		
		// animate others only if previous already animated
		for (int i=1; i<buttonList.size(); i++)
		{
			// The delay gate: button i waits until button i-1 has passed -1.5, 2.5 units after
			// starting, about 0.31 s.
			if (buttonList.get(i-1).position.x > mainMenuDelayPosX)			
			{
				Vector2f p1 = new Vector2f(buttonList.get(i).position);
				
				if (p1.x < mainMenuFinalPosX)
				{					
					p1.add(dp);
					buttonList.get(i).position = new Vector2f(p1);
				}
				else 
					buttonList.get(i).position.x = mainMenuFinalPosX;
			}			
		}
	}
	
	//-------------------------------------------------------------------------
	private void updateMainMenuPopBackAnimation(float dt)
	{
		// Mirror of the pop-up: the same speed leftward, clamping at the hidden position -4.0.
		Vector2f dp = new Vector2f(ButtonPopBackVelocity);
		dp.scale(dt);
	
		Vector2f p = new Vector2f(buttonList.get(0).position);			
		if (p.x > mainMenuStartPosX)
		{
			p.add(dp);
			buttonList.get(0).position = new Vector2f(p);
		}
		else
			buttonList.get(0).position.x = mainMenuStartPosX;
		
		for (int i=1; i<buttonList.size(); i++)
		{
			// The gate runs the other way: an element moves only after the one before it has gone
			// left of -1.5. The help screen, being last, waits for the whole menu.
			if (buttonList.get(i-1).position.x < mainMenuDelayPosX)
			{
				Vector2f p1 = new Vector2f(buttonList.get(i).position);
									
				// Help screens have a different stopping point, 0, instead of -4.0.
				if ( (p1.x > mainMenuStartPosX && !isHelpScreen(buttonList.get(i))) || 
					 (isHelpScreen(buttonList.get(i)) && p1.x > 0.0f) )
				{							
					p1.add(dp);
					buttonList.get(i).position = new Vector2f(p1);
				}
				else if (!isHelpScreen(buttonList.get(i)))
					buttonList.get(i).position.x = mainMenuStartPosX;
				else
					buttonList.get(i).position.x = 0.0f;
			}			
		}
	}
	
	//-------------------------------------------------------------------------
	private void updateSecondHelpScreenAnimation(float dt)
	{
		// No delay gate here: every element moves at once.
		Vector2f dp = new Vector2f(ButtonPopBackVelocity);
		dp.scale(dt);
		
		Vector2f p = new Vector2f(buttonList.get(0).position);	
		
		if (p.x > mainMenuStartPosX)
		{
			p.add(dp);
			buttonList.get(0).position = new Vector2f(p);
		}
		else
			buttonList.get(0).position.x = mainMenuStartPosX;
				
		// A first help screen already in the list is not SecondHelpScreen, so it is pushed out to
		// -4.0 like a menu button while the second screen comes to rest at 0.
		for (int i=1; i<buttonList.size(); i++)
		{
			Vector2f p1 = new Vector2f(buttonList.get(i).position);
												
			if ( (p1.x > mainMenuStartPosX && buttonList.get(i).buttonType != ButtonType.SecondHelpScreen) || 
				 (buttonList.get(i).buttonType == ButtonType.SecondHelpScreen && p1.x > 0.0f) )
			{							
				p1.add(dp);
				buttonList.get(i).position = new Vector2f(p1);
			}
			else if (buttonList.get(i).buttonType != ButtonType.SecondHelpScreen)
				buttonList.get(i).position.x = mainMenuStartPosX;
			else
				buttonList.get(i).position.x = 0.0f;			
		}
		
	}
	
	//-------------------------------------------------------------------------
	private boolean isHelpScreen(Button button)
	{
		// True for either help-screen type, which stop at 0 instead of sliding off.
		return (button.buttonType == Button.ButtonType.FistHelpScreen || button.buttonType == Button.ButtonType.SecondHelpScreen);
	}
}

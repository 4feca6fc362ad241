/*
 * Turns raw MotionEvents into gesture callbacks on a LogicEngine. The first event after an up
 * starts a new GameTouchEvent and reports down, later timely events append points and report move,
 * and notifyActionUp reports up and clears curDown. curDown and lastTouchTime are read by the
 * ActionUpChecker timer started in the constructor. setGameView must come before onTouchEvent or
 * notifyActionUp, which dereference the view.
 */
package ru.zenrevia.cupbuild.touch;

import android.view.MotionEvent;

import java.util.Timer;

import ru.zenrevia.cupbuild.GameView;
import ru.zenrevia.cupbuild.LogicEngine;

public class TouchListner {
	
	private Timer actionUpCheckerTimer;
	private ActionUpChecker actionUpChecker;
	
	public static final long touchSleepTime = 15;
	private long lastTouchTime = 0;
	private boolean curDown = false;
	private GameTouchEvent touchEvent = null;
	
	private TouchActionType lastTouchType;
	
	private GameView viewParent;
	private LogicEngine logicParent;
	
	public TouchListner (LogicEngine lParent) {
		logicParent = lParent;
		// init time for actionUp checker
		actionUpCheckerTimer = new Timer();
		actionUpChecker = new ActionUpChecker(this);
		// First run after 1 ms, then every 30 ms (touchSleepTime*2); cancel stops it.
		actionUpCheckerTimer.schedule(actionUpChecker,1,touchSleepTime*2);
	}
	
	public void setGameView(GameView view) {
		viewParent = view;
		viewParent.notifyStopSleeping();
	}
	
	/** 
	 * This method is recieving android.view.MotionEvent events from screen and creates GameTouchEvents
	 * that are getting to LogicEngine
	 * 
	 * */
	public void onTouchEvent(MotionEvent event, long evTime) {
		viewParent.notifyStartSleeping();
		
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			lastTouchType = TouchActionType.ActionDown;
		if (event.getAction() == MotionEvent.ACTION_UP)
			lastTouchType = TouchActionType.ActionUp;
		if (event.getAction() ==  MotionEvent.ACTION_MOVE)
			lastTouchType = TouchActionType.ActionMove;
		
		// Any action, not only ACTION_DOWN, starts a gesture when none is in progress; the action
		// type only sets lastTouchType.
		if (!curDown) {  // ActionDown conditions
			touchEvent = new GameTouchEvent();
			touchEvent.addPoint(event.getX(), event.getY());
			logicParent.notifytouchActionDown(touchEvent);
			curDown = true;
		} else {// ActionMove conditions
			// Example: previous event at 930 and this one at 1000 gives a 70 ms gap, so the point
			// is added; at 1010 the 80 ms gap drops it, yet lastTouchTime still advances.
			if ((evTime - lastTouchTime) < touchSleepTime*5) {
				touchEvent.addPoint(event.getX(), event.getY());
				logicParent.notifytouchActionMove(touchEvent);
				curDown = true;
			}
		}
		// Set after the check, so a move counts only within 75 ms of the event before it.
		lastTouchTime = evTime;
	}
	
	public void notifyActionUp() {
		// Does nothing before the first gesture; touchEvent is not cleared here, so a repeat call
		// reports the same gesture again.
		if (touchEvent != null) {
			lastTouchTime = System.currentTimeMillis();
			logicParent.notifytouchActionUp(touchEvent);
			curDown = false;
			viewParent.notifyStopSleeping();
		}
	}
	
	public void cancel() {
		actionUpCheckerTimer.cancel();
	}
	
	public void notifyViewStopSleeping() {
		if (viewParent != null)
			viewParent.notifyStopSleeping();
	}
	
	public void notifyViewStartSleeping() {
		if (viewParent != null) {
			viewParent.notifyStartSleeping();
		}
	}

	public void notifyUslessTouch(MotionEvent event) {
		// Updates time and type for events kept away from onTouchEvent, without adding points or
		// notifying the engine.
		lastTouchTime = System.currentTimeMillis();
		
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			lastTouchType = TouchActionType.ActionDown;
		if (event.getAction() == MotionEvent.ACTION_UP)
			lastTouchType = TouchActionType.ActionUp;
		if (event.getAction() ==  MotionEvent.ACTION_MOVE)
			lastTouchType = TouchActionType.ActionMove;
		
	}
	
	public boolean getCurDown() {
		return curDown;
	}
	
	public long getLastTouchTime() {
		return lastTouchTime;
	}
	
	public TouchActionType getLastTouchType() {
		return lastTouchType;
	}
	
	public enum TouchActionType {
		ActionDown,
		ActionMove,
		ActionUp,
	}
}

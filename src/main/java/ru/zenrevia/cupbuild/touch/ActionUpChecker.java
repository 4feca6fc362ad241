/*
 * Runs periodically on the timer TouchListner starts, reading the listener's down flag, last
 * action type and last touch time against five times touchSleepTime.
 */
package ru.zenrevia.cupbuild.touch;

import java.util.TimerTask;

public class ActionUpChecker extends TimerTask {

	private TouchListner touchListner;
	
	public ActionUpChecker(TouchListner pTouchListner) {
		touchListner = pTouchListner;
	}
	
	
	@Override
	public void run() {
		if (touchListner.getCurDown() && (touchListner.getLastTouchType() != TouchListner.TouchActionType.ActionDown)) {
			if (System.currentTimeMillis() - touchListner.getLastTouchTime() > TouchListner.touchSleepTime*5) {
			}
		}

	}

}

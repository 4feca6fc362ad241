/*
 * A GL surface view that passes touch input to the logic engine's touch listener, after
 * setLogicListner has bound them. While the sleep flag is set, the UI thread pauses briefly after
 * each event.
 */
package ru.zenrevia.cupbuild;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import ru.zenrevia.cupbuild.touch.TouchListner;

public class GameView extends GLSurfaceView  {

	private LogicEngine logicEngine;
	private TouchListner touchListner;
	/**
	 * Starts true, so touches are throttled until notifyStopSleeping is called.
	 */
	private boolean sleep = true;
	
	public GameView(Context context) {
		super(context);
	}

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void notifyStopSleeping()
	{
		sleep = false;
	}
	
	public void notifyStartSleeping()
	{
		sleep = true;
	}
	

	public boolean onTouchEvent(MotionEvent e) {
		// forward touch input to the touch listener, throttling while sleeping
		if (e.getAction() == MotionEvent.ACTION_UP)
		{
			// A release only notifies the listener; every other action passes the event with the
			// current time in milliseconds.
			touchListner.notifyActionUp();
		}
		else
		{
			touchListner.onTouchEvent(e,System.currentTimeMillis());
			try {
				// Blocks the UI thread for 15 ms per event while sleeping; on interrupt it logs
				// and carries on.
				if (sleep)
					Thread.sleep(15, 0);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
	   	       
	     // Every touch event is consumed.
	     return true;
	 }

	public void setLogicListner(LogicEngine engine) {
		logicEngine = engine;
		touchListner = logicEngine.getTouchListner();
		// Hands this view to the listener, which the touch code above depends on.
		touchListner.setGameView(this);
	}
	
	@Override
   public void onPause() {
       super.onPause();
   }
	
	@Override
   public void onResume() {
       super.onResume();
   }
}

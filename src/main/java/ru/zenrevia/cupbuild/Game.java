/*
 * An Activity that measures the screen, builds the render and logic engines, binds them to the GL
 * view, and adds an ad banner and a name-entry field before starting the logic with run. Pause and
 * resume go to the view and the logic together, and Back moves between screens according to the
 * logic engine's game state. The logic engine is handed this activity, and public methods such as
 * showNameEdit, showScoreBoard, showSettings, showBanner and hideBanner switch what is on screen.
 * The three engine and view fields are static, so every instance shares them and each onCreate
 * replaces them.
 */
package ru.zenrevia.cupbuild;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mobfox.sdk.BannerListener;
import com.mobfox.sdk.MobFoxView;
import com.mobfox.sdk.Mode;
import com.mobfox.sdk.RequestException;

import ru.zenrevia.cupbuild.LogicEngine.GameState;
import ru.zenrevia.cupbuild.render.RenderEngine;

public class Game extends Activity implements View.OnKeyListener  {
	
	/**
	 * Static, so a new onCreate overwrites the references held by an earlier instance.
	 */
	private static LogicEngine logicEngine;
	private static RenderEngine renderEngine;
	private static GameView gameView;
	private Game gameActivity;
	private MobFoxView mobfoxView;
	
	private View nameContainer;
	private EditText nameEdit; 

	// Enter in the name field stores the score and returns to the menu
	View.OnKeyListener nameEditListener = new View.OnKeyListener() {
		
		// Only an Enter key-down is handled; key-ups and every other key return false and reach
		// the EditText as usual.
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean result = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN)
					if (keyCode==KeyEvent.KEYCODE_ENTER)
					{
						nameContainer.setVisibility(View.GONE);
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
						logicEngine.putScoreToBoard(nameEdit.getText().toString());
						logicEngine.showMenu();
						result = true;
					}
			return result;
	    }
    };

    /**
     * Written only by the banner listener below; showBanner shows the view only after a load has
     * succeeded.
     */
    private boolean bannerIsReady =false;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        //get screen size
        DisplayMetrics metrics = new DisplayMetrics(); 
        // The render engine is built with the pixel size of the default display.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        renderEngine = new RenderEngine(this,metrics);
        logicEngine = new LogicEngine(this);
        logicEngine.setRenderEngine(renderEngine);
        // The score board uses a private preferences file whose name comes from the logic engine,
        // and it is set before run.
        logicEngine.setScoreBoardSettings(
        		getSharedPreferences(logicEngine.getScoreBoardPrefName(),
        		Context.MODE_PRIVATE));
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);
        gameView = findViewById(R.id.gameview);
        // Passing false selects an EGL config without a depth buffer; this must happen before
        // setRenderer, which starts the GL thread.
        gameView.setEGLConfigChooser(false); 

        gameView.setRenderer(renderEngine);
        gameView.setLogicListner(logicEngine);
        RelativeLayout layout = findViewById(R.id.mobfoxContent);
        mobfoxView = new MobFoxView(this, "YOUR_MOBFOX_PUBLISHER_ID", Mode.LIVE, true, true);
        mobfoxView.setBannerListener(new BannerListener() {
            public void adClicked() {
            	;
            }
            public void bannerLoadFailed(RequestException e) {
            	bannerIsReady = false;
            }
            public void bannerLoadSucceeded() {
            	bannerIsReady = true;
            }
            public void noAdFound() {
            	bannerIsReady = false;
            }
        });
        // The banner starts hidden and becomes visible only through showBanner.
        mobfoxView.setVisibility(View.GONE);
        layout.addView(mobfoxView);

        nameContainer = findViewById( R.id.nameContainer);
        nameEdit = findViewById(R.id.nameTextEdit);
        nameEdit.setOnKeyListener(nameEditListener);

        // The logic starts only after the view, name field and banner fields are all bound.
        logicEngine.run();
    }

	 

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cancels the touch listener the logic engine handed to the GL view.
		logicEngine.getTouchListner().cancel();
	}
	
	@Override
	   protected void onPause() {
	       super.onPause();

	       // The GL view and the logic pause together; showScoreBoard and showSettings also call
	       // this directly.
	       gameView.onPause();
	       logicEngine.Pause();
	   }
	
	@Override
	protected void onStart() {
		super.onStart();
		// Preferences are read again on every start, so values changed in the settings screen
		// apply on return.
		getPreferences();
	}
	
	@Override
	   protected void onResume() {
	       super.onResume();

	       gameView.onResume();
	       logicEngine.Resume();
	   }
	
    public boolean onKey(View v, int keyCode, KeyEvent event) {
			return super.onKeyDown(keyCode, event);
     }    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean result = false;
		// Only a Back key-down is handled here; anything else returns false.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode==KeyEvent.KEYCODE_BACK)
		{
			if (logicEngine==null)	return result;
			if (logicEngine.getGameState()==GameState.Unknown)	return result;
			// In the main menu Back sends the task to the background instead of finishing the
			// activity.
			if (logicEngine.getGameState()==GameState.MainMenu)
			{
			   result = true;
			   moveTaskToBack(true);
			   return result;
			}
			if (logicEngine.getGameState()==GameState.GameInProgress || 
					logicEngine.getGameState()==GameState.GameFinished ||
					logicEngine.getGameState()==GameState.Help)
			{
				
				// Leaving a running game sets hasRunningGame before the menu is shown; finished
				// games and help just return to the menu.
				if (logicEngine.getGameState()==GameState.GameInProgress)
					logicEngine.hasRunningGame = true;
				logicEngine.showMenu();
				return true;
			}

			// leaving another screen (e.g. the score board): restore the game view
			this.setContentView(R.layout.main);
            // setContentView created new views, so the GL view and name field must be bound again
            // exactly as in onCreate, and the banner moves into the new layout. onResume restarts
            // what showScoreBoard paused.
            gameView = findViewById(R.id.gameview);
	        gameView.setEGLConfigChooser(false); 
	        gameView.setRenderer(renderEngine); 
	        gameView.setLogicListner(logicEngine);
	        nameContainer = findViewById( R.id.nameContainer);
	        nameEdit = findViewById(R.id.nameTextEdit);
	        nameEdit.setOnKeyListener(nameEditListener);
	        ((ViewGroup) mobfoxView.getParent()).removeView(mobfoxView);
	        ((RelativeLayout) findViewById(R.id.mobfoxContent)).addView(mobfoxView);
	        onResume();

	        logicEngine.showMenu();
		}
		return result;
	}   
	
	/**
	 * Shows the name field; the Enter listener hides it again and saves the score.
	 */
	public void showNameEdit() {
		nameContainer.setVisibility(View.VISIBLE);
	}
	/**
	 * Replaces the whole content view with a list of the logic engine's score strings, which
	 * detaches the GL view; the last branch of onKeyDown rebuilds it.
	 */
	public void showScoreBoard() {
        final ListView lv = new ListView(this);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				this, 
				android.R.layout.simple_list_item_1, 
				logicEngine.getScoresForBoard()
				);
  
        lv.setAdapter(arrayAdapter);
        setContentView(lv);
        onPause();

	}
	
	/**
	 * Opens the Preferences activity and pauses the game; onStart reads the new values when this
	 * activity comes back.
	 */
	public void showSettings() {
        Intent settingsActivity = new Intent(getBaseContext(), 
                Preferences.class);
         
        startActivity(settingsActivity);
        onPause();
	}
	
	/**
	 * A banner appears only when the view exists and the last load succeeded;
	 * logicEngine.showBanner follows the visibility.
	 */
	public void showBanner(){
		if ((mobfoxView!=null) && bannerIsReady)
		{
			mobfoxView.setVisibility(View.VISIBLE);
			logicEngine.showBanner = true;
		}
	}
	public void hideBanner(){
		if (mobfoxView!=null) 
		{
			mobfoxView.setVisibility(View.GONE);
			logicEngine.showBanner = false;
		}
	}

	 
	 /**
	  * Each of the three flags defaults to true when its key has never been stored.
	  */
	 private void getPreferences(){
			
	        SharedPreferences prefs = PreferenceManager.
	                                        getDefaultSharedPreferences(getBaseContext());
	         
	        logicEngine.enableMusic = prefs.getBoolean("music", true);
	        logicEngine.enableSound = prefs.getBoolean("sound", true);
	        logicEngine.enableHighQualityBackground = prefs.getBoolean("highQualityBackground", true);
	}
	


}

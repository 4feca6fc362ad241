/*
 * Runs the game's rules and sits between input, simulation and output. Touch events from
 * TouchListner go to the brick spawn, launch and re-throw handlers while a game is in progress,
 * and to InterfaceController while a menu or help screen is shown. update(fps) advances physics,
 * the spawn animation, clouds, dust, pop-ups and fireworks for the current GameState. Every
 * visible object is added to the shared SceneGraph, and it is tracked in one of the lists so the
 * matching update method can remove it later. Call setRenderEngine before run(),
 * setScoreBoardSettings before any score board method, and startNewGame before update() in a game
 * state, because startNewGame creates curLevel and the lists.
 */
package ru.zenrevia.cupbuild;

import android.content.SharedPreferences;
import android.media.MediaPlayer;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import javax.vecmath.Vector2f;
import javax.vecmath.Vector3f;

import ru.zenrevia.cupbuild.menu.InterfaceController;
import ru.zenrevia.cupbuild.objects.Bang;
import ru.zenrevia.cupbuild.objects.Brick;
import ru.zenrevia.cupbuild.objects.Cloud;
import ru.zenrevia.cupbuild.objects.Dust;
import ru.zenrevia.cupbuild.objects.Object.ObjectState;
import ru.zenrevia.cupbuild.objects.PopUpNotification;
import ru.zenrevia.cupbuild.objects.ThrowDirection;
import ru.zenrevia.cupbuild.physics.PhysicsEngine;
import ru.zenrevia.cupbuild.render.Camera;
import ru.zenrevia.cupbuild.render.RenderEngine;
import ru.zenrevia.cupbuild.sound.SoundManager;
import ru.zenrevia.cupbuild.touch.GameTouchEvent;
import ru.zenrevia.cupbuild.touch.TouchListner;

/**
 * Also keeps the score and a ten-slot high-score board in SharedPreferences, and controls music,
 * sound effects and the banner through the parent activity.
 */
public class LogicEngine {
	public enum GameState {Unknown, Loading, MainMenu, Settings, Help, GameInProgress,GameFinished, Paused};
	public boolean showBanner = false;
	public boolean needToTap = true;
	private float screenWidth;
	private float screenHeight;
	private Game parentActivity;
	private Random random = new Random();
	private GameState gameState;
	private GameState gameStateBeforePause=GameState.Unknown;
	private Brick activeBrick;
	private Brick spawnBrick;
	private Level curLevel;
	private ThrowDirection throwDirection;
	private SceneGraph sceneGraph;
	private RenderEngine renderEngine;
	private PhysicsEngine physicsEngine;
	private Camera camera;
	private LinkedList<Cloud> cloudList;
	public static String scoreBoardPrefName = "scores";
	public boolean enableSound;
	public boolean enableMusic;
	public boolean enableHighQualityBackground;
	public static int scoreBoardSize = 10;
	private LinkedList<Dust> dustList;
	private LinkedList<Bang> bangList;
	private LinkedList<PopUpNotification> popUpList;
	private MediaPlayer levelMediaPlayer;
	private SoundManager soundManager;
	/**
	 * Both are milliseconds on a clock that updateClouds advances by frame time, not wall time.
	 * They differ only by the jittered delay before the next cloud.
	 */
	private long lastCloudDeployTime;
	private long curCloudDeployTime;
	private int score=0;
	private long bangSpawnTimer = 0;
	/**
	 * Milliseconds between fireworks after a win.
	 */
	private final long bangSpawDelay = 1000;
	private SharedPreferences scoreBoardSettings;
	private TouchListner touchListner;
	private InterfaceController interfaceController;
	/**
	 * Minimum brick speed for a surface collision to make a sound.
	 */
	private final float collisionSoundVelocityEps = 0.1f;
	private long lastBannerUpdateTime;
	/**
	 * bannerDelay is how long the banner stays hidden during play, and bannerDuaration is how long
	 * it stays shown, both in milliseconds.
	 */
	private long bannerDelay = 30000;
	private long bannerDuaration = 30000;
	private boolean isBannerShowing = false;
	public boolean hasRunningGame = false;// any game was started in that level
	/**
	 * Builds the subsystems and both audio objects. gameState stays Unknown until run() or a show
	 * method sets it.
	 */
	public LogicEngine(Game gameActivity){
		throwDirection = null;
		activeBrick = null;
		spawnBrick = null;
		curLevel = null;
		parentActivity = gameActivity;
		sceneGraph = new SceneGraph();
		physicsEngine = new PhysicsEngine();
		camera = new Camera();
		touchListner = new TouchListner(this);
		interfaceController = new InterfaceController(this);
		setUpMediaPlayer();
		setUpSoundManager();
		gameState = GameState.Unknown;
	}
	public void setUpSoundManager(){
		soundManager = new SoundManager(parentActivity);
		// The collision ids must stay consecutive from SOUND_COLLISION_1, because collisions pick one
		// of SOUND_COLLISIONS_COUNT ids from there.
		soundManager.add(SoundManager.SOUND_COLLISION_1, R.raw.stone_1);
		soundManager.add(SoundManager.SOUND_COLLISION_2, R.raw.stone_2);
		soundManager.add(SoundManager.SOUND_COLLISION_3, R.raw.stone_3);
		soundManager.add(SoundManager.SOUND_COLLISION_4, R.raw.stone_4);
		soundManager.add(SoundManager.SOUND_FIREWORKS, R.raw.fireworks);
		soundManager.enable();
	}
	public void setUpMediaPlayer(){
		// Each call creates a fresh looping player for the level music, which showLevel or Resume
		// then starts.
		int levelMusic = R.raw.game; 
		// Releases the old player before creating a new one.
		if(levelMediaPlayer!=null){
			levelMediaPlayer.release();
		}
		levelMediaPlayer = MediaPlayer.create(parentActivity, levelMusic);
		levelMediaPlayer.setLooping(true);
	}
	public void run(){
		
		// Needs renderEngine already set through setRenderEngine, because it is read just below.
		camera.initialize(new Vector3f (0.0f, 0.0f, 5.0f),new Vector3f (0.0f, 0.0f, 0.0f),curLevel,-2.0f,2.0f,1.0f, -1.0f);
		if(!renderEngine.isLoaded()){
			showLoadScreen();
		}
		if(enableSound){
			soundManager.enable();
		}
		lastBannerUpdateTime = System.currentTimeMillis(); //хитрость для первого запуска		
	}
	/**
	 * Resets the level, the scene and every per-game list, re-seeds the random source from the
	 * clock and enters GameInProgress through showLevel.
	 */
	public void startNewGame(){
		
		needToTap = true;
		curLevel = new Level();
		sceneGraph.clear();
		activeBrick = null;
		spawnBrick = null;
		throwDirection = null;
		score=0;
		random.setSeed(System.currentTimeMillis());
		sceneGraph.addNode(curLevel.house);
		sceneGraph.addNode(curLevel.surface);
		cloudList = new LinkedList<Cloud>();
		dustList = new LinkedList<Dust>();
		bangList = new LinkedList<Bang>();
		// The timer starts at the full delay. After a win, the first frame with any positive dt
		// passes the strict > check in updateBang, so the first firework appears at once.
		bangSpawnTimer = bangSpawDelay;
		popUpList = new LinkedList<PopUpNotification>();
		curCloudDeployTime = lastCloudDeployTime = System.currentTimeMillis();
		// Physics gets the new scene graph and ground before any update can run.
		physicsEngine.initialize(this,sceneGraph,curLevel.surface);
		spawnStartClouds();
		setUpMediaPlayer();
		showLevel();
	}
	public void setRenderEngine(RenderEngine engine){
		renderEngine = engine;
		renderEngine.setSceneGraph(sceneGraph);
		renderEngine.setLogicEngine(this);
		renderEngine.setCamera(camera);
		renderEngine.setInterfaceController(interfaceController);
	}
	public String getScoreBoardPrefName(){
		return scoreBoardPrefName;
	}
	public void setScoreBoardSettings(SharedPreferences s){
		scoreBoardSettings = s;
	}
	/**
	 * Screen size is kept for every screen-to-game-space conversion of touch points.
	 */
	public void notifyViewChanged(int w, int h){
		screenWidth = w;
		screenHeight = h;
		camera.setScreen(w, h);
	}
	public TouchListner getTouchListner(){
		return touchListner;
	}
	public void notifytouchActionDown(GameTouchEvent event){
		// The banner timer is checked only here and in the other touch handlers, so it changes
		// state only when the player touches.
		updateBanner();
		if (gameState == GameState.GameInProgress){
			if (spawnBrickTouchMove(event))return;
		}
		// After a finished game, a tap either opens the name dialog for a high score or returns to
		// the menu. Once showMenu has set MainMenu, the same event falls through to the menu
		// branch below and reaches the interface controller.
		if(gameState == GameState.GameFinished){
			if(curLevel.levelState == Level.LevelState.Finished_win){
				if(needToPutScoreToBoard()){
					needToTap= false;
					showNameEnterDialog();
					return;
				}else{
					showMenu();
				}
			}
			if(curLevel.levelState == Level.LevelState.Finished_lose){
				showMenu();
			}
		}
		if(gameState == GameState.MainMenu || gameState == GameState.Settings  || gameState == GameState.Help){
			// Menus react to the latest point of the gesture, converted to game space.
			Vector2f lastTouchPos = event.getPoint(event.getSize()-1);
			Utils.ScreenToGameSpace(lastTouchPos, screenWidth, screenHeight, camera);
			interfaceController.notifyActionDown(lastTouchPos);
		}
	}
	public void notifytouchActionMove(GameTouchEvent event){
		updateBanner();
		if (gameState == GameState.GameInProgress){
		
			if (throwNewBrickTouchMove(event))return;
			if (throwActiveBrickTouchMove(event))return;
			if (spawnBrickTouchMove(event))return;
		}
		if(gameState == GameState.MainMenu  || gameState == GameState.Settings  || gameState == GameState.Help){
			// Menus get moves as repeated action-downs, so a button follows the finger.
			Vector2f lastTouchPos = event.getPoint(event.getSize()-1);
			Utils.ScreenToGameSpace(lastTouchPos, screenWidth, screenHeight, camera);
			interfaceController.notifyActionDown(lastTouchPos);
		}
	}
	public void notifytouchActionUp(GameTouchEvent event){
		updateBanner();
		if (gameState == GameState.GameInProgress){
			if(throwNewBrickTouchUp(event))return;
			if (throwActiveBrickTouchUp(event))return;
		}
	}
	/**
	 * Handles a touch that starts within brickDeployRadius of brickSpawnPoint2 while the waiting
	 * brick is in Spawning_stage_2. It sends that brick on toward the launch point with
	 * spawnVelocity2, and updateSpawnBrick carries it from there.
	 */
	private boolean spawnBrickTouchMove(GameTouchEvent event){
		boolean handled = false;
		Vector2f firstTouchPos = new Vector2f(event.getPoint(0));
		Utils.ScreenToGameSpace(firstTouchPos, screenWidth, screenHeight, camera);
		// scaleAdd(-1, point) gives point minus touch, so l is the distance from the spawn point
		// to where the gesture began.
		firstTouchPos.scaleAdd(-1, curLevel.brickSpawnPoint2);
		float l = firstTouchPos.length();
		if (l < curLevel.brickDeployRadius){
			if (spawnBrick != null){
				if(spawnBrick.getState() == ObjectState.Spawning_stage_2){		
					Vector2f lastTouchPos = event.getPoint(event.getSize()-1);
					Utils.ScreenToGameSpace(lastTouchPos, screenWidth, screenHeight, camera);
					spawnBrick.setState(ObjectState.Spawning_stage_3);
					spawnBrick.setVelocity(curLevel.spawnVelocity2);
					// test aciveBrick
					if(activeBrick != null){
						// The previous active brick is retired as a puff of dust, so only the
						// incoming brick can be thrown next.
						if(activeBrick.getState() != ObjectState.Unknown){
							sceneGraph.removeNode(activeBrick);
							Vector2f p = activeBrick.getPosition();
							Dust dust = new Dust(random,p,0.2f,0.3f,0.25f);				
							sceneGraph.addNode(dust);
							dustList.add(dust);
							activeBrick = null;
						}
					}
					handled = true;
				}
			}		
		}
		return handled;	
	}
	/**
	 * While the spawned brick waits in Ready_for_launch, a drag starting near brickLaunchPoint
	 * shows the aiming arrow from the launch point toward the finger.
	 */
	private boolean throwNewBrickTouchMove(GameTouchEvent event){
		boolean handled = false;
		Vector2f firstTouchPos = new Vector2f(event.getPoint(0));
		Utils.ScreenToGameSpace(firstTouchPos, screenWidth, screenHeight, camera);
		firstTouchPos.scaleAdd(-1, curLevel.brickLaunchPoint);
		float l = firstTouchPos.length();	
		if (l < curLevel.brickDeployRadius && curLevel.getTotalMineBrickCount() >=0){
			if (spawnBrick != null){
				if(spawnBrick.getState() == ObjectState.Ready_for_launch){		
					Vector2f lastTouchPos = event.getPoint(event.getSize()-1);
					Utils.ScreenToGameSpace(lastTouchPos, screenWidth, screenHeight, camera);
					// One ThrowDirection is created per drag and reused for later moves. The
					// touch-up handlers remove it.
					if(throwDirection == null){
						throwDirection = new ThrowDirection();
						sceneGraph.addNode(throwDirection);
					}
					// test aciveBrick
					if (activeBrick == null){
						// The waiting brick becomes the active brick, and throwNewBrickTouchUp
						// throws it.
						activeBrick = spawnBrick;
					}	
					throwDirection.setPosition(curLevel.brickLaunchPoint);
					throwDirection.setVelocity(lastTouchPos);
					handled = true;				
				}
			}		
		}
		return handled;
	}
	/**
	 * On release, the drag vector from the launch point sets the throw direction. Its length over
	 * maxThrowLength, capped at 1, sets the strength: with maxThrowLength 2, a drag of 1 gives
	 * velPart 0.5. Without a prior move there is no arrow, so velPart stays 0.
	 */
	private boolean throwNewBrickTouchUp(GameTouchEvent event){
		Vector2f firstTouchPos = event.getPoint(0);
		Utils.ScreenToGameSpace(firstTouchPos, screenWidth, screenHeight, camera);
		firstTouchPos.scaleAdd(-1, curLevel.brickLaunchPoint);
		float l = firstTouchPos.length();	
		if (l < curLevel.brickDeployRadius && curLevel.getTotalMineBrickCount() >=0){
			if (spawnBrick != null){
				if(spawnBrick.getState() == ObjectState.Ready_for_launch){		
					Vector2f lastTouchPos = event.getPoint(event.getSize()-1);
					// These coordinates are still in screen space here, so points at a negative
					// position are dropped before conversion.
					if (lastTouchPos.x < 0 || lastTouchPos.y < 0) return false;
					Utils.ScreenToGameSpace(lastTouchPos, screenWidth, screenHeight, camera);
					lastTouchPos.sub(curLevel.brickLaunchPoint);
					float velPart = 0.0f;
					if (throwDirection != null){
						if(lastTouchPos.length() > throwDirection.maxThrowLength){
							velPart = 1.0f;
						}else{
							velPart = lastTouchPos.length() / throwDirection.maxThrowLength;
						}
					}
					if (activeBrick != null){
						activeBrick.setPhysics(true);
						activeBrick.throwBrick(lastTouchPos,velPart);
						activeBrick.setAngleVelocity(random.nextFloat() * 10);
						// Clearing spawnBrick and calling updateSpawnBrick at once starts the next
						// brick's spawn animation if any bricks remain.
						spawnBrick = null;
						updateSpawnBrick(0);
					}
					if (throwDirection != null){
						sceneGraph.removeNode(throwDirection);
						throwDirection = null;
					}
				}
			}		
		}
		return false;

	}
	/**
	 * Lets the player re-aim the active brick while it is Idle or Pushable. The drag must start
	 * within brickDeployRadius of the brick, unless an arrow already exists from an earlier move
	 * in the same drag.
	 */
	private boolean throwActiveBrickTouchMove(GameTouchEvent event){
		boolean handled = false;
		if (activeBrick != null){
			if (activeBrick.getState() == ObjectState.Idle || activeBrick.getState() == ObjectState.Pushable){
				Vector2f firstTouchPos = new Vector2f (event.getPoint(0));
				Utils.ScreenToGameSpace(firstTouchPos, screenWidth, screenHeight, camera);
				firstTouchPos.scaleAdd(-1, activeBrick.getPosition());
				float l = firstTouchPos.length();	
				if (l < curLevel.brickDeployRadius || throwDirection != null){
					Vector2f lastTouchPos = event.getPoint(event.getSize()-1);
					Utils.ScreenToGameSpace(lastTouchPos, screenWidth, screenHeight, camera);
					if(throwDirection == null){
						throwDirection = new ThrowDirection();
						sceneGraph.addNode(throwDirection);
					}
					throwDirection.setPosition(activeBrick.getPosition());
					throwDirection.setVelocity(lastTouchPos);
					handled = true;	
				}
			}	
		}
		return handled;
	}
	/**
	 * Re-throws the active brick with the same strength rule as throwNewBrickTouchUp.
	 */
	private boolean throwActiveBrickTouchUp(GameTouchEvent event){
		if (activeBrick != null){
			if (activeBrick.getState() == ObjectState.Idle || activeBrick.getState() == ObjectState.Pushable){
				Vector2f firstTouchPos = event.getPoint(0);
				Utils.ScreenToGameSpace(firstTouchPos, screenWidth, screenHeight, camera);
				firstTouchPos.scaleAdd(-1, activeBrick.getPosition());
				float l = firstTouchPos.length();	
				if (l < curLevel.brickDeployRadius || throwDirection != null){
					Vector2f lastTouchPos = event.getPoint(event.getSize()-1);
					if (lastTouchPos.x < 0 || lastTouchPos.y < 0) return false;
					Utils.ScreenToGameSpace(lastTouchPos, screenWidth, screenHeight, camera);
					lastTouchPos.sub(activeBrick.getPosition());
					float velPart = 0.0f;
					if (throwDirection != null){
						if(lastTouchPos.length() > throwDirection.maxThrowLength){
							velPart = 1.0f;
						}else{
							velPart = lastTouchPos.length() / throwDirection.maxThrowLength;
						}
					}
					activeBrick.throwBrick(lastTouchPos,velPart);
					// A re-throw costs 50 points and sets the multiplier to -1. If that brick
					// later reaches the house it earns the flat 50 from notifyFinishPointReached,
					// so the re-throw nets zero.
					activeBrick.scoreMultiplier = -1;
					activeBrick.surfaceCollisionCounter = 0;
					score-=50;
					if (throwDirection != null){
						sceneGraph.removeNode(throwDirection);
						throwDirection = null;
					}			
				}
			}	
		}
		
		return false;
	}
	/**
	 * Called when the active brick reaches the house. It adds two dust puffs beside the house,
	 * removes the brick from the scene and counts its type toward the house's build state.
	 */
	public void notifyFinishPointReached(ru.zenrevia.cupbuild.objects.Object obj){
		Vector2f p = curLevel.house.getPosition();
		p.x += 1.4f;
		p.y -= 0.3f;			
		Dust dust = new Dust(random,p,0.3f,1.0f,0.35f);				
		sceneGraph.addNode(dust);
		dustList.add(dust);
		p.y += 0.2f;		
		dust = new Dust(random,p,0.3f,1.0f,0.35f);				
		sceneGraph.addNode(dust);
		dustList.add(dust);
		sceneGraph.removeNode(activeBrick);
		curLevel.house.IncreaseBuildState(activeBrick.getBrickType());
		// A positive multiplier scores score × multiplier, for example 10 × 3 = 30, with a pop-up
		// for 1, 2 or 3. Any other value, such as -1 after a re-throw, scores a flat 50.
		if(activeBrick.scoreMultiplier > 0){
			score += activeBrick.score * activeBrick.scoreMultiplier;
			p = activeBrick.getPosition();
			p.x -= 0.3f;
			switch (activeBrick.scoreMultiplier) {
			case 1:
				PopUpNotification pop = new PopUpNotification(p,PopUpNotification.PopUpType.singleHit);
				popUpList.add(pop);
				sceneGraph.addNode(pop);
				break;
			case 2:
				pop = new PopUpNotification(p,PopUpNotification.PopUpType.doubleHit);
				popUpList.add(pop);
				sceneGraph.addNode(pop);
				break;
			case 3:
				pop = new PopUpNotification(p,PopUpNotification.PopUpType.tripleHit);
				popUpList.add(pop);
				sceneGraph.addNode(pop);
				break;
			default:
				break;
			}
		}else{
			score += 50;
		}		
		activeBrick = null;
	}
	public void notifyBrickAndSurfaceCollision(Brick brick){
		// Sound plays only above 0.1 speed, so a slow contact stays silent. The collision ids are
		// the stone sounds registered in setUpSoundManager.
		if(brick.getVelocity().length() > collisionSoundVelocityEps && enableSound){
			soundManager.enable();
			soundManager.play(random.nextInt(SoundManager.SOUND_COLLISIONS_COUNT)+SoundManager.SOUND_COLLISION_1);
		}
		// Shows a pop-up above the brick that matches its current multiplier. Values outside 1 to
		// 3 show nothing.
		if (brick.scoreMultiplier == 1){
			Vector2f p = brick.getPosition();
			p.y += 0.2f;
			PopUpNotification pop = new PopUpNotification(p,PopUpNotification.PopUpType.x1);
			popUpList.add(pop);
			sceneGraph.addNode(pop);
		}
		if (brick.scoreMultiplier == 2){
			Vector2f p = brick.getPosition();
			p.y += 0.2f;
			PopUpNotification pop = new PopUpNotification(p,PopUpNotification.PopUpType.x2);
			popUpList.add(pop);
			sceneGraph.addNode(pop);
		}
		if (brick.scoreMultiplier == 3){
			Vector2f p = brick.getPosition();
			p.y += 0.2f;
			PopUpNotification pop = new PopUpNotification(p,PopUpNotification.PopUpType.x3);
			popUpList.add(pop);
			sceneGraph.addNode(pop);
		}
		
	}
	public void notifyRemoveObject(ru.zenrevia.cupbuild.objects.Object obj){
		sceneGraph.removeNode(obj);
	}
	/**
	 * The level is won once the house's remaining build state reaches zero.
	 */
	public void  checkLevelFinish(float dt){
		if (curLevel != null){
			if (curLevel.house.getMaxBuildState() - curLevel.house.getBuildState() > 0){
				boolean lose = false;
				// The level is lost when, for any brick type, the bricks still needed exceed the
				// bricks left for it. Those are the mine count plus the active and spawned bricks
				// of that type. Example: 3 still needed, 1 mine, and the active brick of that type
				// gives a count of 2, and 3 - 2 = 1 > 0, so it is lost.
				for (int i = 0; i < curLevel.brickTypeCount; i++){
					int brickCount = curLevel.mineBrickCount[i];
					if (activeBrick != null){
						if (activeBrick.getBrickType() == i){
							brickCount++;
						}
					}
					if (spawnBrick != null){
						if (spawnBrick.getBrickType() == i){
							brickCount++;
						}
					}
					if((curLevel.house.maxBuildState[i]  - curLevel.house.currentBuildState[i]-brickCount)>0){
						lose = true;
					}
				} 
				if (lose){
					curLevel.levelState = Level.LevelState.Finished_lose;
					gameState = GameState.GameFinished;
					hasRunningGame = false;
				}			 
			}else{
				curLevel.levelState = Level.LevelState.Finished_win;
				gameState = GameState.GameFinished;
				hasRunningGame = false;
			}
		}	
	}
	public float getScreenWidth(){
		return screenWidth;
	}
	public float getScreenHeight(){
		return screenHeight;
	}
	public Camera getCamera(){
		return camera;
	}
	public int getNeededBrickCount(int brickType){
		return  curLevel.house.maxBuildState[brickType] - curLevel.house.currentBuildState[brickType];
	}
	public int getMineBrickCount(int brickType){
		return curLevel.mineBrickCount[brickType];
	}
	public Level.LevelState getLevelState(){
		// Reports NA before the first game has been started.
		return curLevel == null ? Level.LevelState.NA : curLevel.levelState;
	}
	/**
	 * Board slot i is stored under the keys p_n_i (name) and p_s_i (score). An empty slot is
	 * listed with an empty name and a score of 0.
	 */
	public List<String> getScoresForBoard(){
		List<String> list = new LinkedList<String>();
		for(int i = 0; i < scoreBoardSize; i++){
			String n_name = "p_n_"+Integer.toString(i);
			String s_name = "p_s_"+Integer.toString(i);
			String name = scoreBoardSettings.getString(n_name, "");

			int s_score = scoreBoardSettings.getInt(s_name, 0);
			list.add(Integer.toString(i+1) + ". "+name + "   " + Integer.toString(s_score));		
		}
		return list;
	}
	/**
	 * Slots are kept in descending order, so beating the last slot is enough. An empty last slot
	 * reads as -1, so any score of 0 or more qualifies.
	 */
	public boolean needToPutScoreToBoard(){
		String s_name = "p_s_" + Integer.toString(scoreBoardSize-1);
		int s_score = scoreBoardSettings.getInt(s_name,-1);
		 		
		return s_score < score;
		
	}
	/**
	 * Inserts the current score below every entry that is greater than or equal to it, so a tie
	 * goes after older entries. Example: with a board of 100, 80 and an empty slot, a score of 90
	 * is written to slot 1, and 80 moves to slot 2. The name dialog opens only when
	 * needToPutScoreToBoard is true, and in that case the search stops inside the board.
	 */
	public void putScoreToBoard(String name){
		SharedPreferences.Editor editor = scoreBoardSettings.edit();
		boolean search = true;
		boolean rewrite = true;
		int writePos = 0;
		while(search&&writePos < scoreBoardSize){
			String s_name = "p_s_"+Integer.toString(writePos);
			int boardScore = scoreBoardSettings.getInt(s_name,-1);
			if(boardScore < score){
				search = false;
				if (boardScore == -1){
					rewrite = false;
				}
			}else{
				writePos++;
			}
		}		
		String s_name = "p_s_"+Integer.toString(writePos);
		String n_name = "p_n_"+Integer.toString(writePos);
		int prevScore = scoreBoardSettings.getInt(s_name,-1);
		String prevName = scoreBoardSettings.getString(n_name, "noname"+Integer.toString(writePos));
		editor.putInt(s_name, score);
		editor.putString(n_name,name);
		// Shifts every entry from writePos down by one slot, and the entry in the last slot drops
		// off. It stops at the first empty slot, and is skipped when the chosen slot was empty,
		// because nothing below it exists to move.
		if (rewrite){
			for (int j = writePos + 1 ; j < scoreBoardSize && prevScore != -1; j++){
				s_name = "p_s_"+Integer.toString(j);
				n_name = "p_n_"+Integer.toString(j);
				int nextScore = scoreBoardSettings.getInt(s_name,-1);
				String nextName = scoreBoardSettings.getString(n_name, "noname"+Integer.toString(j));
				editor.putInt(s_name, prevScore);
				editor.putString(n_name,prevName);
				prevScore = nextScore;
				prevName = nextName;			
			}			
		}
		editor.commit();
	}
	public int getScore(){
		return score;
	}
	public void updateClouds(float dt){
		// Frame time is added as milliseconds, so cloud timing follows game time and does not
		// advance while update is not called.
		curCloudDeployTime += (long)(dt * 1000);
		if ((curCloudDeployTime - lastCloudDeployTime) > curLevel.cloudDeployDelay){
			//ok добавляем облако	
			Cloud tempCloud = new Cloud( curLevel.levelRight + curLevel.levelRight/2, random );	
			cloudList.add(tempCloud);
			sceneGraph.addNode(tempCloud);
			// The next deadline is shifted by up to half a delay either way. With a delay of 4000,
			// a random value of 0.9 gives +1600, so the next cloud comes after 5600 ms, and 0.1
			// gives after 2400 ms.
			lastCloudDeployTime = (long)( curCloudDeployTime + ((random.nextFloat()-0.5)*curLevel.cloudDeployDelay));
		}
		for(int i = 0; i < cloudList.size(); i++){
			Cloud tempCloud = cloudList.get(i);
			Vector2f p = tempCloud.getPosition();
			// Clouds move by their velocity once per frame, not scaled by dt. A cloud is dropped
			// once it is fully past the left edge of the level.
			p.add(tempCloud.getVelocity());
			tempCloud.setPosition(p);
			if (p.x < curLevel.levelLeft - tempCloud.getRadius()){
				sceneGraph.removeNode(tempCloud);
				cloudList.remove(i);
			}
		}
		
	}
	public void updatePopUpNotifications(float dt){
		for (int i = 0; i < popUpList.size(); i++){
			popUpList.get(i).update(dt);
			if(!popUpList.get(i).checkIsAlive()){
				sceneGraph.removeNode(popUpList.get(i));
				popUpList.remove(i);
			}
		}
	}
	public void updateDust(float dt){
		for(int i = 0; i < dustList.size(); i++){
			Dust dust = dustList.get(i);
			dust.update(dt);
			if (dust.needToDestroy()){
				sceneGraph.removeNode(dust);
				dustList.remove(i);
			}			
		}	
	}
	private void spawnBang(){
		// Each firework is placed at a random point with both coordinates in -0.5 to 0.5. Its
		// particles are separate scene nodes, and updateBang removes them together with the
		// firework.
		Bang bang = new Bang(new Vector2f(0.5f-random.nextFloat(),0.5f-random.nextFloat()));
		bangList.add(bang);
		sceneGraph.addNode(bang);
		for(int i = 0; i < Bang.particleCount; i++){
			sceneGraph.addNode(bang.particles[i]);
		}	
		if(enableSound){
			soundManager.enable();
			soundManager.play(SoundManager.SOUND_FIREWORKS);
		}
	}
	private void spawnStartClouds(){
		// Starts each game with 0 to 7 clouds spread across the level width around zero.
		int n = random.nextInt(8);
		for (int i = 0; i < n; i++){
			float pos_x = (random.nextFloat() - 0.5f)*(curLevel.levelRight - curLevel.levelLeft);
			Cloud cloud = new Cloud(pos_x,random);
			cloudList.add(cloud);
			sceneGraph.addNode(cloud);
		}
	}
	public void updateThrowDirection(float dt){
		if (throwDirection != null){
			if (activeBrick != null){
				throwDirection.setPosition(activeBrick.getPosition());	
			}		
		}
	}
	/**
	 * Runs the spawn animation. With no spawned brick, Brick picks a type from the build and mine
	 * counts, and -1 means none fits. A chosen type takes one brick from the mine count and starts
	 * at brickSpawnPoint1 in Spawning_stage_1.
	 */
	public void updateSpawnBrick(float dt){
		if (spawnBrick == null){
			if (curLevel.getTotalMineBrickCount() > 0){
				
				spawnBrick = new Brick(curLevel.house.maxBuildState,
						curLevel.house.currentBuildState,curLevel.mineBrickCount,curLevel.brickTypeCount);
				if (spawnBrick.getBrickType() == -1){
					spawnBrick = null;
				}else{
					curLevel.mineBrickCount[spawnBrick.getBrickType()]--;
					spawnBrick.setPosition(curLevel.brickSpawnPoint1);
					spawnBrick.setPhysics(false);
					spawnBrick.setVelocity(curLevel.spawnVelocity1);
					spawnBrick.setAngleVelocity(curLevel.spawnAngleVelocity);
					spawnBrick.setState(ObjectState.Spawning_stage_1);
					sceneGraph.addBrick(spawnBrick);		
					Vector2f p = new Vector2f (curLevel.brickSpawnPoint1);
					p.y += 0.05f;
					Dust dust = new Dust(random,p,0.2f,0.3f,0.25f);				
					sceneGraph.addNode(dust);
					dustList.add(dust);
				}
			}		
		}else{
			// Position and angle are integrated with dt: p += v·dt and angle += angular
			// velocity·dt.
			Vector2f p = spawnBrick.getPosition();
			Vector2f v = spawnBrick.getVelocity();
			Vector2f dp = new Vector2f(v);
			dp.scale(dt);
			p.add(dp);
			spawnBrick.setPosition(p);

			float ang = spawnBrick.getRotateAngle();
			float ang_vel = spawnBrick.getAngleVelocity();
			ang += ang_vel * dt;
			spawnBrick.setRoateAngle(ang);
			
			if (spawnBrick.getState() == ObjectState.Spawning_stage_1){
				// Stage 1 stops and snaps to brickSpawnPoint2 once the brick passes it moving
				// left, then waits for the tap in spawnBrickTouchMove.
				if (spawnBrick.getPosition().x < curLevel.brickSpawnPoint2.x){
					spawnBrick.setVelocity(new Vector2f(0,0));
					spawnBrick.setAngleVelocity(0);
					spawnBrick.setState(ObjectState.Spawning_stage_2);
					spawnBrick.setPosition(curLevel.brickSpawnPoint2);
				}			
			}else if(spawnBrick.getState() == ObjectState.Spawning_stage_3){
				// Stage 3 stops at the launch point once the brick is above it and to its left,
				// which makes it Ready_for_launch for throwNewBrickTouchMove.
				if (spawnBrick.getPosition().y > curLevel.brickLaunchPoint.y){
					if (spawnBrick.getPosition().x < curLevel.brickLaunchPoint.x){
						spawnBrick.setVelocity(new Vector2f(0,0));
						spawnBrick.setAngleVelocity(0);
						spawnBrick.setState(ObjectState.Ready_for_launch);
						spawnBrick.setPosition(curLevel.brickLaunchPoint);
					}
				}
			}			
		}
	}
	public void updateBanner() {
		// The main menu always shows the banner. During play it alternates: hidden for
		// bannerDelay, then shown for bannerDuaration, and each switch restarts the timer.
		if(gameState == GameState.MainMenu){
			isBannerShowing  = true;
			parentActivity.showBanner();
			return;
		} 
		long curTime = System.currentTimeMillis();
		if((curTime - lastBannerUpdateTime >  bannerDelay) && ! isBannerShowing && gameState == GameState.GameInProgress){
			parentActivity.showBanner();
			isBannerShowing = true;
			lastBannerUpdateTime = curTime;
		}
		if ( isBannerShowing && (curTime - lastBannerUpdateTime >  bannerDuaration) && gameState == GameState.GameInProgress){
			parentActivity.hideBanner();
			isBannerShowing = false;
			lastBannerUpdateTime = curTime;
		}
		
	}
	public void updateBang(float dt){
		bangSpawnTimer += (long)(dt * 1000);
		if (bangSpawnTimer > bangSpawDelay){
			spawnBang();
			bangSpawnTimer = 0;
		}
		for (int i = 0; i < bangList.size(); i++){
			Bang bang = bangList.get(i);
			bang.lifeTime += (long)(dt * 1000);
			// Expired fireworks are removed together with every one of their particles.
			if(bang.lifeTime>bang.maxLifeTime){
				for (int j = 0; j < Bang.particleCount; j++)
				{
					sceneGraph.removeNode(bang.particles[j]);
				}
				sceneGraph.removeNode(bang);
				bangList.remove(bang);
			}
		}
	}
	public void update(float fps){
		// dt is seconds per frame: 60 fps gives about 0.0167 s.
		float dt = 1 / fps;
		interfaceController.update(dt);
		// After the game ends, the scene keeps moving, and a win adds fireworks. Spawning and the
		// win or lose checks stop.
		if(gameState == GameState.GameFinished){
			if(curLevel.levelState == Level.LevelState.Finished_win){
				updateBang(dt);
			}
			physicsEngine.update(dt);
			updateDust(dt);
			updateClouds(dt);
			updatePopUpNotifications(dt);
		}
		if (gameState == GameState.GameInProgress ){
			checkLevelFinish(dt);
			//phisics update
			physicsEngine.update(dt);
			updateClouds(dt);
			//animation update
			updateSpawnBrick(dt);
			updateDust(dt);
			updatePopUpNotifications(dt);
			updateThrowDirection(dt);
		}

	}
	public void showMenu(){
		if(enableMusic){
			// Coming from Help, the menu music is already playing, so it is not restarted.
			if(gameState != GameState.Help){
				levelMediaPlayer.release();
				levelMediaPlayer = MediaPlayer.create(parentActivity, R.raw.menu);
				levelMediaPlayer.setLooping(true);
				levelMediaPlayer.start();
			}		
		}	
		interfaceController.startMainMenuPopUp(hasRunningGame);
		gameState = GameState.MainMenu;
	}
	public void showSettings(){
		
		gameState = GameState.Settings;
		parentActivity.showSettings();
	}
	public void showFistHelpScreen(){
		gameState = GameState.Help;
		interfaceController.startFistHelpScreenAnimation();
	}
	public void showSecondHelpScreen(){
		gameState = GameState.Help;
		interfaceController.startSecondHelpScreenAnimation();
	}
	public void showLevel(){
		gameState = GameState.GameInProgress;
		soundManager.stop();
		if(enableMusic)
			levelMediaPlayer.start();
	}
	public void showLoadScreen(){
		gameState = GameState.Loading;
	}
	public void showNameEnterDialog(){
		parentActivity.showNameEdit();
	}
	public void showScoreBoard(){
		parentActivity.showScoreBoard();
	}
	public GameState getGameState(){
		return gameState;
	}
	public GameState getGameStateBeforePause(){
		return gameStateBeforePause;
	}
	public void closeGame(){
		parentActivity.finish();
	}	
	public void Pause(){
		// gameStateBeforePause is saved only on the first pause, so a second Pause still leaves
		// the real state for Resume.
		if(gameState != GameState.Paused)
			gameStateBeforePause = gameState;
		gameState = GameState.Paused;

		renderEngine.needToLoad = true;
		renderEngine.needLoadSwap = 2;
		levelMediaPlayer.pause();
		soundManager.stop();
	}
	/**
	 * Both audio objects are rebuilt. Level music plays if the restored state is GameInProgress,
	 * and menu music plays otherwise.
	 */
	public void Resume(){
		gameState = gameStateBeforePause;
		
		setUpMediaPlayer();
		setUpSoundManager();
		if(enableMusic && gameState == GameState.GameInProgress)
			levelMediaPlayer.start();
		else if(enableMusic){
			levelMediaPlayer.release();
			levelMediaPlayer = MediaPlayer.create(parentActivity, R.raw.menu);
			levelMediaPlayer.setLooping(true);
			levelMediaPlayer.start();
		}
		if(enableSound)
			soundManager.enable();
	}
	
}

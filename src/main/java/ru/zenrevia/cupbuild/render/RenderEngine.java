/*
 * Draws every frame of the game in OpenGL ES 1.x, choosing what to draw from the LogicEngine game
 * state: the loader, the menu and its buttons, or the level with its scene objects, counters,
 * score and end-of-level banners. A new surface sets needToLoad, so drawLoadScreen shows the
 * loader and then rebuilds all textures and sub-renderers. On a later loader frame it returns the
 * game to the state it had before the pause. The logic engine, camera, scene graph and interface
 * controller come in through setters and are read without null checks in onDrawFrame and
 * onSurfaceChanged, so they must be set before the view starts rendering. calculateFps ticks the
 * logic once per frame with the frame rate measured over the last full second.
 */
package ru.zenrevia.cupbuild.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import ru.zenrevia.cupbuild.Level;
import ru.zenrevia.cupbuild.LogicEngine;
import ru.zenrevia.cupbuild.R;
import ru.zenrevia.cupbuild.SceneGraph;
import ru.zenrevia.cupbuild.menu.Button;
import ru.zenrevia.cupbuild.menu.InterfaceController;

public class RenderEngine implements GLSurfaceView.Renderer {

	private Context mContext;
	private SceneGraph sceneGraph;
	private LogicEngine logicEngine;
	private InterfaceController interfaceController;
	private Camera camera;
	/**
	 * Only assigned here; the frame-rate window uses start instead.
	 */
	public long lastUpdate = System.currentTimeMillis();
	
	/**
	 * Start of the current one-second window in calculateFps.
	 */
	public long start = System.currentTimeMillis();
    /**
     * Frames counted so far in the current window.
     */
    public int frames= 0;
    
	/**
	 * Frames drawn in the last finished window of at least one second; it is 0 until the first
	 * window closes, and drawLoadScreen sets it to 30 when it restores the game state.
	 */
	public float fps = 0;
	/**
	 * While true, onDrawFrame draws only the loader, whatever the game state is.
	 */
	public boolean needToLoad = false;
	/**
	 * Loader frames still to be shown before drawLoadScreen builds or restores anything; each
	 * loader frame lowers it by one.
	 */
	public int needLoadSwap = 1;
	
	
	private Texture loadTexture;
	
	
	private DisplayMetrics metrics;
	private BackgroundRenderer backgroundRenderer;
	private SurfaceRenderer surfaceRenderer;
	private MineRenderer mineRenderer;
	private CloudRenderer cloudRenderer;
	private HouseRenderer houseRenderer;
	private ThrowDirectionRenderer throwDirectionRenderer;
	private BrickRenderer brickRenderer;
	private MenuRenderer menuRenderer;
	private InfoLayerRenderer infoLayerRenderer;
	private PopUpRenderer popUpNotificationRenderer;
	private DustRenderer dustRenderer;
	private TextRenderer textRenderer;
	private Texture winTexture;
	private Texture loseTexture;
	private BrickPictogramRenderer brickPictogramRenderer;
	private BangParticleRenderer bangParticleRenderer;
	private AdBackRenderer adBackRenderer;
	
	public RenderEngine(Context context, DisplayMetrics metrics) {
		super();
		mContext = context;
		this.metrics = metrics;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		
		gl.glDisable(GL10.GL_DITHER);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,
				GL10.GL_FASTEST);
		gl.glClearColor(0.5f, 0.5f, 0.5f, 1);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
		// A new surface means textures and renderers built for the old context are gone, so the
		// next frames rebuild them all through drawLoadScreen, after a frame of the loader alone.
		needToLoad = true;
		needLoadSwap = Math.max(needLoadSwap, 1);
		loadTexture = null;

	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// The logic update runs before anything is drawn, so each frame shows the state after this
		// frame's update.
		calculateFps(gl);
		
		initializeFrame(gl);

		// Unknown is treated like Loading, so nothing but the loader is drawn until the logic
		// engine reaches a real state.
		if (logicEngine.getGameState() == LogicEngine.GameState.Loading
			|| logicEngine.getGameState() == LogicEngine.GameState.Unknown
			|| needToLoad) {
			// if we are still loading
			drawLoadScreen(gl);
		} else {
			if(logicEngine.getGameState() == LogicEngine.GameState.MainMenu
				|| logicEngine.getGameState() == LogicEngine.GameState.Settings
				|| logicEngine.getGameState() == LogicEngine.GameState.Help) {
				drawMenu(gl);
				// The banner backing is drawn last, on top of the menu.
				if(logicEngine.showBanner) {
					adBackRenderer.draw(gl, metrics);
				}
			} else {
				// Any state other than those tested above and below draws nothing after the clear.
				if(logicEngine.getGameState() == LogicEngine.GameState.GameInProgress ||
					logicEngine.getGameState() == LogicEngine.GameState.GameFinished) {
					drawLevel(gl);
					
					drawLevelText(gl);
					// Drawn after the level and its text so these overlays sit over the scene.
					brickPictogramRenderer.draw(gl, camera);
					showFpsAndScore(gl);
					if(logicEngine.showBanner) {
						adBackRenderer.draw(gl, metrics);
					}
				}
			}
			
			
		}
	}
	
	private void initializeFrame(GL10 gl) {
		// GL state is set again on every frame, so changes made by the sub-renderers do not carry
		// over into the next frame.
		gl.glClearDepthf(1.0f);
		gl.glDepthFunc(GL10.GL_LEQUAL);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_DITHER);
		gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
		GL10.GL_MODULATE);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);

		gl.glLoadIdentity();

		// The eye is placed at the camera position and looks toward the point given by
		// getDirection, with +Y as up.
		GLU.gluLookAt(gl, camera.getPosition().x, camera.getPosition().y, camera.getPosition().z, 
						camera.getDirection().x, camera.getDirection().y, camera.getDirection().z,
						0f, 1f , 0f);
		
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
		gl.glEnable(GL10.GL_BLEND);
		// Standard alpha blending, so transparent texels in every texture show what lies behind
		// them.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

	}

	private void drawLoadScreen(GL10 gl) {
		// The loader texture is made once for each surface and kept for the later loader frames.
		if (loadTexture == null) {
			loadTexture = new Texture(gl);
			loadBitmap(this.mContext, gl, R.drawable.loader, loadTexture);
		}
		
		
		// Rendering the loader: the quad is scaled 2x, with a texture that is decoded only on the
		// first loader frame of each surface.
		Quad quad = new Quad();
		
		gl.glPushMatrix();
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		loadTexture.bind(gl);
		gl.glScalef(2f, 2f, 1f);
		gl.glTranslatef(0f, 0f, 0f);
		quad.draw(gl);
		gl.glPopMatrix();
		// Example after onSurfaceCreated with needLoadSwap at 1: frame 1 draws the loader and
		// drops the count to 0; frame 2 draws the loader and builds the renderers; frame 3, if the
		// state is still Loading or Unknown, comes back here and restores the paused state.
		if(needLoadSwap > 0) {
			needLoadSwap -= 1;
			
		} else {
			if(needToLoad) {
				// Each renderer is made here with the current gl, so none are kept from an earlier
				// surface; the draw code in onDrawFrame relies on all of them being set once
				// needToLoad turns false.
				winTexture = new Texture(gl);
				loseTexture = new Texture(gl);
				loadBitmap(this.mContext, gl, R.drawable.win_tex, winTexture); 
				loadBitmap(this.mContext, gl, R.drawable.lose_tex, loseTexture);
				
				textRenderer = new TextRenderer(gl, mContext);
				mSurface = new SurfaceMesh(gl, mContext);
				backgroundRenderer = new BackgroundRenderer(gl, mContext);
				surfaceRenderer = new SurfaceRenderer(gl, mContext);
				mineRenderer = new MineRenderer(gl, mContext);
				cloudRenderer = new CloudRenderer(gl, mContext);
				houseRenderer = new HouseRenderer(gl, mContext);
				throwDirectionRenderer = new ThrowDirectionRenderer(gl, mContext);
				brickRenderer = new BrickRenderer(gl, mContext);
				menuRenderer = new MenuRenderer(gl, mContext);
				infoLayerRenderer = new InfoLayerRenderer(gl, mContext);
				dustRenderer = new DustRenderer(gl, mContext);
				popUpNotificationRenderer = new PopUpRenderer(gl, mContext);
				brickPictogramRenderer = new BrickPictogramRenderer(gl, mContext);
				bangParticleRenderer = new BangParticleRenderer(gl, mContext);
				adBackRenderer = new AdBackRenderer(gl, mContext);
				needToLoad = false;
			} else {
				// Gives the logic engine a nonzero rate to use until calculateFps closes its first
				// full window.
				this.fps = 30;
				// Help and GameFinished are not handled here, so a pause in those states calls
				// none of the show methods.
				if(logicEngine.getGameStateBeforePause() == LogicEngine.GameState.Unknown ||
					(logicEngine.getGameStateBeforePause() == LogicEngine.GameState.MainMenu
					|| logicEngine.getGameStateBeforePause() == LogicEngine.GameState.Settings)) {
					logicEngine.showMenu();
				} else if(logicEngine.getGameStateBeforePause() == LogicEngine.GameState.Loading) {
					logicEngine.showLoadScreen();
				} else if(logicEngine.getGameStateBeforePause() == LogicEngine.GameState.GameInProgress) {
					logicEngine.showLevel();
				}
			}
		}
	}

	private void calculateFps(GL10 gl) {
        // Example: if 45 frames have been counted and 1003 ms have passed since start, fps becomes
        // 45 and a new window begins at the current time.
        long time = System.currentTimeMillis();
        
        this.logicEngine.update(fps);        
        this.frames++;
        if (time - this.start >= 1000) {
        	this.fps=frames;
        	this.start = time;
        	this.frames = 0;
        }
	}
	
	

	private void showFpsAndScore(GL10 gl) {
		gl.glPushMatrix();

		// shift the score left as it gets more digits
		float playerScalePosition = 0.2f;
		int score = this.logicEngine.getScore();
		
		// Example: a score of 250 gives 0.1, 1500 gives 0.0 and 12000 gives -0.1; scores under 100
		// keep 0.2.
		if(score >= 100)
			playerScalePosition = 0.1f;
		if(score >= 1000)
			playerScalePosition = 0.0f;
		if(score >= 10000)
			playerScalePosition = -0.1f;

		// Anchors the info panel near the top-left corner of the visible area, 1.8 units in from
		// camLeft and 0.2 down from camTop.
		gl.glTranslatef(camera.getPosition().x + camera.camLeft + 1.8f, camera.getPosition().y + camera.camTop - 0.2f, 0f);
		
		this.infoLayerRenderer.draw(gl);
		
		gl.glTranslatef(playerScalePosition, 0f, 0f);
		// The score is drawn after the panel and moved by the digit offset relative to the panel's
		// anchor.
		this.textRenderer.drawScore(gl, Integer.toString(this.logicEngine.getScore()) , 0.2f);
		
		gl.glPopMatrix();
	}

	private void drawLevel(GL10 gl) {
		// Background and mine are drawn first, then the scene objects in scene graph order, so
		// later objects are blended over earlier ones.
		backgroundRenderer.draw(gl, fps, logicEngine.enableHighQualityBackground);
		
		mineRenderer.draw(gl);
		
		for(int i = 0; i < sceneGraph.size(); i++) {
			ru.zenrevia.cupbuild.objects.Object object = sceneGraph.getObject(i);
			switch(object.getType()) {
				case Surface: {
					this.surfaceRenderer.draw(gl, object);
					break;
				}
				
				case ThrowDirectionLine: {
					this.throwDirectionRenderer.draw(gl, object);
					break;
				}
				
				case Cloud: {
					this.cloudRenderer.draw(gl, object);
					break;
				}
				
				case House: {
					this.houseRenderer.draw(gl, object);
					break;
				}
				
				case Brick: {
					this.brickRenderer.draw(gl, object);
					break;
				}
				
				case Dust: {
					this.dustRenderer.draw(gl, object);
					break;
				}
				
				case PopUpNotification: {
					this.popUpNotificationRenderer.draw(gl, object);
					break;
				}
				
				case BangParticle: {
					this.bangParticleRenderer.draw(gl, object);
					break;
				}
				
				// Object types with no renderer are skipped without drawing.
				default: {
				}
			}
		}		
		
	}
	
	private void drawMenu(GL10 gl) {
		this.menuRenderer.drawMainMenuBackground(gl);
		
		// Buttons are drawn in list order over the menu background.
		LinkedList<Button> buttonList = this.interfaceController.getButtonList();
		
		for(int i = 0; i < buttonList.size(); i++) {
			this.menuRenderer.drawButton(gl, buttonList.get(i));
		}
	}

	
	
	private void drawLevelText(GL10 gl) {
		gl.glPushMatrix();
		// The three needed counts for indices 0 to 2 form a column 1.65 units left of the camera,
		// at y offsets -1.0, -0.8 and -0.6; the mine counts below use the same rows 1.85 units to
		// the right.
		gl.glTranslatef(this.camera.getPosition().x - 1.65f, this.camera.getPosition().y - 1.0f , 0f);
		this.textRenderer.draw(gl, Integer.toString(this.logicEngine.getNeededBrickCount(0)) , 0.2f);
		gl.glPopMatrix();
		gl.glPushMatrix();
		gl.glTranslatef(this.camera.getPosition().x - 1.65f, this.camera.getPosition().y - 0.8f , 0f);		
		this.textRenderer.draw(gl, Integer.toString(this.logicEngine.getNeededBrickCount(1)) , 0.2f);
		gl.glPopMatrix();
		gl.glPushMatrix();
		gl.glTranslatef(this.camera.getPosition().x - 1.65f, this.camera.getPosition().y - 0.6f , 0f);		
		this.textRenderer.draw(gl, Integer.toString(this.logicEngine.getNeededBrickCount(2)) , 0.2f);
		gl.glPopMatrix();

		gl.glPushMatrix();
		gl.glTranslatef(this.camera.getPosition().x + 1.85f, this.camera.getPosition().y - 1.0f , 0f);
		this.textRenderer.draw(gl, Integer.toString(this.logicEngine.getMineBrickCount(0)) , 0.2f);
		gl.glPopMatrix();
		gl.glPushMatrix();
		gl.glTranslatef(this.camera.getPosition().x + 1.85f, this.camera.getPosition().y - 0.8f , 0f);		
		this.textRenderer.draw(gl, Integer.toString(this.logicEngine.getMineBrickCount(1)) , 0.2f);
		gl.glPopMatrix();
		gl.glPushMatrix();
		gl.glTranslatef(this.camera.getPosition().x + 1.85f, this.camera.getPosition().y - 0.6f , 0f);		
		this.textRenderer.draw(gl, Integer.toString(this.logicEngine.getMineBrickCount(2)) , 0.2f);
		gl.glPopMatrix();
		
		if(this.logicEngine.getLevelState() == Level.LevelState.Finished_win) {
			gl.glPushMatrix();
			gl.glTranslatef(this.camera.getPosition().x, this.camera.getPosition().y + 0.4f , 0f);
			// The win or lose picture is shrunk to 0.8 and raised 0.4 above the camera centre.
			gl.glScalef(0.8f, 0.8f, 1f);
			Quad quad = new Quad();
			winTexture.bind(gl);
			quad.draw(gl);
			gl.glPopMatrix();
			
			gl.glPushMatrix();
			// When the score has to be entered but needToTap is false, no hint is drawn; the push
			// and pop still stay paired.
			if(this.logicEngine.needToPutScoreToBoard()) {
				if(this.logicEngine.needToTap == true) {
					gl.glTranslatef(this.camera.getPosition().x - 1.3f, this.camera.getPosition().y , 0f);
					this.textRenderer.draw(gl, "tap to enter your name" , 0.2f);
				}
			} else {
				gl.glTranslatef(this.camera.getPosition().x - 1.0f, this.camera.getPosition().y , 0f);
				this.textRenderer.draw(gl, "tap to go to menu" , 0.2f);
			}
			gl.glPopMatrix();
		}
		
		if(this.logicEngine.getLevelState() == Level.LevelState.Finished_lose) {
			gl.glPushMatrix();
			gl.glTranslatef(this.camera.getPosition().x, this.camera.getPosition().y + 0.4f , 0f);
			gl.glScalef(0.8f, 0.8f, 1f);
			Quad quad = new Quad();
			loseTexture.bind(gl);
			quad.draw(gl);
			gl.glPopMatrix();
			
			gl.glPushMatrix();
			gl.glTranslatef(this.camera.getPosition().x - 1.0f, this.camera.getPosition().y - 0.1f , 0f);
			this.textRenderer.draw(gl, "tap to go to menu" , 0.2f);
			gl.glPopMatrix();
		}
		
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// The logic engine is told first, so the projection below uses the camera bounds as they
		// stand after this call.
		logicEngine.notifyViewChanged(width, height);
		
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Orthographic projection over the camera bounds, with depth from -10 to 10.
		gl.glOrthof(this.camera.camLeft, this.camera.camRight, this.camera.camBottom, this.camera.camTop, -10.0f, 10.0f);

		
	}
	
	public void setSceneGraph(SceneGraph sc) {
		this.sceneGraph = sc;
	}
	
	public void setLogicEngine(LogicEngine e) {
		this.logicEngine = e;
	}
	
	public void setCamera(Camera c) {
		this.camera = c;
	}

	private int mTextureID;
	private SurfaceMesh mSurface;

	public void setInterfaceController(InterfaceController ic) {
		this.interfaceController = ic;
	}
	
	/**
	 * Returns needToLoad, so it is true while the rebuild is still pending and false once
	 * drawLoadScreen has built the renderers.
	 */
	public boolean isLoaded() {
		return needToLoad;
	}
	
	/**
	 * Decodes a raw resource into a bitmap and uploads it into the given texture. The stream is
	 * closed in the finally block even when decoding throws, and a failure to close is ignored.
	 * The gl context passed in must be current because the upload happens at once.
	 */
	public static void loadBitmap(Context context, GL10 gl, int id, Texture texture) {
		InputStream is 
		= context.getResources().openRawResource(
				id);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// Ignore.
			}
		}
		texture.load(gl, bitmap, false);
	}
	
}

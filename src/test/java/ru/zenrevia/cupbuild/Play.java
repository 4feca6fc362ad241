package ru.zenrevia.cupbuild;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;
import javax.vecmath.Vector2f;

import device.StubGL;
import ru.zenrevia.cupbuild.LogicEngine.GameState;
import ru.zenrevia.cupbuild.objects.Brick;
import ru.zenrevia.cupbuild.objects.Object.ObjectState;
import ru.zenrevia.cupbuild.render.Camera;
import ru.zenrevia.cupbuild.sound.SoundManager;

/**
 * The start: launches Game through its lifecycle under Robolectric and plays the device's render
 * thread, driving the renderer that Game handed to its GameView with the stand-in GL, about 60
 * frames a second. It notes the textures that each frame binds and how many draws it makes.
 */
public class Play {

	public static final int WIDTH = 800, HEIGHT = 600;
	public static final Vector2f SPAWN = new Vector2f(1.0f, 0.1f);
	public static final Vector2f LAUNCH = new Vector2f(0.8f, 0.25f);

	public final ActivityController<Game> controller;
	public final Game game;
	public final List<Integer> binds = new ArrayList<Integer>();
	public int draws;
	/** Texture names made and not deleted. */
	public int textures;
	/** How far below the screen's top the GameView stands: touches come in its own coordinates. */
	public int top;
	public final GL10 gl;
	private long next;

	public Play() {
		final GL10 device = StubGL.create();
		gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
				(proxy, method, args) -> {
					if (method.getName().equals("glBindTexture"))
						binds.add((Integer) args[1]);
					if (method.getName().startsWith("glDraw"))
						draws++;
					if (method.getName().equals("glGenTextures"))
						textures += (Integer) args[0];
					if (method.getName().equals("glDeleteTextures"))
						textures -= (Integer) args[0];
					return method.invoke(device, args);
				});
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2400, 0));
		controller = Robolectric.buildActivity(Game.class).setup();
		game = controller.get();
		surface();
		if (!until(() -> logic().getGameState() == GameState.MainMenu, 30000))
			throw new AssertionError("the loader did not give way to the menu");
		// the menu slides in
		frames(800);
	}

	/** What GLSurfaceView's thread does when it gets a surface. */
	public void surface() {
		renderer().onSurfaceCreated(gl, null);
		renderer().onSurfaceChanged(gl, WIDTH, HEIGHT);
	}

	public GLSurfaceView.Renderer renderer() {
		return (GLSurfaceView.Renderer) field(GLSurfaceView.class, view(), "mRenderer");
	}

	public GameView view() {
		return (GameView) field(Game.class, null, "gameView");
	}

	public LogicEngine logic() {
		return (LogicEngine) field(Game.class, null, "logicEngine");
	}

	public Object logic(String name) {
		return field(LogicEngine.class, logic(), name);
	}

	public static Object field(Class<?> type, Object owner, String name) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** One frame, paced at 60 a second; posted UI work runs after it. */
	public void frame() {
		binds.clear();
		draws = 0;
		renderer().onDrawFrame(gl);
		ShadowLooper.idleMainLooper();
		long now = System.currentTimeMillis();
		next = Math.max(next + 16, now - 100);
		try {
			Thread.sleep(Math.max(0, next - now));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	public void frames(long millis) {
		until(() -> false, millis);
	}

	/** Draws frames until the condition holds or the time is up, and says which. */
	public boolean until(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			frame();
		}
		return true;
	}

	/** Pixel position of a point in game space, the inverse of Utils.ScreenToGameSpace. */
	public float[] pixel(Vector2f p) {
		Camera camera = logic().getCamera();
		float gx = (p.x - camera.getPosition().x) / ((camera.camRight - camera.camLeft) / 2f);
		float gy = (p.y - camera.getPosition().y) / ((camera.camTop - camera.camBottom) / 2f);
		return new float[] {(gx + 1) * WIDTH / 2f, (1 - gy) * HEIGHT / 2f};
	}

	/** A touch on the GameView at a point in game space, then a frame. */
	public void touch(int action, Vector2f p) {
		float[] px = pixel(p);
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, px[0], px[1] + top, 0);
		e.offsetLocation(0, -top);
		view().dispatchTouchEvent(e);
		e.recycle();
		frame();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, new Vector2f(x, y));
		touch(MotionEvent.ACTION_UP, new Vector2f(x, y));
	}

	/** A press at one point and moves in steps to another, not yet let go. */
	public void press(Vector2f from, Vector2f to) {
		touch(MotionEvent.ACTION_DOWN, from);
		for (int i = 1; i <= 5; i++) {
			Vector2f p = new Vector2f();
			p.interpolate(from, to, i / 5f);
			touch(MotionEvent.ACTION_MOVE, p);
		}
	}

	public void drag(Vector2f from, Vector2f to) {
		press(from, to);
		touch(MotionEvent.ACTION_UP, to);
	}

	public Brick brick(String name) {
		return (Brick) logic(name);
	}

	public boolean played(int sound) {
		SoundPool pool = (SoundPool) field(SoundManager.class, logic("soundManager"), "soundPool");
		return shadowOf(pool).wasResourcePlayed(sound);
	}

	public boolean over() {
		return logic().getGameState() != GameState.GameInProgress;
	}

	public static Vector2f toward(Vector2f from, float degrees, float length) {
		double a = Math.toRadians(degrees);
		return new Vector2f(from.x + (float) Math.cos(a) * length, from.y + (float) Math.sin(a) * length);
	}

	/**
	 * Waits for the brick from the mine and taps it up to the launch point; null once the game
	 * has ended.
	 */
	public Brick bringUp() {
		assertTrue(until(() -> over() || brick("spawnBrick") != null
				&& brick("spawnBrick").getState() == ObjectState.Spawning_stage_2, 5000));
		if (!over())
			tap(SPAWN.x, SPAWN.y);
		assertTrue(until(() -> over() || brick("spawnBrick").getState() == ObjectState.Ready_for_launch, 3000));
		return over() ? null : brick("spawnBrick");
	}
}

package ru.zenrevia.cupbuild;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;
import javax.vecmath.Vector2f;

import device.StubGL;
import ru.zenrevia.cupbuild.LogicEngine.GameState;
import ru.zenrevia.cupbuild.render.Camera;

/**
 * The start: launches Game through its lifecycle under Robolectric and plays the device's render
 * thread, driving the renderer that Game handed to its GameView with a stand-in GL, once a frame.
 */
public class Play {

	public static final int WIDTH = 800, HEIGHT = 480;

	public final ActivityController<Game> controller;
	public final Game game;
	public final GL10 gl = StubGL.create();

	public Play() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2400, 0));
		controller = Robolectric.buildActivity(Game.class).setup();
		game = controller.get();
		surface();
		if (!until(() -> logic().getGameState() == GameState.MainMenu, 30000))
			throw new AssertionError("the loader did not give way to the menu");
		// the menu has slid in
		frames(1000);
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

	public static Object field(Class<?> type, Object owner, String name) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** One frame at about 60 a second; posted UI work runs between frames. */
	public void frame() {
		renderer().onDrawFrame(gl);
		ShadowLooper.idleMainLooper();
		SystemClock.sleep(0);
		try {
			Thread.sleep(15);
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
	public float[] pixel(float x, float y) {
		Camera camera = logic().getCamera();
		float gx = (x - camera.getPosition().x) / ((camera.camRight - camera.camLeft) / 2f);
		float gy = (y - camera.getPosition().y) / ((camera.camTop - camera.camBottom) / 2f);
		return new float[] {(gx + 1) * WIDTH / 2f, (1 - gy) * HEIGHT / 2f};
	}

	private void touch(int action, Vector2f p) {
		float[] px = pixel(p.x, p.y);
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, px[0], px[1], 0);
		view().dispatchTouchEvent(e);
		e.recycle();
	}

	/** A press and release at a point in game space, with a frame between. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, new Vector2f(x, y));
		frame();
		touch(MotionEvent.ACTION_UP, new Vector2f(x, y));
		frame();
	}

	/** A press at one point, moves in steps to another and a release there. */
	public void drag(Vector2f from, Vector2f to) {
		touch(MotionEvent.ACTION_DOWN, from);
		frame();
		for (int i = 1; i <= 5; i++) {
			Vector2f p = new Vector2f();
			p.interpolate(from, to, i / 5f);
			touch(MotionEvent.ACTION_MOVE, p);
			frame();
		}
		touch(MotionEvent.ACTION_UP, to);
		frame();
	}
}

/*
 * Plays whole games through Play, by touches on the GameView, and checks LogicEngine's state, the
 * scene graph, sounds, pop-ups and the draw calls of a frame. Each test gets a new Play, so no
 * game state carries from one test to the next. The helpers read the scene graph through
 * reflection on every call, so they always see the objects of the latest frame. A throw is a drag
 * from the launch point whose angle and length set the brick's direction and speed, and score()
 * holds the drags that land a brick in the castle.
 */
package ru.zenrevia.cupbuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import javax.vecmath.Vector2f;

import ru.zenrevia.cupbuild.LogicEngine.GameState;
import ru.zenrevia.cupbuild.objects.Brick;
import ru.zenrevia.cupbuild.objects.Dust;
import ru.zenrevia.cupbuild.objects.House;
import ru.zenrevia.cupbuild.objects.Object.ObjectState;
import ru.zenrevia.cupbuild.objects.Object.ObjectType;
import ru.zenrevia.cupbuild.objects.PopUpNotification;
import ru.zenrevia.cupbuild.objects.PopUpNotification.PopUpType;

/**
 * Jobs 2 to 7 and 15, played from the start with touches on the GameView.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	Play play;
	LogicEngine logic;

	/**
	 * The tap at (-0.7, 0.5) on the menu starts a level, as newGameOpensTheLevel checks, so every
	 * test begins with a game in progress.
	 */
	@Before
	public void newGame() {
		play = new Play();
		logic = play.logic();
		play.tap(-0.7f, 0.5f);
	}

	SceneGraph scene() {
		return (SceneGraph) play.logic("sceneGraph");
	}

	/**
	 * Calls scene() again for each index, so a graph that changes between frames is never held
	 * stale within the test.
	 */
	int count(ObjectType type) {
		int n = 0;
		for (int i = 0; i < scene().size(); i++)
			if (scene().getObject(i).getType() == type)
				n++;
		return n;
	}

	/**
	 * Only pop-ups still in the scene count, so callers check soon after the event that raised
	 * them.
	 */
	boolean shown(PopUpType type) {
		boolean shown = false;
		for (int i = 0; i < scene().size(); i++)
			if (scene().getObject(i) instanceof PopUpNotification)
				shown |= ((PopUpNotification) scene().getObject(i)).popUpType == type;
		return shown;
	}

	/**
	 * Throws the brick at the launch point so that it reaches the castle: a light or medium one
	 * off the ground, a heavy one straight up and again from where it hangs.
	 */
	void score(Brick b) {
		// A heavy brick is thrown straight up with length 1.1, and once it is Pushable it is
		// dragged again from wherever it now is, at 155 degrees, leaning left toward the castle.
		if (b.getBrickType() == 2) {
			play.drag(Play.LAUNCH, Play.toward(Play.LAUNCH, 90, 1.1f));
			assertTrue(play.until(() -> b.getState() == ObjectState.Pushable, 3000));
			Vector2f p = b.getPosition();
			play.drag(p, Play.toward(p, 155, 1.05f));
		} else {
			// Just past vertical, so the brick drifts left: at 99.6 degrees the drag ends near
			// (0.8 - 0.18, 0.25 + 1.08) = (0.62, 1.33).
			play.drag(Play.LAUNCH, Play.toward(Play.LAUNCH, b.getBrickType() == 0 ? 99.6f : 100.3f, 1.1f));
		}
		// The throw counts as settled once no brick is active; up to 6 seconds of frames are drawn
		// for this.
		assertTrue(play.until(() -> play.brick("activeBrick") == null, 6000));
	}

	@Test
	public void newGameOpensTheLevel() {
		assertEquals(GameState.GameInProgress, logic.getGameState());
		assertEquals(1, count(ObjectType.House));
		assertEquals(1, count(ObjectType.Surface));
		assertEquals(0, logic.getScore());
		// The castle needs 7 light, 7 medium and 6 heavy bricks, 20 in all.
		int[] need = {7, 7, 6};
		for (int i = 0; i < 3; i++)
			assertEquals(need[i], logic.getNeededBrickCount(i));
		// Spawning_stage_2 is the state bringUp waits for before it taps the brick, so the brick
		// can be picked here.
		assertTrue(play.until(() -> play.brick("spawnBrick") != null
				&& play.brick("spawnBrick").getState() == ObjectState.Spawning_stage_2, 5000));
		assertEquals(Play.SPAWN, play.brick("spawnBrick").getPosition());
		Brick b = play.bringUp();
		// backdrop, mine, castle, ground, brick, three needed and three stock counters with their
		// pictograms, the score and its backing, each a quad, besides clouds, four a dust puff
		// and the banner's backing
		assertTrue(logic.showBanner);
		// draws holds only the last frame's calls, since frame() resets it, and the banner's
		// backing is among the 20 only because showBanner holds.
		assertEquals(20 + count(ObjectType.Cloud) + 4 * count(ObjectType.Dust), play.draws);
		// With 7 + 7 + 6 = 20 needed, the three mine counts sum to 25 at this point.
		assertEquals(25, logic.getMineBrickCount(0) + logic.getMineBrickCount(1) + logic.getMineBrickCount(2));
		assertEquals(Play.LAUNCH, b.getPosition());
	}

	@Test
	public void bringingUpTurnsTheLastBrickToDust() {
		// The view now stands 150 pixels down the screen; touch adds that to the raw y and offsets
		// it back, so the brick is found only if the view reads its own coordinates.
		play.top = 150;
		Brick first = play.bringUp();
		// A short, nearly flat throw to the left at 170 degrees; the thrown brick is still the
		// active one afterward.
		play.drag(Play.LAUNCH, Play.toward(Play.LAUNCH, 170, 0.3f));
		assertEquals(first, play.brick("activeBrick"));
		// Bringing up the next brick takes the previous active one out of the scene and puts a
		// dust puff where it was, within 0.01.
		play.bringUp();
		assertNull(play.brick("activeBrick"));
		for (int i = 0; i < scene().size(); i++)
			assertNotEquals(first, scene().getObject(i));
		boolean dust = false;
		for (Object d : (LinkedList<?>) play.logic("dustList"))
			dust |= ((Dust) d).getPosition().epsilonEquals(first.getPosition(), 0.01f);
		assertTrue(dust);
	}

	@Test
	public void aThrowFliesTowardTheFingerAndBounces() {
		Brick b = play.bringUp();
		// Held down and not let go, so the direction line stays in the scene.
		play.press(Play.LAUNCH, Play.toward(Play.LAUNCH, 135, 0.5f));
		assertEquals(1, count(ObjectType.ThrowDirectionLine));
		play.touch(MotionEvent.ACTION_UP, Play.toward(Play.LAUNCH, 135, 0.5f));
		assertEquals(0, count(ObjectType.ThrowDirectionLine));
		assertEquals(ObjectState.Moving, b.getState());
		// Top speed by type: light 1.28, medium 1.23, heavy 1.18; a light brick dragged 0.5 leaves
		// at 0.64, within 0.03.
		float[] top = {1.28f, 1.23f, 1.18f};
		// toward the finger, at half the top speed for half the longest drag
		assertTrue(b.getVelocity().x < 0 && b.getVelocity().y > 0);
		assertEquals(top[b.getBrickType()] * 0.5f, b.getVelocity().length(), 0.03f);
		// The multiplier turns positive on the first ground bounce, which also plays one of the
		// four stone sounds and shows x1.
		assertTrue(play.until(() -> b.scoreMultiplier > 0, 4000));
		assertTrue(play.played(R.raw.stone_1) || play.played(R.raw.stone_2) || play.played(R.raw.stone_3) || play.played(R.raw.stone_4));
		assertTrue(shown(PopUpType.x1));
	}

	@Test
	public void aBrickInTheCastleSiteBuildsAndScores() {
		Brick b = play.bringUp();
		// Heavy bricks are thrown away flat until a light or medium one comes up, so only the
		// single throw of score() is used.
		while (b.getBrickType() == 2) {
			play.drag(Play.LAUNCH, Play.toward(Play.LAUNCH, 170, 0.3f));
			b = play.bringUp();
		}
		int type = b.getBrickType();
		score(b);
		// The castle is the scene's first object; its count for the thrown type goes from 0 to 1.
		assertEquals(1, ((House) scene().getObject(0)).currentBuildState[type]);
		assertTrue(b.scoreMultiplier >= 1 && b.scoreMultiplier <= 3);
		// The score is the brick's points times its multiplier, for example a medium brick's 200
		// times 2 gives 400.
		assertEquals(b.score * b.scoreMultiplier, logic.getScore());
		PopUpType[] hits = {PopUpType.singleHit, PopUpType.doubleHit, PopUpType.tripleHit};
		// A multiplier of 1, 2 or 3 picks singleHit, doubleHit or tripleHit.
		assertTrue(shown(hits[b.scoreMultiplier - 1]));
		assertTrue(count(ObjectType.Dust) >= 2);
		// a puff is gone once it has played
		play.frames(1000);
		for (Object d : (LinkedList<?>) play.logic("dustList"))
			assertTrue(((Dust) d).getCurrentStage() < Dust.stagesCount);
	}

	@Test
	public void aRestingBrickIsThrownAgainForFiftyPoints() {
		Brick b = play.bringUp();
		play.drag(Play.LAUNCH, Play.toward(Play.LAUNCH, 170, 0.3f));
		// Up to 8 seconds for the brick to come to rest, Idle or Pushable.
		assertTrue(play.until(() -> b.getState() == ObjectState.Idle || b.getState() == ObjectState.Pushable, 8000));
		Vector2f p = b.getPosition();
		// Picked up where it lies and thrown up to the right at 60 degrees.
		play.drag(p, Play.toward(p, 60, 0.5f));
		assertEquals(ObjectState.Moving, b.getState());
		// A rethrow sets the multiplier to -1 and takes 50 points, so a score of 0 becomes -50.
		assertEquals(-1, b.scoreMultiplier);
		assertEquals(-50, logic.getScore());
	}

	@Test
	public void aBuiltCastleWinsAndTheNameGoesOnTheBoard() {
		// bringUp returns null once the game is over, which ends the loop after the last needed
		// brick.
		for (Brick b = play.bringUp(); b != null; b = play.bringUp())
			score(b);
		assertEquals(Level.LevelState.Finished_win, logic.getLevelState());
		assertTrue(play.until(() -> count(ObjectType.BangParticle) > 0, 2000));
		assertTrue(play.played(R.raw.fireworks));
		int score = logic.getScore();
		View name = play.game.findViewById(R.id.nameContainer);
		// The name entry stays hidden until the tap after the win.
		assertEquals(View.GONE, name.getVisibility());
		play.tap(0, 0);
		assertEquals(View.VISIBLE, name.getVisibility());
		EditText edit = play.game.findViewById(R.id.nameTextEdit);
		edit.setText("Ann");
		// Enter, pressed and released in the field, hands the name to the board and leaves for the
		// menu.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals(View.GONE, name.getVisibility());
		assertEquals(GameState.MainMenu, logic.getGameState());
		// Each line is the place, a dot, the name, three spaces and the score; an empty place
		// shows no name and 0.
		assertEquals("1. Ann   " + score, logic.getScoresForBoard().get(0));
		assertEquals("2.    0", logic.getScoresForBoard().get(1));
	}

	@Test
	public void aStockThatCannotFinishLosesAndATapReturnsToTheMenu() {
		// Every brick is thrown flat and never reaches the castle, so the stock runs out short of
		// the need and the level is lost.
		while (play.bringUp() != null)
			play.drag(Play.LAUNCH, Play.toward(Play.LAUNCH, 170, 0.3f));
		assertEquals(Level.LevelState.Finished_lose, logic.getLevelState());
		play.tap(0, 0);
		assertEquals(GameState.MainMenu, logic.getGameState());
	}

	@Test
	public void theBackdropIsAnimatedOnlyInHighQuality() {
		Set<Integer> shown = new HashSet<Integer>();
		for (int i = 0; i < 60; i++) {
			play.frame();
			// The second texture bound in each frame is taken as the backdrop's; 60 frames at
			// about 16 ms cover near a second, which is about ten of the backdrop's 0.1 second
			// frames when high quality is on.
			shown.add(play.binds.get(1));
		}
		assertTrue(shown.size() > 5);
		// The switch is written to the package's default preferences file, the one the settings
		// screen writes.
		play.game.getSharedPreferences(play.game.getPackageName() + "_preferences", Context.MODE_PRIVATE)
				.edit().putBoolean("highQualityBackground", false).commit();
		// Leaving and coming back runs onStart again, where the switch is read anew.
		play.controller.pause().stop().restart().resume();
		assertFalse(logic.enableHighQualityBackground);
		// Half a second of frames lets the textures reload before the counting.
		play.frames(500);
		shown.clear();
		for (int i = 0; i < 60; i++) {
			play.frame();
			shown.add(play.binds.get(1));
		}
		// The still picture alone is bound now, with the same texture name in every frame.
		assertEquals(1, shown.size());
	}
}

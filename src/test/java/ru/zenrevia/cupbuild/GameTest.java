package ru.zenrevia.cupbuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.view.KeyEvent;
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
import ru.zenrevia.cupbuild.objects.Object.ObjectState;
import ru.zenrevia.cupbuild.objects.Object.ObjectType;
import ru.zenrevia.cupbuild.objects.PopUpNotification;
import ru.zenrevia.cupbuild.objects.PopUpNotification.PopUpType;
import ru.zenrevia.cupbuild.sound.SoundManager;

/**
 * Jobs 2 to 7 and 15, played from the start with touches on the GameView.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	static final Vector2f SPAWN = new Vector2f(1.0f, 0.1f);
	static final Vector2f LAUNCH = new Vector2f(0.8f, 0.25f);

	Play play;
	LogicEngine logic;

	@Before
	public void newGame() {
		play = new Play();
		logic = play.logic();
		play.tap(-0.7f, 0.5f);
	}

	Brick brick(String name) {
		return (Brick) play.logic(name);
	}

	SceneGraph scene() {
		return (SceneGraph) play.logic("sceneGraph");
	}

	int count(ObjectType type) {
		int n = 0;
		for (int i = 0; i < scene().size(); i++)
			if (scene().getObject(i).getType() == type)
				n++;
		return n;
	}

	boolean played(int sound) {
		SoundPool pool = (SoundPool) Play.field(SoundManager.class, play.logic("soundManager"), "soundPool");
		return shadowOf(pool).wasResourcePlayed(sound);
	}

	static Vector2f toward(Vector2f from, float degrees, float length) {
		double a = Math.toRadians(degrees);
		return new Vector2f(from.x + (float) Math.cos(a) * length, from.y + (float) Math.sin(a) * length);
	}

	/**
	 * Waits for the brick from the mine and taps it up to the launch point; null once the game
	 * has ended.
	 */
	Brick bringUp() {
		assertTrue(play.until(() -> over() || brick("spawnBrick") != null
				&& brick("spawnBrick").getState() == ObjectState.Spawning_stage_2, 5000));
		if (!over())
			play.tap(SPAWN.x, SPAWN.y);
		assertTrue(play.until(() -> over() || brick("spawnBrick").getState() == ObjectState.Ready_for_launch, 3000));
		return over() ? null : brick("spawnBrick");
	}

	boolean over() {
		return logic.getGameState() != GameState.GameInProgress;
	}

	/**
	 * Throws the brick at the launch point so that it reaches the castle: a light or medium one
	 * off the ground, a heavy one straight up and again from where it hangs.
	 */
	void score(Brick b) {
		if (b.getBrickType() == 2) {
			play.drag(LAUNCH, toward(LAUNCH, 90, 1.1f));
			assertTrue(play.until(() -> b.getState() == ObjectState.Pushable, 3000));
			Vector2f p = b.getPosition();
			play.drag(p, toward(p, 155, 1.05f));
		} else {
			play.drag(LAUNCH, toward(LAUNCH, b.getBrickType() == 0 ? 99.6f : 100.3f, 1.1f));
		}
		assertTrue(play.until(() -> brick("activeBrick") == null, 6000));
	}

	@Test
	public void newGameOpensTheLevel() {
		assertEquals(GameState.GameInProgress, logic.getGameState());
		assertEquals(1, count(ObjectType.House));
		assertEquals(1, count(ObjectType.Surface));
		assertEquals(0, logic.getScore());
		int[] need = {7, 7, 6};
		for (int i = 0; i < 3; i++)
			assertEquals(need[i], logic.getNeededBrickCount(i));
		Brick b = bringUp();
		// the counters, the score and the ground are drawn, each a quad
		assertTrue(play.draws > 20);
		assertEquals(25, logic.getMineBrickCount(0) + logic.getMineBrickCount(1) + logic.getMineBrickCount(2));
		assertEquals(LAUNCH, b.getPosition());
	}

	@Test
	public void bringingUpTurnsTheLastBrickToDust() {
		Brick first = bringUp();
		play.drag(LAUNCH, toward(LAUNCH, 170, 0.3f));
		assertEquals(first, brick("activeBrick"));
		bringUp();
		assertNull(brick("activeBrick"));
		for (int i = 0; i < scene().size(); i++)
			assertNotEquals(first, scene().getObject(i));
		boolean dust = false;
		for (Object d : (LinkedList<?>) play.logic("dustList"))
			dust |= ((Dust) d).getPosition().epsilonEquals(first.getPosition(), 0.01f);
		assertTrue(dust);
	}

	@Test
	public void aThrowFlysTowardTheFingerAndBounces() {
		Brick b = bringUp();
		play.press(LAUNCH, toward(LAUNCH, 135, 0.5f));
		assertEquals(1, count(ObjectType.ThrowDirectionLine));
		play.touch(android.view.MotionEvent.ACTION_UP, toward(LAUNCH, 135, 0.5f));
		assertEquals(0, count(ObjectType.ThrowDirectionLine));
		assertEquals(ObjectState.Moving, b.getState());
		float[] top = {1.28f, 1.23f, 1.18f};
		assertTrue(b.getVelocity().x < 0 && b.getVelocity().y > 0);
		assertTrue(b.getVelocity().length() < top[b.getBrickType()] * 0.5f);
		assertTrue(play.until(() -> b.scoreMultiplier > 0, 4000));
		assertTrue(played(R.raw.stone_1) || played(R.raw.stone_2) || played(R.raw.stone_3) || played(R.raw.stone_4));
		boolean x1 = false;
		for (int i = 0; i < scene().size(); i++)
			if (scene().getObject(i) instanceof PopUpNotification)
				x1 |= ((PopUpNotification) scene().getObject(i)).popUpType == PopUpType.x1;
		assertTrue(x1);
	}

	@Test
	public void aBrickInTheCastleSiteBuildsAndScores() {
		Brick b = bringUp();
		while (b.getBrickType() == 2) {
			play.drag(LAUNCH, toward(LAUNCH, 170, 0.3f));
			b = bringUp();
		}
		int type = b.getBrickType();
		score(b);
		assertEquals(1, ((ru.zenrevia.cupbuild.objects.House) scene().getObject(0)).currentBuildState[type]);
		assertTrue(b.scoreMultiplier >= 1 && b.scoreMultiplier <= 3);
		assertEquals(b.score * b.scoreMultiplier, logic.getScore());
		PopUpType[] hits = {PopUpType.singleHit, PopUpType.doubleHit, PopUpType.tripleHit};
		boolean hit = false;
		for (int i = 0; i < scene().size(); i++)
			if (scene().getObject(i) instanceof PopUpNotification)
				hit |= ((PopUpNotification) scene().getObject(i)).popUpType == hits[b.scoreMultiplier - 1];
		assertTrue(hit);
		assertTrue(count(ObjectType.Dust) >= 2);
		// a puff is gone once it has played
		play.frames(1000);
		for (Object d : (LinkedList<?>) play.logic("dustList"))
			assertTrue(((Dust) d).getCurrentStage() < Dust.stagesCount);
	}

	@Test
	public void aRestingBrickIsThrownAgainForFiftyPoints() {
		Brick b = bringUp();
		play.drag(LAUNCH, toward(LAUNCH, 170, 0.3f));
		assertTrue(play.until(() -> b.getState() == ObjectState.Idle || b.getState() == ObjectState.Pushable, 8000));
		Vector2f p = b.getPosition();
		play.drag(p, toward(p, 60, 0.5f));
		assertEquals(ObjectState.Moving, b.getState());
		assertEquals(-1, b.scoreMultiplier);
		assertEquals(-50, logic.getScore());
	}

	@Test
	public void aBuiltCastleWinsAndTheNameGoesOnTheBoard() {
		for (Brick b = bringUp(); b != null; b = bringUp())
			score(b);
		assertEquals(Level.LevelState.Finished_win, logic.getLevelState());
		assertTrue(play.until(() -> count(ObjectType.BangParticle) > 0, 2000));
		assertTrue(played(R.raw.fireworks));
		int score = logic.getScore();
		View name = play.game.findViewById(R.id.nameContainer);
		assertEquals(View.GONE, name.getVisibility());
		play.tap(0, 0);
		assertEquals(View.VISIBLE, name.getVisibility());
		EditText edit = play.game.findViewById(R.id.nameTextEdit);
		edit.setText("Ann");
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals(View.GONE, name.getVisibility());
		assertEquals(GameState.MainMenu, logic.getGameState());
		assertEquals("1. Ann   " + score, logic.getScoresForBoard().get(0));
		assertEquals("2.    0", logic.getScoresForBoard().get(1));
	}

	@Test
	public void aStockThatCannotFinishLosesAndATapLeads() {
		while (bringUp() != null)
			play.drag(LAUNCH, toward(LAUNCH, 170, 0.3f));
		assertEquals(Level.LevelState.Finished_lose, logic.getLevelState());
		play.tap(0, 0);
		assertEquals(GameState.MainMenu, logic.getGameState());
	}

	@Test
	public void theBackdropIsAnimatedOnlyInHighQuality() {
		Set<Integer> shown = new HashSet<Integer>();
		for (int i = 0; i < 60; i++) {
			play.frame();
			shown.add(play.binds.get(1));
		}
		assertTrue(shown.size() > 5);
		play.game.getSharedPreferences(play.game.getPackageName() + "_preferences", Context.MODE_PRIVATE)
				.edit().putBoolean("highQualityBackground", false).commit();
		play.controller.pause().stop().restart().resume();
		assertFalse(logic.enableHighQualityBackground);
		play.frames(500);
		shown.clear();
		for (int i = 0; i < 60; i++) {
			play.frame();
			shown.add(play.binds.get(1));
		}
		assertEquals(1, shown.size());
	}
}

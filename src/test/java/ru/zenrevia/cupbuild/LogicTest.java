/*
 * Checks LogicEngine's rules directly, writing its private fields through reflection to reach
 * states that play would take long to build: the board's order and capacity, the win and loss
 * checks, Back in each state and a second pause. Each test starts from a new Play, which leaves
 * the game at the main menu. put() both checks that a score qualifies and enters it, so its
 * asserts fail a test on a score the board would refuse.
 */
package ru.zenrevia.cupbuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import ru.zenrevia.cupbuild.LogicEngine.GameState;
import ru.zenrevia.cupbuild.objects.Brick;

/**
 * The rules under the jobs that the game's logic holds: the score board, the end of a game, Back
 * in each state and pausing.
 */
@RunWith(RobolectricTestRunner.class)
public class LogicTest {

	Play play;
	LogicEngine logic;

	@Before
	public void start() {
		play = new Play();
		logic = play.logic();
	}

	/**
	 * Writes any declared LogicEngine field by name on this test's engine, bypassing the game's
	 * own flow.
	 */
	void set(String name, Object value) throws ReflectiveOperationException {
		Field f = LogicEngine.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(logic, value);
	}

	void put(String name, int score) throws ReflectiveOperationException {
		set("score", score);
		assertTrue(logic.needToPutScoreToBoard());
		logic.putScoreToBoard(name);
	}

	@Test
	public void theBoardKeepsTheTenBestInOrder() throws ReflectiveOperationException {
		// Entered out of order, the four scores come back sorted from highest down, with the free
		// places as the place number and 0.
		put("a", 300);
		put("b", 500);
		put("c", 400);
		put("d", 100);
		List<String> board = logic.getScoresForBoard();
		assertEquals("1. b   500", board.get(0));
		assertEquals("2. c   400", board.get(1));
		assertEquals("3. a   300", board.get(2));
		assertEquals("4. d   100", board.get(3));
		for (int i = 4; i < 10; i++)
			assertEquals((i + 1) + ".    0", board.get(i));
		// Six 200s fill places four to nine and push d's 100 to tenth; a further 100 only ties the
		// lowest entry and does not qualify.
		for (int i = 0; i < 6; i++)
			put("e" + i, 200);
		set("score", 100);
		assertFalse(logic.needToPutScoreToBoard());
		// 450 goes in second and drops d; e5, the last 200 entered, ends tenth, so equal scores
		// keep the order they came in.
		put("f", 450);
		board = logic.getScoresForBoard();
		assertEquals("2. f   450", board.get(1));
		assertEquals("10. e5   200", board.get(9));
	}

	@Test
	public void aGameEndsWhenBuiltOrWhenTheStockFallsShort() throws ReflectiveOperationException {
		play.tap(-0.7f, 0.5f);
		Level level = (Level) play.logic("curLevel");
		set("spawnBrick", null);
		set("activeBrick", null);
		// Light and medium are built and 6 heavy are in stock, exactly the 6 still needed, so the
		// game goes on.
		level.house.currentBuildState = new int[] {7, 7, 0};
		level.mineBrickCount = new int[] {0, 0, 6};
		logic.checkLevelFinish(0);
		assertEquals(GameState.GameInProgress, logic.getGameState());
		// One heavy short in the mine, but the active heavy brick still makes up 5 + 1 = 6.
		level.mineBrickCount[2] = 5;
		set("activeBrick", new Brick(new int[] {0, 0, 1}, new int[3], new int[] {0, 0, 1}, 3));
		logic.checkLevelFinish(0);
		assertEquals(GameState.GameInProgress, logic.getGameState());
		set("activeBrick", null);
		// With no brick in play, 5 in stock for 6 needed loses the level.
		logic.checkLevelFinish(0);
		assertEquals(Level.LevelState.Finished_lose, logic.getLevelState());
		assertEquals(GameState.GameFinished, logic.getGameState());
		// Raising the build count to the full need turns the same check into a win.
		level.house.currentBuildState[2] = 6;
		logic.checkLevelFinish(0);
		assertEquals(Level.LevelState.Finished_win, logic.getLevelState());
		assertFalse(logic.hasRunningGame);
		// a win that does not make the board asks for no name
		for (int i = 0; i < 10; i++)
			put("top", 1000);
		set("score", 0);
		play.tap(0, 0);
		assertEquals(GameState.MainMenu, logic.getGameState());
		assertEquals(View.GONE, play.game.findViewById(R.id.nameContainer).getVisibility());
	}

	boolean back(Game game) {
		return game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backLeadsToTheMenuFromAGameItsEndAndHelp() throws ReflectiveOperationException {
		// This tap opens Help.
		play.tap(-0.7f, -0.7f);
		assertTrue(back(play.game));
		assertEquals(GameState.MainMenu, logic.getGameState());
		// Waits for the menu to slide in before tapping new game.
		play.frames(800);
		play.tap(-0.7f, 0.5f);
		set("gameState", GameState.GameFinished);
		assertTrue(back(play.game));
		assertEquals(GameState.MainMenu, logic.getGameState());
		assertFalse(logic.hasRunningGame);
		// while nothing is shown yet, Back is left to the host
		Game fresh = Robolectric.buildActivity(Game.class).setup().get();
		assertEquals(GameState.Unknown, play.logic().getGameState());
		assertFalse(back(fresh));
	}

	@Test
	public void aSecondPauseKeepsTheStateToResumeTo() {
		// The second Pause must not save Paused as the state to return to.
		logic.Pause();
		logic.Pause();
		assertEquals(GameState.MainMenu, logic.getGameStateBeforePause());
		logic.Resume();
		assertEquals(GameState.MainMenu, logic.getGameState());
	}
}

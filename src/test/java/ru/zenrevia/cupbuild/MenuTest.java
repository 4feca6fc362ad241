/*
 * Tests the menu screens, the keys, leaving and coming back, music and the banner, all through
 * touches and key events that Play sends to the running activity. It reads LogicEngine's private
 * fields for the button list and the current music player, and uses Robolectric's shadows to see
 * started activities, a media player's source and state, and whether the task moved to the back.
 * Some tests leave the activity and come back, which runs onStart again and makes the renderer
 * reload until needToLoad clears.
 */
package ru.zenrevia.cupbuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.util.LinkedList;

import javax.vecmath.Vector2f;

import ru.zenrevia.cupbuild.LogicEngine.GameState;
import ru.zenrevia.cupbuild.menu.Button;
import ru.zenrevia.cupbuild.objects.Brick;
import ru.zenrevia.cupbuild.menu.Button.ButtonType;
import ru.zenrevia.cupbuild.menu.InterfaceController;
import ru.zenrevia.cupbuild.render.RenderEngine;

/**
 * Jobs 8 to 14: the menu's screens, the keys, leaving and coming back, music and the banner.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	Play play;
	LogicEngine logic;

	@Before
	public void start() {
		play = new Play();
		logic = play.logic();
	}

	/**
	 * The frame after the key lets posted UI work run before the test looks.
	 */
	void back() {
		play.game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		play.game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		play.frame();
	}

	LinkedList<Button> buttons() {
		return ((InterfaceController) play.logic("interfaceController")).getButtonList();
	}

	/**
	 * Read anew on each call, since switching tracks replaces the player.
	 */
	MediaPlayer music() {
		return (MediaPlayer) play.logic("levelMediaPlayer");
	}

	/** Leaves the game for another activity and comes back, as the host does. */
	void leaveAndComeBack() {
		play.controller.pause().stop().restart().resume();
		assertTrue(play.until(() -> !((RenderEngine) play.renderer()).needToLoad, 20000));
	}

	@Test
	public void highScoresListTheBoardAndBackBringsTheGameBack() {
		// This tap replaces the layout with a ListView of the board's ten places.
		play.tap(-0.7f, 0.1f);
		View shown = ((ViewGroup) play.game.findViewById(android.R.id.content)).getChildAt(0);
		ListView list = (ListView) shown;
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("1.    0", list.getAdapter().getItem(0));
		// Back must put the whole layout back: the same GameView and engine, the banner view and
		// name field attached again, and a renderer that finishes loading.
		back();
		assertSame(play.view(), play.game.findViewById(R.id.gameview));
		assertSame(Play.field(Game.class, play.game, "mobfoxView"),
				((ViewGroup) play.game.findViewById(R.id.mobfoxContent)).getChildAt(0));
		assertSame(logic, Play.field(GameView.class, play.view(), "logicEngine"));
		assertSame(play.game.findViewById(R.id.nameTextEdit), Play.field(Game.class, play.game, "nameEdit"));
		assertTrue(play.renderer() instanceof RenderEngine);
		assertTrue(play.until(() -> !((RenderEngine) play.renderer()).needToLoad, 20000));
		assertEquals(GameState.MainMenu, logic.getGameState());
		// Waits for the menu to slide in before tapping new game.
		play.frames(800);
		play.tap(-0.7f, 0.5f);
		assertEquals(GameState.GameInProgress, logic.getGameState());
	}

	@Test
	public void settingsSwitchOffMusicAndSound() {
		// This tap starts the Preferences activity rather than changing state.
		play.tap(-0.7f, -0.3f);
		Intent intent = shadowOf(play.game).getNextStartedActivity();
		assertEquals(Preferences.class.getName(), intent.getComponent().getClassName());
		PreferenceScreen screen = Robolectric.buildActivity(Preferences.class, intent).setup().get().getPreferenceScreen();
		// Three switches, all on by default.
		assertEquals(3, screen.getPreferenceCount());
		for (String key : new String[] {"music", "sound", "highQualityBackground"})
			assertTrue(((CheckBoxPreference) screen.findPreference(key)).isChecked());
		((CheckBoxPreference) screen.findPreference("music")).setChecked(false);
		((CheckBoxPreference) screen.findPreference("sound")).setChecked(false);
		// Coming back makes Game read the switches, so music stays off in the menu and in the
		// game.
		leaveAndComeBack();
		assertFalse(music().isPlaying());
		play.tap(-0.7f, 0.5f);
		assertFalse(music().isPlaying());
		Brick b = play.bringUp();
		play.drag(Play.LAUNCH, Play.toward(Play.LAUNCH, 135, 0.5f));
		// The first bounce is where a stone sound would play, so none of the four may have played
		// by then.
		assertTrue(play.until(() -> b.scoreMultiplier > 0, 4000));
		for (int stone : new int[] {R.raw.stone_1, R.raw.stone_2, R.raw.stone_3, R.raw.stone_4})
			assertFalse(play.played(stone));
	}

	@Test
	public void helpShowsTwoPagesThenTheMenu() {
		play.tap(-0.7f, -0.7f);
		assertEquals(GameState.Help, logic.getGameState());
		// The help page is the last button and slides in to x 0, while the menu's first button has
		// gone off to x -4.
		assertTrue(play.until(() -> buttons().getLast().position.x == 0, 3000));
		assertEquals(ButtonType.FistHelpScreen, buttons().getLast().buttonType);
		assertEquals(-4, buttons().getFirst().position.x, 0);
		// A tap anywhere goes to the second page, then after it to the menu.
		play.tap(0, 0);
		assertEquals(ButtonType.SecondHelpScreen, buttons().getLast().buttonType);
		assertTrue(play.until(() -> buttons().getLast().position.x == 0, 3000));
		play.tap(0, 0);
		assertEquals(GameState.MainMenu, logic.getGameState());
	}

	@Test
	public void backSendsTheMenuAwayAndAGameToTheMenuToContinue() {
		back();
		// In the menu, Back only sends the task to the back, and the activity is not finishing.
		assertTrue(shadowOf(play.game).isTaskMovedToBack());
		assertFalse(play.game.isFinishing());
		play.tap(-0.7f, 0.5f);
		Level level = (Level) play.logic("curLevel");
		play.frames(1500);
		back();
		assertEquals(GameState.MainMenu, logic.getGameState());
		// From a game, Back opens the menu with Resume as its first button.
		assertEquals(ButtonType.Resume, buttons().getFirst().buttonType);
		play.frames(1000);
		// Resume is at the top, and it brings back the same Level object, not a new one.
		play.tap(-0.7f, 0.9f);
		assertEquals(GameState.GameInProgress, logic.getGameState());
		assertSame(level, play.logic("curLevel"));
	}

	@Test
	public void pauseAndResumeReloadBehindTheLoaderAndKeepTheState() {
		play.controller.pause();
		assertEquals(GameState.Paused, logic.getGameState());
		play.controller.resume();
		RenderEngine render = (RenderEngine) play.renderer();
		// After resume the renderer reloads before anything else is shown.
		assertTrue(render.needToLoad);
		// only the loader is drawn, on one texture
		int textures = play.textures;
		play.frame();
		assertEquals(1, play.draws);
		play.frame();
		assertEquals(textures, play.textures);
		assertTrue(play.until(() -> !render.needToLoad, 20000));
		assertEquals(GameState.MainMenu, logic.getGameState());
		// After loading, the state paused from returns with its own track playing.
		assertEquals(R.raw.menu, shadowOf(music()).getSourceResId());
		assertTrue(music().isPlaying());
		play.tap(-0.7f, 0.5f);
		play.controller.pause();
		// Pausing a game stops the game music.
		assertFalse(music().isPlaying());
		play.controller.resume();
		assertTrue(play.until(() -> !render.needToLoad, 20000));
		assertEquals(GameState.GameInProgress, logic.getGameState());
		assertEquals(R.raw.game, shadowOf(music()).getSourceResId());
		assertTrue(music().isPlaying());
	}

	@Test
	public void theMenuAndTheGameLoopTheirTracks() {
		MediaPlayer menu = music();
		assertEquals(R.raw.menu, shadowOf(menu).getSourceResId());
		assertTrue(menu.isPlaying() && menu.isLooping());
		play.tap(-0.7f, 0.5f);
		MediaPlayer game = music();
		assertEquals(R.raw.game, shadowOf(game).getSourceResId());
		assertTrue(game.isPlaying() && game.isLooping());
		// a player that is replaced is released
		assertEquals(State.END, shadowOf(menu).getState());
		back();
		assertEquals(State.END, shadowOf(game).getState());
	}

	@Test
	public void theBannerShowsInTheMenuAndInTurnsInAGame() {
		View banner = ((ViewGroup) play.game.findViewById(R.id.mobfoxContent)).getChildAt(0);
		// Hidden in the menu until a press at (1.5, -1) shows it.
		assertEquals(View.GONE, banner.getVisibility());
		play.frame();
		int plain = play.draws;
		play.touch(MotionEvent.ACTION_DOWN, new Vector2f(1.5f, -1f));
		assertEquals(View.VISIBLE, banner.getVisibility());
		// its backing is drawn behind it
		assertEquals(plain + 1, play.draws);
		play.touch(MotionEvent.ACTION_UP, new Vector2f(1.5f, -1f));
		play.tap(-0.7f, 0.5f);
		// the banner's clock started with the game
		play.frames(31000);
		// After 31 seconds of play the tap finds the banner hidden and showBanner false; after
		// another 31 seconds it is shown again.
		play.tap(-1.5f, -0.5f);
		assertEquals(View.GONE, banner.getVisibility());
		assertFalse(logic.showBanner);
		play.frames(31000);
		play.tap(-1.5f, -0.5f);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(logic.showBanner);
	}
}

package ru.zenrevia.cupbuild;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ru.zenrevia.cupbuild.LogicEngine.GameState;
import ru.zenrevia.cupbuild.menu.Button;

/**
 * Job 1, and the README's start: the game starts, the loader gives way to the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsIntoTheMainMenu() {
		Play play = new Play();
		LogicEngine logic = play.logic();
		List<String> buttons = new ArrayList<String>();
		for (Button b : ((ru.zenrevia.cupbuild.menu.InterfaceController) Play.field(LogicEngine.class, logic, "interfaceController")).getButtonList())
			buttons.add(b.buttonType + " at " + b.position);
		System.out.println("state: " + logic.getGameState());
		System.out.println("menu: " + buttons);
		assertEquals(GameState.MainMenu, logic.getGameState());
	}
}

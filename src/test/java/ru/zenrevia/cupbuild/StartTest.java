/*
 * Robolectric tests that build a Play and check that it ends up in the main menu with four buttons
 * and a MobFoxView as the first child of the ad container, and that each field of every nested R
 * class resolves to a resource entry with the same name.
 */
package ru.zenrevia.cupbuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.view.ViewGroup;

import com.mobfox.sdk.MobFoxView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.zenrevia.cupbuild.LogicEngine.GameState;
import ru.zenrevia.cupbuild.menu.Button;
import ru.zenrevia.cupbuild.menu.InterfaceController;

/**
 * Job 1, and the README's start: the game starts, every texture loads behind the loader (a
 * resource that does not decode fails it), then the main menu slides in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsIntoTheMainMenu() {
		Play play = new Play();
		LogicEngine logic = play.logic();
		List<String> buttons = new ArrayList<String>();
		// Each button is kept as its type and position so the printed menu shows the layout, but
		// only the count is asserted.
		for (Button b : ((InterfaceController) play.logic("interfaceController")).getButtonList())
			buttons.add(b.buttonType + " at " + b.position);
		System.out.println("state: " + logic.getGameState());
		System.out.println("menu: " + buttons);
		assertEquals(GameState.MainMenu, logic.getGameState());
		assertEquals(4, buttons.size());
		// getChildAt returns null on an empty group, and null fails instanceof, so an empty
		// container fails here.
		assertTrue(((ViewGroup) play.game.findViewById(R.id.mobfoxContent)).getChildAt(0) instanceof MobFoxView);
	}

	@Test
	public void theCommittedIdsNameTheirResources() throws IllegalAccessException {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		List<String> unused = Arrays.asList("listView1", "scoreListView", "scorelayout");
		// getInt(null) reads each static id constant, and its resolved entry name must equal the
		// field name, except for the listed ids.
		for (Class<?> type : R.class.getClasses())
			for (Field id : type.getFields())
				if (!unused.contains(id.getName()))
					assertEquals(id.getName(), resources.getResourceEntryName(id.getInt(null)));
	}
}

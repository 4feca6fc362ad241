/*
 * Checks rules that need no activity: which brick type the mine hands out, the ground bounce and
 * the castle site in CollisionDetector, how the castle counts bricks, and how InterfaceController
 * hits and slides its buttons. Objects are built directly, and menus are advanced by calling
 * update in steps of 1/60 second. The numbers asserted are the rules' edges: what bounces and what
 * does not, which points lie inside a box, and which buttons a touch falls on.
 */
package ru.zenrevia.cupbuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.LinkedList;

import javax.vecmath.Vector2f;

import ru.zenrevia.cupbuild.menu.Button;
import ru.zenrevia.cupbuild.menu.Button.ButtonType;
import ru.zenrevia.cupbuild.menu.InterfaceController;
import ru.zenrevia.cupbuild.objects.Brick;
import ru.zenrevia.cupbuild.objects.House;
import ru.zenrevia.cupbuild.objects.Surface;
import ru.zenrevia.cupbuild.physics.CollisionDetector;

/**
 * The rules under the jobs that need no host: bricks, bounces, the castle and the menu's buttons.
 */
public class RulesTest {

	/**
	 * Needs 7 light, 7 medium and 6 heavy, with the built counts and the stock given.
	 */
	static Brick brick(int[] built, int[] stock) {
		return new Brick(new int[] {7, 7, 6}, built, stock, 3);
	}

	@Test
	public void aBrickIsOfATypeStillNeededAndInStock() {
		// Only medium is still needed, so the brick is medium and worth 200.
		Brick medium = brick(new int[] {7, 0, 6}, new int[] {2, 2, 2});
		assertEquals(1, medium.getBrickType());
		assertEquals(200, medium.score);
		// a needed type out of stock passes the draw on to a later type
		assertEquals(2, brick(new int[] {0, 0, 0}, new int[] {0, 0, 2}).getBrickType());
		// Nothing left to build, or nothing in stock, gives type -1 and no points.
		Brick none = brick(new int[] {7, 7, 6}, new int[] {2, 2, 2});
		assertEquals(-1, none.getBrickType());
		assertEquals(0, none.score);
		assertEquals(-1, brick(new int[] {0, 0, 0}, new int[] {0, 0, 0}).getBrickType());
	}

	static CollisionDetector detector() {
		CollisionDetector detector = new CollisionDetector();
		detector.setSurface(new Surface());
		return detector;
	}

	/**
	 * Needs one light and has one in stock, so it is light, moving straight down at speed 1.
	 */
	static Brick falling(float x, float y) {
		Brick b = new Brick(new int[] {1, 0, 0}, new int[3], new int[] {1, 0, 0}, 3);
		b.setPosition(new Vector2f(x, y));
		b.setVelocity(new Vector2f(0, -1));
		return b;
	}

	@Test
	public void aBounceReflectsDampsAndCounts() {
		CollisionDetector detector = detector();
		Brick b = falling(1.5f, 0.05f);
		// At y 0.05 the brick meets the ground: vertical speed -1 turns to +0.8, x stays 0 and the
		// first bounce sets the multiplier to 1.
		assertTrue(detector.surfaceAndBrickCollision(b));
		assertEquals(0.8f, b.getVelocity().y, 1e-4);
		assertEquals(0, b.getVelocity().x, 1e-4);
		assertEquals(1, b.scoreMultiplier);
		b.setVelocity(new Vector2f(0, -1));
		b.setPosition(new Vector2f(1.5f, 0.05f));
		detector.surfaceAndBrickCollision(b);
		assertEquals(2, b.scoreMultiplier);
		// At y 0.5 it is clear of the ground, so nothing happens.
		assertFalse(detector.surfaceAndBrickCollision(falling(1.5f, 0.5f)));
		// the fourth bounce halves the damping
		b.setVelocity(new Vector2f(0, -1));
		b.setPosition(new Vector2f(1.5f, 0.05f));
		// Three bounces so far, so this one is the fourth: 1 times 0.8, halved, gives 0.4.
		b.surfaceCollisionCounter = 3;
		detector.surfaceAndBrickCollision(b);
		assertEquals(0.4f, b.getVelocity().y, 1e-4);
	}

	@Test
	public void aRethrownBrickKeepsItsMultiplier() {
		Brick b = falling(1.5f, 0.05f);
		// -1 marks a rethrown brick; a bounce keeps it but still counts the bounce.
		b.scoreMultiplier = -1;
		assertTrue(detector().surfaceAndBrickCollision(b));
		assertEquals(-1, b.scoreMultiplier);
		assertEquals(1, b.surfaceCollisionCounter);
	}

	@Test
	public void theCastleSiteIsAnOpenBox() {
		CollisionDetector detector = detector();
		// Inside means x strictly between -1.2 and -1.0 and y above -1.0 and below some bound
		// between 0.3 and 0.7; points on an edge are out.
		assertTrue(detector.FinishPointCollision(falling(-1.1f, 0.3f)));
		assertTrue(detector.FinishPointCollision(falling(-1.19f, -0.99f)));
		assertFalse(detector.FinishPointCollision(falling(-1.0f, 0.3f)));
		assertFalse(detector.FinishPointCollision(falling(-1.2f, 0.3f)));
		assertFalse(detector.FinishPointCollision(falling(-1.1f, 0.7f)));
		assertFalse(detector.FinishPointCollision(falling(-1.1f, -1.0f)));
	}

	@Test
	public void theCastleCountsNoMoreThanItNeeds() {
		// Needs 2 light, 1 medium and 1 heavy, a maximum of 4.
		House house = new House(new int[] {2, 1, 1}, 3);
		// The third light brick is not counted, so the light count stops at 2 and the total is 2 +
		// 1 = 3.
		for (int i = 0; i < 3; i++)
			house.IncreaseBuildState(0);
		house.IncreaseBuildState(2);
		assertEquals(2, house.currentBuildState[0]);
		assertEquals(3, house.getBuildState());
		assertEquals(4, house.getMaxBuildState());
	}

	/**
	 * Counts its clicks in place of a real action.
	 */
	static class Counted extends Button {
		int clicks;

		Counted(float x, float y) {
			super(null, new Vector2f(x, y), 1.0f, 0.5f);
		}

		@Override
		public void onClick() {
			clicks++;
		}
	}

	@Test
	public void aTouchClicksEveryButtonUnderIt() {
		InterfaceController menu = new InterfaceController(null);
		menu.startMainMenuPopUp(false);
		// As the clicks show, a covers x from -1 to 1 and y from -0.5 to 0.5, and b covers x from
		// -0.5 to 1.5, so the sizes act as half-width and half-height.
		Counted a = new Counted(0, 0), b = new Counted(0.5f, 0);
		menu.addButton(a);
		menu.addButton(b);
		// (0.2, 0.1) lies inside both buttons, so both are clicked.
		menu.notifyActionDown(new Vector2f(0.2f, 0.1f));
		assertEquals(1, a.clicks);
		assertEquals(1, b.clicks);
		// the edges are outside
		menu.notifyActionDown(new Vector2f(1.0f, 0.1f));
		menu.notifyActionDown(new Vector2f(0.2f, 0.5f));
		assertEquals(1, a.clicks);
		assertEquals(2, b.clicks);
	}

	static void run(InterfaceController menu, float seconds) {
		for (float t = 0; t < seconds; t += 1 / 60f)
			menu.update(1 / 60f);
	}

	@Test
	public void theMenuSlidesInOneButtonAfterAnother() {
		InterfaceController menu = new InterfaceController(null);
		// With true the menu gets Resume first, five buttons in all.
		menu.startMainMenuPopUp(true);
		LinkedList<Button> buttons = menu.getButtonList();
		assertEquals(ButtonType.Resume, buttons.getFirst().buttonType);
		assertEquals(5, buttons.size());
		// After 0.2 seconds the first button has left x -4 but the second has not yet started.
		run(menu, 0.2f);
		assertTrue(buttons.get(0).position.x > -4);
		assertEquals(-4, buttons.get(1).position.x, 0);
		// After 3 seconds all five rest at x -0.7.
		run(menu, 3);
		for (Button b : buttons)
			assertEquals(-0.7f, b.position.x, 0);
	}

	@Test
	public void helpPagesSlideInAndOut() {
		InterfaceController menu = new InterfaceController(null);
		menu.startMainMenuPopUp(false);
		run(menu, 3);
		menu.startFistHelpScreenAnimation();
		// A second call while the page is showing adds no second page, so there are still five
		// buttons.
		menu.startFistHelpScreenAnimation();
		LinkedList<Button> buttons = menu.getButtonList();
		assertEquals(5, buttons.size());
		run(menu, 0.1f);
		// After 0.1 seconds the page is still at x 4, off to the right.
		assertEquals(4, buttons.getLast().position.x, 0);
		run(menu, 3);
		assertEquals(0, buttons.getLast().position.x, 0);
		assertEquals(-4, buttons.getFirst().position.x, 0);
		menu.startSecondHelpScreenAnimation();
		// Likewise one second page, six buttons; it slides to x 0 and the first page, fifth in the
		// list, goes to x -4.
		menu.startSecondHelpScreenAnimation();
		assertEquals(6, buttons.size());
		run(menu, 3);
		assertEquals(-4, buttons.get(4).position.x, 0);
		assertEquals(ButtonType.SecondHelpScreen, buttons.getLast().buttonType);
		assertEquals(0, buttons.getLast().position.x, 0);
	}
}

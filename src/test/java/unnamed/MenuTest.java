/*
 * Drives the main menu by keys and pointer. Up and down move selectedItem over six rows and wrap
 * at both ends. SELECT, or a release inside the pressed row, opens that row's screen. BACK and the
 * bottom-right button (205, 305) return to state 2. A press on its own only highlights a row, and
 * the screen changes on release.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Host.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
	@BeforeClass
	public static void toMenu() {
		menu();
	}

	private static int selected() {
		return ((Integer) get(canvas, "selectedItem")).intValue();
	}

	@Test
	public void upAndDownWrapAndSelectOpensTheRowAndATapOpensOnReleaseInside() {
		// The key codes are taken from the canvas, so they follow the device's mapping for UP and
		// DOWN.
		int up = canvas.getKeyCode(Canvas.UP), down = canvas.getKeyCode(Canvas.DOWN);
		// The first DOWN after the menu opens lands on row 0. UP from row 0 wraps to row 5, and
		// DOWN from row 5 wraps back to row 0.
		key(down);
		assertEquals(0, selected());
		key(up);
		assertEquals(5, selected());
		key(down);
		assertEquals(0, selected());
		key(down);
		key(down);
		// Row 2 opens state 12, the screen HighScoreTest reaches by tapping (120, 187).
		key(SELECT);
		assertEquals(12, state());
		key(BACK);
		assertEquals(2, state());
		onHost(() -> canvas.pointerPressed(120, 235));
		assertEquals(3, selected());
		onHost(() -> canvas.pointerReleased(120, 235));
		assertEquals(7, state());
		key(BACK);
		assertEquals(2, state());
	}

	@Test
	public void aReleaseOutsideThePressedButtonDoesNothing() {
		// Pressing at y 91 selects row 0. Releasing at y 112 is outside that row, so nothing opens
		// and the selection clears to -1. A release on a different row, the help row at y 139,
		// does not open that row either.
		onHost(() -> canvas.pointerPressed(120, 91));
		assertEquals(0, selected());
		onHost(() -> canvas.pointerReleased(120, 112));
		assertEquals(2, state());
		assertEquals(-1, selected());
		onHost(() -> canvas.pointerPressed(120, 92));
		onHost(() -> canvas.pointerReleased(120, 139));
		assertEquals(2, state());
	}

	@Test
	public void helpHasTwoPagesAndAboutGoesBack() {
		tap(120, 139);
		assertEquals(5, state());
		tap(37, 303);
		// On help, the left button turns to the second page. The right button goes back one page,
		// then to the menu.
		assertTrue((Boolean) get(canvas, "showHelpPage"));
		tap(205, 305);
		assertFalse((Boolean) get(canvas, "showHelpPage"));
		assertEquals(5, state());
		tap(205, 305);
		assertEquals(2, state());
		tap(120, 235);
		assertEquals(7, state());
		tap(205, 305);
		assertEquals(2, state());
	}

	@Test
	public void theSoundButtonSwitchesMusicOnAndOff() {
		boolean before = SoundManager.isEnabled();
		// Each tap on (216, 24) flips the sound setting, so the second tap restores it for later
		// tests.
		tap(216, 24);
		await(() -> SoundManager.isEnabled() != before);
		tap(216, 24);
		await(() -> SoundManager.isEnabled() == before);
	}
}

/*
 * Walks the new-game setup. State 9 picks a difficulty from three spots and a mode from two, the
 * left button (37, 303) leads to plane select (state 6), and the right button (205, 305) steps
 * back one screen. The game starts with difficulty 2 and plane 1 as picked last, and mode is 0
 * after the trip back through the menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Host.*;

import org.junit.Test;

public class SetupTest {
	@Test
	public void difficultyModeAndPlaneLeadThroughLoadingToPlayAndBackStepsBack() {
		menu();
		tap(120, 91);
		assertEquals(9, state());
		tap(172, 74);
		tap(172, 210);
		assertEquals(1, canvas.selectedDifficulty);
		assertEquals(1, canvas.selectedMode);
		tap(205, 305);
		assertEquals(2, state());
		tap(120, 91);
		tap(120, 118);
		tap(37, 303);
		assertEquals(6, state());
		tap(170, 90);
		assertEquals(1, canvas.selectedPlane);
		tap(205, 305);
		assertEquals(9, state());
		tap(37, 303);
		tap(170, 90);
		tap(37, 303);
		await(() -> state() == 3);
		assertEquals(0, game().mode);
		assertEquals(2, canvas.selectedDifficulty);
		assertEquals(0, canvas.selectedMode);
		assertEquals(1, canvas.selectedPlane);
	}
}

/*
 * Walks the pause menu during play. A tap on the corner and the YES key both pause to state 10,
 * and its rows resume play, open help, restart after a confirm, or leave. A restart returns to
 * stage 1 with a new hero sprite. Showing another Displayable also pauses the game, and leaving
 * stores the points as the easy high score.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static unnamed.Host.*;

import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

public class PauseTest {
	private static GameScreen game;

	@BeforeClass
	public static void toPlay() {
		menu();
		game = play(0, 0, 0);
	}

	@Test
	public void pauseResumeRestartHelpLeaveAndHiding() {
		tap(15, 15);
		await(() -> state() == 10);
		tap(120, 69);
		await(() -> state() == 3);
		key(YES);
		await(() -> state() == 10);
		tap(120, 187);
		assertEquals(5, state());
		tap(205, 305);
		assertEquals(10, state());
		ActorSprite hero = game.heroSprite;
		// Stage 2 is set first, so the later return to stage 1 shows that the restart reset the
		// stage.
		game.stage = 2;
		tap(120, 128);
		assertEquals(14, state());
		tap(60, 255);
		await(() -> state() == 3);
		assertEquals(1, game.stage);
		assertNotSame(hero, game.heroSprite);
		display.setCurrent(new Form(""));
		await(() -> state() == 10);
		display.setCurrent(canvas);
		await(() -> canvas.isShown());
		game.heroSprite.setPoints(700);
		tap(120, 246);
		assertEquals(11, state());
		tap(60, 255);
		assertEquals(2, state());
		assertEquals(700, ((Integer) get(canvas, "easyHighscore")).intValue());
	}

	@Test
	public void theSoundButtonAndRightSoftKeySwitchMusicInPlay() {
		// The second test may run first or after the first test, which ends on the menu, so play
		// is started only when it is not already running.
		if (state() != 3) {
			play(0, 0, 0);
		}
		boolean before = SoundManager.isEnabled();
		tap(223, 15);
		await(() -> SoundManager.isEnabled() != before);
		key(BACK);
		await(() -> SoundManager.isEnabled() == before);
		assertEquals(3, state());
	}
}

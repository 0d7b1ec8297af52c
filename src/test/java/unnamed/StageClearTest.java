/*
 * Plays easy mode with plane 1. The boss appears once the points reach 20000, and setting its
 * state to 1 shoots it down, which clears the stage (mode 1). Next keeps the same hero, plane and
 * score, stores the score as the easy high score, and moves to stage 2. From stage 3, Next goes
 * back to setup (state 9) instead.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static unnamed.Host.*;

import java.util.TimerTask;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class StageClearTest {
	private static GameScreen game;

	@BeforeClass
	public static void toMenu() {
		menu();
	}

	@Before
	public void toPlay() {
		// Each test starts a new game, because the first test ends in setup.
		game = play(0, 0, 1);
	}

	private static HiddenSprite boss() {
		return (HiddenSprite) get(game, "bossSprite");
	}

	@Test
	public void aShotDownBossClearsTheStageAndNextGoesOnUntilStageThree() {
		game.heroSprite.setPoints(20000);
		await(() -> boss().isVisible());
		boss().setState(1);
		await(() -> game.mode == 1);
		// Shots on the exploding boss do not hit it again.
		assertEquals(0, boss().getState());
		int score = game.heroSprite.getPoints();
		ActorSprite hero = game.heroSprite;
		TimerTask heroAnimation = (TimerTask) get(game, "heroTimerTask");
		tap(197, 303);
		// The next stage's hero animation replaces the old one rather than running beside it.
		assertFalse(heroAnimation.cancel());
		assertEquals(score, ((Integer) get(canvas, "easyHighscore")).intValue());
		assertEquals(2, game.stage);
		assertEquals(0, game.mode);
		assertSame(hero, game.heroSprite);
		assertEquals(1, canvas.selectedPlane);
		assertEquals(score, game.scoreBase);
		game.stage = 3;
		// Forces the cleared state at stage 3 without a second boss, so that the final Next can be
		// checked.
		game.setState((byte) 1);
		tap(197, 303);
		assertEquals(9, state());
		assertEquals(1, canvas.selectedDifficulty);
	}

	@Test
	public void theBossArrivesAtTheStagesPointsThreshold() throws InterruptedException {
		// Just below the 20000 threshold, the boss is still hidden after 300 ms.
		game.heroSprite.setPoints(19999);
		Thread.sleep(300);
		assertFalse(boss().isVisible());
		game.heroSprite.setPoints(20000);
		await(() -> boss().isVisible());
	}
}

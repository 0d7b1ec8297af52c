/*
 * Plays easy mode with plane 0. The hero fires, moves toward a tap and follows a drag, and enemy
 * pairs fly in and shoot without ending the game. It also checks that an AnimationTask advances
 * its sprite only while it is running.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Host.*;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {
	private static GameScreen game;

	@BeforeClass
	public static void toPlay() {
		menu();
		game = play(0, 0, 0);
	}

	@Test
	public void theHeroWalksToATapFollowsADragFiresBulletsAndEnemyPairsFlyInAndShoot() {
		ActorSprite hero = game.heroSprite;
		// Plane 0's bullets are 12 pixels high, while GameOverTest finds 16 after plane 1 is
		// picked.
		assertEquals(12, ((Image) get(game, "bulletImage")).getHeight());
		await(() -> !((Vector) get(game, "heroBullets")).isEmpty());
		tap(60, 200);
		// The hero's centre stops 15 pixels above the touch point. A tap at (60, 200) ends at (60,
		// 185), and a drag to y 250 ends at y 235.
		await(() -> hero.getCenterX() == 60 && hero.getCenterY() == 185);
		// The press starts 10 pixels below the hero's centre before the drag begins.
		onHost(() -> canvas.pointerPressed(hero.getCenterX(), hero.getCenterY() + 10));
		onHost(() -> canvas.pointerDragged(180, 250));
		await(() -> hero.getCenterX() == 180 && hero.getCenterY() == 235);
		onHost(() -> canvas.pointerReleased(180, 250));
		EntitySprite[] pair = (EntitySprite[]) get(game, "enemySpritesA");
		// enemyState[0] turns positive when the first pair appears, and its value, here at most 5,
		// is taken as their flight pattern.
		await(() -> ((int[]) get(game, "enemyState"))[0] > 0);
		int pattern = ((int[]) get(game, "enemyState"))[0];
		assertTrue(pattern <= 5 && pair[0].isVisible() && pair[1].isVisible());
		await(() -> !((Vector) get(game, "enemyShots")).isEmpty());
		assertEquals(0, game.mode);
	}

	@Test
	public void anAnimationDoesNothingUntilItRuns() {
		Sprite sprite = new Sprite(GameCanvas.loadImage("ingame/power_up"), 20, 20);
		// Created with running set to false, so run() leaves the frame at 0. After
		// setRunning(true), each run() advances one frame.
		AnimationTask task = new AnimationTask(game, sprite, false);
		task.run();
		assertEquals(0, sprite.getFrame());
		task.setRunning(true);
		task.run();
		assertEquals(1, sprite.getFrame());
	}
}

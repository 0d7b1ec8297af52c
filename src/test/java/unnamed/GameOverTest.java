package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Host.*;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameOverTest {
	@BeforeClass
	public static void toMenu() {
		menu();
	}

	/** An enemy shot placed on the hero, as the game's own aimed shots arrive. */
	private static void shootHero(GameScreen game) {
		// One angle and one shot are added together, so the two vectors grow by one each.
		ActorSprite hero = game.heroSprite;
		((Vector) get(game, "shotAngles")).addElement(new Double(0));
		((Vector) get(game, "enemyShots")).addElement(new OffsetSprite(GameCanvas.loadImage("ingame/enemy/bullet1"), hero.getRefPixelX(), hero.getRefPixelY(), 0, 0));
	}

	@Test
	public void theLastLifeEndsTheGameAndTryAgainGoesToPlaneSelect() {
		GameScreen game = play(0, 0, 0);
		// With one life and health 5, this single shot empties the bar and ends the game.
		game.heroSprite.setLives(1);
		game.heroSprite.setHealth(5);
		shootHero(game);
		await(() -> game.mode == 2);
		// The score is set once play has stopped: enemies shot while the hero explodes add points.
		// It beats any easy score that an earlier test left on its way back to the menu.
		int score = ((Integer) get(canvas, "easyHighscore")).intValue() + 300;
		game.heroSprite.setPoints(score);
		// From the ended game this opens state 11, whose right button goes back to the still-ended
		// play.
		tap(40, 303);
		assertEquals(11, state());
		tap(180, 255);
		assertEquals(3, state());
		assertEquals(2, game.mode);
		tap(197, 303);
		assertEquals(6, state());
		assertEquals(0, canvas.selectedPlane);
		// The better score is already saved by the time plane select opens.
		assertEquals(score, ((Integer) get(canvas, "easyHighscore")).intValue());
		// Plane 1 is picked here, so the next game loads its bullet image, 16 pixels high against
		// 12 for plane 0.
		tap(170, 90);
		tap(37, 303);
		await(() -> state() == 3);
		assertEquals(16, ((Image) get(game, "bulletImage")).getHeight());
	}

	@Test
	public void anEmptyHealthBarCostsALifeAndRefillsTheBar() {
		GameScreen game = play(0, 0, 0);
		ActorSprite hero = game.heroSprite;
		hero.setHealth(25);
		// At health 25 the bar is red at x 110; after the refill to 50 it is green at x 124.
		assertEquals(0xE41B17, pixel(110, 30));
		hero.setHealth(5);
		int lives = hero.getLives();
		shootHero(game);
		await(() -> hero.getLives() == lives - 1);
		assertEquals(50, hero.getHealth());
		assertEquals(0x008000, pixel(124, 30));
		assertEquals(0, game.mode);
		// A second empty bar in the stage plays the explosion again before the life goes.
		Sprite explosion = (Sprite) get(game, "heroExplosionSprite");
		hero.setHealth(5);
		shootHero(game);
		// The life must not be gone yet while the explosion is still short of its last frame.
		await(() -> explosion.isVisible() || hero.getLives() < lives - 1);
		assertEquals(lives - 1, hero.getLives());
		assertTrue(explosion.getFrame() < explosion.getFrameSequenceLength() - 1);
		await(() -> hero.getLives() == lives - 2);
	}

	@Test
	public void theSurvivalTimerEndsTheGame() {
		GameScreen game = play(2, 1, 0);
		assertEquals(8 * 60 * 1000, canvas.timeLeft, 1000);
		// Leaves 100 ms on the clock so the timer runs out almost at once.
		canvas.timeLeft = 100;
		await(() -> game.mode == 2);
	}
}

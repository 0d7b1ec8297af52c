/*
 * Exercises the shop that opens in the break after an action phase. Purchases are charged only
 * when the hero has enough dollars, and an extra life is added at once. A time warp or shield that
 * was bought is used from buttons on the left edge. Each test opens the shop from a fresh break.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Host.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ShopTest {
	private static GameScreen game;

	@BeforeClass
	public static void toPlay() {
		menu();
		game = play(0, 0, 0);
	}

	/** Ends the 45 s action phase and opens the shop from the blinking title in the break. */
	@Before
	public void openShop() {
		canvas.resetTimers();
		// After resetTimers, a phase timer past 45000 ms lets the next tick end the action phase
		// and pause the game. The blinking title at (120, 160) then opens the shop as mode 3.
		canvas.phaseTimer = 45001;
		await(() -> game.paused);
		tap(120, 160);
		assertEquals(3, game.mode);
	}

	@Test
	public void theBreakOpensTheShopAndBoughtTimeWarpAndShieldAreUsedFromTheLeftEdge() {
		// 1200 dollars pays for both the row at y 136 and the row at y 184, leaving 0.
		game.heroSprite.setDollars(1200);
		tap(120, 136);
		tap(37, 303);
		tap(120, 184);
		tap(37, 303);
		assertEquals(0, game.heroSprite.getDollars());
		tap(205, 305);
		assertEquals(0, game.mode);
		tap(15, 270);
		// Each lasts about 30 s, and the time warp also sets shotSpeed to 6.
		assertEquals(30000, canvas.timeWarpTimer, 100);
		assertEquals(6, game.shotSpeed);
		tap(15, 305);
		assertEquals(30000, canvas.shieldTimer, 100);
	}

	@Test
	public void onlyAffordableItemsAreChargedAndAnExtraLifeAddsALife() {
		ActorSprite hero = game.heroSprite;
		hero.setDollars(550);
		int lives = hero.getLives();
		// With 550 dollars, the row at y 136 is drawn in a different colour from the top row and
		// cannot be bought. The top row costs 500, so 550 leaves 50.
		assertEquals(0x1E1E1E, pixel(120, 136));
		assertEquals(0xE6C828, pixel(120, 40));
		tap(120, 136);
		tap(37, 303);
		assertFalse(GameCanvas.shopItemOwned[2]);
		assertEquals(550, hero.getDollars());
		tap(120, 40);
		tap(37, 303);
		assertEquals(lives + 1, hero.getLives());
		assertEquals(50, hero.getDollars());
		// 50 dollars cannot buy the row at y 88. In the next break, 500 dollars buys it and leaves
		// 0.
		tap(120, 88);
		tap(37, 303);
		assertFalse(GameCanvas.shopItemOwned[1]);
		key(BACK);
		assertEquals(0, game.mode);
		hero.setDollars(500);
		canvas.phaseTimer = 45001;
		await(() -> game.paused);
		tap(120, 160);
		tap(120, 88);
		tap(37, 303);
		assertTrue(GameCanvas.shopItemOwned[1]);
		assertEquals(0, hero.getDollars());
		key(BACK);
	}
}

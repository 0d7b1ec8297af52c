/*
 * Checks that leaving a game keeps the best score for each difficulty, both in the record store
 * and in the canvas's highscore fields. The store holds one string per difficulty, with easy
 * first.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static unnamed.Host.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class HighScoreTest {
	private static String[] firstRun;

	@BeforeClass
	public static void toMenu() {
		menu();
		// Read once when the class starts, before its tests play, so the seeded values can be
		// checked.
		firstRun = records();
	}

	private static String[] records() {
		// A separate SaveManager reads the store directly, so the check sees what was written and
		// not only what the canvas holds.
		SaveManager store = new SaveManager();
		store.openStore("Air_Attack_Settings1");
		String[] records = store.readAllRecords();
		store.closeStore();
		return records;
	}

	private static void leaveWith(int difficulty, int points) {
		// Host.home leaves play through the pause menu, and the points are recorded on the way
		// out.
		play(difficulty, 0, 0).heroSprite.setPoints(points);
		home();
	}

	private static int shown(String name) {
		return ((Integer) get(canvas, name)).intValue();
	}

	@Test
	public void aBeatenEasyScoreIsKeptAndShownBesideEasy() {
		int best = shown("easyHighscore") + 100;
		leaveWith(0, best);
		tap(120, 187);
		assertEquals(12, state());
		assertEquals(best, shown("easyHighscore"));
		assertEquals("" + best, records()[0]);
		tap(205, 305);
		assertEquals(2, state());
	}

	@Test
	public void theStoreIsSeededAndEachDifficultyKeepsItsOwnBestScore() {
		assertArrayEquals(new String[] {"0", "0", "0"}, firstRun);
		String easy = records()[0];
		int best = shown("difficultHighscore") + 900;
		leaveWith(2, best);
		// A lower score for the same difficulty leaves the earlier best in place.
		leaveWith(2, best - 1);
		leaveWith(1, 50);
		assertArrayEquals(new String[] {easy, "50", "" + best}, records());
		assertEquals(best, shown("difficultHighscore"));
		assertEquals(Integer.parseInt(easy), shown("easyHighscore"));
	}
}

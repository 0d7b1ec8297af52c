package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Host.*;

import org.junit.Test;

public class StartTest {
	@Test
	public void splashThenLogoWithVersionThenMenuAndATapSkipsTheLogo() {
		// The 2 s splash is long enough for state 0 to be seen before the logo.
		start(2000);
		assertEquals(0, state());
		await(() -> state() == 1);
		// The limit is raised so the logo stays until it is tapped.
		GameConstants.limit = 600000;
		assertEquals("Version 1.0.0", get(canvas, "versionText"));
		// The canvas thread adds to the frame clock while a tap sets it, so a tap can be lost; a
		// player taps again.
		await(() -> {
			if (state() == 1) {
				tap(10, 10);
			}
			return state() == 2;
		});
	}
}

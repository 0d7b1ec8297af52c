package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Host.*;

import org.junit.Test;

public class StartTest {
	@Test
	public void splashThenLogoWithVersionThenMenuAndATapSkipsTheLogo() {
		start(300);
		assertEquals(0, state());
		await(() -> state() == 1);
		assertEquals("Version 1.0.0", get(canvas, "versionText"));
		GameConstants.limit = 60000;
		tap(10, 10);
		await(() -> state() == 2);
	}
}

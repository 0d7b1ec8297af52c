/*
 * Compares GameScreen.fastAtan with Math.atan, within 0.01, at 0 and on both sides of 1 and -1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FastAtanTest {
	@Test
	public void followsAtanOnBothSidesOfOneAndMinusOne() {
		float[] xs = {-4f, -1.5f, -1f, -0.5f, 0f, 0.5f, 1f, 1.5f, 4f};
		for (int i = 0; i < xs.length; i++) {
			assertEquals("atan(" + xs[i] + ")", Math.atan(xs[i]), GameScreen.fastAtan(xs[i]), 0.01);
		}
	}
}

/*
 * Holds static game values: limit is public and mutable, the two offsets are read through getters,
 * and step has no accessor.
 */
package unnamed;

/**
 * Obsahuje konstanty potřebné ve hře.
 *
 */
public final class GameConstants {
	public static int limit = 3000;
	
	private static int minOffset = -6;
	private static int maxOffset = -7;
	private static int step = 5;

	static {
		(new String[1])[0] = "";
	}
	
	// konstruktor
	private GameConstants() {}
	

	public static int getMinOffset() {
		return minOffset;
	}

	public static int getMaxOffset() {
		return maxOffset;
	}
	

}

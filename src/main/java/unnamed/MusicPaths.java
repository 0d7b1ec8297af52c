package unnamed;

/**
 * MusicPaths uchovává statické cesty k .mp3 souborům.
 *
 */
public final class MusicPaths {
	/**
	 * Index 0 is menu music and index 1 is in-game music; SoundManager relies on this order.
	 */
	public static final String[] paths = {
		"/media/menu.mp3",
		"/media/ingame.mp3"
	};
}

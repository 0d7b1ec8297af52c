package unnamed;

/**
 * Starts in-game music after stopping menu music; the canvas is not kept.
 */
final class GameMusicResetTask implements Runnable {
	GameMusicResetTask(MainCanvas gameCanvas) {
	}

	public final void run() {
		SoundManager.getInstance().stopMenuMusic();
		SoundManager.getInstance().playIngameMusic();
	} 
}

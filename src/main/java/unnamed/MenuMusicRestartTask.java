/*
 * Runnable that stops the in-game music and then starts the menu music.
 */
package unnamed;

final class MenuMusicRestartTask implements Runnable {
	MenuMusicRestartTask(GameCanvas gameCanvas) {
	}

	public final void run() {
		SoundManager.getInstance().stopIngameMusic();
		SoundManager.getInstance().playMenuMusic();
	}

}

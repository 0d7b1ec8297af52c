/*
 * Runnable that stops the in-game music and then starts the menu music.
 */
package unnamed;

final class MenuMusicReplayTask implements Runnable {
	MenuMusicReplayTask(GameScreen gameScreen) {
	}

	public final void run() {
		SoundManager.getInstance().stopIngameMusic();
		SoundManager.getInstance().playMenuMusic();
	}
}

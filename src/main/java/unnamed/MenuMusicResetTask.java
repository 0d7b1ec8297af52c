/*
 * Runnable that stops the in-game music and then starts the menu music.
 */
package unnamed;

final class MenuMusicResetTask implements Runnable {
	MenuMusicResetTask(GameScreen gameScreen) {
	}

	public final void run() {
		SoundManager.getInstance().stopIngameMusic();
		SoundManager.getInstance().playMenuMusic();
	} 
}

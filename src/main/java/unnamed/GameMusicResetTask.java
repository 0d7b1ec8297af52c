/*
 * Runnable that stops the menu music and then starts the in-game music.
 */
package unnamed;

final class GameMusicResetTask implements Runnable {
	GameMusicResetTask(GameCanvas gameCanvas) {
	}

	public final void run() {
		SoundManager.getInstance().stopMenuMusic();
		SoundManager.getInstance().playIngameMusic();
	} 
}

/*
 * Runnable that stops the menu music and then starts the in-game music.
 */
package unnamed;

final class GameMusicStartTask implements Runnable {
	GameMusicStartTask(GameCanvas gameScreen) {
	}

	public final void run() {
		SoundManager.getInstance().stopMenuMusic();
		SoundManager.getInstance().playIngameMusic();
	} 
}

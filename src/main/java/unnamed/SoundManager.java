/*
 * Lazily created singleton that owns two looping MP3 players, one per track path in MusicPaths,
 * and a static enabled flag shared by all callers. The play methods do nothing while the flag is
 * false; each creates its player on first use, then realizes and starts it. The stop methods act
 * on whichever player exists, regardless of the flag, so toggling off does not silence a playing
 * track until stop is called.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundManager {
	/**
	 * Starts false, so no music plays until toggleEnabled is called once.
	 */
	private static boolean enabled = false;
	
	private static SoundManager instance;
	
	private Player menuPlayer;
	private Player ingamePlayer;
	
	public static SoundManager getInstance() {
		if (instance == null)
			instance = new SoundManager();
		
		return instance;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void toggleEnabled() {
		enabled = !enabled;
	}

	public final void playMenuMusic() {
		try {
			if (enabled) {
				if (menuPlayer == null) {
					menuPlayer = Manager.createPlayer(getClass().getResourceAsStream(MusicPaths.paths[0]), "audio/mp3");
					// A loop count of -1 makes the player repeat the track indefinitely.
					menuPlayer.setLoopCount(-1);
				}
	
				if (menuPlayer != null) {
					menuPlayer.realize();
					menuPlayer.start();
				}
			}
			
		} catch (MediaException e) {
			System.out.println("Exception in sound play " + e.toString());
		} catch (Exception e) {
		}
	}

	public final void stopMenuMusic() {
		try {
			if (menuPlayer != null) {
				menuPlayer.stop();
			}
		} catch (MediaException me) {
			System.out.println("Exception in sound stop " + me.toString());
		} catch (IllegalStateException e) {
			// An IllegalStateException from stop is reported to GameCanvas before logging.
			GameCanvas.handleSoundError();
			System.out.println("IllegalStateException in sound play " + e.toString());
		}
	}
	
	public final void playIngameMusic() {
		try {
			if (enabled) {
				if (ingamePlayer == null) {
					ingamePlayer = Manager.createPlayer(getClass().getResourceAsStream(MusicPaths.paths[1]), "audio/mp3");
					ingamePlayer.setLoopCount(-1);
				}
	
				if (ingamePlayer != null) {
					ingamePlayer.realize();
					ingamePlayer.start();
				}
			}
			
		} catch (MediaException e) {
			System.out.println("Exception in sound play " + e.toString());
		} catch (Exception e) {
		}
	}

	public final void stopIngameMusic() {
		try {
			if (ingamePlayer != null) {
				ingamePlayer.stop();
			}
		} catch (MediaException me) {
			System.out.println("Exception in sound stop " + me.toString());
		} catch (IllegalStateException e) {
			GameCanvas.handleSoundError();
			System.out.println("IllegalStateException in sound play " + e.toString());
		}
	}
}

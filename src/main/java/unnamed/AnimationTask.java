package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.game.Sprite;

/**
 * Advances one sprite by a single frame on each timer tick, but only while running is set.
 */
public final class AnimationTask extends TimerTask {
	
	private boolean running = false; // objekt animace běží nebo neběží
	private boolean forward = true; // dopředný či zpětný chod animace
	private Sprite sprite = null; // reference na animovaný sprite

	/**
	 * Vytvoří nový objekt <code>AnimationTask</code> s daným referencí na herní 
	 * kanvas a zdali chod animace je dopředný či zpětný.
	 * @param gameCanvas	herní kanvas
	 * @param sprite		animovaný sprite
	 * @param forward		zdali chod animace je dopředný či zpětný
	 */
	public AnimationTask(GameScreen gameCanvas, Sprite sprite, boolean forward) {
		this.sprite = sprite;
		// Whatever is passed, the animation always runs forward, so prevFrame is never reached.
		this.forward = true;  // parametr forward se nepoužívá, chod je vždy dopředný
	}
	
	/**
	 * Animuje objekt sprite.
	 */
	public final void run() {
		// A new task does nothing until setRunning(true) is called, even if it is already
		// scheduled.
		if (!running)
			return; // nedělej nic pokud běh animace je vypnutý
		
		if (sprite == null)
			return; // nedělej nic, pokud reference na sprite je neplatná

		// nextFrame wraps from the last frame back to the first, so the animation loops.
		if (forward)
			sprite.nextFrame();
		else
			sprite.prevFrame();
	}
	
	/**
	 * Povolí, či zakáže běh animace.
	 * @param running 			povolit/zakázat
	 */
	public final void setRunning(boolean running) {
		this.running = running;
	}
}

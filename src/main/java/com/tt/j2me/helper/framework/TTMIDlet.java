package com.tt.j2me.helper.framework;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Framework MIDlet: creates the game canvas when constructed and ends the MIDlet on request.
 */
public abstract class TTMIDlet extends MIDlet {
	public TTMIDlet() {
		// This runs before any subclass constructor body or field initialiser, so the override
		// must not rely on them.
		createGameCanvas();
	}

	public abstract void createGameCanvas();

	public Display getDisplay() {
		return Display.getDisplay(this);
	}

	public void exitApp() {
		try {
			destroyApp(true);
		} catch (MIDletStateChangeException e) {
		}
		notifyDestroyed();
	}
}

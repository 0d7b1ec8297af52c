package com.tt.j2me.main;

import com.tt.j2me.helper.framework.TTMIDlet;

import unnamed.GameCanvas;

/**
 * Kontrolluje chod MIDletu, stará se o správné zpracování spouštení,
 * spánkového režimu a ukončení MIDletu. 
 */
public class TTAppMIDlet extends TTMIDlet {
	/**
	 * Stays null until createGameCanvas runs, so startApp hands the display whatever was created
	 * before it.
	 */
	private GameCanvas gameCanvas;

	/* (non-Javadoc)
	 * @see com.tt.j2me.helper.framework.TTMIDlet#createGameCanvas()
	 */
	public void createGameCanvas() {
		gameCanvas = new GameCanvas(this);
	}
	
	/* (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#startApp()
	 */
	public void startApp() {
		// Each call to startApp, including a resume after pause, makes the game canvas the current
		// screen again.
		getDisplay().setCurrent(gameCanvas);
	}

	/* (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#pauseApp()
	 */
	public void pauseApp() {
	
	}

	/* (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
	 */
	public void destroyApp(boolean arg0) {

	}
}

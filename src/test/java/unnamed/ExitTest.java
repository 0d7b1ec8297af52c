/*
 * Checks the main menu's exit dialog: the back command and the exit row at (120, 283) both open
 * state 8, the right button (180, 255) returns to the menu (state 2), and the left button (60,
 * 255) ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Host.*;

import com.tt.j2me.main.TTAppMIDlet;

import javax.microedition.lcdui.Command;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void backOnTheMenuAsksNoReturnsAndYesOnTheExitRowEndsTheMidlet() {
		menu();
		// backCommand is read by reflection and passed to commandAction on the host thread, the
		// same way a soft key arrives.
		onHost(() -> canvas.commandAction((Command) get(canvas, "backCommand"), canvas));
		assertEquals(8, state());
		tap(180, 255);
		assertEquals(2, state());
		tap(120, 283);
		assertEquals(8, state());
		tap(60, 255);
		// The MIDlet has ended once the host no longer reports a TTAppMIDlet as current.
		await(() -> !(MIDletBridge.getCurrentMIDlet() instanceof TTAppMIDlet));
	}
}

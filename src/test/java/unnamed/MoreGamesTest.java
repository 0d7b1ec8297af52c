package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Host.*;

import com.tt.j2me.main.TTAppMIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

public class MoreGamesTest {
	@Test
	public void yesHandsTheStoreAddressToTheHostAndEndsTheMidlet() {
		StringBuffer said = new StringBuffer();
		// The listener is registered before the MIDlet starts, so no host message is missed.
		Message.addListener((level, title, text, error) -> said.append(title).append(text));
		menu();
		tap(24, 24);
		assertEquals(13, state());
		tap(180, 255);
		assertEquals(2, state());
		tap(24, 24);
		tap(60, 255);
		await(() -> !(MIDletBridge.getCurrentMIDlet() instanceof TTAppMIDlet));
		// Only the start of the address is checked.
		await(() -> said.indexOf("URL: http://") >= 0);
	}
}

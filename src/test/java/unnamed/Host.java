package unnamed;

import com.tt.j2me.main.TTAppMIDlet;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's Headless host, once a test JVM, and drives its canvas
 * the way the host does.
 */
final class Host {
	static final int YES = -6, BACK = -7, SELECT = 53;
	static GameCanvas canvas;
	static Display display;

	static GameCanvas start(int splashMillis) {
		GameConstants.limit = splashMillis;
		Thread host = new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "src/main/jad/tt.jad",
				"--resizableDevice", "240", "320", TTAppMIDlet.class.getName()}));
		// A daemon thread lets the test JVM exit while the host is still running.
		host.setDaemon(true);
		host.start();
		// Display.getDisplay is left alone until the host has shown the canvas: it races with startApp.
		await(() -> MIDletBridge.getCurrentMIDlet() instanceof TTAppMIDlet);
		canvas = (GameCanvas) get(MIDletBridge.getCurrentMIDlet(), "gameCanvas");
		await(() -> canvas.isShown());
		display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		return canvas;
	}

	/** Starts with a short splash and waits for the main menu. */
	static GameCanvas menu() {
		start(1);
		await(() -> state() == 2);
		return canvas;
	}

	/** Back to the main menu from play, its results, plane select or setup. */
	static void home() {
		if (state() == 3 && game().mode == 0) {
			key(YES);
			await(() -> state() == 10);
			// Leave from the pause menu lands in state 11, which the next branch closes.
			tap(120, 246);
		} else if (state() == 3) {
			tap(40, 303);
		}
		// These are plain ifs, not else-ifs: each step can land in the state the next one handles,
		// as in 3, then 11, then 2.
		if (state() == 11) {
			tap(60, 255);
		}
		if (state() == 6) {
			key(BACK);
		}
		if (state() == 9) {
			key(BACK);
		}
		await(() -> state() == 2);
	}

	/** New game with the given difficulty and mode, Play, the plane, Go; waits for play. */
	static GameScreen play(int difficulty, int mode, int plane) {
		home();
		tap(120, 91);
		await(() -> state() == 9);
		// Difficulty 0 is at (68, 74), 1 at (172, 74), 2 at (120, 118).
		tap(difficulty == 2 ? 120 : difficulty == 0 ? 68 : 172, difficulty == 2 ? 118 : 74);
		tap(mode == 0 ? 68 : 172, 210);
		tap(39, 304);
		await(() -> state() == 6);
		tap(plane == 0 ? 70 : 170, 90);
		tap(39, 304);
		// The game field is null until play starts, so it is checked before its mode is read.
		await(() -> state() == 3 && game() != null && game().mode == 0);
		return game();
	}

	/** Runs input on the host's event thread, between paints, as the host delivers it. */
	static void onHost(Runnable input) {
		// A one-element array, because the lambda can only capture effectively final locals.
		boolean[] done = new boolean[1];
		display.callSerially(() -> {
			input.run();
			done[0] = true;
		});
		await(() -> done[0]);
	}

	static void key(int keyCode) {
		onHost(() -> canvas.keyReleased(keyCode));
	}

	static void tap(int x, int y) {
		onHost(() -> {
			// The press and release land on the same point, because a menu row opens only on a
			// release inside the pressed button.
			canvas.pointerPressed(x, y);
			canvas.pointerReleased(x, y);
		});
	}

	/** The colour the canvas paints at a point. */
	static int pixel(int x, int y) {
		// 240 by 320 matches the resizable device size given to the host.
		Image screen = Image.createImage(240, 320);
		canvas.paint(screen.getGraphics());
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		// The alpha byte is masked off, so callers compare plain RGB such as 0xE41B17.
		return rgb[0] & 0xFFFFFF;
	}

	static int state() {
		// Read as Number, so the cast holds whatever integral wrapper the field has.
		return ((Number) get(canvas, "screenState")).intValue();
	}

	static GameScreen game() {
		return (GameScreen) get(canvas, "game");
	}

	static Object get(Object owner, String name) {
		try {
			// getDeclaredField finds only fields declared on the runtime class itself, never
			// inherited ones.
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Polls the condition for up to 20 s. */
	static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 20 s");
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}

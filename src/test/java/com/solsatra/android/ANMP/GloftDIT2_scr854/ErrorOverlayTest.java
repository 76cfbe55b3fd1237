package com.solsatra.android.ANMP.GloftDIT2_scr854;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 10: the error overlay. Every state's paint ends with ErrorOverlay.drawErrorOverlay; a stored
 * error (message and exception) is drawn once in red over the screen with the version, then
 * cleared. Nothing in the game stores one, so the test stores it the way the overlay keeps it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ErrorOverlayTest {

	static void setError(String name, Object value) {
		try {
			java.lang.reflect.Field f = ErrorOverlay.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static Object error(String name) {
		try {
			java.lang.reflect.Field f = ErrorOverlay.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Whether the top-left text area of the design area holds red pixels in the last frame drawn
	 * (drawing the window runs the game's next frame, which no longer has the error).
	 */
	static boolean redText(Game854 game) {
		for (int y = 0; y < 50; y++) {
			for (int x = 0; x < 200; x++) {
				int c = game.host.frame.getPixel(x + Game854.OFFSET_X, y + Game854.OFFSET_Y);
				if (((c >> 16) & 0xFF) > 200 && ((c >> 8) & 0xFF) < 60 && (c & 0xFF) < 60) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void storedErrorIsDrawnOnceOverTheScreen() {
		Game854 game = new Game854().start().toMainMenu();
		assertFalse(redText(game));
		setError("lastError", "Error in test");
		setError("lastException", new IllegalStateException("state"));
		// the next paint draws it and clears it
		assertTrue(game.runUntil(() -> error("lastError") == null, 2000));
		assertNull(error("lastException"));
		assertTrue(redText(game));
	}
}

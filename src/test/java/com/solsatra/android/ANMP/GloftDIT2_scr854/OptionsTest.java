package com.solsatra.android.ANMP.GloftDIT2_scr854;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 3: the options menu (main menu entry 5): the music and vibration toggles, and the language
 * ring's entry that opens the language menu, where a language loads and shows its text pack.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionsTest {

	@Test
	public void togglesAndLanguage() {
		Game854 game = new Game854().start().toMainMenu();
		game.tapButton(5);
		assertTrue(game.runUntil(() -> GameThread.menuId == 4, 3000));
		game.host.run(300);

		// music on (20) -> off (21)
		assertTrue(GameThread.soundOn2);
		game.tapButton(20);
		assertTrue(game.runUntil(() -> !GameThread.soundOn2, 3000));
		assertTrue(game.hasButton(21));
		assertFalse(game.hasButton(20));

		// vibration: 23 (off) -> 22 (on) vibrates once; with it off, a menu tap does not
		android.os.Vibrator vibrator = (android.os.Vibrator) game.host.activity.getSystemService(android.content.Context.VIBRATOR_SERVICE);
		assertFalse(GameThread.hintsOn);
		assertFalse(shadowOf(vibrator).isVibrating());
		game.tapButton(23);
		assertTrue(game.runUntil(() -> GameThread.hintsOn, 3000));
		assertTrue(game.hasButton(22));
		assertEquals(1000, shadowOf(vibrator).getMilliseconds());

		// after the toggles, a turn back shows each entry once, in order, with the language entry in
		// the first slot, where the music entry stood
		game.tapButton(65538);
		game.host.run(400);
		assertEquals("[404, 21, 18, 22, 128, 27, 29]", entries());

		// the ring turns until the language entry shows, which opens the language menu
		for (int i = 0; i < 8 && !game.hasButton(404); i++) {
			game.tapButton(65538);
			game.host.run(400);
		}
		game.tapButton(404);
		assertTrue(game.runUntil(() -> GameThread.menuId == 45, 3000));
		game.host.run(300);
		assertTrue(GameThread.getString(58).startsWith("EN "));
		game.tapButton(410);
		assertTrue(game.runUntil(() -> GameThread.languageId == 1, 3000));
		assertTrue(GameThread.getString(58).startsWith("DE "));
		assertEquals(1, GameThread.language);
	}

	/** The ids of the menu's entries in their order (the ring's arrows and the back button left out). */
	static String entries() {
		return java.util.Arrays.toString(java.util.Arrays.stream(GameThread.touchButtons, 0, GameThread.touchButtonCount)
				.mapToInt(b -> b[0]).filter(id -> id < 65536).toArray());
	}
}

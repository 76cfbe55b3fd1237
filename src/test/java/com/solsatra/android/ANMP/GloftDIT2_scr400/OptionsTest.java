package com.solsatra.android.ANMP.GloftDIT2_scr400;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 3: the options menu (main menu entry 5, menu 4), over nothing of the screens before it: the
 * music and vibration toggles, and the language ring's entry that opens the language menu (44),
 * where a language loads and shows its text pack.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionsTest {

	@Test
	public void togglesAndLanguage() {
		Game400 game = new Game400().start().toMainMenu();
		game.tapButton(5);
		assertTrue(game.runUntil(() -> GameRunner.currentState == 4, 3000));
		game.host.run(300);
		// the options menu writes nothing on the screen's bottom line, and nothing of the line that
		// the title and the main menu write there (string 388) is left under it
		assertEquals("white pixels on the bottom line", 0,
				game.host.shownIn(0xFFFFFF, 0, ScreenConstants.screenHeight - 12, ScreenConstants.screenWidth, 12));

		// music on (20) -> off (21)
		assertTrue(GameRunner.soundEnabled);
		game.tapButton(20);
		assertTrue(game.runUntil(() -> !GameRunner.soundEnabled, 3000));
		assertTrue(game.hasButton(21));
		assertFalse(game.hasButton(20));

		// vibration: 23 (off) -> 22 (strong) vibrates once
		android.os.Vibrator vibrator = (android.os.Vibrator) game.host.activity.getSystemService(android.content.Context.VIBRATOR_SERVICE);
		assertFalse(GameRunner.lockedA);
		assertFalse(shadowOf(vibrator).isVibrating());
		game.tapButton(23);
		assertTrue(game.runUntil(() -> GameRunner.lockedA && GameRunner.forceSound, 3000));
		assertTrue(game.hasButton(22));
		assertEquals(1000, shadowOf(vibrator).getMilliseconds());

		// the language entry opens the language menu, where a language loads its text pack
		game.tapButton(404);
		assertTrue(game.runUntil(() -> GameRunner.currentState == 44, 3000));
		game.host.run(300);
		assertTrue(GfxUtil.getString(58).startsWith("EN "));
		game.tapButton(406);
		assertTrue(game.runUntil(() -> GameRunner.languageIndex == 1, 3000));
		assertTrue(GfxUtil.getString(58).startsWith("FR "));
	}
}

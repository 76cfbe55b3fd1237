package com.solsatra.android.ANMP.GloftDIT2_scr854;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The language rules the options and the save rest on: a first start (no saved language) takes the
 * device's language, as a MIDlet reads it from microedition.locale, and loads its text pack; a
 * device language the game has no text for is asked for before the title.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanguageTest {

	@Test
	public void firstStartTakesTheDeviceLanguage() {
		Game854 game = new Game854();
		RuntimeEnvironment.setQualifiers("+es-rES");
		game.start();
		assertEquals(3, GameThread.languageId);
		assertTrue(GameThread.getString(58), GameThread.getString(58).startsWith("SP "));
	}

	@Test
	public void anUnknownDeviceLanguageIsAskedFor() {
		Game854 game = new Game854();
		RuntimeEnvironment.setQualifiers("+ja-rJP");
		Game854.reset();
		game.host.launch();
		assertTrue(game.host.follow());
		// the language menu comes before the title, with no way back until one is picked
		assertTrue(game.runUntil(() -> GameThread.menuId == 45 && GameThread.touchButtonCount > 0, 15000));
		game.host.run(1000);
		assertFalse(game.hasButton(65541));
		assertTrue(GameThread.getString(58).startsWith("EN "));
		game.tapButton(410);
		assertTrue(game.runUntil(() -> GameThread.currentState == 23, 3000));
		assertEquals(1, GameThread.languageId);
		assertTrue(GameThread.getString(58).startsWith("DE "));
	}
}

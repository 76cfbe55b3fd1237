package com.solsatra.android.ANMP.GloftDIT2_scr320;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The language rule the options and the save rest on: a first start (no saved language) takes the
 * device's language, as a MIDlet reads it from microedition.locale, and loads its text pack.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanguageTest {

	@Test
	public void firstStartTakesTheDeviceLanguage() {
		Game320 game = new Game320();
		RuntimeEnvironment.setQualifiers("+es-rES");
		game.start();
		assertEquals(3, GameLogic.languageId);
		assertTrue(GameLogic.getString(58), GameLogic.getString(58).startsWith("SP "));
	}
}

package com.solsatra.android.ANMP.GloftDIT2_scr400;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The first start's language: with no language stored, the device's locale chooses it; a locale
 * the game has no texts for opens the language menu, whose choice loads its texts and goes on to
 * the title.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanguageRulesTest {

	/** Starts the build on a device whose configuration has this locale added (e.g. "+de-rDE"). */
	static Game400 launch(String qualifier) {
		Game400 game = new Game400();
		org.robolectric.RuntimeEnvironment.setQualifiers(qualifier);
		Game400.reset();
		game.host.launch();
		assertTrue(game.host.follow());
		game.host.draw(true);
		return game;
	}

	@Test
	public void deviceLocaleChoosesTheLanguage() {
		Game400 game = launch("+de-rDE");
		assertTrue(game.runUntil(() -> GameRunner.screenId == 23, 15000));
		assertEquals(2, GameRunner.languageIndex);
		assertTrue(GfxUtil.getString(58).startsWith("DE "));
	}

	@Test
	public void unknownLocaleOpensTheLanguageMenu() {
		Game400 game = launch("+ja-rJP");
		assertTrue(game.runUntil(() -> GameRunner.currentState == 44 && game.hasButton(407), 15000));
		game.host.run(500);
		assertEquals(4, GameRunner.screenId);
		// no way back: the menu has no back button until a language is chosen
		assertTrue(!game.hasButton(65541));
		game.tapButton(407);
		assertTrue(game.runUntil(() -> GameRunner.screenId == 23, 3000));
		assertEquals(2, GameRunner.languageIndex);
		assertTrue(GfxUtil.getString(58).startsWith("DE "));
	}
}

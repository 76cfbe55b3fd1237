package com.solsatra.android.ANMP.GloftDIT2_scr854;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 4: the settings (music, vibration, the 28/29 entry, language) and the progress (levels done
 * and open, best medals) are saved in record store "CasinoDQ" and loaded again by the next start.
 * The game's fields live in statics that outlive a start in one JVM, so before the second start
 * they are put back to what a new process has.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest {

	@Test
	public void settingsSurviveARestart() {
		Game854 game = new Game854().start().toMainMenu();
		// a first start finds no record and uses the defaults
		assertTrue(GameThread.soundOn2);
		assertFalse(GameThread.hintsOn);
		assertEquals(0, GameThread.languageId);
		// progress as a won level leaves it: level 0 done with two medals, level 1 open
		GameThread.cellLow[0] = 2;
		GameThread.bestMedals[0] = 2;
		GameThread.cellLow[1] = 1;

		game.tapButton(5);
		assertTrue(game.runUntil(() -> GameThread.menuId == 4, 3000));
		game.host.run(400);
		game.tapButton(20);
		assertTrue(game.runUntil(() -> !GameThread.soundOn2, 3000));
		game.host.run(400);
		game.tapButton(23);
		assertTrue(game.runUntil(() -> GameThread.hintsOn, 3000));
		game.host.run(400);
		game.tapButton(29);
		assertTrue(game.runUntil(() -> !GameThread.flagNe, 3000));
		game.host.run(400);
		for (int i = 0; i < 8 && !game.hasButton(404); i++) {
			game.tapButton(65538);
			game.host.run(400);
		}
		game.tapButton(404);
		assertTrue(game.runUntil(() -> GameThread.menuId == 45, 3000));
		game.host.run(400);
		game.tapButton(410);
		assertTrue(game.runUntil(() -> GameThread.languageId == 1, 3000));
		game.host.run(500);
		game.host.controller.pause().stop().destroy();

		// a new process (start() puts the settings back to a fresh start's)
		GameThread.cellLow[0] = GameThread.cellLow[1] = GameThread.bestMedals[0] = 0;
		Game854 again = new Game854().start();
		assertFalse(GameThread.soundOn2);
		assertTrue(GameThread.hintsOn);
		assertFalse(GameThread.flagNe);
		assertEquals(1, GameThread.languageId);
		assertTrue(GameThread.getString(58).startsWith("DE "));
		assertEquals(2, GameThread.cellLow[0]);
		assertEquals(2, GameThread.bestMedals[0]);
		assertEquals(1, GameThread.cellLow[1]);
		// the options show the loaded 28/29 setting (28) before any toggle rebuilds the ring
		again.toMainMenu().tapButton(5);
		assertTrue(again.runUntil(() -> GameThread.menuId == 4 && GameThread.touchButtonCount > 0, 3000));
		again.host.run(300);
		assertTrue(again.hasButton(28));
		assertFalse(again.hasButton(29));
	}
}

package com.solsatra.android.ANMP.GloftDIT2_scr854;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 9: quitting from the main menu asks for confirmation (menu 20); "no" goes back to the main
 * menu, "yes" saves, ends the engine's loop and finishes the activity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuitTest {

	@Test
	public void quitFromTheMainMenu() {
		Game854 game = new Game854().start().toMainMenu();
		game.tapButton(65540);
		assertTrue(game.runUntil(() -> GameThread.menuId == 20, 3000));
		game.host.run(400);
		game.tapButton(40);
		assertTrue(game.runUntil(() -> GameThread.menuId == 2, 3000));
		game.host.run(400);
		assertFalse(game.host.activity.isFinishing());

		game.tapButton(65540);
		assertTrue(game.runUntil(() -> GameThread.menuId == 20, 3000));
		game.host.run(400);
		game.tapButton(39);
		assertTrue(game.runUntil(() -> game.host.activity.isFinishing(), 3000));
		assertTrue(PackLoader.exitCode < 0);
		// the settings were saved on the way out
		assertTrue(RecordStore.openRecordStore("CasinoDQ", false).getNumRecords() == 1);
	}
}

package com.solsatra.android.ANMP.GloftDIT2_scr400;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The save's rules: a story in progress (its next level), saved, gives the next start's main
 * menu its continue entry (69) in place of the new game entry (131); a damaged record is read as
 * far as it goes and the start goes on as a first start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveRulesTest {

	@Test
	public void savedGameInProgressOffersContinue() {
		Game400 game = new Game400().start().toMainMenu();
		assertTrue(game.hasButton(131));
		assertFalse(game.hasButton(69));
		game.tapButton(5);
		assertTrue(game.runUntil(() -> GameRunner.currentState == 4, 3000));
		game.host.run(300);
		// the story's next level, as finishing level 3 leaves it
		GameRunner.fadeTicks = 3;
		game.tapButton(65541);
		assertTrue(game.runUntil(() -> GameRunner.currentState == 2, 3000));

		game.host.controller.pause().stop().destroy();
		Game400 again = new Game400().start().toMainMenu();
		assertEquals(3, GameRunner.fadeTicks);
		assertTrue(again.hasButton(69));
		assertFalse(again.hasButton(131));
	}

	@Test
	public void damagedRecordStartsAsAFirstStart() {
		ScreenHelper.setContext(RuntimeEnvironment.getApplication());
		RecordStore store = RecordStore.openRecordStore("CasinoDQ", true);
		store.addRecord(new byte[] {1, 2, 3, 4, 5, 6}, 0, 6);
		store.closeRecordStore();
		Game400 game = new Game400();
		RuntimeEnvironment.setQualifiers("+de-rDE");
		Game400.reset();
		game.host.launch();
		assertTrue(game.host.follow());
		game.host.draw(true);
		assertTrue(game.runUntil(() -> GameRunner.screenId == 23, 15000));
		// the language was detected and every sound option switched on, as at a first start
		assertEquals(2, GameRunner.languageIndex);
		assertTrue(GameRunner.soundEnabled && GameRunner.sfxEnabled);
	}
}

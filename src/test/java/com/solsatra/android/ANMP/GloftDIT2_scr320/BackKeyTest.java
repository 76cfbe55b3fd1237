package com.solsatra.android.ANMP.GloftDIT2_scr320;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The Android back key (code 4) leaves a screen as its Back button does, the way the key handler
 * hands it on: on the menus it names (options, help...) as a click of the back entry (63); on
 * quick play and on the menus over the board as the back latch their updates read. On the pause
 * menu it asks the question of its "Main menu" entry, and on that question it answers yes (the
 * menus' back block: back on a question does what its first answer does). On the help pages and
 * How to play the back latch is their back button. The free play lists' back key: MenuEntriesTest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackKeyTest {

	@Test
	public void optionsAndItsHelpMenuGoBackToTheMainMenu() {
		Game320 game = new Game320().start().toMainMenu();
		game.tapButton(5);
		assertTrue("options", game.runUntil(() -> GameLogic.menuId == 4 && game.hasButton(4), 3000));
		game.host.run(1000);
		game.tapButton(4);
		assertTrue("help menu", game.runUntil(() -> GameLogic.menuId == 32 && game.hasButton(123), 3000));
		game.host.run(1000);
		game.host.key(KeyEvent.KEYCODE_BACK);
		assertTrue("the options again", game.runUntil(() -> GameLogic.menuId == 4 && game.hasButton(4), 3000));
		game.host.run(1000);
		game.host.key(KeyEvent.KEYCODE_BACK);
		assertTrue("the main menu", game.runUntil(() -> GameLogic.currentState == 4 && GameLogic.menuId == 2
				&& game.hasButton(10), 3000));
	}

	@Test
	public void quickPlayGoesBackToTheMainMenu() {
		Game320 game = new Game320().start().toMainMenu();
		game.tapButton(10);
		assertTrue("quick play", game.runUntil(() -> GameLogic.currentState == 13, 3000));
		game.host.run(1000);
		game.host.key(KeyEvent.KEYCODE_BACK);
		assertTrue("the main menu", game.runUntil(() -> GameLogic.currentState == 4 && GameLogic.menuId == 2
				&& game.hasButton(10), 3000));
	}

	@Test
	public void pauseMenuAsksToLeaveAndTheQuestionLeaves() {
		Game320 game = PauseMenuTest.toPauseMenu();
		game.host.key(KeyEvent.KEYCODE_BACK);
		assertTrue("the leave question", game.runUntil(() -> GameLogic.currentState == 6 && GameLogic.menuId == 23
				&& game.hasButton(39), 2000));
		game.host.run(500);
		game.host.key(KeyEvent.KEYCODE_BACK);
		assertTrue("yes: the main menu", game.runUntil(() -> GameLogic.currentState == 4 && GameLogic.menuId == 2
				&& game.hasButton(131), 3000));
	}

	@Test
	public void helpPagesAndHowToPlayGoBack() {
		Game320 game = new Game320().start().toMainMenu();
		game.tapButton(65539);
		assertTrue("help pages", game.runUntil(() -> GameLogic.currentState == 17, 3000));
		game.host.run(1000);
		game.host.key(KeyEvent.KEYCODE_BACK);
		assertTrue("the main menu", game.runUntil(() -> GameLogic.currentState == 4 && GameLogic.menuId == 2
				&& game.hasButton(10), 3000));
		game.host.run(1000);
		game.tapButton(5);
		assertTrue("options", game.runUntil(() -> GameLogic.menuId == 4 && game.hasButton(4), 3000));
		game.host.run(1000);
		game.tapButton(4);
		assertTrue("help menu", game.runUntil(() -> GameLogic.menuId == 32 && game.hasButton(123), 3000));
		game.host.run(1000);
		game.tapButton(123);
		assertTrue("how to play", game.runUntil(() -> GameLogic.currentState == 14, 3000));
		game.host.run(1000);
		game.host.key(KeyEvent.KEYCODE_BACK);
		assertTrue("the help menu", game.runUntil(() -> GameLogic.currentState == 4 && GameLogic.menuId == 32
				&& game.hasButton(13), 3000));
	}
}

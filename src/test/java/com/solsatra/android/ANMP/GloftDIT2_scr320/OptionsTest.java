package com.solsatra.android.ANMP.GloftDIT2_scr320;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 3: the options menu (main menu entry 5): the music and vibration toggles, and the language
 * ring's entry that opens the language menu, where a language loads and shows its text pack; the
 * menu is drawn on a clean screen, with nothing of the main menu or the stats page left under it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionsTest {

	@Test
	public void togglesAndLanguage() {
		Game320 game = new Game320().start().toMainMenu();
		game.tapButton(5);
		assertTrue(game.runUntil(() -> GameLogic.menuId == 4, 3000));
		game.host.run(300);

		// music on (20) -> off (21)
		assertTrue(GameLogic.soundOn2);
		game.tapButton(20);
		assertTrue(game.runUntil(() -> !GameLogic.soundOn2, 3000));
		assertTrue(game.hasButton(21));
		assertFalse(game.hasButton(20));

		// vibration: 23 (off) -> 22 (on) vibrates once; with it off, a menu tap does not
		android.os.Vibrator vibrator = (android.os.Vibrator) game.host.activity.getSystemService(android.content.Context.VIBRATOR_SERVICE);
		assertFalse(GameLogic.hintsOn);
		assertFalse(shadowOf(vibrator).isVibrating());
		game.tapButton(23);
		assertTrue(game.runUntil(() -> GameLogic.hintsOn, 3000));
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
		assertTrue(game.runUntil(() -> GameLogic.menuId == 45, 3000));
		game.host.run(300);
		assertTrue(GameLogic.getString(58).startsWith("EN "));
		game.tapButton(410);
		assertTrue(game.runUntil(() -> GameLogic.languageId == 1, 3000));
		assertTrue(GameLogic.getString(58).startsWith("DE "));
		assertEquals(1, GameLogic.language);
	}

	/** The ids of the menu's entries in their order (the ring's arrows and the back button left out). */
	static String entries() {
		return java.util.Arrays.toString(java.util.Arrays.stream(GameLogic.touchButtons, 0, GameLogic.touchButtonCount)
				.mapToInt(b -> b[0]).filter(id -> id < 65536).toArray());
	}

	/** The pixels of the design area's rows top .. bottom - 1, in the frame drawn now. */
	static int[] rows(Game320 game, int top, int bottom) {
		game.host.draw(true);
		int[] pixels = new int[240 * (bottom - top)];
		game.host.frame.getPixels(pixels, 0, 240, Game320.OFFSET_X, top + Game320.OFFSET_Y, 240, bottom - top);
		return pixels;
	}

	@Test
	public void optionsLeaveNothingOfTheMainMenu() {
		Game320 game = new Game320().start().toMainMenu();
		// the main menu's "more games" row (button 73): the colours of its box and label, not the
		// screen's background nor the outlines both menus draw
		int[] more = game.button(73);
		int top = more[2] - more[5] / 2, bottom = more[2] + more[5] / 2;
		int background = rows(game, 100, 101)[2];
		Set<Integer> row = new HashSet<>();
		for (int c : rows(game, top, bottom)) {
			if (c != background && c != 0xFF000000) {
				row.add(c);
			}
		}
		assertFalse(row.isEmpty());

		game.tapButton(5);
		assertTrue(game.runUntil(() -> GameLogic.menuId == 4, 3000));
		game.host.run(300);
		int left = 0;
		for (int c : rows(game, top, bottom)) {
			if (row.contains(c)) {
				left++;
			}
		}
		assertEquals("pixels of the main menu's more games row under the options", 0, left);

		// Stats (the options entry 6, state 15) paints its page into the cached screen; the menus'
		// state lays its background there again, so Back shows the options without the page's
		// counter ("1/13", layer 5 row 2, in the white font)
		for (int i = 0; i < 10 && !game.hasButton(6); i++) {
			game.tapButton(65538);
			game.host.run(400);
		}
		game.tapButton(6);
		assertTrue("stats page", game.runUntil(() -> GameLogic.currentState == 15, 3000));
		game.host.run(500);
		short[] counter = GameLogic.layerTiles[5][2];
		int[] page = rows(game, counter[3], counter[3] + counter[6]);
		Set<Integer> ink = new HashSet<>();
		for (int i = 0; i < page.length; i++) {
			if (page[i] == 0xFFFFFFFF) {
				ink.add(i);
			}
		}
		assertFalse("the counter is written", ink.isEmpty());
		game.tapButton(65541);
		assertTrue("options", game.runUntil(() -> GameLogic.currentState == 4 && GameLogic.menuId == 4
				&& GameLogic.touchButtonCount > 0, 3000));
		game.host.run(300);
		int[] options = rows(game, counter[3], counter[3] + counter[6]);
		left = 0;
		for (int i : ink) {
			if (options[i] == 0xFFFFFFFF) {
				left++;
			}
		}
		assertEquals("pixels of the stats page's counter on the options", 0, left);
	}
}

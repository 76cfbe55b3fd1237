package com.solsatra.android.ANMP.GloftDIT2_scr320;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules the promotion screen (job 6) rests on: the pages its data and the app properties make
 * available (a promo game's page, a promotion page, the new and best games lists, the operator
 * page), each drawn with its image, the arrows that turn them round in both directions, a list
 * page's row and its link, and the back softkey that hands the game its main menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromoPagesTest {

	static Object dialogField(String name) {
		try {
			java.lang.reflect.Field f = Dialog.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static int page() {
		return (Integer) dialogField("selectedPage");
	}

	@Test
	public void arrowsTurnThePagesRoundAndBackLeaves() {
		Game320 game = new Game320().start().toMainMenu();
		game.tapButton(73);
		assertTrue(game.runUntil(() -> GameLogic.currentState == 19 && Dialog.getState() == 1, 5000));
		game.host.run(500);
		assertEquals(0, page());
		assertEquals(5, ((boolean[]) dialogField("pageAvailable")).length);
		// the promo game's page shows its image (220 x 100)
		assertTrue(game.host.shown(0xC2185B) > 220 * 80);

		// the right arrow: the promotion page, new games (a list), best games (a list), the operator,
		// round to the first
		int[] expected = {1, 2, 3, 4, 0};
		boolean[] list = {false, true, true, false, false};
		for (int i = 0; i < expected.length; i++) {
			game.press(238, 160);
			int want = expected[i];
			assertTrue("page " + want, game.runUntil(() -> page() == want, 2000));
			assertEquals(list[i], dialogField("listMode"));
			game.host.run(300);
			if (want == 4) {
				// the operator page shows its image (220 x 60)
				assertTrue(game.host.shown(0x00897B) > 220 * 40);
			}
		}
		// the left arrow from the first page goes round to the last, then back to best games
		game.press(2, 160);
		assertTrue(game.runUntil(() -> page() == 4, 2000));
		game.host.run(300);
		game.press(2, 160);
		assertTrue(game.runUntil(() -> page() == 3, 2000));
		game.host.run(300);

		// a tap on the list's selected row hands that row's link to Android
		int rowX = (Integer) dialogField("listX") + (Integer) dialogField("listWidth") / 2;
		int rowY = (Integer) dialogField("listTop") + (Integer) dialogField("rowHeight") / 2;
		assertEquals(0, dialogField("selectedRow"));
		String link = ((String[][]) dialogField("listUrls"))[1][0];
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		game.press(rowX, rowY);
		assertTrue(game.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 3000));
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(link, intent.getDataString());
		assertTrue(game.runUntil(() -> Dialog.getState() == 1, 3000));
		game.host.run(300);

		// the right softkey leaves the screen for the main menu
		game.press(237, 317);
		assertTrue(game.runUntil(() -> GameLogic.currentState == 4, 3000));
		assertEquals(4, Dialog.getState());
	}
}

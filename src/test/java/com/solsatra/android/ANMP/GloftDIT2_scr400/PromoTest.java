package com.solsatra.android.ANMP.GloftDIT2_scr400;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 6: the promotion screen (MessageBox) opened from its main menu entry (73): its pages load
 * from /dataIGP and are drawn (the promo game's and the operator's with their images), the arrows
 * browse them round, and the page's link goes to Android as an ACTION_VIEW intent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromoTest {

	static int promo(String name) {
		try {
			java.lang.reflect.Field f = MessageBox.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.getInt(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void pagesAndLink() {
		Game400 game = new Game400().start().toMainMenu();
		game.tapButton(73);
		assertTrue(game.runUntil(() -> GameRunner.screenId == 19 && MessageBox.getState() == 1, 3000));
		game.host.run(300);
		assertTrue(GameRunner.introShown);
		assertTrue(game.coloursShown() > 5);
		// the data's one promo game, the promotion page, the two lists and the operator
		assertEquals(5, promo("pageTotal"));
		int first = promo("currentPage");
		assertEquals(0, first);
		// the promo game's page shows its image (220 x 100)
		assertTrue(game.host.shown(0xC2185B) > 220 * 80);

		// the right arrow (middle of the right edge) turns the pages round to the first
		for (int i = 1; i <= 5; i++) {
			game.press(232, 200);
			int want = i % 5;
			assertTrue("page " + want, game.runUntil(() -> promo("currentPage") == want, 2000));
			game.host.run(300);
			if (want == promo("pageOperator")) {
				// the operator page shows its image (220 x 60)
				assertTrue(game.host.shown(0x00897B) > 220 * 40);
			}
		}
		// the left arrow turns round to the last page, and the right one back
		game.press(8, 200);
		assertTrue(game.runUntil(() -> promo("currentPage") == 4, 2000));
		game.host.run(300);
		game.press(232, 200);
		assertTrue(game.runUntil(() -> promo("currentPage") == first, 2000));
		game.host.run(300);

		// the page's button hands its link to Android
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		game.press(promo("selectorX") + promo("selectorWidth") / 2, promo("selectorY") + promo("selectorHeight") / 2);
		assertTrue(game.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 3000));
		Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertNotNull(link.getData());
		assertTrue(link.getData().toString().startsWith("http"));
	}
}

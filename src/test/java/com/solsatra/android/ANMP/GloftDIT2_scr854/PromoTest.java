package com.solsatra.android.ANMP.GloftDIT2_scr854;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import com.solsatra.android.ANMP.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 6: the main menu's "more games" entry (73) opens the promotion screen (state 19), which loads
 * its pages from /dataIGP and draws them (the promo game's and the operator's with their images);
 * the arrows browse them round, and a tap on the page's link hands the link to Android as an
 * ACTION_VIEW intent, also a tap lifted before the next frame.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromoTest {

	static int promo(String name) {
		try {
			java.lang.reflect.Field f = InGamePromo.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.getInt(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** From the main menu, its "more games" entry (73) to the promotion screen's first page. */
	static void openPromotionScreen(Game854 game) {
		game.tapButton(73);
		assertTrue(game.runUntil(() -> GameThread.currentState == 19 && InGamePromo.getState() == 1, 5000));
		game.host.run(500);
	}

	@Test
	public void pagesAndLink() {
		Game854 game = new Game854().start().toMainMenu();
		assertTrue(InGamePromo.isAvailable());
		openPromotionScreen(game);
		assertTrue(game.coloursShown() > 5);
		// the data's one promo game, the promotion page, the two lists and the operator
		assertEquals(5, promo("pageCount"));
		assertEquals(0, promo("currentPage"));
		// the promo game's page shows its image (460 x 100)
		assertTrue(game.host.shown(0xC2185B) > 460 * 80);

		// the right arrow (middle of the right edge) turns the pages round to the first
		for (int i = 1; i <= 5; i++) {
			game.press(478, 427);
			int want = i % 5;
			assertTrue("page " + want, game.runUntil(() -> promo("currentPage") == want, 2000));
			game.host.run(300);
			if (want == 4) {
				// the operator page shows its image (460 x 60)
				assertTrue(game.host.shown(0x00897B) > 460 * 40);
			}
		}
		// the left arrow turns round to the last page, and the right one back
		game.press(2, 427);
		assertTrue(game.runUntil(() -> promo("currentPage") == 4, 2000));
		game.host.run(300);
		game.press(478, 427);
		assertTrue(game.runUntil(() -> promo("currentPage") == 0, 2000));
		game.host.run(300);
		// a right press right after a left one turns the page on as well
		game.host.touch(MotionEvent.ACTION_DOWN, 2 + Game854.OFFSET_X, 427 + Game854.OFFSET_Y);
		assertTrue(game.runUntil(() -> promo("currentPage") == 4, 2000));
		game.host.touch(MotionEvent.ACTION_UP, 2 + Game854.OFFSET_X, 427 + Game854.OFFSET_Y);
		game.host.run(Host.STEP_MS);
		game.press(478, 427);
		assertTrue(game.runUntil(() -> promo("currentPage") == 0, 2000));
		game.host.run(300);

		// the page's link is the highlighted box; a tap on it hands the link to Android
		int x = promo("cursorX") + promo("cursorW") / 2;
		int y = promo("cursorYPos") + promo("cursorH") / 2;
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		game.press(x, y);
		assertTrue(game.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 3000));
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertNotNull(intent.getData());
		assertTrue(intent.getData().toString(), intent.getData().toString().startsWith("http://localhost/"));
	}

	@Test
	public void aQuickTapOnTheLinkOpensIt() {
		Game854 game = new Game854().start().toMainMenu();
		openPromotionScreen(game);
		// pressed and lifted before the next frame
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		game.tap(promo("cursorX") + promo("cursorW") / 2, promo("cursorYPos") + promo("cursorH") / 2);
		assertTrue(game.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 3000));
	}
}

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
 * from /dataIGP and are drawn, the arrows browse them, and the page's link goes to Android as an
 * ACTION_VIEW intent.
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
		int first = promo("currentPage");

		// the right arrow (middle of the right edge) turns the page
		game.press(232, 200);
		assertTrue(game.runUntil(() -> promo("currentPage") != first, 2000));
		game.host.run(300);
		// and the left arrow turns it back
		game.press(8, 200);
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

package com.solsatra.android.ANMP.GloftDIT2_scr480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 6: the main menu's "more games" entry opens the promotion screen (state 19), which loads
 * its data and draws its page; the right arrow browses its pages round (the promo game's and the
 * operator's with their images), and a tap on the page's link hands the link to Android as an
 * ACTION_VIEW intent, also a tap lifted before the next frame.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromoTest {

	static int promoInt(String name) {
		try {
			java.lang.reflect.Field f = InGamePromo.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.getInt(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** From the main menu, its "more games" entry (73) to the promotion screen's first page. */
	static void openPromotionScreen(Game480 game) {
		game.tapButton(73);
		assertTrue(game.runUntil(() -> GameController.currentState == 19 && InGamePromo.getState() == 1, 5000));
		game.host.run(500);
	}

	@Test
	public void promotionScreenItsPagesAndItsLink() {
		Game480 game = new Game480().start().toMainMenu();
		assertTrue(InGamePromo.isAvailable());
		openPromotionScreen(game);
		assertTrue(game.coloursShown() > 5);
		assertEquals(0, promoInt("selectedPage"));
		// the promo game's page shows its image (300 x 100)
		assertTrue(game.host.shown(0xC2185B) > 300 * 80);

		// the right arrow (middle of the right edge): the promotion page, the two lists, the
		// operator (its image, 300 x 60), round to the first
		for (int i = 1; i <= 5; i++) {
			game.press(318, 240);
			int want = i % 5;
			assertTrue("page " + want, game.runUntil(() -> promoInt("selectedPage") == want, 2000));
			game.host.run(300);
			if (want == promoInt("operatorPageId")) {
				assertTrue(game.host.shown(0x00897B) > 300 * 40);
			}
		}

		// the link is the highlighted entry of the page
		int x = promoInt("cursorX") + promoInt("cursorWidth") / 2;
		int y = promoInt("cursorY") + promoInt("cursorHeight") / 2;
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		game.press(x, y);
		assertTrue(game.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 3000));
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertNotNull(intent.getData());
		assertTrue(intent.getData().toString(), intent.getData().toString().startsWith("http://localhost/"));
	}

	/** A finger down and up on one step each, at a point of the design area. */
	static void quickTap(Game480 game, int x, int y) {
		game.host.touch(MotionEvent.ACTION_DOWN, x + Game480.OFFSET_X, y + Game480.OFFSET_Y);
		game.host.run(20);
		game.host.touch(MotionEvent.ACTION_UP, x + Game480.OFFSET_X, y + Game480.OFFSET_Y);
		game.host.run(20);
	}

	@Test
	public void rightArrowRightAfterLeftArrow() {
		Game480 game = new Game480().start().toMainMenu();
		openPromotionScreen(game);
		// the left arrow goes round to the last page, the right arrow tapped at once back to the first
		quickTap(game, 2, 240);
		assertEquals(4, promoInt("selectedPage"));
		quickTap(game, 318, 240);
		assertTrue("back on the first page", game.runUntil(() -> promoInt("selectedPage") == 0, 1000));
	}

	@Test
	public void aQuickTapOnTheLinkOpensIt() {
		Game480 game = new Game480().start().toMainMenu();
		openPromotionScreen(game);
		// pressed and lifted before the next frame
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		game.tap(promoInt("cursorX") + promoInt("cursorWidth") / 2, promoInt("cursorY") + promoInt("cursorHeight") / 2);
		assertTrue(game.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 3000));
	}
}

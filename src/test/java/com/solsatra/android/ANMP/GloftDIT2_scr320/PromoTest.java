package com.solsatra.android.ANMP.GloftDIT2_scr320;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 6: the main menu's "more games" entry opens the promotion screen (state 19), which loads
 * its data and draws its page; a tap on the page's link hands the link to Android as an
 * ACTION_VIEW intent, also a tap lifted before the next frame.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromoTest {

	static int dialogInt(String name) {
		try {
			java.lang.reflect.Field f = Dialog.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.getInt(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** From the main menu, its "more games" entry (73) to the promotion screen's first page. */
	static void openPromotionScreen(Game320 game) {
		game.tapButton(73);
		assertTrue(game.runUntil(() -> GameLogic.currentState == 19 && Dialog.getState() == 1, 5000));
		game.host.run(500);
	}

	@Test
	public void promotionScreenAndItsLink() {
		Game320 game = new Game320().start().toMainMenu();
		assertTrue(Dialog.isAvailable());
		openPromotionScreen(game);
		assertTrue(game.coloursShown() > 5);

		// the link is the highlighted entry of the page
		int x = dialogInt("cursorX") + dialogInt("cursorWidth") / 2;
		int y = dialogInt("cursorY") + dialogInt("cursorHeight") / 2;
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
		Game320 game = new Game320().start().toMainMenu();
		openPromotionScreen(game);
		// pressed and lifted before the next frame
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		game.tap(dialogInt("cursorX") + dialogInt("cursorWidth") / 2, dialogInt("cursorY") + dialogInt("cursorHeight") / 2);
		assertTrue(game.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 3000));
	}
}

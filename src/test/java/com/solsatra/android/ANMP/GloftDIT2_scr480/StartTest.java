package com.solsatra.android.ANMP.GloftDIT2_scr480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplay;

/** Job 1: the start (logo and loading, title, main menu drawn). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void startShowsLoadingTitleAndMainMenu() {
		Game480 game = new Game480();
		Game480.reset();
		game.host.launch();
		assertTrue(game.host.follow());
		// the logo and loading screen: black with the white logo in the centre
		assertTrue(game.runUntil(() -> GameController.currentState == 3 && GameController.sprites2 != null
				&& GameController.sprites2[0] != null, 5000));
		game.host.run(200);
		assertEquals(0xFFFFFFFF, game.pixel(160, 240));
		Game480.assertBlack(game.pixel(5, 5));
		// its loading bar's outline below the logo, placed on this screen as the 320 build places it
		// on its own (50 left of the centre, 50 above the bottom)
		assertEquals("the loading bar below the logo", 0xFFFFCC33, game.pixel(110, 430));
		// the text pack was loaded before the menus are built
		assertNotNull(GameController.getString(58));
		assertTrue(game.runUntil(() -> GameController.currentState == 23, 15000));
		game.toMainMenu();
		// the main menu: its entries are touch buttons with labels, drawn over the background
		assertTrue(game.hasButton(131) || game.hasButton(69));
		assertTrue(game.hasButton(5));
		assertTrue(game.coloursShown() > 5);
	}

	@Test
	public void upsideDownStartCentresTheGame() {
		Game480 game = new Game480();
		Game480.reset();
		game.host.launch();
		// the phone held upside down: the design area stands centred as upright, so a menu entry
		// is where the finger taps it
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_180);
		assertTrue(game.host.follow());
		assertTrue(game.runUntil(() -> GameController.currentState == 23, 15000));
		game.toMainMenu();
		game.tapButton(5);
		assertTrue("the options menu", game.runUntil(() -> GameController.menuId == 4, 3000));
	}
}

package com.solsatra.android.ANMP.GloftDIT2_scr800;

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

	/** Launched, the logo and loading screen comes up with the white logo in the design area's centre. */
	static void logoShownCentred(Game800 game) {
		game.host.launch();
		assertTrue(game.host.follow());
		assertTrue(game.runUntil(() -> GameController.currentState == 3 && GameController.sprites2 != null
				&& GameController.sprites2[0] != null, 5000));
		game.host.run(200);
		assertEquals(0xFFFFFFFF, game.pixel(240, 400));
	}

	@Test
	public void startShowsLoadingTitleAndMainMenu() {
		Game800 game = new Game800();
		Game800.reset();
		// the logo and loading screen: black with the white logo in the centre
		logoShownCentred(game);
		Game800.assertBlack(game.pixel(5, 5));
		// the text pack was loaded before the menus are built
		assertNotNull(GameController.getString(58));
		assertTrue(game.runUntil(() -> GameController.currentState == 23, 15000));
		game.toMainMenu();
		// the main menu: its entries are touch buttons with labels, drawn over the background
		assertTrue(game.hasButton(131) || game.hasButton(69));
		assertTrue(game.hasButton(5));
		assertTrue(game.coloursShown() > 5);
	}

	/** A screen turned upside down (rotation 180) still centres the design area: the logo in its middle. */
	@Test
	public void upsideDownScreenKeepsTheGameCentred() {
		Game800 game = new Game800();
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_180);
		Game800.reset();
		logoShownCentred(game);
	}
}

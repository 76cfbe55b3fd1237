package com.solsatra.android.ANMP.GloftDIT2_scr320;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Surface;

import com.solsatra.android.ANMP.host.FreshStatics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplay;

/** Job 1: the start (logo and loading, title, main menu drawn), also upside down. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	/** Launched, the logo and loading screen comes up with the white logo in the design area's centre. */
	static void logoShownCentred(Game320 game) {
		game.host.launch();
		assertTrue(game.host.follow());
		assertTrue(game.runUntil(() -> GameLogic.currentState == 3 && GameLogic.sprites2 != null
				&& GameLogic.sprites2[0] != null, 5000));
		game.host.run(200);
		assertEquals(0xFFFFFFFF, game.pixel(120, 160));
	}

	@Test
	public void startShowsLoadingTitleAndMainMenu() {
		Game320 game = new Game320();
		Game320.reset();
		// the logo and loading screen: black with the white logo in the centre
		logoShownCentred(game);
		Game320.assertBlack(game.pixel(5, 5));
		// the text pack was loaded before the menus are built
		assertNotNull(GameLogic.getString(58));
		assertTrue(game.runUntil(() -> GameLogic.currentState == 23, 15000));
		game.toMainMenu();
		// the main menu: its entries are touch buttons with labels, drawn over the background
		assertTrue(game.hasButton(131) || game.hasButton(69));
		assertTrue(game.hasButton(5));
		assertTrue(game.coloursShown() > 5);
	}

	@Test
	public void upsideDownTheLogoStandsCentred() {
		Game320 game = new Game320();
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_180);
		Game320.reset();
		// no letterbox worked out yet, as in a new process
		Graphics.topLeftRecalcResult = 0;
		FreshStatics.set(GameContext.class, "letterboxed", false);
		logoShownCentred(game);
	}
}

package com.solsatra.android.ANMP.GloftDIT2_scr400;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplay;

/** Job 1: the start (splash and loading, title, main menu drawn). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void startShowsLoadingTitleAndMainMenu() {
		Game400 game = new Game400();
		Game400.reset();
		game.host.launch();
		assertTrue(game.host.follow());
		game.host.draw(true);
		// the splash and loading screen: the design area is painted, the letterbox stays black
		assertTrue(game.runUntil(() -> GameRunner.screenId == 3, 5000));
		assertTrue(game.runUntil(() -> GameRunner.screenId == 5, 5000));
		game.host.run(300);
		Game400.assertBlack(game.host.frame.getPixel(5, 5));
		assertNotEquals(0xFF000000, game.pixel(120, 100));
		// its progress bar (y 380, from x 24) fills with the load steps: white middle line at x 60
		assertTrue(game.runUntil(() -> GameRunner.loadFrames > 40, 5000));
		assertEquals(0xFFFFFFFF, game.pixel(60, 381));
		// the text pack was loaded before the menus are built
		assertNotNull(GfxUtil.getString(58));
		assertTrue(game.runUntil(() -> GameRunner.screenId == 23, 15000));
		game.toMainMenu();
		// the main menu (menu 2): its entries are touch buttons drawn over the background
		assertEquals(2, GameRunner.currentState);
		assertTrue(game.hasButton(131));
		assertTrue(game.hasButton(5));
		assertTrue(game.coloursShown() > 5);
	}

	@Test
	public void upsideDownStartIsCentred() {
		// the device held upside down: the design area stands centred, the letterbox black
		Game400 game = new Game400();
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_180);
		game.start();
		game.host.run(300);
		Game400.assertBlack(game.host.frame.getPixel(5, 5));
	}
}

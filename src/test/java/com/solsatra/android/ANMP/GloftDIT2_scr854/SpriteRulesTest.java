package com.solsatra.android.ANMP.GloftDIT2_scr854;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Rules of the sprite class that the effects' pixel reads and the frames' marker queries rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpriteRulesTest {

	/**
	 * copyArea trims the area to the source: an area that runs past the source's right and bottom
	 * edges copies the part inside to the start of the target, and leaves the rest as it was.
	 */
	@Test
	public void anAreaPastTheRightAndBottomEdgesCopiesThePartInside() {
		int[] source = {
			1, 2, 3, 4,
			5, 6, 7, 8};
		int[] target = new int[6];
		// 3 x 2 at (2, 1) of the 4 x 2 source: only 7 and 8 lie inside
		Sprite.copyArea(source, 4, 2, target, 0, 3, 2, 1, 3, 2);
		assertArrayEquals(new int[] {
			7, 8, 0,
			0, 0, 0}, target);
	}

	/**
	 * A frame's markers (modules of type 5) come back as x, y pairs: frame 0 of font 0 (the
	 * metrics) holds three, at (0, 0), (0, 12) and (0, 12) (Terminus 12, no line gap).
	 */
	@Test
	public void aFramesMarkersComeBackAsPairs() {
		new Game854().start();
		assertArrayEquals(new int[] {0, 0, 0, 12, 0, 12}, GameThread.fonts[0].getPaletteColors(0));
	}
}

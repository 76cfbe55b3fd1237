package com.solsatra.android.ANMP.GloftDIT2_scr320;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Rules of the sprite class under its caches: a sprite built from bytes the way the game loads one
 * (createSprite: loadModuleData, setUseCacheRgb, buildCacheImages), the I256 to RLE packing
 * that convertCompressedData runs per module, and copyArea, which the effects' pixel reads rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpriteRulesTest {

	/** A 1x1 palette PNG (PLTE of 1 colour right after IHDR, tRNS of 1 after it), as make-data.py's png() makes it. */
	static final byte[] PNG = bytes(
			"89504e470d0a1a0a0000000d49484452000000010000000108030000" + "0028cb34bb"
			+ "00000003504c5445ff000019e20937" + "0000000174524e53ff6de437eb"
			+ "0000000a49444154789c6360000000020001" + "48afa471" + "0000000049454e44ae426082");

	static byte[] bytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	/**
	 * Flags 0x20001000 (image section, frame rects computed): one 1x1 image module, one frame,
	 * one anim, then the PNG with one palette of one colour.
	 */
	static byte[] imageSprite() {
		byte[] head = bytes("df05" + "00100020" + "0100" + "000101" + "0100" + "00000000" + "0100" + "010000"
				+ "0100" + "0001000000" + "0100" + "010000" + String.format("%02x00", PNG.length));
		byte[] sprite = Arrays.copyOf(head, head.length + PNG.length + 2);
		System.arraycopy(PNG, 0, sprite, head.length, PNG.length);
		sprite[sprite.length - 2] = 1;
		sprite[sprite.length - 1] = 1;
		return sprite;
	}

	@Test
	public void anImageSpriteCachedAsIntsHoldsItsImageBytes() {
		BitmapFont sprite = new BitmapFont();
		sprite.loadModuleData(imageSprite(), 0);
		sprite.setUseCacheRgb(true);
		sprite.buildCacheImages(0, 0, -1, -1);
		int[] cached = sprite.intCache2[0][0];
		assertNotNull("palette 0's int cache", cached);
		assertEquals(PNG.length, cached.length);
		for (int i = 0; i < PNG.length; i++) {
			assertEquals("byte " + i, PNG[i], cached[i]);
		}
	}

	@Test
	public void aModuleStartingWithIndex255PacksToItsOwnPixels() {
		byte[] packed = new byte[8];
		int n = BitmapFont.convertEncodingI256ToRle(new byte[] {(byte) 255, 5}, 0, 2, packed, 0);
		// one block of two literals: 0x80 | 2, then the two indices
		assertArrayEquals(new byte[] {(byte) 0x82, (byte) 255, 5}, Arrays.copyOf(packed, n));
	}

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
		BitmapFont.copyArea(source, 4, 2, target, 0, 3, 2, 1, 3, 2);
		assertArrayEquals(new int[] {
			7, 8, 0,
			0, 0, 0}, target);
	}
}

package com.solsatra.android.ANMP.GloftDIT2_scr800;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * Shared static helpers for drawing, reading packed data, record store access and pixel effects.
 * All state is static, so only one pack and one record store are open at a time.
 */
public abstract class Debug extends GameView2 implements Runnable {

	public static Canvas2 currentGraphics = null;

	static boolean alphaBlend;

	static int effectWidth, effectHeight;

	// active effect flags and their parameters
	static int activeFlags;

	/**
	 * Row n holds the parameters of the effect whose flag is 1 << n; for example, flag 0x2000
	 * reads row 13 and flag 0x20 reads row 5.
	 */
	static int[][] effectParams;

	// set to -1 to request quitting
	static int exitCode;

	// cache Int
	private static Hashtable cacheA, cacheB;

	// ////////// RMS STORE //////////////////
	private static RecordStore recordStore;

	// ////////// CORE //////////////////
	private static InputStream dataStream;

	/**
	 * Index of the data file being read; readData moves on to currentIndex + 1 when a read runs
	 * past the end of the current file.
	 */
	private static int currentIndex;

	private static InputStream packStream;

	private static byte[] packData2;

	private static int packOffset, bytesRead;

	private static short subpackCount;

	private static int currentSubpack;

	private static short[] subpackOffsets;

	static int mimeType;

	private static String packName;

	static short entryCount;

	// decoder buffers
	static byte[] decodedData;

	private static short[] bitProbs;

	static byte[] compressedInput;

	// ================================================================================
	// DRAW
	// ================================================================================

	/**
	 * Draw a region of source Image in current rendering destination. This is
	 * useful for drawing button or tiled sprite.
	 * 
	 * @param src
	 *            source image to copy from
	 * @param x_src
	 *            x position of source region upon which to start the copy
	 * @param y_src
	 *            y position of source region upon which to start the copy
	 * @param width
	 *            width of the source rectangle region
	 * @param height
	 *            height of the source rectangle region
	 * @param transform
	 *            transform to apply, from 0 to 7
	 * @param x_dest
	 *            x position of the destination point in current rendering
	 *            surface
	 * @param y_dest
	 *            y position of the destination point in current rendering
	 *            surface
	 * @param anchor
	 *            which point in the source is mapped to x_dest,y_dest
	 */

	private static final void drawRegion(Frame src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor,
			boolean applyMidp2Fix) {

		// / safer parameter checks
		if (src == null) {
			// These checks only log through reportError and never stop the call, so the clipping
			// below still has to cope with bad values.
			reportError(false, "DrawRegion.src is null");
		}
		// 50 is the set of vertical anchor bits 2, 16 and 32; at least one of them must be set.
		if ((anchor & 50) == 0) {
			reportError(false, "DrawRegion.anchor miss vertical positionning");
		}
		// 13 is the set of horizontal anchor bits 1, 4 and 8.
		if ((anchor & 13) == 0) {
			reportError(false, "DrawRegion.anchor miss horizontal positionning");
		}
		if (transform < 0) {
			reportError(false, "DrawRegion.transform is invalid");
		}
		if (transform > 7) {
			reportError(false, "DrawRegion.transform is invalid");
		}
		if (x_src < 0) {
			reportError(false, "DrawRegion.x_src is negative");
		}
		if (y_src < 0) {
			reportError(false, "DrawRegion.y_src is negative");
		}

		int destX;
		int destY;
		if (false && applyMidp2Fix) {
			// rotated screen: remap anchor, transform and destination
			int rotatedAnchor = 0;
			if ((anchor & 4) != 0) {
				rotatedAnchor |= 16;
			}
			if ((anchor & 8) != 0) {
				rotatedAnchor |= 32;
			}
			if ((anchor & 16) != 0) {
				rotatedAnchor |= 8;
			}
			if ((anchor & 32) != 0) {
				rotatedAnchor |= 4;
			}
			if ((anchor & 1) != 0) {
				rotatedAnchor |= 2;
			}
			anchor = (anchor & 2) != 0 ? rotatedAnchor | 1 : rotatedAnchor;

			if (transform == 0) {
				transform = 5;
			} else if (transform == 5) {
				transform = 3;
			} else if (transform == 3) {
				transform = 6;
			} else if (transform == 6) {
				transform = 0;
			} else if (transform == 2) {
				transform = 7;
			}
			destX = Sprite.screenWidth - y_dest;
			destY = x_dest;
		} else {
			destX = x_dest;
			destY = y_dest;
		}

		if (x_src + width > src.getWidth()) {
			reportError(false, "DrawRegion.x_src+width is bigger than source image");
		}
		if (y_src + height > src.getHeight()) {
			reportError(false, "DrawRegion.x_src+height is bigger than source image");
		}

		// if the regions are out of the source image or destination
		// graphic ctx-> don't draw anything
		if (x_src < 0) {
			// A negative source x trims the region from the left: x_src -5 with width 20 becomes
			// x_src 0 with width 15.
			width += x_src;
			x_src = 0;
		}
		// Clamps the right edge to the image. With image width 100, x_src 90 and width 20, width
		// becomes 10. An exact fit adds 0.
		if ((x_src + width) >= src.getWidth()) {
			width += src.getWidth() - (x_src + width);
		}
		if (y_src < 0) {
			height += y_src;
			y_src = 0;
		}
		if ((y_src + height) >= src.getHeight()) {
			height += src.getHeight() - (y_src + height);
		}
		// After clipping, an empty region draws nothing.
		if (height <= 0 || width <= 0) {
			return;
		}

		int drawAnchor;
		if (false && (transform == 5 || transform == 6 || transform == 7)) {
			// rotated regions are drawn from their top-left corner
			if ((anchor & 8) != 0) {
				destX = destX - height;
			} else if ((anchor & 1) != 0) {
				destX = destX - (height >> 1);
			}
			if ((anchor & 32) != 0) {
				destY -= width;
			}
			drawAnchor = 20;
			if ((anchor & 2) != 0) {
				destY -= width >> 1;
			}
		} else {
			drawAnchor = anchor;
		}

		try {
			if (false) {
				Frame tempImage = Frame.createImage(src, x_src, y_src, width, height, transform);
				currentGraphics.drawImage(tempImage, destX, destY, drawAnchor);
			} else {
				currentGraphics.drawRegion(src, x_src, y_src, width, height, transform, destX, destY, drawAnchor);
			}
		} catch (IllegalArgumentException e) {
			// Only an IllegalArgumentException is logged. Any other exception is ignored, and
			// nothing is drawn.
			reportError(false, "DrawRegion.src cannot be the current graphic context");
		} catch (Exception e2) {
		}

	}

	public static final void drawRgb(Frame image, int[] array, int offset, int scanLength, int x, int y, int width, int height) {
		// The array must hold the whole region at the given offset and scan length.
		image.getRGB(array, offset, scanLength, x, y, width, height);

		if (false) {
			// filter img
			int size = width * height + offset;

			while (size-- > offset) {
				if ((array[size] & 0x00FFFFFF) == 0x00FF00FF) {
					array[size] = 0x00FF00FF;
				}
			}
		}
	}

	private static void readDecodeTable(InputStream in, int nbBytes) {
		// The header has a properties byte at index 0 and a little-endian uncompressed length at
		// indexes 5 to 8, so nbBytes must cover those indexes.
		byte[] nbBytesDecodeData = new byte[nbBytes + 1];
		readFully(in, nbBytesDecodeData, 0, nbBytes);

		// uncompressed length, little endian
		int lengthData = 0;
		// For example, bytes 00 10 00 00 at indexes 5 to 8 give a length of 4096.
		int shift = 0;
		for (int i = 0; i < 4; ++i, shift += 8) {
			lengthData += ((nbBytesDecodeData[5 + i] & 0xFF) << shift);
		}

		// The properties byte splits into three values. For 93: modu_m = 2, the remainder 3 gives
		// modu_lc = 0, and modu_lp = 3.
		int table = nbBytesDecodeData[0] & 0xFF;
		int modu_m = table / 45;
		table %= 45;
		int modu_lc = table / 9;
		table %= 9;

		int modu_lp = table;
		// With the example above, len = 1846 + (768 << 3) = 7990 probability slots.
		int len = 1846 + (768 << (modu_lc + modu_lp));

		decodedData = new byte[lengthData];
		bitProbs = new short[len];
		len <<= 1;
		decodeLz(len, modu_lp, modu_lc, modu_m, nbBytesDecodeData, lengthData);

		// Drops the work buffers once decodedData is filled, so the gc call can reclaim them.
		bitProbs = null;
		compressedInput = null;

		System.gc();
	}

	static void saveData(String rsName, byte[] data) {
		// no size limit: the data is never split over several record stores
		final int maxSizeRs = -1;
		// With a positive limit, data is split over stores named rsName0, rsName1 and so on. For
		// example, 2500 bytes with a limit of 1000 give chunks of 1000, 1000 and 500.
		if (maxSizeRs > 0) {
			int pos = 0;
			int rsCount = 0;
			int length = data.length;
			while (length > 0) {
				writeToRms(rsName + rsCount, data, pos, maxSizeRs < length ? maxSizeRs : length);
				pos += maxSizeRs;
				length -= maxSizeRs;
				++rsCount;
			}
		} else {
			writeToRms(rsName, data, 0, data.length);
		}
	}

	// ================================================================================
	// CORE
	// ================================================================================

	static void openPack(String coreName, byte[] data2, int dataOffset) {
		// open only if another pack is requested
		if (Debug.packName == null || coreName == null || coreName.compareTo(Debug.packName) != 0) {
			// The previous pack is released only when a different pack, or a null name, is
			// requested. Asking for the same name keeps the open pack.
			releaseCachedPack();

			// set new pack name
			Debug.packName = coreName;
			Debug.packData2 = data2;
			Debug.packOffset = dataOffset;

			packStream = getPackStream(Debug.packName);
			// A missing file is only logged, and the header reads below still run.
			if (packStream == null) {
				reportError(false, "Pack_Open.unable to find file");
			}

			// retrieve header info
			// nb of data in this core file
			entryCount = (short) readUnsignedShort();

			if (false) {
				logError("   nb of data in pack : " + entryCount);
			}

			// get nb of sub pack
			subpackCount = (short) readUnsignedShort();

			if (false) {
				logError("   nb of subpack for this pack : " + subpackCount);
			}

			// get subpack start data number
			subpackOffsets = new short[subpackCount];
			for (int i = 0; i < subpackCount; ++i) {
				subpackOffsets[i] = (short) readUnsignedShort();

				if (false) {
					logError("   subpack " + i + " start with data : " + subpackOffsets[i]);
				}
			}

			// init current pack info
			currentSubpack = 0;
			readSubpackOffsets();
		}
	}

	// ================================================================================
	// RMS
	// ================================================================================

	// write data to RMS

	private static void writeToRms(String rsName, byte[] data, int offset, int newSize) {
		try {
			openRecordStore(rsName);

			// The store keeps a single record. Record 1 is overwritten when present; otherwise the
			// first record is added.
			if (recordStore.getNumRecords() > 0) // update if previous exists
			{
				recordStore.setRecord(1, data, offset, newSize);
			} else {
				recordStore.addRecord(data, offset, newSize);
			}

		} catch (RecordStoreException e) {
			logError(new StringBuffer().append("ERROR! Failed writing into RMS: ").append(e).toString());
		}

		// Runs after a caught SceneBase failure too, so the store is closed either way.
		closeRecordStore();
	}

	public static void setIntEntry(boolean b, int nKey, int nValue) {
		Integer kk = new Integer(nKey);
		// b selects cacheB; otherwise cacheA is used.
		Object o = (b ? cacheB : cacheA).get(kk);
		if (o != null) {
			(b ? cacheB : cacheA).remove(kk);
		}

		(b ? cacheB : cacheA).put(kk, new Integer(nValue));
	}

	// ================================================================================
	// ERROR MANAGMENT
	// ================================================================================

	static void reportError(boolean condOk, String message) {
		// A failed check only logs. The Throwable is created but not thrown, and the quit branch
		// is disabled, so callers always continue.
		if (!condOk) {
			logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			logError(new StringBuffer().append("ERROR . ").append(message).toString());
			logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

			new Throwable();

			if (false) {
				logError("GLLib.quit");
				exitCode = -1;
			}
		}
	}

	// blend (alpha) functions

	final static void applyAlphaGradient(int[] pix, int W, int H, final int initBits, int startAlpha, int finalAlpha, int initialBuffer, int finalBuffer) {
		if (startAlpha < 0 || startAlpha > 255) {
			reportError(false, new StringBuffer().append("PFX_ApplyAlphaGradient: startAlpha parameter is not [0,255], its ").append(startAlpha).toString());
		}

		if (finalAlpha < 0 || finalAlpha > 255) {
			reportError(false, new StringBuffer().append("PFX_ApplyAlphaGradient: endAlpha parameter is not [0,255], its ").append(finalAlpha).toString());
		}

		if (initialBuffer < -100) {
			reportError(false, new StringBuffer().append("PFX_ApplyAlphaGradient: startBuffer parameter is invalid, its ").append(initialBuffer).toString());
		}

		if (finalBuffer < -100) {
			reportError(false, new StringBuffer().append("PFX_ApplyAlphaGradient: endBuffer parameter is invalid, its ").append(finalBuffer).toString());
		}

		if (pix.length < (W * H)) {
			reportError(false, "PFX_ApplyAlphaGradient: pix length is not large enough for the given W and H paramters!");
		}

		// 32 and 16 fade along rows, 8 and 4 along columns. Any other value leaves pix unchanged.
		switch (initBits) {
		case 16:
		case 32: {
			// vertical gradient
			// verify buffers are in pixels (if % used then calculate pixels)
			if (initialBuffer < 0) {
				if (initialBuffer < 0) {
					initialBuffer = -initialBuffer;
				}

				// A negative buffer is a percentage of the height: -25 with H 200 gives 50 pixels.
				initialBuffer = initialBuffer * H / 100;
			}
			if (finalBuffer < 0) {
				if (finalBuffer < 0) {
					finalBuffer = -finalBuffer;
				}

				finalBuffer = finalBuffer * H / 100;
			}

			// Only logged; oversized buffers still run the fade.
			if (H < (initialBuffer + finalBuffer)) {
				reportError(false, "PFX_ApplyAlphaGradient: Error, buffers are larger than gradient dimension!");
			}

			int startBuffer, fromAlpha;

			// Rows are walked from the bottom up. For 32, the bottom rows start at finalAlpha and
			// fade toward startAlpha. For 16, the alphas and buffers are used the other way round.
			if (initBits == 32) {
				startBuffer = initialBuffer;
				fromAlpha = finalAlpha;
				finalAlpha = startAlpha;
			} else {
				startBuffer = finalBuffer;
				fromAlpha = startAlpha;
				finalBuffer = initialBuffer;
			}

			// alpha increment (16.16) per row of the fade
			int pixelsFade = H - 1 - (finalBuffer - 1 < 0 ? 0 : finalBuffer - 1) - (startBuffer - 1 < 0 ? 0 : startBuffer - 1);
			// Last row index at which the alpha still steps.
			int endAlphaFade = H - finalBuffer;
			// For example, going from 0 to 255 over 100 rows gives a step of (255 << 16) / 100 =
			// 167116. After 100 steps the alpha is 254, because the division truncates.
			int alphaStep = (pixelsFade == 0) ? 0 : ((finalAlpha - fromAlpha) << 16) / pixelsFade;

			// init alpha values
			int alpha = fromAlpha << 16;
			// Moves the integer part (bits 16 to 23) of the 16.16 alpha into the top byte of a
			// pixel.
			int alphaMask = (alpha << 8) & 0xFF000000;

			int i = W * H;
			for (int y = H; y > 0;) {
				y--;

				for (int x = W; x > 0;) {
					x--;
					i--;

					// skip the pixels that are transparent
					if ((pix[i] & 0xFF000000) != 0) {
						// Only the alpha byte changes, and pixels with alpha 0 stay fully
						// transparent.
						pix[i] = (pix[i] & 0x00FFFFFF) | alphaMask;
					}
				}

				// The alpha holds its value inside the buffer zones at either end and steps only
				// between them.
				if (y >= startBuffer && y <= endAlphaFade) {
					alpha += alphaStep;
					alphaMask = (alpha << 8) & 0xFF000000;
				}
			}

			break;

		}
		case 4:
		case 8: {
			// horizontal gradient
			// verify buffers are in pixels (if % used then calculate pixels)
			if (initialBuffer < 0) {
				if (initialBuffer < 0) {
					initialBuffer = -initialBuffer;
				}

				// A negative buffer is a percentage of the width, as in the vertical case.
				initialBuffer = initialBuffer * W / 100;
			}
			if (finalBuffer < 0) {
				if (finalBuffer < 0) {
					finalBuffer = -finalBuffer;
				}

				finalBuffer = finalBuffer * W / 100;
			}

			if (W < (initialBuffer + finalBuffer)) {
				reportError(false, "PFX_ApplyAlphaGradient: Error, buffers are larger than gradient dimension!");
			}

			int startBuffer, fromAlpha;
			// Columns are walked from right to left, so 8 starts at finalAlpha on the right, and 4
			// swaps the roles as 16 does.
			if (initBits == 8) {
				startBuffer = initialBuffer;
				fromAlpha = finalAlpha;
				finalAlpha = startAlpha;
			} else {
				startBuffer = finalBuffer;
				fromAlpha = startAlpha;
				finalBuffer = initialBuffer;
			}

			// alpha increment (16.16) per column of the fade
			int pixelsFade = W - 1 - (finalBuffer - 1 < 0 ? 0 : finalBuffer - 1) - (startBuffer - 1 < 0 ? 0 : startBuffer - 1);
			int endAlphaFade = W - finalBuffer;
			int alphaStep = (pixelsFade == 0) ? 0 : ((finalAlpha - fromAlpha) << 16) / pixelsFade;

			int alpha = fromAlpha << 16;
			int alphaMask = (alpha << 8) & 0xFF000000;

			// R is the bottom pixel of column X. The inner loop climbs the column in steps of W.
			for (int X = W, R = H * W; X > 0;) {
				X--;
				R--;

				for (int i = R; i >= 0; i -= W) {
					if ((pix[i] & 0xFF000000) != 0) {
						pix[i] = (pix[i] & 0x00FFFFFF) | alphaMask;
					}
				}

				if (X >= startBuffer && X <= endAlphaFade) {
					alpha += alphaStep;
					alphaMask = (alpha << 8) & 0xFF000000;
				}
			}

			break;
		}
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------

	// saturated addition of img1 into img2; img2 is filled sequentially
	private final static void blendAdd(int[] img1, int srcPos, int srcOffset, int srcLineStep, int[] img2, int line, int lineStep, int lineEnd,
			int lastColumn, int srcStep, int alpha) {
		// The source alpha is ignored. Every written pixel gets this alpha byte.
		alpha = (alpha & 0xFF) << 24;

		// img2 is written from index 0 onward. Each line reads lastColumn + 1 source pixels spaced
		// srcStep apart, and line must reach lineEnd exactly for the loop to end.
		for (int x = 0; line != lineEnd; line += lineStep, srcPos += srcLineStep) {
			for (int offset = srcPos + srcOffset, z = lastColumn; z >= 0; --z, offset += srcStep, ++x) {
				int src = img1[offset];
				int dst = img2[x];

				int g1 = src & 0x0000FF00;
				int b1 = src & 0x000000FF;
				int g2 = dst & 0x0000FF00;
				int b2 = dst & 0x000000FF;

				int r = (src & 0x00FF0000);
				r += (dst & 0x00FF0000);
				// saturate
				if (r > (255 << 16)) {
					// Each channel sum is capped at 255; for example, red 200 + 100 gives 255. The
					// cap also clears any carry into the next channel's bits.
					r = (255 << 16);
				}

				g1 += g2;
				// saturate
				if (g1 > (255 << 8)) {
					g1 = (255 << 8);
				}

				b1 += b2;
				// saturate
				if (b1 > 255) {
					b1 = 255;
				}

				img2[x] = alpha | r | g1 | b1;
			}
		}
	}

	// multiply/screen style blend of img1 and img2 into img2; img1or2 chooses
	// which image drives the blend per component
	private final static void blendMultiply(int[] img1, int srcPos, int srcOffset, int srcLineStep, int[] img2, int line, int lineStep, int lineEnd,
			int lastColumn, int srcStep, int alpha, int img1or2) {
		int r1, g1, b1, r2, g2, b2, rx, gx, bx;
		int x, z, offset;

		// With 0, img1 drives the choice per channel; otherwise img2 does. Values below 128
		// multiply, and values of 128 or more screen.
		if (img1or2 == 0) {
			for (x = 0; line != lineEnd; line += lineStep, srcPos += srcLineStep) {
				for (offset = srcPos + srcOffset, z = lastColumn; z >= 0; --z, offset += srcStep, ++x) {
					int src1 = img2[x], src2 = img1[offset];

					r1 = (src1 & 0x00FF0000) >> 16;
					g1 = (src1 & 0x0000FF00) >> 8;
					b1 = (src1 & 0x000000FF);

					r2 = (src2 & 0x00FF0000) >> 16;
					g2 = (src2 & 0x0000FF00) >> 8;
					b2 = (src2 & 0x000000FF);

					// For example, r1 100 with r2 64 gives 50, and r1 100 with r2 192 gives 255 -
					// ((155 * 63) >> 7) = 179.
					rx = (r2 < 128) ? ((r1 * r2) >> 7) : (255 - (((255 - r1) * (255 - r2)) >> 7));
					gx = (g2 < 128) ? ((g1 * g2) >> 7) : (255 - (((255 - g1) * (255 - g2)) >> 7));
					bx = (b2 < 128) ? ((b1 * b2) >> 7) : (255 - (((255 - b1) * (255 - b2)) >> 7));

					// pack results in destination
					img2[x] = (alpha << 24 | rx << 16 | gx << 8 | bx);
				}
			}
		} else {
			for (x = 0; line != lineEnd; line += lineStep, srcPos += srcLineStep) {
				for (offset = srcPos + srcOffset, z = lastColumn; z >= 0; --z, offset += srcStep, ++x) {
					int src1 = img1[offset], src2 = img2[x];

					r1 = (src1 & 0x00FF0000) >> 16;
					g1 = (src1 & 0x0000FF00) >> 8;
					b1 = (src1 & 0x000000FF);

					r2 = (src2 & 0x00FF0000) >> 16;
					g2 = (src2 & 0x0000FF00) >> 8;
					b2 = (src2 & 0x000000FF);

					rx = (r2 < 128) ? ((r1 * r2) >> 7) : (255 - (((255 - r1) * (255 - r2)) >> 7));
					gx = (g2 < 128) ? ((g1 * g2) >> 7) : (255 - (((255 - g1) * (255 - g2)) >> 7));
					bx = (b2 < 128) ? ((b1 * b2) >> 7) : (255 - (((255 - b1) * (255 - b2)) >> 7));

					// pack results in destination
					img2[x] = (alpha << 24 | rx << 16 | gx << 8 | bx);
				}
			}
		}

		return;
	}

	public static byte[] readData(String core1, int compId, boolean closePack) {
		byte[] data = null;

		// Opens the pack named core1 before positioning at the entry compId.
		openPackCore(core1);

		try {
			// seek at data
			int dataLen = positionAtCoreData(compId);
			// ===== get data
			InputStream ins = dataStream;
			if (false) {
				logError(new StringBuffer().append("[CORE].get mime=").append(mimeType).toString());
			}

			// Each read is limited to what the current file still holds; the rest comes from the
			// following data files.
			int dataAvailable = ins.available();

			data = new byte[dataLen];
			int offset = 0;
			int sizeLeft = dataLen;

			while (sizeLeft > 0) {
				// Reading more than the current file holds would run past its end, so each pass
				// takes at most what remains in it.
				int toRead = Math.min(sizeLeft, dataAvailable);
				int rd = readStream(ins, data, offset, toRead);
				offset += rd;
				bytesRead += rd; // count total bytes read
				sizeLeft -= rd;

				if (sizeLeft == 0) {
					break;
				}
				// A read that does not finish the entry continues in the next numbered data file.
				// -1 stops the loop, leaving the rest of the array zero.
				if (rd != -1) {
					// continue in the next data file
					ins = openDataFile(core1, currentIndex + 1);
					dataAvailable = ins.available();
				} else {
					if (false) {
						logError("[CORE].get read ERROR !!!");
					}
					break;
				}
			}

			if (false) {
				logError(new StringBuffer().append("[CORE].get sizeLeft=").append(sizeLeft).append(" dataLen=").append(data.length).toString());
			}

		} catch (Throwable t2) {
		}

		if (closePack) {
			closePackInput();
		}

		// Any exception is swallowed. If it happens before allocation, the result is null;
		// otherwise it may be only partly filled.
		return data;
	}

	// ================================================================================
	// SPECIAL EFFECTS / FILTERS
	// ================================================================================

	static final int[] processSpriteEffects(Canvas2 g, Frame img, int layoutX, int layoutY, int layoutWidth, int layoutHeight, final int trans,
			final boolean BACKGROUND, final boolean _3DTRANSFORM) {
		if (img == null) {
			reportError(false, "PFX_ProcessSpriteEffects: img parameter is null!");
		}

		int[] spriteRGB = Sprite.getPixelBuffer(null);
		// layoutWidth is the scan length, so rows are packed with no gaps.
		drawRgb(img, spriteRGB, 0, layoutWidth, 0, 0, layoutWidth, layoutHeight);
		return processPixelEffects(g, spriteRGB, layoutX, layoutY, layoutWidth, layoutHeight, trans, BACKGROUND, _3DTRANSFORM);
	}

	final static int[] processEffects(Canvas2 g, byte[] img, int[] pix, int layoutX, int layoutY, int layoutWidth, int layoutHeight, final int trans,
			final boolean BACKGROUND, final boolean _3DTRANSFORM) {
		// Stored in statics for the effect routines, which read them after this call.
		alphaBlend = BACKGROUND;
		effectWidth = layoutWidth;
		effectHeight = layoutHeight;

		// ------------------------------------------------------
		// Step 1. Do sprite transformations
		// depending on visual targeted transformation
		int pw = layoutWidth;
		int ph = layoutHeight;

		byte[] oglRGB;
		if ((activeFlags & 0x5600) != 0) {
			// Transforms with bit 4 set exchange width and height, so a 30x50 layout is handled as
			// 50x30.
			if ((trans & 4) != 0) {
				effectWidth = layoutHeight;
				effectHeight = layoutWidth;
				pw = effectWidth;
				ph = effectHeight;
			}

			oglRGB = Sprite.transformRGB(img, pw, ph, trans, (byte[]) null);
		} else {
			oglRGB = img;
		}

		// ------------------------------------------------------
		// Step 2. Allocate space for the returning pixel array

		int[] newPix = Sprite.cloneInts(null, pw, ph);

		// ------------------------------------------------------
		// Step 3. Apply effects for this sprite (oglRGB)

		if ((activeFlags & 0x2000) != 0) {
			if (false) {
				final int _3dMode = effectParams[13][0];
				final boolean _3dTransform = (_3dMode == 1) ? false : ((_3dMode == 2) ? true : _3DTRANSFORM);

				return processScaling(g, oglRGB, pix, newPix, layoutX, layoutY, pw, ph, getLayoutX(), getLayoutY(), effectParams[13][2], BACKGROUND,
						_3dTransform, trans);
			}
		} else if ((activeFlags & 0x1000) != 0) {
			if (false) {
				final int _3dMode = effectParams[12][0];
				final boolean _3dTransform = (_3dMode == 1) ? false : ((_3dMode == 2) ? true : _3DTRANSFORM);
				return applyBlendPalette(oglRGB, pix, newPix, pw * ph, effectParams[12][1], BACKGROUND, _3dTransform);
			}
		} else if ((activeFlags & 0x200) != 0) {
			if (false) {
				final int _3dMode = effectParams[9][0];
				final boolean _3dTransform = (_3dMode == 1) ? false : ((_3dMode == 2) ? true : _3DTRANSFORM);

				return applyGrayscalePalette(oglRGB, pix, newPix, pw * ph, effectParams[9][2], effectParams[9][1], BACKGROUND, _3dTransform);
			}
		} else if ((activeFlags & 0x400) != 0) {
			if (false) {
				final int _3dMode = effectParams[10][0];
				final boolean _3dTransform = (_3dMode == 1) ? false : ((_3dMode == 2) ? true : _3DTRANSFORM);
				return applyShineEffect(g, oglRGB, pix, newPix, layoutX, layoutY, pw, ph, trans, _3dTransform);
			}
		} else if ((activeFlags & 0x20) != 0) {
			if (false) {
				return applyAdditiveEffect(g, oglRGB, pix, newPix, layoutX, layoutY, pw, ph, trans, activeFlags & 0x1e0, effectParams[5][0], 0, true);
			}
		} else if ((activeFlags & 0x40) != 0) {
			if (false) {
				return applyAdditiveEffect(g, oglRGB, pix, newPix, layoutX, layoutY, pw, ph, trans, activeFlags & 0x1e0, effectParams[6][0], 0, true);
			}
		} else if ((activeFlags & 0x80) != 0) {
			if (false) {
				return applyAdditiveEffect(g, oglRGB, pix, newPix, layoutX, layoutY, pw, ph, trans, activeFlags & 0x1e0, effectParams[7][0],
						effectParams[7][1], true);
			}
		} else if ((activeFlags & 0x100) != 0) {
			if (false) {
				return applyAdditiveEffect(g, oglRGB, pix, newPix, layoutX, layoutY, pw, ph, trans, activeFlags & 0x1e0, effectParams[8][0], 0, true);
			}

		} else if ((activeFlags & 0x4000) != 0) {
			if (false) {
				return applyStencilEffect(g, oglRGB, pix, newPix, pw * ph, effectParams[14][0], BACKGROUND, _3DTRANSFORM);
			}
		} else if ((activeFlags & 0x8000) != 0) {
			if (false) {
				if (effectParams[15][0] == 1) {
					logError("PFX_ProcessXPerspective not implemented yet!");

				} else // new Perspective
				if (effectParams[15][0] == 2) {
					return drawClippedScaled(g, oglRGB, pix, newPix, layoutX, layoutY, pw, ph, effectParams[15][1], effectParams[15][2],
							effectParams[15][4], effectParams[15][6], trans);
				} else {
					logError("PFX_ProcessSpriteEffects Perspective transformation used but type not set!");
				}
			}
		}

		return null;
	}

}

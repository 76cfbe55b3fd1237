package com.solsatra.android.ANMP.GloftDIT2_scr400;

import java.lang.reflect.Array;

public class GLDrawer {
	static byte[] moduleBytes;

	static int bufferEnd;

	static int[] tempInts;

	static byte[] byteBuffer;

	static int[] intBuffer;

	static int[] frameImageTemp;

	static int cacheCount;

	static int cacheBytes;

	private static int operationMode;

	private BitmapFont bitmapFont;

	byte[] edgeBytes;

	byte[] moduleIndexBytes;

	short[] moduleIndexShorts;

	byte[] moduleFlags;

	short[] moduleShortsF;

	short[] moduleShortsG;

	byte[] moduleBytesF;

	byte[] moduleBytesG;

	public int moduleCount;

	int extendedFlags;

	byte[] paletteBytes;

	public int paletteCount;

	int colorCount;

	boolean hasAlpha;

	boolean blendEnabled;

	byte[] frameBytesC;

	byte[] cacheIndexTable;

	byte[] cacheFlagTable;

	byte[] frameBytes;

	short[] frameShorts;

	short[][] frameCache;

	short[] frameMapping;

	byte[] frameBytesO;

	byte[][] cachePixelData;

	int flags;

	byte[] markBits;

	byte imageCount;

	byte[][] frameBytesQ;

	int[] frameIntsD;

	FrameImage[][][] cachedImages;

	FrameImage[][] imageCache;

	private boolean charMapReady = false;

	private boolean hasCursorC = false;

	private int scale = -1;

	private int[] boundsTemp = new int[4];

	private final int getFrameMappingConfigFrameOff(int frame)
	{
		if (0 == 0)
		{
			GfxUtil.assertTrue(false,
					"ASprite.GetFrameMappingConfigFrameOff: you should enable sprite_useFrameMapping for using this functionality.");
		}
		if (frameMapping == null || frame >= frameMapping.length)
		{
			GfxUtil.assertTrue(false,
					"ASprite.GetFrameMappingConfigFrameOff: frame mapping data is not set or it has not the correct size.");
		}
		// The lookup branch is constant false, so this returns 0 once the assertions have run.
		return 0 != 0 ? (int) frameMapping[frame] : 0;
	}

	/**
	 * Reads the module table at offset and returns the offset just past it. The count is a 16-bit
	 * little-endian value read as signed, so 0 or values of 0x8000 and up allocate nothing and
	 * consume only the two count bytes.
	 */
	private int readModules(int offset, byte[] data) {
		// first short is the number of modules
		short nFModules = (short) ((data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8));
		if (0 != 0) { GfxUtil.debugLog("nFModules = " + nFModules); }

		if (nFModules > 0) {
			if (0 != 0) {
				edgeBytes = new byte[nFModules << 2];
				System.arraycopy(data, offset, edgeBytes, 0, edgeBytes.length);
				offset += edgeBytes.length;
			}
			else {
				if (0 == 0 && (0 == 0 || (flags & 0x100000) == 0))
					moduleIndexBytes = new byte[nFModules];
				else
					moduleIndexShorts = new short[nFModules];

				if (1 == 0 && (0 == 0 || (flags & 0x400) == 0)) {
					moduleBytesF = new byte[nFModules];
					moduleBytesG = new byte[nFModules];
				}
				else {
					moduleShortsF = new short[nFModules];
					moduleShortsG = new short[nFModules];
				}

				moduleFlags = new byte[nFModules];
				if (0 != 0 && (1 == 0 || (flags & 0x4000) != 0))
					frameBytesC = new byte[nFModules];

				if (0 != 0 && 0 != 0 && (extendedFlags & 0x10) != 0) {
					cacheIndexTable = new byte[nFModules];
					cacheFlagTable = new byte[nFModules];
				}

				// Each record is 1 index byte, then two signed bytes (or two little-endian shorts
				// with flag 0x400), then 1 flags byte: 4 or 6 bytes per module.
				for (int i = 0; i < nFModules; i++) {
					// module index
					if (0 == 0 && 0 == 0 || (flags & 0x100000) == 0) {
						if (0 != 0)
							moduleIndexShorts[i] = (short) (data[offset++] & 0xFF);
						else
							moduleIndexBytes[i] = data[offset++];
					}
					else
						moduleIndexShorts[i] = (short) ((data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8));

					// module offsets: bytes, signed bytes or 16-bit values
					if (1 == 0 && (0 == 0 || (flags & 0x400) == 0)) {
						moduleBytesF[i] = data[offset++];
						moduleBytesG[i] = data[offset++];
					}
					else if (0 == 0 && 1 != 0 && (flags & 0x400) == 0) {
						moduleShortsF[i] = (short) data[offset++];
						moduleShortsG[i] = (short) data[offset++];
					}
					else {
						moduleShortsF[i] = (short) ((data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8));
						moduleShortsG[i] = (short) ((data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8));
					}

					if (0 != 0 && (1 == 0 || (flags & 0x4000) != 0))
						frameBytesC[i] = data[offset++];

					// flags to modify the module visualization
					moduleFlags[i] = data[offset++];

					if (0 != 0 && 0 != 0 && (extendedFlags & 0x10) != 0) {
						cacheIndexTable[i] = data[offset++];
						cacheFlagTable[i] = data[offset++];
					}
				}
			}
		}
		return offset;
	}

	private int readImages(int offset, byte[] data, int activeSpritePalSet, int loadFlags) {
		// Images are read only when flag 0x20000000 is set. Otherwise the offset comes back
		// unchanged.
		if (1 == 0 || (flags & 0x20000000) != 0) {
			// Flag 0x40000000 means several images, each with its own pixel copy, palette table
			// and colour count. Otherwise exactly one image is read into frameBytesO and
			// paletteBytes.
			if ((flags & 0x40000000) != 0) {
				imageCount = data[offset++];
				cachePixelData = new byte[imageCount][];
				frameBytesQ = new byte[imageCount][];
				frameIntsD = new int[imageCount];
			}
			else
				imageCount = 1;

			for (int jj = 0; jj < imageCount; jj++)
			{
				if ((flags & 0x40000000) != 0) {
					// Each image of a multi-image sprite starts with a 16-bit width and height,
					// which are skipped.
					offset += 2 + 2; // short w, h
				}

				// size
				int size;
				if ((flags & 0x80) != 0) {
					size = (data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8) + ((data[offset++] & 0xFF) << 16) + ((data[offset++] & 0xFF) << 24);
				}
				else {
					// Without flag 0x80 the size is a signed 16-bit little-endian value, so sizes
					// above 32767 read as negative. Flag 0x80 selects a 4-byte little-endian size.
					size = (short) ((data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8));
					if (size < 0)
						GfxUtil.assertTrue(false, "LoadingSingleImage: size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
				}

				if (0 != 0) { GfxUtil.debugLog("png size = " + size); }

				// start of the image inside the buffer that holds it
				int imageOffset = offset;

				if (0 != 0) {
					if (0 != 0) {
						cachePixelData = new byte[1][];
						cachePixelData[0] = data;
					}
					else
						frameBytesO = data;
					offset += size;
				}
				else if (0 != 0) {
					cachePixelData = new byte[1][];
					cachePixelData[0] = new byte[size];
					System.arraycopy(data, imageOffset, cachePixelData[0], 0, size);
					offset += size;
					imageOffset = 0;
				}
				else if ((flags & 0x40000000) != 0) {
					cachePixelData[jj] = new byte[size];
					System.arraycopy(data, imageOffset, cachePixelData[jj], 0, size);
					offset += size;
					imageOffset = 0;
				}
				else {
					frameBytesO = new byte[size];
					System.arraycopy(data, imageOffset, frameBytesO, 0, size);
					offset += size;
					imageOffset = 0;
				}

				// read palette data
				paletteCount = data[offset++] & 0xFF;      // read "palette sets count"

				if (0 != 0) { GfxUtil.debugLog("_palettes = " + paletteCount); }

				// More than 16 palettes only raises an assertion, and reading goes on.
				if (paletteCount > 16) {
					GfxUtil.assertTrue(false, "Sprite is using more palettes than MAX_SPRITE_PALETTES, please increase this value in GLLibConfig!");
				}

				int redClut_size, alpha_size;
				if ((flags & 0x40000000) != 0) {         // color count u1
					frameIntsD[jj] = data[offset++] & 0xFF;

					// A stored colour count of 0 stands for 256 colours.
					if (frameIntsD[jj] == 0) {
						frameIntsD[jj] = 256; // 0 means 256 colors
					}

					if (0 != 0) { GfxUtil.debugLog("colors = " + colorCount); }

					// Each palette is a colour block of 3 bytes per colour plus 4 and an alpha
					// block of 1 byte per colour plus 4. With 16 colours that is 52 + 20 = 72
					// bytes.
					redClut_size = frameIntsD[jj] * 3 + 4;
					alpha_size = frameIntsD[jj] + 4;
					int pal_size = redClut_size + alpha_size;

					if (0 != 0) { GfxUtil.debugLog("pal_size = " + pal_size); }

					// Palette 0 is copied out of the image bytes: the colour block sits 41 bytes
					// in, and the alpha block starts 8 bytes after the colour block ends. The
					// stream supplies only the other paletteCount - 1 blocks, e.g. 2 * 72 bytes
					// for 3 palettes of 16 colours.
					frameBytesQ[jj] = new byte[paletteCount * pal_size];
					// colors and alpha of the first palette are taken from the image itself
					System.arraycopy(cachePixelData[jj], imageOffset + 41, frameBytesQ[jj], 0, redClut_size);
					System.arraycopy(cachePixelData[jj], redClut_size + 41 + 8 + imageOffset, frameBytesQ[jj], redClut_size, alpha_size);
					// copy remaining palette blocks
					System.arraycopy(data, offset, frameBytesQ[jj], pal_size, (paletteCount - 1) * pal_size);
					offset += pal_size * (paletteCount - 1);
				}
				else {                                   // color count u1
					colorCount = data[offset++] & 0xFF;
					// if colour count = 0, then colour count = 256
					if (colorCount == 0) {
						colorCount = 256;
					}

					if (0 != 0) { GfxUtil.debugLog("colors = " + colorCount); }

					redClut_size = colorCount * 3 + 4;
					alpha_size = colorCount + 4;
					int pal_size = redClut_size + alpha_size;

					if (0 != 0) { GfxUtil.debugLog("pal_size = " + pal_size); }

					// Same layout as the multi-image case. imageOffset is 0 here because the image
					// was already copied into frameBytesO.
					paletteBytes = new byte[paletteCount * pal_size];

					// colors and alpha of the first palette are taken from the image itself
					if (0 != 0) {
						System.arraycopy(cachePixelData[0], imageOffset + 41, paletteBytes, 0, redClut_size);
						System.arraycopy(cachePixelData[0], redClut_size + 41 + 8 + imageOffset, paletteBytes, redClut_size, alpha_size);
					}
					else {
						System.arraycopy(frameBytesO, imageOffset + 41, paletteBytes, 0, redClut_size);
						System.arraycopy(frameBytesO, redClut_size + 41 + 8 + imageOffset, paletteBytes, redClut_size, alpha_size);
					}

					// copy remaining palette blocks
					System.arraycopy(data, offset, paletteBytes, pal_size, (paletteCount - 1) * pal_size);
					// The stream offset moves past the extra palettes only, since palette 0 came
					// from the image.
					offset += pal_size * (paletteCount - 1);

					// Check if we need blending
					int palIdx = redClut_size;
					for (int j = 0; j < paletteCount; j++) {
						for (int i2 = 0; i2 < colorCount; i2++) {
							int alpha = paletteBytes[palIdx] & 0xFF;

							// Any entry below 255 marks the sprite as transparent. Only entries
							// strictly between 0 and 255 also turn on blending.
							if (alpha != 0xFF) {
								hasAlpha = true;
								if (alpha != 0)
									blendEnabled = true;
							}
							palIdx++;
						}
						// jump to next pal's alpha data
						palIdx = redClut_size + 4 + palIdx;
					}
				}

				if (0 != 0) { GfxUtil.debugLog("...read pal data"); }

				// This condition is constant false, so no images are created here and the pixel
				// and palette buffers stay allocated.
				if (0 != 0) {
					if (0 == 0 && (1 != 0 || 1 != 0))
						cachedImages = new FrameImage[paletteCount][][];
					else
						imageCache = new FrameImage[paletteCount][];

					for (int j = 0; j < paletteCount; j++) {
						// if given pal is active then load its image ...
						if ((1 << j & activeSpritePalSet) != 0)
						{
							// generate image with given palette
							if (0 != 0)
							{
								System.arraycopy(paletteBytes, (redClut_size + alpha_size) * j, cachePixelData[0], imageOffset + 41, redClut_size);
								System.arraycopy(paletteBytes, (redClut_size + alpha_size) * j + redClut_size, cachePixelData[0], redClut_size + 41 + 8 + imageOffset, alpha_size);
							}
							else
							{
								System.arraycopy(paletteBytes, (redClut_size + alpha_size) * j, frameBytesO, imageOffset + 41, redClut_size);
								System.arraycopy(paletteBytes, (redClut_size + alpha_size) * j + redClut_size, frameBytesO, redClut_size + 41 + 8 + imageOffset, alpha_size);
							}

							if (0 == 0 && (1 != 0 || 1 != 0)) {
								int[] dimensions = {1, 1};
								cachedImages[j] = (FrameImage[][]) Array.newInstance(FrameImage.class, dimensions);
								if (0 != 0)
									cachedImages[j][0][0] = GfxUtil.createImage(cachePixelData[0], imageOffset, size);
								else
									cachedImages[j][0][0] = GfxUtil.createImage(frameBytesO, imageOffset, size);

								if (0 != 0) {
									cacheCount++;
									cacheBytes += cachedImages[j][0][0].getWidth() * cachedImages[j][0][0].getHeight();
								}
							}
							else {
								imageCache[j] = new FrameImage[1];
								if (0 != 0)
									imageCache[j][0] = GfxUtil.createImage(cachePixelData[0], imageOffset, size);
								else
									imageCache[j][0] = GfxUtil.createImage(frameBytesO, imageOffset, size);

								if (0 != 0) {
									cacheCount++;
									cacheBytes += imageCache[j][0].getWidth() * imageCache[j][0].getHeight();
								}
							}
						}
					}

					paletteBytes = null;

					if (0 != 0) {
						cachePixelData[0] = null;
						cachePixelData = null;
					}
					else {
						frameBytesO = null;
					}
				}
			}
		}

		return offset;
	}

	private static final int getFrameValue(short[] data, int f)
	{
		// Each frame spans getStride() entries, and this reads the third one. With stride 4, frame
		// 3 reads index 14.
		return data[(f * getStride()) + 2];
	}

	private void prepareFrames(boolean prepareModules, int recursiveLevel)
	{
		// The outer condition is constant false, so none of this priming runs.
		if (0 != 0 && 0 != 0) {
			if (recursiveLevel != 0)
			{
				markBits = new byte[moduleCount];
				for (int m = 0; m < moduleCount; m++)
				{
					markBits[m] = (byte) recursiveLevel;
				}
			}

			int count = getModuleByteCount();
			if (count != 0)
			{
				operationMode = 3;
				int frameLength;
				if (0 == 0 && (0 == 0 || (flags & 0x80000) == 0))
					frameLength = (frameBytes == null) ? 0 : frameBytes.length;
				else
					frameLength = (frameShorts == null) ? 0 : frameShorts.length;

				if (1 != 0)
				{
					int cF = getActiveFrame();
					// f = -1 runs a pass with baseline -1 first, then each cached slot up to 15.
					// The active frame is restored afterwards.
					for (int f = -1; f < 16; f++)
					{
						if (f < 0 || frameCache[f] != null)
						{
							setBaseline(f);

							// prepare modules
							if (prepareModules)
							{
								for (int m = 0; m < count; m++)
								{
									paintFrame(null, m, 0, 0, 0, 0, 0);
								}
							}

							// prepare frames trans
							for (int j = 0; j < frameLength; j++)
							{
								int frameTransLength = getAdvance(j);
								for (int k = 0; k < frameTransLength; k++)
								{
									paintFrameTransformed(null, j, k, 0, 0, 0, 0, 0);
								}
							}
						}
					}
					setBaseline(cF);
				}
				else
				{
					// prepare modules
					if (prepareModules)
						for (int m = 0; m < count; m++)
							paintFrame(null, m, 0, 0, 0, 0, 0);

					// prepare frames trans
					for (int j = 0; j < frameLength; j++)
					{
						int frameTransLength = getAdvance(j);
						for (int k = 0; k < frameTransLength; k++)
							paintFrameTransformed(null, j, k, 0, 0, 0, 0, 0);
					}
				}
				operationMode = 0;
			}
		}
	}

	private static void appendBuffer(byte[] src)
	{
		if (0 != 0) {
			System.arraycopy(src, 0, GLDrawer.moduleBytes, GLDrawer.bufferEnd, src.length);
			GLDrawer.bufferEnd += src.length;
		}
	}

	static void drawRectangle(int[] buffer, int offset, int scanLength, int color, int x, int y, int rectW, int rectH, int argb)
	{
		// Draws the top, left, right and bottom edges in that order. Each corner is shared by two
		// lines.
		drawLineARGB(buffer, offset, scanLength, color, x, y, x + rectW, y, argb);
		drawLineARGB(buffer, offset, scanLength, color, x, y, x, y + rectH, argb);
		drawLineARGB(buffer, offset, scanLength, color, x + rectW, y, x + rectW, y + rectH, argb);
		drawLineARGB(buffer, offset, scanLength, color, x, y + rectH, x + rectW, y + rectH, argb);
	}

	static final byte[] getPixelBytes(byte[] _buffer, int _w, int _h) {
		byte[] buffer;
		if (0 != 0) {
			buffer = getPixelBuffer((byte[]) null);
			if (buffer == _buffer)
				buffer = new byte[_w * _h];
		} else {
			// The condition is constant false, so the buffer always comes from
			// getPixelBuffer(_buffer).
			buffer = getPixelBuffer(_buffer);
		}
		return buffer;
	}

	private byte[] prepareBytes(byte[] bytes, int pos, int _w, int _h)
	{
		// On success this returns the shared static byteBuffer, which the next decode overwrites.
		return this.decodeImage(bytes, pos, _w, _h) ? GLDrawer.byteBuffer : null;
	}

	public static int[] getPixelBufferInt(int[] _b) {
		int[] buffer;

		// Hands out one of two shared 24576-int scratch buffers, each created on first use.
		// Passing tempInts returns intBuffer, so the result never aliases the argument. Any other
		// argument returns tempInts. The contents belong to whichever caller used the buffer last.
		if ((_b != null) && (_b == tempInts)) {
			if ((_b != null) && (_b == intBuffer)) {
				// If both scratch buffers are the same array, null is returned.
				GfxUtil.debugLog("GetPixelBuffer_int: Error - passed buffer equals both temp_int AND transform_int, this means temp_int == transform_int?!?!");
				buffer = null;
			} else if (0 != 0 && frameImageTemp != null && _b != frameImageTemp && (intBuffer == null || 256 > 24576 && 256 > -1)) {
				buffer = frameImageTemp;
			} else {
				if (intBuffer == null) {
					if (-1 > 0)
						intBuffer = new int[-1];
					else
						intBuffer = new int[24576];
				}
				buffer = intBuffer;
			}
		} else if (0 != 0 && frameImageTemp != null && _b != frameImageTemp && (tempInts == null || 256 > 24576)) {
			buffer = frameImageTemp;
		} else {
			if (tempInts == null)
				tempInts = new int[24576];
			buffer = tempInts;
		}
		return buffer;
	}

	private final int getCharWidth(int c)
	{
		// The condition is constant false, so this always returns scaledWidth().
		return 1 != 0 && 0 != 0 && hasCursorC ? getModuleTileY(c, 0) - getModuleTileY(0, 1) : scaledWidth();
	}

	private final int getCharAdvance(int c)
	{
		int advance;
		// With the character map ready, widths come from the bitmap font. Otherwise they come from
		// getGlyphWidth, and because that condition is constant true the later branches are never
		// reached.
		if (1 != 0 && charMapReady)
		{
			advance = 0 != 0 && (scale >= 0) ? (bitmapFont.getCharWidth((char) c) * scale) >> 8 : bitmapFont.getCharWidth((char) c);
		}
		else if (1 != 0)
		{
			advance = 0 != 0 && hasCursorC ? getGlyphWidth(c, 0) - getGlyphWidth(0, 1)
					: 0 != 0 && (scale >= 0) ? (getGlyphWidth(c, 0) * scale) >> 8 : getGlyphWidth(c, 0);
		}
		else if (0 != 0)
		{
			measureFrameQuick(boundsTemp, c, 0, 0, 0, false);
			// bounds are x1, y1, x2, y2
			advance = 0 != 0 && (scale >= 0) ? ((boundsTemp[2] - boundsTemp[0]) * scale) >> 8 : boundsTemp[2] - boundsTemp[0];
		}
		else
		{
			int m;
			if (0 != 0)
			{
				m = edgeBytes[c << 2] & 0xFF;
			}
			else if (0 == 0 && (0 == 0 || (flags & 0x100000) == 0))
			{
				m = moduleIndexBytes[c] & 0xFF;
			}
			else
			{
				m = moduleIndexShorts[c];
			}
			if (m >= moduleCount)
			{
				if (0 != 0)
				{
					GfxUtil.debugLog("Character module not available: c = " + c + "  m = " + (m >> 1));
				}
				advance = 0;
			}
			else
			{
				advance = 0 != 0
						? 0 != 0 && (scale >= 0) ? ((getGlyphX(m) - edgeBytes[(c << 2) + 1]) * scale) >> 8 : getGlyphX(m) - edgeBytes[(c << 2) + 1]
						: 0 != 0 && (scale >= 0) ? ((getGlyphX(m) - getModuleTileXRaw(c)) * scale) >> 8 : getGlyphX(m) - getModuleTileXRaw(c);
			}
		}
		return advance;
	}
}

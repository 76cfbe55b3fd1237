package com.solsatra.android.ANMP.GloftDIT2_scr480;

public class Sprite
{
	Image[][][] extraCache;
	Image[][] cacheSlots;

	private BitmapFont bitmapFont;

	public int moduleCount;
	byte[] fillBuffer;
	byte compressedCount;
	byte[][] compressedParts;
	int[] compressedSizes;
	private boolean charMapBuilt = false;
	private boolean enabled = false;
	/**
	 * Fixed-point scale with 256 meaning 1:1; a negative value disables scaling.
	 */
	private int scale = -1;
	private int[] boundsBuffer2 = new int[4];

	static int[] decodedPixels;
	static int[] imagePixels;
	static byte[] tempByteBuffer;
	static byte[] outBuffer;
	static int outPos;
	static int[] altInts;
	static int cachedImageCount;
	static int cachedByteCount;
	private static int boundsMode;

	/**
	 * Hands out one of two shared 24576-int scratch buffers, always one other than the buffer
	 * passed in. Passing decodedPixels yields imagePixels; anything else yields decodedPixels.
	 * This lets a caller read from one while writing to the other. Buffers are created on first
	 * use and reused, so each call may overwrite data from an earlier caller.
	 */
	public static int[] getPixelBuffer(int[] backBuffer)
	{
		if ((backBuffer != null && backBuffer == decodedPixels))
		{
			// If both static fields refer to the same array, no distinct buffer exists, so null is
			// returned.
			if (backBuffer != null && backBuffer == imagePixels)
			{
				GameLoop.logMessage("GetPixelBuffer_int: Error - passed buffer equals both temp_int AND transform_int, this means temp_int == transform_int?!?!");
				return null;
			}
			if (0 != 0 && altInts != null && backBuffer != altInts)
			{
				if (imagePixels == null || (256 > 24576 && 256 > -1))
					return altInts;
			}
			if (imagePixels == null)
			{
				if (-1 > 0)
					imagePixels = new int[-1];
				else
					imagePixels = new int[24576];
			}
			return imagePixels;
		}
		if (0 != 0 && altInts != null && backBuffer != altInts)
		{
			if (decodedPixels == null || 256 > 24576)
				return altInts;
		}
		if (decodedPixels == null)
			decodedPixels = new int[24576];
		return decodedPixels;
	}

	static final byte[] getSizedPixelBufferByte(byte[] current, int width, int height)
	{
		byte[] buffer;
		if (0 != 0)
		{
			buffer = getPixelBufferByte((byte[]) null);
			if (buffer == current)
			{
				buffer = new byte[width * height];
			}
		} else
		{
			buffer = getPixelBufferByte(current);
		}
		return buffer;
	}

	private static void appendToBuffer(byte[] data)
	{
		if (0 != 0)
		{
			System.arraycopy(data, 0, outBuffer, outPos, data.length);
			outPos += data.length;
		}
	}

	/**
	 * The result is the shared static tempByteBuffer, overwritten by the next decode; null means
	 * decoding failed.
	 */
	private byte[] getCachedBytes(byte[] input, int start, int maxLen, int paletteIndex)
	{
		return decodeImage(input, start, maxLen, paletteIndex) ? tempByteBuffer : null;
	}

	private final int getFrameMapping(int idx)
	{
		if (0 == 0)
		{
			GameLoop.logError(false, "ASprite.GetFrameMappingConfigFrameOff: you should enable sprite_useFrameMapping for using this functionality.");
		}
		if (frameMapping2 == null || idx >= frameMapping2.length)
		{
			GameLoop.logError(false, "ASprite.GetFrameMappingConfigFrameOff: frame mapping data is not set or it has not the correct size.");
		}
		return 0 != 0 ? frameMapping2[idx] : 0;
	}

	short[] frameMapping2;

	/**
	 * Reads a little-endian 16-bit module count, then one record per module. Each record is a byte
	 * for fModuleByteA, two offsets and a charOffset byte. The offsets are signed single bytes, or
	 * 16-bit little-endian values when flag 1024 is set. Example: 3 modules without flag 1024 use
	 * 2 + 3 * 4 = 14 bytes, and off + 14 is returned.
	 */
	private int readModules(int off, byte[] b)
	{
		int i;
		int pos = off;
		short nFModules = 
		(short)((b[pos++] & 255) + ((b[pos++] & 255) << 8));

		if (0 != 0)
		{
			GameLoop.logMessage("nFModules = " + nFModules);
		}

		// The count is signed, so zero or a value above 32767 reads no records and leaves the
		// arrays as they were.
		if (nFModules > 0)
		{
			if (0 != 0)
			{
				boundsBytes = new byte[nFModules << 2];
				System.arraycopy(b, pos, boundsBytes, 0, boundsBytes.length);
				pos += boundsBytes.length;
			}
			else
			{
				if (0 != 0 || (0 != 0 && (flags & 1048576) != 0))
					fModuleShortA = new short[nFModules];
				else
					fModuleByteA = new byte[nFModules];

				if (1 != 0 || (0 != 0 && (flags & 1024) != 0))
				{
					fModuleShortB = new short[nFModules];
					fModuleShortC = new short[nFModules];
				}
				else
				{
					fModuleByteC = new byte[nFModules];
					fModuleByteD = new byte[nFModules];
				}

				charOffset = new byte[nFModules];

				if (0 != 0 && (1 == 0 || (flags & 16384) != 0))
				{
					extraData = new byte[nFModules];
				}

				if (0 != 0 && 0 != 0 && (extraFlags & 16) != 0)
				{
					extraA = new byte[nFModules];
					extraB = new byte[nFModules];
				}

				for (i = 0; i < nFModules; i++)
				{
					if (0 != 0 || (0 != 0 && (flags & 1048576) != 0))
					{
						fModuleShortA[i] = (short)((b[pos++] & 255) + ((b[pos++] & 255) << 8));
					}
					else if (0 != 0)
					{
						fModuleShortA[i] = (short)(b[pos++] & 255);
					}
					else
					{
						fModuleByteA[i] = b[pos++];
					}
					if (1 == 0 && (0 == 0 || (flags & 1024) == 0))
					{
						fModuleByteC[i] = b[pos++];
						fModuleByteD[i] = b[pos++];
					}
					else if (0 == 0 && 1 != 0 && (flags & 1024) == 0)
					{
						// signed single-byte offsets stored in the short arrays
						fModuleShortB[i] = (short)b[pos++];
						fModuleShortC[i] = (short)b[pos++];
					}
					else
					{
						fModuleShortB[i] = (short)((b[pos++] & 255) + ((b[pos++] & 255) << 8));
						fModuleShortC[i] = (short)((b[pos++] & 255) + ((b[pos++] & 255) << 8));
					}

					if (0 != 0 && (1 == 0 || (flags & 16384) != 0))
					{
						extraData[i] = b[pos++];
					}

					charOffset[i] = b[pos++];

					if (0 != 0 && 0 != 0 && (extraFlags & 16) != 0)
					{
						extraA[i] = b[pos++];
						extraB[i] = b[pos++];
					}
				}
			}
		}
		return pos;
	}

	private int readImageAndPalettes(int off, byte[] data, int paletteMask, int options)
	{
		int pos;
		// Without flag 536870912 nothing is read and off is returned unchanged.
		if (1 != 0 && (flags & 536870912) == 0)
		{
			pos = off;
		}
		else
		{
			if ((flags & 1073741824) != 0)
			{
				pos = off + 1;
				// One signed count byte precedes the parts, so at most 127 parts fit.
				compressedCount = data[off];
				compressedModules = new byte[compressedCount][];
				compressedParts = new byte[compressedCount][];
				compressedSizes = new int[compressedCount];
			}
			else
			{
				compressedCount = 1;
				pos = off;
			}
			for (int part = 0; part < compressedCount; part++)
			{
				if ((flags & 1073741824) != 0)
				{
					// two 16-bit header values of the part, read past and not used here
					short headerValue1 = (short)((data[pos++] & 255) + ((data[pos++] & 255) << 8));
					short headerValue2 = (short)((data[pos++] & 255) + ((data[pos++] & 255) << 8));
				}
				int size;
				if ((flags & 128) != 0)
				{
					size = (data[pos++] & 255) + ((data[pos++] & 255) << 8) + ((data[pos++] & 255) << 16) + ((data[pos++] & 255) << 24);
				}
				else
				{
					// The 2-byte size is read as signed, so a PNG over 32767 bytes gives a
					// negative size here. Flag 128 selects the 4-byte little-endian size instead.
					size = (short)((data[pos++] & 255) + ((data[pos++] & 255) << 8));
					if (size < 0)
					{
						GameLoop.logError(false, "LoadingSingleImage: size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
					}
				}
				// offset of the PNG data inside the buffer that holds it
				int dataPos = pos;
				if (0 != 0)
				{
					GameLoop.logMessage("png size = " + size);
				}
				int end;
				if (0 != 0)
				{
					if (0 != 0)
					{
						compressedModules = new byte[1][];
						compressedModules[0] = data;
					}
					else
					{
						imageData = data;
					}
					end = dataPos + size;
				}
				else if (0 != 0)
				{
					compressedModules = new byte[1][];
					compressedModules[0] = new byte[size];
					System.arraycopy(data, dataPos, compressedModules[0], 0, size);
					end = dataPos + size;
					dataPos = 0;
				}
				else if ((flags & 1073741824) != 0)
				{
					compressedModules[part] = new byte[size];
					System.arraycopy(data, dataPos, compressedModules[part], 0, size);
					end = dataPos + size;
					dataPos = 0;
				}
				else
				{
					// The PNG is copied to the start of its own array, so later offsets are
					// relative to 0.
					imageData = new byte[size];
					System.arraycopy(data, dataPos, imageData, 0, size);
					end = dataPos + size;
					dataPos = 0;
				}
				// The palette count is the byte right after the PNG data. It must be at least 1,
				// because the copy of the remaining palettes uses paletteCount - 1 as its length.
				paletteCount = data[end++] & 255;
				if (0 != 0)
				{
					GameLoop.logMessage("_palettes = " + paletteCount);
				}
				// This only logs; loading goes on with the larger count.
				if (paletteCount > 16)
				{
					GameLoop.logError(false, "Sprite is using more palettes than MAX_SPRITE_PALETTES, please increase this value in GLLibConfig!");
				}
				int rgbSize;
				int alphaSize;
				if ((flags & 1073741824) != 0)
				{
					compressedSizes[part] = data[end++] & 255;
					// 0 stands for 256 colours, as in the single-image path.
					if (compressedSizes[part] == 0)
					{
						compressedSizes[part] = 256;
					}
					if (0 != 0)
					{
						GameLoop.logMessage("colors = " + colorCount);
					}
					rgbSize = compressedSizes[part] * 3 + 4;
					alphaSize = compressedSizes[part] + 4;
					int palSize = rgbSize + alphaSize;
					if (0 != 0)
					{
						GameLoop.logMessage("pal_size = " + palSize);
					}
					// the first palette comes from the PNG itself, the others follow in the data
					compressedParts[part] = new byte[paletteCount * palSize];
					// Offset 41 follows from the PNG layout: an 8-byte signature, a 25-byte IHDR
					// chunk, then the PLTE length and type (8 bytes). Palette bytes therefore
					// start 41 bytes into the PNG. rgbSize includes the 4-byte PLTE CRC, and the
					// extra 8 skips the tRNS length and type. For example, 16 colours give rgbSize
					// 52, so tRNS data starts at dataPos + 101.
					System.arraycopy(compressedModules[part], dataPos + 41, compressedParts[part], 0, rgbSize);
					System.arraycopy(compressedModules[part], rgbSize + 41 + 8 + dataPos, compressedParts[part], rgbSize, alphaSize);
					// Palettes after the first are stored back to back right after the header
					// bytes of the part.
					System.arraycopy(data, end, compressedParts[part], palSize, (paletteCount - 1) * palSize);
					// pos ends past the last extra palette, where the next part or section begins.
					pos = end + palSize * (paletteCount - 1);
				}
				else
				{
					colorCount = data[end++] & 255;
					// A count byte of 0 means 256, since one byte cannot hold 256.
					if (colorCount == 0)
					{
						colorCount = 256;
					}
					if (0 != 0)
					{
						GameLoop.logMessage("colors = " + colorCount);
					}
					rgbSize = colorCount * 3 + 4;
					alphaSize = colorCount + 4;
					int palSize = rgbSize + alphaSize;
					if (0 != 0)
					{
						GameLoop.logMessage("pal_size = " + palSize);
					}
					paletteData = new byte[paletteCount * palSize];
					if (0 != 0)
					{
						System.arraycopy(compressedModules[0], dataPos + 41, paletteData, 0, rgbSize);
						System.arraycopy(compressedModules[0], rgbSize + 41 + 8 + dataPos, paletteData, rgbSize, alphaSize);
					}
					else
					{
						// Same PNG offsets as the multi-part path. This stores the PNG's own PLTE
						// and tRNS data as palette 0 in the format of the palettes that follow.
						System.arraycopy(imageData, dataPos + 41, paletteData, 0, rgbSize);
						System.arraycopy(imageData, rgbSize + 41 + 8 + dataPos, paletteData, rgbSize, alphaSize);
					}
					System.arraycopy(data, end, paletteData, palSize, (paletteCount - 1) * palSize);
					pos = end + palSize * (paletteCount - 1);
					// scan the alpha values of every palette for transparency
					int alphaPos = rgbSize;
					for (int pal = 0; pal < paletteCount; pal++)
					{
						for (int color = 0; color < colorCount; color++)
						{
							int alpha = paletteData[alphaPos] & 255;
							if (alpha != 255)
							{
								// Any non-opaque entry sets hasAlpha, and only partial alpha
								// (neither 0 nor 255) sets blendFlag. Neither flag is cleared
								// here.
								hasAlpha = true;
								if (alpha != 0)
								{
									blendFlag = true;
								}
							}
							alphaPos++;
						}
						// At this point alphaPos sits on the 4-byte tRNS CRC. Skipping it and the
						// next palette's RGB block lands on that palette's first alpha. For
						// example, 16 colours, with rgbSize 52, move alphaPos from 68 to 124.
						alphaPos = rgbSize + 4 + alphaPos;
					}
				}
				if (0 != 0)
				{
					GameLoop.logMessage("...read pal data");
				}
				if (0 != 0)
				{
					if (0 == 0 && (1 != 0 || 1 != 0))
					{
						extraCache = new Image[paletteCount][][];
					}
					else
					{
						cacheSlots = new Image[paletteCount][];
					}
					for (int pal = 0; pal < paletteCount; pal++)
					{
						if (((1 << pal) & paletteMask) != 0)
						{
							// patch this palette into the PNG data before building the image
							if (0 != 0)
							{
								System.arraycopy(paletteData, (rgbSize + alphaSize) * pal, compressedModules[0], dataPos + 41, rgbSize);
								System.arraycopy(paletteData, (rgbSize + alphaSize) * pal + rgbSize, compressedModules[0], rgbSize + 41 + 8 + dataPos, alphaSize);
							}
							else
							{
								System.arraycopy(paletteData, (rgbSize + alphaSize) * pal, imageData, dataPos + 41, rgbSize);
								System.arraycopy(paletteData, (rgbSize + alphaSize) * pal + rgbSize, imageData, rgbSize + 41 + 8 + dataPos, alphaSize);
							}
							if (0 == 0 && (1 != 0 || 1 != 0))
							{
								extraCache[pal] = new Image[1][1];
								if (0 != 0)
								{
									extraCache[pal][0][0] = GameLoop.createImage(compressedModules[0], dataPos, size);
								}
								else
								{
									extraCache[pal][0][0] = GameLoop.createImage(imageData, dataPos, size);
								}
								if (0 != 0)
								{
									cachedImageCount++;
									cachedByteCount += extraCache[pal][0][0].getWidth() * extraCache[pal][0][0].getHeight();
								}
							}
							else
							{
								cacheSlots[pal] = new Image[1];
								if (0 != 0)
								{
									cacheSlots[pal][0] = GameLoop.createImage(compressedModules[0], dataPos, size);
								}
								else
								{
									cacheSlots[pal][0] = GameLoop.createImage(imageData, dataPos, size);
								}
								if (0 != 0)
								{
									cachedImageCount++;
									cachedByteCount += cacheSlots[pal][0].getWidth() * cacheSlots[pal][0].getHeight();
								}
							}
						}
					}
					paletteData = null;
					if (0 != 0)
					{
						compressedModules[0] = null;
						compressedModules = (byte[][]) null;
					}
					else
					{
						imageData = null;
					}
				}
			}
		}
		return pos;
	}

	private static final int getShortEntry(short[] baseArr, int idx)
	{
		// Reads the third short of record idx, where each record is getStride() shorts long.
		return baseArr[getStride() * idx + 2];
	}

	byte[] fModuleByteA;
	short[] fModuleShortA;
	byte[] charOffset;
	short[] fModuleShortB;
	short[] fModuleShortC;
	byte[] fModuleByteC;
	byte[] fModuleByteD;
	byte[] extraData;
	byte[] extraA;
	byte[] extraB;
	byte[] animByteA;
	short[] animShortA;

	byte[] boundsBytes;
	short[][] frameCache;
	byte[] imageData;
	byte[][] compressedModules;
	int flags;
	int extraFlags;
	byte[] paletteData;
	public int paletteCount;
	int colorCount;
	boolean hasAlpha;
	boolean blendFlag;

	/**
	 * Draws a w-by-h outline from (x, y); each corner is shared by two of the lines.
	 */
	static void drawQuadEdges(int[] data, int off, int len, int bufferHeight, int x, int y, int w, int h, int color)
	{
		drawLine(data, off, len, bufferHeight, x, y, x + w, y, color);
		drawLine(data, off, len, bufferHeight, x, y, x, y + h, color);
		drawLine(data, off, len, bufferHeight, x + w, y, x + w, y + h, color);
		drawLine(data, off, len, bufferHeight, x, y + h, x + w, y + h, color);
	}

	private final int getLineHeight(int line)
	{
		if (1 != 0 && 0 != 0 && enabled)
		{
			return getModuleY(line, 0) - getModuleY(0, 1);
		}
		return getFontHeight();
	}

	/**
	 * With a built char map, the width comes from bitmapFont; otherwise it comes from getModuleX
	 * of the character. Either is scaled by scale / 256, so width 10 at scale 128 gives 5.
	 */
	private final int getCharWidth(int charCode)
	{
		if (1 != 0 && charMapBuilt)
		{
			if (1 != 0 && scale >= 0)
				return bitmapFont.getCharWidth((char)charCode) * scale >> 8;
			else
				return bitmapFont.getCharWidth((char)charCode);
		}
		if (1 != 0)
		{
			if (0 != 0 && enabled)
				return getModuleX(charCode, 0) - getModuleX(0, 1);
			else if (1 != 0 && scale >= 0)
				return getModuleX(charCode, 0) * scale >> 8;
			else
				return getModuleX(charCode, 0);
		}
		else if (0 != 0)
		{
			computeFrameBounds(boundsBuffer2, charCode, 0, 0, 0, false);
			return scale >= 0 ? (boundsBuffer2[2] - boundsBuffer2[0]) * scale >> 8 : (boundsBuffer2[2] - boundsBuffer2[0]);
		}
		else
		{
			int m;
			if (0 != 0)
			{
				m = boundsBytes[charCode << 2] & 255;
			}
			else
			{
				if (0 != 0 || (0 != 0 && (flags & 1048576) != 0))
					m = fModuleShortA[charCode];
				else
					m = fModuleByteA[charCode] & 255;
			}
			if (m >= moduleCount)
			{
				if (0 != 0)
				{
					GameLoop.logMessage("Character module not available: c = " + charCode + "  m = " + (m >> 1));
				}
				return 0;
			}
			if (0 != 0)
				return (scale >= 0) ? (getGlyphXOffset(m) - boundsBytes[(charCode << 2) + 1]) * scale >> 8 : getGlyphXOffset(m) - boundsBytes[(charCode << 2) + 1];
			return (scale >= 0) ? (getGlyphXOffset(m) - getModuleSrcX(charCode)) * scale >> 8 : getGlyphXOffset(m) - getModuleSrcX(charCode);
		}
	}

	private void renderFrames(boolean includeFrames, int fillValue)
	{
		if (1 != 0 && 0 != 0)
		{
			if (fillValue != 0)
			{
				fillBuffer = new byte[moduleCount];
				for (int i = 0; i < moduleCount; ++i)
				{
					fillBuffer[i] = (byte)fillValue;
				}
			}
			int frameCount = this.getFrameCount();
			if (frameCount == 0)
			{
				return;
			}
			boundsMode = 3;
			int animCount = 0 == 0 && (0 == 0 || (flags & 524288) == 0) ? (animByteA == null ? 0 : this.animByteA.length) : (animShortA == null ? 0 : animShortA.length);
			if (1 != 0)
			{
				int savedPalette = this.getCurrentIndex();
				// -1 first, then every palette that has a cache
				for (int i = -1; i < 16; ++i)
				{
					if (i >= 0 && frameCache[i] == null)
						continue;
					this.setLineSpacing(i);
					if (includeFrames)
					{
						for (int j = 0; j < frameCount; ++j)
						{
							this.drawModule(null, j, 0, 0, 0, 0, 0);
						}
					}
					for (int j = 0; j < animCount; ++j)
					{
						int frames = this.getGlyphAdvance(j);
						for (int k = 0; k < frames; ++k)
						{
							this.drawModuleWithTransform(null, j, k, 0, 0, 0, 0, 0);
						}
					}
				}
				this.setLineSpacing(savedPalette);
			} else
			{
				if (includeFrames)
				{
					for (int j = 0; j < frameCount; ++j)
					{
						this.drawModule(null, j, 0, 0, 0, 0, 0);
					}
				}
				for (int j = 0; j < animCount; ++j)
				{
					int frames = this.getGlyphAdvance(j);
					for (int k = 0; k < frames; ++k)
					{
						this.drawModuleWithTransform(null, j, k, 0, 0, 0, 0, 0);
					}
				}
			}
			boundsMode = 0;
		}
	}
}

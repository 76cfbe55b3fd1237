package com.solsatra.android.ANMP.GloftDIT2_scr480;

import java.lang.reflect.Array;

/**
 * Sprite data for one sprite, read from a byte stream, plus static drawing helpers. Static fields
 * are shared by every instance.
 *
 * Holds one sprite's modules, frame modules, frames and palettes, read by load from a byte array,
 * and paints modules with flip and rotate transform bits.
 *
 * A sprite made of modules, each either an image region or a primitive shape with its own colour.
 * Modules are drawn per palette with flag values 1 and 2 for mirroring and 4 for swapping width
 * and height.
 *
 * Each instance holds one sprite's tables, which loadModules fills from a byte stream. The static
 * fields are shared by all instances.
 *
 * PNG building, CRC and Adler-32 checksums, RLE encoding, buffer scaling,
 * rectangle filling and cache storage.
 *
 * Holds static decode buffers shared by every instance, along with per-instance palettes and
 * encoding settings. Each decode overwrites the previous result.
 *
 * Parsed sprite tables, read from a little-endian byte stream. Every read method takes the current
 * read position and returns the position just after its block, so callers must chain them in
 * stream order.
 *
 * Constant conditions such as (1 != 0) and (0 != 0) are build-time feature switches.
 */
public class Sprite
{
	Image[][][] extraCache;
	Image[][] cacheSlots;
    
    /** Bitmap font used to draw the characters. */
    private BitmapFont bitmapFont;

	public int moduleCount;
	byte[] fillBuffer;
	byte compressedCount;
	byte[][] compressedParts;
	int[] compressedSizes;
    
    
    /** Set once a bitmap font has been attached to this sprite. */
    private boolean charMapBuilt = false;
	private boolean enabled = false;
	/**
	 * Fixed-point scale with 256 meaning 1:1; a negative value disables scaling.
	 */
	private int scale = -1;
	private int[] boundsBuffer2 = new int[4];

	static int[] decodedPixels;
	static int[] imagePixels;
	
	// buffer auxiliar de bytes devuelto por getPixelBufferByte
	static byte[] tempByteBuffer;
    /**
     * Every PNG is built in this one static buffer starting at outPos 0, so builds cannot overlap
     * and each build overwrites the previous one.
     */
    static byte[] outBuffer;
	static int outPos;
	static int[] altInts;
	static int cachedImageCount;
	static int cachedByteCount;
    /**
     * 1 selects the compute-rect operation; 3 only raises an assertion in paintModule.
     */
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
		return DecodeImage(input, start, maxLen, paletteIndex) ? tempByteBuffer : null;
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
									extraCache[pal][0][0] = GameLoop.loadImage(compressedModules[0], dataPos, size);
								}
								else
								{
									extraCache[pal][0][0] = GameLoop.loadImage(imageData, dataPos, size);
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
									cacheSlots[pal][0] = GameLoop.loadImage(compressedModules[0], dataPos, size);
								}
								else
								{
									cacheSlots[pal][0] = GameLoop.loadImage(imageData, dataPos, size);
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

	// filed using compressed data one is null, depending on the BS version
	byte[] imageData;
	byte[][] compressedModules;

	/**
	 * Bit flags that decide which optional blocks are present and how wide some fields are. Set it
	 * before calling any read method; a wrong bit shifts every later read position.
	 */
	int flags;
    int extraFlags;             // Extra flags
	byte[] paletteData;
    
    /**
     * Number of palettes used by this sprite object.
     */
    public int paletteCount;
	int colorCount;
	boolean hasAlpha;
	boolean blendFlag;

	/**
	 * Draws a w-by-h outline from (x, y); each corner is shared by two of the lines.
	 */
	static void drawQuadEdges(int[] data, int off, int len, int bufferHeight, int x, int y, int w, int h, int color)
	{
		drawLineARGB(data, off, len, bufferHeight, x, y, x + w, y, color);
		drawLineARGB(data, off, len, bufferHeight, x, y, x, y + h, color);
		drawLineARGB(data, off, len, bufferHeight, x + w, y, x + w, y + h, color);
		drawLineARGB(data, off, len, bufferHeight, x, y + h, x + w, y + h, color);
	}

	private final int getLineHeight(int line)
	{
		if (1 != 0 && 0 != 0 && enabled)
		{
			return getModuleY(line, 0) - getModuleY(0, 1);
		}
		return getScaledWidth();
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
			getFrameRect(boundsBuffer2, charCode, 0, 0, 0, false);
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
							this.drawModule(null, j, k, 0, 0, 0, 0, 0);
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
						this.drawModule(null, j, k, 0, 0, 0, 0, 0);
					}
				}
			}
			boundsMode = 0;
		}
	}

    //** Flag check function

    private static final void checkSpriteFlags(int flags)
    {
        // Check for format consistence
        if(true)
        {
            // If the config doesn't allow module XYs, make sure the sprite hasn't been generated with them
            if (!false && (flags & 0x2) != 0) {
                    GameLoop.logError(false, "Sprite Flag Error: Using BS_MODULES_XY but sprite_useModuleXY is FALSE!");
            }

            // If the config doesn't allow module WHs, make sure the sprite hasn't been generated with them
            if (!true && (flags & 0x10) != 0) {
                    GameLoop.logError(false, "Sprite Flag Error: Using BS_MODULES_WH_SHORT but sprite_useModuleWHShort is FALSE!");
            }

            // If the config doesn't allow XY Shorts, make sure the sprite hasn't been generated with them
            if (!true && (flags & 0x20) != 0) {
                    GameLoop.logError(false, "Sprite Flag Error: Using BS_MODULES_XY_SHORT but sprite_useModuleXYShort is FALSE!");
            }

            // If the config doesn't allow modules usage stuff, make sure the sprite hasn't been genereated with it
            if (!true && (flags & 0x40) != 0) {
                    GameLoop.logError(false, "Sprite Flag Error: Using BS_MODULES_USAGE but sprite_useModuleUsageFromSprite is FALSE!");
            }

            // If the config doesn't allow short FM offsets, make sure the sprite hasn't been generated with them
            if (!true && !false && (flags & 0x400) != 0) {
                    GameLoop.logError(false, "Sprite Flag Error: Using BS_FM_OFF_SHORT but sprite_useFMOffShort and sprite_allowFMOffShort are FALSE! Enable only one of them.");
            }

            // If the config doesn't allow FRAME COLL RC stuff, make sure the sprite hasn't been generated with it
            if (!false && (flags & 0x2000) != 0) {
                    GameLoop.logError(false, "Sprite Flag Error: Using BS_FRAME_COLL_RC but sprite_useFrameCollRC is FALSE!");
            }

            // If the config doesn't use frame palettes, make sure the sprite hasn't been generated with them
            if (!false && (flags & 0x4000) != 0) {
                    GameLoop.logError(false, "Sprite Flag Error: Using BS_FM_PALETTE but sprite_useFMPalette is FALSE!");
            }

            // If the config doesn't allow Frame Rects stuff, make sure the sprite hasn't been generated with it
            if (!true && (0x8000 & flags) != 0) {
                    GameLoop.logError(false, "Sprite Flag Error: Using BS_FRAME_RECTS but sprite_useFrameRects is FALSE!");
            }

            // If the config doesn't allow 16bit offsets into Animation Frames, make sure the sprite hasn't been generated with it
            if (!false && (0x40000 & flags) != 0) {
                    GameLoop.logError(false, "Sprite Flag Error: Using BS_AF_OFF_SHORT but sprite_useAfOffShort is FALSE!");
            }

            // If the config forces the use of BS_SKIP_FRAME_RC, make sure the sprite uses it
            if (false && (flags & 0x1000) == 0) {
                    GameLoop.logError(false, "Sprite Flag Error: sprite_alwaysBsSkipFrameRc is TRUE but this sprite does not have BS_SKIP_FRAME_RC set!");
            }

            // If the config doesn't allow RAW sprites
            if (!false && (flags & 0x8) != 0) {
                    GameLoop.logError(false, "Sprite Flag Error: sprite has RAW format but this is not enabled, please set sprite_allowRAWSprites to TRUE");
            }

            // checks for BS_FM_INDEX_SHORT flag
            if (!false && !false && (0x100000 & flags) != 0) {
                GameLoop.logError(false, "Sprite Flag Error: sprite has BS_FM_INDEX_SHORT flag set but this is not enabled, please set sprite_forceShortIndexForFModules or sprite_allowShortIndexForFModules to TRUE");
            }
            if (false && !true) {
                GameLoop.logError(false, "Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortIndexForFModules! Either enable bsprite flags or use sprite_forceShortIndexForFModules instead.");
            }

            // checks for BS_NFM_SHORT flag
            if (!false && !false && (flags & 0x800) != 0) {
                GameLoop.logError(false, "Sprite Flag Error: sprite has BS_NFM_SHORT flag set but this is not enabled, please set sprite_forceShortNumOfFModules or sprite_allowShortNumOfFModules to TRUE");
            }
            if (false && !true) {
                GameLoop.logError(false, "Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortNumOfFModules! Either enable bsprite flags or use sprite_forceShortNumOfFModules instead.");
            }

            // checks for BS_AF_INDEX_SHORT flag
            if (!false && !false && (0x200000 & flags) != 0) {
                GameLoop.logError(false, "Sprite Flag Error: sprite has BS_AF_INDEX_SHORT flag set but this is not enabled, please set sprite_forceShortIndexForAFrames or sprite_allowShortIndexForAFrames to TRUE");
            }
            if (false && !true) {
                GameLoop.logError(false, "Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortIndexForAFrames! Either enable bsprite flags or use sprite_forceShortIndexForAFrames instead.");
            }

            // checks for BS_NAF_SHORT flag
            if (!false && !false && (0x80000 & flags) != 0) {
                GameLoop.logError(false, "Sprite Flag Error: sprite has BS_NAF_SHORT flag set but this is not enabled, please set sprite_forceShortNumOfAFrames or sprite_allowShortNumOfAFrames to TRUE");
            }
            if (false && !true) {
                GameLoop.logError(false, "Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortNumOfAFrames! Either enable bsprite flags or use sprite_forceShortNumOfAFrames instead.");
            }

            // If the config doesn't allow EXTRA FLAGS
            if (!false && (0x400000 & flags) != 0) {
                    GameLoop.logError(false, "Sprite Flag Error: Using Extra Flags but sprite_useBSpriteExtraFlags is FALSE!");
            }
        }
    }

    /**
     * Clip rectangle used by drawLineARGB. There it is intersected with the target's own size, so
     * it may lie partly outside the target.
     */
    public static int   clipX;
    public static int   clipY;
    public static int   clipWidth;
    public static int   clipHeight;
	
	// Indica si la resolucion es potencia de 2: (e.g. 128x256)
	public static boolean isPow2;
	// Desplazamientos usados por resampleRows cuando las dimensiones son potencia de 2
	public static int shiftX;
    public static int   shiftY;
    public static int   numX;
    public static int   numY;
    public static int   denomX;
    public static int   denomY;
    // [0] effect id, [1] cache id mode (0 = use the given id), [2]/[3] alpha params,
    // [4]/[5] Y start/end, [6] start module, [7] end module (-1 until end),
    // [8]/[9] resolved end module and target cache id (internal)
    private static int[] cacheEffectParams;


    //=======================
    // Sprite file vars
    //=======================

    short[] keyValueTable;

    // Sprite header
    byte[] frameBytes;      // If not using short entries
    short[] frameShorts;    // If using short entries

	// pointers
	public short[] frameFirstModule;

	// frame rectangles
	byte[] frameBytes2;
    short[] advanceShorts; /* same bounds stored as shorts */
    byte[] advanceBytes;
    short[] auxShorts;
    byte[] frameDataC;
    short[] frameShortB;
    short[] boundsShorts;   // If using frame rects (BS_FRAME_RECTS)

    short[] moduleOffsetsShort;
    int[] moduleOffsets;

    // Cache vars
    int cacheFlags;
    short[][][] cacheShorts;
    int[][][] cacheInts;

    private boolean hasData(int cacheSlot) {
        if(false) {
            if (compressedModules == null) {
                return false;
            }

            if (compressedModules[cacheSlot] == null) {
                return false;
            }
        } else {
            if(false)
            {
                if (moduleOffsetsShort == null) {
                    return false;
                }
            }
            else
            {
                // With the constant conditions, data exists only when both the module offsets and
                // imageData are loaded.
                if (moduleOffsets == null) {
                    return false;
                }   
            }

            if (imageData == null) {
                return false;
            }
        }

        return true;
    }

    private byte[] getSpriteBytes(int cacheSlot) {
        if(false) {
            return compressedModules == null ? null : compressedModules[cacheSlot];
        }

        // Every slot shares the same imageData.
        return imageData;
    }

    private final int selectBlendMode(int cacheSlot)
    {
        // Only sprites with extra flag 0x10 get a blend effect. The byte from getModuleIndex picks
        // the effect, and the byte from getModuleParam goes into its parameter.
        if((extraFlags & 0x10) != 0)
        {
            //assume for now that extra flags its just the blend mode
            final int moduleIndex = getModuleIndex(cacheSlot);
            if(moduleIndex >=0)
            {
                final int blendAlpha = getModuleParam(cacheSlot);
                if(true && moduleIndex == 0)
                {
                    GameLoop.enableEffect(12, false);
                    GameLoop.setPfxParam(12, 1, blendAlpha);
                    return 12;
                }
                else if(true && moduleIndex == 24)
                {
                    GameLoop.enableEffect(5, false);
                    GameLoop.setPfxParam(5, 0, blendAlpha);
                    return 5;
                }
                else if(true && moduleIndex == 29)
                {
                    GameLoop.enableEffect(6, false);
                    GameLoop.setPfxParam(6, 0, blendAlpha);
                    return 6;
                }
                else if(false && moduleIndex == 9)
                {
                    GameLoop.enableEffect(7, false);
                    GameLoop.setPfxParam(7, 0, blendAlpha);
                    GameLoop.setPfxParam(7, 1, 0);
                    return 7;
                }
                else if(false && moduleIndex == 13)
                {
                    GameLoop.enableEffect(8, false);
                    GameLoop.setPfxParam(8, 0, blendAlpha);
                    return 8;
                }
            }
        }
        // Callers get the id of the effect that was enabled, or 0 when the byte is -1 or has no
        // mapping.
        return 0; // means no blend effect applied
    }

    private final int getModuleIndex(final int cacheSlot)
    {
        // A byte of -1 (0xFF) means no value and gives -1. Any other byte is read unsigned,
        // 0..254.
        return (extraA[cacheSlot] != -1 ? extraA[cacheSlot] & 0xFF : -1);
    }

    private final int getModuleParam(final int cacheSlot)
    {
        // Read unsigned, 0..255.
        return extraB[cacheSlot] & 0xFF;
    }

    private void ensureCacheArrays(int cacheSlot) {

        if(false) {
            if(true && (cacheFlags & 1) != 0) {
                if(cacheShorts == null) {
                    cacheShorts = new short[paletteCount][][];
                }

                if(cacheShorts[cacheSlot] == null) {
                    cacheShorts[cacheSlot] = new short[moduleCount][];
                }
            } else {
                if(cacheSlots == null) {
                    cacheSlots = new Image[paletteCount][];
                }

                if(cacheSlots[cacheSlot] == null) {
                    cacheSlots[cacheSlot] = new Image[moduleCount];
                }
            }
        } else if(!false && (!true || (cacheFlags & 1) == 0)) {
            // Tables are created lazily: the outer one sized paletteCount, each slot sized
            // moduleCount. cacheSlot must be below paletteCount, and tables already created are
            // kept even if either count changes later.
            if(cacheSlots == null) {
                cacheSlots = new Image[paletteCount][];
            }

            if(cacheSlots[cacheSlot] == null) {
                cacheSlots[cacheSlot] = new Image[moduleCount];
            }
        } else {
            // When bit 0 of cacheFlags is set, the cache holds int arrays instead of Images.
            if(cacheInts == null) {
                cacheInts = new int[paletteCount][][];
            }

            if(cacheInts[cacheSlot] == null) {
                cacheInts[cacheSlot] = new int[moduleCount][];
            }
        }
    }

    /**
     * Returns the value of the first pair whose key matches. It returns -1 when the table is null
     * or has no such key.
     */
    private int findKeyValue(int key) {
        if(keyValueTable != null) {
            // Table holds (key, value) pairs
            for(int i = 0; i < keyValueTable.length; i+= 2) {
                if(keyValueTable[i] == key) {
                    return keyValueTable[i+1];
                }
            }
        }

        return -1;
    }

    /**
     * With the constant condition this writes nothing. The guarded path would write v big-endian
     * at outPos and advance it by 4.
     */
    private static void writeInt(int v) {
        if(false) {
            outBuffer[outPos++] = (byte)((v >> 24) & 0xFF);
            outBuffer[outPos++] = (byte)((v >> 16) & 0xFF);
            outBuffer[outPos++] = (byte)((v >> 8 ) & 0xFF);
            outBuffer[outPos++] = (byte) (v        & 0xFF);
        }
    }

    private static final int readShortEntry(short[] data, int arrayPos) {
        // Entries are getStride() values wide, and this takes the fourth value of entry arrayPos.
        return data[getStride() * arrayPos + 3];
    }

    private int[] getPixelsInt(int arrayPos) {
        int[] buffer, decodeBuffer = null;

        if(false) {
            decodeBuffer = decodeImageInt(arrayPos);
            int w = getGlyphXOffset(arrayPos),h = getGlyphYOffset(arrayPos);

            if(false) {
                buffer = new int[Sprite.scaleX(w) * Sprite.scaleY(h)];
                resampleRows(decodeBuffer, buffer, w,h,Sprite.scaleX(w),Sprite.scaleY(h));
            } else {
                resampleRows(decodeBuffer, imagePixels, w,h,Sprite.scaleX(w),Sprite.scaleY(h));
                buffer = imagePixels;
            }
        } else {
            buffer = null;
        }

        return buffer;
    }

    public static final int scaleX(int v) {
        // With the constant condition v comes back unchanged. The guarded path would shift for
        // power-of-two scales and otherwise multiply by numX / denomX; for example, 10 * 3 / 2 =
        // 15.
        if(false) {
            if(isPow2) {
                return v << shiftX;
            } else {
                return (numX * v) / denomX;
            }
        }

        return v;
    }

    public static final int scaleY(int v) {
        if(false) {
            if(isPow2) {
                return v << shiftY;
            } else {
                return (numY * v) / denomY;
            }
        }

        return v;
    }

    private void initCacheEffect(int cacheId) {
        // Only effect 1 is handled. The effect's end module and target cache id are resolved once,
        // before any module is cached.
        if(true && cacheEffectParams[0] == 1) {
            // Resolve the end module (-1 means until the last module)
            if(cacheEffectParams[7] == -1) {
                // For example, with moduleCount 40, an end module of -1 resolves to 39.
                cacheEffectParams[8] = moduleCount - 1;
            } else {
                cacheEffectParams[8] = cacheEffectParams[7];
            }

            // Mode 0 writes the effect into the slot being cached. Otherwise a separate slot is
            // kept, and a new one is allocated when the stored id is negative or not below
            // paletteCount.
            if(cacheEffectParams[1] == 0) {
                cacheEffectParams[9] = cacheId;
            } else if(cacheEffectParams[9] < 0) {
                cacheEffectParams[9] = getModuleCount();
            } else if(cacheEffectParams[9] >= paletteCount) {
                GameLoop.logMessage("BCI_InitCacheEffect: CacheID parameter is out-of-range of the current valid cache's! Cache ID is "
                        + cacheEffectParams[9] + " while max num is " + paletteCount);
                GameLoop.logMessage("BCI_InitCacheEffect: Assigning new cache ID and making new slot...");
                cacheEffectParams[9] = getModuleCount();
            }
        }
    }

    private int[] decodeImageInt(int arrayPos) {
        if(true) {
            if(!hasData(arrayPos)) {
                return null;
            }

            int w = getGlyphXOffset(arrayPos), h = getGlyphYOffset(arrayPos);

            if(DecodeImage(getSpriteBytes(arrayPos), getEncodedOffset(arrayPos,0), w, h)) {
                // The result is the shared decodedPixels buffer, which the next decode overwrites.
                // Copy it if it has to outlive that call.
                return decodedPixels;
            }
        } else {
            GameLoop.logMessage("DecodeImage_int: sprite_useCreateRGB is FALSE, can't use this function!");
        }

        return null;
    }

    private byte[] decodeImageBytes(int arrayPos) {
        if(!hasData(arrayPos)) {
            return null;
        }

        int w = getGlyphXOffset(arrayPos), h = getGlyphYOffset(arrayPos);
        if(DecodeImage(getSpriteBytes(arrayPos), getEncodedOffset(arrayPos,0), w, h)) {
            // The result is the shared tempByteBuffer, which the next decode overwrites.
            return tempByteBuffer;
        }

        return null;
    }
    
    private int readFrameTable(int offset, byte[] data) {
        short nFrames = 0;

        // With flag 0x8000 the stream starts with a rect block: a 16-bit little-endian count, then
        // 4 values per frame. The values are bytes, or 16-bit shorts when flag 0x400 is set.
        if(true && (flags & 0x8000) != 0) {
            nFrames = (short)((int)data[offset++] & 0xFF);
            nFrames +=  (((int)data[offset++] & 0xFF) << 8);

            if((flags & 0x400) == 0) {
                frameDataC = new byte[nFrames << 2];
                System.arraycopy(data, offset, frameDataC, 0, nFrames << 2);

                offset += nFrames << 2;
            } else {
                frameShortB = new short[nFrames << 2];
                offset = readShorts(data, offset, frameShortB, 0, nFrames << 2, false, false);
            }
        }

        // The frame count is 16-bit little-endian but held in a short, so values above 32767 turn
        // negative and the frame tables are skipped.
        nFrames = (short)((int)data[offset++] & 0xFF);
        nFrames +=  (((int)data[offset++] & 0xFF) << 8);

        if(false) {
            GameLoop.logMessage("nFrames = " + nFrames + "    @ offset " + (offset - 2));
        }
        
        if(nFrames > 0) {
            // Set frame tables
            if(false || (false && (flags & 0x800) != 0)) {
                frameShorts = new short[nFrames];
            } else {
                frameBytes = new byte[nFrames];
            }
            frameFirstModule = new short[nFrames];
            if(true && (flags & 0x8000) != 0) {
                // One extra entry holds the running total, so the rects of frame i run from
                // boundsShorts[i] up to, not including, boundsShorts[i+1]. For example, per-frame
                // counts 2 and 3 give 0, 2, 5.
                boundsShorts = new short[nFrames+1];
            }

            
            // Read in frame tables
            short modCount = 0;
            short bCount = 0;
            for(int i = 0; i < nFrames; i++) {
                if(false) {
                    GameLoop.logMessage("    " + i + "    @ offset " + offset);
                }

                // With the constant conditions, each frame entry is one byte, then the first
                // module as 16-bit little-endian, then a rect count byte if flag 0x8000 is set.
                if (!false && (!false || (flags & 0x800) == 0)) {
                    if(false) {
                        frameShorts[i] = (short)((int)data[offset++] & 0xFF);
                    } else {
                        frameBytes[i] = (byte)data[offset++];
                    }
                } else {
                    frameShorts[i] = (short)((int)data[offset++] & 0xFF);
                    frameShorts[i] += (short)(((int)data[offset++] & 0xFF) << 8);
                }
                
                if(false) {
                    frameFirstModule[i] = modCount;
                    modCount += getGlyphWidth(i);
                } else {
                    frameFirstModule[i] = (short)((int)data[offset++] & 0xFF);
                    frameFirstModule[i] += (short)(((int)data[offset++] & 0xFF) << 8);
                }

                if (true && (flags & 0x8000) != 0) {
                    if(true && (flags & 0x8000) != 0) {
                        boundsShorts[i] = bCount;
                        bCount += ((int)data[offset++]);
                    }
                }
            }

            if(true && (flags & 0x8000) != 0) {
                boundsShorts[boundsShorts.length -1] = bCount;
            }

            // Unless flag 0x1000 is set, 4 values per frame follow: bytes, or 16-bit little-endian
            // shorts when flag 0x400 is set. Reading them is what moves the offset past this
            // block.
            if(!false && (flags & 0x1000) == 0) {
                if(true) {
                    int i = nFrames << 2;
                    if((flags & 0x400) == 0) {
                        frameBytes2 = new byte[i];
                        for(i= 0; i < nFrames << 2; i++) {
                            frameBytes2[i] = (byte)data[offset++];
                        }
                    } else {
                        advanceShorts = new short[i];
                        for(i= 0; i < nFrames << 2; i++) {
                            advanceShorts[i] = (short)((int)data[offset++] & 0xFF);
                            advanceShorts[i] += (short)(((int)data[offset++] & 0xFF) << 8);
                        }
                    }
                } else {
                    if((flags & 0x400) == 0) {
                        offset += nFrames << 2;
                    } else {
                        offset += nFrames << 3;
                    }
                }
            }

            if(false && (!true || (flags & 0x2000) != 0)) {
                // Read in frame tables
                int i = nFrames << 2;
                if((flags & 0x400) == 0) {
                    advanceBytes = new byte[i];
                    for(i= 0; i < nFrames << 2; i++) {
                        advanceBytes[i] = (byte)data[offset++];
                    }
                } else {
                    auxShorts = new short[i];
                    for(i= 0; i < nFrames << 2; i++) {
                        auxShorts[i] = (short)((int)data[offset++] & 0xFF);
                        auxShorts[i] += (short)(((int)data[offset++] & 0xFF) << 8);
                    }
                }
            }
        }

        // Returns the offset just past the frame tables, where the caller's parsing continues.
        return offset;
    }

    private static final void checkExtraFlags(int extraFlags)
    {
        // Check for format consistence
        if(false)
        {
            // Every extra flag except the blend mode is unsupported
            final int unsupportedExtraFlags = ~0x10;
            // Every extra flag bit except 0x10 counts as unsupported.
            if((extraFlags & unsupportedExtraFlags) != 0)
            {
                GameLoop.logMessage("Sprite Extra Flags Warning: flags 0x"+Integer.toHexString(extraFlags)+" are still not supported by GLLib.");
            }

            // If the config doesn't use Module Blend mode, make sure the sprite hasn't been generated with it
                if (!false && (extraFlags & 0x10) != 0) {
                        GameLoop.logError(false, "Sprite Extra Flag Error: "
                                + "Using BS_FM_BLEND_MODE but sprite_useFMBlendMode is FALSE!");
                }

        }
    }

    private void applyCacheEffect(int[] pixels, int width, int height, int cacheId, int module) {
        if(true && cacheEffectParams[0] == 1) {
            boolean inRange;
            // The module range is inclusive at both ends, from [6] to the resolved [8].
            if(module >= cacheEffectParams[6] && module <= cacheEffectParams[8]) {
                inRange = true;
            } else {
                inRange = false;
            }

            // When the effect targets this same slot, only the effect version is cached there.
            // Modules outside the range are cached plain.
            if(cacheId == cacheEffectParams[9]) {
                if(inRange) {
                    GameLoop.applyAlphaGradient(pixels, width, height, cacheEffectParams[2], cacheEffectParams[3],
                            cacheEffectParams[4], cacheEffectParams[5], 0);
                }
                cacheFrameData(pixels, width, height, cacheId, module);
            } else {
                // Cache the plain frame first, then the effect version in its own slot
                cacheFrameData(pixels, width, height, cacheId, module);
                if(inRange) {
                    GameLoop.applyAlphaGradient(pixels, width, height, cacheEffectParams[2], cacheEffectParams[3],
                            cacheEffectParams[4], cacheEffectParams[5], 0);
                    cacheFrameData(pixels, width, height, cacheEffectParams[9], module);
                }
            }
        } else {
            GameLoop.logMessage("Unknown Cache Effect is set: " + cacheEffectParams[0]);
        }
    }

    static void drawLineARGB(int[] target, int width, int height, int blendMode, int x1, int y1, int x2, int y2, int color) {
        if(target == null) {
            GameLoop.logError(false, "DrawLineARGB: Target is null!");
        }
        // Both checks only log and then carry on, so the caller must pass a target of at least
        // width * height entries.
        if(target.length < width * height) {
            GameLoop.logError(false, "DrawLineARGB: Target array is smaller than the dimensions indicate!");
        }

        // A color whose alpha byte is 0 draws nothing, so the clipping work is skipped entirely.
        int alpha = (color >> 24) & 0xFF;
        if(alpha != 0) {
            // Clip rectangle with inclusive bounds
            int minX;
            if(clipX > 0) {
                minX = clipX;
            } else {
                minX = 0;
            }
            int maxX;
            if(clipX + clipWidth < width) {
                maxX = clipX + clipWidth;
            } else {
                maxX = width;
            }
            int minY;
            if(clipY > 0) {
                minY = clipY;
            } else {
                minY = 0;
            }
            int maxY = height;
            if(clipY + clipHeight < height) {
                maxY = clipY + clipHeight;
            }
            // The clip bounds so far are exclusive; from here on they are inclusive. For example,
            // clipX 10, clipWidth 20 and width 100 give minX 10 and maxX 29.
            maxX--;
            maxY--;

            // Quick reject: only go on if the segment's bounding box overlaps the clip rectangle.
            if((x1 > x2 ? x1 : x2) >= minX && (x1 < x2 ? x1 : x2) <= maxX
                    && (y1 > y2 ? y1 : y2) >= minY && (y1 < y2 ? y1 : y2) <= maxY) {
                int dx = x2 - x1;
                int dy = y2 - y1;
                boolean steep;
                int major, majorEnd, majorMin, majorMax;
                int minor, minorEnd, minorMin, minorMax;
                // The axis with the larger extent is the major axis, so each step moves exactly
                // one pixel along it and at most one along the other.
                if((dy < 0 ? -dy : dy) > (dx < 0 ? -dx : dx)) {
                    // Steep line: step along Y
                    steep = true;
                    major = y1;
                    majorEnd = y2;
                    majorMin = minY;
                    majorMax = maxY;
                    minor = x1;
                    minorEnd = x2;
                    minorMin = minX;
                    minorMax = maxX;
                } else {
                    steep = false;
                    major = x1;
                    majorEnd = x2;
                    majorMin = minX;
                    majorMax = maxX;
                    minor = y1;
                    minorEnd = y2;
                    minorMin = minY;
                    minorMax = maxY;
                }

                // Swap the endpoints so the loop always walks the major axis upward. The minor
                // axis may still go either way, which minorStep records.
                if(major > majorEnd) {
                    int tmp = minor;
                    minor = minorEnd;
                    minorEnd = tmp;
                    tmp = major;
                    major = majorEnd;
                    majorEnd = tmp;
                }

                int majorDelta = majorEnd - major;
                int minorDelta;
                if(minorEnd - minor < 0) {
                    minorDelta = -(minorEnd - minor);
                } else {
                    minorDelta = minorEnd - minor;
                }
                // Starting the error at half the major delta rounds the minor coordinate to the
                // nearest pixel, not down.
                int error = majorDelta / 2;
                int minorStep;
                if(minor < minorEnd) {
                    minorStep = 1;
                } else {
                    minorStep = -1;
                }

                // Skip the part before the clip rectangle on the major axis
                if(major < majorMin) {
                    // Run the error term over the skipped steps so the clipped line keeps exactly
                    // the pixels the unclipped line would have had.
                    for(; major < majorMin; major++) {
                        error -= minorDelta;
                        if(error < 0) {
                            minor += minorStep;
                            error += majorDelta;
                        }
                    }
                    major = majorMin;
                }
                // Advance until the minor axis enters the clip rectangle
                while(minor < minorMin || minor > minorMax) {
                    major++;
                    error -= minorDelta;
                    if(error < 0) {
                        minor += minorStep;
                        error += majorDelta;
                    }
                }

                // Inclusive pixel count up to whichever comes first, the line end or the clip
                // edge. For example, major 5, majorEnd 12 and majorMax 9 give 9 - 4 = 5 pixels,
                // for 5..9.
                int count = (majorEnd < majorMax ? majorEnd : majorMax) - (major - 1);
                int posStep;
                int pos;
                int posMinorStep;
                // A steep line walks rows, so one major step is +width and one minor step is ±1. A
                // shallow line is the other way round.
                if(steep) {
                    posStep = width;
                    pos = major * width + minor;
                    posMinorStep = minorStep;
                } else {
                    posStep = 1;
                    posMinorStep = minorStep <= 0 ? -width : width;
                    pos = minor * width + major;
                }

                // A fully opaque color overwrites the pixel, with no blending.
                if(alpha == 255) {
                    while(--count >= 0) {
                        target[pos] = color;
                        pos += posStep;
                        error -= minorDelta;
                        if(error < 0) {
                            minor += minorStep;
                            pos += posMinorStep;
                            error += majorDelta;
                            // Once the minor coordinate leaves the clip, no later pixel can come
                            // back inside, so drawing stops.
                            if(minor < minorMin || minor > minorMax) {
                                return;
                            }
                        }
                    }
                    return;
                }

                if(blendMode == 0) {
                    // Blend over the destination, treated as opaque
                    while(--count >= 0) {
                        // Red and blue are blended together in one int through the 0xFF00FF mask,
                        // and green alone. For example, destination red 0, source red 255 and
                        // alpha 128 give (255 * 128) >> 8 = 127.
                        int dstRB = target[pos] & 0xFF00FF;
                        int dstG = target[pos] & 0xFF00;
                        // In this mode the destination is taken as opaque, so the result always
                        // has alpha 255.
                        target[pos] = 0xFF000000
                                | ((dstRB + ((((0xFF00FF & color) - dstRB) * alpha) >> 8)) & 0xFF00FF)
                                | ((dstG + ((((0xFF00 & color) - dstG) * alpha) >> 8)) & 0xFF00);
                        pos += posStep;
                        error -= minorDelta;
                        if(error < 0) {
                            minor += minorStep;
                            pos += posMinorStep;
                            error += majorDelta;
                            if(minor < minorMin || minor > minorMax) {
                                return;
                            }
                        }
                    }
                    return;
                }

                // Composite over a destination that has its own alpha
                while(--count >= 0) {
                    int dstAlpha = (target[pos] >> 24) & 0xFF;
                    // A transparent destination just takes the color as given, alpha included. An
                    // opaque destination is blended the same way as in mode 0.
                    if(dstAlpha == 0) {
                        target[pos] = color;
                    } else if(dstAlpha == 255) {
                        int dstRB = target[pos] & 0xFF00FF;
                        int dstG = target[pos] & 0xFF00;
                        target[pos] = 0xFF000000
                                | ((dstRB + ((((0xFF00FF & color) - dstRB) * alpha) >> 8)) & 0xFF00FF)
                                | ((dstG + ((((0xFF00 & color) - dstG) * alpha) >> 8)) & 0xFF00);
                    } else {
                        // Combined coverage, 255² minus the product of both transparencies,
                        // divided by 256. For example, both alphas 128 give (65025 - 127 * 127) >>
                        // 8 = 191.
                        int outAlpha = (65025 - (255 - dstAlpha) * (255 - alpha)) >> 8;
                        if(outAlpha == 0) {
                            target[pos] = 0;
                        } else {
                            // Each destination channel is weighted by its alpha times the part the
                            // source leaves through. The sum is divided by outAlpha to give
                            // non-premultiplied color.
                            int dstWeight = dstAlpha * (255 - alpha);
                            int red = (((((target[pos] >> 16) & 0xFF) * dstWeight) >> 8) + ((color >> 16) & 0xFF) * alpha) / outAlpha;
                            int green = (((((target[pos] >> 8) & 0xFF) * dstWeight) >> 8) + ((color >> 8) & 0xFF) * alpha) / outAlpha;
                            int blue = (((dstWeight * (target[pos] & 0xFF)) >> 8) + (color & 0xFF) * alpha) / outAlpha;
                            // Dividing by 256 instead of 255 in the weights can push a channel
                            // just past 255, so each channel is clamped.
                            if(red > 255) {
                                red = 255;
                            }
                            if(green > 255) {
                                green = 255;
                            }
                            if(blue > 255) {
                                blue = 255;
                            }
                            // Repack as ARGB with the combined alpha.
                            target[pos] = blue | (outAlpha << 24 | red << 16 | green << 8);
                        }
                    }
                    pos += posStep;
                    error -= minorDelta;
                    if(error < 0) {
                        minor += minorStep;
                        pos += posMinorStep;
                        error += majorDelta;
                        if(minor < minorMin || minor > minorMax) {
                            return;
                        }
                    }
                }
            }
        }
    }
    private static int drawModuleFlags;

    /**
     * These tables map a three-bit module transform to the transform after flipping X, flipping Y
     * or rotating. Since they are indexed with & 0x7, each needs at least eight entries.
     */
    static final int[] flipXTable;
    static final int[] flipYTable;
    static final int[] rotateTable;
    short[] clipShorts;
    short[] clipWidths;
    byte[] clipBytes;
    byte[] clipAlphas;

	/// palette pixels data
	short[][]			palettes16;

    /** Palette colors as ARGB */
    int[][] intPalettes;
    public short[] animStarts;
    byte[] animFrameData;
    byte[] animFrameByteA;
    short[] animFrameShortA;
    byte[] animFrameByteB;
    byte[] animFrameByteE;
    byte[][] byteMatrix;
    int[][][] intCacheAlt;
    Image[][][] frameImageCache;
    byte[][][] byteCacheAlt;
    byte[][] byteMatrix2;

    /**
     * The layout is a 16-bit pixel format, a 16-bit version, and an optional palette-count byte.
     * Then, for each palette and each module, a 32-bit little-endian byte length is followed by
     * the pixels. Returns the offset just past the bytes read.
     */
    private int loadRawData(int offset, byte[] data) {
        int pos = offset;
        if ((flags & 0x20000000) != 0) {
            GameLoop.logError(false,"LoadData_useRAW: loading RAW Image data for sprite, SINGLE IMAGE not supported currently!" );
        }
        short pixelFormat = (short)(((data[pos++] & 0xff) << 0) + ((data[pos++] & 0xff) << 8));
        short versionID = (short)(((data[pos++] & 0xff) << 0) + ((data[pos++] & 0xff) << 8));
        boolean dbgMsg = false;
        if (dbgMsg) GameLoop.logMessage("LoadData_useRaw: Loading RAW Module Images");
        // Only with this flag does a count byte follow. Otherwise there is exactly one palette.
        if ((flags & 0x40000000) != 0) {
            paletteCount = data[pos++];
            if (dbgMsg) GameLoop.logMessage("LoadData_useRaw: Loading RAW Module Images with " + paletteCount + " images (aka palettes)");
        } else {
            paletteCount = 1;
        }
        // An existing cache is kept, so it must already have at least paletteCount slots. The same
        // holds for each per-palette array, which must have moduleCount slots.
        if (cacheInts == null) {
            cacheInts = new int[paletteCount][][];
        }
        // For a format not listed, hasAlpha and blendFlag keep their previous values.
        if (pixelFormat == (short)0x8888) {
            hasAlpha = blendFlag = true;
            if (dbgMsg) GameLoop.logMessage("LoadData_useRaw: Pixel Format is 8888");
        } else if (pixelFormat == (short)0x8808) {
            hasAlpha = blendFlag = false;
            if (dbgMsg) GameLoop.logMessage("LoadData_useRaw: Pixel Format is 0888");
        } else if (pixelFormat == (short)0x4444) {
            hasAlpha = blendFlag = false;
            if (dbgMsg) GameLoop.logMessage("LoadData_useRaw: Pixel Format is 4444");
        }
        for (int paletteIndex=0; paletteIndex < paletteCount; paletteIndex++) {
            if (cacheInts[paletteIndex] == null) {
                cacheInts[paletteIndex] = new int[moduleCount][];
            }
            for (int i = 0; i < moduleCount; i++) {
                // The length is in bytes. For example, 400 bytes give 100 pixels in 8888, 133 in
                // 0888, and 200 in 4444.
                int dataLen = (((int)(data[pos++] & 0xff) << 0) + (((int)(data[pos++] & 0xff) << 8))
                        + (((int)(data[pos++] & 0xff) << 16)) + (((int)(data[pos++] & 0xff) << 24)));
                int[] tmp = new int[dataLen];
                if (pixelFormat == (short)0x8888) {
                    for (int j = 0; j < (dataLen >> 2); j++) {
                        // The first of the four bytes goes to the top byte of the ARGB int.
                        tmp[j] = ((int)(data[pos++] & 0xff) << 24) + ((int)(data[pos++] & 0xff) << 16)
                                + ((int)(data[pos++] & 0xff) << 8) + ((int)(data[pos++] & 0xff) << 0);
                        // Any pixel whose RGB is FF00FF becomes fully transparent magenta,
                        // whatever alpha it was given.
                        if ((tmp[j] & 0xFFFFFF) == 0xFF00FF) {
                            tmp[j] = 0x00FF00FF;
                        }
                    }
                } else if (pixelFormat == (short)0x8808) {
                    for (int j = 0; j < (dataLen / 3); j++) {
                        // Three bytes per pixel, with alpha forced to 0xFF.
                        tmp[j] = -16777216 | (((int)(data[pos++] & 0xff) << 16)
                                + ((int)(data[pos++] & 0xff) << 8) + ((int)(data[pos++] & 0xff) << 0));
                        if ((tmp[j] & 0xFFFFFF) == 0xFF00FF) {
                            tmp[j] = 0x00FF00FF;
                            // The format started without alpha, so a keyed pixel is what turns
                            // hasAlpha on.
                            hasAlpha = true;
                        }
                    }
                } else if (pixelFormat == (short)0x4444) {
                    for (int j = 0; j < (dataLen >> 1); j++) {
                        // Each 4-bit channel is widened by repeating the nibble, so 0xA becomes
                        // 0xAA, 0xF becomes 0xFF and 0 stays 0.
                        int alpha4444 = (data[pos] & 0xf0) | ((data[pos] >> 4) & 0xf);
                        int red4443 = ((data[pos] & 0xf) << 4) | (data[pos] & 0xf);
                        int green4442 = (data[pos+1] & 0xf0) | ((data[pos+1] >> 4) & 0xf);
                        int blue4441 = ((data[pos+1] & 0xf) << 4) | (data[pos+1] & 0xf);
                        pos += 2;
                        tmp[j] = (alpha4444 << 24) | (red4443 << 16) | (green4442 << 8) | (blue4441);
                        if ((tmp[j] & 0xFFFFFF) == 0xFF00FF) {
                            tmp[j] = 0x00FF00FF;
                            hasAlpha = true;
                        }
                        // Any alpha below 255 sets hasAlpha. Only partial alpha, neither 0 nor
                        // 255, also sets blendFlag.
                        if (alpha4444 != 255) {
                            hasAlpha = true;
                            if (alpha4444 != 0) {
                                blendFlag = true;
                            }
                        }
                    }
                } else {
                    GameLoop.logMessage("LoadData_useRaw: Unknown Pixel Format: 0x" + Integer.toHexString(pixelFormat));
                }
                cacheInts[paletteIndex][i] = tmp;
            }
        }
        return pos;
    }

    /**
     * The constant test is always false, so only animFrameByteB is read, at animStarts[frameIndex]
     * + moduleIndex, giving 0 to 255.
     */
    public final int getModuleType(int frameIndex, int moduleIndex) {
        return 0 != 0 ? animFrameData[(animStarts[frameIndex] + moduleIndex) * 5 + 1] & 0xff : animFrameByteB[animStarts[frameIndex] + moduleIndex] & 0xff;
    }

    int getModuleId(int frameIndex, int moduleIndex) {
        int moduleFlags;
        int moduleId;
        if (0 != 0) {
            int index = frameFirstModule[frameIndex] + moduleIndex << 2;
            moduleFlags = boundsBytes[index + 3] & 0xff;
            moduleId = boundsBytes[index] & 0xff;
        } else {
            int index = frameFirstModule[frameIndex] + moduleIndex;
            moduleFlags = charOffset[index] & 0xff;
            if (0 == 0 && (0 == 0 || (flags & 0x100000) == 0)) {
                moduleId = fModuleByteA[index] & 0xff;
            } else {
                moduleId = fModuleShortA[index];
            }
        }
        // The constant 0 != 0 makes this always return moduleId unchanged, read from fModuleByteA
        // as 0 to 255.
        return 0 != 0 && 0 == 0 && (0 == 0 || (flags & 0x100000) == 0) ? moduleId | (moduleFlags & 0xc0) << 2 : moduleId;
    }

    final int getModuleX(int frameIndex, int moduleIndex) {
        // The constant test is always false, so this always delegates to getModuleSrcX with the
        // flat index.
        return 0 != 0 ? boundsBytes[(frameFirstModule[frameIndex] + moduleIndex << 2) + 1] : getModuleSrcX(frameFirstModule[frameIndex] + moduleIndex);
    }

    final int getModuleY(int frameIndex, int moduleIndex) {
        // The constant test is always false, so this always delegates to getModuleSrcY with the
        // flat index.
        return 0 != 0 ? boundsBytes[(frameFirstModule[frameIndex] + moduleIndex << 2) + 2] : getModuleSrcY(frameFirstModule[frameIndex] + moduleIndex);
    }

    int getModulePaletteIndex(int frameIndex, int moduleIndex) {
        int loadRet;
        if (0 != 0) {
            int index = (animStarts[frameIndex] + moduleIndex) * 5;
            loadRet = animFrameData[index] & 0xff;
            if (0 != 0) {
                loadRet = loadRet | (animFrameData[index + 4] & 0xc0) << 2;
            }
        } else {
            int index = animStarts[frameIndex] + moduleIndex;
            if (0 != 0 && 1 != 0 && (0 == 0 || (flags & 0x200000) == 0)) {
                loadRet = (int)animFrameShortA[index];
            } else {
                // The constant tests always choose animFrameByteA, giving 0 to 255 with no extra
                // high bits.
                loadRet = animFrameByteA[index] & 0xff;
            }
            if (0 != 0 && 0 == 0 && (0 == 0 || (flags & 0x200000) == 0)) {
                loadRet = loadRet | (animFrameByteE[index] & 0xc0) << 2;
            }
        }
        return loadRet;
    }

    public int countFrameMarkers(int frameIndex, int type) {
        int numMarkers = 0;
        if (true) {
            if (false) {
                GameLoop.logError(false,"GetNumFrameMarkers: can't set sprite_disableModuleType_Marker if you want to use this functionality");
                return numMarkers;
            }
            int numModules = getGlyphWidth(frameIndex);
            for (int i = 0; i < numModules; i++) {
                int moduleFlags;
                int moduleId;
                if (0 != 0) {
                    int index = frameFirstModule[frameIndex] + i << 2;
                    moduleFlags = boundsBytes[index + 3] & 0xff;
                    moduleId = boundsBytes[index] & 0xff;
                } else {
                    int index = frameFirstModule[frameIndex] + i;
                    moduleFlags = charOffset[index] & 0xff;
                    if (0 == 0 && (0 == 0 || (flags & 0x100000) == 0)) {
                        moduleId = fModuleByteA[index] & 0xff;
                    } else {
                        moduleId = fModuleShortA[index];
                    }
                }
                if (0 != 0 && 0 == 0 && (0 == 0 || (flags & 0x100000) == 0)) {
                    moduleId = moduleId | (moduleFlags & 0xc0) << 2;
                }
                // An entry counts when flag bit 0x10 is clear and getCharExtra gives 5. A type of
                // -1 matches any id; otherwise the type must equal the id.
                if ((moduleFlags & 0x10) == 0 && getCharExtra(moduleId) == 5 && (type == -1 || type == (1 != 0 ? moduleId : -1))) {
                    numMarkers++;
                }
            }
        }
        return numMarkers;
    }

    void buildPaletteIndexCache(int fromFrame, int toFrame) {
        if (!false) {
            GameLoop.logError(false,"BuildPaletteIndexCacheImages: you must enable sprite_usePaletteIndexCache to use this.");
        }
        if (fromFrame < 0) {
            GameLoop.logError(false,"BuildPaletteIndexCacheImages: Module index is " + fromFrame + ", it can't be negative!");
        }
        // An empty sprite returns before any palette state is touched.
        if (moduleCount == 0) {
            return;
        }
        // -1 means through the last module. The range is inclusive at both ends.
        if (toFrame == -1) {
            toFrame = moduleCount - 1;
        }
        if (byteMatrix == null) {
            byteMatrix = new byte[moduleCount][];
        }
        // The current palette and palette 0 are changed for the whole loop and put back only after
        // it, in that order.
        int oldPalette = getCurrentModule();
        setCurrentPalette(0);
        short[] oldPalette16 = null;
        int[] oldPalette32 = null;
        // Turn palette 0 into an identity map so decoded pixels are the palette indices
        if (0 != 0) {
            oldPalette16 = new short[colorCount];
            System.arraycopy(palettes16[0], 0, oldPalette16, 0, colorCount);
            for (int i = colorCount; --i >= 0;) {
                palettes16[0][i] = (short)i;
            }
        } else {
            oldPalette32 = new int[colorCount];
            System.arraycopy(intPalettes[0], 0, oldPalette32, 0, colorCount);
            for (int i = colorCount; --i >= 0;) {
                intPalettes[0][i] = i;
            }
        }
        for (int i = fromFrame; i <= toFrame; i++) {
            // A module is skipped when its fillBuffer entry is 0 or getCharExtra gives a nonzero
            // value.
            if ((1 == 0 || fillBuffer == null || fillBuffer[i] != 0)
                    && (1 == 0 || getCharExtra(i) == 0)) {
                int wi = getGlyphXOffset(i);
                int hi = getGlyphYOffset(i);
                // An existing entry is reused as is, so it must already hold at least wi * hi
                // bytes.
                if (byteMatrix[i] == null) {
                    byteMatrix[i] = new byte[wi * hi];
                }
                // Palette 0 is the identity map here, so each decoded pixel equals its palette
                // index. The byte cast keeps only the low 8 bits, so indices above 255 wrap.
                int[] px = decodeImageInt(i);
                if (0 != 0) {
                    int yIndex = wi * hi - 1;
                    for (int j = wi; --j >= 0;) {
                        int xIndex = j;
                        for (int k = hi; --k >= 0;) {
                            byteMatrix[i][yIndex--] = (byte)px[xIndex];
                            xIndex += wi;
                        }
                    }
                } else {
                    int yIndex = wi * hi;
                    while (--yIndex >= 0) {
                        byteMatrix[i][yIndex] = (byte)px[yIndex];
                    }
                }
            }
        }
        setCurrentPalette(oldPalette);
        if (0 != 0) {
            System.arraycopy(oldPalette16, 0, palettes16[0], 0, colorCount);
        } else {
            System.arraycopy(oldPalette32, 0, intPalettes[0], 0, colorCount);
        }
    }

    int getModuleOpacity(int moduleIndex, int transformFlags) {
        int retVal = 0;
        // The constant test is always false, so this always returns 0.
        if (0 != 0) {
            retVal = (1 != 0 ? clipWidths[moduleIndex] : clipAlphas[moduleIndex]);
            if ((transformFlags & 7) > 3) {
                retVal = (1 != 0 ? clipShorts[moduleIndex] : clipBytes[moduleIndex]);
            }
            if (retVal < 0)
                retVal += 255;
            if ((1 != 0) && GameLoop.isFlagSet2(13)) {
                retVal = retVal * GameLoop.getScaleEnd() / 100;
            }
        }
        return retVal;
    }

    int[] getRgbFrameCache(int frameIndex, int paletteIndex) {
        // Returns null when there is no cache for the palette. The frame index is not checked
        // here.
        return intCacheAlt != null && intCacheAlt[paletteIndex] != null ? intCacheAlt[paletteIndex][frameIndex] : null;
    }

    Image getFrameImage(int frameIndex, int paletteIndex) {
        Image buff = null;
        if (frameImageCache != null && frameImageCache[paletteIndex] != null) {
            // The slot is getCurrentIndex() + 1, so -1 maps to slot 0.
            int mapIndex = getCurrentIndex() + 1;
            if (mapIndex >= frameImageCache[paletteIndex].length) {
                GameLoop.logError(false,"GetFrameImage: module map " + (mapIndex - 1) + " was not loaded the first time that was cached a frame for this sprite");
            }
            buff = frameImageCache[paletteIndex][mapIndex][frameIndex];
        }
        return buff;
    }

    final boolean isFrameCached(int frameIndex, int paletteIndex) {
        int mapIndex = getCurrentIndex() + 1;
        if (frameImageCache != null && frameImageCache[paletteIndex] != null && mapIndex >= frameImageCache[paletteIndex].length) {
            GameLoop.logError(false,"IsFrameCached: module map " + (mapIndex - 1) + " was not loaded the first time that was cached a frame for this sprite");
        }
        // True if any of the three caches holds the frame. The last term starts with false and
        // never counts.
        return (frameImageCache != null && frameImageCache[paletteIndex] != null && frameImageCache[paletteIndex][mapIndex][frameIndex] != null)
                || (intCacheAlt != null && intCacheAlt[paletteIndex] != null && intCacheAlt[paletteIndex][frameIndex] != null)
                || (byteCacheAlt != null && byteCacheAlt[paletteIndex] != null && byteCacheAlt[paletteIndex][frameIndex] != null)
                || (false && byteMatrix2 != null && byteMatrix2[frameIndex] != null);
    }

    /**
     * The result is the shared static 256-entry altInts buffer, so the next call from any sprite
     * overwrites it. Callers must use or copy it first.
     */
    int[] getPalIndexCachedFrameRgb(int frameIndex, int paletteIndex) {
        if (frameIndex < 0) {
            GameLoop.logError(false,"GetPalIndexCachedFrameRGB: frame " + frameIndex + " should not be negative.");
        }
        if (paletteIndex < 0) {
            GameLoop.logError(false,"GetPalIndexCachedFrameRGB: palette index " + paletteIndex + " should not be negative.");
        }
        if (!false) {
            GameLoop.logError(false,"GetPalIndexCachedFrameRGB: you must enable sprite_usePaletteIndexCache to use this.");
        }
        byte[] buff = byteMatrix2[frameIndex];
        int size = buff.length;
        if (altInts == null) {
            altInts = new int[256];
        }
        if (getModuleWidth(frameIndex) * getModuleHeight(frameIndex) > 256) {
            GameLoop.logError(false,
                "GetPalIndexCachedFrameRGB: Frame WxH > _frame_image_temp.length (" + getModuleWidth(frameIndex) + " x " + getModuleHeight(frameIndex)
                + " = " + (getModuleWidth(frameIndex) * getModuleHeight(frameIndex)) + " > " + altInts.length
                + ")! Either decrease frame size or increase GLLibConfig.sprite_tmpFrameBufferSize!");
        }
        if (0 != 0) {
            short[] palette = palettes16[paletteIndex];
            // A 4444 entry widens to ARGB by repeating each nibble, as the palette load does.
            while (--size >= 0) {
                int value = palette[buff[size] & 0xff];
                altInts[size] = (value & 61440) << 16 | (value & 61440) << 12 | (value & 3840) << 12 | (value & 3840) << 8 | (value & 240) << 8 | (value & 240) << 4 | (value & 15) << 4 | value & 15;
            }
        } else {
            int[] palette = intPalettes[paletteIndex];
            while (--size >= 0) {
                // Each cached byte is a palette index read as unsigned, 0 to 255.
                altInts[size] = palette[buff[size] & 0xff];
            }
        }
        return altInts;
    }

    /**
     * Passes the sprite's current alpha flags on with the two palette indices.
     */
    void updatePalette(int paletteIndex, int srcPaletteIndex) {
        modifyPaletteAlpha(paletteIndex, srcPaletteIndex, hasAlpha, blendFlag);
    }

    /**
     * Replaces the alpha of the visible colors of a palette with the alpha taken from another palette.
     */
    void modifyPaletteAlpha(int paletteIndex, int srcPaletteIndex) {
        if (paletteIndex < 0) {
            GameLoop.logError(false,"ModifyPaletteAlphaUsingAltPalette: trying to modify palette of negative index!");
        }
        if (paletteIndex >= paletteCount) {
            GameLoop.logError(false,"ModifyPaletteAlphaUsingAltPalette: trying to modify palette which is out-of-range: " + paletteIndex);
        }
        if (srcPaletteIndex < 0) {
            GameLoop.logError(false,"ModifyPaletteAlphaUsingAltPalette: trying to use alpha palette of negative index!");
        }
        if (srcPaletteIndex >= paletteCount) {
            GameLoop.logError(false,"ModifyPaletteAlphaUsingAltPalette: trying to use alpha palette which is out-of-range: " + srcPaletteIndex);
        }
        // Both flags are set before any entry is changed, even if no entry qualifies.
        hasAlpha = true;
        blendFlag = true;
        if (0 != 0) {
            for (int i = 0; i < palettes16[paletteIndex].length; i++) {
                if ((palettes16[paletteIndex][i] & 0xFFF) != 0xF0F && palettes16[paletteIndex][i] >> 12 != 0) {
                    palettes16[paletteIndex][i] &= 0xFFF;
                    palettes16[paletteIndex][i] |= (short)((palettes16[srcPaletteIndex][i] & 0xF00) << 4);
                }
            }
        } else {
            for (int i = 0; i < intPalettes[paletteIndex].length; i++) {
                // Magenta color-key entries and entries with alpha 0 keep their alpha. Every other
                // entry takes the red channel of the same entry in the source palette as its new
                // alpha. For example, a source red of 0x80 gives alpha 0x80. The source palette
                // must be at least as long as the target.
                if ((intPalettes[paletteIndex][i] & 0xFFFFFF) != 0xFF00FF && intPalettes[paletteIndex][i] >> 24 != 0) {
                    intPalettes[paletteIndex][i] &= 0xFFFFFF;
                    intPalettes[paletteIndex][i] |= (intPalettes[srcPaletteIndex][i] & 0xFF0000) << 8;
                }
            }
        }
    }

    /** Draws a frame, going through the frame mapping when that is enabled. */
    public final void drawModule(Graphics g, int frameToDraw, int x, int y, int flags, int stage_x_ofs, int stage_y_ofs) {
        // The test starts with a constant false, so every call reaches paintFrame.
        if (0 != 0 && isFrameMappingEnabled(frameToDraw)) {
            int configIndex = getFrameMappingConfigId(frameToDraw);
            if (hasFrameMappingConfigSprite(configIndex)) {
                Sprite mapSpr = getFrameMappingConfigSprite(configIndex);
                int initPalIndex = getFrameMappingConfigPaletteId(configIndex);
                int frameIndexOffset = getFrameMapping(configIndex);
                mapSpr.setCurrentPalette(initPalIndex);
                // The mapped sprite draws the frame shifted by the mapping offset, using its own
                // configured palette.
                mapSpr.drawModule(g, frameToDraw + frameIndexOffset, x, y, flags, stage_x_ofs, stage_y_ofs);
            }
        } else {
            paintFrame(g, frameToDraw, x, y, flags, stage_x_ofs, stage_y_ofs);
        }
    }

    /**
     * Draws one entry of a sequence at its offset, combining its own transform with the given flags.
     */
    public void drawModule(Graphics g, int frameIndex, int moduleIndex, int x, int y, int transformFlags, int stage_x_ofs, int stage_y_ofs) {
        if (1 != 0) {
            int index = animStarts[frameIndex] + moduleIndex;
            int moduleID = 0;
            if (0 != 0 && 1 != 0 && (0 == 0 || (flags & 0x200000) == 0)) {
                moduleID = (int)animFrameShortA[index];
            } else {
                moduleID = animFrameByteA[index] & 0xff;
            }
            if (0 != 0 && 0 == 0 && (0 == 0 || (flags & 0x200000) == 0)) {
                moduleID = moduleID | (animFrameByteE[index] & 0xc0) << 2;
            }
            int cacheModuleAnchorX = getModuleOffsetX(index);
            int cacheModuleAnchorY = getModuleOffsetY(index);
            // Bits 1, 2 and 4 of transformFlags are applied in that order: flip X, flip Y, then
            // rotate. Each table remaps only the low three transform bits, and bit 3 is kept. The
            // rotation maps the offset (x, y) to (-y, x). For example, offset (3, 5) with flags
            // 1|4 becomes (-3, 5) and then (-5, -3).
            int moduleTransform = animFrameByteE[index] & 0xf;
            // Apply flip, mirror and rotation to the transform and the offset
            if ((transformFlags & 1) != 0) {
                moduleTransform = moduleTransform & ~7 | flipXTable[moduleTransform & 7];
                cacheModuleAnchorX = -cacheModuleAnchorX;
            }
            if ((transformFlags & 2) != 0) {
                moduleTransform = moduleTransform & ~7 | flipYTable[moduleTransform & 7];
                cacheModuleAnchorY = -cacheModuleAnchorY;
            }
            if ((transformFlags & 4) != 0) {
                moduleTransform = moduleTransform & ~7 | rotateTable[moduleTransform & 7];
                int t = cacheModuleAnchorX;
                cacheModuleAnchorX = -(cacheModuleAnchorY);
                cacheModuleAnchorY = t;
            }
            boolean isScaling = (1 != 0 && GameLoop.isFlagSet2(13));
            if (isScaling) {
                int scaleX = GameLoop.getScaleStart();
                int scaleY = GameLoop.getScaleEnd();
                // Offsets are scaled by percentages, and integer division truncates toward zero.
                // At 150, an offset of 10 becomes 15 and -7 becomes -10.
                cacheModuleAnchorX = cacheModuleAnchorX * scaleX / 100;
                cacheModuleAnchorY = cacheModuleAnchorY * scaleY / 100;
            }
            // The combined transform is passed in as the flags of the single-frame overload, and
            // the scaled offset moves the draw position.
            drawModule(g, moduleID, x + cacheModuleAnchorX, y + cacheModuleAnchorY, moduleTransform, stage_x_ofs, stage_y_ofs);
        } else if (0 != 0) {
            int index = (animStarts[frameIndex] + moduleIndex) * 5;
            int moduleID = animFrameData[index] & 0xff;
            if (0 != 0) {
                moduleID |= (animFrameData[index + 4] & 0xc0) << 2;
            }
            int hotX;
            int hotY;
            if (0 == 0 && 1 != 0) {
                if ((transformFlags & 1) != 0) {
                    hotX = animFrameData[index + 2] + stage_x_ofs;
                } else {
                    hotX = stage_x_ofs - animFrameData[index + 2];
                }
                if ((transformFlags & 2) != 0) {
                    hotY = animFrameData[index + 3] + stage_y_ofs;
                } else {
                    hotY = stage_y_ofs - animFrameData[index + 3];
                }
            } else {
                hotX = stage_x_ofs - animFrameData[index + 2];
                hotY = stage_y_ofs - animFrameData[index + 3];
            }
            drawModule(g, moduleID, x - hotX, y - hotY, transformFlags ^ animFrameData[index + 4] & 0xf, hotX, hotY);
        } else {
            int index = animStarts[frameIndex] + moduleIndex;
            int moduleID = 0;
            if (0 == 0 && (0 == 0 || (flags & 0x200000) == 0)) {
                moduleID = animFrameByteA[index] & 0xff;
            } else {
                moduleID = (int)animFrameShortA[index];
            }
            if (0 != 0 && 0 == 0 && (0 == 0 || (flags & 0x200000) == 0)) {
                moduleID = moduleID | (animFrameByteE[index] & 0xc0) << 2;
            }
            int hotX;
            int hotY;
            if (0 == 0 && 1 != 0) {
                if ((transformFlags & 1) != 0) {
                    hotX = getModuleOffsetX(index) + stage_x_ofs;
                } else {
                    hotX = stage_x_ofs - getModuleOffsetX(index);
                }
                if ((transformFlags & 2) != 0) {
                    hotY = getModuleOffsetY(index) + stage_y_ofs;
                } else {
                    hotY = stage_y_ofs - getModuleOffsetY(index);
                }
            } else {
                hotX = stage_x_ofs - getModuleOffsetX(index);
                hotY = stage_y_ofs - getModuleOffsetY(index);
            }
            drawModule(g, moduleID, x - hotX, y - hotY, transformFlags ^ animFrameByteE[index] & 0xf, hotX, hotY);
        }
    }

    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        // The boolean defaults to true.
        drawString(g, s, x, y, anchor, true);
    }

    public void drawString(Graphics g, String s, int x, int y, int anchor, boolean rightToLeft) {
        drawString(g, s, null, x, y, anchor, rightToLeft, true);
    }

  /**
     * Current palette depicted by the sprite object.
     */
    public int currentPalette;
    
    /** Custom character map for the sprite object. */
    byte[] charMap = Sprite.defaultCharMap;
    
    
    /** Letter spacing value*/
    private int letterSpacing = 0;

    
    /* variables used on drawString() for drawning different text styles*/
    /**
     * Underline flag used on drawString(), toggled by the "\_" tag.
     */
    boolean italicFlag = false;
    
    /**
     * bold flag used on drawString(), toggled by the "\^" tag.
     */
    boolean bold = false;
    
    /** Vertical clipping range for drawLines() and the baseline offset for drawString(). */
    private int clipMin, baseY, baseY2;
    
    
    /**
     * Restores the current palette
     * used with Sprite.drawString(...)
     */
    static int saveIndex; 
    
    /**
     * Font parameters.
     */
    public static int maxLineWidth, totalHeight, offsetX, offsetY;
    
    /**
     * Variables that indicate if the font has a character that is skipped.
     */
    private static boolean hasSkipChar;
    private static char skipChar;
    
    /**
     * Indexes of the first and last character to be drawn.
     */
    static int startIndex, endIndex;
    
    /**
     * Maximum number of characters that can be drawn.
     */
    static int maxChars;
    
    /**
     * Separator character, skipped when drawing with a bitmap font.
     */
    static char separatorChar;

  /**
   * Draw the text using the sprite's characters or the attached bitmap font.
   * @param g graphics context
   * @param text String to draw
   * @param c text chars to draw when string is null
   * @param x Destination x-coordinate in screen space.
   * @param y Destination y-coordinate in screen space.
   * @param anchor Anchor point for positioning the text relative to the (x, y).
   * @param useTmpPalette save the current palette and restore it after drawing if <code>true</code>
   * @param forceSetVertexBuffer measure the text before drawing, even without alignment, if <code>true</code>
   */
  void drawString(Graphics g, String text, char[] c, int x, int y, int anchor, boolean useTmpPalette, boolean forceSetVertexBuffer)
        {
            GameLoop.beginProfile("DrawString");
            
            if (text != null || c != null) {

                // Compensate the y coordinate for the baseline.
                if (1 != 0) {
                    if (1 != 0 && scale >= 0) {
                        y += (baseY2 * scale) >> 8;
                    } else {
                        y += baseY2;
                        
                        if (0 != 0 && enabled) {
                            x -= getModuleX(0, 0);
                        }
                    }

                } else {
                    
                    if (0 != 0 && (0 == 0 || 1 == 0)) {
                        GameLoop.logError(false, "DrawString. Configuration flags sprite_useOperationRecord and sprite_useOperationRect must be enabled when using sprite_fontUseOneFramePerLetter");
                    }
                    if (0 != 0) {
                        y -= boundsBytes[2];
                    } else {
                        y -= getModuleSrcY(0);
                    }
                }

                final boolean hasString = (text != null);

                if (forceSetVertexBuffer)
                    measureString(text, c);

                // If we need to center or right justify the text then 
                // we need to measure the string first.
                if ((anchor & 0x2b) != 0) {
                    if (!forceSetVertexBuffer) {
                        measureString(text, c);
                    }

                    // Do the horizontal alignment.
                    if (0 != 0 && 1 != 0 && enabled || 0 != 0 && 1 != 0 && letterSpacing != 0) {
                        if ((anchor & 8) != 0) {
                            x -= offsetX;
                            y += offsetY;
                        }
                        else if ((anchor & 1) != 0) {
                            x -= offsetX >> 1;
                            y += offsetY >> 1;
                        }

                        // Vertical alignment.
                        if ((anchor & 0x20) != 0) {
                            x -= maxLineWidth - offsetX;
                            y -= totalHeight - Math.abs(offsetY);
                        }
                        else if ((anchor & 2) != 0) {
                            x -= (maxLineWidth - offsetX) >> 1;
                            y -= (totalHeight - Math.abs(offsetY)) >> 1;
                        }

                    } else {
                        if ((anchor & 8) != 0) {
                            x -= maxLineWidth;
                        } else if ((anchor & 1) != 0) {
                            x -= maxLineWidth >> 1;
                        }

                        // Vertical alignment.
                        if ((anchor & 0x20) != 0) {
                            y -= totalHeight;
                        } else if ((anchor & 2) != 0) {
                            y -= totalHeight >> 1;
                        }
                    }

                }
                
                

                if (useTmpPalette)
                    saveIndex = currentPalette;

                // Draw each of the characters.
                
                int i = (startIndex >= 0) ? startIndex : 0, l = (hasString) ? ((endIndex >= 0) ? endIndex : text.length())
                        : ((endIndex >= 0) ? endIndex : c.length);

                if (maxChars >= 0 && l > maxChars) {
                    l = maxChars; 
                }
                
                char ch;
                
                // Start of the current line.
                int cx = x;
                int cy = y;
                
                for (; i < l; i++) {
                    if (hasString) {
                        ch = text.charAt(i);
                    } else {
                        ch = c[i];
                    }

                    // Process tags.
                    if (1 != 0 && ch == '\\') {
                        // Skip the tag identifier.
                        i++;

                        if (0 == 0) {
                            char tag = (hasString) ? text.charAt(i) : c[i];
                            if (tag == '_') {
                                // Toggle the italic flag.
                                if (0 == 0) {
                                    italicFlag = !italicFlag;
                                }
                            }
                            else if (tag == '^') {
                                // Toggle the bold flag.
                                if (0 == 0) {
                                    bold = !bold;
                                }
                            } else {
                                setCurrentPalette((tag & 0xff) - '0');
                            }
                        }
                        
                    } else if ((1 == 0 || !charMapBuilt || ch != separatorChar) && (0 == 0 || ch != separatorChar)) {
                        int cd;
                        
                        if (ch > ' ') {
                            if (1 == 0 && hasSkipChar && ch == skipChar) {
                                continue;
                            }
                            if (1 != 0) {
                                cd = mapCharacter(ch);
                            }
                            else {
                                if (0 != 0 && charMap == null) {
                                    GameLoop.logMessage("ERROR: _pMapChar is null !!!");
                                }
                                
                                // Look up the character in the character map.
                                cd = charMap[ch] & 0xff;
                            }
                        } else {
                            if (ch == ' ') { // Space character.
                                if (italicFlag) {
                                    // Draw an underscore if the italic flag is set.
                                    if (1 != 0) {
                                        if (1 != 0 && charMapBuilt) {
                                            int tx_ = x + ((getScaledHeight() - getCharWidth('_')) >> 1);
                                            bitmapFont.drawCharWithWidth(g, '_', tx_, y);
                                        } else {
                                            int frame_ = mapCharacter('_');
                                            drawModule(g, frame_,
                                                    x + ((getScaledHeight() - getCharWidth(frame_)) >> 1),
                                                    y, 0, 0, 0);
                                        }
                                    } else if (0 != 0) {
                                        int frame_ = charMap['_'] & 0xff;
                                        int tx_ = x + ((getScaledHeight() - getCharWidth(frame_)) >> 1);
                                        if (1 != 0 && charMapBuilt) {
                                            bitmapFont.drawCharWithWidth(g, '_', tx_, y);
                                        } else {
                                            drawModule(g, frame_, tx_, y, 0, 0, 0);
                                        }
                                    } else {
                                        int frame_ = charMap['_'] & 0xff;
                                        if (1 != 0 && charMapBuilt) {
                                            int tx_ = x + ((getScaledHeight() - getCharWidth('_')) >> 1);
                                            bitmapFont.drawCharWithWidth(g, '_', tx_, y);
                                        }
                                        else {
                                            paintFrameModule(g, 0, frame_,
                                                    x + ((getScaledHeight() - getCharWidth(frame_)) >> 1),
                                                    y,
                                                    0, 0, 0);
                                        }
                                    }
                                }
                                // Advance the x position past the space.
                                x += getScaledHeight();
                                if (0 != 0 && enabled) {
                                    y += getLineHeight(mapCharacter(ch));
                                    continue;
                                }
                                if (0 != 0 && letterSpacing != 0) {
                                    y += letterSpacing;
                                }
                                continue;
                            }

                            if (ch == '\n') { // Newline character.
                                if ((0 != 0 && enabled) || (0 != 0 && letterSpacing != 0)) {
                                    if (0 != 0 && enabled) {
                                        x = cx + getSpan();
                                    } else {
                                        x = cx;
                                    }
                                    cy = cy + getScaledLineSpacing() + getScaledWidth();
                                    y = cy;
                                    cx = x;
                                    continue;
                                }
                                // Reset the x position to the line start and move
                                // down by the line spacing.
                                y += getScaledLineSpacing() + getScaledWidth();
                                x = cx;
                                continue;
                            }

                            if (ch == '\u0001') { // Color change character.
                                i++;
                                // Set the palette to be the given index.
                                char paletteId = (hasString) ? text.charAt(i) : c[i];

                                if (paletteId < paletteCount) {
                                    setCurrentPalette(paletteId);
                                }

                                if (paletteId == 0xFF) {
                                    this.currentPalette = saveIndex;
                                }
                                continue;
                            }

                            if (ch != '\u0002') {
                                continue;
                            }

                            // Extended characters: the next char is the frame index.
                            i++;
                            cd = (hasString) ? text.charAt(i) : c[i];
                        }

                        // Clamp the character to the number of available frames.
                        if ((1 == 0 || !charMapBuilt) && 0 != 0) {
                            if (1 != 0) {
                                if (cd > getFrameCount()) {
                                    GameLoop.logMessage("Character not available: c = " + cd);
                                    cd = 0;
                                }
                            } else if (cd >= getGlyphWidth(0)) {
                                GameLoop.logMessage("Character not available: c = " + cd);
                                cd = 0;
                            }
                        }

                        if (1 != 0) {
                            if (1 != 0 && charMapBuilt) {
                                bitmapFont.drawCharWithWidth(g, (hasString) ? text.charAt(i) : c[i], x, y);
                            } else {
                                drawModule(g, cd, x, y, 0, 0, 0);
                            }

                            if (italicFlag) {
                                // Draw an underscore if the italic flag is set.
                                if (1 != 0 && charMapBuilt) {
                                    int tx_ = x + ((getCharWidth((hasString) ? text.charAt(i) : c[i]) - getCharWidth('_')) >> 1);
                                    bitmapFont.drawCharWithWidth(g, '_', tx_, y);
                                } else {
                                    int frame_ = mapCharacter('_');
                                    drawModule(g, frame_, x + ((getCharWidth(cd) - getCharWidth(frame_)) >> 1), y, 0, 0, 0);
                                }
                            }

                            if (bold) {
                                // Draw the character again one pixel to the right.
                                x++;
                                if (1 != 0 && charMapBuilt) {
                                    bitmapFont.drawCharWithWidth(g, (hasString) ? text.charAt(i) : c[i], x, y);
                                } else {
                                    drawModule(g, cd, x, y, 0, 0, 0);
                                }
                            }

                            if (1 != 0 && charMapBuilt) {
                                x += getCharWidth(((hasString) ? text.charAt(i) : c[i])) + getScaledBearingX();
                            } else {
                                x += getCharWidth(cd) + getScaledBearingX();
                            }
                            
                            if (0 != 0 && enabled) {
                                y += getLineHeight(cd);
                            } else if (0 != 0 && letterSpacing != 0) {
                                y += letterSpacing;
                            }
                        } else if (0 != 0) {
                            if (italicFlag && 0 != 0) {
                                // Draw an underscore if the italic flag is set.
                                if (1 != 0 && charMapBuilt) {
                                    int tx_ = x + ((getScaledHeight() - getCharWidth('_')) >> 1);
                                    bitmapFont.drawCharWithWidth(g, '_', tx_, y);
                                } else {
                                    int frame_ = charMap['_'] & 0xff;
                                    drawModule(g, frame_,
                                            x + ((getScaledHeight() - getCharWidth(frame_)) >> 1),
                                            y, 0, 0, 0);
                                }
                            }

                            if (1 != 0 && charMapBuilt) {
                                bitmapFont.drawCharWithWidth(g, (hasString) ? text.charAt(i) : c[i], x, y);
                                x += getCharWidth(((hasString) ? text.charAt(i) : c[i])) + getScaledBearingX();
                            } else {
                                drawModule(g, cd, x, y, 0, 0, 0);
                                x += getCharWidth(cd) + getScaledBearingX();
                            }
                        } else {
                            if (italicFlag) {
                                int frame_ = charMap['_'] & 0xff;
                                if (1 != 0 && charMapBuilt) {
                                    int tx_ = x + ((getCharWidth(cd) - getCharWidth((hasString) ? text.charAt(i) : c[i])) >> 1);
                                    bitmapFont.drawCharWithWidth(g, '_', tx_, y);
                                } else {
                                    paintFrameModule(g, 0, frame_,
                                            x + ((getCharWidth(cd) - getCharWidth(frame_)) >> 1),
                                            y, 0, 0, 0);
                                }
                            }

                            if (1 != 0 && charMapBuilt) {
                                bitmapFont.drawCharWithWidth(g, (hasString) ? text.charAt(i) : c[i], x, y);
                            } else {
                                paintFrameModule(g, 0, cd, x, y, 0, 0, 0);
                            }

                            if (1 != 0 && charMapBuilt) {
                                x += getCharWidth(((hasString) ? text.charAt(i) : c[i])) + getScaledBearingX();
                            } else {
                                x += getCharWidth(cd) + getScaledBearingX();
                            }
                        }
                    }
                }

                if (useTmpPalette)
                    currentPalette = saveIndex;
                GameLoop.endNamedEvent();
            }
        }

    /**
     * Draws the lines of a text whose line offsets, widths and formats are
     * stored in foffsets_mod, clipped to the visible frame.
     */
    public void drawLines(Graphics g, String s, short[] foffsets_mod, int x, int y, int line_index, int lines_amount, int anchor, int lpalette) 
    {
        final int flc = foffsets_mod[0];
        // Compute the current line height given the bearing parameters.
        final int lh = getScaledLineSpacing() + getScaledWidth();

        // Clamp the number of lines if the request is to draw beyond it.
        int l = (lines_amount == -1) ? flc : lines_amount;

        if (line_index + l > flc) {
            l = flc - line_index;
        }

        // Make allowance for the alignment position of the text. If that is the bottom
        // then we must compensate by subtracting the number of lines to be drawn from the
        // bottom y position parameter y.
        if ((anchor & 0x20) != 0) {
            y -= (l - 1) * lh;
        }
        else if ((anchor & 2) != 0) {
            y -= ((l - 1) * lh) >> 1;
        }


        // Save the current palette colour.
        saveIndex = this.currentPalette;

        // Save the bold and italic flags. These can be altered by the line formats.
        final boolean bold_ = this.bold;
        final boolean italic_ = this.italicFlag;
        
        // Limit the number of drawn characters relative to the first line.
        if (lpalette >= 0) {
            maxChars = (line_index > 0) ? readPaletteEntry(foffsets_mod, line_index - 1) : 0;
            maxChars += lpalette;
        }

        // Determine the drawing limits.
        int osX = GameLoop.getFrameX(g);
        int osWidth = GameLoop.getFrameHeight(g);
                
        osWidth += osX;
            
        osX -= lh;
        osWidth += lh;
        
        int ix = line_index;
        for (int j = 0; ix < flc && j <= l - 1; ix++, j++) {
            // Offsets to text string
            startIndex = (ix > 0) ? readPaletteEntry(foffsets_mod, ix - 1) : 0;
            endIndex = readPaletteEntry(foffsets_mod, ix);

            if (startIndex < s.length() && s.charAt(startIndex) == '\n') {
                startIndex++;
            }

            int ty = (j * lh) + y;


            // Clip the drawing region to save processing time.
            if (ty < osX) {
                continue;
            }

            if (ty > osWidth) {
                break;
            }

            if (1 != 0 && charMapBuilt) {
                if (ty < clipMin) {
                    continue;
                }
                if (ty > baseY) {
                    break;
                }
            }

            int tx;
            if ((anchor & 0x2b) != 0) {
                // Do the horizontal alignment.
                if (1 != 0 && scale >= 0) {
                    if ((anchor & 8) != 0) {
                        tx = x - ((getShortEntry(foffsets_mod, ix) * scale) >> 8);
                    } else if ((anchor & 1) != 0) {
                        tx = x - ((getShortEntry(foffsets_mod, ix) * scale) >> 9);
                    } else {
                        tx = x;
                    }
                } else if ((anchor & 8) != 0) {
                    tx = x - getShortEntry(foffsets_mod, ix);
                } else if ((anchor & 1) != 0) {
                    tx = x - (getShortEntry(foffsets_mod, ix) >> 1);
                } else {
                    tx = x;
                }

                if (0 != 0 && enabled) {
                    if ((anchor & 8) != 0) {
                        ty -= getChannelValue(foffsets_mod, ix);
                    } else if ((anchor & 1) != 0) {
                        ty -= getChannelValue(foffsets_mod, ix) >> 1;
                    }
                }

                // Do the vertical alignment.
                if ((anchor & 0x20) != 0) {
                    if (1 != 0) {
                        ty -= getScaledWidth();
                    }
                    else if (1 != 0 && charMapBuilt) {
                        ty -= getScaledWidth();
                    }
                    else {
                        ty -= getGlyphYOffset(1);
                    }
                }
                else if ((anchor & 2) != 0) {
                    if (1 != 0) {
                        ty -= getScaledWidth() >> 1;
                    }
                    else if (1 != 0 && charMapBuilt) {
                        ty -= getScaledWidth() >> 1;
                    }
                    else {
                        ty -= getGlyphYOffset(1) >> 1;
                    }
                }
            } else {
                tx = x;
            }

            if (1 != 0) {
                // Retrieve the bold, italic and palette parameters of the line.
                final int sval = readShortEntry(foffsets_mod, ix);
                this.bold = (sval & 0x1000) != 0;
                this.italicFlag = (sval & 0x2000) != 0;
                setCurrentPalette(sval & 0xfff);
            }

            drawString(g, s, tx, ty, 0, false);
        }

        // Ensure the index markers are invalidated so that the text is not cut down again
        // in the next drawString call.
        startIndex = -1;
        endIndex = -1;
        maxChars = -1;

        // Restore the palette and bold and italic flags.
        currentPalette = saveIndex;
        if (1 != 0) {
            bold = bold_;
            italicFlag = italic_;
        }

        if (0 != 0) {
            try {
                Thread.sleep(1);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Attaches a bitmap font and recomputes the font metrics.
     */
    void setFont(BitmapFont font) {
        charMapBuilt = true;
        this.bitmapFont = font;
        computeHeight();
        computeWidth();
        computeLineSpacing();
        computeBearing();
        resetOffsets();
    }
        
    /**
     * Measures the text into maxLineWidth and totalHeight (and the offsets).
     */
    void measureString(String s, char[] ch) {

        if (s != null || ch != null) {
            maxLineWidth = 0;

            if ((0 != 0 && 1 != 0 && enabled) || (0 != 0 && 1 != 0 && letterSpacing != 0)) {
                totalHeight = 0;
            } else {
                totalHeight = getScaledWidth();
            }

            if (0 != 0 && enabled) {
                offsetX = 0;
                offsetY = 0;
            }


            int i = (startIndex >= 0) ? startIndex : 0, l = (s != null) ? ((endIndex >= 0) ? endIndex : s.length())
                    : ((endIndex >= 0) ? endIndex : ch.length);

            // Local copy of the bold flag, toggled by the "\^" tag.
            boolean bold_ = this.bold;

            int height = 0;
            int width = 0;
            int maxline = 0;
            int rindex = 0;

            char c;

            for (; i < l; i++) {
                if (s != null) {
                    c = s.charAt(i);
                } else {
                    c = ch[i];
                }

                if (1 != 0 && c == '\\') {
                    i++;
                    if (0 == 0 && ((s != null) ? s.charAt(i) : ch[i]) == '^' && 0 == 0) {
                        if (!bold_) {
                            bold_ = true;
                        } else {
                            bold_ = false;
                        }
                    }

                } else {
                    int cd;

                    if (c > ' ') {
                        if (1 == 0 && hasSkipChar && c == skipChar) {
                            continue;
                        }
                        if (1 != 0) {
                            cd = mapCharacter(c);
                        } else {
                            if (0 != 0 && charMap == null) {
                                GameLoop.logMessage("ERROR: _pMapChar is null !!!");
                            }

                            cd = charMap[c] & 0xff;
                        }
                    } else {
                        if ((c == ' ')
                                || (1 != 0 && charMapBuilt && c == separatorChar)
                                || (0 != 0 && c == separatorChar)) {
                            if ((0 == 0 && 1 == 0) || c == ' ') {
                                width += getScaledHeight();
                            }

                            if (1 != 0) {
                                if (0 != 0 && enabled) {
                                    height += Math.abs(getLineHeight(mapCharacter(c)));
                                    continue;
                                }
                                if (0 != 0 && letterSpacing != 0) {
                                    height += Math.abs(letterSpacing);
                                }
                            }
                            continue;
                        }

                        if (c == ' ') {
                            width += getScaledHeight();

                            if (1 != 0) {
                                if (0 != 0 && enabled) {
                                    height += Math.abs(getLineHeight(mapCharacter(c)));
                                    continue;
                                }
                                if (0 != 0 && letterSpacing != 0) {
                                    height += Math.abs(letterSpacing);
                                }
                            }
                            continue;
                        }

                        if (c == '\n') {
                            if ((0 != 0 && 1 != 0 && enabled)
                                    || (0 != 0 && 1 != 0 && letterSpacing != 0)) {

                                if (width > maxLineWidth) {
                                    maxLineWidth = width;
                                    if (0 != 0 && enabled) {
                                        maxline = rindex;
                                    }
                                }
                                if (height > totalHeight) {
                                    totalHeight = height;
                                }

                                rindex++;
                                width = (0 != 0 && enabled) ? getSpan() * rindex : 0;
                                height = 0;
                                continue;
                            }

                            if (width > maxLineWidth) {
                                maxLineWidth = width;
                            }
                            width = 0;
                            totalHeight += getScaledLineSpacing() + getScaledWidth();
                            continue;
                        }

                        if (c == '\u0001') {
                            // Skip the palette index of a color change.
                            i++;
                            continue;
                        }

                        if (c != '\u0002') {
                            continue;
                        }

                        i++;
                        cd = (s != null) ? s.charAt(i) : ch[i];
                    }

                    if (1 != 0) {
                        if (1 != 0 && charMapBuilt) {
                            width += getCharWidth(((s != null) ? s.charAt(i) : ch[i])) + getScaledBearingX();
                        } else {
                            // For bitmap fonts clamp the character to the number of available frames.
                            if (0 != 0 && cd > getFrameCount()) {
                                GameLoop.logMessage("Character not available: c = " + cd);
                                cd = 0;
                            }
                            width += getCharWidth(cd) + getScaledBearingX();
                        }

                        if (0 != 0 && enabled) {
                            height += Math.abs(getLineHeight(cd));
                        } else {
                            height += Math.abs(letterSpacing);
                        }
                    } else if (0 != 0) {
                        width += getCharWidth(cd) + getScaledBearingX();
                    } else if (1 != 0 && charMapBuilt) {
                        width += getCharWidth(((s != null) ? s.charAt(i) : ch[i])) + getScaledBearingX();
                    } else {
                        // Clamp the character to the number of available characters in the sprite.
                        if (0 != 0 && cd >= getGlyphWidth(0)) {
                            GameLoop.logMessage("Character not available: c = " + cd);
                            cd = 0;
                        }
                        width += getCharWidth(cd) + getScaledBearingX();
                    }

                    if (bold_) {
                        width += 1;
                    }
                }
            }

            if ((0 != 0 && 1 != 0 && enabled) || (0 != 0 && 1 != 0 && letterSpacing != 0)) {

                if (width > maxLineWidth) {
                    maxLineWidth = width;
                    if (0 != 0 && enabled) {
                        maxline = rindex;
                    }
                }
                if (height > totalHeight) {
                    totalHeight = height;
                }

                rindex++;
            } else if (width > maxLineWidth) {
                maxLineWidth = width;
            }

            // Remove the spacing after the last character.
            if (1 != 0) {
                if (maxLineWidth > 0) {
                    maxLineWidth -= getScaledBearingX();
                }
                if (0 != 0 && enabled) {
                    int linesHeight = (getScaledLineSpacing() + getScaledWidth()) * rindex;
                    int spanWidth = getSpan() * rindex;
                    totalHeight += linesHeight;
                    maxLineWidth = (rindex - maxline) * getSpan() + maxLineWidth;
                    offsetX = maxLineWidth - spanWidth;
                    offsetY = totalHeight - linesHeight;
                    if (getModuleY(0, 0) >= 0) {
                        offsetY = -offsetY;
                    }
                } else if (0 != 0 && letterSpacing != 0) {
                    int linesHeight = (getScaledLineSpacing() + getScaledWidth()) * rindex;
                    totalHeight += linesHeight - Math.abs(letterSpacing);
                    offsetX = maxLineWidth;
                    offsetY = totalHeight - linesHeight;
                    if (letterSpacing > 0) {
                        offsetY = -offsetY;
                    }
                }
            } else if (0 != 0 && maxLineWidth > 0) {
                maxLineWidth -= boundsBytes[1];
            } else if (maxLineWidth > 0) {
                maxLineWidth -= getScaledBearingX();
            }
        }

    }
	static int[] debugRects;

	// bounds collected while a frame is painted in bounds mode
	static int boundLeft;
	static int boundTop;
	static int boundRight;
	static int boundBottom;

	static boolean useSharedBuffer;
	static byte[] sharedBuffer;
	static int screenHeight;
    /**
     * Indexed by flags & 7 to give the transform passed to drawRegion and checkOperation. When
     * it is 0, drawImage is used instead.
     */
    static final int[] flagsToTransform;
	static int[] rectBuffer;
	static boolean forceGc;

	// char mappings
	short[][] charMap2;
	short charCount;

	// frame mapping
	byte[] codeTable2;
	int loadedPaletteCount;
		
	/// encode data
	short 				dataFormat;
    /** Current cache index used when painting frame modules */
    private int cacheIndex;
	Sprite[] codeTable1;
	private boolean opaqueModules;
	Image[] frameImages;

	int pixelCacheId = -1;

	/**
	 * Runs only when compressedModules is set and dataFormat is 22018; after the loop dataFormat
	 * becomes 22258, so a second call does nothing.
	 */
	public void convertCompressedData(boolean useTempBuffer, byte[] buffer)
	{
		if (compressedModules != null)
		{
			// only the I256 encoding can be converted
			if (dataFormat != 22018)
			{
				GameLoop.logMessage("ConvertCompressedData: No action done. Unsupported source encoding conversion: 0x"
						+ Integer.toHexString(dataFormat) + ". Only I256 is currently supported)!");
			}
			else
			{
				boolean shared = Sprite.useSharedBuffer;
				if (0 != 0)
				{
					byte[] target;
					if (useTempBuffer)
					{
						if (buffer == null)
						{
							target = shared ? sharedBuffer : new byte[24576];
						}
						else
						{
							shared = false;
							target = buffer;
						}
					}
					else
					{
						target = buffer;
					}
					for (int module = 0; module < moduleCount; module++)
					{
						try
						{
							byte[] source = compressedModules[module];
							if (source != null)
							{
								if (useTempBuffer)
								{
									if (shared)
									{
										int length = source.length;
										if (sharedBuffer == null || sharedBuffer.length < length + 10)
										{
											length += 10;
											sharedBuffer = new byte[length];
											target = sharedBuffer;
										}
									}
								}
								else
								{
									target = source;
								}
								int size = encodeRle(source, 0, source.length, target, 0);
								byte[] converted = new byte[size];
								System.arraycopy(target, 0, converted, 0, size);
								compressedModules[module] = null;
								compressedModules[module] = converted;
							}
						}
						catch (Exception e)
						{
							GameLoop.logError(false, "ConvertCompressedData (double array): Module " + module
									+ " caused an exception during conversion!\n"
									+ "        Either use the SAFE option, or modify the source sprite module until this error goes away.");
						}
					}
				}
				else
				{
					byte[] target;
					if (!useTempBuffer)
					{
						// Without a temp buffer the output is written into imageData itself, the
						// same array the modules are read from.
						target = this.imageData;
					}
					else if (buffer == null)
					{
						target = new byte[this.imageData.length];
					}
					else
					{
						target = buffer;
					}
					// Converted modules are packed back to back from 0, and each module offset is
					// rewritten. For example, sizes 10, 6 and 8 give offsets 0, 10 and 16, and a
					// final array of 24 bytes.
					int offset = 0;
					for (int module = 0; module < moduleCount; module++)
					{
						try
						{
							int size = encodeRle(this.imageData, getEncodedOffset(module, 0),
									getEncodedLength(module, 0), target, offset);
							if (0 != 0)
							{
								moduleOffsetsShort[module] = (short) offset;
							}
							else
							{
								moduleOffsets[module] = offset;
							}
							offset += size;
						}
						catch (Exception e)
						{
							GameLoop.logError(false, "ConvertCompressedData (single array): Module " + module
									+ " caused an exception during conversion!\n"
									+ "        Either use the SAFE option, or modify the source sprite and move this module further down the list of modules!");
						}
					}
					// Trims to the bytes actually written, so imageData ends up exactly as long as
					// the converted data.
					byte[] converted = new byte[offset];
					System.arraycopy(target, 0, converted, 0, offset);
					this.imageData = null;
					this.imageData = converted;
				}
				dataFormat = 22258;
			}
		}
	}

	/**
	 * Reads a 16-bit version and 32-bit flags, both little endian, then the sections in order. On
	 * any exception the error goes to logError.
	 */
	public void load(byte[] file, int offset, int paletteFlags, int transformFlags, Image firstImage)
	{
		loading:
		{
			Exception error;
			if (file == null)
			{
				try
				{
					GameLoop.logError(false, "Cant load sprite, file[] is null");
					return;
				}
				catch (Exception ex)
				{
					error = ex;
				}
			}
			else
			{
				try
				{
					if (0 != 0)
					{
						GameLoop.logMessage("ASprite.Load(" + file.length + " bytes, " + offset + ")..." + this);
					}
					if (0 == 0 && forceGc)
					{
						System.gc();
					}
					int pos = offset;
					int versionLow = file[pos++] & 0xff;
					// Low byte first: bytes 0xDF 0x05 give 0x05DF, which is 1503.
					short version = (short) (((file[pos++] & 0xff) << 8) + versionLow);
					if (0 != 0)
					{
						GameLoop.logMessage("  bs_version = 0x" + Integer.toHexString(version));
					}
					// A wrong version is only passed to logError; parsing goes on unless that
					// call throws.
					if (version != 1503)
					{
						GameLoop.logError(false, "ASprite.Load.Invalid BSprite version !  GLLib supports only (0x"
								+ Integer.toHexString(1503) + ")    this sprite version (0x"
								+ Integer.toHexString(version) + ")");
					}
					// 32 bit little endian flags
					int flagsLow = file[pos++] & 0xff;
					// For example, bytes 01 00 00 80 give flags 0x80000001.
					int value = ((file[pos++] & 0xff) << 8) + flagsLow;
					value += (file[pos++] & 0xff) << 16;
					flags = value + ((file[pos++] & 0xff) << 24);
					if (0 != 0)
					{
						GameLoop.logMessage("  bs_flags = 0x" + Integer.toHexString(flags));
					}
					checkSpriteFlags(flags);
					if (0 != 0 && (flags & 0x400000) != 0)
					{
						int extraLow = file[pos++] & 0xff;
						int extra = ((file[pos++] & 0xff) << 8) + extraLow;
						extra += (file[pos++] & 0xff) << 16;
						extraFlags = extra + ((file[pos++] & 0xff) << 24);
						if (0 != 0)
						{
							GameLoop.logMessage("  bs_extra_flags0 = 0x" + Integer.toHexString(extraFlags));
						}
						checkExtraFlags(extraFlags);
					}
					int next;
					if (0 != 0)
					{
						next = readAnimIndex(readAnimFrameBlocks(readFrames(readFModules(
								readModules2(pos, file), file), file), file), file);
					}
					else
					{
						// Each loader starts at the position the previous one returned, so the
						// file must hold modules, frame modules, frames, animation frames and
						// animations in that order.
						next = readAnimTable(readAnimFrames(readFrameTable(readModules(loadModules(pos, file), file), file), file), file);
					}
					// A sprite with no modules returns here, so palettes, image data, the frame
					// cache and frame rectangles are never set up.
					if (moduleCount <= 0)
					{
						if (0 != 0)
						{
							GameLoop.logMessage("WARNING: sprite with num modules = " + moduleCount);
						}
						if (0 == 0 && forceGc)
						{
							System.gc();
						}
						return;
					}
					if (1 != 0 && (1 == 0 || (flags & 0x1000000) != 0))
					{
						next = readSpriteData(next, file, paletteFlags, transformFlags);
					}
					if (1 != 0 && (1 == 0 || (flags & 0x20000000) != 0))
					{
						// Image data starts where the palettes end, so palettes must be read
						// first.
						next = readImageAndPalettes(next, file, paletteFlags, transformFlags);
					}
					if (0 != 0 && (1 == 0 || (flags & 8) != 0))
					{
						loadRawData(next, file);
					}
					if (0 != 0)
					{
						frameImages = new Image[16];
						frameImages[0] = firstImage;
					}
					// Taken after the palettes are read, so it counts only palettes present in the
					// file.
					loadedPaletteCount = paletteCount;
					if (1 != 0)
					{
						frameCache = new short[16][];
						// -1 marks that no cache slot is in use yet.
						cacheIndex = -1;
					}
					if (0 != 0 && 0 == 0)
					{
						if (0 != 0)
						{
							palettes16 = null;
						}
						else
						{
							intPalettes = null;
						}
					}
					if (1 != 0 && (0 != 0 || (flags & 0x1000) != 0))
					{
						int frameCount = getFrameCount();
						if (frameCount > 0)
						{
							// each frame keeps x, y, width and height
							if ((flags & 0x400) == 0 && (cacheFlags & 4) == 0)
							{
								this.frameBytes2 = new byte[frameCount << 2];
								int out = 0;
								for (int frame = 0; frame < frameCount; frame++)
								{
									// Measured at origin 0,0 with no transform, so stored rects
									// are relative to the frame origin. Frame f occupies entries
									// f*4 to f*4+3.
									getFrameRect(rectBuffer, frame, 0, 0, 0, false);
									this.frameBytes2[out++] = (byte) rectBuffer[0];
									this.frameBytes2[out++] = (byte) rectBuffer[1];
									this.frameBytes2[out++] = (byte) (rectBuffer[2] - rectBuffer[0]);
									this.frameBytes2[out++] = (byte) (rectBuffer[3] - rectBuffer[1]);
								}
							}
							else
							{
								this.advanceShorts = new short[frameCount << 2];
								int out = 0;
								for (int frame = 0; frame < frameCount; frame++)
								{
									getFrameRect(rectBuffer, frame, 0, 0, 0, false);
									this.advanceShorts[out++] = (short) rectBuffer[0];
									this.advanceShorts[out++] = (short) rectBuffer[1];
									this.advanceShorts[out++] = (short) (rectBuffer[2] - rectBuffer[0]);
									this.advanceShorts[out++] = (short) (rectBuffer[3] - rectBuffer[1]);
								}
							}
						}
					}
					else if ((cacheFlags & 4) != 0)
					{
						GameLoop.logMessage("SetForceShortFrameRC: You need to enable sprite_alwaysBsSkipFrameRc or export the sprite with BS_SKIP_FRAME_RC sprite flag to use this functionality!");
						// Forcing short rects needs precomputed rects, so the request is reported
						// and turned off.
						setForceShortFrameRect(false);
					}
					if (0 != 0)
					{
						GameLoop.logMessage("ASprite.Load --- ok!");
					}
					if (0 == 0 && forceGc)
					{
						System.gc();
					}
					break loading;
				}
				catch (Exception ex)
				{
					error = ex;
				}
			}
			if (0 != 0)
			{
				GameLoop.logMessage("ASprite.Load()." + error);
			}
			GameLoop.logError(false, "Asprite.Load. error while loading sprite : " + error);
		}
		if (debugRects != null)
		{
			getModuleRect(null, 0, 0, 0, 0);
		}
	}

	/**
	 * Fills left, top, right, bottom with right = x + width. Bit 4 swaps width and height: a 10x4
	 * module at 5,5 gives right 9, bottom 15.
	 */
	void getModuleRect(int[] rect, int module, int x, int y, int transform)
	{
		rect[0] = x;
		rect[1] = y;
		rect[2] = x;
		rect[3] = y;
		if ((transform & 4) == 0)
		{
			rect[2] += getGlyphXOffset(module);
			rect[3] += getGlyphYOffset(module);
		}
		else
		{
			rect[2] += getGlyphYOffset(module);
			rect[3] += getGlyphXOffset(module);
		}
	}

	/**
	 * The bounds start at the extremes so the first painted piece sets them. If nothing is
	 * painted, left stays above right. They are static, so they hold only the latest call's
	 * result.
	 */
	public void getFrameBounds(int[] rect, int frame, int x, int y, int transform, int anchor)
	{
		boundLeft = Integer.MAX_VALUE;
		boundTop = Integer.MAX_VALUE;
		boundRight = Integer.MIN_VALUE;
		boundBottom = Integer.MIN_VALUE;
		// paint without graphics, only collecting the bounds
		boundsMode = 1;
		drawModule(null, frame, x, y, transform, anchor, 0, 0);
		boundsMode = 0;
		rect[0] = boundLeft;
		rect[1] = boundTop;
		rect[2] = boundRight;
		rect[3] = boundBottom;
	}

	public final void getFrameRect(int[] rect, int frame, int x, int y, int transform, boolean applyOffset)
	{
		getBounds(rect, frame, x, y, transform, applyOffset, true);
	}

	public final void setFrameMappingData(Sprite[] sprites, byte[] mappingIndex, short[] mappingOffset)
	{
		if (0 == 0)
		{
			GameLoop.logError(false,
					"ASprite.SetFrameMappingData: you should enable sprite_useFrameMapping for using this functionality.");
		}
		if (0 != 0)
		{
			this.codeTable1 = sprites;
			this.codeTable2 = mappingIndex;
			this.frameMapping2 = mappingOffset;
		}
	}

	/**
	 * Layout: data[0] is the char count, then one pair per char, then records of index, n and n
	 * pairs appended to that char's entry. For example, {2, a,b, c,d, 1,1, e,f} gives entry 1 =
	 * {c,d,e,f}. Does nothing once charMapBuilt is true.
	 */
	public void setCharMap(short[] data)
	{
		if (1 == 0 || !charMapBuilt)
		{
			if (1 != 0)
			{
				charCount = data[0];
				charMap2 = new short[charCount][];
				int pos = 1;
				for (int i = 0; i < charCount; i++)
				{
					charMap2[i] = new short[2];
					charMap2[i][0] = data[pos++];
					charMap2[i][1] = data[pos++];
				}
				// extra pairs appended to existing entries
				while (pos < data.length)
				{
					// index must be below charCount.
					short index = data[pos++];
					short count = data[pos++];
					short[] entry = new short[count * 2 + 2];
					entry[0] = charMap2[index][0];
					entry[1] = charMap2[index][1];
					for (int i = 0; i < count; i++)
					{
						entry[i * 2 + 2] = data[pos++];
						entry[i * 2 + 3] = data[pos++];
					}
					charMap2[index] = entry;
				}
				initLayout();
			}
			else
			{
				GameLoop.logMessage("SetCharMap: sprite_newTextRendering is FALSE so the character map can not be a short[]!");
			}
		}
	}

	/**
	 * Returns true when the module was drawn or culled by the clip; returns false only when
	 * neither an image nor RGB data was available.
	 */
	boolean paintCachedFrame(Graphics gfx, int module, int x, int y, int transform)
	{
		boolean drawn = false;
		int width = getModuleWidth(module);
		int height = getModuleHeight(module);
		int shiftY = getModuleTop(module);
		int shiftX = getModuleLeft(module);
		if ((transform & 1) != 0)
		{
			// Flips mirror the shift around the module's size: shift 3 on a 10-wide module becomes
			// -13.
			shiftX = -shiftX - width;
		}
		if ((transform & 2) != 0)
		{
			shiftY = -shiftY - height;
		}
		if ((transform & 4) != 0)
		{
			int tmp = shiftX;
			// Rotation maps shift sx, sy to -sy - height, sx.
			shiftX = -shiftY - height;
			shiftY = tmp;
		}
		int drawX = x + shiftX;
		int drawY = y + shiftY;
		if (1 != 0 && GameLoop.isFlagSet2(13))
		{
			int scaleX = GameLoop.getScaleStart();
			int scaleY = GameLoop.getScaleEnd();
			// Scales the offset by the percentage: shift 20 at 50 percent removes 10, so the
			// module lands at x + 10.
			shiftX -= scaleX * shiftX / 100;
			shiftY -= scaleY * shiftY / 100;
			drawX -= shiftX;
			drawY -= shiftY;
		}
		if (1 != 0 && GameLoop.isFlagSet2(15))
		{
			// Removes what is left of the shift. With effect 13 also active, a shift of 20 at 50
			// percent ends at x.
			drawX -= shiftX;
			drawY -= shiftY;
		}
		// skip modules outside the clip
		if (0 == 0 && GameLoop.hasSprite(gfx))
		{
			int clipX = GameLoop.getScreenDimension(gfx);
			int clipY = GameLoop.getFrameX(gfx);
			int clipWidth = GameLoop.getFrameWidth(gfx);
			int clipHeight = GameLoop.getFrameHeight(gfx);
			if (1 != 0 && GameLoop.isFlagSet2(13))
			{
				int scaleX = GameLoop.getScaleStart();
				int scaleY = GameLoop.getScaleEnd();
				int scaledWidth = scaleX * width / 100;
				int scaledHeight = scaleY * height / 100;
				// Under scaling, the cull test uses the scaled size. A module ending exactly on
				// the clip edge is still drawn.
				if (scaledWidth + drawX < clipX || drawY + scaledHeight < clipY || drawX >= clipX + clipWidth
						|| drawY >= clipY + clipHeight)
				{
					// Culled modules report true so callers treat them as handled.
					return true;
				}
			}
			else if ((1 == 0 || !GameLoop.isFlagSet2(15))
					&& (drawX + width < clipX || drawY + height < clipY || drawX >= clipX + clipWidth
							|| drawY >= clipY + clipHeight))
			{
				return true;
			}
		}
		int outX;
		int outY;
		int outWidth;
		int outHeight;
		if (0 != 0)
		{
			// rotated screen: swap the flips and the axes
			if ((transform & 1) == 0 || (transform & 2) == 0)
			{
				if ((transform & 1) != 0)
				{
					transform = transform & ~1 | 2;
				}
				else if ((transform & 2) != 0)
				{
					transform = transform & ~2 | 1;
				}
			}
			int scaledHeight = 1 != 0 && GameLoop.isFlagSet2(13) ? GameLoop.getScaleEnd() * height / 100 : height;
			outX = screenHeight - drawY - scaledHeight;
			outY = drawX;
			outWidth = height;
			outHeight = width;
		}
		else
		{
			outX = drawX;
			outY = drawY;
			outWidth = width;
			outHeight = height;
		}
		if (0 != 0 && (cacheFlags & 8) != 0 && byteMatrix2 != null && byteMatrix2[module] != null)
		{
			if (!GameLoop.initialized2Flag || (GameLoop.effectMask & 0xf7e0) == 0
					|| !drawFrameWithPalette(gfx, module, outX, outY, outWidth, outHeight, transform))
			{
				GameLoop.drawRGBRegion(gfx, getPalIndexCachedFrameRgb(module, currentPalette), 0, outWidth, outX, outY, outWidth, outHeight,
						hasAlpha, blendFlag, transform, pixelCacheId, false);
			}
			drawn = true;
		}
		else if (1 != 0 && (cacheFlags & 1) != 0)
		{
			int[] rgb = getRgbFrameCache(module, currentPalette);
			if (rgb != null)
			{
				if (!GameLoop.initialized2Flag || (GameLoop.effectMask & 0xf7e0) == 0
						|| !drawWithEffect(gfx, rgb, null, outX, outY, outWidth, outHeight, transform))
				{
					// Alpha is disabled when all modules are opaque.
					GameLoop.drawRGBRegion(gfx, rgb, 0, outWidth, outX, outY, outWidth, outHeight, !opaqueModules, true,
							transform, pixelCacheId, false);
				}
				drawn = true;
			}
			else
			{
				Image image = getFrameImage(module, currentPalette);
				if (image != null)
				{
					if (GameLoop.initialized2Flag && (GameLoop.effectMask & 0xf7e0) != 0
							&& drawWithEffect(gfx, null, image, outX, outY, outWidth, outHeight, transform))
					{
						drawn = true;
					}
					else if (transform == 0)
					{
						gfx.drawImage(image, outX, outY, 0);
						drawn = true;
					}
					else if (0 != 0)
					{
						gfx.drawImage(Image.createImage(image, 0, 0, outWidth, outHeight, flagsToTransform[transform & 7]),
								outX, outY, 0);
						drawn = true;
					}
					else
					{
						gfx.drawRegion(image, 0, 0, outWidth, outHeight, flagsToTransform[transform & 7], outX, outY, 0);
						drawn = true;
					}
				}
			}
		}
		else
		{
			Image image = getFrameImage(module, currentPalette);
			if (image != null)
			{
				if (GameLoop.initialized2Flag && (GameLoop.effectMask & 0xf7e0) != 0
						&& drawWithEffect(gfx, null, image, outX, outY, outWidth, outHeight, transform))
				{
					drawn = true;
				}
				else if (transform == 0)
				{
					gfx.drawImage(image, outX, outY, 0);
					drawn = true;
				}
				else if (0 != 0)
				{
					gfx.drawImage(Image.createImage(image, 0, 0, outWidth, outHeight, flagsToTransform[transform & 7]),
							outX, outY, 0);
					drawn = true;
				}
				else
				{
					gfx.drawRegion(image, 0, 0, outWidth, outHeight, flagsToTransform[transform & 7], outX, outY, 0);
					drawn = true;
				}
			}
			else
			{
				int[] rgb = getRgbFrameCache(module, currentPalette);
				if (rgb != null)
				{
					if (!GameLoop.initialized2Flag || (GameLoop.effectMask & 0xf7e0) == 0
							|| !drawWithEffect(gfx, rgb, null, outX, outY, outWidth, outHeight, transform))
					{
						GameLoop.drawRGBRegion(gfx, rgb, 0, outWidth, outX, outY, outWidth, outHeight, !opaqueModules, true,
								transform, -1, true);
					}
					drawn = true;
				}
			}
		}
		return drawn;
	}

	/**
	 * Returns false only when not exactly one source is given. A null effect result still returns
	 * true, so the caller skips normal drawing.
	 */
	boolean drawWithEffect(Graphics gfx, int[] rgb, Image image, int x, int y, int width, int height, int transform)
	{
		int[] result;
		if (rgb != null && image == null)
		{
			result = GameLoop.renderSpriteEffects(gfx, rgb, x, y, width, height, transform, hasAlpha, blendFlag);
		}
		else
		{
			// exactly one source is expected
			if (image == null || rgb != null)
			{
				return false;
			}
			result = GameLoop.processSpriteEffects(gfx, image, x, y, width, height, transform, hasAlpha, blendFlag);
		}
		if (result != null)
		{
			GameLoop.drawRGBRegion(gfx, result, 0, GameLoop.lastWidth, x, y, GameLoop.lastWidth, GameLoop.lastHeight,
					GameLoop.argbOutput, true, 0, -1, false);
		}
		return true;
	}

	/**
	 * A marker is a frame module of type 5 without flag 0x10; markerId -1 matches all. Mode bit 0
	 * selects 2 values per marker (x, y) or 4 (x, y, id, index); modes 2 and 3 prefix the count.
	 * Returns null when none are found.
	 */
	public int[] getModuleMarkers(int frame, int[] buffer, int mode, int markerId)
	{
		int[] result;
		if (1 != 0 && 0 == 0)
		{
			int count = countFrameMarkers(frame, markerId);
			if (count > 0)
			{
				// two or four values per marker, plus the count in front for modes above 1
				int size = (count << (mode & 1) + 1) + (mode > 1 ? 1 : 0);
				if (buffer != null && buffer.length >= size)
				{
					result = buffer;
				}
				else
				{
					// A short or null buffer is replaced, so callers must use the returned array.
					result = new int[size];
				}
				int fmoduleCount = getGlyphWidth(frame);
				int pos;
				if (mode > 1)
				{
					result[0] = count;
					pos = 1;
					// After the count is written, mode is reduced to 0 or 1 for the loop.
					mode -= 2;
				}
				else
				{
					pos = 0;
				}
				for (int fmodule = 0; fmodule < fmoduleCount; fmodule++)
				{
					int moduleId;
					int moduleFlags;
					if (0 != 0)
					{
						int index = frameFirstModule[frame] + fmodule << 2;
						moduleFlags = boundsBytes[index + 3] & 0xff;
						moduleId = boundsBytes[index] & 0xff;
					}
					else
					{
						// Frame modules of a frame are contiguous from frameFirstModule[frame].
						// Ids are read as unsigned bytes, 0 to 255.
						int index = frameFirstModule[frame] + fmodule;
						moduleFlags = charOffset[index] & 0xff;
						if (0 == 0 && (0 == 0 || (flags & 0x100000) == 0))
						{
							moduleId = fModuleByteA[index] & 0xff;
						}
						else
						{
							moduleId = fModuleShortA[index];
						}
					}
					if (0 != 0 && 0 == 0 && (0 == 0 || (flags & 0x100000) == 0))
					{
						moduleId |= (moduleFlags & 0xc0) << 2;
					}
					if ((moduleFlags & 0x10) == 0 && getCharExtra(moduleId) == 5
							&& (markerId == -1 || markerId == (1 != 0 ? moduleId : -1)))
					{
						result[pos] = getModuleX(frame, fmodule);
						result[pos + 1] = getModuleY(frame, fmodule);
						if (mode == 0)
						{
							pos += 2;
						}
						else
						{
							if (1 == 0)
							{
								moduleId = -1;
							}
							result[pos + 2] = moduleId;
							result[pos + 3] = fmodule;
							pos += 4;
						}
					}
				}
			}
			else
			{
				result = null;
			}
		}
		else if (buffer == null)
		{
			result = null;
		}
		else
		{
			int fmoduleCount = getGlyphWidth(frame);
			int length = buffer.length;
			int found = 0;
			int pos = 0;
			for (int fmodule = 0; fmodule < fmoduleCount && pos < length; fmodule++)
			{
				if (markerId == getModuleId(frame, fmodule))
				{
					buffer[pos] = getModuleX(frame, fmodule);
					buffer[pos + 1] = getModuleY(frame, fmodule);
					pos += 2;
					found++;
				}
			}
			result = found == 0 ? null : buffer;
		}
		return result;
	}
    public static int[] tempRgbBuffer;
    /**
     * Holds the palette in the bits from 16 up and the module in the low 16 bits; it is written
     * after a module is decoded.
     */
    static int singleModuleCacheKey;
    public static boolean scaleEnabled;
    static boolean rotatedPaintDisabled;
    /**
     * One stamp byte per module. It is compared with currentStamp while the current palette is
     * stampPalette to decide when the module's cached image is rebuilt.
     */
    private byte[] moduleCacheStamps;
    byte[] moduleXBytes;
    byte[] moduleYBytes;
    short[] moduleX;
    short[] moduleY;
    short[] primitiveData;
    boolean debugPaint;
    byte[] moduleTypes;
    byte[] moduleImageIds;
    byte[] moduleColorIdx;
    int[] moduleColors;
    int cacheSlot = -1;
    private int stampPalette = -1;
    private int currentStamp = -1;
    /**
     * Passed to drawRGBRegion on the per-module pixel route.
     */
    int rgbDrawParam = -1;

    // Draws one module (an image or a primitive) at x, y using the flip/rotate flags.
    public void paintModule(Graphics graphics, int module, int x, int y, int flags) {
        int drawY;
        int drawX;
        int drawFlags;
        if (0 != 0) {
            if ((flags & 1) == 0 || (flags & 2) == 0) {
                if ((flags & 1) != 0) {
                    drawFlags = flags & ~1 | 2;
                } else if ((flags & 2) != 0) {
                    drawFlags = flags & ~2 | 1;
                } else {
                    drawFlags = flags;
                }
            } else {
                drawFlags = flags;
            }
            drawX = screenHeight - y - getModuleOpacity(module, drawFlags);
            drawY = x;
        } else {
            // Flags 1 and 2 mirror and flag 4 swaps width and height; the three bits together
            // index flagsToTransform.
            drawFlags = flags;
            drawY = y;
            drawX = x;
        }
        if (0 == 0 || !rotatedPaintDisabled) {
            if (debugPaint) {
                GameLoop.logMessage(new StringBuffer().append("PaintModule(g_  ").append(module).append(", ").append(drawX).append(", ")
                        .append(drawY).append(", 0x").append(Integer.toHexString(drawFlags)).append(")").toString());
            }
            // The mapping replaces the module index before any lookup, so size, type, colour and
            // images below all come from the mapped module. The debug line above prints the index
            // as passed in. The index must lie inside the active mapping row.
            if (1 != 0 && cacheIndex >= 0) {
                module = frameCache[cacheIndex][module];
            }
            if (0 != 0) {
                if (boundsMode == 3) {
                    if (fillBuffer == null) {
                        GameLoop.logError(false,
                                "PaintModule: Using OPERATION_MARK, but marking array is not allocated! Make sure to call ModuleMarking_Init() first!");
                    }
                    fillBuffer[module] |= (byte) (1 << (drawFlags & 7));
                    return;
                }
            } else if (boundsMode == 3) {
                GameLoop.logError(false, "PaintModule: Using OPERATION_MARK but sprite_useOperationMark is FALSE!");
            }
            int moduleW = getGlyphXOffset(module);
            int moduleH = getGlyphYOffset(module);
            if (0 != 0) {
                moduleW = getGlyphYOffset(module);
                moduleH = getGlyphXOffset(module);
            }
            int sizeW;
            int sizeH;
            // Flag 4 swaps width and height, so sizeW and sizeH are the rotated size used for
            // drawing and bounds, while moduleW and moduleH keep the module's own size.
            if ((drawFlags & 4) != 0) {
                sizeH = moduleW;
                sizeW = moduleH;
            } else {
                sizeH = moduleH;
                sizeW = moduleW;
            }
            // Primitive modules: rectangles, arcs, triangles, lines and gradients
            if (1 != 0 && getCharExtra(module) != 0 && graphics != null) {
                if (0 != 0) {
                    graphics.setColor(moduleColorIdx[module]);
                } else if (1 != 0 && GameLoop.isFlagSet2(9)) {
                    graphics.setColor(GameLoop.redToGrey(moduleColors[module]));
                } else if (1 != 0 && GameLoop.isFlagSet2(14)) {
                    graphics.setColor(GameLoop.effectParams[14][0]);
                } else {
                    graphics.setColor(moduleColors[module]);
                }
                if (1 != 0 && GameLoop.isFlagSet2(13)) {
                    // Effect 13 scales only the primitive's size, not its position, by whole
                    // percentages with truncation: width 30 at 150 percent gives 45, and width 3
                    // at 50 percent gives 1.
                    int scaleXPct = GameLoop.getScaleStart();
                    int scaleYPct = GameLoop.getScaleEnd();
                    sizeW = sizeW * scaleXPct / 100;
                    sizeH = sizeH * scaleYPct / 100;
                }
                switch (moduleTypes[module]) {
                    case 1:
                        if (0 == 0) {
                            int rectW;
                            if (0 != 0) {
                                rectW = sizeH;
                                sizeH = sizeW;
                            } else {
                                x = drawX;
                                y = drawY;
                                rectW = sizeW;
                            }
                            if (0 == 0) {
                                // The outline is given one less than the module size on each side,
                                // so a 10x6 module passes 9 and 5. Effect 12 keeps the RGB of the
                                // module colour and takes the alpha from effectParams[12][1].
                                rectW--;
                                sizeH--;
                            }
                            if (1 != 0 && GameLoop.isFlagSet2(12)) {
                                int alpha = GameLoop.effectParams[12][1];
                                GameLoop.drawBox(graphics, x, y, rectW, sizeH, moduleColors[module] & 0xffffff | alpha << 24);
                                break;
                            }
                            GameLoop.fillCanvasRect(graphics, x, y, rectW, sizeH);
                        }
                        break;
                    case 2:
                        if (0 == 0) {
                            if (0 != 0) {
                                int swap = sizeW;
                                sizeW = sizeH;
                                sizeH = swap;
                            } else {
                                x = drawX;
                                y = drawY;
                            }
                            if (0 != 0) {
                                GameLoop.fillRect2(graphics, x, y, sizeW, sizeH);
                                break;
                            }
                            // A fill colour whose alpha byte is neither 0xFF nor 0 goes through
                            // the ARGB fill. That fill ignores the colour set above, so effects 14
                            // and 12 do not apply to it. An alpha byte of 0 takes the plain fill
                            // path like an opaque colour.
                            if ((moduleColors[module] & ~0xffffff) != -16777216 && (moduleColors[module] & ~0xffffff) != 0) {
                                if (0 == 0) {
                                    if (1 != 0 && GameLoop.isFlagSet2(9)) {
                                        GameLoop.setFillColor(GameLoop.redToGrey(moduleColors[module]));
                                        GameLoop.drawClipped(graphics, x, y, sizeW, sizeH);
                                        break;
                                    }
                                    GameLoop.setFillColor(moduleColors[module]);
                                    GameLoop.drawClipped(graphics, x, y, sizeW, sizeH);
                                }
                                break;
                            }
                            if (1 != 0 && GameLoop.isFlagSet2(12)) {
                                GameLoop.setFillColor(GameLoop.effectParams[12][1] << 24 | moduleColors[module] & 0xffffff);
                                GameLoop.drawClipped(graphics, x, y, sizeW, sizeH);
                                break;
                            }
                            GameLoop.fillRect2(graphics, x, y, sizeW, sizeH);
                        }
                        break;
                    case 3:
                    case 4:
                        {
                            if (0 != 0 && 0 != 0) {
                                break;
                            }
                            // Arc data is two shorts, the start angle then the extent, and with no
                            // data nothing is drawn. arcH keeps the height and sizeH is reused as
                            // the width. Type 3 draws the outline and type 4 fills.
                            int arcH;
                            if (0 != 0) {
                                arcH = sizeW;
                            } else {
                                arcH = sizeH;
                                flags = drawFlags;
                                x = drawX;
                                y = drawY;
                                sizeH = sizeW;
                            }
                            int offset = findKeyValue(module);
                            if (offset != -1) {
                                int startAngle = this.primitiveData[offset + 0];
                                short[] data = this.primitiveData;
                                offset++;
                                short rawArc = data[offset];
                                // Flag 1 maps the start angle to 90 minus it, flag 2 negates both
                                // start and extent, and flag 4 then subtracts 90 from the start.
                                // For example, start 30 with extent 60 becomes start -30, extent
                                // -60 under flag 2, and start -60, extent 60 under flag 4.
                                if ((flags & 1) != 0) {
                                    startAngle = 90 - startAngle;
                                }
                                int arcAngle;
                                if ((flags & 2) != 0) {
                                    startAngle = -startAngle;
                                    arcAngle = -rawArc;
                                } else {
                                    arcAngle = rawArc;
                                }
                                if ((flags & 4) != 0) {
                                    startAngle -= 90;
                                }
                                if (0 == 0 && moduleTypes[module] == 3) {
                                    GameLoop.drawArc(graphics, x, y, sizeH, arcH, startAngle, arcAngle);
                                    break;
                                }
                                if (0 == 0) {
                                    GameLoop.drawSpan(graphics, x, y, sizeH, arcH, startAngle, arcAngle);
                                }
                            }
                            break;
                        }
                    case 6:
                    case 7:
                        {
                            if (0 != 0 && 0 != 0) {
                                break;
                            }
                            int offset = findKeyValue(module);
                            if (offset != -1) {
                                if (0 == 0) {
                                    flags = drawFlags;
                                    x = drawX;
                                    y = drawY;
                                }
                                // Triangle data is four shorts: ax, ay, bx, by, the two vertices
                                // relative to a first vertex at the origin. With no data, offset
                                // -1, nothing is drawn.
                                short ax = this.primitiveData[offset + 0];
                                int ay = this.primitiveData[offset + 1];
                                short bx = this.primitiveData[offset + 2];
                                short[] data = this.primitiveData;
                                offset += 3;
                                int by = data[offset];
                                int flippedBx;
                                int baseX;
                                int flippedAx;
                                // Flag 1 mirrors the x offsets and moves the origin right by the
                                // larger of the two, so the shape stays to the right of x. For
                                // example, ax 10 and bx -4 become -10 and 4, with the origin at x
                                // + 10. Flag 2 does the same for y below.
                                if ((flags & 1) != 0) {
                                    flippedAx = -ax;
                                    flippedBx = -bx;
                                    baseX = (Math.abs(flippedAx) > Math.abs(flippedBx) ? Math.abs(flippedAx) : Math.abs(flippedBx)) + x;
                                } else {
                                    baseX = x;
                                    flippedBx = bx;
                                    flippedAx = ax;
                                }
                                int baseY;
                                if ((flags & 2) != 0) {
                                    ay = -ay;
                                    by = -by;
                                    baseY = (Math.abs(ay) > Math.abs(by) ? Math.abs(ay) : Math.abs(by)) + y;
                                } else {
                                    baseY = y;
                                }
                                int originY;
                                int dx1;
                                int dx2;
                                // Flag 4 turns each offset (dx, dy) into (-dy, dx) and shifts the
                                // result right by the largest absolute dy so it stays right of x.
                                // The shift that flag 1 applied to x moves into y, and the shift
                                // that flag 2 applied to y is taken back out of x.
                                if ((flags & 4) != 0) {
                                    int extent = Math.abs(ay) > Math.abs(by) ? Math.abs(ay) : Math.abs(by);
                                    originY = y + (baseX - x);
                                    baseX = extent + (x - (baseY - y));
                                    dx1 = -ay;
                                    dx2 = -by;
                                    by = flippedBx;
                                } else {
                                    dx1 = flippedAx;
                                    originY = baseY;
                                    dx2 = flippedBx;
                                    flippedAx = ay;
                                }
                                // Type 6 draws the three edges; type 7 fills the triangle.
                                if (0 == 0 && moduleTypes[module] == 6) {
                                    GameLoop.drawLine(graphics, baseX, originY, baseX + dx1, originY + flippedAx);
                                    GameLoop.drawLine(graphics, dx1 + baseX, flippedAx + originY, baseX + dx2, originY + by);
                                    GameLoop.drawLine(graphics, baseX, originY, baseX + dx2, by + originY);
                                    break;
                                }
                                if (0 == 0) {
                                    GameLoop.drawRectRegion(graphics, baseX, originY, dx1 + baseX, flippedAx + originY, dx2 + baseX, originY + by);
                                }
                            }
                            break;
                        }
                    case 8:
                        if (0 == 0) {
                            if (0 != 0) {
                                int swap = sizeW;
                                sizeW = sizeH;
                                sizeH = swap;
                            } else {
                                x = drawX;
                                y = drawY;
                            }
                            // The line runs corner to corner across the box after the flag 4 size
                            // swap. Flag 1 swaps the x ends and flag 2 the y ends. Flag 4 swaps
                            // the x ends again, so flags 1 and 4 together leave them as they were.
                            int endX = sizeW + x;
                            int endY = sizeH + y;
                            if ((drawFlags & 1) != 0) {
                                int swap = x;
                                x = endX;
                                endX = swap;
                            }
                            if ((drawFlags & 2) != 0) {
                                int swap = y;
                                y = endY;
                                endY = swap;
                            }
                            if ((drawFlags & 4) != 0) {
                                int swap = x;
                                x = endX;
                                endX = swap;
                            }
                            GameLoop.drawLine(graphics, x, y, endX, endY);
                        }
                        break;
                    case 9:
                        if (0 == 0) {
                            int gradH;
                            if (0 != 0) {
                                gradH = sizeW;
                            } else {
                                // gradH keeps the height and sizeH is reused as the width. With no
                                // primitive data nothing is drawn.
                                gradH = sizeH;
                                y = drawY;
                                sizeH = sizeW;
                                x = drawX;
                            }
                            int offset = findKeyValue(module);
                            if (offset != -1) {
                                int color1 = moduleColors[module];
                                // The second colour is built from two shorts, low 16 bits first:
                                // 0x5678 then 0x1234 give 0x12345678. The third short picks the
                                // direction.
                                int color2 = this.primitiveData[offset + 0] & 0xffff | this.primitiveData[offset + 1] << 16 & ~0xffff;
                                short[] data = this.primitiveData;
                                offset += 2;
                                short direction = data[offset];
                                // With no flags both swaps run and cancel, leaving the module
                                // colour first. For directions 0 and 1 only flag 1 reverses the
                                // two colours; for direction 2 and up only flag 2 does.
                                if ((drawFlags & 1) == 0 || direction >= 2) {
                                    int swap = color2;
                                    color2 = color1;
                                    color1 = swap;
                                }
                                if ((drawFlags & 2) == 0 || direction <= 1) {
                                    int swap = color1;
                                    color1 = color2;
                                    color2 = swap;
                                }
                                int gradientMode;
                                // Directions 0, 1 and 2 map to modes 4, 8 and 16, and any other
                                // value maps to 32. Flag 4 then cycles them 4 to 16, 16 to 8, 8 to
                                // 32 and 32 to 4.
                                if (direction == 0) {
                                    gradientMode = 4;
                                } else if (direction == 1) {
                                    gradientMode = 8;
                                } else if (direction == 2) {
                                    gradientMode = 16;
                                } else {
                                    gradientMode = 32;
                                }
                                if ((drawFlags & 4) != 0) {
                                    if (gradientMode == 4) {
                                        gradientMode = 16;
                                    } else if (gradientMode == 8) {
                                        gradientMode = 32;
                                    } else if (gradientMode == 16) {
                                        gradientMode = 8;
                                    } else if (gradientMode == 32) {
                                        gradientMode = 4;
                                    }
                                }
                                GameLoop.drawGradient(graphics, x + 0, y + 0, sizeH, gradH, color1, color2, gradientMode);
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // Compute-rect operation: grow the bounding rectangle instead of drawing
                if (1 != 0) {
                    // The compute-rect operation grows the shared static bounds by the module's
                    // box and draws nothing. It uses the size after the flag 4 swap. Bounds only
                    // widen here, so the caller sets them before the pass.
                    if (boundsMode == 1) {
                        if (0 != 0) {
                            sizeW = getGlyphXOffset(module);
                            sizeH = getGlyphYOffset(module);
                        } else {
                            x = drawX;
                            y = drawY;
                        }
                        // Type 5 modules are placed by their centre: a 20x10 module at 100, 50
                        // covers 90, 45 to 110, 55.
                        if (1 != 0 && 0 == 0 && getCharExtra(module) == 5) {
                            x -= sizeW >> 1;
                            y -= sizeH >> 1;
                        }
                        if (x < Sprite.boundLeft) {
                            Sprite.boundLeft = x;
                        }
                        if (y < Sprite.boundTop) {
                            Sprite.boundTop = y;
                        }
                        if (x + sizeW > boundRight) {
                            boundRight = sizeW + x;
                        }
                        if (y + sizeH > boundBottom) {
                            boundBottom = sizeH + y;
                        }
                        return;
                    }
                } else if (boundsMode == 1) {
                    GameLoop.logError(false, "Error: Trying to use COMPUTE RECT OPERATION but sprite_useOperationRect is FALSE!!!");
                }
                if (1 == 0 || 1 == 0 || getCharExtra(module) == 0) {
                    // Rebuild this module's cached image when its stamp is out of date
                    if (1 != 0 && currentPalette == stampPalette && moduleCacheStamps != null && moduleCacheStamps[module] != (byte) currentStamp) {
                        boolean savedFlag = Sprite.forceGc;
                        Sprite.forceGc = false;
                        buildCache(currentPalette, module, module, -1);
                        Sprite.forceGc = savedFlag;
                        moduleCacheStamps[module] = (byte) currentStamp;
                    }
                    if (0 != 0) {
                        int regionH;
                        if ((drawFlags & 4) != 0) {
                            regionH = sizeW;
                        } else {
                            regionH = sizeH;
                            sizeH = sizeW;
                        }
                        if (1 != 0 && (this.flags & 0x20000000) != 0) {
                            if (sizeH > 0 && regionH > 0) {
                                int clipX = graphics.getClipX();
                                int clipY = graphics.getClipY();
                                int clipW = graphics.getClipWidth();
                                int clipH = graphics.getClipHeight();
                                int right = drawX + sizeH;
                                int bottom = drawY + regionH;
                                int left;
                                if (drawX < clipX) {
                                    left = clipX;
                                } else {
                                    left = drawX;
                                }
                                int top;
                                if (drawY < clipY) {
                                    top = clipY;
                                } else {
                                    top = drawY;
                                }
                                if (right > clipX + clipW) {
                                    right = clipX + clipW;
                                }
                                if (bottom > clipY + clipH) {
                                    bottom = clipY + clipH;
                                }
                                if (0 == 0) {
                                    graphics.setClip(left, top, right - left, bottom - top);
                                }
                                if (0 == 0 && (1 != 0 || 1 != 0)) {
                                    if (0 != 0) {
                                        if (checkOperation(extraCache[currentPalette][0][0], drawX, drawY, sizeH, regionH, 0, moduleXBytes[module] & 0xff, moduleYBytes[module] & 0xff)) {
                                            graphics.drawImage(extraCache[currentPalette][0][0], drawX - (moduleXBytes[module] & 0xff), drawY - (moduleYBytes[module] & 0xff), 0);
                                        }
                                    } else if (1 != 0 && checkOperation(extraCache[currentPalette][0][0], drawX, drawY, sizeH, regionH, 0, moduleX[module], moduleY[module])) {
                                        graphics.drawImage(extraCache[currentPalette][0][0], drawX - moduleX[module], drawY - moduleY[module], 0);
                                    }
                                } else if (0 == 0) {
                                    if (0 != 0) {
                                        if (checkOperation(cacheSlots[currentPalette][0], drawX, drawY, sizeH, regionH, 0, moduleXBytes[module] & 0xff, moduleYBytes[module] & 0xff)) {
                                            graphics.drawImage(cacheSlots[currentPalette][0], drawX - (moduleXBytes[module] & 0xff), drawY - (moduleYBytes[module] & 0xff), 0);
                                        }
                                    } else if (1 != 0 && checkOperation(cacheSlots[currentPalette][0], drawX, drawY, sizeH, regionH, 0, moduleX[module], moduleY[module])) {
                                        graphics.drawImage(cacheSlots[currentPalette][0], drawX - moduleX[module], drawY - moduleY[module], 0);
                                    }
                                } else if (0 != 0) {
                                    if (checkOperation(cacheSlots[currentPalette][0], drawX, drawY, sizeH, regionH, 0, moduleXBytes[module] & 0xff, moduleYBytes[module] & 0xff)) {
                                        if (0 != 0) {
                                            graphics.drawImage(Image.createImage(cacheSlots[currentPalette][0], moduleXBytes[module] & 0xff, moduleYBytes[module] & 0xff, sizeH, regionH, 0), drawX, drawY, 0);
                                        } else {
                                            graphics.drawRegion(cacheSlots[currentPalette][0], moduleXBytes[module] & 0xff, moduleYBytes[module] & 0xff, sizeH, regionH, 0, drawX, drawY, 0);
                                        }
                                    }
                                } else if (1 != 0 && checkOperation(cacheSlots[currentPalette][0], drawX, drawY, sizeH, regionH, 0, moduleX[module], moduleY[module])) {
                                    if (0 != 0) {
                                        graphics.drawImage(Image.createImage(cacheSlots[currentPalette][0], moduleX[module], moduleY[module], sizeH, regionH, 0), drawX, drawY, 0);
                                    } else {
                                        graphics.drawRegion(cacheSlots[currentPalette][0], moduleX[module], moduleY[module], sizeH, regionH, 0, drawX, drawY, 0);
                                    }
                                }
                                if (0 == 0) {
                                    graphics.setClip(clipX, clipY, clipW, clipH);
                                }
                            }
                        } else if (0 == 0 && (1 != 0 || 1 != 0)) {
                            if (extraCache == null || currentPalette >= extraCache.length || extraCache[currentPalette] == null || module >= extraCache[currentPalette].length
                                    || extraCache[currentPalette][module] == null || drawFlags >= extraCache[currentPalette][module].length || extraCache[currentPalette][module][drawFlags] == null) {
                                GameLoop.logError(false,
                                        new StringBuffer().append("Not loaded module image: pal = ").append(currentPalette)
                                        .append(" module = ").append(module).append(" flags = ").append(drawFlags).toString());
                            }
                            if (0 != 0 && 1 != 0 && (this.flags & 0x2000000) != 0) {
                                drawFlags = 0;
                            }
                            Image image = null;
                            if (drawFlags < extraCache[currentPalette][module].length) {
                                image = extraCache[currentPalette][module][drawFlags];
                            }
                            if (image == null) {
                                image = buildPngFromBuffer(currentPalette, false, module, sizeH, regionH, drawFlags);
                            }
                            if (checkOperation(image, drawX, drawY, sizeH, regionH, 0, 0, 0)) {
                                graphics.drawImage(image, drawX, drawY, 0);
                            }
                        } else {
                            if (cacheSlots == null || currentPalette >= cacheSlots.length || cacheSlots[currentPalette] == null || module >= cacheSlots[currentPalette].length) {
                                GameLoop.logError(false,
                                        new StringBuffer().append("Not loaded module image: pal = ").append(currentPalette)
                                        .append(" module = ").append(module).toString());
                            }
                            if (0 != 0 && 1 != 0 && (this.flags & 0x2000000) != 0) {
                                Image image = cacheSlots[currentPalette][module];
                                if (image == null) {
                                    image = buildPngFromBuffer(currentPalette, false, module, sizeH, regionH, 0);
                                }
                                if (image == null) {
                                    GameLoop.logError(false, "Not loaded module image");
                                }
                                if (checkOperation(image, drawX, drawY, sizeH, regionH, 0, 0, 0)) {
                                    graphics.drawImage(image, drawX, drawY, 0);
                                }
                            } else if (0 != 0) {
                                if (checkOperation(cacheSlots[currentPalette][module], drawX, drawY, sizeH, regionH, flagsToTransform[drawFlags & 7], 0, 0)) {
                                    if (flagsToTransform[drawFlags & 7] == 0) {
                                        graphics.drawImage(cacheSlots[currentPalette][module], drawX, drawY, 0);
                                    } else if (0 != 0) {
                                        graphics.drawImage(Image.createImage(cacheSlots[currentPalette][module], 0, 0, sizeH, regionH, flagsToTransform[drawFlags & 7]), drawX, drawY, 0);
                                    } else {
                                        graphics.drawRegion(cacheSlots[currentPalette][module], 0, 0, sizeH, regionH, flagsToTransform[drawFlags & 7], drawX, drawY, 0);
                                    }
                                }
                            } else if (checkOperation(cacheSlots[currentPalette][module], drawX, drawY, sizeH, regionH, 0, 0, 0)) {
                                graphics.drawImage(cacheSlots[currentPalette][module], drawX, drawY, 0);
                            }
                        }
                    } else if (sizeW > 0 && sizeH > 0) {
                        // Skip modules that lie completely outside the clip area
                        if (0 == 0 && GameLoop.hasSprite(graphics)) {
                            int clipX = GameLoop.getScreenDimension(graphics);
                            int clipY = GameLoop.getFrameX(graphics);
                            int clipW = GameLoop.getFrameWidth(graphics);
                            int clipH = GameLoop.getFrameHeight(graphics);
                            int checkH;
                            int checkW;
                            int checkY;
                            int checkX;
                            if (0 != 0) {
                                checkH = sizeW;
                                checkW = sizeH;
                                checkY = y;
                                checkX = x;
                            } else {
                                checkH = sizeH;
                                checkW = sizeW;
                                checkY = drawY;
                                checkX = drawX;
                            }
                            if (1 != 0 && GameLoop.isFlagSet2(13)) {
                                int scaleXPct = GameLoop.getScaleStart();
                                int scaleYPct = GameLoop.getScaleEnd();
                                int scaledW = checkW * scaleXPct / 100;
                                int scaledH = checkH * scaleYPct / 100;
                                if (scaledW + checkX < clipX || scaledH + checkY < clipY || checkX >= clipX + clipW || checkY >= clipY + clipH) {
                                    return;
                                }
                            } else if (checkW + checkX < clipX || checkH + checkY < clipY || checkX >= clipX + clipW || checkY >= clipY + clipH) {
                                return;
                            }
                        }
                        if (0 != 0 && scaleEnabled) {
                            drawX = scaleX(drawX);
                            drawY = scaleY(drawY);
                        }
                        int regionH;
                        Image image;
                        if (1 != 0 && (1 == 0 || (this.flags & 0x20000000) != 0)) {
                            // Whichever way flag 4 swapped sizeW and sizeH earlier, after this
                            // sizeH holds the module's own width and regionH its own height,
                            // because the source region is always read unrotated. For example, a
                            // 16x8 module drawn with flag 4 arrives with sizeW 8 and sizeH 16 and
                            // leaves with sizeH 16 and regionH 8.
                            if ((drawFlags & 4) != 0) {
                                regionH = sizeW;
                            } else {
                                regionH = sizeH;
                                sizeH = sizeW;
                            }
                            if (1 == 0 || (this.flags & 0x20000000) != 0) {
                                // cacheFlags bit 1 selects the pixel-array cache instead of
                                // images. Whichever cache is used is built for the current palette
                                // on first use if it is missing.
                                if (0 == 0 && (1 == 0 || (cacheFlags & 1) == 0)) {
                                    if (cacheSlots == null || cacheSlots[currentPalette] == null) {
                                        buildCache(currentPalette, 0, 0, 0);
                                    }
                                    int srcX;
                                    int srcY;
                                    // With flags 0x20, the module is a region of a shared
                                    // image starting at moduleX, moduleY; otherwise it starts at
                                    // 0, 0. flags 0x40000000 picks the shared image through
                                    // moduleImageIds, and without it image 0 is used.
                                    if (1 != 0 && (1 == 0 || (this.flags & 0x20) != 0)) {
                                        short offX = moduleX[module];
                                        short offY = moduleY[module];
                                        srcX = offX;
                                        srcY = offY;
                                    } else if (0 != 0 && (1 == 0 || (this.flags & 2) != 0)) {
                                        srcX = moduleXBytes[module] & 0xff;
                                        srcY = moduleYBytes[module] & 0xff;
                                    } else {
                                        srcX = 0;
                                        srcY = 0;
                                    }
                                    if (0 != 0) {
                                        int transform = flagsToTransform[drawFlags & 7];
                                        int imageIndex = transform > 2 ? 0 : transform;
                                        image = cacheSlots[currentPalette][imageIndex];
                                        if (flagsToTransform[drawFlags & 7] == 2) {
                                            srcX = image.getWidth() - (srcX + sizeH);
                                        } else if (flagsToTransform[drawFlags & 7] == 1) {
                                            srcY = image.getHeight() - (srcY + regionH);
                                        }
                                    } else if ((this.flags & 0x40000000) != 0) {
                                        image = cacheSlots[currentPalette][moduleImageIds[module]];
                                    } else {
                                        image = cacheSlots[currentPalette][0];
                                    }
                                    // With a transform active, the region is read out as pixels,
                                    // transformed and drawn at the size the transform reports; a
                                    // null result means nothing is drawn. Size and drawFlags are
                                    // then set to the transformed result, because the per-module
                                    // step below can still run in the same call.
                                    if (GameLoop.initialized2Flag && (GameLoop.effectMask & 0xf7e0) != 0) {
                                        boolean alpha = this.hasAlpha;
                                        int[] pixels = getPixelBuffer((int[]) null);
                                        GameLoop.drawRgb(image, pixels, 0, sizeH, srcX, srcY, sizeH, regionH);
                                        int[] transformed = GameLoop.renderSpriteEffects(graphics, pixels, drawX, drawY, moduleW, moduleH, drawFlags, alpha, blendFlag);
                                        if (transformed == null) {
                                            return;
                                        }
                                        moduleW = GameLoop.lastWidth;
                                        moduleH = GameLoop.lastHeight;
                                        if (0 != 0) {
                                            graphics.drawImage(GameLoop.wrapPixels(transformed, moduleW, moduleH, alpha), drawX, drawY, 0);
                                        } else if (0 != 0) {
                                            GameLoop.drawRGBRegion(graphics, transformed, 0, moduleW, drawX, drawY, moduleW, moduleH, alpha, true, 0, -1, false);
                                        } else {
                                            GameLoop.drawRGBRegion(graphics, transformed, 0, moduleW, drawX, drawY, moduleW, moduleH, alpha, true, 0, -1, true);
                                        }
                                        regionH = moduleH;
                                        sizeH = moduleW;
                                        drawFlags = 0;
                                    } else {
                                        int srcXAdj;
                                        if (0 != 0) {
                                            srcXAdj = image.getWidth() - (srcY + sizeH);
                                            srcY = srcX;
                                        } else {
                                            srcXAdj = srcX;
                                        }
                                        if (0 != 0) {
                                            int clipX = graphics.getClipX();
                                            int clipY = graphics.getClipY();
                                            int clipW = graphics.getClipWidth();
                                            int clipH = graphics.getClipHeight();
                                            int right = drawX + sizeH;
                                            int bottom = drawY + regionH;
                                            int left;
                                            if (drawX < clipX) {
                                                left = clipX;
                                            } else {
                                                left = drawX;
                                            }
                                            int top;
                                            if (drawY < clipY) {
                                                top = clipY;
                                            } else {
                                                top = drawY;
                                            }
                                            graphics.setClip(left, top, (right > clipX + clipW ? clipX + clipW : right) - left,
                                                    (bottom > clipY + clipH ? clipY + clipH : bottom) - top);
                                            if (checkOperation(image, drawX, drawY, sizeH, regionH, 0, srcXAdj, srcY)) {
                                                graphics.drawImage(image, drawX - srcXAdj, drawY - srcY, 0);
                                            }
                                            graphics.setClip(clipX, clipY, clipW, clipH);
                                        } else if (1 != 0 && tempRgbBuffer != null) {
                                            boolean transformAlpha = GameLoop.argbOutput;
                                            int[] pixels = getPixelBuffer((int[]) null);
                                            GameLoop.drawRgb(image, pixels, 0, sizeH, srcXAdj, srcY, sizeH, regionH);
                                            GameLoop.drawRGBRegion(graphics, pixels, 0, sizeH, drawX, drawY, sizeH, regionH, transformAlpha, transformAlpha, drawFlags, -1, false);
                                        } else if (checkOperation(image, drawX, drawY, sizeH, regionH, flagsToTransform[drawFlags & 7], srcXAdj, srcY)) {
                                            if (0 != 0) {
                                                graphics.drawImage(Image.createImage(image, srcXAdj, srcY, sizeH, regionH, flagsToTransform[drawFlags & 7]), drawX, drawY, 0);
                                            } else {
                                                if (0 != 0 && sizeH == 1 && regionH == 1) {
                                                    return;
                                                }
                                                graphics.drawRegion(image, srcXAdj, srcY, sizeH, regionH, flagsToTransform[drawFlags & 7], drawX, drawY, 0);
                                            }
                                        }
                                    }
                                } else {
                                    // On this route the palette's first pixel array is drawn at
                                    // the module's size from offset 0 with transform 0.
                                    if (cacheInts == null || cacheInts[currentPalette] == null) {
                                        buildCache(currentPalette, 0, 0, 0);
                                    }
                                    if (checkOperation(cacheInts[currentPalette][0], drawX, drawY, sizeH, regionH, 0, 0, 0)) {
                                        GameLoop.drawRGBRegion(graphics, cacheInts[currentPalette][0], 0, sizeH, drawX, drawY, sizeH, regionH, this.hasAlpha, blendFlag, 0, -1, true);
                                        image = null;
                                    } else {
                                        image = null;
                                    }
                                }
                            } else {
                                image = null;
                            }
                        } else {
                            // Here sizeH takes sizeW and regionH takes sizeH. Under flag 4 they
                            // therefore hold the module's height and width, in that order, and the
                            // image built further down depends on that order.
                            regionH = sizeH;
                            sizeH = sizeW;
                            image = null;
                        }
                        if (0 != 0) {
                            if (frameImages != null && frameImages[currentPalette] != null) {
                                image = frameImages[currentPalette];
                            }
                            if (image != null) {
                                int srcX;
                                int srcY;
                                if (0 != 0) {
                                    srcX = moduleXBytes[module] & 0xff;
                                    srcY = moduleYBytes[module] & 0xff;
                                } else if (1 != 0) {
                                    short offX = moduleX[module];
                                    short offY = moduleY[module];
                                    srcX = offX;
                                    srcY = offY;
                                } else {
                                    srcX = 0;
                                    srcY = 0;
                                }
                                int srcXAdj;
                                if (0 != 0) {
                                    srcXAdj = image.getWidth() - (srcY + sizeH);
                                    srcY = srcX;
                                } else {
                                    srcXAdj = srcX;
                                }
                                if (checkOperation(image, drawX, drawY, sizeH, regionH, flagsToTransform[drawFlags & 7], srcXAdj, srcY)) {
                                    if (0 != 0) {
                                        graphics.drawImage(Image.createImage(image, srcXAdj, srcY, sizeH, regionH, flagsToTransform[drawFlags & 7]), drawX, drawY, 0);
                                    } else {
                                        graphics.drawRegion(image, srcXAdj, srcY, sizeH, regionH, flagsToTransform[drawFlags & 7], drawX, drawY, 0);
                                    }
                                }
                            }
                        }
                        // Per-module caches: an image or pixel array already stored for this
                        // module and palette is used before decoding.
                        if (1 != 0 && (1 == 0 || (this.flags & 0x1000008) != 0) && 0 == 0) {
                            if (cacheSlots != null && cacheSlots[currentPalette] != null) {
                                image = cacheSlots[currentPalette][module];
                            }
                            int[] pixels;
                            if (cacheInts != null && cacheInts[currentPalette] != null) {
                                pixels = cacheInts[currentPalette][module];
                            } else {
                                pixels = null;
                            }
                            if (0 != 0 && pixels == null && image == null && hasLargeFlag() && module == (singleModuleCacheKey & 0xffff)
                                    && currentPalette == (singleModuleCacheKey & 0xfff0000) >> 16) {
                                pixels = getPixelBuffer((int[]) null);
                                if (0 != 0) {
                                    GameLoop.logMessage(new StringBuffer().append("PaintModule: Single Frame Module Cache Hit! Pal[")
                                            .append(currentPalette).append("] and Module[").append(module).append("]").toString());
                                }
                            }
                            if (0 != 0) {
                                if (image == null && (cacheFlags & 8) != 0 && (byteMatrix == null || byteMatrix[module] == null)) {
                                    buildPaletteIndexCache(module, module);
                                }
                            } else if ((cacheFlags & 8) != 0) {
                                GameLoop.logError(false,
                                        "PaintModule: Using FLAG_USE_PAL_INDEX_CACHE but sprite_usePaletteIndexCache is FALSE!");
                            }
                            boolean alpha = this.hasAlpha;
                            if (0 == 0 && (1 == 0 || (cacheFlags & 1) == 0) && (0 == 0 || image != null || (cacheFlags & 8) == 0)) {
                                // A module with no cached image is decoded unless its pixels were
                                // cached. If decoding yields null, the call returns without
                                // drawing.
                                if (image == null) {
                                    int cached = 1;
                                    if (pixels == null) {
                                        cached = 0;
                                        pixels = decodeImageInt(module);
                                    }
                                    if (pixels == null) {
                                        if (0 != 0) {
                                            GameLoop.logMessage("DecodeImage() FAILED !");
                                        }
                                        return;
                                    }
                                    // The key packs the palette above the module: palette 2 with
                                    // module 5 gives 0x20005.
                                    if (hasLargeFlag()) {
                                        singleModuleCacheKey = currentPalette << 16 | module;
                                    }
                                    // With a transform active, decoded pixels are transformed and
                                    // drawn at once, and a null result draws nothing. The image
                                    // below is built only when no transform is active.
                                    if (0 != 0 || GameLoop.initialized2Flag && (GameLoop.effectMask & 0xf7e0) != 0) {
                                        if (GameLoop.initialized2Flag && (GameLoop.effectMask & 0xf7e0) != 0) {
                                            int outH;
                                            if (0 != 0) {
                                                drawFlags = rotateTable[flags & 7] | flags & ~7;
                                                outH = moduleW;
                                            } else {
                                                // outH keeps the module height and moduleH is
                                                // overwritten with the width, so renderSpriteEffects
                                                // receives width then height.
                                                outH = moduleH;
                                                moduleH = moduleW;
                                            }
                                            pixels = GameLoop.renderSpriteEffects(graphics, pixels, drawX, drawY, moduleH, outH, drawFlags, alpha, blendFlag);
                                            if (pixels == null) {
                                                return;
                                            }
                                            alpha = GameLoop.argbOutput;
                                            moduleW = GameLoop.lastWidth;
                                            moduleH = GameLoop.lastHeight;
                                            if (0 != 0) {
                                                graphics.drawImage(GameLoop.wrapPixels(pixels, moduleW, moduleH, alpha), drawX, drawY, 0);
                                                return;
                                            }
                                            if (0 != 0) {
                                                GameLoop.drawRGBRegion(graphics, pixels, 0, moduleW, drawX, drawY, moduleW, moduleH, alpha, alpha, 0, -1, false);
                                                return;
                                            }
                                            sizeH = moduleW;
                                            drawFlags = 0;
                                            regionH = moduleH;
                                        }
                                        if (0 != 0 && cacheSlot >= 0) {
                                            if (cacheSlots == null) {
                                                cacheSlots = new Image[paletteCount][];
                                                for (int pal = 0; pal < paletteCount; pal++) {
                                                    cacheSlots[pal] = new Image[moduleCount];
                                                }
                                            }
                                            Image newImage;
                                            if (0 != 0) {
                                                int[] rotated = new int[sizeH * regionH];
                                                int cols;
                                                int rows;
                                                if ((drawFlags & 4) != 0) {
                                                    cols = regionH;
                                                    rows = sizeH;
                                                } else {
                                                    cols = sizeH;
                                                    rows = regionH;
                                                }
                                                for (int row = 0; row < rows; row++) {
                                                    for (int col = 0; col < cols; col++) {
                                                        rotated[cols - col - 1 + row * cols] = pixels[rows * col + row];
                                                    }
                                                }
                                                newImage = (drawFlags & 4) != 0 ? GameLoop.wrapPixels(rotated, regionH, sizeH, this.hasAlpha)
                                                        : GameLoop.wrapPixels(rotated, sizeH, regionH, this.hasAlpha);
                                            } else if ((drawFlags & 4) != 0) {
                                                newImage = GameLoop.wrapPixels(pixels, regionH, sizeH, this.hasAlpha);
                                            } else {
                                                newImage = GameLoop.wrapPixels(pixels, sizeH, regionH, this.hasAlpha);
                                            }
                                            storeCache(module, newImage);
                                            if (checkOperation(newImage, drawX, drawY, sizeH, regionH, flagsToTransform[drawFlags & 7], 0, 0)) {
                                                if (flagsToTransform[drawFlags & 7] == 0) {
                                                    graphics.drawImage(newImage, drawX, drawY, 0);
                                                    return;
                                                }
                                                if ((drawFlags & 4) != 0) {
                                                    graphics.drawRegion(newImage, 0, 0, regionH, sizeH, flagsToTransform[drawFlags & 7], drawX, drawY, 0);
                                                    return;
                                                }
                                                graphics.drawRegion(newImage, 0, 0, sizeH, regionH, flagsToTransform[drawFlags & 7], drawX, drawY, 0);
                                            }
                                            return;
                                        }
                                        // moduleW and moduleH hold the transformed size at this
                                        // point. outH takes the transformed height, and moduleH is
                                        // reused to carry the transformed width, which drawRGBRegion
                                        // takes as both scan length and width. drawFlags is
                                        // already 0 because the transform has applied the flags.
                                        int outH;
                                        if (0 != 0) {
                                            outH = moduleW;
                                            drawFlags = flags;
                                        } else {
                                            outH = moduleH;
                                            y = drawY;
                                            x = drawX;
                                            moduleH = moduleW;
                                        }
                                        GameLoop.drawRGBRegion(graphics, pixels, 0, moduleH, x, y, moduleH, outH, alpha, alpha, drawFlags, -1, true);
                                        return;
                                    }
                                    // When tempRgbBuffer is set, decoded pixels are drawn directly
                                    // at the module's own size and drawRGBRegion applies the flags. No
                                    // image is built or stored on this route.
                                    if (1 != 0 && tempRgbBuffer != null) {
                                        int outH;
                                        if (0 != 0) {
                                            outH = moduleW;
                                        } else {
                                            outH = moduleH;
                                            moduleH = moduleW;
                                            flags = drawFlags;
                                            y = drawY;
                                            x = drawX;
                                        }
                                        GameLoop.drawRGBRegion(graphics, pixels, 0, moduleH, x, y, moduleH, outH, alpha, alpha, flags, -1, true);
                                        return;
                                    }
                                    if (0 != 0 && cached == 0) {
                                        int[] rotated = new int[sizeH * regionH];
                                        int cols;
                                        int rows;
                                        if ((drawFlags & 4) != 0) {
                                            cols = regionH;
                                            rows = sizeH;
                                        } else {
                                            cols = sizeH;
                                            rows = regionH;
                                        }
                                        for (int row = 0; row < rows; row++) {
                                            for (int col = 0; col < cols; col++) {
                                                rotated[cols - col - 1 + row * cols] = pixels[rows * col + row];
                                            }
                                        }
                                        image = (drawFlags & 4) != 0 ? GameLoop.wrapPixels(rotated, regionH, sizeH, this.hasAlpha) : GameLoop.wrapPixels(rotated, sizeH, regionH, this.hasAlpha);
                                    } else if ((drawFlags & 4) != 0) {
                                        // When flags lacks 0x20000000, sizeH and regionH
                                        // were swapped under flag 4. So both calls build an image
                                        // of the module's own width by height, 16x8 either way for
                                        // a 16x8 module. The flip and rotation are applied only
                                        // when the image is drawn.
                                        image = GameLoop.wrapPixels(pixels, regionH, sizeH, this.hasAlpha);
                                    } else {
                                        image = GameLoop.wrapPixels(pixels, sizeH, regionH, this.hasAlpha);
                                    }
                                }
                                // This branch is reached only with an image taken from the cache.
                                // Freshly decoded pixels under an active transform were drawn and
                                // returned above.
                                if (GameLoop.initialized2Flag && (GameLoop.effectMask & 0xf7e0) != 0) {
                                    int[] transformed = GameLoop.processSpriteEffects(graphics, image, drawX, drawY, moduleW, moduleH, drawFlags, alpha, blendFlag);
                                    if (transformed != null) {
                                        boolean transformAlpha = GameLoop.argbOutput;
                                        int outW = GameLoop.lastWidth;
                                        int outH = GameLoop.lastHeight;
                                        if (0 != 0) {
                                            graphics.drawImage(GameLoop.wrapPixels(transformed, outW, outH, transformAlpha), drawX, drawY, 0);
                                        } else if (0 != 0) {
                                            GameLoop.drawRGBRegion(graphics, transformed, 0, outW, drawX, drawY, outW, outH, transformAlpha, true, 0, -1, false);
                                        } else {
                                            GameLoop.drawRGBRegion(graphics, transformed, 0, outW, drawX, drawY, outW, outH, transformAlpha, true, 0, -1, true);
                                        }
                                    }
                                } else {
                                    // regionW ends up holding the module width and imageH its
                                    // height, the unrotated size the image was built with.
                                    int baseW = getGlyphXOffset(module);
                                    int regionW = getGlyphYOffset(module);
                                    if (0 != 0 && scaleEnabled) {
                                        baseW = scaleX(baseW);
                                        regionW = scaleY(regionW);
                                    }
                                    int imageH;
                                    if (0 != 0) {
                                        imageH = baseW;
                                    } else {
                                        imageH = regionW;
                                        regionW = baseW;
                                    }
                                    // When tempRgbBuffer is set, pixels are read back from the
                                    // image and drawRGBRegion applies the flags. Otherwise the image is
                                    // stored with storeCache, then drawn with drawImage for
                                    // transform 0 and drawRegion for any other transform.
                                    if (1 != 0 && tempRgbBuffer != null) {
                                        int[] rgb = getPixelBuffer(tempRgbBuffer);
                                        GameLoop.drawRgb(image, rgb, 0, regionW, 0, 0, regionW, imageH);
                                        GameLoop.drawRGBRegion(graphics, rgb, 0, regionW, drawX, drawY, regionW, imageH, alpha, alpha, drawFlags, -1, false);
                                    } else {
                                        storeCache(module, image);
                                        if (checkOperation(image, drawX, drawY, regionW, imageH, flagsToTransform[drawFlags & 7], 0, 0)) {
                                            if (0 != 0 && (drawX < 0 || drawY < 0 && (drawFlags & 3) != 0)) {
                                                int width = image.getWidth();
                                                int height = image.getHeight();
                                                int[] rgb = getPixelBuffer((int[]) null);
                                                GameLoop.drawRgb(image, rgb, 0, width, 0, 0, width, height);
                                                GameLoop.drawRGBRegion(graphics, rgb, 0, moduleW, drawX, drawY, moduleW, moduleH, alpha, alpha, drawFlags, -1, true);
                                            } else if (flagsToTransform[drawFlags & 7] == 0) {
                                                graphics.drawImage(image, drawX, drawY, 0);
                                            } else if (0 != 0) {
                                                graphics.drawImage(Image.createImage(image, 0, 0, regionW, imageH, flagsToTransform[drawFlags & 7]), drawX, drawY, 0);
                                            } else {
                                                graphics.drawRegion(image, 0, 0, regionW, imageH, flagsToTransform[drawFlags & 7], drawX, drawY, 0);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Without cached pixels the module is decoded and the
                                // single-module key is updated.
                                int cached = 1;
                                if (pixels == null && (0 == 0 || (cacheFlags & 8) == 0)) {
                                    if (0 != 0) {
                                        cached = 0;
                                    }
                                    pixels = decodeImageInt(module);
                                    if (hasLargeFlag()) {
                                        singleModuleCacheKey = currentPalette << 16 | module;
                                    }
                                    if (0 != 0 && cacheSlot >= 0) {
                                        storeCacheEntry(module, sizeH * regionH, pixels);
                                    }
                                }
                                // A transform replaces the pixels and the draw size with its
                                // result and clears drawFlags; a null result draws nothing.
                                if (GameLoop.initialized2Flag && (GameLoop.effectMask & 0xf7e0) != 0) {
                                    int outH;
                                    if (0 != 0 && cached == 0) {
                                        drawFlags = rotateTable[flags & 7] | flags & ~7;
                                        outH = moduleW;
                                    } else {
                                        outH = moduleH;
                                        moduleH = moduleW;
                                    }
                                    if (0 != 0 && (cacheFlags & 8) != 0) {
                                        pixels = GameLoop.processEffects(graphics, byteMatrix[module], intPalettes[currentPalette], drawX, drawY, moduleH, outH, drawFlags, this.hasAlpha, blendFlag);
                                    } else {
                                        pixels = GameLoop.renderSpriteEffects(graphics, pixels, drawX, drawY, moduleH, outH, drawFlags, alpha, blendFlag);
                                    }
                                    if (pixels == null) {
                                        return;
                                    }
                                    alpha = GameLoop.argbOutput;
                                    sizeH = GameLoop.lastWidth;
                                    regionH = GameLoop.lastHeight;
                                    drawFlags = 0;
                                    cached = 0 != 0 ? 1 : cached;
                                    if (0 != 0) {
                                        graphics.drawImage(GameLoop.wrapPixels(pixels, sizeH, regionH, alpha), drawX, drawY, 0);
                                        return;
                                    }
                                    moduleH = regionH;
                                    moduleW = sizeH;
                                } else if (0 != 0 && (cacheFlags & 8) != 0) {
                                    // Expand the palette index cache into ARGB pixels
                                    pixels = getPixelBuffer((int[]) null);
                                    int[] palette = intPalettes[currentPalette];
                                    byte[] indices = byteMatrix[module];
                                    int length = indices.length;
                                    while (--length >= 0) {
                                        pixels[length] = palette[indices[length] & 0xff];
                                    }
                                }
                                // drawRGBRegion here receives rgbDrawParam, which is -1 unless set, with
                                // blending on.
                                if (checkOperation(pixels, drawX, drawY, sizeH, regionH, drawFlags, 0, 0)) {
                                    boolean blend = true;
                                    int outH;
                                    checked: {
                                        if (0 != 0) {
                                            if (cached == 0) {
                                                blend = true;
                                            } else {
                                                blend = false;
                                            }
                                            if (blend) {
                                                outH = moduleW;
                                                break checked;
                                            }
                                        }
                                        // Without a transform the pixels are drawn at moduleW by
                                        // moduleH; after one, at the transformed size. moduleH is
                                        // overwritten with the width for the scan length, and
                                        // drawFlags, which a transform resets to 0, carries the
                                        // flip and rotation.
                                        outH = moduleH;
                                        y = drawY;
                                        x = drawX;
                                        moduleH = moduleW;
                                        flags = drawFlags;
                                    }
                                    GameLoop.drawRGBRegion(graphics, pixels, 0, moduleH, x, y, moduleH, outH, alpha, alpha, flags, rgbDrawParam, blend);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    static int cacheState;
    public static int clipLeft;
    public static int clipTop;
    public static int clipRight;
    public static int clipBottom;
    static byte[] pngBuffer;
    static int pngWritePos;
    static int pngWidth;
    static int pngHeight;
    static int pngPaletteSize;
    public static int drawX;
    public static int drawY;
    public static int drawWidth;
    public static int drawHeight;
    public static int[] rgbBuffer;
    public static int[] alphaBuffer;
    static short[][] sharedPalettes;
    static int[] scratchX;
    static int[] scratchY;
    static Sprite[][] spriteGroups;
    static short[] fontCharMap;
    static byte[] fontCharFlags;
    static int[] lineStarts;
    static int[] lineWidths;
    static byte[] defaultCharMap;
    static short[] textWidths;
    static int[] wrapOffsets;
    public static int[] colorTable;
    static int textClipX;
    static int textClipY;
    static int textClipW;
    static int textClipH;
    static int lastDrawX;
    static int lastDrawY;
    private static boolean textStateDirty;
    private static char lastChar;
    static int lineHeight;
    static int charSpacing;
    public static int textX;
    public static int textY;
    public static int textWidth;
    public static int textHeight;
    static int[] textParams;
    static int blendMode;
    static int blendAlpha;

    // PNG chunk types and fixed stream parts
    protected static final byte[] PNG_SIGNATURE = {   (byte)0x89, 0x50,   0x4E,   0x47,   0x0D,   0x0A,   0x1A,   0x0A  };
    protected static final byte[] IHDR_TYPE = { 'I', 'H', 'D', 'R' };
    protected static final byte[] PLTE_TYPE = { 'P', 'L', 'T', 'E' };
    protected static final byte[] TRNS_TYPE = { 't', 'R', 'N', 'S' };
    protected static final byte[] IDAT_TYPE = { 'I', 'D', 'A', 'T' };
    protected static final byte[] IEND_TYPE = { 'I', 'E', 'N', 'D' };
    // bit depth 8, colour type 6 (RGBA), compression, filter, interlace
    protected static final byte[] IHDR_TAIL_RGBA = { 8, 6, 0, 0, 0 };
    // bit depth 8, colour type 3 (indexed), compression, filter, interlace
    protected static final byte[] IHDR_TAIL = { 8, 3, 0, 0, 0 };
    /**
     * This is a complete IEND chunk: zero length, the type, and the fixed CRC-32 of the type
     * bytes, so it can be copied without computing a CRC.
     */
    protected static final byte[] IEND_CHUNK = { 0, 0, 0, 0, (byte) 'I', (byte) 'E', (byte) 'N', (byte) 'D', (byte) 0xAE, (byte) 0x42, (byte) 0x60, (byte) 0x82 };
    // zlib header followed by the first byte of a stored block
    static final byte[] ZLIB_HEADER = { 0x78, (byte) 0x9C, 1 };
    public static int CRC_TABLE[] = new int[256];
    public static boolean rescaleModules;
    public static boolean isPowerOfTwo;
    private static final boolean markingEnabled;
	
	// Indices de columna y fila de la operacion registrada por checkOperation
	static int opCount;
    static int opSlot;
    static int screenWidth;
    private static int frameCounter;
    static int fxMode;
    static boolean clipEnabled;
    static boolean clipSaved;
    static char lineSeparator;
    private byte[][] paletteData2;
    private Image resource;
    private int imageWidth;
    private int imageHeight;
    private int cropX;
    private int cropY;
    private int cropFlags;
    int dataOffset;
    byte[] frameModuleCounts;
    short[] frameModuleStarts;
    public short[] frameRects;
    byte[] frameModuleIds;
    short[] frameModuleIdsShort;
    byte[] frameModuleXBytes;
    short[] frameModuleX;
    byte[] frameModuleYBytes;
    short[] frameModuleY;
    short[] frameModuleFlagsShort;
    byte[] frameModuleFlags;
    short mappingCount;
    int[] currentColors;
    Object[][] moduleImages;
    short[][] cacheWidths;
    short[][] cacheHeights;
    short[][] cacheOffsetsX;
    short[][] cacheOffsetsY;
    short[][] cacheFlags2;
    short[][] cacheSizes;
    int[][] cachePixels;
    byte[] frameLayerCounts;
    short[] frameLayerStarts;
    int pixelFormat;
    short[][] imageShorts;
    int[][] imageInts;
    byte[] transparency;
    int alphaMode;
    int bitsPerPixel;
    boolean multiAlpha;
    int dataFormat2;
    short colorKey;
    int paletteStart;
    int paletteEnd;
    boolean loaded;
    byte[] frameRectCounts;
    short[] frameRectStarts;
    byte[] frameRectBytes;
    short[] frameRectShorts;
    short[] animFrameIds;
    byte[] animFrameIdBytes;
    byte[] animTimes;
    byte[] animOffsetXBytes;
    byte[] animOffsetYBytes;
    byte[] animFrameFlags;
    byte[] animLoopFlags;
    short[] animOffsetX;
    public short[] animOffsetY;
    byte[] animFrameCounts;
    byte[] animFrameStartBytes;
    short[] animFrameStarts;
    byte[] frameBoundsBytes;
    short[] frameBounds;
    short[] frameBoundsCache;
    byte[] frameHotspots;
    byte[] frameHotspotX;
    byte[] frameHotspotY;
    short[][] frameBoundsPerPalette;
    private int frameCount;
    byte[] layerData;
    Sprite[] subSprites;
    byte cacheMode;
    byte[][] cachedData;
    int[] cacheIds;
    private boolean cacheDirty;
    short[][][] textureCoords;
    Image[][][] moduleTextures;
    int[][][] moduleTextureIds;
    Image[][] frameTextures;
    byte[][] frameTextureFlags;
    int[][][] frameTextureIds;
    Image[][][] paletteTextures;
    byte[][][] paletteTextureFlags;
    byte[][] textureFlags;
    Image[] textures;
    int[] textureWidths;
    int[] textureHeights;
    int[] textureOffsetsX;
    int[] textureOffsetsY;
    int[] textureIds;
    int lastFrame = -1;
    private int lastAnim = -1;
    private int lastAnimFrame = -1;
    private int lastModule = -1;
    private int lastPalette = -1;
    private boolean scaled = false;
    private boolean rotated = false;
    private boolean mirrored = false;
    private int rotation = 0;
    boolean useCache = false;
    boolean cacheBuilt = false;
    private int currentTexture = -1;
    boolean released = false;
    int textureSlot = -1;

    static {
        // CRC_TABLE is already a 256-entry array here, because static initializers run in source
        // order and its declaration comes first.
        buildCrcTable();
        rescaleModules = false;
        isPowerOfTwo = false;
        numX = 0;
        numY = 0;
        markingEnabled = true;
        cacheEffectParams = null;
        useSharedBuffer = false;
        sharedBuffer = null;
        startIndex = -1;
        endIndex = -1;
        maxChars = -1;
        opCount = -1;
        opSlot = -1;
        boundsMode = 0;
        screenWidth = 320;
        screenHeight = 480;
        frameCounter = 0;
        fxMode = 0;
        // Each table is indexed by a transform code 0 to 7 and gives the code after combining with
        // that operation. All values stay in 0 to 7.
        flagsToTransform = new int[]{0, 2, 1, 3, 5, 7, 4, 6};
        // flipXTable and flipYTable are their own inverses. Example: flipXTable[flipXTable[4]] =
        // flipXTable[6] = 4.
        flipXTable = new int[]{1, 0, 3, 2, 6, 7, 4, 5};
        flipYTable = new int[]{2, 3, 0, 1, 5, 4, 7, 6};
        rotateTable = new int[]{4, 5, 6, 7, 3, 2, 1, 0};
        rectBuffer = new int[4];
        clipEnabled = true;
        clipSaved = false;
        separatorChar = '|';
    }

    private int getEncodedOffset(int index, int palette) {
        // The constant conditions always select moduleOffsets, read as an int, so index must be
        // below moduleOffsets.length.
        return 0 == 0 ? 0 != 0 ? moduleOffsetsShort[index] & 0xffff : moduleOffsets[index] : 0;
    }

    private int getEncodedLength(int index, int palette) {
        // The constant conditions always take the last branch. A block runs to the next offset,
        // and the last block runs to the end of imageData. Example: offsets {0, 40, 100} with
        // 130 data bytes give lengths 40, 60 and 30.
        return 0 != 0 ? compressedModules[index].length
                : 0 != 0 ? index + 1 == moduleOffsetsShort.length ? imageData.length - moduleOffsetsShort[index] & 0xffff : (moduleOffsetsShort[index + 1] & 0xffff) - moduleOffsetsShort[index] & 0xffff
                : index + 1 == moduleOffsets.length ? imageData.length - moduleOffsets[index] : moduleOffsets[index + 1] - moduleOffsets[index];
    }

    /**
     * Reads the module table of a sprite and returns the offset just after it.
     */
    private int loadModules(int offset, byte[] data) {
        int lowByte = data[offset++] & 0xff;
        // The count is 16-bit little-endian: bytes 0x2C 0x01 give 300. The short cast turns counts
        // of 0x8000 and above negative, which skips the module block below.
        moduleCount = (short) (((data[offset++] & 0xff) << 8) + lowByte);
        if (0 != 0) {
            GameLoop.logMessage("nModules = " + moduleCount);
        }
        // With a count of zero no module arrays are allocated, and only the usage step below runs.
        if (moduleCount > 0) {
            // The constant terms reduce this test to flag 0x20. Positions are stored only then;
            // without the flag moduleX and moduleY stay unallocated and no position bytes are
            // read.
            if (1 != 0 && (1 == 0 || (flags & 0x20) != 0)) {
                moduleX = new short[moduleCount];
                moduleY = new short[moduleCount];
            } else if (0 != 0 && (1 == 0 || (flags & 2) != 0)) {
                moduleXBytes = new byte[moduleCount];
                moduleYBytes = new byte[moduleCount];
            }
            if (1 != 0) {
                clipShorts = new short[moduleCount];
                clipWidths = new short[moduleCount];
            } else {
                clipBytes = new byte[moduleCount];
                clipAlphas = new byte[moduleCount];
            }
            // extra shape parameters, collected per module and packed afterwards
            short[][] extraParams = null;
            // Image ids are stored only with flag 4. Image modules then carry one id byte right
            // after the type byte.
            if (1 != 0 && (flags & 4) != 0) {
                moduleImageIds = new byte[moduleCount];
            }
            // hasSize, hasColor and hasPosition live outside the loop, so a branch that does not
            // assign them leaves the previous module's values in place. Each valid type branch
            // sets all six flags itself.
            int hasSize = 0;
            int hasColor = 0;
            int hasPosition = 0;
            int paramTotal = 0;
            int convertedMarker = 0;
            int paramModuleCount = 0;
            // Each module is read in a fixed field order: type byte, image id, 4-byte colour,
            // 5-byte gradient, 4-byte position, size, 4-byte arc, 8-byte triangle. Reordering any
            // block below shifts the offset of every later module.
            for (int module = 0; module < moduleCount; module++) {
                int hasGradient;
                int hasArc;
                int hasTriangle;
                if (1 != 0) {
                    // Type byte 0 is an image module. Values 255 down to 247 are the shape types,
                    // stored in moduleTypes as 1 to 9. Image modules never write moduleTypes.
                    if ((data[offset] & 0xff) == 0) {
                        // image module
                        offset++;
                        hasSize = 1;
                        if ((flags & 4) != 0) {
                            moduleImageIds[module] = data[offset];
                            offset++;
                        }
                        hasGradient = 0;
                        hasPosition = 1;
                        hasArc = 0;
                        hasTriangle = 0;
                        hasColor = 0;
                    } else if ((data[offset] & 0xff) == 255) {
                        if (0 != 0) {
                            GameLoop.logError(false,
                                    "Sprite contains a RECT MODULE TYPE, so you can't set sprite_disableModuleType_Rect");
                        }
                        offset++;
                        // This call comes before moduleTypes and moduleColors are written for this
                        // shape; every shape branch repeats it.
                        allocateBuffers(moduleCount);
                        moduleTypes[module] = 1;
                        hasSize = 1;
                        hasGradient = 0;
                        hasPosition = 0;
                        hasArc = 0;
                        hasTriangle = 0;
                        hasColor = 1;
                    } else if ((data[offset] & 0xff) == 254) {
                        if (0 != 0) {
                            GameLoop.logError(false,
                                    "Sprite contains a FILL RECT MODULE TYPE, so you can't set sprite_disableModuleType_FillRect");
                        }
                        offset++;
                        allocateBuffers(moduleCount);
                        moduleTypes[module] = 2;
                        hasSize = 1;
                        hasGradient = 0;
                        hasPosition = 0;
                        hasArc = 0;
                        hasTriangle = 0;
                        hasColor = 1;
                    } else if ((data[offset] & 0xff) == 253) {
                        if (0 != 0) {
                            GameLoop.logError(false,
                                    "Sprite contains a MARKER MODULE TYPE, so you can't set sprite_disableModuleType_Marker");
                        }
                        offset++;
                        allocateBuffers(moduleCount);
                        moduleTypes[module] = 5;
                        hasSize = 1;
                        hasGradient = 0;
                        hasPosition = 0;
                        hasArc = 0;
                        hasTriangle = 0;
                        hasColor = 0;
                    } else if ((data[offset] & 0xff) == 252) {
                        if (0 != 0) {
                            GameLoop.logError(false,
                                    "Sprite contains a ARC MODULE TYPE, so you can't set sprite_disableModuleType_Arc");
                        }
                        offset++;
                        allocateBuffers(moduleCount);
                        moduleTypes[module] = 3;
                        hasSize = 1;
                        hasGradient = 0;
                        hasPosition = 0;
                        hasArc = 1;
                        hasTriangle = 0;
                        hasColor = 1;
                    } else if ((data[offset] & 0xff) == 251) {
                        if (0 != 0) {
                            GameLoop.logError(false,
                                    "Sprite contains a FILL ARC MODULE TYPE, so you can't set sprite_disableModuleType_FillArc");
                        }
                        offset++;
                        allocateBuffers(moduleCount);
                        moduleTypes[module] = 4;
                        hasSize = 1;
                        hasGradient = 0;
                        hasPosition = 0;
                        hasArc = 1;
                        hasTriangle = 0;
                        hasColor = 1;
                    } else if ((data[offset] & 0xff) == 250) {
                        if (0 != 0) {
                            GameLoop.logError(false,
                                    "Sprite contains a TRIANGLE MODULE TYPE, so you can't set sprite_disableModuleType_Triangle");
                        }
                        offset++;
                        allocateBuffers(moduleCount);
                        moduleTypes[module] = 6;
                        // Triangles carry no size. Their four 16-bit parameters are read after the
                        // size step instead.
                        hasSize = 0;
                        hasGradient = 0;
                        hasPosition = 0;
                        hasArc = 0;
                        hasTriangle = 1;
                        hasColor = 1;
                    } else if ((data[offset] & 0xff) == 249) {
                        if (0 != 0) {
                            GameLoop.logError(false,
                                    "Sprite contains a FILL TRIANGLE MODULE TYPE, so you can't set sprite_disableModuleType_FillTriangle");
                        }
                        offset++;
                        allocateBuffers(moduleCount);
                        moduleTypes[module] = 7;
                        hasSize = 0;
                        hasGradient = 0;
                        hasPosition = 0;
                        hasArc = 0;
                        hasTriangle = 1;
                        hasColor = 1;
                    } else if ((data[offset] & 0xff) == 248) {
                        if (0 != 0) {
                            GameLoop.logError(false,
                                    "Sprite contains a LINE MODULE TYPE, so you can't set sprite_disableModuleType_Line");
                        }
                        offset++;
                        allocateBuffers(moduleCount);
                        moduleTypes[module] = 8;
                        hasSize = 1;
                        hasGradient = 0;
                        hasPosition = 0;
                        hasArc = 0;
                        hasTriangle = 0;
                        hasColor = 1;
                    } else if ((data[offset] & 0xff) == 247) {
                        if (0 != 0) {
                            GameLoop.logError(false,
                                    "Sprite contains a FILL RECT GRAD MODULE TYPE, so you can't set sprite_disableModuleType_FillRectGradient");
                        }
                        offset++;
                        allocateBuffers(moduleCount);
                        moduleTypes[module] = 9;
                        hasArc = 0;
                        hasPosition = 0;
                        hasSize = 1;
                        hasColor = 1;
                        hasTriangle = 0;
                        hasGradient = 1;
                    } else {
                        GameLoop.logError(false,
                                "Invalid module type : " + (data[offset] & 0xff) + "   module #" + module);
                        hasGradient = 0;
                        hasArc = 0;
                        hasTriangle = 0;
                    }
                } else if ((data[offset] & 0xff) == 0) {
                    hasSize = 1;
                    offset++;
                    hasGradient = 0;
                    hasPosition = 1;
                    hasArc = 0;
                    hasTriangle = 0;
                    hasColor = 0;
                } else if (1 != 0 && (data[offset] & 0xff) == 253) {
                    GameLoop.logMessage("Warning: Converting from MD_MARKER to MD_IMAGE!!");
                    offset++;
                    hasGradient = 0;
                    hasColor = 0;
                    convertedMarker = 1;
                    hasSize = 1;
                    hasArc = 0;
                    hasPosition = 1;
                    hasTriangle = 0;
                } else {
                    GameLoop.logError(false,
                            "Invalid module type : " + (data[offset] & 0xff) + "   module #" + module);
                    hasGradient = 0;
                    hasArc = 0;
                    hasTriangle = 0;
                }
                if (1 != 0) {
                    if (hasColor != 0) {
                        if (0 != 0) {
                            moduleColorIdx[module] = data[offset];
                            offset = offset + 1 + 3;
                        } else {
                            // 32-bit little-endian colour
                            moduleColors[module] = (data[offset++] & 0xff)
                                    + ((data[offset++] & 0xff) << 8)
                                    + ((data[offset++] & 0xff) << 16)
                                    + ((data[offset++] & 0xff) << 24);
                        }
                    }
                    if (hasGradient != 0) {
                        if (extraParams == null) {
                            extraParams = new short[moduleCount][];
                        }
                        short[] params = new short[3];
                        // One 32-bit little-endian value is split into two 16-bit halves, then a
                        // signed byte follows. Example: 0x00C80064 gives 100 and 200, and a
                        // trailing byte 0xF0 gives -16.
                        int value = (data[offset++] & 0xff)
                                + ((data[offset++] & 0xff) << 8)
                                + ((data[offset++] & 0xff) << 16)
                                + ((data[offset++] & 0xff) << 24);
                        params[0] = (short) (0xffff & value);
                        params[1] = (short) (value >> 16 & 0xffff);
                        params[2] = (short) data[offset];
                        extraParams[module] = params;
                        paramTotal += 3;
                        offset++;
                        paramModuleCount++;
                    }
                }
                // Only image modules set hasPosition. Values are signed 16-bit little-endian after
                // the short cast, so 0xFF 0xFF reads as -1.
                if (hasPosition != 0) {
                    if (1 != 0 && (1 == 0 || (flags & 0x20) != 0)) {
                        int low = data[offset++] & 0xff;
                        moduleX[module] = (short) (low + ((data[offset++] & 0xff) << 8));
                        low = data[offset++] & 0xff;
                        moduleY[module] = (short) (((data[offset++] & 0xff) << 8) + low);
                    } else if (0 != 0 && (1 == 0 || (flags & 2) != 0)) {
                        moduleXBytes[module] = data[offset++];
                        moduleYBytes[module] = data[offset++];
                    }
                }
                if (hasSize != 0) {
                    if (1 != 0) {
                        // Sizes are one unsigned byte each (0 to 255) unless flag 0x10 is set,
                        // which switches them to 16-bit little-endian. Triangles skip this block.
                        if (1 != 0 && (flags & 0x10) == 0) {
                            clipShorts[module] = (short) (data[offset++] & 0xff);
                            clipWidths[module] = (short) (data[offset++] & 0xff);
                        } else {
                            int low = data[offset++] & 0xff;
                            clipShorts[module] = (short) (low + ((data[offset++] & 0xff) << 8));
                            low = data[offset++] & 0xff;
                            clipWidths[module] = (short) (((data[offset++] & 0xff) << 8) + low);
                        }
                    } else {
                        clipBytes[module] = data[offset++];
                        clipAlphas[module] = data[offset++];
                    }
                    if (1 != 0 && 1 == 0 && convertedMarker != 0) {
                        if (1 != 0) {
                            clipShorts[module] = 0;
                            clipWidths[module] = 0;
                        } else {
                            clipBytes[module] = 0;
                            clipAlphas[module] = 0;
                        }
                    }
                }
                if (1 != 0) {
                    if (hasArc != 0) {
                        if (extraParams == null) {
                            extraParams = new short[moduleCount][];
                        }
                        // Arc parameters are two 16-bit little-endian values, read after the size.
                        short[] params = new short[2];
                        int low = data[offset++] & 0xff;
                        params[0] = (short) (low + ((data[offset++] & 0xff) << 8));
                        low = data[offset++] & 0xff;
                        params[1] = (short) (((data[offset++] & 0xff) << 8) + low);
                        extraParams[module] = params;
                        paramTotal += 2;
                        paramModuleCount++;
                    }
                    if (hasTriangle != 0) {
                        if (extraParams == null) {
                            extraParams = new short[moduleCount][];
                        }
                        short[] params = new short[4];
                        int low = data[offset++] & 0xff;
                        params[0] = (short) (low + ((data[offset++] & 0xff) << 8));
                        low = data[offset++] & 0xff;
                        params[1] = (short) (((data[offset++] & 0xff) << 8) + low);
                        low = data[offset++] & 0xff;
                        params[2] = (short) (((data[offset++] & 0xff) << 8) + low);
                        low = data[offset++] & 0xff;
                        params[3] = (short) (((data[offset++] & 0xff) << 8) + low);
                        extraParams[module] = params;
                        paramTotal += 4;
                        paramModuleCount++;
                    }
                }
            }
            // pack the per-module parameters into one array, indexed by (module, start) pairs
            if (1 != 0 && paramModuleCount > 0) {
                primitiveData = new short[paramTotal];
                keyValueTable = new short[paramModuleCount << 1];
                int paramPos = 0;
                int entry = 0;
                for (int module = 0; module < moduleCount; module++, module = (short) module) {
                    int paramCount;
                    // These counts must match what the read loop stored per type: 2 for arcs, 4
                    // for triangles, 3 for gradients. A mismatch reads past or short of
                    // extraParams[module]. Image, rect, fill rect, marker and line modules get no
                    // entry.
                    if (0 == 0 && moduleTypes[module] == 3 || 0 == 0 && moduleTypes[module] == 4) {
                        paramCount = 2;
                    } else if (0 == 0 && moduleTypes[module] == 6 || 0 == 0 && moduleTypes[module] == 7) {
                        paramCount = 4;
                    } else if (0 == 0 && moduleTypes[module] == 9) {
                        paramCount = 3;
                    } else {
                        paramCount = -1;
                    }
                    if (paramCount > 0) {
                        keyValueTable[(entry << 1) + 0] = (short) module;
                        keyValueTable[(entry << 1) + 1] = (short) paramPos;
                        for (int p = 0; p < paramCount; p++) {
                            primitiveData[paramPos] = extraParams[module][p];
                            paramPos++;
                            // Starts are stored as shorts in keyValueTable, so the packed total
                            // has to stay within 32767.
                            paramPos = (short) paramPos;
                        }
                        // The per-module array is dropped once its values are copied into
                        // primitiveData.
                        extraParams[module] = null;
                        entry++;
                    }
                }
            }
        }
        if (1 != 0) {
            if (0 != 0) {
                GameLoop.logMessage("Module Usage: offset = " + offset + " _nModules = " + moduleCount);
            }
            // Usage bytes follow the modules only with flag 0x40, one raw byte per module. With
            // zero modules this allocates an empty array and consumes nothing.
            if (1 == 0 || (flags & 0x40) != 0) {
                fillBuffer = new byte[moduleCount];
                System.arraycopy(data, offset, fillBuffer, 0, moduleCount);
                offset += moduleCount;
            }
        }
        // The caller continues parsing from here, so every optional block above must consume
        // exactly its own bytes.
        return offset;
    }
	/**
	 * Used only by the I64RLE layouts. It must select exactly the low colorIndexBits bits of a
	 * code byte.
	 */
	int					colorIndexMask;
    int colorIndexBits;
    int [] intArrayA, intArrayB, intArrayC, chunkSizes, intArrayD;

    /**
     * Parses the palettes, the data format and the module image data of a sprite,
     * starting at iOffset, and returns the offset after the data read.
     */
    private int readSpriteData(int iOffset, byte [] aSprImageData, int paletteMask, int renderMode) {
        int result = iOffset;
        int iDataOffset = iOffset;
        // The section is parsed only when flag 0x1000000 is set and bytes remain; otherwise
        // nothing is read and iOffset is returned unchanged.
        if ((false || (flags & 0x1000000) != 0)
            && iOffset < aSprImageData.length) {
            // These are two bytes, low byte first. The sum is kept in a short, so IDs with a high
            // byte of 0x80 or more read negative; that is why some format constants below are
            // negative.
            short pixelFormat = (short) (aSprImageData[iDataOffset++] & 255);
            pixelFormat += (short) ((aSprImageData[iDataOffset++] & 255) << 8);
            if (false) GameLoop.logMessage(new StringBuffer().append("_pixel_format = 0x").append(Integer.toHexString(pixelFormat)).toString());
            // paletteCount is one byte, 0 to 255. With 0 the loop reads no palette bytes and the
            // data format follows directly.
            paletteCount = aSprImageData[iDataOffset++] & 255;
            if (false) GameLoop.logMessage(new StringBuffer().append("_palettes = ").append(paletteCount).toString());
            if (paletteCount > 16) GameLoop.logError(false, "Sprite is using more palettes than MAX_SPRITE_PALETTES, please increase this value in GLLibConfig!");
            // The colour count is one byte, and 0 stands for 256 because 256 does not fit. Every
            // palette in this sprite has this same number of entries.
            colorCount = aSprImageData[iDataOffset++] & 255;
            if (colorCount == 0)
                colorCount = 256;
            if (false) GameLoop.logMessage(new StringBuffer().append("colors = ").append(colorCount).toString());
            if (false) {
                if (palettes16 == null) palettes16 = new short[16][];
            } else if (intPalettes == null) intPalettes = new int[16][];
            for (int i = 0; i < paletteCount; i++) {
                if (false
                    && (1 << i & paletteMask) == 0) {
                    iDataOffset += (pixelFormat == -30584 ? 4 * colorCount
                        : pixelFormat == -30712 ? 3 * colorCount : pixelFormat == 12803 ? colorCount : 2 * colorCount);
                } else {
                    if (false)
                        palettes16[i] = new short[colorCount];
                    else
                        intPalettes[i] = new int[colorCount];
                    // In 8888 each entry is four bytes, low byte first, so the last byte becomes
                    // the top byte and is the alpha. For example, bytes 10 20 30 80 give
                    // 0x80302010; alpha 0x80 is neither 0 nor 0xFF, so both hasAlpha and blendFlag
                    // are set.
                    if (pixelFormat == -30584) {
                        for (int c = 0; c < colorCount; c++) {
                            if (false) {
                                int value = ((aSprImageData[iDataOffset++]
                                    & 240) >> 4);
                                value += aSprImageData[iDataOffset++] & 240;
                                value += ((aSprImageData[iDataOffset++] & 240)
                                            << 4);
                                value += ((aSprImageData[iDataOffset++] & 240)
                                            << 8);
                                if ((61440 & value) != 61440) {
                                    hasAlpha = true;
                                    if ((61440 & value) != 0) blendFlag = true;
                                }
                                palettes16[i][c] = (short) (value & 65535);
                            } else {
                                int vargh = (aSprImageData[iDataOffset++] & 255);
                                int color = vargh;
                                vargh = ((aSprImageData[iDataOffset++] & 255) << 8);
                                color += vargh;
                                vargh = ((aSprImageData[iDataOffset++] & 255) << 16);
                                color += vargh;
                                vargh = ((aSprImageData[iDataOffset++] & 255) << 24);
                                color += vargh;
                                // Alpha 0xFF is opaque and sets nothing. Any other alpha sets
                                // hasAlpha, and only a partial alpha (not 0) also sets blendFlag.
                                if ((-16777216 & color) != -16777216) {
                                    hasAlpha = true;
                                    if ((-16777216 & color) != 0) blendFlag = true;
                                }
                                intPalettes[i][c] = color;
                            }
                        }
                    } else if (pixelFormat == 17476) {
                        for (int c = 0; c < colorCount; c++) {
                            short value = (short) (aSprImageData[iDataOffset++]
                                              & 255);
                            value += ((aSprImageData[iDataOffset++] & 255)
                                       << 8);
                            // The top nibble is the alpha: 0xF is opaque, 0 sets only hasAlpha,
                            // and anything else sets blendFlag too.
                            if ((61440 & value) != 61440) {
                                hasAlpha = true;
                                if ((61440 & value) != 0) blendFlag = true;
                            }
                            if (false)
                                palettes16[i][c] = (short) (value & 65535);
                            else
                                intPalettes[i][c]
                                    = (value & 61440) << 16 | (value & 61440) << 12
                                      | (value & 3840) << 12 | (value & 3840) << 8
                                      | (value & 240) << 8 | (value & 240) << 4
                                      | (value & 15) << 4 | value & 15;
                        }
                    } else if (pixelFormat == 21781) {
                        for (int c = 0; c < colorCount; c++) {
                            short value = (short) (aSprImageData[iDataOffset++]
                                              & 255);
                            value += ((aSprImageData[iDataOffset++] & 255)
                                       << 8);
                            int alpha = -16777216;
                            if ((32768 & value) != 32768) {
                                alpha = 0;
                                hasAlpha = true;
                            }
                            if (false) {
                                int argb = (value & 31) << 3 | (alpha | (value & 31744) << 9 | (value & 992) << 6);
                                palettes16[i][c] = (short) ((argb & 240) >> 4
                                        | ((argb >> 24 & 240) << 8 | (argb >> 16 & 240) << 4 | argb >> 8 & 240));
                            } else {
                                int argb = (value & 31) << 3 | (alpha | (value & 31744) << 9 | (value & 992) << 6);
                                // An entry can equal 16253176 only with alpha 0, so only a
                                // transparent entry whose 5-bit red and blue fields are 31 and
                                // whose green is 0 is rewritten; 16711935 is the same value the
                                // 0888 branch keeps as transparent.
                                if (argb == 16253176)
                                    argb = 16711935;
                                intPalettes[i][c] = argb;
                            }
                        }
                    } else if (pixelFormat == 25861) {
                        for (int c = 0; c < colorCount; c++) {
                            short value = (short) (aSprImageData[iDataOffset++]
                                              & 255);
                            value += ((aSprImageData[iDataOffset++] & 255)
                                       << 8);
                            int alpha = -16777216;
                            // The value is a short and sign-extends, so it is masked to 16 bits
                            // before the test; 63519 is above 32767 and would never equal the raw
                            // short. With alpha 0 this entry expands to exactly 16253176, so the
                            // replacement below always turns it into 16711935.
                            if ((65535 & value) == 63519) {
                                alpha = 0;
                                hasAlpha = true;
                            }
                            if (false) {
                                int argb = (value & 31) << 3 | (alpha | (63488 & value) << 8 | (value & 2016) << 5);
                                palettes16[i][c] = (short) ((argb & 240) >> 4
                                        | ((argb >> 24 & 240) << 8 | (argb >> 16 & 240) << 4 | argb >> 8 & 240));
                            } else {
                                int argb = (value & 31) << 3 | (alpha | (63488 & value) << 8 | (value & 2016) << 5);
                                if (argb == 16253176)
                                    argb = 16711935;
                                intPalettes[i][c] = argb;
                            }
                        }
                    } else if (false && pixelFormat == 12803) {
                        for (int c = 0; c < colorCount; c++) {
                            int value = aSprImageData[iDataOffset++] & 255;
                            int alpha = -16777216;
                            if (value == 192) {
                                alpha = 0;
                                hasAlpha = true;
                            }
                            if (false) {
                                int argb = (value & 3) << 6 | (alpha | (value & 224) << 16 | (value & 28) << 11);
                                palettes16[i][c] = (short) ((argb & 240) >> 4
                                        | ((argb >> 24 & 240) << 8 | (argb >> 16 & 240) << 4 | argb >> 8 & 240));
                            } else {
                                intPalettes[i][c] = (value & 3) << 6 | (alpha | (value & 224) << 16 | (value & 28) << 11);
                            }
                        }
                    } else if (pixelFormat == -30712) {
                        blendFlag = false;
                        for (int c = 0; c < colorCount; c++) {
                            if (false) {
                                int value = ((aSprImageData[iDataOffset++]
                                    & 240) >> 4);
                                value += aSprImageData[iDataOffset++] & 240;
                                value += ((aSprImageData[iDataOffset++] & 240)
                                            << 4);
                                if (value == 3855) hasAlpha = true;
                                else value |= 61440;
                                palettes16[i][c] = (short) (value & 65535);
                            } else {
                                int color = (aSprImageData[iDataOffset++] & 255);
                                int value = ((aSprImageData[iDataOffset++] & 255) << 8);
                                color += value;
                                value = ((aSprImageData[iDataOffset++] & 255) << 16);
                                color += value;
                                // The value 16711935 is kept with alpha 0 and marks the entry
                                // transparent; every other entry gets alpha 0xFF.
                                if (color == 16711935) hasAlpha = true;
                                else color |= -16777216;
                                intPalettes[i][c] = color;
                            }
                        }
                    } else
                        GameLoop.logError(false, new StringBuffer()
                                .append("Sprite Pixel Format Error: Unsupported format! Format ID: 0x")
                                .append(Integer.toHexString(pixelFormat))
                                .toString());
                    if (pixelFormat == -30584) {
                        if (false)
                            GameLoop.logError(false, "Sprite Pixel Format Error: "
                                    + "Using 8888 but it is not enabled! Set sprite_usePixelFormat8888 to TRUE!");
                    } else if (pixelFormat == -30712) {
                        if (false)
                            GameLoop.logError(false, "Sprite Pixel Format Error: "
                                    + "Using 0888 but it is not enabled! Set sprite_usePixelFormat0888 to TRUE!");
                    } else if (pixelFormat == 17476) {
                        if (false)
                            GameLoop.logError(false, "Sprite Pixel Format Error: "
                                    + "Using 4444 but it is not enabled! Set sprite_usePixelFormat4444 to TRUE!");
                    } else if (pixelFormat == 21781) {
                        if (false)
                            GameLoop.logError(false, "Sprite Pixel Format Error: "
                                    + "Using 1555 but it is not enabled! Set sprite_usePixelFormat1555 to TRUE!");
                    } else if (pixelFormat == 25861) {
                        if (false)
                            GameLoop.logError(false, "Sprite Pixel Format Error: "
                                    + "Using 0565 but it is not enabled! Set sprite_usePixelFormat0565 to TRUE!");
                    } else if (pixelFormat == 12803) {
                        GameLoop.logError(false, "Sprite Pixel Format Error: "
                                + "Using 0332 but it is not enabled! Set sprite_usePixelFormat0332 to TRUE!");
                    }
                }
            }

            // The data format sits right after the last palette, so its position depends on
            // paletteCount, colorCount and the bytes per entry of the pixel format; a wrong
            // palette size shifts every later read. The same short sign rule as for the pixel
            // format applies.
            dataFormat = (short) (aSprImageData[iDataOffset++] & 255);
            dataFormat += (short) ((aSprImageData[iDataOffset++] & 255) << 8);
            if (false) GameLoop.logMessage(new StringBuffer().append("_data_format = 0x").append(Integer.toHexString(dataFormat)).toString());
            // Only -23978 and -23198 take effect here, and they force hasAlpha and blendFlag
            // whatever the palettes hold. This method never sets hasAlpha back to false, so a true
            // value stays.
            if ((false && dataFormat == -22976)
                || (false && dataFormat == -24281)
                || (true && dataFormat == -23978)
                || (false && dataFormat == -24476)
                || (false && dataFormat == -24280)
                || (true && dataFormat == -23198)
                || (false && dataFormat == 933)
                || (false && dataFormat == 1443)) {
                hasAlpha = true;
                blendFlag = true;
            }
            // mask and bit count covering the palette indices
            if (dataFormat == 25840 || dataFormat == -22976) {
                // This counts the bits needed for the largest index, colorCount - 1. For example,
                // 16 colours give 4 bits and mask 15, 17 give 5 and 31, and 256 give 8 and 255; a
                // single colour gives 0 bits and mask 0.
                int remaining = colorCount - 1;
                colorIndexMask = 1;
                colorIndexBits = 0;
                for (/**/; remaining != 0; remaining >>= 1) {
                    colorIndexMask <<= 1;
                    colorIndexBits++;
                }
                colorIndexMask--;
            }
            // With no modules nothing follows the data format, and the returned offset points just
            // past it.
            if (moduleCount > 0) {
                if (false) {
                    if (true) {
                        if (false)
                            GameLoop.logMessage("GLLibConfig.sprite_useOperationMark = true must be defined!");
                        renderFrames(true, renderMode);
                        if (extraCache == null)
                            extraCache = new Image[paletteCount][][];
                    } else if (cacheSlots == null)
                        cacheSlots = new Image[paletteCount][];
                    for (int palette = 0; palette < paletteCount; palette++) {
                        if (true) {
                            if ((1 << palette & paletteMask) != 0
                                && extraCache[palette] == null) {
                                extraCache[palette]
                                    = new Image[moduleCount][];
                                for (int module = 0; module < moduleCount;
                                     module++) {
                                    // The cache count is one more than the highest set bit among
                                    // the low three bits of fillBuffer[module], and at least 1;
                                    // for example, 0b101 gives 3.
                                    int cacheCount = 1;
                                    for (int bit = 0; bit < 3; bit++) {
                                        if ((fillBuffer[module]
                                                 & 1 << bit)
                                                != 0)
                                            cacheCount = bit + 1;
                                    }
                                    extraCache[palette][module]
                                        = new Image[cacheCount];
                                }
                            }
                        } else if ((1 << palette & paletteMask) != 0
                                   && cacheSlots[palette] == null)
                            cacheSlots[palette]
                                = new Image[moduleCount];
                    }
                    if (true) {
                        if (false) GameLoop.logMessage("LoadData WITHOUT sprite_usePrecomputedCRC");
                        result = iDataOffset;
                        for (int palette = 0; palette < paletteCount; palette++) {
                            if ((1 << palette & paletteMask) != 0) {
                                boolean bUseExistingCLUT = false;
                                // Each palette restarts at iDataOffset, so every palette builds
                                // its images from the same module bytes.
                                result = iDataOffset;
                                for (int module = 0; module < moduleCount;
                                     module++) {
                                    short moduleSize = (short) (aSprImageData
                                            [result++] & 255);
                                    moduleSize += (short) ((aSprImageData
                                            [result++] & 255) << 8);
                                    int width = this.getGlyphXOffset(module);
                                    int height = this.getGlyphYOffset(module);
                                    byte [] sprImageData = null;
                                    if (true) {
                                        for (int filter = 0;
                                             (filter < 3
                                              && filter < (extraCache[palette][module]
                                                          .length));
                                             filter++) {
                                            if ((false
                                                 || (((1 << filter) & fillBuffer[module]) != 0))
                                                    && extraCache[palette][module][filter] == null) {
                                                if (sprImageData == null)
                                                    sprImageData
                                                        = getCachedBytes(aSprImageData,
                                                                         result,
                                                                         width,
                                                                         height);
                                                if (false) {
                                                    width += width % 2;
                                                    height += height % 2;
                                                }
                                                extraCache[palette][module][filter]
                                                    = buildPng8(palette,
                                                                bUseExistingCLUT,
                                                                sprImageData,
                                                                width, height,
                                                                filter);
                                                // After the first image built for this palette,
                                                // later images pass true for bUseExistingCLUT.
                                                bUseExistingCLUT = true;
                                            }
                                        }
                                    } else if (cacheSlots[palette][module] == null) {
                                        if (true)
                                            sprImageData
                                                = getCachedBytes(aSprImageData,
                                                                 result,
                                                                 width, height);
                                        if (false) {
                                            width += width % 2;
                                            height += height % 2;
                                        }
                                        cacheSlots[palette][module]
                                            = buildPng8(palette,
                                                        bUseExistingCLUT,
                                                        sprImageData,
                                                        width, height, 0);
                                        bUseExistingCLUT = true;
                                    }
                                    // The module's bytes are skipped whether or not an image was
                                    // built for it.
                                    result += moduleSize;
                                }
                            }
                        }
                        // This path returns here, so module offsets and imageData are not built in
                        // it.
                        return result;
                    }
                    if (false) GameLoop.logMessage("LoadData with sprite_usePrecomputedCRC");
                    if (false)
                        compressedModules = new byte[moduleCount][];
                    else {
                        if (false)
                            moduleOffsetsShort = new short[moduleCount];
                        else
                            moduleOffsets = new int[moduleCount];
                        int readOffset = iDataOffset;
                        int dataSize = 0;
                        for (int module = 0; module < moduleCount;
                             module++) {
                            int moduleSize;
                            if ((flags & 128) != 0) {
                                moduleSize = (aSprImageData[readOffset++] & 255);
                                moduleSize
                                    += ((aSprImageData[readOffset++] & 255) << 8);
                                moduleSize
                                    += ((aSprImageData[readOffset++] & 255) << 16);
                                moduleSize
                                    += ((aSprImageData[readOffset++] & 255) << 24);
                            } else {
                                moduleSize = (short) (aSprImageData
                                        [readOffset++] & 255);
                                moduleSize += (short) ((aSprImageData
                                        [readOffset++] & 255) << 8);
                                if (moduleSize < 0)
                                    GameLoop.logError
                                        (false,
                                         new StringBuffer().append("LoadingModules: module ")
                                                 .append(module)
                                                 .append(" size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags")
                                                 .toString());
                            }
                            if (false)
                                moduleOffsetsShort[module]
                                    = (short) dataSize;
                            else
                                moduleOffsets[module] = dataSize;
                            dataSize += moduleSize;
                            readOffset += moduleSize;
                        }
                        imageData = new byte[dataSize];
                    }
                    for (int module = 0; module < moduleCount; module++) {
                        int moduleSize;
                        if ((flags & 128) != 0) {
                            moduleSize = (aSprImageData[iDataOffset++] & 255);
                            moduleSize += ((aSprImageData[iDataOffset++] & 255)
                                        << 8);
                            moduleSize += ((aSprImageData[iDataOffset++] & 255)
                                        << 16);
                            moduleSize += ((aSprImageData[iDataOffset++] & 255)
                                        << 24);
                        } else {
                            moduleSize = (short) (aSprImageData[iDataOffset++]
                                               & 255);
                            moduleSize += (short) ((aSprImageData[iDataOffset++]
                                                 & 255) << 8);
                            if (moduleSize < 0)
                                GameLoop.logError
                                    (false,
                                     new StringBuffer().append("LoadingModules: module ")
                                             .append(module)
                                             .append(" size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags")
                                             .toString());
                        }
                        if (false)
                            GameLoop.logMessage(new StringBuffer().append("module[").append(module).append("] size = ").append(moduleSize).toString());
                        if (false)
                            compressedModules[module] = new byte[moduleSize];
                        System.arraycopy
                            (aSprImageData, iDataOffset,
                             getSpriteBytes(module), getEncodedOffset(module, 0),
                             moduleSize);
                        iDataOffset += moduleSize;
                    }
                    // With flag 33554432 set, five tables of 4-byte little-endian ints follow the
                    // module data, in this order: two with one entry per palette, then three with
                    // one entry per module. The method returns right after them.
                    if (false
                        || (flags & 33554432) != 0) {
                        intArrayA = new int[paletteCount];
                        intArrayB = new int[paletteCount];
                        intArrayC = new int[moduleCount];
                        chunkSizes = new int[moduleCount];
                        intArrayD = new int[moduleCount];
                        for (int palette = 0; palette < paletteCount; palette++) {
                            intArrayA[palette]
                                = aSprImageData[iDataOffset++] & 255;
                            intArrayA[palette]
                                += (((aSprImageData[iDataOffset++] & 255) << 8));
                            intArrayA[palette]
                                += ((aSprImageData[iDataOffset++] & 255) << 16);
                            intArrayA[palette]
                                += ((aSprImageData[iDataOffset++] & 255) << 24);
                        }
                        for (int palette = 0; palette < paletteCount; palette++) {
                            intArrayB[palette]
                                = aSprImageData[iDataOffset++] & 255;
                            intArrayB[palette]
                                += ((aSprImageData[iDataOffset++] & 255) << 8);
                            intArrayB[palette]
                                += ((aSprImageData[iDataOffset++] & 255) << 16);
                            intArrayB[palette]
                                += ((aSprImageData[iDataOffset++] & 255) << 24);
                        }
                        for (int module = 0; module < moduleCount; module++) {
                            intArrayC[module]
                                = aSprImageData[iDataOffset++] & 255;
                            intArrayC[module]
                                += ((aSprImageData[iDataOffset++] & 255) << 8);
                            intArrayC[module]
                                += ((aSprImageData[iDataOffset++] & 255) << 16);
                            intArrayC[module]
                                += ((aSprImageData[iDataOffset++] & 255) << 24);
                        }
                        for (int module = 0; module < moduleCount; module++) {
                            chunkSizes[module]
                                = aSprImageData[iDataOffset++] & 255;
                            chunkSizes[module]
                                += ((aSprImageData[iDataOffset++] & 255) << 8);
                            chunkSizes[module]
                                += ((aSprImageData[iDataOffset++] & 255) << 16);
                            chunkSizes[module]
                                += ((aSprImageData[iDataOffset++] & 255) << 24);
                        }
                        for (int module = 0; module < moduleCount; module++) {
                            intArrayD[module]
                                = aSprImageData[iDataOffset++] & 255;
                            intArrayD[module]
                                += ((aSprImageData[iDataOffset++] & 255) << 8);
                            intArrayD[module]
                                += ((aSprImageData[iDataOffset++] & 255) << 16);
                            intArrayD[module]
                                += ((aSprImageData[iDataOffset++] & 255) << 24);
                        }
                        result = iDataOffset;
                        return result;
                    }
                } else {
                    if (false) GameLoop.logMessage("LoadData: Loading Module Offsets");
                    if (false)
                        compressedModules = new byte[moduleCount][];
                    else {
                        if (false)
                            moduleOffsetsShort = new short[moduleCount];
                        else
                            moduleOffsets = new int[moduleCount];
                        // There are two passes over the same size table. This first one only sums
                        // sizes and records offsets with its own cursor, so imageData can be
                        // allocated at full size before any copy; iDataOffset does not move here.
                        int readOffset = iDataOffset;
                        int dataSize = 0;
                        for (int module = 0; module < moduleCount;
                             module++) {
                            int moduleSize;
                            // Flag 128 selects 4-byte sizes. Otherwise sizes are two bytes and the
                            // high byte is cast to short, so a size of 32768 or more reads
                            // negative (bytes 00 80 give -32768); the log names the export flag
                            // that avoids it.
                            if ((flags & 128) != 0) {
                                moduleSize = (aSprImageData[readOffset++] & 255);
                                moduleSize
                                    += ((aSprImageData[readOffset++] & 255) << 8);
                                moduleSize
                                    += ((aSprImageData[readOffset++] & 255) << 16);
                                moduleSize
                                    += ((aSprImageData[readOffset++] & 255) << 24);
                            } else {
                                moduleSize = (short) (aSprImageData
                                        [readOffset++] & 255);
                                moduleSize += (short) ((aSprImageData
                                        [readOffset++] & 255) << 8);
                                if (moduleSize < 0)
                                    GameLoop.logError
                                        (false,
                                         new StringBuffer().append("LoadingModules: module ")
                                                 .append(module)
                                                 .append(" size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags")
                                                 .toString());
                            }
                            if (false)
                                GameLoop.logMessage(new StringBuffer().append("    Module[").append(module)
                                        .append("] is located at offset ").append(dataSize)
                                        .append(" and has image data size: ").append(moduleSize).toString());
                            if (false) {
                                if (dataSize > 65535)
                                    GameLoop.logError(false,
                                            "Module data offset is larger than a short! This means your sprite image data is larger than 64K and you need to set sprite_useModuleDataOffAsShort to FALSE.");
                                moduleOffsetsShort[module]
                                    = (short) dataSize;
                            } else
                                moduleOffsets[module] = dataSize;
                            // Each module's offset is the sum of the sizes before it: sizes 10, 20
                            // and 5 give offsets 0, 10 and 30, and 35 bytes in total.
                            dataSize += moduleSize;
                            readOffset += moduleSize;
                        }
                        if (false) GameLoop.logMessage("LoadData: Loading Module Data");
                        // All module data lands in this single array; sizes that sum to 0 give an
                        // empty array.
                        imageData = new byte[dataSize];
                    }
                    // This second pass re-reads each size through iDataOffset, copies that many
                    // bytes and skips past them. Both passes must decode sizes the same way, or
                    // the copies fall out of step with the recorded offsets.
                    for (int module = 0; module < moduleCount; module++) {
                        int moduleSize;
                        if ((flags & 128) != 0) {
                            moduleSize = (aSprImageData[iDataOffset++] & 255);
                            moduleSize += ((aSprImageData[iDataOffset++] & 255)
                                        << 8);
                            moduleSize += ((aSprImageData[iDataOffset++] & 255)
                                        << 16);
                            moduleSize += ((aSprImageData[iDataOffset++] & 255)
                                        << 24);
                        } else {
                            moduleSize = (short) (aSprImageData[iDataOffset++]
                                               & 255);
                            moduleSize += (short) ((aSprImageData[iDataOffset++]
                                                 & 255) << 8);
                            if (moduleSize < 0)
                                GameLoop.logError
                                    (false,
                                     new StringBuffer().append("LoadingModules: module ")
                                             .append(module)
                                             .append(" size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags")
                                             .toString());
                        }
                        if (false)
                            GameLoop.logMessage(new StringBuffer().append("module[").append(module).append("] size = ").append(moduleSize).toString());
                        if (false)
                            compressedModules[module] = new byte[moduleSize];
                        System.arraycopy
                            (aSprImageData, iDataOffset,
                             getSpriteBytes(module), getEncodedOffset(module, 0),
                             moduleSize);
                        iDataOffset += moduleSize;
                    }
                }
                // The returned offset is just past the last module's data.
                result = iDataOffset;
            } else {
                result = iDataOffset;
            }
        }
        return result;
    }
    static int bufferIndex;
    static int chunkCount;
    public static int[] sourcePixels;
    public static int[] scaledPixels;
    static short[][] cacheKeys;
    static int[] cacheCursor;
    static int[] cacheCapacity;
    static Sprite[][] cacheOwners;
 	/// decode buffers
	static short[]		shortBuffer;
    int imageIndex;

    /**
     * Table-driven CRC-32, reflected with the low byte first, inverted before and after. Pass 0 to
     * start, or a previous result to continue over more data. Zero length returns crc unchanged.
     */
    public static int computeCrc32(byte[] data, int offset, int length, int crc) {
        if (0 != 0 || 1 != 0) {
            int c = ~crc;
            while (true) {
                int next = length - 1;
                if (length == 0) {
                    return ~c;
                }
                c = c >>> 8 ^ CRC_TABLE[(data[offset] ^ c) & 0xff];
                length = next;
                offset++;
            }
        }
        return 0;
    }

    /**
     * Packs bytes into runs. A header 0x80|n is followed by n literal bytes (1-127); a header
     * below 0x80 is a repeat count (2-127) followed by the repeated byte. Returns the bytes
     * written; empty input writes nothing. Example: a,a,b becomes 2,a,0x81,b.
     */
    public static int encodeRle(byte[] src, int srcOff, int srcLen, byte[] dst, int dstOff) {
        if (0 != 0) {
            GameLoop.logError(false, "ConvertEncoding_I256_I256RLE: Needs optimizations for sprite_useNokiaUI. Please request this!");
        }
        if (src == null) {
            GameLoop.logError(false, "ConvertEncoding_I256_I256RLE: in array is null!");
        }
        if (dst == null) {
            GameLoop.logError(false, "ConvertEncoding_I256_I256RLE: out array is null!");
        }
        if (srcOff + srcLen > src.length) {
            GameLoop.logError(false, "ConvertEncoding_I256_I256RLE: in array size does not match passed size and offset!");
        }
        // Holds the pending literal run, so it needs room for at least 127 entries.
        int[] literals = getPixelBuffer((int[]) null);
        int srcIdx = srcOff - 1;
        int dstIdx = dstOff;
        int mode = 0;
        int count = 0;
        byte prev = -1;
        while (--srcLen >= 0) {
            srcIdx++;
            byte cur = src[srcIdx];
            if (mode == 0) {
                // The previous literal starts a repeat. Flush every pending literal except that
                // last one, then count it as the first of two repeated bytes.
                if (count > 0 && prev == cur) {
                    int n = count - 1;
                    if (n > 0) {
                        dst[dstIdx] = (byte) (n | 0x80);
                        int k = -1;
                        do {
                            dstIdx++;
                            k++;
                            dst[dstIdx] = (byte) literals[k];
                        } while (--n > 0);
                        dstIdx++;
                    }
                    mode = 1;
                    count = 2;
                } else {
                    int idx;
                    // A full literal run of 127 is flushed before the new byte starts a fresh one.
                    if (count == 127) {
                        dst[dstIdx] = (byte) (count | 0x80);
                        int k = -1;
                        do {
                            dstIdx++;
                            k++;
                            dst[dstIdx] = (byte) literals[k];
                        } while (--count > 0);
                        dstIdx++;
                        idx = 0;
                    } else {
                        idx = count;
                    }
                    count = idx + 1;
                    literals[idx] = cur;
                }
            } else if (prev == cur && count != 127) {
                count++;
            } else {
                int n = dstIdx + 1;
                dst[dstIdx] = (byte) count;
                dstIdx = n + 1;
                dst[n] = prev;
                literals[0] = cur;
                mode = 0;
                count = 1;
            }
            prev = cur;
        }
        // Flush whichever run is still open.
        if (mode == 0) {
            if (count > 0) {
                dst[dstIdx] = (byte) (count | 0x80);
                int k = -1;
                do {
                    dstIdx++;
                    k++;
                    dst[dstIdx] = (byte) literals[k];
                } while (--count > 0);
                dstIdx++;
            }
        } else {
            int n = dstIdx + 1;
            dst[dstIdx] = (byte) count;
            dstIdx = n + 1;
            dst[n] = prev;
        }
        return dstIdx - dstOff;
    }

    /**
     * Copies count consecutive source bytes into dst, one every stride bytes from dstOff. Returns
     * the source offset just past what was read.
     */
    private int writeStrided(byte[] src, int srcOff, byte[] dst, int count, int dstOff, int stride) {
        int i = 0;
        while (i < count) {
            dst[i * stride + dstOff] = src[srcOff];
            i++;
            srcOff++;
        }
        return srcOff;
    }

    /**
     * Reads count values into dst from dstOff, either as sign-extended single bytes (0xFF gives
     * -1) or as little-endian pairs (0x34,0x12 gives 0x1234). Returns the source offset after the
     * last byte read.
     */
    private int readShorts(byte[] src, int srcOff, short[] dst, int dstOff, int count, boolean singleByte, boolean flag) {
        int i = 0;
        while (i < count) {
            int idx = i + dstOff;
            int next;
            short value;
            if (singleByte) {
                next = srcOff + 1;
                value = (short) src[srcOff];
            } else {
                int p = srcOff + 1;
                value = (short) ((src[srcOff] & 0xff) + ((src[p] & 0xff) << 8));
                next = p + 1;
            }
            dst[idx] = value;
            i++;
            srcOff = next;
        }
        return srcOff;
    }

    /**
     * Reads the short at offset 1 of record index, where each record is getStride() shorts long.
     */
    private static final int readPaletteEntry(short[] table, int index) {
        return table[getStride() * index + 1];
    }

    /**
     * Adler-32 as used at the end of a zlib stream. s1 (low 16 bits) sums the bytes and s2 (high
     * 16 bits) sums s1 after each byte, both mod 65521. Start a new stream with adler = 1.
     */
    private static long adler32(long adler, byte[] data, int off, int len) {
        long result;
        if (0 != 0) {
            long s2 = adler >> 16 & 0xffffL;
            long s1 = 0xffffL & adler;
            while (len > 0) {
                int chunk;
                // Reduces at least every 5552 bytes, the zlib bound that keeps s2 within 32 bits
                // before the modulo.
                if (len < 5552) {
                    chunk = len;
                } else {
                    chunk = 5552;
                }
                len -= chunk;
                while (true) {
                    int k = chunk - 1;
                    if (chunk <= 0) {
                        break;
                    }
                    s1 += (long) (data[off] & 0xff);
                    s2 += s1;
                    off++;
                    chunk = k;
                }
                s1 %= 65521L;
                s2 %= 65521L;
            }
            result = s2 << 16 | s1;
        } else {
            result = 0L;
        }
        return result;
    }

    private Image buildPngFromBuffer(int imageIndex, boolean sizeOnly, int bufIndex, int dimA, int dimB, int orient) {
        Image result;
        if (0 != 0) {
            // Set before building because buildPng8 may write chunkSizes[bufferIndex] in place of
            // the computed Adler-32.
            Sprite.bufferIndex = bufIndex;
            result = buildPng8(imageIndex, sizeOnly, decodeImageBytes(bufIndex), dimA, dimB, orient);
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Builds an 8-bit indexed PNG in outBuffer: signature, IHDR, PLTE, tRNS when hasAlpha, one
     * IDAT with an uncompressed zlib stream, then IEND. Returns null when either dimension is
     * zero.
     */
    private Image buildPng8(int imageIndex, boolean sizeOnly, byte[] src, int dimA, int dimB, int orient) {
        Image result;
        if (0 != 0) {
            if (0 != 0) {
                this.imageIndex = imageIndex;
                chunkCount = 0;
            }
            int savedPos = Sprite.outPos;
            if (dimA != 0 && dimB != 0) {
                int height;
                // Bit 4 means src is stored transposed, so the output is dimB wide and dimA high;
                // otherwise it is dimA wide and dimB high.
                if (1 != 0 && (orient & 4) != 0) {
                    height = dimA;
                } else {
                    height = dimB;
                    dimB = dimA;
                }
                Sprite.outPos = 0;
                appendToBuffer(PNG_SIGNATURE);
                // IHDR data is 13 bytes: width, height, then bit depth 8, colour type 3 (palette)
                // and zero compression, filter and interlace.
                beginChunk(IHDR_TYPE, 13);
                writeInt(dimB);
                writeInt(height);
                appendToBuffer(IHDR_TAIL);
                flushChunk();
                // Skips writing PLTE and tRNS but advances outPos by their full chunk sizes, where
                // length, type and CRC make the 12 extra bytes. Example: 16 colours add 60 for
                // PLTE and 28 for tRNS.
                if (sizeOnly) {
                    if (0 != 0) {
                        Sprite.outPos += palettes16[imageIndex].length * 3 + 12;
                        if (hasAlpha) {
                            Sprite.outPos += palettes16[imageIndex].length + 12;
                        }
                    } else {
                        Sprite.outPos += intPalettes[imageIndex].length * 3 + 12;
                        if (hasAlpha) {
                            Sprite.outPos += intPalettes[imageIndex].length + 12;
                        }
                    }
                    if (0 != 0) {
                        chunkCount++;
                        chunkCount++;
                    }
                } else {
                    int count;
                    if (0 != 0) {
                        count = palettes16[imageIndex].length;
                    } else {
                        count = intPalettes[imageIndex].length;
                    }
                    beginChunk(PLTE_TYPE, count * 3);
                    for (int k = 0; k < count; k++) {
                        int rgb;
                        if (0 != 0) {
                            rgb = palettes16[imageIndex][k];
                        } else {
                            rgb = intPalettes[imageIndex][k];
                        }
                        // Palette values are 0xAARRGGBB: PLTE takes R, G, B and tRNS takes the
                        // alpha byte.
                        Sprite.outBuffer[Sprite.outPos++] = (byte) ((0xff0000 & rgb) >>> 16);
                        Sprite.outBuffer[Sprite.outPos++] = (byte) ((0xff00 & rgb) >>> 8);
                        Sprite.outBuffer[Sprite.outPos++] = (byte) (rgb & 0xff);
                    }
                    flushChunk();
                    if (hasAlpha) {
                        beginChunk(TRNS_TYPE, count);
                        for (int k = 0; k < count; k++) {
                            if (0 != 0) {
                                Sprite.outBuffer[Sprite.outPos++] = (byte) ((palettes16[imageIndex][k] & ~0xffffff) >>> 24);
                            } else {
                                Sprite.outBuffer[Sprite.outPos++] = (byte) ((intPalettes[imageIndex][k] & ~0xffffff) >>> 24);
                            }
                        }
                        flushChunk();
                    } else if (0 != 0) {
                        // No tRNS chunk: its precomputed CRC is stepped over, so IDAT still takes 3.
                        chunkCount++;
                    }
                }
                // Uncompressed (stored) deflate block: one filter byte per row plus the pixel bytes.
                int rawLen = dimB * height + height;
                // 11 counts 2 zlib header bytes, 1 block header byte, 4 bytes of LEN/NLEN and the
                // 4-byte Adler-32. LEN is 16 bits, so rawLen must stay at or below 65535: 255x255
                // gives 65280, while 256x256 would give 65792.
                beginChunk(IDAT_TYPE, rawLen + 11);
                // The third header byte, 1, marks the final block with the stored (uncompressed)
                // type.
                System.arraycopy(ZLIB_HEADER, 0, Sprite.outBuffer, Sprite.outPos, 3);
                Sprite.outPos += 3;
                // LEN and its one's complement NLEN, both little-endian, unlike the big-endian PNG
                // integers.
                Sprite.outBuffer[Sprite.outPos++] = (byte) (rawLen & 0xff);
                Sprite.outBuffer[Sprite.outPos++] = (byte) ((0xff00 & rawLen) >> 8);
                Sprite.outBuffer[Sprite.outPos++] = (byte) (~rawLen & 0xff);
                Sprite.outBuffer[Sprite.outPos++] = (byte) ((~rawLen & 0xff00) >> 8);
                int dataStart = Sprite.outPos;
                int pixels = height * dimB;
                if (pixels >= src.length) {
                    GameLoop.logMessage("ERROR\t\t: BuildPNG8 data array too small look at, TMP_BUFFER_SIZE constant");
                }
                if (pixels + Sprite.outPos >= Sprite.outBuffer.length) {
                    GameLoop.logMessage("ERROR\t\t: BuildPNG8 _png_result array too small look at, PNG_BUFFER_SIZE constant");
                }
                // Every row starts with filter byte 0 (none). Case 0 copies rows, 1 mirrors each
                // row, 2 reverses row order and 3 does both. Cases 4-7 read src transposed: 6 uses
                // col*height+row, and the others reverse the column and/or the row.
                switch (orient & 7) {
                    case 0:
                        for (int row = 0; row < height; row++) {
                            Sprite.outBuffer[Sprite.outPos++] = 0;
                            System.arraycopy(src, row * dimB, Sprite.outBuffer, Sprite.outPos, dimB);
                            Sprite.outPos += dimB;
                        }
                        break;
                    case 1:
                        if (1 != 0) {
                            for (int row = 0; row < height; row++) {
                                int srcEnd = (row + 1) * dimB;
                                Sprite.outBuffer[Sprite.outPos++] = 0;
                                for (int col = 0; col < dimB; col++) {
                                    byte[] out = Sprite.outBuffer;
                                    int slot = Sprite.outPos++;
                                    srcEnd--;
                                    out[slot] = src[srcEnd];
                                }
                            }
                        }
                        break;
                    case 2:
                        if (1 != 0) {
                            for (int row = 0; row < height; row++) {
                                Sprite.outBuffer[Sprite.outPos++] = 0;
                                System.arraycopy(src, (height - row - 1) * dimB, Sprite.outBuffer, Sprite.outPos, dimB);
                                Sprite.outPos += dimB;
                            }
                        }
                        break;
                    case 3:
                        if (1 != 0) {
                            for (int row = 0; row < height; row++) {
                                int srcEnd = (height - row) * dimB;
                                Sprite.outBuffer[Sprite.outPos++] = 0;
                                for (int col = 0; col < dimB; col++) {
                                    byte[] out = Sprite.outBuffer;
                                    int slot = Sprite.outPos++;
                                    srcEnd--;
                                    out[slot] = src[srcEnd];
                                }
                            }
                        }
                        break;
                    case 4:
                        if (1 != 0) {
                            for (int row = 0; row < height; row++) {
                                Sprite.outBuffer[Sprite.outPos++] = 0;
                                for (int col = 0; col < dimB; col++) {
                                    Sprite.outBuffer[Sprite.outPos++] = src[(dimB - 1 - col) * height + row];
                                }
                            }
                        }
                        break;
                    case 5:
                        if (1 != 0 && 1 != 0) {
                            for (int row = 0; row < height; row++) {
                                Sprite.outBuffer[Sprite.outPos++] = 0;
                                for (int col = 0; col < dimB; col++) {
                                    Sprite.outBuffer[Sprite.outPos++] = src[(dimB - 1 - col) * height + (height - 1 - row)];
                                }
                            }
                        }
                        break;
                    case 6:
                        if (1 != 0 && 1 != 0) {
                            for (int row = 0; row < height; row++) {
                                Sprite.outBuffer[Sprite.outPos++] = 0;
                                for (int col = 0; col < dimB; col++) {
                                    Sprite.outBuffer[Sprite.outPos++] = src[col * height + row];
                                }
                            }
                        }
                        break;
                    case 7:
                        if (1 != 0 && 1 != 0) {
                            for (int row = 0; row < height; row++) {
                                Sprite.outBuffer[Sprite.outPos++] = 0;
                                for (int col = 0; col < dimB; col++) {
                                    Sprite.outBuffer[Sprite.outPos++] = src[col * height + (height - 1 - row)];
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                if (0 != 0) {
                    if (1 != 0 && (flags & 0x2000000) == 0) {
                        writeInt((int) adler32(1L, Sprite.outBuffer, dataStart, rawLen));
                    } else {
                        writeInt(chunkSizes[bufferIndex]);
                    }
                } else {
                    // The Adler-32 covers only the stored data from dataStart, filter bytes
                    // included, and forms the last 4 bytes of the IDAT data.
                    writeInt((int) adler32(1L, Sprite.outBuffer, dataStart, rawLen));
                }
                flushChunk();
                appendToBuffer(IEND_CHUNK);
                result = GameLoop.loadImage(Sprite.outBuffer, 0, Sprite.outPos);
            } else {
                result = null;
            }
        } else {
            result = null;
        }
        return result;
    }

    private void storeCacheEntry(int entry, int length, Object data) {
        // Stores only when cacheSlot is set and the target entry is still empty, so an existing
        // entry is never replaced here.
        if (0 != 0 && cacheSlot >= 0 && (0 != 0 ? cacheShorts[currentPalette][entry] == null
                : 0 == 0 && (1 == 0 || (cacheFlags & 1) == 0) ? cacheSlots[currentPalette][entry] == null : cacheInts[currentPalette][entry] == null)) {
            // Each cache slot is a ring shared by all Sprite instances. The entry at the cursor
            // is evicted by clearing its owner's reference before this one takes its place.
            int pos = cacheCursor[cacheSlot];
            short key = cacheKeys[cacheSlot][pos];
            // Key layout: palette in the upper bits, entry index in the lower 10 bits.
            int oldPal = key >> 10;
            int oldEntry = key & 0x3ff;
            // A negative key marks a ring position that has never held an entry, so nothing is
            // evicted.
            if (key >= 0) {
                Sprite old = cacheOwners[cacheSlot][pos];
                if (old != null) {
                    if (0 != 0) {
                        old.cacheShorts[oldPal][oldEntry] = null;
                    } else if (0 == 0 && (1 == 0 || (cacheFlags & 1) == 0)) {
                        old.cacheSlots[oldPal][oldEntry] = null;
                    } else {
                        old.cacheInts[oldPal][oldEntry] = null;
                    }
                }
            }
            // Packs the palette above the 10-bit entry index. Entry must be below 1024 and the
            // palette below 32, or the short wraps negative and the position later reads as
            // holding nothing.
            short newKey = (short) ((entry & 0x3ff) + (currentPalette << 10));
            cacheKeys[cacheSlot][pos] = newKey;
            cacheOwners[cacheSlot][pos] = this;
            // Advances round-robin, so the oldest entry is always the next to be evicted.
            cacheCursor[cacheSlot] = (cacheCursor[cacheSlot] + 1) % cacheCapacity[cacheSlot];
            if (0 != 0) {
                // Arrays are copied into a buffer of exactly length elements, reused when the size
                // already matches; Images are kept by reference.
                if (cacheShorts[currentPalette][entry] == null || cacheShorts[currentPalette][entry].length != length) {
                    cacheShorts[currentPalette][entry] = new short[length];
                }
                short[] src = (short[]) (short[]) data;
                short[] dst = cacheShorts[currentPalette][entry];
                for (int k = 0; k < length; k++) {
                    dst[k] = src[k];
                }
            } else if (0 == 0 && (1 == 0 || (cacheFlags & 1) == 0)) {
                cacheSlots[currentPalette][entry] = (Image) data;
            } else {
                if (cacheInts[currentPalette][entry] == null || cacheInts[currentPalette][entry].length != length) {
                    cacheInts[currentPalette][entry] = new int[length];
                }
                System.arraycopy((int[]) (int[]) data, 0, cacheInts[currentPalette][entry], 0, length);
            }
        }
    }

    private final void storeCache(int entry, Object data) {
        storeCacheEntry(entry, 0, data);
    }

    /**
     * Copies image into sourcePixels (denomX x denomY), scales it by nearest neighbour to numX x
     * numY in scaledPixels and draws the result at 0,0.
     */
    public static void scaleAndBlit(Graphics graphics, Image image) {
        if (0 != 0 && 0 != 0) {
            if (numX == 0 && numY == 0) {
                GameLoop.logMessage("ScaleAndBlitBuffer: Must call InitBufferScaling before this will work!");
            } else if (image == null) {
                GameLoop.logMessage("ScaleAndBlitBuffer: Incoming buffer is null!");
            } else {
                GameLoop.drawRgb(image, Sprite.sourcePixels, 0, Sprite.denomX, 0, 0, Sprite.denomX, denomY);
                if (isPow2) {
                    if (shiftX == 1 && shiftY == 1) {
                        // Fast path: double every pixel horizontally and vertically.
                        int total = Sprite.denomX * denomY;
                        int doubleRow = Sprite.denomX << 1;
                        int rowLeft = Sprite.denomX;
                        int outRow = doubleRow;
                        int srcIdx = 0;
                        int dstIdx = 0;
                        while (srcIdx < total) {
                            int[] src = Sprite.sourcePixels;
                            int next = srcIdx + 1;
                            int px = src[srcIdx];
                            int[] dst = Sprite.scaledPixels;
                            int d1 = dstIdx + 1;
                            dst[dstIdx] = px;
                            int[] dst1 = Sprite.scaledPixels;
                            dstIdx = d1 + 1;
                            dst1[d1] = px;
                            int[] dst2 = Sprite.scaledPixels;
                            int d2 = outRow + 1;
                            dst2[outRow] = px;
                            int[] dst3 = Sprite.scaledPixels;
                            outRow = d2 + 1;
                            dst3[d2] = px;
                            if (--rowLeft == 0) {
                                // After each source row, both output indices skip the row the
                                // doubled writes already filled. With denomX 3, source row 0 fills
                                // 0-5 and 6-11, and row 1 starts at 12.
                                outRow += doubleRow;
                                rowLeft = Sprite.denomX;
                                srcIdx = next;
                                dstIdx += doubleRow;
                                continue;
                            }
                            srcIdx = next;
                        }
                    } else {
                        for (int row = numY - 1; row >= 0; row--) {
                            // Power-of-two factors map an output coordinate to its source by
                            // shifting; shiftX 2 maps columns 0-3 to source column 0.
                            int srcRow = (row >> shiftY) * Sprite.denomX;
                            int dstPos = (row + 1) * numX - 1;
                            int col = numX - 1;
                            while (col >= 0) {
                                Sprite.scaledPixels[dstPos] = Sprite.sourcePixels[(col >> shiftX) + srcRow];
                                col--;
                                dstPos--;
                            }
                        }
                    }
                } else {
                    for (int row = numY - 1; row >= 0; row--) {
                        // Other factors use integer division: with denomX 240 and numX 320, column
                        // 319 maps to 239. Multiplying before dividing keeps the index inside the
                        // source.
                        int srcRow = denomY * row / numY * Sprite.denomX;
                        int dstPos = (row + 1) * numX - 1;
                        int col = numX - 1;
                        while (col >= 0) {
                            Sprite.scaledPixels[dstPos] = Sprite.sourcePixels[Sprite.denomX * col / numX + srcRow];
                            col--;
                            dstPos--;
                        }
                    }
                }
                graphics.drawRGB(Sprite.scaledPixels, 0, numX, 0, 0, numX, numY, false);
            }
        } else {
            GameLoop.logMessage("ScaleAndBlitBuffer: Must set useSoftwareDoubleBuffer and useSoftwareDoubleBufferScaling to TRUE!");
        }
    }

    /**
     * Routed by array type. null or any other type goes to tempByteBuffer, and a non-byte array
     * there throws ClassCastException.
     */
    public static void setBuffer(Object buffer) {
        if (buffer instanceof int[]) {
            decodedPixels = (int[]) (int[]) buffer;
        } else if (buffer instanceof short[]) {
            shortBuffer = (short[]) (short[]) buffer;
        } else {
            tempByteBuffer = (byte[]) (byte[]) buffer;
        }
    }

    /**
     * Fills a rectangle of a width x height ARGB buffer, clipped to the buffer and to the clip
     * fields. Alpha 0 draws nothing and 255 overwrites. Otherwise blendMode 0 blends and leaves
     * the pixel opaque, and any other mode composites over the existing alpha.
     */
    static void fillRectArgb(int[] pixels, int width, int height, int blendMode, int x, int y, int w, int h, int color) {
        if (pixels == null) {
            GameLoop.logError(false, "FillRectARGB: Target is null!");
        }
        if (pixels.length < width * height) {
            GameLoop.logError(false, "FillRectARGB: Target array is smaller than the dimensions indicate!");
        }
        if (w > 0 && h > 0) {
            int x0;
            if (x > 0) {
                x0 = x;
            } else {
                x0 = 0;
            }
            int x1;
            if (x + w < width) {
                x1 = x + w;
            } else {
                x1 = width;
            }
            int y0;
            if (y > 0) {
                y0 = y;
            } else {
                y0 = 0;
            }
            // From here on, height is the exclusive bottom edge of the fill, not the buffer
            // height.
            if (y + h < height) {
                height = y + h;
            }
            if (x0 <= clipX) {
                x0 = clipX;
            }
            if (x1 >= clipX + clipWidth) {
                x1 = clipX + clipWidth;
            }
            if (y0 <= clipY) {
                y0 = clipY;
            }
            if (height >= clipY + clipHeight) {
                height = clipY + clipHeight;
            }
            // An empty span (x0 == x1 or y0 == bottom) passes this test but writes nothing.
            if (x0 <= x1 && y0 <= height) {
                int alpha = color >> 24 & 0xff;
                if (alpha != 0) {
                    int spanW = x1 - x0;
                    int spanH = height - y0;
                    int skip = width - spanW;
                    // Starts one before the first pixel because each write pre-increments. skip
                    // then moves from the end of the span to the same column of the next row.
                    int idx = width * y0 + x0 - 1;
                    if (alpha == 255) {
                        while (--spanH >= 0) {
                            int col = spanW;
                            while (--col >= 0) {
                                idx++;
                                pixels[idx] = color;
                            }
                            idx += skip;
                        }
                    } else {
                        // Red and blue blend together in one int and green on its own, two
                        // multiplies per pixel. Example: channel 0 under source 255 at alpha 128
                        // gives ((0-255)*127>>8)+255 = 128.
                        int srcRB = 0xff00ff & color;
                        int srcG = 0xff00 & color;
                        if (blendMode == 0) {
                            int invA = 255 - alpha;
                            while (--spanH >= 0) {
                                int col = spanW;
                                while (--col >= 0) {
                                    idx++;
                                    pixels[idx] = 0xff000000 | (((pixels[idx] & 0xff00ff) - srcRB) * invA >> 8) + srcRB & 0xff00ff
                                            | (((pixels[idx] & 0xff00) - srcG) * invA >> 8) + srcG & 0xff00;
                                }
                                idx += skip;
                            }
                        } else {
                            while (--spanH >= 0) {
                                int col = spanW;
                                while (--col >= 0) {
                                    idx++;
                                    int dstA = pixels[idx] >> 24 & 0xff;
                                    // A fully transparent destination simply takes the source
                                    // colour.
                                    if (dstA == 0) {
                                        pixels[idx] = color;
                                        continue;
                                    }
                                    if (dstA == 255) {
                                        int invA = 255 - alpha;
                                        pixels[idx] = 0xff000000
                                                | (((pixels[idx] & 0xff00ff) - srcRB) * invA >> 8) + srcRB & 0xff00ff
                                                | (((pixels[idx] & 0xff00) - srcG) * invA >> 8) + srcG & 0xff00;
                                        continue;
                                    }
                                    // Source-over compositing onto a partly transparent pixel.
                                    int outA = 65025 - (255 - dstA) * (255 - alpha) >> 8;
                                    // Guards the divisions below.
                                    if (outA == 0) {
                                        pixels[idx] = 0;
                                        continue;
                                    }
                                    int dstWeight = dstA * (255 - alpha);
                                    // Each colour is the alpha-weighted average of destination and
                                    // source. The >>8 approximations can push it past 255, hence
                                    // the clamps.
                                    int outR = (((pixels[idx] >> 16 & 0xff) * dstWeight >> 8) + (color >> 16 & 0xff) * alpha) / outA;
                                    int outG = (((pixels[idx] >> 8 & 0xff) * dstWeight >> 8) + (color >> 8 & 0xff) * alpha) / outA;
                                    int outB = ((dstWeight * (pixels[idx] & 0xff) >> 8) + (color & 0xff) * alpha) / outA;
                                    if (outR > 255) {
                                        outR = 255;
                                    }
                                    if (outG > 255) {
                                        outG = 255;
                                    }
                                    if (outB > 255) {
                                        outB = 255;
                                    }
                                    pixels[idx] = outB | (outA << 24 | outR << 16 | outG << 8);
                                }
                                idx += skip;
                            }
                        }
                    }
                }
            }
        }
    }
	
	// Operaciones de dibujo registradas por checkOperation: imagen de cada una
	Object [][] opImages;
	// Coordenadas en (x,y) en 2D que usa cada modulo para dibujar
	short [][] opX;
	short [][] opY;
	// Ancho y Alto de cada modulo
	short [][] opWidth;
	short [][] opHeight;
	// Coordenadas en (x,y) en 2D que usa cada modulo para acomodar el origen del animador
	short [][] opAnchorX;
	short [][] opAnchorY;
	// Flags de transformacion para cada modulo
	int [][] opFlags;
	byte[] repeatDelay;
	
	static void blitARGB(int [] target_image, int target_width, int target_height, int bb, int tx, int ty, int[] source_image, int source_width, int source_height, int mode, int transform, int transparent_color) {
		// Validations START
		if (target_image == null) GameLoop.logError(false, "BlitARGB: Target is null!");
		if (source_image == null) GameLoop.logError(false, "BlitARGB: Source is null!");
		if (target_image == source_image) GameLoop.logError(false, "BlitARGB: Target is same as Source!");
		if (target_image.length < target_width*target_height) GameLoop.logError(false, "BlitARGB: Target array is smaller than the dimensions indicate!");
		if (source_image.length < source_width*source_height) GameLoop.logError(false, "BlitARGB: Target array is smaller than the dimensions indicate!");
		// Validations END
		
		if (source_width <= 0 || source_height <= 0)
			return;
		
		// Calculate clipping boundaries
		int sx1 = 0, sx2 = 0, sy1 = 0, sy2 = 0;
		sx1 = (tx > 0) ? tx : 0;
		// Bit 4 of transform swaps the drawn width and height. Right and bottom edges are
		// exclusive.
		sx2 = (tx + (((transform & 4) == 0) ? source_width : source_height)  < target_width) ?  tx + (((transform & 4) == 0) ? source_width : source_height)  : target_width;
		sy1 = (ty > 0) ? ty : 0;
		sy2 = (ty + (((transform & 4) == 0) ? source_height: source_width) < target_height) ? ty + (((transform & 4) == 0) ? source_height: source_width): target_height;

		// Intersect with the static clip rectangle. clipX + clipWidth is an exclusive edge, like
		// target_width.
		sx1 = (sx1 > clipX) ? sx1 : clipX;
		sx2 = (sx2 < (clipX + clipWidth)) ? sx2 : (clipX + clipWidth);
		sy1 = (sy1 > clipY) ? sy1 : clipY;
		sy2 = (sy2 < (clipY + clipHeight)) ? sy2 : (clipY + clipHeight);
		
		// Equal edges give an empty area, and the loops then run zero times.
		if (sx1 > sx2 || sy1 > sy2)
			return;
		
		// Calculate pointers to data
		// "skip" is the leftover of each line when we jump to the structure of next line
		int tx0 = 0, sx0 = 0;
		int tx_inc = 0;
		int t_skip = 0, s_skip = 0;
		int rx = sx2 - sx1, ry = sy2 - sy1;
		
		// We might need to swap them
		if ((transform & 4) != 0) {
			s_skip = source_width - ry;
			int aux = rx;
			rx = ry;
			ry = aux;
		} else {
			s_skip = source_width - rx;
		}
		
		// Find the starting coordinates, get the pointers and start drawing
		switch (transform & 7) {
		case 0:
			tx_inc = 1;
			// sx0 skips the (sx1 - tx) columns and (sy1 - ty) rows clipped off the source.
			tx0 = target_width * sy1 + sx1 - 1;
			sx0 = sx1 - tx + (sy1 - ty) * source_width - 1;
			t_skip = target_width - rx;
			break;
		case 1:
			tx_inc = -1;
			// Mirrored: start just past the right edge and walk left. t_skip adds rx back plus one
			// row.
			tx0 = target_width * sy1 + sx2;
			sx0 = source_width - (sx2 - tx) + (sy1 - ty) * source_width - 1;
			t_skip = target_width + rx;
			break;
		case 2:
			tx_inc = 1;
			// Vertical flip: target rows are filled from sy2 - 1 upward while the source is read
			// top-down.
			tx0 = target_width * (sy2 - 1) + sx1 - 1;
			sx0 = (source_height - (sy2 - ty)) * source_width + (sx1 - tx) - 1;
			t_skip = -(target_width + rx);
			break;
		case 3:
			tx_inc = -1;
			tx0 = target_width * (sy2 - 1) + sx2;
			sx0 = (source_height - (sy2 - ty)) * source_width + (source_width - (sx2 - tx)) - 1;
			t_skip = -(target_width - rx);
			break;
		case 4:
			tx_inc = target_width;
			tx0 = (sy1 - 1) * target_width + sx2 - 1;
			sx0 = (source_height - (sx2 - tx)) * source_width + (sy1 - ty) - 1;
			t_skip = -(target_width * rx) - 1;
			break;
		case 5:
			tx_inc = -target_width;
			tx0 = target_width * sy2 + sx2 - 1;
			sx0 = source_width - (sy2 - ty) + (source_height - (sx2 - tx)) * source_width - 1;
			t_skip = target_width * rx - 1;
			break;
		case 6:
			tx_inc = target_width;
			tx0 = (sy1 - 1) * target_width + sx1;
			sx0 = (sx1 - tx) * source_width + (sy1 - ty) - 1;
			t_skip = -(target_width * rx) + 1;
			break;
		case 7:
			tx_inc = -target_width;
			tx0 = target_width * sy2 + sx1;
			sx0 = source_width - (sy2 - ty) + (sx1 - tx) * source_width - 1;
			t_skip = target_width * rx + 1;
			break;
		}
		
		if (mode == 0) {
			// Solid copy
			for (int y = ry; --y >= 0; ) {
				for (int x = rx; --x >= 0;) {
					tx0 += tx_inc;
					sx0++;
					
					target_image[tx0] = source_image[sx0];
				}
				tx0 += t_skip;
				sx0 += s_skip;
			}
		} else if (mode == 1) {
			// Only source but check alpha component of the source
			int alpha;
			for (int y = ry; --y >= 0;) {
				for (int x = rx; --x >= 0;) {
					tx0 += tx_inc;
					sx0++;
					
					// Any nonzero alpha counts as opaque, so a pixel is copied whole or skipped,
					// never blended.
					alpha = source_image[sx0] & 0xFF000000;
					if (alpha != 0) {
						target_image[tx0] = source_image[sx0];
					}
				}
				tx0 += t_skip;
				sx0 += s_skip; 
			}
		} else if (bb == 0) {
			// Translucid superposition of the source over an opaque target
			for (int y = ry; --y >= 0;) {
				for (int x = rx; --x >= 0;) {
					tx0 += tx_inc;
					sx0++;
					
					int dest = target_image[tx0];
					// Alpha de la fuente
					int src = source_image[sx0] >> 24 & 0xFF ;
					
					if (src == 255){
						// Si es opaco copiar RGB
						target_image[tx0] = source_image[sx0];
					} else if (src != 0) {
						// Si no es transparente
				        int rb = (dest & 0x00FF00FF);
						int gg = (dest & 0x0000FF00);
						// Translucid
						target_image[tx0] = (0xFF << 24) | ((rb + ((((source_image[sx0] & 0x00FF00FF) - rb)*src) >> 8)) & 0x00FF00FF) | ((gg + ((((source_image[sx0] & 0x0000FF00) - gg)*src) >> 8)) & 0x0000FF00);
					} 
					// Si es transparente no dibuja nada
				}
				tx0 += t_skip;
				sx0 += s_skip; 
			}
		} else if (mode == 3) {
			// Transparent color: pixels equal to it are skipped
			for (int y = ry; --y >= 0;) {
				for (int x = rx; --x >= 0;) {
					tx0 += tx_inc;
					sx0++;
					
					// The comparison covers all 32 bits, alpha included.
					if (source_image[sx0] != transparent_color){
						target_image[tx0] = source_image[sx0];
					}
				}
				tx0 += t_skip;
				sx0 += s_skip; 
			}
		} else {
			// DEFAULT: Translucid superposition with alpha component
			for (int y = ry; --y >= 0;){
				for (int x = rx; --x >= 0;) {
					tx0 += tx_inc;
					sx0++;
					
					// Get alpha of target
					int target_alpha = (target_image[tx0]>>24 & 0x0FF);
					// Get alpha of source
					int alpha = (source_image[sx0]>>24 & 0x0FF);
					// An empty target or an opaque source takes the source pixel unchanged.
					if (target_alpha == 0 || alpha == 255) {
						target_image[tx0] = source_image[sx0];
						continue;
					}
					if (alpha == 0) {
						continue;
					}
					if (target_alpha == 255) {
						// Opaque target: plain blend, result stays opaque
						int rb = (target_image[tx0] & 0x00FF00FF);
						int gg = (target_image[tx0] & 0x0000FF00);
						target_image[tx0] = (0xFF << 24) | ((rb + ((((source_image[sx0] & 0x00FF00FF) - rb)*alpha) >> 8)) & 0x00FF00FF) | ((gg + ((((source_image[sx0] & 0x0000FF00) - gg)*alpha) >> 8)) & 0x0000FF00);
						continue;
					}
					
					// Porter-Duff style "over" for two partly transparent pixels, 1 - (1-ta)(1-a)
					// on a 0..255 scale, divided by 256 through >> 8. For ta = a = 128: (65025 -
					// 127*127) >> 8 = 191.
					int result_alpha = (255*255 - ((255 - target_alpha)*(255 - alpha))) >> 8;
					if (result_alpha == 0) {
						// Alpha result is 0 so the image results in a fully transparent image
						target_image[tx0] = 0;
						continue;
					}
					// Weight of the target colour
					int target_weight = target_alpha * (255 - alpha);
					// Calculate each RGB component
					int sv_red = ((((target_image[tx0]>>16 & 0x0FF)*target_weight)>>8) + (source_image[sx0]>>16 & 0x0FF)*alpha) / result_alpha;
					int sv_green = ((((target_image[tx0]>>8 & 0x0FF)*target_weight)>>8) + (source_image[sx0]>>8 & 0x0FF)*alpha) / result_alpha;
					int sv_blue = ((((target_image[tx0] & 0x0FF)*target_weight)>>8) + (source_image[sx0] & 0x0FF)*alpha) / result_alpha;
					// CLIP VALUE TO 255
					sv_red = (sv_red > 255)?255:sv_red;
					sv_green = (sv_green > 255)?255:sv_green;
					sv_blue = (sv_blue > 255)?255:sv_blue;
					
					// Result: Make each component position 8 bits (ARGB)
					target_image[tx0] = (result_alpha<<24 | sv_red<<16 | sv_green<<8 | sv_blue);
				}
				tx0 += t_skip;
				sx0 += s_skip;
			}
		}
	}
	
	/**
	 * Writes left, top, right and bottom of a module or frame placed at the anchor into
	 * recuadro[0..3] and the static bound fields. recuadro needs at least four entries.
	 */
	private void getBounds(int[] recuadro, int source_index, int anchor_x, int anchor_y, int transform, boolean use_screen, boolean sprite_has_anchors) {
		if (!sprite_has_anchors) {
			boundLeft = getModuleLeft(source_index);
			boundTop = getModuleTop(source_index);
			// Until the last two additions, boundRight and boundBottom hold width and height.
			boundRight = getModuleWidth(source_index);
			boundBottom = getModuleHeight(source_index);
			if ((transform & 1) != 0) {
				// Mirror around the anchor: a module at left 2 with width 10 spans 2..12 and
				// becomes -12..-2.
				boundLeft = -boundLeft - boundRight;
			}
			if ((transform & 2) != 0) {
				boundTop = -boundTop - boundBottom;
			}
			if ((transform & 4) != 0) {
				int aux = boundLeft;
				// Quarter turn: the new left is the mirrored top, the new top is the old left, and
				// width and height trade places.
				boundLeft = -boundTop - boundBottom;
				boundTop = aux;
				// swap right and bottom
				aux = boundRight;
				boundRight = boundBottom;
				boundBottom = aux;
			}
			boundLeft += anchor_x;
			boundTop += anchor_y;
			// Turn the sizes into right and bottom edges.
			boundRight += boundLeft;
			boundBottom += boundTop;
		} else {
			// Simulate the Draw Procedure
			boundLeft = Integer.MAX_VALUE;
			boundTop = Integer.MAX_VALUE;
			boundRight = Integer.MIN_VALUE;
			boundBottom = Integer.MIN_VALUE;
			boundsMode = 1;
			paintFrame(null, source_index, anchor_x, anchor_y, transform, 0, 0);
			boundsMode = 0;
		}
		if (false && use_screen) {
			recuadro[0] = boundTop;
			recuadro[1] = GameLoop.screenHeight2 - boundRight;
			recuadro[2] = boundBottom;
			recuadro[3] = GameLoop.screenHeight2 - boundLeft;
		} else {
			recuadro[0] = boundLeft;
			recuadro[1] = boundTop;
			recuadro[2] = boundRight;
			recuadro[3] = boundBottom;				
		}
	}
	
	/**
	 * Copies a w*h window at (sx, sy) of src into dst from index dst_pos, with dst rows dst_width
	 * long. The window is clipped to the source image only; dst is not clipped.
	 */
	static void copyArea(int [] src, int src_width, int src_height, int[] dst, int dst_pos, int dst_width, int sx, int sy, int w, int h) {
		// Validations START
		if (dst == null) GameLoop.logError(false, "CopyArea: Target is null!");
		if (src == null) GameLoop.logError(false, "CopyArea: Source is null!");
		if (dst == src) GameLoop.logError(false, "CopyArea: Target is same as Source!");
		if (dst.length < w*h) GameLoop.logError(false, "CopyArea: Target array is smaller than the dimensions indicate!");
		if (src.length < src_width*src_height) GameLoop.logError(false, "CopyArea: Target array is smaller than the dimensions indicate!");
		// Validations END
		
		// Calculate clipping boundaries
		int sx1 = 0, sx2 = 0, sy1 = 0, sy2 = 0;
		sx1 = (sx > 0) ? sx : 0;
		sx2 = (sx + w < src_width) ? sx + w : src_width;
		sy1 = (sy > 0) ? sy : 0;
		sy2 = (sy + h < src_height) ? sy + h : src_height;
		if (sx1 > sx2 || sy1 > sy2) {
			return;
		}
		// Calculate pointers to data
		// "skip" is the leftover of each line when we jump to the structure of next line
		int rx = sx2 - sx1, ry = sy2 - sy1;
		int tx0 = dst_pos + (sx1 - sx + (sy1 - sy)*dst_width - 1);
		int sx0 = sx1 + sy1*src_width - 1;
		// Row strides: after rx pixels each pointer moves to the same column of its next row.
		int t_skip = dst_width - rx;
		int s_skip = src_width - rx;
		
		for (int y = ry;--y >= 0;) {
			for (int x = rx; --x >= 0;) {
				tx0++;
				sx0++;
				dst[tx0] = src[sx0];
			}
			tx0 += t_skip;
			sx0 += s_skip;
		}
	}

	
	private void resampleRows( int[] src, int [] target, int source_width, int source_height, int target_width, int target_height) { 
		// Resampling is compiled out in this build
		if (false) {
			if (isPow2) {
				for (int y = target_height - 1; y >= 0; y--) {
					int sy_pos = (y >> shiftY) * source_width;
					int t_pos = (y + 1) * target_width - 1;
					for (int x = target_width - 1; x >= 0; x--, t_pos--) {
						target[t_pos] = src[(x >> shiftX) + sy_pos];
					}
				}
			} else {
				for (int y = target_height - 1; y >= 0; y--) {
					int sy_pos = y * source_height / target_height * source_width;
					int t_pos = (y + 1) * target_width - 1;
					for (int x = target_width - 1; x >= 0; x--, t_pos--) {
						target[t_pos] = src[x * source_width / target_width + sy_pos];
					}
				}
			}
		}
	}
	
	
	/**
	 * Returns false only for a null image. Every other call returns true and records nothing.
	 */
	private boolean checkOperation(Object image, int x, int y, int width, int height, int flags, int anchor_x, int anchor_y) {
		if (image == null){
			GameLoop.logMessage("ERROR\t\t: CheckOperation img is null");
			return false;
		}
		/////////////////////////////////////////////////////////////////////////////

		// Operation recording is compiled out in this build
		if (true) {
			return true;
		}

		if (boundsMode == 0) {
			return true;
		} else if (boundsMode == 2) {
			opImages[opSlot][opCount] = image;
			opX[opSlot][opCount] = (short) x;
			opY[opSlot][opCount] = (short) y;
			opWidth[opSlot][opCount] = (short) width;
			opHeight[opSlot][opCount] = (short) height;
			opFlags[opSlot][opCount] = flags;

			if (false) {
				opAnchorX[opSlot][opCount] = (short) anchor_x;
				opAnchorY[opSlot][opCount] = (short) anchor_y;
			}
			opCount ++;
		}
		return false;
	}
	
	/**
	 * Returns one shared 24576-byte buffer, allocated on first use. Every caller gets the same
	 * array, so its contents last only until the next user writes it. Returns null when handed
	 * that same buffer, so it cannot serve as both input and scratch. Any other argument is
	 * ignored.
	 */
	public static byte[] getPixelBufferByte(byte[] external_buffer) {
		if (external_buffer != null && external_buffer == tempByteBuffer) {
			GameLoop.logMessage( "GetPixelBuffer_byte: Error - passed buffer equals temp_byte");
			return null;
		}
		
		if (tempByteBuffer == null) {
			tempByteBuffer = new byte[24576];
		}
		return tempByteBuffer;
	}

	/**
	 * Mirrors or rotates a width*height image. For codes 4-7, width and height are the output size
	 * and the source rows are height long. target_image must not be src, since the cases would
	 * overwrite source pixels not yet read. Transform 0 returns src itself, not a copy.
	 */
	static final byte[] transformRGB(byte [] src, int width, int height, int transform, byte [] target_image) {
		// No transformation: the source is returned as is
		if ((transform & 7) == 0) {
			return src;
		}
		if (target_image!=null){
			if (target_image.length < width*height) {
				GameLoop.logError(false, "TransformRGB ERROR: The output_image buffer specified is not big enough");
			}
		} else {
			target_image = getSizedPixelBufferByte(src, width, height);
			if (target_image.length < width*height) {
				GameLoop.logError(false, "TransformRGB ERROR: The output buffer specified is not big enough ("+width+" x "+height+" = "+(width*height)+" > "+target_image.length+")! (increase GLLibConfig.TMP_BUFFER_SIZE)");
			}
		}
		
		int src_pos = 0, target_pos = 0, next_pos = 0, j = 0, i = 0;
		switch (transform & 7) {
		case 1:
			// src_pos ends each row width past its start, so stepping back 2*width reaches the
			// start of the row above. Rows are read bottom-up and written from the end backwards,
			// which mirrors each row.
			for (src_pos=(height-1)*width, target_pos=width*height, i = height; --i >= 0; src_pos -= width << 1){
				for (j = width; --j >= 0; ) {
					target_image[--target_pos] = src[src_pos++];
				}
			}
			break;
		case 2:
			for (src_pos=0, target_pos=(height-1)*width, i = height; --i >= 0;src_pos+=width,target_pos-=width){
				System.arraycopy(src, src_pos, target_image, target_pos, width);
			}
			break;
		case 3:
			// Reversing the whole array flips both axes, a half turn.
			for (src_pos=width*height-1, target_pos=0; src_pos >= 0; src_pos--, target_pos++) {
				target_image[target_pos] = src[src_pos];
			}
			break;
		// Fills the target from the end. With width 2, height 3 and source rows "abc","def", the
		// result rows are "da","eb","fc": a quarter turn clockwise.
		case 4:
			target_pos = width*height;
			for (i = height; --i >= 0; ) {
				for (src_pos = i, j = width; --j >= 0; src_pos += height) {
					target_image[--target_pos] = src[src_pos];
				}
			}
			break;
		case 5:
			target_pos = width*height;
			for (i = height; --i >= 0; ) {
				for (src_pos = height - 1 - i, j = width; --j >= 0; src_pos += height) {
					target_image[--target_pos] = src[src_pos];
				}
			}
			break;
		case 6:
			target_pos = width*height;
			src_pos = target_pos - 1;
			for (i = height; --i >= 0; ) {
				// next_pos keeps the next source column, since the inner loop moves src_pos by
				// whole source rows.
				next_pos = src_pos - 1;
				for (j = width; --j >= 0; src_pos -= height) {
					target_image[--target_pos] = src[src_pos];
				}
				src_pos = next_pos;
			}
			break;
		case 7:
			target_pos = width*height;
			src_pos = target_pos - height;
			for (i = height; --i >= 0; ) {
				next_pos = src_pos + 1;
				for (j = width; --j >= 0; src_pos -= height) {
					target_image[--target_pos] = src[src_pos];
				}
				src_pos = next_pos;
			}
			break;
		}
		return target_image;
	}
	
	/**
	 * Same layout rules as the byte version, applied to ARGB ints.
	 */
	static final int[] transformRGB(int [] src, int width, int height, int transform, int [] target_image) {
		// No transformation: the source is returned as is
		if ((transform & 7) == 0) {
			return src;
		}
		if (target_image!=null){
			if (target_image.length < width*height) {
				GameLoop.logError(false, "TransformRGB ERROR: The output_image buffer specified is not big enough");
			}
		} else {
			target_image = ensureIntBuffer(src, width, height);
			if (target_image.length < width*height) {
				GameLoop.logError(false, "TransformRGB ERROR: The output buffer specified is not big enough ("+width+" x "+height+" = "+(width*height)+" > "+target_image.length+")! (increase GLLibConfig.TMP_BUFFER_SIZE)");
			}
		}
		
		int src_pos = 0, target_pos = 0, next_pos = 0, j = 0, i = 0;
		switch (transform & 7) {
			case 1:
				for (src_pos=(height-1)*width, target_pos=width*height, i = height; --i >= 0; src_pos -= width << 1){
					for (j = width; --j >= 0; ) {
						target_image[--target_pos] = src[src_pos++];
					}
				}
				break;
			case 2:
				for (src_pos=0, target_pos=(height-1)*width, i = height; --i >= 0;src_pos+=width,target_pos-=width){
					System.arraycopy(src, src_pos, target_image, target_pos, width);
				}
				break;
			case 3:
				for (src_pos=width*height-1, target_pos=0; src_pos >= 0; src_pos--, target_pos++) {
					target_image[target_pos] = src[src_pos];
				}
				break;
			case 4:
				target_pos = width*height;
				for (i = height; --i >= 0; ) {
					for (src_pos = i, j = width; --j >= 0; src_pos += height) {
						target_image[--target_pos] = src[src_pos];
					}
				}
				break;
			case 5:
				target_pos = width*height;
				for (i = height; --i >= 0; ) {
					for (src_pos = height - 1 - i, j = width; --j >= 0; src_pos += height) {
						target_image[--target_pos] = src[src_pos];
					}
				}
				break;
			case 6:
				target_pos = width*height;
				src_pos = target_pos - 1;
				for (i = height; --i >= 0; ) {
					next_pos = src_pos - 1;
					for (j = width; --j >= 0; src_pos -= height) {
						target_image[--target_pos] = src[src_pos];
					}
					src_pos = next_pos;
				}
				break;
			case 7:
				target_pos = width*height;
				src_pos = target_pos - height;
				for (i = height; --i >= 0; ) {
					next_pos = src_pos + 1;
					for (j = width; --j >= 0; src_pos -= height) {
						target_image[--target_pos] = src[src_pos];
					}
					src_pos = next_pos;
				}
				break;
		}
		return target_image;
	}
	/**
	 * Allocates only the missing arrays. Arrays already set are kept even when chars_len differs.
	 */
	private void allocateBuffers(int chars_len) {
		if (moduleTypes == null) {
			moduleTypes = new byte[chars_len];
			for (int i = 0; i < chars_len; i++) {
				moduleTypes[i] = 0;
			}
		}

		if (false) {
			if (moduleColorIdx == null) {
				moduleColorIdx = new byte[chars_len];
			}
		} else if (moduleColors == null) {
			moduleColors = new int[chars_len];
		}
	}
	
	// Frame mapping is compiled out in this build: each accessor reports it
	private final boolean isFrameMappingEnabled(int source_index) {
		GameLoop.logError(false, "ASprite.IsFrameMappingEnabled: you should enable sprite_useFrameMapping for using this functionality.");
		return false && (repeatDelay!=null) && (getFrameMappingConfigId(source_index) >= 0);
	}
	
	/**
	 * Logs, then always returns -1.
	 */
	private final int getFrameMappingConfigId(int source_index) {
		GameLoop.logError(false, "ASprite.GetFrameMappingConfigId: you should enable sprite_useFrameMapping for using this functionality.");
		if (repeatDelay == null) GameLoop.logError(false, "ASprite.GetFrameMappingConfigId: frame mapping is not enabled for this sprite.");
		return false ? (int)repeatDelay[source_index] : -1;
	}
	
	private final boolean hasFrameMappingConfigSprite(int source_index) {
		GameLoop.logError(false, "ASprite.IsFrameMappingEnabled: you should enable sprite_useFrameMapping for using this functionality.");
		return false && getFrameMappingConfigSprite(source_index) != null;
	}
	
	private final Sprite getFrameMappingConfigSprite(int source_index) {
		GameLoop.logError(false, "ASprite.GetFrameMappingConfigSprite: you should enable sprite_useFrameMapping for using this functionality.");
		if (codeTable1==null || source_index >= codeTable1.length) GameLoop.logError(false, "ASprite.GetFrameMappingConfigSprite: frame mapping data is not set or it has not the correct size.");
		return false ? codeTable1[source_index] : null;
	}
	
	
	/**
	 * Logs, then always returns palette 0.
	 */
	private final int getFrameMappingConfigPaletteId(int source_index) {
		GameLoop.logError(false, "ASprite.GetFrameMappingConfigPaletteId: you should enable sprite_useFrameMapping for using this functionality.");
		if (codeTable2==null || source_index >= codeTable2.length) GameLoop.logError(false, "ASprite.GetFrameMappingConfigPaletteId: frame mapping data is not set or it has not the correct size.");
		return false ? codeTable2[source_index]& 0xFF : 0 ;
	}

	/**
	 * Decodes w*h pixels of encodedData, starting at dataOffset, in the layout named by
	 * dataFormat. The result is written row by row from index 0 of the selected buffer. The method
	 * returns false only when the palette array, or the entry at currentPalette, is null.
	 */
	private boolean DecodeImage(byte[] encodedData, int dataOffset, int w,int h)
	{
		// buffer the module is decoded into: int pixels, short pixels or raw byte indices
		final boolean useIntPixels = true;
		final boolean useShortPixels = false;
		// pads the decoded module to an even width and height
		final boolean padToEvenSize = false;

		// encode formats compiled in
		final boolean encodeI64RLE = true;
		final boolean encodeI127RLE = true;
		final boolean encodeI256RLE = true;
		final boolean encodeI16 = true;
		final boolean encodeI4 = true;
		final boolean encodeI2 = true;
		final boolean encodeI256 = true;
		final boolean encodeA256I256 = true;
		// Formats set to false are not decoded. Their dataFormat value falls through to the final
		// branch, which only logs.
		final boolean encodeA8I32 = false;
		final boolean encodeA32I8 = false;
		final boolean encodeA256I64 = false;
		final boolean encodeA256I128 = false;
		final boolean encodeA256I64RLE = false;
		final boolean encodeA256I127RLE = false;
		final boolean encodeA256I256RLE = true;

		int allPixelsCount = w * h;

		if ( useIntPixels ) {
			if ( decodedPixels == null ) {
		 		// Allocated once at 24576 entries and reused after that. A module needs w*h
		 		// entries, plus the round-up slack of the packed formats.
		 		decodedPixels = new int[24576];
			}
			// This check only logs. No branch here returns, and decoding continues afterwards.
			if ( w*h > decodedPixels.length ) {
				GameLoop.logError(false,"DecodeImage_Algorithm: Module WxH > temp_int.length ("+w+" x "+h+" = "+w*h+" > "+decodedPixels.length+")! Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!" );
			}
		} else if ( useShortPixels ) {
			if ( shortBuffer == null ) {
		 		shortBuffer = new short[24576];
			}
			if ( w*h > shortBuffer.length ) {
				GameLoop.logError(false,"DecodeImage_Algorithm: Module WxH > temp_short.length ("+w+" x "+h+" = "+w*h+" > "+shortBuffer.length+")!  Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!" );
			}
		} else {
			if ( tempByteBuffer == null ) {
				tempByteBuffer = new byte[24576];
			}
			if ( w*h > tempByteBuffer.length ) {
				GameLoop.logError(false, "DecodeImage_Algorithm: Module WxH > temp_byte.length ("+w+" x "+h+" = "+w*h+" > "+tempByteBuffer.length+")!  Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!" );
			}
		}

		// validate palette data
		short[] palette16 = null;
		int[] paletteInt = null;

		if ( useShortPixels ) {
			if ( palettes16 == null ) {
				return false;
			}
			
			palette16 = palettes16[currentPalette];
			if( palette16 == null ) {
				return false;
			}
		}

		if ( useIntPixels ) {
			if ( intPalettes == null ) {
				return false;
			}	
				
			// currentPalette must be a valid index into intPalettes.
			paletteInt = intPalettes[currentPalette];
			if( paletteInt == null ) {
				return false;
			}
		}

		// These hold the current run's value so the inner loops copy it without another palette
		// lookup.
		int selectedIntPixel = 0;
		short selectedPixel = 0;
		byte selectedBytePixel = 0;
		int pixelIndex = 0;

		if ( encodeI64RLE && dataFormat == 25840 ) {
			// ENCODE_FORMAT_I64RLE: the masked bits index the palette, the bits above hold the run length minus one
			while ( pixelIndex < allPixelsCount )
			{
				int code = encodedData[dataOffset++] & 0xff;
				if ( useIntPixels ) {
					selectedIntPixel = paletteInt[colorIndexMask & code];
				} else if ( useShortPixels ) {
					selectedPixel = palette16[colorIndexMask & code];
				} else {
					// The byte buffer keeps raw palette indices; no palette is applied.
					selectedBytePixel = (byte)(colorIndexMask & code);
				}

				// The run length is code >> colorIndexBits and the loop runs count+1 times. With
				// colorIndexBits 6 and mask 0x3F, code 0xC5 gives index 5 repeated 4 times.
				for ( int count = code >> colorIndexBits; count-- >= 0; )
				{
					if ( useIntPixels ) {
						decodedPixels[pixelIndex++] = selectedIntPixel;
					} else if ( useShortPixels ) {
						shortBuffer[pixelIndex++] = selectedPixel;
					} else {
						tempByteBuffer[pixelIndex++] = selectedBytePixel;
					}
				}
			}
		} else if ( encodeI127RLE && dataFormat == 10225 ) {
			// ENCODE_FORMAT_I127RLE: a byte above 127 starts a run of (byte - 128) copies of the next index
			while ( pixelIndex < allPixelsCount )
			{
				int code = encodedData[dataOffset++] & 0xff;
				if ( code > 127 ) {
					int colorIndex = encodedData[dataOffset++] & 0xff;
					if ( useIntPixels ) {
						selectedIntPixel = paletteInt[colorIndex];
					} else if ( useShortPixels ) {
						selectedPixel = palette16[colorIndex];
					} else {
						selectedBytePixel = (byte)colorIndex;
					}

					// A run byte of 131 writes 3 copies of the next index. 128 writes none but
					// still consumes both bytes.
					for ( int count = code - 128; count-- > 0; )
					{
						if ( useIntPixels ) {
							decodedPixels[pixelIndex++] = selectedIntPixel;
						} else if ( useShortPixels ) {
							shortBuffer[pixelIndex++] = selectedPixel;
						} else {
							tempByteBuffer[pixelIndex++] = selectedBytePixel;
						}
					}
				} else {
					if ( useIntPixels ) {
						decodedPixels[pixelIndex++] = paletteInt[code];
					} else if ( useShortPixels ) {
						shortBuffer[pixelIndex++] = palette16[code];
					} else {
						tempByteBuffer[pixelIndex++] = (byte)code;
					}
				}
			}
		} else if ( encodeI256RLE && dataFormat == 22258 ) {
			// ENCODE_FORMAT_I256RLE: a negative byte starts (byte + 128) literal indices, else a run of the next index
			dataOffset--;
			allPixelsCount--;
			pixelIndex = -1;
			while ( pixelIndex < allPixelsCount )
			{
				// The byte is read signed on purpose. A negative value, such as 0x83 = -125,
				// becomes -125 + 128 = 3 literal indices. A value of 0 to 127 is the length of a
				// run of the next index.
				int count = encodedData[++dataOffset];
				if ( count < 0 ) {
					count += 128;
					// This is a do-while, so a count of 0 (byte 0x80 or 0x00) still writes one
					// pixel and consumes its data byte.
					do
					{
						if ( useIntPixels ) {
							decodedPixels[++pixelIndex] = paletteInt[encodedData[++dataOffset] & 0xff];
						} else if ( useShortPixels ) {
							shortBuffer[++pixelIndex] = palette16[encodedData[++dataOffset] & 0xff];
						} else {
							tempByteBuffer[++pixelIndex] = (byte)(encodedData[++dataOffset] & 0xff);
						}
					} while ( --count > 0 );
				} else {
					dataOffset++;
					if ( useIntPixels ) {
						selectedIntPixel = paletteInt[encodedData[dataOffset] & 0xff];
					} else if ( useShortPixels ) {
						selectedPixel = palette16[encodedData[dataOffset] & 0xff];
					} else {
						selectedBytePixel = (byte)(encodedData[dataOffset] & 0xff);
					}

					do
					{
						if ( useIntPixels ) {
							decodedPixels[++pixelIndex] = selectedIntPixel;
						} else if ( useShortPixels ) {
							shortBuffer[++pixelIndex] = selectedPixel;
						} else {
							tempByteBuffer[++pixelIndex] = selectedBytePixel;
						}
					} while ( --count > 0 );
				}
			}
		} else if ( encodeI16 && dataFormat == 5632 ) {
			// ENCODE_FORMAT_I16: two 4-bit indices per byte
			for ( int i = (allPixelsCount + (((allPixelsCount & 1) == 0) ? 0 : 2)) >> 1; --i >= 0; )
			{
				byte packed = encodedData[dataOffset++];
				if ( useIntPixels ) {
					// Shift runs before the mask, and the mask removes the sign bits a negative
					// byte brings in.
					decodedPixels[pixelIndex++] = paletteInt[packed >> 4 & 0xf];
					decodedPixels[pixelIndex++] = paletteInt[packed & 0xf];
				} else if ( useShortPixels ) {
					shortBuffer[pixelIndex++] = palette16[packed >> 4 & 0xf];
					shortBuffer[pixelIndex++] = palette16[packed & 0xf];
				} else {
					tempByteBuffer[pixelIndex++] = (byte)(packed >> 4 & 0xf);
					tempByteBuffer[pixelIndex++] = (byte)(packed & 0xf);
				}
			}
		} else if ( encodeI4 && dataFormat == 1024 ) {
			// ENCODE_FORMAT_I4: four 2-bit indices per byte
			for ( int i = (allPixelsCount + (((allPixelsCount & 3) == 0) ? 0 : 4)) >> 2; --i >= 0; )
			{
				byte packed = encodedData[dataOffset++];
				if ( useIntPixels ) {
					decodedPixels[pixelIndex++] = paletteInt[packed >> 6 & 3];
					decodedPixels[pixelIndex++] = paletteInt[packed >> 4 & 3];
					decodedPixels[pixelIndex++] = paletteInt[packed >> 2 & 3];
					decodedPixels[pixelIndex++] = paletteInt[packed & 3];
				} else if ( useShortPixels ) {
					shortBuffer[pixelIndex++] = palette16[packed >> 6 & 3];
					shortBuffer[pixelIndex++] = palette16[packed >> 4 & 3];
					shortBuffer[pixelIndex++] = palette16[packed >> 2 & 3];
					shortBuffer[pixelIndex++] = palette16[packed & 3];
				} else {
					tempByteBuffer[pixelIndex++] = (byte)(packed >> 6 & 3);
					tempByteBuffer[pixelIndex++] = (byte)(packed >> 4 & 3);
					tempByteBuffer[pixelIndex++] = (byte)(packed >> 2 & 3);
					tempByteBuffer[pixelIndex++] = (byte)(packed & 3);
				}
			}
		} else if ( encodeI2 && dataFormat == 512 ) {
			// ENCODE_FORMAT_I2: eight 1-bit indices per byte
			for ( int i = (allPixelsCount + (((allPixelsCount & 7) == 0) ? 0 : 8)) >> 3; --i >= 0; )
			{
				byte packed = encodedData[dataOffset++];
				if ( useIntPixels ) {
					decodedPixels[pixelIndex++] = paletteInt[packed >> 7 & 1];
					decodedPixels[pixelIndex++] = paletteInt[packed >> 6 & 1];
					decodedPixels[pixelIndex++] = paletteInt[packed >> 5 & 1];
					decodedPixels[pixelIndex++] = paletteInt[packed >> 4 & 1];
					decodedPixels[pixelIndex++] = paletteInt[packed >> 3 & 1];
					decodedPixels[pixelIndex++] = paletteInt[packed >> 2 & 1];
					decodedPixels[pixelIndex++] = paletteInt[packed >> 1 & 1];
					decodedPixels[pixelIndex++] = paletteInt[packed & 1];
				} else if ( useShortPixels ) {
					shortBuffer[pixelIndex++] = palette16[packed >> 7 & 1];
					shortBuffer[pixelIndex++] = palette16[packed >> 6 & 1];
					shortBuffer[pixelIndex++] = palette16[packed >> 5 & 1];
					shortBuffer[pixelIndex++] = palette16[packed >> 4 & 1];
					shortBuffer[pixelIndex++] = palette16[packed >> 3 & 1];
					shortBuffer[pixelIndex++] = palette16[packed >> 2 & 1];
					shortBuffer[pixelIndex++] = palette16[packed >> 1 & 1];
					shortBuffer[pixelIndex++] = palette16[packed & 1];
				} else {
					tempByteBuffer[pixelIndex++] = (byte)(packed >> 7 & 1);
					tempByteBuffer[pixelIndex++] = (byte)(packed >> 6 & 1);
					tempByteBuffer[pixelIndex++] = (byte)(packed >> 5 & 1);
					tempByteBuffer[pixelIndex++] = (byte)(packed >> 4 & 1);
					tempByteBuffer[pixelIndex++] = (byte)(packed >> 3 & 1);
					tempByteBuffer[pixelIndex++] = (byte)(packed >> 2 & 1);
					tempByteBuffer[pixelIndex++] = (byte)(packed >> 1 & 1);
					tempByteBuffer[pixelIndex++] = (byte)(packed & 1);
				}
			}
		} else if ( encodeI256 && dataFormat == 22018 ) {
			// ENCODE_FORMAT_I256: one index per byte
			for ( int i = allPixelsCount; --i >= 0; )
			{
				if ( useIntPixels ) {
					decodedPixels[pixelIndex++] = paletteInt[encodedData[dataOffset++] & 0xff];
				} else if ( useShortPixels ) {
					shortBuffer[pixelIndex++] = palette16[encodedData[dataOffset++] & 0xff];
				} else {
					tempByteBuffer[pixelIndex++] = (byte)(encodedData[dataOffset++] & 0xff);
				}
			}
		} else if ( encodeA256I256 && dataFormat == -23198 ) {
			// ENCODE_FORMAT_A256_I256: an alpha byte followed by an index byte
			for ( int i = allPixelsCount; --i >= 0; )
			{
				if ( useIntPixels ) {
					// The alpha byte goes to bits 24-31 and the palette gives only RGB, so any
					// alpha stored in the palette is dropped.
					decodedPixels[pixelIndex++] = (encodedData[dataOffset] & 0xff) << 24 | paletteInt[encodedData[dataOffset + 1] & 0xff] & 0xffffff;
					dataOffset += 2;
				} else if ( useShortPixels ) {
					// In the 16-bit layout, alpha keeps only its high nibble in the top 4 bits,
					// over the palette's low 12 bits.
					shortBuffer[pixelIndex++] = (short)((encodedData[dataOffset] & 0xf0) << 8 | palette16[encodedData[dataOffset + 1] & 0xff] & 0xfff);
					dataOffset += 2;
				} else {
					tempByteBuffer[pixelIndex++] = (byte)(encodedData[dataOffset] & 0xff);
					dataOffset++;
				}
			}
		} else if ( encodeA8I32 && dataFormat == 933 ) {
			// ENCODE_FORMAT_A8_I32: alpha in the top 3 bits, index in the low 5 bits
			for ( int i = allPixelsCount; --i >= 0; )
			{
				if ( useIntPixels ) {
					decodedPixels[pixelIndex++] = (encodedData[dataOffset] & 0xe0) << 24 | paletteInt[encodedData[dataOffset] & 0x1f] & 0xffffff;
				} else if ( useShortPixels ) {
					shortBuffer[pixelIndex++] = (short)((encodedData[dataOffset] & 0xe0) << 8 | palette16[encodedData[dataOffset] & 0x1f] & 0xfff);
				} else {
					tempByteBuffer[pixelIndex++] = (byte)(encodedData[dataOffset] & 0xff);
				}
				++dataOffset;
			}
		} else if ( encodeA32I8 && dataFormat == 1443 ) {
			// ENCODE_FORMAT_A32_I8: alpha in the top 5 bits, index in the low 3 bits
			for ( int i = allPixelsCount; --i >= 0; )
			{
				if ( useIntPixels ) {
					decodedPixels[pixelIndex++] = (encodedData[dataOffset] & 0xf8) << 24 | paletteInt[encodedData[dataOffset] & 7] & 0xffffff;
				} else if ( useShortPixels ) {
					shortBuffer[pixelIndex++] = (short)((encodedData[dataOffset] & 0xf0) << 8 | palette16[encodedData[dataOffset] & 7] & 0xfff);
				} else {
					tempByteBuffer[pixelIndex++] = (byte)(encodedData[dataOffset] & 0xff);
				}
				++dataOffset;
			}
		} else if ( encodeA256I64 && dataFormat == -24476 ) {
			// ENCODE_FORMAT_A256_I64: packed 6-bit indices, then one alpha byte per pixel
			int phase = 0;
			while ( pixelIndex < allPixelsCount )
			{
				switch ( phase )
				{
					case 0:
						// Case 0 leaves dataOffset on the same byte because its low 2 bits start
						// the next index. For example, bytes 0xAB 0xCD 0xEF give indices 42, 60,
						// 55 and 47.
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0xfc) >> 2;
						pixelIndex++;
						break;
					case 1:
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0x03) << 4;
						dataOffset++;
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0xf0) >> 4 | decodedPixels[pixelIndex];
						pixelIndex++;
						break;
					case 2:
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0x0f) << 2;
						dataOffset++;
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0xc0) >> 6 | decodedPixels[pixelIndex];
						pixelIndex++;
						break;
					case 3:
						decodedPixels[pixelIndex] = encodedData[dataOffset] & 0x3f;
						dataOffset++;
						pixelIndex++;
						// Set to -1 so that the phase++ below wraps it to 0.
						phase = -1;
						break;
				}
				phase++;
			}

			pixelIndex = 0;
			for ( int i = allPixelsCount; --i >= 0; )
			{
				if ( useIntPixels ) {
					// This overwrites each index with its color in place, so the index pass must
					// be complete first.
					decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0xff) << 24 | paletteInt[decodedPixels[pixelIndex] & 0xff] & 0xffffff;
				} else if ( useShortPixels ) {
					shortBuffer[pixelIndex] = (short)((encodedData[dataOffset] & 0xf0) << 8 | palette16[encodedData[pixelIndex] & 0xff] & 0xfff);
				} else {
					tempByteBuffer[pixelIndex] = (byte)(encodedData[dataOffset] & 0xff);
				}
				pixelIndex++;
				dataOffset++;
			}
		} else if ( encodeA256I128 && dataFormat == -24280 ) {
			// ENCODE_FORMAT_A256_I128: packed 7-bit indices, then one alpha byte per pixel
			int phase = 0;
			while ( pixelIndex < allPixelsCount )
			{
				switch ( phase )
				{
					case 0:
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0xfe) >> 1;
						pixelIndex++;
						break;
					case 1:
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0x01) << 6;
						dataOffset++;
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0xfc) >> 2 | decodedPixels[pixelIndex];
						pixelIndex++;
						break;
					case 2:
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0x03) << 5;
						dataOffset++;
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0xf8) >> 3 | decodedPixels[pixelIndex];
						pixelIndex++;
						break;
					case 3:
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0x07) << 4;
						dataOffset++;
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0xf0) >> 4 | decodedPixels[pixelIndex];
						pixelIndex++;
						break;
					case 4:
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0x0f) << 3;
						dataOffset++;
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0xe0) >> 5 | decodedPixels[pixelIndex];
						pixelIndex++;
						break;
					case 5:
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0x1f) << 2;
						dataOffset++;
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0xc0) >> 6 | decodedPixels[pixelIndex];
						pixelIndex++;
						break;
					case 6:
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0x3f) << 1;
						dataOffset++;
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0x80) >> 7 | decodedPixels[pixelIndex];
						pixelIndex++;
						break;
					case 7:
						decodedPixels[pixelIndex] = encodedData[dataOffset] & 0x7f;
						pixelIndex++;
						dataOffset++;
						// Set to -1 so that the phase++ below wraps it to 0.
						phase = -1;
						break;
				}
				phase++;
			}

			pixelIndex = 0;
			for ( int i = allPixelsCount; --i >= 0; )
			{
				if ( useIntPixels ) {
					decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0xff) << 24 | paletteInt[decodedPixels[pixelIndex] & 0xff] & 0xffffff;
				} else if ( useShortPixels ) {
					shortBuffer[pixelIndex] = (short)((encodedData[dataOffset] & 0xf0) << 8 | palette16[encodedData[pixelIndex] & 0xff] & 0xfff);
				} else {
					tempByteBuffer[pixelIndex] = (byte)(encodedData[dataOffset] & 0xff);
				}
				pixelIndex++;
				dataOffset++;
			}
		} else if ( encodeA256I64RLE && dataFormat == -22976 ) {
			// ENCODE_FORMAT_A256_I64RLE: I64RLE index data, then RLE alpha data
			while ( pixelIndex < allPixelsCount )
			{
				int code = encodedData[dataOffset++] & 0xff;
				if ( useIntPixels ) {
					selectedIntPixel = paletteInt[colorIndexMask & code];
				} else if ( useShortPixels ) {
					selectedPixel = palette16[colorIndexMask & code];
				} else {
					selectedBytePixel = (byte)(colorIndexMask & code);
				}

				for ( int count = code >> colorIndexBits; count-- >= 0; )
				{
					if ( useIntPixels ) {
						decodedPixels[pixelIndex++] = selectedIntPixel;
					} else if ( useShortPixels ) {
						shortBuffer[pixelIndex++] = selectedPixel;
					} else {
						tempByteBuffer[pixelIndex++] = selectedBytePixel;
					}
				}
			}

			// 254 starts an alpha run: run length, then alpha value
			pixelIndex = 0;
			while ( pixelIndex < allPixelsCount )
			{
				int alphaValue = encodedData[dataOffset++] & 0xff;
				// 254 is the run marker, followed by a count byte and an alpha byte. A literal
				// alpha of 254 can therefore only appear inside a run, and a count of 0 consumes 3
				// bytes and writes nothing.
				if ( alphaValue == 254 ) {
					int count = encodedData[dataOffset++] & 0xff;
					int runAlpha = encodedData[dataOffset++] & 0xff;
					while ( count-- > 0 )
					{
						if ( useIntPixels ) {
							// Only the top byte is replaced; the RGB written by the index pass
							// above is kept, so that pass must come first.
							decodedPixels[pixelIndex] = runAlpha << 24 | decodedPixels[pixelIndex] & 0xffffff;
							pixelIndex++;
						} else if ( useShortPixels ) {
							shortBuffer[pixelIndex] = (short)((runAlpha & 0xf0) << 8 | shortBuffer[pixelIndex] & 0xfff);
							pixelIndex++;
						}
					}
				} else {
					if ( useIntPixels ) {
						decodedPixels[pixelIndex] = alphaValue << 24 | decodedPixels[pixelIndex] & 0xffffff;
						pixelIndex++;
					} else if ( useShortPixels ) {
						shortBuffer[pixelIndex] = (short)((alphaValue & 0xf0) << 8 | shortBuffer[pixelIndex] & 0xfff);
						pixelIndex++;
					}
				}
			}
		} else if ( encodeA256I127RLE && dataFormat == -24281 ) {
			// ENCODE_FORMAT_A256_I127RLE: I127RLE index data, then RLE alpha data
			while ( pixelIndex < allPixelsCount )
			{
				int code = encodedData[dataOffset++] & 0xff;
				if ( code > 127 ) {
					int colorIndex = encodedData[dataOffset++] & 0xff;
					if ( useIntPixels ) {
						selectedIntPixel = paletteInt[colorIndex];
					} else if ( useShortPixels ) {
						selectedPixel = palette16[colorIndex];
					} else {
						selectedBytePixel = (byte)colorIndex;
					}

					for ( int count = code - 128; count-- > 0; )
					{
						if ( useIntPixels ) {
							decodedPixels[pixelIndex++] = selectedIntPixel;
						} else if ( useShortPixels ) {
							shortBuffer[pixelIndex++] = selectedPixel;
						} else {
							tempByteBuffer[pixelIndex++] = selectedBytePixel;
						}
					}
				} else {
					if ( useIntPixels ) {
						decodedPixels[pixelIndex++] = paletteInt[code];
					} else if ( useShortPixels ) {
						shortBuffer[pixelIndex++] = palette16[code];
					} else {
						tempByteBuffer[pixelIndex++] = (byte)code;
					}
				}
			}

			// 254 starts an alpha run: run length, then alpha value
			pixelIndex = 0;
			while ( pixelIndex < allPixelsCount )
			{
				int alphaValue = encodedData[dataOffset++] & 0xff;
				if ( alphaValue == 254 ) {
					int count = encodedData[dataOffset++] & 0xff;
					int runAlpha = encodedData[dataOffset++] & 0xff;
					while ( count-- > 0 )
					{
						if ( useIntPixels ) {
							decodedPixels[pixelIndex] = runAlpha << 24 | decodedPixels[pixelIndex] & 0xffffff;
							pixelIndex++;
						} else if ( useShortPixels ) {
							shortBuffer[pixelIndex] = (short)((runAlpha & 0xf0) << 8 | shortBuffer[pixelIndex] & 0xfff);
							pixelIndex++;
						}
					}
				} else {
					if ( useIntPixels ) {
						decodedPixels[pixelIndex] = alphaValue << 24 | decodedPixels[pixelIndex] & 0xffffff;
						pixelIndex++;
					} else if ( useShortPixels ) {
						shortBuffer[pixelIndex] = (short)((alphaValue & 0xf0) << 8 | shortBuffer[pixelIndex] & 0xfff);
						pixelIndex++;
					}
				}
			}
		} else if ( encodeA256I256RLE && dataFormat == -23978 ) {
			// ENCODE_FORMAT_A256_I256RLE: a byte above 127 starts (byte - 128) literal indices, else a run of the next index; then RLE alpha data
			while ( pixelIndex < allPixelsCount )
			{
				int count = encodedData[dataOffset++] & 0xff;
				// Unlike I256RLE, the byte is read unsigned and the loops are while loops, so 0x83
				// gives 3 literal indices, 0x05 gives a run of 5, and a zero count writes nothing.
				if ( count > 127 ) {
					count -= 128;
					while ( count-- > 0 )
					{
						if ( useIntPixels ) {
							decodedPixels[pixelIndex++] = paletteInt[encodedData[dataOffset++] & 0xff];
						} else if ( useShortPixels ) {
							shortBuffer[pixelIndex++] = palette16[encodedData[dataOffset++] & 0xff];
						} else {
							tempByteBuffer[pixelIndex++] = (byte)(encodedData[dataOffset++] & 0xff);
						}
					}
				} else {
					if ( useIntPixels ) {
						selectedIntPixel = paletteInt[encodedData[dataOffset] & 0xff];
					} else if ( useShortPixels ) {
						selectedPixel = palette16[encodedData[dataOffset] & 0xff];
					} else {
						selectedBytePixel = (byte)(encodedData[dataOffset] & 0xff);
					}
					dataOffset++;

					while ( count-- > 0 )
					{
						if ( useIntPixels ) {
							decodedPixels[pixelIndex++] = selectedIntPixel;
						} else if ( useShortPixels ) {
							shortBuffer[pixelIndex++] = selectedPixel;
						} else {
							tempByteBuffer[pixelIndex++] = selectedBytePixel;
						}
					}
				}
			}

			// 254 starts an alpha run: run length, then alpha value
			pixelIndex = 0;
			while ( pixelIndex < allPixelsCount )
			{
				int alphaValue = encodedData[dataOffset++] & 0xff;
				if ( alphaValue == 254 ) {
					int count = encodedData[dataOffset++] & 0xff;
					int runAlpha = encodedData[dataOffset++] & 0xff;
					while ( count-- > 0 )
					{
						if ( useIntPixels ) {
							decodedPixels[pixelIndex] = runAlpha << 24 | decodedPixels[pixelIndex] & 0xffffff;
							pixelIndex++;
						} else if ( useShortPixels ) {
							shortBuffer[pixelIndex] = (short)((runAlpha & 0xf0) << 8 | shortBuffer[pixelIndex] & 0xfff);
							pixelIndex++;
						}
					}
				} else {
					if ( useIntPixels ) {
						decodedPixels[pixelIndex] = alphaValue << 24 | decodedPixels[pixelIndex] & 0xffffff;
						pixelIndex++;
					} else if ( useShortPixels ) {
						shortBuffer[pixelIndex] = (short)((alphaValue & 0xf0) << 8 | shortBuffer[pixelIndex] & 0xfff);
						pixelIndex++;
					}
				}
			}
		} else {
			// A format whose flag above is false lands here even though its name is listed. The
			// buffer is left as it was, and the method still reaches return true.
			switch (dataFormat)
			{
				case -24476:
					GameLoop.logMessage("    -. ENCODE_FORMAT_A256_I64" );
					break;
				case -24281:
					GameLoop.logMessage("    -. ENCODE_FORMAT_A256_I127RLE" );
					break;
				case -24280:
					GameLoop.logMessage("    -. ENCODE_FORMAT_A256_I128" );
					break;
				case -23978:
					GameLoop.logMessage("    -. ENCODE_FORMAT_A256_I256RLE" );
					break;
				case -23198:
					GameLoop.logMessage("    -. ENCODE_FORMAT_A256_I256" );
					break;
				case -22976:
					GameLoop.logMessage("    -. ENCODE_FORMAT_A256_I64RLE" );
					break;
				case 512:
					GameLoop.logMessage("    -. ENCODE_FORMAT_I2" );
					break;
				case 933:
					GameLoop.logMessage("    -. ENCODE_FORMAT_A8_I32" );
					break;
				case 1024:
					GameLoop.logMessage("    -. ENCODE_FORMAT_I4" );
					break;
				case 1443:
					GameLoop.logMessage("    -. ENCODE_FORMAT_A32_I8" );
					break;
				case 5632:
					GameLoop.logMessage("    -. ENCODE_FORMAT_I16" );
					break;
				case 10225:
					GameLoop.logMessage("    -. ENCODE_FORMAT_I127RLE" );
					break;
				case 22018:
					GameLoop.logMessage("    -. ENCODE_FORMAT_I256" );
					break;
				case 22258:
					GameLoop.logMessage("    -. ENCODE_FORMAT_I256RLE" );
					break;
				case 25840:
					GameLoop.logMessage("    -. ENCODE_FORMAT_I64RLE" );
					break;
			}
			
			GameLoop.logError(false, "ERROR : sprite encoding for "+Integer.toHexString(dataFormat)+" is not enabled. Check sprite_useEncodeFormat in GllibConfiguration"  );
		}
		
		if ( padToEvenSize )
		{
			// the index of the first transparent palette entry fills the padding
			int splitAlphaColor = 0;
			short splitAlphaShortColor = 0;
			byte splitAlphaByteColor = 0;
			if ( useIntPixels ) {
				for ( int i = 0; i < intPalettes[0].length; i++ )
				{
					// An arithmetic shift by 24 leaves 0 only when the alpha byte is 0.
					if ( intPalettes[0][i] >> 24 == 0 ) {
						splitAlphaColor = i;
						break;
					}
				}
			} else if ( useShortPixels ) {
				for ( int i = 0; i < palettes16[0].length; i++ )
				{
					if ( palettes16[0][i] >> 24 == 0 ) {
						splitAlphaShortColor = (short)i;
						break;
					}
				}
			} else {
				for ( int i = 0; i < intPalettes[0].length; i++ )
				{
					if ( intPalettes[0][i] >> 24 == 0 ) {
						splitAlphaByteColor = (byte)i;
						break;
					}
				}
			}

			// Rounds up to even. w = 5 gives 6, and w = 6 stays 6, so a 5 x 3 module becomes 6 x
			// 4.
			int modulePOTWidth = w % 2 + w;
			int modulePOTHeight = h % 2 + h;
			if ( modulePOTHeight != h )
			{
				// Fills the added bottom row. It lies past every source row, so writing it before
				// the move loses nothing.
				for ( int x = 0; x < modulePOTWidth; x++ )
				{
					if ( useIntPixels ) {
						decodedPixels[h * modulePOTWidth + x] = splitAlphaColor;
					} else if ( useShortPixels ) {
						shortBuffer[h * modulePOTWidth + x] = splitAlphaShortColor;
					} else {
						tempByteBuffer[h * modulePOTWidth + x] = splitAlphaByteColor;
					}
				}
			}
			// Rows move bottom-up because each destination, modulePOTWidth*y, is at or after its
			// source, w*y. Going top-down would overwrite rows that have not been copied yet.
			for ( int y = h - 1; y >= 0; y-- )
			{
				if ( useIntPixels ) {
					System.arraycopy(decodedPixels, w * y, decodedPixels, modulePOTWidth * y, w);
					if ( modulePOTWidth != w ) {
						decodedPixels[y * modulePOTWidth + w] = splitAlphaColor;
					}
				} else if ( useShortPixels ) {
					System.arraycopy(shortBuffer, w * y, shortBuffer, modulePOTWidth * y, w);
					if ( modulePOTWidth != w ) {
						shortBuffer[y * modulePOTWidth + w] = splitAlphaShortColor;
					}
				} else {
					System.arraycopy(tempByteBuffer, w * y, tempByteBuffer, modulePOTWidth * y, w);
					if ( modulePOTWidth != w ) {
						tempByteBuffer[y * modulePOTWidth + w] = splitAlphaByteColor;
					}
				}
			}
		}

		// Also reached after the unknown-format branch, which decodes nothing.
		return true;
	}
	static int bufferStart;
	short[] animFrameShortB;
	short[] animFrameShortC;
	byte[] animFrameByteC;
	byte[] animFrameByteD;

	static final int[] ensureIntBuffer(final int[] buf, final int size, final int cachedSize)
	{
		int[] pixels;

		if(0 != 0)
		{
			pixels = getPixelBuffer(null);

			if(pixels == buf)
			{
				pixels = new int[size * cachedSize];
			}
		}
		else
			pixels = getPixelBuffer(buf);

		return pixels;
	}

	/**
	 * Interleaved layout: each frame is one 5-byte record A, B, C, D, E. For 3 frames this
	 * consumes 2 count bytes plus 15, ending 17 bytes later. readAnimFrameBlocks reads the same
	 * fields column by column instead.
	 */
	private int readAnimFrames(int readPos, byte[] rawAnims)
	{
		// Counts are stored as little-endian 16-bit values
		short numAnims = (short)((rawAnims[readPos++] & 255) + ((rawAnims[readPos++] & 255) << 8));

		if(0 != 0)
			GameLoop.logMessage("nAFrames = " + numAnims);

		// A zero or negative count (stored high byte 0x80 or above) allocates nothing and consumes
		// only the two count bytes; the frame arrays keep what they held before.
		if(numAnims > 0)
		{
			if(0 != 0)
			{
				animFrameData = new byte[numAnims * 5];
				System.arraycopy(rawAnims, readPos, animFrameData, 0, animFrameData.length);
				readPos += animFrameData.length;
			}
			else
			{
				// This test is always true, so frame ids are single bytes and bit 2097152 does not
				// widen them here.
				if(0 == 0 && (0 == 0 || (flags & 2097152) == 0))
					animFrameByteA = new byte[numAnims];
				else
					animFrameShortA = new short[numAnims];

				animFrameByteB = new byte[numAnims];

				if(0 != 0)
				{
					animFrameShortB = new short[numAnims];
					animFrameShortC = new short[numAnims];
				}
				else
				{
					animFrameByteC = new byte[numAnims];
					animFrameByteD = new byte[numAnims];
				}

				animFrameByteE = new byte[numAnims];

				for(int frameIdx = 0; frameIdx < numAnims; frameIdx++)
				{
					if(0 == 0 && 0 == 0 || (flags & 2097152) == 0)
					{
						if(0 != 0)
							animFrameShortA[frameIdx] = (short)(rawAnims[readPos++] & 255);
						else
							animFrameByteA[frameIdx] = rawAnims[readPos++];
					}
					else
					{
						animFrameShortA[frameIdx] = (short)((rawAnims[readPos++] & 255) + ((rawAnims[readPos++] & 255) << 8));
					}

					animFrameByteB[frameIdx] = rawAnims[readPos++];

					// The test is constant false, so fields C and D are always one signed byte
					// each.
					if(0 != 0)
					{
						if(1 != 0 && (flags & 262144) == 0)
						{
							animFrameShortB[frameIdx] = (short)(rawAnims[readPos++]);
							animFrameShortC[frameIdx] = (short)(rawAnims[readPos++]);
						}
						else
						{
							animFrameShortB[frameIdx] = (short)((rawAnims[readPos++] & 255) + ((rawAnims[readPos++] & 255) << 8));
							animFrameShortC[frameIdx] = (short)((rawAnims[readPos++] & 255) + ((rawAnims[readPos++] & 255) << 8));
						}
					}
					else
					{
						animFrameByteC[frameIdx] = rawAnims[readPos++];
						animFrameByteD[frameIdx] = rawAnims[readPos++];
					}

					animFrameByteE[frameIdx] = rawAnims[readPos++];
				}
			}
		}

		return readPos;
	}

	/**
	 * getStride() is 3, so idx 2 reads buf[10]; buf needs at least 3 * idx + 5 entries.
	 */
	private static final int getChannelValue(short[] buf, int idx)
	{
		return buf[1 != 0 ? getStride() * idx + 4 : getStride() * idx + 3];
	}

	/**
	 * Returns false for every singleModuleCacheKey, because the leading test is constant false.
	 */
	public static final boolean hasLargeFlag()
	{
		return 0 != 0 && (singleModuleCacheKey & Integer.MIN_VALUE) == 0;
	}

	// Fills the CRC-32 lookup table (reflected polynomial 0xEDB88320)
	private static void buildCrcTable()
	{
		if(0 == 0 && 1 == 0)
			return;

		if(0 != 0)
			outBuffer = new byte[256];

		// Reflected CRC-32 step, eight shifts per entry. For n = 128 the low bit first appears
		// after seven shifts, so CRC_TABLE[128] = 0xEDB88320; CRC_TABLE[1] = 0x77073096.
		for(int n = 0; n < 256; n++)
		{
			int c = n;

			for(int k = 8; k > 0; k--)
			{
				if((c & 1) == 1)
					c = 0xedb88320 ^ (c >>> 1);
				else
					c = c >>> 1;
			}

			CRC_TABLE[n] = c;
		}
	}

	private void flushChunk()
	{
		if(0 == 0)
			return;

		if(0 != 0)
		{
			if(1 != 0 && (flags & 33554432) == 0)
				writeInt(computeCrc32(outBuffer, bufferStart, outPos - bufferStart, 0));
			else
			{
				switch(chunkCount)
				{
					case 0:
						writeInt(intArrayC[bufferIndex]);
						break;
					case 1:
						writeInt(intArrayA[imageIndex]);
						break;
					case 2:
						writeInt(intArrayB[imageIndex]);
						break;
					case 3:
						writeInt(intArrayD[bufferIndex]);
						break;
				}
			}

			chunkCount++;
		}
		else
			writeInt(computeCrc32(outBuffer, bufferStart, outPos - bufferStart, 0));
	}

	/**
	 * Always 3: the base of 2 gets the +1, and the final test never adds another.
	 */
	private static final int getStride()
	{
		int stride = 2;

		if(1 != 0)
			stride = 2 + 1;

		return 0 != 0 ? stride + 1 : stride;
	}

	/**
	 * Always 0, because the middle test is constant false; getModuleX is not called.
	 */
	private final int getSpan()
	{
		return 1 != 0 && 0 != 0 && enabled ? (getModuleX(0, 2) - getModuleX(0, 0)) : 0;
	}

	/**
	 * Interleaved layout: per animation one id byte, then a 2-byte little-endian start, 3 bytes
	 * each. Two animations consume 2 + 6 = 8 bytes. readAnimIndex reads the same fields as two
	 * separate columns.
	 */
	private int readAnimTable(int readPos, byte[] rawData)
	{
		short numAnims = (short)((rawData[readPos++] & 255) + ((rawData[readPos++] & 255) << 8));

		if(0 != 0)
			GameLoop.logMessage("nAnims = " + numAnims);

		if(numAnims > 0)
		{
			if(0 == 0 && (0 == 0 || (flags & 524288) == 0))
				animByteA = new byte[numAnims];
			else
				animShortA = new short[numAnims];

			animStarts = new short[numAnims];

			short byteVal = 0;

			for(int byteIdx = 0; byteIdx < numAnims; byteIdx++)
			{
				if(0 == 0 && 0 == 0 || (flags & 524288) == 0)
				{
					if(0 != 0)
						animShortA[byteIdx] = (short)(rawData[readPos++] & 255);
					else
						animByteA[byteIdx] = rawData[readPos++];
				}
				else
				{
					animShortA[byteIdx] = (short)((rawData[readPos++] & 255) + ((rawData[readPos++] & 255) << 8));
				}

				if(0 != 0)
				{
					animStarts[byteIdx] = byteVal;
					byteVal += (short)getGlyphAdvance(byteIdx);
				}
				else
				{
					// Low byte first: bytes 0x10 0x01 give 272.
					animStarts[byteIdx] = (short)((rawData[readPos++] & 255) + ((rawData[readPos++] & 255) << 8));
				}
			}
		}

		return readPos;
	}

	/**
	 * Stream order: count, moduleTypes (bit 4), moduleX and moduleY (bit 32), clipShorts,
	 * clipWidths, fillBuffer (bit 64). Blocks whose bit is clear take no bytes.
	 */
	private int readModules2(int readPos, byte[] rawData)
	{
		moduleCount = (short)((rawData[readPos++] & 255) + ((rawData[readPos++] & 255) << 8));

		if(0 != 0)
			GameLoop.logMessage("nModules = " + moduleCount);

		if(moduleCount > 0)
		{
			// Reduces to flags bit 32; the else-if below is never taken.
			if(1 != 0 && (1 == 0 || (flags & 32) != 0))
			{
				moduleX = new short[moduleCount];
				moduleY = new short[moduleCount];
			}
			else if(0 != 0 && (1 == 0 || (flags & 2) != 0))
			{
				moduleXBytes = new byte[moduleCount];
				moduleYBytes = new byte[moduleCount];
			}

			if(1 != 0)
			{
				clipShorts = new short[moduleCount];
				clipWidths = new short[moduleCount];
			}
			else
			{
				clipBytes = new byte[moduleCount];
				clipAlphas = new byte[moduleCount];
			}

			// allocateBuffers runs for every positive count, before moduleTypes is filled below.
			if(1 != 0)
				allocateBuffers(moduleCount);

			// moduleTypes is not allocated here; it must already hold at least moduleCount bytes or
			// arraycopy throws.
			if(1 != 0 && (1 == 0 || (flags & 4) != 0))
			{
				System.arraycopy(rawData, readPos, moduleTypes, 0, moduleCount);
				readPos += moduleCount;
			}

			if(1 != 0 && (1 == 0 || (flags & 32) != 0))
			{
				readPos = readShorts(rawData, readPos, moduleX, 0, moduleCount, false, false);
				readPos = readShorts(rawData, readPos, moduleY, 0, moduleCount, false, false);
			}
			else if(0 != 0 && (1 == 0 || (flags & 2) != 0))
			{
				System.arraycopy(rawData, readPos, moduleXBytes, 0, moduleCount);
				readPos += moduleCount;
				System.arraycopy(rawData, readPos, moduleYBytes, 0, moduleCount);
				readPos += moduleCount;
			}

			if(1 != 0)
			{
				// Bit 16 selects the readShorts mode, and both clip arrays always use the same one
				// so they stay in step.
				if(1 != 0 && (flags & 16) == 0)
				{
					readPos = readShorts(rawData, readPos, clipShorts, 0, moduleCount, true, true);
					readPos = readShorts(rawData, readPos, clipWidths, 0, moduleCount, true, true);
				}
				else
				{
					readPos = readShorts(rawData, readPos, clipShorts, 0, moduleCount, false, false);
					readPos = readShorts(rawData, readPos, clipWidths, 0, moduleCount, false, false);
				}
			}
			else
			{
				System.arraycopy(rawData, readPos, clipBytes, 0, moduleCount);
				readPos += moduleCount;
				System.arraycopy(rawData, readPos, clipAlphas, 0, moduleCount);
				readPos += moduleCount;
			}
		}

		if(1 != 0)
		{
			if(0 != 0)
				GameLoop.logMessage("Module usage... offset = " + readPos + " _nModules = " + moduleCount);

			// Runs even when moduleCount is 0, leaving an empty fillBuffer.
			if(1 == 0 || (flags & 64) != 0)
			{
				fillBuffer = new byte[moduleCount];
				System.arraycopy(rawData, readPos, fillBuffer, 0, moduleCount);
				readPos += moduleCount;
			}
		}

		return readPos;
	}

	private void beginChunk(final byte[] data, final int length)
	{
		if(0 == 0)
			return;

		writeInt(length);
		bufferStart = outPos;
		appendToBuffer(data);
	}

	/**
	 * Stream order: count, fModuleByteA (one byte each), fModuleShortB, fModuleShortC, then
	 * charOffset (one byte each).
	 */
	private int readFModules(int readPos, byte[] rawData)
	{
		short numFModules = (short)((rawData[readPos++] & 255) + ((rawData[readPos++] & 255) << 8));

		if(0 != 0)
			GameLoop.logMessage("nFModules = " + numFModules);

		if(numFModules > 0)
		{
			if(0 != 0)
			{
				boundsBytes = new byte[numFModules << 2];

				readPos = writeStrided(rawData, readPos, boundsBytes, numFModules, 0, 4);
				readPos = writeStrided(rawData, readPos, boundsBytes, numFModules, 1, 4);
				readPos = writeStrided(rawData, readPos, boundsBytes, numFModules, 2, 4);
				readPos = writeStrided(rawData, readPos, boundsBytes, numFModules, 3, 4);
			}
			else
			{
				if(0 == 0 && (0 == 0 || (flags & 1048576) == 0))
					fModuleByteA = new byte[numFModules];
				else
					fModuleShortA = new short[numFModules];

				if(1 == 0 && (0 == 0 || (flags & 1024) == 0))
				{
					fModuleByteC = new byte[numFModules];
					fModuleByteD = new byte[numFModules];
				}
				else
				{
					fModuleShortB = new short[numFModules];
					fModuleShortC = new short[numFModules];
				}

				charOffset = new byte[numFModules];

				if(0 == 0 && 0 == 0 || (flags & 1048576) == 0)
				{
					if(0 != 0)
						readPos = readShorts(rawData, readPos, fModuleShortA, 0, numFModules, true, false);
					else
					{
						System.arraycopy(rawData, readPos, fModuleByteA, 0, numFModules);
						readPos += numFModules;
					}
				}
				else
					readPos = readShorts(rawData, readPos, fModuleShortA, 0, numFModules, false, false);

				if(1 == 0 && (0 == 0 || (flags & 1024) == 0))
				{
					System.arraycopy(rawData, readPos, fModuleByteC, 0, numFModules);
					readPos += numFModules;
					System.arraycopy(rawData, readPos, fModuleByteD, 0, numFModules);
					readPos += numFModules;
				}
				else if(0 == 0 && 1 != 0 && (flags & 1024) == 0)
				{
					readPos = readShorts(rawData, readPos, fModuleShortB, 0, numFModules, true, true);
					readPos = readShorts(rawData, readPos, fModuleShortC, 0, numFModules, true, true);
				}
				else
				{
					readPos = readShorts(rawData, readPos, fModuleShortB, 0, numFModules, false, false);
					readPos = readShorts(rawData, readPos, fModuleShortC, 0, numFModules, false, false);
				}

				if(0 != 0 && (1 == 0 || (flags & 16384) != 0))
				{
					extraData = new byte[numFModules];
					System.arraycopy(rawData, readPos, extraData, 0, numFModules);
					readPos += numFModules;
				}

				System.arraycopy(rawData, readPos, charOffset, 0, numFModules);
				readPos += numFModules;
			}
		}

		return readPos;
	}

	/**
	 * With bit 32768 set, a leading block comes first: its own count, then 4 entries per item,
	 * bytes if bit 1024 is clear and shorts otherwise.
	 */
	private int readFrames(int readPos, byte[] rawData)
	{
		short numWidths;

		if(1 != 0 && (flags & 32768) != 0)
		{
			numWidths = (short)((rawData[readPos++] & 255) + ((rawData[readPos++] & 255) << 8));

			if((flags & 1024) == 0)
			{
				frameDataC = new byte[numWidths << 2];
				System.arraycopy(rawData, readPos, frameDataC, 0, numWidths << 2);
				readPos += numWidths << 2;
			}
			else
			{
				frameShortB = new short[numWidths << 2];
				readPos = readShorts(rawData, readPos, frameShortB, 0, numWidths << 2, false, false);
			}
		}

		// numWidths now becomes the frame count; the earlier value only sized the leading block.
		numWidths = (short)((rawData[readPos++] & 255) + ((rawData[readPos++] & 255) << 8));

		if(0 != 0)
			GameLoop.logMessage("nFrames = " + numWidths);

		if(numWidths > 0)
		{
			if(0 == 0 && (0 == 0 || (flags & 2048) == 0))
				frameBytes = new byte[numWidths];
			else
				frameShorts = new short[numWidths];

			frameFirstModule = new short[numWidths];

			if(0 == 0 && 0 == 0 || (flags & 2048) == 0)
			{
				if(0 != 0)
					readPos = readShorts(rawData, readPos, frameShorts, 0, numWidths, true, true);
				else
				{
					System.arraycopy(rawData, readPos, frameBytes, 0, numWidths);
					readPos += numWidths;
				}
			}
			else
				readPos = readShorts(rawData, readPos, frameShorts, 0, numWidths, false, false);

			if(0 != 0)
			{
				int cursor = 0;
				int idx = 0;

				do
				{
					frameFirstModule[idx] = (short)cursor;
					cursor += getGlyphWidth(idx);
				}
				while(++idx < numWidths);
			}
			else
			{
				readPos = readShorts(rawData, readPos, frameFirstModule, 0, numWidths, false, false);
			}

			// Prefix sums of signed per-frame bytes, with one extra slot for the total. Bytes 3,
			// 5, -2 give {0, 3, 8, 6}. The do-while needs numWidths >= 1, which the check above
			// guarantees.
			if(1 != 0 && (flags & 32768) != 0)
			{
				boundsShorts = new short[numWidths + 1];

				int cursor = 0;
				int idx = 0;

				do
				{
					boundsShorts[idx] = (short)cursor;
					cursor += rawData[readPos++];
				}
				while(++idx < numWidths);

				boundsShorts[boundsShorts.length - 1] = (short) cursor;
			}

			if(0 == 0)
			{
				if(1 != 0)
				{
					// Four column passes of stride 4 build one 4-byte record per frame. With bit
					// 1024 set the columns hold shorts and go into advanceShorts.
					int totalSize = numWidths << 2;

					if((flags & 1024) == 0)
					{
						frameBytes2 = new byte[totalSize];

						readPos = writeStrided(rawData, readPos, frameBytes2, numWidths, 0, 4);
						readPos = writeStrided(rawData, readPos, frameBytes2, numWidths, 1, 4);
						readPos = writeStrided(rawData, readPos, frameBytes2, numWidths, 2, 4);
						readPos = writeStrided(rawData, readPos, frameBytes2, numWidths, 3, 4);
					}
					else
					{
						// The same four columns as shorts: value i is field i / numWidths of
						// frame i % numWidths.
						advanceShorts = new short[totalSize];
						for(int i = 0; i < totalSize; i++)
							advanceShorts[((i % numWidths) << 2) + i / numWidths] = (short) ((rawData[readPos++] & 0xFF) + ((rawData[readPos++] & 0xFF) << 8));
					}
				}
				else
				{
					if((flags & 1024) == 0)
						readPos += numWidths << 2;
					else
						readPos += numWidths << 3;
				}
			}

			if(0 != 0 && (1 == 0 || (flags & 8192) != 0))
			{
				int totalSize = numWidths << 2;

				if((flags & 1024) == 0)
				{
					advanceBytes = new byte[totalSize];

					readPos = writeStrided(rawData, readPos, advanceBytes, numWidths, 0, 4);
					readPos = writeStrided(rawData, readPos, advanceBytes, numWidths, 1, 4);
					readPos = writeStrided(rawData, readPos, advanceBytes, numWidths, 2, 4);
					readPos = writeStrided(rawData, readPos, advanceBytes, numWidths, 3, 4);
				}
				else
				{
					auxShorts = new short[totalSize];
					for(int i = 0; i < totalSize; i++)
						auxShorts[((i % numWidths) << 2) + i / numWidths] = (short) ((rawData[readPos++] & 0xFF) + ((rawData[readPos++] & 0xFF) << 8));
				}
			}
		}

		return readPos;
	}

	/**
	 * Column layout: all A bytes, then all B, C, D and E, numFrames bytes each. Same total size as
	 * readAnimFrames (3 frames: 2 + 15 bytes), but the byte order differs, so the two readers are
	 * not interchangeable.
	 */
	private int readAnimFrameBlocks(int readPos, final byte[] rawStream)
	{
		short numFrames = (short)((rawStream[readPos++] & 255) + ((rawStream[readPos++] & 255) << 8));

		if(0 != 0)
			GameLoop.logMessage("nAFrames = " + numFrames);

		if(numFrames > 0)
		{
			if(0 != 0)
			{
				animFrameData = new byte[numFrames * 5];

				readPos = writeStrided(rawStream, readPos, animFrameData, numFrames, 0, 5);
				readPos = writeStrided(rawStream, readPos, animFrameData, numFrames, 1, 5);
				readPos = writeStrided(rawStream, readPos, animFrameData, numFrames, 2, 5);
				readPos = writeStrided(rawStream, readPos, animFrameData, numFrames, 3, 5);
				readPos = writeStrided(rawStream, readPos, animFrameData, numFrames, 4, 5);
			}
			else
			{
				if(0 == 0 && (0 == 0 || (flags & 2097152) == 0))
					animFrameByteA = new byte[numFrames];
				else
					animFrameShortA = new short[numFrames];

				animFrameByteB = new byte[numFrames];

				if(0 != 0)
				{
					animFrameShortB = new short[numFrames];
					animFrameShortC = new short[numFrames];
				}
				else
				{
					animFrameByteC = new byte[numFrames];
					animFrameByteD = new byte[numFrames];
				}

				animFrameByteE = new byte[numFrames];

				if(0 == 0 && 0 == 0 || (flags & 2097152) == 0)
				{
					if(0 != 0)
						readPos = readShorts(rawStream, readPos, animFrameShortA, 0, numFrames, true, true);
					else
					{
						System.arraycopy(rawStream, readPos, animFrameByteA, 0, numFrames);
						readPos += numFrames;
					}
				}
				else
					readPos = readShorts(rawStream, readPos, animFrameShortA, 0, numFrames, false, false);

				System.arraycopy(rawStream, readPos, animFrameByteB, 0, numFrames);
				readPos += numFrames;

				if(0 != 0)
				{
					if(1 != 0 && (flags & 262144) == 0)
					{
						readPos = readShorts(rawStream, readPos, animFrameShortB, 0, numFrames, true, false);
						readPos = readShorts(rawStream, readPos, animFrameShortC, 0, numFrames, true, false);
					}
					else
					{
						readPos = readShorts(rawStream, readPos, animFrameShortB, 0, numFrames, false, false);
						readPos = readShorts(rawStream, readPos, animFrameShortC, 0, numFrames, false, false);
					}
				}
				else
				{
					System.arraycopy(rawStream, readPos, animFrameByteC, 0, numFrames);
					readPos += numFrames;
					System.arraycopy(rawStream, readPos, animFrameByteD, 0, numFrames);
					readPos += numFrames;
				}

				System.arraycopy(rawStream, readPos, animFrameByteE, 0, numFrames);
				readPos += numFrames;
			}
		}

		return readPos;
	}

	/**
	 * Column layout: all id bytes, then numAnims starts via readShorts. Counterpart of
	 * readAnimTable's interleaved records.
	 */
	private int readAnimIndex(int readPos, byte[] rawData)
	{
		short numAnims = (short)((rawData[readPos++] & 255) + ((rawData[readPos++] & 255) << 8));

		if(0 != 0)
			GameLoop.logMessage("nAnims = " + numAnims);

		if(numAnims > 0)
		{
			if(0 == 0 && (0 == 0 || (flags & 524288) == 0))
				animByteA = new byte[numAnims];
			else
				animShortA = new short[numAnims];

			animStarts = new short[numAnims];

			if(0 == 0 && 0 == 0 || (flags & 524288) == 0)
			{
				if(0 != 0)
					readPos = readShorts(rawData, readPos, animShortA, 0, numAnims, true, true);
				else
				{
					System.arraycopy(rawData, readPos, animByteA, 0, numAnims);
					readPos += numAnims;
				}
			}
			else
			{
				readPos = readShorts(rawData, readPos, animShortA, 0, numAnims, false, false);
			}

			if(0 != 0)
			{
				int cursor = 0;

				for(int i = 0; i < numAnims; i++)
				{
					animStarts[i] = (short)cursor;
					cursor += getGlyphAdvance(i);
				}
			}
			else
			{
				readPos = readShorts(rawData, readPos, animStarts, 0, numAnims, false, false);
			}
		}

		return readPos;
	}
	// Bit masks for the flags
	static final int WIDTH_IS_SHORT_WS    = 0x0800;
	static final int ADVANCE_IS_SHORT_WS  = 0x80000;
	
	/** Line break results: [0] = line count, then per line the end index, the width and the palette/style mask. */
	static short []breakBuffer;
	
	/**
	 * Splits s into lines no wider than w and returns the static breakBuffer, so the next call
	 * from any instance overwrites the result and callers must read it first. Each line appends
	 * its end index, width and style mask as shorts into at least 1000 slots (room for one line per
	 * character plus the last), and slot 0 ends up as breaksMade / getStride().
	 */
	public short[] wrapText(String s,int w, int align, boolean charByChar){
		
		if( breakBuffer == null || breakBuffer.length < (s.length() + 1) * getStride() + 1 )
			breakBuffer = new short[Math.max(1000, (s.length() + 1) * getStride() + 1)];

		final int ln = s.length();
		short[] result;

		if( 1 != 0 && 1 != 0 && charMapBuilt ) {
			// glyph widths are taken straight from the text characters
			boolean bold = this.bold;
			boolean italicFlag = this.italicFlag;
			int currentPalette = this.currentPalette;
			int paletteMask = 0;
			if( 1 != 0 ) {
				if( currentPalette >= 4095 )
					GameLoop.logError( false, "Warning: WrapTextB formatting can only save palettes up to 4095" );
				// The palette takes the low 12 bits, bold adds 4096 and italic adds 8192, so
				// palette 5 in bold gives 5 | 4096 = 4101. Palettes of 4096 or more lose their
				// high bits.
				paletteMask = currentPalette & 0xfff | ( bold ? 4096 : 0 ) | ( italicFlag ? 8192 : 0 );
			}
			short wCur = 0;
			int breaksMade = 1;

			for( int i = 0; i < ln; i++ ) {

				final char ch = s.charAt( i );

				if( ch == '\n' ) {
					breakBuffer[ breaksMade++ ] = (short) i;
					breakBuffer[ breaksMade++ ] = wCur;
					if( 1 != 0 ) {
						// The stored mask is the style the line started with; it is then rebuilt
						// from the current state for the next line.
						breakBuffer[ breaksMade++ ] = (short) paletteMask;
						if( currentPalette >= 4095 )
							GameLoop.logError( false, "Warning: WrapTextB formatting can only save palettes up to 4095" );
						paletteMask = currentPalette & 0xfff | ( bold ? 4096 : 0 ) | ( italicFlag ? 8192 : 0 );
					}
					if( 0 != 0 )
						breaksMade++;
					wCur = 0;
				} else if( 1 != 0 && ch == '\\' ) {

					// The character after a backslash is a code: '^' toggles bold, '_' toggles
					// italic, and anything else selects palette (cond & 0xFF) - 48, so '3' gives
					// 3, kept only when below paletteCount. A backslash at the end of s makes
					// charAt throw StringIndexOutOfBoundsException.
					i++;

					if( 0 == 0 ) {

						final char cond = s.charAt( i );
						if( cond == '^' ) {

							if( 0 == 0 ) {
								if( !bold )bold = true;
								else bold = false;
							}

						} else if( 1 != 0 ) {

							if( cond == '_' ) {
								if( 0 == 0 ) {
									if( !italicFlag )italicFlag = true;
									else italicFlag = false;
								}

							} else {

								final int idxTmpP = (cond & 0xFF) - 48;
								if( idxTmpP < paletteCount )
									currentPalette = idxTmpP;
							}
						}
					}

				} else {
					wCur += getCharWidth( ch ) + getScaledBearingX();

					if( wCur > w ) {
						// break before the character that does not fit
						breakBuffer[ breaksMade++ ] = (short) i;
						// The recorded width leaves out the character that did not fit.
						breakBuffer[ breaksMade++ ] = (short) ( wCur - getCharWidth( ch ) - getScaledBearingX() );
						if( 1 != 0 ) {
							breakBuffer[ breaksMade++ ] = (short) paletteMask;
							paletteMask = currentPalette & 0xfff | ( bold ? 4096 : 0 ) | ( italicFlag ? 8192 : 0 );
						}
						if( 0 != 0 )
							breaksMade++;
						wCur = 0;
						// Stepping back makes the loop measure the same character again as the
						// first one of the new line.
						i--;
					}
				}
			}

			breakBuffer[ breaksMade++ ] = (short) ln;
			breakBuffer[ breaksMade++ ] = wCur;
			if( 1 != 0 )
				breakBuffer[ breaksMade++ ] = (short) paletteMask;
			if( 0 != 0 )
				breaksMade++;

			breakBuffer[ 0 ] = (short) ( breaksMade / getStride());
			result = breakBuffer;

		} else {
			// style and palette as they were at the last word boundary
			boolean boldAtWord = this.bold;
			boolean italicAtWord = this.italicFlag;
			int paletteAtWord = this.currentPalette;
			short wordWidth = 0;
			boolean bold = this.bold;
			boolean italicFlag = this.italicFlag;
			int currentPalette = this.currentPalette;
			int paletteMask = 0;
			if( 1 != 0 ) {
				if( currentPalette >= 4095 )
					GameLoop.logError( false, "Warning: WrapTextB formatting can only save palettes up to 4095" );
				paletteMask = currentPalette & 0xfff | ( bold ? 4096 : 0 ) | ( italicFlag ? 8192 : 0 );
			}
			short wCur = 0;
			int lastSpace = 0;
			int extra = 0;
			int hasSpace = 0;
			int tempExtra = 0;
			int breaksMade = 1;

			for( int i = 0; i < ln; i++ ) {

				final char ch = s.charAt( i );

				// Spaces, the separator (only once charMapBuilt is set) and the skip char take the
				// word-boundary branch; everything else is measured or read as an escape.
				if( ch != ' ' && ( 1 == 0 || !charMapBuilt || ch != separatorChar ) && ( !hasSkipChar || ch != skipChar )
					&& ( 0 == 0 || ch != separatorChar ) ) {

					if( 1 != 0 && ch == '\\' ) {

						i++;

						if( 0 == 0 ) {

							final char cond = s.charAt( i );
							if( cond == '^' ) {

								if( 0 == 0 ) {
									if( !bold )bold = true;
									else bold = false;
								}

							} else if( 1 != 0 ) {

								if( cond == '_' ) {
									if( 0 == 0 ) {
										if( !italicFlag )italicFlag = true;
										else italicFlag = false;
									}

								} else {

									final int idxTmpP = (cond & 0xFF) - 48;
									if( idxTmpP < paletteCount )
										currentPalette = idxTmpP;
								}
							}
						}

					} else if( ch == '\n' ) {
						// hard line break
						breakBuffer[ breaksMade++ ] = (short) i;
						breakBuffer[ breaksMade++ ] = wCur;
						if( 1 != 0 ) {
							breakBuffer[ breaksMade++ ] = (short) paletteMask;
							if( currentPalette >= 4095 )
								GameLoop.logError( false, "Warning: WrapTextB formatting can only save palettes up to 4095" );
							paletteMask = currentPalette & 0xfff | ( bold ? 4096 : 0 ) | ( italicFlag ? 8192 : 0 );
						}
						if( 0 != 0 ) {
							if( enabled ) {
								breakBuffer[ breaksMade ] = (short) extra;
								extra=0;
								tempExtra = 0;
							}
							breaksMade++;
						}
						wCur = 0;
						wordWidth = 0;
					} else {

						int chIndex;

						// '\n' is handled above. Here 0x1 drops the next character, 0x2 turns the
						// next character into a raw glyph index, and other control characters add
						// no width.
						if (ch < 0x20){ 
							switch(ch){
								case 0x1:  // skip the next character
									++i;
									continue;
								case 0x2:  // next character is used as glyph index
									i++;
									chIndex = s.charAt(i);
									break;
								default:
									continue;
							}
						}else if(1 != 0)	
							chIndex = mapCharacter(ch);
						else
							chIndex = charMap[ ch ] & 0xff;

						int charwidth;
						if( 1 != 0 ) {

							if( 1 != 0 && charMapBuilt )
								charwidth = getCharWidth( s.charAt( i ) ) + getScaledBearingX();
							else {
								// Indices past getFrameCount() are drawn and measured as glyph 0.
								if( chIndex > getFrameCount() ) {
									if( 0 != 0 )
										GameLoop.logMessage( "Character not available: c = " + chIndex );
									chIndex = 0;
								}
								charwidth = getCharWidth( chIndex ) + getScaledBearingX();

								if( 0 != 0 && enabled )
									extra += getLineHeight( chIndex );
							}

						} else if( 0 != 0 ) {
							charwidth = getCharWidth( chIndex ) + getScaledBearingX();

						} else if( 1 != 0 && charMapBuilt ) {
							charwidth = getCharWidth( s.charAt( i ) ) + getScaledBearingX();
						} else {
							if( chIndex >= getGlyphWidth( 0 ) ) {
								if( 0 != 0 )
									GameLoop.logMessage( "Character not available: c = " + chIndex );
								chIndex = 0;
							}
							charwidth = getCharWidth( chIndex ) + getScaledBearingX();
						}

						// Bold adds one unit per character.
						if( bold )
							charwidth++;

						wordWidth += (short) charwidth;
						wCur += (short) charwidth;

						// check if we've gone off the end of the line
						if( wCur > w && ( hasSpace != 0 || charByChar ) ) {

							// Char-by-char mode pushes the current character to the next line;
							// word mode rewinds to the last space and rescans the word.
							if( charByChar ) {
								wCur -= (short) charwidth;
								i = (short) ( i - 1 );
							} else {
								i = lastSpace;
							}

							// trailing spaces do not count towards the line width
							for( int j = i; j >= 0 && ( s.charAt( j ) == ' ' || 1 != 0 && charMapBuilt && chIndex == separatorChar
									|| 0 != 0 && chIndex == separatorChar || hasSkipChar && chIndex == skipChar ); j-- ) {
								if( 0 == 0 && 0 == 0 && 1 == 0 || s.charAt( j ) == ' ' )
									wCur -= (short) getScaledHeight();
							}

							if( charByChar ) {
								wordWidth = 0;
								italicAtWord = italicFlag;
								paletteAtWord = currentPalette;
							} else {
								// Bold goes back to its value at the last space because the
								// rescanned word replays its own toggles.
								bold = boldAtWord;
							}

							breakBuffer[ breaksMade++ ] = (short) ( i + 1 );
							// Leaves out the width of the word moved to the next line.
							breakBuffer[ breaksMade++ ] = (short) ( wCur - wordWidth );
							if( 1 != 0 ) {
								breakBuffer[ breaksMade++ ] = (short) paletteMask;
								if( currentPalette >= 4095 )
									GameLoop.logError( false, "Warning: WrapTextB formatting can only save palettes up to 4095" );
								paletteMask = paletteAtWord & 0xfff | ( bold ? 4096 : 0 ) | ( italicAtWord ? 8192 : 0 );
								currentPalette = paletteAtWord;
								italicFlag = italicAtWord;
							}
							if( 0 != 0 ) {
								if( enabled ) {
									breakBuffer[ breaksMade ] = (short) tempExtra;
									extra=0;
									tempExtra = 0;
								}
								breaksMade++;
							}
							wCur = 0;
							boldAtWord = bold;
							hasSpace = 0;
							lastSpace = i;
						}
					}
				} else {

					// Only a real space adds width, taken from getScaledHeight(); separators and
					// skip chars add none.
					if( 0 == 0 && 0 == 0 && 1 == 0 || ch == ' ' )
						wCur = (short) ( (short) getScaledHeight() + wCur );

					final short spaceIndex = (short) i;

					if( 1 != 0 ) {
						// The style at this boundary is what the next line starts with if it
						// breaks here.
						paletteAtWord = currentPalette;
						italicAtWord = italicFlag;
					}

					if( wCur > w && !charByChar ) {

						for( int j = spaceIndex; j >= 0 && ( s.charAt( j ) == ' ' || 1 != 0 && charMapBuilt && s.charAt( j ) == separatorChar
								|| hasSkipChar && ch == skipChar || 0 != 0 && s.charAt( j ) == separatorChar ); j-- ) {
							if( 0 == 0 && 0 == 0 && 1 == 0 || s.charAt( j ) == ' ' )
								wCur -= (short) getScaledHeight();
						}

						// skip the run of spaces after the break
						int end;
						// The break index lies past the whole run of spaces; setting i to last
						// lets the loop's i++ land on the first non-space.
						for( end = spaceIndex; end < ln && ( s.charAt( end ) == ' ' || 1 != 0 && charMapBuilt && s.charAt( end ) == separatorChar
								|| 0 != 0 && s.charAt( end ) == separatorChar || hasSkipChar && ch == skipChar ); end = (short) ( end + 1 ) ) {}

						final short last = (short) ( end - 1 );

						breakBuffer[ breaksMade++ ] = (short) ( last + 1 );
						breakBuffer[ breaksMade++ ] = wCur;
						if( 1 != 0 ) {
							breakBuffer[ breaksMade++ ] = (short) paletteMask;
							if( currentPalette >= 4095 )
								GameLoop.logError( false, "Warning: WrapTextB formatting can only save palettes up to 4095" );
							paletteMask = paletteAtWord & 0xfff | ( bold ? 4096 : 0 ) | ( italicAtWord ? 8192 : 0 );
							currentPalette = paletteAtWord;
							italicFlag = italicAtWord;
						}
						if( 0 != 0 ) {
							if( enabled ) {
								breakBuffer[ breaksMade ] = (short) extra;
								extra=0;
								tempExtra = 0;
							}
							breaksMade++;
						}
						wCur = 0;
						hasSpace = 0;
						boldAtWord = bold;
						i = last;
						wordWidth = 0;
						lastSpace = last;
					} else if( 0 != 0 && enabled ) {
						final int newExtra = getLineHeight( mapCharacter( ch ) ) + extra;
						wordWidth = 0;
						lastSpace = spaceIndex;
						hasSpace = 1;
						boldAtWord = bold;
						tempExtra = extra;
						extra = newExtra;
					} else {
						wordWidth = 0;
						lastSpace = spaceIndex;
						hasSpace = 1;
						boldAtWord = bold;
					}
				}
			}

			// The last line always ends at ln, so an empty string yields one line of width 0.
			breakBuffer[ breaksMade++ ] = (short) ln;
			breakBuffer[ breaksMade++ ] = wCur;
			if( 1 != 0 )
				breakBuffer[ breaksMade++ ] = (short) paletteMask;
			if( 0 != 0 && enabled ) {
				if( enabled )
					breakBuffer[ breaksMade ] = (short) extra;
				breaksMade++;
			}

			breakBuffer[ 0 ] = (short) ( breaksMade / getStride());
			result = breakBuffer;
		}

		return result;
	
	}
	void setLineSpacing(int cacheIndex){
		if( 1 != 0 ) {
			this.cacheIndex = cacheIndex;
		}
	}
	
	public final int getGlyphAdvance( int idx ) {
		// Byte values are read unsigned, 0..255.
		return 0 == 0 && ( 0 == 0 || ( flags & ADVANCE_IS_SHORT_WS ) == 0 ) ? animByteA[ idx ] & 0xff : (int) animShortA[ idx ];
	}
	final int getGlyphWidth( final int chIdx ) {
		final int chDat = chIdx;
		return 0 == 0 && ( 0 == 0 || ( flags & WIDTH_IS_SHORT_WS ) == 0 ) ? frameBytes[ chDat ] & 0xff : (int) frameShorts[ chDat ];
	}
	final int getCharExtra( final int chIdx ) {
		final int chDat=chIdx;
		// Without moduleTypes every glyph reports 0.
		return 1 != 0 && moduleTypes != null ? 
				(int)moduleTypes[ chDat ] : 
					0;
	}
	// these functions get special handling to account for the support of short arrays
	
	public final int getGlyphXOffset( int off ) {

		// Masking with 0xFFFF reads the short as unsigned, 0..65535.
		return 1 != 0 ? ( clipShorts[ off ] & 0xFFFF ) : ( clipBytes[ off ] & 0xFF );
	}
	
	public final int getGlyphYOffset( int off ) {
		return 1 != 0 ? ( clipWidths[ off ] & 0xFFFF ) : ( clipAlphas[ off ] & 0xFF );
	}
    static int moduleMask;
    private int activeIndex;

    int[][] charMapInt;
    int charMapIntModulus;

    int[] bitmapFontPalettes;


    /**
     * Paints a frame by drawing its modules at (x, y). Anchor bits 1, 2 and 4 flip X, flip Y and
     * rotate every module.
     */
    void paintFrame(Graphics g, int frame, int x, int y, int anchor, int rotTop,
            int alphaSettings)
    {
        // Skip frames whose bounds lie outside the clip
        if (false) {
            int left = getModuleLeft(frame) + x;
            int top = getModuleTop(frame) + y;
            int clipX = GameLoop.getScreenDimension(g);
            int clipY = GameLoop.getFrameX(g);
            if (!GameLoop.rectsIntersect(left, top,
                    getModuleWidth(frame) + left - 1,
                    getModuleHeight(frame) + top - 1, clipX, clipY,
                    GameLoop.getFrameWidth(g) + clipX - 1,
                    GameLoop.getFrameHeight(g) + clipY - 1)) {
                return;
            }
        }

        //Paint the Frame. If the Frame isn't cached, we draw each module one by one
        int h;
        if (false && boundsMode == 0 && isFrameCached(frame, currentPalette)) {
            if (false && (cacheFlags & 0x2) != 0) {
                GameLoop.logMessage("PaintFrame: Frame is cached but because module masking is enabled it is not being used!");
                h = getGlyphWidth(frame);
            } else if (!paintCachedFrame(g, frame, x, y, anchor)) {
                h = getGlyphWidth(frame);
            } else {
                h = -1;
            }
        } else {
            // getGlyphWidth(frame) serves here as the frame's module count; zero or a negative
            // value draws nothing.
            h = getGlyphWidth(frame);
        }
        if (h > 0)
        {
            // When hasLargeFlag() holds, singleModuleCacheKey is set to the same value both before and
            // after the module loop.
            if (hasLargeFlag()) {
                singleModuleCacheKey = 0x0FFFFFFF;
            }
            //Check for mask (if needed) to see that module should be drawn or not
            if (false && (cacheFlags & 0x2) != 0) {
                int ui = 0;
                for (int i = 0; i < h; ++i) {
                    int ui2 = getModuleId(frame, i);
                    if (getCharExtra(ui2) == 5 && ui2 < 32) {
                        ui = 0x1 << ui2;
                    } else if ((moduleMask & ui) != 0) {
                        paintFrameModule(g, frame, i, x, y, anchor, rotTop,
                                alphaSettings);
                    }
                }
            } else {
                // Modules are drawn in list order, so later modules paint over earlier ones.
                for (int i = 0; i < h; ++i) {
                    paintFrameModule(g, frame, i, x, y, anchor, rotTop,
                            alphaSettings);
                }
            }

            if (hasLargeFlag()) {
                singleModuleCacheKey = 0x0FFFFFFF;
            }
        }
    }

    void paintFrameModule(Graphics g, int frame, int mod, int x, int y, int anchor,
            int rotTop, int alphaSettings) {
        int ui, ui2, ui3;
        int iModId;
        int modOffs;

        if (false) {
            modOffs = frameFirstModule[frame] + mod << 2;
            ui = boundsBytes[modOffs + 3] & 0xFF;
            iModId = boundsBytes[modOffs] & 0xFF;
        } else {
            // Modules of all frames sit in one flat list, and a frame's modules start at
            // frameFirstModule[frame]. modOffs therefore indexes charOffset, fModuleByteA and the
            // source position arrays directly.
            modOffs = frameFirstModule[frame] + mod;
            // The low three bits of this flag byte hold the transform that the anchor bits below
            // adjust.
            ui = charOffset[modOffs] & 0xFF;
            if (true && (true || (flags & 0x100000) == 0)) {
                iModId = fModuleByteA[modOffs] & 0xFF;
            } else {
                iModId = fModuleShortA[modOffs];
            }
        }
        if (false && (true || (flags & 0x100000) == 0)) {
            iModId |= ((ui & 0xC0) << 2);
        }
        if (false && (false || (flags & 0x4000) != 0) && (cacheFlags & 0x10) == 0) {
            currentPalette = extraData[modOffs] & 0xFF;
        }
        int tempKey;
        if (false) {
            tempKey = selectBlendMode(modOffs);
        } else {
            tempKey = 0;
        }

        int iImageId;
        // With a non-negative cacheIndex, the module id is remapped through that row of
        // frameCache. The remapped id only selects the offsets, while paintModule below still
        // receives iModId.
        if (true && (true || (ui & 0x10) == 0) && cacheIndex >= 0) {
            iImageId = frameCache[cacheIndex][iModId];
        } else {
            iImageId = iModId;
        }

        int off_x;
        int off_y;
        if (false && (ui & 0x10) != 0) {
            off_x = 0;
            off_y = 0;
        } else {
            off_x = getGlyphXOffset(iImageId);
            off_y = getGlyphYOffset(iImageId);
        }

        if (true) {
            int ty;
            if (false) {
                ui2 = boundsBytes[modOffs + 1];
                modOffs += 2;
                ty = boundsBytes[modOffs];
            } else {
                ui2 = getModuleSrcX(modOffs);
                ty = getModuleSrcY(modOffs);
            }
            // Bit 0x4 of the module flags marks a rotated module. Its x and y offsets trade places
            // before any flip below uses them.
            if ((ui & 4) != 0) {
                int uit = off_x;
                off_x = off_y;
                off_y = uit;
            }
            // Flip X remaps the low three transform bits through flipXTable. It also mirrors the
            // position around the origin, subtracting the offset so the far edge ends where the
            // near edge was: x 4 with offset 10 becomes -14.
            if ((anchor & 1) != 0) {
                ui = ui & ~0x7 | flipXTable[ui & 0x7];
                ui2 = -ui2 - off_x;
            }
            // Flip Y works the same way, using flipYTable and the y offset.
            if ((anchor & 2) != 0) {
                ui = ui & ~0x7 | flipYTable[ui & 0x7];
                ty = -ty - off_y;
            }
            // A quarter-turn rotation moves the old x to y, and the negated old y minus the
            // swapped height offset to x. With x 3, y 5 and off_y 10, the module lands at x -15, y
            // 3.
            if ((anchor & 4) != 0) {
                ui = ui & ~0x7 | rotateTable[ui & 0x7];
                // Make the rotation using the portrait bounding box
                ui3 = ui2;
                ui2 = -ty - off_y;
            } else {
                ui3 = ty;
            }
        } else {
            if ((ui & 4) != 0 && (anchor & 0x3) != 0) {
                GameLoop.logMessage("Warning: "
                        + "Applying FLIP to frame that contains a ROTATED "
                        + "module! This will not work correctly, please "
                        + "enable sprite_useTransMappings to have this "
                        + "work properly!");
            }
            ui ^= anchor;
            if ((ui & 4) != 0) {
                int uit = off_x;
                off_x = off_y;
                off_y = uit;
            }
            if (false) {
                if ((anchor & 4) != 0) {
                    if (true) {
                        if ((anchor & 1) != 0) {
                            ui3 = -(off_y + boundsBytes[modOffs + 1]);
                        } else {
                            ui3 = boundsBytes[modOffs + 1];
                        }
                        modOffs += 2;
                        if ((anchor & 2) != 0) {
                            ui2 = boundsBytes[modOffs] + off_x;
                        } else {
                            ui2 = -(boundsBytes[modOffs] + off_x);
                        }
                    } else {
                        ui3 = boundsBytes[modOffs + 1];
                        modOffs += 2;
                        ui2 = -(boundsBytes[modOffs] + off_x);
                    }
                } else if (true) {
                    if ((anchor & 1) != 0) {
                        ui2 = -(off_x + boundsBytes[modOffs + 1]);
                    } else {
                        ui2 = boundsBytes[modOffs + 1];
                    }
                    modOffs += 2;
                    if ((anchor & 2) != 0) {
                        ui3 = -(off_y + boundsBytes[modOffs]);
                    } else {
                        ui3 = boundsBytes[modOffs];
                    }
                } else {
                    ui2 = boundsBytes[modOffs + 1];
                    modOffs += 2;
                    ui3 = boundsBytes[modOffs];
                }
            } else if ((anchor & 4) != 0) {
                if (true) {
                    if ((anchor & 1) != 0) {
                        ui3 = -(off_y + getModuleSrcX(modOffs));
                    } else {
                        ui3 = getModuleSrcX(modOffs);
                    }
                    if ((anchor & 2) != 0) {
                        ui2 = getModuleSrcY(modOffs) + off_x;
                    } else {
                        ui2 = -(getModuleSrcY(modOffs) + off_x);
                    }
                } else {
                    ui3 = getModuleSrcX(modOffs);
                    ui2 = -(getModuleSrcY(modOffs) + off_x);
                }
            } else if (true) {
                if ((anchor & 1) != 0) {
                    ui2 = -(off_x + getModuleSrcX(modOffs));
                } else {
                    ui2 = getModuleSrcX(modOffs);
                }
                if ((anchor & 2) != 0) {
                    ui3 = -(off_y + getModuleSrcY(modOffs));
                } else {
                    ui3 = getModuleSrcY(modOffs);
                }
            } else {
                ui2 = getModuleSrcX(modOffs);
                ui3 = getModuleSrcY(modOffs);
            }
        }
        // Positions are scaled in percent with integer division, which truncates toward zero: 40
        // at 150 gives 60, and -7 at 150 gives -10.
        if (GameLoop.isFlagSet2(13) && (false || boundsMode != 1)) {
            int scaleX = GameLoop.getScaleStart();
            int scaleY = GameLoop.getScaleEnd();
            ui2 = ui2 * scaleX / 100;
            ui3 = ui3 * scaleY / 100;
        }
        int posX = x + ui2;
        int posY = y + ui3;
        if (false && (ui & 0x10) != 0) {
            drawModule(g, iImageId, posX, posY, ui & 0xF, rotTop, alphaSettings);
        } else {
            // Only the low four flag bits reach paintModule as its transform.
            paintModule(g, iModId, posX, posY, ui & 0xF);
        }
        if (false && tempKey != 0) {
            GameLoop.releaseKey(tempKey, false);
        }
    }

    /**
     * Stores one rendered frame for colorTransform and frameNr. cr must hold at least imageWidth *
     * imageHeight ARGB pixels, row by row.
     */
    public void cacheFrameData(int[] cr, int imageWidth, int imageHeight, int colorTransform, int frameNr)
    {
        final int _cr32Size = imageWidth * imageHeight;

        // With cacheFlags bit 0x1 clear the pixels become an Image; with it set they are copied as
        // raw ints into cacheInts.
        if (true && (false || (cacheFlags & 1) == 0))
        {
            // The image needs alpha as soon as one pixel is not fully opaque
            boolean alpha = false;
            for (int i = 0; i < _cr32Size; i++)
            {
                if ((cr[i] & 0xFF000000) != 0xFF000000)
                {
                    alpha = true;
                    break;
                }
            }

            if (false)
            {
                cacheSlots[colorTransform][frameNr] = GameLoop.
                    wrapPixels(transformRGB(cr, imageHeight, imageWidth, 4, null),
                        imageHeight, imageWidth, alpha);
            }
            else
            {
                cacheSlots[colorTransform][frameNr] = GameLoop.
                    wrapPixels(cr, imageWidth, imageHeight, alpha);
            }
            if (false && cacheSlots[colorTransform][frameNr].
                    getHeight() == 1 && cacheSlots[colorTransform][frameNr].
                    getWidth() == 1) {
                cacheSlots[colorTransform][frameNr] = null;
            }
        }
        else if (true || (flags & 8) == 0)
        {
            // An existing buffer is reused only when its length matches exactly. Otherwise a new
            // one replaces it, so a size change drops the old pixels.
            if (cacheInts[colorTransform][frameNr] == null
                || cacheInts[colorTransform][frameNr].length != _cr32Size)
            {
                cacheInts[colorTransform][frameNr] = new int[_cr32Size];
            }

            if (false)
            {
                System.arraycopy(transformRGB(cr, imageHeight, imageWidth,
                    4, null), 0, cacheInts[colorTransform][frameNr], 0, _cr32Size);
            }
            else
            {
                // Because the pixels are copied, the caller may reuse cr afterwards.
                System.arraycopy(cr, 0, cacheInts[colorTransform][frameNr], 0, _cr32Size);
            }
        }
    }

    /**
     * Negative indices become 0 only once a char map was built; otherwise the value is stored as
     * given.
     */
    final void setActiveIndex(int i) {
        if (true && charMapBuilt) {
            if (i < 0) {
                activeIndex = 0;
            } else {
                activeIndex = i;
            }
        } else {
            activeIndex = i;
        }
    }

    public void setCurrentPalette(int palNr)
    {
        // Out-of-range palette numbers are ignored and leave currentPalette unchanged.
        if (palNr < paletteCount && palNr >= 0)
        {
            currentPalette = palNr;

            if (!isPaletteAllocated(palNr))
            {
                GameLoop.logError(false, "SetCurrentPalette: palette data is not allocated!");
            }

            if (true && charMapBuilt && bitmapFont != null) {
                // bitmapFontPalettes holds pairs: entry 2p is the text color and 2p+1 the shadow
                // color for palette p. Palette 1 therefore needs a length of at least 4.
                if (bitmapFontPalettes != null) {
                    if (palNr * 2 + 1 < bitmapFontPalettes.length) {
                        bitmapFont.setFontStyle(currentPalette);
                        bitmapFont.setColor(bitmapFontPalettes[palNr * 2]);
                        bitmapFont.setShadowColor(bitmapFontPalettes[palNr * 2 + 1]);
                    } else if (false) {
                        GameLoop.logMessage(
                            "ERROR: SetCurrentPalette() set the " +
                            palNr + " palette but you only have " +
                            (bitmapFontPalettes.length >> 1) +
                            "palette. Please modify your palette array by " +
                            "SetBitmapFontPalette()");
                    }
                } else if (false) {
                    GameLoop.logMessage(
                        "ERROR: Not call SetBitmapFontPalette() yet " +
                        "(m_aiBitmapFontPal == null)");
                }
            }
        }
    }

    /**
     * Resets from palNr through the last palette, paletteCount - 1.
     */
    void resetPalettesFrom(int palNr) {
        resetPaletteRange(palNr, paletteCount - 1);
    }

    /**
     * Frees the palette data of palettes from through to, so isPaletteAllocated reports them as
     * not allocated.
     */
    void resetPaletteRange(int from, int to) {
        if (intPalettes != null) {
            for (int i = from; i <= to; i++) {
                intPalettes[i] = null;
            }
        }
    }

    /**
     * Returns false only when palId is at or past paletteCount, or when its ARGB palette row is
     * null. Flag 0x20000000 reports every in-range palette as allocated. With a built char map,
     * the answer depends only on whether font palettes were set.
     */
    boolean isPaletteAllocated(int palId) {
        if (palId < 0) {
            GameLoop.logError(false,
                "DeallocatePalette: invalid palette(" + palId + ") passed");
        }
        if (palId >= 16) {
            GameLoop.logError(false,
                "DeallocatePalette: palId(" + palId + ") is bigger then " +
                "MAX_SPRITE_PALETTES. Increase this value in GLLibConfig!");
        }

        if (palId >= paletteCount)
        {
            return false;
        }
        else if (true && (false || (flags & 0x20000000) != 0))
        {
            return true;
        }
        else if (true && charMapBuilt)
        {
            return bitmapFontPalettes != null;
        }
        else
        {
            if (false) {
                if (palettes16 != null) {
                    return palettes16[palId] != null;
                }
            }
            else if (intPalettes != null)
            {
                return intPalettes[palId] != null;
            }
        }
        // This is also reached when intPalettes is null, so a missing table counts as allocated.
        return true;
    }

    /**
     * Offsets are read as signed bytes, ranging from -128 to 127.
     */
    final int getModuleOffsetX(int id) {
        return false ? animFrameShortB[id] : animFrameByteC[id];
    }

    final int getModuleOffsetY(int id) {
        return false ? animFrameShortC[id] : animFrameByteD[id];
    }

    final int getModuleSrcX(int idx)
    {
        if (true || (false && (flags & 0x400) != 0))
            return fModuleShortB[idx];
        else
            return fModuleByteC[idx];
    }

    final int getModuleSrcY(int idx)
    {
        if (true || (false && (flags & 0x400) != 0))
            return fModuleShortC[idx];
        else
            return fModuleByteD[idx];
    }

    /**
     * Bounds are stored four per entry: left, top, width, height, so entry 3 reads indexes 12 to
     * 15. Width and height are masked to unsigned, so a stored byte -1 reads as 255; left and top
     * stay signed.
     */
    int getModuleWidth(int modNr) {
        int retValue;
        if (true) {
            // The short table is used when flags bit 0x400 or cacheFlags bit 0x4 is set; otherwise
            // the byte table is used.
            if (((flags & 0x400) != 0) || ((cacheFlags & 4) != 0)) {
                retValue = advanceShorts[(modNr << 2) + 2] & 0xFFFF;
            } else {
                retValue = frameBytes2[(modNr << 2) + 2] & 0xFF;
            }
        } else {
            getFrameRect(rectBuffer, modNr, 0, 0, 0, false);
            retValue = rectBuffer[2] - rectBuffer[0];
        }
        return retValue;
    }

    int getModuleHeight(int modNr) {
        int retValue;
        if (true) {
            if (((flags & 0x400) != 0) || ((cacheFlags & 4) != 0)) {
                retValue = advanceShorts[(modNr << 2) + 3] & 0xFFFF;
            } else {
                retValue = frameBytes2[(modNr << 2) + 3] & 0xFF;
            }
        } else {
            getFrameRect(rectBuffer, modNr, 0, 0, 0, false);
            retValue = rectBuffer[3] - rectBuffer[1];
        }
        return retValue;
    }

    int getModuleLeft(int modNr) {
        int retValue;
        if (true) {
            if (((flags & 0x400) != 0) || ((cacheFlags & 4) != 0)) {
                retValue = advanceShorts[(modNr << 2) + 0];
            } else {
                retValue = frameBytes2[(modNr << 2) + 0];
            }
        } else {
            getFrameRect(rectBuffer, modNr, 0, 0, 0, false);
            retValue = rectBuffer[0];
        }
        return retValue;
    }

    int getModuleTop(int modNr) {
        int retValue;
        if (true) {
            if (((flags & 0x400) != 0) || ((cacheFlags & 4) != 0)) {
                retValue = advanceShorts[(modNr << 2) + 1];
            } else {
                retValue = frameBytes2[(modNr << 2) + 1];
            }
        } else {
            getFrameRect(rectBuffer, modNr, 0, 0, 0, false);
            retValue = rectBuffer[1];
        }
        return retValue;
    }

    public final int[] getFrameData(int gfxId) {
        return getModuleMarkers(gfxId,
                 (int[])null, 0, -1);
    }

    /**
     * frameNr checks the outer dimension of cacheSlots, which cacheFrameData indexes by
     * colorTransform. Negative or too-large values give false.
     */
    public final boolean isCacheAllocated(int frameNr)
    {
        if (frameNr < 0)
        {
            return false;
        }
        else
        {
            if (false)
            {
                if (extraCache == null)
                {
                    return false;
                }
                if (frameNr >= extraCache.length)
                {
                    return false;
                }

                return extraCache[frameNr] != null;
            }

            if (cacheSlots == null)
            {
                return false;
            }
            if (frameNr >= cacheSlots.length)
            {
                return false;
            }

            return cacheSlots[frameNr] != null;
        }
    }

    /**
     * Grows the outer cache array so that index paletteCount exists, keeping existing rows; the
     * parameter shadows the field of the same name. For example, outer length 2 and id 4 give
     * length 5 with rows 2 to 4 null, and the field paletteCount becomes 5 if it was 4 or less.
     */
    int allocateExtraCache(int paletteCount)
    {
        if (paletteCount < 0)
        {
            GameLoop.logError(false, "AllocateExtraCache: cache id(" + paletteCount + ") must be >= 0.");
        }

        if (false)
        {
            if (true && (cacheFlags & 0x1) != 0)
            {
                if (cacheShorts == null)
                {
                    paletteCount = -1;
                }
                else if (paletteCount >= cacheShorts.length)
                {
                    short[][][] t = cacheShorts;
                    cacheShorts = new short[paletteCount + 1][][];
                    int i = t.length;
                    while (--i >= 0)
                    {
                        cacheShorts[i] = t[i];
                    }
                }
            }
            else
            {
                if (cacheSlots == null)
                {
                    paletteCount = -1;
                }
                else if (paletteCount >= cacheSlots.length)
                {
                    Image[][] t = cacheSlots;
                    cacheSlots = new Image[paletteCount + 1][];
                    int i = t.length;
                    while (--i >= 0)
                    {
                        cacheSlots[i] = t[i];
                    }
                }
            }
        }
        else
        {
            if (true && (false || (cacheFlags & 0x1) == 0))
            {
                // A null array yields -1, meaning nothing was allocated. A negative id skips
                // growth and is returned unchanged.
                if (cacheSlots == null)
                {
                    paletteCount = -1;
                }
                else if (paletteCount >= cacheSlots.length)
                {
                    Image[][] t = cacheSlots;
                    cacheSlots = new Image[paletteCount + 1][];
                    int i = t.length;
                    while (--i >= 0)
                    {
                        cacheSlots[i] = t[i];
                    }
                }
            }
            else
            {
                if (cacheInts == null)
                {
                    paletteCount = -1;
                }
                else if (paletteCount >= cacheInts.length)
                {
                    int[][][] t = cacheInts;
                    cacheInts = new int[paletteCount + 1][][];
                    int i = t.length;
                    while (--i >= 0)
                    {
                        cacheInts[i] = t[i];
                    }
                }
            }
        }

        if (paletteCount > -1)
        {
            // The field paletteCount only grows here, never shrinks.
            if (this.paletteCount <= paletteCount)
            {
                this.paletteCount = paletteCount + 1;
            }

            ensureCacheArrays(paletteCount);
        }

        return paletteCount;
    }

    /**
     * Looks up a character in a hash table of charCount buckets, where each bucket row holds
     * (character, index) pairs. With 64 buckets, 'A' (65) lands in bucket 1. A missing character
     * gives 1 and a missing map gives 0. Once a char map is built, the value passes through
     * unchanged. charCount must be nonzero.
     */
    int mapCharacter(int ch) {
        // Characters are only mapped while no char map was built
        if (false || !charMapBuilt) {
            if (false) {
                if (charMapInt == null) {
                    GameLoop.logMessage("ERROR: _pMapCharInt is null!!! Did you set the Char Map?");
                    return 0;
                }
            } else if (charMap2 == null) {
                GameLoop.logMessage("ERROR: _pMapCharShort is null!!! Did you set the Char Map?");
                return 0;
            }

            if (false) {
                int h = ch % charMapIntModulus;
                if (charMapInt[h][0] == ch) {
                    ch = charMapInt[h][1];
                } else {
                    int i = 2, mapLen = charMapInt[h].length;
                    while (i < mapLen && charMapInt[h][i] != ch) {
                        i += 2;
                    }
                    if (i >= mapLen) {
                        if (false) {
                            GameLoop.logMessage("Character not available: char"
                                    + " value = " + ch + " and actual char = '"
                                    + (char) ch + "'");
                        }
                        ch = 1;
                    } else {
                        ch = charMapInt[h][i + 1];
                    }
                }
            } else {
                int h = ch % charCount;
                // The first pair is checked directly; the scan then steps two at a time over the
                // remaining pairs.
                if (charMap2[h][0] == ch) {
                    ch = charMap2[h][1];
                } else {
                    int i = 2, mapLen = charMap2[h].length;
                    while (i < mapLen && charMap2[h][i] != ch) {
                        i += 2;
                    }
                    if (i >= mapLen) {
                        if (false) {
                            GameLoop.logMessage("Character not available: char"
                                    + " value = " + ch + " and actual char = '"
                                    + (char) ch + "'");
                        }
                        ch = 1;
                    } else {
                        ch = charMap2[h][i + 1];
                    }
                }
            }
        }

        return ch;
    }

    /**
     * Ignored unless a char map was built. pal must be non-null, and an odd length drops its last
     * entry from the palette count.
     */
    void setBitmapFontPalettes(int[] pal) {
        if (true && charMapBuilt) {
            bitmapFontPalettes = pal;
            this.paletteCount = bitmapFontPalettes.length >> 1;
        }
    }

    /**
     * Always returns true, whether or not anything was drawn. The buffer is drawn with
     * GameLoop.lastWidth as both scan length and width, so lastWidth and lastHeight must
     * describe the buffer processEffects just returned.
     */
    boolean drawFrameWithPalette(Graphics g,
                                  int curSprtId, int x, int y,
                                  int find, int drawShadowOrIgnoreColor, int eff) {
        // Process the module or frame with effects in software and get image
        // data for drawing
        int[] imgBufRGB = GameLoop.processEffects(g, byteMatrix2[curSprtId], intPalettes[currentPalette],
                                               x, y, find, drawShadowOrIgnoreColor, eff, hasAlpha,
                                               blendFlag);
        if (imgBufRGB != null)
        {
            GameLoop.drawRGBRegion(g, imgBufRGB,
                0, GameLoop.lastWidth, x, y, GameLoop.lastWidth, GameLoop.lastHeight,
                GameLoop.argbOutput, true, 0, -1, false);
        }

        return true;
    }

    /**
     * There are three modes, checked in this order. scaleAlphaProportionally multiplies each alpha
     * by alpha/256. preserveSourceAlpha sets alpha only on entries that are neither fully
     * transparent nor the 0xFF00FF color key. Otherwise every entry gets the new alpha. Only the
     * ARGB palettes are changed here.
     */
    void modifyPaletteAlpha(int index, int alpha, boolean preserveSourceAlpha, boolean scaleAlphaProportionally)
    {
        if (index < 0)
        {
            GameLoop.logError(false, "ModifyPaletteAlpha: Trying to modify palette of negative index!");
        }
        if (index >= paletteCount)
        {
            GameLoop.logError(false, "ModifyPaletteAlpha: Trying to modify palette which "
                + "is out-of-range: " + index);
        }

        if (false)
        {
            if (palettes16 == null)
            {
                GameLoop.logError(false, "ModifyPaletteAlpha: This palette data is null!");
            }

            int palSize = palettes16[index].length;

            if (scaleAlphaProportionally)
            {
                for (int i = palSize - 1; i >= 0; --i)
                {
                    int alpha4bit = (((palettes16[index][i] >> 12) & 0x0F) * alpha >> 8 & 0x0F) << 12;
                    // modify the alpha bits of palette
                    palettes16[index][i] = (short)(alpha4bit | palettes16[index][i] & 0x0fff);
                }
            }
            else if (preserveSourceAlpha)
            {
                int i = (alpha >> 4) & 0x0F;
                short opaqueAlpha = (short)(i << 12);

                for (i = palSize - 1; i >= 0; --i)
                {
                    if ((palettes16[index][i] & 0x0fff) == 0x0f0f )
                        continue;

                    if (palettes16[index][i] >> 12  != 0)   // only modify the unfree color.
                        palettes16[index][i] = (short)((palettes16[index][i] & 0x0fff) | opaqueAlpha);
                }
            }
            else
            {
                int i = (alpha >> 4) & 0x0F;
                short opaqueAlpha = (short)(i << 12);
                for (i = palSize-1; i >= 0; --i)
                {
                    // modify the alpha bits of palette to the same alpha value
                    palettes16[index][i] = (short)((intPalettes[index][i] & 0x00ffffff) | opaqueAlpha);
                }
            }
        }
        else
        {
            if (intPalettes == null)
            {
                GameLoop.logError(false, "ModifyPaletteAlpha: This palette data is null!");
            }

            int palSize = intPalettes[index].length;
            if (scaleAlphaProportionally)
            {
                int oriAlpha8bit, alphaVal8bit;

                for (int i = palSize - 1; i >= 0; --i)
                {
                    oriAlpha8bit = intPalettes[index][i] >> 24 & 0xff;
                    // Alpha 255 scaled by 128 gives 127; an alpha of 256 leaves values unchanged.
                    alphaVal8bit = (oriAlpha8bit * alpha >> 8) & 0xff;
                    // modify the alpha bits of palette
                    intPalettes[index][i] = alphaVal8bit << 24 | intPalettes[index][i] & 0x00ffffff;
                }
            }
            else if (preserveSourceAlpha)
            {
                // Only the low eight bits of alpha are used, so 256 becomes 0.
                int opaqueAlpha = (alpha & 0xff) << 24;

                for (int i = palSize - 1; i >= 0; --i)
                {
                    if ((intPalettes[index][i] & 0x00ffffff) == 0x00ff00ff)
                        continue;
                    // The signed shift still yields nonzero for any nonzero alpha, so only entries
                    // with alpha 0 are skipped.
                    if (intPalettes[index][i] >> 24 != 0)   // only modify the unfree color.
                    {
                        intPalettes[index][i] = opaqueAlpha | (intPalettes[index][i] & 0x00ffffff);
                    }
                }
            }
            else
            {
                int opaqueAlpha = (alpha & 0xff) << 24;
                for (int i = palSize - 1; i >= 0; --i)
                {
                    // modify the alpha bits of palette to the same alpha value
                    intPalettes[index][i] = opaqueAlpha | (intPalettes[index][i] & 0x00ffffff);
                }
            }
        }
    }
  int width;
  int lineSpacing;
  private int height;
  private byte[][] moduleBuffers;
  byte[][] byteModuleCache;

  void releaseAllData()
  {
    if (1 != 0) {
      this.moduleY = null; this.moduleX = null;
    } else {
      this.moduleXBytes = null; this.moduleYBytes = null;
    }
    if (1 != 0) {
      this.clipShorts = null; this.clipWidths = null;
    } else {
      this.clipBytes = null; this.clipAlphas = null;
    }
    if (0 != 0) this.fModuleShortA = null; else if (0 != 0) {
      this.fModuleShortA = null; this.fModuleByteA = null; } else
      this.fModuleByteA = null;
    if (0 != 0) this.frameShorts = null; else if (0 != 0) {
      this.frameShorts = null; this.frameBytes = null; } else
      this.frameBytes = null;
    if (0 != 0) this.animFrameShortA = null; else if (0 != 0) {
      this.animFrameShortA = null; this.animFrameByteA = null; } else
      this.animFrameByteA = null;
    if (0 != 0) this.animShortA = null; else if (0 != 0) {
      this.animShortA = null; this.animByteA = null; } else
      this.animByteA = null;
    this.frameFirstModule = null;
    this.frameBytes2 = null;
    this.advanceShorts = null;
    this.advanceBytes = null;
    this.auxShorts = null;
    this.frameDataC = null;
    this.frameShortB = null;
    this.boundsShorts = null;
    this.boundsBytes = null;

    this.animStarts = null;
    this.animFrameData = null;

    if (this.frameCache != null) {
      for (int i = 0; i < this.frameCache.length; i++) this.frameCache[i] = null;
      this.frameCache = null;
    }

    if (this.byteModuleCache != null) {
      for (int i = 0; i < this.byteModuleCache.length; i++) this.byteModuleCache[i] = null;
      this.byteModuleCache = null;
    }

    if (0 != 0) {
      if (this.palettes16 != null) {
        for (int i = 0; i < this.palettes16.length; i++) this.palettes16[i] = null;
        this.palettes16 = null;
      }
    } else if ((1 != 0) && (this.intPalettes != null)) {
      for (int i = 0; i < this.intPalettes.length; i++) {
        this.intPalettes[i] = null;
      }
      this.intPalettes = null;
    }
    // Image caches go through releaseImageCaches, so cacheFlags bit 0 must still match the mode
    // the caches were built in.
    releaseImageCaches();

    this.frameImages = null;

    this.intArrayA = null;
    this.intArrayB = null;
    this.intArrayC = null;
    this.chunkSizes = null;
    this.intArrayD = null;
  }

  int getCurrentIndex() {
    return 1 != 0 ? this.cacheIndex : -1;
  }

  /**
   * Returns 0 when the array has not been loaded or was released.
   */
  int getSizeCount() {
    if ((0 != 0) || ((0 != 0) && ((this.flags & 0x80000) != 0)))
    {
      return this.animShortA == null ? 0 : this.animShortA.length;
    }

    return this.animByteA == null ? 0 : this.animByteA.length;
  }
  /**
   * Returns 0 when the frame array has not been loaded or was released.
   */
  int getFrameCount() {
    if ((0 != 0) || ((0 != 0) && ((this.flags & 0x800) != 0)))
    {
      return this.frameShorts == null ? 0 : this.frameShorts.length;
    }

    return this.frameBytes == null ? 0 : this.frameBytes.length;
  }

  int getModuleCount()
  {
    int i = -1;
    if (0 != 0) {
      if ((1 != 0) && ((this.cacheFlags & 0x1) != 0))
      {
        if (this.cacheShorts != null)
          i = this.cacheShorts.length;
      }
      else if (this.cacheSlots != null)
        i = this.cacheSlots.length;
    }
    else if ((0 != 0) || ((1 != 0) && ((this.cacheFlags & 0x1) != 0)))
    {
      if (this.cacheInts != null)
        i = this.cacheInts.length;
    }
    else if (this.cacheSlots != null)
      i = this.cacheSlots.length;
    // Yields -1 when the selected cache array is absent. Otherwise the length is passed to
    // allocateExtraCache, and that call's result is returned instead of the length.
    return i >= 0 ? allocateExtraCache(i) : i;
  }
  /**
   * Which array is freed depends on bit 0 of cacheFlags at call time. Toggling setUseRgbCache
   * after building leaves the other cache allocated.
   */
  void releaseImageCaches() {
    if (0 != 0) {
      if ((1 != 0) && ((this.cacheFlags & 0x1) != 0))
      {
        if (this.cacheShorts != null) {
          for (int i = 0; i < this.cacheShorts.length; i++) {
            if (this.cacheShorts[i] != null) {
              for (int j = 0; j < this.cacheShorts[i].length; j++) {
                this.cacheShorts[i][j] = null;
              }
              this.cacheShorts[i] = null;
            }
          }
          this.cacheShorts = null;
        }
      } else if (this.cacheSlots != null) {
        for (int i = 0; i < this.cacheSlots.length; i++) {
          this.cacheSlots[i] = null;
        }
        this.cacheSlots = null;
      }
    }
    else
    {
      if ((0 != 0) || ((1 != 0) && ((this.cacheFlags & 0x1) != 0))) {
        if (this.cacheInts != null) {
          for (int i = 0; i < this.cacheInts.length; i++) {
            if (this.cacheInts[i] != null) {
              for (int j = 0; j < this.cacheInts[i].length; j++) {
                this.cacheInts[i][j] = null;
              }
              this.cacheInts[i] = null;
            }
          }
          this.cacheInts = null;
        }
      } else if (this.cacheSlots != null) {
        for (int i = 0; i < this.cacheSlots.length; i++) {
          this.cacheSlots[i] = null;
        }
        this.cacheSlots = null;
      }
    }if ((0 != 0) && (this.byteMatrix != null)) {
      for (int i = 0; i < this.byteMatrix.length; i++) this.byteMatrix[i] = null;
      this.byteMatrix = null;
    }
  }

  void releaseCompressedData() {
    if ((0 != 0) || ((1 != 0) && ((this.cacheFlags & 0x1) != 0)))
    {
      // Only the entries are cleared; intCacheAlt and byteCacheAlt themselves stay allocated at
      // their old length.
      if (this.intCacheAlt != null) {
        for (int i = 0; i < this.intCacheAlt.length; i++) this.intCacheAlt[i] = null;
      }
      if (this.byteCacheAlt != null) {
        for (int i = 0; i < this.byteCacheAlt.length; i++) this.byteCacheAlt[i] = null;
      }
    }
    else if (this.frameImageCache != null) {
      for (int i = 0; i < this.frameImageCache.length; i++) {
        if (this.frameImageCache[i] != null) {
          for (int j = 0; j < this.frameImageCache[i].length; j++) {
            this.frameImageCache[i][j] = null;
          }
          this.frameImageCache[i] = null;
        }
      }
      this.frameImageCache = null;
    }

    if ((0 != 0) && (this.byteMatrix2 != null)) {
      for (int i = 0; i < this.byteMatrix2.length; i++) this.byteMatrix2[i] = null;
      this.byteMatrix2 = null;
    }

    if ((0 != 0) && (this.moduleBuffers != null)) {
      for (int i = 0; i < this.moduleBuffers.length; i++)
        this.moduleBuffers[i] = null;
    }
  }

  void resetOffsets() {
    this.clipMin = 0;
    this.baseY = GameLoop.screenHeight2;
  }

  void initLayout()
  {
    // Order matters here because computeLineSpacing reads width. In this branch width is not set
    // and keeps whatever value it already holds. computeHeight writes into bitmapFont, so
    // bitmapFont must be loaded first.
    if ((1 != 0) && (this.charMapBuilt)) {
      if ((0 != 0) && (this.bitmapFont == null)) {
        GameLoop.logError(false,
          "ERROR: Not load data bitmap font yet (m_bitmapFont == null). Do it like this:  sprite.m_bitmapFont = new BitmapFont(\"DataBitmapFont\")");
      }

      this.baseY2 = 0;

      computeLineSpacing();
      computeHeight();
      computeBearing();
    }
    else {
      // baseY2 is the negated value of getModuleY(0, 0), and width spans from that to
      // getModuleY(0, 1). With -10 and 4, baseY2 is 10 and width is 14. computeBearing is not
      // called in this branch, so activeIndex keeps its previous value.
      this.baseY2 = (-getModuleY(0, 0));
      this.width = (getModuleY(0, 1) + this.baseY2);

      computeLineSpacing();
      computeHeight();
    }
  }

  final int getScaledLineSpacing() {
    // With lineSpacing 12 and scale 128 this gives 12*128>>8 = 6; scale 384 gives 18.
    return 1 != 0 ? this.scale >= 0 ? this.lineSpacing * this.scale >> 8 :
      this.lineSpacing : this.lineSpacing;
  }

  public void computeLineSpacing() {
    if ((1 != 0) && (this.charMapBuilt))
      this.lineSpacing = (this.width >> 2);
    else if (1 != 0)
      this.lineSpacing = (getModuleY(0, 2) - getModuleY(0, 1));
    else
      this.lineSpacing = (getGlyphYOffset(0) >> 1);
  }

  final int getClipWidth()
  {
    if ((1 != 0) && (this.scale >= 0))
    {
      return (1 != 0 ? this.width * this.scale >> 8 : 1 != 0 ? (this.clipWidths[0] & 0xFF) * this.scale >> 8 : (this.clipAlphas[0] & 0xFF) * this.scale >> 8);
    }

    return (1 != 0 ? this.width : 1 != 0 ? this.clipWidths[0] & 0xFF : this.clipAlphas[0] & 0xFF);
  }

  final int getScaledHeight()
  {
    return 1 != 0 ? this.scale >= 0 ? this.height * this.scale >> 8 : this.height :
      this.height;
  }

  void computeHeight() {
    if ((1 != 0) && (this.charMapBuilt)) {
      // A fixed height of 6, also stored as the font's space width.
      this.height = 6;
      this.bitmapFont.spaceWidth = this.height;
      if (0 != 0) {
        this.height = this.bitmapFont.maxCharWidth;
        this.bitmapFont.spaceWidth = this.bitmapFont.maxCharWidth;
      }
    }
    else if (1 != 0) {
      // The height comes from the glyph mapped for the space character (code 32).
      this.height = getModuleX(mapCharacter(32), 0);
    } else this.height = getGlyphXOffset(0);
  }

  final int getScaledBearingX()
  {
    return 1 != 0 ? this.scale >= 0 ? this.activeIndex * this.scale >> 8 :
      this.activeIndex : this.activeIndex;
  }

  void computeBearing() {
    if ((1 != 0) && (this.charMapBuilt))
      this.activeIndex = 1;
    else if (1 != 0)
      this.activeIndex = 0;
    else
      this.activeIndex = (0 != 0 ? this.boundsBytes[1] : getModuleSrcX(0));
  }

  final int getScaledWidth()
  {
    return 1 != 0 ? this.scale >= 0 ? this.width * this.scale >> 8 : this.width :
      this.width;
  }

  void computeWidth()
  {
    if ((1 != 0) && (this.charMapBuilt))
      this.width = this.bitmapFont.getLineHeight();
    else if (1 != 0)
      this.width = (-getModuleY(0, 0) + getModuleY(0, 1));
    else
      this.width = getGlyphYOffset(0);
  }

  int getCurrentModule()
  {
    return this.currentPalette;
  }

  public void loadData(byte[] data, int offset)
  {
    load(data, offset, 16777215, 1, (Image) null);
  }

  public void buildCache(int palette, int firstModule, int lastModule, int sourcePalette) {
    ensureCacheArrays(palette);

    // Effect state for this palette is prepared before any module is cached.
    if ((markingEnabled) && (cacheEffectParams != null)) {
      initCacheEffect(palette);
    }
    if (0 != 0) {
      if (0 != 0) {
        if (0 != 0)
          GameLoop.logMessage("BuildCacheImages(" + palette + ", " + firstModule + ", " + lastModule + ", " + sourcePalette + ")... " + this);
        if (this.moduleCount == 0) {
          return;
        }
        if (lastModule == -1) {
          lastModule = this.moduleCount - 1;
        }

        if ((0 == 0) && ((1 != 0) || (1 != 0)))
        {
          if (this.extraCache == null) {
            this.extraCache = new Image[this.paletteCount][][];
          }

          if (this.extraCache[palette] == null) {
            this.extraCache[palette] = ((Image[][])Array.newInstance(Image.class, new int[] { this.moduleCount,
              1 }));
          }
        }
        else {
          if (this.cacheSlots == null) {
            this.cacheSlots = new Image[this.paletteCount][];
          }

          if (this.cacheSlots[palette] == null) {
            this.cacheSlots[palette] = new Image[this.moduleCount];
          }
        }

        if (sourcePalette >= 0) {
          if ((0 == 0) && ((1 != 0) || (1 != 0)))
          {
            for (; firstModule <= lastModule; firstModule++) {
              this.extraCache[palette][firstModule] = this.extraCache[sourcePalette][firstModule];
            }
          }
          else
            for (; firstModule <= lastModule; firstModule++)
              this.cacheSlots[palette][firstModule] = this.cacheSlots[sourcePalette][firstModule];
        }
        else
        {
          int i = this.currentPalette;
          this.currentPalette = palette;

          if ((0 == 0) && (forceGc)) {
            System.gc();
          }

          if ((0 == 0) && ((1 != 0) || (1 != 0)))
          {
            for (; firstModule <= lastModule; firstModule++)
            {
              if ((1 != 0) && (getCharExtra(firstModule) != 0))
              {
                continue;
              }

              if (0 != 0) {
                GameLoop.logMessage(" Caching image for module " + firstModule);
              }

              if ((getGlyphXOffset(firstModule) > 0) &&
                (getGlyphYOffset(firstModule) > 0)) {
                this.extraCache[palette][firstModule][0] = buildPngFromBuffer(this.currentPalette,
                  false, firstModule, getGlyphXOffset(firstModule),
                  getGlyphYOffset(firstModule), 0);
              }
            }
          }
          else
          {
            for (; firstModule <= lastModule; firstModule++)
            {
              if ((1 != 0) && (getCharExtra(firstModule) != 0))
              {
                continue;
              }

              if (0 != 0) {
                GameLoop.logMessage(" Caching image for module " + firstModule);
              }

              if ((getGlyphXOffset(firstModule) > 0) &&
                (getGlyphYOffset(firstModule) > 0)) {
                this.cacheSlots[palette][firstModule] = buildPngFromBuffer(this.currentPalette,
                  false, firstModule, getGlyphXOffset(firstModule),
                  getGlyphYOffset(firstModule), 0);
              }
            }
          }
          if ((0 == 0) && (forceGc)) {
            System.gc();
          }

          this.currentPalette = i;
        }
        if ((0 == 0) && (forceGc)) {
          System.gc();
        }
      }
    }
    else
    {
      if (0 != 0) {
        GameLoop.logMessage("BuildCacheImages(" + palette + ", " + firstModule + ", " + lastModule + ", " + sourcePalette + ")... " + this);
      }

      // With no modules nothing is cached, although ensureCacheArrays has already run for this
      // palette.
      if (this.moduleCount == 0) {
        return;
      }

      // -1 means through the last module. Both bounds are inclusive, and firstModule is consumed
      // as the loop counter.
      if (lastModule == -1) {
        lastModule = this.moduleCount - 1;
      }

      if ((1 != 0) && ((1 == 0) || ((this.flags & 0x1000008) != 0)))
      {
        // A non-negative sourcePalette copies references only, so both palettes then share the
        // same cached objects. The source palette must already be built over this range.
        if (sourcePalette >= 0) {
          if ((0 == 0) && ((1 == 0) || ((this.cacheFlags & 0x1) == 0)))
          {
            for (; firstModule <= lastModule; firstModule++)
              this.cacheSlots[palette][firstModule] = this.cacheSlots[sourcePalette][firstModule];
          }
          else {
            for (; firstModule <= lastModule; firstModule++)
              this.cacheInts[palette][firstModule] = this.cacheInts[sourcePalette][firstModule];
          }
        }
        else
        {
          // currentPalette is switched to the target for the decode loop and restored after it.
          int i = this.currentPalette;
          this.currentPalette = palette;

          if ((0 == 0) && (forceGc)) {
            System.gc();
          }

          for (; firstModule <= lastModule; firstModule++)
          {
            // Skip unmarked modules and modules that are not cached as images
            if (((1 != 0) && (this.fillBuffer != null) && (this.fillBuffer[firstModule] == 0)) ||
              ((1 != 0) && (getCharExtra(firstModule) != 0)))
            {
              continue;
            }

            if (0 != 0) {
              GameLoop.logMessage(" Caching image for module " + firstModule);
            }

            int j = getGlyphXOffset(firstModule);
            int k = getGlyphYOffset(firstModule);
            int m = j * k;

            // Modules with zero or negative size get no cache entry, so their slot stays null. A
            // null decode result below is handled the same way.
            if ((j <= 0) || (k <= 0))
            {
              continue;
            }

            int[] pixels = null;
            if ((0 != 0) && ((this.flags & 0x8) != 0))
            {
              pixels = this.cacheInts[palette][firstModule];
            } else if ((0 != 0) && (rescaleModules))
            {
              pixels = getPixelsInt(firstModule);
              j = scaleX(getGlyphXOffset(firstModule));
              k = scaleY(getGlyphYOffset(firstModule));
              m = j * k;
            }
            else {
              pixels = decodeImageInt(firstModule);
            }if (pixels == null)
            {
              continue;
            }
            // When marking is enabled and effect parameters are set, the pixels go through
            // applyCacheEffect instead of cacheFrameData.
            if ((markingEnabled) && (cacheEffectParams != null)) {
              applyCacheEffect(pixels, j, k, palette, firstModule);
            }
            else {
              cacheFrameData(pixels, j, k, palette, firstModule);
            }

            if (0 != 0) {
              cachedImageCount += 1;
              cachedByteCount += m;
            }
          }

          if ((0 == 0) && (forceGc)) {
            System.gc();
          }

          this.currentPalette = i;
        }
      }

      if ((1 != 0) && ((1 == 0) || ((this.flags & 0x20000000) != 0))) {
        // Any exception in this block is only logged. The palette can be left with an allocated
        // but unfilled slot array, and the caller is not told.
        try {
          if ((0 == 0) && ((1 == 0) || ((this.cacheFlags & 0x1) == 0)))
          {
            if (this.cacheSlots[palette] != null) {
            }
            else {
              // An existing slot array is reused. With 0x40000000 set there is one image per
              // compressed part, otherwise a single image.
              this.cacheSlots[palette] = ((this.flags & 0x40000000) != 0 ? new Image[this.compressedCount] : new Image[1]);
            }
          }
          else
          {
            if (this.cacheInts[palette] != null) {
            }
            else {
              this.cacheInts[palette] = new int[1][];
            }
          }
          // The palette bytes are written into the array returned here, which is then loaded as
          // this palette's image.
          byte[] pngData = getSpriteBytes(0);

          // Copy the palette and its alpha block for this palette into the image data
          if ((this.flags & 0x40000000) != 0)
          {
            for (int i1 = 0; i1 < this.compressedCount; i1++) {
              // Each palette record in compressedParts holds compressedSizes*3+4 bytes followed by
              // compressedSizes+4 bytes, and palette p starts at p times their sum. With 16
              // colours the blocks are 52 and 20 bytes, the stride is 72, and palette 2 starts at
              // 144.
              int idx = this.compressedSizes[i1] * 3 + 4;
              int i3 = this.compressedSizes[i1] + 4;
              // The first block lands at offset 41. The second starts 8 bytes after the end of the
              // first, so those 8 bytes in the target keep their existing content. With 16 colours
              // the second block starts at 41+52+8 = 101.
              System.arraycopy(this.compressedParts[i1], (idx + i3) * palette,
                this.compressedModules[i1], 41, idx);
              System.arraycopy(this.compressedParts[i1], (idx + i3) * palette + idx,
                this.compressedModules[i1], 41 + idx + 8, i3);
            }
          }
          else {
            // This is the same record layout for the single image, read from paletteData and sized
            // by colorCount. A palette index past the stored records makes arraycopy throw, and
            // the catch below absorbs it.
            int i1 = this.colorCount * 3 + 4;
            int i2 = this.colorCount + 4;
            System.arraycopy(this.paletteData, (i1 + i2) * palette, pngData, 41, i1);
            System.arraycopy(this.paletteData, (i1 + i2) * palette + i1, pngData, 41 + i1 + 8, i2);
          }

          if ((0 == 0) && ((1 == 0) || ((this.cacheFlags & 0x1) == 0)))
          {
            if ((this.flags & 0x40000000) != 0)
            {
              for (int i1 = 0; i1 < this.compressedCount; i1++) {
                this.cacheSlots[palette][i1] = GameLoop.loadImage(this.compressedModules[i1], 0,
                  this.compressedModules[i1].length);

                if (0 != 0)
                {
                  int i2 = this.cacheSlots[palette][i1].getHeight();
                  int i3 = this.cacheSlots[palette][i1].getWidth();
                  int[] pixels = new int[i2 * i3];
                  GameLoop.drawRgb(this.cacheSlots[palette][i1], pixels, 0, i3, 0, 0, i3,
                    i2);
                  this.cacheSlots[palette][i1] = null;
                  int[] transformed = new int[i2 * i3];
                  transformRGB(pixels, i2, i3, 4, transformed);
                  this.cacheSlots[palette][i1] = Image.createRGBImage(transformed, i2, i3, true);
                }
              }
            }
            else {
              this.cacheSlots[palette][0] = GameLoop.loadImage(pngData, 0, pngData.length);

              if (0 != 0)
              {
                int i1 = this.cacheSlots[palette][0].getHeight();
                int i2 = this.cacheSlots[palette][0].getWidth();
                int[] pixels = new int[i1 * i2];
                GameLoop.drawRgb(this.cacheSlots[palette][0], pixels, 0, i2, 0, 0, i2, i1);
                this.cacheSlots[palette][0] = null;
                int[] transformed = new int[i1 * i2];
                transformRGB(pixels, i1, i2, 4, transformed);
                this.cacheSlots[palette][0] = Image.createRGBImage(transformed, i1, i2, true);
              }
            }

            if (0 != 0) {
              cachedImageCount += 1;
              cachedByteCount += this.cacheSlots[palette][0].getWidth() *
                this.cacheSlots[palette][0].getHeight();
            }
          }
          else
          {
            this.cacheInts[palette][0] = new int[pngData.length];
            for (int i = 0; i < pngData.length; i++) this.cacheInts[palette][0][i] = pngData[i];

            if (0 != 0)
            {
              cachedImageCount += 1;
              cachedByteCount += pngData.length;
            }
          }
        } catch (Exception e) { GameLoop.logMessage("exception " + e);
        }
      }

      if ((0 == 0) && (forceGc))
        System.gc();
    }
  }

  void freeCacheData(boolean freeAll)
  {
    if (1 != 0) {
      if (0 != 0) {
        cachedImageCount -= 1;
        cachedByteCount -= getSpriteBytes(0).length;
      }

      if ((1 == 0) || ((this.flags & 0x20000000) != 0)) {
        this.paletteData = null;
      }
    }
    this.paletteData = null;
    this.palettes16 = null;
    this.intPalettes = null;

    if (0 != 0) {
      if (freeAll) {
        if (this.compressedModules != null) {
          for (int i = 0; i < this.compressedModules.length; i++) this.compressedModules[i] = null;
          this.compressedModules = null;
        }
      } else {
        releaseUnmarkedCompressedData(true);
      }
    }
    else
    {
      // Only a full release is done in this branch. With freeAll false an error is logged, and
      // imageData and the offsets are still released.
      if (!freeAll) {
        GameLoop.logError(false,
          "FreeCacheData: Param is FALSE, but can't free partial compressed data unless sprite_useDoubleArrayForModuleData is TRUE!");
      }
      this.imageData = null;
      if (0 != 0) this.moduleOffsetsShort = null; else {
        this.moduleOffsets = null;
      }
    }

    if (1 != 0 || 0 != 0) {
      // Module marks are dropped as well. Until marks are rebuilt, buildCache no longer skips any
      // module by mark.
      this.fillBuffer = null;
    }
    if ((0 != 0) && ((this.flags & 0x8) != 0) && (0 == 0) &&
      ((1 == 0) || ((this.cacheFlags & 0x1) == 0)))
    {
      if (0 != 0) {
        GameLoop.logMessage("FreeCacheData: Releasing the RAW data since we should have an image cache.");
      }
      if (this.cacheInts != null) {
        for (int i = 0; i < this.cacheInts.length; i++) {
          if (this.cacheInts[i] != null) {
            for (int j = 0; j < this.cacheInts[i].length; j++) {
              this.cacheInts[i][j] = null;
            }
          }
          this.cacheInts[i] = null;
        }

        this.cacheInts = null;
      }

    }

    if ((0 == 0) && (forceGc))
      System.gc();
  }

  void setUseRgbCache(boolean useCache)
  {
    if (1 != 0) {
      // Bit 0 of cacheFlags selects int pixel arrays (cacheInts) over Image slots (cacheSlots) in
      // buildCache, getModuleCount and the release methods. Masking with -2 clears only that bit.
      if (useCache) this.cacheFlags |= 1; else
        this.cacheFlags &= -2;
    } else {
      GameLoop.logMessage("SetUseCacheRGB: You need to enable sprite_useManualCacheRGBArrays to use this functionality!");
    }
  }

  void setForceShortFrameRect(boolean forceShort) {
    if (1 != 0) {
      // This is bit 2 (value 4); masking with -5 clears only that bit.
      if (forceShort) this.cacheFlags |= 4; else
        this.cacheFlags &= -5;
    } else {
      GameLoop.logMessage("SetForceShortFrameRC: You need to enable sprite_usePrecomputedFrameRect to use this functionality!");
    }
  }

  void releaseUnmarkedCompressedData(boolean freeMarks)
  {
    if (0 == 0) {
      GameLoop.logError(false, "ReleaseUnmarkedModuleCompressedData: Must enable sprite_useOperationMark to use this function!");
    }
    if (0 == 0) {
      GameLoop.logError(false,
        "ReleaseUnmarkedModuleCompressedData: Must enable sprite_useDoubleArrayForModuleData to use this function!");
    }
    if (this.fillBuffer == null) {
      GameLoop.logError(false,
        "ReleaseUnmarkedModuleCompressedData: Marking array is not allocated! Make sure to call ModuleMarking_Init() first!");
    }

    if ((0 != 0) && (0 != 0)) {
      for (int i = 0; i < this.moduleCount; i++) {
        // A nonzero mark keeps the module; only modules marked zero lose their compressed data.
        if (this.fillBuffer[i] != 0) continue;
        this.compressedModules[i] = null;
      }

      if (freeMarks) this.fillBuffer = null;
    }
  }
}

package com.solsatra.android.ANMP.GloftDIT2_scr400;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class GfxUtil extends ScalableView implements Runnable
{
	public static GameGraphics graphics = null;

	private static GameGraphics activeGraphics = null;

	static final Object packReadArray(int index)
	{
		Object o;

		if(false)
		{
			if(index < 0)
			{
				checkCondition(false, "Pack_ReadArray.idx is invalid");
			}

			o = readArrayFromStream(new ByteArrayInputStream(packReadData(index)));
		}
		else
		{
			o = readArrayFromPack(index);
		}

		return o;
	}

	static String getMimeType(int index)
	{
		if(mimeTypes == null)
		{
			checkCondition(false, "GetMIME. MIME type not loaded yet, use Pack_LoadMIME first");
		}

		String s;

		// An index past the table, or a failed decode, yields an empty string, never null.
		if(index >= mimeTypes.length)
		{
			s = "";
		}
		else
		{
			s = "";

			try
			{
				s = new String(mimeTypes[index], "UTF-8");
			}
			catch(Exception e)
			{
			}
		}

		return s;
	}

	// Range decoder: decodes one bit using the adaptive probability at the given index
	private static int decodeBit(int index)
	{
		// Probabilities are 11-bit, with 2048 standing for certainty, so bound is the share of the
		// range given to a 0 bit. For example, range 0x80000000 with probability 1024 gives bound
		// 0x40000000, half the range.
		long bound = (decodeRange >> 11) * decodeTable[index];
		int bit;

		if(decodeCode < bound)
		{
			decodeRange = bound;
			// This parses as (2048 - p) >> 5, so the probability moves 1/32 of the way toward
			// 2048. For example, 1024 becomes 1056.
			decodeTable[index] += 2048 - decodeTable[index] >> 5;

			// Renormalise so the range never drops below 2^24. Each shift pulls the next input
			// byte, so compressedData must hold enough bytes past decodePos.
			if(decodeRange < 16777216L)
			{
				decodeCode = decodeCode << 8 | compressedData[decodePos++] & 0xFF;
				decodeRange <<= 8;
			}

			bit = 0;
		}
		else
		{
			decodeRange -= bound;
			decodeCode -= bound;
			// The probability moves 1/32 of the way toward 0, so 1024 becomes 992.
			decodeTable[index] -= decodeTable[index] >> 5;

			if(decodeRange < 16777216L)
			{
				decodeCode = decodeCode << 8 | compressedData[decodePos++] & 0xFF;
				decodeRange <<= 8;
			}

			bit = 1;
		}

		return bit;
	}

	// Decodes an 8-bit symbol through a bit tree starting at the given probability offset
	private static int decodeLiteral(int offset)
	{
		// The leading 1 marks the tree root, so probabilities offset+1 to offset+255 are used. The
		// loop stops after 8 bits and the result keeps that marker bit. For example, byte 0x41
		// comes back as 0x141.
		int symbol = 1;

		do
		{
			int shifted = symbol << 1;
			symbol = decodeBit(symbol + offset) | shifted;
		}
		while(symbol < 256);

		return symbol;
	}

	// Decodes the given number of bits with fixed probability
	private static int decodeDirectBits(int count)
	{
		// This works on local copies of the range and code and stores them back at the end. Each
		// bit halves the range, bits come most significant first, and count 3 yields 0 to 7.
		long range = decodeRange;
		long code = decodeCode;
		int result = 0;

		for(; count > 0; count--)
		{
			range >>= 1;
			result <<= 1;

			if(code >= range)
			{
				code -= range;
				result |= 1;
			}

			if(range < 16777216L)
			{
				range <<= 8;
				code = code << 8 | compressedData[decodePos++] & 0xFF;
			}
		}

		decodeRange = range;
		decodeCode = code;

		return result;
	}

	static String getString(int id)
	{
		if(encodingName == null)
		{
			checkCondition(false, "Text_GetString.current text encoding is not set, use Text_SetEncoding()");
		}

		String s;

		if(true)
		{
			// Upper bits select the pack, the lower 10 bits the string inside it
			int pack = id >> 10;
			int mask = (1 << 10) - 1;
			int index = id & 0x3FF;

			if(true && resourceNames != null && resourceNames[pack] != null)
			{
				// Once buildStringCache has run for this pack, strings come from the decoded array
				// and the raw bytes are gone.
				s = resourceNames[pack][index];
			}
			else
			{
				try
				{
					// Entry 0 of the offset table is left at 0, so string i spans offset[i] to
					// offset[i+1]. A zero length yields null rather than an empty string.
					int length = resourceData[pack][index + 1] - resourceData[pack][index];

					if(length == 0)
					{
						s = null;
					}
					else if(false)
					{
						if(!encodingName.equals("UTF-8"))
						{
							s = new String(resourceCache[pack], resourceData[pack][index], length, encodingName);
						}
						else
						{
							s = decodeUtf8(resourceCache[pack], resourceData[pack][index], length);
						}
					}
					else
					{
						s = new String(resourceCache[pack], resourceData[pack][index], length, encodingName);
					}
				}
				catch(Exception e)
				{
					checkCondition(false, "Text_GetString.unable to create string, might try another encoding." + e);
					s = null;
				}
			}
		}
		else if(true && cachedStrings != null)
		{
			s = cachedStrings[id];
		}
		else if(false && stringCacheSlots[id] != -1)
		{
			s = stringCacheValues[stringCacheSlots[id] & 0xFF];
		}
		else
		{
			try
			{
				int length = stringCache[id + 1] - stringCache[id];

				if(length == 0)
				{
					s = null;
				}
				else
				{
					if(false)
					{
						if(!encodingName.equals("UTF-8"))
						{
							s = new String(stringData, stringCache[id], length, encodingName);
						}
						else
						{
							s = decodeUtf8(stringData, stringCache[id], length);
						}
					}
					else
					{
						s = new String(stringData, stringCache[id], length, encodingName);
					}

					if(false)
					{
						stringCacheValues[stringCacheNext] = s;

						if(stringCacheKeys[stringCacheNext] != -1)
						{
							stringCacheSlots[stringCacheKeys[stringCacheNext]] = -1;
						}

						stringCacheSlots[id] = (byte)stringCacheNext;
						stringCacheKeys[stringCacheNext] = id;
						stringCacheNext++;

						if(stringCacheNext >= 50)
						{
							stringCacheNext = 0;
						}
					}
				}
			}
			catch(Exception e)
			{
				checkCondition(false, "Text_GetString.unable to create string, might try another encoding." + e);
				s = null;
			}
		}

		return s;
	}

	/**
	 * This decodes every string of the pack into resourceNames, then drops the offsets and raw
	 * bytes. The decoding must finish before the nulling, because getString reads those arrays.
	 */
	static void buildStringCache(int pack)
	{
		if(!true)
		{
			checkCondition(false, "WARNING! Trying to call buildStringCache with an index! You can only do that when text_useMultipleTextPacks is true");
		}
		else if(stringCounts[pack] != 0)
		{
			String[] strings = new String[stringCounts[pack]];
			int totalLength = 0;

			for(int i = 0; i < stringCounts[pack]; i++)
			{
				strings[i] = getString((pack << 10) + i);

				if(strings[i] != null)
				{
					totalLength += strings[i].length();
				}
			}

			resourceNames[pack] = strings;
			resourceData[pack] = null;
			resourceCache[pack] = null;

			if(false)
			{
				System.gc();
			}

			// The size estimate counts two bytes per char. For example, 8000 chars is 16000 bytes,
			// which is over the 15360 warning limit.
			int bytes = totalLength * 2;

			if(bytes > 15360)
			{
				logWarning("you are caching " + getCachedStringCount() + " string, this comsume " + bytes + " byte of memory, you may consider dividing your text in smaller text package");
			}
		}
	}

	/**
	 * indexMap maps an index to a pack slot, and -1 means nothing is loaded there. Resetting the
	 * count to 0 makes a later buildStringCache skip that slot.
	 */
	static void freeTextIndex(int i)
	{
		if(!true)
		{
			checkCondition(false, "Warning! Trying to call Text_FreeIndex(int) when GLLibConfig.text_useMultipleTextPacks is false!");
		}
		else if(indexMap != null)
		{
			final int k = indexMap[i];

			if(k != -1)
			{
				if(true && resourceNames[k] != null)
				{
					for(int l = 0; l < stringCounts[k]; l++)
						resourceNames[k][l] = null;

					resourceNames[k] = null;
				}

				resourceData[k] = null;
				resourceCache[k] = null;

				stringCounts[k] = 0;

				indexMap[i] = -1;
			}
		}
	}

	// Begin Effect Utilities

	static final boolean bufferSwap;
	static int fxPending; // Bitfield representing all pending effects
	static int effectFlags; // Bitfield representing all currently active effects
	static int effectParams[][];
	static GameGraphics bufferedGraphics;

	/**
	 * Bit 0x2 is replaced by bit 0x40, so 0x3 becomes 0x41.
	 */
	private static final int adjustFlags(int flags)
	{
		if((flags & 2) != 0)
		{
			GameGraphics g = graphics;

			flags = flags & ~2 | 0x40;
		}

		return flags;
	}

	/**
	 * This sets a bit in fxPending, while isKeyActive tests effectFlags, so a set flag is not seen
	 * as active by this alone. Effect numbers must be 0 to 31.
	 */
	static final void setKeyFlag(int effect)
	{
		fxPending |= 1 << effect;
	}

	static final void clearKeyFlag(int effect)
	{
		fxPending &= ~(1 << effect);
	}

	static final boolean isKeyActive(int effect)
	{
		return (effectFlags & (1 << effect)) != 0;
	}

	/**
	 * The 32x32 solid image is rebuilt only when the colour changes or no image exists yet. Its
	 * pixels live in the shared Sprite.tempInts, which other drawing code also writes.
	 */
	public static void setFillColor(int rgb)
	{
		if(rgb != lastColor || (true && fillImage == null) || (!true && fillBuffer == null))
		{
			lastColor = rgb;

			if(true)
			{
				if(32 * 32 < 0x6000)
				{
					fillBuffer = Sprite.tempInts;
				}
			}

			if(fillBuffer == null)
			{
				fillBuffer = new int[32 * 32];
			}

			int pixels = 32 * 32;

			while(pixels > 0)
			{
				fillBuffer[--pixels] = rgb;
			}

			if(true)
			{
				fillImage = createPixelBuffer(fillBuffer, 32, 32, true);
			}
		}
	}

	// Copies the red channel into green and blue, keeping alpha
	static final int redToGray(int color)
	{
		int red = (0xFF0000 & color) >> 16 & 0xFF;

		return red | (~0xFFFF & color | red << 8);
	}

	static final void configureEffect(int effect)
	{
		// Set up params for each effect
		switch(effect)
		{
			case 0:
				if(false)
				{
					effectParams[0][4] = 0xFA;
				}

				break;

			case 1:
				if(false)
				{
					effectParams[1][3] = 0xFA;
				}

				break;

			case 5:
				if(false)
				{
					effectParams[5][0] = 255;
				}

				break;

			case 6:
				if(false)
				{
					effectParams[6][0] = 255;
				}

				break;

			case 7:
				if(false)
				{
					effectParams[7][0] = 255;
					effectParams[7][1] = 0;
				}

				break;

			case 8:
				if(false)
				{
					effectParams[8][0] = 255;
				}

				break;

			case 9:
				if(false)
				{
					effectParams[9][1] = -1;
					effectParams[9][0] = -1;
					effectParams[9][2] = 0;
				}

				break;

			case 10:
				if(false)
				{
					effectParams[10][1] = 0;
					effectParams[10][2] = 40;
					effectParams[10][3] = 0xFFFFFF;
					effectParams[10][4] = 0;
					effectParams[10][5] = 8;
					effectParams[10][0] = -1;
				}

				break;

			case 11:
				if(false)
				{
					effectParams[11][0] = 0xAC;
					effectParams[11][1] = 0x68;
					effectParams[11][2] = 2;
					effectParams[11][3] = 0;
					effectParams[11][4] = 0;
					effectParams[11][5] = 0;
					effectParams[11][6] = 1 << 8;
					effectParams[11][7] = 2 << 8;
					effectParams[11][8] = 4;
					effectParams[11][9] = 4;
					effectParams[11][10] = 0x10;
					effectParams[11][11] = 0x70;
					effectParams[11][12] = 0x40;
					effectParams[11][13] = 0x48;
					effectParams[11][14] = 3;
				}

				break;

			case 12:
				if(false)
				{
					effectParams[12][1] = 255;
					effectParams[12][0] = -1;
				}

				break;

			case 13:
				if(false)
				{
					effectParams[13][1] = 100;
					effectParams[13][2] = -1;
					effectParams[13][0] = -1;
					effectParams[13][3] = 100;
					effectParams[13][4] = 100;
				}

				break;

			case 14:
				if(false)
				{
					effectParams[14][0] = 0xFF000000;
				}

				break;

			case 15:
				if(false)
				{
					effectParams[15][0] = 0;
					effectParams[15][1] = -1;
					effectParams[15][2] = -1;
					effectParams[15][3] = -1;
					effectParams[15][4] = -1;
					effectParams[15][5] = -1;
					effectParams[15][6] = -1;
				}

				break;

			default:
				break;
		}
	}

	/**
	 * elapsed is added to effectTime on every call. When an effect is pending and bufferSwap is
	 * set, both graphics fields are pointed at bufferedGraphics.
	 */
	static final void updateEffects(int elapsed)
	{
		if(false && isKeyActive(0))
		{
			int alpha = effectParams[0][2];

			if(effectParams[0][3] == 0)
			{
				if(alpha < effectParams[0][1])
				{
					int next = alpha + effectParams[0][4] * elapsed;

					if(next >= effectParams[0][1])
					{
						next = effectParams[0][1];
						effectParams[0][3] = 1;
					}

					effectParams[0][2] = next;
				}
			}
			else if(effectParams[0][3] == 2 && alpha > 0)
			{
				int next = alpha - effectParams[0][4] * elapsed;

				if(next <= 0)
				{
					effectParams[0][3] = 3;
					clearEffectBit(0, false);
					next = 0;
				}

				effectParams[0][2] = next;
			}
		}

		if(false && isKeyActive(1))
		{
			if(effectParams[1][5] != 0)
			{
				if(effectParams[1][5] > 0)
				{
					effectParams[1][5]--;
				}

				animationPaused = false;
				fxActive = 1;
			}
			else
			{
				animationPaused = true;
			}

			int alpha = effectParams[1][1];

			if(effectParams[1][2] == 0)
			{
				if(alpha < effectParams[1][0])
				{
					int next = alpha + effectParams[1][3] * elapsed;

					if(next >= effectParams[1][0])
					{
						next = effectParams[1][0];
						effectParams[1][2] = 1;
						clearEffectBit(1, false);
					}

					effectParams[1][1] = next;
				}
			}
			else if(effectParams[1][2] == 2 && alpha > 0)
			{
				int next = alpha - effectParams[1][3] * elapsed;

				if(next <= 0)
				{
					effectParams[1][2] = 3;
					clearEffectBit(1, false);
					next = 0;
				}

				effectParams[1][1] = next;
			}
		}

		if(hasPendingEffect() && bufferSwap)
		{
			graphics = activeGraphics = bufferedGraphics;
		}

		effectTime += elapsed;
	}

	/**
	 * A single step count is written to params 1, 3 and 4 of effect 13.
	 */
	static final void setVisionFilterSteps(int steps)
	{
		setEffectParam(13, 1, steps);
		setEffectParam(13, 3, steps);
		setEffectParam(13, 4, steps);
	}

	static boolean animationPaused;
	static int fxActive;

	private static int effectTime;

	public static int activePointer;
	public static int pointerX;
	public static int pointerY;
	public static int[] pointerXs;
	public static int[] pointerYs;
	private static int[] fillBuffer;

	private static int lastColor;

	private static GameImage fillImage;

	static String encodingName;

	static int stringCount;

	private static int[][] resourceData;

	static byte compressedData[];

	static long decodeRange;

	static long decodeCode;

	static int decodePos;

	private static short decodeTable[];

	static byte[][] mimeTypes;

	private static byte[][] resourceCache;

	static int stringCounts[];

	private static int stringCache[];

	private static byte stringData[];

	private static int[] indexMap;

	private static String[] cachedStrings;

	private static String[][] resourceNames;

	private static int stringCacheKeys[];

	private static byte stringCacheSlots[];

	private static String stringCacheValues[];

	private static int stringCacheNext;

	static int screenHeight5 = 400;

	private static final void resetPointer(int id)
	{
		switchPointerState(0, id);
	}

	protected static void setCurrentPointer(int id)
	{
		if(false && 1 > 1)
		{
			if(id >= 1)
			{
				checkCondition(false, "Pointer_SetCurrentPointer: pointer ID " + id + " out of range.  Change GLLibConfig.touchScreen_numPointers.");
			}

			activePointer = id;
		}
	}

	private static void adjustPointerRotation(int id)
	{
		if(false)
		{
			if(id >= 1)
			{
				checkCondition(false, "Pointer_AdjustToRotatedCoordinates: pointer ID " + id + " out of range.  Change GLLibConfig.touchScreen_numPointers.");
			}

			if(1 > 1)
			{
				int tx = pointerXs[id];
				pointerXs[id]= screenHeight5 - pointerYs[id];
				pointerYs[id] = tx;
			}

			if(id == 0)
			{
				int tx = pointerX;
				pointerX= screenHeight5 - pointerY;
				pointerY = tx;
			}
		}
	}

	/**
	 * Little-endian, so the bytes 01 00 00 00 read as 1. Each byte is masked so sign extension
	 * cannot spill into higher bits.
	 */
	static int readInt(InputStream is) throws IOException
	{
		return readByte(is) & 0xFF | (readByte(is) & 0xFF) << 8 | (readByte(is) & 0xFF) << 16 | (readByte(is) & 0xFF) << 24;
	}

	static final void drawRotatedQuad(GameGraphics g, int x, int y, int x2, int y2)
	{
		int tmpX;
		int tmpY;
		int tmpX2;
		int tmpY2;

		if(false)
		{
			tmpX = Sprite.screenWidth - y - y2;
			tmpY = x;
			tmpX2 = y2;
			tmpY2 = x2;
		}
		else
		{
			tmpX = x;
			tmpY = y;
			tmpX2 = x2;
			tmpY2 = y2;
		}

		if(false && Sprite.scaleEnabled)
		{
			tmpX = Sprite.scaleX(tmpX);
			tmpY = Sprite.scaleY(tmpY);
			tmpX2= Sprite.scaleX(tmpX2);
			tmpY2 = Sprite.scaleY(tmpY2);
		}

		if(!true || Sprite.clipBuffer == null)
		{
			g.setClip(tmpX, tmpY, tmpX2, tmpY2);

			if(false)
			{
				g.clipRect(tmpX, tmpY, tmpX2, tmpY2);
			}
		}
		else
		{
			Sprite.clipX = tmpX;
			Sprite.clipY = tmpY;
			Sprite.clipWidth = tmpX2;
			Sprite.clipHeight = tmpY2;
		}
	}

	static final void drawTransformedImage(GameGraphics g, int x, int y, int x2, int y2, int rot, int alpha)
	{
		if(false)
		{
			int tmp = x;
			x = Sprite.screenWidth - y - y2;
			y = tmp;
			tmp = y2;
			y2 = x2;
			x2 = tmp;
			rot -= 90;
		}

		if(false && Sprite.scaleEnabled)
		{
			x = Sprite.scaleX(x);
			y = Sprite.scaleY(y);
			x2 = Sprite.scaleX(x2);
			y2 = Sprite.scaleY(y2);
		}

		g.drawArc(x, y, x2, y2, rot, alpha);
	}

	/**
	 * This draws an anti-aliased line in 16.16 fixed point. Each step writes two pixels whose
	 * alpha is split by the fractional position, and the alpha also follows a gradient from color1
	 * to color2.
	 */
	static void drawGradientLine(GameGraphics g, int x1, int y1, int x2, int y2, int flags, int color1, int color2)
	{
		int dx = x2 - x1;
		int dy = y2 - y1;

		// Mostly horizontal: step along x, blending two vertically stacked pixels
		if((dx < 0 ? -dx : dx) > (dy < 0 ? -dy : dy))
		{
			int x, y, xPrime, yPrime, c1, c2;

			// Endpoints are ordered so x only increases, and the colours are swapped with them so
			// the gradient keeps its direction.
			if(x2 < x1)
			{
				x = x2;
				y = y2;
				xPrime = x1;
				yPrime = y1;
				c1 = color2;
				c2 = color1;
			}
			else
			{
				x = x1;
				y = y1;
				xPrime = x2;
				yPrime = y2;
				c1 = color1;
				c2 = color2;
			}

			int width = xPrime - x;
			int height = yPrime - y;

			int dyDx2;

			if(width != 0)
			{
				// Slope per x step in 16.16. For example, width 4 and height 1 gives 0x4000, a
				// quarter pixel per step.
				dyDx2 = (height << 16) / width;
			}
			else
			{
				dyDx2 = 0;
			}

			int yFixed = (y << 16) + (x - x) * dyDx2 + dyDx2;
			int yEndFixed = (yPrime << 16) + (xPrime - xPrime) * dyDx2;

			int dR2Dy;

			if(width != 0)
			{
				dR2Dy = (c2 - c1 << 16) / width;
			}
			else
			{
				dR2Dy = 0;
			}

			int[] buffer = Sprite.getPixelBufferInt(null);

			int cFixed = c1 << 16;

			int startX;

			if(x > g.getClipX())
			{
				startX = x;
			}
			else
			{
				startX = g.getClipX();
			}

			if(xPrime >= g.getClipX() + g.getClipWidth())
			{
				xPrime = g.getClipX() + g.getClipWidth();
			}

			// Steps cut off by the left clip edge are skipped in one jump, so y and colour stay in
			// line with the visible start.
			int skipped = startX - x;
			int yPos = yFixed + dyDx2 * skipped;
			int cPos = cFixed + skipped * dR2Dy;

			int yLast = g.getClipY() + g.getClipHeight();
			int yFirst = g.getClipY();

			boolean lastCheck = false;

			for(; startX < xPrime; startX++)
			{
				int row = yPos >> 16;

				if(row >= yFirst && row < yLast)
				{
					lastCheck = true;
					int useAlpha = 0xFFFF & yPos;

					// Only the top byte of the weighted colour product is kept, as alpha, and
					// flags supplies the low 24 bits. The two weights sum to about 255, so the
					// pair of pixels shares one pixel's coverage.
					buffer[0] = (0xFFFF - useAlpha >> 8) * cPos & ~0xFFFFFF | flags;
					buffer[1] = (useAlpha >> 8) * cPos & ~0xFFFFFF | flags;

					drawLinePixels(g, buffer, 0, 1, startX, row, 1, 2, true, true, 0, -1, true);

					yPos += dyDx2;
					cPos += dR2Dy;
				}
				else
				{
					yPos += dyDx2;
					cPos += dR2Dy;

					// Stop once the line has left the clip area
					if(lastCheck)
					{
						return;
					}
				}
			}
		}
		else // Mostly vertical: step along y, blending two horizontally adjacent pixels
		{
			int x, y, xPrime, yPrime, c1, c2;

			if(y2 < y1)
			{
				x = x2;
				y = y2;
				xPrime = x1;
				yPrime = y1;
				c1 = color2;
				c2 = color1;
			}
			else
			{
				x = x1;
				y = y1;
				xPrime = x2;
				yPrime = y2;
				c1 = color1;
				c2 = color2;
			}

			int width = xPrime - x;
			int height = yPrime - y;

			int dxDy2;

			if(height != 0)
			{
				dxDy2 = (width << 16) / height;
			}
			else
			{
				dxDy2 = 0;
			}

			int xFixed = (x << 16) + (y - y) * dxDy2 + dxDy2;
			int xEndFixed = (xPrime << 16) + (yPrime - yPrime) * dxDy2;

			int dR2Dy;

			if(height != 0)
			{
				dR2Dy = (c2 - c1 << 16) / height;
			}
			else
			{
				dR2Dy = 0;
			}

			int cFixed = c1 << 16;

			// This is the shared scratch array, so its first two entries are overwritten on every
			// step.
			int[] buffer = Sprite.tempInts;

			int startY;

			if(y > g.getClipY())
			{
				startY = y;
			}
			else
			{
				startY = g.getClipY();
			}

			if(yPrime >= g.getClipY() + g.getClipHeight())
			{
				yPrime = g.getClipY() + g.getClipHeight();
			}

			// Rows cut off by the top clip edge are skipped in one jump, as in the horizontal
			// case.
			int skipped = startY - y;
			int xPos = xFixed + dxDy2 * skipped;
			int cPos = cFixed + skipped * dR2Dy;

			int xLast = g.getClipX() + g.getClipWidth();
			int xFirst = g.getClipX();

			boolean lastCheck = false;

			for(; startY < yPrime; startY++)
			{
				int column = xPos >> 16;

				if(column >= xFirst && column < xLast)
				{
					lastCheck = true;
					int useAlpha = 0xFFFF & xPos;

					buffer[0] = (0xFFFF - useAlpha >> 8) * cPos & ~0xFFFFFF | flags;
					buffer[1] = (useAlpha >> 8) * cPos & ~0xFFFFFF | flags;

					drawLinePixels(g, buffer, 0, 2, column, startY, 2, 1, true, true, 0, -1, true);

					xPos += dxDy2;
					cPos += dR2Dy;
				}
				else
				{
					xPos += dxDy2;
					cPos += dR2Dy;

					// Stop once the line has left the clip area
					if(lastCheck)
					{
						return;
					}
				}
			}
		}
	}

	static void printDebug(String resource, int capacity)
	{
		if(false)
		{
			loadResourceCompact(resource, capacity);
		}
		else
		{
			loadResource(resource, capacity);
		}
	}

	/**
	 * The stream layout is one byte of pack number, a little-endian int string count, one end
	 * offset per string, then the string bytes. The return value is the pack number, or 0 if
	 * reading failed before it. Exceptions are logged, not thrown.
	 */
	private static int loadTextPack(InputStream is)
	{
		int result;

		if(true)
		{
			result = 0;

			try
			{
				if(stringCounts == null)
				{
					checkCondition(false, "Text_LoadTextFromStream: text_multiple_nbStrings is null");
				}

				result = readByte(is);

				if(result >= 32)
				{
					checkCondition(false, "Text_LoadTextFromStream: Trying to load a tab higher than GLLibConfig.text_maxPacks!");
				}

				stringCounts[result] = readInt(is);

				// The count is capped at 1024 so every string index fits the 10 bits used in
				// string ids.
				if(stringCounts[result] > 1 << 10)
				{
					checkCondition(false, "WARNING! You are loading a text pack with more than " + (1 << 10) + " strings! All extras will be ignored");

					stringCounts[result] = 1 << 10;
				}

				resourceData[result] = new int[stringCounts[result] + 1];

				for(int j = 1; j < stringCounts[result] + 1; j++)
				{
					resourceData[result][j] = readInt(is);
				}

				// The last end offset is the total byte length of the pack's strings.
				resourceCache[result] = new byte[resourceData[result][stringCounts[result]]];

				readFully(is, resourceCache[result], 0, resourceCache[result].length);
			}
			catch(Exception e)
			{
				logDebug("exception during loading " + e);
			}
		}
		else
		{
			try
			{
				stringCount = readInt(is);

				stringCache = new int[stringCount + 1];

				for(int x = 1; x < stringCount + 1; x++)
				{
					stringCache[x] = readInt(is);
				}

				stringData = new byte[stringCache[stringCount]];

				readFully(is, stringData, 0, stringData.length);
			}
			catch(Exception e)
			{
			}

			// The return value is the bytes held. For example, 10 strings of 200 bytes give 200 +
			// 11 * 4 = 244.
			result = stringData.length + (stringCount + 1 << 2);
		}

		return result;
	}
}

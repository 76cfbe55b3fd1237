package com.solsatra.android.ANMP.GloftDIT2_scr854;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

public abstract class GameLib extends BufferedView implements Runnable {

	/** Accumulated time of the running effects */
	private static int effectTime;

	/** State of the primary pointer */
	public static int pointerState;

	public static int pointerX;

	public static int pointerY;

	/** Current pointer, used only when several pointers are supported */
	public static int currentPointer;

	public static int[] pointersX;

	public static int[] pointersY;

	/** Color the fill buffer was last filled with */
	private static int fillColor;

	private static int[] fillBuffer;

	private static Image fillImage;

	public static int[] pointerStates;

	/** Current time */
	static long currentTime;

	static Display2 display;

	private static Hashtable defaultCharMap;

	/** Random number generator. */
	static Random random;

	private static InputStream packStream;

	/** Flag values, used when flags are stored as a byte array */
	static byte[] flagValues;

	/** Flag bit field */
	static int flagBits;

	private static Hashtable charMap;

	private static int[] textHandles;

	private static byte[][] textData;

	static int[] textCounts;

	private static int[][] textOffsets;

	private static String[][] textCache;

	private static boolean packInMemory;

	/** Time before which no new vibration is started */
	private static long nextVibrateTime;

	// Display members
	public static Graphics graphics = null;

	private static Graphics baseGraphics = null;

	/** Number of bytes read from streams */
	private static int bytesRead;

	/** <code>true</code> if drawing goes through the screen buffer */
	static final boolean screenBufferEnabled;

	/** Bit field of the active effects */
	private static int activeEffects;

	private static int[][] effectParams;

	private static Image screenBufferImage;

	private static Graphics screenBufferGraphics;

	private static Image customBuffer;

	private static int effectFlags;

	private static boolean effectDelayDone;

	/** <code>true</code> once the assertion banner was logged */
	private static boolean assertBannerShown;

	static void loadResource(String fileName, int index) {
		if (GameConfig.textMultiplePacks) {
			freeIndex(index);
		} else {
			releaseStrings();
		}
		// The old text is freed before the pack is opened. In multi-pack mode index is both the
		// pack entry and the slot, so it must be below textPackCount.
		openPackAuto(fileName);
		positionAtData(index);

		if (GameConfig.textMultiplePacks) {
			if (textHandles == null) {
				// Slots start at -1 to mark them as empty.
				textHandles = new int[GameConfig.textPackCount];
				for (int i = 0; i < GameConfig.textPackCount; i++)
					textHandles[i] = -1;
				textData = new byte[GameConfig.textPackCount][];
				textOffsets = new int[GameConfig.textPackCount][];
				textCounts = new int[GameConfig.textPackCount];

				if (GameConfig.textCacheStrings)
					textCache = new String[GameConfig.textPackCount][];
			}

			if (GameConfig.usePackInMemory && packInMemory) {
				byte[] bArray = readData(index);
				ByteArrayInputStream bais = new ByteArrayInputStream(bArray);
				textHandles[index] = loadTextFromStream(bais);
			} else {
				textHandles[index] = loadTextFromStream(packStream);
			}

			// The pack is closed before the cache is built, so caching works only from the loaded
			// text.
			closeCurrent();
			if (GameConfig.textCacheStrings) {
				buildStringCache(textHandles[index]);
			}
		} else {
			if (GameConfig.usePackInMemory && packInMemory) {
				byte[] bArray = readData(index);
				ByteArrayInputStream bais = new ByteArrayInputStream(bArray);
				loadTextFromStream(bais);
			} else {
				loadTextFromStream(packStream);
			}

			closeCurrent();

			if (GameConfig.textCacheStrings) {
				cacheStrings();
			} else if (GameConfig.textInitCache) {
				initStringCache();
			}
		}
	}

	//-----------------------------------------------------------------------------
	/**
	 * Determines if a flag is enabled or disabled.
	 * 
	 * @param flag flag index
	 * 
	 * @return <code>true</code> if the flag is enabled, and <code>false</code> if disabled
	 */
	public static boolean isFlagEnabled(int flag) {
		// In byte-array mode only the exact value 1 counts as enabled. In bit mode flag must be 0
		// to 31.
		return GameConfig.flagsAsByteArray ? (flagValues[flag] == 1) : ((flagBits & (1 << flag)) != 0);
	}

	public static void drawGradient(Graphics g, int x, int y, int width, int height, int c0, int c1, int direction) {
		// Get source colors
		int source_r = (c0 >> 16) & 0xFF;
		int source_g = (c0 >> 8) & 0xFF;
		int source_b = (c0 >> 0) & 0xFF;

		// Red, green and blue intervals between colors
		int interval_r = ((c1 >> 16) & 0xFF) - source_r;
		int interval_g = ((c1 >> 8) & 0xFF) - source_g;
		int interval_b = ((c1 >> 0) & 0xFF) - source_b;

		// Final X and Y coordinates
		int x1 = x + width - 1;
		int y1 = y + height - 1;

		int new_color_r = source_r << 16;
		int new_color_g = source_g << 16;
		int new_color_b = source_b << 16;

		// Direction 4 starts at the right edge with c0 and 16 starts at the bottom edge with c0,
		// both walking backwards. Directions 8 and 32 start at the left or top edge with c0. Any
		// other value draws nothing.
		if (direction == 4) {
			int dimension = x1 - x;

			// Red, green and blue slope values
			int slope_r = (interval_r << 16) / dimension;
			int slope_g = (interval_g << 16) / dimension;
			int slope_b = (interval_b << 16) / dimension;

			while (x1 >= x) {
				setRgbColor(g, new_color_r >> 16, new_color_g >> 16, new_color_b >> 16);
				drawLine(g, x1, y, x1, y1);
				
				new_color_r += slope_r;
				new_color_g += slope_g;
				new_color_b += slope_b;
				
				x1--;
			}
		} else if (direction == 8) {
			int dimension = x1 - x;

			// Red, green and blue slope values
			int slope_r = (interval_r << 16) / dimension;
			int slope_g = (interval_g << 16) / dimension;
			int slope_b = (interval_b << 16) / dimension;

			while (x <= x1) {
				setRgbColor(g, new_color_r >> 16, new_color_g >> 16, new_color_b >> 16);
				drawLine(g, x, y, x, y1);
				
				new_color_r += slope_r;
				new_color_g += slope_g;
				new_color_b += slope_b;
				
				x++;
			}			
		} else if (direction == 16) {
			// Height must be at least 2 here, for the same division reason as the horizontal case.
			int dimension = y1 - y;

			// Red, green and blue slope values
			int slope_r = (interval_r << 16) / dimension;
			int slope_g = (interval_g << 16) / dimension;
			int slope_b = (interval_b << 16) / dimension;

			while (y1 >= y) {
				setRgbColor(g, new_color_r >> 16, new_color_g >> 16, new_color_b >> 16);
				drawLine(g, x, y1, x1, y1);
				
				new_color_r += slope_r;
				new_color_g += slope_g;
				new_color_b += slope_b;
				
				y1--;
			}			
		} else if (direction == 32) {
			int dimension = y1 - y;

			// Red, green and blue slope values
			int slope_r = (interval_r << 16) / dimension;
			int slope_g = (interval_g << 16) / dimension;
			int slope_b = (interval_b << 16) / dimension;

			while (y <= y1) {
				setRgbColor(g, new_color_r >> 16, new_color_g >> 16, new_color_b >> 16);
				drawLine(g, x, y, x1, y);
				
				new_color_r += slope_r;
				new_color_g += slope_g;
				new_color_b += slope_b;
				
				y++;
			}			
		}		
	}	

	static void drawFrame(Graphics g, int x, int y, int width, int height, int color) {
		// color is ARGB. Both end alphas are equal, so each edge is drawn with uniform alpha.
		int alpha0 = (color >> 24) & 0xFF;
		int color0 = color & 0xFFFFFF;
		
		/** The start X coordinate */
		int x1 = x + 1;
		/** The start Y coordinates */
		int y1 = y;
		/** The final X coordinate */
		int x2 = x + width;
		/** The final Y coordinate */
		int y2 = y1;
		/** The final alpha */
		int alpha2 = alpha0;
		
		//draw top edge
		drawGradientLine(g, x1, y1, x2, y2, color0, alpha0, alpha2);

		x1 = x;
		y1 = y;
		x2 = x;
		y2 = y + height;

		//draw left edge
		drawGradientLine(g, x1, y1, x2, y2, color0, alpha0, alpha2);

		x1 = x + width;
		y1 = y + height;
		x2 = x + width;
		y2 = y;

		//draw right edge
		drawGradientLine(g, x1, y1, x2, y2, color0, alpha0, alpha2);

		x1 = x + width + 1;
		y1 = y + height;
		x2 = x;
		y2 = y + height;

		//draw bottom edge
		drawGradientLine(g, x1, y1, x2, y2, color0, alpha0, alpha2);
	}

	static int readByte(InputStream is) throws IOException {
		// Only real bytes are counted. The -1 returned at end of stream leaves bytesRead
		// unchanged.
		int b = is.read();
		if (b >= 0) bytesRead++;
		return b;
	}

	static int readShort(InputStream is) throws IOException {
		// Little-endian, low byte first. This relies on Java evaluating the left operand first. At
		// end of stream both reads give -1, so the result is 0xFFFF.
		return (readByte(is) & 0xff) | ((readByte(is) & 0xff) << 8);
	}

	static int writeShort(byte[] b, int p, short value) {
		// Mirrors readShort: 0x1234 is written as 0x34 then 0x12. The return value is the position
		// after the two bytes.
		b[p++] = (byte)(value & 0xff);
		b[p++] = (byte)((value >>> 8) & 0xff);
		return p;
	}

	static int readFully(InputStream is, byte[] byteArray, int offset, int length) {
		if (byteArray == null) assertCondition(false, "Stream_ReadFully.array is null");
		if (offset < 0) assertCondition(false, "Stream_ReadFully.offset is negative");
		if (length < 0) assertCondition(false, "Stream_ReadFully.length is negative");
		if (offset + length > byteArray.length) assertCondition(false, "Stream_ReadFully.offset+length is bigger than array size");
		int remaining = length;
		try
		{
			// read may return fewer bytes than asked, so the loop keeps going until remaining
			// reaches zero.
			while (remaining > 0)
			{
				int ret = is.read(byteArray, offset, remaining);
				if (ret < 0) assertCondition(false, "Pack_ReadFully.EOF");
				remaining -= ret;
				offset += ret;
			}
		}
		catch (Exception e)
		{
			assertCondition(false, "Stream_ReadFully.IO exception occured");
		}
		bytesRead += length;
		return length;
	}

	private static void setPointerState(int pointerId, int state) {
		if (GameConfig.useTouchScreen) {
			if (pointerId >= GameConfig.touchScreenNumPointers) {
				assertCondition(false, new StringBuffer().append("Pointer_SwitchState: pointer ID ").append(pointerId)
						.append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
			}
			if (GameConfig.touchScreenNumPointers > 1) {
				// The callback runs before the array is updated, so it receives both the old and
				// new state. Pointer 0 is mirrored into pointerState for single-pointer readers.
				onPointerStateChanged(pointerId, pointerStates[pointerId], state);
				pointerStates[pointerId] = state;
				if (pointerId == 0) {
					pointerState = state;
				}
			} else {
				onPrimaryPointerStateChanged(pointerState, state);
				pointerState = state;
			}
		}
	}

	public static void vibrate(int duration) {
		if (duration < 0) {
			assertCondition(false, "Vibrate.duration is negative");
		}
		try {
			// at most one vibration every 200 ms
			if (nextVibrateTime < currentTime) {
				if (GameConfig.useAlternateVibrate) {
					display.vibrateAlternate(duration);
				} else {
					display.vibrate(duration);
				}
				nextVibrateTime = currentTime + 200L;
			}
		} catch (Exception e) {}
	}

	static final Image createRgbImage(int[] rgb, int width, int height, boolean processAlpha) {
		// forceRgbImageAlpha overrides processAlpha.
		return GameConfig.forceRgbImageAlpha ? Image.createRGBImage(rgb, width, height, true)
				: Image.createRGBImage(rgb, width, height, processAlpha);
	}

	static final void setRandomSeed(long seed) {
		// The same Random instance is reseeded, so holders of the reference see the new sequence.
		// A given seed always repeats its sequence.
		if (random == null) {
			random = new Random(seed);
		} else {
			random.setSeed(seed);
		}
	}

	private static final void writePixelData(Graphics g, int[] rgb, int offset, int scanLength, int x, int y,
			int width, int height, boolean processAlpha) {
		if (rgb == null) {
			assertCondition(false, "Error in PFX_WritePixelData: source buffer is null!");
		}
		if (GameConfig.useExtendedPixelWrite) {
			drawRgbEx(g, rgb, offset, scanLength, x, y, width, height, processAlpha, true, 0, -1, false);
		} else {
			drawRgb(g, rgb, offset, scanLength, x, y, width, height, processAlpha);
		}
	}

	static final void setCustomBuffer(Image image) {
		if (!GameConfig.useBlendToCustomBuffer) {
			assertCondition(false, "PFX_SetCustomBuffer: You need to enable pfx_useBlendToCustomBuffer to use this functionality");
		}
		// The image is stored only when the config allows it, even if the assertion above returns.
		if (GameConfig.useBlendToCustomBuffer) {
			customBuffer = image;
		}
	}

	static final void drawImageRegion(Image image, int srcX, int srcY, int width, int height, int transform,
			int x, int y, int anchor) {
		drawImageRegionEx(image, srcX, srcY, width, height, transform, x, y, anchor, true);
	}

	static final void drawString(String str, int x, int y, int anchor) {
		if (str == null) {
			assertCondition(false, "DrawString.str is null");
		}
		// 0x32 covers the bits 2, 16 and 32, and 0xd covers 1, 4 and 8. An anchor with only bit 64
		// fails the vertical check.
		if ((anchor & 0x32) == 0) {
			assertCondition(false, "DrawString.anchor miss vertical positionning");
		}
		if ((anchor & 0xd) == 0) {
			assertCondition(false, "DrawString.anchor miss horizontal positionning");
		}
		int graphicsAnchor = convertAnchor(anchor);
		// Scaling is applied after the anchor is converted, and only to the position.
		if (GameConfig.useScaledCoordinates && Sprite.scalingActive) {
			x = Sprite.scaleX(x);
			y = Sprite.scaleY(y);
		}
		try {
			graphics.drawString(str, x, y, graphicsAnchor);
		} catch (Exception e) {}
	}

	private static final void checkCondition(boolean cond, String message) {
		if (!cond) {
			// The banner is logged once, but every failing message is logged.
			if (!assertBannerShown) {
				logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}
			assertBannerShown = true;
			logError(message);
		}
	}

	/** Blends source over destination: each channel becomes dst + src * dst / 64, clamped. */
	private static final void blendMultiplyAdd(int[] src, int srcPos, int srcX, int srcRowStep, int[] dst, int row,
			int rowStep, int rowEnd, int lastColumn, int srcStep, int alpha) {
		int alphaBits = (alpha & 0xff) << 24;
		int dstPos = 0;
		// Row stops only on exact equality, so (rowEnd - row) must be a multiple of rowStep. dst
		// is read as packed rows of lastColumn + 1 pixels starting at index 0. A negative srcStep
		// walks the source backwards.
		while (row != rowEnd) {
			int srcIndex = srcPos + srcX;
			for (int column = lastColumn; column >= 0; column--) {
				int srcColor = src[srcIndex];
				int dstColor = dst[dstPos];
				int srcGreen = (0xff00 & srcColor) >> 8;
				int srcBlue = srcColor & 0xff;
				int dstRed = (0xff0000 & dstColor) >> 16;
				int dstGreen = (0xff00 & dstColor) >> 8;
				int dstBlue = dstColor & 0xff;
				// Example: src 64 with dst 100 gives 100 * 64 >> 6 + 100 = 200. src 255 with dst
				// 200 gives 996, clamped to 255. The destination alpha is replaced by the alpha
				// argument.
				int red = (((0xff0000 & srcColor) >> 16) * dstRed >> 6) + dstRed;
				if (red > 255) {
					red = 255;
				}
				int green = (srcGreen * dstGreen >> 6) + dstGreen;
				if (green > 255) {
					green = 255;
				}
				int blue = (srcBlue * dstBlue >> 6) + dstBlue;
				if (blue > 255) {
					blue = 255;
				}
				dst[dstPos] = blue | (red << 16 | alphaBits | green << 8);
				srcIndex += srcStep;
				dstPos++;
			}
			row += rowStep;
			srcPos += srcRowStep;
		}
	}

	static final boolean rectIntersect(int ax0, int ay0, int ax1, int ay1, int bx0, int by0, int bx1, int by1) {
		if (ax0 > ax1) {
			assertCondition(false, "Math_RectIntersect. Ax0 is bigger than Ax1");
		}
		if (ay0 > ay1) {
			assertCondition(false, "Math_RectIntersect. Ay0 is bigger than Ay1");
		}
		if (bx0 > bx1) {
			assertCondition(false, "Math_RectIntersect. Bx0 is bigger than Bx1");
		}
		if (by0 > by1) {
			assertCondition(false, "Math_RectIntersect. By0 is bigger than By1");
		}
		// Bounds are inclusive, so rectangles that share only an edge or corner intersect. For
		// example, (0,0,10,10) and (10,10,20,20) gives true.
		return ax1 < bx0 ? false : ax0 > bx1 ? false : ay1 < by0 ? false : ay0 <= by1;
	}

	static final void setColor(int color) {
		graphics.setColor(color);
	}

	static void loadResourceFromMemory(String fileName, int index) {
		if (GameConfig.textMultiplePacks) {
			freeIndex(index);
		} else {
			releaseStrings();
		}
		if (GameConfig.textMultiplePacks && textHandles == null) {
			textHandles = new int[GameConfig.textPackCount];
			for (int i = 0; i < GameConfig.textPackCount; i++) {
				textHandles[i] = -1;
			}
			textData = new byte[GameConfig.textPackCount][];
			textOffsets = new int[GameConfig.textPackCount][];
			textCounts = new int[GameConfig.textPackCount];
			if (GameConfig.textCacheStrings) {
				textCache = new String[GameConfig.textPackCount][];
			}
		}
		openPackAuto(fileName);
		// The entry is always read into memory here, whatever usePackInMemory says. Unlike
		// loadResource, the pack is closed only after caching.
		int handle = loadTextFromStream(new ByteArrayInputStream(readData(index)));
		if (GameConfig.textMultiplePacks) {
			textHandles[index] = handle;
			if (GameConfig.textCacheStrings) {
				buildStringCache(textHandles[index]);
			}
		} else if (GameConfig.textCacheStrings) {
			cacheStrings();
		} else if (GameConfig.textInitCache) {
			initStringCache();
		}
		closeCurrent();
	}

	private static final void readPixelData(int[] rgb, int offset, int scanLength, int x, int y, int width, int height) {
		if (rgb == null) {
			assertCondition(false, "Error in PFX_ReadPixelData: destination buffer is null!");
		}
		// The source is chosen in priority order: custom buffer, pixel array, then screen buffer.
		// With none available only an error is logged and rgb is left untouched.
		if (GameConfig.useBlendToCustomBuffer && customBuffer != null) {
			readImagePixels(customBuffer, rgb, offset, scanLength, x, y, width, height);
		} else if (GameConfig.spriteAllowPixelArrayGraphics && Sprite.pixelArray != null) {
			Sprite.copyPixels(Sprite.pixelArray, Sprite.pixelArrayWidth,
					Sprite.pixelArrayHeight, rgb, offset, scanLength, x, y, width, height);
		} else if (screenBufferEnabled) {
			readImagePixels(screenBufferImage, rgb, offset, scanLength, x, y, width, height);
		} else {
			logError("PFX_ReadPixelData: In MIDP2 you must enable pfx_useScreenBuffer to have this work! Or use a custom graphics (sprite_allowPixelArrayGraphics)");
		}
	}

	/** Color dodge blend: each channel becomes dst * 256 / (255 - src), clamped. */
	private static final void blendColorDodge(int[] src, int srcPos, int srcX, int srcRowStep, int[] dst, int row,
			int rowStep, int rowEnd, int lastColumn, int srcStep, int alpha) {
		int dstPos = 0;
		while (row != rowEnd) {
			int srcIndex = srcPos + srcX;
			for (int column = lastColumn; column >= 0; column--) {
				int dstColor = dst[dstPos];
				int srcColor = src[srcIndex];
				int dstRed = (0xff0000 & dstColor) >> 16;
				int dstGreen = (0xff00 & dstColor) >> 8;
				int dstBlue = dstColor & 0xff;
				int srcRed = (0xff0000 & srcColor) >> 16;
				int srcGreen = (0xff00 & srcColor) >> 8;
				int srcBlue = srcColor & 0xff;
				int red;
				// A source of 255 is handled apart because it would divide by zero. Example: dst
				// 100 with src 128 gives 25600 / 127 = 201.
				if (srcRed == 255) {
					red = 255;
				} else {
					red = (dstRed << 8) / (255 - srcRed);
					if (red > 255) {
						red = 255;
					}
				}
				int green;
				if (srcGreen == 255) {
					green = 255;
				} else {
					green = (dstGreen << 8) / (255 - srcGreen);
					if (green > 255) {
						green = 255;
					}
				}
				int blue;
				if (srcBlue == 255) {
					blue = 255;
				} else {
					blue = (dstBlue << 8) / (255 - srcBlue);
					if (blue > 255) {
						blue = 255;
					}
				}
				dst[dstPos] = blue | (alpha << 24 | red << 16 | green << 8);
				srcIndex += srcStep;
				dstPos++;
			}
			row += rowStep;
			srcPos += srcRowStep;
		}
	}

	/** Mode 1 forces false, mode 2 forces true, any other mode keeps the current value. */
	private static final boolean resolveToggle(boolean current, int mode) {
		return mode == 1 ? false : mode == 2 ? true : current;
	}

	public static void setFillColor(int color) {
		// Rebuilds only when the color changes or the buffer or image for the active mode is
		// missing, so repeated calls with one color cost nothing.
		if (color != fillColor || GameConfig.fillUseImage && fillImage == null
				|| !GameConfig.fillUseImage && fillBuffer == null) {
			fillColor = color;
			// Borrowing ScreenRenderer.sharedBuffer overwrites whatever it held, and the borrow
			// only happens when the fill square is strictly smaller than the shared size.
			if (GameConfig.fillUseImage && GameConfig.fillBufferSize * GameConfig.fillBufferSize < GameConfig.sharedBufferSize) {
				fillBuffer = Sprite.sharedBuffer;
			}
			if (fillBuffer == null) {
				fillBuffer = new int[GameConfig.fillBufferSize * GameConfig.fillBufferSize];
			}
			int i = GameConfig.fillBufferSize * GameConfig.fillBufferSize;
			while (i > 0) {
				i--;
				fillBuffer[i] = color;
			}
			if (GameConfig.fillUseImage) {
				fillImage = createRgbImage(fillBuffer, GameConfig.fillBufferSize, GameConfig.fillBufferSize, true);
			}
		}
	}

	/** Copies the red channel into the green and blue channels, keeping alpha and red. */
	static final int spreadRedChannel(int color) {
		// Example: 0x80123456 has red 0x12 and becomes 0x80121212.
		int red = (0xff0000 & color) >> 16 & 0xff;
		return red | (~0xffff & color | red << 8);
	}

	static final void resetEffectParams(int effect) {
		// Only effects enabled in the config are reset. Other indices, including 2, 3 and 4, are
		// left unchanged.
		switch (effect) {
			case 0:
				if (GameConfig.pfxUseEffect0) {
					effectParams[0][4] = 250;
				}
				break;
			case 1:
				if (GameConfig.pfxUseEffect1) {
					effectParams[1][3] = 250;
				}
				break;
			case 5:
				if (GameConfig.pfxUseEffect5) {
					effectParams[5][0] = 255;
				}
				break;
			case 6:
				if (GameConfig.pfxUseEffect6) {
					effectParams[6][0] = 255;
				}
				break;
			case 7:
				if (GameConfig.pfxUseEffect7) {
					effectParams[7][0] = 255;
					effectParams[7][1] = 0;
				}
				break;
			case 8:
				if (GameConfig.pfxUseEffect8) {
					effectParams[8][0] = 255;
				}
				break;
			case 9:
				if (GameConfig.pfxUseEffect9) {
					effectParams[9][1] = -1;
					effectParams[9][0] = -1;
					effectParams[9][2] = 0;
				}
				break;
			case 10:
				if (GameConfig.pfxUseEffect10) {
					effectParams[10][1] = 0;
					effectParams[10][2] = 40;
					effectParams[10][3] = 16777215;
					effectParams[10][4] = 0;
					effectParams[10][5] = 8;
					effectParams[10][0] = -1;
				}
				break;
			case 11:
				if (GameConfig.pfxUseEffect11) {
					effectParams[11][0] = 172;
					effectParams[11][1] = 104;
					effectParams[11][2] = 2;
					effectParams[11][3] = 0;
					effectParams[11][4] = 0;
					effectParams[11][5] = 0;
					effectParams[11][6] = getParamValue(1);
					effectParams[11][7] = getParamValue(2);
					effectParams[11][8] = 4;
					effectParams[11][9] = 4;
					effectParams[11][10] = 16;
					effectParams[11][11] = 112;
					effectParams[11][12] = 64;
					effectParams[11][13] = 72;
					effectParams[11][14] = 3;
				}
				break;
			case 12:
				if (GameConfig.pfxUseEffect12) {
					effectParams[12][1] = 255;
					effectParams[12][0] = -1;
				}
				break;
			case 13:
				if (GameConfig.pfxUseEffect13) {
					effectParams[13][1] = 100;
					effectParams[13][2] = -1;
					effectParams[13][0] = -1;
					effectParams[13][3] = 100;
					effectParams[13][4] = 100;
				}
				break;
			case 14:
				if (GameConfig.pfxUseEffect14) {
					effectParams[14][0] = -16777216;
				}
				break;
			case 15:
				if (GameConfig.pfxUseEffect15) {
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

	static final void enableEffectFlag(int effect) {
		// Java masks shift distances to five bits, so effect 32 would alias effect 0.
		effectFlags |= 1 << effect;
	}

	static final void disableEffectFlag(int effect) {
		effectFlags &= ~(1 << effect);
	}

	static final void startEffect(int effect) {
		activateEffect(effect, false);
	}

	static final void stopEffect(int effect) {
		deactivateEffect(effect, false);
	}

	static final boolean isEffectActive(int effect) {
		return (activeEffects & 1 << effect) != 0;
	}

	/**
	 * Effect 0 keeps its state in slot 3: 0 rises, 1 holds at the maximum, 2 falls, and 3 means
	 * finished. Slot 2 moves by slot 4 times elapsed. For example, 0 plus 250 * 3 gives 750,
	 * clamped to slot 1. Reaching zero while falling stops the effect.
	 */
	static final void updateEffects(int elapsed) {
		if (GameConfig.pfxUseEffect0 && isEffectActive(0)) {
			int value = effectParams[0][2];
			if (effectParams[0][3] == 0) {
				// rising towards the maximum
				if (value < effectParams[0][1]) {
					int next = value + effectParams[0][4] * elapsed;
					if (next >= effectParams[0][1]) {
						next = effectParams[0][1];
						effectParams[0][3] = 1;
					}
					effectParams[0][2] = next;
				}
			} else if (effectParams[0][3] == 2 && value > 0) {
				// falling back to zero
				int next = value - effectParams[0][4] * elapsed;
				if (next <= 0) {
					effectParams[0][3] = 3;
					stopEffect(0);
					next = 0;
				}
				effectParams[0][2] = next;
			}
		}
		if (GameConfig.pfxUseEffect1 && isEffectActive(1)) {
			// A positive delay counts down by one per update, while a negative delay never reaches
			// zero. Until it is zero, onEffectDelay runs on every update, but the ramp below still
			// advances in the same call.
			if (effectParams[1][5] != 0) {
				if (effectParams[1][5] > 0) {
					effectParams[1][5]--;
				}
				effectDelayDone = false;
				onEffectDelay();
			} else {
				effectDelayDone = true;
			}
			int value = effectParams[1][1];
			// Unlike effect 0, effect 1 also stops itself when it reaches the maximum.
			if (effectParams[1][2] == 0) {
				if (value < effectParams[1][0]) {
					int next = value + effectParams[1][3] * elapsed;
					if (next >= effectParams[1][0]) {
						next = effectParams[1][0];
						effectParams[1][2] = 1;
						stopEffect(1);
					}
					effectParams[1][1] = next;
				}
			} else if (effectParams[1][2] == 2 && value > 0) {
				int next = value - effectParams[1][3] * elapsed;
				if (next <= 0) {
					effectParams[1][2] = 3;
					stopEffect(1);
					next = 0;
				}
				effectParams[1][1] = next;
			}
		}
		// This runs after the effect updates, so a newly started effect redirects drawing to the
		// screen buffer from this frame on.
		if (needsScreenBuffer() && screenBufferEnabled) {
			graphics = baseGraphics = screenBufferGraphics;
		}
		effectTime += elapsed;
	}

	static final void setScaleEffectValue(int value) {
		// The same value is written to slots 1, 3 and 4 of effect 13.
		setEffectParam(13, 1, value);
		setEffectParam(13, 3, value);
		setEffectParam(13, 4, value);
	}

	protected static void setCurrentPointer(int pointerId) {
		// This is ignored when only one pointer is supported.
		if (GameConfig.useTouchScreen && GameConfig.touchScreenNumPointers > 1) {
			if (pointerId >= GameConfig.touchScreenNumPointers) {
				assertCondition(false, new StringBuffer().append("Pointer_SetCurrentPointer: pointer ID ").append(pointerId)
						.append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
			}
			currentPointer = pointerId;
		}
	}

	private static final void setPrimaryPointerState(int state) {
		setPointerState(0, state);
	}

	private static void adjustToRotatedCoordinates(int pointerId) {
		if (GameConfig.useTouchScreen) {
			if (pointerId >= GameConfig.touchScreenNumPointers) {
				assertCondition(false, new StringBuffer().append("Pointer_AdjustToRotatedCoordinates: pointer ID ").append(pointerId)
						.append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
			}
			if (GameConfig.touchScreenNumPointers > 1) {
				int oldY = pointersY[pointerId];
				// Rotates a quarter turn using the screen width. For example, with width 240 the
				// point (10, 50) becomes (50, 230).
				pointersY[pointerId] = getScreenWidth() - pointersX[pointerId];
				pointersX[pointerId] = oldY;
			}
			// Pointer 0 is also kept in the scalar fields, so both copies must be rotated.
			if (pointerId == 0) {
				int oldY = pointerY;
				pointerY = getScreenWidth() - pointerX;
				pointerX = oldY;
			}
		}
	}

	private byte getCharMapping(int key) {
		// With absolute keys on, -5 and 5 share one entry. Integer.MIN_VALUE stays negative after
		// the sign flip.
		int lookupKey = GameConfig.charMapAbsoluteKeys && key < 0 ? key * -1 : key;
		Integer integer = new Integer(lookupKey);
		byte b;
		// With no charMap, 0 is returned without consulting defaultCharMap. Otherwise
		// defaultCharMap must be non-null whenever a key is missing from charMap.
		if (charMap == null) {
			b = 0;
		} else {
			Integer mapped = (Integer) charMap.get(integer);
			if (mapped != null) {
				b = mapped.byteValue();
			} else {
				Integer fallback = (Integer) defaultCharMap.get(integer);
				b = fallback != null ? fallback.byteValue() : (byte) 0;
			}
		}
		return b;
	}
}

package com.solsatra.android.ANMP.GloftDIT2_scr320;

public abstract class Debug extends ScalableGameView implements Runnable {

	public static GameGraphics graphics = null;

	static int screenWidth4 = 240;
	static int screenHeight4 = 320;

	private static BackBuffer backBuffer4 = null;
	private static GameGraphics bufferGraphics = null;

	static final boolean fullScreenSupported;
	static boolean initialized3;

	// for debugging--frame rate info
	public static int fpsFontColor;
	public static boolean fpsScrollDown;
	public static boolean fpsScrollTick;
	public static long fpsLastTime;
	public static long fpsElapsed;
	public static boolean fpsReady;
	public static long holdElapsed;
	public static long holdStart;
	public static boolean fpsScrolling;
	public static boolean profilerActive;
	public static int profileEventCount;
	public static long profileStats[][];
	public static String profileNames[];

	public static int fpsVisibleLines;
	public static int fpsScrollOffset;
	public static int fpsLineHeight;


	private static void updateFpsScroll() {
		if (1 == 0 && fpsVisibleLines * (fpsLineHeight * 6) > screenHeight4) {
			long curTime = System.currentTimeMillis();
			if (fpsLastTime == 0)
				fpsLastTime = curTime - 1;
			fpsElapsed += curTime - fpsLastTime;
			fpsLastTime = curTime;
			if (fpsElapsed > 1000) {
				fpsScrollTick = true;
				fpsElapsed = 0;
			}
			if (!fpsScrollDown
					&& fpsScrollOffset < screenHeight4
							- fpsVisibleLines * (fpsLineHeight * 6))
				fpsScrollDown = true;
			else if (fpsScrollDown && fpsScrollOffset > 0)
				fpsScrollDown = false;
			if (fpsScrollTick)
				if (fpsScrollDown)
					fpsScrollOffset += fpsLineHeight;
				else
					fpsScrollOffset -= fpsLineHeight;
			fpsScrollTick = false;
		}
	}

	public static void drawFpsDetails() {
		if (1 != 0 || profileEventCount <= 0)
			return;
		int textY = fpsScrollOffset;
		int textX = 10;
		int anchor = 20;
		int fontColor = fpsFontColor;
		graphics.setColor(fontColor);
		for (int index = 0; index < profileEventCount; index++) {
			if (profileNames[index] == null)
				continue;
			drawString(profileNames[index], textX, textY, anchor);
			int addTextX = textX + 10;
			if (index == 0) {
				drawString(new StringBuffer().append("Cur FPS ")
						.append(profileStats[index][10]).toString(),
						addTextX, textY += fpsLineHeight, anchor);
				drawString(new StringBuffer().append("AVG FPS ")
						.append(profileStats[index][9]).toString(),
						addTextX, textY += fpsLineHeight, anchor);
				drawString(new StringBuffer().append("Min FPS ")
						.append(profileStats[index][7]).toString(),
						addTextX, textY += fpsLineHeight, anchor);
				drawString(new StringBuffer().append("Max FPS ")
						.append(profileStats[index][8]).toString(),
						addTextX, textY += fpsLineHeight, anchor);
			} else {
				drawString(new StringBuffer()
						.append("Cur Frame MS ").append(profileStats[index][10])
						.toString(), addTextX, textY += fpsLineHeight, anchor);
				drawString(new StringBuffer()
						.append("AVG Frame MS ").append(profileStats[index][14])
						.toString(), addTextX, textY += fpsLineHeight, anchor);
				drawString(new StringBuffer()
						.append("Min Frame MS ").append(profileStats[index][7])
						.toString(), addTextX, textY += fpsLineHeight, anchor);
				drawString(new StringBuffer()
						.append("Max Frame MS ").append(profileStats[index][8])
						.toString(), addTextX, textY += fpsLineHeight, anchor);
				drawString(new StringBuffer()
						.append("Exec Count ").append(profileStats[index][4])
						.toString(), addTextX, textY += fpsLineHeight, anchor);
				if (profileStats[index][4] > 1L) {
					drawString(new StringBuffer()
							.append("AVG Exec MS ")
							.append(profileStats[index][9]).toString(),
							addTextX, textY += fpsLineHeight, anchor);
					drawString(new StringBuffer()
							.append("Min Exec MS ")
							.append(profileStats[index][12]).toString(),
							addTextX, textY += fpsLineHeight, anchor);
					drawString(new StringBuffer()
							.append("Max Exec MS ")
							.append(profileStats[index][13]).toString(),
							addTextX, textY += fpsLineHeight, anchor);
				}
			}
			textY += fpsLineHeight;
		}

		if (!fpsScrolling)
			updateFpsScroll();
	}

	public static void drawFpsSummary() {
		if (1 != 0 || !fpsReady || !profilerActive
				|| profileEventCount <= 0)
			return;
		int x = 0;
		int y = 0;
		int w = screenWidth4 >> 1;
		int h = fpsLineHeight + 5;

		graphics.setColor(0);
		fillRectangle(graphics, x, y, w, h);
		graphics.setColor(0xffffff);
		drawString(new StringBuffer().append("Cur FPS ")
				.append(profileStats[0][10]).toString(), 10, 5, 20);
	}

	// draws the active FPS or profiler overlay
	private static void updateFpsOverlay() {
		if (1 != 0 || profileEventCount <= 0)
			return;
		if (!profilerActive) {
			if (fpsScrolling)
				drawProfiler();
		} else if (!fpsReady)
			drawFpsDetails();
		else
			drawFpsSummary();
	}

	/**
	 * Holding key 16 for more than two seconds switches between the overlay
	 * states; while scrolling, keys 1/8 and 2/14 move the text.
	 */
	private static void updateFpsHold() {
		if (1 != 0 || profileEventCount <= 0)
			return;
		if (isFlagSet(16)) {
			holdStart = System.currentTimeMillis();
			if (!profilerActive && fpsScrolling) {
				fpsScrolling = false;
				profilerActive = false;
				holdElapsed = 0;
				return;
			}
		}
		int keyPressCode = getLastKeyIndex();
		if (keyPressCode == 16) {
			long curTime = System.currentTimeMillis();
			holdElapsed += curTime - holdStart;
			holdStart = curTime;
			if (holdElapsed > 2000L) {
				if (!profilerActive && !fpsScrolling) {
					profilerActive = true;
					resetProfiler();
				} else if (profilerActive && !fpsScrolling) {
					fpsScrolling = true;
					profilerActive = false;
				}
				holdElapsed = 0;
			}
		} else {
			holdElapsed = 0;
		}
		if (fpsScrolling) {
			if (keyPressCode == 1 || keyPressCode == 8) {
				if (fpsScrollOffset < 0)
					fpsScrollOffset += 3;
			} else if ((keyPressCode == 2 || keyPressCode == 14)
					&& fpsScrollOffset > screenHeight4
							- fpsVisibleLines * (fpsLineHeight * 6))
				fpsScrollOffset -= 3;
		}
	}

	static int effectFlags;
	private static int offsetX;
	private static int offsetY;
	private static int bufferWidth;
	private static int bufferHeight;
	private static int elapsedTime;
	static int effectParams[][];
	static BackBuffer offscreenImage;
	static GameGraphics backBuffer2;
	static int activeFlags;
	static int blinkPhase;

	private static boolean assertFailed;

	static final void initPixelBuffers() {
		effectFlags = 0;
		elapsedTime = 0;
		offsetX = 0;
		offsetY = 0;
		bufferWidth = screenWidth4;
		bufferHeight = screenHeight4;
		effectParams = new int[14][];
		if (0 != 0) {
			effectParams[0] = new int[5];
			applyStyleDefaults(0);
		}
		if (0 != 0) {
			effectParams[1] = new int[6];
			applyStyleDefaults(1);
		}
		if (0 != 0) {
			effectParams[7] = new int[3];
			applyStyleDefaults(7);
		}
		if (0 != 0) {
			effectParams[8] = new int[6];
			applyStyleDefaults(8);
		}
		if (0 != 0) {
			effectParams[9] = new int[20];
			applyStyleDefaults(9);
		}
		if (0 != 0) {
			effectParams[10] = new int[2];
			applyStyleDefaults(10);
		}
		if (0 != 0) {
			effectParams[11] = new int[5];
			applyStyleDefaults(11);
		}
		if (0 != 0) {
			effectParams[12] = new int[1];
			applyStyleDefaults(12);
		}
		if (0 != 0) {
			effectParams[13] = new int[7];
			applyStyleDefaults(13);
		}
		if (fullScreenSupported) {
			if (0 == 0 && 0 == 0) {
				if (0 != 0) {
					int temp = bufferWidth;
					bufferWidth = bufferHeight;
					bufferHeight = temp;
				}
				// The offscreen buffer takes the current screen size, so screenWidth4 and
				// screenHeight4 must be final before this runs.
				offscreenImage = BackBuffer
						.createBackBuffer(bufferWidth, bufferHeight);
				backBuffer2 = offscreenImage.getGraphics();
			} else {
				if (backBuffer4 == null || bufferGraphics == null)
					checkCondition(false,
							"PXF_Init failed to use existing Buffer!");
				offscreenImage = backBuffer4;
				backBuffer2 = bufferGraphics;
			}
		}
		activeFlags = 0;
		// Set only after the buffers above exist.
		initialized3 = true;
	}

	static final boolean isBusy() {
		// Busy while a blink phase or any active flag is still set.
		return blinkPhase != 0 || activeFlags != 0;
	}

	static final int getModuleSlotA() {
		// A stored id of 100 sends A to entry 3 and B to entry 4. Any other id is returned for
		// both. effectParams[11] must hold at least five entries.
		int moduleId = effectParams[11][1];
		return moduleId != 100 ? moduleId
				: effectParams[11][3];
	}

	static final int getModuleSlotB() {
		int moduleId = effectParams[11][1];
		return moduleId != 100 ? moduleId
				: effectParams[11][4];
	}

	private static boolean pendingSwitchA;
	private static boolean pendingSwitchB;
	private static boolean pendingSwitchC;

	// canvas size recorded by updatePendingFlags
	private static int lastX;
	private static int lastY;

	public static int currentScale;

	public static int canvasWidth;
	public static int canvasHeight;

	public static int savedMode;
	public static int savedY;

	private static void updatePendingFlags() {
		if (0 == 0)
			return;

		if (pendingSwitchA) {
			setCurrentScale(1);
			pendingSwitchA = false;
		} else if (pendingSwitchB) {
			setCurrentScale(2);
			pendingSwitchB = false;
			pendingSwitchC = false;
		} else if (pendingSwitchC) {
			setCurrentScale(3);
			pendingSwitchC = false;
		}

		lastX = canvasWidth;
		lastY = canvasHeight;
	}

	private static void applyPendingFlags() {
		if (0 == 0)
			return;

		switch (currentScale) {
		case 1:
			setCurrentScale(4);
			break;
		case 2:
			setCurrentScale(0);
			break;
		default:
			break;
		}

		savedMode = lastX;
		savedY = lastY;
	}

	private static void swapPosition() {
		if (0 != 0) {
			int temp = canvasHeight;
			canvasHeight = screenHeight4
					- canvasWidth;
			canvasWidth = temp;
		}
	}

	/**
	 * Checks the library configuration flags and logs every inconsistent
	 * combination.
	 */
	private static final void assertConfig() {
		// Cleared first, so the banner below shows only for failures logged during this pass.
		assertFailed = false;
		logFailure(
				1 != 0
						|| 1 != 0
						|| 1 != 0
						|| 1 != 0
						|| 1 != 0
						|| 0 != 0,
				"GLLibConfig Assert: Must have at least one PixelFormat enabled, see sprite_usePixelFormat*");

		logFailure(
				1 != 0
						|| 1 != 0
						|| 1 != 0
						|| 1 != 0
						|| 1 != 0
						|| 1 != 0
						|| 1 != 0
						|| 0 != 0
						|| 0 != 0
						|| 1 != 0
						|| 0 != 0
						|| 0 != 0,
				"GLLibConfig Assert: Must have at least one EncodeFormat enabled, see sprite_useEncodeFormat*");

		logFailure(
				0 == 0
						|| 1 != 0,
				"GLLibConfig Assert: sprite_useCacheFramesWithCustomBlit is TRUE but sprite_allowPixelArrayGraphics is FALSE!");

		logFailure(
				1 != 0
						|| 0 != 0
						|| 0 != 0,
				"GLLibConfig Assert: No way to create module, must have one of the following be true: sprite_useCreateRGB or sprite_useNokiaUI or sprite_useDynamicPng");

		logFailure(
				1 == 0
						|| 1 != 0
						|| 0 != 0,
				"GLLibConfig Assert: sprite_newTextRendering is TRUE but both sprite_useMultipleModuleTypes and sprite_convertMarkersToImageTypes are FALSE! Strings will not work correctly!!");

		logFailure(
				0 == 0
						|| 0 == 0,
				"GLLibConfig Assert: sprite_useFMPalette is not supported when sprite_useSingleArrayForFMAF is true!");

		logFailure(
				0 == 0
						|| 1 == 0,
				"GLLibConfig Assert: sprite_useFMOffShort is not supported when sprite_useSingleArrayForFMAF is true!");

		logFailure(
				1 == 0
						|| 0 == 0,
				"GLLibConfig Assert: Using both sprite_useFMOffShort sprite_allowFMOffShort, can't be used together! Select one of them or none.");

		logFailure(
				1 == 0
						|| 0 == 0
						|| 1 != 0,
				"GLLibConfig Assert: Using sprite_usePrecomputedFrameRect, must either disable sprite_alwaysBsSkipFrameRc and not export any spirtes like this, or enable sprite_useOperationRect");

		logFailure(
				0 == 0
						|| 1 == 0,
				"GLLibConfig Assert: Using both sprite_useLoadImageWithoutTransf sprite_useTransfRot, can't be used together!");

		logFailure(
				0 == 0
						|| 1 == 0,
				"GLLibConfig Assert: Using both sprite_useLoadImageWithoutTransf sprite_useTransfFlip, can't be used together!");

		logFailure(
				0 == 0
						|| 1 == 0,
				"GLLibConfig Assert: Using both sprite_useLoadImageWithoutTransf sprite_useTransMappings, can't be used together!");

		if (1 != 0) {

			logFailure(
					0 == 0
							|| 0 != 0,
					"GLLibConfig Assert: sound_useRealizedPlayers is TRUE, you must set sound_useCachedPlayers to TRUE");

			logFailure(
					0 == 0
							|| 0 != 0,
					"GLLibConfig Assert: sound_usePrefetchedPlayers is TRUE, you must set sound_useCachedPlayers to TRUE");

		}

		logFailure(
				0 == 0
						|| 1 != 0
						|| 1 != 0,
				"GLLibConfig Assert: pfx_useFullScreenEffectBlur is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");

		logFailure(
				0 == 0
						|| 1 != 0
						|| 1 != 0,
				"GLLibConfig Assert: pfx_useFullScreenEffectBlend is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
		logFailure(
				0 == 0
						|| 1 != 0
						|| 1 != 0,
				"GLLibConfig Assert: pfx_useFullScreenEffectAdditive is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
		logFailure(
				0 == 0
						|| 1 != 0
						|| 1 != 0,
				"GLLibConfig Assert: pfx_useFullScreenEffectSubtractive is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
		logFailure(
				0 == 0
						|| 1 != 0
						|| 1 != 0,
				"GLLibConfig Assert: pfx_useFullScreenEffectMultiplicative is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");

		logFailure(
				0 == 0
						|| 1 != 0
						|| 1 != 0,
				"GLLibConfig Assert: pfx_useEffectGlow is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");

		logFailure(
				0 == 0
						|| 1 != 0
						|| 1 != 0,
				"GLLibConfig Assert: pfx_useSpriteEffectAdditive is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");

		logFailure(
				0 == 0
						|| 1 != 0
						|| 1 != 0,
				"GLLibConfig Assert: pfx_useSpriteEffectMultiplicative is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
		if (assertFailed) {
			logText("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			logText("!!!!!            GLLibConfiguration Assertions Failed                     !!!!!");
			logText("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}

	}

	/**
	 * Writes a 32-bit integer to the buffer, least significant byte first.
	 * @param buf the byte buffer to write to
	 * @param pos the position to write at
	 * @param val the value to write
	 * @return the position after the written bytes
	 */
	static int writeInt32LE(byte buf[], int pos, int val) {
		// buf needs room up to pos + 3. Example: 0x12345678 at pos 0 writes 78 56 34 12 and
		// returns 4. Negative values write their two's-complement bytes.
		buf[pos++] = (byte) (val & 0xff);
		buf[pos++] = (byte) ((val >>> 8) & 0xff);
		buf[pos++] = (byte) ((val >>> 16) & 0xff);
		buf[pos++] = (byte) ((val >>> 24) & 0xff);
		return pos;
	}

	public static void drawGouraudRect(int x, int y, int width, int height,
			int rgb1, int rgb2, int direction) {
		int r1 = (rgb1 >> 16) & 0x00FF;
		int g1 = (rgb1 >> 8) & 0x00FF;
		int b1 = (rgb1 >> 0) & 0x00FF;
		int rdif = ((rgb2 >> 16) & 0x00FF) - r1;
		int gdif = ((rgb2 >> 8) & 0x00FF) - g1;
		int bdif = ((rgb2 >> 0) & 0x00FF) - b1;
		int xx = x + width - 1;
		int yy = y + height - 1;
		int cr = r1 << 16;
		int cg = g1 << 16;
		int cb = b1 << 16;
		// Channels step in 16.16 fixed point over len = width - 1 (directions 4, 8) or height - 1
		// (16, 32), so that dimension must be at least 2. Direction 4 starts rgb1 at the right
		// edge, 8 at the left, 16 at the bottom and 32 at the top. Any other value draws nothing.
		// Example: red 0 to 255 across width 256 gives dr = 65536, one level per column.
		if (direction == 4) {
			int len = xx - x;
			int dr = (rdif << 16) / len;
			int dg = (gdif << 16) / len;
			int db = (bdif << 16) / len;
			for (int i = xx; i >= x; i--) {
				setColorRgb(cr >> 16, cg >> 16, cb >> 16);
				drawSolidLine(graphics, i, y, i, yy);
				cr += dr;
				cg += dg;
				cb += db;
			}
		} else if (direction == 8) {
			int len = xx - x;
			int dr = (rdif << 16) / len;
			int dg = (gdif << 16) / len;
			int db = (bdif << 16) / len;
			for (int i = x; i <= xx; i++) {
				setColorRgb(cr >> 16, cg >> 16, cb >> 16);
				drawSolidLine(graphics, i, y, i, yy);
				cr += dr;
				cg += dg;
				cb += db;
			}
		} else if (direction == 16) {
			int len = yy - y;
			int dr = (rdif << 16) / len;
			int dg = (gdif << 16) / len;
			int db = (bdif << 16) / len;
			for (int i = yy; i >= y; i--) {
				setColorRgb(cr >> 16, cg >> 16, cb >> 16);
				drawSolidLine(graphics, x, i, xx, i);
				cr += dr;
				cg += dg;
				cb += db;
			}
		} else if (direction == 32) {
			int len = yy - y;
			int dr = (rdif << 16) / len;
			int dg = (gdif << 16) / len;
			int db = (bdif << 16) / len;
			for (int i = y; i <= yy; i++) {
				setColorRgb(cr >> 16, cg >> 16, cb >> 16);
				drawSolidLine(graphics, x, i, xx, i);
				cr += dr;
				cg += dg;
				cb += db;
			}
		}
	}

	static final void fillRectColor(GameGraphics g, int x, int y, int w,
			int h) {
		int drawX;
		int drawY = y;
		int drawW;
		int drawH;
		if (0 != 0) {
			// rotated screen
			drawX = screenHeight4 - y - h;
			drawY = x;
			drawW = h;
			drawH = w;
		} else {
			drawX = x;
			drawW = w;
			drawH = h;
		}
		if (0 != 0 && BitmapFont.scalingEnabled) {
			drawX = BitmapFont.scaleX(drawX);
			drawY = BitmapFont.scaleY(drawY);
			drawW = BitmapFont.scaleX(drawW);
			drawH = BitmapFont.scaleY(drawH);
		}
		// When a target pixel array is set, the rectangle is written straight into it with alpha
		// forced to opaque. Otherwise the graphics context fills it.
		if (1 != 0 && BitmapFont.targetPixels != null) {
			BitmapFont.drawRect(BitmapFont.targetPixels,
					BitmapFont.targetOffset, BitmapFont.targetScanline,
					BitmapFont.targetHeight, drawX, drawY, drawW, drawH, 0xff000000
							| g.getColor());
		} else {
			g.fillRect(drawX, drawY, drawW, drawH);
		}
	}

	private static int packFormat;

	private static void openPack(String filename) {
		if (filename == null)
			checkCondition(false,
					"Pack_Open.filename is null");
		if (0 != 0 && !filename.startsWith("/")) {
			logText("Filename does not start with /. Please use Pack_OpenFromRms for rms files!");
			openRmsPackByName(filename);
		} else {
			if (0 != 0)
				logText(new StringBuffer().append("Pack_Open(").append(filename).append(")").toString());
			packFormat = 1;
			openPackInternal(filename, null, 0);
		}
	}

	static byte lzmaBuffer[];
	static int lzmaBufferSize;
	static long lzmaRange;
	static long lzmaCode;
	static int lzmaPosition;
	static int lzmaInPosition;

	private static void initRangeDecoder(byte buffer[], int size) {
		// code is primed from bytes 13 to 17, so bytes 0-12 are not read here and buffer must hold
		// at least 18 bytes. size must be at least 1, because the byte at size - 1 is overwritten
		// with 0xFF in the caller's array before priming.
		lzmaBuffer = buffer;
		lzmaBufferSize = size;
		lzmaInPosition = 13;
		lzmaPosition = 0;
		lzmaCode = 0L;
		// range starts at the full 32-bit span. The long fields hold it, and the 40 bits shifted
		// into code, without going negative.
		lzmaRange = 0xffffffffL;
		buffer[lzmaBufferSize - 1] = -1;
		for (int i = 0; i < 5; i++)
			lzmaCode = (lzmaCode << 8) | (lzmaBuffer[lzmaInPosition++] & 0xFF);

	}

	static String decodeUtf8(byte buffer[], int offset, int count) {
		char out[] = new char[count];
		int end = offset + count;
		int outIndex = 0;
		// Decodes one-, two- and three-byte UTF-8 sequences from buffer[offset, offset + count).
		// Any byte that does not fit these patterns makes the whole result empty, not partial.
		// This includes a sequence cut off at the end. out never needs more than count chars,
		// since each byte gives at most one.
		while (offset < end) {
			if ((buffer[offset] & 0x80) == 0) {
				// Bytes below 0x80 are non-negative, so the cast keeps their value.
				out[outIndex++] = (char) buffer[offset++];
			} else if ((buffer[offset] & 0xE0) == 0xE0 && offset + 2 < end
					&& (buffer[offset + 1] & 0xC0) == 0x80
					&& (buffer[offset + 2] & 0xC0) == 0x80) {
				// The three-byte test must come before the two-byte one, because any lead byte
				// matching 0xE0 also matches 0xC0. Example: E2 82 AC gives (2 << 12) | (2 << 6) |
				// 0x2C = 0x20AC.
				out[outIndex++] = (char) ((buffer[offset] & 0x0F) << 12
						| (buffer[offset + 1] & 0x3F) << 6 | buffer[offset + 2] & 0x3F);
				offset += 3;
			} else if ((buffer[offset] & 0xC0) == 0xC0 && offset + 1 < end
					&& (buffer[offset + 1] & 0xC0) == 0x80) {
				// Example: C3 A9 gives (3 << 6) | 0x29 = 0xE9.
				out[outIndex++] = (char) ((buffer[offset] & 0x1F) << 6 | buffer[offset + 1] & 0x3F);
				offset += 2;
			} else {
				return "";
			}
		}
		return new String(out, 0, outIndex);
	}

	/**
	 * Reads a 16-bit short stored least significant byte first.
	 * @param buf the byte buffer to read from
	 * @param pos the position in the buffer
	 * @return the value that was read
	 */
	static short readShortLE(byte buf[], int pos) {
		// Masking keeps the sign of each signed byte from spreading into the result. Example:
		// bytes 34 12 give 0x1234, and FF FF gives -1 through the short cast.
		int b1 = buf[pos++] & 0xFF;
		int b2 = buf[pos++] & 0xFF;
		return (short) (b2 << 8 | b1);
	}

	public static void drawAlphaGradientRect(int x, int y, int width,
			int height, int rgb1, int rgb2, int direction) {
		if (direction != 4 && direction != 8 && direction != 16 && direction != 32)
			checkCondition(false,
					new StringBuffer().append("DrawAlphaGradientRect: direction parameter is not valid: ").append(direction).toString());
		int steps;
		int length;
		// Directions 4 and 8 change the color across the width and repeat it down the height.
		// Directions 16 and 32 change it down the height and repeat it across the width.
		if (direction != 16 && direction != 32) {
			length = height;
			steps = width;
		} else {
			length = width;
			steps = height;
		}
		// For directions 8 and 32 the endpoints are swapped, so the gradient runs the other way.
		// After this, rgb2 is the color of the first line written.
		if (direction != 4 && direction != 16) {
			int tmp = rgb2;
			rgb2 = rgb1;
			rgb1 = tmp;
		}
		// The buffer is shared. It must hold at least steps ints so that size is at least one.
		int[] rgb = BitmapFont.getIntBuffer(null);
		// number of lines that fit into the shared buffer
		int size;
		if (length < rgb.length / steps)
			size = length;
		else
			size = rgb.length / steps;
		int a1 = (rgb2 >> 24) & 0x00FF;
		int r1 = (rgb2 >> 16) & 0x00FF;
		int g1 = (rgb2 >> 8) & 0x00FF;
		int b1 = (rgb2 >> 0) & 0x00FF;
		int r2 = (rgb1 >> 16) & 0x00FF;
		int g2 = (rgb1 >> 8) & 0x00FF;
		int b2 = (rgb1 >> 0) & 0x00FF;
		// steps becomes the number of intervals, so width (or height for 16/32) must be at least 2
		// or the divisions below divide by zero. count restores the line count for the fill loop.
		steps--;
		int da = ((((rgb1 >> 24) & 0x00FF) - a1) << 16) / steps;
		int dr = ((r2 - r1) << 16) / steps;
		int dg = ((g2 - g1) << 16) / steps;
		int db = ((b2 - b1) << 16) / steps;
		int count = steps + 1;
		int ca = a1 << 16;
		int cr = r1 << 16;
		int cg = g1 << 16;
		int cb = b1 << 16;
		int incr;
		int incj;
		// For the vertical directions each color is written size times in a row. This gives a
		// buffer with scanline size in which each row holds one color.
		if (direction != 4 && direction != 8) {
			incr = 1;
			incj = 0;
		} else {
			// For the horizontal directions the buffer is row-major, width ints per row, and each
			// color fills one column. size writes move index forward by width*size, and this step
			// jumps back to the top of the next column. Example: width 100 and size 40 move back
			// 3999.
			incj = -(width * size) + 1;
			incr = width;
		}
		int color = rgb2;
		int index = 0;
		int num2 = 0;
		while (num2 < count) {
			int num = size;
			while (--num >= 0) {
				rgb[index] = color;
				index += incr;
			}
			ca += da;
			cr += dr;
			cg += dg;
			cb += db;
			num2++;
			// Repacks the 16.16 channels into ARGB. ca << 8 moves the alpha integer part (bits
			// 16-23) into bits 24-31, red already sits in bits 16-23, and green and blue are
			// shifted down by 8 and 16. The first line uses rgb2 as given, and this value is used
			// for the next line.
			color = ((ca << 8) & ~0x00FFFFFF) | (cr & 0x00FF0000) | ((cg >> 8) & 0x0000FF00) | ((cb >> 16) & 0x000000FF);
			index += incj;
		}
		if (direction != 4 && direction != 8) {
			if (direction == 16 || direction == 32) {
				while (length > 0) {
					// Draws up to size columns per call with scanline size. The colors repeat
					// along x, so each band reuses the buffer as is.
					drawRgbBlock(graphics, rgb, 0, size, x, y, size < length ? size : length, height, true, true, 0, -1, true);
					length -= size;
					x += size;
				}
			}
		} else {
			// Draws in bands of up to size rows. Every band has the same colors, so the buffer is
			// reused unchanged. Example: a 4096-int buffer with width 100 and height 50 gives size
			// 40, so one band of 40 rows is drawn, then one of 10.
			while (length > 0) {
				drawRgbBlock(graphics, rgb, 0, width, x, y, width, size < length ? size : length, true, true, 0, -1, true);
				length -= size;
				y += size;
			}
		}
	}

}

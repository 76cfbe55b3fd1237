/*
 * Static helpers shared by the game loop, all kept in static fields so every instance and subclass
 * sees the same state. initEffects builds per-effect parameter arrays and an off-screen image.
 * enableEffect then switches effects on as bits of effectMask. drawAlphaGradientRect fills a
 * shared pixel buffer in chunks and blits it to currentTarget. Pointer values move in two steps,
 * flushFxResets saving the current values and flushFxStates turning saved into previous, alongside
 * decoder setup over a byte array, little-endian and UTF-8 helpers, profiler key handling and
 * config assertion logging.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr480;

public abstract class GameLoop extends BufferedGameView implements Runnable {
	/* Position in the input stream. */
	static int inPos;
	/* Buffer of input stream. */
	static byte[] inBuf;
	/**
	 * Count of valid bytes in inBuf; initRangeDecoder overwrites the byte at index inLimit - 1
	 * with 0xFF.
	 */
	static int inLimit;
	/* Range of value. */
	static long inRange;
	/* Value of current position. */
	static long inCode;
	static int inPending;

	/**
	 * Cleared to zero by initEffects along with cacheY and frameCounter.
	 */
	private static int cacheX;
	private static int cacheY;
	/**
	 * Size of the effect image; initEffects copies it from screenWidth2 and screenHeight2 before
	 * creating overlayImage.
	 */
	private static int bufferWidth;
	private static int bufferHeight;
	private static int frameCounter;

	public static int fxCommand;
	public static int pointerX;
	public static int pointerY;
	/**
	 * These lag pointerX and pointerY by one flush cycle: flushFxResets copies the pointer into
	 * fxSavedA/B, and flushFxStates later copies those here.
	 */
	public static int fxPrevA;
	public static int fxPrevB;
	private static int fxSavedA;
	private static int fxSavedB;
	/**
	 * Checked before pendingSwap and pendingSwapAlt in flushFxResets, so while it is set the swap
	 * flags stay pending for a later flush.
	 */
	private static boolean pendingReset;

	public static boolean profilerEnabled;
	public static int activeLevel;
	public static int fpsLines;
	public static int fpsOffsetY;
	public static int lineHeight;
	public static boolean fpsOverlayOn;
	public static long holdTimeMs;
	public static long lastTickMs;
	public static boolean fpsPaused;

	/**
	 * When handled this also clears pendingSwapAlt; pendingSwapAlt on its own leads to
	 * resetPointer(3) instead.
	 */
	private static boolean pendingSwap;
	private static boolean pendingSwapAlt;

	/**
	 * Per-slot versions of the single pointer fields, created together by resetFxSlots with one
	 * entry per slot.
	 */
	public static int[] pointerXs;
	public static int[] pointerYs;
	public static int[] slotPrevA;
	public static int[] slotPrevB;
	public static int[] pointerStates;
	private static int[] slotSavedA;
	private static int[] slotSavedB;
	private static boolean[] pointerPressedFlags;
	private static boolean[] pointerReleasedFlags;
	private static boolean[] pointerDraggedFlags;

	/**
	 * Graphics that drawEffectRect and drawAlphaGradientRect draw on; it starts null, so it must
	 * be set before either is called.
	 */
	public static Graphics currentTarget = null;

	static int screenWidth2 = 320;
	static int screenHeight2 = 480;
	private static Image backBuffer2 = null;

	private static Graphics backGraphics = null;
	/**
	 * Because this is true, initEffects creates overlayImage and fxGraphics.
	 */
	static final boolean hasScreenBuffer = true;
	static boolean initialized2Flag;

	/**
	 * Bit n is set when effect id n is enabled; enableEffect ORs bits in and initEffects clears
	 * the whole mask.
	 */
	static int effectMask;
	/**
	 * Indexed by effect id, 16 entries; initEffects fills only some ids, so the rest stay null and
	 * reading them throws NullPointerException.
	 */
	static int[][] effectParams;

	static Image overlayImage;

	static Graphics fxGraphics;

	/**
	 * hasActiveEffects is true when either of these is non-zero; initEffects resets activeFlags
	 * but leaves blinkState alone.
	 */
	static int activeFlags;
	static int blinkState;

	/**
	 * Cleared at the start of checkConfigAssertions; if it is true once all checks have run, a
	 * banner is logged.
	 */
	private static boolean assertEnabled;

	/**
	 * Reads the highest key index once per call: index 16 drives the hold timer that cycles
	 * hidden, stats and log views, and while the log is shown keys 1 or 8 raise fpsOffsetY by
	 * 3 up to 0 and keys 2 or 14 lower it by 3 down to a bottom limit.
	 */
	private static void updateScrollSpeed() {
		if (1 == 0 && activeLevel > 0) {
			// On a fresh press of key 16 the timer restarts; if only the log view was up, both
			// views close and the method returns early.
			if (isFlagSet(16)) {
				lastTickMs = System.currentTimeMillis();
				if (!profilerEnabled && fpsPaused) {
					fpsPaused = false;
					profilerEnabled = false;
					holdTimeMs = 0L;
					return;
				}
			}
			int key = highestKeyIndex();
			if (key == 16) {
				long now = System.currentTimeMillis();
				// Each call adds only the time since the previous call, because lastTickMs
				// is moved forward with it.
				holdTimeMs += now - lastTickMs;
				lastTickMs = now;
				// holding the key for two seconds switches to the next profiler display
				if (holdTimeMs > 2000L) {
					if (!profilerEnabled && !fpsPaused) {
						profilerEnabled = true;
						resetProfiler();
					} else if (profilerEnabled && !fpsPaused) {
						fpsPaused = true;
						profilerEnabled = false;
					}
					holdTimeMs = 0L;
				}
			} else {
				holdTimeMs = 0L;
			}
			if (fpsPaused) {
				if (key != 1 && key != 8) {
					// Bottom limit is screenHeight2 minus six font heights per page line; with
					// 480, a font height of 10 and 10 lines it is 480 - 600 = -120.
					if ((key == 2 || key == 14) && fpsOffsetY > screenHeight2 - fpsLines * (lineHeight * 6)) {
						fpsOffsetY -= 3;
					}
				} else if (fpsOffsetY < 0) {
					fpsOffsetY += 3;
				}
			}
		}
	}

	/**
	 * Draws the view updateScrollSpeed selected: the log background when only the log is on,
	 * otherwise the stats or, with fpsOverlayOn, the FPS bar.
	 */
	private static void paintProfiler() {
		if (1 == 0 && activeLevel > 0) {
			if (!profilerEnabled) {
				if (fpsPaused) {
					drawProfilerBackground();
				}
			} else if (!fpsOverlayOn) {
				drawProfilerStats();
			} else {
				drawFpsBar();
			}
		}
	}

	/**
	 * Forwards every argument unchanged to drawGradient with currentTarget as the target.
	 */
	public static void drawEffectRect(int x, int y, int v1, int v2, int v3, int v4, int v5) {
		drawGradient(currentTarget, x, y, v1, v2, v3, v4, v5);
	}

	/**
	 * Fills with the colour currently set on graphics; when Sprite.alphaBuffer exists it
	 * rasterises into that pixel array, otherwise it calls graphics.fillRect.
	 */
	static final void fillCanvasRect(Graphics graphics, int x, int y, int w, int h) {
		int dx;
		int dy;
		int dw;
		int dh;
		if (0 != 0) {
			dx = screenHeight2 - y - h;
			dy = x;
			dw = h;
			dh = w;
		} else {
			dx = x;
			dy = y;
			dw = w;
			dh = h;
		}
		if (0 != 0 && Sprite.rescaleModules) {
			dx = Sprite.scaleX(dx);
			dy = Sprite.scaleY(dy);
			dw = Sprite.scaleX(dw);
			dh = Sprite.scaleY(dh);
		}
		if (1 != 0 && Sprite.alphaBuffer != null) {
			// Alpha is forced to 0xFF, so a getColor result of 0x00FF00 is written as 0xFF00FF00.
			Sprite.drawQuadEdges(Sprite.alphaBuffer, Sprite.clipLeft, Sprite.clipTop, Sprite.clipRight, dx, dy, dw, dh, 0xFF000000 | graphics.getColor());
		} else {
			graphics.fillRect(dx, dy, dw, dh);
		}
	}

	/**
	 * Each condition is a constant paired with the message to report if it fails; assertCondition
	 * decides what a failure does.
	 */
	private static final void checkConfigAssertions() {
		assertEnabled = false;
		assertCondition(1 != 0 || 1 != 0 || 1 != 0 || 1 != 0 || 1 != 0 || 0 != 0, "GLLibConfig Assert: Must have at least one PixelFormat enabled, see sprite_usePixelFormat*");
		assertCondition(1 != 0 || 1 != 0 || 1 != 0 || 1 != 0 || 1 != 0 || 1 != 0 || 1 != 0 || 0 != 0 || 0 != 0 || 1 != 0 || 0 != 0 || 0 != 0, "GLLibConfig Assert: Must have at least one EncodeFormat enabled, see sprite_useEncodeFormat*");
		assertCondition(0 == 0 || 1 != 0, "GLLibConfig Assert: sprite_useCacheFramesWithCustomBlit is TRUE but sprite_allowPixelArrayGraphics is FALSE!");
		assertCondition(1 != 0 || 0 != 0 || 0 != 0, "GLLibConfig Assert: No way to create module, must have one of the following be true: sprite_useCreateRGB or sprite_useNokiaUI or sprite_useDynamicPng");
		assertCondition(1 == 0 || 1 != 0 || 1 != 0, "GLLibConfig Assert: sprite_newTextRendering is TRUE but both sprite_useMultipleModuleTypes and sprite_convertMarkersToImageTypes are FALSE! Strings will not work correctly!!");
		assertCondition(0 == 0 || 0 == 0, "GLLibConfig Assert: sprite_useFMPalette is not supported when sprite_useSingleArrayForFMAF is true!");
		assertCondition(0 == 0 || 1 == 0, "GLLibConfig Assert: sprite_useFMOffShort is not supported when sprite_useSingleArrayForFMAF is true!");
		assertCondition(1 == 0 || 0 == 0, "GLLibConfig Assert: Using both sprite_useFMOffShort sprite_allowFMOffShort, can't be used together! Select one of them or none.");
		assertCondition(1 == 0 || 0 == 0 || 1 != 0, "GLLibConfig Assert: Using sprite_usePrecomputedFrameRect, must either disable sprite_alwaysBsSkipFrameRc and not export any spirtes like this, or enable sprite_useOperationRect");
		assertCondition(0 == 0 || 1 == 0, "GLLibConfig Assert: Using both sprite_useLoadImageWithoutTransf sprite_useTransfRot, can't be used together!");
		assertCondition(0 == 0 || 1 == 0, "GLLibConfig Assert: Using both sprite_useLoadImageWithoutTransf sprite_useTransfFlip, can't be used together!");
		assertCondition(0 == 0 || 1 == 0, "GLLibConfig Assert: Using both sprite_useLoadImageWithoutTransf sprite_useTransMappings, can't be used together!");
		if (1 != 0) {
		    assertCondition(0 == 0 || 0 != 0, "GLLibConfig Assert: sound_useRealizedPlayers is TRUE, you must set sound_useCachedPlayers to TRUE");
		    assertCondition(0 == 0 || 0 != 0, "GLLibConfig Assert: sound_usePrefetchedPlayers is TRUE, you must set sound_useCachedPlayers to TRUE");
		}
		assertCondition(1 == 0 || 1 != 0 || 1 != 0 || 0 != 0, "GLLibConfig Assert: pfx_useFullScreenEffectBlur is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
		assertCondition(1 == 0 || 1 != 0 || 1 != 0 || 0 != 0, "GLLibConfig Assert: pfx_useFullScreenEffectBlend is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
		assertCondition(1 == 0 || 1 != 0 || 1 != 0 || 0 != 0, "GLLibConfig Assert: pfx_useFullScreenEffectAdditive is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
		assertCondition(1 == 0 || 1 != 0 || 1 != 0 || 0 != 0, "GLLibConfig Assert: pfx_useFullScreenEffectSubtractive is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
		assertCondition(1 == 0 || 1 != 0 || 1 != 0 || 0 != 0, "GLLibConfig Assert: pfx_useFullScreenEffectMultiplicative is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
		assertCondition(1 == 0 || 1 != 0 || 1 != 0 || 0 != 0, "GLLibConfig Assert: pfx_useEffectGlow is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
		assertCondition(1 == 0 || 1 != 0 || 1 != 0 || 0 != 0, "GLLibConfig Assert: pfx_useSpriteEffectAdditive is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
		assertCondition(1 == 0 || 1 != 0 || 1 != 0 || 0 != 0, "GLLibConfig Assert: pfx_useSpriteEffectMultiplicative is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
		if (assertEnabled){
			logMessage("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			logMessage("!!!!!            GLLibConfiguration Assertions Failed                     !!!!!");
			logMessage("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}
	}

	/**
	 * Points the decoder at buf, skips a 13-byte header, sets the range to 0xFFFFFFFF held in a
	 * long so it stays unsigned, and primes inCode from bytes 13 to 17. buf must therefore hold at
	 * least 18 bytes and 1 <= filesize <= buf.length, and buf itself is modified. Each byte is
	 * masked with 0xFF to stop sign extension, so bytes 00 12 34 56 78 give inCode 0x12345678.
	 */
	private static void initRangeDecoder(byte[] buf, int filesize) {
		inBuf = buf;
		inLimit = filesize;
		inPos = 13; /* Skip the 13-byte header. */
		inPending = 0;
		inCode = 0;
		inRange =  (0x00000000FFFFFFFFL);
		buf[inLimit - 1] = (byte) 0xFF;
		// the first five bytes seed the current code value
		for (int i = 0; i < 5; i++)
			inCode = (inCode << 8) | (inBuf[inPos++] & ((long)0xFF));
	}

	private static final void resetFx() {
	    adjustPointerRotation(0);
	}

	/**
	 * All ten per-slot arrays are allocated together and the null check tests only
	 * pointerPressedFlags, so they must be created and replaced as a group.
	 */
	public static final void resetFxSlots() {
		if (0 != 0) {
			fxCommand = 0;
			if (1 > 1) {
				if (pointerPressedFlags == null) {
					pointerXs = new int[1];
					pointerYs = new int[1];
					slotPrevA = new int[1];
					slotPrevB = new int[1];
					slotSavedA = new int[1];
					slotSavedB = new int[1];
					pointerStates = new int[1];
					pointerPressedFlags = new boolean[1];
					pointerReleasedFlags = new boolean[1];
					pointerDraggedFlags = new boolean[1];
				}
				for (int slot = 0; slot < 1; slot++) {
					pointerStates[slot] = 0;
				}
			}
		}
	}

	/**
	 * First half of the pointer handoff: acts on at most one pending flag (reset, then swap, then
	 * swap-alt, through resetPointer 1, 2 or 3) and saves pointerX/pointerY. Each slot likewise
	 * turns its pressed, released or dragged flag into state 1, 2 or 3 and saves its coordinates.
	 * Run it before flushFxStates, which reads the saved values.
	 */
	private static final void flushFxResets() {
		if (0 != 0) {
			if (pendingReset) {
				resetPointer(1);
				pendingReset = false;
			} else {
				if (pendingSwap) {
					resetPointer(2);
					pendingSwap = false;
					pendingSwapAlt = false;
				} else if (pendingSwapAlt) {
					resetPointer(3);
					pendingSwapAlt = false;
				}
			}
			fxSavedA = pointerX;
			fxSavedB = pointerY;
			if (1 > 1) {
				for (int slot = 0; slot < 1; slot++) {
					if (pointerPressedFlags[slot]) {
						switchPointerState(slot, 1);
						pointerPressedFlags[slot] = false;
					} else if (pointerReleasedFlags[slot]) {
						switchPointerState(slot, 2);
						pointerReleasedFlags[slot] = false;
						// A release also clears the dragged flag, so a drag seen in the same cycle
						// as the release is dropped.
						pointerDraggedFlags[slot] = false;
					} else if (pointerDraggedFlags[slot]) {
						switchPointerState(slot, 3);
						pointerDraggedFlags[slot] = false;
					}
					slotSavedA[slot] = pointerXs[slot];
					slotSavedB[slot] = pointerYs[slot];
				}
			}
		}
	}

	/**
	 * Second half: command 1 calls resetPointer(4) and command 2 resetPointer(0), per-slot states
	 * 1 and 2 go to switchPointerState with 4 and 0, then saved coordinates become the previous
	 * ones.
	 */
	private static final void flushFxStates() {
		if (0 != 0) {
			switch (fxCommand) {
				case 1:
					resetPointer(4);
					break;
				case 2:
					resetPointer(0);
					break;
			}
			fxPrevA = fxSavedA;
			fxPrevB = fxSavedB;
			if (1 > 1) {
				for (int slot = 0; slot < 1; slot++) {
					switch (pointerStates[slot]) {
						case 1:
							switchPointerState(slot, 4);
							break;
						case 2:
							switchPointerState(slot, 0);
							break;
					}
					slotPrevA[slot] = slotSavedA[slot];
					slotPrevB[slot] = slotSavedB[slot];
				}
			}
		}
	}

	/**
	 * Three logMessage calls: the message prefixed with "WARNING . " between two rows of
	 * exclamation marks.
	 */
	static void logWarning(String msg) {
		logMessage("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		logMessage("WARNING . "+msg);
		logMessage("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
	}
	/**
	 * Writes value least significant byte first and returns the index just past it, so calls
	 * chain; 0x12345678 at 0 writes 78 56 34 12 and returns 4.
	 */
	static int writeIntLE(byte[] output, int outPos, int value) {
	    output[outPos++] = (byte) (value & 0xff);
	    output[outPos++] = (byte) (value >>> 8 & 0xff);
	    output[outPos++] = (byte) (value >>> 16 & 0xff);
	    output[outPos++] = (byte) (value >>> 24 & 0xff);
	    return outPos;
	}
	/**
	 * Low byte comes first and the result is signed: bytes FE FF give 0xFFFE, which is -2.
	 */
	static short readShortLE(byte[] input, int pos) {
	    int low = input[pos++] & 0xff;
	    return (short) ((input[pos++] & 0xff) << 8 | low);
	}
	/**
	 * Decodes one-, two- and three-byte UTF-8 sequences into chars. The char array is sized to
	 * length, which always suffices since each char consumes at least one byte. Any unrecognised
	 * lead byte, or a sequence cut off by end or lacking 10xxxxxx continuation bytes, makes the
	 * whole result the empty string.
	 */
	static String decodeUtf8(byte[] bytes, int start, int length) {
    char[] chars = new char[length];
    int index = start;
    int end = start + length;
    int offset = 0;
    while (index < end) {
        if ((bytes[index] & 0x80) == 0) {
            chars[offset++] = (char) bytes[index++];
            continue;
        }
        // Tested before the two-byte form because a 1110xxxx lead also passes the 0xC0 test; E2 82
        // AC gives (2<<12)|(2<<6)|0x2C = 0x20AC.
        if ((bytes[index] & 0xE0) == 0xE0 && index + 2 < end
                && (bytes[index + 1] & 0xC0) == 0x80
                && (bytes[index + 2] & 0xC0) == 0x80) {
            chars[offset++] = (char) (((bytes[index] & 0x0F) << 12)
                    | ((bytes[index + 1] & 0x3F) << 6)
                    | (bytes[index + 2] & 0x3F));
            index += 3;
            continue;
        }
        // C3 A9 gives (3<<6)|0x29 = 0xE9.
        if ((bytes[index] & 0xC0) == 0xC0 && index + 1 < end
                && (bytes[index + 1] & 0xC0) == 0x80) {
            chars[offset++] = (char) (((bytes[index] & 0x1F) << 6)
                    | (bytes[index + 1] & 0x3F));
            index += 2;
            continue;
        }
        // A lone continuation byte lands here too, since 10xxxxxx fails the 0xC0 test, and the
        // partial text is discarded.
        return "";
    }
    return new String(chars, 0, offset);
}
/**
 * Draws an ARGB gradient, alpha included. Directions 4 and 8 change colour along x and draw
 * horizontal bands down the rect. Directions 16 and 32 change it along y and draw vertical strips
 * across it. The first line gets endColor and the last reaches startColor; 8 and 32 swap the two
 * colours first. Any other direction is only logged, takes the stride-1 fill and draws nothing.
 */
public static void drawAlphaGradientRect(int x, int y, int rectW, int rectH, int startColor, int endColor, int gadientDir) {
    int w, h, index, chunks;
    int stride;          // gives access to array through rows or collumns
    int stridePad;         // offset applied after each gradient step

    // determine direction for gradient fill
    if (gadientDir != 4 && gadientDir != 8 &&
            gadientDir != 16 && gadientDir != 32) {
        logError(false, "DrawAlphaGradientRect: direction parameter is not valid: " + gadientDir);
    }

    if (gadientDir == 16 || gadientDir == 32) {
        w = rectH;
        h = rectW;
    } else {
        w = rectW;
        h = rectH;
    }

    if (gadientDir != 4 && gadientDir != 16) {
        int aux;
        aux = startColor;
        startColor = endColor;
        endColor = aux;
    }

    // Chunk size is how many lines of the rect fit in this buffer; for direction 4, a 100x480 rect
    // and a 10000-int buffer give min(480, 10000/100) = 100 rows, drawn as 100, 100, 100, 100, 80.
    int[] buffer = Sprite.getPixelBuffer(null);
    // limit the chunk to what fits in the pixel buffer
    chunks = h < (buffer.length / w) ? h : (buffer.length / w);

    int a1 = endColor >> 24 & 0x00FF;
    int r1 = endColor >> 16 & 0x00FF;
    int g1 = endColor >> 8 & 0x00FF;
    int b1 = endColor >> 0 & 0x00FF;
    int r2 = startColor >> 16 & 0x00FF;
    int g2 = startColor >> 8 & 0x00FF;
    int b2 = startColor >> 0 & 0x00FF;

    // Deltas divide by length minus one so the last step lands on the other colour; the gradient
    // axis must be at least 2 pixels, or this division is by zero.
    w--;
    // Example: alpha from 0 to 255 over 5 pixels gives 255<<16/4, 63.75 per step, so alphas 0, 63,
    // 127, 191, 255.
    int deltaA = ((startColor >> 24 & 0x00FF) - a1 << 16) / w;
    int deltaR = (r2 - r1 << 16) / w;
    int deltaG = (g2 - g1 << 16) / w;
    int deltaB = (b2 - b1 << 16) / w;
    int steps = w + 1;

    // channels in 16.16 fixed point
    int a01 = a1 << 16;
    int r01 = r1 << 16;
    int g01 = g1 << 16;
    int b01 = b1 << 16;
    if (gadientDir != 4 && gadientDir != 8) {
        // Each step writes chunks consecutive ints, one row of a buffer whose scan length is
        // chunks, so colour changes per row.
        stride = 1;                       // in this mode each step fills one line of the array
        stridePad = 0;
    } else {
        // in this mode the stride gives access to the collumns of the array
        // after the fill of the chunk ends, the next collumn start have an offset from the last written point
        stridePad = -(rectW * chunks) + 1;
        // After writing chunks entries down a column, adding stridePad = 1 - rectW*chunks returns
        // to the top of the next column; rectW 5, chunks 3 writes 0, 5, 10, reaches 15, and the
        // pad of -14 gives 1.
        stride = rectW;
    }
    // fill the chunk, one line of the gradient per step
    index = 0;
    for (int i2 = 0; i2 < steps; i2++) {
        for (int i3 = chunks; --i3 >= 0; ) {
            buffer[index] = endColor;
            index += stride;
        }

        a01 += deltaA;
        r01 += deltaR;
        g01 += deltaG;
        b01 += deltaB;

        // a01<<8 moves the integer alpha from bits 16-23 to 24-31, red is already in 16-23, and
        // green and blue shift down to 8-15 and 0-7; fractional bits are dropped.
        endColor = a01 << 8 & ~0xFFFFFF | 0xFF0000 & r01 | g01 >> 8 & 0xFF00 | b01 >> 16 & 0xFF;

        index += stridePad;
    }
    if (gadientDir != 4 && gadientDir != 8) {
        if (gadientDir == 16 || gadientDir == 32) {
            // draw the chunck or the rest of the rect to the display
            while (h > 0) {
                // Every strip reuses the buffer from offset 0, which works because each column has
                // the same colours; the last strip narrows to the columns left in h.
                drawRGBRegion(currentTarget, buffer, 0, chunks, x, y, chunks < h ? chunks : h, rectH, true, true, 0, -1, true);
                h -= chunks;
                x += chunks; // increase x draw offset with the new chunk
            }
        }
    } else {
        // draw the chunck or the rest of the rect to the display
        while (h > 0) {
            // Every band reuses rows from offset 0, valid because all rows are identical in this
            // mode.
            drawRGBRegion(currentTarget, buffer, 0, rectW, x, y, rectW, chunks < h ? chunks : h, true, true, 0, -1, true);
            h -= chunks;
            y += chunks; // increase y draw offset with the new chunk
        }
    }
}

   /**
    * Sets bit effectId in effectMask, where ids above 31 wrap because int shifts use only the low
    * five bits. Ids 0 to 4 (mask 0x1f) also go to setFlag, and resetEffect reloads defaults
    * through initEffect. The check chain logs for switched-off effects; ids 7, 8 and 15 always
    * log.
    */
   static final void enableEffect(int effectId, boolean resetEffect) {
	    effectMask = effectMask | (1 << effectId);

		if (!hasScreenBuffer && 0 == 0 && 1 == 0 && ((1 << effectId) & 0x9ff) != 0){
			logMessage("PFX_EnableEffect: Setting a full-screen effect when neither NokiaUI is available nor a full-screen buffer!");
			effectMask &= ~ 0x9ff;
		}
		if ((((1 << effectId) & 0x1f) != 0)) {
			setFlag(effectId);
	    }
	    if(effectId == 14 && 1 == 0){
	        logMessage("PFX_EnableEffect: Stencil Effect is not enabled, you must set pfx_useSpriteEffectStencil to TRUE!");
	    }else
	    if(effectId == 13 && 1 == 0){
	        logMessage("PFX_EnableEffect: Scale Effect is not enabled, you must set pfx_useSpriteEffectScale to TRUE!");
	    }else
	    if(effectId == 12 && 1 == 0){
	        logMessage("PFX_EnableEffect: Blend Effect is not enabled, you must set pfx_useSpriteEffectBlend to TRUE!");
	    }else
	    if(effectId == 9 && 1 == 0){
	        logMessage("PFX_EnableEffect: Grayscale Effect is not enabled, you must set pfx_useSpriteEffectGrayscale to TRUE!");
	    }else
	    if(effectId == 10 && 1 == 0){
	        logMessage("PFX_EnableEffect: Shine Effect is not enabled, you must set pfx_useSpriteEffectShine to TRUE!");
	    }else
	    if(effectId == 5 && 1 == 0){
	        logMessage("PFX_EnableEffect: Additive Effect is not enabled, you must set pfx_useSpriteEffectAdditive to TRUE!");
	    }else
	    if(effectId == 6 && 1 == 0){
	        logMessage("PFX_EnableEffect: Multiplicative Effect is not enabled, you must set pfx_useSpriteEffectMultiplicative to TRUE!");
	    }else
	    if(effectId == 7 && 0 == 0){
	        logMessage("PFX_EnableEffect: Overlay Effect is not enabled, you must set pfx_useSpriteEffectOverlay to TRUE!");
	    }else
	    if(effectId == 8 && 0 == 0){
	        logMessage("PFX_EnableEffect: Color Dodge Effect is not enabled, you must set pfx_useSpriteEffectColorDodge to TRUE!");
	    }else
		if(effectId == 15 && 0 == 0){
	        logMessage("PFX_EnableEffect: Perspective Effect is not enabled, you must set pfx_useSpriteEffectPerspective to TRUE!");
	    }
	    if(resetEffect){
			initEffect(effectId);
		}
	}
	/**
	 * Clears effectMask and allocates parameter arrays for ids 0, 1, 5, 6 and 9 to 14, each loaded
	 * with defaults by initEffect. Then it creates the effect image at screen size. Call it before
	 * getScaleStart, getScaleEnd or enableEffect with a reset, all of which use effectParams.
	 */
	static final void initEffects() {
		effectMask = 0;        /*	Disable all effects	*/
        frameCounter = 0;
        cacheX = 0;
        cacheY = 0;
        // Size is read at call time, so screenWidth2 and screenHeight2 must be set first.
        bufferWidth = screenWidth2;
        bufferHeight = screenHeight2;

		effectParams = new int[16][];
		if (1 != 0) {
			effectParams[0] = new int[5];
			initEffect(0);
		}
		if (1 != 0) {
			effectParams[1] = new int[6];
			initEffect(1);
		}
		if (1 != 0) {
			effectParams[9] = new int[3];
			initEffect(9);
		}
		if (1 != 0) {
			effectParams[10] = new int[6];
			initEffect(10);
		}
		if (1 != 0) {
			effectParams[11] = new int[20];
			initEffect(11);
		}
		if (1 != 0) {
			effectParams[12] = new int[2];
			initEffect(12);
		}
		if (1 != 0) {
			effectParams[13] = new int[5];
			initEffect(13);
		}
		if (1 != 0) {
			effectParams[14] = new int[1];
			initEffect(14);
		}
		if (0 != 0) {
			effectParams[15] = new int[7];
			initEffect(15);
		}

		if (1 != 0) {
			effectParams[5] = new int[1];
			initEffect(5);
		}
		if (1 != 0) {
			effectParams[6] = new int[1];
			initEffect(6);
		}
		if (0 != 0) {
			effectParams[7] = new int[2];
			initEffect(7);
		}
		if (0 != 0) {
			effectParams[8] = new int[2];
			initEffect(8);
		}
		if (hasScreenBuffer) {
			if (0 == 0 && 0 == 0) {
				if (0 != 0) {
					int rotatedBufferWidth = bufferWidth;
					bufferWidth = bufferHeight;
					bufferHeight = rotatedBufferWidth;
				}
				// Each call makes a new image, replacing the previous overlayImage and
				// fxGraphics.
				overlayImage = Image.createImage(bufferWidth, bufferHeight);
				fxGraphics = overlayImage.getGraphics();
			} else {
				if (backBuffer2 == null || backGraphics == null) {
					logError(false, "PXF_Init failed to use existing Buffer!");
				}
				overlayImage = backBuffer2;
				fxGraphics = backGraphics;
			}
		}
		activeFlags = 0;
		initialized2Flag = true;
	}

	static final boolean hasActiveEffects() {
		return blinkState != 0||activeFlags != 0;
	}

	/**
	 * Slot 1 of the id 13 parameters wins unless it equals 100, then slot 3 is used; [_,80,_,60,_]
	 * gives 80, [_,100,_,60,_] gives 60.
	 */
	static final int getScaleStart() {
		int tempValue = (effectParams[13][1]);
		if (tempValue == 100){
			tempValue = effectParams[13][3];
		}
		return tempValue;
	}

	/**
	 * Same rule as getScaleStart but falls back to slot 4.
	 */
	static final int getScaleEnd() {
		int  tempValue = effectParams[13][1];
		if (tempValue == 100){
			tempValue =  effectParams[13][4];
		}
		return  tempValue;
	}
}

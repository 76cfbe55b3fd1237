package com.solsatra.android.ANMP.GloftDIT2_scr800;

public abstract class Debug extends GameView2 implements Runnable {


	public static final void initSlots() {
		if (false) {
			if (false) {
				globalState = 0;
				if (1 > 1) {
					if (pointerPressedArr == null) {
						pointerXs = new int[1];
						pointerYs = new int[1];
						pointerStates = new int[1];
						pointerPressedArr = new boolean[1];
						pointerReleasedArr = new boolean[1];
						pointerDraggedArr  = new boolean[1];
						prevSlotStateA = new int[1];
						prevSlotStateB = new int[1];
						lastSlotStateA      = new int[1];
						lastSlotStateB      = new int[1];
					}
					for (int i = 0; i < 1; i++) {
						pointerStates[i] = TS_NONE;
					}
				}
			}
		}
	}

	private static final void saveSlotState() {
		if (false) {
			if (false) {
				if (pendingActionA) {
					updatePointerState(TS_PRESSED);
					pendingActionA = false;
				} else if (pendingActionB) {
					updatePointerState(TS_RELEASED);
					pendingActionB = false;
					pendingActionC = false;
				} else if (pendingActionC) {
					updatePointerState(TS_DRAGGED);
					pendingActionC = false;
				}

				lastStateA = pointerX;
				lastStateB = pointerY;

				if (1 > 1) {
					for (int i = 0; i < 1; i++) {
						if (pointerPressedArr[i]) {
							switchPointerState(i, TS_PRESSED);
							pointerPressedArr[i] = false;
						} else if (pointerReleasedArr[i]) {
							switchPointerState(i, TS_RELEASED);
							pointerReleasedArr[i] = false;
							pointerDraggedArr[i] = false;
						} else if (pointerDraggedArr[i]) {
							switchPointerState(i, TS_DRAGGED);
							pointerDraggedArr[i] = false;
						}

						lastSlotStateA[i] = pointerXs[i];
						lastSlotStateB[i] = pointerYs[i];
					}
				}
			}
		}
	}

	private static final void restoreSlotState() {
		if (false) {
			if (false) {
				switch (globalState) {
				case TS_PRESSED:
					updatePointerState(TS_DOWN);
					break;
				case TS_RELEASED:
					updatePointerState(TS_NONE);
					break;
				}
				
				prevStateA = lastStateA;
				prevStateB = lastStateB;
	
				if (1 > 1) {
					for (int i = 0; i < 1; i++) {
						switch (pointerStates[i]) {
						case TS_PRESSED:
							switchPointerState(i, TS_DOWN);
							break;
						case TS_RELEASED:
							switchPointerState(i, TS_NONE);
							break;
						}
	
						prevSlotStateA[i] = lastSlotStateA[i];
						prevSlotStateB[i] = lastSlotStateB[i];
					}
				}
			}
		}
	}

	private static final void resetFrame() {
		adjustPointerRotation(0);
	}

	private static final void assertConfig() {
		// Cleared on each call so that every run reports its own failures.
		assertFailed = false;

		// BEGIN ASSERTS

		if (!( true || true || true || true || true || false )) {
			// The banner line is printed only before the first failing check, not before each one.
			if (!assertFailed) {
				logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}

			assertFailed = true;
			logError("GLLibConfig Assert: Must have at least one PixelFormat enabled, see sprite_usePixelFormat*");
		}

		if (!( true || true || true || true || true || true || true || false || false || true || false || false )) {
			if (!assertFailed) {
				logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}

			assertFailed = true;
			logError("GLLibConfig Assert: Must have at least one EncodeFormat enabled, see sprite_useEncodeFormat*");
		}

		if (!( !false || true )) {
			if (!assertFailed) {
				logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}

			assertFailed = true;
			logError("GLLibConfig Assert: sprite_useCacheFramesWithCustomBlit is TRUE but sprite_allowPixelArrayGraphics is FALSE!");
		}


		if (!( true || false || false )) {
			if (!assertFailed) {
				logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}

			assertFailed = true;
			logError("GLLibConfig Assert: No way to create module, must have one of the following be true: sprite_useCreateRGB or sprite_useNokiaUI or sprite_useDynamicPng");
		}

		if (!( !true || true || false )) {
			if (!assertFailed) {
				logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}

			assertFailed = true;
			logError("GLLibConfig Assert: sprite_newTextRendering is TRUE but both sprite_useMultipleModuleTypes and sprite_convertMarkersToImageTypes are FALSE! Strings will not work correctly!!");
		}

		if (!( !false || !false )) {
			if (!assertFailed) {
				logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}

			assertFailed = true;
			logError("GLLibConfig Assert: sprite_useFMPalette is not supported when sprite_useSingleArrayForFMAF is true!");
		}

		if (!( !false || !true )) {
			if (!assertFailed) {
				logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}

			assertFailed = true;
			logError("GLLibConfig Assert: sprite_useFMOffShort is not supported when sprite_useSingleArrayForFMAF is true!");
		}

		if (!( !true || !false )) {
			if (!assertFailed) {
				logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}

			assertFailed = true;
			logError("GLLibConfig Assert: Using both sprite_useFMOffShort sprite_allowFMOffShort, can't be used together! Select one of them or none.");
		}


		if (!( !true || !false || true )) {
			if (!assertFailed) {
				logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}

			assertFailed = true;
			logError("GLLibConfig Assert: Using sprite_usePrecomputedFrameRect, must either disable sprite_alwaysBsSkipFrameRc and not export any spirtes like this, or enable sprite_useOperationRect");
		}

		if (!( !false || !true )) {
			if (!assertFailed) {
				logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}

			assertFailed = true;
			logError("GLLibConfig Assert: Using both sprite_useLoadImageWithoutTransf sprite_useTransfRot, can't be used together!");
		}

		if (!( !false || !true )) {
			if (!assertFailed) {
				logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}

			assertFailed = true;
			logError("GLLibConfig Assert: Using both sprite_useLoadImageWithoutTransf sprite_useTransfFlip, can't be used together!");
		}

		if (!( !false || !true )) {
			if (!assertFailed) {
				logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}

			assertFailed = true;
			logError("GLLibConfig Assert: Using both sprite_useLoadImageWithoutTransf sprite_useTransMappings, can't be used together!");
		}

		// These two sound checks are grouped under one outer condition.
		if (true) {
			if (!( !false || false )) {
				if (!assertFailed) {
					logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				}

				assertFailed = true;
				logError("GLLibConfig Assert: sound_useRealizedPlayers is TRUE, you must set sound_useCachedPlayers to TRUE");
			}

			if (!( !false || false )) {
				if (!assertFailed) {
					logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				}

				assertFailed = true;
				logError("GLLibConfig Assert: sound_usePrefetchedPlayers is TRUE, you must set sound_useCachedPlayers to TRUE");
			}

		}

		if (!( !false || true || true || false )) {
			if (!assertFailed) {
				logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}

			assertFailed = true;
			logError("GLLibConfig Assert: pfx_useFullScreenEffectBlur is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
		}

		if (!( !false || true || true || false )) {
			if (!assertFailed) {
				logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}

			assertFailed = true;
			logError("GLLibConfig Assert: pfx_useFullScreenEffectBlend is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
		}

		if (!( !false || true || true || false )) {
			if (!assertFailed) {
				logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}

			assertFailed = true;
			logError("GLLibConfig Assert: pfx_useFullScreenEffectAdditive is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
		}

		if (!( !false || true || true || false )) {
			if (!assertFailed) {
				logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}

			assertFailed = true;
			logError("GLLibConfig Assert: pfx_useFullScreenEffectSubtractive is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
		}

		if (!( !false || true || true || false )) {
			if (!assertFailed) {
				logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}

			assertFailed = true;
			logError("GLLibConfig Assert: pfx_useFullScreenEffectMultiplicative is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
		}

		if (!( !false || true || true || false )) {
			if (!assertFailed) {
				logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}

			assertFailed = true;
			logError("GLLibConfig Assert: pfx_useEffectGlow is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
		}

		if (!( !false || true || true || false )) {
			if (!assertFailed) {
				logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}

			assertFailed = true;
			logError("GLLibConfig Assert: pfx_useSpriteEffectAdditive is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
		}

		if (!( !false || true || true || false )) {
			if (!assertFailed) {
				logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}
			assertFailed = true;
			logError("GLLibConfig Assert: pfx_useSpriteEffectMultiplicative is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
		}


		// END ASSERTS

		if (assertFailed) {
			// A closing banner is printed once if any check failed. Nothing else stops or changes
			// in that case.
			logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			logError("!!!!!            GLLibConfiguration Assertions Failed                     !!!!!");
			logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}
	}

	// Decodes 1- to 3-byte UTF-8 sequences; returns an empty string on malformed input.
	static String decodeUtf8(byte[] buf, int offset, int length) {
		// Every decoded char uses at least one byte, so length chars are always enough.
		char[] result = new char[length];
		int limit = offset + length;
		int outPos = 0;
		while (offset < limit) {
			if ((buf[offset] & 0x80) == 0) {
				result[outPos] = (char) buf[offset];
				++offset; ++outPos;
			} else if ((buf[offset] & 0xE0) == 0xE0 && offset + 2 < limit
					&& (buf[offset+1] & 0xC0) == 0x80
					&& (buf[offset+2] & 0xC0) == 0x80) {
				// Example: E2 82 AC gives (0x2 << 12) | (0x02 << 6) | 0x2C = 0x20AC.
				result[outPos] = (char)(((buf[offset] & 0x0F) << 12)
						| ((buf[offset+1] & 0x3F) << 6)
						| (buf[offset+2] & 0x3F));
				offset += 3; ++outPos;
			} else if ((buf[offset] & 0xC0) == 0xC0 && offset + 1 < limit
					&& (buf[offset+1] & 0xC0) == 0x80) {
				result[outPos] = (char)(((buf[offset] & 0x1F) << 6)
						| (buf[offset+1] & 0x3F));
				offset += 2; ++outPos;
			} else {
				// A lone continuation byte, or a sequence cut off by the limit, discards the whole
				// result rather than returning a partial string.
				return "";
			}
		}
		// Only the chars actually produced are used, which can be fewer than length.
		return new String(result, 0, outPos);
	}

	// Directions 4 and 8 vary the colour along the width and tile the buffer downwards;
	// 16 and 32 vary it along the height and tile it to the right.
	public static void drawAlphaGradientRect(int x, int y, int rectWidth, int rectHeight, int colorEnd, int colorStart, int direction) {
		// Only 4, 8, 16 and 32 are accepted; any other value is reported, and drawing then goes on
		// using the width as the gradient axis.
		if (direction != 4 && direction != 8
				&& direction != 16 && direction != 32) {
			reportError(false, "DrawAlphaGradientRect: direction parameter is not valid: " + direction);
		}

		int gradientLength, otherLength;
		if (direction == 16 || direction == 32) {
			gradientLength = rectHeight;
			otherLength = rectWidth;
		} else {
			gradientLength = rectWidth;
			otherLength = rectHeight;
		}

		// Directions 8 and 32 swap the two colours, so the gradient runs the opposite way along
		// the same axis.
		if (direction != 4 && direction != 16) {
			int tmp = colorStart;
			colorStart = colorEnd;
			colorEnd = tmp;
		}

		int[] buffer = Sprite.getPixelBuffer(null);

		// This is how many gradient lines fit in the shared pixel buffer at once, capped below at
		// the rectangle's other side.
		int pixRows = buffer.length / gradientLength;

		if (otherLength < pixRows) {
			pixRows = otherLength;
		}

		int aStart = (colorStart >> 24) & 0xFF;
		int rStart = (colorStart >> 16) & 0xFF;
		int gStart = (colorStart >> 8)  & 0xFF;
		int bStart = (colorStart >> 0)  & 0xFF;

		int rEnd   = (colorEnd >> 16) & 0xFF;
		int gEnd   = (colorEnd >> 8)  & 0xFF;
		int bEnd   = (colorEnd >> 0)  & 0xFF;

		// The divisor is one less than the length so the last line lands exactly on the end
		// colour. A gradient length of 1 divides by zero.
		int rowS = gradientLength - 1;

		// Per-step deltas in 16.16 fixed point.
		int aDiff = ((((colorEnd >> 24) & 0xFF) - aStart) << 16) / rowS;
		int rDiff = ((rEnd - rStart) << 16) / rowS;
		int gDiff = ((gEnd - gStart) << 16) / rowS;
		int bDiff = ((bEnd - bStart) << 16) / rowS;

		// This restores the full line count for the fill loop.
		rowS += 1;

		int aCur = aStart << 16;
		int rCur = rStart << 16;
		int gCur = gStart << 16;
		int bCur = bStart << 16;

		// For 4/8 the buffer is rectWidth wide and pixRows high, and each colour fills one column
		// top to bottom. For 16/32 it is pixRows wide and each colour fills one row left to right.
		int i = 0, incI = 1, incLineEnd = 0;
		if (direction == 4 || direction == 8) {
			incI = rectWidth;
			// This steps from the bottom of one column back to the top of the next. Example:
			// rectWidth 100, pixRows 3 writes 0, 100, 200, then i = 300 - 300 + 1 = 1.
			incLineEnd = -(rectWidth * pixRows) + 1;
		}
		for (int row = 0; row < rowS; row++) {
			for (int k = pixRows; --k >= 0;) {
				// The colour for this line is written before being advanced, so the first line is
				// exactly colorStart.
				buffer[i] = colorStart;
				i += incI;
			}

			// Repack the integer parts of the 16.16 components into an ARGB colour.
			aCur += aDiff; rCur += rDiff; gCur += gDiff; bCur += bDiff;
			// Each shift moves the integer part (bits 16-23) of a component into its ARGB byte.
			colorStart =
				 ((aCur << 8) & 0xFF000000)
				| (rCur & 0xFF0000)
				| ((gCur >> 8) & 0xFF00)
				| ((bCur >> 16) & 0xFF);

			i += incLineEnd;
		}

		// Draw the buffer repeatedly until the whole rectangle is covered.
		if (direction == 4 || direction == 8) {
			// The last strip is cut to the remaining height so nothing is drawn below the
			// rectangle.
			while (rectHeight > 0) {
				drawClippedSprite(currentGraphics, buffer, 0,
						rectWidth, x, y, rectWidth, pixRows < rectHeight ? pixRows : rectHeight, true, true, 0, -1, true);

				rectHeight -= pixRows;
				y += pixRows;
			}
		} else if (direction == 16 || direction == 32) {
			// The last strip is cut to the remaining width so nothing is drawn past the rectangle.
			while (rectWidth > 0) {
				drawClippedSprite(currentGraphics, buffer, 0,
						pixRows, x, y, pixRows < rectWidth ? pixRows : rectWidth, rectHeight, true, true, 0, -1, true);

				rectWidth -= pixRows;
				x += pixRows;
			}
		}
	}

	static final void fillScreenRect(Canvas2 G, int x, int y, int w, int h) {
		int ow = w;
		int oh = h;
		if (false) {
			int nx = screenHeight6 - y - h;
			y = x;
			x = nx;
			ow = h;
			oh = w;
		}

		if (false) {
			if (Sprite.scaleEnabled) {
				if (false)
					if (Sprite.scaleByShift) x <<= Sprite.scaleShiftX; else x = x * Sprite.scaleMulX / Sprite.scaleDivX;
				if (false)
					if (Sprite.scaleByShift) y <<= Sprite.scaleShiftY; else y = y * Sprite.scaleMulY / Sprite.scaleDivY;
				if (false)
					if (Sprite.scaleByShift) ow <<= Sprite.scaleShiftX; else ow = ow * Sprite.scaleMulX / Sprite.scaleDivX;
				if (false)
					if (Sprite.scaleByShift) oh <<= Sprite.scaleShiftY; else oh = oh * Sprite.scaleMulY / Sprite.scaleDivY;
			}
		}

		// With clip bounds set, the fill goes into the pixel array instead of the canvas, and its
		// colour is forced fully opaque.
		if (Sprite.clipBounds != null) {
			Sprite.drawRect(Sprite.clipBounds, Sprite.screenWidth, Sprite.screenHeight, Sprite.screenDepth, x, y, ow, oh, 0xff000000 | G.getColor());
		} else {
			G.fillRect(x, y, ow, oh);
		}
	}

	static long codeValue;

	static byte[] compressedInput;
	static int inputPos, packBufferEnd, rangeState;
	static long rangeRange;

	private static void initRangeDecoder(byte[] input, int _packBufferEnd) {
		compressedInput = input;
		packBufferEnd = _packBufferEnd;
		
		// Decoding always starts at byte 13 of the input, not at 0.
		inputPos = 13;
				   
		rangeState = 0;
		// The full 32-bit range is held in a long so it stays unsigned.
		rangeRange = 0xFFFFFFFFL;
		codeValue = 0;
		// This writes into the caller's array. packBufferEnd must be between 1 and input.length.
		compressedInput[packBufferEnd - 1] = (byte)0xFF;
		// Load the first five bytes, starting at offset 13, into the code value.
		for (int v = 0; v < (4 + 1); v++) codeValue = (codeValue << 8) | (compressedInput[inputPos++] & 0xFF);
	}

	static short readShortLE(byte[] data, int pos) {
		// Little-endian: bytes 0x34 0x12 give 0x1234, and FF FF gives -1 after the cast to short.
		int b = data[pos++] & 0xFF;
		b |= (data[pos++] & 0xFF) << 8;
		return (short)b;
	}
	
	private static int mode;

	private static void openPack(String filename) {
		if (filename == null) {
			reportError(false, "Pack_Open.filename is null");
		}

		if (false && !filename.startsWith("/")) {
			logError("Filename does not start with /. Please use Pack_OpenFromRms for rms files!");
			openPackAuto(filename);
		} else {
			if (false) {
				logError("Pack_Open(" + filename + ")");
			}
			// The mode is set before delegating, so the three-argument open sees it.
			mode = MODE_INTERNET;
			openPack(filename, null, 0);
		}
	}


	public static Canvas2  currentGraphics = null;

	public static int prevStateA;
	public static int prevStateB;

	public static int[] prevSlotStateA;
	public static int[] prevSlotStateB;

	private static final int MODE_INTERNET = 1;

	/**
	 * Pressed and released last one frame only. restoreSlotState turns them into down and none
	 * respectively.
	 */
	private static final int TS_NONE = 0;
	private static final int TS_PRESSED = 1;
	private static final int TS_RELEASED = 2;
	private static final int TS_DRAGGED = 3;
	private static final int TS_DOWN = 4;

	public static int globalState;

	public static int[] pointerStates;

	public static int pointerX;
	public static int pointerY;

	public static int[] pointerXs;
	public static int[] pointerYs;


	private static int lastStateA;
	private static int lastStateB;
	private static int[] lastSlotStateA;
	private static int[] lastSlotStateB;

	private static boolean pendingActionA;
	private static boolean pendingActionB;
	private static boolean pendingActionC;

	private static boolean[] pointerPressedArr;
	private static boolean[] pointerReleasedArr;
	private static boolean[] pointerDraggedArr;


	static int screenHeight6 = 800;

	static boolean assertFailed  = false;
}

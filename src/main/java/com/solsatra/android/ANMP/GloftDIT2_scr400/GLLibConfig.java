package com.solsatra.android.ANMP.GloftDIT2_scr400;
import java.io.InputStream;
import java.util.Hashtable;

// Core engine helpers: pack reading, key state tracking, the string cache,
// primitive drawing and the profiler overlay.
public abstract class GLLibConfig extends ScalableView implements Runnable{

	static long frameClock;
	static int frameDelta;

	static byte[] keyHeld;
	static byte[] keyCounts;
	static int	  lastHeldKey;
	static int	  pressedKey;
	static long	  pressTime;

	static int flagBits;
    static int prevKeysB;
    static int prevKeysC;
    static int heldMaskLow;
	static int keyMaskA;
	static int keyMaskB;
	static int repeatTimer;

	static int screenWidth5 = 240;
    static int screenHeight5 = 400;

	/**
	 * This is the length of keyHeld and keyCounts. Every slot number in the key tables must stay
	 * below it.
	 */
	private static int keyCount = 24;
	private static boolean emulatorEndEvent;

	private static Hashtable idToSlot;
	private static Hashtable idToSlotFallback;

// ----------------- IO ------------------ //

	private static InputStream packStream;
	private static String packId;
	private static int[] chunkOffsets;
	private static byte[][] packBlocks;
	private static InputStream currentStream;
	private static int packMode;
	private static byte[] packData;

    private static byte[] cacheBuffer;
    private static int bytesRead;

	static short dataCount;
	private static int[] subpackOffsets;
	private static short subpackCount;
	private static short[] subPackStarts;
	private static int currentIndex;

//----------------- Graphics ------------------ //

    public  static Canvas2 graphics = null;

//----------------- Text ------------------ //

	private static int[] stringCache;
	private static String[] cachedStrings;
	private static String[] stringCacheValues;
	private static int[] stringCacheKeys;
	private static byte[] stringCacheSlots;
	private static int stringCacheNext;
	static int[] stringCounts;
	static int stringCount;
	private static byte[] stringData;

//----------------- RMS ------------------ //

	private static RmsStore recordStore;

//----------------- Profile ---------------------- //
    private static long[]  profileStartTimes;
    private static short[] profEndIndex;
    private static int     profDepth;
    private static boolean profilerEnabled;
    public  static boolean profilerRunning;
    public  static int     profEventCount;
    public  static long[][] profTimes;
    public  static String[] profNames;
    public  static int     overlayItemCount;
    public  static int     overlayY;
    public  static int     level;
    public  static int     overlayColor;
    public  static boolean overlayScrollDown;
    public  static boolean overlayScrollTick;
    public  static long    overlayLastTime;
    public  static long    overlayElapsed;
    public  static boolean fpsOverlayEnabled;
    public  static boolean overlayScrollPaused;

	/** Reads exactly <code>length</code> bytes from the current pack stream into <code>buffer</code>. */
	static int readFully(byte[] buffer, int offset, int length) {
		if (buffer == null) {
			checkCondition(false, "Pack_ReadFully.array is null");
		}
		if (offset < 0) {
			checkCondition(false, "Pack_ReadFully.offset is negative");
		}
		if (length < 0) {
			checkCondition(false, "Pack_ReadFully.length is negative");
		}
		if (offset + length > buffer.length) {
			checkCondition(false, "Pack_ReadFully.offset+length is bigger than array size");
		}

		// A stream read may return fewer bytes than asked, so the loop repeats until the whole
		// length has arrived.
		int remaining = length;
		while (remaining > 0) {
			try {
				int read = currentStream.read(buffer, offset, remaining);
				if (read < 0) {
					checkCondition(false, "Pack_ReadFully.EOF");
				}
				remaining -= read;
				offset += read;
			} catch (Exception e) {
				checkCondition(false, "Pack_Read.IO exception occured");
				break;
			}
		}

		// bytesRead tracks the position in the current stream, and closeReader resets it to 0.
		bytesRead += length;
		return length;
	}

	static final void drawLine(Canvas2 graphics, int x1, int y1, int x2, int y2) {
		int lineX1;
		int lineX2;

		if (0 != 0) {
			lineX1 = Sprite.canvasHeight - y1 - 1;
			lineX2 = Sprite.canvasHeight - y2 - 1;
			y2 = x2;
			y1 = x1;
		} else {
			lineX2 = x2;
			lineX1 = x1;
		}

		// With an override palette set, the line is drawn in software into that palette, within
		// Sprite's clip limits. The colour gets full alpha, so 0x00FF00 becomes 0xFF00FF00.
		if (true && Sprite.overridePalette != null) {
			Sprite.drawLineArgb(Sprite.overridePalette, Sprite.clipLimitLeft, Sprite.clipLimitTop, Sprite.clipLimitRight, lineX1, y1, lineX2, y2, 0xff000000 | graphics.getColor());
		} else {
			if (0 != 0 && Sprite.flagA) {
				lineX1 = Sprite.scaleX(lineX1);
				y1 = Sprite.scaleY(y1);
				lineX2 = Sprite.scaleX(lineX2);
				y2 = Sprite.scaleY(y2);
			}

			if (0 != 0 && y1 > y2) {
				int swapY = y1;
				y1 = y2;
				y2 = swapY;
				int swapX = lineX1;
				lineX1 = lineX2;
				lineX2 = swapX;
			}

			graphics.drawLine(lineX1, y1, lineX2, y2);
		}
	}

	 static final void drawRegion(Canvas2 graphics,int xSrc, int ySrc, int width, int height, int transform, int anchor) {
            int graphicsWidth = width;
            int graphicsHeight = height;
            int destinationX = xSrc;
            int destinationY = ySrc;
            int transformValue = transform;

            if (0 != 0) {
                destinationX = Sprite.canvasHeight - ySrc - height;
                destinationY = xSrc;
                graphicsWidth = height;
                graphicsHeight = width;
                transformValue = transform - 90;
            }

            if (0 != 0 && Sprite.flagA) {
                destinationX = Sprite.scaleX(destinationX);
                destinationY = Sprite.scaleY(destinationY);
                graphicsWidth = Sprite.scaleX(graphicsWidth);
                graphicsHeight = Sprite.scaleY(graphicsHeight);
            }

            // The values reach graphics.drawArc unchanged, with transform and anchor as its last
            // two arguments.
            graphics.drawArc(destinationX, destinationY, graphicsWidth, graphicsHeight, transformValue, anchor);
    }

    /** Debug output; does nothing in this build. */
    static void logDebug(String string) {
	}

    /**
     * createKeyMaps replaces both tables, so any entries added before this call are lost.
     */
    protected static void initKeyMaps() {
		createKeyMaps();
        // Codes 48 to 57 are the characters '0' to '9', 35 is '#' and 42 is '*'. Codes '2', '8',
        // '4', '6' and '5' share slots 1 to 5 with fallback codes -1 to -5, so each pair must keep
        // the same slot.
        idToSlot.put(new Integer(48), new Integer(6));
        idToSlot.put(new Integer(49), new Integer(7));
        idToSlot.put(new Integer(50), new Integer(1));
        idToSlot.put(new Integer(51), new Integer(9));
        idToSlot.put(new Integer(52), new Integer(3));
        idToSlot.put(new Integer(53), new Integer(5));
        idToSlot.put(new Integer(54), new Integer(4));
        idToSlot.put(new Integer(55), new Integer(13));
        idToSlot.put(new Integer(56), new Integer(2));
        idToSlot.put(new Integer(57), new Integer(15));
        idToSlot.put(new Integer(35), new Integer(17));
        idToSlot.put(new Integer(42), new Integer(16));

        if (true) {
            // Both slots are 18 or above, so updateKeyState treats these codes as one-shot
            // presses.
            idToSlot.put(new Integer(-6), new Integer(18));
            idToSlot.put(new Integer(-7), new Integer(19));
        } else {
            idToSlot.put(new Integer(-6), new Integer(19));
            idToSlot.put(new Integer(-7), new Integer(18));
        }

        if (0 != 0) {
            idToSlot.put(new Integer(0), new Integer(22));
            idToSlot.put(new Integer(0), new Integer(23));
        }

		// The fallback entries reuse slots 1 to 5. Keep them equal to the digit entries that share
		// those slots.
		idToSlotFallback.put(new Integer(-5), new Integer(5));
		idToSlotFallback.put(new Integer(-1), new Integer(1));
		idToSlotFallback.put(new Integer(-2), new Integer(2));
		idToSlotFallback.put(new Integer(-3), new Integer(3));
		idToSlotFallback.put(new Integer(-4), new Integer(4));
	}

	private void updateKeyState() {
        if (false) {
            flagBits = keyMaskA;
            prevKeysB = keyMaskB;
            prevKeysC = heldMaskLow;
            keyMaskA = keyMaskB = 0;
            pressTime = frameClock;
        } else {
            // Per-key counters, so several keys can be held at once
            lastHeldKey = -1;
            pressedKey = -1;
            for (int i = 0; i < keyCount; i++)	{
                // keyHeld takes the counter before it moves on, so readers see this update's
                // value, including a negative one.
                keyHeld[i] = keyCounts[i];

                // A counter of 0 means the key is up. A positive value counts the updates the key
                // has been held. A negative value marks a cleared key: keyHeld still shows it for
                // this update, then the counter drops back to 0.
                if (keyCounts[i] != 0) {
                    lastHeldKey = i;

                    if (keyCounts[i] < 0) // was cleared
				        keyCounts[i] = 0;
			        else if (keyCounts[i] < 126) {
                        // A count of exactly 1 is the first update after the press. Only then does
                        // the key become pressedKey and stamp pressTime.
                        if (keyCounts[i] == 1) {
                            pressedKey = i;
                            pressTime = frameClock;
                        }

                        // This is only reached below 126, so a long hold stops at 126. The byte
                        // then never passes 127 and wraps into the negative cleared range.
                        keyCounts[i]++;

                        // Keys from index 18 up are negated so they reset on the next update
                        if (i >= 18) {
					        // Slots 18 and up are filled by codes -6 and -7 in initKeyMaps. After
					        // a press, 1 becomes 2 and then -2, so keyHeld shows them positive for
					        // one update only.
					        keyCounts[i] *= -1;
                        }
                    }
                }
            }
        }

        // While repeatTimer is positive, every update wipes all key state, so input is ignored
        // until the timer runs out. Integer.MAX_VALUE never counts down and blocks input until
        // repeatTimer is set to something else.
        if (repeatTimer > 0) {
                if (true && repeatTimer != Integer.MAX_VALUE) {
                    repeatTimer -= frameDelta;
                }
                clearKeyState();
            }
	}

	/** Creates empty key code tables. */
	public static void createKeyMaps() {
		idToSlotFallback = new Hashtable();
		idToSlot = new Hashtable();
	}

	/**
	* clear all keyState
	*/
	public static void clearKeyState()	{
		if (true) {
			// The key arrays may not be allocated yet, and then there is nothing to clear.
			if (keyHeld != null && keyCounts != null) {
				for (int i = 0; i < keyCount; i++) {
					keyHeld[i] = 0;
					keyCounts[i] = 0;
				}
			}
		} else {
			flagBits = prevKeysB = prevKeysC = 0;
			heldMaskLow = keyMaskA = keyMaskB = 0;
		}
	}

	/**
	* Returns the highest index of a held key, or -1 if none is held.
	*/
	public static int findHeldKey() {
		int x;
		if (true) {
			x = keyCount;
			// The scan runs from the top slot down, so when several keys are held the highest slot
			// wins. Negative counts, from cleared or one-shot keys, are skipped.
			do {
				if (--x < 0) {
					return -1;
				}
			} while (keyHeld[x] <= 0);
			return x;
		} else {
			x = keyCount;
			do {
				if (--x < 0) {
					return -1;
				}
			} while ((prevKeysC & (1 << x)) == 0);
			return x;
		}

	}

	/**
	 * Close errors are ignored, and the stream is dropped either way, so no later read touches a
	 * closed stream.
	 */
	private static void closeReader() {
		if (currentStream != null) {
			try{
				currentStream.close();
			} catch (Exception e) {}
			currentStream = null;
		}
		bytesRead = 0;
	}

	private static void readSubpackOffsets() {
		int nbDataInThisSubpack;

		// A subpack's entry count is the gap to the next subpack's start, and the last subpack
		// runs to dataCount. With starts {0, 5, 9}, dataCount 12 and currentIndex 2, this gives 3.
		if (currentIndex == subpackCount - 1)
			nbDataInThisSubpack = dataCount - subPackStarts[currentIndex];
		else
			nbDataInThisSubpack = subPackStarts[currentIndex + 1] - subPackStarts[currentIndex];

		if (false) { logDebug("   nb of data in this subpack : " + nbDataInThisSubpack); }

		// There is one more offset than entries, so entry i spans subpackOffsets[i] to
		// subpackOffsets[i + 1]. Three entries read 4 ints, which is 16 bytes.
		subpackOffsets = new int[nbDataInThisSubpack + 1];

		for (int i = 0; i < nbDataInThisSubpack + 1; i++) {
			subpackOffsets[i] = readInt();
			if (false) { logDebug("   data " + i + " is @ offset : " + subpackOffsets[i]); }
		}
	}

	private static void closePackFile() {
		if(packStream != null)
		{
			try {
				packStream.close();
			} catch (Throwable ex) {}
			packStream = null;
			// currentStream is cleared along with packStream, so reads cannot continue on the
			// closed pack.
			currentStream = null;
		}
	}

	public static void closePack()
	{
        if (false) { logDebug("[CORE].Pack_Close_CORE " + packId); }

		closePackFile();
		packId = null;
		chunkOffsets = null;
        packBlocks = null;
	}

    /** Release & reset packed data */
    static final void releasePackData() {
        releasePackResources();

        // Mode 3 keeps its data in packData, which is dropped here after the reader has closed.
        if (packMode == 3) {
            packData = null;
        }
        else {
            if (packMode == 2) {
                if (0 != 0) {
                    cacheBuffer = null;
                }
            }
        }

        if (0 != 0) {
            System.gc();
        }
    }

	private static final void releasePackResources()
	{
        if (false) {
		    closePack();
       }
       else {
            closeReader();
       }
	}

	static int readByte() {
		int value;
		try {
			value = currentStream.read();
		} catch (Exception e) {
			checkCondition(false, "Pack_Read.IO exception occured");
			value = 0;
		}

		if (value < 0) {
			checkCondition(false, "Pack_Read.EOF");
		}

		bytesRead++;
		return value;
	}

	static int readShort() {
		// The value is little-endian: the first byte read is the low one, so bytes 0x34, 0x12 give
		// 0x1234. Java evaluates operands left to right, which fixes the read order.
		return ((readByte() & 0xFF)) | ((readByte() & 0xFF) << 8);
	}

	static int readInt(){
		// This is little-endian as in readShort. The fourth byte lands in the sign bit, so bytes
		// 0x01, 0x00, 0x00, 0x80 give 0x80000001, a negative int.
		return ((readByte() & 0xFF)) |
			((readByte() & 0xFF) << 8)|
			((readByte() & 0xFF) << 16)|
			((readByte() & 0xFF) << 24);
	}

	private static void initStringPool(){
		// The pool size 50 is checked against 255 because each string's cache slot is kept in one
		// byte.
		if (50 > 255)
			checkCondition(false, "text_stringCachePoolSize is " + 50 + " but should be <= 255");

		if (stringCacheValues == null) {
			stringCacheValues = new String[50];
			stringCacheKeys = new int[50];
		}

		// One byte per string records its cache slot. The array is kept when it is already big
		// enough and is only ever grown.
		if (stringCacheSlots == null || stringCacheSlots.length < (stringCount)) {
			stringCacheSlots = new byte[(stringCount)];
		}

		// -1 marks both an empty pool entry and an uncached string. Both arrays are reset on every
		// call, so earlier cache contents are dropped and filling restarts at entry 0.
		for (int i = 0; i < stringCacheKeys.length; i++) {
			stringCacheKeys[i] = -1;
		}

		for (int i = 0; i < stringCacheSlots.length; i++) {
			stringCacheSlots[i] = -1;
		}

		stringCacheNext = 0;
	}

    /**
    * @return total amount of strings loaded in the cache.
    */
    static final int countCachedStrings() {
        int allocatedStrings = 0;
        if (true) {
            if (stringCounts == null) {
                logDebug("No strings loaded!");
                allocatedStrings = 0;
            }
            else {
                // This sums 32 text packs, so stringCounts must hold at least 32 entries once it
                // is set.
                for (int i = 0; i < 32; ++i) {
                    allocatedStrings += stringCounts[i];
                }
            }
        }
        else {
            allocatedStrings = stringCount;
        }

        return allocatedStrings;
    }

    /**
    * cacheAllString
    * cache all strings for script text command.
    *
    */
    static void cacheAllStrings() {
        if (true) {
            // This builds the caches of all 32 text packs, and uncacheAllStrings frees the same
            // 32.
            for (int i = 0; i < (32); i++) {
                buildStringCache(i);
            }
        }
        else {
            String[] textString = new String[(stringCount)];
            int strLength = 0;

            for (int i = 0; i < stringCount; i++) {
                textString[i] = getString(i);
                if (textString[i] != null) {
                    strLength += textString[i].length();
                }
            }

            cachedStrings = textString;

            stringCache = null;
            stringData = null;
            if (0 != 0) {
                System.gc();
            }

            strLength *= 2;
            if (strLength > (15 * 1024)) {
                logWarning("you are caching " + countCachedStrings() + " string, this comsume " + strLength + " byte of memory, you may consider dividing your text in smaller text package");
            }
        }
    }

    static void uncacheAllStrings() {
        if (true) {
            for (int i = 0; i < (32); i++) {
                freeTextIndex(i);
            }
        }
        else {
            if (cachedStrings != null) {
               for (int i = 0; i < stringCount; i++) {
                   cachedStrings[i] = null;
               }

               cachedStrings = null;
            }
            stringCache = null;
            stringData = null;
            stringCount = 0;
        }
    }

	private static void closeRms(){
		if (recordStore != null) {
			try {
				// keeps the catch clause legal for the checked exception
				if (false) {
					throw (RmsException) null;
				}
				recordStore.close();
			} catch (RmsException ex) {
				logDebug("ERROR! Failed closing RMS: " + ex);
			}

			// recordStore is dropped even when close fails, so a second call does nothing.
			recordStore = null;
		}
	}

    public static final Image loadImage(byte[] data, int offset, int size)
    {
        Image image = Image.createImage(data, offset, size);

		if (0 != 0) {
            image = copyImageWithMask(image);
        }

        return image;
    }

	 /** Stores new RGB value to this Graphics object */
    static final void setRgbColor(Canvas2 graphics, int r, int g, int b) {
        if (graphics == null) {
            checkCondition(false, "setColor: Graphics parameter is null!");
        }

        if (r > 0xFF) {
            checkCondition(false, "setColor. red is bigger than 0xFF");
        }
        if (g > 0xFF) {
            checkCondition(false, "setColor. green is bigger than 0xFF");
        }
        if (b > 0xFF) {
            checkCondition(false, "setColor. blue is bigger than 0xFF");
        }

        // The components are packed as 0xRRGGBB, so (255, 128, 0) gives 0xFF8000. Each must be at
        // most 0xFF, or it spills into the next component.
        graphics.setColor((r << 16) | (g << 8) | b);
    }

	static final void fillRectangle(Canvas2 graphics,int x, int y, int width, int height) {

            int fillX = x;
            int fillY = y;
            int fillWidth = width;
            int fillHeight = height;

            if (0 != 0) {
                fillX = Sprite.canvasHeight - y - height;
                fillY = x;
                fillWidth = height;
                fillHeight = width;
            }

            if (0 != 0 && Sprite.flagA) {
                fillX = Sprite.scaleX(fillX);
                fillY = Sprite.scaleY(fillY);
                fillWidth = Sprite.scaleX(fillWidth);
                fillHeight = Sprite.scaleY(fillHeight);
            }

            // The colour gets full alpha here as well, so 0x123456 is written as 0xFF123456.
            if (true && Sprite.overridePalette != null) {        // -- software fill into the pixel buffer
                int rgb =  0xff000000 | graphics.getColor();
                Sprite.fillRectArgb(Sprite.overridePalette, Sprite.clipLimitLeft, Sprite.clipLimitTop, Sprite.clipLimitRight, fillX, fillY, fillWidth, fillHeight, rgb);
            }
            else if (0 != 0) {                                  // Software rendering of transparent data
                Image bckImage = Image.createBlankImage(fillWidth, fillHeight);
                Canvas2 bckGraphics = bckImage.getGraphics();
                bckGraphics.setColor(graphics.getColor());
                bckGraphics.fillRect(0, 0, fillWidth, fillHeight);
                graphics.drawImage(bckImage, fillX, fillY, 0);
            }
            else {                                                // Direct rendering
                graphics.fillRect(fillX, fillY, fillWidth, fillHeight);
            }
    }

	static final void fillTriangle(Canvas2 graphics, int x1, int y1, int x2, int y2, int x3, int y3) {
		int triX1;
		int triX2;
		int triX3;

		if (0 != 0) {
			triX1 = Sprite.canvasHeight - y1;
			triX2 = Sprite.canvasHeight - y2;
			triX3 = Sprite.canvasHeight - y3;
			y3 = x3;
			y2 = x2;
			y1 = x1;
		} else {
			triX3 = x3;
			triX2 = x2;
			triX1 = x1;
		}

		graphics.fillTriangle(triX1, y1, triX2, y2, triX3, y3);
	}

	/**
	 * Warnings go through logDebug, so they print nothing in this build.
	 */
	static void logWarning(String message) {
		logDebug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		logDebug("WARNING . " + message);
		logDebug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
	}

	static void endProfilerEvent() {
		if (emulatorEndEvent && System.getProperty("EMU://EndNamedEvent") == null) {
			checkCondition(false, "Failed to call EndNamedEvent");
		}

		if (profilerEnabled) {
			profDepth--;
			if (profDepth < 0 || profDepth >= 200) {
				checkCondition(false, "Profiler: Begin/End event match problem");
			}
			// The depth is checked against 0 to 199 before indexing. The time goes into
			// profileStartTimes at the event index stored for this depth. Each call must pair with
			// an earlier begin, or the depth drops below 0.
			profileStartTimes[profEndIndex[profDepth]] = System.currentTimeMillis();
		}
	}

	/** Accumulates per-frame timings; event 0 tracks FPS, the others execution times. */
	private static void updateProfiler() {
		if (false && profilerRunning && profEventCount > 0) {
			for (int i = profEventCount - 1; i >= 0; i--) {
				if (profNames[i] != null) {
					if (i == 0) {
						long now = System.currentTimeMillis();
						if (profTimes[i][5] == 0L) {
							profTimes[i][5] = now - 1L;
						}
						profTimes[i][6] += now - profTimes[i][5];
						profTimes[i][5] = now;
						profTimes[i][2] += 1L;
						profTimes[i][3] += 1L;

						if (profTimes[i][6] > 1000L) {
							if (profTimes[i][3] < profTimes[i][7]) {
								profTimes[i][7] = profTimes[i][3];
							}
							if (profTimes[i][3] > profTimes[i][8]) {
								profTimes[i][8] = profTimes[i][3];
							}
							profTimes[i][10] = profTimes[i][3];
							profTimes[i][3] = 0L;
							profTimes[i][1] += profTimes[i][6];
							profTimes[i][6] = 0L;
							profTimes[i][9] = profTimes[i][2] * 1000L / profTimes[i][1];
						}
					} else {
						if (profTimes[i][3] > 0L) {
							profTimes[i][11] += 1L;
						}
						if (profTimes[i][6] < profTimes[i][7]) {
							profTimes[i][7] = profTimes[i][6];
						}
						if (profTimes[i][6] > profTimes[i][8]) {
							profTimes[i][8] = profTimes[i][6];
						}
						profTimes[i][1] += profTimes[i][6];
						profTimes[i][10] = profTimes[i][6];
						profTimes[i][6] = 0L;
						profTimes[i][9] = profTimes[i][1] / profTimes[i][2];
						profTimes[i][4] = profTimes[i][3];
						profTimes[i][3] = 0L;
						profTimes[i][14] = profTimes[i][1] / profTimes[i][11];
					}
				}
			}
		}
	}

	private static void resetProfiler() {
		if (false) {
			for (int i = profEventCount - 1; i >= 0; i--) {
				for (int j = 0; j < 15; j++) {
					profTimes[i][j] = 0L;
					if (j == 7 || j == 12) {
						profTimes[i][j] = 99999999L;
					}
				}
			}
		}
	}

	public static void drawProfilerScreen() {
		if (false && profEventCount > 0) {
			graphics.setColor(0);
			int width = screenWidth5;
			int height = screenHeight5;
			fillRectangle(graphics, 0, 0, width, height);

			int savedColor = overlayColor;
			overlayColor = 0xFFFFFF;
			drawProfilerStats();
			overlayColor = savedColor;
		}
	}

	public static void drawProfilerStats() {
		if (false && profEventCount > 0) {
			int y = overlayY;
			int color = overlayColor;
			graphics.setColor(color);

			for (int i = 0; i < profEventCount; i++) {
				if (profNames[i] != null) {
					drawString(profNames[i], 10, y, 20);
					int x = 10 + 10;
					int lineY = y;

					if (i == 0) {
						lineY += level;
						drawString("Cur FPS " + profTimes[i][10], x, lineY, 20);
						lineY += level;
						drawString("AVG FPS " + profTimes[i][9], x, lineY, 20);
						lineY += level;
						drawString("Min FPS " + profTimes[i][7], x, lineY, 20);
						lineY += level;
						drawString("Max FPS " + profTimes[i][8], x, lineY, 20);
					} else {
						lineY += level;
						drawString("Cur Frame MS " + profTimes[i][10], x, lineY, 20);
						lineY += level;
						drawString("AVG Frame MS " + profTimes[i][14], x, lineY, 20);
						lineY += level;
						drawString("Min Frame MS " + profTimes[i][7], x, lineY, 20);
						lineY += level;
						drawString("Max Frame MS " + profTimes[i][8], x, lineY, 20);
						lineY += level;
						drawString("Exec Count " + profTimes[i][4], x, lineY, 20);

						if (profTimes[i][4] > 1L) {
							lineY += level;
							drawString("AVG Exec MS " + profTimes[i][9], x, lineY, 20);
							lineY += level;
							drawString("Min Exec MS " + profTimes[i][12], x, lineY, 20);
							lineY += level;
							drawString("Max Exec MS " + profTimes[i][13], x, lineY, 20);
						}
					}

					y = lineY + level;
				}
			}

			if (!overlayScrollPaused) {
				scrollProfilerOverlay();
			}
		}
	}

	/** Scrolls the overlay up and down once a second when it is taller than the screen. */
	private static void scrollProfilerOverlay() {
		if (false && overlayItemCount * (level * 6) > screenHeight5) {
			long now = System.currentTimeMillis();
			if (overlayLastTime == 0L) {
				overlayLastTime = now - 1L;
			}
			overlayElapsed += now - overlayLastTime;
			overlayLastTime = now;

			if (overlayElapsed > 1000L) {
				overlayScrollTick = true;
				overlayElapsed = 0L;
			}

			if (!overlayScrollDown && overlayY < screenHeight5 - overlayItemCount * (level * 6)) {
				overlayScrollDown = true;
			} else if (overlayScrollDown && overlayY > 0) {
				overlayScrollDown = false;
			}

			if (overlayScrollTick) {
				if (overlayScrollDown) {
					overlayY += level;
				} else {
					overlayY -= level;
				}
				overlayScrollTick = false;
			}
		}
	}

	public static void drawFpsCounter() {
		if (false && fpsOverlayEnabled && profilerRunning && profEventCount > 0) {
			graphics.setColor(0);
			int width = screenWidth5 >> 1;
			int height = level + 5;
			fillRectangle(graphics, 0, 0, width, height);
			graphics.setColor(0xFFFFFF);
			drawString("Cur FPS " + profTimes[0][10], 10, 5, 20);
		}
	}

}

/*
 * Provides static services for the game: reading and skipping pack bytes, an adaptive binary range
 * decoder over a byte buffer, text packs whose strings are looked up by a pack-and-slot index,
 * per-frame timing of two fading effects, and drawing helpers for clipping, arcs, antialiased
 * lines and a solid fill image. All state lives in static fields, so every caller shares one pack
 * stream, one decoder state, one set of text tables and one drawing target. Text must be loaded by
 * loadTextPack before getString is used. buildStringCache then turns a loaded pack into ready
 * String objects, and freeTextIndex releases it. The decoder fields inBuf, inPos, inRange, inCode
 * and decodeTable must be set before the first decodeBit call, and every decode call advances
 * inPos through inBuf.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr480;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Declared abstract and Runnable; every member shown is static, so all instances share the state
 * below.
 */
public abstract class GameLoop extends BufferedGameView implements Runnable {
    /**
     * Read position in inBuf; each decoder normalization consumes the byte at inPos and moves it
     * forward.
     */
    static int inPos;
    /**
     * Adaptive 11-bit probabilities that the next bit is 0, indexed by context; 2048 would mean
     * certainty, so 1024 means even odds.
     */
    private static short[] decodeTable;
    static int stringCount;
    private static byte[] stringBytes;
    private static int[] stringOffsets;
    private static String[] cachedStrings;
    private static String[] cachedStrings2;
    private static int[] cacheKeys;
    private static byte[] cacheSlots;
    private static int cacheNext;
    /**
     * Maps an index to the text-pack slot loaded for it, with -1 meaning none; freeTextIndex reads
     * and clears it.
     */
    private static int[] loadedValues;
    /**
     * Raw encoded bytes of each text-pack slot, dropped once its strings are cached or freed.
     */
    private static byte[][] cachedBytes;
    /**
     * Number of strings in each text-pack slot, capped at 1024 by loadTextPack to fit the 10-bit
     * slot part of a getString index.
     */
    static int[] cachedCounts;
    /**
     * Per pack, count+1 byte offsets into cachedBytes; entry 0 stays 0, and string k spans entries
     * k to k+1.
     */
    private static int[][] cachedInts;
    /**
     * Per pack, String objects built by buildStringCache; when present, getString reads from here
     * instead of decoding bytes.
     */
    private static String[][] cachedStrings3;
    private static InputStream packStream;
    private static int packMode;
    private static int bytesRead2;
    /**
     * Shared scratch of SKIP_BUFFER_SIZE bytes that skipBytes reads into and then discards.
     */
    private static byte[] skipBuffer;
    private static final int SKIP_BUFFER_SIZE = 256;
    /**
     * Per index, the raw bytes of a MIME type string, decoded by getMime.
     */
    static byte[][] cachedBlobs;
    static byte[] inBuf;
    /**
     * Width of the decoder's current interval; each decode shifts in a byte when it drops below
     * 2^24 (16777216).
     */
    static long inRange;
    /**
     * Code value read so far, compared against the bound to decide each bit.
     */
    static long inCode;
    /**
     * Running sum of every frametime passed to updateEffects.
     */
    private static int frameCounter;
    public static int pointerX;
    public static int pointerY;
    private static int fillColor;
    private static int[] fillBuffer;
    private static Image fillBitmap;
    public static int activePointerId;
    public static int[] pointerXs;
    public static int[] pointerYs;
    /**
     * Current drawing target; updateEffects redirects it to fxGraphics while effects are active
     * and a screen buffer exists.
     */
    public static Graphics currentTarget = null;
    private static Graphics defaultTarget = null;
    static int screenHeight2 = 480;
    static String textEncoding;
    static final boolean hasScreenBuffer;
    static int effectMask;
    /**
     * Per-effect parameter rows indexed by effect code; initEffect writes defaults and
     * updateEffects advances rows 0 and 1.
     */
    static int[][] effectParams;
    static Graphics fxGraphics;
    static int activeFlags;
    static int blinkState;
    static boolean blinkOn;

    /**
     * Advances the pack input by the given number of bytes without keeping the data, either
     * through the stream's own skip or by reading into a shared buffer.
     */
    static void skipBytes(int bytes) {
        if (bytes == 0) {
            return;
        }
        // In packMode 3 the bytes are skipped directly on packStream and counted in bytesRead2.
        // InputStream.skip may skip fewer bytes than asked, so the loop repeats until none are
        // left. An exception is logged and ends the skip early.
        if (SKIP_BUFFER_SIZE == 0 || packMode == 3) {
            bytesRead2 += bytes;
            while (bytes > 0) {
                try {
                    bytes -= packStream.skip(bytes);
                } catch (Exception e) {
                    logError(false, "Pack_Skip.IO exception occured");
                    return;
                }
            }
            return;
        }

        // optim : limit the number of live byte array to just one, reused between all call to this method
        if (skipBuffer == null) {
            skipBuffer = new byte[SKIP_BUFFER_SIZE];
        }

        // Other modes read in chunks of at most 256 bytes; for 600 bytes this reads 256, then 256,
        // then the remaining 88.
        while (bytes > SKIP_BUFFER_SIZE) {
            readFully(skipBuffer, 0, SKIP_BUFFER_SIZE);
            bytes -= SKIP_BUFFER_SIZE;
        }
        if (bytes > 0) {
            readFully(skipBuffer, 0, bytes);
        }
    }

    /**
     * Returns the array object for pack entry index; the test 0 != 0 is false, so the entry is
     * read with readPackArray.
     */
    static final Object readObject(int index) {
        Object obj;
        if (0 != 0) {
            if (index < 0) {
                logError(false, "Pack_ReadArray.idx is invalid");
            }
            obj = readArray(new ByteArrayInputStream(getEntryBytes(index)));
        } else {
            obj = readPackArray(index);
        }
        return obj;
    }

    /**
     * Decodes the MIME entry at index as UTF-8. An index at or past cachedBlobs.length, or a
     * failed decode, gives the empty string. cachedBlobs must be filled first.
     */
    static String getMime(int index) {
        if (cachedBlobs == null) {
            logError(false, "GetMIME. MIME type not loaded yet, use Pack_LoadMIME first");
        }

        String s = "";
        if (index < cachedBlobs.length) {
            try {
                s = new String(cachedBlobs[index], "UTF-8");
            } catch (Exception ex) {
            }
        }

        return s;
    }

    // decodes one bit with the adaptive probability at decodeTable[index]
    private static int decodeBit(int index) {
        // Splits the interval by the probability, with bound as the share for bit 0. With inRange
        // 0xFFFFFFFF and probability 1024, bound is 0x1FFFFF * 1024 = 0x7FFFFC00, about half.
        long bound = (inRange >> 11) * (decodeTable[index]);
        if (inCode < bound) {
            inRange = bound;
            // Bit 0 moves the probability 1/32 of the way toward 2048: 1024 becomes 1024 + (1024
            // >> 5) = 1056, so a following zero in this context costs less.
            decodeTable[index] = (short) (decodeTable[index] + (2048 - decodeTable[index] >> 5));
            // Normalize: once the interval is under 2^24, one more input byte is shifted into the
            // low end of inCode and the interval is widened by 8 bits.
            if (inRange < 16777216L) {
                inCode = (inCode << 8) | (inBuf[inPos++] & 255);
                inRange <<= 8;
            }
            return 0;
        } else {
            // Bit 1 keeps the upper part of the interval, so both the range and the code drop by
            // bound.
            inRange = inRange - bound;
            inCode = inCode - bound;
            // The probability moves 1/32 toward 0: 1024 becomes 992.
            decodeTable[index] = (short) (decodeTable[index] - (decodeTable[index] >> 5));
            if (inRange < 16777216L) {
                inCode = (inCode << 8) | (inBuf[inPos++] & 255);
                inRange <<= 8;
            }
            return 1;
        }
    }

    /**
     * Decodes 8 bits, most significant first, each with its own probability. m walks a binary tree
     * from 1 and uses decodeTable[numBitLevels + m] at each node, so numBitLevels acts as the base
     * of a 255-entry block. The result is 256 plus the byte, from 256 to 511; bits 0,0,0,0,0,0,1,1
     * give 259.
     */
    private static int decodeBitTree(int numBitLevels) {
        int m = 1;
        do {
            m = (m << 1) | decodeBit(m + numBitLevels);
        } while (m < (1 << 8));
        return m;
    }

    /**
     * Decodes numTotalBits equal-probability bits, most significant first, by halving the range
     * each step instead of using the table. It works on local copies and writes inRange and inCode
     * back at the end; bits 1,0,1 give 5.
     */
    private static int decodeDirectBits(int numTotalBits) {
        int result = 0;
        long clInRange = inRange;
        long clInCode = inCode;
        for (int i = numTotalBits; i > 0; i--) {
            clInRange >>= 1;
            result <<= 1;
            if (clInCode >= clInRange) {
                clInCode = clInCode - clInRange;
                result |= 1;
            }
            if (clInRange < 16777216L) {
                clInRange <<= 8;
                clInCode = (clInCode << 8) | (inBuf[inPos++] & 255);
            }
        }
        inRange = clInRange;
        inCode = clInCode;
        return result;
    }

    /**
     * If bit 2 is set, it is replaced by 0x40, so flags 0x03 become 0x41; any other value comes
     * back unchanged.
     */
    private static final int adjustFlags(int flags) {
        if ((flags & 2) != 0) {
            Graphics target = currentTarget;
            flags = (flags & (~2)) | 0x40;
        }
        return flags;
    }

    static String getString(int index) {
        // A missing encoding is only logged; an uncached lookup then fails in the String
        // constructor and ends in the catch below with null.
        if (textEncoding == null) {
            logError(false, "Text_GetString.current text encoding is not set, use Text_SetEncoding()");
        }
        String s;
        if (1 != 0) {
            // the upper bits select the text pack, the lower 10 bits the string in it
            int key = index >> 10;
            // With index 2053, the pack is 2053 >> 10 = 2 and the slot is 2053 & 1023 = 5.
            int mask = (1 << 10) - 1;
            index &= mask;
            // Once buildStringCache has run for the pack, the cached String is returned and the
            // raw arrays are no longer needed.
            if (1 != 0 && cachedStrings3 != null && cachedStrings3[key] != null) {
                // read the specified string from the associated table
                s = cachedStrings3[key][index];
            } else {
                try {
                    // The length is the difference of neighbouring offsets. With offsets 0, 5, 5,
                    // 12, slot 1 has length 0 and gives null, while slot 2 decodes bytes 5 to 11.
                    int len = cachedInts[key][index + 1] - cachedInts[key][index];
                    if (len == 0) {
                        s = null;
                    } else if (0 != 0) {
                        if (!textEncoding.equals("UTF-8")) {
                            s = new String(cachedBytes[key], cachedInts[key][index], len, textEncoding);
                        } else {
                            s = decodeUtf8(cachedBytes[key], cachedInts[key][index], len);
                        }
                    } else {
                        s = new String(cachedBytes[key], cachedInts[key][index], len, textEncoding);
                    }
                } catch (Exception e) {
                    // Any failure, such as an unsupported encoding, an index out of range or a
                    // pack that was never loaded, is logged and gives null instead of an
                    // exception.
                    logError(false, "Text_GetString.unable to create string, might try another encoding." + e);
                    s = null;
                }
            }
        } else if (1 != 0 && cachedStrings != null) {
            s = cachedStrings[index];
        } else if (0 != 0 && cacheSlots[index] != -1) {
            s = cachedStrings2[cacheSlots[index] & 255];
        } else {
            try {
                int len = stringOffsets[index + 1] - stringOffsets[index];
                if (len == 0) {
                    s = null;
                } else {
                    if (0 != 0) {
                        if (!textEncoding.equals("UTF-8")) {
                            s = new String(stringBytes, stringOffsets[index], len, textEncoding);
                        } else {
                            s = decodeUtf8(stringBytes, stringOffsets[index], len);
                        }
                    } else {
                        s = new String(stringBytes, stringOffsets[index], len, textEncoding);
                    }
                    // if the cache is used, then store the reference to the string
                    if (0 != 0) {
                        cachedStrings2[cacheNext] = s;
                        if (cacheKeys[cacheNext] != -1) {
                            cacheSlots[cacheKeys[cacheNext]] = (byte) (-1);
                        } // invalidate the previous reference
                        cacheSlots[index] = (byte) (cacheNext);
                        cacheKeys[cacheNext] = index;
                        cacheNext++;
                        if (cacheNext >= 50) {
                            cacheNext = 0;
                        }
                    }
                }
            } catch (Exception e) {
                logError(false, "Text_GetString.unable to create string, might try another encoding." + e);
                s = null;
            }
        }
        return s;
    }

    /**
     * Turns pack index into String objects. Each slot is read through getString and the array is
     * published in cachedStrings3. Only then are the offsets and raw bytes dropped, because
     * getString needs them until the cached array is in place. A second call finds cachedStrings3
     * already set and rebuilds from it, and a pack with count 0 is left untouched.
     */
    static void buildStringCache(int index) {
        String ss[];
        int bufLength = 0;
        if (1 == 0) {
            logError(false, "WARNING! Trying to call buildStringCache with an index! You can only do that when text_useMultipleTextPacks is true");
        } else {
            if (cachedCounts[index] != 0) {
                ss = new String[cachedCounts[index]];
                for (int k = 0; k < cachedCounts[index]; k++) {
                    ss[k] = getString((index << 10) + k);
                    if (ss[k] != null) {
                        bufLength += ss[k].length();
                    }
                }
                cachedStrings3[index] = ss;
                // delete the reference to all the pointed data
                cachedInts[index] = null;		// offset
                cachedBytes[index] = null;	// raw string array
                if (1 != 0) {
                    // Asks the runtime to reclaim the offset and byte arrays just released.
                    System.gc();
                }
                // warn about the cost of the pool ...
                bufLength = bufLength * 2;
                // The memory estimate is two bytes per char, so 8000 chars make 16000 bytes. That
                // is over 15360 and logs a warning, but the cache is kept anyway.
                if (bufLength > 15360) {
                    logWarning("you are caching " + getLoadedStringCount()
                            + " string, this comsume " + bufLength
                            + " byte of memory, you may consider dividing your text in smaller text package");
                }
            }
        }
    }

    /**
     * Releases the pack slot linked to index through loadedValues: its cached strings, offsets,
     * raw bytes and count are cleared and the link is set to -1, so a second call does nothing.
     * Without loadedValues, nothing happens.
     */
    static void freeTextIndex(int index) {
        if (1 == 0) {
            logError(false, "Warning! Trying to call Text_FreeIndex(int) when GLLibConfig.text_useMultipleTextPacks is false!");
        } else {
            int k, tabn;
            if (loadedValues != null) {
                tabn = loadedValues[index];
                if (tabn != -1) {
                    if (1 != 0 && cachedStrings3[tabn] != null) {
                        for (k = 0; k < cachedCounts[tabn]; k++) {
                            cachedStrings3[tabn][k] = null;
                        }
                        cachedStrings3[tabn] = null;
                    }
                    cachedInts[tabn] = null;		// offset
                    cachedBytes[tabn] = null;	// raw string array
                    cachedCounts[tabn] = 0;
                    loadedValues[index] = -1;				// neutralize the link
                }
            }
        }
    }

    // rebuilds the 360x360 solid image when the colour changes
    public static void setFillColor(int color) {
        // Rebuilds only when the colour differs from the last one or no image exists yet, so
        // repeated calls with the same colour do no work.
        if (color != fillColor || 1 != 0 && fillBitmap == null || 1 == 0 && fillBuffer == null) {
            fillColor = color;
            // 360 * 360 is 129600, which is not below 24576, so the shared Sprite.decodedPixels
            // array is not borrowed here.
            if (1 != 0 && 360 * 360 < 24576) {
                fillBuffer = Sprite.decodedPixels;
            }
            // The pixel array is allocated on the first call and refilled in place afterwards.
            if (fillBuffer == null) {
                fillBuffer = new int[360 * 360];
            }
            int i = 360 * 360;
            while (i > 0) {
                int[] pixels = fillBuffer;
                i--;
                pixels[i] = color;
            }
            if (1 != 0) {
                // A new image object wraps the refilled pixels on every rebuild.
                fillBitmap = wrapPixels(fillBuffer, 360, 360, true);
            }
        }
    }

    // copies the red channel into green and blue, keeping alpha and red
    static final int redToGrey(int color) {
        // For 0x80AA3311, red is 0xAA. ~0xffff & color keeps 0x80AA0000, red << 8 adds 0xAA00 and
        // red adds 0xAA, giving 0x80AAAAAA.
        int red = (0xff0000 & color) >> 16 & 0xff;
        return red | (~0xffff & color | red << 8);
    }

    /**
     * Writes starting parameters into the row named by effectCode; effectParams must already hold
     * that row, and codes without a case are ignored.
     */
    static final void initEffect(int effectCode) {
        switch (effectCode) {
            case 0:
                if (1 != 0) {
                    // This is the rate updateEffects uses: the value in effectParams[0][2] moves
                    // by 250 per frametime unit.
                    effectParams[0][4] = 250;
                }
                break;
            case 1:
                if (1 != 0) {
                    // Likewise, the rate by which effectParams[1][1] moves per frametime unit.
                    effectParams[1][3] = 250;
                }
                break;
            case 5:
                if (1 != 0) {
                    effectParams[5][0] = 255;
                }
                break;
            case 6:
                if (1 != 0) {
                    effectParams[6][0] = 255;
                }
                break;
            case 7:
                if (0 != 0) {
                    effectParams[7][0] = 255;
                    effectParams[7][1] = 0;
                }
                break;
            case 8:
                if (0 != 0) {
                    effectParams[8][0] = 255;
                }
                break;
            case 9:
                if (1 != 0) {
                    effectParams[9][1] = -1;
                    effectParams[9][0] = -1;
                    effectParams[9][2] = 0;
                }
                break;
            case 10:
                if (1 != 0) {
                    effectParams[10][1] = 0;
                    effectParams[10][2] = 40;
                    effectParams[10][3] = 0xFFFFFF;
                    effectParams[10][4] = 0;
                    effectParams[10][5] = 8;
                    effectParams[10][0] = -1;
                }
                break;
            case 11:
                if (1 != 0) {
                    effectParams[11][0] = 172;
                    effectParams[11][1] = 104;
                    effectParams[11][2] = 2;
                    effectParams[11][3] = 0;
                    effectParams[11][4] = 0;
                    effectParams[11][5] = 0;
                    effectParams[11][6] = 1 << 8;
                    effectParams[11][7] = 2 << 8;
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
                if (1 != 0) {
                    effectParams[12][1] = 255;
                    effectParams[12][0] = -1;
                }
                break;
            case 13:
                if (1 != 0) {
                    effectParams[13][1] = 100;
                    effectParams[13][2] = -1;
                    effectParams[13][0] = -1;
                    effectParams[13][3] = 100;
                    effectParams[13][4] = 100;
                }
                break;
            case 14:
                if (1 != 0) {
                    effectParams[14][0] = 0xFF000000;
                }
                break;
            case 15:
                if (0 != 0) {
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

    static final void setFlag(int flag) {
        // Java masks the shift count to 0..31, so flag 33 sets the same bit as flag 1.
        activeFlags |= 1 << flag;
    }

    static final void clearFlag(int flag) {
        activeFlags &= ~(1 << flag);
    }

    static final boolean isFlagSet2(int flag) {
        // Tests a bit of effectMask, a different field from the activeFlags that setFlag and
        // clearFlag change.
        return (effectMask & (1 << flag)) != 0;
    }

    /**
     * Advances the two timed effects by frametime and then picks the drawing target. Each effect
     * has a value, a target, a rate and a state: 0 rises toward the target, 1 holds, 2 falls
     * toward 0, and 3 is set on reaching 0.
     */
    static final void updateEffects(int frametime) {
        if (1 != 0 && isFlagSet2(0)) {
            // Row 0 layout: [1] target, [2] current value, [3] state, [4] rate. With value 0,
            // target 1000, rate 250 and frametime 3, the value becomes 750; on the next such frame
            // 1500 is clamped to 1000 and the state becomes 1.
            int value = effectParams[0][2];
            if (effectParams[0][3] == 0) {
                if (value < effectParams[0][1]) {
                    value += effectParams[0][4] * frametime;
                    if (value >= effectParams[0][1]) {
                        value = effectParams[0][1];
                        effectParams[0][3] = 1;
                    }
                    effectParams[0][2] = value;
                }
            } else if (effectParams[0][3] == 2 && value > 0) {
                value -= effectParams[0][4] * frametime;
                if (value <= 0) {
                    effectParams[0][3] = 3;
                    // Reaching 0 on the way down sets state 3 and calls releaseKey(0, false) once,
                    // since the value > 0 test blocks later calls.
                    releaseKey(0, false);
                    value = 0;
                }
                effectParams[0][2] = value;
            }
        }

        if (1 != 0 && isFlagSet2(1)) {
            // Row 1 keeps a countdown in [5]. While it is nonzero, blinkOn is false and blinkState
            // is 1; a positive count drops by one per call and a negative one stays. At zero,
            // blinkOn becomes true.
            if (effectParams[1][5] != 0) {
                if (effectParams[1][5] > 0) {
                    effectParams[1][5]--;
                }
                blinkOn = false;
                blinkState = 1;
            } else {
                blinkOn = true;
            }

            // Row 1 layout: [0] target, [1] value, [2] state, [3] rate. Unlike row 0, it also
            // calls releaseKey(1, false) when the target is reached.
            int value = effectParams[1][1];
            if (effectParams[1][2] == 0) {
                // if activated, then increments the value
                if (value < effectParams[1][0]) {
                    value += effectParams[1][3] * frametime;
                    if (value >= effectParams[1][0]) {
                        value = effectParams[1][0];
                        effectParams[1][2] = 1;
                        releaseKey(1, false);
                    }
                    effectParams[1][1] = value;
                }
            } else if (effectParams[1][2] == 2 && value > 0) {
                // if desactivated, then decrement the value
                value -= effectParams[1][3] * frametime;
                if (value <= 0) {
                    effectParams[1][2] = 3;
                    releaseKey(1, false);
                    value = 0;
                }
                effectParams[1][1] = value;
            }
        }

        // rerouting to the right graphics context
        if (hasActiveEffects() && hasScreenBuffer) {
            // Both currentTarget and defaultTarget are pointed at fxGraphics.
            currentTarget = defaultTarget = fxGraphics;
        }

        // update the time elapsed since the beginning
        frameCounter += frametime;
    }

    static final void resetEffects(int value2) {
        // Sets params 1, 3 and 4 of effect 13 through setPfxParam, the same three that initEffect
        // sets to 100.
        setPfxParam(13, 1, value2);
        setPfxParam(13, 3, value2);
        setPfxParam(13, 4, value2);
    }

    /**
     * Sets current default pointer.
     *
     * @param id	id of the pointer
     *
     */
    protected static void setCurrentPointer(int id) {
        if (0 != 0 && 1 > 1) {
            if (id >= 1) {
                logError(false, "Pointer_SetCurrentPointer: pointer ID " + id + " out of range.  Change GLLibConfig.touchScreen_numPointers.");
            }
            activePointerId = id;
        }
    }

    /**
     * Resets the state of pointer slot 0.
     *
     * @param p state value passed on
     */
    private static final void resetPointer(int p) {
        switchPointerState(0, p);
    }

    /**
     * Swaps the pointer coordinates for a rotated screen.
     *
     * @param idx index of the pointer focused (0 for the first one)
     */
    private static void adjustPointerRotation(int idx) {
        if (0 != 0) {
            if (idx >= 1) {
                logError(false, "Pointer_AdjustToRotatedCoordinates: pointer ID " + idx + " out of range.  Change GLLibConfig.touchScreen_numPointers.");
            }
            int tem;
            if (1 > 1) {
                tem = pointerYs[idx];
                pointerYs[idx] = (screenHeight2) - pointerXs[idx];
                pointerXs[idx] = tem;
            }
            if (idx == 0) {
                tem = pointerY;
                pointerY = (screenHeight2) - pointerX;
                pointerX = tem;
            }
        }
    }

    // little-endian 32-bit value
    static int readInt(InputStream dis) throws IOException {
        // Each byte is masked with 255 before shifting so only its low 8 bits count; bytes 0x01,
        // 0x02, 0x00, 0x00 read as 0x0201 = 513.
        return (readByte(dis) & 255) | ((readByte(dis) & 255) << 8) | ((readByte(dis) & 255) << 16) | ((readByte(dis) & 255) << 24);
    }

    /**
     * Sets a clip rectangle instead of painting. The branches under false leave x, y, width and
     * height unchanged.
     */
    static final void fillRect(Graphics g, int x, int y, int width, int height) {
        int tmp_width;
        int tmp_height;
        int tmp_x;
        int tmp_y;
        if (false) // rotated layout
        {
            tmp_x = Sprite.screenHeight - y - height;
            tmp_y = x;
            tmp_width = height;
            tmp_height = width;
        } else {
            tmp_x = x;
            tmp_y = y;
            tmp_width = width;
            tmp_height = height;
        }
        if (false) {
            if (Sprite.rescaleModules) {
                tmp_x = Sprite.scaleX(tmp_x);
                tmp_y = Sprite.scaleY(tmp_y);
                tmp_width = Sprite.scaleX(tmp_width);
                tmp_height = Sprite.scaleY(tmp_height);
            }
        }
        // with a scratch buffer the rectangle is only recorded
        if (true && Sprite.alphaBuffer != null) {
            Sprite.clipX = tmp_x;
            Sprite.clipY = tmp_y;
            Sprite.clipWidth = tmp_width;
            Sprite.clipHeight = tmp_height;
        } else {
            // Without a scratch buffer, the rectangle replaces the context's clip.
            g.setClip(tmp_x, tmp_y, tmp_width, tmp_height);
            if (false) {
                g.clipRect(tmp_x, tmp_y, tmp_width, tmp_height);
            }
        }
    }

    /**
     * Forwards to fillArc with cx and cy as position, cr as width and ir as height; startAngle and
     * endAngle are passed on unchanged.
     */
    static final void drawSpan(Graphics g, int cx, int cy, int cr, int ir, int startAngle, int endAngle) {
        int tmp_width;
        int tmp_height;
        int tmp_x;
        int tmp_y;
        if (false) // rotated layout
        {
            tmp_x = Sprite.screenHeight - cy - ir;
            tmp_y = cx;
            tmp_width = ir;
            tmp_height = cr;
            startAngle -= 90;
        } else {
            tmp_x = cx;
            tmp_y = cy;
            tmp_width = cr;
            tmp_height = ir;
        }

        if (false) {
            if (Sprite.rescaleModules) {
                tmp_x = Sprite.scaleX(tmp_x);
                tmp_y = Sprite.scaleY(tmp_y);
                tmp_width = Sprite.scaleX(tmp_width);
                tmp_height = Sprite.scaleY(tmp_height);
            }
        }
        g.fillArc(tmp_x, tmp_y, tmp_width, tmp_height, startAngle, endAngle);
    }

    // antialiased line: each step draws two pixels whose alpha is split by the sub-pixel position
    static void drawGradientLine(Graphics g, int x1, int y1, int x2, int y2, int flags, int color1, int color2) {
        // Walks along the longer axis one pixel per step so no gaps appear; the shorter coordinate
        // and the intensity advance in 16.16 fixed point.
        int dx = (x2 - x1);
        int dy = (y2 - y1);
        if (((dx < 0) ? (-dx) : dx) > ((dy < 0) ? (-dy) : dy)) {
            int startX;
            int startY;
            int startColor;
            int endX;
            int endY;
            int endColor;
            // Endpoints are ordered so x increases, and each colour stays with its own endpoint.
            if (x2 < x1) {
                startX = x2;
                startY = y2;
                startColor = color2;
                endX = x1;
                endY = y1;
                endColor = color1;
            } else {
                startX = x1;
                startY = y1;
                startColor = color1;
                endX = x2;
                endY = y2;
                endColor = color2;
            }
            int spanX = endX - startX;
            int spanY = endY - startY;
            int stepY;
            if (spanX != 0) {
                // From (0,0) to (4,1), stepY is (1 << 16) / 4 = 16384, a quarter pixel per column.
                stepY = (spanY << 16) / spanX;
            } else {
                stepY = 0;
            }
            // posY starts one step past startY, so the first column already uses the offset of the
            // next position.
            int posY = (startY << 16) + (startX - startX) * stepY + stepY;
            int endPosY = (endY << 16) + (endX - endX) * stepY;
            int stepColor;
            if (spanX != 0) {
                // color1 and color2 act as intensities: they are carried in 16.16, and only the
                // byte that lands in bits 24 to 31 after weighting is used.
                stepColor = (endColor - startColor << 16) / spanX;
            } else {
                stepColor = 0;
            }
            int[] fastArray = Sprite.getPixelBuffer(null);
            int color = startColor << 16;
            int x;
            // Columns left of the clip are skipped, and y and color advance by the same number of
            // steps so the line keeps its slope.
            if (startX > g.getClipX()) {
                x = startX;
            } else {
                x = g.getClipX();
            }
            // endX is limited to the clip's right edge, which the loop excludes.
            if (endX >= g.getClipX() + g.getClipWidth()) {
                endX = g.getClipX() + g.getClipWidth();
            }
            int skipped = x - startX;
            int y = posY + stepY * skipped;
            color = color + skipped * stepColor;
            int range1 = g.getClipY() + g.getClipHeight();
            int range2 = g.getClipY();
            boolean starttop = false;
            for (; x < endX; x++) {
                int yt = y >> 16;
                if (yt >= range2 && yt < range1) {
                    starttop = true;
                    // The fraction of y sets the split: a fraction of 0x4000, a quarter, gives
                    // weights (0xBFFF >> 8) = 191 and 0x40 = 64.
                    int ytt = 0xffff & y;
                    // The weight times the 16.16 intensity puts the alpha in the top byte, which
                    // is kept, and the other bits come from flags. Intensity 255 with weight 128
                    // gives 128 * 0xFF0000 = 0x7F800000, so the top byte is 0x7F.
                    fastArray[0] = (65535 - ytt >> 8) * color & ~0xffffff | flags;
                    fastArray[1] = (ytt >> 8) * color & ~0xffffff | flags;
                    drawRGBRegion(g, fastArray, 0, 1, x, yt, 1, 2, true, true, 0, -1, true);
                    y += stepY;
                    color += stepColor;
                } else {
                    y += stepY;
                    color += stepColor;
                    // y only moves one way, so a line that has entered the clip rows and then
                    // leaves them cannot come back, and drawing stops.
                    if (starttop) {
                        return;
                    }
                }
            }
        } else {
            int startX;
            int startY;
            int startColor;
            int endX;
            int endY;
            int endColor;
            // Same scheme with y as the long axis: endpoints are ordered so y increases, x is
            // carried in 16.16, and the two weights split across x.
            if (y2 < y1) {
                startX = x2;
                startY = y2;
                startColor = color2;
                endX = x1;
                endY = y1;
                endColor = color1;
            } else {
                startX = x1;
                startY = y1;
                startColor = color1;
                endX = x2;
                endY = y2;
                endColor = color2;
            }
            int spanX = endX - startX;
            int spanY = endY - startY;
            int stepX;
            if (spanY != 0) {
                stepX = (spanX << 16) / spanY;
            } else {
                stepX = 0;
            }
            int posX = (startX << 16) + (startY - startY) * stepX + stepX;
            int endPosX = (endX << 16) + (endY - endY) * stepX;
            int stepColor;
            if (spanY != 0) {
                stepColor = (endColor - startColor << 16) / spanY;
            } else {
                stepColor = 0;
            }
            int color = startColor << 16;
            int[] fastArray = Sprite.decodedPixels;
            int y;
            if (startY > g.getClipY()) {
                y = startY;
            } else {
                y = g.getClipY();
            }
            if (endY >= g.getClipY() + g.getClipHeight()) {
                endY = g.getClipY() + g.getClipHeight();
            }
            int skipped = y - startY;
            int x = posX + stepX * skipped;
            color = color + skipped * stepColor;
            int range1 = g.getClipX() + g.getClipWidth();
            int range2 = g.getClipX();
            boolean starttop = false;
            for (; y < endY; y++) {
                int xt = x >> 16;
                if (xt >= range2 && xt < range1) {
                    starttop = true;
                    int xtt = 0xffff & x;
                    fastArray[0] = (65535 - xtt >> 8) * color & ~0xffffff | flags;
                    fastArray[1] = (xtt >> 8) * color & ~0xffffff | flags;
                    drawRGBRegion(g, fastArray, 0, 2, xt, y, 2, 1, true, true, 0, -1, true);
                    x += stepX;
                    color += stepColor;
                } else {
                    x += stepX;
                    color += stepColor;
                    if (starttop) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Forwards name and value to loadResource; the 0 != 0 test is false.
     */
    static void printDebug(String name, int value) {
        if (0 != 0) {
            loadPackEntry(name, value);
        } else {
            loadResource(name, value);
        }
    }

    /**
     * Reads one text pack: a byte giving the slot, a little-endian string count, count end
     * offsets, then offsets[count] bytes of text. It returns the slot number, or 0 if the slot
     * byte itself cannot be read.
     */
    private static int loadTextPack(InputStream dis) {
        int ret;
        if (1 != 0) {
            ret = 0;
            try {
                if (cachedCounts == null) {
                    logError(false, "Text_LoadTextFromStream: text_multiple_nbStrings is null");
                }
                ret = readByte(dis);
                // Slot numbers of 32 or more are logged.
                if (ret >= 32) {
                    logError(false, "Text_LoadTextFromStream: Trying to load a tab higher than GLLibConfig.text_maxPacks!");
                }
                cachedCounts[ret] = readInt(dis);
                // Counts over 1024 are cut to 1024, the most a 10-bit slot in getString can reach.
                if (cachedCounts[ret] > 1024) {
                    logError(false, "WARNING! You are loading a text pack with more than " + 1024 + " strings! All extras will be ignored");
                    cachedCounts[ret] = 1024;
                }
                cachedInts[ret] = new int[cachedCounts[ret] + 1];
                // Offset 0 stays 0 from array creation. With count 3 and stored offsets 5, 5, 12,
                // the array is 0, 5, 5, 12 and 12 bytes of text follow.
                for (int k = 1; k < cachedCounts[ret] + 1; k++) {
                    cachedInts[ret][k] = readInt(dis);
                }
                // The last offset is the total text size, so it sizes the byte array that
                // readFully fills.
                cachedBytes[ret] = new byte[cachedInts[ret][cachedCounts[ret]]];
                readFully(dis, cachedBytes[ret], 0, cachedBytes[ret].length);
            } catch (Exception ex) {
                // A failure is logged and can leave the slot partly filled.
                logMessage("exception during loading " + ex);
            }
        } else {
            try {
                stringCount = readInt(dis);
                stringOffsets = new int[stringCount + 1];
                for (int k = 1; k < stringCount + 1; k++) {
                    stringOffsets[k] = readInt(dis);
                }
                stringBytes = new byte[stringOffsets[stringCount]];
                readFully(dis, stringBytes, 0, stringBytes.length);
            } catch (Exception ex) {
            }
            ret = stringBytes.length + (stringCount + 1) * 4;
        }
        return ret;
    }
}

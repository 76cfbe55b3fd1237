/*
 * Static runtime support for the game view: little-endian reading from a pack input stream,
 * per-frame key-state bookkeeping, drawing helpers that target either a software pixel buffer or
 * Graphics, string-cache upkeep and an on-screen profiler. Pack reads all go through readByte,
 * which readShort, readInt and readSubpackOffsets build on, and each one advances bytesRead2 until
 * closePackStream resets it. Incoming key state sits in keyState, keyPressedMask and
 * keyReleasedMask. Once per frame, updateKeys snapshots those into flagBits, prevKeysB and
 * keyMaskPrev, which highestKeyIndex and firstHeldKey then scan. Profiler counters live in
 * profileStats, are advanced by updateProfiler and are painted by the draw methods at the end.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr480;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Every field here is static, so all instances share one pack stream, one set of key masks and one
 * set of caches.
 */
public abstract class GLLibConfig extends BufferedGameView implements Runnable {
    /**
     * Timestamp of the current frame; updateKeys copies it into keyPressTime every frame.
     */
    static long frameTime;
    /**
     * Bitmask of keys currently down, where bit n stands for key index n; updateKeys copies it
     * into keyMaskPrev.
     */
    static int keyState;
    /**
     * Bits pressed since the last updateKeys; that call moves them into flagBits and zeroes this
     * mask, so each frame starts empty.
     */
    static int keyPressedMask;
    /**
     * Released counterpart of keyPressedMask; updateKeys moves it into prevKeysB and then zeroes
     * it.
     */
    static int keyReleasedMask;
    /**
     * While positive, updateKeys subtracts frameDelta from it each frame and wipes all key state.
     * The value Integer.MAX_VALUE is never decremented, so it blocks input for as long as it keeps
     * that value.
     */
    static int eventTimer;
    /**
     * Tables from device key code to game key index, replaced by createMaps and then filled by
     * initCodeMaps.
     */
    private static Hashtable intMapFalse;
    private static Hashtable intMapTrue;
    private static InputStream coreStream;
    private static String currentPackName;
    /**
     * Length of the last frame, subtracted from eventTimer in updateKeys.
     */
    static int frameDelta;
    static byte[] bitmapCache;
    static byte[] keyBufferB;
    static int heldKeyIndex;
    static int pressedKeyIndex;
    static long keyPressTime;
    /**
     * Keys newly pressed during the last completed frame, as a bitmask; firstHeldKey scans it.
     */
    static int flagBits;
    static int prevKeysB;
    /**
     * Snapshot of keyState taken by updateKeys; highestKeyIndex scans it.
     */
    static int keyMaskPrev;
    static int stringCount;
    private static byte[] stringBytes;
    private static int[] stringOffsets;
    private static String[] cachedStrings;
    private static String[] cachedStrings2;
    /**
     * Fifty-entry pool of cached string keys; resetStringCache sets each entry to -1 to mark it
     * empty.
     */
    private static int[] cacheKeys;
    /**
     * One byte per string index, -1 when that string holds no pool slot. A byte is wide enough
     * because slot numbers stay below the pool size of 50.
     */
    private static byte[] cacheSlots;
    /**
     * Next pool slot to hand out; resetStringCache restarts it at 0.
     */
    private static int cacheNext;
    /**
     * String counts for the 32 text packs, summed by getLoadedStringCount.
     */
    static int[] cachedCounts;
    private static RecordStore rmsStore;
    private static byte[] bufferData;
    private static long[] profileStartTimes2;
    private static int[] offsets;
    private static byte[][] packBlocks;
    private static InputStream packStream;
    /**
     * Chooses what releasePack frees: mode 3 drops packBuffer.
     */
    private static int packMode;
    private static byte[] packBuffer;
    /**
     * Bytes consumed from packStream since the last closePackStream.
     */
    private static int bytesRead2;
    /**
     * Total number of entries in the pack; readSubpackOffsets uses it as the end of the last
     * subpack.
     */
    static short dataCount;
    private static int[] dataOffsets;
    private static short subpackCount;
    /**
     * Index of the first entry of each subpack, used by readSubpackOffsets to size a subpack.
     */
    private static short[] subpackStarts;
    private static int currentSubpack;
    /**
     * Stack of profile ids, with profileDepth as its size; endNamedEvent pops it and checks that
     * the depth stays within 0..199.
     */
    private static short[] profileStack;
    private static int profileDepth;
    private static boolean profilingEnabled;
    public static boolean profilerEnabled;
    public static int activeLevel;
    /**
     * One row of 15 counters per level. The labels in drawProfilerStats name the slots: for level
     * 0, slot 10 is current FPS, 9 is average, 7 is min and 8 is max. For other levels, 10 is
     * current frame ms, 14 is average frame ms, 4 is exec count, 9 is average exec ms, and 12 and
     * 13 are min and max exec ms.
     */
    public static long[][] profileStats;
    public static String[] profileNames;
    public static int fpsLines;
    /**
     * Vertical start of the profiler text; updateFpsScroll moves it by one lineHeight per second.
     */
    public static int fpsOffsetY;
    public static int lineHeight;
    public static int fpsColor;
    public static boolean fpsScrollDown;
    public static boolean fpsScrollFlag;
    public static long fpsLastTime;
    public static long fpsElapsed;
    public static boolean fpsOverlayOn;
    public static boolean fpsPaused;
    /**
     * Graphics the profiler draw methods paint on; it must be set before they run with profiling
     * active.
     */
    public static Graphics currentTarget = null;
    /**
     * Screen size used by the profiler for the background fill and for the scroll limits.
     */
    static int screenWidth2 = 320;
    static int screenHeight2 = 480;
    /**
     * Number of key indices scanned; the key scans start at index 23, so the masks use bits 0..23.
     */
    private static int bufferSize = 24;
    private static boolean namedEventFlag;

    /**
     * Loops because InputStream.read may return fewer bytes than asked for. Each pass advances
     * offset and shrinks length by the count actually read, until length reaches 0. The argument
     * checks call logError before any read happens.
     */
    static int readFully(byte[] buffer, int offset, int length) {
        if(buffer == null) {
            logError(false, "Pack_ReadFully.array is null");
        }

        if(offset < 0) {
            logError(false, "Pack_ReadFully.offset is negative");
        }

        if(length < 0) {
            logError(false, "Pack_ReadFully.length is negative");
        }

        if(offset + length > buffer.length) {
            logError(false, "Pack_ReadFully.offset+length is bigger than array size");
        }

        int read;
        int total;
        for(total = length; length > 0; length -= read) {
            try {
                read = packStream.read(buffer, offset, length);
                if(read < 0) {
                    logError(false, "Pack_ReadFully.EOF");
                }

                offset += read;
            } catch (Exception e) {
                logError(false, "Pack_Read.IO exception occured");
                break;
            }
        }

        // total holds the requested length, captured before the loop counts length down. Both
        // bytesRead2 and the return value therefore grow by the full request, even when an
        // IOException ends the loop early.
        bytesRead2 += total;
        return total;
    }

    /**
     * When a software pixel buffer exists (Sprite.alphaBuffer is non-null), the line is
     * rasterised into it by Sprite.drawLineARGB; otherwise it goes to Graphics.drawLine. The rotation
     * and rescale conditions are constant false, so coordinates reach either path unchanged.
     */
    static final void drawLine(Graphics g, int x1, int y1, int x2, int y2) {
        int startX;
        int endX;
        // rotated screen: swap axes
        if(false) {
            startX = Sprite.screenHeight - y1 - 1;
            endX = Sprite.screenHeight - y2 - 1;
            y2 = x2;
            y1 = x1;
        } else {
            endX = x2;
            startX = x1;
        }

        // getColor carries no alpha, so the colour is forced opaque: a Graphics colour of 0x336699
        // becomes 0xFF336699.
        if(true && Sprite.alphaBuffer != null) {
            Sprite.drawLineARGB(Sprite.alphaBuffer, Sprite.clipLeft, Sprite.clipTop, Sprite.clipRight, startX, y1, endX, y2, 0xff000000 | g.getColor());
        } else {
            if(false && Sprite.rescaleModules) {
                startX = Sprite.scaleX(startX);
                y1 = Sprite.scaleY(y1);
                endX = Sprite.scaleX(endX);
                y2 = Sprite.scaleY(y2);
            }

            if(false && y1 > y2) {
                int swap = y1;
                y1 = y2;
                y2 = swap;
                swap = startX;
                startX = endX;
                endX = swap;
            }

            g.drawLine(startX, y1, endX, y2);
        }
    }

    /**
     * Passes the arc straight to Graphics.drawArc. Unlike drawLine and fillRect2, it never draws
     * into the software pixel buffer.
     */
    static final void drawArc(Graphics g, int x, int y, int width, int height, int startAngle, int arcAngle) {
        int drawX;
        int drawY;
        int drawWidth;
        int drawHeight;
        // rotated screen: swap axes and turn the arc by 90 degrees
        if(false) {
            drawX = Sprite.screenHeight - y - height;
            startAngle -= 90;
            drawY = x;
            drawWidth = height;
            drawHeight = width;
        } else {
            drawHeight = height;
            drawWidth = width;
            drawY = y;
            drawX = x;
        }

        if(false && Sprite.rescaleModules) {
            drawX = Sprite.scaleX(drawX);
            drawY = Sprite.scaleY(drawY);
            drawWidth = Sprite.scaleX(drawWidth);
            drawHeight = Sprite.scaleY(drawHeight);
        }

        g.drawArc(drawX, drawY, drawWidth, drawHeight, startAngle, arcAngle);
    }

    // maps device key codes to game key indices
    protected static void initCodeMaps() {
        // Replacing the tables first means repeated initialisation starts from empty tables
        // instead of adding to old entries. intMapFalse receives twelve codes plus -6 and -7;
        // intMapTrue receives the five codes -5 to -1.
        createMaps();
        intMapFalse.put(new Integer(48), new Integer(6));
        intMapFalse.put(new Integer(49), new Integer(7));
        intMapFalse.put(new Integer(50), new Integer(1));
        intMapFalse.put(new Integer(51), new Integer(9));
        intMapFalse.put(new Integer(52), new Integer(3));
        intMapFalse.put(new Integer(53), new Integer(5));
        intMapFalse.put(new Integer(54), new Integer(4));
        intMapFalse.put(new Integer(55), new Integer(13));
        intMapFalse.put(new Integer(56), new Integer(2));
        intMapFalse.put(new Integer(57), new Integer(15));
        intMapFalse.put(new Integer(35), new Integer(17));
        intMapFalse.put(new Integer(42), new Integer(16));
        // The constant true branch maps -6 to 18 and -7 to 19; the other branch swaps the two.
        if(true) {
            intMapFalse.put(new Integer(-6), new Integer(18));
            intMapFalse.put(new Integer(-7), new Integer(19));
        } else {
            intMapFalse.put(new Integer(-6), new Integer(19));
            intMapFalse.put(new Integer(-7), new Integer(18));
        }

        if(false) {
            intMapFalse.put(new Integer(0), new Integer(22));
            intMapFalse.put(new Integer(0), new Integer(23));
        }

        intMapTrue.put(new Integer(-5), new Integer(5));
        intMapTrue.put(new Integer(-1), new Integer(1));
        intMapTrue.put(new Integer(-2), new Integer(2));
        intMapTrue.put(new Integer(-3), new Integer(3));
        intMapTrue.put(new Integer(-4), new Integer(4));
    }

    /**
     * Runs once per frame. It moves this frame's press and release masks into flagBits and
     * prevKeysB, copies the held state into keyMaskPrev, and then zeroes the two event masks so
     * later events count toward the next frame. The snapshot must come before the zeroing, or the
     * frame's presses are lost.
     */
    private void updateKeys() {
        if(false) {
            heldKeyIndex = -1;
            pressedKeyIndex = -1;

            for(int key = 0; key < bufferSize; ++key) {
                bitmapCache[key] = keyBufferB[key];
                if(keyBufferB[key] != 0) {
                    heldKeyIndex = key;
                    if(keyBufferB[key] < 0) {
                        keyBufferB[key] = 0;
                    } else if(keyBufferB[key] < 126) {
                        if(keyBufferB[key] == 1) {
                            pressedKeyIndex = key;
                            keyPressTime = frameTime;
                        }

                        ++keyBufferB[key];
                        if(key >= 18) {
                            keyBufferB[key] *= -1;
                        }
                    }
                }
            }
        } else {
            flagBits = keyPressedMask;
            prevKeysB = keyReleasedMask;
            keyMaskPrev = keyState;
            keyPressedMask = 0;
            keyReleasedMask = 0;
            // On this path keyPressTime takes frameTime every frame, not only when a key goes
            // down.
            keyPressTime = frameTime;
        }

        // While eventTimer is positive, clearKeys wipes the snapshot just taken, so every key
        // query returns -1. For example, eventTimer 300 with frameDelta 50 blocks six frames (300,
        // 250, 200, 150, 100, 50) and stops once the timer reaches 0.
        if(eventTimer > 0) {
            if(true && eventTimer != Integer.MAX_VALUE) {
                eventTimer -= frameDelta;
            }

            clearKeys();
        }

    }

    /**
     * Replaces both tables with new empty Hashtables, discarding all earlier mappings.
     */
    public static void createMaps() {
        intMapTrue = new Hashtable();
        intMapFalse = new Hashtable();
    }

    /**
     * Zeroes the live state and the per-frame snapshots alike, so a held key reads as released
     * until keyState is set again.
     */
    public static void clearKeys() {
        if(false) {
            if(bitmapCache != null && keyBufferB != null) {
                for(int key = 0; key < bufferSize; ++key) {
                    bitmapCache[key] = 0;
                    keyBufferB[key] = 0;
                }
            }
        } else {
            flagBits = 0;
            prevKeysB = 0;
            keyMaskPrev = 0;
            keyState = 0;
            keyPressedMask = 0;
            keyReleasedMask = 0;
        }

    }

    /**
     * Scans keyMaskPrev from bit 23 downward and returns the index of the highest set bit, or -1
     * when no key is down. For example, keyMaskPrev 0b10010 gives 4.
     */
    public static int highestKeyIndex() {
        int key;
        if(false) {
            key = bufferSize;
            do {
                if(--key < 0) {
                    return -1;
                }
            } while(bitmapCache[key] <= 0);
            return key;
        }

        key = bufferSize;
        do {
            if(--key < 0) {
                key = -1;
                break;
            }
        } while((keyMaskPrev & 1 << key) == 0);
        return key;
    }

    /**
     * Uses the same downward scan over flagBits, so it returns the highest key index newly pressed
     * in the last frame, not the lowest. For example, flagBits 0b101 gives 2. It returns -1 at
     * once when flagBits is 0.
     */
    public static int firstHeldKey() {
        int key;
        if(false) {
            key = bufferSize;
            do {
                if(--key < 0) {
                    return -1;
                }
            } while(bitmapCache[key] != 1);
            return key;
        }

        if(flagBits != 0) {
            key = bufferSize;
            do {
                if(--key < 0) {
                    return -1;
                }
            } while((flagBits & 1 << key) == 0);
            return key;
        }

        return -1;
    }

    /**
     * Errors from close are ignored. packStream is nulled and bytesRead2 reset in every case, so
     * the next stream counts from 0.
     */
    private static void closePackStream() {
        if(packStream != null) {
            try {
                packStream.close();
            } catch (Exception e) {
            }

            packStream = null;
        }

        bytesRead2 = 0;
    }

    /**
     * The entry count of the current subpack is the gap to the next subpack's start, or to
     * dataCount for the last one. For example, with subpackStarts {0, 5, 12} and dataCount 20,
     * subpack 1 has 7 entries and subpack 2 has 8. packStream must already be positioned at the
     * offset table.
     */
    private static void readSubpackOffsets() {
        int count;
        if(currentSubpack == subpackCount - 1) {
            count = dataCount - subpackStarts[currentSubpack];
        } else {
            count = subpackStarts[currentSubpack + 1] - subpackStarts[currentSubpack];
        }

        if(false) {
            logMessage(new StringBuffer().append("   nb of data in this subpack : ").append(count).toString());
        }

        // count+1 little-endian ints are read, one more than the number of entries, so 7 entries
        // fill 8 slots.
        dataOffsets = new int[count + 1];

        for(int index = 0; index < count + 1; ++index) {
            dataOffsets[index] = readInt();
            if(false) {
                logMessage(new StringBuffer().append("   data ").append(index).append(" is @ offset : ").append(dataOffsets[index]).toString());
            }
        }

    }

    /**
     * Closes coreStream and drops the packStream reference with it, without closing that stream
     * separately. When coreStream is already null, packStream is left as it is.
     */
    private static void closeFile() {
        try {
            if(coreStream != null) {
                try {
                    coreStream.close();
                } catch (Throwable e) {
                }

                coreStream = null;
                packStream = null;
            }
        } catch (Throwable e) {
        }

    }

    /**
     * Forgets the pack name, its offsets and its blocks after closing, so nothing from the old
     * pack is reused.
     */
    public static void closePack() {
        if(false) {
            logMessage(new StringBuffer().append("[CORE].Pack_Close_CORE ").append(currentPackName).toString());
        }

        closeFile();
        currentPackName = null;
        offsets = null;
        packBlocks = (byte[][])null;
    }

    /**
     * In packMode 3, packBuffer is released after the stream closes, so the System.gc call that
     * follows can reclaim it.
     */
    static final void releasePack() {
        closeDataStream();
        if(packMode == 3) {
            packBuffer = null;
        } else if(packMode == 2 && false) {
            bufferData = null;
        }

        if(true) {
            System.gc();
        }

    }

    /**
     * The constant false selects closePackStream, which closes only packStream and resets the byte
     * counter.
     */
    private static final void closeDataStream() {
        if(false) {
            closePack();
        } else {
            closePackStream();
        }

    }

    /**
     * Returns the next unsigned byte, 0..255, or -1 at end of stream after logging it. An
     * IOException is logged and yields 0. bytesRead2 is incremented in those failure cases too.
     */
    static int readByte() {
        int value;
        try {
            value = packStream.read();
        } catch (Exception e) {
            logError(false, "Pack_Read.IO exception occured");
            value = 0;
        }

        if(value < 0) {
            logError(false, "Pack_Read.EOF");
        }

        ++bytesRead2;
        return value;
    }

    /**
     * Java evaluates the left operand first, so the first byte read is the low byte: 0x34 followed
     * by 0x12 gives 0x1234. Masking with 255 turns an end-of-stream -1 into 0xFF instead of
     * sign-extending it.
     */
    static int readShort() {
        return readByte() & 255 | (readByte() & 255) << 8;
    }

    /**
     * Reads four bytes, least significant first: 0x78, 0x56, 0x34, 0x12 give 0x12345678. A last
     * byte of 0x80 or more makes the result negative.
     */
    static int readInt() {
        return readByte() & 255 | (readByte() & 255) << 8 | ((readByte() & 255) << 16 | (readByte() & 255) << 24);
    }

    /**
     * The 50-slot pool arrays are allocated once and then reused. cacheSlots is reallocated only
     * when it is shorter than stringCount, so it may be longer than needed. Every key and slot
     * is set to -1 and cacheNext to 0, which empties the cache without freeing its arrays.
     */
    private static void resetStringCache() {
        if(50 > 255) {
            logError(false, new StringBuffer().append("text_stringCachePoolSize is ").append(50)
                    .append(" but should be <= 255").toString());
        }

        if(cachedStrings2 == null) {
            cachedStrings2 = new String[50];
            cacheKeys = new int[50];
        }

        if(cacheSlots == null || cacheSlots.length < stringCount) {
            cacheSlots = new byte[stringCount];
        }

        for(int index = 0; index < cacheKeys.length; ++index) {
            cacheKeys[index] = -1;
        }

        for(int index = 0; index < cacheSlots.length; ++index) {
            cacheSlots[index] = -1;
        }

        cacheNext = 0;
    }

    /**
     * Sums the 32 per-pack counts, so cachedCounts must hold at least 32 entries. When no
     * table is loaded, it logs a message and returns 0.
     */
    static final int getLoadedStringCount() {
        int count = 0;
        if(true) {
            if(cachedCounts == null) {
                logMessage("No strings loaded!");
                count = 0;
            } else {
                for(int pack = 0; pack < 32; ++pack) {
                    count += cachedCounts[pack];
                }
            }
        } else {
            count = stringCount;
        }

        return count;
    }

    /**
     * Calls buildStringCache for each of the 32 packs in turn.
     */
    static void cacheAllStrings() {
        int index = 0;
        if(true) {
            for(int pack = 0; pack < 32; ++pack) {
                buildStringCache(pack);
            }
        } else {
            String[] strings = new String[stringCount];
            int totalLength = 0;
            for(; index < stringCount; ++index) {
                strings[index] = getString(index);
                if(strings[index] != null) {
                    totalLength += strings[index].length();
                }
            }

            cachedStrings = strings;
            stringOffsets = null;
            stringBytes = null;
            if(true) {
                System.gc();
            }

            // two bytes per char
            int byteSize = totalLength * 2;
            if(byteSize > 15360) {
                logWarning(new StringBuffer().append("you are caching ").append(getLoadedStringCount()).append(" string, this comsume ").append(byteSize)
                        .append(" byte of memory, you may consider dividing your text in smaller text package")
                        .toString());
            }
        }

    }

    /**
     * Calls freeTextIndex for each of the 32 packs in turn.
     */
    static void freeAllStrings() {
        if(true) {
            for(int pack = 0; pack < 32; ++pack) {
                freeTextIndex(pack);
            }
        } else {
            if(cachedStrings != null) {
                for(int index = 0; index < stringCount; ++index) {
                    cachedStrings[index] = null;
                }

                cachedStrings = null;
            }

            stringOffsets = null;
            stringBytes = null;
            stringCount = 0;
        }

    }

    /**
     * rmsStore is nulled even when closing fails, so later calls skip the store instead of trying
     * again.
     */
    private static void closeRms() {
        if(rmsStore != null) {
            try {
                if(false) {
                    throw (RecordStoreException)null;
                }

                rmsStore.closeRecordStore();
            } catch (RecordStoreException e) {
                logMessage(new StringBuffer().append("ERROR! Failed closing RMS: ").append(e).toString());
            }

            rmsStore = null;
        }

    }

    static void endNamedEvent() {
        if(namedEventFlag && System.getProperty("EMU://EndNamedEvent") == null) {
            logError(false, "Failed to call EndNamedEvent");
        }

        if(profilingEnabled) {
            --profileDepth;
            if(profileDepth < 0 || profileDepth >= 200) {
                logError(false, "Profiler: Begin/End event match problem");
            }

            profileStartTimes2[profileStack[profileDepth]] = System.currentTimeMillis();
        }

    }

    /**
     * Decodes length bytes of data, starting at offset, with Image.createImage; the constant false
     * means createInverted is never applied.
     */
    public static final Image loadImage(byte[] data, int offset, int length) {
        return false?createInverted(Image.createImage(data, offset, length)):Image.createImage(data, offset, length);
    }

    /**
     * Packs the channels as 0xRRGGBB: red 0x12, green 0x34 and blue 0x56 give 0x123456. The
     * channels are not masked after the range checks.
     */
    static final void setRgbColor(Graphics g, int red, int green, int blue) {
        if(g == null) {
            logError(false, "setColor: Graphics parameter is null!");
        }

        if(red > 255) {
            logError(false, "setColor. red is bigger than 0xFF");
        }

        if(green > 255) {
            logError(false, "setColor. green is bigger than 0xFF");
        }

        if(blue > 255) {
            logError(false, "setColor. blue is bigger than 0xFF");
        }

        g.setColor(red << 16 | green << 8 | blue);
    }

    /**
     * Fills the software pixel buffer with a forced-opaque colour when Sprite.alphaBuffer is
     * set; otherwise it uses Graphics.fillRect. The rotation and rescale conditions are constant
     * false, so the rectangle is passed unchanged.
     */
    static final void fillRect2(Graphics g, int x, int y, int width, int height) {
        int drawX;
        int drawY;
        int drawWidth;
        int drawHeight;
        // rotated screen: swap axes
        if(false) {
            drawX = Sprite.screenHeight - y - height;
            drawY = x;
            drawWidth = height;
            drawHeight = width;
        } else {
            drawHeight = height;
            drawWidth = width;
            drawY = y;
            drawX = x;
        }

        if(false && Sprite.rescaleModules) {
            drawX = Sprite.scaleX(drawX);
            drawY = Sprite.scaleY(drawY);
            drawWidth = Sprite.scaleX(drawWidth);
            drawHeight = Sprite.scaleY(drawHeight);
        }

        if(true && Sprite.alphaBuffer != null) {
            Sprite.fillRectArgb(Sprite.alphaBuffer, Sprite.clipLeft, Sprite.clipTop, Sprite.clipRight, drawX, drawY, drawWidth, drawHeight, 0xff000000 | g.getColor());
        } else if(false) {
            Image image = Image.createMutable(drawWidth, drawHeight);
            Graphics imageGraphics = image.getGraphics();
            imageGraphics.setColor(g.getColor());
            imageGraphics.fillRect(0, 0, drawWidth, drawHeight);
            g.drawImage(image, drawX, drawY, 0);
        } else {
            g.fillRect(drawX, drawY, drawWidth, drawHeight);
        }

    }

    /**
     * Fills the triangle whose corners are the three given points, using Graphics.fillTriangle.
     */
    static final void drawRectRegion(Graphics g, int x1, int y1, int x2, int y2, int x3, int y3) {
        int drawX1;
        int drawX2;
        int drawX3;
        // rotated screen: swap axes of all three points
        if(false) {
            drawX1 = Sprite.screenHeight - y1;
            drawX2 = Sprite.screenHeight - y2;
            drawX3 = Sprite.screenHeight - y3;
            y3 = x3;
            y2 = x2;
            y1 = x1;
        } else {
            drawX3 = x3;
            drawX2 = x2;
            drawX1 = x1;
        }

        g.fillTriangle(drawX1, y1, drawX2, y2, drawX3, y3);
    }

    /**
     * Has an empty body, so every message passed here is discarded.
     */
    static void logMessage(String message) {
    }

    /**
     * Walks levels from activeLevel-1 down to 0. Level 0 counts frames, adds elapsed time into
     * slot 6, and once more than 1000 ms pile up it records current FPS, updates min and max, and
     * sets average FPS to total frames times 1000 over total ms. For example, 90 frames over 3000
     * ms gives 30. Other levels fold slot 6 into the total, min and max, then divide the totals to
     * get the averages.
     */
    private static void updateProfiler() {
        if(false && profilerEnabled && activeLevel > 0) {
            for(int level = activeLevel - 1; level >= 0; --level) {
                if(profileNames[level] != null) {
                    if(level == 0) {
                        long now = System.currentTimeMillis();
                        // A zero start time is set 1 ms back, so the first interval counts as 1 ms
                        // instead of the whole clock value.
                        if(profileStats[level][5] == 0L) {
                            profileStats[level][5] = now - 1L;
                        }

                        profileStats[level][6] += now - profileStats[level][5];
                        profileStats[level][5] = now;
                        profileStats[level][2] += 1L;
                        profileStats[level][3] += 1L;
                        if(profileStats[level][6] > 1000L) {
                            if(profileStats[level][3] < profileStats[level][7]) {
                                profileStats[level][7] = profileStats[level][3];
                            }

                            if(profileStats[level][3] > profileStats[level][8]) {
                                profileStats[level][8] = profileStats[level][3];
                            }

                            profileStats[level][10] = profileStats[level][3];
                            profileStats[level][3] = 0L;
                            profileStats[level][1] += profileStats[level][6];
                            profileStats[level][6] = 0L;
                            profileStats[level][9] = profileStats[level][2] * 1000L / profileStats[level][1];
                        }
                    } else {
                        if(profileStats[level][3] > 0L) {
                            profileStats[level][11] += 1L;
                        }

                        if(profileStats[level][6] < profileStats[level][7]) {
                            profileStats[level][7] = profileStats[level][6];
                        }

                        if(profileStats[level][6] > profileStats[level][8]) {
                            profileStats[level][8] = profileStats[level][6];
                        }

                        profileStats[level][1] += profileStats[level][6];
                        profileStats[level][10] = profileStats[level][6];
                        profileStats[level][6] = 0L;
                        profileStats[level][9] = profileStats[level][1] / profileStats[level][2];
                        profileStats[level][4] = profileStats[level][3];
                        profileStats[level][3] = 0L;
                        profileStats[level][14] = profileStats[level][1] / profileStats[level][11];
                    }
                }
            }
        }

    }

    /**
     * Zeroes all 15 counters of each level but seeds slots 7 and 12, the minima, with 99999999, so
     * the first real sample always replaces them.
     */
    private static void resetProfiler() {
        if(false) {
            for(int level = activeLevel - 1; level >= 0; --level) {
                for(int entry = 0; entry < 15; ++entry) {
                    profileStats[level][entry] = 0L;
                    if(entry == 7 || entry == 12) {
                        profileStats[level][entry] = 99999999L;
                    }
                }
            }
        }

    }

    /**
     * Blacks out the whole screen, draws the stats in white (16777215, i.e. 0xFFFFFF), and then
     * restores the previous fpsColor.
     */
    public static void drawProfilerBackground() {
        if(false && activeLevel > 0) {
            currentTarget.setColor(0);
            int width = screenWidth2;
            int height = screenHeight2;
            fillRect2(currentTarget, 0, 0, width, height);
            int savedColor = fpsColor;
            fpsColor = 16777215;
            drawProfilerStats();
            fpsColor = savedColor;
        }

    }

    /**
     * Starting at fpsOffsetY, draws each named level's label and then its counters, indented 10 px
     * and spaced one lineHeight apart. The exec average, min and max lines appear only when the
     * exec count exceeds 1. The scroll position advances afterwards unless fpsPaused is set.
     */
    public static void drawProfilerStats() {
        if(false && activeLevel > 0) {
            int y = fpsOffsetY;
            int color = fpsColor;
            currentTarget.setColor(color);

            for(int level = 0; level < activeLevel; ++level) {
                if(profileNames[level] != null) {
                    drawText(profileNames[level], 10, y, 20);
                    int x = 10 + 10;
                    if(level == 0) {
                        drawText(new StringBuffer().append("Cur FPS ").append(profileStats[level][10]).toString(), x, y += lineHeight, 20);
                        drawText(new StringBuffer().append("AVG FPS ").append(profileStats[level][9]).toString(), x, y += lineHeight, 20);
                        drawText(new StringBuffer().append("Min FPS ").append(profileStats[level][7]).toString(), x, y += lineHeight, 20);
                        drawText(new StringBuffer().append("Max FPS ").append(profileStats[level][8]).toString(), x, y += lineHeight, 20);
                    } else {
                        drawText(new StringBuffer().append("Cur Frame MS ").append(profileStats[level][10]).toString(), x, y += lineHeight, 20);
                        drawText(new StringBuffer().append("AVG Frame MS ").append(profileStats[level][14]).toString(), x, y += lineHeight, 20);
                        drawText(new StringBuffer().append("Min Frame MS ").append(profileStats[level][7]).toString(), x, y += lineHeight, 20);
                        drawText(new StringBuffer().append("Max Frame MS ").append(profileStats[level][8]).toString(), x, y += lineHeight, 20);
                        drawText(new StringBuffer().append("Exec Count ").append(profileStats[level][4]).toString(), x, y += lineHeight, 20);
                        if(profileStats[level][4] > 1L) {
                            drawText(new StringBuffer().append("AVG Exec MS ").append(profileStats[level][9]).toString(), x, y += lineHeight, 20);
                            drawText(new StringBuffer().append("Min Exec MS ").append(profileStats[level][12]).toString(), x, y += lineHeight, 20);
                            drawText(new StringBuffer().append("Max Exec MS ").append(profileStats[level][13]).toString(), x, y += lineHeight, 20);
                        }
                    }

                    y += lineHeight;
                }
            }

            if(!fpsPaused) {
                updateFpsScroll();
            }
        }

    }

    // scrolls the profiler output once per second when it does not fit on screen
    private static void updateFpsScroll() {
        // Each profiler line is counted as lineHeight*6 tall, and scrolling applies only when
        // fpsLines of them exceed the screen height. The offset steps one lineHeight per elapsed
        // second.
        if(false && fpsLines * (lineHeight * 6) > screenHeight2) {
            long now = System.currentTimeMillis();
            if(fpsLastTime == 0L) {
                fpsLastTime = now - 1L;
            }

            fpsElapsed += now - fpsLastTime;
            fpsLastTime = now;
            if(fpsElapsed > 1000L) {
                fpsScrollFlag = true;
                fpsElapsed = 0L;
            }

            // The direction flips at two limits. For example, lineHeight 10 and fpsLines 10 give
            // 600 px of text on a 480 px screen, so the offset swings between about -120 and 0 in
            // 10 px steps.
            if(!fpsScrollDown && fpsOffsetY < screenHeight2 - fpsLines * (lineHeight * 6)) {
                fpsScrollDown = true;
            } else if(fpsScrollDown && fpsOffsetY > 0) {
                fpsScrollDown = false;
            }

            if(fpsScrollFlag) {
                if(fpsScrollDown) {
                    fpsOffsetY += lineHeight;
                } else {
                    fpsOffsetY -= lineHeight;
                }

                fpsScrollFlag = false;
            }
        }
    }

    /**
     * Paints a black bar half the screen wide and lineHeight+5 tall at the top left, then writes
     * the current FPS from profileStats[0][10] on it in white.
     */
    public static void drawFpsBar() {
        if(false && fpsOverlayOn && profilerEnabled && activeLevel > 0) {
            currentTarget.setColor(0);
            int width = screenWidth2 >> 1;
            int height = lineHeight + 5;
            fillRect2(currentTarget, 0, 0, width, height);
            currentTarget.setColor(16777215);
            drawText(new StringBuffer().append("Cur FPS ").append(profileStats[0][10]).toString(), 10, 5, 20);
        }

    }
}

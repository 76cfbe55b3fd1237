package com.solsatra.android.ANMP.GloftDIT2_scr320;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

// The constant conditions (0 != 0, 1 != 0) are build-time configuration switches.
public abstract class GameLib extends ScalableGameView implements Runnable {
    static byte[] keyStates;
    static byte[] keyCounters;
    static int lastKey;
    static int newlyPressedKey;
    static long keyPressTime;
    static int keysPressedMask;
    static int keysReleasedMask;
    static int keysHeldMask;
    static int pendingHeldMask;
    static int pendingPressedMask;
    static int pendingReleasedMask;
    static int keyResetTimer;
    private static Hashtable keyCodeMap;
    private static Hashtable dpadKeyMap;
    static long clock;
    static int frameDelta;
    private static int currentSubPack;
    static int stringCount;
    private static byte[] stringData;
    private static int[] stringOffsets;
    private static String[] cachedStrings;
    private static String[] stringCachePool;
    private static int[] stringCachePoolIds;
    private static byte[] stringCacheSlots;
    private static InputStream packStream;
    private static String packName;
    private static int[] packOffsets;
    private static byte[][] packData;
    private static InputStream packReader;
    private static int packLoadMode;
    private static byte[] packBuffer;
    private static int packPosition;
    static short packDataCount;
    private static int[] subPackOffsets;
    private static short subPackCount;
    private static short[] subPackStarts;
    public static int debugTextColor;
    private static int stringCacheCursor;
    private static byte[][] textPackData;
    static int[] textPackStringCounts;
    private static int[][] textPackOffsets;
    private static SaveStore recordStore;
    private static byte[] packCache;
    private static long[] profilerEventTimes;
    private static short[] profilerEventStack;
    private static int profilerDepth;
    private static boolean eventProfilerEnabled;
    public static boolean fpsProfilerEnabled;
    public static int profilerCount;
    public static long[][] profilerStats;
    public static String[] profilerNames;
    private static int elapsedTime;
    public static int currentMode;
    public static Graphics graphics = null;
    private static Graphics screenGraphics = null;
    static int screenWidth = 240;
    static int screenHeight = 320;
    private static int keyCount = 24;
    private static boolean namedEventCheck;
    static final boolean useFrameBuffer;
    static int[][] effectParams;
    static Graphics frameBufferGraphics;
    static int blinkPhase;
    static boolean blinkOn;

    /**
     * Effect 0 uses [1] target, [2] current value, [3] phase (0 rising, 1 reached, 2 falling, 3
     * finished) and [4] rate per time unit. With rate 2 and elapsed 50, the value rises by 100 per
     * call and is clamped to the target.
     */
    static final void updateEffects(int elapsed) {
        if (0 != 0 && isEffectActive(0)) {
            int value = effectParams[0][2];
            if (effectParams[0][3] == 0) {
                if (value < effectParams[0][1]) {
                    int next = value + effectParams[0][4] * elapsed;
                    if (next >= effectParams[0][1]) {
                        next = effectParams[0][1];
                        effectParams[0][3] = 1;
                    }
                    effectParams[0][2] = next;
                }
            } else if (effectParams[0][3] == 2 && value > 0) {
                int next = value - effectParams[0][4] * elapsed;
                if (next <= 0) {
                    effectParams[0][3] = 3;
                    setEffectEnabled(0, false);
                    next = 0;
                }
                effectParams[0][2] = next;
            }
        }
        if (0 != 0 && isEffectActive(1)) {
            // Effect 1's slot [5] holds the blink off: a positive value counts down once per call,
            // a negative value holds it indefinitely, and 0 lets blinkOn turn true.
            if (effectParams[1][5] != 0) {
                if (effectParams[1][5] > 0) {
                    effectParams[1][5]--;
                }
                blinkOn = false;
                blinkPhase = 1;
            } else {
                blinkOn = true;
            }
            // Effect 1 uses indices one lower than effect 0: [0] target, [1] current, [2] phase,
            // [3] rate. It also disables itself once the target is reached, not only after fading
            // out.
            int value = effectParams[1][1];
            if (effectParams[1][2] == 0) {
                if (value < effectParams[1][0]) {
                    int next = value + effectParams[1][3] * elapsed;
                    if (next >= effectParams[1][0]) {
                        next = effectParams[1][0];
                        effectParams[1][2] = 1;
                        setEffectEnabled(1, false);
                    }
                    effectParams[1][1] = next;
                }
            } else if (effectParams[1][2] == 2 && value > 0) {
                int next = value - effectParams[1][3] * elapsed;
                if (next <= 0) {
                    effectParams[1][2] = 3;
                    setEffectEnabled(1, false);
                    next = 0;
                }
                effectParams[1][1] = next;
            }
        }
        // Both graphics fields are redirected together, so later drawing through either one lands
        // in the frame buffer.
        if (isFrameBufferReady() && useFrameBuffer) {
            graphics = screenGraphics = frameBufferGraphics;
        }
        elapsedTime += elapsed;
    }

    static final void updateChannels(int elapsed) {
        updateChannel(11, 1, elapsed);
        updateChannel(11, 3, elapsed);
        updateChannel(11, 4, elapsed);
    }

    /**
     * The mode is only recorded while the switch is on. Otherwise calls have no effect and
     * currentMode keeps its value.
     */
    private static void setMode(int mode) {
        if (0 != 0) {
            onModeChange(currentMode, mode);
            currentMode = mode;
        }
    }

    // Reads a little-endian 32-bit integer.
    static int readInt(InputStream stream) throws IOException {
        return readByte(stream) & 0xff | (readByte(stream) & 0xff) << 8 | ((readByte(stream) & 0xff) << 16 | (readByte(stream) & 0xff) << 24);
    }

    static final void setClip(Graphics g, int x, int y, int width, int height) {
        int clipX;
        int clipY;
        int clipWidth;
        int clipHeight;
        // The rotated mapping turns (x, y, w, h) into (displayHeight - y - h, x, h, w). With
        // displayHeight 320, (10, 20, 30, 40) becomes (260, 10, 40, 30).
        if (0 != 0) {
            // rotated screen
            clipX = BitmapFont.displayHeight - y - height;
            clipY = x;
            clipWidth = height;
            clipHeight = width;
        } else {
            clipX = x;
            clipY = y;
            clipWidth = width;
            clipHeight = height;
        }
        if (0 != 0 && BitmapFont.scalingEnabled) {
            clipX = BitmapFont.scaleX(clipX);
            clipY = BitmapFont.scaleY(clipY);
            clipWidth = BitmapFont.scaleX(clipWidth);
            clipHeight = BitmapFont.scaleY(clipHeight);
        }
        // With a software pixel buffer, the clip is only stored for the buffer routines and the
        // Graphics clip is left untouched.
        if (1 != 0 && BitmapFont.pixelBuffer != null) {
            BitmapFont.clipX = clipX;
            BitmapFont.clipY = clipY;
            BitmapFont.clipWidth = clipWidth;
            BitmapFont.clipHeight = clipHeight;
        } else {
            g.setClip(clipX, clipY, clipWidth, clipHeight);
            if (0 != 0) {
                g.clipRect(clipX, clipY, clipWidth, clipHeight);
            }
        }
    }

    static final void drawArc(Graphics g, int x, int y, int width, int height, int startAngle, int arcAngle) {
        int drawX;
        int drawY;
        int drawWidth;
        int drawHeight;
        if (0 != 0) {
            // rotated screen
            drawX = BitmapFont.displayHeight - y - height;
            drawY = x;
            drawWidth = height;
            drawHeight = width;
            // Rotating the rectangle by a quarter turn also shifts the arc's start angle by 90
            // degrees.
            startAngle -= 90;
        } else {
            drawX = x;
            drawY = y;
            drawWidth = width;
            drawHeight = height;
        }
        if (0 != 0 && BitmapFont.scalingEnabled) {
            drawX = BitmapFont.scaleX(drawX);
            drawY = BitmapFont.scaleY(drawY);
            drawWidth = BitmapFont.scaleX(drawWidth);
            drawHeight = BitmapFont.scaleY(drawHeight);
        }
        g.drawArc(drawX, drawY, drawWidth, drawHeight, startAngle, arcAngle);
    }

    static void loadText(String name, int index) {
        if (0 != 0) {
            loadTextResource(name, index);
        } else {
            loadTextFile(name, index);
        }
    }

    /**
     * Pack layout: one byte with the pack index (below 32), a little-endian count, then count
     * offsets, then the string bytes. Offset 0 is never read and stays 0, so string i spans
     * offsets[i] to offsets[i+1].
     */
    private static int loadTextPack(InputStream stream) {
        int result;
        if (1 != 0) {
            result = 0;
            try {
                if (textPackStringCounts == null) {
                    assertCondition(false, "Text_LoadTextFromStream: text_multiple_nbStrings is null");
                }
                result = readByte(stream);
                if (result >= 32) {
                    assertCondition(false, "Text_LoadTextFromStream: Trying to load a tab higher than GLLibConfig.text_maxPacks!");
                }
                textPackStringCounts[result] = readInt(stream);
                if (textPackStringCounts[result] > 1 << 10) {
                    assertCondition(false, "WARNING! You are loading a text pack with more than " + (1 << 10)
                            + " strings! All extras will be ignored");
                    // Only the count is capped here. The offset table is sized from the capped
                    // count, so only the first 1024 offsets are read.
                    textPackStringCounts[result] = 1 << 10;
                }
                textPackOffsets[result] = new int[textPackStringCounts[result] + 1];
                for (int i = 1; i < textPackStringCounts[result] + 1; i++) {
                    textPackOffsets[result][i] = readInt(stream);
                }
                // The final offset is the size of the string blob. For example, 3 strings with
                // offsets 0, 5, 9, 14 need 14 bytes of data.
                textPackData[result] = new byte[textPackOffsets[result][textPackStringCounts[result]]];
                readFully(stream, textPackData[result], 0, textPackData[result].length);
            } catch (Exception e) {
                log("exception during loading " + e);
            }
        } else {
            try {
                stringCount = readInt(stream);
                stringOffsets = new int[stringCount + 1];
                for (int i = 1; i < stringCount + 1; i++) {
                    stringOffsets[i] = readInt(stream);
                }
                stringData = new byte[stringOffsets[stringCount]];
                readFully(stream, stringData, 0, stringData.length);
            } catch (Exception e) {}
            // Bytes used: data plus 4 per offset. The shift binds after the addition, so 3 strings
            // with 14 data bytes give 14 + (4 << 2) = 30.
            result = stringData.length + (stringCount + 1 << 2);
        }
        return result;
    }

    static int readPackFully(byte[] buffer, int offset, int length) {
        if (buffer == null) {
            assertCondition(false, "Pack_ReadFully.array is null");
        }
        if (offset < 0) {
            assertCondition(false, "Pack_ReadFully.offset is negative");
        }
        if (length < 0) {
            assertCondition(false, "Pack_ReadFully.length is negative");
        }
        if (offset + length > buffer.length) {
            assertCondition(false, "Pack_ReadFully.offset+length is bigger than array size");
        }
        int remaining = length;
        // A single read may return fewer bytes than asked for, so the loop repeats until the whole
        // range is filled.
        while (remaining > 0) {
            try {
                int bytesRead = packReader.read(buffer, offset, remaining);
                if (bytesRead < 0) {
                    assertCondition(false, "Pack_ReadFully.EOF");
                }
                remaining -= bytesRead;
                offset += bytesRead;
                continue;
            } catch (Exception e) {
                assertCondition(false, "Pack_Read.IO exception occured");
            }
            break;
        }
        // packPosition advances by the full requested length, not by the sum of the read results.
        packPosition += length;
        return length;
    }

    static final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        int drawX1;
        int drawY1;
        int drawX2;
        int drawY2;
        int drawX3;
        int drawY3;
        if (0 != 0) {
            // rotated screen
            drawX1 = BitmapFont.displayHeight - y1;
            drawY1 = x1;
            drawX2 = BitmapFont.displayHeight - y2;
            drawY2 = x2;
            drawX3 = BitmapFont.displayHeight - y3;
            drawY3 = x3;
        } else {
            drawX1 = x1;
            drawY1 = y1;
            drawX2 = x2;
            drawY2 = y2;
            drawX3 = x3;
            drawY3 = y3;
        }
        // This draws on the static graphics field, so callers must set it beforehand.
        graphics.fillTriangle(drawX1, drawY1, drawX2, drawY2, drawX3, drawY3);
    }

    static final void drawLine(Graphics g, int x1, int y1, int x2, int y2) {
        int drawX1;
        int drawY1;
        int drawX2;
        int drawY2;
        if (0 != 0) {
            // rotated screen
            drawX1 = BitmapFont.displayHeight - y1 - 1;
            drawY1 = x1;
            drawX2 = BitmapFont.displayHeight - y2 - 1;
            drawY2 = x2;
        } else {
            drawX1 = x1;
            drawY1 = y1;
            drawX2 = x2;
            drawY2 = y2;
        }
        if (1 != 0 && BitmapFont.pixelBuffer != null) {
            BitmapFont.drawLineInBuffer(BitmapFont.pixelBuffer, BitmapFont.pixelBufferWidth, BitmapFont.pixelBufferHeight,
                    BitmapFont.pixelBufferScanLength, drawX1, drawY1, drawX2, drawY2, 0xff000000 | g.getColor());
        } else {
            if (0 != 0 && BitmapFont.scalingEnabled) {
                drawX1 = BitmapFont.scaleX(drawX1);
                drawY1 = BitmapFont.scaleY(drawY1);
                drawX2 = BitmapFont.scaleX(drawX2);
                drawY2 = BitmapFont.scaleY(drawY2);
            }
            if (0 != 0 && drawY1 > drawY2) {
                int swapY = drawY1;
                drawY1 = drawY2;
                drawY2 = swapY;
                int swapX = drawX1;
                drawX1 = drawX2;
                drawX2 = swapX;
            }
            g.drawLine(drawX1, drawY1, drawX2, drawY2);
        }
    }

    static final void fillArc(Graphics g, int x, int y, int width, int height, int startAngle, int arcAngle) {
        int drawX;
        int drawY;
        int drawWidth;
        int drawHeight;
        if (0 != 0) {
            // rotated screen
            drawX = BitmapFont.displayHeight - y - height;
            drawY = x;
            drawWidth = height;
            drawHeight = width;
            startAngle -= 90;
        } else {
            drawX = x;
            drawY = y;
            drawWidth = width;
            drawHeight = height;
        }
        if (0 != 0 && BitmapFont.scalingEnabled) {
            drawX = BitmapFont.scaleX(drawX);
            drawY = BitmapFont.scaleY(drawY);
            drawWidth = BitmapFont.scaleX(drawWidth);
            drawHeight = BitmapFont.scaleY(drawHeight);
        }
        g.fillArc(drawX, drawY, drawWidth, drawHeight, startAngle, arcAngle);
    }

    static void log(String message) {}

    protected static void initKeyMaps() {
        // The tables are rebuilt empty, so any mappings added before this call are dropped.
        createKeyTables();
        // keypad digits and symbols
        keyCodeMap.put(new Integer(48), new Integer(6));
        keyCodeMap.put(new Integer(49), new Integer(7));
        keyCodeMap.put(new Integer(50), new Integer(1));
        keyCodeMap.put(new Integer(51), new Integer(9));
        keyCodeMap.put(new Integer(52), new Integer(3));
        keyCodeMap.put(new Integer(53), new Integer(5));
        keyCodeMap.put(new Integer(54), new Integer(4));
        keyCodeMap.put(new Integer(55), new Integer(13));
        keyCodeMap.put(new Integer(56), new Integer(2));
        keyCodeMap.put(new Integer(57), new Integer(15));
        keyCodeMap.put(new Integer(35), new Integer(17));
        keyCodeMap.put(new Integer(42), new Integer(16));
        // soft keys
        if (1 != 0) {
            keyCodeMap.put(new Integer(-6), new Integer(18));
            keyCodeMap.put(new Integer(-7), new Integer(19));
        } else {
            keyCodeMap.put(new Integer(-6), new Integer(19));
            keyCodeMap.put(new Integer(-7), new Integer(18));
        }
        if (0 != 0) {
            keyCodeMap.put(new Integer(0), new Integer(22));
            keyCodeMap.put(new Integer(0), new Integer(23));
        }
        // Hashtable keeps the last value put for a key. Codes 19 and 20 are each put twice, so 19
        // ends up mapped to 4 and 20 to 3.
        dpadKeyMap.put(new Integer(23), new Integer(5));
        dpadKeyMap.put(new Integer(19), new Integer(1));
        dpadKeyMap.put(new Integer(20), new Integer(2));
        dpadKeyMap.put(new Integer(20), new Integer(3));
        dpadKeyMap.put(new Integer(19), new Integer(4));
    }

    /**
     * Each keyCounters entry is a per-key state: 0 means up, 1 means pressed since the last
     * update, larger positive values count frames held, and a negative value means the key read as
     * down last frame and is cleared on this pass. keyStates gets a copy of each counter before
     * the counter advances, so readers see exactly one frame's state.
     */
    private void updateKeys() {
        if (1 != 0) {
            // Both results start at -1 on every update; when two keys qualify, the last key
            // scanned wins.
            lastKey = -1;
            newlyPressedKey = -1;
            for (int key = 0; key < keyCount; key++) {
                keyStates[key] = keyCounters[key];
                if (keyCounters[key] != 0) {
                    lastKey = key;
                    if (keyCounters[key] < 0) {
                        keyCounters[key] = 0;
                    } else if (keyCounters[key] < 126) {
                        if (keyCounters[key] == 1) {
                            newlyPressedKey = key;
                            keyPressTime = clock;
                        }
                        // Counters stop growing at 126, which keeps the signed byte below its
                        // limit of 127 however long a key is held.
                        keyCounters[key]++;
                        // Keys 18 and above flip to negative after their first frame: a press of 2
                        // becomes -2, reads as released next update, then drops to 0. These keys
                        // therefore last a single frame however long they are held.
                        if (key >= 18) {
                            keyCounters[key] *= -1;
                        }
                    }
                }
            }
        } else {
            keysPressedMask = pendingPressedMask;
            keysReleasedMask = pendingReleasedMask;
            keysHeldMask = pendingHeldMask;
            pendingPressedMask = 0;
            pendingReleasedMask = 0;
            keyPressTime = clock;
        }
        // While keyResetTimer is positive, all keys are wiped every frame. Integer.MAX_VALUE never
        // counts down, so it blocks input until the timer is set to 0 elsewhere.
        if (keyResetTimer > 0) {
            if (1 != 0 && keyResetTimer != Integer.MAX_VALUE) {
                keyResetTimer -= frameDelta;
            }
            resetKeys();
        }
    }

    public static void createKeyTables() {
        dpadKeyMap = new Hashtable<>();
        keyCodeMap = new Hashtable<>();
    }

    public static void resetKeys() {
        if (1 != 0) {
            if (keyStates != null && keyCounters != null) {
                for (int key = 0; key < keyCount; key++) {
                    keyStates[key] = 0;
                    keyCounters[key] = 0;
                }
            }
        } else {
            keysPressedMask = 0;
            keysReleasedMask = 0;
            keysHeldMask = 0;
            pendingHeldMask = 0;
            pendingPressedMask = 0;
            pendingReleasedMask = 0;
        }
    }

    // Returns the highest-numbered key currently held, or -1.
    public static int getPressedKey() {
        if (1 != 0) {
            for (int key = keyCount - 1; key >= 0; key--) {
                // Released keys carry negative states and are skipped, so only keys actually held
                // are returned.
                if (keyStates[key] > 0) {
                    return key;
                }
            }
            return -1;
        }
        for (int key = keyCount - 1; key >= 0; key--) {
            if ((keysHeldMask & 1 << key) != 0) {
                return key;
            }
        }
        return -1;
    }

    private static void closePackReader() {
        if (packReader != null) {
            try {
                packReader.close();
            } catch (Exception e) {}
            packReader = null;
        }
        // The position resets even when no reader was open.
        packPosition = 0;
    }

    /**
     * Each sub-pack holds the entries from its own start up to the next sub-pack's start, and the
     * last one runs to packDataCount. For example, starts {0, 4, 9} with 12 entries give sizes 4,
     * 5 and 3.
     */
    private static void readSubPackOffsets() {
        int dataCount;
        if (currentSubPack == subPackCount - 1) {
            dataCount = packDataCount - subPackStarts[currentSubPack];
        } else {
            dataCount = subPackStarts[currentSubPack + 1] - subPackStarts[currentSubPack];
        }
        if (0 != 0) {
            log("   nb of data in this subpack : " + dataCount);
        }
        // One offset more than the entry count is read, so the size of entry i is always
        // subPackOffsets[i+1] - subPackOffsets[i].
        subPackOffsets = new int[dataCount + 1];
        for (int i = 0; i < dataCount + 1; i++) {
            subPackOffsets[i] = readPackInt();
            if (0 != 0) {
                log("   data " + i + " is @ offset : " + subPackOffsets[i]);
            }
        }
    }

    private static void closePackStream() {
        try {
            if (packStream != null) {
                try {
                    packStream.close();
                } catch (Throwable e) {}
                packStream = null;
                // The reader reference is cleared along with the stream, so neither can be used
                // after closing.
                packReader = null;
            }
        } catch (Throwable e) {}
    }

    public static void closePack() {
        if (0 != 0) {
            log("[CORE].Pack_Close_CORE " + packName);
        }
        closePackStream();
        // Name and tables are cleared after the stream closes, so a later open starts from
        // nothing.
        packName = null;
        packOffsets = null;
        packData = null;
    }

    static final void releaseCache() {
        closeReader();
        // Only mode 3 drops packBuffer. The reader is closed first in every mode.
        if (packLoadMode == 3) {
            packBuffer = null;
        } else if (packLoadMode == 2 && 0 != 0) {
            packCache = null;
        }
        if (0 != 0) {
            System.gc();
        }
    }

    private static final void closeReader() {
        if (0 != 0) {
            closePack();
        } else {
            closePackReader();
        }
    }

    static int readPackByte() {
        int value;
        try {
            value = packReader.read();
        } catch (Exception e) {
            assertCondition(false, "Pack_Read.IO exception occured");
            value = 0;
        }
        if (value < 0) {
            assertCondition(false, "Pack_Read.EOF");
        }
        // The position advances even when EOF was reported, so packPosition counts attempted
        // reads.
        packPosition++;
        return value;
    }

    static int readPackShort() {
        // Little-endian: bytes 0x34, 0x12 give 0x1234. The mask turns an EOF value of -1 into 255
        // rather than sign-filling the result.
        return readPackByte() & 0xff | (readPackByte() & 0xff) << 8;
    }

    static int readPackInt() {
        return readPackByte() & 0xff | (readPackByte() & 0xff) << 8 | ((readPackByte() & 0xff) << 16 | (readPackByte() & 0xff) << 24);
    }

    private static void initStringCache() {
        // Slot entries are bytes that index into the pool, so the pool size is limited.
        if (50 > 255) {
            assertCondition(false, "text_stringCachePoolSize is " + 50 + " but should be <= 255");
        }
        if (stringCachePool == null) {
            stringCachePool = new String[50];
            stringCachePoolIds = new int[50];
        }
        // The slot table is kept when it is already large enough, so shrinking the string count
        // reuses a larger array. All slots and pool ids are reset to -1, meaning not cached.
        if (stringCacheSlots == null || stringCacheSlots.length < stringCount) {
            stringCacheSlots = new byte[stringCount];
        }
        for (int i = 0; i < stringCachePoolIds.length; i++) {
            stringCachePoolIds[i] = -1;
        }
        for (int i = 0; i < stringCacheSlots.length; i++) {
            stringCacheSlots[i] = -1;
        }
        stringCacheCursor = 0;
    }

    static final int getStringCount() {
        int total = 0;
        if (1 != 0) {
            if (textPackStringCounts == null) {
                log("No strings loaded!");
                total = 0;
            } else {
                // This assumes textPackStringCounts has at least 32 entries, one per pack slot,
                // and sums all of them.
                for (int pack = 0; pack < 32; pack++) {
                    total += textPackStringCounts[pack];
                }
            }
        } else {
            total = stringCount;
        }
        return total;
    }

    static void cacheAllStrings() {
        if (1 != 0) {
            for (int pack = 0; pack < 32; pack++) {
                cacheTextPack(pack);
            }
        } else {
            String[] strings = new String[stringCount];
            int totalLength = 0;
            for (int i = 0; i < stringCount; i++) {
                strings[i] = getString(i);
                if (strings[i] != null) {
                    totalLength += strings[i].length();
                }
            }
            // After this, offsets and raw data are dropped, and only the decoded array holds the
            // text.
            cachedStrings = strings;
            stringOffsets = null;
            stringData = null;
            if (0 != 0) {
                System.gc();
            }
            // Java chars take 2 bytes each, so 8000 cached characters cost 16000 bytes, which is
            // above the 15360 warning threshold.
            int memoryUsed = totalLength * 2;
            if (memoryUsed > 15360) {
                warning("you are caching " + getStringCount() + " string, this comsume " + memoryUsed
                        + " byte of memory, you may consider dividing your text in smaller text package");
            }
        }
    }

    static void unloadAllStrings() {
        if (1 != 0) {
            for (int pack = 0; pack < 32; pack++) {
                unloadTextPack(pack);
            }
        } else {
            if (cachedStrings != null) {
                for (int i = 0; i < stringCount; i++) {
                    cachedStrings[i] = null;
                }
                cachedStrings = null;
            }
            stringOffsets = null;
            stringData = null;
            stringCount = 0;
        }
    }

    private static void closeRecordStore() {
        if (recordStore != null) {
            try {
                if (false) {
                    throw (SaveStoreException) null;
                }
                recordStore.close();
            } catch (SaveStoreException e) {
                log("ERROR! Failed closing RMS: " + e);
            }
            // The field is cleared even when close fails, so a later call will not try closing the
            // same store again.
            recordStore = null;
        }
    }

    static void endNamedEvent() {
        if (namedEventCheck && System.getProperty("EMU://EndNamedEvent") == null) {
            assertCondition(false, "Failed to call EndNamedEvent");
        }
        if (eventProfilerEnabled) {
            profilerDepth--;
            // The stack holds 200 entries. The depth is decremented before use, so every end must
            // follow a matching begin.
            if (profilerDepth < 0 || profilerDepth >= 200) {
                assertCondition(false, "Profiler: Begin/End event match problem");
            }
            profilerEventTimes[profilerEventStack[profilerDepth]] = System.currentTimeMillis();
        }
    }

    private static void updateProfiler() {
        if (1 == 0 && fpsProfilerEnabled && profilerCount > 0) {
            for (int i = profilerCount - 1; i >= 0; i--) {
                if (profilerNames[i] != null) {
                    if (i == 0) {
                        // frame-rate entry
                        long now = System.currentTimeMillis();
                        if (profilerStats[i][5] == 0L) {
                            // Seeding one ms in the past makes the first interval 1 ms instead of
                            // the full clock value.
                            profilerStats[i][5] = now - 1L;
                        }
                        profilerStats[i][6] += now - profilerStats[i][5];
                        profilerStats[i][5] = now;
                        profilerStats[i][2] += 1L;
                        profilerStats[i][3] += 1L;
                        // Windows close after just over one second. Min [7], max [8] and last [10]
                        // are counts of frames per window, and [9] is the average fps: 600 frames
                        // over 20000 ms give 30.
                        if (profilerStats[i][6] > 1000L) {
                            if (profilerStats[i][3] < profilerStats[i][7]) {
                                profilerStats[i][7] = profilerStats[i][3];
                            }
                            if (profilerStats[i][3] > profilerStats[i][8]) {
                                profilerStats[i][8] = profilerStats[i][3];
                            }
                            profilerStats[i][10] = profilerStats[i][3];
                            profilerStats[i][3] = 0L;
                            profilerStats[i][1] += profilerStats[i][6];
                            profilerStats[i][6] = 0L;
                            profilerStats[i][9] = profilerStats[i][2] * 1000L / profilerStats[i][1];
                        }
                    } else {
                        // For other entries, [6] is time spent this frame. [11] counts frames with
                        // at least one call, so [14] averages time over those frames only, while
                        // [9] averages over [2].
                        if (profilerStats[i][3] > 0L) {
                            profilerStats[i][11] += 1L;
                        }
                        if (profilerStats[i][6] < profilerStats[i][7]) {
                            profilerStats[i][7] = profilerStats[i][6];
                        }
                        if (profilerStats[i][6] > profilerStats[i][8]) {
                            profilerStats[i][8] = profilerStats[i][6];
                        }
                        profilerStats[i][1] += profilerStats[i][6];
                        profilerStats[i][10] = profilerStats[i][6];
                        profilerStats[i][6] = 0L;
                        profilerStats[i][9] = profilerStats[i][1] / profilerStats[i][2];
                        profilerStats[i][4] = profilerStats[i][3];
                        profilerStats[i][3] = 0L;
                        profilerStats[i][14] = profilerStats[i][1] / profilerStats[i][11];
                    }
                }
            }
        }
    }

    public static final BackBuffer loadImage(byte[] data, int offset, int length) {
        return 0 != 0 ? convertImage(BackBuffer.createImage(data, offset, length)) : BackBuffer.createImage(data, offset, length);
    }

    static final void fillRect(Graphics g, int x, int y, int width, int height) {
        int drawX;
        int drawY;
        int drawWidth;
        int drawHeight;
        if (0 != 0) {
            // rotated screen
            drawX = BitmapFont.displayHeight - y - height;
            drawY = x;
            drawWidth = height;
            drawHeight = width;
        } else {
            drawX = x;
            drawY = y;
            drawWidth = width;
            drawHeight = height;
        }
        if (0 != 0 && BitmapFont.scalingEnabled) {
            drawX = BitmapFont.scaleX(drawX);
            drawY = BitmapFont.scaleY(drawY);
            drawWidth = BitmapFont.scaleX(drawWidth);
            drawHeight = BitmapFont.scaleY(drawHeight);
        }
        if (1 != 0 && BitmapFont.pixelBuffer != null) {
            BitmapFont.fillRectInBuffer(BitmapFont.pixelBuffer, BitmapFont.pixelBufferWidth, BitmapFont.pixelBufferHeight,
                    BitmapFont.pixelBufferScanLength, drawX, drawY, drawWidth, drawHeight, 0xff000000 | g.getColor());
        } else if (0 != 0) {
            BackBuffer image = BackBuffer.createBlankImage(drawWidth, drawHeight);
            Graphics imageGraphics = image.getGraphics();
            imageGraphics.setColor(g.getColor());
            imageGraphics.fillRect(0, 0, drawWidth, drawHeight);
            g.drawImage(image, drawX, drawY, 0);
        } else {
            g.fillRect(drawX, drawY, drawWidth, drawHeight);
        }
    }

    static void warning(String message) {
        log("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        log("WARNING . " + message);
        log("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
    }

    private static void resetProfiler() {
        if (1 == 0) {
            for (int i = profilerCount - 1; i >= 0; i--) {
                for (int stat = 0; stat < 15; stat++) {
                    profilerStats[i][stat] = 0L;
                    // minimum trackers start high
                    if (stat == 7 || stat == 12) {
                        // Any real measurement is below 99999999, so the first sample replaces it.
                        profilerStats[i][stat] = 99999999L;
                    }
                }
            }
        }
    }

    public static void drawProfiler() {
        if (1 == 0 && profilerCount > 0) {
            graphics.setColor(0);
            int width = screenWidth;
            int height = screenHeight;
            fillRect(graphics, 0, 0, width, height);
            // The text color is switched to white (0xFFFFFF) for the overlay and restored
            // afterwards, so other debug text keeps its color.
            int savedColor = debugTextColor;
            debugTextColor = 16777215;
            drawProfilerDetails();
            debugTextColor = savedColor;
        }
    }
}

package com.solsatra.android.ANMP.GloftDIT2_scr854;

import java.io.InputStream;
import java.util.Hashtable;

public abstract class PackLoader extends BufferedView implements Runnable {
    private static int keyState;
    private static int pointerX;
    private static int pointerY;
    private static int lastKey;
    private static int elapsedTime;
    public static int primaryPointerState;
    public static int debugLevel;
    public static int lastPointerY;
    public static int musicVolume;
    public static int scoreCount;
    private static int menuIndex;
    private static int menuCount;
    private static boolean pressedPending;
    private static boolean fullScreenOn;
    private static boolean bufferRotated;
    public static int[] pointerOffsetX;
    public static int[] pointerOffsetY;
    public static int[] spriteFrames;
    public static int profilerCount;
    public static boolean profilerVisible;
    public static boolean isPlaying;
    public static int[] palette;
    public static int[] paletteAlt;
    private static int[] paletteBuffer;
    private static int[] colorBuffer;
    private static boolean[] dirtyRows;
    private static boolean[] dirtyCols;
    private static boolean[] draggedArr;
    static int exitCode;
    static long startTimeMillis;
    private static Hashtable codeTable2;
    private static InputStream packStream;
    private static String packName;
    private static int[] packOffsets;
    private static byte[][] packBlocks;
    private static InputStream packReader;
    private static int packMode;
    private static byte[] packDataA;
    static int frameStepMs;
    static byte[] keyStateA;
    static byte[] keyStateB;
    static int lastKeyIndex;
    static int firstPressedIndex;
    static long keyPressTime;
    static int keyHeldA;
    static int keyHeldB;
    static int keyHeldMaskA;
    static int keyHeldMaskB;
    static int keyPressedMaskA;
    static int keyPressedMaskB;
    private static int repeatDelay;
    private static Hashtable codeTable1;
    private static byte[] packDataB;
    public static boolean playbackActive;
    private static int packReadCount;
    private static short packEndOffset;
    private static int[] subpackOffsets;
    private static short packSubpackCount;
    private static short[] subpackStarts;
    private static int subpackIndex;
    public static Graphics currentScreen = null;
    public static Graphics activeScreen = null;
    private static int defaultWidth = GameConfig.screenWidth;
    private static int defaultHeight = GameConfig.screenHeight;
    private static Image bufferImage = null;
    private static Graphics bufferGraphics = null;
    private static boolean updatesEnabled = true;
    private static int keyCount = 24;
    static final boolean bufferAvailable;
    private static boolean rotateActive;
    private static int effectFlags;
    private static int[][] effectParams;
    private static Image rotateBuffer;
    private static Graphics alternateGraphics;
    private static int enabledFlags;
    private static int savedY;
    private static boolean assertFailed;

    /**
     * Fills src[off .. off+len) from packReader and returns len. It loops because InputStream.read
     * may deliver fewer bytes than asked. packReadCount advances by the full len.
     */
    static int readBytes(byte[] src, int off, int len) {
        if (src == null) {
            checkCondition(false, "Pack_ReadFully.array is null");
        }
        if (off < 0) {
            checkCondition(false, "Pack_ReadFully.offset is negative");
        }
        if (len < 0) {
            checkCondition(false, "Pack_ReadFully.length is negative");
        }
        if (off + len > src.length) {
            checkCondition(false, "Pack_ReadFully.offset+length is bigger than array size");
        }
        int toRead = len;
        try {
            while (toRead > 0) {
                int read = packReader.read(src, off, toRead);
                if (read < 0) {
                    checkCondition(false, "Pack_ReadFully.EOF");
                }
                toRead -= read;
                off += read;
            }
        } catch (Exception e) {
            checkCondition(false, "Pack_Read.IO exception occured");
        }
        packReadCount += len;
        return len;
    }

    static final void fillRectClipped(Graphics g, int x, int y, int w, int h) {
        int fx;
        int fy;
        int fw;
        int fh;
        // map coordinates onto the rotated screen
        if (GameConfig.isRotated) {
            fx = getCanvasHeight() - y - h;
            fy = x;
            fw = h;
            fh = w;
        } else {
            fx = x;
            fy = y;
            fw = w;
            fh = h;
        }
        if (GameConfig.flipEnabled && Sprite.flipped) {
            fx = Sprite.scaleX(fx);
            fy = Sprite.scaleY(fy);
            fw = Sprite.scaleX(fw);
            fh = Sprite.scaleY(fh);
        }
        // In pixel-array mode, the clip is only stored in GameCanvas fields and g is left
        // untouched.
        if (GameConfig.useScratchPixels && Sprite.scratchPixels != null) {
            Sprite.clipX = fx;
            Sprite.clipY = fy;
            Sprite.clipWidth = fw;
            Sprite.clipHeight = fh;
            return;
        }
        g.setClip(fx, fy, fw, fh);
        if (GameConfig.useSecondDraw) {
            g.clipRect(fx, fy, fw, fh);
        }
    }

    /**
     * color and alpha are passed to fillArc as its last two arguments. Under rotation, color drops
     * by 90 (135 becomes 45) and alpha passes through.
     */
    static final void drawRotatedRect(Graphics g, int x, int y, int w, int h, int color, int alpha) {
        int fx;
        int fy;
        int fw;
        int fh;
        int fcolor;
        if (GameConfig.isRotated) {
            fx = getCanvasHeight() - y - h;
            fy = x;
            fw = h;
            fh = w;
            fcolor = color - 90;
        } else {
            fx = x;
            fy = y;
            fw = w;
            fh = h;
            fcolor = color;
        }
        if (GameConfig.flipEnabled && Sprite.flipped) {
            fx = Sprite.scaleX(fx);
            fy = Sprite.scaleY(fy);
            fw = Sprite.scaleX(fw);
            fh = Sprite.scaleY(fh);
        }
        g.fillArc(fx, fy, fw, fh, fcolor, alpha);
    }

    /**
     * Tables are rebuilt from scratch, so earlier mappings never survive. codeTable1 maps keypad
     * characters and soft keys, and codeTable2 maps game-action codes, both to key indices below
     * keyCount (24).
     */
    protected static void initCodeTables() {
        resetTables();
        codeTable1.put(new Integer('0'), new Integer(6));
        codeTable1.put(new Integer('1'), new Integer(7));
        codeTable1.put(new Integer('2'), new Integer(1));
        codeTable1.put(new Integer('3'), new Integer(9));
        codeTable1.put(new Integer('4'), new Integer(3));
        codeTable1.put(new Integer('5'), new Integer(5));
        codeTable1.put(new Integer('6'), new Integer(4));
        codeTable1.put(new Integer('7'), new Integer(13));
        codeTable1.put(new Integer('8'), new Integer(2));
        codeTable1.put(new Integer('9'), new Integer(15));
        codeTable1.put(new Integer('#'), new Integer(17));
        codeTable1.put(new Integer('*'), new Integer(16));
        // swapSoftKeys exchanges indices 18 and 19 between the left and right soft keys.
        if (GameConfig.swapSoftKeys) {
            codeTable1.put(new Integer(GameConfig.softKeyLeft), new Integer(18));
            codeTable1.put(new Integer(GameConfig.softKeyRight), new Integer(19));
        } else {
            codeTable1.put(new Integer(GameConfig.softKeyLeft), new Integer(19));
            codeTable1.put(new Integer(GameConfig.softKeyRight), new Integer(18));
        }
        if (GameConfig.useDiagonalKeys) {
            codeTable1.put(new Integer(GameConfig.BUTTON_DIAGONAL_UP_RIGHT), new Integer(22));
            codeTable1.put(new Integer(GameConfig.BUTTON_DIAGONAL_DOWN_RIGHT), new Integer(23));
        }
        codeTable2.put(new Integer(GameConfig.keyFire), new Integer(5));
        codeTable2.put(new Integer(GameConfig.keyUp), new Integer(1));
        codeTable2.put(new Integer(GameConfig.keyDown), new Integer(2));
        codeTable2.put(new Integer(GameConfig.keyLeft), new Integer(3));
        codeTable2.put(new Integer(GameConfig.keyRight), new Integer(4));
    }

    protected static final void quit() {
        printWarning("GLLib.quit");
        exitCode = -1;
    }

    public static final Graphics getActiveScreen() {
        return activeScreen;
    }

    public static final void enableUpdates() {
        updatesEnabled = true;
    }

    public static final void disableUpdates() {
        updatesEnabled = false;
    }

    /**
     * Copies each key's counter from keyStateB to keyStateA, then advances keyStateB. A positive
     * value counts frames held, a negative value marks a key that goes to 0 on the next update,
     * and 0 means up. lastKeyIndex ends as the highest nonzero index and firstPressedIndex as the
     * highest key on its first frame.
     */
    private void updateKeyState() {
        if (GameConfig.useKeyStateArrays) {
            lastKeyIndex = -1;
            firstPressedIndex = -1;
            for (int i = 0; i < keyCount; i++) {
                keyStateA[i] = keyStateB[i];
                if (keyStateB[i] != 0) {
                    lastKeyIndex = i;
                    if (keyStateB[i] < 0) {
                        keyStateB[i] = 0;
                    } else if (keyStateB[i] < 126) {
                        if (keyStateB[i] == 1) {
                            firstPressedIndex = i;
                            keyPressTime = startTimeMillis;
                        }
                        keyStateB[i] = (byte) (keyStateB[i] + 1);
                        // Indices 18 and up (soft keys and diagonals in initCodeTables) are
                        // negated right after their first frame. keyStateA is positive for one
                        // update only, then negative, then 0, so holding these keys never repeats.
                        if (i >= 18) {
                            keyStateB[i] = (byte) (keyStateB[i] * -1);
                        }
                    }
                }
            }
        } else {
            // Latches the masks gathered since the last update and clears them for the next frame.
            keyHeldA = keyPressedMaskA;
            keyHeldB = keyPressedMaskB;
            keyHeldMaskA = keyHeldMaskB;
            keyPressedMaskA = 0;
            keyPressedMaskB = 0;
            keyPressTime = startTimeMillis;
        }
        // While repeatDelay is positive, all key state is wiped on every update, after latching,
        // so input is dropped for that time. Integer.MAX_VALUE never counts down and blocks input
        // until repeatDelay is changed elsewhere.
        if (repeatDelay > 0) {
            if (GameConfig.repeatEnabled && repeatDelay != Integer.MAX_VALUE) {
                repeatDelay -= frameStepMs;
            }
            clearKeyState();
        }
    }

    public static void resetTables() {
        codeTable2 = new Hashtable();
        codeTable1 = new Hashtable();
    }

    public static void clearKeyState() {
        // The arrays may not be allocated yet, so null leaves nothing to clear.
        if (GameConfig.useKeyStateArrays) {
            if (keyStateA != null && keyStateB != null) {
                for (int i = 0; i < keyCount; i++) {
                    keyStateA[i] = 0;
                    keyStateB[i] = 0;
                }
            }
            return;
        }

        keyHeldA = 0;
        keyHeldB = 0;
        keyHeldMaskA = 0;
        keyHeldMaskB = 0;
        keyPressedMaskA = 0;
        keyPressedMaskB = 0;
    }

    /**
     * Scans from the top and returns -1 when nothing is down. Array mode counts only positive
     * (held) values. Mask mode tests bit i, which fits in an int for 24 keys.
     */
    public static int highestPressedIndex() {
        if (GameConfig.useKeyStateArrays) {
            for (int i = keyCount; --i >= 0; ) {
                if (keyStateA[i] > 0) {
                    return i;
                }
            }
            return -1;
        }

        for (int i = keyCount; --i >= 0; ) {
            if ((keyHeldMaskA & (1 << i)) != 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Resetting packReadCount makes the read count restart from this point.
     */
    private static void closeReader() {
        if (packReader != null) {
            try {
                packReader.close();
            } catch (Exception e) {
            }
            packReader = null;
        }

        packReadCount = 0;
    }

    /**
     * Precondition: packReader sits at this subpack's offset table. It reads nbData + 1 ints so
     * entry i spans subpackOffsets[i] to subpackOffsets[i + 1]. For example, starts {0, 5} with
     * subpackIndex 0 give nbData 5 and read 6 ints. The last subpack ends at packEndOffset.
     */
    private static void readSubpackOffsets() {
        int nbData;
        if (subpackIndex == packSubpackCount - 1) {
            nbData = packEndOffset - subpackStarts[subpackIndex];
        } else {
            nbData = subpackStarts[subpackIndex + 1] - subpackStarts[subpackIndex];
        }
        if (GameConfig.debugLog) {
            printWarning(new StringBuffer().append("   nb of data in this subpack : ").append(nbData).toString());
        }
        subpackOffsets = new int[nbData + 1];
        for (int i = 0; i < nbData + 1; i++) {
            subpackOffsets[i] = readIntValue();
            if (GameConfig.debugLog) {
                printWarning(new StringBuffer().append("   data ").append(i).append(" is @ offset : ").append(subpackOffsets[i]).toString());
            }
        }
    }

    /**
     * Both references are dropped even if close fails, so later reads never use a closed stream.
     */
    private static void closeStream() {
        try {
            if (packStream != null) {
                try {
                    packStream.close();
                } catch (Throwable th) {
                }
                packStream = null;
                packReader = null;
            }
        } catch (Throwable th2) {
        }
    }

    /**
     * Dropping the name, offsets and blocks means the next open starts with no state from this
     * pack.
     */
    public static void closePack() {
        if (GameConfig.debugLog) {
            printWarning(new StringBuffer().append("[CORE].Pack_Close_CORE ").append(packName).toString());
        }
        closeStream();
        packName = null;
        packOffsets = null;
        packBlocks = (byte[][]) null;
    }

    /**
     * Data is freed according to packMode; mode 2 is freed only when keepStreamData is set.
     * References are cleared before the collection request.
     */
    static final void closeCurrent() {
        rewindStream();
        if (packMode == 3) {
            packDataA = null;
        } else if (packMode == 2 && GameConfig.keepStreamData) {
            packDataB = null;
        }
        requestGc();
    }

    /**
     * closePackFully closes the whole pack; otherwise only the reader is dropped and the pack
     * table is kept.
     */
    private static final void rewindStream() {
        if (GameConfig.closePackFully) {
            closePack();
        } else {
            closeReader();
        }
    }

    public static final Image createImageFromBytes(byte[] data, int start, int size) {
        // With usePixelTransform, the decoded image passes through makeTransparent.
        return GameConfig.usePixelTransform ? makeTransparent(Image.decode(data, start, size)) : Image.decode(data, start, size);
    }

    static final void drawLineScreen(Graphics g, int x1, int y1, int x2, int y2) {
        int fx1;
        int fy1;
        int fx2;
        int fy2;
        // Points map with -1 because they address pixels, not edges. With canvasHeight 240, (10,
        // 20) becomes (219, 10).
        if (GameConfig.isRotated) {
            fx1 = getCanvasHeight() - y1 - 1;
            fx2 = getCanvasHeight() - y2 - 1;
            fy2 = x2;
            fy1 = x1;
        } else {
            fx1 = x1;
            fy1 = y1;
            fx2 = x2;
            fy2 = y2;
        }
        // The pixel-array path draws before the flip scaling is applied. It forces full alpha onto
        // the color.
        if (GameConfig.useScratchPixels && Sprite.scratchPixels != null) {
            Sprite.drawLine(Sprite.scratchPixels, Sprite.scratchWidth, Sprite.scratchHeight, Sprite.scratchStride, fx1, fy1, fx2, fy2, 0xff000000 | g.getColor());
            return;
        }
        if (GameConfig.flipEnabled && Sprite.flipped) {
            fx1 = Sprite.scaleX(fx1);
            fy1 = Sprite.scaleY(fy1);
            fx2 = Sprite.scaleX(fx2);
            fy2 = Sprite.scaleY(fy2);
        }
        // With swapIfReversed, endpoints are ordered so the line always runs toward increasing y.
        // The same two endpoints are drawn either way.
        if (!GameConfig.swapIfReversed || fy1 <= fy2) {
            g.drawLine(fx1, fy1, fx2, fy2);
        } else {
            g.drawLine(fx2, fy2, fx1, fy1);
        }
    }

    /**
     * Fills a triangle. Rotation uses canvasHeight - y with no -1, and the y parameters are reused
     * to hold the rotated y values.
     */
    static final void drawLineRotated(Graphics g, int x1, int y1, int x2, int y2, int x3, int y3) {
        int fx1;
        int fx2;
        int fx3;
        if (GameConfig.isRotated) {
            fx1 = getCanvasHeight() - y1;
            fx2 = getCanvasHeight() - y2;
            fx3 = getCanvasHeight() - y3;
            y3 = x3;
            y2 = x2;
            y1 = x1;
        } else {
            fx3 = x3;
            fx2 = x2;
            fx1 = x1;
        }
        g.fillTriangle(fx1, y1, fx2, y2, fx3, y3);
    }

    /**
     * The body is empty, so every warning is discarded. Messages built under debugLog still cost
     * string work.
     */
    static void printWarning(String msg) {
    }

    /**
     * Drawing happens only with profiler entries. Outside playback it needs isPlaying; during
     * playback profilerVisible selects the FPS view over the text view.
     */
    private static void updateProfiler() {
        if (GameConfig.useProfiler && profilerCount > 0) {
            if (!playbackActive) {
                if (isPlaying) {
                    drawProfiler();
                }
            } else if (!profilerVisible) {
                drawProfilerText();
            } else {
                drawProfilerFps();
            }
        }
    }

    /**
     * pointerY and lastKey hold the buffer width and height here. Only the slots whose features
     * are enabled get parameter arrays; the others stay null.
     */
    static final void initScreen() {
        effectFlags = 0;
        elapsedTime = 0;
        keyState = 0;
        pointerX = 0;
        pointerY = getDefaultWidth();
        lastKey = getDefaultHeight();
        effectParams = new int[16][];
        if (GameConfig.useFullScreenEffectBlur) {
            effectParams[0] = new int[5];
            resetEffectDefaults(0);
        }
        if (GameConfig.useFullScreenEffectBlend) {
            effectParams[1] = new int[6];
            resetEffectDefaults(1);
        }
        if (GameConfig.useSlot9) {
            effectParams[9] = new int[3];
            resetEffectDefaults(9);
        }
        if (GameConfig.useSlot10) {
            effectParams[10] = new int[6];
            resetEffectDefaults(10);
        }
        if (GameConfig.useEffectGlow) {
            effectParams[11] = new int[20];
            resetEffectDefaults(11);
        }
        if (GameConfig.useSlot12) {
            effectParams[12] = new int[2];
            resetEffectDefaults(12);
        }
        if (GameConfig.useSlot13) {
            effectParams[13] = new int[5];
            resetEffectDefaults(13);
        }
        if (GameConfig.useSlot14) {
            effectParams[14] = new int[1];
            resetEffectDefaults(14);
        }
        if (GameConfig.useSlot15) {
            effectParams[15] = new int[7];
            resetEffectDefaults(15);
        }
        if (GameConfig.useSpriteEffectAdditive) {
            effectParams[5] = new int[1];
            resetEffectDefaults(5);
        }
        if (GameConfig.useSpriteEffectMultiplicative) {
            effectParams[6] = new int[1];
            resetEffectDefaults(6);
        }
        if (GameConfig.useSlot7) {
            effectParams[7] = new int[2];
            resetEffectDefaults(7);
        }
        if (GameConfig.useSlot8) {
            effectParams[8] = new int[2];
            resetEffectDefaults(8);
        }
        if (bufferAvailable) {
            // These modes reuse bufferImage and bufferGraphics, which must already exist.
            if (GameConfig.useCustomBuffer || GameConfig.useSharedBuffer) {
                if (bufferImage == null || bufferGraphics == null) {
                    checkCondition(false, "PXF_Init failed to use existing Buffer!");
                }
                rotateBuffer = bufferImage;
                alternateGraphics = bufferGraphics;
            } else {
                // A rotated screen needs a buffer with width and height swapped.
                if (GameConfig.isRotated) {
                    int temp = pointerY;
                    pointerY = lastKey;
                    lastKey = temp;
                }
                rotateBuffer = Image.create(pointerY, lastKey);
                alternateGraphics = rotateBuffer.getGraphics();
            }
        }
        enabledFlags = 0;
        rotateActive = true;
    }

    static final void setSavedFlag() {
        savedY = 1;
    }

    /**
     * True once setSavedFlag has run, even after initScreen clears enabledFlags, because savedY is
     * never reset here.
     */
    static final boolean hasSavedFlag() {
        return savedY != 0 || enabledFlags != 0;
    }

    /**
     * Only the bits of 63456 are reported.
     */
    static final int getEffectFlags() {
        return effectFlags & 63456;
    }

    static final void clearEffectFlags() {
        // -63457 equals ~63456, so this clears exactly the bits getEffectFlags reports.
        effectFlags &= -63457;
    }

    /**
     * A value of 100 in entry 1 of slot 13 redirects to entry 3. Slot 13 has 5 entries, so indices
     * 1, 3 and 4 are in range.
     */
    static final int getModeA() {
        int mode = getParam(13, 1);
        if (mode == 100) {
            mode = getParam(13, 3);
        }
        return mode;
    }

    /**
     * Same as getModeA, but the fallback is entry 4.
     */
    static final int getModeB() {
        int mode = getParam(13, 1);
        if (mode == 100) {
            mode = getParam(13, 4);
        }
        return mode;
    }

    /**
     * The arrays are allocated once, with dirtyRows as the marker, and must all be sized
     * menuSlotCount. Only paletteAlt is reset on later calls. With one slot or fewer, only
     * primaryPointerState is used.
     */
    public static final void initTracks() {
        if (GameConfig.useBufferedMenus) {
            primaryPointerState = 0;
            if (GameConfig.menuSlotCount > 1) {
                if (dirtyRows == null) {
                    pointerOffsetX = new int[GameConfig.menuSlotCount];
                    pointerOffsetY = new int[GameConfig.menuSlotCount];
                    spriteFrames = new int[GameConfig.menuSlotCount];
                    palette = new int[GameConfig.menuSlotCount];
                    paletteBuffer = new int[GameConfig.menuSlotCount];
                    colorBuffer = new int[GameConfig.menuSlotCount];
                    paletteAlt = new int[GameConfig.menuSlotCount];
                    dirtyRows = new boolean[GameConfig.menuSlotCount];
                    dirtyCols = new boolean[GameConfig.menuSlotCount];
                    draggedArr = new boolean[GameConfig.menuSlotCount];
                }
                for (int i = 0; i < GameConfig.menuSlotCount; i++) {
                    paletteAlt[i] = 0;
                }
            }
        }
    }

    /**
     * Latches pending events, with priority given to pressedPending, then fullScreenOn, then
     * bufferRotated, and one state change per call. Per-slot flags follow the same priority.
     * Current values are copied into the buffers for updateTrackValues.
     */
    private static final void flushTracks() {
        if (GameConfig.useBufferedMenus) {
            if (pressedPending) {
                setPrimaryPointerState(1);
                pressedPending = false;
            } else if (fullScreenOn) {
                setPrimaryPointerState(2);
                fullScreenOn = false;
                bufferRotated = false;
            } else if (bufferRotated) {
                setPrimaryPointerState(3);
                bufferRotated = false;
            }
            menuIndex = debugLevel;
            menuCount = lastPointerY;
            if (GameConfig.menuSlotCount > 1) {
                for (int i = 0; i < GameConfig.menuSlotCount; i++) {
                    if (dirtyRows[i]) {
                        setPointerState(i, 1);
                        dirtyRows[i] = false;
                    } else if (dirtyCols[i]) {
                        setPointerState(i, 2);
                        dirtyCols[i] = false;
                        draggedArr[i] = false;
                    } else if (draggedArr[i]) {
                        setPointerState(i, 3);
                        draggedArr[i] = false;
                    }
                    paletteBuffer[i] = pointerOffsetX[i];
                    colorBuffer[i] = pointerOffsetY[i];
                }
            }
        }
    }

    /**
     * Publishes what flushTracks latched. States 1 and 2 last one cycle and move on to 4 and 0.
     */
    private static final void updateTrackValues() {
        if (GameConfig.useBufferedMenus) {
            switch (primaryPointerState) {
                case 1:
                    setPrimaryPointerState(4);
                    break;
                case 2:
                    setPrimaryPointerState(0);
                    break;
            }
            musicVolume = menuIndex;
            scoreCount = menuCount;
            if (GameConfig.menuSlotCount > 1) {
                for (int i = 0; i < GameConfig.menuSlotCount; i++) {
                    switch (paletteAlt[i]) {
                        case 1:
                            setPointerState(i, 4);
                            break;
                        case 2:
                            setPointerState(i, 0);
                            break;
                    }
                    spriteFrames[i] = paletteBuffer[i];
                    palette[i] = colorBuffer[i];
                }
            }
        }
    }

    private static final void resetPointer() {
        adjustPointerCoords(0);
    }

    /**
     * assertFailed is cleared first so the banner reflects only these checks. Each check of the
     * form !A || B means option A requires option B.
     */
    private static final void checkConfig() {
        assertFailed = false;
        checkCondition2(GameConfig.usePixelFormat1 || GameConfig.usePixelFormat2 || GameConfig.usePixelFormat3 || GameConfig.usePixelFormat4 || GameConfig.usePixelFormat5 || GameConfig.usePixelFormat6, "GLLibConfig Assert: Must have at least one PixelFormat enabled, see sprite_usePixelFormat*");
        checkCondition2(GameConfig.useEncodeFormat1 || GameConfig.useEncodeFormat2 || GameConfig.useEncodeFormat3 || GameConfig.useEncodeFormat4 || GameConfig.useEncodeFormat5 || GameConfig.useEncodeFormat6 || GameConfig.useEncodeFormat7 || GameConfig.useEncodeFormat8 || GameConfig.useEncodeFormat9 || GameConfig.useEncodeFormat10 || GameConfig.useEncodeFormat11 || GameConfig.useEncodeFormat12, "GLLibConfig Assert: Must have at least one EncodeFormat enabled, see sprite_useEncodeFormat*");
        checkCondition2(!GameConfig.useCacheFramesWithBlit || GameConfig.useScratchPixels, "GLLibConfig Assert: sprite_useCacheFramesWithCustomBlit is TRUE but sprite_allowPixelArrayGraphics is FALSE!");
        checkCondition2(GameConfig.useCreateRGB || GameConfig.useNokiaUI || GameConfig.useDynamicPng, "GLLibConfig Assert: No way to create module, must have one of the following be true: sprite_useCreateRGB or sprite_useNokiaUI or sprite_useDynamicPng");
        checkCondition2(!GameConfig.useNewTextRendering || GameConfig.useMultipleModuleTypes || GameConfig.convertMarkersToImageTypes, "GLLibConfig Assert: sprite_newTextRendering is TRUE but both sprite_useMultipleModuleTypes and sprite_convertMarkersToImageTypes are FALSE! Strings will not work correctly!!");
        checkCondition2(!GameConfig.useSingleArrayForFMAF || !GameConfig.useFMPalette, "GLLibConfig Assert: sprite_useFMPalette is not supported when sprite_useSingleArrayForFMAF is true!");
        checkCondition2(!GameConfig.useSingleArrayForFMAF || !GameConfig.useFMOffShort, "GLLibConfig Assert: sprite_useFMOffShort is not supported when sprite_useSingleArrayForFMAF is true!");
        checkCondition2(!GameConfig.useFMOffShort || !GameConfig.allowFMOffShort, "GLLibConfig Assert: Using both sprite_useFMOffShort sprite_allowFMOffShort, can't be used together! Select one of them or none.");
        checkCondition2(!GameConfig.usePrecomputedFrameRect || !GameConfig.alwaysBsSkipFrameRc || GameConfig.useOperationRect, "GLLibConfig Assert: Using sprite_usePrecomputedFrameRect, must either disable sprite_alwaysBsSkipFrameRc and not export any spirtes like this, or enable sprite_useOperationRect");
        checkCondition2(!GameConfig.useLoadImageWithoutTransf || !GameConfig.useTransfRot, "GLLibConfig Assert: Using both sprite_useLoadImageWithoutTransf sprite_useTransfRot, can't be used together!");
        checkCondition2(!GameConfig.useLoadImageWithoutTransf || !GameConfig.useTransfFlip, "GLLibConfig Assert: Using both sprite_useLoadImageWithoutTransf sprite_useTransfFlip, can't be used together!");
        checkCondition2(!GameConfig.useLoadImageWithoutTransf || !GameConfig.useTransMappings, "GLLibConfig Assert: Using both sprite_useLoadImageWithoutTransf sprite_useTransMappings, can't be used together!");
        if (GameConfig.useSound) {
            checkCondition2(!GameConfig.useRealizedPlayers || GameConfig.useCachedPlayers, "GLLibConfig Assert: sound_useRealizedPlayers is TRUE, you must set sound_useCachedPlayers to TRUE");
            checkCondition2(!GameConfig.usePrefetchedPlayers || GameConfig.useCachedPlayers, "GLLibConfig Assert: sound_usePrefetchedPlayers is TRUE, you must set sound_useCachedPlayers to TRUE");
        }
        checkCondition2(!GameConfig.useFullScreenEffectBlur || GameConfig.useScreenBuffer || GameConfig.useScratchPixels || GameConfig.useScreenAccess, "GLLibConfig Assert: pfx_useFullScreenEffectBlur is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
        checkCondition2(!GameConfig.useFullScreenEffectBlend || GameConfig.useScreenBuffer || GameConfig.useScratchPixels || GameConfig.useScreenAccess, "GLLibConfig Assert: pfx_useFullScreenEffectBlend is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
        checkCondition2(!GameConfig.useFullScreenEffectAdditive || GameConfig.useScreenBuffer || GameConfig.useScratchPixels || GameConfig.useScreenAccess, "GLLibConfig Assert: pfx_useFullScreenEffectAdditive is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
        checkCondition2(!GameConfig.useFullScreenEffectSubtractive || GameConfig.useScreenBuffer || GameConfig.useScratchPixels || GameConfig.useScreenAccess, "GLLibConfig Assert: pfx_useFullScreenEffectSubtractive is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
        checkCondition2(!GameConfig.useFullScreenEffectMultiplicative || GameConfig.useScreenBuffer || GameConfig.useScratchPixels || GameConfig.useScreenAccess, "GLLibConfig Assert: pfx_useFullScreenEffectMultiplicative is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
        checkCondition2(!GameConfig.useEffectGlow || GameConfig.useScreenBuffer || GameConfig.useScratchPixels || GameConfig.useScreenAccess, "GLLibConfig Assert: pfx_useEffectGlow is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
        checkCondition2(!GameConfig.useSpriteEffectAdditive || GameConfig.useScreenBuffer || GameConfig.useScratchPixels || GameConfig.useScreenAccess, "GLLibConfig Assert: pfx_useSpriteEffectAdditive is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
        checkCondition2(!GameConfig.useSpriteEffectMultiplicative || GameConfig.useScreenBuffer || GameConfig.useScratchPixels || GameConfig.useScreenAccess, "GLLibConfig Assert: pfx_useSpriteEffectMultiplicative is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
        if (assertFailed) {
            printWarning("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            printWarning("!!!!!            GLLibConfiguration Assertions Failed                     !!!!!");
            printWarning("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        }
    }

    static int readNextByte() {
        int b;
        try {
            b = packReader.read();
        } catch (Exception e) {
            checkCondition(false, "Pack_Read.IO exception occured");
            b = 0;
        }
        // A successful read is 0..255; -1 means the stream has ended.
        if (b < 0) {
            checkCondition(false, "Pack_Read.EOF");
        }
        packReadCount++;
        return b;
    }

    static int readShortValue() {
        int inByte1 = readNextByte();
        int inByte2 = readNextByte();
        // Little-endian unsigned 16-bit value in 0..65535. Bytes 0x34, 0x12 give 0x1234.
        return (inByte1 & 255) | ((inByte2 & 255) << 8);
    }

    static int readIntValue() {
        int inByte1 = readNextByte();
        int inByte2 = readNextByte();
        int inByte3 = readNextByte();
        int inByte4 = readNextByte();
        // Little-endian 32-bit value. Bytes 0x78, 0x56, 0x34, 0x12 give 0x12345678. A fourth byte
        // of 0x80 or more makes the result negative.
        return (inByte1 & 255) | ((inByte2 & 255) << 8) | ((inByte3 & 255) << 16) | ((inByte4 & 255) << 24);
    }

    static final long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    static final int getDefaultWidth() {
        return defaultWidth;
    }

    static final int getDefaultHeight() {
        return defaultHeight;
    }

    static final int getCanvasWidth() {
        return Sprite.canvasWidth;
    }

    static final int getCanvasHeight() {
        return Sprite.canvasHeight;
    }

    static final void requestGc() {
        if (GameConfig.useSystemGc) {
            System.gc();
        }
    }

    static final int getCurrentMax() {
        return max(currentScreen);
    }

    static final int getCurrentMin() {
        return min(currentScreen);
    }

    static final int getCurrentDistance() {
        return decodeDistance(currentScreen);
    }

    static final int getCurrentLength() {
        return decodeLength(currentScreen);
    }
}

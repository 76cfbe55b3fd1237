/*
 * Runs a game view's frame loop and supplies the static helpers it uses for drawing, key input,
 * resource packs, text tables, record stores and pixel effects. initialize sets up key arrays and
 * the random generator, then posts run to the display's task queue; each run call requests a
 * redraw, calls onStart, paces the frame and posts itself again while quitCode stays non-negative.
 * onDrawGame forwards to paintFrame, which advances key state and frame timing and then calls the
 * subclass's render with graphics pointing at the chosen target. Packs are opened by name,
 * positioned at an entry through offset tables, and read raw or through the built-in LZMA decoder;
 * text packs fill per-slot tables that getString reads. Most state is static, so the running view
 * and the static helpers share it.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr320;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Random;

/**
 * Abstract base that keeps static state for key input, resource packs, record stores, effect flags
 * and profiling. Subclasses supply render. Most fields are static, so every instance shares
 * them.
 */
// Game base view: start-up, the main loop and touch handling.
/**
 * Abstract, so it is only ever created through a subclass. logSettings reads no fields, so its
 * text is the same for every instance.
 */
// The constant conditions (0 != 0, 1 != 0) are build-time configuration switches.
public abstract class Debug extends ScalableGameView implements Runnable
{
    /**
     * Clock reading of the previous painted frame; paintFrame measures frameDelta against it and
     * then replaces it, and resume resets it so the paused time is not counted as one long frame.
     */
    private static long lastTimeMillis;
    /**
     * Sum of the clamped frame deltas in milliseconds; it is the time base of averageFrameRate.
     */
    static int elapsedTimeSum;
    /**
     * Frames per second times 100, computed as 100000 * frameCounter / (1 + elapsedTimeSum). For
     * example 48 frames over 2000 ms give 4800000 / 2001 = 2398, about 23.98 frames per second.
     */
    static int averageFrameRate;
    static int frameCounter;
    /**
     * The most recently constructed view; the static pack code opens resources through it with
     * getResourceStream, so a view has to exist before any pack is opened.
     */
    static Debug instance;
    static byte[] sharedBuffer;
    static byte[] scratchBuffer;
    static int keyCurrent;
    static int keyPrevious;
    static long keyPressTime;
    static int keyPressedCount;
    static int keyReleased;
    static int keyHeld;
    static int keyRepeat;
    static int pointerPressedX;
    static int pointerPressedY;
    static int pointerState;
    private static Hashtable resourceCache;
    private static Hashtable imageCache;
    static Random random;
    /**
     * Set by pauseGame and cleared by resume; while it is true paintFrame returns without drawing
     * and run does not request redraws.
     */
    static boolean paused;
    /**
     * Negative means not started or quitting: the constructor sets -1, initialize sets it to 0
     * only while it is negative, and run leaves its loop, deinitialises and finishes the activity
     * once it is negative again.
     */
    static int quitCode;
    /**
     * Time read once at the start of each paintFrame; keyPressTime and the vibration window are
     * measured against this value rather than a fresh clock reading.
     */
    static long clock;
    static long lastPaintCheckTime;
    static boolean interruptPending;
    /**
     * Manager that owns the view; restoreDisplay makes this view its current one and run posts
     * itself to its task queue for every frame.
     */
    static ViewManager display;
    /**
     * Guards paintFrame against reentry. It starts true in the constructor, so no frame is painted
     * until run clears it before its first pass.
     */
    static boolean isPainting;
    /**
     * Milliseconds since the previous painted frame, clamped to 0..1000; updateKeys counts
     * keyResetTimer down by it.
     */
    static int frameDelta;
    private static int decoderPosition;
    static int decoderState;
    private static boolean decoderReady;
    private static byte[] decoderInput;
    static byte[][] textChunks;
    private static byte[][] textChunkCache;
    private static Hashtable textTable;
    private static Hashtable textIndexTable;
    static byte[] textData;
    static int textDataLength;
    static long decodeRange;
    static long decodeCode;
    static int decodeOutputSize;
    static byte[] decodeOutput;
    static int decodeOutputPos;
    private static short[] probabilityModel;
    private static long rangeLow;
    static int literalContext;
    private static byte[] dictionary;
    private static int[] stringOffsets;
    private static String[] stringTable;
    private static String[] stringKeys;
    private static int[] stringLengths;
    private static byte[] stringBytes;
    /**
     * Open stream of part packIndex of the core pack; openPackBuffered hands the same stream back
     * while the same part of the same pack is requested.
     */
    private static InputStream packStream;
    private static boolean packMarkSupported;
    /**
     * Name of the core pack whose header offsets are loaded, or null when none is open;
     * openCorePack compares requested names against it.
     */
    private static String packId;
    private static int packIndex;
    /**
     * Byte length of part 0 of the core pack, taken before its header was read; positionAtDataCore
     * uses it to split a global offset into a part number and an offset inside that part.
     */
    private static int packSize;
    /**
     * Entry offsets read from the core pack header; entry i runs from packOffsets[i] up to
     * packOffsets[i + 1], its first byte being the type byte.
     */
    private static int[] packOffsets;
    private static byte[][] packDataCache;
    /**
     * Name of the open sub-packed file; openPack(String, byte[], int) does nothing while the
     * requested name matches it, and positionAtData builds sub-pack file names from it.
     */
    private static String packName;
    private static InputStream secondaryStream;
    private static int packPosition;
    /**
     * In-memory pack bytes, read from embeddedOffset on when packFormat is 3; releaseCache drops
     * the reference in that mode.
     */
    private static byte[] embeddedPack;
    private static int embeddedOffset;
    /**
     * Read position in the current pack stream, counted from the start of the file; seekTo and
     * positionAtDataCore compare targets against it to decide between skipping forward and
     * reopening.
     */
    private static int bytesRead2;
    /**
     * Number of entries in the open pack, taken from its header; the index checks in
     * positionAtData and readPackData compare against it.
     */
    static short dataCount;
    private static int[] bitTreeState;
    private static short decoderFlags;
    private static short[] decoderProbs;
    public static int profileCounter;
    public static boolean profileEnabled;
    public static boolean profileActive;
    public static long profileStart;
    public static long profileTotal;
    public static boolean memoryTrace;
    public static boolean profilingEnabled;
    public static long memoryBefore;
    public static long memoryAfter;
    public static boolean memoryCheck;
    private static int imageCacheSize;
    private static int[] rgbBuffer;
    private static BackBuffer tempImage;
    static boolean softKeysVisible;
    static int leftSoftKey;
    static int rightSoftKey;
    private static int loadedStringCount;
    private static int[] stringPackOffsets;
    private static byte[][] stringPackData;
    static int[] stringIds;
    private static int[][] recordData;
    private static String[][] recordNames;
    private static RecordStore recordStore;
    private static byte[] recordBuffer;
    private static String recordStoreName;
    private static String recordKey;
    private static String[] soundNames;
    private static long[] soundDurations;
    private static long[] soundStartTimes;
    private static short[] soundVolumes;
    private static short[] soundPriorities;
    private static int currentSound;
    private static int soundChannel;
    private static boolean soundEnabled;
    public static boolean vibrationEnabled;
    public static int vibrationDuration;
    public static long[][] timers;
    public static String[] timerNames;
    public static int timerCount;
    public static int timerIndex;
    public static int timerLimit;
    private static int layoutX;
    private static int layoutY;
    private static int layoutWidth;
    private static int layoutHeight;
    private static int layoutAnchor;
    public static int screenOffsetX;
    public static int screenOffsetY;
    public static int viewportWidth;
    public static int viewportHeight;
    public static int screenMode;
    private static int cacheHits;
    private static int cacheMisses;
    private static boolean inputLocked;
    private static boolean inputQueued;
    private static boolean inputFlushed;
    /**
     * Target of the static drawing helpers such as drawString, setColorRgb and fillTriangle;
     * paintFrame points it at the painting context or the effect buffer before calling render.
     */
    public static Graphics graphics = null;
    /**
     * The context render draws on in the current frame; setGraphics(null) restores graphics to it,
     * and drawRgb clips to the screen only when asked to draw on it.
     */
    private static Graphics mainCanvas = null;
    /**
     * The context passed to the paintFrame call in progress, and null outside painting.
     */
    public static Graphics paintingGraphics = null;
    /**
     * Logical screen size used by the rotated-buffer path of paintFrame and by drawProfiler; the
     * clipping helpers use screenWidth4 and screenHeight4 instead.
     */
    static int screenWidth = 240;
    static int screenHeight = 320;
    private static int frameInterval = 1000 / 24;
    private static int pendingState = -1;
    private static BackBuffer backBufferImage = null;
    private static Graphics bufferGraphics = null;
    static boolean useBackBuffer = true;
    static int pointerX = -9999;
    static int pointerY = -9999;
    private static int targetFps = 24;
    /**
     * Fixed-point values in this class use 8 fraction bits, so 1.0 is stored as 256 and 0.5 as
     * 128.
     */
    static final int fixedPointOne;
    static final int fixedPointHalf;
    /**
     * A full turn is divided into 256 angle units, so the quarter, half and three-quarter turns
     * below come out as 64, 128 and 192.
     */
    static final int angleUnits;
    static final int angle90;
    static final int angle180;
    static final int angle270;
    static final int angle360;
    static final int fixedPi;
    static final int fixedE;
    static final int fixedRadToDeg;
    static final int fixedDegToAngle;
    static int[][] transformMatrix;
    private static int loadCounter;
    /**
     * Charset for text entries: getString decodes with decodeUtf8 when it equals "UTF-8", uses the
     * String charset constructor for other names, and reports an error when it is null.
     */
    static String textEncoding;
    private static boolean namedEventActive;
    /**
     * Both flags are fixed when the class loads. useDoubleBuffer decides whether initPixelBuffers
     * creates offscreenImage and whether paintFrame draws busy frames into backBuffer2.
     */
    static final boolean useDoubleBuffer;
    static final boolean useRotatedBuffer;
    /**
     * Set by initPixelBuffers; paintFrame copies offscreenImage to the screen only while this and
     * useDoubleBuffer are both true.
     */
    static boolean bufferPending;
    static int bufferMode;
    /**
     * Parameter rows indexed by effect id 0..13; initPixelBuffers allocates the outer array of 14
     * entries and a row only for each effect that is switched on, so other rows stay null.
     */
    static int[][] effectParams;
    static BackBuffer offscreenImage;
    static Graphics backBuffer2;
    /**
     * Bit i is set by setFlag(i) for effect ids 0..4; any set bit makes isBusy true, which
     * redirects rendering into the effect buffer.
     */
    static int activeFlags;
    /**
     * Non-zero while a blink is in progress; isBusy counts it, and paintFrame resets it to 0 each
     * time it copies offscreenImage to the screen.
     */
    static int blinkPhase;
    static boolean bufferDirty;
    private static boolean bufferLocked;
    /**
     * Per-instance timestamp run paces frames against: a pass yields until framePeriodMs has
     * passed since it, then sets it to the current time.
     */
    private long lastFrameTime;

    static
    {
        // With 8 fraction bits, fixedPointOne is 1 << 8 = 256 and fixedPointHalf is 128.
        fixedPointOne = 1 << 8;
        fixedPointHalf = fixedPointOne >> 1;
        angleUnits = 1 << 8;
        // Angles map 360 degrees onto 256 units with integer division, so 90 degrees is 90 * 256 /
        // 360 = 64 and 270 degrees is 192.
        angle90 = 90 * angleUnits / 360;
        angle180 = 180 * angleUnits / 360;
        angle270 = 270 * angleUnits / 360;
        angle360 = 360 * angleUnits / 360;
        int piShift = 29 - 8;
        // pi in 8-bit fixed point
        fixedPi = 1686629713 >> 21;
        int eShift = 29 - 8;
        // e in 8-bit fixed point
        fixedE = 1459366444 >> 21;
        // Both divisions round through fixedPointDivide. fixedPi is 804, so fixedRadToDeg is 46080
        // / 804 in fixed point, 14672 (about 57.3); fixedDegToAngle is ((256 << 9) / 360 + 1) >> 1
        // = 182, about 0.711.
        fixedRadToDeg = fixedPointDivide(180 << 8, fixedPi);
        fixedDegToAngle = fixedPointDivide(1 << 8, 360);
        int[] dimensions = { 2, 2 };
        // Array.newInstance with dimensions {2, 2} builds a rectangular int[2][2], all zeros, the
        // same shape as new int[2][2].
        transformMatrix = (int[][]) Array.newInstance(int.class, dimensions);
        loadCounter = 0;
        textEncoding = "UTF-8";
        // namedEventActive is true only when this system property is defined.
        namedEventActive = System.getProperty("EMU://EndNamedEvent") != null;
        // Each flag is an expression of fixed switches, so its value is settled when the class is
        // initialised and is the same for the whole run.
        useDoubleBuffer = 1 != 0 && (0 != 0 || 0 != 0 || 0 != 0 || 0 != 0 || 0 != 0 || 0 != 0 || 0 != 0 || 0 != 0);
        useRotatedBuffer = 0 != 0 || 0 != 0 || 0 != 0 || 0 != 0 || 0 != 0 || 0 != 0;
        bufferPending = false;
        bufferMode = 0;
        effectParams = (int[][]) null;
        offscreenImage = null;
        backBuffer2 = null;
        activeFlags = 0;
        blinkPhase = 0;
        bufferDirty = false;
        bufferLocked = false;
    }

    /**
     * activity and display are assigned before restoreDisplay and initKeyMaps run.
     * lastTimeMillis is set last, so the first frame delta is measured from construction.
     */
    public Debug(Object activityObject, Object viewObject)
    {
        logText("GLLib.constructor");
        // logSettings builds its text lines and drops them; assertConfig runs every configuration
        // check and records in assertFailed whether any of them failed.
        logSettings();
        assertConfig();
        // Set before restoreDisplay and initKeyMaps so the static pack and drawing code can reach
        // this view from now on.
        instance = this;
        // -1 marks the loop as not started; initialize only performs its setup while quitCode is
        // negative.
        quitCode = -1;
        // isPainting starts true so paintFrame returns at once until run clears it at the start of
        // its first pass.
        isPainting = true;
        activity = (GameBaseActivity) activityObject;
        display = (ViewManager) viewObject;
        // Switches to full-screen mode and makes this view the display's current view before any
        // frame is requested.
        restoreDisplay();
        // Fills the key-code tables before any key event can arrive; handleKeyDown and handleKeyUp
        // translate codes through them.
        initKeyMaps();
        lastTimeMillis = System.currentTimeMillis();
        lastFrameTime = lastTimeMillis;
    }

    /**
     * Paints one frame: advances key state and frame timing, chooses the drawing target, calls
     * render and, while effects are active, copies offscreenImage onto the real context. Requests
     * that arrive while paused or while a paint is in progress are dropped whole, so key counters
     * advance once per drawn frame.
     */
    private void paintFrame(Graphics paintingContext)
    {
        if ((1 == 0) && (profilingEnabled))
            startProfiler("RENDER");
        // Published so helpers can reach the real context while render runs; it is set back to
        // null at the end of the frame.
        paintingGraphics = paintingContext;
        if (0 != 0)
        {
            long checkTime = System.currentTimeMillis() - lastPaintCheckTime;
            lastPaintCheckTime = System.currentTimeMillis();
            if ((checkTime > 3000) && (lastPaintCheckTime != 0L))
            {
                pauseGame();
                resume();
            }
        }
        // Returning before isPainting is set leaves all state untouched for a dropped frame; the
        // constructor's initial true keeps this closed until run starts.
        if ((paused) || (isPainting))
            return;
        // Set before any work so a second paint request arriving while render runs is ignored
        // instead of nesting.
        isPainting = true;
        // Key counters advance here, once per painted frame, so isFlagSet and getPressedKey give
        // the same answers throughout one render.
        updateKeys();
        if (0 != 0)
            updatePendingFlags();
        if ((0 != 0) && (isFlagSet(6)))
            BitmapFont.highlightEnabled = !BitmapFont.highlightEnabled;
        // clock is read once per frame; key press times and the vibration window use this value
        // instead of fresh readings.
        clock = System.currentTimeMillis();
        if (1 != 0)
        {
            // The clamp keeps a clock step backwards from giving a negative delta and a long
            // stall, such as coming back from the background, from counting as more than one
            // second. For example lastTimeMillis 1000 and clock 3500 give 2500, stored as 1000.
            frameDelta = (int)(clock - lastTimeMillis);
            if (frameDelta < 0)
                frameDelta = 0;
            if (frameDelta > 1000)
                frameDelta = 1000;
            lastTimeMillis = clock;
            elapsedTimeSum += frameDelta;
            // Uses frameCounter before this frame is counted; the 1 added to the time sum prevents
            // a division by zero on the first frame.
            averageFrameRate = (int) (100000L * frameCounter / (1 + elapsedTimeSum));
        }
        frameCounter += 1;
        try
        {
            // This branch is the one taken: render draws straight onto the painting context or,
            // while effects are busy, onto backBuffer2 for copying afterwards.
            if ((0 == 0 && 0 == 0) || (!useBackBuffer))
            {
                // While isBusy and a double buffer exists, render draws into backBuffer2 so the
                // finished effect image can be copied to the screen in one step.
                if ((useDoubleBuffer) && (isBusy()))
                    graphics = mainCanvas = backBuffer2;
                else
                    graphics = mainCanvas = paintingContext;
                render();
                // After render, offscreenImage is copied to the painting context at 0,0 with
                // anchor 20 unless the effect asked for a clear, and blinkPhase is reset.
                if ((useDoubleBuffer) && (bufferPending))
                {
                    boolean doClear = false;
                    if (0 != 0)
                    {
                        if (effectParams[1][4] != 0)
                            doClear = true;
                        effectParams[1][4] = 0;
                    }
                    if (isBusy())
                    {
                        if (!doClear)
                        {
                            graphics = mainCanvas = paintingContext;
                            if (0 != 0)
                                drawImage(paintingContext, offscreenImage, 0, 0, 20, false);
                            else
                                drawImage(paintingContext, offscreenImage, 0, 0, 20, true);
                        }
                        // Cleared after each copy, so isBusy stays true afterwards only while
                        // activeFlags has bits set or updateEffects sets blinkPhase again.
                        blinkPhase = 0;
                    }
                }
            }
            else
            {
                graphics = mainCanvas = bufferGraphics;
                render();
                if (0 != 0)
                {
                    BitmapFont.scaleAndBlitBuffer(paintingContext, backBufferImage);
                }
                else if (0 != 0)
                {
                    graphics = paintingGraphics;
                    int sh = screenHeight;
                    int sw = screenWidth;
                    if (0 != 0)
                    {
                        if ((2 <= 0) || (sw % 2 != 0))
                            checkCondition(false, "PAINTING ROTATED BUFFER DIVISIONS:  landscape_useRotateBuffer_divisionCols is zero or negative or doesn't divide the screen width evenly.");
                        if ((4 <= 0) || (sh % 4 != 0))
                            checkCondition(false, "PAINTING ROTATED BUFFER DIVISIONS:  landscape_useRotateBuffer_divisionRows is zero or negative or doesn't divide the screen height evenly.");
                        int divW = sw / 2;
                        int divH = sh / 4;
                        int column = 0;
                        int x = 0;
                        while (column < 2)
                        {
                            int row = 0;
                            int y = 0;
                            while (row < 4)
                            {
                                if (0 != 0)
                                    drawPixels(backBufferImage, x, y, divW, divH, 6, y, sw - (divW + x), 20);
                                else
                                    drawPixels(backBufferImage, x, y, divW, divH, 5, sh - (y + divH), x, 20);
                                row++;
                                y += divH;
                            }
                            column++;
                            x += divW;
                        }
                    }
                    else if (0 != 0)
                    {
                        drawPixels(backBufferImage, 0, 0, sw, sh, 6, 0, 0, 20);
                    }
                    else
                    {
                        drawPixels(backBufferImage, 0, 0, sw, sh, 5, 0, 0, 20);
                    }
                }
                else
                {
                    paintingContext.drawImage(backBufferImage, 0, 0, 20);
                }
            }
        }
        catch (Exception e)
        {
            // An exception from render is swallowed after setting quitCode to -1, which makes the
            // next run pass leave its loop, deinitialise and finish the activity.
            logText("!!FATAL ERROR!! in Game_paint()." + e);
            quitCode = -1;
        }
        if (0 != 0)
            applyPendingFlags();
        if ((0 > 0) && (0 > 0))
        {
            if ((Runtime.getRuntime().totalMemory() > 0) && (Runtime.getRuntime().freeMemory() < 0))
                System.gc();
        }
        else if ((0 > 0) && (Runtime.getRuntime().totalMemory() > 0))
        {
            System.gc();
        }
        else if ((0 > 0) && (Runtime.getRuntime().freeMemory() < 0))
        {
            System.gc();
        }
        // Cleared even after an exception, so the next paint request can run.
        isPainting = false;
        paintingGraphics = null;
        if (1 == 0)
        {
            if (profilingEnabled)
                endProfiler("RENDER");
            updateFpsOverlay();
        }
    }

    /**
     * For min below max the result is min plus the absolute value of a random int modulo max -
     * min; equal bounds return min. For min 3 and max 7 a draw of -10 gives 10 % 4 + 3 = 5.
     */
    static int mathRand(int min, int max)
    {
        if (random == null)
            checkCondition(false, "Math_Rand.GLLib mut be initialised prior to using this function");
        if (min > max)
            checkCondition(false, "Math_Rand.a must be <= b");
        if (max != min)
        {
            int value = random.nextInt();
            max = (value < 0 ? value * -1 : value) % (max - min) + min;
        }
        return max;
    }

    /**
     * Passing null restores graphics to mainCanvas, the context of the current frame; any other
     * context becomes the target of the drawing helpers until changed again.
     */
    static final void setGraphics(Graphics context)
    {
        if (context == null)
            graphics = mainCanvas;
        else
            graphics = context;
    }

    /**
     * Divides two 8-bit fixed-point values with rounding: the dividend is shifted one bit further
     * than needed, 1 is added and the extra bit is dropped. For 1.5 / 2.0, (384 << 9) / 512 = 384,
     * plus 1 is 385, shifted right gives 192, which is 0.75.
     */
    static final int fixedPointDivide(int dividend, int divisor)
    {
        if (divisor == 0)
            checkCondition(false, "Math_FixedPoint_Divide(): Division by Zero");
        return (int) (((long) dividend << 8 << 1) / divisor + 1L) >> 1;
    }

    static final int getClipX(Graphics context)
    {
        // When BitmapFont.pixelBuffer is set, the override rectangle is reported instead of the
        // context's own clip.
        return 1 != 0 && BitmapFont.pixelBuffer != null ? 0 != 0 ? BitmapFont.clipY : BitmapFont.clipX
                : 0 != 0 ? context.getClipY() : context.getClipX();
    }

    // Decodes a bit tree of the given depth starting at the given probability base
    private static int decodeBitTree(int probsBase, int numBits)
    {
        // symbol starts at 1 so it doubles as the tree index: each decoded bit is appended at the
        // bottom and the next probability is read at probsBase + symbol.
        int symbol = 1;
        for (int bitIndex = numBits; bitIndex > 0; bitIndex--)
        {
            symbol = decodeBit(symbol + probsBase) + (symbol << 1);
        }
        // The leading 1 is removed at the end. With numBits 3 and bits 1, 0, 1, symbol goes 1, 3,
        // 6, 13, and 13 - 8 gives 5.
        return symbol - (1 << numBits);
    }

    /**
     * Reports the top edge of the clip, from BitmapFont's override rectangle when a pixel buffer
     * is set and from the context otherwise.
     */
    static final int getClipY(Graphics context)
    {
        return 1 != 0 && BitmapFont.pixelBuffer != null
                ? 0 != 0 ? BitmapFont.screenHeight - BitmapFont.clipX - BitmapFont.clipWidth : BitmapFont.clipY
                : 0 != 0 ? BitmapFont.screenHeight - context.getClipX() - context.getClipWidth() : context.getClipY();
    }

    // Decodes a literal byte guided by the bits of the match byte
    private static int decodeMatchedLiteral(int probsBase, byte matchByte)
    {
        int symbol = 1;
        do
        {
            // The match byte's bits are taken from the top; while decoded bits agree with them,
            // probabilities come from the set matchBit selects, 256 or 512 entries past probsBase.
            int matchBit = matchByte >> 7 & 1;
            matchByte <<= 1;
            int bit = decodeBit((matchBit + 1 << 8) + probsBase + symbol);
            symbol = symbol << 1 | bit;
            // At the first disagreement the match byte stops guiding, and the remaining bits are
            // decoded through the plain tree at probsBase + symbol.
            if (matchBit != bit)
            {
                for (; symbol < 256; symbol = decodeBit(symbol + probsBase) | symbol << 1)
                {
                }
                // The returned symbol keeps its leading 1, so it lies in 256..511; lzmaDecode
                // masks it with 0xff.
                return symbol;
            }
        }
        while (symbol < 256);
        return symbol;
    }

    /**
     * Makes a single InputStream.read call and returns how many bytes it delivered, -1 at end of
     * stream, or -1 when the read throws. The count may be smaller than length, so readFile calls
     * it in a loop.
     */
    private static int readStream(InputStream stream, byte[] buffer, int offset, int length)
    {
        try
        {
            if (0 != 0)
            {
                int end = offset + length;
                for (int index = offset; index < end; index++)
                {
                    buffer[index] = (byte) stream.read();
                    if (buffer[index] == -1)
                    {
                        length = index - offset;
                        return length;
                    }
                }
                return length;
            }
            length = stream.read(buffer, offset, length);
        }
        catch (Exception e)
        {
            length = -1;
        }
        return length;
    }

    /**
     * Fills one strip of dest, column by column, for a warped draw: each screen column shows
     * source column srcPos >> 8 stretched between the 8.8 top and bottom edges, rows between the
     * clip and the edges are cleared to 0, then both edges and srcPos advance by their steps. dest
     * is row-major with destStride ints per row. The advanced srcPos is returned so the next strip
     * continues where this one stopped.
     */
    static int rasterizeIndexedColumns(int[] dest, byte[] indices, int[] palette, int destStride, int destHeight, int srcWidth,
            int srcHeight, int srcPos, int startColumn, int endColumn, int clipTop, int clipBottom, int topEdge,
            int bottomEdge, int srcStep, int topStep, int bottomStep)
    {
        // The first column's edges are rounded to pixels with roundDiv256; after that each column
        // truncates its edges with >> 8.
        int top = roundDiv256(topEdge);
        int bottom = roundDiv256(bottomEdge);
        int destIndex = 0;
        int srcIndex = srcPos >> 8;
        for (int column = startColumn; column < endColumn; column++)
        {
            if (bottom >= clipTop && top < clipBottom)
            {
                if (0 != 0)
                {
                    int rowStart = (column - startColumn) * destHeight;
                    int count = clipBottom - bottom - 1;
                    int index = rowStart;
                    while (count >= 0)
                    {
                        dest[index] = 0;
                        count--;
                        index++;
                    }
                    int endIndex = rowStart + destHeight;
                    for (int remaining = top - clipTop - 1; remaining >= 0; remaining--)
                    {
                        endIndex--;
                        dest[endIndex] = 0;
                    }
                    destIndex = endIndex - 1;
                }
                else
                {
                    int index = column - startColumn;
                    for (int count = top - clipTop - 1; count >= 0; count--)
                    {
                        dest[index] = 0;
                        index += destStride;
                    }
                    int bottomIndex = (destHeight - 1) * destStride + column - startColumn;
                    for (int count = clipBottom - bottom - 1; count >= 0; count--)
                    {
                        dest[bottomIndex] = 0;
                        bottomIndex -= destStride;
                    }
                }
                if (top < bottom)
                {
                    if (0 == 0)
                        destIndex = column - startColumn;
                    // step is source rows per screen row in 8.8: a 16-row source over 32 screen
                    // rows gives (16 << 8) / 32 = 128, so each source row covers two screen rows.
                    int step = (srcHeight << 8) / (bottom - top);
                    int srcY;
                    // A span starting above the clip starts srcY at the source row reached after
                    // the hidden screen rows; otherwise destIndex moves down to the span's first
                    // row inside the strip.
                    if (top < clipTop)
                    {
                        srcY = (clipTop - top) * step + 0;
                        top = clipTop;
                    }
                    else if (0 == 0)
                    {
                        destIndex += (top - clipTop) * destStride;
                        srcY = 0;
                    }
                    else
                    {
                        srcY = 0;
                    }
                    if (bottom > clipBottom)
                        bottom = clipBottom;
                    int lastRow;
                    int color;
                    if (0 != 0)
                    {
                        int rowIndex = srcIndex / srcWidth;
                        color = palette[indices[srcHeight - 1 - rowIndex + (srcIndex - rowIndex * srcWidth) * srcHeight] & 0xff];
                        lastRow = 0;
                    }
                    else
                    {
                        color = palette[indices[srcIndex] & 0xff];
                        lastRow = 0;
                    }
                    // The palette lookup repeats only when srcY crosses into a new source row, and
                    // srcIndex then jumps by whole rows of srcWidth.
                    for (; top < bottom; top++)
                    {
                        int row = srcY >> 8;
                        if (lastRow != row)
                        {
                            srcIndex = (row - lastRow) * srcWidth + srcIndex;
                            if (0 != 0)
                            {
                                int rowIndex = srcIndex / srcWidth;
                                color = palette[indices[srcHeight - 1 - rowIndex + (srcIndex - rowIndex * srcWidth) * srcHeight] & 0xff];
                            }
                            else
                            {
                                color = palette[indices[srcIndex] & 0xff];
                            }
                            lastRow = row;
                        }
                        dest[destIndex] = color;
                        if (0 != 0)
                            destIndex--;
                        else
                            destIndex += destStride;
                        srcY += step;
                    }
                }
                topEdge += topStep;
                bottomEdge += bottomStep;
                srcPos += srcStep;
                top = topEdge >> 8;
                bottom = bottomEdge >> 8;
                srcIndex = srcPos >> 8;
                // srcIndex is clamped to 0..srcWidth - 1 so accumulated srcStep rounding cannot
                // read outside the source row.
                if (srcIndex < 0)
                {
                    srcIndex = 0;
                    srcPos = 0;
                }
                else if (srcIndex >= srcWidth)
                {
                    srcIndex = srcWidth - 1;
                    srcPos = srcIndex << 8;
                }
            }
        }
        return srcPos;
    }

    /**
     * Same column rasterizer as rasterizeIndexedColumns, except src already holds ARGB values, so
     * no palette lookup is made per source row.
     */
    static int rasterizeColumns(int[] dest, int[] src, int destStride, int destHeight, int srcWidth, int srcHeight,
            int srcPos, int startColumn, int endColumn, int clipTop, int clipBottom, int topEdge, int bottomEdge,
            int srcStep, int topStep, int bottomStep)
    {
        int top = roundDiv256(topEdge);
        int bottom = roundDiv256(bottomEdge);
        int destIndex = 0;
        int srcIndex = srcPos >> 8;
        for (int column = startColumn; column < endColumn; column++)
        {
            if (bottom >= clipTop && top < clipBottom)
            {
                if (0 != 0)
                {
                    int rowStart = (column - startColumn) * destHeight;
                    int count = clipBottom - bottom - 1;
                    int index = rowStart;
                    while (count >= 0)
                    {
                        dest[index] = 0;
                        count--;
                        index++;
                    }
                    int endIndex = rowStart + destHeight;
                    for (int remaining = top - clipTop - 1; remaining >= 0; remaining--)
                    {
                        endIndex--;
                        dest[endIndex] = 0;
                    }
                    destIndex = endIndex - 1;
                }
                else
                {
                    int index = column - startColumn;
                    for (int count = top - clipTop - 1; count >= 0; count--)
                    {
                        dest[index] = 0;
                        index += destStride;
                    }
                    int bottomIndex = (destHeight - 1) * destStride + column - startColumn;
                    for (int count = clipBottom - bottom - 1; count >= 0; count--)
                    {
                        dest[bottomIndex] = 0;
                        bottomIndex -= destStride;
                    }
                }
                if (top < bottom)
                {
                    if (0 == 0)
                        destIndex = column - startColumn;
                    int step = (srcHeight << 8) / (bottom - top);
                    int srcY;
                    if (top < clipTop)
                    {
                        srcY = (clipTop - top) * step + 0;
                        top = clipTop;
                    }
                    else if (0 == 0)
                    {
                        destIndex += (top - clipTop) * destStride;
                        srcY = 0;
                    }
                    else
                    {
                        srcY = 0;
                    }
                    if (bottom > clipBottom)
                        bottom = clipBottom;
                    int lastRow;
                    int color;
                    if (0 != 0)
                    {
                        int rowIndex = srcIndex / srcWidth;
                        color = src[srcHeight - 1 - rowIndex + (srcIndex - rowIndex * srcWidth) * srcHeight];
                        lastRow = 0;
                    }
                    else
                    {
                        color = src[srcIndex];
                        lastRow = 0;
                    }
                    for (; top < bottom; top++)
                    {
                        int row = srcY >> 8;
                        if (lastRow != row)
                        {
                            srcIndex = (row - lastRow) * srcWidth + srcIndex;
                            if (0 != 0)
                            {
                                int rowIndex = srcIndex / srcWidth;
                                color = src[srcHeight - 1 - rowIndex + (srcIndex - rowIndex * srcWidth) * srcHeight];
                            }
                            else
                            {
                                color = src[srcIndex];
                            }
                            lastRow = row;
                        }
                        dest[destIndex] = color;
                        if (0 != 0)
                            destIndex--;
                        else
                            destIndex += destStride;
                        srcY += step;
                    }
                }
                topEdge += topStep;
                bottomEdge += bottomStep;
                srcPos += srcStep;
                top = topEdge >> 8;
                bottom = bottomEdge >> 8;
                srcIndex = srcPos >> 8;
                if (srcIndex < 0)
                {
                    srcIndex = 0;
                    srcPos = 0;
                }
                else if (srcIndex >= srcWidth)
                {
                    srcIndex = srcWidth - 1;
                    srcPos = srcIndex << 8;
                }
            }
        }
        return srcPos;
    }

    // Redraws the image over magenta and turns every magenta pixel fully transparent
    public static final BackBuffer makeMagentaTransparent(BackBuffer source)
    {
        int width = source.getWidth();
        int height = source.getHeight();
        int pixelCount = width * height;
        BackBuffer copy = BackBuffer.createImage(width, height);
        Graphics context = copy.getGraphics();
        // 16711935 is 0xFF00FF; the copy is filled with it first, so any transparent source pixel
        // reads back as that colour after drawing.
        context.setColor(16711935);
        context.fillRect(0, 0, width, height);
        context.drawImage(source, 0, 0, 0);
        // Reuses BitmapFont.pixelBuffer when it is at least width * height long; otherwise a new
        // array of that size is allocated.
        int[] pixels = BitmapFont.pixelBuffer;
        if (pixels == null || pixels.length < pixelCount)
            pixels = new int[width * height];
        getRgbData(copy, pixels, 0, width, 0, 0, width, height);
        for (int index = pixelCount - 1; index >= 0; index--)
        {
            // Only the RGB bits are compared, so pixels of that colour match whatever their alpha;
            // each match keeps its RGB and gets alpha 0.
            if ((pixels[index] & 0xffffff) == 16711935)
                pixels[index] = 16711935;
        }
        // true makes the new image use the per-pixel alpha just written, which is what turns the
        // keyed pixels transparent.
        return BackBuffer.createRGBImage(pixels, width, height, true);
    }

    public static final InputStream getResourceAsStream(Class type, String name)
    {
        // The class argument is not used; lookup is by name through GameContext.
        return GameContext.getResourceAsStream(name);
    }

    /**
     * Opens part index of the core pack with no backing buffer; all work is done by
     * openPackBuffered.
     */
    private static InputStream openPack(String name, int index)
    {
        return openPackBuffered(name, index, null, 0);
    }

    /**
     * Opens part 0 as name and later parts as name.index, keeps the stream in packStream and
     * returns it, reusing it when the same part of the same pack is already open. Opening part 0
     * also reads the header into packOffsets and records packSize. Any error is swallowed;
     * packStream is then left null and null is returned.
     */
    private static InputStream openPackBuffered(String name, int index, byte[] buffer, int bufferOffset)
    {
        packName = name;
        embeddedPack = buffer;
        embeddedOffset = bufferOffset;
        if (packStream != null)
        {
            // Same pack: moving to another part only closes the stream. A different pack goes
            // through closePack, which also drops packId and the offset table.
            if (name != null && name.compareTo(packId) == 0)
            {
                if (packIndex == index)
                    return packStream;
                closePackStream();
            }
            else
            {
                closePack();
            }
        }
        if (packStream == null)
        {
            try
            {
                String fileName;
                // Parts after the first are separate resources with a numeric suffix, so part 2 of
                // "/data" is "/data.2".
                if (index > 0)
                    fileName = name + "." + index;
                else
                    fileName = name;
                InputStream stream = instance.getResourceStream(fileName);
                packIndex = index;
                packMarkSupported = stream.markSupported();
                if (index == 0)
                {
                    packId = fileName;
                    // available() is read before the header is consumed, so packSize is the length
                    // of the whole first part; positionAtDataCore splits global offsets into parts
                    // of this size.
                    packSize = stream.available();
                    // header: 16-bit entry count followed by one 32-bit little-endian offset per entry
                    int count = (stream.read() & 0xff) + ((stream.read() & 0xff) << 8);
                    // The header's entry count also becomes dataCount, the field the index checks
                    // in the sub-pack reader use.
                    dataCount = (short) count;
                    int headerSize = count << 2;
                    int dataStart = headerSize + 2;
                    int dataSize = stream.available() - headerSize;
                    packOffsets = new int[count];
                    for (int entry = 0; entry < count; entry++)
                    {
                        int offset = (stream.read() & 0xff) + ((stream.read() & 0xff) << 8) + ((stream.read() & 0xff) << 16)
                                + ((stream.read() & 0xff) << 24);
                        packOffsets[entry] = offset;
                    }
                    // The position counter is set to the first entry's offset rather than to the 2
                    // + 4 * count header bytes actually read.
                    bytesRead2 = packOffsets[0];
                }
                else
                {
                    // Later parts carry no header, so their position starts at 0.
                    bytesRead2 = 0;
                }
                packStream = stream;
            }
            catch (Throwable e)
            {
            }
        }
        return packStream;
    }
    /**
     * Primary key-code table from platform code to key index; lookupByte consults it before
     * byteMapFallback.
     */
    private static Hashtable byteMap;
    private static Hashtable byteMapFallback;
    /**
     * Type byte of the last entry positioned at, with 0x7f subtracted when that byte marked
     * compressed data.
     */
    static int mimeType;
    static byte[] lzmaBuffer;
    static byte[] outBuffer;
    private static short[] decodeTable;
    private static int currentSubpack;
    private static InputStream currentStream;
    private static short subpackCount;
    private static short[] subpackStarts;
    static boolean dirty;
    static int effectWidth;
    static int effectHeight;
    static int effectFlags;

    /**
     * Reads offset bytes of LZMA data from stream and decodes them into outBuffer. The unpacked
     * size comes from bytes 5..8 as a little-endian 32-bit value, and the first byte holds the
     * model properties.
     */
    private static void decodePack(InputStream stream, int offset) {
        if (1 != 0) {
            // src has one spare byte past the data because initRangeDecoder writes -1 into the
            // last byte of the buffer it is given.
            byte[] src = new byte[offset + 1];
            readFully(stream, src, 0, offset);
            // LZMA header: properties byte, then the unpacked size from byte 5 on
            int length = 0;
            for (int i = 0; i < 4; i++) {
                length += (src[i + 5] & 255) << (i << 3);
            }

            int props = src[0] & 255;
            // The properties byte packs pb, lp and lc as (pb * 5 + lp) * 9 + lc; for 93, pb = 93 /
            // 45 = 2, the remainder 3 gives lp = 0 and lc = 3.
            int pb = props / 45;
            props %= 45;
            int lp = props / 9;
            int lc = props % 9;
            // decodeTable is sized exactly for lzmaDecode, and memorySize is passed as twice the
            // entry count because lzmaDecode measures it in bytes of shorts.
            int bufferSize = 1846 + (768 << (lc + lp));
            outBuffer = new byte[length];
            decodeTable = new short[bufferSize];
            lzmaDecode(bufferSize * 2, lc, lp, pb, src, length);
            // The probability table and the input buffer are released right after decoding;
            // outBuffer stays for readPackData, which takes it and clears the field.
            decodeTable = null;
            lzmaBuffer = null;
            if (0 != 0) {
                System.gc();
            }
        }

    }

    /**
     * With a negative maximum record size, data is written whole as one record named name.
     */
    static void savePackChunks(String name, byte[] data) {
        if (-1 > 0) {
            int dataLength = data.length;

            int recordId = 0;
            for (int remaining = dataLength; remaining > 0; ++recordId) {
                int writeSize = -1 < remaining ? -1 : remaining;
                writeRecord(name + recordId, data, recordId * -1, writeSize);
                remaining -= -1;
            }
        } else {
            writeRecord(name, data, 0, data.length);
        }

    }

    /**
     * Opens a sub-packed file when packFile differs from the one already open: releases the
     * current reader, then reads the 16-bit entry count, the 16-bit sub-pack count, each
     * sub-pack's first entry index and finally sub-pack 0's offset table. Calling it again with
     * the same name does nothing, so the stream stays wherever the last read left it.
     */
    static void openPack(String packFile, byte[] data, int offset) {
        if (packName == null || packFile == null || packFile.compareTo(packName) != 0) {
            releaseCache();
            packName = packFile;
            embeddedPack = data;
            embeddedOffset = offset;
            currentStream = getPackStream(packName);
            checkCondition(currentStream != null, "Pack_Open.unable to find file");
            // Header values are little-endian shorts read through readPackByte, which also
            // advances bytesRead2, so the position stays correct for later seeks.
            dataCount = (short) readPackShort();
            if (0 != 0) {
                logText("   nb of data in pack : " + dataCount);
            }

            subpackCount = (short) readPackShort();
            if (0 != 0) {
                logText("   nb of subpack for this pack : " + subpackCount);
            }

            subpackStarts = new short[subpackCount];

            for (int i = 0; i < subpackCount; ++i) {
                subpackStarts[i] = (short) readPackShort();
                if (0 != 0) {
                    logText("   subpack " + i + " start with data : " + subpackStarts[i]);
                }
            }

            currentSubpack = 0;
            readSubpackOffsets();
        } else if (0 != 0) {
            logText("Pack_OpenEx(" + packFile + ").file already open");
        }

    }

    /**
     * Stores data[off..off + size) as record 1 of the store named id, adding it when the store is
     * empty and replacing it otherwise. The store is closed afterwards, also after a failed write.
     */
    private static void writeRecord(String id, byte[] data, int off, int size) {
        try {
            openRecordStore(id);
            if (recordStore.getNumRecords() <= 0) {
                recordStore.addRecord(data, off, size);
            } else {
                recordStore.setRecord(1, data, off, size);
            }
        } catch (RecordException e) {
            logText("ERROR! Failed writing into RMS: " + e);
        }

        closeRecordStore();
    }

    /**
     * Sets key to value in the primary or the fallback key table, removing any earlier value for
     * the key first.
     */
    public static void putMapping(boolean fallback, int key, int value) {
        Integer keyInt = new Integer(key);
        Hashtable table = fallback ? byteMapFallback : byteMap;
        Integer existing = (Integer) table.get(keyInt);
        if (existing != null) {
            table.remove(keyInt);
        }

        table.put(keyInt, new Integer(value));
    }

    /**
     * Reports a failed check through logText and returns, so the caller carries on after a failed
     * check. The Throwable created here is never thrown.
     */
    static void checkCondition(boolean condition, String message) {
        if (!condition) {
            logText("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            logText("ERROR . " + message);
            logText("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            new Throwable();
            if (0 != 0) {
                logText("GLLib.quit");
                quitCode = -1;
            }
        }

    }

    /**
     * Rewrites the alpha of every non-transparent pixel of a width * height ARGB array so it ramps
     * from one alpha to the other. Directions 4 and 8 ramp along x, 16 and 32 along y; any other
     * value leaves the pixels alone. Buffers are bands at the ends held at the end alphas, and a
     * negative buffer is a percentage of the ramp dimension, so -10 on a width of 200 gives 20
     * pixels.
     */
    static final void applyAlphaGradient(int[] pixels, int width, int height, int direction, int startAlpha, int endAlpha, int startBuffer, int endBuffer) {
        if (startAlpha < 0 || startAlpha > 255)
            checkCondition(false, "PFX_ApplyAlphaGradient: startAlpha parameter is not [0,255], its " + startAlpha);
        if (endAlpha < 0 || endAlpha > 255)
            checkCondition(false, "PFX_ApplyAlphaGradient: endAlpha parameter is not [0,255], its " + endAlpha);
        if (startBuffer < -100) {
            checkCondition(false, "PFX_ApplyAlphaGradient: startBuffer parameter is invalid, its " + startBuffer);
        }
        if (endBuffer < -100) {
            checkCondition(false, "PFX_ApplyAlphaGradient: endBuffer parameter is invalid, its " + endBuffer);
        }
        if (pixels.length < width * height) {
            checkCondition(false, "PFX_ApplyAlphaGradient: pix length is not large enough for the given W and H paramters!");
        }
        if (direction != 32 && direction != 16) {
            if (direction == 4 || direction == 8) {
                // negative buffers are percentages of the width
                if (startBuffer < 0) {
                    if (startBuffer < 0) {
                        startBuffer = -startBuffer;
                    }
                    startBuffer = startBuffer * width / 100;
                }
                if (endBuffer < 0) {
                    if (endBuffer < 0) {
                        endBuffer = -endBuffer;
                    }

                    endBuffer = endBuffer * width / 100;
                }
                if (width < startBuffer + endBuffer) {
                    checkCondition(false, "PFX_ApplyAlphaGradient: Error, buffers are larger than gradient dimension!");
                }
                int lowBuffer;
                int fromAlpha;
                // The loop starts at the last column, so the alpha it starts with belongs to the
                // right edge: direction 8 starts from endAlpha and ramps to startAlpha at the
                // left, direction 4 the other way round.
                if (direction == 8) {
                    lowBuffer = startBuffer;
                    fromAlpha = endAlpha;
                    endAlpha = startAlpha;
                } else {
                    lowBuffer = endBuffer;
                    fromAlpha = startAlpha;
                    endBuffer = startBuffer;
                }

                // steps counts the columns over which alpha changes, excluding the held bands, and
                // alphaStep is a 16.16 increment. For width 100 and no buffers steps is 99, so
                // ramping 0 to 255 adds (255 << 16) / 99 per column.
                int steps = width - 1 - (endBuffer - 1 < 0 ? 0 : endBuffer - 1) - (lowBuffer - 1 < 0 ? 0 : lowBuffer - 1);
                int highLimit = width - endBuffer;
                int alphaStep = steps == 0 ? 0 : (endAlpha - fromAlpha << 16) / steps;
                int alpha = fromAlpha << 16;
                // alphaMask holds the integer part of the 16.16 alpha in bits 24..31: shifting
                // left by 8 moves bit 16 to bit 24, and the mask drops everything below.
                int alphaMask = alpha << 8 & -16777216;
                int index = height * width;
                int column = width;

                while (column > 0) {
                    --column;
                    --index;

                    for (int pos = index; pos >= 0; pos -= width) {
                        // Fully transparent pixels stay transparent; only pixels with some alpha
                        // receive the ramp value, with their RGB kept.
                        if ((pixels[pos] & -16777216) != 0) {
                            pixels[pos] = pixels[pos] & 16777215 | alphaMask;
                        }
                    }

                    // Alpha only advances inside the ramp, so columns in the buffer bands keep the
                    // end values.
                    if (column >= lowBuffer && column <= highLimit) {
                        alpha += alphaStep;
                        alphaMask = alpha << 8 & -16777216;
                    }
                }
            }
        } else {
            // negative buffers are percentages of the height
            if (startBuffer < 0) {
                if (startBuffer < 0) {
                    startBuffer = -startBuffer;
                }

                startBuffer = startBuffer * height / 100;
            }

            if (endBuffer < 0) {
                if (endBuffer < 0) {
                    endBuffer = -endBuffer;
                }

                endBuffer = endBuffer * height / 100;
            }

            if (height < startBuffer + endBuffer) {
                checkCondition(false, "PFX_ApplyAlphaGradient: Error, buffers are larger than gradient dimension!");
            }

            int lowBuffer;
            int fromAlpha;
            if (direction == 32) {
                lowBuffer = startBuffer;
                fromAlpha = endAlpha;
                endAlpha = startAlpha;
            } else {
                lowBuffer = endBuffer;
                fromAlpha = startAlpha;
                endBuffer = startBuffer;
            }

            int steps = height - 1 - (endBuffer - 1 < 0 ? 0 : endBuffer - 1) - (lowBuffer - 1 < 0 ? 0 : lowBuffer - 1);
            int highLimit = height - endBuffer;
            int alphaStep = steps == 0 ? 0 : (endAlpha - fromAlpha << 16) / steps;
            int alpha = fromAlpha << 16;
            int alphaMask = alpha << 8 & -16777216;
            int index = width * height;

            // Rows are processed from the bottom up, one alpha value per row, with the same buffer
            // logic as the column case.
            while (height > 0) {
                --height;

                int column = width;
                while (column > 0) {
                    --column;
                    --index;
                    if ((pixels[index] & -16777216) != 0) {
                        pixels[index] = pixels[index] & 16777215 | alphaMask;
                    }
                }

                if (height >= lowBuffer && height <= highLimit) {
                    alpha += alphaStep;
                    alphaMask = alpha << 8 & -16777216;
                }
            }
        }

    }

    // adds the source colours onto the destination, each channel saturating at its maximum
    private static final void blendPixels(int[] src, int srcBase, int srcOffset, int srcRowStep, int[] dst, int row, int rowStep, int rowEnd, int lastColumn, int srcStep) {
        // dst is written sequentially from index 0, while src is walked with separate column and
        // row steps, so a flipped or rotated source lands upright in dst.
        int dstIndex = 0;
        while (row != rowEnd) {
            int srcIndex = srcBase + srcOffset;

            for (int column = lastColumn; column >= 0; --column) {
                int srcColor = src[srcIndex];
                int dstColor = dst[dstIndex];
                int srcGreen = srcColor & '\uff00';
                int srcBlue = srcColor & 255;
                int dstGreen = dstColor & '\uff00';
                int dstBlue = dstColor & 255;
                // Each channel is added in its own bit position and capped: red 0xC00000 plus
                // 0x800000 is 0x1400000, above 0xFF0000, so it becomes 0xFF0000.
                int red = srcColor & 16711680;
                red += dstColor & 16711680;
                if (red > 16711680) {
                    red = 16711680;
                }

                int green = srcGreen + dstGreen;
                if (green > '\uff00') {
                    green = '\uff00';
                }

                int blue = srcBlue + dstBlue;
                if (blue > 255) {
                    blue = 255;
                }

                // Every written pixel gets alpha 0xFF whatever the inputs held.
                dst[dstIndex] = -16777216 | red | green | blue;
                srcIndex += srcStep;
                ++dstIndex;
            }

            row += rowStep;
            srcBase += srcRowStep;
        }

    }

    /**
     * Reads entry subpackId of a core pack into a new array, moving on to the next part file when
     * the entry runs past the end of the current one. Errors are swallowed, so the result may be
     * null or partly filled. freeCache closes the stream afterwards; otherwise a following read
     * can continue from the current position.
     */
    public static byte[] readFile(String filename, int subpackId, boolean freeCache) {
        byte[] buffer = null;
        openCorePack(filename);

        try {
            int dataLen = positionAtDataCore(subpackId);
            InputStream inputStream = packStream;
            if (0 != 0) {
                logText("[CORE].get mime=" + mimeType);
            }

            // Reads never ask for more than the part has left, so a read that drains the part
            // leads to opening the next one.
            int bytesAvailable = inputStream.available();
            buffer = new byte[dataLen];
            int offset = 0;
            while (dataLen > 0) {
                int bytesRead = readStream(inputStream, buffer, offset, Math.min(dataLen, bytesAvailable));
                offset += bytesRead;
                // bytesRead2 follows the position in the current part, which positionAtDataCore
                // compares against when it seeks next time.
                bytesRead2 += bytesRead;
                dataLen -= bytesRead;
                if (dataLen == 0) {
                    break;
                }

                // A read returning -1 ends the loop with dataLen still positive and the rest of
                // the array left zero.
                if (bytesRead != -1) {
                    // the data goes on in the next part file
                    inputStream = openPack(filename, packIndex + 1);
                    bytesAvailable = inputStream.available();
                } else {
                    if (0 != 0) {
                        logText("[CORE].get read ERROR !!!");
                    }
                    break;
                }
            }

            if (0 != 0) {
                logText("[CORE].get sizeLeft=" + dataLen + " dataLen=" + buffer.length);
            }
        } catch (Throwable e) {
        }

        if (freeCache) {
            closePackStream();
        }

        return buffer;
    }

    /**
     * Copies a width * height region of image into the buffer returned by BitmapFont.getIntBuffer
     * and runs applyEffects on it.
     */
    static final int[] processSpriteEffects(Graphics graphics, BackBuffer image, int x, int y, int width, int height, int transform, boolean markDirty, boolean enabled) {
        if (image == null) {
            checkCondition(false, "PFX_ProcessSpriteEffects: img parameter is null!");
        }

        int[] pixels = BitmapFont.getIntBuffer((int[]) null);
        getRgbData(image, pixels, 0, width, 0, 0, width, height);
        return applyEffects(graphics, pixels, x, y, width, height, transform, markDirty, enabled);
    }

    /**
     * Palette-indexed counterpart of applyEffects: records the effect size and the dirty flag,
     * transforms the index bytes when an orienting effect is active, then dispatches on the first
     * set effect bit in a fixed order. Returns null when no handler runs.
     */
    static final int[] processEffects(Graphics graphics, byte[] data, int[] palette, int x, int y, int width, int height, int transform, boolean markDirty, boolean enabled) {
        byte[] source;
        dirty = markDirty;
        effectWidth = width;
        effectHeight = height;
        // 5504 is 0x1580, bits 7, 8, 10 and 12, the effect ids enableEffect names grayscale,
        // shine, blend and stencil; those effects get the orientation applied to their input
        // first.
        if ((effectFlags & 5504) != 0) {
            if ((transform & 4) != 0) {
                // rotated: width and height change places
                effectWidth = height;
                effectHeight = width;
                width = effectWidth;
                height = effectHeight;
            }

            // The transform is applied once here, so the chosen handler receives bytes already in
            // drawing orientation.
            source = BitmapFont.transformBytes(data, width, height, transform, (byte[]) null);
        } else {
            source = data;
        }

        int[] pixels = BitmapFont.cloneIntArray((int[]) null, width, height);
        if ((effectFlags & 2048) != 0) {
            if (0 != 0) {
                enabled = resolveBool(enabled, effectParams[11][0]);
                return scaleIndexedPalette(graphics, source, palette, pixels, x, y, width, height, getModuleSlotA(), getModuleSlotB(), effectParams[11][2], markDirty, enabled, transform);
            }
        } else if ((effectFlags & 1024) != 0) {
            if (0 != 0) {
                enabled = resolveBool(enabled, effectParams[10][0]);
                return applyBlendPalette(source, palette, pixels, width * height, effectParams[10][1], markDirty, enabled);
            }
        } else if ((effectFlags & 128) != 0) {
            if (0 != 0) {
                enabled = resolveBool(enabled, effectParams[7][0]);
                return applyGrayscalePalette(source, palette, pixels, width * height, effectParams[7][2], effectParams[7][1], markDirty, enabled);
            }
        } else if ((effectFlags & 256) != 0) {
            if (0 != 0) {
                enabled = resolveBool(enabled, effectParams[8][0]);
                return shinePalette(graphics, source, palette, pixels, x, y, width, height, transform, enabled);
            }
        } else if ((effectFlags & 32) != 0) {
            if (0 != 0) {
                return additivePalette(graphics, source, palette, pixels, x, y, width, height, transform, (effectFlags & 32) != 0, (effectFlags & 64) != 0, true);
            }
        } else if ((effectFlags & 64) != 0) {
            if (0 != 0) {
                return additivePalette(graphics, source, palette, pixels, x, y, width, height, transform, (effectFlags & 32) != 0, (effectFlags & 64) != 0, true);
            }
        } else if ((effectFlags & 4096) != 0) {
            if (0 != 0) {
                return stencilPalette(graphics, source, palette, pixels, width * height, effectParams[12][0], markDirty, enabled);
            }
        } else if ((effectFlags & 8192) != 0 && 0 != 0) {
            if (effectParams[13][0] == 1) {
                logText("PFX_ProcessXPerspective not implemented yet!");
            } else {
                if (effectParams[13][0] == 2) {
                    return renderScanlines(graphics, source, palette, pixels, x, y, width, height, effectParams[13][1], effectParams[13][2], effectParams[13][4], effectParams[13][6], transform);
                }

                logText("PFX_ProcessSpriteEffects Perspective transformation used but type not set!");
            }
        }

        return null;
    }

    // Draws the image stretched between a start column (top y, startBottom) and endX (endTop, endBottom),
    // in strips as wide as the buffer allows.
    static final int[] renderScanlines(Graphics graphics, byte[] data, int[] palette, int[] buffer, int x, int y, int width, int height, int endX, int endTop, int endBottom, int startBottom, int transform) {
        int drawX = 0;
        int clipTop = 0;
        int clipRight = BitmapFont.screenWidth;
        int clipBottom = BitmapFont.screenHeight;
        int srcHeight;
        int startTop;
        if (0 != 0) {
            startTop = clipBottom - x - width;
            srcHeight = width;
        } else {
            // from here on y holds the start column and height the source width
            srcHeight = height;
            height = width;
            startTop = y;
            y = x;
        }

        // Nothing is drawn unless the quad extends to the right, both edge pairs are ordered, and
        // some of it lies inside the screen width.
        if (endX > y && startBottom >= startTop && endBottom >= endTop && (endX > 0 && y < clipRight)) {
            int span = endX - y;
            int srcSpan = height << 8;
            // srcStep is source columns per screen column in 8.8; a 64-wide source over 128
            // columns gives 128, half a column per step.
            int srcStep = srcSpan / span;
            int srcPos;
            // Mirroring starts at the last source position and walks backwards; angleBias keeps
            // the start just below the end so srcPos >> 8 stays inside the source.
            if ((transform & 1) != 0) {
                srcPos = srcSpan - angleBias;
                srcStep = -srcStep;
            } else {
                srcPos = 0;
            }

            int topStep = (endTop - startTop << 8) / span;
            int bottomStep = (endBottom - startBottom << 8) / span;
            int clipRatio = 0;
            if (endTop != startTop) {
                // clipRatio is screen columns per pixel of top-edge travel in 8.8; it converts
                // rows below the screen into columns to skip.
                clipRatio = (span << 8) / Math.abs(endTop - startTop);
            }

            int topFixed = startTop << 8;
            int bottomFixed = startBottom << 8;
            // Columns left of the screen are skipped by advancing the source position and both
            // edges as though those columns had been drawn.
            if (y < 0) {
                int skipped = 0 - y;
                span -= skipped;
                srcPos = srcStep * skipped + srcPos;
                if (srcPos < 0 || srcPos >= srcSpan) {
                    return null;
                }

                bottomFixed = skipped * bottomStep + bottomFixed;
                startTop = roundDiv256(topStep * skipped + topFixed);
                startBottom = roundDiv256(bottomFixed);
            } else {
                drawX = y;
            }

            int srcColumn = roundDiv256(srcPos);
            if (srcColumn >= 0 && srcColumn < height && span > 0) {
                if (endX > clipRight) {
                    int cut = endX - clipRight;
                    span -= cut;
                    endTop = roundDiv256((endTop << 8) - topStep * cut);
                    endBottom = roundDiv256((endBottom << 8) - cut * bottomStep);
                } else {
                    clipRight = endX;
                }

                if (startTop >= clipBottom) {
                    int cut = roundDiv256((startTop - clipBottom + 1) * clipRatio);
                    span -= cut;
                    drawX += cut;
                    srcPos += srcStep * cut;
                    if (srcPos < 0 || srcPos >= srcSpan) {
                        return null;
                    }

                    startBottom = roundDiv256(bottomFixed + bottomStep * cut);
                    startTop = clipBottom - 1;
                }

                if (endTop >= clipBottom) {
                    int cut = roundDiv256((endTop - clipBottom + 1) * clipRatio);
                    span -= cut;
                    endBottom = roundDiv256((endBottom << 8) - cut * bottomStep);
                    endTop = clipBottom - 1;
                    clipRight = drawX + span;
                }

                if (span > 0) {
                    int min = Math.min(startTop, endTop);
                    int top = min < 0 ? 0 : min;
                    int max = Math.max(endBottom, startBottom);
                    int columnHeight = (max > clipBottom ? clipBottom : max) - top;
                    if (columnHeight > 0) {
                        // The strip width is how many full columns of columnHeight fit in the
                        // buffer: a 10000-entry buffer with columnHeight 100 gives strips 100
                        // columns wide.
                        int stripWidth = buffer.length / columnHeight;
                        int stripCount = (clipRight - drawX) / stripWidth;
                        int stripTop = startTop;
                        int strip = 0;
                        int stripBottom = startBottom;
                        while (strip < stripCount) {
                            // Each strip's end heights are interpolated from the quad's start, not
                            // from the previous strip, so rounding does not build up across
                            // strips.
                            int nextTop = startTop + (endTop - startTop) * stripWidth * (strip + 1) / span;
                            int nextBottom = startBottom + (endBottom - startBottom) * stripWidth * (strip + 1) / span;
                            int minTop = Math.min(stripTop, nextTop);
                            int maxBottom = Math.max(nextBottom, stripBottom);
                            if (minTop < 0) {
                                minTop = 0;
                            }
                            if (maxBottom > clipBottom) {
                                maxBottom = clipBottom;
                            }
                            int stripHeight = maxBottom - minTop;
                            // The returned source position carries into the next strip so the
                            // texture stays continuous across strip boundaries.
                            srcPos = rasterizeIndexedColumns(buffer, data, palette, stripWidth, stripHeight, height, srcHeight, srcPos, drawX + stripWidth * strip, drawX + (strip + 1) * stripWidth, minTop,
                                    maxBottom, stripTop << 8, stripBottom << 8, srcStep, topStep, bottomStep);
                            if (0 != 0) {
                                drawPixelData(graphics, buffer, 0, stripHeight, clipBottom - minTop - stripWidth, drawX + stripWidth * strip, stripHeight, stripWidth, true);
                            } else {
                                drawPixelData(graphics, buffer, 0, stripWidth, drawX + stripWidth * strip, minTop, stripWidth, stripHeight, true);
                            }
                            strip++;
                            stripTop = nextTop;
                            stripBottom = nextBottom;
                        }

                        // Columns left over after the full strips are drawn in one narrower final
                        // pass.
                        int rest = span - stripWidth * stripCount;
                        if (rest > 0) {
                            int minTop = Math.min(stripTop, endTop);
                            int maxBottom = Math.max(endBottom, stripBottom);
                            if (minTop >= 0) {
                                clipTop = minTop;
                            }
                            if (maxBottom > clipBottom) {
                                maxBottom = clipBottom;
                            }
                            int restHeight = maxBottom - clipTop;
                            rasterizeIndexedColumns(buffer, data, palette, rest, restHeight, height, srcHeight, srcPos, drawX + stripWidth * stripCount, clipRight, clipTop, maxBottom, stripTop << 8, stripBottom << 8,
                                    srcStep, topStep, bottomStep);
                            if (0 != 0) {
                                drawPixelData(graphics, buffer, 0, restHeight, clipBottom - clipTop - restHeight, drawX + stripWidth * stripCount, restHeight, rest, true);
                            } else {
                                drawPixelData(graphics, buffer, 0, rest, drawX + stripWidth * stripCount, clipTop, rest, restHeight, true);
                            }
                        }
                    }
                }
            }
        }

        return null;
    }
    /**
     * Subtracted from the end position when a source is read backwards, so the first mirrored
     * column reads index width - 1 instead of width.
     */
    static final int angleBias = 1;


    /**
     * Scales a palette-indexed image by scaleX and scaleY percent and draws it at fTranslateX,
     * fTranslateY in chunks of rows that fit in dest. Scaled sizes round up: 10 pixels at 33
     * percent is 330 / 100 = 3 plus 1 for the remainder, so 4. Negative alpha copies opaque
     * colours; otherwise alpha is set outright, set with magenta keyed out in billboard mode, or
     * multiplied into palette alpha. Every return gives null, since the image is drawn rather than
     * returned.
     */
    private static final int[] scaleIndexedPalette(Graphics graphics, byte[] src, int[] palette, int[] dest, int fTranslateX, int fTranslateY, int srcWidth, int srcHeight, int scaleX, int scaleY, int alpha, boolean isBillboard, boolean isPerspective, int effectFlags) {
        int fScaledW, fScaledH;
        int fCountTmpW, fCountTmpH;
        int limitWidth, limitHeight;
        int visibleW, xEnd;

        // src must not be null
        if (src == null) {
            checkCondition(false, "PFX_ProcessScaling: src cannot be null!");
        }

        int srcSize = src.length;

        // Sizes and scales must not be negative
        if (srcWidth < 0) {
            checkCondition(false, "PFX_ProcessScaling: The module source width is negative!");
        }
        if (srcHeight < 0) {
            checkCondition(false, "PFX_ProcessScaling: The module source height is negative!");
        }
        if (scaleX < 0) {
            checkCondition(false, "PFX_ProcessScaling: The scale X is negative!");
        }

        if (scaleY < 0) {
            checkCondition(false, "PFX_ProcessScaling: The scale Y is negative!");
        }


        // Check which modifications of the original image will apply (e.g. MIRROR/ROTATE)
        int transform = effectFlags & ~1;
        // Bit 0 is a mirror handled while sampling; the remaining transform bits are applied to
        // the source bytes before scaling.
        if (transform != 0) {
            // Rotated images swap width and height
            if ((transform & 4) != 0) {
                effectWidth = srcHeight;
                effectHeight = srcWidth;

                srcWidth = effectWidth;
                srcHeight = effectHeight;
            }

            byte[] tmp = null;
            tmp = BitmapFont.transformBytes(src, srcWidth, srcHeight, transform, tmp);
            src = tmp;

            int[] tmp1 = null;
            tmp1 = BitmapFont.cloneIntArray(tmp1, srcWidth, srcHeight);

            dest = tmp1;
        }

        // Get the scaled image width and height (rounded up)
        fScaledW = ((srcWidth * scaleX) / 100) + ((((srcWidth * scaleX) % 100) != 0 ? 1 : 0));
        fScaledH = ((srcHeight * scaleY) / 100) + ((((srcHeight * scaleY) % 100) != 0 ? 1 : 0));

        // Check if the scaled size is bigger than zero
        if ((fScaledW > 0) && (fScaledH > 0)) {
            // Calculate the delta values of X and Y (8.8 fixed point)
            int xDelta = (srcWidth << 8) / fScaledW;
            // With 10 source pixels scaled to 4, (10 << 8) / 4 = 640, so sampling advances 2.5
            // source pixels per scaled pixel.
            int yDelta = (srcHeight << 8) / fScaledH;

            if (false) {
                limitWidth = BitmapFont.screenHeight;
                limitHeight = BitmapFont.screenWidth;

            } else {
                limitWidth = BitmapFont.screenWidth;
                limitHeight = BitmapFont.screenHeight;
            }

            // Clip the left side
            if (fTranslateX < 0) {
                // Parts left of or above the screen are dropped by counting how many scaled pixels
                // to skip before the first visible one.
                visibleW = fScaledW + fTranslateX;

                // Check if everything is outside of the screen
                if (visibleW <= 0) {
                    return null;
                }

                // Disregard the outside of the screen parts
                fCountTmpW = -fTranslateX;

                fTranslateX = 0;
            } else {
                visibleW = fScaledW;
                fCountTmpW = 0;
            }

            // Clip the top side
            if (fTranslateY < 0) {
                fScaledH += fTranslateY;

                // Check if everything is outside of the screen
                if (fScaledH <= 0) {
                    return null;
                }

                // Disregard the outside of the screen parts
                fCountTmpH = -fTranslateY;
                fTranslateY = 0;
            } else {
                fCountTmpH = 0;
            }

            // Clip the right side
            if ((fTranslateX + visibleW) > limitWidth) {
                visibleW = limitWidth - fTranslateX;

                // Check if everything is outside of the screen
                if (visibleW <= 0) {
                    return null;
                }

                xEnd = fCountTmpW + visibleW;
            } else {
                xEnd = fScaledW;
            }

            // Clip the bottom side
            if ((fTranslateY + fScaledH) > limitHeight) {
                fScaledH = limitHeight - fTranslateY;

                // Check if everything is outside of the screen
                if (fScaledH <= 0) {
                    return null;
                }
            }

            // Number of rows that fit in the work buffer
            int biggestY = dest.length / visibleW;

            // Check if the received buffer is big enough
            if (biggestY <= 0) {
                logText("PFX_ProcessScaling Warning: Scale size is too big for the current buffer size: " + dest.length + " / " + visibleW + ". Effect is not performed");
            }
            // Without alpha the rows are filled bottom-up and drawn in chunks
            else if (alpha < 0) {
                // The opaque path fills rows from the last one upward, writing each chunk from its
                // end, so the bottom chunk, possibly partial, is drawn first and full chunks
                // follow upward.
                int iTmpWSize = biggestY * visibleW;
                int source;
                // Columns are written right to left, so the plain case starts at the last visible
                // column and steps backwards while the mirrored case starts at the matching left
                // position and steps forwards.
                if ((effectFlags & 1) != 0) {
                    source = (fScaledW - xEnd) * xDelta;
                } else {
                    source = (xEnd - 1) * xDelta;
                    xDelta = -xDelta;
                }

                // destination is the row count of the first, bottom chunk: 10 rows with 4 per
                // chunk give 2, followed by two chunks of 4.
                int destination = fScaledH - (fScaledH / biggestY) * biggestY;

                if (destination == 0) {
                    destination = biggestY;
                }

                // Calculate the first count
                int dstIndex = destination * visibleW;
                int O = (fCountTmpH + fScaledH) * yDelta;
                int chunkHeight = destination;

                int dstTranslateY = (fTranslateY + fScaledH) - destination;


                while ((--fScaledH) >= 0) {
                    O -= yDelta;
                    int xT = (((O >> 8) * srcWidth) << 8) + source;

                    for (int x = xEnd - 1; x >= fCountTmpW; --x) {
                        if (xT >> 8 >= srcSize) {
                            checkCondition(false, "PFX_ProcessScaling: Source image position it's outside image range!");
                        }
                        dstIndex--;
                        dest[dstIndex] = palette[src[xT >> 8] & 0xFF];
                        xT += xDelta;
                    }

                    if ((--destination) == 0) {
                        // Draw the current buffer
                        drawPixelData(graphics, dest, 0, visibleW,
                                fTranslateX,
                                dstTranslateY,
                                visibleW,
                                chunkHeight, isBillboard);

                        chunkHeight = biggestY;

                        // Translate the buffer position
                        dstTranslateY -= biggestY;

                        dstIndex = iTmpWSize;
                        destination = biggestY;
                    }
                }
            } else {
                int sourceInitialX;

                if ((effectFlags & 1) != 0) {
                    sourceInitialX = (fScaledW - fCountTmpW - 1) * xDelta;
                    xDelta = -xDelta;
                } else {
                    sourceInitialX = fCountTmpW * xDelta;
                }

                int yEndCount;
                // Check which rendering routine we will use (alpha/transparency/alphablend)
                if (!isPerspective && !isBillboard) {
                    int alphaMask = (alpha & 0xFF) << 24;
                    int yStep = fCountTmpH * yDelta;
                    yEndCount = biggestY;
                    int dst = 0;

                    // Loop through all rows
                    for (int currImageY = 0; currImageY < fScaledH; currImageY++, yStep += yDelta) {
                        // Calculates the real line position
                        int yCalc = (yStep >> 8) * srcWidth;

                        // Loop through all visible columns
                        for (int xFrameCount = 0, xPos = sourceInitialX; xFrameCount < visibleW; xFrameCount++, xPos += xDelta, dst++) {
                            dest[dst] = palette[src[(xPos >> 8) + yCalc] & 0xFF] & 0xFFFFFF | alphaMask;
                        }

                        // Check if it's necessary to draw the content
                        if ((--yEndCount) == 0) {
                            drawPixelData(graphics, dest, 0, visibleW, fTranslateX, fTranslateY, visibleW, biggestY, true);

                            // Translate the position
                            fTranslateY += biggestY;

                            dst = 0;
                            yEndCount = biggestY;
                        }
                    }
                } else if (!isPerspective && isBillboard) {
                    int alphaMask = (alpha & 0xFF) << 24;
                    int yStep = fCountTmpH * yDelta;
                    yEndCount = biggestY;
                    int dst = 0;

                    // Loop through all rows
                    for (int currImageY = 0; currImageY < fScaledH; currImageY++, yStep += yDelta) {
                        // Calculates the real line position
                        int yCalc = (yStep >> 8) * srcWidth;

                        // Loop through all visible columns
                        for (int xFrameCount = 0, xPos = sourceInitialX; xFrameCount < visibleW; xFrameCount++, xPos += xDelta) {
                            // Magenta is the transparent color
                            int auxColor = palette[src[(xPos >> 8) + yCalc] & 0xFF] & 0xFFFFFF;
                            if (auxColor != 0xFF00FF) {
                                dest[dst] = auxColor | alphaMask;
                                dst++;
                            } else {
                                dest[dst] = 0;
                                dst++;
                            }
                        }

                        // Check if it's necessary to draw the content
                        if ((--yEndCount) == 0) {
                            drawPixelData(graphics, dest, 0, visibleW, fTranslateX, fTranslateY, visibleW, biggestY, true);

                            // Translate the position
                            fTranslateY += biggestY;

                            dst = 0;
                            yEndCount = biggestY;
                        }
                    }
                } else {
                    int yStep = fCountTmpH * yDelta;
                    yEndCount = biggestY;
                    int dst = 0;

                    // Loop through all rows
                    for (int currImageY = 0; currImageY < fScaledH; currImageY++, yStep += yDelta) {
                        // Calculates the real line position
                        int yCalc = (yStep >> 8) * srcWidth;

                        // Loop through all visible columns
                        for (int xFrameCount = 0, xPos = sourceInitialX; xFrameCount < visibleW; xFrameCount++, xPos += xDelta, dst++) {
                            // Apply alpha to the current color
                            int index = (xPos >> 8) + yCalc;
                            // Palette alpha is scaled by alpha / 256: a palette alpha of 255 with
                            // alpha 128 gives 255 * 128 >> 8 = 127.
                            int alphaBits = ((palette[src[index] & 0xFF] >> 24 & 0xFF) * alpha >> 8 & 0xFF) << 24;
                            dest[dst] = palette[src[index] & 0xFF] & 0xFFFFFF | alphaBits;
                        }

                        // Check if it's necessary to draw the content
                        if ((--yEndCount) == 0) {
                            drawPixelData(graphics, dest, 0, visibleW, fTranslateX, fTranslateY, visibleW, biggestY, true);

                            // Translate the position
                            fTranslateY += biggestY;

                            dst = 0;
                            yEndCount = biggestY;
                        }
                    }
                }

                // Check if there is still something to draw
                if (yEndCount != biggestY) {
                    drawPixelData(graphics, dest, 0, visibleW, fTranslateX, fTranslateY, visibleW, biggestY - yEndCount, true);
                }
            }
        }
        return null;
    }

    /**
     * Expands the indices to ARGB and hands the result to applyShine.
     */
    private static final int[] shinePalette(Graphics graphics, byte[] src, int[] palette, int[] buffer, int x, int y, int width, int height, int effectFlags, boolean doOnlyBackground) {
        logText("WARNING: SHINE effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");

        int[] auxArray = paletteToArgb(src, palette, buffer);

        return applyShine(graphics, auxArray, buffer, x, y, width, height, effectFlags, doOnlyBackground);
    }

    /**
     * Expands the indices to ARGB and hands the result to processSprite with the additive and
     * multiplicative choices passed through.
     */
    static final int[] additivePalette(Graphics graphics, byte[] src, int[] palette, int[] buffer,
                                       int x, int y, int width, int height, int effectFlags,
                                       boolean isAdditive, boolean isMultiplicative, boolean blendAlpha) {
        logText("WARNING: ADDITIVE/MULTIPLICATIVE effects are NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");

        int[] auxArray = paletteToArgb(src, palette, buffer);

        return processSprite(graphics, auxArray, buffer, x, y, width, height, effectFlags, isAdditive, isMultiplicative, blendAlpha);
    }

    /**
     * Expands the indices to ARGB and hands the result to applyStencil.
     */
    private static final int[] stencilPalette(Graphics graphics, byte[] src, int[] palette, int[] buffer, int maxColors, int color, boolean doOnlyBackground, boolean accumulate) {
        logText("WARNING: STENCIL effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");

        int[] auxArray = paletteToArgb(src, palette, buffer);

        return applyStencil(graphics, auxArray, buffer, maxColors, color, doOnlyBackground, accumulate);
    }


    /**
     * Records effectWidth, effectHeight and dirty, orients the pixels when an effect needs it,
     * copies them to a work buffer and dispatches on the first matching effect bit: scale, blend,
     * grayscale, shine, additive, multiplicative, stencil, then perspective. Returns null when the
     * selected handler is switched off or no bit matches.
     */
    static final int[] applyEffects(Graphics graphics, int[] src, int x, int y, int width, int height, int transformFlags, boolean isAdditive, boolean isStencil) {
        dirty = isAdditive;

        effectWidth = width;
        effectHeight = height;

        int[] tmpArray = src;
        if ((effectFlags & 0x1580) != 0) {
            // Rotated images swap width and height
            if ((transformFlags & 4) != 0) {
                effectWidth = height;
                effectHeight = width;

                width = effectWidth;
                height = effectHeight;
            }

            int[] tmp1 = null;
            tmp1 = BitmapFont.transformInts(tmpArray, width, height, transformFlags, tmp1);
            tmpArray = tmp1;
        }

        int[] buffer = BitmapFont.cloneIntArray(tmpArray, width, height);

        if ((effectFlags & 0x800) != 0) {
            if (false) {
                boolean doOnlyBackground = resolveBool(isStencil, effectParams[11][0]);
                return scaleArgb(graphics,
                        tmpArray,
                        buffer,
                        x,
                        y,
                        width,
                        height,
                        getModuleSlotA(), getModuleSlotB(),
                        effectParams[11][2],
                        isAdditive,
                        doOnlyBackground, transformFlags);
            }

        } else if ((effectFlags & 0x400) != 0) {
            if (false) {
                boolean doOnlyBackground = resolveBool(isStencil, effectParams[10][0]);
                return applyAlpha(tmpArray,
                        buffer,
                        width * height,
                        effectParams[10][1],
                        isAdditive,
                        doOnlyBackground);
            }
        } else if ((effectFlags & 0x80) != 0) {
            if (false) {
                boolean doOnlyBackground = resolveBool(isStencil, effectParams[7][0]);
                return applyGrayscale(tmpArray,
                        buffer,
                        width * height,
                        effectParams[7][2],
                        effectParams[7][1],
                        isAdditive,
                        doOnlyBackground);
            }
        } else if ((effectFlags & 0x100) != 0) {
            if (false) {
                boolean doOnlyBackground = resolveBool(isStencil, effectParams[8][0]);
                return applyShine(graphics,
                        tmpArray,
                        buffer,
                        x,
                        y,
                        width,
                        height,
                        transformFlags,
                        doOnlyBackground);
            }
        } else if ((effectFlags & 0x20) != 0) // ADDITIVE color
        {
            if (false) {
                return processSprite(graphics,
                        tmpArray,
                        buffer,
                        x,
                        y,
                        width,
                        height,
                        transformFlags,
                        (effectFlags & 0x20) != 0,
                        (effectFlags & 0x40) != 0,
                        true);
            }
        } else if ((effectFlags & 0x40) != 0)  // MULTIPLICATIVE color
        {
            if (false) {
                return processSprite(graphics, tmpArray,
                        buffer,
                        x,
                        y,
                        width,
                        height,
                        transformFlags,
                        (effectFlags & 0x20) != 0,
                        (effectFlags & 0x40) != 0,
                        true);
            }
        } else if ((effectFlags & 0x1000) != 0) {
            if (false) {
                return applyStencil(graphics,
                        tmpArray,
                        buffer,
                        width * height,
                        effectParams[12][0],
                        isAdditive, isStencil);
            }
        } else if ((effectFlags & 0x2000) != 0 && false) {
            // Check which perspective method will be used
            if (effectParams[13][0] == 1) {
                logText("PFX_ProcessXPerspective not implemented yet!");
            } else if (effectParams[13][0] == 2) {
                return warpArgb(graphics, tmpArray, buffer, x, y, width, height,
                        effectParams[13][1],
                        effectParams[13][2],
                        effectParams[13][4],
                        effectParams[13][6],
                        transformFlags);
            } else {
                logText("PFX_ProcessSpriteEffects Perspective transformation used but type not set!");
            }
        }

        return null;
    }

    /**
     * Draws an ARGB image warped into a quad whose left edge is at x from y to leftBottom and
     * whose right edge is at rightX from rightTop to rightBottom, clipping it to the screen and
     * drawing vertical strips through rasterizeColumns. Every return gives null.
     */
    static final int[] warpArgb(Graphics graphics, int[] src, int[] dest, int x, int y, int width, int height, int rightX, int rightTop, int rightBottom, int leftBottom, int effectFlags) {
        int startX = 0;
        int clipTop = 0;
        int limitX = BitmapFont.screenWidth;
        int screenH = BitmapFont.screenHeight;
        int texWidth = height;
        int leftX = y;
        int texHeight;
        int leftTop;

        if (false) {
            leftTop = screenH - x - width;
            texHeight = width;
        } else {
            texHeight = height;
            texWidth = width;
            leftTop = y;
            leftX = x;
        }

        // Check if the destination image will be created
        if (rightX > leftX && leftBottom >= leftTop && rightBottom >= rightTop && (rightX > 0 && leftX < limitX)) {
            int columns = rightX - leftX;
            int texEnd = texWidth << 8;
            int texStep = texEnd / columns;
            int texPos;

            // Mirrored images are read from the right edge
            if ((effectFlags & 1) != 0) {
                texPos = texEnd - angleBias;
                texStep = -texStep;
            } else {
                texPos = 0;
            }

            // Per-column steps of the top and bottom edges (8.8 fixed point)
            int topStep = (rightTop - leftTop << 8) / columns;
            int bottomStep = (rightBottom - leftBottom << 8) / columns;
            int clipStep = 0;
            if (rightTop != leftTop) {
                // A 100-column quad whose top edge moves 50 rows gives (100 << 8) / 50 = 512, two
                // columns per row of top-edge overshoot.
                clipStep = (columns << 8) / Math.abs(rightTop - leftTop);
            }
            int topFixed = leftTop << 8;
            int bottomFixed = leftBottom << 8;

            // Clip the left side
            if (leftX < 0) {
                int skipped = 0 - leftX;
                columns -= skipped;
                texPos = texStep * skipped + texPos;
                if (texPos < 0 || texPos >= texEnd) {
                    return null;
                }
                bottomFixed = skipped * bottomStep + bottomFixed;
                leftTop = roundDiv256(topStep * skipped + topFixed);
                leftBottom = roundDiv256(bottomFixed);
            } else {
                startX = leftX;
            }

            int texColumn = roundDiv256(texPos);
            if (texColumn >= 0 && texColumn < texWidth && columns > 0) {
                // Clip the right side
                if (rightX > limitX) {
                    int skipped = rightX - limitX;
                    columns -= skipped;
                    rightTop = roundDiv256((rightTop << 8) - topStep * skipped);
                    rightBottom = roundDiv256((rightBottom << 8) - skipped * bottomStep);
                } else {
                    limitX = rightX;
                }

                // Skip the columns whose left top edge is below the screen
                if (leftTop >= screenH) {
                    int skipped = roundDiv256((leftTop - screenH + 1) * clipStep);
                    columns -= skipped;
                    startX += skipped;
                    texPos += texStep * skipped;
                    if (texPos < 0 || texPos >= texEnd) {
                        return null;
                    }
                    leftBottom = roundDiv256(bottomFixed + bottomStep * skipped);
                    leftTop = screenH - 1;
                }

                // Skip the columns whose right top edge is below the screen
                if (rightTop >= screenH) {
                    int skipped = roundDiv256((rightTop - screenH + 1) * clipStep);
                    columns -= skipped;
                    limitX = startX + columns;
                    rightBottom = roundDiv256((rightBottom << 8) - skipped * bottomStep);
                    rightTop = screenH - 1;
                }

                if (columns > 0) {
                    int min = Math.min(leftTop, rightTop);
                    int top = min < 0 ? 0 : min;
                    int max = Math.max(rightBottom, leftBottom);
                    int spanHeight = (max > screenH ? screenH : max) - top;
                    if (spanHeight > 0) {
                        // Draw the image in vertical strips that fit in the work buffer
                        int stripWidth = dest.length / spanHeight;
                        int stripCount = (limitX - startX) / stripWidth;
                        int prevTop = leftTop;
                        int strip = 0;
                        int prevBottom = leftBottom;
                        while (strip < stripCount) {
                            int nextTop = leftTop + (rightTop - leftTop) * stripWidth * (strip + 1) / columns;
                            int nextBottom = leftBottom + (rightBottom - leftBottom) * stripWidth * (strip + 1) / columns;
                            int stripTop = Math.min(prevTop, nextTop);
                            int stripBottom = Math.max(nextBottom, prevBottom);
                            if (stripTop < 0) {
                                stripTop = 0;
                            }
                            if (stripBottom > screenH) {
                                stripBottom = screenH;
                            }
                            int stripHeight = stripBottom - stripTop;
                            // rasterizeColumns returns the texture position reached, which carries into
                            // the next strip.
                            texPos = rasterizeColumns(dest, src, stripWidth, stripHeight, texWidth, texHeight, texPos,
                                    startX + stripWidth * strip, startX + (strip + 1) * stripWidth, stripTop, stripBottom,
                                    prevTop << 8, prevBottom << 8, texStep, topStep, bottomStep);
                            if (false) {
                                drawPixelData(graphics, dest, 0, stripHeight, screenH - stripTop - stripWidth,
                                        startX + stripWidth * strip, stripHeight, stripWidth, true);
                            } else {
                                drawPixelData(graphics, dest, 0, stripWidth, startX + stripWidth * strip, stripTop,
                                        stripWidth, stripHeight, true);
                            }
                            strip++;
                            prevTop = nextTop;
                            prevBottom = nextBottom;
                        }

                        // Draw the remaining columns
                        int rest = columns - stripWidth * stripCount;
                        if (rest > 0) {
                            int stripTop = Math.min(prevTop, rightTop);
                            int stripBottom = Math.max(rightBottom, prevBottom);
                            if (stripTop >= 0) {
                                clipTop = stripTop;
                            }
                            if (stripBottom > screenH) {
                                stripBottom = screenH;
                            }
                            int stripHeight = stripBottom - clipTop;
                            rasterizeColumns(dest, src, rest, stripHeight, texWidth, texHeight, texPos,
                                    startX + stripWidth * stripCount, limitX, clipTop, stripBottom,
                                    prevTop << 8, prevBottom << 8, texStep, topStep, bottomStep);
                            if (false) {
                                drawPixelData(graphics, dest, 0, stripHeight, screenH - clipTop - stripHeight,
                                        startX + stripWidth * stripCount, stripHeight, rest, true);
                            } else {
                                drawPixelData(graphics, dest, 0, rest, startX + stripWidth * stripCount, clipTop,
                                        rest, stripHeight, true);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * ARGB version of scaleIndexedPalette, with the same clipping, row chunking and alpha modes;
     * source pixels are read directly instead of through a palette.
     */
    private static final int[] scaleArgb(Graphics graphics, int[] src, int[] dest, int fTranslateX, int fTranslateY, int srcWidth, int srcHeight, int scaleX, int scaleY, int alpha, boolean isBillboard, boolean isPerspective, int effectFlags) {
        int fScaledW, fScaledH;
        int fCountTmpW, fCountTmpH;
        int limitWidth, limitHeight;
        int visibleW, xEnd;

        // src must not be null
        if (src == null) {
            checkCondition(false, "PFX_ProcessScaling: src cannot be null!");
        }

        int srcSize = src.length;

        // Sizes and scales must not be negative
        if (srcWidth < 0) {
            checkCondition(false, "PFX_ProcessScaling: The module source width is negative!");
        }
        if (srcHeight < 0) {
            checkCondition(false, "PFX_ProcessScaling: The module source height is negative!");
        }
        if (scaleX < 0) {
            checkCondition(false, "PFX_ProcessScaling: The scale X is negative!");
        }
        if (scaleY < 0) {
            checkCondition(false, "PFX_ProcessScaling: The scale Y is negative!");
        }

        // Check which modifications of the original image will apply (e.g. MIRROR/ROTATE)
        int transform = effectFlags & ~1;
        if (transform != 0) {
            // Rotated images swap width and height
            if ((transform & 4) != 0) {
                effectWidth = srcHeight;
                effectHeight = srcWidth;

                srcWidth = effectWidth;
                srcHeight = effectHeight;
            }

            // The transformed pixels replace src, and dest is replaced by
            // BitmapFont.cloneIntArray's result for the new size, so the caller's buffer is not
            // used after a transform.
            int[] tmp = BitmapFont.transformInts(src, srcWidth, srcHeight, transform, null);
            src = tmp;
            dest = BitmapFont.cloneIntArray(tmp, srcWidth, srcHeight);
        }

        // Get the scaled image width and height (rounded up)
        fScaledW = ((srcWidth * scaleX) / 100) + ((((srcWidth * scaleX) % 100) != 0 ? 1 : 0));
        fScaledH = ((srcHeight * scaleY) / 100) + ((((srcHeight * scaleY) % 100) != 0 ? 1 : 0));

        // Check if the scaled size is bigger than zero
        if ((fScaledW > 0) && (fScaledH > 0)) {
            // Calculate the delta values of X and Y (8.8 fixed point)
            int xDelta = (srcWidth << 8) / fScaledW;
            int yDelta = (srcHeight << 8) / fScaledH;

            if (false) {
                limitWidth = BitmapFont.screenHeight;
                limitHeight = BitmapFont.screenWidth;
            } else {
                limitWidth = BitmapFont.screenWidth;
                limitHeight = BitmapFont.screenHeight;
            }

            // Clip the left side
            if (fTranslateX < 0) {
                visibleW = fScaledW + fTranslateX;
                if (visibleW <= 0) {
                    return null;
                }
                fCountTmpW = -fTranslateX;
                fTranslateX = 0;
            } else {
                visibleW = fScaledW;
                fCountTmpW = 0;
            }

            // Clip the top side
            if (fTranslateY < 0) {
                fScaledH += fTranslateY;
                if (fScaledH <= 0) {
                    return null;
                }
                fCountTmpH = -fTranslateY;
                fTranslateY = 0;
            } else {
                fCountTmpH = 0;
            }

            // Clip the right side
            if ((fTranslateX + visibleW) > limitWidth) {
                visibleW = limitWidth - fTranslateX;
                if (visibleW <= 0) {
                    return null;
                }
                xEnd = fCountTmpW + visibleW;
            } else {
                xEnd = fScaledW;
            }

            // Clip the bottom side
            if ((fTranslateY + fScaledH) > limitHeight) {
                fScaledH = limitHeight - fTranslateY;
                if (fScaledH <= 0) {
                    return null;
                }
            }

            // Number of rows that fit in the work buffer
            int biggestY = dest.length / visibleW;

            if (biggestY <= 0) {
                logText("PFX_ProcessScaling Warning: Scale size is too big for the current buffer size: " + dest.length + " / " + visibleW + ". Effect is not performed");
            }
            // Without alpha the rows are filled bottom-up and drawn in chunks
            else if (alpha < 0) {
                int iTmpWSize = biggestY * visibleW;
                int source;
                if ((effectFlags & 1) != 0) {
                    source = (fScaledW - xEnd) * xDelta;
                } else {
                    source = (xEnd - 1) * xDelta;
                    xDelta = -xDelta;
                }

                int destination = fScaledH - (fScaledH / biggestY) * biggestY;
                if (destination == 0) {
                    destination = biggestY;
                }

                int dstIndex = destination * visibleW;
                int O = (fCountTmpH + fScaledH) * yDelta;
                int chunkHeight = destination;
                int dstTranslateY = (fTranslateY + fScaledH) - destination;

                while ((--fScaledH) >= 0) {
                    O -= yDelta;
                    int xT = (((O >> 8) * srcWidth) << 8) + source;

                    for (int x = xEnd - 1; x >= fCountTmpW; --x) {
                        if (xT >> 8 >= srcSize) {
                            checkCondition(false, "PFX_ProcessScaling: Source image position it's outside image range!");
                        }
                        dstIndex--;
                        dest[dstIndex] = src[xT >> 8];
                        xT += xDelta;
                    }

                    if ((--destination) == 0) {
                        drawPixelData(graphics, dest, 0, visibleW, fTranslateX, dstTranslateY, visibleW, chunkHeight, isBillboard);
                        chunkHeight = biggestY;
                        dstTranslateY -= biggestY;
                        dstIndex = iTmpWSize;
                        destination = biggestY;
                    }
                }
            } else {
                int sourceInitialX;

                if ((effectFlags & 1) != 0) {
                    sourceInitialX = (fScaledW - fCountTmpW - 1) * xDelta;
                    xDelta = -xDelta;
                } else {
                    sourceInitialX = fCountTmpW * xDelta;
                }

                int yEndCount;
                // Check which rendering routine we will use (alpha/transparency/alphablend)
                if (!isPerspective && !isBillboard) {
                    int alphaMask = (alpha & 0xFF) << 24;
                    int yStep = fCountTmpH * yDelta;
                    yEndCount = biggestY;
                    int dst = 0;

                    for (int currImageY = 0; currImageY < fScaledH; currImageY++, yStep += yDelta) {
                        int yCalc = (yStep >> 8) * srcWidth;

                        for (int xFrameCount = 0, xPos = sourceInitialX; xFrameCount < visibleW; xFrameCount++, xPos += xDelta, dst++) {
                            // Constant alpha replaces the source alpha in the top byte while the
                            // RGB bits are kept.
                            dest[dst] = src[(xPos >> 8) + yCalc] & 0xFFFFFF | alphaMask;
                        }

                        if ((--yEndCount) == 0) {
                            drawPixelData(graphics, dest, 0, visibleW, fTranslateX, fTranslateY, visibleW, biggestY, true);
                            fTranslateY += biggestY;
                            dst = 0;
                            yEndCount = biggestY;
                        }
                    }
                } else if (!isPerspective && isBillboard) {
                    int alphaMask = (alpha & 0xFF) << 24;
                    int yStep = fCountTmpH * yDelta;
                    yEndCount = biggestY;
                    int dst = 0;

                    for (int currImageY = 0; currImageY < fScaledH; currImageY++, yStep += yDelta) {
                        int yCalc = (yStep >> 8) * srcWidth;

                        for (int xFrameCount = 0, xPos = sourceInitialX; xFrameCount < visibleW; xFrameCount++, xPos += xDelta) {
                            // Magenta is the transparent color
                            int auxColor = src[(xPos >> 8) + yCalc] & 0xFFFFFF;
                            if (auxColor != 0xFF00FF) {
                                dest[dst] = auxColor | alphaMask;
                                dst++;
                            } else {
                                dest[dst] = 0;
                                dst++;
                            }
                        }

                        if ((--yEndCount) == 0) {
                            drawPixelData(graphics, dest, 0, visibleW, fTranslateX, fTranslateY, visibleW, biggestY, true);
                            fTranslateY += biggestY;
                            dst = 0;
                            yEndCount = biggestY;
                        }
                    }
                } else {
                    int yStep = fCountTmpH * yDelta;
                    yEndCount = biggestY;
                    int dst = 0;

                    for (int currImageY = 0; currImageY < fScaledH; currImageY++, yStep += yDelta) {
                        int yCalc = (yStep >> 8) * srcWidth;

                        for (int xFrameCount = 0, xPos = sourceInitialX; xFrameCount < visibleW; xFrameCount++, xPos += xDelta, dst++) {
                            // Apply alpha to the current color
                            int index = (xPos >> 8) + yCalc;
                            // Source alpha scaled by alpha / 256, as in the palette version: 200
                            // with alpha 64 gives 50.
                            int alphaBits = ((src[index] >> 24 & 0xFF) * alpha >> 8 & 0xFF) << 24;
                            dest[dst] = src[index] & 0xFFFFFF | alphaBits;
                        }

                        if ((--yEndCount) == 0) {
                            drawPixelData(graphics, dest, 0, visibleW, fTranslateX, fTranslateY, visibleW, biggestY, true);
                            fTranslateY += biggestY;
                            dst = 0;
                            yEndCount = biggestY;
                        }
                    }
                }

                // Check if there is still something to draw
                if (yEndCount != biggestY) {
                    drawPixelData(graphics, dest, 0, visibleW, fTranslateX, fTranslateY, visibleW, biggestY - yEndCount, true);
                }
            }
        }
        return null;
    }
    /**
     * Clock value until which vibrate ignores new requests.
     */
    private static long vibrateUntil;
    /**
     * Raw string bytes per pack number, dropped once buildStringCache has made Strings from them.
     */
    private static byte[][] resourceData;
    private static int[][] resourceInts;
    private static String[][] resourceStrings;
    /**
     * Maps a text slot index to the pack number its load produced, or -1 when the slot is empty;
     * freeTextIndex uses it to find what to release.
     */
    private static int[] resourceSizes;
    /**
     * Number of strings per pack number, capped at 1024 by loadTextPack.
     */
    static int[] resourceLengths;
    /**
     * Set by setMimeType when the current entry's type byte is 0x7f or more, which makes
     * readPackData decode it with LZMA.
     */
    private static boolean compressed;
    /**
     * Count of bytes read through readByte and readFully; readPackArray zeroes it before reading
     * and adds it to bytesRead2 afterwards.
     */
    private static int bytesRead;
    static int flagBits;
    static byte[] flags;
    private static boolean assertFailed;

    // Clips the sprite region to the current clip, optionally reads the screen behind it
    // and combines the source pixels into dest according to the transform flags.
    static final int[] processSprite(Graphics graphics, int[] source, int[] dest, int x, int y, int width,
            int height, int transform, boolean blend, boolean multiply, boolean readScreen) {
        int clipX = getClipX(graphics);
        int clipY = getClipY(graphics);
        int clipWidth = getWidth2(graphics);
        int clipHeight = getHeight3(graphics);
        int clipLeft;
        int clipSpan;
        if (0 != 0) {
            clipLeft = BitmapFont.screenHeight - clipY - clipHeight;
            clipY = clipX;
            clipSpan = clipHeight;
            clipHeight = clipWidth;
        } else {
            clipLeft = clipX;
            clipSpan = clipWidth;
        }
        // transform bit 4 swaps the row length and the height
        int rowLength;
        if ((transform & 4) != 0) {
            rowLength = height;
            height = width;
        } else {
            rowLength = width;
        }
        // The region is first cut at the clip's bottom and right edges.
        int visibleRows = y + height > clipHeight + clipY ? clipHeight + clipY - y : height;
        int visibleColumns;
        if (x + rowLength > clipSpan + clipLeft) {
            visibleColumns = clipSpan + clipLeft - x;
        } else {
            visibleColumns = rowLength;
        }
        int skipColumns;
        // A region starting left of or above the clip skips the hidden columns or rows, and x or y
        // is set to 0.
        if (x < clipLeft) {
            skipColumns = clipLeft - x;
            x = 0;
            visibleColumns = rowLength - skipColumns;
        } else {
            skipColumns = 0;
        }
        int skipRows;
        if (y < clipY) {
            skipRows = clipY - y;
            visibleRows = height - skipRows;
            y = 0;
        } else {
            skipRows = 0;
        }
        int[] result;
        if (rowLength > 0 && visibleColumns > 0) {
            if (height > 0 && visibleRows > 0) {
                int bufferSize = (rowLength + 1) * height;
                if (readScreen) {
                    // readScreen copies the screen pixels under the visible part into dest, packed
                    // at visibleColumns per row.
                    readPixelData(dest, 0, visibleColumns, x, y, visibleColumns, visibleRows);
                }
                // When clipped, packed rows are spread out to a stride of rowLength, last row
                // first, since each row moves to a higher index and must not overwrite rows not
                // yet moved.
                if (visibleColumns != rowLength || visibleRows != height) {
                    for (int row = visibleRows - 1; row >= 0; row--) {
                        System.arraycopy(dest, row * visibleColumns, dest, (row + skipRows) * rowLength + skipColumns,
                                visibleColumns);
                    }
                }
                // With transform value 4 the source is walked column-wise, stepping by height;
                // values 1 and 2 choose the directions of rows and columns.
                if ((transform & 4) != 0) {
                    int rowEnd;
                    int rowStep;
                    int rowStart;
                    if ((transform & 1) != 0) {
                        rowEnd = -1;
                        rowStep = -1;
                        rowStart = height - 1;
                    } else {
                        rowEnd = height;
                        rowStep = 1;
                        rowStart = 0;
                    }
                    int lastColumn = rowLength - 1;
                    int columnStep = -height;
                    int columnStart = (rowLength - 1) * height;
                    if ((transform & 2) != 0) {
                        columnStep = height;
                        columnStart = 0;
                    }
                    // blend adds the sprite to the screen pixels channel by channel; multiply
                    // scales each screen channel by the sprite's, both done in place in dest.
                    if (blend) {
                        blendPixels(source, rowStart, columnStart, rowStep, dest, rowStart, rowStep, rowEnd, lastColumn,
                                columnStep);
                    }
                    if (multiply) {
                        blendPixels2(source, rowStart, columnStart, rowStep, dest, rowStart, rowStep, rowEnd, lastColumn,
                                columnStep);
                    }
                } else {
                    int rowEnd;
                    int rowStep;
                    int rowStart;
                    if ((transform & 2) != 0) {
                        rowEnd = -1;
                        rowStep = -1;
                        rowStart = height - 1;
                    } else {
                        rowEnd = height;
                        rowStep = 1;
                        rowStart = 0;
                    }
                    int lastColumn = rowLength - 1;
                    int columnStep;
                    int columnStart;
                    if ((transform & 1) != 0) {
                        columnStep = -1;
                        columnStart = rowLength - 1;
                    } else {
                        columnStep = 1;
                        columnStart = 0;
                    }
                    int sourceRowStep = rowStep * width;
                    int sourceRowStart = rowStart * width;
                    if (blend) {
                        blendPixels(source, sourceRowStart, columnStart, sourceRowStep, dest, rowStart, rowStep, rowEnd,
                                lastColumn, columnStep);
                    }
                    if (multiply) {
                        blendPixels2(source, sourceRowStart, columnStart, sourceRowStep, dest, rowStart, rowStep, rowEnd,
                                lastColumn, columnStep);
                    }
                }
                effectWidth = rowLength;
                effectHeight = height;
                // dirty is cleared whenever a combined result is returned in dest.
                dirty = false;
                result = dest;
            } else {
                // When nothing is visible, source is returned unchanged.
                result = source;
            }
        } else {
            result = source;
        }
        return result;
    }

    /**
     * Returns null after logging while the shine switch is off.
     */
    private static final int[] applyShine(Graphics graphics, int[] image, int[] output, int x, int y, int width,
            int height, final int flags, final boolean useSourceAlpha) {
        if (0 == 0) {
            logText("PFX_ProcessShineEffect: Shine Effect is not enabled, you must set pfx_useSpriteEffectShine to TRUE!");
            return null;
        }
        int start = effectParams[8][1];
        int size = effectParams[8][2];
        int color = effectParams[8][3] & 0xFFFFFF;
        int shift = effectParams[8][5];
        int maxAlpha = (1 << shift) - 1;
        if (effectParams[8][4] != 0) {
            start = start - x - (size >> 1);
        }
        drawPixelData(graphics, image, 0, width, x, y, width, height, true);
        int index = 0;
        if (!useSourceAlpha) {
            for (int row = 0; row < height; row++) {
                for (int column = 0; column < width; column++) {
                    int alpha = 0;
                    if (column > start && column < start + size && (image[index] & 0xFF000000) != 0) {
                        int distance = column - ((size >> 1) + start);
                        alpha = maxAlpha - (((distance < 0 ? -distance : distance) << shift) - 1) / (size >> 1);
                    }
                    output[index] = (alpha & 0xFF) << 24 | color;
                    index++;
                }
            }
        } else {
            for (int row = 0; row < height; row++) {
                for (int column = 0; column < width; column++) {
                    int alpha = 0;
                    if (column > start && column < start + size && (image[index] & 0xFF000000) != 0) {
                        int distance = column - ((size >> 1) + start);
                        alpha = maxAlpha - ((distance < 0 ? -distance : distance) << shift) / (size >> 1);
                    }
                    output[index] = (alpha * (image[index] >> 24 & 0xFF) >> 8 & 0xFF) << 24 | color;
                    index++;
                }
            }
        }
        dirty = true;
        return output;
    }

    /**
     * While the stencil switch is off it logs and returns null.
     */
    private static final int[] applyStencil(Graphics graphics, int[] image, int[] output, int count, int color,
            boolean useColorKey, boolean useSourceAlpha) {
        if (0 != 0) {
            while (count > 0) {
                --count;
                if ((image[count] & 0xFF000000) != 0) {
                    output[count] = color;
                } else {
                    output[count] = image[count];
                }
            }
            if ((color & 0xFF000000) != 0xFF000000) {
                dirty = true;
            }
            return output;
        }
        logText("PFX_ProcessStencilEffect: Stencil Effect is not enabled, you must set pfx_useSpriteEffectStencil to TRUE!");
        return null;
    }

    /**
     * Turns count ARGB pixels gray, using the red channel as the gray level. Negative alpha keeps
     * each pixel's alpha: saturation 0 or less gives full gray, 255 or more returns source
     * untouched, and values in between move green and blue toward their originals by saturation /
     * 256. A non-negative alpha becomes the pixel alpha, multiplied into the source alpha or with
     * the colour key cleared, depending on the flags.
     */
    private final static int[] applyGrayscale(final int[] source, final int[] dest, int count, final int saturation,
            final int alpha, final boolean useColorKey, final boolean useSourceAlpha) {
        if (alpha != -1 && saturation != 0) {
            logText("PFX_ProcessGrayscaleEffect: Saturation and Alpha Blend are both none-default! This is currently not supported! Please request it.");
        }
        if (alpha < 0) {
            if (saturation <= 0) {
                while (count != 0) {
                    --count;
                    final int pixel = source[count];
                    // Gray is red alone, so 0xFF4080C0 becomes 0xFF404040.
                    final int gray = (pixel & 0xFF0000) >> 16 & 0xFF;
                    dest[count] = (pixel & 0xFF000000 | gray << 16 | gray << 8 | gray);
                }
            } else {
                if (saturation >= 255) {
                    return source;
                }
                while (count != 0) {
                    --count;
                    final int pixel = source[count];
                    final int gray = (pixel & 0xFF0000) >> 16 & 0xFF;
                    dest[count] = pixel & ~0xFFFF;
                    dest[count] = (((((pixel & 0xFF00) >> 8 & 0xFF) - gray) * saturation >> 8) + gray & 0xFF) << 8 | dest[count];
                    dest[count] = (((pixel & 0xFF) - gray) * saturation >> 8) + gray & 0xFF | dest[count];
                }
            }
        } else {
            dirty = true;
            if (useSourceAlpha) {
                while (count != 0) {
                    --count;
                    final int gray = (source[count] & 0xFF0000) >> 16 & 0xFF;
                    dest[count] = (((source[count] >> 24 & 0xFF) * alpha >> 8 & 0xFF) << 24 | gray << 16 | gray << 8 | gray);
                }
            } else if (useColorKey) {
                final int alphaBits = alpha << 24;
                while (count != 0) {
                    --count;
                    final int pixel = source[count];
                    // The mask keeps red and blue only, so a pixel is treated as the key when both
                    // are 0xFF, whatever its green.
                    if ((pixel & 0xFF00FF) != 16711935) {
                        final int gray = (pixel & 0xFF0000) >> 16 & 0xFF;
                        dest[count] = gray | (gray << 16 | alphaBits | gray << 8);
                    } else {
                        dest[count] = 0;
                    }
                }
            } else {
                final int alphaBits = alpha << 24;
                while (count != 0) {
                    --count;
                    final int gray = (source[count] & 0xFF0000) >> 16 & 0xFF;
                    dest[count] = gray | (gray << 16 | alphaBits | gray << 8);
                }
            }
        }
        return dest;
    }

    /**
     * Clamps alpha to 0..255 and applies it to count pixels: multiplied into each source alpha,
     * set outright with colour-key pixels cleared to 0, or set outright on every pixel. Alpha 300
     * becomes 255 and -5 becomes 0.
     */
    private static final int[] applyAlpha(final int[] source, final int[] dest, int count, final int alpha,
            final boolean useColorKey, final boolean useSourceAlpha) {
        int clamped = 255;
        if (alpha < 0) {
            clamped = 0;
        } else if (alpha <= 255) {
            clamped = alpha;
        }
        final int alphaValue = clamped & 0xFF;
        if (useSourceAlpha) {
            while (count > 0) {
                --count;
                dest[count] = ((source[count] >> 24 & 0xFF) * alphaValue >> 8 & 0xFF) << 24 | source[count] & 0xFFFFFF;
            }
        } else if (useColorKey) {
            final int alphaBits = alphaValue << 24;
            while (count > 0) {
                --count;
                if ((source[count] & 0xFFFFFF) != 16711935) {
                    dest[count] = source[count] & 0xFFFFFF | alphaBits;
                } else {
                    dest[count] = 0;
                }
            }
        } else {
            final int alphaBits = alphaValue << 24;
            while (count > 0) {
                --count;
                dest[count] = source[count] & 0xFFFFFF | alphaBits;
            }
        }
        dirty = true;
        return dest;
    }

    /**
     * Expands the indices to ARGB and runs applyAlpha on the result.
     */
    private static final int[] applyBlendPalette(final byte[] indices, final int[] palette, int[] buffer, int count,
            final int alpha, final boolean useColorKey, final boolean useSourceAlpha) {
        logText("WARNING: BLEND effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");
        return applyAlpha(paletteToArgb(indices, palette, buffer), buffer, count, alpha, useColorKey, useSourceAlpha);
    }

    /**
     * Expands the indices to ARGB and runs applyGrayscale on the result.
     */
    private static final int[] applyGrayscalePalette(final byte[] indices, final int[] palette, int[] buffer, int count,
            final int saturation, final int alpha, final boolean useColorKey, final boolean useSourceAlpha) {
        logText("WARNING: GRAYSCALE effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");
        return applyGrayscale(paletteToArgb(indices, palette, buffer), buffer, count, saturation, alpha, useColorKey,
                useSourceAlpha);
    }

    /**
     * Expands palette indices to ARGB in the buffer from BitmapFont.getIntBuffer, filling from the
     * end; index bytes are masked, so 0x80..0xFF address palette entries 128..255.
     */
    private static final int[] paletteToArgb(final byte[] indices, final int[] palette, int[] buffer) {
        buffer = BitmapFont.getIntBuffer(buffer);
        if (buffer.length < indices.length) {
            checkCondition(false, "PFX_GetPalIndexARGB error: temporal buffer is too small " + buffer.length + " . At least " + indices.length + " is needed");
        }
        int i;
        for (i = indices.length; --i >= 0; buffer[i] = palette[indices[i] & 0xFF]) {}
        return buffer;
    }

    /**
     * Decodes a match length code from 0 to 271: a first bit picks the 3-bit low tree for posState
     * (0..7), a second picks the 3-bit middle tree (8..15), otherwise an 8-bit tree gives 16..271.
     * lzmaDecode adds 2, giving lengths 2..273.
     */
    private static int decodeDistance(final int base, final int posState) {
        if (decodeBit(base + 0) == 0) {
            return decodeBitTree(base + 2 + (posState << 3), 3);
        }
        if (decodeBit(base + 1) == 0) {
            return 8 + decodeBitTree(base + 130 + (posState << 3), 3);
        }
        return 16 + decodeBitTree(base + 258, 8);
    }

    /**
     * When BitmapFont.pixelBuffer is set this returns the buffer's full width rather than
     * BitmapFont.clipWidth; otherwise the context's clip width.
     */
    static final int getWidth2(final Graphics graphics) {
        if (1 != 0 && BitmapFont.pixelBuffer != null) {
            return 0 == 0 ? BitmapFont.bufferWidth : BitmapFont.bufferHeight;
        }
        if (0 == 0) {
            return graphics.getClipWidth();
        }
        return graphics.getClipHeight();
    }

    /**
     * Reverse bit-tree decode: the result is built least significant bit first while the tree
     * index grows as usual. With bitCount 2 and bits 1 then 0, the index goes 1, 3, 6 and the
     * result is 1.
     */
    private static int readBits(final int base, final int bitCount) {
        int i = 1;
        int result = 0;
        int bit = 0;
        while (bit < bitCount) {
            final int decodeBit = decodeBit(base + i);
            i = (i << 1) + decodeBit;
            final int next = result | decodeBit << bit;
            ++bit;
            result = next;
        }
        return result;
    }

    /**
     * Height counterpart of getWidth2: the pixel buffer's full height when one is set, else the
     * context's clip height.
     */
    static final int getHeight3(final Graphics graphics) {
        if (1 != 0 && BitmapFont.pixelBuffer != null) {
            return 0 == 0 ? BitmapFont.bufferHeight : BitmapFont.bufferWidth;
        }
        if (0 == 0) {
            return graphics.getClipHeight();
        }
        return graphics.getClipWidth();
    }

    /**
     * Passes digits to formatNumber as its format index, with a space as the separator for the
     * formats that take one.
     */
    static String padNumber(final int value, final int digits) {
        return formatNumber(value, digits, " ");
    }

    /**
     * True when there is somewhere to draw: a pixel buffer is set or the context is not null.
     */
    static final boolean hasTarget(final Graphics graphics) {
        return 1 != 0 && BitmapFont.pixelBuffer != null || graphics != null;
    }

    public static void nop(int in, int out) {
    }

    /**
     * Starts a vibration of duration milliseconds unless the frame clock has not yet passed 200 ms
     * after the last one started, so several requests in one frame vibrate once. Exceptions from
     * the display are ignored.
     */
    public static void vibrate(final int duration) {
        if (duration < 0) {
            checkCondition(false, "Vibrate.duration is negative");
        }
        try {
            if (Debug.vibrateUntil < Debug.clock) {
                if (0 != 0) {
                    Debug.display.vibrate(duration);
                } else {
                    Debug.display.vibrate(duration);
                }
                Debug.vibrateUntil = Debug.clock + 200L;
            }
        } catch (Exception ex) {}
    }

    /**
     * Reads one byte and counts it in bytesRead unless the stream has ended, in which case -1 is
     * returned and not counted.
     */
    static int readByte(final InputStream inputStream) throws IOException {
        int value = 0;
        value = inputStream.read();
        if (value >= 0) {
            ++Debug.bytesRead;
        }
        return value;
    }

    /**
     * Reads until length bytes have arrived, the stream ends or a read fails, reporting the last
     * two. The return value and the increase of bytesRead are length whatever was actually read.
     */
    static int readFully(final InputStream inputStream, final byte[] array, int offset, int length) {
        if (array == null) {
            checkCondition(false, "Stream_ReadFully.array is null");
        }
        if (offset < 0) {
            checkCondition(false, "Stream_ReadFully.offset is negative");
        }
        if (length < 0) {
            checkCondition(false, "Stream_ReadFully.length is negative");
        }
        if (offset + length > array.length) {
            checkCondition(false, "Stream_ReadFully.offset+length is bigger than array size");
        }
        int remaining = length;
        // InputStream.read may deliver fewer bytes than asked, so it is repeated until remaining
        // reaches zero.
        while (remaining > 0) {
            int read = 0;
            try {
                read = inputStream.read(array, offset, remaining);
                if (read < 0) {
                    checkCondition(false, "Pack_ReadFully.EOF");
                    break;
                }
                remaining -= read;
                offset += read;
            } catch (Exception ex) {
                checkCondition(false, "Stream_ReadFully.IO exception occured");
                break;
            }
        }
        Debug.bytesRead += length;
        return length;
    }

    /**
     * Writes value as two little-endian bytes and returns the position after them: 0x1234 at
     * offset 0 writes 0x34 then 0x12 and returns 2.
     */
    static int writeShort(final byte[] array, final int offset, final short value) {
        int position = offset;
        array[position++] = (byte) (value & 0xFF);
        array[position++] = (byte) (value >>> 8 & 0xFF);
        return position;
    }

    /**
     * Creates an image from ARGB pixels, honouring their alpha only when processAlpha is true.
     */
    static final BackBuffer wrapPixels(final int[] pixels, final int width, final int height, final boolean processAlpha) {
        if (0 != 0) {
            return BackBuffer.createRGBImage(pixels, width, height, true);
        }
        return BackBuffer.createRGBImage(pixels, width, height, processAlpha);
    }

    /**
     * Creates the shared generator on first use and reseeds it afterwards, so equal seeds give
     * equal mathRand sequences.
     */
    static final void seedRandom(final long seed) {
        if (Debug.random == null) {
            Debug.random = new Random(seed);
            return;
        }
        Debug.random.setSeed(seed);
    }

    /**
     * Draws a region of backBuffer with a transform through drawRegion, which checks the anchor
     * and trims the region to the source image.
     */
    static final void drawPixels(BackBuffer backBuffer, int srcX, int srcY, int width, int height, int transform,
            int x, int y, int anchor) {
        drawRegion(backBuffer, srcX, srcY, width, height, transform, x, y, anchor, true);
    }

    /**
     * Loads entry index of packName into the text tables: frees what slot index held, positions at
     * the entry, parses the pack (through LZMA when the entry is compressed), releases the reader,
     * then turns the strings into String objects.
     */
    static void loadResource(final String packName, final int index) {
        if (1 != 0) {
            Debug.freeTextIndex(index);
        } else {
            unloadAllStrings();
        }
        openPackByName(packName);
        positionAtData(index);
        if (1 != 0) {
            // The tables hold 32 packs; every slot starts at -1, meaning nothing loaded.
            if (Debug.resourceSizes == null) {
                Debug.resourceSizes = new int[32];
                for (int i = 0; i < 32; ++i) {
                    Debug.resourceSizes[i] = -1;
                }
                Debug.resourceData = new byte[32][];
                Debug.resourceInts = new int[32][];
                Debug.resourceLengths = new int[32];
                if (1 != 0) {
                    Debug.resourceStrings = new String[32][];
                }
            }
            if (1 != 0 && Debug.compressed) {
                final byte[] readDataBytes = readDataBytes(index);
                final ByteArrayInputStream stream = new ByteArrayInputStream(readDataBytes);
                // loadTextPack returns the pack number stored in the data, which is recorded for
                // slot index so freeTextIndex can find it later.
                Debug.resourceSizes[index] = loadTextPack(stream);
            } else {
                Debug.resourceSizes[index] = loadTextPack(Debug.currentStream);
            }
            // The pack reader is closed before Strings are built, since buildStringCache only
            // works on the bytes already loaded.
            releaseCache();
            if (1 != 0) {
                buildStringCache(Debug.resourceSizes[index]);
            }
        } else {
            if (1 != 0 && Debug.compressed) {
                final byte[] readDataBytes2 = readDataBytes(index);
                final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(readDataBytes2);
                loadTextPack(byteArrayInputStream);
            } else {
                loadTextPack(Debug.currentStream);
            }
            releaseCache();
            if (1 != 0) {
                cacheAllStrings();
            } else if (0 != 0) {
                initStringCache();
            }
        }
    }

    /**
     * Draws text in the platform font on graphics after checking that the anchor carries a
     * vertical and a horizontal bit; adjustFlags replaces bit 2 with 64. Exceptions while drawing
     * are ignored.
     */
    static final void drawString(String text, int x, int y, int anchor) {
        if (text == null) {
            checkCondition(false, "DrawString.str is null");
        }
        if ((anchor & 0x32) == 0x0) {
            checkCondition(false, "DrawString.anchor miss vertical positionning");
        }
        if ((anchor & 0xD) == 0x0) {
            checkCondition(false, "DrawString.anchor miss horizontal positionning");
        }
        anchor = adjustFlags(anchor);
        if (0 != 0 && BitmapFont.scalingEnabled) {
            x = BitmapFont.scaleX(x);
            y = BitmapFont.scaleY(y);
        }
        try {
            Debug.graphics.drawString(text, x, y, anchor);
        } catch (Exception ex) {}
    }

    /**
     * Records a failed configuration check in assertFailed and reports its message; the banner
     * line is only written before the first failure.
     */
    private static final void logFailure(final boolean condition, final String message) {
        if (!condition) {
            if (!Debug.assertFailed) {
                logText("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            }
            Debug.assertFailed = true;
            logText(message);
        }
    }

    /**
     * Copies a screen rectangle into dest: from the pixel buffer when one is set, from
     * offscreenImage when double buffering, and otherwise it only logs.
     */
    private static final void readPixelData(final int[] dest, final int offset, final int scanLength, final int x,
            final int y, final int width, final int height) {
        if (dest == null) {
            checkCondition(false, "Error in PFX_ReadPixelData: destination buffer is null!");
        }
        if (1 != 0 && BitmapFont.pixelBuffer != null) {
            BitmapFont.copyArea(BitmapFont.pixelBuffer, BitmapFont.bufferWidth, BitmapFont.bufferHeight, dest, offset,
                    scanLength, x, y, width, height);
        } else if (Debug.useDoubleBuffer) {
            getRgbData(Debug.offscreenImage, dest, offset, scanLength, x, y, width, height);
        } else {
            logText("PFX_ReadPixelData: In MIDP2 you must enable pfx_useScreenBuffer to have this work! Or use a custom graphics (sprite_allowPixelArrayGraphics)");
        }
    }

    /**
     * Multiplicative counterpart of blendPixels: each channel becomes dst + src * dst / 64, capped
     * at 255, with alpha forced to 0xFF. For src 32 and dst 100, 3200 >> 6 = 50, giving 150.
     */
    private static final void blendPixels2(final int[] source, int sourceRow, final int sourceColumn,
            final int sourceRowStep, final int[] dest, int row, final int rowStep, final int rowEnd,
            final int lastColumn, final int columnStep) {
        int destIndex = 0;
        while (row != rowEnd) {
            int sourceIndex = sourceRow + sourceColumn;
            for (int column = lastColumn; column >= 0; column--) {
                final int src = source[sourceIndex];
                final int dst = dest[destIndex];
                final int srcGreen = (src & 0xFF00) >> 8;
                final int srcBlue = src & 0xFF;
                final int dstRed = (dst & 0xFF0000) >> 16;
                final int dstGreen = (dst & 0xFF00) >> 8;
                final int dstBlue = dst & 0xFF;
                int red = (((src & 0xFF0000) >> 16) * dstRed >> 6) + dstRed;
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
                dest[destIndex] = blue | (0xFF000000 | red << 16 | green << 8);
                sourceIndex += columnStep;
                destIndex++;
            }
            row += rowStep;
            sourceRow += sourceRowStep;
        }
    }

    /**
     * True when the two closed rectangles overlap or touch, since edges are inclusive: (0,0,10,10)
     * and (10,0,20,10) intersect along x = 10.
     */
    static final boolean rectIntersects(int ax0, int ay0, int ax1, int ay1, int bx0, int by0, int bx1, int by1) {
        if (ax0 > ax1) {
            checkCondition(false, "Math_RectIntersect. Ax0 is bigger than Ax1");
        }
        if (ay0 > ay1) {
            checkCondition(false, "Math_RectIntersect. Ay0 is bigger than Ay1");
        }
        if (bx0 > bx1) {
            checkCondition(false, "Math_RectIntersect. Bx0 is bigger than Bx1");
        }
        if (by0 > by1) {
            checkCondition(false, "Math_RectIntersect. By0 is bigger than By1");
        }
        if (ax1 < bx0) {
            return false;
        }
        if (ax0 > bx1) {
            return false;
        }
        if (ay1 < by0) {
            return false;
        }
        if (ay0 > by1) {
            return false;
        }
        return true;
    }

    /**
     * Translates a platform key code to a key index: byteMap first, then byteMapFallback, and 0
     * when neither holds it or the tables do not exist yet. Values are narrowed to byte.
     */
    private byte lookupByte(int key) {
        if (0 != 0 && key < 0) {
            key *= -1;
        }
        final Integer boxedKey = new Integer(key);
        if (Debug.byteMap == null) {
            return 0;
        }
        Integer value;
        if ((value = (Integer) Debug.byteMap.get(boxedKey)) != null) {
            return value.byteValue();
        }
        if ((value = (Integer) Debug.byteMapFallback.get(boxedKey)) != null) {
            return value.byteValue();
        }
        return 0;
    }

    /**
     * True only in the frame a key went down: updateKeys copies counters into flags before
     * advancing them, and a counter of 1 marks a fresh press.
     */
    public static boolean isFlagSet(int index) {
        if (1 != 0) {
            return Debug.flags[index] == 1;
        }
        return (Debug.flagBits & 1 << index) != 0x0;
    }

    /**
     * Converts 8.8 fixed point to an integer, rounding halves up: 640 (2.5) gives 3, 639 gives 2,
     * and -128 (-0.5) gives 0.
     */
    static final int roundDiv256(int value) {
        return value + (1 << 7) >> 8;
    }

    /**
     * Reads one entry of the open sub-packed file into a new array; compressed entries are
     * LZMA-decoded, with size being the compressed length. bytesRead2 is advanced by hand there
     * because decodePack reads through readFully, which only counts into bytesRead.
     */
    private static byte[] readPackData(int index) {
        if (index < 0) {
            checkCondition(false, "Pack_ReadData.idx is invalid");
        }
        if (index >= Debug.dataCount) {
            checkCondition(false, "Pack_ReadData.idx is invalid");
        }
        if (0 != 0) {
            logText("Pack_ReadData(" + index + ")");
        }
        final int size = positionAtData(index);
        byte[] data = null;
        if (1 != 0 && Debug.compressed) {
            data = null;
            try {
                decodePack(Debug.currentStream, size);
                Debug.bytesRead2 = size + Debug.bytesRead2;
                data = Debug.outBuffer;
                Debug.outBuffer = null;
            } catch (Exception ex) {
                checkCondition(false, "LZMA decompression failed : " + ex.toString());
            }
        } else {
            data = new byte[size];
            readPackFully(data, 0, data.length);
        }
        if (0 != 0) {
            logText("     Pack_ReadData(" + index + ")  DONE");
        }
        return data;
    }

    /**
     * Reads an entry as a typed array through readArray. For raw entries bytesRead is zeroed first
     * so the bytes readArray consumes can then be added to bytesRead2.
     */
    private static Object readPackArray(int index) {
        if (index < 0) {
            checkCondition(false, "Pack_ReadArray.idx is invalid");
        }
        if (index >= Debug.dataCount) {
            checkCondition(false, "Pack_ReadArray.idx is invalid");
        }
        if (0 != 0) {
            logText("Pack_ReadArray(" + index + ")");
        }
        final int size = positionAtData(index);
        if (0 != 0) {
            logText("size of data is " + size);
        }
        Debug.bytesRead = 0;
        if (1 != 0 && Debug.compressed) {
            final byte[] readDataBytes = readDataBytes(index);
            final ByteArrayInputStream stream = new ByteArrayInputStream(readDataBytes);
            return readArray(stream);
        }
        final Object array = readArray(Debug.currentStream);
        Debug.bytesRead2 += Debug.bytesRead;
        return array;
    }
	/**
	 * 256-byte scratch array skipBytes reads into when skipping forward without InputStream.skip.
	 */
	private static byte[] skipBuffer;
	/**
	 * Offsets of the current sub-pack's entries, one more than its entry count, relative to the
	 * sub-pack file.
	 */
	private static int[] dataOffsets2;
	private static int cacheCursor;
	private static String[] stringCache;
	private static int[] stringCacheIndex; 
	private static byte[] stringCacheSlot; 
	private static BackBuffer fillBitmap; 
	private static int fillColor; 
	/**
	 * Source kind for getPackStream: 1 resources, 2 record stores, 3 the in-memory embeddedPack.
	 */
	private static int packFormat;
	static byte[][] mimeTypes;
	static int lzmaInPosition;
	static long lzmaRange;
	static long lzmaCode;
	private static int[] fillPixels;
	
	/**
	 * Skips count bytes of the stream, or up to its end. InputStream.skip may skip fewer bytes
	 * than asked, or none, so it is repeated, and a byte is read where it skips none.
	 */
	static void skipFully(InputStream in, long count) throws IOException {
		while (count > 0) {
			long skipped = in.skip(count);
			if (skipped <= 0) {
				if (in.read() < 0)
					break;
				// A successful one-byte read counts as one skipped byte, so the loop still makes
				// progress when skip returns 0.
				skipped = 1;
			}
			count -= skipped;
		}
	}

	/**
	 * Seeks the core pack to entry i and returns its size without the type byte. It opens the part
	 * holding the offset, reopens it when the stream is already past the target, skips forward and
	 * reads the type byte. Errors are swallowed, leaving the stream where it stopped.
	 */
	public static int positionAtDataCore(int i) {
		if (packId == null)
			checkCondition(false, "Pack_PositionAtData_CORE: m_streamId is null!");
		
		int dataOffset = packOffsets[i];
		// The size excludes the leading type byte: offsets 100 and 150 give 49 data bytes.
		int dataSize = packOffsets[i + 1] - dataOffset - 1;
		int chunkId = 0;
		InputStream inputStream;
		
		try {
			// Offsets run across chunks of packSize bytes. For example, with packSize 1000,
			// offset 2500 is chunk 2, offset 500. An exact multiple stays in the lower chunk.
			while (dataOffset > packSize) {
				dataOffset -= packSize;
				chunkId++;
			}
						
			if (false)
				Debug.logText(new StringBuffer().append("[CORE].get ").append(packId).append(".").append(chunkId).append(",").append(i).toString());
			
			inputStream = openPack(packId, chunkId);
			int available = inputStream.available();
			
			if (false)
				Debug.logText(new StringBuffer().append("[CORE].get streamPos=").append(bytesRead2).append(", available=").append(available).append(", offset=").append(dataOffset).append(", size ").append(dataSize).toString());
			
			// Streams only move forward, so a target behind the current position means closing the
			// part and opening it again from its start.
			if (bytesRead2 > dataOffset) {
				if (false)
					logText("Pack Close BAD READING ORDER");
				
				if (false && packMarkSupported) {
					inputStream.reset();
					bytesRead2 = 0;
				} else {
					closePackStream();
					inputStream = openPack(packId, chunkId);
				}
			}
			// Skips from the current position to the entry, reads its type byte, and records the
			// position just past it.
			skipFully(inputStream, dataOffset - bytesRead2);
			setMimeType((byte) inputStream.read());
			// compressed is cleared after setMimeType, so core entries are read without LZMA
			// decoding whatever their type byte says.
			compressed = false;
			bytesRead2 = dataOffset + 1;
		}
		
		catch (Throwable t) {
		}
		return dataSize;
	}
	
	/**
	 * Reads entry i of the open core pack and leaves the stream open for the next read.
	 */
	public static byte[] readData(int i) {
		if (packId == null)
			checkCondition(false, "Pack_ReadData_CORE: m_streamId is null!");
		
		return readFile(packId, i, false);
	}
	
	/**
	 * Moves the sub-pack stream to the start of entry index and returns its length without the
	 * type byte. The owning sub-pack is the one with the largest first index not above index; the
	 * stream is switched or reopened when needed, then the entry is looked up in that sub-pack's
	 * offset table. With starts {0, 4, 9}, entry 6 lies in sub-pack 1 at local index 2.
	 */
	static int positionAtData(int index) {
		int dataLength;
		if (false) {
			dataLength = positionAtDataCore(index);
			currentStream = packStream;
			
			int available = 0;
			try {
				available = packStream.available();
			}
			catch (Throwable throwable) {
			}
			
			if (dataLength > available) {
				logText(new StringBuffer()
					.append("Pack_PositionAtData: partially available (")
					.append(available)
					.append('/')
					.append(dataLength)
					.append(") when pack_use_CORE_ResourceManager is TRUE!")
					.toString());
				dataLength = available;
			}
		} else {
			if (index < 0)
				checkCondition(false, "Pack_PositionAtData.idx is invalid");
			
			if (index >= dataCount)
				checkCondition(false, "Pack_PositionAtData.idx is invalid");
			
			if (false)
				logText(new StringBuffer().append("Pack_PositionAtData(").append(index).append(")  current sub : ").append(currentSubpack).toString());
			
			int subpackIndex;
			// Searches from the last sub-pack down for the first start not above index.
			for (subpackIndex = subpackCount - 1; subpackIndex >= 0; subpackIndex--) {
				if (subpackStarts[subpackIndex] <= index)
					break;
			}
				
			if (false)
				logText(new StringBuffer().append("   data ").append(index).append(" is in subpack : ").append(subpackIndex).toString());
			
			if (currentSubpack != subpackIndex) {
				String savedPackName;
				if (false)
					logText(new StringBuffer().append("   opening subpack : ").append(subpackIndex).toString());
	
				currentSubpack = subpackIndex;
				releaseCache();
				
				// Sub-pack 0 is the main file with the header, so it is reopened through
				// openPackByName after clearing packName, because the name check there would
				// otherwise skip the reopen.
				if (currentSubpack == 0) {
					savedPackName = packName;
					packName = null;
					openPackByName(savedPackName);
				} else {	
					// Later sub-packs are files named pack.N, each beginning with its own offset
					// table, which readSubpackOffsets reads.
					currentStream = getPackStream(new StringBuffer().append(packName).append(".").append(currentSubpack).toString());
					readSubpackOffsets();
				}
			} else if (currentStream == null) {
				if (false)
					logText(new StringBuffer().append("   reopening subpack : ").append(subpackIndex).toString());
	
				if (currentSubpack == 0) {
					String savedPackName = packName;
					packName = null;
					openPackByName(savedPackName);
				} else {
					currentStream = getPackStream(new StringBuffer().append(packName).append(".").append(currentSubpack).toString());
				}
			}
	
			// Offsets are relative to the sub-pack file, and the length is the gap to the next
			// offset, type byte included until it is subtracted below.
			int localIndex = index - subpackStarts[currentSubpack];
			int dataOffset = dataOffsets2[localIndex];
			dataLength = dataOffsets2[localIndex + 1] - dataOffsets2[localIndex];
			
			if (false)
				logText(new StringBuffer().append("   data is at index ").append(localIndex).append(" in this subpack @ offset ").append(dataOffset).append(" (").append(dataLength).append(" byte)").toString());
	
			seekTo(dataOffset);
			compressed = false;
			// A zero-length entry has no type byte, so mimeType and compressed keep the values the
			// previous steps left.
			if (dataLength > 0) {
				setMimeType(readPackByte() & 0xff);
				dataLength--;
			}
	
			if (false) {
				if (mimeTypes != null)
					logText(new StringBuffer().append("   data mime type is ").append(mimeType).append(" (").append(getMimeString(mimeType)).append(")").toString());
			}
		}
		return dataLength;
	}

	/**
	 * Type values of 0x7f and above mark compressed data: 0x81 becomes type 2 with compressed set.
	 */
	static final void setMimeType(int type) {
		mimeType = type;
		if (true && mimeType >= 0x7f) {
			mimeType -= 0x7f;
			compressed = true;
		}
	}

	/**
	 * Reads an entry's bytes from the sub-packed file through readPackData.
	 */
	static final byte[] readDataBytes(int index) {
		return false ? readData(index) : readPackData(index);
	}

	/**
	 * Moves the current stream to absolute offset i. Moving backwards reopens the sub-pack file,
	 * whose position restarts at 0, and skips i bytes; moving forwards skips only the difference.
	 */
	static void seekTo(int i) {
		if (bytesRead2 != i) {
			if (bytesRead2 > i) {
				if (false)
					Debug.logText("Pack Close BAD READING ORDER");
				
				closeReader();
				
				if (currentSubpack == 0) {
					currentStream = getPackStream(packName);
				} else {
					currentStream = getPackStream(new StringBuffer().append(packName).append(".").append(currentSubpack).toString()); 
				}
				
				if (currentStream == null)
					checkCondition(false, "Pack_Seek.internal error");
			} else
				i -= bytesRead2;
			
			skipBytes(i);
		}
	}

	/**
	 * Skips i bytes of currentStream. In-memory packs use InputStream.skip and add i to bytesRead2
	 * up front; other sources read through the 256-byte skipBuffer, whose readPackFully calls keep
	 * bytesRead2 in step.
	 */
	static void skipBytes(int i) {
		if (i != 0) {
			if (false || packFormat == 3) {	
				bytesRead2 += i;
				
				while (i > 0) {
					long remaining = i;
					try {
						i = (int) (remaining - currentStream.skip(i));
					}
					catch (Exception exception) {
						checkCondition(false, "Pack_Skip.IO exception occured");
						return;
					}
				}
			} else {
				if (skipBuffer == null)
					skipBuffer = new byte[256];
				
				while (i > 256) {
					readPackFully(skipBuffer, 0, 256);
					i -= 256;
				}
				
				if (i > 0)
					readPackFully(skipBuffer, 0, i);
			}
		}
	}

	/**
	 * Reads an entry as a typed array from the sub-packed file.
	 */
	static final Object readObject(int index) {
		Object object;
		if (false) {
			if (index < 0)
				checkCondition(false, "Pack_ReadArray.idx is invalid");
			
			byte[] data = readDataBytes(index);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
			object = readArray(byteArrayInputStream);
		} else {
			object = readPackArray(index);
		}
		return object;
	}
	
	/**
	 * Names a type from the table loadMimeTypes filled, decoding it as UTF-8; an index past the
	 * table, or a decoding error, gives an empty string.
	 */
	static String getMimeString(int type) {
		if (mimeTypes == null)
			checkCondition(false, "GetMIME. MIME type not loaded yet, use Pack_LoadMIME first");
		
		String mime = "";
		if (type < mimeTypes.length) {
			try {
				mime = new String(mimeTypes[type], "UTF-8");
			}
			catch (Exception exception) {
			}
		}
		return mime;
	}
	
	// Range decoder: decodes one bit using an adaptive probability
	private static int decodeBit(int bitIndex) {
		// Probabilities are on an 11-bit scale up to 2048; bound splits the current range in
		// proportion to the chance of a 0.
		long bound = (lzmaRange >> 11) * decodeTable[bitIndex];
		
		if (lzmaCode < bound) {
			lzmaRange = bound;
			// After a 0 the probability moves 1/32 of the way toward 2048: 1024 becomes 1024 +
			// (1024 >> 5) = 1056.
			decodeTable[bitIndex] += 2048 - decodeTable[bitIndex] >> 5;
			// Whenever the range drops below 2^24 it is renormalised by one byte, shifting the
			// next input byte into code.
			if (lzmaRange < 16777216L) {
				lzmaCode = lzmaCode << 8 | (lzmaBuffer[lzmaInPosition++]) & 0xff;
				lzmaRange <<= 8;
			}
			return 0;
		}
		
		lzmaRange -= bound;
		lzmaCode -= bound;
		// After a 1 the probability moves 1/32 of the way toward 0: 1024 becomes 992.
		decodeTable[bitIndex] -= decodeTable[bitIndex] >> 5;
		if (lzmaRange < 16777216L) {
			lzmaCode = lzmaCode << 8 | (lzmaBuffer[lzmaInPosition++]) & 0xff;
			lzmaRange <<= 8;
		}
		return 1;
	}
	
	/**
	 * Little-endian 16-bit value from two readByte calls, both counted in bytesRead: bytes 0x34,
	 * 0x12 give 0x1234.
	 */
	static int readUnsignedShort(InputStream inputStream) throws IOException {
		return readByte(inputStream) & 0xff
				| (readByte(inputStream) & 0xff) << 8;
	}
	
	/**
	 * Intersects the pixel-buffer clip with the rectangle, or sets the context clip to it when no
	 * pixel buffer is set. Widths are turned into right and bottom edges, the larger left and top
	 * and the smaller right and bottom are kept, then widths are restored: a 100x100 clip at 0,0
	 * with a 100x100 rectangle at 50,20 becomes 50x80 at 50,20.
	 */
	static final void accumulateClip(Graphics graphics, int x, int y, int w, int h) {
		int clipX;
		int clipY;
		int clipW;
		int clipH;
		
		if (true) {
			clipX = x;
			clipY = y;
			clipW = w;
			clipH = h;
		} else {
			clipX = BitmapFont.screenHeight - y - h;
			clipY = x;
			clipW = h;
			clipH = w;
		}
		
		if (true && BitmapFont.pixelBuffer != null) {
			BitmapFont.clipWidth += BitmapFont.clipX;
			BitmapFont.clipHeight += BitmapFont.clipY;
			int newClipW = clipW + clipX;
			int newClipH = clipH + clipY;
			BitmapFont.clipX = BitmapFont.clipX > clipX ? BitmapFont.clipX : clipX;
			BitmapFont.clipY = BitmapFont.clipY > clipY ? BitmapFont.clipY : clipY;
			BitmapFont.clipWidth = BitmapFont.clipWidth < newClipW ? BitmapFont.clipWidth : newClipW;
			BitmapFont.clipHeight = BitmapFont.clipHeight < newClipH ? BitmapFont.clipHeight : newClipH;
			BitmapFont.clipWidth -= BitmapFont.clipX;
			BitmapFont.clipHeight -= BitmapFont.clipY;
		} else {
			graphics.setClip(clipX, clipY, clipW, clipH);
		}
	}
	
	// Anti-aliased line: each step spreads its coverage over two neighbouring pixels
	static void drawGradientLine(Graphics graphics, int x1, int y1, int x2, int y2, int color, int startAlpha, int endAlpha) {
		int dx = x2 - x1;
		int dy = y2 - y1;
		
		// Mostly horizontal lines step one column at a time and split each column's coverage
		// between two vertically adjacent pixels; mostly vertical lines do the same with rows and
		// columns swapped.
		if ((dx < 0 ? -dx : dx) > (dy < 0 ? -dy : dy)) {
			int fromX;
			int fromY;
			int fromAlpha;
			int toX;
			int toY;
			int toAlpha;
			// Endpoints are ordered left to right, and the alphas are swapped along with them so
			// each stays at its own end.
			if (x2 < x1) {
				toAlpha = startAlpha;
				fromX = x2;
				toY = y1;
				toX = x1;
				fromY = y2;
				fromAlpha = endAlpha;
			} else {
				fromX = x1;
				toAlpha = endAlpha;
				toX = x2;
				toY = y2;
				fromAlpha = startAlpha;
				fromY = y1;
			}
			
			int runX = toX - fromX;
			int runY = toY - fromY;
			// slope and alpha are 16.16 fixed point: from (0,0) to (10,5) slope is (5 << 16) / 10
			// = 32768, half a row per column.
			int slope = runX != 0 ? (runY << 16) / runX : 0;
			int y = (fromY << 16) + (fromX - fromX) * slope + slope;
			int lastY = (toY << 16) + (toX - toX) * slope;
			int alphaStep = runX != 0 ? (toAlpha - fromAlpha << 16) / runX : 0;
			int[] pixels = BitmapFont.getIntBuffer(null);
			int alpha = fromAlpha << 16;
			// Columns left of the clip are skipped by advancing y and alpha by the same number of
			// steps; the end is capped at the clip's right edge.
			int x = fromX > graphics.getClipX() ? fromX : graphics.getClipX();
			if (toX >= graphics.getClipX() + graphics.getClipWidth())
				toX = graphics.getClipX() + graphics.getClipWidth();
			int skipped = x - fromX;
			y = y + slope * skipped;
			alpha = alpha + skipped * alphaStep;
			int clipBottom = graphics.getClipY() + graphics.getClipHeight();
			int clipTop = graphics.getClipY();
			boolean found = false;
			
			for (; x < toX; x++) {
				int row = y >> 16;
				if (row >= clipTop && row < clipBottom) {
					found = true;
					int fraction = 0xffff & y;
					// The fraction of y splits the coverage: the upper pixel gets (1 - fraction)
					// of the alpha and the lower one the rest, each landing in the top byte once
					// the low 24 bits are masked off.
					pixels[0] = (65535 - fraction >> 8) * alpha & ~0xffffff | color;
					pixels[1] = (fraction >> 8) * alpha & ~0xffffff | color;
					drawRgbBlock(graphics, pixels, 0, 1, x, row, 1, 2, true, true, 0, -1, true);
					y += slope;
					alpha += alphaStep;
				} else {
					y += slope;
					alpha += alphaStep;
					// y moves in one direction, so once the line has been inside the clip rows and
					// leaves them it cannot come back, and drawing stops.
					if (found)
						return;
				}
			}
		} else {
			int fromX;
			int fromY;
			int fromAlpha;
			int toX;
			int toY;
			int toAlpha;
			if (y2 < y1) {
				toAlpha = startAlpha;
				fromX = x2;
				toY = y1;
				toX = x1;
				fromY = y2;
				fromAlpha = endAlpha;
			} else {
				fromX = x1;
				toAlpha = endAlpha;
				toX = x2;
				toY = y2;
				fromAlpha = startAlpha;
				fromY = y1;
			}
			
			int runX = toX - fromX;
			int runY = toY - fromY;
			int slope = runY != 0 ? (runX << 16) / runY : 0;
			int x = (fromX << 16) + (fromY - fromY) * slope + slope;
			int lastX = (toX << 16) + (toY - toY) * slope;
			int alphaStep = runY != 0 ? (toAlpha - fromAlpha << 16) / runY : 0;
			int alpha = fromAlpha << 16;
			int[] pixels = BitmapFont.tempIntBuffer;
			int y = fromY > graphics.getClipY() ? fromY : graphics.getClipY();
			if (toY >= graphics.getClipY() + graphics.getClipHeight())
				toY = graphics.getClipY() + graphics.getClipHeight();
			int skipped = y - fromY;
			x = x + slope * skipped;
			alpha = alpha + skipped * alphaStep;
			int clipRight = graphics.getClipX() + graphics.getClipWidth();
			int clipLeft = graphics.getClipX();
			boolean found = false;
			
			for (; y < toY; y++) {
				int column = x >> 16;
				if (column >= clipLeft && column < clipRight) {
					found = true;
					int fraction = 0xffff & x;
					pixels[0] = (65535 - fraction >> 8) * alpha & ~0xffffff | color;
					pixels[1] = (fraction >> 8) * alpha & ~0xffffff | color;
					drawRgbBlock(graphics, pixels, 0, 2, column, y, 2, 1, true, true, 0, -1, true);
					x += slope;
					alpha += alphaStep;
				} else {
					x += slope;
					alpha += alphaStep;
					if (found)
						return;
				}
			}
		}
	}
	
	/**
	 * Like loadResource, but reads the entry as bytes through readDataBytes before parsing, so
	 * compressed entries arrive already decoded.
	 */
	static void loadTextIndex(String s, int index) {
		if (true)
			freeTextIndex(index);
		else	
			unloadAllStrings();
		
		if (true && resourceSizes == null) {
			resourceSizes = new int[32];
			for (int i = 0; i < 32; i++)
				resourceSizes[i] = -1;

			resourceData = new byte[32][];
			resourceInts = new int[32][];
			resourceLengths = new int[32];

			if (true)
				resourceStrings = new String[32][];
		}
		
		openPackByName(s);
		byte[] b = readDataBytes(index);
		InputStream is = new ByteArrayInputStream(b);
		int size = loadTextPack(is);
		
		if (true) {
			resourceSizes[index] = size;
			if (true)
				buildStringCache(resourceSizes[index]);
		} else if (true) {
			cacheAllStrings();
		} else if (false) {
			initStringCache();
		}
		
		releaseCache();
	}
	
	/**
	 * Mode 1 forces false, mode 2 forces true, and any other mode keeps currentValue.
	 */
	private static final boolean resolveBool(boolean currentValue, int mode) {
		return mode == 1 ? false : (mode == 2 ? true : currentValue); 
	}	
	
	/**
	 * Decodes an 8-bit literal through the 256-leaf tree at base bit; the result keeps its leading
	 * 1, so it lies in 256..511 and callers mask it.
	 */
	private static int decodeTree(int bit) {
		int result = 1;
		do {
			result = decodeBit(result + bit) | result << 1;
		}
		while (result < 256);
		
		return result;
	}
	
	/**
	 * Decodes count bits of even probability by halving the range per bit, working on local copies
	 * and writing range and code back once at the end.
	 */
	private static int decodeDirectBits(int count) {
		long range = lzmaRange;
		long code = lzmaCode;
		int result = 0;
		
		for (; count > 0; count--) {
			range >>= 1;
			result <<= 1;
			if (code >= range) {
				code -= range;
				result |= 1;
			}
			
			if (range < 16777216L) {
				range <<= 8;
				code = code << 8 | (lzmaBuffer[lzmaInPosition++]) & 255;  
			}
		}
		
		lzmaRange = range;
		lzmaCode = code;
		
		return result;
	}
	
	/**
	 * Replaces anchor bit 2 with bit 64 and passes other bits through: 6 (2 | 4) becomes 68.
	 */
	private static final int adjustFlags(int flags) {
		if ((flags & 2) != 0) {
			Graphics current = graphics;
			flags = flags & -3 | 64;
		}
		return flags;
	}
	
	/**
	 * Returns string index from the multi-pack tables: index >> 10 picks the pack and the low 10
	 * bits the string, so 2053 is pack 2, string 5. Cached String arrays are used once
	 * buildStringCache has run; otherwise the string is decoded from that pack's bytes. Empty
	 * entries give null, as do decoding errors after a report.
	 */
	static String getString(int index) {
		String string = null;
		if (textEncoding == null)
			checkCondition(false, "Text_GetString.current text encoding is not set, use Text_SetEncoding()");
		
		if (true) {
			int majorIndex = index >> 10;
			int minorIndex = (1 << 10) - 1;
			int intIndex = index & minorIndex;
			
			if (true && resourceStrings != null && resourceStrings[majorIndex] != null)
				string = resourceStrings[majorIndex][intIndex];
			else
				try {
					int start = resourceInts[majorIndex][intIndex];
					// A string's length is the gap to the next start offset; resourceInts has one
					// extra entry holding the last string's end.
					int length = resourceInts[majorIndex][intIndex + 1] - start;
					
					if (length == 0)
						string = null;
					else if (true) {
						// UTF-8 text goes through decodeUtf8; any other encoding name uses the
						// String charset constructor.
						if (!textEncoding.equals("UTF-8"))
							string = new String(resourceData[majorIndex], resourceInts[majorIndex][intIndex], length, textEncoding);
						else
							string = decodeUtf8(resourceData[majorIndex], resourceInts[majorIndex][intIndex], length);
					} else
						string = new String(resourceData[majorIndex], resourceInts[majorIndex][intIndex], length, textEncoding);
				}
				catch (Exception exception) {
					checkCondition(false, new StringBuffer().append("Text_GetString.unable to create string, might try another encoding.").append(exception).toString());
					string = null;
				}
		} else if (true && stringTable != null) {
			string = stringTable[index];
		} else if (false && stringCacheSlot[index] != -1) {
			string = stringCache[stringCacheSlot[index] & 255];
		} else {
			try {
				int indx = stringOffsets[index + 1] - stringOffsets[index];
				if (indx == 0) {
					string = null;
				} else {
					if (true) {
						if (!textEncoding.equals("UTF-8"))
							string = new String(stringBytes, stringOffsets[index], indx, textEncoding);
						else
							string = decodeUtf8(stringBytes, stringOffsets[index], indx);
					} else {
						string = new String(stringBytes, stringOffsets[index], indx, textEncoding);
					}
	
					if (false) {
						stringCache[cacheCursor] = string;
						if (stringCacheIndex[cacheCursor] != -1)
							stringCacheSlot[stringCacheIndex[cacheCursor]] = -1;
	
						stringCacheSlot[index] = (byte) cacheCursor;
						stringCacheIndex[cacheCursor] = index;
						if (++cacheCursor >= 50)
							cacheCursor = 0;
					}
				}
			}
			catch (Exception exception) {
				checkCondition(false, new StringBuffer().append("Text_GetString.unable to create string, might try another encoding.").append(exception).toString());
				string = null;
			}
		}
		return string;
	}
	
	/**
	 * Decodes every string of pack index into a String array, stores it in resourceStrings and
	 * drops the offsets and bytes, so getString reads the array from then on. Packs with no
	 * strings are skipped, and a warning is issued when the strings take more than 15360 bytes at
	 * two bytes per char.
	 */
	static void buildStringCache(int index) {
		if (false) {
			checkCondition(false, "WARNING! Trying to call buildStringCache with an index! You can only do that when text_useMultipleTextPacks is true");
			return;
		}

		if (resourceLengths[index] == 0)
			return;

		String[] strings = new String[resourceLengths[index]];
		int byteCount = 0;
		
		for (int i = 0; i < resourceLengths[index]; i++) {
			// (index << 10) + i is the id getString splits back into pack and string; the raw
			// arrays are still needed here, so resourceStrings[index] is only assigned after the
			// loop.
			strings[i] = getString((index << 10) + i);
			if (strings[i] != null)
				byteCount += strings[i].length();
		}

		resourceStrings[index] = strings;
		resourceInts[index] = null;
		resourceData[index] = null;
		
		if (false)
			System.gc();

		byteCount *= 2;
		
		if (byteCount > 15360)
			Debug.warning(new StringBuffer().append("you are caching ").append(getStringCount()).append(" string, this comsume ").append(byteCount).append(" byte of memory, you may consider dividing your text in smaller text package").toString());
	}
	
	/**
	 * Frees the pack loaded through slot index, its strings, offsets and bytes, zeroes its count
	 * and marks the slot empty. Nothing happens before the tables exist or when the slot is
	 * already -1.
	 */
	static void freeTextIndex(int index) {
		if (false) {
			checkCondition(false, "Warning! Trying to call Text_FreeIndex(int) when GLLibConfig.text_useMultipleTextPacks is false!");
			return;
		}

		if (resourceSizes == null)
			return;

		int packIndex = resourceSizes[index];
		if (packIndex != -1) {
			if (true && resourceStrings[packIndex] != null) {
				for (int i = 0; i < resourceLengths[packIndex]; i++)
					resourceStrings[packIndex][i] = null;

				resourceStrings[packIndex] = null;
			}

			resourceInts[packIndex] = null;
			resourceData[packIndex] = null;
			resourceLengths[packIndex] = 0;
			resourceSizes[index] = -1;
		}
	}
	
	/**
	 * Fills the 256-entry fillPixels array with color, rebuilding it only when the colour changes
	 * or the array does not exist yet; paintRegion draws from it.
	 */
	public static void setFillColor(int color) {
		if (color != fillColor || (false && fillBitmap == null) || (true && fillPixels == null)) {
			fillColor = color;
			
			int i;
			if (false && 256 < 24576)
				fillPixels = BitmapFont.tempIntBuffer;
			
			if (fillPixels == null) {
				fillPixels = new int[256];
			}
			i = 256;
			
			while (i > 0)
				fillPixels[--i] = color;

			if (false)
				fillBitmap = wrapPixels(fillPixels, 16, 16, true);
		}
	}
	
	/**
	 * Replaces green and blue with the red value, keeping alpha and red: 0xFF123456 becomes
	 * 0xFF121212.
	 */
	static final int swapRedBlue(int color) {
		int red = (0xff0000 & color) >> 16 & 255;
		return (~0xffff & color) | (red << 8) | red;
	}
	
	/**
	 * Resets one effect's parameter row to its default values; effects whose code is switched off
	 * are left as they are.
	 */
	static final void applyStyleDefaults(int index) {
		switch (index) {
		case 1:
			if (false)
				effectParams[1][3] = 250;
	
			break;
	
		case 0:
			if (false)
				effectParams[0][4] = 250;
	
			break;
	
		case 9:
			if (false) {
				effectParams[9][0] = 172;
				effectParams[9][1] = 104;
				effectParams[9][2] = 2;
				effectParams[9][3] = 0;
				effectParams[9][4] = 0;
				effectParams[9][5] = 0;
				effectParams[9][6] = 256;
				effectParams[9][7] = 512;
				effectParams[9][8] = 4;
				effectParams[9][9] = 4;
				effectParams[9][10] = 16;
				effectParams[9][11] = 112;
				effectParams[9][12] = 64;
				effectParams[9][13] = 72;
				effectParams[9][14] = 3;
			}
	
			break;
	
		case 8:
			if (false) {
				effectParams[8][1] = 0;
				effectParams[8][2] = 40;
				effectParams[8][3] = 16777215;
				effectParams[8][4] = 0;
				effectParams[8][5] = 8;
				effectParams[8][0] = -1;
			}
	
			break;
	
		case 10:
			if (false) {
				effectParams[10][1] = 255;
				effectParams[10][0] = -1;
			}
	
			break;
	
		case 7:
			if (false) {
				effectParams[7][1] = -1;
				effectParams[7][0] = -1;
				effectParams[7][2] = 0;
			}
	
			break;
	
		case 11:
			if (false) {
				effectParams[11][1] = 100;
				effectParams[11][2] = -1;
				effectParams[11][0] = -1;
				effectParams[11][3] = 100;
				effectParams[11][4] = 100;
			}
	
			break;
	
		case 12:
			if (false) {
				effectParams[12][0] = -16777216;
			}
			break;
	
		case 13:
			if (false) {
				effectParams[13][0] = 0;
				effectParams[13][1] = -1;
				effectParams[13][2] = -1;
				effectParams[13][3] = -1;
				effectParams[13][4] = -1;
				effectParams[13][5] = -1;
				effectParams[13][6] = -1;
			}
	
			break;
	
		default:
			break;
		}
	}
	
	/**
	 * Bit i of activeFlags marks effect i as running; isBusy reads the whole mask.
	 */
	static final void setFlag(int i) {
		activeFlags |= 1 << i;
	}
	
	static final void clearFlag(int i) {
		activeFlags &= ~(1 << i);
	}
	
	/**
	 * Tests effect bit i of effectFlags, which enableEffect and disableEffect maintain, not
	 * activeFlags.
	 */
	static final boolean hasFlag(int i) {
		return (effectFlags & 1 << i) != 0;
	}
	/**
	 * Screen height used by the drawing helpers; onResize updates it together with screenWidth4.
	 */
	static int screenHeight4 = 320;

	private static BackBuffer backBuffer4 = null;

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
		fillRect(graphics, x, y, w, h);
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
		int keyPressCode = getPressedKey();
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
	private static int offsetX;
	private static int offsetY;
	private static int bufferWidth;
	private static int bufferHeight;
	static int elapsedTime;

	/**
	 * Resets effect state for the current screen size: clears effect flags and timing, allocates
	 * the 14-entry parameter table with rows for switched-on effects, and creates offscreenImage
	 * and backBuffer2 when double buffering. bufferPending is set last, so paintFrame starts
	 * copying offscreenImage from the next frame.
	 */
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
		if (useDoubleBuffer) {
			if (0 == 0 && 0 == 0) {
				if (0 != 0) {
					int temp = bufferWidth;
					bufferWidth = bufferHeight;
					bufferHeight = temp;
				}
				offscreenImage = BackBuffer
						.createImage(bufferWidth, bufferHeight);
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
		bufferPending = true;
	}

	/**
	 * True while any activeFlags bit is set or blinkPhase is non-zero; paintFrame then renders
	 * into backBuffer2.
	 */
	static final boolean isBusy() {
		return blinkPhase != 0 || activeFlags != 0;
	}

	/**
	 * Returns effectParams[11][1] unless it is 100, in which case slot 3 of that row is returned;
	 * getModuleSlotB does the same with slot 4.
	 */
	static final int getModuleSlotA() {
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

	public static int currentMode;

	public static int canvasWidth;
	public static int canvasHeight;

	public static int savedMode;
	public static int savedY;

	private static void updatePendingFlags() {
		if (0 == 0)
			return;

		if (pendingSwitchA) {
			setMode(1);
			pendingSwitchA = false;
		} else if (pendingSwitchB) {
			setMode(2);
			pendingSwitchB = false;
			pendingSwitchC = false;
		} else if (pendingSwitchC) {
			setMode(3);
			pendingSwitchC = false;
		}

		lastX = canvasWidth;
		lastY = canvasHeight;
	}

	private static void applyPendingFlags() {
		if (0 == 0)
			return;

		switch (currentMode) {
		case 1:
			setMode(4);
			break;
		case 2:
			setMode(0);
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
		// The closing banner is logged once, after all checks have run, when any of them failed.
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
		buf[pos++] = (byte) (val & 0xff);
		buf[pos++] = (byte) ((val >>> 8) & 0xff);
		buf[pos++] = (byte) ((val >>> 16) & 0xff);
		buf[pos++] = (byte) ((val >>> 24) & 0xff);
		return pos;
	}

	/**
	 * Fills the rectangle one line at a time with colours interpolated from rgb1 to rgb2 in 16.16
	 * fixed point: 4 draws columns right to left, 8 left to right, 16 rows bottom to top and 32
	 * top to bottom, so rgb1 sits at the starting edge. Other directions draw nothing.
	 */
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
		if (direction == 4) {
			int len = xx - x;
			// len is the span minus one so the far line gets exactly rgb2: red 0 to 255 across 6
			// columns steps by (255 << 16) / 5 and reaches 255 << 16 on the sixth.
			int dr = (rdif << 16) / len;
			int dg = (gdif << 16) / len;
			int db = (bdif << 16) / len;
			for (int i = xx; i >= x; i--) {
				setColorRgb(cr >> 16, cg >> 16, cb >> 16);
				drawLine(graphics, i, y, i, yy);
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
				drawLine(graphics, i, y, i, yy);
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
				drawLine(graphics, x, i, xx, i);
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
				drawLine(graphics, x, i, xx, i);
				cr += dr;
				cg += dg;
				cb += db;
			}
		}
	}

	/**
	 * Outlines a rectangle in g's colour, into the pixel buffer with alpha forced opaque when one
	 * is set, and through g otherwise.
	 */
	static final void drawRectOutline(Graphics g, int x, int y, int w,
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
		// forced to opaque. Otherwise the graphics context draws it.
		if (1 != 0 && BitmapFont.pixelBuffer != null) {
			BitmapFont.drawRect(BitmapFont.pixelBuffer,
					BitmapFont.bufferWidth, BitmapFont.bufferHeight,
					BitmapFont.bufferScanLength, drawX, drawY, drawW, drawH, 0xff000000
							| g.getColor());
		} else {
			g.drawRect(drawX, drawY, drawW, drawH);
		}
	}

	/**
	 * Opens a sub-packed resource file by name, setting packFormat to 1 so getPackStream reads
	 * from resources.
	 */
	static void openPack(String filename) {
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
			openPack(filename, null, 0);
		}
	}
	static int lzmaBufferSize;
	static int lzmaPosition;

	/**
	 * Points the decoder at buffer, starts reading input at byte 13, after the header, and primes
	 * code with the next five bytes; range starts at 2^32 - 1. The buffer's last byte is
	 * overwritten with -1.
	 */
	private static void initRangeDecoder(byte buffer[], int size) {
		lzmaBuffer = buffer;
		lzmaBufferSize = size;
		lzmaInPosition = 13;
		lzmaPosition = 0;
		lzmaCode = 0L;
		lzmaRange = 0xffffffffL;
		buffer[lzmaBufferSize - 1] = -1;
		for (int i = 0; i < 5; i++)
			lzmaCode = (lzmaCode << 8) | (lzmaBuffer[lzmaInPosition++] & 0xFF);

	}

	/**
	 * Decodes one-, two- and three-byte UTF-8 sequences into chars; a byte or sequence that fits
	 * none of them, or runs past count, makes it return an empty string. For bytes C3 A9 the
	 * two-byte branch gives (0x03 << 6) | 0x29 = 0xE9.
	 */
	static String decodeUtf8(byte buffer[], int offset, int count) {
		char out[] = new char[count];
		int end = offset + count;
		int outIndex = 0;
		while (offset < end) {
			if ((buffer[offset] & 0x80) == 0) {
				out[outIndex++] = (char) buffer[offset++];
			} else if ((buffer[offset] & 0xE0) == 0xE0 && offset + 2 < end
					&& (buffer[offset + 1] & 0xC0) == 0x80
					&& (buffer[offset + 2] & 0xC0) == 0x80) {
				// The three-byte test runs first because a three-byte lead also matches the
				// two-byte mask 110xxxxx.
				out[outIndex++] = (char) ((buffer[offset] & 0x0F) << 12
						| (buffer[offset + 1] & 0x3F) << 6 | buffer[offset + 2] & 0x3F);
				offset += 3;
			} else if ((buffer[offset] & 0xC0) == 0xC0 && offset + 1 < end
					&& (buffer[offset + 1] & 0xC0) == 0x80) {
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
		int b1 = buf[pos++] & 0xFF;
		int b2 = buf[pos++] & 0xFF;
		return (short) (b2 << 8 | b1);
	}

	/**
	 * Fills a rectangle with an ARGB gradient, alpha included, by building a block in the shared
	 * int buffer and drawing it repeatedly: horizontal directions build width columns size rows
	 * tall and repeat downwards, vertical ones build height rows size columns wide and repeat
	 * rightwards.
	 */
	public static void drawAlphaGradientRect(int x, int y, int width,
			int height, int rgb1, int rgb2, int direction) {
		if (direction != 4 && direction != 8 && direction != 16 && direction != 32)
			checkCondition(false,
					new StringBuffer().append("DrawAlphaGradientRect: direction parameter is not valid: ").append(direction).toString());
		int steps;
		int length;
		if (direction != 16 && direction != 32) {
			length = height;
			steps = width;
		} else {
			length = width;
			steps = height;
		}
		// Without the swap, directions 4 and 16 start from rgb2 at the left or top edge; 8 and 32
		// swap the colours so they start from rgb1.
		if (direction != 4 && direction != 16) {
			int tmp = rgb2;
			rgb2 = rgb1;
			rgb1 = tmp;
		}
		int[] rgb = BitmapFont.getIntBuffer(null);
		// number of lines that fit into the shared buffer
		int size;
		// size is how many rows or columns of the block fit in the buffer, capped at the full
		// length: 240 steps in a 24000-entry buffer give 100.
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
		// Steps are divided by count minus one so the last line gets the end colour exactly.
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
		if (direction != 4 && direction != 8) {
			incr = 1;
			incj = 0;
		} else {
			// For horizontal gradients each colour fills one column of size entries at stride
			// width, and incj jumps back up to the top of the next column.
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
			// The colour is rebuilt from the 16.16 channels: alpha shifted into the top byte, red
			// taken in place, green and blue shifted down into their bytes.
			color = ((ca << 8) & ~0x00FFFFFF) | (cr & 0x00FF0000) | ((cg >> 8) & 0x0000FF00) | ((cb >> 16) & 0x000000FF);
			index += incj;
		}
		if (direction != 4 && direction != 8) {
			if (direction == 16 || direction == 32) {
				while (length > 0) {
					drawRgbBlock(graphics, rgb, 0, size, x, y, size < length ? size : length, height, true, true, 0, -1, true);
					length -= size;
					x += size;
				}
			}
		} else {
			while (length > 0) {
				drawRgbBlock(graphics, rgb, 0, width, x, y, width, size < length ? size : length, true, true, 0, -1, true);
				length -= size;
				y += size;
			}
		}
	}

    /**
     * -9999 means no key.
     */
    static int currentKey = -9999, pendingKey = -9999;

    static int keyMask, keyMaskB, keyDownMask;

    /**
     * Per-key counters written by handleKeyDown and handleKeyUp and advanced by updateKeys, which
     * also copies them into flags.
     */
    static byte[] effectCounters;

    private static int profilerEventCount;

    private static int profileDepth;

    private static boolean profilerEnabled;

    private static byte[] packCache;
    private static Hashtable cacheSizes;
    private static Hashtable cacheIndex;
    private static byte[][] binaryCache;

    private static String recordVendor;
    private static String recordSuite;

    private static long[] profilerStartTimes;

    private static short[] profileIndex;

    private static String[] profilerNames;

    private static short[] profilerStackIndex;

    static boolean needsRedraw;

    static boolean blinkOn;

    /**
     * Fills the part of the rectangle at nX1, nY1 with width nX2 and height nY2 that lies inside
     * the clip, using fillPixels, then restores the previous clip. Areas under 256 pixels fit in
     * fillPixels and are drawn in one call; larger ones are covered with 16x16 tiles.
     */
    public static void paintRegion(Graphics p_Graphics, int nX1, int nY1, int nX2, int nY2)
    {
        int x1, y1, x2, y2;
        if (false && BitmapFont.scalingEnabled) {
            x1 = BitmapFont.scaleX(nX1);
            y1 = BitmapFont.scaleY(nY1);
            x2 = BitmapFont.scaleX(nX2);
            y2 = BitmapFont.scaleY(nY2);
        } else {
            x1 = nX1;
            y1 = nY1;
            x2 = nX2;
            y2 = nY2;
        }

        final int clip_x = getClipX(p_Graphics);
        final int clip_y = getClipY(p_Graphics);
        final int clip_w = getWidth2(p_Graphics);
        final int clip_h = getHeight3(p_Graphics);

        final int clipX1 = (x1 > clip_x ? x1 : clip_x);
        final int clipY1 = (y1 > clip_y ? y1 : clip_y);

        final int clipX2 = ((x1 + x2 < clip_x + clip_w) ? (x1 + x2) : (clip_x + clip_w));
        final int clipY2 = ((y1 + y2 < clip_y + clip_h) ? (y1 + y2) : (clip_y + clip_h));

        final int clipW = clipX2 - clipX1;
        final int clipH = clipY2 - clipY1;

        if ((clipW > 0) && (clipH > 0)) {
            // The clip is narrowed first, so 16x16 tiles overhanging the region's right and bottom
            // edges are cut to it.
            setClip(p_Graphics, clipX1, clipY1, clipW, clipH);

            int DX, DY, sizeW, sizeH;

            if (false) {
                DX = BitmapFont.screenHeight - clipY1 - clipH;
                DY = clipX1;
                sizeW = clipH;
                sizeH = clipW;
            } else {
                DX = clipX1;
                DY = clipY1;
                sizeW = clipW;
                sizeH = clipH;
            }

            final int cnstTileSize = 16;

            // small areas are filled in one call, larger ones tile by tile
            if (!false && (sizeW * sizeH < cnstTileSize * cnstTileSize)) {

                if (false)
                    drawRgbBlock(p_Graphics, fillPixels, 0, sizeW, DX, DY, sizeW, sizeH, true, true, 0, 0xFFFFFFFF, false);
                else
                    drawRgbBlock(p_Graphics, fillPixels, 0, sizeW, DX, DY, sizeW, sizeH, true, true, 0, 0xFFFFFFFF, true);

            } else {

                final int iStartX = DX;
                final int iStartY = DY;

                final int iEndX = iStartX + sizeW;
                final int iEndY = iStartY + sizeH;

                for (; DX < iEndX; DX += cnstTileSize) {
                    for (DY = iStartY; DY < iEndY; DY += cnstTileSize) {
                        if (false) {
                            if (false) {
                                drawImage(p_Graphics, fillBitmap, DX, DY, 20, false);
                            } else {
                                drawImage(p_Graphics, fillBitmap, DX, DY, 20, true);
                            }
                        } else if (false) {
                            drawRgbBlock(p_Graphics, fillPixels, 0, cnstTileSize, DX, DY, cnstTileSize, cnstTileSize, true, true, 0, 0xFFFFFFFF, false);
                        } else {
                            drawRgbBlock(p_Graphics, fillPixels, 0, cnstTileSize, DX, DY, cnstTileSize, cnstTileSize, true, true, 0, 0xFFFFFFFF, true);
                        }
                    }
                }
            }

            setClip(p_Graphics, clip_x, clip_y, clip_w, clip_h);
        }
    }

    /**
     * Little-endian 32-bit value from src at index: bytes 01 00 00 80 give 0x80000001, negative as
     * an int.
     */
    static int readIntLe(byte[] src, int index) {
        final int adr0 = src[index++];
        final int adr1 = src[index++];
        final int adr2 = src[index++];
        final int adr3 = src[index];

        return (adr0 & 0xFF) | ((adr1 & 0xFF) << 8)
		| ((adr2 & 0xFF) << 16)
		| ((adr3 & 0xFF) << 24);
    }

    static void openRmsPack(String name) {
        if (false) {
            if (name == null) {
                checkCondition(false, "Pack_Open.filename is null");
            }
            if (false)
                logText("Pack_OpenFromRms(" + name + ")");

            packFormat = 2;
            openPack(name, null, 0);
        } else {
            logText("Pack_OpenFromRms: rms_usePackRead is FALSE!");
        }
    }

    /**
     * Opens part 0 of a core pack unless a stream for the same pack id is already open, so
     * repeated calls keep the current read position.
     */
    public static void openCorePack(String name) {
        if (packStream == null || name == null || name.compareTo(packId) != 0) {
            packFormat = 1;
            if (false)
                logText("[CORE].Pack_Open_CORE " + name);
            openPack(name, 0);
        }
    }

    static void openRmsPackCore(String name) {
        if (false) {
            if (name == null) {
                checkCondition(false, "Pack_Open.packId is null");
            }
            if (false)
                logText("Pack_OpenFromRms_CORE(" + name + ")");
            packFormat = 2;
            openPack(name, 0);
        } else {
            logText("Pack_OpenFromRms_CORE: rms_usePackRead is FALSE!");
        }
    }

    /**
     * Opens a pack by name through the sub-packed reader.
     */
    final static void openPackByName(String packId) {
    	if (false) {
    		openCorePack(packId);
    	} else {
    		openPack(packId);
    	}
    }

    static void openRmsPackByName(String recordId) {
    	if (false) {
    		openRmsPackCore(recordId);
    	} else {
    		openRmsPack(recordId);
    	}
    }

    /**
     * Opens the raw stream of a pack file by packFormat: an in-memory stream over embeddedPack
     * from embeddedOffset for 3, a record store for 2 (logged and null while that switch is off),
     * a resource through the view for 1, and null for anything else.
     */
    private static InputStream getPackStream(String fileName) {
        InputStream stream = null;

        if (packFormat == 3) {
            stream = new ByteArrayInputStream(embeddedPack, embeddedOffset, embeddedPack.length - embeddedOffset);
        } else if (packFormat == 2) {
            if (false) {
                stream = readRmsStream(fileName);
            } else {
                logText("Pack_GetInputStream: rms_usePackRead is FALSE!");
                stream = null;
            }
        } else if (packFormat == 1) {
            if (1 == 0) {
                if (cacheIndex == null) {
                    cacheIndex = new Hashtable();
                    cacheSizes = new Hashtable();

                    try {
                        currentStream = instance.getResourceStream("/999");

                        int nbDataFiles = readPackInt();
                        binaryCache = new byte[nbDataFiles][];

                        for (int i = 0; i < nbDataFiles; i++) {
                            final int string_length = readPackInt();
                            byte[] buffer = new byte[string_length];
                            currentStream.read(buffer);
                            final String stringValue = new String(buffer);
                            final int dataSize = readPackInt();
                            cacheIndex.put("/" + stringValue, new Integer(i));
                            cacheSizes.put("/" + stringValue, new Integer(dataSize));
                        }
                        releaseCache();
                    } catch (Exception ex) {
                        logText("   Exception while reading file INDEX");
                    }
                }
                int nDataIndex = ((Integer) cacheIndex.get(fileName)).intValue();

                if (binaryCache[nDataIndex] == null) {
                    final int dataSize = ((Integer) cacheSizes.get(fileName)).intValue();
                    binaryCache[nDataIndex] = new byte[dataSize];

                    try {
                        currentStream = instance.getResourceStream(fileName);
                        currentStream.read(binaryCache[nDataIndex]);
                        currentStream.close();
                        currentStream = null;
                    } catch (Exception ex) {
                    	logText("   Exception while reading file to cache : " + fileName);
                    }
                }

                if (binaryCache[nDataIndex] == null) {
                    checkCondition(false, "   s_pack_BinaryCache[nDataIndex]==null error");
                }

                stream = new ByteArrayInputStream(binaryCache[nDataIndex]);
            } else {
                stream = instance.getResourceStream(fileName);
            }
        } else {
            stream = null;
        }

        return stream;
    }

    /**
     * Loads the type-name table once from fileName: a count byte, then for each name a length byte
     * and that many bytes. currentStream is saved before and restored after.
     */
    static void loadMimeTypes(String fileName) {
        if (fileName == null) {
            checkCondition(false, "Pack_LoadMIME.filename is null");
        }
        if (mimeTypes == null) {
            int dataIndex, lendth;
            final InputStream packStream = currentStream;
            currentStream = getPackStream(fileName);
            dataIndex = readPackByte();
            if (false)
                logText("nb Of MIME type : " + dataIndex);
            mimeTypes = new byte[dataIndex][];
            for (int i = 0; i < dataIndex; i++) {
                lendth = readPackByte();
                mimeTypes[i] = new byte[lendth];
                readPackFully(mimeTypes[i], 0, lendth);
            }
            try {
                currentStream.close();
            } catch (Exception ex) {
                checkCondition(false, "Pack_LoadMIME.IO Error");
            }
            currentStream = packStream;
        }

    }

    /**
     * Opens the record store named p_sFilename, passing true, and keeps it in recordStore for the
     * next call.
     */
    private static void openRecordStore(final String p_sFilename) {
        if (false && recordVendor != null && recordSuite != null) {
            logText(" Open recordstore with name : " + p_sFilename + ", vendor : " + recordVendor + ", suite : " + recordSuite);
            recordStore = RecordStore.openRecordStore(p_sFilename, recordVendor, recordSuite);
        } else {
            logText(" Open recordstore : " + p_sFilename);
            recordStore = RecordStore.openRecordStore(p_sFilename, true);
        }
    }

    static byte[] readRmsData(String filename) {
        if (-1 > 0) {
            int totalSize = 0;
            int nrOfRecord = 0;
            boolean err = false;
            while (!err) {
                try {
                    openRecordStore(filename + nrOfRecord);
                    if (recordStore.getNumRecords() > 0) {
                        if (recordStore.getRecordSize(1) > -1) {
                            logText("Rms_Read: Using rms_maxRecordSize and while reading a records had size larger than this!");
                        }
                        totalSize += recordStore.getRecordSize(1);
                        nrOfRecord++;
                    } else {
                        err = true;
                    }
                    closeRecordStore();
                } catch (Exception e) {
                    logText("ERROR! Failed reading from RMS: " + e);
                    break;
                }
            }

            final byte[] data;
            if (totalSize > 0) {
                data = new byte[totalSize];
                int writeSize = 0;
                for (int i=0; i<nrOfRecord; i++) {
                    final byte[] inData = readRmsRecord(filename + i);
                    System.arraycopy(inData, 0, data, writeSize, inData.length);
                    writeSize += inData.length;
                    if (i == nrOfRecord-1 && inData.length != -1) {
                        logText("Rms_Read: Using rms_maxRecordSize and while reading a none-last records had size other than this!");
                    }
                }
                return data;
            } else {
                logText("ERROR! Failed reading from RMS!");
                return null;
            }
        } else {
            return readRmsRecord(filename);
        }
    }

    /**
     * Returns record 1 of the store, or null when the store is empty or reading fails; the store
     * is closed in both cases.
     */
    private static byte[] readRmsRecord(String filename) {
        byte[] bytes = null;
        try {
            openRecordStore(filename);
            bytes = (recordStore.getNumRecords() > 0 ? recordStore.getRecord(1) : null);
        } catch (RecordException e) {
            logText("ERROR! Failed reading from RMS: " + e);
            bytes = null;
        }
        closeRecordStore();
        return bytes;
    }

    /**
     * Keeps the record data in packCache and streams it from memory; null when nothing could be
     * read.
     */
    private static InputStream readRmsStream(String filename) {
        packCache = null;
        try {
            packCache = readRmsData(filename);
        } catch (Exception e) {
            logText("   Exception while reading from rms : " + filename);
        }
        return packCache != null ? new ByteArrayInputStream(packCache) : null;
    }

    /**
     * Sets an opaque colour from channel values: setColorRgb(255, 128, 0) sets 0xFFFF8000.
     */
    static final void setColorRgb(final int r, final int g, final int b) {
    	graphics.setColor(0xFF000000 | (r << 16) | (g << 8) | b);
    }

    /**
     * Clears effect bit effectId; ids 0..4 also clear their activeFlags bit, so isBusy can become
     * false. resetStyle reloads the effect's default parameters.
     */
    final static void disableEffect(int effectId, boolean resetStyle) {
        if (false && effectId == 0 && effectParams[0][3] != 3) {
            if (effectParams[0][3] < 2) {
                effectParams[0][3] = 2;
            }
        } else {
            effectFlags &= ~(1 << effectId);
            if (((1 << effectId) & 0x1f) != 0) {
                clearFlag(effectId);
            }
            if (false && effectId == 1) {
                blinkOn = false;
            }
        }

        // turn default parameters
        if (resetStyle) {
            applyStyleDefaults(effectId);
        }
    }

    /**
     * Sets effect bit effectId and, for ids 0..4, the matching activeFlags bit, which makes
     * paintFrame render into the effect buffer. For an effect whose code is switched off it only
     * logs, and the bit stays set.
     */
    static final void enableEffect(final int effectId, final boolean resetStyle) {
        effectFlags |= (1 << effectId);

        if (!useDoubleBuffer && false && ((1 << effectId) & 0x27f) != 0) {
            logText("PFX_EnableEffect: Setting a full-screen effect when neither NokiaUI is available nor a full-screen buffer!");
            effectFlags &= ~0x27f;
        }

        if (((1 << effectId) & 0x1f) != 0) {
            setFlag(effectId);
        }

        if (effectId == 12) {
            logText("PFX_EnableEffect: Stencil Effect is not enabled, you must set pfx_useSpriteEffectStencil to TRUE!");
        }
        else if (effectId == 11) {
            logText("PFX_EnableEffect: Scale Effect is not enabled, you must set pfx_useSpriteEffectScale to TRUE!");
        }
        else if (effectId == 10) {
            logText("PFX_EnableEffect: Blend Effect is not enabled, you must set pfx_useSpriteEffectBlend to TRUE!");
        }
        else if (effectId == 7) {
            logText("PFX_EnableEffect: Grayscale Effect is not enabled, you must set pfx_useSpriteEffectGrayscale to TRUE!");
        }
        else if (effectId == 8) {
            logText("PFX_EnableEffect: Shine Effect is not enabled, you must set pfx_useSpriteEffectShine to TRUE!");
        }
        else if (effectId == 5) {
            logText("PFX_EnableEffect: Additive Effect is not enabled, you must set pfx_useSpriteEffectAdditive to TRUE!");
        }
        else if (effectId == 6) {
            logText("PFX_EnableEffect: Multiplicative Effect is not enabled, you must set pfx_useSpriteEffectMultiplicative to TRUE!");
        } else if (effectId == 13) {
            logText("PFX_EnableEffect: Perspective Effect is not enabled, you must set pfx_useSpriteEffectPerspective to TRUE!");
        }

        // turn default parameters
        if (resetStyle) {
            applyStyleDefaults(effectId);
        }
    }

    public static void startProfiler(String eventName) {
        if (true || !profilerActive || profileEventCount <= 0)
            return;

        int free = -1;
        for (int i = profileEventCount - 1; i > 0; i--) {
            if (profileNames[i] == eventName) {
                // index 5 holds the start time
                profileStats[i][5] = System.currentTimeMillis();
                return;
            } else if (profileNames[i] == null) {
                free = i;
            }
        }

        if (free == -1) {
            logText("NO MORE EMPTY SLOTS FOR PROFILER!");
            return;
        }

        profileNames[free] = eventName;
        profileStats[free][5] = System.currentTimeMillis();
        fpsVisibleLines++;
    }

    public static void endProfiler(String eventName) {
        if (true || !profilerActive || profileEventCount <= 0)
            return;

        for (int i = profileEventCount - 1; i > 0; i--) {
            if (!(profileNames[i] == eventName))
                continue;

            final long frameTime = System.currentTimeMillis() - profileStats[i][5];

            if (frameTime < profileStats[i][12])
                profileStats[i][12] = frameTime;

            if (frameTime > profileStats[i][13])
                profileStats[i][13] = frameTime;

            profileStats[i][6] += frameTime;
            profileStats[i][2]++;
            profileStats[i][3]++;
            return;
        }
    }

    /**
     * When the named-event property is defined, reads a property whose name carries the event
     * name; with profiling on, it then pushes the event onto the profiler stack, which holds at
     * most 200 events.
     */
    static void beginNamedEvent(String name) {
        if (namedEventActive) {
            if (System.getProperty("EMU://BeginNamedEvent:" + name) == null) {
                checkCondition(false, "Failed to call BeginNamedEvent");
            }
        }

        if (!profilerEnabled) return;

        // sanity check
        if (profilerEventCount >= 200) {
            checkCondition(false, "Profiler: Too many events " + profilerEventCount);
        }
        // open the event
        profilerNames[profilerEventCount] = name;
        profilerStartTimes[profilerEventCount] = System.currentTimeMillis();
        profilerStackIndex[profilerEventCount] = (short) profileDepth;
        profileIndex[profileDepth] = (short) profilerEventCount;
        profilerEventCount++;
        profileDepth++;

    }

    /**
     * Stores val at effectParams[effectId][paramId] after reporting a bad id or a missing row; the
     * checks only report, so the store still runs.
     */
    static final void setEffectParam(final int effectId, final int paramId, int val) {
        if (effectId < 0 || effectId >= 14) {
            checkCondition(false, "PFX_SetParam: Invalid effect ID: " + effectId);
        }

        if (effectParams == null) {
            checkCondition(false, "PFX_SetParam: Parameters are null, did you call PFX_Init?");
        }

        if (effectParams[effectId] == null) {
            checkCondition(false, "PFX_SetParam: Parameters for this effect are null, " + "did you call PFX_Init? Did you enable this effect in GLLibConfig?");
        }

		effectParams[effectId][paramId] = val;
    }

    @Override
    protected void onTouchMove(int newWidth, int newHeight) {
        if (false) {
            canvasWidth = newWidth;
            canvasHeight = newHeight;
            if (false || false) {
                swapPosition();
            }
            pendingSwitchC = true;
        }
    }

    /**
     * Records the new view size for the helpers that clip and draw with screenWidth4 and
     * screenHeight4.
     */
    @Override
    public void onResize(int width, int height) {
        screenWidth4 = width;
        screenHeight4 = height;
    }

    /**
     * The platform's draw callback; every frame is painted through paintFrame.
     */
    @Override
    public void onDrawGame(Graphics g) {
        paintFrame(g);
    }

    /**
     * Maps the platform code to a key index and counts the press: a counter at 0 or below becomes
     * 1, while a counter already positive (key still held) is left alone, so repeated down events
     * do not restart the hold count.
     */
    @Override
    protected void handleKeyDown(final int key)
    {
        if (false) {
            if (pendingKey != key && pendingKey != -9999) {
                handleKeyUp(pendingKey);
            }
            pendingKey = key;
        }

        if (true) {
            currentKey = key;

            // Unmapped codes give index 0, so they share counter 0.
            final byte mk = lookupByte(key);

            if (effectCounters != null) {
                if (effectCounters[mk] <= 0) {
                    if (effectCounters[mk] < 0) {
                        effectCounters[mk] = 0;
                    }
                    if (effectCounters[mk] < 126) {
                        effectCounters[mk]++;
                    }
                }
            }
        } else {
            currentKey = key;
            final int mask = 1 << lookupByte(key);
            keyDownMask |= mask;
            keyMask |= mask;

        }
    }

    /**
     * Marks a held key as released by negating its counter; updateKeys then shows the negative
     * value in flags for one frame and clears it.
     */
    @Override
    protected void handleKeyUp(final int key)
    {
        if (false && key == pendingKey) {
            pendingKey = -9999;
        }

        if (true) {

            final byte mk = lookupByte(key);

            if (effectCounters != null) {
                if (effectCounters[mk] > 0) {
                    effectCounters[mk] *= -1;
                }
            }
        } else {
            final int mask = 1 << lookupByte(key);
            keyMaskB |= mask;
            keyMask &= ~mask;

        }
    }

    /**
     * Draws one frame; paintFrame calls it with graphics already pointing at the target.
     */
    abstract void render();

    /**
     * Called by run once per loop pass after requesting a redraw; empty here.
     */
    public void onStart() {}

    /**
     * Losing focus pauses the game, which stops frame updates until focus returns.
     */
    @Override
    public void onFocusLost() {
        pauseGame();
    }

    @Override
    public void onFocusGained() {
        resume();
    }

    /**
     * Releases the key arrays and the type table when the loop ends.
     */
    protected void deInit() {
        logText("GLLib.deInit");

        if (true) {
            flags = null;
            effectCounters = null;
        }

        if (false || false) {
            backBuffer4 = null;
            bufferGraphics = null;
        }

        mimeTypes = null;

        if (false) {
            System.gc();
        }
    }

    /**
     * Pauses once: calls while already paused do nothing, and Sprite.pauseAll is only called on
     * the first.
     */
    protected void pauseGame() {
        logText("GLLib.Pause Call");
        if (!paused) {
            paused = true;
            logText("GLLib.Pausing");
            Sprite.pauseAll();
        }
    }

    /**
     * Resets every frame timer to now so the pause is not counted as one long frame, makes the
     * view current again, requests a redraw unless a paint is running, and clears key state so
     * keys held across the pause do not count.
     */
    protected void resume() {
        logText("GLLib.Resume Call");
        if (paused) {
            logText("GLLib.Resuming");

            final long now = System.currentTimeMillis();

            clock = lastTimeMillis = lastFrameTime = now;
            paused = false;

            restoreDisplay();
            needsRedraw = true;

            if (true && !isPainting) {
                requestRedraw();
            }

            resetKeys();
        }

        if (false && false && quitCode >= 0)
            synchronized (instance) {
                try {
                    notifyAll();
                } catch (IllegalMonitorStateException ex) {
                    logText("!!FATAL ERROR!! in cGame.Resume()." + ex);
                }
            }
    }

    /**
     * setView is only called when another view is current, so repeated calls leave the display
     * alone.
     */
    protected void restoreDisplay() {
        setFullScreenMode(true);
        if (display != null && display.getView() != this) {
            display.setView(this);
        }
    }

	/**
	 * Target frame period: 1000 / 24 = 41 ms with integer division.
	 */
	private static int 		framePeriodMs 			= 1000 / 24;
	/**
	 * -1 selects the busy-wait pacing in run; 0 would yield once per frame and a positive value
	 * would sleep that many milliseconds.
	 */
	private static int 		yieldInterval 			= -1;

	static boolean 		profiling;

	// Used for resource loading
	static GameBaseActivity activity;

	/**
	 * Screen width used by the drawing helpers; onResize updates it.
	 */
	static int 				screenWidth4 	= 240;	// Screen Width and Height, by default 240x320

	/**
	 * Number of key slots in flags and effectCounters, 24 here; updateKeys, resetKeys and
	 * getPressedKey loop over this many.
	 */
	private static int 		bufferSize 			= 24;

	/**
	 * Sets the game up once: only while quitCode is negative does it reset the screen size,
	 * allocate the key arrays, seed the generator and set quitCode to 0. It then posts run to the
	 * display's task queue, which starts the frame loop; without a display the loop has to be
	 * started by hand.
	 */
	protected void initialize()
	{
		logText("GLLib.init");

		if (quitCode < 0)
		{
			screenWidth4 = 240;
			screenHeight4 = 320;

			if (0 != 0)
				bufferSize = 62;

			if (1 != 0)
			{
				flags = new byte[bufferSize];
				effectCounters = new byte[bufferSize];
			}

			// Init back buffer if it is used
			if (0 != 0 || 0 != 0)
			{
				if (0 != 0)
				{
				  	int vkDim;
				    if (getWidth() > getHeight())
				    	vkDim = getWidth();
				    else
				    	vkDim = getHeight();
					backBuffer4 = BackBuffer.createImage(vkDim, vkDim);
				}
				else if (0 != 0)
					backBuffer4 = BackBuffer.createImage(screenWidth4, screenHeight4);
				else
					backBuffer4 = BackBuffer.createImage(getWidth(), getHeight());

				bufferGraphics = backBuffer4.getGraphics();
			}

			// Seeded from the clock, so each start gives a different sequence unless seedRandom is
			// called again.
			seedRandom(System.currentTimeMillis());

			quitCode = 0;

			if (0 != 0 && assertFailed)
			{
				logText("!!!!!        GLLibConfig Assert Failed: Exiting!");
				logText("GLLib.quit");
				quitCode = -1;
			}

			// The loop runs one frame at a time through the display's task queue
			if (1 != 0)
			{
				if (display != null)
				{
					display.postTask((Runnable) this);
				}
				else
				{
					logText("Init: useCallSerially is TRUE but the Display is NULL during Init()! Please start the callback manually!");
				}
			}
			else
			{
				new Thread(this).start();
			}
		}
	}

	/**
	 * Loads a resource through getResourceAsStream; the empty string only supplies a Class
	 * argument, which that method does not use for the lookup.
	 */
	public InputStream getResourceStream(String resName) {
		String className = "";

		return getResourceAsStream(className.getClass(), resName);
	}

	/**
	 * Runs one loop pass per call: requests a redraw, calls onStart, waits until framePeriodMs has
	 * passed since the last frame, then posts itself to the display again and returns. When
	 * quitCode is negative on entry, or an exception escapes, it deinitialises and finishes the
	 * activity.
	 */
	@Override
	public void run()
	{
		if (1 == 0)
			logText("GLLib.run");

		try {
			if (1 == 0) {
				restoreDisplay();
			}

			// Opens paintFrame, which has refused to paint since the constructor set isPainting.
			isPainting = false;

			while (quitCode >= 0) {

				if (1 == 0)
					updateFpsHold();

				if (!paused) {
					requestRedraw();

					if (1 != 0)
						sleepFrame();

					if (1 == 0) {
						if (!fpsScrolling)
						{
							if (profiling)
								startProfiler("UPDATE");

							onStart();

							if (profiling)
								endProfiler("UPDATE");
						}
					} else {
						onStart();
					}

					needsRedraw = false;

					long nowMs = System.currentTimeMillis();
					// Taking the minimum keeps lastFrameTime from lying in the future when the
					// clock has moved back.
					lastFrameTime = Math.min(lastFrameTime, nowMs);
					if (1 != 0 && yieldInterval >= 0) {
						if (yieldInterval == 0)
							Thread.yield();
						else
							Thread.sleep(yieldInterval);
					} else if (0 != 0)
						Thread.sleep(Math.max(1L, framePeriodMs
								- (nowMs - lastFrameTime)));
					else {
						// Yields until framePeriodMs has passed since the last frame: a frame that
						// took 10 ms waits about 31 ms more.
						while ((nowMs - lastFrameTime) < framePeriodMs) {
							Thread.yield();
							nowMs = System.currentTimeMillis();
							lastFrameTime = Math.min(lastFrameTime, nowMs);
						}
					}

					// The next frame is timed from the end of this wait.
					lastFrameTime = System.currentTimeMillis();
				} else if (0 != 0 && 1 == 0) {
					synchronized (instance) {
						if (paused)
							wait();
					}
				} else {
					// While paused the pass only yields; frames continue through resume, which
					// also resets the timers.
					lastFrameTime = Math.min(lastFrameTime, System
							.currentTimeMillis());
					if (0 != 0)
						Thread.sleep(1);
					else
						Thread.yield();
				}

				if (1 == 0)
					updateProfiler();

				// Hand the next frame back to the display's task queue
				if (1 != 0) {
					// Returning after posting lets the display's task queue call run again for the
					// next frame rather than looping inside this call.
					display.postTask((Runnable) this);
					return;
				}
			}
		} catch (Exception exc) {
			logText("!!FATAL ERROR!! in cGame.run()." + exc);

			quitCode = -1;
		}
		// Reached only when quitCode is negative or an exception ended the loop.
		logText("GLLib.Quitting main loop");
		deInit();
		if (0 == 0)
			activity.finish();
	}

	@Override
	protected void onTouchDown(int x, int y) {
		if (0 != 0) {
			canvasWidth = x;
			canvasHeight = y;
			if (0 != 0 || 0 != 0)
				swapPosition();

			pendingSwitchA = true;
		}
	}

	@Override
	protected void onTouchUp(int x, int y) {
		if (0 != 0) {
			canvasWidth = x;
			canvasHeight = y;
			if (0 != 0 || 0 != 0) {
				swapPosition();
			}
			pendingSwitchB = true;
		}
	}

   /**
    * Reads a typed array: a header byte whose low 3 bits give the kind, bit 3 a 16-bit length
    * (else 8-bit) and the top bits the element format, then the elements. Kinds 0, 1 and 2 are
    * byte[], short[] and int[], stored as signed bytes (format 0), little-endian shorts (format 1)
    * or, for int[], 32-bit ints; other kinds hold nested arrays read recursively. Read errors are
    * reported and give null.
    */
   public static Object readArray( InputStream is )
   {
      Object res;
      int length;
      int i;
      int elementFormat;

      if ( is == null )
      {
         checkCondition( false, "Mem_ReadArray.is is null" );
      }

      try
      {
         // Header 0x1A is kind 2 (int[]) with bit 3 set, so the length is a short, and format 1,
         // so each element is a sign-extended short.
         int temp = Debug.readByte( is );
         int type = temp & 7;

         elementFormat = temp >> 4;
         length = ( ( temp & 8 ) != 0 ) ? Debug.readUnsignedShort( is ) : Debug.readByte( is );

         switch ( type )
         {
            case 0: // byte[]
               byte[] b = new byte[length];
               res = b;
               for ( i = 0; i < length; i++ )
               {
                  b[i] = (byte)Debug.readByte( is );
               }

               break;

            case 1: // short[]
               short[] s = new short[length];
               res = s;

               if ( elementFormat == 0 )
               {
                  for ( i = 0; i < length; i++ )
                  {
                     s[i] = (byte)Debug.readByte( is );
                  }
               }
               else
               {
                  for ( i = 0; i < length; i++ )
                  {
                     s[i] = (short)Debug.readUnsignedShort( is );
                  }
               }

               break;

            case 2: // int[]
               int[] iArray = new int[length];
               res = iArray;

               if ( elementFormat == 0 )
               {
                  for ( i = 0; i < length; i++ )
                  {
                     iArray[i] = (byte)Debug.readByte( is );
                  }
               }
               else if ( elementFormat == 1 )
               {
                  for ( i = 0; i < length; i++ )
                  {
                     iArray[i] = (short)Debug.readUnsignedShort( is );
                  }
               }
               else
               {
                  for ( i = 0; i < length; i++ )
                  {
                     iArray[i] = Debug.readInt( is );
                  }
               }

               break;

            // Other kinds: kind & 3 picks the element width, format 2 makes a two-level array and
            // any other format a three-level one, and each sub-array carries its own header.
            default: // array of arrays of the selected element size
               switch ( type & 3 )
               {
                  case 0: // 8 bits elements
                     res = ( elementFormat == 2 ) ? new byte[length][] : new byte[length][][];
                     break;

                  case 1: // 16 bits elements
                     res = ( elementFormat == 2 ) ? new short[length][] : new short[length][][];
                     break;

                  default: // 32 bits elements
                     res = ( elementFormat == 2 ) ? new int[length][] : new int[length][][];
                     break;
               }

               Object[] ret = (Object[])res;

               for ( i = 0; i < length; i++ )
               {
                  ret[i] = readArray( is );
               }

               break;
         }
      }
      catch ( Exception e )
      {
         checkCondition( false, "Mem_ReadArray.IO error" );
         res = null;
      }

      return res;
   }

   // Groups the digits by thousands; the separator depends on the format index
   static String formatNumber( int number, int format, String separator )
   {
      String result;

      // Numbers below 1000, negatives included, are returned as plain digits.
      if ( number >= 1000 )
      {
         String sep;

         switch ( format )
         {
            case 0:
            case 7:
            case 8:
            case 9:
               sep = ",";
               break;

            case 1:
            case 3:
            case 5:
               sep = ".";
               break;

            case 2:
            case 4:
            case 6:
            case 10:
               // These formats only separate from 10000 on, so 5000 stays 5000 while 12345 becomes
               // 12 345 with a space separator.
               sep = ( number >= 10000 ) ? separator : "";
               break;

            case 11:
            case 14:
               sep = ( number >= 10000 ) ? "." : "";
               break;

            case 12:
            case 13:
               sep = separator;
               break;

            // An unknown format falls back to plain digits.
            default:
               return "" + number;
         }

         // group holds the lowest three digits and rest the higher ones. For 1234567 with format 0
         // the loop builds 567, then ,567 and 234,567, and finally prefixes 1, to give 1,234,567;
         // 1000 gives 1,000 because inner groups are padded.
         int group = ( number % 1000 < 0 ) ? -( number % 1000 ) : number % 1000;
         int rest = number / 1000;

         result = "";

         while ( group != 0 || rest != 0 )
         {
            // inner groups are padded to three digits
            if ( group < 10 )
            {
               result = "00" + ( group < 0 ? -group : group ) + result;
            }
            else if ( group < 100 )
            {
               result = "0" + ( group < 0 ? -group : group ) + result;
            }
            else
            {
               result = ( group < 0 ? -group : group ) + result;
            }

            group = rest % 1000;
            rest /= 1000;

            if ( rest != 0 )
            {
               result = sep + result;
               continue;
            }

            if ( group != 0 )
            {
               result = group + sep + result;
               group = 0;
            }
         }

         return result;
      }

      result = "" + number;
      return result;
   }

   // LZMA decoder: fills outBuffer with outSize bytes decoded from input
   private static void lzmaDecode( int memorySize, int lc, int lp, int pb, byte[] input, int outSize )
   {
      // Each literal coder holds 768 probabilities and 1846 come before them. With lc=3 and lp=0
      // that gives 768*8+1846 = 7990 entries, so decodeTable must hold at least that many.
      int probsCount = ( 768 << lc + lp ) + 1846;
      short[] probs = decodeTable;
      // posState and the literal position use the low pb and lp bits of the output position; with
      // pb 2 posState cycles 0..3.
      int posStateMask = ( 1 << pb ) - 1;
      int literalPosMask = ( 1 << lp ) - 1;

      // the probabilities are shorts, so two bytes each
      if ( memorySize >= probsCount << 1 )
      {
         // Every probability starts at 1024, an even chance on the 11-bit scale decodeBit uses.
         for ( int i = 0; i < probsCount; i++ )
         {
            probs[i] = 1024;
         }

         initRangeDecoder( input, input.length );

         int outPos = 0;
         // rep0..rep3 hold the last four match distances, 1-based; state, 0..11, tracks the recent
         // mix of literals and matches and selects probabilities.
         int rep3 = 1;
         int rep2 = 1;
         int rep1 = 1;
         int state = 0;
         int rep0 = 1;
         int prevByte = 0;
         int prevIsMatch = 0;

         while ( outPos < outSize )
         {
            int posState = outPos & posStateMask;

            // The first bit of each step chooses literal or match, with a probability chosen by
            // state and posState.
            if ( decodeBit( ( state << 4 ) + 0 + posState ) == 0 )
            {
               // literal
               int literalBase = ( ( ( prevByte & 0xff ) >> 8 - lc ) + ( ( outPos & literalPosMask ) << lc ) ) * 768 + 1846;

               // After a literal the state moves back toward the literal states: 0..3 go to 0,
               // 4..9 drop by 3, 10 and 11 drop by 6.
               if ( state < 4 )
               {
                  state = 0;
               }
               else if ( state < 10 )
               {
                  state -= 3;
               }
               else
               {
                  state -= 6;
               }

               // Right after a match, the literal is decoded with the byte at distance rep0 as a
               // guide.
               if ( prevIsMatch != 0 )
               {
                  prevByte = decodeMatchedLiteral( literalBase, outBuffer[outPos - rep0] ) & 0xff;
                  prevIsMatch = 0;
               }
               else
               {
                  prevByte = decodeTree( literalBase ) & 0xff;
               }

               outBuffer[outPos] = (byte)prevByte;
               outPos++;
               continue;
            }

            int distance;
            int length;

            if ( decodeBit( state + 192 ) == 1 )
            {
               // repeated match
               if ( decodeBit( state + 204 ) == 0 )
               {
                  if ( decodeBit( ( state << 4 ) + 240 + posState ) == 0 )
                  {
                     // single byte at the last distance
                     state = state < 7 ? 9 : 11;
                     prevByte = outBuffer[outPos - rep0] & 0xff;
                     outBuffer[outPos] = (byte)prevByte;
                     outPos++;
                     prevIsMatch = 1;
                     continue;
                  }
               }
               else
               {
                  if ( decodeBit( state + 216 ) == 0 )
                  {
                     // The shuffles here, together with those after the copy, leave the chosen
                     // distance in rep0 and the others in their earlier order: choosing rep1 gives
                     // rep0 = old rep1 and rep1 = old rep0, with rep2 and rep3 unchanged.
                     int temp = rep1;
                     rep1 = rep2;
                     rep2 = rep3;
                     rep3 = temp;
                  }
                  else if ( decodeBit( state + 228 ) == 0 )
                  {
                     int temp = rep2;
                     rep2 = rep3;
                     rep3 = temp;
                  }

                  int temp = rep2;
                  rep2 = rep1;
                  rep1 = rep0;
                  rep0 = rep3;
                  rep3 = temp;
               }

               // Repeated matches take their length from the table at 1332, new matches from the
               // one at 818.
               length = decodeDistance( 1332, posState );

               if ( state < 7 )
               {
                  state = 8;
               }
               else
               {
                  state = 11;
               }

               distance = rep0;
               rep0 = rep1;
               rep1 = rep2;
               rep2 = rep3;
            }
            else
            {
               // new match
               state = state < 7 ? 7 : 10;
               length = decodeDistance( 818, posState );
               // The distance slot comes from one of four 6-bit trees chosen by the length code,
               // capped at 3.
               distance = decodeBitTree( ( ( length < 4 ? length : 3 ) << 6 ) + 432, 6 );

               if ( distance >= 4 )
               {
                  // Slots 4 and up encode (2 | low bit) << directBits plus extra bits: slot 9 has
                  // 3 extra bits on a base of 24, covering 24..31.
                  int directBits = ( distance >> 1 ) - 1;
                  int base = ( distance & 1 | 2 ) << directBits;

                  // Slots below 14 read their extra bits through adaptive reverse trees; larger
                  // slots read all but the low 4 as direct bits and the low 4 through the reverse
                  // tree at 802.
                  if ( distance < 14 )
                  {
                     distance = readBits( base + 688 - distance - 1, directBits ) + base;
                  }
                  else
                  {
                     distance = ( decodeDirectBits( directBits - 4 ) << 4 ) + base + readBits( 802, 4 );
                  }
               }

               // Distances are stored 1-based, so outBuffer[outPos - distance] with distance 1 is
               // the previous byte.
               distance++;
            }

            // Length codes start at 2, the shortest match.
            length += 2;

            // Bytes are copied one at a time, so a match may overlap the bytes it produces:
            // distance 1 with length 5 repeats the previous byte five times. The copy stops at
            // outSize even when the match is longer.
            do
            {
               prevByte = outBuffer[outPos - distance] & 0xff;
               outBuffer[outPos++] = (byte)prevByte;
            }
            while ( --length > 0 && outPos < outSize );

            rep3 = rep2;
            rep2 = rep1;
            rep1 = rep0;
            rep0 = distance;
            prevIsMatch = 1;
         }
      }
   }

   /**
    * Draws a rectangle outline as four anti-aliased lines in the RGB of color, using its top byte
    * as the alpha at both ends of each line.
    */
   static void drawFrame( Graphics g, int x, int y, int w, int h, int color )
   {
      int alpha = ( ( color >> 24 ) & 0xff );
      color &= 0xffffff;

      drawGradientLine( g, x + 1, y, x + w, y, color, alpha, alpha );
      drawGradientLine( g, x, y, x, y + h, color, alpha, alpha );
      drawGradientLine( g, x + w, y + h, x + w, y, color, alpha, alpha );
      drawGradientLine( g, x + w + 1, y + h, x, y + h, color, alpha, alpha );
   }

   /**
    * Draws ARGB pixels through g.drawRGB in absolute coordinates: the translation is removed for
    * the call and restored after. When g is the main canvas the rectangle is first clipped to
    * screenWidthBmp by screenHeightBmp, moving the source offset along with it, and nothing is
    * drawn when it lies wholly outside.
    */
   public static final void drawRgb( Graphics g, int screenWidthBmp, int screenHeightBmp, int[] bmpColors, int pitch, int xBmpSource, int yBmpSource, int xDestDraw, int yDestDraw,
         int widthDraw, int heightDraw, boolean transFlag )
   {
      int xTrans = 0;
      int yTrans = 0;

      if ( true )
      {
         xTrans = g.getTranslateX();
         yTrans = g.getTranslateY();

         g.translate( -xTrans, -yTrans );

         xDestDraw += xTrans;
         yDestDraw += yTrans;
      }

      // xBmpSource becomes the array offset of the first pixel: (10, 2) with pitch 100 gives 210.
      xBmpSource += yBmpSource * pitch;

      if ( g == mainCanvas )
      {
         if ( xDestDraw >= screenWidthBmp || xDestDraw + widthDraw <= 0 || yDestDraw >= screenHeightBmp || yDestDraw + heightDraw <= 0 )
         {
            return;
         }

         if ( false )
         {
            int clipx0 = Debug.getClipX( graphics );
            int clipy0 = Debug.getClipY( graphics );
            int clipw = Debug.getWidth2( graphics );
            int cliph = Debug.getHeight3( graphics );

            if ( clipx0 >= screenWidthBmp || clipx0 + clipw <= 0 || clipy0 >= screenHeightBmp || clipy0 + cliph <= 0 )
            {
               return;
            }
         }

         // A negative x skips that many source pixels: for x = -5 the offset grows by 5 and the
         // width shrinks by 5.
         if ( xDestDraw <= 0 )
         {
            int px = 0 - xDestDraw;
            xDestDraw = 0;
            xBmpSource += px;
            widthDraw -= px;
         }

         if ( xDestDraw + widthDraw >= screenWidthBmp )
         {
            widthDraw = screenWidthBmp - xDestDraw;
         }

         if ( yDestDraw + heightDraw >= screenHeightBmp )
         {
            heightDraw = screenHeightBmp - yDestDraw;
         }

         // Rows above the top are skipped a whole pitch at a time.
         if ( yDestDraw <= 0 )
         {
            int py = 0 - yDestDraw;
            yDestDraw = 0;
            xBmpSource += py * pitch;
            heightDraw -= py;
         }
      }

      if ( false && xBmpSource > 0 )
      {
         int toCopy = bmpColors.length - xBmpSource;
         int dest = 0;

         while ( toCopy-- > 0 )
         {
            bmpColors[dest++] = bmpColors[xBmpSource++];
         }

         xBmpSource = 0;
      }

      g.drawRGB( bmpColors, xBmpSource, pitch, xDestDraw, yDestDraw, widthDraw, heightDraw, transFlag );

      if ( true )
      {
         g.translate( xTrans, yTrans );
      }
   }

   /**
    * Draws an image at x, y with anchor after checking the anchor has vertical and horizontal
    * bits. With a pixel buffer set, the image is resolved to its top-left corner and copied
    * through the shared int buffer in bands of as many full rows as fit; otherwise g.drawImage
    * draws it and errors are ignored.
    */
   static final void drawImage( Graphics g, BackBuffer data, int x, int y, int anchor, boolean check )
   {
      if ( data == null )
      {
         checkCondition( false, "DrawImage.data is null" );
      }

      if ( ( anchor & 0x32 ) == 0 )
      {
         checkCondition( false, "DrawImage.anchor miss vertical positioning" );
      }

      if ( ( anchor & 0xd ) == 0 )
      {
         checkCondition( false, "DrawImage.anchor miss horizontal positioning" );
      }

      int width = 0;
      int height = 0;

      if ( false )
      {
         width = data.getWidth();
         height = data.getHeight();
      }

      if ( true && BitmapFont.pixelBuffer != null )
      {
         int wimg = data.getWidth();
         int himg = data.getHeight();

         // Anchor bits 8 and 1 move x left by the full or half width; bits 32 and 2 move y up by
         // the full or half height.
         if ( ( anchor & 8 ) == 8 )
         {
            x -= wimg;
         }
         else if ( ( anchor & 1 ) == 1 )
         {
            x = x - ( wimg >> 1 );
         }

         if ( ( anchor & 0x20 ) == 0x20 )
         {
            y -= himg;
         }
         else if ( ( anchor & 2 ) == 2 )
         {
            y = y - ( himg >> 1 );
         }

         // nothing more to clip here - drawRGB will do all needed

         // line-by-line
         int[] pixels = BitmapFont.getIntBuffer( null );
         // A 100-wide image with a 10000-entry buffer moves 100 rows per band.
         int offset = pixels.length / wimg; // calculate how many lines should be drawn given the available buffer length
         int ys = 0; // y origin in the source image

         while ( offset != 0 )
         {
            // cut last chunk
            if ( offset >= ( himg - ys ) )
            {
               offset = himg - ys; // last line to be written
            }

            getRgbData( data, pixels, 0, wimg, 0, ys, wimg, offset );
            drawRgbBlock( g, pixels, 0, wimg, x, y + ys, wimg, offset, false, true, 0, -1, true );
            ys = ys + offset;
         }
      }
      else if ( ( false ) && ( ( width > 1000 ) || ( height > 1000 ) ) )
      {
         // take into account clipping area
         int clipx;
         int clipy;
         int clipw;
         int cliph;
         int xo = 0;
         int yo = 0;
         int rw = 1000; // use 1000 below these dimensions
         int rh = 1000;

         if ( ( anchor & 8 ) == 8 )
         {
            x -= width;
         }
         else if ( ( anchor & 1 ) == 1 )
         {
            x = x - ( width >> 1 );
         }

         if ( ( anchor & 0x20 ) == 0x20 )
         {
            y -= height;
         }
         else if ( ( anchor & 2 ) == 2 )
         {
            y = y - ( height >> 1 );
         }

         if ( false && !check )
         {
            clipx = BitmapFont.screenHeight - Debug.getClipY( g ) - Debug.getHeight3( g );
            clipy = Debug.getClipX( g );
            clipw = Debug.getHeight3( g );
            cliph = Debug.getWidth2( g );
         }
         else
         {
            clipx = Debug.getClipX( g );
            clipy = Debug.getClipY( g );
            clipw = Debug.getWidth2( g );
            cliph = Debug.getHeight3( g );
         }

         if ( clipx > x )
         {
            xo = clipx - x;
            width -= xo;
            x = clipx;
         }

         if ( ( clipx + clipw ) < ( x + width ) )
         {
            width -= ( x + width - ( clipx + clipw ) );
         }

         if ( clipy > y )
         {
            yo = clipy - y;
            height -= yo;
            y = clipy;
         }

         if ( clipy + cliph < y + height )
         {
            height -= ( y + height - ( clipy + cliph ) );
         }

         rw = width < rw ? width : rw;
         rh = height < rh ? height : rh;

         while ( height > 0 )
         {
            int w = rw;
            int x0 = x;
            int width0 = width;
            int xo0 = xo;

            while ( width0 > 0 )
            {
               drawRegion( data, xo0, yo, w, rh, 0, x0, y, 20, check );

               width0 -= w;
               xo0 += w;
               x0 += w;
               w = ( width0 < w ) ? width0 : w;
            }

            height -= rh;
            yo += rh;
            y += rh;
            rh = ( height < rh ) ? height : rh;
         }
      }
      else
      {
         try
         {
            if ( false && check )
            {
               drawPixels( data, 0, 0, data.getWidth(), data.getHeight(), 0, x, y, anchor );
            }
            else
            {
               g.drawImage( data, x, y, anchor );
            }
         }
         catch ( Exception e )
         {
         } // ignore all problems
      }
   }

   /**
    * Draws a pixel array through drawRgb, clipped to screenWidth4 by screenHeight4 when g is the
    * main canvas.
    */
   public static final void drawPixels( Graphics g, int[] colorsbuffer, int pitch, int xsrc, int ysrc, int xdest, int ydest, int w, int h, boolean semitones )
   {
      if ( false )
      {
         drawRgb( g, Debug.screenHeight4, Debug.screenWidth4, colorsbuffer, pitch, xsrc, ysrc, xdest, ydest, w, h, semitones );
      }
      else
      {
         drawRgb( g, Debug.screenWidth4, Debug.screenHeight4, colorsbuffer, pitch, xsrc, ysrc, xdest, ydest, w, h, semitones );
      }
   }

   /**
    * Draws pixels through drawRgbBlock with the alpha flag passed through and full alpha
    * requested.
    */
   private static final void drawPixelData( Graphics g, int[] pixels, int offset, int scanlength, int x, int y, int width, int height, boolean alpha )
   {
      if ( pixels == null )
      {
         checkCondition( false, "Error in PFX_WritePixelData: source buffer is null!" );
      }

      if ( false )
      {
         drawRgbBlock( g, pixels, offset, scanlength, x, y, width, height, alpha, true, 0, -1, false );
      }
      else
      {
         drawRgbBlock( g, pixels, offset, scanlength, x, y, width, height, alpha, true, 0, -1, true );
      }
   }

   /**
    * Checks the arguments, then draws either into BitmapFont.pixelBuffer through blitArgb, which
    * needs offset 0 and scanlength equal to w, or through g.drawRGB after passing any transform to
    * BitmapFont.transformInts. For the pixel buffer, alpha false gives blit mode 0, alpha with
    * fullAlpha 2, and alpha alone 1.
    */
   static final void drawRgbBlock( Graphics g, int[] pixels, int offset, int scanlength, int x, int y, int w, int h, boolean alpha, boolean fullAlpha, int transform,
         int alphaIntensity, boolean emulator16bits )
   {
      // param check
      if ( pixels == null )
      {
         checkCondition( false, "DrawRGB. invalid parameter: rgbData is null" );
      }

      if ( offset < 0 )
      {
         checkCondition( false, "DrawRGB. invalid parameter: offset < 0" );
      }

      if ( w < 0 )
      {
         checkCondition( false, "DrawRGB. invalid parameter: width < 0" );
      }

      if ( h < 0 )
      {
         checkCondition( false, "DrawRGB. invalid parameter: height < 0" );
      }

      if ( scanlength <= 0 )
      {
         checkCondition( false, "DrawRGB. invalid parameter: scanlength <= 0" );
      }

      // the last pixel read must lie inside the array
      if ( offset + w + ( h - 1 ) * scanlength > pixels.length )
      {
         checkCondition( false, "DrawRGB. invalid parameter(s) out of array bounds" );
      }

      // A transformed draw reorders the whole array, so its rows must be packed with no gap
      // between them.
      if ( ( transform != 0 ) && ( scanlength != w ) )
      {
         checkCondition( false, "DrawRGB. invalid parameter mix: flags are not 0 and scanlength is not the width!" );
      }

      if ( false && emulator16bits )
      {
         int size;

         // rotate
         if ( ( transform & 4 ) != 0 )
         {
            int temp = transform & ~4;

            if ( ( temp & 2 ) != 0 )
            {
               temp &= ~2;
            }
            else
            {
               temp |= 2;
            }

            if ( ( temp & 1 ) != 0 )
            {
               transform = temp & ~1;
            }
            else
            {
               transform = temp | 1;
            }

            size = w;
         }
         else
         {
            transform |= 4;
            size = h;
         }

         // transform the graphics positions
         int temp = x;
         x = BitmapFont.screenHeight - y - size;
         y = temp;
      }

      if ( true && BitmapFont.pixelBuffer != null )
      {
         if ( offset != 0 )
         {
            checkCondition( false, "DrawRGB (graphics is pixel array): offset must be 0! Easy to add this if needed though..." );
         }

         if ( scanlength != w )
         {
            checkCondition( false, "DrawRGB (graphics is pixel array): scanlength must be equal to the width!" );
         }

         if ( false && alphaIntensity >= 0 )
         {
            BitmapFont.blitArgb( BitmapFont.pixelBuffer, BitmapFont.bufferWidth, BitmapFont.bufferHeight, BitmapFont.bufferScanLength, x, y, pixels, w, h, 3, transform,
                  alphaIntensity );
         }
         else
         {
            BitmapFont.blitArgb( BitmapFont.pixelBuffer, BitmapFont.bufferWidth, BitmapFont.bufferHeight, BitmapFont.bufferScanLength, x, y, pixels, w, h, alpha ? ( fullAlpha ? 2
                  : 1 ) : 0, transform, -1 );
         }
      }
      else
      {
         int[] imagedata;
         int drawWidth;

         if ( transform != 0 )
         {
            // With transform bit 4 the drawn width is the old height and the drawn height the old
            // width.
            if ( ( transform & 4 ) != 0 )
            {
               drawWidth = h;
               scanlength = h;
            }
            else
            {
               drawWidth = w;
               w = h;
            }

            imagedata = BitmapFont.transformInts( pixels, drawWidth, w, transform, null );
            h = w;
         }
         else
         {
            drawWidth = w;
            imagedata = pixels;
         }

         if ( false )
         {
            g.drawImage( wrapPixels( imagedata, drawWidth, h, alpha ), x, y, 0 );
         }
         else if ( false )
         {
            if ( g == mainCanvas )
            {
               drawPixels( g, imagedata, scanlength, ( offset % scanlength ), ( offset / scanlength ), x, y, drawWidth, h, alpha );
            }
            else
            {
               drawRgb( g, ( g.getClipX() + g.getClipWidth() ), ( g.getClipY() + g.getClipHeight() ), imagedata, scanlength, ( offset % scanlength ), ( offset / scanlength ), x, y, drawWidth, h, alpha );
            }
         }
         else
         {
            int xts = 0;
            int yts = 0;

            if ( true )
            {
               // The translation is removed and folded into x and y so drawRGB works in absolute
               // coordinates, then put back.
               xts = g.getTranslateX();
               yts = g.getTranslateY();
               g.translate( -xts, -yts );

               x += xts;
               y += yts;

               g.drawRGB( imagedata, offset, scanlength, x, y, drawWidth, h, alpha );

               g.translate( xts, yts );
            }
            else
            {
               g.drawRGB( imagedata, offset, scanlength, x, y, drawWidth, h, alpha );
            }
         }
      }
   }

   /**
    * Draws part of backBuffer onto the static graphics target with a transform 0..7 and an anchor,
    * after checking both and trimming the region to the source image. An IllegalArgumentException
    * is reported as drawing an image onto itself; other errors are ignored.
    */
   private static final void drawRegion( BackBuffer backBuffer, int xSrc, int ySrc, int width, int height, int transform, int x, int y, int anchor, boolean check )
   {
      int temp;

      if ( backBuffer == null )
      {
         checkCondition( false, "DrawRegion.src is null" );
      }

      if ( ( anchor & 0x32 ) == 0 )
      {
         checkCondition( false, "DrawRegion.anchor miss vertical positionning" );
      }

      if ( ( anchor & 0xd ) == 0 )
      {
         checkCondition( false, "DrawRegion.anchor miss horizontal positionning" );
      }

      if ( transform < 0 )
      {
         checkCondition( false, "DrawRegion.transform is invalid" );
      }

      if ( transform > 7 )
      {
         checkCondition( false, "DrawRegion.transform is invalid" );
      }

      if ( xSrc < 0 )
      {
         checkCondition( false, "DrawRegion.x_src is negative" );
      }

      if ( ySrc < 0 )
      {
         checkCondition( false, "DrawRegion.y_src is negative" );
      }

      if ( false && check )
      {
         // rotate the flags
         temp = 0;

         if ( ( anchor & 4 ) != 0 )
         {
            temp |= 0x10;
         }

         if ( ( anchor & 8 ) != 0 )
         {
            temp |= 0x20;
         }

         if ( ( anchor & 0x10 ) != 0 )
         {
            temp |= 8;
         }

         if ( ( anchor & 0x20 ) != 0 )
         {
            temp |= 4;
         }

         if ( ( anchor & 1 ) != 0 )
         {
            temp |= 2;
         }

         if ( ( anchor & 2 ) != 0 )
         {
            temp |= 1;
         }

         anchor = temp;

         switch ( transform )
         {
            case 0:
               transform = 5;
               break;

            case 5:
               transform = 3;
               break;

            case 3:
               transform = 6;
               break;

            case 6:
               transform = 0;
               break;

            case 2:
               transform = 7;
               break;
         }

         // transform the graphics positions
         temp = x;
         x = BitmapFont.screenHeight - y;
         y = temp;
      }

      // check bounds
      if ( xSrc + width > backBuffer.getWidth() )
      {
         checkCondition( false, "DrawRegion.x_src+width is bigger than source image" );
      }

      if ( ySrc + height > backBuffer.getHeight() )
      {
         checkCondition( false, "DrawRegion.x_src+height is bigger than source image" );
      }

      if ( true )
      {
         if ( xSrc < 0 )
         {
            width += xSrc;
            xSrc = 0;
         }

         // A region running past the right or bottom edge is shortened to end at it; one ending
         // exactly at the edge stays as it is.
         if ( xSrc + width >= backBuffer.getWidth() )
         {
            width += ( backBuffer.getWidth() - ( xSrc + width ) );
         }

         if ( ySrc < 0 )
         {
            height += ySrc;
            ySrc = 0;
         }

         if ( ySrc + height >= backBuffer.getHeight() )
         {
            height += ( backBuffer.getHeight() - ( ySrc + height ) );
         }

         // Nothing is drawn when trimming leaves no area.
         if ( height <= 0 || width <= 0 )
         {
            return;
         }
      }

      if ( false && ( transform == 5 || transform == 6 || transform == 7 ) )
      {
         // width and height are swapped by these transforms
         if ( ( anchor & 8 ) != 0 )
         {
            x -= height;
         }
         else if ( ( anchor & 1 ) != 0 )
         {
            x = x - ( height >> 1 );
         }

         if ( ( anchor & 0x20 ) != 0 )
         {
            y -= width;
         }

         if ( ( anchor & 2 ) != 0 )
         {
            y = y - ( width >> 1 );
         }

         anchor = 20;
      }

      try
      {
         if ( false )
         {
            BackBuffer backBuffer2 = BackBuffer.createImage( backBuffer, xSrc, ySrc, width, height, transform );

            graphics.drawImage( backBuffer2, x, y, anchor );
         }
         else
         {
            graphics.drawRegion( backBuffer, xSrc, ySrc, width, height, transform, x, y, anchor );
         }
      }
      catch ( IllegalArgumentException iae )
      {
         checkCondition( false, "DrawRegion.src cannot be the current graphic context" );
      }
      catch ( Exception e )
      {
         // ignore other problems..
      }
   }

   /**
    * Reads w by h ARGB pixels from (xsrc, ysrc) of backBuffer into colorsbuffer from offset on,
    * pitch entries per row.
    */
   public static final void getRgbData( BackBuffer backBuffer, int[] colorsbuffer, int offset, int pitch, int xsrc, int ysrc, int w, int h )
   {
      backBuffer.getRGB( colorsbuffer, offset, pitch, xsrc, ysrc, w, h );

      if ( false )
      {
         int imax = offset + ( w * h );

         while ( imax-- > offset )
         {
            if ( ( colorsbuffer[imax] & 0x00ffffff ) == 0x00ff00ff )
            {
               colorsbuffer[imax] = 0x00ff00ff;
            }
         }
      }
   }

	void logSettings() { // builds a text line for every configuration option; the lines are not kept
		new StringBuffer().append("screenWidth                                            = ").append(240).toString();
		new StringBuffer().append("screenHeight                                           = ").append(320).toString();
		new StringBuffer().append("useSystemGc                                            = ").append(false).toString();
		new StringBuffer().append("lowMemoryLimit                                         = ").append(0).toString();
		new StringBuffer().append("highMemoryLimit                                        = ").append(0).toString();
		new StringBuffer().append("useFrameDT                                             = ").append(true).toString();
		new StringBuffer().append("platformRequestOnExit                                  = ").append(true).toString();
		new StringBuffer().append("disableNotifyDestroyed                                 = ").append(false).toString();
		new StringBuffer().append("exitOnFailedAssert                                     = ").append(false).toString();
		new StringBuffer().append("useRepaintAtResume                                     = ").append(true).toString();
		new StringBuffer().append("useSafeFillRect                                        = ").append(false).toString();
		new StringBuffer().append("useDrawLineClippingBug                                 = ").append(false).toString();
		new StringBuffer().append("useSafeDrawRegion                                      = ").append(true).toString();
		new StringBuffer().append("useSoftwareDoubleBuffer                                = ").append(false).toString();
		new StringBuffer().append("useSoftwareDoubleBufferScaling                         = ").append(false).toString();
		new StringBuffer().append("useSoftwareDoubleBufferLarge                           = ").append(false).toString();
		new StringBuffer().append("FPSLimiter                                             = ").append(24).toString();
		new StringBuffer().append("useSleepInsteadOfYield                                 = ").append(false).toString();
		new StringBuffer().append("    sleepDurationWhenSuspended                         = ").append(1).toString();
		new StringBuffer().append("allowCustomSleepTime                                   = ").append(true).toString();
		new StringBuffer().append("useCallSerially                                        = ").append(true).toString();
		new StringBuffer().append("    threadWaitOnInterrupt                              = ").append(false).toString();
		new StringBuffer().append("useServiceRepaints                                     = ").append(true).toString();
		new StringBuffer().append("useFakeInterruptHandling                               = ").append(false).toString();
		new StringBuffer().append("    FakeInterruptThreshold                             = ").append(3000).toString();
		new StringBuffer().append("useDrawPartialRGB                                      = ").append(false).toString();
		new StringBuffer().append("useDrawRGBTranslationFix                               = ").append(true).toString();
		new StringBuffer().append("MIDP2forceNonFullScreen                                = ").append(false).toString();
		new StringBuffer().append("useNokiaS60SetClipBugfix                               = ").append(false).toString();
		new StringBuffer().append("useDrawRGBOffsetFix                                    = ").append(false).toString();
		new StringBuffer().append("alphaRectBufferSize                                    = ").append(16).toString();
		new StringBuffer().append("alphaRectUseImage                                      = ").append(false).toString();
		new StringBuffer().append("useFillTriangleSoft                                    = ").append(false).toString();
		new StringBuffer().append("useGetDisplayColorMagentaFix                           = ").append(-1).toString();
		new StringBuffer().append("divideLargeImageDrawing                                = ").append(false).toString();
		new StringBuffer().append("divideLargeImageDrawing_maxWidth                       = ").append(1000).toString();
		new StringBuffer().append("divideLargeImageDrawing_maxHeight                      = ").append(1000).toString();
		new StringBuffer().append("softkeyOKOnLeft                                        = ").append(true).toString();
		new StringBuffer().append("keycodeLeftSoftkey                                     = ").append(-6).toString();
		new StringBuffer().append("keycodeRightSoftkey                                    = ").append(-7).toString();
		new StringBuffer().append("keycodeFire                                            = ").append(23).toString();
		new StringBuffer().append("keycodeUp                                              = ").append(19).toString();
		new StringBuffer().append("keycodeDown                                            = ").append(20).toString();
		new StringBuffer().append("keycodeLeft                                            = ").append(20).toString();
		new StringBuffer().append("keycodeRight                                           = ").append(19).toString();
		new StringBuffer().append("useKeyAccumulation                                     = ").append(true).toString();
		new StringBuffer().append("    useQwertyKeyboard                                  = ").append(false).toString();
		new StringBuffer().append("useAbsoluteValueOfKeyCode                              = ").append(false).toString();
		new StringBuffer().append("blackberryTrackballSensitivity                         = ").append(0).toString();
		new StringBuffer().append("useBBFirmware420                                       = ").append(false).toString();
		new StringBuffer().append("useBugFixMultipleKeyPressed                            = ").append(false).toString();
		new StringBuffer().append("useNativeKeyBehavior                                   = ").append(false).toString();
		new StringBuffer().append("useVolumeKeys                                          = ").append(false).toString();
		new StringBuffer().append("    keycodeVolumeUp                                    = ").append(0).toString();
		new StringBuffer().append("    keycodeVolumeDown                                  = ").append(0).toString();
		new StringBuffer().append("simulateNavigation                                     = ").append(false).toString();
		new StringBuffer().append("simulatedHoldDuration                                  = ").append(2).toString();
		new StringBuffer().append("useFlashLightInsteadOfVibration                        = ").append(false).toString();
		new StringBuffer().append("math_fixedPointBase                                    = ").append(8).toString();
		new StringBuffer().append("math_angleFixedPointBase                               = ").append(8).toString();
		new StringBuffer().append("math_AtanUseCacheTable                                 = ").append(true).toString();
		new StringBuffer().append("text_useStringCache                                    = ").append(true).toString();
		new StringBuffer().append("text_useStringCachePool                                = ").append(false).toString();
		new StringBuffer().append("    text_stringCachePoolSize                           = ").append(50).toString();
		new StringBuffer().append("text_useInternalUTF8Converter                          = ").append(true).toString();
		new StringBuffer().append("text_useMultipleTextPacks                              = ").append(true).toString();
		new StringBuffer().append("    text_maxPacks                                      = ").append(32).toString();
		new StringBuffer().append("    text_maxStringsLog2                                = ").append(10).toString();
		new StringBuffer().append("text_useTextFormatByLanguageRules                      = ").append(false).toString();
		new StringBuffer().append("sound_enable                                           = ").append(true).toString();
		new StringBuffer().append("    sound_numberOfChannels                             = ").append(2).toString();
		new StringBuffer().append("    sound_enableThread                                 = ").append(true).toString();
		new StringBuffer().append("        sound_useSynchronization                       = ").append(true).toString();
		new StringBuffer().append("    sound_useJSR135                                    = ").append(true).toString();
		new StringBuffer().append("    sound_useCachedPlayers                             = ").append(false).toString();
		new StringBuffer().append("        sound_useRealizedPlayers                       = ").append(false).toString();
		new StringBuffer().append("        sound_usePrefetchedPlayers                     = ").append(false).toString();
		new StringBuffer().append("    sound_useSetMediaTimeBeforePlay                    = ").append(false).toString();
		new StringBuffer().append("    sound_useFakeMediaDuration                         = ").append(false).toString();
		new StringBuffer().append("    sound_useFreeChannelOnStop                         = ").append(true).toString();
		new StringBuffer().append("    sound_useStopSoundsOnInterrupt                     = ").append(true).toString();
		new StringBuffer().append("    sound_useSetLevel                                  = ").append(false).toString();
		new StringBuffer().append("    sound_useFader                                     = ").append(false).toString();
		new StringBuffer().append("    sound_useFaderLoopingBugFix                        = ").append(false).toString();
		new StringBuffer().append("sound_allowURLCreation                                 = ").append(false).toString();
		new StringBuffer().append("    sound_forcePromptOnURLLoad                         = ").append(false).toString();
		new StringBuffer().append("sound_debugVerbose                                     = ").append(false).toString();
		new StringBuffer().append("sound_usePlayerListener                                = ").append(false).toString();
		new StringBuffer().append("sound_useADPCMtoPCMConversion                          = ").append(false).toString();
		new StringBuffer().append("sound_maxQueueLength                                   = ").append(7).toString();
		new StringBuffer().append("pack_skipbufferSize                                    = ").append(256).toString();
		new StringBuffer().append("pack_keepLoaded                                        = ").append(false).toString();
		new StringBuffer().append("pack_dbgDataAccess                                     = ").append(false).toString();
		new StringBuffer().append("pack_useBlackBerryGZipDecompression                    = ").append(false).toString();
		new StringBuffer().append("pack_supportLZMADecompression                          = ").append(true).toString();
		new StringBuffer().append("pack_useSDCard                                         = ").append(false).toString();
		new StringBuffer().append("pack_use_CORE_ResourceManager                          = ").append(false).toString();
		new StringBuffer().append("    pack_CORE_ReadFromStreamBug                        = ").append(false).toString();
		new StringBuffer().append("    pack_CORE_UseStreamReset                           = ").append(false).toString();
		new StringBuffer().append("rms_usePackRead                                        = ").append(false).toString();
		new StringBuffer().append("rms_useSharing                                         = ").append(false).toString();
		new StringBuffer().append("rms_maxRecordSize                                      = ").append(-1).toString();
		new StringBuffer().append("rms_disableScratchPad                                  = ").append(false).toString();
		new StringBuffer().append("tileset_useTileShift                                   = ").append(true).toString();
		new StringBuffer().append("tileset_maxLayerCount                                  = ").append(4).toString();
		new StringBuffer().append("tileset_useIndexAsShort                                = ").append(false).toString();
		new StringBuffer().append("tileset_usePixelEffects                                = ").append(true).toString();
		new StringBuffer().append("tileset_useClip                                        = ").append(false).toString();
		new StringBuffer().append("tileset_useBugFixImageOddSize                          = ").append(false).toString();
		new StringBuffer().append("tileset_useLayerLastUpdatedArea                        = ").append(true).toString();
		new StringBuffer().append("    tileset_maxUpdatedAreas                            = ").append(6).toString();
		new StringBuffer().append("tileset_useRenderRedirectToBuffer                      = ").append(false).toString();
		new StringBuffer().append("tileset_useMultiSprites                                = ").append(false).toString();
		new StringBuffer().append("tileset_useMultiBlockTileset                           = ").append(false).toString();
		new StringBuffer().append("tileset_useDrawRegionForBackBufferBlit                 = ").append(false).toString();
		new StringBuffer().append("tileset_useEmptyTilemapLayer                           = ").append(false).toString();
		new StringBuffer().append("tileset_useTilesetMask                                 = ").append(false).toString();
		new StringBuffer().append("tileset_useLayerPadding                                = ").append(false).toString();
		new StringBuffer().append("    tileset_debugUseLayerPadding                       = ").append(false).toString();
		new StringBuffer().append("tileset_use2BitsPerFlipData                            = ").append(false).toString();
		new StringBuffer().append("sprite_animFPS                                         = ").append(25).toString();
		new StringBuffer().append("sprite_noFrameSkip                                     = ").append(false).toString();
		new StringBuffer().append("MAX_SPRITE_PALETTES                                    = ").append(16).toString();
		new StringBuffer().append("MAX_FLIP_COUNT                                         = ").append(3).toString();
		new StringBuffer().append("TMP_BUFFER_SIZE                                        = ").append(24576).toString();
		new StringBuffer().append("TMP_ALT_BUFFER_SIZE                                    = ").append(-1).toString();
		new StringBuffer().append("sprite_tmpFrameBufferSize                              = ").append(256).toString();
		new StringBuffer().append("PNG_BUFFER_SIZE                                        = ").append(256).toString();
		new StringBuffer().append("FIXED_PRECISION                                        = ").append(8).toString();
		new StringBuffer().append("sprite_useNokiaUI                                      = ").append(false).toString();
		new StringBuffer().append("sprite_useDynamicPng                                   = ").append(false).toString();
		new StringBuffer().append("    sprite_usePrecomputedCRC                           = ").append(false).toString();
		new StringBuffer().append("        sprite_useBSpriteFlags                         = ").append(true).toString();
		new StringBuffer().append("sprite_useCreateRGB                                    = ").append(true).toString();
		new StringBuffer().append("sprite_useGifHeader                                    = ").append(false).toString();
		new StringBuffer().append("sprite_useLoadImageWithoutTransf                       = ").append(false).toString();
		new StringBuffer().append("sprite_useTransfRot                                    = ").append(true).toString();
		new StringBuffer().append("sprite_useTransfFlip                                   = ").append(true).toString();
		new StringBuffer().append("sprite_useTransMappings                                = ").append(true).toString();
		new StringBuffer().append("sprite_usePrecomputedFrameRect                         = ").append(true).toString();
		new StringBuffer().append("sprite_useDynamicTransformBuffer                       = ").append(false).toString();
		new StringBuffer().append("sprite_useBugFixImageOddSize                           = ").append(false).toString();
		new StringBuffer().append("sprite_useDrawRegionClipping                           = ").append(false).toString();
		new StringBuffer().append("sprite_useNokia7650DrawPixelBug                        = ").append(false).toString();
		new StringBuffer().append("sprite_drawPixelClippingBug                            = ").append(false).toString();
		new StringBuffer().append("sprite_fillRoundRectBug                                = ").append(false).toString();
		new StringBuffer().append("sprite_drawRegionFlippedBug                            = ").append(false).toString();
		new StringBuffer().append("sprite_drawRegionRotationBug                           = ").append(false).toString();
		new StringBuffer().append("sprite_useDrawStringSleep                              = ").append(false).toString();
		new StringBuffer().append("    SLEEP_DRAWSTRINGB                                  = ").append(1).toString();
		new StringBuffer().append("sprite_useCreateRGBTransparencyBug                     = ").append(false).toString();
		new StringBuffer().append("sprite_drawRGBTransparencyBug                          = ").append(false).toString();
		new StringBuffer().append("sprite_getRGBTransparencyBug                           = ").append(false).toString();
		new StringBuffer().append("sprite_useA870CreateRGBTransparencyFix                 = ").append(false).toString();
		new StringBuffer().append("sprite_useSingleDirectGraphics                         = ").append(false).toString();
		new StringBuffer().append("sprite_useSingleImageForAllModules                     = ").append(true).toString();
		new StringBuffer().append("    sprite_fpsRegion                                   = ").append(false).toString();
		new StringBuffer().append("    sprite_useCacheFlipXY                              = ").append(false).toString();
		new StringBuffer().append("sprite_allowRAWSprites                                 = ").append(false).toString();
		new StringBuffer().append("sprite_ModuleMapping_useModuleImages                   = ").append(true).toString();
		new StringBuffer().append("sprite_useCacheRGBArrays                               = ").append(false).toString();
		new StringBuffer().append("sprite_useManualCacheRGBArrays                         = ").append(true).toString();
		new StringBuffer().append("sprite_RGBArraysUseDrawRGB                             = ").append(false).toString();
		new StringBuffer().append("    useDrawRGBClipNotOnScreenBugFix                    = ").append(false).toString();
		new StringBuffer().append("    sprite_useTruncatedRGBBuffer                       = ").append(false).toString();
		new StringBuffer().append("sprite_useSkipFastVisibilityTest                       = ").append(false).toString();
		new StringBuffer().append("sprite_usePaintFrameVisibilityTest                     = ").append(false).toString();
		new StringBuffer().append("sprite_useModuleMapping                                = ").append(true).toString();
		new StringBuffer().append("    MAX_MODULE_MAPPINGS                                = ").append(16).toString();
		new StringBuffer().append("sprite_useSingleArrayForFMAF                           = ").append(false).toString();
		new StringBuffer().append("sprite_useExternImage                                  = ").append(false).toString();
		new StringBuffer().append("sprite_useModuleDataOffAsShort                         = ").append(false).toString();
		new StringBuffer().append("sprite_useCachePool                                    = ").append(false).toString();
		new StringBuffer().append("sprite_useARGBCachePool                                = ").append(false).toString();
		new StringBuffer().append("sprite_useSingleFModuleCache                           = ").append(false).toString();
		new StringBuffer().append("sprite_usePixelFormat8888                              = ").append(true).toString();
		new StringBuffer().append("sprite_usePixelFormat0888                              = ").append(true).toString();
		new StringBuffer().append("sprite_usePixelFormat4444                              = ").append(true).toString();
		new StringBuffer().append("sprite_usePixelFormat1555                              = ").append(true).toString();
		new StringBuffer().append("sprite_usePixelFormat0565                              = ").append(true).toString();
		new StringBuffer().append("sprite_usePixelFormat0332                              = ").append(false).toString();
		new StringBuffer().append("sprite_useEncodeFormatI2                               = ").append(true).toString();
		new StringBuffer().append("sprite_useEncodeFormatI4                               = ").append(true).toString();
		new StringBuffer().append("sprite_useEncodeFormatI16                              = ").append(true).toString();
		new StringBuffer().append("sprite_useEncodeFormatI64RLE                           = ").append(true).toString();
		new StringBuffer().append("sprite_useEncodeFormatI127RLE                          = ").append(true).toString();
		new StringBuffer().append("sprite_useEncodeFormatI256RLE                          = ").append(true).toString();
		new StringBuffer().append("sprite_useEncodeFormatI256                             = ").append(true).toString();
		new StringBuffer().append("sprite_useEncodeFormatA8_I32                           = ").append(false).toString();
		new StringBuffer().append("sprite_useEncodeFormatA32_I8                           = ").append(false).toString();
		new StringBuffer().append("sprite_useEncodeFormatA256_I64                         = ").append(false).toString();
		new StringBuffer().append("sprite_useEncodeFormatA256_I128                        = ").append(false).toString();
		new StringBuffer().append("sprite_useEncodeFormatA256_I256                        = ").append(true).toString();
		new StringBuffer().append("sprite_useEncodeFormatA256_I64RLE                      = ").append(false).toString();
		new StringBuffer().append("sprite_useEncodeFormatA256_I127RLE                     = ").append(false).toString();
		new StringBuffer().append("sprite_useEncodeFormatA256_I256RLE                     = ").append(true).toString();
		new StringBuffer().append("sprite_useNonInterlaced                                = ").append(false).toString();
		new StringBuffer().append("sprite_useModuleXY                                     = ").append(false).toString();
		new StringBuffer().append("sprite_useModuleXYShort                                = ").append(true).toString();
		new StringBuffer().append("sprite_useModuleWHShort                                = ").append(true).toString();
		new StringBuffer().append("sprite_useIndexExFmodules                              = ").append(false).toString();
		new StringBuffer().append("sprite_allowShortIndexForFModules                      = ").append(false).toString();
		new StringBuffer().append("sprite_forceShortIndexForFModules                      = ").append(false).toString();
		new StringBuffer().append("sprite_allowShortNumOfFModules                         = ").append(false).toString();
		new StringBuffer().append("sprite_forceShortNumOfFModules                         = ").append(false).toString();
		new StringBuffer().append("sprite_useFMOffShort                                   = ").append(true).toString();
		new StringBuffer().append("sprite_allowFMOffShort                                 = ").append(false).toString();
		new StringBuffer().append("sprite_alwaysBsNfm1Byte                                = ").append(false).toString();
		new StringBuffer().append("sprite_useFMPalette                                    = ").append(false).toString();
		new StringBuffer().append("sprite_useHyperFM                                      = ").append(false).toString();
		new StringBuffer().append("sprite_alwaysBsNoFmStart                               = ").append(false).toString();
		new StringBuffer().append("sprite_useAfOffShort                                   = ").append(false).toString();
		new StringBuffer().append("sprite_alwaysBsNoAfStart                               = ").append(false).toString();
		new StringBuffer().append("sprite_useIndexExAframes                               = ").append(false).toString();
		new StringBuffer().append("sprite_allowShortIndexForAFrames                       = ").append(false).toString();
		new StringBuffer().append("sprite_forceShortIndexForAFrames                       = ").append(false).toString();
		new StringBuffer().append("sprite_allowShortNumOfAFrames                          = ").append(false).toString();
		new StringBuffer().append("sprite_forceShortNumOfAFrames                          = ").append(false).toString();
		new StringBuffer().append("sprite_useOperationRecord                              = ").append(false).toString();
		new StringBuffer().append("sprite_useOperationRect                                = ").append(true).toString();
		new StringBuffer().append("sprite_useOperationMark                                = ").append(false).toString();
		new StringBuffer().append("sprite_useModuleUsageFromSprite                        = ").append(false).toString();
		new StringBuffer().append("sprite_fontUseOneFramePerLetter                        = ").append(false).toString();
		new StringBuffer().append("sprite_fontBackslashChangePalette                      = ").append(true).toString();
		new StringBuffer().append("sprite_fontDisableUnderlineBoldEffect                  = ").append(false).toString();
		new StringBuffer().append("sprite_fontDisableBackslashChangePaletteEffect         = ").append(false).toString();
		new StringBuffer().append("sprite_useResize                                       = ").append(false).toString();
		new StringBuffer().append("sprite_useGenPalette                                   = ").append(16).toString();
		new StringBuffer().append("sprite_useMultipleModuleTypes                          = ").append(true).toString();
		new StringBuffer().append("    sprite_useModuleColorAsByte                        = ").append(false).toString();
		new StringBuffer().append("    sprite_useOriginalDrawRect                         = ").append(false).toString();
		new StringBuffer().append("    sprite_disableModuleType_Rect                      = ").append(false).toString();
		new StringBuffer().append("    sprite_disableModuleType_FillRect                  = ").append(false).toString();
		new StringBuffer().append("    sprite_disableModuleType_AlphaFillRect             = ").append(false).toString();
		new StringBuffer().append("    sprite_disableModuleType_Arc                       = ").append(false).toString();
		new StringBuffer().append("    sprite_disableModuleType_FillArc                   = ").append(false).toString();
		new StringBuffer().append("    sprite_disableModuleType_Marker                    = ").append(false).toString();
		new StringBuffer().append("    sprite_disableModuleType_Triangle                  = ").append(false).toString();
		new StringBuffer().append("    sprite_disableModuleType_FillTriangle              = ").append(false).toString();
		new StringBuffer().append("    sprite_disableModuleType_Line                      = ").append(false).toString();
		new StringBuffer().append("    sprite_disableModuleType_FillRectGradient          = ").append(false).toString();
		new StringBuffer().append("sprite_convertMarkersToImageTypes                      = ").append(false).toString();
		new StringBuffer().append("sprite_useFrameRects                                   = ").append(true).toString();
		new StringBuffer().append("    sprite_alwaysBsSkipFrameRc                         = ").append(false).toString();
		new StringBuffer().append("sprite_useFrameCollRC                                  = ").append(false).toString();
		new StringBuffer().append("sprite_useDeactivateSystemGc                           = ").append(false).toString();
		new StringBuffer().append("sprite_useCreateImageOnDrawPFX                         = ").append(false).toString();
		new StringBuffer().append("sprite_debugLoading                                    = ").append(false).toString();
		new StringBuffer().append("sprite_debugErrors                                     = ").append(false).toString();
		new StringBuffer().append("sprite_debugUsedMemory                                 = ").append(false).toString();
		new StringBuffer().append("sprite_debugModuleUsage                                = ").append(false).toString();
		new StringBuffer().append("sprite_debugColision                                   = ").append(false).toString();
		new StringBuffer().append("sprite_debugTogglePaintModule                          = ").append(false).toString();
		new StringBuffer().append("sprite_newTextRendering                                = ").append(true).toString();
		new StringBuffer().append("sprite_allowRotatedFont                                = ").append(false).toString();
		new StringBuffer().append("sprite_allowCharYOffset                                = ").append(false).toString();
		new StringBuffer().append("sprite_useIntCharMap                                   = ").append(false).toString();
		new StringBuffer().append("sprite_bufferTextPageFormatting                        = ").append(true).toString();
		new StringBuffer().append("MAX_WRAP_TEXT_INFO                                     = ").append(100).toString();
		new StringBuffer().append("sprite_useCanBreakLine                                 = ").append(false).toString();
		new StringBuffer().append("sprite_useDynamicPaletteBlendingCache                  = ").append(true).toString();
		new StringBuffer().append("sprite_useBitmapFont                                   = ").append(true).toString();
		new StringBuffer().append("sprite_useBitmapFontCachePool                          = ").append(false).toString();
		new StringBuffer().append("sprite_useBitmapFontFreeWrap                           = ").append(true).toString();
		new StringBuffer().append("sprite_useBitmapFontFixedWidth                         = ").append(false).toString();
		new StringBuffer().append("sprite_useSystemFont                                   = ").append(false).toString();
		new StringBuffer().append("sprite_useCacheEffectReflection                        = ").append(true).toString();
		new StringBuffer().append("sprite_useCachedFrames                                 = ").append(false).toString();
		new StringBuffer().append("sprite_useCacheFramesWithCustomBlit                    = ").append(false).toString();
		new StringBuffer().append("sprite_usePaletteIndexCache                            = ").append(false).toString();
		new StringBuffer().append("sprite_allowPixelArrayGraphics                         = ").append(true).toString();
		new StringBuffer().append("sprite_allowModuleMarkerMasking                        = ").append(false).toString();
		new StringBuffer().append("sprite_animStillDrawWhenOver                           = ").append(false).toString();
		new StringBuffer().append("sprite_animDurationZeroAsInfinite                      = ").append(true).toString();
		new StringBuffer().append("sprite_removeOnePixelModule                            = ").append(false).toString();
		new StringBuffer().append("sprite_useDoubleArrayForModuleData                     = ").append(false).toString();
		new StringBuffer().append("sprite_drawImageOffscreenBug                           = ").append(false).toString();
		new StringBuffer().append("sprite_supportTransparentIndexData                     = ").append(false).toString();
		new StringBuffer().append("sprite_useAsphaltFunctionality                         = ").append(false).toString();
		new StringBuffer().append("xplayer_XPLAYER_VERSION                                = ").append(1).toString();
		new StringBuffer().append("xplayer_ENABLE_DEBUG                                   = ").append(true).toString();
		new StringBuffer().append("xplayer_ENABLE_TIMEOUT                                 = ").append(false).toString();
		new StringBuffer().append("xplayer_CONN_TIMEOUT                                   = ").append(30000).toString();
		new StringBuffer().append("xplayer_HTTP_NO_CANCEL                                 = ").append(false).toString();
		new StringBuffer().append("xplayer_USE_HTTP_POST                                  = ").append(false).toString();
		new StringBuffer().append("xplayer_CARRIER_USSPRINT                               = ").append(false).toString();
		new StringBuffer().append("xplayer_CARRIER_USNEXTEL                               = ").append(false).toString();
		new StringBuffer().append("xplayer_CARRIER_USCINGULAR_ORANGE                      = ").append(true).toString();
		new StringBuffer().append("xplayer_CARRIER_USCINGULAR_BLUE                        = ").append(false).toString();
		new StringBuffer().append("xplayer_CARRIER_USVIRGIN                               = ").append(false).toString();
		new StringBuffer().append("xplayer_ENABLE_M7_SUPPORT                              = ").append(false).toString();
		new StringBuffer().append("xplayer_CARRIER_MXTELCEL                               = ").append(false).toString();
		new StringBuffer().append("xplayer_USE_BUG_FIX_MESSAGE_SIZE                       = ").append(false).toString();
		new StringBuffer().append("xplayer_ENABLE_MULTIPLAYER                             = ").append(false).toString();
		new StringBuffer().append("xplayer_ENABLE_DUAL_TCP                                = ").append(false).toString();
		new StringBuffer().append("xplayer_ENABLE_PLAYER_SPECIFIC_DATA                    = ").append(false).toString();
		new StringBuffer().append("xplayer_ENABLE_FIND_PLAYER                             = ").append(false).toString();
		new StringBuffer().append("xplayer_KEEP_ALIVE_TIME                                = ").append(7000).toString();
		new StringBuffer().append("xplayer_DEFAULT_ENCODING                               = ").append("UTF-8").toString();
		new StringBuffer().append("xplayer_ENABLE_DOWNLOAD                                = ").append(false).toString();
		new StringBuffer().append("xplayer_MAX_USERNAME_PASSWORD_LEN                      = ").append(15).toString();
		new StringBuffer().append("xplayer_FULLSCREEN_CHANGE                              = ").append(false).toString();
		new StringBuffer().append("xplayer_ENABLE_KEEP_ALIVE                              = ").append(true).toString();
		new StringBuffer().append("xplayer_KEEP_ALIVE_INTERVAL                            = ").append(90000).toString();
		new StringBuffer().append("xplayer_ENABLE_READ_COMMUNICATION_SUPPORT              = ").append(false).toString();
		new StringBuffer().append("xplayer_LOBBY_KEEP_ALIVE_INTERVAL                      = ").append(7000).toString();
		new StringBuffer().append("xplayer_CONFIG_OUT_OF_DATE                             = ").append(10).toString();
		new StringBuffer().append("xplayer_SERVER_CONFIG_SAVE_FILE                        = ").append("server.cfg").toString();
		new StringBuffer().append("xplayer_USE_NEW_VERSION                                = ").append(true).toString();
		new StringBuffer().append("doja_ScratchPad_EOF                                    = ").append(-1).toString();
		new StringBuffer().append("doja_ScratchPad_SaveGameFile                           = ").append(-1).toString();
		new StringBuffer().append("doja_ScratchPad_CreditsFile                            = ").append(-1).toString();
		new StringBuffer().append("doja_Network_NoError                                   = ").append(-1).toString();
		new StringBuffer().append("doja_Network_ErrorNoNetwork                            = ").append(0).toString();
		new StringBuffer().append("doja_Network_ErrorNoNetworkAccess                      = ").append(1).toString();
		new StringBuffer().append("doja_Network_ErrorNoCredits                            = ").append(4).toString();
		new StringBuffer().append("pathfinding_MaxNode                                    = ").append(400).toString();
		new StringBuffer().append("pathfinding_Debug                                      = ").append(false).toString();
		new StringBuffer().append("pathfinding_UseTunnelingMoveCostFunc                   = ").append(false).toString();
		new StringBuffer().append("pfx_useScreenBuffer                                    = ").append(true).toString();
		new StringBuffer().append("pfx_useFullScreenEffectBlur                            = ").append(false).toString();
		new StringBuffer().append("pfx_useFullScreenEffectBlend                           = ").append(false).toString();
		new StringBuffer().append("pfx_useFullScreenEffectAdditive                        = ").append(false).toString();
		new StringBuffer().append("pfx_useFullScreenEffectSubtractive                     = ").append(false).toString();
		new StringBuffer().append("pfx_useFullScreenEffectMultiplicative                  = ").append(false).toString();
		new StringBuffer().append("pfx_useEffectGlow                                      = ").append(false).toString();
		new StringBuffer().append("    pfx_glowUseOneBuffer                               = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectAdditive                            = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectMultiplicative                      = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectGrayscale                           = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectShine                               = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectBlend                               = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectScale                               = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectStencil                             = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectReflection                          = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectPerspective                         = ").append(false).toString();
		new StringBuffer().append("time_prof_enabled                                      = ").append(false).toString();
		new StringBuffer().append("landscape_useRotateBuffer                              = ").append(false).toString();
		new StringBuffer().append("landscape_useRotateBuffer_divisionRows                 = ").append(4).toString();
		new StringBuffer().append("landscape_useRotateBuffer_divisionCols                 = ").append(2).toString();
		new StringBuffer().append("landscape_useRotateBuffer_rotate270                    = ").append(false).toString();
		new StringBuffer().append("landscape_useRotatedModules                            = ").append(false).toString();
		new StringBuffer().append("use_touchScreen                                        = ").append(false).toString();
	}
    /**
     * Highest key index whose counter was non-zero in the last updateKeys pass, or -1.
     */
    static int lastKey;
    /**
     * Highest key index whose counter was 1, a fresh press, in the last updateKeys pass, or -1.
     */
    static int newlyPressedKey;
    static int keysPressedMask;
    static int keysReleasedMask;
    static int keysHeldMask;
    /**
     * While positive, updateKeys counts it down by frameDelta and clears all key state every
     * frame; Integer.MAX_VALUE holds keys cleared until it is changed.
     */
    static int keyResetTimer;
    static int stringCount;

    /**
     * Advances effect timing by elapsed milliseconds; while effects are busy and double buffering
     * is on, it points graphics and mainCanvas at backBuffer2, and it adds elapsed to elapsedTime.
     */
    static final void updateEffects(int elapsed) {
        if (0 != 0 && hasFlag(0)) {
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
                    disableEffect(0, false);
                    next = 0;
                }
                effectParams[0][2] = next;
            }
        }
        if (0 != 0 && hasFlag(1)) {
            if (effectParams[1][5] != 0) {
                if (effectParams[1][5] > 0) {
                    effectParams[1][5]--;
                }
                blinkOn = false;
                blinkPhase = 1;
            } else {
                blinkOn = true;
            }
            int value = effectParams[1][1];
            if (effectParams[1][2] == 0) {
                if (value < effectParams[1][0]) {
                    int next = value + effectParams[1][3] * elapsed;
                    if (next >= effectParams[1][0]) {
                        next = effectParams[1][0];
                        effectParams[1][2] = 1;
                        disableEffect(1, false);
                    }
                    effectParams[1][1] = next;
                }
            } else if (effectParams[1][2] == 2 && value > 0) {
                int next = value - effectParams[1][3] * elapsed;
                if (next <= 0) {
                    effectParams[1][2] = 3;
                    disableEffect(1, false);
                    next = 0;
                }
                effectParams[1][1] = next;
            }
        }
        if (isBusy() && useDoubleBuffer) {
            graphics = mainCanvas = backBuffer2;
        }
        elapsedTime += elapsed;
    }

    /**
     * Writes elapsed into slots 1, 3 and 4 of effect 11's parameter row.
     */
    static final void updateChannels(int elapsed) {
        setEffectParam(11, 1, elapsed);
        setEffectParam(11, 3, elapsed);
        setEffectParam(11, 4, elapsed);
    }

    private static void setMode(int mode) {
        if (0 != 0) {
            onModeChange(currentMode, mode);
            currentMode = mode;
        }
    }

    /**
     * Told the old and the new mode before setMode records the new one. Nothing listens with a
     * single pointer, so the call does nothing.
     */
    static void onModeChange(int previousMode, int newMode) {
    }

    // Reads a little-endian 32-bit integer.
    static int readInt(InputStream stream) throws IOException {
        // Bytes 78 56 34 12 give 0x12345678; each of the four bytes is counted in bytesRead.
        return readByte(stream) & 0xff | (readByte(stream) & 0xff) << 8 | ((readByte(stream) & 0xff) << 16 | (readByte(stream) & 0xff) << 24);
    }

    /**
     * Sets the clip on BitmapFont's pixel-buffer rectangle, which getClipX and the pixel drawing
     * use, when a pixel buffer is set, and on g otherwise.
     */
    static final void setClip(Graphics g, int x, int y, int width, int height) {
        int clipX;
        int clipY;
        int clipWidth;
        int clipHeight;
        if (0 != 0) {
            // rotated screen
            clipX = BitmapFont.screenHeight - y - height;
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

    /**
     * Draws an arc outline through g with the given bounds and angles.
     */
    static final void drawArc(Graphics g, int x, int y, int width, int height, int startAngle, int arcAngle) {
        int drawX;
        int drawY;
        int drawWidth;
        int drawHeight;
        if (0 != 0) {
            // rotated screen
            drawX = BitmapFont.screenHeight - y - height;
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
        g.drawArc(drawX, drawY, drawWidth, drawHeight, startAngle, arcAngle);
    }

    /**
     * Loads text entry index of pack name through loadResource.
     */
    static void loadText(String name, int index) {
        if (0 != 0) {
            loadTextIndex(name, index);
        } else {
            loadResource(name, index);
        }
    }

    /**
     * Parses a text pack: a pack number byte below 32, a 32-bit string count, one 32-bit end
     * offset per string, then the string bytes. Offsets are stored from index 1, so entry 0 is 0
     * and each string starts where the previous one ends. Returns the pack number, or 0 when
     * reading failed before it.
     */
    private static int loadTextPack(InputStream stream) {
        int result;
        if (1 != 0) {
            result = 0;
            try {
                if (resourceLengths == null) {
                    checkCondition(false, "Text_LoadTextFromStream: text_multiple_nbStrings is null");
                }
                result = readByte(stream);
                if (result >= 32) {
                    checkCondition(false, "Text_LoadTextFromStream: Trying to load a tab higher than GLLibConfig.text_maxPacks!");
                }
                int totalCount = resourceLengths[result] = readInt(stream);
                if (resourceLengths[result] > 1 << 10) {
                    checkCondition(false, "WARNING! You are loading a text pack with more than " + (1 << 10)
                            + " strings! All extras will be ignored");
                    // Only the count is capped here. The offset table is sized from the capped
                    // count, so only the first 1024 offsets are kept; the rest are read past.
                    resourceLengths[result] = 1 << 10;
                }
                resourceInts[result] = new int[resourceLengths[result] + 1];
                for (int i = 1; i < resourceLengths[result] + 1; i++) {
                    resourceInts[result][i] = readInt(stream);
                }
                for (int i = resourceLengths[result]; i < totalCount; i++) {
                    readInt(stream);
                }
                // The byte block's size is the last end offset: with ends 5, 5 and 12 the block is
                // 12 bytes, string 1 is empty and string 2 is bytes 5..11.
                resourceData[result] = new byte[resourceInts[result][resourceLengths[result]]];
                readFully(stream, resourceData[result], 0, resourceData[result].length);
            } catch (Exception e) {
                logText("exception during loading " + e);
            }
        } else {
            try {
                stringCount = readInt(stream);
                stringOffsets = new int[stringCount + 1];
                for (int i = 1; i < stringCount + 1; i++) {
                    stringOffsets[i] = readInt(stream);
                }
                stringBytes = new byte[stringOffsets[stringCount]];
                readFully(stream, stringBytes, 0, stringBytes.length);
            } catch (Exception e) {}
            result = stringBytes.length + (stringCount + 1 << 2);
        }
        return result;
    }

    /**
     * Fills buffer[offset..offset + length) from currentStream, repeating reads that deliver fewer
     * bytes; end of stream or an I/O error stops it after a report.
     */
    static int readPackFully(byte[] buffer, int offset, int length) {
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
        int remaining = length;
        while (remaining > 0) {
            try {
                int bytesRead = currentStream.read(buffer, offset, remaining);
                if (bytesRead < 0) {
                    checkCondition(false, "Pack_ReadFully.EOF");
                    break;
                }
                remaining -= bytesRead;
                offset += bytesRead;
                continue;
            } catch (Exception e) {
                checkCondition(false, "Pack_Read.IO exception occured");
            }
            break;
        }
        // bytesRead2 advances by the full requested length, not by the sum of the read results.
        bytesRead2 += length;
        return length;
    }

    /**
     * Fills a triangle in the current colour on graphics.
     */
    static final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        int drawX1;
        int drawY1;
        int drawX2;
        int drawY2;
        int drawX3;
        int drawY3;
        if (0 != 0) {
            // rotated screen
            drawX1 = BitmapFont.screenHeight - y1;
            drawY1 = x1;
            drawX2 = BitmapFont.screenHeight - y2;
            drawY2 = x2;
            drawX3 = BitmapFont.screenHeight - y3;
            drawY3 = x3;
        } else {
            drawX1 = x1;
            drawY1 = y1;
            drawX2 = x2;
            drawY2 = y2;
            drawX3 = x3;
            drawY3 = y3;
        }
        graphics.fillTriangle(drawX1, drawY1, drawX2, drawY2, drawX3, drawY3);
    }

    /**
     * Draws a line in g's colour, into the pixel buffer with alpha forced opaque when one is set,
     * otherwise through g.
     */
    static final void drawLine(Graphics g, int x1, int y1, int x2, int y2) {
        int drawX1;
        int drawY1;
        int drawX2;
        int drawY2;
        if (0 != 0) {
            // rotated screen
            drawX1 = BitmapFont.screenHeight - y1 - 1;
            drawY1 = x1;
            drawX2 = BitmapFont.screenHeight - y2 - 1;
            drawY2 = x2;
        } else {
            drawX1 = x1;
            drawY1 = y1;
            drawX2 = x2;
            drawY2 = y2;
        }
        if (1 != 0 && BitmapFont.pixelBuffer != null) {
            BitmapFont.drawLineArgb(BitmapFont.pixelBuffer, BitmapFont.bufferWidth, BitmapFont.bufferHeight,
                    BitmapFont.bufferScanLength, drawX1, drawY1, drawX2, drawY2, 0xff000000 | g.getColor());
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

    /**
     * Fills an arc through g with the given bounds and angles.
     */
    static final void fillArc(Graphics g, int x, int y, int width, int height, int startAngle, int arcAngle) {
        int drawX;
        int drawY;
        int drawWidth;
        int drawHeight;
        if (0 != 0) {
            // rotated screen
            drawX = BitmapFont.screenHeight - y - height;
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

    /**
     * Messages go nowhere: every log line, warning and failed-check report passes through here and
     * is dropped.
     */
    static void logText(String message) {}

    /**
     * Builds fresh key tables: keypad and soft-key codes go into byteMap, direction-pad codes into
     * byteMapFallback, which lookupByte consults second.
     */
    protected static void initKeyMaps() {
        createKeyTables();
        // keypad digits and symbols
        byteMap.put(new Integer(48), new Integer(6));
        byteMap.put(new Integer(49), new Integer(7));
        byteMap.put(new Integer(50), new Integer(1));
        byteMap.put(new Integer(51), new Integer(9));
        byteMap.put(new Integer(52), new Integer(3));
        byteMap.put(new Integer(53), new Integer(5));
        byteMap.put(new Integer(54), new Integer(4));
        byteMap.put(new Integer(55), new Integer(13));
        byteMap.put(new Integer(56), new Integer(2));
        byteMap.put(new Integer(57), new Integer(15));
        byteMap.put(new Integer(35), new Integer(17));
        byteMap.put(new Integer(42), new Integer(16));
        // soft keys
        if (1 != 0) {
            // Soft keys get indices 18 and 19, in the range updateKeys negates after the first
            // frame, so each tap reports one press and no hold.
            byteMap.put(new Integer(-6), new Integer(18));
            byteMap.put(new Integer(-7), new Integer(19));
        } else {
            byteMap.put(new Integer(-6), new Integer(19));
            byteMap.put(new Integer(-7), new Integer(18));
        }
        if (0 != 0) {
            byteMap.put(new Integer(0), new Integer(22));
            byteMap.put(new Integer(0), new Integer(23));
        }
        // Direction pad codes map to fire, up, down, left and right.
        byteMapFallback.put(new Integer(23), new Integer(5));
        byteMapFallback.put(new Integer(19), new Integer(1));
        byteMapFallback.put(new Integer(20), new Integer(2));
        byteMapFallback.put(new Integer(21), new Integer(3));
        byteMapFallback.put(new Integer(22), new Integer(4));
    }

    /**
     * Each effectCounters entry is a per-key state: 0 means up, 1 means pressed since the last
     * update, larger positive values count frames held, and a negative value means the key read as
     * down last frame and is cleared on this pass. flags gets a copy of each counter before
     * the counter advances, so readers see exactly one frame's state.
     */
    private void updateKeys() {
        if (1 != 0) {
            lastKey = -1;
            newlyPressedKey = -1;
            for (int key = 0; key < bufferSize; key++) {
                // flags receives the counter as it was before this pass changes it.
                flags[key] = effectCounters[key];
                if (effectCounters[key] != 0) {
                    lastKey = key;
                    // A negative counter belongs to a released key or a one-shot key and is
                    // cleared once it has been seen.
                    if (effectCounters[key] < 0) {
                        effectCounters[key] = 0;
                    } else if (effectCounters[key] < 126) {
                        if (effectCounters[key] == 1) {
                            newlyPressedKey = key;
                            // keyPressTime is the frame clock of the most recent fresh press.
                            keyPressTime = clock;
                        }
                        effectCounters[key]++;
                        if (key >= 18) {
                            effectCounters[key] *= -1;
                        }
                    }
                }
            }
        } else {
            keysPressedMask = keyDownMask;
            keysReleasedMask = keyMaskB;
            keysHeldMask = keyMask;
            keyDownMask = 0;
            keyMaskB = 0;
            keyPressTime = clock;
        }
        // While keyResetTimer is positive all keys are cleared each frame, so input is ignored
        // until it runs out.
        if (keyResetTimer > 0) {
            if (1 != 0 && keyResetTimer != Integer.MAX_VALUE) {
                keyResetTimer -= frameDelta;
            }
            resetKeys();
        }
    }

    /**
     * Replaces both key tables with empty ones; earlier mappings are lost.
     */
    public static void createKeyTables() {
        byteMapFallback = new Hashtable<>();
        byteMap = new Hashtable<>();
    }

    /**
     * Zeroes every key's counter and reported state; nothing happens before the arrays exist.
     */
    public static void resetKeys() {
        if (1 != 0) {
            if (flags != null && effectCounters != null) {
                for (int key = 0; key < bufferSize; key++) {
                    flags[key] = 0;
                    effectCounters[key] = 0;
                }
            }
        } else {
            keysPressedMask = 0;
            keysReleasedMask = 0;
            keysHeldMask = 0;
            keyMask = 0;
            keyDownMask = 0;
            keyMaskB = 0;
        }
    }

    // Returns the highest-numbered key currently held, or -1.
    public static int getPressedKey() {
        if (1 != 0) {
            for (int key = bufferSize - 1; key >= 0; key--) {
                // Only positive flags count, so a key released this frame (negative) or not
                // pressed (0) is skipped.
                if (flags[key] > 0) {
                    return key;
                }
            }
            return -1;
        }
        for (int key = bufferSize - 1; key >= 0; key--) {
            if ((keysHeldMask & 1 << key) != 0) {
                return key;
            }
        }
        return -1;
    }

    /**
     * Closes the sub-pack stream, ignoring errors, and resets the position to 0 so the next seek
     * counts from the start of the file.
     */
    private static void closePackReader() {
        if (currentStream != null) {
            try {
                currentStream.close();
            } catch (Exception e) {}
            currentStream = null;
        }
        bytesRead2 = 0;
    }

    /**
     * Each sub-pack holds the entries from its own start up to the next sub-pack's start, and the
     * last one runs to dataCount. For example, starts {0, 4, 9} with 12 entries give sizes 4,
     * 5 and 3.
     */
    private static void readSubpackOffsets() {
        int dataCount;
        if (currentSubpack == subpackCount - 1) {
            dataCount = Debug.dataCount - subpackStarts[currentSubpack];
        } else {
            dataCount = subpackStarts[currentSubpack + 1] - subpackStarts[currentSubpack];
        }
        if (0 != 0) {
            logText("   nb of data in this subpack : " + dataCount);
        }
        // One offset more than the entry count is read, so the size of entry i is always
        // dataOffsets2[i+1] - dataOffsets2[i].
        dataOffsets2 = new int[dataCount + 1];
        for (int i = 0; i < dataCount + 1; i++) {
            dataOffsets2[i] = readPackInt();
            if (0 != 0) {
                logText("   data " + i + " is @ offset : " + dataOffsets2[i]);
            }
        }
    }

    /**
     * Closes the core pack stream, ignoring errors, and clears currentStream along with it.
     */
    private static void closePackStream() {
        try {
            if (packStream != null) {
                try {
                    packStream.close();
                } catch (Throwable e) {}
                packStream = null;
                currentStream = null;
            }
        } catch (Throwable e) {}
    }

    /**
     * Closes the core pack and forgets its id and offset table, so the next openCorePack reads the
     * header again.
     */
    public static void closePack() {
        if (0 != 0) {
            logText("[CORE].Pack_Close_CORE " + packId);
        }
        closePackStream();
        packId = null;
        packOffsets = null;
        packDataCache = null;
    }

    static final void releaseCache() {
        closeReader();
        // Only mode 3 drops embeddedPack. The reader is closed first in every mode.
        if (packFormat == 3) {
            embeddedPack = null;
        } else if (packFormat == 2 && 0 != 0) {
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

    /**
     * Reads one byte of currentStream as 0..255, reporting end of stream and I/O errors; after an
     * I/O error 0 is returned.
     */
    static int readPackByte() {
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
        // The position advances even when EOF was reported, so bytesRead2 counts attempted
        // reads.
        bytesRead2++;
        return value;
    }

    /**
     * Little-endian: bytes 0x10, 0x02 give 0x0210 = 528, both counted in bytesRead2.
     */
    static int readPackShort() {
        return readPackByte() & 0xff | (readPackByte() & 0xff) << 8;
    }

    static int readPackInt() {
        return readPackByte() & 0xff | (readPackByte() & 0xff) << 8 | ((readPackByte() & 0xff) << 16 | (readPackByte() & 0xff) << 24);
    }

    /**
     * Prepares a 50-slot ring of decoded strings: every ring slot and every string's slot marker
     * starts at -1, and the cursor at 0.
     */
    private static void initStringCache() {
        if (50 > 255) {
            checkCondition(false, "text_stringCachePoolSize is " + 50 + " but should be <= 255");
        }
        if (stringCache == null) {
            stringCache = new String[50];
            stringCacheIndex = new int[50];
        }
        if (stringCacheSlot == null || stringCacheSlot.length < stringCount) {
            stringCacheSlot = new byte[stringCount];
        }
        for (int i = 0; i < stringCacheIndex.length; i++) {
            stringCacheIndex[i] = -1;
        }
        for (int i = 0; i < stringCacheSlot.length; i++) {
            stringCacheSlot[i] = -1;
        }
        cacheCursor = 0;
    }

    static final int getStringCount() {
        int total = 0;
        if (1 != 0) {
            if (resourceLengths == null) {
                logText("No strings loaded!");
                total = 0;
            } else {
                // This assumes resourceLengths has at least 32 entries, one per pack slot,
                // and sums all of them.
                for (int pack = 0; pack < 32; pack++) {
                    total += resourceLengths[pack];
                }
            }
        } else {
            total = stringCount;
        }
        return total;
    }

    /**
     * Builds String arrays for all 32 pack numbers through buildStringCache.
     */
    static void cacheAllStrings() {
        if (1 != 0) {
            for (int pack = 0; pack < 32; pack++) {
                buildStringCache(pack);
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
            stringTable = strings;
            stringOffsets = null;
            stringBytes = null;
            if (0 != 0) {
                System.gc();
            }
            int memoryUsed = totalLength * 2;
            if (memoryUsed > 15360) {
                warning("you are caching " + getStringCount() + " string, this comsume " + memoryUsed
                        + " byte of memory, you may consider dividing your text in smaller text package");
            }
        }
    }

    /**
     * Frees the packs loaded through each of the 32 slot indices.
     */
    static void unloadAllStrings() {
        if (1 != 0) {
            for (int pack = 0; pack < 32; pack++) {
                freeTextIndex(pack);
            }
        } else {
            if (stringTable != null) {
                for (int i = 0; i < stringCount; i++) {
                    stringTable[i] = null;
                }
                stringTable = null;
            }
            stringOffsets = null;
            stringBytes = null;
            stringCount = 0;
        }
    }

    /**
     * Closes the open record store, logging a failure, and forgets it in both cases.
     */
    private static void closeRecordStore() {
        if (recordStore != null) {
            try {
                if (false) {
                    throw (RecordException) null;
                }
                recordStore.closeRecordStore();
            } catch (RecordException e) {
                logText("ERROR! Failed closing RMS: " + e);
            }
            recordStore = null;
        }
    }

    /**
     * Counterpart of beginNamedEvent: with profiling on it pops the profiler stack and stores the
     * current time in the slot of the event being closed.
     */
    static void endNamedEvent() {
        if (namedEventActive && System.getProperty("EMU://EndNamedEvent") == null) {
            checkCondition(false, "Failed to call EndNamedEvent");
        }
        if (profilerEnabled) {
            profileDepth--;
            if (profileDepth < 0 || profileDepth >= 200) {
                checkCondition(false, "Profiler: Begin/End event match problem");
            }
            profilerStartTimes[profileIndex[profileDepth]] = System.currentTimeMillis();
        }
    }

    private static void updateProfiler() {
        if (1 == 0 && profilerActive && profileEventCount > 0) {
            for (int i = profileEventCount - 1; i >= 0; i--) {
                if (profileNames[i] != null) {
                    if (i == 0) {
                        // frame-rate entry
                        long now = System.currentTimeMillis();
                        if (profileStats[i][5] == 0L) {
                            profileStats[i][5] = now - 1L;
                        }
                        profileStats[i][6] += now - profileStats[i][5];
                        profileStats[i][5] = now;
                        profileStats[i][2] += 1L;
                        profileStats[i][3] += 1L;
                        if (profileStats[i][6] > 1000L) {
                            if (profileStats[i][3] < profileStats[i][7]) {
                                profileStats[i][7] = profileStats[i][3];
                            }
                            if (profileStats[i][3] > profileStats[i][8]) {
                                profileStats[i][8] = profileStats[i][3];
                            }
                            profileStats[i][10] = profileStats[i][3];
                            profileStats[i][3] = 0L;
                            profileStats[i][1] += profileStats[i][6];
                            profileStats[i][6] = 0L;
                            profileStats[i][9] = profileStats[i][2] * 1000L / profileStats[i][1];
                        }
                    } else {
                        if (profileStats[i][3] > 0L) {
                            profileStats[i][11] += 1L;
                        }
                        if (profileStats[i][6] < profileStats[i][7]) {
                            profileStats[i][7] = profileStats[i][6];
                        }
                        if (profileStats[i][6] > profileStats[i][8]) {
                            profileStats[i][8] = profileStats[i][6];
                        }
                        profileStats[i][1] += profileStats[i][6];
                        profileStats[i][10] = profileStats[i][6];
                        profileStats[i][6] = 0L;
                        profileStats[i][9] = profileStats[i][1] / profileStats[i][2];
                        profileStats[i][4] = profileStats[i][3];
                        profileStats[i][3] = 0L;
                        profileStats[i][14] = profileStats[i][1] / profileStats[i][11];
                    }
                }
            }
        }
    }

    /**
     * Decodes an image from a byte range of data.
     */
    public static final BackBuffer loadImage(byte[] data, int offset, int length) {
        return 0 != 0 ? makeMagentaTransparent(BackBuffer.createImage(data, offset, length)) : BackBuffer.createImage(data, offset, length);
    }

    /**
     * Fills a rectangle in g's colour, writing opaque pixels into the pixel buffer when one is set
     * and filling through g otherwise.
     */
    static final void fillRect(Graphics g, int x, int y, int width, int height) {
        int drawX;
        int drawY;
        int drawWidth;
        int drawHeight;
        if (0 != 0) {
            // rotated screen
            drawX = BitmapFont.screenHeight - y - height;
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
            BitmapFont.fillRectArgb(BitmapFont.pixelBuffer, BitmapFont.bufferWidth, BitmapFont.bufferHeight,
                    BitmapFont.bufferScanLength, drawX, drawY, drawWidth, drawHeight, 0xff000000 | g.getColor());
        } else if (0 != 0) {
            BackBuffer image = BackBuffer.createImage(drawWidth, drawHeight);
            Graphics imageGraphics = image.getGraphics();
            imageGraphics.setColor(g.getColor());
            imageGraphics.fillRect(0, 0, drawWidth, drawHeight);
            g.drawImage(image, drawX, drawY, 0);
        } else {
            g.fillRect(drawX, drawY, drawWidth, drawHeight);
        }
    }

    /**
     * Reports a non-fatal problem between two banner lines through logText.
     */
    static void warning(String message) {
        logText("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        logText("WARNING . " + message);
        logText("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
    }

    private static void resetProfiler() {
        if (1 == 0) {
            for (int i = profileEventCount - 1; i >= 0; i--) {
                for (int stat = 0; stat < 15; stat++) {
                    profileStats[i][stat] = 0L;
                    // minimum trackers start high
                    if (stat == 7 || stat == 12) {
                        profileStats[i][stat] = 99999999L;
                    }
                }
            }
        }
    }

    public static void drawProfiler() {
        if (1 == 0 && profileEventCount > 0) {
            graphics.setColor(0);
            int width = screenWidth;
            int height = screenHeight;
            fillRect(graphics, 0, 0, width, height);
            int savedColor = fpsFontColor;
            fpsFontColor = 16777215;
            drawFpsDetails();
            fpsFontColor = savedColor;
        }
    }
}

package com.solsatra.android.ANMP.GloftDIT2_scr800;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Random;
import java.io.IOException;
import java.io.ByteArrayInputStream;

/**
 * Shared static helpers for drawing, reading packed data, record store access and pixel effects.
 * All state is static, so only one pack and one record store are open at a time.
 */
/**
 * Static pixel-effect, input, vibration and stream helpers. Several effects report their output
 * through alphaBlend, effectWidth and effectHeight instead of their return value.
 */
// Conditions written as "1 != 0" / "0 != 0" are build-time configuration switches folded to constants.
/**
 * All state here is static, so it is shared by every instance and every thread that touches it.
 */
/**
 * All state here is static, so input masks, pack reading, string caches and screen buffers are
 * shared by every instance.
 */
/**
 * Abstract base for the game view. Subclasses supply renderScene. Nearly all state is static, so
 * only one instance, held in instance, is expected.
 */
/**
 * Abstract, so it is never created directly.
 */
/**
 * Base view that drives the main loop on its own thread: each frame it requests a redraw, calls
 * update(), then waits out the frame time until exitCode goes negative.
 */
public abstract class Debug extends GameView2 implements Runnable
{
    private static int rotateBufferSize;
    private static int[] rotatePixels;
    private static Frame rotateBuffer;
    static boolean transformActive;
    static int transformX;
    static int transformY;
    private static int bufferWidth;
    private static int bufferHeight;
    private static int clipOriginX;
    private static int clipOriginY;
    private static int clipFlags;
    public static int pointerX;
    public static int pointerY;
    public static int pointerState;
    public static int prevPointerX;
    private static String[] profileNames;
    private static long[] profileStartTimes;
    private static long[] profileTotalTimes;
    private static short[] profileStackDepths;
    private static short[] profileStackIndices;
    private static int profileEventCount;
    private static int profileDepth;
    private static boolean profilerReady;
    public static boolean profilerEnabled;
    public static int profilerCount;
    public static long[][] profileStats;
    public static String[] profileLabels;
    public static int overlayRows;
    public static int overlayScroll;
    public static int lineHeight;
    public static int overlayTextColor;
    public static boolean profilerActive;
    public static boolean profilerDetailed;
    public static long scrollLastTime;
    public static long toggleLastTime;
    public static boolean profilerPaused;
    public static boolean profileEnabled;
    public static long scrollAccum;
    public static long toggleAccum;
    public static boolean scrollUp;
    public static int prevPointerY;
    private static int lastPointerX;
    private static int lastPointerY;
    private static boolean pointerPressed;
    private static boolean pointerReleased;
    private static boolean pointerDragged;
    public static int currentPointer;
    public static int[] pointerXs;
    public static int[] pointerYs;
    public static int[] prevPointerXs;
    public static int[] prevPointerYs;
    public static int[] pointerStates;
    private static int[] lastPointerXs;
    private static int[] lastPointerYs;
    private static boolean[] pointerPressedArr;
    private static boolean[] pointerReleasedArr;
    private static boolean[] pointerDraggedArr;
    static boolean paused;
    static long lastKeyTime;
    static int keyPressedMask = 0x00000000; // Up --> Down
    static int keyReleasedMask = 0x00000000; // Down --> Up
    static int keyRepeatMask;
    static int keyHeldMask;
    static int keyFrameMask;
    static int lastKeyCode;
    static int pendingKeyCode;
    // cache Int
    private static Hashtable cacheA;
    private static Hashtable cacheB;
    static Random random;
    private static InputStream dataStream;

	// set to -1 to request quitting
	static int exitCode;
    static long currentTime;
    static long lastFrameTime2;
    static boolean needsRedraw;
    static GameActivity display;
    static boolean started;
    static GameActivityBase lifecycle;
    static int frameDelta;
    private static long lastResumeTime;
    static int totalElapsed;
    static int fps;
    static int frameCount;
    static Debug instance;
    static byte[] keyStates;
    static byte[] keyFrameStates;
    static int keyMask;
    static int keyDownMask;
    static long rangeRange;
    static long codeValue;
    static int rangeState;

	// decoder buffers
	static byte[] decodedData;
    static int outputPos;
    private static short[] bitProbs;
    private static long outputSize;
    static int nbStrings;
    private static byte[] stringBytes;
    private static int[] textOffsets;
    private static String[] stringTable;
    private static String[] stringCache;
    private static int[] cacheSlots;
    private static byte[] cacheMap;
    private static int cacheNext;
    /**
     * Slot to table index per pack; -1 means empty. There are 32 slots.
     */
    private static int[] packIds;
    private static byte[][] packData;
	static int[] packStringCounts; // nb of string per text package
    /**
     * Each entry holds count + 1 offsets, starting at 0.
     */
    private static int[][] packOffsets;
    private static String[][] cachedStrings;
    private static RecordStore recordStore;
    private static byte[] rmsData;
    private static String rmsVendor;
    private static String rmsSuite;
    private static boolean allowStreamReset;
    private static String currentName;

	/**
	 * Index of the data file being read; readData moves on to currentIndex + 1 when a read runs
	 * past the end of the current file.
	 */
	private static int currentIndex;
    private static int availableBytes;
    private static int[] entryOffsets;
    private static byte[][] subpackData;
    private static String packName;
    private static InputStream packStream;
    private static int                  mode;           // 1 = resources, 2 = record store, 3 = in-memory buffer.
    private static byte[] packData2;
    /**
     * Start of the pack data inside packData2, used only in mode 3.
     */
    private static int                  packOffset      = 0;
    private static int bytesRead;
    static short entryCount;
    private static int[] dataOffsets;
    private static short subpackCount;
    private static short[] subpackOffsets;
    private static int currentSubpack;
    static int mimeType;
    static boolean compressed;
    private static byte[] skipBuffer;
    static byte[][] mimeTypes;
    private static byte[][] binaryCache;
    private static Hashtable indexNameToSlot;
    private static Hashtable indexNameToSize;
    static byte[] inputData;
    static int inputPos;
    public static Canvas2 screenGraphics = null;
    static Canvas2 currentGraphics = null;
    public static Canvas2 screenGraphics2 = null;
    
    /**
     * Default screen size until onSizeChanged reports the real one.
     */
    static int screenWidth6 = 480;
    static int screenHeight6 = 800;
    /**
     * Integer division gives 1000 / 300 = 3, so frames are paced at no less than 3 ms apart.
     */
    private static int frameInterval = 1000 / 300;
    static int nextState = -1;
    private static Frame cachedBuffer = null;
    private static Canvas2 cachedGraphics = null;
    static boolean haveThread = true;
    static int lastKey = -9999;

	static int                  currentKey      = -9999; // Key currently held, -9999 when none.
	/**
	 * Number of key slots checked by findHighestSetBit and by the per-key input loops.
	 */
	private static int bufferSize = 24;
    static final int unitScale;
    static final int halfUnit;
    static final int angleScale;
    static final int angle90;
    static final int angle180;
    static final int angle270;
    static final int angle360;
    static final int sinConstA;
    static final int sinConstB;
    static final int angle180Fixed;
    static final int unitRatio;
    static int[][] tmpGrid;
    /**
     * Bytes consumed through readByte and readFully.
     */
    private static int arrayBytesRead;
    static String textEncoding;
    private static boolean namedEventActive;
    static final boolean fullScreenSupported;
    static final boolean busyCounter;
    static boolean buffersReady;
    static int effectCount;

	/**
	 * processSpriteEffects reads one row per effect, rows 5 to 15. In several rows, column 0 picks
	 * the alpha mode: 1 gives false, 2 gives true, anything else falls back to legacyMode.
	 */
	/**
	 * Row n holds the parameters of the effect whose flag is 1 << n; for example, flag 0x2000
	 * reads row 13 and flag 0x20 reads row 5.
	 */
	static int[][] effectParams;
    static Frame backBuffer2;
    static Canvas2 backGraphics;
    static Frame effectBuffer;
    static int bufferIndex;
    static int pendingFlag;
    static boolean backBufferDirty;
    static boolean screenLocked;
    private long lastFrameTime3;

    static
    {
        // unitScale is 256 (8 fractional bits) and halfUnit is 128.
        unitScale = 1 << 8;
        halfUnit = unitScale >> 1;
        // A full turn is 256 angle units, so angle90, angle180, angle270 and angle360 come to 64,
        // 128, 192 and 256.
        angleScale = 1 << 8;
        angle90 = 90 * angleScale / 360;
        angle180 = 180 * angleScale / 360;
        angle270 = 270 * angleScale / 360;
        angle360 = 360 * angleScale / 360;
        int piShift = 29 - 8;
        // pi in 8-bit fixed point
        sinConstA = 1686629713 >> 21;
        int eShift = 29 - 8;
        // e in 8-bit fixed point
        sinConstB = 1459366444 >> 21;
        angle180Fixed = fixedDivide(180 << 8, sinConstA);
        // fixedDivide rounds, so unitRatio is 182 (256 * 256 / 360 = 182.04).
        unitRatio = fixedDivide(1 << 8, 360);
        int[] dims = {2, 2};
        tmpGrid = (int[][]) Array.newInstance(int.class, dims);
        arrayBytesRead = 0;
        textEncoding = "UTF-8";
        // True only when the system property is present at class load.
        namedEventActive = System.getProperty("EMU://EndNamedEvent") != null;
        // Every term after 1 != 0 is 0 != 0, so this is false. paintFrame therefore always draws
        // straight into the canvas it is given, never through backGraphics.
        fullScreenSupported = 1 != 0 && (0 != 0 || 0 != 0 || 0 != 0 || 0 != 0 || 0 != 0 || 0 != 0 || 0 != 0 || 0 != 0);
        busyCounter = 0 != 0 || 0 != 0 || 0 != 0 || 0 != 0 || 0 != 0 || 0 != 0;
        buffersReady = false;
        effectCount = 0;
        effectParams = (int[][]) null;
        backBuffer2 = null;
        backGraphics = null;
        effectBuffer = null;
        bufferIndex = 0;
        pendingFlag = 0;
        backBufferDirty = false;
        screenLocked = false;
    }

    public Debug(Object lifecycle, Object display)
    {
        logError("GLLib.constructor");
        dumpSettings();
        assertConfig();
        // instance is already set by the time activate() and initKeyMappings() run.
        instance = this;
        exitCode = -1;
        // paintFrame skips its whole body while started is true, so no frame is painted until it
        // is cleared.
        started = true;
        Debug.lifecycle = (GameActivityBase) lifecycle;
        Debug.display = (GameActivity) display;
        activate();
        initKeyMappings();
        lastResumeTime = System.currentTimeMillis();
        // lastFrameTime3 starts equal to lastResumeTime, so the first frame delta is measured from
        // construction.
        lastFrameTime3 = lastResumeTime;
    }

    /**
     * When min equals max, max is returned without drawing. Otherwise a non-negative draw modulo
     * (max - min) is added to min. For example, min 3 and max 7 give 3..6, so max itself is
     * excluded.
     */
    static int randomRange(int min, int max)
    {
        if (random == null)
        {
            reportError(false, "Math_Rand.GLLib mut be initialised prior to using this function");
        }
        if (min > max)
        {
            reportError(false, "Math_Rand.a must be <= b");
        }
        if (max != min)
        {
            int nextInt = random.nextInt();
            max = (nextInt < 0 ? nextInt * -1 : nextInt) % (max - min) + min;
        }
        return max;
    }

    static final void setGraphics(Canvas2 context)
    {
        // Passing null restores the canvas chosen by the last paint.
        if (context == null)
            currentGraphics = screenGraphics;
        else
            currentGraphics = context;
    }

    // 8-bit fixed point division, rounded
    static final int fixedDivide(int dividend, int divisor)
    {
        if (divisor == 0)
        {
            reportError(false, "Math_FixedPoint_Divide(): Division by Zero");
        }
        // Shifting by 9 instead of 8 keeps one extra bit, and adding 1 before shifting it out
        // rounds to nearest. The shift is done in long so any int dividend fits. Example:
        // fixedDivide(256, 360) is 131072 / 360 = 364, + 1 = 365, >> 1 = 182. If reportError
        // returns, a zero divisor throws ArithmeticException from the long division.
        return (int) (((long) dividend << 8 << 1) / divisor + 1L) >> 1;
    }

    /**
     * Walks a binary tree of probabilities starting at m + 1, reading symbol bits most significant
     * first. Here symbol is a bit count, not a value. i carries a leading 1 that the return
     * strips. With decodeBit yielding 0 or 1, symbol 3 leaves i in 8..15 and returns 0..7.
     */
    private static int decodeBits(int m, int symbol)
    {
        int i = 1;
        for(int symbol2 = symbol; symbol2 > 0; symbol2--)
            i = decodeBit(m + i) + (i << 1);

        return i - (1 << symbol);
    }

    private void paintFrame(Canvas2 g)
    {
        if (1 == 0 && profileEnabled)
        {
            beginProfiler("RENDER");
        }

        Debug.screenGraphics2 = g;

        if (0 != 0)
        {
            long sinceLast  = System.currentTimeMillis() - lastFrameTime2;
            lastFrameTime2  = System.currentTimeMillis();

            if ((sinceLast > 3000) && (lastFrameTime2 != 0L))
            {
                onPause();
                onResume();
            }
        }

        // started doubles as a guard. The body runs only while it is false, it stays true for the
        // whole frame and is cleared at the end, so a call that arrives mid-frame does nothing.
        if (!paused && !started)
        {
            started = true;
            updateFrameState();
            if (0 != 0)
            {
                restoreSlotState();
                saveSlotState();
            }

            if (0 != 0 && isFlagSet(6))
            {
                Sprite.paintDisabled = !Sprite.paintDisabled;
            }

            currentTime = System.currentTimeMillis();

            if (1 != 0)
            {
                frameDelta = (int)(currentTime - lastResumeTime);
                // Clamped to 0..1000 ms so a backward clock step or a long stall never feeds a
                // negative or huge step into the frame timing.
                if (frameDelta < 0)     frameDelta = 0;
                if (frameDelta > 1000)  frameDelta = 1000;
                // lastResumeTime moves forward every frame, so each delta covers only the time
                // since the previous painted frame.
                lastResumeTime = currentTime;

                totalElapsed += frameDelta;
                // fps is frames per second times 100. For example, 60 frames over 1000 ms give
                // 100000 * 60 / 1001 = 5994. The + 1 avoids a division by zero on the first frame.
                // frameCount is bumped only after this line, so the current frame is not yet
                // counted.
                fps = (int) (100000L * frameCount / (totalElapsed + 1));
            }

            frameCount++;

            try
            {
                if (0 == 0 && 0 == 0 || !haveThread)
                {
                    if (fullScreenSupported && (pendingFlag == 0 && bufferIndex == 0 ? 0 : 1) != 0)
                    {
                        Debug.screenGraphics = Debug.currentGraphics = Debug.backGraphics;
                    }
                    else
                    {
                        Debug.currentGraphics = g;
                        Debug.screenGraphics  = g;
                    }

                    renderScene();

                    if (fullScreenSupported && Debug.buffersReady)
                    {
                        int effectEnabled = 0;
                        if (0 != 0)
                        {
                            if (Debug.effectParams[1][4] != 0) effectEnabled = 1;

                            Debug.effectParams[1][4] = 0;
                        }

                        if ((pendingFlag == 0 && bufferIndex == 0 ? 0 : 1) != 0)
                        {
                            if (effectEnabled == 0)
                            {
                                Debug.currentGraphics = g;
                                Debug.screenGraphics  = g;
                                if (0 != 0)
                                    drawImageAnchored(g, Debug.backBuffer2, 0, 0, 20, false);
                                else
                                    drawImageAnchored(g, Debug.backBuffer2, 0, 0, 20, true);
                            }

                            Debug.pendingFlag = 0;
                        }
                    }
                }
                else
                {
                    Debug.screenGraphics = Debug.currentGraphics = Debug.cachedGraphics;
                    renderScene();
                    if (0 != 0)
                    {
                        Sprite.scaleAndBlit(g, cachedBuffer);
                    }
                    else if (0 != 0)
                    {
                        Debug.screenGraphics = Debug.screenGraphics2;
                        int height = Debug.screenHeight6;
                        int width = Debug.screenWidth6;
                        if (0 != 0)
                        {
                            if (2 <= 0 || width % 2 != 0)
                            {
                                reportError(false, "PAINTING ROTATED BUFFER DIVISIONS:  landscape_useRotateBuffer_divisionCols is zero or negative or doesn't divide the screen width evenly.");
                            }
                            if (4 <= 0 || height % 4 != 0)
                            {
                                reportError(false, "PAINTING ROTATED BUFFER DIVISIONS:  landscape_useRotateBuffer_divisionRows is zero or negative or doesn't divide the screen height evenly.");
                            }
                            // copy the buffer rotated, one cell of a 2 x 4 grid at a time
                            int cellWidth = width / 2;
                            int cellHeight = height / 4;
                            int col = 0;
                            int cellX = 0;
                            while (col < 2)
                            {
                                int row = 0;
                                int cellY = 0;
                                while (row < 4)
                                {
                                    if (0 != 0)
                                    {
                                        drawRegionAll(cachedBuffer, cellX, cellY, cellWidth, cellHeight, 6, cellY, width - (cellWidth + cellX), 20);
                                    }
                                    else
                                    {
                                        drawRegionAll(cachedBuffer, cellX, cellY, cellWidth, cellHeight, 5, height - (cellY + cellHeight), cellX, 20);
                                    }
                                    row++;
                                    cellY += cellHeight;
                                }
                                col++;
                                cellX += cellWidth;
                            }
                        }
                        else if (0 != 0)
                        {
                            drawRegionAll(cachedBuffer, 0, 0, width, height, 6, 0, 0, 20);
                        }
                        else
                        {
                            drawRegionAll(cachedBuffer, 0, 0, width, height, 5, 0, 0, 20);
                        }
                    }
                    else
                    {
                        g.drawImage(cachedBuffer, 0, 0, 20);
                    }
                }
            }
            catch (Exception tt)
            {
                logError("!!FATAL ERROR!! in Game_paint()." + tt);
                exitCode = -1;
            }

            if (0 > 0 && 0 > 0)
            {
                if ((Runtime.getRuntime().totalMemory() > 0) && (Runtime.getRuntime().freeMemory() < 0))
                    System.gc();
            }
            else if (0 > 0 && Runtime.getRuntime().totalMemory() > 0)
            {
                System.gc();
            }
            else if (0 > 0 && Runtime.getRuntime().freeMemory() < 0)
            {
                System.gc();
            }

            started = false;
            // screenGraphics2 refers to g only for the duration of this call.
            Debug.screenGraphics2 = null;

            if (1 == 0)
            {
                if (profileEnabled)
                {
                    endProfiler("RENDER");
                }
                paintProfiler();
            }
        }
    }

    /**
     * Three-tier value. A bit at m picks the low tree for symbol (3 bits, 0..7). Otherwise a bit
     * at m + 1 picks the middle tree (3 bits, 8..15) or the shared 8-bit tree at m + 258
     * (16..271). Each symbol owns 8 slots per tier and the middle tier starts 128 slots later, so
     * symbol must stay below 16 or it reads another tier's slots.
     */
    private static int decodeDistance(int m, int symbol)
    {
        return decodeBit(m + 0) == 0 ?
            decodeBits(m + 2 + (symbol << 3), 3) :
            decodeBit(m + 1) == 0 ? decodeBits(m + 2 + (128 + (symbol << 3)), 3) + 8 :
                decodeBits(m + 2 + 256, 8) + 16;
    }

    /**
     * While Sprite.clipBounds is set, this reports Sprite.clipX instead of the left edge of the
     * canvas clip.
     */
    static final int getCanvasLeft(Canvas2 g)
    {
        return 1 != 0 && Sprite.clipBounds != null ? 0 != 0 ? Sprite.clipY : Sprite.clipX
                : 0 != 0 ? g.getClipY() : g.getClipX();
    }

    /**
     * Decodes one byte while steering by the bits of value. As long as each decoded bit equals the
     * top bit taken from value, its probability comes from the block at (bit + 1) << 8, that is
     * 256 or 512 slots past m. After the first mismatch, the remaining bits come from the plain
     * tree at m + result.
     */
    private static int decodeSymbol(int m, byte value)
    {
        int result = 1;
        int bit;
        do
        {
            bit = (value >> 7) & 0x01;
            value <<= 1;
            int decoded = decodeBit((bit + 1 << 8) + m + result);
            result = (result << 1) | decoded;
            if (bit != decoded)
            {
                while (result < 256)
                {
                    int bit2 = decodeBit(result + m);
                    result = (result << 1) | bit2;
                }
                break;
            }
        }
        while (result < 256);
        // The leading 1 that result starts with ends up at bit 8, so the value lies in 256..511
        // and its low 8 bits are the decoded byte. For example, decoded bits 01000001 give 321.
        return result;
    }

    /**
     * Returns the count from a single InputStream.read, which may be less than length and is -1 at
     * end of stream. Any exception also yields -1, so callers have to loop and check for -1.
     */
    private static int readBytes(InputStream stream, byte[] buffer, int offset, int length)
    {
        try
        {
            if (0 != 0)
            {
                int end = offset + length;
                for (int pos = offset; pos < end; pos++)
                {
                    buffer[pos] = (byte) stream.read();
                    if (buffer[pos] == -1)
                    {
                        length = pos - offset;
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

    // Fills dst column by column with vertically scaled palette-indexed source rows; returns the updated source position.
    static int drawScaledColumnsIndexed(int[] dst, byte[] src, int[] palette, int dstStride, int dstHeight, int srcStride,
            int srcHeight, int srcPos, int xStart, int xEnd, int clipTop, int clipBottom, int topFixed, int bottomFixed,
            int srcPosStep, int topStep, int bottomStep)
    {
        int srcShift = 8 - 1;
        int srcHalf = 1 << 7;
        int dstShift = 8 - 1;
        int dstHalf = 1 << 7;
        // Positions are 8.8 fixed point. The first column rounds top and bottom to nearest, while
        // later columns use the truncated values computed at the end of the loop.
        int top = topFixed + 128 >> 8;
        int dstIndex = 0;
        int srcIndex = srcPos >> 8;
        int bottom = bottomFixed + 128 >> 8;
        for (int x = xStart; x < xEnd; x++)
        {
            // Columns whose span lies wholly outside the clip leave dst untouched.
            if (bottom >= clipTop && top < clipBottom)
            {
                // clear the parts of the column outside the scaled span
                if (0 != 0)
                {
                    int rowStart = (x - xStart) * dstHeight;
                    int count = clipBottom - bottom - 1;
                    int clearIndex = rowStart;
                    while (count >= 0)
                    {
                        dst[clearIndex] = 0;
                        count--;
                        clearIndex++;
                    }
                    int clearEnd = rowStart + dstHeight;
                    for (int n = top - clipTop - 1; n >= 0; n--)
                    {
                        clearEnd--;
                        dst[clearEnd] = 0;
                    }
                    dstIndex = clearEnd - 1;
                }
                else
                {
                    // These clears treat dst row 0 as clip row clipTop and row dstHeight - 1 as
                    // clipBottom - 1, so dstHeight has to equal clipBottom - clipTop. When the
                    // span reaches past a clip edge, the count is negative and nothing is cleared
                    // on that side.
                    int clearTop = x - xStart;
                    for (int n = top - clipTop - 1; n >= 0; n--)
                    {
                        dst[clearTop] = 0;
                        clearTop += dstStride;
                    }
                    int clearBottom = (dstHeight - 1) * dstStride + x - xStart;
                    for (int n = clipBottom - bottom - 1; n >= 0; n--)
                    {
                        dst[clearBottom] = 0;
                        clearBottom -= dstStride;
                    }
                }
                if (top < bottom)
                {
                    if (0 == 0)
                    {
                        dstIndex = x - xStart;
                    }
                    // Source rows per destination row, in 8.8 fixed point. For example, srcHeight
                    // 32 over a 64-row span gives 128, so each source row is drawn twice. The top
                    // < bottom test above keeps this divisor positive.
                    int srcStep = (srcHeight << 8) / (bottom - top);
                    int srcAccum;
                    // When the span starts above the clip, the accumulator skips the clipped rows
                    // so the visible part stays aligned with the source. Otherwise the write index
                    // moves down to the span's first row instead.
                    if (top < clipTop)
                    {
                        srcAccum = (clipTop - top) * srcStep + 0;
                        top = clipTop;
                    }
                    else if (0 == 0)
                    {
                        dstIndex += (top - clipTop) * dstStride;
                        srcAccum = 0;
                    }
                    else
                    {
                        srcAccum = 0;
                    }
                    if (bottom > clipBottom)
                    {
                        bottom = clipBottom;
                    }
                    int lastRow;
                    int color;
                    if (0 != 0)
                    {
                        int col = srcIndex / srcStride;
                        color = palette[src[srcHeight - 1 - col + (srcIndex - col * srcStride) * srcHeight] & 0xff];
                        lastRow = 0;
                    }
                    else
                    {
                        // Source bytes are masked to 0..255, so palette needs an entry for every
                        // index that appears in src.
                        color = palette[src[srcIndex] & 0xff];
                        lastRow = 0;
                    }
                    for (; top < bottom; top++)
                    {
                        int row = srcAccum >> 8;
                        // A new texel is fetched only when the source row changes, and the index
                        // moves by whole rows of srcStride.
                        if (lastRow != row)
                        {
                            srcIndex = (row - lastRow) * srcStride + srcIndex;
                            if (0 != 0)
                            {
                                int col = srcIndex / srcStride;
                                color = palette[src[srcHeight - 1 - col + (srcIndex - col * srcStride) * srcHeight] & 0xff];
                            }
                            else
                            {
                                color = palette[src[srcIndex] & 0xff];
                            }
                            lastRow = row;
                        }
                        dst[dstIndex] = color;
                        if (0 != 0)
                        {
                            dstIndex--;
                        }
                        else
                        {
                            dstIndex += dstStride;
                        }
                        srcAccum += srcStep;
                    }
                }
                topFixed += topStep;
                bottomFixed += bottomStep;
                srcPos += srcPosStep;
                top = topFixed >> 8;
                bottom = bottomFixed >> 8;
                srcIndex = srcPos >> 8;
                // Keeps the sampled column within 0..srcStride - 1 and snaps srcPos to the clamped
                // column, so later columns continue from the edge.
                if (srcIndex < 0)
                {
                    srcIndex = 0;
                    srcPos = 0;
                }
                else if (srcIndex >= srcStride)
                {
                    srcIndex = srcStride - 1;
                    srcPos = srcIndex << 8;
                }
            }
        }
        // Returning srcPos lets the caller continue the next strip where this one stopped.
        return srcPos;
    }

    // Fills dst column by column with vertically scaled ARGB source rows; returns the updated source position.
    static int drawScaledColumns(int[] dst, int[] src, int dstStride, int dstHeight, int srcStride, int srcHeight,
            int srcPos, int xStart, int xEnd, int clipTop, int clipBottom, int topFixed, int bottomFixed,
            int srcPosStep, int topStep, int bottomStep)
    {
        int srcShift = 8 - 1;
        int srcHalf = 1 << 7;
        int dstShift = 8 - 1;
        int dstHalf = 1 << 7;
        int top = topFixed + 128 >> 8;
        int dstIndex = 0;
        int srcIndex = srcPos >> 8;
        int bottom = bottomFixed + 128 >> 8;
        for (int x = xStart; x < xEnd; x++)
        {
            if (bottom >= clipTop && top < clipBottom)
            {
                // clear the parts of the column outside the scaled span
                if (0 != 0)
                {
                    int rowStart = (x - xStart) * dstHeight;
                    int count = clipBottom - bottom - 1;
                    int clearIndex = rowStart;
                    while (count >= 0)
                    {
                        dst[clearIndex] = 0;
                        count--;
                        clearIndex++;
                    }
                    int clearEnd = rowStart + dstHeight;
                    for (int n = top - clipTop - 1; n >= 0; n--)
                    {
                        clearEnd--;
                        dst[clearEnd] = 0;
                    }
                    dstIndex = clearEnd - 1;
                }
                else
                {
                    int clearTop = x - xStart;
                    for (int n = top - clipTop - 1; n >= 0; n--)
                    {
                        dst[clearTop] = 0;
                        clearTop += dstStride;
                    }
                    int clearBottom = (dstHeight - 1) * dstStride + x - xStart;
                    for (int n = clipBottom - bottom - 1; n >= 0; n--)
                    {
                        dst[clearBottom] = 0;
                        clearBottom -= dstStride;
                    }
                }
                if (top < bottom)
                {
                    if (0 == 0)
                    {
                        dstIndex = x - xStart;
                    }
                    // Same 8.8 step as drawScaledColumnsIndexed, but colors are copied straight
                    // from src without a palette.
                    int srcStep = (srcHeight << 8) / (bottom - top);
                    int srcAccum;
                    if (top < clipTop)
                    {
                        srcAccum = (clipTop - top) * srcStep + 0;
                        top = clipTop;
                    }
                    else if (0 == 0)
                    {
                        dstIndex += (top - clipTop) * dstStride;
                        srcAccum = 0;
                    }
                    else
                    {
                        srcAccum = 0;
                    }
                    if (bottom > clipBottom)
                    {
                        bottom = clipBottom;
                    }
                    int lastRow;
                    int color;
                    if (0 != 0)
                    {
                        int col = srcIndex / srcStride;
                        color = src[srcHeight - 1 - col + (srcIndex - col * srcStride) * srcHeight];
                        lastRow = 0;
                    }
                    else
                    {
                        color = src[srcIndex];
                        lastRow = 0;
                    }
                    for (; top < bottom; top++)
                    {
                        int row = srcAccum >> 8;
                        if (lastRow != row)
                        {
                            srcIndex = (row - lastRow) * srcStride + srcIndex;
                            if (0 != 0)
                            {
                                int col = srcIndex / srcStride;
                                color = src[srcHeight - 1 - col + (srcIndex - col * srcStride) * srcHeight];
                            }
                            else
                            {
                                color = src[srcIndex];
                            }
                            lastRow = row;
                        }
                        dst[dstIndex] = color;
                        if (0 != 0)
                        {
                            dstIndex--;
                        }
                        else
                        {
                            dstIndex += dstStride;
                        }
                        srcAccum += srcStep;
                    }
                }
                topFixed += topStep;
                bottomFixed += bottomStep;
                srcPos += srcPosStep;
                top = topFixed >> 8;
                bottom = bottomFixed >> 8;
                srcIndex = srcPos >> 8;
                // Same column clamp as in drawScaledColumnsIndexed.
                if (srcIndex < 0)
                {
                    srcIndex = 0;
                    srcPos = 0;
                }
                else if (srcIndex >= srcStride)
                {
                    srcIndex = srcStride - 1;
                    srcPos = srcIndex << 8;
                }
            }
        }
        return srcPos;
    }

    // Returns a copy of the image in which magenta pixels are fully transparent.
    public static final Frame applyColorKey(Frame image)
    {
        int width = image.getWidth();
        int height = image.getHeight();
        int size = width * height;
        Frame keyed = Frame.createImage(width, height);
        Canvas2 g = keyed.getGraphics();
        g.setColor(16711935);
        g.fillRect(0, 0, width, height);
        g.drawImage(image, 0, 0, 0);
        // Sprite.tempPixels is reused when it is large enough, and its contents are overwritten
        // here. Otherwise a new array of width * height ints is allocated.
        int[] pixels = Sprite.tempIntBuffer;
        if (pixels == null || pixels.length < size)
        {
            pixels = new int[width * height];
        }
        drawRgb(keyed, pixels, 0, width, 0, 0, width, height);
        for (int i = size - 1; i >= 0; i--)
        {
            if ((pixels[i] & 0xffffff) == 16711935)
            {
                pixels[i] = 16711935;
            }
        }
        return Frame.createRGBImage(pixels, width, height, true);
    }

    /**
     * classtype is ignored, and the lookup goes by name alone.
     */
    public static final InputStream getResourceAsStream(Class classtype, String name)
    {
        return DisplayHelper.getResourceAsStream(name);
    }

    private static InputStream openDataFile(String name, int index)
    {
        return openPack(name, index, null, 0);
    }

    /**
     * Requesting the same name and index as the open stream returns that stream unchanged. The
     * same name with a different index closes only the stream, and a different or null name closes
     * the pack.
     */
    private static InputStream openPack(String name, int index, byte[] data, int offset)
    {
        Debug.packName = name;
        Debug.packData2 = data;
        Debug.packOffset = offset;
        if (dataStream != null)
        {
            // currentName is recorded only when index 0 is opened, so this compares against the
            // last base file that was opened.
            if (name != null && name.compareTo(currentName) == 0)
            {
                if (Debug.currentIndex == index)
                {
                    return dataStream;
                }
                closePackInput();
            }
            else
            {
                closePack();
            }
        }
        if (dataStream == null)
        {
            try
            {
                String fileName;
                if (index > 0)
                {
                    // An index above 0 opens a numbered sibling, for example name "data" with
                    // index 2 opens "data.2". Such files are not given a header read, and
                    // bytesRead starts at 0.
                    fileName = new StringBuffer().append(name).append(".").append(index).toString();
                }
                else
                {
                    fileName = name;
                }
                InputStream stream = getPackStream(fileName);
                Debug.currentIndex = index;
                // markSupported() is recorded before any header bytes are consumed.
                allowStreamReset = stream.markSupported();
                if (index == 0)
                {
                    // header: entry count (16-bit LE) followed by one 32-bit LE offset per entry
                    currentName = fileName;
                    availableBytes = stream.available();
                    // For example, first bytes 0x10 0x00 give 16 entries, a 64-byte offset table
                    // and a 66-byte header.
                    int count = (stream.read() & 0xff) + ((stream.read() & 0xff) << 8);
                    entryCount = (short) count;
                    int tableSize = count << 2;
                    int headerSize = tableSize + 2;
                    int dataSize = stream.available() - tableSize;
                    entryOffsets = new int[count];
                    for (int n = 0; n < count; n++)
                    {
                        int value = (stream.read() & 0xff) + ((stream.read() & 0xff) << 8) + ((stream.read() & 0xff) << 16)
                                + ((stream.read() & 0xff) << 24);
                        entryOffsets[n] = value;
                    }
                    // Reading starts at the first entry's stored offset. A count of 0 makes this
                    // index fail, and the Throwable catch then leaves dataStream null.
                    bytesRead = entryOffsets[0];
                }
                else
                {
                    bytesRead = 0;
                }
                dataStream = stream;
            }
            catch (Throwable e)
            {
                // a missing resource leaves the stream null
            }
        }
        // Null when the resource could not be opened or its header could not be read.
        return dataStream;
    }

   // Header byte: low 3 bits give the element type (0 byte, 1 short, 2 int, else nested arrays),
   // bit 3 selects a short length, the high nibble gives the stored value size or nesting depth.
   public static Object readArray(InputStream stream) {
      if (stream == null) {
         reportError(false, "Mem_ReadArray.is is null");
      }

      Object result;
      try {
         int header = readByte(stream);
         int format = header >> 4;
         int type = header & 7;
         int length;
         // With bit 3 set a 16-bit length follows; otherwise a single byte holds it.
         if ((header & 8) != 0) {
            length = readShort(stream);
         } else {
            length = readByte(stream);
         }

         switch (type) {
            case 0: {
               byte[] bytes = new byte[length];
               result = bytes;

               for (int index = 0; index < length; ++index) {
                  bytes[index] = (byte) readByte(stream);
               }
               break;
            }
            case 1: {
               short[] shorts = new short[length];
               result = shorts;
               if (format == 0) {
                  for (int index = 0; index < length; ++index) {
                     // Format 0 stores each short as a signed byte, so a stored 0xFF becomes -1,
                     // not 255.
                     shorts[index] = (short) (byte) readByte(stream);
                  }
                  break;
               }

               for (int index = 0; index < length; ++index) {
                  shorts[index] = (short) readShort(stream);
               }
               break;
            }
            case 2: {
               int[] ints = new int[length];
               result = ints;
               // Format 0 reads sign-extended bytes, format 1 reads sign-extended shorts, and any
               // other format reads full ints.
               if (format == 0) {
                  for (int index = 0; index < length; ++index) {
                     ints[index] = (byte) readByte(stream);
                  }
                  break;
               }

               if (format == 1) {
                  for (int index = 0; index < length; ++index) {
                     ints[index] = (short) readShort(stream);
                  }
                  break;
               }

               for (int index = 0; index < length; ++index) {
                  ints[index] = readInt(stream);
               }
               break;
            }
            default: {
               Object[] rows;
               // Format 2 builds rows of plain arrays, and any other format builds rows of 2-D
               // arrays.
               switch (type & 3) {
                  case 0:
                     if (format == 2) {
                        rows = (Object[]) new byte[length][];
                        result = rows;
                        break;
                     }

                     rows = (Object[]) new byte[length][][];
                     result = rows;
                     break;
                  case 1:
                     if (format == 2) {
                        rows = (Object[]) new short[length][];
                        result = rows;
                        break;
                     }

                     rows = (Object[]) new short[length][][];
                     result = rows;
                     break;
                  default:
                     if (format == 2) {
                        rows = (Object[]) new int[length][];
                        result = rows;
                        break;
                     }

                     rows = (Object[]) new int[length][][];
                     result = rows;
                     break;
               }

               // Each row carries its own header and is read recursively, in order. A row whose
               // element type does not match the outer array raises ArrayStoreException, which the
               // catch below turns into null.
               for (int index = 0; index < length; ++index) {
                  rows[index] = readArray(stream);
               }
               break;
            }
         }
      } catch (Exception e) {
         // Any failure returns null instead of a partial array, and the stream is left wherever
         // reading stopped.
         reportError(false, "Mem_ReadArray.IO error");
         result = null;
      }

      return result;
   }

   /**
    * Groups digits in threes with a separator chosen by format. Values below 1000, including every
    * negative value, come back as plain digits, and so does an unknown format. For example,
    * 1234567 with format 0 gives "1,234,567".
    */
   static String formatNumber(int value, int format, String separator) {
      String text;
      if (value >= 1000) {
         String groupSeparator;
         switch (format) {
            case 0:
            case 7:
            case 8:
            case 9:
               groupSeparator = ",";
               break;
            case 1:
            case 3:
            case 5:
               groupSeparator = ".";
               break;
            // These formats separate only from 10000 up, so 5000 prints as "5000" while 50000 uses
            // the caller's separator.
            case 2:
            case 4:
            case 6:
            case 10:
               if (value >= 10000) {
                  groupSeparator = separator;
                  break;
               }

               groupSeparator = "";
               break;
            // These formats also separate only from 10000 up, always with ".".
            case 11:
            case 14:
               if (value >= 10000) {
                  groupSeparator = ".";
                  break;
               }

               groupSeparator = "";
               break;
            case 12:
            case 13:
               groupSeparator = separator;
               break;
            default:
               return new StringBuffer().append("").append(value).toString();
         }

         int group;
         if (value % 1000 < 0) {
            group = -(value % 1000);
         } else {
            group = value % 1000;
         }

         int rest = value / 1000;
         text = "";
         // Each inner group is padded to three digits, so 1002003 becomes "1,002,003" and 1000000
         // becomes "1,000,000".
         while (group != 0 || rest != 0) {
            if (group < 10) {
               StringBuffer buffer = new StringBuffer().append("00");
               if (group < 0) {
                  group = -group;
               }

               text = buffer.append(group).append(text).toString();
            } else if (group < 100) {
               StringBuffer buffer = new StringBuffer().append("0");
               if (group < 0) {
                  group = -group;
               }

               text = buffer.append(group).append(text).toString();
            } else {
               StringBuffer buffer = new StringBuffer();
               if (group < 0) {
                  group = -group;
               }

               text = buffer.append(group).append(text).toString();
            }

            group = rest % 1000;
            rest /= 1000;
            if (rest != 0) {
               text = new StringBuffer().append(groupSeparator).append(text).toString();
               continue;
            }

            // The leading group is written without zero padding.
            if (group != 0) {
               text = new StringBuffer().append(group).append(groupSeparator).append(text).toString();
               group = 0;
            }
         }

         return text;
      }

      text = new StringBuffer().append("").append(value).toString();
      return text;
   }

   // Range-decodes the compressed input into decodedData, using bitProbs as the probability table.
   private static void decodeLz(int workSize, int literalContextBits, int literalPosBits, int posBits, byte[] input, int outputSize) {
      // The shift applies after the addition. For example, literalContextBits 3 and literalPosBits
      // 0 give (768 << 3) + 1846 = 7990 probabilities.
      int probCount = (768 << literalContextBits + literalPosBits) + 1846;
      short[] bitProbs = Debug.bitProbs;
      int posMask = (1 << posBits) - 1;
      int literalPosMask = (1 << literalPosBits) - 1;
      // workSize counts bytes and each probability is a short, so it must be at least twice
      // probCount. Otherwise nothing is decoded and decodedData is left as it was.
      if (workSize >= probCount << 1) {
         // Every probability restarts at 1024 on each call, so no model state carries over between
         // decodes.
         for (int index = 0; index < probCount; ++index) {
            bitProbs[index] = 1024;
         }

         initRangeDecoder(input, input.length);
         int outPos = 0;
         // All repeat distances start at 1, the byte just behind the write position.
         int rep3 = 1;
         int rep2 = 1;
         int rep1 = 1;
         int state = 0;
         int rep0 = 1;
         int prevByte = 0;
         int afterMatch = 0;

         // decodedData must hold at least outputSize bytes. A match or repeat that reaches back
         // past the start of the output indexes below zero and throws.
         while (outPos < outputSize) {
            int posState = outPos & posMask;
            if (decodeBit((state << 4) + 0 + posState) == 0) {
               // The literal context mixes the high literalContextBits of the previous byte with
               // the low literalPosBits of the output position, and each context owns 768
               // probabilities.
               int literalProbs = (((prevByte & 0xff) >> 8 - literalContextBits) + ((outPos & literalPosMask) << literalContextBits)) * 768 + 1846;
               // After a literal the state moves back toward 0. States below 4 become 0, states 4
               // to 9 drop by 3, and states 10 and up drop by 6, so state 10 becomes 4.
               if (state < 4) {
                  state = 0;
               } else if (state < 10) {
                  state -= 3;
               } else {
                  state -= 6;
               }

               // The first literal after any match is decoded against the byte at distance rep0.
               if (afterMatch != 0) {
                  prevByte = decodeSymbol(literalProbs, Debug.decodedData[outPos - rep0]) & 0xff;
                  afterMatch = 0;
               } else {
                  prevByte = decodeBitTree(literalProbs) & 0xff;
               }

               Debug.decodedData[outPos] = (byte) prevByte;
               ++outPos;
               continue;
            }

            int distance;
            int length;
            if (decodeBit(state + 192) == 1) {
               if (decodeBit(state + 204) == 0) {
                  // This path copies a single byte from rep0 and keeps all four repeat distances
                  // unchanged.
                  if (decodeBit((state << 4) + 240 + posState) == 0) {
                     state = state < 7 ? 9 : 11;
                     prevByte = Debug.decodedData[outPos - rep0] & 0xff;
                     Debug.decodedData[outPos] = (byte) prevByte;
                     ++outPos;
                     afterMatch = 1;
                     continue;
                  }
               } else {
                  if (decodeBit(state + 216) == 0) {
                     int swap = rep1;
                     rep1 = rep2;
                     rep2 = rep3;
                     rep3 = swap;
                  } else if (decodeBit(state + 228) == 0) {
                     int swap = rep2;
                     rep2 = rep3;
                     rep3 = swap;
                  }

                  // Together with the shifts after the length and after the copy, these swaps move
                  // the chosen repeat distance to rep0 and keep the others in order. Using rep1
                  // turns (a, b, c, d) into (b, a, c, d), while the rep0 path leaves all four
                  // unchanged.
                  int swap = rep2;
                  rep2 = rep1;
                  rep1 = rep0;
                  rep0 = rep3;
                  rep3 = swap;
               }

               length = decodeDistance(1332, posState);
               if (state < 7) {
                  state = 8;
               } else {
                  state = 11;
               }

               // Shifting the history down here is undone by the push after the copy, so a repeat
               // match puts its distance back at rep0 without storing it twice.
               distance = rep0;
               rep0 = rep1;
               rep1 = rep2;
               rep2 = rep3;
            } else {
               state = state < 7 ? 7 : 10;
               length = decodeDistance(818, posState);
               distance = decodeBits(((length < 4 ? length : 3) << 6) + 432, 6);
               if (distance >= 4) {
                  // Slots 4 and up carry extra distance bits. Slot 6 gives directBits 2 and base
                  // 8, and slot 7 gives base 12, so slot 7 covers raw distances 12 to 15.
                  int directBits = (distance >> 1) - 1;
                  int base = (distance & 1 | 2) << directBits;
                  if (distance < 14) {
                     distance = readBits(base + 688 - distance - 1, directBits) + base;
                  } else {
                     distance = (decodeDirectBits(directBits - 4) << 4) + base + readBits(802, 4);
                  }
               }

               // Distances are kept 1-based, so distance 1 copies the byte just written.
               ++distance;
            }

            // Match lengths are stored minus 2, so the shortest match copies two bytes.
            length += 2;
            int nextPos;
            // Copying byte by byte lets a match overlap its own output: distance 1 with length 5
            // repeats the last byte five times. The copy also stops at outputSize even when the
            // match is longer.
            while (true) {
               prevByte = Debug.decodedData[outPos - distance] & 0xff;
               byte[] output = Debug.decodedData;
               nextPos = outPos + 1;
               output[outPos] = (byte) prevByte;
               if (--length <= 0 || nextPos >= outputSize) {
                  break;
               }

               outPos = nextPos;
            }

            outPos = nextPos;
            rep3 = rep2;
            rep2 = rep1;
            rep1 = rep0;
            rep0 = distance;
            afterMatch = 1;
         }
      }
   }

   /**
    * Draws the four edges as separate lines, taking the colour from the low 24 bits of argb and
    * the alpha from its top byte.
    */
   static void drawBorder(Canvas2 graphics, int x, int y, int width, int height, int argb) {
      int alpha = argb >> 24 & 0xff;
      int rgb = argb & 0xffffff;
      drawAntialiasedLine(graphics, x + 1, y, x + width, y, rgb, alpha, alpha);
      drawAntialiasedLine(graphics, x, y, x, y + height, rgb, alpha, alpha);
      drawAntialiasedLine(graphics, x + width, y + height, x + width, y, rgb, alpha, alpha);
      drawAntialiasedLine(graphics, x + width + 1, y + height, x, y + height, rgb, alpha, alpha);
   }

   /**
    * Draws part of an rgb array whose top-left is at srcX, srcY. When drawing to screenGraphics,
    * it first trims the rectangle to 0..boundWidth and 0..boundHeight.
    */
   public static final void drawPartialRgb(Canvas2 graphics, int boundWidth, int boundHeight, int[] rgb, int scanLength, int srcX, int srcY, int x, int y, int width, int height, boolean processAlpha) {
      int translateY;
      int translateX;
      if (1 != 0) {
         // The translation is removed so clipping works in untranslated coordinates, and it is
         // restored before every return.
         translateX = graphics.getTranslateX();
         translateY = graphics.getTranslateY();
         graphics.translate(-translateX, -translateY);
         x += translateX;
         y += translateY;
      } else {
         translateY = 0;
         translateX = 0;
      }

      int offset = srcX + srcY * scanLength;
      if (graphics == screenGraphics || 0 != 0) {
         // A rectangle lying entirely outside the bounds draws nothing.
         if (x >= boundWidth || x + width <= 0 || y >= boundHeight || y + height <= 0) {
            if (1 != 0) {
               graphics.translate(translateX, translateY);
            }

            return;
         }

         if (0 != 0) {
            int clipX = getCanvasLeft(currentGraphics);
            int clipY = getCanvasTop(currentGraphics);
            int clipWidth = getCanvasWidth(currentGraphics);
            int clipHeight = getCanvasHeight(currentGraphics);
            if (clipX >= boundWidth || clipX + clipWidth <= 0 || clipY >= boundHeight || clipY + clipHeight <= 0) {
               if (1 != 0) {
                  graphics.translate(translateX, translateY);
               }

               return;
            }
         }

         // Clipping the left edge also moves the source start. For example, x = -5 with width 20
         // skips 5 source pixels and draws 15 at x 0.
         if (x <= 0) {
            offset -= x;
            width += x;
            x = 0;
         }

         if (x + width >= boundWidth) {
            width = boundWidth - x;
         }

         if (y + height >= boundHeight) {
            height = boundHeight - y;
         }

         // Clipping the top skips whole source rows of scanLength pixels each.
         if (y <= 0) {
            height += y;
            offset -= y * scanLength;
            y = 0;
         }
      }

      int[] pixels;
      if (0 != 0 && offset > 0) {
         pixels = Sprite.getPixelBuffer(rgb);
         if (pixels.length < rgb.length - offset) {
            if (pixels.length < scanLength) {
               reportError(false, "drawPartialRGB: Buffer being used for useDrawRGBOffsetFix is not large enough for even 1 scanline! Please increase the size of the TMP buffer!");
            }

            // Draw in chunks of whole scanlines that fit in the temporary buffer.
            int rowsPerChunk = pixels.length / scanLength;
            int chunkCount = height / rowsPerChunk + (height % rowsPerChunk == 0 ? -1 : 0);
            int chunkSize = scanLength * rowsPerChunk;
            int copyLength = chunkSize - offset % scanLength;
            int bottom = height + y;
            while (true) {
               int remaining = chunkCount - 1;
               if (chunkCount <= 0) {
                  break;
               }

               System.arraycopy(rgb, offset, pixels, 0, copyLength);
               graphics.drawRGB(pixels, 0, scanLength, x, y, width, rowsPerChunk, processAlpha);
               offset += chunkSize;
               y += rowsPerChunk;
               chunkCount = remaining;
            }

            if (y + rowsPerChunk > bottom) {
               int overflow = y + rowsPerChunk - bottom;
               height = rowsPerChunk - overflow;
               copyLength -= overflow * scanLength;
            } else {
               height = rowsPerChunk;
            }

            System.arraycopy(rgb, offset, pixels, 0, copyLength);
         } else {
            System.arraycopy(rgb, offset, pixels, 0, rgb.length - offset);
         }

         offset = 0;
      } else {
         pixels = rgb;
      }

      graphics.drawRGB(pixels, offset, scanLength, x, y, width, height, processAlpha);
      if (1 != 0) {
         graphics.translate(translateX, translateY);
      }
   }

   /**
    * Bits 8 and 1 place the image's right edge or centre on x, and bits 0x20 and 2 do the same on
    * y.
    */
   static final void drawImageAnchored(Canvas2 graphics, Frame image, int x, int y, int anchor, boolean useRgbPath) {
      if (image == null) {
         reportError(false, "DrawImage.data is null");
      }

      // 0x32 holds the vertical choices and 0xd the horizontal ones; an anchor missing either is
      // reported.
      if ((anchor & 0x32) == 0) {
         reportError(false, "DrawImage.anchor miss vertical positioning");
      }

      if ((anchor & 0xd) == 0) {
         reportError(false, "DrawImage.anchor miss horizontal positioning");
      }

      int height;
      int width;
      if (0 != 0) {
         width = image.getWidth();
         height = image.getHeight();
      } else {
         width = 0;
         height = 0;
      }

      if (1 != 0 && Sprite.clipBounds != null) {
         int imageWidth = image.getWidth();
         int imageHeight = image.getHeight();
         int left = (anchor & 8) == 8 ? x - imageWidth : (anchor & 1) == 1 ? x - (imageWidth >> 1) : x;
         // Centring halves with a shift, so a 101-pixel-wide image centred on x 50 starts at 0.
         int top = (anchor & 0x20) == 32 ? y - imageHeight : (anchor & 2) == 2 ? y - (imageHeight >> 1) : y;
         int[] buffer = Sprite.getPixelBuffer((int[]) null);
         // The image is copied through the temporary buffer in strips of whole rows, so a
         // 10000-int buffer and a 480-wide image give 20 rows per strip. A buffer shorter than one
         // row gives 0 rows and nothing is drawn, and a zero-width image throws.
         int rows = buffer.length / imageWidth;
         int row = 0;

         // rows becomes 0 once the last strip is drawn, which ends the loop.
         while (rows != 0) {
            if (rows >= imageHeight - row) {
               rows = imageHeight - row;
            }

            drawRgb(image, buffer, 0, imageWidth, 0, row, imageWidth, rows);
            drawRgbArray(graphics, buffer, 0, imageWidth, left, top + row, imageWidth, rows, false, true, 0, -1, true);
            row += rows;
         }
      } else if (0 != 0 && (width > 1000 || height > 1000)) {
         if ((anchor & 8) == 8) {
            x -= width;
         } else if ((anchor & 1) == 1) {
            x -= width >> 1;
         }

         if ((anchor & 0x20) == 32) {
            y -= height;
         } else if ((anchor & 2) == 2) {
            y -= height >> 1;
         }

         int tileWidth = 1000;
         int clipWidth;
         int clipHeight;
         int clipLeft;
         int clipTop;
         if (0 != 0 && !useRgbPath) {
            clipWidth = getCanvasHeight(graphics);
            clipLeft = Sprite.mirrorAxis - getCanvasTop(graphics) - clipWidth;
            clipTop = getCanvasLeft(graphics);
            clipHeight = getCanvasWidth(graphics);
         } else {
            clipLeft = getCanvasLeft(graphics);
            clipTop = getCanvasTop(graphics);
            clipWidth = getCanvasWidth(graphics);
            clipHeight = getCanvasHeight(graphics);
         }

         int srcX;
         if (clipLeft > x) {
            srcX = clipLeft - x;
            width -= srcX;
            x = clipLeft;
         } else {
            srcX = 0;
         }

         if (clipLeft + clipWidth < x + width) {
            width -= x + width - (clipWidth + clipLeft);
         }

         int srcY;
         if (clipTop > y) {
            srcY = clipTop - y;
            height -= srcY;
            y = clipTop;
         } else {
            srcY = 0;
         }

         if (clipTop + clipHeight < y + height) {
            height -= y + height - (clipHeight + clipTop);
         }

         if (width < 1000) {
            tileWidth = width;
         }

         int tileHeight = height < 1000 ? height : 1000;
         while (height > 0) {
            int columnWidth = tileWidth;
            int drawX = x;
            int remainingWidth = width;
            int columnX = srcX;
            while (remainingWidth > 0) {
               drawRegion(image, columnX, srcY, columnWidth, tileHeight, 0, drawX, y, 20, useRgbPath);
               remainingWidth -= columnWidth;
               columnX += columnWidth;
               drawX += columnWidth;
               if (remainingWidth < columnWidth) {
                  columnWidth = remainingWidth;
               }
            }

            height -= tileHeight;
            srcY += tileHeight;
            y += tileHeight;
            tileHeight = height < tileHeight ? height : tileHeight;
         }
      } else {
         // Any exception from the draw is dropped, so a failed draw shows nothing and reports
         // nothing.
         try {
            if (0 != 0 && useRgbPath) {
               drawRegionAll(image, 0, 0, image.getWidth(), image.getHeight(), 0, x, y, anchor);
            } else {
               graphics.drawImage(image, x, y, anchor);
            }
         } catch (Exception e) {
         }
      }
   }

   /**
    * Uses screenWidth6 and screenHeight6 as the clipping bounds.
    */
   public static final void drawRgbPixels(Canvas2 graphics, int[] rgb, int scanLength, int srcX, int srcY, int x, int y, int width, int height, boolean processAlpha) {
      if (0 != 0) {
         drawPartialRgb(graphics, screenHeight6, screenWidth6, rgb, scanLength, srcX, srcY, x, y, width, height, processAlpha);
      } else {
         drawPartialRgb(graphics, screenWidth6, screenHeight6, rgb, scanLength, srcX, srcY, x, y, width, height, processAlpha);
      }
   }

   private static final void drawRgbChecked(Canvas2 graphics, int[] rgb, int offset, int scanLength, int x, int y, int width, int height, boolean processAlpha) {
      if (rgb == null) {
         reportError(false, "Error in PFX_WritePixelData: source buffer is null!");
      }

      if (0 != 0) {
         drawRgbArray(graphics, rgb, offset, scanLength, x, y, width, height, processAlpha, true, 0, -1, false);
      } else {
         drawRgbArray(graphics, rgb, offset, scanLength, x, y, width, height, processAlpha, true, 0, -1, true);
      }
   }

   static final void drawRgbArray(Canvas2 graphics, int[] rgb, int offset, int scanLength, int x, int y, int width, int height, boolean processAlpha, boolean blendAlpha, int flags, int blendValue, boolean allowFlip) {
      if (rgb == null) {
         reportError(false, "DrawRGB. invalid parameter: rgbData is null");
      }

      if (offset < 0) {
         reportError(false, "DrawRGB. invalid parameter: offset < 0");
      }

      if (width < 0) {
         reportError(false, "DrawRGB. invalid parameter: width < 0");
      }

      if (height < 0) {
         reportError(false, "DrawRGB. invalid parameter: height < 0");
      }

      if (scanLength <= 0) {
         reportError(false, "DrawRGB. invalid parameter: scanlength <= 0");
      }

      // The last pixel read sits at offset + (height - 1) * scanLength + width - 1. For example,
      // width 10, height 3 and scanLength 16 need 42 entries from offset 0.
      if (offset + width + (height - 1) * scanLength > rgb.length) {
         reportError(false, "DrawRGB. invalid parameter(s) out of array bounds");
      }

      // Transformed pixels are packed with no row padding, so nonzero flags require scanLength to
      // equal width.
      if (flags != 0 && scanLength != width) {
         reportError(false, "DrawRGB. invalid parameter mix: flags are not 0 and scanlength is not the width!");
      }

      int drawX;
      if (0 != 0 && allowFlip) {
         int rotatedHeight;
         if ((flags & 4) != 0) {
            int withoutRotation = flags & ~4;
            int toggled;
            if ((withoutRotation & 2) != 0) {
               toggled = withoutRotation & ~2;
            } else {
               toggled = withoutRotation | 2;
            }

            if ((toggled & 1) != 0) {
               flags = toggled & ~1;
               rotatedHeight = width;
            } else {
               flags = toggled | 1;
               rotatedHeight = width;
            }
         } else {
            flags |= 4;
            rotatedHeight = height;
         }

         drawX = Sprite.mirrorAxis - y - rotatedHeight;
         y = x;
      } else {
         drawX = x;
      }

      if (1 != 0 && Sprite.clipBounds != null) {
         if (offset != 0) {
            reportError(false, "DrawRGB (graphics is pixel array): offset must be 0! Easy to add this if needed though...");
         }

         if (scanLength != width) {
            reportError(false, "DrawRGB (graphics is pixel array): scanlength must be equal to the width!");
         }

         if (0 != 0 && blendValue >= 0) {
            Sprite.BlitARGB(Sprite.clipBounds, Sprite.screenWidth, Sprite.screenHeight, Sprite.screenDepth, drawX, y, rgb, width, height, 3, flags, blendValue);
         } else {
            // The mode passed is 0 without processAlpha, and otherwise 2 or 1 depending on
            // blendAlpha.
            Sprite.BlitARGB(Sprite.clipBounds, Sprite.screenWidth, Sprite.screenHeight, Sprite.screenDepth, drawX, y, rgb, width, height, processAlpha ? blendAlpha ? 2 : 1 : 0, flags, -1);
         }
      } else {
         int drawWidth;
         int scan;
         int[] pixels;
         if (flags != 0) {
            // With flag 4 the transformed output is height pixels wide, so the drawn width and
            // scan take the height and the height takes the width.
            if ((flags & 4) != 0) {
               drawWidth = height;
               scan = height;
            } else {
               drawWidth = width;
               scan = scanLength;
               width = 0;
               scanLength = height;
            }

            pixels = Sprite.transformRGB(rgb, drawWidth, scanLength, flags, null);
            if ((flags & 4) != 0) {
               height = width;
            } else {
               height = scanLength;
            }
         } else {
            drawWidth = width;
            scan = scanLength;
            pixels = rgb;
         }

         if (0 != 0) {
            graphics.drawImage(0 != 0 ? Frame.createRGBImage(pixels, drawWidth, height, true) : Frame.createRGBImage(pixels, drawWidth, height, processAlpha), drawX, y, 0);
         } else if (0 == 0 && 0 == 0) {
            if (1 != 0) {
               // The translation is added into the coordinates and removed from the graphics, so
               // the pixels land where a translated draw would put them.
               int translateX = graphics.getTranslateX();
               int translateY = graphics.getTranslateY();
               graphics.translate(-translateX, -translateY);
               graphics.drawRGB(pixels, offset, scan, drawX + translateX, y + translateY, drawWidth, height, processAlpha);
               graphics.translate(translateX, translateY);
            } else {
               graphics.drawRGB(pixels, offset, scan, drawX, y, drawWidth, height, processAlpha);
            }
         } else if (graphics == screenGraphics) {
            drawRgbPixels(graphics, pixels, scan, offset % scan, offset / scan, drawX, y, drawWidth, height, processAlpha);
         } else {
            drawPartialRgb(graphics, graphics.getClipX() + graphics.getClipWidth(), graphics.getClipY() + graphics.getClipHeight(), pixels, scan, offset % scan, offset / scan, drawX, y, drawWidth, height, processAlpha);
         }
      }
   }

    /**
     * Set to true by effects whose output may have partial alpha; nothing here resets it to false
     * except applySpriteEffect.
     */
    /**
     * Set from antiClipping on every processSpriteEffects call; the effect methods it calls can
     * read it from here rather than from a parameter.
     */
    static boolean alphaBlend;

	/**
	 * Source width after any 90/270 rotation swap. processSpriteEffects sets it on every call;
	 * processScaling sets it only when rotating.
	 */
	static int effectWidth, effectHeight;

	// active effect flags and their parameters
	static int activeFlags;

	static byte[] compressedInput;

	// ================================================================================
	// DRAW
	// ================================================================================

	/**
	 * Draw a region of source Image in current rendering destination. This is
	 * useful for drawing button or tiled sprite.
	 * 
	 * @param src
	 *            source image to copy from
	 * @param x_src
	 *            x position of source region upon which to start the copy
	 * @param y_src
	 *            y position of source region upon which to start the copy
	 * @param width
	 *            width of the source rectangle region
	 * @param height
	 *            height of the source rectangle region
	 * @param transform
	 *            transform to apply, from 0 to 7
	 * @param x_dest
	 *            x position of the destination point in current rendering
	 *            surface
	 * @param y_dest
	 *            y position of the destination point in current rendering
	 *            surface
	 * @param anchor
	 *            which point in the source is mapped to x_dest,y_dest
	 */

	private static final void drawRegion(Frame src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor,
			boolean applyMidp2Fix) {

		// / safer parameter checks
		if (src == null) {
			// These checks only log through reportError and never stop the call, so the clipping
			// below still has to cope with bad values.
			reportError(false, "DrawRegion.src is null");
		}
		// 50 is the set of vertical anchor bits 2, 16 and 32; at least one of them must be set.
		if ((anchor & 50) == 0) {
			reportError(false, "DrawRegion.anchor miss vertical positionning");
		}
		// 13 is the set of horizontal anchor bits 1, 4 and 8.
		if ((anchor & 13) == 0) {
			reportError(false, "DrawRegion.anchor miss horizontal positionning");
		}
		if (transform < 0) {
			reportError(false, "DrawRegion.transform is invalid");
		}
		if (transform > 7) {
			reportError(false, "DrawRegion.transform is invalid");
		}
		if (x_src < 0) {
			reportError(false, "DrawRegion.x_src is negative");
		}
		if (y_src < 0) {
			reportError(false, "DrawRegion.y_src is negative");
		}

		int destX;
		int destY;
		if (false && applyMidp2Fix) {
			// rotated screen: remap anchor, transform and destination
			int rotatedAnchor = 0;
			if ((anchor & 4) != 0) {
				rotatedAnchor |= 16;
			}
			if ((anchor & 8) != 0) {
				rotatedAnchor |= 32;
			}
			if ((anchor & 16) != 0) {
				rotatedAnchor |= 8;
			}
			if ((anchor & 32) != 0) {
				rotatedAnchor |= 4;
			}
			if ((anchor & 1) != 0) {
				rotatedAnchor |= 2;
			}
			anchor = (anchor & 2) != 0 ? rotatedAnchor | 1 : rotatedAnchor;

			if (transform == 0) {
				transform = 5;
			} else if (transform == 5) {
				transform = 3;
			} else if (transform == 3) {
				transform = 6;
			} else if (transform == 6) {
				transform = 0;
			} else if (transform == 2) {
				transform = 7;
			}
			destX = Sprite.mirrorAxis - y_dest;
			destY = x_dest;
		} else {
			destX = x_dest;
			destY = y_dest;
		}

		if (x_src + width > src.getWidth()) {
			reportError(false, "DrawRegion.x_src+width is bigger than source image");
		}
		if (y_src + height > src.getHeight()) {
			reportError(false, "DrawRegion.x_src+height is bigger than source image");
		}

		// if the regions are out of the source image or destination
		// graphic ctx-> don't draw anything
		if (x_src < 0) {
			// A negative source x trims the region from the left: x_src -5 with width 20 becomes
			// x_src 0 with width 15.
			width += x_src;
			x_src = 0;
		}
		// Clamps the right edge to the image. With image width 100, x_src 90 and width 20, width
		// becomes 10. An exact fit adds 0.
		if ((x_src + width) >= src.getWidth()) {
			width += src.getWidth() - (x_src + width);
		}
		if (y_src < 0) {
			height += y_src;
			y_src = 0;
		}
		if ((y_src + height) >= src.getHeight()) {
			height += src.getHeight() - (y_src + height);
		}
		// After clipping, an empty region draws nothing.
		if (height <= 0 || width <= 0) {
			return;
		}

		int drawAnchor;
		if (false && (transform == 5 || transform == 6 || transform == 7)) {
			// rotated regions are drawn from their top-left corner
			if ((anchor & 8) != 0) {
				destX = destX - height;
			} else if ((anchor & 1) != 0) {
				destX = destX - (height >> 1);
			}
			if ((anchor & 32) != 0) {
				destY -= width;
			}
			drawAnchor = 20;
			if ((anchor & 2) != 0) {
				destY -= width >> 1;
			}
		} else {
			drawAnchor = anchor;
		}

		try {
			if (false) {
				Frame tempImage = Frame.createImage(src, x_src, y_src, width, height, transform);
				currentGraphics.drawImage(tempImage, destX, destY, drawAnchor);
			} else {
				currentGraphics.drawRegion(src, x_src, y_src, width, height, transform, destX, destY, drawAnchor);
			}
		} catch (IllegalArgumentException e) {
			// Only an IllegalArgumentException is logged. Any other exception is ignored, and
			// nothing is drawn.
			reportError(false, "DrawRegion.src cannot be the current graphic context");
		} catch (Exception e2) {
		}

	}

	public static final void drawRgb(Frame image, int[] array, int offset, int scanLength, int x, int y, int width, int height) {
		// The array must hold the whole region at the given offset and scan length.
		image.getRGB(array, offset, scanLength, x, y, width, height);

		if (false) {
			// filter img
			int size = width * height + offset;

			while (size-- > offset) {
				if ((array[size] & 0x00FFFFFF) == 0x00FF00FF) {
					array[size] = 0x00FF00FF;
				}
			}
		}
	}

	private static void readDecodeTable(InputStream in, int nbBytes) {
		// The header has a properties byte at index 0 and a little-endian uncompressed length at
		// indexes 5 to 8, so nbBytes must cover those indexes.
		byte[] nbBytesDecodeData = new byte[nbBytes + 1];
		readFully(in, nbBytesDecodeData, 0, nbBytes);

		// uncompressed length, little endian
		int lengthData = 0;
		// For example, bytes 00 10 00 00 at indexes 5 to 8 give a length of 4096.
		int shift = 0;
		for (int i = 0; i < 4; ++i, shift += 8) {
			lengthData += ((nbBytesDecodeData[5 + i] & 0xFF) << shift);
		}

		// The properties byte splits into three values. For 93: modu_m = 2, the remainder 3 gives
		// modu_lc = 0, and modu_lp = 3.
		int table = nbBytesDecodeData[0] & 0xFF;
		int modu_m = table / 45;
		table %= 45;
		int modu_lc = table / 9;
		table %= 9;

		int modu_lp = table;
		// With the example above, len = 1846 + (768 << 3) = 7990 probability slots.
		int len = 1846 + (768 << (modu_lc + modu_lp));

		decodedData = new byte[lengthData];
		bitProbs = new short[len];
		len <<= 1;
		decodeLz(len, modu_lp, modu_lc, modu_m, nbBytesDecodeData, lengthData);

		// Drops the work buffers once decodedData is filled, so the gc call can reclaim them.
		bitProbs = null;
		compressedInput = null;

		System.gc();
	}

	static void saveData(String rsName, byte[] data) {
		// no size limit: the data is never split over several record stores
		final int maxSizeRs = -1;
		// With a positive limit, data is split over stores named rsName0, rsName1 and so on. For
		// example, 2500 bytes with a limit of 1000 give chunks of 1000, 1000 and 500.
		if (maxSizeRs > 0) {
			int pos = 0;
			int rsCount = 0;
			int length = data.length;
			while (length > 0) {
				writeToRms(rsName + rsCount, data, pos, maxSizeRs < length ? maxSizeRs : length);
				pos += maxSizeRs;
				length -= maxSizeRs;
				++rsCount;
			}
		} else {
			writeToRms(rsName, data, 0, data.length);
		}
	}

	// ================================================================================
	// CORE
	// ================================================================================

	static void openPack(String coreName, byte[] data2, int dataOffset) {
		// open only if another pack is requested
		if (Debug.packName == null || coreName == null || coreName.compareTo(Debug.packName) != 0) {
			// The previous pack is released only when a different pack, or a null name, is
			// requested. Asking for the same name keeps the open pack.
			releaseCachedPack();

			// set new pack name
			Debug.packName = coreName;
			Debug.packData2 = data2;
			Debug.packOffset = dataOffset;

			packStream = getPackStream(Debug.packName);
			// A missing file is only logged, and the header reads below still run.
			if (packStream == null) {
				reportError(false, "Pack_Open.unable to find file");
			}

			// retrieve header info
			// nb of data in this core file
			entryCount = (short) readUnsignedShort();

			if (false) {
				logError("   nb of data in pack : " + entryCount);
			}

			// get nb of sub pack
			subpackCount = (short) readUnsignedShort();

			if (false) {
				logError("   nb of subpack for this pack : " + subpackCount);
			}

			// get subpack start data number
			subpackOffsets = new short[subpackCount];
			for (int i = 0; i < subpackCount; ++i) {
				subpackOffsets[i] = (short) readUnsignedShort();

				if (false) {
					logError("   subpack " + i + " start with data : " + subpackOffsets[i]);
				}
			}

			// init current pack info
			currentSubpack = 0;
			readSubpackOffsets();
		}
	}

	// ================================================================================
	// RMS
	// ================================================================================

	// write data to RMS

	private static void writeToRms(String rsName, byte[] data, int offset, int newSize) {
		try {
			openRecordStore(rsName);

			// The store keeps a single record. Record 1 is overwritten when present; otherwise the
			// first record is added.
			if (recordStore.getNumRecords() > 0) // update if previous exists
			{
				recordStore.setRecord(1, data, offset, newSize);
			} else {
				recordStore.addRecord(data, offset, newSize);
			}

		} catch (RecordStoreException e) {
			logError(new StringBuffer().append("ERROR! Failed writing into RMS: ").append(e).toString());
		}

		// Runs after a caught SceneBase failure too, so the store is closed either way.
		closeRecordStore();
	}

	public static void setIntEntry(boolean b, int nKey, int nValue) {
		Integer kk = new Integer(nKey);
		// b selects cacheB; otherwise cacheA is used.
		Object o = (b ? cacheB : cacheA).get(kk);
		if (o != null) {
			(b ? cacheB : cacheA).remove(kk);
		}

		(b ? cacheB : cacheA).put(kk, new Integer(nValue));
	}

	// ================================================================================
	// ERROR MANAGMENT
	// ================================================================================

	static void reportError(boolean condOk, String message) {
		// A failed check only logs. The Throwable is created but not thrown, and the quit branch
		// is disabled, so callers always continue.
		if (!condOk) {
			logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			logError(new StringBuffer().append("ERROR . ").append(message).toString());
			logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

			new Throwable();

			if (false) {
				logError("GLLib.quit");
				exitCode = -1;
			}
		}
	}

	// blend (alpha) functions

	final static void applyAlphaGradient(int[] pix, int W, int H, final int initBits, int startAlpha, int finalAlpha, int initialBuffer, int finalBuffer) {
		if (startAlpha < 0 || startAlpha > 255) {
			reportError(false, new StringBuffer().append("PFX_ApplyAlphaGradient: startAlpha parameter is not [0,255], its ").append(startAlpha).toString());
		}

		if (finalAlpha < 0 || finalAlpha > 255) {
			reportError(false, new StringBuffer().append("PFX_ApplyAlphaGradient: endAlpha parameter is not [0,255], its ").append(finalAlpha).toString());
		}

		if (initialBuffer < -100) {
			reportError(false, new StringBuffer().append("PFX_ApplyAlphaGradient: startBuffer parameter is invalid, its ").append(initialBuffer).toString());
		}

		if (finalBuffer < -100) {
			reportError(false, new StringBuffer().append("PFX_ApplyAlphaGradient: endBuffer parameter is invalid, its ").append(finalBuffer).toString());
		}

		if (pix.length < (W * H)) {
			reportError(false, "PFX_ApplyAlphaGradient: pix length is not large enough for the given W and H paramters!");
		}

		// 32 and 16 fade along rows, 8 and 4 along columns. Any other value leaves pix unchanged.
		switch (initBits) {
		case 16:
		case 32: {
			// vertical gradient
			// verify buffers are in pixels (if % used then calculate pixels)
			if (initialBuffer < 0) {
				if (initialBuffer < 0) {
					initialBuffer = -initialBuffer;
				}

				// A negative buffer is a percentage of the height: -25 with H 200 gives 50 pixels.
				initialBuffer = initialBuffer * H / 100;
			}
			if (finalBuffer < 0) {
				if (finalBuffer < 0) {
					finalBuffer = -finalBuffer;
				}

				finalBuffer = finalBuffer * H / 100;
			}

			// Only logged; oversized buffers still run the fade.
			if (H < (initialBuffer + finalBuffer)) {
				reportError(false, "PFX_ApplyAlphaGradient: Error, buffers are larger than gradient dimension!");
			}

			int startBuffer, fromAlpha;

			// Rows are walked from the bottom up. For 32, the bottom rows start at finalAlpha and
			// fade toward startAlpha. For 16, the alphas and buffers are used the other way round.
			if (initBits == 32) {
				startBuffer = initialBuffer;
				fromAlpha = finalAlpha;
				finalAlpha = startAlpha;
			} else {
				startBuffer = finalBuffer;
				fromAlpha = startAlpha;
				finalBuffer = initialBuffer;
			}

			// alpha increment (16.16) per row of the fade
			int pixelsFade = H - 1 - (finalBuffer - 1 < 0 ? 0 : finalBuffer - 1) - (startBuffer - 1 < 0 ? 0 : startBuffer - 1);
			// Last row index at which the alpha still steps.
			int endAlphaFade = H - finalBuffer;
			// For example, going from 0 to 255 over 100 rows gives a step of (255 << 16) / 100 =
			// 167116. After 100 steps the alpha is 254, because the division truncates.
			int alphaStep = (pixelsFade == 0) ? 0 : ((finalAlpha - fromAlpha) << 16) / pixelsFade;

			// init alpha values
			int alpha = fromAlpha << 16;
			// Moves the integer part (bits 16 to 23) of the 16.16 alpha into the top byte of a
			// pixel.
			int alphaMask = (alpha << 8) & 0xFF000000;

			int i = W * H;
			for (int y = H; y > 0;) {
				y--;

				for (int x = W; x > 0;) {
					x--;
					i--;

					// skip the pixels that are transparent
					if ((pix[i] & 0xFF000000) != 0) {
						// Only the alpha byte changes, and pixels with alpha 0 stay fully
						// transparent.
						pix[i] = (pix[i] & 0x00FFFFFF) | alphaMask;
					}
				}

				// The alpha holds its value inside the buffer zones at either end and steps only
				// between them.
				if (y >= startBuffer && y <= endAlphaFade) {
					alpha += alphaStep;
					alphaMask = (alpha << 8) & 0xFF000000;
				}
			}

			break;

		}
		case 4:
		case 8: {
			// horizontal gradient
			// verify buffers are in pixels (if % used then calculate pixels)
			if (initialBuffer < 0) {
				if (initialBuffer < 0) {
					initialBuffer = -initialBuffer;
				}

				// A negative buffer is a percentage of the width, as in the vertical case.
				initialBuffer = initialBuffer * W / 100;
			}
			if (finalBuffer < 0) {
				if (finalBuffer < 0) {
					finalBuffer = -finalBuffer;
				}

				finalBuffer = finalBuffer * W / 100;
			}

			if (W < (initialBuffer + finalBuffer)) {
				reportError(false, "PFX_ApplyAlphaGradient: Error, buffers are larger than gradient dimension!");
			}

			int startBuffer, fromAlpha;
			// Columns are walked from right to left, so 8 starts at finalAlpha on the right, and 4
			// swaps the roles as 16 does.
			if (initBits == 8) {
				startBuffer = initialBuffer;
				fromAlpha = finalAlpha;
				finalAlpha = startAlpha;
			} else {
				startBuffer = finalBuffer;
				fromAlpha = startAlpha;
				finalBuffer = initialBuffer;
			}

			// alpha increment (16.16) per column of the fade
			int pixelsFade = W - 1 - (finalBuffer - 1 < 0 ? 0 : finalBuffer - 1) - (startBuffer - 1 < 0 ? 0 : startBuffer - 1);
			int endAlphaFade = W - finalBuffer;
			int alphaStep = (pixelsFade == 0) ? 0 : ((finalAlpha - fromAlpha) << 16) / pixelsFade;

			int alpha = fromAlpha << 16;
			int alphaMask = (alpha << 8) & 0xFF000000;

			// R is the bottom pixel of column X. The inner loop climbs the column in steps of W.
			for (int X = W, R = H * W; X > 0;) {
				X--;
				R--;

				for (int i = R; i >= 0; i -= W) {
					if ((pix[i] & 0xFF000000) != 0) {
						pix[i] = (pix[i] & 0x00FFFFFF) | alphaMask;
					}
				}

				if (X >= startBuffer && X <= endAlphaFade) {
					alpha += alphaStep;
					alphaMask = (alpha << 8) & 0xFF000000;
				}
			}

			break;
		}
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------

	// saturated addition of img1 into img2; img2 is filled sequentially
	private final static void blendAdd(int[] img1, int srcPos, int srcOffset, int srcLineStep, int[] img2, int line, int lineStep, int lineEnd,
			int lastColumn, int srcStep, int alpha) {
		// The source alpha is ignored. Every written pixel gets this alpha byte.
		alpha = (alpha & 0xFF) << 24;

		// img2 is written from index 0 onward. Each line reads lastColumn + 1 source pixels spaced
		// srcStep apart, and line must reach lineEnd exactly for the loop to end.
		for (int x = 0; line != lineEnd; line += lineStep, srcPos += srcLineStep) {
			for (int offset = srcPos + srcOffset, z = lastColumn; z >= 0; --z, offset += srcStep, ++x) {
				int src = img1[offset];
				int dst = img2[x];

				int g1 = src & 0x0000FF00;
				int b1 = src & 0x000000FF;
				int g2 = dst & 0x0000FF00;
				int b2 = dst & 0x000000FF;

				int r = (src & 0x00FF0000);
				r += (dst & 0x00FF0000);
				// saturate
				if (r > (255 << 16)) {
					// Each channel sum is capped at 255; for example, red 200 + 100 gives 255. The
					// cap also clears any carry into the next channel's bits.
					r = (255 << 16);
				}

				g1 += g2;
				// saturate
				if (g1 > (255 << 8)) {
					g1 = (255 << 8);
				}

				b1 += b2;
				// saturate
				if (b1 > 255) {
					b1 = 255;
				}

				img2[x] = alpha | r | g1 | b1;
			}
		}
	}

	// multiply/screen style blend of img1 and img2 into img2; img1or2 chooses
	// which image drives the blend per component
	private final static void blendMultiply(int[] img1, int srcPos, int srcOffset, int srcLineStep, int[] img2, int line, int lineStep, int lineEnd,
			int lastColumn, int srcStep, int alpha, int img1or2) {
		int r1, g1, b1, r2, g2, b2, rx, gx, bx;
		int x, z, offset;

		// With 0, img1 drives the choice per channel; otherwise img2 does. Values below 128
		// multiply, and values of 128 or more screen.
		if (img1or2 == 0) {
			for (x = 0; line != lineEnd; line += lineStep, srcPos += srcLineStep) {
				for (offset = srcPos + srcOffset, z = lastColumn; z >= 0; --z, offset += srcStep, ++x) {
					int src1 = img2[x], src2 = img1[offset];

					r1 = (src1 & 0x00FF0000) >> 16;
					g1 = (src1 & 0x0000FF00) >> 8;
					b1 = (src1 & 0x000000FF);

					r2 = (src2 & 0x00FF0000) >> 16;
					g2 = (src2 & 0x0000FF00) >> 8;
					b2 = (src2 & 0x000000FF);

					// For example, r1 100 with r2 64 gives 50, and r1 100 with r2 192 gives 255 -
					// ((155 * 63) >> 7) = 179.
					rx = (r2 < 128) ? ((r1 * r2) >> 7) : (255 - (((255 - r1) * (255 - r2)) >> 7));
					gx = (g2 < 128) ? ((g1 * g2) >> 7) : (255 - (((255 - g1) * (255 - g2)) >> 7));
					bx = (b2 < 128) ? ((b1 * b2) >> 7) : (255 - (((255 - b1) * (255 - b2)) >> 7));

					// pack results in destination
					img2[x] = (alpha << 24 | rx << 16 | gx << 8 | bx);
				}
			}
		} else {
			for (x = 0; line != lineEnd; line += lineStep, srcPos += srcLineStep) {
				for (offset = srcPos + srcOffset, z = lastColumn; z >= 0; --z, offset += srcStep, ++x) {
					int src1 = img1[offset], src2 = img2[x];

					r1 = (src1 & 0x00FF0000) >> 16;
					g1 = (src1 & 0x0000FF00) >> 8;
					b1 = (src1 & 0x000000FF);

					r2 = (src2 & 0x00FF0000) >> 16;
					g2 = (src2 & 0x0000FF00) >> 8;
					b2 = (src2 & 0x000000FF);

					rx = (r2 < 128) ? ((r1 * r2) >> 7) : (255 - (((255 - r1) * (255 - r2)) >> 7));
					gx = (g2 < 128) ? ((g1 * g2) >> 7) : (255 - (((255 - g1) * (255 - g2)) >> 7));
					bx = (b2 < 128) ? ((b1 * b2) >> 7) : (255 - (((255 - b1) * (255 - b2)) >> 7));

					// pack results in destination
					img2[x] = (alpha << 24 | rx << 16 | gx << 8 | bx);
				}
			}
		}

		return;
	}

	public static byte[] readData(String core1, int compId, boolean closePack) {
		byte[] data = null;

		// Opens the pack named core1 before positioning at the entry compId.
		openPackCore(core1);

		try {
			// seek at data
			int dataLen = positionAtCoreData(compId);
			// ===== get data
			InputStream ins = dataStream;
			if (false) {
				logError(new StringBuffer().append("[CORE].get mime=").append(mimeType).toString());
			}

			// Each read is limited to what the current file still holds; the rest comes from the
			// following data files.
			int dataAvailable = ins.available();

			data = new byte[dataLen];
			int offset = 0;
			int sizeLeft = dataLen;

			while (sizeLeft > 0) {
				// Reading more than the current file holds would run past its end, so each pass
				// takes at most what remains in it.
				int toRead = Math.min(sizeLeft, dataAvailable);
				int rd = readBytes(ins, data, offset, toRead);
				offset += rd;
				bytesRead += rd; // count total bytes read
				sizeLeft -= rd;

				if (sizeLeft == 0) {
					break;
				}
				// A read that does not finish the entry continues in the next numbered data file.
				// -1 stops the loop, leaving the rest of the array zero.
				if (rd != -1) {
					// continue in the next data file
					ins = openDataFile(core1, currentIndex + 1);
					dataAvailable = ins.available();
				} else {
					if (false) {
						logError("[CORE].get read ERROR !!!");
					}
					break;
				}
			}

			if (false) {
				logError(new StringBuffer().append("[CORE].get sizeLeft=").append(sizeLeft).append(" dataLen=").append(data.length).toString());
			}

		} catch (Throwable t2) {
		}

		if (closePack) {
			closePackInput();
		}

		// Any exception is swallowed. If it happens before allocation, the result is null;
		// otherwise it may be only partly filled.
		return data;
	}

	// ================================================================================
	// SPECIAL EFFECTS / FILTERS
	// ================================================================================

	static final int[] processSpriteEffects(Canvas2 g, Frame img, int layoutX, int layoutY, int layoutWidth, int layoutHeight, final int trans,
			final boolean BACKGROUND, final boolean _3DTRANSFORM) {
		if (img == null) {
			reportError(false, "PFX_ProcessSpriteEffects: img parameter is null!");
		}

		int[] spriteRGB = Sprite.getPixelBuffer((int[]) null);
		// layoutWidth is the scan length, so rows are packed with no gaps.
		drawRgb(img, spriteRGB, 0, layoutWidth, 0, 0, layoutWidth, layoutHeight);
		return processSpriteEffects(g, spriteRGB, layoutX, layoutY, layoutWidth, layoutHeight, trans, BACKGROUND, _3DTRANSFORM);
	}

	final static int[] processEffects(Canvas2 g, byte[] img, int[] pix, int layoutX, int layoutY, int layoutWidth, int layoutHeight, final int trans,
			final boolean BACKGROUND, final boolean _3DTRANSFORM) {
		// Stored in statics for the effect routines, which read them after this call.
		alphaBlend = BACKGROUND;
		effectWidth = layoutWidth;
		effectHeight = layoutHeight;

		// ------------------------------------------------------
		// Step 1. Do sprite transformations
		// depending on visual targeted transformation
		int pw = layoutWidth;
		int ph = layoutHeight;

		byte[] oglRGB;
		if ((activeFlags & 0x5600) != 0) {
			// Transforms with bit 4 set exchange width and height, so a 30x50 layout is handled as
			// 50x30.
			if ((trans & 4) != 0) {
				effectWidth = layoutHeight;
				effectHeight = layoutWidth;
				pw = effectWidth;
				ph = effectHeight;
			}

			oglRGB = Sprite.transformRGB(img, pw, ph, trans, (byte[]) null);
		} else {
			oglRGB = img;
		}

		// ------------------------------------------------------
		// Step 2. Allocate space for the returning pixel array

		int[] newPix = Sprite.allocPixelBuffer(null, pw, ph);

		// ------------------------------------------------------
		// Step 3. Apply effects for this sprite (oglRGB)

		if ((activeFlags & 0x2000) != 0) {
			if (false) {
				final int _3dMode = effectParams[13][0];
				final boolean _3dTransform = (_3dMode == 1) ? false : ((_3dMode == 2) ? true : _3DTRANSFORM);

				return processScaling(g, oglRGB, pix, newPix, layoutX, layoutY, pw, ph, getLayoutX(), getLayoutY(), effectParams[13][2], BACKGROUND,
						_3dTransform, trans);
			}
		} else if ((activeFlags & 0x1000) != 0) {
			if (false) {
				final int _3dMode = effectParams[12][0];
				final boolean _3dTransform = (_3dMode == 1) ? false : ((_3dMode == 2) ? true : _3DTRANSFORM);
				return applyBlendPalette(oglRGB, pix, newPix, pw * ph, effectParams[12][1], BACKGROUND, _3dTransform);
			}
		} else if ((activeFlags & 0x200) != 0) {
			if (false) {
				final int _3dMode = effectParams[9][0];
				final boolean _3dTransform = (_3dMode == 1) ? false : ((_3dMode == 2) ? true : _3DTRANSFORM);

				return applyGrayscalePalette(oglRGB, pix, newPix, pw * ph, effectParams[9][2], effectParams[9][1], BACKGROUND, _3dTransform);
			}
		} else if ((activeFlags & 0x400) != 0) {
			if (false) {
				final int _3dMode = effectParams[10][0];
				final boolean _3dTransform = (_3dMode == 1) ? false : ((_3dMode == 2) ? true : _3DTRANSFORM);
				return applyShineEffect(g, oglRGB, pix, newPix, layoutX, layoutY, pw, ph, trans, _3dTransform);
			}
		} else if ((activeFlags & 0x20) != 0) {
			if (false) {
				return applyAdditiveEffect(g, oglRGB, pix, newPix, layoutX, layoutY, pw, ph, trans, activeFlags & 0x1e0, effectParams[5][0], 0, true);
			}
		} else if ((activeFlags & 0x40) != 0) {
			if (false) {
				return applyAdditiveEffect(g, oglRGB, pix, newPix, layoutX, layoutY, pw, ph, trans, activeFlags & 0x1e0, effectParams[6][0], 0, true);
			}
		} else if ((activeFlags & 0x80) != 0) {
			if (false) {
				return applyAdditiveEffect(g, oglRGB, pix, newPix, layoutX, layoutY, pw, ph, trans, activeFlags & 0x1e0, effectParams[7][0],
						effectParams[7][1], true);
			}
		} else if ((activeFlags & 0x100) != 0) {
			if (false) {
				return applyAdditiveEffect(g, oglRGB, pix, newPix, layoutX, layoutY, pw, ph, trans, activeFlags & 0x1e0, effectParams[8][0], 0, true);
			}

		} else if ((activeFlags & 0x4000) != 0) {
			if (false) {
				return applyStencilEffect(g, oglRGB, pix, newPix, pw * ph, effectParams[14][0], BACKGROUND, _3DTRANSFORM);
			}
		} else if ((activeFlags & 0x8000) != 0) {
			if (false) {
				if (effectParams[15][0] == 1) {
					logError("PFX_ProcessXPerspective not implemented yet!");

				} else // new Perspective
				if (effectParams[15][0] == 2) {
					return drawClippedScaled(g, oglRGB, pix, newPix, layoutX, layoutY, pw, ph, effectParams[15][1], effectParams[15][2],
							effectParams[15][4], effectParams[15][6], trans);
				} else {
					logError("PFX_ProcessSpriteEffects Perspective transformation used but type not set!");
				}
			}
		}

		return null;
	}

    /**
     * Measured in 1/256 texel. It is subtracted from the fixed-point texture width where a flipped
     * span starts.
     */
    static final int flipTexelOffset = 1;

    // Draws a palette-indexed image onto a quad with vertical left and right edges (perspective along Y),
    // clipped to the screen and rendered in vertical bands that fit into the buffer.
    static final int[] drawClippedScaled(Canvas2 graphics, byte[] src, int[] palette, int[] buffer, int xPos, int yPos,
            int width, int height, int rightX, int rightTopY, int rightBottomY, int leftBottomY, int flipFlags) {
        // Returns null on every path; the result reaches the screen only through drawRgbChecked.
        // startX stays 0 when the left edge is clipped off screen.
        int startX = 0;
        int rightLimit = Sprite.referenceWidth;
        int clipHeight = Sprite.mirrorAxis;
        int srcWidth;
        int srcHeight;
        int leftX;
        int leftTopY;
        if (0 != 0) {
            leftTopY = clipHeight - xPos - width;
            srcHeight = width;
            srcWidth = height;
            leftX = yPos;
        } else {
            srcHeight = height;
            srcWidth = width;
            leftTopY = yPos;
            leftX = xPos;
        }
        // rightX > leftX keeps spanWidth positive, so the divisions below cannot hit zero. The
        // quad must also overlap the screen horizontally. Zero-height edges are accepted.
        if (rightX > leftX && leftBottomY >= leftTopY && rightBottomY >= rightTopY && (rightX > 0 && leftX < rightLimit)) {
            int spanWidth = rightX - leftX;

            // texture position and increments (scaled by 256)
            int srcWidthFixed = srcWidth << 8;
            // 8.8 texels per screen column. Example: a 64-texel image over 128 columns gives 16384
            // / 128 = 128, half a texel per column.
            int texStep = srcWidthFixed / spanWidth;
            int texPos;
            if ((flipFlags & 1) != 0) {
                texPos = srcWidthFixed - flipTexelOffset;
                texStep = -texStep;
            } else {
                texPos = 0;
            }
            // The subtraction happens before the shift, because additive operators bind tighter
            // than shifts. Example: a top edge going from 10 to 20 over 40 columns gives 2560 / 40
            // = 64, a quarter row per column.
            int topStep = (rightTopY - leftTopY << 8) / spanWidth;
            int bottomStep = (rightBottomY - leftBottomY << 8) / spanWidth;
            int topSlopeInverse = 0;
            if (rightTopY != leftTopY) {
                // Columns per row of the top edge, in 8.8. It stays 0 for a flat top, which makes
                // the below-screen skips further down round to 0 columns.
                topSlopeInverse = (spanWidth << 8) / Math.abs(rightTopY - leftTopY);
            }
            int topFixed = leftTopY << 8;
            int bottomFixed = leftBottomY << 8;

            // Handle left side clipping
            if (leftX < 0) {
                int clipAmount = 0 - leftX;
                spanWidth -= clipAmount;
                // Every per-column quantity is advanced by the columns cut off the left, so the
                // visible part keeps the texture and edges it would have had.
                texPos = texStep * clipAmount + texPos;

                // Safety check for pixel index out of bounds
                if (texPos < 0 || texPos >= srcWidthFixed) {
                    return null;
                }
                bottomFixed = clipAmount * bottomStep + bottomFixed;
                // Rebuilt from topFixed, which has no clip applied yet. Adding 128 before the
                // shift rounds to the nearest row for non-negative values.
                leftTopY = topStep * clipAmount + topFixed + 128 >> 8;
                leftBottomY = bottomFixed + 128 >> 8;
            } else {
                startX = leftX;
            }

            // Rounded texture column of the first pixel
            int startPixelX = texPos + 128 >> 8;
            // The rounded first column must land inside the texture, or nothing is drawn.
            if (startPixelX >= 0 && startPixelX < srcWidth && spanWidth > 0) {

                // Handle right side clipping
                if (rightX > rightLimit) {
                    int clipAmount = rightX - rightLimit;
                    spanWidth -= clipAmount;
                    // The right edge endpoints are pulled back along their slopes. From here on,
                    // rightLimit is always the exclusive end column: either the screen width or
                    // rightX.
                    rightTopY = (rightTopY << 8) - topStep * clipAmount + 128 >> 8;
                    rightBottomY = (rightBottomY << 8) - clipAmount * bottomStep + 128 >> 8;
                } else {
                    rightLimit = rightX;
                }

                // Left top corner below the screen
                if (leftTopY >= clipHeight) {
                    // Converts the rows below the screen into columns to skip. Example: leftTopY
                    // two rows past clipHeight with topSlopeInverse 512 (two columns per row)
                    // gives (3 * 512 + 128) >> 8 = 6 columns.
                    int skipped = (leftTopY - clipHeight + 1) * topSlopeInverse + 128 >> 8;
                    spanWidth -= skipped;
                    startX += skipped;
                    texPos += texStep * skipped;
                    if (texPos < 0 || texPos >= srcWidthFixed) {
                        return null;
                    }
                    leftTopY = clipHeight - 1;
                    // Computed from bottomFixed, which already includes any left clip.
                    leftBottomY = bottomFixed + bottomStep * skipped + 128 >> 8;
                }

                // Right top corner below the screen
                if (rightTopY >= clipHeight) {
                    int skipped = (rightTopY - clipHeight + 1) * topSlopeInverse + 128 >> 8;
                    spanWidth -= skipped;
                    rightBottomY = (rightBottomY << 8) - skipped * bottomStep + 128 >> 8;
                    rightTopY = clipHeight - 1;
                    // The end column is recomputed because the span was shortened from the right.
                    rightLimit = startX + spanWidth;
                }

                if (spanWidth > 0) {
                    int minY = Math.min(leftTopY, rightTopY);
                    int maxY = Math.max(rightBottomY, leftBottomY);
                    // The tallest extent of the quad, cut at the screen bottom. It only decides
                    // how many columns fit into the buffer.
                    int bandHeight = (maxY > clipHeight ? clipHeight : maxY) - minY;
                    if (bandHeight > 0) {
                        // buffer must hold at least bandHeight ints. If it holds fewer, bandWidth
                        // becomes 0 and the next line throws ArithmeticException. Example: 4096
                        // ints at 100 rows gives bands 40 columns wide.
                        int bandWidth = buffer.length / bandHeight;
                        int totalBands = (rightLimit - startX) / bandWidth;
                        int prevTopY = leftTopY;
                        int band = 0;
                        int prevBottomY = leftBottomY;
                        while (band < totalBands) {
                            // Edge heights at the band's right boundary, interpolated in whole
                            // pixels over the full span rather than stepped in fixed point.
                            int nextTopY = leftTopY + (rightTopY - leftTopY) * bandWidth * (band + 1) / spanWidth;
                            int nextBottomY = leftBottomY + (rightBottomY - leftBottomY) * bandWidth * (band + 1) / spanWidth;
                            // The edges are straight, so min and max of the band's end heights
                            // bound every column of the band.
                            int bandTop = Math.min(prevTopY, nextTopY);
                            int bandBottom = Math.max(nextBottomY, prevBottomY);
                            if (bandBottom > clipHeight) {
                                bandBottom = clipHeight;
                            }
                            int bandRows = bandBottom - bandTop;
                            // texPos must be reassigned because the returned position is where the
                            // next band starts sampling.
                            texPos = drawScaledColumnsIndexed(buffer, src, palette, bandWidth, bandRows, srcWidth,
                                    srcHeight, texPos, startX + bandWidth * band, startX + (band + 1) * bandWidth,
                                    bandTop, bandBottom, prevTopY << 8, prevBottomY << 8, texStep, topStep, bottomStep);
                            if (0 != 0) {
                                drawRgbChecked(graphics, buffer, 0, bandRows, clipHeight - bandTop - bandWidth,
                                        startX + bandWidth * band, bandRows, bandWidth, true);
                            } else {
                                drawRgbChecked(graphics, buffer, 0, bandWidth, startX + bandWidth * band, bandTop,
                                        bandWidth, bandRows, true);
                            }
                            band++;
                            prevTopY = nextTopY;
                            prevBottomY = nextBottomY;
                        }
                        // The leftover columns, fewer than bandWidth, go into one last band that
                        // ends at rightLimit.
                        int remainingSpan = spanWidth - bandWidth * totalBands;
                        if (remainingSpan > 0) {
                            // The final band ends at the clipped right corners instead of an
                            // interpolated boundary.
                            int finalTop = Math.min(prevTopY, rightTopY);
                            int finalBottom = Math.max(rightBottomY, prevBottomY);
                            if (finalBottom > clipHeight) {
                                finalBottom = clipHeight;
                            }
                            int finalRows = finalBottom - finalTop;
                            drawScaledColumnsIndexed(buffer, src, palette, remainingSpan, finalRows, srcWidth, srcHeight,
                                    texPos, startX + bandWidth * totalBands, rightLimit, finalTop, finalBottom,
                                    prevTopY << 8, prevBottomY << 8, texStep, topStep, bottomStep);
                            if (0 != 0) {
                                drawRgbChecked(graphics, buffer, 0, finalRows, clipHeight - finalTop - finalRows,
                                        startX + bandWidth * totalBands, finalRows, remainingSpan, true);
                            } else {
                                drawRgbChecked(graphics, buffer, 0, remainingSpan, startX + bandWidth * totalBands,
                                        finalTop, remainingSpan, finalRows, true);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    static final int[] applyAdditiveEffect(Canvas2 canvas, byte[] src, int[] palette, int[] buffer, int x, int y,
            int width, int height, int flipFlags, int effectFlags, int effectValue, int effectValue2,
            boolean processAlpha) {
        // Convert pixel data to ARGB and apply operation
        // NOTE: this method does not do palette index caching so it is performed at ARGB level (slower)
        logError("WARNING: ADDITIVE/MULTIPLICATIVE/OVERLAY effects are NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");
        return applySpriteEffect(canvas, paletteToArgb(src, palette, buffer), buffer, x, y, width, height, flipFlags,
                effectFlags, effectValue, effectValue2, processAlpha);
    }

    // Scales a palette-indexed image by percentages and draws it in blocks of rows that fit into the buffer.
    // A negative alpha keeps the palette's alpha; otherwise the alpha is applied to every pixel.
    private static final int[] processScaling(Canvas2 canvas, byte[] src, int[] palette, int[] buffer, int x, int y,
            int width, int height, int scaleX, int scaleY, int alpha, boolean output32BitPalette, boolean ignorAlpha,
            int transformationFlags) {
        // These checks only report. Nothing in this method stops after them.
        if (src == null) {
            reportError(false, "PFX_ProcessScaling: src cannot be null!");
        }
        int imageLength = src.length;
        if (width < 0) {
            reportError(false, "PFX_ProcessScaling: The module source width is negative!");
        }
        if (height < 0) {
            reportError(false, "PFX_ProcessScaling: The module source height is negative!");
        }
        if (scaleX < 0) {
            reportError(false, "PFX_ProcessScaling: The scale X is negative!");
        }
        if (scaleY < 0) {
            reportError(false, "PFX_ProcessScaling: The scale Y is negative!");
        }

        // Without rotation the horizontal flip is done while scaling
        int flagsWithoutFlipX = transformationFlags & ~1;
        int scaleFlags;
        if ((transformationFlags & 4) != 0) {
            scaleFlags = 0;
        } else {
            scaleFlags = transformationFlags;
            transformationFlags = flagsWithoutFlipX;
        }

        int[] rowBuffer;
        byte[] pixels;
        // With no remaining transform, the caller's src and buffer are used directly and nothing
        // is copied.
        if (transformationFlags != 0) {
            if ((transformationFlags & 4) != 0) {
                // Swap source dimensions for 90/270 rotation
                effectWidth = height;
                effectHeight = width;
                width = effectWidth;
                height = effectHeight;
            }
            pixels = Sprite.transformRGB(src, width, height, transformationFlags, (byte[]) null);
            rowBuffer = Sprite.allocPixelBuffer(null, width, height);
        } else {
            rowBuffer = buffer;
            pixels = src;
        }

        // Rounds up the scaled size. Example: 33 pixels at 50% gives 16 plus 1 = 17. Any exact
        // result gets no extra pixel.
        int scaledWidth = width * scaleX / 100 + (scaleX * width % 100 != 0 ? 1 : 0);
        int scaledHeight = height * scaleY / 100 + (scaleY * height % 100 != 0 ? 1 : 0);

        if (scaledWidth > 0 && scaledHeight > 0) {
            // 8.8 source pixels per output pixel. Example: 33 scaled to 17 gives 8448 / 17 = 496,
            // about 1.94.
            int stepX = (width << 8) / scaledWidth;
            int stepY = (height << 8) / scaledHeight;

            int clipWidth;
            int clipHeight;
            if (0 != 0) {
                clipWidth = Sprite.mirrorAxis;
                clipHeight = Sprite.referenceWidth;
            } else {
                clipWidth = Sprite.referenceWidth;
                clipHeight = Sprite.mirrorAxis;
            }

            int startCol;
            int visibleWidth;
            // startCol and startRow are offsets into the scaled image. x and y are clamped to 0,
            // and from here scaledHeight counts only visible rows.
            if (x < 0) {
                visibleWidth = scaledWidth + x;
                if (visibleWidth <= 0) {
                    return null;
                }
                startCol = -x;
                x = 0;
            } else {
                visibleWidth = scaledWidth;
                startCol = 0;
            }
            int startRow;
            if (y < 0) {
                scaledHeight += y;
                if (scaledHeight <= 0) {
                    return null;
                }
                startRow = -y;
                y = 0;
            } else {
                startRow = 0;
            }
            int endCol;
            if (x + visibleWidth > clipWidth) {
                visibleWidth = clipWidth - x;
                if (visibleWidth <= 0) {
                    return null;
                }
                // endCol is the exclusive end column in scaled coordinates, so visibleWidth =
                // endCol - startCol in every case.
                endCol = startCol + visibleWidth;
            } else {
                endCol = scaledWidth;
            }
            if (y + scaledHeight > clipHeight) {
                scaledHeight = clipHeight - y;
                if (scaledHeight <= 0) {
                    return null;
                }
            }

            // How many rows fit into the row buffer at once. Example: 2048 ints at 100 columns
            // gives 20 rows.
            int rowsPerFlush = rowBuffer.length / visibleWidth;
            if (rowsPerFlush <= 0) {
                // Requested scaled size is too big for the active buffer
                logError("PFX_ProcessScaling Warning: Scale size is too big for the current buffer size: " + rowBuffer.length + " / " + visibleWidth + ". Effect is not performed");

            } else if (alpha < 0) {
                // Filled from the last pixel backwards, keeping the palette alpha
                int fullSize = rowsPerFlush * visibleWidth;
                // Pixels are written backwards, so the direction rule is the reverse of the
                // forward branch. Without a flip the source is read from column endCol - 1
                // downward. With a flip it is read upward from the mirrored column scaledWidth -
                // endCol.
                int srcXStart;
                if ((scaleFlags & 1) != 0) {
                    srcXStart = (scaledWidth - endCol) * stepX;
                } else {
                    srcXStart = (endCol - 1) * stepX;
                    stepX = -stepX;
                }
                // The remainder block is the bottom one and is drawn first, so every later block
                // is full. Example: 45 rows at 20 per block draws 5 rows at y + 40, then 20 at y +
                // 20, then 20 at y.
                int rowsInBlock = scaledHeight - scaledHeight / rowsPerFlush * rowsPerFlush;
                if (rowsInBlock == 0) {
                    rowsInBlock = rowsPerFlush;
                }
                // Starts at the end of the first block, so filling it backwards finishes exactly
                // at index 0.
                int writePos = rowsInBlock * visibleWidth;
                // Starts one row past the last visible row, because it is decremented before each
                // use.
                int srcYFixed = (startRow + scaledHeight) * stepY;
                int blockRows = rowsInBlock;
                int blockY = y + scaledHeight - rowsInBlock;
                while (--scaledHeight >= 0) {
                    srcYFixed -= stepY;
                    // An 8.8 index into the whole pixels array: row start times 256 plus the x
                    // offset.
                    int srcPos = ((srcYFixed >> 8) * width << 8) + srcXStart;
                    int col = endCol;
                    while (true) {
                        col--;
                        if (col < startCol) {
                            break;
                        }
                        if (srcPos >> 8 >= imageLength) {
                            reportError(false, "PFX_ProcessScaling: Source image position it's outside image range!");
                        }
                        writePos--;
                        rowBuffer[writePos] = palette[pixels[srcPos >> 8] & 0xff];
                        srcPos += stepX;
                    }
                    if (--rowsInBlock == 0) {
                        // This branch passes output32BitPalette through. The forward branches
                        // always pass true.
                        drawRgbChecked(canvas, rowBuffer, 0, visibleWidth, x, blockY, visibleWidth, blockRows, output32BitPalette);
                        blockRows = rowsPerFlush;
                        blockY -= rowsPerFlush;
                        writePos = fullSize;
                        rowsInBlock = rowsPerFlush;
                    }
                }
            } else {
                int srcXStart;
                if ((scaleFlags & 1) != 0) {
                    // When flipped, sampling starts at the mirror of startCol and steps backward.
                    srcXStart = (scaledWidth - startCol - 1) * stepX;
                    stepX = -stepX;
                } else {
                    srcXStart = startCol * stepX;
                }

                int rowsLeft;
                if (!ignorAlpha && !output32BitPalette) {
                    // Replace the alpha of every pixel
                    int alphaBits = (alpha & 0xff) << 24;
                    int row = 0;
                    int srcYFixed = startRow * stepY;
                    rowsLeft = rowsPerFlush;
                    int writePos = 0;
                    while (row < scaledHeight) {
                        int rowOffset = (srcYFixed >> 8) * width;
                        int col = 0;
                        int srcXFixed = srcXStart;
                        while (col < visibleWidth) {
                            rowBuffer[writePos] = palette[pixels[(srcXFixed >> 8) + rowOffset] & 0xff] & 0xffffff | alphaBits;
                            col++;
                            srcXFixed += stepX;
                            writePos++;
                        }
                        if (--rowsLeft == 0) {
                            drawRgbChecked(canvas, rowBuffer, 0, visibleWidth, x, y, visibleWidth, rowsPerFlush, true);
                            y += rowsPerFlush;
                            writePos = 0;
                            rowsLeft = rowsPerFlush;
                        }
                        row++;
                        srcYFixed += stepY;
                    }
                } else if (!ignorAlpha && output32BitPalette) {
                    // Replace the alpha, keeping magenta pixels fully transparent
                    int alphaBits = (alpha & 0xff) << 24;
                    int row = 0;
                    int srcYFixed = startRow * stepY;
                    rowsLeft = rowsPerFlush;
                    int writePos = 0;
                    while (row < scaledHeight) {
                        int rowOffset = (srcYFixed >> 8) * width;
                        int col = 0;
                        int srcXFixed = srcXStart;
                        while (col < visibleWidth) {
                            int color = palette[pixels[(srcXFixed >> 8) + rowOffset] & 0xff] & 0xffffff;
                            // Only RGB is compared, so the palette alpha does not matter. A
                            // matching pixel becomes 0 whatever alpha was given.
                            if (color != 16711935) {
                                rowBuffer[writePos] = color | alphaBits;
                                writePos++;
                            } else {
                                rowBuffer[writePos] = 0;
                                writePos++;
                            }
                            col++;
                            srcXFixed += stepX;
                        }
                        if (--rowsLeft == 0) {
                            drawRgbChecked(canvas, rowBuffer, 0, visibleWidth, x, y, visibleWidth, rowsPerFlush, true);
                            y += rowsPerFlush;
                            writePos = 0;
                            rowsLeft = rowsPerFlush;
                        }
                        row++;
                        srcYFixed += stepY;
                    }
                } else {
                    // Scale the palette alpha by the given alpha
                    int row = 0;
                    int srcYFixed = startRow * stepY;
                    rowsLeft = rowsPerFlush;
                    int writePos = 0;
                    while (row < scaledHeight) {
                        int rowOffset = (srcYFixed >> 8) * width;
                        int col = 0;
                        int srcXFixed = srcXStart;
                        while (col < visibleWidth) {
                            int srcIndex = (srcXFixed >> 8) + rowOffset;
                            // Palette alpha times alpha divided by 256. Example: 255 and 128 give
                            // 127. Even 255 and 255 give only 254. Values of alpha above 255 wrap
                            // through the mask.
                            int scaledAlpha = ((palette[pixels[srcIndex] & 0xff] >> 24 & 0xff) * alpha >> 8 & 0xff) << 24;
                            rowBuffer[writePos] = palette[pixels[srcIndex] & 0xff] & 0xffffff | scaledAlpha;
                            col++;
                            srcXFixed += stepX;
                            writePos++;
                        }
                        if (--rowsLeft == 0) {
                            drawRgbChecked(canvas, rowBuffer, 0, visibleWidth, x, y, visibleWidth, rowsPerFlush, true);
                            y += rowsPerFlush;
                            writePos = 0;
                            rowsLeft = rowsPerFlush;
                        }
                        row++;
                        srcYFixed += stepY;
                    }
                }

                // Draws the rows filled since the last flush. Example: 45 rows at 20 per flush
                // leaves rowsLeft 15, so 5 rows are drawn here.
                if (rowsLeft != rowsPerFlush) {
                    drawRgbChecked(canvas, rowBuffer, 0, visibleWidth, x, y, visibleWidth, rowsPerFlush - rowsLeft, true);
                }
            }
        }
        return null;
    }

    /**
     * Logs the warning on every call, then works on the ARGB copy.
     */
    private static final int[] applyShineEffect(Canvas2 canvas, byte[] src, int[] palette, int[] buffer, int x, int y,
            int width, int height, int flipFlags, boolean greyScale) {
        // Convert pixel data to ARGB and apply operation
        // NOTE: this method does not do palette index caching so it is performed at ARGB level (slower)
        logError("WARNING: SHINE effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");
        return applyShineSprite(canvas, paletteToArgb(src, palette, buffer), buffer, x, y, width, height, flipFlags, greyScale);
    }

    /**
     * pixelCount is passed on unchanged. The stencil works on the ARGB copy.
     */
    private static final int[] applyStencilEffect(Canvas2 canvas, byte[] src, int[] palette, int[] buffer,
            int pixelCount, int stencilValue, boolean intensityOrAlpha, boolean invert) {
        // Convert pixel data to ARGB and apply operation
        // NOTE: this method does not do palette index caching so it is performed at ARGB level (slower)
        logError("WARNING: STENCIL effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");
        return applyStencilSprite(canvas, paletteToArgb(src, palette, buffer), buffer, pixelCount, stencilValue, intensityOrAlpha, invert);
    }

    /**
     * At most one effect is handled per call, chosen by the first matching flag in the order
     * below. Falling through returns null.
     */
    static final int[] processSpriteEffects(Canvas2 canvas, int[] sprite, int x, int y, int width, int height, int attrs,
            boolean antiClipping, boolean legacyMode) {
        // Save alpha blend preference
        alphaBlend = antiClipping;

        // Set up source Width and Height considering rotation transformation
        effectWidth = width;
        effectHeight = height;

        int[] sprite2;

        // If any flag in 0x5600 is active, the sprite is first transformed by attrs, and width and
        // height are swapped when bit 4 is set. Otherwise the input array is used as is.
        if ((activeFlags & 0x5600) != 0) {
            if ((attrs & 4) != 0) {
                // Swap source dimensions for 90/270 rotation
                effectWidth = height;
                effectHeight = width;
                width = effectWidth;
                height = effectHeight;
            }
            sprite2 = Sprite.transformRGB(sprite, width, height, attrs, null);
        } else {
            sprite2 = sprite;
        }

        // sprite3 is passed to the chosen effect as its second array, sized from the possibly
        // swapped width and height.
        int[] sprite3 = Sprite.allocPixelBuffer(sprite2, width, height);

        if ((activeFlags & 0x2000) != 0) { // SCALING
            if (0 != 0) {
                // Column 0 is a three-way choice: 1 forces false, 2 forces true, any other value
                // uses legacyMode.
                boolean lockRatio = (effectParams[13][0] == 1) ? false
                        : (effectParams[13][0] == 2) ? true : legacyMode;
                return scaleSprite(canvas, sprite2, sprite3, x, y, width, height,
                        getLayoutX(), getLayoutY(), effectParams[13][2], antiClipping, lockRatio, attrs);
            }
        } else if ((activeFlags & 0x1000) != 0) {
            if (0 != 0) {
                boolean ignorAlpha = (effectParams[12][0] == 1) ? false
                        : (effectParams[12][0] == 2) ? true : legacyMode;
                return applyAlphaBlend(sprite2, sprite3, width * height, effectParams[12][1], antiClipping, ignorAlpha);
            }
        } else if ((activeFlags & 0x200) != 0) {
            if (0 != 0) {
                boolean ignorAlpha = (effectParams[9][0] == 1) ? false
                        : (effectParams[9][0] == 2) ? true : legacyMode;
                return applyGrayscaleEffect(sprite2, sprite3, width * height, effectParams[9][2], effectParams[9][1], antiClipping, ignorAlpha);
            }
        } else if ((activeFlags & 0x400) != 0) { // SHINE EFFECT
            if (0 != 0) {
                boolean ignorAlpha = (effectParams[10][0] == 1) ? false
                        : (effectParams[10][0] == 2) ? true : legacyMode;
                return applyShineSprite(canvas, sprite2, sprite3, x, y, width, height, attrs, ignorAlpha);
            }
        } else if ((activeFlags & 0x20) != 0) { // ADDITIVE EFFECT
            if (0 != 0) {
                return applySpriteEffect(canvas, sprite2, sprite3, x, y, width,
                        height, attrs, (activeFlags & 0x1e0), effectParams[5][0], 0, true);
            }
        } else if ((activeFlags & 0x40) != 0) { // MULTIPLICATIVE EFFECT
            if (0 != 0) {
                return applySpriteEffect(canvas, sprite2, sprite3, x, y, width,
                        height, attrs, (activeFlags & 0x1e0), effectParams[6][0], 0, true);
            }
        } else if ((activeFlags & 0x80) != 0) { // OVERLAY EFFECT
            if (0 != 0) {
                return applySpriteEffect(canvas, sprite2, sprite3, x, y, width,
                        height, attrs, (activeFlags & 0x1e0), effectParams[7][0], effectParams[7][1], true);
            }
        } else if ((activeFlags & 0x100) != 0) {
            if (0 != 0) {
                return applySpriteEffect(canvas, sprite2, sprite3, x, y, width,
                        height, attrs, (activeFlags & 0x1e0), effectParams[8][0], 0, true);
            }
        } else if ((activeFlags & 0x4000) != 0) { // STENCIL EFFECT
            if (0 != 0) {
                return applyStencilSprite(canvas, sprite2, sprite3, width * height, effectParams[14][0], antiClipping, legacyMode);
            }
        } else if ((activeFlags & 0x8000) != 0) { // Perspective Transform
            if (0 != 0) {
                if (effectParams[15][0] == 1) { // X axis
                    logError("PFX_ProcessXPerspective not implemented yet!");
                } else if (effectParams[15][0] == 2) {
                    return drawClippedSprite(canvas,
                            sprite2,
                            sprite3,
                            x,
                            y,
                            width,
                            height,
                            effectParams[15][1],
                            effectParams[15][2],
                            effectParams[15][4],
                            effectParams[15][6],
                            attrs);
                } else {
                    logError("PFX_ProcessSpriteEffects Perspective transformation used but type not set!");
                }
            }
        }
        return null;
    }

    // Draws an ARGB image onto a quad with vertical left and right edges (perspective along Y),
    // clipped to the screen and rendered in vertical bands that fit into the buffer.
    static final int[] drawClippedSprite(Canvas2 graphics, int[] src, int[] buffer, int xPos, int yPos, int width,
            int height, int rightX, int rightTopY, int rightBottomY, int leftBottomY, int flipFlags) {
        // Same clipping and banding as drawClippedScaled, but sampling ARGB pixels without a
        // palette. A change to either method must be repeated in the other. Returns null on every
        // path.
        int startX = 0;
        int rightLimit = Sprite.referenceWidth;
        int clipHeight = Sprite.mirrorAxis;
        int srcWidth;
        int srcHeight;
        int leftX;
        int leftTopY;
        if (0 != 0) {
            leftTopY = clipHeight - xPos - width;
            srcHeight = width;
            srcWidth = height;
            leftX = yPos;
        } else {
            srcHeight = height;
            srcWidth = width;
            leftTopY = yPos;
            leftX = xPos;
        }
        if (rightX > leftX && leftBottomY >= leftTopY && rightBottomY >= rightTopY && (rightX > 0 && leftX < rightLimit)) {
            int spanWidth = rightX - leftX;

            // texture position and increments (scaled by 256)
            int srcWidthFixed = srcWidth << 8;
            // spanWidth is positive here because of the rightX > leftX check just above.
            int texStep = srcWidthFixed / spanWidth;
            int texPos;
            if ((flipFlags & 1) != 0) {
                texPos = srcWidthFixed - flipTexelOffset;
                texStep = -texStep;
            } else {
                texPos = 0;
            }
            int topStep = (rightTopY - leftTopY << 8) / spanWidth;
            int bottomStep = (rightBottomY - leftBottomY << 8) / spanWidth;
            int topSlopeInverse = 0;
            if (rightTopY != leftTopY) {
                topSlopeInverse = (spanWidth << 8) / Math.abs(rightTopY - leftTopY);
            }
            int topFixed = leftTopY << 8;
            int bottomFixed = leftBottomY << 8;

            // Handle left side clipping
            if (leftX < 0) {
                int clipAmount = 0 - leftX;
                spanWidth -= clipAmount;
                texPos = texStep * clipAmount + texPos;

                // Safety check for pixel index out of bounds
                if (texPos < 0 || texPos >= srcWidthFixed) {
                    return null;
                }
                bottomFixed = clipAmount * bottomStep + bottomFixed;
                leftTopY = topStep * clipAmount + topFixed + 128 >> 8;
                leftBottomY = bottomFixed + 128 >> 8;
            } else {
                startX = leftX;
            }

            // Rounded texture column of the first pixel
            int startPixelX = texPos + 128 >> 8;
            if (startPixelX >= 0 && startPixelX < srcWidth && spanWidth > 0) {

                // Handle right side clipping
                if (rightX > rightLimit) {
                    int clipAmount = rightX - rightLimit;
                    spanWidth -= clipAmount;
                    rightTopY = (rightTopY << 8) - topStep * clipAmount + 128 >> 8;
                    rightBottomY = (rightBottomY << 8) - clipAmount * bottomStep + 128 >> 8;
                } else {
                    rightLimit = rightX;
                }

                // Left top corner below the screen
                if (leftTopY >= clipHeight) {
                    int skipped = (leftTopY - clipHeight + 1) * topSlopeInverse + 128 >> 8;
                    spanWidth -= skipped;
                    startX += skipped;
                    texPos += texStep * skipped;
                    if (texPos < 0 || texPos >= srcWidthFixed) {
                        return null;
                    }
                    leftTopY = clipHeight - 1;
                    leftBottomY = bottomFixed + bottomStep * skipped + 128 >> 8;
                }

                // Right top corner below the screen
                if (rightTopY >= clipHeight) {
                    int skipped = (rightTopY - clipHeight + 1) * topSlopeInverse + 128 >> 8;
                    spanWidth -= skipped;
                    // rightLimit is reset here because the span was shortened from the right. It
                    // keeps the band loop ending on the last visible column.
                    rightLimit = startX + spanWidth;
                    rightBottomY = (rightBottomY << 8) - skipped * bottomStep + 128 >> 8;
                    rightTopY = clipHeight - 1;
                }

                if (spanWidth > 0) {
                    int minY = Math.min(leftTopY, rightTopY);
                    int maxY = Math.max(rightBottomY, leftBottomY);
                    int bandHeight = (maxY > clipHeight ? clipHeight : maxY) - minY;
                    if (bandHeight > 0) {
                        // buffer must hold at least bandHeight ints. If it holds fewer, bandWidth
                        // is 0 and the next division throws ArithmeticException.
                        int bandWidth = buffer.length / bandHeight;
                        int totalBands = (rightLimit - startX) / bandWidth;
                        int prevTopY = leftTopY;
                        int band = 0;
                        int prevBottomY = leftBottomY;
                        while (band < totalBands) {
                            int nextTopY = leftTopY + (rightTopY - leftTopY) * bandWidth * (band + 1) / spanWidth;
                            int nextBottomY = leftBottomY + (rightBottomY - leftBottomY) * bandWidth * (band + 1) / spanWidth;
                            int bandTop = Math.min(prevTopY, nextTopY);
                            int bandBottom = Math.max(nextBottomY, prevBottomY);
                            if (bandBottom > clipHeight) {
                                bandBottom = clipHeight;
                            }
                            int bandRows = bandBottom - bandTop;
                            // Render the textured span
                            texPos = drawScaledColumns(buffer, src, bandWidth, bandRows, srcWidth, srcHeight, texPos,
                                    startX + bandWidth * band, startX + (band + 1) * bandWidth, bandTop, bandBottom,
                                    prevTopY << 8, prevBottomY << 8, texStep, topStep, bottomStep);
                            if (0 != 0) {
                                drawRgbChecked(graphics, buffer, 0, bandRows, clipHeight - bandTop - bandWidth,
                                        startX + bandWidth * band, bandRows, bandWidth, true);
                            } else {
                                drawRgbChecked(graphics, buffer, 0, bandWidth, startX + bandWidth * band, bandTop,
                                        bandWidth, bandRows, true);
                            }
                            band++;
                            prevTopY = nextTopY;
                            prevBottomY = nextBottomY;
                        }
                        int remainingSpan = spanWidth - bandWidth * totalBands;
                        if (remainingSpan > 0) {
                            int finalTop = Math.min(prevTopY, rightTopY);
                            int finalBottom = Math.max(rightBottomY, prevBottomY);
                            if (finalBottom > clipHeight) {
                                finalBottom = clipHeight;
                            }
                            int finalRows = finalBottom - finalTop;
                            drawScaledColumns(buffer, src, remainingSpan, finalRows, srcWidth, srcHeight, texPos,
                                    startX + bandWidth * totalBands, rightLimit, finalTop, finalBottom,
                                    prevTopY << 8, prevBottomY << 8, texStep, topStep, bottomStep);
                            if (0 != 0) {
                                drawRgbChecked(graphics, buffer, 0, finalRows, clipHeight - finalTop - finalRows,
                                        startX + bandWidth * totalBands, finalRows, remainingSpan, true);
                            } else {
                                drawRgbChecked(graphics, buffer, 0, remainingSpan, startX + bandWidth * totalBands,
                                        finalTop, remainingSpan, finalRows, true);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    public static int globalState;

    /**
     * Clips the sprite to the current clip area, copies the visible part into outbuf at its
     * full-size position, then runs the blend passes selected by hMultiplier with the orientation
     * given by effectID bits 1, 2 and 4.
     */
    static final int[] applySpriteEffect(Canvas2 canvas2, int[] pixels, int[] outbuf, int x, int y, int w, int h,
                                         int effectID,
                                         int hMultiplier,
                                         int filterAlpha,
                                         int filterColor,
                                         boolean isPal) {
        int clipLeft = getCanvasLeft(canvas2);
        int iTop = getCanvasTop(canvas2);
        int iWidth = getCanvasWidth(canvas2);
        int iHeight = getCanvasHeight(canvas2);
        int iLeft;
        int areaWidth;
        if (0 != 0) {
            // Mirrored screen: the drawing area offset and size need to be rotated
            iLeft = Sprite.mirrorAxis - iTop - iHeight;
            iTop = clipLeft;
            // The clip rectangle is rotated, so width and height change roles.
            areaWidth = iHeight;
            iHeight = iWidth;
        } else {
            iLeft = clipLeft;
            areaWidth = iWidth;
        }
        int dstWidth;
        // Bit 4 swaps the output width and height, so clipping uses the rotated size.
        if ((effectID & 4) != 0) {
            // width and height are swapped
            dstWidth = h;
            h = w;
        } else {
            dstWidth = w;
        }
        int th;
        if (y + h > iHeight + iTop) {
            th = iHeight + iTop - y;
        } else {
            th = h;
        }
        int tw;
        if (x + dstWidth > areaWidth + iLeft) {
            tw = areaWidth + iLeft - x;
        } else {
            tw = dstWidth;
        }
        int fx;
        // When the sprite starts left of the clip area, fx columns are cut from its left side and
        // x moves to the clip edge. The same applies to fy and rows at the top.
        if (x < iLeft) {
            fx = iLeft - x;
            tw -= fx;
            x += iLeft - x;
        } else {
            fx = 0;
        }
        int fy;
        if (y < iTop) {
            fy = iTop - y;
            th -= fy;
            y += iTop - y;
        } else {
            fy = 0;
        }
        int[] result;
        // When nothing is visible, the input pixels are returned unchanged, and effectWidth,
        // effectHeight and alphaBlend keep their previous values.
        if (dstWidth > 0 && tw > 0) {
            if (h > 0 && th > 0) {
                int pc = (dstWidth + 1) * h;
                if (isPal) {
                    readPixelData(outbuf, 0, tw, x, y, tw, th);
                }
                if (tw != dstWidth || th != h) {
                    // move the visible rows to their place inside the full-size buffer
                    for (int i = th - 1; i >= 0; i--) {
                        System.arraycopy(outbuf, i * tw, outbuf, (i + fy) * dstWidth + fx, tw);
                    }
                }
                if ((effectID & 4) != 0) {
                    int y_end0;
                    int y_increment0;
                    int y_offset0;
                    if ((effectID & 1) != 0) {
                        y_end0 = -1;
                        y_increment0 = -1;
                        y_offset0 = h - 1;
                    } else {
                        y_end0 = h;
                        y_increment0 = 1;
                        y_offset0 = 0;
                    }
                    int x_end0 = dstWidth - 1;
                    // In the swapped case, the source is walked in steps of h, so one output row
                    // reads one source column. Bit 2 picks the direction of that walk and bit 1
                    // flips the rows.
                    int x_increment0 = -h;
                    int x_offset_0 = (dstWidth - 1) * h;
                    if ((effectID & 2) != 0) {
                        x_increment0 = h;
                        x_offset_0 = 0;
                    }
                    // Each set bit among 0x20, 0x40, 0x80 and 0x100 runs its own blend pass, in
                    // this order, over the same buffers.
                    if ((hMultiplier & 0x20) != 0) {
                        blendAdd(pixels, y_offset0, x_offset_0, y_increment0, outbuf, y_offset0, y_increment0, y_end0, x_end0, x_increment0, filterAlpha);
                    }
                    if ((hMultiplier & 0x40) != 0) {
                        blendPixels(pixels, y_offset0, x_offset_0, y_increment0, outbuf, y_offset0, y_increment0, y_end0, x_end0, x_increment0, filterAlpha);
                    }
                    if ((hMultiplier & 0x80) != 0) {
                        blendMultiply(pixels, y_offset0, x_offset_0, y_increment0, outbuf, y_offset0, y_increment0, y_end0, x_end0, x_increment0, filterAlpha, filterColor);
                    }
                    if ((hMultiplier & 0x100) != 0) {
                        blendPixels2(pixels, y_offset0, x_offset_0, y_increment0, outbuf, y_offset0, y_increment0, y_end0, x_end0, x_increment0, filterAlpha);
                    }
                } else {
                    int y_end0;
                    int y_increment0;
                    int y_offset0;
                    if ((effectID & 2) != 0) {
                        y_end0 = -1;
                        y_increment0 = -1;
                        y_offset0 = h - 1;
                    } else {
                        y_end0 = h;
                        y_increment0 = 1;
                        y_offset0 = 0;
                    }
                    int x_end0 = dstWidth - 1;
                    int x_increment0;
                    int x_offset_0;
                    if ((effectID & 1) != 0) {
                        x_increment0 = -1;
                        x_offset_0 = dstWidth - 1;
                    } else {
                        x_increment0 = 1;
                        x_offset_0 = 0;
                    }
                    // The row step and start are scaled by the source width w to turn row numbers
                    // into source indices.
                    int y_increment = y_increment0 * w;
                    int y_start = y_offset0 * w;
                    if ((hMultiplier & 0x20) != 0) {
                        blendAdd(pixels, y_start, x_offset_0, y_increment, outbuf, y_offset0, y_increment0, y_end0, x_end0, x_increment0, filterAlpha);
                    }
                    if ((hMultiplier & 0x40) != 0) {
                        blendPixels(pixels, y_start, x_offset_0, y_increment, outbuf, y_offset0, y_increment0, y_end0, x_end0, x_increment0, filterAlpha);
                    }
                    if ((hMultiplier & 0x80) != 0) {
                        blendMultiply(pixels, y_start, x_offset_0, y_increment, outbuf, y_offset0, y_increment0, y_end0, x_end0, x_increment0, filterAlpha, filterColor);
                    }
                    if ((hMultiplier & 0x100) != 0) {
                        blendPixels2(pixels, y_start, x_offset_0, y_increment, outbuf, y_offset0, y_increment0, y_end0, x_end0, x_increment0, filterAlpha);
                    }
                }
                // The caller reads the output size from here; the width and height are swapped
                // when bit 4 is set.
                effectWidth = dstWidth;
                effectHeight = h;
                // This is set only on the path that applies the blends. Values of 255 and above
                // leave it false.
                alphaBlend = filterAlpha < 255;
                result = outbuf;
            } else {
                result = pixels;
            }
        } else {
            result = pixels;
        }
        return result;
    }

    /**
     * Scales the sprite by scale_x and scale_y percent, clips it to the reference area and draws
     * it strip by strip through drawRgbChecked. A negative alpha keeps the source pixels as they
     * are.
     */
    private static final int[] scaleSprite(Canvas2 canvas2, int pixels[], int[] outbuf, int x_org, int y_org, int src_w, int src_h, int scale_x, int scale_y, int alpha, boolean isPal, boolean isFlipped, int transform) {
        if (pixels == null) {
            reportError(false, "PFX_ProcessScaling: src cannot be null!");
        }
        int src_maxindex = pixels.length;
        if (src_w < 0) {
            reportError(false, "PFX_ProcessScaling: The module source width is negative!");
        }
        if (src_h < 0) {
            reportError(false, "PFX_ProcessScaling: The module source height is negative!");
        }
        if (scale_x < 0) {
            reportError(false, "PFX_ProcessScaling: The scale X is negative!");
        }
        if (scale_y < 0) {
            reportError(false, "PFX_ProcessScaling: The scale Y is negative!");
        }
        // Bit 4 swaps width and height. Without it, bit 1 is taken out of the transform and kept
        // in flipFlags, so the horizontal flip happens while sampling instead of in transformRGB.
        int transformNoFlip = transform & ~1;
        int flipFlags;
        if ((transform & 4) != 0) {
            flipFlags = 0;
        } else {
            // the horizontal flip is applied while scaling
            flipFlags = transform;
            transform = transformNoFlip;
        }

        int[] result;
        int[] rpixels;
        if (transform != 0) {
            // With a swap, the source dimensions become those of the rotated image before sampling
            // starts.
            if ((transform & 4) != 0) {
                effectWidth = src_h;
                effectHeight = src_w;
                src_w = effectWidth;
                src_h = effectHeight;
            }
            rpixels = Sprite.transformRGB(pixels, src_w, src_h, transform, null);
            result = Sprite.allocPixelBuffer(rpixels, src_w, src_h);
        } else {
            result = outbuf;
            rpixels = pixels;
        }

        // The scaled size is rounded up, so any nonzero size with a nonzero scale keeps at least
        // one pixel. For example, src_w = 10 gives 15 at scale 150 and 4 at scale 33.
        int new_w = ((src_w * scale_x) / 100) + (((scale_x * src_w) % 100 != 0) ? 1 : 0);
        int new_h = ((src_h * scale_y) / 100) + (((scale_y * src_h) % 100 != 0) ? 1 : 0);
        if ((new_w > 0) && (new_h > 0)) {
            // 8.8 fixed point source steps
            int step_x = (src_w << 8) / new_w;
            int step_y = (src_h << 8) / new_h;

            int iWidth;
            int iBottom;
            if (0 != 0) {
                iWidth = Sprite.mirrorAxis;
                iBottom = Sprite.referenceWidth;
            } else {
                iWidth = Sprite.referenceWidth;
                iBottom = Sprite.mirrorAxis;
            }

            int cut_start_x;
            int draw_w;
            if (x_org < 0) {
                draw_w = new_w + x_org;
                if (draw_w <= 0) {
                    return null;
                }
                cut_start_x = -x_org;
                x_org = 0;
            } else {
                draw_w = new_w;
                cut_start_x = 0;
            }

            // Rows above the top edge are skipped by starting the sampling at cut_start_y, and the
            // visible height shrinks by the same amount.
            int cut_start_y;
            if (y_org < 0) {
                new_h += y_org;
                if (new_h <= 0) {
                    return null;
                }
                cut_start_y = -y_org;
                y_org = 0;
            } else {
                cut_start_y = 0;
            }

            int cut_end_x;
            // A right-edge cut keeps the left start column and ends the sampled span after draw_w
            // columns.
            if (x_org + draw_w > iWidth) {
                draw_w = iWidth - x_org;
                if (draw_w <= 0) {
                    return null;
                }
                cut_end_x = cut_start_x + draw_w;
            } else {
                cut_end_x = new_w;
            }

            if (y_org + new_h > iBottom) {
                new_h = iBottom - y_org;
                if (new_h <= 0) {
                    return null;
                }
                int cut_end_y = cut_start_y + new_h;
            }

            // number of rows that fit into the buffer at once
            int line_count = result.length / draw_w;
            // A row wider than the buffer leaves the sprite undrawn; only a log message is
            // produced.
            if (line_count <= 0) {
                logError("PFX_ProcessScaling Warning: Scale size is too big for the current buffer size: " + result.length + " / " + draw_w + ". Effect is not performed");
            } else if (alpha < 0) {
                int result_maxindex = line_count * draw_w;
                int pix_offset;
                if ((flipFlags & 1) != 0) {
                    pix_offset = (new_w - cut_end_x) * step_x;
                } else {
                    pix_offset = (cut_end_x - 1) * step_x;
                    step_x = -step_x;
                }
                // The first chunk filled is the bottom one and holds the remainder, so every later
                // chunk is full. For example, new_h = 10 and line_count = 4 give chunks of 2, 4
                // and 4 rows, drawn at y_org + 8, y_org + 4 and y_org.
                int lines_left = new_h - new_h / line_count * line_count;
                if (lines_left == 0) {
                    lines_left = line_count;
                }
                int write_index = lines_left * draw_w;
                int y_select = (cut_start_y + new_h) * step_y;
                int chunk_h = lines_left;
                int chunk_y = y_org + new_h - lines_left;
                // rows are produced bottom-up and the buffer is filled backwards
                while (--new_h >= 0) {
                    y_select -= step_y;
                    // The row start (y_select >> 8) * src_w is shifted into 8.8 so that offset >>
                    // 8 gives the source index.
                    int offset = ((y_select >> 8) * src_w << 8) + pix_offset;
                    // The loop runs cut_end_x - cut_start_x times, which equals draw_w in every
                    // clipping case, so each row fills exactly draw_w slots of the buffer.
                    int t = cut_end_x;
                    while (--t >= cut_start_x) {
                        if (offset >> 8 >= src_maxindex) {
                            reportError(false, "PFX_ProcessScaling: Source image position it's outside image range!");
                        }
                        result[--write_index] = rpixels[offset >> 8];
                        offset += step_x;
                    }
                    if (--lines_left == 0) {
                        drawRgbChecked(canvas2, result, 0, draw_w, x_org, chunk_y, draw_w, chunk_h, isPal);
                        chunk_h = line_count;
                        chunk_y -= line_count;
                        write_index = result_maxindex;
                        lines_left = line_count;
                    }
                }
            } else {
                int pix_start;
                if ((flipFlags & 1) != 0) {
                    pix_start = (new_w - cut_start_x - 1) * step_x;
                    step_x = -step_x;
                } else {
                    pix_start = cut_start_x * step_x;
                }
                int lines_left;
                if (!isFlipped && !isPal) {
                    // Only the low 8 bits of alpha are used, and they replace every pixel's own
                    // alpha.
                    int alphaBits = (alpha & 0xff) << 24;
                    int row = 0;
                    int y_offset = cut_start_y * step_y;
                    lines_left = line_count;
                    int l = 0;
                    while (row < new_h) {
                        int x_offset = (y_offset >> 8) * src_w;
                        int k = 0;
                        int x_select = pix_start;
                        while (k < draw_w) {
                            result[l] = rpixels[(x_select >> 8) + x_offset] & 0xffffff | alphaBits;
                            k++;
                            x_select += step_x;
                            l++;
                        }
                        if (--lines_left == 0) {
                            drawRgbChecked(canvas2, result, 0, draw_w, x_org, y_org, draw_w, line_count, true);
                            y_org += line_count;
                            l = 0;
                            lines_left = line_count;
                        }
                        row++;
                        y_offset += step_y;
                    }
                } else if (!isFlipped && isPal) {
                    int alphaBits = (alpha & 0xff) << 24;
                    int row = 0;
                    int y_offset = cut_start_y * step_y;
                    lines_left = line_count;
                    int l = 0;
                    while (row < new_h) {
                        int x_offset = (y_offset >> 8) * src_w;
                        int k = 0;
                        int x_select = pix_start;
                        while (k < draw_w) {
                            int t2 = rpixels[(x_select >> 8) + x_offset] & 0xffffff;
                            // magenta is the transparent color key
                            if (t2 != 16711935) {
                                result[l] = t2 | alphaBits;
                                l++;
                            } else {
                                result[l] = 0;
                                l++;
                            }
                            k++;
                            x_select += step_x;
                        }
                        if (--lines_left == 0) {
                            drawRgbChecked(canvas2, result, 0, draw_w, x_org, y_org, draw_w, line_count, true);
                            y_org += line_count;
                            l = 0;
                            lines_left = line_count;
                        }
                        row++;
                        y_offset += step_y;
                    }
                } else {
                    int row = 0;
                    int y_offset = cut_start_y * step_y;
                    lines_left = line_count;
                    int l = 0;
                    while (row < new_h) {
                        int x_offset = (y_offset >> 8) * src_w;
                        int k = 0;
                        int x_select = pix_start;
                        while (k < draw_w) {
                            int t = (x_select >> 8) + x_offset;
                            // Existing alpha is scaled by alpha / 256 rather than replaced. For
                            // example, 255 * 128 >> 8 = 127.
                            int t4 = ((rpixels[t] >> 24 & 0xff) * alpha >> 8 & 0xff) << 24;
                            result[l] = rpixels[t] & 0xffffff | t4;
                            k++;
                            x_select += step_x;
                            l++;
                        }
                        if (--lines_left == 0) {
                            drawRgbChecked(canvas2, result, 0, draw_w, x_org, y_org, draw_w, line_count, true);
                            y_org += line_count;
                            l = 0;
                            lines_left = line_count;
                        }
                        row++;
                        y_offset += step_y;
                    }
                }
                // The last partial strip is drawn here. When the rows divide evenly into strips,
                // nothing is left over to draw.
                if (lines_left != line_count) {
                    drawRgbChecked(canvas2, result, 0, draw_w, x_org, y_org, draw_w, line_count - lines_left, true);
                }
            }
        }
        // Every drawing path draws directly through drawRgbChecked, and clipped-away sprites return
        // early, so the caller always receives null.
        return null;
    }


    private static final int[] applyShineSprite(Canvas2 canvas2, int pixels[], int outbuf[], int x_org, int y_org,
                                                int w, int h,
                                                int alphaColor,
                                                boolean isFullScreen) {
        if (0 == 0) {
            logError("PFX_ProcessShineEffect: Shine Effect is not enabled, you must set pfx_useSpriteEffectShine to TRUE!");
            return null;
        }
        int x_offset, alpha, color;
        int start_x = effectParams[10][1];
        int x_interval = effectParams[10][2];
        color = effectParams[10][3] & 0x00FFFFFF;
        int move_left_bit = effectParams[10][5];

        int middle = effectParams[10][4];
        if (middle != 0) {
            // the band position is relative to the sprite
            start_x = start_x - x_org - (x_interval >> 1);
        }
        int t;

        t = (1 << move_left_bit) - 1;
        drawRgbChecked(canvas2, pixels, 0, w, x_org, y_org, w, h, true);
        if (!isFullScreen) {
            int select = 0;
            for (int y_select = 0; y_select < h; ++y_select) {
                for (int x_select = 0; x_select < w; ++x_select) {
                    alpha = 0;
                    if (x_select > start_x && x_select < start_x + x_interval && (pixels[select] & -16777216) != 0) {
                        x_offset = x_select - (start_x + (x_interval >> 1));
                        if (x_offset < 0) {
                            x_offset = -x_offset;
                        }
                        alpha = t - ((x_offset << move_left_bit) - 1) / (x_interval >> 1);
                    }
                    outbuf[select] = (alpha & 0xff) << 24 | color;
                    select++;
                }
            }
        } else {
            int select = 0;
            for (int y_select = 0; y_select < h; ++y_select) {
                for (int x_select = 0; x_select < w; ++x_select) {
                    alpha = 0;
                    if (x_select > start_x && x_select < start_x + x_interval && (pixels[select] & -16777216) != 0) {
                        x_offset = x_select - (start_x + (x_interval >> 1));
                        if (x_offset < 0) {
                            x_offset = -x_offset;
                        }
                        alpha = t - (x_offset << move_left_bit) / (x_interval >> 1);
                    }
                    outbuf[select] = (alpha * (pixels[select] >> 24 & 0xff) >> 8 & 0xff) << 24 | color;
                    select++;
                }
            }
        }
        alphaBlend = true;
        return outbuf;
    }

    private static final int[] applyStencilSprite(Canvas2 canvas2, int pixels[], int outbuf[], int size, int alphaColor, boolean useColorKey, boolean multiplyAlpha) {
        if (0 == 0) {
            logError("PFX_ProcessStencilEffect: Stencil Effect is not enabled, you must set pfx_useSpriteEffectStencil to TRUE!");
            return null;
        }
        // non-transparent pixels take the stencil color
        while (size > 0) {
            size--;
            if ((pixels[size] & -16777216) != 0) {
                outbuf[size] = alphaColor;
            } else {
                outbuf[size] = pixels[size];
            }
        }


        if ((alphaColor & 0xff000000) != 0xff000000) {
            alphaBlend = true;
        }

        return outbuf;
    }

    private static final int[] paletteToArgb(byte paletteRGB[], int[] palette, int argb_array[]) {
        argb_array = Sprite.getPixelBuffer(argb_array);
        // The buffer must hold one entry per palette index.
        if (argb_array.length < paletteRGB.length) {
            reportError(false, new StringBuffer().append("PFX_GetPalIndexARGB error: temporal buffer is too small ").append(argb_array.length).append(" . At least ").append(paletteRGB.length).append(" is needed").toString());
        }

        int i = paletteRGB.length;
        while (--i >= 0) {
            // Palette indices are masked with 0xFF so that byte values 128..255 are not read as
            // negative.
            argb_array[i] = palette[paletteRGB[i] & 0xFF];
        }

        return argb_array;
    }

    private static final int[] applyGrayscalePalette(byte paletteRGB[], int[] pal_argb, int argb_array[], int pixels_length, int desatRGB, int brightnessARGB, boolean useColorKey, boolean multiplyAlpha) {
        logError(
                new StringBuffer().append("WARNING: ").append("GRAYSCALE").append(" effect is ").append("NOT OPTIMIZED yet for Palette Index Cache").append(". It will get the ARGB array first and then apply the effect").toString());
        int[] converted = paletteToArgb(paletteRGB, pal_argb, argb_array);
        return applyGrayscaleEffect(converted, argb_array, pixels_length, desatRGB, brightnessARGB, useColorKey, multiplyAlpha);
    }

    private static final int[] applyBlendPalette(byte paletteRGB[], int[] pal_argb, int argb_array[], int pixels_length, int alpha, boolean useColorKey, boolean multiplyAlpha) {
        logError(
                new StringBuffer().append("WARNING: ").append("BLEND").append(" effect is ").append("NOT OPTIMIZED yet for Palette Index Cache").append(". It will get the ARGB array first and then apply the effect").toString());
        int[] converted = paletteToArgb(paletteRGB, pal_argb, argb_array);
        return applyAlphaBlend(converted, argb_array, pixels_length, alpha, useColorKey, multiplyAlpha);
    }

    private static final int[] applyGrayscaleEffect(int pixels[], int[] outbuf, int pixels_length, int desatRGB, int brightnessARGB, boolean useColorKey, boolean isPal) {
        if (brightnessARGB != -1 && desatRGB != 0) {
            logError("PFX_ProcessGrayscaleEffect: Saturation and Alpha Blend are both none-default! This is currently not supported! Please request it.");
        }

        if (brightnessARGB < 0) {
            // the red channel is used as the grey level
            if (desatRGB <= 0) {
                while (pixels_length != 0) {
                    --pixels_length;
                    int pixel = pixels[pixels_length];
                    // The red channel is copied into green and blue; alpha and red are kept as
                    // they are.
                    int grey = (pixel & 0x00FF0000) >> 16 & 255;
                    outbuf[pixels_length] = pixel & 0xFFFF0000 | grey << 8 | grey;
                }
            } else {
                // At 255 or more, no desaturation applies, and the input array is returned instead
                // of outbuf.
                if (desatRGB >= 255) {
                    return pixels;
                }
                // interpolate green and blue towards the grey level
                while (pixels_length != 0) {
                    --pixels_length;
                    int pixel = pixels[pixels_length];
                    int grey = (pixel & 0x00FF0000) >> 16 & 255;
                    outbuf[pixels_length] = pixel & 0xFFFF0000;
                    // Green and blue move toward the grey level by desatRGB / 256. For example,
                    // green 200, grey 100 and desatRGB 128 give 100 * 128 >> 8 + 100 = 150.
                    outbuf[pixels_length] = (((((0xff00 & pixel) >> 8 & 0xff) - grey) * desatRGB >> 8) + grey & 0xFF) << 8 | outbuf[pixels_length];
                    outbuf[pixels_length] = (((pixel & 0xff) - grey) * desatRGB >> 8) + grey & 0xFF | outbuf[pixels_length];
                }
            }
        } else {
            alphaBlend = true;
            if (isPal) {
                while (pixels_length != 0) {
                    --pixels_length;
                    int grey = (pixels[pixels_length] & 0x00FF0000) >> 16 & 255;
                    // Source alpha is scaled by brightnessARGB / 256.
                    int i = (pixels[pixels_length] >> 24 & 0xff) * brightnessARGB >> 8;
                    i &= 0xFF;
                    outbuf[pixels_length] = grey | (i << 24 | grey << 16 | grey << 8);
                }
            } else if (useColorKey) {
                // magenta pixels become transparent
                int brightness = brightnessARGB << 24;
                while (pixels_length != 0) {
                    --pixels_length;
                    int pixel = pixels[pixels_length];
                    // The key test checks red and blue only, so any pixel with full red and full
                    // blue is cleared, whatever its green value.
                    if ((pixel & 0x00ff00ff) != 0x00ff00ff) {
                        int blue = (pixel & 0x00ff0000) >> 16 & 255;
                        outbuf[pixels_length] = blue | (blue << 16 | brightness | blue << 8);
                    } else {
                        outbuf[pixels_length] = 0;
                    }
                }
            } else {
                int brightness = brightnessARGB << 24;
                while (pixels_length != 0) {
                    --pixels_length;
                    int blue = (pixels[pixels_length] & 0x00ff0000) >> 16 & 255;
                    outbuf[pixels_length] = blue | (blue << 16 | brightness | blue << 8);
                }
            }
        }
        return outbuf;
    }

    private static final int[] applyAlphaBlend(int pixels[], int[] output, int pixels_length, int alpha, boolean useColorKey, boolean multiplyAlpha) {
        // alpha is clamped to 0..255; negative values give 0 and values above 255 give 255.
        int a = 255;
        if (alpha < 0) {
            a = 0;
        } else if (alpha <= 255) {
            a = alpha;
        }
        a &= 0xFF;
        if (multiplyAlpha) {
            while (pixels_length > 0) {
                pixels_length--;
                int t = pixels[pixels_length] >> 24 & 255;
                if (t != 0) {
                    // For example, source alpha 200 and a = 128 give 200 * 128 >> 8 = 100. Fully
                    // transparent pixels stay 0.
                    output[pixels_length] = ((t * a >> 8) & 255) << 24 | (pixels[pixels_length] & 0xFFFFFF);
                } else {
                    output[pixels_length] = 0;
                }
            }
        } else if (useColorKey) {
            // fully transparent pixels stay transparent
            a <<= 24;
            while (pixels_length > 0) {
                pixels_length--;
                if ((pixels[pixels_length] & -16777216) != 0) {
                    output[pixels_length] = pixels[pixels_length] & 0xFFFFFF | a;
                } else {
                    output[pixels_length] = 0;
                }

            }
        } else {
            // Every pixel, including fully transparent ones, gets the same alpha.
            a <<= 24;
            while (pixels_length > 0) {
                pixels_length--;
                output[pixels_length] = pixels[pixels_length] & 0xFFFFFF | a;
            }
        }
        alphaBlend = true;
        return output;
    }
    static String padNumber(int numal, int value) {
        return formatNumber(numal, value, " ");
    }

    private static int readBits(int base, int bitCount) {
        int result = 0;
        // The context index walks a binary tree: it starts at 1 and each decoded bit selects child
        // 2 * index + bit. Bits are packed least significant first. For example, bits 1, 0, 1 use
        // base + 1, base + 3 and base + 6 and give 5.
        int index = 1;
        for (int n = 0; n < bitCount; n++) {
            int bit = decodeBit(base + index);
            index = (index << 1) + bit;
            result |= bit << n;
        }

        return result;

    }


    static final int getCanvasTop(Canvas2 canvas2) {
        int y_axis;
        // Clip values set on Sprite take precedence while clipBounds is set; otherwise the canvas
        // clip is used.
        if (1 != 0 && Sprite.clipBounds != null) {
            if (0 != 0) {
                y_axis = Sprite.mirrorAxis - Sprite.clipX - Sprite.clipWidth;
            } else {
                y_axis = Sprite.clipY;
            }
        } else {
            if (0 != 0) {
                y_axis = Sprite.mirrorAxis - canvas2.getClipX() - canvas2.getClipWidth();
            } else {
                y_axis = canvas2.getClipY();
            }
        }
        return y_axis;
    }

    static final int getCanvasWidth(Canvas2 canvas2) {
        int width;
        if (1 != 0 && Sprite.clipBounds != null) {
            if (0 != 0) {
                width = Sprite.clipHeight;
            } else {
                width = Sprite.clipWidth;
            }
        } else {
            if (0 != 0) {
                width = canvas2.getClipHeight();
            } else {
                width = canvas2.getClipWidth();
            }
        }
        return width;
    }

    static final int getCanvasHeight(Canvas2 canvas2) {
        int height;
        if (1 != 0 && Sprite.clipBounds != null) {
            if (0 != 0) {
                height = Sprite.clipWidth;
            } else {
                height = Sprite.clipHeight;
            }
        } else {
            if (0 != 0) {
                height = canvas2.getClipWidth();
            } else {
                height = canvas2.getClipHeight();
            }
        }
        return height;
    }


    public static void updatePointerState(int previousState, int newState) {
        if (0 != 0 && 1 > 1) {
            pointerChangeState(0, previousState, newState);
        }
    }

    private static void switchPointerState(int pointerId, int newState) {
        if (0 != 0) {
            if (pointerId >= 1) {
                reportError(false, new StringBuffer().append("Pointer_SwitchState: pointer ID ").append(pointerId).append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
            }

            if (1 > 1) {
                pointerChangeState(pointerId, pointerStates[pointerId], newState);
                pointerStates[pointerId] = newState;
                if (pointerId == 0) {
                    globalState = newState; // link the first pointer to the global accessor
                }

            } else {
                updatePointerState(globalState, newState);
                globalState = newState;
            }
        }
    }

    private static long vibrateUntil;

    public static void vibrate(int duration) {
        if (duration < 0) {
            reportError(false, "Vibrate.duration is negative");
        }

        try {
            // Vibration is throttled: a new request only starts once 200 time units have passed
            // since the previous one began, whatever its duration. Requests inside that window are
            // dropped.
            if (vibrateUntil < currentTime) {
                if (0 != 0) {
                    display.vibrateAlternate(duration);
                } else {
                    display.vibrate(duration);
                }
                vibrateUntil = currentTime + 200L;
            }
        } catch (Exception e) {
        }
    }

    static int readByte(InputStream is) throws IOException {
        int i = is.read();
        // End of stream (-1) is returned to the caller and does not add to the byte count.
        if (i >= 0) {
            arrayBytesRead++;
        }
        return i;
    }

    static int readFully(InputStream is, byte b[], int i, int len) {

        if (b == null) {
            reportError(false, "Stream_ReadFully.array is null");
        }
        if (i < 0) {
            reportError(false, "Stream_ReadFully.offset is negative");
        }

        if (len < 0) {
            reportError(false, "Stream_ReadFully.length is negative");
        }

        if (i + len > b.length) {
            reportError(false, "Stream_ReadFully.offset+length is bigger than array size");
        }

        int originalLen = len;
        // A single read may return fewer bytes than asked, so reading repeats until len reaches
        // zero.
        while (len > 0) {
            try {
                int readed = is.read(b, i, len);
                if (readed < 0) {
                    reportError(false, "Pack_ReadFully.EOF");
                    break;
                }
                len -= readed;
                i += readed;
            } catch (Exception e) {
                reportError(false, "Stream_ReadFully.IO exception occured");
                break;
            }
        }

        arrayBytesRead += originalLen - len;
        return originalLen - len;
    }


    static int writeShort(byte data[], int offset, short value) {
        // The value is written little-endian, low byte first. For example, 0x1234 is stored as
        // 0x34, 0x12, and the offset past both bytes is returned.
        data[offset++] = (byte) (value & 0xff);
        data[offset++] = (byte) ((value >>> 8) & 0xff);
        return offset;
    }

    static final void drawRegionAll(Frame frame, int src_x, int src_y, int src_w, int src_h, int x_dest, int y_dest, int trans, int anchor) {
        drawRegion(frame, src_x, src_y, src_w, src_h, x_dest, y_dest, trans, anchor, true);
    }

    private static int fillColor;
    private static int[] decodeTable;
    private static Frame backBuffer;
    static int keyCount;
    static byte[] keyPressedMaskA;
    static Frame screenFrame;

    static void openPack( String packName, int index )
    {
        InputStream stream;
        byte[] bytes;
        ByteArrayInputStream bais;
        if( 1 != 0 )
            freeTextIndex( index );
        else
            unloadStringTables();

        openPackDefault( packName );
        positionAtData( index );

        if( 1 != 0 )
        {
            // The per-pack tables are allocated lazily with 32 slots, so index must be 0..31.
            // Every id starts at -1 (empty).
            if( packIds == null )
            {
                packIds = new int[ 32 ];
                for( int i = 0; i < 32; i++ )
                {
                    packIds[ i ] = -1;
                }
                packData = new byte[ 32 ][];
                packOffsets = new int[ 32 ][];
                packStringCounts = new int[ 32 ];
                if( 1 != 0 )
                    cachedStrings = new String[ 32 ][];
            }
            if( 1 != 0 && compressed )
            {
                bytes = readPackData( index );
                bais = new ByteArrayInputStream( bytes );
                packIds[ index ] = readTextPack( bais );
            }
            else
            {
                packIds[ index ] = readTextPack( packStream );
            }
            releaseCachedPack();
            if( 1 != 0 )
                buildStringCache( packIds[ index ] );
        }
        else
        {
            if( 1 != 0 && compressed )
            {
                bytes = readPackData( index );
                stream = new ByteArrayInputStream( bytes );
                readTextPack( stream );
            }
            else
            {
                readTextPack( packStream );
            }
            releaseCachedPack();
            if( 1 != 0 )
                loadStringTables();
            else if( 0 != 0 )
                initStringCache();
        }
    }

    static final void drawString( String str, int x, int y, int anchor )
    {
        if( str == null )
            reportError( false, "DrawString.str is null" );
        // Mask 50 covers the vertical anchor bits 2, 16 and 32; mask 13 covers the horizontal bits
        // 1, 4 and 8. One of each is required.
        if( ( anchor & 50 ) == 0 )
            reportError( false, "DrawString.anchor miss vertical positionning" );
        if( ( anchor & 13 ) == 0 )
            reportError( false, "DrawString.anchor miss horizontal positionning" );
        Canvas2 canvas2;
        // vertical centering is replaced by baseline anchoring
        if( ( anchor & 2 ) != 0 )
        {
            canvas2 = currentGraphics;
            // Bit 2 is cleared and bit 0x40 set instead.
            anchor = anchor & ~2 | 0x40;
        }

        if( 0 != 0 && Sprite.flagA )
        {
            x = 0 != 0 ? ( Sprite.flagB ? x << Sprite.scaleShiftX : ( x
                * Sprite.scaleMulX / Sprite.scaleDivX ) ) : x;
            y = 0 != 0 ? ( Sprite.flagB ? y << Sprite.scaleShiftY : ( y
                * Sprite.scaleMulY / Sprite.scaleDivY ) ) : y;
        }

        // Any exception from the draw call is swallowed and nothing is drawn.
        try
        {
            currentGraphics.drawString( str, x, y, anchor );
        }
        catch( Exception ex )
        {
        }
    }

    private static final void readPixelData( int[] rgbData, int offset, int scanlength, int x, int y, int width,
                                             int height )
    {
        if( rgbData == null )
            reportError( false, "Error in PFX_ReadPixelData: destination buffer is null!" );
        if( 0 != 0 && screenFrame != null )
        {
            drawRgb( screenFrame, rgbData, offset, scanlength, x, y, width, height );
        }
        else if( 1 != 0 && Sprite.clipBounds != null )
        {
            Sprite.CopyArea( Sprite.clipBounds, Sprite.screenWidth, Sprite.screenHeight,
                rgbData, offset, scanlength, x, y, width, height );
        }
        else if( fullScreenSupported )
        {
            drawRgb( backBuffer2, rgbData, offset, scanlength, x, y, width, height );
        }
        else
        {
            logError( "PFX_ReadPixelData: In MIDP2 you must enable pfx_useScreenBuffer to have this work! Or use a custom graphics (sprite_allowPixelArrayGraphics)" );
        }
    }

    private static final void blendPixels( int[] srcPixels, int offset, int scansize, int skipX, int[] destPixels,
                                           int x, int y, int width, int height, int destScanlineLength, int alpha )
    {
        alpha = ( alpha & 255 ) << 24;
        int srcOffset = offset;
        int dstOffset = 0;
        while( x != width )
        {
            int tempSrcOffset = srcOffset + scansize;
            for( int i = height; i >= 0; i-- )
            {
                int srcPixel = srcPixels[ tempSrcOffset ];
                int destPixel = destPixels[ dstOffset ];
                int srcG = ( srcPixel & 65280 ) >> 8;
                int srcB = srcPixel & 255;
                int destR = ( destPixel & 16711680 ) >> 16;
                int destG = ( destPixel & 65280 ) >> 8;
                int destB = destPixel & 255;
                int blendR = ( destR * ( ( srcPixel & 16711680 ) >> 16 ) ) >> 6;
                int ar = destR + blendR > 255 ? 255 : destR + blendR;
                int blendG = ( destG * srcG ) >> 6;
                int ag = destG + blendG > 255 ? 255 : destG + blendG;
                int blendB = ( destB * srcB ) >> 6;
                int ab = destB + blendB > 255 ? 255 : destB + blendB;
                destPixels[ dstOffset ] = alpha | ar << 16 | ag << 8 | ab;
                tempSrcOffset += destScanlineLength;
                dstOffset++;
            }
            x += y;
            srcOffset += skipX;
        }
    }

    static final boolean rectIntersects( int ax0, int ay0, int ax1, int ay1, int bx0, int by0, int bx1, int by1 )
    {
        if( ax0 > ax1 )
            reportError( false, "Math_RectIntersect. Ax0 is bigger than Ax1" );
        if( ay0 > ay1 )
            reportError( false, "Math_RectIntersect. Ay0 is bigger than Ay1" );
        if( bx0 > bx1 )
            reportError( false, "Math_RectIntersect. Bx0 is bigger than Bx1" );
        if( by0 > by1 )
            reportError( false, "Math_RectIntersect. By0 is bigger than By1" );
        // Bounds are inclusive, so rectangles that only share an edge (ax1 == bx0) count as
        // intersecting.
        return ax1 < bx0 ? false : ax0 > bx1 ? false : ay1 < by0 ? false : ay0 > by1 ? false : true;
    }

    private byte lookupByte( int key )
    {
        if( 0 != 0 && key < 0 )
            key *= -1;
        Integer idx = new Integer( key );

        byte data = 0;

        if( cacheA == null )
            return data;

        Integer temp = (Integer)cacheA.get( idx );

        if( temp != null )
        {
            data = temp.byteValue();
        }
        else
        {
            temp = (Integer)cacheB.get( idx );
            if( temp != null )
            {
                data = temp.byteValue();
            }
        }

        return data;
    }

    public static boolean isFlagSet( int index )
    {
        // Flags live in one int, so index must be 0..31.
        return 0 != 0 ? keyPressedMaskA[ index ] == 1 : ( keyCount & ( 1 << index ) ) != 0;
    }

    private static byte[] readData( int idx )
    {
        if( idx < 0 )
            reportError( false, "Pack_ReadData.idx is invalid" );
        if( idx >= entryCount )
            reportError( false, "Pack_ReadData.idx is invalid" );
        if( 0 != 0 )
            logError( "Pack_ReadData(" + idx + ")" );
        int size = positionAtData( idx );
        byte[] buffer = null;
        // Compressed entries are decoded into decodedData. The buffer is taken and the static
        // reference cleared, and bytesRead advances by the compressed size.
        if( 1 != 0 && compressed )
        {
            try
            {
                readDecodeTable( packStream, size );
                bytesRead += size;
                buffer = decodedData;
                decodedData = null;
            }
            catch( Exception e )
            {
                reportError( false, "LZMA decompression failed : " + e.toString() );
            }
        }
        else
        {
            buffer = new byte[ size ];
            packReadFully( buffer, 0, buffer.length );
        }
        if( 0 != 0 )
            logError( "     Pack_ReadData(" + idx + ")  DONE" );
        return buffer;
    }

    private static Object readArray( int idx )
    {
        if( idx < 0 )
            reportError( false, "Pack_ReadArray.idx is invalid" );
        if( idx >= entryCount )
            reportError( false, "Pack_ReadArray.idx is invalid" );
        if( 0 != 0 )
            logError( "Pack_ReadArray(" + idx + ")" );
        int size = positionAtData( idx );
        if( 0 != 0 )
            logError( "size of data is " + size );
        // readArray counts consumed bytes in arrayBytesRead. The count is added to bytesRead only
        // when parsing straight from packStream.
        arrayBytesRead = 0;
        Object obj;
        if( 1 != 0 && compressed )
        {
            byte[] temp = readPackData( idx );
            ByteArrayInputStream bais = new ByteArrayInputStream( temp );
            obj = readArray( bais );
        }
        else
        {
            obj = readArray( packStream );
            bytesRead += arrayBytesRead;
        }
        return obj;
    }

    public static int positionAtCoreData( int idx )
    {
        if( currentName == null )
            reportError( false, "Pack_PositionAtData_CORE: m_streamId is null!" );
        int offset = entryOffsets[ idx ];
        // Size excludes the MIME byte, hence the -1.
        int size = entryOffsets[ idx + 1 ] - offset - 1;
        int currentSubpack = 0;
        try
        {
            // Walks across data files of availableBytes each. For example, with 1000 per file,
            // offset 2500 lands in subpack 2 at offset 500. Because the test is >, an offset of
            // exactly 1000 stays in subpack 0.
            while( offset > availableBytes )
            {
                offset -= availableBytes;
                currentSubpack++;
            }
            if( 0 != 0 )
                logError( "[CORE].get " + currentName + "." + currentSubpack + "," + idx );
            InputStream is = openDataFile( currentName, currentSubpack );
            int available = is.available();

            if( 0 != 0 )
            {
                logError( "[CORE].get streamPos=" + bytesRead + ", available=" + available + ", offset=" + offset
                    + ", size " + size );
            }
            // The stream only moves forward, so an earlier offset needs the file reopened.
            if( bytesRead > offset )
            {
                if( 0 != 0 )
                    logError( "Pack Close BAD READING ORDER" );
                if( 1 == 0 && allowStreamReset )
                {
                    is.reset();
                    bytesRead = 0;
                }
                else
                {
                    closePackInput();
                    is = openDataFile( currentName, currentSubpack );
                }
            }
            is.skip( offset - bytesRead );
            mimeType = (int)(byte)is.read() & 255;
            if( 1 != 0 && mimeType >= 127 )
            {
                mimeType -= 127;
                compressed = true;
            }
            compressed = false;
            // The position now sits just past the MIME byte.
            bytesRead = offset + 1;
        }
        catch( Throwable e )
        {
            // Empty catch block
        }
        return size;
    }

    public static byte[] readCoreData( int idx )
    {
        if( currentName == null )
            reportError( false, "Pack_ReadData_CORE: m_streamId is null!" );
        byte[] buffer = readData( currentName, idx, false );
        return buffer;
    }

    static int positionAtData( int idx )
    {
        int size = 0;
        if( 0 != 0 )
        {
            size = positionAtCoreData( idx );
            packStream = dataStream;
            int available = 0;
            try
            {
                available = dataStream.available();
            }
            catch( Throwable e )
            {
                // Empty catch block
            }
            if( size > available )
            {
                logError( "Pack_PositionAtData: partially available (" + available + '/' + size
                    + ") when pack_use_CORE_ResourceManager is TRUE!" );
                size = available;
            }
        }
        else
        {
            int i;
            if( idx < 0 )
                reportError( false, "Pack_PositionAtData.idx is invalid" );
            if( idx >= entryCount )
                reportError( false, "Pack_PositionAtData.idx is invalid" );
            if( 0 != 0 )
                logError( "Pack_PositionAtData(" + idx + ")  current sub : " + currentSubpack );
            // Finds the last subpack whose first entry index is <= idx; subpackOffsets must be
            // ascending. For example, offsets {0,100,250} with idx 120 select subpack 1, and the
            // local index becomes 20.
            for( i = subpackCount - 1; i >= 0 && subpackOffsets[ i ] > idx; i-- )
            {
            }
            if( 0 != 0 )
                logError( "   data " + idx + " is in subpack : " + i );
            if( currentSubpack != i )
            {
                if( 0 != 0 )
                    logError( "   opening subpack : " + i );
                currentSubpack = i;
                releaseCachedPack();
                if( currentSubpack == 0 )
                {
                    // The name is kept in a local because packName is cleared before the call.
                    String l_PackName = packName;
                    packName = null;
                    openPackDefault( l_PackName );
                }
                else
                {
                    packStream = getPackStream( packName + "." + currentSubpack );
                    readSubpackOffsets();
                }
            }
            else if( packStream == null )
            {
                if( 0 != 0 )
                    logError( "   reopening subpack : " + i );
                if( currentSubpack == 0 )
                {
                    String l_PackName = packName;
                    packName = null;
                    openPackDefault( l_PackName );
                }
                else
                {
                    packStream = getPackStream( packName + "." + currentSubpack );
                }
            }
            // Converts the global entry index to an index within the current subpack.
            idx -= subpackOffsets[ currentSubpack ];
            int offset = dataOffsets[ idx ];
            // dataOffsets holds one more entry than there are entries. The raw size includes the
            // leading MIME byte, hence size-- below.
            size = dataOffsets[ idx + 1 ] - dataOffsets[ idx ];
            if( 0 != 0 )
                logError( "   data is at index " + idx + " in this subpack @ offset " + offset + " (" + size + " byte)" );
            seekTo( offset );
            // Reset first so an empty entry reports as uncompressed.
            compressed = false;
            if( size > 0 )
            {
                // The first byte of each entry is its MIME type. Values >= 127 flag compression
                // and store type + 127, so 130 means type 3, compressed.
                mimeType = readUnsignedByte();
                mimeType &= 255;
                if( 1 != 0 && mimeType >= 127 )
                {
                    mimeType -= 127;
                    compressed = true;
                }
                size--;
            }
            if( 0 != 0 && mimeTypes != null )
                logError( "   data mime type is " + mimeType + " (" + getMimeType( mimeType ) + ")" );
        }
        return size;
    }

    static final byte[] readPackData( int idx )
    {
        return 0 != 0 ? readCoreData( idx ) : readData( idx );
    }

    static void seekTo( int idx )
    {
        // Streams are forward-only. Seeking backward reopens the pack and skips from byte 0 using
        // the absolute idx; seeking forward skips only the difference. For example, bytesRead 100
        // and idx 150 skip 50, while idx 40 reopens and skips 40.
        if( bytesRead != idx )
        {
            if( bytesRead > idx )
            {
                if( 0 != 0 )
                    logError( "Pack Close BAD READING ORDER" );
                closeCurrentSource();
                if( currentSubpack == 0 )
                {
                    packStream = getPackStream( packName );
                }
                else
                {
                    packStream = getPackStream( packName + "." + currentSubpack );
                }
                if( packStream == null )
                    reportError( false, "Pack_Seek.internal error" );
            }
            else
            {
                idx -= bytesRead;
            }
            skipBytes( idx );
        }
    }

    static void skipBytes( int count )
    {
        long bytes;
        if( count != 0 )
        {
            // InputStream.skip may skip fewer bytes than asked, so it loops until the count is
            // used up; bytesRead is advanced by the full count up front.
            if( 256 == 0 || mode == 3 )
            {
                bytesRead += count;
                while( count > 0 )
                {
                    try
                    {
                        bytes = packStream.skip( count );
                        count = (int)( (long)count - bytes );
                    }
                    catch( Exception e )
                    {
                        reportError( false, "Pack_Skip.IO exception occured" );
                        return;
                    }
                }
            }
            else
            {
                // Otherwise it skips by reading into a shared 256-byte scratch buffer in chunks.
                // For example, 600 bytes read as 256, 256, 88.
                if( skipBuffer == null )
                    skipBuffer = new byte[ 256 ];
                while( count > 256 )
                {
                    packReadFully( skipBuffer, 0, 256 );
                    count -= 256;
                }
                if( count > 0 )
                    packReadFully( skipBuffer, 0, count );
            }
        }
    }

    static final Object readPackArray( int idx )
    {
        Object obj;
        if( 0 != 0 )
        {
            if( idx < 0 )
                reportError( false, "Pack_ReadArray.idx is invalid" );
            byte[] data = readPackData( idx );
            ByteArrayInputStream bais = new ByteArrayInputStream( data );
            obj = readArray( bais );
        }
        else
        {
            obj = readArray( idx );
        }
        return obj;
    }

    static String getMimeType( int idx )
    {
        if( mimeTypes == null )
            reportError( false, "GetMIME. MIME type not loaded yet, use Pack_LoadMIME first" );
        // An index past the loaded table returns "" rather than reporting an error.
        if( idx >= mimeTypes.length )
            return "";
        String mime = "";
        try
        {
            mime = new String( mimeTypes[ idx ], "UTF-8" );
        }
        catch( Exception e )
        {
            // Empty catch block
        }
        return mime;
    }

    // LZMA range decoder: decodes one bit using an adaptive probability
    private static int decodeBit(int probIdx) {

        // Probabilities are 11-bit (out of 2048), so the range is split at (range >> 11) * prob; a
        // code value below the split decodes as 0.
        long bound = (rangeRange >> 11) * ((long) bitProbs[probIdx]);

        if (codeValue < bound) {
            rangeRange = bound;
            // After a 0 the probability moves 1/32 of the way toward 2048. For example, 1024
            // becomes 1024 + (1024 >> 5) = 1056.
            bitProbs[probIdx] += (2048 - bitProbs[probIdx]) >> 5;
            // Renormalise once the range drops below 2^24 by shifting in the next input byte, so
            // the range keeps 32 bits of precision.
            if (rangeRange < 16777216) {
                codeValue = (codeValue << 8) | (compressedInput[inputPos++] & 0xFF);
                rangeRange <<= 8;
            }

            return 0;
        } else {
            rangeRange -= bound;
            codeValue -= bound;
            // After a 1 the probability decays by 1/32 of itself. For example, 1024 becomes 992.
            bitProbs[probIdx] -= bitProbs[probIdx] >> 5;
            if (rangeRange < 16777216) {
                codeValue = (codeValue << 8) | (compressedInput[inputPos++] & 0xFF);
                rangeRange <<= 8;
            }
            return 1;
        }
    }

    /**
     * Reads 8 bits most significant first through a binary tree of probabilities at probBase+1 ..
     * probBase+255. The leading 1 ends up at bit 8, so the result is 256..511 and callers must
     * drop the 256. For example, eight 0 bits return 256.
     */
    private static int decodeBitTree(int probBase) {
        int i = 1;
        do {
            int b = decodeBit(probBase + i);
            i = (i << 1) | b;
        } while (i < 256);
        return i;
    }

    /**
     * Decodes fixed 50% bits with no probability model. It works on local copies and writes range
     * and code back only at the end.
     */
    private static int decodeDirectBits(int numBits) {

        long rangeLoc = rangeRange, codeLoc = codeValue;
        int result = 0;
        for (; numBits > 0; numBits--) {
            // Halving the range and comparing the code against it yields one equiprobable bit.
            rangeLoc >>= 1;
            result <<= 1;
            if (codeLoc >= rangeLoc) {
                codeLoc -= rangeLoc;
                result |= 1;
            }

            if (rangeLoc < 16777216) {
                rangeLoc <<= 8;
                codeLoc = (codeLoc << 8) | (compressedInput[inputPos++] & 0xFF);
            }
        }

        rangeRange = rangeLoc;
        codeValue = codeLoc;

        return result;
    }

    public static String getString( int index )
    {
        if( textEncoding == null )
            reportError( false, "Text_GetString.current text encoding is not set, use Text_SetEncoding()" );
        String str = null;
        if( 1 != 0 )
        {
            // A string id carries the pack slot in its upper bits and the string number in its low
            // 10 bits. For example, 2053 is pack 2, string 5 (2 * 1024 + 5).
            int packIndex = index >> 10;
            int packMask = ( 1 << 10 ) - 1;
            int strIndex = index & packMask;
            // Once a pack is cached, its offsets and raw bytes have been dropped, so the cached
            // array is the only source for that pack.
            if( 1 != 0 && cachedStrings != null && cachedStrings[ packIndex ] != null )
            {
                str = cachedStrings[ packIndex ][ strIndex ];
            }
            else
            {
                try
                {
                    // Offset tables hold count + 1 entries, and string i spans offsets[i] ..
                    // offsets[i+1]. A zero-length entry returns null rather than an empty string.
                    int size = ( (int)packOffsets[ packIndex ][ strIndex + 1 ] ) - ( (int)packOffsets[ packIndex ][ strIndex ] );
                    if( size == 0 )
                    {
                        str = null;
                    }
                    else
                    {
                        if( 0 != 0 )
                        {
                            if( !textEncoding.equals( "UTF-8" ) )
                            {
                                str = new String( packData[ packIndex ], packOffsets[ packIndex ][ strIndex ], size,
                                    textEncoding );
                            }
                            else
                            {
                                str = decodeUtf8( packData[ packIndex ], packOffsets[ packIndex ][ strIndex ], size );
                            }
                        }
                        else
                        {
                            str = new String( packData[ packIndex ], packOffsets[ packIndex ][ strIndex ], size,
                                textEncoding );
                        }
                    }
                }
                catch( Exception e )
                {
                    reportError( false, "Text_GetString.unable to create string, might try another encoding." + e );
                    str = null;
                }
            }
        }
        else if( 1 != 0 && stringTable != null )
        {
            str = stringTable[ index ];
        }
        else if( 0 != 0 && cacheMap[ index ] != -1 )
        {
            // Map entries are bytes, so & 255 recovers slot numbers above 127.
            str = stringCache[ cacheMap[ index ] & 255 ];
        }
        else
        {
            try
            {
                int size = ( (int)textOffsets[ index + 1 ] ) - ( (int)textOffsets[ index ] );
                if( size == 0 )
                {
                    str = null;
                }
                else
                {
                    if( 0 != 0 )
                    {
                        if( !textEncoding.equals( "UTF-8" ) )
                        {
                            str = new String( stringBytes, textOffsets[ index ], size, textEncoding );
                        }
                        else
                        {
                            str = decodeUtf8( stringBytes, textOffsets[ index ], size );
                        }
                    }
                    else
                    {
                        str = new String( stringBytes, textOffsets[ index ], size, textEncoding );
                    }

                    if( 0 != 0 )
                    {
                        // Fixed ring of 50 slots with round-robin eviction. The evicted string's
                        // map entry is reset to -1 before the slot is reused.
                        stringCache[ cacheNext ] = str;
                        if( cacheSlots[ cacheNext ] != -1 )
                            cacheMap[ cacheSlots[ cacheNext ] ] = -1;
                        cacheMap[ index ] = (byte)cacheNext;
                        cacheSlots[ cacheNext ] = index;
                        cacheNext++;
                        if( cacheNext >= 50 )
                            cacheNext = 0;
                    }
                }
            }
            catch( Exception e )
            {
                reportError( false, "Text_GetString.unable to create string, might try another encoding." + e );
                str = null;
            }
        }
        return str;
    }

    static void buildStringCache( int idx )
    {
        String[] temp;
        int countChar;
        if( 1 == 0 )
        {
            reportError( false,
                "WARNING! Trying to call buildStringCache with an index! You can only do that when text_useMultipleTextPacks is true" );
        }
        else if( packStringCounts[ idx ] != 0 )
        {
            // Every string is decoded first and only then stored in cachedStrings[idx]. While the
            // loop runs, getString still reads the raw bytes; setting the array earlier would make
            // it return its own empty entries.
            temp = new String[ packStringCounts[ idx ] ];
            countChar = 0;
            for( int i = 0; i < packStringCounts[ idx ]; i++ )
            {
                temp[ i ] = getString( ( idx << 10 ) + i );
                if( temp[ i ] != null )
                {
                    countChar += temp[ i ].length();
                }
            }
            cachedStrings[ idx ] = temp;
            // The raw offsets and bytes are released only after all strings exist as String
            // objects.
            packOffsets[ idx ] = null;
            packData[ idx ] = null;
            if( 1 != 0 )
                System.gc();
            // Warning threshold counts 2 bytes per char: 15360 bytes is 7680 characters.
            if( countChar * 2 > 15360 )
            {
                logWarning( "you are caching " + countLoadedStrings() + " string, this comsume " + countChar * 2
                    + " byte of memory, you may consider dividing your text in smaller text package" );
            }
        }
    }

    static void freeTextIndex( int idx )
    {
        if( 1 == 0 )
        {
            reportError( false,
                "Warning! Trying to call Text_FreeIndex(int) when GLLibConfig.text_useMultipleTextPacks is false!" );
        }
        else if( packIds != null )
        {
            // packIds maps a slot to the id used in the per-pack arrays; -1 marks an empty slot.
            int pidx = packIds[ idx ];
            if( pidx != -1 )
            {
                if( 1 != 0 )
                {
                    if( cachedStrings[ pidx ] != null )
                    {
                        // Each string is cleared individually before the array is dropped.
                        for( int i = 0; i < packStringCounts[ pidx ]; i++ )
                        {
                            cachedStrings[ pidx ][ i ] = null;
                        }
                        cachedStrings[ pidx ] = null;
                    }
                }
                packOffsets[ pidx ] = null;
                packData[ pidx ] = null;
                packStringCounts[ pidx ] = 0;
                packIds[ idx ] = -1;
            }
        }
    }

    public static void setFillColor( int fill )
    {
        // The table is rebuilt only when the colour changes or no table exists yet.
        if( fill != fillColor || ( 0 != 0 && backBuffer == null ) || ( 0 == 0 && decodeTable == null ) )
        {
            fillColor = fill;
            if( 0 != 0 && 16 * 16 < 24576 )
                decodeTable = Sprite.tempIntBuffer;
            if( decodeTable == null )
                decodeTable = new int[ 16 * 16 ];
            // Fills all 256 entries of the 16x16 table with the fill colour.
            int i = 16 * 16;
            while( i > 0 )
            {
                i--;
                decodeTable[ i ] = fillColor;
            }
            if( 0 != 0 )
            {
                backBuffer = 0 != 0 ? Frame.createRGBImage( decodeTable, 16, 16, true )
                    : Frame.createRGBImage( decodeTable, 16, 16, true );
            }
        }
    }

    /**
     * Keeps alpha and red, then copies red into green and blue to give a grey of the red level.
     * For example, 0xFF804020 becomes 0xFF808080.
     */
    static final int replicateRed( int rgb )
    {
        int redColor = ( rgb & 16711680 ) >> 16;
        redColor &= 255;
        rgb &= -65536;
        return redColor | ( rgb | redColor << 8 );
    }

    static int readShort( InputStream is ) throws IOException
    {
        int b1 = readByte( is );
        b1 &= 255;
        int b2 = readByte( is );
        b2 &= 255;
        // Little-endian: bytes 0x34, 0x12 give 0x1234.
        return b1 | ( b2 << 8 );
    }

    static final void updateClipRect( Canvas2 graphics, int x, int y, int w, int h )
    {
        int tmpx = 0;
        if( 0 != 0 )
        {
            tmpx = Sprite.mirrorAxis - y - h;
            y = x;
            x = tmpx;
            int tmp = w;
            w = h;
            h = tmp;
        }

        if( 1 != 0 && Sprite.clipBounds != null )
        {
            // Intersects with the current clip: widths become right and bottom edges, then the
            // larger left/top and smaller right/bottom are kept, then converted back to sizes. For
            // example, clip (0,0,100,100) with (50,50,100,100) gives (50,50,50,50).
            Sprite.clipWidth += Sprite.clipX;
            Sprite.clipHeight += Sprite.clipY;
            int tmpw = x + w;
            int tmph = y + h;

            Sprite.clipX = Sprite.clipX > x ? Sprite.clipX : x;
            Sprite.clipY = Sprite.clipY > y ? Sprite.clipY : y;
            Sprite.clipWidth = Sprite.clipWidth < tmpw ? Sprite.clipWidth : tmpw;
            Sprite.clipHeight = Sprite.clipHeight < tmph ? Sprite.clipHeight : tmph;
            Sprite.clipWidth = Sprite.clipWidth - Sprite.clipX;
            Sprite.clipHeight = Sprite.clipHeight - Sprite.clipY;
        }
        else
        {
            graphics.setClip( x, y, w, h );
        }
    }

    private static int elapsedTime;
    static boolean effectEnabled;

    // Fills a rectangle with a colour gradient drawn line by line; type selects the direction.
    public static void drawGradientLine(final Canvas2 g, final int x, final int y, final int width, final int height, final int beginColor, final int endColor, final int type) {
        // Only the RGB bytes are used; the alpha bytes of both colours are ignored. A type other
        // than 4, 8, 16 or 32 draws nothing.
        final int beginRed = beginColor >> 16 & 0xFF;
        final int beginGreen = beginColor >> 8 & 0xFF;
        final int beginBlue = beginColor >> 0 & 0xFF;
        final int endRed = endColor >> 16 & 0xFF;
        final int endGreen = endColor >> 8 & 0xFF;
        final int endBlue = endColor >> 0 & 0xFF;
        final int diffRedSrc = endRed - beginRed;
        final int diffGreenSrc = endGreen - beginGreen;
        final int diffBlueSrc = endBlue - beginBlue;
        int tempX0 = x;
        int tempY0 = y;
        int tempX1 = x + width - 1;
        int tempY1 = y + height - 1;
        int red;
        int green;
        int blue;
        int gradient;
        if (type == 4) {
            // Channels are kept in 16.16 fixed point so each per-line step keeps its fraction. Red
            // 0 to 255 over a gradient of 100 steps by 167116, about 2.55 per line.
            red = beginRed << 16;
            green = beginGreen << 16;
            blue = beginBlue << 16;
            // gradient is width - 1, so width must be at least 2 or the division throws
            // ArithmeticException. The loop draws width lines, with beginColor on the right edge.
            gradient = ((tempX1 - tempX0));
            final int difr = diffRedSrc * 65536 / gradient;
            final int difg = diffGreenSrc * 65536 / gradient;
            final int difb = diffBlueSrc * 65536 / gradient;
            while (tempX1 >= tempX0) {
                setColorRGB(g, red >> 16, green >> 16, blue >> 16);
                drawLine(g, tempX1, tempY0, tempX1, tempY1);
                red += difr;
                green += difg;
                blue += difb;
                tempX1--;
            }
        } else if (type == 8) {
            red = beginRed << 16;
            green = beginGreen << 16;
            blue = beginBlue << 16;
            // Same precondition, width of at least 2. Lines run left to right, starting at
            // beginColor.
            gradient = ((tempX1 - tempX0));
            final int difr = diffRedSrc * 65536 / gradient;
            final int difg = diffGreenSrc * 65536 / gradient;
            final int difb = diffBlueSrc * 65536 / gradient;
            while (tempX0 <= tempX1) {
                setColorRGB(g, red >> 16, green >> 16, blue >> 16);
                drawLine(g, tempX0, tempY0, tempX0, tempY1);
                red += difr;
                green += difg;
                blue += difb;
                tempX0++;
            }
        } else if (type == 16) {
            red = beginRed << 16;
            green = beginGreen << 16;
            blue = beginBlue << 16;
            // gradient is height - 1, so height must be at least 2. Lines run bottom to top,
            // starting at beginColor.
            gradient = ((tempY1 - tempY0));
            final int difr = diffRedSrc * 65536 / gradient;
            final int difg = diffGreenSrc * 65536 / gradient;
            final int difb = diffBlueSrc * 65536 / gradient;
            while (tempY1 >= tempY0) {
                setColorRGB(g, red >> 16, green >> 16, blue >> 16);
                drawLine(g, tempX0, tempY1, tempX1, tempY1);
                red += difr;
                green += difg;
                blue += difb;
                tempY1--;
            }
        } else if (type == 32) {
            red = beginRed << 16;
            green = beginGreen << 16;
            blue = beginBlue << 16;
            // Height must be at least 2. Lines run top to bottom, starting at beginColor.
            gradient = ((tempY1 - tempY0));
            final int difr = diffRedSrc * 65536 / gradient;
            final int difg = diffGreenSrc * 65536 / gradient;
            final int difb = diffBlueSrc * 65536 / gradient;
            while (tempY0 <= tempY1) {
                setColorRGB(g, red >> 16, green >> 16, blue >> 16);
                drawLine(g, tempX0, tempY0, tempX1, tempY0);
                red += difr;
                green += difg;
                blue += difb;
                tempY0++;
            }
        }
    }
    
    static void loadTextPack(final String filename, final int pack) {
        if (1 != 0) {
            // The slot is freed before it is filled again, so a reload does not keep the old
            // tables.
            freeTextIndex(pack);
        } else {
            unloadStringTables();
        }
        // The 32-slot tables are created on the first load only. -1 marks a slot with no pack
        // loaded.
        if (1 != 0 && Debug.packIds == null) {
            Debug.packIds = new int[32];
            for (int i = 0; i < 32; ++i) {
                Debug.packIds[i] = -1;
            }
            Debug.packData = new byte[32][];
            Debug.packOffsets = new int[32][];
            Debug.packStringCounts = new int[32];
            if (1 != 0) {
                Debug.cachedStrings = new String[32][];
            }
        }
        openPackDefault(filename);
        final int id = readTextPack(new ByteArrayInputStream(readPackData(pack)));
        if (1 != 0) {
            // packIds maps the caller's pack number to the slot index read from the stream. The
            // string cache is then built for that slot.
            Debug.packIds[pack] = id;
            if (1 != 0) {
                buildStringCache(Debug.packIds[pack]);
            }
        } else if (1 != 0) {
            loadStringTables();
        } else if (0 != 0) {
            initStringCache();
        }
        // The pack is released once its bytes have been parsed into the tables.
        releaseCachedPack();
    }
    
    // Colour-dodge blend: each dest channel is brightened by the matching src channel.
    private static final void blendPixels2(final int[] src, int srcRow, final int srcX, final int srcRowStep, final int[] dest, int y, final int yStep, final int yEnd, final int width, final int srcStep, final int alpha) {
        // destIndex is never reset between rows, so dest is filled as packed rows of width + 1
        // entries.
        int destIndex = 0;
        // y must reach yEnd exactly through steps of yStep, or the loop never ends.
        while (y != yEnd) {
            int srcIndex = srcRow + srcX;
            // k runs from width down to 0 inclusive, so each row writes width + 1 pixels.
            for (int k = width; k >= 0; --k) {
                final int pixDest = dest[destIndex];
                final int pixSrc = src[srcIndex];
                final int rDest = (pixDest & 0xFF0000) >> 16;
                final int gDest = (pixDest & 0xFF00) >> 8;
                final int bDest = pixDest & 0xFF;
                final int rSrc = (pixSrc & 0xFF0000) >> 16;
                final int gSrc = (pixSrc & 0xFF00) >> 8;
                final int bSrc = pixSrc & 0xFF;
                int r2;
                // A source channel of 255 is forced to 255, which also avoids dividing by zero.
                if (rSrc == 255) {
                    r2 = 255;
                } else {
                    // This is a dodge blend: dest * 256 / (255 - src), capped at 255. Dest 100
                    // with src 128 gives 25600 / 127 = 201.
                    int linh = (rDest << 8) / (255 - rSrc);
                    if (linh > 255) {
                        linh = 255;
                    }
                    r2 = linh;
                }
                int g2;
                if (gSrc == 255) {
                    g2 = 255;
                } else {
                    int linh = (gDest << 8) / (255 - gSrc);
                    if (linh > 255) {
                        linh = 255;
                    }
                    g2 = linh;
                }
                int b2;
                if (bSrc == 255) {
                    b2 = 255;
                } else {
                    int linh = (bDest << 8) / (255 - bSrc);
                    if (linh > 255) {
                        linh = 255;
                    }
                    b2 = linh;
                }
                // The dest alpha is replaced by the alpha argument, which must be 0..255 or it
                // spills into the colour bits.
                dest[destIndex] = (b2 | (alpha << 24 | r2 << 16 | g2 << 8));
                srcIndex += srcStep;
                ++destIndex;
            }
            y += yStep;
            srcRow += srcRowStep;
        }
    }
    
    final static void initStateEntry(final int i) {
        switch (i) {
            case 0: {
                if (0 != 0) {
                    Debug.effectParams[0][4] = 250;
                }
                break;
            }
            case 1: {
                if (0 != 0) {
                    Debug.effectParams[1][3] = 250;
                }
                break;
            }
            case 5: {
                if (0 != 0) {
                    Debug.effectParams[5][0] = 255;
                }
                break;
            }
            case 6: {
                if (0 != 0) {
                    Debug.effectParams[6][0] = 255;
                }
                break;
            }
            case 7: {
                if (0 != 0) {
                    Debug.effectParams[7][0] = 255;
                    Debug.effectParams[7][1] = 0;
                }
                break;
            }
            case 8: {
                if (0 != 0) {
                    Debug.effectParams[8][0] = 255;
                }
                break;
            }
            case 9: {
                if (0 != 0) {
                    Debug.effectParams[9][1] = -1;
                    Debug.effectParams[9][0] = -1;
                    Debug.effectParams[9][2] = 0;
                }
                break;
            }
            case 10: {
                if (0 != 0) {
                    Debug.effectParams[10][1] = 0;
                    Debug.effectParams[10][2] = 40;
                    Debug.effectParams[10][3] = 16777215;
                    Debug.effectParams[10][4] = 0;
                    Debug.effectParams[10][5] = 8;
                    Debug.effectParams[10][0] = -1;
                }
                break;
            }
            case 11: {
                if (0 != 0) {
                    Debug.effectParams[11][0] = 172;
                    Debug.effectParams[11][1] = 104;
                    Debug.effectParams[11][2] = 2;
                    Debug.effectParams[11][3] = 0;
                    Debug.effectParams[11][4] = 0;
                    Debug.effectParams[11][5] = 0;
                    Debug.effectParams[11][6] = 256;
                    Debug.effectParams[11][7] = 512;
                    Debug.effectParams[11][8] = 4;
                    Debug.effectParams[11][9] = 4;
                    Debug.effectParams[11][10] = 16;
                    Debug.effectParams[11][11] = 112;
                    Debug.effectParams[11][12] = 64;
                    Debug.effectParams[11][13] = 72;
                    Debug.effectParams[11][14] = 3;
                }
                break;
            }
            case 12: {
                if (0 != 0) {
                    Debug.effectParams[12][1] = 255;
                    Debug.effectParams[12][0] = -1;
                }
                break;
            }
            case 13: {
                if (0 != 0) {
                    Debug.effectParams[13][1] = 100;
                    Debug.effectParams[13][2] = -1;
                    Debug.effectParams[13][0] = -1;
                    Debug.effectParams[13][3] = 100;
                    Debug.effectParams[13][4] = 100;
                }
                break;
            }
            case 14: {
                if (0 != 0) {
                    Debug.effectParams[14][0] = -16777216;
                }
                break;
            }
            case 15: {
                if (0 != 0) {
                    Debug.effectParams[15][0] = 0;
                    Debug.effectParams[15][1] = -1;
                    Debug.effectParams[15][2] = -1;
                    Debug.effectParams[15][3] = -1;
                    Debug.effectParams[15][4] = -1;
                    Debug.effectParams[15][5] = -1;
                    Debug.effectParams[15][6] = -1;
                }
                break;
            }
            default: {
                break;
            }
        }
    }
    
    final static void updateTimers(final int dt) {
        if (0 != 0 && (Debug.activeFlags & 1 << 0) != 0x0) {
            final int t = Debug.effectParams[0][2];
            if (Debug.effectParams[0][3] == 0) {
                if (t < Debug.effectParams[0][1]) {
                    int tt = t + Debug.effectParams[0][4] * dt;
                    if (tt >= Debug.effectParams[0][1]) {
                        tt = Debug.effectParams[0][1];
                        Debug.effectParams[0][3] = 1;
                    }
                    Debug.effectParams[0][2] = tt;
                }
            } else if (Debug.effectParams[0][3] == 2 && t > 0) {
                int tt = t - Debug.effectParams[0][4] * dt;
                if (tt <= 0) {
                    Debug.effectParams[0][3] = 3;
                    disableEffect(0, false);
                    tt = 0;
                }
                Debug.effectParams[0][2] = tt;
            }
        }
        if (0 != 0 && (Debug.activeFlags & 1 << 1) != 0x0) {
            if (Debug.effectParams[1][5] != 0) {
                if (Debug.effectParams[1][5] > 0) {
                    Debug.effectParams[1][5]--;
                }
                Debug.effectEnabled = false;
                Debug.pendingFlag = 1;
            } else {
                Debug.effectEnabled = true;
            }
            final int t = Debug.effectParams[1][1];
            if (Debug.effectParams[1][2] == 0) {
                if (t < Debug.effectParams[1][0]) {
                    int tt = t + Debug.effectParams[1][3] * dt;
                    if (tt >= Debug.effectParams[1][0]) {
                        tt = Debug.effectParams[1][0];
                        Debug.effectParams[1][2] = 1;
                        disableEffect(1, false);
                    }
                    Debug.effectParams[1][1] = tt;
                }
            } else if (Debug.effectParams[1][2] == 2 && t > 0) {
                int tt = t - Debug.effectParams[1][3] * dt;
                if (tt <= 0) {
                    Debug.effectParams[1][2] = 3;
                    disableEffect(1, false);
                    tt = 0;
                }
                Debug.effectParams[1][1] = tt;
            }
        }
        if ((Debug.pendingFlag != 0 || Debug.bufferIndex != 0) && Debug.fullScreenSupported) {
            Debug.currentGraphics = Debug.screenGraphics = Debug.backGraphics;
        }
        Debug.elapsedTime += dt;
    }
    
    protected static void setCurrentPointer(final int pointerId) {
        if (0 != 0 && 1 > 1) {
            if (pointerId >= 1) {
                reportError(false, new StringBuffer().append("Pointer_SetCurrentPointer: pointer ID ").append(pointerId).append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
            }
            currentPointer = pointerId;
        }
    }
    
    private static final void updatePointerState(final int pointerId) {
        switchPointerState(0, pointerId);
    }
    
    private static void adjustPointerRotation(final int pointerId) {
        if (0 != 0) {
            if (pointerId >= 1) {
                reportError(false, new StringBuffer().append("Pointer_AdjustToRotatedCoordinates: pointer ID ").append(pointerId).append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
            }
            if (1 > 1) {
                final int y = pointerYs[pointerId];
                pointerYs[pointerId] = screenHeight6 - pointerXs[pointerId];
                pointerXs[pointerId] = y;
            }
            if (pointerId == 0) {
                final int y = pointerY;
                pointerY = screenHeight6 - pointerX;
                pointerX = y;
            }
        }
    }
    
    // Reads a little-endian 32-bit integer.
    static int readInt(final InputStream ins) throws IOException {
        // Java evaluates operands left to right, so the first byte read ends up in the low bits.
        // Bytes 01 02 00 00 give 513.
        return (readByte(ins) & 0xFF) | (readByte(ins) & 0xFF) << 8 | ((readByte(ins) & 0xFF) << 16 | (readByte(ins) & 0xFF) << 24);
    }
    
    final static void drawVerticalLine(final Canvas2 g, int x, int y, int w, int h) {
        int rx;
        int ry;
        int rw;
        int rh;
        if (0 != 0) {
            rx = Sprite.mirrorAxis - y - h;
            ry = x;
            rw = h;
            rh = w;
        } else {
            rx = x;
            ry = y;
            rw = w;
            rh = h;
        }
        if (0 != 0 && Sprite.scaleEnabled) {
            if (0 != 0) {
                if (Sprite.scaleByShift) {
                    rx <<= Sprite.scaleShiftX;
                }
                else {
                    rx = rx * Sprite.scaleMulX / Sprite.scaleDivX;
                }
            }
            if (0 != 0) {
                if (Sprite.scaleByShift) {
                    ry <<= Sprite.scaleShiftY;
                }
                else {
                    ry = ry * Sprite.scaleMulY / Sprite.scaleDivY;
                }
            }
            if (0 != 0) {
                if (Sprite.scaleByShift) {
                    rw <<= Sprite.scaleShiftX;
                }
                else {
                    rw = rw * Sprite.scaleMulX / Sprite.scaleDivX;
                }
            }
            if (0 != 0) {
                if (Sprite.scaleByShift) {
                    rh <<= Sprite.scaleShiftY;
                }
                else {
                    rh = rh * Sprite.scaleMulY / Sprite.scaleDivY;
                }
            }
        }
        // While Sprite.clipBounds is set, the rectangle is only stored in Sprite.clipX to
        // clipHeight and nothing is drawn.
        if (1 != 0 && Sprite.clipBounds != null) {
            Sprite.clipX = rx;
            Sprite.clipY = ry;
            Sprite.clipWidth = rw;
            Sprite.clipHeight = rh;
        }
        else {
            g.setClip(rx, ry, rw, rh);
            if (0 != 0) {
                g.clipRect(rx, ry, rw, rh);
            }
        }
    }
    
    final static void drawArc(final Canvas2 g, int x, int y, int width, int height, int startAngle, int arcAngle) {
        int rx;
        int ry;
        int rw;
        int rh;
        if (0 != 0) {
            rx = Sprite.mirrorAxis - y - height;
            startAngle -= 90;
            ry = x;
            rh = width;
            rw = height;
        } else {
            rh = height;
            rw = width;
            rx = x;
            ry = y;
        }
        if (0 != 0 && Sprite.scaleEnabled) {
            if (0 != 0) {
                if (Sprite.scaleByShift) {
                    rx <<= Sprite.scaleShiftX;
                }
                else {
                    rx = rx * Sprite.scaleMulX / Sprite.scaleDivX;
                }
            }
            if (0 != 0) {
                if (Sprite.scaleByShift) {
                    ry <<= Sprite.scaleShiftY;
                }
                else {
                    ry = ry * Sprite.scaleMulY / Sprite.scaleDivY;
                }
            }
            if (0 != 0) {
                if (Sprite.scaleByShift) {
                    rw <<= Sprite.scaleShiftX;
                }
                else {
                    rw = rw * Sprite.scaleMulX / Sprite.scaleDivX;
                }
            }
            if (0 != 0) {
                if (Sprite.scaleByShift) {
                    rh <<= Sprite.scaleShiftY;
                }
                else {
                    rh = rh * Sprite.scaleMulY / Sprite.scaleDivY;
                }
            }
        }
        g.drawArc(rx, ry, rw, rh, startAngle, arcAngle);
    }
    
    // Draws an anti-aliased line whose alpha goes from a0 to a1, two pixels per step.
    static void drawAntialiasedLine(final Canvas2 g, int x0, int y0, int x1, int y1, final int color, final int a0, final int a1) {
        final int dx = x1 - x0;
        final int dy = y1 - y0;
        // A line is x-major only when |dx| is strictly larger than |dy|, with one pass per column.
        // An exact diagonal goes through the y-major branch.
        if ((((dx < 0) ? (-dx) : dx) > ((dy < 0) ? (-dy) : dy))) {
            int startX;
            int startY;
            int startAlpha;
            int endX;
            int endY;
            int endAlpha;
            // The endpoints are swapped so x always increases. The alphas are swapped with them,
            // so a0 stays tied to (x0, y0).
            if (x1 < x0) {
                endAlpha = a0;
                startX = x1;
                endY = y0;
                endX = x0;
                startY = y1;
                startAlpha = a1;
            }
            else {
                startX = x0;
                endAlpha = a1;
                endX = x1;
                endY = y1;
                startAlpha = a0;
                startY = y0;
            }
            final int lenX = endX - startX;
            final int lenY = endY - startY;
            // The slope is held in 16.16 fixed point. lenY 3 over lenX 12 gives 16384, a quarter
            // row per column. In this branch lenX is always greater than 0.
            final int slope = (lenX != 0) ? ((lenY << 16) / lenX) : 0;
            // The (startX - startX) term is zero, so the start position is startY plus one slope
            // step.
            final int startFp = (startY << 16) + (startX - startX) * slope + slope;
            final int endFp = (endY << 16) + (endX - endX) * slope;
            // The alpha step is also 16.16. For example, alpha 0 to 255 over 10 columns steps by
            // 1671168.
            final int da = (lenX != 0) ? ((endAlpha - startAlpha << 16) / lenX) : 0;
            // Only entries 0 and 1 of this buffer are written, so it needs at least two ints.
            final int[] dest = Sprite.getPixelBuffer((int[]) null);
            final int alphaFp = startAlpha << 16;
            int x;
            // Columns left of the clip are skipped. Position and alpha are advanced by the skipped
            // count so the visible part stays on the same path.
            if (startX > g.getClipX()) {
                x = startX;
            }
            else {
                x = g.getClipX();
            }
            // endX is clamped to the clip's right edge. The loop stops before endX.
            if (endX >= g.getClipX() + g.getClipWidth()) {
                endX = g.getClipX() + g.getClipWidth();
            }
            final int skipped = x - startX;
            int pos = startFp + slope * skipped;
            int alpha = alphaFp + skipped * da;
            final int clipBottom = g.getClipY() + g.getClipHeight();
            final int clipTop = g.getClipY();
            int anti_y = 0;
            // A straight line cannot re-enter the vertical clip band once it has left it. So after
            // one pixel has been drawn, the first out-of-band column ends the whole line.
            for (; x < endX; x++) {
                final int row = pos >> 16;
                if (row >= clipTop && row < clipBottom) {
                    anti_y = 1;
                    final int frac = 0xFFFF & pos;
                    // The top byte becomes weight * alpha / 256, where weight is 0..255 and alpha
                    // is 16.16. The int product may wrap, but its low 32 bits still hold the right
                    // top byte. For example, frac 0x4000 with alpha 200 gives weights 191 and 64,
                    // so the alphas are 149 and 50. dest[0] takes the share for row and dest[1]
                    // the rest for the next row. color is ORed in, so its own top byte must be 0.
                    dest[0] = (65535 - frac >> 8) * alpha & ~0xFFFFFF | color;
                    dest[1] = (frac >> 8) * alpha & ~0xFFFFFF | color;
                    drawRgbArray(g, dest, 0, 1, x, row, 1, 2, true, true, 0, -1, true);
                    pos += slope;
                    alpha += da;
                }
                else {
                    pos += slope;
                    alpha += da;
                    if (anti_y != 0) {
                        return;
                    }
                }
            }
        }
        else {
            int startX;
            int startY;
            int startAlpha;
            int endX;
            int endY;
            int endAlpha;
            if (y1 < y0) {
                endAlpha = a0;
                startX = x1;
                endY = y0;
                endX = x0;
                startY = y1;
                startAlpha = a1;
            }
            else {
                startX = x0;
                endAlpha = a1;
                endX = x1;
                endY = y1;
                startAlpha = a0;
                startY = y0;
            }
            final int lenX = endX - startX;
            final int lenY = endY - startY;
            final int slope = (lenY != 0) ? ((lenX << 16) / lenY) : 0;
            final int startFp = (startX << 16) + (startY - startY) * slope + slope;
            final int endFp = (endX << 16) + (endY - endY) * slope;
            final int da = (lenY != 0) ? ((endAlpha - startAlpha << 16) / lenY) : 0;
            final int alphaFp = startAlpha << 16;
            // Only entries 0 and 1 are written, so this buffer needs at least two ints.
            final int[] dest = Sprite.tempIntBuffer;
            int y;
            if (startY > g.getClipY()) {
                y = startY;
            }
            else {
                y = g.getClipY();
            }
            if (endY >= g.getClipY() + g.getClipHeight()) {
                endY = g.getClipY() + g.getClipHeight();
            }
            final int skipped = y - startY;
            int pos = startFp + slope * skipped;
            int alpha = alphaFp + skipped * da;
            final int clipRight = g.getClipX() + g.getClipWidth();
            final int clipLeft = g.getClipX();
            int anti_x = 0;
            // Once a pixel has landed inside the horizontal clip band, leaving it ends the line,
            // as in the x-major branch.
            for (; y < endY; y++) {
                final int column = pos >> 16;
                if (column >= clipLeft && column < clipRight) {
                    anti_x = 1;
                    final int frac = 0xFFFF & pos;
                    // Same split as the x-major branch, across the column and the one after it.
                    // color must carry a zero top byte.
                    dest[0] = (65535 - frac >> 8) * alpha & ~0xFFFFFF | color;
                    dest[1] = (frac >> 8) * alpha & ~0xFFFFFF | color;
                    drawRgbArray(g, dest, 0, 2, column, y, 2, 1, true, true, 0, -1, true);
                    pos += slope;
                    alpha += da;
                }
                else {
                    pos += slope;
                    alpha += da;
                    if (anti_x != 0) {
                        return;
                    }
                }
            }
        }
    }
    
    static void loadPack(final String filename, final int pack) {
        if (0 != 0) {
            loadTextPack(filename, pack);
        }
        else {
            openPack(filename, pack);
        }
    }
    
    // Returns the loaded pack's index, or the text size in single-pack mode.
    private static int readTextPack(final InputStream ins) {
        int result;
        if (1 != 0) {
            result = 0;
            try {
                if (Debug.packStringCounts == null) {
                    reportError(false, "Text_LoadTextFromStream: text_multiple_nbStrings is null");
                }
                // The table slot comes from the stream's first byte, not from the caller.
                result = readByte(ins);
                if (result >= 32) {
                    reportError(false, "Text_LoadTextFromStream: Trying to load a tab higher than GLLibConfig.text_maxPacks!");
                }
                int totalCount = Debug.packStringCounts[result] = readInt(ins);
                // At most 1024 strings are kept per pack; the offsets of the rest are read past.
                if (Debug.packStringCounts[result] > (1 << 10)) {
                    reportError(false, new StringBuffer().append("WARNING! You are loading a text pack with more than ").append(1 << 10).append(" strings! All extras will be ignored").toString());
                    Debug.packStringCounts[result] = 1 << 10;
                }
                // Entry 0 stays 0, so string i spans offsets i to i + 1, and the last offset is
                // the total data size. Offsets 0, 5, 12 mean 12 data bytes, with string 1 at bytes
                // 5..11.
                Debug.packOffsets[result] = new int[Debug.packStringCounts[result] + 1];
                for (int i = 1; i < Debug.packStringCounts[result] + 1; ++i) {
                    Debug.packOffsets[result][i] = readInt(ins);
                }
                for (int i = Debug.packStringCounts[result]; i < totalCount; ++i) {
                    readInt(ins);
                }
                Debug.packData[result] = new byte[Debug.packOffsets[result][Debug.packStringCounts[result]]];
                readFully(ins, Debug.packData[result], 0, Debug.packData[result].length);
            }
            catch (Exception e) {
                logError(new StringBuffer().append("exception during loading ").append(e).toString());
            }
        }
        else {
            try {
                Debug.nbStrings = readInt(ins);
                Debug.textOffsets = new int[Debug.nbStrings + 1];
                for (int i = 1; i < Debug.nbStrings + 1; ++i) {
                    Debug.textOffsets[i] = readInt(ins);
                }
                Debug.stringBytes = new byte[Debug.textOffsets[Debug.nbStrings]];
                readFully(ins, Debug.stringBytes, 0, Debug.stringBytes.length);
            }
            catch (Exception ex) {}
            // This is the bytes held: string data plus 4 per offset entry. The shift binds after
            // the +1, so 100 bytes and 9 strings give 100 + 40 = 140.
            result = (Debug.stringBytes.length + (Debug.nbStrings + 1 << 2));
        }
        return result;
    }
    
    static int packReadFully(final byte[] array, final int offset, final int length) {
        if (array == null) {
            reportError(false, "Pack_ReadFully.array is null");
        }
        if (offset < 0) {
            reportError(false, "Pack_ReadFully.offset is negative");
        }
        if (length < 0) {
            reportError(false, "Pack_ReadFully.length is negative");
        }
        if (offset + length > array.length) {
            reportError(false, "Pack_ReadFully.offset+length is bigger than array size");
        }
        int l = length;
        int o = offset;
        // read may return fewer bytes than asked, so the loop continues until length bytes have
        // arrived.
        while (l > 0) {
            try {
                final int r = Debug.packStream.read(array, o, l);
                if (r < 0) {
                    reportError(false, "Pack_ReadFully.EOF");
                    break;
                }
                l -= r;
                o += r;
            }
            catch (Exception e) {
                reportError(false, "Pack_Read.IO exception occured");
                break;
            }
        }
        // The counter grows by the bytes actually transferred, less than length at an early end.
        Debug.bytesRead += length - l;
        return length - l;
    }
    
    final static void drawLine(final Canvas2 g, int x0, int y0, int x1, int y1) {
        int startX;
        int endX;
        if (0 != 0) {
            startX = Sprite.mirrorAxis - y0 - 1;
            endX = Sprite.mirrorAxis - y1 - 1;
            y1 = x1;
            y0 = x0;
        }
        else {
            endX = x1;
            startX = x0;
        }
        // While Sprite.clipBounds is set, the line goes into that pixel buffer with alpha forced
        // to opaque, bypassing g.
        if (1 != 0 && Sprite.clipBounds != null) {
            Sprite.drawLineARGB(Sprite.clipBounds, Sprite.screenWidth, Sprite.screenHeight, Sprite.screenDepth, startX, y0, endX, y1, 0xFF000000 | g.getColor());
        }
        else {
            if (0 != 0 && Sprite.scaleEnabled) {
                if (0 != 0) {
                    if (Sprite.scaleByShift) {
                        startX <<= Sprite.scaleShiftX;
                    }
                    else {
                        startX = Sprite.scaleMulX * startX / Sprite.scaleDivX;
                    }
                }
                if (0 != 0) {
                    if (Sprite.scaleByShift) {
                        y0 <<= Sprite.scaleShiftY;
                    }
                    else {
                        y0 = Sprite.scaleMulY * y0 / Sprite.scaleDivY;
                    }
                }
                if (0 != 0) {
                    if (Sprite.scaleByShift) {
                        endX <<= Sprite.scaleShiftX;
                    }
                    else {
                        endX = Sprite.scaleMulX * endX / Sprite.scaleDivX;
                    }
                }
                if (0 != 0) {
                    if (Sprite.scaleByShift) {
                        y1 <<= Sprite.scaleShiftY;
                    }
                    else {
                        y1 = Sprite.scaleMulY * y1 / Sprite.scaleDivY;
                    }
                }
            }
            if (0 != 0 && y0 > y1) {
                final int temp = y0;
                y0 = y1;
                y1 = temp;
                final int temp2 = startX;
                startX = endX;
                endX = temp2;
            }
            g.drawLine(startX, y0, endX, y1);
        }
    }
    
    final static void fillArc(final Canvas2 g, int x, int y, int width, int height, int startAngle, int arcAngle) {
        int rx;
        int ry;
        int rw;
        int rh;
        if (0 != 0) {
            rx = Sprite.mirrorAxis - y - height;
            startAngle -= 90;
            ry = x;
            rh = width;
            rw = height;
        } else {
            rh = height;
            rw = width;
            rx = x;
            ry = y;
        }
        if (0 != 0 && Sprite.scaleEnabled) {
            if (0 != 0) {
                if (Sprite.scaleByShift) {
                    rx <<= Sprite.scaleShiftX;
                }
                else {
                    rx = rx * Sprite.scaleMulX / Sprite.scaleDivX;
                }
            }
            if (0 != 0) {
                if (Sprite.scaleByShift) {
                    ry <<= Sprite.scaleShiftY;
                }
                else {
                    ry = ry * Sprite.scaleMulY / Sprite.scaleDivY;
                }
            }
            if (0 != 0) {
                if (Sprite.scaleByShift) {
                    rw <<= Sprite.scaleShiftX;
                }
                else {
                    rw = rw * Sprite.scaleMulX / Sprite.scaleDivX;
                }
            }
            if (0 != 0) {
                if (Sprite.scaleByShift) {
                    rh <<= Sprite.scaleShiftY;
                }
                else {
                    rh = rh * Sprite.scaleMulY / Sprite.scaleDivY;
                }
            }
        }
        g.fillArc(rx, ry, rw, rh, startAngle, arcAngle);
    }
    
    static void logError(final String msg) {
    }

	public static boolean scrollDirty;
	static int prevKeyMask2;
    static byte[]               keyPressedMaskB       = null; // Used by key-repeat.
	static int codeTable1;
	static int repeatCountdown;
	static int repeatDelay;

	protected static void initKeyMappings()
	{
		// The tables are recreated first, so mappings from an earlier call are discarded and the
		// puts below never hit a null table.
		createKeyTables();
		cacheA.put(new Integer(48), new Integer(0x0006));
		cacheA.put(new Integer(49), new Integer(0x0007));
		cacheA.put(new Integer(50), new Integer(0x0001));
		cacheA.put(new Integer(51), new Integer(0x0009));
		cacheA.put(new Integer(52), new Integer(0x0003));
		cacheA.put(new Integer(53), new Integer(0x0005));
		cacheA.put(new Integer(54), new Integer(0x0004));
		cacheA.put(new Integer(55), new Integer(0x000D));
		cacheA.put(new Integer(56), new Integer(0x0002));
		cacheA.put(new Integer(57), new Integer(0x000F));
		cacheA.put(new Integer(35), new Integer(0x0011));
		cacheA.put(new Integer(42), new Integer(0x0010));

		if (1 == 1)
		{
			cacheA.put(new Integer(-6), new Integer(0x0012));
			cacheA.put(new Integer(-7), new Integer(0x0013));
		}
		else
		{
			cacheA.put(new Integer(-6), new Integer(0x0013));
			cacheA.put(new Integer(-7), new Integer(0x0012));
		}

		if (0 == 1)
		{
			cacheA.put(new Integer(0), new Integer(0x0016));
			cacheA.put(new Integer(0), new Integer(0x0017));
		}

		cacheB.put(new Integer(-5), new Integer(0x0005));
		cacheB.put(new Integer(-1), new Integer(0x0001));
		cacheB.put(new Integer(-2), new Integer(0x0002));
		cacheB.put(new Integer(-3), new Integer(0x0003));
		cacheB.put(new Integer(-4), new Integer(0x0004));
	}

	// Updates the input state once per frame
	private void updateFrameState()
	{
		if (0 != 0)
		{
			repeatDelay = -1;
			codeTable1 = -1;
			for (int i = 0; i < bufferSize; i++)
			{
				keyPressedMaskA[i] = keyPressedMaskB[i];
				if (keyPressedMaskB[i] != 0)
				{
					repeatDelay = i;
					if (keyPressedMaskB[i] < 0)
					{
						keyPressedMaskB[i] = 0;
					}
					else if (keyPressedMaskB[i] < 126)
					{
						if (keyPressedMaskB[i] == 1)
						{
							codeTable1 = i;
							lastKeyTime = currentTime;
						}
						keyPressedMaskB[i]++;
						if (i >= 18)
						{
							keyPressedMaskB[i] *= -1;
						}
					}
				}
			}
		}
		else
		{
			// The masks gathered since the last frame become this frame's readable state. The
			// pressed and released accumulators are then zeroed so each press or release shows for
			// one frame only. keyDownMask is left alone because it tracks keys still held.
			keyCount = keyPressedMask;
			prevKeyMask2 = keyReleasedMask;
			keyMask = keyDownMask;
			keyPressedMask = 0;
			keyReleasedMask = 0;
			lastKeyTime = currentTime;
		}
		// While repeatCountdown is positive, every frame ends by clearing all key masks, so input
		// is dropped until it reaches zero or below. Integer.MAX_VALUE holds input off with no
		// countdown. The clear still runs on the frame where the subtraction takes the value to
		// zero or below: with 5 left and frameDelta 10, it drops to -5 and input is cleared
		// one last time.
		if (repeatCountdown > 0)
		{
			if (1 != 0 && repeatCountdown != Integer.MAX_VALUE)
				repeatCountdown -= frameDelta;
			resetFrameCounters();
		}
	}

	public static void createKeyTables()
	{
		cacheB = new Hashtable();
		cacheA = new Hashtable();
	}

	// Resets the input state
	public static void resetFrameCounters()
	{
		if (0 != 0)
		{
			if (keyPressedMaskA != null && keyPressedMaskB != null)
			{
				for (int i = 0; i < bufferSize; i++)
				{
					keyPressedMaskA[i] = 0;
					keyPressedMaskB[i] = 0;
				}
			}
		}
		else
		{
			keyCount = 0;
			prevKeyMask2 = 0;
			keyMask = 0;
			keyDownMask = 0;
			keyPressedMask = 0;
			keyReleasedMask = 0;
		}
	}

	public static int findHighestSetBit()
	{
		if (0 != 0)
		{
			int key = bufferSize;
			while (true)
			{
				if (--key < 0)
				{
					break;
				}
				if (keyPressedMaskA[key] > 0)
				{
					return key;
				}
			}
			return -1;
		}
		else
		{
			// Bits are scanned from bufferSize - 1 down to 0, so only the lowest 24 bits of
			// keyMask count. With keyMask 0x14 (bits 2 and 4) the result is 4; with no bit set it
			// is -1.
			int mask = keyMask;
			int key = bufferSize;
			while (true)
			{
				if (--key < 0)
				{
					key = -1;
					break;
				}
				if ((mask & (1 << key)) != 0)
				{
					return key;
				}
			}
			return key;
		}
	}

	private static void closePackStream()
	{
		if (packStream != null)
		{
			try
			{
				packStream.close();
			}
			catch (Exception e)
			{
			}
			packStream = null;
		}
		// The byte count restarts even when no stream was open, so positions start at 0 for the
		// next pack.
		bytesRead = 0;
	}

	private static void readSubpackOffsets()
	{
		int count;
		// The last subpack has no next start offset, so its size runs to entryCount. With
		// subpackOffsets {0, 5, 9} and entryCount 12, subpack 2 holds 3 entries and subpack 0
		// holds 5.
		if (currentSubpack == subpackCount - 1)
		{
			count = entryCount - subpackOffsets[currentSubpack];
		}
		else
		{
			count = subpackOffsets[currentSubpack + 1] - subpackOffsets[currentSubpack];
		}
		if (0 != 0)
		{
			logError(new StringBuffer().append("   nb of data in this subpack : ").append(count).toString());
		}
		// count + 1 little-endian ints are read, one more than the entries in the subpack. Three
		// entries consume 16 bytes.
		dataOffsets = new int[count + 1];
		for (int i = 0; i < count + 1; i++)
		{
			dataOffsets[i] = readInt32();
			if (0 != 0)
			{
				logError(new StringBuffer().append("   data ").append(i).append(" is @ offset : ").append(dataOffsets[i]).toString());
			}
		}
	}

	private static void closePackInput()
	{
		try {
		if (dataStream != null)
		{
			try
			{
				dataStream.close();
			}
			catch (Throwable t)
			{
			}
			// packStream is dropped together with dataStream but is not closed here on its own.
			dataStream = null;
			packStream = null;
		}
		} catch (Throwable t)
		{
		}
	}

	public static void closePack()
	{
		if (0 != 0)
		{
			logError(new StringBuffer().append("[CORE].Pack_Close_CORE ").append(currentName).toString());
		}
		closePackInput();
		currentName = null;
		entryOffsets = null;
		subpackData = (byte[][]) null;
	}

	static final void releaseCachedPack()
	{
		closeCurrentSource();
		// Only mode 3 keeps the whole pack in memory. The buffer is released after the source is
		// closed, and gc is asked to reclaim it.
		if (mode == 3)
		{
			packData2 = null;
		}
		else if (mode == 2 && 0 != 0)
		{
			rmsData = null;
		}
		if (1 != 0)
		{
			System.gc();
		}
	}

	private static final void closeCurrentSource()
	{
		if (0 != 0)
		{
			closePack();
		}
		else
		{
			closePackStream();
		}
	}

	static int readUnsignedByte()
	{
		int b = 0;
		try
		{
			// bytesRead goes up by one per call, so it follows the read position in packStream.
			b = packStream.read();
		}
		catch (Exception e)
		{
			reportError(false, "Pack_Read.IO exception occured");
		}
		if (b < 0)
		{
			reportError(false, "Pack_Read.EOF");
		}
		bytesRead++;
		return b;
	}

	//	readShort for LittleEndian
	static int readUnsignedShort()
	{
		// Bytes are read low first. The pair 0x34, 0x12 gives 0x1234. The mask keeps each byte to
		// 0..255 before shifting.
		int low = readUnsignedByte() & 0xff;
		int high = (readUnsignedByte() & 0xff) << 8;
		return low | high;
	}

	static int readInt32()
	{
		int b0 = readUnsignedByte() & 0xff;
		int b1 = (readUnsignedByte() & 0xff) << 8;
		int b2 = (readUnsignedByte() & 0xff) << 16;
		// The top byte shifted by 24 lands in the sign bit. Bytes FF FF FF FF give -1, and any
		// value from 2^31 up comes back negative.
		int b3 = (readUnsignedByte() & 0xff) << 24;
		return b0 | b1 | b2 | b3;
	}

	private static void initStringCache()
	{
		if (50 > 255)
		{
			reportError(false, new StringBuffer().append("text_stringCachePoolSize is ").append(50).append(" but should be <= 255").toString());
		}
		if (stringCache == null)
		{
			stringCache = new String[50];
			cacheSlots = new int[50];
		}
		// cacheMap keeps one byte per string, and -1 means the string has no slot. It is only
		// reallocated when too short, so it can be longer than nbStrings. Both arrays are refilled
		// with -1 on every call, and slots are handed out again from 0.
		if ((cacheMap == null) || (cacheMap.length < nbStrings))
		{
			cacheMap = new byte[nbStrings];
		}
		for (int i = 0; i < cacheSlots.length; i++)
		{
			cacheSlots[i] = -1;
		}
		for (int i = 0; i < cacheMap.length; i++)
		{
			cacheMap[i] = -1;
		}
		cacheNext = 0;
	}

	final static int countLoadedStrings()
	{
		int count = 0;
		if (1 != 0)
		{
			if (packStringCounts == null)
			{
				logError("No strings loaded!");
				count = 0;
			}
			else
			{
				// Text package counts are summed over 32 packages, so packStringCounts must hold
				// at least 32 entries. With no counts loaded the total is 0.
				for (int i = 0; i < 32; i++)
				{
					count += packStringCounts[i];
				}
			}
		}
		else
		{
			count = nbStrings;
		}
		return count;
	}

	static void loadStringTables()
	{
		if (1 != 0)
		{
			for (int i = 0; i < 32; i++)
			{
				buildStringCache(i);
			}
		}
		else
		{
			String[] strings = new String[nbStrings];
			int totalChars = 0;
			for (int i = 0; i < nbStrings; i++)
			{
				strings[i] = getString(i);
				if (strings[i] != null)
				{
					totalChars += strings[i].length();
				}
			}
			stringTable = strings;
			textOffsets = null;
			stringBytes = null;
			if (1 != 0)
			{
				System.gc();
			}
			int stringMemory = totalChars * 2;
			if (stringMemory > 15360)
			{
				logWarning(new StringBuffer().append("you are caching ").append(countLoadedStrings()).append(" string, this comsume ").append(stringMemory).append(" byte of memory, you may consider dividing your text in smaller text package").toString());
			}
		}
	}

	static void unloadStringTables()
	{
		if (1 != 0)
		{
			for (int i = 0; i < 32; i++)
			{
				freeTextIndex(i);
			}
		}
		else
		{
			if (stringTable != null)
			{
				for (int i = 0; i < nbStrings; i++)
				{
					stringTable[i] = null;
				}
				stringTable = null;
			}
			textOffsets = null;
			stringBytes = null;
			nbStrings = 0;
		}
	}

	private static void closeRecordStore()
	{
		if (recordStore != null)
		{
			try
			{
				recordStore.closeRecordStore();
			}
			catch (RecordStoreException e)
			{
				logError(new StringBuffer().append("ERROR! Failed closing RMS: ").append(e).toString());
			}
			// The reference is dropped even if close fails, so a later call does not try to close
			// the same store again.
			recordStore = null;
		}
	}

	static void endProfilerEvent()
	{
		if (namedEventActive && System.getProperty("EMU://EndNamedEvent") == null)
		{
			reportError(false, "Failed to call EndNamedEvent");
		}
		// Begin/end calls must pair up. The depth is decremented first, and the timestamp goes to
		// the event index at the new depth.
		if (profilerEnabled)
		{
			profileDepth--;
			if ((profileDepth < 0) || (profileDepth >= 200))
			{
				reportError(false, "Profiler: Begin/End event match problem");
			}
			profileStartTimes[profileStackIndices[profileDepth]] = System.currentTimeMillis();
		}
	}

	private static void updateProfilerStats()
	{
		if (1 == 0 && profilerActive && profilerCount > 0)
		{
			for (int i = profilerCount - 1; i >= 0; i--)
			{
				if (profileLabels[i] != null)
				{
					if (i == 0)
					{
						long newFrameTime = System.currentTimeMillis();
						if (profileStats[i][5] == 0)
							profileStats[i][5] = (newFrameTime - 1);
						profileStats[i][6] += newFrameTime - profileStats[i][5];
						profileStats[i][5] = newFrameTime;
						profileStats[i][2]++;
						profileStats[i][3]++;
						if (profileStats[i][6] > 1000)
						{
							if (profileStats[i][3] < profileStats[i][7])
								profileStats[i][7] = profileStats[i][3];
							if (profileStats[i][3] > profileStats[i][8])
								profileStats[i][8] = profileStats[i][3];
							profileStats[i][10] = profileStats[i][3];
							profileStats[i][3] = 0;
							profileStats[i][1] += profileStats[i][6];
							profileStats[i][6] = 0;
							profileStats[i][9] = (profileStats[i][2] * 1000 / profileStats[i][1]);
						}
					}
					else
					{
						if (profileStats[i][3] > 0)
							profileStats[i][11]++;
						if (profileStats[i][6] < profileStats[i][7])
							profileStats[i][7] = profileStats[i][6];
						if (profileStats[i][6] > profileStats[i][8])
							profileStats[i][8] = profileStats[i][6];
						profileStats[i][1] += profileStats[i][6];
						profileStats[i][10] = profileStats[i][6];
						profileStats[i][6] = 0;
						profileStats[i][9] = (profileStats[i][1] / profileStats[i][2]);
						profileStats[i][4] = profileStats[i][3];
						profileStats[i][3] = 0;
						profileStats[i][14] = (profileStats[i][1] / profileStats[i][11]);
					}
				}
			}
		}
	}

	private static void resetProfilerStats()
	{
		if (1 == 0)
		{
			for (int i = profilerCount - 1; i >= 0; i--)
			{
				for (int j = 0; j < 15; j++)
				{
					profileStats[i][j] = 0;
					if ((j == 7) || (j == 12))
					{
						profileStats[i][j] = 99999999;
					}
				}
			}
		}
	}

	public static void clearProfilerOverlay()
	{
		if (1 == 0 && profilerCount > 0)
		{
			currentGraphics.setColor(0);
			int sw = screenWidth6;
			int sh = screenHeight6;
			fillRectScaled(currentGraphics, 0, 0, sw, sh);
			int oldColor = overlayTextColor;
			overlayTextColor = 0xFFFFFF;
			drawProfilerOverlay();
			overlayTextColor = oldColor;
		}
	}

	public static void drawProfilerOverlay()
	{
		if (1 == 0 && profilerCount > 0)
		{
			int y = overlayScroll;
			int color = overlayTextColor;
			currentGraphics.setColor(color);
			for (int i = 0; i < profilerCount; i++)
			{
				if (profileLabels[i] != null)
				{
					drawString(profileLabels[i], 10, y, 20);
					int indent = 10 + 10;
					if (i == 0)
					{
						drawString(new StringBuffer().append("Cur FPS ").append(profileStats[i][10]).toString(), indent, y += lineHeight, 20);
						drawString(new StringBuffer().append("AVG FPS ").append(profileStats[i][9]).toString(), indent, y += lineHeight, 20);
						drawString(new StringBuffer().append("Min FPS ").append(profileStats[i][7]).toString(), indent, y += lineHeight, 20);
						drawString(new StringBuffer().append("Max FPS ").append(profileStats[i][8]).toString(), indent, y += lineHeight, 20);
					}
					else
					{
						drawString(new StringBuffer().append("Cur Frame MS ").append(profileStats[i][10]).toString(), indent, y += lineHeight, 20);
						drawString(new StringBuffer().append("AVG Frame MS ").append(profileStats[i][14]).toString(), indent, y += lineHeight, 20);
						drawString(new StringBuffer().append("Min Frame MS ").append(profileStats[i][7]).toString(), indent, y += lineHeight, 20);
						drawString(new StringBuffer().append("Max Frame MS ").append(profileStats[i][8]).toString(), indent, y += lineHeight, 20);
						drawString(new StringBuffer().append("Exec Count ").append(profileStats[i][4]).toString(), indent, y += lineHeight, 20);
						if (profileStats[i][4] > 1)
						{
							drawString(new StringBuffer().append("AVG Exec MS ").append(profileStats[i][9]).toString(), indent, y += lineHeight, 20);
							drawString(new StringBuffer().append("Min Exec MS ").append(profileStats[i][12]).toString(), indent, y += lineHeight, 20);
							drawString(new StringBuffer().append("Max Exec MS ").append(profileStats[i][13]).toString(), indent, y += lineHeight, 20);
						}
					}
					y += lineHeight;
				}
			}
			if (!profilerPaused)
			{
				updateProfilerScroll();
			}
		}
	}

	private static void updateProfilerScroll()
	{
		if (1 == 0)
		{
			if (overlayRows * (lineHeight * 6) > screenHeight6)
			{
				long currentTime = System.currentTimeMillis();
				if (scrollLastTime == 0)
					scrollLastTime = (currentTime - 1);
				scrollAccum += currentTime - scrollLastTime;
				scrollLastTime = currentTime;
				if (scrollAccum > 1000)
				{
					scrollDirty = true;
					scrollAccum = 0;
				}
				int m = screenHeight6 - overlayRows * (lineHeight * 6);
				if ((!scrollUp) && (overlayScroll < m))
				{
					scrollUp = true;
				}
				else if ((scrollUp) && (overlayScroll > 0))
				{
					scrollUp = false;
				}
				if (scrollDirty)
				{
					if (scrollUp)
					{
						overlayScroll += lineHeight;
					}
					else
					{
						overlayScroll -= lineHeight;
					}
					scrollDirty = false;
				}
			}
		}
	}

	// Writes value little-endian at offset and returns the offset after it
	static int writeInt32LE(byte[] buffer, int offset, int value)
	{
		// Unsigned shifts split the value into bytes, low byte first. 0x12345678 at offset 4 fills
		// bytes 4..7 with 78 56 34 12 and returns 8. buffer needs room for offset + 4. readInt32
		// reads this layout back.
		buffer[offset++] = (byte) (value & 0xff);
		buffer[offset++] = (byte) (value >>> 8 & 0xff);
		buffer[offset++] = (byte) (value >>> 16 & 0xff);
		buffer[offset++] = (byte) (value >>> 24 & 0xff);
		return offset;
	}

	public static void copyScreenArea(int x, int y, int width, int height, int destX, int destY, int anchor)
	{
		// Draws through currentGraphics, which must be set before this is called.
		drawGradientLine(currentGraphics, x, y, width, height, destX, destY, anchor);
	}

	static final void setColorRGB(Canvas2 g, int red, int green, int blue)
	{
		if (g == null)
		{
			reportError(false, "setColor: Graphics parameter is null!");
		}
		if (red > 255)
		{
			reportError(false, "setColor. red is bigger than 0xFF");
		}
		if (green > 255)
		{
			reportError(false, "setColor. green is bigger than 0xFF");
		}
		if (blue > 255)
		{
			reportError(false, "setColor. blue is bigger than 0xFF");
		}
		// Components are packed as 0xRRGGBB. (255, 128, 0) gives 0xFF8000.
		g.setColor(red << 16 | green << 8 | blue);
	}

	static final void fillRectScaled(Canvas2 g, int x, int y, int width, int height)
	{
		int drawX;
		int drawY;
		int drawW;
		int drawH;
		if (0 != 0)
		{
			// rotated screen
			drawX = Sprite.mirrorAxis - y - height;
			drawY = x;
			drawW = height;
			drawH = width;
		}
		else
		{
			drawX = x;
			drawY = y;
			drawW = width;
			drawH = height;
		}
		if (0 != 0 && Sprite.scaleEnabled)
		{
			if (0 != 0)
			{
				if (Sprite.scaleByShift)
				{
					drawX <<= Sprite.scaleShiftX;
				}
				else
				{
					drawX = drawX * Sprite.scaleMulX / Sprite.scaleDivX;
				}
			}
			if (0 != 0)
			{
				if (Sprite.scaleByShift)
				{
					drawY <<= Sprite.scaleShiftY;
				}
				else
				{
					drawY = drawY * Sprite.scaleMulY / Sprite.scaleDivY;
				}
			}
			if (0 != 0)
			{
				if (Sprite.scaleByShift)
				{
					drawW <<= Sprite.scaleShiftX;
				}
				else
				{
					drawW = drawW * Sprite.scaleMulX / Sprite.scaleDivX;
				}
			}
			if (0 != 0)
			{
				if (Sprite.scaleByShift)
				{
					drawH <<= Sprite.scaleShiftY;
				}
				else
				{
					drawH = drawH * Sprite.scaleMulY / Sprite.scaleDivY;
				}
			}
		}
		if (1 != 0 && Sprite.clipBounds != null)
		{
			// getColor gives 0xRRGGBB, and the top byte is forced to 0xFF so the pixel is opaque.
			// 0x00FF00 is written as 0xFF00FF00. When no pixel target is set, the Graphics fill is
			// used instead.
			Sprite.fillRectArgb(Sprite.clipBounds, Sprite.screenWidth, Sprite.screenHeight, Sprite.screenDepth, drawX, drawY, drawW, drawH, 0xff000000 | g.getColor());
		}
		else if (0 != 0)
		{
			Frame tempImage = Frame.createImage(drawW, drawH);
			Canvas2 tempGraphics = tempImage.getGraphics();
			tempGraphics.setColor(g.getColor());
			tempGraphics.fillRect(0, 0, drawW, drawH);
			g.drawImage(tempImage, drawX, drawY, 0);
		}
		else
		{
			g.fillRect(drawX, drawY, drawW, drawH);
		}
	}

	static final void fillTriangle(Canvas2 g, int x1, int y1, int x2, int y2, int x3, int y3)
	{
		int drawX1;
		int drawY1;
		int drawX2;
		int drawY2;
		int drawX3;
		int drawY3;
		if (0 != 0)
		{
			// rotated screen
			drawX1 = Sprite.mirrorAxis - y1;
			drawX2 = Sprite.mirrorAxis - y2;
			drawX3 = Sprite.mirrorAxis - y3;
			drawY3 = x3;
			drawY2 = x2;
			drawY1 = x1;
		}
		else
		{
			drawX1 = x1;
			drawY1 = y1;
			drawX2 = x2;
			drawY2 = y2;
			drawX3 = x3;
			drawY3 = y3;
		}
		g.fillTriangle(drawX1, drawY1, drawX2, drawY2, drawX3, drawY3);
	}

	static void logWarning(String message)
	{
		logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		logError(new StringBuffer().append("WARNING . ").append(message).toString());
		logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
	}

	public static void drawProfilerFps()
	{
		if (1 == 0 && profilerDetailed && profilerActive && profilerCount > 0)
		{
			currentGraphics.setColor(0);
			int width = screenWidth6 >> 1;
			int height = lineHeight + 5;
			fillRectScaled(currentGraphics, 0, 0, width, height);
			currentGraphics.setColor(0xFFFFFF);
			drawString(new StringBuffer().append("Cur FPS ").append(profileStats[0][10]).toString(), 10, 5, 20);
		}
	}

	private static void updateProfilerInput()
	{
		if (1 == 0 && profilerCount > 0)
		{
			if (isFlagSet(16))
			{
				toggleLastTime = System.currentTimeMillis();
				if (!profilerActive && profilerPaused)
				{
					profilerPaused = false;
					profilerActive = false;
					toggleAccum = 0;
					return;
				}
			}
			int key = findHighestSetBit();
			if (key == 16)
			{
				long now = System.currentTimeMillis();
				toggleAccum += now - toggleLastTime;
				toggleLastTime = now;
				if (toggleAccum > 2000)
				{
					if (!profilerActive && !profilerPaused)
					{
						profilerActive = true;
						resetProfilerStats();
					}
					else if (profilerActive && !profilerPaused)
					{
						profilerPaused = true;
						profilerActive = false;
					}
					toggleAccum = 0;
				}
			}
			else
			{
				toggleAccum = 0;
			}
			if (profilerPaused)
			{
				if (key != 1 && key != 8)
				{
					if ((key == 2 || key == 14) && overlayScroll > screenHeight6 - overlayRows * (lineHeight * 6))
					{
						overlayScroll -= 3;
					}
				}
				else if (overlayScroll < 0)
				{
					overlayScroll += 3;
				}
			}
		}
	}

	private static void paintProfiler()
	{
		if (1 == 0 && profilerCount > 0)
		{
			if (!profilerActive)
			{
				if (profilerPaused)
				{
					clearProfilerOverlay();
				}
			}
			else if (!profilerDetailed)
			{
				drawProfilerOverlay();
			}
			else
			{
				drawProfilerFps();
			}
		}
	}

	final static void initScreenBuffers()
	{
		activeFlags = 0;
		elapsedTime = 0;
		clipOriginX = 0;
		clipOriginY = 0;
		bufferWidth = screenWidth6;
		bufferHeight = screenHeight6;
		// All 16 entries start null. getLayoutX and getLayoutY read entry 13, so it must be
		// allocated before either is called.
		effectParams = new int[16][];
		if (0 != 0)
		{
			effectParams[0] = new int[5];
			initStateEntry(0);
		}
		if (0 != 0)
		{
			effectParams[1] = new int[6];
			initStateEntry(1);
		}
		if (0 != 0)
		{
			effectParams[9] = new int[3];
			initStateEntry(9);
		}
		if (0 != 0)
		{
			effectParams[10] = new int[6];
			initStateEntry(10);
		}
		if (0 != 0)
		{
			effectParams[11] = new int[20];
			initStateEntry(11);
		}
		if (0 != 0)
		{
			effectParams[12] = new int[2];
			initStateEntry(12);
		}
		if (0 != 0)
		{
			effectParams[13] = new int[5];
			initStateEntry(13);
		}
		if (0 != 0)
		{
			effectParams[14] = new int[1];
			initStateEntry(14);
		}
		if (0 != 0)
		{
			effectParams[15] = new int[7];
			initStateEntry(15);
		}
		if (0 != 0)
		{
			effectParams[5] = new int[1];
			initStateEntry(5);
		}
		if (0 != 0)
		{
			effectParams[6] = new int[1];
			initStateEntry(6);
		}
		if (0 != 0)
		{
			effectParams[7] = new int[2];
			initStateEntry(7);
		}
		if (0 != 0)
		{
			effectParams[8] = new int[2];
			initStateEntry(8);
		}
		// The back buffer is only created when fullScreenSupported is set. It is sized from
		// screenWidth6 x screenHeight6 (480 x 800 by default). Otherwise backBuffer2 keeps its
		// previous value, yet buffersReady is still set below.
		if (fullScreenSupported)
		{
			if (0 != 0 || 0 != 0)
			{
				if (cachedBuffer == null || cachedGraphics == null)
				{
					reportError(false, "PXF_Init failed to use existing Buffer!");
				}
				backBuffer2 = cachedBuffer;
				backGraphics = cachedGraphics;
			}
			else
			{
				if (0 != 0)
				{
					int number = bufferWidth;
					bufferWidth = bufferHeight;
					bufferHeight = number;
				}
				backBuffer2 = Frame.createImage(bufferWidth, bufferHeight);
				backGraphics = backBuffer2.getGraphics();
			}
		}
		bufferIndex = 0;
		buffersReady = true;
	}

	/**
	 * In slot 1 of effectParams[13], the value 100 means the position comes from slots 3 (X) and 4
	 * (Y). Any other value is returned as it is for both axes. With {0, 100, 0, 40, 60} X is 40
	 * and Y is 60; with {0, 25, ...} both are 25. The entry must hold at least 5 ints.
	 */
	final static int getLayoutX()
	{
		int result = effectParams[13][1];
		return result == 100 ? effectParams[13][3] : result;
	}

	final static int getLayoutY()
	{
		int result = effectParams[13][1];
		return result == 100 ? effectParams[13][4] : result;
	}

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

		int[] buffer = Sprite.getPixelBuffer((int[]) null);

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
				drawRgbArray(currentGraphics, buffer, 0,
						rectWidth, x, y, rectWidth, pixRows < rectHeight ? pixRows : rectHeight, true, true, 0, -1, true);

				rectHeight -= pixRows;
				y += pixRows;
			}
		} else if (direction == 16 || direction == 32) {
			// The last strip is cut to the remaining width so nothing is drawn past the rectangle.
			while (rectWidth > 0) {
				drawRgbArray(currentGraphics, buffer, 0,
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

		// With clip bounds set, the outline goes into the pixel array instead of the canvas, and its
		// colour is forced fully opaque.
		if (Sprite.clipBounds != null) {
			Sprite.drawRect(Sprite.clipBounds, Sprite.screenWidth, Sprite.screenHeight, Sprite.screenDepth, x, y, ow, oh, 0xff000000 | G.getColor());
		} else {
			G.drawRect(x, y, ow, oh);
		}
	}
	static int packBufferEnd;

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

	static void openPack(String filename) {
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


	private static int lastStateA;
	private static int lastStateB;
	private static int[] lastSlotStateA;
	private static int[] lastSlotStateB;
	
	private static boolean pendingActionA; // Apply events on the next update.
	private static boolean pendingActionB;
	private static boolean pendingActionC;

	static boolean assertFailed  = false;

    private static byte[][]             pack_binaryCache;
    
    // 开启特效
    static final void enableEffect( int nEffectIdx, boolean bInit ) {
    	// Java masks an int shift count to 5 bits, so nEffectIdx must be 0..31; 32 would set bit 0
    	// again.
    	activeFlags |= ( 1 << nEffectIdx );
    	if ( !fullScreenSupported && 0 == 0 && 1 == 0 && ( 1 << nEffectIdx & 0x9FF ) != 0 ) {
    		logError( "PFX_EnableEffect: Setting a full-screen effect when neither NokiaUI is available nor a full-screen buffer!" );
    		activeFlags &= ~0x9FF;
    	}
    	// Effects 0..4 (mask 0x1F) are also tracked in bufferIndex. disableEffect clears the same
    	// bits, so the two masks stay in step.
    	if ( (1 << nEffectIdx & 0x1F) != 0 )
    		bufferIndex |= ( 1 << nEffectIdx );
    	if ( nEffectIdx == 14 && 0 == 0 )
    		logError("PFX_EnableEffect: Stencil Effect is not enabled, you must set pfx_useSpriteEffectStencil to TRUE!"); 
    	else if ( nEffectIdx == 13 && 0 == 0 )
    		logError("PFX_EnableEffect: Scale Effect is not enabled, you must set pfx_useSpriteEffectScale to TRUE!"); 
    	else if ( nEffectIdx == 12 && 0 == 0 )
    		logError("PFX_EnableEffect: Blend Effect is not enabled, you must set pfx_useSpriteEffectBlend to TRUE!"); 
    	else if ( nEffectIdx == 9 && 0 == 0 ) 
    		logError("PFX_EnableEffect: Grayscale Effect is not enabled, you must set pfx_useSpriteEffectGrayscale to TRUE!"); 
    	else if ( nEffectIdx == 10 && 0 == 0 )
    		logError("PFX_EnableEffect: Shine Effect is not enabled, you must set pfx_useSpriteEffectShine to TRUE!"); 
    	else if ( nEffectIdx == 5 && 0 == 0 )
    		logError("PFX_EnableEffect: Additive Effect is not enabled, you must set pfx_useSpriteEffectAdditive to TRUE!"); 
    	else if ( nEffectIdx == 6 && 0 == 0 ) 
    		logError("PFX_EnableEffect: Multiplicative Effect is not enabled, you must set pfx_useSpriteEffectMultiplicative to TRUE!"); 
    	else if ( nEffectIdx == 7 && 0 == 0 ) 
    		logError("PFX_EnableEffect: Overlay Effect is not enabled, you must set pfx_useSpriteEffectOverlay to TRUE!"); 
    	else if ( nEffectIdx == 8 && 0 == 0 )
    		logError("PFX_EnableEffect: Color Dodge Effect is not enabled, you must set pfx_useSpriteEffectColorDodge to TRUE!"); 
    	else if ( nEffectIdx == 15 && 0 == 0 )
    		logError("PFX_EnableEffect: Perspective Effect is not enabled, you must set pfx_useSpriteEffectPerspective to TRUE!");
    	if (bInit) 
    		initStateEntry(nEffectIdx);
    }
    
    /*
     * Fills the given area, clipped to the current clip, in 16x16 tiles.
     */
    public static void drawRegion(Canvas2 canvas, int x, int y, int w, int h)
    {
        if(0 != 0 && Sprite.flagA)
        {
            if(0 != 0)
            {
                if(Sprite.flagB)
                    x <<= Sprite.scaleShiftX;
                else
                    x = x * Sprite.scaleMulX / Sprite.scaleDivX;
            }
            if(0 != 0)
            {
                if(Sprite.flagB)
                    y <<= Sprite.scaleShiftY;
                else
                    y = y * Sprite.scaleMulY / Sprite.scaleDivY;
            }
            if(0 != 0)
            {
                if(Sprite.flagB)
                    w <<= Sprite.scaleShiftX;
                else
                    w = w * Sprite.scaleMulX / Sprite.scaleDivX;
            }
            if(0 != 0)
            {
                if(Sprite.flagB)
                    h <<= Sprite.scaleShiftY;
                else
                    h = h * Sprite.scaleMulY / Sprite.scaleDivY;
            }
        }
        // Saves the caller's clip so it can be restored at 143.
        int aclipx = getCanvasLeft(canvas), aclipy = getCanvasTop(canvas), bclipx = getCanvasWidth(canvas), bclipy = getCanvasHeight(canvas);
        int tx = x > aclipx ? x : aclipx, ty = y > aclipy ? y : aclipy;
        // Right and bottom edges are the smaller of the region's edge and the clip's edge. Width
        // and height are measured from the start clamped at 98. For example, clip (0,0,100,100)
        // and region x=-10, w=50 give tx=0, tw=40.
        int tw = (x + w < aclipx + bclipx ? w + x : aclipx + bclipx) - tx, th = (y + h < aclipy + bclipy ? h + y : aclipy + bclipy) - ty;
        // A region wholly outside the clip ends here, before the clip is touched, so nothing needs
        // restoring.
        if(tw <= 0 || th <= 0)
            return;
        // Narrows the clip to the intersection so tiles that run past the region's edge are cut
        // off. The clip saved at 97 is put back at 143, so no return may be added between these
        // two lines.
        drawVerticalLine(canvas, tx, ty, tw, th);
        int drawX, drawY, drawW, drawH;
        if(0 != 0)
        {
            // Rotated screen: swap the axes.
            drawX = Sprite.mirrorAxis - ty - th;
            drawY = tx;
            drawW = th;
            drawH = tw;
        }
        else
        {
            drawX = tx;
            drawY = ty;
            drawW = tw;
            drawH = th;
        }
        // Areas under 256 pixels are drawn with one drawRgb call, using drawW as the scan length.
        // Anything larger is covered in 16x16 tiles.
        if(0 == 0 && drawW * drawH < 16 * 16)
        {
            if(0 != 0)
                drawRgbArray(canvas, decodeTable, 0, drawW, drawX, drawY, drawW, drawH, true, true, 0, -1, false);
            else
                drawRgbArray(canvas, decodeTable, 0, drawW, drawX, drawY, drawW, drawH, true, true, 0, -1, true);
        }
        else
        {
            int endx = drawW + drawX, endy = drawH + drawY, curx, cury;
            // Tiles start at drawX and step by 16 while below the end, so the last tile may
            // overhang. For example, drawW=40 draws tiles at +0, +16 and +32, and the last one's
            // extra 8 pixels are removed by the clip.
            for(curx = drawX; curx < endx; curx += 16)
                for(cury = drawY; cury < endy; cury += 16)
                    if(0 != 0)
                    {
                        if(0 != 0)
                            drawImageAnchored(canvas, backBuffer, curx, cury, 20, false);
                        else
                            drawImageAnchored(canvas, backBuffer, curx, cury, 20, true);
                    }
                    else if(0 != 0)
                        drawRgbArray(canvas, decodeTable, 0, 16, curx, cury, 16, 16, true, true, 0, -1, false);
                    else
                        drawRgbArray(canvas, decodeTable, 0, 16, curx, cury, 16, 16, true, true, 0, -1, true);
        }
        drawVerticalLine(canvas, aclipx, aclipy, bclipx, bclipy);
    }
    
    /*
     * Utility function.
     */
    static void openPackFromRms( String strFileName ) {
    	if ( 0 != 0 ) {
            if ( strFileName == null ) {
                 reportError( false, "Pack_Open.filename is null" );
            }
            if ( 0 != 0 )
            	logError( new StringBuffer().append( "Pack_OpenFromRms(" ).append( strFileName ).append( ")" ).toString() );
        	// Set the mode.
        	mode = 2;
        	openPack( strFileName, null, 0 );
    	} else {
        	logError( "Pack_OpenFromRms: rms_usePackRead is FALSE!" );
    	}
    }
    
    static int readIntLE( byte[] array, int begin ) {
        // Assembles four bytes as a little-endian int, lowest byte first. For example, bytes 0x10
        // 0x27 0x00 0x00 give 0x2710 = 10000. The array must hold begin..begin+3 or the read
        // throws. A top byte of 0x80 or more makes the result negative.
        return  ( array[ begin++ ] & 0xff ) |
                ( array[ begin++ ] & 0xff ) << 8 |
                ( array[ begin++ ] & 0xff ) << 16 |
                ( array[ begin++ ] & 0xff ) << 24;
    }
    
	static final void disableEffect(int nEffectIdx, final boolean clear) {
        if ( 0 != 0 && nEffectIdx == 0 && effectParams[ 0 ][ 3 ] != 3 ) {
            if ( effectParams[ 0 ][ 3 ] < 2 ) {
            	effectParams[ 0 ][ 3 ] = 2;
            }
        } else {
	        // Clears only this effect's bit; other enabled effects keep theirs.
	        activeFlags &= ~(1 << nEffectIdx); // Lets disable the effect, first!
	        if ( (1 << nEffectIdx & 0x1F) != 0 ) {
        		bufferIndex &= ~(1 << nEffectIdx);
	        }
            if ( 0 != 0 && nEffectIdx == 1 ) {
            	effectEnabled = false;
            }
        }
        // With clear set, the effect's state entry is reinitialised the same way as enableEffect
        // with bInit.
        if (clear)
            initStateEntry(nEffectIdx); 
	}
    
    public static void openPackCore( String strName ) {
        // Reopening is skipped only when a stream is open and the name equals currentName. A null
        // name always forces a reopen.
        if ( dataStream == null || strName == null || strName.compareTo( currentName ) != 0 ) {
            // The mode is set before opening so getPackStream reads from resources for this pack.
            mode = 1; // Not using RMS.
            if ( 0 != 0 ) {
            	logError( new StringBuffer().append( "[CORE].Pack_Open_CORE " ).append(strName).toString());
            }
            openDataFile( strName, 0 );
        }
    }
    
    /*
     * Utility function.
     */
    static void openPackFromRmsCore( String strName ) {
    	if ( 0 != 0 ) {
            if ( strName == null ) {
                 reportError( false, "Pack_Open.packId is null" );
            }
            
            if ( 0 != 0 )
        		logError( new StringBuffer().append( "Pack_OpenFromRms_CORE(" ).append( strName ).append( ")" ).toString() );
    		// Set the mode.
    		mode = 2;
    		openDataFile( strName, 0 );
    	} else {
    		logError("Pack_OpenFromRms_CORE: rms_usePackRead is FALSE!");
    	}
    }
    
    static final void openPackDefault( String strName ) {
    	if ( 0 != 0 ) {
    		openPackCore( strName );
    	} else {
    		openPack( strName );
    	}
    }
    
    static void openPackAuto( String packFilename ) {
    	if ( 0 != 0 )
    		openPackFromRmsCore( packFilename );
    	else
    		openPackFromRms( packFilename );
    }

    private static InputStream getPackStream( String filename ) {
    	// Mode 3 wraps packData2 from packOffset to its end. ByteArrayInputStream reads the array
    	// in place, so changes to packData2 show through the stream.
    	if ( mode == 3 ) {
    		return new ByteArrayInputStream( packData2, packOffset, packData2.length - packOffset );
    	} else if ( mode == 2 ) {
    		if ( 0 != 0 ) {
    			return readRmsStream( filename );
    		} else {
    			logError( "Pack_GetInputStream: rms_usePackRead is FALSE!" );
    			return null;
    		}
    	} else if ( mode == 1 ) {
    		if ( 1 == 0 ) {
	    		if ( indexNameToSlot == null ) { // This is first time we are reading, read the index file.
	    			indexNameToSlot = new Hashtable();
	    			indexNameToSize = new Hashtable();
	    			try {
	            		packStream = instance.getResourceStream( "/999" );
    	        		int nSize = readInt32(); // The first integer is the number of entries in the list.
    	        		pack_binaryCache = new byte[ nSize ][];
    	        		for ( int i = 0; i < nSize; i++ ) { // Lets read the entries one by one.
    	            		byte[] abFilename = new byte[ readInt32() ]; // Get the size of the filename.
    	            		packStream.read( abFilename ); // Get the filename.
    	            		String entryName = new String( abFilename );
    	            		int nSizeOfDataBuffer = readInt32(); // get size of data buffer.
    	            		indexNameToSlot.put( "/" + entryName, new Integer( i ) );
    	            		indexNameToSize.put( "/" + entryName, new Integer( nSizeOfDataBuffer ) );
    	        		}
                		releaseCachedPack();
	    			} catch ( Exception e ) {
	                	logError( "   Exception while reading file INDEX"  );
	    			}
	    		}
	    		int nDataIndex = ( ( Integer ) indexNameToSlot.get( filename ) ).intValue(); // Slot of this file in the cache.

	    		if ( pack_binaryCache[ nDataIndex ] == null ) {
	    			// File not cached yet, read and store it to the cache.
	    			int nSizeOfDataBuffer = ( ( Integer ) indexNameToSize.get( filename ) ).intValue();
		    		pack_binaryCache[ nDataIndex ] = new byte[ nSizeOfDataBuffer ];
	            	try {// Lets read the data into the buffer.
	            		packStream = instance.getResourceStream( filename );
	            		packStream.read( pack_binaryCache[ nDataIndex ] );
	            		packStream.close();
	            		packStream = null;
	            	} catch ( Exception e ) {
	            		logError( "   Exception while reading file to cache : " + filename );
	            	}
	    		}
	    		if ( pack_binaryCache[ nDataIndex ] == null ) {
	    			reportError( false, "   s_pack_BinaryCache[nDataIndex]==null error" )  ;
	    		}
	    		return new ByteArrayInputStream( pack_binaryCache[ nDataIndex ] );
    		} else {
    			// Each call opens a fresh resource stream, and the caller owns it and must close
    			// it.
    			return instance.getResourceStream( filename ); // No indexing used.
    		}
    	}
		// Any other mode, including 0 before any pack is opened, yields null.
		return null;
	}
    
    /*
     * Utility function.
     */
    static void loadMime( String mimeFilename ) {
        if ( mimeFilename == null ) {
             reportError( false, "Pack_LoadMIME.filename is null" );
        }
    	// MIME types load only once. Later calls do nothing, even with a different file name.
    	if ( mimeTypes == null ) {
    		// packStream is swapped for the MIME file's stream and put back at 313, so the pack
    		// that was open before stays current afterwards.
    		InputStream oldPackStream = packStream;
			packStream = getPackStream( mimeFilename );
	  		// Layout: one count byte, then for each entry a length byte followed by that many
	  		// bytes. Both count and lengths are 0..255. For example, 02 | 03 a b c | 01 x gives
	  		// two entries of 3 and 1 bytes.
	  		mimeTypes = new byte[ readUnsignedByte() ][];
	  		if ( 0 != 0 )
	  			logError( new StringBuffer().append( "nb Of MIME type : " ).append( mimeTypes.length ).toString() );
	  		for ( int i = 0; i < mimeTypes.length; i++ ) {
	  			mimeTypes[ i ] = new byte[ readUnsignedByte() ];
	  			packReadFully( mimeTypes[ i ], 0, mimeTypes[ i ].length );
	  		}
        	try {
            	// A close failure is reported, but packStream is still restored afterwards.
            	packStream.close();
        	} catch( Exception e ) {
        		reportError( false, "Pack_LoadMIME.IO Error" );
        	}
	  		packStream = oldPackStream;
    	}
    }
    
    private static void openRecordStore( String strName ) {
        if ( 0 != 0 && rmsVendor != null && rmsSuite != null ) {
        	logError( new StringBuffer().append( " Open recordstore with name : " ).append( strName ).append( ", vendor : " ).append( rmsVendor ).append( ", suite : " ).append( rmsSuite ).toString() );
        	recordStore = RecordStore.openRecordStore( strName, rmsVendor, rmsSuite );
        } else {
        	logError( new StringBuffer().append( " Open recordstore : " ).append( strName ).toString() );
        	// The second argument creates the store if it does not exist, so a missing store opens
        	// empty instead of failing.
        	recordStore = RecordStore.openRecordStore( strName, true );
        }
    }
    
    static byte[] readRmsAll( String strName ) {
    	if ( -1 > 0 ) { // Reads a record split over several numbered stores.
    		byte[] info = null;
        	int nEntries = 0;
        	int nSize = 0;
        	for ( boolean exit = false; !exit; ) {
        		try {
        			openRecordStore( new StringBuffer().append( strName ).append( nEntries ).toString() );
        			if ( recordStore.getNumRecords() > 0 ) {
        				if ( recordStore.getRecordSize( 1 ) > -1 ) {
        					logError("Rms_Read: Using rms_maxRecordSize and while reading a records had size larger than this!");
        				}
        				nSize += recordStore.getRecordSize( 1 );
        				nEntries++;
        			} else {
        				exit = true;
        			}
        			closeRecordStore();
        		} catch ( Exception e ) {
            		logError( new StringBuffer().append( "ERROR! Failed reading from RMS: " ).append( e ).toString() );
        			break;
        		}
        	}
        	if( nSize > 0 ) {
        		info = new byte[ nSize ];
        		nSize = 0;
	        	for ( int i = 0; i < nEntries; i++ ) {
	        		byte[] info0 = readRmsRecord( new StringBuffer().append( strName ).append( i ).toString() );
	        		System.arraycopy( info0, 0, info, nSize, info0.length );
	        		nSize += info0.length;
	        		if ( i == nEntries - 1 && info0.length != -1 ) {
	    				logError("Rms_Read: Using rms_maxRecordSize and while reading a none-last records had size other than this!");
	        		}
	        	}
	        	return info;
        	} else {
        		logError("ERROR! Failed reading from RMS!");
        		return null;
        	}
        } else {
        	// The whole payload is read from a single store named strName.
        	return readRmsRecord( strName );
        }
    }

    private static byte[] readRmsRecord(String str)
    {
        byte arrayOfByte[] = null;
        try
        {
            openRecordStore(str);
            // Only record 1 is read. An empty store yields null, the same as a failed read.
            arrayOfByte = recordStore.getNumRecords() > 0 ? recordStore.getRecord(1) : null;
        }
        catch(RecordStoreException recordstoreexception)
        {
            logError((new StringBuilder()).append("ERROR! Failed reading from RMS: ").append(recordstoreexception).toString());
            arrayOfByte = null;
        }
        // Closes the store on both the success and the failure path.
        closeRecordStore();
        return arrayOfByte;
    }

    private static InputStream readRmsStream(String name)
    {
        // Cleared first so a failed read cannot hand back the previous call's data.
        rmsData = null;
        try {
            rmsData = readRmsAll(name);
        }
        catch(Exception exception)
        {
            logError((new StringBuilder()).append("   Exception while reading from rms : ").append(name).toString());
        }
        // Returns null when the store is empty or the read failed. Callers must check for it.
        return rmsData != null ? ((InputStream) (new ByteArrayInputStream(rmsData))) : null;
    }
    
    
    static final void setEffectParam( int nEffectIdx, int nParamIdx, int nValue ) {
    	// nEffectIdx must be 0..15, and effectParams[nEffectIdx] must have been allocated first.
    	// nParamIdx is not checked here.
    	if ( nEffectIdx < 0 || nEffectIdx >= 16 ) {
    		reportError(false,new StringBuffer().append("PFX_SetParam: Invalid effect ID: ").append(nEffectIdx).toString());
    	}
    	if ( effectParams == null ) {
    		reportError(false, "PFX_SetParam: Parameters are null, did you call PFX_Init?");
    	}
    	if ( effectParams[ nEffectIdx ] == null) {
    		reportError(false, "PFX_SetParam: Parameters for this effect are null, did you call PFX_Init? Did you enable this effect in GLLibConfig?");
    	}
    	effectParams[ nEffectIdx ][ nParamIdx ] = nValue;
    }
    
    static void beginProfileEvent( final String name ) {
    	if ( namedEventActive && System.getProperty( "EMU://BeginNamedEvent:" + name ) == null ) {
    		reportError( false, "Failed to call BeginNamedEvent" );
    	}
        if ( profilerEnabled ) {
            // The profiler holds at most 200 events per run. The check comes before the array
            // writes at 425.
            if ( profileEventCount >= 200 ) {
                reportError(false,new StringBuffer().append("Profiler: Too many events ").append(profileEventCount).toString());
            }
            profileNames[ profileEventCount ] = name;
            profileStartTimes[ profileEventCount ] = System.currentTimeMillis();
            // Each event records the nesting depth at which it began.
            profileStackDepths[ profileEventCount ] = ( short )(profileDepth);
            // The open event at each depth is indexed by depth, so the matching end can find its
            // start.
            profileStackIndices[ profileDepth ] = ( short )( profileEventCount );
            profileEventCount++;
            profileDepth++;
        }
    }
    
    public static void pointerChangeState(int pointerId, int x, int y) {
        if (0 != 0) {
            if(pointerId >= 1)
                reportError(false, (new StringBuilder()).append("Pointer_ChangeStateCallback: pointer ID ").append(pointerId).append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
            if(1 <= 1)
                updatePointerState(x, y);
        }
    }
    
    public static void beginProfiler( final String functionName ) {
    	if ( 1 == 0 && profilerActive && profilerCount > 0 ) {
    		int emptyLine = -1;
    		int nameLine = -1;

    		for ( int r2 = profilerCount - 1; r2 > 0; r2-- ) { // Starting from the bottom, find slot for the string, or empty slot, whichever is first.
    			if ( profileLabels[ r2 ] == functionName ) { // found existing one. reset time.
    				nameLine = r2;
    				break;
    			} else if ( profileLabels[ r2 ] == null ) { // can not use this right away, since we must make sure we arent already in queue.
    				emptyLine = r2;
    			}
    		}
    		if ( nameLine != -1 ) {
        		profileStats[ nameLine ][ 5 ] = System.currentTimeMillis(); // profile start time
                return;
    		} else {
    			if ( emptyLine == -1 ) {
    				logError( "NO MORE EMPTY SLOTS FOR PROFILER!" );
    				return;
    			}
                profileLabels[ emptyLine ] = functionName;
    			profileStats[ emptyLine ][ 5 ] = System.currentTimeMillis(); // profile start time
    			overlayRows++;
    		}
    	}
    }
    
    private void pointerReleased(int pointerId, int x, int y) {
        if (0 != 0) {
            if(pointerId >= 1)
                reportError(false, (new StringBuilder()).append("pointerReleased: pointer ID ").append(pointerId).append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
            if(1 > 1)
            {
                if(pointerId == 0)
                {
                    pointerX = x;
                    pointerY = y;
                }
                pointerXs[pointerId] = x;
                pointerYs[pointerId] = y;
                if(0 != 0 || 0 != 0)
                    adjustPointerRotation(pointerId);
                pointerReleasedArr[pointerId] = true;
                if(pointerId == 0)
                {
                    pendingActionB = true;
                }
            } else
            {
                pointerX = x;
                pointerY = y;
                if(0 != 0 || 0 != 0)
                    resetFrame();
                pendingActionB = true;
            }
        }
    }
    
    public static void endProfiler(String functionName) {
    	if ( 1 == 0 && profilerActive && profilerCount > 0 ) {
    		int r2 = profilerCount - 1;
    		// Starting from the bottom, find the slot for the string.
    		while ( r2 > 0 ) {
    			if ( profileLabels[ r2 ] == functionName ) { // found existing one. update totals, max, min.
	    			long r4 = System.currentTimeMillis();
	    			long delta = r4 - profileStats[ r2 ][ 5 ];
	    			if ( delta < profileStats[ r2 ][ 12 ] ) {
	    				profileStats[ r2 ][ 12 ] = delta;
	    			}
	    			if ( delta > profileStats[ r2 ][ 13 ] ) {
	    				profileStats[ r2 ][ 13 ] = delta;
	    			}
	    			profileStats[ r2 ][ 6 ] += delta;
	    			profileStats[ r2 ][ 2 ]++;
	    			profileStats[ r2 ][ 3 ]++;
	    			break;
    			}
    			r2--;
    		}
    	}
    }
    
    private void pointerPressed(int pointerId, int x, int y) {
        if (0 != 0) {
            if(pointerId >= 1) {
                reportError(false, (new StringBuilder()).append("pointerPressed: pointer ID ").append(pointerId).append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
            }
            if(1 > 1) {
                if(pointerId == 0)
                {
                    pointerX = x;
                    pointerY = y;
                }
                pointerXs[pointerId] = x;
                pointerYs[pointerId] = y;
                if(0 != 0 || 0 != 0)
                    adjustPointerRotation(pointerId);
                pointerPressedArr[pointerId] = true;
                if(pointerId == 0) {
                    pendingActionA = true;
                }
            } else {
                pointerX = x;
                pointerY = y;
                if(0 != 0 || 0 != 0)
                    resetFrame();
                pendingActionA = true;
            }
        }
    }
    
    private void pointerDragged(int pointerId, int x, int y) {
        if (0 != 0) {
            if(pointerId >= 1)
                reportError(false, (new StringBuilder()).append("pointerDragged: pointer ID ").append(pointerId).append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
            if(1 > 1)
            {
                if(pointerId == 0)
                {
                    pointerX = x;
                    pointerY = y;
                }
                pointerXs[pointerId] = x;
                pointerYs[pointerId] = y;
                if(0 != 0 || 0 != 0)
                    adjustPointerRotation(pointerId);
                pointerDraggedArr[pointerId] = true;
                if(pointerId == 0)
                {
                    pendingActionC = true;
                }
            } else
            {
                pointerX = x;
                pointerY = y;
                if(0 != 0 || 0 != 0)
                    resetFrame();
                pendingActionC = true;
            }
        }
    }
    
    @Override
    public void onSizeChanged(int width, int height) {
        if ( 0 == 0 && 0 == 0 ) {
        	// Stores the size reported by the view. Until the first call, the defaults at 669 and
        	// 670 are used.
        	screenWidth6 = width;
        	screenHeight6 = height;
        }
    }
    
    @Override
    public void drawFrame(Canvas2 canvas) {
        paintFrame(canvas);
    }
    
    @Override
    public void addListener(InputListener event) {
        if(0 != 0 && 1 > 1 && event.getName() == "GLSetPointer")
            setCurrentPointer(event.getParam());
        else
            super.addListener(event);
    }
    
    @Override
    protected void onKeyPressed(int key) {
         if ( 0 != 0 ) {
              if ( currentKey != key && currentKey != -9999 ) { // If we are holding one key and press another, lets cancel the previous key press since we have pressed something else.
                     onKeyReleased( currentKey );
              }
              currentKey = key;
         }
         if ( 0 != 0 ) {
              Debug.lastKey = key;
              byte index = lookupByte( key );
              if ( Debug.keyPressedMaskB != null && Debug.keyPressedMaskB[ index ] <= 0 ) {
                   if ( Debug.keyPressedMaskB[ index ] < 0 ) {
                        Debug.keyPressedMaskB[ index ] = 0; // We released this key recently, reset, return to the positive state.
                   }
                   if ( Debug.keyPressedMaskB[ index ] < 126 ) { // If increase goes over this limit, lets do nothing.
                        ++Debug.keyPressedMaskB[ index ];
                   }
                   
              }
         } else {
              Debug.lastKey = key;
              // lookupByte gives a bit index, so it must be 0..31 to fit the int masks.
              int shifted = 1 << lookupByte( key );
              // Always set(=1) both.
              Debug.keyPressedMask |= shifted; // Pressed.
              // keyDownMask holds a level, while keyPressedMask records the edge. Both are set
              // together so one press shows in each.
              Debug.keyDownMask |= shifted; // Now key down.
         }
    }
    
    @Override
    protected void onKeyReleased(int key) {
         if ( 0 != 0 ) {
              if ( key == currentKey ) {
                   currentKey = -9999;
              }
         }
         
         if ( 0 != 0 ) {
              byte index = lookupByte( key );
              if ( Debug.keyPressedMaskB != null && Debug.keyPressedMaskB[ index ] > 0 ) {
                   Debug.keyPressedMaskB[ index ] *= -1;
              }
         } else {
              // On release, the key's bit is set in keyReleasedMask and cleared from keyDownMask,
              // the mirror of onKeyPressed.
              int shifted = 1 << lookupByte( key );
              Debug.keyReleasedMask |= shifted; // released.
              Debug.keyDownMask &= ( ~shifted ); // not down anymore.
         }
    }
    
    abstract void renderScene();
    
    @Override
    public void onWindowUnfocused() {
        // Losing window focus pauses the game.
        onPause();
    }
    
    @Override
    public void onWindowRefocused() 
    {
        // Regaining focus resumes it.
        onResume();
    }

	// Builds the "name = value" text of each engine setting; the text is not kept.
	void dumpSettings()
	{
		// Every line has the same shape. The name literal plus its run of spaces is always 55
		// characters long, so "= " starts at column 56 on every line. Here "screenWidth" is 11
		// characters followed by 44 spaces, which gives "screenWidth", 44 spaces, then "= 480". A
		// new line must keep the 55-character total, or its "=" falls out of line with the rest.
		new StringBuffer().append("screenWidth" + "                                            = ").append(480).toString();
		new StringBuffer().append("screenHeight" + "                                           = ").append(800).toString();
		// A boolean goes through append(boolean), so the line ends in the word true or false.
		new StringBuffer().append("useSystemGc" + "                                            = ").append(true).toString();
		// An int goes through append(int) and prints in decimal, so this line ends in "= 0".
		new StringBuffer().append("lowMemoryLimit" + "                                         = ").append(0).toString();
		new StringBuffer().append("highMemoryLimit" + "                                        = ").append(0).toString();
		new StringBuffer().append("useFrameDT" + "                                             = ").append(true).toString();
		new StringBuffer().append("platformRequestOnExit" + "                                  = ").append(true).toString();
		new StringBuffer().append("disableNotifyDestroyed" + "                                 = ").append(false).toString();
		new StringBuffer().append("exitOnFailedAssert" + "                                     = ").append(false).toString();
		new StringBuffer().append("useRepaintAtResume" + "                                     = ").append(true).toString();
		new StringBuffer().append("useSafeFillRect" + "                                        = ").append(false).toString();
		new StringBuffer().append("useDrawLineClippingBug" + "                                 = ").append(false).toString();
		new StringBuffer().append("useSafeDrawRegion" + "                                      = ").append(true).toString();
		new StringBuffer().append("useSoftwareDoubleBuffer" + "                                = ").append(false).toString();
		new StringBuffer().append("useSoftwareDoubleBufferScaling" + "                         = ").append(false).toString();
		new StringBuffer().append("useSoftwareDoubleBufferLarge" + "                           = ").append(false).toString();
		// An int value with no unit; the text shows only "= 300".
		new StringBuffer().append("FPSLimiter" + "                                             = ").append(300).toString();
		new StringBuffer().append("useSleepInsteadOfYield" + "                                 = ").append(false).toString();
		// The four leading spaces are part of the name string, and the padding is shortened by the
		// same amount so the total stays 55 characters. This puts the name visually under
		// useSleepInsteadOfYield while its "=" stays in the shared column. Indented names
		// elsewhere follow the same rule.
		new StringBuffer().append("    sleepDurationWhenSuspended" + "                         = ").append(1).toString();
		new StringBuffer().append("allowCustomSleepTime" + "                                   = ").append(true).toString();
		new StringBuffer().append("useCallSerially" + "                                        = ").append(false).toString();
		new StringBuffer().append("    threadWaitOnInterrupt" + "                              = ").append(false).toString();
		new StringBuffer().append("useServiceRepaints" + "                                     = ").append(true).toString();
		new StringBuffer().append("useFakeInterruptHandling" + "                               = ").append(false).toString();
		new StringBuffer().append("    FakeInterruptThreshold" + "                             = ").append(3000).toString();
		new StringBuffer().append("useDrawPartialRGB" + "                                      = ").append(false).toString();
		new StringBuffer().append("useDrawRGBTranslationFix" + "                               = ").append(true).toString();
		new StringBuffer().append("MIDP2forceNonFullScreen" + "                                = ").append(false).toString();
		new StringBuffer().append("useNokiaS60SetClipBugfix" + "                               = ").append(false).toString();
		new StringBuffer().append("useDrawRGBOffsetFix" + "                                    = ").append(false).toString();
		new StringBuffer().append("alphaRectBufferSize" + "                                    = ").append(16).toString();
		new StringBuffer().append("alphaRectUseImage" + "                                      = ").append(false).toString();
		new StringBuffer().append("useFillTriangleSoft" + "                                    = ").append(false).toString();
		// A negative int literal keeps its minus sign, so this line ends in "= -1". The name reads
		// like a flag, but the value is printed as a number.
		new StringBuffer().append("useGetDisplayColorMagentaFix" + "                           = ").append(-1).toString();
		new StringBuffer().append("divideLargeImageDrawing" + "                                = ").append(false).toString();
		new StringBuffer().append("divideLargeImageDrawing_maxWidth" + "                       = ").append(1000).toString();
		new StringBuffer().append("divideLargeImageDrawing_maxHeight" + "                      = ").append(1000).toString();
		new StringBuffer().append("softkeyOKOnLeft" + "                                        = ").append(true).toString();
		// The keycodes are negative int literals and print as "-6", "-7" and so on down to "-1".
		// They are written into the text exactly as given, and nothing in this method checks them.
		new StringBuffer().append("keycodeLeftSoftkey" + "                                     = ").append(-6).toString();
		new StringBuffer().append("keycodeRightSoftkey" + "                                    = ").append(-7).toString();
		new StringBuffer().append("keycodeFire" + "                                            = ").append(-5).toString();
		new StringBuffer().append("keycodeUp" + "                                              = ").append(-1).toString();
		new StringBuffer().append("keycodeDown" + "                                            = ").append(-2).toString();
		new StringBuffer().append("keycodeLeft" + "                                            = ").append(-3).toString();
		new StringBuffer().append("keycodeRight" + "                                           = ").append(-4).toString();
		new StringBuffer().append("useKeyAccumulation" + "                                     = ").append(false).toString();
		new StringBuffer().append("    useQwertyKeyboard" + "                                  = ").append(false).toString();
		new StringBuffer().append("useAbsoluteValueOfKeyCode" + "                              = ").append(false).toString();
		// Zero prints as "0". A zero value looks the same in the text as any other int.
		new StringBuffer().append("blackberryTrackballSensitivity" + "                         = ").append(0).toString();
		new StringBuffer().append("useBBFirmware420" + "                                       = ").append(false).toString();
		new StringBuffer().append("useBugFixMultipleKeyPressed" + "                            = ").append(false).toString();
		new StringBuffer().append("useNativeKeyBehavior" + "                                   = ").append(false).toString();
		new StringBuffer().append("useVolumeKeys" + "                                          = ").append(false).toString();
		new StringBuffer().append("    keycodeVolumeUp" + "                                    = ").append(0).toString();
		new StringBuffer().append("    keycodeVolumeDown" + "                                  = ").append(0).toString();
		new StringBuffer().append("simulateNavigation" + "                                     = ").append(false).toString();
		new StringBuffer().append("simulatedHoldDuration" + "                                  = ").append(2).toString();
		new StringBuffer().append("useFlashLightInsteadOfVibration" + "                        = ").append(false).toString();
		new StringBuffer().append("math_fixedPointBase" + "                                    = ").append(8).toString();
		new StringBuffer().append("math_angleFixedPointBase" + "                               = ").append(8).toString();
		new StringBuffer().append("math_AtanUseCacheTable" + "                                 = ").append(true).toString();
		new StringBuffer().append("text_useStringCache" + "                                    = ").append(true).toString();
		new StringBuffer().append("text_useStringCachePool" + "                                = ").append(false).toString();
		new StringBuffer().append("    text_stringCachePoolSize" + "                           = ").append(50).toString();
		new StringBuffer().append("text_useInternalUTF8Converter" + "                          = ").append(false).toString();
		new StringBuffer().append("text_useMultipleTextPacks" + "                              = ").append(true).toString();
		new StringBuffer().append("    text_maxPacks" + "                                      = ").append(32).toString();
		new StringBuffer().append("    text_maxStringsLog2" + "                                = ").append(10).toString();
		new StringBuffer().append("text_useTextFormatByLanguageRules" + "                      = ").append(false).toString();
		// From here the sound_ settings form one block. The grouping comes only from the order of
		// the lines and the shared prefix in each name string, so new sound_ lines belong inside
		// this block to keep the text grouped.
		new StringBuffer().append("sound_enable" + "                                           = ").append(true).toString();
		// First nested sound_ line. The nested lines run down to sound_useFaderLoopingBugFix.
		// After that, sound_allowURLCreation returns to the left margin and starts its own small
		// group.
		new StringBuffer().append("    sound_numberOfChannels" + "                             = ").append(2).toString();
		new StringBuffer().append("    sound_enableThread" + "                                 = ").append(true).toString();
		// Eight leading spaces nest this name one level below the four-space line before it. "
		// sound_useSynchronization" is 8 + 24 = 32 characters, so it takes 23 spaces of padding to
		// reach 55.
		new StringBuffer().append("        sound_useSynchronization" + "                       = ").append(false).toString();
		new StringBuffer().append("    sound_useJSR135" + "                                    = ").append(true).toString();
		new StringBuffer().append("    sound_useCachedPlayers" + "                             = ").append(false).toString();
		new StringBuffer().append("        sound_useRealizedPlayers" + "                       = ").append(false).toString();
		new StringBuffer().append("        sound_usePrefetchedPlayers" + "                     = ").append(false).toString();
		new StringBuffer().append("    sound_useSetMediaTimeBeforePlay" + "                    = ").append(true).toString();
		new StringBuffer().append("    sound_useFakeMediaDuration" + "                         = ").append(false).toString();
		new StringBuffer().append("    sound_useFreeChannelOnStop" + "                         = ").append(true).toString();
		new StringBuffer().append("    sound_useStopSoundsOnInterrupt" + "                     = ").append(true).toString();
		new StringBuffer().append("    sound_useSetLevel" + "                                  = ").append(false).toString();
		new StringBuffer().append("    sound_useFader" + "                                     = ").append(false).toString();
		new StringBuffer().append("    sound_faderMinTimeBetweenUpdates" + "                   = ").append(0).toString();
		new StringBuffer().append("    sound_useFaderLoopingBugFix" + "                        = ").append(false).toString();
		new StringBuffer().append("sound_allowURLCreation" + "                                 = ").append(false).toString();
		new StringBuffer().append("    sound_forcePromptOnURLLoad" + "                         = ").append(false).toString();
		new StringBuffer().append("sound_debugVerbose" + "                                     = ").append(false).toString();
		new StringBuffer().append("sound_usePlayerListener" + "                                = ").append(false).toString();
		new StringBuffer().append("sound_useADPCMtoPCMConversion" + "                          = ").append(false).toString();
		new StringBuffer().append("sound_maxQueueLength" + "                                   = ").append(1).toString();
		// The pack_ block begins here, followed by rms_, tileset_ and then sprite_ lines. Each
		// block is kept together only by line order.
		new StringBuffer().append("pack_skipbufferSize" + "                                    = ").append(256).toString();
		new StringBuffer().append("pack_keepLoaded" + "                                        = ").append(false).toString();
		new StringBuffer().append("pack_dbgDataAccess" + "                                     = ").append(false).toString();
		new StringBuffer().append("pack_useBlackBerryGZipDecompression" + "                    = ").append(false).toString();
		new StringBuffer().append("pack_supportLZMADecompression" + "                          = ").append(true).toString();
		new StringBuffer().append("pack_useSDCard" + "                                         = ").append(false).toString();
		new StringBuffer().append("pack_use_CORE_ResourceManager" + "                          = ").append(false).toString();
		new StringBuffer().append("    pack_CORE_ReadFromStreamBug" + "                        = ").append(false).toString();
		new StringBuffer().append("    pack_CORE_UseStreamReset" + "                           = ").append(false).toString();
		new StringBuffer().append("rms_usePackRead" + "                                        = ").append(false).toString();
		new StringBuffer().append("rms_useSharing" + "                                         = ").append(false).toString();
		new StringBuffer().append("rms_maxRecordSize" + "                                      = ").append(-1).toString();
		new StringBuffer().append("rms_disableScratchPad" + "                                  = ").append(false).toString();
		new StringBuffer().append("tileset_useTileShift" + "                                   = ").append(true).toString();
		new StringBuffer().append("tileset_maxLayerCount" + "                                  = ").append(4).toString();
		new StringBuffer().append("tileset_useIndexAsShort" + "                                = ").append(false).toString();
		new StringBuffer().append("tileset_usePixelEffects" + "                                = ").append(true).toString();
		new StringBuffer().append("tileset_useClip" + "                                        = ").append(false).toString();
		new StringBuffer().append("tileset_useBugFixImageOddSize" + "                          = ").append(false).toString();
		new StringBuffer().append("tileset_useLayerLastUpdatedArea" + "                        = ").append(true).toString();
		new StringBuffer().append("    tileset_maxUpdatedAreas" + "                            = ").append(6).toString();
		new StringBuffer().append("tileset_useRenderRedirectToBuffer" + "                      = ").append(false).toString();
		new StringBuffer().append("tileset_useMultiSprites" + "                                = ").append(false).toString();
		new StringBuffer().append("tileset_useMultiBlockTileset" + "                           = ").append(false).toString();
		new StringBuffer().append("tileset_useDrawRegionForBackBufferBlit" + "                 = ").append(false).toString();
		new StringBuffer().append("tileset_useEmptyTilemapLayer" + "                           = ").append(false).toString();
		new StringBuffer().append("tileset_useTilesetMask" + "                                 = ").append(false).toString();
		new StringBuffer().append("tileset_useLayerPadding" + "                                = ").append(false).toString();
		new StringBuffer().append("    tileset_debugUseLayerPadding" + "                       = ").append(false).toString();
		new StringBuffer().append("tileset_use2BitsPerFlipData" + "                            = ").append(false).toString();
		// The sprite_ block starts here and runs to sprite_useAsphaltFunctionality. It is by far
		// the longest block, so keep new sprite_ lines inside it.
		new StringBuffer().append("sprite_animFPS" + "                                         = ").append(25).toString();
		new StringBuffer().append("sprite_noFrameSkip" + "                                     = ").append(false).toString();
		// These upper-case names have no sprite_ prefix but sit inside the sprite block. The text
		// places them there only by position.
		new StringBuffer().append("MAX_SPRITE_PALETTES" + "                                    = ").append(16).toString();
		new StringBuffer().append("MAX_FLIP_COUNT" + "                                         = ").append(3).toString();
		// 24576 is 24 * 1024. It prints as the plain decimal 24576 with no unit attached.
		new StringBuffer().append("TMP_BUFFER_SIZE" + "                                        = ").append(24576).toString();
		new StringBuffer().append("TMP_ALT_BUFFER_SIZE" + "                                    = ").append(-1).toString();
		new StringBuffer().append("sprite_tmpFrameBufferSize" + "                              = ").append(256).toString();
		new StringBuffer().append("PNG_BUFFER_SIZE" + "                                        = ").append(256).toString();
		new StringBuffer().append("FIXED_PRECISION" + "                                        = ").append(8).toString();
		new StringBuffer().append("sprite_useNokiaUI" + "                                      = ").append(false).toString();
		new StringBuffer().append("sprite_useDynamicPng" + "                                   = ").append(false).toString();
		new StringBuffer().append("    sprite_usePrecomputedCRC" + "                           = ").append(false).toString();
		// Another eight-space name: it sits two levels deep, below the four-space
		// sprite_usePrecomputedCRC, which is itself below sprite_useDynamicPng. The indent alone
		// expresses that nesting; nothing in the code links the lines.
		new StringBuffer().append("        sprite_useBSpriteFlags" + "                         = ").append(true).toString();
		new StringBuffer().append("sprite_useBSpriteExtraFlags" + "                            = ").append(false).toString();
		new StringBuffer().append("sprite_useCreateRGB" + "                                    = ").append(true).toString();
		new StringBuffer().append("sprite_useGifHeader" + "                                    = ").append(false).toString();
		new StringBuffer().append("sprite_useLoadImageWithoutTransf" + "                       = ").append(false).toString();
		new StringBuffer().append("sprite_useTransfRot" + "                                    = ").append(true).toString();
		new StringBuffer().append("sprite_useTransfFlip" + "                                   = ").append(true).toString();
		new StringBuffer().append("sprite_useTransMappings" + "                                = ").append(true).toString();
		new StringBuffer().append("sprite_usePrecomputedFrameRect" + "                         = ").append(true).toString();
		new StringBuffer().append("sprite_useDynamicTransformBuffer" + "                       = ").append(false).toString();
		new StringBuffer().append("sprite_useBugFixImageOddSize" + "                           = ").append(false).toString();
		new StringBuffer().append("sprite_useDrawRegionClipping" + "                           = ").append(false).toString();
		new StringBuffer().append("sprite_useNokia7650DrawPixelBug" + "                        = ").append(false).toString();
		new StringBuffer().append("sprite_drawPixelClippingBug" + "                            = ").append(false).toString();
		new StringBuffer().append("sprite_fillRoundRectBug" + "                                = ").append(false).toString();
		new StringBuffer().append("sprite_drawRegionFlippedBug" + "                            = ").append(false).toString();
		new StringBuffer().append("sprite_drawRegionRotationBug" + "                           = ").append(false).toString();
		new StringBuffer().append("sprite_useDrawStringSleep" + "                              = ").append(false).toString();
		new StringBuffer().append("    SLEEP_DRAWSTRINGB" + "                                  = ").append(1).toString();
		new StringBuffer().append("sprite_useCreateRGBTransparencyBug" + "                     = ").append(false).toString();
		new StringBuffer().append("sprite_drawRGBTransparencyBug" + "                          = ").append(false).toString();
		new StringBuffer().append("sprite_getRGBTransparencyBug" + "                           = ").append(false).toString();
		new StringBuffer().append("sprite_useA870CreateRGBTransparencyFix" + "                 = ").append(false).toString();
		new StringBuffer().append("sprite_useSingleDirectGraphics" + "                         = ").append(false).toString();
		new StringBuffer().append("sprite_useSingleImageForAllModules" + "                     = ").append(false).toString();
		new StringBuffer().append("    sprite_fpsRegion" + "                                   = ").append(false).toString();
		new StringBuffer().append("    sprite_useCacheFlipXY" + "                              = ").append(false).toString();
		new StringBuffer().append("sprite_allowRAWSprites" + "                                 = ").append(false).toString();
		new StringBuffer().append("sprite_ModuleMapping_useModuleImages" + "                   = ").append(true).toString();
		new StringBuffer().append("sprite_useCacheRGBArrays" + "                               = ").append(false).toString();
		new StringBuffer().append("sprite_useManualCacheRGBArrays" + "                         = ").append(true).toString();
		new StringBuffer().append("sprite_RGBArraysUseDrawRGB" + "                             = ").append(false).toString();
		new StringBuffer().append("    useDrawRGBClipNotOnScreenBugFix" + "                    = ").append(false).toString();
		new StringBuffer().append("    sprite_useTruncatedRGBBuffer" + "                       = ").append(false).toString();
		new StringBuffer().append("sprite_useSkipFastVisibilityTest" + "                       = ").append(false).toString();
		new StringBuffer().append("sprite_usePaintFrameVisibilityTest" + "                     = ").append(false).toString();
		new StringBuffer().append("sprite_useModuleMapping" + "                                = ").append(true).toString();
		// Four-space indent: this name sits under sprite_useModuleMapping in the text. Its value
		// is an int, unlike the boolean line above it.
		new StringBuffer().append("    MAX_MODULE_MAPPINGS" + "                                = ").append(16).toString();
		new StringBuffer().append("sprite_useFrameMapping" + "                                 = ").append(false).toString();
		new StringBuffer().append("sprite_useSingleArrayForFMAF" + "                           = ").append(false).toString();
		new StringBuffer().append("sprite_useExternImage" + "                                  = ").append(false).toString();
		new StringBuffer().append("sprite_useModuleDataOffAsShort" + "                         = ").append(false).toString();
		new StringBuffer().append("sprite_useCachePool" + "                                    = ").append(false).toString();
		new StringBuffer().append("sprite_useARGBCachePool" + "                                = ").append(false).toString();
		new StringBuffer().append("sprite_useSingleFModuleCache" + "                           = ").append(false).toString();
		new StringBuffer().append("sprite_usePixelFormat8888" + "                              = ").append(true).toString();
		new StringBuffer().append("sprite_usePixelFormat0888" + "                              = ").append(true).toString();
		new StringBuffer().append("sprite_usePixelFormat4444" + "                              = ").append(true).toString();
		new StringBuffer().append("sprite_usePixelFormat1555" + "                              = ").append(true).toString();
		new StringBuffer().append("sprite_usePixelFormat0565" + "                              = ").append(true).toString();
		new StringBuffer().append("sprite_usePixelFormat0332" + "                              = ").append(false).toString();
		new StringBuffer().append("sprite_useEncodeFormatI2" + "                               = ").append(true).toString();
		new StringBuffer().append("sprite_useEncodeFormatI4" + "                               = ").append(true).toString();
		new StringBuffer().append("sprite_useEncodeFormatI16" + "                              = ").append(true).toString();
		new StringBuffer().append("sprite_useEncodeFormatI64RLE" + "                           = ").append(true).toString();
		new StringBuffer().append("sprite_useEncodeFormatI127RLE" + "                          = ").append(true).toString();
		new StringBuffer().append("sprite_useEncodeFormatI256RLE" + "                          = ").append(true).toString();
		new StringBuffer().append("sprite_useEncodeFormatI256" + "                             = ").append(true).toString();
		new StringBuffer().append("sprite_useEncodeFormatA8_I32" + "                           = ").append(false).toString();
		new StringBuffer().append("sprite_useEncodeFormatA32_I8" + "                           = ").append(false).toString();
		new StringBuffer().append("sprite_useEncodeFormatA256_I64" + "                         = ").append(false).toString();
		new StringBuffer().append("sprite_useEncodeFormatA256_I128" + "                        = ").append(false).toString();
		new StringBuffer().append("sprite_useEncodeFormatA256_I256" + "                        = ").append(true).toString();
		new StringBuffer().append("sprite_useEncodeFormatA256_I64RLE" + "                      = ").append(false).toString();
		new StringBuffer().append("sprite_useEncodeFormatA256_I127RLE" + "                     = ").append(false).toString();
		new StringBuffer().append("sprite_useEncodeFormatA256_I256RLE" + "                     = ").append(true).toString();
		new StringBuffer().append("sprite_useNonInterlaced" + "                                = ").append(false).toString();
		new StringBuffer().append("sprite_useModuleXY" + "                                     = ").append(false).toString();
		new StringBuffer().append("sprite_useModuleXYShort" + "                                = ").append(true).toString();
		new StringBuffer().append("sprite_useModuleWHShort" + "                                = ").append(true).toString();
		new StringBuffer().append("sprite_useIndexExFmodules" + "                              = ").append(false).toString();
		new StringBuffer().append("sprite_allowShortIndexForFModules" + "                      = ").append(false).toString();
		new StringBuffer().append("sprite_forceShortIndexForFModules" + "                      = ").append(false).toString();
		new StringBuffer().append("sprite_allowShortNumOfFModules" + "                         = ").append(false).toString();
		new StringBuffer().append("sprite_forceShortNumOfFModules" + "                         = ").append(false).toString();
		new StringBuffer().append("sprite_useFMOffShort" + "                                   = ").append(true).toString();
		new StringBuffer().append("sprite_allowFMOffShort" + "                                 = ").append(false).toString();
		new StringBuffer().append("sprite_alwaysBsNfm1Byte" + "                                = ").append(false).toString();
		new StringBuffer().append("sprite_useFMPalette" + "                                    = ").append(false).toString();
		new StringBuffer().append("sprite_useFMBlendMode" + "                                  = ").append(false).toString();
		new StringBuffer().append("sprite_useHyperFM" + "                                      = ").append(false).toString();
		new StringBuffer().append("sprite_alwaysBsNoFmStart" + "                               = ").append(false).toString();
		new StringBuffer().append("sprite_useAfOffShort" + "                                   = ").append(false).toString();
		new StringBuffer().append("sprite_alwaysBsNoAfStart" + "                               = ").append(false).toString();
		new StringBuffer().append("sprite_useIndexExAframes" + "                               = ").append(false).toString();
		new StringBuffer().append("sprite_allowShortIndexForAFrames" + "                       = ").append(false).toString();
		new StringBuffer().append("sprite_forceShortIndexForAFrames" + "                       = ").append(false).toString();
		new StringBuffer().append("sprite_allowShortNumOfAFrames" + "                          = ").append(false).toString();
		new StringBuffer().append("sprite_forceShortNumOfAFrames" + "                          = ").append(false).toString();
		new StringBuffer().append("sprite_useOperationRecord" + "                              = ").append(false).toString();
		new StringBuffer().append("sprite_useOperationRect" + "                                = ").append(true).toString();
		new StringBuffer().append("sprite_useOperationMark" + "                                = ").append(false).toString();
		new StringBuffer().append("sprite_useModuleUsageFromSprite" + "                        = ").append(false).toString();
		new StringBuffer().append("sprite_fontUseOneFramePerLetter" + "                        = ").append(false).toString();
		new StringBuffer().append("sprite_fontBackslashChangePalette" + "                      = ").append(true).toString();
		new StringBuffer().append("sprite_fontDisableUnderlineBoldEffect" + "                  = ").append(false).toString();
		new StringBuffer().append("sprite_fontDisableBackslashChangePaletteEffect" + "         = ").append(false).toString();
		new StringBuffer().append("sprite_useResize" + "                                       = ").append(false).toString();
		// This value is the int 16, not a boolean, so the line ends in "= 16" even though its
		// neighbours print true or false.
		new StringBuffer().append("sprite_useGenPalette" + "                                   = ").append(16).toString();
		new StringBuffer().append("sprite_useMultipleModuleTypes" + "                          = ").append(true).toString();
		// The four-space lines from here through sprite_disableModuleType_FillRectGradient all sit
		// under sprite_useMultipleModuleTypes. Their padding is shortened by four characters to
		// keep the "=" column.
		new StringBuffer().append("    sprite_useModuleColorAsByte" + "                        = ").append(false).toString();
		new StringBuffer().append("    sprite_useOriginalDrawRect" + "                         = ").append(false).toString();
		new StringBuffer().append("    sprite_disableModuleType_Rect" + "                      = ").append(false).toString();
		new StringBuffer().append("    sprite_disableModuleType_FillRect" + "                  = ").append(false).toString();
		new StringBuffer().append("    sprite_disableModuleType_AlphaFillRect" + "             = ").append(false).toString();
		new StringBuffer().append("    sprite_disableModuleType_Arc" + "                       = ").append(false).toString();
		new StringBuffer().append("    sprite_disableModuleType_FillArc" + "                   = ").append(false).toString();
		new StringBuffer().append("    sprite_disableModuleType_Marker" + "                    = ").append(false).toString();
		new StringBuffer().append("    sprite_disableModuleType_Triangle" + "                  = ").append(false).toString();
		new StringBuffer().append("    sprite_disableModuleType_FillTriangle" + "              = ").append(false).toString();
		new StringBuffer().append("    sprite_disableModuleType_Line" + "                      = ").append(false).toString();
		new StringBuffer().append("    sprite_disableModuleType_FillRectGradient" + "          = ").append(false).toString();
		new StringBuffer().append("sprite_convertMarkersToImageTypes" + "                      = ").append(false).toString();
		new StringBuffer().append("sprite_useFrameRects" + "                                   = ").append(true).toString();
		new StringBuffer().append("    sprite_alwaysBsSkipFrameRc" + "                         = ").append(false).toString();
		new StringBuffer().append("sprite_useFrameCollRC" + "                                  = ").append(false).toString();
		new StringBuffer().append("sprite_useDeactivateSystemGc" + "                           = ").append(false).toString();
		new StringBuffer().append("sprite_useCreateImageOnDrawPFX" + "                         = ").append(false).toString();
		new StringBuffer().append("sprite_debugLoading" + "                                    = ").append(false).toString();
		new StringBuffer().append("sprite_debugErrors" + "                                     = ").append(false).toString();
		new StringBuffer().append("sprite_debugUsedMemory" + "                                 = ").append(false).toString();
		new StringBuffer().append("sprite_debugModuleUsage" + "                                = ").append(false).toString();
		new StringBuffer().append("sprite_debugColision" + "                                   = ").append(false).toString();
		new StringBuffer().append("sprite_debugTogglePaintModule" + "                          = ").append(false).toString();
		new StringBuffer().append("sprite_newTextRendering" + "                                = ").append(true).toString();
		new StringBuffer().append("sprite_allowRotatedFont" + "                                = ").append(false).toString();
		new StringBuffer().append("sprite_allowCharYOffset" + "                                = ").append(false).toString();
		new StringBuffer().append("sprite_useIntCharMap" + "                                   = ").append(false).toString();
		new StringBuffer().append("sprite_bufferTextPageFormatting" + "                        = ").append(true).toString();
		new StringBuffer().append("MAX_WRAP_TEXT_INFO" + "                                     = ").append(100).toString();
		new StringBuffer().append("sprite_useCanBreakLine" + "                                 = ").append(false).toString();
		new StringBuffer().append("sprite_useDynamicPaletteBlendingCache" + "                  = ").append(true).toString();
		new StringBuffer().append("sprite_useBitmapFont" + "                                   = ").append(true).toString();
		new StringBuffer().append("sprite_useBitmapFontCachePool" + "                          = ").append(true).toString();
		new StringBuffer().append("sprite_useBitmapFontFreeWrap" + "                           = ").append(true).toString();
		new StringBuffer().append("sprite_useBitmapFontFixedWidth" + "                         = ").append(false).toString();
		new StringBuffer().append("sprite_useSystemFont" + "                                   = ").append(false).toString();
		new StringBuffer().append("sprite_useCacheEffectReflection" + "                        = ").append(true).toString();
		new StringBuffer().append("sprite_useCachedFrames" + "                                 = ").append(false).toString();
		new StringBuffer().append("sprite_useCacheFramesWithCustomBlit" + "                    = ").append(false).toString();
		new StringBuffer().append("sprite_usePaletteIndexCache" + "                            = ").append(false).toString();
		new StringBuffer().append("sprite_allowPixelArrayGraphics" + "                         = ").append(true).toString();
		new StringBuffer().append("sprite_allowModuleMarkerMasking" + "                        = ").append(false).toString();
		new StringBuffer().append("sprite_animStillDrawWhenOver" + "                           = ").append(false).toString();
		new StringBuffer().append("sprite_animDurationZeroAsInfinite" + "                      = ").append(true).toString();
		new StringBuffer().append("sprite_removeOnePixelModule" + "                            = ").append(false).toString();
		new StringBuffer().append("sprite_useDoubleArrayForModuleData" + "                     = ").append(false).toString();
		new StringBuffer().append("sprite_drawImageOffscreenBug" + "                           = ").append(false).toString();
		new StringBuffer().append("sprite_supportTransparentIndexData" + "                     = ").append(false).toString();
		new StringBuffer().append("sprite_useAsphaltFunctionality" + "                         = ").append(false).toString();
		// The xplayer_ block starts here. It mixes int, boolean and String values, and each prints
		// through the matching append overload.
		new StringBuffer().append("xplayer_XPLAYER_VERSION" + "                                = ").append(1).toString();
		new StringBuffer().append("xplayer_ENABLE_DEBUG" + "                                   = ").append(true).toString();
		new StringBuffer().append("xplayer_ENABLE_TIMEOUT" + "                                 = ").append(false).toString();
		new StringBuffer().append("xplayer_CONN_TIMEOUT" + "                                   = ").append(30000).toString();
		new StringBuffer().append("xplayer_HTTP_NO_CANCEL" + "                                 = ").append(false).toString();
		new StringBuffer().append("xplayer_USE_HTTP_POST" + "                                  = ").append(false).toString();
		new StringBuffer().append("xplayer_CARRIER_USSPRINT" + "                               = ").append(false).toString();
		new StringBuffer().append("xplayer_CARRIER_USNEXTEL" + "                               = ").append(false).toString();
		new StringBuffer().append("xplayer_CARRIER_USCINGULAR_ORANGE" + "                      = ").append(true).toString();
		new StringBuffer().append("xplayer_CARRIER_USCINGULAR_BLUE" + "                        = ").append(false).toString();
		new StringBuffer().append("xplayer_CARRIER_USVIRGIN" + "                               = ").append(false).toString();
		new StringBuffer().append("xplayer_ENABLE_M7_SUPPORT" + "                              = ").append(false).toString();
		new StringBuffer().append("xplayer_CARRIER_MXTELCEL" + "                               = ").append(false).toString();
		new StringBuffer().append("xplayer_USE_BUG_FIX_MESSAGE_SIZE" + "                       = ").append(false).toString();
		new StringBuffer().append("xplayer_ENABLE_MULTIPLAYER" + "                             = ").append(false).toString();
		new StringBuffer().append("xplayer_ENABLE_DUAL_TCP" + "                                = ").append(false).toString();
		new StringBuffer().append("xplayer_ENABLE_PLAYER_SPECIFIC_DATA" + "                    = ").append(false).toString();
		new StringBuffer().append("xplayer_ENABLE_FIND_PLAYER" + "                             = ").append(false).toString();
		new StringBuffer().append("xplayer_KEEP_ALIVE_TIME" + "                                = ").append(7000).toString();
		// This value is a String literal, so append(String) copies it as is, without quotes. The
		// line ends in "= UTF-8".
		new StringBuffer().append("xplayer_DEFAULT_ENCODING" + "                               = ").append("UTF-8").toString();
		new StringBuffer().append("xplayer_ENABLE_DOWNLOAD" + "                                = ").append(false).toString();
		new StringBuffer().append("xplayer_MAX_USERNAME_PASSWORD_LEN" + "                      = ").append(15).toString();
		new StringBuffer().append("xplayer_FULLSCREEN_CHANGE" + "                              = ").append(false).toString();
		new StringBuffer().append("xplayer_ENABLE_KEEP_ALIVE" + "                              = ").append(true).toString();
		new StringBuffer().append("xplayer_KEEP_ALIVE_INTERVAL" + "                            = ").append(90000).toString();
		new StringBuffer().append("xplayer_ENABLE_READ_COMMUNICATION_SUPPORT" + "              = ").append(false).toString();
		new StringBuffer().append("xplayer_LOBBY_KEEP_ALIVE_INTERVAL" + "                      = ").append(7000).toString();
		new StringBuffer().append("xplayer_CONFIG_OUT_OF_DATE" + "                             = ").append(10).toString();
		// As with the encoding line, the file name is appended as plain text, giving "=
		// server.cfg".
		new StringBuffer().append("xplayer_SERVER_CONFIG_SAVE_FILE" + "                        = ").append("server.cfg").toString();
		new StringBuffer().append("xplayer_USE_NEW_VERSION" + "                                = ").append(true).toString();
		// The doja_ lines use the ints -1, 0, 1 and 4. Several of them share -1 and print
		// identically.
		new StringBuffer().append("doja_ScratchPad_EOF" + "                                    = ").append(-1).toString();
		new StringBuffer().append("doja_ScratchPad_SaveGameFile" + "                           = ").append(-1).toString();
		new StringBuffer().append("doja_ScratchPad_CreditsFile" + "                            = ").append(-1).toString();
		new StringBuffer().append("doja_Network_NoError" + "                                   = ").append(-1).toString();
		new StringBuffer().append("doja_Network_ErrorNoNetwork" + "                            = ").append(0).toString();
		new StringBuffer().append("doja_Network_ErrorNoNetworkAccess" + "                      = ").append(1).toString();
		new StringBuffer().append("doja_Network_ErrorNoCredits" + "                            = ").append(4).toString();
		// The pathfinding_, pfx_, time_prof_, landscape_, touchScreen and paySMS_ blocks follow in
		// that order, again grouped only by position.
		new StringBuffer().append("pathfinding_MaxNode" + "                                    = ").append(400).toString();
		new StringBuffer().append("pathfinding_Debug" + "                                      = ").append(false).toString();
		new StringBuffer().append("pathfinding_UseTunnelingMoveCostFunc" + "                   = ").append(false).toString();
		new StringBuffer().append("pfx_useScreenBuffer" + "                                    = ").append(true).toString();
		new StringBuffer().append("pfx_useBlendToCustomBuffer" + "                             = ").append(false).toString();
		new StringBuffer().append("pfx_useFullScreenEffectBlur" + "                            = ").append(false).toString();
		new StringBuffer().append("pfx_useFullScreenEffectBlend" + "                           = ").append(false).toString();
		new StringBuffer().append("pfx_useFullScreenEffectAdditive" + "                        = ").append(false).toString();
		new StringBuffer().append("pfx_useFullScreenEffectSubtractive" + "                     = ").append(false).toString();
		new StringBuffer().append("pfx_useFullScreenEffectMultiplicative" + "                  = ").append(false).toString();
		new StringBuffer().append("pfx_useEffectGlow" + "                                      = ").append(false).toString();
		// Four-space indent under pfx_useEffectGlow, with the padding shortened to match.
		new StringBuffer().append("    pfx_glowUseOneBuffer" + "                               = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectAdditive" + "                            = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectMultiplicative" + "                      = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectOverlay" + "                             = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectColorDodge" + "                          = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectGrayscale" + "                           = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectShine" + "                               = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectBlend" + "                               = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectScale" + "                               = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectStencil" + "                             = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectReflection" + "                          = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectPerspective" + "                         = ").append(false).toString();
		new StringBuffer().append("time_prof_enabled" + "                                      = ").append(false).toString();
		new StringBuffer().append("landscape_useRotateBuffer" + "                              = ").append(false).toString();
		// These landscape_useRotateBuffer_ lines are not indented. They carry the parent name as a
		// prefix instead, so the grouping shows in the name rather than in the leading spaces.
		new StringBuffer().append("landscape_useRotateBuffer_divisionRows" + "                 = ").append(4).toString();
		new StringBuffer().append("landscape_useRotateBuffer_divisionCols" + "                 = ").append(2).toString();
		new StringBuffer().append("landscape_useRotateBuffer_rotate270" + "                    = ").append(false).toString();
		new StringBuffer().append("landscape_useRotatedModules" + "                            = ").append(false).toString();
		new StringBuffer().append("use_touchScreen" + "                                        = ").append(false).toString();
		new StringBuffer().append("touchScreen_numPointers" + "                                = ").append(1).toString();
		new StringBuffer().append("paySMS_disableSMSCenterDetection" + "                       = ").append(false).toString();
		new StringBuffer().append("paySMS_useUTF8Encoding" + "                                 = ").append(true).toString();
		new StringBuffer().append("paySMS_concatenateALIASandUNLOCK" + "                       = ").append(true).toString();
		new StringBuffer().append("paySMS_useFakeSMSSent" + "                                  = ").append(false).toString();
		new StringBuffer().append("paySMS_useFakeSMSForUnlock" + "                             = ").append(false).toString();
		// Last line of the method. The column rule still holds: the name plus its padding totals
		// 55 characters before "= ".
		new StringBuffer().append("paySMS_enableSMSHeader" + "                                 = ").append(true).toString();
	}

    /**
     * -1 selects the frameInterval pacing in run(); 0 makes each frame yield once and a positive
     * value sleeps that many ms instead.
     */
    static int sleepMillis = -1;

    /**
     * Called once per unpaused frame after the redraw request; subclasses put per-frame game logic
     * here.
     */
    public void update() {
    }

    // The constant conditions below are inlined build configuration flags.
    protected void init() {
        Debug.logError("GLLib.init");
        // Setup runs only while exitCode is negative; once it is set to 0 below, later calls do
        // nothing.
        if (Debug.exitCode < 0) {
            Debug.screenWidth6 = 480;
            Debug.screenHeight6 = 800;
            if (0 != 0) {
                Debug.bufferSize = 62;
            }
            if (0 != 0) {
                Debug.keyPressedMaskA = new byte[Debug.bufferSize];
                Debug.keyPressedMaskB = new byte[Debug.bufferSize];
            }
            if (0 != 0) {
                initSlots();
            }
            if (0 != 0 || 0 != 0) {
                if (0 != 0) {
                    int n;
                    if (this.getWidth() > this.getHeight()) {
                        n = this.getWidth();
                    }
                    else {
                        n = this.getHeight();
                    }
                    Debug.cachedBuffer = Frame.createImage(n, n);
                }
                else if (0 != 0) {
                    Debug.cachedBuffer = Frame.createImage(Debug.screenWidth6, Debug.screenHeight6);
                }
                else {
                    Debug.cachedBuffer = Frame.createImage(this.getWidth(), this.getHeight());
                }
                Debug.cachedGraphics = Debug.cachedBuffer.getGraphics();
            }
            // Reseeds an existing generator rather than replacing it, so every holder of the same
            // Random sees the new seed.
            final long currentTimeMillis = System.currentTimeMillis();
            if (Debug.random == null) {
                Debug.random = new Random(currentTimeMillis);
            }
            else {
                Debug.random.setSeed(currentTimeMillis);
            }
            // Must be 0 before the thread starts, because run() loops only while exitCode >= 0.
            Debug.exitCode = 0;
            if (0 != 0 && Debug.assertFailed) {
                Debug.logError("!!!!!        GLLibConfig Assert Failed: Exiting!");
                Debug.logError("GLLib.quit");
                Debug.exitCode = -1;
            }
            if (0 != 0) {
                if (Debug.display != null) {
                    Debug.display.runSerially((Runnable)this);
                }
                else {
                    Debug.logError("Init: useCallSerially is TRUE but the Display is NULL during Init()! Please start the callback manually!");
                }
            }
            else {
                new Thread(this).start();
            }
        }
    }

    protected void deInit() {
        Debug.logError("GLLib.deInit");
        if (0 != 0) {
            Debug.keyPressedMaskA = null;
            Debug.keyPressedMaskB = null;
        }
        if (0 != 0 || 0 != 0) {
            Debug.cachedBuffer = null;
            Debug.cachedGraphics = null;
        }
        // Cleared on every deInit, regardless of the flags above.
        Debug.mimeTypes = null;
        if (1 != 0) {
            System.gc();
        }
    }

    protected void onPause() {
        Debug.logError("GLLib.Pause Call");
        // The guard makes repeated pause calls harmless: onGamePaused fires once per pause.
        if (!Debug.paused) {
            Debug.paused = true;
            Debug.logError("GLLib.Pausing");
            SpriteRenderer.onGamePaused();
        }
    }

    protected void onResume() {
        Debug.logError("GLLib.Resume Call");
        if (Debug.paused) {
            Debug.logError("GLLib.Resuming");
            // Resetting all timestamps to now keeps the time spent paused from counting as one
            // long frame.
            Debug.currentTime = (Debug.lastResumeTime = (this.lastFrameTime3 = System.currentTimeMillis()));
            Debug.paused = false;
            this.activate();
            Debug.needsRedraw = true;
            if (1 != 0 && !Debug.started) {
                this.requestRedraw();
            }
            resetFrameCounters();
        }
        if (0 != 0 && 0 == 0 && Debug.exitCode >= 0) {
            synchronized (Debug.instance) {
                try {
                    this.notifyAll();
                }
                catch (IllegalMonitorStateException ex) {
                    Debug.logError("!!FATAL ERROR!! in cGame.Resume()." + ex);
                }
            }
        }
    }

    protected void activate() {
        if (0 == 0) {
            setPaused(true);
        }
        // Switches screens only when this view is not already current.
        if (Debug.display != null && Debug.display.getCurrentScreen() != this) {
            Debug.display.setCurrentScreen((GameView)this);
        }
    }

    public InputStream getResourceStream(final String s) {
        return getResourceAsStream("".getClass(), s);
    }

    @Override
    public void run() {
        if (0 == 0) {
            Debug.logError("GLLib.run");
        }
        try {
            if (0 == 0) {
                this.activate();
            }
            // The flag is read by onResume() to decide whether to request a redraw itself.
            Debug.started = false;
            while (Debug.exitCode >= 0) {
                if (1 == 0) {
                    updateProfilerInput();
                }
                if (!Debug.paused) {
                    this.requestRedraw();
                    if (1 != 0) {
                        this.sleepFrame();
                    }
                    if (1 == 0) {
                        if (!Debug.profilerPaused) {
                            if (Debug.profileEnabled) {
                                beginProfiler("UPDATE");
                            }
                            this.update();
                            if (Debug.profileEnabled) {
                                endProfiler("UPDATE");
                            }
                        }
                    }
                    else {
                        this.update();
                    }
                    Debug.needsRedraw = false;
                    long currentTimeMillis = System.currentTimeMillis();
                    // Clamping keeps the elapsed time from going negative if the clock moves
                    // backwards.
                    this.lastFrameTime3 = Math.min(this.lastFrameTime3, currentTimeMillis);
                    if (1 != 0 && Debug.sleepMillis >= 0) {
                        if (Debug.sleepMillis == 0) {
                            Thread.yield();
                        }
                        else {
                            Thread.sleep(Debug.sleepMillis);
                        }
                    }
                    else if (0 != 0) {
                        Thread.sleep(Math.max(1L, Debug.frameInterval - (currentTimeMillis - this.lastFrameTime3)));
                    }
                    else {
                        // Yields until frameInterval ms have passed; with 3 ms and a 1 ms frame,
                        // it yields for about 2 ms.
                        while (currentTimeMillis - this.lastFrameTime3 < Debug.frameInterval) {
                            Thread.yield();
                            currentTimeMillis = System.currentTimeMillis();
                            this.lastFrameTime3 = Math.min(this.lastFrameTime3, currentTimeMillis);
                        }
                    }
                    // The next frame is timed from here, after the wait.
                    this.lastFrameTime3 = System.currentTimeMillis();
                }
                else if (0 != 0 && 0 == 0) {
                    synchronized (Debug.instance) {
                        if (Debug.paused) {
                            this.wait();
                        }
                    }
                }
                else {
                    // While paused, the clock is still clamped and the thread yields.
                    this.lastFrameTime3 = Math.min(this.lastFrameTime3, System.currentTimeMillis());
                    if (0 != 0) {
                        Thread.sleep(1L);
                    }
                    else {
                        Thread.yield();
                    }
                }
                if (1 == 0) {
                    Debug.updateProfilerStats();
                }
                if (0 != 0) {
                    Debug.display.runSerially((Runnable)this);
                    return;
                }
            }
        }
        catch (Exception ex) {
            Debug.logError("!!FATAL ERROR!! in cGame.run()." + ex);
            Debug.exitCode = -1;
        }
        Debug.logError("GLLib.Quitting main loop");
        this.deInit();
        if (0 == 0) {
            Debug.lifecycle.exit();
        }
    }

    @Override
    protected void onTouchPressed(final int n, final int n2) {
        // Touch events always go to the pointer slot held in currentPointer.
        pointerPressed(Debug.currentPointer, n, n2);
    }

    @Override
    protected void onTouchReleased(final int n, final int n2) {
        pointerReleased(Debug.currentPointer, n, n2);
    }

    @Override
    protected void onTouchMoved(final int n, final int n2) {
        pointerDragged(Debug.currentPointer, n, n2);
    }
}

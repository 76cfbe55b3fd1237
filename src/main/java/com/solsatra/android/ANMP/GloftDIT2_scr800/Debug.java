package com.solsatra.android.ANMP.GloftDIT2_scr800;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Random;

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
    static int keyPressedMask;
    static int keyReleasedMask;
    static int keyRepeatMask;
    static int keyHeldMask;
    static int keyFrameMask;
    static int lastKeyCode;
    static int pendingKeyCode;
    private static Hashtable cacheA;
    private static Hashtable cacheB;
    static Random random;
    private static InputStream dataStream;
    static int exitCode;
    static long currentTime;
    static long lastFrameTime2;
    static boolean needsRedraw;
    static GameActivity display;
    private static boolean started;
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
    private static int[] packIds;
    private static byte[][] packData;
    static int[] packStringCounts;
    private static int[][] packOffsets;
    private static String[][] cachedStrings;
    private static RecordStore recordStore;
    private static byte[] rmsData;
    private static String rmsVendor;
    private static String rmsSuite;
    private static boolean allowStreamReset;
    private static String currentName;
    private static int currentIndex;
    private static int availableBytes;
    private static int[] entryOffsets;
    private static byte[][] subpackData;
    private static String packName;
    private static InputStream packStream;
    private static int mode;
    private static byte[] packData2;
    private static int packOffset;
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
    static int screenWidth = 480;
    static int screenHeight = 800;
    /**
     * Integer division makes this 3 ms.
     */
    private static int sleepMillis = 1000 / 300;
    static int nextState = -1;
    private static Frame cachedBuffer = null;
    private static Canvas2 cachedGraphics = null;
    static boolean haveThread = true;
    static int lastKey = -9999;
    static int currentKey = -9999;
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
    private static int arrayBytesRead;
    static String textEncoding;
    private static boolean namedEventActive;
    static final boolean fullScreenSupported;
    static final boolean busyCounter;
    static boolean buffersReady;
    static int effectCount;
    static int[][] effectParams;
    static Frame backBuffer2;
    static Canvas2 backGraphics;
    static Frame effectBuffer;
    static int bufferIndex;
    static int pendingFlag;
    static boolean backBufferDirty;
    static boolean screenLocked;
    private long lastFrameTime;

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
        // lastFrameTime starts equal to lastResumeTime, so the first frame delta is measured from
        // construction.
        lastFrameTime = lastResumeTime;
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
                fps = 100000 * frameCount / (totalElapsed + 1);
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
                                    drawBackBufferCopy(g, Debug.backBuffer2, 0, 0, 20, false);
                                else
                                    drawBackBufferCopy(g, Debug.backBuffer2, 0, 0, 20, true);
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
                        Sprite.drawBuffer(g, cachedBuffer);
                    }
                    else if (0 != 0)
                    {
                        Debug.screenGraphics = Debug.screenGraphics2;
                        int height = Debug.screenHeight;
                        int width = Debug.screenWidth;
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
                                        drawRegion(cachedBuffer, cellX, cellY, cellWidth, cellHeight, 6, cellY, width - (cellWidth + cellX), 20);
                                    }
                                    else
                                    {
                                        drawRegion(cachedBuffer, cellX, cellY, cellWidth, cellHeight, 5, height - (cellY + cellHeight), cellX, 20);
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
                            drawRegion(cachedBuffer, 0, 0, width, height, 6, 0, 0, 20);
                        }
                        else
                        {
                            drawRegion(cachedBuffer, 0, 0, width, height, 5, 0, 0, 20);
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
                drawProfilerFrame();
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
     * While Sprite.overrideTarget is set, this reports Sprite.overrideWidth instead of the canvas
     * width.
     */
    static final int getGraphicsWidth(Canvas2 g)
    {
        return 1 != 0 && Sprite.overrideTarget != null ? 0 != 0 ? Sprite.overrideHeight : Sprite.overrideWidth
                : 0 != 0 ? g.getHeight() : g.getWidth();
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
        int[] pixels = Sprite.tempPixels;
        if (pixels == null || pixels.length < size)
        {
            pixels = new int[width * height];
        }
        getImageRGB(keyed, pixels, 0, width, 0, 0, width, height);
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

    private static InputStream openPack(String name, int index)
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
                closeStream();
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
                InputStream stream = openResource(fileName);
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
}

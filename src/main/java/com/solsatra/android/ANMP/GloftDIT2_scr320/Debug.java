package com.solsatra.android.ANMP.GloftDIT2_scr320;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Random;

public abstract class Debug extends ScalableGameView implements Runnable
{
    private static long lastFrameTime;
    static int elapsedTimeSum;
    static int averageFrameRate;
    static int frameCounter;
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
    static boolean paused;
    static int quitGame;
    static long currentFrameTime;
    static long lastPaintCheckTime;
    static boolean interruptPending;
    static ViewManager viewManager;
    private static boolean isPainting;
    static GameBaseActivity activity;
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
    private static InputStream packStream;
    private static boolean packMarkSupported;
    private static String packFileName;
    private static int packIndex;
    private static int packSize;
    private static int[] packOffsets;
    private static byte[][] packDataCache;
    private static String requestedPackName;
    private static InputStream secondaryStream;
    private static int packPosition;
    private static byte[] packBuffer;
    private static int packBufferOffset;
    private static int packCurrentOffset;
    static short packEntryCount;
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
    public static Graphics graphics = null;
    private static Graphics mainCanvas = null;
    public static Graphics paintingGraphics = null;
    static int screenWidth = 240;
    static int screenHeight = 320;
    /**
     * Integer division: 1000 / 24 gives 41 ms per frame.
     */
    private static int frameInterval = 1000 / 24;
    private static int pendingState = -1;
    private static BackBuffer backBufferImage = null;
    private static Graphics bufferGraphics = null;
    static boolean useBackBuffer = true;
    static int pointerX = -9999;
    static int pointerY = -9999;
    private static int targetFps = 24;
    static final int fixedPointOne;
    static final int fixedPointHalf;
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
    static String textEncoding;
    private static boolean isEmulator;
    static final boolean useDoubleBuffer;
    static final boolean useRotatedBuffer;
    static boolean bufferPending;
    static int bufferMode;
    static int[][] debugCounters;
    static BackBuffer offscreenImage;
    static Graphics backBuffer2;
    static int bufferX;
    static int flagBlink;
    static boolean bufferDirty;
    private static boolean bufferLocked;
    private long startTime;

    static
    {
        // 8.8 fixed point: 256 is 1.0 and 128 is 0.5.
        fixedPointOne = 1 << 8;
        fixedPointHalf = fixedPointOne >> 1;
        angleUnits = 1 << 8;
        // Multiplying before dividing keeps precision. With 256 units per turn, the quarter turns
        // are 64, 128, 192 and 256.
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
        fixedRadToDeg = fixedPointDivide(180 << 8, fixedPi);
        // Angle units per degree in 8.8 fixed point: 256 * 256 / 360 is about 182.04, rounded to
        // 182.
        fixedDegToAngle = fixedPointDivide(1 << 8, 360);
        int[] dimensions = { 2, 2 };
        // Builds a 2 by 2 int matrix, the same shape as new int[2][2].
        transformMatrix = (int[][]) Array.newInstance(int.class, dimensions);
        loadCounter = 0;
        textEncoding = "UTF-8";
        // isEmulator is true only when this system property is defined.
        isEmulator = System.getProperty("EMU://EndNamedEvent") != null;
        // Both flags are constant false, so paths guarded by useDoubleBuffer or useRotatedBuffer
        // are skipped.
        useDoubleBuffer = 1 != 0 && (0 != 0 || 0 != 0 || 0 != 0 || 0 != 0 || 0 != 0 || 0 != 0 || 0 != 0 || 0 != 0);
        useRotatedBuffer = 0 != 0 || 0 != 0 || 0 != 0 || 0 != 0 || 0 != 0 || 0 != 0;
        bufferPending = false;
        bufferMode = 0;
        debugCounters = (int[][]) null;
        offscreenImage = null;
        backBuffer2 = null;
        bufferX = 0;
        flagBlink = 0;
        bufferDirty = false;
        bufferLocked = false;
    }

    /**
     * activity and viewManager are assigned before restoreDisplay and initKeyMaps run.
     * lastFrameTime is set last, so the first frame delta is measured from construction.
     */
    public Debug(Object activityObject, Object viewObject)
    {
        logText("GLLib.constructor");
        logSettings();
        setupLibrary();
        instance = this;
        quitGame = -1;
        isPainting = true;
        activity = (GameBaseActivity) activityObject;
        viewManager = (ViewManager) viewObject;
        restoreDisplay();
        initKeyMaps();
        lastFrameTime = System.currentTimeMillis();
        startTime = lastFrameTime;
    }

    private void paintFrame(Graphics paintingContext)
    {
        if ((1 == 0) && (profilingEnabled))
            startProfiler("RENDER");
        paintingGraphics = paintingContext;
        if (0 != 0)
        {
            long checkTime = System.currentTimeMillis() - lastPaintCheckTime;
            lastPaintCheckTime = System.currentTimeMillis();
            if ((checkTime > 3000) && (lastPaintCheckTime != 0L))
            {
                pauseGame();
                resumeGame();
            }
        }
        // Skips the frame while paused or while a paint is running. Because the constructor sets
        // isPainting, paintFrame returns at once until isPainting is cleared.
        if ((paused) || (isPainting))
            return;
        isPainting = true;
        preparePaint();
        if (0 != 0)
            paintDebugBegin();
        if ((0 != 0) && (isFlagSet(6)))
            BitmapFont.flagZh = !BitmapFont.flagZh;
        currentFrameTime = System.currentTimeMillis();
        if (1 != 0)
        {
            // The delta is clamped to 0..1000 ms, so a clock that runs backwards gives 0 and a
            // long stall counts as at most one second.
            frameDelta = (int)(currentFrameTime - lastFrameTime);
            if (frameDelta < 0)
                frameDelta = 0;
            if (frameDelta > 1000)
                frameDelta = 1000;
            lastFrameTime = currentFrameTime;
            elapsedTimeSum += frameDelta;
            // Frames per second times 100, using the count before this frame is added. 240 frames
            // over 10000 ms gives 24000000 / 10001 = 2399, which is 23.99 fps. The + 1 keeps the
            // first frame from dividing by zero.
            averageFrameRate = (100000 * frameCounter / (1 + elapsedTimeSum));
        }
        frameCounter += 1;
        try
        {
            if ((0 == 0 && 0 == 0) || (!useBackBuffer))
            {
                if ((useDoubleBuffer) && (isBusy()))
                    graphics = mainCanvas = backBuffer2;
                else
                    graphics = mainCanvas = paintingContext;
                render();
                if ((useDoubleBuffer) && (bufferPending))
                {
                    boolean doClear = false;
                    if (0 != 0)
                    {
                        if (debugCounters[1][4] != 0)
                            doClear = true;
                        debugCounters[1][4] = 0;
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
                        flagBlink = 0;
                    }
                }
            }
            else
            {
                graphics = mainCanvas = bufferGraphics;
                render();
                if (0 != 0)
                {
                    BitmapFont.scaleAndBlit(paintingContext, backBufferImage);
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
            logText("!!FATAL ERROR!! in Game_paint()." + e);
            quitGame = -1;
        }
        if (0 != 0)
            paintDebugEnd();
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
        isPainting = false;
        // paintingGraphics is only valid during a paint call, so it is dropped when painting ends.
        paintingGraphics = null;
        if (1 == 0)
        {
            if (profilingEnabled)
                endProfiler("RENDER");
            afterPaint();
        }
    }

    static int mathRand(int min, int max)
    {
        // Preconditions: random must already be created and min must be <= max.
        if (random == null)
            checkCondition(false, "Math_Rand.GLLib mut be initialised prior to using this function");
        if (min > max)
            checkCondition(false, "Math_Rand.a must be <= b");
        if (max != min)
        {
            int value = random.nextInt();
            // The upper bound is exclusive. For min 3 and max 7, a non-negative draw modulo 4
            // gives 0..3, so the result is 3..6. When min equals max, max is returned without
            // drawing a random value.
            max = (value < 0 ? value * -1 : value) % (max - min) + min;
        }
        return max;
    }

    static final void setGraphics(Graphics context)
    {
        // Passing null restores the main canvas chosen by the last paint.
        if (context == null)
            graphics = mainCanvas;
        else
            graphics = context;
    }

    static final int fixedPointDivide(int dividend, int divisor)
    {
        if (divisor == 0)
            checkCondition(false, "Math_FixedPoint_Divide(): Division by Zero");
        // The dividend is shifted by 9 rather than 8 so the quotient keeps one extra bit; adding 1
        // and shifting right rounds to nearest. With dividend 256 and divisor 360: (256 << 9) /
        // 360 = 364, plus 1 is 365, shifted right gives 182. The long intermediate keeps large
        // dividends from overflowing, and if checkCondition returns on a zero divisor, the long
        // division throws ArithmeticException.
        return (int) (((long) dividend << 8 << 1) / divisor + 1L) >> 1;
    }

    static final int getClipX(Graphics context)
    {
        // When BitmapFont.clipOverride is set, the override rectangle is reported instead of the
        // context's own clip.
        return 1 != 0 && BitmapFont.clipOverride != null ? 0 != 0 ? BitmapFont.clipOverrideY : BitmapFont.clipOverrideX
                : 0 != 0 ? context.getClipY() : context.getClipX();
    }

    // Decodes a bit tree of the given depth starting at the given probability base
    private static int decodeBitTree(int probsBase, int numBits)
    {
        int symbol = 1;
        for (int bitIndex = numBits; bitIndex > 0; bitIndex--)
        {
            // symbol starts at 1, so it doubles as the node index in the tree. Each decoded bit is
            // appended at the bottom, and the probability slot is probsBase plus the current node.
            symbol = decodeBit(symbol + probsBase) + (symbol << 1);
        }
        // After numBits bits the leading 1 sits at bit numBits, and subtracting it leaves the
        // value. With 3 bits decoded as 1, 0, 1, symbol goes 1, 3, 6, 13, and 13 - 8 = 5.
        return symbol - (1 << numBits);
    }

    static final int getClipY(Graphics context)
    {
        // Same rule as getClipX: the override rectangle takes precedence over the context clip.
        return 1 != 0 && BitmapFont.clipOverride != null
                ? 0 != 0 ? BitmapFont.viewWidth - BitmapFont.clipOverrideX - BitmapFont.clipOverrideWidth : BitmapFont.clipOverrideY
                : 0 != 0 ? BitmapFont.viewWidth - context.getClipX() - context.getClipWidth() : context.getClipY();
    }

    // Decodes a literal byte guided by the bits of the match byte
    private static int decodeMatchedLiteral(int probsBase, byte matchByte)
    {
        int symbol = 1;
        do
        {
            // matchByte is a signed byte, so the shift sign-extends; the & 1 keeps only the top
            // bit. The <<= below narrows back to byte, which drops the bit just used.
            int matchBit = matchByte >> 7 & 1;
            matchByte <<= 1;
            // Precedence makes this (matchBit + 1) << 8, so the bit is read from the table block
            // at probsBase + 256 or probsBase + 512, depending on the match bit.
            int bit = decodeBit((matchBit + 1 << 8) + probsBase + symbol);
            symbol = symbol << 1 | bit;
            // Once a decoded bit disagrees with the match byte, the remaining bits use the plain
            // tree at probsBase + symbol and ignore the match byte.
            if (matchBit != bit)
            {
                for (; symbol < 256; symbol = decodeBit(symbol + probsBase) | symbol << 1)
                {
                }
                return symbol;
            }
        }
        while (symbol < 256);
        // The result lies in 256..511 with the leading marker bit still set; the low 8 bits are
        // the byte.
        return symbol;
    }

    /**
     * Returns the number of bytes read, which can be fewer than length. It returns -1 at end of
     * stream or on any exception.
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

    static int rasterizeIndexedColumns(int[] dest, byte[] indices, int[] palette, int destStride, int destHeight, int srcWidth,
            int srcHeight, int srcPos, int startColumn, int endColumn, int clipTop, int clipBottom, int topEdge,
            int bottomEdge, int srcStep, int topStep, int bottomStep)
    {
        int top = fixedPointToInt(topEdge);
        int bottom = fixedPointToInt(bottomEdge);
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
                    // Clears the top - clipTop pixels between the clip top and the span; the loop
                    // does nothing when the span starts at or above the clip.
                    for (int count = top - clipTop - 1; count >= 0; count--)
                    {
                        dest[index] = 0;
                        index += destStride;
                    }
                    int bottomIndex = (destHeight - 1) * destStride + column - startColumn;
                    // Clears from the last destination row upward, one pixel for each row between
                    // the span bottom and clipBottom.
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
                    // Source rows per destination pixel in 8.8 fixed point. A 16-row source over a
                    // 32-pixel span gives 4096 / 32 = 128, which is half a row per pixel. top <
                    // bottom was checked above, so the divisor is positive.
                    int step = (srcHeight << 8) / (bottom - top);
                    int srcY;
                    if (top < clipTop)
                    {
                        // When the span starts above the clip, the hidden pixels are skipped in
                        // the source too. If top is 5 below clipTop, then 5 * 128 = 640, so
                        // drawing starts at source row 2.
                        srcY = (clipTop - top) * step + 0;
                        top = clipTop;
                    }
                    else if (0 == 0)
                    {
                        // Destination row 0 corresponds to clipTop, so the write position moves
                        // down by the distance from clipTop to the span's first row.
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
                        // & 0xff turns the signed byte into a palette index from 0 to 255.
                        color = palette[indices[srcIndex] & 0xff];
                        lastRow = 0;
                    }
                    for (; top < bottom; top++)
                    {
                        int row = srcY >> 8;
                        // The colour is fetched again only when the integer source row changes;
                        // srcIndex moves by whole rows of srcWidth.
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
                // Clamps the source column to 0..srcWidth-1 and snaps srcPos to match, so the next
                // step starts from the clamped column.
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
        // Returns the source position after the last processed column, so a following call can
        // carry on from it.
        return srcPos;
    }

    /**
     * Same column rasterizer as rasterizeIndexedColumns, but src holds colour values directly
     * instead of palette indices.
     */
    static int rasterizeColumns(int[] dest, int[] src, int destStride, int destHeight, int srcWidth, int srcHeight,
            int srcPos, int startColumn, int endColumn, int clipTop, int clipBottom, int topEdge, int bottomEdge,
            int srcStep, int topStep, int bottomStep)
    {
        int top = fixedPointToInt(topEdge);
        int bottom = fixedPointToInt(bottomEdge);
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
        // The magenta fill goes down first, so pixels the source leaves uncovered read back as
        // magenta. Magenta pixels in the source itself also become transparent.
        context.setColor(16711935);
        context.fillRect(0, 0, width, height);
        context.drawImage(source, 0, 0, 0);
        // The shared pixel buffer is reused when it holds at least width * height ints. Otherwise
        // a new array is made for this call only and is not stored back.
        int[] pixels = BitmapFont.pixelBuffer;
        if (pixels == null || pixels.length < pixelCount)
            pixels = new int[width * height];
        getRGB(copy, pixels, 0, width, 0, 0, width, height);
        for (int index = pixelCount - 1; index >= 0; index--)
        {
            // The mask ignores the alpha byte of the pixel read back, and the stored value has
            // alpha 0.
            if ((pixels[index] & 0xffffff) == 16711935)
                pixels[index] = 16711935;
        }
        return BackBuffer.createRGBImage(pixels, width, height, true);
    }

    public static final InputStream getResourceAsStream(Class type, String name)
    {
        // The class argument is not used; lookup is by name through ResourceLoader.
        return ResourceLoader.getResourceAsStream(name);
    }

    private static InputStream openPack(String name, int index)
    {
        return openPackBuffered(name, index, null, 0);
    }

    private static InputStream openPackBuffered(String name, int index, byte[] buffer, int bufferOffset)
    {
        // The buffer and its offset are recorded even when the open stream is reused.
        requestedPackName = name;
        packBuffer = buffer;
        packBufferOffset = bufferOffset;
        if (packStream != null)
        {
            // The same name with the same index reuses the open stream as is. A different index on
            // the same name resets it, and a different or null name closes it.
            if (name != null && name.compareTo(packFileName) == 0)
            {
                if (packIndex == index)
                    return packStream;
                resetPackStream();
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
                // A positive index opens a separate resource named name.index. It has no offset
                // table, and reading starts at offset 0.
                if (index > 0)
                    fileName = name + "." + index;
                else
                    fileName = name;
                InputStream stream = openResource(fileName);
                packIndex = index;
                packMarkSupported = stream.markSupported();
                if (index == 0)
                {
                    packFileName = fileName;
                    // Taken before the header is read, so the size counts the header bytes as
                    // well.
                    packSize = stream.available();
                    // header: 16-bit entry count followed by one 32-bit little-endian offset per entry
                    int count = (stream.read() & 0xff) + ((stream.read() & 0xff) << 8);
                    packEntryCount = (short) count;
                    int headerSize = count << 2;
                    int dataStart = headerSize + 2;
                    int dataSize = stream.available() - headerSize;
                    packOffsets = new int[count];
                    for (int entry = 0; entry < count; entry++)
                    {
                        // Assembles a 32-bit little-endian offset. The bytes 0x10, 0x01, 0x00,
                        // 0x00 give 16 + 256 = 272.
                        int offset = (stream.read() & 0xff) + ((stream.read() & 0xff) << 8) + ((stream.read() & 0xff) << 16)
                                + ((stream.read() & 0xff) << 24);
                        packOffsets[entry] = offset;
                    }
                    // If the count is 0, this index throws. The catch below swallows it, so
                    // packStream is not assigned and null is returned.
                    packCurrentOffset = packOffsets[0];
                }
                else
                {
                    packCurrentOffset = 0;
                }
                packStream = stream;
            }
            catch (Throwable e)
            {
            }
        }
        return packStream;
    }
}

package com.solsatra.android.ANMP.GloftDIT2_scr854;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

/**
 * Nearly all state here is static, so one live instance is expected; the constructor stores itself
 * in instance.
 */
public abstract class PackLoader extends BufferedView implements Runnable {
    static int frameTick;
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
    public static int activePointer;
    public static int[] pointerOffsetX;
    public static int[] pointerOffsetY;
    public static int[] spriteFrames;
    public static int profilerCount;
    public static long[][] profilerStats;
    public static String[] profilerNames;
    public static int profilerUsed;
    public static int profilerScrollY;
    public static int lineHeight;
    public static int profilerTextColor;
    public static boolean isPaused;
    public static boolean isLoading;
    public static long scrollLastTime;
    public static long elapsedMs;
    public static boolean profilerVisible;
    public static boolean profilingOn;
    public static long holdElapsed;
    public static long holdLastTime;
    public static boolean isPlaying;
    private static int fillColor;
    private static int[] loadedIndices;
    private static Image loadingImage;
    static boolean alphaFlag;
    static int initStage;
    public static int[] palette;
    public static int[] paletteAlt;
    private static int[] paletteBuffer;
    private static int[] colorBuffer;
    private static boolean[] dirtyRows;
    private static boolean[] dirtyCols;
    private static boolean[] draggedArr;
    static boolean suspended;
    static int exitCode;
    static long frameStartMs;
    static long lastPaintMs;
    static boolean frameDirty;
    static Display2 display;
    // Guards against re-entering the paint routine
    private static boolean callbackStarted;
    static AppHost gameMidlet;
    private static Hashtable cacheTable;
    static Random random;
    private static InputStream packStream;
    private static boolean resetAllowed;
    private static String packName;
    private static int resourceSubId;
    private static int chunkSize;
    private static int[] chunkOffsets;
    private static byte[][] packChunks;
    private static String packName2;
    private static InputStream dataStream;
    private static int dataStreamOffset;
    private static byte[] bufferData;
    static int frameDeltaMs;
    private static long lastFrameMs;
    static int totalFrameMs;
    static int fpsScaled;
    static int frameCount;
    static PackLoader instance;
    static byte[] scratchBytes;
    static byte[] scratchBytesAlt;
    static int lastKeyCode;
    static int pendingKeyCode;
    static long seed;
    static int clipX;
    static int clipY;
    static int clipW;
    static int clipH;
    static int clipX2;
    static int clipY2;
    private static int slotCount;
    private static Hashtable byteTable;
    private static byte[] fontData;
    private static int[] charWidths;
    private static String[] stringCache;
    private static String[] stringCache2;
    private static int[] cacheSlots;
    private static byte[] cacheMap;
    private static int cacheCursor;
    private static int[] indexMap;
    private static byte[][] resourceData;
    static int[] chunkCounts;
    private static int[][] chunkStringOffsets;
    private static String[][] chunkStringCache;
    private static RecordStore recordStore;
    private static byte[] rawBytes;
    private static String keyNameA;
    private static String keyNameB;
    private static String[] keyNames;
    private static long[] profilerEventTimes;
    private static long[] profilerTimes;
    private static short[] profilerEventDepth;
    private static short[] profilerEventIndex;
    private static int countA;
    private static int profilerDepth;
    private static boolean flagA;
    public static boolean debugFlag;
    private static int packLength;
    private static int bytesRead;
    private static short dataCount;
    private static int[] hashes;
    private static short subpackCount;
    private static short[] subpackStarts;
    private static int counterA;
    static int mimeType;
    private static boolean compressed;
    private static byte[] bytesBuf;
    static byte[][] byteTable2;
    private static byte[][] binaryCache;
    private static Hashtable indexMap2;
    private static Hashtable sizeMap;
    static byte[] bytesA;
    static int indexA;
    static long rangeRange;
    static long rangeCode;
    static int intA;
    static byte[] bytesB;
    static int intB;
    private static short[] probabilities;
    private static long longC;
    static int stringCount;

    public static Graphics activeGraphics          = null;
    private static Graphics baseGraphics         = null;
    public static Graphics screenGraphics        = null;
    private static int screenWidth3  = GameConfig.screenWidth;
    private static int screenHeight3 = GameConfig.screenHeight;
    private static int frameIntervalMs = 1000 / GameConfig.framesPerSecond;
    private static int lastIndex         = -1;

    private static Image backBuffer3   = null;

    private static Graphics altGraphics       = null;

    private static boolean initialized         = true;
    static int currentKeyCode    = -9999;
    static int lastKeyCodeValue   = -9999;
    private static int bufferSize = 24;

    /**
     * fixedOne is 1.0 in fixed point and fixedHalf is 0.5; with fixedPointBits of 8 they would be
     * 256 and 128.
     */
    static final int fixedOne = 1 << GameConfig.fixedPointBits;
    static final int fixedHalf = fixedOne >> 1;
    
    static final int angleScale = 1 << GameConfig.angleBits; 

    
    // Number of fixed-point units in 90° / 180° / 270° / 360°
    static final int angle90  = PackLoader.degreesToFixed(90);
    static final int angle180 = PackLoader.degreesToFixed(180);
    static final int angle270 = PackLoader.degreesToFixed(270);
    static final int angle360 = PackLoader.degreesToFixed(360);
    
    // Pi and e scaled to the fixed-point precision
    static final int angleStepA = 1686629713 >> 29 - GameConfig.fixedPointBits;
    static final int angleStepB = 1459366444 >> 29 - GameConfig.fixedPointBits;
    
    private static final int maxAngle = PackLoader.fixedDivide(180 << GameConfig.fixedPointBits, angleStepA);
    
    private static final int maxScale = PackLoader.fixedDivide(1 << GameConfig.angleBits, 360);


    static int[][] pairTable = new int[2][2];

    private static int bytesRead2 = 0;

    static String encoding="UTF-8";

    /**
     * True only when the runtime defines this system property; it is read once, at class load.
     */
    private static boolean hasEndNamedEvent = System.getProperty("EMU://EndNamedEvent") != null;


    /**
     * Both flags are built only from GameConfig constants, so they fix at build time which paint
     * paths can run.
     */
    static final boolean bufferAvailable = (GameConfig.alternateBufferEnabled) && (GameConfig.altBufferDevice1      || GameConfig.altBufferDevice2      || GameConfig.altBufferDevice3 || GameConfig.altBufferDevice4     || GameConfig.altBufferDevice5 || GameConfig.altBufferDevice6 || GameConfig.altRotatedDevice1     || GameConfig.altRotatedDevice2);

    static final boolean hasRotatedRender = GameConfig.altRotatedDevice1 || GameConfig.altRotatedDevice2 || GameConfig.rotatedDevice1 || GameConfig.rotatedDevice2 || GameConfig.rotatedDevice3 || GameConfig.rotatedDevice4;

    private static boolean rotateActive           = false;

    private static int effectFlags          = 0;

    private static int[][] effectParams           = null;

    private static Image rotateBuffer   = null;

    private static Graphics alternateGraphics        = null;

    private static Image customBuffer = null;

    private static int enabledFlags          = 0;

    private static int savedY           = 0;

    private static boolean blinkState         = false;

    private static boolean assertFailed       = false;
    
    private long lastFrameTime;

    /**
     * Order matters: initState runs before instance is published, and lastFrameMs is seeded last
     * so the first frame delta counts from construction. callbackStarted is left true, so
     * paintFrame does nothing until it is cleared.
     */
    public PackLoader(Object midlet, Object display) {
        log("GLLib.constructor");
        dumpSettings();
        initState();
        instance = this;
        exitCode = -1;
        callbackStarted = true;
        gameMidlet = (AppHost) midlet;
        PackLoader.display = (Display2) display;
        refreshDisplay();
        initBuffers();
        lastFrameMs = System.currentTimeMillis();
        this.lastFrameTime = lastFrameMs;
    }

    // Returns a random value in [min, max), or max when both bounds are equal
    static int mathRand(int min, int max) {
        if (random == null) {
            debugAssert(false, "Math_Rand.GLLib mut be initialised prior to using this function");
        }
        if (min > max) {
            debugAssert(false, "Math_Rand.a must be <= b");
        }
        // A negative draw is negated before the remainder is taken; with min 3 and max 7 the
        // result is 3 + n % 4, so 3 to 6.
        if (max != min) {
            int nextInt = random.nextInt();
            max = (nextInt < 0 ? nextInt * -1 : nextInt) % (max - min) + min;
        }
        return max;
    }

    /**
     * One frame: optional interruption check, re-entry guard, timing, game paint into the chosen
     * target, copy to the screen, then optional memory cleanup.
     */
    private void paintFrame(Graphics graphics) {
        if (GameConfig.profilerEnabled && profilingOn) {
            profileBegin("RENDER");
        }
        PackLoader.screenGraphics = graphics;
        if (GameConfig.detectInterrupts) {
            long elapsed = System.currentTimeMillis() - lastPaintMs;
            lastPaintMs = System.currentTimeMillis();
            // A long gap between two paints is treated as an interruption
            if (elapsed > GameConfig.interruptThresholdMs && lastPaintMs != 0L) {
                pauseGame();
                resumeGame();
            }
        }
        // Skipped while suspended or while a paint is running. The flag is cleared only after the
        // try block, so a failing gamePaint does not block later frames.
        if (!suspended && !callbackStarted) {
            callbackStarted = true;
            beginPaint();
            if (GameConfig.updateBeforePaintEnabled) {
                updateBeforePaint();
                syncBeforePaint();
            }
            if (GameConfig.debugKeyToggle && wasKeyPressed(6)) {
                Sprite.debugOverlay = !Sprite.debugOverlay;
            }
            frameStartMs = System.currentTimeMillis();
            if (GameConfig.trackFps) {
                frameDeltaMs = (int) (frameStartMs - lastFrameMs);
                // Clamped to 0..1000 ms so a clock step backwards or a long stall cannot distort
                // the running average.
                if (frameDeltaMs < 0) {
                    frameDeltaMs = 0;
                }
                if (frameDeltaMs > 1000) {
                    frameDeltaMs = 1000;
                }
                lastFrameMs = frameStartMs;
                totalFrameMs += frameDeltaMs;
                // Frames per second times 100; the +1 avoids dividing by zero. Example: 30 earlier
                // frames in 1000 ms give 100000 * 30 / 1001 = 2997, about 29.97 fps. frameCount is
                // incremented afterwards, so the current frame is not yet counted.
                fpsScaled = 100000 * frameCount / (totalFrameMs + 1);
            }
            frameCount++;
            try {
                // Draws straight to graphics or the alternate buffer when neither a back buffer
                // nor a rotate buffer is configured, or when initialized is false.
                if (!GameConfig.useBackBuffer && !GameConfig.landscapeUseRotateBuffer || !initialized) {
                    if (bufferAvailable && useAlternateBuffer()) {
                        activeGraphics = baseGraphics = alternateGraphics;
                    } else {
                        baseGraphics = graphics;
                        activeGraphics = graphics;
                    }
                    gamePaint();
                    if (bufferAvailable && rotateActive) {
                        // On this device a non-zero effectParams[1][4] suppresses the copy for one
                        // frame; it is reset to 0 every time.
                        int skipBlit = 0;
                        if (GameConfig.altBufferDevice2) {
                            if (effectParams[1][4] != 0) {
                                skipBlit = 1;
                            }
                            effectParams[1][4] = 0;
                        }
                        if (useAlternateBuffer()) {
                            if (skipBlit == 0) {
                                baseGraphics = graphics;
                                activeGraphics = graphics;
                                if (GameConfig.rotatedLayout) {
                                    drawImageRotated(graphics, rotateBuffer, 0, 0, 20, false);
                                } else {
                                    drawImage(graphics, rotateBuffer, 0, 0, 20);
                                }
                            }
                            // Reset after every rotate-buffer frame, whether or not the copy
                            // happened.
                            savedY = 0;
                        }
                    }
                } else {
                    // The game draws into the off-screen buffer, which is then copied to the
                    // screen in one of three ways.
                    activeGraphics = baseGraphics = altGraphics;
                    gamePaint();
                    if (GameConfig.paintBufferViaSprite) {
                        Sprite.drawBuffer(graphics, backBuffer3);
                    } else if (GameConfig.landscapeUseRotateBuffer) {
                        activeGraphics = getRotatedGraphics();
                        int height = getScreenHeight();
                        int width = getScreenWidth();
                        if (GameConfig.landscapeUseRotateBufferDivisions) {
                            int cols = GameConfig.landscapeUseRotateBufferDivisionCols;
                            int rows = GameConfig.landscapeUseRotateBufferDivisionRows;
                            // Every cell must be the same size; a count that does not divide
                            // evenly would leave the remainder strip undrawn because of the
                            // integer division below.
                            if (cols <= 0 || width % cols != 0) {
                                debugAssert(false, "PAINTING ROTATED BUFFER DIVISIONS:  landscape_useRotateBuffer_divisionCols is zero or negative or doesn't divide the screen width evenly.");
                            }
                            if (rows <= 0 || height % rows != 0) {
                                debugAssert(false, "PAINTING ROTATED BUFFER DIVISIONS:  landscape_useRotateBuffer_divisionRows is zero or negative or doesn't divide the screen height evenly.");
                            }
                            int cellWidth = width / cols;
                            int cellHeight = height / rows;
                            int col = 0;
                            int cellX = 0;
                            while (col < cols) {
                                int row = 0;
                                int cellY = 0;
                                while (row < rows) {
                                    if (GameConfig.landscapeRotate270) {
                                        // Cells are placed rotated. With 270, the cell at (cellX,
                                        // cellY) lands at x = cellY, y = width - cellX -
                                        // cellWidth; for example width 320, cellWidth 80 and cellX
                                        // 0 give y 240.
                                        drawRegion(backBuffer3, cellX, cellY, cellWidth, cellHeight, 6, cellY, width - (cellWidth + cellX), 20);
                                    } else {
                                        drawRegion(backBuffer3, cellX, cellY, cellWidth, cellHeight, 5, height - (cellY + cellHeight), cellX, 20);
                                    }
                                    row++;
                                    cellY += cellHeight;
                                }
                                col++;
                                cellX += cellWidth;
                            }
                        } else if (GameConfig.landscapeRotate270) {
                            drawRegion(backBuffer3, 0, 0, width, height, 6, 0, 0, 20);
                        } else {
                            drawRegion(backBuffer3, 0, 0, width, height, 5, 0, 0, 20);
                        }
                    } else {
                        graphics.drawImage(backBuffer3, 0, 0, 20);
                    }
                }
            } catch (Exception e) {
                log(new StringBuffer().append("!!FATAL ERROR!! in Game_paint().").append(e).toString());
                exitCode = -1;
            }
            // With both limits set, collection runs only when both are exceeded; with one set,
            // that limit alone decides.
            if (GameConfig.gcMinFreeMemory > 0 && GameConfig.gcMaxTotalMemory > 0) {
                if (Runtime.getRuntime().totalMemory() > GameConfig.gcMaxTotalMemory && Runtime.getRuntime().freeMemory() < GameConfig.gcMinFreeMemory) {
                    System.gc();
                }
            } else if (GameConfig.gcMaxTotalMemory > 0 && Runtime.getRuntime().totalMemory() > GameConfig.gcMaxTotalMemory) {
                System.gc();
            } else if (GameConfig.gcMinFreeMemory > 0 && Runtime.getRuntime().freeMemory() < GameConfig.gcMinFreeMemory) {
                System.gc();
            }
            callbackStarted = false;
            PackLoader.screenGraphics = null;
            if (GameConfig.profilerEnabled) {
                if (profilingOn) {
                    profileEnd("RENDER");
                }
                updateProfiler();
            }
        }
    }

    // Decodes one byte bit by bit while following the bits of a match byte
    private static int decodeMatchedByte(int probBase, byte matchByte) {
        // symbol starts at 1 so its leading bit counts the decoded bits; it ends in 256..511 with
        // the byte in its low 8 bits.
        int symbol = 1;
        do {
            int matchBit = matchByte >> 7 & 1;
            matchByte <<= 1;
            // (matchBit + 1) << 8 selects the probability block at probBase + 256 or probBase +
            // 512 by the match byte's bit, so the model differs while the bits still agree.
            int bit = decodeBit((matchBit + 1 << 8) + probBase + symbol);
            symbol = symbol << 1 | bit;
            // After the first mismatch the match byte no longer applies; the remaining bits use
            // the plain block at probBase + symbol.
            if (matchBit != bit) {
                for (; symbol < 256; symbol = decodeBit(symbol + probBase) | symbol << 1) {}
                return symbol;
            }
        } while (symbol < 256);
        return symbol;
    }

    /**
     * Returns the number of bytes placed in buffer, or -1 on an exception. The bulk path may
     * return fewer than length, or -1 at end of stream, so callers cannot assume a full read.
     */
    private static int readInto(InputStream stream, byte[] buffer, int offset, int length) {
        try {
            if (GameConfig.readByteByByte) {
                int i = offset;
                for (int j = offset + length; i < j; i++) {
                    int value = stream.read();
                    // The end marker is stored before the check, so at end of stream buffer[i]
                    // receives (byte) -1 and the returned count excludes it.
                    buffer[i] = (byte) value;
                    if (value == -1) {
                        return i - offset;
                    }
                }

                return length;
            }
            length = stream.read(buffer, offset, length);
        } catch (Exception e) {
            length = -1;
        }
        return length;
    }

    /**
     * Fills one strip of the buffer with a textured span per row. Without rotatedLayout the buffer
     * is indexed row + x * screenHeight; with it each row is contiguous with stride screenWidth
     * and filled from its end backwards. Pixels between clipTop and the left edge and between the
     * right edge and clipBottom are set to 0. Returns the advanced texStartU so the next call
     * continues from it.
     */
    static int drawTexturedSpan(int[] buffer, byte[] texture, int[] palette, int screenHeight, int screenWidth,
            int texWidth, int texHeight, int texStartU, int startY, int endY,
            int clipTop, int clipBottom, int x1, int y1,
            int stepU, int step1, int step2) {
        int textureUOffset = texStartU >> GameConfig.fixedPointBits;
        int leftEdge = PackLoader.fromFixed(x1);
        int rightEdge = PackLoader.fromFixed(y1);
        int pixelIndex = 0;

        for (int screenY = startY; screenY < endY; ++screenY) {
            // Rows whose edges lie outside the visible range are skipped
            if (rightEdge >= clipTop && leftEdge < clipBottom) {
                if (GameConfig.rotatedLayout) {
                    int rowStart = (screenY - startY) * screenWidth;
                    int index = rowStart;
                    // In this layout the row is reversed: its first entries hold the part right of
                    // rightEdge, its last ones the part left of leftEdge.
                    for (int yy = clipBottom - rightEdge - 1; yy >= 0; --yy) {
                        buffer[index] = 0;
                        ++index;
                    }

                    int rowEnd = rowStart + screenWidth;
                    for (int xx = leftEdge - clipTop - 1; xx >= 0; --xx) {
                        buffer[--rowEnd] = 0;
                    }

                    pixelIndex = rowEnd - 1;
                } else {
                    int index = screenY - startY;

                    for (int xx = leftEdge - clipTop - 1; xx >= 0; --xx) {
                        buffer[index] = 0;
                        index += screenHeight;
                    }

                    int tailIndex = (screenWidth - 1) * screenHeight + screenY - startY;

                    for (int yy = clipBottom - rightEdge - 1; yy >= 0; --yy) {
                        buffer[tailIndex] = 0;
                        tailIndex -= screenHeight;
                    }
                }

                if (leftEdge < rightEdge) {
                    if (!GameConfig.rotatedLayout) {
                        pixelIndex = screenY - startY;
                    }
                    // Texture v runs from 0 to texHeight across the whole unclipped span; for
                    // example texHeight 64 over 128 pixels gives half a texel per pixel.
                    int uStep = PackLoader.toFixed(texHeight) / (rightEdge - leftEdge);
                    int uFixed;

                    if (leftEdge < clipTop) {
                        // When the left end is clipped, v starts at the value it would have
                        // reached at clipTop.
                        uFixed = (clipTop - leftEdge) * uStep + 0;
                        leftEdge = clipTop;
                    } else if (!GameConfig.rotatedLayout) {
                        pixelIndex += (leftEdge - clipTop) * screenHeight;
                        uFixed = 0;
                    } else {
                        uFixed = 0;
                    }

                    if (rightEdge > clipBottom) {
                        rightEdge = clipBottom;
                    }
                    int trailingSpan;
                    int color;

                    // With rotatedLayout the texture is stored transposed: texel (column c, row r)
                    // sits at (texHeight - 1 - r) + c * texHeight.
                    if (GameConfig.rotatedLayout) {
                        int row = textureUOffset / texWidth;
                        color = palette[texture[texHeight - 1 - row + (textureUOffset - row * texWidth) * texHeight] & 255];
                        trailingSpan = 0;
                    } else {
                        // & 255 turns the signed byte into a palette index from 0 to 255.
                        color = palette[texture[textureUOffset] & 255];
                        trailingSpan = 0;
                    }
                    for (; leftEdge < rightEdge; ++leftEdge) {
                        int nextChunk = uFixed >> GameConfig.fixedPointBits;
                        // The color is looked up again only when v crosses a whole texel; each
                        // texel row is texWidth entries further on.
                        if (trailingSpan != nextChunk) {
                            textureUOffset = (nextChunk - trailingSpan) * texWidth + textureUOffset;
                            if (GameConfig.rotatedLayout) {
                                int k = textureUOffset / texWidth;
                                color = palette[texture[texHeight - 1 - k + (textureUOffset - k * texWidth) * texHeight] & 255];
                            } else {
                                color = palette[texture[textureUOffset] & 255];
                            }
                            trailingSpan = nextChunk;
                        }
                        buffer[pixelIndex] = color;
                        if (GameConfig.rotatedLayout) {
                            --pixelIndex;
                        } else {
                            pixelIndex += screenHeight;
                        }
                        uFixed += uStep;
                    }
                }

                x1 += step1;
                y1 += step2;
                texStartU += stepU;
                leftEdge = x1 >> GameConfig.fixedPointBits;
                rightEdge = y1 >> GameConfig.fixedPointBits;
                textureUOffset = texStartU >> GameConfig.fixedPointBits;
                // The texture column is clamped to 0..texWidth - 1 and texStartU is snapped to
                // match, so steps that overshoot never index outside the texture.
                if (textureUOffset < 0) {
                    textureUOffset = 0;
                    texStartU = 0;
                } else if (textureUOffset >= texWidth) {
                    textureUOffset = texWidth - 1;
                    texStartU = textureUOffset << GameConfig.fixedPointBits;
                }
            }
        }

        return texStartU;
    }

    /**
     * Same walk as drawTexturedSpan, but gradientData holds final colors, so no palette lookup is
     * made.
     */
    static int drawSpan(int[] buffer, int[] gradientData, int screenHeight, int screenWidth, int texWidth, int texHeight, int texStartU,
            int startY, int endY,
            int clipTop, int clipBottom, int x1, int y1,
            int stepU, int step1, int step2) {
        int textureUOffset = texStartU >> GameConfig.fixedPointBits;
        int leftEdge = PackLoader.fromFixed(x1);
        int rightEdge = PackLoader.fromFixed(y1);
        int pixelIndex = 0;

        for (int screenY = startY; screenY < endY; ++screenY) {
            // Rows whose edges lie outside the visible range are skipped
            if (rightEdge >= clipTop && leftEdge < clipBottom) {
                if (GameConfig.rotatedLayout) {
                    int rowStart = (screenY - startY) * screenWidth;
                    int index = rowStart;
                    for (int yy = clipBottom - rightEdge - 1; yy >= 0; --yy) {
                        buffer[index] = 0;
                        ++index;
                    }

                    int rowEnd = rowStart + screenWidth;
                    for (int xx = leftEdge - clipTop - 1; xx >= 0; --xx) {
                        buffer[--rowEnd] = 0;
                    }

                    pixelIndex = rowEnd - 1;
                } else {
                    int index = screenY - startY;

                    for (int xx = leftEdge - clipTop - 1; xx >= 0; --xx) {
                        buffer[index] = 0;
                        index += screenHeight;
                    }

                    int tailIndex = (screenWidth - 1) * screenHeight + screenY - startY;

                    for (int yy = clipBottom - rightEdge - 1; yy >= 0; --yy) {
                        buffer[tailIndex] = 0;
                        tailIndex -= screenHeight;
                    }
                }

                if (leftEdge < rightEdge) {
                    if (!GameConfig.rotatedLayout) {
                        pixelIndex = screenY - startY;
                    }
                    int uStep = PackLoader.toFixed(texHeight) / (rightEdge - leftEdge);
                    int uFixed;

                    if (leftEdge < clipTop) {
                        uFixed = (clipTop - leftEdge) * uStep + 0;
                        leftEdge = clipTop;
                    } else if (!GameConfig.rotatedLayout) {
                        pixelIndex += (leftEdge - clipTop) * screenHeight;
                        uFixed = 0;
                    } else {
                        uFixed = 0;
                    }

                    if (rightEdge > clipBottom) {
                        rightEdge = clipBottom;
                    }
                    int trailingSpan;
                    int color;

                    if (GameConfig.rotatedLayout) {
                        int row = textureUOffset / texWidth;
                        color = gradientData[texHeight - 1 - row + (textureUOffset - row * texWidth) * texHeight];
                        trailingSpan = 0;
                    } else {
                        color = gradientData[textureUOffset];
                        trailingSpan = 0;
                    }
                    for (; leftEdge < rightEdge; ++leftEdge) {
                        int nextChunk = uFixed >> GameConfig.fixedPointBits;
                        if (trailingSpan != nextChunk) {
                            textureUOffset = (nextChunk - trailingSpan) * texWidth + textureUOffset;
                            if (GameConfig.rotatedLayout) {
                                int quotient = textureUOffset / texWidth;
                                color = gradientData[texHeight - 1 - quotient + (textureUOffset - quotient * texWidth) * texHeight];
                            } else {
                                color = gradientData[textureUOffset];
                            }
                            trailingSpan = nextChunk;
                        }
                        buffer[pixelIndex] = color;
                        if (GameConfig.rotatedLayout) {
                            --pixelIndex;
                        } else {
                            pixelIndex += screenHeight;
                        }
                        uFixed += uStep;
                    }
                }

                x1 += step1;
                y1 += step2;
                texStartU += stepU;
                leftEdge = x1 >> GameConfig.fixedPointBits;
                rightEdge = y1 >> GameConfig.fixedPointBits;
                textureUOffset = texStartU >> GameConfig.fixedPointBits;
                if (textureUOffset < 0) {
                    textureUOffset = 0;
                    texStartU = 0;
                } else if (textureUOffset >= texWidth) {
                    textureUOffset = texWidth - 1;
                    texStartU = textureUOffset << GameConfig.fixedPointBits;
                }
            }
        }

        return texStartU;
    }

    // Returns a copy of the image in which magenta (0xFF00FF) pixels are fully transparent
    public static final Image makeTransparent(Image source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int size = w * h;
        Image temp = Image.createImage(w, h);
        Graphics g = temp.getGraphics();
        // Filling with magenta first makes every uncovered or transparent source pixel magenta
        // too, so those also end up transparent.
        g.setColor(16711935);
        g.fillRect(0, 0, w, h);
        g.drawImage(source, 0, 0, 0);
        // The shared buffer is used when it is large enough; only its first w * h entries are read
        // and written.
        int[] array = Sprite.tempIntBuffer; // reuse static buffer
        if (array == null || array.length < size) {
            array = new int[w * h];
        }
        PackLoader.drawIntRegion(temp, array, 0, w, 0, 0, w, h);
        
        for (int i = size - 1; i >= 0; i--) {
            if ((array[i] & 0x00FFFFFF) == 16711935) {
                // 0x00FF00FF keeps the color with alpha 0, which createRGBImage honours because
                // processAlpha is true.
                array[i] = 16711935;
            }
        }
        return Image.createRGBImage(array, w, h, true);
    }

    /**
     * cls is ignored; the lookup goes through DisplayHelper.
     */
    public static final InputStream openResource(Class cls, String name) {
        return DisplayHelper.getResourceAsStream(name);
    }

    private static InputStream openStream(String name, int index) {
        return openStreamWithData(name, index, null, 0);
    }

    /**
     * Returns the open pack stream for name and sub-file index, reusing it when both match, or
     * null if nothing could be opened. packName2, bufferData and packLength are recorded on every
     * call, even when the cached stream is returned.
     */
    private static InputStream openStreamWithData(String name, int index, byte[] data, int dataLen) {
        packName2 = name;
        bufferData = data;
        packLength = dataLen;
        
        if (packStream != null) {
            // Only index 0 sets packName, so it holds the base name and sub-files of the same pack
            // compare equal.
            if (name == null || name.compareTo(packName) != 0) {
                closeStream();
            } else if (resourceSubId == index) {
                // Returned as is; its read position is wherever the previous reader left it.
                return packStream;
            } else {
                reopenStream();
            }
        }
        
        if (packStream == null) {
            try {
                String resourcePath;
                if (index > 0) {
                    // Sub-files are named name.index, for example data.2; index 0 opens name
                    // itself.
                    resourcePath = new StringBuffer().append(name).append(".").append(index).toString();
                } else {
                    resourcePath = name;
                }
                
                InputStream stream = openPackStream(resourcePath);
                resourceSubId = index;
                resetAllowed = stream.markSupported();
                
                // The first pack file starts with a little-endian count followed by 32-bit offsets
                if (index == 0) {
                    packName = resourcePath;
                    // Taken before the header is read, so it is the stream's available count for
                    // the whole file.
                    chunkSize = stream.available();
                    int firstByte = stream.read();
                    int temp = stream.read();
                    // Example: bytes 03 00 give a count of 3, followed by 12 bytes of offsets.
                    int count = (firstByte & 0xFF) + ((temp & 0xFF) << 8);
                    dataCount = (short) count;
                    int len = count << 2;
                    temp = stream.available() - len;
                    chunkOffsets = new int[count];
                    
                    for (int i = 0; i < count; i++) {
                        firstByte = stream.read();
                        temp = stream.read();
                        chunkOffsets[i] = (firstByte & 0xFF) + ((temp & 0xFF) << 8) + 
                                         ((stream.read() & 0xFF) << 16) + ((stream.read() & 0xFF) << 24);
                    }
                    // Reading chunkOffsets[0] needs a count of at least 1; with 0 the exception is
                    // swallowed below and packStream stays null.
                    bytesRead = chunkOffsets[0];
                } else {
                    bytesRead = 0;
                }
                packStream = stream;
            }
            catch (Throwable e) {
            }
        }
        return packStream;
    }


}

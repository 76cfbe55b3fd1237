package com.solsatra.android.ANMP.GloftDIT2_scr400;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

/**
 * Static fields hold the shared frame, input, resource and decoding state, so every instance and
 * the static helpers read and write the same values.
 */
public abstract class GfxUtil extends ScalableView implements Runnable {

    static boolean isPaused;

    static int appState;

    static long currentTime;

    static long lastPaintTime;

    static boolean needsRepaint;

    static Platform display;

    private static boolean isPainting;

    static GameState host;

    static Random random;

    private static InputStream packStream;

    private static boolean allowStreamReset;

    private static String packId;

    private static int packIndex;

    private static int chunkSize;

    private static int[] chunkOffsets;

    private static byte[][] packBlocks;
    private static String openFileName;
    private static InputStream currentStream;

    private static int packMode;

    private static byte[] packData;

    private static int packBufferLength;

    static int frameElapsed;
    private static long lastFrameMillis;
    static int frameDelta;
    static int fpsValue;
    static int frameCount;
    static GfxUtil instance;
    static byte[] keyStates;
    static byte[] keyStatesPrev;
    static int pressedKey;
    static int prevKeys;
    static long keyPressTime;
    static int keysPressed;
    static int keysReleased;
    static int keysHeld;
    static int keysHeldPrev;
    static int repeatTimer;
    static int repeatKey;
    static int keyRepeatCount;
    private static Hashtable resourceTable;
    private static Hashtable aliasTable;
    private static int[] stringOffsets;
    private static String[] stringTable;
    private static String[] altStringTable;
    private static int[] textIndices;
    private static byte[] textBuffer;
    private static int textCount;
    private static int[] chunkSizes;
    private static byte[][] chunkData;
    static int[] dataSizes;
    private static int[][] packTables;
    private static String[][] packNames;
    private static DataLoader dataLoader;
    private static byte[] decodeBuffer;
    private static String languageName;
    private static String localeName;
    private static String[] subPackStrings;
    private static long[] compressedSizes;
    private static long[] decompressedSizes;
    private static short[] subPackStarts;
    private static short[] subPackOffsets;
    private static int subPackCursor;
    private static int subPackTotal;
    private static boolean tablesLoaded;
    public static boolean loadingActive;
    public static int loadProgress;
    private static int dataOffset;
    static short dataCount;
    private static int[] dataIds;
    private static short decodeState;
    private static short[] probabilities;
    private static int decodeRange;
    static int decodeCode;
    private static boolean decodeEnded;
    private static byte[] inputBuffer;
    static byte[][] dataBlocks;
    private static byte[][] cachedBlocks;
    private static Hashtable blockTable;
    private static Hashtable blockSizes;
    static byte[] outputBuffer;
    static int outputPos;
    static long bytesTotal;
    static long bytesDone;
    static int inputPos;
    static byte[] streamBuffer;
    static int streamLength;
    private static short[] lengthTable;
    private static long decodeTimer;
    static int decodeCounter;
    private static byte[] dictionary;
    private static int drawX;
    private static int drawY;
    private static int drawWidth;
    private static int drawHeight;
    private static int drawAnchor;
    public static int pointerX;
    public static int pointerY;
    public static int pointerLastX;
    public static int pointerLastY;
    public static int pointerState;
    private static int dragStartX;
    private static int dragStartY;
    private static boolean pointerPressed;
    private static boolean pointerReleased;
    private static boolean pointerDragged;
    public static int touchCount;
    public static int[] touchX;
    public static int[] touchY;
    public static int[] touchStartX;
    public static int[] touchStartY;
    public static long[][] touchTimes;
    public static String[] profilerNames;
    public static int profilerDepth;
    public static int profilerCount;
    public static int profilerIndex;
    public static int profilerMax;
    public static boolean profilerEnabled;
    public static boolean profilerShown;
    public static long profilerStart;
    public static long profilerTotal;
    public static boolean profilerActive;
    public static boolean debugTrace;
    public static long profilerFrameStart;
    public static long profilerFrameTime;
    public static boolean profilerReset;
    private static int profilerSlot;
    private static int[] profilerSlots;
    private static Image profilerImage;
    static boolean replayMode;
    static int replaySpeed;
    static int replayFrame;
    public static int[] replayKeys;
    private static int[] replayTimes;
    private static int[] replayStates;
    private static boolean[] keyDown;
    private static boolean[] keyUp;
    private static boolean[] keyRepeat;

    public static Canvas2 graphics = null;

    private static Canvas2 baseGraphics = null;

    public static Canvas2 pendingGraphics = null;

    static int screenWidth = 240;
    static int screenHeight = 400;
    /**
     * Integer division gives 3 ms, not 3.33 ms.
     */
    private static int minFrameTime = 1000 / 300;
    private static int pendingState = -1;
    private static Image backBuffer = null;
    private static Canvas2 alternateGraphics = null;
    static boolean useDoubleBuffer = true;
    static int lastKeyCode = -9999;
    static int previousKeyCode = -9999;
    private static int keyCount = 24;

    static final int leftEdgeMarker = (1 << 8);

    static final int halfUnit = leftEdgeMarker >> 1;

    static final int unitScale = 1 << 8;

    /**
     * Angles use 256 units per full turn, so 90, 180, 270 and 360 degrees come out as 64, 128, 192
     * and 256.
     */
    static final int angle90 = (90 * unitScale) / 360;

    static final int angle180 = (180 * unitScale) / 360;

    static final int angle270 = (270 * unitScale) / 360;

    static final int angle360 = (360 * unitScale) / 360;

    static final int sinFixedA = 1686629713 >> (29 - 8);

    static final int sinFixedB = 1459366444 >> (29 - 8);

    static final int halfTurnFixed = fixedDivide((180 * unitScale), sinFixedA);

    static final int fullTurnFixed = fixedDivide(unitScale, 360);

    static int[][] pointMatrix = new int[2][2];

    private static int readCount = 0;

    static String encodingName = "UTF-8";

    private static boolean emulatorEvents = System.getProperty("EMU://EndNamedEvent") != null;

    static final boolean useEffectBuffer = false || (false || false || false || false || false || false || false);

    static final boolean extraEffects = false || false || false || false || false || false;

    static boolean effectPending = false;
    static int effectType = 0;
    static int[][] effectParams = null;
    static Image effectImage = null;
    static Canvas2 effectGraphics = null;
    private static Image effectBackup = null;
    static int effectFrame = 0;
    static int effectTimer = 0;
    static boolean effectDone = false;
    private static boolean effectsInitialized = false;

    private long lastFrameTime;

    /**
     * A wrong argument type fails at once with ClassCastException. host and display are set before
     * initialize() so that it can use them.
     */
    public GfxUtil(Object gameState, Object platform) {
        logDebug("GLLib.constructor");
        printConfig();
        checkConfig();

        instance = this;
        appState = -1;
        // Left true here, so drawScene paints nothing until this flag is cleared.
        isPainting = true;
        host = (GameState) gameState;
        display = (Platform) platform;
        initialize();
        initKeyMaps();
        // Taken after initialization so the first frame's elapsed time does not include startup
        // work.
        lastFrameMillis = System.currentTimeMillis();
        lastFrameTime = lastFrameMillis;
    }

    // Paints one frame, either directly or through the back buffer.
    private void drawScene(Canvas2 canvas) {
        if (1 == 0 && debugTrace) {
            profilerBegin("RENDER");
        }
        pendingGraphics = canvas;
        if (0 != 0) {
            long elapsed = System.currentTimeMillis() - lastPaintTime;
            lastPaintTime = System.currentTimeMillis();
            if (elapsed > 3000 && lastPaintTime != 0L) {
                pauseGameCore();
                resumeGameCore();
            }
        }
        // A paint that arrives while paused or while a frame is still in progress is dropped, not
        // queued.
        if (!isPaused && !isPainting) {
            isPainting = true;
            updateKeyState();
            if (0 != 0) {
                applyPendingSlots();
                commitPendingEffects();
            }
            if (0 != 0 && isFlagSet(6)) {
                Sprite.disabled = !Sprite.disabled;
            }
            currentTime = System.currentTimeMillis();
            if (1 != 0) {
                // Clamped to 0..1000 ms so a clock stepping backwards or a long stall never gives
                // a negative step or one longer than a second.
                frameElapsed = (int) (currentTime - lastFrameMillis);
                if (frameElapsed < 0) {
                    frameElapsed = 0;
                }
                if (frameElapsed > 1000) {
                    frameElapsed = 1000;
                }
                lastFrameMillis = currentTime;
                frameDelta += frameElapsed;
                // Frames per second times 100, from all frames so far. For example, 300 frames
                // over 10000 ms gives 30000000 / 10001 = 2999. The +1 keeps the first frame from
                // dividing by zero, and frameCount is counted only after this line.
                fpsValue = 100000 * frameCount / (frameDelta + 1);
            }
            frameCount++;
            try {
                if (0 == 0 && 0 == 0 || !useDoubleBuffer) {
                    if (useEffectBuffer && hasPendingEffect()) {
                        graphics = baseGraphics = effectGraphics;
                    } else {
                        baseGraphics = canvas;
                        graphics = canvas;
                    }
                    runLoop();
                    if (useEffectBuffer && effectPending) {
                        boolean skipDraw = false;
                        if (0 != 0) {
                            if (effectParams[1][4] != 0) {
                                skipDraw = true;
                            }
                            effectParams[1][4] = 0;
                        }
                        if (hasPendingEffect()) {
                            if (!skipDraw) {
                                baseGraphics = canvas;
                                graphics = canvas;
                                if (0 != 0) {
                                    drawFrameImage(canvas, effectImage, 0, 0, 20, false);
                                } else {
                                    drawFrameImage(canvas, effectImage, 0, 0, 20, true);
                                }
                            }
                            effectTimer = 0;
                        }
                    }
                } else {
                    graphics = baseGraphics = alternateGraphics;
                    runLoop();
                    if (0 != 0) {
                        Sprite.drawBuffer(canvas, backBuffer);
                    } else if (0 != 0) {
                        graphics = pendingGraphics;
                        int height = screenHeight;
                        int width = screenWidth;
                        if (0 != 0) {
                            if (2 <= 0 || width % 2 != 0) {
                                checkCondition(false, "PAINTING ROTATED BUFFER DIVISIONS:  landscape_useRotateBuffer_divisionCols is zero or negative or doesn't divide the screen width evenly.");
                            }
                            if (4 <= 0 || height % 4 != 0) {
                                checkCondition(false, "PAINTING ROTATED BUFFER DIVISIONS:  landscape_useRotateBuffer_divisionRows is zero or negative or doesn't divide the screen height evenly.");
                            }
                            int cellWidth = width / 2;
                            int cellHeight = height / 4;
                            int col = 0;
                            int x = 0;
                            while (col < 2) {
                                int row = 0;
                                int y = 0;
                                while (row < 4) {
                                    if (1 != 0) {
                                        drawPixelBuffer(backBuffer, x, y, cellWidth, cellHeight, 6, y, width - (cellWidth + x), 20);
                                    } else {
                                        drawPixelBuffer(backBuffer, x, y, cellWidth, cellHeight, 5, height - (y + cellHeight), x, 20);
                                    }
                                    row++;
                                    y += cellHeight;
                                }
                                col++;
                                x += cellWidth;
                            }
                        } else if (1 != 0) {
                            drawPixelBuffer(backBuffer, 0, 0, width, height, 6, 0, 0, 20);
                        } else {
                            drawPixelBuffer(backBuffer, 0, 0, width, height, 5, 0, 0, 20);
                        }
                    } else {
                        canvas.drawImage(backBuffer, 0, 0, 20);
                    }
                }
            } catch (Exception e) {
                logDebug("!!FATAL ERROR!! in Game_paint()." + e);
                appState = -1;
            }
            if (204800 > 0 && 0 > 0) {
                if (Runtime.getRuntime().totalMemory() > 0 && Runtime.getRuntime().freeMemory() < 204800) {
                    System.gc();
                }
            } else if (0 > 0 && Runtime.getRuntime().totalMemory() > 0) {
                System.gc();
            } else if (204800 > 0 && Runtime.getRuntime().freeMemory() < 204800) {
                System.gc();
            }
            // Cleared only after the frame and the memory check are done, so a paint arriving
            // during them is skipped.
            isPainting = false;
            pendingGraphics = null;
            if (1 == 0) {
                if (debugTrace) {
                    profilerEnd("RENDER");
                }
                updateReplaySpeed();
            }
        }
    }

    static int randomInRange(int a, int b) {
        if (random == null) {
            checkCondition(false, "Math_Rand."
                    + "GLLib" + " mut be initialised prior to using this function");
        }
        // Checked only through checkCondition, so whether a > b stops here depends on that method.
        if (a > b) {
            checkCondition(false, "Math_Rand.a must be <= b");
        }
        if (b != a) {
            int value = random.nextInt();
            // The absolute value of the draw, modulo (b - a), is added to a. For a = 3, b = 7 this
            // gives 3..6, so b itself is not returned unless a == b.
            b = (value < 0 ? value * -1 : value) % (b - a) + a;
        }
        return b;
    }

    static final void setClipTarget(Canvas2 clipCanvas) {
        // Passing null restores the canvas that drawScene set for this frame.
        if (clipCanvas == null) {
            graphics = baseGraphics;
        } else {
            graphics = clipCanvas;
        }
    }

    // Divides two 24.8 fixed-point values, rounding to nearest.
    static final int fixedDivide(int val1, int val2) {
        if (val2 == 0) {
            checkCondition(false, "Math_FixedPoint_Divide(): Division by Zero");
        }
        // val1 is scaled by 512 (8 fraction bits plus one extra bit), divided, then 1 is added and
        // the result halved, which rounds to the nearest unit. For example, fixedDivide(256, 360)
        // gives 131072 / 360 = 364, then (364 + 1) >> 1 = 182, matching 256 * 256 / 360 = 182.04.
        return (int) ((((long) val1 << 8) << 1) / val2 + 1L) >> 1;
    }

    static final int getClipLeft(Canvas2 gameCanvas) {
        // While Sprite.overridePalette is set, the clip comes from Sprite's stored clip fields
        // rather than from the canvas.
        return 1 != 0 && Sprite.overridePalette != null
                ? 0 != 0 ? Sprite.clipY2 : Sprite.clipX2
                : 0 != 0 ? gameCanvas.getClipY() : gameCanvas.getClipX();
    }

    private static int decodeBits(int context, int totalBits) {
        // The starting 1 is a marker bit. After n decoded bits it sits at position n, and
        // subtracting 1 << n removes it. For example, 3 bits 1, 0, 1 give 1 -> 3 -> 6 -> 13, and
        // 13 - 8 = 5.
        int bitIndex = 1;
        for (int i = totalBits; i > 0; i--) {
            // The probability slot is context plus the bits decoded so far, so each prefix of the
            // value has its own slot.
            bitIndex = decodeBit(bitIndex + context) + (bitIndex << 1);
        }
        return bitIndex - (1 << totalBits);
    }

    static final int getClipRight(Canvas2 gameCanvas) {
        return 1 != 0 && Sprite.overridePalette != null
                ? 0 != 0 ? Sprite.canvasHeight - Sprite.clipX2 - Sprite.clipWidth : Sprite.clipY2
                : 0 != 0 ? Sprite.canvasHeight - gameCanvas.getClipX() - gameCanvas.getClipWidth()
                : gameCanvas.getClipY();
    }

    // Decodes a byte using the match byte's bits until the first mismatch.
    private static int decodeBitTree(int context, byte bits) {
        int bitIndex = 1;
        do {
            // The top bit of the match byte is taken each step. While decoded bits agree with it,
            // slots are chosen from one of two 256-entry ranges offset by (matchBit + 1) << 8.
            int matchBit = bits >> 7 & 1;
            bits <<= 1;
            int bit = decodeBit(((matchBit + 1) << 8) + context + bitIndex);
            bitIndex = bitIndex << 1 | bit;
            if (matchBit != bit) {
                // After the first disagreement the match byte no longer applies, and the rest of
                // the 8 bits use the plain slots at context + bitIndex.
                while (bitIndex < 256) {
                    bitIndex = decodeBit(bitIndex + context) | bitIndex << 1;
                }
                // The result keeps the marker bit, so it lies in 256..511 and the caller must drop
                // bit 8 to get the byte.
                return bitIndex;
            }
        } while (bitIndex < 256);
        return bitIndex;
    }

    /**
     * Returns whatever read returns, which may be fewer than length bytes or -1 at end of stream.
     * Any exception also gives -1.
     */
    private static int readChunk(InputStream inputStream, byte[] buffer, int offset, int length) {
        try {
            if (0 != 0) {
                int max = offset + length;
                for (int i = offset; i < max; i++) {
                    buffer[i] = (byte) inputStream.read();
                    if (buffer[i] == -1) {
                        return i - offset;
                    }
                }
                return length;
            }
            return inputStream.read(buffer, offset, length);
        } catch (Exception e) {
            return -1;
        }
    }

    // Draws a scaled quad column by column from a paletted source.
    static int drawScaledRowsPalette(int[] display, byte[] source,
            int[] remapping, int displayWidth, int displayHeight,
            int sourceWidth, int sourceHeight, int sourceU, int startX,
            int endX, int startY, int endY, int sourceV, int counterV,
            int fullSourceStepU, int sourceStepV, int counterVStep) {
        // Each column x is a vertical span from top to bottom on screen. Inside the span it is
        // filled by stretching the source column at sourceU. Outside it, within startY..endY,
        // pixels are set to 0.
        int top = fixedToInt(sourceV);
        int bottom = fixedToInt(counterV);
        int displayPos = 0;
        // sourceU and sourceV/counterV are 8.8 fixed point, so >> 8 gives the integer source
        // column and screen row.
        int sourceIndex = sourceU >> 8;
        for (int x = startX; x < endX; x++) {
            if (bottom >= startY && top < endY) {
                if (0 != 0) {
                    int base = (x - startX) * displayHeight;
                    int count = endY - bottom - 1;
                    int pos = base;
                    while (count >= 0) {
                        display[pos] = 0;
                        count--;
                        pos++;
                    }
                    int end = base + displayHeight;
                    for (int i = top - startY - 1; i >= 0; i--) {
                        end--;
                        display[end] = 0;
                    }
                    displayPos = end - 1;
                } else {
                    // Clears the pixels of this column above the span and below it, inside the
                    // clip rows.
                    int pos = x - startX;
                    for (int i = top - startY - 1; i >= 0; i--) {
                        display[pos] = 0;
                        pos += displayWidth;
                    }
                    int lastPos = (displayHeight - 1) * displayWidth + x - startX;
                    for (int i = endY - bottom - 1; i >= 0; i--) {
                        display[lastPos] = 0;
                        lastPos -= displayWidth;
                    }
                }
                if (top < bottom) {
                    if (0 == 0) {
                        displayPos = x - startX;
                    }
                    // Source rows per screen pixel in 8.8. For example, a source 32 high over a
                    // span of 64 pixels gives (32 << 8) / 64 = 128, or half a row per pixel. This
                    // runs only when top < bottom, so the divisor is never zero.
                    int invertedSourceLength = (sourceHeight << 8) / (bottom - top);
                    int currentSourceY;
                    if (top < startY) {
                        // When the span starts above the clip, sampling starts as far into the
                        // source as the hidden pixels would have consumed.
                        currentSourceY = (startY - top) * invertedSourceLength;
                        top = startY;
                    } else if (0 == 0) {
                        displayPos += (top - startY) * displayWidth;
                        currentSourceY = 0;
                    } else {
                        currentSourceY = 0;
                    }
                    // Bottom is clipped to endY so writes stay inside display.
                    if (bottom > endY) {
                        bottom = endY;
                    }
                    int lastSourceYForColor;
                    int color;
                    if (0 != 0) {
                        int row = sourceIndex / sourceWidth;
                        color = remapping[source[sourceHeight - 1 - row + (sourceIndex - row * sourceWidth) * sourceHeight] & 0xff];
                        lastSourceYForColor = 0;
                    } else {
                        // The palette lookup masks with 0xff because byte values are signed.
                        color = remapping[source[sourceIndex] & 0xff];
                        lastSourceYForColor = 0;
                    }
                    for (; top < bottom; top++) {
                        int actualSourceY = currentSourceY >> 8;
                        // The source pixel is fetched again only when the integer source row
                        // changes. sourceIndex moves by whole rows of sourceWidth.
                        if (lastSourceYForColor != actualSourceY) {
                            sourceIndex = (actualSourceY - lastSourceYForColor) * sourceWidth + sourceIndex;
                            if (0 != 0) {
                                int row = sourceIndex / sourceWidth;
                                color = remapping[source[sourceHeight - 1 - row + (sourceIndex - row * sourceWidth) * sourceHeight] & 0xff];
                            } else {
                                color = remapping[source[sourceIndex] & 0xff];
                            }
                            lastSourceYForColor = actualSourceY;
                        }
                        display[displayPos] = color;
                        if (0 != 0) {
                            displayPos--;
                        } else {
                            displayPos += displayWidth;
                        }
                        currentSourceY += invertedSourceLength;
                    }
                }
                // move on to the next column
                sourceV += sourceStepV;
                counterV += counterVStep;
                // The next column's source position is clamped to column 0..sourceWidth-1, so
                // sourceIndex stays inside the first source row.
                sourceU += fullSourceStepU;
                top = sourceV >> 8;
                bottom = counterV >> 8;
                sourceIndex = sourceU >> 8;
                if (sourceIndex < 0) {
                    sourceIndex = 0;
                    sourceU = 0;
                } else if (sourceIndex >= sourceWidth) {
                    sourceIndex = sourceWidth - 1;
                    sourceU = sourceIndex << 8;
                }
            }
        }
        // Returns the advanced sourceU so the caller can continue the walk in a following strip.
        return sourceU;
    }

    // Draws a scaled quad column by column from an RGB source.
    static int drawScaledRowsDirect(int[] display, final int[] source,
            int displayWidth,
            int displayHeight,
            int sourceWidth,
            int sourceHeight,
            int sourceU,
            int startX,
            int endX,
            int startY,
            int endY,
            int sourceV,
            int counterV,
            final int sourceStepU,
            int sourceStepV,
            int counterVStep) {
        // Same column walk as drawScaledRowsPalette, but source holds colors directly, so no
        // remapping lookup is done.
        int top = fixedToInt(sourceV);
        int bottom = fixedToInt(counterV);
        int displayPos = 0;
        int sourceIndex = sourceU >> 8;
        for (int x = startX; x < endX; x++) {
            if (bottom >= startY && top < endY) {
                if (0 != 0) {
                    int base = (x - startX) * displayHeight;
                    int count = endY - bottom - 1;
                    int pos = base;
                    while (count >= 0) {
                        display[pos] = 0;
                        count--;
                        pos++;
                    }
                    int end = base + displayHeight;
                    for (int i = top - startY - 1; i >= 0; i--) {
                        end--;
                        display[end] = 0;
                    }
                    displayPos = end - 1;
                } else {
                    int pos = x - startX;
                    for (int i = top - startY - 1; i >= 0; i--) {
                        display[pos] = 0;
                        pos += displayWidth;
                    }
                    int lastPos = (displayHeight - 1) * displayWidth + x - startX;
                    for (int i = endY - bottom - 1; i >= 0; i--) {
                        display[lastPos] = 0;
                        lastPos -= displayWidth;
                    }
                }
                if (top < bottom) {
                    if (0 == 0) {
                        displayPos = x - startX;
                    }
                    // The 8.8 source step per screen row. It is computed only when top < bottom,
                    // so the divisor is never zero.
                    int invertedSourceLength = (sourceHeight << 8) / (bottom - top);
                    int currentSourceY;
                    if (top < startY) {
                        currentSourceY = (startY - top) * invertedSourceLength;
                        top = startY;
                    } else if (0 == 0) {
                        displayPos += (top - startY) * displayWidth;
                        currentSourceY = 0;
                    } else {
                        currentSourceY = 0;
                    }
                    if (bottom > endY) {
                        bottom = endY;
                    }
                    int lastSourceYForColor;
                    int color;
                    if (0 != 0) {
                        int row = sourceIndex / sourceWidth;
                        color = source[sourceHeight - 1 - row + (sourceIndex - row * sourceWidth) * sourceHeight];
                        lastSourceYForColor = 0;
                    } else {
                        color = source[sourceIndex];
                        lastSourceYForColor = 0;
                    }
                    for (; top < bottom; top++) {
                        int actualSourceY = currentSourceY >> 8;
                        if (lastSourceYForColor != actualSourceY) {
                            sourceIndex = (actualSourceY - lastSourceYForColor) * sourceWidth + sourceIndex;
                            if (0 != 0) {
                                int row = sourceIndex / sourceWidth;
                                color = source[sourceHeight - 1 - row + (sourceIndex - row * sourceWidth) * sourceHeight];
                            } else {
                                color = source[sourceIndex];
                            }
                            lastSourceYForColor = actualSourceY;
                        }
                        display[displayPos] = color;
                        if (0 != 0) {
                            displayPos--;
                        } else {
                            displayPos += displayWidth;
                        }
                        currentSourceY += invertedSourceLength;
                    }
                }
                // move on to the next column
                sourceV += sourceStepV;
                counterV += counterVStep;
                sourceU += sourceStepU;
                top = sourceV >> 8;
                bottom = counterV >> 8;
                sourceIndex = sourceU >> 8;
                // Clamped like the palette version so sourceIndex stays within 0..sourceWidth-1.
                if (sourceIndex < 0) {
                    sourceIndex = 0;
                    sourceU = 0;
                } else if (sourceIndex >= sourceWidth) {
                    sourceIndex = sourceWidth - 1;
                    sourceU = sourceIndex << 8;
                }
            }
        }
        return sourceU;
    }

    public static final Image copyImageWithMask(Image sourceImage) {
        final int transparentColor = 0xFF00FF;
        final int width = sourceImage.getWidth();
        final int height = sourceImage.getHeight();
        final int maskSize = width * height;
        int[] rgb = null;
        final Image image = Image.createImage(width, height);
        final Canvas2 graphics2 = image.getGraphics();
        graphics2.setColor(transparentColor);
        graphics2.setClip(0, 0, width, height);
        graphics2.drawImage(sourceImage, 0, 0, 0);
        // Sprite.tempInts is reused as scratch when it is large enough, so its contents are
        // overwritten by this call.
        if (Sprite.tempInts == null || Sprite.tempInts.length < maskSize) {
            rgb = new int[width * height];
        } else {
            rgb = Sprite.tempInts;
        }

        drawRgbRegion(image, rgb, 0, width, 0, 0, width, height);
        // Pixels whose color is 0xFF00FF keep only their low 24 bits, so their alpha byte becomes
        // 0. All other pixels keep their alpha.
        for (int i = maskSize - 1; i >= 0; i--) {
            if ((rgb[i] & 0xffffff) == transparentColor) {
                rgb[i] = transparentColor;
            }
        }
        return Image.createRgbImage(rgb, width, height, true);
    }

    public static final InputStream loadResource(Class class1, String resourceName) {
        return ScreenHelper.getResourceAsStream(resourceName);
    }

    private static InputStream openResource(String path, int resoutionIndex) {
        // The same as a keyed open with no key and zero length.
        return openResourceWithKey(path, resoutionIndex, null, 0);
    }

    // Opens a pack file (or one of its numbered parts) and reads its offset table.
    private static InputStream openResourceWithKey(String path, int resoutionIndex, byte key[], int len) {
        openFileName = path;
        // The key and length are recorded even when the already open stream is reused below.
        packData = key;
        packBufferLength = len;

        if (packStream != null) {
            // The stream is reused only for the same path and the same part index. The same path
            // with another part index closes just the pack file. A different path closes the whole
            // pack.
            if (path != null && path.compareTo(packId) == 0) {
                if (packIndex == resoutionIndex) {
                    return packStream;
                }
                closePackFile();
            } else {
                closePack();
            }
        }
        if (packStream == null) {
            try {
                String fileName;
                if (resoutionIndex > 0) {
                    // Part index N > 0 opens "path.N". Only part 0 carries the offset table.
                    fileName = path + "." + resoutionIndex;
                } else {
                    fileName = path;
                }
                InputStream stream = openPackStream(fileName);
                packIndex = resoutionIndex;
                allowStreamReset = stream.markSupported();
                if (resoutionIndex == 0) {
                    packId = fileName;
                    // Records the bytes available before the header is read.
                    chunkSize = stream.available();
                    // The header starts with a 2-byte little-endian entry count, followed by count
                    // 4-byte little-endian offsets. For example, bytes 03 00 give 3 entries and a
                    // 12-byte table, and offset bytes 10 00 00 00 give 16.
                    int count = (stream.read() & 0xff) + ((stream.read() & 0xff) << 8);
                    dataCount = (short) count;
                    int tableSize = count << 2;
                    int headerSize = tableSize + 2;
                    int remaining = stream.available() - tableSize;
                    chunkOffsets = new int[count];
                    for (int i = 0; i < count; i++) {
                        int offset = (stream.read() & 0xff)
                                + ((stream.read() & 0xff) << 8)
                                + ((stream.read() & 0xff) << 16)
                                + ((stream.read() & 0xff) << 24);
                        chunkOffsets[i] = offset;
                    }
                    // Needs at least one entry. With a count of 0 this index throws, the catch
                    // swallows it, packStream stays null, and null is returned.
                    dataOffset = chunkOffsets[0];
                } else {
                    // Parts after the first have no header, so their data starts at offset 0.
                    dataOffset = 0;
                }
                // Stored only after the header is fully read. Any failure before this returns the
                // old value of packStream, which is null at this point.
                packStream = stream;
            } catch (Throwable e) {
            }
        }

        return packStream;
    }

}

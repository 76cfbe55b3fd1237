package com.solsatra.android.ANMP.GloftDIT2_scr400;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

/**
 * Base class that drives the game as a Runnable. Each run() call handles one frame and hands
 * itself back to display. The overridden touch callbacks are forwarded as pointer events.
 * <p>
 * Static fields hold the shared frame, input, resource and decoding state, so every instance and
 * the static helpers read and write the same values.
 * <p>
 * Rendering and graphics utility methods
 * <p>
 * Static pixel-effect routines on ARGB int buffers, plus pointer state and vibration throttling.
 * <p>
 * Core engine helpers: pack reading, key state tracking, the string cache,
 * primitive drawing and the profiler overlay.
 */
public abstract class GfxUtil extends ScalableView implements Runnable {

    static long lastPaintTime;

    static boolean needsRepaint;

    static Platform display;

    private static boolean isPainting;

    static GameState host;

    static Random random;

    private static boolean allowStreamReset;

    private static String packId;

    private static int chunkSize;

    private static int[] chunkOffsets;

    private static byte[][] packBlocks;

    static int elapsedTotal;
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
    private static byte[] decodeBuffer;
    private static String languageName;
    private static String localeName;
    private static String[] subPackStrings;
    private static long[] compressedSizes;
    private static long[] decompressedSizes;
    private static short[] subPackOffsets;
    private static int subPackCursor;
    private static int subPackTotal;
    private static boolean tablesLoaded;
    public static boolean loadingActive;
    public static int loadProgress;
    private static int dataOffset;
    private static int[] dataIds;
    private static short decodeState;
    private static short[] probabilities;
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

    private static Canvas2 baseGraphics = null;

    public static Canvas2 pendingGraphics = null;

    private static Image backBuffer = null;
    private static Canvas2 alternateGraphics = null;
    static boolean useDoubleBuffer = true;
    static int lastKeyCode = -9999;

    static final int fixedPointOne = (1 << 8);

    static final int halfUnit = fixedPointOne >> 1;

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
    static Image effectImage = null;
    static Canvas2 effectGraphics = null;
    private static Image effectBackup = null;
    static int effectFrame = 0;
    static int effectTimer = 0;
    static boolean effectDone = false;
    private static boolean effectsInitialized = false;

    /**
     * A wrong argument type fails at once with ClassCastException. host and display are set before
     * resumeDisplay() so that it can use them.
     */
    public GfxUtil(Object gameState, Object platform) {
        logDebug("GLLib.constructor");
        printConfig();
        checkConfig();

        instance = this;
        initState = -1;
        // Left true here, so drawScene paints nothing until this flag is cleared.
        isPainting = true;
        host = (GameState) gameState;
        display = (Platform) platform;
        resumeDisplay();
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
        if (!paused && !isPainting) {
            isPainting = true;
            updateKeyState();
            if (0 != 0) {
                applyPendingSlots();
                commitPendingEffects();
            }
            if (0 != 0 && isFlagSet(6)) {
                Sprite.disabled = !Sprite.disabled;
            }
            frameClock = System.currentTimeMillis();
            if (1 != 0) {
                // Clamped to 0..1000 ms so a clock stepping backwards or a long stall never gives
                // a negative step or one longer than a second.
                frameDelta = (int) (frameClock - lastFrameMillis);
                if (frameDelta < 0) {
                    frameDelta = 0;
                }
                if (frameDelta > 1000) {
                    frameDelta = 1000;
                }
                lastFrameMillis = frameClock;
                elapsedTotal += frameDelta;
                // Frames per second times 100, from all frames so far. For example, 300 frames
                // over 10000 ms gives 30000000 / 10001 = 2999. The +1 keeps the first frame from
                // dividing by zero, and frameCount is counted only after this line.
                fpsValue = (int) (100000L * frameCount / (elapsedTotal + 1));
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
                    tick();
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
                                    drawImage(canvas, effectImage, 0, 0, 20, false);
                                } else {
                                    drawImage(canvas, effectImage, 0, 0, 20, true);
                                }
                            }
                            effectTimer = 0;
                        }
                    }
                } else {
                    graphics = baseGraphics = alternateGraphics;
                    tick();
                    runLoop();
                    if (0 != 0) {
                        Sprite.scaleAndBlit(canvas, backBuffer);
                    } else if (0 != 0) {
                        graphics = pendingGraphics;
                        int height = screenHeight5;
                        int width = screenWidth5;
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
                initState = -1;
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
                updateModeState();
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
        int top = roundDiv256(sourceV);
        int bottom = roundDiv256(counterV);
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
        int top = roundDiv256(sourceV);
        int bottom = roundDiv256(counterV);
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
        return Image.createRGBImage(rgb, width, height, true);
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
            InputStream stream = null;
            try {
                String fileName;
                if (resoutionIndex > 0) {
                    // Part index N > 0 opens "path.N". Only part 0 carries the offset table.
                    fileName = path + "." + resoutionIndex;
                } else {
                    fileName = path;
                }
                stream = getPackInputStream(fileName);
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
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        return packStream;
    }

    static int screenWidth5 = 240;
    static int screenHeight5 = 400;

    /**
     * Reads a possibly nested array. The low three bits of the header byte give the
     * element type, bit 3 selects a 16-bit length and the high bits give the stored
     * value width (or, for nested arrays, the depth).
     */
    static public Object readArray(InputStream is) {
        if (is == null) {
            checkCondition(false, "Mem_ReadArray.is is null");
        }
        Object result = null;
        try {
            // Header example: 0x12 gives t=1 and m=2 with a one-byte length, so the result is an
            // int[] whose values are stored as signed 16-bit.
            int x = readByte(is);
            int t = x >> 4;
            int m = x & 7;
            // Bit 3 selects a 16-bit length; otherwise the length is one byte.
            int n = (x & 8) != 0 ? readShort(is) : readByte(is);
            switch (m) {
            // Types 3 to 7 are nested. m&3 selects byte (0), short (1) or int (2 or 3). t==2 makes
            // a two-level array, and any other t makes a three-level array. For example, 0x24
            // gives byte[n][].
            default:
                switch (m & 3) {
                default:
                    if (t == 2) {
                        result = new int[n][];
                    } else {
                        result = new int[n][][];
                    }
                    break;

                case 0:
                    if (t == 2) {
                        result = new byte[n][];
                    } else {
                        result = new byte[n][][];
                    }

                    break;

                case 1:
                    if (t == 2) {
                        result = new short[n][];
                    } else {
                        result = new short[n][][];
                    }
                    break;
                }

                // Each element is read with its own header, so sub-arrays may differ in length and
                // storage width.
                for (int i = 0; i < n; i++) {
                    ((Object[]) result)[i] = readArray(is);
                }

                break;

            case 0:
                result = new byte[n];
                for (int i = 0; i < n; i++) {
                    ((byte[]) result)[i] = (byte) readByte(is);
                }
                break;

            case 1:
                result = new short[n];
                // With t==0 each value is one byte, sign-extended, so 0xFF reads as -1.
                if (t == 0) {
                    for (int i = 0; i < n; i++) {
                        ((short[]) result)[i] = (short) (byte) readByte(is);
                    }
                } else {
                    for (int i = 0; i < n; i++) {
                        ((short[]) result)[i] = (short) readShort(is);
                    }
                }
                break;

            case 2:
                result = new int[n];
                if (t == 0) {
                    for (int i = 0; i < n; i++) {
                        ((int[]) result)[i] = (byte) readByte(is);
                    }
                } else if (t == 1) {
                    for (int i = 0; i < n; i++) {
                        ((int[]) result)[i] = (short) readShort(is);
                    }
                } else {
                    // Any t other than 0 or 1 reads full 32-bit values.
                    for (int i = 0; i < n; i++) {
                        ((int[]) result)[i] = readInt(is);
                    }
                }
                break;
            }
        } catch (Exception ex) {
            // Any exception while reading, including a short stream, makes the result null after
            // the check is reported.
            checkCondition(false, "Mem_ReadArray.IO error");
            result = null;
        }
        return result;
    }

    /** Formats a number with a group separator chosen by the given mode. */
    static String formatNumber(int number, int mode, String thousandsStr) {
        // Values under 1000, and so every negative value, are returned without a separator.
        if (number < 1000) {
            return number + "";
        }
        String decimalStr;
        switch (mode) {
        case 7:
        case 8:
        case 9:
        case 0:
            decimalStr = ",";
            break;
        case 1:
        case 3:
        case 5:
            decimalStr = ".";
            break;
        case 11:
        case 14:
            // These modes leave four-digit numbers ungrouped; 5000 gives "5000" and 12345 gives
            // "12.345".
            if (number >= 10000) {
                decimalStr = ".";
            } else {
                decimalStr = "";
            }
            break;
        case 12:
        case 13:
            decimalStr = thousandsStr;
            break;
        case 6:
        case 4:
        case 2:
        case 10:
            if (number >= 10000) {
                decimalStr = thousandsStr;
            } else {
                decimalStr = "";
            }
            break;

        // An unknown mode returns the plain number.
        default:
            return number + "";
        }

        // Groups are built from the right. For example, 1234567 in mode 0 gives "567", then
        // ",567", then "234,567", and finally "1,234,567".
        int mod = number % 1000;
        if (mod < 0) {
            mod = -mod;
        }
        int divided = number / 1000;

        String res = "";
        while (mod != 0 || divided != 0) {
            // Inner groups are zero-padded to three digits, so 1000005 gives "1,000,005".
            if (mod < 10) {
                res = "00" + mod + res;
            } else if (mod < 100) {
                res = "0" + mod + res;
            } else {
                res = mod + res;
            }
            mod = divided % 1000;
            divided /= 1000;
            if (divided != 0) {
                res = decimalStr + res;
            } else if (mod != 0) {
                res = mod + decimalStr + res;
                mod = 0;
            }
        }
        return res;
    }

    /**
     * Decodes LZMA data from the given buffer into decodedBuffer, using _decodeTable as
     * the probability model. Does nothing when the input is smaller than twice the model.
     */
    private static void decodeLzma(int in_size, int lc, int lp, int pb, byte[] _staticBuffers, int out_size) {
        // Size of the probability model in shorts: 1846 fixed entries, then 768 literal
        // probabilities for each of the 2^(lc+lp) literal contexts. For example, lc=3 and lp=0
        // give 768*8 + 1846 = 7990.
        int heapSize = (768 << lc + lp) + 1846;
        short[] _decodeTable = GfxUtil.decodeTable;
        int posStateMask = (1 << pb) - 1;
        int literalPosMask = (1 << lp) - 1;
        if (in_size >= heapSize << 1) {
            // Every probability starts at 1024, which is the midpoint of the LZMA 11-bit
            // probability scale (2048).
            for (int i = 0; i < heapSize; i++) {
                _decodeTable[i] = 1024;
            }
            initRangeDecoder(_staticBuffers, _staticBuffers.length);
            int nowPos = 0;
            int rep1 = 1, rep2 = 1, rep3 = 1;
            int state = 0;
            int rep0 = 1;
            int previousByte = 0;
            int state2 = 0;
            // Decoding ends once exactly out_size bytes have been written. decodedBuffer must hold
            // at least out_size bytes.
            while (nowPos < out_size) {
                int posState = nowPos & posStateMask;
                // A 0 bit means a literal. The literal model block is chosen by the top lc bits of
                // the previous byte and the low lp bits of the position. For example, lc=3, lp=0
                // and a previous byte of 0xE5 give 7*768 + 1846 = 7222.
                if (decodeBit((state << 4) + posState) == 0) {
                    // literal
                    int idx = (((previousByte & 0xFF) >> 8 - lc) + ((nowPos & literalPosMask) << lc)) * 768 + 1846;
                    // Standard LZMA state step after a literal: states 0-3 go to 0, 4-9 drop by 3
                    // and 10-11 drop by 6.
                    if (state < 4) {
                        state = 0;
                    } else if (state < 10) {
                        state -= 3;
                    } else {
                        state -= 6;
                    }
                    // A literal right after a match or short rep is decoded against the byte rep0
                    // positions back. state2 marks that case for a single literal.
                    if (state2 != 0) {
                        previousByte = decodeBitTree(idx, decodedBuffer[nowPos - rep0]) & 0xFF;
                        state2 = 0;
                    } else {
                        previousByte = decodeLiteral(idx) & 0xFF;
                    }
                    decodedBuffer[nowPos] = (byte) previousByte;
                    nowPos++;
                    continue;
                }
                int distance;
                int len;
                if (decodeBit(state + 192) == 1) {
                    // repeated match
                    if (decodeBit(state + 204) == 0) {
                        // A 0 here is a one-byte copy from rep0, with no length decoded.
                        if (decodeBit((state << 4) + 240 + posState) == 0) {
                            // short rep: a single byte
                            state = state < 7 ? 9 : 11;
                            previousByte = decodedBuffer[nowPos - rep0] & 0xFF;
                            decodedBuffer[nowPos] = (byte) previousByte;
                            nowPos++;
                            state2 = 1;
                            continue;
                        }
                    } else {
                        if (decodeBit(state + 216) == 0) {
                            int tmp = rep3;
                            rep3 = rep2;
                            rep2 = rep1;
                            rep1 = tmp;
                        } else if (decodeBit(state + 228) == 0) {
                            int tmp = rep2;
                            rep2 = rep1;
                            rep1 = tmp;
                        }
                        int tmp = rep2;
                        rep2 = rep3;
                        rep3 = rep0;
                        rep0 = rep1;
                        rep1 = tmp;
                    }
                    len = decodeLength(1332, posState);
                    // After a repeated match the state becomes 8, or 11 if the state was already 7
                    // or more.
                    state = state < 7 ? 8 : 11;
                    distance = rep0;
                    rep0 = rep3;
                    rep3 = rep2;
                    rep2 = rep1;
                } else {
                    // new match
                    state = state < 7 ? 7 : 10;
                    len = decodeLength(818, posState);
                    // The 6-bit distance slot uses one of four models, chosen by the decoded
                    // length capped at 3.
                    distance = decodeBits(((len < 4 ? len : 3) << 6) + 432, 6);
                    // Slots 0-3 are the distance itself. Higher slots give a base and footer bits;
                    // slot 9 gives footerBits=3 and base 3<<3=24, so the distance is 24..31.
                    if (distance >= 4) {
                        int footerBits = (distance >> 1) - 1;
                        int baseVal = (distance & 1 | 2) << footerBits;
                        if (distance < 14) {
                            distance = decodeReverseBitTree(baseVal + 688 - distance - 1, footerBits) + baseVal;
                        } else {
                            // From slot 14 on, the middle bits are read without a model and only
                            // the low 4 bits go through the model at 802.
                            distance = (decodeDirectBits(footerBits - 4) << 4) + baseVal + decodeReverseBitTree(802, 4);
                        }
                    }
                    // Distances are decoded zero-based. Adding 1 makes distance 1 mean the byte
                    // just written, which is also why rep0 starts at 1.
                    distance++;
                }
                // The shortest match copies 2 bytes.
                len += 2;
                // The copy goes byte by byte so a match may overlap its own output; distance 1
                // with length 5 repeats the last byte five times. A match that runs past out_size
                // is cut short.
                do {
                    previousByte = decodedBuffer[nowPos - distance] & 0xFF;
                    decodedBuffer[nowPos++] = (byte) previousByte;
                } while (--len > 0 && nowPos < out_size);
                rep1 = rep2;
                rep2 = rep3;
                rep3 = rep0;
                rep0 = distance;
                state2 = 1;
            }
        }
    }

    /** Draws a rectangle outline; the top byte of color is the alpha. */
    static void drawBorder(Canvas2 g, int x, int y, int width, int height, int color) {
        // Example: color 0x80FF0000 gives alpha 128 and red. The right and bottom edges sit at
        // x+width and y+height, so the outline spans width+1 by height+1 pixels.
        int alpha = (color >> 24) & 0xFF;
        int c = color & 0x00FFFFFF;
        drawGradientLine(g, x + 1, y, x + width, y, c, alpha, alpha);// top
        drawGradientLine(g, x, y, x, y + height, c, alpha, alpha);// left
        drawGradientLine(g, x + width, y + height, x + width, y, c, alpha, alpha);// right
        drawGradientLine(g, x + width + 1, y + height, x, y + height, c, alpha, alpha);// bottom
    }

    /**
     * Draws part of an RGB buffer, clipped to clipWidth x clipHeight.
     *
     * @param srcX
     *            column of the first pixel in the source buffer.
     * @param srcY
     *            row of the first pixel in the source buffer.
     */
    public static final void drawPartialRGB(Canvas2 g, int clipWidth, int clipHeight, int[] img, int scanlen, int srcX, int srcY, int x, int y, int imgWidth, int imgHeight, boolean flipRB) {
        int positionX, positionY;
        if (true) {
            // The translation is removed so that clipping below works in absolute coordinates. It
            // is put back after drawing.
            positionX = g.getTranslateX();
            positionY = g.getTranslateY();
            g.translate(-positionX, -positionY);
            x += positionX;
            y += positionY;
        } else {
            positionY = 0;
            positionX = 0;
        }

        // Index in img of the first pixel to draw.
        int newOffset = srcX + srcY * scanlen;

        if (g == baseGraphics || true) {
            // Nothing is drawn when the image lies entirely outside the clipWidth by clipHeight
            // area.
            if (x >= clipWidth || x + imgWidth <= 0 || y >= clipHeight || y + imgHeight <= 0) {
                g.translate(positionX, positionY);
                return;
            }

            if (true) {
                int viewX = getClipLeft(GfxUtil.graphics);
                int viewY = getClipRight(GfxUtil.graphics);
                int viewWidth = getViewWidth(GfxUtil.graphics);
                int viewHeight = getViewHeight(GfxUtil.graphics);
                // Nothing is drawn when the view rectangle of GfxUtil.graphics lies outside the
                // same area.
                if (viewX >= clipWidth || viewX + viewWidth <= 0 || viewY >= clipHeight || viewY + viewHeight <= 0) {
                    g.translate(positionX, positionY);
                    return;
                }
            }

            // Example: x=-10 with imgWidth=50 skips 10 source columns and draws 40 at x=0.
            if (x <= 0) {
                newOffset -= x;
                imgWidth += x;
                x = 0;
            }
            // Right-edge clipping uses the already left-clipped x and width.
            if (x + imgWidth >= clipWidth) {
                imgWidth = clipWidth - x;
            }

            if (y + imgHeight >= clipHeight) {
                imgHeight = clipHeight - y;
            }

            // Skipping rows above the top moves the offset by whole scanlines; y=-3 advances it by
            // 3*scanlen.
            if (y <= 0) {
                imgHeight += y;
                newOffset -= y * scanlen;
                y = 0;
            }
        }

        int[] dataToDraw;
        if (false && newOffset > 0) {
            // Copy the pixels into the temporary buffer so drawing can start at offset 0.
            dataToDraw = Sprite.getPixelBufferInt(img);
            if (dataToDraw.length < img.length - newOffset) {
                if (dataToDraw.length < scanlen) {
                    checkCondition(
                            false,
                            "drawPartialRGB: Buffer being used for useDrawRGBOffsetFix is not large enough for even 1 scanline! Please increase the size of the TMP buffer!");
                }

                // Number of scanlines that fit into the buffer.
                int linesPerDraw = dataToDraw.length / scanlen;
                int loops = imgHeight / linesPerDraw + (imgHeight % linesPerDraw == 0 ? -1 : 0);
                int loopScanlen = scanlen * linesPerDraw;
                int loopScanPosition = loopScanlen - newOffset % scanlen;
                int finalHeight = imgHeight + y;
                while (loops-- > 0) {
                    System.arraycopy(img, newOffset, dataToDraw, 0, loopScanPosition);
                    g.drawRGB(dataToDraw, 0, scanlen, x, y, imgWidth, linesPerDraw, flipRB);
                    newOffset += loopScanlen;
                    y += linesPerDraw;
                }
                // The last chunk may be shorter than a full buffer.
                if (y + linesPerDraw > finalHeight) {
                    int reduction = y + linesPerDraw - finalHeight;
                    imgHeight = linesPerDraw - reduction;
                    loopScanPosition -= reduction * scanlen;
                } else {
                    imgHeight = linesPerDraw;
                }
                System.arraycopy(img, newOffset, dataToDraw, 0, loopScanPosition);
            } else {
                System.arraycopy(img, newOffset, dataToDraw, 0, img.length - newOffset);
            }
            newOffset = 0;
        } else {
            dataToDraw = img;
        }
        g.drawRGB(dataToDraw, newOffset, scanlen, x, y, imgWidth, imgHeight, flipRB);
        if (true) {
            g.translate(positionX, positionY);
        }
    }

    /** Draws an image at the given anchor point. */
    static final void drawImage(Canvas2 g, Image img, int x, int y, int anchor, boolean fast) {
        if (img == null) {
            checkCondition(false, "DrawImage.data is null");
        }
        // Vertical anchor bits are 0x02, 0x10 and 0x20. Horizontal anchor bits are 0x01, 0x04 and
        // 0x08.
        if ((anchor & 0x32) == 0) {
            checkCondition(false, "DrawImage.anchor miss vertical positioning");
        }
        if ((anchor & 0xD) == 0) {
            checkCondition(false, "DrawImage.anchor miss horizontal positioning");
        }
        int imgHeight;
        int imgWidth;
        if (false) {
            imgWidth = img.getWidth();
            imgHeight = img.getHeight();
        } else {
            imgWidth = 0;
            imgHeight = 0;
        }
        if (true && Sprite.overridePalette != null) {
            // Drawing into a pixel buffer: copy the image in horizontal strips.
            int fullWidth = img.getWidth();
            int fullHeight = img.getHeight();

            int renderX = x;
            int renderY = y;
            // 8 anchors at the right edge and 1 at the horizontal centre. Any other horizontal bit
            // leaves x as given. Vertically, 0x20 anchors at the bottom and 2 at the centre.
            if ((anchor & 8) == 8) {
                renderX -= fullWidth;
            } else if ((anchor & 1) == 1) {
                renderX -= fullWidth >> 1;
            }
            if ((anchor & 0x20) == 32) {
                renderY -= fullHeight;
            } else if ((anchor & 2) == 2) {
                renderY -= fullHeight >> 1;
            }

            int[] tmpRGBTable = Sprite.getPixelBufferInt(null);
            // The image is copied in strips of as many rows as fit in the temp buffer. For
            // example, a 4096-entry buffer and a width of 100 give strips of 40, 40 and 20 for a
            // height of 100. If one row does not fit, limit starts at 0 and nothing is drawn.
            int limit = tmpRGBTable.length / fullWidth; // # of scanlines for
                                                        // buffer
            int pos = 0;
            while (limit != 0) {
                if (limit >= fullHeight - pos) {
                    limit = fullHeight - pos;
                }
                drawRgbRegion(img, tmpRGBTable, 0, fullWidth, 0, pos, fullWidth, limit);
                drawRgb(g, tmpRGBTable, 0, fullWidth, renderX, renderY + pos, fullWidth, limit, false, true, 0, -1, true);
                pos += limit;
            }
        } else if (false && (imgWidth > 1000 || imgHeight > 1000)) {
            // Large image: draw it in blocks of at most 1000x1000 within the clip.
            if ((anchor & 8) == 8) {
                x -= imgWidth;
            } else if ((anchor & 1) == 1) {
                x -= imgWidth >> 1;
            }
            if ((anchor & 0x20) == 32) {
                y -= imgHeight;
            } else if ((anchor & 2) == 2) {
                y -= imgHeight >> 1;
            }

            int blockWidth = 1000;
            int chkWidth;
            int chkHeight;
            int chkX;
            int chkY;
            // Take screen rotation into account
            if (false && !fast) {
                chkWidth = getViewHeight(g);
                chkX = Sprite.screenHeight - getClipRight(g) - chkWidth;
                chkY = getClipLeft(g);
                chkHeight = getViewWidth(g);
            } else {
                chkX = getClipLeft(g);
                chkY = getClipRight(g);
                chkWidth = getViewWidth(g);
                chkHeight = getViewHeight(g);
            }

            int srcX;
            if (chkX > x) {
                srcX = chkX - x;
                imgWidth -= srcX;
                x = chkX;
            } else {
                srcX = 0;
            }
            if (chkX + chkWidth < x + imgWidth) {
                imgWidth -= x + imgWidth - (chkWidth + chkX);
            }
            int srcY;
            if (chkY > y) {
                srcY = chkY - y;
                imgHeight -= srcY;
                y = chkY;
            } else {
                srcY = 0;
            }
            if (chkY + chkHeight < y + imgHeight) {
                imgHeight -= y + imgHeight - (chkHeight + chkY);
            }

            if (imgWidth < 1000) {
                blockWidth = imgWidth;
            }
            int h = imgHeight < 1000 ? imgHeight : 1000;
            while (imgHeight > 0) {
                int renderWidth = blockWidth;
                int x1 = x;
                int r = imgWidth;
                int blockSrcX = srcX;
                while (r > 0) {
                    drawRegion(img, blockSrcX, srcY, renderWidth, h, 0, x1, y, 20, fast);
                    r -= renderWidth;
                    blockSrcX += renderWidth;
                    x1 += renderWidth;
                    if (r < renderWidth) {
                        renderWidth = r;
                    }
                }
                imgHeight -= h;
                srcY += h;
                y += h;
                h = imgHeight < h ? imgHeight : h;
            }
        } else {
            try {
                if (false && fast) {
                    drawPixelBuffer(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, anchor);
                } else {
                    // Exceptions thrown while drawing are ignored.
                    g.drawImage(img, x, y, anchor);
                }
            } catch (Exception dont_care) {
            }
        }
    }

    /** Draws part of an RGB buffer clipped to the screen size. */
    public static final void drawRgbScaled(Canvas2 g, int[] rgbData, int scanlength, int srcX, int srcY, int x, int y, int width, int height, boolean flipRB) {
        if (false) {
            drawPartialRGB(g, screenHeight5, screenWidth5, rgbData, scanlength, srcX, srcY, x, y, width, height, flipRB);
        } else {
            // Clips against the fixed screenWidth5 by screenHeight5 area.
            drawPartialRGB(g, screenWidth5, screenHeight5, rgbData, scanlength, srcX, srcY, x, y, width, height, flipRB);
        }
    }

    private static final void drawRgbChecked(Canvas2 g, int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) {
        if (rgbData == null) {
            checkCondition(false, "Error in PFX_WritePixelData: source buffer is null!");
        }
        if (false) {
            final boolean ORIGINAL_USEIT = false;
            drawRgb(g, rgbData, offset, scanlength, x, y, width, height, processAlpha, true, 0x00, -1, ORIGINAL_USEIT);
        } else {
            // Flags are 0 and there is no transparent colour, so only processAlpha varies.
            drawRgb(g, rgbData, offset, scanlength, x, y, width, height, processAlpha, true, 0x00, -1, true);
        }
    }

    static final void drawRgb(Canvas2 g, int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha, boolean canRotateRGB, int blittingFlags, int transparentColor, boolean offsetBufferNeeded) {
        if (rgbData == null) {
            checkCondition(false, "DrawRGB. invalid parameter: rgbData is null");
        }
        if (offset < 0) {
            checkCondition(false, "DrawRGB. invalid parameter: offset < 0");
        }
        if (width < 0) {
            checkCondition(false, "DrawRGB. invalid parameter: width < 0");
        }
        if (height < 0) {
            checkCondition(false, "DrawRGB. invalid parameter: height < 0");
        }
        if (scanlength <= 0) {
            checkCondition(false, "DrawRGB. invalid parameter: scanlength <= 0");
        }
        // The last pixel read is offset + (height-1)*scanlength + width - 1. For example, width
        // 10, height 3 and scanlength 16 need at least 42 entries.
        if (offset + width + ((height - 1)) * scanlength > rgbData.length) {
            checkCondition(false, "DrawRGB. invalid parameter(s) out of array bounds");
        }
        // Flipping and rotation need tightly packed rows.
        if (blittingFlags != 0 && scanlength != width) {
            checkCondition(false, "DrawRGB. invalid parameter mix: flags are not 0 and scanlength is not the width!");
        }

        int drawX;
        if (false && offsetBufferNeeded) {
            // Convert to rotated screen coordinates.
            int rotatedHeight;
            if ((blittingFlags & 4) != 0) {
                int flags = blittingFlags & ~4;
                int flags2;
                if ((flags & 2) != 0) {
                    flags2 = flags & ~2;
                } else {
                    flags2 = flags | 2;
                }
                if ((flags2 & 1) != 0) {
                    blittingFlags = flags2 & ~1;
                    rotatedHeight = width;
                } else {
                    blittingFlags = flags2 | 1;
                    rotatedHeight = width;
                }
            } else {
                blittingFlags |= 4;
                rotatedHeight = height;
            }
            drawX = Sprite.screenHeight - y - rotatedHeight;
            y = x;
        } else {
            drawX = x;
        }

        if (true && Sprite.overridePalette != null) {
            // The pixel-buffer path only handles data that starts at index 0 and has no row
            // padding.
            if (offset != 0) {
                checkCondition(false, "DrawRGB (graphics is pixel array): offset must be 0! Easy to add this if needed though...");
            }
            if (scanlength != width) {
                checkCondition(false, "DrawRGB (graphics is pixel array): scanlength must be equal to the width!");
            }
            if (false && transparentColor >= 0) {
                Sprite.blitARGB(Sprite.overridePalette, Sprite.clipLimitLeft, Sprite.clipLimitTop, Sprite.clipLimitRight, drawX, y, rgbData, width, height, 3,
                        blittingFlags, transparentColor);
            } else {
                // The blit mode is 0 without alpha, 1 with alpha, and 2 with alpha when
                // canRotateRGB is set.
                Sprite.blitARGB(Sprite.overridePalette, Sprite.clipLimitLeft, Sprite.clipLimitTop, Sprite.clipLimitRight, drawX, y, rgbData, width, height,
                        processAlpha ? canRotateRGB ? 2 : 1 : 0, blittingFlags, -1);
            }
        } else {
            int drawWidth;
            int drawScan;
            int[] pixels;
            if (blittingFlags != 0) {
                // Apply flips/rotation; flag 4 swaps width and height.
                if ((blittingFlags & 4) != 0) {
                    drawWidth = height;
                    drawScan = height;
                } else {
                    drawWidth = width;
                    drawScan = scanlength;
                    scanlength = height;
                }
                pixels = Sprite.transformPixels(rgbData, drawWidth, scanlength, blittingFlags, null);
                if ((blittingFlags & 4) != 0) {
                    height = width;
                } else {
                    height = scanlength;
                }
            } else {
                drawWidth = width;
                drawScan = scanlength;
                pixels = rgbData;
            }
            if (false) {
                g.drawImage(createPixelBuffer(pixels, drawWidth, height, processAlpha), drawX, y, 0);
            } else if (false) {
                if (true) {
                    int positionX = g.getTranslateX();
                    int positionY = g.getTranslateY();
                    g.translate(-positionX, -positionY);
                    g.drawRGB(pixels, offset, drawScan, drawX + positionX, y + positionY, drawWidth, height, processAlpha);
                    g.translate(positionX, positionY);
                } else {
                    g.drawRGB(pixels, offset, drawScan, drawX, y, drawWidth, height, processAlpha);
                }
            } else if (g == baseGraphics) {
                // The offset is split into a source column and row. For example, offset 130 with a
                // scan of 64 gives srcX 2 and srcY 2.
                drawRgbScaled(g, pixels, drawScan, offset % drawScan, offset / drawScan, drawX, y, drawWidth, height, processAlpha);
            } else {
                // For other targets, drawing is clipped to the right and bottom edges of the
                // current clip rectangle.
                drawPartialRGB(g, g.getClipX() + g.getClipWidth(), g.getClipY() + g.getClipHeight(), pixels, drawScan, offset % drawScan, offset / drawScan, drawX, y, drawWidth, height, processAlpha);
            }
        }
    }

    /** Current graphics context. */
    public static Canvas2 graphics = null;

    /** Pack file stream */
    private static InputStream packStream;

    /** Index of the current pack file part */
    private static int packIndex;

    /** Current pack opened */
    private static String openFileName;

    /** Current stream used */
    private static InputStream currentStream;

    /** Buffer for raw data. */
    private static byte packData[];

    /** Size of raw data. */
    private static int packBufferLength;

    /** Integer key/value tables. */
    private static Hashtable idToSlot;
    private static Hashtable idToSlotFallback;

    /** Total number of bytes read from packs. */
    private static int bytesRead;

    private static void writeRMS(String name, byte[] data, int offset, int length)
      {
        try {
              openRecordStore(name);

              // The store holds a single record. Record 1 is overwritten when present, and
              // otherwise the first record is added.
              if (recordStore.getNumRecords() > 0) {
                  recordStore.setRecord(1, data, offset, length);
              } else {
                      recordStore.addRecord(data, offset, length);
              }
          } catch (RecordStoreException e) {
                  logDebug("ERROR! Failed writing into RMS: " + e);
          }

          // The store is closed even after a failed write, because the exception is caught above.
          closeRms();
      }

    static void writeChunked(String name, byte[] data) {
        int m, l, o, n;

        // the chunk size is -1, so chunked writing is disabled
        if (-1 > 0) {

            m = data.length;
            o = 0;
            n = 0;
            while (m > 0) {
                l = (-1 < m ? -1 : m);
                writeRMS(name + n, data, o, l);
                o += -1;
                m -= -1;
                n++;
            }
        }
        else
        {  writeRMS(name, data, 0, data.length);
        }
    }

    /** Number of data in the open pack */
    static short dataCount;
    /** Number of subpacks in the open pack */
    static private short subpackCount;
    /** Sub Pack starting address with its correspondant data id as value. */
  static private short[] subPackStarts;

    /** Offset to the current data to read in the pack. */
    private static int currentIndex;

    static int
        /** Mime type of the current data */
        mimeType;

    static byte[] compressedData, decodedBuffer;

    /** LZMA probability table */
    private static short[] decodeTable;


    static void packOpen(String packName, byte[] pdata, int size)
    {
        // if pack is not open
        if (openFileName == null || packName == null || packName.compareTo(openFileName) != 0)
        {
           releasePackData();
           openFileName = packName;

           packData = pdata;
           packBufferLength = size;

           // open the pack file stream
           currentStream = getPackInputStream(openFileName);
           if (currentStream == null){
              checkCondition(false,
                    "Pack_Open.unable to find file");
           }

           // The header is read in order as the data count, the subpack count, and then one start
           // entry per subpack.
           dataCount = (short) readShort();
            if (false)
                logDebug("   nb of data in pack : " + dataCount);

            subpackCount = (short) readShort();
            if (false)
                logDebug("   nb of subpack for this pack : " + subpackCount);
            subPackStarts = new short[subpackCount];
            for (int i = 0; i < subpackCount; i++) {
                subPackStarts[i] = (short) readShort();

                if (false)
                    logDebug("   subpack " + i + " start with data : " + subPackStarts[i]);
            }
            currentIndex = 0;
            readSubpackOffsets();
        }
        else if (false)
            logDebug("Pack_OpenEx(" + packName + ").file already open");
    }

    private static final void drawRegion(Image src, int x_src, int y_src,
            int width, int height, int transform, int x_dest, int y_dest,
            int anchor, boolean c) {

		checkCondition(src != null,
				"DrawRegion.src is null");
		// The anchor must carry at least one vertical bit (0x32) and one horizontal bit (0xd).
		checkCondition((anchor & 0x32) != 0,	"DrawRegion.anchor miss vertical positionning");

		checkCondition((anchor & 0xd) != 0,	"DrawRegion.anchor miss horizontal positionning");

		// Transforms are limited to the eight values 0..7.
		checkCondition(transform >= 0, "DrawRegion.transform is invalid");
		checkCondition(transform <= 7, "DrawRegion.transform is invalid");

		checkCondition(x_src >= 0, "DrawRegion.x_src is negative");
		checkCondition(y_src >= 0, "DrawRegion.y_src is negative");

		// rotated screen support (disabled)
		if( false && c )
		{
			int anch = 0;
			if (( anchor & 4) != 0) {
				anch |= 0x10;
			}
			if (( anchor & 8) != 0) {
				anch |= 0x20;
			}
			if (( anchor & 0x10) != 0) {
				anch |= 8;
			}
			if (( anchor & 0x20) != 0) {
				anch |= 4;
			}
			if (( anchor & 1) != 0) {
				anch |= 2;
			}
			if (( anchor & 2) != 0) {
				anch |= 1;
			}

			anchor = anch;

			if( transform == 0 )
				transform = 5;
			else if( transform == 5 )
				transform = 3;
			else if( transform == 3 )
				transform = 6;
			else if( transform == 6 )
				transform = 0;
			else if( transform == 2 )
				transform = 7;

			int temp = x_dest;
			x_dest = Sprite.canvasHeight - y_dest;
			y_dest = temp;
		}

		// check width+x_src  and width+y_src are less than src size
		checkCondition((x_src+width)<=src.getWidth(), "DrawRegion.x_src+width is bigger than source image");
		checkCondition((y_src+height)<=src.getHeight(), "DrawRegion.x_src+height is bigger than source image");


	// The region is trimmed so it stays inside the source. If nothing is left, nothing is drawn.
	if (true) {
	    if (x_src < 0) {
	        width += x_src;
	        x_src = 0;
	    }
	    if (x_src + width >= src.getWidth()) {
	        width += src.getWidth() - (x_src + width);
	    }

	    if (y_src < 0) {
	        height += y_src;
	        y_src = 0;
	    }
	    if (y_src + height >= src.getHeight()) {
	        height += src.getHeight() - (y_src + height);
	    }

	    if (height <= 0 || width <= 0) {
	        return;
	    }
	}

	if(false && (transform == 5 || transform == 6 || transform == 7))
	{
		if((anchor & 8) != 0)
			x_dest -= height;
		else if((anchor & 1) != 0)
			x_dest -= (height >> 1);

		if((anchor & 0x20) != 0)
			y_dest -= width;

		if((anchor & 2) != 0)
			y_dest -= (width >> 1);

		anchor = 20;
	}

        try{
            if (false) {
                Image img = Image.createImage(src, x_src, y_src, width, height, transform);
                graphics.drawImage(img, x_dest, y_dest, anchor);
            } else {
                graphics.drawRegion(src, x_src, y_src, width, height, transform, x_dest, y_dest, anchor);
            }
	}
	catch(IllegalArgumentException iae)
	{
		checkCondition(false, "DrawRegion.src cannot be the current graphic context");
	}
	catch(Exception e)
	{
	}
}

    public static final void drawRgbRegion(Image data, int[] rgb, int rgbOffset, int scanlength, int x, int y, int width, int height) {
	    data.getRGB(rgb, rgbOffset, scanlength, x, y, width, height);
        if (false) {

            int offset = width * height + rgbOffset;
            while (--offset >= rgbOffset) {
                if ((rgb[offset] & 0xffffff) == 0xff00ff) {
                    rgb[offset] = 0xff00ff;
                }
            }
        }
    }

    private static void readSection(InputStream is, int size) {

        if (true) {

            byte[] buf = new byte[size + 1];
            readFully(is, buf, 0, size);

            int dataSize = 0;

            // Bytes 5..8 hold the unpacked size, low byte first. For example, 00 10 00 00 gives
            // 4096. A set top bit makes the int negative, and the array allocation below then
            // throws.
            for (int i = 0; i < 4; i++) {
                dataSize += ((int) buf[i + 5] & 0xff) << (i << 3);
            }

            // ---------------------------------------------------------------------------
            // LZMA DECODE
            // ---------------------------------------------------------------------------

            int props = ((int) buf[0] & 0xff);

            // The header byte packs three settings as (pb * 5 + lp) * 9 + lc. For example, 0x5D =
            // 93 gives pb = 2, lp = 0 and lc = 3.
            int pb = props / (9 * 5);
            int i = props % (9 * 5);
            int lp = i / 9;
            int lc = i % 9;

            // The probability table grows with lc + lp. For lc = 3 and lp = 0 it holds (768 << 3)
            // + 1846 = 7990 shorts, and decodeLzma receives twice that count.
            int probsSize = (0x300 << (lc + lp)) + 1846;
            decodedBuffer = new byte[dataSize];
            decodeTable = new short[probsSize];

            decodeLzma(probsSize * 2, lc, lp, pb, buf, dataSize);
            // free the decoder buffers
            decodeTable = null;
            compressedData = null;
            // ---------------------------------------------------------------------------
            if (false)
              System.gc();
        }
    }

    /**
     * A failed check only logs. It neither throws nor returns a flag, so callers carry on past it.
     */
    static void checkCondition(boolean b, String msg) {

        if (!b) {
            logDebug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            logDebug("ERROR . " + msg);
            logDebug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            new Throwable();
            if (false) {
                logDebug("GLLib.quit");
                initState = -1;
            }
        }
    }

    public static void putIntValue(boolean fallBack, int key, int value) {

        Integer existing, _key = new Integer(key);
        Hashtable ht;

        if (fallBack) {
            ht = idToSlotFallback;
        } else {
            ht = idToSlot;
        }

        // Any earlier value is removed first, so each key holds only the last value written.
        // fallBack picks which of the two tables is updated.
        existing = (Integer) (ht.get(_key));

        if (existing != null) {
            ht.remove(_key);
        }

        ht.put(_key, new Integer(value));
    }

	static final void applyAlphaGradient(int[] pix, int w, int h, int dir,
			int startAlpha, int endAlpha, int startBuffer, int endBuffer)
	{
		checkCondition(startAlpha>=0 && startAlpha<=255,
				"PFX_ApplyAlphaGradient: startAlpha parameter is not [0,255], its "+startAlpha);

		checkCondition(endAlpha>=0 && endAlpha<=255, "PFX_ApplyAlphaGradient: endAlpha parameter is not [0,255], its "+endAlpha);

		checkCondition(startBuffer>=-100, "PFX_ApplyAlphaGradient: startBuffer parameter is invalid, its "+startBuffer);
		checkCondition(endBuffer>=-100, "PFX_ApplyAlphaGradient: endBuffer parameter is invalid, its "+endBuffer);

		checkCondition((pix.length >= w*h), "PFX_ApplyAlphaGradient: pix length is not large enough for the given W and H paramters!");

		// Directions 16 and 32 ramp by row, while 4 and 8 ramp by column. Any other direction
		// leaves the pixels untouched.
		if (dir != 32 && dir != 16)
		{
			if (dir == 4 || dir == 8)
			{
				// horizontal gradient, column by column from the right
				if( startBuffer < 0 )
					startBuffer = ((startBuffer<0)?-(startBuffer):startBuffer) * w / 100;
				if( endBuffer < 0 )
					endBuffer = ((endBuffer<0)?-(endBuffer):endBuffer) * w / 100;

				if( w < (startBuffer+endBuffer) )
				{
					checkCondition(false, "PFX_ApplyAlphaGradient: Error, buffers are larger than gradient dimension!");
				}

				int leadBuffer, fromAlpha;
				// The pixels are walked from the right, so the right edge gets fromAlpha.
				// Direction 8 starts from endAlpha and ends at startAlpha.
				if (dir == 8)
				{
					leadBuffer = startBuffer;
					fromAlpha = endAlpha;
					endAlpha = startAlpha;
				}
				else
				{
					leadBuffer = endBuffer;
					fromAlpha = startAlpha;
					endBuffer = startBuffer;
				}

				// len is the number of lines the alpha ramps across once both buffers are
				// excluded. With w = 100 and no buffers, len = 99.
				int
				len = w - 1 - (endBuffer-1<0?0:endBuffer-1) - (leadBuffer-1<0?0:leadBuffer-1),
				endOff = w - endBuffer,
				fact = len==0?0:((endAlpha-fromAlpha)<<16) / len;

				// The alpha is kept as 16.16 fixed point. Shifting left by 8 and masking moves its
				// integer byte into the ARGB alpha position.
				int
				i = (fromAlpha<<16),
				a = ((i<<8)&0xff000000);

				int off = h * w;
				int x = w;
				while (x > 0) {
					x--;
					off--;
					// k starts at the bottom row of column x and climbs one row per step of w.
					for (int k = off; k >= 0; k -= w) {
						// Pixels with zero alpha stay fully transparent. Every other pixel has its
						// alpha replaced, not scaled.
						if( (pix[k]&0xff000000) != 0) //not transparent pixels
						{
							pix[k] = ((pix[k]&0x00ffffff) | a);
						}
					}
					// The alpha only advances while the column lies inside the buffers. Columns
					// outside them keep the current value.
					if(x>=leadBuffer && x<=endOff)
						a = (((i+=fact)<<8)&0xff000000);
				}
			}
		}
		else
		{
			// vertical gradient, row by row from the bottom
			if( startBuffer < 0 )
				startBuffer = ((startBuffer<0)?-(startBuffer):startBuffer) * h / 100;
			if( endBuffer < 0 )
				endBuffer = ((endBuffer<0)?-(endBuffer):endBuffer) * h / 100;

			if( h < (startBuffer+endBuffer) )
			{
				checkCondition(false, "PFX_ApplyAlphaGradient: Error, buffers are larger than gradient dimension!");
			}

			int leadBuffer, fromAlpha;
			if (dir == 32)
			{
				leadBuffer = startBuffer;
				fromAlpha = endAlpha;
				endAlpha = startAlpha;
			}
			else
			{
				leadBuffer = endBuffer;
				fromAlpha = startAlpha;
				endBuffer = startBuffer;
			}

			int
			len = h - 1 - (endBuffer-1<0?0:endBuffer-1) - (leadBuffer-1<0?0:leadBuffer-1),
			endOff = h - endBuffer,
			fact = len==0?0:((endAlpha-fromAlpha)<<16) / len;

			int
			i = (fromAlpha<<16),
			a = ((i<<8)&0xff000000);

			int off = w * h;
			while (h > 0) {
				h--;
				for (int x = w ; x > 0 ; x--){
					off--;
					if( (pix[off]&0xff000000) != 0) //not transparent pixels
					{
						pix[off] = ((pix[off]&0x00ffffff) | a);
					}
				}
				if(h>=leadBuffer && h<=endOff)
					a = (((i+=fact)<<8)&0xff000000);
			}
		}
	}

	private static final void blendAdd(int[] ss, int smin, int soffs, int sxsize,
			int[] dest, int dmin, int ddlt, int dmax, int dxsize, int doffs, int pixelAlpha) {

		int pixB;
		int pixD;
		int di = 0;
		int alpha = (pixelAlpha & 0xff)<<24;
		// The row loop stops only when dmin lands exactly on dmax, so dmax - dmin must be a
		// multiple of ddlt. Each row covers dxsize + 1 pixels, and dest is filled from index 0 on.
		while (dmin != dmax) {
			int j = smin + soffs;
			for (int i = dxsize; i >= 0; i--) {
				pixB = ss[j];//source
				pixD = dest[di];
				// saturated add per channel
				int r = (0x00ff0000 & pixB) + (0x00ff0000 & pixD);
				// Each channel is clamped at full intensity. For example, red 0xC0 + 0x80 would be
				// 0x140 and is held at 0xFF.
				if(r>0x00ff0000){r = 0x00ff0000;}
				int g = (0x0000ff00 & pixB) + (0x0000ff00 & pixD);
				if(g>0x0000ff00){g = 0x0000ff00;}
				int b = (0x000000ff & pixB) + (0x000000ff & pixD);
				if(b>0x000000ff){b = 0x000000ff;}
				// The destination alpha is always replaced by the low byte of pixelAlpha.
				dest[di] = b | (alpha | r | g);

				j += doffs;
				di++;
			}
			dmin += ddlt;
			smin += sxsize;
		}
	}


    private static final void blendMultiply(int[] ss, int smin, int soffs, int sxsize,
			int[] dest, int dmin, int ddlt, int dmax, int dxsize, int doffs, int a, int useOverlay) {
		int pixB;
		int pixD;

		// When useOverlay is 0, the source channel picks between darkening and lightening. Any
		// other value lets the destination channel pick.
		if(useOverlay == 0)
		{
		    // overlay driven by the source channels
		    int di = 0;
		    while (dmin != dmax)
		    {
		    	int j = smin + soffs;
		    	for (int i = dxsize; i >= 0; i--)
		    	{
		    		pixD = dest[di];
		    		pixB = ss[j];//source

		    		int r = (pixD & 0xff0000)>>16;
		    		int g = (pixD & 0xff00)>>8;
		    		int b = pixD & 0xff;

		    		int r1 = (pixB & 0xff0000)>>16;
		    		int g1 = (pixB & 0xff00)>>8;
		    		int b1 = pixB & 0xff;

		    		// The overlay math uses >>7, which divides by 128. For example, b = 200 and b1
		    		// = 64 give 100. On the bright side, b = 100 and b1 = 192 give 255 - (9765 >>
		    		// 7) = 179.
		    		int col = ((b1 < 128)?((b * b1) >>7):(255 - (((255-b) * (255-b1))>>7)));

		    		col |= (a<<24)|(((r1 < 128)?((r * r1) >>7):(255 - (((255-r) * (255-r1))>>7)))<<16);
		    		col |= (((g1 < 128)?((g * g1) >>7):(255 - (((255-g) * (255-g1))>>7)))<<8);

		 	        dest[di] = col;

		    		j += doffs;
		    		di++;
		    	}
		    	dmin += ddlt;
		    	smin += sxsize;
		    }
		}
		else
		{
		    // overlay driven by the destination channels
		    int di = 0;
		    while (dmin != dmax)
		    {
		    	int j = smin + soffs;
		    	for (int i = dxsize; i >= 0; i--)
		    	{
		    		pixB = ss[j];//source
		    		pixD = dest[di];

		    		int r1 = (pixB & 0xff0000)>>16;
		    		int g1 = (pixB & 0xff00)>>8;
		    		int b1 = pixB & 0xff;

		    		int r = (pixD & 0xff0000)>>16;
		    		int g = (pixD & 0xff00)>>8;
		    		int b = pixD & 0xff;

		    		int col = ((b < 128)?((b1 * b) >>7):(255 - (((255-b1) * (255-b))>>7)));

		    		col |= (a<<24)|(((r < 128)?((r1 * r) >>7):(255 - (((255-r1) * (255-r))>>7)))<<16);
		    		col |= (((g < 128)?((g1 * g) >>7):(255 - (((255-g1) * (255-g))>>7)))<<8);

		 	        dest[di] = col;

		    		j += doffs;
		    		di++;
		    	}
		    	dmin += ddlt;
		    	smin += sxsize;
		    }
		}
	}

    public static byte[] readData(String packName, int dataId, boolean close){
    	byte[] res = null;

    	openPackCore(packName);
    	try {
			int nb = positionAtDataCore(dataId);
			InputStream fs = packStream;

			if (false)
				logDebug("[CORE].get mime="	+ mimeType);

			int fsa = fs.available();
			res = new byte[nb];
			int len;
			int offset = 0;
			while (nb > 0) {
				// Each read is capped by what the current part stream reports as available.
				// Whatever is still missing is read from the next pack part.
				len = readChunk(fs, res, offset, Math.min(nb, fsa));
				offset += len;
				bytesRead += len;
				nb -= len;
				if (nb == 0)// do not reopen if not needed
					break;
				if (len != -1) {
					// continue in the next pack file part
					fs = openResource(packName, packIndex + 1);
					fsa = fs.available();
				} else {
					if (false)
						logDebug("[CORE].get read ERROR !!!");
					break;
				}
			}

			if (false)
				logDebug("[CORE].get sizeLeft=" + nb + " dataLen="
						+ res.length);
			if (nb != 0)
				res = null;

		} catch (Throwable e) {
			res = null;
		}
		// The pack is closed only on request, so repeated reads from the same pack skip the
		// reopen.
		if (close)
			closePackFile();
		return res;
    }

    static final int[] processSpriteEffects(Canvas2 g,Image img, int aRefX, int aRefY, int width,
    		int height, int aSpriteTrans, boolean alphaPix, boolean dirty)
    {
		checkCondition( img != null, "PFX_ProcessSpriteEffects: img parameter is null!");
	    	// width also serves as the scan length, so the buffer must hold width * height ints.
	    	int[] srcDest = Sprite.getPixelBufferInt( null );
	    	drawRgbRegion( img, srcDest, 0, width, 0,0, width, height );
		return applyEffects(g,srcDest, aRefX,  aRefY,  width,
				 height,  aSpriteTrans,  alphaPix,  dirty);
    }

    static final int[] processSpriteEffectsData(Canvas2 g,byte[] data,int[] outBuffer,int aRefX, int aRefY, int width,
    		int height, int aSpriteTrans, boolean alphaPix, boolean dirty)
    {
    		alphaDirty = alphaPix;
    		lastWidth = width;
    		lastHeight = height;

    		byte[] trDat;
    		// The data is transformed only when one of these effect bits is set. Otherwise it is
    		// used as it is.
    		if( (effectFlags & ( 0x4000 | 0x1000 | 0x400 | 0x200 ) ) != 0){
			// With transform bit 4 set, width and height are swapped before the transform.
			// lastWidth and lastHeight record the swapped size.
			if( (aSpriteTrans & 4) != 0 ){
			    // rotated transform: swap dimensions
			    lastWidth = height;
			    lastHeight = width;
			    width = lastWidth;
			    height = lastHeight;
			}
			trDat = Sprite.transformBytes(data, width, height, aSpriteTrans, (byte [])null );
    		}
    		else{
    		    trDat = data;
    		}

			int[] out = Sprite.copyInts( null, width, height );

			if( (effectFlags & 0x2000 ) != 0 )
			{
			    if( false ){
					boolean flipH = resolveFlag( dirty, effectParams[13][0] );
					return scaleImage(g,trDat,outBuffer, out, aRefX, aRefY, width,
						 height,getStepX(), getStepY(), effectParams[13][2], alphaPix, flipH, aSpriteTrans );
			    }
			}
			else if( (effectFlags & 0x1000) != 0 )
			{
			    if( false ){
					boolean invM = resolveFlag( dirty, effectParams[12][0] );
					return applyBlendPalette(trDat,outBuffer,out, width*height, effectParams[12][1], alphaPix, invM );
			    }
			}
			else if( (effectFlags & 0x200 ) != 0 )
			{
			    if( false ){
					boolean invert = resolveFlag( dirty, effectParams[9][0] );
					return applyGrayscalePalette(trDat,outBuffer,out, width*height,
						 effectParams[9][2], effectParams[9][1], alphaPix, invert );
			    }
			}
			else if( (effectFlags & 0x400 ) != 0 )
			{
			    if( false )
			    	return PFX_ApplyShine(g,trDat,outBuffer,out,aRefX, aRefY, width, height, aSpriteTrans, resolveFlag( dirty, effectParams[10][0] ) );
			}
			else if( ( effectFlags & 0x20 ) != 0 )
		    {
			    if( false )
			    	return PFX_ApplyTransform(g,trDat, outBuffer, out, aRefX, aRefY, width, height, aSpriteTrans,
						 effectFlags & 480, effectParams[5][0], 0, true);
			}
			else if( ( effectFlags & 0x40 ) != 0 )
			{
			    if( false )
				return PFX_ApplyTransform(g,trDat, outBuffer, out, aRefX, aRefY, width, height, aSpriteTrans,
						 effectFlags & 480, effectParams[6][0], 0, true);
			}
			else if( ( effectFlags & 0x80 ) != 0 )
			{
			    if( false )
				return PFX_ApplyTransform(g,trDat, outBuffer, out, aRefX, aRefY, width, height, aSpriteTrans,
						 effectFlags & 480, effectParams[7][0], effectParams[7][1], true);
			}
			else if( ( effectFlags & 0x100 ) != 0 )
			{
			    if( false )
				return PFX_ApplyTransform(g,trDat, outBuffer, out, aRefX, aRefY, width, height, aSpriteTrans,
						 effectFlags & 480, effectParams[8][0], 0, true);
			}
			else if( ( effectFlags & 0x4000 ) != 0 )
			{
			    if ( false )
				return PFX_ApplyStencil(g,trDat, outBuffer, out, width*height, effectParams[14][0], alphaPix, dirty );
			}
			else if( ( effectFlags & 0x8000 ) != 0 )
			{
			    if ( false )
			    {
				if( effectParams[15][0] == 1 )
				{
				    logDebug( "PFX_ProcessXPerspective not implemented yet!");
				}
				else if( effectParams[15][0] == 2 )
					return rasterizeWarpedSprite(g,trDat,outBuffer, out, aRefX, aRefY, width,
					     height, effectParams[15][1], effectParams[15][2],
					     effectParams[15][4], effectParams[15][6], aSpriteTrans );
				else
				{
					logDebug( "PFX_ProcessSpriteEffects Perspective transformation used but type not set!");
				}
			    }
			}
		return null;
    }

    // Fixed-point bias applied to the start of a mirrored source span
    static final int leftEdgeMarker = 1;
    
    /**
     * Per-effect parameter rows. applyEffects reads rows 5 to 15.
     */
    static int[][] effectParams;


    /**
     * Draws a w by h indexed source into a quad whose left edge is column x and right edge column
     * xdst. The top edge runs from row y at the left to xsrc at the right, and the bottom edge
     * from xend to xstart. The quad is drawn in vertical stripes sized to fit in dst, and the
     * method returns null on every path.
     */
    static final int[] rasterizeWarpedSprite(Canvas2 canvas, byte[] src, int[] pal, int[] dst, int x, int y, int w, int h, int xdst, int xsrc, int xstart, int xend , int mode)
    {
        int dstX = 0;
        int dx1, dx2;
        int y1, y2;
        int wd  = Sprite.screenHeight;
        int wdh = Sprite.canvasHeight;
        if(false)
        {
            y1  = wdh - x - w; y2  = y;
            dx1 = w;           dx2 = h;
        }
        else
        {
            y1  = y;  y2  = x;
            dx1 = h;  dx2 = w;
        }

        //Clipping
        if( xdst <= y2 || xend < y1 || xstart < xsrc || xdst <= 0 || y2 >= wd)
        {
            return null;
        }

        int ldx      = xdst - y2; //Destination width
        // Source width in 8.8 fixed point. src_dx is the source step per destination column: w =
        // 64 and ldx = 128 give 16384 / 128 = 128, half a source pixel per column.
        int stride2  = dx2 << 8;
        int dx = 0;
        int src_dx   = stride2 / ldx;

        // Bit 0 mirrors: sampling starts just inside the right end of the source and walks
        // backwards, so dx stays in [0, stride2).
        if((mode & 1) != 0)
        {
            dx = stride2 - leftEdgeMarker;
            src_dx = -src_dx;
        }

        // Per-column change of the top and bottom edges in 8.8. A top edge going from row 10 to
        // row 30 over 80 columns gives (20 << 8) / 80 = 64.
        int inc_st = ((xsrc - y1) << 8) / ldx;
        int inc_en = ((xstart - xend) << 8) / ldx;
        int stride = 0;

        // Destination columns per row of top-edge change, in 8.8. It is used to turn rows past wdh
        // into columns to skip.
        if(xsrc != y1)
        {
            stride = (ldx << 8) / Math.abs(xsrc - y1);
        }

        int st = y1 << 8;
        int en = xend << 8;

        // Clip left side
        if(y2 < 0)
        {
            int k = 0 - y2;
            ldx -=  k; //Decrease new width
            dx  += (k * src_dx);
            //check if overflow on the src
            if(dx < 0 || dx >= stride2)
            {
                return null;
            }
            en  += (k * inc_en);
            y1   = GfxUtil.roundDiv256(st  + (k * inc_st));
            xend = GfxUtil.roundDiv256(en);
        }
        else
        {
            dstX = y2;
        }

        int src_x = GfxUtil.roundDiv256( dx );

        if(src_x < 0 || src_x >= dx2 || ldx <= 0)
            return null;

        // Clip right side
        if( xdst > wd)
        {
            int k = xdst - wd;
            ldx -=  k;
            xsrc  = GfxUtil.roundDiv256( ( xsrc  << 8 ) - ( inc_st * k ) );
            xstart = GfxUtil.roundDiv256( ( xstart << 8 ) - ( k * inc_en ) );
        }
        else
        {
            wd = xdst;
        }
        // Clip the start edge against the clip height
        if(y1 >= wdh) {
            int i = GfxUtil.roundDiv256( ( (y1 - wdh + 1) * stride ) );
            ldx    -= i;
            dstX   += i;
            dx     += src_dx * i;
            if(dx < 0 || dx >= stride2)
                return null;
            xend  = GfxUtil.roundDiv256( en + (inc_en * i) );
            y1    = wdh-1;
        }
        // Clip the end edge against the clip height
        if(xsrc >= wdh)
        {
            int i = GfxUtil.roundDiv256( ( ( xsrc - wdh + 1) * stride ) );
            ldx  -= i;
            xstart = GfxUtil.roundDiv256( ( xstart << 8 ) - ( i * inc_en ) );
            xsrc  = wdh-1;
            wd    = dstX + ldx;
        }

        if(ldx <= 0)
            return null;

        // Bounding band of the whole clipped quad, from the higher top-edge end to the lower
        // bottom-edge end, capped at wdh.
        int rCurSegSize = Math.min( y1, xsrc);
        int rCurSegEnd  = Math.max( xstart, xend);

        if( rCurSegEnd >  wdh )
            rCurSegEnd = wdh;

        int rCurSegHeight = rCurSegEnd - rCurSegSize;

        if(rCurSegHeight <= 0) {
            return null;
        }

        // Columns per stripe such that a stripe of this band height fits in dst. dst.length 4096
        // and a height of 100 give 40.
        int largest = dst.length / rCurSegHeight;

        int count = (wd - dstX)/largest;

        int rLastSegEnd  = y1;
        int rLastSegSize = xend;

        /* Full stripes */
        for(int i = 0; i < count; i++)
        {
            // Edge rows at the right end of stripe i, interpolated linearly across ldx.
            int segTop    = y1 + (xsrc - y1) * largest * (i + 1) / ldx;
            int segBottom = xend + (xstart - xend) * largest * (i + 1) / ldx;
            // Each stripe is sized to its own band, taken from the edge rows at its left and right
            // ends.
            rCurSegSize = Math.min( rLastSegEnd, segTop );
            rCurSegEnd  = Math.max( segBottom, rLastSegSize );
            if( rCurSegEnd > wdh)
                rCurSegEnd = wdh;

            rCurSegHeight = rCurSegEnd - rCurSegSize;

            // drawScaledRowsPalette returns the source position it reached, and the next stripe
            // continues from there.
            dx = drawScaledRowsPalette(dst, src, pal, largest, rCurSegHeight, dx2, dx1, dx, dstX + (largest * i), dstX + (largest * (i+1)), rCurSegSize, rCurSegEnd, rLastSegEnd<<8, rLastSegSize<<8, src_dx,inc_st,inc_en);
            if(false)
            {
                drawRgbChecked(canvas, dst, 0, rCurSegHeight, wdh - rCurSegSize - largest, dstX + (largest * i), rCurSegHeight, largest, true);
            }
            else
            {
                drawRgbChecked(canvas, dst, 0,largest, dstX + (largest * i), rCurSegSize, largest, rCurSegHeight, true);
            }

            // The right-end rows become the next stripe's left-end rows.
            rLastSegEnd = segTop;
            rLastSegSize = segBottom;
        }

        /* Last stripe */
        int rest = ldx - ( largest * count );

        // Columns left after the full stripes. This stripe ends at wd rather than at a multiple of
        // largest.
        if(rest > 0)
        {
            rCurSegSize = Math.min( rLastSegEnd, xsrc);
            rCurSegEnd  = Math.max( xstart, rLastSegSize);

            if( rCurSegEnd >  wdh )
                rCurSegEnd = wdh;

            rCurSegHeight = rCurSegEnd - rCurSegSize;

            drawScaledRowsPalette(dst, src, pal, rest, rCurSegHeight, dx2, dx1, dx, dstX + (largest * count), wd, rCurSegSize, rCurSegEnd, rLastSegEnd<<8, rLastSegSize<<8, src_dx,inc_st,inc_en);
            if(false)
            {
                drawRgbChecked(canvas, dst, 0, rCurSegHeight, wdh - rCurSegSize - rCurSegHeight, dstX + (largest * count), rCurSegHeight, rest, true);
            }
            else
            {
                drawRgbChecked(canvas, dst, 0,rest, dstX + (largest * count), rCurSegSize, rest, rCurSegHeight, true);
            }
        }

        return null;
    }

/**
 * Converts the indexed pixels to ARGB first, then runs the int[] overload. The warning is logged
 * on every call.
 */
static final int[] PFX_ApplyTransform( Canvas2 canvas, byte[] src, int[] pal, int[] dst, int x, int y, int w, int h, int mode, int filterMode, int accelVec, int internalCounter, boolean bResetCounters )
    {
    // WARNING: Palette Optimization: only calling ARGB method for now
    logDebug("WARNING: ADDITIVE/MULTIPLICATIVE/OVERLAY effects are NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");
    return applyTransform( canvas, indexToArgb( src, pal, dst ), dst, x, y, w, h, mode, filterMode, accelVec, internalCounter, bResetCounters );
    }


    /**
     * Scales an indexed image by stepX and stepY percent and draws it in horizontal strips through
     * argb, clipped to screenHeight by canvasHeight. Returns null on every path.
     */
    private static final int[] scaleImage(Canvas2 canvas, byte[] origImage, int[] palette, int[] scalingBuffer, int x, int y, int srcWidth, int srcHeight, int stepX, int stepY, int filterColor, boolean isMask, boolean alphPass, int mirrorMode)
    {
        if(origImage == null)
            checkCondition(false, "PFX_ProcessScaling: src cannot be null!");
        int len = origImage.length;

        if(srcWidth < 0)
            checkCondition(false, "PFX_ProcessScaling: The module source width is negative!");

        if(srcHeight < 0)
            checkCondition(false, "PFX_ProcessScaling: The module source height is negative!");

        if(stepX < 0)
            checkCondition(false, "PFX_ProcessScaling: The scale X is negative!");

        if(stepY < 0)
            checkCondition(false, "PFX_ProcessScaling: The scale Y is negative!");

        // Bit 0 is normally applied while sampling, so it is kept out of the pre-transform. When
        // bit 4 is set, the whole mode goes to transformBytes and no flip is left for sampling.
        int tmode = mirrorMode & ~1;
        int flipMode;
        if((mirrorMode & 4) != 0)
        {
            flipMode = 0;
            tmode = mirrorMode;
        }
        else
        {
            flipMode = mirrorMode;
        }

        int[] argb   = scalingBuffer;
        byte[] bits = origImage;

        if(tmode != 0)
        {
            // Bit 4 swaps width and height. lastWidth and lastHeight keep the swapped pair.
            if((tmode & 4) != 0)
            {
                lastWidth = srcHeight;
                lastHeight = srcWidth;
                srcWidth  = lastWidth;
                srcHeight = lastHeight;
            }

            bits = Sprite.transformBytes(origImage, srcWidth, srcHeight, tmode, null);
            argb = Sprite.copyInts(null, srcWidth, srcHeight);
        }

        // Rounds up: width 30 at 150 gives 45, and at 33 gives 990 / 100 = 9, plus 1 = 10.
        int newWidth  = (srcWidth * stepX) / 100 + ((srcWidth * stepX) % 100 != 0 ? 1 : 0);
        int newHeight = (srcHeight * stepY) / 100 + ((srcHeight * stepY) % 100 != 0 ? 1 : 0);

        if(newWidth <= 0 || newHeight <= 0)
            return(null);

        // From here on, stepX and stepY are 8.8 source steps per scaled pixel. 30 source columns
        // over 45 give 7680 / 45 = 170, about two thirds.
        stepX = (srcWidth << 8) / newWidth;
        stepY = (srcHeight << 8) / newHeight;

        int halfWidth, halfHeight;
        if(false)
        {
            halfWidth  = Sprite.canvasHeight;
            halfHeight = Sprite.screenHeight;
        }
        else
        {
            halfWidth  = Sprite.screenHeight;
            halfHeight = Sprite.canvasHeight;
        }

        int skipX = 0; int skipY = 0;
        int visibleWidth = newWidth;

        // Scaled columns or rows left of or above the screen are skipped, not sampled. maxW is the
        // exclusive end column in scaled space.
        if(x < 0)
        {
            visibleWidth = newWidth + x;

            if( visibleWidth <= 0 )
                return( null );

            skipX = -x;
            x     = 0;
        }

        if(y < 0)
        {
            newHeight = newHeight + y;

            if( newHeight <= 0 )
                return( null );

            skipY = -y;
            y     = 0;
        }

        int maxW = skipX + visibleWidth;

        if((x + visibleWidth) > halfWidth)
        {
             visibleWidth = halfWidth - x;

             if( visibleWidth <= 0 )
                return( null );

            maxW = skipX + visibleWidth;
        }

        if((y + newHeight) > halfHeight)
        {
            newHeight = halfHeight - y;

            if(newHeight <= 0 )
                return( null );
        }

        // Rows of visibleWidth pixels that fit in argb, for example 4096 / 100 = 40. A row wider
        // than argb cannot be drawn at all.
        int pixelsPerStrip = argb.length / visibleWidth;

        if( pixelsPerStrip <= 0)
        {
            logDebug("PFX_ProcessScaling Warning: Scale size is too big for the current buffer size: "+ argb.length + " / "+ visibleWidth + ". Effect is not performed");
            
            return null;
        }

        // Not applying effect, just scaling the image without any additional alpha context
        if( filterColor < 0 )
            {
            int totalPixels = pixelsPerStrip * visibleWidth;
            int x_src;

            // Rows are filled right to left through argb[--pos]. The unflipped case therefore
            // starts at the last visible column and steps backwards, while the flipped case starts
            // at the mirrored column newWidth - maxW and steps forwards.
            if((flipMode & 1) != 0)
                {
                x_src = ((newWidth - maxW) * stepX);
                }
            else
                {
                x_src = ((maxW - 1) * stepX);
                stepX = - stepX;
                }

            // The bottom strip holds the rows left over by the full strips
            int remaining = newHeight - (newHeight / pixelsPerStrip) * pixelsPerStrip;

            // Bottom-up filling puts the partial strip first, so every later strip is full and the
            // last row empties the counter exactly. 100 rows at 40 per strip draw 20 rows at y +
            // 80, then 40 at y + 40, then 40 at y.
            if( remaining == 0 )
                remaining = pixelsPerStrip;

            int pos = remaining * visibleWidth;
            // The row position is decremented before use, so the first row sampled is scaled row
            // skipY + newHeight - 1.
            int yvel = ((skipY + newHeight) * stepY);
            int stripHeight = remaining;
            int stripCounter = y + newHeight - remaining;

            // Loop through the scaled rows from the bottom up
            for( int py = newHeight; --py >= 0 ; )
                {
                yvel -= stepY;
                // The row offset is shifted into 8.8 together with the column, so source row times
                // srcWidth must stay below 2^23.
                int pos_src = (((yvel >> 8) * srcWidth) << 8) + x_src;

                // Loop through the horizontal scaled pixels
                for( int px = maxW; --px >= skipX ; )
                    {
                    if((pos_src >> 8) >= len )
                        {
                        checkCondition(false, "PFX_ProcessScaling: Source image position it's outside image range!");
                        }
                    // Bytes are read as unsigned, so palette must cover every stored index, up to
                    // 255.
                    argb[ --pos ] = palette[ bits[ pos_src >> 8 ] & 0xFF ];

                    pos_src += stepX;
                    }
                    
                    if(( --remaining ) == 0 )
                        {
                        drawRgbChecked(canvas, argb, 0, visibleWidth, x, stripCounter, visibleWidth, stripHeight, isMask);

                        stripHeight = pixelsPerStrip;
                        stripCounter -= pixelsPerStrip;
                        pos = totalPixels;
                        remaining = pixelsPerStrip;
                        }
                }
            }
        else
            {
            int x_start;

            // Filling here runs left to right, so the flipped case starts at the mirrored column
            // newWidth - skipX - 1 and steps backwards.
            if(( flipMode & 1 ) != 0 )
                {
                x_start = ( ( newWidth - skipX - 1 ) * stepX );
                stepX = - stepX;
                } 
            else
                {
                x_start = ( skipX * stepX );
                } 

            int remaining;

            // Three fills: constant alpha, constant alpha with a colour key, or palette alpha
            // scaled by filterColor.
            if( !alphPass && !isMask )
                {
                // Constant alpha on every pixel
                int alphaColor = (filterColor & 0xFF) << 24;
                int yvel = ( skipY * stepY );
                remaining = pixelsPerStrip;
                int pos_dst = 0;

                for( int py = 0; py < newHeight; py++ )
                    {
                    int rowOffset = ( yvel >> 8 ) * srcWidth;
                    int pos_src = x_start;

                    for( int px = 0; px < visibleWidth ; px++ )
                        {
                        // Palette alpha is dropped and alphaColor put in its place. filterColor
                        // 0x80 gives alpha 0x80.
                        argb[ pos_dst++ ] = palette[ bits[ (pos_src >> 8) + rowOffset ] & 0xFF ] & 0x00FFFFFF | alphaColor;
                        pos_src += stepX;
                        }

                    if(( --remaining ) == 0 )
                        {
                        drawRgbChecked(canvas, argb, 0, visibleWidth, x, y, visibleWidth, pixelsPerStrip, true);
                        y += pixelsPerStrip;
                        pos_dst = 0;
                        remaining = pixelsPerStrip;
                        }

                    yvel += stepY;
                    }
                }
            else if( !alphPass && isMask )
                {
                // Constant alpha, transparent colour becomes fully transparent
                int alphaColor = (filterColor & 0xFF) << 24;
                int yvel = ( skipY * stepY );
                remaining = pixelsPerStrip;
                int pos_dst = 0;

                for( int py = 0; py < newHeight; py++ )
                    {
                    int rowOffset = ( yvel >> 8 ) * srcWidth;
                    int pos_src = x_start;

                    for( int px = 0; px < visibleWidth ; px++ )
                        {
                        // Alpha is stripped before the colour-key compare, so a key pixel matches
                        // whatever its palette alpha. Keyed pixels are written as 0.
                        int col = palette[ bits[ (pos_src >> 8) + rowOffset ] & 0xFF ] & 0x00FFFFFF;

                        if( col != 0xFF00FF ) // transparent  colour
                            {
                            argb[ pos_dst++ ] = col | alphaColor;
                            }
                        else 
                            {
                            argb[ pos_dst++ ] = 0;
                            }
                        pos_src += stepX;
                        }

                    if(( --remaining ) == 0 )
                        {
                        drawRgbChecked(canvas, argb, 0, visibleWidth, x, y, visibleWidth, pixelsPerStrip, true);
                        y += pixelsPerStrip;
                        pos_dst = 0;
                        remaining = pixelsPerStrip;
                        }

                    yvel += stepY;
                    }
                }
            else
                {
                // Source alpha scaled by the filter value
                int yvel = ( skipY * stepY );
                remaining = pixelsPerStrip;
                int pos_dst = 0;

                for( int py = 0; py < newHeight; py++ )
                    {
                    int rowOffset = ( yvel >> 8 ) * srcWidth;
                    int pos_src = x_start;

                    for( int px = 0; px < visibleWidth ; px++ )
                        {
                        int strip = (pos_src >> 8) + rowOffset;
                        // Palette alpha times filterColor over 256. Alpha 0xFF with filterColor
                        // 128 gives 127, and filterColor 256 keeps 255.
                        int col = ( ((((palette[ bits[ strip ] & 0xFF ] >> 24) & 0xFF) * filterColor) >> 8) & 0xFF) << 24;

                        // The RGB data comes from the palette
                        argb[ pos_dst++ ] = palette[ bits[ strip ] & 0xFF ] & 0x00FFFFFF | col;
                        pos_src += stepX;
                        }

                    if(( --remaining ) == 0 )
                        {
                        drawRgbChecked(canvas, argb, 0, visibleWidth, x, y, visibleWidth, pixelsPerStrip, true);
                        y += pixelsPerStrip;
                        pos_dst = 0;
                        remaining = pixelsPerStrip;
                        }

                    yvel += stepY;
                    }
                }

            // Top-down filling leaves the partial strip for last. remaining equal to
            // pixelsPerStrip means the loop ended right after a draw.
            if( remaining != pixelsPerStrip )  /// draw last strip
                drawRgbChecked(canvas, argb, 0, visibleWidth, x, y, visibleWidth, pixelsPerStrip - remaining, true);
            }

    return null;
    }

/**
 * Converts to ARGB before calling the int[] overload. The warning is logged on every call.
 */
private static final int[] PFX_ApplyShine( Canvas2 canvas, byte[] src, int[] pal, int[] dst, int x, int y, int w, int h, int transfMode, boolean bUseMask )
    {
    logDebug("WARNING: SHINE effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");
    return applyShine( canvas, indexToArgb( src, pal, dst ), dst, x, y, w, h, transfMode, bUseMask );
    }

/**
 * Converts to ARGB before calling the int[] overload. The warning is logged on every call.
 */
private static final int[] PFX_ApplyStencil( Canvas2 canvas, byte[] src, int[] pal, int[] dst, int x, int y, boolean bUseMask, boolean bAlpha )
    {
    logDebug("WARNING: STENCIL effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");
    return applyStencil( canvas, indexToArgb( src, pal, dst ), dst, x, y, bUseMask, bAlpha );
    }


    /**
     * Records alphPass and the size in statics, then picks one effect. Only the first set bit in
     * the order 0x2000, 0x1000, 0x200, 0x400, 0x20, 0x40, 0x80, 0x100, 0x4000, 0x8000 is
     * considered.
     */
    static final int[] applyEffects(Canvas2 canvas, int[] argb, int x, int y, int w, int h, int mirrorMode, boolean alphPass, boolean mask)
    {
        alphaDirty = alphPass;
        lastWidth = w;
        lastHeight = h;
        
        // For the 0x4000, 0x1000, 0x400 and 0x200 effects, the pixels are pre-transformed by
        // mirrorMode, with width and height swapped when bit 4 is set. Scaling (0x2000) and the
        // warp (0x8000) are handed mirrorMode instead.
        if((effectFlags & 0x5600) != 0)
        {
            if( ( mirrorMode & 4 ) != 0 )
            {
                lastWidth = h;
                lastHeight = w;
                w = lastWidth;
                h = lastHeight;
            }

            argb = Sprite.transformPixels(argb, w, h, mirrorMode, (int[])null);
        }

        int[] scalingBuffer = Sprite.copyInts(argb, w, h);
     
        int[] transformedPixels = null;

        if((effectFlags & 0x2000) != 0)
        {
            if(false)
            {
                boolean useMask = resolveFlag( mask, effectParams[ 13 ][ 0 ] );
                transformedPixels = scaleImage(canvas, argb, scalingBuffer, x, y, w, h, getStepX(), getStepY(), effectParams[ 13 ][ 2 ], alphPass, useMask, mirrorMode );
            }   
        }
        else if((effectFlags & 0x1000) != 0)
        {
            if(false)
            {
                transformedPixels = 
                     applyAlphaBlend( argb, scalingBuffer, w * h, effectParams[ 12 ][ 1 ], alphPass, resolveFlag( mask, effectParams[ 12 ][ 0 ] ) );
            }
        }
        else if((effectFlags & 0x200) != 0)
        {
            if(false)
            {            
                transformedPixels = 
                     applyGrayscale( argb, scalingBuffer, w * h, effectParams[ 9 ][ 2 ], effectParams[ 9 ][ 1 ], alphPass, resolveFlag( mask, effectParams[ 9 ][ 0 ] ) );
            }            
        }
        else if((effectFlags & 0x400) != 0)
        {
            if(false)
            {
                transformedPixels = 
                     applyShine( canvas, argb, scalingBuffer, x, y, w, h, mirrorMode, resolveFlag( mask, effectParams[ 10 ][ 0 ] ) );
            }            
        }
        else if((effectFlags & 0x20) != 0)
        {
            if(false)
            {
                transformedPixels = 
                     applyTransform( canvas, argb, scalingBuffer, x, y, w, h, mirrorMode, effectFlags & 0x1E0, effectParams[ 5 ][ 0 ], 0, true );
            }            
        }
        else if((effectFlags & 0x40) != 0)
        {
            if(false)
            {
                transformedPixels = 
                     applyTransform( canvas, argb, scalingBuffer, x, y, w, h, mirrorMode, effectFlags & 0x1E0, effectParams[ 6 ][ 0 ], 0, true );
            }
        }
        else if((effectFlags & 0x80) != 0)
        {
            if(false)
            {
                transformedPixels = 
                     applyTransform( canvas, argb, scalingBuffer, x, y, w, h, mirrorMode, effectFlags & 0x1E0, effectParams[ 7 ][ 0 ], effectParams[ 7 ][ 1 ], true );
            }
        }
        else if((effectFlags & 0x100) != 0)
        {
            if(false)
            {
                transformedPixels =
                     applyTransform( canvas, argb, scalingBuffer, x, y, w, h, mirrorMode, effectFlags & 0x1E0, effectParams[ 8 ][ 0 ], 0, true );
            }
        }
        else if((effectFlags & 0x4000) != 0)
        {
            if(false)
            {
                transformedPixels =
                     applyStencil( canvas, argb, scalingBuffer, w * h, effectParams[ 14 ][ 0 ], alphPass, mask );
            }
        }
        else if((effectFlags & 0x8000) != 0)
        {
            if(false)
            {
                if(effectParams[15][0] == 1 )
                {
                    logDebug("PFX_ProcessXPerspective not implemented yet!");
                }
                else if(effectParams[15][0] == 2 )
                {
                    int nwidth  = w;
                    int nheight = h;
                    transformedPixels =
                         rasterizeWarpedSprite(canvas, argb, scalingBuffer, x, y, nwidth, nheight, effectParams[15][1],effectParams[15][2], effectParams[15][4],effectParams[15][6], mirrorMode);
                }
                else
                {
                    logDebug("PFX_ProcessSpriteEffects Perspective transformation used but type not set!");
                }
            }               
        }

        return transformedPixels;
    }

    /**
     * Same clipping and stripe layout as the indexed overload above, with ARGB source pixels and
     * no palette.
     */
    static final int[] rasterizeWarpedSprite(Canvas2 canvas, int[] src, int[] dst, int x, int y, int w, int h, int xdst, int xsrc, int xstart, int xend , int mode)
    {
        int dstX = 0;
        int dx1, dx2;
        int y1, y2;
        int wd  = Sprite.screenHeight;
        int wdh = Sprite.canvasHeight;
        if(false)
        {
            y1  = wdh - x - w; y2  = y;
            dx1 = w;           dx2 = h;
        }
        else
        {
            y1  = y;  y2  = x;
            dx1 = h;  dx2 = w;
        }

        //Clipping
        if( xdst <= y2 || xend < y1 || xstart < xsrc || xdst <= 0 || y2 >= wd)
        {
            return null;
        }

        int ldx      = xdst - y2; //Destination width
        int stride2  = dx2 << 8;
        int dx = 0;
        int src_dx   = stride2 / ldx;

        if((mode & 1) != 0)
        {
            dx = stride2 - leftEdgeMarker;
            src_dx = -src_dx;
        }

        int inc_st = ((xsrc - y1) << 8) / ldx;
        int inc_en = ((xstart - xend) << 8) / ldx;
        int stride = 0;

        if(xsrc != y1)
        {
            stride = (ldx << 8) / Math.abs(xsrc - y1);
        }

        int st = y1 << 8;
        int en = xend << 8;

        // Clip left side
        if(y2 < 0)
        {
            int k = 0 - y2;
            ldx -=  k; //Decrease new width
            dx  += (k * src_dx);
            //check if overflow on the src
            if(dx < 0 || dx >= stride2)
            {
                return null;
            }
            en  += (k * inc_en);
            y1   = GfxUtil.roundDiv256(st  + (k * inc_st));
            xend = GfxUtil.roundDiv256(en);
        }
        else
        {
            dstX = y2;
        }

        int src_x = GfxUtil.roundDiv256( dx );

        if(src_x < 0 || src_x >= dx2 || ldx <= 0)
            return null;

        // Clip right side
        if( xdst > wd)
        {
            int k = xdst - wd;
            ldx -=  k;
            xsrc  = GfxUtil.roundDiv256( ( xsrc  << 8 ) - ( inc_st * k ) );
            xstart = GfxUtil.roundDiv256( ( xstart << 8 ) - ( k * inc_en ) );
        }
        else
        {
            wd = xdst;
        }
        // Clip the start edge against the clip height
        if(y1 >= wdh) {
            int i = GfxUtil.roundDiv256( ( (y1 - wdh + 1) * stride ) );
            ldx    -= i;
            dstX   += i;
            dx     += src_dx * i;
            if(dx < 0 || dx >= stride2)
                return null;
            xend  = GfxUtil.roundDiv256( en + (inc_en * i) );
            y1    = wdh-1;
        }
        // Clip the end edge against the clip height
        if(xsrc >= wdh)
        {
            int i = GfxUtil.roundDiv256( ( ( xsrc - wdh + 1) * stride ) );
            ldx  -= i;
            wd    = dstX + ldx;
            xstart = GfxUtil.roundDiv256( ( xstart << 8 ) - ( i * inc_en ) );
            xsrc  = wdh-1;
        }

        if(ldx <= 0)
            return null;

        int rCurSegSize = Math.min( y1, xsrc);
        int rCurSegEnd  = Math.max( xstart, xend);

        if( rCurSegEnd >  wdh )
            rCurSegEnd = wdh;

        int rCurSegHeight = rCurSegEnd - rCurSegSize;

        if(rCurSegHeight <= 0) {
            return null;
        }

        int largest = dst.length / rCurSegHeight;

        int count = (wd - dstX)/largest;

        int rLastSegEnd  = y1;
        int rLastSegSize = xend;

        /* Full stripes */
        for(int i = 0; i < count; i++)
        {
            int segTop    = y1 + (xsrc - y1) * largest * (i + 1) / ldx;
            int segBottom = xend + (xstart - xend) * largest * (i + 1) / ldx;
            rCurSegSize = Math.min( rLastSegEnd, segTop );
            rCurSegEnd  = Math.max( segBottom, rLastSegSize );
            if( rCurSegEnd > wdh)
                rCurSegEnd = wdh;

            rCurSegHeight = rCurSegEnd - rCurSegSize;

            dx = drawScaledRowsDirect(dst, src, largest, rCurSegHeight, dx2, dx1, dx, dstX + (largest * i), dstX + (largest * (i+1)), rCurSegSize, rCurSegEnd, rLastSegEnd<<8, rLastSegSize<<8, src_dx,inc_st,inc_en);
            if(false)
            {
                drawRgbChecked(canvas, dst, 0, rCurSegHeight, wdh - rCurSegSize - largest, dstX + (largest * i), rCurSegHeight, largest, true);
            }
            else
            {
                drawRgbChecked(canvas, dst, 0,largest, dstX + (largest * i), rCurSegSize, largest, rCurSegHeight, true);
            }

            rLastSegEnd = segTop;
            rLastSegSize = segBottom;
        }

        /* Last stripe */
        int rest = ldx - ( largest * count );

        if(rest > 0)
        {
            rCurSegSize = Math.min( rLastSegEnd, xsrc);
            rCurSegEnd  = Math.max( xstart, rLastSegSize);

            if( rCurSegEnd >  wdh )
                rCurSegEnd = wdh;

            rCurSegHeight = rCurSegEnd - rCurSegSize;

            drawScaledRowsDirect(dst, src, rest, rCurSegHeight, dx2, dx1, dx, dstX + (largest * count), wd, rCurSegSize, rCurSegEnd, rLastSegEnd<<8, rLastSegSize<<8, src_dx,inc_st,inc_en);
            if(false)
            {
                drawRgbChecked(canvas, dst, 0, rCurSegHeight, wdh - rCurSegSize - rCurSegHeight, dstX + (largest * count), rCurSegHeight, rest, true);
            }
            else
            {
                drawRgbChecked(canvas, dst, 0,rest, dstX + (largest * count), rCurSegSize, rest, rCurSegHeight, true);
            }
        }

        return null;
    }

    // Vibration is only started again once frameClock has passed this time
    private static long vibrateUntil;
    static long frameClock;

    // Current state of pointer 0
    public static int pendingCmd;

    /**
     * Indexed by pointer ID.
     */
    public static int[] pointerStates;

    // Set when the last processed pixel buffer holds translucent pixels
    static boolean alphaDirty;
    /**
     * Size of the last buffer produced, after any width and height swap.
     */
    static int lastWidth;
    static int lastHeight;

    /**
     * Clips the block to the current view, optionally reads the screen under it into outImg, and
     * applies the selected blends. Returns outImg when some part is visible, otherwise inImg with
     * lastWidth, lastHeight and alphaDirty unchanged.
     */
    static final int[] applyTransform(Canvas2 gfx, int[] inImg, int[] outImg, int x, int y, int w, int h,
            int transform, int blendMode, int alpha, int blendParam, boolean readBackground) {
        int clipX = getClipLeft(gfx);
        int clipY = getClipRight(gfx);
        int clipW = getViewWidth(gfx);
        int clipH = getViewHeight(gfx);
        int left;
        int width;
        // Rotated screen (disabled)
        if (0 != 0) {
            left = Sprite.canvasHeight - clipY - clipH;
            clipY = clipX;
            width = clipH;
            clipH = clipW;
        } else {
            left = clipX;
            width = clipW;
        }
        // Bit 4 of the transform swaps width and height
        int srcW;
        if ((transform & 4) != 0) {
            srcW = h;
            h = w;
        } else {
            srcW = w;
        }
        int visH;
        // Example: clipY = 0, clipH = 100, y = 90 and h = 20 leave visH = 10.
        if (y + h > clipH + clipY) {
            visH = clipH + clipY - y;
        } else {
            visH = h;
        }
        int visW;
        if (x + srcW > width + left) {
            visW = width + left - x;
        } else {
            visW = srcW;
        }
        int skipX;
        // Example: x = -5 with left = 0 gives skipX = 5, cuts 5 columns from visW and moves x to
        // 0.
        if (x < left) {
            skipX = left - x;
            visW -= skipX;
            x += left - x;
        } else {
            skipX = 0;
        }
        int skipY;
        if (y < clipY) {
            skipY = clipY - y;
            visH -= skipY;
            y += clipY - y;
        } else {
            skipY = 0;
        }
        int[] result;
        if (srcW > 0 && visW > 0) {
            if (h > 0 && visH > 0) {
                int bufferSize = (srcW + 1) * h;
                if (readBackground) {
                    // The screen pixels arrive packed, visW per row, at the start of outImg.
                    readPixelData(outImg, 0, visW, x, y, visW, visH);
                }
                // Move the visible rows read from the screen to their place in the full-size buffer
                if (visW != srcW || visH != h) {
                    // Rows are moved from the last one upwards because each row's target offset
                    // (row + skipY) * srcW + skipX is never below its source offset row * visW.
                    // Copying top-down would overwrite rows not yet moved. outImg must hold at
                    // least srcW * h entries.
                    for (int row = visH - 1; row >= 0; row--) {
                        System.arraycopy(outImg, row * visW, outImg, (row + skipY) * srcW + skipX, visW);
                    }
                }
                if ((transform & 4) != 0) {
                    int rowEnd;
                    int rowStep;
                    int rowStart;
                    // With the swap, bit 1 reverses the order of output rows.
                    if ((transform & 1) != 0) {
                        rowEnd = -1;
                        rowStep = -1;
                        rowStart = h - 1;
                    } else {
                        rowEnd = h;
                        rowStep = 1;
                        rowStart = 0;
                    }
                    int lastCol = srcW - 1;
                    // Moving along an output row walks through source rows of the original width,
                    // now held in h. By default it starts at the last source row and moves up. Bit
                    // 2 starts at the first row and moves down.
                    int srcStep = -h;
                    int srcStart = (srcW - 1) * h;
                    if ((transform & 2) != 0) {
                        srcStep = h;
                        srcStart = 0;
                    }
                    // The blend bits are independent. If several are set, they run in turn over
                    // the same outImg in the order add, normal, multiply, subtract.
                    if ((blendMode & 0x20) != 0) {
                        blendAdd(inImg, rowStart, srcStart, rowStep, outImg, rowStart, rowStep, rowEnd, lastCol, srcStep,
                                alpha);
                    }
                    if ((blendMode & 0x40) != 0) {
                        blendPixels(inImg, rowStart, srcStart, rowStep, outImg, rowStart, rowStep, rowEnd, lastCol,
                                srcStep, alpha);
                    }
                    if ((blendMode & 0x80) != 0) {
                        blendMultiply(inImg, rowStart, srcStart, rowStep, outImg, rowStart, rowStep, rowEnd, lastCol,
                                srcStep, alpha, blendParam);
                    }
                    if ((blendMode & 0x100) != 0) {
                        blendPixelsDodge(inImg, rowStart, srcStart, rowStep, outImg, rowStart, rowStep, rowEnd,
                                lastCol, srcStep, alpha);
                    }
                } else {
                    int rowEnd;
                    int rowStep;
                    int rowStart;
                    // Without the swap, bit 2 reverses row order and bit 1 reverses column order.
                    if ((transform & 2) != 0) {
                        rowEnd = -1;
                        rowStep = -1;
                        rowStart = h - 1;
                    } else {
                        rowEnd = h;
                        rowStep = 1;
                        rowStart = 0;
                    }
                    int lastCol = srcW - 1;
                    int colStep;
                    int colStart;
                    if ((transform & 1) != 0) {
                        colStep = -1;
                        colStart = srcW - 1;
                    } else {
                        colStep = 1;
                        colStart = 0;
                    }
                    // w still holds the unswapped source width, so it is the row stride of inImg.
                    int srcRowStep = rowStep * w;
                    int srcRowStart = rowStart * w;
                    if ((blendMode & 0x20) != 0) {
                        blendAdd(inImg, srcRowStart, colStart, srcRowStep, outImg, rowStart, rowStep, rowEnd, lastCol,
                                colStep, alpha);
                    }
                    if ((blendMode & 0x40) != 0) {
                        blendPixels(inImg, srcRowStart, colStart, srcRowStep, outImg, rowStart, rowStep, rowEnd,
                                lastCol, colStep, alpha);
                    }
                    if ((blendMode & 0x80) != 0) {
                        blendMultiply(inImg, srcRowStart, colStart, srcRowStep, outImg, rowStart, rowStep, rowEnd,
                                lastCol, colStep, alpha, blendParam);
                    }
                    if ((blendMode & 0x100) != 0) {
                        blendPixelsDodge(inImg, srcRowStart, colStart, srcRowStep, outImg, rowStart, rowStep, rowEnd,
                                lastCol, colStep, alpha);
                    }
                }
                lastWidth = srcW;
                lastHeight = h;
                // alpha values below 255 leave translucent pixels in outImg.
                alphaDirty = alpha < 255;
                result = outImg;
            } else {
                result = inImg;
            }
        } else {
            result = inImg;
        }
        return result;
    }

    /**
     * Scales a w by h module by sx and sy percent, clips it to the screen and draws it in strips
     * through drawRows. Always returns null.
     */
    private static final int[] scaleImage(Canvas2 gfx, int[] img, int[] buf, int x, int y, int w, int h,
            int sx, int sy, int alpha, boolean transparent, boolean useAlpha, int flags) {

        if (img == null) {
            checkCondition(false, "PFX_ProcessScaling: src cannot be null!");
        }

        int imgSize = img.length;
        if (w < 0) {
            checkCondition(false, "PFX_ProcessScaling: The module source width is negative!");
        }

        if (h < 0) {
            checkCondition(false, "PFX_ProcessScaling: The module source height is negative!");
        }

        if (sx < 0) {
            checkCondition(false, "PFX_ProcessScaling: The scale X is negative!");
        }

        if (sy < 0) {
            checkCondition(false, "PFX_ProcessScaling: The scale Y is negative!");
        }
        // Without bit 4, bit 0 (horizontal mirror) is removed from flags and handled while
        // sampling through mirrorFlags, and transformPixels gets only the other bits. With bit 4,
        // transformPixels does the whole transform and no mirroring is done while sampling.
        int flagsNoFlipX = flags & ~1;
        int mirrorFlags;
        if ((flags & 4) != 0) {
            mirrorFlags = 0;
        } else {
            mirrorFlags = flags;
            flags = flagsNoFlipX;
        }
        int[] img2;
        int[] mod;
        if (flags != 0) {
            // The swap goes through lastWidth and lastHeight, so those fields are changed as a
            // side effect.
            if ((flags & 4) != 0) {
                lastWidth = h;
                lastHeight = w;
                w = lastWidth;
                h = lastHeight;
            }
            mod = Sprite.transformPixels(img, w, h, flags, null);
            img2 = Sprite.copyInts(mod, w, h);
        } else {
            img2 = buf;
            mod = img;
        }
        // Scaled module size
        int sw = w * sx / 100 + ((sx * w % 100 != 0) ? 1 : 0);
        int sh = h * sy / 100 + ((sy * h % 100 != 0) ? 1 : 0);
        if (sw > 0 && sh > 0) {
            // Source steps in 8.8 fixed point
            int stepX = (w << 8) / sw;
            int stepY = (h << 8) / sh;
            int screenW;
            int screenH;
            if (0 != 0) {
                screenW = Sprite.canvasHeight;
                screenH = Sprite.screenHeight;
            } else {
                screenW = Sprite.screenHeight;
                screenH = Sprite.canvasHeight;
            }
            int pixelX;
            int visW;
            // Example: x = -4 with sw = 15 leaves visW = 11 and pixelX = 4, the first visible
            // scaled column.
            if (x < 0) {
                visW = sw + x;
                if (visW <= 0) {
                    return null;
                }
                pixelX = -x;
                x = 0;
            } else {
                visW = sw;
                pixelX = 0;
            }
            int pixelY;
            // sh itself is reduced, so from here on it counts only visible rows.
            if (y < 0) {
                sh += y;
                if (sh <= 0) {
                    return null;
                }
                pixelY = -y;
                y = 0;
            } else {
                pixelY = 0;
            }
            int pixelXEnd;
            // pixelXEnd is one past the last visible scaled column.
            if (x + visW > screenW) {
                visW = screenW - x;
                if (visW <= 0) {
                    return null;
                }
                pixelXEnd = pixelX + visW;
            } else {
                pixelXEnd = sw;
            }
            if (y + sh > screenH) {
                sh = screenH - y;
                if (sh <= 0) {
                    return null;
                }
                int pixelYEnd = pixelY + sh;
            }
            // Strip height is the number of visW-wide rows that fit in img2. Example: 4096 entries
            // with visW = 100 give strips of 40 rows, and each full strip is drawn at once.
            int rows = img2.length / visW;
            if (rows <= 0) {
                logDebug("PFX_ProcessScaling Warning: Scale size is too big for the current buffer size: "
                        + img2.length + " / " + visW + ". Effect is not performed");
            } else if (alpha < 0) {
                int bufferSize = rows * visW;
                int originX;
                if ((mirrorFlags & 1) != 0) {
                    // Columns are written right to left here, so a positive step produces the
                    // mirrored image. Without the mirror bit, sampling starts at the last visible
                    // column and steps back.
                    originX = (sw - pixelXEnd) * stepX;
                } else {
                    originX = (pixelXEnd - 1) * stepX;
                    stepX = -stepX;
                }
                // The buffer is filled from the bottom; the first batch holds the leftover rows
                int rowsLeft = sh - sh / rows * rows;
                if (rowsLeft == 0) {
                    rowsLeft = rows;
                }
                int offset = rowsLeft * visW;
                // Starts one row past the bottom, because sourceY is decremented before it is
                // used.
                int sourceY = (pixelY + sh) * stepY;
                int buffRow = rowsLeft;
                int screenY = y + sh - rowsLeft;
                while (--sh >= 0) {
                    sourceY -= stepY;
                    // The source row base is kept in 8.8 as well, so (row * w) << 8 must stay
                    // within int range. Source images need fewer than 2^23 pixels.
                    int sourceX = ((sourceY >> 8) * w << 8) + originX;
                    int col = pixelXEnd;
                    while (true) {
                        col--;
                        if (col < pixelX) {
                            break;
                        }
                        if (sourceX >> 8 >= imgSize) {
                            checkCondition(false, "PFX_ProcessScaling: Source image position it's outside image range!");
                        }
                        offset--;
                        img2[offset] = mod[sourceX >> 8];
                        sourceX += stepX;
                    }
                    // Once a strip is full it is drawn at screenY, and the next strip goes one
                    // strip higher.
                    if (--rowsLeft == 0) {
                        drawRgbChecked(gfx, img2, 0, visW, x, screenY, visW, buffRow, transparent);
                        buffRow = rows;
                        screenY -= rows;
                        offset = bufferSize;
                        rowsLeft = rows;
                    }
                }
            } else {
                int originX;
                if ((mirrorFlags & 1) != 0) {
                    originX = (sw - pixelX - 1) * stepX;
                    stepX = -stepX;
                } else {
                    originX = pixelX * stepX;
                }
                int rowsLeft;
                // Three fill variants: constant alpha replaces source alpha, the magenta key
                // becomes 0, or source alpha is scaled by alpha.
                if (!useAlpha && !transparent) {
                    int alphaBits = (alpha & 0xFF) << 24;
                    int row = 0;
                    int sourceY = pixelY * stepY;
                    rowsLeft = rows;
                    int offset = 0;
                    while (row < sh) {
                        int srcRow = (sourceY >> 8) * w;
                        int col = 0;
                        int sourceX = originX;
                        while (col < visW) {
                            img2[offset] = mod[(sourceX >> 8) + srcRow] & 0x00FFFFFF | alphaBits;
                            col++;
                            sourceX += stepX;
                            offset++;
                        }
                        if (--rowsLeft == 0) {
                            drawRgbChecked(gfx, img2, 0, visW, x, y, visW, rows, true);
                            y += rows;
                            offset = 0;
                            rowsLeft = rows;
                        }
                        row++;
                        sourceY += stepY;
                    }
                } else if (!useAlpha && transparent) {
                    int alphaBits = (alpha & 0xFF) << 24;
                    int row = 0;
                    int sourceY = pixelY * stepY;
                    rowsLeft = rows;
                    int offset = 0;
                    while (row < sh) {
                        int srcRow = (sourceY >> 8) * w;
                        int col = 0;
                        int sourceX = originX;
                        while (col < visW) {
                            int pixel = mod[(sourceX >> 8) + srcRow] & 0x00FFFFFF;
                            // Magenta is the transparent color key
                            if (pixel != 0x00FF00FF) {
                                img2[offset] = pixel | alphaBits;
                                offset++;
                            } else {
                                img2[offset] = 0;
                                offset++;
                            }
                            col++;
                            sourceX += stepX;
                        }
                        if (--rowsLeft == 0) {
                            drawRgbChecked(gfx, img2, 0, visW, x, y, visW, rows, true);
                            y += rows;
                            offset = 0;
                            rowsLeft = rows;
                        }
                        row++;
                        sourceY += stepY;
                    }
                } else {
                    int row = 0;
                    int sourceY = pixelY * stepY;
                    rowsLeft = rows;
                    int offset = 0;
                    while (row < sh) {
                        int srcRow = (sourceY >> 8) * w;
                        int col = 0;
                        int sourceX = originX;
                        while (col < visW) {
                            int index = (sourceX >> 8) + srcRow;
                            // Example: source alpha 255 with alpha 128 gives 127. alpha = 255
                            // yields at most 254.
                            int pixelAlpha = ((mod[index] >> 24 & 0xFF) * alpha >> 8 & 0xFF & 0xFF) << 24;
                            img2[offset] = mod[index] & 0x00FFFFFF | pixelAlpha;
                            col++;
                            sourceX += stepX;
                            offset++;
                        }
                        if (--rowsLeft == 0) {
                            drawRgbChecked(gfx, img2, 0, visW, x, y, visW, rows, true);
                            y += rows;
                            offset = 0;
                            rowsLeft = rows;
                        }
                        row++;
                        sourceY += stepY;
                    }
                }
                // Draws the last, partly filled strip.
                if (rowsLeft != rows) {
                    drawRgbChecked(gfx, img2, 0, visW, x, y, visW, rows - rowsLeft, true);
                }
            }
        }
        return null;
    }

    private static final int[] applyShine(Canvas2 gfx, int[] img, int[] buf, int x, int y, int w, int h,
            int alpha, boolean multiply) {
        int[] result;
        // The condition is constant false, so this method only logs and returns null.
        if (0 != 0) {
            int shineX = effectParams[10][1];
            int shineW = effectParams[10][2];
            int shineColor = effectParams[10][3] & 0x00FFFFFF;
            int shineShift = effectParams[10][5];
            int shineAlpha = (1 << shineShift) - 1;
            if (effectParams[10][4] != 0) {
                shineX = shineX - x - (shineW >> 1); // Adjust position
            }
            drawRgbChecked(gfx, img, 0, w, x, y, w, h, true);
            if (!multiply) {
                int pixelPos = 0;
                for (int posY = 0; posY < h; posY++) {
                    for (int pixelX = 0; pixelX < w; pixelX++) {
                        int shine = 0;
                        // Only non-transparent pixels get the shine
                        if (pixelX > shineX && pixelX < shineX + shineW && (img[pixelPos] & 0xFF000000) != 0) {
                            int dist = pixelX - ((shineW >> 1) + shineX);
                            if (dist < 0) {
                                dist = -dist;
                            }
                            // Shine peaks at the band centre and falls linearly to its edges.
                            // Example: shineW = 20 and shineShift = 8 give 255 at dist 0 and 0 at
                            // dist 10.
                            shine = shineAlpha - ((dist << shineShift) - 1) / (shineW >> 1);
                        }
                        buf[pixelPos] = (shine & 0xFF) << 24 | shineColor;
                        pixelPos++;
                    }
                }
            } else {
                int pixelPos = 0;
                for (int posY = 0; posY < h; posY++) {
                    for (int pixelX = 0; pixelX < w; pixelX++) {
                        int shine = 0;
                        if (pixelX > shineX && pixelX < shineX + shineW && (img[pixelPos] & 0xFF000000) != 0) {
                            int dist = pixelX - ((shineW >> 1) + shineX);
                            if (dist < 0) {
                                dist = -dist;
                            }
                            shine = shineAlpha - (dist << shineShift) / (shineW >> 1);
                        }
                        buf[pixelPos] = (shine * ((img[pixelPos] >> 24) & 0xFF) >> 8 & 0xFF) << 24 | shineColor;
                        pixelPos++;
                    }
                }
            }
            alphaDirty = true;
            result = buf;
        } else {
            logDebug("PFX_ProcessShineEffect: Shine Effect is not enabled, you must set pfx_useSpriteEffectShine to TRUE!");
            result = null;
        }
        return result;
    }

    private static final int[] applyStencil(Canvas2 gfx, int[] img, int[] buf, int size, int color, boolean multiply,
            boolean takeTransparency) {
        int[] result;
        // The condition is constant false, so this method only logs and returns null.
        if (0 != 0) {
            while (size > 0) {
                size--;
                // Any pixel with non-zero alpha takes the stencil color, and fully transparent
                // ones are copied.
                if ((img[size] & 0xFF000000) != 0) {
                    buf[size] = color;
                    continue;
                }
                buf[size] = img[size];
            }
            if ((color & 0xFF000000) != 0xFF000000) {
                alphaDirty = true;
            }
            result = buf;
        } else {
            logDebug("PFX_ProcessStencilEffect: Stencil Effect is not enabled, you must set pfx_useSpriteEffectStencil to TRUE!");
            result = null;
        }
        return result;
    }

    private static final int[] indexToArgb(final byte[] img, final int[] palArgb, int[] buffer) {
        int[] buf = Sprite.getPixelBufferInt(buffer);
        final int imgSize = img.length;
        // Check buffer size, needs at least image size for indices
        if (buf.length < imgSize) {
            checkCondition(false, "PFX_GetPalIndexARGB error: temporal buffer is too small " + buf.length + " . At least "
                    + imgSize
                    + " is needed");
        }

        // Pixel loop
        for (int i = imgSize; --i >= 0;) {
            // The & 0xFF turns the signed byte into an index 0..255, so palArgb needs an entry for
            // every index present.
            buf[i] = palArgb[img[i] & 0xFF];
        }
        return buf;
    }

    private static final int[] applyGrayscalePalette(byte[] img, int[] palArgb, int[] buf, int size, int alphaPer,
            int lum, boolean multiply, boolean takeTransparency) {
        logDebug("WARNING: GRAYSCALE effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");
        return applyGrayscale(indexToArgb(img, palArgb, buf), buf, size, alphaPer, lum, multiply, takeTransparency);
    }

    private static final int[] applyBlendPalette(byte[] img, int[] palArgb, int[] buf, int size, int alphaPer,
            boolean multiply, boolean takeTransparency) {
        logDebug("WARNING: BLEND effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");
        return applyAlphaBlend(indexToArgb(img, palArgb, buf), buf, size, alphaPer, multiply, takeTransparency);
    }

    private static final int[] applyGrayscale(int[] img, int[] buf, int size, int alphaPer, int lum, boolean multiply,
            boolean takeTransparency) {
        int grey, alpha;
        if (lum != -1 && alphaPer != 0) {
            logDebug("PFX_ProcessGrayscaleEffect: Saturation and Alpha Blend are both none-default! This is currently not supported! Please request it.");
        }

        // Apply Grayscale
        if (lum < 0) {
            // Grayscale 100%
            if (alphaPer <= 0) {
                while (size != 0) {
                    size--;
                    grey = img[size];
                    // Grey is taken from red alone. Alpha and red are kept, and green and blue
                    // become red. Example: 0xFF804020 becomes 0xFF808080.
                    grey = ((grey & 0x00FF0000) >> 16) & 0xFF;
                    buf[size] = img[size] & 0xFFFF0000 | (grey << 8) | grey;
                }
            } else {
                // Here img itself is returned, not buf.
                if (alphaPer >= 0xFF) {
                    // If blend is 100%, no visual change will be displayed.
                    return img;
                }

                while (size != 0) {
                    size--;
                    grey = img[size];
                    grey = (grey & 0x00FF0000) >> 16; // Red
                    grey &= 0xFF;
                    buf[size] = img[size] & 0xFFFF0000;
                    alpha = (img[size] & 0x0000FF00) >> 8; // Green
                    alpha &= 0xFF;
                    // Moves from grey toward the original channel by alphaPer / 256. Example:
                    // green 64, grey 128 and alphaPer 128 give 96.
                    buf[size] |= (((((((alpha - grey) * alphaPer) >> 8) + grey) & 0xFF)) << 8);

                    alpha = img[size] & 0x000000FF; // Blue
                    alpha &= 0xFF;
                    buf[size] |= (((((((alpha - grey) * alphaPer) >> 8) + grey) & 0xFF)));
                }
            }
        } else {
            // User specified Saturation
            alphaDirty = true;
            int greyAlpha;
            if (takeTransparency) {
                while (size != 0) {
                    size--;
                    grey = img[size];
                    grey = ((grey & 0x00FF0000) >> 16) & 0xFF;
                    alpha = img[size];
                    alpha = ((alpha >> 24) & 0xFF);
                    // Example: alpha 255 with lum 128 gives 127.
                    greyAlpha = grey | ((((alpha * lum) >> 8) & 0xFF) << 24);
                    buf[size] = greyAlpha | (grey << 16) | (grey << 8);
                }
            } else if (multiply) {
                // lum is placed in the alpha byte, so bits of lum above 255 are lost.
                greyAlpha = lum << 24;
                while (size != 0) {
                    size--;
                    alpha = img[size];
                    // Pixels whose red and blue are both 0xFF count as the color key, whatever
                    // their green.
                    if ((alpha & 0x00FF00FF) != 0x00FF00FF) {
                        grey = alpha;
                        grey = ((grey & 0x00FF0000) >> 16) & 0xFF;
                        buf[size] = grey | ((grey << 16) | greyAlpha | (grey << 8));
                        continue;
                    }
                    // Transparent color detected
                    buf[size] = 0;
                }
            } else {
                greyAlpha = lum << 24;
                while (size != 0) {
                    size--;
                    grey = img[size];
                    grey = ((grey & 0x00FF0000) >> 16) & 0xFF;
                    buf[size] = grey | ((grey << 16) | greyAlpha | (grey << 8));
                }
            }
        }
        return buf;
    }

    private static final int[] applyAlphaBlend(int[] img, int[] buf, int size, int alphaPer, boolean multiply,
            boolean takeTransparency) {
        // Clamps alphaPer to 0..255 before it is used as an alpha byte.
        if (alphaPer < 0) {
            alphaPer = 0;
        } else if (alphaPer > 0xFF) {
            alphaPer = 0xFF;
        } else {
            alphaPer &= 0xFF;
        }

        int alpha;
        if (takeTransparency) {
            while (size > 0) {
                size--;
                alpha = img[size];
                alpha = (alpha >> 24) & 0xFF;
                if (alpha != 0) {
                    // Fully transparent pixels stay 0. Others have their alpha scaled, for example
                    // 255 with alphaPer 128 gives 127.
                    buf[size] = (((alpha * alphaPer) >> 8) & 0xFF) << 24 | img[size] & 0x00FFFFFF;
                    continue;
                }
                buf[size] = 0;
            }
        } else {
            if (multiply) {
                alphaPer <<= 24;
                while (size > 0) {
                    size--;
                    if ((img[size] & 0xFF000000) != 0) {
                        buf[size] = (img[size] & 0x00FFFFFF) | alphaPer;
                        continue;
                    }
                    buf[size] = 0;
                }
            } else {
                alphaPer <<= 24;
                while (size > 0) {
                    size--;
                    // Every pixel gets the constant alpha, including fully transparent ones.
                    buf[size] = (img[size] & 0x00FFFFFF) | alphaPer;
                }
            }
        }

        alphaDirty = true;

        return buf;
    }

    // Range-decodes a match length: low, mid or high length tree
    private static int decodeLength(int probs, int posState) {
        // Lengths 0..7 come from the low tree, 8..15 from the mid tree and 16..271 from the high
        // tree. Each posState owns 8 entries in the low and mid trees, at probs + 2 and probs +
        // 130.
        return decodeBit(probs + 0) == 0 ? decodeBits(probs + 2 + (posState << 3), 3)
                : decodeBit(probs + 1) == 0 ? decodeBits(probs + 130 + (posState << 3), 3) + 8
                        : decodeBits(probs + 258, 8) + 16;
    }

    static final int getViewWidth(Canvas2 gfx) {
        // With the constant conditions, this is Sprite.clipWidth whenever
        // Sprite.overridePalette is set, and gfx's clip width otherwise.
        return 1 != 0 && Sprite.overridePalette != null ? 0 != 0 ? Sprite.clipHeight : Sprite.clipWidth
                : 0 != 0 ? gfx.getClipHeight() : gfx.getClipWidth();
    }

    // Range-decodes numBits bits, least significant bit first
    private static int decodeReverseBitTree(int probs, int numBits) {
        // index walks the tree node by node while result collects the bits in reverse. Example: 4
        // bits read as 1, 0, 1, 1 give 13.
        int result = 0;
        int index = 1;
        for (int i = 0; i < numBits; i++) {
            int bit = decodeBit(probs + index);
            index = (index << 1) + bit;
            result |= bit << i;
        }
        return result;
    }

    static final int getViewHeight(Canvas2 gfx) {
        // With the constant conditions, this is Sprite.clipHeight whenever
        // Sprite.overridePalette is set, and gfx's clip height otherwise.
        return 1 != 0 && Sprite.overridePalette != null ? 0 != 0 ? Sprite.clipWidth : Sprite.clipHeight
                : 0 != 0 ? gfx.getClipWidth() : gfx.getClipHeight();
    }

    static String formatNumberSpaced(int value, int digits) {
        return formatNumber(value, digits, " ");
    }

    static final boolean canDraw(Canvas2 gfx) {
        // gfx may be null when Sprite.overridePalette is set.
        return 1 != 0 && Sprite.overridePalette != null ? true : gfx != null;
    }

    public static void notifyPointerState(int oldState, int newState) {
        if (0 != 0 && 1 > 1) {
            pointerChangeState(0, oldState, newState);
        }
    }

    private static void switchPointerState(int pointerId, int state) {
        if (0 != 0) {
            if (pointerId >= 1) {
                checkCondition(false, "Pointer_SwitchState: pointer ID " + pointerId
                        + " out of range.  Change GLLibConfig.touchScreen_numPointers.");
            }
            if (1 > 1) {
                pointerChangeState(pointerId, pointerStates[pointerId], state);
                pointerStates[pointerId] = state;
                if (pointerId == 0) {
                    pendingCmd = state;
                }
            } else {
                notifyPointerState(pendingCmd, state);
                pendingCmd = state;
            }
        }
    }

    public static void vibrate(int duration) {
        if (duration < 0) {
            checkCondition(false, "Vibrate.duration is negative");
        }
        try {
            // Throttles vibration: a call starts one only once frameClock is past vibrateUntil,
            // and then blocks further ones for 200 clock units. If the display call throws,
            // vibrateUntil keeps its old value and the exception is dropped.
            if (vibrateUntil < frameClock) {
                if (0 != 0) {
                    display.vibrateDirect(duration);
                } else {
                    display.vibrate(duration);
                }
                vibrateUntil = frameClock + 200L;
            }
        } catch (Exception e) {
        }
    }

    static byte[] keyHeld;
    static int flagBits;
    private static int[] indexMap;
    private static byte[][] resourceCache;
    static int[] stringCounts;
    private static int[][] resourceData;
    private static String[][] resourceNames;
    private static int[] subpackOffsets;
    private static boolean isCompressed;
    private static byte[] skipBuffer;
    static byte[][] mimeTypes;
    private static int countedBytes;
    static Image frameBuffer;
    private static Image customBuffer;
    private static boolean assertFailed;

    static int readByte(InputStream aInputStream) throws IOException {
        int val = aInputStream.read();
        if (val >= 0) {
            // End of stream (-1) is returned but not counted.
            countedBytes++;
        }
        return val;
    }

    static int readFully(InputStream aInputStream, byte[] aOutArray, int aOffset, int aLength) {
        if (aOutArray == null) {
            checkCondition(false, "Stream_ReadFully.array is null");
        }
        if (aOffset < 0) {
            checkCondition(false, "Stream_ReadFully.offset is negative");
        }
        if (aLength < 0) {
            checkCondition(false, "Stream_ReadFully.length is negative");
        }
        if (aOffset + aLength > aOutArray.length) {
            checkCondition(false, "Stream_ReadFully.offset+length is bigger than array size");
        }
        int remaining = aLength;
        while (remaining > 0) {
            try {
                int read = aInputStream.read(aOutArray, aOffset, remaining);
                if (read < 0) {
                    checkCondition(false, "Pack_ReadFully.EOF");
                    break;
                }
                remaining -= read;
                aOffset += read;
                continue;
            } catch (Exception e) {
                checkCondition(false, "Stream_ReadFully.IO exception occured");
            }
            break;
        }
        // Only the bytes actually read are added to the count and returned, so the result is
        // below the requested length when the loop stopped early.
        countedBytes += aLength - remaining;
        return aLength - remaining;
    }

    static int writeShort(byte[] result, int len, short s) {
        // Little-endian: 0x1234 writes 0x34 then 0x12, and the returned position is len+2.
        result[len++] = (byte) (s & 0xff);
        result[len++] = (byte) ((s >>> 8) & 0xff);
        return len;
    }

    static final Image createPixelBuffer(int[] rgb, int width, int height, boolean processAlpha) {
        // The condition is constant false, so processAlpha is always passed through.
        return 0 != 0 ? Image.createRGBImage(rgb, width, height, true) : Image.createRGBImage(rgb, width, height, processAlpha);
    }

    static final void seedRandom(long seed) {
        // The generator is created once and reseeded after that.
        if (random == null) {
            random = new Random(seed);
        } else {
            random.setSeed(seed);
        }
    }

    static final void setCustomBuffer(Image buffer) {
        // This always asserts and never stores the buffer.
        if (0 == 0) {
            checkCondition(false, "PFX_SetCustomBuffer: You need to enable pfx_useBlendToCustomBuffer to use this functionality");
        }
        if (0 != 0) {
            customBuffer = buffer;
        }
    }

    static final void drawPixelBuffer(Image buff, int scrx0, int scry0, int scrx1, int scry1, int tx, int ty, int tx2, int ty2) {
        drawRegion(buff, scrx0, scry0, scrx1, scry1, tx, ty, tx2, ty2, true);
    }

    static void loadResource(String name, int idx) {
        if (1 != 0) {
            freeTextIndex(idx);
        } else {
            uncacheAllStrings();
        }
        openPack(name);
        positionAtData(idx);
        if (1 != 0) {
            // 32 text slots; -1 marks a slot as not loaded, so idx must be below 32.
            if (indexMap == null) {
                indexMap = new int[32];
                for (int i = 0; i < 32; i++) {
                    indexMap[i] = -1;
                }
                resourceCache = new byte[32][];
                resourceData = new int[32][];
                stringCounts = new int[32];
                if (1 != 0) {
                    resourceNames = new String[32][];
                }
            }
            // Compressed data is unpacked into memory first and parsed from a byte stream.
            if (1 != 0 && isCompressed) {
                ByteArrayInputStream tmp = new ByteArrayInputStream(readResourceBytes(idx));
                indexMap[idx] = loadTextPack(tmp);
            } else {
                indexMap[idx] = loadTextPack(currentStream);
            }
            releasePackData();
            if (1 != 0) {
                buildStringCache(indexMap[idx]);
            }
        } else {
            if (1 != 0 && isCompressed) {
                loadTextPack(new ByteArrayInputStream(readResourceBytes(idx)));
            } else {
                loadTextPack(currentStream);
            }
            releasePackData();
            if (1 != 0) {
                cacheAllStrings();
            } else if (0 != 0) {
                initStringPool();
            }
        }
    }

    static final void drawString(String str, int x, int y, int anchor) {
        if (str == null) {
            checkCondition(false, "DrawString.str is null");
        }
        if ((anchor & 0x32) == 0) {
            checkCondition(false, "DrawString.anchor miss vertical positionning");
        }
        if ((anchor & 0xd) == 0) {
            checkCondition(false, "DrawString.anchor miss horizontal positionning");
        }
        int anchor2 = adjustFlags(anchor);
        if (0 != 0 && Sprite.flagA) {
            x = Sprite.scaleX(x);
            y = Sprite.scaleY(y);
        }
        try {
            graphics.drawString(str, x, y, anchor2);
        } catch (Exception e) {
        }
    }

    private static final void logAssertion(boolean aCondition, String aMessage) {
        if (!aCondition) {
            // The banner is printed once, at the first failed assertion; assertFailed stays true
            // after that.
            if (!assertFailed) {
                logDebug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            }
            assertFailed = true;
            logDebug(aMessage);
        }
    }

    private static final void readPixelData(int[] pixelsDst, int x, int y, int ww, int wh, int offsetY, int stride) {
        if (pixelsDst == null) {
            checkCondition(false, "Error in PFX_ReadPixelData: destination buffer is null!");
        }
        if (0 != 0 && customBuffer != null) {
            drawRgbRegion(customBuffer, pixelsDst, x, y, ww, wh, offsetY, stride);
        } else if (1 != 0 && Sprite.overridePalette != null) {
            Sprite.copyArea(Sprite.overridePalette, Sprite.clipLimitLeft, Sprite.clipLimitTop, pixelsDst, x, y, ww, wh, offsetY, stride);
        } else if (bufferSwap) {
            drawRgbRegion(frameBuffer, pixelsDst, x, y, ww, wh, offsetY, stride);
        } else {
            logDebug("PFX_ReadPixelData: In MIDP2 you must enable pfx_useScreenBuffer to have this work! Or use a custom graphics (sprite_allowPixelArrayGraphics)");
        }
    }

    // Brightens each destination pixel by the matching source pixel, channel by channel, with a fixed alpha.
    private static final void blendPixels(int[] src, int iy, int sx, int isx, int[] dst, int idy, int idx, int ndy, int sdx, int isdx, int alpha) {
        int alphaBits = (alpha & 0xff) << 24;
        int d = 0;
        // Rows continue until idy equals ndy exactly, so stepping by idx has to land on ndy.
        while (idy != ndy) {
            int x = iy + sx;
            // Each row covers sdx+1 pixels; d is never reset, so dst holds the rows packed back to
            // back.
            for (int i = sdx; i >= 0; i--) {
                int csource = src[x];
                int cdest = dst[d];
                int sR = (csource & 0xff0000) >> 16;
                int sG = (csource & 0xff00) >> 8;
                int sB = csource & 0xff;
                int dR = (cdest & 0xff0000) >> 16;
                int dG = (cdest & 0xff00) >> 8;
                int dB = cdest & 0xff;
                // Adds s*d/64 to the destination channel; s=64, d=100 gives 100+100=200, and
                // s=255, d=200 gives 796+200, clamped to 255. A black source leaves the channel
                // unchanged.
                int fR = ((sR * dR) >> 6) + dR;
                if (fR > 255) {
                    fR = 255;
                }
                int fG = ((sG * dG) >> 6) + dG;
                if (fG > 255) {
                    fG = 255;
                }
                int fB = ((sB * dB) >> 6) + dB;
                if (fB > 255) {
                    fB = 255;
                }
                dst[d] = fB | (fR << 16 | alphaBits | fG << 8);
                x += isdx;
                d++;
            }
            idy += idx;
            iy += isx;
        }
    }

    static final boolean rectsIntersect(int aAx0, int aAy0, int aAx1, int aAy1, int aBx0, int aBy0, int aBx1, int aBy1) {
        if (aAx0 > aAx1) {
            checkCondition(false, "Math_RectIntersect. Ax0 is bigger than Ax1");
        }
        if (aAy0 > aAy1) {
            checkCondition(false, "Math_RectIntersect. Ay0 is bigger than Ay1");
        }
        if (aBx0 > aBx1) {
            checkCondition(false, "Math_RectIntersect. Bx0 is bigger than Bx1");
        }
        if (aBy0 > aBy1) {
            checkCondition(false, "Math_RectIntersect. By0 is bigger than By1");
        }
        // Edges are inclusive, so rectangles that only touch count as intersecting; x ranges 0..10
        // and 10..20 return true.
        if (aAx1 < aBx0 || aAx0 > aBx1 || aAy1 < aBy0 || aAy0 > aBy1) {
            return false;
        }
        return true;
    }

    private byte lookupByte(int id) {
        if (0 != 0 && id < 0) {
            id *= -1;
        }
        Integer key = new Integer(id);
        // Returns 0 when the tables are not built or the id is in neither table; the primary table
        // wins over the fallback.
        if (idToSlot == null) {
            return 0;
        }
        Integer value = (Integer) idToSlot.get(key);
        if (value != null) {
            return value.byteValue();
        }
        value = (Integer) idToSlotFallback.get(key);
        if (value != null) {
            return value.byteValue();
        }
        return 0;
    }

    public static boolean isFlagSet(int id) {
        // Only an entry equal to 1 counts as set; id must be inside keyHeld.
        return 1 != 0 ? keyHeld[id] == 1 : (flagBits & (1 << id)) != 0;
    }

    static final int roundDiv256(int n) {
        // Rounds to nearest: 383 gives 1, 384 gives 2.
        return (n + 128) >> 8;
    }

    private static byte[] readData(int idx) {
        byte[] aData;
        if (idx < 0) {
            checkCondition(false, "Pack_ReadData.idx is invalid");
        }
        if (idx >= dataCount) {
            checkCondition(false, "Pack_ReadData.idx is invalid");
        }
        if (0 != 0) {
            logDebug("Pack_ReadData(" + idx + ")");
        }
        int dataSize = positionAtData(idx);
        if (1 != 0 && isCompressed) {
            // The decompressed bytes are taken from decodedBuffer, which is cleared so a later
            // call cannot hand out the same array; bytesRead advances by the compressed size.
            aData = null;
            try {
                readSection(currentStream, dataSize);
                bytesRead = dataSize + bytesRead;
                aData = decodedBuffer;
                decodedBuffer = null;
            } catch (Exception e) {
                checkCondition(false, "LZMA decompression failed : " + e.toString());
            }
        } else {
            aData = new byte[dataSize];
            readFully(aData, 0, aData.length);
        }
        if (0 != 0) {
            logDebug("     Pack_ReadData(" + idx + ")  DONE");
        }
        return aData;
    }

    private static Object readArray(int idx) {
        if (idx < 0) {
            checkCondition(false, "Pack_ReadArray.idx is invalid");
        }
        if (idx >= dataCount) {
            checkCondition(false, "Pack_ReadArray.idx is invalid");
        }
        if (0 != 0) {
            logDebug("Pack_ReadArray(" + idx + ")");
        }
        int dataSize = positionAtData(idx);
        if (0 != 0) {
            logDebug("size of data is " + dataSize);
        }
        // Reset so that only this array's bytes are added to bytesRead afterwards.
        countedBytes = 0;
        Object aArray;
        if (1 != 0 && isCompressed) {
            aArray = readArray(new ByteArrayInputStream(readResourceBytes(idx)));
        } else {
            aArray = readArray(currentStream);
            bytesRead += countedBytes;
        }
        return aArray;
    }

    /**
     * Skips count bytes of the stream, or up to its end. InputStream.skip may skip fewer bytes
     * than asked, or none, so it is repeated, and a byte is read where it skips none.
     */
    static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    break;
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }

    public static int positionAtDataCore(int idx) {
        if (packId == null) {
            checkCondition(false, "Pack_PositionAtData_CORE: m_streamId is null!");
        }
        int startByte = chunkOffsets[idx];
        // Each entry starts with one mime-type byte, so the payload size is the gap to the next
        // offset minus 1.
        int size = chunkOffsets[idx + 1] - startByte - 1;
        int chunkIdx = 0;
        try {
            // Maps a pack-wide offset to a chunk and an offset inside it; with chunkSize 1000,
            // offset 2500 gives chunk 2, offset 500. An offset exactly equal to chunkSize stays in
            // the earlier chunk.
            while (startByte > chunkSize) {
                startByte -= chunkSize;
                chunkIdx++;
            }
            if (0 != 0) {
                logDebug("[CORE].get " + packId + "." + chunkIdx + "," + idx);
            }
            InputStream is = openResource(packId, chunkIdx);
            int available = is.available();
            if (0 != 0) {
                logDebug("[CORE].get streamPos=" + bytesRead + ", available=" + available + ", offset=" + startByte + ", size " + size);
            }
            // The chunk stream is only read forward, so a target behind the current position
            // reopens the chunk and skips from its start.
            if (bytesRead > startByte) {
                if (0 != 0) {
                    logDebug("Pack Close BAD READING ORDER");
                }
                if (1 == 0 && allowStreamReset) {
                    is.reset();
                    bytesRead = 0;
                } else {
                    closePackFile();
                    is = openResource(packId, chunkIdx);
                }
            }
            skipFully(is, startByte - bytesRead);
            setMimeType((byte) is.read() & 0xff);
            isCompressed = false;
            bytesRead = startByte + 1;
        } catch (Throwable th) {
            size = -1;
        }
        return size;
    }

    public static byte[] readDataCore(int idx) {
        if (packId == null) {
            checkCondition(false, "Pack_ReadData_CORE: m_streamId is null!");
        }
        return readData(packId, idx, false);
    }

    static int positionAtData(int idx) {
        int dataSize;
        if (0 != 0) {
            dataSize = positionAtDataCore(idx);
            currentStream = packStream;
            int maxAvailable = 0;
            try {
                maxAvailable = packStream.available();
            } catch (Throwable th) {
            }
            if (dataSize > maxAvailable) {
                logDebug("Pack_PositionAtData: partially available (" + maxAvailable + '/' + dataSize + ") when pack_use_CORE_ResourceManager is TRUE!");
                dataSize = maxAvailable;
            }
        } else {
            if (idx < 0) {
                checkCondition(false, "Pack_PositionAtData.idx is invalid");
            }
            if (idx >= dataCount) {
                checkCondition(false, "Pack_PositionAtData.idx is invalid");
            }
            if (0 != 0) {
                logDebug("Pack_PositionAtData(" + idx + ")  current sub : " + currentIndex);
            }
            int dataSubpack = subpackCount - 1;
            // Finds the last subpack whose first index is not above idx; with starts {0, 40, 90},
            // idx 55 lands in subpack 1 at local index 15.
            while (dataSubpack >= 0 && subPackStarts[dataSubpack] > idx) {
                dataSubpack--;
            }
            if (0 != 0) {
                logDebug("   data " + idx + " is in subpack : " + dataSubpack);
            }
            if (currentIndex != dataSubpack) {
                if (0 != 0) {
                    logDebug("   opening subpack : " + dataSubpack);
                }
                currentIndex = dataSubpack;
                releasePackData();
                // Subpack 0 is the base file and is reopened through openPack with the saved name;
                // other subpacks open "name.N" and reload their own offset table.
                if (currentIndex == 0) {
                    String path = openFileName;
                    openFileName = null;
                    openPack(path);
                } else {
                    currentStream = getPackInputStream(openFileName + "." + currentIndex);
                    readSubpackOffsets();
                }
            } else if (currentStream == null) {
                if (0 != 0) {
                    logDebug("   reopening subpack : " + dataSubpack);
                }
                if (currentIndex == 0) {
                    String path = openFileName;
                    openFileName = null;
                    openPack(path);
                } else {
                    currentStream = getPackInputStream(openFileName + "." + currentIndex);
                }
            }
            int dataIdx = idx - subPackStarts[currentIndex];
            int dataOffset = subpackOffsets[dataIdx];
            dataSize = subpackOffsets[dataIdx + 1] - subpackOffsets[dataIdx];
            if (0 != 0) {
                logDebug("   data is at index " + dataIdx + " in this subpack @ offset " + dataOffset + " (" + dataSize + " byte)");
            }
            seekTo(dataOffset);
            isCompressed = false;
            // The size counts the mime byte, which is consumed and subtracted here; a zero-size
            // entry has no mime byte and leaves mimeType unchanged.
            if (dataSize > 0) {
                setMimeType(readByte() & 0xff);
                dataSize--;
            }
            if (0 != 0 && mimeTypes != null) {
                logDebug("   data mime type is " + mimeType + " (" + getMimeType(mimeType) + ")");
            }
        }
        return dataSize;
    }

    // Reads a little-endian unsigned 16-bit value.
    static int readShort(InputStream aInputStream) throws IOException {
        // Java evaluates the left operand first, so the low byte is read first; an end-of-stream
        // -1 becomes 0xff after masking.
        return readByte(aInputStream) & 0xff | (readByte(aInputStream) & 0xff) << 8;
    }

    static final void clipRect(Canvas2 aGraphics, int x, int y, int width, int height) {
        int left;
        int w;
        int h;
        if (0 != 0) {
            left = Sprite.canvasHeight - y - height;
            y = x;
            w = height;
            h = width;
        } else {
            h = height;
            w = width;
            left = x;
        }
        if (1 != 0 && Sprite.overridePalette != null) {
            // Turns the stored clip into right and bottom edges, intersects it with the new
            // rectangle and turns it back; clip x 10 width 100 with left 50 width 100 becomes x 50
            // width 60. Disjoint rectangles leave a negative width or height.
            Sprite.clipWidth += Sprite.clipX2;
            Sprite.clipHeight += Sprite.clipY2;
            int right = w + left;
            int bottom = h + y;
            Sprite.clipX2 = Sprite.clipX2 > left ? Sprite.clipX2 : left;
            Sprite.clipY2 = Sprite.clipY2 > y ? Sprite.clipY2 : y;
            Sprite.clipWidth = Sprite.clipWidth < right ? Sprite.clipWidth : right;
            Sprite.clipHeight = Sprite.clipHeight < bottom ? Sprite.clipHeight : bottom;
            Sprite.clipWidth -= Sprite.clipX2;
            Sprite.clipHeight -= Sprite.clipY2;
        } else {
            aGraphics.setClip(left, y, w, h);
        }
    }

    public static void fillGradient(Canvas2 g, int x, int y, int width, int height, int c0, int c1, int dir) {
        int r1 = (c0 >> 16) & 0xff;
        int g1 = (c0 >> 8) & 0xff;
        int b1 = (c0 >> 0) & 0xff;
        int dr = ((c1 >> 16) & 0xff) - r1;
        int dg = ((c1 >> 8) & 0xff) - g1;
        int db = ((c1 >> 0) & 0xff) - b1;
        int x1 = (x + width) - 1;
        int y1 = (y + height) - 1;
        int r = r1 << 16;
        int g2 = g1 << 16;
        int b = b1 << 16;
        // Colors step in 16.16 fixed point over width-1 (or height-1) lines, so a span of 1
        // divides by zero; red 0 to 255 over width 256 steps by 65536, one level per column.
        if (dir == 4) {
            int bs = x1 - x;
            int drs = (dr << 16) / bs;
            int dgs = (dg << 16) / bs;
            int dbs = (db << 16) / bs;
            for (int i = x1; i >= x; i--) {
                setRgbColor(g, r >> 16, g2 >> 16, b >> 16);
                drawLine(g, i, y, i, y1);
                r += drs;
                g2 += dgs;
                b += dbs;
            }
        } else if (dir == 8) {
            int bs2 = x1 - x;
            int drs2 = (dr << 16) / bs2;
            int dgs2 = (dg << 16) / bs2;
            int dbs2 = (db << 16) / bs2;
            for (int i2 = x; i2 <= x1; i2++) {
                setRgbColor(g, r >> 16, g2 >> 16, b >> 16);
                drawLine(g, i2, y, i2, y1);
                r += drs2;
                g2 += dgs2;
                b += dbs2;
            }
        } else if (dir == 16) {
            int bs3 = y1 - y;
            int drs3 = (dr << 16) / bs3;
            int dgs3 = (dg << 16) / bs3;
            int dbs3 = (db << 16) / bs3;
            for (int i3 = y1; i3 >= y; i3--) {
                setRgbColor(g, r >> 16, g2 >> 16, b >> 16);
                drawLine(g, x, i3, x1, i3);
                r += drs3;
                g2 += dgs3;
                b += dbs3;
            }
        } else if (dir == 32) {
            int bs4 = y1 - y;
            int drs4 = (dr << 16) / bs4;
            int dgs4 = (dg << 16) / bs4;
            int dbs4 = (db << 16) / bs4;
            for (int i4 = y; i4 <= y1; i4++) {
                setRgbColor(g, r >> 16, g2 >> 16, b >> 16);
                drawLine(g, x, i4, x1, i4);
                r += drs4;
                g2 += dgs4;
                b += dbs4;
            }
        }
    }

    static void loadResourceFromData(String id, int slot) {
        if (1 != 0) {
            freeTextIndex(slot);
        } else {
            uncacheAllStrings();
        }
        // Same slot table setup as loadResource; here the pack is released only after the strings
        // are cached.
        if (1 != 0 && indexMap == null) {
            indexMap = new int[32];
            for (int i = 0; i < 32; i++) {
                indexMap[i] = -1;
            }
            resourceCache = new byte[32][];
            resourceData = new int[32][];
            stringCounts = new int[32];
            if (1 != 0) {
                resourceNames = new String[32][];
            }
        }
        openPack(id);
        int offset = loadTextPack(new ByteArrayInputStream(readResourceBytes(slot)));
        if (1 != 0) {
            indexMap[slot] = offset;
            if (1 != 0) {
                buildStringCache(indexMap[slot]);
            }
        } else if (1 != 0) {
            cacheAllStrings();
        } else if (0 != 0) {
            initStringPool();
        }
        releasePackData();
    }

    // Color dodge: divides each destination channel by the inverse of the source channel.
    private static final void blendPixelsDodge(int[] src, int iy, int sx, int isx, int[] dst, int idy, int idx, int ndy, int sdx, int isdx, int alpha) {
        int d = 0;
        while (idy != ndy) {
            int x = iy + sx;
            for (int i = sdx; i >= 0; i--) {
                int cdest = dst[d];
                int csource = src[x];
                int dR = (cdest & 0xff0000) >> 16;
                int dG = (cdest & 0xff00) >> 8;
                int dB = cdest & 0xff;
                int sR = (csource & 0xff0000) >> 16;
                int sG = (csource & 0xff00) >> 8;
                int sB = csource & 0xff;
                int fR;
                // A source of 255 would divide by zero, so it maps straight to white; dR=100,
                // sR=155 gives 25600/100=256, clamped to 255.
                if (sR == 255) {
                    fR = 255;
                } else {
                    fR = (dR << 8) / (255 - sR);
                    if (fR > 255) {
                        fR = 255;
                    }
                }
                int fG;
                if (sG == 255) {
                    fG = 255;
                } else {
                    fG = (dG << 8) / (255 - sG);
                    if (fG > 255) {
                        fG = 255;
                    }
                }
                int fB;
                if (sB == 255) {
                    fB = 255;
                } else {
                    fB = (dB << 8) / (255 - sB);
                    if (fB > 255) {
                        fB = 255;
                    }
                }
                // Only the low 8 bits of alpha survive the shift by 24.
                dst[d] = fB | (alpha << 24 | fR << 16 | fG << 8);
                x += isdx;
                d++;
            }
            idy += idx;
            iy += isx;
        }
    }

    private static final boolean resolveFlag(boolean currentFlag, int newFlag) {
        // 1 forces false, 2 forces true, anything else keeps the current value.
        if (newFlag == 1) {
            return false;
        }
        if (newFlag == 2) {
            return true;
        }
        return currentFlag;
    }

    static final void setMimeType(int mimeType2) {
        mimeType = mimeType2;
        // Values of 127 and above flag compressed data and store the type minus 127; 130 gives
        // type 3, compressed.
        if (1 != 0 && mimeType >= 127) {
            mimeType -= 127;
            isCompressed = true;
        }
    }

    static final byte[] readResourceBytes(int idx) {
        return 0 != 0 ? readDataCore(idx) : readData(idx);
    }

    static void seekTo(int offset) {
        // Seeking is forward only: going back reopens the current file and skips the absolute
        // offset, while going forward skips just the difference.
        if (bytesRead != offset) {
            if (bytesRead > offset) {
                if (0 != 0) {
                    logDebug("Pack Close BAD READING ORDER");
                }
                releasePackResources();
                if (currentIndex == 0) {
                    currentStream = getPackInputStream(openFileName);
                } else {
                    currentStream = getPackInputStream(openFileName + "." + currentIndex);
                }
                if (currentStream == null) {
                    checkCondition(false, "Pack_Seek.internal error");
                }
            } else {
                offset -= bytesRead;
            }
            skipBytes(offset);
        }
    }

    static void skipBytes(int count) {
        if (count != 0) {
            // In pack mode 3 the stream's own skip is used and bytesRead is advanced up front;
            // skip may return fewer bytes, so it repeats until the count is used up.
            if (256 == 0 || packMode == 3) {
                bytesRead += count;
                while (count > 0) {
                    long remaining = count;
                    try {
                        count = (int) (remaining - currentStream.skip(count));
                    } catch (Exception e) {
                        checkCondition(false, "Pack_Skip.IO exception occured");
                        return;
                    }
                }
                return;
            }
            // Otherwise bytes are read and discarded through a shared 256-byte buffer, at most 256
            // per read.
            if (skipBuffer == null) {
                skipBuffer = new byte[256];
            }
            while (count > 256) {
                readFully(skipBuffer, 0, 256);
                count -= 256;
            }
            if (count > 0) {
                readFully(skipBuffer, 0, count);
            }
        }
    }

	private static Canvas2 activeGraphics = null;

	static final Object packReadArray(int index)
	{
		Object o;

		if(false)
		{
			if(index < 0)
			{
				checkCondition(false, "Pack_ReadArray.idx is invalid");
			}

			o = readArray(new ByteArrayInputStream(readResourceBytes(index)));
		}
		else
		{
			o = readArray(index);
		}

		return o;
	}

	static String getMimeType(int index)
	{
		if(mimeTypes == null)
		{
			checkCondition(false, "GetMIME. MIME type not loaded yet, use Pack_LoadMIME first");
		}

		String s;

		// An index past the table, or a failed decode, yields an empty string, never null.
		if(index >= mimeTypes.length)
		{
			s = "";
		}
		else
		{
			s = "";

			try
			{
				s = new String(mimeTypes[index], "UTF-8");
			}
			catch(Exception e)
			{
			}
		}

		return s;
	}

	// Range decoder: decodes one bit using the adaptive probability at the given index
	private static int decodeBit(int index)
	{
		// Probabilities are 11-bit, with 2048 standing for certainty, so bound is the share of the
		// range given to a 0 bit. For example, range 0x80000000 with probability 1024 gives bound
		// 0x40000000, half the range.
		long bound = (decodeRange >> 11) * decodeTable[index];
		int bit;

		if(decodeCode < bound)
		{
			decodeRange = bound;
			// This parses as (2048 - p) >> 5, so the probability moves 1/32 of the way toward
			// 2048. For example, 1024 becomes 1056.
			decodeTable[index] += 2048 - decodeTable[index] >> 5;

			// Renormalise so the range never drops below 2^24. Each shift pulls the next input
			// byte, so compressedData must hold enough bytes past decodePos.
			if(decodeRange < 16777216L)
			{
				decodeCode = decodeCode << 8 | compressedData[decodePos++] & 0xFF;
				decodeRange <<= 8;
			}

			bit = 0;
		}
		else
		{
			decodeRange -= bound;
			decodeCode -= bound;
			// The probability moves 1/32 of the way toward 0, so 1024 becomes 992.
			decodeTable[index] -= decodeTable[index] >> 5;

			if(decodeRange < 16777216L)
			{
				decodeCode = decodeCode << 8 | compressedData[decodePos++] & 0xFF;
				decodeRange <<= 8;
			}

			bit = 1;
		}

		return bit;
	}

	// Decodes an 8-bit symbol through a bit tree starting at the given probability offset
	private static int decodeLiteral(int offset)
	{
		// The leading 1 marks the tree root, so probabilities offset+1 to offset+255 are used. The
		// loop stops after 8 bits and the result keeps that marker bit. For example, byte 0x41
		// comes back as 0x141.
		int symbol = 1;

		do
		{
			int shifted = symbol << 1;
			symbol = decodeBit(symbol + offset) | shifted;
		}
		while(symbol < 256);

		return symbol;
	}

	// Decodes the given number of bits with fixed probability
	private static int decodeDirectBits(int count)
	{
		// This works on local copies of the range and code and stores them back at the end. Each
		// bit halves the range, bits come most significant first, and count 3 yields 0 to 7.
		long range = decodeRange;
		long code = decodeCode;
		int result = 0;

		for(; count > 0; count--)
		{
			range >>= 1;
			result <<= 1;

			if(code >= range)
			{
				code -= range;
				result |= 1;
			}

			if(range < 16777216L)
			{
				range <<= 8;
				code = code << 8 | compressedData[decodePos++] & 0xFF;
			}
		}

		decodeRange = range;
		decodeCode = code;

		return result;
	}

	static String getString(int id)
	{
		if(encodingName == null)
		{
			checkCondition(false, "Text_GetString.current text encoding is not set, use Text_SetEncoding()");
		}

		String s;

		if(true)
		{
			// Upper bits select the pack, the lower 10 bits the string inside it
			int pack = id >> 10;
			int mask = (1 << 10) - 1;
			int index = id & 0x3FF;

			if(true && resourceNames != null && resourceNames[pack] != null)
			{
				// Once buildStringCache has run for this pack, strings come from the decoded array
				// and the raw bytes are gone.
				s = resourceNames[pack][index];
			}
			else
			{
				try
				{
					// Entry 0 of the offset table is left at 0, so string i spans offset[i] to
					// offset[i+1]. A zero length yields null rather than an empty string.
					int length = resourceData[pack][index + 1] - resourceData[pack][index];

					if(length == 0)
					{
						s = null;
					}
					else if(false)
					{
						if(!encodingName.equals("UTF-8"))
						{
							s = new String(resourceCache[pack], resourceData[pack][index], length, encodingName);
						}
						else
						{
							s = decodeUtf8(resourceCache[pack], resourceData[pack][index], length);
						}
					}
					else
					{
						s = new String(resourceCache[pack], resourceData[pack][index], length, encodingName);
					}
				}
				catch(Exception e)
				{
					checkCondition(false, "Text_GetString.unable to create string, might try another encoding." + e);
					s = null;
				}
			}
		}
		else if(true && cachedStrings != null)
		{
			s = cachedStrings[id];
		}
		else if(false && stringCacheSlots[id] != -1)
		{
			s = stringCacheValues[stringCacheSlots[id] & 0xFF];
		}
		else
		{
			try
			{
				int length = stringCache[id + 1] - stringCache[id];

				if(length == 0)
				{
					s = null;
				}
				else
				{
					if(false)
					{
						if(!encodingName.equals("UTF-8"))
						{
							s = new String(stringData, stringCache[id], length, encodingName);
						}
						else
						{
							s = decodeUtf8(stringData, stringCache[id], length);
						}
					}
					else
					{
						s = new String(stringData, stringCache[id], length, encodingName);
					}

					if(false)
					{
						stringCacheValues[stringCacheNext] = s;

						if(stringCacheKeys[stringCacheNext] != -1)
						{
							stringCacheSlots[stringCacheKeys[stringCacheNext]] = -1;
						}

						stringCacheSlots[id] = (byte)stringCacheNext;
						stringCacheKeys[stringCacheNext] = id;
						stringCacheNext++;

						if(stringCacheNext >= 50)
						{
							stringCacheNext = 0;
						}
					}
				}
			}
			catch(Exception e)
			{
				checkCondition(false, "Text_GetString.unable to create string, might try another encoding." + e);
				s = null;
			}
		}

		return s;
	}

	/**
	 * This decodes every string of the pack into resourceNames, then drops the offsets and raw
	 * bytes. The decoding must finish before the nulling, because getString reads those arrays.
	 */
	static void buildStringCache(int pack)
	{
		if(!true)
		{
			checkCondition(false, "WARNING! Trying to call buildStringCache with an index! You can only do that when text_useMultipleTextPacks is true");
		}
		else if(stringCounts[pack] != 0)
		{
			String[] strings = new String[stringCounts[pack]];
			int totalLength = 0;

			for(int i = 0; i < stringCounts[pack]; i++)
			{
				strings[i] = getString((pack << 10) + i);

				if(strings[i] != null)
				{
					totalLength += strings[i].length();
				}
			}

			resourceNames[pack] = strings;
			resourceData[pack] = null;
			resourceCache[pack] = null;

			if(false)
			{
				System.gc();
			}

			// The size estimate counts two bytes per char. For example, 8000 chars is 16000 bytes,
			// which is over the 15360 warning limit.
			int bytes = totalLength * 2;

			if(bytes > 15360)
			{
				logWarning("you are caching " + countCachedStrings() + " string, this comsume " + bytes + " byte of memory, you may consider dividing your text in smaller text package");
			}
		}
	}

	/**
	 * indexMap maps an index to a pack slot, and -1 means nothing is loaded there. Resetting the
	 * count to 0 makes a later buildStringCache skip that slot.
	 */
	static void freeTextIndex(int i)
	{
		if(!true)
		{
			checkCondition(false, "Warning! Trying to call Text_FreeIndex(int) when GLLibConfig.text_useMultipleTextPacks is false!");
		}
		else if(indexMap != null)
		{
			final int k = indexMap[i];

			if(k != -1)
			{
				if(true && resourceNames[k] != null)
				{
					for(int l = 0; l < stringCounts[k]; l++)
						resourceNames[k][l] = null;

					resourceNames[k] = null;
				}

				resourceData[k] = null;
				resourceCache[k] = null;

				stringCounts[k] = 0;

				indexMap[i] = -1;
			}
		}
	}

	// Begin Effect Utilities

	static int fxPending; // Bitfield representing all pending effects
	static int effectFlags; // Bitfield representing all currently active effects

	/**
	 * Bit 0x2 is replaced by bit 0x40, so 0x3 becomes 0x41.
	 */
	private static final int adjustFlags(int flags)
	{
		if((flags & 2) != 0)
		{
			Canvas2 g = graphics;

			flags = flags & ~2 | 0x40;
		}

		return flags;
	}

	/**
	 * This sets a bit in fxPending, while isKeyActive tests effectFlags, so a set flag is not seen
	 * as active by this alone. Effect numbers must be 0 to 31.
	 */
	static final void setKeyFlag(int effect)
	{
		fxPending |= 1 << effect;
	}

	static final void clearKeyFlag(int effect)
	{
		fxPending &= ~(1 << effect);
	}

	static final boolean isKeyActive(int effect)
	{
		return (effectFlags & (1 << effect)) != 0;
	}

	/**
	 * The 32x32 solid image is rebuilt only when the colour changes or no image exists yet. Its
	 * pixels live in the shared Sprite.tempInts, which other drawing code also writes.
	 */
	public static void setFillColor(int rgb)
	{
		if(rgb != lastColor || (true && fillImage == null) || (!true && fillBuffer == null))
		{
			lastColor = rgb;

			if(true)
			{
				if(32 * 32 < 0x6000)
				{
					fillBuffer = Sprite.tempInts;
				}
			}

			if(fillBuffer == null)
			{
				fillBuffer = new int[32 * 32];
			}

			int pixels = 32 * 32;

			while(pixels > 0)
			{
				fillBuffer[--pixels] = rgb;
			}

			if(true)
			{
				fillImage = createPixelBuffer(fillBuffer, 32, 32, true);
			}
		}
	}

	// Copies the red channel into green and blue, keeping alpha
	static final int redToGray(int color)
	{
		int red = (0xFF0000 & color) >> 16 & 0xFF;

		return red | (~0xFFFF & color | red << 8);
	}

	static final void configureEffect(int effect)
	{
		// Set up params for each effect
		switch(effect)
		{
			case 0:
				if(false)
				{
					effectParams[0][4] = 0xFA;
				}

				break;

			case 1:
				if(false)
				{
					effectParams[1][3] = 0xFA;
				}

				break;

			case 5:
				if(false)
				{
					effectParams[5][0] = 255;
				}

				break;

			case 6:
				if(false)
				{
					effectParams[6][0] = 255;
				}

				break;

			case 7:
				if(false)
				{
					effectParams[7][0] = 255;
					effectParams[7][1] = 0;
				}

				break;

			case 8:
				if(false)
				{
					effectParams[8][0] = 255;
				}

				break;

			case 9:
				if(false)
				{
					effectParams[9][1] = -1;
					effectParams[9][0] = -1;
					effectParams[9][2] = 0;
				}

				break;

			case 10:
				if(false)
				{
					effectParams[10][1] = 0;
					effectParams[10][2] = 40;
					effectParams[10][3] = 0xFFFFFF;
					effectParams[10][4] = 0;
					effectParams[10][5] = 8;
					effectParams[10][0] = -1;
				}

				break;

			case 11:
				if(false)
				{
					effectParams[11][0] = 0xAC;
					effectParams[11][1] = 0x68;
					effectParams[11][2] = 2;
					effectParams[11][3] = 0;
					effectParams[11][4] = 0;
					effectParams[11][5] = 0;
					effectParams[11][6] = 1 << 8;
					effectParams[11][7] = 2 << 8;
					effectParams[11][8] = 4;
					effectParams[11][9] = 4;
					effectParams[11][10] = 0x10;
					effectParams[11][11] = 0x70;
					effectParams[11][12] = 0x40;
					effectParams[11][13] = 0x48;
					effectParams[11][14] = 3;
				}

				break;

			case 12:
				if(false)
				{
					effectParams[12][1] = 255;
					effectParams[12][0] = -1;
				}

				break;

			case 13:
				if(false)
				{
					effectParams[13][1] = 100;
					effectParams[13][2] = -1;
					effectParams[13][0] = -1;
					effectParams[13][3] = 100;
					effectParams[13][4] = 100;
				}

				break;

			case 14:
				if(false)
				{
					effectParams[14][0] = 0xFF000000;
				}

				break;

			case 15:
				if(false)
				{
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

	/**
	 * elapsed is added to effectTime on every call. When an effect is pending and bufferSwap is
	 * set, both graphics fields are pointed at bufferedGraphics.
	 */
	static final void updateEffects(int elapsed)
	{
		if(false && isKeyActive(0))
		{
			int alpha = effectParams[0][2];

			if(effectParams[0][3] == 0)
			{
				if(alpha < effectParams[0][1])
				{
					int next = alpha + effectParams[0][4] * elapsed;

					if(next >= effectParams[0][1])
					{
						next = effectParams[0][1];
						effectParams[0][3] = 1;
					}

					effectParams[0][2] = next;
				}
			}
			else if(effectParams[0][3] == 2 && alpha > 0)
			{
				int next = alpha - effectParams[0][4] * elapsed;

				if(next <= 0)
				{
					effectParams[0][3] = 3;
					clearEffectBit(0, false);
					next = 0;
				}

				effectParams[0][2] = next;
			}
		}

		if(false && isKeyActive(1))
		{
			if(effectParams[1][5] != 0)
			{
				if(effectParams[1][5] > 0)
				{
					effectParams[1][5]--;
				}

				animationPaused = false;
				fxActive = 1;
			}
			else
			{
				animationPaused = true;
			}

			int alpha = effectParams[1][1];

			if(effectParams[1][2] == 0)
			{
				if(alpha < effectParams[1][0])
				{
					int next = alpha + effectParams[1][3] * elapsed;

					if(next >= effectParams[1][0])
					{
						next = effectParams[1][0];
						effectParams[1][2] = 1;
						clearEffectBit(1, false);
					}

					effectParams[1][1] = next;
				}
			}
			else if(effectParams[1][2] == 2 && alpha > 0)
			{
				int next = alpha - effectParams[1][3] * elapsed;

				if(next <= 0)
				{
					effectParams[1][2] = 3;
					clearEffectBit(1, false);
					next = 0;
				}

				effectParams[1][1] = next;
			}
		}

		if(hasPendingEffect() && bufferSwap)
		{
			graphics = activeGraphics = bufferedGraphics;
		}

		effectTime += elapsed;
	}

	/**
	 * A single step count is written to params 1, 3 and 4 of effect 13.
	 */
	static final void setVisionFilterSteps(int steps)
	{
		setEffectParam(13, 1, steps);
		setEffectParam(13, 3, steps);
		setEffectParam(13, 4, steps);
	}

	static boolean animationPaused;
	static int fxActive;

	private static int effectTime;

	public static int[] pointerXs;
	public static int[] pointerYs;
	private static int[] fillBuffer;

	private static int lastColor;

	static int stringCount;

	static long decodeRange;

	static long decodeCode;

	static int decodePos;

	private static int stringCache[];

	private static byte stringData[];

	private static String[] cachedStrings;

	private static int stringCacheKeys[];

	private static byte stringCacheSlots[];

	private static String stringCacheValues[];

	private static int stringCacheNext;

	private static final void resetPointer(int id)
	{
		switchPointerState(0, id);
	}

	protected static void setCurrentPointer(int id)
	{
		if(false && 1 > 1)
		{
			if(id >= 1)
			{
				checkCondition(false, "Pointer_SetCurrentPointer: pointer ID " + id + " out of range.  Change GLLibConfig.touchScreen_numPointers.");
			}

			activePointer = id;
		}
	}

	private static void adjustPointerRotation(int id)
	{
		if(false)
		{
			if(id >= 1)
			{
				checkCondition(false, "Pointer_AdjustToRotatedCoordinates: pointer ID " + id + " out of range.  Change GLLibConfig.touchScreen_numPointers.");
			}

			if(1 > 1)
			{
				int tx = pointerXs[id];
				pointerXs[id]= screenHeight5 - pointerYs[id];
				pointerYs[id] = tx;
			}

			if(id == 0)
			{
				int tx = pointerX;
				pointerX= screenHeight5 - pointerY;
				pointerY = tx;
			}
		}
	}

	/**
	 * Little-endian, so the bytes 01 00 00 00 read as 1. Each byte is masked so sign extension
	 * cannot spill into higher bits.
	 */
	static int readInt(InputStream is) throws IOException
	{
		return readByte(is) & 0xFF | (readByte(is) & 0xFF) << 8 | (readByte(is) & 0xFF) << 16 | (readByte(is) & 0xFF) << 24;
	}

	static final void drawRotatedQuad(Canvas2 g, int x, int y, int x2, int y2)
	{
		int tmpX;
		int tmpY;
		int tmpX2;
		int tmpY2;

		if(false)
		{
			tmpX = Sprite.canvasHeight - y - y2;
			tmpY = x;
			tmpX2 = y2;
			tmpY2 = x2;
		}
		else
		{
			tmpX = x;
			tmpY = y;
			tmpX2 = x2;
			tmpY2 = y2;
		}

		if(false && Sprite.flagA)
		{
			tmpX = Sprite.scaleX(tmpX);
			tmpY = Sprite.scaleY(tmpY);
			tmpX2= Sprite.scaleX(tmpX2);
			tmpY2 = Sprite.scaleY(tmpY2);
		}

		if(!true || Sprite.overridePalette == null)
		{
			g.setClip(tmpX, tmpY, tmpX2, tmpY2);

			if(false)
			{
				g.clipRect(tmpX, tmpY, tmpX2, tmpY2);
			}
		}
		else
		{
			Sprite.clipX2 = tmpX;
			Sprite.clipY2 = tmpY;
			Sprite.clipWidth = tmpX2;
			Sprite.clipHeight = tmpY2;
		}
	}

	static final void drawArc(Canvas2 g, int x, int y, int x2, int y2, int rot, int alpha)
	{
		if(false)
		{
			int tmp = x;
			x = Sprite.canvasHeight - y - y2;
			y = tmp;
			tmp = y2;
			y2 = x2;
			x2 = tmp;
			rot -= 90;
		}

		if(false && Sprite.flagA)
		{
			x = Sprite.scaleX(x);
			y = Sprite.scaleY(y);
			x2 = Sprite.scaleX(x2);
			y2 = Sprite.scaleY(y2);
		}

		g.drawArc(x, y, x2, y2, rot, alpha);
	}

	/**
	 * This draws an anti-aliased line in 16.16 fixed point. Each step writes two pixels whose
	 * alpha is split by the fractional position, and the alpha also follows a gradient from color1
	 * to color2.
	 */
	static void drawGradientLine(Canvas2 g, int x1, int y1, int x2, int y2, int flags, int color1, int color2)
	{
		int dx = x2 - x1;
		int dy = y2 - y1;

		// Mostly horizontal: step along x, blending two vertically stacked pixels
		if((dx < 0 ? -dx : dx) > (dy < 0 ? -dy : dy))
		{
			int x, y, xPrime, yPrime, c1, c2;

			// Endpoints are ordered so x only increases, and the colours are swapped with them so
			// the gradient keeps its direction.
			if(x2 < x1)
			{
				x = x2;
				y = y2;
				xPrime = x1;
				yPrime = y1;
				c1 = color2;
				c2 = color1;
			}
			else
			{
				x = x1;
				y = y1;
				xPrime = x2;
				yPrime = y2;
				c1 = color1;
				c2 = color2;
			}

			int width = xPrime - x;
			int height = yPrime - y;

			int dyDx2;

			if(width != 0)
			{
				// Slope per x step in 16.16. For example, width 4 and height 1 gives 0x4000, a
				// quarter pixel per step.
				dyDx2 = (height << 16) / width;
			}
			else
			{
				dyDx2 = 0;
			}

			int yFixed = (y << 16) + (x - x) * dyDx2 + dyDx2;
			int yEndFixed = (yPrime << 16) + (xPrime - xPrime) * dyDx2;

			int dR2Dy;

			if(width != 0)
			{
				dR2Dy = (c2 - c1 << 16) / width;
			}
			else
			{
				dR2Dy = 0;
			}

			int[] buffer = Sprite.getPixelBufferInt(null);

			int cFixed = c1 << 16;

			int startX;

			if(x > g.getClipX())
			{
				startX = x;
			}
			else
			{
				startX = g.getClipX();
			}

			if(xPrime >= g.getClipX() + g.getClipWidth())
			{
				xPrime = g.getClipX() + g.getClipWidth();
			}

			// Steps cut off by the left clip edge are skipped in one jump, so y and colour stay in
			// line with the visible start.
			int skipped = startX - x;
			int yPos = yFixed + dyDx2 * skipped;
			int cPos = cFixed + skipped * dR2Dy;

			int yLast = g.getClipY() + g.getClipHeight();
			int yFirst = g.getClipY();

			boolean lastCheck = false;

			for(; startX < xPrime; startX++)
			{
				int row = yPos >> 16;

				if(row >= yFirst && row < yLast)
				{
					lastCheck = true;
					int useAlpha = 0xFFFF & yPos;

					// Only the top byte of the weighted colour product is kept, as alpha, and
					// flags supplies the low 24 bits. The two weights sum to about 255, so the
					// pair of pixels shares one pixel's coverage.
					buffer[0] = (0xFFFF - useAlpha >> 8) * cPos & ~0xFFFFFF | flags;
					buffer[1] = (useAlpha >> 8) * cPos & ~0xFFFFFF | flags;

					drawRgb(g, buffer, 0, 1, startX, row, 1, 2, true, true, 0, -1, true);

					yPos += dyDx2;
					cPos += dR2Dy;
				}
				else
				{
					yPos += dyDx2;
					cPos += dR2Dy;

					// Stop once the line has left the clip area
					if(lastCheck)
					{
						return;
					}
				}
			}
		}
		else // Mostly vertical: step along y, blending two horizontally adjacent pixels
		{
			int x, y, xPrime, yPrime, c1, c2;

			if(y2 < y1)
			{
				x = x2;
				y = y2;
				xPrime = x1;
				yPrime = y1;
				c1 = color2;
				c2 = color1;
			}
			else
			{
				x = x1;
				y = y1;
				xPrime = x2;
				yPrime = y2;
				c1 = color1;
				c2 = color2;
			}

			int width = xPrime - x;
			int height = yPrime - y;

			int dxDy2;

			if(height != 0)
			{
				dxDy2 = (width << 16) / height;
			}
			else
			{
				dxDy2 = 0;
			}

			int xFixed = (x << 16) + (y - y) * dxDy2 + dxDy2;
			int xEndFixed = (xPrime << 16) + (yPrime - yPrime) * dxDy2;

			int dR2Dy;

			if(height != 0)
			{
				dR2Dy = (c2 - c1 << 16) / height;
			}
			else
			{
				dR2Dy = 0;
			}

			int cFixed = c1 << 16;

			// This is the shared scratch array, so its first two entries are overwritten on every
			// step.
			int[] buffer = Sprite.tempInts;

			int startY;

			if(y > g.getClipY())
			{
				startY = y;
			}
			else
			{
				startY = g.getClipY();
			}

			if(yPrime >= g.getClipY() + g.getClipHeight())
			{
				yPrime = g.getClipY() + g.getClipHeight();
			}

			// Rows cut off by the top clip edge are skipped in one jump, as in the horizontal
			// case.
			int skipped = startY - y;
			int xPos = xFixed + dxDy2 * skipped;
			int cPos = cFixed + skipped * dR2Dy;

			int xLast = g.getClipX() + g.getClipWidth();
			int xFirst = g.getClipX();

			boolean lastCheck = false;

			for(; startY < yPrime; startY++)
			{
				int column = xPos >> 16;

				if(column >= xFirst && column < xLast)
				{
					lastCheck = true;
					int useAlpha = 0xFFFF & xPos;

					buffer[0] = (0xFFFF - useAlpha >> 8) * cPos & ~0xFFFFFF | flags;
					buffer[1] = (useAlpha >> 8) * cPos & ~0xFFFFFF | flags;

					drawRgb(g, buffer, 0, 2, column, startY, 2, 1, true, true, 0, -1, true);

					xPos += dxDy2;
					cPos += dR2Dy;
				}
				else
				{
					xPos += dxDy2;
					cPos += dR2Dy;

					// Stop once the line has left the clip area
					if(lastCheck)
					{
						return;
					}
				}
			}
		}
	}

	static void printDebug(String resource, int capacity)
	{
		if(false)
		{
			loadResourceFromData(resource, capacity);
		}
		else
		{
			loadResource(resource, capacity);
		}
	}

	/**
	 * The stream layout is one byte of pack number, a little-endian int string count, one end
	 * offset per string, then the string bytes. The return value is the pack number, or 0 if
	 * reading failed before it. Exceptions are logged, not thrown.
	 */
	private static int loadTextPack(InputStream is)
	{
		int result;

		if(true)
		{
			result = 0;

			try
			{
				if(stringCounts == null)
				{
					checkCondition(false, "Text_LoadTextFromStream: text_multiple_nbStrings is null");
				}

				result = readByte(is);

				if(result >= 32)
				{
					checkCondition(false, "Text_LoadTextFromStream: Trying to load a tab higher than GLLibConfig.text_maxPacks!");
				}

				int totalCount = stringCounts[result] = readInt(is);

				// The count is capped at 1024 so every string index fits the 10 bits used in
				// string ids; the offsets of the extra strings are read past.
				if(stringCounts[result] > 1 << 10)
				{
					checkCondition(false, "WARNING! You are loading a text pack with more than " + (1 << 10) + " strings! All extras will be ignored");

					stringCounts[result] = 1 << 10;
				}

				resourceData[result] = new int[stringCounts[result] + 1];

				for(int j = 1; j < stringCounts[result] + 1; j++)
				{
					resourceData[result][j] = readInt(is);
				}

				for(int j = stringCounts[result]; j < totalCount; j++)
				{
					readInt(is);
				}

				// The last end offset is the total byte length of the pack's strings.
				resourceCache[result] = new byte[resourceData[result][stringCounts[result]]];

				readFully(is, resourceCache[result], 0, resourceCache[result].length);
			}
			catch(Exception e)
			{
				logDebug("exception during loading " + e);
			}
		}
		else
		{
			try
			{
				stringCount = readInt(is);

				stringCache = new int[stringCount + 1];

				for(int x = 1; x < stringCount + 1; x++)
				{
					stringCache[x] = readInt(is);
				}

				stringData = new byte[stringCache[stringCount]];

				readFully(is, stringData, 0, stringData.length);
			}
			catch(Exception e)
			{
			}

			// The return value is the bytes held. For example, 10 strings of 200 bytes give 200 +
			// 11 * 4 = 244.
			result = stringData.length + (stringCount + 1 << 2);
		}

		return result;
	}

    static byte[]                 keyCounts;
    static int                    heldMaskLow;
    static int                    keyMaskA;
    static int                    keyMaskB;
    private static RecordStore    recordStore;
    private static byte[]         cacheBuffer;
    private static String         vendorName;
    private static String         suiteName;
    private static String[]       profEventNames;
    private static long[]         profEventTimes;
    private static short[]        profStartIndex;
    private static short[]        profEndIndex;
    private static int            profEventCount;
    private static int            profDepth;
    public static boolean         dimmed;
    public static int             activeCount;
    private static byte[][]       binaryCache;
    private static Hashtable      indexByName;
    private static Hashtable      sizeByName;
    private static boolean        pendingEffect1;
    private static boolean        pendingEffect2;
    private static boolean        pendingEffect3;
    public static long[][]        profTimes;
    public static String[]        profNames;
    public static int             overlayItemCount;
    private static Image          fillImage;
    private static boolean[]      pressedSlots;
    private static boolean[]      releasedSlots;
    private static boolean[]      draggedSlots;
    static int                    heldKeyCode                                   = -9999;

    // Fills the given region, limited to the current clip, with 32x32 tiles.
    public static void renderRegion(Canvas2 g, int x, int y, int w, int h) {
        if ((0 != 0) && Sprite.flagA) {
            x = Sprite.scaleX(x);
            y = Sprite.scaleY(y);
            w = Sprite.scaleX(w);
            h = Sprite.scaleY(h);
        }
        // Intersect the requested rectangle with the current clip rectangle. Example: clip left 0,
        // width 240, x = -10, w = 50 gives sX = 0, eX = 40, w = 40. An empty or negative result
        // draws nothing.
        int clLeft = getClipLeft(g);
        int clUp = getClipRight(g);
        int clWid = getViewWidth(g);
        int clHgt = getViewHeight(g);
        int sX = (x < clLeft) ? clLeft : x;
        int sY = (y < clUp) ? clUp : y;
        int eX = ((x + w) < (clLeft + clWid)) ? (x + w) : (clLeft + clWid);
        int eY = ((y + h) < (clUp + clHgt)) ? (y + h) : (clUp + clHgt);
        w = eX - sX;
        h = eY - sY;
        if ((w > 0) && (h > 0)) {
            // drawRotatedQuad gets the clipped rectangle before tiling and the full clip rectangle
            // again at the end, so the two calls must stay paired around the tile loops.
            drawRotatedQuad(g, sX, sY, w, h);
            int drawX;
            int drawY;
            int drawW;
            int drawH;
            if (0 != 0) {
                // rotated view: swap the axes
                drawX = Sprite.screenHeight - sY - h;
                drawY = sX;
                drawW = h;
                drawH = w;
            } else {
                drawX = sX;
                drawY = sY;
                drawW = w;
                drawH = h;
            }

            if (1 == 0 && ((drawW * drawH) < (32 * 32))) {
                if (0 != 0) {
                    drawRgb(g, fillBuffer, 0, drawW, drawX, drawY, drawW, drawH, true, true, 0, -1, false);
                }
                else {
                    drawRgb(g, fillBuffer, 0, drawW, drawX, drawY, drawW, drawH, true, true, 0, -1, true);
                }
            }
            else {
                int endX = drawX + drawW;
                int endY = drawY + drawH;
                int blockX, blockY;
                // Tiles step by 32 from the clipped origin, and the last column and row are not
                // shortened. Example: w = 40 draws tiles at 0 and 32, and the second one extends
                // 24 pixels past the region.
                for (blockX = drawX; blockX < endX; blockX += 32) {
                    for (blockY = drawY; blockY < endY; blockY += 32) {
                        if (1 != 0) {
                            if (0 != 0) {
                                drawImage(g, fillImage, blockX, blockY, 20, false);
                            }
                            else {
                                drawImage(g, fillImage, blockX, blockY, 20, true);
                            }
                        }
                        else {
                            if (0 != 0) {
                                drawRgb(g, fillBuffer, 0, 32, blockX, blockY, 32, 32, true, true, 0, -1, false);
                            }
                            else {
                                drawRgb(g, fillBuffer, 0, 32, blockX, blockY, 32, 32, true, true, 0, -1, true);
                            }
                        }
                    }
                }
            }
            drawRotatedQuad(g, clLeft, clUp, clWid, clHgt);
        }
    }

    static void openPackFromRms(String filename) {
        if (0 != 0) {
            if (filename == null) {
                checkCondition(false, "Pack_Open.filename is null");
            }
            if (0 != 0) {
                logDebug(new StringBuffer().append("Pack_OpenFromRms(").append(filename).append(")").toString());
            }
            packMode = 2;
            packOpen(filename, null, 0);
        }
        else {
            logDebug("Pack_OpenFromRms: rms_usePackRead is FALSE!");
            return;
        }
    }

    /**
     * Decodes four bytes starting at offset as a little-endian signed int, so offset+3 must be
     * inside the array. The increments change only the local copy, and the caller's offset is not
     * advanced. Example: bytes 0x78 0x56 0x34 0x12 give 0x12345678.
     */
    static int readIntLE(byte[] data, int offset) {
        int val = data[(offset++)] & 0xFF;
        val |= (data[(offset++)] & 0xFF) << 8;
        val |= (data[(offset++)] & 0xFF) << 16;
        val |= (data[(offset++)] & 0xFF) << 24;
        return val;
    }

    static final void clearEffectBit(int type, boolean applyNow) {
        if ((0 != 0) && (type == 0) && (effectParams[0][3] != 3)) {
            if (effectParams[0][3] < 2) {
                effectParams[0][3] = 2;
            }
        }
        else {
            // Shift binds tighter than ^, so this is effectFlags &= ~(1 << type). Example: type 3
            // clears only bit 3 (mask 0xFFFFFFF7). Java masks the shift count to 5 bits, so type
            // 35 would clear bit 3 too.
            effectFlags &= (1 << type ^ 0xFFFFFFFF);
            // (1 << type) & 0x1F is non-zero only for types 0..4, so only those also clear the key
            // flag.
            if ((1 << type & 0x1F) != 0) {
                clearKeyFlag(type);
            }
            if ((0 != 0) && (type == 1)) {
                animationPaused = false;
            }
        }
        // applyNow makes configureEffect(type) run in both branches, so the new state takes effect
        // immediately rather than waiting for a later call.
        if (applyNow) {
            configureEffect(type);
        }
    }

    public static void openPackCore(String filename) {
        // Reopens only when no pack stream is open, the name is null, or the name differs from
        // packId. Opening the same pack twice in a row reuses the existing stream.
        if (packStream == null || filename == null || filename.compareTo(packId) != 0) {
            packMode = 1;
            if (0 != 0) {
                logDebug(new StringBuffer().append("[CORE].Pack_Open_CORE ").append(filename).toString());
            }
            openResource(filename, 0);
        }
    }

    static void openPackFromRmsCore(String filename) {
        if (0 != 0) {
            if (filename == null) {
                checkCondition(false, "Pack_Open.packId is null");
            }
            if (0 != 0) {
                logDebug(new StringBuffer().append("Pack_OpenFromRms_CORE(").append(filename).append(")").toString());
            }
            packMode = 2;
            openResource(filename, 0);
        }
        else {
            logDebug("Pack_OpenFromRms_CORE: rms_usePackRead is FALSE!");
        }
    }

    static final void openPackDefault(String filename) {
        if (0 != 0) {
            openPackCore(filename);
        }
        else {
            openPack(filename);
        }
    }

    static void openPackFromRmsDefault(String filename) {
        if (0 != 0) {
            openPackFromRmsCore(filename);
        }
        else {
            openPackFromRms(filename);
        }
    }

    // Returns a stream on the named file, depending on where the pack was opened from.
    private static InputStream getPackInputStream(String filename) {
        // The source depends on packMode: 3 reads packData from packBufferLength to the end, 2
        // reads record stores, 1 reads a resource, and any other value returns null. Callers must
        // handle a null stream.
        InputStream stream;
        if (packMode == 3) {
            stream = new ByteArrayInputStream(packData, packBufferLength, packData.length - packBufferLength);
        }
        else if (packMode == 2) {
            if (0 != 0) {
                stream = readRmsStream(filename);
            }
            else {
                logDebug("Pack_GetInputStream: rms_usePackRead is FALSE!");
                stream = null;
            }
        }
        else if (packMode == 1) {
            if (1 == 0) {
                // build the file index once, then cache each file's bytes
                if (indexByName == null) {
                    indexByName = new Hashtable<>();
                    sizeByName = new Hashtable<>();
                    try {
                        currentStream = instance.openResource("/999");
                        int fileCount = readInt();
                        binaryCache = new byte[fileCount][];
                        for (int i = 0; i < fileCount; i++) {
                            byte[] nameBytes = new byte[readInt()];
                            currentStream.read(nameBytes);
                            String name = new String(nameBytes);
                            int size = readInt();
                            indexByName.put(new StringBuffer().append("/").append(name).toString(), new Integer(i));
                            sizeByName.put(new StringBuffer().append("/").append(name).toString(), new Integer(size));
                        }
                        releasePackData();
                    } catch (Exception e) {
                        logDebug("   Exception while reading file INDEX");
                    }
                }
                int index = (Integer) indexByName.get(filename);
                if (binaryCache[index] == null) {
                    int size = (Integer) sizeByName.get(filename);
                    binaryCache[index] = new byte[size];
                    try {
                        currentStream = instance.openResource(filename);
                        currentStream.read(binaryCache[index]);
                        currentStream.close();
                        currentStream = null;
                    } catch (Exception e) {
                        logDebug(new StringBuffer().append("   Exception while reading file to cache : ").append(filename).toString());
                    }
                }
                if (binaryCache[index] == null) {
                    checkCondition(false, "   s_pack_BinaryCache[nDataIndex]==null error");
                }
                stream = new ByteArrayInputStream(binaryCache[index]);
            }
            else {
                stream = instance.openResource(filename);
            }
        }
        else {
            stream = null;
        }
        return stream;
    }

    static void loadMimeTypes(String filename) {
        if (filename == null) {
            checkCondition(false, "Pack_LoadMIME.filename is null");
        }
        // Loads once. deinitGame resets mimeTypes to null, so the next call after a deinit reads
        // the file again.
        if (mimeTypes == null) {
            // currentStream is swapped for the duration of the read and restored afterwards, so a
            // pack stream that was open before this call is left in place for its owner.
            InputStream previous = currentStream;
            currentStream = getPackInputStream(filename);
            // File layout: a count, then count entries, each a size followed by that many bytes.
            int count = readByte();
            if (0 != 0) {
                logDebug(new StringBuffer().append("nb Of MIME type : ").append(count).toString());
            }
            mimeTypes = new byte[count][];
            for (int i = 0; i < count; i++) {
                int size = readByte();
                mimeTypes[i] = new byte[size];
                readFully(mimeTypes[i], 0, size);
            }
            try {
                currentStream.close();
            } catch (Exception e) {
                checkCondition(false, "Pack_LoadMIME.IO Error");
            }
            currentStream = previous;
        }
    }

    private static void openRecordStore(String recordName) {
        if ((0 != 0) && (vendorName != null)
                && (suiteName != null)) {
            logDebug(" Open recordstore with name : " + recordName + ", vendor : " + vendorName + ", suite : "
                    + suiteName);
            recordStore = RecordStore.openRecordStore(recordName, vendorName, suiteName);
        }
        else {
            logDebug(" Open recordstore : " + recordName);
            recordStore = RecordStore.openRecordStore(recordName, true);
        }
    }

    static byte[] readRmsAll(String name) {
        byte[] data;
        if (-1 > 0) {
            // data split over several numbered record stores
            boolean hasRec = true;
            int count = 0;
            int size = 0;
            while (hasRec) {
                hasRec = false;
                try {
                    openRecordStore(new StringBuffer().append(name).append(count).toString());
                    if (recordStore.getNumRecords() > 0) {
                        if (recordStore.getRecordSize(1) > -1) {
                            logDebug("Rms_Read: Using rms_maxRecordSize and while reading a records had size larger than this!");
                        }
                        hasRec = true;
                        size += recordStore.getRecordSize(1);
                        count++;
                    }
                    closeRms();
                } catch (Exception e) {
                    logDebug(new StringBuffer().append("ERROR! Failed reading from RMS: ").append(e).toString());
                    hasRec = false;
                }
            }
            if (size > 0) {
                data = new byte[size];
                int offset = 0;
                for (int i = 0; i < count; i++) {
                    byte[] part = readRmsRecord(new StringBuffer().append(name).append(i).toString());

                    System.arraycopy(part, 0, data, offset, part.length);
                    offset += part.length;
                    if ((i == (count - 1)) && (part.length != (-1))) {
                        logDebug("Rms_Read: Using rms_maxRecordSize and while reading a none-last records had size other than this!");
                    }
                }
                return data;
            }
            else {
                logDebug("ERROR! Failed reading from RMS!");
                return null;
            }
        }
        else {
                data = readRmsRecord(name);
        }
        return data;
    }

    private static byte[] readRmsRecord(String name) {
        byte[] data = null;
        try {
            // Only record id 1 is read. An empty store or a RecordStoreException yields null, and
            // closeRms runs in both cases.
            openRecordStore(name);
            if (recordStore.getNumRecords() > 0) {
                data = recordStore.getRecord(1);
            }
        } catch (RecordStoreException e) {
            logDebug(new StringBuffer().append("ERROR! Failed reading from RMS: ").append(e).toString());
        }
        closeRms();
        return data;
    }

    private static InputStream readRmsStream(String packName) {
        // Cleared first so a failed read can't leave the previous pack's bytes behind. cacheBuffer
        // stays referenced as the backing array of the returned stream.
        cacheBuffer = null;
        try {
            cacheBuffer = readRmsAll(packName);
        } catch (Exception e) {
            logDebug(new StringBuffer().append("   Exception while reading from rms : ").append(packName).toString());
        }
        return (cacheBuffer != null) ? new ByteArrayInputStream(cacheBuffer) : null;
    }

    static final void setEffectParam(int type, int param, int value) {
        // type must be in 0..15 with effectParams[type] allocated, and param must be an index
        // inside that row, or the write at the end throws.
        if ((type < 0) || (type >= 16)) {
            checkCondition(false, new StringBuffer().append("PFX_SetParam: Invalid effect ID: ").append(type).toString());
        }
        if (effectParams == null) {
            checkCondition(false, "PFX_SetParam: Parameters are null, did you call PFX_Init?");
        }
        if (effectParams[type] == null) {
            checkCondition(false, "PFX_SetParam: Parameters for this effect are null, did you call PFX_Init? Did you enable this effect in GLLibConfig?");
        }
        effectParams[type][param] = value;
    }

    static void beginProfileEvent(String name) {
        // When emulatorEvents is set, the named event is sent through System.getProperty, and a
        // null reply is treated as a failure.
        if (emulatorEvents && System.getProperty(new StringBuffer().append("EMU://BeginNamedEvent:").append(name).toString()) == null) {
            checkCondition(false, "Failed to call BeginNamedEvent");
        }
        if (profilerEnabled) {
            // At most 200 events are recorded. The arrays are indexed by profEventCount, so the
            // check has to come before the writes.
            if (profEventCount >= 200) {
                checkCondition(false, new StringBuffer().append("Profiler: Too many events ").append(profEventCount).toString());
            }
            profEventNames[profEventCount] = name;
            profEventTimes[profEventCount] = System.currentTimeMillis();
            // Each event records the depth it opened at, and profEndIndex[depth] points back to
            // the event now open at that depth, so depth works as a stack index.
            profStartIndex[profEventCount] = (short) profDepth;
            profEndIndex[profDepth] = (short) profEventCount;
            profEventCount++;
            profDepth++;
        }
    }

    public static void pointerChangeState(int pointer, int x, int y) {
        if (0 != 0) {
            if (pointer >= 1) {
                checkCondition(false, new StringBuffer().append("Pointer_ChangeStateCallback: pointer ID ").append(pointer).append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
            }
            if (1 <= 1) {
                notifyPointerState(x, y);
            }
        }
    }

    public static void profilerBegin(String tag) {
        if (1 == 0) {
            if ((dimmed) && (activeCount > 0)) {
                int emptySlot = -1;
                int i = activeCount - 1;
                while (i > 0) {
                    if (profNames[i] == tag) {
                        profTimes[i][5] = System.currentTimeMillis();
                        return;
                    }
                    if (profNames[i] == null) {
                        emptySlot = i;
                    }
                    i--;
                }
                if (emptySlot != -1) {
                    profNames[emptySlot] = tag;
                    profTimes[emptySlot][5] = System.currentTimeMillis();
                    overlayItemCount += 1;
                }
                else {
                    logDebug("NO MORE EMPTY SLOTS FOR PROFILER!");
                    return;
                }
            }
        }
    }

    private void pointerReleased(int pointer, int x, int y) {
        if (0 != 0) {
            if (pointer >= 1) {
                checkCondition(false, new StringBuffer().append("pointerReleased: pointer ID ").append(pointer).append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
            }
            if (1 > 1) {
                if (pointer == 0) {
                    pointerX = x;
                    pointerY = y;
                }
                pointerXs[pointer] = x;
                pointerYs[pointer] = y;
                if ((0 != 0) || (0 != 0)) {
                    adjustPointerRotation(pointer);
                }
                releasedSlots[pointer] = true;
                if (pointer == 0) {
                    pendingEffect2 = true;
                }
            } else {
                pointerX = x;
                pointerY = y;
                if ((0 != 0) || (0 != 0)) {
                    resetEffectLayer();
                }
                pendingEffect2 = true;
            }
        }
    }

    public static void profilerEnd(String tag) {
        if (1 == 0) {
            if ((!dimmed) || (activeCount <= 0)) {
                return;
            }
            int i = activeCount - 1;
            while (i > 0) {
                if (profNames[i] == tag) {
                    long dt = System.currentTimeMillis() - profTimes[i][5];
                    if (dt < profTimes[i][12]) {
                        profTimes[i][12] = dt;
                    }
                    if (dt > profTimes[i][13]) {
                        profTimes[i][13] = dt;
                    }
                    long[] times = profTimes[i];
                    times[6] += dt;
                    profTimes[i][2] += 1L;
                    profTimes[i][3] += 1L;
                    return;
                }
                i--;
            }
        }
    }

    private void pointerPressed(int pointer, int x, int y) {
        if (0 != 0) {
            if (pointer >= 1) {
                checkCondition(false, new StringBuffer().append("pointerPressed: pointer ID ").append(pointer).append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
            }
            if (1 > 1) {
                if (pointer == 0) {
                    pointerX = x;
                    pointerY = y;
                }
                pointerXs[pointer] = x;
                pointerYs[pointer] = y;
                if ((0 != 0) || (0 != 0)) {
                    adjustPointerRotation(pointer);
                }
                pressedSlots[pointer] = true;
                if (pointer == 0) {
                    pendingEffect1 = true;
                }
            } else {
                pointerX = x;
                pointerY = y;
                if ((0 != 0) || (0 != 0)) {
                    resetEffectLayer();
                }
                pendingEffect1 = true;
            }
        }
    }

    private void pointerDragged(int pointer, int x, int y) {
        if (0 != 0) {
            if (pointer >= 1) {
                checkCondition(false, new StringBuffer().append("pointerDragged: pointer ID ").append(pointer).append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
            }
            if (1 > 1) {
                if (pointer == 0) {
                    pointerX = x;
                    pointerY = y;
                }
                pointerXs[pointer] = x;
                pointerYs[pointer] = y;
                if ((0 != 0) || (0 != 0)) {
                    adjustPointerRotation(pointer);
                }
                draggedSlots[pointer] = true;
                if (pointer == 0) {
                    pendingEffect3 = true;
                }
            } else {
                pointerX = x;
                pointerY = y;
                if ((0 != 0) || (0 != 0)) {
                    resetEffectLayer();
                }
                pendingEffect3 = true;
            }
        }
    }

    @Override
    protected void onTouchMove(int x, int y) {
        // Touch moves are always reported for activePointer, whichever finger moved.
        pointerDragged(activePointer, x, y);
    }

    @Override
    public void onSizeChanged(int w, int h) {
        if ((0 == 0) && (0 == 0)) {
            // Tracks the current surface size. initGame overwrites it with 240x400 on first init.
            screenWidth5 = w;
            screenHeight5 = h;
        }
    }

    @Override
    public void draw(Canvas2 g) {
        drawScene(g);
    }

    @Override
    public void addCommand(Command cmd) {
        if ((0 != 0) && (1 > 1) && (cmd.getLabel() == "GLSetPointer")) {
            setCurrentPointer(cmd.getId());
        }
        else {
            super.addCommand(cmd);
        }
    }

    @Override
    protected void onKeyUp(int keyCode) {
        if ((0 != 0) && (keyCode == heldKeyCode)) {
            heldKeyCode = -9999;
        }
        if (1 != 0) {
            // Per-key state in keyCounts: 0 means never pressed, 1 means held, -1 means released.
            // Only a held key, with a count above 0, is flipped to negative, so a release with no
            // matching press leaves the entry unchanged.
            byte key = lookupByte(keyCode);
            if (keyCounts != null && keyCounts[key] > 0) {
                keyCounts[key] = (byte) (keyCounts[key] * -1);
            }
        } else {
            int keyMask = 1 << lookupByte(keyCode);
            keyMaskB |= keyMask;
            heldMaskLow &= (keyMask ^ 0xFFFFFFFF);
        }
    }

    @Override
    protected void onKeyDown(int keyCode) {
        if ((0 != 0) && heldKeyCode != keyCode && heldKeyCode != -9999) {
            onKeyUp(heldKeyCode);
        }
        if (0 != 0) {
            heldKeyCode = keyCode;
        }

        if (1 != 0) {
            lastKeyCode = keyCode;
            // lookupByte's result indexes keyCounts directly, so it must fall in 0..keyCount-1 (24
            // slots by default). A negative byte would throw.
            byte key = lookupByte(keyCode);
            // A key already held, with a count above 0, is skipped, so repeated down events while
            // the key stays pressed don't change its state. A released key at -1 is first reset to
            // 0, then goes to 1.
            if (keyCounts != null && keyCounts[key] <= 0) {
                if (keyCounts[key] < 0) {
                    keyCounts[key] = 0;
                }
                if (keyCounts[key] < 126) {
                    keyCounts[key] = (byte) (keyCounts[key] + 1);
                }
            }
        } else {
            lastKeyCode = keyCode;
            int keyMask = 1 << lookupByte(keyCode);
            keyMaskA |= keyMask;

            heldMaskLow |= keyMask;
        }
    }

    abstract void runLoop() throws InterruptedException;

    // Per-frame update, run just before runLoop() paints the frame.
    abstract void tick();

    public void onIdle() {}

    @Override
    public void onFocusLost() {
        pauseGameCore();
    }

    @Override
    public void onFocusGained() {
        resumeGameCore();
    }

    protected void initGame() {
        logDebug("GLLib.init");

        // Runs only while initState is negative, so a second call after a successful init does
        // nothing.
        if (initState < 0) {
            screenWidth5 = 240;
            screenHeight5 = 400;
            if (0 != 0) {
                keyCount = 62;
            }
            if (1 != 0) {
                keyHeld = new byte[keyCount];
                keyCounts = new byte[keyCount];
            }

            if (0 != 0) {
                resetSlots();
            }

            if ((0 != 0) || (0 != 0)) {
                if (0 != 0) {
                    int largest = 0;
                    if (getWidth() > getHeight()) {
                        largest = getWidth();
                    } else {
                        largest = getHeight();
                    }
                    backBuffer = Image.createImage(largest, largest);
                } else if (0 != 0) {
                    backBuffer = Image.createImage(screenWidth5, screenHeight5);
                } else {
                    backBuffer = Image.createImage(getWidth(), getHeight());
                }
                alternateGraphics = backBuffer.getGraphics();
            }
            seedRandom(System.currentTimeMillis());

            // initState is set to 0 before the run loop is scheduled, so the loop never sees the
            // uninitialised state.
            initState = 0;
            if ((0 != 0) && assertFailed) {
                logDebug("!!!!!        GLLibConfig Assert Failed: Exiting!");
                logDebug("GLLib.quit");
                initState = -1;
            }
            if (1 != 0) {
                // This object is the Runnable that is queued. Without a Display the loop is not
                // started here and must be started by the caller.
                if (display != null) {
                    display.callSerially(this);
                }
                else {
                    logDebug("Init: useCallSerially is TRUE but the Display is NULL during Init()! Please start the callback manually!");
                }
            }
            else {
                new Thread(this).start();
            }
        }
    }

    protected void deinitGame() {
        logDebug("GLLib.deInit");
        if (1 != 0) {
            // Key arrays are dropped here. onKeyDown and onKeyUp check keyCounts for null, so key
            // events arriving after deinit are ignored.
            keyHeld = null;
            keyCounts = null;
        }
        if ((0 != 0) || (0 != 0)) {
            backBuffer = null;
            alternateGraphics = null;
        }

        mimeTypes = (byte[][]) null;
        if (0 != 0) {
            System.gc();
        }
    }

    protected void pauseGameCore() {
        logDebug("GLLib.Pause Call");
        // The paused flag makes repeated focus-loss calls pause sound only once.
        if (!paused) {
            paused = true;
            logDebug("GLLib.Pausing");
            Sprite2.pauseAll();
        }
    }

    protected void resumeGameCore() {
        logDebug("GLLib.Resume Call");
        if (paused) {
            logDebug("GLLib.Resuming");
            // Synchronize the start of the main time.
            frameClock = lastFrameMillis = lastFrameTime = System.currentTimeMillis();

            paused = false;
            resumeDisplay();
            needsRepaint = true;
            if ((1 != 0) && (!isPainting)) {
                refresh();
            }
            // Key state is cleared after resuming so keys held when focus was lost don't stay
            // pressed.
            clearKeyState();
        }
        if ((0 != 0) && (1 == 0) && (initState >= 0)) {
            synchronized (instance) {
                try {
                    notifyAll();
                } catch (IllegalMonitorStateException ex) {
                    logDebug(new StringBuffer().append("!!FATAL ERROR!! in cGame.Resume().").append(ex).toString());
                }
            }
        }
    }

    protected void resumeDisplay() {
        if (0 == 0) {
            onVisibilityChanged(true);
        }
        // setCurrent is called only when this canvas isn't already current, which avoids a
        // redundant display switch.
        if ((display != null) && (display.getCurrent() != this)) {
            display.setCurrent(this);
        }
    }

    public static boolean suspended;
    /**
     * The main loop runs while this is zero or more. The exception handler in run() sets it to -1
     * to stop.
     */
    static int initState;
    /**
     * While true, run() skips refresh and onIdle and only clamps the timestamp and yields before
     * rescheduling.
     */
    static boolean paused;
    /**
     * Minimum milliseconds between the end of one frame's wait and the next. It is set once in the
     * static block.
     */
    private static int frameInterval;
    /**
     * Per-frame sleep override in milliseconds. 0 means yield once and a positive value means
     * sleep that long. A negative value, the default -1, means the frameInterval pacing loop is
     * used instead.
     */
    private static int lastKey;
    /**
     * currentTimeMillis value at the end of the previous frame's wait. It starts at 0, so the
     * first frame always finds the interval long passed and does not yield.
     */
    private long lastFrameTime;
    /**
     * Pointer id passed with every touch down and up; it defaults to 0.
     */
    public static int activePointer;

    static 
    {
        // Integer division gives 3, not 3.33. So the pacing loop allows a frame every 3 ms, about
        // 333 frames per second rather than the 300 the expression suggests.
        frameInterval = 1000 / 300;
        lastKey = -1;
    }

    /**
     * Formats each build setting as a padded "name = value" line. FPSLimiter 300 is the same
     * figure that the static block divides into 1000 for frameInterval.
     */
    void printConfig()
    {
        new StringBuffer().append("screenWidth                                            = ").append(240).toString();
        new StringBuffer().append("screenHeight                                           = ").append(400).toString();
        new StringBuffer().append("useSystemGc                                            = ").append(false).toString();
        new StringBuffer().append("lowMemoryLimit                                         = ").append(204800).toString();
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
        new StringBuffer().append("FPSLimiter                                             = ").append(300).toString();
        new StringBuffer().append("useSleepInsteadOfYield                                 = ").append(false).toString();
        new StringBuffer().append("    sleepDurationWhenSuspended                         = ").append(1).toString();
        new StringBuffer().append("allowCustomSleepTime                                   = ").append(true).toString();
        new StringBuffer().append("useCallSerially                                        = ").append(true).toString();
        new StringBuffer().append("    threadWaitOnInterrupt                              = ").append(false).toString();
        new StringBuffer().append("useServiceRepaints                                     = ").append(true).toString();
        new StringBuffer().append("useFakeInterruptHandling                               = ").append(false).toString();
        new StringBuffer().append("    FakeInterruptThreshold                             = ").append(3000).toString();
        new StringBuffer().append("useDrawPartialRGB                                      = ").append(true).toString();
        new StringBuffer().append("useDrawRGBTranslationFix                               = ").append(true).toString();
        new StringBuffer().append("MIDP2forceNonFullScreen                                = ").append(false).toString();
        new StringBuffer().append("useNokiaS60SetClipBugfix                               = ").append(false).toString();
        new StringBuffer().append("useDrawRGBOffsetFix                                    = ").append(false).toString();
        new StringBuffer().append("alphaRectBufferSize                                    = ").append(32).toString();
        new StringBuffer().append("alphaRectUseImage                                      = ").append(true).toString();
        new StringBuffer().append("useFillTriangleSoft                                    = ").append(false).toString();
        new StringBuffer().append("useGetDisplayColorMagentaFix                           = ").append(-1).toString();
        new StringBuffer().append("divideLargeImageDrawing                                = ").append(false).toString();
        new StringBuffer().append("divideLargeImageDrawing_maxWidth                       = ").append(1000).toString();
        new StringBuffer().append("divideLargeImageDrawing_maxHeight                      = ").append(1000).toString();
        new StringBuffer().append("softkeyOKOnLeft                                        = ").append(true).toString();
        new StringBuffer().append("keycodeLeftSoftkey                                     = ").append(-6).toString();
        new StringBuffer().append("keycodeRightSoftkey                                    = ").append(-7).toString();
        new StringBuffer().append("keycodeFire                                            = ").append(-5).toString();
        new StringBuffer().append("keycodeUp                                              = ").append(-1).toString();
        new StringBuffer().append("keycodeDown                                            = ").append(-2).toString();
        new StringBuffer().append("keycodeLeft                                            = ").append(-3).toString();
        new StringBuffer().append("keycodeRight                                           = ").append(-4).toString();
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
        new StringBuffer().append("text_useInternalUTF8Converter                          = ").append(false).toString();
        new StringBuffer().append("text_useMultipleTextPacks                              = ").append(true).toString();
        new StringBuffer().append("    text_maxPacks                                      = ").append(32).toString();
        new StringBuffer().append("    text_maxStringsLog2                                = ").append(10).toString();
        new StringBuffer().append("text_useTextFormatByLanguageRules                      = ").append(false).toString();
        new StringBuffer().append("sound_enable                                           = ").append(true).toString();
        new StringBuffer().append("    sound_numberOfChannels                             = ").append(2).toString();
        new StringBuffer().append("    sound_enableThread                                 = ").append(true).toString();
        new StringBuffer().append("        sound_useSynchronization                       = ").append(false).toString();
        new StringBuffer().append("    sound_useJSR135                                    = ").append(true).toString();
        new StringBuffer().append("    sound_useCachedPlayers                             = ").append(true).toString();
        new StringBuffer().append("        sound_useRealizedPlayers                       = ").append(false).toString();
        new StringBuffer().append("        sound_usePrefetchedPlayers                     = ").append(false).toString();
        new StringBuffer().append("    sound_useSetMediaTimeBeforePlay                    = ").append(false).toString();
        new StringBuffer().append("    sound_useFakeMediaDuration                         = ").append(false).toString();
        new StringBuffer().append("    sound_useFreeChannelOnStop                         = ").append(true).toString();
        new StringBuffer().append("    sound_useStopSoundsOnInterrupt                     = ").append(true).toString();
        new StringBuffer().append("    sound_useSetLevel                                  = ").append(false).toString();
        new StringBuffer().append("    sound_useFader                                     = ").append(false).toString();
        new StringBuffer().append("    sound_faderMinTimeBetweenUpdates                   = ").append(0).toString();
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
        new StringBuffer().append("sprite_animFPS                                         = ").append(14).toString();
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
        new StringBuffer().append("sprite_useBSpriteExtraFlags                            = ").append(false).toString();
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
        new StringBuffer().append("sprite_RGBArraysUseDrawRGB                             = ").append(true).toString();
        new StringBuffer().append("    useDrawRGBClipNotOnScreenBugFix                    = ").append(true).toString();
        new StringBuffer().append("    sprite_useTruncatedRGBBuffer                       = ").append(false).toString();
        new StringBuffer().append("sprite_useSkipFastVisibilityTest                       = ").append(false).toString();
        new StringBuffer().append("sprite_usePaintFrameVisibilityTest                     = ").append(false).toString();
        new StringBuffer().append("sprite_useModuleMapping                                = ").append(true).toString();
        new StringBuffer().append("    MAX_MODULE_MAPPINGS                                = ").append(16).toString();
        new StringBuffer().append("sprite_useFrameMapping                                 = ").append(false).toString();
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
        new StringBuffer().append("sprite_useFMBlendMode                                  = ").append(false).toString();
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
        new StringBuffer().append("sprite_useDeactivateSystemGc                           = ").append(true).toString();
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
        new StringBuffer().append("pfx_useBlendToCustomBuffer                             = ").append(false).toString();
        new StringBuffer().append("pfx_useFullScreenEffectBlur                            = ").append(false).toString();
        new StringBuffer().append("pfx_useFullScreenEffectBlend                           = ").append(false).toString();
        new StringBuffer().append("pfx_useFullScreenEffectAdditive                        = ").append(false).toString();
        new StringBuffer().append("pfx_useFullScreenEffectSubtractive                     = ").append(false).toString();
        new StringBuffer().append("pfx_useFullScreenEffectMultiplicative                  = ").append(false).toString();
        new StringBuffer().append("pfx_useEffectGlow                                      = ").append(false).toString();
        new StringBuffer().append("    pfx_glowUseOneBuffer                               = ").append(false).toString();
        new StringBuffer().append("pfx_useSpriteEffectAdditive                            = ").append(false).toString();
        new StringBuffer().append("pfx_useSpriteEffectMultiplicative                      = ").append(false).toString();
        new StringBuffer().append("pfx_useSpriteEffectOverlay                             = ").append(false).toString();
        new StringBuffer().append("pfx_useSpriteEffectColorDodge                          = ").append(false).toString();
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
        new StringBuffer().append("landscape_useRotateBuffer_rotate270                    = ").append(true).toString();
        new StringBuffer().append("landscape_useRotatedModules                            = ").append(false).toString();
        new StringBuffer().append("use_touchScreen                                        = ").append(false).toString();
        new StringBuffer().append("touchScreen_numPointers                                = ").append(1).toString();
        new StringBuffer().append("paySMS_disableSMSCenterDetection                       = ").append(false).toString();
        new StringBuffer().append("paySMS_useUTF8Encoding                                 = ").append(true).toString();
        new StringBuffer().append("paySMS_concatenateALIASandUNLOCK                       = ").append(true).toString();
        new StringBuffer().append("paySMS_useFakeSMSSent                                  = ").append(false).toString();
        new StringBuffer().append("paySMS_useFakeSMSForUnlock                             = ").append(false).toString();
        new StringBuffer().append("paySMS_enableSMSHeader                                 = ").append(true).toString();
    }

    public InputStream openResource(String filename)
    {
        // new String().getClass() evaluates to String.class. That class object is what
        // loadResource receives along with the file name.
        return loadResource(new String().getClass(), filename);
    }

    // Main loop; with serial calls enabled it runs one frame and then reschedules itself on the display.
    @Override
    public void run() {
        if (1 == 0) {
            logDebug("GLLib.run");
        }
        try {
            if (1 == 0) {
                resumeDisplay();
            }
            // Cleared on every entry. Since run() is entered again once per frame, this happens
            // every frame.
            isPainting = false;

            // A negative initState ends the loop. If it is already negative when run() is entered,
            // the game goes straight to shutdown without a frame.
            while (initState >= 0) {
                if (1 == 0) {
                    updateIdleState();
                }

                if (!paused) {

                    // Each unpaused frame runs refresh, then waitFrame (its guard is always true),
                    // then onIdle, then the pacing wait, all on the thread executing run().
                    refresh();
                    if (1 != 0) {
                        waitFrame();
                    }

                    // 1 == 0 is always false, so onIdle is called through the else branch on every
                    // unpaused frame. suspended and debugTrace are not consulted on this path.
                    if (1 == 0) {
                        if (!suspended) {
                            if (debugTrace) {
                                profilerBegin("UPDATE");
                            }
                            onIdle();
                            if (debugTrace) {
                                profilerEnd("UPDATE");
                            }
                        }
                    } else {
                        onIdle();
                    }
                    // Reset after each update, whatever onIdle left in it.
                    needsRepaint = false;
                    long curt = System.currentTimeMillis();
                    // Clamping stops lastFrameTime from being ahead of the clock if the system
                    // time moves backwards. Without it the elapsed time would be negative and the
                    // pacing loop below would spin until the clock caught up. For example, with
                    // the last frame at 5000 ms and the clock reset to 4000 ms, the loop would
                    // yield for about 1003 ms. With the clamp the wait is at most frameInterval, 3
                    // ms.
                    lastFrameTime = Math.min(lastFrameTime, curt);
                    // The 1 != 0 test is always true, so lastKey alone picks the wait. A value of
                    // 0 yields once and a positive value sleeps that many milliseconds. A negative
                    // value, such as the -1 set at class load, goes to the pacing loop, because 0
                    // != 0 is always false.
                    if (1 != 0 && lastKey >= 0) {
                        if (lastKey == 0) {
                            Thread.yield();
                        } else {
                            Thread.sleep(lastKey);
                        }
                    } else if (0 != 0) {
                        Thread.sleep(Math.max(1L, frameInterval - (curt - lastFrameTime)));
                    } else {
                        // Yields until at least frameInterval ms have passed since the previous
                        // frame's wait ended. That interval already includes the time spent in
                        // refresh, waitFrame and onIdle, so a frame whose work took 3 ms or more
                        // does not yield at all. With the last frame ending at 1000 and this check
                        // at 1001, it yields until the clock reads 1003.
                        while (curt - lastFrameTime < frameInterval) {
                            Thread.yield();
                            curt = System.currentTimeMillis();
                            // The clamp is repeated inside the loop because the clock can step
                            // back while yielding, and the exit test depends on the same
                            // difference.
                            lastFrameTime = Math.min(lastFrameTime, curt);
                        }
                    }
                    // Taken after the wait, not before the update, so the next frame's budget is
                    // measured from this point. Every path through the unpaused branch sets it,
                    // including the lastKey sleep path.
                    lastFrameTime = System.currentTimeMillis();

                } else {
                    // 0 != 0 is always false, so a paused frame never blocks in wait() and never
                    // takes the instance lock. It clamps the timestamp and yields once, and the
                    // rescheduling below checks paused again on the next call.
                    if (0 != 0 && 1 == 0) {
                        synchronized (instance) {
                            if (paused) {
                                wait();
                            }
                        }
                    } else {
                        // In the paused branch lastFrameTime is only clamped, never advanced, so
                        // it keeps the end time of the last unpaused frame. The first frame after
                        // unpausing therefore finds more than frameInterval elapsed and runs
                        // without yielding.
                        long curt = System.currentTimeMillis();
                        lastFrameTime = Math.min(lastFrameTime, curt);
                        if (0 != 0) {
                            Thread.sleep(1);
                        } else {
                            Thread.yield();
                        }
                    }
                }
                if (1 == 0) {
                    updateProfiler();
                }
                // This test is always true, so every pass through the loop body ends here with a
                // return. Each call to run() handles at most one frame, and the while loop never
                // reaches a second iteration. initState and paused are only checked again on the
                // next call.
                if (1 != 0) {
                    // display receives this same object. The cast only restates that this class
                    // implements Runnable.
                    display.callSerially((Runnable) this);
                    return;
                }
            }
        } catch (Exception e) {
            logDebug(new StringBuffer().append("!!FATAL ERROR!! in cGame.run().").append(e).toString());
            // Setting -1 sends this call into the shutdown steps below. It also makes any later
            // run() call fail the loop test at once.
            initState = -1;
        }
        // Reached only when initState is negative at the loop test or an Exception was caught; the
        // per-frame path returns before this point. deinitGame runs first, and the 0 == 0 test is
        // always true, so exitApp is called whenever deinitGame returns normally.
        logDebug("GLLib.Quitting main loop");
        deinitGame();
        if (0 == 0)
        {
            host.exitApp();
        }
    }

    @Override
    protected void onTouchDown(int x, int y) {
        // Down and up both use the current activePointer. A press and its release carry the same
        // id only if activePointer does not change between them.
        pointerPressed(activePointer, x, y);
    }

    @Override
    protected void onTouchUp(int x, int y) {
        pointerReleased(activePointer, x, y);
    }

	static int	  lastHeldKey;
	static long	  pressTime;

    static int prevKeysB;
    static int prevKeysC;

	/**
	 * This is the length of keyHeld and keyCounts. Every slot number in the key tables must stay
	 * below it.
	 */
	private static int keyCount = 24;

// ----------------- IO ------------------ //

//----------------- Graphics ------------------ //

//----------------- Text ------------------ //

//----------------- RMS ------------------ //

//----------------- Profile ---------------------- //
    private static long[]  profileStartTimes;
    public  static int     overlayY;
    public  static int     level;
    public  static int     overlayColor;
    public  static boolean overlayScrollDown;
    public  static boolean overlayScrollTick;
    public  static long    overlayLastTime;
    public  static long    overlayElapsed;
    public  static boolean fpsOverlayEnabled;
    public  static boolean overlayScrollPaused;

	/** Reads exactly <code>length</code> bytes from the current pack stream into <code>buffer</code>. */
	static int readFully(byte[] buffer, int offset, int length) {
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

		// A stream read may return fewer bytes than asked, so the loop repeats until the whole
		// length has arrived.
		int remaining = length;
		while (remaining > 0) {
			try {
				int read = currentStream.read(buffer, offset, remaining);
				if (read < 0) {
					checkCondition(false, "Pack_ReadFully.EOF");
					break;
				}
				remaining -= read;
				offset += read;
			} catch (Exception e) {
				checkCondition(false, "Pack_Read.IO exception occured");
				break;
			}
		}

		// bytesRead tracks the position in the current stream, and closeReader resets it to 0.
		bytesRead += length - remaining;
		return length - remaining;
	}

	static final void drawLine(Canvas2 graphics, int x1, int y1, int x2, int y2) {
		int lineX1;
		int lineX2;

		if (0 != 0) {
			lineX1 = Sprite.canvasHeight - y1 - 1;
			lineX2 = Sprite.canvasHeight - y2 - 1;
			y2 = x2;
			y1 = x1;
		} else {
			lineX2 = x2;
			lineX1 = x1;
		}

		// With an override palette set, the line is drawn in software into that palette, within
		// Sprite's clip limits. The colour gets full alpha, so 0x00FF00 becomes 0xFF00FF00.
		if (true && Sprite.overridePalette != null) {
			Sprite.drawLineARGB(Sprite.overridePalette, Sprite.clipLimitLeft, Sprite.clipLimitTop, Sprite.clipLimitRight, lineX1, y1, lineX2, y2, 0xff000000 | graphics.getColor());
		} else {
			if (0 != 0 && Sprite.flagA) {
				lineX1 = Sprite.scaleX(lineX1);
				y1 = Sprite.scaleY(y1);
				lineX2 = Sprite.scaleX(lineX2);
				y2 = Sprite.scaleY(y2);
			}

			if (0 != 0 && y1 > y2) {
				int swapY = y1;
				y1 = y2;
				y2 = swapY;
				int swapX = lineX1;
				lineX1 = lineX2;
				lineX2 = swapX;
			}

			graphics.drawLine(lineX1, y1, lineX2, y2);
		}
	}

	 static final void fillArc(Canvas2 graphics,int xSrc, int ySrc, int width, int height, int transform, int anchor) {
            int graphicsWidth = width;
            int graphicsHeight = height;
            int destinationX = xSrc;
            int destinationY = ySrc;
            int transformValue = transform;

            if (0 != 0) {
                destinationX = Sprite.canvasHeight - ySrc - height;
                destinationY = xSrc;
                graphicsWidth = height;
                graphicsHeight = width;
                transformValue = transform - 90;
            }

            if (0 != 0 && Sprite.flagA) {
                destinationX = Sprite.scaleX(destinationX);
                destinationY = Sprite.scaleY(destinationY);
                graphicsWidth = Sprite.scaleX(graphicsWidth);
                graphicsHeight = Sprite.scaleY(graphicsHeight);
            }

            // The values reach graphics.fillArc unchanged, with transform and anchor as its last
            // two arguments.
            graphics.fillArc(destinationX, destinationY, graphicsWidth, graphicsHeight, transformValue, anchor);
    }

    /** Debug output; does nothing in this build. */
    static void logDebug(String string) {
	}

    /**
     * createKeyMaps replaces both tables, so any entries added before this call are lost.
     */
    protected static void initKeyMaps() {
		createKeyMaps();
        // Codes 48 to 57 are the characters '0' to '9', 35 is '#' and 42 is '*'. Codes '2', '8',
        // '4', '6' and '5' share slots 1 to 5 with fallback codes -1 to -5, so each pair must keep
        // the same slot.
        idToSlot.put(new Integer(48), new Integer(6));
        idToSlot.put(new Integer(49), new Integer(7));
        idToSlot.put(new Integer(50), new Integer(1));
        idToSlot.put(new Integer(51), new Integer(9));
        idToSlot.put(new Integer(52), new Integer(3));
        idToSlot.put(new Integer(53), new Integer(5));
        idToSlot.put(new Integer(54), new Integer(4));
        idToSlot.put(new Integer(55), new Integer(13));
        idToSlot.put(new Integer(56), new Integer(2));
        idToSlot.put(new Integer(57), new Integer(15));
        idToSlot.put(new Integer(35), new Integer(17));
        idToSlot.put(new Integer(42), new Integer(16));

        if (true) {
            // Both slots are 18 or above, so updateKeyState treats these codes as one-shot
            // presses.
            idToSlot.put(new Integer(-6), new Integer(18));
            idToSlot.put(new Integer(-7), new Integer(19));
        } else {
            idToSlot.put(new Integer(-6), new Integer(19));
            idToSlot.put(new Integer(-7), new Integer(18));
        }

        if (0 != 0) {
            idToSlot.put(new Integer(0), new Integer(22));
            idToSlot.put(new Integer(0), new Integer(23));
        }

		// The fallback entries reuse slots 1 to 5. Keep them equal to the digit entries that share
		// those slots.
		idToSlotFallback.put(new Integer(-5), new Integer(5));
		idToSlotFallback.put(new Integer(-1), new Integer(1));
		idToSlotFallback.put(new Integer(-2), new Integer(2));
		idToSlotFallback.put(new Integer(-3), new Integer(3));
		idToSlotFallback.put(new Integer(-4), new Integer(4));
	}

	private void updateKeyState() {
        if (false) {
            flagBits = keyMaskA;
            prevKeysB = keyMaskB;
            prevKeysC = heldMaskLow;
            keyMaskA = keyMaskB = 0;
            pressTime = frameClock;
        } else {
            // Per-key counters, so several keys can be held at once
            lastHeldKey = -1;
            pressedKey = -1;
            for (int i = 0; i < keyCount; i++)	{
                // keyHeld takes the counter before it moves on, so readers see this update's
                // value, including a negative one.
                keyHeld[i] = keyCounts[i];

                // A counter of 0 means the key is up. A positive value counts the updates the key
                // has been held. A negative value marks a cleared key: keyHeld still shows it for
                // this update, then the counter drops back to 0.
                if (keyCounts[i] != 0) {
                    lastHeldKey = i;

                    if (keyCounts[i] < 0) // was cleared
				        keyCounts[i] = 0;
			        else if (keyCounts[i] < 126) {
                        // A count of exactly 1 is the first update after the press. Only then does
                        // the key become pressedKey and stamp pressTime.
                        if (keyCounts[i] == 1) {
                            pressedKey = i;
                            pressTime = frameClock;
                        }

                        // This is only reached below 126, so a long hold stops at 126. The byte
                        // then never passes 127 and wraps into the negative cleared range.
                        keyCounts[i]++;

                        // Keys from index 18 up are negated so they reset on the next update
                        if (i >= 18) {
					        // Slots 18 and up are filled by codes -6 and -7 in initKeyMaps. After
					        // a press, 1 becomes 2 and then -2, so keyHeld shows them positive for
					        // one update only.
					        keyCounts[i] *= -1;
                        }
                    }
                }
            }
        }

        // While repeatTimer is positive, every update wipes all key state, so input is ignored
        // until the timer runs out. Integer.MAX_VALUE never counts down and blocks input until
        // repeatTimer is set to something else.
        if (repeatTimer > 0) {
                if (true && repeatTimer != Integer.MAX_VALUE) {
                    repeatTimer -= frameDelta;
                }
                clearKeyState();
            }
	}

	/** Creates empty key code tables. */
	public static void createKeyMaps() {
		idToSlotFallback = new Hashtable();
		idToSlot = new Hashtable();
	}

	/**
	* clear all keyState
	*/
	public static void clearKeyState()	{
		if (true) {
			// The key arrays may not be allocated yet, and then there is nothing to clear.
			if (keyHeld != null && keyCounts != null) {
				for (int i = 0; i < keyCount; i++) {
					keyHeld[i] = 0;
					keyCounts[i] = 0;
				}
			}
		} else {
			flagBits = prevKeysB = prevKeysC = 0;
			heldMaskLow = keyMaskA = keyMaskB = 0;
		}
	}

	/**
	* Returns the highest index of a held key, or -1 if none is held.
	*/
	public static int findHeldKey() {
		int x;
		if (true) {
			x = keyCount;
			// The scan runs from the top slot down, so when several keys are held the highest slot
			// wins. Negative counts, from cleared or one-shot keys, are skipped.
			do {
				if (--x < 0) {
					return -1;
				}
			} while (keyHeld[x] <= 0);
			return x;
		} else {
			x = keyCount;
			do {
				if (--x < 0) {
					return -1;
				}
			} while ((prevKeysC & (1 << x)) == 0);
			return x;
		}

	}

	/**
	 * Close errors are ignored, and the stream is dropped either way, so no later read touches a
	 * closed stream.
	 */
	private static void closeReader() {
		if (currentStream != null) {
			try{
				currentStream.close();
			} catch (Exception e) {}
			currentStream = null;
		}
		bytesRead = 0;
	}

	private static void readSubpackOffsets() {
		int nbDataInThisSubpack;

		// A subpack's entry count is the gap to the next subpack's start, and the last subpack
		// runs to dataCount. With starts {0, 5, 9}, dataCount 12 and currentIndex 2, this gives 3.
		if (currentIndex == subpackCount - 1)
			nbDataInThisSubpack = dataCount - subPackStarts[currentIndex];
		else
			nbDataInThisSubpack = subPackStarts[currentIndex + 1] - subPackStarts[currentIndex];

		if (false) { logDebug("   nb of data in this subpack : " + nbDataInThisSubpack); }

		// There is one more offset than entries, so entry i spans subpackOffsets[i] to
		// subpackOffsets[i + 1]. Three entries read 4 ints, which is 16 bytes.
		subpackOffsets = new int[nbDataInThisSubpack + 1];

		for (int i = 0; i < nbDataInThisSubpack + 1; i++) {
			subpackOffsets[i] = readInt();
			if (false) { logDebug("   data " + i + " is @ offset : " + subpackOffsets[i]); }
		}
	}

	private static void closePackFile() {
		if(packStream != null)
		{
			try {
				packStream.close();
			} catch (Throwable ex) {}
			packStream = null;
			// currentStream is cleared along with packStream, so reads cannot continue on the
			// closed pack.
			currentStream = null;
		}
	}

	public static void closePack()
	{
        if (false) { logDebug("[CORE].Pack_Close_CORE " + packId); }

		closePackFile();
		packId = null;
		chunkOffsets = null;
        packBlocks = null;
	}

    /** Release & reset packed data */
    static final void releasePackData() {
        releasePackResources();

        // Mode 3 keeps its data in packData, which is dropped here after the reader has closed.
        if (packMode == 3) {
            packData = null;
        }
        else {
            if (packMode == 2) {
                if (0 != 0) {
                    cacheBuffer = null;
                }
            }
        }

        if (0 != 0) {
            System.gc();
        }
    }

	private static final void releasePackResources()
	{
        if (false) {
		    closePack();
       }
       else {
            closeReader();
       }
	}

	static int readByte() {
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

		bytesRead++;
		return value;
	}

	static int readShort() {
		// The value is little-endian: the first byte read is the low one, so bytes 0x34, 0x12 give
		// 0x1234. Java evaluates operands left to right, which fixes the read order.
		return ((readByte() & 0xFF)) | ((readByte() & 0xFF) << 8);
	}

	static int readInt(){
		// This is little-endian as in readShort. The fourth byte lands in the sign bit, so bytes
		// 0x01, 0x00, 0x00, 0x80 give 0x80000001, a negative int.
		return ((readByte() & 0xFF)) |
			((readByte() & 0xFF) << 8)|
			((readByte() & 0xFF) << 16)|
			((readByte() & 0xFF) << 24);
	}

	private static void initStringPool(){
		// The pool size 50 is checked against 255 because each string's cache slot is kept in one
		// byte.
		if (50 > 255)
			checkCondition(false, "text_stringCachePoolSize is " + 50 + " but should be <= 255");

		if (stringCacheValues == null) {
			stringCacheValues = new String[50];
			stringCacheKeys = new int[50];
		}

		// One byte per string records its cache slot. The array is kept when it is already big
		// enough and is only ever grown.
		if (stringCacheSlots == null || stringCacheSlots.length < (stringCount)) {
			stringCacheSlots = new byte[(stringCount)];
		}

		// -1 marks both an empty pool entry and an uncached string. Both arrays are reset on every
		// call, so earlier cache contents are dropped and filling restarts at entry 0.
		for (int i = 0; i < stringCacheKeys.length; i++) {
			stringCacheKeys[i] = -1;
		}

		for (int i = 0; i < stringCacheSlots.length; i++) {
			stringCacheSlots[i] = -1;
		}

		stringCacheNext = 0;
	}

    /**
    * @return total amount of strings loaded in the cache.
    */
    static final int countCachedStrings() {
        int allocatedStrings = 0;
        if (true) {
            if (stringCounts == null) {
                logDebug("No strings loaded!");
                allocatedStrings = 0;
            }
            else {
                // This sums 32 text packs, so stringCounts must hold at least 32 entries once it
                // is set.
                for (int i = 0; i < 32; ++i) {
                    allocatedStrings += stringCounts[i];
                }
            }
        }
        else {
            allocatedStrings = stringCount;
        }

        return allocatedStrings;
    }

    /**
    * cacheAllString
    * cache all strings for script text command.
    *
    */
    static void cacheAllStrings() {
        if (true) {
            // This builds the caches of all 32 text packs, and uncacheAllStrings frees the same
            // 32.
            for (int i = 0; i < (32); i++) {
                buildStringCache(i);
            }
        }
        else {
            String[] textString = new String[(stringCount)];
            int strLength = 0;

            for (int i = 0; i < stringCount; i++) {
                textString[i] = getString(i);
                if (textString[i] != null) {
                    strLength += textString[i].length();
                }
            }

            cachedStrings = textString;

            stringCache = null;
            stringData = null;
            if (0 != 0) {
                System.gc();
            }

            strLength *= 2;
            if (strLength > (15 * 1024)) {
                logWarning("you are caching " + countCachedStrings() + " string, this comsume " + strLength + " byte of memory, you may consider dividing your text in smaller text package");
            }
        }
    }

    static void uncacheAllStrings() {
        if (true) {
            for (int i = 0; i < (32); i++) {
                freeTextIndex(i);
            }
        }
        else {
            if (cachedStrings != null) {
               for (int i = 0; i < stringCount; i++) {
                   cachedStrings[i] = null;
               }

               cachedStrings = null;
            }
            stringCache = null;
            stringData = null;
            stringCount = 0;
        }
    }

	private static void closeRms(){
		if (recordStore != null) {
			try {
				// keeps the catch clause legal for the checked exception
				if (false) {
					throw (RecordStoreException) null;
				}
				recordStore.closeRecordStore();
			} catch (RecordStoreException ex) {
				logDebug("ERROR! Failed closing RMS: " + ex);
			}

			// recordStore is dropped even when close fails, so a second call does nothing.
			recordStore = null;
		}
	}

    public static final Image loadImage(byte[] data, int offset, int size)
    {
        Image image = Image.createImage(data, offset, size);

		if (0 != 0) {
            image = copyImageWithMask(image);
        }

        return image;
    }

	 /** Stores new RGB value to this Graphics object */
    static final void setRgbColor(Canvas2 graphics, int r, int g, int b) {
        if (graphics == null) {
            checkCondition(false, "setColor: Graphics parameter is null!");
        }

        if (r > 0xFF) {
            checkCondition(false, "setColor. red is bigger than 0xFF");
        }
        if (g > 0xFF) {
            checkCondition(false, "setColor. green is bigger than 0xFF");
        }
        if (b > 0xFF) {
            checkCondition(false, "setColor. blue is bigger than 0xFF");
        }

        // The components are packed as 0xRRGGBB, so (255, 128, 0) gives 0xFF8000. Each must be at
        // most 0xFF, or it spills into the next component.
        graphics.setColor((r << 16) | (g << 8) | b);
    }

	static final void fillRectangle(Canvas2 graphics,int x, int y, int width, int height) {

            int fillX = x;
            int fillY = y;
            int fillWidth = width;
            int fillHeight = height;

            if (0 != 0) {
                fillX = Sprite.canvasHeight - y - height;
                fillY = x;
                fillWidth = height;
                fillHeight = width;
            }

            if (0 != 0 && Sprite.flagA) {
                fillX = Sprite.scaleX(fillX);
                fillY = Sprite.scaleY(fillY);
                fillWidth = Sprite.scaleX(fillWidth);
                fillHeight = Sprite.scaleY(fillHeight);
            }

            // The colour gets full alpha here as well, so 0x123456 is written as 0xFF123456.
            if (true && Sprite.overridePalette != null) {        // -- software fill into the pixel buffer
                int rgb =  0xff000000 | graphics.getColor();
                Sprite.fillRectArgb(Sprite.overridePalette, Sprite.clipLimitLeft, Sprite.clipLimitTop, Sprite.clipLimitRight, fillX, fillY, fillWidth, fillHeight, rgb);
            }
            else if (0 != 0) {                                  // Software rendering of transparent data
                Image bckImage = Image.createImage(fillWidth, fillHeight);
                Canvas2 bckGraphics = bckImage.getGraphics();
                bckGraphics.setColor(graphics.getColor());
                bckGraphics.fillRect(0, 0, fillWidth, fillHeight);
                graphics.drawImage(bckImage, fillX, fillY, 0);
            }
            else {                                                // Direct rendering
                graphics.fillRect(fillX, fillY, fillWidth, fillHeight);
            }
    }

	static final void fillTriangle(Canvas2 graphics, int x1, int y1, int x2, int y2, int x3, int y3) {
		int triX1;
		int triX2;
		int triX3;

		if (0 != 0) {
			triX1 = Sprite.canvasHeight - y1;
			triX2 = Sprite.canvasHeight - y2;
			triX3 = Sprite.canvasHeight - y3;
			y3 = x3;
			y2 = x2;
			y1 = x1;
		} else {
			triX3 = x3;
			triX2 = x2;
			triX1 = x1;
		}

		graphics.fillTriangle(triX1, y1, triX2, y2, triX3, y3);
	}

	/**
	 * Warnings go through logDebug, so they print nothing in this build.
	 */
	static void logWarning(String message) {
		logDebug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		logDebug("WARNING . " + message);
		logDebug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
	}

	static void endProfilerEvent() {
		if (emulatorEvents && System.getProperty("EMU://EndNamedEvent") == null) {
			checkCondition(false, "Failed to call EndNamedEvent");
		}

		if (profilerEnabled) {
			profDepth--;
			if (profDepth < 0 || profDepth >= 200) {
				checkCondition(false, "Profiler: Begin/End event match problem");
			}
			// The depth is checked against 0 to 199 before indexing. The time goes into
			// profileStartTimes at the event index stored for this depth. Each call must pair with
			// an earlier begin, or the depth drops below 0.
			profileStartTimes[profEndIndex[profDepth]] = System.currentTimeMillis();
		}
	}

	/** Accumulates per-frame timings; event 0 tracks FPS, the others execution times. */
	private static void updateProfiler() {
		if (false && dimmed && activeCount > 0) {
			for (int i = activeCount - 1; i >= 0; i--) {
				if (profNames[i] != null) {
					if (i == 0) {
						long now = System.currentTimeMillis();
						if (profTimes[i][5] == 0L) {
							profTimes[i][5] = now - 1L;
						}
						profTimes[i][6] += now - profTimes[i][5];
						profTimes[i][5] = now;
						profTimes[i][2] += 1L;
						profTimes[i][3] += 1L;

						if (profTimes[i][6] > 1000L) {
							if (profTimes[i][3] < profTimes[i][7]) {
								profTimes[i][7] = profTimes[i][3];
							}
							if (profTimes[i][3] > profTimes[i][8]) {
								profTimes[i][8] = profTimes[i][3];
							}
							profTimes[i][10] = profTimes[i][3];
							profTimes[i][3] = 0L;
							profTimes[i][1] += profTimes[i][6];
							profTimes[i][6] = 0L;
							profTimes[i][9] = profTimes[i][2] * 1000L / profTimes[i][1];
						}
					} else {
						if (profTimes[i][3] > 0L) {
							profTimes[i][11] += 1L;
						}
						if (profTimes[i][6] < profTimes[i][7]) {
							profTimes[i][7] = profTimes[i][6];
						}
						if (profTimes[i][6] > profTimes[i][8]) {
							profTimes[i][8] = profTimes[i][6];
						}
						profTimes[i][1] += profTimes[i][6];
						profTimes[i][10] = profTimes[i][6];
						profTimes[i][6] = 0L;
						profTimes[i][9] = profTimes[i][1] / profTimes[i][2];
						profTimes[i][4] = profTimes[i][3];
						profTimes[i][3] = 0L;
						profTimes[i][14] = profTimes[i][1] / profTimes[i][11];
					}
				}
			}
		}
	}

	private static void resetProfiler() {
		if (false) {
			for (int i = activeCount - 1; i >= 0; i--) {
				for (int j = 0; j < 15; j++) {
					profTimes[i][j] = 0L;
					if (j == 7 || j == 12) {
						profTimes[i][j] = 99999999L;
					}
				}
			}
		}
	}

	public static void drawProfilerScreen() {
		if (false && activeCount > 0) {
			graphics.setColor(0);
			int width = screenWidth5;
			int height = screenHeight5;
			fillRectangle(graphics, 0, 0, width, height);

			int savedColor = overlayColor;
			overlayColor = 0xFFFFFF;
			drawProfilerStats();
			overlayColor = savedColor;
		}
	}

	public static void drawProfilerStats() {
		if (false && activeCount > 0) {
			int y = overlayY;
			int color = overlayColor;
			graphics.setColor(color);

			for (int i = 0; i < activeCount; i++) {
				if (profNames[i] != null) {
					drawString(profNames[i], 10, y, 20);
					int x = 10 + 10;
					int lineY = y;

					if (i == 0) {
						lineY += level;
						drawString("Cur FPS " + profTimes[i][10], x, lineY, 20);
						lineY += level;
						drawString("AVG FPS " + profTimes[i][9], x, lineY, 20);
						lineY += level;
						drawString("Min FPS " + profTimes[i][7], x, lineY, 20);
						lineY += level;
						drawString("Max FPS " + profTimes[i][8], x, lineY, 20);
					} else {
						lineY += level;
						drawString("Cur Frame MS " + profTimes[i][10], x, lineY, 20);
						lineY += level;
						drawString("AVG Frame MS " + profTimes[i][14], x, lineY, 20);
						lineY += level;
						drawString("Min Frame MS " + profTimes[i][7], x, lineY, 20);
						lineY += level;
						drawString("Max Frame MS " + profTimes[i][8], x, lineY, 20);
						lineY += level;
						drawString("Exec Count " + profTimes[i][4], x, lineY, 20);

						if (profTimes[i][4] > 1L) {
							lineY += level;
							drawString("AVG Exec MS " + profTimes[i][9], x, lineY, 20);
							lineY += level;
							drawString("Min Exec MS " + profTimes[i][12], x, lineY, 20);
							lineY += level;
							drawString("Max Exec MS " + profTimes[i][13], x, lineY, 20);
						}
					}

					y = lineY + level;
				}
			}

			if (!overlayScrollPaused) {
				scrollProfilerOverlay();
			}
		}
	}

	/** Scrolls the overlay up and down once a second when it is taller than the screen. */
	private static void scrollProfilerOverlay() {
		if (false && overlayItemCount * (level * 6) > screenHeight5) {
			long now = System.currentTimeMillis();
			if (overlayLastTime == 0L) {
				overlayLastTime = now - 1L;
			}
			overlayElapsed += now - overlayLastTime;
			overlayLastTime = now;

			if (overlayElapsed > 1000L) {
				overlayScrollTick = true;
				overlayElapsed = 0L;
			}

			if (!overlayScrollDown && overlayY < screenHeight5 - overlayItemCount * (level * 6)) {
				overlayScrollDown = true;
			} else if (overlayScrollDown && overlayY > 0) {
				overlayScrollDown = false;
			}

			if (overlayScrollTick) {
				if (overlayScrollDown) {
					overlayY += level;
				} else {
					overlayY -= level;
				}
				overlayScrollTick = false;
			}
		}
	}

	public static void drawFpsCounter() {
		if (false && fpsOverlayEnabled && dimmed && activeCount > 0) {
			graphics.setColor(0);
			int width = screenWidth5 >> 1;
			int height = level + 5;
			fillRectangle(graphics, 0, 0, width, height);
			graphics.setColor(0xFFFFFF);
			drawString("Cur FPS " + profTimes[0][10], 10, 5, 20);
		}
	}

    // =================================================================================================================
    // variables and constants
    // =================================================================================================================
    private static int packMode;
    public static boolean debugInfoShown;
    public static int debugLevel;

    // Range decoder state
    static int dataSize;
    static int decoderState;

    private static int bufferedPosX;
    private static int bufferedPosY;
    private static int pfxWidth;
    private static int pfxHeight;
    private static int pfxState;

    // Pointer state
    public static int prevStateA;
    public static int prevStateB;
    private static int lastStateA;
    private static int lastStateB;
    public static int[] prevSlotA;
    public static int[] prevSlotB;

    // Debug screens
    public static int debugLineCount;
    public static int debugScrollY;
    public static int debugLineHeight;
    public static boolean debugAltPage;
    public static long debugHoldTime;
    public static long debugLastTime;
    public static boolean debugLogShown;

    private static int[] slotPrevA;
    private static int[] slotPrevB;

    static final boolean bufferSwap = true;
    static boolean isPXF_Initialized;
    static Canvas2 bufferedGraphics;

    // Holding key 16 for two seconds cycles through the debug screens; keys scroll the log.
    private static void updateIdleState() {
        if (1 == 0 && debugLevel > 0) {
            if (isFlagSet(16)) {
                debugLastTime = System.currentTimeMillis();
                if (!debugInfoShown && debugLogShown) {
                    debugLogShown = false;
                    debugInfoShown = false;
                    debugHoldTime = 0L;
                    return;
                }
            }
            int heldKey = findHeldKey();
            if (heldKey == 16) {
                long currentTime = System.currentTimeMillis();
                debugHoldTime += currentTime - debugLastTime;
                debugLastTime = currentTime;
                if (debugHoldTime > 2000L) {
                    if (!debugInfoShown && !debugLogShown) {
                        debugInfoShown = true;
                        resetProfiler();
                    } else if (debugInfoShown && !debugLogShown) {
                        debugLogShown = true;
                        debugInfoShown = false;
                    }
                    debugHoldTime = 0L;
                }
            } else {
                debugHoldTime = 0L;
            }
            if (debugLogShown) {
                if (heldKey != 1 && heldKey != 8) {
                    if ((heldKey == 2 || heldKey == 14)
                            && debugScrollY > screenHeight5 - debugLineCount * (debugLineHeight * 6)) {
                        debugScrollY -= 3;
                    }
                } else if (debugScrollY < 0) {
                    debugScrollY += 3;
                }
            }
        }
    }

    private static void updateModeState() {
        if (1 == 0 && debugLevel > 0) {
            if (!debugInfoShown) {
                if (debugLogShown) {
                    drawProfilerScreen();
                }
            } else if (!debugAltPage) {
                drawProfilerStats();
            } else {
                drawFpsCounter();
            }
        }
    }

    /**
     * Resets all effect state and creates a fresh frameBuffer of screenWidth by screenHeight,
     * which is 240 by 400 unless changed before this call. effectParams gets 16 empty slots;
     * getStepX and getStepY need slot 13 filled before use.
     */
    static final void initFrameBuffers() {
        effectFlags = 0;
        pfxState = 0;
        bufferedPosX = 0;
        bufferedPosY = 0;
        pfxWidth = screenWidth5;
        pfxHeight = screenHeight5;

        effectParams = new int[16][];

        if (0 != 0) {
            effectParams[0] = new int[5];
            configureEffect(0);
        }
        if (0 != 0) {
            effectParams[1] = new int[6];
            configureEffect(1);
        }
        if (0 != 0) {
            effectParams[9] = new int[3];
            configureEffect(9);
        }
        if (0 != 0) {
            effectParams[10] = new int[6];
            configureEffect(10);
        }
        if (0 != 0) {
            effectParams[11] = new int[20];
            configureEffect(11);
        }
        if (0 != 0) {
            effectParams[12] = new int[2];
            configureEffect(12);
        }
        if (0 != 0) {
            effectParams[13] = new int[5];
            configureEffect(13);
        }
        if (0 != 0) {
            effectParams[14] = new int[1];
            configureEffect(14);
        }
        if (0 != 0) {
            effectParams[15] = new int[7];
            configureEffect(15);
        }
        if (0 != 0) {
            effectParams[5] = new int[1];
            configureEffect(5);
        }
        if (0 != 0) {
            effectParams[6] = new int[1];
            configureEffect(6);
        }
        if (0 != 0) {
            effectParams[7] = new int[2];
            configureEffect(7);
        }
        if (0 != 0) {
            effectParams[8] = new int[2];
            configureEffect(8);
        }

        if (bufferSwap) {
            if (0 == 0 && 0 == 0) {
                // Switch width and height if need.
                if (0 != 0) {
                    int temp = pfxWidth;
                    pfxWidth = pfxHeight;
                    pfxHeight = temp;
                }

                frameBuffer = Image.createImage(pfxWidth, pfxHeight);
                bufferedGraphics = frameBuffer.getGraphics();
            } else {
                // Reuse the existing back buffer.
                if (backBuffer == null || alternateGraphics == null) {
                    checkCondition(false, "PXF_Init failed to use existing Buffer!");
                }
                frameBuffer = backBuffer;
                bufferedGraphics = alternateGraphics;
            }
        }

        fxPending = 0;
        // Set last, so the flag is true only once the buffers exist.
        isPXF_Initialized = true;
    }

    /**
     * True while an effect is running, or while one is queued but not yet active.
     */
    static final boolean hasPendingEffect() {
        return fxActive != 0 || fxPending != 0;
    }

    /**
     * A value of 100 in slot 1 selects separate steps per axis, from slot 3 for x and slot 4 for
     * y. Any other value applies to both axes. Slot 13 must hold at least five entries.
     */
    static final int getStepX() {
        int val = effectParams[13][1];
        if (val == 100) {
            val = effectParams[13][3];
        }

        return val;
    }

    /**
     * Same rule as getStepX, reading slot 4 for y.
     */
    static final int getStepY() {
        int val = effectParams[13][1];
        if (val == 100) {
            val = effectParams[13][4];
        }
        return val;
    }

    // Called internally from other class to reallocate pointers.
    public static final void resetSlots() {
        if (0 != 0) {
            pendingCmd = 0;
            if (1 > 1) {
                if (pressedSlots == null) {
                    pointerXs = new int[1];
                    pointerYs = new int[1];
                    prevSlotA = new int[1];
                    prevSlotB = new int[1];
                    slotPrevA = new int[1];
                    slotPrevB = new int[1];
                    pointerStates = new int[1];
                    pressedSlots = new boolean[1];
                    releasedSlots = new boolean[1];
                    draggedSlots = new boolean[1];
                }
                for (int i = 0; i < 1; i++)
                    pointerStates[i] = 0;
            }
        }
    }

    private static final void commitPendingEffects() {
        if (0 != 0) {
            if (pendingEffect1) {
                resetPointer(1);
                pendingEffect1 = false;
            } else if (pendingEffect2) {
                resetPointer(2);
                pendingEffect2 = false;
                pendingEffect3 = false;
            } else if (pendingEffect3) {
                resetPointer(3);
                pendingEffect3 = false;
            }

            lastStateA = pointerX;
            lastStateB = pointerY;

            if (1 > 1) {
                for (int i = 0; i < 1; i++) {
                    if (pressedSlots[i]) {
                        switchPointerState(i, 1);
                        pressedSlots[i] = false;
                    } else if (releasedSlots[i]) {
                        switchPointerState(i, 2);
                        releasedSlots[i] = false;
                        draggedSlots[i] = false;
                    } else if (draggedSlots[i]) {
                        switchPointerState(i, 3);
                        draggedSlots[i] = false;
                    }

                    slotPrevA[i] = pointerXs[i];
                    slotPrevB[i] = pointerYs[i];
                }
            }
        }
    }

    private static final void applyPendingSlots() {
        if (0 != 0) {
            // check for single touch.
            switch (pendingCmd) {
                case 1:
                    resetPointer(4);
                    break;
                case 2:
                    resetPointer(0);
                    break;
                default:
                    break;
            }

            prevStateA = lastStateA;
            prevStateB = lastStateB;

            if (1 > 1) {
                for (int i = 0; i < 1; i++) {
                    switch (pointerStates[i]) {
                        case 1:
                            switchPointerState(i, 4);
                            break;
                        case 2:
                            switchPointerState(i, 0);
                            break;
                        default:
                            break;
                    }

                    prevSlotA[i] = slotPrevA[i];
                    prevSlotB[i] = slotPrevB[i];
                }
            }
        }
    }

    private static final void resetEffectLayer() {
        adjustPointerRotation(0);
    }

    private static final void checkConfig() {
        // Cleared first, so the banner at the end reports only failures from this run.
        assertFailed = false;

        // === SPRITES ========================================
        // Must have at least one PixelFormat enabled!
        logAssertion(1 != 0 || 1 != 0 || 1 != 0 || 1 != 0 || 1 != 0 || 0 != 0,

            "GLLibConfig Assert: Must have at least one PixelFormat enabled, see sprite_usePixelFormat*");
        // Must have at least one EncodeFormat enabled!
        logAssertion(1 != 0 || 1 != 0 || 1 != 0 || 1 != 0 || 1 != 0 || 1 != 0 || 1 != 0 ||
                0 != 0 || 0 != 0 || 1 != 0 || 0 != 0 || 0 != 0,

            "GLLibConfig Assert: Must have at least one EncodeFormat enabled, see sprite_useEncodeFormat*");
        // _useCacheFramesWithCustomBlit is TRUE but _allowPixelArrayGraphics is FALSE!
        logAssertion(!(0 != 0) || 1 != 0,

            "GLLibConfig Assert: sprite_useCacheFramesWithCustomBlit is TRUE but sprite_allowPixelArrayGraphics is FALSE!");
        // No way to create module, must have one of the following be true: _useCreateRGB or _useNokiaUI or _useDynamicPng
        logAssertion(1 != 0 || 0 != 0 || 0 != 0,

            "GLLibConfig Assert: No way to create module, must have one of the following be true: sprite_useCreateRGB or sprite_useNokiaUI or sprite_useDynamicPng");
        // _newTextRendering is TRUE but both _useMultipleModuleTypes and _convertMarkersToImageTypes are FALSE! Strings will not work correctly!!
        logAssertion(!(1 != 0) || 1 != 0 || 0 != 0,

            "GLLibConfig Assert: sprite_newTextRendering is TRUE but both sprite_useMultipleModuleTypes and sprite_convertMarkersToImageTypes are FALSE! Strings will not work correctly!!");
        // _useFMPalette is not supported when _useSingleArrayForFMAF is true!
        logAssertion(!(0 != 0) || !(0 != 0),

            "GLLibConfig Assert: sprite_useFMPalette is not supported when sprite_useSingleArrayForFMAF is true!");
        // _useFMOffShort is not supported when _useSingleArrayForFMAF is true!
        logAssertion(!(0 != 0) || !(1 != 0),

            "GLLibConfig Assert: sprite_useFMOffShort is not supported when sprite_useSingleArrayForFMAF is true!");
        // Using both _useFMOffShort _allowFMOffShort, can't be used together! Select one of them or none.
        logAssertion(!(1 != 0) || !(0 != 0),

            "GLLibConfig Assert: Using both sprite_useFMOffShort sprite_allowFMOffShort, can't be used together! Select one of them or none.");
        // Using _usePrecomputedFrameRect, must either disable _alwaysBsSkipFrameRc and not export any spirtes like this, or enable _useOperationRect
        logAssertion(!(1 != 0) || !(0 != 0) || 1 != 0,

            "GLLibConfig Assert: Using sprite_usePrecomputedFrameRect, must either disable sprite_alwaysBsSkipFrameRc and not export any spirtes like this, or enable sprite_useOperationRect");
        // Using both _useLoadImageWithoutTransf _useTransfRot, can't be used together!
        logAssertion(!(0 != 0) || !(1 != 0),

            "GLLibConfig Assert: Using both sprite_useLoadImageWithoutTransf sprite_useTransfRot, can't be used together!");
        // Using both _useLoadImageWithoutTransf _useTransfFlip, can't be used together!
        logAssertion(!(0 != 0) || !(1 != 0),

            "GLLibConfig Assert: Using both sprite_useLoadImageWithoutTransf sprite_useTransfFlip, can't be used together!");

        // Using both _useLoadImageWithoutTransf _useTransMappings, can't be used together!
        logAssertion(!(0 != 0) || !(1 != 0),
            "GLLibConfig Assert: Using both sprite_useLoadImageWithoutTransf sprite_useTransMappings, can't be used together!");

        // === SOUND ==========================================
        if (1 != 0) {
            // _useRealizedPlayers is TRUE, you must set _useCachedPlayers to TRUE
            logAssertion(!(0 != 0) || 1 != 0,

                "GLLibConfig Assert: sound_useRealizedPlayers is TRUE, you must set sound_useCachedPlayers to TRUE");
            // _usePrefetchedPlayers is TRUE, you must set _useCachedPlayers to TRUE
            logAssertion(!(0 != 0) || 1 != 0,

                "GLLibConfig Assert: sound_usePrefetchedPlayers is TRUE, you must set sound_useCachedPlayers to TRUE");
        }

        // === PIXEL FX =======================================
        // _useFullScreenEffectBlur is TRUE but no way to access screen, set _useScreenBuffer to TRUE!
        logAssertion(!(0 != 0) || 1 != 0
            || 1 != 0
            || 0 != 0,

            "GLLibConfig Assert: pfx_useFullScreenEffectBlur is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
        // _useFullScreenEffectBlend is TRUE but no way to access screen, set _useScreenBuffer to TRUE!
        logAssertion(!(0 != 0) || 1 != 0
            || 1 != 0
            || 0 != 0,

            "GLLibConfig Assert: pfx_useFullScreenEffectBlend is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
        // _useFullScreenEffectAdditive is TRUE but no way to access screen, set _useScreenBuffer to TRUE!
        logAssertion(!(0 != 0) || 1 != 0
            || 1 != 0
            || 0 != 0,

            "GLLibConfig Assert: pfx_useFullScreenEffectAdditive is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
        // _useFullScreenEffectSubtractive is TRUE but no way to access screen, set _useScreenBuffer to TRUE!
        logAssertion(!(0 != 0) || 1 != 0
            || 1 != 0
            || 0 != 0,

            "GLLibConfig Assert: pfx_useFullScreenEffectSubtractive is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
        // _useFullScreenEffectMultiplicative is TRUE but no way to access screen, set _useScreenBuffer to TRUE!
        logAssertion(!(0 != 0) || 1 != 0
            || 1 != 0
            || 0 != 0,

            "GLLibConfig Assert: pfx_useFullScreenEffectMultiplicative is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
        // _useEffectGlow is TRUE but no way to access screen, set _useScreenBuffer to TRUE!
        logAssertion(!(0 != 0) || 1 != 0
            || 1 != 0
            || 0 != 0,

            "GLLibConfig Assert: pfx_useEffectGlow is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
        // _useSpriteEffectAdditive is TRUE but no way to access screen, set _useScreenBuffer to TRUE!
        logAssertion(!(0 != 0) || 1 != 0
            || 1 != 0
            || 0 != 0,

            "GLLibConfig Assert: pfx_useSpriteEffectAdditive is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
        // _useSpriteEffectMultiplicative is TRUE but no way to access screen, set _useScreenBuffer to TRUE!
        logAssertion(!(0 != 0) || 1 != 0
            || 1 != 0
            || 0 != 0,

            "GLLibConfig Assert: pfx_useSpriteEffectMultiplicative is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");

        if (assertFailed) {
            logDebug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            logDebug("!!!!!            GLLibConfiguration Assertions Failed                     !!!!!");
            logDebug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        }
    }

    /**
     * Stores value at x[off..off+3], least significant byte first, and returns off + 4 so writes
     * can be chained. 0x12345678 is stored as 78 56 34 12. With fewer than four free bytes it
     * throws, but only after the earlier bytes have been written.
     */
    static int writeIntLE(byte[] x, int off, int value) {
        x[off++] = (byte) (value & 0xFF);
        x[off++] = (byte) ((value >>> 8) & 0xFF);
        x[off++] = (byte) ((value >>> 16) & 0xFF);
        x[off++] = (byte) ((value >>> 24) & 0xFF);

        return off;
    }

    /**
     * Draws on the shared static graphics, which must be set before the call.
     */
    public static void drawScreenRect(final int x, final int y, final int w, final int h,
                                      final int color1, final int color2, final int flags) {
        fillGradient(graphics, x, y, w, h, color1, color2, flags);
    }

    static final void drawRect(Canvas2 graphics, int x, int y, int width, int height) {
        int scaledX, scaledY, scaledWidth, scaledHeight;

        if (0 != 0) {
            scaledX = screenHeight5 - y - height;
            scaledY = x;
            scaledWidth = height;
            scaledHeight = width;
        } else {
            scaledX = x;
            scaledY = y;
            scaledWidth = width;
            scaledHeight = height;
        }

        if (0 != 0 && Sprite.flagA) {
            scaledX = Sprite.scaleX(scaledX);
            scaledY = Sprite.scaleY(scaledY);
            scaledWidth = Sprite.scaleX(scaledWidth);
            scaledHeight = Sprite.scaleY(scaledHeight);
        }

        // With an override palette set, the rectangle goes through Sprite.drawRectangle within
        // the clip limits instead of graphics. The color is made opaque by setting its top byte to
        // 0xFF.
        if (1 != 0 && Sprite.overridePalette != null) {
            Sprite.drawRectangle(Sprite.overridePalette, Sprite.clipLimitLeft, Sprite.clipLimitTop,
                Sprite.clipLimitRight, scaledX, scaledY, scaledWidth, scaledHeight,
                0xff000000 | graphics.getColor());
        } else {
            graphics.drawRect(scaledX, scaledY, scaledWidth, scaledHeight);
        }
    }

    static void openPack(String Filename) {
        if (Filename == null) {
            checkCondition(false, "Pack_Open.filename is null");
        }

        if (0 != 0 && !Filename.startsWith("/")) {
            logDebug("Filename does not start with /. Please use Pack_OpenFromRms for rms files!");
            openPackFromRmsDefault(Filename);
        } else {
            if (0 != 0) {
                logDebug("Pack_Open(" + Filename + ")");
            }
            packMode = 1;
            packOpen(Filename, null, 0);
        }
    }

    /**
     * Points the static range decoder at buffer[0..size). Bytes 0 to 12 are not read here. The
     * five bytes at 13..17 prime decodeCode and leave decodePos at 18, so buffer needs at least 18
     * bytes.
     */
    private static void initRangeDecoder(byte[] buffer, int size) {
        compressedData = buffer;
        dataSize = size;
        decodePos = 13;

        decoderState = 0;
        decodeCode = 0L;

        // range and code are longs so that full 32-bit unsigned values stay positive.
        decodeRange = 0xFFFFFFFFL;

        // Writes 0xFF into the caller's buffer at size - 1. size must be at least 1, and the byte
        // that was there is lost.
        buffer[dataSize - 1] = (byte) 0xff;
        for (int i = 0; i < 5; i++) {
            // The & 0xff keeps negative bytes from sign-extending over bits already shifted in.
            // Five bytes fill 40 bits, so the first one ends up in bits 32..39.
            decodeCode = decodeCode << 8 | compressedData[decodePos++] & 0xff;
        }
    }

    /**
     * Decodes only the one-, two- and three-byte UTF-8 forms from src[off..off+length). Any byte
     * that does not start a complete form inside that range turns the whole result into "" rather
     * than a partial string. This includes a form cut off by the end of the range.
     */
    static String decodeUtf8(byte [] src, int off, int length) {
        // Every decoded char consumes at least one byte, so length chars always suffice.
        char[] chars = new char[length];

        int end = off + length;
        int count = 0;

        while (off < end)
        {
            if ((src[off] & 0x80/*10000000*/) == 0)
            {
                chars[count++] = (char)src[off++];
            }
            else if ((src[off] & 0xE0/*11100000*/) == 0xE0/*11100000*/ && (off + 2) < end
                && (src[off + 1] & 0xC0/*11000000*/) == 0x80/*10000000*/
                && (src[off + 2] & 0xC0/*11000000*/) == 0x80/*10000000*/)
            {
                // Three-byte form. It is tested before the two-byte form because a 1110xxxx lead
                // byte also passes the 110xxxxx test. E2 82 AC gives 0x20AC.
                chars[count++] = (char) (((src[off] & 0xF/*1111*/) << 12) | ((src[off + 1] & 0x3F/*111111*/)
                    << 6) | ((src[off + 2] & 0x3F/*111111*/)));
                off += 3;
            }
            else if ((src[off] & 0xC0/*11000000*/) == 0xC0/*11000000*/ && (off + 1) < end && (src[off + 1] & 0xC0/*11000000*/) == 0x80/*10000000*/)
            {
                // C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
                chars[count++] = (char) (((src[off] & 0x1F/*11111*/) << 6) | (src[off + 1] & 0x3F/*111111*/));
                off += 2;
            }
            else
            {
                // invalid UTF8 char sequence. ignore!
                return "";
            }
        }

        // count is below length whenever multi-byte forms were seen, and only the filled part is
        // used.
        return new String(chars, 0, count);
    }

    /**
     * Reads two bytes, least significant first, as a signed short. FF 7F gives 32767 and 00 80
     * gives -32768. The increments change only the local off, so the caller advances by 2 itself.
     */
    static short readShortLE(byte[] x, int off) {
        return (short) ((x[off++] & 0xFF) | ((x[off++] & 0xFF) << 8));
    }

    public static void drawAlphaGradientRect(int x, int y, int w, int h, int color1, int color2,
                                             int flags) {
        if ((flags != 4) && (flags != 8) && (flags != 16) && (flags != 32))
        {
            checkCondition(false, "DrawAlphaGradientRect: direction parameter is not valid: " +
                flags);
        }

        // L: number of gradient steps, D: extent across the gradient.
        int L, D;
        // Directions 4 and 8 vary along the width, with w steps across an extent of h. Directions
        // 16 and 32 vary along the height.
        if ((flags != 16) && (flags != 32)) {
            D = h;
            L = w;
        } else {
            D = w;
            L = h;
        }

        // swap colors.
        if ((flags != 4) && (flags != 16))
        {
            int temp = color2;
            color2 = color1;
            color1 = temp;
        }

        int gradent[] = Sprite.getPixelBufferInt(null);

        // limit the rows to what fits in the temporary pixel buffer
        int rows;
        // The temporary buffer holds at most rows * L pixels, so a deeper block is drawn in
        // several strips of rows pixels each.
        if (D < gradent.length / L) {
            rows = D;
        } else {
            rows = gradent.length / L;
        }

        // Color Gradient Initialisation!
        int a0 = ((color2 >> 24) & 0x0ff);
        int r0 = ((color2 >> 16) & 0x0ff);
        int g0 = ((color2 >> 8) & 0x0ff);
        int b0 = ((color2 >> 0) & 0x0ff);

        int r1 = ((color1 >> 16) & 0x0ff);
        int g1 = ((color1 >> 8) & 0x0ff);
        int b1 = ((color1 >> 0) & 0x0ff);

        L--;
        // Deltas are 16.16 fixed point spread over L - 1 intervals, so the last step reaches
        // color1 up to rounding down. The varying side must therefore be at least 2 pixels. Fading
        // alpha from 0 to 255 across 256 steps gives da = (255 << 16) / 255 = 65536, one alpha
        // unit per step.
        int da = ((((color1 >> 24) & 0x0ff) - a0) << 16) / L;
        int dr = ((r1 - r0) << 16) / L;
        int dg = ((g1 - g0) << 16) / L;
        int db = ((b1 - b0) << 16) / L;
        int steps = L + 1;

        int a2 = a0 << 16;
        int r2 = r0 << 16;
        int g2 = g0 << 16;
        int b2 = b0 << 16;

        int step, wrap;
        if ((flags != 4) && (flags != 8)) {
            // For directions 16 and 32 each step fills rows consecutive entries, so every buffer
            // row holds one color and the buffer is read back with a scan length of rows.
            step = 1;
            wrap = 0;
        } else {
            // Column-major fill for directions 4 and 8: each step writes one column of rows pixels
            // spaced w apart, then wrap jumps back to the top of the next column. With w = 3 and
            // rows = 2 the indices run 0, 3, then 1, 4, then 2, 5.
            wrap = -(w * rows) + 1;
            step = w;
        }

        int j = 0;
        int i = 0;
        while (i < steps) {
            int k = rows;
            while (--k >= 0) {
                gradent[j] = color2;
                j += step;
            }
            a2 += da;
            r2 += dr;
            g2 += dg;
            b2 += db;
            i++;
            // Repacks the integer parts. a2 << 8 moves bits 16..23 into the alpha byte, r2 already
            // holds red in bits 16..23, and g2 >> 8 and b2 >> 16 shift green and blue down. The
            // first step keeps color2 exactly, because it is written before this update.
            color2 = (a2 << 8) & 0xff000000 | (r2 & 0x00ff0000) | (g2 >> 8) & 0x0000ff00 | (b2 >> 16) & 0x000000ff;
            j += wrap;
        }

        // Now we have all of the info aquired for the gradient
        if ((flags != 4) && (flags != 8)) {
            // Vertical strips are drawn left to right, each rows pixels wide. The last strip is
            // cut to what remains of D.
            if ((flags == 16) || (flags == 32)) {
                while (D > 0) {
                    drawRgb(graphics, gradent, 0, rows, x, y, (rows < D ? rows : D), h,
                        true, true, 0, -1, true);
                    D -= rows;
                    x += rows;
                }
            }
        } else {
            // Horizontal strips are drawn top to bottom, each rows pixels tall. The last strip is
            // cut to what remains of D.
            while (D > 0) {
                drawRgb(graphics, gradent, 0, w, x, y, w, (rows < D ? rows : D),
                    true, true, 0, -1, true);
                D -= rows;
                y += rows;
            }
        }
    }

    /**
     * Sets bit effect of effectFlags. Java masks shift counts to 0..31, so effect must stay
     * in that range; 32 would set bit 0.
     */
    static final void enableEffect(int effect, boolean configure) {
        effectFlags |= 1 << effect;
        if (!bufferSwap && 0 == 0 && 1 == 0 && (1 << effect & 0x9ff) != 0) {
            logDebug("PFX_EnableEffect: Setting a full-screen effect when neither NokiaUI is available nor a full-screen buffer!");
            effectFlags &= ~0x9ff;
        }
        // Mask 0x1f covers effects 0 to 4. Their parameters are reset on every enable, before
        // configureEffect runs.
        if ((1 << effect & 0x1f) != 0) {
            setKeyFlag(effect);
        }
        // These messages are only logged. The bit stays set, and configureEffect still runs when
        // configure is true.
        if (effect == 14 && 0 == 0) {
            logDebug("PFX_EnableEffect: Stencil Effect is not enabled, you must set pfx_useSpriteEffectStencil to TRUE!");
        } else if (effect == 13 && 0 == 0) {
            logDebug("PFX_EnableEffect: Scale Effect is not enabled, you must set pfx_useSpriteEffectScale to TRUE!");
        } else if (effect == 12 && 0 == 0) {
            logDebug("PFX_EnableEffect: Blend Effect is not enabled, you must set pfx_useSpriteEffectBlend to TRUE!");
        } else if (effect == 9 && 0 == 0) {
            logDebug("PFX_EnableEffect: Grayscale Effect is not enabled, you must set pfx_useSpriteEffectGrayscale to TRUE!");
        } else if (effect == 10 && 0 == 0) {
            logDebug("PFX_EnableEffect: Shine Effect is not enabled, you must set pfx_useSpriteEffectShine to TRUE!");
        } else if (effect == 5 && 0 == 0) {
            logDebug("PFX_EnableEffect: Additive Effect is not enabled, you must set pfx_useSpriteEffectAdditive to TRUE!");
        } else if (effect == 6 && 0 == 0) {
            logDebug("PFX_EnableEffect: Multiplicative Effect is not enabled, you must set pfx_useSpriteEffectMultiplicative to TRUE!");
        } else if (effect == 7 && 0 == 0) {
            logDebug("PFX_EnableEffect: Overlay Effect is not enabled, you must set pfx_useSpriteEffectOverlay to TRUE!");
        } else if (effect == 8 && 0 == 0) {
            logDebug("PFX_EnableEffect: Color Dodge Effect is not enabled, you must set pfx_useSpriteEffectColorDodge to TRUE!");
        } else if (effect == 15 && 0 == 0) {
            logDebug("PFX_EnableEffect: Perspective Effect is not enabled, you must set pfx_useSpriteEffectPerspective to TRUE!");
        }
        if (configure) {
            configureEffect(effect);
        }
    }
}

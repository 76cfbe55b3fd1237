package com.solsatra.android.ANMP.GloftDIT2_scr854;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

/**
 * Nearly all state here is static, so one live instance is expected; the constructor stores itself
 * in instance.
 * <p>
 * Base of the game main loop. run either loops on its own thread or, with useCallSerially,
 * performs one frame per call and queues the next through display. All state is held in static
 * fields, so every instance shares one loop state.
 * <p>
 * It also keeps the shared helpers: object array reading, LZMA-style decoding, string number
 * formatting, drawing of RGB and image data and of regions, pack entries and text packs (every
 * read shares one stream position held in bytesRead), range-coded data, record saving, and
 * per-pixel effects. Sprite pixels drawn through effects go straight to the Graphics target, so
 * those drawing methods return null.
 */
public abstract class PackLoader extends BufferedView implements Runnable {
    /**
     * Holds a height for the last sprite handled by applyEffects, and doubles as a swap temporary
     * when rotation exchanges width and height.
     * Set by applyTransform, and by applyScaledImage when it rotates, to the produced size.
     */
    static int frameTick;
    private static int keyState;
    private static int pointerX;
    private static int pointerY;
    private static int lastKey;
    /** Accumulated time of the running effects */
    private static int elapsedTime;
    /** State of the primary pointer */
    public static int primaryPointerState;
    public static int lastPointerX;
    public static int lastPointerY;
    public static int musicVolume;
    public static int scoreCount;
    private static int menuIndex;
    private static int menuCount;
    private static boolean pressedPending;
    private static boolean fullScreenOn;
    private static boolean bufferRotated;
    /**
     * Pointer id passed with every touch-down. It is read at the moment of each press.
     * Current pointer, used only when several pointers are supported
     */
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
    /**
     * Wraps the update in UPDATE profiler markers, and only when time profiling is built in.
     */
    public static boolean profilingOn;
    public static long holdElapsed;
    public static long holdLastTime;
    /**
     * With time profiling built in, true skips the update step in every frame.
     */
    public static boolean isPlaying;
    /** Color the fill buffer was last filled with */
    private static int fillColor;
    private static int[] fillBuffer;
    private static Image fillImage;
    /**
     * Set by effects that can yield partial alpha.
     */
    static boolean alphaFlag;
    /**
     * Counterpart of frameTick: holds the width, and is also used as a swap temporary.
     */
    static int initStage;
    public static int[] palette;
    public static int[] paletteAlt;
    private static int[] paletteBuffer;
    private static int[] colorBuffer;
    private static boolean[] dirtyRows;
    private static boolean[] dirtyCols;
    private static boolean[] draggedArr;
    /**
     * While true, frames skip redraw and update and the loop either waits or polls.
     */
    static boolean suspended;
    /**
     * The loop keeps going only while this is zero or more. The catch in run sets it to -1.
     */
    static int exitCode;
    /** Current time */
    static long frameStartMs;
    static long lastPaintMs;
    /**
     * Cleared after each update in run.
     */
    static boolean frameDirty;
    /**
     * Must be set before run is entered in serial mode, since every frame re-queues itself through
     * it.
     */
    static Display2 display;
    // Guards against re-entering the paint routine
    static boolean callbackStarted;
    /**
     * Asked to exit when the loop ends, unless disableNotifyDestroyed is set.
     */
    static AppHost gameMidlet;
    private static Hashtable codeTable2;
    /** Random number generator. */
    static Random random;
    private static InputStream packStream;
    private static boolean resetAllowed;
    private static String packName;
    private static int resourceSubId;
    private static int chunkSize;
    private static int[] chunkOffsets;
    private static byte[][] packChunks;
    private static String packName2;
    private static InputStream packReader;
    private static int dataStreamOffset;
    private static byte[] bufferData;
    static int frameDeltaMs;
    private static long lastFrameMs;
    static int totalFrameMs;
    static int fpsScaled;
    static int frameCount;
    /**
     * Its monitor is the lock held while the loop waits during suspension.
     */
    static PackLoader instance;
    static byte[] scratchBytes;
    static byte[] scratchBytesAlt;
    static int pendingKeyCode;
    static long seed;
    static int clipX;
    static int clipY;
    static int clipW;
    static int clipH;
    static int clipX2;
    static int clipY2;
    private static int slotCount;
    private static Hashtable codeTable1;
    private static byte[] fontData;
    private static int[] charWidths;
    private static String[] stringCache;
    private static String[] stringCache2;
    private static int[] cacheSlots;
    private static byte[] cacheMap;
    private static int cacheCursor;
    private static int[] textHandles;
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
    /** Number of bytes read from streams */
    private static int bytesRead;
    private static short dataCount;
    private static int[] hashes;
    private static short subpackCount;
    private static short[] subpackStarts;
    private static int currentSubpack;
    static int mimeType;
    private static boolean compressed;
    private static byte[] bytesBuf;
    static byte[][] mimeTypeData;
    private static byte[][] binaryCache;
    private static Hashtable indexMap2;
    private static Hashtable sizeMap;
    static byte[] lzmaInput;
    static int lzmaInputPos;
    static long rangeRange;
    static long rangeCode;
    static int intA;
    static byte[] bytesB;
    static int intB;
    private static short[] probabilities;
    private static long longC;
    static int stringCount;

    // Display members
    public static Graphics activeGraphics          = null;
    private static Graphics baseGraphics         = null;
    public static Graphics screenGraphics        = null;
    private static int defaultWidth  = GameConfig.screenWidth;
    static int defaultHeight = GameConfig.screenHeight;
    /**
     * Milliseconds per frame, computed once from the limiter with integer division. Example: 25
     * gives 40 ms, and 30 gives 33 ms, which runs slightly faster than 30 frames per second.
     * FPSLimiter must not be 0, or class initialisation fails with an ArithmeticException.
     */
    private static int frameIntervalMs = 1000 / GameConfig.FPSLimiter;
    // Custom sleep time per frame in ms; negative means the FPS limiter is used instead
    private static int lastIndex         = -1;

    private static Image backBuffer   = null;

    private static Graphics altGraphics       = null;

    private static boolean initialized         = true;
    static int currentKeyCode    = -9999;
    static int lastKeyCodeValue   = -9999;
    private static int keyCount = 24;

    /**
     * fixedOne is 1.0 in fixed point and fixedHalf is 0.5; with math_fixedPointBase of 8 they would be
     * 256 and 128.
     * The value 1.0 in the fixed point format that toFixed and fromFixed convert to and from.
     */
    static final int fixedOne = 1 << GameConfig.math_fixedPointBase;
    static final int fixedHalf = fixedOne >> 1;
    
    static final int angleScale = 1 << GameConfig.math_angleFixedPointBase; 

    
    // Number of fixed-point units in 90° / 180° / 270° / 360°
    static final int angle90  = PackLoader.degreesToFixed(90);
    static final int angle180 = PackLoader.degreesToFixed(180);
    static final int angle270 = PackLoader.degreesToFixed(270);
    static final int angle360 = PackLoader.degreesToFixed(360);
    
    // Pi and e scaled to the fixed-point precision
    static final int angleStepA = 1686629713 >> 29 - GameConfig.math_fixedPointBase;
    static final int angleStepB = 1459366444 >> 29 - GameConfig.math_fixedPointBase;
    
    private static final int maxAngle = PackLoader.fixedDivide(180 << GameConfig.math_fixedPointBase, angleStepA);
    
    private static final int maxScale = PackLoader.fixedDivide(1 << GameConfig.math_angleFixedPointBase, 360);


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
     * <code>true</code> if drawing goes through the screen buffer
     */
    static final boolean bufferAvailable = (GameConfig.pfx_useScreenBuffer) && (GameConfig.pfx_useFullScreenEffectBlur      || GameConfig.pfx_useFullScreenEffectBlend      || GameConfig.pfx_useFullScreenEffectAdditive || GameConfig.pfx_useFullScreenEffectSubtractive     || GameConfig.pfx_useFullScreenEffectMultiplicative || GameConfig.pfx_useEffectGlow || GameConfig.pfx_useSpriteEffectAdditive     || GameConfig.pfx_useSpriteEffectMultiplicative);

    static final boolean hasRotatedRender = GameConfig.pfx_useSpriteEffectAdditive || GameConfig.pfx_useSpriteEffectMultiplicative || GameConfig.pfx_useSpriteEffectOverlay || GameConfig.pfx_useSpriteEffectColorDodge || GameConfig.pfx_useSpriteEffectGrayscale || GameConfig.pfx_useSpriteEffectShine;

    static boolean rotateActive           = false;

    /** Bit field of the active effects */
    private static int effectFlags          = 0;

    /**
     * Indexed by the bit number of the effect flag it belongs to: 0x20 uses row 5, 0x2000 row 13,
     * 0x8000 row 15.
     * Indexed as [effect][field]; row 10 holds the shine settings.
     */
    private static int[][] effectParams           = null;

    private static Image rotateBuffer   = null;

    private static Graphics alternateGraphics        = null;

    private static Image customBuffer = null;

    private static int enabledFlags          = 0;

    private static int savedY           = 0;

    private static boolean effectDelayDone         = false;

    /** <code>true</code> once the assertion banner was logged */
    private static boolean assertFailed       = false;
    /**
     * Start of the current frame's timing, restarted after each frame wait. It starts at 0 for a
     * new instance, so the first frame never waits for a full interval.
     */
    private long lastFrameTime;
  static int lastKeyCode = -9999;
	private static int              packMode;
    /** Flag values, used when flags are stored as a byte array */
    static byte[] keyStateA;
    static byte[] keyStateB;
    static int lastKeyIndex;
    static int firstPressedIndex;
    static long keyPressTime;
    /** Flag bit field */
    static int keyHeldA;
    static int keyHeldB;
    static int keyHeldMaskA;
    static int keyHeldMaskB;
    static int keyPressedMaskA;
    static int keyPressedMaskB;
    private static int repeatDelay;
    private static boolean updatesEnabled = true;
    private static boolean profilerEventsOn;
    static int rangeBufferSize;
    static int rangeState;
  private static String[] profilerEventNames;
  private static int profilerEventCount;

  private static String rmsVendor;
  private static String rmsSuite;

	/** Time before which no new vibration is started */
	private static long nextVibrateTime;

    /**
     * Order matters: checkConfig runs before instance is published, and lastFrameMs is seeded last
     * so the first frame delta counts from construction. callbackStarted is left true, so
     * paintFrame does nothing until it is cleared.
     */
    public PackLoader(Object midlet, Object display) {
        printDebug("GLLib.constructor");
        dumpSettings();
        checkConfig();
        instance = this;
        exitCode = -1;
        callbackStarted = true;
        gameMidlet = (AppHost) midlet;
        PackLoader.display = (Display2) display;
        refreshDisplay();
        initCodeTables();
        lastFrameMs = System.currentTimeMillis();
        this.lastFrameTime = lastFrameMs;
    }

    // Returns a random value in [min, max), or max when both bounds are equal
    static int mathRand(int min, int max) {
        if (random == null) {
            checkCondition(false, "Math_Rand.GLLib mut be initialised prior to using this function");
        }
        if (min > max) {
            checkCondition(false, "Math_Rand.a must be <= b");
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
        if (GameConfig.time_prof_enabled && profilingOn) {
            profileStart("RENDER");
        }
        PackLoader.screenGraphics = graphics;
        if (GameConfig.useFakeInterruptHandling) {
            long elapsed = System.currentTimeMillis() - lastPaintMs;
            // A long gap between two paints is treated as an interruption
            if (elapsed > GameConfig.FakeInterruptThreshold && lastPaintMs != 0L) {
                pauseGame();
                resumeGame();
            }
            lastPaintMs = System.currentTimeMillis();
        }
        // Skipped while suspended or while a paint is running. The flag is cleared only after the
        // try block, so a failing tick does not block later frames.
        if (!suspended && !callbackStarted) {
            callbackStarted = true;
            updateKeyState();
            if (GameConfig.use_touchScreen) {
                updateTrackValues();
                flushTracks();
            }
            if (GameConfig.sprite_debugTogglePaintModule && isFlagEnabled(6)) {
                Sprite.pendingRedraw = !Sprite.pendingRedraw;
            }
            frameStartMs = System.currentTimeMillis();
            if (GameConfig.useFrameDT) {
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
                fpsScaled = (int) (100000L * frameCount / (totalFrameMs + 1));
            }
            frameCount++;
            try {
                // Draws straight to graphics or the alternate buffer when neither a back buffer
                // nor a rotate buffer is configured, or when initialized is false.
                if (!GameConfig.useSoftwareDoubleBuffer && !GameConfig.landscape_useRotateBuffer || !initialized) {
                    if (bufferAvailable && hasSavedFlag()) {
                        activeGraphics = baseGraphics = alternateGraphics;
                    } else {
                        baseGraphics = graphics;
                        activeGraphics = graphics;
                    }
                    tick();
                    if (bufferAvailable && rotateActive) {
                        // On this device a non-zero effectParams[1][4] suppresses the copy for one
                        // frame; it is reset to 0 every time.
                        int skipBlit = 0;
                        if (GameConfig.pfx_useFullScreenEffectBlend) {
                            if (effectParams[1][4] != 0) {
                                skipBlit = 1;
                            }
                            effectParams[1][4] = 0;
                        }
                        if (hasSavedFlag()) {
                            if (skipBlit == 0) {
                                baseGraphics = graphics;
                                activeGraphics = graphics;
                                if (GameConfig.landscape_useRotatedModules) {
                                    drawImage(graphics, rotateBuffer, 0, 0, 20, false);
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
                    tick();
                    if (GameConfig.useSoftwareDoubleBufferScaling) {
                        Sprite.ScaleAndBlitBuffer(graphics, backBuffer);
                    } else if (GameConfig.landscape_useRotateBuffer) {
                        activeGraphics = screenGraphics;
                        int height = getCanvasHeight();
                        int width = getCanvasWidth();
                        if (GameConfig.divideLargeImageDrawing) {
                            int cols = GameConfig.landscape_useRotateBuffer_divisionCols;
                            int rows = GameConfig.landscape_useRotateBuffer_divisionRows;
                            // Every cell must be the same size; a count that does not divide
                            // evenly would leave the remainder strip undrawn because of the
                            // integer division below.
                            if (cols <= 0 || width % cols != 0) {
                                checkCondition(false, "PAINTING ROTATED BUFFER DIVISIONS:  landscape_useRotateBuffer_divisionCols is zero or negative or doesn't divide the screen width evenly.");
                            }
                            if (rows <= 0 || height % rows != 0) {
                                checkCondition(false, "PAINTING ROTATED BUFFER DIVISIONS:  landscape_useRotateBuffer_divisionRows is zero or negative or doesn't divide the screen height evenly.");
                            }
                            int cellWidth = width / cols;
                            int cellHeight = height / rows;
                            int col = 0;
                            int cellX = 0;
                            while (col < cols) {
                                int row = 0;
                                int cellY = 0;
                                while (row < rows) {
                                    if (GameConfig.landscape_useRotateBuffer_rotate270) {
                                        // Cells are placed rotated. With 270, the cell at (cellX,
                                        // cellY) lands at x = cellY, y = width - cellX -
                                        // cellWidth; for example width 320, cellWidth 80 and cellX
                                        // 0 give y 240.
                                        drawRegion(backBuffer, cellX, cellY, cellWidth, cellHeight, 6, cellY, width - (cellWidth + cellX), 20);
                                    } else {
                                        drawRegion(backBuffer, cellX, cellY, cellWidth, cellHeight, 5, height - (cellY + cellHeight), cellX, 20);
                                    }
                                    row++;
                                    cellY += cellHeight;
                                }
                                col++;
                                cellX += cellWidth;
                            }
                        } else if (GameConfig.landscape_useRotateBuffer_rotate270) {
                            drawRegion(backBuffer, 0, 0, width, height, 6, 0, 0, 20);
                        } else {
                            drawRegion(backBuffer, 0, 0, width, height, 5, 0, 0, 20);
                        }
                    } else {
                        graphics.drawImage(backBuffer, 0, 0, 20);
                    }
                }
            } catch (Exception e) {
                printDebug(new StringBuffer().append("!!FATAL ERROR!! in Game_paint().").append(e).toString());
                exitCode = -1;
            }
            // With both limits set, collection runs only when both are exceeded; with one set,
            // that limit alone decides.
            if (GameConfig.lowMemoryLimit > 0 && GameConfig.highMemoryLimit > 0) {
                if (Runtime.getRuntime().totalMemory() > GameConfig.highMemoryLimit && Runtime.getRuntime().freeMemory() < GameConfig.lowMemoryLimit) {
                    System.gc();
                }
            } else if (GameConfig.highMemoryLimit > 0 && Runtime.getRuntime().totalMemory() > GameConfig.highMemoryLimit) {
                System.gc();
            } else if (GameConfig.lowMemoryLimit > 0 && Runtime.getRuntime().freeMemory() < GameConfig.lowMemoryLimit) {
                System.gc();
            }
            callbackStarted = false;
            PackLoader.screenGraphics = null;
            if (GameConfig.time_prof_enabled) {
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
            if (GameConfig.pack_CORE_ReadFromStreamBug) {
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
     * Fills one strip of the buffer with a textured span per row. Without landscape_useRotatedModules the buffer
     * is indexed row + x * screenHeight; with it each row is contiguous with stride screenWidth
     * and filled from its end backwards. Pixels between clipTop and the left edge and between the
     * right edge and clipBottom are set to 0. Returns the advanced texStartU so the next call
     * continues from it.
     */
    static int drawTexturedSpan(int[] buffer, byte[] texture, int[] palette, int screenHeight, int screenWidth,
            int texWidth, int texHeight, int texStartU, int startY, int endY,
            int clipTop, int clipBottom, int x1, int y1,
            int stepU, int step1, int step2) {
        int textureUOffset = texStartU >> GameConfig.math_fixedPointBase;
        int leftEdge = PackLoader.fromFixed(x1);
        int rightEdge = PackLoader.fromFixed(y1);
        int pixelIndex = 0;

        for (int screenY = startY; screenY < endY; ++screenY) {
            // Rows whose edges lie outside the visible range are skipped
            if (rightEdge >= clipTop && leftEdge < clipBottom) {
                if (GameConfig.landscape_useRotatedModules) {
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
                    if (!GameConfig.landscape_useRotatedModules) {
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
                    } else if (!GameConfig.landscape_useRotatedModules) {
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

                    // With landscape_useRotatedModules the texture is stored transposed: texel (column c, row r)
                    // sits at (texHeight - 1 - r) + c * texHeight.
                    if (GameConfig.landscape_useRotatedModules) {
                        int row = textureUOffset / texWidth;
                        color = palette[texture[texHeight - 1 - row + (textureUOffset - row * texWidth) * texHeight] & 255];
                        trailingSpan = 0;
                    } else {
                        // & 255 turns the signed byte into a palette index from 0 to 255.
                        color = palette[texture[textureUOffset] & 255];
                        trailingSpan = 0;
                    }
                    for (; leftEdge < rightEdge; ++leftEdge) {
                        int nextChunk = uFixed >> GameConfig.math_fixedPointBase;
                        // The color is looked up again only when v crosses a whole texel; each
                        // texel row is texWidth entries further on.
                        if (trailingSpan != nextChunk) {
                            textureUOffset = (nextChunk - trailingSpan) * texWidth + textureUOffset;
                            if (GameConfig.landscape_useRotatedModules) {
                                int k = textureUOffset / texWidth;
                                color = palette[texture[texHeight - 1 - k + (textureUOffset - k * texWidth) * texHeight] & 255];
                            } else {
                                color = palette[texture[textureUOffset] & 255];
                            }
                            trailingSpan = nextChunk;
                        }
                        buffer[pixelIndex] = color;
                        if (GameConfig.landscape_useRotatedModules) {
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
                leftEdge = x1 >> GameConfig.math_fixedPointBase;
                rightEdge = y1 >> GameConfig.math_fixedPointBase;
                textureUOffset = texStartU >> GameConfig.math_fixedPointBase;
                // The texture column is clamped to 0..texWidth - 1 and texStartU is snapped to
                // match, so steps that overshoot never index outside the texture.
                if (textureUOffset < 0) {
                    textureUOffset = 0;
                    texStartU = 0;
                } else if (textureUOffset >= texWidth) {
                    textureUOffset = texWidth - 1;
                    texStartU = textureUOffset << GameConfig.math_fixedPointBase;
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
        int textureUOffset = texStartU >> GameConfig.math_fixedPointBase;
        int leftEdge = PackLoader.fromFixed(x1);
        int rightEdge = PackLoader.fromFixed(y1);
        int pixelIndex = 0;

        for (int screenY = startY; screenY < endY; ++screenY) {
            // Rows whose edges lie outside the visible range are skipped
            if (rightEdge >= clipTop && leftEdge < clipBottom) {
                if (GameConfig.landscape_useRotatedModules) {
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
                    if (!GameConfig.landscape_useRotatedModules) {
                        pixelIndex = screenY - startY;
                    }
                    int uStep = PackLoader.toFixed(texHeight) / (rightEdge - leftEdge);
                    int uFixed;

                    if (leftEdge < clipTop) {
                        uFixed = (clipTop - leftEdge) * uStep + 0;
                        leftEdge = clipTop;
                    } else if (!GameConfig.landscape_useRotatedModules) {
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

                    if (GameConfig.landscape_useRotatedModules) {
                        int row = textureUOffset / texWidth;
                        color = gradientData[texHeight - 1 - row + (textureUOffset - row * texWidth) * texHeight];
                        trailingSpan = 0;
                    } else {
                        color = gradientData[textureUOffset];
                        trailingSpan = 0;
                    }
                    for (; leftEdge < rightEdge; ++leftEdge) {
                        int nextChunk = uFixed >> GameConfig.math_fixedPointBase;
                        if (trailingSpan != nextChunk) {
                            textureUOffset = (nextChunk - trailingSpan) * texWidth + textureUOffset;
                            if (GameConfig.landscape_useRotatedModules) {
                                int quotient = textureUOffset / texWidth;
                                color = gradientData[texHeight - 1 - quotient + (textureUOffset - quotient * texWidth) * texHeight];
                            } else {
                                color = gradientData[textureUOffset];
                            }
                            trailingSpan = nextChunk;
                        }
                        buffer[pixelIndex] = color;
                        if (GameConfig.landscape_useRotatedModules) {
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
                leftEdge = x1 >> GameConfig.math_fixedPointBase;
                rightEdge = y1 >> GameConfig.math_fixedPointBase;
                textureUOffset = texStartU >> GameConfig.math_fixedPointBase;
                if (textureUOffset < 0) {
                    textureUOffset = 0;
                    texStartU = 0;
                } else if (textureUOffset >= texWidth) {
                    textureUOffset = texWidth - 1;
                    texStartU = textureUOffset << GameConfig.math_fixedPointBase;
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
                closeStream();
            }
        }
        
        if (packStream == null) {
            InputStream stream = null;
            try {
                String resourcePath;
                if (index > 0) {
                    // Sub-files are named name.index, for example data.2; index 0 opens name
                    // itself.
                    resourcePath = new StringBuffer().append(name).append(".").append(index).toString();
                } else {
                    resourcePath = name;
                }
                
                stream = openPackStream(resourcePath);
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

	// Reads a (possibly nested) byte, short or int array; the header byte holds
	// the array kind in bits 0-2, a wide length flag in bit 3 and the element size above.
	public static Object readArray(InputStream is) {
		Object datas = null;
		if (is == null) {
			checkCondition(false, "Mem_ReadArray.is is null");
		}
		try {
			int type = readByte(is);
			// The element size sits above bit 3: 0 means bytes are sign-extended into the wider
			// array, 1 means little-endian shorts, and other values mean ints.
			int eleType = type >> 4;
			int arrayType = type & 0x7;
			int arrayLen;
			if ((type & 0x8) != 0) {
				arrayLen = readShort(is);
			} else {
				arrayLen = readByte(is);
			}

			switch (arrayType) {
			case 0:
				datas = new byte[arrayLen];
				for (int i = 0; i < arrayLen; i++) {
					((byte[]) datas)[i] = (byte) PackLoader.readByte(is);
				}
				break;
			case 1:
				datas = new short[arrayLen];
				if (eleType == 0) {
					for (int i = 0; i < arrayLen; i++) {
						((short[]) datas)[i] = (short) ((byte) PackLoader
								.readByte(is));
					}
				} else {
					for (int i = 0; i < arrayLen; i++) {
						((short[]) datas)[i] = (short) PackLoader
								.readShort(is);
					}
				}
				break;
			case 2:
				datas = new int[arrayLen];
				if (eleType == 0) {
					for (int i = 0; i < arrayLen; i++) {
						((int[]) datas)[i] = (byte) PackLoader.readByte(is);
					}
				} else if (eleType == 1) {
					for (int i = 0; i < arrayLen; i++) {
						((int[]) datas)[i] = (short) PackLoader.readShort(is);
					}
				} else {
					for (int i = 0; i < arrayLen; i++) {
						((int[]) datas)[i] = PackLoader.readInt(is);
					}
				}
				break;
			default:
				// Kinds above 2 hold nested arrays; the low two bits pick byte, short or int,
				// eleType 2 gives a two-level array and other values three levels, and each child
				// is read recursively.
				switch (arrayType & 3) {
				case 0:
					if (eleType == 2) {
						datas = new byte[arrayLen][];
					} else {
						datas = new byte[arrayLen][][];
					}
					break;
				case 1:
					if (eleType == 2) {
						datas = new short[arrayLen][];
					} else {
						datas = new short[arrayLen][][];
					}
					break;
				default:
					if (eleType == 2) {
						datas = new int[arrayLen][];
					} else {
						datas = new int[arrayLen][][];
					}
					break;
				}
				for (int i = 0; i < arrayLen; i++) {
					((Object[]) datas)[i] = PackLoader.readArray(is);
				}
				break;
			}
		} catch (Exception e) {
			// Any read failure yields null rather than a partial array.
			checkCondition(false, "Mem_ReadArray.IO error");
			datas = null;
		}

		return datas;
	}

	// Formats value with a thousands separator chosen by the language index.
	static String formatGrouped(int value, int separator, String g3) {

		if (value >= 1000) {
			String str;
			String separatorStr;
			switch (separator) {
			case 0:
			case 7:
			case 8:
			case 9:
				separatorStr = ",";
				break;
			case 1:
			case 3:
			case 5:
				separatorStr = ".";
				break;
			case 2:
			case 4:
			case 6:
			case 10:
				// These languages group only from five digits: 1234 stays "1234", while 12345
				// becomes "12" + g3 + "345".
				if (value >= 10000) {
					separatorStr = g3;
				} else {
					separatorStr = "";
				}
				break;
			case 11:
			case 14:
				if (value >= 10000) {
					separatorStr = ".";
				} else {
					separatorStr = "";
				}
				break;
			case 12:
			case 13:
				separatorStr = g3;
				break;
			// An unknown separator index leaves the number ungrouped.
			default:
				return String.valueOf(value);
			}

			// Groups are emitted from the lowest up; 1234567 with separator 0 gives "567", then
			// ",567", then "234,567" and finally "1,234,567".
			int f = value % 1000;
			if (f < 0) {
				f = -f;
			}
			int s = value / 1000;
			str = "";
			while (true) {
				if (f != 0 || s != 0) {
					// Inner groups are zero-padded to three digits, so 1000000 becomes
					// "1,000,000".
					if (f < 10) {
						str = "00" + (f < 0 ? -f : f) + str;
					} else if (f < 100) {
						str = "0" + (f < 0 ? -f : f) + str;
					} else {
						str = (f < 0 ? -f : f) + str;
					}
				} else
					break;

				f = s % 1000;
				s = s / 1000;
				if (s != 0) {
					str = separatorStr + str;
				} else if (f != 0) {
					str = f + separatorStr + str;
					f = 0;
				}
			}
			return str;
		}
		return String.valueOf(value);
	}

	// Decodes the LZMA data in packed into bytesB until rangeResult bytes are written.
	private static void decodeLzma(int unpackSize, int props0, int props1,
			int props2, byte[] packed, int rangeResult) {
		int numProbs;
		short[] probs;

		final int lpMask = (1 << props1) - 1;

		numProbs = 1846;
		// Shift binds looser than addition, so this is 768 << (props0 + props1); props0 = 3 and
		// props1 = 0 give 1846 + 6144 = 7990 probabilities.
		numProbs += 768 << props0 + props1;

		probs = probabilities;

		final int posMask = (1 << props2) - 1;

		// Nothing is decoded when unpackSize is below numProbs * 2.
		if (unpackSize < numProbs << 1) {
			return;
		}

		for (int i = 0; i < numProbs; i++) {
			// Every probability starts at 1024, an even chance on the 11-bit scale.
			probs[i] = 1 << 10;
		}
		initRangeDecoder(packed, packed.length);

		int prevByte = 0;
		int rep1 = 1;
		int rep2 = 1;
		int rep3 = 1;
		int state = 0;
		int rep0 = 1;
		int outlen = 0;
		int match2 = 0;
		int posState;
		int len;
		int distance;

		while (outlen < rangeResult) {
			posState = outlen & posMask;
			if (decodeBit((state << 4) + 0 + posState) == 0) {
				// literal
				int subCoder = 1846
						+ (((outlen & lpMask) << props0) + ((prevByte & 0xFF) >> 8 - props0))
						* 0x300;

				if (state < 4) {
					state = 0;
				} else if (state < 10) {
					state -= 3;
				} else {
					state -= 6;
				}

				// After a match, the next literal is decoded against the byte at distance rep0
				// rather than as a plain tree.
				if (match2 != 0) {
					prevByte = decodeMatchedByte(subCoder, bytesB[outlen - rep0]) & 0xFF;
					match2 = 0;
				} else {
					prevByte = decodeTree(subCoder) & 0xFF;
				}
				bytesB[outlen] = (byte) prevByte;

				outlen++;
				continue;
			}

			if (decodeBit(state + 192) == 1) {
				// repeated match
				if (decodeBit(state + 204) == 0) {
					if (decodeBit((state << 4) + 0xF0 + posState) == 0) {
						// single byte at the last distance
						state = state < 7 ? 9 : 11;
						prevByte = bytesB[outlen - rep0] & 0xFF;
						bytesB[outlen] = (byte) prevByte;
						outlen++;
						match2 = 1;
						continue;
					}
				} else {
					// This rotation, the shift below and the push after the copy together move the
					// chosen rep distance to rep0 and keep the others in order: choosing rep2
					// turns (r0, r1, r2, r3) into (r2, r0, r1, r3).
					int temp;
					if (decodeBit(state + 216) == 0) {
						temp = rep1;
						rep1 = rep2;
						rep2 = rep3;
						rep3 = temp;
					} else if (decodeBit(state + 228) == 0) {
						temp = rep2;
						rep2 = rep3;
						rep3 = temp;
					}
					temp = rep2;
					rep2 = rep1;
					rep1 = rep0;
					rep0 = rep3;
					rep3 = temp;
				}
				len = decodeLength(1332, posState);
				state = state < 7 ? 8 : 11;
				distance = rep0;
				rep0 = rep1;
				rep1 = rep2;
				rep2 = rep3;
			} else {
				// new match
				state = state < 7 ? 7 : 10;
				len = decodeLength(818, posState);
				// Slots 0-3 are the distance itself; above that, numDirectBits = (slot >> 1) - 1
				// and base = (2 | slot & 1) << numDirectBits, so slot 9 gives 3 extra bits on a
				// base of 24.
				distance = decodeDistance(((len < 4 ? len : 3) << 6) + 432, 6);
				if (distance >= 4) {
					final int numDirectBits = (distance >> 1) - 1;
					int base = (distance & 1 | 2) << numDirectBits;

					// Slots below 14 read their extra bits through probabilities; larger slots
					// take direct bits and then 4 modelled low bits.
					if (distance < 14) {
						distance = readBits(base + 688 - distance - 1, numDirectBits) + base;
					} else {
						distance = (decodeDirectBits(numDirectBits - 4) << 4) + base + readBits(802, 4);
					}
				}

				// Distances are stored zero-based, but the copy reads bytesB[outlen - distance],
				// so it is made one-based here.
				distance++;
			}

			// Match lengths start at 2.
			len += 2;
			// copy len bytes
			int next;
			while (true) {
				prevByte = bytesB[outlen - distance] & 0xFF;
				next = outlen + 1;
				bytesB[outlen] = (byte) prevByte;
				// The copy also stops at rangeResult, so a match may be cut short at the end of
				// the output.
				if (--len <= 0 || next >= rangeResult) {
					break;
				}
				outlen = next;
			}
			outlen = next;
			rep3 = rep2;
			rep2 = rep1;
			rep1 = rep0;
			rep0 = distance;
			match2 = 1;
		}
	}

	public static final void drawPartialRgb(Graphics g, int displayWidth,
			int clipHeight, int[] rgbData, int scanlength, int srcX, int srcY,
			int x, int y, int width, int height, boolean processAlpha) {

		int restoreX;
		int restoreY;
		if (GameConfig.useDrawRGBTranslationFix) {

			restoreX = g.getTranslateX();
			restoreY = g.getTranslateY();

			// The translation is taken out and added to x and y so the clip test works in device
			// coordinates; it is put back after drawing.
			g.translate(-restoreX, -restoreY);
			x += restoreX;
			y += restoreY;
		} else {
			restoreY = 0;
			restoreX = 0;
		}

		// 1,parse the arg
		int obj = srcX + srcY * scanlength;

		if (g == baseGraphics || GameConfig.useDrawRGBClipNotOnScreenBugFix) {

			if (x >= displayWidth || x + width <= 0 || y >= clipHeight || y + height <= 0) {
				g.translate(restoreX, restoreY);
				return;
			}

			if (GameConfig.useDrawRGBClipNotOnScreenBugFix) {
				int overlayX = getClipStart(activeGraphics);
				int overlayY = getClipEnd(activeGraphics);
				int overlayWidth = getClipSizeA(activeGraphics);
				int overlayHeight = getClipSizeB(activeGraphics);
				if (overlayX >= displayWidth || overlayX + overlayWidth <= 0
						|| overlayY >= clipHeight || overlayY + overlayHeight <= 0) {
					g.translate(restoreX, restoreY);
					return;
				}
			}

			// Clipping the left or top edge moves the start index by the same number of pixels or
			// rows.
			if (x <= 0) {
				obj -= x;
				width += x;
				x = 0;
			}
			if (x + width >= displayWidth) {
				width = displayWidth - x;
			}

			if (y + height >= clipHeight) {
				height = clipHeight - y;
			}

			if (y <= 0) {
				height += y;
				obj -= y * scanlength;
				y = 0;
			}
		}

		// 2,draw
		int buffer[];
		if (GameConfig.useDrawRGBOffsetFix && obj > 0) {

			buffer = Sprite.obtainIntBuffer(rgbData);
			if (buffer.length < rgbData.length - obj) {

				if (buffer.length < scanlength) {
					checkCondition(
							false,
							"drawPartialRGB: Buffer being used for useDrawRGBOffsetFix is not large enough for even 1 scanline! Please increase the size of the TMP buffer!");
				}

				// draw the rows in parts that fit into the buffer
				int capacityCount = buffer.length / scanlength;
				int remainderCount = height % capacityCount;

				int partsCount = height / capacityCount;
				int deltaheight = (remainderCount == 0) ? 0 : 1;
				partsCount = partsCount - 1 + deltaheight;
				int part = scanlength * capacityCount;
				// The copy is shortened by the start column so it does not run past the band.
				int copyLen = part - obj % scanlength;
				int drawY = y + height;
				while (partsCount-- > 0) {
					System.arraycopy(rgbData, obj, buffer, 0, copyLen);
					g.drawRGB(buffer, 0, scanlength, x, y, width,
							capacityCount, processAlpha);
					obj += part;
					y += capacityCount;
				}

				// The last band is trimmed so it does not draw past the original bottom edge.
				if (y + capacityCount > drawY) {

					int temp = y + capacityCount - drawY;
					height = capacityCount - temp;
					copyLen -= temp * scanlength;
				} else {
					height = capacityCount;
				}

				System.arraycopy(rgbData, obj, buffer, 0, copyLen);
			} else {
				System.arraycopy(rgbData, obj, buffer, 0, rgbData.length
						- obj);
			}
			obj = 0;
		} else {
			buffer = rgbData;
		}
		g.drawRGB(buffer, obj, scanlength, x, y, width, height, processAlpha);
		if (GameConfig.useDrawRGBTranslationFix) {
            g.translate(restoreX, restoreY);
        }
	}
	final static void drawImage(Graphics g, Image data, int x, int y, int align) {
		drawImage(g, data, x, y, align,true);
	}
	final static void drawImage(Graphics g, Image data, int x, int y, int align,boolean ismimor) {
        if (data == null) {
            checkCondition(false, "DrawImage.data is null");
        }
        // 0x32 covers the vertical anchor bits (2, 16, 32) and 0xd the horizontal ones (1, 4, 8);
        // an anchor needs one of each.
        if ((align & 0x32) == 0) {
            checkCondition(false, "DrawImage.anchor miss vertical positioning");
        }
        if ((align & 0xd) == 0) {
            checkCondition(false, "DrawImage.anchor miss horizontal positioning");
        }
        int dataWidth;
        int dataHeight;
        if (GameConfig.divideLargeImageDrawing) {
            dataWidth = data.getWidth();
            dataHeight = data.getHeight();
        } else {
            dataWidth = 0;
            dataHeight = 0;
        }
        if (GameConfig.sprite_allowPixelArrayGraphics && Sprite.scratchPixels != null) {
            int w = data.getWidth();
            int h = data.getHeight();
            int x2;
            int y2;

            if ((align & 8) == 8) {
                x2 = x - w;
            } else if ((align & 1) == 1) {
                x2 = x - (w >> 1);
            } else {
                x2 = x;
            }

            if ((align & 0x20) == 32) {
                y2 = y - h;
            } else if ((align & 2) == 2) {
                y2 = y - (h >> 1);
            } else {
                y2 = y;
            }

            int buff[] = Sprite.obtainIntBuffer((int[]) null);

            // When a single row is wider than the buffer, buffH is 0 and nothing is drawn.
            int buffH = buff.length / w;

            // copy the image through the buffer a band of rows at a time
            int rowY = 0;

            while (buffH != 0) {
                // The last band is cut to the rows that remain; once rowY reaches h, buffH becomes
                // 0 and the loop ends.
                if (buffH >= h - rowY) {
                    buffH = h - rowY;
                }
                drawIntRegion(data, buff, 0, w, 0, rowY, w, buffH);
                drawRgb(g, buff, 0, w, x2, y2 + rowY, w, buffH, false);
                rowY += buffH;
            }

        }
        // large images are drawn in tiles
        else if (GameConfig.divideLargeImageDrawing
                && ((dataWidth > GameConfig.divideLargeImageDrawing_maxWidth) || (dataHeight > GameConfig.divideLargeImageDrawing_maxHeight))) {
            if ((align & 8) == 8) {
                x -= dataWidth;
            } else if ((align & 1) == 1) {
                x -= (dataWidth >> 1);
            }

            if ((align & 0x20) == 32) {
                y -= dataHeight;
            } else if ((align & 2) == 2) {
                y -= (dataHeight >> 1);
            }

            int tempW = GameConfig.divideLargeImageDrawing_maxWidth;
            int tempH = GameConfig.divideLargeImageDrawing_maxHeight;

            int minX, maxX, minY, maxY;
            // In the mirrored layout the clip axes are swapped and x is taken from the far edge.
            if (GameConfig.landscape_useRotatedModules && !ismimor) {
                maxX = getClipSizeB(g);
                minX = getCanvasHeight() - getClipEnd(g) - maxX;
                minY = getClipStart(g);
                maxY = getClipSizeA(g);
            } else {
                minX = getClipStart(g);
                minY = getClipEnd(g);
                maxX = getClipSizeA(g);
                maxY = getClipSizeB(g);
            }

            int srcX = 0;
            int srcY = 0;
            if (minX > x) {
                srcX = minX - x;
                dataWidth -= srcX;
                x = minX;
            }

            if ((minX + maxX) < (x + dataWidth)) {
                dataWidth -= x + dataWidth - (maxX + minX);
            }

            if (minY > y) {
                srcY = minY - y;
                dataHeight -= srcY;
                y = minY;
            }
            if ((minY + maxY) < (y + dataHeight)) {
                dataHeight -= y + dataHeight - (maxY + minY);
            }

            if (dataWidth < tempW) {
                tempW = dataWidth;
            }

            if (dataHeight < tempH) {
                tempH = dataHeight;
            }

            while (dataHeight > 0) {
                int tmpDataW = tempW;
                int tmpX = x;
                int tmpDataWidth = dataWidth;
                int tmpSrcX = srcX;
                while (tmpDataWidth > 0) {
                	// x and y are already moved to the top-left corner, hence anchor 20 (top |
                	// left).
                	drawRegion(data, tmpSrcX, srcY, tmpDataW, tempH, 0, tmpX, y,
                            20, ismimor);

                    tmpDataWidth -= tmpDataW;
                    tmpSrcX += tmpDataW;
                    tmpX += tmpDataW;

                    // The last column and row of tiles shrink to what is left of the clipped area.
                    if (tmpDataWidth < tmpDataW) {
                        tmpDataW = tmpDataWidth;
                    }
                }
                dataHeight -= tempH;
                srcY += tempH;
                y += tempH;
                if (dataHeight < tempH) {
                    tempH = dataHeight;
                }
            }

        } else {
            try {
            	if (GameConfig.landscape_useRotatedModules && ismimor) {
            		drawRegion(data, 0, 0, data.getWidth(), data.getHeight(),
                            0, x, y, align);
            	} else {
                	g.drawImage(data, x, y, align);
            	}
            } catch (Exception e) {
            }
        }
    }

	public static final void drawRgb(Graphics g, int rgbData[], int scanlength,
			int srcX, int srcY, int x, int y, int width, int height, boolean processAlpha) {
		// In the mirrored layout the display bounds are passed with width and height swapped.
		if (GameConfig.landscape_useRotatedModules) {
			drawPartialRgb(g, getDefaultHeight(), getDefaultWidth(), rgbData, scanlength, srcX, srcY, x, y, width, height, processAlpha);
		} else {
			drawPartialRgb(g, getDefaultWidth(), getDefaultHeight(), rgbData, scanlength, srcX, srcY, x, y, width, height, processAlpha);
		}
	}

	final static void drawRgb(Graphics g, int[] rgbData, int offset,
			int scanlength, int x, int y, int width, int height,
			boolean processAlpha) {
		drawRgb(g, rgbData, offset, scanlength, x, y, width, height, processAlpha, true, 0);
	}

	final static void drawRgb(Graphics g, int[] rgbData, int offset,
			int scanlength, int x, int y, int width, int height,
			boolean processAlpha, boolean fullAlpha, int transform) {
		drawRgb(g, rgbData, offset, scanlength, x, y, width, height, processAlpha, fullAlpha, transform, -1);
	}

	final static void drawRgb(Graphics g, int[] rgbData, int offset,
			int scanlength, int x, int y, int width, int height,
			boolean processAlpha, boolean fullAlpha, int transform, int animImageNum) {
		drawRgb(g, rgbData, offset, scanlength, x, y, width, height, processAlpha, fullAlpha, transform, animImageNum, true);
	}

	final static void drawRgb(Graphics g, int rgbData[], int offset,
			int scanlength, int x, int y, int width, int height,
			boolean processAlpha, boolean fullAlpha, int transform,
			int animImageNum, boolean ismimor) {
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
		// The last row read starts at offset + (height - 1) * scanlength and must end inside
		// rgbData.
		if ((offset + width + (height - 1) * scanlength) > rgbData.length) {
			checkCondition(false, "DrawRGB. invalid parameter(s) out of array bounds");
		}
		if (transform != 0 && scanlength != width) {
			checkCondition(false,
					"DrawRGB. invalid parameter mix: flags are not 0 and scanlength is not the width!");
		}

		// in the mirrored layout the transform is rotated and x/y are swapped
		int drawX;
		// In the mirrored layout an unrotated transform gains bit 4, while a rotated one loses bit
		// 4 and has bits 2 and 1 toggled; the drawn height is then measured from the right edge of
		// the device.
		if (GameConfig.landscape_useRotatedModules && ismimor) {
			int rotatedHeight;
			if ((transform & 4) != 0) {
				int unrotated = transform & ~4;
				int flipped;
				if ((unrotated & 2) != 0) {
					flipped = unrotated & ~2;
				} else {
					flipped = unrotated | 2;
				}
				if ((flipped & 1) != 0) {
					transform = flipped & ~1;
				} else {
					transform = flipped | 1;
				}
				rotatedHeight = width;
			} else {
				transform |= 4;
				rotatedHeight = height;
			}
			drawX = getCanvasHeight() - y - rotatedHeight;
			y = x;
		} else {
			drawX = x;
		}

		if (GameConfig.sprite_allowPixelArrayGraphics && Sprite.scratchPixels != null) {
			if (offset != 0) {
				checkCondition(false, "DrawRGB (graphics is pixel array): offset must be 0! Easy to add this if needed though...");
			}
			if (scanlength != width) {
				checkCondition(false, "DrawRGB (graphics is pixel array): scanlength must be equal to the width!");
			}

			if (GameConfig.sprite_useCacheRGBArrays && animImageNum >= 0) {
				Sprite.blitARGB(Sprite.scratchPixels, Sprite.scratchWidth, Sprite.scratchHeight,
						Sprite.scratchStride, drawX, y, rgbData, width, height, 3,
						transform, animImageNum);
			} else {
				Sprite.blitARGB(Sprite.scratchPixels, Sprite.scratchWidth, Sprite.scratchHeight,
						Sprite.scratchStride, drawX, y, rgbData, width, height,
						processAlpha ? fullAlpha ? 2 : 1 : 0, transform, -1);
			}

		} else {
			int RGB_WIDTH;
			int RGB_SCANLENGTH;
			int[] intBuffer;

			if (transform != 0) {
				// With bit 4 set the transformed data is height pixels wide, so width and height
				// trade places.
				if ((transform & 4) != 0) {
					RGB_WIDTH = height;
					RGB_SCANLENGTH = height;
					intBuffer = Sprite.transformARGB(rgbData, RGB_WIDTH, scanlength, transform);
					height = width;
				} else {
					RGB_WIDTH = width;
					RGB_SCANLENGTH = scanlength;
					intBuffer = Sprite.transformARGB(rgbData, RGB_WIDTH, height, transform);
				}
			} else {
				RGB_WIDTH = width;
				RGB_SCANLENGTH = scanlength;
				intBuffer = rgbData;
			}

			if (GameConfig.sprite_RGBArraysUseDrawRGB) {
				g.drawImage(createRgbImage(intBuffer, RGB_WIDTH, height, processAlpha), drawX, y, 0);
			} else if (!GameConfig.useDrawPartialRGB && !GameConfig.sprite_drawRGBTransparencyBug) {
				if (GameConfig.useDrawRGBTranslationFix) {
					int restoreX = g.getTranslateX();
					int restoreY = g.getTranslateY();
					g.translate(-restoreX, -restoreY);
					g.drawRGB(intBuffer, offset, RGB_SCANLENGTH, drawX + restoreX, y + restoreY,
							RGB_WIDTH, height, processAlpha);
					g.translate(restoreX, restoreY);
				} else {
					g.drawRGB(intBuffer, offset, RGB_SCANLENGTH, drawX, y, RGB_WIDTH, height,
							processAlpha);
				}
			} else if (g == baseGraphics) {
				// The linear offset is split back into a source column and row for the clipping
				// helper.
				drawRgb(g, intBuffer, RGB_SCANLENGTH, offset % RGB_SCANLENGTH, offset / RGB_SCANLENGTH,
						drawX, y, RGB_WIDTH, height, processAlpha);
			} else {
				// Outside the base graphics, the right and bottom edges of the clip serve as the
				// display bounds.
				drawPartialRgb(g, g.getClipX() + g.getClipWidth(), g.getClipY() + g.getClipHeight(),
						intBuffer, RGB_SCANLENGTH, offset % RGB_SCANLENGTH, offset / RGB_SCANLENGTH,
						drawX, y, RGB_WIDTH, height, processAlpha);
			}
		}
	}

	// Perspective drawing of palette indexed pixels: the span runs from (x|y) to endX, its top and bottom edges
	// are interpolated between the start and end values.
	static final int[] drawIndexedSpans(Graphics g, byte[] indexedPixels, int[] palette, int[] buffer, int x, int y,
			int width, int height, int endX, int endTop, int endBottom, int startBottom, int effects) {
		int writeStart = 0;

		int spanEnd = getCanvasHeight();
		int screenWidth = getCanvasWidth();

		int crossSize;
		int startTop;
		// correct X and Y depending on rotation
		if (GameConfig.landscape_useRotatedModules) {
			startTop = screenWidth - x - width;
			crossSize = width;
		} else {
			crossSize = height;
			height = width;
			startTop = y;
			y = x;
		}

		// Nothing is drawn unless the span is non-empty, neither edge is inverted, and the span
		// overlaps [0, spanEnd).
		if (endX > y && startBottom >= startTop && endBottom >= endTop && (endX > 0 && y < spanEnd)) {
			int length = endX - y;
			int srcLengthFixed = toFixed(height);
			// Source advance per span pixel in fixed point. A 32 pixel source over a 64 pixel span
			// moves half a source pixel per step.
			int srcStep = srcLengthFixed / length;
			int srcPos;
			// Effect bit 1 mirrors: start on the last source pixel and step backwards.
			if ((effects & 1) != 0) {
				srcPos = srcLengthFixed - fixedOne;
				srcStep = -srcStep;
			} else {
				srcPos = 0;
			}
			int topStep = toFixed(endTop - startTop) / length;
			int bottomStep = toFixed(endBottom - startBottom) / length;
			int topSlope = 0;
			if (endTop != startTop) {
				// Span pixels per pixel of top edge movement. It turns the distance the top edge
				// lies past screenWidth into a count of span pixels to cut. A flat top edge leaves
				// it 0, so that clipping cuts nothing.
				topSlope = toFixed(length) / absValue(endTop - startTop);
			}
			int startTopFixed = toFixed(startTop);
			int startBottomFixed = toFixed(startBottom);
			// For a span starting before 0, skip the hidden part and advance source and edges by
			// the same count. Stop if the source position leaves the image.
			if (y < 0) {
				int skipped = 0 - y;
				length -= skipped;
				srcPos = srcStep * skipped + srcPos;
				if (srcPos < 0 || srcPos >= srcLengthFixed) {
					return null;
				}
				startBottomFixed = skipped * bottomStep + startBottomFixed;
				startTop = fromFixed(topStep * skipped + startTopFixed);
				startBottom = fromFixed(startBottomFixed);
			} else {
				// writeStart is the screen line of the first drawn pixel. It stays 0 when the
				// start was clipped.
				writeStart = y;
			}
			int srcIndex = fromFixed(srcPos);
			if (srcIndex >= 0 && srcIndex < height && length > 0) {
				// From here on, spanEnd is always one past the last screen line written.
				if (endX > spanEnd) {
					int overflow = endX - spanEnd;
					length -= overflow;
					endTop = fromFixed(toFixed(endTop) - topStep * overflow);
					endBottom = fromFixed(toFixed(endBottom) - overflow * bottomStep);
				} else {
					spanEnd = endX;
				}
				if (startTop >= screenWidth) {
					int clipped = fromFixed((startTop - screenWidth + 1) * topSlope);
					length -= clipped;
					writeStart += clipped;
					srcPos += srcStep * clipped;
					if (srcPos < 0 || srcPos >= srcLengthFixed) {
						return null;
					}
					startBottom = fromFixed(startBottomFixed + bottomStep * clipped);
					startTop = screenWidth - 1;
					toFixed(startTop);
				}
				if (endTop >= screenWidth) {
					int clipped = fromFixed((endTop - screenWidth + 1) * topSlope);
					length -= clipped;
					endBottom = fromFixed(toFixed(endBottom) - clipped * bottomStep);
					endTop = screenWidth - 1;
					spanEnd = writeStart + length;
				}
				if (length > 0) {
					int minTop = Math.min(startTop, endTop);
					int maxBottom = Math.max(endBottom, startBottom);
					int spanHeight = (maxBottom > screenWidth ? screenWidth : maxBottom) - minTop;
					if (spanHeight > 0) {
						// the buffer is filled and written in blocks of lines
						int blockSize = buffer.length / spanHeight;
						int blockCount = (spanEnd - writeStart) / blockSize;
						int blockTop = startTop;
						int block = 0;
						int blockBottom = startBottom;
						while (block < blockCount) {
							// Edges at the end of this block are interpolated linearly over the
							// whole span. The block's height is the bounding box of its start and
							// end edges, cut at screenWidth.
							int nextTop = startTop + (endTop - startTop) * blockSize * (block + 1) / length;
							int nextBottom = startBottom + (endBottom - startBottom) * blockSize * (block + 1) / length;
							int top = min(blockTop, nextTop);
							int rawBottom;
							int bottom = rawBottom = max(nextBottom, blockBottom);
							if (rawBottom > screenWidth) {
								bottom = screenWidth;
							}
							int blockHeight = bottom - top;
							// Returns the advanced source position, which the next block continues
							// from.
							srcPos = drawTexturedSpan(buffer, indexedPixels, palette, blockSize, blockHeight, height,
									crossSize, srcPos, writeStart + blockSize * block,
									writeStart + (block + 1) * blockSize, top, bottom, toFixed(blockTop),
									toFixed(blockBottom), srcStep, topStep, bottomStep);
							if (GameConfig.landscape_useRotatedModules) {
								writePixelData(g, buffer, 0, blockHeight, screenWidth - top - blockSize,
										writeStart + blockSize * block, blockHeight, blockSize, true);
							} else {
								writePixelData(g, buffer, 0, blockSize, writeStart + blockSize * block, top, blockSize,
										blockHeight, true);
							}
							block++;
							blockTop = nextTop;
							blockBottom = nextBottom;
						}
						// Lines left after the full blocks. They reuse the edges reached by the
						// last block.
						int remaining = length - blockSize * blockCount;
						if (remaining > 0) {
							int top = min(blockTop, endTop);
							int rawBottom;
							int bottom = rawBottom = max(endBottom, blockBottom);
							if (rawBottom > screenWidth) {
								bottom = screenWidth;
							}
							int blockHeight = bottom - top;
							drawTexturedSpan(buffer, indexedPixels, palette, remaining, blockHeight, height,
									crossSize, srcPos, writeStart + blockSize * blockCount, spanEnd, top, bottom,
									toFixed(blockTop), toFixed(blockBottom), srcStep, topStep, bottomStep);
							if (GameConfig.landscape_useRotatedModules) {
								writePixelData(g, buffer, 0, blockHeight, screenWidth - top - blockHeight,
										writeStart + blockSize * blockCount, blockHeight, remaining, true);
							} else {
								writePixelData(g, buffer, 0, remaining, writeStart + blockSize * blockCount, top,
										remaining, blockHeight, true);
							}
						}
					}
				}
			}
		}
		return null;
	}

	static final int[] getModulePixel(Graphics g, byte[] indexedPixels, int[] palette, int[] buffer, int x, int y,
			int width, int height, int effects, int blendMode, int blendParam, int blendParam2, boolean flag) {

		printDebug(
				"WARNING: ADDITIVE/MULTIPLICATIVE/OVERLAY effects are NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");

		// The indexed pixels are expanded to ARGB first, then the ARGB blend routine does the
		// work.
		int[] pixels = expandPalette(indexedPixels, palette, buffer);

		return applyTransform(g, pixels, buffer, x, y, width, height, effects, blendMode, blendParam,
				blendParam2, flag);

	}

	private static final int[] scaleIndexedImage(Graphics g, byte[] indexedPixels, int[] palette, int[] buffer, int x,
			int y, int srcWidth, int srcHeight, int scaleX, int scaleY, int alpha, boolean flag1, boolean flag2,
			int effects) {
		// indexedPixels - the indexed pixels to be resized (8bits)
		// srcWidth, srcHeight - the dimensions of indexedPixels
		// scaleX, scaleY - the requested size in percent of the source size

		// positioning : (x, y) => top left draw point

		if (null == indexedPixels) {
			checkCondition(false, "PFX_ProcessScaling: src cannot be null!");
		}

		final int iLength = indexedPixels.length;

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

		//
		// Process the transformations for the indexedPixels
		//
		int effectFlip = effects & ~(0x1);
		int effectRotate;
		if ((effects & 4) != 0) {
			effectRotate = 0;
		} else {
			effectRotate = effects;
			effects = effectFlip;
		}

		int[] lineBuffer;
		byte[] srcPixels;
		if (effects != 0) {
			if ((effects & 4) != 0) {
				// Rotation swaps source width and height, using the static fields as temporaries
				// and leaving them set.
				initStage = srcHeight;
				frameTick = srcWidth;
				srcWidth = initStage;
				srcHeight = frameTick;
			}
			srcPixels = Sprite.transformRGB(indexedPixels, srcWidth, srcHeight, effects, null);
			lineBuffer = Sprite.obtainIntArray(null, srcWidth, srcHeight);
		} else {
			lineBuffer = buffer;
			srcPixels = indexedPixels;
		}

		// calculate the actual scaled size; Round to first byte of the overflow
		int iWidth = srcWidth * scaleX / 100 + ((scaleX * srcWidth % 100 != 0) ? 1 : 0);
		int iHeight = srcHeight * scaleY / 100 + ((scaleY * srcHeight % 100 != 0) ? 1 : 0);

		if (iWidth > 0 && iHeight > 0) {
			// Source pixels per destination pixel in fixed point. 30 source pixels over 45
			// destination pixels give two thirds of fixedOne.
			int dX = (srcWidth << GameConfig.math_fixedPointBase) / iWidth;
			int dY = (srcHeight << GameConfig.math_fixedPointBase) / iHeight;

			int screenWidth, screenHeight;
			if (GameConfig.landscape_useRotatedModules) {
				screenWidth = getCanvasHeight();
				screenHeight = getCanvasWidth();
			} else {
				screenWidth = getCanvasWidth();
				screenHeight = getCanvasHeight();
			}

			// clip against the left and top edge
			int clipSourceX;
			int areaWidth;
			// clipSourceX counts the destination columns hidden left of 0. areaWidth is what stays
			// visible.
			if (x < 0) {
				areaWidth = iWidth + x;
				if (areaWidth <= 0) {
					return null;
				}
				clipSourceX = -x;
				x = 0;
			} else {
				areaWidth = iWidth;
				clipSourceX = 0;
			}

			int clipSourceY;
			if (y < 0) {
				iHeight += y;
				if (iHeight <= 0) {
					return null;
				}
				clipSourceY = -y;
				y = 0;
			} else {
				clipSourceY = 0;
			}

			// clip against the right and bottom edge
			int endX;
			if (x + areaWidth > screenWidth) {
				areaWidth = screenWidth - x;
				if (areaWidth <= 0) {
					return null;
				}
				// endX is the exclusive end column in destination coordinates, counted from the
				// unclipped left edge.
				endX = clipSourceX + areaWidth;
			} else {
				endX = iWidth;
			}

			if (y + iHeight > screenHeight) {
				iHeight = screenHeight - y;
				if (iHeight <= 0) {
					return null;
				}
				int endY = clipSourceY + iHeight;
			}

			// Allow renderer to commit line by line to screen
			int rows = lineBuffer.length / areaWidth;

			if (rows <= 0) {
				printDebug("PFX_ProcessScaling Warning: Scale size is too big for the current buffer size: "
						+ lineBuffer.length + " / " + areaWidth + ". Effect is not performed");
			} else if (alpha < 0) {
				// lines are filled from the bottom up
				int start = rows * areaWidth;
				int startSrcRow;
				// Without mirroring, columns are read right to left, so dX is negated. With
				// mirroring the negative order is undone by starting from the mirrored column.
				if ((effectRotate & 1) != 0) {
					startSrcRow = (iWidth - endX) * dX;
				} else {
					startSrcRow = (endX - 1) * dX;
					dX = -dX;
				}

				// The first batch written is the remainder, so every later batch is full. With 10
				// lines and 4 rows per batch: 2 lines at y+8, then 4 at y+4, then 4 at y.
				int lineCount = iHeight - iHeight / rows * rows;

				if (lineCount == 0) {
					lineCount = rows;
				}

				int bufferPos = lineCount * areaWidth;
				int srcY = (clipSourceY + iHeight) * dY;
				int chunkRows = lineCount;
				int flipDestY = y + iHeight - lineCount;

				while (--iHeight >= 0) {
					srcY -= dY;
					// The row offset is kept in fixed point so that the column step can be added
					// to it directly.
					int srcX = ((srcY >> GameConfig.math_fixedPointBase) * srcWidth << GameConfig.math_fixedPointBase) + startSrcRow;
					int procX = endX;
					while (true) {
						procX--;
						if (procX < clipSourceX) {
							break;
						}
						if (srcX >> GameConfig.math_fixedPointBase >= iLength) {
							checkCondition(false,
									"PFX_ProcessScaling: Source image position it's outside image range!");
						}

						bufferPos--;
						// Masking makes the signed byte a palette index in 0..255.
						lineBuffer[bufferPos] = palette[srcPixels[srcX >> GameConfig.math_fixedPointBase] & 0xFF];

						srcX += dX;
					}

					if (--lineCount == 0) {
						writePixelData(g, lineBuffer, 0, areaWidth, x, flipDestY, areaWidth, chunkRows, flag1);

						chunkRows = rows;
						flipDestY -= rows;
						bufferPos = start;
						lineCount = rows;
					}
				}

			} else {
				int srcX;
				if ((effectRotate & 1) != 0) {
					// Mirrored reading starts at the last visible column counted from the right
					// edge.
					srcX = (iWidth - clipSourceX - 1) * dX;
					dX = -dX;
				} else {
					srcX = clipSourceX * dX;
				}

				int lineCount;

				if (!flag2 && !flag1) {
					// The palette alpha is replaced by the constant alpha for every pixel.
					int alphaBits = (alpha & 0xFF) << 24;
					int procY = 0;
					int srcY = clipSourceY * dY;
					lineCount = rows;
					int bufferPos = 0;

					while (procY < iHeight) {
						int srcPos = (srcY >> GameConfig.math_fixedPointBase) * srcWidth;
						int procX = 0;
						int srcXPos = srcX;
						while (procX < areaWidth) {

							lineBuffer[bufferPos] = palette[srcPixels[(srcXPos >> GameConfig.math_fixedPointBase) + srcPos]
									& 0xFF] & 0xFFFFFF | alphaBits;

							procX++;
							srcXPos += dX;
							bufferPos++;
						}

						if (--lineCount == 0) {
							writePixelData(g, lineBuffer, 0, areaWidth, x, y, areaWidth, rows, true);

							y += rows;
							bufferPos = 0;
							lineCount = rows;
						}

						procY++;
						srcY += dY;
					}

				} else if (!flag2 && flag1) {
					int alphaBits = (alpha & 0xFF) << 24;
					int procY = 0;
					int srcY = clipSourceY * dY;
					lineCount = rows;
					int bufferPos = 0;

					while (procY < iHeight) {
						int srcPos = (srcY >> GameConfig.math_fixedPointBase) * srcWidth;
						int procX = 0;
						int srcXPos = srcX;

						while (procX < areaWidth) {
							int colour = palette[srcPixels[(srcXPos >> GameConfig.math_fixedPointBase) + srcPos] & 0xFF]
									& 0xFFFFFF;

							// magenta is the transparent colour key
							if (colour != 0x00FF00FF) {
								lineBuffer[bufferPos] = colour | alphaBits;
								bufferPos++;
							} else {
								lineBuffer[bufferPos] = 0x00000000;
								bufferPos++;
							}

							procX++;
							srcXPos += dX;
						}

						if (--lineCount == 0) {
							writePixelData(g, lineBuffer, 0, areaWidth, x, y, areaWidth, rows, true);

							y += rows;
							bufferPos = 0;
							lineCount = rows;
						}

						procY++;
						srcY += dY;
					}

				} else {
					int procY = 0;
					int srcY = clipSourceY * dY;
					lineCount = rows;
					int bufferPos = 0;

					while (procY < iHeight) {
						int srcPos = (srcY >> GameConfig.math_fixedPointBase) * srcWidth;
						int procX = 0;
						int srcXPos = srcX;
						while (procX < areaWidth) {
							int index = (srcXPos >> GameConfig.math_fixedPointBase) + srcPos;
							// Palette alpha is scaled by alpha / 256. 255 at alpha 128 gives 127.
							int alphaBits = ((palette[srcPixels[index] & 0xFF] >> 24 & 0xFF) * alpha >> 8 & 0xFF & 0xFF)
									<< 24;

							lineBuffer[bufferPos] = palette[srcPixels[index] & 0xFF] & 0xFFFFFF | alphaBits;

							procX++;
							srcXPos += dX;
							bufferPos++;
						}

						if (--lineCount == 0) {
							writePixelData(g, lineBuffer, 0, areaWidth, x, y, areaWidth, rows, true);

							y += rows;
							bufferPos = 0;
							lineCount = rows;
						}

						procY++;
						srcY += dY;
					}

				}

				// Lines filled since the last full batch. With 4 rows per batch and 10 lines, the
				// last 2 lines are written here.
				if (lineCount != rows) {
					// write last lines
					writePixelData(g, lineBuffer, 0, areaWidth, x, y, areaWidth, rows - lineCount, true);
				}
			}
		}
		return null;
	}

	private static final int[] applyShineEffect(Graphics g, byte[] indexedPixels, int[] palette, int[] buffer,
			int x, int y, int width, int height, int effects, boolean flag) {

		printDebug(
				"WARNING: SHINE effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");

		// Expanded to ARGB first, then handled by the ARGB shine routine.
		int[] pixels = expandPalette(indexedPixels, palette, buffer);
		return applyShineArgb(g, pixels, buffer, x, y, width, height, flag);

	}

	private static final int[] applyStencilEffect(Graphics g, byte[] indexedPixels, int[] palette, int[] buffer,
			int pixelCount, int stencilValue, boolean flag1, boolean flag2) {

		printDebug(
				"WARNING: STENCIL effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");

		// Expanded to ARGB first, then handled by the ARGB stencil routine.
		int[] pixels = expandPalette(indexedPixels, palette, buffer);
		return applyStencilArgb(g, pixels, buffer, pixelCount, stencilValue, flag1, flag2);

	}

	static final int[] applyEffects(Graphics g, int[] buffer, int x, int y, int width, int height,
			int spriteEffects, boolean pixelCorrection, boolean flag) {

		// The arguments are also kept in the static fields and outlive this call.
		alphaFlag = pixelCorrection;
		initStage = width;
		frameTick = height;

		int[] buffer2;
		int[] array2;

		// Stencil, colour filter, shine and colour mix (0x4000, 0x1000, 0x400, 0x200) get their
		// pixels pre-transformed with the sprite effects. Rotation also swaps width and height.
		if ((effectFlags & 0x5600) != 0) {
			if ((spriteEffects & 4) != 0) {
				initStage = height;
				frameTick = width;
				width = initStage;
				height = frameTick;
			}
			buffer2 = Sprite.transformARGB(buffer, width, height, spriteEffects);
		} else {
			buffer2 = buffer;
		}

		array2 = Sprite.obtainIntArray(buffer2, width, height);

		// scaling
		if ((effectFlags & 0x2000) != 0) {
			if (GameConfig.pfx_useSpriteEffectScale) {
				flag = resolveToggle(flag, effectParams[13][0]);
				return applyScaledImage(g, buffer2, array2, x, y, width, height, getModeA(), getModeB(),
						effectParams[13][2], pixelCorrection, flag, spriteEffects);
			}
		}
		else if ((effectFlags & 0x1000) != 0) {
			if (GameConfig.pfx_useSpriteEffectBlend) {
				flag = resolveToggle(flag, effectParams[12][0]);
				return processAlphaBlend(buffer2, array2, width * height, effectParams[12][1], pixelCorrection, flag);
			}
		}
		else if ((effectFlags & 0x200) != 0) {
			if (GameConfig.pfx_useSpriteEffectGrayscale) {
				flag = resolveToggle(flag, effectParams[9][0]);
				return processGrayscale(buffer2, array2, width * height,
						effectParams[9][2], effectParams[9][1], pixelCorrection, flag);
			}
		}
		// shine
		else if ((effectFlags & 0x400) != 0) {
			if (GameConfig.pfx_useSpriteEffectShine) {
				flag = resolveToggle(flag, effectParams[10][0]);
				return applyShineArgb(g, buffer2, array2, x, y, width, height, flag);
			}
		}
		// blend effects, the blend mode is passed in the 0x1E0 bits
		else if ((effectFlags & 0x20) != 0) {
			if (GameConfig.pfx_useSpriteEffectAdditive) {
				return applyTransform(g, buffer2, array2, x, y, width, height, spriteEffects,
						(effectFlags & 0x1E0), effectParams[5][0], 0, true);
			}
		}
		else if ((effectFlags & 0x40) != 0) {
			if (GameConfig.pfx_useSpriteEffectMultiplicative) {
				return applyTransform(g, buffer2, array2, x, y, width, height, spriteEffects,
						effectFlags & 0x1e0, effectParams[6][0], 0, true);
			}
		}
		else if ((effectFlags & 0x80) != 0) {
			if (GameConfig.pfx_useSpriteEffectOverlay) {
				return applyTransform(g, buffer2, array2, x, y, width, height, spriteEffects,
						effectFlags & 0x1e0, effectParams[7][0], effectParams[7][1], true);
			}
		}
		else if ((effectFlags & 0x100) != 0) {
			if (GameConfig.pfx_useSpriteEffectColorDodge) {
				return applyTransform(g, buffer2, array2, x, y, width, height, spriteEffects,
						effectFlags & 0x1e0, effectParams[8][0], 0, true);
			}
		}
		// stencil
		else if ((effectFlags & 0x4000) != 0) {
			if (GameConfig.pfx_useSpriteEffectStencil) {
				return applyStencilArgb(g, buffer2, array2, width * height, effectParams[14][0],
						pixelCorrection, flag);
			}
		}
		// perspective transformation
		else if ((effectFlags & 0x8000) != 0) {
			if (GameConfig.pfx_useSpriteEffectPerspective) {

				if (effectParams[15][0] == 1) // X axis
				{
					printDebug("PFX_ProcessXPerspective not implemented yet!");
				} else if (effectParams[15][0] == 2) // Y axis
				{
					// Row 15 holds the type in 0, end position in 1, end top in 2, end bottom in 4
					// and start bottom in 6.
					return drawArgbSpans(g, buffer2, array2, x, y, width, height, effectParams[15][1],
							effectParams[15][2], effectParams[15][4], effectParams[15][6],
							spriteEffects);

				} else {
					printDebug("PFX_ProcessSpriteEffects Perspective transformation used but type not set!");
				}
			}
		}

		return null;
	}

	// Perspective drawing of ARGB pixels: the span runs from (x|y) to endX, its top and bottom edges
	// are interpolated between the start and end values.
	static final int[] drawArgbSpans(Graphics g, int[] pixels, int[] buffer, int x, int y, int width, int height,
			int endX, int endTop, int endBottom, int startBottom, int effects) {
		int writeStart = 0;

		int spanEnd = getCanvasHeight();
		int screenWidth = getCanvasWidth();

		int crossSize;
		int startTop;
		// correct X and Y depending on rotation
		if (GameConfig.landscape_useRotatedModules) {
			startTop = screenWidth - x - width;
			crossSize = width;
		} else {
			crossSize = height;
			height = width;
			startTop = y;
			y = x;
		}

		if (endX > y && startBottom >= startTop && endBottom >= endTop && (endX > 0 && y < spanEnd)) {
			int length = endX - y;
			int srcLengthFixed = toFixed(height);
			int srcStep = srcLengthFixed / length;
			int srcPos;
			if ((effects & 1) != 0) {
				srcPos = srcLengthFixed - fixedOne;
				srcStep = -srcStep;
			} else {
				srcPos = 0;
			}
			int topStep = toFixed(endTop - startTop) / length;
			int bottomStep = toFixed(endBottom - startBottom) / length;
			int topSlope = 0;
			if (endTop != startTop) {
				topSlope = toFixed(length) / absValue(endTop - startTop);
			}
			int startTopFixed = toFixed(startTop);
			int startBottomFixed = toFixed(startBottom);
			if (y < 0) {
				int skipped = 0 - y;
				length -= skipped;
				srcPos = srcStep * skipped + srcPos;
				if (srcPos < 0 || srcPos >= srcLengthFixed) {
					return null;
				}
				startBottomFixed = skipped * bottomStep + startBottomFixed;
				startTop = fromFixed(topStep * skipped + startTopFixed);
				startBottom = fromFixed(startBottomFixed);
			} else {
				writeStart = y;
			}
			int srcIndex = fromFixed(srcPos);
			if (srcIndex >= 0 && srcIndex < height && length > 0) {
				if (endX > spanEnd) {
					int overflow = endX - spanEnd;
					length -= overflow;
					endTop = fromFixed(toFixed(endTop) - topStep * overflow);
					endBottom = fromFixed(toFixed(endBottom) - overflow * bottomStep);
				} else {
					spanEnd = endX;
				}
				if (startTop >= screenWidth) {
					int clipped = fromFixed((startTop - screenWidth + 1) * topSlope);
					length -= clipped;
					writeStart += clipped;
					srcPos += srcStep * clipped;
					if (srcPos < 0 || srcPos >= srcLengthFixed) {
						return null;
					}
					startBottom = fromFixed(startBottomFixed + bottomStep * clipped);
					startTop = screenWidth - 1;
					toFixed(startTop);
				}
				if (endTop >= screenWidth) {
					int clipped = fromFixed((endTop - screenWidth + 1) * topSlope);
					length -= clipped;
					spanEnd = writeStart + length;
					endBottom = fromFixed(toFixed(endBottom) - clipped * bottomStep);
					endTop = screenWidth - 1;
				}
				if (length > 0) {
					int minTop = Math.min(startTop, endTop);
					int maxBottom = Math.max(endBottom, startBottom);
					int spanHeight = (maxBottom > screenWidth ? screenWidth : maxBottom) - minTop;
					if (spanHeight > 0) {
						// the buffer is filled and written in blocks of lines
						int blockSize = buffer.length / spanHeight;
						int blockCount = (spanEnd - writeStart) / blockSize;
						int blockTop = startTop;
						int block = 0;
						int blockBottom = startBottom;
						while (block < blockCount) {
							int nextTop = startTop + (endTop - startTop) * blockSize * (block + 1) / length;
							int nextBottom = startBottom + (endBottom - startBottom) * blockSize * (block + 1) / length;
							int top = min(blockTop, nextTop);
							int rawBottom;
							int bottom = rawBottom = max(nextBottom, blockBottom);
							if (rawBottom > screenWidth) {
								bottom = screenWidth;
							}
							int blockHeight = bottom - top;
							// Returns the advanced source position, which the next block continues
							// from.
							srcPos = drawSpan(buffer, pixels, blockSize, blockHeight, height, crossSize, srcPos,
									writeStart + blockSize * block, writeStart + (block + 1) * blockSize, top, bottom,
									toFixed(blockTop), toFixed(blockBottom), srcStep, topStep, bottomStep);
							if (GameConfig.landscape_useRotatedModules) {
								writePixelData(g, buffer, 0, blockHeight, screenWidth - top - blockSize,
										writeStart + blockSize * block, blockHeight, blockSize, true);
							} else {
								writePixelData(g, buffer, 0, blockSize, writeStart + blockSize * block, top, blockSize,
										blockHeight, true);
							}
							block++;
							blockTop = nextTop;
							blockBottom = nextBottom;
						}
						// Lines left after the full blocks. They reuse the edges reached by the
						// last block.
						int remaining = length - blockSize * blockCount;
						if (remaining > 0) {
							int top = min(blockTop, endTop);
							int rawBottom;
							int bottom = rawBottom = max(endBottom, blockBottom);
							if (rawBottom > screenWidth) {
								bottom = screenWidth;
							}
							int blockHeight = bottom - top;
							drawSpan(buffer, pixels, remaining, blockHeight, height, crossSize, srcPos,
									writeStart + blockSize * blockCount, spanEnd, top, bottom, toFixed(blockTop),
									toFixed(blockBottom), srcStep, topStep, bottomStep);
							if (GameConfig.landscape_useRotatedModules) {
								writePixelData(g, buffer, 0, blockHeight, screenWidth - top - blockHeight,
										writeStart + blockSize * blockCount, blockHeight, remaining, true);
							} else {
								writePixelData(g, buffer, 0, remaining, writeStart + blockSize * blockCount, top,
										remaining, blockHeight, true);
							}
						}
					}
				}
			}
		}
		return null;
	}

    /**
     * This clips the sprite to the current clip and can capture the background into destPixels. It
     * then blends srcPixels into it, with flips and rotation from bits 1, 2 and 4 of
     * transformFlags. It returns destPixels when any part is visible, otherwise srcPixels
     * untouched.
     */
    static final int[] applyTransform(Graphics gfx, int[] srcPixels, int[] destPixels, int posX, int posY, int width, int height,
            int transformFlags, int effectFlags, int intensity, int blendParam, boolean readBackground) {
        int clipX = getClipStart(gfx);
        int clipY = getClipEnd(gfx);
        int clipWidth = getClipSizeA(gfx);
        int clipHeight = getClipSizeB(gfx);
        int areaX;
        int areaWidth;
        // On a rotated screen the vertical clip span becomes the horizontal one, mirrored against
        // the screen height, and the horizontal span becomes the vertical one.
        if (GameConfig.landscape_useRotatedModules) {
            areaX = getCanvasHeight() - clipY - clipHeight;
            clipY = clipX;
            areaWidth = clipHeight;
            clipHeight = clipWidth;
        } else {
            areaX = clipX;
            areaWidth = clipWidth;
        }
        // Bit 4 swaps the output width and height (90 degree rotation)
        int outWidth;
        if ((transformFlags & 4) != 0) {
            outWidth = height;
            height = width;
        } else {
            outWidth = width;
        }
        int visibleHeight;
        if (posY + height > clipHeight + clipY) {
            visibleHeight = clipHeight + clipY - posY;
        } else {
            visibleHeight = height;
        }
        int visibleWidth;
        if (posX + outWidth > areaWidth + areaX) {
            visibleWidth = areaWidth + areaX - posX;
        } else {
            visibleWidth = outWidth;
        }
        int skipX;
        // Left and top trimming shrink the visible size. skipX and skipY remember the offset so
        // captured pixels land in the right place of the full-size buffer.
        if (posX < areaX) {
            skipX = areaX - posX;
            visibleWidth -= skipX;
            posX += areaX - posX;
        } else {
            skipX = 0;
        }
        int skipY;
        if (posY < clipY) {
            skipY = clipY - posY;
            visibleHeight -= skipY;
            posY += clipY - posY;
        } else {
            skipY = 0;
        }
        int[] sprite;
        // When nothing survives the clip, initStage, frameTick and alphaFlag keep their
        // previous values.
        if (outWidth > 0 && visibleWidth > 0) {
            if (height > 0 && visibleHeight > 0) {
                int bufferSize = (outWidth + 1) * height;
                if (readBackground) {
                    readPixelData(destPixels, 0, visibleWidth, posX, posY, visibleWidth, visibleHeight);
                }
                // Spread the captured rows over the full output size
                if (visibleWidth != outWidth || visibleHeight != height) {
                    // Copy from the last row up. Each row's new offset is never below its old one,
                    // because visibleWidth is at most outWidth, so copying upward would overwrite
                    // rows not yet moved. With visibleWidth 3, outWidth 5 and skipX 2, row 1 moves
                    // from 3 to 7 and row 0 moves from 0 to 2.
                    for (int row = visibleHeight - 1; row >= 0; row--) {
                        System.arraycopy(destPixels, row * visibleWidth, destPixels, (row + skipY) * outWidth + skipX, visibleWidth);
                    }
                }
                // Rotated: bit 1 reverses rows and bit 2 reverses the column walk. Each output
                // column moves height entries, one source row, so an output row reads down a
                // source column.
                if ((transformFlags & 4) != 0) {
                    int rowEnd;
                    int rowStep;
                    int rowStart;
                    if ((transformFlags & 1) != 0) {
                        rowEnd = -1;
                        rowStep = -1;
                        rowStart = height - 1;
                    } else {
                        rowEnd = height;
                        rowStep = 1;
                        rowStart = 0;
                    }
                    int colLast = outWidth - 1;
                    int colStep = -height;
                    int colStart = (outWidth - 1) * height;
                    if ((transformFlags & 2) != 0) {
                        colStep = height;
                        colStart = 0;
                    }
                    // The passes run in the order 0x20, 0x40, 0x80, 0x100 on the same destPixels,
                    // so combined flags stack.
                    if ((effectFlags & 0x20) != 0) {
                        blendAdd(srcPixels, rowStart, colStart, rowStep, destPixels, rowStart, rowStep, rowEnd, colLast, colStep, intensity);
                    }
                    if ((effectFlags & 0x40) != 0) {
                        blendMultiplyAdd(srcPixels, rowStart, colStart, rowStep, destPixels, rowStart, rowStep, rowEnd, colLast, colStep, intensity);
                    }
                    if ((effectFlags & 0x80) != 0) {
                        blendMultiply(srcPixels, rowStart, colStart, rowStep, destPixels, rowStart, rowStep, rowEnd, colLast, colStep, intensity, blendParam);
                    }
                    if ((effectFlags & 0x100) != 0) {
                        blendColorDodge(srcPixels, rowStart, colStart, rowStep, destPixels, rowStart, rowStep, rowEnd, colLast, colStep, intensity);
                    }
                } else {
                    // Not rotated: bit 2 reverses rows and bit 1 reverses columns.
                    int rowEnd;
                    int rowStep;
                    int rowStart;
                    if ((transformFlags & 2) != 0) {
                        rowEnd = -1;
                        rowStep = -1;
                        rowStart = height - 1;
                    } else {
                        rowEnd = height;
                        rowStep = 1;
                        rowStart = 0;
                    }
                    int colLast = outWidth - 1;
                    int colStep;
                    int colStart;
                    if ((transformFlags & 1) != 0) {
                        colStep = -1;
                        colStart = outWidth - 1;
                    } else {
                        colStep = 1;
                        colStart = 0;
                    }
                    // Source rows are width pixels apart, so source row positions are scaled here
                    // while the destination keeps plain row indices.
                    int srcRowStep = rowStep * width;
                    int srcRowStart = rowStart * width;
                    if ((effectFlags & 0x20) != 0) {
                        blendAdd(srcPixels, srcRowStart, colStart, srcRowStep, destPixels, rowStart, rowStep, rowEnd, colLast, colStep, intensity);
                    }
                    if ((effectFlags & 0x40) != 0) {
                        blendMultiplyAdd(srcPixels, srcRowStart, colStart, srcRowStep, destPixels, rowStart, rowStep, rowEnd, colLast, colStep, intensity);
                    }
                    if ((effectFlags & 0x80) != 0) {
                        blendMultiply(srcPixels, srcRowStart, colStart, srcRowStep, destPixels, rowStart, rowStep, rowEnd, colLast, colStep, intensity, blendParam);
                    }
                    if ((effectFlags & 0x100) != 0) {
                        blendColorDodge(srcPixels, srcRowStart, colStart, srcRowStep, destPixels, rowStart, rowStep, rowEnd, colLast, colStep, intensity);
                    }
                }
                initStage = outWidth;
                frameTick = height;
                // Only this effect clears alphaFlag, when intensity is 255 or more. The others
                // only set it.
                alphaFlag = intensity < 255;
                sprite = destPixels;
            } else {
                sprite = srcPixels;
            }
        } else {
            sprite = srcPixels;
        }
        return sprite;
    }

    /**
     * This scales by scaleX and scaleY percent, where 100 means unchanged, and clips to the
     * screen. It draws straight through writePixelData in chunks and always returns null. A
     * negative alpha copies pixels; otherwise alpha is applied by the hasAlpha and colorKey mode.
     */
    private static final int[] applyScaledImage(Graphics gfx, int[] srcPixels, int[] destPixels, int posX, int posY,
            int srcWidth, int srcHeight, int scaleX, int scaleY, int alpha, boolean colorKey, boolean hasAlpha,
            int transformFlags) {
        if (srcPixels == null) {
            checkCondition(false, "PFX_ProcessScaling: src cannot be null!");
        }
        int srcContentLen = srcPixels.length;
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
        // Without rotation the horizontal flip is done while scaling
        int flagsNoFlipX = transformFlags & ~1;
        int flipFlags;
        // With bit 4 set, bit 1 stays for transformARGB. Otherwise bit 1 is removed and done by
        // reversing the sampling direction.
        if ((transformFlags & 4) != 0) {
            flipFlags = 0;
        } else {
            flipFlags = transformFlags;
            transformFlags = flagsNoFlipX;
        }
        int[] buffer;
        int[] source;
        // Any remaining transform is done into a new array before scaling. Rotation swaps the
        // source size and records it in initStage and frameTick.
        if (transformFlags != 0) {
            if ((transformFlags & 4) != 0) {
                initStage = srcHeight;
                frameTick = srcWidth;
                srcWidth = initStage;
                srcHeight = frameTick;
            }
            int[] transformedImg;
            source = transformedImg = Sprite.transformARGB(srcPixels, srcWidth, srcHeight, transformFlags);
            buffer = Sprite.obtainIntArray(transformedImg, srcWidth, srcHeight);
        } else {
            buffer = destPixels;
            source = srcPixels;
        }
        // Rounded up: 7 pixels at 150 gives 10 with remainder 50, so 11. 10 at 150 gives exactly
        // 15. A zero scale draws nothing.
        int scaledWidth = srcWidth * scaleX / 100 + (scaleX * srcWidth % 100 != 0 ? 1 : 0);
        int scaledHeight = srcHeight * scaleY / 100 + (scaleY * srcHeight % 100 != 0 ? 1 : 0);
        if (scaledWidth > 0 && scaledHeight > 0) {
            // This is the fixed-point source step per output pixel. Seven pixels scaled to 11 with
            // a shift of 8 give 1792/11 = 162.
            int deltaX = (srcWidth << GameConfig.math_fixedPointBase) / scaledWidth;
            int deltaY = (srcHeight << GameConfig.math_fixedPointBase) / scaledHeight;
            int scrW;
            int scrH;
            if (GameConfig.landscape_useRotatedModules) {
                scrW = getCanvasHeight();
                scrH = getCanvasWidth();
            } else {
                scrW = getCanvasWidth();
                scrH = getCanvasHeight();
            }
            int startX;
            int drawWidth;
            // Negative positions drop leading columns and rows; startX and startY keep sampling
            // aligned. From here scaledHeight counts only the drawn rows. Nothing is drawn when
            // fully off screen.
            if (posX < 0) {
                drawWidth = scaledWidth + posX;
                if (drawWidth <= 0) {
                    return null;
                }
                startX = -posX;
                posX = 0;
            } else {
                drawWidth = scaledWidth;
                startX = 0;
            }
            int startY;
            if (posY < 0) {
                scaledHeight += posY;
                if (scaledHeight <= 0) {
                    return null;
                }
                startY = -posY;
                posY = 0;
            } else {
                startY = 0;
            }
            int endX;
            // endX is one past the last drawn column and equals scaledWidth when the right edge is
            // not clipped.
            if (posX + drawWidth > scrW) {
                drawWidth = scrW - posX;
                if (drawWidth <= 0) {
                    return null;
                }
                endX = startX + drawWidth;
            } else {
                endX = scaledWidth;
            }
            if (posY + scaledHeight > scrH) {
                scaledHeight = scrH - posY;
                if (scaledHeight <= 0) {
                    return null;
                }
                int endY = startY + scaledHeight;
            }
            // These are the rows that fit in buffer at once. Each chunk is drawn before the buffer
            // is reused.
            int rowsPerChunk = buffer.length / drawWidth;
            if (rowsPerChunk <= 0) {
                printDebug(new StringBuffer()
                        .append("PFX_ProcessScaling Warning: Scale size is too big for the current buffer size: ")
                        .append(buffer.length).append(" / ").append(drawWidth).append(". Effect is not performed").toString());
            } else if (alpha < 0) {
                // Rows are filled bottom-up and written out chunk by chunk
                int chunkSize = rowsPerChunk * drawWidth;
                // Columns are written right to left. Without a flip, sampling starts at the last
                // drawn column and steps backwards. With a flip it starts at the mirrored column,
                // scaledWidth - endX, and steps forwards.
                int srcStartX;
                if ((flipFlags & 1) != 0) {
                    srcStartX = (scaledWidth - endX) * deltaX;
                } else {
                    srcStartX = (endX - 1) * deltaX;
                    deltaX = -deltaX;
                }
                // The bottom chunk takes the leftover rows, so every later chunk is full and the
                // top chunk ends exactly at posY. With scaledHeight 10 and rowsPerChunk 4, rows
                // 8-9 go first at posY+8, then rows 4-7, then rows 0-3.
                int rowsLeft = scaledHeight - scaledHeight / rowsPerChunk * rowsPerChunk;
                if (rowsLeft == 0) {
                    rowsLeft = rowsPerChunk;
                }
                int writeIndex = rowsLeft * drawWidth;
                // srcY starts one row below the last drawn row and is decreased before use.
                int srcY = (startY + scaledHeight) * deltaY;
                int chunkRows = rowsLeft;
                int chunkY = posY + scaledHeight - rowsLeft;
                while (--scaledHeight >= 0) {
                    srcY -= deltaY;
                    // The row offset is shifted back into fixed point so a single shift per read
                    // gives the index.
                    int srcX = ((srcY >> GameConfig.math_fixedPointBase) * srcWidth << GameConfig.math_fixedPointBase) + srcStartX;
                    int col = endX;
                    while (true) {
                        col--;
                        if (col < startX) {
                            break;
                        }
                        // The index is checked against the length of srcPixels, taken before any
                        // transform.
                        if (srcX >> GameConfig.math_fixedPointBase >= srcContentLen) {
                            checkCondition(false, "PFX_ProcessScaling: Source image position it's outside image range!");
                        }
                        writeIndex--;
                        buffer[writeIndex] = source[srcX >> GameConfig.math_fixedPointBase];
                        srcX += deltaX;
                    }
                    // After the first partial chunk every chunk is full, so writeIndex restarts at
                    // chunkSize and chunkY moves up a whole chunk.
                    if (--rowsLeft == 0) {
                        writePixelData(gfx, buffer, 0, drawWidth, posX, chunkY, drawWidth, chunkRows, colorKey);
                        chunkRows = rowsPerChunk;
                        chunkY -= rowsPerChunk;
                        writeIndex = chunkSize;
                        rowsLeft = rowsPerChunk;
                    }
                }
            } else {
                // These paths write top-down and left to right. A flip starts at the mirrored
                // first column and steps backwards.
                int srcStartX;
                if ((flipFlags & 1) != 0) {
                    srcStartX = (scaledWidth - startX - 1) * deltaX;
                    deltaX = -deltaX;
                } else {
                    srcStartX = startX * deltaX;
                }
                int rowsLeft;
                // For an opaque source every pixel gets the low byte of alpha.
                if (!hasAlpha && !colorKey) {
                    int alphaBits = (alpha & 0xff) << 24;
                    int row = 0;
                    int srcY = startY * deltaY;
                    rowsLeft = rowsPerChunk;
                    int writeIndex = 0;
                    while (row < scaledHeight) {
                        int srcRow = (srcY >> GameConfig.math_fixedPointBase) * srcWidth;
                        int col = 0;
                        int srcX = srcStartX;
                        while (col < drawWidth) {
                            buffer[writeIndex] = source[(srcX >> GameConfig.math_fixedPointBase) + srcRow] & 0xffffff | alphaBits;
                            col++;
                            srcX += deltaX;
                            writeIndex++;
                        }
                        if (--rowsLeft == 0) {
                            writePixelData(gfx, buffer, 0, drawWidth, posX, posY, drawWidth, rowsPerChunk, true);
                            posY += rowsPerChunk;
                            writeIndex = 0;
                            rowsLeft = rowsPerChunk;
                        }
                        row++;
                        srcY += deltaY;
                    }
                } else if (!hasAlpha && colorKey) {
                    int alphaBits = (alpha & 0xff) << 24;
                    int row = 0;
                    int srcY = startY * deltaY;
                    rowsLeft = rowsPerChunk;
                    int writeIndex = 0;
                    while (row < scaledHeight) {
                        int srcRow = (srcY >> GameConfig.math_fixedPointBase) * srcWidth;
                        int col = 0;
                        int srcX = srcStartX;
                        while (col < drawWidth) {
                            int rgb = source[(srcX >> GameConfig.math_fixedPointBase) + srcRow] & 0xffffff;
                            // Magenta is the transparent color key
                            if (rgb != 16711935) {
                                buffer[writeIndex] = rgb | alphaBits;
                                writeIndex++;
                            } else {
                                // Key pixels become 0, fully transparent.
                                buffer[writeIndex] = 0;
                                writeIndex++;
                            }
                            col++;
                            srcX += deltaX;
                        }
                        if (--rowsLeft == 0) {
                            writePixelData(gfx, buffer, 0, drawWidth, posX, posY, drawWidth, rowsPerChunk, true);
                            posY += rowsPerChunk;
                            writeIndex = 0;
                            rowsLeft = rowsPerChunk;
                        }
                        row++;
                        srcY += deltaY;
                    }
                } else {
                    int row = 0;
                    int srcY = startY * deltaY;
                    rowsLeft = rowsPerChunk;
                    int writeIndex = 0;
                    while (row < scaledHeight) {
                        int srcRow = (srcY >> GameConfig.math_fixedPointBase) * srcWidth;
                        int col = 0;
                        int srcX = srcStartX;
                        while (col < drawWidth) {
                            int srcI = (srcX >> GameConfig.math_fixedPointBase) + srcRow;
                            int alphaBits = ((source[srcI] >> 24 & 0xff) * alpha >> 8 & 0xff & 0xff) << 24;
                            buffer[writeIndex] = source[srcI] & 0xffffff | alphaBits;
                            col++;
                            srcX += deltaX;
                            writeIndex++;
                        }
                        if (--rowsLeft == 0) {
                            writePixelData(gfx, buffer, 0, drawWidth, posX, posY, drawWidth, rowsPerChunk, true);
                            posY += rowsPerChunk;
                            writeIndex = 0;
                            rowsLeft = rowsPerChunk;
                        }
                        row++;
                        srcY += deltaY;
                    }
                }
                // Leftover rows, fewer than a chunk, are flushed here.
                if (rowsLeft != rowsPerChunk) {
                    writePixelData(gfx, buffer, 0, drawWidth, posX, posY, drawWidth, rowsPerChunk - rowsLeft, true);
                }
            }
        }
        return null;
    }

    /**
     * This draws the model first, then fills tmpBuffer with a band of shineColor whose alpha peaks
     * at the band centre and falls off linearly. Only pixels where the model alpha is nonzero get
     * shine. The band is returned, not drawn, and null is returned when the effect is disabled.
     */
    private static final int[] applyShineArgb(Graphics gfx, int[] model, int[] tmpBuffer, int posX, int posY, int width, int height, boolean hasAlpha) {
        if (GameConfig.pfx_useSpriteEffectShine) {
            int shineHorizPos = effectParams[10][1];
            int shineWidth = effectParams[10][2];
            int shineColor = effectParams[10][3] & 0xffffff;
            int shineDepthPix = effectParams[10][5];
            // This is the peak alpha, 2^depth - 1, which is 255 for a depth of 8.
            int shineFadeFactor = (1 << shineDepthPix) - 1;
            // A nonzero field 4 gives the band centre in the same x as posX. It is turned into the
            // band's left edge in sprite columns.
            if (effectParams[10][4] != 0) {
                shineHorizPos = shineHorizPos - posX - (shineWidth >> 1);
            }
            writePixelData(gfx, model, 0, width, posX, posY, width, height, true);
            if (!hasAlpha) {
                int writeIndex = 0;
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int alpha = 0;
                        // Strict bounds cover columns shineHorizPos+1 to
                        // shineHorizPos+shineWidth-1. A shineWidth below 2 covers none, so a
                        // halved width of zero is never divided by.
                        if (x > shineHorizPos && x < shineHorizPos + shineWidth && (model[writeIndex] & ~0xffffff) != 0) {
                            int relDist = x - ((shineWidth >> 1) + shineHorizPos);
                            if (relDist < 0) {
                                relDist = -relDist;
                            }
                            // With depth 8 and width 20, alpha is 255 at the centre, 255 - 1279/10
                            // = 128 five columns away, and 255 - 2303/10 = 25 nine columns away.
                            alpha = shineFadeFactor - ((relDist << shineDepthPix) - 1) / (shineWidth >> 1);
                        }
                        tmpBuffer[writeIndex] = (alpha & 0xff) << 24 | shineColor;
                        writeIndex++;
                    }
                }
            } else {
                int writeIndex2 = 0;
                for (int y2 = 0; y2 < height; y2++) {
                    for (int x2 = 0; x2 < width; x2++) {
                        int alpha2 = 0;
                        if (x2 > shineHorizPos && x2 < shineHorizPos + shineWidth && (model[writeIndex2] & ~0xffffff) != 0) {
                            int relDist2 = x2 - ((shineWidth >> 1) + shineHorizPos);
                            if (relDist2 < 0) {
                                relDist2 = -relDist2;
                            }
                            // There is no -1 here, so five columns away gives 127 before being
                            // scaled by the model alpha over 256.
                            alpha2 = shineFadeFactor - (relDist2 << shineDepthPix) / (shineWidth >> 1);
                        }
                        tmpBuffer[writeIndex2] = (alpha2 * (model[writeIndex2] >> 24 & 0xff) >> 8 & 0xff) << 24 | shineColor;
                        writeIndex2++;
                    }
                }
            }
            // This is always set because the band is translucent.
            alphaFlag = true;
            return tmpBuffer;
        }
        printDebug("PFX_ProcessShineEffect: Shine Effect is not enabled, you must set pfx_useSpriteEffectShine to TRUE!");
        return null;
    }

    /**
     * Pixels with any alpha become stencilColor and fully transparent ones are copied, for the
     * first pixelCount entries. It returns null when the effect is disabled.
     */
    private static final int[] applyStencilArgb(Graphics gfx, int[] cutoutTile, int[] mirrorTile, int pixelCount, int stencilColor, boolean translucent, boolean hasAlpha) {
        if (GameConfig.pfx_useSpriteEffectStencil) {
            int pixelIdx = pixelCount;
            while (pixelIdx > 0) {
                pixelIdx--;
                if ((cutoutTile[pixelIdx] & -16777216) != 0) {
                    mirrorTile[pixelIdx] = stencilColor;
                } else {
                    mirrorTile[pixelIdx] = cutoutTile[pixelIdx];
                }
            }
            // This is set only when stencilColor is not fully opaque.
            if ((stencilColor & -16777216) != -16777216) {
                alphaFlag = true;
            }
            return mirrorTile;
        }
        printDebug("PFX_ProcessStencilEffect: Stencil Effect is not enabled, you must set pfx_useSpriteEffectStencil to TRUE!");
        return null;
    }

    /**
     * Masking with 255 reads each byte as 0-255, so lut needs an entry for every index used. The
     * buffer must hold indexes.length entries.
     */
    private static final int[] expandPalette(byte[] indexes, int[] lut, int[] target) {
        int[] crtPal = Sprite.obtainIntBuffer(target);
        if (crtPal.length < indexes.length) {
            checkCondition(false, new StringBuffer().append("PFX_GetPalIndexARGB error: temporal buffer is too small ").append(crtPal.length).append(" . At least ").append(indexes.length).append(" is needed").toString());
        }
        int idx = indexes.length;
        while (true) {
            idx--;
            if (idx < 0) {
                return crtPal;
            }
            crtPal[idx] = lut[indexes[idx] & 255];
        }
    }

    /**
     * gray goes on as the pixel count, intensity as saturation and colorSat as alpha.
     */
    private static final int[] processPaletteGrayscale(byte[] model, int[] srcPixels8, int[] destPixels8, int gray, int intensity, int colorSat, boolean zIdx, boolean transparent) {
        printDebug("WARNING: GRAYSCALE effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");
        return processGrayscale(expandPalette(model, srcPixels8, destPixels8), destPixels8, gray, intensity, colorSat, zIdx, transparent);
    }

    /**
     * intensity goes on as the pixel count, colorSat as alpha, zIdx as colorKey and transparent as
     * hasAlpha.
     */
    private static final int[] processPaletteBlend(byte[] model, int[] srcPixels8, int[] destPixels8, int intensity, int colorSat, boolean zIdx, boolean transparent) {
        printDebug("WARNING: BLEND effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");
        return processAlphaBlend(expandPalette(model, srcPixels8, destPixels8), destPixels8, intensity, colorSat, zIdx, transparent);
    }

    /**
     * The red byte is the gray value, copied into green and blue; red itself never changes. An
     * alpha of -1 leaves alpha untouched.
     */
    private static final int[] processGrayscale(int[] src, int[] dest, int pixelCount, int saturation, int alpha, boolean colorKey, boolean hasAlpha) {
        if (alpha != -1 && saturation != 0) {
            printDebug("PFX_ProcessGrayscaleEffect: Saturation and Alpha Blend are both none-default! This is currently not supported! Please request it.");
        }
        if (alpha < 0) {
            if (saturation <= 0) {
                while (pixelCount != 0) {
                    pixelCount--;
                    int argb = src[pixelCount];
                    int gray = (argb & 0xff0000) >> 16 & 0xff;
                    dest[pixelCount] = argb & ~0xffff | gray << 8 | gray;
                }
            } else {
                // At full saturation src itself is returned, not dest.
                if (saturation >= 255) {
                    return src;
                }
                while (pixelCount != 0) {
                    pixelCount--;
                    int argb = src[pixelCount];
                    int gray = (argb & 0xff0000) >> 16 & 0xff;
                    dest[pixelCount] = argb & ~0xffff;
                    // Green and blue move from gray toward the original by saturation/256. Red
                    // 200, green 100 and saturation 128 give green 150.
                    dest[pixelCount] = (((((0xff00 & argb) >> 8 & 0xff) - gray) * saturation >> 8) + gray & 0xff) << 8 | dest[pixelCount];
                    dest[pixelCount] = (((argb & 0xff) - gray) * saturation >> 8) + gray & 0xff | dest[pixelCount];
                }
            }
        } else {
            // From here saturation is ignored.
            alphaFlag = true;
            if (hasAlpha) {
                while (pixelCount != 0) {
                    pixelCount--;
                    int gray = (src[pixelCount] & 0xff0000) >> 16 & 0xff;
                    dest[pixelCount] = gray | (((src[pixelCount] >> 24 & 0xff) * alpha >> 8 & 0xff) << 24 | gray << 16 | gray << 8);
                }
            } else if (colorKey) {
                // alpha is not masked here, so it must be 0-255.
                int alphaBits = alpha << 24;
                while (pixelCount != 0) {
                    pixelCount--;
                    int argb = src[pixelCount];
                    // Only the red and blue bytes are tested, so green does not matter for the
                    // key.
                    if ((argb & 0xff00ff) != 16711935) {
                        int gray = (argb & 0xff0000) >> 16 & 0xff;
                        dest[pixelCount] = gray | (gray << 16 | alphaBits | gray << 8);
                    } else {
                        dest[pixelCount] = 0;
                    }
                }
            } else {
                int alphaBits = alpha << 24;
                while (pixelCount != 0) {
                    pixelCount--;
                    int gray = (src[pixelCount] & 0xff0000) >> 16 & 0xff;
                    dest[pixelCount] = gray | (gray << 16 | alphaBits | gray << 8);
                }
            }
        }
        return dest;
    }

    /**
     * alpha is clamped to 0-255: negative gives 0, above 255 gives 255.
     */
    private static final int[] processAlphaBlend(int[] baseTile, int[] alphaTile, int pixelCount, int alpha, boolean colorKey, boolean hasAlpha) {
        int clamped = 255;
        if (alpha < 0) {
            clamped = 0;
        } else if (alpha <= 255) {
            clamped = alpha;
        }
        int bb = clamped & 0xff;
        if (hasAlpha) {
            while (pixelCount > 0) {
                pixelCount--;
                int alphaVal = baseTile[pixelCount] >> 24 & 0xff;
                if (alphaVal != 0) {
                    // Source alpha 255 with alpha 128 gives 127. Fully transparent pixels stay 0.
                    alphaTile[pixelCount] = (alphaVal * bb >> 8 & 0xff) << 24 | baseTile[pixelCount] & 0xffffff;
                } else {
                    alphaTile[pixelCount] = 0;
                }
            }
        } else if (colorKey) {
            int alphaBits = bb << 24;
            while (pixelCount > 0) {
                pixelCount--;
                // Only zero-alpha pixels are cleared. The rest get a uniform alpha.
                if ((baseTile[pixelCount] & ~0xffffff) != 0) {
                    alphaTile[pixelCount] = baseTile[pixelCount] & 0xffffff | alphaBits;
                } else {
                    alphaTile[pixelCount] = 0;
                }
            }
        } else {
            int alphaBits = bb << 24;
            while (pixelCount > 0) {
                pixelCount--;
                alphaTile[pixelCount] = baseTile[pixelCount] & 0xffffff | alphaBits;
            }
        }
        alphaFlag = true;
        return alphaTile;
    }

    // Fixed-point division, rounded to the nearest value
    static final int fixedDivide(int dividend, int divisor) {
        if (divisor == 0) {
            checkCondition(false, "Math_FixedPoint_Divide(): Division by Zero");
        }
        // The extra shift by one, then +1 and >>1, rounds half up. With a shift of 8, 256/768
        // gives 131072/768 = 170, then 85. 512/768 gives 341, then 171.
        long result = ((long) dividend << GameConfig.math_fixedPointBase << 1) / divisor;
        return (int) (result + 1L) >> 1;
    }

    static final void setCurrentScreen(Graphics gfx) {
        // null falls back to baseGraphics.
        if (gfx == null) {
            activeGraphics = baseGraphics;
        } else {
            activeGraphics = gfx;
        }
    }

    static final int max(int a, int b) {
        return a > b ? a : b;
    }

    /**
     * This uses the sprite clip when it is enabled and scratchPixels is set, else gfx. A rotated
     * screen reads the y axis.
     */
    static final int getClipStart(Graphics gfx) {
        return GameConfig.sprite_allowPixelArrayGraphics && Sprite.scratchPixels != null ? GameConfig.landscape_useRotatedModules ? Sprite.clipY : Sprite.clipX : GameConfig.landscape_useRotatedModules ? gfx.getClipY() : gfx.getClipX();
    }

    static final int min(int a, int b) {
        return a < b ? a : b;
    }

    /**
     * Rotated, the x clip is mirrored against the screen height. Height 320, x 20 and width 100
     * give 200.
     */
    static final int getClipEnd(Graphics gfx) {
        return GameConfig.sprite_allowPixelArrayGraphics && Sprite.scratchPixels != null ? GameConfig.landscape_useRotatedModules ? getCanvasHeight() - Sprite.clipX - Sprite.clipWidth : Sprite.clipY : GameConfig.landscape_useRotatedModules ? getCanvasHeight() - gfx.getClipX() - gfx.getClipWidth() : gfx.getClipY();
    }

    // Reads a bit tree of lenBits levels starting at ptr
    private static int decodeDistance(int ptr, int lenBits) {
        // a starts at 1 as the root, and each step reads node ptr+a. After lenBits bits a lies in
        // [2^lenBits, 2^(lenBits+1)), so the subtraction gives 0 to 2^lenBits-1, which is 0-7 for
        // lenBits 3.
        int a = 1;
        int i = lenBits;
        while (i > 0) {
            a = decodeBit(ptr + a) + (a << 1);
            i--;
        }
        return a - (1 << lenBits);
    }

    /**
     * This gives the clip width, or the height when rotated.
     */
    static final int getClipSizeA(Graphics gfx) {
        return GameConfig.sprite_allowPixelArrayGraphics && Sprite.scratchPixels != null ? GameConfig.landscape_useRotatedModules ? Sprite.clipHeight : Sprite.clipWidth : GameConfig.landscape_useRotatedModules ? gfx.getClipHeight() : gfx.getClipWidth();
    }

    /**
     * The first bit 0 gives 0-7 from a 3-bit tree chosen by posState. Then a bit 0 gives 8-15,
     * otherwise 16-271 from an 8-bit tree. The low trees start at ptr+2 and the middle trees at
     * ptr+130, 8 entries per posState, so posState must stay below 16 to keep them apart. The high
     * tree starts at ptr+258.
     */
    private static int decodeLength(int ptr, int posState) {
        if (decodeBit(ptr + 0) == 0) {
            return decodeDistance((posState << 3) + ptr + 2, 3);
        }
        if (decodeBit(ptr + 1) == 0) {
            return decodeDistance(((posState << 3) + ptr) + 130, 3) + 8;
        }
        return decodeDistance(ptr + 258, 8) + 16;
    }

    /**
     * This gives the clip height, or the width when rotated.
     */
    static final int getClipSizeB(Graphics gfx) {
        return GameConfig.sprite_allowPixelArrayGraphics && Sprite.scratchPixels != null ? GameConfig.landscape_useRotatedModules ? Sprite.clipWidth : Sprite.clipHeight : GameConfig.landscape_useRotatedModules ? gfx.getClipWidth() : gfx.getClipHeight();
    }

    // Reads a bit tree whose bits come out lowest first
    private static int readBits(int ptr, int bitLen) {
        // The tree index walks from the root as in decodeDistance, but the first decoded bit
        // becomes bit 0 of the result.
        int inIdx = 1;
        int outIdx = 0;
        for (int i = 0; i < bitLen; i++) {
            int prediction = decodeBit(ptr + inIdx);
            inIdx = (inIdx << 1) + prediction;
            outIdx |= prediction << i;
        }
        return outIdx;
    }

    /**
     * This is true when the sprite clip is active or gfx is non-null.
     */
    static final boolean hasTarget(Graphics gfx) {
        return (GameConfig.sprite_allowPixelArrayGraphics && Sprite.scratchPixels != null) || gfx != null;
    }

    static String formatInts(int count, int output) {
        return formatGrouped(count, output, " ");
    }

    static final int getParam(int row, int col) {
        return effectParams[row][col];
    }

    public static void setScale2(int x, int y) {
        // This forwards only with more than one pointer, as pointer 0.
        if (GameConfig.use_touchScreen && GameConfig.touchScreen_numPointers > 1) {
            pointerStateChanged(0, x, y);
        }
    }

	static final int toFixed(int i)
	{
		return i << GameConfig.math_fixedPointBase;
	}

	static final int fromFixed(int i)
	{
		// Half a unit is added before shifting, so the result rounds to nearest. With a shift of
		// 8, 384 (1.5) gives 2 and 383 gives 1.
		return (1 << GameConfig.math_fixedPointBase - 1) + i >> GameConfig.math_fixedPointBase;
	}

	static final int degreesToFixed(int value)
	{
		// Multiplies before dividing to keep precision. With 1024 units per turn, 90 degrees gives
		// 256.
		return angleScale * value / 360;
	}

	static final int absValue(int y)
	{
		return Math.abs(y);
	}

	private static byte[] readPackData(int idx)
	{
		if (idx < 0) {
			checkCondition(false, "Pack_ReadData.idx is invalid");
		}
		if (idx >= dataCount) {
			checkCondition(false, "Pack_ReadData.idx is invalid");
		}
		if (GameConfig.pack_dbgDataAccess) {
			printDebug(new StringBuffer("Pack_ReadData(").append(idx).append(")").toString());
		}
		int size = positionAtData(idx);
		byte[] data;
		if (!GameConfig.pack_supportLZMADecompression || !compressed) {
			data = new byte[size];
			readBytes(data, 0, data.length);
		} else {
			data = null;
			try {
				// The decoder consumes size compressed bytes itself, so the position is advanced
				// here by hand.
				decodeStream(packReader, size);
				bytesRead += size;
				data = bytesB;
				// Cleared so the decoded array is held only by the caller. After a failed check,
				// data is returned as null.
				bytesB = null;
			} catch (Exception e) {
				checkCondition(false, new StringBuffer("LZMA decompression failed : ").append(e.toString()).toString());
			}
		}
		if (GameConfig.pack_dbgDataAccess) {
			printDebug(new StringBuffer("     Pack_ReadData(").append(idx).append(")  DONE")
					.toString());
		}
		return data;
	}

	private static Object readPackArray(int idx)
	{
		Object result;
		if (idx < 0) {
			checkCondition(false, "Pack_ReadArray.idx is invalid");
		}
		if (idx >= dataCount) {
			checkCondition(false, "Pack_ReadArray.idx is invalid");
		}
		if (GameConfig.pack_dbgDataAccess) {
			printDebug(new StringBuffer("Pack_ReadArray(").append(idx).append(")").toString());
		}
		int size = positionAtData(idx);
		if (GameConfig.pack_dbgDataAccess) {
			printDebug(new StringBuffer("size of data is ").append(size).toString());
		}
		// Zeroed so that after readArray it holds only this entry's byte count, which is then
		// added to the stream position.
		bytesRead2 = 0;
		if (!GameConfig.pack_supportLZMADecompression || !compressed) {
			result = readArray(packReader);
			bytesRead += bytesRead2;
		} else {
			// Compressed arrays are decoded whole into bytes first, then parsed from memory.
			byte[] data = readData(idx);
			result = readArray(new ByteArrayInputStream(data));
		}
		return result;
	}

	public static int positionAtDataCore(int idx)
	{
		int size = 0;
		if (packName == null) {
			checkCondition(false, "Pack_PositionAtData_CORE: m_streamId is null!");
		}
		// Entry idx spans chunkOffsets[idx] up to chunkOffsets[idx + 1]. Its first byte is the
		// MIME byte, hence the minus one.
		int offset = chunkOffsets[idx];
		size = chunkOffsets[idx + 1] - offset - 1;
		int curSize = 0;
		// Any failure in here is swallowed, and the size computed above is still returned.
		try {
			// Finds the piece of chunkSize bytes and the offset inside it. With chunkSize 1000,
			// offset 2500 gives piece 2, offset 500.
			while (offset > chunkSize) {
				offset -= chunkSize;
				curSize++;
			}
			if (GameConfig.pack_dbgDataAccess) {
				printDebug(new StringBuffer("[CORE].get ").append(packName).append(".").append(curSize).append(",").append(idx).toString());
			}
			InputStream istream = openStream(packName, curSize);
			int available = istream.available();
			if (GameConfig.pack_dbgDataAccess) {
				printDebug(new StringBuffer("[CORE].get streamPos=").append(bytesRead).append(", available=").append(available).append(", offset=").append(offset).append(", size ").append(size).toString());
			}
			// Streams only move forward, so a target behind the position needs a reset or a fresh
			// stream before skipping.
			if (bytesRead > offset) {
				if (GameConfig.pack_dbgDataAccess) {
					printDebug("Pack Close BAD READING ORDER");
				}
				if (GameConfig.pack_CORE_UseStreamReset && resetAllowed) {
					istream.reset();
					bytesRead = 0;
				} else {
					closeStream();
					istream = openStream(packName, curSize);
				}
			}
			istream.skip(offset - bytesRead);
			setMimeType((byte) istream.read() & 0xff);
			compressed = false;
			// Counts the MIME byte just read, so the next read starts at the payload.
			bytesRead = offset + 1;
		} catch (Throwable e) {
		}
		return size;
	}

	public static byte[] readDataCore(int idx)
	{
		if (packName == null) {
			checkCondition(false, "Pack_ReadData_CORE: m_streamId is null!");
		}
		return readEntry(packName, idx, false);
	}

	static int positionAtData(int idx)
	{
		int size = 0;
		if (GameConfig.pack_use_CORE_ResourceManager) {
			size = positionAtDataCore(idx);
			packReader = packStream;
			int i = 0;
			try {
				i = packStream.available();
			} catch (Throwable e) {
			}
			// The size is cut down to what the stream reports available.
			if (size > i) {
				printDebug(new StringBuffer("Pack_PositionAtData: partially available (").append(i).append('/').append(size).append(") when pack_use_CORE_ResourceManager is TRUE!").toString());
				size = i;
			}
		} else {
			if (idx < 0) {
				checkCondition(false, "Pack_PositionAtData.idx is invalid");
			}
			if (idx >= dataCount) {
				checkCondition(false, "Pack_PositionAtData.idx is invalid");
			}
			if (GameConfig.pack_dbgDataAccess) {
				printDebug(new StringBuffer("Pack_PositionAtData(").append(idx).append(")  current sub : ").append(currentSubpack).toString());
			}
			int subpackId;
			// Scans down from the last subpack to the first whose start is not beyond idx.
			// subpackStarts must be ascending.
			for (subpackId = subpackCount - 1; subpackId >= 0 && subpackStarts[subpackId] > idx; subpackId--) {
			}
			if (GameConfig.pack_dbgDataAccess) {
				printDebug(new StringBuffer("   data ").append(idx).append(" is in subpack : ").append(subpackId).toString());
			}
			if (currentSubpack != subpackId) {
				if (GameConfig.pack_dbgDataAccess) {
					printDebug(new StringBuffer("   opening subpack : ").append(subpackId).toString());
				}
				currentSubpack = subpackId;
				closeCurrent();
				if (currentSubpack == 0) {
					// The name is kept in a local because the field is cleared before openPackAuto
					// is called.
					String name = packName2;
					packName2 = null;
					openPackAuto(name);
				} else {
					// Later subpacks are named as the base name, a dot and the subpack number.
					packReader = openPackStream(new StringBuffer().append(packName2).append(".").append(currentSubpack).toString());
					readSubpackOffsets();
				}
			} else if (packReader == null) {
				if (GameConfig.pack_dbgDataAccess) {
					printDebug(new StringBuffer("   reopening subpack : ").append(subpackId).toString());
				}
				if (currentSubpack == 0) {
					String name = packName2;
					packName2 = null;
					openPackAuto(name);
				} else {
					packReader = openPackStream(new StringBuffer().append(packName2).append(".").append(currentSubpack).toString());
				}
			}
			// From here idx is local to the subpack. An entry's size is the gap to the next offset
			// in hashes.
			idx -= subpackStarts[currentSubpack];
			int offset = hashes[idx];
			size = hashes[(idx + 1)] - hashes[idx];
			if (GameConfig.pack_dbgDataAccess) {
				printDebug(new StringBuffer("   data is at index ").append(idx).append(" in this subpack @ offset ").append(offset).append(" (").append(size).append(" byte)").toString());
			}
			seekTo(offset);
			compressed = false;
			// An empty entry has no MIME byte, so mimeType keeps its previous value.
			if (size > 0) {
				setMimeType(readNextByte() & 0xFF);
				size--;
			}
			if ((GameConfig.pack_dbgDataAccess) && (mimeTypeData != null)) {
				printDebug(new StringBuffer("   data mime type is ").append(mimeType).append(" (").append(getMimeType(mimeType)).append(")").toString());
			}
		}
		return size;
	}

	static final void setMimeType(int value)
	{
		mimeType = value;
		if (!GameConfig.pack_supportLZMADecompression) {
			return;
		}
		// values from 127 up flag compressed data
		if (mimeType >= 127) {
			mimeType -= 127;
			compressed = true;
		}
	}

	static final byte[] readData(int idx)
	{
		return GameConfig.pack_use_CORE_ResourceManager ? readDataCore(idx) : readPackData(idx);
	}

	static void seekTo(int pos)
	{
		if (bytesRead == pos) {
			return;
		}
		if (bytesRead > pos) {
			if (GameConfig.pack_dbgDataAccess) {
				printDebug("Pack Close BAD READING ORDER");
			}
			// After reopening, the stream is at 0, so the full pos is skipped. Moving forward
			// skips only the difference.
			rewindStream();
			if (currentSubpack == 0) {
				packReader = openPackStream(packName2);
			} else {
				packReader = openPackStream(new StringBuffer().append(packName2).append(".").append(currentSubpack).toString());
			}
			if (packReader == null) {
				checkCondition(false, "Pack_Seek.internal error");
			}
		} else {
			pos -= bytesRead;
		}
		skipBytes(pos);
	}

	static void skipBytes(int n)
	{
		if (n == 0) {
			return;
		}
		if ((GameConfig.pack_skipbufferSize == 0) || (packMode == 3)) {
			// The position is advanced up front. The loop repeats because skip may return fewer
			// bytes than asked.
			bytesRead += n;
			while (n > 0) {
				try {
					n = (int) (n - packReader.skip(n));
				} catch (Exception e) {
					checkCondition(false, "Pack_Skip.IO exception occured");
					return;
				}
			}
		} else {
			// Otherwise bytes are read into one reused scratch buffer, one chunk at a time.
			if (bytesBuf == null) {
				bytesBuf = new byte[GameConfig.pack_skipbufferSize];
			}
			while (n > GameConfig.pack_skipbufferSize) {
				readBytes(bytesBuf, 0, GameConfig.pack_skipbufferSize);
				n -= GameConfig.pack_skipbufferSize;
			}
			if (n > 0) {
				readBytes(bytesBuf, 0, n);
			}
		}
	}

	static final Object loadArray(int idx)
	{
		Object result;
		if (GameConfig.pack_use_CORE_ResourceManager) {
			// Only the lower bound is checked on this path.
			if (idx < 0) {
				checkCondition(false, "Pack_ReadArray.idx is invalid");
			}
			result = readArray(new ByteArrayInputStream(readData(idx)));
		} else {
			result = readPackArray(idx);
		}
		return result;
	}

	static String getMimeType(int idx)
	{
		if (mimeTypeData == null) {
			checkCondition(false, "GetMIME. MIME type not loaded yet, use Pack_LoadMIME first");
		}
		String str = "";
		// An index past the table, or bytes that fail to decode, give an empty string.
		if (idx >= mimeTypeData.length) {
			return str;
		}
		try {
			str = new String(mimeTypeData[idx], "UTF-8");
		} catch (Exception e) {
		}
		return str;
	}

	// range decoder: decodes one bit with an adaptive probability
	private static int decodeBit(int slot)
	{
		// The probability is 11 bits (0..2048). The range is split in proportion to it, and
		// landing in the lower part decodes a 0.
		long bound = (rangeRange >> 11) * probabilities[slot];
		int result;
		if (rangeCode < bound) {
			rangeRange = bound;
			// A 0 moves the probability 1/32 of the way toward 2048, so 1024 becomes 1056. A 1
			// moves it 1/32 toward 0.
			probabilities[slot] = ((short) (probabilities[slot] + ((2048 - probabilities[slot]) >> 5)));
			// Shifts in the next input byte to keep the range at or above 2^24. Both branches must
			// renormalise the same way.
			if (rangeRange < 16777216L) {
				rangeCode = (rangeCode << 8 | lzmaInput[(lzmaInputPos++)] & 0xFF);
				rangeRange <<= 8;
			}
			result = 0;
		} else {
			rangeRange -= bound;
			rangeCode -= bound;
			probabilities[slot] = ((short) (probabilities[slot] - (probabilities[slot] >> 5)));
			if (rangeRange < 16777216L) {
				rangeCode = (rangeCode << 8 | lzmaInput[(lzmaInputPos++)] & 0xFF);
				rangeRange <<= 8;
			}
			result = 1;
		}
		return result;
	}

	private static int decodeTree(int baseIdx)
	{
		// Starts at 1 and reads 8 bits, most significant first. The result is 256..511 with the
		// byte in its low 8 bits, and slots baseIdx+1..baseIdx+255 are used.
		int index = 1;
		do {
			index = (index << 1) | decodeBit(baseIdx + index);
		} while (index < 256);
		return index;
	}

	private static int decodeDirectBits(int numBits)
	{
		// Bits with a fixed even probability: the range is halved per bit. The state is kept in
		// locals and written back once at the end.
		long clip = rangeRange;
		long clipMask = rangeCode;
		int output = 0;
		while (numBits > 0) {
			clip >>= 1;
			output <<= 1;
			if (clipMask >= clip) {
				clipMask -= clip;
				output |= 1;
			}
			if (clip < 16777216L) {
				clip <<= 8;
				clipMask = clipMask << 8 | lzmaInput[(lzmaInputPos++)] & 0xFF;
			}
			numBits--;
		}
		rangeRange = clip;
		rangeCode = clipMask;
		return output;
	}

	private static final int maskFlags(int bitflags)
	{
		if ((bitflags & 0x2) != 0) {
			Graphics gModifier = activeGraphics;
			bitflags = bitflags & 0xFFFFFFFD | 0x40;
		}
		return bitflags;
	}

	static String getString(int id)
	{
		if (encoding == null) {
			checkCondition(false, "Text_GetString.current text encoding is not set, use Text_SetEncoding()");
		}
		String str = null;
		if (GameConfig.text_useMultipleTextPacks) {
			// The pack number is in the high bits and the string index in the low text_maxStringsLog2
			// bits. With a shift of 10, id 2053 is pack 2, string 5.
			int stringCut = id >> GameConfig.text_maxStringsLog2;

			int index = ((1 << GameConfig.text_maxStringsLog2) - 1 & id);
			// A pack cached whole has its raw bytes freed, so the cache is checked first.
			if ((GameConfig.text_useStringCache) && (chunkStringCache != null) && (chunkStringCache[stringCut] != null)) {
				str = chunkStringCache[stringCut][index];
			} else {
				try {
					int len = chunkStringOffsets[stringCut][(index + 1)] - chunkStringOffsets[stringCut][index];
					// A zero-length entry yields null, not an empty string.
					if (len == 0) {
						str = null;
					} else if (!GameConfig.text_useInternalUTF8Converter) {
						str = new String(resourceData[stringCut], chunkStringOffsets[stringCut][index], len, encoding);
					} else if (!encoding.equals("UTF-8")) {
						str = new String(resourceData[stringCut], chunkStringOffsets[stringCut][index], len, encoding);
					} else {
						str = decodeUtf8(resourceData[stringCut], chunkStringOffsets[stringCut][index], len);
					}
				} catch (Exception e) {
					checkCondition(false, new StringBuffer().append("Text_GetString.unable to create string, might try another encoding.").append(e).toString());
					str = null;
				}
			}
		} else if ((GameConfig.text_useStringCache) && (stringCache != null)) {
			str = stringCache[id];
		} else if ((GameConfig.text_useStringCachePool) && (cacheMap[id] != -1)) {
			str = stringCache2[(cacheMap[id] & 0xFF)];
		} else {
			try {
				int len = charWidths[(id + 1)] - charWidths[id];
				if (len == 0) {
					str = null;
				} else {
					if (!GameConfig.text_useInternalUTF8Converter) {
						str = new String(fontData, charWidths[id], len, encoding);
					} else if (!encoding.equals("UTF-8")) {
						str = new String(fontData, charWidths[id], len, encoding);
					} else {
						str = decodeUtf8(fontData, charWidths[id], len);
					}
					// Round-robin ring: the slot's previous id is unmapped before reuse, so
					// cacheMap never points at another id's string.
					if (GameConfig.text_useStringCachePool) {
						stringCache2[cacheCursor] = str;
						if (cacheSlots[cacheCursor] != -1) {
							cacheMap[cacheSlots[cacheCursor]] = -1;
						}
						cacheMap[id] = (byte) cacheCursor;
						cacheSlots[cacheCursor] = id;
						cacheCursor += 1;
						if (cacheCursor >= GameConfig.text_stringCachePoolSize) {
							cacheCursor = 0;
						}
					}
				}

			} catch (Exception e) {
				checkCondition(false, new StringBuffer().append("Text_GetString.unable to create string, might try another encoding.").append(e).toString());
				str = null;
			}
		}
		return str;
	}

	static void buildStringCache(int tab)
	{
		if (!GameConfig.text_useMultipleTextPacks) {
			checkCondition(false, "WARNING! Trying to call buildStringCache with an index! You can only do that when text_useMultipleTextPacks is true");
		} else if (chunkCounts[tab] != 0) {
			// Every string is decoded while the raw bytes still exist. They are dropped only
			// afterwards, and getString then reads the cache.
			String[] stringCacheTemp = new String[chunkCounts[tab]];
			int countSize = 0;
			for (int z = 0; z < chunkCounts[tab]; z++) {
				stringCacheTemp[z] = getString((tab << GameConfig.text_maxStringsLog2) + z);
				if (stringCacheTemp[z] != null) {
					countSize += stringCacheTemp[z].length();
				}
			}
			chunkStringCache[tab] = stringCacheTemp;
			chunkStringOffsets[tab] = null;
			resourceData[tab] = null;
			requestGc();
			// Estimates two bytes per char and warns above 15360 bytes.
			countSize *= 2;
			if (countSize > 15360) {
				printWarning(new StringBuffer().append("you are caching ").append(getStringTotalLength()).append(" string, this comsume ").append(countSize).append(" byte of memory, you may consider dividing your text in smaller text package").toString());
			}
		}
	}

	static void freeIndex(int index)
	{
		if (!GameConfig.text_useMultipleTextPacks) {
			checkCondition(false, "Warning! Trying to call Text_FreeIndex(int) when GLLibConfig.text_useMultipleTextPacks is false!");
		} else if (textHandles != null) {
			int tab = textHandles[index];
			// -1 marks an already freed index, so a second call does nothing.
			if (tab == -1) {
				return;
			}
			if (GameConfig.text_useStringCache && chunkStringCache[tab] != null) {
				for (int i = 0; i < chunkCounts[tab]; i++) {
					chunkStringCache[tab][i] = null;
				}
				chunkStringCache[tab] = null;
			}
			chunkStringOffsets[tab] = null;
			resourceData[tab] = null;
			chunkCounts[tab] = 0;
			textHandles[index] = -1;
		}
	}

	static int readInt(InputStream is) throws IOException
	{
		// Little-endian: bytes 01 02 00 00 read as 513.
		return (readByte(is) & 0xFF | (readByte(is) & 0xFF) << 8 | (readByte(is) & 0xFF) << 16 | (readByte(is) & 0xFF) << 24);
	}

	static final void fillRectScreen(Graphics g, int x, int y, int w, int h)
	{
		int temp;

		if (GameConfig.landscape_useRotatedModules) {
			// Rotated screens swap axes: x counts from the bottom edge, y takes the old x, and
			// width and height swap.
			temp = getCanvasHeight() - y - h;
			y = x;
			x = temp;

			temp = h;
			h = w;
			w = temp;
		}

		if ((!GameConfig.sprite_allowPixelArrayGraphics) || (Sprite.scratchPixels == null)) {
			g.clipRect(x, y, w, h);
		} else {
			// Nothing is drawn here. The clip becomes right and bottom edges, is intersected with
			// the rectangle, then converted back; no overlap leaves a zero or negative size.
			Sprite.clipWidth += Sprite.clipX;Sprite.clipHeight += Sprite.clipY;
			int right = w + x;
			int bottom = h + y;
			Sprite.clipX = (Sprite.clipX > x ? Sprite.clipX : x);
			Sprite.clipY = (Sprite.clipY > y ? Sprite.clipY : y);
			Sprite.clipWidth = (Sprite.clipWidth < right ? Sprite.clipWidth : right);
			Sprite.clipHeight = (Sprite.clipHeight < bottom ? Sprite.clipHeight : bottom);
			Sprite.clipWidth -= Sprite.clipX;Sprite.clipHeight -= Sprite.clipY;
		}
	}

	static final void drawRectScreen(Graphics g, int x, int y, int w, int h, int color, int borderWidth)
	{
		if (GameConfig.landscape_useRotatedModules) {
			int temp = getCanvasHeight() - y - h; y = x;
			x = temp;
			temp = h;
			h = w;
			w = temp;

			color -= 90;
		}

		if ((GameConfig.sprite_useResize) && (Sprite.flipped)) {
			x = Sprite.scaleX(x);
			y = Sprite.scaleY(y);
			w = Sprite.scaleX(w);
			h = Sprite.scaleY(h);
		}

		g.drawArc(x, y, w, h, color, borderWidth);
	}

	// anti-aliased line: each step writes two pixels across the line, weighted by the sub-pixel position
	static void drawGradientLine(Graphics g, int x1, int y1, int x2, int y2, int color, int startAlpha, int endAlpha)
	{
		int width = x2 - x1;
		int height = y2 - y1;

		// Steps along the longer axis so each step moves at most one pixel on the other.
		if (absValue(width) > absValue(height)) {
			int fromX;
			int fromY;
			int fromAlpha;
			int toX;
			int toY;
			int toAlpha;
			// Endpoints and their alphas swap so the loop always runs in increasing order.
			if (x2 < x1) {
				fromX = x2;
				fromY = y2;
				fromAlpha = endAlpha;
				toX = x1;
				toY = y1;
				toAlpha = startAlpha;
			} else {
				fromX = x1;
				fromY = y1;
				fromAlpha = startAlpha;
				toX = x2;
				toY = y2;
				toAlpha = endAlpha;
			}
			int dx = toX - fromX;
			int dy = toY - fromY;
			int slope;
			if (dx != 0) {
				// Slope and alpha step are 16.16 fixed point. A zero run gives zero steps instead
				// of a division by zero.
				slope = (dy << 16) / dx;
			} else {
				slope = 0;
			}
			// Starts one slope step past fromY, since the middle term is always zero.
			int startY = (fromY << 16) + (fromX - fromX) * slope + slope;
			int endY = (toY << 16) + (toX - toX) * slope;
			int alphaStep;
			if (dx != 0) {
				alphaStep = (toAlpha - fromAlpha << 16) / dx;
			} else {
				alphaStep = 0;
			}
			int[] oBuffer = Sprite.obtainIntBuffer(null);
			int alpha = fromAlpha << 16;
			int currentX;
			if (fromX > g.getClipX()) {
				currentX = fromX;
			} else {
				currentX = g.getClipX();
			}
			if (toX >= g.getClipX() + g.getClipWidth()) {
				toX = g.getClipX() + g.getClipWidth();
			}
			// Steps cut off by the clip edge are still applied to position and alpha.
			int skipped = currentX - fromX;
			int posY = startY + slope * skipped;
			alpha = alpha + skipped * alphaStep;
			int clipBottom = g.getClipY() + g.getClipHeight();
			int clipTop = g.getClipY();
			boolean drawn = false;

			for (; currentX < toX; currentX++) {
				int y = posY >> 16;
				if ((y >= clipTop) && (y < clipBottom)) {
					drawn = true;
					int frac = 0xFFFF & posY;
					// An 8-bit coverage weight times the 16.16 alpha leaves weight*alpha/256 in
					// the top byte. Alpha 255 with a quarter fraction gives 190 here. The color's
					// own top byte is ORed into it.
					oBuffer[0] = (65535 - frac >> 8) * alpha & ~0xFFFFFF | color;
					oBuffer[1] = (frac >> 8) * alpha & ~0xFFFFFF | color;
					drawRgb(g, oBuffer, 0, 1, currentX, y, 1, 2, true);
					posY += slope;
					alpha += alphaStep;
				} else {
					posY += slope;
					alpha += alphaStep;
					// A straight line that has left the clip after drawing cannot re-enter it, so
					// the loop stops.
					if (drawn) {
						return;
					}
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
				fromX = x2;
				fromY = y2;
				fromAlpha = endAlpha;
				toX = x1;
				toY = y1;
				toAlpha = startAlpha;
			} else {
				fromX = x1;
				fromY = y1;
				fromAlpha = startAlpha;
				toX = x2;
				toY = y2;
				toAlpha = endAlpha;
			}
			int dx = toX - fromX;
			int dy = toY - fromY;
			int slope;
			if (dy != 0) {
				slope = (dx << 16) / dy;
			} else {
				slope = 0;
			}
			int startX = (fromX << 16) + (fromY - fromY) * slope + slope;
			int endX = (toX << 16) + (toY - toY) * slope;
			int alphaStep;
			if (dy != 0) {
				alphaStep = (toAlpha - fromAlpha << 16) / dy;
			} else {
				alphaStep = 0;
			}
			int alpha = fromAlpha << 16;
			int[] oBuffer = Sprite.tempIntBuffer;
			int currentY;
			if (fromY > g.getClipY()) {
				currentY = fromY;
			} else {
				currentY = g.getClipY();
			}
			if (toY >= g.getClipY() + g.getClipHeight()) {
				toY = g.getClipY() + g.getClipHeight();
			}
			int skipped = currentY - fromY;
			int posX = startX + slope * skipped;
			alpha = alpha + skipped * alphaStep;
			int clipRight = g.getClipX() + g.getClipWidth();
			int clipLeft = g.getClipX();
			boolean drawn = false;

			for (; currentY < toY; currentY++) {
				int x = posX >> 16;
				if ((x >= clipLeft) && (x < clipRight)) {
					drawn = true;
					int frac = 0xFFFF & posX;
					oBuffer[0] = (65535 - frac >> 8) * alpha & ~0xFFFFFF | color;
					oBuffer[1] = (frac >> 8) * alpha & ~0xFFFFFF | color;
					drawRgb(g, oBuffer, 0, 2, x, currentY, 2, 1, true);
					posX += slope;
					alpha += alphaStep;
				} else {
					posX += slope;
					alpha += alphaStep;
					if (drawn) {
						return;
					}
				}
			}
		}
	}

	static void loadResourceAuto(String text, int X)
	{
		if (GameConfig.pack_use_CORE_ResourceManager) {
			loadResourceFromMemory(text, X);
		} else {
			loadResource(text, X);
		}
	}


	private static int loadTextFromStream(InputStream dataInStream)
	{
		if (!GameConfig.text_useMultipleTextPacks) {
			try {
				stringCount = readInt(dataInStream);
				// Layout: count, then count end offsets (entry 0 starts at 0), then the string
				// bytes.
				charWidths = new int[stringCount + 1];
				for (int i = 1; i < stringCount + 1; i++) {
					charWidths[i] = readInt(dataInStream);
				}
				fontData = new byte[charWidths[stringCount]];
				readFully(dataInStream, fontData, 0, fontData.length);
			} catch (Exception e) {}
			// Returns data plus four bytes per offset. Three strings ending at 40 give 40 + 16 =
			// 56.
			return fontData.length + (stringCount + 1 << 2);
		}
		int tableID = 0;
		try {
			if (chunkCounts == null) {
				checkCondition(false, "Text_LoadTextFromStream: text_multiple_nbStrings is null");
			}
			tableID = readByte(dataInStream);
			if (tableID >= GameConfig.text_maxPacks) {
				checkCondition(false, "Text_LoadTextFromStream: Trying to load a tab higher than GLLibConfig.text_maxPacks!");
			}
			int totalCount = chunkCounts[tableID] = readInt(dataInStream);
			// Counts beyond 1 << text_maxStringsLog2 are clamped, because higher indices would spill
			// into the pack bits of an id.
			if (chunkCounts[tableID] > 1 << GameConfig.text_maxStringsLog2) {
				checkCondition(false, new StringBuffer().append("WARNING! You are loading a text pack with more than ").append(1 << GameConfig.text_maxStringsLog2).append(" strings! All extras will be ignored").toString());
				chunkCounts[tableID] = (1 << GameConfig.text_maxStringsLog2);
			}
			chunkStringOffsets[tableID] = new int[chunkCounts[tableID] + 1];
			for (int i = 1; i < chunkCounts[tableID] + 1; i++) {
				chunkStringOffsets[tableID][i] = readInt(dataInStream);
			}
			for (int i = chunkCounts[tableID]; i < totalCount; i++) {
				readInt(dataInStream);
			}
			resourceData[tableID] = new byte[chunkStringOffsets[tableID][chunkCounts[tableID]]];
			readFully(dataInStream, resourceData[tableID], 0, resourceData[tableID].length);
		} catch (Exception e) {
			// Read errors are only logged, and tableID is still returned.
			printDebug(new StringBuffer().append("exception during loading ").append(e).toString());
		}
		return tableID;
	}

    /**
     * Fills src[off .. off+len) from packReader and returns the bytes read, len unless the stream
     * ends first. It loops because InputStream.read may deliver fewer bytes than asked.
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
                    break;
                }
                toRead -= read;
                off += read;
            }
        } catch (Exception e) {
            checkCondition(false, "Pack_Read.IO exception occured");
        }
        bytesRead += len - toRead;
        return len - toRead;
    }

    static final void fillRectClipped(Graphics g, int x, int y, int w, int h) {
        int fx;
        int fy;
        int fw;
        int fh;
        // map coordinates onto the rotated screen
        if (GameConfig.landscape_useRotatedModules) {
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
        if (GameConfig.sprite_useResize && Sprite.flipped) {
            fx = Sprite.scaleX(fx);
            fy = Sprite.scaleY(fy);
            fw = Sprite.scaleX(fw);
            fh = Sprite.scaleY(fh);
        }
        // In pixel-array mode, the clip is only stored in Sprite fields and g is left
        // untouched.
        if (GameConfig.sprite_allowPixelArrayGraphics && Sprite.scratchPixels != null) {
            Sprite.clipX = fx;
            Sprite.clipY = fy;
            Sprite.clipWidth = fw;
            Sprite.clipHeight = fh;
            return;
        }
        g.setClip(fx, fy, fw, fh);
        if (GameConfig.useNokiaS60SetClipBugfix) {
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
        if (GameConfig.landscape_useRotatedModules) {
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
        if (GameConfig.sprite_useResize && Sprite.flipped) {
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
        // softkeyOKOnLeft exchanges indices 18 and 19 between the left and right soft keys.
        if (GameConfig.softkeyOKOnLeft) {
            codeTable1.put(new Integer(GameConfig.keycodeLeftSoftkey), new Integer(18));
            codeTable1.put(new Integer(GameConfig.keycodeRightSoftkey), new Integer(19));
        } else {
            codeTable1.put(new Integer(GameConfig.keycodeLeftSoftkey), new Integer(19));
            codeTable1.put(new Integer(GameConfig.keycodeRightSoftkey), new Integer(18));
        }
        if (GameConfig.useVolumeKeys) {
            codeTable1.put(new Integer(GameConfig.keycodeVolumeUp), new Integer(22));
            codeTable1.put(new Integer(GameConfig.keycodeVolumeDown), new Integer(23));
        }
        codeTable2.put(new Integer(GameConfig.keycodeFire), new Integer(5));
        codeTable2.put(new Integer(GameConfig.keycodeUp), new Integer(1));
        codeTable2.put(new Integer(GameConfig.keycodeDown), new Integer(2));
        codeTable2.put(new Integer(GameConfig.keycodeLeft), new Integer(3));
        codeTable2.put(new Integer(GameConfig.keycodeRight), new Integer(4));
    }

    protected static final void quit() {
        printDebug("GLLib.quit");
        exitCode = -1;
    }

    public static final Graphics getActiveScreen() {
        return activeGraphics;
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
        if (GameConfig.useKeyAccumulation) {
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
                            keyPressTime = frameStartMs;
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
            keyPressTime = frameStartMs;
        }
        // While repeatDelay is positive, all key state is wiped on every update, after latching,
        // so input is dropped for that time. Integer.MAX_VALUE never counts down and blocks input
        // until repeatDelay is changed elsewhere.
        if (repeatDelay > 0) {
            if (GameConfig.useFrameDT && repeatDelay != Integer.MAX_VALUE) {
                repeatDelay -= frameDeltaMs;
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
        if (GameConfig.useKeyAccumulation) {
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
        if (GameConfig.useKeyAccumulation) {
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
     * Resetting bytesRead makes the read count restart from this point.
     */
    private static void closeReader() {
        if (packReader != null) {
            try {
                packReader.close();
            } catch (Exception e) {
            }
            packReader = null;
        }

        bytesRead = 0;
    }

    /**
     * Precondition: packReader sits at this subpack's offset table. It reads nbData + 1 ints so
     * entry i spans hashes[i] to hashes[i + 1]. For example, starts {0, 5} with
     * currentSubpack 0 give nbData 5 and read 6 ints. The last subpack ends at dataCount.
     */
    private static void readSubpackOffsets() {
        int nbData;
        if (currentSubpack == subpackCount - 1) {
            nbData = dataCount - subpackStarts[currentSubpack];
        } else {
            nbData = subpackStarts[currentSubpack + 1] - subpackStarts[currentSubpack];
        }
        if (GameConfig.pack_dbgDataAccess) {
            printDebug(new StringBuffer().append("   nb of data in this subpack : ").append(nbData).toString());
        }
        hashes = new int[nbData + 1];
        for (int i = 0; i < nbData + 1; i++) {
            hashes[i] = readIntValue();
            if (GameConfig.pack_dbgDataAccess) {
                printDebug(new StringBuffer().append("   data ").append(i).append(" is @ offset : ").append(hashes[i]).toString());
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
        if (GameConfig.pack_dbgDataAccess) {
            printDebug(new StringBuffer().append("[CORE].Pack_Close_CORE ").append(packName).toString());
        }
        closeStream();
        packName = null;
        chunkOffsets = null;
        packChunks = (byte[][]) null;
    }

    /**
     * Data is freed according to packMode; mode 2 is freed only when rms_usePackRead is set.
     * References are cleared before the collection request.
     */
    static final void closeCurrent() {
        rewindStream();
        if (packMode == 3) {
            bufferData = null;
        } else if (packMode == 2 && GameConfig.rms_usePackRead) {
            rawBytes = null;
        }
        requestGc();
    }

    /**
     * pack_use_CORE_ResourceManager closes the whole pack; otherwise only the reader is dropped and the pack
     * table is kept.
     */
    private static final void rewindStream() {
        if (GameConfig.pack_use_CORE_ResourceManager) {
            closePack();
        } else {
            closeReader();
        }
    }

    public static final Image createImageFromBytes(byte[] data, int start, int size) {
        // With sprite_useCreateRGBTransparencyBug, the decoded image passes through makeTransparent.
        return GameConfig.sprite_useCreateRGBTransparencyBug ? makeTransparent(Image.createImage(data, start, size)) : Image.createImage(data, start, size);
    }

    static final void drawLineScreen(Graphics g, int x1, int y1, int x2, int y2) {
        int fx1;
        int fy1;
        int fx2;
        int fy2;
        // Points map with -1 because they address pixels, not edges. With canvasHeight 240, (10,
        // 20) becomes (219, 10).
        if (GameConfig.landscape_useRotatedModules) {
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
        if (GameConfig.sprite_allowPixelArrayGraphics && Sprite.scratchPixels != null) {
            Sprite.drawLine(Sprite.scratchPixels, Sprite.scratchWidth, Sprite.scratchHeight, Sprite.scratchStride, fx1, fy1, fx2, fy2, 0xff000000 | g.getColor());
            return;
        }
        if (GameConfig.sprite_useResize && Sprite.flipped) {
            fx1 = Sprite.scaleX(fx1);
            fy1 = Sprite.scaleY(fy1);
            fx2 = Sprite.scaleX(fx2);
            fy2 = Sprite.scaleY(fy2);
        }
        // With useDrawLineClippingBug, endpoints are ordered so the line always runs toward increasing y.
        // The same two endpoints are drawn either way.
        if (!GameConfig.useDrawLineClippingBug || fy1 <= fy2) {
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
        if (GameConfig.landscape_useRotatedModules) {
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
     * The body is empty, so every message is discarded. Messages built under pack_dbgDataAccess still cost
     * string work.
     */
    static void printDebug(String msg) {
    }

    /**
     * Drawing happens only with profiler entries. Outside playback it needs isPlaying; during
     * playback profilerVisible selects the FPS view over the text view.
     */
    private static void updateProfiler() {
        if (GameConfig.time_prof_enabled && profilerCount > 0) {
            if (!debugFlag) {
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
        if (GameConfig.pfx_useFullScreenEffectBlur) {
            effectParams[0] = new int[5];
            resetEffectParams(0);
        }
        if (GameConfig.pfx_useFullScreenEffectBlend) {
            effectParams[1] = new int[6];
            resetEffectParams(1);
        }
        if (GameConfig.pfx_useSpriteEffectGrayscale) {
            effectParams[9] = new int[3];
            resetEffectParams(9);
        }
        if (GameConfig.pfx_useSpriteEffectShine) {
            effectParams[10] = new int[6];
            resetEffectParams(10);
        }
        if (GameConfig.pfx_useEffectGlow) {
            effectParams[11] = new int[20];
            resetEffectParams(11);
        }
        if (GameConfig.pfx_useSpriteEffectBlend) {
            effectParams[12] = new int[2];
            resetEffectParams(12);
        }
        if (GameConfig.pfx_useSpriteEffectScale) {
            effectParams[13] = new int[5];
            resetEffectParams(13);
        }
        if (GameConfig.pfx_useSpriteEffectStencil) {
            effectParams[14] = new int[1];
            resetEffectParams(14);
        }
        if (GameConfig.pfx_useSpriteEffectPerspective) {
            effectParams[15] = new int[7];
            resetEffectParams(15);
        }
        if (GameConfig.pfx_useSpriteEffectAdditive) {
            effectParams[5] = new int[1];
            resetEffectParams(5);
        }
        if (GameConfig.pfx_useSpriteEffectMultiplicative) {
            effectParams[6] = new int[1];
            resetEffectParams(6);
        }
        if (GameConfig.pfx_useSpriteEffectOverlay) {
            effectParams[7] = new int[2];
            resetEffectParams(7);
        }
        if (GameConfig.pfx_useSpriteEffectColorDodge) {
            effectParams[8] = new int[2];
            resetEffectParams(8);
        }
        if (bufferAvailable) {
            // These modes reuse backBuffer and altGraphics, which must already exist.
            if (GameConfig.useSoftwareDoubleBuffer || GameConfig.landscape_useRotateBuffer) {
                if (backBuffer == null || altGraphics == null) {
                    checkCondition(false, "PXF_Init failed to use existing Buffer!");
                }
                rotateBuffer = backBuffer;
                alternateGraphics = altGraphics;
            } else {
                // A rotated screen needs a buffer with width and height swapped.
                if (GameConfig.landscape_useRotatedModules) {
                    int temp = pointerY;
                    pointerY = lastKey;
                    lastKey = temp;
                }
                rotateBuffer = Image.createImage(pointerY, lastKey);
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
     * touchScreen_numPointers. Only paletteAlt is reset on later calls. With one slot or fewer, only
     * primaryPointerState is used.
     */
    public static final void initTracks() {
        if (GameConfig.use_touchScreen) {
            primaryPointerState = 0;
            if (GameConfig.touchScreen_numPointers > 1) {
                if (dirtyRows == null) {
                    pointerOffsetX = new int[GameConfig.touchScreen_numPointers];
                    pointerOffsetY = new int[GameConfig.touchScreen_numPointers];
                    spriteFrames = new int[GameConfig.touchScreen_numPointers];
                    palette = new int[GameConfig.touchScreen_numPointers];
                    paletteBuffer = new int[GameConfig.touchScreen_numPointers];
                    colorBuffer = new int[GameConfig.touchScreen_numPointers];
                    paletteAlt = new int[GameConfig.touchScreen_numPointers];
                    dirtyRows = new boolean[GameConfig.touchScreen_numPointers];
                    dirtyCols = new boolean[GameConfig.touchScreen_numPointers];
                    draggedArr = new boolean[GameConfig.touchScreen_numPointers];
                }
                for (int i = 0; i < GameConfig.touchScreen_numPointers; i++) {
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
        if (GameConfig.use_touchScreen) {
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
            menuIndex = lastPointerX;
            menuCount = lastPointerY;
            if (GameConfig.touchScreen_numPointers > 1) {
                for (int i = 0; i < GameConfig.touchScreen_numPointers; i++) {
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
        if (GameConfig.use_touchScreen) {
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
            if (GameConfig.touchScreen_numPointers > 1) {
                for (int i = 0; i < GameConfig.touchScreen_numPointers; i++) {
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
        adjustToRotatedCoordinates(0);
    }

    /**
     * assertFailed is cleared first so the banner reflects only these checks. Each check of the
     * form !A || B means option A requires option B.
     */
    private static final void checkConfig() {
        assertFailed = false;
        checkCondition2(GameConfig.sprite_usePixelFormat8888 || GameConfig.sprite_usePixelFormat0888 || GameConfig.sprite_usePixelFormat4444 || GameConfig.sprite_usePixelFormat1555 || GameConfig.sprite_usePixelFormat0565 || GameConfig.sprite_usePixelFormat0332, "GLLibConfig Assert: Must have at least one PixelFormat enabled, see sprite_usePixelFormat*");
        checkCondition2(GameConfig.sprite_useEncodeFormatI2 || GameConfig.sprite_useEncodeFormatI4 || GameConfig.sprite_useEncodeFormatI16 || GameConfig.sprite_useEncodeFormatI64RLE || GameConfig.sprite_useEncodeFormatI127RLE || GameConfig.sprite_useEncodeFormatI256RLE || GameConfig.sprite_useEncodeFormatI256 || GameConfig.sprite_useEncodeFormatA8_I32 || GameConfig.sprite_useEncodeFormatA32_I8 || GameConfig.sprite_useEncodeFormatA256_I256 || GameConfig.sprite_useEncodeFormatA256_I64RLE || GameConfig.sprite_useEncodeFormatA256_I127RLE, "GLLibConfig Assert: Must have at least one EncodeFormat enabled, see sprite_useEncodeFormat*");
        checkCondition2(!GameConfig.sprite_useCacheFramesWithCustomBlit || GameConfig.sprite_allowPixelArrayGraphics, "GLLibConfig Assert: sprite_useCacheFramesWithCustomBlit is TRUE but sprite_allowPixelArrayGraphics is FALSE!");
        checkCondition2(GameConfig.sprite_useCreateRGB || GameConfig.sprite_useNokiaUI || GameConfig.sprite_useDynamicPng, "GLLibConfig Assert: No way to create module, must have one of the following be true: sprite_useCreateRGB or sprite_useNokiaUI or sprite_useDynamicPng");
        checkCondition2(!GameConfig.sprite_newTextRendering || GameConfig.sprite_useMultipleModuleTypes || GameConfig.sprite_convertMarkersToImageTypes, "GLLibConfig Assert: sprite_newTextRendering is TRUE but both sprite_useMultipleModuleTypes and sprite_convertMarkersToImageTypes are FALSE! Strings will not work correctly!!");
        checkCondition2(!GameConfig.sprite_useSingleArrayForFMAF || !GameConfig.sprite_useFMPalette, "GLLibConfig Assert: sprite_useFMPalette is not supported when sprite_useSingleArrayForFMAF is true!");
        checkCondition2(!GameConfig.sprite_useSingleArrayForFMAF || !GameConfig.sprite_useFMOffShort, "GLLibConfig Assert: sprite_useFMOffShort is not supported when sprite_useSingleArrayForFMAF is true!");
        checkCondition2(!GameConfig.sprite_useFMOffShort || !GameConfig.sprite_allowFMOffShort, "GLLibConfig Assert: Using both sprite_useFMOffShort sprite_allowFMOffShort, can't be used together! Select one of them or none.");
        checkCondition2(!GameConfig.sprite_usePrecomputedFrameRect || !GameConfig.sprite_alwaysBsSkipFrameRc || GameConfig.sprite_useOperationRect, "GLLibConfig Assert: Using sprite_usePrecomputedFrameRect, must either disable sprite_alwaysBsSkipFrameRc and not export any spirtes like this, or enable sprite_useOperationRect");
        checkCondition2(!GameConfig.sprite_useLoadImageWithoutTransf || !GameConfig.sprite_useTransfRot, "GLLibConfig Assert: Using both sprite_useLoadImageWithoutTransf sprite_useTransfRot, can't be used together!");
        checkCondition2(!GameConfig.sprite_useLoadImageWithoutTransf || !GameConfig.sprite_useTransfFlip, "GLLibConfig Assert: Using both sprite_useLoadImageWithoutTransf sprite_useTransfFlip, can't be used together!");
        checkCondition2(!GameConfig.sprite_useLoadImageWithoutTransf || !GameConfig.sprite_useTransMappings, "GLLibConfig Assert: Using both sprite_useLoadImageWithoutTransf sprite_useTransMappings, can't be used together!");
        if (GameConfig.sound_enable) {
            checkCondition2(!GameConfig.sound_useRealizedPlayers || GameConfig.sound_useCachedPlayers, "GLLibConfig Assert: sound_useRealizedPlayers is TRUE, you must set sound_useCachedPlayers to TRUE");
            checkCondition2(!GameConfig.sound_usePrefetchedPlayers || GameConfig.sound_useCachedPlayers, "GLLibConfig Assert: sound_usePrefetchedPlayers is TRUE, you must set sound_useCachedPlayers to TRUE");
        }
        checkCondition2(!GameConfig.pfx_useFullScreenEffectBlur || GameConfig.pfx_useScreenBuffer || GameConfig.sprite_allowPixelArrayGraphics || GameConfig.sprite_useNokiaUI, "GLLibConfig Assert: pfx_useFullScreenEffectBlur is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
        checkCondition2(!GameConfig.pfx_useFullScreenEffectBlend || GameConfig.pfx_useScreenBuffer || GameConfig.sprite_allowPixelArrayGraphics || GameConfig.sprite_useNokiaUI, "GLLibConfig Assert: pfx_useFullScreenEffectBlend is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
        checkCondition2(!GameConfig.pfx_useFullScreenEffectAdditive || GameConfig.pfx_useScreenBuffer || GameConfig.sprite_allowPixelArrayGraphics || GameConfig.sprite_useNokiaUI, "GLLibConfig Assert: pfx_useFullScreenEffectAdditive is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
        checkCondition2(!GameConfig.pfx_useFullScreenEffectSubtractive || GameConfig.pfx_useScreenBuffer || GameConfig.sprite_allowPixelArrayGraphics || GameConfig.sprite_useNokiaUI, "GLLibConfig Assert: pfx_useFullScreenEffectSubtractive is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
        checkCondition2(!GameConfig.pfx_useFullScreenEffectMultiplicative || GameConfig.pfx_useScreenBuffer || GameConfig.sprite_allowPixelArrayGraphics || GameConfig.sprite_useNokiaUI, "GLLibConfig Assert: pfx_useFullScreenEffectMultiplicative is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
        checkCondition2(!GameConfig.pfx_useEffectGlow || GameConfig.pfx_useScreenBuffer || GameConfig.sprite_allowPixelArrayGraphics || GameConfig.sprite_useNokiaUI, "GLLibConfig Assert: pfx_useEffectGlow is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
        checkCondition2(!GameConfig.pfx_useSpriteEffectAdditive || GameConfig.pfx_useScreenBuffer || GameConfig.sprite_allowPixelArrayGraphics || GameConfig.sprite_useNokiaUI, "GLLibConfig Assert: pfx_useSpriteEffectAdditive is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
        checkCondition2(!GameConfig.pfx_useSpriteEffectMultiplicative || GameConfig.pfx_useScreenBuffer || GameConfig.sprite_allowPixelArrayGraphics || GameConfig.sprite_useNokiaUI, "GLLibConfig Assert: pfx_useSpriteEffectMultiplicative is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
        if (assertFailed) {
            printDebug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            printDebug("!!!!!            GLLibConfiguration Assertions Failed                     !!!!!");
            printDebug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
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
        bytesRead++;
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
        return Sprite.originX;
    }

    static final int getCanvasHeight() {
        return Sprite.originY;
    }

    static final void requestGc() {
        if (GameConfig.useSystemGc) {
            System.gc();
        }
    }

    static final int getCurrentMax() {
        return getClipStart(activeGraphics);
    }

    static final int getCurrentMin() {
        return getClipEnd(activeGraphics);
    }

    static final int getCurrentDistance() {
        return getClipSizeA(activeGraphics);
    }

    static final int getCurrentLength() {
        return getClipSizeB(activeGraphics);
    }

    /**
     * The map keeps slot numbers in bytes with -1 (0xFF) as the empty marker, which limits the
     * pool to 255 slots numbered 0-254. Pool arrays are allocated once. The map is reallocated
     * only when it is smaller than stringCount, and every entry is reset to -1 on each call.
     */
    private static void initStringCache() {
        if (GameConfig.text_stringCachePoolSize > 255) {
            checkCondition(false, "text_stringCachePoolSize is " + GameConfig.text_stringCachePoolSize + " but should be <= 255");
        }
        if (stringCache2 == null) {
            stringCache2 = new String[GameConfig.text_stringCachePoolSize];
            cacheSlots = new int[GameConfig.text_stringCachePoolSize];
        }
        if (cacheMap == null || cacheMap.length < stringCount) {
            cacheMap = new byte[stringCount];
        }
        for (int i = 0; i < cacheSlots.length; i++) {
            cacheSlots[i] = -1;
        }
        for (int i = 0; i < cacheMap.length; i++) {
            cacheMap[i] = -1;
        }
        cacheCursor = 0;
    }

    /**
     * Counts strings, not characters: the sum of the per-pack counts in pack mode, otherwise
     * stringCount. It is 0 with a log message if no packs are loaded.
     */
    static final int getStringTotalLength() {
        int total = 0;
        if (GameConfig.text_useMultipleTextPacks) {
            if (chunkCounts == null) {
                printDebug("No strings loaded!");
                total = 0;
            } else {
                for (int pack = 0; pack < GameConfig.text_maxPacks; pack++) {
                    total += chunkCounts[pack];
                }
            }
        } else {
            total = stringCount;
        }
        return total;
    }

    static void cacheStrings() {
        int index = 0;
        if (GameConfig.text_useMultipleTextPacks) {
            for (int pack = 0; pack < GameConfig.text_maxPacks; pack++) {
                buildStringCache(pack);
            }
        } else {
            String[] strings = new String[stringCount];
            int charCount = 0;
            for (; index < stringCount; index++) {
                strings[index] = getString(index);
                if (strings[index] != null) {
                    charCount += strings[index].length();
                }
            }
            stringCache = strings;
            // The font tables are released only after every string has been read through
            // getString.
            charWidths = null;
            fontData = null;
            requestGc();
            // Strings are UTF-16, so two bytes per character. The warning fires above 15360 bytes,
            // or 7680 characters.
            int byteCount = charCount * 2;
            if (byteCount > 15360) {
                printWarning("you are caching " + getStringTotalLength() + " string, this comsume " + byteCount + " byte of memory, you may consider dividing your text in smaller text package");
            }
        }
    }

    static void releaseStrings() {
        if (GameConfig.text_useMultipleTextPacks) {
            for (int pack = 0; pack < GameConfig.text_maxPacks; pack++) {
                freeIndex(pack);
            }
        } else {
            if (stringCache != null) {
                for (int i = 0; i < stringCount; i++) {
                    stringCache[i] = null;
                }
                stringCache = null;
            }
            charWidths = null;
            fontData = null;
            // Resetting the count makes getStringTotalLength report 0 after release in non-pack
            // mode.
            stringCount = 0;
        }
    }

    private static void closeRecordStore() {
        if (recordStore != null) {
            try {
                if (false) {
                    throw (RecordStoreException) null;
                }
                recordStore.closeRecordStore();
            } catch (RecordStoreException e) {
                printDebug("ERROR! Failed closing RMS: " + e);
            }
            // The field is cleared even when close fails, so a later call does not retry the
            // close.
            recordStore = null;
        }
    }

    static void endProfilerEvent() {
        if (hasEndNamedEvent && System.getProperty("EMU://EndNamedEvent") == null) {
            checkCondition(false, "Failed to call EndNamedEvent");
        }
        if (profilerEventsOn) {
            // The depth is decremented before use, so each end must pair with an earlier begin.
            // The valid depth range is 0-199.
            profilerDepth--;
            if (profilerDepth < 0 || profilerDepth >= 200) {
                checkCondition(false, "Profiler: Begin/End event match problem");
            }
            profilerTimes[profilerEventIndex[profilerDepth]] = currentTimeMillis();
        }
    }

    // Entry 0 tracks frames per second, the other entries track execution times.
    private static void updateProfilerStats() {
        if (GameConfig.time_prof_enabled && debugFlag && profilerCount > 0) {
            for (int i = profilerCount - 1; i >= 0; i--) {
                if (profilerNames[i] != null) {
                    if (i == 0) {
                        long now = System.currentTimeMillis();
                        if (profilerStats[i][5] == 0L) {
                            profilerStats[i][5] = now - 1L;
                        }
                        profilerStats[i][6] += now - profilerStats[i][5];
                        profilerStats[i][5] = now;
                        profilerStats[i][2] += 1L;
                        profilerStats[i][3] += 1L;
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
                        // For timed entries, [6] holds this frame's time, [3] this frame's
                        // execution count, [11] the frames in which the entry ran, and [14] the
                        // average over those frames.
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

    /**
     * Min slots 7 and 12 start at 99999999, so the first sample always becomes the minimum.
     */
    private static void resetProfilerStats() {
        if (GameConfig.time_prof_enabled) {
            for (int entry = profilerCount - 1; entry >= 0; entry--) {
                for (int stat = 0; stat < 15; stat++) {
                    profilerStats[entry][stat] = 0L;
                    if (stat == 7 || stat == 12) {
                        profilerStats[entry][stat] = 99999999L;
                    }
                }
            }
        }
    }

    public static void drawProfiler() {
        if (GameConfig.time_prof_enabled && profilerCount > 0) {
            setColor(0);
            fillRect(0, 0, getCanvasWidth(), getCanvasHeight());
            int savedColor = profilerTextColor;
            // Text is drawn in white (0xFFFFFF) over the black panel, and the caller's text color
            // is restored afterwards.
            profilerTextColor = 16777215;
            drawProfilerText();
            profilerTextColor = savedColor;
        }
    }

    public static void drawProfilerText() {
        if (GameConfig.time_prof_enabled && profilerCount > 0) {
            int y = profilerScrollY;
            setColor(profilerTextColor);
            for (int i = 0; i < profilerCount; i++) {
                if (profilerNames[i] != null) {
                    drawString(profilerNames[i], 10, y, 20);
                    int textX = 10 + 10;
                    if (i == 0) {
                        y += lineHeight;
                        drawString("Cur FPS " + profilerStats[i][10], textX, y, 20);
                        y += lineHeight;
                        drawString("AVG FPS " + profilerStats[i][9], textX, y, 20);
                        y += lineHeight;
                        drawString("Min FPS " + profilerStats[i][7], textX, y, 20);
                        y += lineHeight;
                        drawString("Max FPS " + profilerStats[i][8], textX, y, 20);
                    } else {
                        y += lineHeight;
                        drawString("Cur Frame MS " + profilerStats[i][10], textX, y, 20);
                        y += lineHeight;
                        drawString("AVG Frame MS " + profilerStats[i][14], textX, y, 20);
                        y += lineHeight;
                        drawString("Min Frame MS " + profilerStats[i][7], textX, y, 20);
                        y += lineHeight;
                        drawString("Max Frame MS " + profilerStats[i][8], textX, y, 20);
                        y += lineHeight;
                        drawString("Exec Count " + profilerStats[i][4], textX, y, 20);
                        if (profilerStats[i][4] > 1L) {
                            y += lineHeight;
                            drawString("AVG Exec MS " + profilerStats[i][9], textX, y, 20);
                            y += lineHeight;
                            drawString("Min Exec MS " + profilerStats[i][12], textX, y, 20);
                            y += lineHeight;
                            drawString("Max Exec MS " + profilerStats[i][13], textX, y, 20);
                        }
                    }
                    y += lineHeight;
                }
            }
            if (!isPlaying) {
                updateProfilerScroll();
            }
        }
    }

    // Scrolls the profiler text up and down one line per second when it does not fit the screen.
    private static void updateProfilerScroll() {
        if (GameConfig.time_prof_enabled && profilerUsed * (lineHeight * 6) > getCanvasHeight()) {
            long now = System.currentTimeMillis();
            if (scrollLastTime == 0L) {
                scrollLastTime = now - 1L;
            }
            elapsedMs += now - scrollLastTime;
            scrollLastTime = now;
            if (elapsedMs > 1000L) {
                isLoading = true;
                elapsedMs = 0L;
            }
            if (!isPaused && profilerScrollY < getCanvasHeight() - profilerUsed * (lineHeight * 6)) {
                isPaused = true;
            } else if (isPaused && profilerScrollY > 0) {
                isPaused = false;
            }
            if (isLoading) {
                if (isPaused) {
                    profilerScrollY += lineHeight;
                } else {
                    profilerScrollY -= lineHeight;
                }
                isLoading = false;
            }
        }
    }

    public static void drawProfilerFps() {
        if (GameConfig.time_prof_enabled && profilerVisible && debugFlag && profilerCount > 0) {
            setColor(0);
            // The background covers half the screen width and one line plus 5 pixels.
            fillRect(0, 0, getCanvasWidth() >> 1, lineHeight + 5);
            setColor(16777215);
            drawString("Cur FPS " + profilerStats[0][10], 10, 5, 20);
        }
    }

    // Holding input 16 for two seconds switches between the profiler display modes.
    private static void updateProfilerInput() {
        if (GameConfig.time_prof_enabled && profilerCount > 0) {
            // When this check holds during the full view, the view closes and the hold timer
            // restarts from now.
            if (PackLoader.isFlagEnabled(16)) {
                holdLastTime = System.currentTimeMillis();
                if (!debugFlag && isPlaying) {
                    isPlaying = false;
                    debugFlag = false;
                    holdElapsed = 0L;
                    return;
                }
            }
            int input = highestPressedIndex();
            if (input == 16) {
                long now = System.currentTimeMillis();
                holdElapsed += now - holdLastTime;
                holdLastTime = now;
                if (holdElapsed > 2000L) {
                    if (!debugFlag && !isPlaying) {
                        debugFlag = true;
                        resetProfilerStats();
                    } else if (debugFlag && !isPlaying) {
                        isPlaying = true;
                        debugFlag = false;
                    }
                    holdElapsed = 0L;
                }
            } else {
                holdElapsed = 0L;
            }
            // In the full view, automatic scrolling stops and inputs move the text by 3 pixels per
            // call, kept within 0 and the content's lower limit.
            if (isPlaying) {
                if (input == 1 || input == 8) {
                    if (profilerScrollY < 0) {
                        profilerScrollY += 3;
                    }
                } else if (input == 2 || input == 14) {
                    if (profilerScrollY > getCanvasHeight() - profilerUsed * (lineHeight * 6)) {
                        profilerScrollY -= 3;
                    }
                }
            }
        }
    }

    // Writes the value as four little-endian bytes and returns the offset after them.
    static int writeIntLE(byte[] buffer, int offset, int value) {
        buffer[offset++] = (byte) (value & 255);
        buffer[offset++] = (byte) (value >>> 8 & 255);
        buffer[offset++] = (byte) (value >>> 16 & 255);
        buffer[offset++] = (byte) (value >>> 24 & 255);
        return offset;
    }

    public static void drawSpriteRegion(int x, int y, int width, int height, int colorFrom, int colorTo, int steps) {
        drawGradient(activeGraphics, x, y, width, height, colorFrom, colorTo, steps);
        return;
    }

    static final void setRgbColor(Graphics graphics, int red, int green, int blue) {
        if (graphics == null) {
            checkCondition(false, "setColor: Graphics parameter is null!");
        }
        if (red > 255) {
            checkCondition(false, "setColor. red is bigger than 0xFF");
        }
        if (green > 255) {
            checkCondition(false, "setColor. green is bigger than 0xFF");
        }
        if (blue > 255) {
            checkCondition(false, "setColor. blue is bigger than 0xFF");
        }
        // For example, (255, 128, 0) packs to 0xFF8000. Only values above 255 are reported.
        graphics.setColor(red << 16 | green << 8 | blue);
        return;
    }

    // On a rotated screen the rectangle is mapped to the rotated coordinates first.
    static final void fillRectOriented(Graphics graphics, int x, int y, int width, int height) {
        int drawWidth;
        int drawX;
        int drawY;
        int drawHeight;
        if (GameConfig.landscape_useRotatedModules) {
            drawX = PackLoader.getCanvasHeight() - y - height;
            drawY = x;
            drawWidth = height;
            drawHeight = width;
        } else {
            drawWidth = width;
            drawHeight = height;
            drawX = x;
            drawY = y;
        }
        if (GameConfig.sprite_useResize && Sprite.flipped) {
            drawX = Sprite.scaleX(drawX);
            drawY = Sprite.scaleY(drawY);
            drawWidth = Sprite.scaleX(drawWidth);
            drawHeight = Sprite.scaleY(drawHeight);
        }
        if (GameConfig.pfx_useScreenBuffer && Sprite.scratchPixels != null) {
            int color = graphics.getColor();
            // Alpha is forced to 0xFF so the buffered fill is opaque whatever alpha the color
            // holds.
            Sprite.FillRectARGB(Sprite.scratchPixels, Sprite.scratchWidth, Sprite.scratchHeight, Sprite.scratchStride, drawX, drawY, drawWidth, drawHeight, -16777216 | color);
        } else if (GameConfig.useSafeFillRect) {
            // This path creates a new image on every call.
            Image image = Image.createImage(drawWidth, drawHeight);
            Graphics imageGraphics = image.getGraphics();
            imageGraphics.setColor(graphics.getColor());
            imageGraphics.fillRect(0, 0, drawWidth, drawHeight);
            graphics.drawImage(image, drawX, drawY, 0);
        } else {
            graphics.fillRect(drawX, drawY, drawWidth, drawHeight);
        }
    }

    static void printWarning(String msg) {
        printDebug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        printDebug("WARNING . " + msg);
        printDebug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
    }

    // Prepares the range decoder; the initial code is read from the five bytes at offset 13.
    private static void initRangeDecoder(byte[] buffer, int size) {
        lzmaInput = buffer;
        rangeBufferSize = size;
        lzmaInputPos = 13;
        rangeState = 0;
        PackLoader.rangeCode = 0L;
        PackLoader.rangeRange = 0xFFFFFFFFL;
        // This writes 0xFF into the last byte of the caller's array, so that array is changed in
        // place; size must be at least 1.
        buffer[rangeBufferSize - 1] = -1;
        int i = 0;
        while (i < 5) {
            rangeCode = rangeCode << 8 | ((long) (lzmaInput[lzmaInputPos++] & 255));
            i++;
        }
    }

    // Decodes one- to three-byte UTF-8 sequences; malformed input yields an empty string.
    static String decodeUtf8(byte[] data, int offset, int length) {
        char[] chars = new char[length];
        length += offset;
        int count = 0;
        while (offset < length) {
            if ((data[offset] & 128) == 0) {
                chars[count] = (char) data[offset];
                offset++;
                count++;
            } else if ((data[offset] & 224) == 224 && (offset + 2) < length && (data[offset + 1] & 192) == 128 && (data[offset + 2] & 192) == 128) {
                chars[count] = (char) ((data[offset] & 15) << 12 | (data[offset + 1] & 63) << 6 | data[offset + 2] & 63);
                offset += 3;
                count++;
            } else if ((data[offset] & 192) != 192 || (offset + 1) >= length || (data[offset + 1] & 192) != 128) {
                return "";
            } else {
                chars[count] = (char) ((data[offset] & 31) << 6 | data[offset + 1] & 63);
                offset += 2;
                count++;
            }
        }
        return new String(chars, 0, count);
    }

    /**
     * For example, bytes 34 12 give 0x1234. The result is signed, so FF FF gives -1.
     */
    static short readShortLE(byte[] data, int offset) {
        int low = data[offset++] & 255;
        return (short) ((data[offset] & 255) << 8 | low);
    }

    public static void drawAlphaGradientRect(int x, int y, int width, int height, int endColor, int startColor, int direction) {
        if (direction != 4 && direction != 8 && direction != 16 && direction != 32) {
            checkCondition(false, "DrawAlphaGradientRect: direction parameter is not valid: " + direction);
        }
        int steps = width;
        int lines = height;
        if (direction == 16 || direction == 32) {
            lines = width;
            steps = height;
        }
        // Directions 8 and 32 swap the colors, so the gradient runs the other way from 4 and 16.
        if (direction != 4 && direction != 16) {
            int swap = startColor;
            startColor = endColor;
            endColor = swap;
        }
        int[] pixels = Sprite.obtainIntBuffer(null);
        // chunk is how many lines of the gradient fit in the shared pixel buffer. With a 4096-int
        // buffer, width 100 and height 60, chunk is min(60, 40) = 40, so the rectangle is drawn in
        // passes of 40 and 20 lines. The buffer must hold at least one full line, or chunk becomes
        // 0.
        int chunk = lines < pixels.length / steps ? lines : pixels.length / steps;
        int alpha = (startColor >> 24) & 255;
        int red = (startColor >> 16) & 255;
        int green = (startColor >> 8) & 255;
        int blue = (startColor >> 0) & 255;
        int endRed = (endColor >> 16) & 255;
        int endGreen = (endColor >> 8) & 255;
        int endBlue = (endColor >> 0) & 255;
        // The divisor is one less than the number of columns or rows, so the last one reaches
        // endColor exactly. For example, red 0 to 255 over width 256 gives redStep = (255 << 16) /
        // 255 = 65536, which is exactly +1 per column. A width or height of 1 would divide by
        // zero.
        steps--;
        int alphaStep = ((((endColor >> 24) & 255) - alpha) << 16) / steps;
        int redStep = ((endRed - red) << 16) / steps;
        int greenStep = ((endGreen - green) << 16) / steps;
        int blueStep = ((endBlue - blue) << 16) / steps;
        int stepCount = steps + 1;
        // Color channels are kept in 16.16 fixed point.
        int alphaFixed = alpha << 16;
        int redFixed = red << 16;
        int greenFixed = green << 16;
        int blueFixed = blue << 16;
        int nextOffset;
        int pixelStride;
        if (direction != 4 && direction != 8) {
            pixelStride = 1;
            nextOffset = 0;
        } else {
            // For directions 4 and 8 the buffer is row-major with stride width. Each step fills
            // one column of chunk rows, then this offset jumps back to the top of the next column.
            nextOffset = -(width * chunk) + 1;
            pixelStride = width;
        }
        int index = 0;
        for (int step = 0; step < stepCount; step++) {
            int remaining = chunk;
            while (--remaining >= 0) {
                pixels[index] = startColor;
                index += pixelStride;
            }
            alphaFixed += alphaStep;
            redFixed += redStep;
            greenFixed += greenStep;
            blueFixed += blueStep;
            // Packs the integer part of each 16.16 channel into ARGB. Alpha shifted left by 8
            // lands in the top byte, red's integer part already sits in bits 16-23, and green and
            // blue are shifted down into bits 8-15 and 0-7.
            startColor = alphaFixed << 8 & ~0xffffff | 0xff0000 & redFixed | greenFixed >> 8 & 0xff00 | blueFixed >> 16 & 0xff;
            index += nextOffset;
        }
        if (direction == 4 || direction == 8) {
            while (lines > 0) {
                PackLoader.writePixelData(PackLoader.activeGraphics, pixels, 0, width, x, y, width, chunk < lines ? chunk : lines, true);
                lines = lines - chunk;
                y = y + chunk;
            }
        } else if (direction == 16 || direction == 32) {
            while (lines > 0) {
                PackLoader.writePixelData(PackLoader.activeGraphics, pixels, 0, chunk, x, y, chunk < lines ? chunk : lines, height, true);
                lines = lines - chunk;
                x = x + chunk;
            }
        }
    }

    static final void enableEffect(int effect, boolean reset) {
        PackLoader.effectFlags |= 1 << effect;
        // Full-screen effects need NokiaUI or a full-screen buffer.
        int fullScreenEffects = 2559;
        if (!PackLoader.bufferAvailable) {
            if (!GameConfig.sprite_useNokiaUI && !GameConfig.pfx_useScreenBuffer && (fullScreenEffects & 1 << effect) != 0) {
                PackLoader.printDebug("PFX_EnableEffect: Setting a full-screen effect when neither NokiaUI is available nor a full-screen buffer!");
                effectFlags &= -2560;
            }
        }
        // Effects 0-4 also set a flag bit. The missing-config checks below only log, so the effect
        // bit stays set.
        if ((31 & (1 << effect)) != 0) {
            PackLoader.enableEffectFlag(effect);
        }
        if (effect == 14 && !GameConfig.pfx_useSpriteEffectStencil) {
            PackLoader.printDebug("PFX_EnableEffect: Stencil Effect is not enabled, you must set pfx_useSpriteEffectStencil to TRUE!");
        } else if (effect == 13 && !GameConfig.pfx_useSpriteEffectScale) {
            PackLoader.printDebug("PFX_EnableEffect: Scale Effect is not enabled, you must set pfx_useSpriteEffectScale to TRUE!");
        } else if (effect == 12 && !GameConfig.pfx_useSpriteEffectBlend) {
            PackLoader.printDebug("PFX_EnableEffect: Blend Effect is not enabled, you must set pfx_useSpriteEffectBlend to TRUE!");
        } else if (effect == 9 && !GameConfig.pfx_useSpriteEffectGrayscale) {
            PackLoader.printDebug("PFX_EnableEffect: Grayscale Effect is not enabled, you must set pfx_useSpriteEffectGrayscale to TRUE!");
        } else if (effect == 10 && !GameConfig.pfx_useSpriteEffectShine) {
            PackLoader.printDebug("PFX_EnableEffect: Shine Effect is not enabled, you must set pfx_useSpriteEffectShine to TRUE!");
        } else if (effect == 5 && !GameConfig.pfx_useSpriteEffectAdditive) {
            PackLoader.printDebug("PFX_EnableEffect: Additive Effect is not enabled, you must set pfx_useSpriteEffectAdditive to TRUE!");
        } else if (effect == 6 && !GameConfig.pfx_useSpriteEffectMultiplicative) {
            PackLoader.printDebug("PFX_EnableEffect: Multiplicative Effect is not enabled, you must set pfx_useSpriteEffectMultiplicative to TRUE!");
        } else if (effect == 7 && !GameConfig.pfx_useSpriteEffectOverlay) {
            PackLoader.printDebug("PFX_EnableEffect: Overlay Effect is not enabled, you must set pfx_useSpriteEffectOverlay to TRUE!");
        } else if (effect == 8 && !GameConfig.pfx_useSpriteEffectColorDodge) {
            PackLoader.printDebug("PFX_EnableEffect: Color Dodge Effect is not enabled, you must set pfx_useSpriteEffectColorDodge to TRUE!");
        } else if (effect == 15 && !GameConfig.pfx_useSpriteEffectPerspective) {
            PackLoader.printDebug("PFX_EnableEffect: Perspective Effect is not enabled, you must set pfx_useSpriteEffectPerspective to TRUE!");
        }
        if (reset) {
            PackLoader.resetEffectParams(effect);
        }
    }

    static final void fillRectTransformed(Graphics graphics, int x, int y, int width, int height) {
        int drawWidth;
        int drawX;
        int drawY;
        int drawHeight;
        if (GameConfig.landscape_useRotatedModules) {
            // The rotation uses the screen height read when the class was loaded, not the current
            // display width.
            drawX = PackLoader.defaultHeight - y - height;
            drawY = x;
            drawWidth = height;
            drawHeight = width;
        } else {
            drawWidth = width;
            drawHeight = height;
            drawX = x;
            drawY = y;
        }
        if (GameConfig.sprite_useResize && Sprite.flipped) {
            drawX = Sprite.scaleX(drawX);
            drawY = Sprite.scaleY(drawY);
            drawWidth = Sprite.scaleX(drawWidth);
            drawHeight = Sprite.scaleY(drawHeight);
        }
        if (GameConfig.pfx_useScreenBuffer && Sprite.scratchPixels != null) {
            int color = graphics.getColor();
            Sprite.drawRect(Sprite.scratchPixels, Sprite.scratchWidth, Sprite.scratchHeight, Sprite.scratchStride, drawX, drawY, drawWidth, drawHeight, 0xFF000000 | color);
        } else {
            graphics.drawRect(drawX, drawY, drawWidth, drawHeight);
        }
    }

    static void openPack(String filename) {
        if (filename == null) {
            checkCondition(false, "Pack_Open.filename is null");
        }
        // With the RMS fallback on, names without a leading "/" are opened from RMS; otherwise
        // packMode 1 reads a file.
        if (GameConfig.rms_usePackRead && !filename.startsWith("/")) {
            PackLoader.printDebug("Filename does not start with /. Please use Pack_OpenFromRms for rms files!");
            PackLoader.openPackFromRmsAuto(filename);
        } else {
            if (GameConfig.pack_dbgDataAccess) {
                PackLoader.printDebug("Pack_Open(" + filename + ")");
            }
            packMode = 1;
            PackLoader.openPack(filename, null, 0);
        }
    }
  /**
   * Reads a 32-bit little-endian int from four bytes starting at offset. Bytes 01 02 00 00 give
   * 513. A top byte of 0x80 or more gives a negative value.
   */
  static int readIntLE(byte[] data, int offset)
  {
    int i = data[(offset++)] & 0xFF;
    i |= (data[(offset++)] & 0xFF) << 8;
    i |= (data[(offset++)] & 0xFF) << 16;
    i = i | (data[(offset++)] & 0xFF) << 24;

    return i;
  }

  static final void updateEffect(int key, boolean reset)
  {
    // Effect 0 is kept rather than cleared while pfx_useFullScreenEffectBlur is set and its state at [0][3]
    // is not 3. Its state is only raised to at least 2.
    if ((GameConfig.pfx_useFullScreenEffectBlur) && (key == 0) && (PackLoader.effectParams[0][3] != 3)) {
      if (PackLoader.effectParams[0][3] < 2) {
        PackLoader.effectParams[0][3] = 2;
      }
    } else {
      // Clears bit key in effectFlags, since XOR with all ones is the bitwise NOT. The shift uses
      // key modulo 32.
      PackLoader.effectFlags &= (1 << key ^ 0xFFFFFFFF);
      // Only keys 0 to 4 fall inside the 0x1F mask and also clear their flag bit.
      if ((1 << key & 0x1F) != 0) {
        disableEffectFlag(key);
      }
      if ((GameConfig.pfx_useFullScreenEffectBlend) && (key == 1)) {
        PackLoader.effectDelayDone = false;
      }
    }
    if (reset) {
      resetEffectParams(key);
    }
  }
  public static void paintRegion(Graphics graphics, int x, int y, int width, int height) {
    if (GameConfig.sprite_useResize) {
      if (Sprite.flipped) {
        x = Sprite.scaleX(x);
        y = Sprite.scaleY(y);
        width = Sprite.scaleX(width);
        height = Sprite.scaleY(height);
      }
    }
    int i = getClipStart(graphics);
    int j = getClipEnd(graphics);
    int k = getClipSizeA(graphics);
    int m = getClipSizeB(graphics);

    // Intersect the requested region with the current clip. For example, clip (0,0,100,100) and
    // region (80,90,50,50) give (80,90,20,10). An empty result returns before the clip is changed.
    int n = x > i ? x : i;
    int i1 = y > j ? y : j;
    int i2 = x + width < i + k ? x + width : i + k;
    int i3 = y + height < j + m ? y + height : j + m;

    i2 -= n;
    i3 -= i1;

    if ((i2 <= 0) || (i3 <= 0))
      return;
    x = n;
    y = i1;
    width = i2;
    height = i3;
    fillRectClipped(graphics, x, y, width, height);

    // The rotated back buffer swaps the axes of the region
    if (GameConfig.landscape_useRotatedModules) {
      // The back buffer is rotated, so the region swaps its axes and x is counted from the far
      // edge. For example, with a buffer height of 320 and a clipped region at (10,20) of size
      // 50x30, the buffer region is (270,10) of size 30x50.
      x = getCanvasHeight() - i1 - i3;
      y = n;
      width = i3;
      height = i2;
    } else {
      width = i2;
      height = i3;
    }
    i2 = 0;
    int i4;
    int i5;
    // A region smaller than one tile is drawn with a single span call. Larger regions are walked
    // in alphaRectBufferSize steps, and the clip set above trims any tile that overhangs the edge.
    if ((!GameConfig.alphaRectUseImage) && (width * height < GameConfig.alphaRectBufferSize * GameConfig.alphaRectBufferSize))
    {

      if (!GameConfig.landscape_useRotatedModules) {
        drawRgb(graphics, fillBuffer, i2, width, x, y, width, height, true);
      }
      else
        drawRgb(graphics, fillBuffer, i2, width, x, y, width, height, true, true, 0, -1, false);
    }
    else {

      for (i4 = x; i4 < x + width; i4 += GameConfig.alphaRectBufferSize)
      {
        for (i5 = y; i5 < y + height; i5 += GameConfig.alphaRectBufferSize)
        {
          if (GameConfig.alphaRectUseImage) {
            if (GameConfig.landscape_useRotatedModules)
              drawImage(graphics, fillImage, i4, i5, 20, false);
            else
              drawImage(graphics, fillImage, i4, i5, 20);
          }
          else if (GameConfig.landscape_useRotatedModules) {
            drawRgb(graphics, fillBuffer, i2, GameConfig.alphaRectBufferSize, i4, i5, GameConfig.alphaRectBufferSize, GameConfig.alphaRectBufferSize, true, true, 0, -1, false);
          } else {
            drawRgb(graphics, fillBuffer, i2, GameConfig.alphaRectBufferSize, i4, i5, GameConfig.alphaRectBufferSize, GameConfig.alphaRectBufferSize, true);
          }
        }
      }
    }

    // Restore the clip that was active on entry, because the clip was narrowed above.
    x = i;
    y = j;
    width = k;
    height = m;
    fillRectClipped(graphics, x, y, width, height);
  }

  static void openPackFromRms(String name)
  {
    if (GameConfig.rms_usePackRead) {
      if (name == null) {
        checkCondition(false, "Pack_Open.filename is null");
      }
      if (GameConfig.pack_dbgDataAccess)
        printDebug(new StringBuffer().append("Pack_OpenFromRms(").append(name).append(")").toString());
      // Mode 2 makes later stream opens read from the record store.
      packMode = 2;
      openPack(name, null, 0);
    } else {
      printDebug("Pack_OpenFromRms: rms_usePackRead is FALSE!");
    }
  }

  public static void openPackCore(String name) {
    // Skips reopening when the same pack is already open. A null name or a missing stream always
    // forces a reopen.
    if ((packStream == null) || (name == null) || (name.compareTo(packName) != 0))
    {
      packMode = 1;

      if (GameConfig.pack_dbgDataAccess) {
        printDebug(new StringBuffer().append("[CORE].Pack_Open_CORE ").append(name).toString());
      }
      openStream(name, 0);
    }
  }

  static void openPackFromRmsCore(String name)
  {
    if (GameConfig.rms_usePackRead) {
      if (name == null) {
        checkCondition(false, "Pack_Open.packId is null");
      }
      if (GameConfig.pack_dbgDataAccess)
        printDebug(new StringBuffer().append("Pack_OpenFromRms_CORE(").append(name).append(")").toString());
      packMode = 2;
      openStream(name, 0);
    } else {
      printDebug("Pack_OpenFromRms_CORE: rms_usePackRead is FALSE!");
    }
  }

  static final void openPackAuto(String name)
  {
    if (GameConfig.pack_use_CORE_ResourceManager)
      openPackCore(name);
    else
      openPack(name);
  }

  static void openPackFromRmsAuto(String name)
  {
    if (GameConfig.pack_use_CORE_ResourceManager)
      openPackFromRmsCore(name);
    else
      openPackFromRms(name);
  }

  private static InputStream openPackStream(String name)
  {
    InputStream stream = null;

    if (packMode == 3) {
      // Mode 3 streams the bytes of bufferData that follow the first packLength bytes. Modes other
      // than 1 to 3 return null.
      stream = new ByteArrayInputStream(bufferData, packLength, bufferData.length - packLength);
    } else if (packMode == 2) {
      if (GameConfig.rms_usePackRead)
        stream = openRmsStream(name);
      else
        printDebug("Pack_GetInputStream: rms_usePackRead is FALSE!");
    }
    else if (packMode == 1) {
      // Pack files are read once into binaryCache and then served from memory. The index resource
      // "/999" holds an entry count, then for each entry a name length, the name bytes and a data
      // size.
      if (GameConfig.pack_keepLoaded) {
        if (indexMap2 == null) {
          indexMap2 = new Hashtable();
          sizeMap = new Hashtable();
          try
          {
            packReader = instance.openResource("/999");
            int i = readIntValue();
            binaryCache = new byte[i][];
            for (int k = 0; k < i; k++) {
              byte[] nameBytes = new byte[readIntValue()];
              packReader.read(nameBytes);
              String entryName = new String(nameBytes);
              int m = readIntValue();
              // Keys get a leading "/", so lookups must use the same "/"-prefixed resource path
              // that is passed to openResource.
              indexMap2.put(new StringBuffer().append("/").append(entryName).toString(), new Integer(k));
              sizeMap.put(new StringBuffer().append("/").append(entryName).toString(), new Integer(m));
            }
            closeCurrent();
          } catch (Exception e) {
            printDebug("   Exception while reading file INDEX");
          }
        }

        int j = ((Integer)indexMap2.get(name)).intValue();

        if (binaryCache[j] == null) {
          int n = ((Integer)sizeMap.get(name)).intValue();

          binaryCache[j] = new byte[n];
          try {
            packReader = instance.openResource(name);
            packReader.read(binaryCache[j]);
            packReader.close();
            packReader = null;
          }
          catch (Exception e) {
            printDebug(new StringBuffer().append("   Exception while reading file to cache : ").append(name).toString());
          }
        }

        if (binaryCache[j] == null) {
          checkCondition(false, "   s_pack_BinaryCache[nDataIndex]==null error");
        }

        stream = new ByteArrayInputStream(binaryCache[j]);
      } else {
        stream = instance.openResource(name);
      }
    }
    return stream;
  }

  static void loadMime(String name)
  {
    if (name == null) {
      checkCondition(false, "Pack_LoadMIME.filename is null");
    }
    if (mimeTypeData == null)
    {
      // The current pack reader is saved and restored, so loading MIME data does not disturb a
      // pack that is being read.
      InputStream previousReader = packReader;
      packReader = openPackStream(name);

      // Format is a type count, then for each type a size followed by that many bytes. This runs
      // only once, while mimeTypeData is null.
      int i = readNextByte();
      if (GameConfig.pack_dbgDataAccess)
        printDebug(new StringBuffer().append("nb Of MIME type : ").append(i).toString());
      mimeTypeData = new byte[i][];

      for (int j = 0; j < i; j++) {
        int k = readNextByte();
        mimeTypeData[j] = new byte[k];
        readBytes(mimeTypeData[j], 0, k);
      }
      try
      {
        packReader.close();
      } catch (Exception e) {
        checkCondition(false, "Pack_LoadMIME.IO Error");
      }

      packReader = previousReader;
    }
  }

  static final void setEncoding(String value)
  {
    encoding = value;
  }

  private static void openRecordStore(String name)
  {
    if ((GameConfig.rms_useSharing) && (rmsVendor != null) && (rmsSuite != null)) {
      printDebug(new StringBuffer().append(" Open recordstore with name : ").append(name).append(", vendor : ").append(rmsVendor).append(", suite : ").append(rmsSuite).toString());

      recordStore = RecordStore.openRecordStore(name, rmsVendor, rmsSuite);
    } else {
      printDebug(new StringBuffer().append(" Open recordstore : ").append(name).toString());

      recordStore = RecordStore.openRecordStore(name, true);
    }
  }

  static byte[] readRmsData(String name) {
    byte[] result = null;

    if (GameConfig.rms_maxRecordSize > 0)
    {
      int i = 0;
      int j = 0;
      int k = 0;
      try
      {
        // When records are capped in size, the data is split across stores named name0, name1 and
        // so on. This first pass sums the size of record 1 in each store and stops at the first
        // store with no records.
        for (int m = 0; k == 0; m++)
        {
          openRecordStore(new StringBuffer().append(name).append(m).toString());
          if (recordStore.getNumRecords() > 0) {
            if (recordStore.getRecordSize(1) > GameConfig.rms_maxRecordSize)
              printDebug("Rms_Read: Using rms_maxRecordSize and while reading a records had size larger than this!");
            i += recordStore.getRecordSize(1);
            j++;
          }
          else {
            k = 1;
          }
          closeRecordStore();
        }
      }
      catch (Exception e) {
        printDebug(new StringBuffer().append("ERROR! Failed reading from RMS: ").append(e).toString());
      }

      // The second pass joins the pieces in store order. A total size of 0 gives null.
      if (i > 0)
      {
        result = new byte[i];
        i = 0;

        for (int n = 0; n < j; n++)
        {
          byte[] record = readRmsRecord(new StringBuffer().append(name).append(n).toString());

          System.arraycopy(record, 0, result, i, record.length);
          i += record.length;

          if ((n == j - 1) && (record.length != GameConfig.rms_maxRecordSize))
            printDebug("Rms_Read: Using rms_maxRecordSize and while reading a none-last records had size other than this!");
        }
      }
      else {
        printDebug("ERROR! Failed reading from RMS!");
        result = null;
      }
    } else {
      result = readRmsRecord(name);
    }

    return result;
  }

  static final void setPfxParam(int effectId, int param, int value)
  {
    // Valid effect IDs are 0 to 15, and PFX_Init must have created the parameter rows first.
    if ((effectId < 0) || (effectId >= 16)) {
      checkCondition(false, new StringBuffer().append("PFX_SetParam: Invalid effect ID: ").append(effectId).toString());
    }
    if (effectParams == null) {
      checkCondition(false, "PFX_SetParam: Parameters are null, did you call PFX_Init?");
    }
    if (effectParams[effectId] == null) {
      checkCondition(false, "PFX_SetParam: Parameters for this effect are null, did you call PFX_Init? Did you enable this effect in GLLibConfig?");
    }
    effectParams[effectId][param] = value;
  }

  static final void fillRect(int x, int y, int width, int height)
  {
    fillRectOriented(activeGraphics, x, y, width, height);
  }

  private static byte[] readRmsRecord(String name) {
    byte[] data = null;
    try {
      openRecordStore(name);
      data = null;
      if (recordStore.getNumRecords() > 0) {
        // Only record ID 1 of the store is read. The result is null when the store is empty or the
        // read fails, and the store is closed in both cases.
        data = recordStore.getRecord(1);
      }
    } catch (RecordStoreException e) {
      printDebug(new StringBuffer().append("ERROR! Failed reading from RMS: ").append(e).toString());
    }

    closeRecordStore();
    return data;
  }

  private static InputStream openRmsStream(String name) {
    rawBytes = null;
    try {
      rawBytes = readRmsData(name);
    } catch (Exception e) {
      printDebug(new StringBuffer().append("   Exception while reading from rms : ").append(name).toString());
    }

    if (rawBytes != null) {
      return new ByteArrayInputStream(rawBytes);
    }
    return null;
  }

  public static void pointerStateChanged(int pointerId, int x, int y)
  {
    if (GameConfig.use_touchScreen) {
      if (pointerId >= GameConfig.touchScreen_numPointers) {
        checkCondition(false, new StringBuffer().append("Pointer_ChangeStateCallback: pointer ID ").append(pointerId).append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
      }

      if (GameConfig.touchScreen_numPointers <= 1) {
        setScale2(x, y);
      }
    }
  }

  private void pointerReleased(int pointerId, int x, int y)
  {
    if (GameConfig.use_touchScreen) {
      if (pointerId >= GameConfig.touchScreen_numPointers) {
        checkCondition(false, new StringBuffer().append("pointerReleased: pointer ID ").append(pointerId).append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
      }

      if (GameConfig.touchScreen_numPointers > 1) {
        if (pointerId == 0) {
          lastPointerX = x;
          lastPointerY = y;
        }
        pointerOffsetX[pointerId] = x;
        pointerOffsetY[pointerId] = y;

        if ((GameConfig.landscape_useRotatedModules) || (GameConfig.landscape_useRotateBuffer)) {
          adjustToRotatedCoordinates(pointerId);
        }
        dirtyCols[pointerId] = true;
        if (pointerId == 0)
          fullScreenOn = true;
      }
      else {
        lastPointerX = x;
        lastPointerY = y;

        if ((GameConfig.landscape_useRotatedModules) || (GameConfig.landscape_useRotateBuffer)) {
          resetPointer();
        }
        fullScreenOn = true;
      }
    }
  }

  static void beginNamedEvent(String name)
  {
    if ((hasEndNamedEvent) && 
      (System.getProperty(new StringBuffer().append("EMU://BeginNamedEvent:").append(name).toString()) == null)) {
      checkCondition(false, "Failed to call BeginNamedEvent");
    }

    if (profilerEventsOn) {
      // At most 200 events fit per capture. profilerEventIndex records which event opened each
      // nesting depth.
      if (profilerEventCount >= 200) {
        checkCondition(false, new StringBuffer().append("Profiler: Too many events ").append(profilerEventCount).toString());
      }
      profilerEventNames[profilerEventCount] = name;
      profilerEventTimes[profilerEventCount] = currentTimeMillis();
      profilerEventDepth[profilerEventCount] = (short)profilerDepth;
      profilerEventIndex[profilerDepth] = (short)profilerEventCount;

      profilerEventCount += 1;
      profilerDepth += 1;
    }
  }

  private void pointerPressed(int pointerId, int x, int y)
  {
    if (GameConfig.use_touchScreen) {
      if (pointerId >= GameConfig.touchScreen_numPointers) {
        checkCondition(false, new StringBuffer().append("pointerPressed: pointer ID ").append(pointerId).append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
      }

      // With several pointers, each pointer gets its own slot and flag. Pointer 0 is also mirrored
      // into lastPointerX and lastPointerY. Coordinates are adjusted before the flag is set, so
      // readers see final values.
      if (GameConfig.touchScreen_numPointers > 1) {
        if (pointerId == 0) {
          lastPointerX = x;
          lastPointerY = y;
        }

        pointerOffsetX[pointerId] = x;
        pointerOffsetY[pointerId] = y;

        if ((GameConfig.landscape_useRotatedModules) || (GameConfig.landscape_useRotateBuffer)) {
          adjustToRotatedCoordinates(pointerId);
        }
        dirtyRows[pointerId] = true;
        if (pointerId == 0)
          pressedPending = true;
      }
      else {
        lastPointerX = x;
        lastPointerY = y;

        if ((GameConfig.landscape_useRotatedModules) || (GameConfig.landscape_useRotateBuffer)) {
          resetPointer();
        }
        pressedPending = true;
      }
    }
  }

  /**
   * Names are matched by reference (==), so start and end must pass the same String instance. Slot
   * 0 is never scanned or used.
   */
  public static void profileStart(String name)
  {
    if ((GameConfig.time_prof_enabled) && (debugFlag) && (profilerCount > 0))
    {
      int i = profilerCount - 1;
      int j = -1;

      while (i > 0) {
        if (profilerNames[i] == name) {
          profilerStats[i][5] = System.currentTimeMillis();
          return;
        }
        // Remembers the lowest-index empty slot seen on the way down. It is used only if the name
        // is not already registered.
        if (profilerNames[i] == null) {
          j = i;
        }
        i--;
      }
      if (j == -1) {
        printDebug("NO MORE EMPTY SLOTS FOR PROFILER!");
        return;
      }

      profilerNames[j] = name;
      profilerStats[j][5] = System.currentTimeMillis();

      profilerUsed += 1;
    }
  }

  private void pointerDragged(int pointerId, int x, int y)
  {
    if (GameConfig.use_touchScreen) {
      if (pointerId >= GameConfig.touchScreen_numPointers) {
        checkCondition(false, new StringBuffer().append("pointerDragged: pointer ID ").append(pointerId).append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
      }

      if (GameConfig.touchScreen_numPointers > 1) {
        if (pointerId == 0) {
          lastPointerX = x;
          lastPointerY = y;
        }
        pointerOffsetX[pointerId] = x;
        pointerOffsetY[pointerId] = y;

        if ((GameConfig.landscape_useRotatedModules) || (GameConfig.landscape_useRotateBuffer)) {
          adjustToRotatedCoordinates(pointerId);
        }
        draggedArr[pointerId] = true;
        if (pointerId == 0)
          bufferRotated = true;
      }
      else {
        lastPointerX = x;
        lastPointerY = y;

        if ((GameConfig.landscape_useRotatedModules) || (GameConfig.landscape_useRotateBuffer)) {
          resetPointer();
        }
        bufferRotated = true;
      }
    }
  }

  public static void profileEnd(String name)
  {
    if ((GameConfig.time_prof_enabled) && (debugFlag) && (profilerCount > 0)) {
      for (int i = profilerCount - 1; i > 0; i--) {
        if (profilerNames[i] == name) {
          // Elapsed time since the matching profileStart. Slot 12 keeps the minimum, slot 13 the
          // maximum and slot 6 the running total.
          long l = System.currentTimeMillis() - profilerStats[i][5];
          if (l < profilerStats[i][12]) {
            profilerStats[i][12] = l;
          }
          if (l > profilerStats[i][13])
            profilerStats[i][13] = l;
          profilerStats[i][6] += l;

          long[] stats = profilerStats[i];
          stats[2] = (stats[2] + 1L);
          stats[3] = (stats[3] + 1L);
          return;
        }
      }
    }
  }

  @Override
  protected void onTouchUp(int x, int y) {
    pointerReleased(activePointer, x, y);
  }

  @Override
  protected void onTouchMove(int x, int y) {
    pointerDragged(activePointer, x, y);
  }

  @Override
  public void onResize(int width, int height)
  {
    // The stored size follows the view only when drawing goes straight to it. Rotated and custom
    // buffers keep their configured size.
    if ((!GameConfig.landscape_useRotateBuffer) && (!GameConfig.landscape_useRotatedModules)) {
      defaultWidth = width;
      defaultHeight = height;
    }
  }

  @Override
  public void drawFrame(Graphics graphics) {
    paintFrame(graphics);
  }

  @Override
  public void addItem(GameEvent event) {
    // Event names are compared by reference, so only the same "GLSetPointer" String instance
    // selects the pointer. Every other event goes to the parent.
    if ((GameConfig.use_touchScreen) && (GameConfig.touchScreen_numPointers > 1) && (event.getName() == "GLSetPointer"))
      setCurrentPointer(event.getValue());
    else
      super.addItem(event);
  }

  @Override
  protected void onKeyDown(int keyCode) {
	  // With key repeat, pressing a new key while another is held first releases the old one.
	  // -9999 means no key is held.
	  if (GameConfig.useBugFixMultipleKeyPressed) {
      if ((lastKeyCode != keyCode) && (lastKeyCode != -9999)) {
        onKeyUp(lastKeyCode);
      }
      lastKeyCode = keyCode;
    }

    if (GameConfig.useKeyAccumulation) {
      currentKeyCode = keyCode;
      int i = getCharMapping(keyCode);

      // A count above 0 means the key is already held, so the repeated press is ignored. A
      // negative count marks a release and is reset before counting restarts at 1. The count stops
      // at 126 so it stays within a byte.
      if ((keyStateB == null) || (keyStateB[i] > 0))
        return;
      if (keyStateB[i] < 0)
        keyStateB[i] = 0;
      if (keyStateB[i] < 126)
        keyStateB[i] += 1;
    } else {
      currentKeyCode = keyCode;

      // Bitmask mode gives each key one bit, so getCharMapping must map it below 32.
      int j = 1 << getCharMapping(keyCode);

      PackLoader.keyPressedMaskA |= j;
      PackLoader.keyHeldMaskB |= j;
    }
  }

  @Override
  protected void onKeyUp(int keyCode) {
	  if ((GameConfig.useBugFixMultipleKeyPressed) && (keyCode == lastKeyCode)) {
      lastKeyCode = -9999;
    }

    if (GameConfig.useKeyAccumulation) {
      int i = getCharMapping(keyCode);

      if ((keyStateB == null) || (keyStateB[i] <= 0)) {
        return;
      }
      // Negating keeps the press count while marking the key as released, so 3 becomes -3. Keys
      // that are not held are ignored.
      keyStateB[i] = ((byte)(keyStateB[i] * -1));
    } else {
      int j = 1 << getCharMapping(keyCode);

      PackLoader.keyPressedMaskB |= j;
      PackLoader.keyHeldMaskB &= (j ^ 0xFFFFFFFF);
    }
  }

  abstract void tick();

  @Override
  public void onFocusLost()
  {
    pauseGame();
  }

  @Override
  public void onFocusGained() {
    resumeGame();
  }

  public void onStart()
  {
  }

  protected void init() {
	  printDebug("GLLib.init");
    // A negative exitCode means init has not run yet. Setting it to 0 below makes any later call
    // do nothing.
    if (exitCode < 0) {
      defaultWidth = GameConfig.screenWidth;
      defaultHeight = GameConfig.screenHeight;
      if (GameConfig.useQwertyKeyboard) {
        keyCount = 62;
      }
      if (GameConfig.useKeyAccumulation) {
        keyStateA = new byte[keyCount];
        keyStateB = new byte[keyCount];
      }

      if (GameConfig.use_touchScreen) {
        initTracks();
      }

      if ((GameConfig.useSoftwareDoubleBuffer) || (GameConfig.landscape_useRotateBuffer))
      {
        if (GameConfig.useSoftwareDoubleBufferLarge)
        {
          // A square buffer uses the longer side, so it holds the screen in either orientation.
          // For example, 480x320 gives 480x480.
          int i = getWidth() > getHeight() ? getWidth() : getHeight();
          backBuffer = Image.createImage(i, i);
        } else if (GameConfig.landscape_useRotateBuffer) {
          backBuffer = Image.createImage(defaultWidth, defaultHeight);
        } else {
          backBuffer = Image.createImage(getWidth(), getHeight());
        }

        altGraphics = backBuffer.getGraphics();
      }
      setRandomSeed(System.currentTimeMillis());

      exitCode = 0;
      if ((GameConfig.exitOnFailedAssert) && (assertFailed)) {
        printDebug("!!!!!        GLLibConfig Assert Failed: Exiting!");
        quit();
      }
      // The game loop is driven either by Display callbacks or by its own thread, never both.
      if (GameConfig.useCallSerially) {
        if (display != null)
          display.callSerially(this);
        else
          printDebug("Init: useCallSerially is TRUE but the Display is NULL during Init()! Please start the callback manually!");
      }
      else
      {
        new Thread(this).start();
      }
    }
  }

  protected void deInit() {
	  printDebug("GLLib.deInit");

    if (GameConfig.useKeyAccumulation) {
      keyStateA = null;
      keyStateB = null;
    }

    if ((GameConfig.useSoftwareDoubleBuffer) || (GameConfig.landscape_useRotateBuffer)) {
      backBuffer = null;
      altGraphics = null;
    }

    mimeTypeData = (byte[][])null;
    requestGc();
  }

  protected void pauseGame() {
	  printDebug("GLLib.Pause Call");
    // The suspended flag makes repeated pause calls pause only once.
    if (!suspended) {
		suspended = true;
		printDebug("GLLib.Pausing");
		Pauser.pause();
    }
  }
  protected void resumeGame() {
	  printDebug("GLLib.Resume Call");
    if (suspended) {
		printDebug("GLLib.Resuming");
		// All frame timestamps restart at resume time, so the time spent paused is not counted as
		// one long frame.
		long now = System.currentTimeMillis();
		frameStartMs = now;
		lastFrameMs = now;
		lastFrameTime = now;
		suspended = false;
		refreshDisplay();

		frameDirty = true;

      if ((GameConfig.useRepaintAtResume) && (!callbackStarted))
      {
        requestRedraw();
      }
      clearKeyState();

    }

    // Wakes a game thread that waits on the instance. This only applies when the game runs on its
    // own thread and init has completed.
    if ((GameConfig.threadWaitOnInterrupt) && (!GameConfig.useCallSerially) && (exitCode >= 0))
      synchronized (instance) {
        try {
          notifyAll();
        } catch (IllegalMonitorStateException e) {
          printDebug(new StringBuffer().append("!!FATAL ERROR!! in cGame.Resume().").append(e).toString());
        }
      }
  }

  protected void refreshDisplay()
  {
    if (!GameConfig.MIDP2forceNonFullScreen) {
      setActive(true);
    }
    // The view is set as current only when it is not current already.
    if ((display != null) && (display.getCurrent() != this))
      display.setCurrent((GameScreen) this);
  }

    // Builds one line per setting; the lines are not printed
    void dumpSettings() {
        if (GameConfig.screenWidth != 0) {}
        new StringBuffer().append("screenWidth                                            = ").append(GameConfig.screenWidth).toString();
        if (GameConfig.screenHeight != 0) {}
        new StringBuffer().append("screenHeight                                           = ").append(GameConfig.screenHeight).toString();
        if (!GameConfig.useSystemGc) {}
        new StringBuffer().append("useSystemGc                                            = ").append(GameConfig.useSystemGc).toString();
        if (GameConfig.lowMemoryLimit != 0) {}
        new StringBuffer().append("lowMemoryLimit                                         = ").append(GameConfig.lowMemoryLimit).toString();
        if (GameConfig.highMemoryLimit != 0) {}
        new StringBuffer().append("highMemoryLimit                                        = ").append(GameConfig.highMemoryLimit).toString();
        if (!GameConfig.useFrameDT) {}
        new StringBuffer().append("useFrameDT                                             = ").append(GameConfig.useFrameDT).toString();
        if (!GameConfig.platformRequestOnExit) {}
        new StringBuffer().append("platformRequestOnExit                                  = ").append(GameConfig.platformRequestOnExit).toString();
        if (GameConfig.disableNotifyDestroyed) {}
        new StringBuffer().append("disableNotifyDestroyed                                 = ").append(GameConfig.disableNotifyDestroyed).toString();
        if (GameConfig.exitOnFailedAssert) {}
        new StringBuffer().append("exitOnFailedAssert                                     = ").append(GameConfig.exitOnFailedAssert).toString();
        if (!GameConfig.useRepaintAtResume) {}
        new StringBuffer().append("useRepaintAtResume                                     = ").append(GameConfig.useRepaintAtResume).toString();
        if (GameConfig.useSafeFillRect) {}
        new StringBuffer().append("useSafeFillRect                                        = ").append(GameConfig.useSafeFillRect).toString();
        if (GameConfig.useDrawLineClippingBug) {}
        new StringBuffer().append("useDrawLineClippingBug                                 = ").append(GameConfig.useDrawLineClippingBug).toString();
        if (!GameConfig.useSafeDrawRegion) {}
        new StringBuffer().append("useSafeDrawRegion                                      = ").append(GameConfig.useSafeDrawRegion).toString();
        if (GameConfig.useSoftwareDoubleBuffer) {}
        new StringBuffer().append("useSoftwareDoubleBuffer                                = ").append(GameConfig.useSoftwareDoubleBuffer).toString();
        if (GameConfig.useSoftwareDoubleBufferScaling) {}
        new StringBuffer().append("useSoftwareDoubleBufferScaling                         = ").append(GameConfig.useSoftwareDoubleBufferScaling).toString();
        if (GameConfig.useSoftwareDoubleBufferLarge) {}
        new StringBuffer().append("useSoftwareDoubleBufferLarge                           = ").append(GameConfig.useSoftwareDoubleBufferLarge).toString();
        if (GameConfig.FPSLimiter != 25) {}
        new StringBuffer().append("FPSLimiter                                             = ").append(GameConfig.FPSLimiter).toString();
        if (!GameConfig.useSleepInsteadOfYield) {}
        new StringBuffer().append("useSleepInsteadOfYield                                 = ").append(GameConfig.useSleepInsteadOfYield).toString();
        if (GameConfig.sleepDurationWhenSuspended != 1) {}
        // Extra leading spaces in a label nest it under the setting listed before it. The padding
        // keeps every value in the same column.
        new StringBuffer().append("    sleepDurationWhenSuspended                         = ").append(GameConfig.sleepDurationWhenSuspended).toString();
        if (GameConfig.allowCustomSleepTime) {}
        new StringBuffer().append("allowCustomSleepTime                                   = ").append(GameConfig.allowCustomSleepTime).toString();
        if (GameConfig.useCallSerially) {}
        new StringBuffer().append("useCallSerially                                        = ").append(GameConfig.useCallSerially).toString();
        if (GameConfig.threadWaitOnInterrupt) {}
        new StringBuffer().append("    threadWaitOnInterrupt                              = ").append(GameConfig.threadWaitOnInterrupt).toString();
        if (!GameConfig.useServiceRepaints) {}
        new StringBuffer().append("useServiceRepaints                                     = ").append(GameConfig.useServiceRepaints).toString();
        if (GameConfig.useFakeInterruptHandling) {}
        new StringBuffer().append("useFakeInterruptHandling                               = ").append(GameConfig.useFakeInterruptHandling).toString();
        if (GameConfig.FakeInterruptThreshold != 3000) {}
        new StringBuffer().append("    FakeInterruptThreshold                             = ").append(GameConfig.FakeInterruptThreshold).toString();
        if (GameConfig.useDrawPartialRGB) {}
        new StringBuffer().append("useDrawPartialRGB                                      = ").append(GameConfig.useDrawPartialRGB).toString();
        if (GameConfig.useDrawRGBTranslationFix) {}
        new StringBuffer().append("useDrawRGBTranslationFix                               = ").append(GameConfig.useDrawRGBTranslationFix).toString();
        if (GameConfig.MIDP2forceNonFullScreen) {}
        new StringBuffer().append("MIDP2forceNonFullScreen                                = ").append(GameConfig.MIDP2forceNonFullScreen).toString();
        if (GameConfig.useNokiaS60SetClipBugfix) {}
        new StringBuffer().append("useNokiaS60SetClipBugfix                               = ").append(GameConfig.useNokiaS60SetClipBugfix).toString();
        if (GameConfig.useDrawRGBOffsetFix) {}
        new StringBuffer().append("useDrawRGBOffsetFix                                    = ").append(GameConfig.useDrawRGBOffsetFix).toString();
        if (GameConfig.alphaRectBufferSize != 16) {}
        new StringBuffer().append("alphaRectBufferSize                                    = ").append(GameConfig.alphaRectBufferSize).toString();
        if (GameConfig.alphaRectUseImage) {}
        new StringBuffer().append("alphaRectUseImage                                      = ").append(GameConfig.alphaRectUseImage).toString();
        if (GameConfig.useFillTriangleSoft) {}
        new StringBuffer().append("useFillTriangleSoft                                    = ").append(GameConfig.useFillTriangleSoft).toString();
        if (GameConfig.useGetDisplayColorMagentaFix != -1) {}
        new StringBuffer().append("useGetDisplayColorMagentaFix                           = ").append(GameConfig.useGetDisplayColorMagentaFix).toString();
        if (GameConfig.divideLargeImageDrawing) {}
        new StringBuffer().append("divideLargeImageDrawing                                = ").append(GameConfig.divideLargeImageDrawing).toString();
        if (GameConfig.divideLargeImageDrawing_maxWidth != 1000) {}
        new StringBuffer().append("divideLargeImageDrawing_maxWidth                       = ").append(GameConfig.divideLargeImageDrawing_maxWidth).toString();
        if (GameConfig.divideLargeImageDrawing_maxHeight != 1000) {}
        new StringBuffer().append("divideLargeImageDrawing_maxHeight                      = ").append(GameConfig.divideLargeImageDrawing_maxHeight).toString();
        if (!GameConfig.softkeyOKOnLeft) {}
        new StringBuffer().append("softkeyOKOnLeft                                        = ").append(GameConfig.softkeyOKOnLeft).toString();
        if (GameConfig.keycodeLeftSoftkey != -6) {}
        new StringBuffer().append("keycodeLeftSoftkey                                     = ").append(GameConfig.keycodeLeftSoftkey).toString();
        if (GameConfig.keycodeRightSoftkey != -7) {}
        new StringBuffer().append("keycodeRightSoftkey                                    = ").append(GameConfig.keycodeRightSoftkey).toString();
        if (GameConfig.keycodeFire != -5) {}
        new StringBuffer().append("keycodeFire                                            = ").append(GameConfig.keycodeFire).toString();
        if (GameConfig.keycodeUp != -1) {}
        new StringBuffer().append("keycodeUp                                              = ").append(GameConfig.keycodeUp).toString();
        if (GameConfig.keycodeDown != -2) {}
        new StringBuffer().append("keycodeDown                                            = ").append(GameConfig.keycodeDown).toString();
        if (GameConfig.keycodeLeft != -3) {}
        new StringBuffer().append("keycodeLeft                                            = ").append(GameConfig.keycodeLeft).toString();
        if (GameConfig.keycodeRight != -4) {}
        new StringBuffer().append("keycodeRight                                           = ").append(GameConfig.keycodeRight).toString();
        if (!GameConfig.useKeyAccumulation) {}
        new StringBuffer().append("useKeyAccumulation                                     = ").append(GameConfig.useKeyAccumulation).toString();
        if (GameConfig.useQwertyKeyboard) {}
        new StringBuffer().append("    useQwertyKeyboard                                  = ").append(GameConfig.useQwertyKeyboard).toString();
        if (GameConfig.useAbsoluteValueOfKeyCode) {}
        new StringBuffer().append("useAbsoluteValueOfKeyCode                              = ").append(GameConfig.useAbsoluteValueOfKeyCode).toString();
        if (GameConfig.blackberryTrackballSensitivity != 0) {}
        new StringBuffer().append("blackberryTrackballSensitivity                         = ").append(GameConfig.blackberryTrackballSensitivity).toString();
        if (GameConfig.useBBFirmware420) {}
        new StringBuffer().append("useBBFirmware420                                       = ").append(GameConfig.useBBFirmware420).toString();
        if (GameConfig.useBugFixMultipleKeyPressed) {}
        new StringBuffer().append("useBugFixMultipleKeyPressed                            = ").append(GameConfig.useBugFixMultipleKeyPressed).toString();
        if (GameConfig.useNativeKeyBehavior) {}
        new StringBuffer().append("useNativeKeyBehavior                                   = ").append(GameConfig.useNativeKeyBehavior).toString();
        if (GameConfig.useVolumeKeys) {}
        new StringBuffer().append("useVolumeKeys                                          = ").append(GameConfig.useVolumeKeys).toString();
        if (GameConfig.keycodeVolumeUp != 0) {}
        new StringBuffer().append("    keycodeVolumeUp                                    = ").append(GameConfig.keycodeVolumeUp).toString();
        if (GameConfig.keycodeVolumeDown != 0) {}
        new StringBuffer().append("    keycodeVolumeDown                                  = ").append(GameConfig.keycodeVolumeDown).toString();
        if (GameConfig.simulateNavigation) {}
        new StringBuffer().append("simulateNavigation                                     = ").append(GameConfig.simulateNavigation).toString();
        if (GameConfig.simulatedHoldDuration != 2) {}
        new StringBuffer().append("simulatedHoldDuration                                  = ").append(GameConfig.simulatedHoldDuration).toString();
        if (GameConfig.useFlashLightInsteadOfVibration) {}
        new StringBuffer().append("useFlashLightInsteadOfVibration                        = ").append(GameConfig.useFlashLightInsteadOfVibration).toString();
        if (GameConfig.math_fixedPointBase != 8) {}
        new StringBuffer().append("math_fixedPointBase                                    = ").append(GameConfig.math_fixedPointBase).toString();
        if (GameConfig.math_angleFixedPointBase != 8) {}
        new StringBuffer().append("math_angleFixedPointBase                               = ").append(GameConfig.math_angleFixedPointBase).toString();
        if (!GameConfig.math_AtanUseCacheTable) {}
        new StringBuffer().append("math_AtanUseCacheTable                                 = ").append(GameConfig.math_AtanUseCacheTable).toString();
        if (!GameConfig.text_useStringCache) {}
        new StringBuffer().append("text_useStringCache                                    = ").append(GameConfig.text_useStringCache).toString();
        if (GameConfig.text_useStringCachePool) {}
        new StringBuffer().append("text_useStringCachePool                                = ").append(GameConfig.text_useStringCachePool).toString();
        if (GameConfig.text_stringCachePoolSize != 50) {}
        new StringBuffer().append("    text_stringCachePoolSize                           = ").append(GameConfig.text_stringCachePoolSize).toString();
        if (GameConfig.text_useInternalUTF8Converter) {}
        new StringBuffer().append("text_useInternalUTF8Converter                          = ").append(GameConfig.text_useInternalUTF8Converter).toString();
        if (GameConfig.text_useMultipleTextPacks) {}
        new StringBuffer().append("text_useMultipleTextPacks                              = ").append(GameConfig.text_useMultipleTextPacks).toString();
        if (GameConfig.text_maxPacks != 32) {}
        new StringBuffer().append("    text_maxPacks                                      = ").append(GameConfig.text_maxPacks).toString();
        if (GameConfig.text_maxStringsLog2 != 10) {}
        new StringBuffer().append("    text_maxStringsLog2                                = ").append(GameConfig.text_maxStringsLog2).toString();
        if (GameConfig.text_useTextFormatByLanguageRules) {}
        new StringBuffer().append("text_useTextFormatByLanguageRules                      = ").append(GameConfig.text_useTextFormatByLanguageRules).toString();
        if (!GameConfig.sound_enable) {}
        new StringBuffer().append("sound_enable                                           = ").append(GameConfig.sound_enable).toString();
        if (GameConfig.sound_numberOfChannels != 2) {}
        new StringBuffer().append("    sound_numberOfChannels                             = ").append(GameConfig.sound_numberOfChannels).toString();
        if (!GameConfig.sound_enableThread) {}
        new StringBuffer().append("    sound_enableThread                                 = ").append(GameConfig.sound_enableThread).toString();
        if (GameConfig.sound_useSynchronization) {}
        new StringBuffer().append("        sound_useSynchronization                       = ").append(GameConfig.sound_useSynchronization).toString();
        if (!GameConfig.sound_useJSR135) {}
        new StringBuffer().append("    sound_useJSR135                                    = ").append(GameConfig.sound_useJSR135).toString();
        if (GameConfig.sound_useCachedPlayers) {}
        new StringBuffer().append("    sound_useCachedPlayers                             = ").append(GameConfig.sound_useCachedPlayers).toString();
        if (GameConfig.sound_useRealizedPlayers) {}
        new StringBuffer().append("        sound_useRealizedPlayers                       = ").append(GameConfig.sound_useRealizedPlayers).toString();
        if (GameConfig.sound_usePrefetchedPlayers) {}
        new StringBuffer().append("        sound_usePrefetchedPlayers                     = ").append(GameConfig.sound_usePrefetchedPlayers).toString();
        if (!GameConfig.sound_useSetMediaTimeBeforePlay) {}
        new StringBuffer().append("    sound_useSetMediaTimeBeforePlay                    = ").append(GameConfig.sound_useSetMediaTimeBeforePlay).toString();
        if (GameConfig.sound_useFakeMediaDuration) {}
        new StringBuffer().append("    sound_useFakeMediaDuration                         = ").append(GameConfig.sound_useFakeMediaDuration).toString();
        if (GameConfig.sound_useFreeChannelOnStop) {}
        new StringBuffer().append("    sound_useFreeChannelOnStop                         = ").append(GameConfig.sound_useFreeChannelOnStop).toString();
        if (!GameConfig.sound_useStopSoundsOnInterrupt) {}
        new StringBuffer().append("    sound_useStopSoundsOnInterrupt                     = ").append(GameConfig.sound_useStopSoundsOnInterrupt).toString();
        if (!GameConfig.sound_useSetLevel) {}
        new StringBuffer().append("    sound_useSetLevel                                  = ").append(GameConfig.sound_useSetLevel).toString();
        if (GameConfig.sound_useFader) {}
        new StringBuffer().append("    sound_useFader                                     = ").append(GameConfig.sound_useFader).toString();
        if (GameConfig.sound_faderMinTimeBetweenUpdates != 0) {}
        new StringBuffer().append("    sound_faderMinTimeBetweenUpdates                   = ").append(GameConfig.sound_faderMinTimeBetweenUpdates).toString();
        if (GameConfig.sound_useFaderLoopingBugFix) {}
        new StringBuffer().append("    sound_useFaderLoopingBugFix                        = ").append(GameConfig.sound_useFaderLoopingBugFix).toString();
        if (GameConfig.sound_allowURLCreation) {}
        new StringBuffer().append("sound_allowURLCreation                                 = ").append(GameConfig.sound_allowURLCreation).toString();
        if (GameConfig.sound_forcePromptOnURLLoad) {}
        new StringBuffer().append("    sound_forcePromptOnURLLoad                         = ").append(GameConfig.sound_forcePromptOnURLLoad).toString();
        if (GameConfig.sound_debugVerbose) {}
        new StringBuffer().append("sound_debugVerbose                                     = ").append(GameConfig.sound_debugVerbose).toString();
        if (GameConfig.sound_usePlayerListener) {}
        new StringBuffer().append("sound_usePlayerListener                                = ").append(GameConfig.sound_usePlayerListener).toString();
        if (GameConfig.sound_useADPCMtoPCMConversion) {}
        new StringBuffer().append("sound_useADPCMtoPCMConversion                          = ").append(GameConfig.sound_useADPCMtoPCMConversion).toString();
        if (GameConfig.sound_maxQueueLength != 7) {}
        new StringBuffer().append("sound_maxQueueLength                                   = ").append(GameConfig.sound_maxQueueLength).toString();
        if (GameConfig.pack_skipbufferSize != 256) {}
        new StringBuffer().append("pack_skipbufferSize                                    = ").append(GameConfig.pack_skipbufferSize).toString();
        if (GameConfig.pack_keepLoaded) {}
        new StringBuffer().append("pack_keepLoaded                                        = ").append(GameConfig.pack_keepLoaded).toString();
        if (GameConfig.pack_dbgDataAccess) {}
        new StringBuffer().append("pack_dbgDataAccess                                     = ").append(GameConfig.pack_dbgDataAccess).toString();
        if (GameConfig.pack_useBlackBerryGZipDecompression) {}
        new StringBuffer().append("pack_useBlackBerryGZipDecompression                    = ").append(GameConfig.pack_useBlackBerryGZipDecompression).toString();
        if (GameConfig.pack_supportLZMADecompression) {}
        new StringBuffer().append("pack_supportLZMADecompression                          = ").append(GameConfig.pack_supportLZMADecompression).toString();
        if (GameConfig.pack_useSDCard) {}
        new StringBuffer().append("pack_useSDCard                                         = ").append(GameConfig.pack_useSDCard).toString();
        if (GameConfig.pack_use_CORE_ResourceManager) {}
        new StringBuffer().append("pack_use_CORE_ResourceManager                          = ").append(GameConfig.pack_use_CORE_ResourceManager).toString();
        if (GameConfig.pack_CORE_ReadFromStreamBug) {}
        new StringBuffer().append("    pack_CORE_ReadFromStreamBug                        = ").append(GameConfig.pack_CORE_ReadFromStreamBug).toString();
        if (GameConfig.pack_CORE_UseStreamReset) {}
        new StringBuffer().append("    pack_CORE_UseStreamReset                           = ").append(GameConfig.pack_CORE_UseStreamReset).toString();
        if (GameConfig.rms_usePackRead) {}
        new StringBuffer().append("rms_usePackRead                                        = ").append(GameConfig.rms_usePackRead).toString();
        if (GameConfig.rms_useSharing) {}
        new StringBuffer().append("rms_useSharing                                         = ").append(GameConfig.rms_useSharing).toString();
        if (GameConfig.rms_maxRecordSize != -1) {}
        new StringBuffer().append("rms_maxRecordSize                                      = ").append(GameConfig.rms_maxRecordSize).toString();
        if (GameConfig.rms_disableScratchPad) {}
        new StringBuffer().append("rms_disableScratchPad                                  = ").append(GameConfig.rms_disableScratchPad).toString();
        if (!GameConfig.tileset_useTileShift) {}
        new StringBuffer().append("tileset_useTileShift                                   = ").append(GameConfig.tileset_useTileShift).toString();
        if (GameConfig.tileset_maxLayerCount != 4) {}
        new StringBuffer().append("tileset_maxLayerCount                                  = ").append(GameConfig.tileset_maxLayerCount).toString();
        if (GameConfig.tileset_useIndexAsShort) {}
        new StringBuffer().append("tileset_useIndexAsShort                                = ").append(GameConfig.tileset_useIndexAsShort).toString();
        if (GameConfig.tileset_usePixelEffects) {}
        new StringBuffer().append("tileset_usePixelEffects                                = ").append(GameConfig.tileset_usePixelEffects).toString();
        if (GameConfig.tileset_useClip) {}
        new StringBuffer().append("tileset_useClip                                        = ").append(GameConfig.tileset_useClip).toString();
        if (GameConfig.tileset_useBugFixImageOddSize) {}
        new StringBuffer().append("tileset_useBugFixImageOddSize                          = ").append(GameConfig.tileset_useBugFixImageOddSize).toString();
        if (GameConfig.tileset_useLayerLastUpdatedArea) {}
        new StringBuffer().append("tileset_useLayerLastUpdatedArea                        = ").append(GameConfig.tileset_useLayerLastUpdatedArea).toString();
        if (GameConfig.tileset_maxUpdatedAreas != 6) {}
        new StringBuffer().append("    tileset_maxUpdatedAreas                            = ").append(GameConfig.tileset_maxUpdatedAreas).toString();
        if (GameConfig.tileset_useRenderRedirectToBuffer) {}
        new StringBuffer().append("tileset_useRenderRedirectToBuffer                      = ").append(GameConfig.tileset_useRenderRedirectToBuffer).toString();
        if (GameConfig.tileset_useMultiSprites) {}
        new StringBuffer().append("tileset_useMultiSprites                                = ").append(GameConfig.tileset_useMultiSprites).toString();
        if (GameConfig.tileset_useMultiBlockTileset) {}
        new StringBuffer().append("tileset_useMultiBlockTileset                           = ").append(GameConfig.tileset_useMultiBlockTileset).toString();
        if (GameConfig.tileset_useDrawRegionForBackBufferBlit) {}
        new StringBuffer().append("tileset_useDrawRegionForBackBufferBlit                 = ").append(GameConfig.tileset_useDrawRegionForBackBufferBlit).toString();
        if (GameConfig.tileset_useEmptyTilemapLayer) {}
        new StringBuffer().append("tileset_useEmptyTilemapLayer                           = ").append(GameConfig.tileset_useEmptyTilemapLayer).toString();
        if (GameConfig.tileset_useTilesetMask) {}
        new StringBuffer().append("tileset_useTilesetMask                                 = ").append(GameConfig.tileset_useTilesetMask).toString();
        if (GameConfig.tileset_useLayerPadding) {}
        new StringBuffer().append("tileset_useLayerPadding                                = ").append(GameConfig.tileset_useLayerPadding).toString();
        if (GameConfig.tileset_debugUseLayerPadding) {}
        new StringBuffer().append("    tileset_debugUseLayerPadding                       = ").append(GameConfig.tileset_debugUseLayerPadding).toString();
        if (GameConfig.tileset_use2BitsPerFlipData) {}
        new StringBuffer().append("tileset_use2BitsPerFlipData                            = ").append(GameConfig.tileset_use2BitsPerFlipData).toString();
        if (GameConfig.sprite_animFPS != 25) {}
        new StringBuffer().append("sprite_animFPS                                         = ").append(GameConfig.sprite_animFPS).toString();
        if (GameConfig.sprite_noFrameSkip) {}
        new StringBuffer().append("sprite_noFrameSkip                                     = ").append(GameConfig.sprite_noFrameSkip).toString();
        if (GameConfig.MAX_SPRITE_PALETTES != 16) {}
        new StringBuffer().append("MAX_SPRITE_PALETTES                                    = ").append(GameConfig.MAX_SPRITE_PALETTES).toString();
        if (GameConfig.MAX_FLIP_COUNT != 3) {}
        new StringBuffer().append("MAX_FLIP_COUNT                                         = ").append(GameConfig.MAX_FLIP_COUNT).toString();
        if (GameConfig.TMP_BUFFER_SIZE != 256) {}
        new StringBuffer().append("TMP_BUFFER_SIZE                                        = ").append(GameConfig.TMP_BUFFER_SIZE).toString();
        if (GameConfig.TMP_ALT_BUFFER_SIZE != -1) {}
        new StringBuffer().append("TMP_ALT_BUFFER_SIZE                                    = ").append(GameConfig.TMP_ALT_BUFFER_SIZE).toString();
        if (GameConfig.sprite_tmpFrameBufferSize != 256) {}
        new StringBuffer().append("sprite_tmpFrameBufferSize                              = ").append(GameConfig.sprite_tmpFrameBufferSize).toString();
        if (GameConfig.PNG_BUFFER_SIZE != 256) {}
        new StringBuffer().append("PNG_BUFFER_SIZE                                        = ").append(GameConfig.PNG_BUFFER_SIZE).toString();
        if (GameConfig.FIXED_PRECISION != 8) {}
        new StringBuffer().append("FIXED_PRECISION                                        = ").append(GameConfig.FIXED_PRECISION).toString();
        if (GameConfig.sprite_useNokiaUI) {}
        new StringBuffer().append("sprite_useNokiaUI                                      = ").append(GameConfig.sprite_useNokiaUI).toString();
        if (GameConfig.sprite_useDynamicPng) {}
        new StringBuffer().append("sprite_useDynamicPng                                   = ").append(GameConfig.sprite_useDynamicPng).toString();
        if (GameConfig.sprite_usePrecomputedCRC) {}
        new StringBuffer().append("    sprite_usePrecomputedCRC                           = ").append(GameConfig.sprite_usePrecomputedCRC).toString();
        if (GameConfig.sprite_useBSpriteFlags) {}
        new StringBuffer().append("        sprite_useBSpriteFlags                         = ").append(GameConfig.sprite_useBSpriteFlags).toString();
        if (GameConfig.sprite_useBSpriteExtraFlags) {}
        new StringBuffer().append("sprite_useBSpriteExtraFlags                            = ").append(GameConfig.sprite_useBSpriteExtraFlags).toString();
        if (!GameConfig.sprite_useCreateRGB) {}
        new StringBuffer().append("sprite_useCreateRGB                                    = ").append(GameConfig.sprite_useCreateRGB).toString();
        if (GameConfig.sprite_useGifHeader) {}
        new StringBuffer().append("sprite_useGifHeader                                    = ").append(GameConfig.sprite_useGifHeader).toString();
        if (GameConfig.sprite_useLoadImageWithoutTransf) {}
        new StringBuffer().append("sprite_useLoadImageWithoutTransf                       = ").append(GameConfig.sprite_useLoadImageWithoutTransf).toString();
        if (GameConfig.sprite_useTransfRot) {}
        new StringBuffer().append("sprite_useTransfRot                                    = ").append(GameConfig.sprite_useTransfRot).toString();
        if (GameConfig.sprite_useTransfFlip) {}
        new StringBuffer().append("sprite_useTransfFlip                                   = ").append(GameConfig.sprite_useTransfFlip).toString();
        if (GameConfig.sprite_useTransMappings) {}
        new StringBuffer().append("sprite_useTransMappings                                = ").append(GameConfig.sprite_useTransMappings).toString();
        if (GameConfig.sprite_usePrecomputedFrameRect) {}
        new StringBuffer().append("sprite_usePrecomputedFrameRect                         = ").append(GameConfig.sprite_usePrecomputedFrameRect).toString();
        if (GameConfig.sprite_useDynamicTransformBuffer) {}
        new StringBuffer().append("sprite_useDynamicTransformBuffer                       = ").append(GameConfig.sprite_useDynamicTransformBuffer).toString();
        if (GameConfig.sprite_useBugFixImageOddSize) {}
        new StringBuffer().append("sprite_useBugFixImageOddSize                           = ").append(GameConfig.sprite_useBugFixImageOddSize).toString();
        if (GameConfig.sprite_useDrawRegionClipping) {}
        new StringBuffer().append("sprite_useDrawRegionClipping                           = ").append(GameConfig.sprite_useDrawRegionClipping).toString();
        if (GameConfig.sprite_useNokia7650DrawPixelBug) {}
        new StringBuffer().append("sprite_useNokia7650DrawPixelBug                        = ").append(GameConfig.sprite_useNokia7650DrawPixelBug).toString();
        if (GameConfig.sprite_drawPixelClippingBug) {}
        new StringBuffer().append("sprite_drawPixelClippingBug                            = ").append(GameConfig.sprite_drawPixelClippingBug).toString();
        if (GameConfig.sprite_fillRoundRectBug) {}
        new StringBuffer().append("sprite_fillRoundRectBug                                = ").append(GameConfig.sprite_fillRoundRectBug).toString();
        if (GameConfig.sprite_drawRegionFlippedBug) {}
        new StringBuffer().append("sprite_drawRegionFlippedBug                            = ").append(GameConfig.sprite_drawRegionFlippedBug).toString();
        if (GameConfig.sprite_drawRegionRotationBug) {}
        new StringBuffer().append("sprite_drawRegionRotationBug                           = ").append(GameConfig.sprite_drawRegionRotationBug).toString();
        if (GameConfig.sprite_useDrawStringSleep) {}
        new StringBuffer().append("sprite_useDrawStringSleep                              = ").append(GameConfig.sprite_useDrawStringSleep).toString();
        if (GameConfig.SLEEP_DRAWSTRINGB != 1) {}
        new StringBuffer().append("    SLEEP_DRAWSTRINGB                                  = ").append(GameConfig.SLEEP_DRAWSTRINGB).toString();
        if (GameConfig.sprite_useCreateRGBTransparencyBug) {}
        new StringBuffer().append("sprite_useCreateRGBTransparencyBug                     = ").append(GameConfig.sprite_useCreateRGBTransparencyBug).toString();
        if (GameConfig.sprite_drawRGBTransparencyBug) {}
        new StringBuffer().append("sprite_drawRGBTransparencyBug                          = ").append(GameConfig.sprite_drawRGBTransparencyBug).toString();
        if (GameConfig.sprite_getRGBTransparencyBug) {}
        new StringBuffer().append("sprite_getRGBTransparencyBug                           = ").append(GameConfig.sprite_getRGBTransparencyBug).toString();
        if (GameConfig.sprite_useA870CreateRGBTransparencyFix) {}
        new StringBuffer().append("sprite_useA870CreateRGBTransparencyFix                 = ").append(GameConfig.sprite_useA870CreateRGBTransparencyFix).toString();
        if (GameConfig.sprite_useSingleDirectGraphics) {}
        new StringBuffer().append("sprite_useSingleDirectGraphics                         = ").append(GameConfig.sprite_useSingleDirectGraphics).toString();
        if (GameConfig.sprite_useSingleImageForAllModules) {}
        new StringBuffer().append("sprite_useSingleImageForAllModules                     = ").append(GameConfig.sprite_useSingleImageForAllModules).toString();
        if (GameConfig.sprite_fpsRegion) {}
        new StringBuffer().append("    sprite_fpsRegion                                   = ").append(GameConfig.sprite_fpsRegion).toString();
        if (GameConfig.sprite_useCacheFlipXY) {}
        new StringBuffer().append("    sprite_useCacheFlipXY                              = ").append(GameConfig.sprite_useCacheFlipXY).toString();
        if (GameConfig.sprite_allowRAWSprites) {}
        new StringBuffer().append("sprite_allowRAWSprites                                 = ").append(GameConfig.sprite_allowRAWSprites).toString();
        if (!GameConfig.sprite_ModuleMapping_useModuleImages) {}
        new StringBuffer().append("sprite_ModuleMapping_useModuleImages                   = ").append(GameConfig.sprite_ModuleMapping_useModuleImages).toString();
        if (GameConfig.sprite_useCacheRGBArrays) {}
        new StringBuffer().append("sprite_useCacheRGBArrays                               = ").append(GameConfig.sprite_useCacheRGBArrays).toString();
        if (GameConfig.sprite_useManualCacheRGBArrays) {}
        new StringBuffer().append("sprite_useManualCacheRGBArrays                         = ").append(GameConfig.sprite_useManualCacheRGBArrays).toString();
        if (GameConfig.sprite_RGBArraysUseDrawRGB) {}
        new StringBuffer().append("sprite_RGBArraysUseDrawRGB                             = ").append(GameConfig.sprite_RGBArraysUseDrawRGB).toString();
        if (GameConfig.useDrawRGBClipNotOnScreenBugFix) {}
        new StringBuffer().append("    useDrawRGBClipNotOnScreenBugFix                    = ").append(GameConfig.useDrawRGBClipNotOnScreenBugFix).toString();
        if (GameConfig.sprite_useTruncatedRGBBuffer) {}
        new StringBuffer().append("    sprite_useTruncatedRGBBuffer                       = ").append(GameConfig.sprite_useTruncatedRGBBuffer).toString();
        if (GameConfig.sprite_useSkipFastVisibilityTest) {}
        new StringBuffer().append("sprite_useSkipFastVisibilityTest                       = ").append(GameConfig.sprite_useSkipFastVisibilityTest).toString();
        if (GameConfig.sprite_usePaintFrameVisibilityTest) {}
        new StringBuffer().append("sprite_usePaintFrameVisibilityTest                     = ").append(GameConfig.sprite_usePaintFrameVisibilityTest).toString();
        if (!GameConfig.sprite_useModuleMapping) {}
        new StringBuffer().append("sprite_useModuleMapping                                = ").append(GameConfig.sprite_useModuleMapping).toString();
        if (GameConfig.MAX_MODULE_MAPPINGS != 16) {}
        new StringBuffer().append("    MAX_MODULE_MAPPINGS                                = ").append(GameConfig.MAX_MODULE_MAPPINGS).toString();
        if (GameConfig.sprite_useFrameMapping) {}
        new StringBuffer().append("sprite_useFrameMapping                                 = ").append(GameConfig.sprite_useFrameMapping).toString();
        if (GameConfig.sprite_useSingleArrayForFMAF) {}
        new StringBuffer().append("sprite_useSingleArrayForFMAF                           = ").append(GameConfig.sprite_useSingleArrayForFMAF).toString();
        if (GameConfig.sprite_useExternImage) {}
        new StringBuffer().append("sprite_useExternImage                                  = ").append(GameConfig.sprite_useExternImage).toString();
        if (!GameConfig.sprite_useModuleDataOffAsShort) {}
        new StringBuffer().append("sprite_useModuleDataOffAsShort                         = ").append(GameConfig.sprite_useModuleDataOffAsShort).toString();
        if (GameConfig.sprite_useCachePool) {}
        new StringBuffer().append("sprite_useCachePool                                    = ").append(GameConfig.sprite_useCachePool).toString();
        if (GameConfig.sprite_useARGBCachePool) {}
        new StringBuffer().append("sprite_useARGBCachePool                                = ").append(GameConfig.sprite_useARGBCachePool).toString();
        if (GameConfig.sprite_useSingleFModuleCache) {}
        new StringBuffer().append("sprite_useSingleFModuleCache                           = ").append(GameConfig.sprite_useSingleFModuleCache).toString();
        if (!GameConfig.sprite_usePixelFormat8888) {}
        new StringBuffer().append("sprite_usePixelFormat8888                              = ").append(GameConfig.sprite_usePixelFormat8888).toString();
        if (GameConfig.sprite_usePixelFormat0888) {}
        new StringBuffer().append("sprite_usePixelFormat0888                              = ").append(GameConfig.sprite_usePixelFormat0888).toString();
        if (!GameConfig.sprite_usePixelFormat4444) {}
        new StringBuffer().append("sprite_usePixelFormat4444                              = ").append(GameConfig.sprite_usePixelFormat4444).toString();
        if (!GameConfig.sprite_usePixelFormat1555) {}
        new StringBuffer().append("sprite_usePixelFormat1555                              = ").append(GameConfig.sprite_usePixelFormat1555).toString();
        if (!GameConfig.sprite_usePixelFormat0565) {}
        new StringBuffer().append("sprite_usePixelFormat0565                              = ").append(GameConfig.sprite_usePixelFormat0565).toString();
        if (GameConfig.sprite_usePixelFormat0332) {}
        new StringBuffer().append("sprite_usePixelFormat0332                              = ").append(GameConfig.sprite_usePixelFormat0332).toString();
        if (!GameConfig.sprite_useEncodeFormatI2) {}
        new StringBuffer().append("sprite_useEncodeFormatI2                               = ").append(GameConfig.sprite_useEncodeFormatI2).toString();
        if (!GameConfig.sprite_useEncodeFormatI4) {}
        new StringBuffer().append("sprite_useEncodeFormatI4                               = ").append(GameConfig.sprite_useEncodeFormatI4).toString();
        if (!GameConfig.sprite_useEncodeFormatI16) {}
        new StringBuffer().append("sprite_useEncodeFormatI16                              = ").append(GameConfig.sprite_useEncodeFormatI16).toString();
        if (!GameConfig.sprite_useEncodeFormatI64RLE) {}
        new StringBuffer().append("sprite_useEncodeFormatI64RLE                           = ").append(GameConfig.sprite_useEncodeFormatI64RLE).toString();
        if (!GameConfig.sprite_useEncodeFormatI127RLE) {}
        new StringBuffer().append("sprite_useEncodeFormatI127RLE                          = ").append(GameConfig.sprite_useEncodeFormatI127RLE).toString();
        if (!GameConfig.sprite_useEncodeFormatI256RLE) {}
        new StringBuffer().append("sprite_useEncodeFormatI256RLE                          = ").append(GameConfig.sprite_useEncodeFormatI256RLE).toString();
        if (GameConfig.sprite_useEncodeFormatI256) {}
        new StringBuffer().append("sprite_useEncodeFormatI256                             = ").append(GameConfig.sprite_useEncodeFormatI256).toString();
        if (GameConfig.sprite_useEncodeFormatA8_I32) {}
        new StringBuffer().append("sprite_useEncodeFormatA8_I32                           = ").append(GameConfig.sprite_useEncodeFormatA8_I32).toString();
        if (GameConfig.sprite_useEncodeFormatA32_I8) {}
        new StringBuffer().append("sprite_useEncodeFormatA32_I8                           = ").append(GameConfig.sprite_useEncodeFormatA32_I8).toString();
        if (GameConfig.sprite_useEncodeFormatA256_I64) {}
        new StringBuffer().append("sprite_useEncodeFormatA256_I64                         = ").append(GameConfig.sprite_useEncodeFormatA256_I64).toString();
        if (GameConfig.sprite_useEncodeFormatA256_I128) {}
        new StringBuffer().append("sprite_useEncodeFormatA256_I128                        = ").append(GameConfig.sprite_useEncodeFormatA256_I128).toString();
        if (GameConfig.sprite_useEncodeFormatA256_I256) {}
        new StringBuffer().append("sprite_useEncodeFormatA256_I256                        = ").append(GameConfig.sprite_useEncodeFormatA256_I256).toString();
        if (GameConfig.sprite_useEncodeFormatA256_I64RLE) {}
        new StringBuffer().append("sprite_useEncodeFormatA256_I64RLE                      = ").append(GameConfig.sprite_useEncodeFormatA256_I64RLE).toString();
        if (GameConfig.sprite_useEncodeFormatA256_I127RLE) {}
        new StringBuffer().append("sprite_useEncodeFormatA256_I127RLE                     = ").append(GameConfig.sprite_useEncodeFormatA256_I127RLE).toString();
        if (GameConfig.sprite_useEncodeFormatA256_I256RLE) {}
        new StringBuffer().append("sprite_useEncodeFormatA256_I256RLE                     = ").append(GameConfig.sprite_useEncodeFormatA256_I256RLE).toString();
        if (GameConfig.sprite_useNonInterlaced) {}
        new StringBuffer().append("sprite_useNonInterlaced                                = ").append(GameConfig.sprite_useNonInterlaced).toString();
        if (GameConfig.sprite_useModuleXY) {}
        new StringBuffer().append("sprite_useModuleXY                                     = ").append(GameConfig.sprite_useModuleXY).toString();
        if (GameConfig.sprite_useModuleXYShort) {}
        new StringBuffer().append("sprite_useModuleXYShort                                = ").append(GameConfig.sprite_useModuleXYShort).toString();
        if (GameConfig.sprite_useModuleWHShort) {}
        new StringBuffer().append("sprite_useModuleWHShort                                = ").append(GameConfig.sprite_useModuleWHShort).toString();
        if (GameConfig.sprite_useIndexExFmodules) {}
        new StringBuffer().append("sprite_useIndexExFmodules                              = ").append(GameConfig.sprite_useIndexExFmodules).toString();
        if (GameConfig.sprite_allowShortIndexForFModules) {}
        new StringBuffer().append("sprite_allowShortIndexForFModules                      = ").append(GameConfig.sprite_allowShortIndexForFModules).toString();
        if (GameConfig.sprite_forceShortIndexForFModules) {}
        new StringBuffer().append("sprite_forceShortIndexForFModules                      = ").append(GameConfig.sprite_forceShortIndexForFModules).toString();
        if (GameConfig.sprite_allowShortNumOfFModules) {}
        new StringBuffer().append("sprite_allowShortNumOfFModules                         = ").append(GameConfig.sprite_allowShortNumOfFModules).toString();
        if (GameConfig.sprite_forceShortNumOfFModules) {}
        new StringBuffer().append("sprite_forceShortNumOfFModules                         = ").append(GameConfig.sprite_forceShortNumOfFModules).toString();
        if (GameConfig.sprite_useFMOffShort) {}
        new StringBuffer().append("sprite_useFMOffShort                                   = ").append(GameConfig.sprite_useFMOffShort).toString();
        if (GameConfig.sprite_allowFMOffShort) {}
        new StringBuffer().append("sprite_allowFMOffShort                                 = ").append(GameConfig.sprite_allowFMOffShort).toString();
        if (GameConfig.sprite_alwaysBsNfm1Byte) {}
        new StringBuffer().append("sprite_alwaysBsNfm1Byte                                = ").append(GameConfig.sprite_alwaysBsNfm1Byte).toString();
        if (GameConfig.sprite_useFMPalette) {}
        new StringBuffer().append("sprite_useFMPalette                                    = ").append(GameConfig.sprite_useFMPalette).toString();
        if (GameConfig.sprite_useFMBlendMode) {}
        new StringBuffer().append("sprite_useFMBlendMode                                  = ").append(GameConfig.sprite_useFMBlendMode).toString();
        if (GameConfig.sprite_useHyperFM) {}
        new StringBuffer().append("sprite_useHyperFM                                      = ").append(GameConfig.sprite_useHyperFM).toString();
        if (GameConfig.sprite_alwaysBsNoFmStart) {}
        new StringBuffer().append("sprite_alwaysBsNoFmStart                               = ").append(GameConfig.sprite_alwaysBsNoFmStart).toString();
        if (GameConfig.sprite_useAfOffShort) {}
        new StringBuffer().append("sprite_useAfOffShort                                   = ").append(GameConfig.sprite_useAfOffShort).toString();
        if (GameConfig.sprite_alwaysBsNoAfStart) {}
        new StringBuffer().append("sprite_alwaysBsNoAfStart                               = ").append(GameConfig.sprite_alwaysBsNoAfStart).toString();
        if (GameConfig.sprite_useIndexExAframes) {}
        new StringBuffer().append("sprite_useIndexExAframes                               = ").append(GameConfig.sprite_useIndexExAframes).toString();
        if (GameConfig.sprite_allowShortIndexForAFrames) {}
        new StringBuffer().append("sprite_allowShortIndexForAFrames                       = ").append(GameConfig.sprite_allowShortIndexForAFrames).toString();
        if (GameConfig.sprite_forceShortIndexForAFrames) {}
        new StringBuffer().append("sprite_forceShortIndexForAFrames                       = ").append(GameConfig.sprite_forceShortIndexForAFrames).toString();
        if (GameConfig.sprite_allowShortNumOfAFrames) {}
        new StringBuffer().append("sprite_allowShortNumOfAFrames                          = ").append(GameConfig.sprite_allowShortNumOfAFrames).toString();
        if (GameConfig.sprite_forceShortNumOfAFrames) {}
        new StringBuffer().append("sprite_forceShortNumOfAFrames                          = ").append(GameConfig.sprite_forceShortNumOfAFrames).toString();
        if (GameConfig.sprite_useOperationRecord) {}
        new StringBuffer().append("sprite_useOperationRecord                              = ").append(GameConfig.sprite_useOperationRecord).toString();
        if (GameConfig.sprite_useOperationRect) {}
        new StringBuffer().append("sprite_useOperationRect                                = ").append(GameConfig.sprite_useOperationRect).toString();
        if (GameConfig.sprite_useOperationMark) {}
        new StringBuffer().append("sprite_useOperationMark                                = ").append(GameConfig.sprite_useOperationMark).toString();
        if (GameConfig.sprite_useModuleUsageFromSprite) {}
        new StringBuffer().append("sprite_useModuleUsageFromSprite                        = ").append(GameConfig.sprite_useModuleUsageFromSprite).toString();
        if (GameConfig.sprite_fontUseOneFramePerLetter) {}
        new StringBuffer().append("sprite_fontUseOneFramePerLetter                        = ").append(GameConfig.sprite_fontUseOneFramePerLetter).toString();
        if (GameConfig.sprite_fontBackslashChangePalette) {}
        new StringBuffer().append("sprite_fontBackslashChangePalette                      = ").append(GameConfig.sprite_fontBackslashChangePalette).toString();
        if (GameConfig.sprite_fontDisableUnderlineBoldEffect) {}
        new StringBuffer().append("sprite_fontDisableUnderlineBoldEffect                  = ").append(GameConfig.sprite_fontDisableUnderlineBoldEffect).toString();
        if (GameConfig.sprite_fontDisableBackslashChangePaletteEffect) {}
        new StringBuffer().append("sprite_fontDisableBackslashChangePaletteEffect         = ").append(GameConfig.sprite_fontDisableBackslashChangePaletteEffect).toString();
        if (GameConfig.sprite_useResize) {}
        new StringBuffer().append("sprite_useResize                                       = ").append(GameConfig.sprite_useResize).toString();
        if (GameConfig.sprite_useGenPalette != 16) {}
        new StringBuffer().append("sprite_useGenPalette                                   = ").append(GameConfig.sprite_useGenPalette).toString();
        if (GameConfig.sprite_useMultipleModuleTypes) {}
        new StringBuffer().append("sprite_useMultipleModuleTypes                          = ").append(GameConfig.sprite_useMultipleModuleTypes).toString();
        if (GameConfig.sprite_useModuleColorAsByte) {}
        new StringBuffer().append("    sprite_useModuleColorAsByte                        = ").append(GameConfig.sprite_useModuleColorAsByte).toString();
        if (GameConfig.sprite_useOriginalDrawRect) {}
        new StringBuffer().append("    sprite_useOriginalDrawRect                         = ").append(GameConfig.sprite_useOriginalDrawRect).toString();
        if (GameConfig.sprite_disableModuleType_Rect) {}
        new StringBuffer().append("    sprite_disableModuleType_Rect                      = ").append(GameConfig.sprite_disableModuleType_Rect).toString();
        if (GameConfig.sprite_disableModuleType_FillRect) {}
        new StringBuffer().append("    sprite_disableModuleType_FillRect                  = ").append(GameConfig.sprite_disableModuleType_FillRect).toString();
        if (GameConfig.sprite_disableModuleType_AlphaFillRect) {}
        new StringBuffer().append("    sprite_disableModuleType_AlphaFillRect             = ").append(GameConfig.sprite_disableModuleType_AlphaFillRect).toString();
        if (GameConfig.sprite_disableModuleType_Arc) {}
        new StringBuffer().append("    sprite_disableModuleType_Arc                       = ").append(GameConfig.sprite_disableModuleType_Arc).toString();
        if (GameConfig.sprite_disableModuleType_FillArc) {}
        new StringBuffer().append("    sprite_disableModuleType_FillArc                   = ").append(GameConfig.sprite_disableModuleType_FillArc).toString();
        if (GameConfig.sprite_disableModuleType_Marker) {}
        new StringBuffer().append("    sprite_disableModuleType_Marker                    = ").append(GameConfig.sprite_disableModuleType_Marker).toString();
        if (GameConfig.sprite_disableModuleType_Triangle) {}
        new StringBuffer().append("    sprite_disableModuleType_Triangle                  = ").append(GameConfig.sprite_disableModuleType_Triangle).toString();
        if (GameConfig.sprite_disableModuleType_FillTriangle) {}
        new StringBuffer().append("    sprite_disableModuleType_FillTriangle              = ").append(GameConfig.sprite_disableModuleType_FillTriangle).toString();
        if (GameConfig.sprite_disableModuleType_Line) {}
        new StringBuffer().append("    sprite_disableModuleType_Line                      = ").append(GameConfig.sprite_disableModuleType_Line).toString();
        if (GameConfig.sprite_disableModuleType_FillRectGradient) {}
        new StringBuffer().append("    sprite_disableModuleType_FillRectGradient          = ").append(GameConfig.sprite_disableModuleType_FillRectGradient).toString();
        if (GameConfig.sprite_convertMarkersToImageTypes) {}
        new StringBuffer().append("sprite_convertMarkersToImageTypes                      = ").append(GameConfig.sprite_convertMarkersToImageTypes).toString();
        if (GameConfig.sprite_useFrameRects) {}
        new StringBuffer().append("sprite_useFrameRects                                   = ").append(GameConfig.sprite_useFrameRects).toString();
        if (GameConfig.sprite_alwaysBsSkipFrameRc) {}
        new StringBuffer().append("    sprite_alwaysBsSkipFrameRc                         = ").append(GameConfig.sprite_alwaysBsSkipFrameRc).toString();
        if (GameConfig.sprite_useFrameCollRC) {}
        new StringBuffer().append("sprite_useFrameCollRC                                  = ").append(GameConfig.sprite_useFrameCollRC).toString();
        if (GameConfig.sprite_useDeactivateSystemGc) {}
        new StringBuffer().append("sprite_useDeactivateSystemGc                           = ").append(GameConfig.sprite_useDeactivateSystemGc).toString();
        if (GameConfig.sprite_useCreateImageOnDrawPFX) {}
        new StringBuffer().append("sprite_useCreateImageOnDrawPFX                         = ").append(GameConfig.sprite_useCreateImageOnDrawPFX).toString();
        if (GameConfig.sprite_debugLoading) {}
        new StringBuffer().append("sprite_debugLoading                                    = ").append(GameConfig.sprite_debugLoading).toString();
        if (GameConfig.sprite_debugErrors) {}
        new StringBuffer().append("sprite_debugErrors                                     = ").append(GameConfig.sprite_debugErrors).toString();
        if (GameConfig.sprite_debugUsedMemory) {}
        new StringBuffer().append("sprite_debugUsedMemory                                 = ").append(GameConfig.sprite_debugUsedMemory).toString();
        if (GameConfig.sprite_debugModuleUsage) {}
        new StringBuffer().append("sprite_debugModuleUsage                                = ").append(GameConfig.sprite_debugModuleUsage).toString();
        if (GameConfig.sprite_debugColision) {}
        new StringBuffer().append("sprite_debugColision                                   = ").append(GameConfig.sprite_debugColision).toString();
        if (GameConfig.sprite_debugTogglePaintModule) {}
        new StringBuffer().append("sprite_debugTogglePaintModule                          = ").append(GameConfig.sprite_debugTogglePaintModule).toString();
        if (!GameConfig.sprite_newTextRendering) {}
        new StringBuffer().append("sprite_newTextRendering                                = ").append(GameConfig.sprite_newTextRendering).toString();
        if (GameConfig.sprite_allowRotatedFont) {}
        new StringBuffer().append("sprite_allowRotatedFont                                = ").append(GameConfig.sprite_allowRotatedFont).toString();
        if (GameConfig.sprite_allowCharYOffset) {}
        new StringBuffer().append("sprite_allowCharYOffset                                = ").append(GameConfig.sprite_allowCharYOffset).toString();
        if (GameConfig.sprite_useIntCharMap) {}
        new StringBuffer().append("sprite_useIntCharMap                                   = ").append(GameConfig.sprite_useIntCharMap).toString();
        if (GameConfig.sprite_bufferTextPageFormatting) {}
        new StringBuffer().append("sprite_bufferTextPageFormatting                        = ").append(GameConfig.sprite_bufferTextPageFormatting).toString();
        if (GameConfig.MAX_WRAP_TEXT_INFO != 100) {}
        new StringBuffer().append("MAX_WRAP_TEXT_INFO                                     = ").append(GameConfig.MAX_WRAP_TEXT_INFO).toString();
        if (GameConfig.sprite_useCanBreakLine) {}
        new StringBuffer().append("sprite_useCanBreakLine                                 = ").append(GameConfig.sprite_useCanBreakLine).toString();
        if (GameConfig.sprite_useDynamicPaletteBlendingCache) {}
        new StringBuffer().append("sprite_useDynamicPaletteBlendingCache                  = ").append(GameConfig.sprite_useDynamicPaletteBlendingCache).toString();
        if (GameConfig.sprite_useBitmapFont) {}
        new StringBuffer().append("sprite_useBitmapFont                                   = ").append(GameConfig.sprite_useBitmapFont).toString();
        if (GameConfig.sprite_useBitmapFontCachePool) {}
        new StringBuffer().append("sprite_useBitmapFontCachePool                          = ").append(GameConfig.sprite_useBitmapFontCachePool).toString();
        if (GameConfig.sprite_useBitmapFontFreeWrap) {}
        new StringBuffer().append("sprite_useBitmapFontFreeWrap                           = ").append(GameConfig.sprite_useBitmapFontFreeWrap).toString();
        if (GameConfig.sprite_useBitmapFontFixedWidth) {}
        new StringBuffer().append("sprite_useBitmapFontFixedWidth                         = ").append(GameConfig.sprite_useBitmapFontFixedWidth).toString();
        if (GameConfig.sprite_useSystemFont) {}
        new StringBuffer().append("sprite_useSystemFont                                   = ").append(GameConfig.sprite_useSystemFont).toString();
        if (GameConfig.sprite_useCacheEffectReflection) {}
        new StringBuffer().append("sprite_useCacheEffectReflection                        = ").append(GameConfig.sprite_useCacheEffectReflection).toString();
        if (GameConfig.sprite_useCachedFrames) {}
        new StringBuffer().append("sprite_useCachedFrames                                 = ").append(GameConfig.sprite_useCachedFrames).toString();
        if (GameConfig.sprite_useCacheFramesWithCustomBlit) {}
        new StringBuffer().append("sprite_useCacheFramesWithCustomBlit                    = ").append(GameConfig.sprite_useCacheFramesWithCustomBlit).toString();
        if (GameConfig.sprite_usePaletteIndexCache) {}
        new StringBuffer().append("sprite_usePaletteIndexCache                            = ").append(GameConfig.sprite_usePaletteIndexCache).toString();
        if (GameConfig.sprite_allowPixelArrayGraphics) {}
        new StringBuffer().append("sprite_allowPixelArrayGraphics                         = ").append(GameConfig.sprite_allowPixelArrayGraphics).toString();
        if (GameConfig.sprite_allowModuleMarkerMasking) {}
        new StringBuffer().append("sprite_allowModuleMarkerMasking                        = ").append(GameConfig.sprite_allowModuleMarkerMasking).toString();
        if (GameConfig.sprite_animStillDrawWhenOver) {}
        new StringBuffer().append("sprite_animStillDrawWhenOver                           = ").append(GameConfig.sprite_animStillDrawWhenOver).toString();
        if (!GameConfig.sprite_animDurationZeroAsInfinite) {}
        new StringBuffer().append("sprite_animDurationZeroAsInfinite                      = ").append(GameConfig.sprite_animDurationZeroAsInfinite).toString();
        if (GameConfig.sprite_removeOnePixelModule) {}
        new StringBuffer().append("sprite_removeOnePixelModule                            = ").append(GameConfig.sprite_removeOnePixelModule).toString();
        if (GameConfig.sprite_useDoubleArrayForModuleData) {}
        new StringBuffer().append("sprite_useDoubleArrayForModuleData                     = ").append(GameConfig.sprite_useDoubleArrayForModuleData).toString();
        if (GameConfig.sprite_drawImageOffscreenBug) {}
        new StringBuffer().append("sprite_drawImageOffscreenBug                           = ").append(GameConfig.sprite_drawImageOffscreenBug).toString();
        if (GameConfig.sprite_supportTransparentIndexData) {}
        new StringBuffer().append("sprite_supportTransparentIndexData                     = ").append(GameConfig.sprite_supportTransparentIndexData).toString();
        if (GameConfig.sprite_useAsphaltFunctionality) {}
        new StringBuffer().append("sprite_useAsphaltFunctionality                         = ").append(GameConfig.sprite_useAsphaltFunctionality).toString();
        if (GameConfig.xplayer_XPLAYER_VERSION != 1) {}
        new StringBuffer().append("xplayer_XPLAYER_VERSION                                = ").append(GameConfig.xplayer_XPLAYER_VERSION).toString();
        if (!GameConfig.xplayer_ENABLE_DEBUG) {}
        new StringBuffer().append("xplayer_ENABLE_DEBUG                                   = ").append(GameConfig.xplayer_ENABLE_DEBUG).toString();
        if (GameConfig.xplayer_ENABLE_TIMEOUT) {}
        new StringBuffer().append("xplayer_ENABLE_TIMEOUT                                 = ").append(GameConfig.xplayer_ENABLE_TIMEOUT).toString();
        if (GameConfig.xplayer_CONN_TIMEOUT != 30000) {}
        new StringBuffer().append("xplayer_CONN_TIMEOUT                                   = ").append(GameConfig.xplayer_CONN_TIMEOUT).toString();
        if (GameConfig.xplayer_HTTP_NO_CANCEL) {}
        new StringBuffer().append("xplayer_HTTP_NO_CANCEL                                 = ").append(GameConfig.xplayer_HTTP_NO_CANCEL).toString();
        if (GameConfig.xplayer_USE_HTTP_POST) {}
        new StringBuffer().append("xplayer_USE_HTTP_POST                                  = ").append(GameConfig.xplayer_USE_HTTP_POST).toString();
        if (GameConfig.xplayer_CARRIER_USSPRINT) {}
        new StringBuffer().append("xplayer_CARRIER_USSPRINT                               = ").append(GameConfig.xplayer_CARRIER_USSPRINT).toString();
        if (GameConfig.xplayer_CARRIER_USNEXTEL) {}
        new StringBuffer().append("xplayer_CARRIER_USNEXTEL                               = ").append(GameConfig.xplayer_CARRIER_USNEXTEL).toString();
        if (GameConfig.xplayer_CARRIER_USCINGULAR_ORANGE) {}
        new StringBuffer().append("xplayer_CARRIER_USCINGULAR_ORANGE                      = ").append(GameConfig.xplayer_CARRIER_USCINGULAR_ORANGE).toString();
        if (GameConfig.xplayer_CARRIER_USCINGULAR_BLUE) {}
        new StringBuffer().append("xplayer_CARRIER_USCINGULAR_BLUE                        = ").append(GameConfig.xplayer_CARRIER_USCINGULAR_BLUE).toString();
        if (GameConfig.xplayer_CARRIER_USVIRGIN) {}
        new StringBuffer().append("xplayer_CARRIER_USVIRGIN                               = ").append(GameConfig.xplayer_CARRIER_USVIRGIN).toString();
        if (GameConfig.xplayer_ENABLE_M7_SUPPORT) {}
        new StringBuffer().append("xplayer_ENABLE_M7_SUPPORT                              = ").append(GameConfig.xplayer_ENABLE_M7_SUPPORT).toString();
        if (GameConfig.xplayer_CARRIER_MXTELCEL) {}
        new StringBuffer().append("xplayer_CARRIER_MXTELCEL                               = ").append(GameConfig.xplayer_CARRIER_MXTELCEL).toString();
        if (GameConfig.xplayer_USE_BUG_FIX_MESSAGE_SIZE) {}
        new StringBuffer().append("xplayer_USE_BUG_FIX_MESSAGE_SIZE                       = ").append(GameConfig.xplayer_USE_BUG_FIX_MESSAGE_SIZE).toString();
        if (GameConfig.xplayer_ENABLE_MULTIPLAYER) {}
        new StringBuffer().append("xplayer_ENABLE_MULTIPLAYER                             = ").append(GameConfig.xplayer_ENABLE_MULTIPLAYER).toString();
        if (GameConfig.xplayer_ENABLE_DUAL_TCP) {}
        new StringBuffer().append("xplayer_ENABLE_DUAL_TCP                                = ").append(GameConfig.xplayer_ENABLE_DUAL_TCP).toString();
        if (GameConfig.xplayer_ENABLE_PLAYER_SPECIFIC_DATA) {}
        new StringBuffer().append("xplayer_ENABLE_PLAYER_SPECIFIC_DATA                    = ").append(GameConfig.xplayer_ENABLE_PLAYER_SPECIFIC_DATA).toString();
        if (GameConfig.xplayer_ENABLE_FIND_PLAYER) {}
        new StringBuffer().append("xplayer_ENABLE_FIND_PLAYER                             = ").append(GameConfig.xplayer_ENABLE_FIND_PLAYER).toString();
        if (GameConfig.connectTimeout != 7000) {}
        new StringBuffer().append("xplayer_KEEP_ALIVE_TIME                                = ").append(GameConfig.connectTimeout).toString();
        if (GameConfig.charsetName != "UTF-8") {}
        new StringBuffer().append("xplayer_DEFAULT_ENCODING                               = ").append(GameConfig.charsetName).toString();
        if (GameConfig.xplayer_ENABLE_DOWNLOAD) {}
        new StringBuffer().append("xplayer_ENABLE_DOWNLOAD                                = ").append(GameConfig.xplayer_ENABLE_DOWNLOAD).toString();
        if (GameConfig.xplayer_MAX_USERNAME_PASSWORD_LEN != 15) {}
        new StringBuffer().append("xplayer_MAX_USERNAME_PASSWORD_LEN                      = ").append(GameConfig.xplayer_MAX_USERNAME_PASSWORD_LEN).toString();
        if (GameConfig.xplayer_FULLSCREEN_CHANGE) {}
        new StringBuffer().append("xplayer_FULLSCREEN_CHANGE                              = ").append(GameConfig.xplayer_FULLSCREEN_CHANGE).toString();
        if (!GameConfig.xplayer_ENABLE_KEEP_ALIVE) {}
        new StringBuffer().append("xplayer_ENABLE_KEEP_ALIVE                              = ").append(GameConfig.xplayer_ENABLE_KEEP_ALIVE).toString();
        if (GameConfig.xplayer_KEEP_ALIVE_INTERVAL != 90000) {}
        new StringBuffer().append("xplayer_KEEP_ALIVE_INTERVAL                            = ").append(GameConfig.xplayer_KEEP_ALIVE_INTERVAL).toString();
        if (GameConfig.xplayer_ENABLE_READ_COMMUNICATION_SUPPORT) {}
        new StringBuffer().append("xplayer_ENABLE_READ_COMMUNICATION_SUPPORT              = ").append(GameConfig.xplayer_ENABLE_READ_COMMUNICATION_SUPPORT).toString();
        if (GameConfig.readTimeout != 7000) {}
        new StringBuffer().append("xplayer_LOBBY_KEEP_ALIVE_INTERVAL                      = ").append(GameConfig.readTimeout).toString();
        if (GameConfig.xplayer_CONFIG_OUT_OF_DATE != 10) {}
        new StringBuffer().append("xplayer_CONFIG_OUT_OF_DATE                             = ").append(GameConfig.xplayer_CONFIG_OUT_OF_DATE).toString();
        if (GameConfig.configFileName != "server.cfg") {}
        new StringBuffer().append("xplayer_SERVER_CONFIG_SAVE_FILE                        = ").append(GameConfig.configFileName).toString();
        if (!GameConfig.xplayer_USE_NEW_VERSION) {}
        new StringBuffer().append("xplayer_USE_NEW_VERSION                                = ").append(GameConfig.xplayer_USE_NEW_VERSION).toString();
        if (GameConfig.doja_ScratchPad_EOF != -1) {}
        new StringBuffer().append("doja_ScratchPad_EOF                                    = ").append(GameConfig.doja_ScratchPad_EOF).toString();
        if (GameConfig.doja_ScratchPad_SaveGameFile != -1) {}
        new StringBuffer().append("doja_ScratchPad_SaveGameFile                           = ").append(GameConfig.doja_ScratchPad_SaveGameFile).toString();
        if (GameConfig.doja_ScratchPad_CreditsFile != -1) {}
        new StringBuffer().append("doja_ScratchPad_CreditsFile                            = ").append(GameConfig.doja_ScratchPad_CreditsFile).toString();
        if (GameConfig.doja_Network_NoError != -1) {}
        new StringBuffer().append("doja_Network_NoError                                   = ").append(GameConfig.doja_Network_NoError).toString();
        if (GameConfig.doja_Network_ErrorNoNetwork != 0) {}
        new StringBuffer().append("doja_Network_ErrorNoNetwork                            = ").append(GameConfig.doja_Network_ErrorNoNetwork).toString();
        if (GameConfig.doja_Network_ErrorNoNetworkAccess != 1) {}
        new StringBuffer().append("doja_Network_ErrorNoNetworkAccess                      = ").append(GameConfig.doja_Network_ErrorNoNetworkAccess).toString();
        if (GameConfig.doja_Network_ErrorNoCredits != 4) {}
        new StringBuffer().append("doja_Network_ErrorNoCredits                            = ").append(GameConfig.doja_Network_ErrorNoCredits).toString();
        if (GameConfig.pathfinding_MaxNode != 400) {}
        new StringBuffer().append("pathfinding_MaxNode                                    = ").append(GameConfig.pathfinding_MaxNode).toString();
        if (GameConfig.pathfinding_Debug) {}
        new StringBuffer().append("pathfinding_Debug                                      = ").append(GameConfig.pathfinding_Debug).toString();
        if (GameConfig.pathfinding_UseTunnelingMoveCostFunc) {}
        new StringBuffer().append("pathfinding_UseTunnelingMoveCostFunc                   = ").append(GameConfig.pathfinding_UseTunnelingMoveCostFunc).toString();
        if (!GameConfig.pfx_useScreenBuffer) {}
        new StringBuffer().append("pfx_useScreenBuffer                                    = ").append(GameConfig.pfx_useScreenBuffer).toString();
        if (GameConfig.pfx_useBlendToCustomBuffer) {}
        new StringBuffer().append("pfx_useBlendToCustomBuffer                             = ").append(GameConfig.pfx_useBlendToCustomBuffer).toString();
        if (GameConfig.pfx_useFullScreenEffectBlur) {}
        new StringBuffer().append("pfx_useFullScreenEffectBlur                            = ").append(GameConfig.pfx_useFullScreenEffectBlur).toString();
        if (GameConfig.pfx_useFullScreenEffectBlend) {}
        new StringBuffer().append("pfx_useFullScreenEffectBlend                           = ").append(GameConfig.pfx_useFullScreenEffectBlend).toString();
        if (GameConfig.pfx_useFullScreenEffectAdditive) {}
        new StringBuffer().append("pfx_useFullScreenEffectAdditive                        = ").append(GameConfig.pfx_useFullScreenEffectAdditive).toString();
        if (GameConfig.pfx_useFullScreenEffectSubtractive) {}
        new StringBuffer().append("pfx_useFullScreenEffectSubtractive                     = ").append(GameConfig.pfx_useFullScreenEffectSubtractive).toString();
        if (GameConfig.pfx_useFullScreenEffectMultiplicative) {}
        new StringBuffer().append("pfx_useFullScreenEffectMultiplicative                  = ").append(GameConfig.pfx_useFullScreenEffectMultiplicative).toString();
        if (GameConfig.pfx_useEffectGlow) {}
        new StringBuffer().append("pfx_useEffectGlow                                      = ").append(GameConfig.pfx_useEffectGlow).toString();
        if (GameConfig.pfx_glowUseOneBuffer) {}
        new StringBuffer().append("    pfx_glowUseOneBuffer                               = ").append(GameConfig.pfx_glowUseOneBuffer).toString();
        if (GameConfig.pfx_useSpriteEffectAdditive) {}
        new StringBuffer().append("pfx_useSpriteEffectAdditive                            = ").append(GameConfig.pfx_useSpriteEffectAdditive).toString();
        if (GameConfig.pfx_useSpriteEffectMultiplicative) {}
        new StringBuffer().append("pfx_useSpriteEffectMultiplicative                      = ").append(GameConfig.pfx_useSpriteEffectMultiplicative).toString();
        if (GameConfig.pfx_useSpriteEffectOverlay) {}
        new StringBuffer().append("pfx_useSpriteEffectOverlay                             = ").append(GameConfig.pfx_useSpriteEffectOverlay).toString();
        if (GameConfig.pfx_useSpriteEffectColorDodge) {}
        new StringBuffer().append("pfx_useSpriteEffectColorDodge                          = ").append(GameConfig.pfx_useSpriteEffectColorDodge).toString();
        if (GameConfig.pfx_useSpriteEffectGrayscale) {}
        new StringBuffer().append("pfx_useSpriteEffectGrayscale                           = ").append(GameConfig.pfx_useSpriteEffectGrayscale).toString();
        if (GameConfig.pfx_useSpriteEffectShine) {}
        new StringBuffer().append("pfx_useSpriteEffectShine                               = ").append(GameConfig.pfx_useSpriteEffectShine).toString();
        if (GameConfig.pfx_useSpriteEffectBlend) {}
        new StringBuffer().append("pfx_useSpriteEffectBlend                               = ").append(GameConfig.pfx_useSpriteEffectBlend).toString();
        if (GameConfig.pfx_useSpriteEffectScale) {}
        new StringBuffer().append("pfx_useSpriteEffectScale                               = ").append(GameConfig.pfx_useSpriteEffectScale).toString();
        if (GameConfig.pfx_useSpriteEffectStencil) {}
        new StringBuffer().append("pfx_useSpriteEffectStencil                             = ").append(GameConfig.pfx_useSpriteEffectStencil).toString();
        if (GameConfig.pfx_useSpriteEffectReflection) {}
        new StringBuffer().append("pfx_useSpriteEffectReflection                          = ").append(GameConfig.pfx_useSpriteEffectReflection).toString();
        if (GameConfig.pfx_useSpriteEffectPerspective) {}
        new StringBuffer().append("pfx_useSpriteEffectPerspective                         = ").append(GameConfig.pfx_useSpriteEffectPerspective).toString();
        if (GameConfig.time_prof_enabled) {}
        new StringBuffer().append("time_prof_enabled                                      = ").append(GameConfig.time_prof_enabled).toString();
        if (GameConfig.landscape_useRotateBuffer) {}
        new StringBuffer().append("landscape_useRotateBuffer                              = ").append(GameConfig.landscape_useRotateBuffer).toString();
        if (GameConfig.landscape_useRotateBuffer_divisionRows != 4) {}
        new StringBuffer().append("landscape_useRotateBuffer_divisionRows                 = ").append(GameConfig.landscape_useRotateBuffer_divisionRows).toString();
        if (GameConfig.landscape_useRotateBuffer_divisionCols != 2) {}
        new StringBuffer().append("landscape_useRotateBuffer_divisionCols                 = ").append(GameConfig.landscape_useRotateBuffer_divisionCols).toString();
        if (GameConfig.landscape_useRotateBuffer_rotate270) {}
        new StringBuffer().append("landscape_useRotateBuffer_rotate270                    = ").append(GameConfig.landscape_useRotateBuffer_rotate270).toString();
        if (GameConfig.landscape_useRotatedModules) {}
        new StringBuffer().append("landscape_useRotatedModules                            = ").append(GameConfig.landscape_useRotatedModules).toString();
        if (GameConfig.use_touchScreen) {}
        new StringBuffer().append("use_touchScreen                                        = ").append(GameConfig.use_touchScreen).toString();
        if (GameConfig.touchScreen_numPointers != 1) {}
        new StringBuffer().append("touchScreen_numPointers                                = ").append(GameConfig.touchScreen_numPointers).toString();
        if (GameConfig.paySMS_disableSMSCenterDetection) {}
        new StringBuffer().append("paySMS_disableSMSCenterDetection                       = ").append(GameConfig.paySMS_disableSMSCenterDetection).toString();
        if (!GameConfig.paySMS_useUTF8Encoding) {}
        new StringBuffer().append("paySMS_useUTF8Encoding                                 = ").append(GameConfig.paySMS_useUTF8Encoding).toString();
        if (!GameConfig.paySMS_concatenateALIASandUNLOCK) {}
        new StringBuffer().append("paySMS_concatenateALIASandUNLOCK                       = ").append(GameConfig.paySMS_concatenateALIASandUNLOCK).toString();
        if (GameConfig.paySMS_useFakeSMSSent) {}
        new StringBuffer().append("paySMS_useFakeSMSSent                                  = ").append(GameConfig.paySMS_useFakeSMSSent).toString();
        if (GameConfig.paySMS_useFakeSMSForUnlock) {}
        new StringBuffer().append("paySMS_useFakeSMSForUnlock                             = ").append(GameConfig.paySMS_useFakeSMSForUnlock).toString();
        if (!GameConfig.paySMS_enableSMSHeader) {}
        new StringBuffer().append("paySMS_enableSMSHeader                                 = ").append(GameConfig.paySMS_enableSMSHeader).toString();
    }

    public InputStream openResource(String resource) {
        // The class passed to openResource is String's class, not this class.
        return openResource("".getClass(), resource);
    }

    @Override
    public void run() {
        // In serial mode run is entered again every frame, so this marker and the display refresh
        // below belong to the threaded case, where run is entered once.
        if (!GameConfig.useCallSerially) {
            printDebug("GLLib.run");
        }
        try {
            // Refresh the display once before the first frame. In serial mode this would repeat on
            // every frame because run is re-entered.
            if (!GameConfig.useCallSerially) {
                refreshDisplay();
            }
            // Cleared on every entry into run, which in serial mode means once per frame.
            callbackStarted = false;
            // In threaded mode this loops until exitCode goes negative. In serial mode the body
            // runs at most once per call because of the return at the end.
            while (exitCode >= 0) {
                // Profiler input is read on every pass, including passes made while suspended.
                if (GameConfig.time_prof_enabled) {
                    updateProfilerInput();
                }
                if (!suspended) {
                    // The redraw request comes before this frame's update. With service repaints,
                    // frameDelay follows directly, still ahead of onStart.
                    requestRedraw();
                    if (GameConfig.useServiceRepaints) {
                        frameDelay();
                    }
                    // With time profiling built in, the update runs only while isPlaying is false,
                    // and it is skipped outright otherwise. profilingOn only decides whether the
                    // UPDATE markers wrap it. Without profiling, isPlaying is not consulted and
                    // the update runs every frame.
                    if (GameConfig.time_prof_enabled) {
                        if (!isPlaying) {
                            if (profilingOn) {
                                profileStart("UPDATE");
                            }
                            onStart();
                            if (profilingOn) {
                                profileEnd("UPDATE");
                            }
                        }
                    } else {
                        onStart();
                    }
                    // Cleared after the update and before the frame wait. Nothing shown sets it
                    // back to true.
                    frameDirty = false;
                    long currentTimeMillis = System.currentTimeMillis();
                    // Clamp against a clock that has moved backwards. If the stored start were
                    // later than now, the elapsed time would come out negative and the wait would
                    // grow by the size of the jump. Example with a 40 ms interval: lastFrameTime
                    // 10,000 and now 9,000 would give -1,000 ms elapsed and about 1,040 ms of
                    // waiting. After the clamp, elapsed is 0 and the wait is 40 ms.
                    lastFrameTime = Math.min(lastFrameTime, currentTimeMillis);
                    // A non-negative lastIndex replaces frame pacing entirely. The value is used
                    // as it stands and the time the frame already took is ignored. 0 means a
                    // single yield with no minimum frame time. A positive value sleeps exactly
                    // that many ms after every frame, so a 25 ms frame with lastIndex 40 takes
                    // about 65 ms.
                    if (GameConfig.allowCustomSleepTime && lastIndex >= 0) {
                        if (lastIndex == 0) {
                            Thread.yield();
                        } else {
                            Thread.sleep(lastIndex);
                        }
                    } else if (GameConfig.useSleepInsteadOfYield) {
                        // Sleep for what is left of the interval, but never less than 1 ms. Other
                        // threads always get a turn, and Thread.sleep never receives zero or a
                        // negative value, which would throw. Example with a 40 ms interval: a 25
                        // ms frame sleeps 15 ms, and a 55 ms frame computes -15 and sleeps 1. On
                        // the very first frame lastFrameTime is still 0, so the elapsed time is
                        // huge and the sleep is 1 ms.
                        Thread.sleep(Math.max(1L, frameIntervalMs - (currentTimeMillis - lastFrameTime)));
                    } else {
                        // Busy-wait by yielding until the interval has passed since the frame
                        // clock was restarted. Example with a 40 ms interval: a 25 ms frame yields
                        // for about 15 ms more. The CPU stays busy during this time, unlike the
                        // sleep branch. If the frame already took longer than the interval, the
                        // loop body never runs.
                        while (currentTimeMillis - lastFrameTime < frameIntervalMs) {
                            Thread.yield();
                            currentTimeMillis = System.currentTimeMillis();
                            // Clamp again on every pass. A backward clock jump during the loop
                            // would otherwise keep it spinning until the clock caught up with the
                            // old start time.
                            lastFrameTime = Math.min(lastFrameTime, currentTimeMillis);
                        }
                    }
                    // Restart the frame clock after the wait, not before it. The next elapsed time
                    // then covers only that frame's redraw and update, and the pause tops it up to
                    // the interval: 25 ms of work plus 15 ms of pause gives a 40 ms frame. Any
                    // oversleep is not carried forward, so a frame can run longer than the
                    // interval but a later frame is never shortened to make up for it.
                    lastFrameTime = System.currentTimeMillis();
                } else if (GameConfig.threadWaitOnInterrupt && !GameConfig.useCallSerially) {
                    // The lock taken here is on instance, but the wait() below is called on this,
                    // which needs this object's monitor. This path therefore requires that the
                    // running object is the one stored in instance. Otherwise wait() throws
                    // IllegalMonitorStateException, the catch turns it into exitCode -1, and the
                    // game shuts down on the first suspension.
                    synchronized (instance) {
                        // Test suspended again inside the lock. It may have been cleared between
                        // the outer check and taking the monitor, and waiting then would block
                        // with no resume left to come. A wakeup of any kind just returns to the
                        // top of the loop, so a spurious one costs only one more check.
                        if (suspended) {
                            // The thread sleeps here until something calls notify on this same
                            // object. Until then no redraw, update or profiler work runs. An
                            // interrupt makes wait() throw InterruptedException, which ends the
                            // game through the catch below.
                            wait();
                        }
                    }
                } else {
                    // While suspended without blocking, keep the start time clamped to the clock.
                    // A backward jump during a long pause therefore cannot turn into a long wait
                    // after resuming. A forward gap does no harm: on the first resumed frame the
                    // elapsed time exceeds the interval, so the wait is 1 ms or no yields.
                    lastFrameTime = Math.min(
                        lastFrameTime, System.currentTimeMillis());
                    if (GameConfig.useSleepInsteadOfYield) {
                        // A suspended loop keeps polling. It sleeps sleepDurationWhenSuspended ms
                        // or yields once per pass, then checks suspended again on the next
                        // iteration.
                        Thread.sleep(GameConfig.sleepDurationWhenSuspended);
                    } else {
                        Thread.yield();
                    }
                }
                // Profiler statistics are updated on every pass, whether or not the frame ran.
                if (GameConfig.time_prof_enabled) {
                    updateProfilerStats();
                }
                // With serial callbacks each call runs a single frame and queues the next one
                if (GameConfig.useCallSerially) {
                    // Queue the next call before returning, because each call runs at most one
                    // pass of the loop. The next call is queued even if exitCode went negative
                    // during this pass. That next call then skips the loop and runs the shutdown
                    // below, so quitting takes one more callback.
                    display.callSerially((Runnable) this);
                    // Returning here skips deInit and exit. Shutdown happens only in the call that
                    // finds exitCode negative or hits an exception.
                    return;
                }
            }
        } catch (Exception e) {
            PackLoader.printDebug(
                new StringBuffer().append("!!FATAL ERROR!! in cGame.run().").append(e).toString());
            // Any negative exitCode ends the loop, so this value also stops any later call of run
            // from entering it.
            exitCode = -1;
        }
        // Reached when exitCode is negative at the top of the loop or after an exception. deInit
        // always runs here, before any exit request.
        PackLoader.printDebug("GLLib.Quitting main loop");
        deInit();
        // With disableNotifyDestroyed set, the loop ends and resources are released, but the
        // midlet is not asked to exit.
        if (!GameConfig.disableNotifyDestroyed) {
            gameMidlet.exit();
        }
    }

    @Override
    protected void onTouchDown(int x, int y) {
        // Every touch-down is reported as a press of whichever pointer id activePointer holds at
        // that moment.
        pointerPressed(PackLoader.activePointer, x, y);
    }
	
	/**
	 * drawRegion with soft set to true.
	 */
	private static final void drawRegion(Image srcImg, int src_x, int src_y, int width, int height, int transform, int dst_x, int dst_y, int anchor)
	{
		drawRegion(srcImg, src_x, src_y, width, height, transform, dst_x, dst_y, anchor, true);
	}
	
	private static final void drawRegion(Image srcImg, int src_x, int src_y, int width, int height, int transform, int dst_x, int dst_y, int anchor, boolean soft)
	{
		// checkCondition never throws, so each failed check only logs and the method carries on.
		if (srcImg == null)
		{
			checkCondition(false, "DrawRegion.src is null");
		}

		// 0x32 covers the vertical bits 0x02, 0x10 and 0x20. 0x0D covers the horizontal bits 0x01,
		// 0x04 and 0x08.
		if ((anchor & 0x32) == 0)
		{
			checkCondition(false, "DrawRegion.anchor miss vertical positionning");
		}
		if ((anchor & 0x0D) == 0)
		{
			checkCondition(false, "DrawRegion.anchor miss horizontal positionning");
		}
		if (transform < 0)
		{
			checkCondition(false, "DrawRegion.transform is invalid");
		}
		if (transform > 7)
		{
			checkCondition(false, "DrawRegion.transform is invalid");
		}
		if (src_x < 0)
		{
			checkCondition(false, "DrawRegion.x_src is negative");
		}
		if (src_y < 0)
		{
			checkCondition(false, "DrawRegion.y_src is negative");
		}

		// Rotated display: rotate anchor, transform and destination by 90 degrees
		if (GameConfig.landscape_useRotatedModules && soft)
		{
			int rotatedAnchor = 0;

			// Horizontal anchor bits become vertical ones and vice versa (0x04→0x10, 0x08→0x20,
			// 0x10→0x08, 0x20→0x04, 0x01↔0x02). This is why the masks below split the bits this
			// way.
			if ((anchor & 0x04) != 0)
			{
				rotatedAnchor |= 0x10;
			}
			if ((anchor & 0x08) != 0)
			{
				rotatedAnchor |= 0x20;
			}
			if ((anchor & 0x10) != 0)
			{
				rotatedAnchor |= 0x08;
			}
			if ((anchor & 0x20) != 0)
			{
				rotatedAnchor |= 0x04;
			}
			if ((anchor & 0x01) != 0)
			{
				rotatedAnchor |= 0x02;
			}
			if ((anchor & 0x02) != 0)
			{
				rotatedAnchor |= 0x01;
			}
			anchor = rotatedAnchor;

			// Steps 0→5→3→6→0 and maps 2 to 7. Transforms 1, 4 and 7 pass through unchanged.
			switch (transform)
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

			// The destination turns with the screen: new x = screen height - old y, new y = old x.
			int tmp = getCanvasHeight() - dst_y;
			dst_y = dst_x;
			dst_x = tmp;
		}

		// These checks use source coordinates, which the rotation never changes.
		if (src_x + width > srcImg.getWidth())
		{
			checkCondition(false, "DrawRegion.x_src+width is bigger than source image");
		}
		if (src_y + height > srcImg.getHeight())
		{
			checkCondition(false, "DrawRegion.x_src+height is bigger than source image");
		}

		if (GameConfig.useSafeDrawRegion)
		{
			if (src_x < 0)
			{
				width += src_x;
				src_x = 0;
			}

			// Trims so the region ends at the image edge. For example, src_x 10, width 60 on a
			// 64-wide image gives width 54.
			if (src_x + width >= srcImg.getWidth())
			{
				width += srcImg.getWidth() - (src_x + width);
			}

			if (src_y < 0)
			{
				height += src_y;
				src_y = 0;
			}

			if (src_y + height >= srcImg.getHeight())
			{
				height += srcImg.getHeight() - (src_y + height);
			}

			// Nothing left after clipping: the draw is skipped without a message.
			if (height <= 0 || width <= 0)
			{
				return;
			}
		}

		// Transforms that swap axes: resolve the anchor by hand and draw with a top-left anchor
		if (GameConfig.sprite_drawRegionRotationBug && (transform == 5 || transform == 6 || transform == 7))
		{
			// With axes swapped, the drawn width on screen is height and the drawn height is
			// width. That is why the offsets use the opposite dimension.
			if ((anchor & 0x08) != 0)
			{
				dst_x = dst_x - height;
			}
			else if ((anchor & 0x01) != 0)
			{
				dst_x = dst_x - (height >> 1);
			}

			if ((anchor & 0x20) != 0)
			{
				dst_y = dst_y - width;
			}

			if ((anchor & 0x02) != 0)
			{
				dst_y = dst_y - (width >> 1);
			}

			// 0x14 is 0x10 | 0x04, the top-left anchor the offsets above were worked out for.
			anchor = 0x14;
		}

		// An IllegalArgumentException is reported as the source being the current graphics
		// context. Any other exception skips the draw silently.
		try
		{

			if (GameConfig.sprite_drawRegionFlippedBug)
			{
				Image _img = Image.createImage(srcImg, src_x, src_y, width, height, transform);
				activeGraphics.drawImage(_img, dst_x, dst_y, anchor);
			}
			else
			{
				activeGraphics.drawRegion(srcImg, src_x, src_y, width, height, transform, dst_x, dst_y, anchor);
			}

		}
		catch (IllegalArgumentException e)
		{
			checkCondition(false, "DrawRegion.src cannot be the current graphic context");
		}
		catch (Exception e)
		{}
	}

	public static final void drawIntRegion(Image img, int[] rgb_data, int offset, int scanlength, int x, int y, int width, int height)
	{
		img.getRGB(rgb_data, offset, scanlength, x, y, width, height);

		// Magenta pixels become fully transparent
		if (GameConfig.sprite_getRGBTransparencyBug)
		{
			// Walks offset + width*height - 1 down to offset, which assumes scanlength equals
			// width. For example, 0xFFFF00FF becomes 0x00FF00FF: colour kept, alpha zero.
			for (int i = (offset + width * height); i > offset; i--)
			{
				if ((rgb_data[i - 1] & 0x00FFFFFF) == 0x00FF00FF)
				{
					rgb_data[i - 1] = 0x00FF00FF;
				}
			}
		}
	}
	
	private static void decodeStream(InputStream input, int nbBytes)
	{
		int result = 0;
		if(GameConfig.pack_supportLZMADecompression)
		{
			byte[] byteBuffer = new byte[nbBytes+1];
			readFully(input, byteBuffer, 0, nbBytes);
			
			// Uncompressed size, little endian, after the properties byte and the dictionary size
			for(int i = 0; i < 4; i++) 
				result += (0xFF & ((int)byteBuffer[5 + i])) << (8 * i);

			int modifiedProp = 0xFF & byteBuffer[0];
			// The properties byte packs (pb * 5 + lp) * 9 + lc. For 93: pb = 93 / 45 = 2, then 93
			// % 45 = 3 gives lp = 0 and lc = 3.
			int posState = modifiedProp / 45;
			int pb = posState;
			int lp = (modifiedProp %= 45) / 9;
			int lc = modifiedProp % 9;
			// The shift binds after the addition, so this is 768 << (lc + lp). For properties byte
			// 93: 1846 + (768 << 3) = 7990.
			int bufSize = 1846 + (768 << lc + lp);
			// The size is summed into a signed int, so a top byte of 0x80 or more makes it
			// negative and this allocation throws.
			bytesB = new byte[result];
			probabilities = new short[bufSize];
			decodeLzma(bufSize << 1, lc, lp, pb, byteBuffer, result);
			// Only the decoded output in bytesB is kept. The table and lzmaInput are dropped before
			// requestGc.
			probabilities = null;
			lzmaInput = null;
			requestGc();
		}
	}
	
	public static void setIntEntry(boolean isCache, int key, int value)
	{
		Integer offset = new Integer(key);
		Hashtable table = isCache ? codeTable2 : codeTable1;
		// Replaces any earlier value for the key.
		if(table.get(offset) != null) table.remove(offset);

		table.put(offset, new Integer(value));
	}
	
	/**
	 * Logs the message and, when enabled, calls quit. It never stops the caller.
	 */
	static void checkCondition(boolean assertion, String message)
	{
		if(!assertion)
		{
			printDebug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			printDebug("ERROR . "+ message); 
			printDebug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

			Throwable throwable = new Throwable();
			if(GameConfig.exitOnFailedAssert)
			{
				quit();
			}
		}
	}
	
    static final void applyAlphaGradient(int[] pixels, int width, int height, int range, int startAlpha, int endAlpha, int startBuffer, int endBuffer)
    {
        if(startAlpha < 0 || startAlpha > 255)
        {
            checkCondition(false, "PFX_ApplyAlphaGradient: startAlpha parameter is not [0,255], its " + startAlpha);
        }
        if(endAlpha < 0 || endAlpha > 255)
        {
            checkCondition(false, "PFX_ApplyAlphaGradient: endAlpha parameter is not [0,255], its " + endAlpha);
        }
        if(startBuffer < -100)
        {
            checkCondition(false, "PFX_ApplyAlphaGradient: startBuffer parameter is invalid, its " + startBuffer);
        }
        if(endBuffer < -100)
        {
            checkCondition(false, "PFX_ApplyAlphaGradient: endBuffer parameter is invalid, its " + endBuffer);
        }
        if(pixels.length < width * height)
        {
            checkCondition(false, "PFX_ApplyAlphaGradient: pix length is not large enough for the given W and H paramters!");
        }
        // 32 and 16 ramp along the height, 4 and 8 along the width. Any other range leaves the
        // pixels unchanged.
        if(range == 32 || range == 16)
        {
            // Negative buffers are percentages of the height
            if(startBuffer < 0)
            {
                if(startBuffer < 0)
                {
                    startBuffer = -startBuffer;
                }
                // A negative buffer is a percentage. For example, -25 with height 80 gives 20
                // rows.
                startBuffer = (startBuffer * height) / 100;
            }
            if(endBuffer < 0)
            {
                if(endBuffer < 0)
                {
                    endBuffer = -endBuffer;
                }
                endBuffer = (endBuffer * height) / 100;
            }
            if(height < (startBuffer + endBuffer))
            {
                checkCondition(false, "PFX_ApplyAlphaGradient: Error, buffers are larger than gradient dimension!");
            }
            // Pixels are walked from the last one backward, so the bottom row gets startAlpha. For
            // 32 the alphas are swapped, so the bottom gets the caller's endAlpha. For 16 the
            // buffers are swapped instead.
            int start = 0;
            if(range == 32)
            {
                start = startBuffer;
                int temp = startAlpha;
                startAlpha = endAlpha;
                endAlpha = temp;
            } else
            {
                start = endBuffer;
                endBuffer = startBuffer;
            }
            // dim is the number of ramp steps left after both buffers, so the last row inside the
            // ramp reaches endAlpha. With height 100 and no buffers, dim is 99.
            int dim = height - 1 - ((endBuffer - 1) >= 0 ? (endBuffer - 1) : 0);
            dim -= ((start - 1) >= 0 ? (start - 1) : 0);
            int nexpos = height - endBuffer;
            int amount = 0xffffff;
            int delta = 0;
            // Alpha runs in 16.16 fixed point. Example: startAlpha 0, endAlpha 255, dim 255 gives
            // delta 65536, one alpha step per row.
            delta = dim == 0 ? 0 : (((endAlpha - startAlpha) << 16) / dim);
            amount = startAlpha << 16;
            // Moves the integer part (bits 16-23) of amount into the top byte as the pixel alpha.
            int alpha = (amount << 8) & 0xff000000;
            int pos = (width * height);
            while(height > 0)
            {
                height--;
                int iterator = width;
                while(iterator > 0)
                {
                    iterator--;
                    pos--;
                    int pix = pixels[pos];
                    // Fully transparent pixels stay transparent. Only pixels with some alpha get
                    // the new alpha, with their colour kept.
                    if((pix & 0xff000000) != 0)
                    {
                        pixels[pos] = (pix & 0xffffff) | alpha;
                    }
                }
                // The ramp only advances between start and nexpos. Rows in the buffers keep the
                // alpha they reached.
                if(height >= start && height <= nexpos)
                {
                    amount += delta;
                    alpha = (amount << 8) & 0xff000000;
                }
            }
        } else
        if(range == 4 || range == 8)
        {
            // Negative buffers are percentages of the width
            if(startBuffer < 0)
            {
                if(startBuffer < 0)
                {
                    startBuffer = -startBuffer;
                }
                startBuffer = (startBuffer * width) / 100;
            }
            if(endBuffer < 0)
            {
                if(endBuffer < 0)
                {
                    endBuffer = -endBuffer;
                }
                endBuffer = (endBuffer * width) / 100;
            }
            if(width < (startBuffer + endBuffer))
            {
                checkCondition(false, "PFX_ApplyAlphaGradient: Error, buffers are larger than gradient dimension!");
            }
            int start = 0;
            int tmp = 0;
            // 8 mirrors 32 (alphas swapped) and 4 mirrors 16 (buffers swapped). The walk starts at
            // the rightmost column.
            if(range == 8)
            {
                start = startBuffer;
                tmp = endAlpha;
                endAlpha = startAlpha;
            } else
            {
                start = endBuffer;
                endBuffer = startBuffer;
                tmp = startAlpha;
            }
            startAlpha = tmp;
            int dim = width - 1 - ((endBuffer - 1) >= 0 ? (endBuffer - 1) : 0);
            dim -= ((start - 1) >= 0 ? (start - 1) : 0);
            int nexpos = width - endBuffer;
            int amount = 0xffffff;
            int delta = 0;
            delta = dim == 0 ? 0 : (((endAlpha - startAlpha) << 16) / dim);
            amount = startAlpha << 16;
            int alpha = (amount << 8) & 0xff000000;
            int pos = (width * height);
            int _width = width;
            while(width > 0)
            {
                width--;
                pos--;
                int iterator = pos;
                // Visits one column from the bottom row up, stepping a full row each time. width
                // is used up as the column counter, so _width holds the stride.
                while(iterator >= 0)
                {
                    int pix = pixels[iterator];
                    if((pix & 0xff000000) != 0)
                    {
                        pixels[iterator] = (pix & 0xffffff) | alpha;
                    }
                    iterator -= _width;
                }
                if(width >= start && width <= nexpos)
                {
                    amount += delta;
                    alpha = (amount << 8) & 0xff000000;
                }
            }
        }
    }

    private static final void blendAdd(int[] innerPixels, int ip_offset, int ip_delta_x, int ip_delta_y, int[] outerPixels, int op_offset, int op_delta_x, int op_delta_y, int lineWidth, int lineDelta, int alpha)
    {
        // op_delta_y is the end value for op_offset, not a step. The row loop runs until op_offset
        // equals it exactly, so (op_delta_y - op_offset) must be a multiple of op_delta_x or the
        // loop never ends on its own. outerPixels is written in order from index 0, whatever
        // op_offset is.
        for(int j = 0; op_offset != op_delta_y; op_offset += op_delta_x)
        {
            int lineDeltaTmp = ip_offset + ip_delta_x;
            // Runs lineWidth + 1 times per row, since i counts down to 0 inclusive.
            for(int i = lineWidth; i >= 0; i--)
            {
                int innerPixel = innerPixels[lineDeltaTmp];
                int outerPixel = outerPixels[j];
                int outG = innerPixel & 0xff00;
                int outB = innerPixel & 0xff;
                int inG = outerPixel & 0xff00;
                int inB = outerPixel & 0xff;
                // Per channel sum, saturated
                int newR = (innerPixel & 0xff0000) + (outerPixel & 0xff0000);
                // Channels are added in place and clamped to 0xff each, so no channel carries into
                // the next. For example, 200 + 100 red gives 255.
                if(newR > 0xff0000)
                {
                    newR = 0xff0000;
                }
                int newG = outG + inG;
                if(newG > 0xff00)
                {
                    newG = 0xff00;
                }
                int newB = outB + inB;
                if(newB > 255)
                {
                    newB = 255;
                }
                // Input alphas are dropped. Only the low byte of alpha is used.
                outerPixels[j] = newR | newG | newB | ((alpha & 0xff) << 24);
                lineDeltaTmp += lineDelta;
                j++;
            }

            ip_offset += ip_delta_y;
        }
    }

    private static final void blendMultiply(int[] innerPixels, int ip_offset, int ip_delta_x, int ip_delta_y, int[] outerPixels, int op_offset, int op_delta_x, int op_delta_y, int lineWidth, int lineDelta, int alpha, int inId)
    {
        int i = 0;
    	if(inId == 0)
        {
            // Overlay blend, switched by the inner pixel's channels
            for(; op_offset != op_delta_y; op_offset += op_delta_x)
            {
                int lineDeltaTmp = ip_offset + ip_delta_x;
                for(int j = lineWidth; j >= 0; j--)
                {
                    int outerPixel = outerPixels[i];
                    int innerPixel = innerPixels[lineDeltaTmp];
                    int outR = (outerPixel & 0xff0000) >> 16;
                    int outG = (outerPixel & 0xff00) >> 8;
                    int outB = outerPixel & 0xff;
                    int inR = (innerPixel & 0xff0000) >> 16;
                    int inG = (innerPixel & 0xff00) >> 8;
                    int inB = innerPixel & 0xff;
                    // Example: out 200, in 64 gives (200*64)>>7 = 100. With in 192 it gives 255 -
                    // ((55*63)>>7) = 228. Results stay within 0..255.
                    int newR = inR < 128 ? ((outR * inR) >> 7) : (255 - ((((255 - outR) * (255 - inR)) >> 7)));
                    int newG = inG < 128 ? ((outG * inG) >> 7) : (255 - ((((255 - outG) * (255 - inG)) >> 7)));
                    int newB = inB < 128 ? ((outB * inB) >> 7) : (255 - ((((255 - outB) * (255 - inB)) >> 7)));
                    outerPixels[i] = newB | (alpha << 24) | (newR << 16) | (newG << 8);
                    lineDeltaTmp += lineDelta;
                    i++;
                }
                ip_offset += ip_delta_y;
            }
        } else
        {
            // Overlay blend, switched by the outer pixel's channels
            for(; op_offset != op_delta_y; op_offset += op_delta_x)
            {
                int lineDeltaTmp = ip_offset + ip_delta_x;
                for(int j = lineWidth; j >= 0; j--)
                {
                    int outerPixel = outerPixels[i];
                    int innerPixel = innerPixels[lineDeltaTmp];
                    int outR = (outerPixel & 0xff0000) >> 16;
                    int outG = (outerPixel & 0xff00) >> 8;
                    int outB = outerPixel & 0xff;
                    int inR = (innerPixel & 0xff0000) >> 16;
                    int inG = (innerPixel & 0xff00) >> 8;
                    int inB = innerPixel & 0xff;
                    int newR = outR < 128 ? ((inR * outR) >> 7) : (255 - ((((255 - inR) * (255 - outR)) >> 7)));
                    int newG = outG < 128 ? ((inG * outG) >> 7) : (255 - ((((255 - inG) * (255 - outG)) >> 7)));
                    int newB = outB < 128 ? ((inB * outB) >> 7) : (255 - ((((255 - inB) * (255 - outB)) >> 7)));
                    outerPixels[i] = newB | (alpha << 24) | (newR << 16) | (newG << 8);
                    lineDeltaTmp += lineDelta;
                    i++;
                }
                ip_offset += ip_delta_y;
            }
        }
    }
    
    static void saveBytes(String saveName, byte[] saveBuffer)
    {
        if(GameConfig.rms_maxRecordSize > 0)
        {
            // Split into numbered records of at most rms_maxRecordSize bytes
            int size = saveBuffer.length;
            int from = 0;
            // For saveName "s", chunk 100 and 250 bytes, this writes "s0" (100), "s1" (100) and
            // "s2" (50). An empty buffer writes no record at all.
            for(int id = 0; size > 0; id++)
            {
                String name = saveName + id;
                int length = (GameConfig.rms_maxRecordSize < size) ? GameConfig.rms_maxRecordSize : size;
                writeRecord(name, saveBuffer, from, length);
                // Both step a full chunk even on the last pass. size then ends at zero or below,
                // which ends the loop.
                from += GameConfig.rms_maxRecordSize;
                size -= GameConfig.rms_maxRecordSize;
            }

        } else
        {
            writeRecord(saveName, saveBuffer, 0, saveBuffer.length);
        }
    }

    static void openPack(String filename, byte[] data, int packLengt)
    {
        // Reopening the open pack does nothing, and the data and length passed in are ignored.
        if(packName2 != null && filename != null && filename.compareTo(packName2) == 0)
        {
        	if(GameConfig.pack_dbgDataAccess)
            {
                printDebug("Pack_OpenEx(" + filename + ").file already open");
            }
        } else
        {
            closeCurrent();
            packName2 = filename;
            bufferData = data;
            packLength = packLengt;
            packReader = openPackStream(packName2);
            if(packReader == null)
            {
                checkCondition(false, "Pack_Open.unable to find file");
            }
            // Header: data count, subpack count, then one start index per subpack. All are read as
            // little-endian shorts.
            dataCount = (short)readShortValue();
            if(GameConfig.pack_dbgDataAccess)
            {
                printDebug("   nb of data in pack : " + dataCount);
            }
            subpackCount = (short)readShortValue();
            if(GameConfig.pack_dbgDataAccess)
            {
                printDebug("   nb of subpack for this pack : " + subpackCount);
            }
            subpackStarts = new short[subpackCount];
            for(int i = 0; i < subpackCount; i++)
            {
                subpackStarts[i] = (short)readShortValue();
            	if(GameConfig.pack_dbgDataAccess)
                {
                    printDebug("   subpack " + i + " start with data : " + subpackStarts[i]);
                }
            }
            currentSubpack = 0;
            readSubpackOffsets();
        }	
    }
    private static void writeRecord(String saveSlot, byte[] data, int offset, int size)
    {
        try
        {
            openRecordStore(saveSlot);
            // Each store holds a single record with id 1, which later saves overwrite.
            if(recordStore.getNumRecords() > 0)
            {
                recordStore.setRecord(1, data, offset, size);
            } else
            {
                recordStore.addRecord(data, offset, size);
            }
        }
        catch(RecordStoreException e)
        {
            printDebug("ERROR! Failed writing into RMS: " + e);
        }
        // Also runs after a caught RecordStoreException.
        closeRecordStore();
    }
    
    public static byte[] readEntry(String name, int offset, boolean isStringParam)
    {
        byte[] data = null;
        openPackCore(name);
        try
        {
            int sizeLeft = positionAtDataCore(offset);
            InputStream input = packStream;
            
            if(GameConfig.pack_dbgDataAccess)
            {
                printDebug("[CORE].get mime=" + mimeType);
            }
            
            int available = input.available();
            data = new byte[sizeLeft];
            
            int rd;
            for(int writeTo = 0; sizeLeft > 0; writeTo += rd)
            {
                // Each read asks for at most what the current stream reports as available.
                rd = readInto(input, data, writeTo, Math.min(sizeLeft, available));
                bytesRead += rd;
                sizeLeft -= rd;
                if(sizeLeft == 0)
                {
                    break;
                }
                // The entry continues in the next sub pack
                if(rd != -1)
                {
                    // Any read that leaves bytes outstanding is taken to mean the entry goes on in
                    // sub pack resourceSubId + 1.
                    input = openStream(name, resourceSubId + 1);
                    available = input.available();
                    continue;
                }
                
                if(GameConfig.pack_dbgDataAccess)
                {
                    printDebug("[CORE].get read ERROR !!!");
                }
                
                break;
            }

            if(GameConfig.pack_dbgDataAccess)
            {
                printDebug("[CORE].get sizeLeft=" + sizeLeft + " dataLen=" + data.length);
            }
            
        } catch(Throwable throwable) { }
        // Any failure above is swallowed. data is then null if it happened before allocation, or
        // only partly filled.
        if(isStringParam)
        {
            closeStream();
        }
        return data;
    }
	
	static final int[] processSpriteEffects(Graphics graphics, Image srcImg, int sx, int sy, int w, int h, int transform, boolean cloneBuffer, boolean useCacheEntry)
    {
        if(srcImg == null)
        {
            checkCondition(false, "PFX_ProcessSpriteEffects: img parameter is null!");
        }
        int[] extraBuff = null;
        extraBuff = Sprite.obtainIntBuffer(extraBuff);
        // Pixels are always read from the image's origin. sx and sy are only passed on, and the
        // buffer must hold at least w*h ints.
        drawIntRegion(srcImg, extraBuff, 0,  w, 0, 0,  w, h);
        return applyEffects(graphics, extraBuff, sx, sy, w, h, transform, cloneBuffer, useCacheEntry);
    }
	
	static final int[] applyEffects(Graphics g, byte[] spriteData, int[] palette, int x, int y, int width, int height, int transform, boolean cloneBuffer, boolean useCacheEntry)
    {
        // These statics keep the flag and the final width and height of the latest call.
        alphaFlag = cloneBuffer;
        initStage = width;
        frameTick = height;
        byte[] decodedSpriteData = spriteData;
        // 0x5600 is 0x4000 | 0x1000 | 0x400 | 0x200. Only those effects get decoded sprite data.
        // The others receive spriteData as given.
        if((effectFlags & 0x5600) != 0)
        {
            // Transform swaps the axes: swap width and height
            if((transform & 4) != 0)
            {
                initStage = height;
                frameTick = width;
                width = initStage;
                height = frameTick;
            }
            decodedSpriteData = Sprite.transformRGB(spriteData, width, height, transform, null);
        }
        int extraBuff[] = Sprite.obtainIntArray(null, width, height);
        
        // Only one effect is applied: the first set flag in this order wins. If its GameConfig
        // switch is off, null is returned without trying the rest. Each bit's parameters sit at
        // effectParams[bit index], e.g. 0x2000 is bit 13 and 0x40 is bit 6.
        if((effectFlags & 0x2000) != 0)
        {
        	if(GameConfig.pfx_useSpriteEffectScale)
            {
                boolean flag4;
                flag4 = resolveToggle(useCacheEntry, effectParams[13][0]);
                return scaleIndexedImage(g, decodedSpriteData, palette, extraBuff, x, y, width, height, getModeA(), getModeB(), effectParams[13][2], cloneBuffer, flag4, transform);
            }
            
        } else
        {
            if((effectFlags & 0x1000) != 0)
            {
            	if(GameConfig.pfx_useSpriteEffectBlend)
                {
                    boolean flag3;
                    flag3 = resolveToggle(useCacheEntry, effectParams[12][0]);
                    return processPaletteBlend(decodedSpriteData, palette, extraBuff, width * height, effectParams[12][1], cloneBuffer, flag3);
                }
                
            } else
            {
                if((effectFlags & 0x200) != 0)
                {
                    if(GameConfig.pfx_useSpriteEffectGrayscale)
                    {
                        boolean flag1;
                        flag1 = resolveToggle(useCacheEntry, effectParams[9][0]);
                        return processPaletteGrayscale(decodedSpriteData, palette, extraBuff, width * height, effectParams[9][2], effectParams[9][1], cloneBuffer, flag1);
                    }
                    
                } else
                {
                    if((effectFlags & 0x400) != 0)
                    {
                        if(GameConfig.pfx_useSpriteEffectShine)
                        {
                            return applyShineEffect(g, decodedSpriteData, palette, extraBuff, x, y, width, height, transform, resolveToggle(useCacheEntry, effectParams[10][0]));
                        }
                        
                    } else
                    {
                    	if((effectFlags & 0x20) != 0)
                        {
                            if(GameConfig.pfx_useSpriteEffectAdditive)
                            {
                                return getModulePixel(g, decodedSpriteData, palette, extraBuff, x, y, width, height, transform, effectFlags & 0x1e0, effectParams[5][0], 0, true);
                            }
                        } else
                        {
                            if((effectFlags & 0x40) != 0)
                            {
                                if(GameConfig.pfx_useSpriteEffectMultiplicative)
                                {
                                    return getModulePixel(g, decodedSpriteData, palette, extraBuff, x, y, width, height, transform, effectFlags & 0x1e0, effectParams[6][0], 0, true);
                                }
                                
                            } else
                            {
                                if((effectFlags & 0x80) != 0)
                                {
                                    if(GameConfig.pfx_useSpriteEffectOverlay)
                                    {
                                        return getModulePixel(g, decodedSpriteData, palette, extraBuff, x, y, width, height, transform, effectFlags & 0x1e0, effectParams[7][0], effectParams[7][1], true);
                                    }
                                    
                                } else
                                {
                                    if((effectFlags & 0x100) != 0)
                                    {
                                        if(GameConfig.pfx_useSpriteEffectColorDodge)
                                        {
                                            return getModulePixel(g, decodedSpriteData, palette, extraBuff, x, y, width, height, transform, effectFlags & 0x1e0, effectParams[8][0], 0, true);
                                        }
                                        
                                    } else
                                    {
                                        if((effectFlags & 0x4000) != 0)
                                        {
                                            if(GameConfig.pfx_useSpriteEffectStencil)
                                            {
                                                return applyStencilEffect(g, decodedSpriteData, palette, extraBuff, width * height, effectParams[14][0], cloneBuffer, useCacheEntry);
                                            }
                                            
                                        } else
                                        {
                                            if((effectFlags & 0x8000) != 0)
                                            {
                                                if(GameConfig.pfx_useSpriteEffectPerspective)
                                                {
                                                    // Type 1 only logs a warning, type 2 draws spans,
                                                    // and any other type warns. All but type 2 end up
                                                    // returning null.
                                                    if(effectParams[15][0] == 1)
                                                    {
                                                        printDebug("PFX_ProcessXPerspective not implemented yet!");
                                                    } else
                                                    if(effectParams[15][0] == 2)
                                                    {
                                                        return drawIndexedSpans(g, decodedSpriteData, palette, extraBuff, x, y, width, height, effectParams[15][1], effectParams[15][2], effectParams[15][4], effectParams[15][6], transform);
                                                    } else
                                                    {
                                                        printDebug("PFX_ProcessSpriteEffects Perspective transformation used but type not set!");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
		// Reached when no flag is set, when the matching effect is switched off, or when the
		// perspective type is not 2.
		return null;
    }

	static void loadResource(String fileName, int index) {
		if (GameConfig.text_useMultipleTextPacks) {
			freeIndex(index);
		} else {
			releaseStrings();
		}
		// The old text is freed before the pack is opened. In multi-pack mode index is both the
		// pack entry and the slot, so it must be below text_maxPacks.
		openPackAuto(fileName);
		positionAtData(index);

		if (GameConfig.text_useMultipleTextPacks) {
			if (textHandles == null) {
				// Slots start at -1 to mark them as empty.
				textHandles = new int[GameConfig.text_maxPacks];
				for (int i = 0; i < GameConfig.text_maxPacks; i++)
					textHandles[i] = -1;
				resourceData = new byte[GameConfig.text_maxPacks][];
				chunkStringOffsets = new int[GameConfig.text_maxPacks][];
				chunkCounts = new int[GameConfig.text_maxPacks];

				if (GameConfig.text_useStringCache)
					chunkStringCache = new String[GameConfig.text_maxPacks][];
			}

			if (GameConfig.pack_supportLZMADecompression && compressed) {
				byte[] bArray = readData(index);
				ByteArrayInputStream bais = new ByteArrayInputStream(bArray);
				textHandles[index] = loadTextFromStream(bais);
			} else {
				textHandles[index] = loadTextFromStream(packReader);
			}

			// The pack is closed before the cache is built, so caching works only from the loaded
			// text.
			closeCurrent();
			if (GameConfig.text_useStringCache) {
				buildStringCache(textHandles[index]);
			}
		} else {
			if (GameConfig.pack_supportLZMADecompression && compressed) {
				byte[] bArray = readData(index);
				ByteArrayInputStream bais = new ByteArrayInputStream(bArray);
				loadTextFromStream(bais);
			} else {
				loadTextFromStream(packReader);
			}

			closeCurrent();

			if (GameConfig.text_useStringCache) {
				cacheStrings();
			} else if (GameConfig.text_useStringCachePool) {
				initStringCache();
			}
		}
	}

	//-----------------------------------------------------------------------------
	/**
	 * Determines if a flag is enabled or disabled.
	 * 
	 * @param flag flag index
	 * 
	 * @return <code>true</code> if the flag is enabled, and <code>false</code> if disabled
	 */
	public static boolean isFlagEnabled(int flag) {
		// In byte-array mode only the exact value 1 counts as enabled. In bit mode flag must be 0
		// to 31.
		return GameConfig.useKeyAccumulation ? (keyStateA[flag] == 1) : ((keyHeldA & (1 << flag)) != 0);
	}

	public static void drawGradient(Graphics g, int x, int y, int width, int height, int c0, int c1, int direction) {
		// Get source colors
		int source_r = (c0 >> 16) & 0xFF;
		int source_g = (c0 >> 8) & 0xFF;
		int source_b = (c0 >> 0) & 0xFF;

		// Red, green and blue intervals between colors
		int interval_r = ((c1 >> 16) & 0xFF) - source_r;
		int interval_g = ((c1 >> 8) & 0xFF) - source_g;
		int interval_b = ((c1 >> 0) & 0xFF) - source_b;

		// Final X and Y coordinates
		int x1 = x + width - 1;
		int y1 = y + height - 1;

		int new_color_r = source_r << 16;
		int new_color_g = source_g << 16;
		int new_color_b = source_b << 16;

		// Direction 4 starts at the right edge with c0 and 16 starts at the bottom edge with c0,
		// both walking backwards. Directions 8 and 32 start at the left or top edge with c0. Any
		// other value draws nothing.
		if (direction == 4) {
			int dimension = x1 - x;

			// Red, green and blue slope values
			int slope_r = (interval_r << 16) / dimension;
			int slope_g = (interval_g << 16) / dimension;
			int slope_b = (interval_b << 16) / dimension;

			while (x1 >= x) {
				setRgbColor(g, new_color_r >> 16, new_color_g >> 16, new_color_b >> 16);
				drawLineScreen(g, x1, y, x1, y1);
				
				new_color_r += slope_r;
				new_color_g += slope_g;
				new_color_b += slope_b;
				
				x1--;
			}
		} else if (direction == 8) {
			int dimension = x1 - x;

			// Red, green and blue slope values
			int slope_r = (interval_r << 16) / dimension;
			int slope_g = (interval_g << 16) / dimension;
			int slope_b = (interval_b << 16) / dimension;

			while (x <= x1) {
				setRgbColor(g, new_color_r >> 16, new_color_g >> 16, new_color_b >> 16);
				drawLineScreen(g, x, y, x, y1);
				
				new_color_r += slope_r;
				new_color_g += slope_g;
				new_color_b += slope_b;
				
				x++;
			}			
		} else if (direction == 16) {
			// Height must be at least 2 here, for the same division reason as the horizontal case.
			int dimension = y1 - y;

			// Red, green and blue slope values
			int slope_r = (interval_r << 16) / dimension;
			int slope_g = (interval_g << 16) / dimension;
			int slope_b = (interval_b << 16) / dimension;

			while (y1 >= y) {
				setRgbColor(g, new_color_r >> 16, new_color_g >> 16, new_color_b >> 16);
				drawLineScreen(g, x, y1, x1, y1);
				
				new_color_r += slope_r;
				new_color_g += slope_g;
				new_color_b += slope_b;
				
				y1--;
			}			
		} else if (direction == 32) {
			int dimension = y1 - y;

			// Red, green and blue slope values
			int slope_r = (interval_r << 16) / dimension;
			int slope_g = (interval_g << 16) / dimension;
			int slope_b = (interval_b << 16) / dimension;

			while (y <= y1) {
				setRgbColor(g, new_color_r >> 16, new_color_g >> 16, new_color_b >> 16);
				drawLineScreen(g, x, y, x1, y);
				
				new_color_r += slope_r;
				new_color_g += slope_g;
				new_color_b += slope_b;
				
				y++;
			}			
		}		
	}	

	static void drawFrame(Graphics g, int x, int y, int width, int height, int color) {
		// color is ARGB. Both end alphas are equal, so each edge is drawn with uniform alpha.
		int alpha0 = (color >> 24) & 0xFF;
		int color0 = color & 0xFFFFFF;
		
		/** The start X coordinate */
		int x1 = x + 1;
		/** The start Y coordinates */
		int y1 = y;
		/** The final X coordinate */
		int x2 = x + width;
		/** The final Y coordinate */
		int y2 = y1;
		/** The final alpha */
		int alpha2 = alpha0;
		
		//draw top edge
		drawGradientLine(g, x1, y1, x2, y2, color0, alpha0, alpha2);

		x1 = x;
		y1 = y;
		x2 = x;
		y2 = y + height;

		//draw left edge
		drawGradientLine(g, x1, y1, x2, y2, color0, alpha0, alpha2);

		x1 = x + width;
		y1 = y + height;
		x2 = x + width;
		y2 = y;

		//draw right edge
		drawGradientLine(g, x1, y1, x2, y2, color0, alpha0, alpha2);

		x1 = x + width + 1;
		y1 = y + height;
		x2 = x;
		y2 = y + height;

		//draw bottom edge
		drawGradientLine(g, x1, y1, x2, y2, color0, alpha0, alpha2);
	}

	static int readByte(InputStream is) throws IOException {
		// Only real bytes are counted. The -1 returned at end of stream leaves bytesRead
		// unchanged.
		int b = is.read();
		if (b >= 0) bytesRead++;
		return b;
	}

	static int readShort(InputStream is) throws IOException {
		// Little-endian, low byte first. This relies on Java evaluating the left operand first. At
		// end of stream both reads give -1, so the result is 0xFFFF.
		return (readByte(is) & 0xff) | ((readByte(is) & 0xff) << 8);
	}

	static int writeShort(byte[] b, int p, short value) {
		// Mirrors readShort: 0x1234 is written as 0x34 then 0x12. The return value is the position
		// after the two bytes.
		b[p++] = (byte)(value & 0xff);
		b[p++] = (byte)((value >>> 8) & 0xff);
		return p;
	}

	static int readFully(InputStream is, byte[] byteArray, int offset, int length) {
		if (byteArray == null) checkCondition(false, "Stream_ReadFully.array is null");
		if (offset < 0) checkCondition(false, "Stream_ReadFully.offset is negative");
		if (length < 0) checkCondition(false, "Stream_ReadFully.length is negative");
		if (offset + length > byteArray.length) checkCondition(false, "Stream_ReadFully.offset+length is bigger than array size");
		int remaining = length;
		try
		{
			// read may return fewer bytes than asked, so the loop keeps going until remaining
			// reaches zero.
			while (remaining > 0)
			{
				int ret = is.read(byteArray, offset, remaining);
				if (ret < 0) {
					checkCondition(false, "Pack_ReadFully.EOF");
					break;
				}
				remaining -= ret;
				offset += ret;
			}
		}
		catch (Exception e)
		{
			checkCondition(false, "Stream_ReadFully.IO exception occured");
		}
		bytesRead += length - remaining;
		return length - remaining;
	}

	private static void setPointerState(int pointerId, int state) {
		if (GameConfig.use_touchScreen) {
			if (pointerId >= GameConfig.touchScreen_numPointers) {
				checkCondition(false, new StringBuffer().append("Pointer_SwitchState: pointer ID ").append(pointerId)
						.append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
			}
			if (GameConfig.touchScreen_numPointers > 1) {
				// The callback runs before the array is updated, so it receives both the old and
				// new state. Pointer 0 is mirrored into primaryPointerState for single-pointer readers.
				pointerStateChanged(pointerId, paletteAlt[pointerId], state);
				paletteAlt[pointerId] = state;
				if (pointerId == 0) {
					primaryPointerState = state;
				}
			} else {
				setScale2(primaryPointerState, state);
				primaryPointerState = state;
			}
		}
	}

	public static void vibrate(int duration) {
		if (duration < 0) {
			checkCondition(false, "Vibrate.duration is negative");
		}
		try {
			// at most one vibration every 200 ms
			if (nextVibrateTime < frameStartMs) {
				if (GameConfig.useFlashLightInsteadOfVibration) {
					display.vibrateAlternate(duration);
				} else {
					display.vibrate(duration);
				}
				nextVibrateTime = frameStartMs + 200L;
			}
		} catch (Exception e) {}
	}

	static final Image createRgbImage(int[] rgb, int width, int height, boolean processAlpha) {
		// sprite_useA870CreateRGBTransparencyFix overrides processAlpha.
		return GameConfig.sprite_useA870CreateRGBTransparencyFix ? Image.createRGBImage(rgb, width, height, true)
				: Image.createRGBImage(rgb, width, height, processAlpha);
	}

	static final void setRandomSeed(long seed) {
		// The same Random instance is reseeded, so holders of the reference see the new sequence.
		// A given seed always repeats its sequence.
		if (random == null) {
			random = new Random(seed);
		} else {
			random.setSeed(seed);
		}
	}

	private static final void writePixelData(Graphics g, int[] rgb, int offset, int scanLength, int x, int y,
			int width, int height, boolean processAlpha) {
		if (rgb == null) {
			checkCondition(false, "Error in PFX_WritePixelData: source buffer is null!");
		}
		if (GameConfig.sprite_useCreateImageOnDrawPFX) {
			drawRgb(g, rgb, offset, scanLength, x, y, width, height, processAlpha, true, 0, -1, false);
		} else {
			drawRgb(g, rgb, offset, scanLength, x, y, width, height, processAlpha);
		}
	}

	static final void setCustomBuffer(Image image) {
		if (!GameConfig.pfx_useBlendToCustomBuffer) {
			checkCondition(false, "PFX_SetCustomBuffer: You need to enable pfx_useBlendToCustomBuffer to use this functionality");
		}
		// The image is stored only when the config allows it, even if the assertion above returns.
		if (GameConfig.pfx_useBlendToCustomBuffer) {
			customBuffer = image;
		}
	}

	static final void drawImageRegion(Image image, int srcX, int srcY, int width, int height, int transform,
			int x, int y, int anchor) {
		drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor, true);
	}

	static final void drawString(String str, int x, int y, int anchor) {
		if (str == null) {
			checkCondition(false, "DrawString.str is null");
		}
		// 0x32 covers the bits 2, 16 and 32, and 0xd covers 1, 4 and 8. An anchor with only bit 64
		// fails the vertical check.
		if ((anchor & 0x32) == 0) {
			checkCondition(false, "DrawString.anchor miss vertical positionning");
		}
		if ((anchor & 0xd) == 0) {
			checkCondition(false, "DrawString.anchor miss horizontal positionning");
		}
		int graphicsAnchor = maskFlags(anchor);
		// Scaling is applied after the anchor is converted, and only to the position.
		if (GameConfig.sprite_useResize && Sprite.flipped) {
			x = Sprite.scaleX(x);
			y = Sprite.scaleY(y);
		}
		try {
			activeGraphics.drawString(str, x, y, graphicsAnchor);
		} catch (Exception e) {}
	}

	private static final void checkCondition2(boolean cond, String message) {
		if (!cond) {
			// The banner is logged once, but every failing message is logged.
			if (!assertFailed) {
				printDebug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}
			assertFailed = true;
			printDebug(message);
		}
	}

	/** Blends source over destination: each channel becomes dst + src * dst / 64, clamped. */
	private static final void blendMultiplyAdd(int[] src, int srcPos, int srcX, int srcRowStep, int[] dst, int row,
			int rowStep, int rowEnd, int lastColumn, int srcStep, int alpha) {
		int alphaBits = (alpha & 0xff) << 24;
		int dstPos = 0;
		// Row stops only on exact equality, so (rowEnd - row) must be a multiple of rowStep. dst
		// is read as packed rows of lastColumn + 1 pixels starting at index 0. A negative srcStep
		// walks the source backwards.
		while (row != rowEnd) {
			int srcIndex = srcPos + srcX;
			for (int column = lastColumn; column >= 0; column--) {
				int srcColor = src[srcIndex];
				int dstColor = dst[dstPos];
				int srcGreen = (0xff00 & srcColor) >> 8;
				int srcBlue = srcColor & 0xff;
				int dstRed = (0xff0000 & dstColor) >> 16;
				int dstGreen = (0xff00 & dstColor) >> 8;
				int dstBlue = dstColor & 0xff;
				// Example: src 64 with dst 100 gives 100 * 64 >> 6 + 100 = 200. src 255 with dst
				// 200 gives 996, clamped to 255. The destination alpha is replaced by the alpha
				// argument.
				int red = (((0xff0000 & srcColor) >> 16) * dstRed >> 6) + dstRed;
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
				dst[dstPos] = blue | (red << 16 | alphaBits | green << 8);
				srcIndex += srcStep;
				dstPos++;
			}
			row += rowStep;
			srcPos += srcRowStep;
		}
	}

	static final boolean rectIntersect(int ax0, int ay0, int ax1, int ay1, int bx0, int by0, int bx1, int by1) {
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
		// Bounds are inclusive, so rectangles that share only an edge or corner intersect. For
		// example, (0,0,10,10) and (10,10,20,20) gives true.
		return ax1 < bx0 ? false : ax0 > bx1 ? false : ay1 < by0 ? false : ay0 <= by1;
	}

	static final void setColor(int color) {
		activeGraphics.setColor(color);
	}

	static void loadResourceFromMemory(String fileName, int index) {
		if (GameConfig.text_useMultipleTextPacks) {
			freeIndex(index);
		} else {
			releaseStrings();
		}
		if (GameConfig.text_useMultipleTextPacks && textHandles == null) {
			textHandles = new int[GameConfig.text_maxPacks];
			for (int i = 0; i < GameConfig.text_maxPacks; i++) {
				textHandles[i] = -1;
			}
			resourceData = new byte[GameConfig.text_maxPacks][];
			chunkStringOffsets = new int[GameConfig.text_maxPacks][];
			chunkCounts = new int[GameConfig.text_maxPacks];
			if (GameConfig.text_useStringCache) {
				chunkStringCache = new String[GameConfig.text_maxPacks][];
			}
		}
		openPackAuto(fileName);
		// The entry is always read into memory here, whatever pack_supportLZMADecompression says. Unlike
		// loadResource, the pack is closed only after caching.
		int handle = loadTextFromStream(new ByteArrayInputStream(readData(index)));
		if (GameConfig.text_useMultipleTextPacks) {
			textHandles[index] = handle;
			if (GameConfig.text_useStringCache) {
				buildStringCache(textHandles[index]);
			}
		} else if (GameConfig.text_useStringCache) {
			cacheStrings();
		} else if (GameConfig.text_useStringCachePool) {
			initStringCache();
		}
		closeCurrent();
	}

	private static final void readPixelData(int[] rgb, int offset, int scanLength, int x, int y, int width, int height) {
		if (rgb == null) {
			checkCondition(false, "Error in PFX_ReadPixelData: destination buffer is null!");
		}
		// The source is chosen in priority order: custom buffer, pixel array, then screen buffer.
		// With none available only an error is logged and rgb is left untouched.
		if (GameConfig.pfx_useBlendToCustomBuffer && customBuffer != null) {
			drawIntRegion(customBuffer, rgb, offset, scanLength, x, y, width, height);
		} else if (GameConfig.sprite_allowPixelArrayGraphics && Sprite.scratchPixels != null) {
			Sprite.copyArea(Sprite.scratchPixels, Sprite.scratchWidth,
					Sprite.scratchHeight, rgb, offset, scanLength, x, y, width, height);
		} else if (bufferAvailable) {
			drawIntRegion(rotateBuffer, rgb, offset, scanLength, x, y, width, height);
		} else {
			printDebug("PFX_ReadPixelData: In MIDP2 you must enable pfx_useScreenBuffer to have this work! Or use a custom graphics (sprite_allowPixelArrayGraphics)");
		}
	}

	/** Color dodge blend: each channel becomes dst * 256 / (255 - src), clamped. */
	private static final void blendColorDodge(int[] src, int srcPos, int srcX, int srcRowStep, int[] dst, int row,
			int rowStep, int rowEnd, int lastColumn, int srcStep, int alpha) {
		int dstPos = 0;
		while (row != rowEnd) {
			int srcIndex = srcPos + srcX;
			for (int column = lastColumn; column >= 0; column--) {
				int dstColor = dst[dstPos];
				int srcColor = src[srcIndex];
				int dstRed = (0xff0000 & dstColor) >> 16;
				int dstGreen = (0xff00 & dstColor) >> 8;
				int dstBlue = dstColor & 0xff;
				int srcRed = (0xff0000 & srcColor) >> 16;
				int srcGreen = (0xff00 & srcColor) >> 8;
				int srcBlue = srcColor & 0xff;
				int red;
				// A source of 255 is handled apart because it would divide by zero. Example: dst
				// 100 with src 128 gives 25600 / 127 = 201.
				if (srcRed == 255) {
					red = 255;
				} else {
					red = (dstRed << 8) / (255 - srcRed);
					if (red > 255) {
						red = 255;
					}
				}
				int green;
				if (srcGreen == 255) {
					green = 255;
				} else {
					green = (dstGreen << 8) / (255 - srcGreen);
					if (green > 255) {
						green = 255;
					}
				}
				int blue;
				if (srcBlue == 255) {
					blue = 255;
				} else {
					blue = (dstBlue << 8) / (255 - srcBlue);
					if (blue > 255) {
						blue = 255;
					}
				}
				dst[dstPos] = blue | (alpha << 24 | red << 16 | green << 8);
				srcIndex += srcStep;
				dstPos++;
			}
			row += rowStep;
			srcPos += srcRowStep;
		}
	}

	/** Mode 1 forces false, mode 2 forces true, any other mode keeps the current value. */
	private static final boolean resolveToggle(boolean current, int mode) {
		return mode == 1 ? false : mode == 2 ? true : current;
	}

	public static void setFillColor(int color) {
		// Rebuilds only when the color changes or the buffer or image for the active mode is
		// missing, so repeated calls with one color cost nothing.
		if (color != fillColor || GameConfig.alphaRectUseImage && fillImage == null
				|| !GameConfig.alphaRectUseImage && fillBuffer == null) {
			fillColor = color;
			// Borrowing Sprite.tempIntBuffer overwrites whatever it held, and the borrow
			// only happens when the fill square is strictly smaller than the shared size.
			if (GameConfig.alphaRectUseImage && GameConfig.alphaRectBufferSize * GameConfig.alphaRectBufferSize < GameConfig.TMP_BUFFER_SIZE) {
				fillBuffer = Sprite.tempIntBuffer;
			}
			if (fillBuffer == null) {
				fillBuffer = new int[GameConfig.alphaRectBufferSize * GameConfig.alphaRectBufferSize];
			}
			int i = GameConfig.alphaRectBufferSize * GameConfig.alphaRectBufferSize;
			while (i > 0) {
				i--;
				fillBuffer[i] = color;
			}
			if (GameConfig.alphaRectUseImage) {
				fillImage = createRgbImage(fillBuffer, GameConfig.alphaRectBufferSize, GameConfig.alphaRectBufferSize, true);
			}
		}
	}

	/** Copies the red channel into the green and blue channels, keeping alpha and red. */
	static final int spreadRedChannel(int color) {
		// Example: 0x80123456 has red 0x12 and becomes 0x80121212.
		int red = (0xff0000 & color) >> 16 & 0xff;
		return red | (~0xffff & color | red << 8);
	}

	static final void resetEffectParams(int effect) {
		// Only effects enabled in the config are reset. Other indices, including 2, 3 and 4, are
		// left unchanged.
		switch (effect) {
			case 0:
				if (GameConfig.pfx_useFullScreenEffectBlur) {
					effectParams[0][4] = 250;
				}
				break;
			case 1:
				if (GameConfig.pfx_useFullScreenEffectBlend) {
					effectParams[1][3] = 250;
				}
				break;
			case 5:
				if (GameConfig.pfx_useSpriteEffectAdditive) {
					effectParams[5][0] = 255;
				}
				break;
			case 6:
				if (GameConfig.pfx_useSpriteEffectMultiplicative) {
					effectParams[6][0] = 255;
				}
				break;
			case 7:
				if (GameConfig.pfx_useSpriteEffectOverlay) {
					effectParams[7][0] = 255;
					effectParams[7][1] = 0;
				}
				break;
			case 8:
				if (GameConfig.pfx_useSpriteEffectColorDodge) {
					effectParams[8][0] = 255;
				}
				break;
			case 9:
				if (GameConfig.pfx_useSpriteEffectGrayscale) {
					effectParams[9][1] = -1;
					effectParams[9][0] = -1;
					effectParams[9][2] = 0;
				}
				break;
			case 10:
				if (GameConfig.pfx_useSpriteEffectShine) {
					effectParams[10][1] = 0;
					effectParams[10][2] = 40;
					effectParams[10][3] = 16777215;
					effectParams[10][4] = 0;
					effectParams[10][5] = 8;
					effectParams[10][0] = -1;
				}
				break;
			case 11:
				if (GameConfig.pfx_useEffectGlow) {
					effectParams[11][0] = 172;
					effectParams[11][1] = 104;
					effectParams[11][2] = 2;
					effectParams[11][3] = 0;
					effectParams[11][4] = 0;
					effectParams[11][5] = 0;
					effectParams[11][6] = toFixed(1);
					effectParams[11][7] = toFixed(2);
					effectParams[11][8] = 4;
					effectParams[11][9] = 4;
					effectParams[11][10] = 16;
					effectParams[11][11] = 112;
					effectParams[11][12] = 64;
					effectParams[11][13] = 72;
					effectParams[11][14] = 3;
				}
				break;
			case 12:
				if (GameConfig.pfx_useSpriteEffectBlend) {
					effectParams[12][1] = 255;
					effectParams[12][0] = -1;
				}
				break;
			case 13:
				if (GameConfig.pfx_useSpriteEffectScale) {
					effectParams[13][1] = 100;
					effectParams[13][2] = -1;
					effectParams[13][0] = -1;
					effectParams[13][3] = 100;
					effectParams[13][4] = 100;
				}
				break;
			case 14:
				if (GameConfig.pfx_useSpriteEffectStencil) {
					effectParams[14][0] = -16777216;
				}
				break;
			case 15:
				if (GameConfig.pfx_useSpriteEffectPerspective) {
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

	static final void enableEffectFlag(int effect) {
		// Java masks shift distances to five bits, so effect 32 would alias effect 0.
		enabledFlags |= 1 << effect;
	}

	static final void disableEffectFlag(int effect) {
		enabledFlags &= ~(1 << effect);
	}

	static final void startEffect(int effect) {
		enableEffect(effect, false);
	}

	static final void stopEffect(int effect) {
		updateEffect(effect, false);
	}

	static final boolean isEffectActive(int effect) {
		return (effectFlags & 1 << effect) != 0;
	}

	/**
	 * Effect 0 keeps its state in slot 3: 0 rises, 1 holds at the maximum, 2 falls, and 3 means
	 * finished. Slot 2 moves by slot 4 times elapsed. For example, 0 plus 250 * 3 gives 750,
	 * clamped to slot 1. Reaching zero while falling stops the effect.
	 */
	static final void updateEffects(int elapsed) {
		if (GameConfig.pfx_useFullScreenEffectBlur && isEffectActive(0)) {
			int value = effectParams[0][2];
			if (effectParams[0][3] == 0) {
				// rising towards the maximum
				if (value < effectParams[0][1]) {
					int next = value + effectParams[0][4] * elapsed;
					if (next >= effectParams[0][1]) {
						next = effectParams[0][1];
						effectParams[0][3] = 1;
					}
					effectParams[0][2] = next;
				}
			} else if (effectParams[0][3] == 2 && value > 0) {
				// falling back to zero
				int next = value - effectParams[0][4] * elapsed;
				if (next <= 0) {
					effectParams[0][3] = 3;
					stopEffect(0);
					next = 0;
				}
				effectParams[0][2] = next;
			}
		}
		if (GameConfig.pfx_useFullScreenEffectBlend && isEffectActive(1)) {
			// A positive delay counts down by one per update, while a negative delay never reaches
			// zero. Until it is zero, setSavedFlag runs on every update, but the ramp below still
			// advances in the same call.
			if (effectParams[1][5] != 0) {
				if (effectParams[1][5] > 0) {
					effectParams[1][5]--;
				}
				effectDelayDone = false;
				setSavedFlag();
			} else {
				effectDelayDone = true;
			}
			int value = effectParams[1][1];
			// Unlike effect 0, effect 1 also stops itself when it reaches the maximum.
			if (effectParams[1][2] == 0) {
				if (value < effectParams[1][0]) {
					int next = value + effectParams[1][3] * elapsed;
					if (next >= effectParams[1][0]) {
						next = effectParams[1][0];
						effectParams[1][2] = 1;
						stopEffect(1);
					}
					effectParams[1][1] = next;
				}
			} else if (effectParams[1][2] == 2 && value > 0) {
				int next = value - effectParams[1][3] * elapsed;
				if (next <= 0) {
					effectParams[1][2] = 3;
					stopEffect(1);
					next = 0;
				}
				effectParams[1][1] = next;
			}
		}
		// This runs after the effect updates, so a newly started effect redirects drawing to the
		// screen buffer from this frame on.
		if (hasSavedFlag() && bufferAvailable) {
			activeGraphics = baseGraphics = alternateGraphics;
		}
		elapsedTime += elapsed;
	}

	static final void setScaleEffectValue(int value) {
		// The same value is written to slots 1, 3 and 4 of effect 13.
		setPfxParam(13, 1, value);
		setPfxParam(13, 3, value);
		setPfxParam(13, 4, value);
	}

	protected static void setCurrentPointer(int pointerId) {
		// This is ignored when only one pointer is supported.
		if (GameConfig.use_touchScreen && GameConfig.touchScreen_numPointers > 1) {
			if (pointerId >= GameConfig.touchScreen_numPointers) {
				checkCondition(false, new StringBuffer().append("Pointer_SetCurrentPointer: pointer ID ").append(pointerId)
						.append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
			}
			activePointer = pointerId;
		}
	}

	private static final void setPrimaryPointerState(int state) {
		setPointerState(0, state);
	}

	private static void adjustToRotatedCoordinates(int pointerId) {
		if (GameConfig.use_touchScreen) {
			if (pointerId >= GameConfig.touchScreen_numPointers) {
				checkCondition(false, new StringBuffer().append("Pointer_AdjustToRotatedCoordinates: pointer ID ").append(pointerId)
						.append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
			}
			if (GameConfig.touchScreen_numPointers > 1) {
				int oldY = pointerOffsetY[pointerId];
				// Rotates a quarter turn using the screen width. For example, with width 240 the
				// point (10, 50) becomes (50, 230).
				pointerOffsetY[pointerId] = getCanvasWidth() - pointerOffsetX[pointerId];
				pointerOffsetX[pointerId] = oldY;
			}
			// Pointer 0 is also kept in the scalar fields, so both copies must be rotated.
			if (pointerId == 0) {
				int oldY = lastPointerY;
				lastPointerY = getCanvasWidth() - lastPointerX;
				lastPointerX = oldY;
			}
		}
	}

	private byte getCharMapping(int key) {
		// With absolute keys on, -5 and 5 share one entry. Integer.MIN_VALUE stays negative after
		// the sign flip.
		int lookupKey = GameConfig.useAbsoluteValueOfKeyCode && key < 0 ? key * -1 : key;
		Integer integer = new Integer(lookupKey);
		byte b;
		// With no codeTable1, 0 is returned without consulting codeTable2. Otherwise
		// codeTable2 must be non-null whenever a key is missing from codeTable1.
		if (codeTable1 == null) {
			b = 0;
		} else {
			Integer mapped = (Integer) codeTable1.get(integer);
			if (mapped != null) {
				b = mapped.byteValue();
			} else {
				Integer fallback = (Integer) codeTable2.get(integer);
				b = fallback != null ? fallback.byteValue() : (byte) 0;
			}
		}
		return b;
	}


}

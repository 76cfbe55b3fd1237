package com.solsatra.android.ANMP.GloftDIT2_scr400;

public abstract class GLLibConfig extends ScalableView implements Runnable {
    // =================================================================================================================
    // variables and constants
    // =================================================================================================================
    private static int packMode;
    public static boolean debugInfoShown;
    public static int debugLevel;

    // Range decoder state
    static byte[] data;
    static int dataSize;
    static long range;
    static long code;
    static int decoderState;
    static int dataPosition;

    private static int bufferedPosX;
    private static int bufferedPosY;
    private static int screenWidth5;
    private static int screenHeight5;
    private static int pfxState;

    // Pointer state
    public static int pendingCmd;
    public static int pointerX;
    public static int pointerY;
    public static int prevStateA;
    public static int prevStateB;
    private static int lastStateA;
    private static int lastStateB;
    private static boolean pendingEffect1;
    private static boolean pendingEffect2;
    private static boolean pendingEffect3;
    public static int[] pointerXs;
    public static int[] pointerYs;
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

    public static int[] pointerStates;
    private static int[] slotPrevA;
    private static int[] slotPrevB;
    private static boolean[] pressedSlots;
    private static boolean[] releasedSlots;
    private static boolean[] draggedSlots;

    public static Canvas2 graphics = null;

    static int screenWidth = 240;
    static int screenHeight = 400;

    private static Image backBuffer = null;
    private static Canvas2 m_realGraphics = null;

    static final boolean bufferSwap = true;
    static boolean isPXF_Initialized;
    static int m_enabledEffects;
    static int[][] effectParams;
    static Image frameBuffer;
    static Canvas2 bufferedGraphics;
    static int m_pendingPXF_Effect;
    static int m_activePXF_Effect;

    private static boolean m_assertFailed;

    // Holding key 16 for two seconds cycles through the debug screens; keys scroll the log.
    private static void updateIdleState() {
        if (1 == 0 && debugLevel > 0) {
            if (wasKeyPressed(16)) {
                debugLastTime = System.currentTimeMillis();
                if (!debugInfoShown && debugLogShown) {
                    debugLogShown = false;
                    debugInfoShown = false;
                    debugHoldTime = 0L;
                    return;
                }
            }
            int heldKey = getHeldKey();
            if (heldKey == 16) {
                long currentTime = System.currentTimeMillis();
                debugHoldTime += currentTime - debugLastTime;
                debugLastTime = currentTime;
                if (debugHoldTime > 2000L) {
                    if (!debugInfoShown && !debugLogShown) {
                        debugInfoShown = true;
                        resetDebugInfo();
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
                            && debugScrollY > screenHeight - debugLineCount * (debugLineHeight * 6)) {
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
                    drawDebugLog();
                }
            } else if (!debugAltPage) {
                drawDebugInfoPage();
            } else {
                drawDebugDetailPage();
            }
        }
    }

    /**
     * Resets all effect state and creates a fresh frameBuffer of screenWidth by screenHeight,
     * which is 240 by 400 unless changed before this call. effectParams gets 16 empty slots;
     * getStepX and getStepY need slot 13 filled before use.
     */
    static final void initFrameBuffers() {
        m_enabledEffects = 0;
        pfxState = 0;
        bufferedPosX = 0;
        bufferedPosY = 0;
        screenWidth5 = screenWidth;
        screenHeight5 = screenHeight;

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
                    int temp = screenWidth5;
                    screenWidth5 = screenHeight5;
                    screenHeight5 = temp;
                }

                frameBuffer = Image.createImage(screenWidth5, screenHeight5);
                bufferedGraphics = frameBuffer.getGraphics();
            } else {
                // Reuse the existing back buffer.
                if (backBuffer == null || m_realGraphics == null) {
                    checkCondition(false, "PXF_Init failed to use existing Buffer!");
                }
                frameBuffer = backBuffer;
                bufferedGraphics = m_realGraphics;
            }
        }

        m_pendingPXF_Effect = 0;
        // Set last, so the flag is true only once the buffers exist.
        isPXF_Initialized = true;
    }

    /**
     * True while an effect is running, or while one is queued but not yet active.
     */
    static final boolean hasPendingEffect() {
        return m_activePXF_Effect != 0 || m_pendingPXF_Effect != 0;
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
        m_assertFailed = false;

        // === SPRITES ========================================
        // Must have at least one PixelFormat enabled!
        checkCondition2(1 != 0 || 1 != 0 || 1 != 0 || 1 != 0 || 1 != 0 || 0 != 0,

            "GLLibConfig Assert: Must have at least one PixelFormat enabled, see sprite_usePixelFormat*");
        // Must have at least one EncodeFormat enabled!
        checkCondition2(1 != 0 || 1 != 0 || 1 != 0 || 1 != 0 || 1 != 0 || 1 != 0 || 1 != 0 ||
                0 != 0 || 0 != 0 || 1 != 0 || 0 != 0 || 0 != 0,

            "GLLibConfig Assert: Must have at least one EncodeFormat enabled, see sprite_useEncodeFormat*");
        // _useCacheFramesWithCustomBlit is TRUE but _allowPixelArrayGraphics is FALSE!
        checkCondition2(!(0 != 0) || 1 != 0,

            "GLLibConfig Assert: sprite_useCacheFramesWithCustomBlit is TRUE but sprite_allowPixelArrayGraphics is FALSE!");
        // No way to create module, must have one of the following be true: _useCreateRGB or _useNokiaUI or _useDynamicPng
        checkCondition2(1 != 0 || 0 != 0 || 0 != 0,

            "GLLibConfig Assert: No way to create module, must have one of the following be true: sprite_useCreateRGB or sprite_useNokiaUI or sprite_useDynamicPng");
        // _newTextRendering is TRUE but both _useMultipleModuleTypes and _convertMarkersToImageTypes are FALSE! Strings will not work correctly!!
        checkCondition2(!(1 != 0) || 1 != 0 || 0 != 0,

            "GLLibConfig Assert: sprite_newTextRendering is TRUE but both sprite_useMultipleModuleTypes and sprite_convertMarkersToImageTypes are FALSE! Strings will not work correctly!!");
        // _useFMPalette is not supported when _useSingleArrayForFMAF is true!
        checkCondition2(!(0 != 0) || !(0 != 0),

            "GLLibConfig Assert: sprite_useFMPalette is not supported when sprite_useSingleArrayForFMAF is true!");
        // _useFMOffShort is not supported when _useSingleArrayForFMAF is true!
        checkCondition2(!(0 != 0) || !(1 != 0),

            "GLLibConfig Assert: sprite_useFMOffShort is not supported when sprite_useSingleArrayForFMAF is true!");
        // Using both _useFMOffShort _allowFMOffShort, can't be used together! Select one of them or none.
        checkCondition2(!(1 != 0) || !(0 != 0),

            "GLLibConfig Assert: Using both sprite_useFMOffShort sprite_allowFMOffShort, can't be used together! Select one of them or none.");
        // Using _usePrecomputedFrameRect, must either disable _alwaysBsSkipFrameRc and not export any spirtes like this, or enable _useOperationRect
        checkCondition2(!(1 != 0) || !(0 != 0) || 1 != 0,

            "GLLibConfig Assert: Using sprite_usePrecomputedFrameRect, must either disable sprite_alwaysBsSkipFrameRc and not export any spirtes like this, or enable sprite_useOperationRect");
        // Using both _useLoadImageWithoutTransf _useTransfRot, can't be used together!
        checkCondition2(!(0 != 0) || !(1 != 0),

            "GLLibConfig Assert: Using both sprite_useLoadImageWithoutTransf sprite_useTransfRot, can't be used together!");
        // Using both _useLoadImageWithoutTransf _useTransfFlip, can't be used together!
        checkCondition2(!(0 != 0) || !(1 != 0),

            "GLLibConfig Assert: Using both sprite_useLoadImageWithoutTransf sprite_useTransfFlip, can't be used together!");

        // Using both _useLoadImageWithoutTransf _useTransMappings, can't be used together!
        checkCondition2(!(0 != 0) || !(1 != 0),
            "GLLibConfig Assert: Using both sprite_useLoadImageWithoutTransf sprite_useTransMappings, can't be used together!");

        // === SOUND ==========================================
        if (1 != 0) {
            // _useRealizedPlayers is TRUE, you must set _useCachedPlayers to TRUE
            checkCondition2(!(0 != 0) || 1 != 0,

                "GLLibConfig Assert: sound_useRealizedPlayers is TRUE, you must set sound_useCachedPlayers to TRUE");
            // _usePrefetchedPlayers is TRUE, you must set _useCachedPlayers to TRUE
            checkCondition2(!(0 != 0) || 1 != 0,

                "GLLibConfig Assert: sound_usePrefetchedPlayers is TRUE, you must set sound_useCachedPlayers to TRUE");
        }

        // === PIXEL FX =======================================
        // _useFullScreenEffectBlur is TRUE but no way to access screen, set _useScreenBuffer to TRUE!
        checkCondition2(!(0 != 0) || 1 != 0
            || 1 != 0
            || 0 != 0,

            "GLLibConfig Assert: pfx_useFullScreenEffectBlur is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
        // _useFullScreenEffectBlend is TRUE but no way to access screen, set _useScreenBuffer to TRUE!
        checkCondition2(!(0 != 0) || 1 != 0
            || 1 != 0
            || 0 != 0,

            "GLLibConfig Assert: pfx_useFullScreenEffectBlend is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
        // _useFullScreenEffectAdditive is TRUE but no way to access screen, set _useScreenBuffer to TRUE!
        checkCondition2(!(0 != 0) || 1 != 0
            || 1 != 0
            || 0 != 0,

            "GLLibConfig Assert: pfx_useFullScreenEffectAdditive is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
        // _useFullScreenEffectSubtractive is TRUE but no way to access screen, set _useScreenBuffer to TRUE!
        checkCondition2(!(0 != 0) || 1 != 0
            || 1 != 0
            || 0 != 0,

            "GLLibConfig Assert: pfx_useFullScreenEffectSubtractive is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
        // _useFullScreenEffectMultiplicative is TRUE but no way to access screen, set _useScreenBuffer to TRUE!
        checkCondition2(!(0 != 0) || 1 != 0
            || 1 != 0
            || 0 != 0,

            "GLLibConfig Assert: pfx_useFullScreenEffectMultiplicative is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
        // _useEffectGlow is TRUE but no way to access screen, set _useScreenBuffer to TRUE!
        checkCondition2(!(0 != 0) || 1 != 0
            || 1 != 0
            || 0 != 0,

            "GLLibConfig Assert: pfx_useEffectGlow is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
        // _useSpriteEffectAdditive is TRUE but no way to access screen, set _useScreenBuffer to TRUE!
        checkCondition2(!(0 != 0) || 1 != 0
            || 1 != 0
            || 0 != 0,

            "GLLibConfig Assert: pfx_useSpriteEffectAdditive is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
        // _useSpriteEffectMultiplicative is TRUE but no way to access screen, set _useScreenBuffer to TRUE!
        checkCondition2(!(0 != 0) || 1 != 0
            || 1 != 0
            || 0 != 0,

            "GLLibConfig Assert: pfx_useSpriteEffectMultiplicative is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");

        if (m_assertFailed) {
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
        drawGradientRect(graphics, x, y, w, h, color1, color2, flags);
    }

    static final void fillRectScaled(Canvas2 graphics, int x, int y, int width, int height) {
        int scaledX, scaledY, scaledWidth, scaledHeight;

        if (0 != 0) {
            scaledX = screenHeight - y - height;
            scaledY = x;
            scaledWidth = height;
            scaledHeight = width;
        } else {
            scaledX = x;
            scaledY = y;
            scaledWidth = width;
            scaledHeight = height;
        }

        if (0 != 0 && Renderer.flagA) {
            scaledX = Renderer.scaleX(scaledX);
            scaledY = Renderer.scaleY(scaledY);
            scaledWidth = Renderer.scaleX(scaledWidth);
            scaledHeight = Renderer.scaleY(scaledHeight);
        }

        // With an override palette set, the rectangle goes through Renderer.drawRectangle within
        // the clip limits instead of graphics. The color is made opaque by setting its top byte to
        // 0xFF.
        if (1 != 0 && Renderer.overridePalette != null) {
            Renderer.drawRectangle(Renderer.overridePalette, Renderer.clipLimitLeft, Renderer.clipLimitTop,
                Renderer.clipLimitRight, scaledX, scaledY, scaledWidth, scaledHeight,
                0xff000000 | graphics.getColor());
        } else {
            graphics.fillRect(scaledX, scaledY, scaledWidth, scaledHeight);
        }
    }

    private static void openPack(String Filename) {
        if (Filename == null) {
            checkCondition(false, "Pack_Open.filename is null");
        }

        if (0 != 0 && !Filename.startsWith("/")) {
            logDebug("Filename does not start with /. Please use Pack_OpenFromRms for rms files!");
            openPackFromRmsAuto(Filename);
        } else {
            if (0 != 0) {
                logDebug("Pack_Open(" + Filename + ")");
            }
            packMode = 1;
            loadPak(Filename, null, 0);
        }
    }

    /**
     * Points the static range decoder at buffer[0..size). Bytes 0 to 12 are not read here. The
     * five bytes at 13..17 prime code and leave dataPosition at 18, so buffer needs at least 18
     * bytes.
     */
    private static void initRangeDecoder(byte[] buffer, int size) {
        data = buffer;
        dataSize = size;
        dataPosition = 13;

        decoderState = 0;
        code = 0L;

        // range and code are longs so that full 32-bit unsigned values stay positive.
        range = 0xFFFFFFFFL;

        // Writes 0xFF into the caller's buffer at size - 1. size must be at least 1, and the byte
        // that was there is lost.
        buffer[dataSize - 1] = (byte) 0xff;
        for (int i = 0; i < 5; i++) {
            // The & 0xff keeps negative bytes from sign-extending over bits already shifted in.
            // Five bytes fill 40 bits, so the first one ends up in bits 32..39.
            code = code << 8 | data[dataPosition++] & 0xff;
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

        int gradent[] = Renderer.getPixelBufferInt(null);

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
                    drawScaledRows(graphics, gradent, 0, rows, x, y, (rows < D ? rows : D), h,
                        true, true, 0, -1, true);
                    D -= rows;
                    x += rows;
                }
            }
        } else {
            // Horizontal strips are drawn top to bottom, each rows pixels tall. The last strip is
            // cut to what remains of D.
            while (D > 0) {
                drawScaledRows(graphics, gradent, 0, w, x, y, w, (rows < D ? rows : D),
                    true, true, 0, -1, true);
                D -= rows;
                y += rows;
            }
        }
    }

    /**
     * Sets bit effect of m_enabledEffects. Java masks shift counts to 0..31, so effect must stay
     * in that range; 32 would set bit 0.
     */
    static final void enableEffect(int effect, boolean configure) {
        m_enabledEffects |= 1 << effect;
        if (!bufferSwap && 0 == 0 && 1 == 0 && (1 << effect & 0x9ff) != 0) {
            logDebug("PFX_EnableEffect: Setting a full-screen effect when neither NokiaUI is available nor a full-screen buffer!");
            m_enabledEffects &= ~0x9ff;
        }
        // Mask 0x1f covers effects 0 to 4. Their parameters are reset on every enable, before
        // configureEffect runs.
        if ((1 << effect & 0x1f) != 0) {
            resetEffectParams(effect);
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

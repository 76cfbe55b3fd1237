package com.solsatra.android.ANMP.GloftDIT2_scr854;

public abstract class PackLoader extends BufferedView implements Runnable {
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
    public static long holdElapsed;
    public static long holdLastTime;
    public static boolean isPlaying;
    private static int packMode;
    private static byte[] fontData;
    private static int[] charWidths;
    private static String[] stringCache;
    private static String[] stringCache2;
    private static int[] cacheSlots;
    private static byte[] cacheMap;
    private static int cacheCursor;
    static int[] chunkCounts;
    private static RecordStore recordStore;
    private static long[] profilerTimes;
    private static short[] profilerEventIndex;
    private static int profilerDepth;
    private static boolean profilerEventsEnabled;
    private static boolean hasEndNamedEvent;
    public static boolean debugFlag;
    static byte[] rangeBuffer;
    static int rangeBufferSize;
    static long rangeRange;
    static long rangeCode;
    static int rangeState;
    static int rangePosition;
    static int stringCount;
    public static Graphics activeGraphics = null;
    private static int rotationHeight = GameConfig.screenHeight;
    static final boolean bufferAvailable;
    private static int effectFlags;

    /**
     * The map keeps slot numbers in bytes with -1 (0xFF) as the empty marker, which limits the
     * pool to 255 slots numbered 0-254. Pool arrays are allocated once. The map is reallocated
     * only when it is smaller than stringCount, and every entry is reset to -1 on each call.
     */
    private static void initStringCache() {
        if (GameConfig.stringCachePoolSize > 255) {
            checkCondition(false, "text_stringCachePoolSize is " + GameConfig.stringCachePoolSize + " but should be <= 255");
        }
        if (stringCache2 == null) {
            stringCache2 = new String[GameConfig.stringCachePoolSize];
            cacheSlots = new int[GameConfig.stringCachePoolSize];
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
        if (GameConfig.useTextPacks) {
            if (chunkCounts == null) {
                printDebug("No strings loaded!");
                total = 0;
            } else {
                for (int pack = 0; pack < GameConfig.textPackCount; pack++) {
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
        if (GameConfig.useTextPacks) {
            for (int pack = 0; pack < GameConfig.textPackCount; pack++) {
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
            clearCharTables();
            // Strings are UTF-16, so two bytes per character. The warning fires above 15360 bytes,
            // or 7680 characters.
            int byteCount = charCount * 2;
            if (byteCount > 15360) {
                printWarning("you are caching " + getStringTotalLength() + " string, this comsume " + byteCount + " byte of memory, you may consider dividing your text in smaller text package");
            }
        }
    }

    static void releaseStrings() {
        if (GameConfig.useTextPacks) {
            for (int pack = 0; pack < GameConfig.textPackCount; pack++) {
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
                recordStore.close();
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
        if (profilerEventsEnabled) {
            // The depth is decremented before use, so each end must pair with an earlier begin.
            // The valid depth range is 0-199.
            profilerDepth--;
            if (profilerDepth < 0 || profilerDepth >= 200) {
                checkCondition(false, "Profiler: Begin/End event match problem");
            }
            profilerTimes[profilerEventIndex[profilerDepth]] = timestamp();
        }
    }

    // Entry 0 tracks frames per second, the other entries track execution times.
    private static void updateProfilerStats() {
        if (GameConfig.profilerEnabled && debugFlag && profilerCount > 0) {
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
        if (GameConfig.profilerEnabled) {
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
        if (GameConfig.profilerEnabled && profilerCount > 0) {
            setDrawColor(0);
            drawPfxEffect(0, 0, getScreenWidth(), getScreenHeight());
            int savedColor = profilerTextColor;
            // Text is drawn in white (0xFFFFFF) over the black panel, and the caller's text color
            // is restored afterwards.
            profilerTextColor = 16777215;
            drawProfilerText();
            profilerTextColor = savedColor;
        }
    }

    public static void drawProfilerText() {
        if (GameConfig.profilerEnabled && profilerCount > 0) {
            int y = profilerScrollY;
            setDrawColor(profilerTextColor);
            for (int i = 0; i < profilerCount; i++) {
                if (profilerNames[i] != null) {
                    drawText(profilerNames[i], 10, y, 20);
                    int textX = 10 + 10;
                    if (i == 0) {
                        y += lineHeight;
                        drawText("Cur FPS " + profilerStats[i][10], textX, y, 20);
                        y += lineHeight;
                        drawText("AVG FPS " + profilerStats[i][9], textX, y, 20);
                        y += lineHeight;
                        drawText("Min FPS " + profilerStats[i][7], textX, y, 20);
                        y += lineHeight;
                        drawText("Max FPS " + profilerStats[i][8], textX, y, 20);
                    } else {
                        y += lineHeight;
                        drawText("Cur Frame MS " + profilerStats[i][10], textX, y, 20);
                        y += lineHeight;
                        drawText("AVG Frame MS " + profilerStats[i][14], textX, y, 20);
                        y += lineHeight;
                        drawText("Min Frame MS " + profilerStats[i][7], textX, y, 20);
                        y += lineHeight;
                        drawText("Max Frame MS " + profilerStats[i][8], textX, y, 20);
                        y += lineHeight;
                        drawText("Exec Count " + profilerStats[i][4], textX, y, 20);
                        if (profilerStats[i][4] > 1L) {
                            y += lineHeight;
                            drawText("AVG Exec MS " + profilerStats[i][9], textX, y, 20);
                            y += lineHeight;
                            drawText("Min Exec MS " + profilerStats[i][12], textX, y, 20);
                            y += lineHeight;
                            drawText("Max Exec MS " + profilerStats[i][13], textX, y, 20);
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
        if (GameConfig.profilerEnabled && profilerUsed * (lineHeight * 6) > getScreenHeight()) {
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
            if (!isPaused && profilerScrollY < getScreenHeight() - profilerUsed * (lineHeight * 6)) {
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
        if (GameConfig.profilerEnabled && profilerVisible && debugFlag && profilerCount > 0) {
            setDrawColor(0);
            // The background covers half the screen width and one line plus 5 pixels.
            drawPfxEffect(0, 0, getScreenWidth() >> 1, lineHeight + 5);
            setDrawColor(16777215);
            drawText("Cur FPS " + profilerStats[0][10], 10, 5, 20);
        }
    }

    // Holding input 16 for two seconds switches between the profiler display modes.
    private static void updateProfilerInput() {
        if (GameConfig.profilerEnabled && profilerCount > 0) {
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
            int input = getInputState();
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
                    if (profilerScrollY > getScreenHeight() - profilerUsed * (lineHeight * 6)) {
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
        if (GameConfig.rotateScreen) {
            drawX = PackLoader.getDisplayWidth() - y - height;
            drawY = x;
            drawWidth = height;
            drawHeight = width;
        } else {
            drawWidth = width;
            drawHeight = height;
            drawX = x;
            drawY = y;
        }
        if (GameConfig.useScaling && Sprite.flipped) {
            drawX = Sprite.scaleX(drawX);
            drawY = Sprite.scaleY(drawY);
            drawWidth = Sprite.scaleX(drawWidth);
            drawHeight = Sprite.scaleY(drawHeight);
        }
        if (GameConfig.useScreenBuffer && Sprite.scratchPixels != null) {
            int color = graphics.getColor();
            // Alpha is forced to 0xFF so the buffered fill is opaque whatever alpha the color
            // holds.
            Sprite.fillRectArgb(Sprite.scratchPixels, Sprite.scratchWidth, Sprite.scratchHeight, Sprite.scratchStride, drawX, drawY, drawWidth, drawHeight, -16777216 | color);
        } else if (GameConfig.fillRectWithImage) {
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
        rangeBuffer = buffer;
        rangeBufferSize = size;
        rangePosition = 13;
        rangeState = 0;
        PackLoader.rangeCode = 0L;
        PackLoader.rangeRange = 0xFFFFFFFFL;
        // This writes 0xFF into the last byte of the caller's array, so that array is changed in
        // place; size must be at least 1.
        buffer[rangeBufferSize - 1] = -1;
        int i = 0;
        while (i < 5) {
            rangeCode = rangeCode << 8 | ((long) (rangeBuffer[rangePosition++] & 255));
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
            if (!GameConfig.useNokiaUi && !GameConfig.useScreenBuffer && (fullScreenEffects & 1 << effect) != 0) {
                PackLoader.printDebug("PFX_EnableEffect: Setting a full-screen effect when neither NokiaUI is available nor a full-screen buffer!");
                effectFlags &= -2560;
            }
        }
        // Effects 0-4 also set a flag bit. The missing-config checks below only log, so the effect
        // bit stays set.
        if ((31 & (1 << effect)) != 0) {
            PackLoader.setFlagBit(effect);
        }
        if (effect == 14 && !GameConfig.pfxUseSpriteEffectStencil) {
            PackLoader.printDebug("PFX_EnableEffect: Stencil Effect is not enabled, you must set pfx_useSpriteEffectStencil to TRUE!");
        } else if (effect == 13 && !GameConfig.pfxUseSpriteEffectScale) {
            PackLoader.printDebug("PFX_EnableEffect: Scale Effect is not enabled, you must set pfx_useSpriteEffectScale to TRUE!");
        } else if (effect == 12 && !GameConfig.pfxUseSpriteEffectBlend) {
            PackLoader.printDebug("PFX_EnableEffect: Blend Effect is not enabled, you must set pfx_useSpriteEffectBlend to TRUE!");
        } else if (effect == 9 && !GameConfig.pfxUseSpriteEffectGrayscale) {
            PackLoader.printDebug("PFX_EnableEffect: Grayscale Effect is not enabled, you must set pfx_useSpriteEffectGrayscale to TRUE!");
        } else if (effect == 10 && !GameConfig.pfxUseSpriteEffectShine) {
            PackLoader.printDebug("PFX_EnableEffect: Shine Effect is not enabled, you must set pfx_useSpriteEffectShine to TRUE!");
        } else if (effect == 5 && !GameConfig.pfxUseSpriteEffectAdditive) {
            PackLoader.printDebug("PFX_EnableEffect: Additive Effect is not enabled, you must set pfx_useSpriteEffectAdditive to TRUE!");
        } else if (effect == 6 && !GameConfig.pfxUseSpriteEffectMultiplicative) {
            PackLoader.printDebug("PFX_EnableEffect: Multiplicative Effect is not enabled, you must set pfx_useSpriteEffectMultiplicative to TRUE!");
        } else if (effect == 7 && !GameConfig.pfxUseSpriteEffectOverlay) {
            PackLoader.printDebug("PFX_EnableEffect: Overlay Effect is not enabled, you must set pfx_useSpriteEffectOverlay to TRUE!");
        } else if (effect == 8 && !GameConfig.pfxUseSpriteEffectColorDodge) {
            PackLoader.printDebug("PFX_EnableEffect: Color Dodge Effect is not enabled, you must set pfx_useSpriteEffectColorDodge to TRUE!");
        } else if (effect == 15 && !GameConfig.pfxUseSpriteEffectPerspective) {
            PackLoader.printDebug("PFX_EnableEffect: Perspective Effect is not enabled, you must set pfx_useSpriteEffectPerspective to TRUE!");
        }
        if (reset) {
            PackLoader.resetEffectDefaults(effect);
        }
    }

    static final void fillRectTransformed(Graphics graphics, int x, int y, int width, int height) {
        int drawWidth;
        int drawX;
        int drawY;
        int drawHeight;
        if (GameConfig.rotateScreen) {
            // The rotation uses the screen height read when the class was loaded, not the current
            // display width.
            drawX = PackLoader.rotationHeight - y - height;
            drawY = x;
            drawWidth = height;
            drawHeight = width;
        } else {
            drawWidth = width;
            drawHeight = height;
            drawX = x;
            drawY = y;
        }
        if (GameConfig.useScaling && Sprite.flipped) {
            drawX = Sprite.scaleX(drawX);
            drawY = Sprite.scaleY(drawY);
            drawWidth = Sprite.scaleX(drawWidth);
            drawHeight = Sprite.scaleY(drawHeight);
        }
        if (GameConfig.useScreenBuffer && Sprite.scratchPixels != null) {
            int color = graphics.getColor();
            Sprite.fillQuad(Sprite.scratchPixels, Sprite.scratchWidth, Sprite.scratchHeight, Sprite.scratchStride, drawX, drawY, drawWidth, drawHeight, 0xFF000000 | color);
        } else {
            graphics.drawRect(drawX, drawY, drawWidth, drawHeight);
        }
    }

    private static void openPack(String filename) {
        if (filename == null) {
            checkCondition(false, "Pack_Open.filename is null");
        }
        // With the RMS fallback on, names without a leading "/" are opened from RMS; otherwise
        // packMode 1 reads a file.
        if (GameConfig.packAllowRmsFallback && !filename.startsWith("/")) {
            PackLoader.printDebug("Filename does not start with /. Please use Pack_OpenFromRms for rms files!");
            PackLoader.openPackFromRmsAuto(filename);
        } else {
            if (GameConfig.packLogOpen) {
                PackLoader.printDebug("Pack_Open(" + filename + ")");
            }
            packMode = 1;
            PackLoader.openPackFile(filename, null, 0);
        }
    }
}

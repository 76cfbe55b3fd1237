package com.solsatra.android.ANMP.GloftDIT2_scr320;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

public abstract class Debug extends ScalableGameView implements Runnable {
    public static Graphics graphics = null;
    static long clock;
    private static long vibrateUntil;
    static ViewManager display;
    static BackBuffer offscreenImage;
    private static byte[][] resourceData;
    private static int[][] resourceInts;
    private static String[][] resourceStrings;
    private static int[] resourceSizes;
    static int[] resourceLengths;
    static byte[] outBuffer;
    private static int bytesRead2;
    private static boolean compressed;
    private static int bytesRead;
    static int flagBits;
    static byte[] flags;
    private static InputStream currentStream;
    private static boolean assertFailed;
    static Random random;
    static short dataCount;
    private static Hashtable byteMap;
    private static Hashtable byteMapFallback;
    static boolean dirty;
    static int effectWidth;
    static int effectHeight;
    static int[][] effectParams;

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
            clipLeft = GameScreen.screenHeight - clipY - clipHeight;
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
        int visibleRows = y + height > clipHeight + clipY ? clipHeight + clipY - y : height;
        int visibleColumns;
        if (x + rowLength > clipSpan + clipLeft) {
            visibleColumns = clipSpan + clipLeft - x;
        } else {
            visibleColumns = rowLength;
        }
        int skipColumns;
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
                    readPixelData(dest, 0, visibleColumns, x, y, visibleColumns, visibleRows);
                }
                if (visibleColumns != rowLength || visibleRows != height) {
                    for (int row = visibleRows - 1; row >= 0; row--) {
                        // Rows run from last to first because each compact row (stride
                        // visibleColumns) moves to an equal or later offset in the full-stride
                        // layout (stride rowLength). Going forward would overwrite rows not yet
                        // moved. With visibleColumns 3, rowLength 5 and skipColumns 2, row 1 moves
                        // from offset 3 to offset 7.
                        System.arraycopy(dest, row * visibleColumns, dest, (row + skipRows) * rowLength + skipColumns,
                                visibleColumns);
                    }
                }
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
                    // With the swap, each output row walks a source column, so one step moves a
                    // whole height through the source. Bit 2 selects the column direction and bit
                    // 1 the row direction.
                    int columnStep = -height;
                    int columnStart = (rowLength - 1) * height;
                    if ((transform & 2) != 0) {
                        columnStep = height;
                        columnStart = 0;
                    }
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
                    // Without the swap, source rows are width apart. With bit 2 set and width 10,
                    // height 4, reading starts at source offset 30 and steps by -10.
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
                // Records the size of the pixels now in dest and clears dirty. Rows are rowLength
                // long, so after a swap the reported width is the original height.
                effectWidth = rowLength;
                effectHeight = height;
                dirty = false;
                result = dest;
            } else {
                // Nothing of the sprite lies inside the clip, so source comes back unchanged.
                result = source;
            }
        } else {
            result = source;
        }
        return result;
    }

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

    static final boolean fullScreenSupported;

    private final static int[] applyGrayscale(final int[] source, final int[] dest, int count, final int saturation,
            final int alpha, final boolean useColorKey, final boolean useSourceAlpha) {
        if (alpha != -1 && saturation != 0) {
            logText("PFX_ProcessGrayscaleEffect: Saturation and Alpha Blend are both none-default! This is currently not supported! Please request it.");
        }
        // When alpha is non-negative the alpha path below is taken and saturation is ignored.
        if (alpha < 0) {
            if (saturation <= 0) {
                while (count != 0) {
                    --count;
                    final int pixel = source[count];
                    // The gray level is the red channel alone, not a weighted mix.
                    final int gray = (pixel & 0xFF0000) >> 16 & 0xFF;
                    dest[count] = (pixel & 0xFF000000 | gray << 16 | gray << 8 | gray);
                }
            } else {
                if (saturation >= 255) {
                    // Returns source itself, not dest, so callers must not count on dest being
                    // filled.
                    return source;
                }
                while (count != 0) {
                    --count;
                    final int pixel = source[count];
                    final int gray = (pixel & 0xFF0000) >> 16 & 0xFF;
                    // Alpha and red are kept as they are; green and blue move toward gray by
                    // saturation/256. With gray 100, green 200 and saturation 128, green becomes
                    // 100 + (100*128 >> 8) = 150.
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
                    // Source alpha is scaled by alpha/256, so 255 with alpha 128 gives 127.
                    dest[count] = (((source[count] >> 24 & 0xFF) * alpha >> 8 & 0xFF) << 24 | gray << 16 | gray << 8 | gray);
                }
            } else if (useColorKey) {
                final int alphaBits = alpha << 24;
                while (count != 0) {
                    --count;
                    final int pixel = source[count];
                    // The mask compares only the red and blue bytes with the key value; green and
                    // alpha are ignored. A matching pixel becomes fully transparent black.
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

    private static final int[] applyAlpha(final int[] source, final int[] dest, int count, final int alpha,
            final boolean useColorKey, final boolean useSourceAlpha) {
        // alpha is clamped to 0..255, so 300 gives 255 and -5 gives 0.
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
                // The whole 24-bit RGB value is compared with the key here. The grayscale path
                // compares only red and blue.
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

    private static final int[] applyBlendPalette(final byte[] indices, final int[] palette, int[] buffer, int count,
            final int alpha, final boolean useColorKey, final boolean useSourceAlpha) {
        logText("WARNING: BLEND effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");
        // The palette is expanded into buffer, which then serves as both source and dest. This
        // works because each pixel is read before it is written at the same index.
        return applyAlpha(paletteToArgb(indices, palette, buffer), buffer, count, alpha, useColorKey, useSourceAlpha);
    }

    private static final int[] applyGrayscalePalette(final byte[] indices, final int[] palette, int[] buffer, int count,
            final int saturation, final int alpha, final boolean useColorKey, final boolean useSourceAlpha) {
        logText("WARNING: GRAYSCALE effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");
        return applyGrayscale(paletteToArgb(indices, palette, buffer), buffer, count, saturation, alpha, useColorKey,
                useSourceAlpha);
    }

    private static final int[] paletteToArgb(final byte[] indices, final int[] palette, int[] buffer) {
        buffer = GameScreen.getIntBuffer(buffer);
        if (buffer.length < indices.length) {
            checkCondition(false, "PFX_GetPalIndexARGB error: temporal buffer is too small " + buffer.length + " . At least " + indices.length + " is needed");
        }
        int i;
        // The mask maps byte indices 128..255 to palette entries 128..255 instead of negative
        // offsets. buffer must hold at least indices.length entries.
        for (i = indices.length; --i >= 0; buffer[i] = palette[indices[i] & 0xFF]) {}
        return buffer;
    }

    /**
     * The first choice bit selects the low range (offset 0), whose slots depend on posState. The
     * second choice bit selects the middle range (offset 8). Otherwise the high range (offset 16)
     * is read with 8 bits.
     */
    private static int decodeDistance(final int base, final int posState) {
        if (decodeBit(base + 0) == 0) {
            return readBitRange(base + 2 + (posState << 3), 3);
        }
        if (decodeBit(base + 1) == 0) {
            return 8 + readBitRange(base + 130 + (posState << 3), 3);
        }
        return 16 + readBitRange(base + 258, 8);
    }

    /**
     * When a pixel buffer is in use, its size replaces the graphics clip size.
     */
    static final int getWidth2(final Graphics graphics) {
        if (1 != 0 && GameScreen.pixelBuffer != null) {
            return 0 == 0 ? GameScreen.pixelWidth : GameScreen.pixelHeight;
        }
        if (0 == 0) {
            return graphics.getClipWidth();
        }
        return graphics.getClipHeight();
    }

    /**
     * Reads bitCount bits through a binary tree of probability slots that starts at base+1; each
     * bit picks the next node as i*2+bit. The value is built least-significant bit first: bits
     * 1,0,1 visit nodes 1, 3, 6 and return 5.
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

    static final int getHeight3(final Graphics graphics) {
        if (1 != 0 && GameScreen.pixelBuffer != null) {
            return 0 == 0 ? GameScreen.pixelHeight : GameScreen.pixelWidth;
        }
        if (0 == 0) {
            return graphics.getClipHeight();
        }
        return graphics.getClipWidth();
    }

    static String padNumber(final int value, final int digits) {
        return formatNumber(value, digits, " ");
    }

    static final boolean hasTarget(final Graphics graphics) {
        return 1 != 0 && GameScreen.pixelBuffer != null || graphics != null;
    }

    public static void nop(int in, int out) {
    }

    public static void vibrate(final int duration) {
        if (duration < 0) {
            checkCondition(false, "Vibrate.duration is negative");
        }
        try {
            // Calls are throttled, not queued. While the last vibration window of 200 clock units
            // is open, new requests are dropped and the window is not extended.
            if (Debug.vibrateUntil < Debug.clock) {
                if (0 != 0) {
                    Debug.display.vibrateAlternate(duration);
                } else {
                    Debug.display.vibrate(duration);
                }
                // Any exception from the display is ignored, so a failed vibrate still leaves no
                // error.
                Debug.vibrateUntil = Debug.clock + 200L;
            }
        } catch (Exception ex) {}
    }

    /**
     * Only real bytes are counted; at end of stream -1 is returned without counting.
     */
    static int readByte(final InputStream inputStream) throws IOException {
        int value = 0;
        value = inputStream.read();
        if (value >= 0) {
            ++Debug.bytesRead;
        }
        return value;
    }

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
        // read may return fewer bytes than asked, so reading repeats until length bytes have
        // arrived.
        while (remaining > 0) {
            int read = 0;
            try {
                read = inputStream.read(array, offset, remaining);
                if (read < 0) {
                    checkCondition(false, "Pack_ReadFully.EOF");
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

    static int writeShort(final byte[] array, final int offset, final short value) {
        int position = offset;
        // Little-endian: 0x1234 is stored as 0x34 then 0x12. The offset after the two bytes is
        // returned.
        array[position++] = (byte) (value & 0xFF);
        array[position++] = (byte) (value >>> 8 & 0xFF);
        return position;
    }

    static final BackBuffer wrapPixels(final int[] pixels, final int width, final int height, final boolean processAlpha) {
        if (0 != 0) {
            return BackBuffer.createRGBImage(pixels, width, height, true);
        }
        return BackBuffer.createRGBImage(pixels, width, height, processAlpha);
    }

    static final void seedRandom(final long seed) {
        // An existing generator is reseeded instead of being replaced.
        if (Debug.random == null) {
            Debug.random = new Random(seed);
            return;
        }
        Debug.random.setSeed(seed);
    }

    static final void drawPixels(BackBuffer backBuffer, int srcX, int srcY, int width, int height, int transform,
            int x, int y, int anchor) {
        drawRegion(backBuffer, srcX, srcY, width, height, transform, x, y, anchor, true);
    }

    /**
     * The text slot at index is freed before the pack is reopened. Slot tables hold 32 entries, so
     * index must stay below 32, and a size of -1 marks a slot that was never loaded.
     */
    static void loadResource(final String packName, final int index) {
        if (1 != 0) {
            Debug.freeTextIndex(index);
        } else {
            releaseStrings();
        }
        openPackByName(packName);
        positionAtData(index);
        if (1 != 0) {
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
            // A compressed pack is first decoded fully into memory and parsed from that copy.
            // Otherwise parsing reads straight from the stream that positionAtData placed at the
            // entry.
            if (1 != 0 && Debug.compressed) {
                final byte[] readDataBytes = readDataBytes(index);
                final ByteArrayInputStream stream = new ByteArrayInputStream(readDataBytes);
                Debug.resourceSizes[index] = loadTextPack(stream);
            } else {
                Debug.resourceSizes[index] = loadTextPack(Debug.currentStream);
            }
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

    static final void drawString(String text, int x, int y, int anchor) {
        if (text == null) {
            checkCondition(false, "DrawString.str is null");
        }
        // anchor must carry at least one bit of the vertical mask and one of the horizontal mask.
        if ((anchor & 0x32) == 0x0) {
            checkCondition(false, "DrawString.anchor miss vertical positionning");
        }
        if ((anchor & 0xD) == 0x0) {
            checkCondition(false, "DrawString.anchor miss horizontal positionning");
        }
        anchor = adjustFlags(anchor);
        if (0 != 0 && GameScreen.scalingEnabled) {
            x = GameScreen.scaleX(x);
            y = GameScreen.scaleY(y);
        }
        try {
            Debug.graphics.drawString(text, x, y, anchor);
        } catch (Exception ex) {}
    }

    private static final void logFailure(final boolean condition, final String message) {
        if (!condition) {
            // The separator line is written only before the first failure; assertFailed stays set
            // after that.
            if (!Debug.assertFailed) {
                logText("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            }
            Debug.assertFailed = true;
            logText(message);
        }
    }

    private static final void readPixelData(final int[] dest, final int offset, final int scanLength, final int x,
            final int y, final int width, final int height) {
        if (dest == null) {
            checkCondition(false, "Error in PFX_ReadPixelData: destination buffer is null!");
        }
        // The pixel buffer is tried first, then the offscreen image. If neither is available, dest
        // is left untouched.
        if (1 != 0 && GameScreen.pixelBuffer != null) {
            GameScreen.copyPixels(GameScreen.pixelBuffer, GameScreen.pixelOffset, GameScreen.pixelStride, dest, offset,
                    scanLength, x, y, width, height);
        } else if (Debug.fullScreenSupported) {
            getRgbData(Debug.offscreenImage, dest, offset, scanLength, x, y, width, height);
        } else {
            logText("PFX_ReadPixelData: In MIDP2 you must enable pfx_useScreenBuffer to have this work! Or use a custom graphics (sprite_allowPixelArrayGraphics)");
        }
    }

    /**
     * For each channel the result is dst + src*dst/64, capped at 255. With src 32 and dst 100 this
     * gives 50 + 100 = 150. With src 128 and dst 100 it gives 200 + 100 = 300, capped to 255. The
     * result alpha is always opaque.
     */
    private static final void blendPixels2(final int[] source, int sourceRow, final int sourceColumn,
            final int sourceRowStep, final int[] dest, int row, final int rowStep, final int rowEnd,
            final int lastColumn, final int columnStep) {
        // dest is filled in order from index 0, while source is walked by the given row and column
        // steps. So dest may be read and overwritten in place.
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
        // Edges are inclusive: (0,0,10,10) and (10,0,20,10) share the line x = 10 and count as
        // intersecting.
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

    private byte lookupByte(int key) {
        if (0 != 0 && key < 0) {
            key *= -1;
        }
        final Integer boxedKey = new Integer(key);
        // 0 is returned both when no map exists and when the key is in neither map. A stored 0
        // cannot be told apart from a missing key.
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

    public static boolean isFlagSet(int index) {
        if (1 != 0) {
            // Only the exact value 1 counts as set.
            return Debug.flags[index] == 1;
        }
        return (Debug.flagBits & 1 << index) != 0x0;
    }

    /**
     * Adds half of 256 before shifting, so halves round up: 383 gives 1 and 384 gives 2.
     */
    static final int roundDiv256(int value) {
        return value + (1 << 7) >> 8;
    }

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
        // outBuffer is taken over and cleared, so the next decode cannot hand out the same array
        // twice. If decoding throws, null is returned.
        if (1 != 0 && Debug.compressed) {
            data = null;
            try {
                decodePack(Debug.currentStream, size);
                // Counts the stored size of the entry, not the decoded length.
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
        // The count is reset so that only this array's bytes are added to bytesRead2. The
        // compressed path returns before that sum.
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
}

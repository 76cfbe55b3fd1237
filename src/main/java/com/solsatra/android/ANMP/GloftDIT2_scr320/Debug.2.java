package com.solsatra.android.ANMP.GloftDIT2_scr320;
import java.io.InputStream;
import java.util.Hashtable;

public abstract class Debug extends ScalableGameView implements Runnable {
    static int quitCode;
    private static Hashtable byteMap;
    private static Hashtable byteMapFallback;
    static int mimeType;
    static byte[] lzmaBuffer;
    static byte[] outBuffer;
    private static short[] decodeTable;
    private static int currentSubpack;
    private static InputStream packStream;
    private static int currentPack;
    private static String packName;
    private static InputStream currentStream;
    private static byte[] embeddedPack;
    private static int embeddedOffset;
    private static int bytesRead2;
    static short dataCount;
    private static short subpackCount;
    private static short[] subpackStarts;
    static boolean dirty;
    static int effectWidth;
    static int effectHeight;
    private static RecordStore recordStore;
    static final int angleBias;
    static int effectFlags;
    static int[][] effectParams;

    private static void decodePack(InputStream stream, int offset) {
        if (1 != 0) {
            byte[] src = new byte[offset + 1];
            readFully(stream, src, 0, offset);
            // LZMA header: properties byte, then the unpacked size from byte 5 on
            int length = 0;
            // The unpacked size is four bytes, low byte first; bytes 0x10 0x27 0x00 0x00 give
            // 10000.
            for (int i = 0; i < 4; i++) {
                length += (src[i + 5] & 255) << (i << 3);
            }

            // The properties byte packs (pb * 5 + lp) * 9 + lc, so 93 splits into pb 2, lp 0 and
            // lc 3.
            int props = src[0] & 255;
            int pb = props / 45;
            props %= 45;
            int lp = props / 9;
            int lc = props % 9;
            // This is the LZMA probability table size; lc 3 and lp 0 give 1846 + 6144 = 7990
            // entries.
            int bufferSize = 1846 + (768 << (lc + lp));
            outBuffer = new byte[length];
            decodeTable = new short[bufferSize];
            decodeData(bufferSize * 2, lc, lp, pb, src, length);
            // Drops both work buffers once outBuffer is filled so they can be collected; only
            // outBuffer keeps the result.
            decodeTable = null;
            lzmaBuffer = null;
            if (0 != 0) {
                System.gc();
            }
        }

    }

    static void savePackChunks(String name, byte[] data) {
        if (-1 > 0) {
            int dataLength = data.length;

            int recordId = 0;
            for (int remaining = dataLength; remaining > 0; ++recordId) {
                int writeSize = -1 < remaining ? -1 : remaining;
                writeRecord(name + recordId, data, recordId * -1, writeSize);
                remaining -= -1;
            }
        } else {
            // Stores the whole array as one record named name.
            writeRecord(name, data, 0, data.length);
        }

    }

    static void openPack(String packFile, byte[] data, int offset) {
        // Reopening the pack that is already open does nothing; a null name on either side always
        // forces a reopen.
        if (packName == null || packFile == null || packFile.compareTo(packName) != 0) {
            // The old pack's cache is released before any field points at the new pack.
            releaseCache();
            packName = packFile;
            embeddedPack = data;
            embeddedOffset = offset;
            currentStream = getPackStream(packName);
            checkCondition(currentStream != null, "Pack_Open.unable to find file");
            // The header is read in stream order: data count, subpack count, then one start index
            // per subpack, all as shorts.
            dataCount = (short) readPackShort();
            if (0 != 0) {
                logText("   nb of data in pack : " + dataCount);
            }

            subpackCount = (short) readPackShort();
            if (0 != 0) {
                logText("   nb of subpack for this pack : " + subpackCount);
            }

            subpackStarts = new short[subpackCount];

            for (int i = 0; i < subpackCount; ++i) {
                subpackStarts[i] = (short) readPackShort();
                if (0 != 0) {
                    logText("   subpack " + i + " start with data : " + subpackStarts[i]);
                }
            }

            // Starts at the first subpack; its offset table is read only after the whole header
            // has been consumed.
            currentSubpack = 0;
            readSubpackOffsets();
        } else if (0 != 0) {
            logText("Pack_OpenEx(" + packFile + ").file already open");
        }

    }

    private static void writeRecord(String id, byte[] data, int off, int size) {
        try {
            openRecordStore(id);
            // An empty store gets a new record; otherwise record 1 is overwritten, so each store
            // keeps one record.
            if (recordStore.size() <= 0) {
                recordStore.addRecord(data, off, size);
            } else {
                recordStore.writeRecord(1, data, off, size);
            }
        } catch (RecordException e) {
            logText("ERROR! Failed writing into RMS: " + e);
        }

        // Runs after a failed write too; the failure is only logged and never reaches the caller.
        closeRecordStore();
    }

    /**
     * A later call with the same key replaces the earlier value in the chosen table.
     */
    public static void putMapping(boolean fallback, int key, int value) {
        Integer keyInt = new Integer(key);
        Hashtable table = fallback ? byteMapFallback : byteMap;
        Integer existing = (Integer) table.get(keyInt);
        if (existing != null) {
            table.remove(keyInt);
        }

        table.put(keyInt, new Integer(value));
    }

    /**
     * Failed checks are only logged, and the caller carries on, so code after a check must survive
     * the bad input itself.
     */
    static void checkCondition(boolean condition, String message) {
        if (!condition) {
            logText("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            logText("ERROR . " + message);
            logText("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            new Throwable();
            if (0 != 0) {
                logText("GLLib.quit");
                quitCode = -1;
            }
        }

    }

    /**
     * Directions 4 and 8 fade column by column, 16 and 32 row by row; any other direction leaves
     * pixels untouched. Buffers from -100 to -1 are percentages, zero or more are pixel counts.
     */
    static final void applyAlphaGradient(int[] pixels, int width, int height, int direction, int startAlpha, int endAlpha, int startBuffer, int endBuffer) {
        if (startAlpha < 0 || startAlpha > 255)
            checkCondition(false, "PFX_ApplyAlphaGradient: startAlpha parameter is not [0,255], its " + startAlpha);
        if (endAlpha < 0 || endAlpha > 255)
            checkCondition(false, "PFX_ApplyAlphaGradient: endAlpha parameter is not [0,255], its " + endAlpha);
        if (startBuffer < -100) {
            checkCondition(false, "PFX_ApplyAlphaGradient: startBuffer parameter is invalid, its " + startBuffer);
        }
        if (endBuffer < -100) {
            checkCondition(false, "PFX_ApplyAlphaGradient: endBuffer parameter is invalid, its " + endBuffer);
        }
        // pixels must hold width * height entries; the loops below index up to width * height - 1
        // even when this check fails.
        if (pixels.length < width * height) {
            checkCondition(false, "PFX_ApplyAlphaGradient: pix length is not large enough for the given W and H paramters!");
        }
        if (direction != 32 && direction != 16) {
            if (direction == 4 || direction == 8) {
                // negative buffers are percentages of the width
                if (startBuffer < 0) {
                    if (startBuffer < 0) {
                        startBuffer = -startBuffer;
                    }
                    // For example a startBuffer of -25 on a width of 200 becomes 50 pixels.
                    startBuffer = startBuffer * width / 100;
                }
                if (endBuffer < 0) {
                    if (endBuffer < 0) {
                        endBuffer = -endBuffer;
                    }

                    endBuffer = endBuffer * width / 100;
                }
                if (width < startBuffer + endBuffer) {
                    checkCondition(false, "PFX_ApplyAlphaGradient: Error, buffers are larger than gradient dimension!");
                }
                int lowBuffer;
                int fromAlpha;
                // The walk starts at the right edge, so direction 8 puts endAlpha there and
                // direction 4 puts startAlpha there.
                if (direction == 8) {
                    lowBuffer = startBuffer;
                    fromAlpha = endAlpha;
                    endAlpha = startAlpha;
                } else {
                    lowBuffer = endBuffer;
                    fromAlpha = startAlpha;
                    endBuffer = startBuffer;
                }

                // Width 100 with buffers 10 and 20 gives 99 - 9 - 19 = 71 steps between the two
                // buffers.
                int steps = width - 1 - (endBuffer - 1 < 0 ? 0 : endBuffer - 1) - (lowBuffer - 1 < 0 ? 0 : lowBuffer - 1);
                int highLimit = width - endBuffer;
                // Alpha is kept in 16.16 fixed point; the zero check avoids dividing by zero when
                // the buffers fill the whole width.
                int alphaStep = steps == 0 ? 0 : (endAlpha - fromAlpha << 16) / steps;
                int alpha = fromAlpha << 16;
                // Shifting by 8 lifts the integer part into the top byte; alpha 128 gives
                // 0x80000000.
                int alphaMask = alpha << 8 & -16777216;
                int index = height * width;
                int column = width;

                while (column > 0) {
                    --column;
                    --index;

                    // Walks up one column, from the bottom row to the top, stepping back a full
                    // row each time.
                    for (int pos = index; pos >= 0; pos -= width) {
                        // Fully transparent pixels keep an alpha of zero; only visible pixels take
                        // the gradient.
                        if ((pixels[pos] & -16777216) != 0) {
                            pixels[pos] = pixels[pos] & 16777215 | alphaMask;
                        }
                    }

                    // Alpha changes only between the two buffers, so the buffer columns keep a
                    // constant alpha.
                    if (column >= lowBuffer && column <= highLimit) {
                        alpha += alphaStep;
                        alphaMask = alpha << 8 & -16777216;
                    }
                }
            }
        } else {
            // negative buffers are percentages of the height
            if (startBuffer < 0) {
                if (startBuffer < 0) {
                    startBuffer = -startBuffer;
                }

                startBuffer = startBuffer * height / 100;
            }

            if (endBuffer < 0) {
                if (endBuffer < 0) {
                    endBuffer = -endBuffer;
                }

                endBuffer = endBuffer * height / 100;
            }

            if (height < startBuffer + endBuffer) {
                checkCondition(false, "PFX_ApplyAlphaGradient: Error, buffers are larger than gradient dimension!");
            }

            int lowBuffer;
            int fromAlpha;
            // The walk starts at the bottom row, so direction 32 puts endAlpha there and direction
            // 16 puts startAlpha there.
            if (direction == 32) {
                lowBuffer = startBuffer;
                fromAlpha = endAlpha;
                endAlpha = startAlpha;
            } else {
                lowBuffer = endBuffer;
                fromAlpha = startAlpha;
                endBuffer = startBuffer;
            }

            int steps = height - 1 - (endBuffer - 1 < 0 ? 0 : endBuffer - 1) - (lowBuffer - 1 < 0 ? 0 : lowBuffer - 1);
            int highLimit = height - endBuffer;
            int alphaStep = steps == 0 ? 0 : (endAlpha - fromAlpha << 16) / steps;
            int alpha = fromAlpha << 16;
            int alphaMask = alpha << 8 & -16777216;
            int index = width * height;

            // height is reused as the row counter, going from the bottom row to the top.
            while (height > 0) {
                --height;

                int column = width;
                while (column > 0) {
                    --column;
                    --index;
                    if ((pixels[index] & -16777216) != 0) {
                        pixels[index] = pixels[index] & 16777215 | alphaMask;
                    }
                }

                if (height >= lowBuffer && height <= highLimit) {
                    alpha += alphaStep;
                    alphaMask = alpha << 8 & -16777216;
                }
            }
        }

    }

    // adds the source colours onto the destination, each channel saturating at its maximum
    private static final void blendPixels(int[] src, int srcBase, int srcOffset, int srcRowStep, int[] dst, int row, int rowStep, int rowEnd, int lastColumn, int srcStep) {
        // dst is filled contiguously from index 0, lastColumn + 1 pixels per row.
        int dstIndex = 0;
        // row must land exactly on rowEnd after whole rowStep increments, or the loop does not
        // stop.
        while (row != rowEnd) {
            int srcIndex = srcBase + srcOffset;

            for (int column = lastColumn; column >= 0; --column) {
                int srcColor = src[srcIndex];
                int dstColor = dst[dstIndex];
                int srcGreen = srcColor & '\uff00';
                int srcBlue = srcColor & 255;
                int dstGreen = dstColor & '\uff00';
                int dstBlue = dstColor & 255;
                int red = srcColor & 16711680;
                // Two red fields sum to at most 0x1FE0000, so nothing carries into the alpha byte
                // before the clamp.
                red += dstColor & 16711680;
                if (red > 16711680) {
                    red = 16711680;
                }

                int green = srcGreen + dstGreen;
                if (green > '\uff00') {
                    green = '\uff00';
                }

                int blue = srcBlue + dstBlue;
                if (blue > 255) {
                    blue = 255;
                }

                // The result is always fully opaque.
                dst[dstIndex] = -16777216 | red | green | blue;
                // A negative srcStep reads the source row backwards.
                srcIndex += srcStep;
                ++dstIndex;
            }

            row += rowStep;
            srcBase += srcRowStep;
        }

    }

    public static byte[] readFile(String filename, int subpackId, boolean freeCache) {
        byte[] buffer = null;
        openCorePack(filename);

        try {
            // The returned value is the length of the requested entry, and the stream is left at
            // its first byte.
            int dataLen = positionAtDataCore(subpackId);
            InputStream inputStream = packStream;
            if (0 != 0) {
                logText("[CORE].get mime=" + mimeType);
            }

            int bytesAvailable = inputStream.available();
            buffer = new byte[dataLen];
            int offset = 0;
            while (dataLen > 0) {
                // No more than the current part file reports as available is read in one call.
                int bytesRead = readBytes(inputStream, buffer, offset, Math.min(dataLen, bytesAvailable));
                offset += bytesRead;
                bytesRead2 += bytesRead;
                dataLen -= bytesRead;
                if (dataLen == 0) {
                    break;
                }

                // Data still missing after a good read means the entry spans into the next
                // numbered part file.
                if (bytesRead != -1) {
                    // the data goes on in the next part file
                    inputStream = openPackPart(filename, currentPack + 1);
                    bytesAvailable = inputStream.available();
                } else {
                    if (0 != 0) {
                        logText("[CORE].get read ERROR !!!");
                    }
                    break;
                }
            }

            if (0 != 0) {
                logText("[CORE].get sizeLeft=" + dataLen + " dataLen=" + buffer.length);
            }
        } catch (Throwable e) {
        }

        // Without freeCache the pack stream stays open for the next read.
        if (freeCache) {
            closePackStream();
        }

        return buffer;
    }

    static final int[] processSpriteEffects(GameGraphics graphics, GameImage image, int x, int y, int width, int height, int transform, boolean markDirty, boolean enabled) {
        if (image == null) {
            checkCondition(false, "PFX_ProcessSpriteEffects: img parameter is null!");
        }

        int[] pixels = BitmapFont.getIntBuffer((int[]) null);
        // Reads the image's pixels as ARGB into a shared int buffer before the effects run.
        getRgbData(image, pixels, 0, width, 0, 0, width, height);
        return applyEffects(graphics, pixels, x, y, width, height, transform, markDirty, enabled);
    }

    static final int[] processEffects(GameGraphics graphics, byte[] data, int[] palette, int x, int y, int width, int height, int transform, boolean markDirty, boolean enabled) {
        byte[] source;
        dirty = markDirty;
        effectWidth = width;
        effectHeight = height;
        // The mask 5504 covers flags 128, 256, 1024 and 4096; only those get the transformed copy,
        // the others use data as given.
        if ((effectFlags & 5504) != 0) {
            if ((transform & 4) != 0) {
                // rotated: width and height change places
                effectWidth = height;
                effectHeight = width;
                width = effectWidth;
                height = effectHeight;
            }

            source = BitmapFont.transformBytes(data, width, height, transform, (byte[]) null);
        } else {
            source = data;
        }

        int[] pixels = BitmapFont.cloneIntArray((int[]) null, width, height);
        // Flags are tested in a fixed order and only the first match is used.
        if ((effectFlags & 2048) != 0) {
            if (0 != 0) {
                enabled = resolveBool(enabled, effectParams[11][0]);
                return scaleIndexedPalette(graphics, source, palette, pixels, x, y, width, height, getModuleSlotA(), getModuleSlotB(), effectParams[11][2], markDirty, enabled, transform);
            }
        } else if ((effectFlags & 1024) != 0) {
            if (0 != 0) {
                enabled = resolveBool(enabled, effectParams[10][0]);
                return applyBlendPalette(source, palette, pixels, width * height, effectParams[10][1], markDirty, enabled);
            }
        } else if ((effectFlags & 128) != 0) {
            if (0 != 0) {
                enabled = resolveBool(enabled, effectParams[7][0]);
                return applyGrayscalePalette(source, palette, pixels, width * height, effectParams[7][2], effectParams[7][1], markDirty, enabled);
            }
        } else if ((effectFlags & 256) != 0) {
            if (0 != 0) {
                enabled = resolveBool(enabled, effectParams[8][0]);
                return shinePalette(graphics, source, palette, pixels, x, y, width, height, transform, enabled);
            }
        } else if ((effectFlags & 32) != 0) {
            if (0 != 0) {
                return additivePalette(graphics, source, palette, pixels, x, y, width, height, transform, (effectFlags & 32) != 0, (effectFlags & 64) != 0, true);
            }
        } else if ((effectFlags & 64) != 0) {
            if (0 != 0) {
                return additivePalette(graphics, source, palette, pixels, x, y, width, height, transform, (effectFlags & 32) != 0, (effectFlags & 64) != 0, true);
            }
        } else if ((effectFlags & 4096) != 0) {
            if (0 != 0) {
                return stencilPalette(graphics, source, palette, pixels, width * height, effectParams[12][0], markDirty, enabled);
            }
        } else if ((effectFlags & 8192) != 0 && 0 != 0) {
            if (effectParams[13][0] == 1) {
                logText("PFX_ProcessXPerspective not implemented yet!");
            } else {
                if (effectParams[13][0] == 2) {
                    return renderScanlines(graphics, source, palette, pixels, x, y, width, height, effectParams[13][1], effectParams[13][2], effectParams[13][4], effectParams[13][6], transform);
                }

                logText("PFX_ProcessSpriteEffects Perspective transformation used but type not set!");
            }
        }

        // null means no effect produced pixels for the caller to draw.
        return null;
    }

    // Draws the image stretched between a start column (top y, startBottom) and endX (endTop, endBottom),
    // in strips as wide as the buffer allows.
    static final int[] renderScanlines(GameGraphics graphics, byte[] data, int[] palette, int[] buffer, int x, int y, int width, int height, int endX, int endTop, int endBottom, int startBottom, int transform) {
        int drawX = 0;
        int clipTop = 0;
        int clipRight = BitmapFont.screenWidth;
        int clipBottom = BitmapFont.screenHeight;
        int srcHeight;
        int startTop;
        if (0 != 0) {
            startTop = clipBottom - x - width;
            srcHeight = width;
        } else {
            // from here on y holds the start column and height the source width
            srcHeight = height;
            height = width;
            startTop = y;
            y = x;
        }

        // Nothing is drawn unless the quad runs left to right, both edges are ordered top above
        // bottom and part of it lies between 0 and the right clip.
        if (endX > y && startBottom >= startTop && endBottom >= endTop && (endX > 0 && y < clipRight)) {
            int span = endX - y;
            // Source positions are 24.8 fixed point; a source 64 wide over a span of 128 gives a
            // step of 128, half a source column per screen column.
            int srcSpan = height << 8;
            int srcStep = srcSpan / span;
            int srcPos;
            // A mirrored transform walks the source from its right end backwards.
            if ((transform & 1) != 0) {
                srcPos = srcSpan - angleBias;
                srcStep = -srcStep;
            } else {
                srcPos = 0;
            }

            int topStep = (endTop - startTop << 8) / span;
            int bottomStep = (endBottom - startBottom << 8) / span;
            int clipRatio = 0;
            if (endTop != startTop) {
                // Screen columns per row of top-edge slope, times 256, used to turn rows below the
                // clip into columns to skip.
                clipRatio = (span << 8) / Math.abs(endTop - startTop);
            }

            int topFixed = startTop << 8;
            int bottomFixed = startBottom << 8;
            // Columns left of the screen are skipped by moving the source position and both edges
            // forward by the same count.
            if (y < 0) {
                int skipped = 0 - y;
                span -= skipped;
                srcPos = srcStep * skipped + srcPos;
                if (srcPos < 0 || srcPos >= srcSpan) {
                    return null;
                }

                bottomFixed = skipped * bottomStep + bottomFixed;
                startTop = roundDiv256(topStep * skipped + topFixed);
                startBottom = roundDiv256(bottomFixed);
            } else {
                drawX = y;
            }

            int srcColumn = roundDiv256(srcPos);
            if (srcColumn >= 0 && srcColumn < height && span > 0) {
                // Columns past the right clip are cut off and the end edges pulled back to match.
                if (endX > clipRight) {
                    int cut = endX - clipRight;
                    span -= cut;
                    endTop = roundDiv256((endTop << 8) - topStep * cut);
                    endBottom = roundDiv256((endBottom << 8) - cut * bottomStep);
                } else {
                    clipRight = endX;
                }

                if (startTop >= clipBottom) {
                    int cut = roundDiv256((startTop - clipBottom + 1) * clipRatio);
                    span -= cut;
                    drawX += cut;
                    srcPos += srcStep * cut;
                    if (srcPos < 0 || srcPos >= srcSpan) {
                        return null;
                    }

                    startBottom = roundDiv256(bottomFixed + bottomStep * cut);
                    startTop = clipBottom - 1;
                }

                if (endTop >= clipBottom) {
                    int cut = roundDiv256((endTop - clipBottom + 1) * clipRatio);
                    span -= cut;
                    endBottom = roundDiv256((endBottom << 8) - cut * bottomStep);
                    endTop = clipBottom - 1;
                    clipRight = drawX + span;
                }

                if (span > 0) {
                    int min = Math.min(startTop, endTop);
                    int top = min < 0 ? 0 : min;
                    int max = Math.max(endBottom, startBottom);
                    int columnHeight = (max > clipBottom ? clipBottom : max) - top;
                    if (columnHeight > 0) {
                        // buffer.length must be at least columnHeight; a stripWidth of 0 would
                        // throw at the next division. A 4096 buffer with columns 100 high gives
                        // strips 40 wide.
                        int stripWidth = buffer.length / columnHeight;
                        int stripCount = (clipRight - drawX) / stripWidth;
                        int stripTop = startTop;
                        int strip = 0;
                        int stripBottom = startBottom;
                        while (strip < stripCount) {
                            // Both edges are interpolated linearly across the full span, so each
                            // strip starts where the last one ended.
                            int nextTop = startTop + (endTop - startTop) * stripWidth * (strip + 1) / span;
                            int nextBottom = startBottom + (endBottom - startBottom) * stripWidth * (strip + 1) / span;
                            int minTop = Math.min(stripTop, nextTop);
                            int maxBottom = Math.max(nextBottom, stripBottom);
                            if (minTop < 0) {
                                minTop = 0;
                            }
                            if (maxBottom > clipBottom) {
                                maxBottom = clipBottom;
                            }
                            int stripHeight = maxBottom - minTop;
                            // The returned source position carries the walk on into the next
                            // strip.
                            srcPos = renderScanlineStrip(buffer, data, palette, stripWidth, stripHeight, height, srcHeight, srcPos, drawX + stripWidth * strip, drawX + (strip + 1) * stripWidth, minTop,
                                    maxBottom, stripTop << 8, stripBottom << 8, srcStep, topStep, bottomStep);
                            if (0 != 0) {
                                drawRgb(graphics, buffer, 0, stripHeight, clipBottom - minTop - stripWidth, drawX + stripWidth * strip, stripHeight, stripWidth, true);
                            } else {
                                drawRgb(graphics, buffer, 0, stripWidth, drawX + stripWidth * strip, minTop, stripWidth, stripHeight, true);
                            }
                            strip++;
                            stripTop = nextTop;
                            stripBottom = nextBottom;
                        }

                        // A leftover narrower than one strip is drawn last, up to clipRight.
                        int rest = span - stripWidth * stripCount;
                        if (rest > 0) {
                            int minTop = Math.min(stripTop, endTop);
                            int maxBottom = Math.max(endBottom, stripBottom);
                            if (minTop >= 0) {
                                clipTop = minTop;
                            }
                            if (maxBottom > clipBottom) {
                                maxBottom = clipBottom;
                            }
                            int restHeight = maxBottom - clipTop;
                            renderScanlineStrip(buffer, data, palette, rest, restHeight, height, srcHeight, srcPos, drawX + stripWidth * stripCount, clipRight, clipTop, maxBottom, stripTop << 8, stripBottom << 8,
                                    srcStep, topStep, bottomStep);
                            if (0 != 0) {
                                drawRgb(graphics, buffer, 0, restHeight, clipBottom - clipTop - restHeight, drawX + stripWidth * stripCount, restHeight, rest, true);
                            } else {
                                drawRgb(graphics, buffer, 0, rest, drawX + stripWidth * stripCount, clipTop, rest, restHeight, true);
                            }
                        }
                    }
                }
            }
        }

        // The output always goes straight to graphics through drawRgb.
        return null;
    }
}

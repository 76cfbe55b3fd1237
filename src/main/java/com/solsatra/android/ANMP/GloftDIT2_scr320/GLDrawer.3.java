/*
 * Parses per-frame tables from a little-endian byte buffer, keeps lazily built per-palette cache
 * rows, and draws clipped, alpha-blended lines into ARGB int arrays. readFrames fills the frame
 * arrays that the other members read. ensureCacheSlot grows the cache arrays on demand, sized by
 * paletteCount and moduleCount. The static altBuildTable drives an optional cache effect:
 * initEffect resolves its end frame and target slot, and drawCacheEffect then reads those values
 * around cachePalette calls. drawLineArgb clips to the rectangle held in the static keyHeld
 * fields, which are shared by every instance.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr320;

public class GLDrawer {

    public static int scaleShiftX, scaleShiftY, scaleDivX, scaleDivY;

    static byte[] crcBuffer;
    static int crcBufferPos;

    static int[] tempIntBuffer = null;

    static byte[] tempByteBuffer = null;

    static int[] scaledIntBuffer = null;

    /**
     * Bit mask read by readFrames: 0x8000 adds a leading block table and per-frame running sums,
     * 0x400 switches the four-per-frame tables to 16-bit entries, and a clear 0x1000 means the
     * bounds table is present.
     */
    int flags;
    /**
     * Length of each per-palette cache row, and the default last frame that initEffect stores in
     * altBuildTable[8].
     */
    public int moduleCount;
    /**
     * Length of the outer cache arrays, and the exclusive upper bound that initEffect checks
     * altBuildTable[9] against.
     */
    public int paletteCount;
    /**
     * Bit 0 picks the cache kind in ensureCacheSlot: clear gives FrameImage rows, set gives
     * int-array rows.
     */
    int cacheFlags;
    private boolean charMapBuilt = false;
    private boolean countEnabled = false;

    private int fontScale = -1;

    private BitmapFont font;
    private int[] clipBuffer = new int[4];

    /**
     * Flat key/value pairs, with keys at even indices and values right after them, as lookupKey
     * reads them.
     */
    short[] lookupTable;
    /**
     * Running totals built by readFrames, one longer than the frame count, so entry c is the sum
     * of the bytes of all frames before c.
     */
    short[] frameSums;
    byte[] moduleData2;
    int[][][] intCache2;

    /**
     * Allocates on demand and never replaces what exists: the outer array is created once at
     * paletteCount length, then the row for paletteIdx at moduleCount length. paletteIdx must be
     * below the paletteCount seen on the first call, because the outer array is never resized.
     */
    private void ensureCacheSlot(int paletteIdx) {
        if (false) {
            if (true && (cacheFlags & 1) != 0) {
                if (cache16 == null) {
                    cache16 = new short[paletteCount][][];
                }
                if (cache16[paletteIdx] == null) {
                    cache16[paletteIdx] = new short[moduleCount][];
                }
            } else {
                if (cacheSlots == null) {
                    cacheSlots = new FrameImage[paletteCount][];
                }
                if (cacheSlots[paletteIdx] == null) {
                    cacheSlots[paletteIdx] = new FrameImage[moduleCount];
                }
            }
        } else if (true && (false || (cacheFlags & 1) == 0)) {
            if (cacheSlots == null) {
                cacheSlots = new FrameImage[paletteCount][];
            }
            if (cacheSlots[paletteIdx] == null) {
                cacheSlots[paletteIdx] = new FrameImage[moduleCount];
            }
        } else {
            if (intCache2 == null) {
                intCache2 = new int[paletteCount][][];
            }
            if (intCache2[paletteIdx] == null) {
                intCache2[paletteIdx] = new int[moduleCount][];
            }
        }
    }

    short[] charLimitsWide;
    short[] charModules16;

    /**
     * Linear scan over the pairs: the first match wins, so a duplicate key never returns its later
     * value. A null table or a missing key gives -1. Example: with {5, 20, 7, 30}, key 7 returns
     * 30.
     */
    private int lookupKey(int key) {
        if (lookupTable != null) {
            for (int i = 0; i < lookupTable.length; i += 2) {
                if (lookupTable[i] == key) {
                    return lookupTable[i + 1];
                }
            }
        }
        return -1;
    }

    /**
     * The guard is the constant false, so a call leaves crcBuffer and crcBufferPos unchanged.
     */
    private static void writeInt(int i) {
        if (false) {
            crcBuffer[crcBufferPos++] = (byte) (i >> 24 & 0xFF);
            crcBuffer[crcBufferPos++] = (byte) (i >> 16 & 0xFF);
            crcBuffer[crcBufferPos++] = (byte) (i >> 8 & 0xFF);
            crcBuffer[crcBufferPos++] = (byte) (i & 0xFF);
        }
    }

    /**
     * With its guard the constant false, this returns null for every frameIndex.
     */
    private int[] renderToArgb(int frameIndex) {
        int[] pixels = null;
        if (false) {
            pixels = decodeImageInt(frameIndex);
            int w = getTexU(frameIndex);
            int h = getHeight2(frameIndex);
            if (false) {
                int[] newPixels = new int[scaleX(w) * scaleY(h)];
                scaleRows(pixels, newPixels, w, h, scaleX(w), scaleY(h));
                pixels = newPixels;
            } else {
                scaleRows(pixels, scaledIntBuffer, w, h, scaleX(w), scaleY(h));
                pixels = scaledIntBuffer;
            }
        }
        return pixels;
    }

    /**
     * The guard is the constant false, so the value comes back unchanged and the scale fields do
     * not affect it.
     */
    public static final int scaleX(int val) {
        if (false) {
            if (scaleByShift) {
                return val << scaleShiftX;
            } else {
                return ((scaleMulX * val) / scaleDivX);
            }
        } else {
            return val;
        }
    }

    /**
     * Same as scaleX: the value is returned unchanged.
     */
    public static final int scaleY(int val) {
        if (false) {
            if (scaleByShift) {
                return val << scaleShiftY;
            } else {
                return ((scaleMulY * val) / scaleDivY);
            }
        } else {
            return val;
        }
    }
    public static int scaleMulX, scaleMulY;

    /**
     * Only effect type 1 in altBuildTable[0] is resolved. An end frame of -1 in [7] becomes
     * moduleCount - 1 in [8]; for example, moduleCount 12 gives 11. When [1] is 0, the target slot
     * [9] is the frame index. Otherwise a negative slot, or one at or above paletteCount, is
     * replaced with getCacheCount(), and the out-of-range case is logged first.
     */
    private void initEffect(int frameIdx) {
        if (true) {
            if (altBuildTable[0] == 1) {
                if (altBuildTable[7] == -1) {
                    altBuildTable[8] = moduleCount - 1;
                } else {
                    altBuildTable[8] = altBuildTable[7];
                }

                if (altBuildTable[1] == 0) {
                    altBuildTable[9] = frameIdx;
                } else if (altBuildTable[9] < 0) {
                    altBuildTable[9] = getCacheCount();
                } else if (altBuildTable[9] >= paletteCount) {
                    Debug.logText("BCI_InitCacheEffect: CacheID parameter is out-of-range of the current valid cache's! Cache ID is " + altBuildTable[9] + " while max num is " + paletteCount);
                    Debug.logText("BCI_InitCacheEffect: Assigning new cache ID and making new slot...");
                    altBuildTable[9] = getCacheCount();
                }
            }
        }
    }

    /**
     * Returns the static tempIntBuffer itself rather than a copy, so every caller shares that
     * array. The result is null when the frame has no data or decodeImage reports failure.
     */
    private int[] decodeImageInt(int frameIndex) {
        if (true) {
            if (hasFrameData(frameIndex)) {
                byte[] gi = getImageData(frameIndex);
                if (decodeImage(gi, getModuleOffset(frameIndex, 0), getTexU(frameIndex), getHeight2(frameIndex))) {
                    return tempIntBuffer;
                }
            }
        } else {
            Debug.logText("DecodeImage_int: sprite_useCreateRGB is FALSE, can't use this function!");
            return null;
        }
        return null;
    }

    /**
     * Byte counterpart of decodeImageInt: it returns the shared tempByteBuffer, or null when there
     * is no data or the decode fails.
     */
    private byte[] decodeImageBytes(int frameIndex) {
        if (hasFrameData(frameIndex)) {
            byte[] gi = getImageData(frameIndex);
            if (decodeImage(gi, getModuleOffset(frameIndex, 0), getTexU(frameIndex), getHeight2(frameIndex))) {
                return tempByteBuffer;
            }
        }
        return null;
    }

    /**
     * Because its guard contains a constant false, this returns getScaledWidth() for every chr.
     */
    private final int getCharHeight(int chr) {
        if (true && false && countEnabled) {
            return getModuleAttrB(chr, 0) - getModuleAttrB(0, 1);
        }
        return getScaledWidth();
    }

    /**
     * When charMapBuilt is set, the advance comes from font.getCharAdvance. Otherwise it is
     * getModuleAttrA(chr, 0). The guarded scaling and count branches are not taken with the
     * constants as written.
     */
    private final int getCharWidth2(int chr) {
        if (true && charMapBuilt) {
            if (false && fontScale >= 0) {
                return (font.getCharAdvance((char) chr) * fontScale) >> 8;
            }
            return font.getCharAdvance((char) chr);
        } else if (true) {
            if (false && countEnabled) {
                return getModuleAttrA(chr, 0) - getModuleAttrA(0, 1);
            } else if (false && fontScale >= 0) {
                return (getModuleAttrA(chr, 0) * fontScale) >> 8;
            } else {
                return getModuleAttrA(chr, 0);
            }
        } else if (false) {
            setFrameRectWithFlag(clipBuffer, chr, 0, 0, 0, false);
            if (false && fontScale >= 0) {
                return ((clipBuffer[2] - clipBuffer[0]) * fontScale) >> 8;
            } else {
                return clipBuffer[2] - clipBuffer[0];
            }
        } else {
            int m;
            if (false) {
                m = moduleData2[chr << 2] & 0xFF;
            } else if (true && (false || (flags & 0x100000) == 0)) {
                m = charModules[chr] & 0xFF;
            } else {
                m = (int) (charModules16[chr]);
            }
            if (m >= moduleCount) {
                if (false) {
                    Debug.logText("Character module not available: c = " + chr + "  m = " + (m >> 1));
                }
                return 0;
            } else if (false) {
                if (false && fontScale >= 0) {
                    m = ((getTexU(m) - moduleData2[(chr << 2) + 1]) * fontScale) >> 8;
                } else {
                    m = getTexU(m) - moduleData2[(chr << 2) + 1];
                }
                return m;
            } else if (false && fontScale >= 0) {
                m = ((getTexU(m) - getFlagsA(chr)) * fontScale) >> 8;
            } else {
                m = getTexU(m) - getFlagsA(chr);
            }
            return m;

        }
    }

    byte[] charLimits;
    short[] frameBoundsShort;
    public short[] moduleStart;
    byte[] blockData;
    short[] blockDataWide;
    byte[] frameBounds;
    byte[] charModules;
    FrameImage[][] cacheSlots;
    short[][][] cache16;

    /**
     * Consumes the frame section starting at offset and returns the offset just past it. All
     * 16-bit values are little-endian. nFrames is held in a short, so a count of 0x8000 or more is
     * negative and no frame records are read.
     */
    private int readFrames(int offset, byte[] buf) {
        int m, c;
        short nFrames;

        if (true && (flags & 0x8000) != 0) {
            // Little-endian count: for example, bytes 0x2C 0x01 give 300.
            nFrames = (short) ((buf[offset++] & 0xFF) + ((buf[offset++] & 0xFF) << 8));
            if ((flags & 0x400) == 0) {
                blockData = new byte[nFrames << 2];
                System.arraycopy(buf, offset, blockData, 0, nFrames << 2);
                offset += (nFrames << 2);
            } else {
                blockDataWide = new short[nFrames << 2];
                // readShorts returns the offset after the values it read; that value becomes the
                // new read position.
                offset = readShorts(buf, offset, blockDataWide, 0, nFrames << 2, false, false);
            }
        }
        // The main frame count, which is always present, follows the optional block table.
        nFrames = (short) ((buf[offset++] & 0xFF) + ((buf[offset++] & 0xFF) << 8));

        if (false) {
            Debug.logText("nFrames = " + nFrames + "    @ offset " + (offset - 2));
        }
        if (nFrames > 0) {
            if (true && (true || (flags & 0x800) == 0)) {
                charLimits = new byte[nFrames];
            } else {
                charLimitsWide = new short[nFrames];
            }
            moduleStart = new short[nFrames];
            if (true && (flags & 0x8000) != 0) {
                frameSums = new short[nFrames + 1];
            }

            short lastRequest = 0, lastFrameSum = 0;
            for (c = 0; c < nFrames; ++c) {
                if (false) {
                    Debug.logText("    " + c + "    @ offset " + offset);
                }
                if (true && true || (flags & 0x800) == 0) {
                    if (false) {
                        charLimitsWide[c] = (short) (buf[offset] & 0xFF);
                        ++offset;
                    } else {
                        // Stored as a raw signed byte, one per frame.
                        charLimits[c] = buf[offset];
                        ++offset;
                    }
                } else {
                    charLimitsWide[c] = (short) ((buf[offset++] & 0xFF) + ((buf[offset++] & 0xFF) << 8));
                }
                if (false) {
                    moduleStart[c] = lastRequest;
                    lastRequest += getCharLimit(c);
                } else {
                    // Two-byte little-endian start index for this frame.
                    moduleStart[c] = (short) ((buf[offset++] & 0xFF) + ((buf[offset++] & 0xFF) << 8));
                }
                if (true && (flags & 0x8000) != 0) {
                    if (true && (flags & 0x8000) != 0) {
                        // The current total is stored before this frame's signed byte is added.
                        // For example, bytes 3, 5, -1 give frameSums {0, 3, 8, 7}.
                        frameSums[c] = lastFrameSum;
                        lastFrameSum += (short) (buf[offset]);
                        ++offset;
                    }
                }
            }
            if (true && (flags & 0x8000) != 0) {
                // The extra last entry holds the grand total, so frame c spans frameSums[c] to
                // frameSums[c + 1].
                frameSums[frameSums.length - 1] = lastFrameSum;
            }
            // Four entries per frame. With 0x400 clear each entry is one byte; with it set each
            // entry is a two-byte little-endian short.
            if (true && (flags & 0x1000) == 0) {
                if (true) {
                    m = nFrames << 2;
                    c = 0;
                    if ((flags & 0x400) == 0) {
                        frameBounds = new byte[(int) (m)];
                        for (; c < m; ++c) {
                            frameBounds[c] = (byte) (buf[offset]);
                            ++offset;
                        }
                    } else {
                        frameBoundsShort = new short[(int) (m)];
                        for (; c < m; ++c) {
                            frameBoundsShort[c] = (short) ((buf[offset++] & 0xFF) + ((buf[offset++] & 0xFF) << 8));
                        }
                    }
                } else if ((flags & 0x400) == 0) {
                    offset += (nFrames << 2);
                } else {
                    offset += (nFrames << 3);
                }
            }
            if (false && (false || (flags & 0x2000) != 0)) {
                m = nFrames << 2;
                c = 0;
                if ((flags & 0x400) == 0) {
                    alphaData8 = new byte[(int) (m)];
                    for (; c < m; ++c) {
                        alphaData8[c] = (byte) (buf[offset]);
                        ++offset;
                    }
                } else {
                    alphaData16 = new short[(int) (m)];
                    for (; c < m; ++c) {
                        alphaData16[c] = (short) ((buf[offset++] & 0xFF) + ((buf[offset++] & 0xFF) << 8));
                    }
                }
            }
        }
        return offset;
    }
    byte[] alphaData8;
    short[] alphaData16;

    /**
     * Reads the field at offset 3 within record idx. For example, a stride of 5 and idx 2 read
     * table[13].
     */
    private static final int readShortField(short[] table, int idx) {
        return table[3 + getStride() * idx];
    }

    /**
     * Reads altBuildTable[8] and [9], which initEffect fills in, so initEffect must run first.
     * doFinal holds when frameIdx lies in [6]..[8], inclusive on both ends. The effect changes
     * pixels in place: for the target slot it is applied before caching, while for other slots the
     * untouched pixels are cached first and the altered pixels are then cached again under slot
     * [9].
     */
    private void drawCacheEffect(int[] pixels, int x, int y, int paletteIdx, int frameIdx) {
        if (1 != 0) {
            boolean doFinal = false;
            if (altBuildTable[0] == 1) {
                if (frameIdx >= altBuildTable[6] && frameIdx <= altBuildTable[8]) {
                    doFinal = true;
                }
                if (paletteIdx == altBuildTable[9]) {
                    if (doFinal) {
                        Debug.applyCacheEffect(pixels, x, y,
                                altBuildTable[2], altBuildTable[3],
                                altBuildTable[4], altBuildTable[5], 0);
                    }
                    cachePalette(pixels, x, y, paletteIdx, frameIdx);
                } else {
                    cachePalette(pixels, x, y, paletteIdx, frameIdx);
                    if (doFinal) {
                        Debug.applyCacheEffect(pixels, x, y, altBuildTable[2],
                                altBuildTable[3], altBuildTable[4],
                                altBuildTable[5], 0);
                        cachePalette(pixels, x, y, altBuildTable[9], frameIdx);
                    }
                }
            } else {
                Debug.logText("Unknown Cache Effect is set: " + altBuildTable[0]);
            }
        }
    }
    /**
     * The keyHeld fields give the clip rectangle for drawLineArgb: A and B are its x and y origin,
     * and the masks are its width and height.
     */
    public static int keyHeldA, keyHeldB, keyHeldMaskA, keyHeldMaskB;
    public static boolean scaleByShift;
    /**
     * Effect parameters indexed 0 to 9: [0] effect type, [1] slot mode, [2]..[5] effect arguments,
     * [6]..[8] frame range, [9] target slot.
     */
    private static int[] altBuildTable;

    // Clipped Bresenham line into an ARGB buffer; stepping runs along the longer axis
    static void drawLineArgb(int[] pixels, int width, int height,
            int charSet, int x1, int y1, int x2, int y2, int color) {
        if (pixels == null) {
            Debug.checkCondition(false, "DrawLineARGB: Target is null!");
        }
        // The buffer is read as row-major with a stride of width, so pixel (x, y) is at y * width
        // + x.
        if (pixels.length < width * height) {
            Debug.checkCondition(false, "DrawLineARGB: Target array is smaller than the dimensions indicate!");
        }

        // A fully transparent color draws nothing.
        int alpha = ((color >> 24) & 255);
        if (alpha == 0) {
            return;
        }
        // The clip rectangle is intersected with the buffer. For example, keyHeldA -5,
        // keyHeldMaskA 20 and width 100 give minX 0 and maxX 15.
        int minX = (keyHeldA > 0) ? keyHeldA : 0;
        int maxX = (keyHeldA + keyHeldMaskA < width) ? keyHeldA + keyHeldMaskA : width;
        int minY = (keyHeldB > 0) ? keyHeldB : 0;
        int maxY = (keyHeldB + keyHeldMaskB < height) ? keyHeldB + keyHeldMaskB : height;
        // Turns the exclusive bounds into inclusive ones, so maxX 15 becomes 14.
        --maxX;
        --maxY;
        // Returns early when the line's bounding box misses the clip entirely.
        if (((x1 > x2) ? x1 : x2) < minX || ((x1 < x2) ? x1 : x2) > maxX) {
            return;
        }
        if (((y1 > y2) ? y1 : y2) < minY || ((y1 < y2) ? y1 : y2) > maxY) {
            return;
        }

        int major, majorEnd, majorMin, majorMax;
        int minor, minorEnd, minorMin, minorMax;
        boolean steep;
        int dx = x2 - x1;
        int dy = y2 - y1;
        // The longer axis becomes the major axis; when |dx| and |dy| are equal, the line is
        // stepped along x.
        if ((dy < 0 ? -dy : dy) > (dx < 0 ? -dx : dx)) {
            steep = true;
            major = y1;
            majorEnd = y2;
            majorMin = minY;
            majorMax = maxY;
            minor = x1;
            minorEnd = x2;
            minorMin = minX;
            minorMax = maxX;
        } else {
            steep = false;
            major = x1;
            majorEnd = x2;
            majorMin = minX;
            majorMax = maxX;
            minor = y1;
            minorEnd = y2;
            minorMin = minY;
            minorMax = maxY;
        }

        // Swaps the endpoints so that the major coordinate always increases.
        if (major > majorEnd) {
            int temp = minor;
            minor = minorEnd;
            minorEnd = temp;
            temp = major;
            major = majorEnd;
            majorEnd = temp;
        }

        int absDist = majorEnd - major;
        int absSlope = (minorEnd - minor < 0) ? -(minorEnd - minor) : minorEnd - minor;
        // The error term starts at half the major length so the line rounds to the nearest pixel.
        // Tracing (0,0)-(4,2): absDist 4, absSlope 2, slope 2 plots (0,0),(1,0),(2,1),(3,1),(4,2).
        int slope = absDist / 2;
        int incX;
        // Despite its name, incX is the step direction along the minor axis.
        if (minor < minorEnd) {
            incX = 1;
        } else {
            incX = -1;
        }

        // skip the part of the line before the clip on the major axis
        if (major < majorMin) {
            // Runs the same error update as the drawing loop, so the first drawn pixel lies on the
            // unclipped line.
            for (; major < majorMin; major++) {
                slope -= absSlope;
                if (slope < 0) {
                    minor += incX;
                    slope += absDist;
                }
            }
            major = majorMin;
        }

        // advance until the minor axis enters the clip
        while (minor < minorMin || minor > minorMax) {
            major++;
            slope -= absSlope;
            if (slope < 0) {
                minor += incX;
                slope += absDist;
            }
        }
        // Inclusive pixel count up to the nearer of the line end and the clip edge. For example,
        // major 3, end 10, majorMax 7 gives 5 pixels, 3 through 7.
        int count = ((majorEnd < majorMax) ? majorEnd : majorMax) - (major - 1);

        int incrX, incrY, ptr;
        // A steep line moves one row per major step and one pixel per minor step; a shallow line
        // is the reverse.
        if (steep) {
            incrX = width;
            ptr = major * width + minor;
            incrY = incX;
        } else {
            incrX = 1;
            incrY = (incX <= 0) ? -width : width;
            ptr = minor * width + major;
        }

        // An opaque color overwrites pixels directly.
        if (alpha == 255) {
            while (--count >= 0) {
                pixels[ptr] = color;
                ptr += incrX;
                slope -= absSlope;
                if (slope < 0) {
                    minor += incX;
                    ptr += incrY;
                    slope += absDist;
                    // Stops as soon as the minor coordinate leaves the clip.
                    if (minor < minorMin || minor > minorMax) {
                        break;
                    }
                }
            }
        } else if (charSet == 0) {
            while (--count >= 0) {
                int rb = pixels[ptr] & 0xff00ff;
                int g = pixels[ptr] & 0xff00;
                pixels[ptr] = 0xff000000 | ((rb + (((0xff00ff & color) - rb) * alpha >> 8)) & 0xff00ff)
                        | ((g + (((0xff00 & color) - g) * alpha >> 8)) & 0xff00);
                ptr += incrX;
                slope -= absSlope;
                if (slope < 0) {
                    minor += incX;
                    ptr += incrY;
                    slope += absDist;
                    if (minor < minorMin || minor > minorMax) {
                        break;
                    }
                }
            }
        } else {
            // A fully transparent destination takes the color as is, an opaque one uses the same
            // blend as above, and a partly transparent one is composited with source-over.
            while (--count >= 0) {
                int dstAlpha = (pixels[ptr] >> 24) & 0xFF;
                if (dstAlpha == 0) {
                    pixels[ptr] = color;
                } else if (dstAlpha == 255) {
                    int rb = pixels[ptr] & 0xff00ff;
                    int g = pixels[ptr] & 0xff00;
                    pixels[ptr] = 0xff000000 | ((rb + (((0xff00ff & color) - rb) * alpha >> 8)) & 0xff00ff)
                            | ((g + (((0xff00 & color) - g) * alpha >> 8)) & 0xff00);
                } else {
                    // Source-over alpha scaled to 0..255: with dstAlpha 128 and alpha 128, this
                    // gives (65025 - 16129) >> 8 = 191.
                    int outAlpha = (65025 - (255 - dstAlpha) * (255 - alpha)) >> 8;
                    if (outAlpha == 0) {
                        pixels[ptr] = 0;
                    } else {
                        // The destination's weight is reduced by the source coverage. Each channel
                        // is then divided by outAlpha and clamped to 255, because integer rounding
                        // can push it past 255.
                        int dstWeight = dstAlpha * (255 - alpha);
                        int c1 = ((((pixels[ptr] >> 16) & 0xFF) * dstWeight >> 8) + ((color >> 16) & 0xFF) * alpha)
                                / outAlpha;
                        int c2 = ((((pixels[ptr] >> 8) & 0xFF) * dstWeight >> 8) + ((color >> 8) & 0xFF) * alpha)
                                / outAlpha;
                        int c3 = ((dstWeight * (pixels[ptr] & 0xFF) >> 8) + (color & 0xFF) * alpha)
                                / outAlpha;

                        if (c1 > 255) {
                            c1 = 255;
                        }
                        if (c2 > 255) {
                            c2 = 255;
                        }
                        if (c3 > 255) {
                            c3 = 255;
                        }
                        pixels[ptr] = c3 | (outAlpha << 24 | c1 << 16 | c2 << 8);
                    }
                }
                ptr += incrX;
                slope -= absSlope;
                if (slope < 0) {
                    minor += incX;
                    ptr += incrY;
                    slope += absDist;
                    if (minor < minorMin || minor > minorMax) {
                        break;
                    }
                }
            }
        }
    }
}

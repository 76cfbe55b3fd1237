package com.solsatra.android.ANMP.GloftDIT2_scr480;

// PNG building, CRC and Adler-32 checksums, RLE encoding, buffer scaling,
// rectangle filling and cache storage.
public class GLDrawer {
    /**
     * Every PNG is built in this one static buffer starting at outPos 0, so builds cannot overlap
     * and each build overwrites the previous one.
     */
    static byte[] outBuffer;
    static int outPos;
    static int bufferIndex;
    static int chunkCount;
    public static int shiftX;
    public static int shiftY;
    public static int denomX;
    public static int denomY;
    public static int[] sourcePixels;
    public static int[] scaledPixels;
    static short[][] cacheKeys;
    static int[] cacheCursor;
    static int[] cacheCapacity;
    static GLDrawer[][] cacheOwners;
    static short[] shortBuffer;
    static byte[] tempByteBuffer;
    static int[] decodedPixels;
    public static int clipX;
    public static int clipY;
    public static int clipWidth;
    public static int clipHeight;
    protected static final byte[] PNG_SIGNATURE = {-119, 80, 78, 71, 13, 10, 26, 10};
    protected static final byte[] IHDR_TYPE = {73, 72, 68, 82};
    protected static final byte[] PLTE_TYPE = {80, 76, 84, 69};
    protected static final byte[] TRNS_TYPE = {116, 82, 78, 83};
    protected static final byte[] IDAT_TYPE = {73, 68, 65, 84};
    protected static final byte[] IHDR_TAIL = {8, 3, 0, 0, 0};
    protected static final byte[] IEND_CHUNK = {0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
    static final byte[] ZLIB_HEADER = {120, -100, 1};
    public static int[] CRC_TABLE = new int[256];
    public static boolean isPow2;
    public static int numX;
    public static int numY;
    int imageIndex;
    int flags;
    short[][] palettes16;
    int[][] intPalettes;
    int currentPalette;
    boolean hasAlpha;
    int cacheFlags;
    short[][][] cacheShorts;
    int[][][] cacheInts;
    Image[][] cacheSlots;
    int[] chunkSizes;
    int cacheSlot = -1;

    /**
     * Table-driven CRC-32, reflected with the low byte first, inverted before and after. Pass 0 to
     * start, or a previous result to continue over more data. Zero length returns crc unchanged.
     */
    public static int computeCrc32(byte[] data, int offset, int length, int crc) {
        if (0 != 0 || 1 != 0) {
            int c = ~crc;
            while (true) {
                int next = length - 1;
                if (length == 0) {
                    return ~c;
                }
                c = c >>> 8 ^ CRC_TABLE[(data[offset] ^ c) & 0xff];
                length = next;
                offset++;
            }
        }
        return 0;
    }

    /**
     * Packs bytes into runs. A header 0x80|n is followed by n literal bytes (1-127); a header
     * below 0x80 is a repeat count (2-127) followed by the repeated byte. Returns the bytes
     * written; empty input writes nothing. Example: a,a,b becomes 2,a,0x81,b.
     */
    public static int encodeRle(byte[] src, int srcOff, int srcLen, byte[] dst, int dstOff) {
        if (0 != 0) {
            GameLoop.logError(false, "ConvertEncoding_I256_I256RLE: Needs optimizations for sprite_useNokiaUI. Please request this!");
        }
        if (src == null) {
            GameLoop.logError(false, "ConvertEncoding_I256_I256RLE: in array is null!");
        }
        if (dst == null) {
            GameLoop.logError(false, "ConvertEncoding_I256_I256RLE: out array is null!");
        }
        if (srcOff + srcLen > src.length) {
            GameLoop.logError(false, "ConvertEncoding_I256_I256RLE: in array size does not match passed size and offset!");
        }
        // Holds the pending literal run, so it needs room for at least 127 entries.
        int[] literals = getPixelBuffer((int[]) null);
        int srcIdx = srcOff - 1;
        int dstIdx = dstOff;
        int mode = 0;
        int count = 0;
        byte prev = -1;
        while (--srcLen >= 0) {
            srcIdx++;
            byte cur = src[srcIdx];
            if (mode == 0) {
                // The previous literal starts a repeat. Flush every pending literal except that
                // last one, then count it as the first of two repeated bytes.
                if (prev == cur) {
                    int n = count - 1;
                    if (n > 0) {
                        dst[dstIdx] = (byte) (n | 0x80);
                        int k = -1;
                        do {
                            dstIdx++;
                            k++;
                            dst[dstIdx] = (byte) literals[k];
                        } while (--n > 0);
                        dstIdx++;
                    }
                    mode = 1;
                    count = 2;
                } else {
                    int idx;
                    // A full literal run of 127 is flushed before the new byte starts a fresh one.
                    if (count == 127) {
                        dst[dstIdx] = (byte) (count | 0x80);
                        int k = -1;
                        do {
                            dstIdx++;
                            k++;
                            dst[dstIdx] = (byte) literals[k];
                        } while (--count > 0);
                        dstIdx++;
                        idx = 0;
                    } else {
                        idx = count;
                    }
                    count = idx + 1;
                    literals[idx] = cur;
                }
            } else if (prev == cur && count != 127) {
                count++;
            } else {
                int n = dstIdx + 1;
                dst[dstIdx] = (byte) count;
                dstIdx = n + 1;
                dst[n] = prev;
                literals[0] = cur;
                mode = 0;
                count = 1;
            }
            prev = cur;
        }
        // Flush whichever run is still open.
        if (mode == 0) {
            if (count > 0) {
                dst[dstIdx] = (byte) (count | 0x80);
                int k = -1;
                do {
                    dstIdx++;
                    k++;
                    dst[dstIdx] = (byte) literals[k];
                } while (--count > 0);
                dstIdx++;
            }
        } else {
            int n = dstIdx + 1;
            dst[dstIdx] = (byte) count;
            dstIdx = n + 1;
            dst[n] = prev;
        }
        return dstIdx - dstOff;
    }

    /**
     * Copies count consecutive source bytes into dst, one every stride bytes from dstOff. Returns
     * the source offset just past what was read.
     */
    private int writeStrided(byte[] src, int srcOff, byte[] dst, int count, int dstOff, int stride) {
        int i = 0;
        while (i < count) {
            dst[i * stride + dstOff] = src[srcOff];
            i++;
            srcOff++;
        }
        return srcOff;
    }

    /**
     * Reads count values into dst from dstOff, either as sign-extended single bytes (0xFF gives
     * -1) or as little-endian pairs (0x34,0x12 gives 0x1234). Returns the source offset after the
     * last byte read.
     */
    private int readShorts(byte[] src, int srcOff, short[] dst, int dstOff, int count, boolean singleByte, boolean flag) {
        int i = 0;
        while (i < count) {
            int idx = i + dstOff;
            int next;
            short value;
            if (singleByte) {
                next = srcOff + 1;
                value = (short) src[srcOff];
            } else {
                int p = srcOff + 1;
                value = (short) ((src[srcOff] & 0xff) + ((src[p] & 0xff) << 8));
                next = p + 1;
            }
            dst[idx] = value;
            i++;
            srcOff = next;
        }
        return srcOff;
    }

    /**
     * Reads the short at offset 1 of record index, where each record is getStride() shorts long.
     */
    private static final int readPaletteEntry(short[] table, int index) {
        return table[getStride() * index + 1];
    }

    /**
     * Adler-32 as used at the end of a zlib stream. s1 (low 16 bits) sums the bytes and s2 (high
     * 16 bits) sums s1 after each byte, both mod 65521. Start a new stream with adler = 1.
     */
    private static long adler32(long adler, byte[] data, int off, int len) {
        long result;
        if (0 != 0) {
            long s2 = adler >> 16 & 0xffffL;
            long s1 = 0xffffL & adler;
            while (len > 0) {
                int chunk;
                // Reduces at least every 5552 bytes, the zlib bound that keeps s2 within 32 bits
                // before the modulo.
                if (len < 5552) {
                    chunk = len;
                } else {
                    chunk = 5552;
                }
                len -= chunk;
                while (true) {
                    int k = chunk - 1;
                    if (chunk <= 0) {
                        break;
                    }
                    s1 += (long) (data[off] & 0xff);
                    s2 += s1;
                    off++;
                    chunk = k;
                }
                s1 %= 65521L;
                s2 %= 65521L;
            }
            result = s2 << 16 | s1;
        } else {
            result = 0L;
        }
        return result;
    }

    private Image buildPngFromBuffer(int imageIndex, boolean sizeOnly, int bufIndex, int dimA, int dimB, int orient) {
        Image result;
        if (0 != 0) {
            // Set before building because buildPng8 may write chunkSizes[bufferIndex] in place of
            // the computed Adler-32.
            GLDrawer.bufferIndex = bufIndex;
            result = buildPng8(imageIndex, sizeOnly, decodeImageBytes(bufIndex), dimA, dimB, orient);
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Builds an 8-bit indexed PNG in outBuffer: signature, IHDR, PLTE, tRNS when hasAlpha, one
     * IDAT with an uncompressed zlib stream, then IEND. Returns null when either dimension is
     * zero.
     */
    private Image buildPng8(int imageIndex, boolean sizeOnly, byte[] src, int dimA, int dimB, int orient) {
        Image result;
        if (0 != 0) {
            if (0 != 0) {
                this.imageIndex = imageIndex;
                chunkCount = 0;
            }
            int savedPos = GLDrawer.outPos;
            if (dimA != 0 && dimB != 0) {
                int height;
                // Bit 4 means src is stored transposed, so the output is dimB wide and dimA high;
                // otherwise it is dimA wide and dimB high.
                if (1 != 0 && (orient & 4) != 0) {
                    height = dimA;
                } else {
                    height = dimB;
                    dimB = dimA;
                }
                GLDrawer.outPos = 0;
                appendToBuffer(PNG_SIGNATURE);
                // IHDR data is 13 bytes: width, height, then bit depth 8, colour type 3 (palette)
                // and zero compression, filter and interlace.
                beginChunk(IHDR_TYPE, 13);
                writeInt(dimB);
                writeInt(height);
                appendToBuffer(IHDR_TAIL);
                flushChunk();
                // Skips writing PLTE and tRNS but advances outPos by their full chunk sizes, where
                // length, type and CRC make the 12 extra bytes. Example: 16 colours add 60 for
                // PLTE and 28 for tRNS.
                if (sizeOnly) {
                    if (0 != 0) {
                        GLDrawer.outPos += palettes16[imageIndex].length * 3 + 12;
                        if (hasAlpha) {
                            GLDrawer.outPos += palettes16[imageIndex].length + 12;
                        }
                    } else {
                        GLDrawer.outPos += intPalettes[imageIndex].length * 3 + 12;
                        if (hasAlpha) {
                            GLDrawer.outPos += intPalettes[imageIndex].length + 12;
                        }
                    }
                    if (0 != 0) {
                        chunkCount++;
                        chunkCount++;
                    }
                } else {
                    int count;
                    if (0 != 0) {
                        count = palettes16[imageIndex].length;
                    } else {
                        count = intPalettes[imageIndex].length;
                    }
                    beginChunk(PLTE_TYPE, count * 3);
                    for (int k = 0; k < count; k++) {
                        int rgb;
                        if (0 != 0) {
                            rgb = palettes16[imageIndex][k];
                        } else {
                            rgb = intPalettes[imageIndex][k];
                        }
                        // Palette values are 0xAARRGGBB: PLTE takes R, G, B and tRNS takes the
                        // alpha byte.
                        GLDrawer.outBuffer[GLDrawer.outPos++] = (byte) ((0xff0000 & rgb) >>> 16);
                        GLDrawer.outBuffer[GLDrawer.outPos++] = (byte) ((0xff00 & rgb) >>> 8);
                        GLDrawer.outBuffer[GLDrawer.outPos++] = (byte) (rgb & 0xff);
                    }
                    flushChunk();
                    if (hasAlpha) {
                        beginChunk(TRNS_TYPE, count);
                        for (int k = 0; k < count; k++) {
                            if (0 != 0) {
                                GLDrawer.outBuffer[GLDrawer.outPos++] = (byte) ((palettes16[imageIndex][k] & ~0xffffff) >>> 24);
                            } else {
                                GLDrawer.outBuffer[GLDrawer.outPos++] = (byte) ((intPalettes[imageIndex][k] & ~0xffffff) >>> 24);
                            }
                        }
                        flushChunk();
                    }
                }
                // Uncompressed (stored) deflate block: one filter byte per row plus the pixel bytes.
                int rawLen = dimB * height + height;
                // 11 counts 2 zlib header bytes, 1 block header byte, 4 bytes of LEN/NLEN and the
                // 4-byte Adler-32. LEN is 16 bits, so rawLen must stay at or below 65535: 255x255
                // gives 65280, while 256x256 would give 65792.
                beginChunk(IDAT_TYPE, rawLen + 11);
                // The third header byte, 1, marks the final block with the stored (uncompressed)
                // type.
                System.arraycopy(ZLIB_HEADER, 0, GLDrawer.outBuffer, GLDrawer.outPos, 3);
                GLDrawer.outPos += 3;
                // LEN and its one's complement NLEN, both little-endian, unlike the big-endian PNG
                // integers.
                GLDrawer.outBuffer[GLDrawer.outPos++] = (byte) (rawLen & 0xff);
                GLDrawer.outBuffer[GLDrawer.outPos++] = (byte) ((0xff00 & rawLen) >> 8);
                GLDrawer.outBuffer[GLDrawer.outPos++] = (byte) (~rawLen & 0xff);
                GLDrawer.outBuffer[GLDrawer.outPos++] = (byte) ((~rawLen & 0xff00) >> 8);
                int dataStart = GLDrawer.outPos;
                int pixels = height * dimB;
                if (pixels >= src.length) {
                    GameLoop.logMessage("ERROR\t\t: BuildPNG8 data array too small look at, TMP_BUFFER_SIZE constant");
                }
                if (pixels + GLDrawer.outPos >= GLDrawer.outBuffer.length) {
                    GameLoop.logMessage("ERROR\t\t: BuildPNG8 _png_result array too small look at, PNG_BUFFER_SIZE constant");
                }
                // Every row starts with filter byte 0 (none). Case 0 copies rows, 1 mirrors each
                // row, 2 reverses row order and 3 does both. Cases 4-7 read src transposed: 6 uses
                // col*height+row, and the others reverse the column and/or the row.
                switch (orient & 7) {
                    case 0:
                        for (int row = 0; row < height; row++) {
                            GLDrawer.outBuffer[GLDrawer.outPos++] = 0;
                            System.arraycopy(src, row * dimB, GLDrawer.outBuffer, GLDrawer.outPos, dimB);
                            GLDrawer.outPos += dimB;
                        }
                        break;
                    case 1:
                        if (1 != 0) {
                            for (int row = 0; row < height; row++) {
                                int srcEnd = (row + 1) * dimB;
                                GLDrawer.outBuffer[GLDrawer.outPos++] = 0;
                                for (int col = 0; col < dimB; col++) {
                                    byte[] out = GLDrawer.outBuffer;
                                    int slot = GLDrawer.outPos++;
                                    srcEnd--;
                                    out[slot] = src[srcEnd];
                                }
                            }
                        }
                        break;
                    case 2:
                        if (1 != 0) {
                            for (int row = 0; row < height; row++) {
                                GLDrawer.outBuffer[GLDrawer.outPos++] = 0;
                                System.arraycopy(src, (height - row - 1) * dimB, GLDrawer.outBuffer, GLDrawer.outPos, dimB);
                                GLDrawer.outPos += dimB;
                            }
                        }
                        break;
                    case 3:
                        if (1 != 0) {
                            for (int row = 0; row < height; row++) {
                                int srcEnd = (height - row) * dimB;
                                GLDrawer.outBuffer[GLDrawer.outPos++] = 0;
                                for (int col = 0; col < dimB; col++) {
                                    byte[] out = GLDrawer.outBuffer;
                                    int slot = GLDrawer.outPos++;
                                    srcEnd--;
                                    out[slot] = src[srcEnd];
                                }
                            }
                        }
                        break;
                    case 4:
                        if (1 != 0) {
                            for (int row = 0; row < height; row++) {
                                GLDrawer.outBuffer[GLDrawer.outPos++] = 0;
                                for (int col = 0; col < dimB; col++) {
                                    GLDrawer.outBuffer[GLDrawer.outPos++] = src[(dimB - 1 - col) * height + row];
                                }
                            }
                        }
                        break;
                    case 5:
                        if (1 != 0 && 1 != 0) {
                            for (int row = 0; row < height; row++) {
                                GLDrawer.outBuffer[GLDrawer.outPos++] = 0;
                                for (int col = 0; col < dimB; col++) {
                                    GLDrawer.outBuffer[GLDrawer.outPos++] = src[(dimB - 1 - col) * height + (height - 1 - row)];
                                }
                            }
                        }
                        break;
                    case 6:
                        if (1 != 0 && 1 != 0) {
                            for (int row = 0; row < height; row++) {
                                GLDrawer.outBuffer[GLDrawer.outPos++] = 0;
                                for (int col = 0; col < dimB; col++) {
                                    GLDrawer.outBuffer[GLDrawer.outPos++] = src[col * height + row];
                                }
                            }
                        }
                        break;
                    case 7:
                        if (1 != 0 && 1 != 0) {
                            for (int row = 0; row < height; row++) {
                                GLDrawer.outBuffer[GLDrawer.outPos++] = 0;
                                for (int col = 0; col < dimB; col++) {
                                    GLDrawer.outBuffer[GLDrawer.outPos++] = src[col * height + (height - 1 - row)];
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                if (0 != 0) {
                    if (1 != 0 && (flags & 0x2000000) == 0) {
                        writeInt((int) adler32(1L, GLDrawer.outBuffer, dataStart, rawLen));
                    } else {
                        writeInt(chunkSizes[bufferIndex]);
                    }
                } else {
                    // The Adler-32 covers only the stored data from dataStart, filter bytes
                    // included, and forms the last 4 bytes of the IDAT data.
                    writeInt((int) adler32(1L, GLDrawer.outBuffer, dataStart, rawLen));
                }
                flushChunk();
                appendToBuffer(IEND_CHUNK);
                result = GameLoop.loadImage(GLDrawer.outBuffer, 0, GLDrawer.outPos);
            } else {
                result = null;
            }
        } else {
            result = null;
        }
        return result;
    }

    private void storeCacheEntry(int entry, int length, Object data) {
        // Stores only when cacheSlot is set and the target entry is still empty, so an existing
        // entry is never replaced here.
        if (0 != 0 && cacheSlot >= 0 && (0 != 0 ? cacheShorts[currentPalette][entry] == null
                : 0 == 0 && (1 == 0 || (cacheFlags & 1) == 0) ? cacheSlots[currentPalette][entry] == null : cacheInts[currentPalette][entry] == null)) {
            // Each cache slot is a ring shared by all GLDrawer instances. The entry at the cursor
            // is evicted by clearing its owner's reference before this one takes its place.
            int pos = cacheCursor[cacheSlot];
            short key = cacheKeys[cacheSlot][pos];
            // Key layout: palette in the upper bits, entry index in the lower 10 bits.
            int oldPal = key >> 10;
            int oldEntry = key & 0x3ff;
            // A negative key marks a ring position that has never held an entry, so nothing is
            // evicted.
            if (key >= 0) {
                GLDrawer old = cacheOwners[cacheSlot][pos];
                if (old != null) {
                    if (0 != 0) {
                        old.cacheShorts[oldPal][oldEntry] = null;
                    } else if (0 == 0 && (1 == 0 || (cacheFlags & 1) == 0)) {
                        old.cacheSlots[oldPal][oldEntry] = null;
                    } else {
                        old.cacheInts[oldPal][oldEntry] = null;
                    }
                }
            }
            // Packs the palette above the 10-bit entry index. Entry must be below 1024 and the
            // palette below 32, or the short wraps negative and the position later reads as
            // holding nothing.
            short newKey = (short) ((entry & 0x3ff) + (currentPalette << 10));
            cacheKeys[cacheSlot][pos] = newKey;
            cacheOwners[cacheSlot][pos] = this;
            // Advances round-robin, so the oldest entry is always the next to be evicted.
            cacheCursor[cacheSlot] = (cacheCursor[cacheSlot] + 1) % cacheCapacity[cacheSlot];
            if (0 != 0) {
                // Arrays are copied into a buffer of exactly length elements, reused when the size
                // already matches; Images are kept by reference.
                if (cacheShorts[currentPalette][entry] == null || cacheShorts[currentPalette][entry].length != length) {
                    cacheShorts[currentPalette][entry] = new short[length];
                }
                short[] src = (short[]) (short[]) data;
                short[] dst = cacheShorts[currentPalette][entry];
                for (int k = 0; k < length; k++) {
                    dst[k] = src[k];
                }
            } else if (0 == 0 && (1 == 0 || (cacheFlags & 1) == 0)) {
                cacheSlots[currentPalette][entry] = (Image) data;
            } else {
                if (cacheInts[currentPalette][entry] == null || cacheInts[currentPalette][entry].length != length) {
                    cacheInts[currentPalette][entry] = new int[length];
                }
                System.arraycopy((int[]) (int[]) data, 0, cacheInts[currentPalette][entry], 0, length);
            }
        }
    }

    private final void storeCache(int entry, Object data) {
        storeCacheEntry(entry, 0, data);
    }

    /**
     * Copies image into sourcePixels (denomX x denomY), scales it by nearest neighbour to numX x
     * numY in scaledPixels and draws the result at 0,0.
     */
    public static void scaleAndBlit(Graphics graphics, Image image) {
        if (0 != 0 && 0 != 0) {
            if (numX == 0 && numY == 0) {
                GameLoop.logMessage("ScaleAndBlitBuffer: Must call InitBufferScaling before this will work!");
            } else if (image == null) {
                GameLoop.logMessage("ScaleAndBlitBuffer: Incoming buffer is null!");
            } else {
                GameLoop.drawRgb(image, GLDrawer.sourcePixels, 0, GLDrawer.denomX, 0, 0, GLDrawer.denomX, denomY);
                if (isPow2) {
                    if (shiftX == 1 && shiftY == 1) {
                        // Fast path: double every pixel horizontally and vertically.
                        int total = GLDrawer.denomX * denomY;
                        int doubleRow = GLDrawer.denomX << 1;
                        int rowLeft = GLDrawer.denomX;
                        int outRow = doubleRow;
                        int srcIdx = 0;
                        int dstIdx = 0;
                        while (srcIdx < total) {
                            int[] src = GLDrawer.sourcePixels;
                            int next = srcIdx + 1;
                            int px = src[srcIdx];
                            int[] dst = GLDrawer.scaledPixels;
                            int d1 = dstIdx + 1;
                            dst[dstIdx] = px;
                            int[] dst1 = GLDrawer.scaledPixels;
                            dstIdx = d1 + 1;
                            dst1[d1] = px;
                            int[] dst2 = GLDrawer.scaledPixels;
                            int d2 = outRow + 1;
                            dst2[outRow] = px;
                            int[] dst3 = GLDrawer.scaledPixels;
                            outRow = d2 + 1;
                            dst3[d2] = px;
                            if (--rowLeft == 0) {
                                // After each source row, both output indices skip the row the
                                // doubled writes already filled. With denomX 3, source row 0 fills
                                // 0-5 and 6-11, and row 1 starts at 12.
                                outRow += doubleRow;
                                rowLeft = GLDrawer.denomX;
                                srcIdx = next;
                                dstIdx += doubleRow;
                                continue;
                            }
                            srcIdx = next;
                        }
                    } else {
                        for (int row = numY - 1; row >= 0; row--) {
                            // Power-of-two factors map an output coordinate to its source by
                            // shifting; shiftX 2 maps columns 0-3 to source column 0.
                            int srcRow = (row >> shiftY) * GLDrawer.denomX;
                            int dstPos = (row + 1) * numX - 1;
                            int col = numX - 1;
                            while (col >= 0) {
                                GLDrawer.scaledPixels[dstPos] = GLDrawer.sourcePixels[(col >> shiftX) + srcRow];
                                col--;
                                dstPos--;
                            }
                        }
                    }
                } else {
                    for (int row = numY - 1; row >= 0; row--) {
                        // Other factors use integer division: with denomX 240 and numX 320, column
                        // 319 maps to 239. Multiplying before dividing keeps the index inside the
                        // source.
                        int srcRow = denomY * row / numY * GLDrawer.denomX;
                        int dstPos = (row + 1) * numX - 1;
                        int col = numX - 1;
                        while (col >= 0) {
                            GLDrawer.scaledPixels[dstPos] = GLDrawer.sourcePixels[GLDrawer.denomX * col / numX + srcRow];
                            col--;
                            dstPos--;
                        }
                    }
                }
                graphics.drawRGB(GLDrawer.scaledPixels, 0, numX, 0, 0, numX, numY, false);
            }
        } else {
            GameLoop.logMessage("ScaleAndBlitBuffer: Must set useSoftwareDoubleBuffer and useSoftwareDoubleBufferScaling to TRUE!");
        }
    }

    /**
     * Routed by array type. null or any other type goes to tempByteBuffer, and a non-byte array
     * there throws ClassCastException.
     */
    public static void setBuffer(Object buffer) {
        if (buffer instanceof int[]) {
            decodedPixels = (int[]) (int[]) buffer;
        } else if (buffer instanceof short[]) {
            shortBuffer = (short[]) (short[]) buffer;
        } else {
            tempByteBuffer = (byte[]) (byte[]) buffer;
        }
    }

    /**
     * Fills a rectangle of a width x height ARGB buffer, clipped to the buffer and to the clip
     * fields. Alpha 0 draws nothing and 255 overwrites. Otherwise blendMode 0 blends and leaves
     * the pixel opaque, and any other mode composites over the existing alpha.
     */
    static void fillRectArgb(int[] pixels, int width, int height, int blendMode, int x, int y, int w, int h, int color) {
        if (pixels == null) {
            GameLoop.logError(false, "FillRectARGB: Target is null!");
        }
        if (pixels.length < width * height) {
            GameLoop.logError(false, "FillRectARGB: Target array is smaller than the dimensions indicate!");
        }
        if (w > 0 && h > 0) {
            int x0;
            if (x > 0) {
                x0 = x;
            } else {
                x0 = 0;
            }
            int x1;
            if (x + w < width) {
                x1 = x + w;
            } else {
                x1 = width;
            }
            int y0;
            if (y > 0) {
                y0 = y;
            } else {
                y0 = 0;
            }
            // From here on, height is the exclusive bottom edge of the fill, not the buffer
            // height.
            if (y + h < height) {
                height = y + h;
            }
            if (x0 <= clipX) {
                x0 = clipX;
            }
            if (x1 >= clipX + clipWidth) {
                x1 = clipX + clipWidth;
            }
            if (y0 <= clipY) {
                y0 = clipY;
            }
            if (height >= clipY + clipHeight) {
                height = clipY + clipHeight;
            }
            // An empty span (x0 == x1 or y0 == bottom) passes this test but writes nothing.
            if (x0 <= x1 && y0 <= height) {
                int alpha = color >> 24 & 0xff;
                if (alpha != 0) {
                    int spanW = x1 - x0;
                    int spanH = height - y0;
                    int skip = width - spanW;
                    // Starts one before the first pixel because each write pre-increments. skip
                    // then moves from the end of the span to the same column of the next row.
                    int idx = width * y0 + x0 - 1;
                    if (alpha == 255) {
                        while (--spanH >= 0) {
                            int col = spanW;
                            while (--col >= 0) {
                                idx++;
                                pixels[idx] = color;
                            }
                            idx += skip;
                        }
                    } else {
                        // Red and blue blend together in one int and green on its own, two
                        // multiplies per pixel. Example: channel 0 under source 255 at alpha 128
                        // gives ((0-255)*127>>8)+255 = 128.
                        int srcRB = 0xff00ff & color;
                        int srcG = 0xff00 & color;
                        if (blendMode == 0) {
                            int invA = 255 - alpha;
                            while (--spanH >= 0) {
                                int col = spanW;
                                while (--col >= 0) {
                                    idx++;
                                    pixels[idx] = 0xff000000 | (((pixels[idx] & 0xff00ff) - srcRB) * invA >> 8) + srcRB & 0xff00ff
                                            | (((pixels[idx] & 0xff00) - srcG) * invA >> 8) + srcG & 0xff00;
                                }
                                idx += skip;
                            }
                        } else {
                            while (--spanH >= 0) {
                                int col = spanW;
                                while (--col >= 0) {
                                    idx++;
                                    int dstA = pixels[idx] >> 24 & 0xff;
                                    // A fully transparent destination simply takes the source
                                    // colour.
                                    if (dstA == 0) {
                                        pixels[idx] = color;
                                        continue;
                                    }
                                    if (dstA == 255) {
                                        int invA = 255 - alpha;
                                        pixels[idx] = 0xff000000
                                                | (((pixels[idx] & 0xff00ff) - srcRB) * invA >> 8) + srcRB & 0xff00ff
                                                | (((pixels[idx] & 0xff00) - srcG) * invA >> 8) + srcG & 0xff00;
                                        continue;
                                    }
                                    // Source-over compositing onto a partly transparent pixel.
                                    int outA = 65025 - (255 - dstA) * (255 - alpha) >> 8;
                                    // Guards the divisions below.
                                    if (outA == 0) {
                                        pixels[idx] = 0;
                                        continue;
                                    }
                                    int dstWeight = dstA * (255 - alpha);
                                    // Each colour is the alpha-weighted average of destination and
                                    // source. The >>8 approximations can push it past 255, hence
                                    // the clamps.
                                    int outR = (((pixels[idx] >> 16 & 0xff) * dstWeight >> 8) + (color >> 16 & 0xff) * alpha) / outA;
                                    int outG = (((pixels[idx] >> 8 & 0xff) * dstWeight >> 8) + (color >> 8 & 0xff) * alpha) / outA;
                                    int outB = ((dstWeight * (pixels[idx] & 0xff) >> 8) + (color & 0xff) * alpha) / outA;
                                    if (outR > 255) {
                                        outR = 255;
                                    }
                                    if (outG > 255) {
                                        outG = 255;
                                    }
                                    if (outB > 255) {
                                        outB = 255;
                                    }
                                    pixels[idx] = outB | (outA << 24 | outR << 16 | outG << 8);
                                }
                                idx += skip;
                            }
                        }
                    }
                }
            }
        }
    }
}

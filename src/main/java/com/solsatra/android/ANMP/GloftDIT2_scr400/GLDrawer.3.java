package com.solsatra.android.ANMP.GloftDIT2_scr400;

public class GLDrawer {
    // Output buffer for generated PNG data and its current write position
    static byte[] moduleBytes;
    static int bufferEnd;
    static int frameIndex;
    static int chunkCount;
    public static int scaleShiftX;
    public static int heightShift;
    public static int clipX;
    public static int clipY;
    public static int[] colorTable;
    public static int[] dstPixels;
    // Shared image cache pools: slot keys, next slot to reuse, slot count and owning instance
    static short[][] cacheSlotKeys;
    static int[] cacheSlotNext;
    static int[] cacheSlotCount;
    static GLDrawer[][] cacheSlotOwners;
    static int[] tempInts;
    static short[] shortBuffer;
    static byte[] byteBuffer;
    public static int clipX2;
    public static int clipY2;
    public static int clipWidth;
    public static int clipHeight;
    // PNG chunk tags and framing
    protected static final byte[] PNG_SIGNATURE = { -119, 80, 78, 71, 13, 10, 26, 10 };
    protected static final byte[] PNG_IHDR = { 73, 72, 68, 82 };
    protected static final byte[] PNG_PLTE = { 80, 76, 84, 69 };
    protected static final byte[] PNG_TRNS = { 116, 82, 78, 83 };
    protected static final byte[] PNG_IDAT = { 73, 68, 65, 84 };
    protected static final byte[] PNG_IHDR_PALETTE = { 8, 3, 0, 0, 0 };
    /**
     * A complete zero-length IEND chunk, including its CRC, so it can be appended as is.
     */
    protected static final byte[] PNG_IEND_CHUNK = { 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126 };
    /**
     * The zlib header (0x78 0x9C) is followed by one deflate block header byte with BFINAL set and
     * type 00. That makes the pixel data a single stored, uncompressed block.
     */
    static final byte[] ZLIB_HEADER = { 120, -100, 1 };
    public static int[] crcTable = new int[256];
    public static boolean scaleByShift;
    public static int dstWidth;
    public static int dstHeight;

    int savedPaletteIndex;
    short[][] shortPalettes;
    int[][] intPalettes;
    int currentPalette;
    boolean hasAlpha;
    int cacheMode;
    int flags;
    short[][][] shortImageCache;
    int[][][] intImageCache;
    Image[][] imagePaletteCache;
    int[] secondaryCache;
    /**
     * While negative, cacheRow stores nothing.
     */
    int secondarySize = -1;

    /**
     * CRC-32 in the reflected, table-driven form used by PNG chunks. Pass 0 to start, or an
     * earlier result to continue over further bytes. A length of 0 returns crc unchanged. The
     * result depends on crcTable holding the 256-entry table.
     */
    public static int crc32(byte[] data, int offset, int length, int crc) {
        if (0 != 0 || 1 != 0) {
            int c = ~crc;
            while (length-- != 0) {
                c = c >>> 8 ^ crcTable[(data[offset] ^ c) & 0xff];
                offset++;
            }
            return ~c;
        }
        return 0;
    }

    /**
     * Output format: a byte with the high bit set is followed by that many literal bytes (1 to
     * 127). A byte with the high bit clear is a repeat count followed by the byte to repeat. For
     * example, A A A B C encodes as 03 A 82 B C. Returns the number of bytes written. Worst case
     * dst needs length plus one byte per 127 literals.
     */
    public static int encodeRle(byte[] src, int srcOffset, int length, byte[] dst, int dstOffset) {
        if (0 != 0) {
            GfxUtil.dbgAssert(false, "ConvertEncoding_I256_I256RLE: Needs optimizations for sprite_useNokiaUI. Please request this!");
        }
        if (src == null) {
            GfxUtil.dbgAssert(false, "ConvertEncoding_I256_I256RLE: in array is null!");
        }
        if (dst == null) {
            GfxUtil.dbgAssert(false, "ConvertEncoding_I256_I256RLE: out array is null!");
        }
        if (srcOffset + length > src.length) {
            GfxUtil.dbgAssert(false, "ConvertEncoding_I256_I256RLE: in array size does not match passed size and offset!");
        }
        // runBuffer holds up to 127 pending literal bytes, so the shared buffer must have at least
        // that many entries.
        int[] runBuffer = getPixelBufferInt((int[]) null);
        int out = dstOffset;
        srcOffset--;
        int aByte = -1;
        boolean flag = false;
        int runCount = 0;

        while (--length >= 0) {
            srcOffset++;
            int b = src[srcOffset];
            if (!flag) {
                if (aByte == b) {
                    // The previous byte starts the repeat, so it is taken back out of the pending
                    // literals before they are flushed. The repeat then starts at a count of 2.
                    runCount--;
                    if (runCount > 0) {
                        // flush, encode non-repeat run
                        dst[out] = (byte)(runCount | 0x80);
                        int innerIndex = -1;
                        do {
                            out++;
                            innerIndex++;
                            dst[out] = (byte)runBuffer[innerIndex];
                        } while (--runCount > 0);
                        out++;
                    }
                    flag = true;
                    runCount = 2;
                } else {
                    // A literal run is flushed at 127 so its count fits under the high-bit flag.
                    if (runCount == 127) {
                        // flush, encode non-repeat run
                        dst[out] = (byte)(runCount | 0x80);
                        int innerIndex = -1;
                        do {
                            out++;
                            innerIndex++;
                            dst[out] = (byte)runBuffer[innerIndex];
                        } while (--runCount > 0);
                        out++;
                        runCount = 0;
                    }
                    runBuffer[runCount++] = b;
                }
            } else {
                // Repeat runs also stop at 127 so the count byte never has the high bit set.
                if (aByte == b && runCount != 127) {
                    runCount++;
                } else {
                    // flush repeat run
                    dst[out++] = (byte)runCount;
                    dst[out++] = (byte)aByte;
                    runCount = 1;
                    runBuffer[0] = b;
                    flag = false;
                }
            }
            aByte = b;
        }
        if (!flag) {
            if (runCount > 0) {
                // flush, encode non-repeat run
                dst[out] = (byte)(runCount | 0x80);
                int innerIndex = -1;
                do {
                    out++;
                    innerIndex++;
                    dst[out] = (byte)runBuffer[innerIndex];
                } while (--runCount > 0);
                out++;
            }
        } else {
            // flush repeat run
            dst[out++] = (byte)runCount;
            dst[out++] = (byte)aByte;
        }
        return out - dstOffset;
    }

    /**
     * Copies len bytes from src in order into dst, every step bytes starting at d. Returns the
     * next src position.
     */
    private int copyColumn(byte[] src, int s, byte[] dst, int len, int d, int step) {
        for (int i = 0; i < len; dst[i * step + d] = src[s++], i++)
            ;
        return s;
    }

    // Reads count samples, one byte each or two bytes little-endian
    private int readSamples(byte[] rasterData, int pos, short[] dest, int destPos, int count, boolean signed, boolean reserved) {
        for (int i = 0; i < count; i++) {
            // With signed set, one byte is read and sign-extended. Otherwise two bytes are read,
            // low byte first. Returns the position after the last byte read.
            if (signed) {
                dest[destPos + i] = rasterData[pos++];
            } else {
                dest[destPos + i] = (short) ((rasterData[pos++] & 0xff) + ((rasterData[pos++] & 0xff) << 8));
            }
        }
        return pos;
    }

    /**
     * Values are laid out in records of getStride() shorts. This returns the second short of
     * record index.
     */
    private static final int readShortAt(short[] values, int index) {
        return values[getStride() * index + 1];
    }

    private static long adler32(long adler, byte[] data, int offset, int length) {
        long result;
        if (0 != 0) {
            long high = adler >> 16 & 0xFFFFL;
            long low = 0xFFFFL & adler;
            // The sums are reduced modulo 65521 at least once every 5552 bytes, as zlib's Adler-32
            // does.
            while (length > 0) {
                int block;
                if (length < 5552) {
                    block = length;
                } else {
                    block = 5552;
                }
                length -= block;
                while (block > 0) {
                    low += (long) (data[offset] & 0xFF);
                    high += low;
                    offset++;
                    block--;
                }
                low %= 65521L;
                high %= 65521L;
            }
            result = high << 16 | low;
        } else {
            result = 0L;
        }
        return result;
    }

    private Image buildPng8Indexed(int palette, boolean reusePalette, int frame, int width, int height, int transform) {
        Image image;
        if (0 != 0) {
            GLDrawer.frameIndex = frame;
            image = buildPng8(palette, reusePalette, decodeByteImage(frame), width, height, transform);
        } else {
            image = null;
        }
        return image;
    }

    // Builds an indexed-color PNG from 8-bit pixel data, applying the given flip/rotation
    private Image buildPng8(int palette, boolean reusePalette, byte[] data, int width, int height, int transform) {
        Image image;
        if (0 != 0) {
            if (0 != 0) {
                this.savedPaletteIndex = palette;
                chunkCount = 0;
            }
            int previousEnd = bufferEnd;
            // A zero width or height gives null.
            if (width != 0 && height != 0) {
                int lineCount;
                int lineWidth;
                // With bit 4 set the image is rotated a quarter turn, so the PNG is height wide
                // and width tall.
                if (1 != 0 && (transform & 4) != 0) {
                    lineCount = width;
                    lineWidth = height;
                } else {
                    lineCount = height;
                    lineWidth = width;
                }
                bufferEnd = 0;
                appendBuffer(PNG_SIGNATURE);
                writeChunk(PNG_IHDR, 13);
                writeInt(lineWidth);
                writeInt(lineCount);
                // Bit depth 8, color type 3 (indexed), then compression, filter and interlace 0.
                // Together with the two ints this fills the 13 bytes declared for IHDR.
                appendBuffer(PNG_IHDR_PALETTE);
                writeChecksum();

                if (reusePalette) {
                    // palette chunks are already in the buffer; only skip over them
                    if (0 != 0) {
                        // Each chunk costs 12 bytes of framing (length, tag and CRC) on top of its
                        // body: 3 bytes per color in PLTE and 1 per color in tRNS. With 16 colors,
                        // 60 and 28 bytes are skipped. The skipped bytes must already hold this
                        // palette, with the same hasAlpha.
                        bufferEnd += this.shortPalettes[palette].length * 3 + 12;
                        if (this.hasAlpha) {
                            bufferEnd += this.shortPalettes[palette].length + 12;
                        }
                    } else {
                        bufferEnd += this.intPalettes[palette].length * 3 + 12;
                        if (this.hasAlpha) {
                            bufferEnd += this.intPalettes[palette].length + 12;
                        }
                    }
                    if (0 != 0) {
                        chunkCount++;
                        chunkCount++;
                    }
                } else {
                    int colorCount;
                    if (0 != 0) {
                        colorCount = this.shortPalettes[palette].length;
                    } else {
                        colorCount = this.intPalettes[palette].length;
                    }
                    writeChunk(PNG_PLTE, colorCount * 3);
                    for (int i = 0; i < colorCount; i++) {
                        int color;
                        if (0 != 0) {
                            color = this.shortPalettes[palette][i];
                        } else {
                            color = this.intPalettes[palette][i];
                        }
                        // Palette entries are ARGB. PLTE takes red, green and blue, and the top
                        // byte goes to tRNS.
                        moduleBytes[bufferEnd++] = (byte) ((color & 0xFF0000) >>> 16);
                        moduleBytes[bufferEnd++] = (byte) ((color & 0xFF00) >>> 8);
                        moduleBytes[bufferEnd++] = (byte) (color & 0xFF);
                    }
                    writeChecksum();

                    if (this.hasAlpha) {
                        writeChunk(PNG_TRNS, colorCount);
                        for (int i = 0; i < colorCount; i++) {
                            if (0 != 0) {
                                moduleBytes[bufferEnd++] = (byte) ((this.shortPalettes[palette][i] & ~0xFFFFFF) >>> 24);
                            } else {
                                moduleBytes[bufferEnd++] = (byte) ((this.intPalettes[palette][i] & ~0xFFFFFF) >>> 24);
                            }
                        }
                        writeChecksum();
                    }
                }
                // Every row carries one filter byte ahead of its pixels, so a 10x4 image needs 44
                // bytes. LEN and NLEN below keep only 16 bits, so this must not exceed 65535.
                int dataSize = lineWidth * lineCount + lineCount;

                // IDAT length adds 11 bytes: two zlib header bytes, one block header byte, four
                // bytes of LEN and NLEN, and the four-byte Adler-32 trailer.
                writeChunk(PNG_IDAT, dataSize + 5 + 6);

                System.arraycopy(ZLIB_HEADER, 0, moduleBytes, bufferEnd, 3);
                bufferEnd += 3;

                // stored (uncompressed) deflate block length and its complement
                moduleBytes[bufferEnd++] = (byte) (dataSize & 0xFF);
                moduleBytes[bufferEnd++] = (byte) ((dataSize & 0xFF00) >> 8);
                moduleBytes[bufferEnd++] = (byte) (~dataSize & 0xFF);
                moduleBytes[bufferEnd++] = (byte) ((~dataSize & 0xFF00) >> 8);

                // The Adler-32 trailer covers the uncompressed bytes from here, including the
                // filter bytes.
                int dataStart = bufferEnd;

                int pixelCount = lineCount * lineWidth;

                // These checks only print, and writing carries on regardless.
                if (pixelCount >= data.length) {
                    GfxUtil.dbgPrint("ERROR\t\t: BuildPNG8 data array too small look at, TMP_BUFFER_SIZE constant");
                }

                if (pixelCount + bufferEnd >= moduleBytes.length) {
                    GfxUtil.dbgPrint("ERROR\t\t: BuildPNG8 _png_result array too small look at, PNG_BUFFER_SIZE constant");
                }

                // each scanline starts with filter type 0
                switch (transform & 7) {
                    case 0:
                        for (int row = 0; row < lineCount; row++) {
                            moduleBytes[bufferEnd++] = 0;
                            System.arraycopy(data, row * lineWidth, moduleBytes, bufferEnd, lineWidth);
                            bufferEnd += lineWidth;
                        }
                        break;
                    case 1:
                        if (1 != 0) {
                            for (int row = 0; row < lineCount; row++) {
                                int srcPos = (row + 1) * lineWidth;
                                moduleBytes[bufferEnd++] = 0;
                                for (int col = 0; col < lineWidth; col++) {
                                    moduleBytes[bufferEnd++] = data[--srcPos];
                                }
                            }
                        }
                        break;
                    case 2:
                        if (1 != 0) {
                            for (int row = 0; row < lineCount; row++) {
                                moduleBytes[bufferEnd++] = 0;
                                System.arraycopy(data, (lineCount - row - 1) * lineWidth, moduleBytes, bufferEnd, lineWidth);
                                bufferEnd += lineWidth;
                            }
                        }
                        break;
                    case 3:
                        if (1 != 0) {
                            for (int row = 0; row < lineCount; row++) {
                                int srcPos = (lineCount - row) * lineWidth;
                                moduleBytes[bufferEnd++] = 0;
                                for (int col = 0; col < lineWidth; col++) {
                                    moduleBytes[bufferEnd++] = data[--srcPos];
                                }
                            }
                        }
                        break;
                    case 4:
                        if (1 != 0) {
                            for (int row = 0; row < lineCount; row++) {
                                moduleBytes[bufferEnd++] = 0;
                                for (int col = 0; col < lineWidth; col++) {
                                    moduleBytes[bufferEnd++] = data[(lineWidth - 1 - col) * lineCount + row];
                                }
                            }
                        }
                        break;
                    case 5:
                        if (1 != 0 && 1 != 0) {
                            for (int row = 0; row < lineCount; row++) {
                                moduleBytes[bufferEnd++] = 0;
                                for (int col = 0; col < lineWidth; col++) {
                                    moduleBytes[bufferEnd++] = data[(lineWidth - 1 - col) * lineCount + (lineCount - 1 - row)];
                                }
                            }
                        }
                        break;
                    case 6:
                        if (1 != 0 && 1 != 0) {
                            for (int row = 0; row < lineCount; row++) {
                                moduleBytes[bufferEnd++] = 0;
                                for (int col = 0; col < lineWidth; col++) {
                                    moduleBytes[bufferEnd++] = data[col * lineCount + row];
                                }
                            }
                        }
                        break;
                    case 7:
                        if (1 != 0 && 1 != 0) {
                            for (int row = 0; row < lineCount; row++) {
                                moduleBytes[bufferEnd++] = 0;
                                for (int col = 0; col < lineWidth; col++) {
                                    moduleBytes[bufferEnd++] = data[col * lineCount + (lineCount - 1 - row)];
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                if (0 != 0) {
                    if (1 != 0 && (this.flags & 0x2000000) == 0) {
                        // With flag 0x2000000 set, the checksum is read from secondaryCache for
                        // frameIndex instead of being computed.
                        writeInt((int) adler32(1L, moduleBytes, dataStart, dataSize));
                    } else {
                        writeInt(this.secondaryCache[frameIndex]);
                    }
                } else {
                    writeInt((int) adler32(1L, moduleBytes, dataStart, dataSize));
                }
                writeChecksum();
                appendBuffer(PNG_IEND_CHUNK);
                // The PNG always starts at offset 0 of moduleBytes and ends at bufferEnd.
                image = GfxUtil.createImage(moduleBytes, 0, bufferEnd);
            } else {
                image = null;
            }
        } else {
            image = null;
        }
        return image;
    }

    /**
     * Stores an entry only when its slot in the current palette is empty and secondarySize selects
     * a pool. The pool slot it takes may belong to another instance, whose cached entry is then
     * dropped.
     */
    private void cacheRow(int index, int len, Object acObj) {
        if (0 != 0 && this.secondarySize >= 0 && (0 != 0 ? this.shortImageCache[this.currentPalette][index] == null
                : 0 == 0 && (1 == 0 || (this.cacheMode & 1) == 0) ? this.imagePaletteCache[this.currentPalette][index] == null
                        : this.intImageCache[this.currentPalette][index] == null)) {
            int slot = cacheSlotNext[this.secondarySize];
            short key = cacheSlotKeys[this.secondarySize][slot];
            int oldPalette = key >> 10;
            int oldIndex = key & 0x3FF;
            // A negative key marks a slot that holds nothing yet, so there is nothing to evict.
            if (key >= 0) {
                // evict the entry previously held by this slot
                GLDrawer owner = cacheSlotOwners[this.secondarySize][slot];
                if (owner != null) {
                    if (0 != 0) {
                        owner.shortImageCache[oldPalette][oldIndex] = null;
                    } else if (0 == 0 && (1 == 0 || (this.cacheMode & 1) == 0)) {
                        owner.imagePaletteCache[oldPalette][oldIndex] = null;
                    } else {
                        owner.intImageCache[oldPalette][oldIndex] = null;
                    }
                }
            }
            // The key packs the palette above bit 10 and the index in the low 10 bits, so index
            // must stay below 1024 and the palette below 32 to keep the short non-negative. For
            // example, palette 2 and index 5 give 2053.
            short newKey = (short) ((index & 0x3FF) + (this.currentPalette << 10));
            cacheSlotKeys[this.secondarySize][slot] = newKey;
            cacheSlotOwners[this.secondarySize][slot] = this;
            // Slots are reused in round-robin order, so the oldest entry in a pool is the one
            // replaced.
            cacheSlotNext[this.secondarySize] = (cacheSlotNext[this.secondarySize] + 1) % cacheSlotCount[this.secondarySize];
            if (0 != 0) {
                if (this.shortImageCache[this.currentPalette][index] == null
                        || this.shortImageCache[this.currentPalette][index].length != len) {
                    this.shortImageCache[this.currentPalette][index] = new short[len];
                }
                short[] source = (short[]) acObj;
                short[] target = this.shortImageCache[this.currentPalette][index];
                for (int i = 0; i < len; i++) {
                    target[i] = source[i];
                }
            } else if (0 == 0 && (1 == 0 || (this.cacheMode & 1) == 0)) {
                this.imagePaletteCache[this.currentPalette][index] = (Image) acObj;
            } else {
                if (this.intImageCache[this.currentPalette][index] == null
                        || this.intImageCache[this.currentPalette][index].length != len) {
                    this.intImageCache[this.currentPalette][index] = new int[len];
                }
                System.arraycopy((int[]) acObj, 0, this.intImageCache[this.currentPalette][index], 0, len);
            }
        }
    }

    /**
     * len is used only by the array caches. The Image path stores obj itself.
     */
    private final void cacheRow(int n, Object obj) {
        cacheRow(n, 0, obj);
    }

    public static void scaleAndBlit(Canvas2 canvas, Image src) {
        if (0 != 0 && 0 != 0) {
            if (dstWidth == 0 && dstHeight == 0) {
                GfxUtil.dbgPrint("ScaleAndBlitBuffer: Must call InitBufferScaling before this will work!");
            } else if (src == null) {
                GfxUtil.dbgPrint("ScaleAndBlitBuffer: Incoming buffer is null!");
            } else {
                // colorTable receives clipX by clipY source pixels in rows clipX long. dstPixels
                // must hold dstWidth by dstHeight pixels.
                GfxUtil.getRGB(src, colorTable, 0, clipX, 0, 0, clipX, clipY);
                if (scaleByShift) {
                    if (scaleShiftX == 1 && heightShift == 1) {
                        // double each pixel into a 2x2 block
                        int pixelCount = clipX * clipY;
                        // rowStride is the doubled output width. Upper and lower fill two output
                        // rows at once, and at the end of each source row both jump over the row
                        // the other one filled. For example, with clipX = 3, upper writes 0..5 and
                        // lower writes 6..11, then they continue at 12 and 18.
                        int rowStride = clipX << 1;
                        int remaining = clipX;
                        int lower = rowStride;
                        int upper = 0;
                        int srcPos = 0;
                        while (srcPos < pixelCount) {
                            int color = colorTable[srcPos++];
                            dstPixels[upper++] = color;
                            dstPixels[upper++] = color;
                            dstPixels[lower++] = color;
                            dstPixels[lower++] = color;
                            if (--remaining == 0) {
                                lower += rowStride;
                                remaining = clipX;
                                upper += rowStride;
                            }
                        }
                    } else {
                        for (int y = dstHeight - 1; y >= 0; y--) {
                            // Each destination pixel takes the source pixel at x >> scaleShiftX
                            // and y >> heightShift.
                            int srcRow = (y >> heightShift) * clipX;
                            int dstPos = (y + 1) * dstWidth - 1;
                            for (int x = dstWidth - 1; x >= 0; x--) {
                                dstPixels[dstPos--] = colorTable[(x >> scaleShiftX) + srcRow];
                            }
                        }
                    }
                } else {
                    for (int y = dstHeight - 1; y >= 0; y--) {
                        // Nearest-neighbour sampling. For example, with clipX 160 and dstWidth
                        // 240, x 239 reads source column 159.
                        int srcRow = clipY * y / dstHeight * clipX;
                        int dstPos = (y + 1) * dstWidth - 1;
                        for (int x = dstWidth - 1; x >= 0; x--) {
                            dstPixels[dstPos--] = colorTable[clipX * x / dstWidth + srcRow];
                        }
                    }
                }
                canvas.drawRGB(dstPixels, 0, dstWidth, 0, 0, dstWidth, dstHeight, false);
            }
        } else {
            GfxUtil.dbgPrint("ScaleAndBlitBuffer: Must set useSoftwareDoubleBuffer and useSoftwareDoubleBufferScaling to TRUE!");
        }
    }

    /**
     * Chooses the target by runtime type. null and anything else that is not int[] or short[] goes
     * to byteBuffer, and a non-byte[] object fails the cast.
     */
    public static void setBuffer(Object o) {
        if ((o instanceof int[])) {
            tempInts = (int[]) o;
        } else if ((o instanceof short[])) {
            shortBuffer = (short[]) o;
        } else {
            byteBuffer = (byte[]) o;
        }
    }

    static void fillRectArgb(int[] pixels, int width, int height,
            int mode, int _x, int _y, int _width, int _height, int color) {
        if (pixels == null) {
            GfxUtil.dbgAssert(false, "FillRectARGB: Target is null!");
        }
        if (pixels.length < width * height) {
            GfxUtil.dbgAssert(false, "FillRectARGB: Target array is smaller than the dimensions indicate!");
        }

        if (_width > 0 && _height > 0) {
            int left = _x > 0 ? _x : 0;
            int right = _x + _width < width ? _x + _width : width;
            int top = _y > 0 ? _y : 0;
            int bottom = _y + _height < height ? _y + _height : height;

            // The rectangle is cut to the target first and then to the clip rectangle clipX2,
            // clipY2, clipWidth, clipHeight.
            if (left <= clipX2) {
                left = clipX2;
            }
            if (right >= clipX2 + clipWidth) {
                right = clipX2 + clipWidth;
            }
            if (top <= clipY2) {
                top = clipY2;
            }
            if (bottom >= clipY2 + clipHeight) {
                bottom = clipY2 + clipHeight;
            }

            // An equal left and right, or an equal top and bottom, passes this test but leaves
            // nothing to fill.
            if (left <= right && top <= bottom) {
                int alpha = color >> 24 & 0xFF;
                if (alpha != 0) {
                    int spanWidth = right - left;
                    int rows = bottom - top;
                    int skip = width - spanWidth;
                    // pos starts one before the first pixel because the inner loops increment it
                    // before writing. skip then moves it to the same column on the next row.
                    int pos = width * top + left - 1;
                    if (alpha == 255) {
                        while (--rows >= 0) {
                            int count = spanWidth;
                            while (--count >= 0) {
                                pos++;
                                pixels[pos] = color;
                            }
                            pos += skip;
                        }
                    } else {
                        int rblue = 0xFF00FF & color;
                        int ggreen = 0xFF00 & color;
                        if (mode == 0) {
                            // blend onto the target and make the result opaque
                            int inverseAlpha = 255 - alpha;
                            while (--rows >= 0) {
                                int count = spanWidth;
                                while (--count >= 0) {
                                    pos++;
                                    // Red and blue are blended together under mask 0xFF00FF and
                                    // green on its own, giving src + (dst - src)(255 - alpha)/256
                                    // per channel. At alpha 128, red 200 over red 0 gives 100.
                                    pixels[pos] = 0xFF000000 | (((pixels[pos] & 0xFF00FF) - rblue) * inverseAlpha >> 8) + rblue & 0xFF00FF
                                            | (((pixels[pos] & 0xFF00) - ggreen) * inverseAlpha >> 8) + ggreen & 0xFF00;
                                }
                                pos += skip;
                            }
                        } else {
                            // composite over the target, keeping its alpha into account
                            while (--rows >= 0) {
                                int count = spanWidth;
                                while (--count >= 0) {
                                    pos++;
                                    int pixelAlpha = pixels[pos] >> 24 & 0xFF;
                                    if (pixelAlpha == 0) {
                                        pixels[pos] = color;
                                        continue;
                                    }
                                    if (pixelAlpha == 255) {
                                        int inverseAlpha = 255 - alpha;
                                        pixels[pos] = 0xFF000000
                                                | (((pixels[pos] & 0xFF00FF) - rblue) * inverseAlpha >> 8) + rblue & 0xFF00FF
                                                | (((pixels[pos] & 0xFF00) - ggreen) * inverseAlpha >> 8) + ggreen & 0xFF00;
                                        continue;
                                    }
                                    // Combined alpha is about 255 - (255-dst)(255-src)/255, taken
                                    // as a shift by 8. With both alphas at 128: (65025 - 16129) >>
                                    // 8 = 191.
                                    int resultAlpha = 65025 - (255 - pixelAlpha) * (255 - alpha) >> 8;
                                    if (resultAlpha == 0) {
                                        pixels[pos] = 0;
                                        continue;
                                    }
                                    int dstWeight = pixelAlpha * (255 - alpha);
                                    int resultRed = (((pixels[pos] >> 16 & 0xFF) * dstWeight >> 8) + (color >> 16 & 0xFF) * alpha) / resultAlpha;
                                    int resultGreen = (((pixels[pos] >> 8 & 0xFF) * dstWeight >> 8) + (color >> 8 & 0xFF) * alpha) / resultAlpha;
                                    int resultBlue = ((dstWeight * (pixels[pos] & 0xFF) >> 8) + (color & 0xFF) * alpha) / resultAlpha;
                                    // The shifts only approximate division by 255, so a channel
                                    // can come out above 255.
                                    if (resultRed > 255) {
                                        resultRed = 255;
                                    }
                                    if (resultGreen > 255) {
                                        resultGreen = 255;
                                    }
                                    if (resultBlue > 255) {
                                        resultBlue = 255;
                                    }
                                    pixels[pos] = resultBlue | (resultAlpha << 24 | resultRed << 16 | resultGreen << 8);
                                }
                                pos += skip;
                            }
                        }
                    }
                }
            }
        }
    }

}

package com.solsatra.android.ANMP.GloftDIT2_scr854;

/**
 * Sprite support: PNG encoding of palettized modules, image cache storage,
 * software buffer scaling, RLE encoding and ARGB rectangle fills.
 */
public class Sprite {
    static byte[] pngBuffer;  // PNG output buffer
    static int pngOffset;     // Current write offset

    static int moduleIndex;   // Module whose PNG is being built
    static int chunkCounter;

    // Software scaling variables
    public static int PixelsToScalePowerX, PixelsToScalePowerY; // Shift amounts for integer scaling
    public static int PixelsToScaleX, PixelsToScaleY;           // Source buffer dimensions
    public static int[] _source_buffer;  // Source buffer for scaling
    public static int[] _scaled_buffer;  // Scaled buffer result
    /**
     * When true the scaler maps pixels with the shift amounts; otherwise it divides by ScaledWidth
     * and ScaledHeight for each pixel.
     */
    public static boolean integerScaling;
    public static int ScaledWidth;
    public static int ScaledHeight;

    // Shared image cache
    static short[][] CacheValues;
    static int[] CacheArrayPosition;
    static int[] CacheArraySize;
    static Sprite[][] CacheSpriteRefs;

    // Clip rectangle used by FillRectARGB
    public static int clipX;
    public static int clipY;
    public static int clipWidth;
    public static int clipHeight;

    protected static final byte[] pngSignature = {-119, 80, 78, 71, 13, 10, 26, 10};
    protected static final byte[] ihdrType = {73, 72, 68, 82};
    protected static final byte[] plteType = {80, 76, 84, 69};
    protected static final byte[] trnsType = {116, 82, 78, 83};
    protected static final byte[] idatType = {73, 68, 65, 84};
    // Bit depth 8, indexed color, default compression, filter and interlace
    protected static final byte[] ihdrFields = {8, 3, 0, 0, 0};
    protected static final byte[] iendChunk = {0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
    static final byte[] zlibHeader = {120, -100, 1};

    int pngPalette;
    int flags;
    short[][] _cached_palette_shorts;
    int[][] _cached_palette_integers;
    private int currentPalette;
    boolean hasAlpha;
    int cacheFlags;
    short[][][] _cache_array_shorts;
    int[][][] _cache_array_ints;
    Image[][] _cache_array_images;
    /**
     * -1 means no cache ring; storeCacheEntry then stores nothing.
     */
    int CacheHandle = -1;
    private int savedIndex = -1;

    /**
     * With size 0 the short and int storage forms keep an empty array, so only the Image form
     * receives real data through this entry point.
     */
    private final void storeCacheSlot(int index, Object data) {
        this.storeCacheEntry(index, 0, data);
    }

    /**
     * Does nothing unless the image cache is enabled and this sprite has a cache handle.
     */
    private void storeCacheEntry(int index, int size, Object data) {
        if (!GameConfig.useImageCache || CacheHandle < 0)
            return;

        // Nothing is stored when this palette and index already hold data, so the ring only turns
        // over on a miss. The three branches choose the same storage form as the store below:
        // shorts with useNokiaUI, Image objects unless RGB caching applies, int arrays otherwise.
        if (GameConfig.useNokiaUI
                ? this._cache_array_shorts[currentPalette][index] == null
                : !GameConfig.cacheAsRGB &&
                (!GameConfig.allowRGBCache || (cacheFlags & 0x01) == 0)
                ? this._cache_array_images[currentPalette][index] == null
                : this._cache_array_ints[currentPalette][index] == null) {

            // CacheArrayPosition is the next slot of a ring of CacheArraySize entries for this
            // handle. The slot is overwritten and the position then advances, wrapping to 0.
            int item = CacheArrayPosition[CacheHandle];
            short object = CacheValues[CacheHandle][item];
            int integer1 = object >> 10;
            int integer2 = object & 1023;

            // Evict the entry previously held by this slot
            if (object >= 0) {
                // Only entries of 0 or more name an occupied slot. The sprite that owned it loses
                // its reference to that module's cached data before this sprite takes the slot.
                Sprite sprite = CacheSpriteRefs[CacheHandle][item];
                if (sprite != null) {
                    if (GameConfig.useNokiaUI) {
                        sprite._cache_array_shorts[integer1][integer2] = null;
                    }
                    else if (!GameConfig.cacheAsRGB &&
                            (!GameConfig.allowRGBCache || (cacheFlags & 0x01) == 0)
                    ) {
                        sprite._cache_array_images[integer1][integer2] = null;
                    }
                    else {
                        sprite._cache_array_ints[integer1][integer2] = null;
                    }
                }
            }

            // Packs the slot as palette << 10 plus a 10-bit module index; palette 2 and index 5
            // give 2053, and the eviction above splits it back with >> 10 and & 1023.
            // currentPalette must stay below 32 and index below 1024 for the value to stay a
            // non-negative short, because a negative entry counts as empty.
            CacheValues[CacheHandle][item] = (short)(
                    (index & 1023) +
                            (currentPalette << 10)
            );

            CacheSpriteRefs[CacheHandle][item] = this;
            CacheArrayPosition[CacheHandle] =
                    (CacheArrayPosition[CacheHandle] + 1) %
                            CacheArraySize[CacheHandle];

            if (GameConfig.useNokiaUI) {
                if (this._cache_array_shorts[currentPalette][index] == null ||
                        this._cache_array_shorts[currentPalette][index].length != size) {

                    this._cache_array_shorts[currentPalette][index] =
                            new short[size];
                }

                short[] shorts = (short[])data;
                short[] dst = this._cache_array_shorts[currentPalette][index];

                for (int j = 0; j < size; j++) {
                    dst[j] = shorts[j];
                }
            }
            else if (!GameConfig.cacheAsRGB &&
                    (!GameConfig.allowRGBCache || (cacheFlags & 0x01) == 0)
            ) {
                this._cache_array_images[currentPalette][index] = (Image)data;
            }
            else {
                if (this._cache_array_ints[currentPalette][index] == null ||
                        this._cache_array_ints[currentPalette][index].length != size) {

                    this._cache_array_ints[currentPalette][index] =
                            new int[size];
                }

                System.arraycopy(
                        (int[])data, 0,
                        this._cache_array_ints[currentPalette][index], 0, size
                );
            }
        }
    }

    public static void ScaleAndBlitBuffer(Graphics g, Image backBuffer) {
        if (!GameConfig.useSoftwareDoubleBuffer || !GameConfig.useSoftwareDoubleBufferScaling) {
            PackLoader.printError("ScaleAndBlitBuffer: Must set useSoftwareDoubleBuffer and useSoftwareDoubleBufferScaling to TRUE!");
            return;
        }
        // Both sizes zero is taken as scaling never initialized; a single zero dimension still
        // passes this check.
        if (ScaledWidth == 0 && ScaledHeight == 0) {
            PackLoader.printError("ScaleAndBlitBuffer: Must call InitBufferScaling before this will work!");
            return;
        }
        if (backBuffer == null) {
            PackLoader.printError("ScaleAndBlitBuffer: Incoming buffer is null!");
            return;
        }

        // The scalers below read _source_buffer as rows of exactly PixelsToScaleX pixels, matching
        // the scan length passed here.
        PackLoader.drawIntRegion(
                backBuffer, _source_buffer, 0, PixelsToScaleX, 0, 0,
                PixelsToScaleX, PixelsToScaleY);

        // Each axis grows by 1 << power, so ScaledWidth and ScaledHeight must not exceed
        // PixelsToScaleX << PixelsToScalePowerX and PixelsToScaleY << PixelsToScalePowerY. Beyond
        // that the shifted source index runs past its row.
        if (integerScaling) {
            // ---- Fast doubling path ----------
            if (PixelsToScalePowerX == 1 && PixelsToScalePowerY == 1) {
                final int in  = PixelsToScaleX * PixelsToScaleY;
                // One output row is twice the source width, and out1 starts one output row after
                // out0. With source width 3, the first source row fills out0 at 0..5 and out1 at
                // 6..11.
                final int stride = PixelsToScaleX << 1;
                int out0 = 0;
                int out1 = stride;
                int in_  = 0;
                int limit = PixelsToScaleX;

                // Each source pixel fills a 2x2 block: out0 walks the even row, out1 the odd row
                while (in_ < in) {
                    int source = _source_buffer[in_++];
                    _scaled_buffer[out0++] = source;
                    _scaled_buffer[out0++] = source;
                    _scaled_buffer[out1++] = source;
                    _scaled_buffer[out1++] = source;
                    // After a source row each pointer has filled one output row, so both skip the
                    // row the other one filled: with width 3, out0 goes from 6 to 12 and out1 from
                    // 12 to 18. _scaled_buffer must hold 4 * PixelsToScaleX * PixelsToScaleY ints.
                    if (--limit == 0) {
                        limit = PixelsToScaleX;
                        out0 += stride;
                        out1 += stride;
                    }
                }
            }

            // ---- Generic shift-based scaler -----------------
            else {
                // Iterate destination backwards; map to source with shifts only.
                for (int y = ScaledHeight - 1; y >= 0; y--) {
                    // With power 2, destination rows 0..3 all read source row 0.
                    int sourceRow = (y >> PixelsToScalePowerY) * PixelsToScaleX;
                    int dstBase   = (y + 1) * ScaledWidth - 1;

                    for (int x = ScaledWidth - 1; x >= 0; x--) {
                        _scaled_buffer[dstBase--] =
                                _source_buffer[(x >> PixelsToScalePowerX) + sourceRow];
                    }
                }
            }
        } else {
            // ---- Non-integer scaler (int math, no float) -----------------------
            for (int y = ScaledHeight - 1; y >= 0; y--) {
                // Rounds down, so ySrc never reaches PixelsToScaleY; 240 source rows stretched to
                // 320 map y 319 to row 239. The product must fit in an int.
                int ySrc = PixelsToScaleY * y / ScaledHeight;
                int sourceRow = ySrc * PixelsToScaleX;
                int dstBase   = (y + 1) * ScaledWidth - 1;

                for (int x = ScaledWidth - 1; x >= 0; x--) {
                    int xSrc = PixelsToScaleX * x / ScaledWidth;
                    _scaled_buffer[dstBase--] = _source_buffer[xSrc + sourceRow];
                }
            }
        }

        // Alpha is not processed, so the scaled frame is drawn opaque.
        g.drawRGB(_scaled_buffer, 0, ScaledWidth, 0, 0, ScaledWidth, ScaledHeight, false);
    }


    int[] checksums; // Precomputed Adler-32 checksums per module

    public static int _crc_table[] = new int[256];

    /**
     * Table-driven reflected CRC-32 with inversion on entry and exit. Start with crc 0, and pass
     * the previous result to continue over more bytes. _crc_table must already hold the 256 CRC-32
     * entries. Returns 0 when neither flag is set.
     */
    public static int updateCrc(byte[] data, int offset, int length, int crc) {
        if(GameConfig.usePngBuilder || GameConfig.useCrc32) {
            int value = ~crc;
            while (length-- != 0) {
                value = value >>> 8 ^ _crc_table[(data[offset++] ^ value) & 0xff];
            }

            return ~value;
        } else {
            return 0;
        }
    }

    /**
     * Returns the number of bytes written from out_offset. Input A B C C C D becomes 0x82 A B,
     * 0x03 C, 0x81 D: seven bytes from six. Runs start at two equal bytes, and a literal header
     * never carries count 0, so the high bit of a header tells the two kinds apart. Every 127
     * literals add one header byte, so output_data needs room for more than inp_length bytes.
     * Empty input writes nothing and returns 0.
     */
    public static int Compress_RLE8Hole(byte[] input_data, int inp_offset, int inp_length, byte[] output_data, int out_offset) {
        int ESC, COUNT, ibuffer, obuffer, iend;
        byte previous;

        if(GameConfig.useNokiaUI) {
            PackLoader.checkCondition(false, "ConvertEncoding_I256_I256RLE: Needs optimizations for sprite_useNokiaUI. Please request this!");
        }

        if (input_data == null) {
            PackLoader.checkCondition(false, "ConvertEncoding_I256_I256RLE: in array is null!");
        }
        if (output_data == null) {
            PackLoader.checkCondition(false, "ConvertEncoding_I256_I256RLE: out array is null!");
        }
        if((inp_offset + inp_length) > input_data.length) { // sanity
            PackLoader.checkCondition(false, "ConvertEncoding_I256_I256RLE: in array size does not match passed size and offset!");
        }

        // Holds the pending literals and must fit at least 127 entries.
        int[] _buf_fe = obtainIntBuffer(null);

        // Starts one before the first byte because the loop pre-increments.
        ibuffer = inp_offset-1;
        obuffer = out_offset;

        // ESC is 0 while literals are being collected in _buf_fe and 1 while a run is counted.
        // Literal blocks are written as (0x80 | count) followed by the bytes,
        // runs as count followed by the repeated byte. Both are limited to 127.
        ESC     = 0;
        COUNT   = 0;
        // The first byte never reaches the comparison with previous because COUNT is still 0, so
        // this starting value is never matched.
        previous = -1;
        iend    = inp_length;

        while(--iend>=0) {
            byte current = input_data[++ibuffer];
            if (ESC == 0) {
                if (COUNT > 0 && previous == current) {
                    // the last literal starts a run: flush the literals before it
                    int literals = COUNT - 1;
                    if (literals > 0) {
                        output_data[obuffer++] = (byte)(0x80 | literals);
                        for( int i=0, n = literals; --n>=0;) {
                            output_data[obuffer++]=(byte)_buf_fe[i++];
                        }
                    }
                    // The equal byte before this one was buffered as a literal. It moves into the
                    // run, which therefore starts at count 2.
                    ESC = 1;
                    COUNT = 0x02;
                } else {
                    if (COUNT == 0x7F) {
                        // literal block is full
                        output_data[obuffer++] = (byte)(0x80 | COUNT);
                        for( int i=0, n = COUNT; --n>=0;) {
                            output_data[obuffer++]=(byte)_buf_fe[i++];
                        }
                        COUNT = 0;
                    }
                    _buf_fe[COUNT++] = current;
                }
            } else if (previous == current && COUNT != 0x7F) {
                // A run that reaches 127 is closed by the branch below even when the byte repeats,
                // and the current byte opens a new literal block of one.
                COUNT++;
            } else {
                // the run ended
                output_data[obuffer++] = (byte)COUNT;   //first write out the count
                output_data[obuffer++] = previous;      //followed by the char
                _buf_fe[0] = current;
                ESC = 0;
                COUNT = 1;
            }
            previous = current;
        }

        if( ESC == 0 ) {
            if( COUNT>0) {//   set all data
                output_data[obuffer++] = (byte)(0x80 | COUNT );
                for( int i=0, n = COUNT; --n>=0;) {
                    output_data[obuffer++] = (byte)_buf_fe[i++];
                }
            }
        } else {
            output_data[obuffer++] = (byte)COUNT;   //first write out the count
            output_data[obuffer++] = previous;      //followed by the char
        }

        return (obuffer-out_offset);
    }

    // Copies count bytes from src into dst, one every stride bytes; returns the new source offset
    private int copyColumn(byte[] src, int srcOffset, byte[] dst, int count, int dstOffset, int stride) {
        for (int i = 0; i < count; i++) {
            dst[i * stride + dstOffset] = src[srcOffset++];
        }
        return srcOffset;
    }

    // Reads count values as signed bytes or little-endian shorts; returns the new source offset
    private int readShorts(byte[] src, int offset, short[] dst, int dstOffset, int count, boolean singleByte, boolean ignored) {
        for (int i = 0; i < count; i++) {
            short value;
            if (singleByte) {
                // A single byte is sign-extended, so 0xFF reads as -1.
                value = (short) src[offset++];
            } else {
                value = (short) ((src[offset] & 0xff) + ((src[offset + 1] & 0xff) << 8));
                offset += 2;
            }
            dst[dstOffset + i] = value;
        }
        return offset;
    }

    /**
     * Adler-32: start with adler 1 and pass the previous result to continue. Returns 0 unless
     * usePngBuilder is set.
     */
    private static long updateAdler(long adler, byte[] b, int off, int len) {
        long sum2;
        long sum1;
        long adlerResult;
        if (GameConfig.usePngBuilder) {
            sum1 = adler & 65535;
            sum2 = (adler >> 16) & 65535;

            while (len > 0) {
                // 5552 is the largest block Adler-32 can sum before sum2 must be reduced to stay
                // within 32 bits. With long sums it only bounds how often the modulo runs.
                int num = len < 5552 ? len : 5552;
                len -= num;

                while (num-- > 0) {
                    sum1 += (long)(b[off++] & 255);
                    sum2 += sum1;
                }

                // 65521 is the largest prime below 65536, the Adler-32 modulus.
                sum1 %= 65521L;
                sum2 %= 65521L;
            }

            adlerResult = (sum2 << 16) | sum1;
        } else {
            adlerResult = 0L;
        }
        return adlerResult;
    }

    private static final int getPaletteEntry(final short[] paletteEntry, int index) {
        return paletteEntry[nextIndex() * index + 1];
    }

    private Image BuildPNG8WithPal(int palette, boolean noData, int module,
                                  int width, int height, int transformation) {
        if (GameConfig.usePngBuilder) {
            // BuildPNG8 reads moduleIndex when it uses precomputed checksums, so it is set before
            // the call.
            Sprite.moduleIndex = module;
            return this.BuildPNG8(palette, noData, this.GetUncompressedData(module), width, height, transformation);
        }
        return null;
    }

    /**
     * Builds a whole PNG in pngBuffer from offset 0, overwriting earlier content. data holds one
     * palette index per pixel in rows of width. Zero width or height returns null before the
     * buffer is touched.
     */
    private Image BuildPNG8(int palette, boolean noData, byte[] data, int width, int height, int transformation) {
        if(GameConfig.usePngBuilder) {
            int iwidth;
            int iheight;

            if(GameConfig.usePrecomputedChecksums) {
                this.pngPalette = palette;
                chunkCounter = 0;
            }

            // Save current buffer offset
            int tmp_out_offset = pngOffset;

            if(width == 0 || height == 0) {
                return null;
            }

            // Rotated transformations swap rows and columns
            if(GameConfig.allowRotation && (transformation & 4) != 0) {
                // With bit 4 set the output is height pixels wide and width pixels tall; a 10x4
                // module becomes 4x10.
                iheight = width;
                iwidth = height;
            }
            else {
                iheight = height;
                iwidth = width;
            }

            // Set buffer offset to 0
            pngOffset = 0;

            // Write PNG file header
            appendToBuffer(pngSignature);

            // Begin writing PNG chunk header
            this.writeChunk(ihdrType, 13);
            // IHDR data is 13 bytes: width and height as 4-byte ints plus the five ihdrFields
            // bytes.
            writeInt(iwidth); // Write width of image in pixels
            writeInt(iheight);  // Write height of image in pixels

            // Write PNG header data (bit depth, color type, etc.)
            appendToBuffer(ihdrFields);

            // Finish the chunk
            this.finishChunk();

            if(noData) {
                // Only reserve room for the palette chunks
                if(GameConfig.useNokiaUI) {
                    // Each chunk takes 12 bytes beyond its data (length, type and CRC). PLTE needs
                    // 3 bytes per color plus 12 and tRNS one byte per color plus 12. These bytes
                    // are skipped, not written.
                    pngOffset += (this._cached_palette_shorts[palette].length * 3) + 3 * 4;
                    if (this.hasAlpha) {
                        pngOffset += this._cached_palette_shorts[palette].length + (3 * 4);
                    }
                } else {
                    pngOffset += (this._cached_palette_integers[palette].length * 3) + 3 * 4;
                    if (this.hasAlpha) {
                        pngOffset += this._cached_palette_integers[palette].length + (3 * 4);
                    }
                }

                if(GameConfig.usePrecomputedChecksums) {
                    // Counts both palette chunks even when hasAlpha is false.
                    chunkCounter++;
                    chunkCounter++;
                }
            }
            else {
                // The number colors in this palette.
                int ilength = (GameConfig.useNokiaUI) ? this._cached_palette_shorts[palette].length : this._cached_palette_integers[palette].length;
                // "PLTE" indicates this is a palette chunk, specifying the actual RGB values to use
                this.writeChunk(plteType, ilength * 3);

                for (int i = 0; i < ilength; i++) {
                    int temp = (GameConfig.useNokiaUI) ? this._cached_palette_shorts[palette][i] : this._cached_palette_integers[palette][i];

                    // Write red, green and blue as separate bytes
                    pngBuffer[pngOffset++] = (byte)((temp & 0xff0000) >>> 16);
                    pngBuffer[pngOffset++] = (byte)((temp & 0xff00) >>> 8);
                    pngBuffer[pngOffset++] = (byte)((temp & 0xff));
                }

                // Finish the chunk
                this.finishChunk();

                if (this.hasAlpha) {
                    // Begin tRNS chunk to store transparency data for each color
                    this.writeChunk(trnsType, ilength);

                    for (int i=0; i < ilength; i++) {
                        // Write the transparency value for this color
                        if (GameConfig.useNokiaUI) {
                            pngBuffer[pngOffset++] = (byte) ((this._cached_palette_shorts[palette][i] & 0xff000000) >>> 24);
                        }
                        else {
                            pngBuffer[pngOffset++] = (byte) ((this._cached_palette_integers[palette][i] & 0xff000000) >>> 24);
                        }
                    }

                    // Finish chunk
                    this.finishChunk();
                }
            }

            // One filter byte per row plus the pixels
            int data_size = (iheight*iwidth)+iheight;

            // Begin a chunk containing the uncompressed image data.
            this.writeChunk(idatType, (3+4+4) + data_size);

            // zlib header and start of a stored block
            System.arraycopy( zlibHeader, 0, pngBuffer, pngOffset, 3);
            // The IDAT length counts these 3 bytes, the 4 length bytes below and the 4-byte
            // Adler-32 written at the end, hence 3+4+4.
            pngOffset+=3;

            // stored block length and its complement
            pngBuffer[pngOffset++] = (byte)(data_size&0xff);
            // The stored block length is 16 bits, so data_size must not exceed 65535; a 64x64
            // module gives 64*64 + 64 = 4160.
            pngBuffer[pngOffset++] = (byte)((data_size&0xff00)>>8);
            pngBuffer[pngOffset++] = (byte)(~data_size&0xff);
            pngBuffer[pngOffset++] = (byte)((~data_size&0xff00)>>8);

            // The Adler-32 covers only the filtered rows starting here, not the zlib or block
            // header bytes.
            int image_data_start = pngOffset;

            int img_length = (iwidth * iheight);

            // These checks only print; the copy below still runs.
            if (img_length >= data.length) { // sanity
                PackLoader.printError("ERROR\t\t: BuildPNG8 data array too small look at, TMP_BUFFER_SIZE constant");
            }
            if(img_length + pngOffset >= pngBuffer.length) { // sanity
                PackLoader.printError("ERROR\t\t: BuildPNG8 _png_result array too small look at, PNG_BUFFER_SIZE constant");
            }

            // Execute proper transformation; each row starts with filter byte 0
            switch(transformation & 0x07) {
                case 0: // No transformation
                    for (int i = 0; i < iheight; i++) {
                        pngBuffer[pngOffset++] = (byte) 0;
                        System.arraycopy(
                                data, (i * iwidth),
                                pngBuffer, pngOffset,
                                iwidth
                        );
                        pngOffset += iwidth;
                    }
                    break;
                case 1: // Rows reversed horizontally
                    if(GameConfig.allowFlip) {
                        for (int h = 0; h < iheight; h++) {
                            int src = (h + 1) * iwidth;
                            pngBuffer[pngOffset++] = (byte) 0;
                            for (int w = 0; w < iwidth; w++) {
                                pngBuffer[pngOffset++] = data[--src];
                            }
                        }
                    }
                    break;
                case 2: // Row order reversed
                    if(GameConfig.allowFlip) {
                        for (int h = 0; h < iheight; h++) {
                            pngBuffer[pngOffset++] = (byte)0;
                            System.arraycopy(data, (iheight - h - 1) * iwidth, pngBuffer, pngOffset, iwidth);
                            pngOffset += iwidth;
                        }
                    }
                    break;
                case 3: // Both directions reversed
                    if(GameConfig.allowFlip) {
                        for (int h = 0; h < iheight; h++) {
                            int src = (iheight - h) * iwidth;
                            pngBuffer[pngOffset++] = (byte)0;
                            for (int w = 0; w < iwidth; w++) {
                                pngBuffer[pngOffset++] = data[--src];
                            }
                        }
                    }
                    break;
                case 4: // Rows and columns swapped, columns reversed
                    if(GameConfig.allowRotation) {
                        // In the rotated cases source rows are iheight long, the module's original
                        // width, so data[r * iheight + c] is original row r, column c.
                        for (int h = 0; h < iheight; h++) {
                            pngBuffer[pngOffset++] = (byte) 0;
                            for (int w = 0; w < iwidth; w++) {
                                pngBuffer[pngOffset++] = data[(iwidth - 1 - w) * iheight + h];
                            }
                        }
                    }
                    break;
                case 5: // Rows and columns swapped, both reversed
                    if(GameConfig.allowRotation && GameConfig.allowFlip) {
                        for (int h = 0; h < iheight; h++) {
                            pngBuffer[pngOffset++] = (byte) 0;
                            for(int w = 0; w < iwidth; w++){
                                pngBuffer[pngOffset++] = data[(iwidth - 1 - w) * iheight + (iheight - 1 - h)];
                            }
                        }
                    }
                    break;
                case 6: // Rows and columns swapped
                    if(GameConfig.allowRotation && GameConfig.allowFlip) {
                        for (int h = 0; h < iheight; h++) {
                            pngBuffer[pngOffset++] = (byte) 0;
                            for (int w = 0; w < iwidth; w++) {
                                pngBuffer[pngOffset++] = data[w * iheight + h];
                            }
                        }
                    }
                    break;
                case 7: // Rows and columns swapped, rows reversed
                    if(GameConfig.allowRotation && GameConfig.allowFlip) {
                        for (int h = 0; h < iheight; h++) {
                            pngBuffer[pngOffset++] = (byte) 0;
                            for (int w = 0; w < iwidth; w++) {
                                pngBuffer[pngOffset++] = data[w * iheight + (iheight - 1 - h)];
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

            // Adler-32 of the image data, computed or precomputed
            if(GameConfig.usePrecomputedChecksums) {
                // Bit 0x2000000 in flags forces the stored checksum for this module even when
                // computeChecksums is set.
                if(GameConfig.computeChecksums && (this.flags & 0x2000000) == 0) {
                    writeInt((int) updateAdler(1L, pngBuffer, image_data_start, data_size));
                } else {
                    // Indexed by moduleIndex, which BuildPNG8WithPal sets; a direct call uses the
                    // index of the last module built through it.
                    writeInt(this.checksums[moduleIndex]);
                }
            } else {
                writeInt((int) updateAdler(1L, pngBuffer, image_data_start, data_size));
            }
            this.finishChunk();

            appendToBuffer(iendChunk);

            // pngOffset now equals the total PNG length.
            return PackLoader.toImage(pngBuffer, 0, pngOffset);
        }
        return null;
    }

    /**
     * Fills a row-major ARGB array targetWidth wide, cut to both the target and the static clip
     * rectangle. Alpha 0 changes nothing, and alpha 255 overwrites whatever blendMode is.
     * Otherwise blendMode 0 mixes into the target and leaves it opaque, and any other value
     * composites with the target's own alpha.
     */
    static void FillRectARGB(int[] target, int targetWidth, int targetHeight, int blendMode,
                             int x, int y, int width, int height, int color) {
        if (target == null) {
            PackLoader.checkCondition(false, "FillRectARGB: Target is null!");
        }
        if (target.length < targetWidth * targetHeight) {
            PackLoader.checkCondition(false, "FillRectARGB: Target array is smaller than the dimensions indicate!");
        }
        if (width > 0 && height > 0) {
            // Clip against the target and the clip rectangle
            int left;
            if (x > 0) {
                left = x;
            } else {
                left = 0;
            }
            int right;
            if (x + width < targetWidth) {
                right = x + width;
            } else {
                right = targetWidth;
            }
            int top;
            if (y > 0) {
                top = y;
            } else {
                top = 0;
            }
            int bottom = targetHeight;
            if (y + height < targetHeight) {
                bottom = y + height;
            }
            // The clip rectangle is in target coordinates and narrows the bounds already cut to
            // the target.
            if (left <= clipX) {
                left = clipX;
            }
            if (right >= clipX + clipWidth) {
                right = clipX + clipWidth;
            }
            if (top <= clipY) {
                top = clipY;
            }
            if (bottom >= clipY + clipHeight) {
                bottom = clipY + clipHeight;
            }
            // An empty span with left equal to right, or top equal to bottom, passes but writes
            // nothing.
            if (left <= right && top <= bottom) {
                int alpha = color >> 24 & 0xff;
                if (alpha != 0) {
                    int spanWidth = right - left;
                    int rows = bottom - top;
                    int rowSkip = targetWidth - spanWidth;
                    // Starts one before the first pixel because each write pre-increments pos.
                    // rowSkip then moves from the end of one span to just before the next.
                    int pos = targetWidth * top + left - 1;
                    if (alpha == 255) {
                        // Opaque color: plain fill
                        while (--rows >= 0) {
                            int n = spanWidth;
                            while (--n >= 0) {
                                pos++;
                                target[pos] = color;
                            }
                            pos += rowSkip;
                        }
                    } else {
                        // Red and blue blend together in one int and green separately; the masks
                        // keep the channels apart. For one channel, target 200 under color 100 at
                        // alpha 128 (inverse 127) gives ((200 - 100) * 127 >> 8) + 100 = 149.
                        int colorRB = 0xff00ff & color;
                        int colorG = 0xff00 & color;
                        int inverse = 255 - alpha;
                        if (blendMode == 0) {
                            // Blend onto the target, result is opaque
                            while (--rows >= 0) {
                                int n = spanWidth;
                                while (--n >= 0) {
                                    pos++;
                                    target[pos] = 0xff000000 | (((target[pos] & 0xff00ff) - colorRB) * inverse >> 8) + colorRB & 0xff00ff
                                            | (((target[pos] & 0xff00) - colorG) * inverse >> 8) + colorG & 0xff00;
                                }
                                pos += rowSkip;
                            }
                        } else {
                            // Blend taking the target's own alpha into account
                            while (--rows >= 0) {
                                int n = spanWidth;
                                while (--n >= 0) {
                                    pos++;
                                    int dstAlpha = target[pos] >> 24 & 0xff;
                                    if (dstAlpha == 0) {
                                        target[pos] = color;
                                        continue;
                                    }
                                    if (dstAlpha == 255) {
                                        target[pos] = 0xff000000
                                                | (((target[pos] & 0xff00ff) - colorRB) * inverse >> 8) + colorRB & 0xff00ff
                                                | (((target[pos] & 0xff00) - colorG) * inverse >> 8) + colorG & 0xff00;
                                        continue;
                                    }
                                    // Target alpha 128 and color alpha 128 give (65025 - 127*127)
                                    // >> 8 = 191. With both alphas within 1..254, the result stays
                                    // between 1 and 253.
                                    int outAlpha = 65025 - (255 - dstAlpha) * (255 - alpha) >> 8;
                                    if (outAlpha == 0) {
                                        target[pos] = 0;
                                        continue;
                                    }
                                    // Target channels are weighted by their alpha times the part
                                    // the color leaves uncovered, color channels by alpha, then
                                    // divided by the new alpha. Red 200 under red 100, both alphas
                                    // 128, gives ((200 * 16256 >> 8) + 100 * 128) / 191 = 133.
                                    int dstWeight = dstAlpha * (255 - alpha);
                                    int red = (((target[pos] >> 16 & 0xff) * dstWeight >> 8) + (color >> 16 & 0xff) * alpha) / outAlpha;
                                    int green = (((target[pos] >> 8 & 0xff) * dstWeight >> 8) + (color >> 8 & 0xff) * alpha) / outAlpha;
                                    int blue = ((dstWeight * (target[pos] & 0xff) >> 8) + (color & 0xff) * alpha) / outAlpha;
                                    // Keeps each channel within one byte before packing.
                                    if (red > 255) {
                                        red = 255;
                                    }
                                    if (green > 255) {
                                        green = 255;
                                    }
                                    if (blue > 255) {
                                        blue = 255;
                                    }
                                    target[pos] = blue | (outAlpha << 24 | red << 16 | green << 8);
                                }
                                pos += rowSkip;
                            }
                        }
                    }
                }
            }
        }
    }

}

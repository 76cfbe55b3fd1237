/*
 * Scales a back buffer's pixels into an ARGB array and draws it, computes CRC and Adler checksums,
 * packs 8-bit palette indices into runs, and builds indexed-colour PNG byte streams that are
 * turned into images. It also keeps a per-frame sprite cache whose entries are evicted round-robin
 * across instances, and fills alpha-blended rectangles clipped to a static clip rectangle. Almost
 * all working state is static and shared: the pixel arrays, the scaling sizes, the temp buffers
 * set through setBuffer, and the PNG buffer with its write position. Every buildPng call therefore
 * rewrites argbBuffer from position 0, in the order signature, IHDR, PLTE and tRNS, IDAT, IEND.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr320;

public class GLDrawer {

    /**
     * Filled from the buffer with bufferWidth*bufferHeight pixels, one row after another;
     * dstPixels must hold scaledWidth*scaledHeight entries.
     */
    public static int[] sourcePixels;       // source
    public static int[] dstPixels;          // destination

    // PNG file signature and chunk types
    protected static final byte[] pngSignature = {-119, 80, 78, 71, 13, 10, 26, 10};
    protected static final byte[] chunkIhdr = {73, 72, 68, 82};
    protected static final byte[] chunkPlte = {80, 76, 84, 69};
    protected static final byte[] chunkTrns = {116, 82, 78, 83};
    protected static final byte[] chunkIdat = {73, 68, 65, 84};
    // IHDR tail: 8 bit depth, indexed colour, default compression, filter and interlace
    protected static final byte[] ihdrIndexedTail = {8, 3, 0, 0, 0};
    // empty IEND chunk with its CRC
    protected static final byte[] chunkIend2 = {0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
    // zlib header followed by the header byte of a final stored block
    static final byte[] zlibHeader = {120, -100, 1};

    /**
     * Read by updateCrc, indexed by the low byte of the running value XORed with the next data
     * byte, so it needs one entry for each of the 256 byte values.
     */
    public static int[] crcTable = new int[256];

    // multi-sprite cache
    static short[][] cacheKeys;
    /**
     * For each cache class, cacheKeys is a ring of packed (frame << 10 | slot) keys and
     * cacheCursor is the ring position to overwrite next. cacheSizes is the ring length, and
     * cacheOwners records which instance holds each entry so that instance's slot can be cleared
     * on eviction.
     */
    static int[] cacheCursor;
    static int[] cacheSizes;
    static GLDrawer[][] cacheOwners;

    int frameIndex;
    int spriteFlags;
    /**
     * Per-palette colour tables, read by buildPng with alpha in the top byte and red, green and
     * blue in the lower three bytes.
     */
    short[][] palettes16;
    int[][] intCache;
    /**
     * Indexed by pngModuleIndex, and written in place of a computed Adler value as the IDAT
     * trailer when spriteFlags bit 0x2000000 is set.
     */
    int[] blockFlags;
    /**
     * First index into cache16, cacheSlots and intCache2, and the frame part of every key cachePut
     * writes.
     */
    int currentFrame;
    /**
     * When true, buildPng writes or skips a tRNS chunk with one alpha byte per palette colour.
     */
    boolean hasAlpha;
    /**
     * Bit 0 decides whether cachePut stores into cacheSlots (bit clear) or copies into intCache2
     * (bit set).
     */
    int cacheFlags;
    short[][][] cache16;
    int[][][] intCache2;
    BackBuffer[][] cacheSlots;
    /**
     * Selects this instance's ring in the static cache arrays; cachePut only acts when it is 0 or
     * more, so the default -1 turns caching off.
     */
    int cacheIndex = -1;

    static void scaleAndBlitBufferPlaceholder() {
    }

    /**
     * Reads the buffer into sourcePixels, fills dstPixels at scaledWidth x scaledHeight by
     * nearest-neighbour sampling, and draws the result at 0,0. There are three paths: an exact 2x
     * path, a power-of-two shift path and a general integer-division path. The scaled and buffer
     * sizes and both pixel arrays must be set before the call.
     */
    public static void scaleAndBlitBuffer(GameGraphics g, BackBuffer buffer) {

        if (0 != 0 && 0 != 0)
        {
        	if (scaledWidth == 0 && scaledHeight == 0)
        	{
        		GameUtils.logText("ScaleAndBlitBuffer: Must call InitBufferScaling before this will work!");
        	}
        	else if (buffer == null)
        	{
        		GameUtils.logText("ScaleAndBlitBuffer: Incoming buffer is null!");
        	}
        	else
        	{
             int pos = 0;
             int offset = 0;
             int row;
             int col;

        	   // retrieve the image data from the buffer
        	   GameUtils.getRgbData(buffer, sourcePixels, 0, bufferWidth, 0, 0, bufferWidth, bufferHeight);

        	  if (scaleByShift)
              {
                 // exact double size: every source pixel fills a 2x2 block
    	        if ((scaleShiftX == 1) && (scaleShiftY == 1))
                  {

                      // pos writes the even output row while outputPos writes the odd row one
                      // pitch ahead. With bufferWidth 3 (pitch 6), source pixel 0 lands at 0, 1, 6
                      // and 7. After a source row, pos is 6 and outputPos is 12; adding pitch
                      // moves them to 12 and 18, which skips the row the other cursor has already
                      // filled.
                      final int size = bufferWidth * bufferHeight;
                      final int pitch = (bufferWidth << 1);
                      int repeat = bufferWidth;
                      int outputPos = pitch;
                      int inputPos = 0;
                      // dstPixels must hold 4*size entries, because every source pixel writes four
                      // of them.
                      while (inputPos < size)
                      {

                            int value = sourcePixels[inputPos++];
                            dstPixels[pos++] = value;
                            dstPixels[pos++] = value;
                            dstPixels[outputPos++] = value;
                            dstPixels[outputPos++] = value;

                            if (--repeat == 0)
                      	    {
                                outputPos = outputPos + pitch;
                                repeat = bufferWidth;
                                pos = pos + pitch;
                            }

                      }
                  }
    			  else
    			  {
                      // Each output row and column maps to a source index by shifting right. With
                      // scaleShiftX 2, output columns 0 to 3 all read source column 0. Rows run
                      // from last to first, and dst starts at the last pixel of each row.
                      for (row = scaledHeight - 1; row >= 0; --row)
    					{
    			                    offset  = ((row >> scaleShiftY) * bufferWidth);
    			                    int dst = ((row + 1) * scaledWidth) - 1;

    			                    for (col = scaledWidth - 1; col >= 0; --col, --dst)
    			                    {
    			                        dstPixels[dst] = sourcePixels[offset + (col >> scaleShiftX)];
    			                    }

    					}
			      }


              }
              else
              {

            	  for (row = scaledHeight - 1; row >= 0; --row)
	  					{
	    			                    // The source index is the output index times the buffer
	    			                    // size divided by the scaled size, rounded down. With
	    			                    // bufferWidth 240 and scaledWidth 320, column 319 reads
	    			                    // 239 and column 4 reads 3, so some source columns are
	    			                    // used twice.
	    			                    offset  = (((row * bufferHeight) / scaledHeight) * bufferWidth);
	    			                    int dst = ((row + 1) * scaledWidth) - 1;

	    			                    for (col = scaledWidth - 1; col >= 0; --col, --dst)
	    			                    {
	    			                        dstPixels[dst] = sourcePixels[offset + ((col * bufferWidth) / scaledWidth)];
	    			                    }

	  					}
              }

              // draw the scaled pixels
              g.drawArgbArray(dstPixels, 0, scaledWidth, 0, 0, scaledWidth, scaledHeight, false);

        	}
        }
        else
        {

            GameUtils.logText("ScaleAndBlitBuffer: Must set useSoftwareDoubleBuffer and useSoftwareDoubleBufferScaling to TRUE!");
        }

    }

    // CRC-32 over length bytes of buffer, continuing from crc
    public static int updateCrc(byte[] buffer, int offset, int length, int crc) {
        if (0 != 0 || 1 != 0) {
            // The running value is complemented on entry and on exit, so a returned result can be
            // passed back as crc to extend the checksum over more bytes. This gives the same value
            // as one call over all of them, and a length of 0 returns crc unchanged.
            int c  = ~crc;
            while ( length-- != 0 )
                c = (c >>> 8) ^ crcTable[ (c ^ buffer[offset++]) & 0x0ff ];
            return ~c;
        }
        return 0;
    }

    // Packs 8 bit indices into runs: a count byte with bit 7 set is followed by that many
    // literal bytes, a count byte without it is followed by one byte repeated that many times.
    public static int convertEncodingI256ToRle(byte[] source, int sourceOffset, int sourceLength,
                                               byte[] target, int targetOffset) {
        if (0 != 0) {
            GameUtils.checkCondition(false, "ConvertEncoding_I256_I256RLE: Needs optimizations for sprite_useNokiaUI. Please request this!");
        }
        if (source == null) {
            GameUtils.checkCondition(false, "ConvertEncoding_I256_I256RLE: in array is null!");
        }
        if (target == null) {
            GameUtils.checkCondition(false, "ConvertEncoding_I256_I256RLE: out array is null!");
        }
        if (sourceOffset + sourceLength > source.length) {
            GameUtils.checkCondition(false, "ConvertEncoding_I256_I256RLE: in array size does not match passed size and offset!");
        }
        // Holds the pending literal bytes. No block ever grows past 127, so each count fits in 7
        // bits and bit 7 is free to mark literal blocks.
        int[] literals = getTempIntBuffer((int[]) null);
        // Starts one before the first byte because the position is incremented at the top of each
        // pass.
        int sourcePos = sourceOffset - 1;
        int targetPos = targetOffset;
        boolean inRun = false;
        int count = 0;
        byte previous = -1;
        while (--sourceLength >= 0) {
            sourcePos++;
            byte current = source[sourcePos];
            if (!inRun) {
                // The earlier copy of this byte was already queued as a literal, so only count-1
                // literals are flushed and the run starts at 2. For 5 7 7 7 9 the output is 81 05
                // 03 07 81 09, and the method returns 6.
                if (previous == current) {
                    // the last literal starts a run: flush the literals before it
                    int literalCount = count - 1;
                    if (literalCount > 0) {
                        target[targetPos] = (byte) (literalCount | 0x80);
                        int j = -1;
                        do {
                            targetPos++;
                            j++;
                            target[targetPos] = (byte) literals[j];
                        } while (--literalCount > 0);
                        targetPos++;
                    }
                    inRun = true;
                    count = 2;
                } else {
                    int next;
                    // A full literal block of 127 is written out, and the current byte starts a
                    // new block.
                    if (count == 127) {
                        target[targetPos] = (byte) (count | 0x80);
                        int j = -1;
                        do {
                            targetPos++;
                            j++;
                            target[targetPos] = (byte) literals[j];
                        } while (--count > 0);
                        targetPos++;
                        next = 0;
                    } else {
                        next = count;
                    }
                    count = next + 1;
                    literals[next] = current;
                }
            } else if (previous == current && count != 127) {
                count++;
            } else {
                target[targetPos++] = (byte) count;
                target[targetPos++] = previous;
                literals[0] = current;
                inRun = false;
                count = 1;
            }
            previous = current;
        }
        // Flushes whatever is pending at the end. Empty input writes nothing and returns 0. The
        // return value is the number of bytes written to target.
        if (!inRun) {
            if (count > 0) {
                target[targetPos] = (byte) (count | 0x80);
                int j = -1;
                do {
                    targetPos++;
                    j++;
                    target[targetPos] = (byte) literals[j];
                } while (--count > 0);
                targetPos++;
            }
        } else {
            target[targetPos++] = (byte) count;
            target[targetPos++] = previous;
        }
        return targetPos - targetOffset;
    }

    // copies count bytes into every stride-th slot of target, returns the new source position
    private int copyStrided(byte[] source, int sourcePos, byte[] target, int count, int targetOffset, int stride) {
        int i = 0;
        while (i < count) {
            target[i * stride + targetOffset] = source[sourcePos];
            i++;
            sourcePos++;
        }
        return sourcePos;
    }

    // reads count values, one signed byte or two little endian bytes each, returns the new source position
    private int readShorts(byte[] source, int sourcePos, short[] target, int targetOffset, int count,
                           boolean singleByte, boolean ignored) {
        for (int i = 0; i < count; i++) {
            short value;
            // A single-byte value keeps its sign, so 0xFF becomes -1.
            if (singleByte) {
                value = (short) source[sourcePos++];
            } else {
                // The low byte comes first: bytes 0x34, 0x12 give 0x1234. Values above 0x7FFF wrap
                // to negative shorts through the cast.
                value = (short) ((source[sourcePos] & 0xff) + ((source[sourcePos + 1] & 0xff) << 8));
                sourcePos += 2;
            }
            target[i + targetOffset] = value;
        }
        return sourcePos;
    }

    private static final int indexShort(short[] array, int index) {
        // Reads element getStride()*index + 1 and widens it to int with its sign.
        return array[ (getStride()*index) + 1 ];
    }

    static private long adler32(long adler, byte[] buf, int offset, int len) {
        if (0 != 0)
            {
                long BASE = 65521L; /* largest prime smaller than 65536 */
                long NMAX = 5552;
                //    NMAX is the largest n such that 255n(n+1)/2 + (n+1)(BASE-1) <= 2^32-1

                int k;
                // s1 is the low half and s2 the high half of the running value; buildPng passes 1
                // as the starting value.
                long s1 = (adler & 0xffff);
                long s2 = ((adler >> 16) & 0xffff);

                while(len > 0) {
                  k = len < NMAX ? len : (int)NMAX;
                  len -= k;
                  while(k-- > 0) {
                    s1 += (long)(buf[offset++] & 0xff);
                    s2 += s1;
                  }
                  s1 %= BASE;
                  s2 %= BASE;
                }
                // Packs s2 above s1. Starting from 1, the single byte 0x01 gives s1 = 2 and s2 =
                // 2, so the result is 0x00020002.
                return (s2 << 16) | s1;
             }
             return 0;
    }

    private BackBuffer buildPngFromIndex(int index, boolean paletteReserved, int moduleIndex, int width, int height, int flags) {

        if (!(0 != 0))
            return null;

        // Stored in the static field so that buildPng can look up blockFlags for this module when
        // it writes the checksum.
        pngModuleIndex = moduleIndex;
        return buildPng(index, paletteReserved, decodeImageBytes(moduleIndex), width, height, flags );
    }

    private BackBuffer buildPng(int index, boolean paletteReserved, byte[] data, int width, int height, int flags) {

        if (!(0 != 0))
            return null;

        if (0 != 0) {
            frameIndex = index;
            chunkCount = 0;
        }
        int size = pngLength;

        // Sanity check
        if ((width == 0) || (height == 0))
            return null;

        // transposed orientations swap width and height
        if ((1 != 0) && ((flags & 4) != 0)) {
            // Swaps the two values without a temporary: width 3 and height 5 become 8 and 3, then
            // 5 and 3. From here on, height is the length of a stored source row.
            width  += height;
            height = width - height;
            width  -= height;
        }

        // Restarts the shared output at position 0, which overwrites any earlier PNG; the finished
        // image is argbBuffer from 0 to pngLength.
        pngLength = 0;
        appendToBuffer(pngSignature);        //  8 bytes
        // The IHDR data is 13 bytes: 4 for width, 4 for height, and the 5 tail bytes.
        setStart(chunkIhdr, 13);
        writeInt(width);
        writeInt(height);
        appendToBuffer(ihdrIndexedTail);     // +  5 bytes
        flushCrcBlock();

        // With the palette reserved, the write position only advances past PLTE (3 bytes per
        // colour plus 12 for length, type and CRC) and tRNS (1 per colour plus 12). The bytes at
        // those positions must already hold these chunks for a palette of the same size. For 16
        // colours with alpha this skips 60 + 28 bytes.
        if (paletteReserved) {
            // only step over the PLTE and tRNS chunks
            if (0 != 0) {
                pngLength += palettes16[index].length * 3 + 12;
                if (hasAlpha)
                    pngLength += palettes16[index].length + 12;
            } else {
                pngLength += intCache[index].length * 3 + 12;
                if (hasAlpha)
                    pngLength += intCache[index].length + 12;
            }
            if (0 != 0) {
                chunkCount++;
                chunkCount++;
            }
        }
        else {
            int length;
            if (0 != 0)
                length = palettes16[index].length;
            else
                length = intCache[index].length;
            setStart(chunkPlte, 3 * length);

            for (int i = 0; i < length; i++) {
                int color;
                if (0 != 0)
                    color = palettes16[index][i];
                else
                    color = intCache[index][i];
                // Each colour becomes red, green and blue bytes taken from bits 16-23, 8-15 and
                // 0-7; the top byte goes to tRNS below.
                argbBuffer[pngLength++] = (byte)((color & 0x00ff0000) >>> 16);
                argbBuffer[pngLength++] = (byte)((color & 0x0000ff00) >>> 8);
                argbBuffer[pngLength++] = (byte) (color & 0x000000ff);
            }
            flushCrcBlock();
            if (hasAlpha) {
                setStart(chunkTrns, length);

                for (int i = 0; i < length; i++) {
                    if (0 != 0)
                        argbBuffer[pngLength++] = (byte)((palettes16[index][i] & 0xff000000) >>> 24);
                    else
                        argbBuffer[pngLength++] = (byte)((intCache[index][i] & 0xff000000) >>> 24);
                }
                flushCrcBlock();
            }
        }

        // one filter byte per row, stored without compression
        int len = width * height + height;
        // The IDAT data holds the 3 zlib and block header bytes, 4 length bytes, len payload bytes
        // and 4 Adler bytes, which gives len + 11. With width 4 and height 2, len is 10.
        setStart(chunkIdat, len + 8 + 3);

        System.arraycopy(zlibHeader, 0, argbBuffer, pngLength, 3);
        pngLength += 3;

        // A stored block carries its length in little-endian order, followed by the bitwise
        // complement of it. Only the low 16 bits are written, so a single block holds at most
        // 65535 bytes; a 100 x 100 sprite needs 10100.
        argbBuffer[pngLength++] = (byte) (len & 0x0FF);
        argbBuffer[pngLength++] = (byte) ((len & 0x0FF00) >> 8);
        argbBuffer[pngLength++] =  (byte)(~len & 0x0FF);
        argbBuffer[pngLength++] =  (byte)((~len & 0x0FF00) >> 8);
        final byte zeroByteLine = (byte) 0;
        // Marks where the row data starts, so the Adler checksum covers only the filter bytes and
        // the pixel indices.
        int offset = pngLength;

        // Both size checks only log a message and then go on writing.
        if ( height * width >= data.length ) { GameUtils.logText("ERROR\t\t: BuildPNG8 data array too small look at, TMP_BUFFER_SIZE constant"); }
        if ( height * width + (pngLength) >= argbBuffer.length ) { GameUtils.logText("ERROR\t\t: BuildPNG8 _png_result array too small look at, PNG_BUFFER_SIZE constant"); }

        // write to data
        int i, j, pos;
        // The low three bits choose the pixel order. 1 reverses each row, 2 reverses the row
        // order, and 3 does both. From 4 upward the source is read across its rows instead: 4
        // takes output column i from source row width-1-i; 5 also reverses row j; 6 reads source
        // row i directly; 7 reads row i with j reversed.
        switch ( flags & 7) {
            case 0:
                // Normal
                for (j = 0; j < height; j++) {
                    argbBuffer[pngLength++] = zeroByteLine;
                    System.arraycopy(data, j * width, argbBuffer, pngLength, width);
                    pngLength += width;
                }
                break;
            case 1:
                if ( 1 != 0 )
                {
                    for (j = 0; j < height; j++) {
                        pos = (j + 1) * width ;
                        argbBuffer[pngLength++] = zeroByteLine;
                        for ( i = width ; i != 0 ; i--    ) {
                            argbBuffer[pngLength++] = data[--pos];
                        }
                    }
                }
                break;
            case 2:
                if ( 1 != 0 )
                {
                    for (j = 0; j < height; j++) {
                        argbBuffer[pngLength++] = zeroByteLine;
                        System.arraycopy(data, (height - j - 1) * width, argbBuffer, pngLength, width);
                        pngLength += width;
                    }
                }
                break;
            case 3:
                if ( 1 != 0 )
                {
                    for (j = 0; j < height; j++) {
                        pos = (height - j) * width;
                        argbBuffer[pngLength++] = zeroByteLine;
                        for ( i = width ; i != 0 ; i--    ) {
                            argbBuffer[pngLength++] = data[--pos];
                        }
                    }
                }
                break;
            case 4:
                if ( 1 != 0 )
                {
                    // the source is stored column by column
                    for (j = 0; j < height; j++) {
                        argbBuffer[pngLength++] = zeroByteLine;
                        for (i = 0; i < width; i++) {
                            // For a source 3 wide and 2 high the output is 2 wide and 3 high;
                            // output pixel (0,0) reads data[3], the first pixel of the last source
                            // row.
                            argbBuffer[pngLength++] = data[(((width - 1 - i) * height) + j ) ];
                        }
                    }
                }
                break;
            case 5:
                if ( 1 != 0 && 1 != 0 )
                {
                    for (j = 0; j < height; j++) {
                        argbBuffer[pngLength++] = zeroByteLine;
                        for (i = 0; i < width; i++) {
                            argbBuffer[pngLength++] = data[(((width - 1 - i) * height) + (height - 1 - j)) ];
                        }
                    }
                }
                break;
            case 6:
                if ( 1 != 0 && 1 != 0 )
                {
                    for (j = 0; j < height; j++) {
                        argbBuffer[pngLength++] = zeroByteLine;
                        for (i = 0; i < width; i++) {
                            argbBuffer[pngLength++] = data[(i * height) + j ];
                        }
                    }
                }
                break;
            case 7:
                if ( 1 != 0 && 1 != 0 )
                {
                    for (j = 0; j < height; j++) {
                        argbBuffer[pngLength++] = zeroByteLine;
                        for (i = 0; i < width; i++) {
                            argbBuffer[pngLength++] = data[(i * height) + (height - (j + 1))];
                        }
                    }
                }
                break;
            default:
                break;
        }

        if (0 != 0) {
            // flag 0x2000000 selects the stored checksum of the module
            if (1 != 0 && (spriteFlags & 0x2000000) == 0)
                writeInt( (int)adler32(1L, argbBuffer, offset, len));
            else
                writeInt(blockFlags[pngModuleIndex]);
        } else {
            // The Adler value starts at 1 and runs over len bytes from offset, which means every
            // filter byte and pixel index.
            writeInt( (int)adler32(1L, argbBuffer, offset, len));
        }
        flushCrcBlock();

        appendToBuffer(chunkIend2);

        return GameUtils.createImage(argbBuffer, 0, pngLength);
    }


    // Place an image in the cache, replacing the oldest entry of the cache class
    private void cachePut(int index, int length, Object data)
    {
        // Only acts when this instance has a cache class and the target slot is still empty, so a
        // filled slot is never replaced here.
        if ((0 != 0) && cacheIndex >= 0 &&
                ((0 != 0) ? cache16[currentFrame][index] == null :
                (0 == 0) && ((1 == 0) || (cacheFlags & 1) == 0) ? cacheSlots[currentFrame][index] == null
                                                               : intCache2[currentFrame][index] == null))
        {
                // The ring entry at the cursor is the oldest one, and it is evicted to make room.
                int next = cacheCursor[cacheIndex];
                short key = cacheKeys[cacheIndex][next];
                // key: frame in the high bits, slot in the low 10 bits
                int frame  = key >> 10;
                int slot = key & 0x3ff;

                // Negative keys clear no owner slot.
                if (key >= 0)
                {
                    GLDrawer owner = cacheOwners[cacheIndex][next];

                    // Clearing the evicted owner's slot leaves that slot empty for its owner.
                    if (owner != null)
                    {
                        if ((0 != 0))
                            owner.cache16[frame][slot] = null;
                        else if ((0 == 0) && ((1 == 0) || (cacheFlags & 1) == 0))
                            owner.cacheSlots[frame][slot] = null;
                        else
                            owner.intCache2[frame][slot] = null;
                    }
                }

                // Only slots 0 to 1023 fit in the low 10 bits; index 5 in frame 3 gives 3077.
                short newKey = (short) ((index & 0x3ff) + (currentFrame << 10));

                cacheKeys    [cacheIndex][next] = newKey;
                cacheOwners  [cacheIndex][next] = this;
                // The cursor wraps modulo the ring size, so a ring of 4 overwrites its entries 0,
                // 1, 2, 3, 0 in turn.
                cacheCursor  [cacheIndex] = (cacheCursor[cacheIndex] + 1) % cacheSizes[cacheIndex];


                if ((0 != 0))
                {
                    // The array is reallocated only when its length differs; otherwise the
                    // existing one is reused, and length elements are copied in.
                    if ((cache16 [currentFrame][index] == null) ||
                            (cache16[currentFrame][index].length != length))
                        cache16 [currentFrame][index] = new short[length];

                    short[] source = (short[]) data;
                    short[] target = cache16[currentFrame][index];
                    for (int i = 0; i < length; i++)
                        target[i] = source[i];
                }
                else if ((0 == 0) && ((1 == 0) || (cacheFlags & 1) == 0))
                {

                    // Stores the reference itself, so later changes to data show through the
                    // cache.
                    cacheSlots[currentFrame][index] = (BackBuffer)data;
                }
                else
                {
                    if ((intCache2[currentFrame][index] == null) ||
                            (intCache2[currentFrame][index].length != length))
                        intCache2[currentFrame][index] = new int[length];

                    System.arraycopy((int[]) data, 0, intCache2[currentFrame][index], 0, length);
                }
        }

    }

    private final void cacheStore(int index, Object buffer) {
        // Passes length 0, which only the array-copying branches of cachePut use.
        cachePut(index, 0, buffer);
    }


 /**
  * argbBuffer is the shared PNG output; it must exceed width*height plus the headers, and the
  * check in buildPng only logs when it does not. pngLength is the write position, and at the end
  * it is the PNG size.
  */
 static byte[] argbBuffer;
 static int pngLength;
 static int pngModuleIndex;
 static int chunkCount;


  public static void setBuffer(Object buf) {
		// Chooses the target field by runtime type. Any other type is cast to byte[] and so fails
		// at runtime, while null passes the cast and sets tempByteBuffer to null.
		if (buf instanceof int[]) {
			tempIntBuffer = (int[]) buf;
		} else if(buf instanceof short[]) {
			shortBuffer = (short[])buf;
		} else {
			tempByteBuffer = (byte[])buf;
		}

	}

	// these buffers are used internally by the engine
	static int[] tempIntBuffer;
	static short[] shortBuffer;
	static byte[] tempByteBuffer;

    // clip rectangle used by fillRectArgb
	public static int clipX;
	public static int clipY;
	public static int clipWidth;
	public static int clipHeight;

	// shift amounts of the power of two scaling
	public static int scaleShiftX;
	public static int scaleShiftY;

	// size of the scaled output
	public static int scaledWidth;
	public static int scaledHeight;

	// size of the software buffer
	public static int bufferWidth;
	public static int bufferHeight;

    public static boolean scaleByShift;


  /**
   * pixels is a row-major array width pixels wide. The rectangle is cut down to the array, then to
   * the clip rectangle, and is then filled solid or blended depending on the colour's alpha.
   */
  static void fillRectArgb(int[] pixels, int width, int height,
          int mode, int xCord, int yCord, int w, int h, int color) {

        if ( pixels == null )
        {  GameUtils.checkCondition(false,"FillRectARGB: Target is null!"); }

        if ( pixels.length < width * height )
        {   GameUtils.checkCondition(false,"FillRectARGB: Target array is smaller than the dimensions indicate!");  }



      if (w <= 0 || h <= 0)

        return;

        // Intersects the rectangle with the array bounds first, then with the clip rectangle on
        // the lines below.
        int startx = (xCord > 0) ? xCord : 0;
        int endx = (xCord + w < width) ? xCord + w : width;
        int starty = (yCord > 0) ? yCord : 0;
        int endy = (yCord + h < height) ? yCord + h : height;

        if (startx <= clipX) startx = clipX;
        if (endx >= clipX + clipWidth) endx = clipX + clipWidth;
        if (starty <= clipY) starty = clipY;
        if (endy >= clipY + clipHeight) endy = clipY + clipHeight;

        // An empty width or height still passes this test, but the loops then run zero times.
        if (startx > endx || starty > endy)
            return;
        int alpha = (color >> 24) & 0xFF;
        // A colour with alpha 0 leaves the pixels untouched.
        if (alpha == 0)
            return;
        int width1 = endx - startx;
        int height1 = endy - starty;
        // l is the step from the end of one filled span to the start of the next, and k starts one
        // before because every write pre-increments. With width 10, startx 2, starty 1 and width1
        // 3, it writes 12 to 14 and then continues at 22.
        int l = width - width1;
	     int k =  width * starty + startx - 1 ;
        if (alpha == 255) {
            for (int y = height1; --y >= 0; k += l)
                for (int x = width1; --x >= 0;)
                    pixels[++k] = color;

        } else {
        	// Red and blue are packed together in 0x00FF00FF so that one multiply blends both;
        	// green is blended on its own.
        	int ar0 = color & 0x00FF00FF;
            int ag0 = color & 0x0000FF00;
            if (mode == 0)
            {
               int alpha_inv = 255 - alpha;
               for (int y = height1; --y >= 0; k += l) {
                    for (int x = width1;  --x >= 0;)
                    {

                    	int pix=pixels[++k];
            		    int ar1 = pix & 0x00FF00FF;
            		    int ag1 = pix & 0x0000FF00;


                    	// Each channel becomes colour plus (pixel - colour)*(255-alpha)/256, and
                    	// the result is fully opaque. For alpha 128, a pixel red of 0 and a colour
                    	// red of 200 give -100 + 200 = 100.
                    	pixels[k] =    0xFF000000
                    	|
                    		(
                              ((( (ar1 - ar0) * alpha_inv) >> 8) + ar0) & 0xff00ff
                              |
                              ((( (ag1 - ag0) * alpha_inv) >> 8) + ag0) & 0x00ff00
                             ) ;

                	}
             	}
            }
            else
            {
                for (int y = height1; --y >= 0; k += l)
                    for (int x = width1; --x >= 0;) {
                        // The path depends on the destination alpha. At 0 the colour replaces the
                        // pixel, alpha included; at 255 the blend matches mode 0; anything else
                        // composites the two alphas.
                        int preProcessedAlpha = (pixels[++k] >> 24) & 0xff;
                        if (preProcessedAlpha == 0)
                            pixels[k] = color;
                        else if (preProcessedAlpha == 255)
                        {
                            int inverse = 255 - alpha;
                            int rb = pixels[k] & 0x00FF00FF;
                            int gb = pixels[k] & 0x0000FF00;
                            pixels[k] = 0xFF000000|
                            		( (
                                      (((rb - ar0) * inverse) >> 8) + ar0)
                                      & 0xff00ff|
                                      (((gb - ag0) * inverse) >> 8) + ag0
                                      & 0x00ff00
                                    );

                        } else {
                            // blend onto a partly transparent pixel
                            int outAlpha = (65025 - (255 - preProcessedAlpha) * (255 - alpha)) >> 8;
                            if (outAlpha == 0) {
                                pixels[k] = 0;
                            } else {
                                int weight = preProcessedAlpha  * (255 - alpha );
                                int red = (weight * ((pixels[k] >> 16) & 0xff) >> 8)
                                        + ((color  >> 16) & 0xff) * (alpha);
                                int green = (weight * ((pixels[k] >> 8) & 0xff) >> 8)
                                        + ((color  >> 8) & 0xff) * (alpha);
                                int blue = (weight * (pixels[k] & 0xff) >> 8)
                                        + (color & 0xff) * (alpha);

                                red /= outAlpha;
                                green /= outAlpha;
                                blue /= outAlpha;
                                if (red > 255)
                                    red = 255;
                                if (green > 255)
                                    green = 255;
                                if (blue > 255)
                                    blue = 255;
                                pixels[k] = blue | (outAlpha << 24 | red << 16 | green << 8);
                            }
                        }
                    }

            }
        }
}

} // end class GLDrawer

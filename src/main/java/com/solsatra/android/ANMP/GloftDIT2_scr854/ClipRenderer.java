package com.solsatra.android.ANMP.GloftDIT2_scr854;

// Routines that parse frame, module, animation and rectangle tables out of packed byte data,
// along with CRC bookkeeping for generated PNG chunks and cache effects.
public class ClipRenderer {
    static byte[] pngBuffer;
    static int pngOffset;
    static int pngMark;
    static int paletteIndex;
    public static int maxLineWidth;
    static int chunkCounter;
    static int cachedModuleKey;
    public static int[] crcTable = new int[256];
    private static int[] cacheEffectState;
    int spriteIndex;
    byte[] anchorYBytes;
    short[] anchorX;
    short[] anchorY;
    short[] frameTimeShortHi;
    short[] byteDataC;
    byte[] byteDataD;
    byte[] byteDataE;
    byte[] byteDataF;
    short[] byteDataG;
    public short[] frameModuleStart;
    byte[] byteDataH;
    byte[] byteDataI;
    byte[] byteDataJ;
    short[] rectShorts;
    short[] rectOffsets;
    byte[] byteWidthTable;
    byte[] byteDataK;
    short[] charModuleIndexWide;
    byte[] moduleFlags;
    short[] moduleOffsetsA;
    short[] moduleOffsetsB;
    byte[] moduleSizesA;
    public int moduleCount;
    byte[] anchorXBytes;
    int flags;
    byte[] moduleSizesB;
    byte[] moduleAlpha;
    byte[] byteColors;
    short[] indexData16;
    public short[] frameStart;
    byte[] byteDataL;
    byte[] byteDataM;
    short[] frameSlot;
    byte[] frameIdBytes;
    short[] dataA16;
    short[] dataB16;
    byte[] dataA8;
    byte[] dataB8;
    byte[] frameAttrs;
    byte[] cacheFillBuffer;
    int[] intsA;
    int[] intsB;
    int[] intsC;
    int[] intsE;
    byte[] aux8;
    private int lastIndex = -1;
    private boolean columnMode = false;

    /** Returns an int array for the pixels; with a shared buffer, a new one is made if the shared one is the given array. */
    static final int[] obtainIntArray(int[] pixels, int width, int height) {
        int[] result;
        // When the shared buffer is the caller's own array, a fresh width*height array is made so
        // that results are not written over the input.
        if (GameConfig.SHARED_INT_BUFFER) {
            result = obtainIntBuffer((int[])null);
            if (result == pixels) {
                result = new int[width * height];
            }
        } else {
            result = obtainIntBuffer(pixels);
        }
        return result;
    }

    // ------------------------------------------------------------------
    //  Init helpers — each reads one block from data[offset..] and
    //  returns the next read position. Each count is a 16-bit
    //  little-endian field at the start of its block.
    // ------------------------------------------------------------------

    private int readAnimFrames(int offset, byte[] data) {
        // Two-byte little-endian count.
        short count = (short)((data[offset++] & 0xFF) | ((data[offset++] & 0xFF) << 8));
        int off = offset;
        if (GameConfig.DEBUG_LOADING) PackLoader.log("nAFrames = " + count);
        // An empty or negative count returns just past the two count bytes.
        if (count <= 0) return off;

        if (GameConfig.INTERLEAVED_FRAME_DATA) {
            byteDataL = new byte[count * 5];
            // In the packed layout each frame is already a 5-byte record in the data, so it is
            // copied as is. readAnimFrameData instead stores the five fields column by column and
            // regroups them with copyStrided.
            System.arraycopy(data, off, byteDataL, 0, byteDataL.length);
            off += byteDataL.length;
            return off;
        }
        // Non-packed path: field widths vary with the configuration and format flags.
        if ((!GameConfig.AFRAME_INDEX_AS_SHORT && !GameConfig.AFRAME_INDEX_16BIT) || (flags & 0x200000) == 0) {
            if (GameConfig.AFRAME_INDEX_AS_SHORT) {
                frameSlot = new short[count];
            } else {
                byteDataM = new byte[count];
            }
        } else {
            frameSlot = new short[count];
        }
        frameIdBytes = new byte[count];
        if (GameConfig.AFRAME_OFFSETS_AS_SHORT) {
            dataA16 = new short[count];
            dataB16 = new short[count];
        } else {
            dataA8 = new byte[count];
            dataB8 = new byte[count];
        }
        frameAttrs = new byte[count];
        // Fields are read record by record in the order index, id, two offsets, attributes, and
        // that order must match the data.
        for (int i = 0; i < count; i++) {
            if ((GameConfig.AFRAME_INDEX_AS_SHORT || GameConfig.AFRAME_INDEX_16BIT) && (flags & 0x200000) != 0) {
                frameSlot[i] = (short)((data[off++] & 0xFF) | ((data[off++] & 0xFF) << 8));
            } else if (GameConfig.AFRAME_INDEX_AS_SHORT) {
                // Here the byte is zero-extended, so 0xFF becomes 255, while byteDataM keeps the
                // signed byte.
                frameSlot[i] = (short)(data[off++] & 0xFF);
            } else {
                byteDataM[i] = data[off++];
            }
            frameIdBytes[i] = data[off++];
            if (GameConfig.AFRAME_OFFSETS_AS_SHORT) {
                // With flag 0x40000 clear, each offset takes one signed byte instead of two. For
                // example, 0xFE is stored as -2.
                if (GameConfig.USE_FORMAT_FLAGS && (flags & 0x40000) == 0) {
                    dataA16[i] = (short)data[off++];
                    dataB16[i] = (short)data[off++];
                } else {
                    dataA16[i] = (short)((data[off++] & 0xFF) | ((data[off++] & 0xFF) << 8));
                    dataB16[i] = (short)((data[off++] & 0xFF) | ((data[off++] & 0xFF) << 8));
                }
            } else {
                dataA8[i] = data[off++];
                dataB8[i] = data[off++];
            }
            frameAttrs[i] = data[off++];
        }
        return off;
    }

    /** Reads one short from the fixed-size record at the given index. */
    private static final int readFrameShort(short[] records, int index) {
        return records[GameConfig.RECORD_EXTRA_SHORT ? frameRecordStride() * index + 4 : frameRecordStride() * index + 3];
    }

    static final byte[] transformBytes(byte[] data, int offset, int length, int mode) {
        return transformRGB(data, offset, length, mode, (byte[])null);
    }

    public static final boolean isCacheEnabled() {
        // Caching is off whenever the top bit of cachedModuleKey is set, that is whenever the key
        // is negative.
        return GameConfig.CACHE_ENABLED && (cachedModuleKey & -2147483648) == 0;
    }

    /** Builds the CRC-32 lookup table and, when PNG writing is on, allocates the PNG buffer. */
    private static void initCrcTable() {
        if (GameConfig.PNG_WRITER || GameConfig.CRC_TABLE) {
            // The PNG buffer is allocated here only when PNG writing is on. Enabling the CRC table
            // alone builds just the table.
            if (GameConfig.PNG_WRITER) {
                pngBuffer = new byte[GameConfig.PNG_BUFFER_SIZE];
            }

            // One entry is built per byte value, with eight shift steps for each of its bits.
            for(int i = 0; i < 256; ++i) {
                int c = i;

                for(int k = 8; k > 0; --k) {
                    if ((c & 1) == 1) {
                        // Shift binds tighter than XOR, so this is poly ^ (c >>> 1). The constant
                        // is 0xEDB88320, the reflected CRC-32 polynomial used for PNG chunk CRCs,
                        // and the unsigned shift keeps the sign bit from smearing in.
                        c = -306674912 ^ c >>> 1;
                    } else {
                        c >>>= 1;
                    }
                }

                crcTable[i] = c;
            }

        }
    }

    /** Writes the CRC of the current chunk, computed or taken from the precomputed tables. */
    private void writeCrcChunk() {
        if (GameConfig.PNG_WRITER) {
            if (GameConfig.PRECOMPUTED_CRCS) {
                if (GameConfig.USE_FORMAT_FLAGS && (flags & 33554432) == 0) {
                    // This CRC runs from the chunk name at pngMark up to the current write
                    // position. The counter below still advances, so later chunks keep picking the
                    // right precomputed table entry.
                    writeInt(updateCrc(pngBuffer, pngMark, pngOffset - pngMark, 0));
                } else {
                    // The counter picks the table by chunk position: 0 and 3 use palette tables, 1
                    // and 2 use sprite tables. Counter values above 3 write no CRC at all.
                    switch(chunkCounter) {
                        case 0:
                            writeInt(intsC[paletteIndex]);
                            break;
                        case 1:
                            writeInt(intsA[spriteIndex]);
                            break;
                        case 2:
                            writeInt(intsB[spriteIndex]);
                            break;
                        case 3:
                            writeInt(intsE[paletteIndex]);
                    }
                }

                ++chunkCounter;
            } else {
                writeInt(updateCrc(pngBuffer, pngMark, pngOffset - pngMark, 0));
            }

        }
    }

    static final int getMaxLineWidth() {
        return maxLineWidth;
    }

    private int readAnims(int offset, byte[] data) {
        // Here each animation's count and start are read together. readAnimTable reads all counts
        // first and then all starts.
        short count = (short)((data[offset++] & 255 | (data[offset++] & 255) << 8));
        if (GameConfig.DEBUG_LOADING) {
            PackLoader.log("nAnims = " + count);
        }

        if (count > 0) {
            // This allocation test and the read test below are written differently but pick the
            // same array for every flag combination. Keep them in step.
            if (!GameConfig.ANIM_COUNTS_AS_SHORT && (!GameConfig.ANIM_COUNTS_16BIT || (this.flags & 524288) == 0)) {
                this.byteColors = new byte[count];
            } else {
                this.indexData16 = new short[count];
            }

            this.frameStart = new short[count];
            short start = 0;

            for(int i = 0; i < count; ++i) {
                if (!GameConfig.ANIM_COUNTS_AS_SHORT && !GameConfig.ANIM_COUNTS_16BIT || (this.flags & 524288) == 0) {
                    if (GameConfig.ANIM_COUNTS_AS_SHORT) {
                        this.indexData16[i] = (short)(data[offset++] & 255);
                    } else {
                        this.byteColors[i] = data[offset++];
                    }
                } else {
                    this.indexData16[i] = (short)(data[offset++] & 255 | (data[offset++] & 255) << 8);
                }

                if (GameConfig.ANIM_OFFSETS_COMPUTED) {
                    // The start is a running sum: if getIndex returns 3, 2, 4, the starts are 0,
                    // 3, 5. Because the sum is held in a short, it wraps negative past 32767.
                    this.frameStart[i] = start;
                    start = (short)(start + this.getIndex(i));
                } else {
                    this.frameStart[i] = (short)(data[offset++] & 255 | (data[offset++] & 255) << 8);
                }
            }
        }

        return offset;
    }

    private void applyCacheEffect(int[] pixels, int width, int height, int pass, int index) {
        if (GameConfig.CACHE_EFFECTS && cacheEffectState[0] == 1) {
            // The index range is inclusive at both ends, from state[6] to state[8].
            boolean inRange = index >= cacheEffectState[6] && index <= cacheEffectState[8];
            // When this pass is the effect pass, the gradient is applied before storing. Otherwise
            // the plain bitmap is stored first and the same array is then graded and stored again
            // under the effect pass. Either way, the caller's pixels end up modified in place.
            if (pass == cacheEffectState[9]) {
                if (inRange) {
                    PackLoader.applyAlphaGradient(pixels, width, height, cacheEffectState[2], cacheEffectState[3], cacheEffectState[4], cacheEffectState[5], 0);
                }

                this.setFrameBitmap(pixels, width, height, pass, index);
            } else {
                this.setFrameBitmap(pixels, width, height, pass, index);
                if (inRange) {
                    PackLoader.applyAlphaGradient(pixels, width, height, cacheEffectState[2], cacheEffectState[3], cacheEffectState[4], cacheEffectState[5], 0);
                    this.setFrameBitmap(pixels, width, height, cacheEffectState[9], index);
                }
            }
        } else {
            PackLoader.log("Unknown Cache Effect is set: " + cacheEffectState[0]);
        }

    }

    /** Number of shorts in one record read by readFrameShort. */
    private static final int frameRecordStride() {
        // Returns 2, 3 or 4 shorts per record, depending on the two extra-short options.
        int stride = 2;
        if (GameConfig.RECORD_EXTRA_SHORT) {
            stride = 2 + 1;
        }
        return GameConfig.RECORD_SECOND_EXTRA_SHORT ? stride + 1 : stride;
    }

    private final int computeColumnOffset() {
        // The offset is zero unless the column option, the second extra short and columnMode are
        // all on.
        return GameConfig.COLUMN_OFFSET && GameConfig.RECORD_SECOND_EXTRA_SHORT && this.columnMode ? this.getFrameX(0, 2) - this.getFrameX(0, 0) : 0;
    }

    private int readModuleData(int offset, byte[] data) {
        // moduleCount goes through a short cast, so a high byte of 0x80 or more makes it negative
        // and skips the module blocks.
        this.moduleCount = (short)((data[offset++] & 255 | (data[offset++] & 255) << 8));
        int off = offset;
        if (GameConfig.DEBUG_LOADING) {
            PackLoader.log("nModules = " + this.moduleCount);
        }

        if (this.moduleCount > 0) {
            // Per-module coordinate records.
            if (GameConfig.MODULE_POS_AS_SHORT && (!GameConfig.USE_FORMAT_FLAGS || (this.flags & 32) != 0)) {
                this.anchorX = new short[this.moduleCount];
                this.anchorY = new short[this.moduleCount];
            } else if (GameConfig.MODULE_POS_AS_BYTE && (!GameConfig.USE_FORMAT_FLAGS || (this.flags & 2) != 0)) {
                this.anchorXBytes = new byte[this.moduleCount];
                this.anchorYBytes = new byte[this.moduleCount];
            }

            if (GameConfig.MODULE_SIZE_AS_SHORT) {
                this.frameTimeShortHi = new short[this.moduleCount];
                this.byteDataC = new short[this.moduleCount];
            } else {
                this.byteDataD = new byte[this.moduleCount];
                this.byteDataE = new byte[this.moduleCount];
            }

            if (GameConfig.MODULE_EXTRA_BYTES) {
                this.allocateBuffers(this.moduleCount);
            }

            // aux8 is filled only under the same MODULE_EXTRA_BYTES option that calls
            // allocateBuffers above.
            if (GameConfig.MODULE_EXTRA_BYTES && (!GameConfig.USE_FORMAT_FLAGS || (this.flags & 4) != 0)) {
                System.arraycopy(data, off, this.aux8, 0, this.moduleCount);
                off += this.moduleCount;
            }

            if (GameConfig.MODULE_POS_AS_SHORT && (!GameConfig.USE_FORMAT_FLAGS || (this.flags & 32) != 0)) {
                off = this.readShorts(data, off, this.anchorX, 0, this.moduleCount, false, false);
                off = this.readShorts(data, off, this.anchorY, 0, this.moduleCount, false, false);
            } else if (GameConfig.MODULE_POS_AS_BYTE && (!GameConfig.USE_FORMAT_FLAGS || (this.flags & 2) != 0)) {
                System.arraycopy(data, off, this.anchorXBytes, 0, this.moduleCount);
                off += this.moduleCount;
                System.arraycopy(data, off, this.anchorYBytes, 0, this.moduleCount);
                off += this.moduleCount;
            }

            if (GameConfig.MODULE_SIZE_AS_SHORT) {
                if (GameConfig.USE_FORMAT_FLAGS && (this.flags & 16) == 0) {
                    off = this.readShorts(data, off, this.frameTimeShortHi, 0, this.moduleCount, true, true);
                    off = this.readShorts(data, off, this.byteDataC, 0, this.moduleCount, true, true);
                } else {
                    off = this.readShorts(data, off, this.frameTimeShortHi, 0, this.moduleCount, false, false);
                    off = this.readShorts(data, off, this.byteDataC, 0, this.moduleCount, false, false);
                }
            } else {
                System.arraycopy(data, off, this.byteDataD, 0, this.moduleCount);
                off += this.moduleCount;
                System.arraycopy(data, off, this.byteDataE, 0, this.moduleCount);
                off += this.moduleCount;
            }
        }

        if (GameConfig.MODULE_USAGE) {
            if (GameConfig.DEBUG_LOADING) {
                PackLoader.log("Module usage... offset = " + off + " _nModules = " + this.moduleCount);
            }

            // This block sits outside the count check. With a zero count it leaves an empty array
            // and the offset unchanged.
            if (!GameConfig.USE_FORMAT_FLAGS || (this.flags & 64) != 0) {
                this.cacheFillBuffer = new byte[this.moduleCount];
                System.arraycopy(data, off, this.cacheFillBuffer, 0, this.moduleCount);
                off += this.moduleCount;
            }
        }

        return off;
    }

    private void beginChunk(byte[] chunkName, int chunkLength) {
        // Every write here is skipped when PNG writing is off, so pngMark keeps its old value.
        if (GameConfig.PNG_WRITER) {
            writeInt(chunkLength);
            // The mark is taken after the length and before the chunk name. The CRC written later
            // therefore covers the name and data but not the length, as PNG requires.
            pngMark = pngOffset;
            appendToBuffer(chunkName);
        }

    }

    private int readFrameModules(int offset, byte[] data) {
        short count = (short)((data[offset++] & 255 | (data[offset++] & 255) << 8));
        int off = offset;
        if (GameConfig.DEBUG_LOADING) {
            PackLoader.log("nFModules = " + count);
        }

        if (count > 0) {
            if (GameConfig.INTERLEAVED_FRAME_DATA) {
                // Packed: all four interleaved into one byte array (stride 4).
                this.byteWidthTable = new byte[count << 2];
                off = this.copyStrided(data, off, this.byteWidthTable, count, 0, 4);
                off = this.copyStrided(data, off, this.byteWidthTable, count, 1, 4);
                off = this.copyStrided(data, off, this.byteWidthTable, count, 2, 4);
                off = this.copyStrided(data, off, this.byteWidthTable, count, 3, 4);
            } else {
                // Arrays are byte- or short-wide depending on configuration and format flags.
                if (GameConfig.FMODULE_INDEX_AS_SHORT || (GameConfig.FMODULE_INDEX_16BIT && (this.flags & 1048576) != 0)) {
                    this.charModuleIndexWide = new short[count];
                } else {
                    this.byteDataK = new byte[count];
                }

                if (GameConfig.FMODULE_OFFSETS_AS_SHORT || (GameConfig.FMODULE_OFFSETS_16BIT && (this.flags & 1024) != 0)) {
                    this.moduleOffsetsA = new short[count];
                    this.moduleOffsetsB = new short[count];
                } else {
                    this.moduleSizesA = new byte[count];
                    this.moduleSizesB = new byte[count];
                }

                this.moduleFlags = new byte[count];

                // First block: one value per frame module.
                if ((!GameConfig.FMODULE_INDEX_AS_SHORT && !GameConfig.FMODULE_INDEX_16BIT) || (this.flags & 1048576) == 0) {
                    if (GameConfig.FMODULE_INDEX_AS_SHORT) {
                        off = this.readShorts(data, off, this.charModuleIndexWide, 0, count, true, false);
                    } else {
                        System.arraycopy(data, off, this.byteDataK, 0, count);
                        off += count;
                    }
                } else {
                    off = this.readShorts(data, off, this.charModuleIndexWide, 0, count, false, false);
                }

                // Second block: two values per frame module.
                if (!GameConfig.FMODULE_OFFSETS_AS_SHORT && (!GameConfig.FMODULE_OFFSETS_16BIT || (this.flags & 1024) == 0)) {
                    System.arraycopy(data, off, this.moduleSizesA, 0, count);
                    off += count;
                    System.arraycopy(data, off, this.moduleSizesB, 0, count);
                    off += count;
                } else if (!GameConfig.FMODULE_OFFSETS_16BIT && GameConfig.USE_FORMAT_FLAGS && (this.flags & 1024) == 0) {
                    off = this.readShorts(data, off, this.moduleOffsetsA, 0, count, true, true);
                    off = this.readShorts(data, off, this.moduleOffsetsB, 0, count, true, true);
                } else {
                    off = this.readShorts(data, off, this.moduleOffsetsA, 0, count, false, false);
                    off = this.readShorts(data, off, this.moduleOffsetsB, 0, count, false, false);
                }

                if (GameConfig.FMODULE_EXTRA_BYTES && (!GameConfig.USE_FORMAT_FLAGS || (this.flags & 16384) != 0)) {
                    this.moduleAlpha = new byte[count];
                    System.arraycopy(data, off, this.moduleAlpha, 0, count);
                    off += count;
                }

                // The per-module flag bytes are always the last block.
                System.arraycopy(data, off, this.moduleFlags, 0, count);
                off += count;
            }
        }

        return off;
    }

    private int readFrameTable(int offset, byte[] data) {
        // The optional rectangle table comes before the frame count and holds four values per
        // rectangle. Flag 1024 chooses byte or short values.
        if (GameConfig.FRAME_RECTS && (this.flags & 0x8000) != 0) {
            short rectCount = (short)((data[offset++] & 255 | (data[offset++] & 255) << 8));
            if ((this.flags & 1024) == 0) {
                this.byteDataJ = new byte[rectCount << 2];
                System.arraycopy(data, offset, this.byteDataJ, 0, rectCount << 2);
                offset += rectCount << 2;
            } else {
                this.rectShorts = new short[rectCount << 2];
                offset = this.readShorts(data, offset, this.rectShorts, 0, rectCount << 2, false, false);
            }
        }

        short count = (short)((data[offset++] & 255 | (data[offset++] & 255) << 8));
        if (GameConfig.DEBUG_LOADING) {
            PackLoader.log("nFrames = " + count);
        }

        if (count > 0) {
            if (!GameConfig.FRAME_COUNTS_AS_SHORT && (!GameConfig.FRAME_COUNTS_16BIT || (this.flags & 2048) == 0)) {
                this.byteDataF = new byte[count];
            } else {
                this.byteDataG = new short[count];
            }

            this.frameModuleStart = new short[count];
            if (!GameConfig.FRAME_COUNTS_AS_SHORT && !GameConfig.FRAME_COUNTS_16BIT || (this.flags & 2048) == 0) {
                if (GameConfig.FRAME_COUNTS_AS_SHORT) {
                    offset = this.readShorts(data, offset, this.byteDataG, 0, count, true, true);
                } else {
                    System.arraycopy(data, offset, this.byteDataF, 0, count);
                    offset += count;
                }
            } else {
                offset = this.readShorts(data, offset, this.byteDataG, 0, count, false, false);
            }

            if (GameConfig.FRAME_OFFSETS_COMPUTED) {
                int start = 0;

                for(int i = 0; i < count; ++i) {
                    // This is a running sum of getAdvance, built the same way as the animation
                    // starts.
                    this.frameModuleStart[i] = (short)start;
                    start += this.getAdvance(i);
                }
            } else {
                offset = this.readShorts(data, offset, this.frameModuleStart, 0, count, false, false);
            }

            if (GameConfig.FRAME_RECTS && (this.flags & 0x8000) != 0) {
                // One extra slot holds the total, so frame i's rectangles run from rectOffsets[i]
                // to rectOffsets[i + 1]. For example, per-frame counts 2, 0, 3 give 0, 2, 2, 5.
                this.rectOffsets = new short[count + 1];
                short rectStart = 0;

                // The start is stored before the frame's count byte is added.
                for(int i = 0; i < count; rectStart += data[offset++]) {
                    this.rectOffsets[i] = rectStart;
                    ++i;
                }

                this.rectOffsets[this.rectOffsets.length - 1] = rectStart;
            }

            // Bounds are four values per frame. They take 4*count bytes as single bytes, or
            // 8*count bytes when flag 1024 selects shorts.
            if (!GameConfig.NO_FRAME_BOUNDS) {
                if (GameConfig.KEEP_FRAME_BOUNDS) {
                    int boundsSize = count << 2;
                    if ((this.flags & 1024) == 0) {
                        this.byteDataH = new byte[boundsSize];
                        // The four bound fields are stored as separate blocks and interleaved into
                        // stride-4 records.
                        offset = this.copyStrided(data, offset, this.byteDataH, count, 0, 4);
                        offset = this.copyStrided(data, offset, this.byteDataH, count, 1, 4);
                        offset = this.copyStrided(data, offset, this.byteDataH, count, 2, 4);
                        offset = this.copyStrided(data, offset, this.byteDataH, count, 3, 4);
                    }
                } else if ((this.flags & 1024) == 0) {
                    offset += count << 2;
                } else {
                    offset += count << 3;
                }
            } else if (GameConfig.KEEP_FRAME_BOUNDS) {
            }

            // The extra rectangles use the same four-field, flag-1024 layout as the bounds.
            if (GameConfig.FRAME_EXTRA_RECTS && (!GameConfig.USE_FORMAT_FLAGS || (this.flags & 8192) != 0)) {
                int rectsSize = count << 2;
                if ((this.flags & 1024) == 0) {
                    this.byteDataI = new byte[rectsSize];
                    offset = this.copyStrided(data, offset, this.byteDataI, count, 0, 4);
                    offset = this.copyStrided(data, offset, this.byteDataI, count, 1, 4);
                    offset = this.copyStrided(data, offset, this.byteDataI, count, 2, 4);
                    offset = this.copyStrided(data, offset, this.byteDataI, count, 3, 4);
                }
            }
        }

        return offset;
    }

    /**
     * This is the column-wise layout: every frame's index comes first, then all ids, both offset
     * blocks, and then all attributes.
     */
    private int readAnimFrameData(int offset, byte[] data) {
        short count = (short)((data[offset++] & 255 | (data[offset++] & 255) << 8));
        if (GameConfig.DEBUG_LOADING) {
            PackLoader.log("nAFrames = " + count);
        }

        if (count > 0) {
            if (GameConfig.INTERLEAVED_FRAME_DATA) {
                this.byteDataL = new byte[count * 5];
                // Five calls place fields 0 to 4 into 5-byte records, so field k of frame i lands
                // at 5*i + k.
                offset = this.copyStrided(data, offset, this.byteDataL, count, 0, 5);
                offset = this.copyStrided(data, offset, this.byteDataL, count, 1, 5);
                offset = this.copyStrided(data, offset, this.byteDataL, count, 2, 5);
                offset = this.copyStrided(data, offset, this.byteDataL, count, 3, 5);
                offset = this.copyStrided(data, offset, this.byteDataL, count, 4, 5);
            } else {
                // This allocation must use the same width test as the index read below.
                if (!GameConfig.AFRAME_INDEX_AS_SHORT && (!GameConfig.AFRAME_INDEX_16BIT || (this.flags & 2097152) == 0)) {
                    this.byteDataM = new byte[count];
                } else {
                    this.frameSlot = new short[count];
                }

                this.frameIdBytes = new byte[count];
                if (GameConfig.AFRAME_OFFSETS_AS_SHORT) {
                    this.dataA16 = new short[count];
                    this.dataB16 = new short[count];
                } else {
                    this.dataA8 = new byte[count];
                    this.dataB8 = new byte[count];
                }

                this.frameAttrs = new byte[count];
                if (!GameConfig.AFRAME_INDEX_AS_SHORT && !GameConfig.AFRAME_INDEX_16BIT || (this.flags & 2097152) == 0) {
                    if (GameConfig.AFRAME_INDEX_AS_SHORT) {
                        offset = this.readShorts(data, offset, this.frameSlot, 0, count, true, true);
                    } else {
                        System.arraycopy(data, offset, this.byteDataM, 0, count);
                        offset += count;
                    }
                } else {
                    offset = this.readShorts(data, offset, this.frameSlot, 0, count, false, false);
                }

                System.arraycopy(data, offset, this.frameIdBytes, 0, count);
                offset += count;
                if (GameConfig.AFRAME_OFFSETS_AS_SHORT) {
                    // Flag 262144 is the same offset-width bit that readAnimFrames tests as
                    // 0x40000.
                    if (GameConfig.USE_FORMAT_FLAGS && (this.flags & 262144) == 0) {
                        offset = this.readShorts(data, offset, this.dataA16, 0, count, true, false);
                        offset = this.readShorts(data, offset, this.dataB16, 0, count, true, false);
                    } else {
                        offset = this.readShorts(data, offset, this.dataA16, 0, count, false, false);
                        offset = this.readShorts(data, offset, this.dataB16, 0, count, false, false);
                    }
                } else {
                    System.arraycopy(data, offset, this.dataA8, 0, count);
                    offset += count;
                    System.arraycopy(data, offset, this.dataB8, 0, count);
                    offset += count;
                }

                System.arraycopy(data, offset, this.frameAttrs, 0, count);
                offset += count;
            }
        }

        return offset;
    }

    /**
     * Column variant of readAnims: all counts are read first, then all starts, unless the starts
     * are computed.
     */
    private int readAnimTable(int offset, byte[] data) {
        short count = (short)((data[offset++] & 255 | (data[offset++] & 255) << 8));
        if (GameConfig.DEBUG_LOADING) {
            PackLoader.log("nAnims = " + count);
        }

        if (count > 0) {
            if (!GameConfig.ANIM_COUNTS_AS_SHORT && (!GameConfig.ANIM_COUNTS_16BIT || (this.flags & 524288) == 0)) {
                this.byteColors = new byte[count];
            } else {
                this.indexData16 = new short[count];
            }

            this.frameStart = new short[count];
            if (!GameConfig.ANIM_COUNTS_AS_SHORT && !GameConfig.ANIM_COUNTS_16BIT || (this.flags & 524288) == 0) {
                if (GameConfig.ANIM_COUNTS_AS_SHORT) {
                    offset = this.readShorts(data, offset, this.indexData16, 0, count, true, true);
                } else {
                    System.arraycopy(data, offset, this.byteColors, 0, count);
                    offset += count;
                }
            } else {
                offset = this.readShorts(data, offset, this.indexData16, 0, count, false, false);
            }

            // The starts are prefix sums of getIndex. The running sum is an int here but is stored
            // truncated to short.
            if (GameConfig.ANIM_OFFSETS_COMPUTED) {
                int start = 0;

                for(int i = 0; i < count; ++i) {
                    this.frameStart[i] = (short)start;
                    start += this.getIndex(i);
                }
            } else {
                offset = this.readShorts(data, offset, this.frameStart, 0, count, false, false);
            }
        }

        return offset;
    }
}

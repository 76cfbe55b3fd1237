package com.solsatra.android.ANMP.GloftDIT2_scr400;

/**
 * Holds the tables parsed from one binary sprite buffer. Each reader takes a start offset and
 * returns the offset just past its section, so callers chain them in file order, and the bits in
 * flags choose which arrays are filled and how wide their entries are.
 */
public class Sprite {
    public int moduleCount;


    /**
     * Shared by all instances. Entry n is the CRC-32 of the single byte n, so crcTable[1] is
     * 0x77073096.
     */
    public static int[] crcTable = new int[256];
    static byte[] moduleBytes;
    static int cachedModuleKey;
    static int bufferStart;
    static int bufferEnd;
    short[] moduleAnchorX;
    short[] moduleAnchorY;
    byte[] byteAnchorX;
    byte[] byteAnchorY;
    short[] glyphXs;
    short[] glyphYs;
    byte[] glyphXs8;
    byte[] glyphYs8;
    short[] moduleShortsF;
    short[] moduleShortsG;
    byte[] moduleBytesF;
    byte[] moduleBytesG;
    short[] moduleIndexShorts;
    byte[] moduleIndexBytes;
    byte[] moduleFlags;
    short[] edgeShorts;
    byte[] edgeBytes;
    short[] frameDurations;
    byte[] frameFlags;
    byte[] frameBytesC;
    public short[] frameOffsets;
    byte[] frameIndices;
    short[] moduleShortsC;
    byte[] moduleBytesB;
    byte[] colBytes;
    public short[] animOffsets;
    short[] frameShorts;
    byte[] frameBytes;
    byte[] frameBytesG;
    byte[] frameBytesH;
    short[] animTypesShort;
    byte[] animIds;
    short[] animDataA;
    short[] animDataB;
    byte[] animDataByteA;
    byte[] animDataByteB;
    byte[] animWeights;
    byte[] kerning;
    byte[] markBits;
    int flags;
    int cacheSlot;
    int[] intArrayA;
    int[] intArrayB;
    int[] intArrayC;
    int[] intArrayE;
    static int frameIndex;
    static int chunkCount;
    private boolean hasCursorC = false;

    /**
     * The width and height arguments do not affect the result; the array always comes from
     * getPixelBufferInt(src).
     */
    static final int[] copyInts(int[] src, int width, int height) {
        int[] result;
        if (false) {
            result = getPixelBufferInt((int[]) null);
            if (result == src) {
                result = new int[width * height];
            }
        } else {
            result = getPixelBufferInt(src);
        }
        return result;
    }

    // Reads the animation-frame table entry by entry (interleaved layout).
    private int readAnimFrames(int pos, byte[] bs) {
        int p1 = pos + 1;
        int lo = bs[pos] & 0xff;
        int p2 = p1 + 1;
        // Every count in these readers is a little-endian 16-bit value cast to short. Bytes 0x2C
        // 0x01 give 300; a high byte of 0x80 or more gives a negative count, and the section is
        // then skipped with only its two header bytes consumed.
        short count = (short) (((bs[p1] & 0xff) << 8) + lo);
        if (false) {
            GfxUtil.log(new StringBuffer().append("nAFrames = ").append(count).toString());
        }
        if (count > 0) {
            if (false) {
                frameBytesG = new byte[count * 5];
                System.arraycopy(bs, p2, frameBytesG, 0, frameBytesG.length);
                p2 = frameBytesG.length + p2;
            } else {
                if (true && (true || (flags & 0x200000) == 0)) {
                    frameBytesH = new byte[count];
                } else {
                    this.animTypesShort = new short[count];
                }
                this.animIds = new byte[count];
                if (false) {
                    this.animDataA = new short[count];
                    this.animDataB = new short[count];
                } else {
                    this.animDataByteA = new byte[count];
                    this.animDataByteB = new byte[count];
                }
                this.animWeights = new byte[count];
                int idx = 0;
                // Each entry is five bytes in a row: type, id, data A, data B, weight. With count
                // 3 the reader consumes 2 + 15 bytes.
                while (idx < count) {
                    int p3;
                    if (true && true || (flags & 0x200000) == 0) {
                        if (false) {
                            this.animTypesShort[idx] = (short) (bs[p2] & 0xff);
                            p3 = p2 + 1;
                        } else {
                            // The type byte is stored as read, so values of 128 and up are
                            // negative in frameBytesH.
                            frameBytesH[idx] = bs[p2];
                            p3 = p2 + 1;
                        }
                    } else {
                        short[] types = this.animTypesShort;
                        int p4 = p2 + 1;
                        types[idx] = (short) ((bs[p2] & 0xff) + ((bs[p4] & 0xff) << 8));
                        p3 = p4 + 1;
                    }
                    byte[] ids = this.animIds;
                    int p4 = p3 + 1;
                    ids[idx] = bs[p3];
                    int end;
                    if (false) {
                        if (true && (flags & 0x40000) == 0) {
                            short[] dataA = this.animDataA;
                            int p5 = p4 + 1;
                            dataA[idx] = (short) bs[p4];
                            this.animDataB[idx] = (short) bs[p5];
                            end = p5 + 1;
                        } else {
                            short[] dataA = this.animDataA;
                            int p5 = p4 + 1;
                            int lo2 = bs[p4] & 0xff;
                            int p6 = p5 + 1;
                            dataA[idx] = (short) (((bs[p5] & 0xff) << 8) + lo2);
                            short[] dataB = this.animDataB;
                            int p7 = p6 + 1;
                            int hi = bs[p6] & 0xff;
                            dataB[idx] = (short) (((bs[p7] & 0xff) << 8) + hi);
                            end = p7 + 1;
                        }
                    } else {
                        byte[] dataByteA = this.animDataByteA;
                        int p5 = p4 + 1;
                        dataByteA[idx] = bs[p4];
                        this.animDataByteB[idx] = bs[p5];
                        end = p5 + 1;
                    }
                    this.animWeights[idx] = bs[end];
                    idx++;
                    p2 = end + 1;
                }
            }
        }
        return p2;
    }

    private static final int readStride(short[] table, int index) {
        // getStride() is 3, so this reads table[3 * index + 4]; index 2 reads table[10]. The table
        // needs at least 3 * index + 5 entries.
        return table[true ? getStride() * index + 4 : getStride() * index + 3];
    }

    public static final boolean isExtendedMode() {
        return false && (cachedModuleKey & 0x80000000) == 0;
    }

    // Builds the CRC-32 lookup table (reflected polynomial 0xEDB88320).
    private static void initCrcTable() {
        if (false || true) {
            if (false) {
                moduleBytes = new byte[256];
            }

            // Rebuilding gives the same values every time, so calling this more than once leaves
            // the table unchanged.
            for (int n = 0; n < 256; n++) {
                int c = n;
                for (int k = 8; k > 0; k--) {
                    if ((c & 1) == 1) {
                        c = c >>> 1 ^ 0xedb88320;
                    } else {
                        c >>>= 1;
                    }
                }
                crcTable[n] = c;
            }
        }
    }

    private void writeChecksum() {
        if (false) {
            if (false) {
                if (true && (flags & 0x2000000) == 0) {
                    writeInt(crc32(moduleBytes, bufferStart, bufferEnd - bufferStart, 0));
                } else {
                    switch (chunkCount) {
                        case 0:
                            writeInt(intArrayC[frameIndex]);
                            break;
                        case 1:
                            writeInt(intArrayA[cacheSlot]);
                            break;
                        case 2:
                            writeInt(intArrayB[cacheSlot]);
                            break;
                        case 3:
                            writeInt(intArrayE[frameIndex]);
                            break;
                        default:
                            break;
                    }
                }
                chunkCount++;
            } else {
                writeInt(crc32(moduleBytes, bufferStart, bufferEnd - bufferStart, 0));
            }
        }
    }

    private static final int getStride() {
        int stride = 2;
        if (true) {
            stride = 2 + 1;
        }
        return false ? stride + 1 : stride;
    }

    private int readAnimations(int pos, byte[] bs) {
        int p1 = pos + 1;
        int lo = bs[pos] & 0xff;
        int p2 = p1 + 1;
        // Same table as readAnimTable, but interleaved: each entry is one frame byte followed by a
        // two-byte little-endian offset, three bytes per entry.
        short count = (short) (((bs[p1] & 0xff) << 8) + lo);
        if (false) {
            GfxUtil.log(new StringBuffer().append("nAnims = ").append(count).toString());
        }
        if (count > 0) {
            if (true && (true || (flags & 0x80000) == 0)) {
                frameBytes = new byte[count];
            } else {
                this.frameShorts = new short[count];
            }
            this.animOffsets = new short[count];
            short offset = 0;
            for (int idx = 0; idx < count; idx++) {
                if (true && true || (flags & 0x80000) == 0) {
                    if (false) {
                        this.frameShorts[idx] = (short) (bs[p2] & 0xff);
                        p2++;
                    } else {
                        frameBytes[idx] = bs[p2];
                        p2++;
                    }
                } else {
                    short[] shorts = this.frameShorts;
                    int p3 = p2 + 1;
                    shorts[idx] = (short) ((bs[p2] & 0xff) + ((bs[p3] & 0xff) << 8));
                    p2 = p3 + 1;
                }
                if (false) {
                    this.animOffsets[idx] = offset;
                    offset += (short) getAdvance(idx);
                } else {
                    short[] offsets = this.animOffsets;
                    int p3 = p2 + 1;
                    // Low byte first. Bytes 0x10 0x02 give offset 0x0210 = 528; a high byte of
                    // 0x80 or more gives a negative short.
                    offsets[idx] = (short) ((bs[p2] & 0xff) + ((bs[p3] & 0xff) << 8));
                    p2 = p3 + 1;
                }
            }
        }
        return p2;
    }

    private final int getRangeSpan() {
        return true && false && hasCursorC ? getGlyphWidth(0, 2) - getGlyphWidth(0, 0) : 0;
    }

    private int readModules3(int pos, byte[] bs) {
        int p1 = pos + 1;
        int lo = bs[pos] & 0xff;
        int p2 = p1 + 1;
        // moduleCount is stored even when it is zero or negative. The per-module arrays are then
        // not reallocated and may still hold a previous sprite's data.
        this.moduleCount = (short) (((bs[p1] & 0xff) << 8) + lo);
        if (false) {
            GfxUtil.log(new StringBuffer().append("nModules = ").append(this.moduleCount).toString());
        }
        if (this.moduleCount > 0) {
            // Flag 0x20 means the section carries two anchor columns (X, then Y). They come after
            // the optional kerning bytes and before the glyph columns.
            if (true && (false || (flags & 0x20) != 0)) {
                this.moduleAnchorX = new short[this.moduleCount];
                this.moduleAnchorY = new short[this.moduleCount];
            } else if (false && (false || (flags & 2) != 0)) {
                this.byteAnchorX = new byte[this.moduleCount];
                this.byteAnchorY = new byte[this.moduleCount];
            }
            if (true) {
                this.glyphXs = new short[this.moduleCount];
                this.glyphYs = new short[this.moduleCount];
            } else {
                this.glyphXs8 = new byte[this.moduleCount];
                this.glyphYs8 = new byte[this.moduleCount];
            }
            if (true) {
                // This runs before the kerning copy. kerning is not allocated in this method, so
                // it must already hold at least moduleCount bytes whenever flag 4 is set, or the
                // copy throws.
                ensureScratchBuffers(this.moduleCount);
            }
            if (true && (false || (flags & 4) != 0)) {
                System.arraycopy(bs, p2, this.kerning, 0, this.moduleCount);
                p2 = this.moduleCount + p2;
            }
            if (true && (false || (flags & 0x20) != 0)) {
                p2 = readSamples(bs, readSamples(bs, p2, this.moduleAnchorX, 0, this.moduleCount, false, false), this.moduleAnchorY, 0, this.moduleCount, false, false);
            } else if (false && (false || (flags & 2) != 0)) {
                System.arraycopy(bs, p2, this.byteAnchorX, 0, this.moduleCount);
                int p3 = this.moduleCount + p2;
                System.arraycopy(bs, p3, this.byteAnchorY, 0, this.moduleCount);
                p2 = p3 + this.moduleCount;
            }
            if (true) {
                // Flag 0x10 picks which readSamples mode decodes both glyph columns. X and Y are
                // always read with the same mode, X first.
                if (true && (flags & 0x10) == 0) {
                    p2 = readSamples(bs, readSamples(bs, p2, this.glyphXs, 0, this.moduleCount, true, true), this.glyphYs, 0, this.moduleCount, true, true);
                } else {
                    p2 = readSamples(bs, readSamples(bs, p2, this.glyphXs, 0, this.moduleCount, false, false), this.glyphYs, 0, this.moduleCount, false, false);
                }
            } else {
                System.arraycopy(bs, p2, this.glyphXs8, 0, this.moduleCount);
                int p3 = this.moduleCount + p2;
                System.arraycopy(bs, p3, this.glyphYs8, 0, this.moduleCount);
                p2 = p3 + this.moduleCount;
            }
        }
        if (false) {
            if (false) {
                GfxUtil.log(new StringBuffer().append("Module usage... offset = ").append(p2).append(" _nModules = ").append(this.moduleCount).toString());
            }
            if (false || (flags & 0x40) != 0) {
                this.markBits = new byte[this.moduleCount];
                System.arraycopy(bs, p2, this.markBits, 0, this.moduleCount);
                p2 += this.moduleCount;
            }
        }
        return p2;
    }

    private void processBlock(byte[] bs, int pos) {
        if (false) {
            writeInt(pos);
            bufferStart = bufferEnd;
            appendBuffer(bs);
        }
    }

    private int readFModules(int pos, byte[] bs) {
        int p1 = pos + 1;
        int lo = bs[pos] & 0xff;
        int p2 = p1 + 1;
        // Layout: one index byte per FModule, then the F column, then the G column, then one flag
        // byte per FModule.
        short count = (short) (((bs[p1] & 0xff) << 8) + lo);
        if (false) {
            GfxUtil.log(new StringBuffer().append("nFModules = ").append(count).toString());
        }
        if (count > 0) {
            if (false) {
                this.edgeBytes = new byte[count << 2];
                p2 = copyColumn(bs, copyColumn(bs, copyColumn(bs, copyColumn(bs, p2, this.edgeBytes, count, 0, 4), this.edgeBytes, count, 1, 4), this.edgeBytes, count, 2, 4), this.edgeBytes, count, 3, 4);
            } else {
                if (true && (true || (flags & 0x100000) == 0)) {
                    this.moduleIndexBytes = new byte[count];
                } else {
                    this.moduleIndexShorts = new short[count];
                }
                if (false && (true || (flags & 0x400) == 0)) {
                    this.moduleBytesF = new byte[count];
                    this.moduleBytesG = new byte[count];
                } else {
                    this.moduleShortsF = new short[count];
                    this.moduleShortsG = new short[count];
                }
                this.moduleFlags = new byte[count];
                int p;
                if (true && true || (flags & 0x100000) == 0) {
                    if (false) {
                        p = readSamples(bs, p2, this.moduleIndexShorts, 0, count, true, false);
                    } else {
                        System.arraycopy(bs, p2, this.moduleIndexBytes, 0, count);
                        p = p2 + count;
                    }
                } else {
                    p = readSamples(bs, p2, this.moduleIndexShorts, 0, count, false, false);
                }
                int end;
                if (false && (true || (flags & 0x400) == 0)) {
                    System.arraycopy(bs, p, this.moduleBytesF, 0, count);
                    int p3 = p + count;
                    System.arraycopy(bs, p3, this.moduleBytesG, 0, count);
                    end = p3 + count;
                } else if (true && true && (flags & 0x400) == 0) {
                    end = readSamples(bs, readSamples(bs, p, this.moduleShortsF, 0, count, true, true), this.moduleShortsG, 0, count, true, true);
                } else {
                    end = readSamples(bs, readSamples(bs, p, this.moduleShortsF, 0, count, false, false), this.moduleShortsG, 0, count, false, false);
                }
                if (false && (false || (flags & 0x4000) != 0)) {
                    this.frameBytesC = new byte[count];
                    System.arraycopy(bs, end, this.frameBytesC, 0, count);
                    end += count;
                }
                // The flag bytes are last, so their offset depends on how many bytes the F and G
                // columns consumed.
                System.arraycopy(bs, end, this.moduleFlags, 0, count);
                p2 = end + count;
            }
        }
        return p2;
    }

    private int readFrameTable(int pos, byte[] bs) {
        // With flag 0x8000, a separate block of n four-entry records comes before the frame count.
        // The entries are bytes when 0x400 is clear and shorts when it is set. This block must be
        // consumed first, or the frame count is read from the wrong bytes.
        if (true && (flags & 0x8000) != 0) {
            int p1 = pos + 1;
            int lo = bs[pos] & 0xff;
            int p2 = p1 + 1;
            short n = (short) (((bs[p1] & 0xff) << 8) + lo);
            if ((flags & 0x400) == 0) {
                this.moduleBytesB = new byte[n << 2];
                System.arraycopy(bs, p2, this.moduleBytesB, 0, n << 2);
                pos = (n << 2) + p2;
            } else {
                this.moduleShortsC = new short[n << 2];
                pos = readSamples(bs, p2, this.moduleShortsC, 0, n << 2, false, false);
            }
        }
        int p1 = pos + 1;
        int lo = bs[pos] & 0xff;
        int p2 = p1 + 1;
        // Same little-endian count as the other readers, written with the operands in the other
        // order.
        short count = (short) (lo + ((bs[p1] & 0xff) << 8));
        if (false) {
            GfxUtil.log(new StringBuffer().append("nFrames = ").append(count).toString());
        }
        if (count > 0) {
            if (true && (true || (flags & 0x800) == 0)) {
                this.frameFlags = new byte[count];
            } else {
                this.frameDurations = new short[count];
            }
            this.frameOffsets = new short[count];
            if (true && true || (flags & 0x800) == 0) {
                if (false) {
                    p2 = readSamples(bs, p2, this.frameDurations, 0, count, true, true);
                } else {
                    System.arraycopy(bs, p2, this.frameFlags, 0, count);
                    p2 += count;
                }
            } else {
                p2 = readSamples(bs, p2, this.frameDurations, 0, count, false, false);
            }
            if (false) {
                short offset = 0;
                for (int idx = 0; idx < count; idx++) {
                    this.frameOffsets[idx] = offset;
                    offset += (short) getFrameModuleCount(idx);
                }
            } else {
                p2 = readSamples(bs, p2, this.frameOffsets, 0, count, false, false);
            }
            // Running sums of per-frame counts, with the total in the last slot.
            if (true && (flags & 0x8000) != 0) {
                // One extra slot, so entries idx and idx + 1 always bound frame idx's range,
                // including the last frame.
                this.edgeShorts = new short[count + 1];
                short sum = 0;
                int idx = 0;
                while (idx < count) {
                    this.edgeShorts[idx] = sum;
                    // Each count byte is signed, so a stored 0xFF subtracts 1. Counts 2, 3, 1 give
                    // 0, 2, 5 and a total of 6. The sum is a short and wraps past 32767.
                    sum += bs[p2];
                    idx++;
                    p2++;
                }
                this.edgeShorts[this.edgeShorts.length - 1] = sum;
            }
            if (true) {
                if (true) {
                    // Four bytes per frame. Each call fills one of columns 0 to 3 of a stride-4
                    // table and resumes at the offset the previous call returned.
                    int sz = count << 2;
                    // When flag 0x400 is set, nothing is read here and the returned offset does
                    // not move past any frame rectangle data.
                    if ((flags & 0x400) == 0) {
                        this.frameIndices = new byte[sz];
                        p2 = copyColumn(bs, copyColumn(bs, copyColumn(bs, copyColumn(bs, p2, this.frameIndices, count, 0, 4), this.frameIndices, count, 1, 4), this.frameIndices, count, 2, 4), this.frameIndices, count, 3, 4);
                    }
                } else if ((flags & 0x400) == 0) {
                    p2 = (count << 2) + p2;
                } else {
                    p2 = (count << 3) + p2;
                }
            }
            if (false && (false || (flags & 0x2000) != 0)) {
                int sz = count << 2;
                if ((flags & 0x400) == 0) {
                    this.colBytes = new byte[sz];
                    p2 = copyColumn(bs, copyColumn(bs, copyColumn(bs, copyColumn(bs, p2, this.colBytes, count, 0, 4), this.colBytes, count, 1, 4), this.colBytes, count, 2, 4), this.colBytes, count, 3, 4);
                }
            }
        }
        return p2;
    }

    // Reads the animation-frame table column by column.
    private int readAnimFrameData(int pos, byte[] bs) {
        int p1 = pos + 1;
        int lo = bs[pos] & 0xff;
        int p2 = p1 + 1;
        short count = (short) (((bs[p1] & 0xff) << 8) + lo);
        if (false) {
            GfxUtil.log(new StringBuffer().append("nAFrames = ").append(count).toString());
        }
        if (count > 0) {
            if (false) {
                this.frameBytesG = new byte[count * 5];
                p2 = copyColumn(bs, copyColumn(bs, copyColumn(bs, copyColumn(bs, copyColumn(bs, p2, this.frameBytesG, count, 0, 5), this.frameBytesG, count, 1, 5), this.frameBytesG, count, 2, 5), this.frameBytesG, count, 3, 5), this.frameBytesG, count, 4, 5);
            } else {
                if (true && (true || (flags & 0x200000) == 0)) {
                    this.frameBytesH = new byte[count];
                } else {
                    this.animTypesShort = new short[count];
                }
                this.animIds = new byte[count];
                if (false) {
                    this.animDataA = new short[count];
                    this.animDataB = new short[count];
                } else {
                    this.animDataByteA = new byte[count];
                    this.animDataByteB = new byte[count];
                }
                this.animWeights = new byte[count];
                int p;
                if (true && true || (flags & 0x200000) == 0) {
                    if (false) {
                        p = readSamples(bs, p2, this.animTypesShort, 0, count, true, true);
                    } else {
                        System.arraycopy(bs, p2, this.frameBytesH, 0, count);
                        p = p2 + count;
                    }
                } else {
                    p = readSamples(bs, p2, this.animTypesShort, 0, count, false, false);
                }
                // The ids follow the type column directly, so a change in how the types are read
                // shifts every later column.
                System.arraycopy(bs, p, this.animIds, 0, count);
                int p3 = p + count;
                int p2b;
                if (false) {
                    if (true && (flags & 0x40000) == 0) {
                        p2b = readSamples(bs, readSamples(bs, p3, this.animDataA, 0, count, true, false), this.animDataB, 0, count, true, false);
                    } else {
                        p2b = readSamples(bs, readSamples(bs, p3, this.animDataA, 0, count, false, false), this.animDataB, 0, count, false, false);
                    }
                } else {
                    System.arraycopy(bs, p3, this.animDataByteA, 0, count);
                    int p4 = p3 + count;
                    System.arraycopy(bs, p4, this.animDataByteB, 0, count);
                    p2b = p4 + count;
                }
                System.arraycopy(bs, p2b, this.animWeights, 0, count);
                p2 = p2b + count;
            }
        }
        return p2;
    }

    private int readAnimTable(int pos, byte[] bs) {
        int p1 = pos + 1;
        int lo = bs[pos] & 0xff;
        int p2 = p1 + 1;
        // Columnar counterpart of readAnimations. First come count frame bytes, then count offsets
        // through readSamples. It fills frameBytes and animOffsets, the same fields the
        // interleaved reader fills.
        short count = (short) (((bs[p1] & 0xff) << 8) + lo);
        if (false) {
            GfxUtil.log(new StringBuffer().append("nAnims = ").append(count).toString());
        }
        if (count > 0) {
            if (true && (true || (flags & 0x80000) == 0)) {
                this.frameBytes = new byte[count];
            } else {
                this.frameShorts = new short[count];
            }
            this.animOffsets = new short[count];
            if (true && true || (flags & 0x80000) == 0) {
                if (false) {
                    p2 = readSamples(bs, p2, this.frameShorts, 0, count, true, true);
                } else {
                    System.arraycopy(bs, p2, this.frameBytes, 0, count);
                    p2 += count;
                }
            } else {
                p2 = readSamples(bs, p2, this.frameShorts, 0, count, false, false);
            }
            if (false) {
                short offset = 0;
                for (int idx = 0; idx < count; idx++) {
                    this.animOffsets[idx] = offset;
                    offset += (short) getAdvance(idx);
                }
            } else {
                p2 = readSamples(bs, p2, this.animOffsets, 0, count, false, false);
            }
        }
        return p2;
    }
}

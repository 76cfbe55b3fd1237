/*
 * Parses sections of a packed binary table into per-entry arrays held on the instance. Each reader
 * takes a start offset and a byte array, reads a little-endian 16-bit count, allocates arrays
 * sized to that count, fills them, and returns the offset just past the section so a caller can
 * pass it to the next reader. The same fields come in two layouts: interleaved per entry
 * (readAFrames, readAnimations) or one column per field (readAFrameData, readAnimOffsets,
 * readFrames2, readFModules, readModules2). The instance field flags picks between byte and 16-bit
 * variants and turns optional columns on or off. Conditions written with literals, such as 0 != 0
 * or 1 != 0, are fixed, so only one branch of each runs whatever the data. A static CRC-32 table
 * and the static crcBuffer, crcStart and byteCountZ fields hold checksum state shared by all
 * instances.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr320;

public class BitmapFont {
    /**
     * Holds 256 CRC-32 remainders, one per byte value; every entry reads as zero until
     * initCrcTable fills the table.
     */
    public static int[] crcTable = new int[256];
    /**
     * Recorded by setStart; flushCrcBlock checksums crcBuffer starting here, for byteCountZ -
     * crcStart bytes.
     */
    static int crcStart;
    static int byteCountZ;
    static byte[] crcBuffer;
    /**
     * Only read by hasFlag, which tests its top bit (the int sign bit).
     */
    static int colorMask;
    /**
     * Selects which of four values flushCrcBlock writes (0 through 3) and is incremented after
     * each write; values above 3 match no case and write nothing.
     */
    static int chunkCount;
    static int moduleFlagsB;
    int frameIndex;
    private boolean countEnabled = false;
    int[] animIndexA;
    int[] animIndexB;
    int[] moduleValuesB;
    int[] moduleValuesA;
    byte[] byteScratch;
    /**
     * Bit set read by the parsers to choose layouts: bit 32 adds the 16-bit module id columns, bit
     * 16 and bit 1024 switch the readShorts variant, and bit 32768 adds the block section and
     * frameSums in readFrames2.
     */
    int flags;
    /**
     * Set by readModules2 from a 16-bit count cast to short, so counts of 32768 or more become
     * negative and no module arrays are allocated.
     */
    public int moduleCount;
    short[] moduleIdsA;
    short[] moduleIdsB;
    short[] flippedOffsetsX16;
    short[] modulePosB;
    byte[] moduleFlags;
    /**
     * One 16-bit entry per frame, read by readFrames2 right after the per-frame limit bytes.
     */
    public short[] moduleStart;
    /**
     * Prefix sums over one signed byte per frame, plus one extra slot at the end that holds the
     * total; built only when flags bit 32768 is set.
     */
    short[] frameSums;
    byte[] blockData;
    short[] blockDataWide;
    short[] charModules16;
    byte[] charLimits;
    short[] charLimitsWide;
    byte[] moduleGroupCBytes;
    byte[] moduleDeltasBBytes;
    byte[] fModuleExtra;
    byte[] packReader;
    byte[] animFlags;
    short[] animIds;
    /**
     * One 16-bit value per animation, filled either interleaved by readAnimations or as a separate
     * column by readAnimOffsets.
     */
    public short[] animOffsets;
    short[] frameIds;
    byte[] frameDeltaABytes;
    byte[] frameDeltaBBytes;
    byte[] aFrameAttrs;
    byte[] frameBoxes;
    byte[] frameExtraBoxes;
    short[] moduleGroupC;
    short[] moduleDeltasB;
    byte[] moduleIdsABytes;
    byte[] moduleIdsBBytes;
    byte[] flippedOffsetsBytes;
    byte[] modulePosBBytes;
    byte[] aFrameTable;
    byte[] frameIdsBytes;
    byte[] aFrameValues;
    short[] frameDeltaA;
    short[] frameDeltaB;
    byte[] moduleData2;
    byte[] charModules;

    /**
     * Because the literal test 0 != 0 is false, the result always comes from getIntBuffer(pixels).
     * Width and height only matter on the other branch, where a fresh width * height array
     * replaces a result that is the same array as pixels.
     */
    static final int[] cloneIntArray(int[] pixels, int width, int height) {
        int[] result;
        if (0 != 0) {
            result = getIntBuffer((int[]) null);
            if (result == pixels) {
                result = new int[(width * height)];
            }
        } else {
            result = getIntBuffer(pixels);
        }
        return result;
    }

    /**
     * Reads frame records in interleaved order. After a little-endian 16-bit count, each frame
     * takes five consecutive bytes (id, value, delta A, delta B, attribute), so n frames use 2 +
     * 5n bytes and the returned offset points just past them. For example, count bytes 3, 0 give
     * three frames read from offset + 2 through offset + 16. It fills the same arrays as
     * readAFrameData, which expects the five fields stored as separate columns instead.
     */
    private int readAFrames(int offset, byte[] data) {
        int offset2 = offset + 1;
        // Java bytes are signed, so adding 256 to a negative value turns it into 0..255 before the
        // high byte is shifted by 8; bytes 0x2C, 0x01 give 44 + 256 = 300.
        int l = data[offset];
        if (l < 0) {
            l += 256;
        }
        int offset3 = offset2 + 1;
        int h = data[offset2];
        if (h < 0) {
            h += 256;
        }
        // The cast to short makes counts of 32768 and above negative, so the nFrames > 0 test
        // skips the section and only the two count bytes are consumed.
        short nFrames = (short) ((h << 8) + l);
        if (0 != 0) {
            Debug.logText(new StringBuffer().append("nAFrames = ").append(nFrames).toString());
        }
        if (nFrames > 0) {
            if (0 != 0) {
                byte[] table = new byte[(nFrames * 5)];
                aFrameTable = table;
                System.arraycopy(data, offset3, table, 0, aFrameTable.length);
                offset3 += aFrameTable.length;
            } else {
                // With these literal conditions the byte path always runs: frameIdsBytes and the
                // two byte delta arrays are allocated, not the short arrays.
                if (0 != 0 || (0 != 0 && (flags & 2097152) != 0)) {
                    this.frameIds = new short[nFrames];
                } else {
                    frameIdsBytes = new byte[nFrames];
                }
                this.aFrameValues = new byte[nFrames];
                if (0 != 0) {
                    this.frameDeltaA = new short[nFrames];
                    this.frameDeltaB = new short[nFrames];
                } else {
                    this.frameDeltaABytes = new byte[nFrames];
                    this.frameDeltaBBytes = new byte[nFrames];
                }
                this.aFrameAttrs = new byte[nFrames];
                // The offset advances by exactly one per field read, so an array that ends before
                // 5n bytes after the count throws ArrayIndexOutOfBoundsException partway through
                // the loop.
                for (int i = 0; i < nFrames; i++) {
                    if (0 != 0 || (0 != 0 && (flags & 2097152) != 0)) {
                        short[] ids = this.frameIds;
                        int i2 = offset3;
                        offset3++;
                        int l2 = data[i2];
                        if (l2 < 0) {
                            l2 += 256;
                        }
                        int offset4 = offset3;
                        offset3++;
                        int h2 = data[offset4];
                        if (h2 < 0) {
                            h2 += 256;
                        }
                        ids[i] = (short) (l2 + (h2 << 8));
                    } else if (0 != 0) {
                        this.frameIds[i] = (short) (data[offset3] & 255);
                        offset3++;
                    } else {
                        frameIdsBytes[i] = data[offset3];
                        offset3++;
                    }
                    byte[] values = this.aFrameValues;
                    int offset5 = offset3;
                    offset3++;
                    values[i] = data[offset5];
                    if (0 != 0) {
                        if (1 != 0 && (flags & 262144) == 0) {
                            short[] deltasA = this.frameDeltaA;
                            int offset6 = offset3;
                            offset3++;
                            deltasA[i] = (short) data[offset6];
                            this.frameDeltaB[i] = (short) data[offset3];
                            offset3++;
                        } else {
                            short[] deltasA = this.frameDeltaA;
                            int offset7 = offset3;
                            offset3++;
                            int l3 = data[offset7];
                            if (l3 < 0) {
                                l3 += 256;
                            }
                            int offset8 = offset3;
                            offset3++;
                            int h3 = data[offset8];
                            if (h3 < 0) {
                                h3 += 256;
                            }
                            deltasA[i] = (short) (l3 + (h3 << 8));
                            short[] deltasB = this.frameDeltaB;
                            int offset9 = offset3;
                            offset3++;
                            int l4 = data[offset9];
                            if (l4 < 0) {
                                l4 += 256;
                            }
                            int offset10 = offset3;
                            offset3++;
                            int h4 = data[offset10];
                            if (h4 < 0) {
                                h4 += 256;
                            }
                            deltasB[i] = (short) (l4 + (h4 << 8));
                        }
                    } else {
                        byte[] deltaBytesA = this.frameDeltaABytes;
                        int offset11 = offset3;
                        offset3++;
                        deltaBytesA[i] = data[offset11];
                        frameDeltaBBytes[i] = data[offset3];
                        offset3++;
                    }
                    aFrameAttrs[i] = data[offset3];
                    offset3++;
                }
            }
        }
        return offset3;
    }

    /**
     * getStride() returns 3 and the literal 1 != 0 picks the + 4 form, so entry index maps to
     * values[3 * index + 4]; index 2 reads values[10]. The caller must pass an array longer than 3
     * * index + 4.
     */
    private static final int readFrameSlot(short[] values, int index) {
        return values[(1 != 0 ? (getStride() * index) + 4 : (getStride() * index) + 3)];
    }

    /**
     * The && short-circuits on 0 != 0, so this returns false whatever colorMask holds.
     */
    public static final boolean hasFlag() {
        return 0 != 0 && (-2147483648 & colorMask) == 0;
    }

    // Builds the CRC-32 lookup table (reflected polynomial 0xEDB88320).
    private static void initCrcTable() {
        // The outer test is always true and the inner allocation is skipped, so only the table is
        // built here and crcBuffer is not allocated by this method.
        if (0 != 0 || 1 != 0) {
            if (0 != 0) {
                crcBuffer = new byte[256];
            }
            for (int i = 0; i < 256; i++) {
                int crc = i;
                // Eight rounds handle one bit each: shift right, and when the bit shifted out was
                // 1, XOR in the polynomial. Entry 0 never has a bit set, so crcTable[0] stays 0.
                for (int k = 8; k > 0; k--) {
                    if ((crc & 1) == 1) {
                        crc = (crc >>> 1) ^ -306674912;
                    } else {
                        crc >>>= 1;
                    }
                }
                crcTable[i] = crc;
            }
        }
    }

    /**
     * The outer literal test 0 != 0 is false, so a call writes nothing and leaves chunkCount
     * unchanged. The inner code describes a sequence: with flags bit 33554432 set, successive
     * calls write a moduleValuesA, animIndexA, animIndexB and then moduleValuesB entry, stepped by
     * chunkCount. Otherwise it writes a CRC over crcBuffer from crcStart up to byteCountZ.
     */
    private void flushCrcBlock() {
        if (0 != 0) {
            if (0 != 0) {
                if (1 == 0 || (flags & 33554432) != 0) {
                    switch (chunkCount) {
                        case 0:
                            writeInt(moduleValuesA[moduleFlagsB]);
                            break;
                        case 1:
                            writeInt(animIndexA[frameIndex]);
                            break;
                        case 2:
                            writeInt(animIndexB[frameIndex]);
                            break;
                        case 3:
                            writeInt(moduleValuesB[moduleFlagsB]);
                            break;
                    }
                } else {
                    writeInt(updateCrc(crcBuffer, crcStart, byteCountZ - crcStart, 0));
                }
                chunkCount++;
            } else {
                writeInt(updateCrc(crcBuffer, crcStart, byteCountZ - crcStart, 0));
            }
        }
    }

    /**
     * Starts at 2, adds one for the always-true 1 != 0 test and nothing for 0 != 0, so the result
     * is always 3.
     */
    private static final int getStride() {
        int stride = 2;
        if (1 != 0) {
            stride = 2 + 1;
        }
        if (0 != 0) {
            stride++;
        }
        return stride;
    }

    /**
     * The first test holds because 0 == 0, so this always returns 0 and getModuleAttrA is never
     * called.
     */
    private final int getSpan() {
        if (1 == 0 || 0 == 0 || !this.countEnabled) {
            return 0;
        }
        return getModuleAttrA(0, 2) - getModuleAttrA(0, 0);
    }

    /**
     * Reads the animation table in interleaved form. After the 16-bit count, each animation is one
     * flag byte followed by a low-byte-first 16-bit offset, three bytes per entry, so n animations
     * end at offset + 2 + 3n. readAnimOffsets reads the same two arrays from a column layout.
     */
    private int readAnimations(int offset, byte[] data) {
        int offset2 = offset + 1;
        int l = data[offset];
        if (l < 0) {
            l += 256;
        }
        int offset3 = offset2 + 1;
        int h = data[offset2];
        if (h < 0) {
            h += 256;
        }
        short nAnims2 = (short) ((h << 8) + l);
        if (0 != 0) {
            Debug.logText(new StringBuffer().append("nAnims = ").append(nAnims2).toString());
        }
        if (nAnims2 > 0) {
            // This condition holds for every flags value, so animFlags (bytes) is allocated
            // instead of animIds, and the loop below takes the matching animFlags branch.
            if (0 == 0 && (0 == 0 || (flags & 524288) == 0)) {
                animFlags = new byte[nAnims2];
            } else {
                animIds = new short[nAnims2];
            }
            animOffsets = new short[nAnims2];
            short sum = 0;
            for (int i = 0; i < nAnims2; i++) {
                if (0 != 0 || (0 != 0 && (flags & 524288) != 0)) {
                    short[] ids = animIds;
                    int i2 = offset3;
                    offset3++;
                    int l2 = data[i2];
                    if (l2 < 0) {
                        l2 += 256;
                    }
                    int offset4 = offset3;
                    offset3++;
                    int h2 = data[offset4];
                    if (h2 < 0) {
                        h2 += 256;
                    }
                    ids[i] = (short) (l2 + (h2 << 8));
                } else if (0 != 0) {
                    animIds[i] = (short) (data[offset3] & 255);
                    offset3++;
                } else {
                    animFlags[i] = data[offset3];
                    offset3++;
                }
                if (0 != 0) {
                    animOffsets[i] = sum;
                    sum = (short) (sum + getCharWidth(i));
                } else {
                    short[] offsets = animOffsets;
                    int i3 = offset3;
                    offset3++;
                    // Offsets are assembled low byte first: bytes 0xE8, 0x03 give 232 + 768 =
                    // 1000. Values of 32768 and above wrap negative in the short cast.
                    int l3 = data[i3];
                    if (l3 < 0) {
                        l3 += 256;
                    }
                    int offset5 = offset3;
                    offset3++;
                    int h3 = data[offset5];
                    if (h3 < 0) {
                        h3 += 256;
                    }
                    offsets[i] = (short) (l3 + (h3 << 8));
                }
            }
        }
        return offset3;
    }

    /**
     * Reads the module table as columns: the count, then optional bytes into byteScratch (flags
     * bit 4), then optional 16-bit id columns moduleIdsA and moduleIdsB (flags bit 32), then the
     * two 16-bit columns flippedOffsetsX16 and modulePosB, which are always present when the count
     * is positive. Each readShorts call returns the offset after its column, so nesting one call
     * inside another reads the inner (first) column before the outer one.
     */
    private int readModules2(int offset, byte[] data) {
        int offset2 = offset + 1;
        int l = data[offset];
        if (l < 0) {
            l += 256;
        }
        int offset3 = offset2 + 1;
        int h = data[offset2];
        if (h < 0) {
            h += 256;
        }
        this.moduleCount = (short) ((h << 8) + l);
        if (0 != 0) {
            Debug.logText(new StringBuffer().append("nModules = ").append(this.moduleCount).toString());
        }
        // When the count is zero or wraps negative, no array is reallocated: arrays from an
        // earlier parse keep their contents, and the returned offset is just past the count.
        if (this.moduleCount > 0) {
            if (1 != 0 && (1 == 0 || (flags & 32) != 0)) {
                this.moduleIdsA = new short[this.moduleCount];
                this.moduleIdsB = new short[this.moduleCount];
            } else if (0 != 0 && (1 == 0 || (flags & 2) != 0)) {
                this.moduleIdsABytes = new byte[this.moduleCount];
                this.moduleIdsBBytes = new byte[this.moduleCount];
            }
            if (1 != 0) {
                this.flippedOffsetsX16 = new short[this.moduleCount];
                this.modulePosB = new short[this.moduleCount];
            } else {
                this.flippedOffsetsBytes = new byte[this.moduleCount];
                this.modulePosBBytes = new byte[this.moduleCount];
            }
            if (1 != 0) {
                // byteScratch must hold at least moduleCount bytes after this call, or the
                // arraycopy below throws when flags bit 4 is set.
                allocateScratch(this.moduleCount);
            }
            if (1 != 0 && (1 == 0 || (flags & 4) != 0)) {
                System.arraycopy(data, offset3, this.byteScratch, 0, this.moduleCount);
                offset3 += this.moduleCount;
            }
            if (1 != 0 && (1 == 0 || (flags & 32) != 0)) {
                offset3 = readShorts(data, readShorts(data, offset3, this.moduleIdsA, 0, this.moduleCount, false, false), this.moduleIdsB, 0, this.moduleCount, false, false);
            } else if (0 != 0 && (1 == 0 || (flags & 2) != 0)) {
                System.arraycopy(data, offset3, this.moduleIdsABytes, 0, this.moduleCount);
                int offset4 = offset3 + this.moduleCount;
                offset3 = offset4;
                System.arraycopy(data, offset4, this.moduleIdsBBytes, 0, this.moduleCount);
                offset3 += this.moduleCount;
            }
            if (1 != 0) {
                // Flags bit 16 chooses the readShorts variant for both columns alike: clear passes
                // true, true, and set passes false, false.
                if (1 != 0 && (flags & 16) == 0) {
                    offset3 = readShorts(data, readShorts(data, offset3, this.flippedOffsetsX16, 0, this.moduleCount, true, true), this.modulePosB, 0, this.moduleCount, true, true);
                } else {
                    offset3 = readShorts(data, readShorts(data, offset3, this.flippedOffsetsX16, 0, this.moduleCount, false, false), this.modulePosB, 0, this.moduleCount, false, false);
                }
            } else {
                System.arraycopy(data, offset3, this.flippedOffsetsBytes, 0, this.moduleCount);
                int offset5 = offset3 + this.moduleCount;
                offset3 = offset5;
                System.arraycopy(data, offset5, this.modulePosBBytes, 0, this.moduleCount);
                offset3 += this.moduleCount;
            }
        }
        if (0 != 0) {
            if (0 != 0) {
                Debug.logText(new StringBuffer().append("Module usage... offset = ").append(offset3).append(" _nModules = ").append(this.moduleCount).toString());
            }
            if (1 == 0 || (flags & 64) != 0) {
                this.packReader = new byte[this.moduleCount];
                System.arraycopy(data, offset3, this.packReader, 0, this.moduleCount);
                offset3 += this.moduleCount;
            }
        }
        return offset3;
    }

    private void setStart(byte[] data, int offset) {
        if (0 != 0) {
            writeInt(offset);
            crcStart = byteCountZ;
            appendToBuffer(data);
        }
    }

    /**
     * Reads the frame-module table as columns in a fixed order: the count, n bytes into
     * charModules, the two 16-bit columns moduleGroupC and moduleDeltasB, then n bytes into
     * moduleFlags. The literal tests pick the byte charModules path and the short group and delta
     * arrays for every flags value.
     */
    private int readFModules(int offset, byte[] data) {
        int offset2 = offset + 1;
        int l = data[offset];
        if (l < 0) {
            l += 256;
        }
        int offset3 = offset2 + 1;
        int h = data[offset2];
        if (h < 0) {
            h += 256;
        }
        short nFModules2 = (short) ((h << 8) + l);
        if (0 != 0) {
            Debug.logText(new StringBuffer().append("nFModules = ").append(nFModules2).toString());
        }
        if (nFModules2 > 0) {
            if (0 != 0) {
                this.moduleData2 = new byte[(nFModules2 << 2)];
                offset3 = copyColumn(data, offset3, this.moduleData2, nFModules2, 0, 4);
                int offset4 = copyColumn(data, offset3, this.moduleData2, nFModules2, 1, 4);
                int offset5 = copyColumn(data, offset4, this.moduleData2, nFModules2, 2, 4);
                int offset6 = copyColumn(data, offset5, this.moduleData2, nFModules2, 3, 4);
                offset3 = offset6;
            } else {
                if (0 != 0 || (0 != 0 && (flags & 1048576) != 0)) {
                    this.charModules16 = new short[nFModules2];
                } else {
                    charModules = new byte[nFModules2];
                }
                if (1 == 0 && (0 == 0 || (flags & 1024) != 0)) {
                    this.moduleGroupCBytes = new byte[nFModules2];
                    this.moduleDeltasBBytes = new byte[nFModules2];
                } else {
                    this.moduleGroupC = new short[nFModules2];
                    this.moduleDeltasB = new short[nFModules2];
                }
                this.moduleFlags = new byte[nFModules2];
                // This test is always true (0 == 0 && 0 == 0) and 0 != 0 is false, so charModules
                // is filled by a plain byte copy regardless of flags bit 1048576.
                if (0 == 0 && 0 == 0 || (flags & 1048576) == 0) {
                    if (0 != 0) {
                        offset3 = readShorts(data, offset3, this.charModules16, 0, nFModules2, true, false);
                    } else {
                        System.arraycopy(data, offset3, charModules, 0, nFModules2);
                        offset3 += nFModules2;
                    }
                } else {
                    offset3 = readShorts(data, offset3, this.charModules16, 0, nFModules2, false, false);
                }
                if (1 == 0 && (0 == 0 || (flags & 1024) != 0)) {
                    System.arraycopy(data, offset3, this.moduleGroupCBytes, 0, nFModules2);
                    int offset7 = offset3 + nFModules2;
                    offset3 = offset7;
                    System.arraycopy(data, offset7, this.moduleDeltasBBytes, 0, nFModules2);
                    offset3 += nFModules2;
                } else if (0 != 0 || 1 == 0 || (flags & 1024) != 0) {
                    offset3 = readShorts(data, readShorts(data, offset3, this.moduleGroupC, 0, nFModules2, false, false), this.moduleDeltasB, 0, nFModules2, false, false);
                } else {
                    offset3 = readShorts(data, readShorts(data, offset3, this.moduleGroupC, 0, nFModules2, true, true), this.moduleDeltasB, 0, nFModules2, true, true);
                }
                if (0 != 0 && (1 == 0 || (flags & 16384) != 0)) {
                    this.fModuleExtra = new byte[nFModules2];
                    System.arraycopy(data, offset3, this.fModuleExtra, 0, nFModules2);
                    offset3 += nFModules2;
                }
                // moduleFlags is always the last column, so it starts right after whatever the
                // group and delta readShorts calls consumed.
                System.arraycopy(data, offset3, this.moduleFlags, 0, nFModules2);
                offset3 += nFModules2;
            }
        }
        return offset3;
    }

    /**
     * Reads an optional block section (only when flags bit 32768 is set), then the frame count and
     * the per-frame columns. These are n limit bytes into charLimits and n 16-bit moduleStart
     * values; with bit 32768 set, an n-byte column summed into frameSums follows, and with bit
     * 1024 clear, a four-column box table into frameBoxes. A count of zero or below returns right
     * after the two count bytes and leaves every per-frame array as it was.
     */
    private int readFrames2(int offset, byte[] data) {
        int i;
        if (1 == 0 || (flags & 32768) == 0) {
            i = offset;
        } else {
            int offset2 = offset + 1;
            int l = data[offset];
            if (l < 0) {
                l += 256;
            }
            int offset3 = offset2 + 1;
            int h = data[offset2];
            if (h < 0) {
                h += 256;
            }
            short blockN = (short) ((h << 8) + l);
            // Each block has four values, so blockN << 2 entries are read. With bit 1024 clear
            // they are copied as bytes (blockN = 5 copies 20 bytes); with it set they are read as
            // shorts into blockDataWide.
            if ((flags & 1024) == 0) {
                this.blockData = new byte[(blockN << 2)];
                System.arraycopy(data, offset3, this.blockData, 0, blockN << 2);
                i = offset3 + (blockN << 2);
            } else {
                this.blockDataWide = new short[(blockN << 2)];
                i = readShorts(data, offset3, this.blockDataWide, 0, blockN << 2, false, false);
            }
        }
        int offset4 = i;
        int i2 = offset4 + 1;
        int l2 = data[offset4];
        if (l2 < 0) {
            l2 += 256;
        }
        int i3 = i2 + 1;
        int h2 = data[i2];
        if (h2 < 0) {
            h2 += 256;
        }
        short nFrames2 = (short) (l2 + (h2 << 8));
        if (0 != 0) {
            Debug.logText(new StringBuffer().append("nFrames = ").append(nFrames2).toString());
        }
        if (nFrames2 <= 0) {
            return i3;
        }
        if (0 != 0 || (0 != 0 && (flags & 2048) != 0)) {
            this.charLimitsWide = new short[nFrames2];
        } else {
            this.charLimits = new byte[nFrames2];
        }
        this.moduleStart = new short[nFrames2];
        if (0 != 0 || (0 != 0 && (flags & 2048) != 0)) {
            i3 = readShorts(data, i3, this.charLimitsWide, 0, nFrames2, false, false);
        } else if (0 != 0) {
            i3 = readShorts(data, i3, this.charLimitsWide, 0, nFrames2, true, true);
        } else {
            System.arraycopy(data, i3, this.charLimits, 0, nFrames2);
            i3 += nFrames2;
        }
        if (0 != 0) {
            short sum = 0;
            for (int i4 = 0; i4 < nFrames2; i4++) {
                this.moduleStart[i4] = sum;
                sum = (short) (sum + getCharLimit(i4));
            }
        } else {
            i3 = readShorts(data, i3, this.moduleStart, 0, nFrames2, false, false);
        }
        if (1 != 0 && (flags & 32768) != 0) {
            this.frameSums = new short[nFrames2 + 1];
            short sum2 = 0;
            int i5 = 0;
            // frameSums[i] is the sum of the bytes before frame i, and the loop advances the data
            // offset together with i. Bytes are signed, so one above 127 subtracts; bytes 3, 2, 5
            // give frameSums 0, 3, 5, 10.
            while (i5 < nFrames2) {
                this.frameSums[i5] = sum2;
                sum2 = (short) (sum2 + data[i3]);
                i5++;
                i3++;
            }
            this.frameSums[this.frameSums.length - 1] = sum2;
        }
        // The box table has four byte columns: one copyColumn call per column index 0..3 with
        // stride 4, each call returning the offset for the next.
        if (0 == 0) {
            if (1 != 0) {
                int size = nFrames2 << 2;
                if ((flags & 1024) == 0) {
                    this.frameBoxes = new byte[size];
                    int offset5 = copyColumn(data, i3, this.frameBoxes, nFrames2, 0, 4);
                    int offset6 = copyColumn(data, offset5, this.frameBoxes, nFrames2, 1, 4);
                    int offset7 = copyColumn(data, offset6, this.frameBoxes, nFrames2, 2, 4);
                    i3 = copyColumn(data, offset7, this.frameBoxes, nFrames2, 3, 4);
                }
            } else if ((flags & 1024) == 0) {
                i3 += nFrames2 << 2;
            } else {
                i3 += nFrames2 << 3;
            }
        }
        if (0 != 0 && (1 == 0 || (flags & 8192) != 0)) {
            int size = nFrames2 << 2;
            if ((flags & 1024) == 0) {
                this.frameExtraBoxes = new byte[size];
                int offset9 = copyColumn(data, i3, this.frameExtraBoxes, nFrames2, 0, 4);
                int offset10 = copyColumn(data, offset9, this.frameExtraBoxes, nFrames2, 1, 4);
                int offset11 = copyColumn(data, offset10, this.frameExtraBoxes, nFrames2, 2, 4);
                i3 = copyColumn(data, offset11, this.frameExtraBoxes, nFrames2, 3, 4);
            }
        }
        return i3;
    }

    /**
     * Reads the same five fields that readAFrames reads interleaved, but as columns. After the
     * count come n id bytes, n value bytes, n delta-A bytes, n delta-B bytes and n attribute
     * bytes, each copied in one arraycopy, so n frames end at offset + 2 + 5n. With count bytes 4,
     * 0, the id column is data[offset + 2 .. offset + 5] and the attribute column starts at offset
     * + 18.
     */
    private int readAFrameData(int offset, byte[] data) {
        int offset2 = offset + 1;
        int l = data[offset];
        if (l < 0) {
            l += 256;
        }
        int offset3 = offset2 + 1;
        int h = data[offset2];
        if (h < 0) {
            h += 256;
        }
        short nFrames = (short) ((h << 8) + l);
        if (0 != 0) {
            Debug.logText(new StringBuffer().append("nAFrames = ").append(nFrames).toString());
        }
        if (nFrames > 0) {
            if (0 != 0) {
                this.aFrameTable = new byte[(nFrames * 5)];
                offset3 = copyColumn(data, offset3, this.aFrameTable, nFrames, 0, 5);
                int offset4 = copyColumn(data, offset3, this.aFrameTable, nFrames, 1, 5);
                int offset5 = copyColumn(data, offset4, this.aFrameTable, nFrames, 2, 5);
                int offset6 = copyColumn(data, offset5, this.aFrameTable, nFrames, 3, 5);
                offset3 = copyColumn(data, offset6, this.aFrameTable, nFrames, 4, 5);
            } else {
                if (0 != 0 || (0 != 0 && (flags & 2097152) != 0)) {
                    this.frameIds = new short[nFrames];
                } else {
                    this.frameIdsBytes = new byte[nFrames];
                }
                this.aFrameValues = new byte[nFrames];
                if (0 != 0) {
                    this.frameDeltaA = new short[nFrames];
                    this.frameDeltaB = new short[nFrames];
                } else {
                    this.frameDeltaABytes = new byte[nFrames];
                    this.frameDeltaBBytes = new byte[nFrames];
                }
                this.aFrameAttrs = new byte[nFrames];
                // This test is always true and 0 != 0 is false, so ids are copied as bytes into
                // frameIdsBytes whatever flags bit 2097152 holds.
                if (0 == 0 && 0 == 0 || (flags & 2097152) == 0) {
                    if (0 != 0) {
                        offset3 = readShorts(data, offset3, this.frameIds, 0, nFrames, true, true);
                    } else {
                        System.arraycopy(data, offset3, this.frameIdsBytes, 0, nFrames);
                        offset3 += nFrames;
                    }
                } else {
                    offset3 = readShorts(data, offset3, this.frameIds, 0, nFrames, false, false);
                }
                System.arraycopy(data, offset3, this.aFrameValues, 0, nFrames);
                offset3 += nFrames;
                if (0 != 0) {
                    if (1 != 0 && (flags & 262144) == 0) {
                        offset3 = readShorts(data, readShorts(data, offset3, this.frameDeltaA, 0, nFrames, true, false), this.frameDeltaB, 0, nFrames, true, false);
                    } else {
                        offset3 = readShorts(data, readShorts(data, offset3, this.frameDeltaA, 0, nFrames, false, false), this.frameDeltaB, 0, nFrames, false, false);
                    }
                } else {
                    System.arraycopy(data, offset3, this.frameDeltaABytes, 0, nFrames);
                    offset3 += nFrames;
                    System.arraycopy(data, offset3, this.frameDeltaBBytes, 0, nFrames);
                    offset3 += nFrames;
                }
                // The attribute column is last, so its start depends on both delta columns having
                // advanced the offset by n each.
                System.arraycopy(data, offset3, this.aFrameAttrs, 0, nFrames);
                offset3 += nFrames;
            }
        }
        return offset3;
    }

    /**
     * Column counterpart of readAnimations: after the count, n flag bytes are copied into
     * animFlags in one block, then readShorts fills animOffsets with n 16-bit values. Both readers
     * allocate the same two arrays, so whichever runs last defines them.
     */
    private int readAnimOffsets(int offset, byte[] data) {
        int offset2 = offset + 1;
        int l = data[offset];
        if (l < 0) {
            l += 256;
        }
        int offset3 = offset2 + 1;
        int h = data[offset2];
        if (h < 0) {
            h += 256;
        }
        short nAnims2 = (short) ((h << 8) + l);
        if (0 != 0) {
            Debug.logText(new StringBuffer().append("nAnims = ").append(nAnims2).toString());
        }
        if (nAnims2 > 0) {
            if (0 == 0 && (0 == 0 || (flags & 524288) == 0)) {
                this.animFlags = new byte[nAnims2];
            } else {
                this.animIds = new short[nAnims2];
            }
            this.animOffsets = new short[nAnims2];
            // This test is always true, so the flag column is a plain byte copy and the readShorts
            // call into animIds is not reached on this path.
            if (0 == 0 && (0 == 0 || (flags & 524288) == 0)) {
                if (0 != 0) {
                    offset3 = readShorts(data, offset3, this.animIds, 0, nAnims2, true, true);
                } else {
                    System.arraycopy(data, offset3, this.animFlags, 0, nAnims2);
                    offset3 += nAnims2;
                }
            } else {
                offset3 = readShorts(data, offset3, this.animIds, 0, nAnims2, false, false);
            }
            if (0 != 0) {
                short sum = 0;
                for (int i = 0; i < nAnims2; i++) {
                    this.animOffsets[i] = sum;
                    sum = (short) (sum + getCharWidth(i));
                }
            } else {
                offset3 = readShorts(data, offset3, this.animOffsets, 0, nAnims2, false, false);
            }
        }
        return offset3;
    }
}

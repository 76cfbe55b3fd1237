package com.solsatra.android.ANMP.GloftDIT2_scr480;

public class GLDrawer {
    int flags;
    public int moduleCount;

    public int paletteCount;
    byte[] imageData;
    Image [][][] extraCache;
    Image [][] cacheSlots;
    int colorCount;
    short [][] palettes16;
    int [][] intPalettes;

    byte [][] compressedModules;
    int colorIndexMask;
    int colorIndexBits;
    byte [] fillBuffer;
    short dataFormat;
    int [] moduleOffsets;
    short [] moduleOffsetsShort;
    int [] intArrayA, intArrayB, intArrayC, chunkSizes, intArrayD;
    boolean hasAlpha;
    boolean blendFlag;

    /**
     * Parses the palettes, the data format and the module image data of a sprite,
     * starting at iOffset, and returns the offset after the data read.
     */
    private int readSpriteData(int iOffset, byte [] aSprImageData, int paletteMask, int renderMode) {
        int result = iOffset;
        int iDataOffset = iOffset;
        // The section is parsed only when flag 0x1000000 is set and bytes remain; otherwise
        // nothing is read and iOffset is returned unchanged.
        if ((false || (flags & 0x1000000) != 0)
            && iOffset < aSprImageData.length) {
            // These are two bytes, low byte first. The sum is kept in a short, so IDs with a high
            // byte of 0x80 or more read negative; that is why some format constants below are
            // negative.
            short pixelFormat = (short) (aSprImageData[iDataOffset++] & 255);
            pixelFormat += (short) ((aSprImageData[iDataOffset++] & 255) << 8);
            if (false) GLLibConfig.logMessage(new StringBuffer().append("_pixel_format = 0x").append(Integer.toHexString(pixelFormat)).toString());
            // paletteCount is one byte, 0 to 255. With 0 the loop reads no palette bytes and the
            // data format follows directly.
            paletteCount = aSprImageData[iDataOffset++] & 255;
            if (false) GLLibConfig.logMessage(new StringBuffer().append("_palettes = ").append(paletteCount).toString());
            if (paletteCount > 16) GLLibConfig.logError(false, "Sprite is using more palettes than MAX_SPRITE_PALETTES, please increase this value in GLLibConfig!");
            // The colour count is one byte, and 0 stands for 256 because 256 does not fit. Every
            // palette in this sprite has this same number of entries.
            colorCount = aSprImageData[iDataOffset++] & 255;
            if (colorCount == 0)
                colorCount = 256;
            if (false) GLLibConfig.logMessage(new StringBuffer().append("colors = ").append(colorCount).toString());
            if (false) {
                if (palettes16 == null) palettes16 = new short[16][];
            } else if (intPalettes == null) intPalettes = new int[16][];
            for (int i = 0; i < paletteCount; i++) {
                if (false
                    && (1 << i & paletteMask) == 0) {
                    iDataOffset += (pixelFormat == -30584 ? 4 * colorCount
                        : 2 * colorCount);
                } else {
                    if (false)
                        palettes16[i] = new short[colorCount];
                    else
                        intPalettes[i] = new int[colorCount];
                    // In 8888 each entry is four bytes, low byte first, so the last byte becomes
                    // the top byte and is the alpha. For example, bytes 10 20 30 80 give
                    // 0x80302010; alpha 0x80 is neither 0 nor 0xFF, so both hasAlpha and blendFlag
                    // are set.
                    if (pixelFormat == -30584) {
                        for (int c = 0; c < colorCount; c++) {
                            if (false) {
                                int value = ((aSprImageData[iDataOffset++]
                                    & 240) >> 4);
                                value += aSprImageData[iDataOffset++] & 240;
                                value += ((aSprImageData[iDataOffset++] & 240)
                                            << 4);
                                value += ((aSprImageData[iDataOffset++] & 240)
                                            << 8);
                                if ((61440 & value) != 61440) {
                                    hasAlpha = true;
                                    if ((61440 & value) != 0) blendFlag = true;
                                }
                                palettes16[i][c] = (short) (value & 65535);
                            } else {
                                int vargh = (aSprImageData[iDataOffset++] & 255);
                                int color = vargh;
                                vargh = ((aSprImageData[iDataOffset++] & 255) << 8);
                                color += vargh;
                                vargh = ((aSprImageData[iDataOffset++] & 255) << 16);
                                color += vargh;
                                vargh = ((aSprImageData[iDataOffset++] & 255) << 24);
                                color += vargh;
                                // Alpha 0xFF is opaque and sets nothing. Any other alpha sets
                                // hasAlpha, and only a partial alpha (not 0) also sets blendFlag.
                                if ((-16777216 & color) != -16777216) {
                                    hasAlpha = true;
                                    if ((-16777216 & color) != 0) blendFlag = true;
                                }
                                intPalettes[i][c] = color;
                            }
                        }
                    } else if (pixelFormat == 17476) {
                        for (int c = 0; c < colorCount; c++) {
                            short value = (short) (aSprImageData[iDataOffset++]
                                              & 255);
                            value += ((aSprImageData[iDataOffset++] & 255)
                                       << 8);
                            // The top nibble is the alpha: 0xF is opaque, 0 sets only hasAlpha,
                            // and anything else sets blendFlag too.
                            if ((61440 & value) != 61440) {
                                hasAlpha = true;
                                if ((61440 & value) != 0) blendFlag = true;
                            }
                            if (false)
                                palettes16[i][c] = (short) (value & 65535);
                            else
                                intPalettes[i][c]
                                    = (value & 61440) << 16 | (value & 61440) << 12
                                      | (value & 3840) << 12 | (value & 3840) << 8
                                      | (value & 240) << 8 | (value & 240) << 4
                                      | (value & 15) << 4 | value & 15;
                        }
                    } else if (pixelFormat == 21781) {
                        for (int c = 0; c < colorCount; c++) {
                            short value = (short) (aSprImageData[iDataOffset++]
                                              & 255);
                            value += ((aSprImageData[iDataOffset++] & 255)
                                       << 8);
                            int alpha = -16777216;
                            if ((32768 & value) != 32768) {
                                alpha = 0;
                                hasAlpha = true;
                            }
                            if (false) {
                                int argb = (value & 31) << 3 | (alpha | (value & 31744) << 9 | (value & 992) << 6);
                                palettes16[i][c] = (short) ((argb & 240) >> 4
                                        | ((argb >> 24 & 240) << 8 | (argb >> 16 & 240) << 4 | argb >> 8 & 240));
                            } else {
                                int argb = (value & 31) << 3 | (alpha | (value & 31744) << 9 | (value & 992) << 6);
                                // An entry can equal 16253176 only with alpha 0, so only a
                                // transparent entry whose 5-bit red and blue fields are 31 and
                                // whose green is 0 is rewritten; 16711935 is the same value the
                                // 0888 branch keeps as transparent.
                                if (argb == 16253176)
                                    argb = 16711935;
                                intPalettes[i][c] = argb;
                            }
                        }
                    } else if (pixelFormat == 25861) {
                        for (int c = 0; c < colorCount; c++) {
                            short value = (short) (aSprImageData[iDataOffset++]
                                              & 255);
                            value += ((aSprImageData[iDataOffset++] & 255)
                                       << 8);
                            int alpha = -16777216;
                            // The value is a short and sign-extends, so it is masked to 16 bits
                            // before the test; 63519 is above 32767 and would never equal the raw
                            // short. With alpha 0 this entry expands to exactly 16253176, so the
                            // replacement below always turns it into 16711935.
                            if ((65535 & value) == 63519) {
                                alpha = 0;
                                hasAlpha = true;
                            }
                            if (false) {
                                int argb = (value & 31) << 3 | (alpha | (63488 & value) << 8 | (value & 2016) << 5);
                                palettes16[i][c] = (short) ((argb & 240) >> 4
                                        | ((argb >> 24 & 240) << 8 | (argb >> 16 & 240) << 4 | argb >> 8 & 240));
                            } else {
                                int argb = (value & 31) << 3 | (alpha | (63488 & value) << 8 | (value & 2016) << 5);
                                if (argb == 16253176)
                                    argb = 16711935;
                                intPalettes[i][c] = argb;
                            }
                        }
                    } else if (false && pixelFormat == 12803) {
                        for (int c = 0; c < colorCount; c++) {
                            int value = aSprImageData[iDataOffset++] & 255;
                            int alpha = -16777216;
                            if (value == 192) {
                                alpha = 0;
                                hasAlpha = true;
                            }
                            if (false) {
                                int argb = (value & 3) << 6 | (alpha | (value & 224) << 16 | (value & 28) << 11);
                                palettes16[i][c] = (short) ((argb & 240) >> 4
                                        | ((argb >> 24 & 240) << 8 | (argb >> 16 & 240) << 4 | argb >> 8 & 240));
                            } else {
                                intPalettes[i][c] = (value & 3) << 6 | (alpha | (value & 224) << 16 | (value & 28) << 11);
                            }
                        }
                    } else if (pixelFormat == -30712) {
                        blendFlag = false;
                        for (int c = 0; c < colorCount; c++) {
                            if (false) {
                                int value = ((aSprImageData[iDataOffset++]
                                    & 240) >> 4);
                                value += aSprImageData[iDataOffset++] & 240;
                                value += ((aSprImageData[iDataOffset++] & 240)
                                            << 4);
                                if (value == 3855) hasAlpha = true;
                                else value |= 61440;
                                palettes16[i][c] = (short) (value & 65535);
                            } else {
                                int color = (aSprImageData[iDataOffset++] & 255);
                                int value = ((aSprImageData[iDataOffset++] & 255) << 8);
                                color += value;
                                value = ((aSprImageData[iDataOffset++] & 255) << 16);
                                color += value;
                                // The value 16711935 is kept with alpha 0 and marks the entry
                                // transparent; every other entry gets alpha 0xFF.
                                if (color == 16711935) hasAlpha = true;
                                else color |= -16777216;
                                intPalettes[i][c] = color;
                            }
                        }
                    } else
                        GLLibConfig.logError(false, new StringBuffer()
                                .append("Sprite Pixel Format Error: Unsupported format! Format ID: 0x")
                                .append(Integer.toHexString(pixelFormat))
                                .toString());
                    if (pixelFormat == -30584) {
                        if (false)
                            GLLibConfig.logError(false, "Sprite Pixel Format Error: "
                                    + "Using 8888 but it is not enabled! Set sprite_usePixelFormat8888 to TRUE!");
                    } else if (pixelFormat == -30712) {
                        if (false)
                            GLLibConfig.logError(false, "Sprite Pixel Format Error: "
                                    + "Using 0888 but it is not enabled! Set sprite_usePixelFormat0888 to TRUE!");
                    } else if (pixelFormat == 17476) {
                        if (false)
                            GLLibConfig.logError(false, "Sprite Pixel Format Error: "
                                    + "Using 4444 but it is not enabled! Set sprite_usePixelFormat4444 to TRUE!");
                    } else if (pixelFormat == 21781) {
                        if (false)
                            GLLibConfig.logError(false, "Sprite Pixel Format Error: "
                                    + "Using 1555 but it is not enabled! Set sprite_usePixelFormat1555 to TRUE!");
                    } else if (pixelFormat == 25861) {
                        if (false)
                            GLLibConfig.logError(false, "Sprite Pixel Format Error: "
                                    + "Using 0565 but it is not enabled! Set sprite_usePixelFormat0565 to TRUE!");
                    } else if (pixelFormat == 12803) {
                        GLLibConfig.logError(false, "Sprite Pixel Format Error: "
                                + "Using 0332 but it is not enabled! Set sprite_usePixelFormat0332 to TRUE!");
                    }
                }
            }

            // The data format sits right after the last palette, so its position depends on
            // paletteCount, colorCount and the bytes per entry of the pixel format; a wrong
            // palette size shifts every later read. The same short sign rule as for the pixel
            // format applies.
            dataFormat = (short) (aSprImageData[iDataOffset++] & 255);
            dataFormat += (short) ((aSprImageData[iDataOffset++] & 255) << 8);
            if (false) GLLibConfig.logMessage(new StringBuffer().append("_data_format = 0x").append(Integer.toHexString(dataFormat)).toString());
            // Only -23978 and -23198 take effect here, and they force hasAlpha and blendFlag
            // whatever the palettes hold. This method never sets hasAlpha back to false, so a true
            // value stays.
            if ((false && dataFormat == -22976)
                || (false && dataFormat == -24281)
                || (true && dataFormat == -23978)
                || (false && dataFormat == -24476)
                || (false && dataFormat == -24280)
                || (true && dataFormat == -23198)
                || (false && dataFormat == 933)
                || (false && dataFormat == 1443)) {
                hasAlpha = true;
                blendFlag = true;
            }
            // mask and bit count covering the palette indices
            if (dataFormat == 25840 || dataFormat == -22976) {
                // This counts the bits needed for the largest index, colorCount - 1. For example,
                // 16 colours give 4 bits and mask 15, 17 give 5 and 31, and 256 give 8 and 255; a
                // single colour gives 0 bits and mask 0.
                int remaining = colorCount - 1;
                colorIndexMask = 1;
                colorIndexBits = 0;
                for (/**/; remaining != 0; remaining >>= 1) {
                    colorIndexMask <<= 1;
                    colorIndexBits++;
                }
                colorIndexMask--;
            }
            // With no modules nothing follows the data format, and the returned offset points just
            // past it.
            if (moduleCount > 0) {
                if (false) {
                    if (true) {
                        if (false)
                            GLLibConfig.logMessage("GLLibConfig.sprite_useOperationMark = true must be defined!");
                        renderFrames(true, renderMode);
                        if (extraCache == null)
                            extraCache = new Image[paletteCount][][];
                    } else if (cacheSlots == null)
                        cacheSlots = new Image[paletteCount][];
                    for (int palette = 0; palette < paletteCount; palette++) {
                        if (true) {
                            if ((1 << palette & paletteMask) != 0
                                && extraCache[palette] == null) {
                                extraCache[palette]
                                    = new Image[moduleCount][];
                                for (int module = 0; module < moduleCount;
                                     module++) {
                                    // The cache count is one more than the highest set bit among
                                    // the low three bits of fillBuffer[module], and at least 1;
                                    // for example, 0b101 gives 3.
                                    int cacheCount = 1;
                                    for (int bit = 0; bit < 3; bit++) {
                                        if ((fillBuffer[module]
                                                 & 1 << bit)
                                                != 0)
                                            cacheCount = bit + 1;
                                    }
                                    extraCache[palette][module]
                                        = new Image[cacheCount];
                                }
                            }
                        } else if ((1 << palette & paletteMask) != 0
                                   && cacheSlots[palette] == null)
                            cacheSlots[palette]
                                = new Image[moduleCount];
                    }
                    if (true) {
                        if (false) GLLibConfig.logMessage("LoadData WITHOUT sprite_usePrecomputedCRC");
                        result = iDataOffset;
                        for (int palette = 0; palette < paletteCount; palette++) {
                            if ((1 << palette & paletteMask) != 0) {
                                boolean bUseExistingCLUT = false;
                                // Each palette restarts at iDataOffset, so every palette builds
                                // its images from the same module bytes.
                                result = iDataOffset;
                                for (int module = 0; module < moduleCount;
                                     module++) {
                                    short moduleSize = (short) (aSprImageData
                                            [result++] & 255);
                                    moduleSize += (short) ((aSprImageData
                                            [result++] & 255) << 8);
                                    int width = this.getGlyphXOffset(module);
                                    int height = this.getGlyphYOffset(module);
                                    byte [] sprImageData = null;
                                    if (true) {
                                        for (int filter = 0;
                                             (filter < 3
                                              && filter < (extraCache[palette][module]
                                                          .length));
                                             filter++) {
                                            if ((false
                                                 || (((1 << filter) & fillBuffer[module]) != 0))
                                                    && extraCache[palette][module][filter] == null) {
                                                if (sprImageData == null)
                                                    sprImageData
                                                        = getCachedBytes(aSprImageData,
                                                                         result,
                                                                         width,
                                                                         height);
                                                if (false) {
                                                    width += width % 2;
                                                    height += height % 2;
                                                }
                                                extraCache[palette][module][filter]
                                                    = buildPng8(palette,
                                                                bUseExistingCLUT,
                                                                sprImageData,
                                                                width, height,
                                                                filter);
                                                // After the first image built for this palette,
                                                // later images pass true for bUseExistingCLUT.
                                                bUseExistingCLUT = true;
                                            }
                                        }
                                    } else if (cacheSlots[palette][module] == null) {
                                        if (true)
                                            sprImageData
                                                = getCachedBytes(aSprImageData,
                                                                 result,
                                                                 width, height);
                                        if (false) {
                                            width += width % 2;
                                            height += height % 2;
                                        }
                                        cacheSlots[palette][module]
                                            = buildPng8(palette,
                                                        bUseExistingCLUT,
                                                        sprImageData,
                                                        width, height, 0);
                                        bUseExistingCLUT = true;
                                    }
                                    // The module's bytes are skipped whether or not an image was
                                    // built for it.
                                    result += moduleSize;
                                }
                            }
                        }
                        // This path returns here, so module offsets and imageData are not built in
                        // it.
                        return result;
                    }
                    if (false) GLLibConfig.logMessage("LoadData with sprite_usePrecomputedCRC");
                    if (false)
                        compressedModules = new byte[moduleCount][];
                    else {
                        if (false)
                            moduleOffsetsShort = new short[moduleCount];
                        else
                            moduleOffsets = new int[moduleCount];
                        int readOffset = iDataOffset;
                        int dataSize = 0;
                        for (int module = 0; module < moduleCount;
                             module++) {
                            int moduleSize;
                            if ((flags & 128) != 0) {
                                moduleSize = (aSprImageData[readOffset++] & 255);
                                moduleSize
                                    += ((aSprImageData[readOffset++] & 255) << 8);
                                moduleSize
                                    += ((aSprImageData[readOffset++] & 255) << 16);
                                moduleSize
                                    += ((aSprImageData[readOffset++] & 255) << 24);
                            } else {
                                moduleSize = (short) (aSprImageData
                                        [readOffset++] & 255);
                                moduleSize += (short) ((aSprImageData
                                        [readOffset++] & 255) << 8);
                                if (moduleSize < 0)
                                    GLLibConfig.logError
                                        (false,
                                         new StringBuffer().append("LoadingModules: module ")
                                                 .append(module)
                                                 .append(" size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags")
                                                 .toString());
                            }
                            if (false)
                                moduleOffsetsShort[module]
                                    = (short) dataSize;
                            else
                                moduleOffsets[module] = dataSize;
                            dataSize += moduleSize;
                            readOffset += moduleSize;
                        }
                        imageData = new byte[dataSize];
                    }
                    for (int module = 0; module < moduleCount; module++) {
                        int moduleSize;
                        if ((flags & 128) != 0) {
                            moduleSize = (aSprImageData[iDataOffset++] & 255);
                            moduleSize += ((aSprImageData[iDataOffset++] & 255)
                                        << 8);
                            moduleSize += ((aSprImageData[iDataOffset++] & 255)
                                        << 16);
                            moduleSize += ((aSprImageData[iDataOffset++] & 255)
                                        << 24);
                        } else {
                            moduleSize = (short) (aSprImageData[iDataOffset++]
                                               & 255);
                            moduleSize += (short) ((aSprImageData[iDataOffset++]
                                                 & 255) << 8);
                            if (moduleSize < 0)
                                GLLibConfig.logError
                                    (false,
                                     new StringBuffer().append("LoadingModules: module ")
                                             .append(module)
                                             .append(" size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags")
                                             .toString());
                        }
                        if (false)
                            GLLibConfig.logMessage(new StringBuffer().append("module[").append(module).append("] size = ").append(moduleSize).toString());
                        if (false)
                            compressedModules[module] = new byte[moduleSize];
                        System.arraycopy
                            (aSprImageData, iDataOffset,
                             getSpriteBytes(module), getModuleOffset(module, 0),
                             moduleSize);
                        iDataOffset += moduleSize;
                    }
                    // With flag 33554432 set, five tables of 4-byte little-endian ints follow the
                    // module data, in this order: two with one entry per palette, then three with
                    // one entry per module. The method returns right after them.
                    if (false
                        || (flags & 33554432) != 0) {
                        intArrayA = new int[paletteCount];
                        intArrayB = new int[paletteCount];
                        intArrayC = new int[moduleCount];
                        chunkSizes = new int[moduleCount];
                        intArrayD = new int[moduleCount];
                        for (int palette = 0; palette < paletteCount; palette++) {
                            intArrayA[palette]
                                = aSprImageData[iDataOffset++] & 255;
                            intArrayA[palette]
                                += (((aSprImageData[iDataOffset++] & 255) << 8));
                            intArrayA[palette]
                                += ((aSprImageData[iDataOffset++] & 255) << 16);
                            intArrayA[palette]
                                += ((aSprImageData[iDataOffset++] & 255) << 24);
                        }
                        for (int palette = 0; palette < paletteCount; palette++) {
                            intArrayB[palette]
                                = aSprImageData[iDataOffset++] & 255;
                            intArrayB[palette]
                                += ((aSprImageData[iDataOffset++] & 255) << 8);
                            intArrayB[palette]
                                += ((aSprImageData[iDataOffset++] & 255) << 16);
                            intArrayB[palette]
                                += ((aSprImageData[iDataOffset++] & 255) << 24);
                        }
                        for (int module = 0; module < moduleCount; module++) {
                            intArrayC[module]
                                = aSprImageData[iDataOffset++] & 255;
                            intArrayC[module]
                                += ((aSprImageData[iDataOffset++] & 255) << 8);
                            intArrayC[module]
                                += ((aSprImageData[iDataOffset++] & 255) << 16);
                            intArrayC[module]
                                += ((aSprImageData[iDataOffset++] & 255) << 24);
                        }
                        for (int module = 0; module < moduleCount; module++) {
                            chunkSizes[module]
                                = aSprImageData[iDataOffset++] & 255;
                            chunkSizes[module]
                                += ((aSprImageData[iDataOffset++] & 255) << 8);
                            chunkSizes[module]
                                += ((aSprImageData[iDataOffset++] & 255) << 16);
                            chunkSizes[module]
                                += ((aSprImageData[iDataOffset++] & 255) << 24);
                        }
                        for (int module = 0; module < moduleCount; module++) {
                            intArrayD[module]
                                = aSprImageData[iDataOffset++] & 255;
                            intArrayD[module]
                                += ((aSprImageData[iDataOffset++] & 255) << 8);
                            intArrayD[module]
                                += ((aSprImageData[iDataOffset++] & 255) << 16);
                            intArrayD[module]
                                += ((aSprImageData[iDataOffset++] & 255) << 24);
                        }
                        result = iDataOffset;
                        return result;
                    }
                } else {
                    if (false) GLLibConfig.logMessage("LoadData: Loading Module Offsets");
                    if (false)
                        compressedModules = new byte[moduleCount][];
                    else {
                        if (false)
                            moduleOffsetsShort = new short[moduleCount];
                        else
                            moduleOffsets = new int[moduleCount];
                        // There are two passes over the same size table. This first one only sums
                        // sizes and records offsets with its own cursor, so imageData can be
                        // allocated at full size before any copy; iDataOffset does not move here.
                        int readOffset = iDataOffset;
                        int dataSize = 0;
                        for (int module = 0; module < moduleCount;
                             module++) {
                            int moduleSize;
                            // Flag 128 selects 4-byte sizes. Otherwise sizes are two bytes and the
                            // high byte is cast to short, so a size of 32768 or more reads
                            // negative (bytes 00 80 give -32768); the log names the export flag
                            // that avoids it.
                            if ((flags & 128) != 0) {
                                moduleSize = (aSprImageData[readOffset++] & 255);
                                moduleSize
                                    += ((aSprImageData[readOffset++] & 255) << 8);
                                moduleSize
                                    += ((aSprImageData[readOffset++] & 255) << 16);
                                moduleSize
                                    += ((aSprImageData[readOffset++] & 255) << 24);
                            } else {
                                moduleSize = (short) (aSprImageData
                                        [readOffset++] & 255);
                                moduleSize += (short) ((aSprImageData
                                        [readOffset++] & 255) << 8);
                                if (moduleSize < 0)
                                    GLLibConfig.logError
                                        (false,
                                         new StringBuffer().append("LoadingModules: module ")
                                                 .append(module)
                                                 .append(" size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags")
                                                 .toString());
                            }
                            if (false)
                                GLLibConfig.logMessage(new StringBuffer().append("    Module[").append(module)
                                        .append("] is located at offset ").append(dataSize)
                                        .append(" and has image data size: ").append(moduleSize).toString());
                            if (false) {
                                if (dataSize > 65535)
                                    GLLibConfig.logError(false,
                                            "Module data offset is larger than a short! This means your sprite image data is larger than 64K and you need to set sprite_useModuleDataOffAsShort to FALSE.");
                                moduleOffsetsShort[module]
                                    = (short) dataSize;
                            } else
                                moduleOffsets[module] = dataSize;
                            // Each module's offset is the sum of the sizes before it: sizes 10, 20
                            // and 5 give offsets 0, 10 and 30, and 35 bytes in total.
                            dataSize += moduleSize;
                            readOffset += moduleSize;
                        }
                        if (false) GLLibConfig.logMessage("LoadData: Loading Module Data");
                        // All module data lands in this single array; sizes that sum to 0 give an
                        // empty array.
                        imageData = new byte[dataSize];
                    }
                    // This second pass re-reads each size through iDataOffset, copies that many
                    // bytes and skips past them. Both passes must decode sizes the same way, or
                    // the copies fall out of step with the recorded offsets.
                    for (int module = 0; module < moduleCount; module++) {
                        int moduleSize;
                        if ((flags & 128) != 0) {
                            moduleSize = (aSprImageData[iDataOffset++] & 255);
                            moduleSize += ((aSprImageData[iDataOffset++] & 255)
                                        << 8);
                            moduleSize += ((aSprImageData[iDataOffset++] & 255)
                                        << 16);
                            moduleSize += ((aSprImageData[iDataOffset++] & 255)
                                        << 24);
                        } else {
                            moduleSize = (short) (aSprImageData[iDataOffset++]
                                               & 255);
                            moduleSize += (short) ((aSprImageData[iDataOffset++]
                                                 & 255) << 8);
                            if (moduleSize < 0)
                                GLLibConfig.logError
                                    (false,
                                     new StringBuffer().append("LoadingModules: module ")
                                             .append(module)
                                             .append(" size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags")
                                             .toString());
                        }
                        if (false)
                            GLLibConfig.logMessage(new StringBuffer().append("module[").append(module).append("] size = ").append(moduleSize).toString());
                        if (false)
                            compressedModules[module] = new byte[moduleSize];
                        System.arraycopy
                            (aSprImageData, iDataOffset,
                             getSpriteBytes(module), getModuleOffset(module, 0),
                             moduleSize);
                        iDataOffset += moduleSize;
                    }
                }
                // The returned offset is just past the last module's data.
                result = iDataOffset;
            } else {
                result = iDataOffset;
            }
        }
        return result;
    }
}

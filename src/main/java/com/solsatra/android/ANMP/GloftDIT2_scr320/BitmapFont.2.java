/*
 * Decodes one section of a sprite's byte stream into palette and module state. The loader reads
 * fields in a fixed order, each multi-byte one with its low byte first: a pixel-format word, the
 * palette and colour counts, and every palette, which it converts to 32-bit ARGB rows in intCache.
 * After those come a data-format word and then the module image bytes. Alpha flags and the colour
 * index mask are worked out along the way. The module bytes are gathered in two passes: one builds
 * _module_offsets and sizes moduleData, the next copies each module's bytes. _flags and
 * _module_count are read here but never set, so they must hold the sprite's values before the
 * call.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr320;

public class BitmapFont {
    /**
     * Image bytes of all modules packed back to back, allocated by the loader to exactly the sum
     * of the module sizes read from the stream.
     */
    byte[] moduleData;
    short[] _module_offsets_Short;
    /**
     * Start of each module's bytes within the packed module buffer, kept as running sums of the
     * module sizes.
     */
    int[] _module_offsets;
    byte[][] _compressedData;
    /**
     * Header bits the loader tests: 0x1000000 gates the whole palette and module section, and 0x80
     * makes each module size field four bytes instead of two.
     */
    int _flags;
    short[][] palettes16;
    /**
     * Decoded palettes, one row of colorCount ARGB ints per palette index; the outer array has 16
     * slots, is created on first load and is kept by later loads.
     */
    int[][] intCache;
    /**
     * Read but not written by the loader, so it must already hold the module count; zero means no
     * module bytes are read at all.
     */
    public int _module_count;
    int[] _anim_palette_index_start;
    int[] _anim_palette_index_end;
    int[] _modules_off;
    int[] _modules_info;
    int[] _modules_NoP;
    byte[] moduleTransformFlags;
    /**
     * Number of palettes in the stream, one unsigned byte, so 0 to 255 as read.
     */
    public int paletteCount;
    /**
     * Entries per palette, 1 to 256, because a stored count byte of 0 is taken as 256.
     */
    int colorCount;
    /**
     * Only ever set to true by the loader: by a non-opaque palette entry in any format or by one
     * of the alpha data formats.
     */
    boolean hasAlpha;
    /**
     * Set for alpha strictly between 0 and full (8888, 4444) or by the alpha data formats, and
     * cleared again when a palette is in 0888.
     */
    boolean hasSemiTransparency;
    /**
     * Format word of the module pixel data, read right after the last palette; two values force
     * both alpha flags and two others select the colour index mask.
     */
    short _data_format;
    /**
     * Low-bit mask wide enough for any palette index, paired with colorIndexBits; computed only
     * for the two data formats tested after the palettes.
     */
    int colorIndexMask;
    int colorIndexBits;
    FrameImage[][][] moduleImageVariants;
    FrameImage[][] moduleImages;

    // Reads the palettes, the data format and the module data of a sprite; returns the offset after them.
    private int loadPaletteAndModules(int offset, byte[] data, int paletteMask, int operation) {
        // The section is parsed only when the flag bit is set and at least one byte remains;
        // otherwise nothing is read and the input offset is returned.
        if ((false || (_flags & 0x1000000) != 0) && offset < data.length) {
            // Stored as a signed short, so formats whose top bit is set, such as the 8888 and 0888
            // ones, are compared as negative numbers below.
            short format = (short) ((data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8));
            if (false) {
                Debug.logText("_pixel_format = 0x" + Integer.toHexString(format));
            }
            paletteCount = data[offset++] & 0xff;
            if (false) {
                Debug.logText("_palettes = " + paletteCount);
            }
            // intCache has 16 rows, so palette indices must stay below 16 to fit; a larger count
            // is sent to the check.
            if (paletteCount > 16) {
                Debug.checkCondition(false,
                        "Sprite is using more palettes than MAX_SPRITE_PALETTES, please increase this value in GLLibConfig!");
            }
            // A count byte of 0 is read as 256, so one byte covers 1 to 256 colours.
            colorCount = data[offset++] & 0xff;
            if (true && colorCount == 0) {
                colorCount = 256;
            }
            if (false) {
                Debug.logText("colors = " + colorCount);
            }
            if (false) {
                if (palettes16 == null) {
                    palettes16 = new short[16][];
                }
            } else if (intCache == null) {
                // Created only when missing; each palette row inside it is replaced below on every
                // load.
                intCache = new int[16][];
            }
            // Palettes follow one another in the stream, each exactly colorCount entries wide, so
            // every entry must be consumed for the next palette to line up.
            for (int i = 0; i < paletteCount; i++) {
                if (false && (1 << i & paletteMask) == 0) {
                    // skip palettes that won't be cached
                    offset += format == -30584 ? colorCount * 4 : colorCount * 2;
                } else {
                    if (false) {
                        palettes16[i] = new short[colorCount];
                    } else {
                        // Row length is colorCount, so indices used to look up this palette run
                        // from 0 to colorCount - 1.
                        intCache[i] = new int[colorCount];
                    }
                    // Entry width depends on the format: four bytes for 8888, three for 0888 and
                    // two for 4444, 1555 and 0565.
                    if (true && format == -30584) {
                        // 8888
                        for (int j = 0; j < colorCount; j++) {
                            if (false) {
                                int color = ((data[offset++] & 0xf0) >> 4) + (data[offset++] & 0xf0)
                                        + ((data[offset++] & 0xf0) << 4) + ((data[offset++] & 0xf0) << 8);
                                if ((0xf000 & color) != 0xf000) {
                                    hasAlpha = true;
                                    if ((0xf000 & color) != 0) {
                                        hasSemiTransparency = true;
                                    }
                                }
                                palettes16[i][j] = (short) (color & 0xffff);
                            } else {
                                // The fourth byte lands in the top byte, which the checks below
                                // treat as alpha: bytes 10 20 30 80 give 0x80302010, whose alpha
                                // 0x80 sets both hasAlpha and hasSemiTransparency, while alpha
                                // 0x00 sets only hasAlpha.
                                int color = (data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8)
                                        + ((data[offset++] & 0xff) << 16) + ((data[offset++] & 0xff) << 24);
                                if ((0xff000000 & color) != 0xff000000) {
                                    hasAlpha = true;
                                    if ((0xff000000 & color) != 0) {
                                        hasSemiTransparency = true;
                                    }
                                }
                                intCache[i][j] = color;
                            }
                        }
                    } else if (true && format == 17476) {
                        // 4444
                        for (int j = 0; j < colorCount; j++) {
                            // The entry is held in a short, so it is sign-extended when used as an
                            // int; each test masks the bits it needs first.
                            short pixel16 = (short) ((data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8));
                            if ((0xf000 & pixel16) != 0xf000) {
                                hasAlpha = true;
                                if ((0xf000 & pixel16) != 0) {
                                    hasSemiTransparency = true;
                                }
                            }
                            if (false) {
                                palettes16[i][j] = (short) (pixel16 & 0xffff);
                            } else {
                                // Each 4-bit field is copied into both halves of its output byte,
                                // widening 0xARGB to 0xAARRGGBB: 0x8F40 becomes 0x88FF4400, and
                                // only a top nibble of 0xF keeps the entry opaque.
                                intCache[i][j] = pixel16 & 0xf | ((0xf000 & pixel16) << 16 | (0xf000 & pixel16) << 12
                                        | (pixel16 & 0xf00) << 12 | (pixel16 & 0xf00) << 8 | (pixel16 & 0xf0) << 8
                                        | (pixel16 & 0xf0) << 4 | (pixel16 & 0xf) << 4);
                            }
                        }
                    } else if (true && format == 21781) {
                        // 1555
                        for (int j = 0; j < colorCount; j++) {
                            short pixel16 = (short) ((data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8));
                            int alpha = 0xff000000;
                            // Only bit 15 carries alpha, so entries are either opaque or fully
                            // transparent and this format never sets hasSemiTransparency.
                            if ((0x8000 & pixel16) != 0x8000) {
                                alpha = 0;
                                hasAlpha = true;
                            }
                            if (false) {
                                int rgba = (pixel16 & 0x1f) << 3
                                        | (alpha | (pixel16 & 0x7c00) << 9 | (pixel16 & 0x3e0) << 6);
                                palettes16[i][j] = (short) ((rgba & 0xf0) >> 4
                                        | ((rgba >> 24 & 0xf0) << 8 | (rgba >> 16 & 0xf0) << 4 | rgba >> 8 & 0xf0));
                            } else {
                                // Each 5-bit field moves to the top of its output byte with the
                                // low three bits zero: bits 10-14 go to 19-23, bits 5-9 to 11-15
                                // and bits 0-4 to 3-7. So 0xFFFF widens to 0xFFF8F8F8 and 0x7FFF
                                // to 0x00F8F8F8.
                                int rgba = (pixel16 & 0x1f) << 3
                                        | (alpha | (pixel16 & 0x7c00) << 9 | (pixel16 & 0x3e0) << 6);
                                // Widening never yields 0xFF in a colour byte, so the transparent
                                // entry 0x7C1F, which widens to 0xF800F8, is rewritten to exactly
                                // 0xFF00FF, the value the 0888 branch treats as transparent. The
                                // opaque 0xFC1F gains alpha 0xFF and does not match.
                                if (rgba == 0xF800F8) {
                                    rgba = 0xFF00FF;
                                }
                                intCache[i][j] = rgba;
                            }
                        }
                    } else if (true && format == 25861) {
                        // 0565
                        for (int j = 0; j < colorCount; j++) {
                            short pixel16 = (short) ((data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8));
                            int alpha = 0xff000000;
                            // The 0xffff mask is needed because 0xF81F, read into a short, is
                            // negative after sign extension and would never equal the constant;
                            // this single value is the only transparent entry the format has.
                            if ((0xffff & pixel16) == 0xF81F) {
                                alpha = 0;
                                hasAlpha = true;
                            }
                            if (false) {
                                int rgba = (pixel16 & 0x1f) << 3
                                        | (alpha | (0xf800 & pixel16) << 8 | (pixel16 & 0x7e0) << 5);
                                palettes16[i][j] = (short) ((rgba & 0xf0) >> 4
                                        | ((rgba >> 24 & 0xf0) << 8 | (rgba >> 16 & 0xf0) << 4 | rgba >> 8 & 0xf0));
                            } else {
                                // Fields move as in 1555 but with 5-6-5 widths: bits 11-15 go to
                                // 19-23, bits 5-10 to 10-15 and bits 0-4 to 3-7. So 0xFFFF gives
                                // 0xFFF8FCF8.
                                int rgba = (pixel16 & 0x1f) << 3
                                        | (alpha | (0xf800 & pixel16) << 8 | (pixel16 & 0x7e0) << 5);
                                // Only the transparent 0xF81F reaches 0xF800F8, with alpha 0, and
                                // it is rewritten to 0xFF00FF as in the 1555 branch.
                                if (rgba == 0xF800F8) {
                                    rgba = 0xFF00FF;
                                }
                                intCache[i][j] = rgba;
                            }
                        }
                    } else if (false && format == 12803) {
                        // 0332
                        for (int j = 0; j < colorCount; j++) {
                            int pixel8 = data[offset++] & 0xff;
                            int alpha = 0xff000000;
                            if (pixel8 == 0xC0) {
                                alpha = 0;
                                hasAlpha = true;
                            }
                            if (false) {
                                int rgba = (pixel8 & 3) << 6 | (alpha | (pixel8 & 0xe0) << 16 | (pixel8 & 0x1c) << 11);
                                palettes16[i][j] = (short) ((rgba & 0xf0) >> 4
                                        | ((rgba >> 24 & 0xf0) << 8 | (rgba >> 16 & 0xf0) << 4 | rgba >> 8 & 0xf0));
                            } else {
                                intCache[i][j] = (pixel8 & 3) << 6
                                        | (alpha | (pixel8 & 0xe0) << 16 | (pixel8 & 0x1c) << 11);
                            }
                        }
                    } else if (true && format == -30712) {
                        // 0888
                        hasSemiTransparency = false;
                        // hasSemiTransparency was cleared just before this loop, because entries
                        // here are either opaque or fully transparent; the reset also drops a
                        // value left by an earlier load.
                        for (int j = 0; j < colorCount; j++) {
                            if (false) {
                                int rgb = ((data[offset++] & 0xf0) >> 4) + (data[offset++] & 0xf0)
                                        + ((data[offset++] & 0xf0) << 4);
                                if (rgb == 0x0F0F) {
                                    hasAlpha = true;
                                } else {
                                    rgb |= 0xf000;
                                }
                                palettes16[i][j] = (short) (rgb & 0xffff);
                            } else {
                                // Three bytes, low first, form a 24-bit value with no alpha.
                                // 0xFF00FF alone keeps a zero top byte and marks the sprite as
                                // having alpha; every other entry is made opaque by OR-ing in
                                // 0xFF000000.
                                int rgb = (data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8)
                                        + ((data[offset++] & 0xff) << 16);
                                if (rgb == 0xFF00FF) {
                                    hasAlpha = true;
                                } else {
                                    rgb |= 0xff000000;
                                }
                                intCache[i][j] = rgb;
                            }
                        }
                    } else {
                        // Pixel formats without a decoder above, 0332 among them, reach this
                        // report, and their palette entries are not consumed from the stream.
                        Debug.checkCondition(false,
                                "Sprite Pixel Format Error: Unsupported format! Format ID: 0x" + Integer.toHexString(format));
                    }

                    if (format == -30584) {
                        if (false) {
                            Debug.checkCondition(false,
                                    "Sprite Pixel Format Error: Using 8888 but it is not enabled! Set sprite_usePixelFormat8888 to TRUE!");
                        }
                    } else if (format == -30712) {
                        if (false) {
                            Debug.checkCondition(false,
                                    "Sprite Pixel Format Error: Using 0888 but it is not enabled! Set sprite_usePixelFormat0888 to TRUE!");
                        }
                    } else if (format == 17476) {
                        if (false) {
                            Debug.checkCondition(false,
                                    "Sprite Pixel Format Error: Using 4444 but it is not enabled! Set sprite_usePixelFormat4444 to TRUE!");
                        }
                    } else if (format == 21781) {
                        if (false) {
                            Debug.checkCondition(false,
                                    "Sprite Pixel Format Error: Using 1555 but it is not enabled! Set sprite_usePixelFormat1555 to TRUE!");
                        }
                    } else if (format == 25861) {
                        if (false) {
                            Debug.checkCondition(false,
                                    "Sprite Pixel Format Error: Using 0565 but it is not enabled! Set sprite_usePixelFormat0565 to TRUE!");
                        }
                    } else if (format == 12803 && true) {
                        // Only the 0332 case reports here, so that format is reported twice: once
                        // above as unsupported and once by this check.
                        Debug.checkCondition(false,
                                "Sprite Pixel Format Error: Using 0332 but it is not enabled! Set sprite_usePixelFormat0332 to TRUE!");
                    }
                }
            }

            // Read once after the last palette, this word applies to all module pixel data and
            // drives the two blocks below.
            _data_format = (short) ((data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8));
            if (false) {
                Debug.logText("_data_format = 0x" + Integer.toHexString(_data_format));
            }

            // Set the alpha flags
            if (false && _data_format == -22976 || false && _data_format == -24281 || true && _data_format == -23978
                    || false && _data_format == -24476 || false && _data_format == -24280
                    || true && _data_format == -23198 || false && _data_format == 933 || false && _data_format == 1443) {
                // For these two data formats both flags are forced on, whatever the palette
                // entries showed.
                hasAlpha = true;
                hasSemiTransparency = true;
            }

            // bit mask and bit count needed to index the colors
            if ((true || false) && (_data_format == 25840 || _data_format == -22976)) {
                // The loop counts the bits maxIndex needs. For 16 colours, maxIndex 15 shifts to
                // zero in 4 steps, giving colorIndexBits 4 and, after the final decrement,
                // colorIndexMask 15. 256 colours give 8 and 255, and a single colour gives 0 and
                // 0.
                int maxIndex = colorCount - 1;
                colorIndexMask = 1;
                colorIndexBits = 0;
                while (maxIndex != 0) {
                    maxIndex >>= 1;
                    colorIndexMask <<= 1;
                    colorIndexBits++;
                }
                // colorIndexMask was built as 1 << colorIndexBits, so subtracting one leaves the
                // low-bit mask.
                colorIndexMask--;
            }

            // With no modules, the method returns with the offset just past the data-format word,
            // and no module bytes are read.
            if (_module_count > 0) {
                if (false) {
                    if (true && (true || true)) {
                        if (true && false) {
                            Debug.logText("GLLibConfig.sprite_useOperationMark = true must be defined!");
                        }
                        markOperations(true, operation);
                        if (moduleImageVariants == null) {
                            moduleImageVariants = new FrameImage[paletteCount][][];
                        }
                    } else if (moduleImages == null) {
                        moduleImages = new FrameImage[paletteCount][];
                    }
                    for (int i = 0; i < paletteCount; i++) {
                        if (true && (true || true)) {
                            if ((1 << i & paletteMask) != 0 && moduleImageVariants[i] == null) {
                                moduleImageVariants[i] = new FrameImage[_module_count][];
                                for (int m = 0; m < _module_count; m++) {
                                    int variantCount = 1;
                                    for (int v = 0; v < 3; v++) {
                                        if (false && (moduleTransformFlags[m] & 1 << v) != 0) {
                                            variantCount = v + 1;
                                        }
                                    }
                                    moduleImageVariants[i][m] = new FrameImage[variantCount];
                                }
                            }
                        } else if ((1 << i & paletteMask) != 0 && moduleImages[i] == null) {
                            moduleImages[i] = new FrameImage[_module_count];
                        }
                    }
                    if (true) {
                        if (false) {
                            Debug.logText("LoadData WITHOUT sprite_usePrecomputedCRC");
                        }
                        int readPos = offset;
                        for (int i = 0; i < paletteCount; i++) {
                            if ((1 << i & paletteMask) != 0) {
                                boolean reuse = false;
                                readPos = offset;
                                for (int m = 0; m < _module_count; m++) {
                                    short moduleSize = (short) ((data[readPos++] & 0xff)
                                            + ((data[readPos++] & 0xff) << 8));
                                    int width = getModuleWidth(m);
                                    int height = getModuleHeight(m);
                                    byte[] pixels = null;
                                    if (true && (true || true)) {
                                        for (int v = 0; v < 3 && v < moduleImageVariants[i][m].length; v++) {
                                            if ((true || (1 << v & moduleTransformFlags[m]) != 0)
                                                    && moduleImageVariants[i][m][v] == null) {
                                                if (pixels == null) {
                                                    pixels = decodeModule(data, readPos, width, height);
                                                }
                                                if (false) {
                                                    width += width % 2;
                                                    height += height % 2;
                                                }
                                                moduleImageVariants[i][m][v] = createModuleImage(i, reuse, pixels,
                                                        width, height, v);
                                                reuse = true;
                                            }
                                        }
                                    } else if (moduleImages[i][m] == null) {
                                        if (true) {
                                            pixels = decodeModule(data, readPos, width, height);
                                        }
                                        if (false) {
                                            width += width % 2;
                                            height += height % 2;
                                        }
                                        moduleImages[i][m] = createModuleImage(i, reuse, pixels, width, height, 0);
                                        reuse = true;
                                    }
                                    readPos += moduleSize;
                                }
                            }
                        }
                        return readPos;
                    }
                    if (false) {
                        Debug.logText("LoadData with sprite_usePrecomputedCRC");
                    }
                    if (false) {
                        _compressedData = new byte[_module_count][];
                    } else {
                        if (false) {
                            _module_offsets_Short = new short[_module_count];
                        } else {
                            _module_offsets = new int[_module_count];
                        }
                        int scanPos = offset;
                        int moduleDataOff = 0;
                        for (int m = 0; m < _module_count; m++) {
                            int moduleDataLen;
                            if ((_flags & 0x80) != 0) {
                                moduleDataLen = (data[scanPos++] & 0xff) + ((data[scanPos++] & 0xff) << 8)
                                        + ((data[scanPos++] & 0xff) << 16) + ((data[scanPos++] & 0xff) << 24);
                            } else {
                                moduleDataLen = (short) ((data[scanPos++] & 0xff) + ((data[scanPos++] & 0xff) << 8));
                                if (moduleDataLen < 0) {
                                    Debug.checkCondition(false, "LoadingModules: module " + m
                                            + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
                                }
                            }
                            if (false) {
                                _module_offsets_Short[m] = (short) moduleDataOff;
                            } else {
                                _module_offsets[m] = moduleDataOff;
                            }
                            moduleDataOff += moduleDataLen;
                            scanPos += moduleDataLen; // move to next module
                        }
                        moduleData = new byte[moduleDataOff];
                    }
                    for (int m = 0; m < _module_count; m++) {
                        int dataLen;
                        if ((_flags & 0x80) != 0) {
                            dataLen = (data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8)
                                    + ((data[offset++] & 0xff) << 16) + ((data[offset++] & 0xff) << 24);
                        } else {
                            dataLen = (short) ((data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8));
                            if (dataLen < 0) {
                                Debug.checkCondition(false, "LoadingModules: module " + m
                                        + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
                            }
                        }
                        if (false) {
                            Debug.logText("module[" + m + "] size = " + dataLen);
                        }
                        if (false) {
                            _compressedData[m] = new byte[dataLen];
                        }
                        System.arraycopy(data, offset, getImageData(m), getModuleDataOffset(m, 0), dataLen);
                        offset += dataLen;
                    }
                    // _flags >> 25 & 0x01: the palette animation tables follow
                    if (false || (_flags & 0x2000000) != 0) {
                        _anim_palette_index_start = new int[paletteCount];
                        _anim_palette_index_end = new int[paletteCount];
                        _modules_off = new int[_module_count];
                        _modules_info = new int[_module_count];
                        _modules_NoP = new int[_module_count];
                        for (int i = 0; i < paletteCount; i++) {
                            _anim_palette_index_start[i] = (data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8)
                                    + ((data[offset++] & 0xff) << 16) + ((data[offset++] & 0xff) << 24);
                        }
                        for (int i = 0; i < paletteCount; i++) {
                            _anim_palette_index_end[i] = (data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8)
                                    + ((data[offset++] & 0xff) << 16) + ((data[offset++] & 0xff) << 24);
                        }
                        for (int i = 0; i < _module_count; i++) {
                            _modules_off[i] = (data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8)
                                    + ((data[offset++] & 0xff) << 16) + ((data[offset++] & 0xff) << 24);
                        }
                        for (int i = 0; i < _module_count; i++) {
                            _modules_info[i] = (data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8)
                                    + ((data[offset++] & 0xff) << 16) + ((data[offset++] & 0xff) << 24);
                        }
                        for (int i = 0; i < _module_count; i++) {
                            _modules_NoP[i] = (data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8)
                                    + ((data[offset++] & 0xff) << 16) + ((data[offset++] & 0xff) << 24);
                        }
                        return offset;
                    }
                } else {
                    if (false) {
                        Debug.logText("LoadData: Loading Module Offsets");
                    }
                    if (false) {
                        _compressedData = new byte[_module_count][];
                    } else {
                        if (false) {
                            _module_offsets_Short = new short[_module_count];
                        } else {
                            // One offset per module, filled by the sizing pass below before any
                            // bytes are copied.
                            _module_offsets = new int[_module_count];
                        }
                        // The sizing pass walks its own cursor, so offset still points at the
                        // first size field and the copy pass can read the same size fields again.
                        int datOff = offset;
                        int modOff = 0;
                        for (int m = 0; m < _module_count; m++) {
                            int texRawDataSize;
                            // Four-byte sizes are used when the flag bit is set. Otherwise the
                            // two-byte size is read as a signed short, so a 40000-byte module
                            // reads as -25536 and is reported; modules above 32767 bytes need the
                            // four-byte form.
                            if ((_flags & 0x80) != 0) {
                                texRawDataSize = (data[datOff++] & 0xff) + ((data[datOff++] & 0xff) << 8)
                                        + ((data[datOff++] & 0xff) << 16) + ((data[datOff++] & 0xff) << 24);
                            } else {
                                texRawDataSize = (short) ((data[datOff++] & 0xff) + ((data[datOff++] & 0xff) << 8));
                                if (texRawDataSize < 0) {
                                    Debug.checkCondition(false, "LoadingModules: module " + m
                                            + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
                                }
                            }
                            if (false) {
                                Debug.logText("    Module[" + m + "] is located at offset " + modOff
                                        + " and has image data size: " + texRawDataSize);
                            }
                            if (false) {
                                if (modOff > 0xFFFF) {
                                    Debug.checkCondition(false,
                                            "Module data offset is larger than a short! This means your sprite image data is larger than 64K and you need to set sprite_useModuleDataOffAsShort to FALSE.");
                                }
                                _module_offsets_Short[m] = (short) modOff;
                            } else {
                                // Offsets are running sums: sizes 100, 50 and 30 give offsets 0,
                                // 100 and 150 and a total of 180.
                                _module_offsets[m] = modOff;
                            }
                            modOff += texRawDataSize;
                            // Each module's bytes sit right after its size field, so skipping them
                            // lands on the next size field.
                            datOff += texRawDataSize;
                        }
                        if (false) {
                            Debug.logText("LoadData: Loading Module Data");
                        }
                        // Allocated to the exact total, 180 bytes in the example above; no module
                        // bytes have been copied yet.
                        moduleData = new byte[modOff];
                    }
                    // The copy pass starts again at the first size field and advances offset
                    // itself, so offset ends just past the last module's bytes, where the sizing
                    // cursor also stopped.
                    for (int m = 0; m < _module_count; m++) {
                        int dataLen;
                        if ((_flags & 0x80) != 0) {
                            dataLen = (data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8)
                                    + ((data[offset++] & 0xff) << 16) + ((data[offset++] & 0xff) << 24);
                        } else {
                            dataLen = (short) ((data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8));
                            if (dataLen < 0) {
                                Debug.checkCondition(false, "LoadingModules: module " + m
                                        + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
                            }
                        }
                        if (false) {
                            Debug.logText("module[" + m + "] size = " + dataLen);
                        }
                        if (false) {
                            _compressedData[m] = new byte[dataLen];
                        }
                        // Destination array and start position come from getImageData and
                        // getModuleDataOffset for module m; by this point the sizing pass has
                        // filled _module_offsets and allocated moduleData.
                        System.arraycopy(data, offset, getImageData(m), getModuleDataOffset(m, 0), dataLen);
                        offset += dataLen;
                    }
                }
            }
        }
        // Returns the position past the module data when modules were loaded, past the data-format
        // word when _module_count is 0, and the input offset when the section was skipped.
        return offset;
    }
}

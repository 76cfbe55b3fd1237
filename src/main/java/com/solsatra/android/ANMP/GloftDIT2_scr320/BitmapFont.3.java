/*
 * Parses a sprite's binary data (little-endian integers) and manages static scratch buffers that
 * all instances share. readModules turns frame-module records into parallel arrays. readImages
 * copies embedded PNG bytes and builds palette tables from the PNG's own palette plus extra
 * palettes that follow it. Both readers take a start index and return the index just past what
 * they consumed, so a caller chains them by feeding each returned index to the next read. flags
 * must already hold the sprite's bits, because it chooses record widths and which sections exist.
 * getPixelBufferInt and decodeImage hand out static arrays that every instance reuses rather than
 * fresh ones.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr320;

import java.lang.reflect.Array;

public class BitmapFont {
    static byte[] crcBuffer;
    static int crcBufferPos;
    /**
     * Lazily created 24576-int scratch array; getPixelBufferInt returns it by default, and returns
     * transformPixelBuffer when a caller passes this one.
     */
    static int[] tempPixelBuffer;
    /**
     * Static array that decodeImage returns on a successful decode, so every instance receives the
     * same array.
     */
    static byte[] decodeBuffer;
    /**
     * Second 24576-int scratch array; getPixelBufferInt returns it only to a caller that passed
     * tempPixelBuffer, so source and destination are different arrays.
     */
    static int[] transformPixelBuffer;
    static int[] sharedPixelBuffer;
    static int cachedImageCount;
    static int cachedImageBytes;
    private static int boundsPass;
    short[] fmoduleOffsetY;
    byte[] fmoduleOffsetXByte;
    byte[] fmoduleOffsetYByte;
    byte[] fmodulePalettes;
    byte[] animFrameCounts;
    short[] animFrameCountsShort;
    short[][] paletteRects;
    /**
     * Copy of the single embedded PNG, filled by readImages when flag 0x40000000 is clear; the
     * first palette is read out of it at fixed offsets.
     */
    byte[] imageData;
    short[] moduleOffsetsShort;
    int[] moduleOffsets;
    /**
     * One PNG copy per image, used instead of imageData when flag 0x40000000 is set.
     */
    byte[][] imagesData;
    /**
     * Sprite bit set read by the loaders: 0x400 widens frame-module offsets to shorts, 0x80 widens
     * the image size to four bytes, 0x20000000 enables the image section and 0x40000000 selects
     * several images.
     */
    int flags;
    public int moduleCount;
    byte[] frameModulesData;
    /**
     * One frame-module id per record, kept as a signed byte; readers wanting 0 to 255 must mask
     * with 0xFF.
     */
    byte[] fmoduleIds;
    short[] fmoduleIdsShort;
    /**
     * Last byte of each frame-module record, stored as read; index i lines up with fmoduleIds[i]
     * and fmoduleOffsetX/Y[i].
     */
    byte[] moduleFlags;
    /**
     * Frame-module X offsets stored as shorts whether the file holds one byte or two, so the rest
     * of the code sees one type.
     */
    short[] fmoduleOffsetX;
    byte[] frameEnabled;
    /**
     * Signed byte, so an image count of 128 or more reads as negative.
     */
    byte imageCount;
    /**
     * Per-image palette tables with the same block layout as paletteData, used when flag
     * 0x40000000 is set.
     */
    byte[][] imagePalettes;
    /**
     * paletteCount blocks, each colorCount*3+4 RGB bytes followed by colorCount+4 alpha bytes;
     * block p starts at p*(colorCount*4+8).
     */
    byte[] paletteData;
    /**
     * Read as an unsigned byte (0 to 255); values above 16 are reported through
     * Debug.checkCondition.
     */
    public int paletteCount;
    /**
     * Colours per palette for the single-image case, 1 to 256, where a stored 0 means 256.
     */
    int colorCount;
    /**
     * Set once any alpha byte in any palette is below 0xFF, found by the scan at the end of the
     * single-image palette load.
     */
    boolean hasAlpha;
    /**
     * Set only for alpha bytes strictly between 0 and 0xFF, so it implies hasAlpha.
     */
    boolean hasTranslucency;
    BackBuffer[][][] paletteImageCache;
    BackBuffer[][] paletteImages;
    /**
     * Colour count per image in the multi-image case, where a stored 0 again means 256.
     */
    int[] colorCounts;

    /**
     * Reads a 2-byte frame-module count, then that many records, each 1 id byte, the X and Y
     * offsets and 1 flag byte. Example: flag 0x400 clear, count 3 makes 4-byte records, so it
     * consumes 2 + 12 bytes and returns idx + 14.
     */
    private int readModules(int idx, byte[] data) {
        // Little-endian: the first byte is the low half and the second is shifted up by 8, so
        // bytes 0x03 0x00 give 3.
        int buff = data[idx++] & 0xFF;
        buff |= (data[idx++] & 0xFF) << 8;
        short nFModules;
        // The cast makes counts of 32768 or more negative; those skip the body, and only the two
        // count bytes are consumed.
        nFModules = (short) (buff);

        if (0 != 0) {
            Debug.logText(new StringBuffer().append("nFModules = ").append(nFModules).toString());
        }
        if (nFModules > 0) {
            if (0 != 0) {
                // raw frame module data, 4 bytes each
                frameModulesData = new byte[nFModules << 2];
                System.arraycopy(data, idx, frameModulesData, 0, frameModulesData.length);
                idx += frameModulesData.length;
            } else {
                if (0 == 0 && (0 == 0 || (flags & 0x100000) == 0)) {
                    // Parallel arrays are sized together, so every index below nFModules is valid
                    // in all of them after the loop.
                    fmoduleIds = new byte[nFModules];
                } else {
                    fmoduleIdsShort = new short[nFModules];
                }

                if (1 == 0 && (0 == 0 || (flags & 0x400) == 0)) {
                    fmoduleOffsetXByte = new byte[nFModules];
                    fmoduleOffsetYByte = new byte[nFModules];
                } else {
                    fmoduleOffsetX = new short[nFModules];
                    fmoduleOffsetY = new short[nFModules];
                }

                moduleFlags = new byte[nFModules];

                if (0 != 0 && (1 == 0 || (flags & 0x4000) != 0)) {
                    fmodulePalettes = new byte[nFModules];
                }

                // read data

                for (int i = 0; i < nFModules; i++) {
                    if (0 == 0 && 0 == 0 || (flags & 0x100000) == 0) {
                        if (0 != 0) {
                            fmoduleIdsShort[i] = (short) (data[idx++] & 0xFF);
                        } else {
                            // The id byte is stored raw, keeping its sign bit.
                            fmoduleIds[i] = data[idx++];
                        }
                    } else {
                        buff = data[idx++] & 0xFF;
                        buff += (data[idx++] & 0xFF) << 8;
                        fmoduleIdsShort[i] = (short) buff;
                    }

                    if (1 == 0 && (0 == 0 || (flags & 0x400) == 0)) {
                        fmoduleOffsetXByte[i] = data[idx++];
                        fmoduleOffsetYByte[i] = data[idx++];
                    } else if (0 == 0 && 1 != 0 && (flags & 0x400) == 0) {
                        // With flag 0x400 clear each offset is one signed byte widened to short,
                        // so 0xFE becomes -2.
                        fmoduleOffsetX[i] = (short) data[idx++];
                        fmoduleOffsetY[i] = (short) data[idx++];
                    } else {
                        // With flag 0x400 set each offset is two little-endian bytes, making the
                        // record 6 bytes instead of 4.
                        buff = data[idx++] & 0xFF;
                        buff += (data[idx++] & 0xFF) << 8;
                        fmoduleOffsetX[i] = (short) buff;

                        buff = data[idx++] & 0xFF;
                        buff += (data[idx++] & 0xFF) << 8;
                        fmoduleOffsetY[i] = (short) buff;
                    }

                    if (0 != 0 && (1 == 0 || (flags & 0x4000) != 0)) {
                        fmodulePalettes[i] = data[idx++];
                    }

                    // The flag byte is always the last byte of a record; reading the fields in
                    // this order keeps idx aligned with the next record.
                    moduleFlags[i] = data[idx++];
                }
            }
        }
        // The returned index is where the caller must continue reading.
        return idx;
    }

    /**
     * Reads the image section only when flag 0x20000000 is set; otherwise idx comes back
     * unchanged. For each image it reads a size, copies the PNG bytes, then reads the palette
     * count, the colour count and the extra palettes.
     */
    private int readImages(int idx, byte[] data, int paletteMask, int reserved) {
        if (1 == 0 || (flags & 0x20000000) != 0) {
            if ((flags & 0x40000000) != 0) {
                // The count must be below 128, since a negative byte gives a negative array size
                // and the allocation throws.
                imageCount = data[idx++];
                imagesData = new byte[imageCount][];
                imagePalettes = new byte[imageCount][];
                colorCounts = new int[imageCount];
            } else {
                // Without the multi-image flag there is exactly one image and no count byte in the
                // data.
                imageCount = 1;
            }

            for (int x = 0; x < imageCount; x++) {
                int buff;

                if ((flags & 0x40000000) != 0) {
                    // two shorts that are read but not used
                    buff = data[idx++] & 0xFF;
                    buff += (data[idx++] & 0xFF) << 8;
                    short reservedWidth = (short) (buff);

                    buff = data[idx++] & 0xFF;
                    buff += (data[idx++] & 0xFF) << 8;
                    short reservedHeight = (short) (buff);
                }

                int image_length2; // PNG size
                // With flag 0x80 the size is a 4-byte little-endian int; otherwise it is a signed
                // 2-byte short, limiting sizes to 32767.
                if ((flags & 0x80) != 0) {
                    buff = data[idx++] & 0xFF;
                    buff += (data[idx++] & 0xFF) << 8;
                    buff += (data[idx++] & 0xFF) << 16;
                    buff += (data[idx++] & 0xFF) << 24;

                    image_length2 = buff;
                } else {
                    buff = data[idx++] & 0xFF;
                    buff += (data[idx++] & 0xFF) << 8;
                    image_length2 = (short) buff;

                    // A size of 32768 or more wraps negative in the short form and is reported;
                    // the later array allocation would then throw.
                    if (image_length2 < 0) {
                        Debug.checkCondition(
                                false,
                                "LoadingSingleImage: size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
                    }
                }

                if (0 != 0) {
                    Debug.logText(new StringBuffer().append("png size = ").append(image_length2).toString());
                }

                // ----- Load Image -----
                int image_start = idx;
                if (0 != 0) {
                    if (0 != 0) {
                        imagesData = new byte[1][];
                        imagesData[0] = data;
                    } else {
                        imageData = data;
                    }
                    idx += image_length2;
                } else if (0 != 0) {
                    imagesData = new byte[1][];
                    imagesData[0] = new byte[image_length2];
                    System.arraycopy(data, image_start, imagesData[0], 0, image_length2);
                    idx += image_length2;
                    image_start = 0;
                } else if ((flags & 0x40000000) != 0) {
                    // image_start is reset to 0 after the copy, so the later +41 offsets point
                    // into the copy rather than into data.
                    imagesData[x] = new byte[image_length2];
                    System.arraycopy(data, image_start, imagesData[x], 0, image_length2);
                    idx += image_length2;
                    image_start = 0;
                } else {
                    // idx moves past the PNG bytes, so the next byte read is the palette count.
                    imageData = new byte[image_length2];
                    System.arraycopy(data, image_start, imageData, 0, image_length2);
                    idx += image_length2;
                    image_start = 0;
                }

                // ----- Load Palettes -----------------------
                paletteCount = data[idx++] & 0xFF;

                if (0 != 0) {
                    Debug.logText(new StringBuffer().append("_palettes = ").append(paletteCount).toString());
                }

                // At least one palette is needed: with paletteCount 0 the first arraycopy into the
                // zero-length table throws.
                if (paletteCount > 16) {
                    Debug.checkCondition(false,
                            "Sprite is using more palettes than MAX_SPRITE_PALETTES, please increase this value in GLLibConfig!");
                }

                // 41 is the offset of the PLTE data inside the PNG; the tRNS data follows 8 bytes after it
                int palette_length;
                int alpha_length;
                if ((flags & 0x40000000) != 0) {
                    colorCounts[x] = data[idx++] & 0xFF;

                    // One byte cannot hold 256, so 0 stands for a full 256-colour palette.
                    if (colorCounts[x] == 0) {
                        colorCounts[x] = 256;
                    }

                    if (0 != 0) {
                        Debug.logText(new StringBuffer().append("colors = ").append(colorCount).toString());
                    }

                    // Example: 16 colours give palette_length 52 and alpha_length 20, so each
                    // palette block is 72 bytes.
                    palette_length = colorCounts[x] * 3 + 4;
                    alpha_length = colorCounts[x] + 4;
                    int palette_offset = palette_length + alpha_length;

                    if (0 != 0) {
                        Debug.logText(new StringBuffer().append("pal_size = ").append(palette_offset).toString());
                    }

                    // generate multipalette image
                    imagePalettes[x] = new byte[paletteCount * palette_offset];
                    // Palette 0 is taken from the PNG copy itself: the RGB bytes at offset 41 and
                    // the alpha bytes 8 bytes past the end of the RGB block.
                    System.arraycopy(imagesData[x], image_start + 41, imagePalettes[x], 0, palette_length);
                    System.arraycopy(imagesData[x], palette_length + 41 + 8 + image_start, imagePalettes[x],
                            palette_length, alpha_length);

                    // read all other palette data
                    System.arraycopy(data, idx, imagePalettes[x], palette_offset, (paletteCount - 1) * palette_offset);
                    // Example: 3 palettes of 72 bytes move idx forward by 144, because palette 0
                    // came from the PNG and not from data.
                    idx += palette_offset * (paletteCount - 1);

                } else {
                    // Single-image colour count, with the same 0-means-256 rule; later code reads
                    // it from the field instead of from colorCounts.
                    colorCount = data[idx++] & 0xFF;

                    if (colorCount == 0) {
                        colorCount = 256;
                    }

                    if (0 != 0) {
                        Debug.logText(new StringBuffer().append("colors = ").append(colorCount).toString());
                    }

                    palette_length = colorCount * 3 + 4;
                    alpha_length = colorCount + 4;
                    int palette_offset = palette_length + alpha_length;

                    if (0 != 0) {
                        Debug.logText(new StringBuffer().append("pal_size = ").append(palette_offset).toString());
                    }

                    // Laid out exactly like the multi-image table, so palette p begins at p *
                    // palette_offset.
                    paletteData = new byte[paletteCount * palette_offset];

                    if (0 != 0) {
                        System.arraycopy(imagesData[0], image_start + 41, paletteData, 0, palette_length);
                        System.arraycopy(imagesData[0], palette_length + 41 + 8 + image_start, paletteData,
                                palette_length, alpha_length);
                    } else {
                        // Same fixed PNG offsets as the multi-image path, read from imageData with
                        // image_start already 0.
                        System.arraycopy(imageData, image_start + 41, paletteData, 0, palette_length);
                        System.arraycopy(imageData, palette_length + 41 + 8 + image_start, paletteData,
                                palette_length, alpha_length);
                    }

                    // read all other palette data
                    System.arraycopy(data, idx, paletteData, palette_offset, (paletteCount - 1) * palette_offset);
                    idx += palette_offset * (paletteCount - 1);

                    // The scan starts at the alpha bytes of palette 0, which follow its
                    // palette_length RGB bytes.
                    int pos = palette_length;

                    // After one palette's colorCount alpha bytes, pos sits on that block's 4
                    // trailing bytes; adding 4 and palette_length lands on the next palette's
                    // alpha bytes. Example with 16 colours: 52 becomes 68, then 52+4+68 = 124 =
                    // 72+52.
                    for (int i = 0; i < paletteCount; i++) {
                        for (int j = 0; j < colorCount; j++) {
                            int alpha = paletteData[pos] & 0xFF;

                            // 0xFF counts as opaque, 0 as fully clear (hasAlpha only), and
                            // anything between sets both flags.
                            if (alpha != 0xFF) {
                                hasAlpha = true;
                                if (alpha != 0) {
                                    hasTranslucency = true;
                                }
                            }

                            pos++;
                        }
                        // skip to the alpha values of the next palette
                        pos = palette_length + 4 + pos;
                    }
                }

                if (0 != 0) {
                    Debug.logText("...read pal data");
                }

                // Prepare GFX
                if (0 != 0) {
                    if (0 == 0 && (1 != 0 || 1 != 0)) {
                        paletteImageCache = new BackBuffer[paletteCount][][];
                    } else {
                        paletteImages = new BackBuffer[paletteCount][];
                    }

                    // prepare the different palettes
                    for (int p = 0; p < paletteCount; p++) {
                        if ((1 << p & paletteMask) != 0) {
                            // set the palette into the image data
                            if (0 != 0) {
                                System.arraycopy(paletteData, (palette_length + alpha_length) * p,
                                        imagesData[0], image_start + 41, palette_length);
                                System.arraycopy(paletteData, (palette_length + alpha_length) * p + palette_length,
                                        imagesData[0], palette_length + 41 + 8 + image_start, alpha_length);
                            } else {
                                System.arraycopy(paletteData, (palette_length + alpha_length) * p,
                                        imageData, image_start + 41, palette_length);
                                System.arraycopy(paletteData, (palette_length + alpha_length) * p + palette_length,
                                        imageData, palette_length + 41 + 8 + image_start, alpha_length);
                            }

                            if (0 == 0 && (1 != 0 || 1 != 0)) {
                                int[] dimensions = {1, 1};
                                paletteImageCache[p] = (BackBuffer[][]) Array.newInstance(BackBuffer.class, dimensions);
                                if (0 != 0) {
                                    paletteImageCache[p][0][0] = Debug.createImage(imagesData[0], image_start, image_length2);
                                } else {
                                    paletteImageCache[p][0][0] = Debug.createImage(imageData, image_start, image_length2);
                                }

                                if (0 != 0) {
                                    cachedImageCount++;
                                    cachedImageBytes += paletteImageCache[p][0][0].getWidth()
                                            * paletteImageCache[p][0][0].getHeight();
                                }
                            } else {
                                paletteImages[p] = new BackBuffer[1];
                                if (0 != 0) {
                                    paletteImages[p][0] = Debug.createImage(imagesData[0], image_start, image_length2);
                                } else {
                                    paletteImages[p][0] = Debug.createImage(imageData, image_start, image_length2);
                                }

                                if (0 != 0) {
                                    cachedImageCount++;
                                    cachedImageBytes += paletteImages[p][0].getWidth() * paletteImages[p][0].getHeight();
                                }
                            }
                        }
                    }

                    // reset pal stuff
                    paletteData = null;
                    if (0 != 0) {
                        imagesData[0] = null;
                        imagesData = (byte[][]) null;
                    } else {
                        imageData = null;
                    }
                }
            }
        }

        // Only the bytes actually present are consumed, so the result can follow straight into the
        // next reader.
        return idx;
    }

    /**
     * Treats table as rows of getStride() shorts and returns the third entry of the row. Example:
     * stride 4, index 3 reads table[14].
     */
    private static final int getTableValue(short[] table, int table_index) {
        return table[(getStride() * table_index) + 2];
    }

    private void processFrames(boolean dynamic_RC, int skipMask) {
        if (0 != 0 && 0 != 0) {
            if (skipMask != 0) {
                frameEnabled = new byte[moduleCount];
                for (int i = 0; i < moduleCount; i++) {
                    frameEnabled[i] = (byte) skipMask;
                }
            }

            int collsCount = getModuleDataSize();

            if (collsCount != 0) {

                boundsPass = 3;

                int drawFrameChars;
                if (0 == 0 && (0 == 0 || (flags & 0x80000) == 0)) {
                    drawFrameChars = (animFrameCounts == null) ? 0 : animFrameCounts.length;
                } else {
                    drawFrameChars = (animFrameCountsShort == null) ? 0 : animFrameCountsShort.length;
                }

                if (1 != 0) {

                    int old_spacing = getFrameIndex();

                    for (int i = -1; i < 16; i++) {
                        if (i < 0 || paletteRects[i] != null) {
                            setSpacing(i);
                            if (dynamic_RC) {
                                for (int j = 0; j < collsCount; j++) {
                                    drawPaintFrame(null, j, 0, 0, 0, 0, 0);
                                }
                            }

                            for (int i2 = 0; i2 < drawFrameChars; i2++) {
                                int end = getCharWidth(i2);
                                for (int j = 0; j < end; j++) {
                                    paintFrameAt(null, i2, j, 0, 0, 0, 0, 0);
                                }
                            }
                        }
                    }
                    // restore the previous setting
                    setSpacing(old_spacing);
                } else {
                    if (dynamic_RC) {
                        for (int j = 0; j < collsCount; j++) {
                            drawPaintFrame(null, j, 0, 0, 0, 0, 0);
                        }
                    }

                    for (int i2 = 0; i2 < drawFrameChars; i2++) {
                        int end = getCharWidth(i2);

                        for (int j = 0; j < end; j++) {
                            paintFrameAt(null, i2, j, 0, 0, 0, 0, 0);
                        }
                    }
                }

                boundsPass = 0;
            }
        }
    }

    private static void appendToBuffer(byte[] buffer) {
        if (0 != 0) {
            System.arraycopy(buffer, 0, crcBuffer, crcBufferPos, buffer.length);
            crcBufferPos += buffer.length;
        }
    }

    /**
     * Draws the outline as four lines sharing corners (x,y), (x+w,y), (x,y+h) and (x+w,y+h);
     * example x=2, y=3, w=4, h=5 gives corners (2,3), (6,3), (2,8), (6,8).
     */
    static void drawRect(int[] pixels, int width, int height, int stride, int x, int y, int w, int h, int color) {
        drawLine(pixels, width, height, stride, x, y, x + w, y, color);
        drawLine(pixels, width, height, stride, x, y, x, y + h, color);
        drawLine(pixels, width, height, stride, x + w, y, x + w, y + h, color);
        drawLine(pixels, width, height, stride, x, y + h, x + w, y + h, color);
    }

    /**
     * Returns whatever getTempByteBuffer gives for the caller's buffer; width and height don't
     * change the result on the path that runs.
     */
    static final byte[] getByteBuffer(byte[] buffer, int width, int height) {
        byte[] result;
        if (0 != 0) {
            result = getTempByteBuffer((byte[]) null);
            if (result == buffer) {
                result = new byte[width * height];
            }
        } else {
            result = getTempByteBuffer(buffer);
        }
        return result;
    }

    /**
     * Returns the static decodeBuffer when decodeToBuffer reports success, otherwise null. The
     * array is shared by every instance, so a caller that keeps it should copy it before the next
     * decode.
     */
    private byte[] decodeImage(byte[] data, int offset, int width, int height) {
        return decodeToBuffer(data, offset, width, height) ? decodeBuffer : null;
    }

    /**
     * Alternates between two static 24576-int arrays, so a transform can read one and write the
     * other. Example: null or transformPixelBuffer gives tempPixelBuffer, and tempPixelBuffer
     * gives transformPixelBuffer. Each array is created on first request.
     */
    public static int[] getPixelBufferInt(int[] buffer) {
        int[] result;
        // A null argument fails the first test and falls through to tempPixelBuffer.
        if (buffer != null && buffer == tempPixelBuffer) {
            if (buffer != null && buffer == transformPixelBuffer) {
                // Both fields naming one array would make source and destination overlap, so null
                // is returned instead of a buffer.
                Debug.logText("GetPixelBuffer_int: Error - passed buffer equals both temp_int AND transform_int, this means temp_int == transform_int?!?!");
                result = null;
            } else if (0 != 0 && sharedPixelBuffer != null && buffer != sharedPixelBuffer
                    && (transformPixelBuffer == null || 256 > 24576 && 256 > -1)) {
                result = sharedPixelBuffer;
            } else {
                // Created on first need only; since -1 is not positive, the size is always 24576.
                if (transformPixelBuffer == null) {
                    if (-1 > 0) {
                        transformPixelBuffer = new int[-1];
                    } else {
                        transformPixelBuffer = new int[24576];
                    }
                }
                result = transformPixelBuffer;
            }
        } else if (0 != 0 && sharedPixelBuffer != null && buffer != sharedPixelBuffer
                && (tempPixelBuffer == null || 256 > 24576)) {
            result = sharedPixelBuffer;
        } else {
            // Same lazy creation and fixed size for the default buffer.
            if (tempPixelBuffer == null) {
                tempPixelBuffer = new int[24576];
            }
            result = tempPixelBuffer;
        }
        return result;
    }

    /**
     * Checks a sprite's flag bits against this build's fixed settings and reports each bit it
     * can't handle through Debug.checkCondition(false, ...).
     */
    private static final void checkSpriteFlags(int flags) {
        // sprite checks, set for each bsprite
        if (1 != 0) {

            // The constant operands fix which tests can fire: bits 0x2, 0x40, 0x2000, 0x4000,
            // 0x40000, 0x8, 0x100000, 0x800, 0x200000 and 0x80000 are reported, while 0x10, 0x20,
            // 0x400, 0x8000 and 0x1000 are let through, matching readModules' handling of 0x400 as
            // short offsets.
            if (0 == 0 && (flags & 2) != 0) {
                Debug.checkCondition(false, "Sprite Flag Error: Using BS_MODULES_XY but sprite_useModuleXY is FALSE!");
            }

            if (1 == 0 && (flags & 0x10) != 0) {
                Debug.checkCondition(false,
                        "Sprite Flag Error: Using BS_MODULES_WH_SHORT but sprite_useModuleWHShort is FALSE!");
            }

            if (1 == 0 && (flags & 0x20) != 0) {
                Debug.checkCondition(false,
                        "Sprite Flag Error: Using BS_MODULES_XY_SHORT but sprite_useModuleXYShort is FALSE!");
            }

            if (0 == 0 && (flags & 0x40) != 0) {
                Debug.checkCondition(false,
                        "Sprite Flag Error: Using BS_MODULES_USAGE but sprite_useModuleUsageFromSprite is FALSE!");
            }

            if (1 == 0 && 0 == 0 && (flags & 0x400) != 0) {
                Debug.checkCondition(false,
                        "Sprite Flag Error: Using BS_FM_OFF_SHORT but sprite_useFMOffShort and sprite_allowFMOffShort are FALSE! Enable only one of them.");
            }

            if (0 == 0 && (flags & 0x2000) != 0) {
                Debug.checkCondition(false,
                        "Sprite Flag Error: Using BS_FRAME_COLL_RC but sprite_useFrameCollRC is FALSE!");
            }

            if (0 == 0 && (flags & 0x4000) != 0) {
                Debug.checkCondition(false, "Sprite Flag Error: Using BS_FM_PALETTE but sprite_useFMPalette is FALSE!");
            }

            if (1 == 0 && (0x8000 & flags) != 0) {
                Debug.checkCondition(false,
                        "Sprite Flag Error: Using BS_FRAME_RECTS but sprite_useFrameRects is FALSE!");
            }

            if (0 == 0 && (0x40000 & flags) != 0) {
                Debug.checkCondition(false,
                        "Sprite Flag Error: Using BS_AF_OFF_SHORT but sprite_useAfOffShort is FALSE!");
            }

            if (0 != 0 && (flags & 0x1000) == 0) {
                Debug.checkCondition(
                        false,
                        "Sprite Flag Error: sprite_alwaysBsSkipFrameRc is TRUE but this sprite does not have BS_SKIP_FRAME_RC set!");
            }

            if (0 == 0 && (flags & 8) != 0) {
                Debug.checkCondition(false,
                        "Sprite Flag Error: sprite has RAW format but this is not enabled, please set sprite_allowRAWSprites to TRUE");
            }

            if (0 == 0 && 0 == 0 && (0x100000 & flags) != 0) {
                Debug.checkCondition(
                        false,
                        "Sprite Flag Error: sprite has BS_FM_INDEX_SHORT flag set but this is not enabled, please set sprite_forceShortIndexForFModules or sprite_allowShortIndexForFModules to TRUE");
            }

            if (0 != 0 && 1 == 0) {
                Debug.checkCondition(
                        false,
                        "Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortIndexForFModules! Either enable bsprite flags or use sprite_forceShortIndexForFModules instead.");
            }

            if (0 == 0 && 0 == 0 && (flags & 0x800) != 0) {
                Debug.checkCondition(
                        false,
                        "Sprite Flag Error: sprite has BS_NFM_SHORT flag set but this is not enabled, please set sprite_forceShortNumOfFModules or sprite_allowShortNumOfFModules to TRUE");
            }

            if (0 != 0 && 1 == 0) {
                Debug.checkCondition(
                        false,
                        "Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortNumOfFModules! Either enable bsprite flags or use sprite_forceShortNumOfFModules instead.");
            }

            if (0 == 0 && 0 == 0 && (0x200000 & flags) != 0) {
                Debug.checkCondition(
                        false,
                        "Sprite Flag Error: sprite has BS_AF_INDEX_SHORT flag set but this is not enabled, please set sprite_forceShortIndexForAFrames or sprite_allowShortIndexForAFrames to TRUE");
            }

            if (0 != 0 && 1 == 0) {
                Debug.checkCondition(
                        false,
                        "Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortIndexForAFrames! Either enable bsprite flags or use sprite_forceShortIndexForAFrames instead.");
            }

            if (0 == 0 && 0 == 0 && (0x80000 & flags) != 0) {
                Debug.checkCondition(
                        false,
                        "Sprite Flag Error: sprite has BS_NAF_SHORT flag set but this is not enabled, please set sprite_forceShortNumOfAFrames or sprite_allowShortNumOfAFrames to TRUE");
            }

            if (0 != 0 && 1 == 0) {
                Debug.checkCondition(
                        false,
                        "Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortNumOfAFrames! Either enable bsprite flags or use sprite_forceShortNumOfAFrames instead.");
            }
        }
    }

    /**
     * Returns true only when both moduleOffsets and imageData are non-null; the imageIndex
     * argument doesn't change the result on the path that runs.
     */
    private boolean hasFrameData(int imageIndex) {
        if (0 != 0) {
            if (imagesData == null) {
                return false;
            }
            if (imagesData[imageIndex] == null) {
                return false;
            }
        } else {
            if (0 != 0) {
                if (moduleOffsetsShort == null) {
                    return false;
                }
            } else if (moduleOffsets == null) {
                return false;
            }

            // imageData is set by readImages only for the single-image case, so a sprite loaded
            // with flag 0x40000000 gets false here.
            if (imageData == null) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the single-image copy, imageData, without consulting imageIndex; it is null until
     * readImages has run with flag 0x40000000 clear.
     */
    private byte[] getImageData(int imageIndex) {
        if (0 != 0) {
            return (imagesData == null) ? null : imagesData[imageIndex];
        }

        return imageData;
    }
}

package com.solsatra.android.ANMP.GloftDIT2_scr854;

public class Sprite {
    static int[] tempIntBuffer;
    static byte[] tempByteBuffer;
    static int[] transformIntBuffer;
    static int[] sharedIntBuffer;
    static byte[] pngBuffer;
    static int pngOffset;
    public static boolean integerScaling;
    public static int dstWidth;
    public static int dstHeight;
    static int cachedImageCount;
    static int cachedBytes;
    public static int scaleShiftX;
    public static int scaleShiftY;
    public static int scaleDivX;
    public static int scaleDivY;
    private static int[] cacheEffectState;
    private static int operationMode;
    int[][][] cacheInts; short[][][] cacheShorts; Image[][][] bitmapCacheGrid; Image[][] bitmapCache;
    short[][] frameRcCache; short[] charMap; byte[] byteWidthTable, charModuleIndex; short[] charModuleIndexWide;
    short[] moduleOffsetsA, moduleOffsetsB;
    byte[] moduleSizesA, moduleSizesB, moduleFlags, moduleAlpha, frameTypes, frameValues, animEntries;
    byte[] compressedData; byte[][] compressedModules, compressedFrames; byte[] cacheFillBuffer, paletteData;
    public int paletteCount, moduleCount;
    int flags, extraFlags, colorCount, cacheFlags;
    int[] frameSizes; byte imageCount; short[] indexData16;
    boolean hasAlpha, blendFlag;
    private BitmapFont bitmapFont;
    private boolean bitmapFontMode; private boolean columnMode; private int alpha = -1;
    private int lastIndex = -1; private int[] glyphBox = new int[4];
    private int readFModules(int offset, byte[] data) {
        int pos = offset;
        // The count is little-endian. The short cast makes values above 32767 negative, and those,
        // like 0, skip the table and leave the arrays unset.
        short count = (short) ((data[pos++] & 0xff) + ((data[pos++] & 0xff) << 8));
        if (GameConfig.debugLoading) PackLoader.debugLog(new StringBuffer().append("nFModules = ").append(count).toString());
        if (count > 0) {
            // Four bytes per module, copied unchanged. Byte 0 is read as a width index and byte 1
            // as a signed offset in getCharAdvance.
            if (GameConfig.packedCharTable) { byteWidthTable = new byte[count << 2]; System.arraycopy(data, pos, byteWidthTable, 0, byteWidthTable.length); pos += byteWidthTable.length; }
            else {
                // The index arrays are one byte per module unless the config or flag 0x100000
                // selects 16-bit entries.
                if (!GameConfig.wideModuleIndices && (!GameConfig.flaggedWideModuleIndices || (flags & 0x100000) == 0)) charModuleIndex = new byte[count]; else charModuleIndexWide = new short[count];
                if (!GameConfig.wideModuleOffsets && (!GameConfig.flaggedWideModuleOffsets || (flags & 0x400) == 0)) { moduleSizesA = new byte[count]; moduleSizesB = new byte[count]; } else { moduleOffsetsA = new short[count]; moduleOffsetsB = new short[count]; }
                moduleFlags = new byte[count];
                if (GameConfig.moduleAlphaData && (!GameConfig.checkExportFlags || (flags & 0x4000) != 0)) moduleAlpha = new byte[count];
                if (GameConfig.extendedModuleData && GameConfig.moduleTypeData && (extraFlags & 0x10) != 0) { frameTypes = new byte[count]; frameValues = new byte[count]; }
                for (int m = 0; m < count; m++) {
                    // one byte per index unless the sprite's flags ask for two
                    if (!GameConfig.wideModuleIndices && !GameConfig.flaggedWideModuleIndices || (flags & 0x100000) == 0) { if (GameConfig.wideModuleIndices) charModuleIndexWide[m] = (short) (data[pos++] & 0xff); else charModuleIndex[m] = data[pos++]; }
                    else charModuleIndexWide[m] = (short) ((data[pos++] & 0xff) + ((data[pos++] & 0xff) << 8));
                    if (!GameConfig.wideModuleOffsets && (!GameConfig.flaggedWideModuleOffsets || (flags & 0x400) == 0)) { moduleSizesA[m] = data[pos++]; moduleSizesB[m] = data[pos++]; }
                    else if (GameConfig.flaggedWideModuleOffsets || !GameConfig.checkExportFlags || (flags & 0x400) != 0) { moduleOffsetsA[m] = (short) ((data[pos++] & 0xff) + ((data[pos++] & 0xff) << 8)); moduleOffsetsB[m] = (short) ((data[pos++] & 0xff) + ((data[pos++] & 0xff) << 8)); }
                    else { moduleOffsetsA[m] = (short) data[pos++]; moduleOffsetsB[m] = (short) data[pos++]; }
                    // When present, the alpha byte comes before the flags byte in the stream.
                    if (GameConfig.moduleAlphaData && (!GameConfig.checkExportFlags || (flags & 0x4000) != 0)) moduleAlpha[m] = data[pos++]; moduleFlags[m] = data[pos++];
                    if (GameConfig.extendedModuleData && GameConfig.moduleTypeData && (extraFlags & 0x10) != 0) { frameTypes[m] = data[pos++]; frameValues[m] = data[pos++]; } } } }
        return pos; }
    // Reads the embedded PNG images with their palettes; when images are built on load,
    // one image is created for every palette selected in mask.
    private int readImages(int offset, byte[] data, int mask, int extra) {
        int pos = offset, png, palOfs;
        if (!GameConfig.checkExportFlags || (flags & 0x20000000) != 0) {
            // Flag 0x40000000 means the stream starts with an image count byte and each image has
            // its own PNG and palette arrays.
            if ((flags & 0x40000000) != 0) { imageCount = data[pos++]; compressedModules = new byte[imageCount][]; compressedFrames = new byte[imageCount][]; frameSizes = new int[imageCount]; }
            else imageCount = 1;
            for (int img = 0; img < imageCount; img++) {
                // two 16-bit values per image that are skipped here
                if ((flags & 0x40000000) != 0) { int s = (short) ((data[pos++] & 0xff) + ((data[pos++] & 0xff) << 8)); s = (short) ((data[pos++] & 0xff) + ((data[pos++] & 0xff) << 8)); }
                // Flag 0x80 gives a 32-bit little-endian size. Otherwise the size is a signed
                // 16-bit value, so it is at most 32767.
                if ((flags & 0x80) != 0) { png = (data[pos++] & 0xff) + ((data[pos++] & 0xff) << 8) + ((data[pos++] & 0xff) << 16) + ((data[pos++] & 0xff) << 24); }
                else { png = (short) ((data[pos++] & 0xff) + ((data[pos++] & 0xff) << 8)); if (png < 0) PackLoader.checkCondition(false, "LoadingSingleImage: size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags"); }
                if (GameConfig.debugLoading) PackLoader.debugLog(new StringBuffer().append("png size = ").append(png).toString());
                // z: read position after the PNG; palOfs: start of the PNG inside the buffer that keeps it
                int z;
                // The PNG is copied into its own array, so it starts at offset 0.
                if (!GameConfig.buildImagesOnLoad) { palOfs = 0; if (GameConfig.singleImageBuffer) { (compressedModules = new byte[1][])[0] = new byte[png]; System.arraycopy(data, pos, compressedModules[0], 0, png); z = pos + png; } else if ((flags & 0x40000000) != 0) { compressedModules[img] = new byte[png]; System.arraycopy(data, pos, compressedModules[img], 0, png); z = pos + png; } else { compressedData = new byte[png]; System.arraycopy(data, pos, compressedData, 0, png); z = pos + png; } }
                else { palOfs = pos; if (GameConfig.singleImageBuffer) { compressedModules = new byte[1][]; compressedModules[0] = data; z = pos + png; } else { compressedData = data; z = pos + png; } }
                // One byte, 0..255. The bound check below only reports the problem and does not
                // change the count.
                paletteCount = data[z++] & 0xff; if (GameConfig.debugLoading) PackLoader.debugLog(new StringBuffer().append("_palettes = ").append(paletteCount).toString());
                if (paletteCount > GameConfig.maxSpritePalettes) PackLoader.checkCondition(false, "Sprite is using more palettes than MAX_SPRITE_PALETTES, please increase this value in GLLibConfig!");
                int rgbSize, alphaSize, palSize;
                // A stored 0 means 256 colours.
                if ((flags & 0x40000000) != 0) { frameSizes[img] = data[z++] & 0xff; if (frameSizes[img] == 0) frameSizes[img] = 256; if (GameConfig.debugLoading) PackLoader.debugLog(new StringBuffer().append("colors = ").append(frameSizes[img]).toString());
                    rgbSize = frameSizes[img] * 3 + 4; alphaSize = frameSizes[img] + 4; palSize = rgbSize + alphaSize; if (GameConfig.debugLoading) PackLoader.debugLog(new StringBuffer().append("pal_size = ").append(palSize).toString());
                    compressedFrames[img] = new byte[paletteCount * palSize];
                    // Palette 0 is taken out of the PNG itself, so only paletteCount-1 palettes
                    // follow in the stream. This requires paletteCount to be at least 1.
                    System.arraycopy(compressedModules[img], palOfs + 41, compressedFrames[img], 0, rgbSize);
                    System.arraycopy(compressedModules[img], rgbSize + 41 + 8 + palOfs, compressedFrames[img], rgbSize, alphaSize);
                    System.arraycopy(data, z, compressedFrames[img], palSize, (paletteCount - 1) * palSize);
                    pos = z + palSize * (paletteCount - 1); }
                else {
                    // A stored 0 means 256 colours.
                    colorCount = data[z++] & 0xff; if (colorCount == 0) colorCount = 256; if (GameConfig.debugLoading) PackLoader.debugLog(new StringBuffer().append("colors = ").append(colorCount).toString());
                    // With 16 colours, rgbSize is 52, alphaSize is 20 and palSize is 72. The RGB
                    // block sits at palOfs+41..92 and the alpha block starts 8 bytes after it
                    // ends, at palOfs+101.
                    rgbSize = colorCount * 3 + 4; alphaSize = colorCount + 4; palSize = rgbSize + alphaSize; if (GameConfig.debugLoading) PackLoader.debugLog(new StringBuffer().append("pal_size = ").append(palSize).toString());
                    paletteData = new byte[paletteCount * palSize];
                    if (GameConfig.singleImageBuffer) { System.arraycopy(compressedModules[0], palOfs + 41, paletteData, 0, rgbSize); System.arraycopy(compressedModules[0], rgbSize + 41 + 8 + palOfs, paletteData, rgbSize, alphaSize); }
                    else { System.arraycopy(compressedData, palOfs + 41, paletteData, 0, rgbSize); System.arraycopy(compressedData, rgbSize + 41 + 8 + palOfs, paletteData, rgbSize, alphaSize); }
                    System.arraycopy(data, z, paletteData, palSize, (paletteCount - 1) * palSize); pos = z + palSize * (paletteCount - 1);
                    // scan the alpha entries of every palette for transparency
                    int alphaPos = rgbSize;
                    // Moves from the end of this palette's alpha entries to the next palette's
                    // alpha block by skipping the 4 trailing bytes and the next RGB block. For
                    // example, the palette after p starts at (p+1)*palSize+rgbSize. hasAlpha is
                    // set when any entry is below 255, and blendFlag when any entry is also above
                    // 0.
                    for (int p = 0; p < paletteCount; p++) { for (int entry = 0; entry < colorCount; entry++) { int a = paletteData[alphaPos] & 0xff; if (a != 255) { hasAlpha = true; if (a != 0) blendFlag = true; } alphaPos++; } alphaPos = rgbSize + 4 + alphaPos; }
                }
                if (GameConfig.debugLoading) PackLoader.debugLog("...read pal data");
                if (GameConfig.buildImagesOnLoad) { if (GameConfig.flatImageCache || (!GameConfig.cacheFlippedImages && !GameConfig.cacheRotatedImages)) bitmapCache = new Image[paletteCount][];
                    else bitmapCacheGrid = new Image[paletteCount][][];
                    // Only palettes whose bit p is set in mask are decoded. The others keep a null
                    // slot.
                    for (int p = 0; p < paletteCount; p++) { if ((1 << p & mask) == 0) continue;
                        // patch the palette chunks of the PNG before decoding it
                        if (GameConfig.singleImageBuffer) { System.arraycopy(paletteData, palSize * p, compressedModules[0], palOfs + 41, rgbSize); System.arraycopy(paletteData, palSize * p + rgbSize, compressedModules[0], rgbSize + 41 + 8 + palOfs, alphaSize); }
                        else { System.arraycopy(paletteData, palSize * p, compressedData, palOfs + 41, rgbSize); System.arraycopy(paletteData, palSize * p + rgbSize, compressedData, rgbSize + 41 + 8 + palOfs, alphaSize); }
                        if (GameConfig.flatImageCache || (!GameConfig.cacheFlippedImages && !GameConfig.cacheRotatedImages)) { bitmapCache[p] = new Image[1];
                            if (GameConfig.singleImageBuffer) bitmapCache[p][0] = PackLoader.createImage(compressedModules[0], palOfs, png);
                            else bitmapCache[p][0] = PackLoader.createImage(compressedData, palOfs, png);
                            // cachedBytes grows by width*height, which is a pixel count, not a
                            // byte size.
                            if (GameConfig.trackImageMemory) { cachedImageCount++; cachedBytes += bitmapCache[p][0].getWidth() * bitmapCache[p][0].getHeight(); } }
                        else { bitmapCacheGrid[p] = new Image[1][1];
                            if (GameConfig.singleImageBuffer) bitmapCacheGrid[p][0][0] = PackLoader.createImage(compressedModules[0], palOfs, png);
                            else bitmapCacheGrid[p][0][0] = PackLoader.createImage(compressedData, palOfs, png);
                            if (GameConfig.trackImageMemory) { cachedImageCount++; cachedBytes += bitmapCacheGrid[p][0][0].getWidth() * bitmapCacheGrid[p][0][0].getHeight(); } } }
                    // After this, the sprite keeps only the decoded images. The palettes and PNG
                    // bytes are dropped, so they cannot be re-patched later.
                    paletteData = null;
                    if (GameConfig.singleImageBuffer) { compressedModules[0] = null; compressedModules = (byte[][]) null; } else compressedData = null; } }
        }
        return pos;
    }
    /**
     * Reads the value at position 2 of record index, where each record is entryStride() shorts
     * long.
     */
    private static final int readShortEntry(short[] table, int index) {
        return table[entryStride() * index + 2];
    }

    // Paints every frame and animation frame once without a target so that their caches get filled.
    private void precacheSprites(boolean clean, int fill) {
        if (!GameConfig.precacheEnabled || !GameConfig.imageCacheEnabled) return;
        int count;
        if (fill != 0) {
            // One byte per module, all set to fill. A fill of 0 keeps the previous buffer.
            cacheFillBuffer = new byte[moduleCount];
            for (int c = 0; c < moduleCount; c++) cacheFillBuffer[c] = (byte) fill;
        }
        int frameCount = getFrameCount();
        if (frameCount == 0) return;
        // Stays 3 while the null-target paints run so they fill caches, and is reset to 0 at the
        // end.
        operationMode = 3;
        // Flag 0x80000 selects the 16-bit animation table. A null table counts as 0 animations.
        if (!GameConfig.wideAnimOffsets && (!GameConfig.flaggedWideAnimOffsets || (flags & 0x80000) == 0)) count = animEntries == null ? 0 : animEntries.length;
        else count = indexData16 == null ? 0 : indexData16.length;
        if (GameConfig.multipleRcCaches) { int i = getRcCacheFrame();
            // c = -1 is a pass with the default cache, then one pass for each rc cache that
            // exists. The previous cache frame is restored afterwards.
            for (int c = -1; c < GameConfig.rcCacheCount; c++) { if (c < 0 || frameRcCache[c] != null) { setRcCacheFrame(c);
                    if (clean) for (int i2 = 0; i2 < frameCount; ++i2) paint((Graphics) null, i2, 0, 0, 0);
                    for (int i2 = 0; i2 < count; ++i2) { int i3 = getAnimFrameCount(i2); for (int a = 0; a < i3; ++a) paint((Graphics) null, i2, a, 0, 0, 0); } } }
            setRcCacheFrame(i); }
        else { if (clean) for (int i = 0; i < frameCount; ++i) paint((Graphics) null, i, 0, 0, 0);
            for (int i = 0; i < count; ++i) { int i2 = getAnimFrameCount(i); for (int a = 0; a < i2; ++a) paint((Graphics) null, i, a, 0, 0, 0); } }
        operationMode = 0;
    }


    /**
     * pngOffset advances by data.length. Overrunning pngBuffer throws from arraycopy.
     */
    private static void appendToBuffer(byte[] data) { if (GameConfig.buildImagesOnLoad) { System.arraycopy(data, 0, pngBuffer, pngOffset, data.length); pngOffset += data.length; } }
    // Draws the outline of a rectangle as four lines.
    static void drawRect(int[] pixels, int p1, int p2, int p3, int x, int y, int width, int height, int color) {
        drawLine(pixels, p1, p2, p3, x, y, x + width, y, color); drawLine(pixels, p1, p2, p3, x, y, x, y + height, color);
        drawLine(pixels, p1, p2, p3, x + width, y, x + width, y + height, color); drawLine(pixels, p1, p2, p3, x, y + height, x + width, y + height, color); }
    static final byte[] obtainByteBuffer(byte[] data, int width, int height) { byte[] buf;
        // A fresh width*height array is made only when the pooled buffer would be data itself.
        if (GameConfig.allocateNewBuffers) { if ((buf = getPixelBuffer((byte[]) null)) == data) buf = new byte[width * height]; }
        else buf = getPixelBuffer(data); return buf; }
    /**
     * The result is the static tempByteBuffer, shared by all sprites, so the next decode
     * overwrites it.
     */
    private byte[] decodeBytes(byte[] data, int start, int width, int height) { return decodeImage(data, start, width, height) ? tempByteBuffer : null; }
    // Returns a pixel buffer other than src, preferring the shared one when it is large enough.
    public static int[] obtainIntBuffer(int[] src) {
        if (src != null && src == tempIntBuffer) {
            if (src != null && src == transformIntBuffer) { PackLoader.debugLog("GetPixelBuffer_int: Error - passed buffer equals both temp_int AND transform_int, this means temp_int == transform_int?!?!"); return null; }
            if (GameConfig.sharedPixelBuffer && sharedIntBuffer != null && src != sharedIntBuffer && (transformIntBuffer == null || GameConfig.sharedPixelBufferSize > GameConfig.tempBufferSize && GameConfig.sharedPixelBufferSize > GameConfig.transformBufferSize)) return sharedIntBuffer;
            // Created lazily. A transformBufferSize of 0 or less falls back to tempBufferSize.
            if (transformIntBuffer == null) { if (GameConfig.transformBufferSize > 0) transformIntBuffer = new int[GameConfig.transformBufferSize]; else transformIntBuffer = new int[GameConfig.tempBufferSize]; } return transformIntBuffer; }
        if (GameConfig.sharedPixelBuffer && sharedIntBuffer != null && src != sharedIntBuffer && (tempIntBuffer == null || GameConfig.sharedPixelBufferSize > GameConfig.tempBufferSize)) return sharedIntBuffer;
        if (tempIntBuffer == null) tempIntBuffer = new int[GameConfig.tempBufferSize]; return tempIntBuffer; }
    /**
     * Creates each palette's slot array on first use, with moduleCount entries. The outer array
     * has paletteCount entries, so index must be below paletteCount.
     */
    private void ensureSlots(int index) {
        if (GameConfig.shortPixelCache) {
            if (GameConfig.rawPixelCache && (cacheFlags & 1) != 0) { if (cacheShorts == null) cacheShorts = new short[paletteCount][][];
                if (cacheShorts[index] == null) cacheShorts[index] = new short[moduleCount][]; }
            else { if (bitmapCache == null) bitmapCache = new Image[paletteCount][];
                if (bitmapCache[index] == null) bitmapCache[index] = new Image[moduleCount]; } }
        else { if (GameConfig.intPixelCache || (GameConfig.rawPixelCache && (cacheFlags & 1) != 0)) { if (cacheInts == null) cacheInts = new int[paletteCount][][];
                if (cacheInts[index] == null) cacheInts[index] = new int[moduleCount][]; }
            else { if (bitmapCache == null) bitmapCache = new Image[paletteCount][];
                if (bitmapCache[index] == null) bitmapCache[index] = new Image[moduleCount]; } }
    }
    // charMap holds pairs of (code, value).
    private int lookupCharEntry(int code) { if (charMap != null) for (int i = 0; i < charMap.length; i += 2) if (charMap[i] == code) return charMap[i + 1]; return -1; }
    /**
     * Written big-endian, unlike the little-endian reads above. For example, 0x01020304 becomes 01
     * 02 03 04. Nothing is written unless images are built on load.
     */
    private static void writeInt(int value) { if (GameConfig.buildImagesOnLoad) { pngBuffer[pngOffset++] = (byte) (value >> 24 & 0xff); pngBuffer[pngOffset++] = (byte) (value >> 16 & 0xff); pngBuffer[pngOffset++] = (byte) (value >> 8 & 0xff); pngBuffer[pngOffset++] = (byte) (value & 0xff); } }
    private int[] getDecodedPixels(int index) {
        if (!GameConfig.scalingEnabled) return null;
        int tmp[] = decodeIntImage(index); int a = getModuleWidth(index); int b = getModuleHeight(index);
        if (GameConfig.allocateNewBuffers) { int tmp2[] = new int[scaleX(a) * scaleY(b)];
            scaleArray(tmp, tmp2, a, b, scaleX(a), scaleY(b)); return tmp2; }
        else { scaleArray(tmp, transformIntBuffer, a, b, scaleX(a), scaleY(b)); return transformIntBuffer; } }
    /**
     * With integer scaling, shift 1 turns 10 into 20. Otherwise dstWidth 480 over scaleDivX 320
     * turns 10 into 15, truncated.
     */
    public static final int scaleX(int i) { if (!GameConfig.scalingEnabled) return i; if (integerScaling) return i << scaleShiftX;
        else return dstWidth * i / scaleDivX; }
    public static final int scaleY(int i) { if (!GameConfig.scalingEnabled) return i; if (integerScaling) return i << scaleShiftY;
        else return dstHeight * i / scaleDivY; }
    private void updateCacheSlot(int index) {
        // Runs only while cacheEffectState[0] is 1. A last index of -1 means up to the final
        // module.
        if (GameConfig.cacheEffects && cacheEffectState[0] == 1) { if (cacheEffectState[7] == -1) cacheEffectState[8] = moduleCount - 1; else cacheEffectState[8] = cacheEffectState[7];
            if (cacheEffectState[1] == 0) cacheEffectState[9] = index;
            else if (cacheEffectState[9] < 0) cacheEffectState[9] = newCacheSlot();
            else { if (cacheEffectState[9] < paletteCount) return;
                PackLoader.debugLog(new StringBuffer().append("BCI_InitCacheEffect: CacheID parameter is out-of-range of the current valid cache's! Cache ID is ").append(cacheEffectState[9]).append(" while max num is ").append(paletteCount).toString());
                PackLoader.debugLog("BCI_InitCacheEffect: Assigning new cache ID and making new slot...");
                cacheEffectState[9] = newCacheSlot(); } }
    }
    /**
     * Returns the static tempIntBuffer, or null when useCreateRGB is off, the module has no data,
     * or decoding fails.
     */
    private int[] decodeIntImage(int index) { if (GameConfig.useCreateRGB) { if (hasFrameData(index) && decodeImage(getFrameData(index), getDataOffset(index, 0), getModuleWidth(index), getModuleHeight(index))) return tempIntBuffer; }
        else PackLoader.debugLog("DecodeImage_int: sprite_useCreateRGB is FALSE, can't use this function!"); return null; }
    private byte[] decodeByteImage(int index) { return hasFrameData(index) && decodeImage(getFrameData(index), getDataOffset(index, 0), getModuleWidth(index), getModuleHeight(index)) ? tempByteBuffer : null; }
    private final int getDefaultAdvance(int index) { return GameConfig.frameFontWidths && GameConfig.columnFontWidths && columnMode ? getFrameY(index, 0) - getFrameY(0, 1) : getBaseHeight(); }
    // Horizontal advance of a character, scaled by alpha (in 1/256) when font scaling is on.
    private final int getCharAdvance(int index) { int vi;
        // alpha is in 1/256 units, so width 12 with alpha 128 gives 6. The default alpha of -1
        // leaves widths unscaled.
        if (GameConfig.bitmapFontEnabled && bitmapFontMode) { if (GameConfig.fontScaling && alpha >= 0) vi = bitmapFont.getCharWidth((char) index) * alpha >> 8;
            else vi = bitmapFont.getCharWidth((char) index); }
        else if (GameConfig.frameFontWidths) { if (GameConfig.columnFontWidths && columnMode) vi = getFrameX(index, 0) - getFrameX(0, 1);
            else if (GameConfig.fontScaling && alpha >= 0) vi = getFrameX(index, 0) * alpha >> 8; else vi = getFrameX(index, 0); }
        else if (GameConfig.measureCharFrames) { measureBounds(glyphBox, index, 0, 0, 0); vi = GameConfig.fontScaling && alpha >= 0 ? (glyphBox[2] - glyphBox[0]) * alpha >> 8 : glyphBox[2] - glyphBox[0]; }
        else { if (GameConfig.packedCharTable) vi = byteWidthTable[index << 2] & 0xff; else { if (GameConfig.wideModuleIndices || (GameConfig.flaggedWideModuleIndices && (flags & 0x100000) != 0)) vi = charModuleIndexWide[index]; else vi = charModuleIndex[index] & 0xff; }
            // A module index outside the sprite gives an advance of 0. Otherwise the advance is
            // the module width minus the character's offset.
            if (vi >= moduleCount) { if (GameConfig.debugFonts) PackLoader.debugLog(new StringBuffer().append("Character module not available: c = ").append(index).append("  m = ").append(vi >> 1).toString()); vi = 0; }
            else vi = GameConfig.packedCharTable ? (GameConfig.fontScaling && alpha >= 0 ? (getModuleWidth(vi) - byteWidthTable[(index << 2) + 1]) * alpha >> 8 : getModuleWidth(vi) - byteWidthTable[(index << 2) + 1]) : (GameConfig.fontScaling && alpha >= 0 ? (getModuleWidth(vi) - getOffsetX(index)) * alpha >> 8 : getModuleWidth(vi) - getOffsetX(index)); }
        return vi; }
}

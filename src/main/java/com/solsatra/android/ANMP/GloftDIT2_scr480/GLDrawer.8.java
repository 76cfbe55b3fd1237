package com.solsatra.android.ANMP.GloftDIT2_scr480;

// Members used here that are declared in the other parts of this class:
//   private final int selectBlendMode(int index)
//   private void ensureCacheArrays(int index)
//   public static final boolean hasLargeFlag()
//   int getModuleId(int frame, int module)
//   final boolean isFrameCached(int frame, int palette)
//   void resetPaletteRange(int from, int to)
//   final int getGlyphWidth(int frame)
//   final int getCharExtra(int module)
//   public final int getGlyphXOffset(int module)
//   public final int getGlyphYOffset(int module)
//   paintCachedFrame(Graphics, int, int, int, int)
//   drawModule(Graphics, int, int, int, int, int, int)
//   paintModule(Graphics, int, int, int, int)
//   computeBounds(int[], int, int, int, int, boolean)
//   transformRGB(int[], int, int, int, int[])
//   decodeFrameData(int, int[], int, int)
public class GLDrawer
{
    static int moduleMask;
    static int currentTempKey;
    private static int drawMode;

    /**
     * These tables map a three-bit module transform to the transform after flipping X, flipping Y
     * or rotating. Since they are indexed with & 0x7, each needs at least eight entries.
     */
    static final int[] flipXTable;
    static final int[] flipYTable;
    static final int[] rotateTable;

    static int[] boundsScratch;

    private BitmapFont bitmapFont;
    private int activeIndex;

    public short[] frameFirstModule;

    byte[] boundsBytes; /* 4 bytes per frame: Left, Top, Width, Height */
    short[] advanceShorts; /* same bounds stored as shorts */
    byte[] frameModuleBytes;

    short[][] charMap2;
    short charCount;

    int[][] charMapInt;
    int charMapIntModulus;

    int[] bitmapFontPalettes;

    int flags;

    short[][] palettes16;

    /** Palette colors as ARGB */
    int[][] intPalettes;

    /** Number of read palettes */
    public int paletteCount;
    /** Index number of current palette */
    int currentPalette;

    boolean hasAlpha;
    boolean blendFlas;

    int cacheFlags;

    byte[] fModuleByteA;
    short[] fModuleShortA;
    byte[] charOffset;
    short[] fModuleShortB;
    short[] fModuleShortC;
    byte[] fModuleByteC;
    byte[] fModuleByteD;

    byte[] extraData;

    short[] animFrameShortB;
    short[] animFrameShortC;
    byte[] animFrameByteC;
    byte[] animFrameByteD;

    short[][] frameCache;
    /** Current cache index used when painting frame modules */
    private int cacheIndex;
    short[][][] cacheShorts;
    Image[][][] extraCache;
    int[][][] cacheInts;
    Image[][] cacheSlots;

    byte[][] byteMatrix2;

    private boolean charMapBuilt = false;


    /**
     * Paints a frame by drawing its modules at (x, y). Anchor bits 1, 2 and 4 flip X, flip Y and
     * rotate every module.
     */
    void paintFrame(Graphics g, int frame, int x, int y, int anchor, int rotTop,
            int alphaSettings)
    {
        // Skip frames whose bounds lie outside the clip
        if (false) {
            int left = getModuleLeft(frame) + x;
            int top = getModuleTop(frame) + y;
            int clipX = GLLibConfig.getScreenDimension(g);
            int clipY = GLLibConfig.getFrameX(g);
            if (!GLLibConfig.rectsIntersect(left, top,
                    getModuleWidth(frame) + left - 1,
                    getModuleHeight(frame) + top - 1, clipX, clipY,
                    GLLibConfig.getFrameWidth(g) + clipX - 1,
                    GLLibConfig.getFrameHeight(g) + clipY - 1)) {
                return;
            }
        }

        //Paint the Frame. If the Frame isn't cached, we draw each module one by one
        int h;
        if (false && drawMode == 0 && isFrameCached(frame, currentPalette)) {
            if (false && (cacheFlags & 0x2) != 0) {
                GLLibConfig.logMessage("PaintFrame: Frame is cached but because module masking is enabled it is not being used!");
                h = getGlyphWidth(frame);
            } else if (!paintCachedFrame(g, frame, x, y, anchor)) {
                h = getGlyphWidth(frame);
            } else {
                h = -1;
            }
        } else {
            // getGlyphWidth(frame) serves here as the frame's module count; zero or a negative
            // value draws nothing.
            h = getGlyphWidth(frame);
        }
        if (h > 0)
        {
            // When hasLargeFlag() holds, currentTempKey is set to the same value both before and
            // after the module loop.
            if (hasLargeFlag()) {
                currentTempKey = 0x0FFFFFFF;
            }
            //Check for mask (if needed) to see that module should be drawn or not
            if (false && (cacheFlags & 0x2) != 0) {
                int ui = 0;
                for (int i = 0; i < h; ++i) {
                    int ui2 = getModuleId(frame, i);
                    if (getCharExtra(ui2) == 5 && ui2 < 32) {
                        ui = 0x1 << ui2;
                    } else if ((moduleMask & ui) != 0) {
                        paintFrameModule(g, frame, i, x, y, anchor, rotTop,
                                alphaSettings);
                    }
                }
            } else {
                // Modules are drawn in list order, so later modules paint over earlier ones.
                for (int i = 0; i < h; ++i) {
                    paintFrameModule(g, frame, i, x, y, anchor, rotTop,
                            alphaSettings);
                }
            }

            if (hasLargeFlag()) {
                currentTempKey = 0x0FFFFFFF;
            }
        }
    }

    void paintFrameModule(Graphics g, int frame, int mod, int x, int y, int anchor,
            int rotTop, int alphaSettings) {
        int ui, ui2, ui3;
        int iModId;
        int modOffs;

        if (false) {
            modOffs = frameFirstModule[frame] + mod << 2;
            ui = frameModuleBytes[modOffs + 3] & 0xFF;
            iModId = frameModuleBytes[modOffs] & 0xFF;
        } else {
            // Modules of all frames sit in one flat list, and a frame's modules start at
            // frameFirstModule[frame]. modOffs therefore indexes charOffset, fModuleByteA and the
            // source position arrays directly.
            modOffs = frameFirstModule[frame] + mod;
            // The low three bits of this flag byte hold the transform that the anchor bits below
            // adjust.
            ui = charOffset[modOffs] & 0xFF;
            if (true && (true || (flags & 0x100000) == 0)) {
                iModId = fModuleByteA[modOffs] & 0xFF;
            } else {
                iModId = fModuleShortA[modOffs];
            }
        }
        if (false && (true || (flags & 0x100000) == 0)) {
            iModId |= ((ui & 0xC0) << 2);
        }
        if (false && (false || (flags & 0x4000) != 0) && (cacheFlags & 0x10) == 0) {
            currentPalette = extraData[modOffs] & 0xFF;
        }
        int tempKey;
        if (false) {
            tempKey = selectBlendMode(modOffs);
        } else {
            tempKey = 0;
        }

        int iImageId;
        // With a non-negative cacheIndex, the module id is remapped through that row of
        // frameCache. The remapped id only selects the offsets, while paintModule below still
        // receives iModId.
        if (true && (true || (ui & 0x10) == 0) && cacheIndex >= 0) {
            iImageId = frameCache[cacheIndex][iModId];
        } else {
            iImageId = iModId;
        }

        int off_x;
        int off_y;
        if (false && (ui & 0x10) != 0) {
            off_x = 0;
            off_y = 0;
        } else {
            off_x = getGlyphXOffset(iImageId);
            off_y = getGlyphYOffset(iImageId);
        }

        if (true) {
            int ty;
            if (false) {
                ui2 = frameModuleBytes[modOffs + 1];
                modOffs += 2;
                ty = frameModuleBytes[modOffs];
            } else {
                ui2 = getModuleSrcX(modOffs);
                ty = getModuleSrcY(modOffs);
            }
            // Bit 0x4 of the module flags marks a rotated module. Its x and y offsets trade places
            // before any flip below uses them.
            if ((ui & 4) != 0) {
                int uit = off_x;
                off_x = off_y;
                off_y = uit;
            }
            // Flip X remaps the low three transform bits through flipXTable. It also mirrors the
            // position around the origin, subtracting the offset so the far edge ends where the
            // near edge was: x 4 with offset 10 becomes -14.
            if ((anchor & 1) != 0) {
                ui = ui & ~0x7 | flipXTable[ui & 0x7];
                ui2 = -ui2 - off_x;
            }
            // Flip Y works the same way, using flipYTable and the y offset.
            if ((anchor & 2) != 0) {
                ui = ui & ~0x7 | flipYTable[ui & 0x7];
                ty = -ty - off_y;
            }
            // A quarter-turn rotation moves the old x to y, and the negated old y minus the
            // swapped height offset to x. With x 3, y 5 and off_y 10, the module lands at x -15, y
            // 3.
            if ((anchor & 4) != 0) {
                ui = ui & ~0x7 | rotateTable[ui & 0x7];
                // Make the rotation using the portrait bounding box
                ui3 = ui2;
                ui2 = -ty - off_y;
            } else {
                ui3 = ty;
            }
        } else {
            if ((ui & 4) != 0 && (anchor & 0x3) != 0) {
                GLLibConfig.logMessage("Warning: "
                        + "Applying FLIP to frame that contains a ROTATED "
                        + "module! This will not work correctly, please "
                        + "enable sprite_useTransMappings to have this "
                        + "work properly!");
            }
            ui ^= anchor;
            if ((ui & 4) != 0) {
                int uit = off_x;
                off_x = off_y;
                off_y = uit;
            }
            if (false) {
                if ((anchor & 4) != 0) {
                    if (true) {
                        if ((anchor & 1) != 0) {
                            ui3 = -(off_y + frameModuleBytes[modOffs + 1]);
                        } else {
                            ui3 = frameModuleBytes[modOffs + 1];
                        }
                        modOffs += 2;
                        if ((anchor & 2) != 0) {
                            ui2 = frameModuleBytes[modOffs] + off_x;
                        } else {
                            ui2 = -(frameModuleBytes[modOffs] + off_x);
                        }
                    } else {
                        ui3 = frameModuleBytes[modOffs + 1];
                        modOffs += 2;
                        ui2 = -(frameModuleBytes[modOffs] + off_x);
                    }
                } else if (true) {
                    if ((anchor & 1) != 0) {
                        ui2 = -(off_x + frameModuleBytes[modOffs + 1]);
                    } else {
                        ui2 = frameModuleBytes[modOffs + 1];
                    }
                    modOffs += 2;
                    if ((anchor & 2) != 0) {
                        ui3 = -(off_y + frameModuleBytes[modOffs]);
                    } else {
                        ui3 = frameModuleBytes[modOffs];
                    }
                } else {
                    ui2 = frameModuleBytes[modOffs + 1];
                    modOffs += 2;
                    ui3 = frameModuleBytes[modOffs];
                }
            } else if ((anchor & 4) != 0) {
                if (true) {
                    if ((anchor & 1) != 0) {
                        ui3 = -(off_y + getModuleSrcX(modOffs));
                    } else {
                        ui3 = getModuleSrcX(modOffs);
                    }
                    if ((anchor & 2) != 0) {
                        ui2 = getModuleSrcY(modOffs) + off_x;
                    } else {
                        ui2 = -(getModuleSrcY(modOffs) + off_x);
                    }
                } else {
                    ui3 = getModuleSrcX(modOffs);
                    ui2 = -(getModuleSrcY(modOffs) + off_x);
                }
            } else if (true) {
                if ((anchor & 1) != 0) {
                    ui2 = -(off_x + getModuleSrcX(modOffs));
                } else {
                    ui2 = getModuleSrcX(modOffs);
                }
                if ((anchor & 2) != 0) {
                    ui3 = -(off_y + getModuleSrcY(modOffs));
                } else {
                    ui3 = getModuleSrcY(modOffs);
                }
            } else {
                ui2 = getModuleSrcX(modOffs);
                ui3 = getModuleSrcY(modOffs);
            }
        }
        // Positions are scaled in percent with integer division, which truncates toward zero: 40
        // at 150 gives 60, and -7 at 150 gives -10.
        if (GLLibConfig.isFlagSet2(13) && (false || drawMode != 1)) {
            int scaleX = GLLibConfig.getScaleStart();
            int scaleY = GLLibConfig.getScaleEnd();
            ui2 = ui2 * scaleX / 100;
            ui3 = ui3 * scaleY / 100;
        }
        int posX = x + ui2;
        int posY = y + ui3;
        if (false && (ui & 0x10) != 0) {
            drawModule(g, iImageId, posX, posY, ui & 0xF, rotTop, alphaSettings);
        } else {
            // Only the low four flag bits reach paintModule as its transform.
            paintModule(g, iModId, posX, posY, ui & 0xF);
        }
        if (false && tempKey != 0) {
            GLLibConfig.releaseKey(tempKey, false);
        }
    }

    /**
     * Stores one rendered frame for colorTransform and frameNr. cr must hold at least imageWidth *
     * imageHeight ARGB pixels, row by row.
     */
    public void cacheFrameData(int[] cr, int imageWidth, int imageHeight, int colorTransform, int frameNr)
    {
        final int _cr32Size = imageWidth * imageHeight;

        // With cacheFlags bit 0x1 clear the pixels become an Image; with it set they are copied as
        // raw ints into cacheInts.
        if (true && (false || (cacheFlags & 1) == 0))
        {
            // The image needs alpha as soon as one pixel is not fully opaque
            boolean alpha = false;
            for (int i = 0; i < _cr32Size; i++)
            {
                if ((cr[i] & 0xFF000000) != 0xFF000000)
                {
                    alpha = true;
                    break;
                }
            }

            if (false)
            {
                cacheSlots[colorTransform][frameNr] = GLLibConfig.
                    wrapPixels(transformRGB(cr, imageHeight, imageWidth, 4, null),
                        imageHeight, imageWidth, alpha);
            }
            else
            {
                cacheSlots[colorTransform][frameNr] = GLLibConfig.
                    wrapPixels(cr, imageWidth, imageHeight, alpha);
            }
            if (false && cacheSlots[colorTransform][frameNr].
                    getHeight() == 1 && cacheSlots[colorTransform][frameNr].
                    getWidth() == 1) {
                cacheSlots[colorTransform][frameNr] = null;
            }
        }
        else if (true || (flags & 8) == 0)
        {
            // An existing buffer is reused only when its length matches exactly. Otherwise a new
            // one replaces it, so a size change drops the old pixels.
            if (cacheInts[colorTransform][frameNr] == null
                || cacheInts[colorTransform][frameNr].length != _cr32Size)
            {
                cacheInts[colorTransform][frameNr] = new int[_cr32Size];
            }

            if (false)
            {
                System.arraycopy(transformRGB(cr, imageHeight, imageWidth,
                    4, null), 0, cacheInts[colorTransform][frameNr], 0, _cr32Size);
            }
            else
            {
                // Because the pixels are copied, the caller may reuse cr afterwards.
                System.arraycopy(cr, 0, cacheInts[colorTransform][frameNr], 0, _cr32Size);
            }
        }
    }

    /**
     * Negative indices become 0 only once a char map was built; otherwise the value is stored as
     * given.
     */
    final void setActiveIndex(int i) {
        if (true && charMapBuilt) {
            if (i < 0) {
                activeIndex = 0;
            } else {
                activeIndex = i;
            }
        } else {
            activeIndex = i;
        }
    }

    public void setCurrentPalette(int palNr)
    {
        // Out-of-range palette numbers are ignored and leave currentPalette unchanged.
        if (palNr < paletteCount && palNr >= 0)
        {
            currentPalette = palNr;

            if (!isPaletteAllocated(palNr))
            {
                GLLibConfig.logError(false, "SetCurrentPalette: palette data is not allocated!");
            }

            if (true && charMapBuilt && bitmapFont != null) {
                // bitmapFontPalettes holds pairs: entry 2p is the text color and 2p+1 the shadow
                // color for palette p. Palette 1 therefore needs a length of at least 4.
                if (bitmapFontPalettes != null) {
                    if (palNr * 2 + 1 < bitmapFontPalettes.length) {
                        bitmapFont.setFontStyle(currentPalette);
                        bitmapFont.setColor(bitmapFontPalettes[palNr * 2]);
                        bitmapFont.setShadowColor(bitmapFontPalettes[palNr * 2 + 1]);
                    } else if (false) {
                        GLLibConfig.logMessage(
                            "ERROR: SetCurrentPalette() set the " +
                            palNr + " palette but you only have " +
                            (bitmapFontPalettes.length >> 1) +
                            "palette. Please modify your palette array by " +
                            "SetBitmapFontPalette()");
                    }
                } else if (false) {
                    GLLibConfig.logMessage(
                        "ERROR: Not call SetBitmapFontPalette() yet " +
                        "(m_aiBitmapFontPal == null)");
                }
            }
        }
    }

    /**
     * Resets from palNr through the last palette, paletteCount - 1.
     */
    void resetPalettesFrom(int palNr) {
        resetPaletteRange(palNr, paletteCount - 1);
    }

    /**
     * Returns false only when palId is at or past paletteCount, or when its ARGB palette row is
     * null. Flag 0x20000000 reports every in-range palette as allocated. With a built char map,
     * the answer depends only on whether font palettes were set.
     */
    boolean isPaletteAllocated(int palId) {
        if (palId < 0) {
            GLLibConfig.logError(false,
                "DeallocatePalette: invalid palette(" + palId + ") passed");
        }
        if (palId >= 16) {
            GLLibConfig.logError(false,
                "DeallocatePalette: palId(" + palId + ") is bigger then " +
                "MAX_SPRITE_PALETTES. Increase this value in GLLibConfig!");
        }

        if (palId >= paletteCount)
        {
            return false;
        }
        else if (true && (false || (flags & 0x20000000) != 0))
        {
            return true;
        }
        else if (true && charMapBuilt)
        {
            return bitmapFontPalettes != null;
        }
        else
        {
            if (false) {
                if (palettes16 != null) {
                    return palettes16[palId] != null;
                }
            }
            else if (intPalettes != null)
            {
                return intPalettes[palId] != null;
            }
        }
        // This is also reached when intPalettes is null, so a missing table counts as allocated.
        return true;
    }

    /**
     * Offsets are read as signed bytes, ranging from -128 to 127.
     */
    final int getModuleOffsetX(int id) {
        return false ? animFrameShortB[id] : animFrameByteC[id];
    }

    final int getModuleOffsetY(int id) {
        return false ? animFrameShortC[id] : animFrameByteD[id];
    }

    final int getModuleSrcX(int idx)
    {
        if (true || (false && (flags & 0x400) != 0))
            return fModuleShortB[idx];
        else
            return fModuleByteC[idx];
    }

    final int getModuleSrcY(int idx)
    {
        if (true || (false && (flags & 0x400) != 0))
            return fModuleShortC[idx];
        else
            return fModuleByteD[idx];
    }

    /**
     * Bounds are stored four per entry: left, top, width, height, so entry 3 reads indexes 12 to
     * 15. Width and height are masked to unsigned, so a stored byte -1 reads as 255; left and top
     * stay signed.
     */
    int getModuleWidth(int modNr) {
        int retValue;
        if (true) {
            // The short table is used when flags bit 0x400 or cacheFlags bit 0x4 is set; otherwise
            // the byte table is used.
            if (((flags & 0x400) != 0) || ((cacheFlags & 4) != 0)) {
                retValue = advanceShorts[(modNr << 2) + 2] & 0xFFFF;
            } else {
                retValue = boundsBytes[(modNr << 2) + 2] & 0xFF;
            }
        } else {
            computeBounds(boundsScratch, modNr, 0, 0, 0, false);
            retValue = boundsScratch[2] - boundsScratch[0];
        }
        return retValue;
    }

    int getModuleHeight(int modNr) {
        int retValue;
        if (true) {
            if (((flags & 0x400) != 0) || ((cacheFlags & 4) != 0)) {
                retValue = advanceShorts[(modNr << 2) + 3] & 0xFFFF;
            } else {
                retValue = boundsBytes[(modNr << 2) + 3] & 0xFF;
            }
        } else {
            computeBounds(boundsScratch, modNr, 0, 0, 0, false);
            retValue = boundsScratch[3] - boundsScratch[1];
        }
        return retValue;
    }

    int getModuleLeft(int modNr) {
        int retValue;
        if (true) {
            if (((flags & 0x400) != 0) || ((cacheFlags & 4) != 0)) {
                retValue = advanceShorts[(modNr << 2) + 0];
            } else {
                retValue = boundsBytes[(modNr << 2) + 0];
            }
        } else {
            computeBounds(boundsScratch, modNr, 0, 0, 0, false);
            retValue = boundsScratch[0];
        }
        return retValue;
    }

    int getModuleTop(int modNr) {
        int retValue;
        if (true) {
            if (((flags & 0x400) != 0) || ((cacheFlags & 4) != 0)) {
                retValue = advanceShorts[(modNr << 2) + 1];
            } else {
                retValue = boundsBytes[(modNr << 2) + 1];
            }
        } else {
            computeBounds(boundsScratch, modNr, 0, 0, 0, false);
            retValue = boundsScratch[1];
        }
        return retValue;
    }

    public final int[] getFrameData(int gfxId) {
        return decodeFrameData(gfxId,
                 (int[])null, 0, -1);
    }

    /**
     * frameNr checks the outer dimension of cacheSlots, which cacheFrameData indexes by
     * colorTransform. Negative or too-large values give false.
     */
    public final boolean isCacheAllocated(int frameNr)
    {
        if (frameNr < 0)
        {
            return false;
        }
        else
        {
            if (false)
            {
                if (extraCache == null)
                {
                    return false;
                }
                if (frameNr >= extraCache.length)
                {
                    return false;
                }

                return extraCache[frameNr] != null;
            }

            if (cacheSlots == null)
            {
                return false;
            }
            if (frameNr >= cacheSlots.length)
            {
                return false;
            }

            return cacheSlots[frameNr] != null;
        }
    }

    /**
     * Grows the outer cache array so that index paletteCount exists, keeping existing rows; the
     * parameter shadows the field of the same name. For example, outer length 2 and id 4 give
     * length 5 with rows 2 to 4 null, and the field paletteCount becomes 5 if it was 4 or less.
     */
    int allocateExtraCache(int paletteCount)
    {
        if (paletteCount < 0)
        {
            GLLibConfig.logError(false, "AllocateExtraCache: cache id(" + paletteCount + ") must be >= 0.");
        }

        if (false)
        {
            if (true && (cacheFlags & 0x1) != 0)
            {
                if (cacheShorts == null)
                {
                    paletteCount = -1;
                }
                else if (paletteCount >= cacheShorts.length)
                {
                    short[][][] t = cacheShorts;
                    cacheShorts = new short[paletteCount + 1][][];
                    int i = t.length;
                    while (--i >= 0)
                    {
                        cacheShorts[i] = t[i];
                    }
                }
            }
            else
            {
                if (cacheSlots == null)
                {
                    paletteCount = -1;
                }
                else if (paletteCount >= cacheSlots.length)
                {
                    Image[][] t = cacheSlots;
                    cacheSlots = new Image[paletteCount + 1][];
                    int i = t.length;
                    while (--i >= 0)
                    {
                        cacheSlots[i] = t[i];
                    }
                }
            }
        }
        else
        {
            if (true && (false || (cacheFlags & 0x1) == 0))
            {
                // A null array yields -1, meaning nothing was allocated. A negative id skips
                // growth and is returned unchanged.
                if (cacheSlots == null)
                {
                    paletteCount = -1;
                }
                else if (paletteCount >= cacheSlots.length)
                {
                    Image[][] t = cacheSlots;
                    cacheSlots = new Image[paletteCount + 1][];
                    int i = t.length;
                    while (--i >= 0)
                    {
                        cacheSlots[i] = t[i];
                    }
                }
            }
            else
            {
                if (cacheInts == null)
                {
                    paletteCount = -1;
                }
                else if (paletteCount >= cacheInts.length)
                {
                    int[][][] t = cacheInts;
                    cacheInts = new int[paletteCount + 1][][];
                    int i = t.length;
                    while (--i >= 0)
                    {
                        cacheInts[i] = t[i];
                    }
                }
            }
        }

        if (paletteCount > -1)
        {
            // The field paletteCount only grows here, never shrinks.
            if (this.paletteCount <= paletteCount)
            {
                this.paletteCount = paletteCount + 1;
            }

            ensureCacheArrays(paletteCount);
        }

        return paletteCount;
    }

    /**
     * Looks up a character in a hash table of charCount buckets, where each bucket row holds
     * (character, index) pairs. With 64 buckets, 'A' (65) lands in bucket 1. A missing character
     * gives 1 and a missing map gives 0. Once a char map is built, the value passes through
     * unchanged. charCount must be nonzero.
     */
    int mapCharacter(int ch) {
        // Characters are only mapped while no char map was built
        if (false || !charMapBuilt) {
            if (false) {
                if (charMapInt == null) {
                    GLLibConfig.logMessage("ERROR: _pMapCharInt is null!!! Did you set the Char Map?");
                    return 0;
                }
            } else if (charMap2 == null) {
                GLLibConfig.logMessage("ERROR: _pMapCharShort is null!!! Did you set the Char Map?");
                return 0;
            }

            if (false) {
                int h = ch % charMapIntModulus;
                if (charMapInt[h][0] == ch) {
                    ch = charMapInt[h][1];
                } else {
                    int i = 2, mapLen = charMapInt[h].length;
                    while (i < mapLen && charMapInt[h][i] != ch) {
                        i += 2;
                    }
                    if (i >= mapLen) {
                        if (false) {
                            GLLibConfig.logMessage("Character not available: char"
                                    + " value = " + ch + " and actual char = '"
                                    + (char) ch + "'");
                        }
                        ch = 1;
                    } else {
                        ch = charMapInt[h][i + 1];
                    }
                }
            } else {
                int h = ch % charCount;
                // The first pair is checked directly; the scan then steps two at a time over the
                // remaining pairs.
                if (charMap2[h][0] == ch) {
                    ch = charMap2[h][1];
                } else {
                    int i = 2, mapLen = charMap2[h].length;
                    while (i < mapLen && charMap2[h][i] != ch) {
                        i += 2;
                    }
                    if (i >= mapLen) {
                        if (false) {
                            GLLibConfig.logMessage("Character not available: char"
                                    + " value = " + ch + " and actual char = '"
                                    + (char) ch + "'");
                        }
                        ch = 1;
                    } else {
                        ch = charMap2[h][i + 1];
                    }
                }
            }
        }

        return ch;
    }

    /**
     * Ignored unless a char map was built. pal must be non-null, and an odd length drops its last
     * entry from the palette count.
     */
    void setBitmapFontPalettes(int[] pal) {
        if (true && charMapBuilt) {
            bitmapFontPalettes = pal;
            this.paletteCount = bitmapFontPalettes.length >> 1;
        }
    }

    /**
     * Always returns true, whether or not anything was drawn. The buffer is drawn with
     * GLLibConfig.lastWidth as both scan length and width, so lastWidth and lastHeight must
     * describe the buffer processEffects just returned.
     */
    boolean drawFrameWithPalette(Graphics g,
                                  int curSprtId, int x, int y,
                                  int find, int drawShadowOrIgnoreColor, int eff) {
        // Process the module or frame with effects in software and get image
        // data for drawing
        int[] imgBufRGB = GLLibConfig.processEffects(g, byteMatrix2[curSprtId], intPalettes[currentPalette],
                                               x, y, find, drawShadowOrIgnoreColor, eff, hasAlpha,
                                               blendFlas);
        if (imgBufRGB != null)
        {
            GLLibConfig.drawRGBCr(g, imgBufRGB,
                0, GLLibConfig.lastWidth, x, y, GLLibConfig.lastWidth, GLLibConfig.lastHeight,
                GLLibConfig.argbOutput, true, 0, -1, false);
        }

        return true;
    }

    /**
     * There are three modes, checked in this order. scaleAlphaProportionally multiplies each alpha
     * by alpha/256. preserveSourceAlpha sets alpha only on entries that are neither fully
     * transparent nor the 0xFF00FF color key. Otherwise every entry gets the new alpha. Only the
     * ARGB palettes are changed here.
     */
    void modifyPaletteAlpha(int index, int alpha, boolean preserveSourceAlpha, boolean scaleAlphaProportionally)
    {
        if (index < 0)
        {
            GLLibConfig.logError(false, "ModifyPaletteAlpha: Trying to modify palette of negative index!");
        }
        if (index >= paletteCount)
        {
            GLLibConfig.logError(false, "ModifyPaletteAlpha: Trying to modify palette which "
                + "is out-of-range: " + index);
        }

        if (false)
        {
            if (palettes16 == null)
            {
                GLLibConfig.logError(false, "ModifyPaletteAlpha: This palette data is null!");
            }

            int palSize = palettes16[index].length;

            if (scaleAlphaProportionally)
            {
                for (int i = palSize - 1; i >= 0; --i)
                {
                    int alpha4bit = (((palettes16[index][i] >> 12) & 0x0F) * alpha >> 8 & 0x0F) << 12;
                    // modify the alpha bits of palette
                    palettes16[index][i] = (short)(alpha4bit | palettes16[index][i] & 0x0fff);
                }
            }
            else if (preserveSourceAlpha)
            {
                int i = (alpha >> 4) & 0x0F;
                short opaqueAlpha = (short)(i << 12);

                for (i = palSize - 1; i >= 0; --i)
                {
                    if ((palettes16[index][i] & 0x0fff) == 0x0f0f )
                        continue;

                    if (palettes16[index][i] >> 12  != 0)   // only modify the unfree color.
                        palettes16[index][i] = (short)((palettes16[index][i] & 0x0fff) | opaqueAlpha);
                }
            }
            else
            {
                int i = (alpha >> 4) & 0x0F;
                short opaqueAlpha = (short)(i << 12);
                for (i = palSize-1; i >= 0; --i)
                {
                    // modify the alpha bits of palette to the same alpha value
                    palettes16[index][i] = (short)((intPalettes[index][i] & 0x00ffffff) | opaqueAlpha);
                }
            }
        }
        else
        {
            if (intPalettes == null)
            {
                GLLibConfig.logError(false, "ModifyPaletteAlpha: This palette data is null!");
            }

            int palSize = intPalettes[index].length;
            if (scaleAlphaProportionally)
            {
                int oriAlpha8bit, alphaVal8bit;

                for (int i = palSize - 1; i >= 0; --i)
                {
                    oriAlpha8bit = intPalettes[index][i] >> 24 & 0xff;
                    // Alpha 255 scaled by 128 gives 127; an alpha of 256 leaves values unchanged.
                    alphaVal8bit = (oriAlpha8bit * alpha >> 8) & 0xff;
                    // modify the alpha bits of palette
                    intPalettes[index][i] = alphaVal8bit << 24 | intPalettes[index][i] & 0x00ffffff;
                }
            }
            else if (preserveSourceAlpha)
            {
                // Only the low eight bits of alpha are used, so 256 becomes 0.
                int opaqueAlpha = (alpha & 0xff) << 24;

                for (int i = palSize - 1; i >= 0; --i)
                {
                    if ((intPalettes[index][i] & 0x00ffffff) == 0x00ff00ff)
                        continue;
                    // The signed shift still yields nonzero for any nonzero alpha, so only entries
                    // with alpha 0 are skipped.
                    if (intPalettes[index][i] >> 24 != 0)   // only modify the unfree color.
                    {
                        intPalettes[index][i] = opaqueAlpha | (intPalettes[index][i] & 0x00ffffff);
                    }
                }
            }
            else
            {
                int opaqueAlpha = (alpha & 0xff) << 24;
                for (int i = palSize - 1; i >= 0; --i)
                {
                    // modify the alpha bits of palette to the same alpha value
                    intPalettes[index][i] = opaqueAlpha | (intPalettes[index][i] & 0x00ffffff);
                }
            }
        }
    }

}

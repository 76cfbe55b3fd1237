package com.solsatra.android.ANMP.GloftDIT2_scr854;

public class Sprite {

    short[] anchorX;
    byte[] anchorXBytes;
    short[] anchorY;
    byte[] anchorYBytes;

    short[] frameTimeShortHi;
    short[] byteDataC;

    byte[] byteDataD;
    byte[] byteDataE;


    byte[] advance8;
    short[] advance16;
    short[] frameSlot;

    byte[] byteDataI;

    public short[] frameAfShorts;
    byte[] byteDataJ;

    short[] frameRcShorts;
    byte[] byteDataH;

    short[] frameOffsets;

    short[] rectShorts;
    short[] rectOffsets;

    byte[] byteWidthTable;

    public short[] frameStart;
    byte[] byteDataL;
    byte[] byteDataM;

    short[] charModuleIndexWide;

    short[] indexData16;
    byte[] byteColors;
    byte[] byteDataK;

    int[] fontPalette;

    int[][] paletteInts;
    short[][] paletteShorts;
    byte[][] byteRows;
    public int paletteCount;
    private int currentPalette;

    boolean flagA;
    boolean blendFlag;

    private BitmapFont bitmapFont;
    private boolean bitmapFontMode = false;

    int flags;
    int cacheFlags;
    short[][] frameRcCache;
    short[][][] cacheShorts;
    int[][][] cacheInts;
    Image[][] bitmapCache;
    byte[][] byteFrames;

    private int currentPalette2;
    private byte[][] byteRows2;

    int[][][] cachedRgbFrames;
    Image[][][] bitmapFrames2;
    byte[][][] byteFrames2;
    byte[][] byteFrames3;

    private boolean underlineOn = false;
    private boolean highlightOn = false;

    private int spaceWidth;
    private int lineGap;
    private int baseHeight;
    private int halfHeight;
    private int offsetY;
    private byte[] charMap = Sprite.emptyBytes;
    private int alpha = -1;

    Image[] frameCallbacks;
    int[] intsA, intsB, intsC, checksums, intsE;

    private int clipMin, clipMax;


    void setFontPalette(int[] fontPalette) {
        if (GameConfig.useBitmapFont && this.bitmapFontMode) {
            this.fontPalette = fontPalette;
            // two entries per palette
            this.paletteCount = this.fontPalette.length >> 1;
        }
    }


    final void setFrameRgb(int[] ibuffer, int w, int h, int i, int j) {
        setFrameRgbData(ibuffer, w, h, i, j, false, false);
    }


    boolean drawCachedFrame(Graphics graphics, int frame, int x, int y, int options, int width, int height) {
        // Decoding uses the current palette and the frame's byte data, so both must be loaded.
        int[] rgb = PackLoader.decodeImage(graphics, this.byteFrames3[frame], this.paletteInts[this.currentPalette], x, y, options, width, height, this.flagA, this.blendFlag);
        if (rgb != null)
            PackLoader.drawRgb(graphics, rgb, 0, PackLoader.decodedWidth, x, y, PackLoader.decodedWidth, PackLoader.decodedHeight, PackLoader.decodedFlags, true, 0, -1, false);
        // This returns true even when decoding produced nothing and nothing was drawn.
        return true;
    }


    int getCharWidth(char ch) {
        int width;
        // Space is tested first, so it uses the space width in every font mode. Control characters
        // and characters outside charMap fall through to width 0.
        if (ch == ' ')
            width = getSpaceWidth();
        else if (GameConfig.useBitmapFont && this.bitmapFontMode)
            width = this.bitmapFont.getCharWidth(ch);
        else if (GameConfig.useFrameFont)
            width = getFrameX(mapChar(ch), 0);
        else if (this.charMap != null && ch > ' ' && ch < this.charMap.length) {
            // four bytes per character entry
            int entry = this.charMap[ch] & 0xff;
            // Each entry uses four bytes of byteWidthTable. Byte 0 is an unsigned module id passed
            // to getGlyphA, and byte 1 is a signed offset. For example, entry 3 reads bytes 12 and
            // 13.
            int moduleWidth = getGlyphA(this.byteWidthTable[entry << 2] & 0xff) & 0xff;
            // The width is the per-entry offset plus the module width plus the shared spacing in
            // byteWidthTable[1]. The two offsets are signed and can shrink the result.
            width = this.byteWidthTable[(entry << 2) + 1] + moduleWidth + this.byteWidthTable[1];
        } else
            width = 0;
        return width;
    }


    void modifyPaletteAlpha(int paletteIndex, int newAlpha, boolean skipTransparent, boolean multiply) {
        // Both range checks come before any palette row is indexed.
        if (paletteIndex < 0)
            PackLoader.checkCondition(false, "ModifyPaletteAlpha: Trying to modify palette of negative index!");
        if (paletteIndex >= this.paletteCount)
            PackLoader.checkCondition(false, "ModifyPaletteAlpha: Trying to modify palette which is out-of-range: " + paletteIndex);

        if (GameConfig.useShortPalette) {
            if (this.paletteShorts == null)
                PackLoader.checkCondition(false, "ModifyPaletteAlpha: This palette data is null!");
            int length = this.paletteShorts[paletteIndex].length;
            if (multiply) {
                for (int i = length - 1; i >= 0; i--) {
                    // Scales the 4-bit alpha by newAlpha/256. For example, alpha 15 with newAlpha
                    // 128 gives 15*128>>8 = 7, and newAlpha 256 keeps it unchanged.
                    int a = ((this.paletteShorts[paletteIndex][i] >> 12 & 0xf) * newAlpha >> 8 & 0xf) << 12;
                    this.paletteShorts[paletteIndex][i] = (short) (a | this.paletteShorts[paletteIndex][i] & 0xfff);
                }
            } else if (skipTransparent) {
                // Only the top four bits of newAlpha survive in the 4444 format. For example, 200
                // (0xC8) becomes nibble 12, stored as 0xC000.
                int a = (newAlpha >> 4 & 0xf) << 12;
                for (int i = length - 1; i >= 0; i--) {
                    // magenta and fully transparent entries keep their alpha
                    if ((this.paletteShorts[paletteIndex][i] & 0xfff) != 0xf0f && this.paletteShorts[paletteIndex][i] >> 12 != 0)
                        this.paletteShorts[paletteIndex][i] = (short) (this.paletteShorts[paletteIndex][i] & 0xfff | a);
                }
            } else {
                int a = (newAlpha >> 4 & 0xf) << 12;
                for (int i = length - 1; i >= 0; i--)
                    this.paletteShorts[paletteIndex][i] = (short) (this.paletteShorts[paletteIndex][i] & 0xfff | a);
            }
        } else {
            if (this.paletteInts == null)
                PackLoader.checkCondition(false, "ModifyPaletteAlpha: This palette data is null!");
            int length = this.paletteInts[paletteIndex].length;
            if (multiply) {
                for (int i = length - 1; i >= 0; i--) {
                    // Scales the 8-bit alpha by newAlpha/256. For example, alpha 255 with newAlpha
                    // 128 gives 255*128>>8 = 127.
                    int a = ((this.paletteInts[paletteIndex][i] >> 24 & 0xff) * newAlpha >> 8 & 0xff) << 24;
                    this.paletteInts[paletteIndex][i] = a | this.paletteInts[paletteIndex][i] & 0xffffff;
                }
            } else if (skipTransparent) {
                // newAlpha is masked to 0..255 and placed in the top byte. The RGB bits of each
                // entry are kept.
                int a = (newAlpha & 0xff) << 24;
                for (int i = length - 1; i >= 0; i--) {
                    // magenta and fully transparent entries keep their alpha
                    if ((this.paletteInts[paletteIndex][i] & 0xffffff) != 0xff00ff && this.paletteInts[paletteIndex][i] >> 24 != 0)
                        this.paletteInts[paletteIndex][i] = this.paletteInts[paletteIndex][i] & 0xffffff | a;
                }
            } else {
                int a = (newAlpha & 0xff) << 24;
                for (int i = length - 1; i >= 0; i--)
                    this.paletteInts[paletteIndex][i] = this.paletteInts[paletteIndex][i] & 0xffffff | a;
            }
        }
    }


    final void flush() {
        freeCacheData(true);
    }


    int getLoadedIndex() {
        // -1 is returned whenever index tracking is disabled.
        return GameConfig.trackLoadedIndex ? this.currentPalette2 : -1;
    }


    int getColorTableSize() {
        // The 8-bit table is used unless short data is forced, or mixed mode is on and flag bit 19
        // is set. If the chosen table is absent, this returns 0.
        if (!GameConfig.useShortIndexData && (!GameConfig.mixedIndexData || (this.flags & (1<<19)) == 0))
            return this.byteColors != null ? this.byteColors.length : 0;
        return this.indexData16 != null ? this.indexData16.length : 0;
    }


    int getLiteTableSize() {
        // Same selection rule as the colour table, keyed on flag bit 11.
        if (!GameConfig.useShortAdvance && (!GameConfig.mixedAdvance || (this.flags & (1<<11)) == 0))
            return this.advance8 != null ? this.advance8.length : 0;
        return this.advance16 != null ? this.advance16.length : 0;
    }


    int getFrameTotal() {
        int t = -1;
        if (GameConfig.useShortPalette) {
            // This branch choice must match the one in clearFrames and setFrameBitmap, otherwise
            // the wrong cache array is measured.
            if (GameConfig.allowRgbCacheFlag && (this.cacheFlags & 1) != 0) {
                if (this.cacheShorts != null)
                    t = this.cacheShorts.length;
            } else {
                if (this.bitmapCache != null)
                    t = this.bitmapCache.length;
            }
        } else {
            if (GameConfig.useRgbCache || (GameConfig.allowRgbCacheFlag && (this.cacheFlags & 1) != 0)) {
                if (this.cacheInts != null)
                    t = this.cacheInts.length;
            } else {
                if (this.bitmapCache != null)
                    t = this.bitmapCache.length;
            }
        }
        // -1 means no cache is allocated and is returned without the capacity check.
        return t >= 0 ? ensurePaletteCapacity(t) : t;
    }


    public void setFrameBitmap(int[] ibuffer, int w, int h, int i, int j) {

        // ibuffer must hold at least w*h pixels. Only the first w*h are read.
        int size = w * h;

        if (!GameConfig.useRgbCache && (!GameConfig.allowRgbCacheFlag || (this.cacheFlags & 1) == 0)) {
            boolean hasAlphaInfo = false;
            // One pixel that is not fully opaque is enough to create the image with alpha. A fully
            // opaque buffer creates it without alpha.
            for (int n = 0; n < size; n++)
                if ((ibuffer[n] & 0xff000000) != 0xff000000) {
                    hasAlphaInfo = true;
                    break;
                }

            // The transformed buffer is created with width and height swapped.
            if (GameConfig.transformRgb)
                this.bitmapCache[i][j] = PackLoader.createImage(transformARGB(ibuffer, h, w, 4), h, w, hasAlphaInfo);
            else
                this.bitmapCache[i][j] = PackLoader.createImage(ibuffer, w, h, hasAlphaInfo);

            // 1x1 images are treated as empty. The slot becomes null, and readers must allow for
            // that.
            if (GameConfig.dropEmptyImages)
                if ((this.bitmapCache[i][j].getHeight() == 1) && (this.bitmapCache[i][j].getWidth() == 1))
                    this.bitmapCache[i][j] = null;

        } else {
            // Frames with flag bit 3 skip RGB caching completely. Their slot keeps whatever it
            // held.
            if (GameConfig.allowSkipRgbCache && (this.flags & (1<<3)) != 0)
                return;
            // The existing array is reused only when its length equals w*h. Otherwise a new one is
            // allocated before the copy.
            if (this.cacheInts[i][j] == null || (this.cacheInts[i][j].length != size))
                this.cacheInts[i][j] = new int[size];
            if (GameConfig.transformRgb)
                System.arraycopy(transformARGB(ibuffer, h, w, 4), 0, this.cacheInts[i][j], 0, size);
            else
                System.arraycopy(ibuffer, 0, this.cacheInts[i][j], 0, size);
        }
    }


    public final short[] loadPaletteData(String file, int startIndex, int endIndex) {
        return wrapText(file, startIndex, endIndex, false);
    }


    void releaseData() {
        // Only the arrays of the active encoding are freed. The other encoding's arrays are left
        // as they are.
        if (GameConfig.useShortAnchors) {
            this.anchorX = null;
            this.anchorY = null;
        } else {
            this.anchorXBytes = null;
            this.anchorYBytes = null;
        }

        if (GameConfig.useShortFrameTimes) {
            this.frameTimeShortHi = null;
            this.byteDataC = null;
        } else {
            this.byteDataD = null;
            this.byteDataE = null;
        }

        if (GameConfig.useShortCharIndex)
            this.charModuleIndexWide = null;
        else if (GameConfig.mixedCharIndex) {
            this.charModuleIndexWide = null;
            this.byteDataK = null;
        } else
            this.byteDataK = null;

        if (GameConfig.useShortAdvance)
            this.advance16 = null;
        else if (GameConfig.mixedAdvance) {
            this.advance16 = null;
            this.advance8 = null;
        } else
            this.advance8 = null;

        if (GameConfig.useShortFrameSlot)
            this.frameSlot = null;
        else if (GameConfig.mixedFrameSlot) {
            this.frameSlot = null;
            this.byteDataM = null;
        } else
            this.byteDataM = null;

        if (GameConfig.useShortIndexData)
            this.indexData16 = null;
        else if (GameConfig.mixedIndexData) {
            this.indexData16 = null;
            this.byteColors = null;
        } else
            this.byteColors = null;

        this.frameAfShorts = null;
        this.byteDataJ = null;

        this.frameRcShorts = null;
        this.byteDataH = null;

        this.frameOffsets = null;
        this.byteDataI = null;

        this.rectOffsets = null;
        this.rectShorts = null;

        this.byteWidthTable = null;

        this.frameStart = null;
        this.byteDataL = null;

        if (this.frameRcCache != null) {
            for (int i = 0; i < this.frameRcCache.length; i++)
                this.frameRcCache[i] = null;
            this.frameRcCache = null;
        }

        if (this.byteRows != null) {
            for (int i = 0; i < this.byteRows.length; i++)
                this.byteRows[i] = null;
            this.byteRows = null;
        }

        if (GameConfig.useShortPalette) {
            if (this.paletteShorts != null) {
                for (int i = 0; i < this.paletteShorts.length; i++)
                    this.paletteShorts[i] = null;
                this.paletteShorts = null;
            }
        }
        else {
            // Int palettes are freed only when int palettes are enabled in the configuration.
            if( GameConfig.useIntPalette ) {
                if( this.paletteInts != null ) {
                    for(int i = 0; i < this.paletteInts.length; i++ )
                        this.paletteInts[i] = null;
                    this.paletteInts = null;
                }
            }
        }

        // Frame caches are cleared before the remaining per-frame tables are dropped.
        clearFrames();

        this.frameCallbacks = null;
        this.intsA = null;
        this.intsB = null;
        this.intsC = null;
        this.checksums = null;
        this.intsE = null;
    }


    void clearFrames() {
        if (GameConfig.useShortPalette) {
            // The cache chosen here must match the one used when frames were stored, or the
            // allocated cache is left in place.
            if (GameConfig.allowRgbCacheFlag && (this.cacheFlags & 1) != 0) {
                if (this.cacheShorts != null) {
                    for (int i = 0; i < this.cacheShorts.length; i++) {
                        if (this.cacheShorts[i] != null) {
                            for (int j = 0; j < this.cacheShorts[i].length; j++)
                                this.cacheShorts[i][j] = null;
                            this.cacheShorts[i] = null;
                        }
                    }
                    this.cacheShorts = null;
                }
            } else {
                if (this.bitmapCache != null) {
                    for (int i = 0; i < this.bitmapCache.length; i++)
                        this.bitmapCache[i] = null;
                    this.bitmapCache = null;
                }
            }
        } else {
            if (GameConfig.useRgbCache || (GameConfig.allowRgbCacheFlag && (this.cacheFlags & 1) != 0)) {
                if (this.cacheInts != null) {
                    for (int i = 0; i < this.cacheInts.length; i++) {
                        if (this.cacheInts[i] != null) {
                            for (int j = 0; j < this.cacheInts[i].length; j++)
                                this.cacheInts[i][j] = null;
                            this.cacheInts[i] = null;
                        }
                    }
                    this.cacheInts = null;
                }
            } else {
                if (this.bitmapCache != null) {
                    for (int i = 0; i < this.bitmapCache.length; i++)
                        this.bitmapCache[i] = null;
                    this.bitmapCache = null;
                }
            }
        }

        // Byte frames are freed in every cache mode, independently of the branches above.
        if (GameConfig.useByteFrames && this.byteFrames != null) {
            for (int i = 0; i < this.byteFrames.length; i++)
                this.byteFrames[i] = null;
            this.byteFrames = null;
        }
    }


    void clearAnimations() {
        // In RGB mode the outer arrays of cachedRgbFrames and byteFrames2 stay allocated and only
        // their rows are dropped. The bitmap branch drops the outer array as well.
        if (GameConfig.useRgbCache || (GameConfig.allowRgbCacheFlag && (this.cacheFlags & 1) != 0)) {
            if (this.cachedRgbFrames != null) {
                for (int i = 0; i < this.cachedRgbFrames.length; i++)
                    this.cachedRgbFrames[i] = null;
            }
            if (this.byteFrames2 != null) {
                for (int i = 0; i < this.byteFrames2.length; i++)
                    this.byteFrames2[i] = null;
            }
        } else {
            if (this.bitmapFrames2 != null) {
                for (int i = 0; i < this.bitmapFrames2.length; i++) {
                    if (this.bitmapFrames2[i] != null) {
                        for (int j = 0; j < this.bitmapFrames2[i].length; j++) {
                            this.bitmapFrames2[i][j] = null;
                        }
                        this.bitmapFrames2[i] = null;
                    }
                }
                this.bitmapFrames2 = null;
            }
        }
        if (GameConfig.useByteFrames && this.byteFrames3 != null) {
            for (int i = 0; i < this.byteFrames3.length; i++)
                this.byteFrames3[i] = null;
            this.byteFrames3 = null;
        }

        // The outer byteRows2 array also stays allocated here. Only its rows are cleared.
        if (GameConfig.useByteRows && this.byteRows2 != null) {
            for (int i = 0; i < this.byteRows2.length; i++)
                this.byteRows2[i] = null;
        }
    }


    void resetTimer() {
        this.clipMin = 0;
        // clipMin restarts at zero and clipMax takes the current time.
        this.clipMax = PackLoader.getCurrentTime();
    }


    void layout() {
        // In bitmap mode layout does not set baseHeight, and computeHalfHeight reads it.
        // computeBaseHeight must run before this.
        if (GameConfig.useBitmapFont && this.bitmapFontMode) {
            if (GameConfig.debugChecks)
                if (this.bitmapFont == null)
                    PackLoader.checkCondition(false, "ERROR: Not load data bitmap font yet (m_bitmapFont == null). Do it like this:  sprite.m_bitmapFont = new BitmapFont(\"DataBitmapFont\")");
            this.offsetY = 0;
            // Half height must be computed before the space width and the line gap, which are
            // independent of it. baseHeight must already be final.
            computeHalfHeight();
            computeSpaceWidth();
            computeLineGap();
        } else {
            // The first frame's Y value is negated so the glyph top lands at zero. For example,
            // frameY(0,0) = -10 and frameY(0,1) = 2 give offsetY 10 and baseHeight 12.
            this.offsetY = -getFrameY(0, 0);
            this.baseHeight = getFrameY(0, 1) + this.offsetY;

            computeHalfHeight();
            computeSpaceWidth();
        }
    }


    final int getHalfHeight() {
        // alpha is an 8.8 scale factor, and -1 means unscaled. For example, alpha 128 turns a half
        // height of 10 into 5.
        return GameConfig.scaleFontMetrics && this.alpha >= 0 ? this.halfHeight * this.alpha >> 8 : this.halfHeight;
    }


    public void computeHalfHeight() {
        if (GameConfig.useBitmapFont && this.bitmapFontMode)
            this.halfHeight = this.baseHeight >> 2;
        else {
            if (GameConfig.useFrameFont)
                this.halfHeight = getFrameY(0, 2) - getFrameY(0, 1);
            else
                this.halfHeight = getGlyphB(0) >> 1;
        }
    }


    final int getAscent() {
        // Without frame fonts, the ascent is the first byte of byteDataC or byteDataE read as
        // unsigned 0..255. It is scaled by alpha like the other metrics.
        return GameConfig.scaleFontMetrics && this.alpha >= 0
                ? GameConfig.useFrameFont ? this.baseHeight * this.alpha >> 8
                : GameConfig.useShortFrameTimes ? (this.byteDataC[0] & 255) * this.alpha >> 8 : (this.byteDataE[0] & 255) * this.alpha >> 8
                : GameConfig.useFrameFont ? this.baseHeight
                : GameConfig.useShortFrameTimes ? this.byteDataC[0] & 255
                : this.byteDataE[0] & 255;
    }


    final int getSpaceWidth() {
        return GameConfig.scaleFontMetrics && this.alpha >= 0 ? this.spaceWidth * this.alpha >> 8 : this.spaceWidth;
    }


    void computeSpaceWidth() {
        if (GameConfig.useBitmapFont && this.bitmapFontMode) {
            // The default of 6 is also pushed into the bitmap font. With full spacing, both are
            // overwritten with the font's widest glyph.
            this.spaceWidth = 6;
            this.bitmapFont.spaceWidth = this.spaceWidth;
            if (GameConfig.bitmapFontFullSpace)
            {
                this.spaceWidth = this.bitmapFont.maxWidth;
                this.bitmapFont.spaceWidth = this.bitmapFont.maxWidth;
            }
        } else if (GameConfig.useFrameFont) {
            this.spaceWidth = getFrameX(mapChar(' '), 0);
        } else
            this.spaceWidth = getGlyphA(0);
    }


    final int getLineGap() {
        return GameConfig.scaleFontMetrics && this.alpha >= 0 ? this.lineGap * this.alpha >> 8 : this.lineGap;
    }


    /**
     * The line gap is 1 for bitmap fonts and 0 for frame fonts. Otherwise it comes from the shared
     * spacing byte or from getOffsetX(0).
     */
    void computeLineGap() {
        if (GameConfig.useBitmapFont && this.bitmapFontMode) {
            this.lineGap = 1;
        } else if (GameConfig.useFrameFont)
            this.lineGap = 0;
        else if (GameConfig.lineGapFromModules)
            this.lineGap = this.byteWidthTable[1];
        else
            this.lineGap = getOffsetX(0);
    }


    final int getBaseHeight() {
        return GameConfig.scaleFontMetrics && this.alpha >= 0 ? this.baseHeight * this.alpha >> 8 : this.baseHeight;
    }


    void computeBaseHeight() {
        if (GameConfig.useBitmapFont && this.bitmapFontMode)
            this.baseHeight = bitmapFont.getGlyphHeight();
        else {
            if (GameConfig.useFrameFont)
                this.baseHeight = -getFrameY(0, 0) + getFrameY(0, 1);
            else
                this.baseHeight = getGlyphB(0);
        }
    }


    public void load(byte[] data, int offset) {
        loadSprite(data, offset, 0xFFFFFF, 1, (Image) null);
    }


    final boolean isPrepared() {
        return this.underlineOn;
    }


    final boolean isLocked() {
        return this.highlightOn;
    }


    int getIndex() {
        return this.currentPalette;
    }
}

package com.solsatra.android.ANMP.GloftDIT2_scr854;

public class Sprite {
    static short[] buffer;
    private static boolean useAltSeparator;
    private static char altSeparatorChar;
    static int[] glyphMetrics;
    static char separatorChar;
    private BitmapFont bitmapFont;
    private int charSpacing;
    private short[][] mapCharShort;
    private short mapCharShortSize;
    private int[][] mapCharInt;
    private int mapCharIntSize;
    short[] glyphAShort;
    short[] glyphBShort;
    byte[] glyphAByte;
    byte[] glyphBByte;
    byte[] advanceByte;
    short[] advanceShort;
    byte[] glyphRectByte;
    short[] glyphRectShort;
    short[] offsetXShort;
    short[] offsetYShort;
    byte[] offsetXByte;
    int[] bitmapFontPalette;
    int flags;
    short[][] paletteShort;
    int[][] paletteInt;
    public int paletteCount;
    private int currentPalette;
    int cacheFlags;
    byte[] offsetYByte;
    byte[] indexByte;
    short[] indexShort;
    short[] dataAShort;
    short[] dataBShort;
    byte[] dataAByte;
    byte[] dataBByte;
    short[][][] cacheShort;
    Image[][][] bitmapCacheGrid;
    int[][][] cacheArgb;
    Image[][] bitmapCache;
    byte[] auxData;
    private boolean isBitmapFont = false;
    private boolean storeLineExtra = false;
    private boolean underline = false;
    private boolean bold = false;
    private byte[] charMap = Sprite.defaultCharMap;

    // Fills the shared buffer with one entry per line: end index, width,
    // optionally the formatting code and an extra slot. buffer[0] holds the line count.
    public short[] wrapText(String text, int maxWidth, int flags, boolean wrapByChar) {
        if(buffer == null) {
            buffer = new short[GLLibConfig.wrapTextBufferSize];
        }

        int length = text.length();
        short[] result;
        if(GLLibConfig.useBitmapFont && GLLibConfig.bitmapFontCharWrap && this.isBitmapFont) {
            boolean bold = this.bold;
            boolean underline = this.underline;
            int color = this.currentPalette;
            int formattingCode = 0;
            if(GLLibConfig.wrapTextStoreFormat) {
                if(color >= 4095) {
                    PackLoader.debugAssert(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                }
                formattingCode = color & 0xfff | (bold ? 4096 : 0) | (underline ? 8192 : 0);
            }

            short lineWidth = 0;
            short pos = 1;
            for(int i = 0; i < length; i++) {
                char ch = text.charAt(i);
                if(ch == '\n') {
                    buffer[pos++] = (short)i;
                    buffer[pos++] = lineWidth;
                    if(GLLibConfig.wrapTextStoreFormat) {
                        buffer[pos++] = (short)formattingCode;
                        if(color >= 4095) {
                            PackLoader.debugAssert(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                        }
                        formattingCode = color & 0xfff | (bold ? 4096 : 0) | (underline ? 8192 : 0);
                    }

                    if(GLLibConfig.wrapTextExtraSlot) {
                        pos++;
                    }

                    lineWidth = 0;
                } else if(GLLibConfig.textEscapeCodes && ch == '\\') {
                    i++;
                    if(!GLLibConfig.skipEscapeCodes) {
                        char code = text.charAt(i);
                        if(code == '^') {
                            if(!GLLibConfig.skipStyleCodes) {
                                if(!bold) {
                                    bold = true;
                                } else {
                                    bold = false;
                                }
                            }
                        } else if(GLLibConfig.wrapTextStoreFormat) {
                            if(code == '_') {
                                if(!GLLibConfig.skipStyleCodes) {
                                    if(!underline) {
                                        underline = true;
                                    } else {
                                        underline = false;
                                    }
                                }
                            } else {
                                int palette = (code & 0xff) - 48;
                                if(palette < this.paletteCount) {
                                    color = palette;
                                }
                            }
                        }
                    }
                } else {
                    lineWidth += getCharAdvance(ch) + getLineGap();
                    if(lineWidth > maxWidth) {
                        buffer[pos++] = (short)i;
                        buffer[pos++] = (short)(lineWidth - getCharAdvance(ch) - getLineGap());
                        if(GLLibConfig.wrapTextStoreFormat) {
                            buffer[pos++] = (short)formattingCode;
                            formattingCode = color & 0xfff | (bold ? 4096 : 0) | (underline ? 8192 : 0);
                        }

                        if(GLLibConfig.wrapTextExtraSlot) {
                            pos++;
                        }

                        lineWidth = 0;
                        // the character that overflowed starts the next line
                        i--;
                    }
                }
            }

            buffer[pos++] = (short)length;
            buffer[pos++] = lineWidth;
            if(GLLibConfig.wrapTextStoreFormat) {
                buffer[pos++] = (short)formattingCode;
            }

            if(GLLibConfig.wrapTextExtraSlot) {
                pos++;
            }

            buffer[0] = (short)(pos / getWrapLineStride());
            result = buffer;
        } else {
            // style state at the start of the current line
            boolean lineBold = this.bold;
            boolean lineUnderline = this.underline;
            int linePalette = this.currentPalette;
            short wordWidth = 0;
            boolean bold = this.bold;
            boolean underline = this.underline;
            int color = this.currentPalette;
            int formattingCode = 0;
            if(GLLibConfig.wrapTextStoreFormat) {
                if(color >= 4095) {
                    PackLoader.debugAssert(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                }
                formattingCode = color & 0xfff | (bold ? 4096 : 0) | (underline ? 8192 : 0);
            }

            short lineWidth = 0;
            int lastBreak = 0;
            int extraSum = 0;
            boolean canBreak = false;
            int extraAtBreak = 0;
            short pos = 1;
            for(int i = 0; i < length; i++) {
                char ch = text.charAt(i);
                if(ch != ' ' && (!GLLibConfig.useBitmapFont || !this.isBitmapFont || ch != separatorChar)
                        && (!useAltSeparator || ch != altSeparatorChar)
                        && (!GLLibConfig.useSeparatorChar || ch != separatorChar)) {
                    if(GLLibConfig.textEscapeCodes && ch == '\\') {
                        i++;
                        if(!GLLibConfig.skipEscapeCodes) {
                            char code = text.charAt(i);
                            if(code == '^') {
                                if(!GLLibConfig.skipStyleCodes) {
                                    if(!bold) {
                                        bold = true;
                                    } else {
                                        bold = false;
                                    }
                                }
                            } else if(GLLibConfig.wrapTextStoreFormat) {
                                if(code == '_') {
                                    if(!GLLibConfig.skipStyleCodes) {
                                        if(!underline) {
                                            underline = true;
                                        } else {
                                            underline = false;
                                        }
                                    }
                                } else {
                                    int palette = (code & 0xff) - 48;
                                    if(palette < this.paletteCount) {
                                        color = palette;
                                    }
                                }
                            }
                        }
                    } else if(ch == '\n') {
                        buffer[pos++] = (short)i;
                        buffer[pos++] = lineWidth;
                        if(GLLibConfig.wrapTextStoreFormat) {
                            buffer[pos++] = (short)formattingCode;
                            if(color >= 4095) {
                                PackLoader.debugAssert(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                            }
                            formattingCode = color & 0xfff | (bold ? 4096 : 0) | (underline ? 8192 : 0);
                        }

                        if(GLLibConfig.wrapTextExtraSlot) {
                            if(this.storeLineExtra) {
                                buffer[pos] = (short)extraSum;
                                extraSum = 0;
                                extraAtBreak = 0;
                            }
                            pos++;
                        }

                        lineWidth = 0;
                        wordWidth = 0;
                    } else {
                        int glyph;
                        if(ch < ' ') {
                            // \u0001 skips the next char, \u0002 takes the next char as a raw glyph index
                            if(ch == '\u0001') {
                                i++;
                                continue;
                            }
                            if(ch != '\u0002') {
                                continue;
                            }
                            i++;
                            glyph = text.charAt(i);
                        } else if(GLLibConfig.useCharMap) {
                            glyph = mapChar(ch);
                        } else {
                            glyph = this.charMap[ch] & 0xff;
                        }

                        int charWidth;
                        if(GLLibConfig.useCharMap) {
                            if(GLLibConfig.useBitmapFont && this.isBitmapFont) {
                                charWidth = getCharAdvance(text.charAt(i)) + getLineGap();
                            } else {
                                if(glyph > getCharCount()) {
                                    if(GLLibConfig.debugMissingChars) {
                                        PackLoader.debugLog("Character not available: c = " + glyph);
                                    }
                                    glyph = 0;
                                }
                                charWidth = getCharAdvance(glyph) + getLineGap();
                                if(GLLibConfig.wrapTextExtraSlot && this.storeLineExtra) {
                                    extraSum += getGlyphExtra(glyph);
                                }
                            }
                        } else if(GLLibConfig.skipGlyphRangeCheck) {
                            charWidth = getCharAdvance(glyph) + getLineGap();
                        } else if(GLLibConfig.useBitmapFont && this.isBitmapFont) {
                            charWidth = getCharAdvance(text.charAt(i)) + getLineGap();
                        } else {
                            if(glyph >= getAdvance(0)) {
                                if(GLLibConfig.debugMissingChars) {
                                    PackLoader.debugLog("Character not available: c = " + glyph);
                                }
                                glyph = 0;
                            }
                            charWidth = getCharAdvance(glyph) + getLineGap();
                        }

                        if(bold) {
                            charWidth++;
                        }

                        wordWidth += (short)charWidth;
                        lineWidth += (short)charWidth;
                        if(lineWidth > maxWidth && (canBreak || wrapByChar)) {
                            if(wrapByChar) {
                                lineWidth -= (short)charWidth;
                                i = (short)(i - 1);
                            } else {
                                i = lastBreak;
                            }

                            for(int j = i; j >= 0 && (text.charAt(j) == ' '
                                    || GLLibConfig.useBitmapFont && this.isBitmapFont && glyph == separatorChar
                                    || GLLibConfig.useSeparatorChar && glyph == separatorChar
                                    || useAltSeparator && glyph == altSeparatorChar); j--) {
                                if(!GLLibConfig.useSeparatorChar && !GLLibConfig.separatorsHaveNoWidth && !GLLibConfig.useBitmapFont
                                        || text.charAt(j) == ' ') {
                                    lineWidth -= (short)getSpaceWidth();
                                }
                            }

                            if(wrapByChar) {
                                wordWidth = 0;
                                lineUnderline = underline;
                                linePalette = color;
                            } else {
                                bold = lineBold;
                            }

                            buffer[pos++] = (short)(i + 1);
                            buffer[pos++] = (short)(lineWidth - wordWidth);
                            if(GLLibConfig.wrapTextStoreFormat) {
                                buffer[pos++] = (short)formattingCode;
                                if(color >= 4095) {
                                    PackLoader.debugAssert(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                                }
                                formattingCode = linePalette & 0xfff | (bold ? 4096 : 0) | (lineUnderline ? 8192 : 0);
                                color = linePalette;
                                underline = lineUnderline;
                            }

                            if(GLLibConfig.wrapTextExtraSlot) {
                                if(this.storeLineExtra) {
                                    buffer[pos] = (short)extraAtBreak;
                                    extraSum = 0;
                                    extraAtBreak = 0;
                                }
                                pos++;
                            }

                            lineWidth = 0;
                            lineBold = bold;
                            canBreak = false;
                            lastBreak = i;
                        }
                    }
                } else {
                    if(!GLLibConfig.useSeparatorChar && !GLLibConfig.separatorsHaveNoWidth && !GLLibConfig.useBitmapFont || ch == ' ') {
                        lineWidth = (short)((short)getSpaceWidth() + lineWidth);
                    }

                    short spacePos = (short)i;
                    if(GLLibConfig.wrapTextStoreFormat) {
                        linePalette = color;
                        lineUnderline = underline;
                    }

                    if(lineWidth > maxWidth && !wrapByChar) {
                        for(int j = spacePos; j >= 0 && (text.charAt(j) == ' '
                                || GLLibConfig.useBitmapFont && this.isBitmapFont && text.charAt(j) == separatorChar
                                || useAltSeparator && ch == altSeparatorChar
                                || GLLibConfig.useSeparatorChar && text.charAt(j) == separatorChar); j--) {
                            if(!GLLibConfig.useSeparatorChar && !GLLibConfig.separatorsHaveNoWidth && !GLLibConfig.useBitmapFont
                                    || text.charAt(j) == ' ') {
                                lineWidth -= (short)getSpaceWidth();
                            }
                        }

                        // skip the run of separators that ends this line
                        int end;
                        for(end = spacePos; end < length && (text.charAt(end) == ' '
                                || GLLibConfig.useBitmapFont && this.isBitmapFont && text.charAt(end) == separatorChar
                                || GLLibConfig.useSeparatorChar && text.charAt(end) == separatorChar
                                || useAltSeparator && ch == altSeparatorChar); end = (short)(end + 1)) {
                        }

                        short breakPos = (short)(end - 1);
                        buffer[pos++] = (short)(breakPos + 1);
                        buffer[pos++] = lineWidth;
                        if(GLLibConfig.wrapTextStoreFormat) {
                            buffer[pos++] = (short)formattingCode;
                            if(color >= 4095) {
                                PackLoader.debugAssert(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                            }
                            formattingCode = linePalette & 0xfff | (bold ? 4096 : 0) | (lineUnderline ? 8192 : 0);
                            color = linePalette;
                            underline = lineUnderline;
                        }

                        if(GLLibConfig.wrapTextExtraSlot) {
                            if(this.storeLineExtra) {
                                buffer[pos] = (short)extraSum;
                                extraSum = 0;
                                extraAtBreak = 0;
                            }
                            pos++;
                        }

                        lineWidth = 0;
                        canBreak = false;
                        lineBold = bold;
                        i = breakPos;
                        wordWidth = 0;
                        lastBreak = breakPos;
                    } else if(GLLibConfig.wrapTextExtraSlot && this.storeLineExtra) {
                        int newExtra = getGlyphExtra(mapChar(ch)) + extraSum;
                        wordWidth = 0;
                        lastBreak = spacePos;
                        canBreak = true;
                        lineBold = bold;
                        extraAtBreak = extraSum;
                        extraSum = newExtra;
                    } else {
                        wordWidth = 0;
                        lastBreak = spacePos;
                        canBreak = true;
                        lineBold = bold;
                    }
                }
            }

            buffer[pos++] = (short)length;
            buffer[pos++] = lineWidth;
            if(GLLibConfig.wrapTextStoreFormat) {
                buffer[pos++] = (short)formattingCode;
            }

            if(GLLibConfig.wrapTextExtraSlot && this.storeLineExtra) {
                if(this.storeLineExtra) {
                    buffer[pos] = (short)extraSum;
                }
                pos++;
            }

            buffer[0] = (short)(pos / getWrapLineStride());
            result = buffer;
        }
        return result;
    }

    int ensurePaletteCapacity(int index) {
        if(index < 0) {
            PackLoader.debugAssert(false, "AllocateExtraCache: cache id(" + index + ") must be >= 0.");
        }

        if(GLLibConfig.useShortPalettes) {
            if(GLLibConfig.useCacheFlags && (this.cacheFlags & 1) != 0) {
                if(this.cacheShort == null) {
                    index = -1;
                } else if(index >= this.cacheShort.length) {
                    short[][][] a1 = this.cacheShort;
                    this.cacheShort = new short[index + 1][][];
                    int i = a1.length;
                    do {
                        --i;
                        if(i < 0) {
                            break;
                        }

                        this.cacheShort[i] = a1[i];
                    } while(true);
                }
            } else if(this.bitmapCache == null) {
                index = -1;
            } else if(index >= this.bitmapCache.length) {
                Image[][] a1 = this.bitmapCache;
                this.bitmapCache = new Image[index + 1][];
                int i = a1.length;
                do {
                    --i;
                    if(i < 0) {
                        break;
                    }

                    this.bitmapCache[i] = a1[i];
                } while(true);
            }
        } else {
            if(!GLLibConfig.useArgbCache && (!GLLibConfig.useCacheFlags || (this.cacheFlags & 1) == 0)) {
                if(this.bitmapCache == null) {
                    index = -1;
                } else if(index >= this.bitmapCache.length) {
                    Image[][] a2 = this.bitmapCache;
                    this.bitmapCache = new Image[index + 1][];
                    int i = a2.length;
                    do {
                        --i;
                        if(i < 0) {
                            break;
                        }
                        this.bitmapCache[i] = a2[i];
                    } while(true);
                }
            } else if(this.cacheArgb == null) {
                index = -1;
            } else if(index >= this.cacheArgb.length) {
                int[][][] a3 = this.cacheArgb;
                this.cacheArgb = new int[index + 1][][];
                int i = a3.length;
                do {
                    --i;
                    if(i >= 0) {
                        this.cacheArgb[i] = a3[i];
                    } else {

                        break;
                    }
                } while(true);
            }
        }

        if(index > -1) {
            if(this.paletteCount <= index) {
                this.paletteCount = index + 1;
            }

            ensureSlots(index);
        }

        return index;
    }

    int mapChar(int ch) {
        if((!GLLibConfig.useBitmapFont) || (!this.isBitmapFont)) {
            if(GLLibConfig.charMapUseInt) {
                if(this.mapCharInt == null) {
                    PackLoader.debugLog("ERROR: _pMapCharInt is null!!! Did you set the Char Map?");
                    return 0;
                }

            } else if(this.mapCharShort == null) {
                PackLoader.debugLog("ERROR: _pMapCharShort is null!!! Did you set the Char Map?");
                return 0;
            }
            if(GLLibConfig.charMapUseInt) {
                int i1 = ch % this.mapCharIntSize;
                if(this.mapCharInt[i1][0] == ch) {
                    ch = this.mapCharInt[i1][1];
                } else {
                    int j1 = this.mapCharInt[i1].length;

                    int i = 2;
                    while((i < j1) && (this.mapCharInt[i1][i] != ch)) {
                        i += 2;
                    }

                    if(i >= j1) {
                        if(GLLibConfig.debugMissingChars) PackLoader.debugLog("Character not available: char value = " + ch + " and actual char = '" + ((char)ch) + "'");

                        ch = 1;
                    } else {
                        ch = this.mapCharInt[i1][i + 1];
                    }
                }
            } else {
                int j = ch % this.mapCharShortSize;
                if(this.mapCharShort[j][0] == ch) {
                    ch = this.mapCharShort[j][1];
                } else {
                    int k1 = this.mapCharShort[j].length;

                    int i1 = 2;
                    while((i1 < k1) && (this.mapCharShort[j][i1] != ch)) {

                        i1 += 2;
                    }

                    if(i1 >= k1) {
                        if(GLLibConfig.debugMissingChars) {
                            PackLoader.debugLog("Character not available: char value = " + ch + " and actual char = '" + ((char)ch) + "'");
                        }

                        ch = 1;
                    } else {
                        ch = this.mapCharShort[j][i1 + 1];
                    }
                }
            }
        }

        return ch;

    }

    final void setSpacing(int spacing) {
        if(GLLibConfig.useBitmapFont && this.isBitmapFont) {
            if(spacing < 0) {
                this.charSpacing = 0;
                return;
            }

            this.charSpacing = spacing;
            return;
        }

        this.charSpacing = spacing;
    }

    public void setCurrentPalette(int id) {
        if((id < this.paletteCount) && (id >= 0)) {
            this.currentPalette = id;
            if(!isPaletteAllocated(id)) {
                PackLoader.debugAssert(false, "SetCurrentPalette: palette data is not allocated!");
            }

            if((GLLibConfig.useBitmapFont) && (this.isBitmapFont) && (this.bitmapFont != null)) {
                if(this.bitmapFontPalette != null) {
                    if(id * 2 + 1 >= this.bitmapFontPalette.length) {
                        if(GLLibConfig.debugMissingChars) {
                            PackLoader.debugLog("ERROR: SetCurrentPalette() set the " + id + " palette but you only have " + (this.bitmapFontPalette.length >> 1) + "palette. Please modify your palette array by SetBitmapFontPalette()");
                        }

                    } else {
                        this.bitmapFont.setCacheGroup(this.currentPalette);
                        this.bitmapFont.setFillColor(this.bitmapFontPalette[(id * 2)]);
                        this.bitmapFont.setOutlineColor(this.bitmapFontPalette[(id * 2 + 1)]);
                    }
                } else if(GLLibConfig.debugMissingChars) {
                    PackLoader.debugLog("ERROR: Not call SetBitmapFontPalette() yet (m_aiBitmapFontPal == null)");
                }
            }
        }

    }

    void resetPaletteRange(int firstPalette) {
        modifyPaletteAlphaUsingAltPalette(firstPalette, this.paletteCount - 1);
    }

    boolean isPaletteAllocated(int p) {
        boolean isInitialized = true;
        if(p < 0) {
            PackLoader.debugAssert(false, "DeallocatePalette: invalid palette(" + p + ") passed");
        }

        if(p >= GLLibConfig.maxSpritePalettes) {
            PackLoader.debugAssert(false, "DeallocatePalette: palId(" + p + ") is bigger then MAX_SPRITE_PALETTES. Increase this value in GLLibConfig!");
        }

        if(p >= this.paletteCount) {
            return false;
        }

        if((GLLibConfig.palettesAlwaysAllocated) && ((!GLLibConfig.paletteAllocFlag) || ((this.flags & 536870912) != 0))) {
            return true;
        }

        if(GLLibConfig.useBitmapFont && this.isBitmapFont) {
            isInitialized = (this.bitmapFontPalette != null);
        } else if(GLLibConfig.useShortPalettes) {
            if(this.paletteShort != null) {
                isInitialized = (this.paletteShort[p] != null);
            }

        } else if(this.paletteInt != null) {
            isInitialized = (this.paletteInt[p] != null);
        }

        return isInitialized;
    }

    public final int getIndex(int i) {
        return ((GLLibConfig.indexUseShort) || ((GLLibConfig.indexShortByFlag) && ((this.flags & 524288) != 0))) ? (int)this.indexShort[i] : this.indexByte[i] & 255;
    }

    final int getAdvance(int i) {
        return ((GLLibConfig.advanceUseShort) || ((GLLibConfig.advanceShortByFlag) && ((this.flags & 2048) != 0))) ? (int)this.advanceShort[i] : this.advanceByte[i] & 255;
    }

    final int getAux(int i) {
        return (GLLibConfig.useAuxData && this.auxData != null) ? (int)this.auxData[i] : 0;
    }

    public final int getGlyphA(int i) {
        return GLLibConfig.glyphDataUseShort ? this.glyphAShort[i] & 65535 : this.glyphAByte[i] & 255;
    }

    public final int getGlyphB(int i) {

        return GLLibConfig.glyphDataUseShort ? this.glyphBShort[i] & 65535 : this.glyphBByte[i] & 255;
    }

    final int getDataA(int i) {

        return GLLibConfig.dataUseShort ? this.dataAShort[i] : this.dataAByte[i];
    }

    final int getDataB(int i) {

        return GLLibConfig.dataUseShort ? this.dataBShort[i] : this.dataBByte[i];
    }

    final int getOffsetX(int i) {

        return ((GLLibConfig.offsetUseShort) || ((GLLibConfig.offsetShortByFlag) && ((this.flags & 1024) != 0))) ? this.offsetXShort[i] : this.offsetXByte[i];
    }

    final int getOffsetY(int i) {

        return ((GLLibConfig.offsetUseShort) || ((GLLibConfig.offsetShortByFlag) && ((this.flags & 1024) != 0))) ? this.offsetYShort[i] : this.offsetYByte[i];
    }

    int getGlyphWidth(int glyphIndex) {
        int w;
        if(GLLibConfig.useGlyphRects) {
            w = (this.flags & 1024) == 0 && (this.cacheFlags & 4) == 0 ? this.glyphRectByte[(glyphIndex << 2) + 2] & 255 : this.glyphRectShort[(glyphIndex << 2) + 2] & '\uffff';

        } else {
            this.readModules(glyphMetrics, glyphIndex, 0, 0, 0);
            w = glyphMetrics[2] - glyphMetrics[0];
        }
        return w;
    }

    int getGlyphHeight(int glyphIndex) {
        int h;
        if(GLLibConfig.useGlyphRects) {
        	h = (this.flags & 1024) == 0 && (this.cacheFlags & 4) == 0 ? this.glyphRectByte[(glyphIndex << 2) + 3] & 255 : this.glyphRectShort[(glyphIndex << 2) + 3] & '\uffff';
            return h;
        } else {
            this.readModules(glyphMetrics, glyphIndex, 0, 0, 0);
            h = glyphMetrics[3] - glyphMetrics[1];
        }
        return h;
    }

    int getGlyphX(int glyphIndex) {
    	int value = 0;
        if(GLLibConfig.useGlyphRects) {
            value = (this.flags & 1024) == 0 && (this.cacheFlags & 4) == 0 ? (int)this.glyphRectByte[(glyphIndex << 2) + 0] : (int)this.glyphRectShort[(glyphIndex << 2) + 0];


        } else {
            this.readModules(glyphMetrics, glyphIndex, 0, 0, 0);
            return glyphMetrics[0];
        }
        return value;
    }

    int getGlyphY(int glyphIndex) {
    	int value = 0;
        if(GLLibConfig.useGlyphRects) {
            value = (this.flags & 1024) == 0 && (this.cacheFlags & 4) == 0 ? (int)this.glyphRectByte[(glyphIndex << 2) + 1] : (int)this.glyphRectShort[(glyphIndex << 2) + 1];


        } else {
            this.readModules(glyphMetrics, glyphIndex, 0, 0, 0);
            return glyphMetrics[1];
        }
        return value;
    }

    public final int[] getPaletteColors(int p) {
        return this.fillPaletteColors(p, (int[])null, 0, -1);

    }

    final int resolvePalette(int p) {
        if(GLLibConfig.useAuxData) return p;
        return -1;
    }

    public final boolean hasPalette(int p) {
    	boolean result = false;
    	if (p>=0) {
    		if (GLLibConfig.useCacheGrid) {
    			if (this.bitmapCacheGrid==null) {
    				result = false;
    			} else {
    				if (p>=this.bitmapCacheGrid.length) {
    					result = false;	
    				} else {
    					result = this.bitmapCacheGrid[p]!=null;
    				}
    			}
    		} else {
    			if (this.bitmapCache==null) {
    				result = false;	
    			} else {
    				if (p>=this.bitmapCache.length) {
    					result = false;
    				} else {
    					result = this.bitmapCache[p]!=null;
    				}
    			}
    		}
    	}
        return result;
    }

}

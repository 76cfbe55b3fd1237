package com.solsatra.android.ANMP.GloftDIT2_scr854;

public class Sprite {
    static int endIndex;
    private static boolean hasExtraChar;
    static int maxChars;
    static int savedStyle;
    private static char extraChar;
    public static int maxLineWidth;
    public static int totalHeight;
    public static int shadowOffsetX;
    public static int shadowOffsetY;
    private BitmapFont bitmapFont;
    private byte[] charMap = Sprite.emptyBytes;
    private boolean highlightOn = false;
    private boolean bitmapFontMode = false;
    private boolean columnMode = false;
    private boolean underlineOn = false;
    private int alpha = -1;
    private int clipMax;
    private int clipMin;
    private int currentPalette;
    byte[] byteWidthTable;
    public int paletteCount;
    private int extraSpacing = 0;
    private int offsetY;
    private int lastIndex = -1;
    static char separatorChar;
    static int startIndex;

    /**
     * Draws a string or a char array at the given position and anchor.
     */
    void drawText(final Graphics graphics, final String data, 
    		final char[] chars, int xx, int yy, 
    		final int anchor, final boolean shouldSaveStyle, 
    		final boolean shouldMeasure) {
        PackLoader.beginNamedEvent("DrawString");
        if (data != null || chars != null) {
            //Manage y coordinates
            int y = 0;
            if (!GLLibConfig.useFontV2) {
                if (GLLibConfig.useOneFramePerLetter) {
                    if (GLLibConfig.useOperationRecord && GLLibConfig.useOperationRect) {}
                    else {
                        PackLoader.checkCondition(false, "DrawString. Configuration flags sprite_useOperationRecord and sprite_useOperationRect must be enabled when using sprite_fontUseOneFramePerLetter");
                    }
                }
                if (GLLibConfig.useLiteTable) {
                    y = yy - this.byteWidthTable[2];
                }
                else {
                    y = yy - this.getOffsetY(0);
                }
            }
            else if (GLLibConfig.useAlphaScale && this.alpha >= 0) {
            	/*Scale the offset and add it.*/
                y = yy + (this.offsetY * this.alpha >> 8);
            }
            else {
                y = yy + this.offsetY;
                if (GLLibConfig.useColumnMode && this.columnMode) {
                	/*Correct the x offset*/
                    xx -= this.getFrameX(0, 0);
                }
            }
            //Manage x coordinates
            int x = xx;
            final int isString = data != null ?1: 0;

            if (shouldMeasure) {
                measureText(data, chars);
            }
            if ((anchor & 0x2B) != 0x0) {
                if (!shouldMeasure) {
                    measureText(data, chars);
                }
                if ((GLLibConfig.useColumnMode && GLLibConfig.useFontV2 && this.columnMode) || (GLLibConfig.useExtraSpacing && GLLibConfig.useFontV2 && this.extraSpacing != 0)) {
                    if ((anchor & 0x8) != 0x0) {
                        x -= shadowOffsetX;
                        y += shadowOffsetY;
                    }
                    else if ((anchor & 0x1) != 0x0) {
                        x -= shadowOffsetX >> 1;
                        y += shadowOffsetY >> 1;
                    }
                    if ((anchor & 0x20) != 0x0) {
                        x -= maxLineWidth - shadowOffsetX;
                        y -= totalHeight - Math.abs(shadowOffsetY);
                    }
                    else if ((anchor & 0x2) != 0x0) {
                        x -= maxLineWidth - shadowOffsetX >> 1;
                        y -= totalHeight - Math.abs(shadowOffsetY) >> 1;
                    }
                }
                else {
                    if ((anchor & 0x8) != 0x0) {
                        x -= maxLineWidth;
                    }
                    else if ((anchor & 0x1) != 0x0) {
                        x -= maxLineWidth >> 1;
                    }
                    if ((anchor & 0x20) != 0x0) {
                        y -= totalHeight;
                    }
                    else if ((anchor & 0x2) != 0x0) {
                        y -= totalHeight >> 1;
                    }
                }
            }
            if (shouldSaveStyle) {
                savedStyle = this.currentPalette;
            }
            int i = (startIndex >= 0) ? startIndex : 0;
            final int end = isString != 0 ? ((endIndex >= 0) ? endIndex : data.length()) : ((endIndex >= 0) ? endIndex : chars.length);
            final int last = (maxChars >= 0 && end > maxChars) ? maxChars : end;
            // Start position of the current line
            int lineY = y;
            int lineX = x;
            for (; i < last; ++i) {
                final char c = (isString != 0) ? data.charAt(i) : chars[i];
                if (GLLibConfig.useEscapes && c == '\\') {
                    if (GLLibConfig.noEscapeStyles) {
                        ++i;
                    }
                    else {
                        final char nc = (isString != 0) ? data.charAt(i + 1) : chars[i + 1];
                        ++i;
                        if (nc == '_') {
                            if (!GLLibConfig.noStyleToggle) {
                                this.underlineOn = !this.underlineOn;
                            }
                        }
                        else if (nc == '^') {
                            if (!GLLibConfig.noStyleToggle) {
                                this.highlightOn = !this.highlightOn;
                            }
                        }
                        else {
                            this.setCurrentPalette((nc & '\u00ff') - 48);
                        }
                    }
                }
                else {
                    if (GLLibConfig.useSpriteLetters && this.bitmapFontMode && c == Sprite.separatorChar) {
                        continue;
                    }
                    if (GLLibConfig.useSeparatorSpace && c == Sprite.separatorChar) {
                        continue;
                    }
                    int f;
                    if (c > ' ') {
                        if (!GLLibConfig.useSpriteLetters && Sprite.hasExtraChar && c == Sprite.extraChar) {
                            continue;
                        }
                        if (GLLibConfig.useFontV2) {
                            f = this.mapChar(c);
                        }
                        else {
                            if (GLLibConfig.checkCharRange && this.charMap == null) {
                                PackLoader.printError("ERROR: _pMapChar is null !!!");
                            }
                            f = (this.charMap[c] & 0xFF);
                        }
                    }
                    else {
                        if (c == ' ') {
                            if (this.underlineOn) {
                            	/*
                            	 * Check if font V2 used and space character rendered using the 
                            	 * BitmapFont
                            	 * */
                                if (GLLibConfig.useFontV2) {
                                	if (GLLibConfig.useSpriteLetters && this.bitmapFontMode) {
                                		// Center the underline character in the space width
										final int x2 = (this.getSpaceWidth() - this.getCharAdvance(95) >> 1) + x;
										bitmapFont.drawGlyph(graphics, '_', x2, y);
                                	}
                                	/*
                                	 * Simple Sprite Widget used as FONT V2
                                	 * */
                                	else {
	                                    final int l = this.mapChar(95);
	                                    this.paint(graphics, l, x + (this.getSpaceWidth() - this.getCharAdvance(l) >> 1), y, 0);
                                	}
                                }
                                else if (GLLibConfig.useOneFramePerLetter) {
                                    final int l = (this.charMap[95] & '\u00ff');
                                    final int x2 = x + (this.getSpaceWidth() - this.getCharAdvance(l) >> 1);
                                    if (GLLibConfig.useSpriteLetters && this.bitmapFontMode) {
                                        bitmapFont.drawGlyph(graphics, '_', x2, y);
                                    }
                                    else {
                                        this.paintFrame(graphics, l, x2, y, 0, 0, 0);
                                    }
                                }
                                else {
                                    final int l = (this.charMap[95] & '\u00ff');
                                    if (GLLibConfig.useSpriteLetters && this.bitmapFontMode) {
                                        final int x2 = (this.getSpaceWidth() - this.getCharAdvance(95) >> 1) + x;
                                        bitmapFont.drawGlyph(graphics, '_', x2, y);
                                    }
                                    else {
                                        this.drawModule(graphics, 0, l, x + (this.getSpaceWidth() - this.getCharAdvance(l) >> 1), y, 0, 0, 0);
                                    }
                                }
                            }
                            x += this.getSpaceWidth();
                            if (GLLibConfig.useColumnMode && this.columnMode) {
                                y += this.getDefaultAdvance(this.mapChar(c));
                            }
                            else if (GLLibConfig.useExtraSpacing && this.extraSpacing != 0) {
                                y += this.extraSpacing;
                            }
                            continue;
                        }
                        if (c == '\n') {
                            if ((GLLibConfig.useColumnMode && this.columnMode) || (GLLibConfig.useExtraSpacing && this.extraSpacing != 0)) {
                                if (GLLibConfig.useColumnMode && this.columnMode) {
                                    x = this.getColumnWidth() + lineX;
                                }
                                else {
                                    x = lineX;
                                }
                                lineY = this.getHalfHeight() + lineY + this.getBaseHeight();
                                y = lineY;
                                lineX = x;
                            }
                            else {
                                y += this.getHalfHeight() + this.getBaseHeight();
                                x = lineX;
                            }
                            continue;
                        }
                        if (c == '\u0001') {
                            ++i;
                            final char style = (isString != 0) ? data.charAt(i) : chars[i];
                            if (style < this.paletteCount) {
                                this.setCurrentPalette(style);
                            }
                            if (style == '\u00ff') {
                                this.currentPalette = Sprite.savedStyle;
                            }
                            continue;
                        }
                        else if (c == '\u0002') {
                            ++i;
                            f = ((isString != 0) ? data.charAt(i) : chars[i]);
                        }
                        else {
                            continue;
                        }
                    }
                  /*
                   * Normal sprite char rendering.
                   * */
                    if ((!GLLibConfig.useSpriteLetters || !this.bitmapFontMode) && GLLibConfig.checkCharRange) {
                        if (GLLibConfig.useFontV2) {
                            if (f > this.getLiteTableSize()) {
                                PackLoader.printError(new StringBuffer().append("Character not available: c = ").append(f).toString());
                                f = 0;
                            }
                        }
                        else if (f >= this.getAdvance(0)) {
                            PackLoader.printError(new StringBuffer().append("Character not available: c = ").append(f).toString());
                            f = 0;
                        }
                    }
                    if (GLLibConfig.useFontV2) {
                        /*
                         * Bitmap font used for string rendering
                         * */
                        if (GLLibConfig.useSpriteLetters && this.bitmapFontMode) {
							bitmapFont.drawGlyph(graphics,(isString != 0 ? data.charAt(i) : chars[i]), x, y);
                        }
                        /*
                         * Simple rendering the character as a frame of the Sprite Widget
                         * */
                        else {
                            this.paint(graphics, f, x, y, 0);
                        }
                        if (this.underlineOn) {
                            if (GLLibConfig.useSpriteLetters && this.bitmapFontMode) {
                                final int x2 = x + (this.getCharAdvance((isString != 0 ? data.charAt(i) : chars[i])) - this.getCharAdvance('_') >> 1);
								bitmapFont.drawGlyph(graphics,'_', x2, y);
                            }
                            else {
                                final int l = this.mapChar(95);
                                this.paint(graphics, l, x + (this.getCharAdvance(f) - this.getCharAdvance(l) >> 1), y, 0);
                            }
                        }
                        if (this.highlightOn) {
                            ++x;
                            if (GLLibConfig.useSpriteLetters && this.bitmapFontMode) {
								bitmapFont.drawGlyph(graphics, (isString != 0 ? data.charAt(i) : chars[i]), x, y);
                            }
                            else {
                                this.paint(graphics, f, x, y, 0);
                            }
                        }
                        if (GLLibConfig.useSpriteLetters && this.bitmapFontMode) {
                            x += this.getCharAdvance(isString != 0 ? data.charAt(i) : chars[i]) + this.getLineGap();
                        }
                        else {
                            x += this.getCharAdvance(f) + this.getLineGap();
                        }
                        if (GLLibConfig.useColumnMode && this.columnMode) {
                            y += this.getDefaultAdvance(f);
                        }
                        else if (GLLibConfig.useExtraSpacing && this.extraSpacing != 0) {
                            y += this.extraSpacing;
                        }
                    }
                    else if (GLLibConfig.useOneFramePerLetter) {
                        if (this.underlineOn && GLLibConfig.useOneFramePerLetter) {
                            if (GLLibConfig.useSpriteLetters && this.bitmapFontMode) {
                                final int x2 = x + (this.getSpaceWidth() - this.getCharAdvance('_') >> 1);
								//Draw the underline character from the BitmapFont
								bitmapFont.drawGlyph(graphics, '_', x2, y);
                            }
                            else {
                                final int l = (this.charMap[95] & '\u00ff');
                                this.paintFrame(graphics, l, x + (this.getSpaceWidth() - this.getCharAdvance(l) >> 1), y, 0, 0, 0);
                            }
                        }
                        if (GLLibConfig.useSpriteLetters && this.bitmapFontMode) {
                            bitmapFont.drawGlyph(graphics, (isString != 0 ? data.charAt(i) : chars[i]), x, y);
                            x += this.getCharAdvance(isString != 0 ? data.charAt(i) : chars[i]) + this.getLineGap();
                        }
                        else {
                            this.paintFrame(graphics, f, x, y, 0, 0, 0);
                            x += this.getCharAdvance(f) + this.getLineGap();
                        }
                    }
                    /*
                     * Used for the simple sprite widget as font and have Underline character on.
                     * */
                    else {
                        if (this.underlineOn) {
                            final int l = (this.charMap[95] & '\u00ff');
                            if (GLLibConfig.useSpriteLetters && this.bitmapFontMode) {
                                final int x2 = x + (this.getCharAdvance(f) - this.getCharAdvance(isString != 0 ? data.charAt(i) : chars[i]) >> 1);
								bitmapFont.drawGlyph(graphics,'_',x2, y);
                            }
                            else {
                                this.drawModule(graphics, 0, l, x + (this.getCharAdvance(f) - this.getCharAdvance(l) >> 1), y, 0, 0, 0);
                            }
                        }
                        if (GLLibConfig.useSpriteLetters && this.bitmapFontMode) {
							bitmapFont.drawGlyph(graphics, (isString != 0 ? data.charAt(i) : chars[i]), x, y);
                            x += this.getCharAdvance(isString != 0 ? data.charAt(i) : chars[i]) + this.getLineGap();
                        }
                        else {
                            this.drawModule(graphics, 0, f, x, y, 0, 0, 0);
                            x += this.getCharAdvance(f) + this.getLineGap();
                        }
                    }
                }
            }
            if (shouldSaveStyle) {
                this.currentPalette = Sprite.savedStyle;
            }
            PackLoader.endProfilerEvent();
        }
    }

    public final void drawWrapped(final Graphics _Graphics, 
    		final String _String, final short[] _CrtLineWidth, 
    		final int x, final int y, final int crtLine, 
    		final int maxLine, final int anchor) {
        this.drawWrappedText(_Graphics, _String, _CrtLineWidth, x, y, crtLine, maxLine, anchor, -1);
    }

    public void drawWrappedText(final Graphics graphics, 
    		final String data, final short[] widths, 
    		final int x, final int y, 
    		final int start, final int length, final int anchor, final int pIndex) {
        final int lines = widths[0];
        final int height = this.getBaseHeight();
        int len = length;
        if (len == -1) {
            len = lines;
        }
        if (start + len > lines) {
            len = lines - start;
        }
        final int deltaY = height + this.getHalfHeight();
        int finalY = y;
        if ((anchor & 0x20) != 0x0) {
            finalY -= (len - 1) * deltaY;
        }
        else if ((anchor & 0x2) != 0x0) {
            finalY -= (len - 1) * deltaY >> 1;
        }
        Sprite.savedStyle = this.currentPalette;
        boolean dis0 = false, dis1 = false;
        if (GLLibConfig.useOperationStyles) {
            dis0 = this.highlightOn;
            dis1 = this.underlineOn;
        }
        if (pIndex >= 0) {
            Sprite.maxChars = ((start > 0) ? getPaletteEntry(widths, start - 1) : 0) + pIndex;
        }
        final int min = PackLoader.min(graphics);
        final int max = min + PackLoader.decodeLength(graphics);
        final int limitedMin = min - deltaY;
        final int limitedMax = max + deltaY;

        for (int i = start, l = 0; i < lines && l <= len - 1; ++i, ++l) {
            Sprite.startIndex = ((i > 0) ? getPaletteEntry(widths, i - 1) : 0);
            Sprite.endIndex = getPaletteEntry(widths, i);
            if (Sprite.startIndex < data.length() && data.charAt(Sprite.startIndex) == '\n') {
                ++Sprite.startIndex;
            }
            int y2 = finalY + l * deltaY;
            // Skip lines above the visible area and stop below it
            if (y2 < limitedMin) {
                continue;
            }
            if (y2 > limitedMax) {
                break;
            }
            if (GLLibConfig.useSpriteLetters && this.bitmapFontMode) {
            	if (y2 < this.clipMin) {
                    continue;
            	}
            	if (y2 > this.clipMax) {
            		break;
            	}
            }
            int x2 = x;
            if ((anchor & 0x2B) != 0x0) {
                if (GLLibConfig.useAlphaScale && this.alpha >= 0) {
                    if ((anchor & 0x8) != 0x0) {
                        x2 -= readShortEntry(widths, i) * this.alpha >> 8;
                    }
                    else if ((anchor & 0x1) != 0x0) {
                        x2 -= readShortEntry(widths, i) * this.alpha >> 9;
                    }
                }
                else if ((anchor & 0x8) != 0x0) {
                    x2 -= readShortEntry(widths, i);
                }
                else if ((anchor & 0x1) != 0x0) {
                    x2 -= readShortEntry(widths, i) >> 1;
                }
                if (GLLibConfig.useColumnMode && this.columnMode) {
                    if ((anchor & 0x8) != 0x0) {
                        y2 -= getSpanEntry(widths, i);
                    }
                    else if ((anchor & 0x1) != 0x0) {
                        y2 -= getSpanEntry(widths, i) >> 1;
                    }
                }
                if ((anchor & 0x20) != 0x0) {
                    if (GLLibConfig.useFontV2) {
                        y2 -= this.getBaseHeight();
                    }
                    else if (GLLibConfig.useSpriteLetters && this.bitmapFontMode) {
                        y2 -= this.getBaseHeight();
                    }
                    else {
                        y2 -= this.getModuleHeight(1);
                    }
                }
                else if ((anchor & 0x2) != 0x0) {
                    if (GLLibConfig.useFontV2) {
                        y2 -= this.getBaseHeight() >> 1;
                    }
                    else if (GLLibConfig.useSpriteLetters && this.bitmapFontMode) {
                        y2 -= this.getBaseHeight() >> 1;
                    }
                    else {
                        y2 -= this.getModuleHeight(1) >> 1;
                    }
                }
            }
            if (GLLibConfig.useOperationStyles) {
                final int index = getCompressedFrameValue(widths, i);
                this.highlightOn = ((index & 0x1000) != 0x0);
                this.underlineOn = ((index & 0x2000) != 0x0);
                this.setCurrentPalette(index & 0xFFF);
            }
            this.drawString(graphics, data, x2, y2, 0, false);
        }
        Sprite.startIndex = (Sprite.endIndex = (Sprite.maxChars = -1));
        this.currentPalette = Sprite.savedStyle;
        if (GLLibConfig.useOperationStyles) {
            this.highlightOn = dis0;
            this.underlineOn = dis1;
        }
        if (GLLibConfig.useSleep) {
            try {
                Thread.sleep(GLLibConfig.sleepMillis);
            }
            catch (Exception ex) {}
        }
    }

    void setCharDrawer(final BitmapFont bitmapFont) {
        this.bitmapFontMode = true;
        this.bitmapFont = bitmapFont;
        this.computeSpaceWidth();
        this.computeBaseHeight();
        this.computeHalfHeight();
        this.computeLineGap();
        this.resetTimer();
    }

    void measureText(final String data, final char[] chars) {
        /*
         * Check string length
         * */
        if (data == null && chars == null) {
            return;
        }
        Sprite.maxLineWidth = 0;
        if ((GLLibConfig.useColumnMode && GLLibConfig.useFontV2 && this.columnMode) || (GLLibConfig.useExtraSpacing && GLLibConfig.useFontV2 && this.extraSpacing != 0)) {
            Sprite.totalHeight = 0;
        }
        else {
            Sprite.totalHeight = this.getBaseHeight();
        }
        if (GLLibConfig.useColumnMode && this.columnMode) {
            Sprite.shadowOffsetX = 0;
            Sprite.shadowOffsetY = 0;
        }
        final int isString = data != null ?1: 0;
        /*
         * Vertical extent of the current line, width of the current line,
         * index of the widest line and number of lines.
         * */
        int lineSpan = 0, l = 0, maxl = 0, lineCount = 0;
        int max;

        /*
         * Get start index - a part of the text may be measured
         * */
        int i = (Sprite.startIndex >= 0) ? Sprite.startIndex : 0;
        //Get end index.
        if (isString != 0) {
            max = ((Sprite.endIndex >= 0) ? Sprite.endIndex : data.length());
        }
        else {
            max = ((Sprite.endIndex >= 0) ? Sprite.endIndex : chars.length);
        }
        boolean dis = this.highlightOn;
        for (; i < max; ++i) {
        	/*
        	 * Get the character of the string
        	 * */
            final char c = (isString != 0) ? data.charAt(i) : chars[i];
            if (GLLibConfig.useEscapes && c == '\\') {
                ++i;
                if (!GLLibConfig.noEscapeStyles) {
                    final char nc = (isString != 0) ? data.charAt(i) : chars[i];
                    // '^'
                    if (nc == '^') {
                        if (!GLLibConfig.noStyleToggle) {
                            dis = !dis;
                        }
                    }
                }
            }
            else {
                int f;
                if (c > ' ') {
                    if (!GLLibConfig.useSpriteLetters && Sprite.hasExtraChar && c == Sprite.extraChar) {
                        continue;
                    }
                    if (GLLibConfig.useFontV2) {
                        f = this.mapChar(c);
                    }
                    else {
                        if (GLLibConfig.checkCharRange && this.charMap == null) {
                            PackLoader.printError("ERROR: _pMapChar is null !!!");
                        }
                        f = (this.charMap[c] & 0xFF);
                    }
                }
                else {
                    if (c == ' ' || (GLLibConfig.useSpriteLetters && this.bitmapFontMode && c == Sprite.separatorChar) || (GLLibConfig.useSeparatorSpace && c == Sprite.separatorChar)) {
                        if (GLLibConfig.useSeparatorSpace || GLLibConfig.useSpriteLetters) {
                            if (c == ' ') {
                                l += this.getSpaceWidth();
                            }
                        }
                        else {
                            l += this.getSpaceWidth();
                        }
                        if (GLLibConfig.useFontV2) {
                            if (GLLibConfig.useColumnMode && this.columnMode) {
                                lineSpan += Math.abs(this.getDefaultAdvance(this.mapChar(c)));
                            }
                            else if (GLLibConfig.useExtraSpacing && this.extraSpacing != 0) {
                                lineSpan += Math.abs(this.extraSpacing);
                            }
                        }
                        continue;
                    }
                    if (c == ' ') {
                        l += this.getSpaceWidth();
                        if (GLLibConfig.useFontV2) {
                            if (GLLibConfig.useColumnMode && this.columnMode) {
                                lineSpan += Math.abs(this.getDefaultAdvance(this.mapChar(c)));
                            }
                            else if (GLLibConfig.useExtraSpacing && this.extraSpacing != 0) {
                                lineSpan += Math.abs(this.extraSpacing);
                            }
                        }
                        continue;
                    }
                    if (c == '\n') {
                        if ((GLLibConfig.useColumnMode && GLLibConfig.useFontV2 && this.columnMode) || (GLLibConfig.useExtraSpacing && GLLibConfig.useFontV2 && this.extraSpacing != 0)) {	
                        	if(l > maxLineWidth) {
                        		maxLineWidth = l;
                        		if(GLLibConfig.useColumnMode && this.columnMode) {
                        			maxl = lineCount;
                        		}
                        	}
                        	/*
                        	 * Update height if the line extent is bigger than the total height
                        	 * */
                        	if(lineSpan > totalHeight) {
                        		totalHeight = lineSpan;
                        	}
                        	lineCount++;
                            l = ((GLLibConfig.useColumnMode && this.columnMode) ? 
                            		(this.getColumnWidth() * lineCount):(0));
                            lineSpan = 0;
                            continue;
                        }
                    	if(l > maxLineWidth) {
                    		maxLineWidth = l;
                    	}
                    	l = 0;
                        Sprite.totalHeight += this.getHalfHeight() + this.getBaseHeight();
                        continue;
                    }
                    if (c == '\u0001') {
                        ++i;
                        continue;
                    }
                    if (c != '\u0002') {
                        continue;
                    }
                    ++i;
                    f = ((isString != 0) ? data.charAt(i) : chars[i]);
                }

				/*
				 * Simple sprite widget with bitmap font.
				 * */
				if(GLLibConfig.useFontV2) {
					if(GLLibConfig.useSpriteLetters && this.bitmapFontMode) {
						l += this.getCharAdvance((isString != 0 ? data.charAt(i) : chars[i])) + this.getLineGap();
					}
					/*
					 * Simple sprite used as font
					 * */
					else {
						// Character not available.
						if (GLLibConfig.checkCharRange && f > getLiteTableSize()) {
							PackLoader.printError(new StringBuffer().append(
									"Character not available: c = ")
									.append(f).toString());
							f = 0;
						}
						l += this.getCharAdvance(f) + this.getLineGap();	
					}
					/*
					 * Used for column mode in sprite font.
					 * */
					if(GLLibConfig.useColumnMode && this.columnMode) {
						lineSpan += Math.abs(this.getDefaultAdvance(f));
						} else {
						lineSpan += Math.abs(this.extraSpacing);
					}
				}
				else if(GLLibConfig.useOneFramePerLetter) {
					l += this.getCharAdvance(f) + this.getLineGap();
				}
				/*
				 * Bitmap font used for string rendering.
				 * */
				else if(GLLibConfig.useSpriteLetters && this.bitmapFontMode) {
					l += this.getCharAdvance((isString != 0 ? data.charAt(i) : chars[i]))
					+ this.getLineGap();
				}
				/*
				 * Simple sprite widget used as font.
				 * */
				else {
					/*
					 * The index of the character frame is bigger than the total number of frames we have in
					 * the sprite widget.
					 * */
					if (GLLibConfig.checkCharRange && f >= getAdvance(0)) {
						PackLoader.printError(new StringBuffer().append(
								"Character not available: c = ")
								.append(f).toString());
						f = 0;
					}
					l += this.getCharAdvance(f) + this.getLineGap();	
				}
				if((dis)) l += 1;
            }
        }
        if ((GLLibConfig.useColumnMode && GLLibConfig.useFontV2 && this.columnMode) || (GLLibConfig.useExtraSpacing && GLLibConfig.useFontV2 && this.extraSpacing != 0)) {
        	if(l > maxLineWidth) {
        		maxLineWidth = l;
        		if(GLLibConfig.useColumnMode && this.columnMode) {
        			maxl = lineCount;
        		}
        	}
        	/*
        	 * Update height if the line extent is bigger than the total height
        	 * */
        	if(lineSpan > totalHeight) {
        		totalHeight = lineSpan;
        	}
        	lineCount++;
        }
		else {
			if (l > maxLineWidth) {
				maxLineWidth = l;
			}
        }

        if (GLLibConfig.useFontV2) {
            if (maxLineWidth > 0) {
                maxLineWidth -= this.getLineGap();
            }
            if (GLLibConfig.useColumnMode && this.columnMode) {
                final int maxLineHeight = (this.getHalfHeight() + this.getBaseHeight()) * lineCount;
                final int columnsWidth = this.getColumnWidth() * lineCount;
                Sprite.totalHeight += maxLineHeight;
                maxLineWidth += (lineCount - maxl) * this.getColumnWidth();
                Sprite.shadowOffsetX = maxLineWidth - columnsWidth;
                Sprite.shadowOffsetY = Sprite.totalHeight - maxLineHeight;
                if (this.getFrameY(0, 0) >= 0) {
                    Sprite.shadowOffsetY = -Sprite.shadowOffsetY;
                }
            }
            else if (GLLibConfig.useExtraSpacing && this.extraSpacing != 0) {
                final int maxLineHeight = (this.getHalfHeight() + this.getBaseHeight()) * lineCount;
                Sprite.totalHeight += maxLineHeight - Math.abs(this.extraSpacing);
                Sprite.shadowOffsetX = Sprite.maxLineWidth;
                Sprite.shadowOffsetY = Sprite.totalHeight - maxLineHeight;
                if (this.extraSpacing > 0) {
                    Sprite.shadowOffsetY = -Sprite.shadowOffsetY;
                }
            }
        }
        else if (GLLibConfig.useLiteTable && maxLineWidth > 0) {
            maxLineWidth -= this.byteWidthTable[1];
        }
        else if (maxLineWidth > 0) {
            maxLineWidth -= this.getLineGap();
        }
    }
}

package com.solsatra.android.ANMP.GloftDIT2_scr400;

public class Sprite {
    static short[] vertexX;
    private static boolean packName;
    private static char extraSpaceChar;
    static char defaultSeparator;
    short[] glyphXs;
    short[] glyphYs;
    byte[] glyphXs8;
    byte[] glyphYs8;
    byte[] frameFlags;
    short[] frameFlagsShort;
    public int paletteCount;
    int currentPalette;
    byte[] frameBytes;
    short[] frameShorts;
    private int activeFrame;
    int flags;
    byte[] repeatDelay;
    private boolean charMapReady = false;
    private boolean hasCursorC = false;
    boolean underline = false;
    boolean bold = false;
    byte[] charMap = Sprite.emptyBytes;

    /**
     * Splits text into lines no wider than maxWidth. The result is a shared buffer:
     * entry 0 holds the line count, then each line stores its end index, its width
     * and its packed format word (palette, bold and underline bits).
     */
    public short[] wrapText(String text, int maxWidth, int height, boolean breakAnywhere) {
        // The buffer is static and reused by every call, so the caller must read or copy the
        // result before wrapping again. Its capacity is 100 shorts, including the count held at
        // index 0.
        if (Sprite.vertexX == null)
            Sprite.vertexX = new short[100];
        int length = text.length();
        short[] result;
        // When the char map is ready, lines break at any character with no word wrapping, and
        // breakAnywhere is ignored.
        if (1 != 0 && 1 != 0 && charMapReady) {
            boolean isBold = this.bold;
            boolean isUnderline = this.underline;
            int palette = this.currentPalette;
            int lineFormat = 0;
            if (1 != 0) {
                if (palette >= 4095)
                    GfxUtil.assertCondition(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                // Format word layout: bits 0-11 hold the palette, bit 12 is bold and bit 13 is
                // underline. For example, palette 5 with bold gives 5 | 4096 = 4101.
                lineFormat = palette & 0xfff | (isBold ? 4096 : 0) | (isUnderline ? 8192 : 0);
            }
            short lineWidth = 0;
            int pos = 1;
            for (int i = 0; i < length; i++) {
                char c = text.charAt(i);
                if (c == '\n') {
                    // A newline ends the line at its own index and records the format in effect
                    // when the line started. The format is then recomputed for the next line.
                    vertexX[pos++] = (short) i;
                    vertexX[pos++] = lineWidth;
                    if (1 != 0) {
                        vertexX[pos++] = (short) lineFormat;
                        if (palette >= 4095)
                            GfxUtil.assertCondition(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                        lineFormat = palette & 0xfff | (isBold ? 4096 : 0) | (isUnderline ? 8192 : 0);
                    }
                    if (0 != 0)
                        pos++;
                    lineWidth = 0;
                } else if (1 != 0 && c == '\\') {
                    // An escape consumes the next character, so a backslash must not be the last
                    // character of the text.
                    i++;
                    if (0 == 0) {
                        char code = text.charAt(i);
                        if (code == '^') {
                            if (0 == 0) {
                                if (!isBold)
                                    isBold = true;
                                else
                                    isBold = false;
                            }
                        } else if (1 != 0) {
                            if (code == '_') {
                                if (0 == 0) {
                                    if (!isUnderline)
                                        isUnderline = true;
                                    else
                                        isUnderline = false;
                                }
                            } else {
                                // Digit codes map to palettes, so '3' gives 51 - 48 = 3. The
                                // palette only changes when the index is below paletteCount.
                                int paletteIndex = (code & 0xff) - 48;
                                if (paletteIndex < paletteCount)
                                    palette = paletteIndex;
                            }
                        }
                    }
                } else {
                    lineWidth += getCharAdvance(c) + scaledOriginX();
                    // The character that overflows starts the next line. Its advance is taken back
                    // out of the stored width, and i-- makes the loop process it again.
                    if (lineWidth > maxWidth) {
                        vertexX[pos++] = (short) i;
                        vertexX[pos++] = (short) (lineWidth - getCharAdvance(c) - scaledOriginX());
                        if (1 != 0) {
                            vertexX[pos++] = (short) lineFormat;
                            lineFormat = palette & 0xfff | (isBold ? 4096 : 0) | (isUnderline ? 8192 : 0);
                        }
                        if (0 != 0)
                            pos++;
                        lineWidth = 0;
                        i--;
                    }
                }
            }
            // The last line is always emitted, so empty text gives one line with end 0 and width
            // 0.
            vertexX[pos++] = (short) length;
            vertexX[pos++] = lineWidth;
            if (1 != 0)
                vertexX[pos++] = (short) lineFormat;
            if (0 != 0)
                pos++;
            // The line count is the number of entries written divided by the stride. For example,
            // two lines fill 1 + 6 = 7 entries, and with a stride of 3 that gives 7 / 3 = 2.
            vertexX[0] = (short) (pos / getStride());
            result = vertexX;
        } else {
            // formatting in effect at the last word break
            boolean savedBold = this.bold;
            boolean savedUnderline = this.underline;
            int savedPalette = this.currentPalette;
            short wordWidth = 0;
            boolean curBold = this.bold;
            boolean curUnderline = this.underline;
            int curPalette = this.currentPalette;
            int lineFormat = 0;
            if (1 != 0) {
                if (curPalette >= 4095)
                    GfxUtil.assertCondition(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                lineFormat = curPalette & 0xfff | (curBold ? 4096 : 0) | (curUnderline ? 8192 : 0);
            }
            short lineWidth = 0;
            // lastSpace is the index of the latest break character. hasSpace tells whether the
            // current line has one. Without breakAnywhere, a line can only be broken at such a
            // character.
            int lastSpace = 0;
            int cursorWidth = 0;
            int hasSpace = 0;
            int prevCursorWidth = 0;
            int pos = 1;
            for (int i = 0; i < length; i++) {
                char c = text.charAt(i);
                // Break characters are the space, plus defaultSeparator when the char map is ready
                // and extraSpaceChar when packName is set.
                if (c != ' ' && (1 == 0 || !charMapReady || c != defaultSeparator) && (!packName || c != extraSpaceChar)
                        && (0 == 0 || c != defaultSeparator)) {
                    if (1 != 0 && c == '\\') {
                        i++;
                        if (0 == 0) {
                            char code = text.charAt(i);
                            if (code == '^') {
                                if (0 == 0) {
                                    if (!curBold)
                                        curBold = true;
                                    else
                                        curBold = false;
                                }
                            } else if (1 != 0) {
                                if (code == '_') {
                                    if (0 == 0) {
                                        if (!curUnderline)
                                            curUnderline = true;
                                        else
                                            curUnderline = false;
                                    }
                                } else {
                                    int paletteIndex = (code & 0xff) - 48;
                                    if (paletteIndex < paletteCount)
                                        curPalette = paletteIndex;
                                }
                            }
                        }
                    } else if (c == '\n') {
                        vertexX[pos++] = (short) i;
                        vertexX[pos++] = lineWidth;
                        if (1 != 0) {
                            vertexX[pos++] = (short) lineFormat;
                            if (curPalette >= 4095)
                                GfxUtil.assertCondition(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                            lineFormat = curPalette & 0xfff | (curBold ? 4096 : 0) | (curUnderline ? 8192 : 0);
                        }
                        if (0 != 0) {
                            if (hasCursorC) {
                                vertexX[pos] = (short) cursorWidth;
                                cursorWidth = 0;
                                prevCursorWidth = 0;
                            }
                            pos++;
                            lineWidth = 0;
                            wordWidth = 0;
                        } else {
                            lineWidth = 0;
                            wordWidth = 0;
                        }
                    } else {
                        int glyph;
                        // Control characters take no width. \001 skips itself and the next
                        // character, \002 uses the next character as a raw glyph index, and any
                        // other control character is ignored.
                        if (c < ' ') {
                            if (c == '\001') {
                                i++;
                                continue;
                            }
                            if (c != '\002')
                                continue;
                            i++;
                            glyph = text.charAt(i);
                        } else if (1 != 0) {
                            glyph = mapChar(c);
                        } else {
                            glyph = charMap[c] & 0xff;
                        }
                        int advance;
                        if (1 != 0) {
                            if (1 != 0 && charMapReady) {
                                advance = getCharAdvance(text.charAt(i)) + scaledOriginX();
                            } else {
                                // Glyph indices above getModuleByteCount() fall back to glyph 0.
                                if (glyph > getModuleByteCount()) {
                                    if (0 != 0)
                                        GfxUtil.log("Character not available: c = " + glyph);
                                    glyph = 0;
                                }
                                advance = getCharAdvance(glyph) + scaledOriginX();
                                if (0 != 0 && hasCursorC)
                                    cursorWidth += getCharWidth(glyph);
                            }
                        } else if (0 != 0) {
                            advance = getCharAdvance(glyph) + scaledOriginX();
                        } else if (1 != 0 && charMapReady) {
                            advance = getCharAdvance(text.charAt(i)) + scaledOriginX();
                        } else {
                            if (glyph >= getFrameModuleCount(0)) {
                                if (0 != 0)
                                    GfxUtil.log("Character not available: c = " + glyph);
                                glyph = 0;
                            }
                            advance = getCharAdvance(glyph) + scaledOriginX();
                        }
                        // Bold text is one pixel wider per character.
                        if (curBold)
                            advance++;
                        wordWidth += (short) advance;
                        lineWidth += (short) advance;
                        // With no break character on the line and breakAnywhere off, an overlong
                        // word stays on its line and overruns maxWidth.
                        if (lineWidth > maxWidth && (hasSpace != 0 || breakAnywhere)) {
                            // With breakAnywhere, the current character is dropped and reprocessed
                            // on the next line. Otherwise scanning rewinds to the last break
                            // character, and the whole pending word moves down.
                            if (breakAnywhere) {
                                lineWidth -= (short) advance;
                                i = (short) (i - 1);
                            } else {
                                i = lastSpace;
                            }
                            // Trailing spaces before the break are removed from the stored width.
                            for (int j = i; j >= 0 && (text.charAt(j) == ' ' || 1 != 0 && charMapReady && glyph == defaultSeparator
                                    || 0 != 0 && glyph == defaultSeparator || packName && glyph == extraSpaceChar); j--) {
                                if (0 == 0 && 0 == 0 && 1 == 0 || text.charAt(j) == ' ')
                                    lineWidth -= (short) getSpaceWidth();
                            }
                            if (breakAnywhere) {
                                wordWidth = 0;
                                savedUnderline = curUnderline;
                                savedPalette = curPalette;
                            } else {
                                curBold = savedBold;
                            }
                            // The stored width excludes the word that moves to the next line. In
                            // breakAnywhere mode wordWidth was just cleared, so the full width is
                            // kept.
                            vertexX[pos++] = (short) (i + 1);
                            vertexX[pos++] = (short) (lineWidth - wordWidth);
                            if (1 != 0) {
                                vertexX[pos++] = (short) lineFormat;
                                if (curPalette >= 4095)
                                    GfxUtil.assertCondition(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                                lineFormat = savedPalette & 0xfff | (curBold ? 4096 : 0) | (savedUnderline ? 8192 : 0);
                                curPalette = savedPalette;
                                curUnderline = savedUnderline;
                            }
                            if (0 != 0) {
                                if (hasCursorC) {
                                    vertexX[pos] = (short) prevCursorWidth;
                                    cursorWidth = 0;
                                    prevCursorWidth = 0;
                                }
                                pos++;
                            }
                            lineWidth = 0;
                            savedBold = curBold;
                            hasSpace = 0;
                            lastSpace = i;
                        }
                    }
                } else {
                    // Only a real space adds width. The other break characters are zero-width.
                    if (0 == 0 && 0 == 0 && 1 == 0 || c == ' ')
                        lineWidth = (short) ((short) getSpaceWidth() + lineWidth);
                    short spaceIndex = (short) i;
                    if (1 != 0) {
                        // The formatting at this break becomes the starting formatting of the next
                        // line if the line ends here.
                        savedPalette = curPalette;
                        savedUnderline = curUnderline;
                    }
                    // When a space itself overflows, the line ends at this break without moving
                    // any word down.
                    if (lineWidth > maxWidth && !breakAnywhere) {
                        for (int j = spaceIndex; j >= 0 && (text.charAt(j) == ' ' || 1 != 0 && charMapReady && text.charAt(j) == defaultSeparator
                                || packName && c == extraSpaceChar || 0 != 0 && text.charAt(j) == defaultSeparator); j--) {
                            if (0 == 0 && 0 == 0 && 1 == 0 || text.charAt(j) == ' ')
                                lineWidth -= (short) getSpaceWidth();
                        }
                        int end;
                        // The loop skips the whole run of break characters, so the next line does
                        // not start with them. The outer loop's i++ then lands on the first
                        // character after the run.
                        for (end = spaceIndex; end < length && (text.charAt(end) == ' ' || 1 != 0 && charMapReady && text.charAt(end) == defaultSeparator
                                || 0 != 0 && text.charAt(end) == defaultSeparator || packName && c == extraSpaceChar); end++) {
                        }
                        short lineEnd = (short) (end - 1);
                        vertexX[pos++] = (short) (lineEnd + 1);
                        vertexX[pos++] = (short) (lineWidth - 0);
                        if (1 != 0) {
                            vertexX[pos++] = (short) lineFormat;
                            if (curPalette >= 4095)
                                GfxUtil.assertCondition(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                            lineFormat = savedPalette & 0xfff | (curBold ? 4096 : 0) | (savedUnderline ? 8192 : 0);
                            curPalette = savedPalette;
                            curUnderline = savedUnderline;
                        }
                        if (0 != 0) {
                            if (hasCursorC) {
                                vertexX[pos] = (short) cursorWidth;
                                cursorWidth = 0;
                                prevCursorWidth = 0;
                            }
                            pos++;
                        }
                        lineWidth = 0;
                        hasSpace = 0;
                        savedBold = curBold;
                        i = lineEnd;
                        wordWidth = 0;
                        lastSpace = lineEnd;
                    } else if (0 != 0 && hasCursorC) {
                        int newCursorWidth = getCharWidth(mapChar(c)) + cursorWidth;
                        wordWidth = 0;
                        lastSpace = spaceIndex;
                        hasSpace = 1;
                        savedBold = curBold;
                        prevCursorWidth = cursorWidth;
                        cursorWidth = newCursorWidth;
                    } else {
                        // A fitting space ends the current word. Its width restarts from 0, and
                        // this position becomes the break point.
                        wordWidth = 0;
                        lastSpace = spaceIndex;
                        hasSpace = 1;
                        savedBold = curBold;
                    }
                }
            }
            // The remaining text becomes the last line, even when it is empty.
            vertexX[pos++] = (short) length;
            vertexX[pos++] = lineWidth;
            if (1 != 0)
                vertexX[pos++] = (short) lineFormat;
            if (0 != 0 && hasCursorC) {
                if (hasCursorC)
                    vertexX[pos] = (short) cursorWidth;
                pos++;
            }
            vertexX[0] = (short) (pos / getStride());
            result = vertexX;
        }
        return result;
    }

    void setBaseline(int activeFrame) {
        if (1 != 0)
            this.activeFrame = activeFrame;
    }

    /**
     * Reads frameBytes as unsigned, so values range from 0 to 255.
     */
    public final int getAdvance(int i) {
        int value;
        if (0 == 0 && (0 == 0 || (flags & 0x80000) == 0))
            value = frameBytes[i] & 0xff;
        else
            value = frameShorts[i];
        return value;
    }

    /**
     * Reads frameFlags as unsigned, so values range from 0 to 255.
     */
    final int getFrameModuleCount(int i) {
        int value;
        if (0 == 0 && (0 == 0 || (flags & 0x800) == 0))
            value = frameFlags[i] & 0xff;
        else
            value = frameFlagsShort[i];
        return value;
    }

    /**
     * Returns 0 when repeatDelay is null. Otherwise the byte is read signed, from -128 to 127.
     */
    final int getModuleType(int i) {
        int value;
        if (1 != 0 && repeatDelay != null)
            value = repeatDelay[i];
        else
            value = 0;
        return value;
    }

    /**
     * Reads glyphXs as unsigned, so values range from 0 to 65535.
     */
    public final int getGlyphX(int i) {
        int value;
        if (1 != 0)
            value = glyphXs[i] & 0xffff;
        else
            value = glyphXs8[i] & 0xff;
        return value;
    }

    /**
     * Reads glyphYs as unsigned, so values range from 0 to 65535.
     */
    public final int getGlyphY(int i) {
        int value;
        if (1 != 0)
            value = glyphYs[i] & 0xffff;
        else
            value = glyphYs8[i] & 0xff;
        return value;
    }
}

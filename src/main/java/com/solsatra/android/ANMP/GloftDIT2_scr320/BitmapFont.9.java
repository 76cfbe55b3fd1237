package com.solsatra.android.ANMP.GloftDIT2_scr320;

public class BitmapFont {
    static short[] wrapBuffer;
    private static boolean skipCharEnabled;
    private static char skipChar;
    static char ignoredChar;
    byte[] animFlags;
    short[] animIds;
    short[] frameDeltaA;
    short[] frameDeltaB;
    byte[] frameDeltaABytes;
    byte[] frameDeltaBBytes;
    private int activeMapIndex;
    int flags;
    short[] flippedOffsetsX16;
    short[] modulePosB;
    byte[] flippedOffsetsByte;
    byte[] modulePosBByte;
    byte[] charLimits;
    short[] charLimitsWide;
    /** Per-character kerning; may be null. */
    byte[] byteScratch;
    public int paletteCount;
    int currentPalette;
    private boolean charMapBuilt = false;
    private boolean countEnabled = false;
    boolean underline = false;
    boolean bold = false;
    byte[] charMap = BitmapFont.defaultCharMap;

    /**
     * Splits text into lines no wider than maxWidth. Slot 0 of the result holds the line count; each line then
     * takes getStride() slots: end index, pixel width and packed style (palette in the low 12 bits, 0x1000 for
     * bold, 0x2000 for underline).
     */
    public short[] wrapText(String text, int maxWidth, int offset, boolean breakWords) {
        if (BitmapFont.wrapBuffer == null) {
            BitmapFont.wrapBuffer = new short[100];
        }
        int length = text.length();
        short[] lines;
        if (1 != 0 && 1 != 0 && charMapBuilt) {
            boolean bold = this.bold;
            boolean underline = this.underline;
            int palette = this.currentPalette;
            int format = 0;
            if (1 != 0) {
                if (palette >= 4095) {
                    Debug.checkCondition(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                }
                format = palette & 0xfff | (bold ? 4096 : 0) | (underline ? 8192 : 0);
            }
            short lineWidth = 0;
            int pos = 1;
            for (int index = 0; index < length; index++) {
                char ch = text.charAt(index);
                if (ch == '\n') {
                    short[] endBuf = BitmapFont.wrapBuffer;
                    short afterEnd = (short) (pos + 1);
                    endBuf[pos] = (short) index;
                    short[] widthBuf = BitmapFont.wrapBuffer;
                    short afterWidth = (short) (afterEnd + 1);
                    widthBuf[afterEnd] = lineWidth;
                    if (1 != 0) {
                        short[] formatBuf = BitmapFont.wrapBuffer;
                        short afterFormat = (short) (afterWidth + 1);
                        formatBuf[afterWidth] = (short) format;
                        if (palette >= 4095) {
                            Debug.checkCondition(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                        }
                        format = palette & 0xfff | (bold ? 4096 : 0) | (underline ? 8192 : 0);
                        pos = afterFormat;
                    } else {
                        pos = afterWidth;
                    }
                    if (0 != 0) {
                        pos++;
                        pos = (short) pos;
                    }
                    lineWidth = 0;
                } else if (1 != 0 && ch == '\\') {
                    index++;
                    if (0 == 0) {
                        char escaped = text.charAt(index);
                        if (escaped == '^') {
                            if (0 == 0) {
                                if (!bold) {
                                    bold = true;
                                } else {
                                    bold = false;
                                }
                            }
                        } else if (1 != 0) {
                            if (escaped == '_') {
                                if (0 == 0) {
                                    if (!underline) {
                                        underline = true;
                                    } else {
                                        underline = false;
                                    }
                                }
                            } else {
                                int paletteIndex = (escaped & 0xff) - 48;
                                if (paletteIndex < paletteCount) {
                                    palette = paletteIndex;
                                }
                            }
                        }
                    }
                } else {
                    lineWidth += getCharWidth2(ch) + getScaledOriginX();
                    if (lineWidth > maxWidth) {
                        short[] endBuf = BitmapFont.wrapBuffer;
                        short afterEnd = (short) (pos + 1);
                        endBuf[pos] = (short) index;
                        short[] widthBuf = BitmapFont.wrapBuffer;
                        short afterWidth = (short) (afterEnd + 1);
                        widthBuf[afterEnd] = (short) (lineWidth - getCharWidth2(ch) - getScaledOriginX());
                        if (1 != 0) {
                            BitmapFont.wrapBuffer[afterWidth] = (short) format;
                            format = palette & 0xfff | (bold ? 4096 : 0) | (underline ? 8192 : 0);
                            pos = (short) (afterWidth + 1);
                        } else {
                            pos = afterWidth;
                        }
                        if (0 != 0) {
                            pos++;
                            pos = (short) pos;
                        }
                        lineWidth = 0;
                        // re-measure this character on the new line
                        index--;
                    }
                }
            }
            short[] endBuf = BitmapFont.wrapBuffer;
            short afterEnd = (short) (pos + 1);
            endBuf[pos] = (short) length;
            short[] widthBuf = BitmapFont.wrapBuffer;
            short afterWidth = (short) (afterEnd + 1);
            widthBuf[afterEnd] = lineWidth;
            int total;
            if (1 != 0) {
                BitmapFont.wrapBuffer[afterWidth] = (short) format;
                total = (short) (afterWidth + 1);
            } else {
                total = afterWidth;
            }
            if (0 != 0) {
                total++;
                total = (short) total;
            }
            BitmapFont.wrapBuffer[0] = (short) (total / getStride());
            lines = BitmapFont.wrapBuffer;
        } else {
            // style in effect at the last break point
            boolean lineBold = this.bold;
            boolean lineUnderline = this.underline;
            int linePalette = this.currentPalette;
            short wordWidth = 0;
            boolean bold = this.bold;
            boolean underline = this.underline;
            int palette = this.currentPalette;
            int format = 0;
            if (1 != 0) {
                if (palette >= 4095) {
                    Debug.checkCondition(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                }
                format = palette & 0xfff | (bold ? 4096 : 0) | (underline ? 8192 : 0);
            }
            short lineWidth = 0;
            int breakPos = 0;
            int countSum = 0;
            int hasBreak = 0;
            int prevCountSum = 0;
            int pos = 1;
            for (int index = 0; index < length; index++) {
                char ch = text.charAt(index);
                if (ch != ' ' && (1 == 0 || !charMapBuilt || ch != ignoredChar) && (!skipCharEnabled || ch != skipChar)
                        && (0 == 0 || ch != ignoredChar)) {
                    if (1 != 0 && ch == '\\') {
                        index++;
                        if (0 == 0) {
                            char escaped = text.charAt(index);
                            if (escaped == '^') {
                                if (0 == 0) {
                                    if (!bold) {
                                        bold = true;
                                    } else {
                                        bold = false;
                                    }
                                }
                            } else if (1 != 0) {
                                if (escaped == '_') {
                                    if (0 == 0) {
                                        if (!underline) {
                                            underline = true;
                                        } else {
                                            underline = false;
                                        }
                                    }
                                } else {
                                    int paletteIndex = (escaped & 0xff) - 48;
                                    if (paletteIndex < paletteCount) {
                                        palette = paletteIndex;
                                    }
                                }
                            }
                        }
                    } else if (ch == '\n') {
                        short[] endBuf = BitmapFont.wrapBuffer;
                        short afterEnd = (short) (pos + 1);
                        endBuf[pos] = (short) index;
                        short[] widthBuf = BitmapFont.wrapBuffer;
                        pos = (short) (afterEnd + 1);
                        widthBuf[afterEnd] = lineWidth;
                        if (1 != 0) {
                            short[] formatBuf = BitmapFont.wrapBuffer;
                            short afterFormat = (short) (pos + 1);
                            formatBuf[pos] = (short) format;
                            if (palette >= 4095) {
                                Debug.checkCondition(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                            }
                            format = palette & 0xfff | (bold ? 4096 : 0) | (underline ? 8192 : 0);
                            pos = afterFormat;
                        }
                        if (0 != 0) {
                            if (countEnabled) {
                                BitmapFont.wrapBuffer[pos] = (short) countSum;
                                countSum = 0;
                                prevCountSum = 0;
                            }
                            pos++;
                            pos = (short) pos;
                            lineWidth = 0;
                            wordWidth = 0;
                        } else {
                            lineWidth = 0;
                            wordWidth = 0;
                        }
                    } else {
                        int glyph;
                        if (ch < ' ') {
                            if (ch == '\u0001') {
                                index++;
                                continue;
                            }
                            if (ch != '\u0002') {
                                continue;
                            }
                            index++;
                            glyph = text.charAt(index);
                        } else if (1 != 0) {
                            glyph = getCharWidth2Index(ch);
                        } else {
                            glyph = charMap[ch] & 0xff;
                        }
                        int advance;
                        if (1 != 0) {
                            if (1 != 0 && charMapBuilt) {
                                advance = getCharWidth2(text.charAt(index)) + getScaledOriginX();
                            } else {
                                if (glyph > getModuleDataSize()) {
                                    if (0 != 0) {
                                        Debug.logText("Character not available: c = " + glyph);
                                    }
                                    glyph = 0;
                                }
                                advance = getCharWidth2(glyph) + getScaledOriginX();
                                if (0 != 0 && countEnabled) {
                                    countSum += getCharHeight(glyph);
                                }
                            }
                        } else if (0 != 0) {
                            advance = getCharWidth2(glyph) + getScaledOriginX();
                        } else if (1 != 0 && charMapBuilt) {
                            advance = getCharWidth2(text.charAt(index)) + getScaledOriginX();
                        } else {
                            if (glyph >= getCharLimit(0)) {
                                if (0 != 0) {
                                    Debug.logText("Character not available: c = " + glyph);
                                }
                                glyph = 0;
                            }
                            advance = getCharWidth2(glyph) + getScaledOriginX();
                        }
                        if (bold) {
                            advance++;
                        }
                        wordWidth += (short) advance;
                        lineWidth += (short) advance;
                        if (lineWidth > maxWidth && (hasBreak != 0 || breakWords)) {
                            if (breakWords) {
                                lineWidth -= (short) advance;
                                index = (short) (index - 1);
                            } else {
                                index = breakPos;
                            }
                            for (int back = index; back >= 0 && (text.charAt(back) == ' '
                                    || 1 != 0 && charMapBuilt && glyph == ignoredChar
                                    || 0 != 0 && glyph == ignoredChar || skipCharEnabled && glyph == skipChar); back--) {
                                if (0 == 0 && 0 == 0 && 1 == 0 || text.charAt(back) == ' ') {
                                    lineWidth -= (short) getStride2();
                                }
                            }
                            if (breakWords) {
                                wordWidth = 0;
                                lineUnderline = underline;
                                linePalette = palette;
                            } else {
                                bold = lineBold;
                            }
                            short[] endBuf = BitmapFont.wrapBuffer;
                            short afterEnd = (short) (pos + 1);
                            endBuf[pos] = (short) (index + 1);
                            short[] widthBuf = BitmapFont.wrapBuffer;
                            short afterWidth = (short) (afterEnd + 1);
                            widthBuf[afterEnd] = (short) (lineWidth - wordWidth);
                            if (1 != 0) {
                                short[] formatBuf = BitmapFont.wrapBuffer;
                                pos = (short) (afterWidth + 1);
                                formatBuf[afterWidth] = (short) format;
                                if (palette >= 4095) {
                                    Debug.checkCondition(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                                }
                                format = linePalette & 0xfff | (bold ? 4096 : 0) | (lineUnderline ? 8192 : 0);
                                palette = linePalette;
                                underline = lineUnderline;
                            } else {
                                pos = afterWidth;
                            }
                            if (0 != 0) {
                                if (countEnabled) {
                                    BitmapFont.wrapBuffer[pos] = (short) prevCountSum;
                                    countSum = 0;
                                    prevCountSum = 0;
                                }
                                pos++;
                                pos = (short) pos;
                            }
                            lineWidth = 0;
                            lineBold = bold;
                            hasBreak = 0;
                            breakPos = index;
                        }
                    }
                } else {
                    if (0 == 0 && 0 == 0 && 1 == 0 || ch == ' ') {
                        lineWidth = (short) ((short) getStride2() + lineWidth);
                    }
                    short spacePos = (short) index;
                    if (1 != 0) {
                        linePalette = palette;
                        lineUnderline = underline;
                    }
                    if (lineWidth > maxWidth && !breakWords) {
                        for (int back = spacePos; back >= 0 && (text.charAt(back) == ' '
                                || 1 != 0 && charMapBuilt && text.charAt(back) == ignoredChar
                                || skipCharEnabled && ch == skipChar || 0 != 0 && text.charAt(back) == ignoredChar); back--) {
                            if (0 == 0 && 0 == 0 && 1 == 0 || text.charAt(back) == ' ') {
                                lineWidth -= (short) getStride2();
                            }
                        }
                        // skip the run of separators that follows the break
                        int forward;
                        for (forward = spacePos; forward < length && (text.charAt(forward) == ' '
                                || 1 != 0 && charMapBuilt && text.charAt(forward) == ignoredChar
                                || 0 != 0 && text.charAt(forward) == ignoredChar || skipCharEnabled && ch == skipChar);
                                forward++, forward = (short) forward) {}
                        short lastSpace = (short) (forward - 1);
                        short[] endBuf = BitmapFont.wrapBuffer;
                        short afterEnd = (short) (pos + 1);
                        endBuf[pos] = (short) (lastSpace + 1);
                        short[] widthBuf = BitmapFont.wrapBuffer;
                        short afterWidth = (short) (afterEnd + 1);
                        widthBuf[afterEnd] = (short) (lineWidth - 0);
                        if (1 != 0) {
                            short[] formatBuf = BitmapFont.wrapBuffer;
                            pos = (short) (afterWidth + 1);
                            formatBuf[afterWidth] = (short) format;
                            if (palette >= 4095) {
                                Debug.checkCondition(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                            }
                            format = linePalette & 0xfff | (bold ? 4096 : 0) | (lineUnderline ? 8192 : 0);
                            palette = linePalette;
                            underline = lineUnderline;
                        } else {
                            pos = afterWidth;
                        }
                        if (0 != 0) {
                            if (countEnabled) {
                                BitmapFont.wrapBuffer[pos] = (short) countSum;
                                countSum = 0;
                                prevCountSum = 0;
                            }
                            pos++;
                            pos = (short) pos;
                        }
                        lineWidth = 0;
                        hasBreak = 0;
                        lineBold = bold;
                        index = lastSpace;
                        wordWidth = 0;
                        breakPos = lastSpace;
                    } else if (0 != 0 && countEnabled) {
                        int newCountSum = getCharHeight(getCharWidth2Index(ch)) + countSum;
                        wordWidth = 0;
                        breakPos = spacePos;
                        hasBreak = 1;
                        lineBold = bold;
                        prevCountSum = countSum;
                        countSum = newCountSum;
                    } else {
                        wordWidth = 0;
                        breakPos = spacePos;
                        hasBreak = 1;
                        lineBold = bold;
                    }
                }
            }
            short[] endBuf = BitmapFont.wrapBuffer;
            short afterEnd = (short) (pos + 1);
            endBuf[pos] = (short) length;
            short[] widthBuf = BitmapFont.wrapBuffer;
            short afterWidth = (short) (afterEnd + 1);
            widthBuf[afterEnd] = lineWidth;
            int total;
            if (1 != 0) {
                BitmapFont.wrapBuffer[afterWidth] = (short) format;
                total = (short) (afterWidth + 1);
            } else {
                total = afterWidth;
            }
            if (0 != 0 && countEnabled) {
                if (countEnabled) {
                    BitmapFont.wrapBuffer[total] = (short) countSum;
                }
                total++;
                total = (short) total;
            }
            BitmapFont.wrapBuffer[0] = (short) (total / getStride());
            lines = BitmapFont.wrapBuffer;
        }
        return lines;
    }

    void setSpacing(int activeMapIndex) {
        if (1 != 0) {
            this.activeMapIndex = activeMapIndex;
        }
    }

    public final int getCharWidth(int index) {
        return 0 == 0 && (0 == 0 || (flags & 0x80000) == 0) ? animFlags[index] & 0xff : (int) animIds[index];
    }

    final int getCharLimit(int index) {
        return 0 == 0 && (0 == 0 || (flags & 0x800) == 0) ? charLimits[index] & 0xff : (int) charLimitsWide[index];
    }

    final int getKerning(int index) {
        return 1 != 0 && byteScratch != null ? (int) byteScratch[index] : 0;
    }

    public final int getTexU(int index) {
        return 1 != 0 ? flippedOffsetsX16[index] & 0xffff : flippedOffsetsByte[index] & 0xff;
    }

    public final int getHeight2(int index) {
        return 1 != 0 ? modulePosB[index] & 0xffff : modulePosBByte[index] & 0xff;
    }

    final int getOffsetX(int index) {
        return 0 != 0 ? (int) frameDeltaA[index] : (int) frameDeltaABytes[index];
    }

    final int getOffsetY(int index) {
        return 0 != 0 ? (int) frameDeltaB[index] : (int) frameDeltaBBytes[index];
    }
}

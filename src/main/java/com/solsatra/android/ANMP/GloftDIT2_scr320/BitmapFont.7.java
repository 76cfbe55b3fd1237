package com.solsatra.android.ANMP.GloftDIT2_scr320;

public class BitmapFont {

    static int savedY;
    public static int maxWidth;
    public static int maxHeight;
    public static int shiftX;
    public static int shiftY;
    private static boolean skipCharEnabled;
    private static char skipChar;
    static int rangeStart;
    static int rangeEnd;
    static int charLimit;
    static char ignoredChar;

    private BitmapFont2 font;
    private int animState;
    private int animTime;
    private int baseOffset;
    byte[] moduleData2;
    public int paletteCount;
    int currentFrame;
    private boolean charMapBuilt = false;
    private boolean countEnabled = false;
    private int glyphStepY = 0;

    boolean underline = false;
    boolean bold = false;

    byte[] charMap = BitmapFont.emptyBytes;
    private int fontScale = -1;

    void drawString(GameGraphics graphics, String text, char[] chars, int x, int y, int anchor, boolean restorePalette, boolean forceMeasure) {
        GameUtils.beginNamedEvent("DrawString");
        if (text != null || chars != null) {
            int screenY;
            if (true) {
                if (false && fontScale >= 0) {
                    screenY = (baseOffset * fontScale >> 8) + y;
                } else {
                    screenY = baseOffset + y;
                    if (false && countEnabled) {
                        x -= getModuleAttrA(0, 0);
                    }
                }
            } else {
                if (false && (!false || !true)) {
                    GameUtils.checkCondition(false,
                            "DrawString. Configuration flags sprite_useOperationRecord and sprite_useOperationRect must be enabled when using sprite_fontUseOneFramePerLetter");
                }
                if (false) {
                    screenY = y - moduleData2[2];
                } else {
                    screenY = y - getFlagsB(0);
                }
            }
            boolean isString = text != null;
            if (forceMeasure) {
                measureText(text, chars);
            }
            if ((anchor & 0x2b) != 0) {
                if (!forceMeasure) {
                    measureText(text, chars);
                }
                if (false && true && countEnabled || false && true && glyphStepY != 0) {
                    if ((anchor & 8) != 0) {
                        x -= shiftX;
                        screenY += shiftY;
                    } else if ((anchor & 1) != 0) {
                        x -= shiftX >> 1;
                        screenY += shiftY >> 1;
                    }
                    if ((anchor & 0x20) != 0) {
                        x -= maxWidth - shiftX;
                        screenY -= maxHeight - Math.abs(shiftY);
                    } else if ((anchor & 2) != 0) {
                        x -= (maxWidth - shiftX) >> 1;
                        screenY -= (maxHeight - Math.abs(shiftY)) >> 1;
                    }
                } else {
                    if ((anchor & 8) != 0) {
                        x -= maxWidth;
                    } else if ((anchor & 1) != 0) {
                        x -= maxWidth >> 1;
                    }
                    if ((anchor & 0x20) != 0) {
                        screenY -= maxHeight;
                    } else if ((anchor & 2) != 0) {
                        screenY -= maxHeight >> 1;
                    }
                }
            }
            if (restorePalette) {
                savedY = currentFrame;
            }
            int index = rangeStart >= 0 ? rangeStart : 0;
            int length;
            if (isString) {
                length = rangeEnd >= 0 ? rangeEnd : text.length();
            } else {
                length = rangeEnd >= 0 ? rangeEnd : chars.length;
            }
            int end = charLimit >= 0 && length > charLimit ? charLimit : length;
            int penY = screenY;
            int lineX = x;
            for (; index < end; index++) {
                char ch = isString ? text.charAt(index) : chars[index];
                if (true && ch == '\\') {
                    // escape: '_' toggles underline, '^' toggles bold, a digit selects a palette
                    index++;
                    if (!false) {
                        char code = isString ? text.charAt(index) : chars[index];
                        if (code == '_') {
                            if (!false) {
                                underline = !underline;
                            }
                        } else if (code == '^') {
                            if (!false) {
                                bold = !bold;
                            }
                        } else {
                            setCurrentPalette((code & 0xff) - 48);
                        }
                    }
                } else if ((false || !charMapBuilt || ch != ignoredChar) && (!false || ch != ignoredChar)) {
                    int charWidth;
                    if (ch > ' ') {
                        if (false && skipCharEnabled && ch == skipChar) {
                            continue;
                        }
                        if (true) {
                            charWidth = mapChar(ch);
                        } else {
                            if (false && charMap == null) {
                                GameUtils.logText("ERROR: _pMapChar is null !!!");
                            }
                            charWidth = charMap[ch] & 0xff;
                        }
                    } else {
                        if (ch == ' ') {
                            if (underline) {
                                if (true) {
                                    if (true && charMapBuilt) {
                                        int underlineX = ((getScaledLineHeight() - getCharWidth2(95)) >> 1) + x;
                                        font.drawGlyph(graphics, '_', underlineX, penY);
                                    } else {
                                        int underscore = mapChar(95);
                                        paintFrame(graphics, underscore, x + ((getScaledLineHeight() - getCharWidth2(underscore)) >> 1), penY, 0, 0, 0);
                                    }
                                } else if (false) {
                                    int underscore = charMap[95] & 0xff;
                                    int underlineX = x + ((getScaledLineHeight() - getCharWidth2(underscore)) >> 1);
                                    if (true && charMapBuilt) {
                                        font.drawGlyph(graphics, '_', underlineX, penY);
                                    } else {
                                        paintFrame(graphics, underscore, underlineX, penY, 0, 0, 0);
                                    }
                                } else {
                                    int underscore = charMap[95] & 0xff;
                                    if (true && charMapBuilt) {
                                        int underlineX = ((getScaledLineHeight() - getCharWidth2(95)) >> 1) + x;
                                        font.drawGlyph(graphics, '_', underlineX, penY);
                                    } else {
                                        paintModule(graphics, 0, underscore, x + ((getScaledLineHeight() - getCharWidth2(underscore)) >> 1), penY, 0, 0, 0);
                                    }
                                }
                            }
                            x = getScaledLineHeight() + x;
                            if (false && countEnabled) {
                                penY = getCharHeight(mapChar(ch)) + penY;
                                continue;
                            }
                            if (false && glyphStepY != 0) {
                                penY = glyphStepY + penY;
                            }
                            continue;
                        }
                        if (ch == '\n') {
                            if (false && countEnabled || false && glyphStepY != 0) {
                                if (false && countEnabled) {
                                    x = getSpan() + lineX;
                                } else {
                                    x = lineX;
                                }
                                screenY = getScaledUnit() + screenY + getScaledWidth();
                                penY = screenY;
                                lineX = x;
                                continue;
                            }
                            penY = getScaledUnit() + getScaledWidth() + penY;
                            x = lineX;
                            continue;
                        }
                        if (ch == '\u0001') {
                            // next char selects a palette, 0xff restores the saved one
                            index++;
                            char code = isString ? text.charAt(index) : chars[index];
                            if (code < paletteCount) {
                                setCurrentPalette(code);
                            }
                            if (code == '\u00ff') {
                                currentFrame = savedY;
                            }
                            continue;
                        }
                        if (ch != '\u0002') {
                            continue;
                        }
                        // next char is a raw glyph index
                        index++;
                        charWidth = isString ? (int) text.charAt(index) : (int) chars[index];
                    }
                    if ((false || !charMapBuilt) && false) {
                        if (true) {
                            if (charWidth > getModuleDataSize()) {
                                GameUtils.logText(new StringBuffer().append("Character not available: c = ").append(charWidth).toString());
                                charWidth = 0;
                            }
                        } else if (charWidth >= getModuleCount(0)) {
                            GameUtils.logText(new StringBuffer().append("Character not available: c = ").append(charWidth).toString());
                            charWidth = 0;
                        }
                    }
                    if (true) {
                        if (true && charMapBuilt) {
                            font.drawGlyph(graphics, isString ? text.charAt(index) : chars[index], x, penY);
                        } else {
                            paintFrame(graphics, charWidth, x, penY, 0, 0, 0);
                        }
                        if (underline) {
                            if (true && charMapBuilt) {
                                int underlineX = ((getCharWidth2(isString ? (int) text.charAt(index) : (int) chars[index]) - getCharWidth2(95)) >> 1) + x;
                                font.drawGlyph(graphics, '_', underlineX, penY);
                            } else {
                                int underscore = mapChar(95);
                                paintFrame(graphics, underscore, x + ((getCharWidth2(charWidth) - getCharWidth2(underscore)) >> 1), penY, 0, 0, 0);
                            }
                        }
                        if (bold) {
                            x++;
                            if (true && charMapBuilt) {
                                font.drawGlyph(graphics, isString ? text.charAt(index) : chars[index], x, penY);
                            } else {
                                paintFrame(graphics, charWidth, x, penY, 0, 0, 0);
                            }
                        }
                        if (true && charMapBuilt) {
                            x += getCharWidth2(isString ? (int) text.charAt(index) : (int) chars[index]) + getScaledOriginX();
                        } else {
                            x += getCharWidth2(charWidth) + getScaledOriginX();
                        }
                        if (false && countEnabled) {
                            penY = getCharHeight(charWidth) + penY;
                        } else if (false && glyphStepY != 0) {
                            penY = glyphStepY + penY;
                        }
                    } else if (false) {
                        if (underline && false) {
                            if (true && charMapBuilt) {
                                int underlineX = ((getScaledLineHeight() - getCharWidth2(95)) >> 1) + x;
                                font.drawGlyph(graphics, '_', underlineX, penY);
                            } else {
                                int underscore = charMap[95] & 0xff;
                                paintFrame(graphics, underscore, x + ((getScaledLineHeight() - getCharWidth2(underscore)) >> 1), penY, 0, 0, 0);
                            }
                        }
                        if (true && charMapBuilt) {
                            font.drawGlyph(graphics, isString ? text.charAt(index) : chars[index], x, penY);
                            x = getCharWidth2(isString ? (int) text.charAt(index) : (int) chars[index]) + getScaledOriginX() + x;
                        } else {
                            paintFrame(graphics, charWidth, x, penY, 0, 0, 0);
                            x = getCharWidth2(charWidth) + x + getScaledOriginX();
                        }
                    } else {
                        if (underline) {
                            int underscore = charMap[95] & 0xff;
                            if (true && charMapBuilt) {
                                int underlineX = ((getCharWidth2(charWidth) - getCharWidth2(isString ? (int) text.charAt(index) : (int) chars[index])) >> 1) + x;
                                font.drawGlyph(graphics, '_', underlineX, penY);
                            } else {
                                paintModule(graphics, 0, underscore, x + ((getCharWidth2(charWidth) - getCharWidth2(underscore)) >> 1), penY, 0, 0, 0);
                            }
                        }
                        if (true && charMapBuilt) {
                            font.drawGlyph(graphics, isString ? text.charAt(index) : chars[index], x, penY);
                        } else {
                            paintModule(graphics, 0, charWidth, x, penY, 0, 0, 0);
                        }
                        if (true && charMapBuilt) {
                            x = getCharWidth2(isString ? (int) text.charAt(index) : (int) chars[index]) + getScaledOriginX() + x;
                        } else {
                            x = getCharWidth2(charWidth) + getScaledOriginX() + x;
                        }
                    }
                }
            }
            if (restorePalette) {
                currentFrame = savedY;
            }
            GameUtils.endEvent();
        }
    }

    public void drawLines(GameGraphics graphics, String text, short[] lines, int x, int y, int firstLine, int lineCount, int anchor, int charCount) {
        short totalLines = lines[0];
        int scaledWidth = getScaledWidth();
        if (lineCount == -1) {
            lineCount = totalLines;
        }
        if (firstLine + lineCount > totalLines) {
            lineCount = totalLines - firstLine;
        }
        int lineStep = getScaledUnit() + scaledWidth;
        int startY = (anchor & 0x20) != 0 ? y - (lineCount - 1) * lineStep
                : (anchor & 2) != 0 ? y - ((lineCount - 1) * lineStep >> 1) : y;
        savedY = currentFrame;
        boolean savedBold = this.bold;
        boolean savedUnderline = this.underline;
        if (charCount >= 0) {
            charLimit = firstLine > 0 ? indexShort(lines, firstLine - 1) : 0;
            charLimit += charCount;
        }
        int clipY = GameUtils.getClipY(graphics);
        int clipBottom = GameUtils.getClipHeight(graphics) + clipY;
        int minY = clipY - lineStep;
        int maxY = clipBottom + lineStep;
        int line = 0;
        for (; firstLine < totalLines && line <= lineCount - 1; firstLine++, line++) {
            rangeStart = firstLine > 0 ? indexShort(lines, firstLine - 1) : 0;
            rangeEnd = indexShort(lines, firstLine);
            if (rangeStart < text.length() && text.charAt(rangeStart) == '\n') {
                rangeStart++;
            }
            int lineY = line * lineStep + startY;
            if (lineY >= minY) {
                if (lineY > maxY) {
                    break;
                }
                if (true && charMapBuilt) {
                    if (lineY < animState) {
                        continue;
                    }
                    if (lineY > animTime) {
                        break;
                    }
                }
                int lineX;
                if ((anchor & 0x2b) != 0) {
                    if (false && fontScale >= 0) {
                        if ((anchor & 8) != 0) {
                            lineX = x - (getTableValue(lines, firstLine) * fontScale >> 8);
                        } else if ((anchor & 1) != 0) {
                            lineX = x - (getTableValue(lines, firstLine) * fontScale >> 9);
                        } else {
                            lineX = x;
                        }
                    } else if ((anchor & 8) != 0) {
                        lineX = x - getTableValue(lines, firstLine);
                    } else if ((anchor & 1) != 0) {
                        lineX = x - (getTableValue(lines, firstLine) >> 1);
                    } else {
                        lineX = x;
                    }
                    if (false && countEnabled) {
                        if ((anchor & 8) != 0) {
                            lineY -= readFrameSlot(lines, firstLine);
                        } else if ((anchor & 1) != 0) {
                            lineY -= readFrameSlot(lines, firstLine) >> 1;
                        }
                    }
                    if ((anchor & 0x20) != 0) {
                        if (true) {
                            lineY -= getScaledWidth();
                        } else if (true && charMapBuilt) {
                            lineY -= getScaledWidth();
                        } else {
                            lineY -= getCharLimit(1);
                        }
                    } else if ((anchor & 2) != 0) {
                        if (true) {
                            lineY -= getScaledWidth() >> 1;
                        } else if (true && charMapBuilt) {
                            lineY -= getScaledWidth() >> 1;
                        } else {
                            lineY -= getCharLimit(1) >> 1;
                        }
                    }
                } else {
                    lineX = x;
                }
                if (true) {
                    // per-line style: bit 12 bold, bit 13 underline, low bits palette
                    int style = readShortField(lines, firstLine);
                    this.bold = (style & 0x1000) != 0;
                    this.underline = (style & 0x2000) != 0;
                    setCurrentPalette(style & 0xfff);
                }
                drawTextAligned(graphics, text, lineX, lineY, 0, false);
            }
        }
        rangeStart = -1;
        rangeEnd = -1;
        charLimit = -1;
        currentFrame = savedY;
        if (true) {
            this.bold = savedBold;
            this.underline = savedUnderline;
        }
        if (false) {
            try {
                Thread.sleep(1);
            } catch (Exception e) {
            }
        }
    }

    void setRenderer(BitmapFont2 font) {
        charMapBuilt = true;
        this.font = font;
        computeLineHeight();
        computeWidth();
        computeUnit();
        computeOriginX();
        resetAnim();
    }

    void measureText(String text, char[] chars) {
        if (text != null || chars != null) {
            maxWidth = 0;
            if (false && true && countEnabled || false && true && glyphStepY != 0) {
                maxHeight = 0;
            } else {
                maxHeight = getScaledWidth();
            }
            if (false && countEnabled) {
                shiftX = 0;
                shiftY = 0;
            }
            boolean isString = text != null;
            int index = rangeStart >= 0 ? rangeStart : 0;
            int end = isString ? rangeEnd >= 0 ? rangeEnd : text.length() : rangeEnd >= 0 ? rangeEnd : chars.length;
            boolean boldActive = this.bold;
            int lineHeight = 0;
            int lineWidth = 0;
            int widestLine = 0;
            int lineCount = 0;
            for (; index < end; index++) {
                char ch = isString ? text.charAt(index) : chars[index];
                if (true && ch == '\\') {
                    index++;
                    if (!false && (isString ? text.charAt(index) : chars[index]) == '^' && !false) {
                        if (!boldActive) {
                            boldActive = true;
                        } else {
                            boldActive = false;
                        }
                    }
                } else {
                    int mapChar;
                    if (ch > ' ') {
                        if (false && skipCharEnabled && ch == skipChar) {
                            continue;
                        }
                        if (true) {
                            mapChar = mapChar(ch);
                        } else {
                            if (false && charMap == null) {
                                GameUtils.logText("ERROR: _pMapChar is null !!!");
                            }
                            mapChar = charMap[ch] & 0xff;
                        }
                    } else {
                        if (ch == ' ' || true && charMapBuilt && ch == ignoredChar || false && ch == ignoredChar) {
                            if (true && false || ch == ' ') {
                                lineWidth += getScaledLineHeight();
                            }
                            if (true) {
                                if (false && countEnabled) {
                                    lineHeight += Math.abs(getCharHeight(mapChar(ch)));
                                    continue;
                                }
                                if (false && glyphStepY != 0) {
                                    lineHeight += Math.abs(glyphStepY);
                                }
                            }
                            continue;
                        }
                        if (ch == ' ') {
                            lineWidth += getScaledLineHeight();
                            if (true) {
                                if (false && countEnabled) {
                                    lineHeight += Math.abs(getCharHeight(mapChar(ch)));
                                    continue;
                                }
                                if (false && glyphStepY != 0) {
                                    lineHeight += Math.abs(glyphStepY);
                                }
                            }
                            continue;
                        }
                        if (ch == '\n') {
                            if (false && true && countEnabled || false && true && glyphStepY != 0) {
                                if (lineWidth > maxWidth) {
                                    maxWidth = lineWidth;
                                    if (false && countEnabled) {
                                        widestLine = lineCount;
                                    }
                                }
                                if (lineHeight > maxHeight) {
                                    maxHeight = lineHeight;
                                }
                                lineCount++;
                                lineWidth = false && countEnabled ? getSpan() * lineCount : 0;
                                lineHeight = 0;
                                continue;
                            }
                            if (lineWidth > maxWidth) {
                                maxWidth = lineWidth;
                            }
                            lineWidth = 0;
                            maxHeight += getScaledUnit() + getScaledWidth();
                            continue;
                        }
                        if (ch == '\u0001') {
                            index++;
                            continue;
                        }
                        if (ch != '\u0002') {
                            continue;
                        }
                        index++;
                        mapChar = isString ? (int) text.charAt(index) : (int) chars[index];
                    }
                    if (true) {
                        if (true && charMapBuilt) {
                            lineWidth += getCharWidth2(isString ? (int) text.charAt(index) : (int) chars[index]) + getScaledOriginX();
                        } else {
                            if (false && mapChar > getModuleDataSize()) {
                                GameUtils.logText(new StringBuffer().append("Character not available: c = ").append(mapChar).toString());
                                mapChar = 0;
                            }
                            lineWidth += getCharWidth2(mapChar) + getScaledOriginX();
                        }
                        if (false && countEnabled) {
                            lineHeight = Math.abs(getCharHeight(mapChar)) + lineHeight;
                        } else {
                            lineHeight = Math.abs(glyphStepY) + lineHeight;
                        }
                    } else if (false) {
                        lineWidth = getCharWidth2(mapChar) + lineWidth + getScaledOriginX();
                    } else if (true && charMapBuilt) {
                        lineWidth = getCharWidth2(isString ? (int) text.charAt(index) : (int) chars[index]) + getScaledOriginX() + lineWidth;
                    } else {
                        if (false && mapChar >= getModuleCount(0)) {
                            GameUtils.logText(new StringBuffer().append("Character not available: c = ").append(mapChar).toString());
                            mapChar = 0;
                        }
                        lineWidth = getCharWidth2(mapChar) + getScaledOriginX() + lineWidth;
                    }
                    if (boldActive) {
                        lineWidth++;
                    }
                }
            }
            if (false && true && countEnabled || false && true && glyphStepY != 0) {
                if (lineWidth > maxWidth) {
                    maxWidth = lineWidth;
                    if (false && countEnabled) {
                        widestLine = lineCount;
                    }
                }
                if (lineHeight > maxHeight) {
                    maxHeight = lineHeight;
                }
                lineCount++;
            } else if (lineWidth > maxWidth) {
                maxWidth = lineWidth;
            }
            if (true) {
                // the last glyph carries no trailing spacing
                if (maxWidth > 0) {
                    maxWidth -= getScaledOriginX();
                }
                if (false && countEnabled) {
                    int linesHeight = (getScaledUnit() + getScaledWidth()) * lineCount;
                    int span = getSpan() * lineCount;
                    maxHeight += linesHeight;
                    int width = maxWidth;
                    maxWidth = (lineCount - widestLine) * getSpan() + width;
                    shiftX = maxWidth - span;
                    shiftY = maxHeight - linesHeight;
                    if (getModuleAttrB(0, 0) >= 0) {
                        shiftY = -shiftY;
                    }
                } else if (false && glyphStepY != 0) {
                    int linesHeight = (getScaledUnit() + getScaledWidth()) * lineCount;
                    maxHeight += linesHeight - Math.abs(glyphStepY);
                    shiftX = maxWidth;
                    shiftY = maxHeight - linesHeight;
                    if (glyphStepY > 0) {
                        shiftY = -shiftY;
                    }
                }
            } else if (false && maxWidth > 0) {
                maxWidth -= moduleData2[1];
            } else if (maxWidth > 0) {
                maxWidth -= getScaledOriginX();
            }
        }
    }
}

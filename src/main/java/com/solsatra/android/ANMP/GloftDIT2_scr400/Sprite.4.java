package com.solsatra.android.ANMP.GloftDIT2_scr400;

public class Sprite {

    static int frameIndex2;
    public static int frameCount;
    public static int frameWidth;
    public static int frameHeight;
    public static int frameDelay;
    private static boolean hasExtraSpace;
    private static char extraSpaceChar;
    static int indexA;
    static int endIndex;
    static int indexC;
    static char defaultSeparator;

    private BitmapFont bitmapFont;
    private int clipStart;
    private int clipEnd;
    private int baseY;
    byte[] edgeBytes;
    public int paletteCount;
    int currentPalette;
    private boolean charMapReady = false;
    private boolean hasCursorC = false;
    private int charSpacing = 0;
    boolean underline = false;
    boolean bold = false;
    byte[] charMap = Sprite.emptyBytes;
    private int scale = -1;

    void drawText(Graphics g, String s, char[] subString, int x, int y, int anchor, boolean flag, boolean recompute) {
        GfxUtil.beginProfile("DrawString");
        if (s != null || subString != null) {
            int lineY;
            if (1 != 0) {
                if (0 != 0 && scale >= 0) {
                    lineY = (baseY * scale >> 8) + y;
                } else {
                    lineY = baseY + y;
                    if (0 != 0 && hasCursorC) {
                        x -= getGlyphWidth(0, 0);
                    }
                }
            } else {
                if (0 != 0 && (0 == 0 || 1 == 0)) {
                    GfxUtil.debugAssert(false,
                            "DrawString. Configuration flags sprite_useOperationRecord and sprite_useOperationRect must be enabled when using sprite_fontUseOneFramePerLetter");
                }
                if (0 != 0) {
                    lineY = y - edgeBytes[2];
                } else {
                    lineY = y - getModuleTileYRaw(0);
                }
            }
            boolean flag4 = s != null;
            if (recompute) {
                measureText(s, subString);
            }
            if ((anchor & 0x2b) != 0) {
                if (!recompute) {
                    measureText(s, subString);
                }
                if (0 != 0 && 1 != 0 && hasCursorC || 0 != 0 && 1 != 0 && charSpacing != 0) {
                    if ((anchor & 8) != 0) {
                        x -= frameHeight;
                        lineY += frameDelay;
                    } else if ((anchor & 1) != 0) {
                        x -= frameHeight >> 1;
                        lineY += frameDelay >> 1;
                    }
                    if ((anchor & 0x20) != 0) {
                        x -= frameCount - frameHeight;
                        lineY -= frameWidth - Math.abs(frameDelay);
                    } else if ((anchor & 2) != 0) {
                        x -= frameCount - frameHeight >> 1;
                        lineY -= frameWidth - Math.abs(frameDelay) >> 1;
                    }
                } else {
                    if ((anchor & 8) != 0) {
                        x -= frameCount;
                    } else if ((anchor & 1) != 0) {
                        x -= frameCount >> 1;
                    }
                    if ((anchor & 0x20) != 0) {
                        lineY -= frameWidth;
                    } else if ((anchor & 2) != 0) {
                        lineY -= frameWidth >> 1;
                    }
                }
            }
            if (flag) {
                frameIndex2 = currentPalette;
            }
            int k = indexA >= 0 ? indexA : 0;
            int endIdx;
            if (flag4) {
                if (endIndex >= 0) {
                    endIdx = endIndex;
                } else {
                    endIdx = s.length();
                }
            } else if (endIndex >= 0) {
                endIdx = endIndex;
            } else {
                endIdx = subString.length;
            }
            int lastIdx = indexC >= 0 && endIdx > indexC ? indexC : endIdx;
            int j = lineY;
            int lineStartX = x;
            for (; k < lastIdx; k++) {
                char ch = flag4 ? s.charAt(k) : subString[k];
                // "\_" toggles underline, "\^" toggles bold, "\<digit>" selects a palette
                if (1 != 0 && ch == '\\') {
                    k++;
                    if (0 == 0) {
                        char ch2 = flag4 ? s.charAt(k) : subString[k];
                        if (ch2 == '_') {
                            if (0 == 0) {
                                underline = !underline;
                            }
                        } else if (ch2 == '^') {
                            if (0 == 0) {
                                bold = !bold;
                            }
                        } else {
                            setCurrentPalette((ch2 & 0xff) - 48);
                        }
                    }
                } else if ((1 == 0 || !charMapReady || ch != defaultSeparator) && (0 == 0 || ch != defaultSeparator)) {
                    int frame;
                    if (ch > ' ') {
                        if (1 == 0 && hasExtraSpace && ch == extraSpaceChar) {
                            continue;
                        }
                        if (1 != 0) {
                            frame = mapChar(ch);
                        } else {
                            if (0 != 0 && charMap == null) {
                                GfxUtil.debugLog("ERROR: _pMapChar is null !!!");
                            }
                            frame = charMap[ch] & 0xff;
                        }
                    } else {
                        if (ch == ' ') {
                            if (underline) {
                                if (1 != 0) {
                                    if (1 != 0 && charMapReady) {
                                        int ux = (getSpaceWidth() - getCharAdvance(95) >> 1) + x;
                                        bitmapFont.drawCharacter(g, '_', ux, j);
                                    } else {
                                        int underscore = mapChar(95);
                                        paintFrame(g, underscore, x + (getSpaceWidth() - getCharAdvance(underscore) >> 1), j, 0, 0, 0);
                                    }
                                } else if (0 != 0) {
                                    int underscore = charMap[95] & 0xff;
                                    int ux = x + (getSpaceWidth() - getCharAdvance(underscore) >> 1);
                                    if (1 != 0 && charMapReady) {
                                        bitmapFont.drawCharacter(g, '_', ux, j);
                                    } else {
                                        paintFrame(g, underscore, ux, j, 0, 0, 0);
                                    }
                                } else {
                                    int underscore = charMap[95] & 0xff;
                                    if (1 != 0 && charMapReady) {
                                        int ux = (getSpaceWidth() - getCharAdvance(95) >> 1) + x;
                                        bitmapFont.drawCharacter(g, '_', ux, j);
                                    } else {
                                        paintModule(g, 0, underscore, x + (getSpaceWidth() - getCharAdvance(underscore) >> 1), j, 0, 0, 0);
                                    }
                                }
                            }
                            x = getSpaceWidth() + x;
                            if (0 != 0 && hasCursorC) {
                                j = getCharWidth(mapChar(ch)) + j;
                                continue;
                            }
                            if (0 != 0 && charSpacing != 0) {
                                j = charSpacing + j;
                            }
                            continue;
                        }
                        if (ch == '\n') {
                            if (0 != 0 && hasCursorC || 0 != 0 && charSpacing != 0) {
                                if (0 != 0 && hasCursorC) {
                                    x = getRangeSpan() + lineStartX;
                                } else {
                                    x = lineStartX;
                                }
                                lineY = scaledHeight() + lineY + scaledWidth();
                                j = lineY;
                                lineStartX = x;
                                continue;
                            }
                            j = scaledHeight() + scaledWidth() + j;
                            x = lineStartX;
                            continue;
                        }
                        // '\u0001' is followed by a palette index; 0xff restores the saved palette
                        if (ch == '\u0001') {
                            k++;
                            char ch2 = flag4 ? s.charAt(k) : subString[k];
                            if (ch2 < paletteCount) {
                                setCurrentPalette(ch2);
                            }
                            if (ch2 == '\u00ff') {
                                currentPalette = frameIndex2;
                            }
                            continue;
                        }
                        if (ch != '\u0002') {
                            continue;
                        }
                        // '\u0002' is followed by a raw frame index
                        k++;
                        frame = flag4 ? s.charAt(k) : subString[k];
                    }
                    if ((1 == 0 || !charMapReady) && 0 != 0) {
                        if (1 != 0) {
                            if (frame > getModuleByteCount()) {
                                GfxUtil.debugLog(new StringBuffer().append("Character not available: c = ").append(frame).toString());
                                frame = 0;
                            }
                        } else if (frame >= getFrameModuleCount(0)) {
                            GfxUtil.debugLog(new StringBuffer().append("Character not available: c = ").append(frame).toString());
                            frame = 0;
                        }
                    }
                    if (1 != 0) {
                        if (1 != 0 && charMapReady) {
                            bitmapFont.drawCharacter(g, flag4 ? s.charAt(k) : subString[k], x, j);
                        } else {
                            paintFrame(g, frame, x, j, 0, 0, 0);
                        }
                        if (underline) {
                            if (1 != 0 && charMapReady) {
                                int ux = (getCharAdvance(flag4 ? s.charAt(k) : subString[k]) - getCharAdvance(95) >> 1) + x;
                                bitmapFont.drawCharacter(g, '_', ux, j);
                            } else {
                                int underscore = mapChar(95);
                                paintFrame(g, underscore, x + (getCharAdvance(frame) - getCharAdvance(underscore) >> 1), j, 0, 0, 0);
                            }
                        }
                        if (bold) {
                            // bold is drawn as a second copy one pixel to the right
                            x++;
                            if (1 != 0 && charMapReady) {
                                bitmapFont.drawCharacter(g, flag4 ? s.charAt(k) : subString[k], x, j);
                            } else {
                                paintFrame(g, frame, x, j, 0, 0, 0);
                            }
                        }
                        if (1 != 0 && charMapReady) {
                            x += getCharAdvance(flag4 ? s.charAt(k) : subString[k]) + scaledOriginX();
                        } else {
                            x += getCharAdvance(frame) + scaledOriginX();
                        }
                        if (0 != 0 && hasCursorC) {
                            j = getCharWidth(frame) + j;
                        } else if (0 != 0 && charSpacing != 0) {
                            j = charSpacing + j;
                        }
                    } else if (0 != 0) {
                        if (underline && 0 != 0) {
                            if (1 != 0 && charMapReady) {
                                int ux = (getSpaceWidth() - getCharAdvance(95) >> 1) + x;
                                bitmapFont.drawCharacter(g, '_', ux, j);
                            } else {
                                int underscore = charMap[95] & 0xff;
                                paintFrame(g, underscore, x + (getSpaceWidth() - getCharAdvance(underscore) >> 1), j, 0, 0, 0);
                            }
                        }
                        if (1 != 0 && charMapReady) {
                            bitmapFont.drawCharacter(g, flag4 ? s.charAt(k) : subString[k], x, j);
                            x = getCharAdvance(flag4 ? s.charAt(k) : subString[k]) + scaledOriginX() + x;
                        } else {
                            paintFrame(g, frame, x, j, 0, 0, 0);
                            x = getCharAdvance(frame) + x + scaledOriginX();
                        }
                    } else {
                        if (underline) {
                            int underscore = charMap[95] & 0xff;
                            if (1 != 0 && charMapReady) {
                                int ux = (getCharAdvance(frame) - getCharAdvance(flag4 ? s.charAt(k) : subString[k]) >> 1) + x;
                                bitmapFont.drawCharacter(g, '_', ux, j);
                            } else {
                                paintModule(g, 0, underscore, x + (getCharAdvance(frame) - getCharAdvance(underscore) >> 1), j, 0, 0, 0);
                            }
                        }
                        if (1 != 0 && charMapReady) {
                            bitmapFont.drawCharacter(g, flag4 ? s.charAt(k) : subString[k], x, j);
                        } else {
                            paintModule(g, 0, frame, x, j, 0, 0, 0);
                        }
                        if (1 != 0 && charMapReady) {
                            x = getCharAdvance(flag4 ? s.charAt(k) : subString[k]) + scaledOriginX() + x;
                        } else {
                            x = getCharAdvance(frame) + scaledOriginX() + x;
                        }
                    }
                }
            }
            if (flag) {
                currentPalette = frameIndex2;
            }
            GfxUtil.endProfile();
        }
    }

    // Draws a wrapped string; lineInfo[0] holds the number of lines, the following entries
    // describe each line (end index, width, style bits).
    public void drawLines(Graphics g, String s, short[] lineInfo, int x, int y, int firstLine, int lineCount, int anchor, int extraChars) {
        short numLines = lineInfo[0];
        int lineSpacing = scaledWidth();
        if (lineCount == -1) {
            lineCount = numLines;
        }
        if (firstLine + lineCount > numLines) {
            lineCount = numLines - firstLine;
        }
        int lineStep = scaledHeight() + lineSpacing;
        int startY = (anchor & 0x20) != 0 ? y - (lineCount - 1) * lineStep : (anchor & 2) != 0 ? y - ((lineCount - 1) * lineStep >> 1) : y;
        frameIndex2 = currentPalette;
        boolean actBold = this.bold;
        boolean actUnderline = this.underline;
        if (extraChars >= 0) {
            indexC = firstLine > 0 ? getLineEnd(lineInfo, firstLine - 1) : 0;
            indexC += extraChars;
        }
        int clipY = GfxUtil.getClipY(g);
        int clipBottomY = GfxUtil.getClipHeight(g) + clipY;
        int firstVisibleY = clipY - lineStep;
        int lastVisibleY = clipBottomY + lineStep;
        int line = 0;
        for (; firstLine < numLines && line <= lineCount - 1; firstLine++, line++) {
            indexA = firstLine > 0 ? getLineEnd(lineInfo, firstLine - 1) : 0;
            endIndex = getLineEnd(lineInfo, firstLine);
            if (indexA < s.length() && s.charAt(indexA) == '\n') {
                indexA++;
            }
            int lineY = line * lineStep + startY;
            if (lineY >= firstVisibleY) {
                if (lineY > lastVisibleY) {
                    break;
                }
                if (1 != 0 && charMapReady) {
                    if (lineY < clipStart) {
                        continue;
                    }
                    if (lineY > clipEnd) {
                        break;
                    }
                }
                int lineX;
                if ((anchor & 0x2b) != 0) {
                    if (0 != 0 && scale >= 0) {
                        if ((anchor & 8) != 0) {
                            lineX = x - (getFrameValue(lineInfo, firstLine) * scale >> 8);
                        } else if ((anchor & 1) != 0) {
                            lineX = x - (getFrameValue(lineInfo, firstLine) * scale >> 9);
                        } else {
                            lineX = x;
                        }
                    } else if ((anchor & 8) != 0) {
                        lineX = x - getFrameValue(lineInfo, firstLine);
                    } else if ((anchor & 1) != 0) {
                        lineX = x - (getFrameValue(lineInfo, firstLine) >> 1);
                    } else {
                        lineX = x;
                    }
                    if (0 != 0 && hasCursorC) {
                        if ((anchor & 8) != 0) {
                            lineY -= readStride(lineInfo, firstLine);
                        } else if ((anchor & 1) != 0) {
                            lineY -= readStride(lineInfo, firstLine) >> 1;
                        }
                    }
                    if ((anchor & 0x20) != 0) {
                        if (1 != 0) {
                            lineY -= scaledWidth();
                        } else if (1 != 0 && charMapReady) {
                            lineY -= scaledWidth();
                        } else {
                            lineY -= getGlyphY(1);
                        }
                    } else if ((anchor & 2) != 0) {
                        if (1 != 0) {
                            lineY -= scaledWidth() >> 1;
                        } else if (1 != 0 && charMapReady) {
                            lineY -= scaledWidth() >> 1;
                        } else {
                            lineY -= getGlyphY(1) >> 1;
                        }
                    }
                } else {
                    lineX = x;
                }
                if (1 != 0) {
                    // low 12 bits: palette, 0x1000: bold, 0x2000: underline
                    int style = getFrameValue2(lineInfo, firstLine);
                    this.bold = (style & 0x1000) != 0;
                    this.underline = (style & 0x2000) != 0;
                    setCurrentPalette(style & 0xfff);
                }
                paintString(g, s, lineX, lineY, 0, false);
            }
        }
        indexA = -1;
        endIndex = -1;
        indexC = -1;
        currentPalette = frameIndex2;
        if (1 != 0) {
            this.bold = actBold;
            this.underline = actUnderline;
        }
        if (0 != 0) {
            try {
                Thread.sleep(1);
            } catch (Exception e) {}
        }
    }

    void setBitmapFont(BitmapFont bitmapFont) {
        charMapReady = true;
        this.bitmapFont = bitmapFont;
        computeOriginX();
        computeHeight();
        computeWidth();
        computeOriginY();
        computeBaseline();
    }

    // Computes the size of the text into frameCount (width) and frameWidth (height).
    void measureText(String s, char[] subString) {
        if (s != null || subString != null) {
            Sprite.frameCount = 0;
            if (0 != 0 && 1 != 0 && hasCursorC || 0 != 0 && 1 != 0 && charSpacing != 0) {
                frameWidth = 0;
            } else {
                frameWidth = scaledWidth();
            }
            if (0 != 0 && hasCursorC) {
                frameHeight = 0;
                frameDelay = 0;
            }
            boolean useInitialString = s != null;
            int k = indexA >= 0 ? indexA : 0;
            int finalLength = useInitialString ? endIndex >= 0 ? endIndex : s.length() : endIndex >= 0 ? endIndex : subString.length;
            boolean isBold = this.bold;
            int lineAdvance = 0;
            int partialLength = 0;
            int shift = 0;
            int lines = 0;
            for (; k < finalLength; k++) {
                char ch = useInitialString ? s.charAt(k) : subString[k];
                if (1 != 0 && ch == '\\') {
                    k++;
                    if (0 == 0 && (useInitialString ? s.charAt(k) : subString[k]) == '^' && 0 == 0) {
                        if (!isBold) {
                            isBold = true;
                        } else {
                            isBold = false;
                        }
                    }
                } else {
                    int frame;
                    if (ch > ' ') {
                        if (1 == 0 && hasExtraSpace && ch == extraSpaceChar) {
                            continue;
                        }
                        if (1 != 0) {
                            frame = mapChar(ch);
                        } else {
                            if (0 != 0 && charMap == null) {
                                GfxUtil.debugLog("ERROR: _pMapChar is null !!!");
                            }
                            frame = charMap[ch] & 0xff;
                        }
                    } else {
                        if (ch == ' ' || 1 != 0 && charMapReady && ch == defaultSeparator || 0 != 0 && ch == defaultSeparator) {
                            if (0 == 0 && 1 == 0 || ch == ' ') {
                                partialLength += getSpaceWidth();
                            }
                            if (1 != 0) {
                                if (0 != 0 && hasCursorC) {
                                    lineAdvance += Math.abs(getCharWidth(mapChar(ch)));
                                    continue;
                                }
                                if (0 != 0 && charSpacing != 0) {
                                    lineAdvance += Math.abs(charSpacing);
                                }
                            }
                            continue;
                        }
                        if (ch == ' ') {
                            partialLength += getSpaceWidth();
                            if (1 != 0) {
                                if (0 != 0 && hasCursorC) {
                                    lineAdvance += Math.abs(getCharWidth(mapChar(ch)));
                                    continue;
                                }
                                if (0 != 0 && charSpacing != 0) {
                                    lineAdvance += Math.abs(charSpacing);
                                }
                            }
                            continue;
                        }
                        if (ch == '\n') {
                            if (0 != 0 && 1 != 0 && hasCursorC || 0 != 0 && 1 != 0 && charSpacing != 0) {
                                if (partialLength > Sprite.frameCount) {
                                    Sprite.frameCount = partialLength;
                                    if (0 != 0 && hasCursorC) {
                                        shift = lines;
                                    }
                                }
                                if (lineAdvance > frameWidth) {
                                    frameWidth = lineAdvance;
                                }
                                lines++;
                                partialLength = 0 != 0 && hasCursorC ? getRangeSpan() * lines : 0;
                                lineAdvance = 0;
                                continue;
                            }
                            if (partialLength > Sprite.frameCount) {
                                Sprite.frameCount = partialLength;
                            }
                            partialLength = 0;
                            frameWidth += scaledHeight() + scaledWidth();
                            continue;
                        }
                        if (ch == '\u0001') {
                            k++;
                            continue;
                        }
                        if (ch != '\u0002') {
                            continue;
                        }
                        k++;
                        frame = useInitialString ? s.charAt(k) : subString[k];
                    }
                    if (1 != 0) {
                        if (1 != 0 && charMapReady) {
                            partialLength += getCharAdvance(useInitialString ? s.charAt(k) : subString[k]) + scaledOriginX();
                        } else {
                            if (0 != 0 && frame > getModuleByteCount()) {
                                GfxUtil.debugLog(new StringBuffer().append("Character not available: c = ").append(frame).toString());
                                frame = 0;
                            }
                            partialLength += getCharAdvance(frame) + scaledOriginX();
                        }
                        if (0 != 0 && hasCursorC) {
                            lineAdvance = Math.abs(getCharWidth(frame)) + lineAdvance;
                        } else {
                            lineAdvance = Math.abs(charSpacing) + lineAdvance;
                        }
                    } else if (0 != 0) {
                        partialLength = getCharAdvance(frame) + partialLength + scaledOriginX();
                    } else if (1 != 0 && charMapReady) {
                        partialLength = getCharAdvance(useInitialString ? s.charAt(k) : subString[k]) + scaledOriginX() + partialLength;
                    } else {
                        if (0 != 0 && frame >= getFrameModuleCount(0)) {
                            GfxUtil.debugLog(new StringBuffer().append("Character not available: c = ").append(frame).toString());
                            frame = 0;
                        }
                        partialLength = getCharAdvance(frame) + scaledOriginX() + partialLength;
                    }
                    if (isBold) {
                        partialLength++;
                    }
                }
            }
            if (0 != 0 && 1 != 0 && hasCursorC || 0 != 0 && 1 != 0 && charSpacing != 0) {
                if (partialLength > Sprite.frameCount) {
                    Sprite.frameCount = partialLength;
                    if (0 != 0 && hasCursorC) {
                        shift = lines;
                    }
                }
                if (lineAdvance > frameWidth) {
                    frameWidth = lineAdvance;
                }
                lines++;
            } else if (partialLength > Sprite.frameCount) {
                Sprite.frameCount = partialLength;
            }
            if (1 != 0) {
                // the spacing after the last character is not part of the width
                if (Sprite.frameCount > 0) {
                    Sprite.frameCount -= scaledOriginX();
                }
                if (0 != 0 && hasCursorC) {
                    int myBottom = (scaledHeight() + scaledWidth()) * lines;
                    int myHeight = getRangeSpan() * lines;
                    frameWidth += myBottom;
                    int width = Sprite.frameCount;
                    Sprite.frameCount = (lines - shift) * getRangeSpan() + width;
                    frameHeight = Sprite.frameCount - myHeight;
                    frameDelay = frameWidth - myBottom;
                    if (getModuleTileY(0, 0) >= 0) {
                        frameDelay = -frameDelay;
                    }
                } else if (0 != 0 && charSpacing != 0) {
                    int myBottom = (scaledHeight() + scaledWidth()) * lines;
                    frameWidth += myBottom - Math.abs(charSpacing);
                    frameHeight = Sprite.frameCount;
                    frameDelay = frameWidth - myBottom;
                    if (charSpacing > 0) {
                        frameDelay = -frameDelay;
                    }
                }
            } else if (0 != 0 && Sprite.frameCount > 0) {
                Sprite.frameCount -= edgeBytes[1];
            } else if (Sprite.frameCount > 0) {
                Sprite.frameCount -= scaledOriginX();
            }
        }
    }
}

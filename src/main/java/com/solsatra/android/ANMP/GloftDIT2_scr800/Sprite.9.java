package com.solsatra.android.ANMP.GloftDIT2_scr800;

// Sprite font text: drawing single strings, drawing pre-split lines and measuring strings.
public class Sprite
{
    static int defaultColor;
    public static int frameCount;
    public static int frameIndex;
    public static int alignBoundX;
    public static int alignBoundY;
    public static int scaleDivY;
    private static boolean hasSkipChar;
    private static char skipChar;
    static int indexA;
    static int indexB;
    static int indexC;
    static char delimiterChar;
    private BitmapFont bitmapFont;
    private int clipTop;
    private int clipBottom;
    short[] moduleHeights;
    byte[] moduleHeightsBytes;
    private int baseOffset;
    public int paletteCount;
    int currentPalette;
    byte[] charModuleBytes;
    private boolean charMapSet = false;
    private boolean cacheEnabled = false;
    private int letterSpacing = 0;
    boolean isFlipped = false;
    boolean boldFlag = false;
    byte[] charMap = Sprite.defaultBytes;
    private int scale = -1;
    
    void drawString(final Canvas2 graphics, String text, char[] charArray, int x, int y, final int anchor, final boolean restorePalette, final boolean alwaysMeasure) {
        Debug.profileBegin("DrawString");
        if (text == null && charArray == null) {
            return;
        }
        if (true) {
            if (false && this.scale >= 0) {
                y = (this.baseOffset * this.scale >> 8) + y;
            }
            else {
                y += this.baseOffset;
                if (false && this.cacheEnabled) {
                    x -= this.getFrameOffsetX(0, 0);
                }
            }
        }
        else {
            if (false) {
                Debug.assertTrue(false, "DrawString. Configuration flags sprite_useOperationRecord and sprite_useOperationRect must be enabled when using sprite_fontUseOneFramePerLetter");
            }
            if (false) {
                y -= this.charModuleBytes[2];
            }
            else {
                y -= this.getTopBearing(0);
            }
        }
        final boolean fromString = text != null;
        if (alwaysMeasure) {
            this.measureString(text, charArray);
        }
        if ((anchor & 0x2B) != 0x0) {
            if (!alwaysMeasure) {
                this.measureString(text, charArray);
            }
            if ((false && true && this.cacheEnabled) || (false && true && this.letterSpacing != 0)) {
                if ((anchor & 0x8) != 0x0) {
                    x -= Sprite.alignBoundX;
                    y += Sprite.alignBoundY;
                }
                else if ((anchor & 0x1) != 0x0) {
                    x -= Sprite.alignBoundX >> 1;
                    y += Sprite.alignBoundY >> 1;
                }
                if ((anchor & 0x20) != 0x0) {
                    x -= Sprite.frameCount - Sprite.alignBoundX;
                    y -= Sprite.frameIndex - Math.abs(Sprite.alignBoundY);
                }
                else if ((anchor & 0x2) != 0x0) {
                    x -= Sprite.frameCount - Sprite.alignBoundX >> 1;
                    y -= Sprite.frameIndex - Math.abs(Sprite.alignBoundY) >> 1;
                }
            }
            else {
                if ((anchor & 0x8) != 0x0) {
                    x -= Sprite.frameCount;
                }
                else if ((anchor & 0x1) != 0x0) {
                    x -= Sprite.frameCount >> 1;
                }
                if ((anchor & 0x20) != 0x0) {
                    y -= Sprite.frameIndex;
                }
                else if ((anchor & 0x2) != 0x0) {
                    y -= Sprite.frameIndex >> 1;
                }
            }
        }
        if (restorePalette) {
            Sprite.defaultColor = this.currentPalette;
        }
        final int start = (Sprite.indexA >= 0) ? Sprite.indexA : 0;
        final int end = fromString ? ((Sprite.indexB >= 0) ? Sprite.indexB : text.length()) : ((Sprite.indexB >= 0) ? Sprite.indexB : charArray.length);
        final int limit = (Sprite.indexC >= 0 && end > Sprite.indexC) ? Sprite.indexC : end;
        int curY = y;
        int lineStartX = x;
        for (int index = start; index < limit; ++index) {
            final char ch;
            if (fromString) {
                ch = text.charAt(index);
            }
            else {
                ch = charArray[index];
            }
            // '\' escapes: '_' toggles underlining, '^' toggles bold, a digit selects a palette
            if (true && ch == '\\') {
                ++index;
                if (true) {
                    final char code;
                    if (fromString) {
                        code = text.charAt(index);
                    }
                    else {
                        code = charArray[index];
                    }
                    if (code == '_') {
                        if (true) {
                            this.isFlipped = !this.isFlipped;
                        }
                    }
                    else if (code == '^') {
                        if (true) {
                            this.boldFlag = !this.boldFlag;
                        }
                    }
                    else {
                        this.setPalette((code & 0xFF) - 48);
                    }
                }
            }
            else {
                if ((true && this.charMapSet && ch == Sprite.delimiterChar) || (false && ch == Sprite.delimiterChar)) {
                    continue;
                }
                int glyph;
                if (ch > ' ') {
                    if (false && Sprite.hasSkipChar && ch == Sprite.skipChar) {
                        continue;
                    }
                    if (true) {
                        glyph = this.mapChar(ch);
                    }
                    else {
                        if (false && this.charMap == null) {
                            Debug.logError("ERROR: _pMapChar is null !!!");
                        }
                        glyph = this.charMap[ch] & 0xFF;
                    }
                }
                else if (ch == ' ') {
                    if (this.isFlipped) {
                        if (true) {
                            if (true && this.charMapSet) {
                                this.bitmapFont.drawChar(graphics, '_', (this.getScaledHeight() - this.getCharWidth2(95) >> 1) + x, curY);
                            }
                            else {
                                final int underline = this.mapChar(95);
                                this.paintSubFrame(graphics, underline, x + (this.getScaledHeight() - this.getCharWidth2(underline) >> 1), curY, 0, 0, 0);
                            }
                        }
                        else if (false) {
                            final int underline = this.charMap[95] & 0xFF;
                            final int underlineX = x + (this.getScaledHeight() - this.getCharWidth2(underline) >> 1);
                            if (true && this.charMapSet) {
                                this.bitmapFont.drawChar(graphics, '_', underlineX, curY);
                            }
                            else {
                                this.paintSubFrame(graphics, underline, underlineX, curY, 0, 0, 0);
                            }
                        }
                        else {
                            final int underline = this.charMap[95] & 0xFF;
                            if (true && this.charMapSet) {
                                this.bitmapFont.drawChar(graphics, '_', (this.getScaledHeight() - this.getCharWidth2(95) >> 1) + x, curY);
                            }
                            else {
                                this.drawModule(graphics, 0, underline, x + (this.getScaledHeight() - this.getCharWidth2(underline) >> 1), curY, 0, 0, 0);
                            }
                        }
                    }
                    x += this.getScaledHeight();
                    if (false && this.cacheEnabled) {
                        curY += this.getCharSpacing(this.mapChar(ch));
                        continue;
                    }
                    if (false && this.letterSpacing != 0) {
                        curY += this.letterSpacing;
                    }
                    continue;
                }
                else if (ch == '\n') {
                    if ((false && this.cacheEnabled) || (false && this.letterSpacing != 0)) {
                        if (false && this.cacheEnabled) {
                            x = this.getEffectDelta() + lineStartX;
                        }
                        else {
                            x = lineStartX;
                        }
                        y = this.getScaledAnchorX() + y + this.getWidthScaled();
                        curY = y;
                        lineStartX = x;
                        continue;
                    }
                    curY = this.getScaledAnchorX() + this.getWidthScaled() + curY;
                    x = lineStartX;
                    continue;
                }
                else if (ch == '\u0001') {
                    // the next char selects a palette; 0xFF restores the saved one
                    ++index;
                    final char code;
                    if (fromString) {
                        code = text.charAt(index);
                    }
                    else {
                        code = charArray[index];
                    }
                    if (code < this.paletteCount) {
                        this.setPalette(code);
                    }
                    if (code == '\u00ff') {
                        this.currentPalette = Sprite.defaultColor;
                    }
                    continue;
                }
                else if (ch != '\u0002') {
                    continue;
                }
                else {
                    // the next char is a raw glyph index
                    ++index;
                    glyph = fromString ? text.charAt(index) : charArray[index];
                }
                if ((false || !this.charMapSet) && false) {
                    if (true) {
                        if (glyph > this.getCharCount()) {
                            Debug.logError("Character not available: c = " + glyph);
                            glyph = 0;
                        }
                    }
                    else if (glyph >= this.getCharWidth(0)) {
                        Debug.logError("Character not available: c = " + glyph);
                        glyph = 0;
                    }
                }
                if (true) {
                    if (true && this.charMapSet) {
                        this.bitmapFont.drawChar(graphics, fromString ? text.charAt(index) : charArray[index], x, curY);
                    }
                    else {
                        this.paintSubFrame(graphics, glyph, x, curY, 0, 0, 0);
                    }
                    if (this.isFlipped) {
                        if (true && this.charMapSet) {
                            this.bitmapFont.drawChar(graphics, '_', (this.getCharWidth2(fromString ? text.charAt(index) : charArray[index]) - this.getCharWidth2(95) >> 1) + x, curY);
                        }
                        else {
                            final int underline = this.mapChar(95);
                            this.paintSubFrame(graphics, underline, x + (this.getCharWidth2(glyph) - this.getCharWidth2(underline) >> 1), curY, 0, 0, 0);
                        }
                    }
                    if (this.boldFlag) {
                        ++x;
                        if (true && this.charMapSet) {
                            this.bitmapFont.drawChar(graphics, fromString ? text.charAt(index) : charArray[index], x, curY);
                        }
                        else {
                            this.paintSubFrame(graphics, glyph, x, curY, 0, 0, 0);
                        }
                    }
                    if (true && this.charMapSet) {
                        x += this.getCharWidth2(fromString ? text.charAt(index) : charArray[index]) + this.getScaledOffsetY();
                    }
                    else {
                        x += this.getCharWidth2(glyph) + this.getScaledOffsetY();
                    }
                    if (false && this.cacheEnabled) {
                        curY = this.getCharSpacing(glyph) + curY;
                    }
                    else if (false && this.letterSpacing != 0) {
                        curY = this.letterSpacing + curY;
                    }
                }
                else if (false) {
                    if (this.isFlipped && false) {
                        if (true && this.charMapSet) {
                            this.bitmapFont.drawChar(graphics, '_', (this.getScaledHeight() - this.getCharWidth2(95) >> 1) + x, curY);
                        }
                        else {
                            final int underline = this.charMap[95] & 0xFF;
                            this.paintSubFrame(graphics, underline, x + (this.getScaledHeight() - this.getCharWidth2(underline) >> 1), curY, 0, 0, 0);
                        }
                    }
                    if (true && this.charMapSet) {
                        this.bitmapFont.drawChar(graphics, fromString ? text.charAt(index) : charArray[index], x, curY);
                        x = this.getCharWidth2(fromString ? text.charAt(index) : charArray[index]) + this.getScaledOffsetY() + x;
                    }
                    else {
                        this.paintSubFrame(graphics, glyph, x, curY, 0, 0, 0);
                        x = this.getCharWidth2(glyph) + x + this.getScaledOffsetY();
                    }
                }
                else {
                    if (this.isFlipped) {
                        final int underline = this.charMap[95] & 0xFF;
                        if (true && this.charMapSet) {
                            this.bitmapFont.drawChar(graphics, '_', (this.getCharWidth2(glyph) - this.getCharWidth2(fromString ? text.charAt(index) : charArray[index]) >> 1) + x, curY);
                        }
                        else {
                            this.drawModule(graphics, 0, underline, x + (this.getCharWidth2(glyph) - this.getCharWidth2(underline) >> 1), curY, 0, 0, 0);
                        }
                    }
                    if (true && this.charMapSet) {
                        this.bitmapFont.drawChar(graphics, fromString ? text.charAt(index) : charArray[index], x, curY);
                    }
                    else {
                        this.drawModule(graphics, 0, glyph, x, curY, 0, 0, 0);
                    }
                    if (true && this.charMapSet) {
                        x = this.getCharWidth2(fromString ? text.charAt(index) : charArray[index]) + this.getScaledOffsetY() + x;
                    }
                    else {
                        x = this.getCharWidth2(glyph) + this.getScaledOffsetY() + x;
                    }
                }
            }
        }
        if (restorePalette) {
            this.currentPalette = Sprite.defaultColor;
        }
        Debug.profileEnd();
    }
    
    public void drawStringLines(final Canvas2 graphics, final String text, final short[] lineData, final int x, final int y, int firstLine, int lineCount, final int anchor, final int charLimit) {
        final int lineTotal = lineData[0];
        final int spacing = this.getWidthScaled();
        if (lineCount == -1) {
            lineCount = lineTotal;
        }
        if (firstLine + lineCount > lineTotal) {
            lineCount = lineTotal - firstLine;
        }
        int startY = y;
        final int lineHeight = this.getScaledAnchorX() + spacing;
        if ((anchor & 0x20) != 0x0) {
            startY = y - (lineCount - 1) * lineHeight;
        }
        else if ((anchor & 0x2) != 0x0) {
            startY = y - ((lineCount - 1) * lineHeight >> 1);
        }
        Sprite.defaultColor = this.currentPalette;
        final boolean boldFlag = this.boldFlag;
        final boolean isFlipped = this.isFlipped;
        if (charLimit >= 0) {
            Sprite.indexC = (firstLine > 0) ? readPackedKey(lineData, firstLine - 1) : 0;
            Sprite.indexC += charLimit;
        }
        final int clipY = Debug.getClipY(graphics);
        final int clipBottomY = Debug.getClipHeight(graphics) + clipY;
        final int minY = clipY - lineHeight;
        final int maxY = clipBottomY + lineHeight;
        int line = 0;
        while (firstLine < lineTotal && line <= lineCount - 1) {
            Sprite.indexA = (firstLine > 0) ? readPackedKey(lineData, firstLine - 1) : 0;
            Sprite.indexB = readPackedKey(lineData, firstLine);
            if (Sprite.indexA < text.length() && text.charAt(Sprite.indexA) == '\n') {
                ++Sprite.indexA;
            }
            int lineY = line * lineHeight + startY;
            if (lineY < minY) {
                ++firstLine;
                ++line;
            }
            else {
                if (lineY > maxY) {
                    break;
                }
                if (true && this.charMapSet) {
                    if (lineY < this.clipTop) {
                        ++firstLine;
                        ++line;
                        continue;
                    }
                    if (lineY > this.clipBottom) {
                        break;
                    }
                }
                int lineX;
                if ((anchor & 0x2B) != 0x0) {
                    if (false && this.scale >= 0) {
                        if ((anchor & 0x8) != 0x0) {
                            lineX = x - (readShortAt(lineData, firstLine) * this.scale >> 8);
                        }
                        else if ((anchor & 0x1) != 0x0) {
                            lineX = x - (readShortAt(lineData, firstLine) * this.scale >> 9);
                        }
                        else {
                            lineX = x;
                        }
                    }
                    else if ((anchor & 0x8) != 0x0) {
                        lineX = x - readShortAt(lineData, firstLine);
                    }
                    else if ((anchor & 0x1) != 0x0) {
                        lineX = x - (readShortAt(lineData, firstLine) >> 1);
                    }
                    else {
                        lineX = x;
                    }
                    if (false && this.cacheEnabled) {
                        if ((anchor & 0x8) != 0x0) {
                            lineY -= readSlot(lineData, firstLine);
                        }
                        else if ((anchor & 0x1) != 0x0) {
                            lineY -= readSlot(lineData, firstLine) >> 1;
                        }
                    }
                    if ((anchor & 0x20) != 0x0) {
                        if (true) {
                            lineY -= this.getWidthScaled();
                        }
                        else if (true && this.charMapSet) {
                            lineY -= this.getWidthScaled();
                        }
                        else {
                            lineY -= (true ? (this.moduleHeights[1] & 0xFFFF) : (this.moduleHeightsBytes[1] & 0xFF));
                        }
                    }
                    else if ((anchor & 0x2) != 0x0) {
                        if (true) {
                            lineY -= this.getWidthScaled() >> 1;
                        }
                        else if (true && this.charMapSet) {
                            lineY -= this.getWidthScaled() >> 1;
                        }
                        else {
                            lineY -= (true ? (this.moduleHeights[1] & 0xFFFF) : (this.moduleHeightsBytes[1] & 0xFF)) >> 1;
                        }
                    }
                }
                else {
                    lineX = x;
                }
                if (true) {
                    // per-line flags: bold, underline and palette
                    final int lineFlags = getShortEntry(lineData, firstLine);
                    this.boldFlag = ((lineFlags & 0x1000) != 0x0);
                    this.isFlipped = ((lineFlags & 0x2000) != 0x0);
                    this.setPalette(lineFlags & 0xFFF);
                }
                this.paintStringEx(graphics, text, lineX, lineY, 0, false);
                ++firstLine;
                ++line;
            }
        }
        Sprite.indexA = (Sprite.indexB = (Sprite.indexC = -1));
        this.currentPalette = Sprite.defaultColor;
        if (true) {
            this.boldFlag = boldFlag;
            this.isFlipped = isFlipped;
        }
        if (false) {
            try {
                Thread.sleep(1L);
            }
            catch (Exception ex) {}
        }
    }
    
    void enableGlyphRenderer(final BitmapFont bitmapFont) {
        this.charMapSet = true;
        this.bitmapFont = bitmapFont;
        this.computeHeight();
        this.computeWidth();
        this.computeAnchorX();
        this.computeOffsetY();
        this.resetFrame();
    }
    
    void measureString(final String text, final char[] charArray) {
        if (text == null && charArray == null) {
            return;
        }
        Sprite.frameCount = 0;
        if ((false && true && this.cacheEnabled) || (false && true && this.letterSpacing != 0)) {
            Sprite.frameIndex = 0;
        }
        else {
            Sprite.frameIndex = this.getWidthScaled();
        }
        if (false && this.cacheEnabled) {
            Sprite.alignBoundY = (Sprite.alignBoundX = 0);
        }
        final boolean fromString = text != null;
        final int start = (Sprite.indexA >= 0) ? Sprite.indexA : 0;
        final int end = fromString ? ((Sprite.indexB >= 0) ? Sprite.indexB : text.length()) : ((Sprite.indexB >= 0) ? Sprite.indexB : charArray.length);
        boolean boldFlag = this.boldFlag;
        int lineOffset = 0;
        int lineWidth = 0;
        int widestLine = 0;
        int lineIndex = 0;
        for (int index = start; index < end; ++index) {
            final char ch = fromString ? text.charAt(index) : charArray[index];
            if (true && ch == '\\') {
                ++index;
                if (true && (fromString ? text.charAt(index) : charArray[index]) == '^' && true) {
                    if (!boldFlag) {
                        boldFlag = true;
                    }
                    else {
                        boldFlag = false;
                    }
                }
            }
            else {
                int glyph;
                if (ch > ' ') {
                    if (false && Sprite.hasSkipChar && ch == Sprite.skipChar) {
                        continue;
                    }
                    if (true) {
                        glyph = this.mapChar(ch);
                    }
                    else {
                        if (false && this.charMap == null) {
                            Debug.logError("ERROR: _pMapChar is null !!!");
                        }
                        glyph = this.charMap[ch] & 0xFF;
                    }
                }
                else if (ch == ' ' || (true && this.charMapSet && ch == Sprite.delimiterChar) || (false && ch == Sprite.delimiterChar)) {
                    if ((true && false) || ch == ' ') {
                        lineWidth += this.getScaledHeight();
                    }
                    if (true) {
                        if (false && this.cacheEnabled) {
                            lineOffset += Math.abs(this.getCharSpacing(this.mapChar(ch)));
                            continue;
                        }
                        if (false && this.letterSpacing != 0) {
                            lineOffset += Math.abs(this.letterSpacing);
                        }
                    }
                    continue;
                }
                else if (ch == ' ') {
                    lineWidth += this.getScaledHeight();
                    if (true) {
                        if (false && this.cacheEnabled) {
                            lineOffset += Math.abs(this.getCharSpacing(this.mapChar(ch)));
                            continue;
                        }
                        if (false && this.letterSpacing != 0) {
                            lineOffset += Math.abs(this.letterSpacing);
                        }
                    }
                    continue;
                }
                else if (ch == '\n') {
                    if ((false && true && this.cacheEnabled) || (false && true && this.letterSpacing != 0)) {
                        if (lineWidth > Sprite.frameCount) {
                            Sprite.frameCount = lineWidth;
                            if (false && this.cacheEnabled) {
                                widestLine = lineIndex;
                            }
                        }
                        if (lineOffset > Sprite.frameIndex) {
                            Sprite.frameIndex = lineOffset;
                        }
                        ++lineIndex;
                        lineWidth = ((false && this.cacheEnabled) ? (this.getEffectDelta() * lineIndex) : 0);
                        lineOffset = 0;
                        continue;
                    }
                    if (lineWidth > Sprite.frameCount) {
                        Sprite.frameCount = lineWidth;
                    }
                    lineWidth = 0;
                    Sprite.frameIndex += this.getScaledAnchorX() + this.getWidthScaled();
                    continue;
                }
                else if (ch == '\u0001') {
                    ++index;
                    continue;
                }
                else if (ch != '\u0002') {
                    continue;
                }
                else {
                    ++index;
                    glyph = fromString ? text.charAt(index) : charArray[index];
                }
                if (true) {
                    if (true && this.charMapSet) {
                        lineWidth += this.getCharWidth2(fromString ? text.charAt(index) : charArray[index]) + this.getScaledOffsetY();
                    }
                    else {
                        if (false && glyph > this.getCharCount()) {
                            Debug.logError("Character not available: c = " + glyph);
                            glyph = 0;
                        }
                        lineWidth += this.getCharWidth2(glyph) + this.getScaledOffsetY();
                    }
                    if (false && this.cacheEnabled) {
                        lineOffset = Math.abs(this.getCharSpacing(glyph)) + lineOffset;
                    }
                    else {
                        lineOffset = Math.abs(this.letterSpacing) + lineOffset;
                    }
                }
                else if (false) {
                    lineWidth = this.getCharWidth2(glyph) + lineWidth + this.getScaledOffsetY();
                }
                else if (true && this.charMapSet) {
                    lineWidth = this.getCharWidth2(fromString ? text.charAt(index) : charArray[index]) + this.getScaledOffsetY() + lineWidth;
                }
                else {
                    if (false && glyph >= this.getCharWidth(0)) {
                        Debug.logError("Character not available: c = " + glyph);
                        glyph = 0;
                    }
                    lineWidth = this.getCharWidth2(glyph) + this.getScaledOffsetY() + lineWidth;
                }
                if (boldFlag) {
                    ++lineWidth;
                }
            }
        }
        if ((false && true && this.cacheEnabled) || (false && true && this.letterSpacing != 0)) {
            if (lineWidth > Sprite.frameCount) {
                Sprite.frameCount = lineWidth;
                if (false && this.cacheEnabled) {
                    widestLine = lineIndex;
                }
            }
            if (lineOffset > Sprite.frameIndex) {
                Sprite.frameIndex = lineOffset;
            }
            ++lineIndex;
        }
        else if (lineWidth > Sprite.frameCount) {
            Sprite.frameCount = lineWidth;
        }
        if (true) {
            if (Sprite.frameCount > 0) {
                Sprite.frameCount -= this.getScaledOffsetY();
            }
            if (false && this.cacheEnabled) {
                final int linesHeight = (this.getScaledAnchorX() + this.getWidthScaled()) * lineIndex;
                final int linesDelta = this.getEffectDelta() * lineIndex;
                Sprite.frameIndex += linesHeight;
                Sprite.frameCount = Sprite.frameCount + (lineIndex - widestLine) * this.getEffectDelta();
                Sprite.alignBoundX = Sprite.frameCount - linesDelta;
                Sprite.alignBoundY = Sprite.frameIndex - linesHeight;
                if (this.getFrameOffsetY(0, 0) >= 0) {
                    Sprite.alignBoundY = -Sprite.alignBoundY;
                }
            }
            else if (false && this.letterSpacing != 0) {
                final int linesHeight = (this.getScaledAnchorX() + this.getWidthScaled()) * lineIndex;
                Sprite.frameIndex += linesHeight - Math.abs(this.letterSpacing);
                Sprite.alignBoundX = Sprite.frameCount;
                Sprite.alignBoundY = Sprite.frameIndex - linesHeight;
                if (this.letterSpacing > 0) {
                    Sprite.alignBoundY = -Sprite.alignBoundY;
                }
            }
        }
        else if (false && Sprite.frameCount > 0) {
            Sprite.frameCount -= this.charModuleBytes[1];
        }
        else if (Sprite.frameCount > 0) {
            Sprite.frameCount -= this.getScaledOffsetY();
        }
    }
}

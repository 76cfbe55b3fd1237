package com.solsatra.android.ANMP.GloftDIT2_scr320;

public class GameLogic extends Debug {
    static int language;
    static int auxValue;
    static boolean musicPaused;
    static BitmapFont backgroundSprite;
    static int auxTimer;
    static int auxIndex;
    static int baseScale;
    static int emitterCount;
    public static int subState;
    static int musicCounter;
    static int currentScale;
    public static boolean flagged;
    static int boardX;
    static int boardY;
    public static int offsetValue;
    public static long timestamp;
    // Two frame buffers, one per game mode
    static ScreenBuffer mainLayer;
    static ScreenBuffer altLayer;
    static boolean initialized = false;
    public static int width = 400;
    static short[][][] Layer = (short[][][]) null;
    public static BitmapFont[] guiSprites = null;
    public static byte[] r_LoadState = null;
    public static boolean guiSpritesLoaded = false;
    static final int bottomMargin = ScreenSize.designWidth - 12 - 2;
    static final int barTop = GameLogic.bottomMargin - 8;
    static final int listBottom = ScreenSize.designHeight - GameLogic.footerHeight - 6 - 4 + 1;
    static final int bottomRow = ScreenSize.designHeight - 25 - 120;
    static final int panelLeft = GameLogic.marginLeft;
    static final int panelTop = GameLogic.marginTop + 44 - 28;
    static final int titleTop = GameLogic.panelTop;
    static final int centerColumn = (GameLogic.columnRight
            + GameLogic.columnLeft + 57) / 2 - 2;
    /**
     * The first four entries repeat at the end.
     */
    static final int[] _coords = {0, 3, 5, 2, 4, 7, 1, 6, 0, 3, 5, 2};
    // Full-width punctuation that may not start a line
    static final char[] CJK_PUNCTUATION = {'\uff1a', '\uff0c', '\u3002', '\uff1b', '\uff1f', '\uff01', '\uff09', '\u3001', '\uff1f',
            '\u201d'};
    static final int LINE_ENTRY_SIZE;
    static final int[] LAYOUT_VALUES;
    static boolean dirty;
    static int maxEffectWidth;
    static int pendingEffect;
    static boolean musicStopped;
    static int priceMode;
    static int[] tileCache;
    static int[][] emitterParams;
    static int[] cells;
    static byte[] cellTimers;
    static int[] cellGroups;
    static byte[] cellFlags;
    static int[] groupMask;
    static int[] cellOffsetY;
    static int[] cellOffsetX;
    static int[] effectBounds;
    static int[] floatTextLife;
    static int[] floatTextStyle;
    static String[] floatTexts;
    static int[] floatTextX;
    static int[] floatTextY;
    static int[] floatTextSpeed;
    static int[] floatTextColor;
    static boolean[] floatTextCentered;
    static int[][] unlockedItems;
    static int unlockedCount;

    static void loadOrFreeGuiSprites(boolean menuSet) {
        log("LoadOrFreeSpritesGUI... start");
        // Dividing by zero throws ArithmeticException, so nothing below runs when the layer table
        // is null.
        if (Layer == null) {
            Debug.trace("*** Condition error in file: Game_Layer.hxx line = 89");
            int crash = 1 / 0 + 1;
        }
        int firstEntry;
        if (menuSet) {
            firstEntry = 1;
        } else {
            firstEntry = 36;
        }
        try {
            for (int i = 0; i < 33; i++) {
                r_LoadState[i] = 1;
            }
            for (int i = 0; i < 33; i++) {
                r_LoadState[i] = 2;
            }
        } catch (Exception e) {}
        // Row 6 of table 44 decides whether a slot stays loaded; row 7 picks the mode. Mode 2 sets
        // the state to 16, which clears both the unload and the load bits, so the slot is left as
        // it is. Mode 1 adds 8, which later turns on buildCache.
        int index = 0;
        while (index < 33) {
            try {
                if ((r_LoadState[index] & 2) != 0) {
                    Debug.trace("Spr. " + index);
                    int entry = firstEntry + index;
                    if (getDataFlag(44, entry, 6)) {
                        short mode = getDataValue(44, entry, 7);
                        if (mode == 2) {
                            r_LoadState[index] = 16;
                        } else if (mode == 1) {
                            r_LoadState[index] |= 8;
                        } else if (mode == 0) {
                            r_LoadState[index] |= 4;
                        }
                    } else {
                        r_LoadState[index] = 1;
                    }
                }
                index++;
                continue;
            } catch (Exception e) {}
            break;
        }
        int needsLoad = 0;
        int slot = 0;
        while (slot < 33) {
            try {
                // Bit 1 means release the slot; bit 2 means it should be loaded. A load pass is
                // needed only when a slot with bit 2 is still empty.
                if ((r_LoadState[slot] & 1) != 0) {
                    if (guiSprites[slot] != null) {
                        guiSprites[slot].freeCache();
                        guiSprites[slot].freeImages();
                    }
                    guiSprites[slot] = null;
                    log("UNLOADED " + slot);
                }
                if (guiSprites[slot] == null && (r_LoadState[slot] & 2) != 0) {
                    needsLoad = 1;
                }
                slot++;
                continue;
            } catch (Exception e) {}
            break;
        }
        if (needsLoad != 0) {
            try {
                // Released images are collected before new ones are loaded.
                System.gc();
                Debug.openPack("/149");
                // Slot 0 is kept loaded across both sets; only its cache state is switched to
                // match the set being entered.
                if (guiSprites[0] != null) {
                    if (menuSet) {
                        if (guiSprites[0].isCached(0)) {
                            guiSprites[0] = null;
                            guiSprites[0] = loadGuiSprite(0, -1, false, false, false, false);
                        }
                    } else if (!guiSprites[0].isCached(0)) {
                        guiSprites[0].buildCache(0, 0, -1, -1);
                        guiSprites[0].setCacheReady(true);
                    }
                }
                for (int i = 0; i < 33; i++) {
                    if (guiSprites[i] == null) {
                        Debug.trace("LAYERSPRITE " + i + " - m_spritesGUILoadState = " + r_LoadState[i] + "...");
                        if ((r_LoadState[i] & 2) != 0) {
                            int entry = firstEntry + i;
                            short paletteMask = getDataValue(44, entry, 8);
                            boolean buildCache;
                            if ((r_LoadState[i] & 8) != 0) {
                                buildCache = true;
                            } else {
                                buildCache = false;
                            }
                            boolean optionA = getDataFlag(44, entry, 9);
                            boolean cacheAsRGB = getDataFlag(44, entry, 10);
                            boolean compressAs256RLE = getDataFlag(44, entry, 11);
                            Debug.trace("CARGANDO LAYERSPRITE " + i + "... - paletteMask:" + paletteMask
                                    + " buildCache:" + buildCache + " cacheAsRGB:" + cacheAsRGB
                                    + " enableCompressAs256RLE:" + compressAs256RLE);
                            guiSprites[i] = loadGuiSprite(i, paletteMask, buildCache, optionA, cacheAsRGB, compressAs256RLE);
                        }
                    }
                }
                Debug.closePack();
            } catch (Exception e) {}
        }
        // Records the set that was asked for, even if a load above threw.
        guiSpritesLoaded = menuSet;
        log("LoadOrFreeSpritesGUI... end");
    }

    static void loadBackground(boolean load, int index) {
        if (load) {
            Debug.openPack("/150");
            // The index must be 0 to 11; _coords maps it to the sprite id inside the pack.
            backgroundSprite = loadSprite(_coords[index] + 0, -1, true, true);
            Debug.closePack();
        } else {
            backgroundSprite = null;
        }
    }

    static void prepareEffectLayer(boolean useMainLayer, boolean secondary, boolean skipDraw) {
        int boundsWidth = effectBounds[2] - effectBounds[0];
        int boundsHeight = effectBounds[3] - effectBounds[1];
        int scale;
        if (currentScale > baseScale) {
            // The + binds before >>, so this rounds to the nearest whole unit: 384 + 128 >> 8 = 2,
            // while baseScale is truncated.
            scale = currentScale + 128 >> 8;
        } else {
            scale = baseScale >> 8;
        }
        // maxEffectWidth only ever grows; a bounds width of 200 at scale 150 gives 200 * 150 / 100
        // = 300.
        maxEffectWidth = maxEffectWidth > boundsWidth * scale / 100 ? maxEffectWidth : boundsWidth * scale / 100;
        if (useMainLayer) {
            mainLayer.setClip(0, 0, ScreenSize.designWidth, ScreenSize.designHeight);
        } else {
            altLayer.setClip(0, 0, ScreenSize.designWidth, ScreenSize.designHeight);
        }
        if (!skipDraw) {
            drawLayer(useMainLayer ? mainLayer : altLayer, true);
        }
    }

    static void addEmitter(int[] params) {
        // When all 128 slots are in use the emitter is dropped without notice.
        if (emitterCount != 128) {
            // Only the first 21 values are copied; a shorter array throws
            // ArrayIndexOutOfBoundsException in the loop.
            if (params.length != 21) {
                Debug.check(false, "Attempted to add emitter with the wrong number of parameters!");
            }
            for (int i = 0; i < 21; i++) {
                emitterParams[emitterCount][i] = params[i];
            }
            emitterCount++;
        }
    }

    static void getLayerObjectRect(int[] rect, int layer, int object) {
        if (Layer[layer] == null) {
            Debug.trace("*** Condition error in file: Game_Layer.hxx line = 1124");
            int crash = 1 / 0 + 1;
        }
        // Only objects whose first entry is 1 are accepted. Entry 5 selects the GUI sprite, 6 the
        // frame and 7 the animation.
        if (Layer[layer][object][0] != 1) {
            Debug.trace("*** Condition error in file: Game_Layer.hxx line = 1125");
            int crash = 1 / 0 + 1;
        }
        short[] data = Layer[layer][object];
        short spriteId = data[5];
        short frame = data[6];
        short anim = data[7];
        BitmapFont sprite = guiSprites[spriteId];
        // With no sprite loaded the rect is left untouched.
        if (sprite != null) {
            if (anim >= 0) {
                // Bits 0x600 are cleared from the animation id before use; a negative id means a
                // plain frame.
                sprite.getAnimFrameRect(rect, anim & ~0x600, frame, 0, 0, 0);
            } else {
                sprite.getFrameRect(rect, frame, 0, 0, 0, false);
            }
        }
    }

    static boolean isPunctuation(char ch) {
        boolean result;
        for (int i = 0; i < CJK_PUNCTUATION.length; i++) {
            if (CJK_PUNCTUATION[i] == ch) {
                result = true;
                return result;
            }
        }
        result = false;
        return result;
    }

    // Moves the group of cells containing 'from' by the offset between 'from' and 'to' on the 8x8 board
    static final boolean moveGroup(int from, int to, boolean swapOffsets) {
        int group = cellGroups[from];
        if (group == 0) {
            group = -1;
        }
        for (int i = 0; i < 64; i++) {
            groupMask[i] = 0;
        }
        int found = 0;
        int minCol = 7;
        int rowStart = 0;
        int row = 0;
        int minRow = 7;
        while (row < 8) {
            int cols = row >= minRow ? minCol : 8;
            int index = rowStart;
            int col = 0;
            while (col < cols) {
                if (cellGroups[index] == group) {
                    found = 1;
                    if (col < minCol) {
                        minCol = col;
                    }
                    if (row < minRow) {
                        minRow = row;
                    }
                }
                col++;
                index++;
            }
            row++;
            rowStart += 8;
        }
        if (found == 0) {
            minRow = from / 8;
            minCol = from & 7;
        }
        int hasCells = 0;
        int maxCol = 0;
        // Builds the group's bounding box and a mask of its cells relative to (minRow, minCol),
        // with a row stride of 8 as on the board.
        int rowBase = minRow * 8;
        int maxRow = 0;
        int r = minRow;
        while (r < 8) {
            int index = rowBase + minCol;
            int c = minCol;
            while (c < 8) {
                if (cellGroups[index] == group) {
                    hasCells = 1;
                    groupMask[(r - minRow) * 8 + (c - minCol)] = 1;
                    if (c > maxCol) {
                        maxCol = c;
                    }
                    if (r > maxRow) {
                        maxRow = r;
                    }
                }
                c++;
                index++;
            }
            r++;
            rowBase += 8;
        }
        int groupWidth;
        int groupHeight;
        if (hasCells != 0) {
            groupWidth = maxCol - minCol;
            groupHeight = maxRow - minRow;
        } else {
            groupMask[0] = 1;
            groupWidth = 0;
            groupHeight = 0;
        }
        // The move is scaled by the group's own size: a group two columns wide at column 2 moved
        // one cell right lands at 2 + 2 * 1 = 4, the next slot of its width.
        int targetCol = (groupWidth + 1) * ((to & 7) - (from & 7)) + minCol;
        int rowSpan = groupHeight + 1;
        int targetRow = (to / 8 - from / 8) * rowSpan + minRow;
        boolean moved;
        // Both the top-left and bottom-right corners of the target box must pass isOnBoard, or
        // nothing moves.
        if (isOnBoard(targetCol, targetRow) && isOnBoard(targetCol + groupWidth, targetRow + groupHeight)) {
            int otherGroups = 0;
            int cell = 0;
            int coveredGroups = 0;
            int maskIndex = -(targetRow * 8 + targetCol);
            for (int y = 0; y < 8; y++) {
                int x = 0;
                while (x < 8) {
                    if (cellGroups[cell] > 0) {
                        if (maskIndex >= 0 && groupMask[maskIndex] > 0) {
                            // Group g is recorded as bit g - 1, and only groups above 0 are
                            // counted.
                            coveredGroups |= 1 << cellGroups[cell] - 1;
                        } else {
                            otherGroups |= 1 << cellGroups[cell] - 1;
                        }
                    }
                    x++;
                    maskIndex++;
                    cell++;
                }
            }
            // A group seen both inside the target box and outside it would be split by the move,
            // so the move is refused and the board is left unchanged.
            if ((coveredGroups & otherGroups) != 0) {
                moved = false;
            } else {
                // Cells are swapped, not copied, so whatever sat under the target box ends up in
                // the group's old place. When 'from' and 'to' differ, the shift is a whole
                // multiple of the box size, so source and target boxes never overlap and no cell
                // is moved twice.
                int dy = 0;
                int maskRow = 0;
                while (dy <= groupHeight) {
                    int source = minRow * 8 + maskRow + minCol;
                    int dx = 0;
                    int target = targetRow * 8 + maskRow + targetCol;
                    int mask = maskRow;
                    while (dx <= groupWidth) {
                        if (groupMask[mask] != 0) {
                            int cellValue = cells[source];
                            cells[source] = cells[target];
                            cells[target] = cellValue;
                            int groupValue = cellGroups[source];
                            cellGroups[source] = cellGroups[target];
                            cellGroups[target] = groupValue;
                            if (swapOffsets) {
                                int offsetX = cellOffsetX[source];
                                cellOffsetX[source] = cellOffsetX[target];
                                cellOffsetX[target] = offsetX;
                                int offsetY = cellOffsetY[source];
                                cellOffsetY[source] = cellOffsetY[target];
                                cellOffsetY[target] = offsetY;
                            }
                        }
                        dx++;
                        mask++;
                        source++;
                        target++;
                    }
                    dy++;
                    maskRow += 8;
                }
                moved = true;
            }
        } else {
            moved = false;
        }
        return moved;
    }

    static boolean swapCells(int first, int second, boolean swapData, boolean resetSpecial) {
        int secondCol = second & 7;
        int secondRow = second / 8;
        int secondCell = cells[second];
        int firstCol = first & 7;
        int firstRow = first / 8;
        cells[second] = cells[first];
        cells[first] = secondCell;
        if (swapData) {
            byte flags = cellFlags[second];
            cellFlags[second] = cellFlags[first];
            cellFlags[first] = flags;
            int offsetX = cellOffsetX[second];
            cellOffsetX[second] = cellOffsetX[first];
            cellOffsetX[first] = offsetX;
            int offsetY = cellOffsetY[second];
            cellOffsetY[second] = cellOffsetY[first];
            cellOffsetY[first] = offsetY;
        }
        if (resetSpecial) {
            // A low byte of 24 becomes either plain 22 or, by clearing 0x18 and setting 0x17, low
            // byte 23 with the upper bits kept: 0x10018 becomes 0x10017.
            if ((cells[second] & 0xff) == 24) {
                if ((cells[second] & 0x20000) != 0) {
                    cells[second] = 22;
                } else {
                    cells[second] = cells[second] ^ 0x18 | 0x17;
                }
            }
            if ((cells[first] & 0xff) == 24) {
                if ((cells[first] & 0x20000) != 0) {
                    cells[first] = 22;
                } else {
                    cells[first] = cells[first] ^ 0x18 | 0x17;
                }
            }
            // Any cell left at exactly 22 gets its timer set to 127, the largest byte value.
            if (cells[second] == 22) {
                cellTimers[second] = 127;
            }
            if (cells[first] == 22) {
                cellTimers[first] = 127;
            }
        }
        // Always returns true.
        return true;
    }

    static boolean addFloatingText(String text, int life, int style, int x, int y, int speed, int color, boolean centered) {
        int slot = 0;
        boolean added;
        while (slot < 64) {
            // The first slot with life 0 or less is reused; with all 64 alive, the text is not
            // added and false is returned.
            if (floatTextLife[slot] > 0) {
                slot++;
                continue;
            }
            floatTexts[slot] = text;
            floatTextLife[slot] = life;
            floatTextStyle[slot] = style;
            floatTextX[slot] = x;
            floatTextY[slot] = y;
            floatTextSpeed[slot] = speed;
            floatTextColor[slot] = color;
            floatTextCentered[slot] = centered;
            added = true;
            return added;
        }
        Debug.trace("WARNING: No Space for a new Floating Combo Point Text. Increase MAX_FCP_TEXTS");
        added = false;
        return added;
    }

    // Places the text at the centre of a board cell (30 pixels per cell)
    static boolean addFloatingTextAtCell(String text, int life, int style, int cell, int speed, int color, boolean centered) {
        // Cell 10 is column 2, row 1, so the text goes to boardX + 75, boardY + 45.
        return addFloatingText(text, life, style, boardX + cell % 8 * 30 + 15, boardY + cell / 8 * 30 + 15, speed, color, centered);
    }

    private static boolean readBoolean(byte[] data, int offset) {
        return readByte(data, offset) != 0;
    }

    static short[] getLayerObjectsIdx(int layer, int type) {
        if (Layer == null) {
            Debug.trace("*** Condition error in file: Game_Layer.hxx line = 373");
            Debug.trace("Error while trying to GetLayerObjectsIDX");
            int crash = 1 / 0 + 1;
        }
        if (layer < 0 || layer >= Layer.length) {
            Debug.trace("*** Condition error in file: Game_Layer.hxx line = 374");
            Debug.trace("Error while trying to GetLayerObjectsIDX");
            int crash = 1 / 0 + 1;
        }
        if (Layer[layer] == null) {
            Debug.trace("*** Condition error in file: Game_Layer.hxx line = 375");
            Debug.trace("Error while trying to GetLayerObjectsIDX");
            int crash = 1 / 0 + 1;
        }
        int count = 0;
        for (int i = 0; i < Layer[layer].length; i++) {
            if (getLayerObjectType(layer, i) == type) {
                count++;
            }
        }
        short[] result;
        // With no match the result is null, not an empty array. Indices are stored as short.
        if (count == 0) {
            result = null;
        } else {
            result = new short[count];
            int pos = 0;
            for (int i = 0; i < Layer[layer].length; i++) {
                if (getLayerObjectType(layer, i) == type) {
                    result[pos] = (short) i;
                    pos++;
                }
            }
        }
        return result;
    }

    // Splits text into lines; entry 0 holds the line count, then end, width and style per line
    static short[] wrapText(BitmapFont font, String text, int maxWidth) {
        if (text != null) {
            if (BitmapFont.lineBuffer == null) {
                BitmapFont.lineBuffer = new short[100];
            }
            short[] lines = BitmapFont.lineBuffer;
            int length = text.length();
            boolean bold = font.bold;
            boolean underline = font.underline;
            int palette = font.getCurrentPalette();
            int pos = 1;
            int lineWidth = 0;
            int rewound = 0;
            boolean lineBold = bold;
            // The style keeps the palette in the low 12 bits, adds 4096 for bold and 8192 for
            // underline; palette 3 in bold gives 4099. Each line stores the style that was active
            // where it began.
            int lineStyle = 1 != 0 ? palette & 0xfff | (bold ? 4096 : 0) | (underline ? 8192 : 0) : 0;
            for (int i = 0; i < length; i++) {
                char ch = text.charAt(i);
                if (ch == '\n') {
                    int next = pos + 1;
                    lines[pos] = (short) (i + 1);
                    int styleAt = next + 1;
                    lines[next] = (short) lineWidth;
                    if (1 != 0) {
                        pos = styleAt + 1;
                        lines[styleAt] = (short) lineStyle;
                        lineStyle = palette & 0xfff | (lineBold ? 4096 : 0) | (underline ? 8192 : 0);
                    } else {
                        pos = styleAt;
                    }
                    lineWidth = 0;
                } else if (ch == '\\') {
                    i++;
                    if (0 == 0) {
                        char code = text.charAt(i);
                        if (code == '^') {
                            if (0 == 0) {
                                if (!lineBold) {
                                    lineBold = true;
                                } else {
                                    lineBold = false;
                                }
                            }
                        } else if (1 != 0) {
                            if (code == '_') {
                                if (0 == 0) {
                                    if (!underline) {
                                        underline = true;
                                    } else {
                                        underline = false;
                                    }
                                }
                            } else {
                                // char is unsigned, so a code below '0' wraps to a large value and
                                // fails the paletteCount check, leaving the palette unchanged.
                                char paletteIndex = (char) ((char) (code & 0xff) - 48);
                                if (paletteIndex < font.paletteCount) {
                                    palette = paletteIndex;
                                }
                            }
                        }
                    }
                } else {
                    // Each character counts its width plus spacing, and one extra pixel while
                    // bold.
                    lineWidth += font.getCharWidth(ch) + font.getCharSpacing();
                    if (lineBold) {
                        lineWidth++;
                    }
                    if (lineWidth >= maxWidth) {
                        if (pos >= lines.length) {
                            break;
                        }
                        // A character that may not start a line is pushed back onto this line,
                        // together with the escape pair in front of it.
                        if (isNoBreakChar(ch)) {
                            if (i > 2 && text.charAt(i - 2) == '\\') {
                                i -= 2;
                            }
                            i--;
                            rewound = 1;
                        }
                        short lineStart;
                        // Before the first line is closed the current line starts at 0; otherwise
                        // it starts where the previous entry ended.
                        if (pos > LINE_ENTRY_SIZE) {
                            lineStart = lines[pos - LINE_ENTRY_SIZE];
                        } else {
                            lineStart = 0;
                        }
                        if (findBreakBacktrack(text, i, lineStart) > 0) {
                            i -= findBreakBacktrack(text, i, lineStart);
                            rewound = 1;
                        }
                        // A break on a space keeps the space out of both lines. Otherwise the
                        // break falls before character i, and i is stepped back so the loop reads
                        // that character again as the first one of the new line.
                        if (text.charAt(i) == ' ') {
                            lines[pos] = (short) (i + 1);
                            if (1 != 0) {
                                lines[pos + 2] = (short) lineStyle;
                                lineStyle = palette & 0xfff | (lineBold ? 4096 : 0) | (underline ? 8192 : 0);
                            }
                        } else {
                            lines[pos] = (short) i;
                            if (1 != 0) {
                                lines[pos + 2] = (short) lineStyle;
                                lineStyle = palette & 0xfff | (lineBold ? 4096 : 0) | (underline ? 8192 : 0);
                            }
                            i--;
                        }
                        // The width excludes the character that overflowed.
                        int measured = lineWidth - (font.getCharWidth(ch) + font.getCharSpacing());
                        // After stepping back, the width is recounted from the line start, and
                        // bold is replayed from its state there so the next line starts with the
                        // right weight.
                        if (rewound != 0) {
                            // Measure the line again up to the new break position
                            measured = 0;
                            for (int j = lineStart; j < i + 1; j++) {
                                char lineChar = text.charAt(j);
                                if (lineChar != '\n') {
                                    if (lineChar == '\\') {
                                        j++;
                                        if (text.charAt(j) == '^' && 0 == 0) {
                                            if (!bold) {
                                                bold = true;
                                            } else {
                                                bold = false;
                                            }
                                        }
                                    } else {
                                        measured += font.getCharWidth(lineChar) + font.getCharSpacing();
                                        if (bold) {
                                            measured++;
                                        }
                                    }
                                }
                            }
                            rewound = 0;
                        } else {
                            bold = lineBold;
                        }
                        lines[pos + 1] = (short) measured;
                        pos = LINE_ENTRY_SIZE + pos;
                        lineWidth = 0;
                        lineBold = bold;
                    }
                }
            }
            int next = pos + 1;
            lines[pos] = (short) length;
            int styleAt = next + 1;
            lines[next] = (short) lineWidth;
            if (1 != 0) {
                lines[styleAt] = (short) lineStyle;
                lines[0] = (short) ((styleAt + 1) / 3);
            } else {
                lines[0] = (short) (styleAt >> 1);
            }
            return lines;
        }
        return null;
    }

    private static int keyCodeToMask(int keyCode) {
        int mask;
        // Each key sets its own bit, so masks can be OR-ed together. Codes 48 to 57 map to 1 <<
        // (code - 48); unknown codes give 0.
        switch (keyCode) {
            case -7:
                mask = 32768;
                break;
            case -6:
                mask = 65536;
                break;
            case -5:
                mask = 16384;
                break;
            case -4:
                mask = 8192;
                break;
            case -3:
                mask = 4096;
                break;
            case -2:
                mask = 2048;
                break;
            case -1:
                mask = 1024;
                break;
            case 35:
                mask = 524288;
                break;
            case 42:
                mask = 262144;
                break;
            case 48:
                mask = 1;
                break;
            case 49:
                mask = 2;
                break;
            case 50:
                mask = 4;
                break;
            case 51:
                mask = 8;
                break;
            case 52:
                mask = 16;
                break;
            case 53:
                mask = 32;
                break;
            case 54:
                mask = 64;
                break;
            case 55:
                mask = 128;
                break;
            case 56:
                mask = 256;
                break;
            case 57:
                mask = 512;
                break;
            default:
                mask = 0;
                break;
        }
        return mask;
    }

    static void setPendingEffect(int event) {
        pendingEffect = effectForEvent(event);
    }

    private static int effectForEvent(int event) {
        int effect;
        switch (event) {
            case 1:
            case 8:
                effect = 21;
                break;
            case 2:
            case 14:
                effect = 32;
                break;
            case 3:
            case 10:
                effect = 23;
                break;
            case 5:
            case 11:
            case 18:
                effect = 25;
                break;
            case 12:
                effect = 24;
                break;
            // Events with no mapping give effect 0.
            default:
                effect = 0;
                break;
        }
        return effect;
    }

    static void refreshMusic() {
        // The listed states resume music channel 0. State 28 resumes unless subState is 6 or 11,
        // and state 31 resumes only while musicStopped is set.
        if (getGameState() != 2 && getGameState() != 6 && getGameState() != 24 && getGameState() != 25 && getGameState() != 27 && (getGameState() != 28 || subState == 6 || subState == 11)
                && (getGameState() != 31 || !musicStopped) && getGameState() != 34 && getGameState() != 35) {
            if (getGameState() == 26 && !musicPaused) {
                // Tracks cycle from 1 to 7 as musicCounter grows.
                playMusic(musicCounter % 7 + 1, true);
            }
        } else {
            Debug.trace("=== Resume Music ----");
            resumeMusic(0, 3);
            musicStopped = false;
        }
    }

    static int abs(int value) {
        // Integer.MIN_VALUE cannot be negated and comes back negative.
        return value > 0 ? value : -value;
    }

    public static String getPriceString(int price) {
        String text = Debug.formatPrice(price, language);
        // Languages 2 and 3 put the marker after the price; the others put it in front, with "VIP
        // " when priceMode is 10.
        return language != 2 && language != 3
                ? priceMode == 10 ? "VIP " + text
                : "{ " + text
                : text + " {";
    }

    static boolean isUnlocked(int id) {
        boolean result;
        for (int i = 0; i < unlockedCount; i++) {
            // Only the first unlockedCount rows are searched, by their first column.
            if (unlockedItems[i][0] == id) {
                result = true;
                return result;
            }
        }
        result = false;
        return result;
    }
}

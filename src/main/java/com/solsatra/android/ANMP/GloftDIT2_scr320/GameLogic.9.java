package com.solsatra.android.ANMP.GloftDIT2_scr320;

public class GameLogic extends Debug {

    static final int[] GAME_PALETTE = {
        0x4D8405, 0x4D8405, 0xB90700, 0xB267BC,
        0x1563AE, 0xBA1100, 0xD78100, 0x2393A8
    };

    static final boolean[] PALETTE_CLIP = {
        true, true, true, true, false, true, false, true
    };

    static final boolean[] PALETTE_TRANSPARENT = {
        true, true, true, false, true, false, true, true
    };

    static final int[] DELAY_TABLE = { 0, 40, 60, 80, 120 };

    // Alternating pattern of 1 and 0
    static final int[] ALTERNATING_PATTERN = { 1, 0, 1, 0, 1, 0, 1, 0 };


    static final int HALF_DESIGN_WIDTH = ScreenSize.designWidth / 2;
    static final int HALF_DESIGN_HEIGHT = GameLogic.centerY;
    static final int DESIGN_HEIGHT_MINUS_3 = ScreenSize.designHeight - 3;
    static final int[] ROW_X_OFFSETS = { 97, 106, 25, 60, 85, 29, 64, 79 };
    static final int DESIGN_HEIGHT_MINUS_22 = (ScreenSize.designHeight - 5) - 17;
    static final int HALF_DESIGN_HEIGHT_MINUS_20 = GameLogic.centerY - 20;
    static final int HALF_DESIGN_HEIGHT_MINUS_7 = GameLogic.centerY - 7;

    static boolean isCellIdle = false;

    static int worldIndex;

    public static long startTime;

    static Sprite[] enemySprites;

    static Graphics graphics2;
    static Graphics graphics3;
    public static int screenMode;
    public static int gameMode;
    public static int frameCount;
    public static int currentState;

    static BitmapFont[] fonts;

    static short[] cellValues;
    static int boardX;
    static int boardY;
    static int[] cellOffsetX;
    static int[] rowOffsets;

    static int enemyCount;

    static int comboProgress;


    static byte[] tileKind;
    static byte[] neighborA;
    static int[] kindFlags;
    static byte[] frameX;
    static int[] patternPosX;
    static int[] patternPosY;

    static int[] chainSpriteIds;
    static int[] chainCells;
    static byte[] chainState;
    static int[] enemyTypes;

    static BitmapFont[] sprites2;
    public static BitmapFont[] sprites = null;
    public static int frameCounter;

    static int fontHeight;
    static int lastMenuState;


    static int altLayerIndex;

    static boolean dirtyFlag = false;
    static boolean actionReady;

    static int bonusScore;
    static int phase;
    static int[] enemyDelays;
    static byte[] enemyLanes;
    static Sprite cursorA;
    static Sprite cursorB;

    /**
     * Maps worldIndex 0..11 to a value 0..7. That value indexes COLOR_PAIRS and labelColors, so
     * worldIndex must stay below 12.
     */
    static final int[] LOOKUP_B_TABLE = { 0, 3, 5, 2, 4, 7, 1, 6, 0, 3, 5, 2 };

    static int blockedFlag;
    static int fontIndexSmall;
    static byte[] spriteKinds;
    static int headerOffset;
    static int headerBaseY;
    static boolean chainEnabled;
    static boolean comboTrackEnabled;
    static int bgRowCount;
    static final int[] NEIGHBOR_OFFSETS_CROSS;
    static int bottomLimit;


    static int animPhase;
    static int labelMode;
    static int glyphOffset;
    static int glyphBase;
    static int labelModeA;
    static int labelModeB;
    static int labelModeC;
    static int labelModeD;
    static int labelModeE;

    static int hudLimit;
    static int defaultFlags;

    /**
     * All eight rows hold the same pair, so with this table the checkerboard looks the same in
     * every world.
     */
    static final int[][] COLOR_PAIRS = {
        { 0x0C202E, 0x0C1720 },
        { 0x0C202E, 0x0C1720 },
        { 0x0C202E, 0x0C1720 },
        { 0x0C202E, 0x0C1720 },
        { 0x0C202E, 0x0C1720 },
        { 0x0C202E, 0x0C1720 },
        { 0x0C202E, 0x0C1720 },
        { 0x0C202E, 0x0C1720 }
    };

    static int labelColor;
    static Sprite cursorSprite;
    static int glyphCols;

    static short[][][] layerTiles = null;
    static boolean glyphReady;

    static int languageId;

    static byte[] logBuffer;
    static int logLength;
    static final int bufferLimit;

    static int[] labelColors;

    static final void drawTile(Graphics graphicsObj, int tileId, int x, int y, boolean isBuffer) {

        int col = tileId % 8;
        // Rows are 8 wide, an even number, so without the row term every column would keep one
        // colour. Tile 0 gives (0+0)%2 = 0 and tile 8 gives (1+8)%2 = 1, so each row starts on the
        // opposite colour.
        int row = tileId / 8;

        // Checkerboard colour taken from the current world's colour pair
        graphicsObj.setColor(COLOR_PAIRS[LOOKUP_B_TABLE[worldIndex]][(row % 2 + tileId) % 2]);
        graphicsObj.fillRect(x, y, 30, 30);

        drawTileCells(graphicsObj, tileId, isBuffer);

        if (chainEnabled) {
            for (int i = 0; i < 5; i++) {

                // Any of the 5 chain slots that holds this tile with a state above 0 paints a 26
                // square inset 2 pixels into the 30 pixel cell. It goes to graphics3 or graphics2,
                // not to graphicsObj.
                if (chainCells[i] == tileId && chainState[i] > 0) {
                    if (isBuffer) {
                        graphics3.setColor(0xFF191964);
                        graphics3.fillRect(x + 2, y + 2, 26, 26);
                    } else {
                        graphics2.setColor(0xFF191964);
                        graphics2.fillRect(x + 2, y + 2, 26, 26);
                    }
                }
            }
        }
    }

    private static void drawHeader(Graphics graphicsObj, int headerY, int labelId, String label) {
        // Language 10 draws with font 2 instead of font 0.
        if (languageId == 10) {
            // The anchors follow the bit layout used in drawSpriteText: 20 = 16|4 is top left, 24
            // = 16|8 is top right.
            fonts[2].drawText(graphicsObj, getText(labelId), 10, headerY, 20);
            fonts[2].drawText(graphicsObj, label, ScreenSize.designWidth - 10, headerY, 24);
        } else {
            fonts[0].drawText(graphicsObj, getText(labelId), 10, headerY, 20);
            fonts[0].drawText(graphicsObj, label, ScreenSize.designWidth - 10, headerY, 24);
        }
    }


    static void drawLabel(Graphics graphicsObj, int labelY, int labelHeight, boolean isHeader, String labelText) {
        drawMenuItem(graphicsObj, labelY, labelHeight, isHeader, labelText, defaultFlags, 0);
    }

    static void drawLabelWithFlags(Graphics graphicsObj, int labelY, int labelHeight, boolean isHeader, String labelText, int flags) {
        drawMenuItem(graphicsObj, labelY, labelHeight, isHeader, labelText, defaultFlags, flags);
    }

    static void drawMenuItem(Graphics graphicsObj, int labelY, int labelHeight, boolean useHeaderCursor, String labelText, int arg4, int labelFlags) {
        int fontFrame;
        boolean useBorder1;
        boolean useBorder2;
        boolean useLabelBackground;
        boolean useHeaderFont;
        int var14;
        int var15;

        // Flag bits: 16 selects the header font, 4 clear records the box position at the end, 8
        // halves the upward shift, 32 skips padding.
        useHeaderFont = (labelFlags & 16) != 0;
        useBorder1 = (labelFlags & 0x4) == 0;
        useBorder2 = (labelFlags & 0x8) != 0;
        useLabelBackground = (labelFlags & 32) == 0;

        // Only one mode applies. Bits 1, 2, 64, 128 and 256 are tested in that order, and the
        // first set bit wins; with none set, labelMode is used.
        int var16 = labelMode;
        if ((labelFlags & 1) != 0) {
            var16 = labelModeA;
        } else if ((labelFlags & 2) != 0) {
            var16 = labelModeB;
        } else if ((labelFlags & 64) != 0) {
            var16 = labelModeC;
        } else if ((labelFlags & 128) != 0) {
            var16 = labelModeD;
        } else if ((labelFlags & 256) != 0) {
            var16 = labelModeE;
        }

        if (useHeaderFont) {
            fontFrame = altLayerIndex;
        } else {
            fontFrame = fontIndexSmall;
        }

        var14 = fonts[fontFrame].getFitWidth();
        var15 = fonts[fontFrame].getFitWidth() >> 1;
        // fontHeight holds the last frameCount seen here. Both cursors get frameDelta at most once
        // per frame, however many items are drawn in that frame.
        if (fontHeight != frameCount) {
            cursorA.setDelta(frameDelta);
            cursorB.setDelta(frameDelta);
        }

        fontHeight = frameCount;
        if (useHeaderCursor) {
            int labelPad = var14 + var15;
            if (useLabelBackground) {
                if (useBorder2) {
                    // labelPad is 1.5 times the fit width; with a fit width of 12 it is 6 + 12 =
                    // 18. With bit 8 set, the box moves up by 9 and grows by 18, so it also
                    // reaches 9 lower. Otherwise it moves up the full 18.
                    labelY -= labelPad >> 1;
                } else {
                    labelY -= labelPad;
                }
                labelHeight += labelPad;
            }
        }

        // Modes B, D and E paint no background. The world colour replaces labelColor only in the
        // states listed below.
        if (var16 != labelModeB && var16 != labelModeD && var16 != labelModeE) {
            if ((currentState == 23) || ((currentState == 7) && ((labelY + labelHeight - 0) > 165))) {
                graphicsObj.setClip(0, labelY + 1 - 0, ScreenSize.designWidth, labelHeight);
            } else {
                graphicsObj.setClip(0, labelY + 1, ScreenSize.designWidth, labelHeight);
            }
            int fillColor = labelColor;
            if ((currentState == 6) ||
                (currentState == 20) ||
                (currentState == 21) ||
                (currentState == 11) ||
                ((currentState == 7) && (gameMode != 13)) ||
                ((currentState == 2) && (phase != 8) && (phase != 9) && (phase != 52) && (phase != 21))) {
                fillColor = labelColors[LOOKUP_B_TABLE[worldIndex]];
            }
            Debug.setFillColor(fillColor);
            if ((currentState == 23) || ((currentState == 7) && ((labelY + labelHeight - 0) > 165))) {
                paintRegion(graphicsObj, 0, labelY + 1 - 0, ScreenSize.designWidth, labelHeight);
            } else {
                paintRegion(graphicsObj, 0, labelY + 1, ScreenSize.designWidth, labelHeight);
            }
            // The clip is reset to the full design screen, not to what the caller had set.
            graphicsObj.setClip(0, 0, ScreenSize.designWidth, ScreenSize.designHeight);
        }

        resetGraphics(graphicsObj);
        if (var16 != labelModeC) {
            if (var16 != labelModeE) {
                if (useHeaderCursor) {
                    if (var16 != labelModeB) {
                        sprites2[4].paintFrame(graphicsObj, 1, ScreenSize.designWidth >> 1, labelY, 0, 0, 0);
                    }
                    if (var16 != labelModeA) {
                        cursorA.setPosition(ScreenSize.designWidth >> 1, labelY);
                        cursorA.advance();
                    }
                    if (var16 != labelModeB) {
                        if (useHeaderFont) {
                            // The text centre sits one fit width below labelY: half of it plus
                            // half again, so 6 + 6 = 12 for a width of 12. Only the non-header
                            // fonts get the "\2" prefix.
                            fonts[fontFrame].drawText(graphicsObj, labelText, ScreenSize.designWidth / 2, labelY + var15 + (var14 >> 1) + 0, 3);
                        } else if (languageId == 10) {
                            fonts[2].drawText(graphicsObj, "\\2" + labelText, ScreenSize.designWidth / 2, labelY + var15 + (var14 >> 1) + 0 + 0, 3);
                        } else {
                            fonts[fontFrame].drawText(graphicsObj, "\\2" + labelText, ScreenSize.designWidth / 2, labelY + var15 + (var14 >> 1) + 0, 3);
                        }
                    }
                } else {
                    if (var16 != labelModeB) {
                        if ((currentState == 23) || ((currentState == 7) && ((labelY - 0) > 165))) {
                            sprites2[4].paintFrame(graphicsObj, 1, ScreenSize.designWidth >> 1, labelY - 0, 0, 0, 0);
                        } else {
                            sprites2[4].paintFrame(graphicsObj, 1, ScreenSize.designWidth >> 1, labelY, 0, 0, 0);
                        }
                    }
                    if ((var16 != labelModeA) && (var16 != labelModeD)) {
                        cursorA.setPosition(ScreenSize.designWidth >> 1, labelY);
                        cursorA.advance();
                    }
                }
            }
            if (var16 != labelModeD) {
                if (var16 != labelModeB) {
                    if ((currentState == 23) || ((currentState == 7) && ((labelY + labelHeight - 0) > 165))) {
                        sprites2[4].paintFrame(graphicsObj, 3, ScreenSize.designWidth >> 1, (labelY + labelHeight) - 0, 0, 0, 0);
                    } else {
                        sprites2[4].paintFrame(graphicsObj, 3, ScreenSize.designWidth >> 1, labelY + labelHeight, 0, 0, 0);
                    }
                }
                if ((var16 != labelModeA) && (var16 != labelModeE)) {
                    cursorB.setPosition(ScreenSize.designWidth >> 1, labelY + labelHeight);
                    cursorB.advance();
                }
            }
        }
        resetGraphics(null);

        // Only with bit 4 clear is the padded box kept in headerBaseY and headerOffset.
        if (useBorder1) {
            headerBaseY = labelY;
            headerOffset = labelHeight;
        }
    }


    static void drawFilledText(Graphics graphicsObj, int fontIndex, String text, int x, int y, int widthAdjust, int heightAdjust) {
        graphicsObj.setColor(0);
        graphicsObj.fillRect(x, y, widthAdjust, heightAdjust);
        // The black fill goes to graphicsObj, but the text goes to graphics3 only when graphicsObj
        // is graphics3. Any other target gets its text in graphics2.
        drawSpriteText(text, x, y, widthAdjust, heightAdjust, 1, 1, fontIndex, -1, true, graphicsObj == graphics3);
    }


    static void drawTileCells(Graphics graphicsObj, int adjustF, boolean isBuffer) {

        int row = adjustF / 8;
        int oldClipX = graphicsObj.getClipX();
        int oldClipY = graphicsObj.getClipY();
        int oldClipW = graphicsObj.getClipWidth();
        int oldClipH = graphicsObj.getClipHeight();

        // Clip drawing to this cell
        int x1 = (cellOffsetX[adjustF & 7] + boardX);
        int y1 = (rowOffsets[row] + boardY);

        // The caller's clip is saved above and restored at the end. Any early exit added to this
        // loop must restore it too.
        graphicsObj.setClip(x1, y1, 30, 30);

        // Bit set of tile kinds already drawn for this cell
        int var9 = 0;
        for (int j = 0; j < NEIGHBOR_OFFSETS_CROSS.length; j++) {
            int adjustF1 = adjustF + NEIGHBOR_OFFSETS_CROSS[j];

            if (isCellEmpty(adjustF1)) {
                // A neighbour of the same kind as this cell is skipped. The cell itself, if it
                // appears among the offsets, is never skipped by this test.
                if (!((adjustF1 != adjustF) && (tileKind[adjustF1] == tileKind[adjustF]))) {
                    int xValue = adjustF1 & 7;
                    int yVal = adjustF1 / 8;

                    int centerX = cellOffsetX[xValue] + boardX + 15;
                    int centerY = rowOffsets[yVal] + boardY + 15;

                    // Kind k owns bit k-1 of var9, so each kind is drawn at most once per cell.
                    // Kind 0 is never drawn.
                    byte kindA = tileKind[adjustF1];
                    if ((kindA == 0)
                            || ((1 << kindA - 1 & var9) != 0)) {
                        continue;
                    }
                    var9 |= (1 << kindA - 1);

                    // Kind flag 0x200: drawn as a connector
                    if ((kindFlags[kindA] & 0x200) != 0) {
                        drawTileConnector(graphicsObj, adjustF1, centerX, centerY);
                    }
                    // Standard state sprites
                    else {

                        int b3;
                        // -1 means no partner cell. Then the cell's own kind is used for the
                        // partner checks too.
                        if (neighborA[adjustF1] != -1) {
                            b3 = tileKind[neighborA[adjustF1]] & 0x3f;
                        } else {
                            b3 = kindA & 0x3f;
                        }
                        if (((kindFlags[kindA & 0x3f] & 0x3f) == 0)
                                && ((kindFlags[b3] & 0x3f) == 0)) {
                            // Static pattern frames go only to the buffer pass. Animated cursor
                            // frames go only to the direct pass, so calling with both values of
                            // isBuffer draws each part once.
                            if (isBuffer) {
                                // The kind number selects which frame to show
                                sprites2[22].paintFrame(graphicsObj, frameX[kindA & 0x3f], patternPosX[kindA & 0x3f], patternPosY[kindA & 0x3f], 0, 0, 0);
                            }
                        } else if (!isBuffer) {
                            if ((kindFlags[b3] & 0x3f) != 0) {
                                int px = cursorSprite.posX;
                                int py = cursorSprite.posY;
                                // cursorSprite is shared, so it is moved to the partner kind's
                                // pattern position just for this advance, then put back.
                                cursorSprite.setPosition(patternPosX[b3], patternPosY[b3]);
                                cursorSprite.advance();
                                cursorSprite.setPosition(px, py);
                            } else {
                                cursorSprite.advance();
                            }
                        }
                    }
                }
            }
        }

        graphicsObj.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
    }

    static void drawStatus(Graphics graphicsObj, boolean forceRedraw) {

        if (comboTrackEnabled) {
            if ((comboProgress != lastMenuState) || forceRedraw) {
                short var6 = getTileData(8, 9, 2);
                short var9 = getTileData(8, 9, 3);
                short var12 = getTileData(8, 9, 6);
                short var15 = getTileData(8, 9, 5);

                // The high byte of a cellValues entry is a count and the low byte a sprite set.
                // Entries past index 14 and counts of 0 draw nothing but still update
                // lastMenuState.
                if ((comboProgress < 15) && (cellValues[comboProgress] >> 8 > 0)) {
                    int var0 = (cellValues[comboProgress] >> 8);
                    int var1 = cellValues[comboProgress] & 0xFF;

                    int var2 = 2;
                    int var3 = var0 + var2;
                    // count + 2 icons, each 19 wide, are centred in a 5 slot strip. With a count
                    // of 1 that is 3 icons, offset ((5-3)*19)>>1 = 19. The icons are vertically
                    // centred by taking half the box height minus 9.
                    int var7 = ((5 - var3) * 19) >> 1;
                    int var8 = var6 + var7;
                    int var10 = ((var12) >> 1);
                    int var11 = var10 - 9;
                    int var13 = var9 + var11;


                    // Sets 0..5 use their own sprite (27 + set, frame 12). Any higher set falls
                    // back to sprite 27, frame 11.
                    if (var1 < 6) {
                        for (int y = 0; y < var3; y++) {
                            int xx = y * 19 + var8;
                            int yy = var13 - 0;
                            sprites2[var1 + 27].paintFrame(graphics2, 12, xx, yy, 0, 0, 0);
                        }
                    } else {
                        for (int x = 0; x < var3; x++) {
                            int xx = x * 19 + var8;
                            int yy = var13;
                            sprites2[27].paintFrame(graphics2, 11, xx, yy, 0, 0, 0);
                        }
                    }
                }
                lastMenuState = comboProgress;
            }
        } else if (chainEnabled) {
            // var12 counts occupied slots (cell != -1) and var10 counts slots in state 1. Only
            // var10 decides when to redraw.
            int var10 = 0;
            int var12 = 0;

            for (int var14 = 0; var14 < 5; var14++) {
                if (chainCells[var14] != -1) {
                    var12++;
                    if (chainState[var14] == 1) {
                        var10++;
                    }
                }
            }

            if ((var10 != lastMenuState) || forceRedraw) {
                short var0 = getTileData(8, 9, 2);
                short var1 = getTileData(8, 9, 3);

                int elemWidth = 19;
                int offsetY = 5;

                int var5 = var1 + offsetY;

                // Centring uses the occupied count. Each icon still sits at its slot index, so a
                // slot not in state 1 leaves a gap.
                int startX = var0 + (((5 - var12) * 19) >> 1);

                for (int var17 = 0; var17 < 5; var17++) {
                    if (chainCells[var17] != -1 && chainSpriteIds[var17] >= 0 && chainState[var17] == 1) {
                        int xOffset = var17 * elemWidth;

                        // Each finished chain icon is drawn twice: once in the status strip and
                        // once centred on its board cell.
                        sprites2[26].paintFrame(graphics2, chainSpriteIds[var17], startX + xOffset, var5, 0, 0, 0);

                        // 1. Extract grid coordinates
                        int col = chainCells[var17] & 7;
                        int row = chainCells[var17] / 8;

                        // 2. Centre the frame inside the 30 pixel cell
                        int offsetXP = 30 - sprites2[26].getFrameWidth(chainSpriteIds[var17]);
                        int offsetXc = offsetXP >> 1;

                        int offsetYP = 30 - sprites2[26].getFrameWidth(chainSpriteIds[var17]);
                        int offsetYc = offsetYP >> 1;

                        // 3. Calculate target pixel coordinates on the main gameplay grid
                        int xx = col * 30 + boardX + offsetXc;
                        int yy = boardY + (row * 30) + offsetYc;


                        // 4. Draw to the game board layer
                        sprites2[26].paintFrame(graphics2, chainSpriteIds[var17], xx, yy, 0, 0, 0);
                    }
                }
                lastMenuState = var10;
            }
        } else if ((bonusScore != lastMenuState) || forceRedraw) {
            int var18 = bonusScore;

            // Only in phases 0, 50 and 51 does the display follow bonusScore. In other phases the
            // last shown value, never below 0, is redrawn.
            if ((phase == 0) || (phase == 51) || (phase == 50)) {
                lastMenuState = bonusScore;
            } else {
                var18 = lastMenuState >= 0 ? lastMenuState : 0;
            }

            short var0 = getTileData(8, 7, 2);
            short var1 = getTileData(8, 7, 3);

            drawScore(var18);
        }
    }

    static void addSprite(BitmapFont font, int x, int y, int frameId, int drawMode, boolean isRandom, int p1, int layer) {
        addSpriteFull(font, x, y, frameId, drawMode, isRandom, p1, layer, 0, 2);
    }

    static void addSpriteFull(BitmapFont font, int x, int y, int frameId, int drawMode, boolean isRandom, int p1, int layer, int pickupFlag, int colorMaskFlag) {

        // At most 200 entries are kept; further calls are dropped without notice. Every parallel
        // array indexed by enemyCount needs room for 200.
        if (enemyCount < 200) {
            enemyDelays[enemyCount] = pickupFlag;
            enemyLanes[enemyCount] = (byte) colorMaskFlag;

            // Set the font for the sprite and set its position
            enemySprites[enemyCount].setFont(font);
            enemySprites[enemyCount].setPosition(x, y);

            enemyTypes[enemyCount] = layer;
            // Mark sprite as obstacle
            if (isRandom) {
                // Kind 1 entries are also counted in blockedFlag. Nothing here lowers that count.
                spriteKinds[enemyCount] = 1;
                blockedFlag++;
            } else {
                spriteKinds[enemyCount] = 0;
            }

            // A frame id of -1 keeps the current frame
            if (frameId != -1) {
                enemySprites[enemyCount].setFrame(frameId, drawMode);
            }

            // Set delay for frame
            if (p1 > 0) {
                // A delay of 0 or less leaves the sprite's existing delta in place.
                enemySprites[enemyCount].setDelta(p1);
            }
            enemyCount++;
        }
    }

    static void applyFrame(Sprite sprite, int tileId, int imgWidth) {
        placeCellSprite(sprite, tileId, imgWidth, false, false);
    }


    static void placeCellSprite(Sprite sprite, int elemId, int cellOrientation, boolean isL, boolean assertBefore) {
        boolean var16 = false;

        if (layerTiles[elemId] == null) {
            logText("*** Condition error in file: " + "Game_Layer.hxx" + " line = " + 1204);
            // Dividing by zero throws ArithmeticException and stops on a missing layer or a wrong
            // element type. The message is logged first.
            int crash = 1 / 0 + 1;
        }

        if (layerTiles[elemId][cellOrientation][0] != 1) {
            logText("*** Condition error in file: " + "Game_Layer.hxx" + " line = " + 1205);
            int crash = 1 / 0 + 1;
        }

        // With assertBefore, the result of isCellWalkable decides the second setFrame argument (-1
        // or 1). Otherwise isL decides it.
        if (assertBefore) {
            if (isCellWalkable(elemId, cellOrientation)) {
                var16 = true;
            }
        } else {
            var16 = isL;
        }

        short var4 = getTileData(elemId, cellOrientation, 5);
        int var8 = getTileFlags(elemId, cellOrientation);

        // With no font loaded for field 5, the sprite keeps its old position, font and frame.
        if (sprites[var4] != null) {
            sprite.setPosition(getTileData(elemId, cellOrientation, 2), getTileData(elemId, cellOrientation, 3));
            sprite.setFont(sprites[var4]);
            sprite.setFrame(var8, var16 ? -1 : 1);
        }
    }

    static void applyIndex(Sprite sprite, int kind, int pattern, int scale) {

        // A sprite whose frame is -1 is left untouched.
        if (sprite == null || sprite.getFrame() == -1) {
            return;
        }

        int index = 0;

        // Kinds 0, 1 and 3 map the three patterns to frames 5, 7 and 6. Kinds 2 and 4 map them two
        // higher. An unmatched pattern or kind gives frame 0. If two glyph values are equal, the
        // earlier test wins.
        if (kind == 0 || kind == 1) {
            if (pattern == glyphCols) {
                index = 5;
            } else if (pattern == glyphBase) {
                index = 7;
            } else if (pattern == glyphOffset) {
                index = 6;
            }
        } else if (kind == 2) {
            if (pattern == glyphCols) {
                index = 7;
            } else if (pattern == glyphBase) {
                index = 9;
            } else if (pattern == glyphOffset) {
                index = 8;
            }
        } else if (kind == 4) {
            if (pattern == glyphCols) {
                index = 7;
            } else if (pattern == glyphBase) {
                index = 9;
            } else if (pattern == glyphOffset) {
                index = 8;
            }
        } else if (kind == 3) {
            if (pattern == glyphCols) {
                index = 5;
            } else if (pattern == glyphBase) {
                index = 7;
            } else if (pattern == glyphOffset) {
                index = 6;
            }
        }

        sprite.setFrame(index, scale);
    }


    static void logLine(String text) {
        int var8 = text.length();
        int var1 = var8;
        // A line is copied only if all of it fits; a line too long for the buffer is not stored,
        // not even in part.
        if ((logLength + var1) < bufferLimit) {
            byte[] var4 = text.getBytes();
            int var2 = var1;
            int var5 = 0;
            while (var5 < var2) {
                int var7 = var5++;
                logBuffer[logLength] = var4[var7];
                logLength++;
            }
        }
        // The newline is added whenever one byte is free, so a dropped line still leaves its
        // newline. Debug.logText always gets the text.
        if (logLength < bufferLimit) {
            logBuffer[logLength] = 10;
            logLength++;
        }
        Debug.logText(text);
    }

    static void drawSpriteText(String text, int x, int y, int width, int height, int flagA, int p1, int p2, int p3, boolean p4, boolean p5) {

        if (fonts == null || fonts[p2] == null) {
            logText("*** Condition error in file: " + "Game_Layer.hxx" + " line = " + 1889);
            int crash = 1 / 0 + 1;
        }

        if (text != null) {

            Graphics graphicsObj;
            int flags = 0;

            // 1. Choose target graphics object
            if (p5) {
                graphicsObj = graphics3;
            } else {
                graphicsObj = graphics2;
            }

            // 2. Vertical and horizontal anchors
            switch (flagA) {
                // Vertical anchor: 0 top (16), 1 middle (y + h/2, 2), 2 bottom (y + h, 32). Any
                // other value puts y at 0 with no vertical flag.
                case 0:
                    flags = 16;
                    break;
                case 1:
                    y += height >> 1;
                    flags = 2;
                    break;
                case 2:
                    y += height;
                    flags = 32;
                    break;
                default:
                    y = 0;
                    flags = 0;
                    break;
            }

            // Horizontal anchor: 0 left (4), 1 centre (x + w/2, 1), 2 right (x + w, 8). Any other
            // value puts x at 0.
            switch (p1) {
                case 0:
                    flags |= 4;
                    break;
                case 1:
                    x += width >> 1;
                    flags |= 1;
                    break;
                case 2:
                    x += width;
                    flags |= 8;
                    break;
                default:
                    x = 0;
                    break;
            }

            // 3. Set color palette
            int oldPalette = fonts[p2].getCurrentFrame();
            // A negative p3 keeps the current palette. The value saved above is set back after
            // drawing, so p3 affects only this call.
            if (p3 >= 0) {
                fonts[p2].setCurrentPalette(p3);
            }

            // 4. Draw text or wrapped lines
            if (p4) {
                short[] lines = fonts[p2].wrapText(text, width, height, false);


                // Wrapped lines use spacing 5 in state 2 and 4 in every other state.
                int effectiveLineSpacing = 4;
                if (currentState == 10) {
                    effectiveLineSpacing = 4;
                } else if (currentState == 2) {
                    effectiveLineSpacing = 5;
                } else {
                    effectiveLineSpacing = 4;
                }


                fonts[p2].drawLines(graphicsObj, text, lines, x, y, 0, effectiveLineSpacing, flags, -1);

                new StringBuffer().append("textyyyyyyyy=====").append(y).toString();
            } else {
                if ((currentState == 23) || ((currentState == 7) && (y > 165))) {
                    fonts[p2].drawText(graphicsObj, text, x, y - 0, flags);

                } else {
                    fonts[p2].drawText(graphicsObj, text, x, y, flags);

                }
            }

            fonts[p2].setCurrentPalette(oldPalette);
        }
    }

    static final void drawCenteredText(String text, int p1, int p2, boolean p3, int p4, int p5) {
        // State 23 shifts the text down by 2.
        if (currentState == 23) {
            drawLayerText(text, p1, p2, p3, 0, 2, false);
        } else {
            drawLayerText(text, p1, p2, p3, 0, 0, false);
        }
    }

    static void drawLayerText(String text, int layerId, int elemId, boolean bg, int offsetX, int offsetY, boolean fgCondition) {

        // Text elements must be of type 2, image elements (placeCellSprite) of type 1.
        if (layerTiles[layerId] == null) {
            logText("*** Condition error in file: " + "Game_Layer.hxx" + " line = " + 1770);
            int crash = 1 / 0 + 1;
        }

        if (layerTiles[layerId][elemId][0] != 2) {
            logText("*** Condition error in file: " + "Game_Layer.hxx" + " line = " + 1771);
            int crash = 1 / 0 + 1;
        }

        boolean p3 = bg;
        // Element fields: 2 and 3 give x and y, 5 and 6 width and height, 7 the font, 8 the
        // palette, 9 and 10 the horizontal and vertical anchors, 12 the mode (1 clipped single
        // line, 2 wrapped).
        short var0 = layerTiles[layerId][elemId][13];
        short var1 = layerTiles[layerId][elemId][14];
        short var2 = layerTiles[layerId][elemId][15];
        short var3 = layerTiles[layerId][elemId][9];
        Graphics graphicsObj = graphics;

        int var5 = getClipX(graphicsObj);
        int var6 = getClipY(graphicsObj);
        int var7 = getWidth2(graphicsObj);
        int var8 = getHeight3(graphicsObj);

        short var10 = layerTiles[layerId][elemId][7];
        if (fgCondition) {
            // fgCondition always uses font 2, whatever field 7 holds.
            var10 = 2;
        }

        if (layerTiles[layerId][elemId][12] == 1) {

            fonts[var10].measureText(text, null);

            // Text wider than its box scrolls with time
            if (BitmapFont.maxWidth > layerTiles[layerId][elemId][5]) {
                // Scrolling text is always left aligned, whatever alignment field 9 asks for.
                var3 = 0;
                int var0b = frameCounter;
                if (var0b < 0) {
                    var0b = 0;
                }

                int var1b = 50;
                int var2b = ((var0b * var1b));
                int var3b = 1000;
                int var0d = layerTiles[layerId][elemId][5];
                int var1c = BitmapFont.maxWidth;
                int var2c = layerTiles[layerId][elemId][5];
                int var3c = 50;
                // The scroll position is (frameCounter*50/1000 + boxW) mod (textW + boxW + 50),
                // and offsetX moves by boxW minus that value. Example with a 100 wide box and 160
                // wide text: counter 0 gives 100 mod 310 = 100, so offset 0 and the text starts at
                // the left edge. Counter 2000 gives 200, so offset -100. A remainder of 0 puts the
                // text at offset +100, just right of the box. The text runs 50 units past the left
                // edge before the cycle repeats.
                int var0f = var2b / var3b + var0d;
                int var1_ = var1c + var2c + var3c;
                int var2_ = var0f % var1_;
                offsetX = offsetX - var2_ + layerTiles[layerId][elemId][5];
            }
            if (p3) {
                graphicsObj = graphics3;
            } else {
                graphicsObj = graphics2;
            }

            graphicsObj.setClip(layerTiles[layerId][elemId][2] + offsetX, layerTiles[layerId][elemId][3] + offsetY, layerTiles[layerId][elemId][5], layerTiles[layerId][elemId][6]);
        }

        // In phase 47, outside game mode 17, the box is cleared to black on graphics before the
        // text is drawn.
        if ((phase == 47) && (gameMode != 17)) {
            Debug.graphics.setColor(0);
            Debug.graphics.fillRect(layerTiles[layerId][elemId][2], layerTiles[layerId][elemId][3], layerTiles[layerId][elemId][5],
                layerTiles[layerId][elemId][6]);
        }

        drawSpriteText(text, layerTiles[layerId][elemId][2] + offsetX, layerTiles[layerId][elemId][3] + offsetY, layerTiles[layerId][elemId][5], layerTiles[layerId][elemId][6],
            layerTiles[layerId][elemId][10], var3, var10, layerTiles[layerId][elemId][8], layerTiles[layerId][elemId][12] == 2, p3);

        if (p3) {
            graphicsObj = graphics3;
        } else {
            graphicsObj = graphics2;
        }

        // The clip read from graphics is put back on the buffer that bg selects, whether or not
        // mode 1 changed it.
        graphicsObj.setClip(var5, var6, var7, var8);
    }


    private static void dumpTable(String label, int[] table) {
        Debug.logText(" Table:  " + label);
        Debug.logText("----------------------");
        int cellIndex = 0;
        // Prints 8 rows of 8, so the table must hold at least 64 entries. Each value is followed
        // by its index.
        for (int row = 0; row < 8; row++) {
            String line = "";
            for (int col = 0; col < 8; col++) {

                int value = table[cellIndex];

                line += value + " [" + cellIndex + "]" + "\t";

                cellIndex++;
            }
            Debug.logText(line);
        }

        Debug.logText("----------------------");
    }

}

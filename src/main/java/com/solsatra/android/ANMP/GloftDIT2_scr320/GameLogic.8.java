package com.solsatra.android.ANMP.GloftDIT2_scr320;

/**
 * Static game state for an 8-column board: cell index is row * 8 + column, and the per-cell passes
 * below cover indices 0 to 63.
 */
public class GameLogic extends Debug {
    static short[] textWidths;
    static int animTick;
    static int menuWidth;
    static String titleText;
    static String subtitleText;
    static int buttonX2;
    static int buttonY5;
    static int buttonWidth;
    static int buttonHeight;
    static int labelX;
    static int labelY2;
    static AnimPlayer mainFont;
    static AnimPlayer cursorSprite;
    static int animFrame2;
    static int boardX;
    static int boardY;
    static int cursorCol;
    static int cursorRow;
    public static int debugMode;
    static int phase;
    public static int frameCount;
    static int bossPhase2;
    static int hintCol;
    static int hintRow;
    public static int screenMode;
    static int bannerHeight;
    static int cursorDeltaX;
    static int cursorFromY;
    static int cursorDeltaY;
    static int animSpeed;
    public static int auxValue;
    static GameGraphics graphics3;
    static GameSprite[] sprites2;
    static GameSprite explodeSprite;
    static GameSprite[] fonts;
    static GameGraphics graphics2;
    static boolean stateFlag = false;
    static short[][][] layerTiles = (short[][][]) null;
    static final int[] borderColors = {16750614, 16777215, 16767890, 13785863, 16756047, 16745227};
    static final int[] altPattern = {0, 1, 0, 1, 0, 1, 0, 1};
    static final boolean[] patternEnabled = {true, true, true, true, false, true, false, true};
    static final int centerX = ScreenSize.designWidth / 2;
    static final int panelHeight = layoutHeight;
    static final int screenHeightInset = ScreenSize.designHeight - 3;
    static final int[] stepThresholds = {7, 15, 24, 32, 40};
    static final int[] offsetTable = {97, 106, 25, 60, 85, 29, 64, 79};
    static final int screenWidthInset = ScreenSize.designWidth - 12;
    static final int shiftedOffset = baseOffset + 2;
    /**
     * Width of the progress bar, four fifths of the design width; for a design width of 320 it is
     * 256.
     */
    static final int quarterHeight = ScreenSize.designWidth * 4 / 5;
    static final int panelHeightInset = layoutHeight - 20;
    static boolean busyFlag = false;
    static int selectedIndex = -1;
    static final char[] punctuationChars = {':', ',', '.', ';', '?', '!', ')'};
    static int tickCount;
    static boolean activeFlag;
    static int languageId;
    static int errorCode;
    static int loadFrame;
    static boolean fixedDraw;
    static final int[][] menuTable;
    static int heldIndex;
    static int[] cellOffsetX;
    static int[] rowOffsets;
    static int boardCols;
    static int boardRows;
    static int[] cellTypes;
    static int[] cellFlags2;
    static int[] cellDirty;
    static byte[] cellBlocked;
    static byte[] cellAlive;
    static int[] cellDistance;
    static int[] cellDeadline;
    static byte[] cellKind;
    static byte[] tileKind;
    static byte[] neighborA;
    static int[] kindFlags;
    static int[] patternPosX;
    static int[] patternPosY;
    static byte[] dirA;
    static byte[] dirB;
    static int[] cellSpeed;
    static byte[] cellExtra;
    static int[] cellGroup;
    static byte[] cellAnimStep;
    static AnimPlayer bossSprite;
    static boolean alertTriggered;
    static int[] cellLockTime;
    static int[] cellRevealed;
    static int[] tileOffsetX;
    static int[] tileOffsetY;
    static int[] targetX;
    static int[] targetPixelY;
    static boolean allowOverlap;
    static final int[] neighborOffsets;
    static int statLines;
    static int bonusA;

    /**
     * Sends a line blast from the given cell, horizontal when enabled is true, vertical otherwise.
     * Each tile hit gets a removal time that grows with its distance, and each is passed to
     * handleCell one level deeper.
     */
    static void activateExploder(int cellX, int cellY, boolean enabled, int arg3, int arg4, int depth) {
        logText("ActivateExploder!! - bHorizontal:" + enabled);
        bonusA++;
        // Bits 1 and 2 of cellKind record horizontal and vertical activation, so only a cell's
        // first blast of either kind counts towards statLines and the achievement at 20.
        if ((cellKind[(cellY * 8) + cellX] & 3) == 0) {
            alertTriggered = true;
            statLines++;
            if (statLines == 20) {
                activateAchievement(32768);
            }
        }
        // Removal times start at 320 + arg3 and grow by 100 per tile hit. With arg3 = 0 the tiles
        // are timed 320, 420, 520 and so on, and neighbours are marked 800 later than the tile.
        int chainColor = 320 + arg3;
        int color = chainColor;
        accumulateScrollOffset();
        if (enabled) {
            cellKind[(cellY * 8) + cellX] = (byte) (cellKind[(cellY * 8) + cellX] | 1);
            
            // The horizontal blast spans the whole row, from column 0 to boardCols - 1.
            bannerHeight = 0;
            cursorDeltaX = boardCols - 1;
            int chainColor2 = chainColor;
            // Sweeps left, starting next to the origin, so the left and right sweeps each start
            // from the same base time.
            for (int i = cellX - 1; i >= 0; i--) {
                int cellIndex = (cellY * 8) + i;
                
                // A blocked cell stops the sweep unless overlap is allowed and the cell has
                // cellExtra set.
                if (cellBlocked[cellIndex] != 0 && (!allowOverlap || cellExtra[cellIndex] == 0)) {
                    break;
                }
                // Type 25 and free cells are passed over without advancing the time.
                if (!(cellTypes[cellIndex] == 25 || isCellFree(cellTypes[cellIndex]))) {
                    if (cellDistance[cellIndex] == 0) {
                        onTileHit(cellIndex);
                    }
                    // A deadline is only set when none exists, or moved earlier for base types 0
                    // to 5. Cells with cellAlive set keep theirs.
                    if (cellAlive[cellIndex] == 0 && (cellDeadline[cellIndex] == 0 || (cellDeadline[cellIndex] > chainColor2 && (cellTypes[cellIndex] & 255) < 6))) {
                        cellDeadline[cellIndex] = chainColor2;
                        setCellDeadline(cellIndex, chainColor2);
                    }
                    markNeighbours(i, cellY, chainColor2 + 800, false);
                    // cellDistance only shrinks to animSpeed, so a cell already reached sooner is
                    // not re-chained.
                    if (cellDistance[cellIndex] == 0 || cellDistance[cellIndex] > animSpeed) {
                        cellDistance[cellIndex] = animSpeed;
                        markPendingFlag();
                        cellDirty[cellIndex] = 2;
                        if (i != cellX) {
                            handleCell(cellIndex, i, cellY, chainColor2 + 100, 2, arg4, depth + 1);
                        }
                    }
                    chainColor2 += 100;
                }
            }
            // Sweeps right, including the origin cell itself. The origin is marked but never
            // passed to handleCell.
            for (int i = cellX; i < boardCols; i++) {
                int cellIndex = i + (cellY * 8);
                if (cellBlocked[cellIndex] != 0 && (!allowOverlap || cellExtra[cellIndex] == 0)) {
                    break;
                } else if (cellTypes[cellIndex] != 25 && !isCellFree(cellTypes[cellIndex])) {
                    if (cellDistance[cellIndex] == 0) {
                        onTileHit(cellIndex);
                    }
                    if (cellAlive[cellIndex] == 0 && (cellDeadline[cellIndex] == 0 || (cellDeadline[cellIndex] > color && (cellTypes[cellIndex] & 255) < 6))) {
                        cellDeadline[cellIndex] = color;
                        setCellDeadline(cellIndex, color);
                    }
                    markNeighbours(i, cellY, color + 800, false);
                    if (cellDistance[cellIndex] == 0 || cellDistance[cellIndex] > animSpeed) {
                        cellDistance[cellIndex] = animSpeed;
                        markPendingFlag();
                        cellDirty[cellIndex] = 2;
                        if (i != cellX) {
                            handleCell(cellIndex, i, cellY, color + 100, 2, arg4, depth + 1);
                        }
                    }
                    color += 100;
                }
            }
        } else {
            // Vertical blast: sets bit 2 and spans all rows. cellDirty becomes 1 instead of 2 and
            // handleCell gets direction 3.
            cellKind[(cellY * 8) + cellX] = (byte) (cellKind[(cellY * 8) + cellX] | 2);
           
            cursorFromY = 0;
            cursorDeltaY = boardRows - 1;
            int chainColor3 = chainColor;
            for (int j = cellY - 1; j >= 0; j--) {
                int cellIndex2 = (j * 8) + cellX;
                
                if (cellBlocked[cellIndex2] != 0 && (!allowOverlap || cellExtra[cellIndex2] == 0)) {
                    break;
                } else if (cellTypes[cellIndex2] != 25 && !isCellFree(cellTypes[cellIndex2])) {
                    if (cellDistance[cellIndex2] == 0) {
                        onTileHit(cellIndex2);
                    }
                    if (cellAlive[cellIndex2] == 0 && (cellDeadline[cellIndex2] == 0 || (cellDeadline[cellIndex2] > chainColor3 && (cellTypes[cellIndex2] & 255) < 6))) {
                        cellDeadline[cellIndex2] = chainColor3;
                        setCellDeadline(cellIndex2, chainColor3);
                    }
                    
                    markNeighbours(cellX, j, chainColor3 + 800, true);
                    if (cellDistance[cellIndex2] == 0 || cellDistance[cellIndex2] > animSpeed) {
                        cellDistance[cellIndex2] = animSpeed;
                        markPendingFlag();
                        cellDirty[cellIndex2] = 1;
                        if (j != cellY) {
                            handleCell(cellIndex2, cellX, j, chainColor3 + 100, 3, arg4, depth + 1);
                        }
                    }
                    chainColor3 += 100;
                }
            }
            for (int j = cellY; j < boardRows; j++) {
                int cellIndex2 = cellX + (j * 8);
              
                if (cellBlocked[cellIndex2] != 0 && (!allowOverlap || cellExtra[cellIndex2] == 0))
                    break;
                  if (cellTypes[cellIndex2] != 25 && !isCellFree(cellTypes[cellIndex2])) {
                    if (cellDistance[cellIndex2] == 0) {
                        onTileHit(cellIndex2);
                    }
                    if (cellAlive[cellIndex2] == 0 && (cellDeadline[cellIndex2] == 0 || (cellDeadline[cellIndex2] > color && (cellTypes[cellIndex2] & 255) < 6))) {
                        cellDeadline[cellIndex2] = color;
                        setCellDeadline(cellIndex2, color);
                    }
                    markNeighbours(cellX, j, color + 800, true);
                    if (cellDistance[cellIndex2] == 0 || cellDistance[cellIndex2] > animSpeed) {

                        cellDistance[cellIndex2] = animSpeed;
                        markPendingFlag();
                        cellDirty[cellIndex2] = 1;
                        if (j != cellY) {
                            handleCell(cellIndex2, cellX, j, color + 100, 3, arg4, depth + 1);
                        }
                    }
                    color += 100;
                }
            }
        }
    }

    /**
     * Reveals the empty cells next to a group once its counter (low 6 bits of kindFlags) reaches
     * that of the group it is linked to.
     */
    static void applyGroupState(int groupIdx, boolean fromCache) {
        int expansionA = kindFlags[groupIdx] & 63;
        for (int i = 0; i < 64; i++) {
            cellFlags2[i] = 0;
        }
        // the first tile of the group tells whether it is linked to another group
        int baseType = groupIdx;
        for (int tile = 0; tile < 64; tile++) {
            if ((tileKind[tile] & 63) == groupIdx) {
                if (neighborA[tile] != -1) {
                    baseType = tileKind[neighborA[tile]] & 63;
                }
                break;
            }
        }
        // An unlinked group compares with itself, so the test always passes.
        if (expansionA >= (kindFlags[baseType] & 63)) {
            for (int baseCell = 0; baseCell < 64; baseCell++) {
                if ((tileKind[baseCell] & 63) == groupIdx || (tileKind[baseCell] & 63) == baseType) {
                    for (int i2 = 0; i2 < neighborOffsets.length; i2++) {
                        int neighbor = neighborOffsets[i2] + baseCell;
                        // neighborOffsets are added to the flat index. The result is checked by
                        // isCellEmpty and sameGroup before it is used.
                        if (isCellEmpty(neighbor) && sameGroup(neighbor, baseCell)) {
                            cellFlags2[neighbor] = 1;
                        }
                    }
                }
            }
            for (int cellId = 0; cellId < 64; cellId++) {
                if (cellFlags2[cellId] != 1) {
                    continue;
                }
                // Counter 1 reveals fully, counter 2 half-reveals, and both clear the lock. Any
                // other value draws the tile and locks it to its type.
                switch (expansionA) {
                    case 1:
                        cellRevealed[cellId] = 2;
                        cellLockTime[cellId] = -1;
                        break;
                    case 2:
                        cellRevealed[cellId] = 1;
                        cellLockTime[cellId] = -1;
                        break;
                    default:
                        drawTile(graphics3, cellId, boardX + cellOffsetX[cellId & 7], boardY + rowOffsets[cellId / 8], fromCache);
                        cellRevealed[cellId] = 2;
                        cellLockTime[cellId] = cellTypes[cellId];
                        break;
                }
            }
            if (!fromCache) {
                // With counter 2 the low bits drop to 1, so the next pass takes case 1.
                if (expansionA == 2) {
                    kindFlags[groupIdx] = kindFlags[groupIdx] - 1;
                } else {
                    cursorSprite.update();
                    int savedX;
                    int savedY;
                    // A linked group also plays the cursor animation at the linked group's pattern
                    // position, then the cursor's own position is restored.
                    if (baseType != groupIdx) {
                        savedX = cursorSprite.posX;
                        savedY = cursorSprite.posY;
                        cursorSprite.setPosition(patternPosX[baseType], patternPosY[baseType]);
                        cursorSprite.update();
                        cursorSprite.setPosition(savedX, savedY);
                    }
                }
            }
        }
    }

    /**
     * Target positions are fixed point with 8 fractional bits; 256 is one pixel.
     */
    static void advanceTarget(int cellIndex, boolean advancing, int deltaT) {
        int frameDelta = cellIndex & 7;
        int row = cellIndex / 8;
        if (!advancing) {
            // Multiplication binds before the shift. dirA = 1 with deltaT = 3 adds 3 << 8 = 768,
            // three pixels.
            targetX[cellIndex] += dirA[cellIndex] * deltaT << 8;
            targetPixelY[cellIndex] += dirB[cellIndex] * deltaT << 8;
            // Steps over 8 switch the cell to speed 7680, which is 30 pixels in this fixed point.
            if (deltaT > 8) {
                cellSpeed[cellIndex] = 7680;
            }
        } else if (deltaT == 1) {
            targetX[cellIndex] = cellOffsetX[frameDelta] << 8;
            targetPixelY[cellIndex] = rowOffsets[row] << 8;
        } else {
            targetX[cellIndex] -= dirA[cellIndex] * deltaT << 8;
            targetPixelY[cellIndex] -= dirB[cellIndex] * deltaT << 8;
        }
    }

    static void paintVisibleItems(int layer, boolean fadeUp, int cullMinX, int cullMaxX) {
        int trap;
        int curTime = (int) System.currentTimeMillis();
        // A missing layer throws ArithmeticException before the try block, so it reaches the
        // caller.
        if (layerTiles == null || layerTiles[layer] == null) {
            logText("*** Condition error in file: Game_Layer.hxx line = 970");
            logText("PaintAllVisibleItems: Layer " + layer + " not loaded");
            // division by zero deliberately aborts on a failed assertion
            int divided = 1 / 0;
            trap = divided + 1;
        }
        // Any exception while painting is swallowed, and the rest of the layer is skipped for this
        // frame.
        try {
            int item = 0;
            while (item < layerTiles[layer].length) {
                // Field 0 is the element type. Each drawn type has its own enable field (10, 11, 7
                // or 8), and other types are not drawn.
                switch (layerTiles[layer][item][0]) {
                    case 1:
                        if (layerTiles[layer][item][10] != 0) {
                            drawObjectAt(layer, item, fadeUp, cullMinX, cullMaxX);
                            break;
                        }
                        break;
                    case 4:
                        if (layerTiles[layer][item][11] != 0) {
                            drawCellSprite(layer, item, cullMinX, cullMaxX, fadeUp);
                            break;
                        }
                        break;
                    case 5:
                        if (layerTiles[layer][item][7] != 0) {
                            drawFrame(layer, item, cullMinX, cullMaxX, fadeUp);
                            break;
                        }
                        break;
                    case 7:
                        if (layerTiles[layer][item][8] != 0) {
                            // The last two arguments land in drawSpriteElement's x and y, which
                            // offset the stored position.
                            drawSpriteElement(layer, fadeUp, item, cullMinX, cullMaxX);
                            break;
                        }
                        break;
                }
                item++;
            }
        } catch (Exception e) {
            trap = 0 + 1;
        }
        int curTime2 = (int) System.currentTimeMillis();
    }

    /**
     * Draws a type 7 element's text. A missing layer or a wrong type throws ArithmeticException.
     */
    static void drawSpriteElement(int layer, boolean drop, int tileIndex, int x, int y) {
        int divided;
        int trap;
        if (layerTiles[layer] == null) {
            logText("*** Condition error in file: Game_Layer.hxx line = 1531");
            divided = 1 / 0;
            trap = divided + 1;
        }
        if (layerTiles[layer][tileIndex][0] != 7) {
            logText("*** Condition error in file: Game_Layer.hxx line = 1532");
            divided = 1 / 0;
            trap = divided + 1;
        }
        // Fields 2 and 3 are the offset, 5 and 6 the box size, 9 the colour index and 11 the text
        // id.
        int sprZoneX2 = layerTiles[layer][tileIndex][2] + x;
        int sprZoneY = layerTiles[layer][tileIndex][3] + y;
        short sprZoneW = layerTiles[layer][tileIndex][5];
        short sprZoneH = layerTiles[layer][tileIndex][6];
        short sprFontIdx = layerTiles[layer][tileIndex][7];
        short sprColorIdx = layerTiles[layer][tileIndex][9];
        short sprAlignment = layerTiles[layer][tileIndex][10];
        short sprTextId = layerTiles[layer][tileIndex][11];
        // drop selects graphics3; otherwise graphics2 is used.
        drawFilledText(drop ? graphics3 : graphics2, sprColorIdx, getText(sprTextId), sprZoneX2, sprZoneY, sprZoneW, sprZoneH);
    }

    static void enableSprite(int spriteIdx, boolean useBossSheet, boolean isEnable, int imgIdx) {
        // Enabled elements are spriteIdx + 1 and disabled ones spriteIdx + 36; spriteIdx 4 gives 5
        // or 40.
        int spriteId = isEnable ? spriteIdx + 1 : spriteIdx + 36;
        if (useBossSheet) {
            logText("EnableSprite - ENABLE layerElemId:" + spriteId + "     spriteIdx:" + spriteIdx);
        } else {
            logText("EnableSprite - DISABLE\tlayerElemId:" + spriteId + "     spriteIdx:" + spriteIdx);
        }
        // Writes field 6 (the flag) and field 8 (the image index) of that element in layer 44.
        setCellFlag(44, spriteId, 6, useBossSheet);
        setTileData(44, spriteId, 8, imgIdx);
    }

    static void drawTitleBarAt(GameGraphics g, int anchor) {
        drawTitleBar(g, anchor, 0);
    }

    /**
     * heldIndex starts at 16, gets bit 1 for animState 1 and bit 2 for animState 2, and always
     * gets 0x20. animState 1 skips the icon and animState 2 skips the title.
     */
    static void drawTitleBar(GameGraphics g, int anchor, int animState) {
        heldIndex = 16;
        if (animState == 1) {
            heldIndex |= 1;
        } else if (animState == 2) {
            heldIndex |= 2;
        }
        boolean drawSubtitle = subtitleText != null;
        // An anchor of -1 takes buttonX2 as the label height.
        if (anchor == -1) {
            heldIndex |= 0x20;
            drawLabelWithFlags(g, buttonY5 - (buttonX2 >> 1), buttonX2, drawSubtitle, subtitleText, heldIndex);
        } else {
            heldIndex |= 0x20;
            drawLabelWithFlags(g, buttonY5 - (anchor >> 1), anchor, drawSubtitle, subtitleText, heldIndex);
        }
        int subtitleY = (buttonWidth - (buttonX2 >> 1)) + (labelY2 * 1);
        subtitleY -= 2;
        // buttonHeight of -1 means no icon row, and the title moves up by labelX + labelY2.
        if (buttonHeight != -1) {
            if (animState != 1) {
                if (mainFont.getState() >= 0) {
                    mainFont.setPosition(ScreenSize.designWidth >> 1, (subtitleY + (labelX >> 1)) - 3);
                    // The current graphics is set only for the update, then cleared so later
                    // updates do not draw into g.
                    Debug.setCurrentGraphics(g);
                    mainFont.advance(Debug.frameDelta);
                    mainFont.update();
                    Debug.setCurrentGraphics((GameGraphics) null);
                }
                // -1 in column 2 means the menu has no icon frame.
                if (menuTable[menuWidth][2] != -1) {
                    sprites2[buttonHeight].paintFrame(g, menuTable[menuWidth][2], ScreenSize.designWidth >> 1, (subtitleY + (labelX >> 1)) - 3, 0, 0, 0);
                }
            }
            subtitleY += labelX + labelY2;
        }
        if (animState != 2) {
            fonts[0].drawLines(g, titleText, textWidths, ScreenSize.designWidth >> 1, subtitleY - 7, 0, 100, 17, -1);
        }
    }

    static void drawProgressBar(GameGraphics g, int y, int cur, int total) {
        // A negative cur hides the bar.
        if (cur >= 0) {
            int x = (ScreenSize.designWidth - quarterHeight) / 2;
            g.setColor(0);
            g.fillRect(x - 1, y - 1, quarterHeight + 2, 5);
            g.setColor(16750615);
            g.drawRect(x - 2, y - 2, quarterHeight + 3, 6);
            // total must not be zero. The fill is clamped to the bar width, so cur beyond total
            // shows a full bar.
            int width = (cur * quarterHeight) / total;
            if (width > quarterHeight) {
                width = quarterHeight;
            }
            for (int i = 0; i < 3; i++) {
                g.setColor(borderColors[i]);
                g.drawLine(centerX - (quarterHeight >> 1), y + i, (centerX - (quarterHeight >> 1)) + width, y + i);
            }
            // Below 63 the marker frame is drawn at the fill end.
            if (errorCode < 63) {
                sprites2[6].paintFrame(g, 154, (centerX - (quarterHeight >> 1)) + width, y, 0, 0, 0);
            } else if (loadFrame < explodeSprite.getCharWidth(0) && !fixedDraw) {
                logText("--- _loadAnim: " + loadFrame);
                explodeSprite.setCurrentPalette(5);
                explodeSprite.paintFrameAt(g, 0, loadFrame, (centerX - (quarterHeight >> 1)) + width, y, 0, 0, 0);
                loadFrame++;
                errorCode--;
            } else {
                logText("--- _sprExplosions.GetAFrames(EXPLOSION_REGULAR.ANIM_0): " + explodeSprite.getCharWidth(0));
                loadFrame = 0;
                fixedDraw = true;
            }
        }
    }

    /**
     * Draws a piece sprite. The cell under the cursor plays a one-shot animation in bossSprite,
     * and others flash in phase 1 or 8.
     */
    static void drawSpriteEntry(GameGraphics g, int cellId, int baseType, int x, int y, int type, boolean isPlaced, boolean isDragging) {
        if (isPlaced && phase != 47 && phase != 48 && phase != 49 && cellBlocked[cellId] == 0) {
            int row = cellId / 8;
            // the cell under the cursor plays its own animation
            if (cursorCol == (cellId & 7) && cursorRow == row) {
                // The frame set is only swapped when it differs, so a running animation is not
                // restarted.
                if (bossSprite.frameSet != sprites2[type]) {
                    bossSprite.setFrameSet(sprites2[type]);
                }
                bossSprite.setPosition(x, y);
                // A new animation is chosen only once the previous one has ended. Kinds 2 and 4
                // get animation 7, and the others get 5.
                if (bossSprite.getState() == -1) {
                    bossPhase2 = getCellAnimKind(cellId);
                    if (bossPhase2 != 0 && bossPhase2 != 1) {
                        if (bossPhase2 == 4) {
                            bossSprite.setAnimation(7, 1);
                        } else if (bossPhase2 == 3) {
                            bossSprite.setAnimation(5, 1);
                        } else if (bossPhase2 == 2) {
                            bossSprite.setAnimation(7, 1);
                        }
                    } else {
                        bossSprite.setAnimation(5, 1);
                    }
                }
            } else if ((bossPhase2 == 0 || bossPhase2 == 1) && phase == 1 || phase == 8) {
                // Config.setting31 must be 1 to 1000, or the divisor is zero. The count runs 0 to
                // 31, showing frames 0 to 16 and then holding 16.
                int spriteFlash = (animFrame2 / (1000 / Config.setting31)) % 32;
                sprites2[type].paintFrameAt(g, 1, spriteFlash < 17 ? spriteFlash : 16, x, y, 0, 0, 0);
            }
        } else {
            // When isDragging is true, the last frame is drawn (frame 13 for sprite types 27 to
            // 32) and the palette is reset to 0.
            if (isDragging) {
                if (type >= 27 && type < 33) {
                    sprites2[type].paintFrame(g, 13, x, y, 0, 0, 0);
                } else {
                    sprites2[type].paintFrame(g, sprites2[type].getModuleDataSize() - 1, x, y, 0, 0, 0);
                }
            }
            if (!isDragging) {
                sprites2[type].paintFrame(g, 0, x, y, 0, 0, 0);
            }
            if (isDragging) {
                sprites2[type].setCurrentPalette(0);
            }
        }
    }

    /**
     * Draws one cell: arg is the x and cellX the y passed to paintFrame.
     */
    static void drawCell(GameGraphics g, int cellId, int spriteType, int arg, int cellX, boolean isEnable) {
        // True once a blocked cell's offset has reached its target.
        boolean atTarget = cellBlocked[cellId] != 0 && tileOffsetX[cellId] == targetX[cellId] && tileOffsetY[cellId] == targetPixelY[cellId];
        // Bit 0x800 of the cell type, type 26 or flag 0x80000 draws nothing.
        if ((cellTypes[cellId] & 0x800) != 0 || spriteType == 26 || (0x80000 & spriteType) != 0) {
            return;
        }
        boolean drawSprite;
        int sprNum2;
        int baseType = spriteType & 255;
        // In phase 14 the hint type is shown as hintRow for 2 of every 4 ticks.
        if (phase == 14 && baseType == hintCol && (animTick % 4) < 2) {
            baseType = hintRow;
        }
        switch (baseType) {
            case 22:
                sprites2[35].paintFrame(g, 0, arg, cellX, 0, 0, 0);
                // falls through to draw the overlay
            case 23:
            case 24:
                // Flag bits above the low byte select the overlay sprite. Any other combination
                // falls to the default.
                switch (spriteType - baseType) {
                    case 4096:
                        sprNum2 = 36;
                        drawSprite = true;
                        break;
                    case 8192:
                        sprNum2 = 38;
                        drawSprite = true;
                        break;
                    case 16384:
                        sprNum2 = 39;
                        drawSprite = true;
                        break;
                    case 32768:
                        sprNum2 = 40;
                        drawSprite = true;
                        break;
                    case 65536:
                        sprNum2 = 34;
                        drawSprite = true;
                        break;
                    case 131072:
                        sprNum2 = 35;
                        drawSprite = true;
                        break;
                    case 262144:
                        sprNum2 = 37;
                        drawSprite = true;
                        break;
                    default:
                        if (baseType == 22) {
                            sprNum2 = 35;
                            drawSprite = true;
                            break;
                        } else {
                            sprNum2 = 27;
                            drawSprite = false;
                            break;
                        }
                }
                // Outside phase 7, unblocked cells animate a frame every 80 ms. cellId << 4
                // staggers neighbouring cells.
                if (phase != 7 && cellBlocked[cellId] == 0) {
                    sprites2[15].paintFrameAt(g, 1, ((timeMs / 80) + (cellId << 4)) % sprites2[15].getCharWidth(1), arg, cellX, 0, 0, 0);
                    sprites2[43].paintFrame(g, 0, arg, cellX, 0, 0, 0);
                    sprites2[sprNum2].paintFrame(g, 0, arg, cellX, 0, 0, 0);
                    sprites2[15].paintFrameAt(g, 0, ((timeMs / 80) + (cellId << 4)) % sprites2[15].getCharWidth(0), arg, cellX, 0, 0, 0);
                    break;
                }
                if (atTarget) {
                    sprites2[43].paintFrame(g, sprites2[43].getModuleDataSize() - 1, arg, cellX, 0, 0, 0);
                    sprites2[sprNum2].paintFrame(g, sprites2[sprNum2].getModuleDataSize() - 1, arg, cellX, 0, 0, 0);
                }
                if (!atTarget) {
                    sprites2[43].paintFrame(g, 0, arg, cellX, 0, 0, 0);
                    sprites2[sprNum2].paintFrame(g, 0, arg, cellX, 0, 0, 0);
                }
                if (atTarget) {
                    sprites2[sprNum2].setCurrentPalette(0);
                    break;
                }
                break;
            case 29:
                sprNum2 = 41;
                drawSprite = true;
                break;
            case 28:
                sprNum2 = 33;
                drawSprite = true;
                break;
            case 32:
                sprites2[33].paintFrame(g, 15, arg, cellX, 0, 0, 0);
                sprNum2 = -1;
                drawSprite = false;
                break;
            case 31:
                sprites2[20].paintFrame(g, 0, arg, cellX, 0, 0, 0);
                sprNum2 = -1;
                drawSprite = false;
                break;
            default:
                // Base types 0 to 5 map to sprites 27 to 32.
                if (baseType >= 0 && baseType < 6) {
                    sprNum2 = baseType + 27;
                    drawSprite = true;
                    break;
                } else if (baseType >= 128 && baseType < 134) {
                    baseType -= 128;
                    sprites2[baseType + 27].paintFrame(g, 0, arg, cellX, 0, 0, 0);
                    sprNum2 = -1;
                    drawSprite = false;
                    break;
                } else {
                    // Unlisted types show a red 22 x 22 square with their number.
                    if (!(baseType == 25 || baseType == 22 || baseType == 23 || baseType == 24 || baseType == 28 || baseType == 29)) {
                        g.setColor(16711680);
                        g.fillRect(arg - 11, cellX - 11, 22, 22);
                        fonts[0].drawText(g, "" + baseType, arg, cellX, 3);
                    }
                    sprNum2 = -1;
                    drawSprite = false;
                    break;
                }
        }
        if (drawSprite) {
            drawSpriteEntry(g, cellId, baseType, arg, cellX, sprNum2, isEnable, atTarget);
        }
        if ((0x400000 & spriteType) != 0) {
            sprites2[21].paintFrame(g, 0, arg, cellX, 0, 0, 0);
        }
        // Group outline: an outer rect in a darker shade of the group colour and an inner rect in
        // a lighter one.
        if (cellGroup[cellId] > 0 && baseType < 6) {
            int color = packColor(cellGroup[cellId] - 1);
            // Red and blue are halved and green is quartered; 0xFFFFFF gives 0x7F3F7F.
            g.setColor((((0xff00ff & color) >> 1) & 0xff00ff) | (((0xff00 & color) >> 2) & 0xff00));
            g.drawRect((arg + 1) - 15, (cellX + 1) - 15, 28, 28);
            // Each channel is forced to at least 1 before the inner rect's colour is built.
            color |= 0x10101;
            g.setColor((((color & 0xff00) | 0x500) & 0xff00) | (((0xff00ff & color) | 0x100010) & 0xff00ff));
            g.drawRect((arg + 2) - 15, (cellX + 2) - 15, 26, 26);
        }
        if (cellAnimStep[cellId] > 0) {
            fonts[0].drawText(g, "" + cellAnimStep[cellId], arg, cellX, 3);
        }
    }

    /**
     * Language 10 uses font 2. The label sits 10 pixels from the left and the value 10 pixels from
     * the right edge.
     */
    private static void drawEntry(GameGraphics g, int xRel, int yRel, int labelId, String value) {
        if (languageId == 10) {
            fonts[2].drawText(g, getText(labelId), xRel + 10, yRel, 20);
            fonts[2].drawText(g, value, ScreenSize.designWidth - 10, yRel, 24);
            return;
        }
        fonts[0].drawText(g, getText(labelId), xRel + 10, yRel, 20);
        fonts[0].drawText(g, value, ScreenSize.designWidth - 10, yRel, 24);
    }
}

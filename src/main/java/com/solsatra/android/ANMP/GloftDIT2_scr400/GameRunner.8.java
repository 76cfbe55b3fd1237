package com.solsatra.android.ANMP.GloftDIT2_scr400;

// Board logic on an 8x8 grid: match and cascade detection, exploder activation,
// item movement, layer painting and the help message box.
public class GameRunner extends GfxUtil {
    static int cellCount;
    static short[] charWidths;
    static int helpPageIndex;
    static String helpPageTitle;
    static String helpPageContent;
    static int helpPageHeight;
    static int helpPageMiddleY;
    static int helpPageContentMiddleY;
    static int effectIndex;
    static int helpIconHeight;
    static int helpLineSpacing;
    static Sprite2 helpIconRenderer;
    static short assistMode;
    static Sprite2 ballSprite;
    static int boardOriginX;
    static int boardOriginY;
    static int cascadeCount2;
    static int gemsPerMatch;
    static short activeMode;
    static Image background;
    static int horizontalStart;
    static int horizontalEnd;
    static int minCellY;
    static int colSpan;
    static int cascadeTimestamp;
    static Canvas2 graphics4;
    static Canvas2 backCanvas;
    static Sprite2 player;
    static Sprite[] fonts;
    static Sprite[] sprites2;
    static boolean active = false;
    static short[][][] tileData = (short[][][]) null;
    public static Sprite[] sprites = null;
    static final int[] GEM_COLORS = {5080069, 5080069, 12125952, 11691964, 1401774, 12194048, 14123264, 2331560};
    static final boolean[] GEM_ENABLED = {true, true, true, true, false, true, false, true};
    static final int CENTER_X = GameCanvas.screenWidth / 2;
    static final int[] STEP_THRESHOLDS = {7, 15, 24, 32, 40};
    static final int[] GEM_CODES = {118, 57, 35, 123, 52, 42, 71, 33};
    static final int RIGHT_EDGE_X = GameCanvas.screenWidth - 1;
    static final int RIGHT_MARGIN_X = GameCanvas.screenWidth - 14;
    static final int BOTTOM_MARGIN_Y = GameCanvas.screenHeight - 15;
    static final int SIXTH_HEIGHT = GameCanvas.screenHeight / 6;
    static final int[] GEM_OFFSETS = {62, 70, 62, 50, 62, 70, 62, 62};
    static int[] scoreTable;
    static int[] animTable;
    static int[] timeTable;
    static final int[][] helpPageTable;
    static int drawFlags;
    static int[] colX;
    static int[] rowY;
    static int boardWidth;
    static int boardHeight;
    /**
     * Indexed row * 8 + col over 64 cells. The low byte is the type. Upper bits such as 0x20000
     * carry extra state, which is why reads mask with 0xFF.
     */
    static int[] cellTypes;
    static int[] cellActiveNext;
    static int[] cellStates2;
    static byte[] cellLocked;
    static byte[] cellHighlighted;
    static byte[] cellLocked2;
    static int[] cellDistance;
    static int[] cellTimer;
    static byte[] cellAlpha;
    static byte[] cellFlags;
    static byte[] cellGroup;
    static byte[] cellLink;
    static int[] cellAttrs;
    static int[] cellStartX;
    static int[] cellStartY;
    static byte[] cellDirX;
    static byte[] cellDirY;
    static int[] cellDelay;
    static byte[] cellBridge;
    static boolean bonusTriggered;
    static boolean boardChanged2;
    static int[] cellDisplay;
    static int[] cellDrawState;
    static int[] cellPosX;
    static int[] cellPosY;
    static boolean bridgesEnabled;
    static int[] cascadeLength;
    static int[] cascadeCellIndex;
    static byte[] cascadeKind;
    static int[] cascadeType;
    static byte[] cascadeDirection;
    /**
     * Next free slot in the cascade record arrays; a negative value disables recording.
     */
    static int cascadeCursor;
    static final int[] neighborOffsets;
    static final int[] neighborDX;
    static final int[] neighborDY;
    static boolean cascadeNeedsRefill;
    static int explodeCount;
    static int explodeTotal;

    /**
     * Scans the row and the column through (col,row) for runs of three or more and records each
     * run found. dir is both a flag and the starting count of exact-type matches. With 0 the run
     * needs one more cell of the centre's type. With -1, used for wildcard trials, it needs two.
     * Cells of type 23, 22 and 27 extend a run without counting toward it. Example: row types
     * 3,3,3,23 at cols 2..5, col 3, dir 0. Left ends at 1, right at 6 and rowCount is 2, so this
     * is a four-cell run with rowMixed set.
     */
    static void cascadeMatch(int col, int row, int dir, boolean convert, boolean skipBonus) {
        int dirFlag = dir == -1 ? 1 : 0;
        if (col >= 0 && col < 8 && row >= 0 && row < 8) {
            int idx = row * 8 + col;
            int type = cellTypes[idx] & 0xFF;
            // A 29 centre never converts 24 cells, and its runs are always recorded as direction
            // 0.
            if (type == 29) {
                convert = false;
                dirFlag = 1;
            }
            // Locked cells and 24 cells never start a run; a 28 centre does nothing.
            if (cellLocked[idx] == 0 && type != 24) {
                // Outside a wildcard trial, a 22 counts as a ready power-up only when its alpha is
                // 127. It is then recorded as a one-cell kind-0 entry worth 3 gems.
                if (type == 22 && dir != -1) {
                    if (cellAlpha[idx] == 127) {
                        cascadeCount2++;
                        if (cascadeCursor >= 0) {
                            cascadeCellIndex[cascadeCursor] = idx;
                            cascadeKind[cascadeCursor] = 0;
                            cascadeLength[cascadeCursor] = 1;
                            cascadeDirection[cascadeCursor] = 0;
                            cascadeType[cascadeCursor++] = -1;
                            GfxUtil.logDebug("_powerupsInCascadeStep 3 - true");
                            cascadeNeedsRefill = true;
                            cellStates2[idx] = 1;
                            gemsPerMatch += 3;
                        }
                    }
                } else if (type != 23 && type != 22) {
                    if (type != 28) {
                        int rowCount = dir;
                        int left = col - 1;
                        int rowMixed = 0;
                        for (; left >= 0; left--) {
                            int cell = row * 8 + left;
                            int other = cellTypes[cell] & 0xFF;
                            if (convert && cellLocked[cell] == 0 && other == 24) {
                                // The xor clears the low byte 0x18 and the OR sets 27, keeping the
                                // upper bits. 27 is a temporary marker. An unlocked 27 never stops
                                // a scan, so every converted cell lies inside the span. The loops
                                // after the length test then turn it into 22/23 or back to 24.
                                cellTypes[cell] = cellTypes[cell] ^ 0x18 | 0x1b;
                                other = 27;
                            }
                            // Stops at a locked cell. It also stops at a different type, unless
                            // that type is 23, 22 or 27. A 29 centre joins only other 29 cells.
                            if (cellLocked[cell] != 0 || type != other && (type == 29 || other != 23 && other != 22 && other != 27)) {
                                break;
                            }
                            if (type == other) {
                                rowCount++;
                            } else {
                                rowMixed = 1;
                            }
                        }
                        int right;
                        for (right = col + 1; right < 8; right++) {
                            int cell = row * 8 + right;
                            int other = cellTypes[cell] & 0xFF;
                            if (convert && cellLocked[cell] == 0 && other == 24) {
                                cellTypes[cell] = cellTypes[cell] ^ 0x18 | 0x1b;
                                other = 27;
                            }
                            if (cellLocked[cell] != 0 || type != other && (type == 29 || other != 23 && other != 22 && other != 27)) {
                                break;
                            }
                            if (type == other) {
                                rowCount++;
                            } else {
                                rowMixed = 1;
                            }
                        }
                        // right - left - 1 is the run length including the centre, so > 3 means at
                        // least three cells. rowCount > 0 rejects runs with too few exact matches
                        // for the given dir.
                        if (right - left > 3 && rowCount > 0) {
                            for (int k = left + 1; k < right; k++) {
                                int cell = row * 8 + k;
                                cellStates2[cell] |= 2;
                                if ((cellTypes[cell] & 0xFF) == 27) {
                                    // With bit 0x20000 set, the whole value becomes 22 and the
                                    // upper bits are dropped. Otherwise only the low byte becomes
                                    // 23.
                                    if ((cellTypes[cell] & 0x20000) != 0) {
                                        cellTypes[cell] = 22;
                                    } else {
                                        cellTypes[cell] = cellTypes[cell] ^ 0x1b | 0x17;
                                    }
                                }
                            }
                            gemsPerMatch += right - left - 1;
                            cascadeCount2++;
                            // In assist mode 1, only a run found while bonusTriggered is false
                            // highlights its whole row and fires the bonus. The first such run
                            // sets the flag.
                            if (assistMode == 1 && convert && !skipBonus && !bonusTriggered) {
                                bonusTriggered = true;
                                for (int k = 0; k < 8; k++) {
                                    cellHighlighted[row * 8 + k] = 1;
                                }
                                triggerBonusEffect(8);
                            }
                            // A negative cascadeCursor turns recording off, while counts and cell
                            // states still update. Kind 2 is a row run stored from its leftmost
                            // cell.
                            if (cascadeCursor >= 0) {
                                cascadeCellIndex[cascadeCursor] = row * 8 + left + 1;
                                cascadeKind[cascadeCursor] = 2;
                                cascadeLength[cascadeCursor] = right - left - 1;
                                // Direction 1 only for a run of exact matches found outside a
                                // wildcard trial and not from a 29 centre.
                                cascadeDirection[cascadeCursor] = (byte) ((rowMixed | dirFlag) != 0 ? 0 : 1);
                                cascadeType[cascadeCursor] = type;
                                if (cascadeDirection[cascadeCursor] == 1) {
                                    // Only a row run with direction 1 clears the flag; a mixed row
                                    // run leaves the earlier value.
                                    cascadeNeedsRefill = false;
                                }
                                GfxUtil.logDebug(new StringBuffer().append("_powerupsInCascadeStep 1 - ").append(cascadeNeedsRefill).toString());
                                cascadeCursor++;
                            }
                        } else {
                            // No row run, so every temporary 27 in the span goes back to 24.
                            left++;
                            for (; left < right; left++) {
                                int cell = row * 8 + left;
                                if ((cellTypes[cell] & 0xFF) == 27) {
                                    cellTypes[cell] = cellTypes[cell] ^ 0x1b | 0x18;
                                }
                            }
                        }
                        int colMixed = 0;
                        int top;
                        for (top = row - 1; top >= 0; top--) {
                            int cell = top * 8 + col;
                            int other = cellTypes[cell] & 0xFF;
                            if (convert && cellLocked[cell] == 0 && other == 24) {
                                cellTypes[cell] = cellTypes[cell] ^ 0x18 | 0x1b;
                                other = 27;
                            }
                            if (cellLocked[cell] != 0 || type != other && (type == 29 || other != 23 && other != 22 && other != 27)) {
                                break;
                            }
                            if (type == other) {
                                // dir is reused as the column counter. The row pass counted in a
                                // copy, so both passes start from the caller's value.
                                dir++;
                            } else {
                                colMixed = 1;
                            }
                        }
                        int bottom;
                        for (bottom = row + 1; bottom < 8; bottom++) {
                            int cell = bottom * 8 + col;
                            int other = cellTypes[cell] & 0xFF;
                            if (convert && cellLocked[cell] == 0 && other == 24) {
                                cellTypes[cell] = cellTypes[cell] ^ 0x18 | 0x1b;
                                other = 27;
                            }
                            if (cellLocked[cell] != 0 || type != other && (type == 29 || other != 23 && other != 22 && other != 27)) {
                                break;
                            }
                            if (type == other) {
                                dir++;
                            } else {
                                colMixed = 1;
                            }
                        }
                        if (bottom - top > 3 && dir > 0) {
                            for (int k = top + 1; k < bottom; k++) {
                                int cell = k * 8 + col;
                                cellStates2[cell] |= 1;
                                if ((cellTypes[cell] & 0xFF) == 27) {
                                    if ((cellTypes[cell] & 0x20000) != 0) {
                                        cellTypes[cell] = 22;
                                    } else {
                                        cellTypes[cell] = cellTypes[cell] ^ 0x1b | 0x17;
                                    }
                                }
                            }
                            gemsPerMatch += bottom - top - 1;
                            cascadeCount2++;
                            if (assistMode == 1 && convert && !skipBonus && !bonusTriggered) {
                                bonusTriggered = true;
                                for (int k = 0; k < 8; k++) {
                                    cellHighlighted[k * 8 + col] = 1;
                                }
                                triggerBonusEffect(8);
                            }
                            if (cascadeCursor >= 0) {
                                cascadeCellIndex[cascadeCursor] = col + (top + 1) * 8;
                                cascadeKind[cascadeCursor] = 4;
                                cascadeLength[cascadeCursor] = bottom - top - 1;
                                cascadeDirection[cascadeCursor] = (byte) ((dirFlag | colMixed) != 0 ? 0 : 1);
                                cascadeType[cascadeCursor] = type;
                                // Unlike the row case, the column record always overwrites
                                // cascadeNeedsRefill.
                                cascadeNeedsRefill = cascadeDirection[cascadeCursor] == 0;
                                GfxUtil.logDebug(new StringBuffer().append("_powerupsInCascadeStep 2 - ").append(cascadeNeedsRefill).toString());
                                cascadeCursor++;
                            }
                            return;
                        }
                        top++;
                        for (; top < bottom; top++) {
                            int cell = top * 8 + col;
                            if ((cellTypes[cell] & 0xFF) == 27) {
                                cellTypes[cell] = cellTypes[cell] ^ 0x1b | 0x18;
                            }
                        }
                        return;
                    }
                } else {
                    // Wildcard cell: try each distinct neighbouring gem type in its place
                    int triedTypes = 0;
                    for (int k = 0; k < 4; k++) {
                        int nx = neighborDX[k] + col;
                        int ny = neighborDY[k] + row;
                        if (isInBounds(nx, ny)) {
                            int neighborType = cellTypes[nx + ny * 8] & 0xFF;
                            if (neighborType >= 0 && neighborType < 6 && (1 << neighborType & triedTypes) == 0) {
                                int savedType = cellTypes[idx];
                                cellTypes[idx] = neighborType;
                                triedTypes |= 1 << neighborType;
                                // The recursion sees a plain type 0..5, so it never re-enters this
                                // branch. The full saved value, upper bits included, is restored
                                // after each try.
                                cascadeMatch(col, row, -1, convert, skipBonus);
                                cellTypes[idx] = savedType;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Paints one kind-1 record of a layer. A missing layer or a wrong kind is logged, then the
     * division by zero throws ArithmeticException and ends the call. Record fields: 2 and 3
     * position, 5 sprite index, 6 frame, 7 flags.
     */
    static void paintSprite(int layer, int elem, boolean primary, int offX, int offY) {
        if (tileData[layer] == null) {
            GfxUtil.logDebug("*** Condition error in file: Game_Layer.hxx line = 1244");
            int failure = 1 / 0 + 1;
        }
        if (tileData[layer][elem][0] != 1) {
            GfxUtil.logDebug("*** Condition error in file: Game_Layer.hxx line = 1245");
            int failure = 1 / 0 + 1;
        }
        short[] rec = tileData[layer][elem];
        short spriteIdx = rec[5];
        short frame = rec[6];
        short flags = rec[7];
        short rec14 = rec[14];
        short rec15 = rec[15];
        short rec16 = rec[16];
        Sprite spr = sprites[spriteIdx];
        if (spr != null) {
            int savedPalette = spr.getCurrentModule();
            // The palette in rec[8] is applied only when rec[9] is 1.
            if (rec[9] == 1) {
                spr.setCurrentPalette(rec[8]);
            }
            // Negative flags paint the frame untransformed. Otherwise bit 0x400 with rec[12] set
            // hides the item, and bits 0x600 are removed before the transform.
            if (flags < 0) {
                spr.paintFrame(primary ? graphics4 : backCanvas, frame, rec[2] + offX, rec[3] + offY, 0, 0, 0);
            } else {
                if ((flags & 0x400) != 0 && rec[12] != 0) {
                    spr.setCurrentPalette(savedPalette);
                    return;
                }
                spr.paintFrameTransformed(primary ? graphics4 : backCanvas, flags & ~0x600, frame, rec[2] + offX, rec[3] + offY, 0, 0, 0);
            }
            spr.setCurrentPalette(savedPalette);
        }
    }

    /**
     * Sweeps a row or column outwards from (col,row), giving each cell a staggered timer. The
     * first cell in each direction gets baseTime + 320, and each later cell adds 100. Type 25
     * cells and fixed tiles are passed over without using a step. Example: baseTime 0, horizontal
     * at col 3 on open ground. Cols 2 and 3 get 320, and cols 1 and 4 get 420.
     */
    static void activateExploderAt(int col, int row, boolean horizontal, int baseTime, int effectParam, int chainDepth) {
        GfxUtil.logDebug(new StringBuffer().append("ActivateExploder!! - bHorizontal:").append(horizontal).toString());
        explodeTotal++;
        // explodeCount counts only cells that had neither direction flag yet. The achievement call
        // runs when the count reaches exactly 20.
        if ((cellFlags[row * 8 + col] & 3) == 0) {
            boardChanged2 = true;
            explodeCount++;
            if (explodeCount == 20) {
                unlockAchievement(32768);
            }
        }
        int time = baseTime + 320;
        accumulateScore();
        if (horizontal) {
            cellFlags[row * 8 + col] |= 1;
            // Row sweeps always report the full board width as the affected span.
            horizontalStart = 0;
            horizontalEnd = boardWidth - 1;
            int leftTime = time;
            for (int c = col - 1; c >= 0; c--) {
                int cell = row * 8 + c;
                // A locked cell ends the sweep unless bridges are enabled and that cell has a
                // bridge.
                if (cellLocked[cell] != 0 && (!bridgesEnabled || cellBridge[cell] == 0)) {
                    break;
                }
                if (cellTypes[cell] != 25 && !isFixedTile(cellTypes[cell])) {
                    if (cellDistance[cell] == 0) {
                        onTileHit(cell);
                    }
                    // An existing timer is only moved earlier, and only on basic types below 6.
                    // Cells with cellLocked2 set keep theirs.
                    if (cellLocked2[cell] == 0 && (cellTimer[cell] == 0 || cellTimer[cell] > leftTime && (cellTypes[cell] & 0xFF) < 6)) {
                        cellTimer[cell] = leftTime;
                        addRock(cell, leftTime);
                    }
                    setAreaTimers(c, row, leftTime + 800, false);
                    // A cell chains its own effect only when unstamped or stamped later than
                    // cascadeTimestamp. Once stamped it cannot chain again in this cascade, which
                    // bounds the recursion through applyCellEffect. The origin cell is excluded.
                    if (cellDistance[cell] == 0 || cellDistance[cell] > cascadeTimestamp) {
                        cellDistance[cell] = cascadeTimestamp;
                        flagTurnEnded();
                        // 2 marks a row clear and 1 a column clear, the same bits cascadeMatch
                        // sets. Here the value is assigned, not ORed.
                        cellStates2[cell] = 2;
                        if (c != col) {
                            applyCellEffect(cell, c, row, leftTime + 100, 2, effectParam, chainDepth + 1);
                        }
                    }
                    leftTime += 100;
                }
            }
            // The forward pass starts at col itself, with the same start time as col - 1.
            for (int c = col; c < boardWidth; c++) {
                int cell = c + row * 8;
                if (cellLocked[cell] != 0 && (!bridgesEnabled || cellBridge[cell] == 0)) {
                    return;
                }
                if (cellTypes[cell] != 25 && !isFixedTile(cellTypes[cell])) {
                    if (cellDistance[cell] == 0) {
                        onTileHit(cell);
                    }
                    if (cellLocked2[cell] == 0 && (cellTimer[cell] == 0 || cellTimer[cell] > time && (cellTypes[cell] & 0xFF) < 6)) {
                        cellTimer[cell] = time;
                        addRock(cell, time);
                    }
                    setAreaTimers(c, row, time + 800, false);
                    if (cellDistance[cell] == 0 || cellDistance[cell] > cascadeTimestamp) {
                        cellDistance[cell] = cascadeTimestamp;
                        flagTurnEnded();
                        cellStates2[cell] = 2;
                        if (c != col) {
                            applyCellEffect(cell, c, row, time + 100, 2, effectParam, chainDepth + 1);
                        }
                    }
                    time += 100;
                }
            }
            return;
        }
        cellFlags[row * 8 + col] |= 2;
        minCellY = 0;
        colSpan = boardHeight - 1;
        int upTime = time;
        for (int r = row - 1; r >= 0; r--) {
            int cell = r * 8 + col;
            if (cellLocked[cell] != 0 && (!bridgesEnabled || cellBridge[cell] == 0)) {
                break;
            }
            if (cellTypes[cell] != 25 && !isFixedTile(cellTypes[cell])) {
                if (cellDistance[cell] == 0) {
                    onTileHit(cell);
                }
                if (cellLocked2[cell] == 0 && (cellTimer[cell] == 0 || cellTimer[cell] > upTime && (cellTypes[cell] & 0xFF) < 6)) {
                    cellTimer[cell] = upTime;
                    addRock(cell, upTime);
                }
                setAreaTimers(col, r, upTime + 800, true);
                if (cellDistance[cell] == 0 || cellDistance[cell] > cascadeTimestamp) {
                    cellDistance[cell] = cascadeTimestamp;
                    flagTurnEnded();
                    cellStates2[cell] = 1;
                    if (r != row) {
                        applyCellEffect(cell, col, r, upTime + 100, 3, effectParam, chainDepth + 1);
                    }
                }
                upTime += 100;
            }
        }
        for (int r = row; r < boardHeight; r++) {
            int cell = col + r * 8;
            if (cellLocked[cell] != 0 && (!bridgesEnabled || cellBridge[cell] == 0)) {
                break;
            }
            if (cellTypes[cell] != 25 && !isFixedTile(cellTypes[cell])) {
                if (cellDistance[cell] == 0) {
                    onTileHit(cell);
                }
                if (cellLocked2[cell] == 0 && (cellTimer[cell] == 0 || cellTimer[cell] > time && (cellTypes[cell] & 0xFF) < 6)) {
                    cellTimer[cell] = time;
                    addRock(cell, time);
                }
                setAreaTimers(col, r, time + 800, true);
                if (cellDistance[cell] == 0 || cellDistance[cell] > cascadeTimestamp) {
                    cellDistance[cell] = cascadeTimestamp;
                    flagTurnEnded();
                    cellStates2[cell] = 1;
                    if (r != row) {
                        applyCellEffect(cell, col, r, time + 100, 3, effectParam, chainDepth + 1);
                    }
                }
                time += 100;
            }
        }
    }

    /**
     * Redraws the cells around item group idx and around the group linked to it. Nothing happens
     * when the linked group's type is higher than this one's.
     */
    static void updateItems(int idx, boolean reset) {
        int type = cellAttrs[idx] & 0x3f;
        for (int cell = 0; cell < 64; cell++) {
            cellActiveNext[cell] = 0;
        }
        // Find the group linked to this one, if any
        int cell = 0;
        // Only the first cell belonging to idx is consulted. If its link is -1, the group counts
        // as linked to itself.
        int linked;
        while (true) {
            if (cell < 64) {
                if ((cellGroup[cell] & 0x3f) != idx) {
                    cell++;
                    continue;
                }
                if (cellLink[cell] != -1) {
                    linked = cellGroup[cellLink[cell]] & 0x3f;
                    break;
                }
            }
            linked = idx;
            break;
        }
        if (type >= (cellAttrs[linked] & 0x3f)) {
            for (int c = 0; c < 64; c++) {
                if ((cellGroup[c] & 0x3f) == idx || (cellGroup[c] & 0x3f) == linked) {
                    for (int k = 0; k < neighborOffsets.length; k++) {
                        int target = neighborOffsets[k] + c;
                        if (isBelowLimit(target) && isWithinReach(target, c)) {
                            cellActiveNext[target] = 1;
                        }
                    }
                }
            }
            for (int c = 0; c < 64; c++) {
                if (cellActiveNext[c] == 1) {
                    // Types 1 and 2 hide the cell content (display -1) with different draw states.
                    // Other types draw the cell now and record what was drawn.
                    switch (type) {
                        case 1:
                            cellDrawState[c] = 2;
                            cellDisplay[c] = -1;
                            break;
                        case 2:
                            cellDrawState[c] = 1;
                            cellDisplay[c] = -1;
                            break;
                        default:
                            {
                                int x = boardOriginX + colX[c & 7];
                                int y = boardOriginY + rowY[c / 8];
                                drawCell(graphics4, c, x, y, reset);
                                cellDrawState[c] = 2;
                                cellDisplay[c] = cellTypes[c];
                                break;
                            }
                    }
                }
            }
            if (!reset) {
                // Outside a reset, type 2 spends one from its counter in cellAttrs. Other types
                // paint the ball, and also at the linked group's start position, then restore the
                // sprite position.
                if (type == 2) {
                    cellAttrs[idx]--;
                } else {
                    ballSprite.paint();
                    if (linked != idx) {
                        int saveX = ballSprite.posX;
                        int saveY = ballSprite.posY;
                        ballSprite.setPosition(cellStartX[linked], cellStartY[linked]);
                        ballSprite.paint();
                        ballSprite.setPosition(saveX, saveY);
                    }
                }
            }
        }
    }

    /**
     * Positions are 8.8 fixed point, and the shift applies to dir * step. Example: dir 1 with step
     * 4 adds 1024, four whole units. A reset with step 1 snaps the item to its grid cell; other
     * resets undo a move of that size.
     */
    static void advanceItemPosition(int idx, boolean reset, int step) {
        int col = idx & 7;
        int row = idx / 8;
        if (!reset) {
            cellPosX[idx] += cellDirX[idx] * step << 8;
            cellPosY[idx] += cellDirY[idx] * step << 8;
            // Steps larger than 8 also set a delay of 7680.
            if (step > 8) {
                cellDelay[idx] = 7680;
            }
        } else if (step == 1) {
            cellPosX[idx] = colX[col] << 8;
            cellPosY[idx] = rowY[row] << 8;
        } else {
            cellPosX[idx] -= cellDirX[idx] * step << 8;
            cellPosY[idx] -= cellDirY[idx] * step << 8;
        }
    }

    /**
     * Each record kind keeps its visible flag at a different index: 10 for kind 1, 11 for kind 4,
     * 7 for kind 5 and 8 for kind 7. Other kinds are skipped.
     */
    static void paintAllVisibleItems(int layer, boolean primary, int offX, int offY) {
        int startTime = (int) System.currentTimeMillis();
        if (tileData == null || tileData[layer] == null) {
            GfxUtil.logDebug("*** Condition error in file: Game_Layer.hxx line = 922");
            GfxUtil.logDebug(new StringBuffer().append("PaintAllVisibleItems: Layer ").append(layer).append(" not loaded").toString());
            int failure = 1 / 0 + 1;
        }
        try {
            for (int item = 0; item < tileData[layer].length; item++) {
                short[] rec = tileData[layer][item];
                switch (rec[0]) {
                    case 1:
                        if (rec[10] != 0) {
                            paintSprite(layer, item, primary, offX, offY);
                        }
                        break;
                    case 4:
                        if (rec[11] != 0) {
                            paintTile(layer, item, offX, offY, primary);
                        }
                        break;
                    case 5:
                        if (rec[7] != 0) {
                            drawLayerTile(layer, item, offX, offY, primary);
                        }
                        break;
                    case 7:
                        if (rec[8] != 0) {
                            paintTextItem(layer, primary, item, offX, offY);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            int ignored = 0 + 1;
        }
        int endTime = (int) System.currentTimeMillis();
    }

    static void paintTextItem(int layer, boolean primary, int elem, int offX, int offY) {
        if (tileData[layer] == null) {
            GfxUtil.logDebug("*** Condition error in file: Game_Layer.hxx line = 1492");
            int failure = 1 / 0 + 1;
        }
        if (tileData[layer][elem][0] != 7) {
            GfxUtil.logDebug("*** Condition error in file: Game_Layer.hxx line = 1493");
            int failure = 1 / 0 + 1;
        }
        short[] rec = tileData[layer][elem];
        int x = rec[2] + offX;
        int y = rec[3] + offY;
        short kind = rec[5];
        short frame = rec[6];
        short flags = rec[7];
        short group = rec[9];
        short rec10 = rec[10];
        short textId = rec[11];
        drawSpriteAt(primary ? graphics4 : backCanvas, group, getText(textId), x, y, kind, frame);
    }

    static void enableSprite(int spriteIdx, boolean enable, boolean firstBank, int value) {
        // Layer 45 holds two banks, with element ids starting at 1 and at 36. For example,
        // spriteIdx 3 maps to 4 or 39.
        int layerElemId = (firstBank ? 1 : 36) + spriteIdx;
        if (enable) {
            GfxUtil.logDebug(new StringBuffer().append("EnableSprite - ENABLE layerElemId:").append(layerElemId).append("     spriteIdx:")
                    .append(spriteIdx).toString());
        } else {
            GfxUtil.logDebug(new StringBuffer().append("EnableSprite - DISABLE\tlayerElemId:").append(layerElemId).append("     spriteIdx:")
                    .append(spriteIdx).toString());
        }
        setTileFlag(45, layerElemId, 6, enable);
        setTile(45, layerElemId, 8, value);
    }

    static void drawTitle(Canvas2 graphics, int width) {
        drawMessage(graphics, width, 0);
    }

    /**
     * Mode 0 draws icon and title. Mode 1 leaves out the icon drawing but keeps its space. Mode 2
     * leaves out the title. Flags 16 and 32 are always set.
     */
    static void drawMessage(Canvas2 graphics, int width, int mode) {
        drawFlags = 16;
        if (mode == 1) {
            drawFlags |= 1;
        } else if (mode == 2) {
            drawFlags |= 2;
        }
        boolean hasContent = helpPageContent != null;
        // -1 sizes the box from helpPageHeight. Any other value is used as the box height, centred
        // on helpPageMiddleY.
        if (width == -1) {
            drawFlags |= 32;
            drawHelpTextBox(graphics, helpPageMiddleY - (helpPageHeight >> 1), helpPageHeight, hasContent, helpPageContent, drawFlags);
        } else {
            drawFlags |= 32;
            drawHelpTextBox(graphics, helpPageMiddleY - (width >> 1), width, hasContent, helpPageContent, drawFlags);
        }
        // Content starts one line spacing below the top of a box of helpPageHeight centred on
        // helpPageContentMiddleY.
        int y = helpPageContentMiddleY - (helpPageHeight >> 1) + helpLineSpacing * 1 - 0;
        if (effectIndex != -1) {
            if (mode != 1) {
                if (helpIconRenderer.getAnimation() >= 0) {
                    helpIconRenderer.setPosition(GameCanvas.screenWidth >> 1, (helpIconHeight >> 1) + y + 0);
                    GfxUtil.setClipTarget(graphics);
                    helpIconRenderer.update(GfxUtil.frameDelta);
                    helpIconRenderer.paint();
                    // The clip target is cleared again so later drawing is not clipped to the
                    // icon.
                    GfxUtil.setClipTarget((Canvas2) null);
                }
                // Column 2 of the help page table is an extra frame; -1 means none.
                if (helpPageTable[helpPageIndex][2] != -1) {
                    sprites2[effectIndex].paintFrame(graphics, helpPageTable[helpPageIndex][2], GameCanvas.screenWidth >> 1, (helpIconHeight >> 1) + y + 0, 0, 0, 0);
                }
            }
            // Icon space is reserved whenever effectIndex is set, so the title sits at the same
            // height in every mode.
            y = helpIconHeight + helpLineSpacing + y;
        }
        if (mode != 2) {
            fonts[0].drawLines(graphics, helpPageTitle, charWidths, GameCanvas.screenWidth >> 1, y - 0, 0, 100, 17, -1);
        }
    }
}

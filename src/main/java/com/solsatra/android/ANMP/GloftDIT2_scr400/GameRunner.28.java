package com.solsatra.android.ANMP.GloftDIT2_scr400;

/**
 * All state is static. The board is stored row-major with a stride of 8 and 30-pixel cells, and
 * cell offsets become pixels after a right shift by 8.
 */
public class GameRunner extends GfxUtil {
    static String statusText;
    static int animFrame;
    static int buttonY5;
    static int pageIndex;
    static int menuIndex;
    public static boolean paused;
    static short[] shortTable;
    static short[][] cellRows;
    static Sprite2[][] actors;
    static int depth;
    static int endReason;
    static int cursorCol;
    static int cursorRow;
    static int boardOriginX;
    static int boardOriginY;
    static int gameState2;
    static int entryCount;
    static boolean beamHit;
    static Image2 background;
    static int delay;
    static int distanceCount;
    static Canvas2 graphics4;
    static Sprite2 mainSprite;
    static int backgroundDirty;
    static int currentScreen;
    static EffectAnim[] sprites2;
    static EffectAnim cellSprite;
    static boolean initialized = false;
    public static byte[] frameData = null;
    static final int[] counters = {0, 0, 0, 0, 0, 0};
    static final boolean[] slotEnabled = {true, true, true, true, false, true, false, true};
    static final int[] levelThresholds = {7, 15, 24, 32, 40};
    static final int menuTopY = ScreenInfo.height - MENU_HEIGHT;
    static final int[] markerX = {97, 106, 25, 60, 85, 29, 64, 79};
    static final int[] markerY = {118, 57, 35, 123, 52, 42, 71, 33};
    static final int rightColumnX = ScreenInfo.width - 14;
    static final int rightEdgeX = ScreenInfo.width - 5;
    static final int bottomEdgeY = ScreenInfo.height - 3;
    static final int contentTopY = HEADER_HEIGHT + 8 + 5 + 5 + 1;
    static final int panelInnerWidth = PANEL_WIDTH - 31;
    static final int rowHeight = ScreenInfo.height / 6;
    static final int[] itemWidths = {62, 70, 62, 50, 62, 70, 62, 62};
    static byte[] bitmapData;
    static short[] collectibleIndexByType;
    static int[] menuItems;
    static int[] ringValues;
    public static int ringOffset;
    static int[] frameOffsets;
    static int boardWidth;
    static int boardHeight;
    static int[] cellTypes;
    /**
     * Bit value 1 is the handled mark, and higher bits belong to castBeam nesting levels.
     */
    static int[] boardBackup;
    static int[] cellStates2;
    static int[] cellHealth;
    static byte[] cellLocked;
    static byte[] cellLocked2;
    static int[] cellDistance;
    static int[] cellTimer;
    static byte[] cellFlags;
    static byte[] cellBridge;
    /**
     * Indexed by column, not row.
     */
    static byte[] rowFallen;
    static Sprite2 bgLayer;
    static boolean isDialogOpen;
    static boolean boardChanged2;
    static int[] cellDisplay;
    static int[] cellOffsetX;
    static int[] cellOffsetY;
    static int[] cellPosX;
    static int[] cellPosY;
    static boolean bossPending;
    static boolean bridgesEnabled;
    static int[] cascadeLength;
    static int[] cascadeCellIndex;
    static byte[] cascadeKind;
    static final int[] dxTable;
    static final int[] dyTable;
    static int animState;
    static int hitCount2;
    static int hitCountA;
    static int hitCountB;
    static final int[] stepDx;
    static final int[] stepDy;
    public static boolean soundEnabled;
    static int lastTouchButton;

    public static final void resetLastTouch() {
        // -1 means no button is recorded.
        lastTouchButton = -1;
        new StringBuffer().append("44444444444444444444444444444444_lastTouchButtonClicked ").append(lastTouchButton).toString();
    }

    /**
     * Moves every tile's offset toward its target, scanning from the bottom-right cell upward.
     * Returns false only once no tile is counting down or sliding.
     */
    static boolean dropRocks(int speed, boolean singleTile) {
        // Offsets are fixed point with 8 fraction bits. Speed 200 and frameDelta 64 give 128, half
        // a pixel per call.
        int factor = speed * GfxUtil.frameDelta / 100;
        // In singleTile mode the per-column flags are kept from earlier calls, so a column where a
        // rock landed stays skipped until a normal call clears them.
        if (!singleTile) {
            for (int col = 0; col < 8; col++) {
                rowFallen[col] = 0;
            }
        }
        int row = boardHeight - 1;
        int offset = (boardHeight - 1) * 8;
        boolean moved = false;
        boolean needsRefresh = false;
        for (; row >= 0; row--) {
            int col = boardWidth - 1;
            int position = boardWidth + offset - 1;
            for (; col >= 0; col--) {
                cell:
                {
                    if (!singleTile || rowFallen[col] == 0) {
                        int oldX = cellOffsetX[position];
                        int oldY = cellOffsetY[position];
                        // A positive cellHealth is a countdown that holds the tile in place. The
                        // tile moves only once it reaches 0.
                        if (cellHealth[position] > 0) {
                            cellHealth[position] -= GfxUtil.frameDelta;
                            if (cellHealth[position] < 0) {
                                cellHealth[position] = 0;
                            }
                            moved = true;
                        } else {
                            int curX = cellOffsetX[position];
                            int targetX = cellPosX[position];
                            if (curX != targetX) {
                                // Snap when less than one step remains, so the tile never
                                // overshoots its target.
                                if (absValue(curX - targetX) < factor) {
                                    cellOffsetX[position] = targetX;
                                } else {
                                    moved = true;
                                    if (curX < targetX) {
                                        cellOffsetX[position] += factor;
                                    } else {
                                        cellOffsetX[position] -= factor;
                                    }
                                }
                            }
                            int curY = cellOffsetY[position];
                            int targetY = cellPosY[position];
                            if (curY != targetY) {
                                // Tiles of type 25 snap straight to their target row instead of
                                // sliding.
                                if (absValue(curY - targetY) >= factor && cellTypes[position] != 25) {
                                    moved = true;
                                    if (curY < targetY) {
                                        cellOffsetY[position] += factor;
                                        moved = true;
                                    } else {
                                        cellOffsetY[position] -= factor;
                                    }
                                } else {
                                    cellOffsetY[position] = targetY;
                                }
                            }
                            // cells touched by the moving tile lose their display state
                            for (int i = 0; i < dxTable.length; i++) {
                                int mRow = ((cellOffsetY[position] >> 8) + dyTable[i]) / 30;
                                int mCol = ((cellOffsetX[position] >> 8) + dxTable[i]) / 30;
                                if (mCol >= 0 && mCol < 8 && mRow >= 0 && mRow < 8) {
                                    int mPos = mRow * 8 + mCol;
                                    if ((cellTypes[mPos] & 0xff) == 32) {
                                        cellDisplay[mPos] = -1;
                                    }
                                }
                            }
                            // A tile carrying flag 0x100000 that has reached its row acts as a
                            // falling rock and strikes the cell below (index + 8).
                            if (cellOffsetY[position] == targetY && (cellTypes[position] & 0x100000) != 0) {
                                int targetIndex = position + 8;
                                GfxUtil.logDebug(new StringBuffer()
                                        .append("(o)(o)(o)(o)(o)(o)(o)(o)(o)(o)(o)(o)(o) FALLING ROCK:  targetIndex=")
                                        .append(targetIndex).append("; index=").append(position).toString());
                                // Cell centre in pixels with 30 px cells: column 2, row 3 is
                                // origin + (75, 105).
                                int cellXpos = boardOriginX + col * 30 + 15;
                                int cellYpos = boardOriginY + row * 30 + 15;
                                rowFallen[col] = 1;
                                // The range test must come first, because on the bottom row
                                // targetIndex is 64 or more. In this branch the rock itself is
                                // consumed instead of the cell below.
                                if (targetIndex >= 64 || (cellTypes[targetIndex] & 0xff) == 32) {
                                    onTileHit(position);
                                    GfxUtil.logDebug(new StringBuffer()
                                            .append("(-)(-)(-)(-)(-)(-)(-)(-)(-)(-)(-)(-)(-) bIsRock TRUE:  targetIndex=")
                                            .append(targetIndex).append("; index=").append(position).toString());
                                    dumpTable("-== _table ==-", cellTypes);
                                    cellTypes[position] = 25;
                                    placeSprite(sprites2[3], cellXpos, cellYpos, 0, 1, true, 0, -1);
                                    dropCells();
                                    GfxUtil.logDebug("Checking Beam Collision Now after set bIsRock to true");
                                    refreshCell(position);
                                    checkInfiltration(oldX >> 8, oldY >> 8, cellOffsetX[position] >> 8, cellOffsetY[position] >> 8);
                                    needsRefresh = true;
                                    // needsRefresh stays set after this break, so the next cell
                                    // processed in the scan runs the refresh block below.
                                    break cell;
                                }
                                delay = 5;
                                onTileHit(targetIndex);
                                int targetType = cellTypes[targetIndex] & 0xff;
                                cellTimer[targetIndex] = 0;
                                // A struck tile below type 6 becomes a rock in turn. Its flag is
                                // added only after dropCells, and since its row was already
                                // scanned, it is handled on a later call.
                                if (targetType < 6) {
                                    cellYpos += 30;
                                    placeSprite(cellSprite, cellXpos, cellYpos, 0, 1, true, 0, targetType);
                                    cellTypes[targetIndex] = 25;
                                    dropCells();
                                    cellTypes[targetIndex] |= 0x100000;
                                    beamHit = true;
                                    playSfx(31);
                                } else if (targetType != 28) {
                                    cellYpos += 30;
                                    placeSprite(sprites2[3], cellXpos, cellYpos, 0, 1, true, 0, -1);
                                    cellTypes[targetIndex] = 25;
                                    dropCells();
                                } else {
                                    onTileHit(position);
                                    cellTypes[position] = 25;
                                    placeSprite(sprites2[3], cellXpos, cellYpos, 0, 1, true, 0, -1);
                                    cellTypes[targetIndex] = 25;
                                    cellYpos += 30;
                                    placeSprite(sprites2[3], cellXpos, cellYpos, 0, 1, true, 0, -1);
                                    dropCells();
                                }
                                delay = 10;
                            }
                        }
                        // The cursor layer follows the tile under the cursor as it moves.
                        if (col == cursorCol && row == cursorRow) {
                            bgLayer.setPosition(boardOriginX + (cellOffsetX[position] >> 8) + 15, boardOriginY + (cellOffsetY[position] >> 8) + 15);
                        }
                        // Type 28 tiles run the infiltration check on every call, using the pixel
                        // positions before and after this step.
                        if ((cellTypes[position] & 0xff) == 28 || needsRefresh) {
                            hitCount2 = 1;
                            refreshCell(position);
                            checkInfiltration(oldX >> 8, oldY >> 8, cellOffsetX[position] >> 8, cellOffsetY[position] >> 8);
                            needsRefresh = false;
                        }
                    }
                }
                position--;
            }
            offset -= 8;
        }
        return moved;
    }

    /**
     * Walks the stepDx/stepDy path rotated by direction: 1 uses (dy, -dx), 2 uses (-dy, dx), 4
     * uses (-dx, -dy), and anything else the path as stored. The start cell is tested first, so -1
     * means the start is off the board or blocked. Otherwise the result is the number of path
     * cells passed before leaving the board or meeting a locked cell without an enabled bridge.
     */
    static int countFreeSteps(int x, int y, int direction) {
        int count = -1;
        int curY = y;
        int curX = x;
        while (isInBoard(curX, curY) && (cellLocked[curY * 8 + curX] == 0 || bridgesEnabled && cellBridge[curY * 8 + curX] != 0)) {
            count++;
            switch (direction) {
                case 1:
                    curX = stepDy[count] + x;
                    curY = y - stepDx[count];
                    continue;
                case 2:
                    curX = x - stepDy[count];
                    curY = stepDx[count] + y;
                    continue;
                case 4:
                    curX = x - stepDx[count];
                    curY = y - stepDy[count];
                    continue;
                default:
                    curX = stepDx[count] + x;
                    curY = stepDy[count] + y;
                    continue;
            }
        }
        return count;
    }

    static void drawScreen(int screen) {
        paintAllVisibleItems(screen, false, 0, 0);
    }

    /**
     * The index is offset by 5, so index 5 writes shortTable[0].
     */
    static void setShortAt(int index, int value) {
        if (index <= 4) {
            GfxUtil.checkCondition(false, "Error, incorrect param.");
        }
        shortTable[index - 5] = (short) value;
    }

    /**
     * Tests whether the area swept between the old and new pixel positions, widened by 15 px (half
     * a cell), crosses a grid entry. Kind 0 entries match by row alone, while others match by
     * column and need the swept cell to be type 28. A match sets endReason 3 and opens the dialog,
     * and nothing is checked while gameState2 is 10.
     */
    static void checkInfiltration(int oldX, int oldY, int newX, int newY) {
        if (gameState2 == 10) {
            GfxUtil.logDebug(" STATE WRONG DIR");
        } else {
            int minX = oldX < newX ? oldX : newX;
            int maxX;
            if (oldX > newX) {
                maxX = oldX;
            } else {
                maxX = newX;
            }
            maxX += 15;
            int minY = oldY < newY ? oldY : newY;
            int maxY;
            if (oldY > newY) {
                maxY = oldY;
            } else {
                maxY = newY;
            }
            maxY += 15;
            boolean isInfiltration = false;
            int k = 0;
            for (; !isInfiltration && minX <= maxX; minX += 30) {
                int iFl = minX / 30;
                for (; !isInfiltration && minY <= maxY; minY += 30) {
                    int jFl = minY / 30;
                    for (k = 0; k < getButtonCount(); k++) {
                        short kind = gridTile(k, 5);
                        short x = gridTile(k, 2);
                        short y = gridTile(k, 3);
                        if (kind == 0) {
                            for (int xLoop = 0; xLoop < 8; xLoop++) {
                                if (xLoop == iFl && y == jFl) {
                                    GfxUtil.logDebug("(X)(X)(X)(X)(X)(X)(X)(X)(X)(X)(X)(X)(X) HORIZONTAL TRUE");
                                    dumpTable("-== _table ==-", cellTypes);
                                    isInfiltration = true;
                                    break;
                                }
                            }
                        } else {
                            for (int yLoop = 0; yLoop < 8; yLoop++) {
                                if (x == iFl && yLoop == jFl && (cellTypes[jFl * 8 + iFl] & 0xff) == 28) {
                                    GfxUtil.logDebug(new StringBuffer().append("()()() LastMoveToTarget: ").append(animState)
                                            .append("; Last CheckInf: ").append(hitCount2)
                                            .append(" ()()() CheckInfiltration Call  oldX: ").append(oldX)
                                            .append("; oldY: ").append(oldY).append("; newX: ").append(newX)
                                            .append("; newY: ").append(newY).toString());
                                    GfxUtil.logDebug(new StringBuffer()
                                            .append("(X)(X)(X)(X)(X)(X)(X)(X)(X)(X)(X)(X)(X) VERTICAL CheckInfiltration TRUE  infiltrationX: ")
                                            .append(x).append("; infiltrationY: ").append(yLoop).toString());
                                    dumpTable("-== _table ==-", cellTypes);
                                    isInfiltration = true;
                                    break;
                                }
                            }
                        }
                        // Breaking here leaves k on the matching entry, which the actor update
                        // below reads.
                        if (isInfiltration) {
                            break;
                        }
                    }
                }
            }
            if (isInfiltration) {
                if (actors[k][2].animation != null) {
                    int anim = actors[k][2].getAnim();
                    // Only animations 4 and 5 switch to 6. Any other animation keeps playing.
                    if (anim == 4 || anim == 5) {
                        actors[k][2].setAnim(6, 1);
                    }
                }
                isDialogOpen = true;
                endReason = 3;
            }
        }
    }

    public static void sendCommand(int id, boolean loop) {
        if (soundEnabled) {
            // A looping sound passes 0 and a one-shot passes 1. Nothing plays while soundEnabled
            // is false.
            playSound(1, id, loop ? 0 : 1);
        }
    }

    public static final String getText(int id) {
        // A missing id yields a visible placeholder instead of null.
        return GfxUtil.getString(id) == null ? "--Error--" : GfxUtil.getString(id);
    }

    /**
     * param is 1-based, so param 1 reads cellRows[index][0].
     */
    static short getShortAt(int index, int param) {
        if (param < 1) {
            GfxUtil.checkCondition(false, "Error, incorrect param.");
        }
        return cellRows[index][param - 1];
    }

    static void onBlockedHit(int x, int y, int dir) {
        bossPending = true;
        // Only cells whose low two flag bits are clear count toward the achievement.
        if ((cellFlags[y * 8 + x] & 3) == 0) {
            boardChanged2 = true;
            hitCountB++;
            // Using == unlocks only when the count reaches exactly 25, not on later hits.
            if (hitCountB == 25) {
                unlockAchievement(262144);
            }
        }
    }

    static void castBeam(int col, int row, int timeOffset, int action) {
        depth++;
        if ((cellFlags[row * 8 + col] & 3) == 0) {
            boardChanged2 = true;
            hitCountA++;
            if (hitCountA == 25) {
                unlockAchievement(65536);
            }
        }
        // Each nesting level of castBeam owns one bit of boardBackup, 1 << depth. The value 1 is
        // the shared "already handled" mark, so depth must stay between 1 and 31 here. For
        // example, depth 1 uses bit 2.
        int bit = 1 << depth;
        int index = row * 8 + col;
        flagTurnBegun();
        // Effects start 1080 after timeOffset, and each further path step adds 80. With offset 0
        // the steps fire at 1080, 1160, 1240 and so on, and cell effects follow 100 later.
        int wave = timeOffset + 1080;
        int centerX = boardOriginX + col * 30 + 15;
        int centerY = boardOriginY + row * 30 + 15;
        int step = 0;
        int bestLen = -1;
        int bestDir = 0;
        // The strict comparison keeps the lowest direction number on a tie. Direction 3 falls to
        // the unrotated path.
        for (int direction = 1; direction <= 4; direction++) {
            int len = countFreeSteps(col, row, direction);
            if (len > bestLen) {
                bestLen = len;
                bestDir = direction;
            }
        }
        for (int k = 0; k < 64; k++) {
            boardBackup[k] &= ~(bit | 1);
        }
        // spread the mark over every cascade that is partly marked and partly free
        boolean changed;
        // Only the beam cell counts as marked at the start. Any cascade with at least one marked
        // and one unmarked cell gets marked entirely, and repeating until nothing changes spreads
        // the mark through chains of overlapping cascades.
        do {
            changed = false;
            for (int i = 0; i < entryCount; i++) {
                int current = cascadeCellIndex[i];
                int j = 0;
                boolean free = false;
                boolean marked = false;
                while (j < cascadeLength[i]) {
                    if ((boardBackup[current] & bit) == 0 && current != index) {
                        free = true;
                    } else {
                        marked = true;
                    }
                    j++;
                    // Kind 2 runs along a row (step 1). Any other kind runs down a column (step
                    // 8).
                    current += cascadeKind[i] == 2 ? 1 : 8;
                }
                if (marked && free) {
                    changed = true;
                    int cell = cascadeCellIndex[i];
                    int m = 0;
                    while (m < cascadeLength[i]) {
                        boardBackup[cell] |= bit;
                        m++;
                        cell += cascadeKind[i] == 2 ? 1 : 8;
                    }
                }
            }
        } while (changed);
        // Cells in cascades that never got this level's bit get the handled mark, so neither the
        // walk nor the final pass touches them.
        for (int i = 0; i < entryCount; i++) {
            int current = cascadeCellIndex[i];
            int j = 0;
            while (j < cascadeLength[i]) {
                if ((boardBackup[current] & bit) == 0) {
                    boardBackup[current] |= 1;
                }
                j++;
                current += cascadeKind[i] == 2 ? 1 : 8;
            }
        }
        int time = wave;
        while (step < stepDx.length) {
            int cellY;
            int cellX;
            switch (bestDir) {
                case 1:
                    cellX = stepDy[step] + col;
                    cellY = row - stepDx[step];
                    break;
                case 2:
                    cellX = col - stepDy[step];
                    cellY = stepDx[step] + row;
                    break;
                case 4:
                    cellX = col - stepDx[step];
                    cellY = row - stepDy[step];
                    break;
                default:
                    cellX = stepDx[step] + col;
                    cellY = stepDy[step] + row;
                    break;
            }
            step++;
            // The walk stops at the board edge or at the first locked cell that no enabled bridge
            // covers. The trail sprite is still added for every cell reached, even one skipped
            // below.
            if (cellX < 0 || cellX >= 8 || cellY < 0 || cellY >= 8 || cellLocked[cellY * 8 + cellX] != 0 && (!bridgesEnabled || cellBridge[cellY * 8 + cellX] == 0)) {
                break;
            }
            int current = cellY * 8 + cellX;
            // Cells hit by the walk get the handled mark, so the pass over cascades below does not
            // process them again.
            if (cellTypes[current] != 25 && !isBlockedType(cellTypes[current]) && (boardBackup[current] & (bit | 1)) == 0) {
                if (cellDistance[current] == 0) {
                    onTileHit(current);
                }
                // A cell timer is set when empty, and is lowered to an earlier time only for types
                // below 6. A nonzero cellLocked2 blocks it entirely.
                if (cellLocked2[current] == 0 && (cellTimer[current] == 0 || cellTimer[current] > time && (cellTypes[current] & 0xff) < 6)) {
                    cellTimer[current] = time;
                    addRock(current, time);
                }
                // cellDistance 0 means the cell has not been reached yet. A cell is processed
                // again only when reached with a smaller distanceCount.
                if (cellDistance[current] == 0 || cellDistance[current] > distanceCount) {
                    cellDistance[current] = distanceCount;
                    flagTurnEnded();
                    cellStates2[current] = 2;
                    if (cellX != col || cellY != row) {
                        applyCellEffect(current, cellX, cellY, time + 100, 0, action, 0);
                    }
                }
                boardBackup[current] |= 1;
            }
            int spriteX = boardOriginX + cellX * 30 + 15;
            int spriteY = boardOriginY + cellY * 30 + 15;
            addSprite(sprites2[19], spriteX, spriteY, 0, 1, true, 0, -1, time, 1);
            time += 80;
        }
        int freeSteps = -1;
        for (int k = 0; k < 64; k++) {
            // Cells with this level's bit but without the handled mark were joined through
            // cascades rather than the path. They all use the base wave time instead of a per-step
            // delay.
            if ((boardBackup[k] & (bit | 1)) == bit && cellTypes[k] != 25 && !isBlockedType(cellTypes[k])) {
                if (cellDistance[k] == 0) {
                    onTileHit(k);
                }
                if (cellLocked2[k] == 0 && (cellTimer[k] == 0 || (cellTypes[k] & 0xff) < 6)) {
                    cellTimer[k] = wave;
                }
                if (cellDistance[k] == 0 || cellDistance[k] > distanceCount) {
                    cellDistance[k] = distanceCount;
                    flagTurnEnded();
                    cellStates2[k] = 2;
                    freeSteps = freeSteps == -1 ? countFreeSteps(col, row, bestDir) : freeSteps;
                    if (k != index) {
                        // k & 7 is the column and k / 8 the row, so 21 gives column 5, row 2.
                        applyCellEffect(k, k & 7, k / 8, wave + 100, 0, action, 0);
                    }
                }
            }
        }
        // Every path reaches this line, so depth is restored on return.
        depth--;
    }

    private static void drawPauseScreen(Canvas2 graph) {
        // The slot panel is redrawn only when flagged, and the flag is cleared so later frames
        // skip the redraw.
        if (backgroundDirty != 0) {
            backgroundDirty = 0;
            drawSavedSlots(graphics4);
        }
        graph.drawImage(background, 0, 0, 0);
        drawStatusFrame(graph, animFrame, buttonY5, false, null, 2);
        drawScrollTiles();
        drawButtons();
        drawLabel(getText(123), 20, 75);
    }

    static void drawSavedSlots(Canvas2 gfx) {
        int first;
        // Screens 0 to 7 show three slots each, starting at currentScreen * 3, so screen 2 shows 6
        // to 8. Screens 8 and up show one slot each from 24, so screen 9 shows 25.
        if (currentScreen < 8) {
            first = currentScreen * 3;
            for (int savePoint = 0; savePoint < 3; savePoint++) {
                // bitmapData 0 marks an empty slot.
                if (bitmapData[first + savePoint] == 0) {
                    setTile(28, savePoint + 6, 6, 0);
                    setTile(28, savePoint + 9, 10, 0);
                } else {
                    // Slot numbers are shown 1-based, so slot 6 appears as 7.
                    setTile(28, savePoint + 6, 6, first + 1 + savePoint);
                    setTile(28, savePoint + 9, 10, 1);
                    setTile(28, savePoint + 9, 6, computeRating(first + savePoint));
                }
            }
        } else {
            setTile(28, 9, 10, 0);
            setTile(28, 11, 10, 0);
            first = currentScreen - 8 + 24;
            if (bitmapData[first] == 0) {
                setTile(28, 7, 6, 0);
                setTile(28, 10, 10, 0);
            } else {
                setTile(28, 7, 6, first + 1);
                setTile(28, 10, 10, 1);
                setTile(28, 10, 6, computeRating(first));
            }
        }
        drawStatusPanel(gfx);
        drawStatusFrame(gfx, animFrame, buttonY5, false, null, 1);
        setButtonState(28, true);
        if (currentScreen < 8) {
            for (int j = 0; j < 3; j++) {
                paintSprite(28, j + 6, true, 0, 0);
            }
            for (int j = 0; j < 3; j++) {
                if (bitmapData[first + j] == 0) {
                    drawCenteredText(getText(161), 28, j + 17, true, 0, 0);
                } else {
                    short collectible = collectibleIndexByType[first + j];
                    // collectible % 10 + 1 gives 1 to 10 for non-negative values.
                    drawCenteredText(new StringBuffer().append(getText(167)).append(collectible % 10 + 1).toString(), 28, j + 14, true, 0, 0);
                }
            }
        } else {
            paintSprite(28, 7, true, 0, 0);
            if (bitmapData[first] == 0) {
                drawCenteredText(getText(161), 28, 18, true, 0, 0);
            } else {
                short collectible = collectibleIndexByType[first];
                drawCenteredText(new StringBuffer().append(getText(167)).append(collectible % 10 + 1).toString(), 28, 15, true, 0, 0);
            }
        }
        drawCenteredText(statusText, 28, 20, true, 0, 0);
    }

    /**
     * Only menuItems from index 1 up are rewritten, and menuItems[0] is left alone. ringOffset
     * cycles within 1 to ringValues.length - 1, and ringValues[0] is never read.
     */
    static void rotateRing(boolean clockwise) {
        int i;
        if (clockwise) {
            i = ringOffset + (menuItems.length - 2);
            int j = menuItems.length - 1;
            while (i >= ringOffset) {
                // setRingSlot receives the old item before it is overwritten, so these two lines
                // must stay in this order.
                setRingSlot(menuItems[j], ringValues[Math.abs((i % (ringValues.length - 1)) + 1)]);
                menuItems[j] = ringValues[Math.abs((i % (ringValues.length - 1)) + 1)];
                i--;
                j--;
            }
            if (ringOffset == ringValues.length - 1) {
                ringOffset = 1;
            } else {
                ringOffset++;
            }
        } else {
            int j = 1;
            for (i = ringOffset; i < ringOffset + (menuItems.length - 1); i++) {
                // With 6 ring values, remainders 0 and 1 map to indices 4 and 5, and remainders 2
                // to 4 map to 1 to 3, so every index stays within 1 to 5.
                if ((i % (ringValues.length - 1)) <= 1) {
                    setRingSlot(menuItems[j], ringValues[(i % (ringValues.length - 1)) + (ringValues.length - 2)]);
                    menuItems[j] = ringValues[(i % (ringValues.length - 1)) + (ringValues.length - 2)];
                } else {
                    setRingSlot(menuItems[j], ringValues[Math.abs((i % (ringValues.length - 1)) - 1)]);
                    menuItems[j] = ringValues[Math.abs((i % (ringValues.length - 1)) - 1)];
                }
                j++;
            }
            if (ringOffset == 1) {
                ringOffset = ringValues.length - 1;
            } else {
                ringOffset--;
            }
        }
    }
}

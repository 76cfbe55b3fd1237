package com.solsatra.android.ANMP.GloftDIT2_scr400;

import java.util.Date;

// Board logic: cell sprites, endless-mode rules, floating combo points, smoke spreading,
// gem dropping and refilling of the 8x8 board.
public class GameRunner extends GfxUtil {
    static short gameMode;
    static short gameRules;
    static SpriteInstance[][] actors;
    static int boardOriginX;
    static int boardOriginY;
    static int moveDirection;
    static int cascadeCount2;
    static int gemsPerMatch;
    static int endlessScore;
    static int awardAmount;
    static int entryCount;
    static short shortState;
    static int smokedCellCount;
    static boolean beamHit;
    static Sprite[] sprites2;
    static boolean initialized5 = false;
    static short cellSize = 20;
    static final boolean[] flagTable = {true, true, true, false, true, false, true, true};
    static final int[] layoutValues = {118, 57, 35, 123, 52, 42, 71, 33};
    static final int bottomY2 = GameCanvas.screenHeight - 3;
    static final int panelEndX = GameRunner.panelX4 + 8 + 5 + 5 + 1;
    static final int footerY = GameCanvas.screenHeight - 8;
    static final int labelY = GameRunner.centerOffsetY - 2;
    /**
     * Subtraction binds before the shift, so this is (screenWidth - 118) / 2. A 240-pixel screen
     * gives 61.
     */
    static final int centeredPanelX = GameCanvas.screenWidth - 118 >> 1;
    static final int halfScreenX = GameCanvas.screenWidth / 2;
    static final int midScreenY = GameCanvas.screenHeight / 2 + 38;
    static final int bottomY = GameCanvas.screenHeight - GameRunner.bottomMargin - 15;
    static final int titleY = GameRunner.centerOffsetY - 22 + 20;
    static final int subtitleY = GameRunner.centerOffsetY + 56;
    static final int rightEdgeX = GameCanvas.screenWidth - 5;
    static final int leftColumnX = GameRunner.centerX - 31;
    static final int rightColumnX = GameCanvas.screenWidth - 68 + 3;
    static final int topRowY = GameRunner.boardTop - 33;
    static int[] fallbackGems;
    static int[] colX;
    static int[] rowY;
    static int boardWidth;
    static int boardHeight;
    static int[] cellTypes;
    static int[] boardBackup;
    static int[] cellStates2;
    static int[] tempBonus;
    static int[] cellHealth;
    static byte[] cellLocked;
    static byte[] cellFlags2;
    static int[] savedFlags;
    static byte[] cellBridge;
    static int[] cellGroup2;
    static byte[] cellFlags3;
    static int[] pendingCells;
    static int maxNewCells;
    static boolean useFixedFill;
    static int[] cellOffsetX;
    static int[] cellOffsetY;
    static int[] cellPosY;
    static boolean endingA;
    static boolean isLocked;
    static boolean fusionEnabled;
    static boolean flagE;
    static boolean bridgesEnabled;
    static boolean blockadeActive;
    static int cascadeCursor;
    static Date[] lastPlayed;
    static int[] rankScores;
    static int[] comboTimers;
    static int[] comboDelays;
    static int[] comboX;
    static int[] comboY;
    static int[] comboVelX;
    static int[] comboVelY;
    static final int[] neighborOffsets;
    static int lastLevel2;
    static final int[] slideOffsetsA;
    static final int[] slideOffsetsB;

    /**
     * Gives each actor its slot-2 sprite the first time it is missing, then advances it. Once
     * animation 4 finishes, the sprite switches to animation 5.
     */
    static void refreshCellSprites() {
        int i;
        int x, y;
        for (i = 0; i < actorCount(); i++) {
            if (actors[i][2].sprite == null) {
                // Tile coordinates are scaled by the 30-pixel cell and offset by 15 to reach the
                // cell centre. The sprite is then placed 110 pixels to the right of that centre.
                x = gridTile(i, 2) * 30 + boardOriginX + 15;
                y = gridTile(i, 3) * 30 + boardOriginY + 15;
                actors[i][2].setSprite(sprites2[25]);
                actors[i][2].setAnim(4, 1);
                actors[i][2].setPos(x + 110, y);
            }

            if (actors[i][2].sprite != null) {
                actors[i][2].update(GfxUtil.frameDelta);
                if (actors[i][2].isAnimDone()) {
                    if (actors[i][2].getAnim() == 4) actors[i][2].setAnim(5, -1);
                }
            }
        }
    }

    /**
     * Despite the name, this only paints the slot-2 sprites; refreshCellSprites advances them.
     */
    static void stepCellAnimations() {
        for (int k = 0; k < actorCount(); k++)
            if (actors[k][2].sprite != null)
                actors[k][2].paint();
    }

    static void updateLevelRules() {
        // The rules are re-applied only when endlessScore has changed since the last call.
        if (lastLevel2 == endlessScore) return;
        lastLevel2 = endlessScore;

        GfxUtil.logDebug(" --- ___ --- >>> UpdateEndlessMode");

        // Thresholds are checked highest first, so from 9000 on only the blockade rules are set.
        // Entries 11 and 12 keep whatever the 6000 tier left in them.
        if (endlessScore >= 9000) {
            gameRules = 1;
            blockadeActive = true;
            GfxUtil.logDebug("    --- ___ --- >>> param m_gameRules: LEV_GAMERULES_LIST_BLOCKADE");
        } else if (endlessScore >= 6000) {
            setShortEntry(12, 5);
            setShortEntry(11, 10);
            GfxUtil.logDebug("    --- ___ --- >>> param LEV_GEMREFILLING_MAXROCKS: " + getShortEntry(12));
            GfxUtil.logDebug("    --- ___ --- >>> param LEV_GEMREFILLING_PROCK: " + getShortEntry(11));
        }
    }

    static void resetComboPoints() {
        GfxUtil.logDebug("Initializating Floating Combo Points");
        // A slot is free while its timer is zero or below. This releases all 64 slots.
        for (int i = 0; i < 64; i++) comboTimers[i] = 0;
    }

    static void updateComboPoints() {
        for (int i = 0; i < 64; i++) {
            if (comboTimers[i] > 0) {
                // A point first waits out its delay. Then its timer runs down and it drifts by its
                // velocity once per update, not scaled by frame time.
                if (comboDelays[i] > 0)
                    comboDelays[i] -= GfxUtil.frameDelta;
                else {
                    comboTimers[i] -= GfxUtil.frameDelta;
                    comboX[i] += comboVelX[i];
                    comboY[i] += comboVelY[i];
                }
            }
        }
    }

    static void initLastPlayed() {
        long l = new Date().getTime();
        for (int i = 0; i < 5; i++) {
            // The default table has scores 5000 down to 1000, each dated one minute plus i days
            // before now.
            rankScores[i] = 5000 - i * 1000;
            lastPlayed[i] = new Date(l);
            // The largest offset, at i = 4, is 60,000 + 345,600,000 ms, well inside int range.
            lastPlayed[i].setTime(l - (60 * 1000 + i * 24 * 60 * 60 * 1000));
        }
    }

    static void scanMatches() {
        int x, cell, rowStart, y;
        // A cell already covered by an earlier match never starts another one, so each group is
        // counted once.
        for (cell = 0; cell < 64; cell++) tempBonus[cell] = 0;
        awardAmount = 0;
        entryCount = 0;
        cascadeCursor = 0;
        rowStart = 0;
        for (y = 0; y < boardHeight; y++) {
            for (x = 0, cell = rowStart; x < boardWidth; x++) {
                if (tempBonus[cell] == 0 && findMatchAt(x, y, false, false)) {
                    awardAmount += cascadeCount2;
                    entryCount += gemsPerMatch;
                    // Adds each match's cellStates2 into tempBonus, which also marks the covered
                    // cells.
                    for (int k = 0; k < 64; k++)
                        tempBonus[k] += cellStates2[k];
                }
                cell++;
            }
            // Rows use a fixed stride of 8 whatever boardWidth is.
            rowStart += 8;
        }
        cascadeCursor = -1;
    }

    /**
     * Keeps only smoke that is connected to a source (low byte 31) through smoked cells. Smoke
     * that is cut off is cleared with an effect.
     */
    static void spreadSmoke() {
        for (int i = 0; i < 64; i++)
            boardBackup[i] = 0;

        // flood-fill from the smoke sources (type 31) through smoked cells
        boolean changed;
        // In boardBackup, 0 means unvisited, 1 means reached but not expanded and 2 means
        // expanded. Passes repeat until one of them marks nothing new.
        do {
            changed = false;
            for (int row = 0, rowStart = 0; row < boardHeight; row++, rowStart += 8) {
                for (int col = 0, idx = rowStart; col < boardWidth; col++, idx++) {
                    // Sources are expanded on every pass. Only unvisited neighbours get marked, so
                    // the loop still ends.
                    if (boardBackup[idx] != 1 && (cellTypes[idx] & 0xFF) != 31)
                        continue;

                    for (int dir = 0; dir < neighborOffsets.length; dir++) {
                        int nIdx = idx + neighborOffsets[dir];

                        // The two column checks reject a higher-index neighbour in a column to the
                        // left and a lower-index neighbour to the right. This stops column 7 plus
                        // one from wrapping to column 0 of the next row.
                        if (nIdx >= 0 && nIdx < 64
                                && (idx >= nIdx || col <= (nIdx & 7))
                                && (idx <= nIdx || col >= (nIdx & 7))
                                && cellBridge[nIdx] != 0
                                && boardBackup[nIdx] == 0) {
                            boardBackup[nIdx] = 1;
                            changed = true;
                        }
                    }

                    boardBackup[idx] = 2;
                }
            }
        } while (changed);

        for (int j = 0; j < 64; j++) {
            if ((cellTypes[j] & 0xFF) != 31) {
                if (cellBridge[j] > 0 && boardBackup[j] == 0) {
                    // Smoke that no source reached gets the dissipation sprite at its cell before
                    // being cleared. Sources themselves are never rewritten.
                    int n1 = colX[j & 7] + boardOriginX;
                    int n2 = rowY[j / 8] + boardOriginY;
                    addSprite(sprites2[20], n1, n2, 1, 1, false, 0, bridgesEnabled ? 1 : 0, 0, 0);
                }

                cellBridge[j] = (byte) (boardBackup[j] > 0 ? 1 : 0);
                if (bridgesEnabled)
                    cellLocked[j] = (byte) (boardBackup[j] > 0 ? 1 : 0);
            }
        }
    }

    /**
     * Grows the smoke by one ring around every smoked cell and source, but only while at most 25
     * cells are smoked. The cap is checked before growing, so one call can push the count past 25.
     */
    static void addSmoke() {
        if (flagE)
            playSfx(27);
        smokedCellCount = 0;
        for (int i = 0; i < 64; i++)
            if (cellBridge[i] != 0) smokedCellCount++;

        int maxSmoke = 25;
        GfxUtil.logDebug("AddSmoke - iSmokedCells:" + smokedCellCount + "    Maximum to generate:" + maxSmoke);
        if (smokedCellCount <= maxSmoke) {
            for (int k = 0; k < 64; k++)
                boardBackup[k] = 0;

            for (int row = 0, rowStart = 0; row < boardHeight; row++, rowStart += 8) {
                for (int col = 0, idx = rowStart; col < boardWidth; col++, idx++) {
                    // Unlike spreadSmoke, neighbours are marked whether or not they already hold
                    // smoke.
                    if (cellBridge[idx] != 0 || (cellTypes[idx] & 0xff) == 31) {
                        for (int dir = 0; dir < neighborOffsets.length; dir++) {
                            int nIdx = idx + neighborOffsets[dir];
                            if (nIdx >= 0 && nIdx < 64 && (idx >= nIdx || col <= (nIdx & 7)) && (idx <= nIdx || col >= (nIdx & 7)))
                                boardBackup[nIdx] = 1;
                        }
                    }
                }
            }

            for (int i = 0; i < 64; i++)
                if ((cellTypes[i] & 0xff) != 31) {
                    // OR keeps the existing smoke. Sources are never smoked.
                    cellBridge[i] |= boardBackup[i];
                    if (bridgesEnabled) cellLocked[i] |= boardBackup[i];
                }
        }
    }

    /**
     * A cell holding type 25 is empty.
     */
    static void dropCells() {
        if (!fusionEnabled) {
            moveDirection = 4;
            for (int x = 0; x < 8; x++)
                settleColumns(moveDirection, x, 7, true);
        } else {
            boolean moved;
            do {
                moved = false;
                // single (ungrouped) cells fall one row
                for (int cell = 0; cell < 56; cell++) {
                    int below = cell + 8;
                    if (cellGroup2[cell] == 0 && cellTypes[cell] != 25 && cellTypes[below] == 25) {
                        cellTypes[below] = cellTypes[cell];
                        cellTypes[cell] = 25;
                        cellGroup2[below] = cellGroup2[cell];
                        cellGroup2[cell] = 0;
                        int offset = cellOffsetY[below];
                        cellOffsetY[below] = cellOffsetY[cell];
                        cellOffsetY[cell] = offset;
                        moved = true;
                    }
                }
                // grouped cells fall one row together when nothing blocks any of them
                int doneGroups = 0;
                for (int cell = 0; cell < 56; cell++) {
                    // '-' binds before '<<', so group g uses bit g-1 of doneGroups; only ids 1 to
                    // 32 stay distinct. Each group is tried once per pass.
                    if (cellGroup2[cell] <= 0 || (1 << cellGroup2[cell] - 1 & doneGroups) != 0)
                        continue;
                    int group = cellGroup2[cell];
                    doneGroups |= 1 << group - 1;
                    boolean canFall = true;
                    for (int j = 0; j < 64; j++) {
                        if (cellGroup2[j] == group
                                && (j >= 56 || (cellGroup2[j + 8] != group && cellTypes[j + 8] != 25))) {
                            canFall = false;
                            break;
                        }
                    }
                    if (canFall) {
                        // Moving from the bottom up stops a lower member's move from overwriting
                        // the one above it.
                        for (int j = 55; j >= 0; j--) {
                            if (cellGroup2[j] == group) {
                                int below = j + 8;
                                cellTypes[below] = cellTypes[j];
                                cellTypes[j] = 25;
                                cellGroup2[below] = cellGroup2[j];
                                cellGroup2[j] = 0;
                                int offset = cellOffsetY[below];
                                cellOffsetY[below] = cellOffsetY[j];
                                cellOffsetY[j] = offset;
                            }
                        }
                        moved = true;
                    }
                }
            } while (moved);

            for (int x = 0; x < 8; x++) {
                int emptyTop = -1;
                // emptyTop is the lowest row of the run of empty cells that starts at the top of
                // the column.
                for (int y = 0; y < 8 && cellTypes[y * 8 + x] == 25; y++) {
                    emptyTop = y;
                }
                if (emptyTop != -1) {
                    for (int y = emptyTop; y >= 0; y--) {
                        int cell = y * 8 + x;
                        if (!isImmovable(cellTypes[cell])) {
                            if (!beamHit && !isLocked && (gameMode != 2) && !endingA)
                                setCell(cell, nextCommand(x, y, false));
                            // Offsets are pixels shifted left by 8. New gems start 4 rows above
                            // the board, in order: with emptyTop 2, row 2 starts at -120 px and
                            // row 0 at -180 px.
                            cellOffsetX[cell] = (x * 30) << 8;
                            cellOffsetY[cell] = ((-4 - emptyTop + y) * 30) << 8;
                        }
                    }
                    int y = boardHeight - 1;
                    int fallingCount = 0;
                    for (; y >= 0; y--) {
                        int cell = y * 8 + x;
                        // Every cell not yet at its rest position gets 110 added to cellHealth.
                        if (cellOffsetY[cell] != cellPosY[cell]) {
                            cellHealth[cell] += 110;
                            fallingCount++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Predicts the gems that will enter through the spawn cell and appends them to pendingCells.
     * The board and flags are restored afterwards, so only the queue changes.
     */
    static void fillEmptyCells() {
        int spawnCell = -1;
        int slot;
        // A negative entry ends the queue, and slot is the first free entry.
        for (slot = 0; slot < 64 && pendingCells[slot] >= 0; slot++) ;

        for (int l = 0; l < 64; l++) {
            boardBackup[l] = cellTypes[l];
            savedFlags[l] = cellFlags2[l];
        }

        if (!endingA && (gameMode != 2)) {
            spawnCell = -1;
            // The bottom row is never a spawn. If several cells qualify, the last one scanned
            // wins.
            for (int y = 0, rowStart = 0; y < boardHeight - 1; y++, rowStart += 8) {
                for (int x = 0, cell = rowStart; x < boardWidth; x++, cell++) {
                    if ((cellFlags2[cell] & 16) != 0 && cellTypes[cell] == 25 && cellLocked[cell] == 0)
                        spawnCell = cell;
                }
            }
        }

        if (spawnCell >= 0) {
            int filled = 0;
            for (int l = 0; l < 64; l++) {
                // Clearing bit 32 here affects only the simulation, since savedFlags was copied
                // first.
                cellFlags2[l] &= -33;
                if ((cellTypes[l] & 0xff) != 25) filled++;
            }

            // The number of gems to predict is maxNewCells minus the occupied cells. If that is
            // zero or less, nothing is predicted.
            int remaining = maxNewCells - filled;

            // simulate gems falling from the spawn cell to queue up the upcoming gems
            fill:
            while (remaining > 0 && slot < 64) {
                int current = spawnCell;
                while (true) {
                    int next = current + 8;
                    boolean canMove;
                    search:
                    {
                        if (next < 64) {
                            if (cellTypes[next] == 25 && cellLocked[next] == 0) {
                                canMove = true;
                            } else {
                                for (int j = 0; j < slideOffsetsA.length; j++) {
                                    // The low 4 flag bits choose which slide order to try. Bit 0
                                    // is flipped after a slide so the other side is tried first
                                    // next time.
                                    next = ((cellFlags2[current] & 15) == 0 ? slideOffsetsA[j] : slideOffsetsB[j]) + current;
                                    if (isWithinReach(next, current + 8) && cellTypes[next] == 25 && cellLocked[next] == 0
                                            && (cellFlags2[next] & 32) == 0) {
                                        cellFlags2[current] = (byte) (cellFlags2[current] ^ 1);
                                        canMove = true;
                                        break search;
                                    }
                                }
                                next = current;
                                canMove = false;
                            }
                        } else {
                            next = current;
                            canMove = false;
                        }
                    }

                    // A gem that can move no further lands here and is queued. The next gem starts
                    // again from the spawn cell.
                    if (!canMove) {
                        if (useFixedFill) {
                            pendingCells[slot] = fallbackGems[next];
                        } else {
                            pendingCells[slot] = nextCommand(next & 7, next / 8, true);
                        }
                        cellTypes[next] = pendingCells[slot];
                        slot++;
                        remaining--;
                        // Landing on the spawn cell itself means the path is full, which ends the
                        // whole prediction.
                        if (next == spawnCell) {
                            break;
                        }
                        continue fill;
                    }
                    current = next;
                }
                break;
            }

            for (int k2 = 0; k2 < 64; k2++) {
                cellTypes[k2] = boardBackup[k2];
                cellFlags2[k2] = (byte) savedFlags[k2];
            }
            return;
        }
    }

    /**
     * Runs one step of refilling and falling. Returns true while any gem spawned, moved or is
     * still waiting on an animation below it.
     */
    static boolean trySwapCells() {
        int count = 0;
        for (int j = 0; j < 64; j++) {
            // Bit 32 marks a cell that moved or is waiting during this step.
            cellFlags2[j] &= -33;
            if ((cellTypes[j] & 0xff) != 25) count++;
        }

        boolean changed;

        if (!endingA && gameMode != 2) {
            changed = false;
            for (int y = 0, rowStart = 0; y < boardHeight - 1; y++, rowStart += 8) {
                for (int cell = rowStart, x = 0; x < boardWidth; cell++, x++) {
                    // Every eligible spawn cell counts toward maxNewCells, even when the queue is
                    // empty.
                    if ((cellFlags2[cell] & 16) == 0 || count >= maxNewCells || cellTypes[cell] != 25 || cellLocked[cell] != 0)
                        continue;

                    if (pendingCells[0] != -1) {
                        setCell(cell, pendingCells[0]);
                        // Bit 21 of a queued gem is taken out of the cell type and replaced by
                        // entry 27 in cellFlags3.
                        if ((cellTypes[cell] & 2097152) != 0) {
                            cellTypes[cell] &= -2097153;
                            cellFlags3[cell] = (byte) getShortEntry(27);
                        }
                        // The new gem starts at the spawn cell's own rest position.
                        cellOffsetY[cell] = (y * 30) << 8;
                        cellOffsetX[cell] = (x * 30) << 8;

                        // shift the queue of pending gems forward
                        for (int j1 = 0; j1 < 63; j1++) {
                            pendingCells[j1] = pendingCells[j1 + 1];
                            pendingCells[63] = -1;
                        }
                        changed = true;
                    }
                    count++;
                }
            }
        } else {
            changed = false;
        }

        // Rows go bottom-up from the second-to-last, so a gem moves into space freed below it
        // before the gem above is checked.
        for (int y = boardHeight - 2, rowStart = y * 8; y >= 0; y--, rowStart -= 8) {
            for (int x = 0, cell = rowStart; x < boardWidth; x++, cell++) {
                checkBelow:
                {
                    if (cellTypes[cell] != 25 && cellLocked[cell] == 0) {
                        int below = cell + 8;
                        if (cell >= 64) {
                            break checkBelow;
                        }
                        if (cellTypes[below] == 25 && cellLocked[below] == 0) {
                            swapCells(cell, below, true, false);
                            // The target is marked so it is not moved again in the same step.
                            cellFlags2[below] |= 32;
                            changed = true;
                            // a gem fell: the rest of this row waits for the next step
                            break;
                        }
                        // The cell below is still animating into place, so this gem waits and the
                        // step reports a change.
                        if (cellLocked[below] == 0 && cellOffsetY[below] != cellPosY[below]) {
                            cellFlags2[cell] |= 32;
                            changed = true;
                        }
                    }
                    if (cellTypes[cell] != 25 && cellLocked[cell] == 0 && (cellFlags2[cell] & 32) == 0 && (cellFlags2[cell + 8] & 32) == 0) {
                        // slide sideways only when the column below holds no empty cell
                        int scan = cell;
                        while (scan < 64 && (cellTypes[scan] & 0xff) != 25) {
                            scan += 8;
                        }
                        if (scan >= 64) {
                            for (int dir = 0; dir < slideOffsetsA.length; dir++) {
                                int target = ((cellFlags2[cell] & 15) == 0 ? slideOffsetsA[dir] : slideOffsetsB[dir]) + cell;
                                if (isWithinReach(target, cell + 8)) {
                                    // a gem above the target that could still fall into it blocks the slide
                                    int above = target;
                                    while (above >= 0 && cellLocked[above] == 0 && cellTypes[above] == 25) {
                                        above -= 8;
                                    }
                                    // The first non-empty unlocked cell above the target could
                                    // fall straight into it, so the slide yields. A locked cell
                                    // above does not block.
                                    boolean blocked = above >= 0 && cellLocked[above] == 0;
                                    if (!blocked && cellTypes[target] == 25 && cellLocked[target] == 0) {
                                        if ((cellFlags2[target] & 32) == 0) {
                                            swapCells(cell, target, true, false);
                                            cellFlags2[cell] = (byte) (cellFlags2[cell] ^ 1);
                                            cellFlags2[target] |= 32;
                                            changed = true;
                                            break;
                                        }
                                        // The target was already claimed this step, so the slide
                                        // is retried on the next step.
                                        changed = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return changed;
    }
}

package com.solsatra.android.ANMP.GloftDIT2_scr320;

/**
 * Board logic for the 8x8 gem grid: swipe checks, group and ring rotation,
 * and the match evaluation that follows a move.
 */
public class GameLogic extends Debug {
    static int bonusPoints;
    static int levelScore;
    static AnimPlayer cursorSprite;
    static AnimPlayer ringSprite;
    public static boolean isActive;
    static int ringCenterX;
    static int ringCenterY;
    /** 0: free ring, 1: ring lies on one row, 2: ring lies on one column. */
    static int ringAxis;
    static int animTimer;
    static int boardX;
    static int boardY;
    static int cursorCol;
    static int cursorRow;
    static int touchCol;
    static int touchRow;
    static boolean hasMoved;
    static int comboCount;
    static int gameState;
    static int stateStep;
    static int moveDirection;
    static int gameMode;
    static int selectedCell;
    static int targetCell;
    static int moveCount;
    static int heroAnim;
    static int lockTimer;
    static boolean pendingMove;
    static boolean specialMoveUsed;
    static int inputMode;
    static int cascadeLevel;
    static int keyState;
    static boolean firstRun = false;
    static boolean resourcesLoaded = false;
    static short[][][] animData = (short[][][]) null;
    static final int[] ALTERNATING_FLAGS = {1, 0, 1, 0, 1, 0, 1, 0};
    static final int SCREEN_CENTER_X = GameScreen.width / 2;
    static final int SCREEN_BOTTOM_Y = GameScreen.height - 3;
    static final int PANEL_LOWER_Y = panelY + 61;
    static final int RIGHT_MARGIN_X = GameScreen.width - 10;
    static final int PANEL_UPPER_Y = panelY - 6;
    static final int RIGHT_EDGE_X = GameScreen.width - 2;
    static final int RIGHT_INSET_X = GameScreen.width - 5;
    static final int BOTTOM_INSET_Y = GameScreen.height - 3;
    static final int LOWER_AREA_Y = GameScreen.height - 25 - 120;
    static final int TITLE_BOTTOM_Y = titleY + 8 + 5 + 5 + 1;
    static final int FOOTER_TEXT_Y = footerY;
    static final int RIGHT_TEXT_X = GameScreen.width - 8;
    static final int RIGHT_ICON_X = GameScreen.width - 12 - 4;
    static final int PANEL_OUTER_X = panelX - 20;
    static final int SCREEN_CENTER_Y = GameScreen.height / 2;
    static final int BOTTOM_BAR_Y = GameScreen.height - 20;
    static final int PANEL_INNER_X = panelX - 1;
    static final int PANEL_RIGHT_X = panelX + 56;
    static long lastTime = -30L;
    static int heroFrame;
    static int focusX;
    static int focusY;
    static int[] focusBounds;
    static boolean focusDirty;
    static int[] columnX;
    static int[] rowY;
    static int boardCols;
    static int boardRows;
    /** Cell states: gem type in the low byte, 0x80000 while the cell is animated. */
    static int[] cells;
    static int[] cellsBackup;
    /** Group id per cell in the low six bits, 0x40 when the cell is part of a match. */
    static byte[] cellGroup;
    static byte[] nextInRing;
    static byte[] prevInRing;
    static int[] groupFlags;
    static byte[] groupShape;
    static int[] groupX;
    static int[] groupY;
    static AnimPlayer heroSprite;
    static AnimPlayer[] sideSprites;
    static boolean isAnimating;
    static boolean isBusy;
    /** Cell offsets in 8.8 fixed point. */
    static int[] cellOffsetX;
    static int[] cellOffsetY;
    static int[] cellTargetX;
    static int[] cellTargetY;
    static boolean freeMoves;
    static int ringLength;
    static int ringShift;
    static boolean boardChanged;
    static boolean hintShown;
    static int pendingEffects;
    static int[] sideStates;
    static boolean dragMoved;
    static int flashType;
    static int pendingAnimations;
    static int dragX;
    static int dragY;

    /**
     * Returns the direction (1 left, 2 right, 3 up, 4 down) of a swipe from the
     * selected cell to the touched one, or 0 when the move is not allowed.
     */
    static int getSwipeDirection() {
        int touchedCell = getTouchedCell();
        int direction;
        // The index difference names the neighbour: -8 up, -1 left, +1 right, +8 down. The cursor
        // bounds checks stop -1 or +1 from wrapping across a row edge; column 7 to column 0 of the
        // next row is also +1.
        switch (touchedCell - selectedCell) {
            case -8:
                if (cursorRow > 0) {
                    direction = 3;
                    break;
                }
                direction = 0;
                break;
            case -1:
                if (cursorCol > 0) {
                    direction = 1;
                    break;
                }
                direction = 0;
                break;
            case 1:
                if (cursorCol < boardCols - 1) {
                    direction = 2;
                    break;
                }
                direction = 0;
                break;
            case 8:
                if (cursorRow < boardRows - 1) {
                    direction = 4;
                    break;
                }
                direction = 0;
                break;
            default:
                direction = 0;
                break;
        }
        boolean makesMatch;
        // While freeMoves is set the result is always 0.
        if (!freeMoves) {
            // cells is copied so the trial below may change it. The loop after it restores all 64
            // entries, so the board is left as it was and only a direction that makes a match is
            // returned.
            for (int cell = 0; cell < 64; cell++) {
                cellsBackup[cell] = cells[cell];
            }
            if (isMoveValid(direction, cursorCol, cursorRow, false)) {
                // Type 22 at either end of the swap counts as a match whatever findMatches finds.
                boolean matchAtCursor = findMatches(cursorCol, cursorRow, true, true) | (cells[selectedCell] & 0xff) == 22;
                int targetCol = cursorCol;
                int targetRow = cursorRow;
                switch (direction) {
                    case 1:
                        targetCol--;
                        break;
                    case 2:
                        targetCol++;
                        break;
                    case 3:
                        targetRow--;
                        break;
                    case 4:
                        targetRow++;
                        break;
                    default:
                        break;
                }
                boolean matchAtTarget = findMatches(targetCol, targetRow, true, true);
                makesMatch = (cells[touchedCell] & 0xff) == 22 | matchAtTarget | matchAtCursor;
            } else {
                makesMatch = false;
            }
            // the trial move is undone
            for (int cell = 0; cell < 64; cell++) {
                cells[cell] = cellsBackup[cell];
            }
        } else {
            makesMatch = false;
        }
        return makesMatch ? direction : 0;
    }

    /** Steps the rotation of the selected group, then checks it for matches. */
    static void updateGroupRotation() {
        // animTimer starts at one frame's time, not 0. Every threshold below (640, 800, 960, 1550,
        // 2000, 2640, 2960) is measured on it.
        if (stateStep == 0) {
            animTimer = Debug.frameTime;
            isAnimating = true;
            isBusy = true;
        } else {
            animTimer += Debug.frameTime;
        }
        updateBoardEffects();
        int group = cellGroup[selectedCell] & 0x3f;
        int pairMode;
        // Upper flag bits equal to 256 mark pair mode. The group's cells then exchange with the
        // cells of a partner group rather than with each other.
        if ((groupFlags[group] & ~0x3f) == 256) {
            pairMode = 1;
        } else {
            pairMode = 0;
        }
        if (pairMode != 0) {
            if (stateStep == 0) {
                int fromX = groupX[group];
                int fromY = groupY[group];
                int partnerGroup = 0;
                // The partner group is taken from the first group cell that has a link. It stays 0
                // if no cell has one.
                for (int cell = 0; cell < 64; cell++) {
                    if ((cellGroup[cell] & 0x3f) == group && nextInRing[cell] >= 0) {
                        partnerGroup = cellGroup[nextInRing[cell]] & 0x3f;
                        break;
                    }
                }
                int toX = groupX[partnerGroup];
                int toY = groupY[partnerGroup];
                switch (groupShape[group] & ~0x40) {
                    case 14:
                        fromX += 27;
                        toX += 27;
                        fromY += 27;
                        toY += 27;
                        break;
                    case 17:
                        fromX += 39;
                        toX += 39;
                        fromY += 40;
                        toY += 40;
                        break;
                    default:
                        break;
                }
                int rowStart = 0;
                for (int row = 0; row < boardRows; row++) {
                    int cell = rowStart;
                    for (int col = 0; col < boardCols; col++) {
                        // The byte is compared unmasked, so cells carrying the match bit 0x40 are
                        // not set moving here.
                        if (cellGroup[cell] == group) {
                            cells[cell] |= 0x80000;
                            // Offsets are 8.8 fixed point. >> 8 gives pixels and + 15 is half of a
                            // 30-pixel cell, so this is the cell centre: an offset of 30<<8 gives
                            // 30 + 15 = 45 past boardX.
                            int cellX = boardX + (cellOffsetX[cell] >> 8) + 15;
                            int cellY = boardY + (cellOffsetY[cell] >> 8) + 15;
                            int partnerX = boardX + (cellOffsetX[nextInRing[cell]] >> 8) + 15;
                            int partnerY = boardY + (cellOffsetY[nextInRing[cell]] >> 8) + 15;
                            int cellType = cells[cell] & 0xff;
                            // The duration counts down from 640, so the slide ends at timer 640
                            // whenever this step ran.
                            int duration = 640 - animTimer;
                            setCellMotion(cell, cellType, cellX, cellY, partnerX, partnerY, duration);
                            addEffect(5, fromX, fromY, cellType, 360, toX, toY);
                            int partnerType = cells[nextInRing[cell]] & 0xff;
                            cells[nextInRing[cell]] |= 0x80000;
                            setCellMotion(nextInRing[cell], partnerType, partnerX, partnerY, cellX, cellY, duration);
                            addEffect(5, toX, toY, partnerType, 360, fromX, fromY);
                        }
                        cell++;
                    }
                    rowStart += 8;
                }
            }
            if (stateStep == 1) {
                flashType = 5;
                flashScreen(16777215);
            }
        } else {
            animateCells(768, 0, 122880, 160);
        }
        if (stateStep == 0) {
            stateStep++;
            if (cursorSprite.sprite != null) {
                cursorSprite.setAnim(3, 1);
            }
            if (heroSprite.sprite != null) {
                Debug.log("Out 11");
                playAnimation(heroSprite, heroAnim, heroFrame, 1);
                for (int side = 0; side < 4; side++) {
                    if (sideSprites[side].getAnim() != -1) {
                        if (sideStates[side] != 0 && sideStates[side] != 1) {
                            if (sideStates[side] == 2) {
                                sideSprites[side].setAnim(9, 1);
                            } else if (sideStates[side] == 4) {
                                sideSprites[side].setAnim(9, 1);
                            } else if (sideStates[side] == 3) {
                                sideSprites[side].setAnim(7, 1);
                            }
                        } else {
                            sideSprites[side].setAnim(7, 1);
                        }
                    }
                }
                if ((groupFlags[group] & ~0x3f) == 256) {
                    heroSprite.setAnim(-1, -1);
                }
            }
            int row = 0;
            int cursorMoved = 0;
            int rowStart = 0;
            while (row < boardRows) {
                int col = 0;
                int cell = rowStart;
                while (col < boardCols) {
                    // cursorMoved lets the cursor follow its cell only once. Without it, the
                    // cursor could be met again at its new place further on in the scan and moved
                    // a second time.
                    if (col == cursorCol && row == cursorRow && cursorMoved == 0) {
                        cursorMoved = 1;
                        cursorCol = nextInRing[cell] & 7;
                        cursorRow = nextInRing[cell] / 8;
                    }
                    // In single-group mode only links to a higher index are swapped, so a link and
                    // its reverse are never both applied. Swaps run in row-major order.
                    if (cellGroup[cell] == group && (pairMode != 0 || nextInRing[cell] > cell)) {
                        if (pairMode == 0) {
                            cells[cell] |= 0x80000;
                            cells[nextInRing[cell]] |= 0x80000;
                        }
                        swapCells(cell, nextInRing[cell], true, true);
                    }
                    col++;
                    cell++;
                }
                row++;
                rowStart += 8;
            }
        }
        if (stateStep == 1) {
            if (pairMode != 0) {
                // Pair mode holds step 1 until 960, then clears the animated bit 0x80000 on every
                // cell.
                if (animTimer >= 960) {
                    stateStep++;
                    for (int cell = 0; cell < 64; cell++) {
                        cells[cell] = cells[cell] & ~0x80000;
                    }
                }
            } else {
                stateStep++;
            }
        }
        if (stateStep == 2 && animTimer >= (pairMode != 0 ? 2000 : 800)) {
            stateStep++;
            // Matches are found on a copy. cells is restored after the scan, and only the 0x40
            // marks in cellGroup are kept.
            for (int cell = 0; cell < 64; cell++) {
                cellsBackup[cell] = cells[cell];
            }
            int row = 0;
            boolean anyMatch = false;
            int rowStart = 0;
            while (row < boardRows) {
                int col = 0;
                int cell = rowStart;
                while (col < boardCols) {
                    if ((cellGroup[cell] & 0x3f) == group) {
                        boolean cellMatch = findMatches(cell & 7, cell / 8, true, false) | (cells[cell] & 0xff) == 22;
                        // The scan goes on after the first hit, so every group cell gets its match
                        // bit set or cleared.
                        anyMatch |= cellMatch;
                        if (cellMatch) {
                            cellGroup[cell] |= 0x40;
                        } else {
                            cellGroup[cell] &= ~0x40;
                        }
                        byte partner = nextInRing[cell];
                        if (pairMode != 0) {
                            boolean partnerMatch = findMatches(partner & 7, partner / 8, true, false) | (cells[partner] & 0xff) == 22;
                            anyMatch |= partnerMatch;
                            if (partnerMatch) {
                                cellGroup[partner] |= 0x40;
                            } else {
                                cellGroup[partner] &= ~0x40;
                            }
                        }
                    }
                    col++;
                    cell++;
                }
                row++;
                rowStart += 8;
            }
            for (int cell = 0; cell < 64; cell++) {
                cells[cell] = cellsBackup[cell];
            }
            cascadeLevel = 0;
            if (anyMatch) {
                // With a match the move stands: animated bits are cleared, and the game goes to
                // state 4 with stateStep 1.
                lockTimer = 15;
                isAnimating = false;
                isBusy = false;
                for (int cell = 0; cell < 64; cell++) {
                    cells[cell] = cells[cell] & ~0x80000;
                }
                if (group != 0) {
                    int frame = ringSprite.getFrame();
                    // Subtraction binds tighter than the shift, so this is (frame count - 1) * 2.
                    // With 5 frames the base is 8.
                    int mirrorBase = ringSprite.getFrameCount() - 1 << 1;
                    int anim = ringSprite.getAnim();
                    int newFrame = frameDistance(frame - mirrorBase) + mirrorBase;
                    // Setting -1 first makes the same anim restart, from the frame set next.
                    ringSprite.setAnimation(-1, 1, false);
                    ringSprite.setAnimation(anim, 1, false);
                    ringSprite.setFrame(newFrame);
                }
                int matchRow = 0;
                int matchRowStart = 0;
                while (matchRow < boardRows) {
                    int col = 0;
                    int cell = matchRowStart;
                    while (col < boardCols) {
                        if ((cellGroup[cell] & 0x3f) == group) {
                            findMatches(col, matchRow, true, false);
                            if ((cellGroup[cell] & 0x40) == 0 && (cells[cell] & 0xff) == 23) {
                                // For a type-23 cell without the match bit, XOR with 0xf gives
                                // type 24 (0x17 ^ 0x0F = 0x18). Higher bits are kept.
                                cells[cell] ^= 0xf;
                            }
                            cellGroup[cell] &= ~0x40;
                            if (pairMode != 0) {
                                byte partner = nextInRing[cell];
                                findMatches(partner & 7, partner / 8, true, false);
                                if ((cellGroup[partner] & 0x40) == 0 && (cells[partner] & 0xff) == 23) {
                                    cells[partner] ^= 0xf;
                                }
                                cellGroup[partner] &= ~0x40;
                            }
                        }
                        col++;
                        cell++;
                    }
                    matchRow++;
                    matchRowStart += 8;
                }
                commitBoard();
                comboCount = 0;
                ringShift = 0;
                stateStep = 1;
                gameState = 4;
                moveCount++;
                onMoveCompleted();
                pendingMove = false;
                updateGroup(group & 0x3f, true);
            } else {
                // no match: the group turns back
                isBusy = true;
                if (group != 0) {
                    int cursorCell = cursorCol + cursorRow * 8;
                    int anim = ringSprite.getAnim();
                    // In single-group mode the ring anim steps by one against the turn just made.
                    // The step's sign depends on whether the cursor cell links to a higher index.
                    // Pair mode keeps the anim as it is.
                    int newAnim = pairMode == 0 ? cursorCell < nextInRing[cursorCell] ? anim + 1 : anim - 1 : anim;
                    ringSprite.setAnimation(-1, 1, false);
                    ringSprite.setAnimation(newAnim, 1, false);
                    refreshGroup(group, true);
                }
                boardChanged = true;
                if (pairMode != 0) {
                    int fromX = groupX[group];
                    int fromY = groupY[group];
                    int partnerGroup = 0;
                    for (int cell = 0; cell < 64; cell++) {
                        if ((cellGroup[cell] & 0x3f) == group && nextInRing[cell] >= 0) {
                            partnerGroup = cellGroup[nextInRing[cell]] & 0x3f;
                            break;
                        }
                    }
                    int toX = groupX[partnerGroup];
                    int toY = groupY[partnerGroup];
                    switch (groupShape[group] & ~0x40) {
                        case 14:
                            fromX += 27;
                            toX += 27;
                            fromY += 27;
                            toY += 27;
                            break;
                        case 17:
                            fromX += 39;
                            toX += 39;
                            fromY += 40;
                            toY += 40;
                            break;
                        default:
                            break;
                    }
                    int backRowStart = 0;
                    for (int backRow = 0; backRow < boardRows; backRow++) {
                        int cell = backRowStart;
                        for (int col = 0; col < boardCols; col++) {
                            if ((cellGroup[cell] & 0x3f) == group) {
                                cells[cell] |= 0x80000;
                                int cellX = boardX + (cellOffsetX[cell] >> 8) + 15;
                                int cellY = boardY + (cellOffsetY[cell] >> 8) + 15;
                                int partnerX = boardX + (cellOffsetX[nextInRing[cell]] >> 8) + 15;
                                int partnerY = boardY + (cellOffsetY[nextInRing[cell]] >> 8) + 15;
                                int cellType = cells[cell] & 0xff;
                                // The return slide ends at timer 2640, after the step-2 wait.
                                int duration = 2640 - animTimer;
                                setCellMotion(cell, cellType, cellX, cellY, partnerX, partnerY, duration);
                                addEffect(5, fromX, fromY, cellType, 360, toX, toY);
                                int partnerType = cells[nextInRing[cell]] & 0xff;
                                cells[nextInRing[cell]] |= 0x80000;
                                setCellMotion(nextInRing[cell], partnerType, partnerX, partnerY, cellX, cellY, duration);
                                addEffect(5, toX, toY, partnerType, 360, fromX, fromY);
                            }
                            cell++;
                        }
                        backRowStart += 8;
                    }
                }
                int backRow = 0;
                int backRowStart = 0;
                while (backRow < boardRows) {
                    int col = 0;
                    int cell = backRowStart;
                    while (col < boardCols) {
                        if ((cellGroup[cell] & 0x3f) == group && (pairMode != 0 || nextInRing[cell] > cell)) {
                            swapCells(cell, nextInRing[cell], true, true);
                            if ((cells[cell] & 0xff) == 23) {
                                // Low byte 0x17 XOR 0x17 is 0, and OR 0x18 makes it type 24. That
                                // is the same result as the 0xf toggle used elsewhere, and higher
                                // bits are untouched.
                                cells[cell] = cells[cell] ^ 0x17 | 0x18;
                            }
                            byte partner = nextInRing[cell];
                            if ((cells[partner] & 0xff) == 23) {
                                cells[partner] = cells[partner] ^ 0x17 | 0x18;
                            }
                        }
                        col++;
                        cell++;
                    }
                    backRow++;
                    backRowStart += 8;
                }
                updateGroup(group & 0x3f, true);
                if ((groupFlags[group] & ~0x3f) == 256) {
                    flashType = 6;
                    flashScreen(16777215);
                }
            }
        } else {
            // Reached only on frames where the step-2 block did not run.
            if (stateStep == 3) {
                if (pairMode != 0) {
                    if (animTimer >= 2960) {
                        isAnimating = false;
                        stateStep++;
                        for (int cell = 0; cell < 64; cell++) {
                            cells[cell] = cells[cell] & ~0x80000;
                        }
                    }
                } else {
                    stateStep++;
                }
            }
            // The move ends only when the ring sprite is done, the timer has passed 2960 (pair) or
            // 1550, and no animations are pending.
            if (ringSprite.isFinished() && stateStep == 4 && animTimer >= (pairMode != 0 ? 2960 : 1550) && pendingAnimations == 0) {
                isAnimating = false;
                gameState = 0;
                stateStep = 0;
            }
        }
    }

    /** Turns the ring back step by step until its shift is undone. */
    static void unwindRing() {
        updateBoardEffects();
        animateCells(768, 1920, 30720, 100);
        int direction;
        if (ringShift < 0) {
            direction = 10;
        } else {
            direction = 11;
        }
        int step = rotationStep(ringShift);
        // Swaps happen only when stateStep is 0. It alternates between 0 and 1 below, so the ring
        // moves one place every second call.
        if (step > 0 && stateStep == 0) {
            // ringShift is the divisor here, so it must be non-zero whenever rotationStep returns
            // a positive step.
            ringShift -= step / ringShift;
            int prevCell = selectedCell;
            int cell = getNeighbor(prevCell, direction);
            while (true) {
                swapCells(cell, prevCell, true, true);
                int nextCell = getNeighbor(cell, direction);
                // The walk ends on getting back to selectedCell (a closed ring) or on -1 (the end
                // of an open chain).
                if (nextCell == selectedCell || nextCell == -1) {
                    break;
                }
                prevCell = cell;
                cell = nextCell;
            }
        }
        stateStep++;
        if (stateStep > 1) {
            stateStep = 0;
        }
        int cell = selectedCell;
        if (ringShift == 0) {
            do {
                if ((cells[cell] & 0xff) == 23) {
                    cells[cell] ^= 0xf;
                }
                if (cells[cell] == 22) {
                    // 131096 is 0x20018, which is type 24 with bit 0x20000. The test above
                    // compares the whole value, so a type-22 cell carrying any higher bit stays as
                    // it is.
                    cells[cell] = 131096;
                }
                cellGroup[cell] &= ~0x40;
                cell = getNeighbor(cell, 10);
            } while (cell != selectedCell && cell != -1);
            boardChanged = true;
            stateStep = 0;
            // gameState is kept until the ring sprite finishes, so the clean-up above repeats on
            // each call until then.
            if (ringSprite.isFinished()) {
                gameState = 0;
            }
            return;
        }
    }

    /** Starts dragging the ring under the cursor and works out its centre and axis. */
    static void startRingDrag() {
        gameState = 47;
        playSound(26);
        dragMoved = false;
        heroSprite.stopAnim();
        ringCenterY = 0;
        ringCenterX = 0;
        int startCell = cursorCol + cursorRow * 8;
        // ringAxis starts at -1 and each link updates it. It is 1 while every link keeps the row,
        // 2 while every link keeps the column, and 0 once they mix; 0 is never left. The link
        // closing back to startCell is not tested.
        ringAxis = -1;
        int cellCount = 0;
        int lastCell = startCell;
        int cell = startCell;
        // The cursor cell must lie on a closed ring. The walk stops only on reaching it again, and
        // a -1 link would be used as an index.
        do {
            cellCount++;
            ringCenterX += cell % 8;
            ringCenterY += cell / 8;
            cell = nextInRing[cell];
            if (cell != startCell && ringAxis != 0) {
                int col = cell % 8;
                int row = cell / 8;
                int lastCol = lastCell % 8;
                if (row == lastCell / 8) {
                    if (ringAxis == 2) {
                        ringAxis = 0;
                        lastCell = cell;
                    } else {
                        ringAxis = 1;
                        lastCell = cell;
                    }
                } else if (col == lastCol) {
                    if (ringAxis == 1) {
                        ringAxis = 0;
                        lastCell = cell;
                    } else {
                        ringAxis = 2;
                        lastCell = cell;
                    }
                } else {
                    ringAxis = 0;
                    lastCell = cell;
                }
            }
        } while (cell != startCell);
        // Scaling by 30 before dividing keeps precision. Cells 2 and 3 on row 0 give x = 5 * 30 /
        // 2 + 15 = 90, midway between their centres 75 and 105.
        ringCenterX *= 30;
        ringCenterY *= 30;
        ringCenterX /= cellCount;
        ringCenterX += 15;
        ringCenterY /= cellCount;
        ringCenterY += 15;
        ringCenterX += boardX;
        ringCenterY += boardY;
    }

    /** Handles touch and key input while a ring is being dragged. */
    static void updateRingInput() {
        dragX = 0;
        dragY = 0;
        moveDirection = 0;
        if (!hintShown) {
            updateHint();
        }
        if (pendingEffects > 0) {
            updatePendingEffects();
        }
        if (cursorSprite.sprite != null && cursorSprite.getAnim() != 3) {
            cursorSprite.setAnim(3, 1);
        }
        if (inputMode == 0) {
            int col = getTouchColumn();
            int row = getTouchRow();
            int touchedCell = row * 8 + col;
            int previousCell = touchRow * 8 + touchCol;
            int deltaCol = col - touchCol;
            int deltaRow = row - touchRow;
            int cursorCell = cursorCol + cursorRow * 8;
            // Drag steps are taken only when the cursor cell's offsets are multiples of 30, so no
            // step starts halfway through a slide. An 8.8 value such as 30<<8 = 7680 also passes.
            if (cellOffsetX[cursorCell] % 30 == 0 && cellOffsetY[cursorCell] % 30 == 0) {
                if (ringAxis == 0) {
                    dragFree(deltaCol, deltaRow);
                } else if (ringAxis == 1) {
                    dragHorizontal(deltaCol);
                } else if (ringAxis == 2) {
                    dragVertical(deltaRow);
                }
            }
            if (moveDirection == 11) {
                cursorCol = nextInRing[cursorCell] % 8;
                cursorRow = nextInRing[cursorCell] / 8;
                // Moving the touch anchor here makes the next delta count from the cell just
                // reached.
                touchCol = col;
                touchRow = row;
                dragMoved = true;
            } else if (moveDirection == 10) {
                cursorCol = prevInRing[cursorCell] % 8;
                cursorRow = prevInRing[cursorCell] / 8;
                touchCol = col;
                touchRow = row;
                dragMoved = true;
            }
        }
        // The terms 0 != 1 and 0 == 1 are constant. So this branch runs while the ring is still
        // held (bit 0x40000 clear and inputMode not 2), or while it has neither turned nor been
        // dragged. Any other release goes to updateRingRelease.
        if ((keyState & 0x40000) == 0 && inputMode != 2 && 0 != 1 || ringShift == 0 && !dragMoved) {
            // A release with ringShift 0 and no drag ends the move in place. The board is
            // committed, match marks are cleared and the cursor goes back under the touch point.
            if (((keyState & 0x40000) != 0 || inputMode == 2 || 0 == 1) && ringShift == 0 && !dragMoved) {
                // released without turning the ring
                commitBoard();
                int selected = selectedCell;
                int cursorCell = cursorCol + cursorRow * 8;
                byte group = cellGroup[cursorCell];
                if (cursorSprite.sprite != null) {
                    cursorSprite.setAnim(3, 1);
                }
                if (heroSprite.sprite != null) {
                    playAnimation(heroSprite, heroAnim, heroFrame, 1);
                }
                for (int side = 0; side < 4; side++) {
                    Debug.log("Out 12");
                    if (sideSprites[side].getAnim() != -1) {
                        if (sideStates[side] != 0 && sideStates[side] != 1) {
                            if (sideStates[side] == 2) {
                                sideSprites[side].setAnim(9, 1);
                            } else if (sideStates[side] == 4) {
                                sideSprites[side].setAnim(9, 1);
                            } else if (sideStates[side] == 3) {
                                sideSprites[side].setAnim(7, 1);
                            }
                        } else {
                            sideSprites[side].setAnim(7, 1);
                        }
                    }
                }
                int col = getTouchColumn();
                int row = getTouchRow();
                int cell = selectedCell;
                do {
                    if ((cellGroup[cell] & 0x40) == 0 && (cells[cell] & 0xff) == 23) {
                        cells[cell] ^= 0xf;
                    }
                    cellGroup[cell] &= ~0x40;
                    cell = getNeighbor(cell, 10);
                } while (cell != selectedCell && cell != -1);
                comboCount = 0;
                ringShift = 0;
                stateStep = 1;
                gameState = 0;
                moveCount++;
                onMoveCompleted();
                updateGroup(group & 0x3f, true);
                pendingMove = false;
                // The touch point may lie off the board, so the cursor is clamped to 0..7.
                cursorCol = col < 0 ? 0 : col > 7 ? 7 : col;
                cursorRow = row < 0 ? 0 : row > 7 ? 7 : row;
                return;
            }
            stateStep++;
            if (stateStep == 20) {
                stateStep = 0;
                int cursorCell = cursorCol + cursorRow * 8;
            }
            if ((keyState & 0x1010) != 0) {
                moveDirection = 1;
            } else if ((keyState & 0x2040) != 0) {
                moveDirection = 2;
            } else if ((keyState & 0x404) != 0) {
                moveDirection = 3;
            } else if ((keyState & 0x900) != 0) {
                moveDirection = 4;
            }
            if (moveDirection != 0) {
                hasMoved = true;
                ringLength = 1;
                int cell = selectedCell;
                // Counts cells by following nextInRing from selectedCell. An open chain ending in
                // -1 is counted up to its last cell.
                while (nextInRing[cell] != selectedCell && nextInRing[cell] != -1) {
                    cell = nextInRing[cell];
                    ringLength++;
                }
                int cursorCell = cursorCol + cursorRow * 8;
                cellTargetX[cursorCell] = columnX[cursorCol] << 8;
                cellTargetY[cursorCell] = rowY[cursorRow] << 8;
                targetCell = getNeighbor(selectedCell, moveDirection);
                // A target cell whose whole value is 26 blocks the move. Returning here also skips
                // the position update and cell animation for this frame, though hasMoved and
                // ringLength are already set.
                if (cells[targetCell] == 26) {
                    return;
                }
                if (gameMode == 4) {
                    specialMoveUsed = true;
                }
                // The cursor cell is snapped onto its grid target first, so the slide starts from
                // a whole cell.
                cellOffsetX[cursorCell] = cellTargetX[cursorCell];
                cellOffsetY[cursorCell] = cellTargetY[cursorCell];
                int nextCell = targetCell;
                int currentCell = selectedCell;
                int ringDirection;
                if (nextInRing[nextCell] != currentCell) {
                    ringDirection = 10;
                } else {
                    ringDirection = 11;
                }
                // Java % keeps the sign, so ringShift stays within -(ringLength-1)..ringLength-1
                // and returns to 0 after a full turn in either direction. With 4 cells, 3 + 1
                // gives 0 and -3 - 1 gives 0. unwindRing picks its direction from this sign.
                ringShift = (ringShift + (ringDirection == 10 ? 1 : -1)) % ringLength;
                do {
                    int prevCell = currentCell;
                    currentCell = nextCell;
                    swapCells(currentCell, prevCell, true, true);
                    nextCell = getNeighbor(currentCell, ringDirection);
                } while (nextCell != selectedCell && nextCell != -1);
            }
            updateRingPositions();
            animateCells(768, 1920, 30720, 100);
        } else {
            updateRingRelease();
        }
    }

    /** Returns the linked id stored at index 7 of an animation frame, or -1. */
    static int getAnimLinkedId(int anim, int frame) {
        // Dividing by zero throws ArithmeticException. This halts when the anim is missing or the
        // frame's first entry is not 1.
        if (animData[anim] == null) {
            Debug.log("*** Condition error in file: Game_Layer.hxx line = 1151");
            int crash = 1 / 0 + 1;
        }
        if (animData[anim][frame][0] != 1) {
            Debug.log("*** Condition error in file: Game_Layer.hxx line = 1152");
            int crash = 1 / 0 + 1;
        }
        short linkedId = animData[anim][frame][7];
        // -1 is passed through. Other values lose bits 0x600, so 0x605 gives 5.
        return linkedId == -1 ? -1 : linkedId & ~0x600;
    }
}

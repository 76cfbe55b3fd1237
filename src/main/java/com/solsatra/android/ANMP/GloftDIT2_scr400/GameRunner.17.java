package com.solsatra.android.ANMP.GloftDIT2_scr400;

import java.util.Random;

public class GameRunner extends GfxUtil {
    static int finishCounter;
    static int tutorialStep;
    static int menuCursor;
    static String statusText;
    static String[] textLines;
    static int gameMode;
    static byte medal;
    static int awardScore;
    static int unlockedCity;
    static int unlockedLevel;
    static short[][] levelLayers;
    static short[] levelHeader;
    static boolean campaignMode;
    static int cityIndex;
    static int regionIndex;
    static int levelIndex;
    static int cityFirstLevel;
    static short puzzleType;
    static int levelFlags;
    static short[][] levelGoals;
    static short[][] levelPuzzles;
    static short[][] levelTable;
    static LevelObject[][] levelObjects;
    static int score;
    static int elapsedTime;
    static int endReason;
    public static long timestamp;
    static int boardOriginX;
    static int boardOriginY;
    static int boardState;
    static int nextBoardState;
    static int stateFrame;
    static int stateTimeLeft;
    static int turnState;
    static int swapFrom;
    static int swapTo;
    static boolean powersReady;
    static boolean powerActive;
    static int level;
    static int chainCount;
    static int comboCount;
    static short selectionIndex;
    static int keyRepeatDelay;
    static int repeatKey;
    static GameActor activeActor;
    private static int cityLoadingAccessType;
    static int heldKeys;
    static boolean resourcesLoaded = false;
    static short stepCount = 20;
    static final int[] colorPalette = {3889207, 7184671, 5057123, 9398204, 9580079, 14835527, 5974627, 10837167, 3102827, 1817562,
            7995392, 10485760, 9453568, 13663232, 1661541, 2067874};
    static final int[] bonusSteps = {0, 40, 60, 80, 120};
    static final int[] alternatingPattern = {1, 0, 1, 0, 1, 0, 1, 0};
    static final int screenCenterX = ScreenConstants.screenWidth / 2;
    static final int bottomAreaHeight = ScreenConstants.screenHeight - GameRunner.footerHeight;
    static final int innerWidth = ScreenConstants.screenWidth - 12;
    static final int rightEdge = ScreenConstants.screenWidth - 1;
    static final int panelLastIndex = GameRunner.panelLimit - 1;
    static final int scrollLimit = ScreenConstants.screenWidth - 5;
    static final int maxX = ScreenConstants.screenWidth - 1;
    /**
     * Popup rows are placed from a box reaching 57 pixels above and below popupCenterY.
     */
    static final int popupTextY = GameRunner.popupCenterY - 57 + 12;
    static final int popupLine2Y = GameRunner.popupCenterY - 57 + 19;
    static final int popupBottomY = GameRunner.popupCenterY + 57 - 12 - 2;
    static final int popupIconY = GameRunner.popupCenterY - 57 + 25 + 4;
    static final int popupRowY = GameRunner.popupIconY + 8 + 5 + 5 + 1;
    /**
     * Halfway between popupRowY and the popup's bottom edge, less 2.
     */
    static final int popupMiddleY = (GameRunner.popupRowY
            + GameRunner.popupCenterY + 57) / 2 - 2;
    static final int buttonRow1Y = GameRunner.popupTextY + 52 + 10 + 5;
    static final int buttonRow2Y = GameRunner.buttonRow1Y + 52 + 27 + 15;
    static final int slotSpacing = (ScreenConstants.screenWidth - 84) / 5;
    static final int centerX = ScreenConstants.screenWidth / 2;
    static final int centerXAlt = ScreenConstants.screenWidth / 2;
    /**
     * Three columns at quarters of the inner width, offset 6. With screenWidth 240 they sit at 63,
     * 120 and 177. Entries 3 to 5 repeat them for the second row.
     */
    static final int[] slotX = {(ScreenConstants.screenWidth - 12) / 4 + 6, (ScreenConstants.screenWidth - 12) / 4 * 2 + 6,
            (ScreenConstants.screenWidth - 12) / 4 * 3 + 6, (ScreenConstants.screenWidth - 12) / 4 + 6,
            (ScreenConstants.screenWidth - 12) / 4 * 2 + 6, (ScreenConstants.screenWidth - 12) / 4 * 3 + 6};
    /**
     * Within each row the middle slot sits 10 pixels lower than the outer two.
     */
    static final int[] slotY = {52, 62, 52, 88, 98, 88};
    static final int contentLeft = GameRunner.panelLeft;
    static final int contentWidth = ScreenConstants.screenWidth - 12;
    static final int iconLabelY = GameRunner.iconRowY + 12;
    static int bonusCount;
    static int[] menuBuffer;
    static int pendingAnimations;
    static int achievementFlags;
    static byte[] cityStates;
    static byte[] cityVisited;
    static byte[] levelStates;
    static byte[] levelMedals;
    static int progressPoints;
    static int nextLevel;
    static boolean replayMode;
    static boolean cityCompleted;
    static int selectedPiece;
    static int hoverPiece;
    static int hintCell;
    static boolean hintVisible;
    static int[] cellX;
    static int[] cellY;
    static int boardColumns;
    static int boardRows;
    static int[] board;
    static int[] boardBackup;
    static byte[] cellLocks;
    static int[] cellDelays;
    static byte[] cellGroups;
    static byte[] cellLinks;
    static int[] groupFlags;
    static int[] chainIdsBackup;
    static int[] chainIds;
    static byte[] cellMarks;
    static boolean swapReturning;
    static boolean reshuffled;
    static boolean powersEnabled;
    static int[] targetX;
    static int[] targetY;
    static int[] posX;
    static int[] posY;
    static int[] powerCharges;
    static boolean levelEnded;
    static boolean lockedCellsMode;
    static boolean timedMode;
    static boolean bombMode;
    static boolean colorMode;
    static boolean chainMode;
    static boolean gravityMode;
    static boolean portalMode;
    static boolean rotateMode;
    static boolean mirrorMode;
    static int linkCount;
    static int[] moveHints;
    static boolean hintsComputed;
    static int moveCount;
    static final int[] neighborOffsets;
    static String levelTitle;
    static String levelSubtitle;
    static String levelDescription;
    static int drawMode;
    static final int[] rightPartnerOffsets;
    static final int[] leftPartnerOffsets;
    static final int[] upperPartnerOffsets;
    static final int[] lowerPartnerOffsets;
    static int activeEffects;
    static Random random;
    static int[] keyBuffer;
    static int keyBufferEnd;
    static int keyBufferCount;

    // Counts the possible moves on the board and marks their directions in moveHints.
    static void computeMoveHints() {
        // Hint bits: 1 means the gem moves left, 2 right, 4 up, 8 down, and 0x10 marks a cell that
        // matches after a group move. Cells are numbered row * 8 + col on a fixed 8x8 board. A
        // swap adds 2 to moveCount and other moves add 1, so callers can rely only on zero versus
        // nonzero.
        moveCount = 0;
        for (int cell = 0; cell < 64; cell++) {
            moveHints[cell] = 0;
        }
        if (chainMode) {
            for (int cell = 0; cell < 64; cell++) {
                // tryMove and findMatches change board and chainIds, so both are saved here and
                // restored after every simulated move that tryMove accepts.
                boardBackup[cell] = board[cell];
                chainIdsBackup[cell] = chainIds[cell];
            }
            int checkedChains = 0;
            int cell = -1;
            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 8; col++) {
                    cell++;
                    if (isMovableGem(board[cell]) && cellLocks[cell] == 0 && board[cell] != 25) {
                        if (chainIds[cell] == 0) {
                            int right = cell + 1;
                            int below = cell + 8;
                            if (col < 7 && chainIds[right] == 0) {
                                int offset = 0;
                                while (true) {
                                    int found;
                                    // A swap is found by pattern lookup rather than by simulation.
                                    // Either a partner of cell's gem sits at an offset from the
                                    // right cell, or a partner of the right gem sits at the same
                                    // offset index from cell. leftPartnerOffsets must therefore be
                                    // at least as long as rightPartnerOffsets, and the same holds
                                    // for the lower and upper tables.
                                    if (offset < rightPartnerOffsets.length) {
                                        int partner = rightPartnerOffsets[offset] + right;
                                        if (isValidCell(partner) && board[partner] != 25 && board[cell] == board[partner] && canLink(right, partner)) {
                                            found = 1;
                                        } else {
                                            int other = leftPartnerOffsets[offset] + cell;
                                            if (!isValidCell(other) || board[other] == 25 || board[right] != board[other] || !canLink(cell, other)) {
                                                offset++;
                                                continue;
                                            }
                                            found = 1;
                                        }
                                    } else {
                                        found = 0;
                                    }
                                    if (found != 0) {
                                        moveCount += 2;
                                        moveHints[cell] |= 2;
                                        moveHints[cell + 1] |= 1;
                                    }
                                    break;
                                }
                            }
                            if (row < 7 && chainIds[below] == 0) {
                                int offset = 0;
                                while (true) {
                                    int found;
                                    if (offset < lowerPartnerOffsets.length) {
                                        int partner = lowerPartnerOffsets[offset] + below;
                                        if (isValidCell(partner) && board[partner] != 25 && board[cell] == board[partner] && canLink(below, partner)) {
                                            found = 1;
                                        } else {
                                            int other = upperPartnerOffsets[offset] + cell;
                                            if (!isValidCell(other) || board[other] == 25 || board[below] != board[other] || !canLink(cell, other)) {
                                                offset++;
                                                continue;
                                            }
                                            found = 1;
                                        }
                                    } else {
                                        found = 0;
                                    }
                                    if (found != 0) {
                                        moveCount += 2;
                                        moveHints[cell] |= 8;
                                        moveHints[cell + 8] |= 4;
                                    }
                                    break;
                                }
                            }
                        } else {
                            int chainId = chainIds[cell];
                            // Chain id n uses bit n - 1, so each chain is tested only once, from
                            // its first cell in scan order. Ids must stay within 1..32, because
                            // Java uses only the low five bits of a shift count.
                            if ((1 << chainId - 1 & checkedChains) == 0) {
                                checkedChains |= 1 << chainId - 1;
                                for (int dir = 1; dir < neighborOffsets.length; dir++) {
                                    int savedChainCount = chainCount;
                                    int target = neighborOffsets[dir] + cell;
                                    if (isValidCell(target) && canLink(cell, target) && tryMove(cell, target, false)) {
                                        if (findMatches(false) != 0) {
                                            moveCount++;
                                            switch (neighborOffsets[dir]) {
                                                case -8:
                                                    moveHints[cell] |= 4;
                                                    break;
                                                case -1:
                                                    moveHints[cell] |= 1;
                                                    break;
                                                case 1:
                                                    moveHints[cell] |= 2;
                                                    break;
                                                case 8:
                                                    moveHints[cell] |= 8;
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                        // undo the simulated move
                                        for (int restore = 0; restore < 64; restore++) {
                                            board[restore] = boardBackup[restore];
                                            chainIds[restore] = chainIdsBackup[restore];
                                        }
                                    }
                                    // chainCount is put back after every direction, whether or not
                                    // the move was simulated.
                                    chainCount = savedChainCount;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            int cell = -1;
            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 8; col++) {
                    cell++;
                    if (col != 7 && isMovableGem(board[cell]) && cellLocks[cell] == 0 && isMovableGem(board[cell + 1]) && cellLocks[cell + 1] == 0) {
                        // The swap is tested in place and then undone, so this branch leaves board
                        // exactly as it found it.
                        int swapped = board[cell];
                        board[cell] = board[cell + 1];
                        board[cell + 1] = swapped;
                        if (hasMatchAt(col, row) || hasMatchAt(col + 1, row)) {
                            moveHints[cell] |= 2;
                            moveHints[cell + 1] |= 1;
                            moveCount += 2;
                        }
                        board[cell + 1] = board[cell];
                        board[cell] = swapped;
                    }
                }
            }
            int upperCell = -1;
            // Row 7 has no row below it, so vertical pairs stop at row 6.
            for (int row = 0; row < 7; row++) {
                for (int col = 0; col < 8; col++) {
                    upperCell++;
                    if (isMovableGem(board[upperCell]) && cellLocks[upperCell] == 0 && isMovableGem(board[upperCell + 8]) && cellLocks[upperCell + 8] == 0) {
                        int swapped = board[upperCell];
                        board[upperCell] = board[upperCell + 8];
                        board[upperCell + 8] = swapped;
                        if (hasMatchAt(col, row) || hasMatchAt(col, row + 1)) {
                            moveHints[upperCell] |= 8;
                            moveHints[upperCell + 8] |= 4;
                            moveCount += 2;
                        }
                        board[upperCell + 8] = board[upperCell];
                        board[upperCell] = swapped;
                    }
                }
            }
            int checkedGroups = 0;
            int groupCell = -1;
            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 8; col++) {
                    groupCell++;
                    if ((cellGroups[groupCell] & 0x3f) > 0) {
                        int group = cellGroups[groupCell] & 0x3f;
                        // Group ids are the low six bits of cellGroups. Each group gets one bit
                        // here and is tested only once.
                        int groupBit = 1 << group - 1;
                        if ((checkedGroups & groupBit) == 0) {
                            checkedGroups |= groupBit;
                            if ((groupFlags[group] & 0x200) == 0) {
                                for (int c = 0; c < 64; c++) {
                                    boardBackup[c] = board[c];
                                }
                                // Without 0x100, only members whose link points to a higher cell
                                // index are moved.
                                if ((groupFlags[group] & 0x180) != 0) {
                                    int bothWays = (groupFlags[group] & 0x100) != 0 ? 1 : 0;
                                    for (int c = 0; c < 64; c++) {
                                        if (cellGroups[c] == group && (bothWays != 0 || cellLinks[c] > c)) {
                                            moveGem(c, cellLinks[c], false, false);
                                        }
                                    }
                                    int scanCell = 0;
                                    for (int y = 0; y < 8; y++) {
                                        int x = 0;
                                        while (x < 8) {
                                            if (cellGroups[scanCell] == group && hasMatchAt(x, y)) {
                                                moveHints[scanCell] |= 0x10;
                                                moveCount++;
                                            }
                                            x++;
                                            scanCell++;
                                        }
                                    }
                                } else if ((groupFlags[group] & 0x400) != 0) {
                                    // rotate the linked ring once per member and test each position
                                    linkCount = 1;
                                    int next = groupCell;
                                    // The count follows links until it comes back to groupCell or
                                    // reaches -1. The match check below ends only on a closed ring
                                    // back to groupCell.
                                    while (cellLinks[next] != groupCell && cellLinks[next] != -1) {
                                        next = cellLinks[next];
                                        linkCount++;
                                    }
                                    // Rotations are not undone between steps. Step k tests the
                                    // ring shifted k + 1 places, so every position of the ring is
                                    // tried.
                                    for (int step = 0; step < linkCount; step++) {
                                        int current = groupCell;
                                        do {
                                            moveGem(current, cellLinks[current], false, false);
                                            current = cellLinks[current];
                                        } while (cellLinks[current] != -1 && cellLinks[current] != groupCell);
                                        int checkCell = groupCell;
                                        do {
                                            if (hasMatchAt(checkCell & 7, checkCell / 8)) {
                                                moveHints[checkCell] |= 0x10;
                                                moveCount++;
                                            }
                                            checkCell = cellLinks[checkCell];
                                        } while (checkCell != groupCell);
                                    }
                                }
                                // Restores the board after any group simulation, so computing
                                // hints never changes the board.
                                for (int c = 0; c < 64; c++) {
                                    board[c] = boardBackup[c];
                                }
                            }
                        }
                    }
                }
            }
        }
        hintsComputed = true;
    }

    static void awardCupMedal() {
        int cupIndex = level / 2 + 1;
        awardScore = 0;
        // Medal tiers by remaining sections: 25 or more gives 4, 20 to 24 gives 3, 15 to 19 gives
        // 2, and 10 to 14 gives 1. Example: 7 sections elapsed leaves 23, which gives medal 3.
        int remainingSections = 30 - getElapsedSections();
        GfxUtil.debugLog(new StringBuffer().append(" ###  CUP AWARD  ### remainingTimeSections = ").append(remainingSections).toString());
        if (remainingSections >= 25) {
            medal = 4;
        } else if (remainingSections >= 20) {
            medal = 3;
        } else if (remainingSections >= 15) {
            medal = 2;
        } else if (remainingSections >= 10) {
            medal = 1;
        } else {
            medal = 0;
        }
        GfxUtil.debugLog(new StringBuffer().append("Determined medal:").append(medal).toString());
        if (medal > levelMedals[levelIndex] && medal == 3) {
            int index = 0;
            int allGold;
            while (true) {
                // The current level is skipped because its stored medal is still below 3 at this
                // point. Bit 0 is set only when every other level already holds medal 3.
                if (index >= levelMedals.length) {
                    allGold = 1;
                    break;
                }
                if (levelMedals[index] != 3 && index != levelIndex) {
                    allGold = 0;
                    break;
                }
                index++;
            }
            if (allGold != 0) {
                achievementFlags |= 1;
            }
            return;
        }
    }

    static void performUnlocking() {
        GfxUtil.debugLog(new StringBuffer().append("666 PerformUnlocking 666 level:").append(level).append(" _CityLoadingAccessType:")
                .append(cityLoadingAccessType).toString());
        unlockedCity = -1;
        unlockedLevel = -1;
        unlockedLevel = -1;
        updateStatistics();
        if (!replayMode) {
            // Stored medals only ever go up.
            if (medal > levelMedals[levelIndex]) {
                GfxUtil.debugLog(new StringBuffer().append("Earned better medal:").append(medal).toString());
                levelMedals[levelIndex] = medal;
            }
            if (!replayMode) {
                levelStates[levelIndex] = 2;
            }
            if (campaignMode && !replayMode) {
                if (cityStates[cityIndex] == 0 || cityStates[cityIndex] == 3) {
                    cityStates[cityIndex] = 1;
                }
                if (cityVisited[cityIndex] == 0) {
                    cityVisited[cityIndex] = 1;
                }
                int levelCursor = cityFirstLevel;
                int completedCount = 0;
                for (; levelCursor < cityFirstLevel + 7; levelCursor++) {
                    if (levelStates[levelCursor] == 2) {
                        completedCount++;
                    }
                }
                // An index ending in 6 counts as the last level in a block. The next level then
                // starts the following block of ten; regionIndex 2 gives 30. A nextLevel of 76 is
                // left as it is and does not mark the city as completed.
                if (levelIndex % 10 == 6) {
                    if (nextLevel != 76) {
                        nextLevel = (regionIndex + 1) * 10;
                        cityCompleted = true;
                    }
                } else {
                    nextLevel = levelIndex + 1;
                }
            }
            // progressPoints is capped at 120.
            if (progressPoints > 120) {
                progressPoints = 120;
            }
        }
    }

    static int getPuzzleCount() {
        // This has no null check, unlike getGoalCount, so it may only be called while a level's
        // puzzles are loaded.
        return levelPuzzles.length;
    }

    static void clearLevelData() {
        levelLayers = null;
        levelHeader = null;
        levelPuzzles = null;
        levelGoals = null;
        levelObjects = null;
        selectedPiece = -1;
        levelTitle = "";
        levelSubtitle = "";
        levelDescription = "";
        hoverPiece = -1;
        levelFlags = 0;
        lockedCellsMode = false;
        bombMode = false;
        colorMode = false;
        chainMode = false;
        gravityMode = false;
        portalMode = false;
        rotateMode = false;
        mirrorMode = false;
        timedMode = false;
        hintCell = -1;
        hintVisible = false;
        bonusCount = 0;
        // cellMarks and chainIds must already hold at least 64 entries.
        for (int cell = 0; cell < 64; cell++) {
            cellMarks[cell] = 0;
            chainIds[cell] = 0;
        }
        resetLevelExtras();
    }

    static int getGoalCount() {
        return levelGoals != null ? levelGoals.length : 0;
    }

    static void updatePowerCharges() {
        if (powersEnabled) {
            updatePowers();
            if (turnState == 0) {
                powersReady = true;
                // Charges above 1 count down by one per idle turn and stop at 1. A zero charge
                // stays zero and keeps powersReady false, so powersReady holds only when all five
                // charges are nonzero.
                for (int power = 0; power < 5; power++) {
                    if (powerCharges[power] > 1) {
                        powerCharges[power]--;
                    }
                    if (powerCharges[power] == 0) {
                        powersReady = false;
                    }
                }
            }
        }
    }

    static boolean canUsePowers() {
        // True only in game mode 4 with no tutorial running, outside board states 6, 8, 17 and 21,
        // and while neither powersReady nor powerActive is set.
        return gameMode != 4 ? false : isTutorialActive() ? false : boardState != 8 && boardState != 17 && boardState != 21 ? boardState != 6 && !powersReady && !powerActive : false;
    }

    static boolean returnToMenu() {
        menuBuffer = null;
        loadMenu(11);
        changeState(6);
        startTransition(71);
        return true;
    }

    static void updateIdle() {}

    // Replays buffered key presses and handles auto-repeat of the held key.
    static boolean processKeyBuffer() {
        for (int index = 0; index < keyBufferCount; index++) {
            // A replayed key waits 14 calls before it first auto-repeats, then repeats every 2
            // calls while it stays held.
            keyRepeatDelay = 14;
            // keyBuffer is treated as a 32-slot ring read oldest first. The index parses as
            // (keyBufferEnd - keyBufferCount + index + 32) & 0x1f, and the added 32 keeps it
            // non-negative once the end has wrapped. Example: end 2, count 4, index 0 gives 30 &
            // 31 = 30.
            repeatKey = keyBuffer[keyBufferEnd - keyBufferCount + index + 32 & 0x1f];
            handleKey(repeatKey);
        }
        if (repeatKey != 0) {
            // Auto-repeat stops on the first call where the key is no longer in heldKeys.
            if ((heldKeys & repeatKey) == 0) {
                repeatKey = 0;
            } else {
                keyRepeatDelay--;
                if (keyRepeatDelay == 0) {
                    keyRepeatDelay = 2;
                    handleKey(repeatKey);
                }
            }
        }
        // The buffer is emptied on every call, and the method always returns false.
        keyBufferEnd = 0;
        keyBufferCount = 0;
        return false;
    }

    static void updateWaitState() {
        stateFrame++;
        // Fires only when the counter equals exactly 10, so it fires once per reset of stateFrame.
        if (stateFrame == 10) {
            changeState(4);
        }
    }

    static void updateReturnState() {
        stateFrame++;
        if (stateFrame == 10) {
            // nextBoardState is applied before enterBoardState so that the new state's setup runs.
            boardState = nextBoardState;
            enterBoardState();
        }
    }

    // Replaces gems until the board has at least one possible move, then animates the change.
    static void updateReshuffle() {
        stateFrame++;
        stateTimeLeft -= GfxUtil.frameDelta;
        // Puzzle type 2 never reshuffles. Any cell whose low byte is neither 25 nor 28 ends the
        // level with endReason 1, and otherwise the ending phase starts.
        if (puzzleType == 2) {
            for (int cell = 0; cell < 64; cell++) {
                if ((board[cell] & 0xff) != 25 && (board[cell] & 0xff) != 28) {
                    stateFrame = 0;
                    GfxUtil.debugLog("UNSOLVABLE - 1");
                    endReason = 1;
                    finishLevel();
                    return;
                }
            }
            stateFrame = 0;
            GfxUtil.debugLog("GPS_ENDING_PHASE 9");
            setEndingPhase(50);
            return;
        }
        if (chainMode) {
            stateFrame = 0;
            endReason = 0;
            finishLevel();
        } else if (levelEnded) {
            stateFrame = 0;
            GfxUtil.debugLog("GPS_ENDING_PHASE 8");
            setEndingPhase(50);
        } else {
            int animating;
            if (stateFrame > 1) {
                animating = 0;
                for (int cell = 0; cell < 64; cell++) {
                    // Once a delay expires, the cell shows its replacement with the 0x80000 flag
                    // for a further 640. A second expiry clears the flag and ends that cell's
                    // animation. Cells whose low byte is 32 are never advanced.
                    if ((board[cell] & 0xff) != 32 && cellDelays[cell] > 0) {
                        animating = 1;
                        cellDelays[cell] -= GfxUtil.frameDelta;
                        if (cellDelays[cell] <= 0) {
                            if ((board[cell] & 0x80000) == 0) {
                                board[cell] = boardBackup[cell] | 0x80000;
                                cellDelays[cell] += 640;
                            } else {
                                board[cell] &= ~0x80000;
                                cellDelays[cell] = 0;
                            }
                        }
                    }
                }
            } else {
                animating = 0;
            }
            if (stateFrame == 1) {
                for (int cell = 0; cell < 64; cell++) {
                    // -1 marks a cell as not yet replaced in this reshuffle. The value is checked
                    // before the original gem is saved.
                    boardBackup[cell] = -1;
                }
                int hasMoves;
                do {
                    hasMoves = 1;
                    reshuffled = false;
                    int replaced = 0;
                    int replaceable = 0;
                    do {
                        // Each pass starts by putting back the original gems the previous pass
                        // replaced, so every attempt works from the same starting board.
                        for (int cell = 0; cell < 64; cell++) {
                            if (cellDelays[cell] > 0) {
                                board[cell] = boardBackup[cell];
                            }
                            cellDelays[cell] = 0;
                            board[cell] &= ~0x80000;
                        }
                        int delay = 0;
                        int row = 0;
                        int rowStart = 0;
                        while (row < boardRows) {
                            int cell = rowStart;
                            int col = 0;
                            while (col < boardColumns) {
                                if ((board[cell] & 0x400000) == 0) {
                                    // Past 1800000 of elapsed time, the first replacement makes
                                    // every later row stop at its first candidate. So a pass
                                    // changes at most one cell, and that cell gets the fixed value
                                    // 4120.
                                    if (elapsedTime > 1800000 && reshuffled) {
                                        break;
                                    }
                                    int oldType;
                                    // A cell that was already replaced keeps its original type in
                                    // boardBackup. The type test therefore always judges the gem
                                    // that was there before the reshuffle.
                                    if (boardBackup[cell] != -1) {
                                        oldType = boardBackup[cell] & 0xff;
                                    } else {
                                        oldType = board[cell] & 0xff;
                                    }
                                    if (oldType < 6 && cellLocks[cell] == 0) {
                                        replaceable = 1;
                                        if (needsReplacement(cell)) {
                                            replaced = 1;
                                            reshuffled = true;
                                            if (boardBackup[cell] == -1) {
                                                boardBackup[cell] = board[cell];
                                            }
                                            if (elapsedTime > 1800000) {
                                                board[cell] = 4120;
                                            } else {
                                                board[cell] = pickGemType(col, row, absValue(random.nextInt()) % 3 + 3);
                                                if (board[cell] == oldType || board[cell] == -1) {
                                                    board[cell] = absValue(random.nextInt()) % 6;
                                                }
                                                // Keeps rerolling until the new gem does not
                                                // complete a match where it stands.
                                                while (hasMatchAt(col, row)) {
                                                    board[cell] = absValue(random.nextInt()) % 6;
                                                }
                                            }
                                            // The first replaced cell shows its change at once,
                                            // with the flag set and 640 to run. Later cells wait a
                                            // running total that grows by 10 to 59 per cell, so
                                            // the second cell waits 10 to 59 and the third up to
                                            // 118.
                                            if (delay > 0) {
                                                cellDelays[cell] = delay;
                                            } else {
                                                board[cell] |= 0x80000;
                                                cellDelays[cell] = 640;
                                            }
                                            delay += absValue(random.nextInt()) % 50 + 10;
                                        }
                                    }
                                }
                                col++;
                                cell++;
                            }
                            row++;
                            rowStart += 8;
                        }
                    } while ((((elapsedTime > 1800000 ? 1 : 0) | replaced) ^ replaceable) != 0);
                    // No unlocked cell of a type below 6 could be replaced, so the level ends as
                    // unsolvable.
                    if (replaceable == 0) {
                        stateFrame = 0;
                        GfxUtil.debugLog("UNSOLVABLE - 2");
                        endReason = 1;
                        finishLevel();
                        return;
                    }
                    computeMoveHints();
                    if (moveCount == 0) {
                        hasMoves = 0;
                    }
                } while (hasMoves == 0);
                // Swaps the arrays so board shows the old gems while boardBackup holds their
                // replacements. The animation step above then reveals each replacement when its
                // delay runs out.
                for (int cell = 0; cell < 64; cell++) {
                    if (cellDelays[cell] > 0) {
                        int newGem = board[cell];
                        board[cell] = boardBackup[cell];
                        boardBackup[cell] = newGem;
                        if ((newGem & 0x80000) != 0) {
                            board[cell] |= 0x80000;
                        }
                        // Cells are 30 pixels wide and high, and the effect sits at the cell
                        // centre. Column 3 gives boardOriginX + 105.
                        int x = boardOriginX + (cell & 7) * 30 + 15;
                        int y = boardOriginY + cell / 8 * 30 + 15;
                        int currentType = board[cell] & 0xff;
                        int replacementType = boardBackup[cell] & 0xff;
                        int effectDelay;
                        if ((board[cell] & 0x80000) == 0) {
                            effectDelay = 0 + cellDelays[cell];
                        } else {
                            board[cell] = boardBackup[cell] | 0x80000;
                            effectDelay = 0;
                        }
                        spawnGemEffect(boardBackup[cell], currentType, x, y, effectDelay, false, false);
                        int replacement = boardBackup[cell];
                        // The replacement's effect starts 320 after the outgoing gem's effect.
                        effectDelay += 320;
                        spawnGemEffect(replacement, replacementType, x, y, effectDelay, true, true);
                    }
                }
            }
            // Ends on timeout, or when no effect, pending animation or cell delay is left. A
            // reshuffle costs 10000 points, floored at 0.
            if (stateTimeLeft <= 0 || activeEffects == 0 && pendingAnimations == 0 && animating == 0) {
                comboCount = 0;
                for (int cell = 0; cell < 64; cell++) {
                    board[cell] &= ~0x80000;
                }
                if (reshuffled) {
                    score -= 10000;
                    score = score < 0 ? 0 : score;
                }
                if (elapsedTime > 1800000) {
                    elapsedTime = 0;
                }
                stateFrame = 0;
                boardState = 0;
            }
            drawMode = 1;
            markDirty(768);
        }
    }

    // Moves the two swapped gems towards each other and back when the swap is rejected.
    static void updateSwapAnimation() {
        if (stateFrame == 0) {
            int toCol = swapTo & 7;
            int toRow = swapTo / 8;
            // Cell coordinates are stored with 8 fractional bits to match posX and targetX, so 30
            // becomes 7680.
            posX[swapFrom] = cellX[toCol] << 8;
            posY[swapFrom] = cellY[toRow] << 8;
            int fromCol = swapFrom & 7;
            int fromRow = swapFrom / 8;
            posX[swapTo] = cellX[fromCol] << 8;
            posY[swapTo] = cellY[fromRow] << 8;
            swapReturning = false;
        }
        if (stateFrame > 0 && posX[swapFrom] == targetX[swapFrom] && posY[swapFrom] == targetY[swapFrom]) {
            if (!swapReturning) {
                int toCol = swapTo & 7;
                int toRow = swapTo / 8;
                posX[swapTo] = cellX[toCol] << 8;
                posY[swapTo] = cellY[toRow] << 8;
                int fromCol = swapFrom & 7;
                int fromRow = swapFrom / 8;
                posX[swapFrom] = cellX[fromCol] << 8;
                posY[swapFrom] = cellY[fromRow] << 8;
                swapReturning = true;
            } else {
                // On the second arrival the rejected swap is over. Keys pressed during it are
                // dropped, and the board returns to state 0.
                keyBufferEnd = 0;
                keyBufferCount = 0;
                boardState = 0;
                stateFrame = 0;
                swapReturning = false;
            }
        }
        drawMode = 2;
        markDirty(768);
        stateFrame++;
    }

    static void updateEmptyState() {}

    static final int getTableValue() {
        return levelTable[tableRow][tableColumn + 2];
    }
}

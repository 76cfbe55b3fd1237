package com.solsatra.android.ANMP.GloftDIT2_scr320;
import java.util.Random;

/**
 * Game state is held in statics. The board has 64 cells, 8 per row, and the cell arrays below are
 * parallel and indexed by cell: col = cell & 7, row = cell / 8. Screen positions use 30-pixel
 * cells, with +15 for a cell's centre.
 */
public class GameLogic extends Debug {
    static int levelNumber;
    static int spriteCount;
    static int levelIndex;
    static int rightPressed;
    static short pixelX;
    static short pixelY;
    static int effectX;
    static int effectY;
    static int effectScale;
    static int effectAngle;
    public static boolean paused;
    static int effectScoreMark;
    static boolean effectPending;
    static int comboProgress;
    static int startTime;
    static int bestScore;
    static int bestTime2;
    static int boardX;
    static int boardY;
    static int[] levelThresholds;
    static int cameraZoom;
    static int accumulatedMoves;
    static boolean animationsBusy;
    static int phase;
    static int blockMode;
    static int gameMode2;
    static int dragStartX2;
    static int dragStartY2;
    static int bonusScore;
    public static int frameCount;
    static int bannerY3;
    static int bannerWidth;
    static int bannerHeight;
    static int cursorDeltaX;
    static int cursorFromY;
    static int cursorDeltaY;
    static int animSpeed;
    static int comboLevel;
    static int goalCountA;
    static int goalCountB;
    static int nowTime;
    public static long startTime2;
    static int gemCount;
    static int bonusFlagA;
    static int bonusFlagB;
    static boolean awaitingResult;
    static GameGraphics graphics;
    static BitmapFont[] sprites2;
    static BitmapFont explodeSprite;
    static BitmapFont backgroundSprite;
    static BitmapFont bgSprite;
    static BitmapFont iconSprite;
    static boolean isReady = false;
    static final int[] tileOrder = {0, 1, 0, 1, 0, 1, 0, 1};
    static final boolean[] cellMask = {true, true, true, true, false, true, false, true};
    static final int panelX = GameLogic.panelBaseX;
    static final int bottomEdgeY = GameCanvas.screenHeight - 3;
    static final int panelTextX = GameLogic.panelX + 61;
    static final int rightEdgeX = GameCanvas.screenWidth - 1;
    static final int rightMarginX = GameCanvas.screenWidth - 10;
    static final int panelInnerX = GameLogic.panelX - 6;
    static final int panelBottomY = GameLogic.panelBaseY + 8 + 5 + 5 + 1;
    static final int panelBorderX = GameLogic.panelBaseX - 1;
    static final int panelContentX = GameLogic.panelX + 10;
    static int bottomLine = 393;
    static boolean isActive = false;
    static short[] cellValues;
    static int[] cellOffsetX;
    static int[] rowOffsets;
    static int boardCols;
    static int boardRows;
    /**
     * The low byte holds the gem type, where 0 to 5 are plain gems. Higher bits such as 0x1000,
     * 0x2000, 0x8000, 0x10000, 0x20000, 0x40000 and 0x80000 are flags tested separately.
     */
    static int[] cellTypes;
    static int[] cellDirty;
    static byte[] cellBlocked;
    static byte[] cellActiveNext;
    static byte[] cellAlive;
    static int[] cellDistance2B;
    static int[] cellDeadline;
    static byte[] cellAlpha;
    static byte[] cellKind;
    static byte[] cellExtra;
    static int[] chainSpriteIds;
    static int[] chainCells;
    static byte[] chainState;
    static AnimatedSprite effectAnimation;
    static boolean cascadeTriggered;
    static boolean alertTriggered;
    static int killsThisTurn;
    static int extraKills;
    static int[] cellLockTime;
    static int[] cellRevealed;
    static int[] tileOffsetX;
    static int[] tileOffsetY;
    static int animDelay2;
    static boolean isPausedFlag;
    static boolean bossDefeated;
    static boolean hasBonusTimer;
    static boolean hasMoved;
    static boolean restrictComboTypes;
    static boolean comboTrackEnabled;
    static boolean chainEnabled;
    static boolean allowOverlap;
    static boolean bonusMode;
    /**
     * comboSizes, comboStartCells, comboOrientation, comboTypes and clearedFlags are parallel per
     * combo, and entries 0 to accumulatedMoves-1 are in use. An orientation of 2 steps +1 per
     * cell, and any other nonzero value steps +8.
     */
    static int[] comboSizes;
    static int[] comboStartCells;
    static byte[] comboOrientation;
    static int[] comboTypes;
    static byte[] clearedFlags;
    static int bonusCount;
    static final int[] neighborOffsets;
    static int animState;
    static int baseExplodeCount2;
    static int cascadeStep;
    static int[] cellCountByType;
    static int[] typeCollected;
    static int maxComboCount;
    static int bestChain;
    static int currentChain;
    static int bonusF;
    static int bonusG;
    static int bonusH;
    static int lastScore;
    static int blockedFlag;
    static Random random2;

    /**
     * Steps one pass of the clear-and-score state machine, driven by blockMode. The method only
     * advances once cascadeStep has run out and animDelay2 is not positive. A blockMode of 1
     * scores the combos in comboSizes, comboStartCells, comboOrientation, comboTypes and
     * clearedFlags (entries 0 to accumulatedMoves-1). A blockMode of 2 counts down per-cell
     * deadlines, 3 resets distances, and 3 or more settles the turn. The board is 8x8: cell = row
     * * 8 + col.
     */
    static void updateState2() {
        flushInputQueue();
        // cascadeStep delays this method by one call per unit before any state changes.
        if (cascadeStep > 0) {
            cascadeStep--;
        } else if (animDelay2 <= 0) {
            blockMode++;
            int bonusCell;
            if (blockMode == 1) {
                killsThisTurn = 0;
                extraKills = 0;
                if (!hasBonusTimer) {
                    hasMoved = false;
                }
                // The countdown step below runs in this same call right after scoring.
                blockMode = 2;
                if (!hasBonusTimer) {
                    // Distances and deadlines restart for every cell. cellAlpha is kept when there
                    // were no combos this turn.
                    for (int cell = 0; cell < 64; cell++) {
                        cellDistance2B[cell] = 0;
                        cellDeadline[cell] = 0;
                        if (accumulatedMoves != 0) {
                            cellAlpha[cell] = 0;
                        }
                    }
                }
                bannerHeight = boardCols;
                cursorDeltaX = 0;
                cursorFromY = boardRows;
                cursorDeltaY = 0;
                animSpeed = 7;
                bannerWidth = 0;
                comboLevel = 1;
                nowTime += accumulatedMoves;
                // Only sizes 3, 4 and 5 are tallied; longer lines add to none of the counters.
                for (int combo = 0; combo < accumulatedMoves; combo++) {
                    switch (comboSizes[combo]) {
                        case 3:
                            bonusF++;
                            break;
                        case 4:
                            bonusG++;
                            break;
                        case 5:
                            bonusH++;
                            break;
                        default:
                            break;
                    }
                }
                // These checks run on every scoring pass, so once a counter is 100 or more the
                // achievement call repeats each turn.
                if (bonusG >= 100) {
                    activateAchievement(4194304);
                }
                if (bonusH >= 100) {
                    activateAchievement(8388608);
                }
                // A turn with several combos counts once in bonusFlagA. bonusFlagB and
                // maxComboCount keep the largest combo count seen.
                if (accumulatedMoves > 1) {
                    bonusFlagA++;
                    if (bonusFlagB < accumulatedMoves) {
                        bonusFlagB = accumulatedMoves;
                    }
                    if (maxComboCount < accumulatedMoves) {
                        maxComboCount = accumulatedMoves;
                    }
                }
                if (gameMode2 != 0 && gameMode2 != 1 && gameMode2 != 2 && gameMode2 != 3 && gameMode2 != 6 && gameMode2 != 5 && gameMode2 == 7) {}
                // A combo counts only when both its orientation and its clearedFlags entry are
                // nonzero.
                int realCombos = accumulatedMoves;
                for (int combo = 0; combo < accumulatedMoves; combo++) {
                    if (comboOrientation[combo] == 0 || clearedFlags[combo] == 0) {
                        realCombos--;
                    }
                }
                int longest = 0;
                if (realCombos >= 1) {
                    int longestSize = 0;
                    for (int combo = 0; combo < accumulatedMoves; combo++) {
                        // The strict comparison keeps the first combo on a tie for the longest.
                        if (comboSizes[combo] > longestSize) {
                            longestSize = comboSizes[combo];
                            longest = combo;
                        }
                    }
                    // For a size-5 line starting at cell 10, middle is 2. The cell is 12 when
                    // horizontal (orientation 2) and 10 + 2 * 8 = 26 when vertical.
                    int middle = longestSize / 2;
                    int middleCell;
                    if (comboOrientation[longest] == 2) {
                        middleCell = middle + comboStartCells[longest];
                    } else {
                        middleCell = middle * 8 + comboStartCells[longest];
                    }
                    // cellAlpha 4 marks two combos or a single line of 4. A value of 8 marks lines
                    // of 5 or more or more than two combos. The explosion code below picks its
                    // sprite from this value.
                    if (realCombos == 2 || (longestSize == 4 && realCombos == 1)) {
                        cellAlpha[middleCell] = 4;
                    } else {
                        if (longestSize >= 5 || realCombos > 2) {
                            cellAlpha[middleCell] = 8;
                        }
                    }
                }
                if (!bossDefeated) {
                    // comboLevel is raised to at least cameraZoom and goalCountA to at least
                    // cameraZoom - 1. Neither is ever lowered here.
                    comboLevel = comboLevel > cameraZoom ? comboLevel : cameraZoom;
                    goalCountA = goalCountA > cameraZoom - 1 ? goalCountA : cameraZoom - 1;
                    for (int combo = 0; combo < accumulatedMoves; combo++) {
                        // The size contribution is min(size - 2, 3). A line of 3 gives 1, 4 gives
                        // 2, and 5 or more gives 3. Two combos lift the level to at least 4, three
                        // or more to at least 5.
                        int sizeLevel = comboSizes[combo] - 2 < 3 ? comboSizes[combo] - 2 : 3;
                        comboLevel = comboLevel > sizeLevel ? comboLevel : sizeLevel;
                    }
                    if (accumulatedMoves >= 3) {
                        comboLevel = comboLevel > 5 ? comboLevel : 5;
                    } else if (accumulatedMoves >= 2) {
                        comboLevel = comboLevel > 4 ? comboLevel : 4;
                    }
                    String str = "";
                    if (comboLevel >= 4) {
                        str = getText(346);
                    } else if (comboLevel >= 3) {
                        str = getText(345);
                    } else if (comboLevel >= 2) {
                        str = getText(344);
                    }
                    // This compares references, so it only skips drawing while str is still the
                    // literal set above.
                    if (str != "") {
                        showFloatingText(str, 1000, 100, boardX + rightPressed, boardY + 120, 0, -5, false);
                    }
                }
                bonusCell = -1;
                for (int combo = 0; combo < accumulatedMoves; combo++) {
                    int size = comboSizes[combo];
                    if (comboOrientation[combo] == 2) {
                        // Points are bannerY3 * size * comboLevel. With bannerY3 at 10, a line of
                        // 4 at level 2 scores 80. bannerY3 is set back to 10 once the turn
                        // settles.
                        int points = bannerY3 * size * comboLevel;
                        // The text sits on the middle cell of the line. For a vertical line, size
                        // / 2 is divided before the * 8, so size 5 puts it 2 rows, or 16 cells,
                        // below the start.
                        showCellText(new StringBuffer().append("").append(points).toString(), 1000, 0, comboStartCells[combo] + size / 2, 0, -1, true);
                        addScore(points);
                        int touchesDrag = 0;
                        for (int offset = 0; offset < size; offset++) {
                            // Each cell of a horizontal line (orientation 2) is one step to the
                            // right of the last.
                            updateState(comboStartCells[combo] + offset, comboOrientation[combo], comboTypes[combo]);
                            if (size > 3 && cameraZoom == 1 && touchesDrag == 0 && (comboStartCells[combo] + offset == dragStartY2 || comboStartCells[combo] + offset == dragStartX2)) {
                                touchesDrag = 1;
                            }
                            if (cameraZoom == 1 && !awaitingResult && gameMode2 != 4 && accumulatedMoves > 1
                                    && (comboStartCells[combo] + offset == dragStartY2 || comboStartCells[combo] + offset == dragStartX2)
                                    && bonusCell == -1) {
                                bonusCell = comboStartCells[combo] + offset;
                            }
                        }
                    } else {
                        int points = bannerY3 * size * comboLevel;
                        showCellText(new StringBuffer().append("").append(points).toString(), 1000, 0, comboStartCells[combo] + size / 2 * 8, 0, -1, true);
                        addScore(points);
                        int touchesDrag = 0;
                        for (int offset = 0; offset < size; offset++) {
                            // Each cell of a vertical line is 8 cells, one row, below the last.
                            updateState(comboStartCells[combo] + offset * 8, comboOrientation[combo], comboTypes[combo]);
                            if (size > 3 && cameraZoom == 1 && touchesDrag == 0 && (comboStartCells[combo] + offset * 8 == dragStartY2 || comboStartCells[combo] + offset * 8 == dragStartX2)) {
                                touchesDrag = 1;
                            }
                            if (cameraZoom == 1 && !awaitingResult && gameMode2 != 4 && accumulatedMoves > 1
                                    && (comboStartCells[combo] + offset * 8 == dragStartY2 || comboStartCells[combo] + offset * 8 == dragStartX2)
                                    && bonusCell == -1) {
                                bonusCell = comboStartCells[combo] + offset * 8;
                            }
                        }
                    }
                    int startType = cellTypes[comboStartCells[combo]] & 0xff;
                    if (-1 != -1) {
                        int row = -1 / 8;
                        int left = boardX;
                        int colOffset = (~0 & 7) * 30;
                        int textX = left + 210 + 15;
                        int textY = boardY + row * 30 + 15;
                    }
                }
                if (currentChain > bestChain) {
                    bestChain = currentChain;
                }
                // This counts combos, not cells.
                gemCount += accumulatedMoves;
                for (int combo = 0; combo < accumulatedMoves; combo++) {
                    // Each combo is credited to the type of its start cell. Values with flag bits
                    // set are 6 or more and are skipped.
                    int type = cellTypes[comboStartCells[combo]];
                    if (type < 6) {
                        typeCollected[type]++;
                    }
                }
            } else {
                bonusCell = -1;
            }
            if (blockMode == 2) {
                tickTimers();
                for (int cell = 0; cell < 64; cell++) {
                    // Only cells with a nonzero distance and a positive deadline count down. Any
                    // such cell keeps the machine in the countdown by setting blockMode to 1.
                    if (cellDistance2B[cell] != 0 && cellDeadline[cell] > 0) {
                        hasMoved = true;
                        cellDeadline[cell] -= Debug.frameDelta;
                        blockMode = 1;
                        if (cellDeadline[cell] <= 0) {
                            // How far the deadline ran past zero. It is passed along to every
                            // sprite started for this cell.
                            int overshoot = -cellDeadline[cell];
                            cellDeadline[cell] = 0;
                            cellAlive[cell] = 0;
                            killsThisTurn++;
                            if (chainEnabled) {
                                for (int link = 0; link < 5; link++) {
                                    if (chainCells[link] == cell && chainState[link] == 0) {
                                        chainState[link] = 2;
                                        cellTypes[cell] = 2080;
                                        cellBlocked[cell] = 1;
                                        int chainLength = 0;
                                        for (int other = 0; other < 5; other++) {
                                            if (chainCells[other] != -1) {
                                                chainLength++;
                                            }
                                        }
                                        short chainLeft = getLayoutValue(8, 9, 2);
                                        int chainTop = getLayoutValue(8, 9, 3) + 5;
                                        int row = cell / 8;
                                        int cellX = (cell & 7) * 30 + boardX + 7;
                                        int cellY = boardY + row * 30 + 7;
                                        // Slots are 19 pixels apart and the filled ones are
                                        // centred in a row of 5. With 3 links, the first sits (2 *
                                        // 19) / 2 = 19 pixels right of chainLeft.
                                        int slotX = ((5 - chainLength) * 19 >> 1) + link * 19 + chainLeft;
                                        // A negative sprite id means this link draws nothing.
                                        if (chainSpriteIds[link] >= 0) {
                                            addSpriteFull(sprites2[26], slotX, chainTop, chainSpriteIds[link], 7, true, overshoot, -1, 0, 0);
                                            addSpriteFull(sprites2[26], cellX, cellY, chainSpriteIds[link], 7, true, overshoot, -1, 40, 0);
                                        }
                                    }
                                }
                            }
                            for (int dir = 0; dir < neighborOffsets.length; dir++) {
                                int neighbor = neighborOffsets[dir] + cell;
                                // The range check keeps the neighbour inside the 64 cells.
                                if (neighbor >= 0 && neighbor < 64 && sameGroup(cell, neighbor)) {
                                    if (cellExtra[neighbor] > 0) {
                                        int extraX = boardX + cellOffsetX[neighbor & 7];
                                        int extraY = boardY + rowOffsets[neighbor / 8];
                                        addSpriteFull(sprites2[20], extraX, extraY, 1, 1, false, 0, allowOverlap ? 1 : 0, 0, 0);
                                        cellExtra[neighbor] = 0;
                                    }
                                    // With allowOverlap set, blocks next to an exploding cell are
                                    // lifted, except on cells whose low type byte is 31. A lock
                                    // time of -1 marks the change.
                                    if (allowOverlap && (cellTypes[neighbor] & 0xff) != 31) {
                                        cellBlocked[neighbor] = 0;
                                        cellLockTime[neighbor] = -1;
                                    }
                                }
                            }
                            int col = cell & 7;
                            int row = cell / 8;
                            int x = boardX + col * 30 + 15;
                            int y = boardY + row * 30 + 15;
                            int type = cellTypes[cell] & 0xff;
                            // Set for every exploding cell, whatever its type.
                            cellRevealed[cell] = 1;
                            if (type < 6) {
                                // An effect spawns when the score has moved off effectScoreMark or
                                // one is pending.
                                if (bonusScore != effectScoreMark || effectPending) {
                                    effectPending = false;
                                    spawnEffect(0, x, y, type, 80, -1, -1);
                                }
                                // cellAlpha picks the explosion. A value of 127 uses
                                // backgroundSprite, 4 uses iconSprite, 5 to 8 use bgSprite, and
                                // anything else uses explodeSprite tinted by type.
                                if (cellAlpha[cell] <= 3 || cellAlpha[cell] > 8) {
                                    if (cellAlpha[cell] == 127) {
                                        addSprite(backgroundSprite, x, y, 0, 1, true, overshoot, -1);
                                    } else {
                                        addSprite(explodeSprite, x, y, 0, 1, true, overshoot, type);
                                    }
                                } else if (cellAlpha[cell] == 4) {
                                    addSprite(iconSprite, x, y, 0, 1, true, overshoot, -1);
                                } else {
                                    addSprite(bgSprite, x, y, 0, 1, true, overshoot, -1);
                                }
                            } else {
                                // This compares the whole cellTypes value, flags included, not
                                // just the low byte.
                                if (cellTypes[cell] != 29) {
                                    spawnEffect(1, x, y, type, 0, -1, -1);
                                } else {
                                    spawnEffect(1, x, y, type, 400, -1, -1);
                                }
                                // The flags are tested in this order and only the first match
                                // plays. Cells flagged 0x40000 get no default explosion here.
                                if ((cellTypes[cell] & 0x1000) != 0) {
                                    addSpriteFull(sprites2[11], x, y, 12, 1, true, overshoot, -1, 0, 0);
                                    Debug.logText("Powerbase explosion!");
                                    sendCommand(16);
                                    addSpriteFull(explodeSprite, x, y, 1, 1, false, overshoot, 6, 0, 0);
                                } else if ((cellTypes[cell] & 0x20000) != 0 || (cellTypes[cell] & 0xff) == 22) {
                                    addSpriteFull(sprites2[17], x, y, 0, 1, true, overshoot, -1, 0, 0);
                                    Debug.logText("Powerbase explosion!");
                                    addSpriteFull(explodeSprite, x, y, 1, 1, false, overshoot, 6, 0, 0);
                                    sendCommand(17);
                                    alertTriggered = true;
                                    baseExplodeCount2++;
                                    // Uses == so the achievement fires only on the pass where the
                                    // count reaches exactly 25.
                                    if (baseExplodeCount2 == 25) {
                                        activateAchievement(131072);
                                    }
                                } else if ((cellTypes[cell] & 0x10000) != 0) {
                                    addSpriteFull(sprites2[16], x, y, 1, 1, true, overshoot, -1, 0, 0);
                                    Debug.logText("Powerbase explosion!");
                                    addSpriteFull(explodeSprite, x, y, 1, 1, false, overshoot, 6, 0, 0);
                                    // This can push extraKills below zero. The reset further down
                                    // only clears positive values, and it is zeroed again when a
                                    // new turn is scored.
                                    extraKills--;
                                    sendCommand(15);
                                } else if ((cellTypes[cell] & 0x2000) != 0) {
                                    addSpriteFull(sprites2[18], x, y, 0, 1, true, overshoot, -1, 0, 0);
                                    Debug.logText("Powerbase explosion!");
                                    addSpriteFull(explodeSprite, x, y, 1, 1, false, overshoot, 6, 0, 0);
                                    sendCommand(14);
                                } else if (cellTypes[cell] == 29) {
                                    addSpriteFull(sprites2[41], x, y, 6, 1, true, overshoot, -1, 0, 1);
                                    addSpriteFull(sprites2[42], x, y, 1, 1, true, overshoot, -1, 400, 0);
                                } else if ((cellTypes[cell] & 0x40000) == 0) {
                                    addSprite(explodeSprite, x, y, 0, 1, true, overshoot, 7);
                                }
                            }
                            if (cellDirty[cell] != 0) {
                                if ((cellTypes[cell] & 0x40000) != 0) {
                                    if (cellKind[cell] == 1) {
                                        addSpriteFull(sprites2[12], x, y, 0, 1, true, overshoot, -1, 0, 1);
                                        addSpriteFull(sprites2[13], x, y, 0, 1, false, overshoot, -1, 0, 0);
                                        Debug.logText("Powerbase explosion!");
                                        addSpriteFull(explodeSprite, x, y, 1, 1, false, overshoot, 6, 0, 0);
                                        cellKind[cell] = 0;
                                        sendCommand(13);
                                    } else {
                                        cellKind[cell] = 0;
                                    }
                                } else if ((cellTypes[cell] & 0x1000) != 0) {
                                    // Bit 1 of cellKind draws frames 3-5 only when a column exists
                                    // at col - 1 and frames 0-2 only when one exists at col + 1.
                                    // Bit 2 does the same for rows with frames 6-8 and 9-11.
                                    if ((cellKind[cell] & 1) != 0) {
                                        if (col > 0) {
                                            addSpriteFull(sprites2[11], x, y, 3, 1, true, overshoot, -1, 320, 1);
                                            addSpriteFull(sprites2[11], x, y, 4, -1, true, overshoot, -1, 320, 1);
                                            addSpriteFull(sprites2[11], x, y, 5, -1, true, overshoot, -1, 320, 1);
                                        }
                                        if (col < 7) {
                                            addSpriteFull(sprites2[11], x, y, 0, 1, true, overshoot, -1, 320, 1);
                                            addSpriteFull(sprites2[11], x, y, 1, -1, true, overshoot, -1, 320, 1);
                                            addSpriteFull(sprites2[11], x, y, 2, -1, true, overshoot, -1, 320, 1);
                                        }
                                    }
                                    if ((cellKind[cell] & 2) != 0) {
                                        if (row > 0) {
                                            addSpriteFull(sprites2[11], x, y, 6, 1, true, overshoot, -1, 320, 1);
                                            addSpriteFull(sprites2[11], x, y, 7, -1, true, overshoot, -1, 320, 1);
                                            addSpriteFull(sprites2[11], x, y, 8, -1, true, overshoot, -1, 320, 1);
                                        }
                                        if (row < 7) {
                                            addSpriteFull(sprites2[11], x, y, 9, 1, true, overshoot, -1, 320, 1);
                                            addSpriteFull(sprites2[11], x, y, 10, -1, true, overshoot, -1, 320, 1);
                                            addSpriteFull(sprites2[11], x, y, 11, -1, true, overshoot, -1, 320, 1);
                                        }
                                    }
                                    cellKind[cell] = 0;
                                } else if ((cellTypes[cell] & 0x8000) != 0) {
                                    effectAnimation.setSprite(sprites2[14]);
                                    effectAnimation.setPosition(x, y);
                                    effectX = x << 8;
                                    effectY = y << 8;
                                    effectScale = 512;
                                    effectAngle = 0;
                                    effectAnimation.setAnimation(0, 1);
                                    Debug.logText("Powerbase explosion!");
                                    addSpriteFull(explodeSprite, x, y, 1, 1, false, overshoot, 6, 0, 0);
                                    sendCommand(18);
                                }
                                // Only dirty plain gems (type below 6) lower the per-type board
                                // count.
                                if (type < 6) {
                                    cellCountByType[type]--;
                                }
                                // The 0x80000 bit marks the cell as handled for this turn. It is
                                // cleared for every cell once the turn settles.
                                cellTypes[cell] |= 0x80000;
                            }
                        }
                    }
                }
                for (int combo = 0; combo < accumulatedMoves; combo++) {
                    int startCell = comboStartCells[combo];
                    if (cellDeadline[startCell] <= 0) {
                        cellDeadline[startCell] = 0;
                        int endCell;
                        if (comboOrientation[combo] == 2) {
                            endCell = comboSizes[combo] + startCell - 1;
                        } else {
                            endCell = (comboSizes[combo] - 1) * 8 + startCell;
                        }
                        int midX = boardX + 15 + (tileOffsetX[startCell] << tileOffsetX[endCell] + 8 << 8) / 2;
                        int topY = boardY + 15;
                        int midY = (tileOffsetY[startCell] << tileOffsetY[endCell] + 8 << 8) / 2 + topY;
                    }
                }
            }
            // A 1 here means some cell's deadline is still counting down. With hasBonusTimer set,
            // the method calls itself at once instead of waiting a frame, and each nested pass
            // subtracts Debug.frameDelta again. Without hasBonusTimer the countdown resumes on the
            // next call, which bumps blockMode back to 2.
            if (blockMode == 1 && hasBonusTimer) {
                updateState2();
            } else {
                // Step 3 runs once: distances are cleared and blockMode moves straight to 4.
                if (blockMode == 3) {
                    blockMode++;
                    for (int cell = 0; cell < 64; cell++) {
                        cellDistance2B[cell] = 0;
                    }
                }
                if (blockMode >= 3) {
                    // A true result from tickTimers sends the machine back to the countdown step.
                    if (tickTimers()) {
                        blockMode = 2;
                    }
                    if (extraKills > 0) {
                        extraKills = 0;
                    }
                }
                if (blockMode >= 3 && (blockedFlag == 0 || hasBonusTimer)) {
                    // Setting animDelay2 to 10000 stops the method from advancing until animDelay2
                    // drops back to 0 or below.
                    if (isPausedFlag) {
                        animDelay2 = 10000;
                        isPausedFlag = false;
                    }
                    // The effect is centred on the board rectangle. With boardCols 8 and
                    // cursorDeltaX 0, x is boardX + 8 * 30 / 2 = boardX + 120.
                    triggerComboEffect(bannerWidth, boardX + (bannerHeight + cursorDeltaX) * 30 / 2, boardY + (cursorFromY + cursorDeltaY) * 30 / 2);
                    if (gameMode2 == 7) {
                        lastScore = bonusScore;
                        // Levels in mode 7 end when the score reaches the next threshold, so
                        // levelThresholds needs an entry at levelIndex + 1. The early return skips
                        // clearing the 0x80000 marks and the final updateCells(768) for this pass.
                        if (bonusScore >= levelThresholds[levelIndex + 1]) {
                            animationsBusy = true;
                            blockMode = 0;
                            if (bonusCount > 0) {
                                clearSelection2();
                            }
                            changeState(6);
                            drawWithSavedClip(3, 300, 14, 13);
                            return;
                        }
                    }
                    for (int cell = 0; cell < 64; cell++) {
                        cellTypes[cell] &= ~0x80000;
                    }
                    int realCombos = accumulatedMoves;
                    debugLog(new StringBuffer().append("combo is ").append(accumulatedMoves).toString());
                    boolean goalMatched = false;
                    for (int combo = 0; combo < accumulatedMoves; combo++) {
                        if (comboOrientation[combo] != 0 && clearedFlags[combo] != 0) {
                            // A goal entry packs (size - 2) in its high byte and the gem type in
                            // its low byte, with 255 matching any type. For example, 0x0203 asks
                            // for a size-4 combo of type 3. At most one goal advances per pass,
                            // and comboProgress must stay inside cellValues.
                            if (comboTrackEnabled && !goalMatched && comboSizes[combo] == (cellValues[comboProgress] >> 8) + 2
                                    && (comboTypes[combo] == (cellValues[comboProgress] & 0xff) || (cellValues[comboProgress] & 0xff) == 255)) {
                                comboProgress++;
                                goalMatched = true;
                            }
                        } else {
                            realCombos--;
                        }
                        // goalCountB keeps the largest combo size seen, counted or not.
                        goalCountB = goalCountB > comboSizes[combo] ? goalCountB : comboSizes[combo];
                    }
                    int longestSize = 0;
                    int longest = 0;
                    if (realCombos >= 1) {
                        longestSize = 0;
                        for (int combo = 0; combo < accumulatedMoves; combo++) {
                            if (comboSizes[combo] > longestSize) {
                                longestSize = comboSizes[combo];
                                longest = combo;
                            }
                        }
                        // A special gem is made for one line of 4 (alone or with one other combo),
                        // for any line of 5 or more, or in bonusMode for a single line of 3.
                        if (longestSize == 4 && (realCombos == 1 || realCombos == 2) || longestSize >= 5 || bonusMode && longestSize == 3 && realCombos == 1) {
                            // Search outward from the middle of the longest combo for a plain gem cell
                            int offset = longestSize / 2;
                            int step = -1;
                            int targetCell;
                            // Offsets visit the middle first and then alternate outward. For size
                            // 5 that is 2, 1, 3, 0, 4; for size 4 it is 2, 1, 3, 0. The loop ends
                            // when the offset leaves 0..longestSize-1, leaving targetCell at -1 if
                            // no plain gem (type 0 to 5) was found.
                            do {
                                if (comboOrientation[longest] == 2) {
                                    targetCell = comboStartCells[longest] + offset;
                                } else {
                                    targetCell = comboStartCells[longest] + offset * 8;
                                }
                                if (cellTypes[targetCell] < 0 || cellTypes[targetCell] >= 6) {
                                    targetCell = -1;
                                    offset += step;
                                    if (step < 0) {
                                        step = 1 - step;
                                    } else {
                                        step = -1 - step;
                                    }
                                }
                            } while (offset >= 0 && offset < longestSize && targetCell == -1);
                            if (targetCell != -1) {
                                // gemKind is 1 for bonusMode, plus 2 for a size-4 line, so 2 or 3.
                                // Size 5 or more sets it to 4 whatever the mode.
                                int gemKind = 0;
                                if (bonusMode) {
                                    gemKind = 1;
                                }
                                if (longestSize == 4) {
                                    gemKind += 2;
                                    comboLevel = comboLevel > 2 ? comboLevel : 2;
                                }
                                if (longestSize >= 5) {
                                    debugLog(new StringBuffer().append("c5+ size ").append(longestSize).append(", rc ").append(realCombos).toString());
                                    gemKind = 4;
                                    comboLevel = comboLevel > 3 ? comboLevel : 3;
                                } else {
                                    debugLog(new StringBuffer().append("c4 size ").append(longestSize).append(", rc ").append(realCombos).toString());
                                }
                                // No gem is created when pixelX is 2 or when the longest combo's
                                // clearedFlags entry is not exactly 1.
                                if (clearedFlags[longest] == 1 && pixelX != 2) {
                                    createSpecialGem(targetCell, gemKind);
                                }
                            }
                        }
                    }
                    if (gameMode2 != 4 && realCombos > 1) {
                        // Pick a random gem cell among the combos, scanning forward from a random start
                        int startCombo;
                        // This loop only ends if some combo has a nonzero orientation, which
                        // realCombos > 1 guarantees.
                        do {
                            startCombo = absValue(random2.nextInt()) % accumulatedMoves;
                        } while (comboOrientation[startCombo] == 0);
                        int size = comboSizes[startCombo];
                        int offset;
                        int startOffset = offset = absValue(random2.nextInt()) % size;
                        int combo = startCombo;
                        // The scan walks forward through the cells of each combo and wraps to
                        // combo 0 after the last one. It gives up after one full lap back to the
                        // starting cell, so at most one special gem is created here.
                        while (true) {
                            int targetCell;
                            if (comboOrientation[combo] == 2) {
                                targetCell = comboStartCells[combo] + offset;
                            } else {
                                targetCell = comboStartCells[combo] + offset * 8;
                            }
                            boolean isGem = cellTypes[targetCell] >= 0 && cellTypes[targetCell] < 6;
                            if (!isGem) {
                                offset++;
                                if (offset >= comboSizes[combo]) {
                                    offset = 0;
                                    combo++;
                                    if (combo >= accumulatedMoves) {
                                        combo = 0;
                                    }
                                }
                                // Keep scanning until the lap returns to where it began. At that
                                // point the loop falls through to the break with isGem false, so
                                // nothing is created.
                                if (offset != startOffset || combo != startCombo) {
                                    continue;
                                }
                            }
                            if (isGem && pixelX != 2) {
                                // Two combos without a line of 4 or more give gemKind 1, or 2 in
                                // bonusMode. More than two combos without a line of 5 or more give
                                // 3, or 4 in bonusMode.
                                if (realCombos == 2 && longestSize < 4) {
                                    comboLevel = comboLevel > 4 ? comboLevel : 4;
                                    debugLog(new StringBuffer().append("s2 size ").append(longestSize).append(", rc ").append(realCombos).toString());
                                    int gemKind;
                                    if (bonusMode) {
                                        gemKind = 1;
                                    } else {
                                        gemKind = 0;
                                    }
                                    gemKind++;
                                    createSpecialGem(targetCell, gemKind);
                                    break;
                                }
                                if (realCombos > 2 && longestSize < 5) {
                                    comboLevel = comboLevel > 5 ? comboLevel : 5;
                                    debugLog(new StringBuffer().append("s3+ size ").append(longestSize).append(", rc ").append(realCombos).toString());
                                    int gemKind;
                                    if (bonusMode) {
                                        gemKind = 1;
                                    } else {
                                        gemKind = 0;
                                    }
                                    gemKind += 3;
                                    createSpecialGem(targetCell, gemKind);
                                }
                            }
                            break;
                        }
                    }
                    if (comboLevel > 1) {
                        for (int combo = 0; combo < accumulatedMoves; combo++) {
                            if (restrictComboTypes && comboTypes[combo] != 29 || comboOrientation[combo] != 0) {}
                        }
                    }
                    // Dirty cells become type 25 unless they carry the 0x800 flag. The dirty mark
                    // is consumed either way.
                    for (int cell = 0; cell < 64; cell++) {
                        if (cellDirty[cell] != 0) {
                            if ((cellTypes[cell] & 0x800) == 0) {
                                cellTypes[cell] = 25;
                            }
                            cellDirty[cell] = 0;
                        }
                    }
                    if (chainEnabled) {
                        for (int link = 0; link < 5; link++) {
                            // A link set to 2 while exploding is settled to 1 and its tile
                            // redrawn. The tile offsets hold pixels shifted left by 8.
                            if (chainState[link] == 2) {
                                chainState[link] = 1;
                                int chainCell = chainCells[link];
                                int tileX = boardX + (tileOffsetX[chainCell] >> 8);
                                int tileY = boardY + (tileOffsetY[chainCell] >> 8);
                                drawTile(graphics, chainCell, tileX, tileY, true);
                            }
                        }
                    }
                    if (cascadeTriggered) {
                        cascadeTriggered = false;
                        if (pixelY == 1) {
                            // The buffered next block state replaces the current one. The lock
                            // time resets only on cells whose blocked state changed, and the
                            // buffer is emptied for the next cascade.
                            for (int cell = 0; cell < 64; cell++) {
                                boolean wasBlocked = cellBlocked[cell] > 0;
                                cellBlocked[cell] = cellActiveNext[cell];
                                if (!wasBlocked && cellBlocked[cell] != 0 || wasBlocked && cellBlocked[cell] == 0) {
                                    cellLockTime[cell] = -1;
                                }
                                cellActiveNext[cell] = 0;
                            }
                        }
                    }
                    bannerY3 = 10;
                    killsThisTurn = 0;
                    if (bossDefeated) {
                        // Without a move, once at least 500 of Debug.currentTime have passed since
                        // startTime and at most one sprite remains, the first pass starts the
                        // bonus timer and a later one changes to state 46.
                        if (!hasMoved && Debug.currentTime - startTime >= 500 && spriteCount <= 1) {
                            if (!hasBonusTimer) {
                                onLevelStart();
                                hasBonusTimer = true;
                                bestTime2 = Debug.currentTime;
                                bestScore = Debug.currentTime;
                            } else {
                                changeState(46);
                            }
                            blockMode = 0;
                        } else {
                            if (!hasBonusTimer) {
                                Debug.logText("GPS_ENDING_PHASE 1");
                                changeState(50);
                            } else {
                                onLevelStart();
                            }
                            blockMode = 0;
                        }
                    } else {
                        // In normal play the turn ends and control returns to phase 4.
                        awaitingResult = false;
                        blockMode = 0;
                        phase = 4;
                        updatePlay();
                    }
                }
                // This runs on every pass that reaches the settle branch, including countdown
                // passes that did not recurse.
                animState = 11;
                updateCells(768);
            }
        }
    }
}

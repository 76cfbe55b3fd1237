package com.solsatra.android.ANMP.GloftDIT2_scr320;
import java.util.Date;
import java.util.Random;

public class GameLogic extends Debug {
    static short[] textWidths;
    static int cameraX2;
    static int bgRowCount;
    static int cursorIndex2;
    static int bodyHeight;
    static int lineHeight;
    static int bonusTimer;
    static int barSlide;
    static boolean paused2;
    static int animPhase;
    static long elapsedMillis;
    static int selectionCount;
    static int bonusValue;
    static int selectedCell;
    public static int gameMode;
    static int worldIndex;
    static int levelIndex;
    static byte cupMedal;
    static int awardTimer;
    static short autoSolveState;
    static int actorIndex;
    static int effectAlpha;
    static int particleCount;
    static int elapsedMillis2;
    static int frameDelay2;
    static int lastTickTime2;
    static boolean inputLocked;
    static int comboProgress;
    static int boardShakeTicks;
    static int boardX;
    static int boardY;
    static int cursorCol;
    static int cursorRow;
    static int bonusTargetIndex;
    static int phase;
    static int blockMode;
    static int moveDirection;
    static int difficultyTier;
    static int bonusScore;
    static int bonusTargetB;
    static int bonusValue2;
    public static int hudWidth;
    private static String buildTag;
    public static int frameLimit;
    static int touchState;
    static int cursorSpeed;
    static int pendingAction;
    static int fontScale;
    static BitmapFont[] fonts;
    static boolean initialized4 = false;
    static final int[] borderColors = {
            16750614, 16777215, 16767890, 13785863, 16756047, 16745227
    };
    static final boolean[] cellMask = {
            true, true, true, true, false, true, false, true
    };
    static final int[] alternateFlags = {
            1, 0, 1, 0, 1, 0, 1, 0
    };
    static final int centerX = ScreenSize.designWidth / 2;
    static final int centerY = ScreenSize.designHeight / 2 - 5;
    static final int bottomMargin = ScreenSize.designHeight - 25 - 120;
    static final int centerX2 = centerY;
    static final int bottomY2 = ScreenSize.designHeight - 3;
    static final int buttonY = centerX2;
    static final int buttonBottomY = centerX2 + 61;
    static final int buttonY2 = ScreenSize.designWidth - 6 - 5;
    static final int[] thresholds = {
            7, 15, 24, 32, 40
    };
    static final int bottomOffset = ScreenSize.designHeight - bottomMargin;
    static final int[] cellOffsets = {
            97, 106, 25, 60, 85, 29, 64, 79
    };
    static final int labelY = ScreenSize.designWidth - 12;
    static final int hudY2 = ScreenSize.designWidth - 10;
    static final int boardTop2 = centerX2 - 6;
    static final int boardLeft = centerX;
    static final int quarterHeight = ScreenSize.designWidth * 4 / 5;
    static boolean dirtyFlag = false;
    static boolean cascadeActive = false;
    static String messageText;
    static int messageTimer;
    static int[] selectionQueue;
    static boolean confirmedQuit;
    static final int collectibleCount;
    static short[] collectibleUnlockLevel;
    static Sprite effectAnimator;
    public static boolean ended;
    static int awardFlags;
    static byte[] collectibleState;
    static byte[] collectibleLevel;
    static byte[] bestMedals;
    static boolean hardMode;
    static int levelTheme;
    static int endIndex;
    static short[] cellValues;
    static int boardCols;
    static int boardRows;
    static int[] cellTypes;
    static int[] cellDelay;
    static int[] cellSpeed;
    static int[] cellGroup;
    static int[] chainCells;
    static byte[] chainState;
    static Sprite cellAnimator;
    static int comboTimer;
    static Sprite bossSprite;
    static int[] tileOffsetX;
    static int[] tileOffsetY;
    static int[] targetX;
    static int[] targetPixelY;
    static int animDelay2;
    static boolean bossDefeated;
    static boolean hasBonusTimer;
    static boolean clearTargetMode;
    static boolean specialGoalMode;
    static boolean hasNoteA;
    static boolean hasNoteB;
    static boolean comboTrackEnabled;
    static boolean chainEnabled;
    static boolean boardLocked;
    static boolean hasNoteC;
    static boolean hasNoteD;
    static boolean blockadeMode;
    static boolean bonusMode;
    static boolean isRewardPending;
    static Date[] actionDates;
    static int[] actionScores;
    static int bonusCount;
    static int lastCheckPhase;
    static Random random2;
    static int focusedButton;

    /**
     * Medal from the value 30 - remainingSections(): 25 or more gives 4, 20 gives 3, 15 gives 2,
     * 10 gives 1, and anything below 10 gives 0.
     */
    static void updateCupAward() {
        int speedFactor = (difficultyTier / 2) + 1;
        awardTimer = 0;
        int remainingTimeSections = 30 - remainingSections();
        Debug.logText(" ###  CUP AWARD  ### remainingTimeSections = " + remainingTimeSections);
        if (remainingTimeSections >= 25) {
            cupMedal = 4;
        } else if (remainingTimeSections >= 20) {
            cupMedal = 3;
        } else if (remainingTimeSections >= 15) {
            cupMedal = 2;
        } else if (remainingTimeSections >= 10) {
            cupMedal = 1;
        } else {
            cupMedal = 0;
        }
        Debug.logText("Determined medal:" + ((int) cupMedal));
        // Award bit 1 is set only when this level newly improves to exactly medal 3 and every
        // other level already holds 3.
        if (cupMedal > bestMedals[levelIndex] && cupMedal == 3) {
            int i = 0;
            boolean allGold;
            while (true) {
                if (i >= bestMedals.length) {
                    allGold = true;
                    break;
                } else if (bestMedals[i] != 3 && i != levelIndex) {
                    allGold = false;
                    break;
                } else {
                    i++;
                }
            }
            if (allGold) {
                awardFlags |= 1;
            }
        }
    }

    /**
     * Goal text has a fixed priority: hard mode alone; otherwise auto-solve, clear-target, combo,
     * chain, and finally the score goal, with any notes appended after it.
     */
    static void buildMessage() {
        messageTimer = 0;
        if (hardMode) {
            messageText = getText(201);
        } else {
            if (autoSolveState == 2) {
                messageText = getText(204);
            } else if (clearTargetMode) {
                messageText = getText(203);
            } else if (comboTrackEnabled) {
                messageText = getText(205);
            } else if (chainEnabled) {
                messageText = getText(206);
            } else {
                // Text 202 must contain '*', which is replaced by the rank text for levelTheme;
                // without it indexOf gives -1 and substring throws.
                int starIdx = getText(202).indexOf('*');
                messageText = String.valueOf(getText(202).substring(0, starIdx)) + getRankText(levelTheme) + getText(202).substring(starIdx + 1);
            }
            if (hasNoteA || hasNoteB || hasNoteC || hasNoteD || blockadeMode) {
                messageText = String.valueOf(messageText) + "\n\n\n" + getText(213);
                if (hasNoteA) {
                    messageText = String.valueOf(messageText) + "\n\n" + getText(208);
                }
                if (hasNoteB) {
                    messageText = String.valueOf(messageText) + "\n\n" + getText(209);
                }
                if (hasNoteC) {
                    messageText = String.valueOf(messageText) + "\n\n" + getText(210);
                }
                if (hasNoteD) {
                    messageText = String.valueOf(messageText) + "\n\n" + getText(211);
                }
                if (blockadeMode) {
                    messageText = String.valueOf(messageText) + "\n\n" + getText(212);
                }
            }
        }
        fonts[0].measureText(messageText, null);
        textWidths = fonts[0].wrapText(messageText, ((ScreenSize.designWidth * 7) / 8) - 0, ScreenSize.designHeight, false);
        animPhase = textWidths[0];
        lineHeight = fonts[0].getFitWidth();
        // Box height is 11 line heights: 4 plus 7.
        bodyHeight = (lineHeight * 4) + (fonts[0].getFitWidth() * 7);
    }

    /**
     * dy of 0 leaves moveDirection unchanged; positive gives 11 and negative gives 10.
     */
    static void setUpScroll(int dy) {
        if (dy > 0) {
            moveDirection = 11;
        } else if (dy < 0) {
            moveDirection = 10;
        }
    }

    static void startLevel() {
        removeUnprotectedButtons();
        bonusValue = getTileData(6, 4, 6) - 23;
        placeCellAt(selectedCell, (ScreenSize.designHeight >> 1) + 16 - 6, ScreenSize.designWidth * 15 / 16);
        setButtonFlag(65536, 4, false);
        // The shift is on an int, so only selectedCell values 0..31 map to distinct bits.
        elapsedMillis |= (long) (1 << selectedCell);
        focusedButton = 0;
        if (gameMode == 6) {
            // worldIndex picks one of sound channels 1..7.
            setSoundChannel((worldIndex % 7) + 1, true);
        }
    }

    /**
     * Same mapping as setUpScroll; dy of 0 keeps the previous direction.
     */
    static void setDownScroll(int dy) {
        if (dy > 0) {
            moveDirection = 11;
        } else if (dy < 0) {
            moveDirection = 10;
        }
    }

    static void checkWinCondition() {
        checkMenuTouch();
        // Mode 6 needs only 300 instead of 750 before a touch in touchState 2 switches to state 2.
        int touchThreshold = gameMode == 6 ? 300 : 750;
        if (focusedButton == 65536) {
            setButtonFlag(65536, 4, true);
            showResults();
            sendCommand(20);
            setQueuedState(11);
            changeState2(6);
            confirmedQuit = true;
        } else if (frameLimit > touchThreshold && touchState == 2) {
            changeState2(2);
        }
    }

    /**
     * No cell is a target while bonusCount is 0 or less. With a locked board and bonusValue2 above
     * 0, every cell in bonusTargetIndex's group counts; otherwise only bonusTargetIndex and
     * bonusTargetB do.
     */
    static final boolean isTargetCell(int i) {
        if (bonusCount <= 0) {
            return false;
        }
        if (boardLocked && bonusValue2 > 0) {
            if (cellGroup[i] == cellGroup[bonusTargetIndex]) {
                return true;
            }
        } else if (i == bonusTargetIndex || i == bonusTargetB) {
            return true;
        }
        return false;
    }

    /**
     * The queue holds 10 entries, and -1 marks an empty slot.
     */
    static void clearSelection() {
        selectionCount = 0;
        for (int i = 0; i < 10; i++) {
            selectionQueue[i] = -1;
        }
    }

    /**
     * Fills targetX/targetPixelY for all 64 cells in 8.8 fixed point on a 30-pixel pitch, for
     * updateCells to ease toward. Any value not listed, including odd ones other than 23, falls to
     * the plain grid.
     */
    static void setGridLayout(int layout) {
        switch (layout) {
            case 0:
                for (int i = 0; i < 64; i++) {
                    // Random positions from -300 to 539 pixels on each axis, spread well beyond
                    // the grid.
                    targetX[i] = ((absValue(random2.nextInt()) % 840) - 300) << 8;
                    targetPixelY[i] = ((absValue(random2.nextInt()) % 840) - 300) << 8;
                }
                break;
            case 2:
                for (int i2 = 0; i2 < 64; i2++) {
                    targetX[i2] = (((i2 - 32) * 30) + 105) << 8;
                    targetPixelY[i2] = (((i2 - 32) * 30) + 105) << 8;
                }
                break;
            case 4:
                for (int i3 = 0; i3 < 64; i3++) {
                    // 840 << 5 equals 105 << 8, so every cell collapses onto (105, 105), the
                    // middle of the 0..210 grid.
                    targetX[i3] = 840 << 5;
                    targetPixelY[i3] = 840 << 5;
                }
                break;
            case 6:
                for (int y = 0; y < 8; y++) {
                    for (int x = 0; x < 8; x++) {
                        // Diamond with 15 pixels per step; the corner x=7, y=0 lands at 210
                        // horizontally and 0 vertically.
                        targetX[(y * 8) + x] = (((x - y) + 8) - 1) * (30 / 2) << 8;
                        targetPixelY[(y * 8) + x] = (((y - x) + 8) - 1) * (30 / 2) << 8;
                    }
                }
                break;
            case 8:
                for (int y2 = 0; y2 < 8; y2++) {
                    for (int x2 = 0; x2 < 8; x2++) {
                        targetX[(y2 * 8) + x2] = ((x2 + y2) * 30) / 2 << 8;
                        targetPixelY[(y2 * 8) + x2] = ((x2 + y2) * 30) / 2 << 8;
                    }
                }
                break;
            case 10:
                for (int y3 = 0; y3 < 8; y3++) {
                    for (int x3 = 0; x3 < 8; x3++) {
                        // Double spacing of 60 pixels, shifted by -105 so it stays centred on the
                        // normal grid: x=0 gives -105, x=7 gives 315.
                        targetX[(y3 * 8) + x3] = (((x3 * 30) * 2) - 105) << 8;
                        targetPixelY[(y3 * 8) + x3] = (((y3 * 30) * 2) - 105) << 8;
                    }
                }
                break;
            case 12:
                for (int i4 = 0; i4 < 64; i4++) {
                    targetX[i4] = (absValue(random2.nextInt()) % 210) << 8;
                    targetPixelY[i4] = (absValue(random2.nextInt()) % 210) << 8;
                }
                break;
            case 14:
                for (int y4 = 0; y4 < 8; y4++) {
                    for (int x4 = 0; x4 < 8; x4++) {
                        targetX[(y4 * 8) + x4] = (x4 * 30) << 8;
                        // Columns keep their x, but every row meets at y=105, forming one
                        // horizontal line; case 16 does the same vertically.
                        targetPixelY[(y4 * 8) + x4] = 840 << 5;
                    }
                }
                break;
            case 16:
                for (int y5 = 0; y5 < 8; y5++) {
                    for (int x5 = 0; x5 < 8; x5++) {
                        targetX[(y5 * 8) + x5] = 840 << 5;
                        targetPixelY[(y5 * 8) + x5] = (y5 * 30) << 8;
                    }
                }
                break;
            case 18:
                for (int y6 = 0; y6 < 8; y6++) {
                    for (int x6 = 0; x6 < 8; x6++) {
                        // Whole grid offset one design width to the right; case 20 mirrors this to
                        // the left.
                        targetX[(y6 * 8) + x6] = (((x6 * 30) + ScreenSize.designWidth) << 8);
                        targetPixelY[(y6 * 8) + x6] = (y6 * 30) << 8;
                    }
                }
                break;
            case 20:
                for (int y7 = 0; y7 < 8; y7++) {
                    for (int x7 = 0; x7 < 8; x7++) {
                        targetX[(y7 * 8) + x7] = (((x7 * 30) - ScreenSize.designWidth) << 8);
                        targetPixelY[(y7 * 8) + x7] = (y7 * 30) << 8;
                    }
                }
                break;
            case 22:
                for (int y8 = 0; y8 < 8; y8++) {
                    for (int x8 = 0; x8 < 8; x8++) {
                        // Rows and columns swapped with one axis reversed, a quarter turn; case 23
                        // is the half turn and case 24 the opposite quarter turn.
                        targetX[(y8 * 8) + x8] = ((7 - y8) * 30) << 8;
                        targetPixelY[(y8 * 8) + x8] = (x8 * 30) << 8;
                    }
                }
                break;
            case 23:
                for (int y9 = 0; y9 < 8; y9++) {
                    for (int x9 = 0; x9 < 8; x9++) {
                        targetX[(y9 * 8) + x9] = ((7 - x9) * 30) << 8;
                        targetPixelY[(y9 * 8) + x9] = ((7 - y9) * 30) << 8;
                    }
                }
                break;
            case 24:
                for (int y10 = 0; y10 < 8; y10++) {
                    for (int x10 = 0; x10 < 8; x10++) {
                        targetX[(y10 * 8) + x10] = (y10 * 30) << 8;
                        targetPixelY[(y10 * 8) + x10] = ((7 - x10) * 30) << 8;
                    }
                }
                break;
            default:
                for (int y11 = 0; y11 < 8; y11++) {
                    for (int x11 = 0; x11 < 8; x11++) {
                        targetX[(y11 * 8) + x11] = (x11 * 30) << 8;
                        targetPixelY[(y11 * 8) + x11] = (y11 * 30) << 8;
                    }
                }
                break;
        }
    }

    /**
     * 28 and 29 are compared against the whole int before any mask, so they match only with no
     * flag bits set. Otherwise bits 12-18 (0x7F000) give 2; a low byte of 0..5 gives 1 with bit 22
     * (0x400000) set or 0 without; anything else gives 5.
     */
    static int getSelectedCellType(int index) {
        int res;
        int cAux = cellTypes[index] & 255;
        Debug.logText("_table[index]:" + cellTypes[index]);
        switch (cellTypes[index]) {
            case 28:
                res = 3;
                break;
            case 29:
                res = 4;
                break;
            default:
                if ((cellTypes[index] & 520192) != 0) {
                    res = 2;
                    break;
                } else if (cAux >= 0 && cAux < 6) {
                    if ((cellTypes[index] & 4194304) != 0) {
                        res = 1;
                        break;
                    } else {
                        res = 0;
                        break;
                    }
                } else {
                    res = 5;
                    break;
                }
        }
        Debug.logText("GetSelectedCellType:" + res);
        return res;
    }

    /**
     * Moves the oldest queued cell into selectedCell, shifts the rest forward and marks the freed
     * tail slot -1. An empty queue leaves the state unchanged.
     */
    static void popSelection() {
        if (selectionCount > 0) {
            selectedCell = selectionQueue[0];
            for (int i = 0; i < selectionCount - 1; i++) {
                selectionQueue[i] = selectionQueue[i + 1];
            }
            selectionQueue[selectionCount - 1] = -1;
            selectionCount--;
            changeState2(21);
        }
    }

    /**
     * Packs three multiplier hashes of i as 0xRRGGBB, each channel wrapping at 256; i=1 gives
     * 0x471F97 (R 71, G 31, B 151).
     */
    static final int packColor(int i) {
        return (i * 151) & 255 | 0 | (((i * 31) & 255) << 8) | (((i * 71) & 255) << 16);
    }

    static void initTextBox() {
        loadResources();
        saveRecordStore(true);
        textWidths = fonts[0].wrapText(getText(390), (ScreenSize.designWidth * 7) / 8, ScreenSize.designHeight, false);
        cursorIndex2 = (textWidths[0] + 4) * fonts[0].getFitWidth();
        // Top margin that centres the text block vertically; the block is (textWidths[0] + 4) line
        // heights tall.
        bgRowCount = (ScreenSize.designHeight - cursorIndex2) >> 1;
        pendingAction = -1;
        fontScale = -1;
    }

    /**
     * Keeps the five best scores sorted highest first. A score is inserted only if strictly
     * greater, so a tie ranks below the older entry. Later entries shift down and the fifth drops
     * off. Returns the rank 0..4, or -1 if the score did not place.
     */
    static int recordScore(int score) {
        int loc = -1;
        for (int i = 0; i < 5; i++) {
            if (score > actionScores[i]) {
                for (int j = 4; j != i; j--) {
                    actionDates[j] = actionDates[j - 1];
                    actionScores[j] = actionScores[j - 1];
                }
                actionDates[i] = new Date();
                actionScores[i] = score;
                return i;
            }
        }
        return loc;
    }

    static void tryContinue() {
        if (cursorSpeed != 0 || touchState == 2) {
            changeState2(4);
            sendCommand(20);
            ended = true;
        }
    }

    /**
     * Resets both lookup tables to -1, then reads each of the 120 level packs, releasing its cache
     * before the next.
     */
    private static void loadCollectibles() {
        for (int i = 0; i < 120; i++) {
            collectibleLevel[i] = -1;
        }
        for (int i2 = 0; i2 < collectibleCount; i2++) {
            collectibleUnlockLevel[i2] = -1;
        }
        for (int i3 = 0; i3 < 120; i3++) {
            boolean acquired = false;
            buildTag = "/6";
            // Pack name is "/" followed by 6 plus the level number: level 0 opens "/6" and level 4
            // opens "/10".
            buildTag = "/" + Integer.toString(Character.digit(buildTag.charAt(buildTag.length() - 1), 10) + i3);
            Debug.openPackByName(buildTag);
            byte[] data = Debug.readDataBytes(0);
            if (data == null) {
                Debug.logText("*** Condition error in file: Game_Collectibles.hxx line = 106");
                // deliberately throws to abort on missing level data
                int code = 1 / 0;
            }
            int ptr = 0;
            int packedType_0 = 0;
            // scan the level's records until the collectible record (type 17) is found
            while (!acquired && ptr < data.length) {
                int packed = ptr + 0;
                short cmd = Debug.readShortLE(data, packed);
                if (cmd == 8) {
                    packedType_0 = 1;
                } else if (cmd == 9) {
                    packedType_0 = 3;
                } else if (cmd == 10) {
                    packedType_0 = 4;
                } else if (cmd == 2 && ((byte) Debug.readShortLE(data, packed + 10)) == 2) {
                    packedType_0 = 2;
                }
                if (cmd == 17) {
                    collectibleLevel[i3] = (byte) Debug.readShortLE(data, packed + 10);
                    // Reverse map from collectible id to its level; the id read from the record is
                    // used as an index, so it must lie below collectibleCount.
                    collectibleUnlockLevel[collectibleLevel[i3]] = (short) i3;
                    Debug.logText("_aryCollectibleUnlockLevel:" + collectibleUnlockLevel);
                    acquired = true;
                } else {
                    // Skips a record: an 8-byte header, then a 16-bit count n followed by n 16-bit
                    // words, (n+1)*2 bytes in all.
                    ptr += 8;
                    ptr += (Debug.readShortLE(data, ptr) + 1) << 1;
                }
            }
            // Stays 0 when the level has none of the state records.
            collectibleState[i3] = (byte) packedType_0;
            Debug.releaseCache();
        }
    }

    /**
     * Moves every cell's 8.8 fixed-point offset toward its target, honouring per-cell start delays
     * and launch speeds; cells closer than thr (in 8.8 units) snap onto the target. Returns false
     * only when no cell was delayed or moved this frame.
     */
    static boolean updateCells(int thr) {
        int r = Debug.frameDelta % 100;
        // Easing weight out of 256, taken from the part of the frame time below 100 ms. For
        // example, r=50 gives 75-5=70 and r=99 gives 148-21=127, so a single blend never moves a
        // cell much more than half the remaining distance.
        int S = ((r * 150) / 100) - (((r * r) * 22) / 10000);
        int idx = 0;
        boolean isModified = false;
        for (int y = 0; y < boardRows; y++) {
            int idx2 = idx;
            for (int x = 0; x < boardCols; x++) {
                int pX = tileOffsetX[idx2];
                int pY = tileOffsetY[idx2];
                // A delayed cell stays put and only counts its delay down, clamped at 0, so it
                // starts moving on a later frame.
                if (cellDelay[idx2] > 0) {
                    cellDelay[idx2] = cellDelay[idx2] - Debug.frameDelta;
                    if (cellDelay[idx2] < 0) {
                        cellDelay[idx2] = 0;
                    }
                    isModified = true;
                } else {
                    if (tileOffsetX[idx2] != targetX[idx2]) {
                        if (cellSpeed[idx2] > 0) {
                            // Launch speed acts linearly first: speed times elapsed ms, scaled
                            // back by 256. If that step would reach the target, the cell snaps
                            // there and its launch stops.
                            int deviation = (cellSpeed[idx2] * Debug.frameDelta) >> 8;
                            if (absValue(tileOffsetX[idx2] - targetX[idx2]) <= deviation) {
                                cellSpeed[idx2] = 0;
                                tileOffsetX[idx2] = targetX[idx2];
                            } else {
                                if (tileOffsetX[idx2] < targetX[idx2]) {
                                    tileOffsetX[idx2] = tileOffsetX[idx2] + deviation;
                                } else {
                                    tileOffsetX[idx2] = tileOffsetX[idx2] - deviation;
                                }
                                if (absValue(tileOffsetX[idx2] - targetX[idx2]) < thr) {
                                    cellSpeed[idx2] = 0;
                                }
                                isModified = true;
                            }
                        }
                        if (absValue(tileOffsetX[idx2] - targetX[idx2]) < thr) {
                            tileOffsetX[idx2] = targetX[idx2];
                        } else {
                            // Each whole 100 ms of frame time halves the remaining distance before
                            // the easing blend, so long frames still converge; frameDelta 250
                            // halves it twice.
                            int steps = Debug.frameDelta / 100;
                            int v = tileOffsetX[idx2];
                            while (steps > 0) {
                                steps--;
                                v = (v + targetX[idx2]) / 2;
                            }
                            tileOffsetX[idx2] = ((v * (256 - S)) >> 8) + ((targetX[idx2] * S) >> 8);
                            isModified = true;
                        }
                    }
                    if (tileOffsetY[idx2] != targetPixelY[idx2]) {
                        if (cellSpeed[idx2] > 0) {
                            int deviation2 = (cellSpeed[idx2] * Debug.frameDelta) >> 8;
                            if (absValue(tileOffsetY[idx2] - targetPixelY[idx2]) <= deviation2) {
                                cellSpeed[idx2] = 0;
                                tileOffsetY[idx2] = targetPixelY[idx2];
                            } else {
                                if (tileOffsetY[idx2] < targetPixelY[idx2]) {
                                    tileOffsetY[idx2] = tileOffsetY[idx2] + deviation2;
                                } else {
                                    tileOffsetY[idx2] = tileOffsetY[idx2] - deviation2;
                                }
                                if (absValue(tileOffsetY[idx2] - targetPixelY[idx2]) < thr) {
                                    cellSpeed[idx2] = 0;
                                }
                                isModified = true;
                            }
                        }
                        if (absValue(tileOffsetY[idx2] - targetPixelY[idx2]) < thr) {
                            tileOffsetY[idx2] = targetPixelY[idx2];
                        } else {
                            int steps2 = Debug.frameDelta / 100;
                            int v2 = tileOffsetY[idx2];
                            while (steps2 > 0) {
                                steps2--;
                                v2 = (v2 + targetPixelY[idx2]) / 2;
                            }
                            tileOffsetY[idx2] = ((v2 * (256 - S)) >> 8) + ((targetPixelY[idx2] * S) >> 8);
                            isModified = true;
                        }
                    }
                    if (cellSpeed[idx2] > 0) {
                        // Launch speed decays by 8 per elapsed ms and is clamped at 0.
                        cellSpeed[idx2] = cellSpeed[idx2] - (Debug.frameDelta << 3);
                        if (cellSpeed[idx2] < 0) {
                            cellSpeed[idx2] = 0;
                        }
                    }
                }
                // Centres the cursor sprite on the cell: offsets leave 8.8 form, and 15 is half of
                // the 30-pixel cell pitch used by the layouts.
                if (x == cursorCol && y == cursorRow) {
                    bossSprite.setPosition(boardX + (tileOffsetX[idx2] >> 8) + 15, boardY + (tileOffsetY[idx2] >> 8) + 15);
                }
                if ((cellTypes[idx2] & 255) == 28) {
                    lastCheckPhase = 2;
                }
                idx2++;
            }
            // Storage rows are always 8 entries wide, whatever boardCols is, matching the 8x8
            // layouts built by setGridLayout.
            idx += 8;
        }
        return isModified;
    }

    static void updateGame() {
        cellAnimator.update(Debug.frameDelta);
        effectAnimator.update(Debug.frameDelta);
        // Goal checks stop once the boss is defeated, a bonus timer runs or phase 7 is reached.
        // Each met goal switches to state 50, and more than one may fire in the same frame.
        if (!bossDefeated && !hasBonusTimer && phase != 7) {
            if (hardMode && effectAlpha <= Debug.frameDelta) {
                Debug.logText("GPS_ENDING_PHASE 7");
                effectAlpha = 0;
                changeState(50);
                blockMode = 0;
            }
            if (levelTheme > 0 && bonusScore >= levelTheme && !hardMode && !clearTargetMode && !specialGoalMode && !chainEnabled && phase == 0) {
                Debug.logText("GPS_ENDING_PHASE 5");
                changeState(50);
                blockMode = 0;
            }
            if (clearTargetMode) {
                boolean justCaptured = false;
                // The clear-target goal is met once no cell has type 29 in its low byte.
                for (int i = 0; i < 64; i++) {
                    if ((cellTypes[i] & 255) == 29) {
                        justCaptured = true;
                    }
                }
                if (!justCaptured) {
                    Debug.logText("GPS_ENDING_PHASE 4");
                    changeState(50);
                    blockMode = 0;
                }
            }
            // comboProgress 15 ends the track; otherwise a zero high byte in that cellValues entry
            // ends it early.
            if (comboTrackEnabled && (comboProgress == 15 || (cellValues[comboProgress] >> 8) == 0)) {
                Debug.logText("GPS_ENDING_PHASE 3");
                changeState(50);
                blockMode = 0;
            }
            if (chainEnabled) {
                boolean allCollected = true;
                for (int i2 = 0; i2 < 5; i2++) {
                    if (chainCells[i2] != -1 && chainState[i2] != 1) {
                        allCollected = false;
                    }
                }
                if (allCollected) {
                    Debug.logText("GPS_ENDING_PHASE 2");
                    changeState(50);
                    blockMode = 0;
                }
            }
        }
        if (isLevelDone()) {
            endLevel();
        }
        switch (phase) {
            case 0:
            case 1:
            case 10:
            case 47:
            case 48:
            case 49:
                // Timers run only while no animation delay is pending and comboTimer is negative.
                if (animDelay2 <= 0 && comboTimer < 0) {
                    effectAlpha -= Debug.frameDelta;
                    if (effectAlpha < 0) {
                        effectAlpha = 0;
                    }
                    particleCount += Debug.frameDelta;
                    if (clearTargetMode) {
                        elapsedMillis2 += Debug.frameDelta;
                    }
                    // When power time reaches 0, both flags clear, and a pending reward runs
                    // runDeimprovement exactly once.
                    if (bonusMode | isRewardPending) {
                        boardShakeTicks -= Debug.frameDelta;
                        if (boardShakeTicks <= 0) {
                            boardShakeTicks = 0;
                            bonusMode = false;
                            if (isRewardPending) {
                                isRewardPending = false;
                                runDeimprovement();
                            }
                        }
                        logLine("Power time left: " + boardShakeTicks);
                        break;
                    }
                }
                break;
        }
        if (endIndex > 0) {
            if (frameDelay2 > 0) {
                // Score gained since the last frame refills the bar, capped at endIndex: each
                // frameDelay2 points add endIndex/30. With endIndex 3000, frameDelay2 100 and a
                // gain of 250, 2 * 100 = 200 is added. Integer division drops partial steps, and
                // an endIndex below 30 adds nothing.
                effectAlpha = endIndex < effectAlpha + (((bonusScore - lastTickTime2) / frameDelay2) * (endIndex / 30)) ? endIndex : effectAlpha + (((bonusScore - lastTickTime2) / frameDelay2) * (endIndex / 30));
                if (bonusScore != lastTickTime2) {
                    inputLocked = true;
                }
                // Stored so the same score gain is never counted twice.
                lastTickTime2 = bonusScore;
            }
            if (effectAlpha > 0 || hardMode) {
                if (!hardMode || effectAlpha > Debug.frameDelta) {
                    endLevel();
                }
            } else if (phase != 7 && phase != 10) {
                actorIndex = 0;
                gameOver();
            }
        }
    }
}

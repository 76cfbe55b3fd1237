package com.solsatra.android.ANMP.GloftDIT2_scr400;

import java.util.Date;
import java.util.Random;

/**
 * Board, cell animation and dialog handling for the puzzle game.
 */
public class GameRunner extends GfxUtil {
    public static int bonusMode;
    static short[] charWidths;
    static boolean boardDirty;
    static int animFrame;
    static int titleHeight;
    static int dialogHeight;
    static int lineHeight;
    static int totalDialogLines;
    static long saveTimestamp;
    static int cardCount;
    static int bgOffset;
    static int selectedCard;
    static int buttonHitIndex;
    static int cellDone;
    static int activeCountSnapshot;
    static int spriteCount;
    static int activeCount2;
    static int worldIndex;
    static int levelIndex;
    static int currentLevel;
    static short resultType;
    static Sprite2[][] actors;
    static int achievementTimer;
    static int activeAchievement;
    static int endReason;
    static int cursorCol;
    static int cursorRow;
    public static int currentLevel2;
    static int boardOriginX;
    static int boardOriginY;
    static int timeScale;
    static int hintFrom;
    static int hintTo;
    static int hintScore;
    static short recordSlot;
    static Canvas2 backCanvas;
    static int inputBits;
    static int touchState;
    static int redrawFlag;
    static int backgroundDirty;
    static Sprite fonts[];
    static Sprite[] sprites2;
    static boolean initialized = false;
    public static Sprite[] menuSprites = null;
    static final int[] tileColors = {
        3889207, 7184671, 5057123, 9398204, 9580079, 14835527, 5974627, 10837167,
        3102827, 1817562, 7995392, 10485760, 9453568, 13663232, 1661541, 2067874
    };
    static final int[] frameOffsets = {
        0, 2, 1, 1, 3, 3, 4, 4
    };
    static final byte itemKinds[] = {
        2, 3, 4, 0, 6, 1, 0, 5
    };
    static final int panelY = GameRunner.baseY;
    static final int softkeyY = Screen.screenHeight - 3;
    static final int labelY = GameRunner.panelY;
    static final int labelBottomY = GameRunner.panelY + 61;
    static final int rightEdgeX = Screen.screenWidth - 6 - 5;
    static final int[] stepOffsets = {7, 15, 24, 32, 40};
    static final int bottomAreaY = Screen.screenHeight - GameRunner.bottomMargin;
    static final int[] cellCodes = {
        97, 106, 25, 60, 85, 29, 64, 79
    };
    static final int[] cellCodesAlt = {118, 57, 35, 123, 52, 42, 71, 33};
    static final int rightMarginX = Screen.screenWidth - 5;
    static final int bottomMarginY = Screen.screenHeight - 3;
    static final int originX = GameRunner.baseX;
    static final int footerY = Screen.screenHeight - 12;
    static final int barWidth = Screen.screenWidth * 4 / 5;
    static final int centerLineY = Screen.screenHeight / 2 + 4;
    static final int[] defaultIndices = {0};
    static final int footerTextY = Screen.screenHeight - 5 - 17;
    static final int leftX = GameRunner.originX;
    static final int contentTop = GameRunner.baseTop + 8 + 5 + 5 + 1;
    static final int halfWidth = Screen.screenWidth / 2;
    static Sprite2 overlayLayer = new Sprite2();
    static String mappedName;
    static int progressValue;
    static int cards[];
    static boolean exitRequested2;
    static int[] animTable;
    static int[][] cellTable;
    static int[][] emitterParams;
    static int frameCount3;
    static int[] clearMask;
    static byte[] dirtyFlags2;
    static Sprite[] tileSprites;
    static int[][] cellTableSnapshot;
    static int[][] emitterParamsSnapshot;
    static int cellHidden;
    static int[] clearMaskSnapshot;
    static byte[] dirtyFlagsSnapshot;
    static byte[] itemRanks;
    static int fadeTicks;
    static boolean bonusActive;
    static int bestScore;
    static int boardWidth;
    static int boardHeight;
    static int[] cellTypes;
    static int[] cellHealth;
    static int[] cellDelay;
    static int[] cellGroup2;
    static Sprite2 cursorLayer;
    static Sprite2 bgLayer;
    static boolean isDialogOpen;
    static int[] cellOffsetX;
    static int[] cellOffsetY;
    static int[] cellPosX;
    static int[] cellPosY;
    static boolean bonusActive2;
    static boolean isLocked;
    static boolean powerupsActive;
    static boolean comboMatchesHint;
    static boolean endingPhase2;
    static boolean fusionEnabled;
    static boolean flagE;
    static boolean flagG;
    static boolean blockadeActive;
    static Date[] lastPlayed;
    static int[] rankScores;
    static int bombCount;
    static int hitCount2;
    static Random random3;
    static int lastTouchButton;

    static void updateCells() {
        int step;
        int stepSquared;
        int fastDelta;
        int mediumDelta;
        int idx;

        // step is frameDelta / 1000 in 8.8 fixed point. At frameDelta 50 it is 12, and stepSquared
        // is 144 >> 8 = 0, so the acceleration term in the position update only counts on longer
        // frames.
        step = 256 * frameDelta / 1000;
        stepSquared = step * step >> 8;
        // With more than 100 entries, the animations of entries without 0x200 run faster. At
        // frameDelta 40 the fast rate is 80 and the medium rate is 60, and idx & 3 decides which
        // rate an entry gets.
        fastDelta = spriteCount > 100 ? frameDelta * 2 : frameDelta;
        mediumDelta = spriteCount > 100 ? (frameDelta * 2 + frameDelta) >> 1 : frameDelta;
        boolean existTick = false;
        for(idx = 0; idx < spriteCount; idx++) {
            // A negative slot 0 marks an unused entry, which is skipped without ageing.
            if(cellTable[idx][0] < 0) {
                continue;
            }
            // Slot 6 is the remaining lifetime, counted down by frameDelta. The entry is removed
            // when it reaches 0, even if its animation is still running.
            cellTable[idx][6] -= frameDelta;
            if(cellTable[idx][6] <= 0) {
                removeEntry(idx);
                // Stepping idx back makes the loop process the same index again; spriteCount is
                // re-read on every pass.
                idx--;
                continue;
            }
            // positions and velocities are 8.8 fixed point
            if((cellTable[idx][0] & 0x200) == 0) {
                // The previous position is kept in slots 3 and 4 before integration.
                cellTable[idx][3] = cellTable[idx][1];
                cellTable[idx][4] = cellTable[idx][2];
                cellTable[idx][1] += (cellTable[idx][8] * frameDelta + cellTable[idx][12] * stepSquared) >> 8;
                cellTable[idx][2] += (cellTable[idx][9] * frameDelta + cellTable[idx][13] * stepSquared) >> 8;
                // Velocity is updated after position, so the position step uses the old velocity.
                cellTable[idx][8] += (cellTable[idx][12] * step) >> 8;
                cellTable[idx][9] += (cellTable[idx][13] * step) >> 8;
            }
            if((cellTable[idx][0] & 0xf) == 2) {
                Sprite curSprite;
                int animFrameDelay;

                if((cellTable[idx][0] & 0x200) != 0) {
                    curSprite = sprites2[cellTable[idx][15]];
                    cellTable[idx][18] += frameDelta;
                } else {
                    curSprite = tileSprites[cellTable[idx][15]];
                    switch(idx & 3) {
                    case 0:
                        cellTable[idx][18] += frameDelta;
                        break;
                    case 1:
                        cellTable[idx][18] += fastDelta;
                        break;
                    case 2:
                    case 3:
                        cellTable[idx][18] += mediumDelta;
                        break;
                    }
                }

                int animId = cellTable[idx][16];
                int curFrame = cellTable[idx][17];
                if(cellTable[idx][20] != 0) {
                    existTick = true;
                }
                // A frame lasts its getFrameFlags value times 40 frameDelta units; a value of 3
                // gives 120.
                animFrameDelay = curSprite.getFrameFlags(animId, curFrame) * 40;
                boolean animFinished;
                // Slot 18 accumulates elapsed time. A long update can advance several frames in
                // one call, carrying the remainder forward.
                while(true) {
                    if(cellTable[idx][18] <= animFrameDelay) {
                        animFinished = false;
                        break;
                    }
                    cellTable[idx][18] -= animFrameDelay;
                    if(cellTable[idx][17] >= curSprite.getAdvance(animId) - 1) {
                        // Slot 19 is a loop count. A positive value is decremented on each
                        // restart, a negative one loops forever, and 0 removes the entry after its
                        // last frame.
                        if(cellTable[idx][19] != 0) {
                            cellTable[idx][17] = 0;
                            animFrameDelay = curSprite.getFrameFlags(animId, 0) * 40;
                            if(cellTable[idx][19] > 0) {
                                cellTable[idx][19]--;
                            }
                            continue;
                        }

                        removeEntry(idx);
                        idx--;
                        animFinished = true;
                        break;
                    }
                    cellTable[idx][17]++;
                    animFrameDelay = curSprite.getFrameFlags(animId, cellTable[idx][17]) * 40;
                }
                if(animFinished) {
                    continue;
                }
            }
            if((cellTable[idx][0] & 0x80) != 0) {
                int regionIdx2 = ((cellTable[idx][2] >> 8) * Screen.screenWidth + (cellTable[idx][1] >> 8)) / 0 << 1;
                if((cellTable[idx][1] >> 8) >= halfWidth) {
                    regionIdx2++;
                }
                if(regionIdx2 < 40) {
                    dirtyFlags2[regionIdx2] = 1;
                }
            }
        }

        updateSprites();
    }

    /**
     * Copies the whole effect state so restoreSnapshot can put it back exactly. The loop bounds
     * (225 and 128 rows of 21, 1 mask word, 40 flags) must match the array sizes. spriteCount is
     * kept in cellDone and frameCount3 in cellHidden.
     */
    static void saveSnapshot() {
        for(int i = 0; i < 225; i++) {
            for(int j = 0; j < 21; j++) {
                cellTableSnapshot[i][j] = cellTable[i][j];
            }

        }

        for(int i = 0; i < 128; i++) {
            for(int j = 0; j < 21; j++) {
                emitterParamsSnapshot[i][j] = emitterParams[i][j];
            }

        }

        cellDone = spriteCount;
        activeCountSnapshot = activeCount2;
        cellHidden = frameCount3;
        for(int i = 0; i < 1; i++) {
            clearMaskSnapshot[i] = clearMask[i];
        }

        for(int i = 0; i < 40; i++) {
            dirtyFlagsSnapshot[i] = dirtyFlags2[i];
        }

    }

    /**
     * Exact inverse of saveSnapshot, reading the same fields back.
     */
    static void restoreSnapshot() {
        for(int i = 0; i < 225; i++) {
            for(int j = 0; j < 21; j++) {
                cellTable[i][j] = cellTableSnapshot[i][j];
            }

        }

        for(int i = 0; i < 128; i++) {
            for(int j = 0; j < 21; j++) {
                emitterParams[i][j] = emitterParamsSnapshot[i][j];
            }

        }

        spriteCount = cellDone;
        activeCount2 = activeCountSnapshot;
        frameCount3 = cellHidden;
        for(int i = 0; i < 1; i++) {
            clearMask[i] = clearMaskSnapshot[i];
        }

        for(int i = 0; i < 40; i++) {
            dirtyFlags2[i] = dirtyFlagsSnapshot[i];
        }

    }

    static void drawAchievement() {
        if(achievementTimer > 0) {
            short sx = getTile(8, 6, 3);
            short sy = getTile(8, 6, 6);
            // A value of -1 means no specific item, so the generic texts 140 and 141 are shown.
            if(activeAchievement == -1) {
                drawLabel(backCanvas, sx, sy, true, getText(140), 4);
                drawCenteredText(getText(141), 8, 6, false, 0, 0);
            } else {
                drawLabel(backCanvas, sx, sy, true, getText(183), 4);
                drawCenteredText(getItemName(activeAchievement), 8, 6, false, 0, 0);
            }
        }
    }

    static void initLevel() {
        // Ten levels per world: fadeTicks 23 gives world 2 and currentLevel 23.
        worldIndex = fadeTicks / 10;
        levelIndex = worldIndex;
        itemRanks[worldIndex] = 3;
        currentLevel = fadeTicks;
        startLevel();
    }

    static void resetCursor() {
        cursorLayer.reset();
    }

    static void setTimeScale(int i) {
        // A zero argument leaves timeScale unchanged.
        if(i > 0) {
            timeScale = 11;
        } else {
            if(i < 0) {
                timeScale = 10;
            }
        }
    }

    static final boolean isHintCell(int idx) {
        if(bombCount <= 0) {
            return false;
        }
        // With fusion and a positive hintScore, every cell in hintFrom's group is hinted;
        // otherwise only hintFrom and hintTo are.
        if(fusionEnabled && hintScore > 0) {
            return cellGroup2[idx] == cellGroup2[hintFrom];
        }
        return idx == hintFrom || idx == hintTo;
    }

    /**
     * Picks one message in priority order: bonusActive, resultType 2, bonusActive2,
     * comboMatchesHint, endingPhase2, otherwise the score template. Only outside the bonusActive
     * case are text 213 and one text per set flag appended, each after blank lines.
     */
    static void buildDialogText() {
        progressValue = 0;
        if(bonusActive) {
            mappedName = getText(201);
        } else {
            if(resultType == 2) {
                mappedName = getText(204);
            } else {
                if(bonusActive2) {
                    mappedName = getText(203);
                } else {
                    if(comboMatchesHint) {
                        mappedName = getText(205);
                    } else {
                        if(endingPhase2) {
                            mappedName = getText(206);
                        } else {
                            // '*' in the template is replaced by the formatted score
                            int i1 = getText(202).indexOf(42);
                            mappedName = 
                                (new StringBuffer()).append(getText(202).substring(0, i1)).append(formatTitle(bestScore)).append(getText(202).substring(i1 + 1)).toString();
                        }
                    }
                }
            }
            if(isLocked || powerupsActive || flagE || flagG || blockadeActive) {
                mappedName = 
                    (new StringBuffer()).append(mappedName).append("\n\n\n").append(getText(213)).toString();
                if(isLocked) {
                    mappedName = 
                        (new StringBuffer()).append(mappedName).append("\n\n").append(getText(208)).toString();
                }
                if(powerupsActive) {
                    mappedName = 
                        (new StringBuffer()).append(mappedName).append("\n\n").append(getText(209)).toString();
                }
                if(flagE) {
                    mappedName = 
                        (new StringBuffer()).append(mappedName).append("\n\n").append(getText(210)).toString();
                }
                if(flagG) {
                    mappedName = 
                        (new StringBuffer()).append(mappedName).append("\n\n").append(getText(211)).toString();
                }
                if(blockadeActive) {
                    mappedName = 
                        (new StringBuffer()).append(mappedName).append("\n\n").append(getText(212)).toString();
                }
            }
        }
        fonts[0].measureText(mappedName, null);
        // Wraps to 7/8 of the screen width, 210 px on a 240 px screen; element 0 of the result is
        // used as the line count.
        charWidths = fonts[0].wrapText(mappedName, Screen.screenWidth * 7 / 8, Screen.screenHeight, false);
        totalDialogLines = charWidths[0];
        lineHeight = fonts[0].fontHeight();
        // The height is fixed at 11 line heights whatever the line count, for example 132 px for a
        // 12 px font.
        dialogHeight = 4 * lineHeight + 7 * fonts[0].fontHeight();
    }

    /**
     * Sets each cell's target in 8.8 fixed point on an 8 by 8 grid with a 30 px pitch. The board
     * spans 0 to 210 px, and 26880 is its centre, 105 px. Unlisted values fall to the plain grid.
     */
    static void setCellLayout(int i) {
        switch(i) {
        case 0:
            for(int j = 0; j < 64; j++) {
                // Random starts from -300 to 539 px on each axis.
                cellPosX[j] = (256 * ((absValue(random3.nextInt()) % 840) - 300));
                cellPosY[j] = (256 * ((absValue(random3.nextInt()) % 840) - 300));
            }

            break;

        case 2:
            for(int j = 0; j < 64; j++) {
                // Cells line up on one diagonal, from -855 px for cell 0 to 1035 px for cell 63.
                cellPosX[j] = (256 * (105 + 30 * (j - 32)));
                cellPosY[j] = (256 * (105 + 30 * (j - 32)));
            }

            break;

        case 4:
            for(int j = 0; j < 64; j++) {
                cellPosX[j] = 26880;
                cellPosY[j] = 26880;
            }

            break;

        case 6:
            for(int j = 0; j < 8; j++) {
                for(int l = 0; l < 8; l++) {
                    int cell = j * 8 + l;
                    // Here x + y is always 210 px, so every cell lies on the anti-diagonal. Case 8
                    // puts them on the main diagonal.
                    cellPosX[cell] = (256 * (30 * (l - j + 8 - 1) / 2));
                    cellPosY[cell] = (256 * (30 * (j - l + 8 - 1) / 2));
                }

            }

            break;

        case 8:
            for(int j = 0; j < 8; j++) {
                for(int l = 0; l < 8; l++) {
                    int cell = j * 8 + l;
                    cellPosX[cell] = (256 * (30 * (l + j) / 2));
                    cellPosY[cell] = (256 * (30 * (l + j) / 2));
                }

            }

            break;

        case 10:
            for(int j = 0; j < 8; j++) {
                for(int l = 0; l < 8; l++) {
                    int cell = j * 8 + l;
                    // Double pitch centred on the board, from -105 to 315 px.
                    cellPosX[cell] = (256 * (30 * l * 2 - 105));
                    cellPosY[cell] = (256 * (30 * j * 2 - 105));
                }

            }

            break;

        case 12:
            for(int j = 0; j < 64; j++) {
                cellPosX[j] = (256 * (absValue(random3.nextInt()) % 210));
                cellPosY[j] = (256 * (absValue(random3.nextInt()) % 210));
            }

            break;

        case 14:
            for(int j = 0; j < 8; j++) {
                for(int l = 0; l < 8; l++) {
                    int cell = j * 8 + l;
                    cellPosX[cell] = (256 * (30 * l));
                    cellPosY[cell] = 26880;
                }

            }

            break;

        case 16:
            for(int j = 0; j < 8; j++) {
                for(int l = 0; l < 8; l++) {
                    int cell = j * 8 + l;
                    cellPosX[cell] = 26880;
                    cellPosY[cell] = (256 * (30 * j));
                }

            }

            break;

        case 18:
            for(int j = 0; j < 8; j++) {
                for(int l = 0; l < 8; l++) {
                    int cell = j * 8 + l;
                    // The grid starts a full screen width to the right; case 20 mirrors this to
                    // the left.
                    cellPosX[cell] = (256 * (Screen.screenWidth + 30 * l));
                    cellPosY[cell] = (256 * (30 * j));
                }

            }

            break;

        case 20:
            for(int j = 0; j < 8; j++) {
                for(int l = 0; l < 8; l++) {
                    int cell = j * 8 + l;
                    cellPosX[cell] = (256 * (30 * l - Screen.screenWidth));
                    cellPosY[cell] = (256 * (30 * j));
                }

            }

            break;

        case 22:
            for(int j = 0; j < 8; j++) {
                for(int l = 0; l < 8; l++) {
                    int cell = j * 8 + l;
                    // Cases 22, 23 and 24 are the grid turned 90 degrees, 180 degrees, and 90
                    // degrees the other way.
                    cellPosX[cell] = (256 * (30 * (7 - j)));
                    cellPosY[cell] = (256 * (30 * l));
                }

            }

            break;

        case 23:
            for(int j = 0; j < 8; j++) {
                for(int l = 0; l < 8; l++) {
                    int cell = j * 8 + l;
                    cellPosX[cell] = (256 * (30 * (7 - l)));
                    cellPosY[cell] = (256 * (30 * (7 - j)));
                }

            }

            break;

        case 24:
            for(int j = 0; j < 8; j++) {
                for(int l = 0; l < 8; l++) {
                    int cell = j * 8 + l;
                    cellPosX[cell] = (256 * (30 * j));
                    cellPosY[cell] = (256 * (30 * (7 - l)));
                }

            }

            break;

        default:
            for(int j = 0; j < 8; j++) {
                for(int l = 0; l < 8; l++) {
                    int cell = j * 8 + l;
                    cellPosX[cell] = (256 * (30 * l));
                    cellPosY[cell] = (256 * (30 * j));
                }

            }

            break;
        }
    }

    /**
     * Classifies a cell. Values 28 and 29 give 3 and 4 only when no other bits are set. Any of
     * bits 12 to 18 gives 2. A low byte of 0 to 5 gives 1 if bit 22 is set, else 0. Anything else
     * gives 5.
     */
    static int getCellType(int idx) {
        int val = cellTypes[idx] & 0xff;

        GfxUtil.logDebug((new StringBuffer()).append("_table[index]:").append(cellTypes[idx]).toString());

        int j;
        switch(cellTypes[idx]) {
        case 28:
            j = 3;
            break;

        default:
            if((cellTypes[idx] & 0x7f000) != 0) {
                j = 2;
            } else if(val >= 0 && val < 6) {
                j = (cellTypes[idx] & (1 << 22)) != 0 ? 1 : 0;
            } else {
                j = 5;
            }
            break;

        case 29:
            j = 4;
            break;
        }

        GfxUtil.logDebug((new StringBuffer()).append("GetSelectedCellType:").append(j).toString());
        return j;
    }

    static void setupRound() {
        removeUnprotectedButtons();
        bgOffset = getTile(6, 4, 6) + 0;
        drawMenuItem(selectedCard, 0 + (Screen.screenHeight >> 1) + 7, (Screen.screenWidth * 15) / 16);
        setButtonFlag(65536, 2, false);
        saveTimestamp |= 1 << selectedCard;
        lastTouchButton = 0;
        if(bonusMode == 6) {
            // The command number is always 1 to 7.
            sendCommand(levelIndex % 7 + 1, true);
        }
    }

    static final int colorFor(int idx) {
        // Mixes idx into a 24-bit RGB value, one byte per channel; idx 1 gives 0x471F97.
        return idx * 151 & 0xff | ((idx * 31 & 0xff) << 8) | ((idx * 71 & 0xff) << 16);
    }

    static void checkRoundEnd() {
        updateButtonHits();
        // Threshold for currentLevel2: 300 in bonusMode 6, 750 otherwise.
        int j = bonusMode != 6 ? 750 : 300;
        if(lastTouchButton == 65536) {
            setButtonFlag(65536, 2, true);
            finishRound();
            playSfx(20);
            setLastLevel(11);
            queueState(6);
            exitRequested2 = true;
        } else if(currentLevel2 > j && touchState == 2) {
            queueState(2);
        }
    }

    /**
     * Keeps the five best scores in descending order with their dates. A score must beat an entry
     * to take its place, so ties rank below. With {900, 700, 500, 300, 100} and 600, the new entry
     * goes in at index 2 and 100 is dropped. Returns the index, or -1 when nothing is beaten.
     */
    static int recordScore(int score) {
        for(int i = 0; i < 5; i++) {
            if(score <= rankScores[i]) {
                continue;
            }
            for(int j = 4; j != i; j--) {
                lastPlayed[j] = lastPlayed[j - 1];
                rankScores[j] = rankScores[j - 1];
            }

            lastPlayed[i] = new Date();
            rankScores[i] = score;
            return i;
        }

        return -1;
    }

    static void clearCards() {
        // A ten-slot queue in which -1 marks an empty slot.
        cardCount = 0;
        for(int i = 0; i < 10; i++) {
            cards[i] = -1;
        }
    }

    /**
     * Takes the oldest card, shifts the rest forward and queues state 21. Does nothing when the
     * queue is empty.
     */
    static void popCard() {
        if(cardCount <= 0) {
            return;
        }
        selectedCard = cards[0];
        for(int i = 0; i < cardCount - 1; i++) {
            cards[i] = cards[i + 1];
        }
        cards[cardCount - 1] = -1;
        cardCount--;
        queueState(21);
    }

    /**
     * Eases every board cell from cellOffsetX/Y toward cellPosX/Y, both in 8.8 fixed point;
     * targetDist is in the same units. Returns true while any cell is still waiting or moving.
     */
    static boolean settleCells(int targetDist) {
        boolean result = false;

        // Easing factor derived from the frame time
        int f = frameDelta % 100;
        // Whole hundreds of frameDelta are handled by the halving loops below. At frameDelta 40, f
        // is 40 and the weight is 60 - 3 = 57 of 256. At f 99 the weight peaks at 127, so the
        // blend never covers more than about half the remaining gap.
        int lerpFactor = (f * 150) / 100 - (f * f * 22) / 10000;

        // the cell arrays are laid out with 8 cells per row
        for(int ri = 0, rowStart = 0; ri < boardHeight; ri++, rowStart += 8) {
            for(int cj = 0, ci = rowStart; cj < boardWidth; cj++, ci++) {
                int sx = cellOffsetX[ci];
                int sy = cellOffsetY[ci];

                // A positive cellHealth is a countdown before the cell starts moving. It is
                // clamped at 0, and the cell holds still for that update.
                if(cellHealth[ci] > 0) {
                    cellHealth[ci] -= frameDelta;
                    if(cellHealth[ci] < 0) {
                        cellHealth[ci] = 0;
                    }
                    result = true;
                } else {
                    if(cellOffsetX[ci] != cellPosX[ci]) {
                        // A positive cellDelay adds a linear push of cellDelay * frameDelta / 256
                        // before the blend. It drops to 0 once the cell is within reach of its
                        // target.
                        if(cellDelay[ci] > 0) {
                            int factor = (cellDelay[ci] * frameDelta) >> 8;
                            int delta = absValue(sx - cellPosX[ci]);
                            if(delta <= factor) {
                                cellDelay[ci] = 0;
                                sx = cellPosX[ci];
                            } else {
                                if(sx < cellPosX[ci]) {
                                    sx += factor;
                                } else {
                                    sx -= factor;
                                }
                                if(absValue(sx - cellPosX[ci]) < targetDist) {
                                    cellDelay[ci] = 0;
                                }
                                result = true;
                            }
                        }
                        // Snapping inside targetDist is what ends the approach, because the
                        // truncating blend alone can stall short of the target.
                        if(absValue(sx - cellPosX[ci]) < targetDist) {
                            cellOffsetX[ci] = cellPosX[ci];
                        } else {
                            // Each full 100 of frameDelta halves the gap first. At frameDelta 250
                            // the gap is halved twice and f is 50, giving a weight of 70.
                            int div = frameDelta / 100;
                            while(div > 0) {
                                div--;
                                sx = (sx + cellPosX[ci]) / 2;
                            }
                            cellOffsetX[ci] = ((sx * (256 - lerpFactor)) >> 8) +
                                              ((cellPosX[ci] * lerpFactor) >> 8);
                            result = true;
                        }
                    }
                    if(cellOffsetY[ci] != cellPosY[ci]) {
                        if(cellDelay[ci] > 0) {
                            int factor = (cellDelay[ci] * frameDelta) >> 8;
                            int delta = absValue(sy - cellPosY[ci]);
                            if(delta <= factor) {
                                cellDelay[ci] = 0;
                                sy = cellPosY[ci];
                            } else {
                                if(sy < cellPosY[ci]) {
                                    sy += factor;
                                } else {
                                    sy -= factor;
                                }
                                if(absValue(sy - cellPosY[ci]) < targetDist) {
                                    cellDelay[ci] = 0;
                                }
                                result = true;
                            }
                        }
                        if(absValue(sy - cellPosY[ci]) < targetDist) {
                            cellOffsetY[ci] = cellPosY[ci];
                        } else {
                            int div = frameDelta / 100;
                            while(div > 0) {
                                div--;
                                sy = (sy + cellPosY[ci]) / 2;
                            }
                            cellOffsetY[ci] = ((sy * (256 - lerpFactor)) >> 8) +
                                              ((cellPosY[ci] * lerpFactor) >> 8);
                            result = true;
                        }
                    }
                    if(cellDelay[ci] > 0) {
                        // The push decays by 8 per unit of frameDelta and never goes below 0.
                        cellDelay[ci] -= frameDelta << 3;
                        if(cellDelay[ci] < 0) {
                            cellDelay[ci] = 0;
                        }
                    }
                }

                if(cj == cursorCol && ri == cursorRow) {
                    // The 15 px offset is half the 30 px cell pitch, which puts the layer on the
                    // cell centre.
                    bgLayer.setPosition(boardOriginX + (cellOffsetX[ci] >> 8) + 15,
                                        boardOriginY + (cellOffsetY[ci] >> 8) + 15);
                }

                // Any cell whose low byte is 28 sets hitCount2 to 2; this method never resets it.
                if((cellTypes[ci] & 0xff) == 28) {
                    hitCount2 = 2;
                }
            }
        }

        return result;
    }

    static void initTitleLayout() {
        clearBoard();
        storeRecords(true);
        charWidths = 
            fonts[0].wrapText(getText(390), Screen.screenWidth * 7 / 8, Screen.screenHeight, false);
        // Adds four lines of padding, then centres the title vertically. On a 320 px screen, 3
        // lines of 14 px give a height of 98 and a top of 111.
        titleHeight = (charWidths[0] + 4) * fonts[0].fontHeight();
        animFrame = Screen.screenHeight - titleHeight >> 1;
        redrawFlag = -1;
        backgroundDirty = -1;
    }

    /**
     * Splits idx into column idx % 8 and row idx / 8. A button whose gridTile value 5 is 0 matches
     * on its row (value 3); any other button matches on its column (value 2). The first match sets
     * animation 6 on actor slot 2 if it is in state 4 or 5, opens the dialog and sets endReason to
     * 3.
     */
    static void markInfiltration(int idx) {
        int column = idx % 8;
        int row = idx / 8;
        boolean found = false;

        int button;
        for(button = 0; button < getButtonCount(); button++) {
            short tmpHitBoxW = gridTile(button, 5);
            short tmpHitBoxX = gridTile(button, 2);
            short tmpHitBoxY = gridTile(button, 3);
            if(tmpHitBoxW == 0) {
                for(int cx = 0; cx < 8; cx++) {
                    if(cx == column && tmpHitBoxY == row) {
                        GfxUtil.logDebug("(X)(X)(X)(X)(X)(X)(X)(X)(X)(X)(X)(X)(X) HORIZONTAL TRUE");
                        dumpTable("-== _table ==-", cellTypes);
                        found = true;
                        break;
                    }
                }

            } else {
                for(int cy = 0; cy < 8; cy++) {
                    if(tmpHitBoxX == column && cy == row) {
                        GfxUtil.logDebug((new StringBuffer()).append("(X)(X)(X)(X)(X)(X)(X)(X)(X)(X)(X)(X)(X) VERTICAL CheckInfiltration TRUE  infiltrationX: ").append(tmpHitBoxX).append("; infiltrationY: ").append(tmpHitBoxY).toString());
                        dumpTable("-== _table ==-", cellTypes);
                        found = true;
                        break;
                    }
                }

            }
            if(found) {
                break;
            }
        }

        if(found) {
            if(actors[button][2].sprite != null) {
                int state = actors[button][2].getState();
                if(state == 4 || state == 5) {
                    actors[button][2].setAnimation(6, 1);
                }
            }
            isDialogOpen = true;
            endReason = 3;
        }
    }

    static void onRestartTap() {
        if(inputBits != 0 || touchState == 2) {
            queueState(4);
            playSfx(20);
        }
    }

    static boolean isSpecialType(int type) {
        // Only the low byte is compared, so higher flag bits are ignored.
        int lowType = type & 0xff;
        return lowType == 26 || lowType == 31 || lowType == 32;
    }
}

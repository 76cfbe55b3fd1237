package com.solsatra.android.ANMP.GloftDIT2_scr400;
import java.util.Random;

public class GameRunner extends GfxUtil {
    static int animPhase;
    static int gfxScrollTimer;
    static int bestScoreValue;
    static int expBase;
    static int planeScroll;
    static boolean adsAdded;
    static int bonusScore;
    static int bestScore;
    static short[] charWidths;
    static int backgroundMusicHandle;
    static int lastLevel;
    static int recentLevels;
    static int currentEnemyTypeIndex;
    static int retryCounter;
    static int currentLevelData;
    static int cachedFrameCount;
    static int scoreA;
    static int lastClearedCol;
    static int lastClearedRow;
    static int highestLevel;
    static int parentLevel;
    static int totalScore;
    static int bonusCoins;
    static String extraText;
    static boolean gfxGC;
    static int scrollPos;
    static short[][] pointTable;
    static short[][] pointIndexTable;
    static boolean boardReady2;
    static Sprite2 backdropSprite;
    static Sprite2 ballSprite;
    static int explodeX;
    static int explodeY;
    static int explodeScale;
    static int explodeAngle;
    static int activeSpriteCount;
    static int hudLayer;
    static Sprite2[] objects;
    static int chainAnchor;
    static int chainLimit;
    static int chainDir;
    static int chainPos;
    static int collectableCount;
    static int cameraZoom;
    static int bgTimeA;
    static int idleTicks2;
    static int boardOriginX;
    static int boardOriginY;
    static int gameState2;
    static int fogMode;
    static int gameMode;
    static int selectedIndex2;
    static int nextSpawnTime;
    static boolean awardPending;
    static int levelAttempts;
    static int awardAmount;
    static short cellSpacing;
    static Canvas2 graphics4;
    static int expTimer;
    static int pulseTimer;
    static int coinsValue;
    static int ammoCount;
    static int bestComboCount;
    static int gemsValue;
    static int historyIndex;
    static int historyTop;
    static boolean historyDirty;
    static int inputBits;
    static int touchState;
    static boolean confirmPending;
    static int redrawFlag;
    static int backgroundDirty;
    static int expPoints;
    static int expLevel;
    static int expLevelTarget;
    static int expLevel2;
    static SpriteSheet[] spriteSheets;
    static SpriteSheet cellSprite;
    static boolean exitFlag = false;
    public static byte[] frameData = null;
    /**
     * Integer division makes this 71.
     */
    private static int frameDelay = 1000 / 14;

    static final int[] highlightColors = {16750614, 16777215, 16767890, 13785863, 16756047, 16745227};

    static final int[] tileColors = {3889207, 7184671, 5057123, 9398204, 9580079, 14835527, 5974627, 10837167, 3102827, 1817562,
            7995392, 10485760, 9453568, 13663232, 1661541, 2067874};

    static final int[] frameOffsets = {0, 2, 1, 1, 3, 3, 4, 4};
    static final int[] comboBonusValues = {0, 40, 60, 80, 120};
    static final int[] frameOffsets2 = {7, 15, 24, 32, 40};
    static final int bottomBarY2 = (ScreenConstants.screenHeight - bottomMargin);
    static final int bottomLimit = (ScreenConstants.screenWidth - 10);
    static final int hudFooterMargin = (centerOriginY - 6);
    static final int footerY3 = (ScreenConstants.screenWidth - 5);
    static final int buttonX = ((ScreenConstants.screenWidth - 12) - 2);
    static final int infoY2 = (iconY + 12);
    static final int cellCount2 = ((ScreenConstants.screenWidth * ScreenConstants.screenHeight) >> 6);
    static boolean gfxReady = false;

    static int[] alphaBuffer;
    static int[] boardTileX;
    static int bonusValue, scoreB;
    static boolean bonusActive;
    static boolean adsShown;
    static int[] colX, rowY;
    static int boardWidth, boardHeight;
    static int[] cellTypes;
    static byte[] cellLocked, cellOwner, cellGroup;
    static int[] cellAttrs;
    static byte[] cellBridge;
    static byte[] cellFlags3;
    static int[] objectFrames;
    static Sprite2 miscSprite;
    static Sprite2 cursorSprite, cursorLayer;
    static byte[] objectActive;
    static byte[] objectZ;
    static int[] objectIds;
    static Sprite2 overlaySprite;
    static Sprite2[] enemySprites;
    static boolean boardReady;
    static boolean linkedFlag;
    static boolean hasPanel;
    static boolean isPanelOpen;
    static int[] cellDisplay;
    static int[] cellDrawState;
    static boolean busyFlag;
    static int[] extraArrayB;
    static int[] extraArrayA;
    static int stateA;
    static int explodeTotal;
    static int cascadeTotal;
    static int peakComboCount;
    static int stateE;
    static int peakStreak;
    static int dragCount;
    static int comboCountThree;
    static int comboCountFour;
    static int comboCountFive;
    static int pendingBits;
    static int lineCount;
    static String labelText;
    static Sprite2 sideSprite;
    static int[][] historyCells;
    static int[][] historyStats;
    static int pendingAction;
    static Sprite2[] effectSprites;
    static int effectCount;
    static int bossAlive;
    static Random random3;
    public static boolean soundEnabled;

    static void exitLevelDone() {
        fogMode++;
        if (fogMode == 1) selectedIndex2 = -1;
        GfxUtil.logDebug("LEVEL_DONE: Exiting level done, _game_play_timer:" + fogMode);
        // The pending award is added only on the first frame: to bonusValue when boardReady2 is
        // set, to scoreB otherwise.
        if (fogMode == 1 && awardPending && boardReady2) {
            bonusValue += awardAmount;
        } else if (fogMode == 1 && awardPending && !boardReady2) {
            scoreB += awardAmount;
        }
        // This runs on every call, not only on the first frame.
        storeRecords(true);
        if (fogMode >= 2) {
            if (fogMode < 100) {
                // Frames 2 to 99 sweep the board from both ends at once: step i resets cell i and
                // its mirror counted from the last row and column. On an 8x8 board step 0 pairs 0
                // with 63 and step 31 pairs 31 with 32. From step 32 on, tile1 exceeds tile2, so
                // nothing more is reset.
                int i = fogMode - 2;
                int tileX = (i % boardWidth);
                int tileY = (i / boardWidth);
                // Cells are indexed with a stride of 8 while the column split uses boardWidth, so
                // this relies on rows of 8 cells.
                int tile1 = (tileY * 8 + tileX);
                int tile2 = ((boardWidth - tileX - 1) + (boardHeight - tileY - 1) * 8);
                if (tile1 <= tile2) {
                    resetTile(tile1);
                    resetTile(tile2);
                    drawTile(tile1);
                    drawTile(tile2);
                }
                // A second pass trails the first by 18 frames and clears owner and display of the
                // same pairs. When it passes the middle (i = 32 on an 8x8 board, fogMode 52),
                // fogMode jumps ahead. Outside mode 7 about a dozen idle calls follow before the
                // award at 215; mode 7 reaches 215 on the next call.
                i = fogMode - 2 - 18;
                if (i >= 0) {
                    tileX = (i % boardWidth);
                    tileY = (i / boardWidth);
                    tile1 = (tileY * 8 + tileX);
                    tile2 = ((boardWidth - tileX - 1) + (boardHeight - tileY - 1) * 8);
                    if (tile2 < tile1) {
                        if (gameMode != 7) {
                            fogMode = 203;
                        } else {
                            fogMode = 214;
                        }
                    } else {
                        cellOwner[tile1] = 0;
                        cellOwner[tile2] = 0;
                        cellDisplay[tile1] = -1;
                        cellDisplay[tile2] = -1;
                    }
                }
            } else if (fogMode == 215) {
                if (awardPending) collectAward();
            } else if (fogMode == 216) {
                // While adsShown holds, stepping back makes the next call land on 216 again, so
                // the wait repeats without rerunning the 215 award.
                if (adsShown) {
                    fogMode--;
                } else {
                    fogMode = 0;
                    GfxUtil.logDebug("GPS_ENDING_PHASE 10");
                    changeState(50);
                }
            }
        }
    }

    static void startGame() {
        changeState(7);
        stopSounds();
        if (soundEnabled) {
            Sprite2.playSound(1, 9, 1, 100, 3);
        }
        boardReady = true;
        clearSelection();
    }

    static void updateTileDrops() {
        bgTimeA += frameDelta;
        if (selectedIndex2 == 0) {
            for (int i = 0; i < 64; i++) {
                cellDisplay[i] = cellTypes[i];
                cellDrawState[i] = 2;
            }
            idleTicks2 = 0;
        }

        if (selectedIndex2 >= 64) {
            // every cell has been revealed: start removing tiles one by one
            while (bgTimeA > nextSpawnTime) {
                // Each removal is scheduled 20 to 79 time units after the previous one. The loop
                // catches up when several fall within one frame.
                nextSpawnTime += absValue(random3.nextInt()) % 60 + 20;
                int c = 0;
                for (int i = 0; i < 64; i++) {
                    int t = (cellTypes[i] & 0xff);
                    // Types 25, 26, 31 and 32 count as empty, so c is the number of tiles still to
                    // remove.
                    if (t != 26 && t != 25 && t != 31 && t != 32) {
                        c++;
                    }
                }
                if (c > 0) {
                    // The first 200 time units of this phase only pass time. The continue still
                    // consumes spawn slots without removing anything.
                    if (idleTicks2 < 200) {
                        idleTicks2 += frameDelta;
                        continue;
                    } else {
                        busyFlag = true;
                    }
                    // A negative cameraZoom means it has not been started; it is seeded once from
                    // the progress percent. Scaling by (c-1)/c reaches 0 with the last tile: 80
                    // with 4 tiles left becomes 60, then 40, 20 and 0.
                    if (cameraZoom < 0) cameraZoom = getProgressPercent(false);

                    cameraZoom = (cameraZoom * (c - 1)) / c;
                    int tile = absValue(random3.nextInt()) % 64;
                    int type = cellTypes[tile] & 0xff;
                    int tile2 = tile;
                    // A random pick that lands on an empty cell probes forward, wrapping at 64, to
                    // the next filled one.
                    if (type == 26 || type == 25 || type == 31 || type == 32) {
                        do {
                            tile2++;
                            tile2 &= 63;
                            type = cellTypes[tile2];
                        } while ((tile2 != tile) && (type == 26 || type == 25 || type == 31 || type == 32));
                    }
                    // climb up the column to the topmost tile still standing
                    if (tile2 >= 8) {
                        int above = cellTypes[tile2 - 8] & 0xff;
                        while (tile2 >= 8 && (above != 25 && above != 26
                                && above != 31 && above != 32)) {
                            tile2 -= 8;
                            type = cellTypes[tile2];
                            if (tile2 >= 8) above = cellTypes[tile2 - 8];
                        }
                    }
                    // Cells are 30 pixels square and +15 gives the cell centre. Cell 10 is column
                    // 2, row 1, drawn at boardOriginX + 75, boardOriginY + 45.
                    int nx = tile2 & 0x7;
                    int ny = ((tile2) / 8);
                    int px = ((nx) * 30 + boardOriginX + 15);
                    int py = (boardOriginY + (ny) * 30 + 15);
                    drawSpriteGroup(4, px, py, type, 0, -1, -1);
                    int delay;
                    if (type < 6) {
                        delay = (absValue(random3.nextInt()) % 20);
                        spawnEffect(cellSprite, px, py, 0, 1, true,
                                delay, 6);
                    } else {
                        delay = (absValue(random3.nextInt()) % 20);
                        spawnEffect(cellSprite, px, py, 0, 1, true,
                                delay, 6);
                    }
                    // Type 25 marks the cell empty, so later counts and probes skip it.
                    cellTypes[tile2] = 25;
                    cellBridge[tile2] = 0;
                    cellFlags3[tile2] = 0;
                    // When the last tile goes, the idle timer is reset so the 1500 wait below
                    // starts from zero.
                    if (c == 1) {
                        idleTicks2 = 0;
                    }
                } else {
                    // Once the board is empty, bridges are cleared for 1500 time units. The return
                    // leaves the frame early, so the level ends only after that pause, and only
                    // when no boss objects remain.
                    if (idleTicks2 < 1500) {
                        for (int i = 0; i < 64; i++) {
                            cellBridge[i] = 0;
                        }
                        idleTicks2 += frameDelta;
                        return;
                    }
                    if (bossAlive == 0) {
                        setLastLevel(29);
                        queueState(6);
                        resetRtFlags();
                    }
                }
            }
        } else {
            while (bgTimeA > nextSpawnTime) {
                // Reveal phase: one cell every 40 time units, skipping types 25 and 26.
                // selectedIndex2 keeps counting past 63, which sends the next call into the
                // removal phase.
                nextSpawnTime += 40;
                while (selectedIndex2 < 64
                        && (cellTypes[selectedIndex2] == 25
                        || cellTypes[selectedIndex2] == 26)) {
                    selectedIndex2++;
                }
                if (selectedIndex2 < 64) {
                    cellDisplay[selectedIndex2] = cellTypes[selectedIndex2];
                    cellDrawState[selectedIndex2] = 2;
                    cellLocked[selectedIndex2] = 1;
                }
                selectedIndex2++;
            }
        }
    }

    static void chooseNextState() {
        // Result screens come in a fixed order. Pending experience levels come first, then one
        // screen per pending bonus bit, then the outcome chosen by boardReady2 or bonusActive.
        if (expLevel2 != expLevelTarget) {
            startExpRoll();
        } else if (boardReady2) {
            if (pendingBits > 0) {
                enterBonusPhase();
            } else {
                isPanelOpen = false;
                proceedAfterResults();
            }
        } else {
            if (pendingBits > 0) {
                enterBonusPhase();
            } else if (bonusActive) {
                isPanelOpen = false;
                confirmPending = true;
                queueState(13);
            } else {
                isPanelOpen = false;
                queueState(18);
            }
        }
    }

    static void initExpCounter() {
        clearScrollReady();
        hasPanel = false;
        isPanelOpen = true;
        clearAllButtons();
        changeState(8);
        redrawFlag = -1;
        backgroundDirty = -1;
        storeRecords(true);
        GfxUtil.logDebug("ExpCounter_Init: _expCurrentLevel:" + expLevel
                + "     _expTotal:" + expPoints
                + "    GetCollectableExp(_unlockedCollectible):" + getExpTableValue(
                        collectableCount));
        // The bar is fed expPoints less expLevel and less the collectible value. enterExpPhase
        // later feeds the collectible value with the remainder.
        setExpCounter(expLevel, expPoints - expLevel - getExpTableValue(collectableCount));
        expLevel2 = expLevelTarget;
        GfxUtil.logDebug(
                "ExpCounter_Init: _expLevelStart:" + expLevel2);
    }

    static void updateExpCounter() {
        fogMode++;
        redrawFlag = -1;
        updateExpBar();
        if (isExpBarFull()) stopSounds();
        // Input counts only once the bar is full and fogMode has reached 10, so a key still held
        // from before does not skip the screen.
        if (isExpBarFull() && fogMode >= 10) {
            if ((inputBits != 0) || (touchState == 2)) {
                clearInput();
                if (collectableCount >= 0) {
                    enterExpPhase();
                } else {
                    chooseNextState();
                }
            }
        }
    }

    static void enterExpPhase() {
        changeState(52);
        redrawFlag = -1;
        backgroundDirty = -1;
        setExpCounter(getExpTableValue(collectableCount),
                expPoints - getExpTableValue(collectableCount));
        sendCommand(12, false);
    }

    static void updateExpWait() {
        fogMode++;
        updateExpBar();
        if (isExpBarFull()) stopSounds();
        if (isExpBarFull() && fogMode >= 10 && ((inputBits != 0) || (touchState == 2))) {
            chooseNextState();
        } else {
            redrawFlag = -1;
        }
    }

    static void startExpRoll() {
        changeState(9);
        redrawFlag = -1;
        backgroundDirty = -1;
        expTimer = 0;
        storeRecords(true);
        sendCommand(12, false);
    }

    static void updateExpRoll() {
        fogMode++;
        expTimer += frameDelta;
        // Each press after at least 1000 time units advances one level until expLevel2 reaches
        // expLevelTarget.
        if (expTimer >= 1000 && ((inputBits != 0) || (touchState == 2))) {
            expLevel2++;
            if (expLevel2 != expLevelTarget) {
                expTimer = 0;
                backgroundDirty = -1;
            } else {
                chooseNextState();
            }
        } else {
            redrawFlag = -1;
        }
    }

    static void enterBonusPhase() {
        changeState(21);
        resetPhaseSprites();
        lineCount = 0;
        // skip to the lowest set bit of the pending bonuses
        while ((pendingBits > 0) && (pendingBits & 1) == 0) {
            pendingBits = (pendingBits >> 1);
            lineCount++;
        }
        updateLabel();
        redrawFlag = -1;
        backgroundDirty = -1;
        sendCommand(12, false);
    }

    static void updateBonusPhase() {
        fogMode++;
        updatePhaseSprites();
        if (fogMode >= 10 && ((inputBits != 0) || (touchState == 2))) {
            int lineCount2 = lineCount;
            // This drops the bit just shown and finds the next set one, counting its index into
            // lineCount.
            pendingBits = (pendingBits >> 1);
            lineCount++;
            while ((pendingBits > 0) && (pendingBits & 1) == 0) {
                pendingBits = (pendingBits >> 1);
                lineCount++;
            }
            if (pendingBits == 0) {
                // With no bits left, lineCount is set back to the last bonus shown.
                lineCount = lineCount2;
                if (bonusActive) {
                    queueState(13);
                } else if (boardReady2) {
                    proceedAfterResults();
                } else {
                    queueState(18);
                }
            } else {
                resetPhaseSprites();
                updateLabel();
                backgroundDirty = -1;
            }
        } else {
            redrawFlag = -1;
        }
    }

    static void updateLabel() {
        labelText = getText(lineCount + 256);
    }

    private static void resetPhaseSprites() {
        cursorLayer.setSheet(spriteSheets[5]);
        cursorLayer.setAnim(0, 1);
        // The side sprite starts anim 1 ten updates after this reset.
        pulseTimer = 10;
        sideSprite.setSheet(spriteSheets[5]);
        sideSprite.setAnim(-1, 1);
    }

    private static void updatePhaseSprites() {
        if (cursorLayer.getAnim() == 0 && cursorLayer.isAnimDone()) {
            cursorLayer.setAnim(1, 1);
        }
        cursorLayer.update(frameDelta);
        // pulseTimer stops at -1, so the check below is true on one update only.
        if (pulseTimer >= 0) pulseTimer--;
        if (pulseTimer == 0) {
            sideSprite.setAnim(1, 1);
        }
        sideSprite.update(frameDelta);
    }

    // Steps back or forward through the saved board history
    static void undoMove() {
        // Only game mode 4 keeps a history. Input bit 0x2 steps back toward entry 0 and bit 0x8
        // steps forward up to historyTop; levelAttempts follows the index.
        if (gameMode == 4) {
            if ((inputBits & 0x2) != 0) {
                if (historyIndex <= 0) {
                    return;
                }
                levelAttempts--;
                historyIndex--;
            } else {
                if ((inputBits & (0x1 << 3)) == 0 || historyIndex == historyTop) {
                    return;
                }
                levelAttempts++;
                historyIndex++;
            }

            for (int i = 0; i < 64; i++) {
                cellTypes[i] = historyCells[historyIndex][i];
            }

            // Field order must match saveSnapshot: 14 scalar stats in slots 0 to 13, extraArrayA
            // in 14 to 19 and extraArrayB in 20 to 25. Each row therefore needs at least 26
            // entries.
            stateA = historyStats[historyIndex][0];
            peakComboCount = historyStats[historyIndex][1];
            stateE = historyStats[historyIndex][2];
            explodeTotal = historyStats[historyIndex][3];
            cascadeTotal = historyStats[historyIndex][4];
            peakStreak = historyStats[historyIndex][5];
            comboCountThree = historyStats[historyIndex][6];
            comboCountFour = historyStats[historyIndex][7];
            comboCountFive = historyStats[historyIndex][8];
            coinsValue = historyStats[historyIndex][9];
            dragCount = historyStats[historyIndex][10];
            ammoCount = historyStats[historyIndex][11];
            bestComboCount = historyStats[historyIndex][12];
            gemsValue = historyStats[historyIndex][13];

            for (int i = 0; i < 6; i++) {
                extraArrayA[i] = historyStats[historyIndex][i + 14];
                extraArrayB[i] = historyStats[historyIndex][i + 20];
            }

            fogMode = 0;
            gameState2 = 0;
            redrawBoard();
            paintMenuButtons(graphics4);
        }
    }

    /**
     * The board is stored in the next slot, so historyCells and historyStats need a row at
     * historyIndex + 1. Slot 0 is never written here.
     */
    static void saveSnapshot() {
        historyIndex++;
        for (int i = 0; i < 64; i++) {
            historyCells[historyIndex][i] = cellTypes[i];
        }

        historyStats[historyIndex][0] = stateA;
        historyStats[historyIndex][1] = peakComboCount;
        historyStats[historyIndex][2] = stateE;
        historyStats[historyIndex][3] = explodeTotal;
        historyStats[historyIndex][4] = cascadeTotal;
        historyStats[historyIndex][5] = peakStreak;
        historyStats[historyIndex][6] = comboCountThree;
        historyStats[historyIndex][7] = comboCountFour;
        historyStats[historyIndex][8] = comboCountFive;
        historyStats[historyIndex][9] = coinsValue;
        historyStats[historyIndex][10] = dragCount;
        historyStats[historyIndex][11] = ammoCount;
        historyStats[historyIndex][12] = bestComboCount;
        historyStats[historyIndex][13] = gemsValue;
        for (int i = 0; i < 6; i++) {
            historyStats[historyIndex][i + 14] = extraArrayA[i];
            historyStats[historyIndex][i + 20] = extraArrayB[i];
        }

        // Setting the top to the new index drops entries that undo had stepped back past, so redo
        // only reaches the latest save.
        historyTop = historyIndex;
        historyDirty = false;
    }

    static void onPause() {
    }

    static boolean hasPendingAction() {
        return pendingAction != -1;
    }

    static void updateSprites2() {
        for (int i = 0; i < activeSpriteCount; i++) {
            if (objects[i].isAnimDone()) {
                // An objectActive of 1 marks an object counted in bossAlive; both removal paths
                // decrement it.
                if (objectActive[i] == 1) {
                    bossAlive--;
                }
                objects[i].release();

                // Swap-with-last removal moves the released sprite to the tail so its slot can be
                // reused. Every parallel array must be swapped together. The entry swapped into
                // slot i is not checked until the next call.
                Sprite2 tmp = objects[i];
                objects[i] = objects[activeSpriteCount - 1];
                objects[activeSpriteCount - 1] = tmp;

                byte tmpByte1 = objectActive[i];
                objectActive[i] = objectActive[activeSpriteCount - 1];
                objectActive[activeSpriteCount - 1] = tmpByte1;

                byte tmpByte2 = objectZ[i];
                objectZ[i] = objectZ[activeSpriteCount - 1];
                objectZ[activeSpriteCount - 1] = tmpByte2;

                int tmpFrame = objectFrames[i];
                objectFrames[i] = objectFrames[activeSpriteCount - 1];
                objectFrames[activeSpriteCount - 1] = tmpFrame;

                objectIds[i] = objectIds[activeSpriteCount - 1];
                objectIds[activeSpriteCount - 1] = 0;

                activeSpriteCount--;
            }
        }
    }

    static void clearSprites() {
        for (int i = 0; i < activeSpriteCount; i++) {
            if (objectActive[i] == 1) {
                bossAlive--;
            }
            objects[i].release();
            objectIds[i] = 0;
        }
        activeSpriteCount = 0;
    }

    static void moveSprites() {
        for (int i = 0; i < activeSpriteCount; i++) {
            // A positive objectIds value is a start delay. When it drops below zero, the sprite is
            // advanced by the overshoot so its timing does not lag.
            if (objectIds[i] <= 0) {
                objects[i].update(frameDelta);
                if (objects[i].sheet == spriteSheets[11]) {
                    // Cells are 30 pixels. Positions off the 8x8 grid skip the locked-cell test
                    // through the empty statement.
                    int tx = ((objects[i].posX - boardOriginX) / 30);
                    int ty = ((objects[i].posY - boardOriginY) / 30);
                    if (tx < 0 || tx >= 8 || ty < 0 || ty >= 8);
                    else if (cellLocked[tx + (ty) * 8] != 0) {
                        objects[i].setAnim(-1, -1);
                    }
                    switch (objects[i].getAnim()) {
                        case 0:
                        case 1:
                        case 2:
                            if (objects[i].posX + 15 > boardOriginX + colX[7] - 30) {
                                objects[i].setAnim(-1, -1);
                            }
                            // Speed is 120 pixels per 256 time units, so a frameDelta of 71 moves
                            // 33 pixels. Anims 0-2 move right, 3-5 left, 6-8 up and 9-11 down,
                            // each stopped at its board limit.
                            objects[i].setPos(objects[i].posX + (120 * frameDelta >> 8), objects[i].posY);
                            break;
                        case 3:
                        case 4:
                        case 5:
                            if (objects[i].posX - 15 < boardOriginX + 90) {
                                objects[i].setAnim(-1, -1);
                            }
                            objects[i].setPos(objects[i].posX - (120 * frameDelta >> 8), objects[i].posY);
                            break;
                        case 6:
                        case 7:
                        case 8:
                            if (objects[i].posY - 15 < boardOriginY + 100) {
                                objects[i].setAnim(-1, -1);
                            }
                            objects[i].setPos(objects[i].posX, objects[i].posY - (120 * frameDelta >> 8));
                            break;
                        case 9:
                        case 10:
                        case 11:
                            if (objects[i].posY + 15 > boardOriginY + rowY[7] + 0) {
                                objects[i].setAnim(-1, -1);
                            }
                            objects[i].setPos(objects[i].posX, objects[i].posY + (120 * frameDelta >> 8));
                            break;
                    }

                }
            } else {
                objectIds[i] -= frameDelta;
                if (objectIds[i] < 0) {
                    objects[i].update(-objectIds[i]);
                }
            }
            if (objects[i].sheet == spriteSheets[11]) {
                if (objects[i].isAnimDone()) {
                    int anim = objects[i].getAnim();
                    switch (anim) {
                        // Anims 0, 3, 6 and 9 restart when they end and leave trail effect 13, 14,
                        // 15 or 16 by direction.
                        case 0:
                            objects[i].setAnim(-1, -1);
                            objects[i].setAnim(anim, 1);
                            spawnEffectWithOffset(spriteSheets[11], objects[i].posX, objects[i].posY, 13, 1, false, 0, -1, 0, 0);
                            break;
                        case 3:
                            objects[i].setAnim(-1, -1);
                            objects[i].setAnim(anim, 1);
                            spawnEffectWithOffset(spriteSheets[11], objects[i].posX, objects[i].posY, 14, 1, false, 0, -1, 0, 0);
                            break;
                        case 6:
                            objects[i].setAnim(-1, -1);
                            objects[i].setAnim(anim, 1);
                            spawnEffectWithOffset(spriteSheets[11], objects[i].posX, objects[i].posY, 15, 1, false, 0, -1, 0, 0);
                            break;
                        case 9:
                            objects[i].setAnim(-1, -1);
                            objects[i].setAnim(anim, 1);
                            spawnEffectWithOffset(spriteSheets[11], objects[i].posX, objects[i].posY, 16, 1, false, 0, -1, 0, 0);
                            break;
                    }

                }
            } else if (objects[i].sheet == spriteSheets[18]) {
                if (objects[i].isAnimDone()) {
                    if (objects[i].getAnim() == 0) {
                        // Sheet 18 anim 0 hands over to sheet 19 anim 1 once it finishes.
                        objects[i].setSheet(spriteSheets[19]);
                        objects[i].setAnim(1, 1);
                    }
                }
            }
        }

        if (miscSprite.sheet != null) {
            miscSprite.update(frameDelta);
            if (miscSprite.isAnimDone()) {
                switch (miscSprite.getAnim()) {
                    case 0:
                        if (chainDir > 0) {
                            miscSprite.setAnim(5, -1);
                        } else {
                            miscSprite.setAnim(4, -1);
                        }
                        break;
                    case 2:
                        if (chainDir > 0) {
                            miscSprite.setAnim(5, -1);
                        } else {
                            miscSprite.setAnim(4, -1);
                        }
                        break;
                    case 3:
                        // When anim 3 ends the sprite is hidden, and a null sheet skips all chain
                        // movement below.
                        miscSprite.setSheet(null);
                        break;
                }
            }
        }

        if (miscSprite.sheet != null) {
            switch (miscSprite.getAnim()) {
                case 0:
                case 3:
                case 4:
                case 5:
                    // The chain moves 64 pixels per 256 time units between boardOriginX + 15 and
                    // boardOriginX + 225 at y 222. At each end it is set to the bound and
                    // reverses, switching between anim 4 (left) and anim 5 (right).
                    chainPos = chainPos + (chainDir * 64 * frameDelta >> 8);
                    if (chainPos < boardOriginX + 15) {
                        chainPos = chainPos + (boardOriginX + 15) - chainPos;
                        chainDir = 1;
                        if (miscSprite.getAnim() == 4) {
                            miscSprite.setAnim(5, -1);
                        }
                    }
                    if (chainPos > boardOriginX + 210 + 15) {
                        chainPos = (chainPos + (boardOriginX + 210 + 15)) - chainPos;
                        chainDir = -1;
                        if (miscSprite.getAnim() == 5) {
                            miscSprite.setAnim(4, -1);
                        }
                    }
                    miscSprite.setPos(chainPos, 222);
                    break;
            }
        }

        // chainAnchor and chainLimit are countdowns, with -1 meaning idle. On expiry the new anim
        // is advanced by the overshoot plus one.
        if (chainAnchor >= 0) {
            chainAnchor -= frameDelta;
            if (chainAnchor < 0) {
                miscSprite.setSheet(spriteSheets[16]);
                miscSprite.setAnim(2, 1);
                miscSprite.setPos(chainPos, 222);
                miscSprite.update(1 - chainAnchor);
                chainAnchor = -1;
            }
        }
        if (chainLimit >= 0) {
            chainLimit -= frameDelta;
            if (chainLimit < 0) {
                miscSprite.setSheet(spriteSheets[16]);
                miscSprite.setAnim(3, 1);
                miscSprite.update(1 - chainLimit);
                chainLimit = -1;
            }
        }
        backdropSprite.update(frameDelta);
        if (cursorSprite.sheet != null && cursorSprite.getAnim() != 0) {
            // move toward the target point, at most 128 per axis and tick
            int dx = pointTable[pointIndexTable[0][14]][1] - (explodeX >> 8);
            int dy = pointTable[pointIndexTable[0][14]][2] - (explodeY >> 8);
            int d = absValue(dx) > absValue(dy) ? absValue(dx) : absValue(dy);
            if (d > (1 << (8 - 1))) {
                dx = ((dx) << (8 - 1)) / d;
                dy = ((dy) << (8 - 1)) / d;
            }
            explodeScale = dx;
            explodeAngle = dy;

            explodeX += explodeScale * frameDelta;
            explodeY += explodeAngle * frameDelta;

            cursorSprite.setPos((explodeX >> 8)
                    - 0, (explodeY >> 8)
                    - 0);
        }
        cursorSprite.update(frameDelta);
        overlaySprite.update(frameDelta);
        for (int i = 0; i < 4; i++) {
            if (enemySprites[i].getAnim() != -1) {
                enemySprites[i].update(frameDelta);
            }
        }

        if (ballSprite.sheet != null) {
            ballSprite.update(frameDelta);
            if (ballSprite.isAnimDone()) {
                // When the ball animation ends, the low 6 attribute bits of group hudLayer are
                // cleared. With linkedFlag and bit 128 set, bit 0x80000 is also cleared once on
                // every cell of that group.
                cellAttrs[hudLayer] &= ~63;
                if (linkedFlag && (cellAttrs[hudLayer] & 128) != 0) {
                    for (int i = 0; i < 64; i++) {
                        if (cellGroup[i] == hudLayer) {
                            cellTypes[i] &= ~0x80000;
                        }
                    }
                    linkedFlag = false;
                }
            }
        }

        // Update the effect sprites, then close the gaps left by finished ones
        int spritesremoved = 0;
        for (int i = 0; i < effectCount; i++) {
            if (effectSprites[i].isAnimDone()) {
                effectSprites[i] = null;
                spritesremoved++;
            } else if (gameState2 < 37 || gameState2 > 41) {
                effectSprites[i].update(frameDelta);
            }
        }

        if (spritesremoved > 0) {
            // This compaction keeps order. Each null slot takes the next non-null entry after it,
            // and next never moves back, so one pass is enough.
            for (int j = 0, next = 0; j < effectCount; j++) {
                if (effectSprites[j] != null) {
                    continue;
                }
                if (next <= j) {
                    next = j + 1;
                }
                while (next < effectCount && effectSprites[next] == null) {
                    next++;
                }
                if (next == effectCount) {
                    break;
                }
                effectSprites[j] = effectSprites[next];
                effectSprites[next] = null;
            }

            effectCount -= spritesremoved;
        }
    }
}

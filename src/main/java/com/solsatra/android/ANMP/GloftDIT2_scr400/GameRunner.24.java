package com.solsatra.android.ANMP.GloftDIT2_scr400;

import java.util.Random;

public class GameRunner extends GfxUtil {

    static int stateTimer;
    static boolean menuVisible;
    static String statusText;
    static int statusValue;
    static int dialogStep;
    static int endStep;
    static boolean boardReady2;
    static int levelIndex;
    static int bonusPoints;
    static Sprite2 backdropSprite;
    static Sprite2 ballSprite;
    static int hudLayer;
    public static long timestamp;
    static int cursorCol;
    static int cursorRow;
    static boolean dragActive;
    static int remainingBonus;
    static int spawnClock;
    static int idleTime;
    static int boardOriginX;
    static int boardOriginY;
    static int gameState2;
    static int fadeTicks;
    static int moveDirection;
    static int selectedIndex2;
    static int hintCellA;
    static int nextSpawnTime;
    static short bestScore;
    static int bossPhase;
    static Resource resource;
    static boolean turnPending;
    static int scoreDelta;
    static int scoreTotal;
    static int cascadeTimestamp;
    static Canvas2 graphics4;
    static int startDelay;
    static Sprite2 cursorSprite;
    static int touchX4;
    static int touchY4;
    static int touchState;
    static int touchTime;
    static int clockStart;
    static SpriteSheet[] sprites2;
    static SpriteSheet tileSprite;
    static boolean loaded = false;
    static short[][][] tileData = (short[][][]) null;
    static short[][][] layerB = (short[][][]) null;
    static final boolean[] slotEnabled = {true, true, true, true, false, true, false, true};
    static final int[] comboBonusValues = {0, 40, 60, 80, 120};
    static final int bottomBarY2 = ScreenConstants.screenHeight - bottomMargin;
    static final int hudRight = (ScreenConstants.screenWidth - 14);
    static final int topBarY = topMargin - 6;
    static final int rightEdgeX = ScreenConstants.screenWidth - 5;
    static final int bottomY2 = ScreenConstants.screenHeight - 3;
    static final int tripleRowHeight = Layout.rowHeight * 3;
    static boolean initialized5 = false;
    static final int cellCount3 = (ScreenConstants.screenHeight / 6);
    static final int[] columnMap = {0, 3, 5, 2, 4, 7, 1, 6, 0, 3, 5, 2};
    static final int[] panelOffsets = {62, 70, 62, 50, 62, 70, 62, 62};
    static final int[][] comboTable = {
        {794670, 792352},
        {794670, 792352},
        {794670, 792352},
        {794670, 792352},
        {794670, 792352},
        {794670, 792352},
        {794670, 792352},
        {794670, 792352}
    };
    static boolean forceRepaint;
    static int lastSavedValue;
    static Sprite2 hudSplash;
    static int introTimer;
    static boolean introDone;
    static int[] colX;
    static int[] rowY;
    static int boardWidth;
    static int boardHeight;
    static int[] cellTypes;
    static int[] boardBackup;
    static int[] cellChainStates;
    static byte[] cellLocked;
    static byte[] cellLocked2;
    static int[] cellDistance;
    static int[] cellTimer;
    static byte[] cellFlags;
    static int[] cellStates2;
    static int[] cellTimers;
    static byte[] cellDirX;
    static byte[] cellDirY;
    static byte[] cellBridge;
    static byte[] cellFlags3;
    static Sprite2 bgLayer;
    static Sprite2[] enemySprites;
    static boolean boardChanged2;
    static int[] cellOffsetX;
    static int[] cellOffsetY;
    static int[] cellPosX;
    static int[] cellPosY;
    static boolean collapsing;
    static boolean bonusActive2;
    static boolean comboMatchesHint;
    static boolean endingPhase2;
    static boolean bridgesEnabled;
    static int[] bonusKinds;
    static int turnCounter;
    static final int[] neighbourOffsets;
    static boolean pathChanged;
    static int[] pathPixelX;
    static int[] pathPixelY;
    static int[] pathNextX;
    static int[] pathNextY;
    static int[] pathCol;
    static int[] pathRow;
    static int pendingEffects;
    static Random random3;
    static int[][] levelTimes;
    static int cTextButtonWidth;

    /**
     * Levels 0 to 2 get 3000, 3400 and 3900; every later level gets 5000.
     */
    static final int getTimeLimit() {
        switch (levelIndex) {
            case 0:
                return 3000;
            case 1:
                return 3400;
            case 2:
                return 3900;
            default:
                return 5000;
        }
    }

    // Removes random free cells one at a time until none are left, then clears the bridges
    static void updateBoardCollapse() {
        spawnClock += GfxUtil.frameDelta;
        // Loops once per elapsed spawn interval, so a long frame can remove several cells in one
        // call. Each pass pushes the deadline out by 20 plus a random remainder modulo 60.
        while (spawnClock > nextSpawnTime) {
            nextSpawnTime += absValue(random3.nextInt()) % 60 + 20;
            int remaining = 0;
            // Counts cells still eligible for removal: not type 25 or 26, not 31 or 32, and either
            // unlocked or carrying a bridge.
            for (int i2 = 0; i2 < 64; i2++) {
                int type = cellTypes[i2] & 0xff;
                remaining = type != 26 && type != 25 && (cellLocked[i2] == 0 || cellBridge[i2] != 0) && type != 31 && type != 32
                        ? remaining + 1 : remaining;
            }
            if (remaining > 0) {
                collapsing = true;
                // Scales the bonus down by the share of cells left. With 3 remaining, 900 becomes
                // 600; integer division rounds down, and the last cell takes it to 0.
                remainingBonus = remainingBonus * (remaining - 1) / remaining;
                // Starts at a random cell and walks forward, wrapping through the 64 cells with &
                // 0x3f, to the first eligible one. The count above is non-zero, so an eligible
                // cell exists.
                int cell = absValue(random3.nextInt()) % 64;
                int type = cellTypes[cell] & 0xff;
                while (type == 26 || type == 25 || cellLocked[cell] != 0 && cellBridge[cell] == 0 || type == 31 || type == 32) {
                    cell++;
                    cell &= 0x3f;
                    type = cellTypes[cell];
                }
                // Climbs one row (8 cells) at a time while the cell above is still present, so the
                // topmost cell of that column run is removed first.
                if (cell >= 8) {
                    int above = cellTypes[cell - 8] & 0xff;
                    while (cell >= 8 && above != 25 && above != 26 && (cellLocked[cell] == 0 || cellBridge[cell] != 0)
                            && above != 31 && above != 32) {
                        cell -= 8;
                        if (cell >= 8) {
                            above = cellTypes[cell - 8];
                        }
                    }
                }
                int col = cell & 7;
                int row = cell / 8;
                // Cells are 30 pixels square and +15 centres the effect. Column 2 lands at
                // boardOriginX + 75.
                int x = col * 30 + boardOriginX + 15;
                int y = boardOriginY + row * 30 + 15;
                spawnEffect(3, x, y, type, 0, -1, -1);
                if (type < 6) {
                    int delay = absValue(random3.nextInt()) % 20;
                    addTileSprite(tileSprite, x, y, 0, 1, true, delay, type);
                } else {
                    int frame = (cellTypes[cell] & 0x1000) != 0 ? 0 : 1;
                    addTileSprite(sprites2[3], x, y, frame, 1, true, absValue(random3.nextInt()) % 20, -1);
                }
                // Type 25 drops the cell out of the eligible count on later passes.
                cellTypes[cell] = 25;
                cellBridge[cell] = 0;
                cellFlags3[cell] = 0;
                // The idle clock restarts when the last cell goes, so the 1500-unit wait below
                // counts from the final removal.
                if (remaining == 1) {
                    idleTime = 0;
                }
                continue;
            }
            // Once 1500 idle units pass and no effects are pending, the collapse ends and event 46
            // fires. Until then, continue consumes the remaining spawn intervals without further
            // work.
            if (idleTime >= 1500) {
                if (pendingEffects == 0) {
                    collapsing = false;
                    triggerEvent(46);
                    fadeTicks = 0;
                }
                continue;
            }
            // With nothing left to remove, each bridged cell gets one sprite and its bridge
            // cleared. Idle time then grows, and the break limits this to one pass per frame.
            for (int i2 = 0; i2 < 64; i2++) {
                if (cellBridge[i2] > 0) {
                    int originX = boardOriginX;
                    int x = colX[i2 & 7] + originX;
                    int originY = boardOriginY;
                    int y = rowY[i2 / 8] + originY;
                    addSprite(sprites2[20], x, y, 1, 1, false, 0, bridgesEnabled ? 1 : 0, 0, 0);
                    cellBridge[i2] = 0;
                }
            }
            idleTime += GfxUtil.frameDelta;
            break;
        }
    }

    static void refreshBoard() {
        paintFont();
    }

    /**
     * Counts each positive cell timer down by frameDelta through thresholds 800, 600, 350 and 200,
     * firing one advanceItemPosition per crossing. Cells whose |dx|+|dy| is above 2 take different
     * steps. Returns true while any timer was still positive this frame.
     */
    static boolean updateTimers() {
        boolean any = false;
        for (int i = 0; i < 64; i++) {
            if (cellTimers[i] > 0) {
                if (cellTimers[i] > 800) {
                    cellTimers[i] -= GfxUtil.frameDelta;
                    if (cellTimers[i] <= 800) {
                        if (absValue(cellDirX[i]) + absValue(cellDirY[i]) > 2) {
                            advanceItemPosition(i, false, 4);
                        } else {
                            advanceItemPosition(i, false, 10);
                        }
                    }
                    // A single frame that drops the timer past both 800 and 200 fires the 800 step
                    // and then this final step. The 600 and 350 steps are skipped for that cell.
                    if (cellTimers[i] <= 200) {
                        advanceItemPosition(i, true, 1);
                        any = true;
                        continue;
                    }
                } else if (cellTimers[i] > 600) {
                    cellTimers[i] -= GfxUtil.frameDelta;
                    if (cellTimers[i] <= 600) {
                        if (absValue(cellDirX[i]) + absValue(cellDirY[i]) > 2) {
                            advanceItemPosition(i, true, 7);
                        } else {
                            advanceItemPosition(i, true, 1);
                        }
                    }
                    if (cellTimers[i] <= 200) {
                        advanceItemPosition(i, true, 1);
                        any = true;
                        continue;
                    }
                } else if (cellTimers[i] > 350) {
                    cellTimers[i] -= GfxUtil.frameDelta;
                    if (cellTimers[i] <= 350 && absValue(cellDirX[i]) + absValue(cellDirY[i]) > 2) {
                        advanceItemPosition(i, false, 5);
                    }
                    if (cellTimers[i] <= 200) {
                        advanceItemPosition(i, true, 1);
                        any = true;
                        continue;
                    }
                } else if (cellTimers[i] > 200) {
                    cellTimers[i] -= GfxUtil.frameDelta;
                    if (cellTimers[i] <= 200 && absValue(cellDirX[i]) + absValue(cellDirY[i]) > 2) {
                        advanceItemPosition(i, true, 1);
                        any = true;
                        continue;
                    }
                } else {
                    cellTimers[i] -= GfxUtil.frameDelta;
                }
                any = true;
            }
        }
        return any;
    }

    /**
     * Little-endian 8-byte read starting at i, so bytes i to i+7 must exist. '& 0xffL' stops each
     * byte sign-extending. Bytes 01 02 followed by six zeros give 513.
     */
    private static long readLong(byte[] data, int i) {
        int i2 = i + 1;
        long j = data[i] & 0xffL;
        int i3 = i2 + 1;
        long j2 = j | ((data[i2] & 0xffL) << 8);
        int i4 = i3 + 1;
        long j3 = j2 | ((data[i3] & 0xffL) << 16);
        int i5 = i4 + 1;
        long j4 = j3 | ((data[i4] & 0xffL) << 24);
        int i6 = i5 + 1;
        long j5 = j4 | ((data[i5] & 0xffL) << 32);
        int i7 = i6 + 1;
        long j6 = j5 | ((data[i6] & 0xffL) << 40);
        int i8 = i7 + 1;
        long j7 = j6 | ((data[i7] & 0xffL) << 48);
        return j7 | ((data[i8] & 0xffL) << 56);
    }

    static void clearSelection() {
        if (ballSprite.target != null) {
            cellStates2[hudLayer] &= ~0x3f;
            ballSprite.setTarget(null);
            resetSelection2(hudLayer, true);
        }
    }

    /**
     * Cells index as col + row * 8, so the tap's offset from sel picks the direction code: -8
     * gives 3, -1 gives 1, +1 gives 2, +8 gives 4. A tap on sel itself only resets the animation.
     */
    static void handleTap(int sel, int col, int row) {
        if (backdropSprite.target == null) {
            backdropSprite.setTarget(sprites2[8]);
        }
        if (col < 0 || col >= boardWidth || row < 0 || row >= boardHeight) {
            moveDirection = 0;
        } else {
            hintCellA = col + row * 8;
            switch (hintCellA - sel) {
                case -8:
                    moveDirection = 3;
                    break;
                case -1:
                    moveDirection = 1;
                    break;
                case 0:
                    if (backdropSprite.getState() != 1) {
                        backdropSprite.setAnim(0, -1);
                    }
                    moveDirection = 0;
                    return;
                case 1:
                    moveDirection = 2;
                    break;
                case 8:
                    moveDirection = 4;
                    break;
                default:
                    // Outside a drag, or once more than 400 time units have passed since
                    // clockStart, a non-adjacent tap cancels the move and resets the sprite
                    // animations.
                    if (!dragActive || touchTime - clockStart > 400) {
                        backdropSprite.setAnim(3, 1);
                        if (bgLayer.target != null) {
                            GfxUtil.logDebug("Out 3");
                            if (bossPhase == 0 || bossPhase == 1) {
                                bgLayer.setAnim(7, 1);
                            } else if (bossPhase == 2) {
                                bgLayer.setAnim(9, 1);
                            } else if (bossPhase == 4) {
                                bgLayer.setAnim(9, 1);
                            } else if (bossPhase == 3) {
                                bgLayer.setAnim(7, 1);
                            }
                        }
                        for (int i = 0; i < 4; i++) {
                            GfxUtil.logDebug("Out 4");
                            if (enemySprites[i].getState() != -1) {
                                if (bonusKinds[i] == 0 || bonusKinds[i] == 1) {
                                    enemySprites[i].setAnim(7, 1);
                                } else if (bonusKinds[i] == 2) {
                                    enemySprites[i].setAnim(9, 1);
                                } else if (bonusKinds[i] == 4) {
                                    enemySprites[i].setAnim(9, 1);
                                } else if (bonusKinds[i] == 3) {
                                    enemySprites[i].setAnim(7, 1);
                                }
                            }
                        }
                        gameState2 = 0;
                        fadeTicks = 0;
                        // Snaps the selected piece back to its grid position; positions are kept
                        // shifted left by 8.
                        cellPosX[sel] = colX[cursorCol] << 8;
                        cellPosY[sel] = rowY[cursorRow] << 8;
                        break;
                    }
            }
        }
        // hintCellA keeps its previous value when the tap is off the board.
        if (hintCellA < 0 || cellTypes[hintCellA] == 26) {
            moveDirection = 0;
            return;
        }
        if (moveDirection == 0) {
            if (!dragActive || touchTime - clockStart > 400) {
                backdropSprite.setAnim(3, 1);
                if (bgLayer.target != null) {
                    GfxUtil.logDebug("Out 5");
                    if (bossPhase == 0 || bossPhase == 1) {
                        bgLayer.setAnim(7, 1);
                    } else if (bossPhase == 2) {
                        bgLayer.setAnim(9, 1);
                    } else if (bossPhase == 4) {
                        bgLayer.setAnim(9, 1);
                    } else if (bossPhase == 3) {
                        bgLayer.setAnim(7, 1);
                    }
                }
                for (int i2 = 0; i2 < 4; i2++) {
                    GfxUtil.logDebug("Out 6");
                    if (enemySprites[i2].getState() != -1) {
                        if (bonusKinds[i2] == 0 || bonusKinds[i2] == 1) {
                            enemySprites[i2].setAnim(7, 1);
                        } else if (bonusKinds[i2] == 2) {
                            enemySprites[i2].setAnim(9, 1);
                        } else if (bonusKinds[i2] == 4) {
                            enemySprites[i2].setAnim(9, 1);
                        } else if (bonusKinds[i2] == 3) {
                            enemySprites[i2].setAnim(7, 1);
                        }
                    }
                }
                gameState2 = 0;
                fadeTicks = 0;
                return;
            }
            return;
        }
        // Trial-applies the move, tests both end cells for a match (type 22 at either end also
        // counts), then restores the board from the backup so the check leaves cellTypes as it
        // was.
        for (int i3 = 0; i3 < 64; i3++) {
            boardBackup[i3] = cellTypes[i3];
        }
        boolean z = false;
        if (checkMove(moveDirection, cursorCol, cursorRow, false)) {
            int i5 = cursorCol;
            int i6 = cursorRow;
            boolean checkCells = false | checkCells(i5, i6, true, true) | ((cellTypes[selectedIndex2] & 255) == 22);
            int i7 = moveDirection;
            switch (i7) {
                case 1:
                    i5--;
                    break;
                case 2:
                    i5++;
                    break;
                case 3:
                    i6--;
                    break;
                case 4:
                    i6++;
                    break;
            }
            z = checkCells | checkCells(i5, i6, true, true) | ((cellTypes[hintCellA] & 255) == 22);
        }
        for (int i8 = 0; i8 < 64; i8++) {
            cellTypes[i8] = boardBackup[i8];
        }
        if (z) {
            // Animation 2 marks a move that would match, animation 0 one that would not.
            if (backdropSprite.target != null && backdropSprite.getState() != 2) {
                backdropSprite.setAnim(2, -1);
            }
        } else if (backdropSprite.target != null && backdropSprite.getState() != 0) {
            backdropSprite.setAnim(0, -1);
        }
        moveDirection = 0;
    }

    /**
     * Builds a chain from cell (i, i2) by repeated findNearbyTile hops, each hop resolving 320
     * time units after the previous one.
     */
    static void animateChain(int i, int i2, int i3, int i4, int i5) {
        accumulateScore();
        pathPixelX[0] = boardOriginX + (cellOffsetX[(i2 * 8) + i] >> 8) + 15;
        pathPixelY[0] = boardOriginY + (cellOffsetY[(i2 * 8) + i] >> 8) + 15;
        pathNextX[0] = -1;
        pathCol[0] = i;
        pathRow[0] = i2;
        // i6 is the hit time of the next link: i3 + 320 for the first, plus 320 per hop. With i3 =
        // 0, the third link is at 960.
        int i6 = i3 + 320;
        addSprite(sprites2[9], pathPixelX[0], pathPixelY[0], 0, 1, true, 0, i5, i6 - 320, 2);
        playSfx(19);
        int findNearbyTile = findNearbyTile(i, i2, i5, i4, i6);
        if (findNearbyTile != -1) {
            int tileType = cellTypes[findNearbyTile] & 255;
        }
        if ((cellFlags[i + (i2 * 8)] & 3) == 0) {
            boardChanged2 = true;
            turnCounter++;
            // The equality fires the achievement only on the step that reaches exactly 20.
            if (turnCounter == 20) {
                unlockAchievement(8192);
            }
        }
        int i9 = 1;
        int i10 = 4;
        int i11 = 1;
        while (findNearbyTile != -1) {
            i9++;
            if (cellDistance[findNearbyTile] == 0) {
                onTileHit(findNearbyTile);
            }
            if (cellLocked2[findNearbyTile] == 0 && (cellTimer[findNearbyTile] == 0 || cellTimer[findNearbyTile] > i6)) {
                cellTimer[findNearbyTile] = i6;
                cellLocked2[findNearbyTile] = 1;
            }
            if (cellDistance[findNearbyTile] == 0 || cellDistance[findNearbyTile] > cascadeTimestamp) {
                cellDistance[findNearbyTile] = cascadeTimestamp;
                flagTurnEnded();
                cellChainStates[findNearbyTile] = 2;
            }
            pathPixelX[i11] = boardOriginX + (cellOffsetX[findNearbyTile] >> 8) + 15;
            pathPixelY[i11] = boardOriginY + (cellOffsetY[findNearbyTile] >> 8) + 15;
            pathNextX[i11] = -1;
            int col = findNearbyTile & 7;
            int row = findNearbyTile / 8;
            pathCol[i11] = col;
            pathRow[i11] = row;
            if (i11 > 0) {
                pathNextX[i11 - 1] = boardOriginX + (cellOffsetX[findNearbyTile] >> 8) + 15;
                pathNextY[i11 - 1] = boardOriginY + (cellOffsetY[findNearbyTile] >> 8) + 15;
                pathChanged = true;
            }
            i6 += 320;
            i11++;
            int tileType = cellTypes[findNearbyTile] & 255;
            findNearbyTile = findNearbyTile(col, row, i5, i10, i6);
            // The fourth search argument is i4 for the first hop, then 4 for the next, shrinking
            // by one per hop down to 2.
            if (i10 > 2) {
                i10--;
            }
        }
        // Stamps every path cell with the final time so they resolve together. The loop breaks at
        // the last node, whose pathNextX stays -1, so reading i12 + 1 never passes the path end.
        for (int i12 = 0; i12 < i9; i12++) {
            cellTimer[(pathRow[i12] * 8) + pathCol[i12]] = i6;
            addSprite(sprites2[9], pathPixelX[i12], pathPixelY[i12], 0, (i9 - i12) + 1, true, 0, i5, i6 - ((i9 - i12) + 1) * 320, 1);
            if (i12 > 0) {
                addRock(pathRow[i12] * 8 + pathCol[i12], i6);
            }
            if (pathNextX[i12] == -1) {
                break;
            }
            addLinkSprite(2, pathPixelX[i12], pathPixelY[i12], i5, pathNextX[i12], pathNextY[i12], i6 - ((i9 - i12) * 320),
                    directionIndex(pathCol[i12], pathRow[i12], pathCol[i12 + 1], pathRow[i12 + 1]), (i9 - i12) - 1);
        }
    }

    /**
     * When z is true the effect spreads along row i2, otherwise along column i. The direction byte
     * is the offset doubled, and locked cells are skipped.
     */
    static void setAreaTimers(int i, int i2, int i3, boolean z) {
        if (z) {
            for (int i4 = 0; i4 < neighbourOffsets.length; i4++) {
                int i5 = i + neighbourOffsets[i4];
                if (isInBounds(i5, i2)) {
                    int i6 = i5 + (i2 * 8);
                    if (cellLocked[i6] == 0) {
                        cellTimers[i6] = i3;
                        cellDirX[i6] = (byte) (neighbourOffsets[i4] << 1);
                        cellDirY[i6] = 0;
                    }
                }
            }
            return;
        }
        for (int i7 = 0; i7 < neighbourOffsets.length; i7++) {
            int i8 = i2 + neighbourOffsets[i7];
            if (isInBounds(i, i8)) {
                int i9 = i + (i8 * 8);
                if (cellLocked[i9] == 0) {
                    cellTimers[i9] = i3;
                    cellDirX[i9] = 0;
                    cellDirY[i9] = (byte) (neighbourOffsets[i7] << 1);
                }
            }
        }
    }

    static void drawFrame(Canvas2 canvas2, int i, int i2, int i3) {
        drawSlotPanel(graphics4, i, i2, i3, true);
    }

    static void handleRetry() {
        // Resetting touchState to 0 consumes the touch, so one release restarts the level once.
        if (touchState == 2) {
            playSfx(20);
            touchState = 0;
            restartLevel();
        }
    }

    static void initExpCounter() {
        boardReady2 = true;
        startDelay = 0;
        introDone = false;
        introTimer = 0;
        storeRecords(true);
    }

    static final void accumulateScore() {
        // A scoreDelta of 5 is never added, and nothing is added while bonusActive2 is set.
        if (!bonusActive2 && scoreDelta != 5) {
            scoreTotal += scoreDelta;
        }
    }

    static final boolean applyCellEffect(int cellIndex, int typeId, int mask, int colorIndex, int direction, int paletteId, int extra) {
        // Flags are tested in priority order, and only the first one set is applied.
        if ((cellTypes[cellIndex] & 0x40000) != 0 || cellFlags3[cellIndex] > 0) {
            openTile(typeId, mask, colorIndex, paletteId, false, 0);
            return true;
        } else if ((cellTypes[cellIndex] & 0x1000) != 0) {
            switch (direction) {
                case 1:
                case 2:
                    paintSpriteFrame(typeId, mask, false, colorIndex, paletteId, extra);
                    break;
                case 3:
                case 4:
                    paintSpriteFrame(typeId, mask, true, colorIndex, paletteId, extra);
                    break;
                default:
                    // With no direction given, the orientation is chosen at random.
                    paintSpriteFrame(typeId, mask, absValue(random3.nextInt()) % 2 != 0, colorIndex, paletteId, extra);
                    break;
            }
            return true;
        } else if ((cellTypes[cellIndex] & 0x2000) != 0) {
            castBeam(typeId, mask, colorIndex, paletteId);
            return true;
        } else if ((cellTypes[cellIndex] & 0x4000) != 0) {
            animateChain(typeId, mask, colorIndex, 2, paletteId);
            return true;
        } else if ((cellTypes[cellIndex] & 0x8000) != 0) {
            onBlockedHit(typeId, mask, colorIndex);
            return true;
        } else if ((cellTypes[cellIndex] & 0x10000) != 0) {
            highlightChain(typeId, mask, colorIndex, paletteId);
            return true;
        } else {
            return false;
        }
    }

    static void setMenuActive(boolean z) {
        if (z) {
            resetLayerData(8);
            setLocationBackground(levelIndex, true);
            paintCell(65536, 8, 3, 7);
            setTile(8, 3, 8, columnMap[levelIndex]);
            setButtonFlag(65536, 8, true);
            setButtonFlag(65536, 2, true);
            setTile(8, 5, 10, (!comboMatchesHint && !endingPhase2) ? 1 : 0);
        } else {
            clearAllButtons();
        }
        if (!z) {
            endStep = 0;
            lastSavedValue = bonusActive2 ? bonusPoints : 0;
            drawLayerObject(hudSplash, 8, 2, true, false);
            hudSplash.setAnim(-1, 1);
            // forceRepaint is raised only around this repaintHud call, so just this redraw is
            // forced.
            forceRepaint = true;
            repaintHud();
            forceRepaint = false;
        }
    }

    static void loadLevel(int i) {
        byte[] data = GfxUtil.readResourceBytes(i);
        if (data == null) {
            GfxUtil.logDebug("*** Condition error in file: Game_Layer.hxx line = 449");
            // Integer division by zero throws ArithmeticException, so a missing resource stops the
            // load here instead of failing later on data.length.
            int i5 = 1 / 0 + 1;
        }
        int i6 = 0;
        // Each frame record is 8 header bytes plus (count + 1) shorts, where count is the short at
        // offset 8. '+' binds tighter than '<<', so a count of 3 advances 8 + 8 = 16 bytes, which
        // matches the frameLength of 3 + 5 = 8 shorts read below.
        for (int i7 = 0; i7 < data.length; i7 += 8, i7 += GfxUtil.readShortLE(data, i7) + 1 << 1) {
            i6++;
        }
        tileData[i] = new short[i6][];
        layerB[i] = new short[i6][];
        int i8 = 0;
        for (int i9 = 0; i9 < i6; i9++) {
            int frameLength = GfxUtil.readShortLE(data, i8 + 8) + 5;
            layerB[i][i9] = new short[frameLength];
            tileData[i][i9] = new short[frameLength];
            short[] sArr = layerB[i][i9];
            for (int i10 = 0; i10 < frameLength; i10++) {
                sArr[i10] = GfxUtil.readShortLE(data, i8);
                i8 += 2;
            }
            // For type-1 frames with a non-negative word 7, the word 6 values -3 and -2 are folded
            // into bits 1024 and 512 of word 7, and word 6 becomes 0. isFrameActive reads them
            // back through mask 0x600.
            if (sArr[0] == 1) {
                int i11 = sArr[7];
                if (i11 >= 0) {
                    switch (sArr[6]) {
                        case -3:
                            i11 |= 1024;
                            break;
                        case -2:
                            i11 |= 512;
                            break;
                        default:
                            break;
                    }
                    sArr[6] = 0;
                    sArr[7] = (short) i11;
                }
            }
        }
        resetLayerData(i);
    }

    /**
     * Requires the layer to be loaded and the frame to be type 1; otherwise it stops with the
     * division below.
     */
    static boolean isFrameActive(int layer, int frame) {
        if (tileData[layer] == null) {
            GfxUtil.logDebug("*** Condition error in file: Game_Layer.hxx line = 1122");
            int i3 = 1 / 0 + 1;
        }
        if (tileData[layer][frame][0] != 1) {
            GfxUtil.logDebug("*** Condition error in file: Game_Layer.hxx line = 1123");
            int i3 = 1 / 0 + 1;
        }
        short flags = tileData[layer][frame][7];
        // Word 7 equal to -1 means inactive. Word 6 equal to -1 means active. Otherwise the frame
        // is active only when neither bit folded in by loadLevel is set.
        return flags == -1 ? false : tileData[layer][frame][6] == -1 ? true : (flags & 0x600) == 0;
    }

    static void flagTurnEnded() {
        // cascadeTimestamp is forced to 1 only while a turn is pending.
        if (turnPending) {
            cascadeTimestamp = 1;
        }
    }

    /**
     * Sets or clears mask i2 in column 9 of every levelTimes row whose column 0 equals i. Button
     * 65536 with flag 4 is left unchanged.
     */
    static void setButtonFlag(int i, int i2, boolean z) {
        if (i == 65536 && i2 == 4) {
            new StringBuffer().append("1111111111111111112222222222222222222222222$$$$$$$$$ flag").append(i2).toString();
            new StringBuffer().append("1111111111111111112222222222222222222222222$$$$$$$$$ buttonID").append(i)
                    .toString();
            return;
        }
        for (int i3 = 0; i3 < cTextButtonWidth; i3++) {
            if (levelTimes[i3][0] == i) {
                if (z) {
                    levelTimes[i3][9] |= i2;
                } else {
                    levelTimes[i3][9] &= ~i2;
                }
            }
        }
    }

    static void setButtonState(int i, boolean z) {
        paintAllVisibleItems(i, z, 0, 0);
    }

    static void drawBackground(Canvas2 canvas2) {
        // The screen is cleared to black even when the sheets are not loaded yet.
        canvas2.setColor(0);
        canvas2.fillRect(0, 0, ScreenConstants.screenWidth, ScreenConstants.screenHeight);
        if (sprites2 == null || sprites2[0] == null) {
            return;
        }
        sprites2[0].paintFrame(canvas2, 0, ScreenConstants.screenWidth >> 1, ScreenConstants.screenHeight >> 1, 0, 0, 0);
    }

    public static boolean isTouchInRect(int i, int i2, int i3, int i4) {
        if (touchState != 1) {
            return false;
        }
        // Bounds are inclusive, so a width of i3 covers i3 + 1 pixels. Only touchState 1 counts.
        return touchX4 >= i && touchX4 <= i + i3 && touchY4 >= i2 && touchY4 <= i2 + i4;
    }
}

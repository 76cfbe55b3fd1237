package com.solsatra.android.ANMP.GloftDIT2_scr400;
import java.util.Random;

public class GameRunner extends GfxUtil {
    public static int screenId;
    static int levelTimer;
    static int levelTimerMax;
    static int dropCounter;
    static boolean expRolling;
    static int expWaitTicks;
    static int expRollTicks;
    static int bonusTicks;
    static int spriteTicks;
    static boolean spawnDone;
    static int animFrame;
    static int buttonY5;
    static int buttonHitIndex;
    static int buttonCountShown;
    static String hintText;
    static boolean boardReady;
    static String titleText;
    static int scrollOffset;
    static int modeIndex;
    static short boardState;
    static short[][] hintMoves;
    static int elapsedTime2;
    static int endReason;
    static int idleTicks;
    public static int currentLevel2;
    static int boardOriginX;
    static int boardOriginY;
    static int gameState;
    static int prevGameState;
    static int levelIndex;
    static int frameEvents;
    static int gameMode;
    static boolean timerFrozen;
    static int tickCounter;
    static int comboTick;
    static int comboLimit2;
    static int penalty;
    static boolean inCombo;
    static int frameCounter;
    static int entryCount;
    static int matchGems;
    static short currentStage;
    static GameImage background;
    static int startTime2;
    static Canvas2 graphics4;
    static boolean confirmPending;
    static int redrawPending;
    static GameLayer[] layers;
    static int currentScreen;
    static boolean initialized5 = false;
    static short cellSize = 20;
    static final int[] frameOffsets = {0, 2, 1, 1, 3, 3, 4, 4};
    static final boolean[] canMove = {true, true, true, true, false, true, false, true};
    static final int[] comboBonusValues = {0, 40, 60, 80, 120};
    static final int bottomBarY2 = ScreenConstants.screenHeight - GameRunner.bottomBarHeight;
    static final int footerY3 = ScreenConstants.screenWidth - 5;
    static final int bottomY2 = ScreenConstants.screenHeight - 3;
    static final int hudY = ScreenConstants.screenHeight - GameRunner.bottomBarHeight + 3 + 1;
    static final int buttonY2 = ScreenConstants.screenHeight - 25 - 120;
    static final int panelX5 = (GameRunner.panelLeftX
            + GameRunner.panelRightX + 57) / 2 - 2;
    static final int buttonY22 = GameRunner.panelTopY + 52 + 27 + 15;
    static final int centerX4 = ScreenConstants.screenWidth / 2;
    static final int halfScreenWidth = ScreenConstants.screenWidth / 2;
    /**
     * These are three columns at quarters of the inner width, each 6 pixels in, listed twice to
     * pair index by index with rowOffsets. For a 240-pixel width they are 63, 120 and 177.
     */
    static final int[] columnOffsets = {(ScreenConstants.screenWidth - 12) / 4 + 6, (ScreenConstants.screenWidth - 12) / 4 * 2 + 6, (ScreenConstants.screenWidth - 12) / 4 * 3 + 6, (ScreenConstants.screenWidth - 12) / 4 + 6,
            (ScreenConstants.screenWidth - 12) / 4 * 2 + 6, (ScreenConstants.screenWidth - 12) / 4 * 3 + 6};
    static final int[] rowOffsets = {52, 62, 52, 88, 98, 88};
    static final int buttonY = GameRunner.buttonBaseY;
    static final int innerWidth = ScreenConstants.screenWidth - 12;
    static final int rightEdgeX = ScreenConstants.screenWidth - 8;
    static final int contentWidth = ScreenConstants.screenWidth - 12 - 4;
    static final int halfScreenHeight = ScreenConstants.screenHeight / 2;
    static final int labelY = GameRunner.labelBaseY - 1;
    static final int labelX = GameRunner.labelBaseX + 5;
    static final int infoY1 = GameRunner.infoBaseY + 10;
    static final int infoY2 = GameRunner.infoBaseY + 19;
    static final int bottomTextY = ScreenConstants.screenHeight - 15;
    static final int infoY3 = GameRunner.infoBaseY + 4;
    static final int infoY4 = GameRunner.infoBaseY - 23;
    static final int infoY5 = GameRunner.infoBaseY - 5;
    static final int infoY6 = GameRunner.infoBaseY - 6;
    static final int bottomY3 = ScreenConstants.screenHeight - 8;
    /**
     * Subtraction binds before the shift, so this centres a 118-pixel-wide box: (240 - 118) >> 1 =
     * 61.
     */
    static final int dialogX = ScreenConstants.screenWidth - 118 >> 1;
    static final int dialogY = ScreenConstants.screenHeight / 2 + 38;
    public static int lastPlayState = -1;
    static int layoutValue = 393;
    static boolean extraMode = false;
    static final int[] columnMap = {0, 3, 5, 2, 4, 7, 1, 6, 0, 3, 5, 2};
    static final int[] specialFlags = {0, 0, 0, 1, 0, 0, 0, 0};
    static String pendingText = null;
    static int[] levelData;
    static int hintTimer;
    static boolean hasPath;
    static boolean adsShown;
    static int[] fallbackGems;
    static int[] colX;
    static int[] rowY;
    static int boardWidth;
    static int boardHeight;
    static int[] cellTypes;
    static int[] cellStates2;
    static int[] tempBonus;
    static byte[] cellGroup;
    static byte[] cellLink;
    static byte[] linkPrev;
    static int[] cellAttrs;
    static byte[] cellTypeFlags;
    static Sprite2 cursorSprite;
    static int hintIndex;
    static int cascadeDepth;
    static boolean needsRestart;
    static boolean isDialogOpen;
    static boolean useFixedFill;
    static boolean forceQuit2;
    static int[] cellOffsetX;
    static int[] cellOffsetY;
    static int comboLimit;
    static boolean isTimed;
    static boolean pendingDestroy;
    static boolean endingA;
    static int gemCount;
    static byte[] cascadeDirection;
    static int bombCount;
    static int[] colorCounts;
    static int ticks;
    static Random random3;
    static int lastTouchButton;

    // Walks the linked gem chains on the board, refilling or shifting cells marked 25.
    static boolean resolveChains(boolean force) {
        boolean changed = false;
        int rowStart = 0;
        // The board is row-major with a fixed stride of 8 whatever boardWidth is: index & 7 is the
        // column and index / 8 the row.
        for (int y = 0; y < boardHeight; ++y, rowStart += 8) {
            int index = rowStart;
            for (int x = 0; x < boardWidth; ++x, ++index) {
                byte gemType = (byte) (cellGroup[index] & 63);
                // Only groups with attribute bit 512 take part, and group 0 never does.
                if (gemType == 0 || (cellAttrs[gemType] & 512) == 0) {
                    continue;
                }
                // A cell is a chain head when it has no predecessor. For groups flagged 1 it is
                // also a head when its predecessor is not a horizontal or vertical neighbour (an
                // index difference other than 1 or 8).
                if (linkPrev[index] != -1) {
                    if (cellTypeFlags[gemType] != 1 || absValue(linkPrev[index] - index) == 1 || absValue(linkPrev[index] - index) == 8) {
                        continue;
                    }
                }
                if (cellTypes[index] == 25) {
                    // While endingA or boardState 2 holds, heads valued 25 are left as they are
                    // and changed is cleared, so an earlier refill in this pass is no longer
                    // reported.
                    if (endingA || boardState == 2) {
                        changed = false;
                    } else {
                        // Fixed fill counts the steps from the head to the chain's end, then walks
                        // back idleTicks of them. A cell is written only when all idleTicks steps
                        // fit. For example, with idleTicks 2 on a 5-cell chain, the head takes
                        // fallbackGems from two cells back from the end.
                        if (useFixedFill) {
                            int min = 0;
                            int p2 = index;
                            while (true) {
                                if ((cellTypeFlags[gemType] == 0 && cellLink[p2] != -1)
                                        || (cellTypeFlags[gemType] == 1 && (absValue(cellLink[p2] - p2) == 1 || absValue(cellLink[p2] - p2) == 8))) {
                                    p2 = cellLink[p2];
                                    min++;
                                    continue;
                                }
                                break;
                            }
                            int pos = idleTicks;
                            while (pos > 0 && min > 0) {
                                --pos;
                                --min;
                                p2 = linkPrev[p2];
                                if (p2 == index) break;
                            }
                            if (pos == 0) {
                                changed = p2 != index;
                                setCell(index, fallbackGems[p2]);
                            }
                        } else {
                            changed = true;
                            setCell(index, pickGem(index & 7, index / 8, false));
                        }

                        // Offsets are pixel positions in 8.8 fixed point, so the refilled head is
                        // placed straight onto its grid cell.
                        cellOffsetX[index] = colX[index & 7] << 8;
                        cellOffsetY[index] = rowY[index / 8] << 8;
                    }
                }
            }
        }

        rowStart = 0;
        for (int j = 0; j < boardHeight; ++j) {
            int index2 = rowStart;
            for (int k = 0; k < boardWidth; ++k) {
                byte gemType = (byte) (cellGroup[index2] & 63);
                if (gemType != 0
                        && (cellAttrs[gemType] & 512) != 0
                        && (linkPrev[index2] == -1 || (cellTypeFlags[gemType] == 1
                                && absValue(linkPrev[index2] - index2) != 1
                                && absValue(linkPrev[index2] - index2) != 8))) {
                    boolean flag6 = cellTypeFlags[gemType] == 0;
                    int l1;

                    // Walk forward from the head to the first cell valued 25. For groups flagged
                    // 0, a leading run of 25s starting at the head is passed over, because flag6
                    // stays true until a non-25 cell is seen. The walk also stops at the chain's
                    // end or where it links back to the head.
                    for (l1 = index2; (cellTypes[l1] != 25 || flag6) && cellLink[l1] != index2 && cellLink[l1] != -1
                            && (cellTypeFlags[gemType] != 1
                                    || absValue(cellLink[index2] - index2) == 1
                                    || absValue(cellLink[index2] - index2) == 8
                                    || cellTypes[cellLink[index2]] == 25); l1 = cellLink[l1]) {
                        if (cellTypes[l1] != 25) {
                            flag6 = false;
                        }
                    }

                    if (cellTypes[l1] == 25) {
                        // A 25 at the head itself ends the whole call at once, and the remaining
                        // board cells are not visited.
                        if (l1 == index2) {
                            return changed;
                        }
                        // Pull each predecessor's content one step down the chain into the 25
                        // slot, working back toward the head.
                        byte i2 = linkPrev[l1];

                        while (true) {
                            int l2 = absDiff(l1 - i2);
                            // This step is between cells that are not grid neighbours. Groups
                            // flagged 1 stop here. Other groups still swap, and with force the
                            // arriving cell is snapped to its grid position and drawn (types below
                            // 6 only) where it was before the snap, offset by 15 pixels.
                            if (l2 != 1 && l2 != 8) {
                                if (cellTypeFlags[gemType] == 1) {
                                    break;
                                }
                                swapCells(i2, l1, true, false);

                                if (force) {
                                    int j4 = boardOriginX + (cellOffsetX[l1] >> 8) + 15;
                                    int k5 = boardOriginY + (cellOffsetY[l1] >> 8) + 15;
                                    cellOffsetX[l1] = colX[l1 & 7] << 8;
                                    cellOffsetY[l1] = rowY[l1 / 8] << 8;
                                    int k2 = cellTypes[l1] & 0xff;
                                    if (k2 < 6) {
                                        drawItem(cellTypes[l1], k2, j4, k5, 0, false, false);
                                    }
                                }
                            } else {
                                swapCells(i2, l1, true, false);
                            }

                            byte tempi = linkPrev[i2];
                            // Stops once the head has been moved or there is no further
                            // predecessor.
                            if (i2 == index2 || tempi == -1) break;
                            l1 = i2;
                            i2 = tempi;
                        }

                        changed = true;
                    }
                }
                index2++;
            }

            rowStart += 8;
        }

        return changed;
    }

    // Picks a random gem type for the cell that completes a straight run of the given length,
    // falling back to the best run found (at least 3) or -1.
    private static int findGemForRun(int x, int y, int runLength) {
        int cell = y * 8 + x;
        int attempts = 0;
        int triedMask = 0;
        int bestGem = -1;
        int bestLength = 0;
        // gemCount must be between 1 and 31, since it is both the modulus and the bit width of
        // triedMask; (1 << gemCount) - 1 means every type has been tried.
        while (true) {
            int tries = 0;
            int gem;
            while (true) {
                int gemTotal = gemCount;
                gem = absValue(random3.nextInt()) % gemTotal;
                // A gem type is repeated only after every type has been tried. A candidate whose
                // countMatches result exceeds 3 is rejected unless no untried type is left.
                if ((1 << gem & triedMask) != 0 && triedMask != (1 << gemCount) - 1) {
                    continue;
                }
                triedMask |= 1 << gem;
                int saved = cellTypes[cell];
                cellTypes[cell] = gem;
                int matches = countMatches(x, y, -999);
                cellTypes[cell] = saved;
                tries++;
                if (matches <= 3 || triedMask == (1 << gemCount) - 1) {
                    break;
                }
            }
            int saved = cellTypes[cell];
            // The candidate is written straight into cellTypes, bypassing setCell, and the old
            // value is restored before every return so colorCounts stays consistent.
            cellTypes[cell] = gem;
            int length = 1;
            // Pass 0 tolerates one non-matching cell to the left and pass 1 one to the right, and
            // that cell counts toward the length. Example: with row A A B [cell] and column 4 not
            // A, gem A gives length 4 with one gap in pass 0, so runLength 4 returns A.
            for (int pass = 0; pass <= 1; pass++) {
                int scan = cell - 1;
                length = 1;
                int gap = 0;
                for (int col = x - 1; col >= 0; col--) {
                    if ((cellTypes[scan] & 0xff) == (gem & 0xff)) {
                        length++;
                    } else {
                        if (pass != 0 || gap != 0) {
                            break;
                        }
                        length++;
                        gap = 1;
                    }
                    scan--;
                }
                scan = cell + 1;
                for (int col = x + 1; col < 8; col++) {
                    if ((cellTypes[scan] & 0xff) == (gem & 0xff)) {
                        length++;
                    } else {
                        if (pass != 1 || gap != 0) {
                            break;
                        }
                        length++;
                        gap = 1;
                    }
                    scan++;
                }
                if (length > bestLength) {
                    bestGem = gem;
                    bestLength = length;
                }
                // Only a run containing exactly one gap is accepted; an unbroken run never returns
                // here.
                if (gap != 0 && length == runLength) {
                    cellTypes[cell] = saved;
                    return gem;
                }
            }
            // The same two passes run down the column, bounded by 8 rows rather than boardHeight.
            for (int pass = 0; pass <= 1; pass++) {
                int scan = cell - 8;
                int verticalLength = 1;
                int gap = 0;
                for (int row = y - 1; row >= 0; row--) {
                    if ((cellTypes[scan] & 0xff) == (gem & 0xff)) {
                        verticalLength++;
                    } else {
                        if (pass != 0 || gap != 0) {
                            break;
                        }
                        verticalLength++;
                        gap = 1;
                    }
                    scan -= 8;
                }
                scan = cell + 8;
                for (int row = y + 1; row < 8; row++) {
                    if ((cellTypes[scan] & 0xff) == (gem & 0xff)) {
                        verticalLength++;
                    } else {
                        if (pass != 1 || gap != 0) {
                            break;
                        }
                        verticalLength++;
                        gap = 1;
                    }
                    scan += 8;
                }
                if (verticalLength > bestLength) {
                    bestGem = gem;
                    bestLength = length;
                }
                if (gap != 0 && verticalLength == runLength) {
                    cellTypes[cell] = saved;
                    return gem;
                }
            }
            cellTypes[cell] = saved;
            attempts++;
            // Once every type has been tried, the best run seen is used if it reached 3, otherwise
            // the result is -1.
            if (triedMask == (1 << gemCount) - 1) {
                return bestLength >= 3 ? bestGem : -1;
            }
        }
    }

    public static void update3() {
        if (needsRestart) {
            stopAllSounds(false);
            needsRestart = false;
        }

        elapsedTime2 += GfxUtil.frameDelta;
        if (comboLimit > 0 && screenId != 6) {
            // comboLimit counts down by frameDelta only while cursorSprite's animation is in state
            // 2 or absent; during any other animation isTimed is set instead.
            if (cursorSprite.getAnimState() == 2 || cursorSprite.currentAnim == null) {
                comboLimit -= GfxUtil.frameDelta;
                if (endingA) {
                    comboLimit = 0;
                    cursorSprite.setCurrentAnim(null);
                }

                if (comboLimit <= 0) {
                    comboLimit = 0;
                    isTimed = false;
                    drawLayers();
                }
            } else {
                isTimed = true;
            }
        }

        updateComboPoints();
        if (hasPath) {
            updateLevelRules();
        }

        // Deferred destruction waits for the countdown to end and for state 0 or 1, and tempBonus
        // is copied over all 64 cells first.
        if (comboLimit <= 0 && pendingDestroy && (gameState == 0 || gameState == 1)) {
            for (int i = 0; i < 64; ++i) {
                cellStates2[i] = tempBonus[i];
            }

            startScoreAndDestroy(true);
            levelIndex = 0;
            pendingDestroy = false;
        }

        if (bombCount > 0) {
            bombCount -= GfxUtil.frameDelta;
            if (bombCount <= 0) {
                endBombTimer();
            }
        }

        if (!adsShown) {
            moveSprites();
        }

        updateEffects();
        updateParticles();
        if (hintTimer >= 0) {
            --hintTimer;
        }

        updateButtonHits();
        // The pause button is ignored in state 53, and the update stops here if isInterrupted
        // reports true.
        if (lastTouchButton == 65536 && gameState != 53) {
            setButtonFlag(65536, 2, true);
            handlePauseKey();
            playSfx(20);
            if (isInterrupted()) return;
        }

        if (hintIndex >= 0) {
            // The scripted cursor move for the current hint slot runs once per change of
            // cascadeDepth; lastPlayState holds the value already handled.
            if (lastPlayState != cascadeDepth) {
                if (hintMoves[currentHintSlot()][0] == 0) {
                }
                short[] move = hintMoves[currentHintSlot()];
                if (move[0] == 1) {
                    setCursor(move[1], move[2]);
                }
            }

            lastPlayState = cascadeDepth;
        }

        if (hintIndex < 0 && gameState == 0) {
            updateIdle();
        }

        if (prevGameState != gameState) {
            prevGameState = gameState;
            if (isValidState()) {
                setButtonFlag(65536, 2, false);
                logDebug("Enabling PAUSE, _game_play_state:" + gameState);
            } else {
                setButtonFlag(65536, 2, true);
            }
        }

        if (hintIndex >= 0 && lastTouchButton == 71) {
            forceQuit2 = false;
            handleBackButton();
        }

        // States 21, 19, 6, 7, 15 and 16 return from here, so they skip the timer block below and
        // the frameEvents reset.
        switch (gameState) {
            default:
                break;
            case 21:
                updateBonusPhase();
                return;
            case 0:
                updateBoard();
                break;
            case 19:
                updateLevelTimer();
                return;
            case 20:
                checkLevelRestart();
                break;
            case 1:
                handleTouchDrag();
                break;
            case 2:
                update();
                break;
            case 3:
                updateComboState();
                break;
            case 4:
                updateChainState();
                break;
            case 5:
                updateRefillState();
                break;
            case 6:
                exitLevelDone();
                return;
            case 46:
                handleRetry();
                break;
            case 7:
                updateTileDrops();
                return;
            case 8:
                updateExpCounter();
                break;
            case 9:
                updateExpRoll();
                break;
            case 10:
                updateTimeUp();
                break;
            case 12:
                updateLevelIntro();
                break;
            case 13:
                updateLevelOutro();
                break;
            case 14:
                updateResults();
                break;
            case 15:
                updateMenuOverlay();
                return;
            case 16:
                updateConfirmOverlay();
                return;
            case 17:
                updateTutorial();
                break;
            case 47:
                updateHintMove();
                break;
            case 48:
                advanceTimer();
                break;
            case 49:
                playTurn();
                break;
            case 50:
                completeLevel();
                break;
            case 51:
                spawnRandomTiles();
                break;
            case 52:
                updateExpWait();
                break;
            case 53:
                updateHudDistance();
        }

        switch (gameState) {
            default:
                break;
            case 0:
            case 1:
            case 47:
            case 48:
            case 49:
                // Cases 0, 1, 47, 48 and 49 fall through into the 2 to 4 timer block. Only the
                // early return, taken when penalty is 0 in the listed modes, leaves before it.
                if (penalty == 0 && !timerFrozen && (gameMode == 0 || gameMode == 2 || gameMode == 1 || gameMode == 3 || gameMode == 5 || gameMode == 7)) {
                    endReason = 0;
                    startGame();
                    if (gameMode == 4) {
                        paintMenuButtons(graphics4);
                    }

                    levelIndex = 0;
                    if (bombCount > 0) {
                        endBombTimer();
                    }

                    return;
                }

                if (isDialogOpen) {
                    startGame();
                }
            case 2:
            case 3:
            case 4:
                if (!timerFrozen && !endingA) {
                    ++tickCounter;
                    // ticks advances every 14 frames. Outside a combo, penalty also drops by one,
                    // never going below 0.
                    if (tickCounter >= 14) {
                        tickCounter = 0;
                        ++ticks;
                        if (!inCombo && --penalty < 0) {
                            penalty = 0;
                        }
                    }

                    if (inCombo) {
                        ++comboTick;
                        if (comboTick >= comboLimit2) {
                            comboTick = 0;
                            // The combo decrement interval shrinks by one frame per 60 ticks since
                            // startTime2, with a floor of 1. After 300 ticks it is 14 - 5 = 9
                            // frames.
                            comboLimit2 = 14 - (ticks - startTime2) / 60;
                            if (comboLimit2 < 1) {
                                comboLimit2 = 1;
                            }

                            if (--penalty < 0) {
                                penalty = 0;
                            }
                        }
                    }

                    ++frameCounter;
                }
        }

        frameEvents = 0;
    }

    static void setCell(int index, int value) {
        // colorCounts tracks only types 0 to 5. Masking with 0xff puts negative values above 5, so
        // they are never counted. Every lasting change to cellTypes has to go through here to keep
        // the counts right.
        int key = cellTypes[index] & 0xff;
        if (key < 6) {
            --colorCounts[key];
        }

        cellTypes[index] = value;
        key = cellTypes[index] & 0xff;
        if (key < 6) {
            ++colorCounts[key];
        }
    }

    private static void renderPaused(Canvas2 g) {
        // A pending redraw repaints the level info into graphics4 once and clears the flag before
        // the per-frame drawing.
        if (redrawPending != 0) {
            redrawPending = 0;
            drawLevelInfo(graphics4);
        }

        g.drawImage(background, 0, 0, 0);
        drawScrollTiles();
        if (boardReady) {
            drawTextAt(hintText, 25, 16, false, 0, 0);
        }

        drawTextAt(getText(135) + (currentScreen + 1), 25, 15, false, 0, 0);
        drawPanel(g, animFrame, buttonY5, false, null, 2);
        drawButtons();
        // modeIndex must stay within 0 to 11, the length of columnMap.
        drawString(getText(columnMap[modeIndex] + 248), 20, 75);
        if (confirmPending) {
            drawOverlay(g);
        }
    }

    static void startScoreAndDestroy(boolean snapNow) {
        logDebug("StartGPS_SCORE_AND_DESTROY: _game_play_state=" + gameState);
        logDebug("_timestop_counter:" + comboLimit);
        logDebug("Play Combo");
        // In state 3 a sound plays only when every entry up to entryCount has a nonzero
        // cascadeDirection: 23 for more than 3 gems, 22 otherwise.
        if (gameState == 3) {
            boolean allCollected = true;

            for (int j = 0; j < entryCount; ++j) {
                if (cascadeDirection[j] == 0) {
                    allCollected = false;
                    break;
                }
            }

            if (allCollected) {
                if (matchGems > 3) {
                    playSfx(23);
                } else {
                    playSfx(22);
                }
            }
        }

        vibrate(200);
        logDebug("SCORE AND DESTROY!!!!");
        // With snapNow the state change goes through changeState(2); otherwise only gameState is
        // assigned.
        if (snapNow) {
            changeState(2);
        } else {
            gameState = 2;
        }
    }

    // Picks a random gem type for the cell so that a nearby cell can complete a run of the given length.
    private static int findGemForSwap(int x, int y, int runLength) {
        int cell = y * 8 + x;
        int attempts = 0;
        int bestLength = 0;
        int bestGem = 0;
        int triedMask = 0;
        int gem;
        int length;
        do {
            int tries = 0;
            while (true) {
                int gemTotal = gemCount;
                gem = absValue(random3.nextInt()) % gemTotal;
                if ((1 << gem & triedMask) != 0 && triedMask != (1 << gemCount) - 1) {
                    continue;
                }
                triedMask |= 1 << gem;
                int saved = cellTypes[cell];
                cellTypes[cell] = gem;
                int matches = countMatches(x, y, -999);
                cellTypes[cell] = saved;
                tries++;
                // Candidates whose countMatches result is 2 or more are rejected unless every type
                // has been tried.
                if (matches < 2 || triedMask == (1 << gemCount) - 1) {
                    break;
                }
            }
            // Offsets up to runLength - 2 are searched along the row, clamped to the board: dx
            // runs from max(-reach, -x) to min(reach, 7 - x). For x = 6 and runLength 4, dx runs
            // from -2 to 1.
            int reach = runLength - 2;
            int maxDx = reach < 8 - x ? reach : 8 - x - 1;
            length = 0;
            for (int dx = reach <= x ? -reach : -x; dx <= maxDx; dx++) {
                for (int dy = -reach; dy <= reach; dy++) {
                    // Only same-row or same-column offsets are tried, and dx == dy skips the cell
                    // itself.
                    if (y + dy < 0 || y + dy >= 8 || dx == dy || dx != 0 && dy != 0) {
                        continue;
                    }
                    int saved = cellTypes[cell];
                    cellTypes[cell] = gem;
                    length = runLengthAt(x + dx, y + dy, gem);
                    cellTypes[cell] = saved;
                    if (length == runLength) {
                        break;
                    }
                }
                if (length == runLength) {
                    break;
                }
            }
            attempts++;
            if (length > bestLength) {
                bestLength = length;
                bestGem = gem;
            }
        } while (length != runLength && triedMask != (1 << gemCount) - 1);
        // The first gem that gives exactly runLength wins; otherwise the best gem is used if its
        // length reached 3, else -1.
        return length == runLength ? gem : bestLength >= 3 ? bestGem : -1;
    }

    private static void renderDialog(Canvas2 g) {
        // The panel and text are painted into graphics4 only on a pending redraw, and the flag is
        // cleared first.
        if (redrawPending != 0) {
            redrawPending = 0;
            clearCanvas(graphics4);
            showLayer(24, true);
            drawPanel(graphics4, animFrame, buttonY5, false, null, 1);
            if (pendingText != null) {
                layers[0].clear();
                setTextStyle(24, 11, 3);
                setTextStyle(24, 11, 6);
                drawTextAt(pendingText, 24, 11, true, 0, 0);
            }
            drawTextAt(titleText, 24, 10, true, 0, 0);
        }

        g.drawImage(background, 0, 0, 0);
        drawPanel(g, animFrame, buttonY5, false, null, 2);
        drawString(getText(132), 20, 150);
        drawScrollTiles();
        drawButtons();
    }
}

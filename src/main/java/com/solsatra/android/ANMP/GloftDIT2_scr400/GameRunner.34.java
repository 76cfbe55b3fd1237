package com.solsatra.android.ANMP.GloftDIT2_scr400;

public class GameRunner extends GfxUtil {
    public static int globalValue;
    public static int bonusMode;
    public static int screenId;
    static int cellCount;
    static int frameCount2;
    static int fadeTimer;
    static boolean exitRequested;
    static int comboCount;
    static int scrollPos;
    static int hintCount;
    static int expBase;
    static int fxTimer;
    static int cascadeStep;
    static int cascadeCount;
    static int selectedIndex;
    static int cursorX;
    static int bandShift;
    static boolean hasNext;
    static boolean introDone;
    static int progressTarget;
    static int pendingFrames;
    static int dialogIndex;
    static boolean dialogActive;
    static boolean overlayDrawn;
    static int animFrame3;
    static int gameState;
    static GameRunner activeRenderer;
    public static boolean paused5;
    static int[] currentScript;
    static int pendingResult;
    public static int currentTick;
    static int worldIndex;
    static int levelIndex;
    static int currentLevel;
    static Sprite2 backdropSprite;
    static boolean dragActive;
    static int boardOriginX;
    static int boardOriginY;
    static int gameState2;
    static int overlayMode;
    static int hintCellA;
    static int hintCellB;
    static short bestScore;
    static Canvas2 overlayCanvas;
    static Canvas2 backCanvas;
    public static boolean musicOn2;
    static Sprite2 secondarySprite;
    private static boolean buttonHeld;
    private static boolean comboArmed;
    static int cooldown;
    static int pressX;
    static int pressY;
    static int holdTicks;
    static int dragStartX;
    static int dragStartY;
    static int touchState;
    static boolean pointerDown;
    static boolean confirmPending;
    static int redrawFlag;
    static int backgroundDirty;
    static boolean started = false;
    static short cellSize = 20;
    public static int designWidth = 400;
    public static int itemSize = 50;
    public static int percentScale = 100;
    public static int[] slotValues = new int[4];
    static short[][][] tileData = (short[][][]) null;
    static short[][][] layerB = (short[][][]) null;
    static int[] layerLastUpdate = null;
    public static Sprite[] sprites = null;
    public static byte[] frameData = null;
    private static int frameDelay = 1000 / 14;
    public static boolean altMode = false;
    static final int[] menuColors = {
            16318421, 16449439, 16174859, 14662668, 16767515, 16769872
    };
    static final int[] menuColorsAlt = {
            16318421, 16449439, 16174859, 14662668, 16767515, 16769872
    };
    static final int[] highlightColors = {
            16750614, 0xffffff, 16767890, 13785863, 16756047, 16745227
    };
    static final int[] paletteAlert = {
            -65536, -8421505, -1470459, -16746752, -16776961, -65281
    };
    static final int[] themeColors = {3889207, 7184671, 5057123, 9398204, 9580079, 14835527, 5974627, 10837167, 3102827, 1817562,
            7995392, 10485760, 9453568, 13663232, 1661541, 2067874};
    static int directions[] = {
            0, 0, 1, 0, 0, 1, 1, 0
    };
    static int frameFlags[] = {
            0, 1, 0, 1, 0, 1, 0, 1
    };
    static int columnSteps[] = {
            0, 1, 2, 1, 3, 4, 5, 6
    };
    static byte cellRank[] = {
            2, 3, 4, 0, 6, 1, 0, 5
    };
    static boolean activeSlots[] = {
            true, true, true, false, true, false, true, true
    };
    static final int[] stepOffsets = {0, 40, 60, 80, 120};
    static final int centerX = ScreenConstants.screenWidth / 2;
    static final int bottomEdgeY = ScreenConstants.screenHeight - 3;
    static final int titleX = GameRunner.panelLeft;
    static final int titleValueX = GameRunner.panelLeft + 61;
    static final int bottomMargin2 = ScreenConstants.screenWidth - 6 - 5;
    static final int[] markerX = {97, 106, 25, 60, 85, 29, 64, 79};
    static final int[] markerY = {118, 57, 35, 123, 52, 42, 71, 33};
    static final int buttonX = (ScreenConstants.screenWidth - 12 - 2);
    static final int buttonInnerX = GameRunner.buttonX - 8;
    static final int bottomY = (ScreenConstants.screenWidth - 1);
    static final int maxY = (ScreenConstants.screenWidth - 1);
    static final int iconX = ScreenConstants.screenWidth - 35;
    static final int leftAnchorX = GameRunner.panelLeft;
    static final int topAnchorY = GameRunner.panelTop;
    static final int buttonY = ScreenConstants.screenWidth - 9;
    static final int rightAnchorX = GameRunner.panelRight;
    static final int gapY = (ScreenConstants.screenHeight - GameRunner.bottomMargin + 1);
    static final int bottomTextY = ScreenConstants.screenHeight - 8;
    static final int menuY = (ScreenConstants.screenWidth - 20);
    static final int buttonY1 = GameRunner.panelX1 + 52 + 10 + 5;
    static final int bottomMargin4 = (ScreenConstants.screenHeight - 20);
    static final int infoTextY = GameRunner.infoBaseY + 20;
    static final int infoTextX = GameRunner.infoLeft;
    static int eventCount = 0;
    static Sprite2 menuRenderer = new Sprite2();
    static boolean dirty;
    static boolean detailOpen;
    static int progressValue;
    public static boolean forceQuit;
    static boolean fadeOut;
    static int[] levelData;
    static int currentState;
    static int loadFrames;
    static boolean hasOverlay;
    static int colX[];
    static int rowY[];
    static int boardWidth;
    static int boardHeight;
    static int[] cellTypes;
    static byte cellGroup[];
    static int cellAttrs[];
    static boolean canInput;
    static int[] cellDisplay;
    static int[] cellDrawState;
    static int[] cellPosX;
    static int[] cellPosY;
    static boolean backgroundFill;
    static boolean debugOverlay;
    static boolean disabled;
    static int bonusThreshold;
    static int lastTouchButton;
    static boolean worldSelectShown;
    static int expLevelCount;
    static int[] cumulativeSizes;

    private static void drawMapScreen(Canvas2 canvas2) {
        // On screen 7 what is drawn depends on the previous screen: the base for 4, details for 10
        // or 13, and nothing otherwise.
        if (GameRunner.screenId == 7) {
            switch (bonusMode) {
                case 4: // '\004'
                    drawMapBase(canvas2);
                    break;

                case 10: // '\n'
                case 13: // '\r'
                    drawMapDetails(canvas2);
                    break;
            }
        } else
        {
            drawMapBase(canvas2);
            setDrawMode(1);
        }
        if (!hasOverlay)
            drawStatus(canvas2, bottomMargin4, loadFrames, 63);
        // Blinks the text, shown on 5 of every 10 values of animFrame3.
        if (loadFrames == -2 && (animFrame3 % 10) < 5)
            drawCenteredText(getText(77), 1, 0, false, 0, 0);
    }

    /**
     * Text page flow: lines reveal one per tick, a press pages on, and the last page starts a
     * fade-out that drives the exit.
     */
    private void updateFade() {
        processButtons();
        if (hasNext) onButtonPressed();

        if (!hasNext) {
            if (lastTouchButton == 66) {
                exitRequested = true;
                backgroundDirty = 1;
                // Both buttons are removed as soon as the exit starts, so they cannot fire again
                // during the fade.
                GameRunner.removeTouchButton(66);
                GameRunner.removeTouchButton(65544);
            } else if (lastTouchButton == 65544) {
                backgroundDirty = 1;
                if (!hasNext) {
                    setInputLocked(!hasNext);
                }
            } else if (touchState == 2 && !exitRequested) {
                // A press while text is still revealing completes the reveal instead of paging.
                if (selectedIndex < cascadeCount) {
                    selectedIndex = cascadeCount;
                } else if (scrollPos + 3 < hintCount) {
                    scrollPos += 3;
                    updateLineLayout();
                    // Centres the widest line in a span of fxTimer starting at expBase. With
                    // expBase 10, fxTimer 300 and width 200, the result is 10 + 50 = 60.
                    cascadeStep = expBase + (fxTimer - getMaxLineWidth()) / 2;
                    selectedIndex = 0;
                } else {
                    exitRequested = true;
                    backgroundDirty = 1;
                    GameRunner.removeTouchButton(66);
                    GameRunner.removeTouchButton(65544);
                }
            }
            if (exitRequested) {
                // The fade does not advance during the first two ticks after entering the state.
                if (currentTick > 2) {
                    fadeTimer += GfxUtil.frameDelta;
                }
                // Maps the fade time in ms to a count. With cellCount 8, fadeTimer 500 gives 4.
                frameCount2 = (fadeTimer * cellCount) / 1000;
                if (fadeTimer >= 1000) {
                    // Over the last 400 ms the band slides from 0 to cursorX. At fadeTimer 1200
                    // with cursorX 80 the shift is 40.
                    bandShift = ((fadeTimer - 1000) * cursorX) / 400;
                }
                if (fadeTimer >= 1400) {
                    setDialogSprite(false, -1);
                    // With comboCount 2, the first tick past 1400 ms only sets confirmPending. The
                    // queued state change happens on a later tick.
                    if (comboCount == 2) {
                        if (confirmPending) {
                            resetRtFlags();
                            queueState(12);
                            if (currentLevel == 76) {
                                GfxUtil.logDebug("_nStoryLevel4444444444444444444444444444444444444444444444444" + currentLevel);
                                GfxUtil.logDebug("_nStoryLevel4444444444444444444444444444444444444444444444444" + currentLevel);
                                queueState(15);
                                stopSounds();
                            }

                        } else {
                            confirmPending = true;
                        }
                    } else {
                        resetRowLimit();
                    }
                }
            } else {
                selectedIndex += 1;
                if (selectedIndex >= cascadeCount) {
                    selectedIndex = cascadeCount;
                }
                if (currentTick > 2) {
                    fadeTimer -= GfxUtil.frameDelta;
                }
                if (fadeTimer < 0) {
                    fadeTimer = 0;
                }
                frameCount2 = (fadeTimer * cellCount) / 1000;
            }
        }
    }

    /**
     * World numbers of 12 and above are rejected. The level index starts equal to the world.
     */
    static final void selectWorld(int world) {
        if (world >= 12) {
            GfxUtil.logDebug("*** Condition error in file: State_WorldSelect.h line = 570");
            GfxUtil.logDebug("Invalid world number!");
            // deliberately crashes on an invalid world number
            int crash = 1 / 0 + 1;
        }
        worldIndex = world;
        levelIndex = worldIndex;
    }

    /**
     * Cell arrays use a fixed row stride of 8, so boardWidth must not exceed 8. The +15 offsets
     * centre the draw in a 30 px cell.
     */
    static void drawCellHighlights(Canvas2 canvas2) {
        int rowStart = 0;
        int row = 0;
        while (row < boardHeight) {
            int index = rowStart;
            int col = 0;
            while (col < boardWidth) {
                byte group = cellGroup[index];
                // Group 0 means no group. Otherwise bit 0x200 of the group's attributes enables
                // the overlay, for cells awaiting a draw or, in overlay mode 0, cells whose shown
                // type differs from their real type.
                if (group != 0 && (cellAttrs[group] & 0x200) != 0 && (cellDrawState[index] == 2 || overlayMode == 0 && cellDisplay[index] != cellTypes[index])) {
                    int drawX = boardOriginX + colX[col] + 15;
                    int drawY = boardOriginY + rowY[row] + 15;
                    drawCellOverlay(overlayCanvas, index, drawX, drawY);
                }
                col++;
                index++;
            }
            row++;
            rowStart += 8;
        }
    }

    static void onButtonPressed() {
        // The state change is applied for every button before the per-button handling. fadeOut is
        // cleared after any button.
        applyStateChange(26, lastTouchButton);
        switch (lastTouchButton) {
            case 32: // ' '
                queueState(17);
                touchState = 0;
                break;

            case 40: // '('
                resetRtFlags();
                introDone = false;
                setScreen(26);
                break;

            case 48: // '0'
                resetRtFlags();
                introDone = false;
                setScreen(41);
                break;

            case 39: // '''
                if (currentState == 41) {
                    touchState = 0;
                    // Zeroing bestScore blocks touch moves for the next 20 ticks, per the cellSize
                    // gate in onTouchMove.
                    bestScore = 0;
                    exitRequested = true;
                    forceQuit = true;
                    resetRtFlags();
                    removeUnprotectedButtons();
                    hasNext = false;
                    confirmPending = true;
                    queueState(4);
                } else {
                    storeRecords(true);
                    clearQueues();
                    GfxUtil quitTarget = GfxUtil.currentInstance;
                    GfxUtil.logDebug("GLLib.quit");
                    GfxUtil.initState = -1;
                }
                break;

            case 181:
                resetRtFlags();
                introDone = false;
                setScreen(42);
                break;

            case 35: // '#'
                backgroundDirty = 1;
                resetRtFlags();
                setInputLocked(false);
                if (musicOn2) {
                    // Maps levelIndex to a track number from 1 to 7. Level index 9 gives 3.
                    sendCommand(levelIndex % 7 + 1, true);
                }
                break;
            default:
                break;
        }
        fadeOut = false;
    }

    /**
     * cellDrawState 2 means the cell needs drawing and 1 means it has been drawn. A drawn cell
     * that leaves its slot gets a frame and goes back to 2, so it is redrawn once it settles.
     */
    static void drawBoardCells(Canvas2 canvas2) {
        int rowStart = 0;
        for (int row = 0; row < boardHeight; row++) {
            int index = rowStart;
            for (int col = 0; col < boardWidth; col++) {
                // the cell has reached its grid position
                if (cellPosX[index] >> 8 == colX[col] && cellPosY[index] >> 8 == rowY[row] && (cellDisplay[index] == cellTypes[index] || backgroundFill)) {
                    if (cellDrawState[index] == 2 || backgroundFill) {
                        int drawX = boardOriginX + colX[col] + 15;
                        int drawY = boardOriginY + rowY[row] + 15;
                        int type = cellTypes[index] & 0xff;
                        // && binds tighter than ||. In gameState2 7, every settled cell is drawn,
                        // including hint cells, fixed cells and types 22 to 24.
                        if (index != hintCellA && index != hintCellB && type != 23 && type != 24 && type != 22 && !isFixedCell(index) || gameState2 == 7) {
                            drawCell(canvas2, index, cellTypes[index], drawX, drawY, false);
                            cellDrawState[index] = 1;
                        }
                    }
                } else if (cellDrawState[index] == 1 && cellTypes[index] != 26) {
                    drawFrame(canvas2, index, boardOriginX + colX[col], boardOriginY + rowY[row]);
                    cellDrawState[index] = 2;
                }
                index++;
            }
            rowStart += 8;
        }
        // backgroundFill forces one full redraw of every settled cell and is cleared after a
        // single pass.
        backgroundFill = false;
    }

    /**
     * Step 1 order matters: touch state is advanced first and reset last, so the tick's logic sees
     * only this frame's touch.
     */
    public void runStateStep(int step) {
        if (step == 0) {
            setEventId(28);
            initLevel();
        }

        if (step == 1) {
            advanceTouchState();
            clearCache();
            tickAll();
            updateGame();
            updateLevelStep();
            resetTouchState();
        }

        if (step == 2) {
            // redrawDirty(true) and redrawDirty(false) bracket the paint. Keep them paired around
            // any drawing added here.
            redrawDirty(true);
            showResult(backCanvas);
            redrawDirty(false);
        }

        if (step == 3) saveIfNeeded();
        if (step == 4) onResumeAudio();
        if (step == 5) stopAudio();
    }

    @Override
    protected void onTouchMove(int x, int y) {
        // When the previous screen was 11, 6 or 19, moves are ignored until bestScore has counted
        // up to cellSize (20 ticks after it was last zeroed). An active cooldown or a held button
        // also blocks them.
        if ((bestScore >= cellSize || bonusMode != 11 && bonusMode != 6 && bonusMode != 19) && cooldown <= 0 && !buttonHeld) {
            pointerDown = true;
            holdTicks = 0;
            pressX = x;
            pressY = y;
            // Any move away from the drag start point disarms the combo.
            if (x != dragStartX || y != dragStartY) {
                comboArmed = false;
            }
            if (canInput && dragActive || gameState2 == 47) {
                // The board is 240x240 px, which is 8x8 cells of 30 px. This matches the row
                // stride of 8 in the cell arrays.
                if (gameState == 4 && gameState2 != 49 && x >= boardOriginX && x < boardOriginX + 240 && y >= boardOriginY && y < boardOriginY + 240) {
                    // snap the touch to the centre of its 30px board cell
                    int i = x + 30;
                    int j = y + 30;
                    // With boardOriginX 40 and x 100: i = 130, (130 - 40) % 30 = 0, and x becomes
                    // 115. That is 40 + 2*30 + 15, the centre of column 2.
                    x = i - (i - boardOriginX) % 30 - 15;
                    y = j - (j - boardOriginY) % 30 - 15;
                    backdropSprite.moveTo(x, y);
                }
            }
        }
    }

    public void onMessageLevel(int msg) {
        if (msg == 0) {
            resetLevel();
            setEventId(27);
        }

        if (msg == 1) {
            advanceTouchState();
            clearCache();
            tickAll();
            updateGame();
            updateState();
            updateFrame();
            resetTouchState();
        }

        if (msg == 2) {
            redrawDirty(true);
            drawInfoScreen(backCanvas);
            redrawDirty(false);
        }

        if (msg == 3) saveIfNeeded();
        if (msg == 4) onResumeAudio();
        if (msg == 5) stopAudio();
    }

    public void onMessageWorldSelect(int msg) {
        if (msg == 0) {
            currentState = -1;
            setLastLevel(31);
            setEventId(29);
            dirty = true;
        }

        if (msg == 1) {
            advanceTouchState();
            clearCache();
            tickAll();
            updateGame();
            hideHud();
            // dirty stays set until a touch button is hit on this screen.
            if (lastTouchButton != -1) dirty = false;
            resetTouchState();
        }

        if (msg == 2) {
            worldSelectShown = true;
            drawWorldSelect(backCanvas);
            drawWorldFrame(false);
            OverlayRenderer.drawErrorOverlay(backCanvas);
        }

        if (msg == 3) saveIfNeeded();
        if (msg == 4) onResumeAudio();
        if (msg == 5) stopAudio();
    }

    public void onMessageResults(int msg) {
        if (msg == 0) currentState = -1;
        if (msg == 0) setEventId(10);
        if (msg == 0) enableSprite(10, false, true, -1);
        if (msg == 0) setLocationBackground(-1, true);
        if (msg == 0) loadOrFreeSprites(true);

        if (msg == 1) {
            advanceTouchState();
            clearCache();
            tickAll();
            updateGame();
            processPointerInput();
            resetTouchState();
        }

        if (msg == 2) {
            if (detailOpen) MessageBox.paint(backCanvas);
            OverlayRenderer.drawErrorOverlay(backCanvas);
        }

        if (msg == 3) saveIfNeeded();
        if (msg == 4) {
            onResumeAudio();
        }
        if (msg == 5) {
            stopAudio();
        }
    }

    public void onMessageProgress(int msg) {
        if (msg == 0) setEventId(32);
        if (msg == 0) removeUnprotectedButtons();
        if (msg == 0) prepareBoard();

        if (msg == 1) {
            advanceTouchState();
            clearCache();
            updateFrame2();
            if (touchState == 2) {
                // Each press adds 7 until the next step would reach the target, then the screen is
                // left. With target 20, two presses give 14 and the third press exits.
                if (progressValue + 7 < progressTarget) {
                    progressValue += 7;
                } else {
                    levelData = null;
                    touchState = 0;
                    removeUnprotectedButtons();
                    setLastLevel(11);
                    queueState(6);
                }
            }
            resetTouchState();
        }

        if (msg == 2) {
            render(backCanvas);
            drawTitleScreen(backCanvas);
        }
        if (msg == 3) saveIfNeeded();
        if (msg == 4) {
            onResumeAudio();
        }
        if (msg == 5) {
            stopAudio();
        }
    }

    public void onMessageCredits(int msg) {
        if (msg == 0) setEventId(33);
        if (msg == 0) resetCells();

        if (msg == 1) {
            advanceTouchState();
            clearCache();
            updateFrame2();
            updateCells();
            resetTouchState();
        }

        if (msg == 2) {
            render(backCanvas);
            drawHud(backCanvas);
        }
        if (msg == 3) saveIfNeeded();
        if (msg == 4) {
            onResumeAudio();
        }
        if (msg == 5) {
            stopAudio();
        }
    }

    public void onMessageOptions(int msg) {
        if (msg == 0) currentState = -1;
        if (msg == 0) setEventId(34);
        if (msg == 0) setupCodes();

        if (msg == 1) {
            advanceTouchState();
            clearCache();
            tickAll();
            updateGame();
            updateCodes();
            resetTouchState();
        }

        if (msg == 2) {
            drawPauseScreen2(backCanvas);
        }
        if (msg == 3) {
            saveIfNeeded();
        }
        if (msg == 4) {
            onResumeAudio();
        }
        if (msg == 5) {
            stopAudio();
        }
    }

    public void render(Canvas2 canvas2) {
        // overlayDrawn is cleared at the start of every frame. The error overlay is drawn last, so
        // it sits above the board and dialogs.
        overlayDrawn = false;
        switch (gameState) {
            case 2:
                drawWorldSelect(canvas2);
                break;
            case 4:
            case 5:
            case 32:
            case 33:
                if (!isDialogShowing()) {
                    drawGameBoard(canvas2);
                }
                if (hasBanner()) {
                }
                break;
            case 10:
                MessageBox.paint(canvas2);
                break;
            default:
                break;
        }
        // In states 2, 5, 32 and 33 the dialog is not drawn here. In 5, 32 and 33 the board is
        // also skipped while a dialog shows.
        if (isDialogShowing() && gameState != 2 && gameState != 5 && gameState != 32 && gameState != 33) {
            drawDialog(canvas2);
        }
        if (debugOverlay) {
        }
        OverlayRenderer.drawErrorOverlay(canvas2);
    }

    public void clearCache() {
    }

    void initSizes() {
        activeRenderer = this;
        GfxUtil.useDoubleBuffer = false;

        // cumulativeSizes[i] is the sum of expAtLevel(0..i). With 100, 150 and 200 this gives 100,
        // 250 and 450. The array must hold expLevelCount entries, and entry 0 is always written.
        cumulativeSizes[0] = expAtLevel(0);
        for (int i = 1; i < expLevelCount; i++)
            cumulativeSizes[i] = cumulativeSizes[i - 1] + expAtLevel(i);

        // A bonus count of -1 never disables. Otherwise disabling starts once the count reaches
        // bonusThreshold.
        if (getBonusCount() == -1)
            disabled = false;
        else
            disabled = getBonusCount() >= bonusThreshold;
    }

    void onResumeAudio() {
        Thread.yield();
        mediaReady = false;
        initRoundState(5);
        GameRunner.clearButtonHitFlags();
        // Scripts are matched by reference. A later check overrides an earlier one, so any script
        // starting with 58 ends with pendingResult 2.
        if (getGameState() == 2 && currentScript == firstScript) pendingResult = 2;
        if (getGameState() == 2 && currentScript == secondScript) pendingResult = 2;
        if (getGameState() == 2 && currentScript == thirdScript) pendingResult = 1;
        if (currentScript != null && currentScript[0] == 58) pendingResult = 2;

        if (getGameState() == 4) {
            if (isValidState()) {
                GameRunner.setButtonFlag(65536, 2, true);
                resetSelection();
            }
        } else if (getGameState() == 33) {
            GameRunner.setButtonFlag(65536, 2, true);
            exitRequested2 = true;
            resetSelection();
        }
        // Screens 11 and 5 get both redraw markers set to -1 on resume.
        if (screenId == 11) {
            redrawFlag = -1;
            backgroundDirty = -1;
        }
        if (screenId == 5) {
            redrawFlag = -1;
            backgroundDirty = -1;
        }
        resumeMusicIfNeeded();
    }

    void stopAudio() {
        // The soundStopped flag is set only in states 26 and 2, before sounds are stopped.
        if (getGameState() == 26 || getGameState() == 2)
            soundStopped = true;

        GfxUtil.logDebug("Bram: stopping sound");
        stopSounds();
        pause();
        Thread.yield();
    }

    public void saveIfNeeded() {
        // Records are stored only when both flags are set.
        if (selectedRow && selectedCol) {
            storeRecords(true);
        }
    }

    public void onMessageIntro(int message) {
        if (message == 0) initGameSession();
        if (message == 0) setEventId(36);

        if (message == 1) {
            advanceTouchState();
            tickAll();
            updateGame();
            handleButtonAction();
            resetTouchState();
        }

        if (message == 2) drawWorld(GfxUtil.graphics);

        if (message == 3) saveIfNeeded();
        if (message == 4) onResumeAudio();
        if (message == 5) stopAudio();
    }

    public void processPointerInput() {
        int i = 0;
        // Only key codes 21, 23, 24, 25, 26 and 32 reach the message box. Any other key becomes 0.
        switch (pendingKey) {
            case 21: // '\025'
                i = 21;
                break;

            case 23: // '\027'
                i = 23;
                break;

            case 24: // '\030'
                i = 24;
                break;

            case 25: // '\031'
                i = 25;
                break;

            case 26: // '\032'
                i = 26;
                break;

            case 32: // ' '
                i = 32;
                break;

            default:
                i = 0;
                break;
        }

        // In message box state 6 the key is dropped and no touch is forwarded.
        if (MessageBox.getState() == 6) i = 0;
        else
            switch (touchState) {
                case 0: // '\0'
                    if (pointerDown) MessageBox.pointerReleased(touchX4, touchY4);
                    break;

                case 1: // '\001'
                    MessageBox.pointerDragged(dragStartX, dragStartY);
                    break;

                case 2: // '\002'
                    MessageBox.pointerPressed(touchX4, touchY4);
                    break;
            }

        // Either a handled action or a back press closes the detail view and queues state 4.
        // pendingKey is consumed on every call.
        if (MessageBox.handleAction(i) || backPressed) {
            backPressed = false;
            detailOpen = false;
            drawOverlay(GfxUtil.graphics);
            queueState(4);
            touchState = 0;
        }
        pendingKey = 0;
    }

    @Override
    protected void onKeyUp(int keyCode) {
        new StringBuffer().append("keyReleased---------------------------------------").append(System.currentTimeMillis() - lastKeyTime).toString();
        // A release within 200 ms of the last key (800 ms while the timer runs) is swallowed and
        // restarts the window.
        if (System.currentTimeMillis() - lastKeyTime < (long) (isTimerRunning ? 800 : 200)) {
            isTimerRunning = false;
            lastKeyTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - lastClickTime >= 500L && screenId != 20 && screenId != 22) {
            // Key 4 is the Android back key and 82 the menu key.
            if (keyCode == 4) {
                // On screen 3, screen 23 and the listed cases on screens 5 and 4, back minimizes
                // the app instead of navigating.
                if (screenId != 3 && screenId != 23 && (screenId != 5 || currentState != -1) && (screenId != 4 || currentState != 2 && (!pendingClick || languageFound))) {
                    // On screens 19 and 5, back acts only while the message box is open.
                    if (screenId != 19 && screenId != 5) {
                        if (screenId == 13) {
                            // Because bonusMode is the previous screen, back on screen 13 is
                            // ignored when it was entered from screen 2.
                            if (bonusMode != 2) {
                                backPressed = true;
                            }
                        } else {
                            backPressed = true;
                        }
                    } else if (MessageBox.getState() != 0) {
                        backPressed = true;
                    } else {
                        backPressed = false;
                    }
                } else {
                    GameActivity.instance.minimizeApp();
                    GfxUtil.logDebug("Minimize game .....................................................................................");
                }
            } else if (keyCode == 82 && (screenId == 6 && currentState == 11 || screenId == 2 || screenId == 21 || screenId == 11 && (!hasNext || currentState == 26))) {
                menuKeyPressed = true;
            }
        }
    }

    /**
     * Runs once per tick. A queued state change first sends message 3 to the old screen, then
     * records that screen in bonusMode and switches screenId. Only after that does the new screen
     * get message 0 with currentTick reset to 0. Message 1 then goes to whichever screen is
     * current.
     */
    public void updateFrame3() {
        if (stateChangePending) {
            dispatchMessage(3);
            stateChangePending = false;
            paused5 = true;
            // From here on, bonusMode holds the id of the previous screen, and several checks read
            // it as that (drawMapScreen, onTouchMove, onKeyUp).
            bonusMode = screenId;
            screenId = nextStateId;
            nextStateId = -1;
        }
        if (paused5) {
            paused5 = false;
            currentTick = 0;
            currentLevel2 = 0;
            dispatchMessage(0);
        }
        dispatchMessage(1);
        currentTick = currentTick + 1;
        currentLevel2 += GfxUtil.frameDelta;
        frameCount4++;
        // frameCount4 and animTimer wrap to 16 bits, so differences between them only hold over
        // spans shorter than 65536.
        frameCount4 &= 0xFFFF;
        animTimer += GfxUtil.frameDelta;
        animTimer &= 0xFFFF;
        // On the first tick both times are set to now. Afterwards startTime holds the previous
        // tick's time and elapsedTime4 the current one, so their difference is the last frame's
        // length.
        if (startTime == -1L) {
            elapsedTime4 = System.currentTimeMillis();
            startTime = elapsedTime4;
        } else {
            startTime = elapsedTime4;
            elapsedTime4 = System.currentTimeMillis();
        }
        bestScore = ((short) (bestScore + 1));
        // bestScore is a short, so it restarts before reaching 32767. It restarts at cellSize, not
        // 0, so the bestScore >= cellSize gate in onTouchMove stays open after the wrap.
        if (bestScore > 32000)
            bestScore = cellSize;
        Sprite2.tickAnimations();
    }

    /**
     * Message ids seen in the handlers are 0 enter, 1 update, 2 draw, 3 leave or save, 4 resume
     * and 5 pause. Any exception from a handler is logged and swallowed, so that message is lost
     * for the frame but the loop keeps running.
     */
    public void dispatchMessage(int msg) {
        try {
            switch (screenId) {
                case 16: // '\020'
                    onMessageLevel(msg);
                    break;

                case 19: // '\023'
                    onMessageResults(msg);
                    break;

                case 18: // '\022'
                    onMessageWorldSelect(msg);
                    break;

                case 11: // '\013'
                    onMessageMap(msg);
                    break;

                case 24: // '\030'
                    onMessageIntro(msg);
                    break;

                case 4: // '\004'
                    onMessageGame(msg);
                    break;

                case 10: // '\n'
                    onResumeState(msg);
                    break;

                case 5: // '\005'
                    onMessagePause(msg);
                    break;

                case 22: // '\026'
                    onMessageOptions(msg);
                    break;

                case 6: // '\006'
                    onMessageStore(msg);
                    break;

                case 12: // '\f'
                    onMessageBonus(msg);
                    break;

                case 7: // '\007'
                    onMessageSettings(msg);
                    break;

                case 9: // '\t'
                    onExitState(msg);
                    break;

                case 2: // '\002'
                    onMessageHelp(msg);
                    break;

                case 23: // '\027'
                    onMessageMenu(msg);
                    break;

                case 3: // '\003'
                    onMessageRanking(msg);
                    break;

                case 1: // '\001'
                    onMessageTitle(msg);
                    break;

                case 20: // '\024'
                    onMessageProgress(msg);
                    break;

                case 21: // '\025'
                    onMessageCredits(msg);
                    break;

                case 14: // '\016'
                    onMessageScore(msg);
                    break;

                case 15: // '\017'
                    onUpdateState(msg);
                    break;

                case 13: // '\r'
                    onEnterState(msg);
                    break;

                case 17: // '\021'
                    runStateStep(msg);
                    break;

                default:
                    GfxUtil.logDebug((new StringBuffer()).append("State [").append(screenId).append("] is undefined. Message sent was: ").append(msg).toString());
                    GfxUtil.logDebug("Please make sure to register any state");
                    break;
            }
        } catch (Exception e) {
            GfxUtil.logDebug((new StringBuffer()).append("Exception from StateMachine messageID[").append(msg).append("] and stateID[").append(screenId).append("]").toString());
        }
    }

    public void renderFrame2() throws InterruptedException {
        Canvas2 graphics = GfxUtil.graphics;
        // backCanvas is refreshed every frame because the draw handlers paint on backCanvas rather
        // than on a parameter.
        backCanvas = GfxUtil.graphics;
        // The 10 ms sleep runs before every draw message.
        Thread.sleep(10L);
        dispatchMessage(2);
    }

    @Override
    void runLoop() throws InterruptedException {
        renderFrame2();
    }

    @Override
    public void tick() {
        updateFrame3();
    }

    @Override
    public void onPause() {
        // The base class handles pause and resume first. Only then does the current screen get
        // message 5 or 4.
        super.onPause();
        dispatchMessage(5);
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchMessage(4);
    }

    void allocateLayers() {
        tileData = new short[47][][];
        layerB = new short[47][][];
        layerLastUpdate = new int[47];
        for (int i = 0; i < 47; i++) {
            tileData[i] = (short[][]) null;
            layerB[i] = (short[][]) null;
            // Every slot starts marked as last updated in the frame before the current one.
            layerLastUpdate[i] = GfxUtil.frameCount - 1;
        }

        // sprites and frameData are parallel, with 33 slots each.
        sprites = new Sprite[33];
        frameData = new byte[33];
        for (int j = 0; j < 33; j++)
            sprites[j] = null;
    }

}

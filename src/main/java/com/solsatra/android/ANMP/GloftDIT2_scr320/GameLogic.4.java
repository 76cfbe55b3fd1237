package com.solsatra.android.ANMP.GloftDIT2_scr320;
import java.util.Random;

public class GameLogic extends Debug {
    public static int frameCounter;
    static short[] lineBreaks;
    static int numberFormat;
    static int statsPage;
    static int statsSwipeTop;
    static int statsSwipeBottom;
    static int statsAreaY;
    static int destinationAreaTop;
    static int destinationAreaBottom;
    static int menuItemCount;
    static boolean menuWraps;
    static int menuFirstVisible;
    static int menuVisibleCount;
    static String[] destinationProgress;
    static boolean destinationHasItems;
    static String destinationName;
    static int popupFrame;
    static int popupId;
    static int eventCounter;
    static long displayedTipsMask;
    static int queuedTipCount;
    public static int lastState;
    static boolean timedMode;
    static int currentDestination;
    static int currentLevel;
    static int contentHeight;
    static int contentTop;
    public static int displayStage;
    static byte medalRank;
    public static boolean inputLocked;
    static int collectableId;
    static int boardBusy;
    static int animFrameCounter;
    static int levelEndType;
    static int elapsedTime;
    static int spawnTimer;
    static int comboValue;
    static int bonusValue;
    static int scoreValue;
    static int chainValue;
    public static long startTime;
    static int awardTimer;
    static int summaryTextY;
    static int medalSlotCount;
    static int summaryPanelY;
    static int summaryPanelHeight;
    static int touchedButton;
    public static boolean musicEnabled;
    static BackBuffer backBuffer;
    static int expLevelStart;
    static int selectedDestination;
    static Graphics bufferGraphics;
    static BitmapFont[] animSprites;
    static boolean showOverlay;
    static int redrawScreen;
    static int rebuildBuffer;
    static BitmapFont[] fonts;
    static boolean menuInitialized = false;
    static boolean backPressed = false;
    static boolean menuPressed = false;
    static boolean paused = false;
    static int pendingKey = 0;
    public static int maxWidth = 400;
    public static int itemSpacing = 50;
    public static int itemHeight = 100;
    public static int maxPages = 5;
    public static BitmapFont[] sprites = null;
    /**
     * 1000 / 25 gives 40 ms per frame, which is 25 frames per second.
     */
    private static int frameDelay = 1000 / 25;
    public static boolean debugOverlay = false;
    static final int[] palette = {16318421, 16449439, 16174859, 14662668, 16767515, 16769872};
    static final int[] colorsA = {5080069, 5080069, 12125952, 11691964, 1401774, 12194048, 14123264, 2331560};
    static final int[] bgColors = {16318421, 16449439, 16174859, 14662668, 16767515, 16769872};
    static final int[] borderColors = {16750614, 16777215, 16767890, 13785863, 16756047, 16745227};
    static final int[] counters = {0, 0, 0, 0, 0, 0};
    static final int[] colorPalette = {3889207, 7184671, 5057123, 9398204, 9580079, 14835527, 5974627, 10837167, 3102827, 1817562,
            7995392, 10485760, 9453568, 13663232, 1661541, 2067874};
    static final int[] mirrorFlags = {0, 0, 1, 0, 0, 1, 1, 0};
    static final int[] dirIndex = {0, 2, 1, 1, 3, 3, 4, 4};
    static final int[] blinkPattern = {0, 1, 0, 1, 0, 1, 0, 1};
    static final int[] directionDeltas = {0, 1, 2, 1, 3, 4, 5, 6};
    static final byte[] SWAP_ORDER = {2, 3, 4, 0, 6, 1, 0, 5};
    static final int centerY = ScreenSize.designHeight / 2 - 5;
    static final int lastColX = ScreenSize.designWidth - 15;
    static final int hudY2 = ScreenSize.designWidth - 10;
    static final int boardTop2 = com.solsatra.android.ANMP.GloftDIT2_scr320.GameLogic.centerX2 - 6;
    static final int bottomEdge = ScreenSize.designWidth - 2;
    static final int boardLeft = com.solsatra.android.ANMP.GloftDIT2_scr320.GameLogic.centerX;
    static final int centerColumn = com.solsatra.android.ANMP.GloftDIT2_scr320.GameLogic.centerX2;
    static final int screenBottomAlt = com.solsatra.android.ANMP.GloftDIT2_scr320.GameLogic.bottomY3;
    static final int bottomPanelY = ScreenSize.designHeight - com.solsatra.android.ANMP.GloftDIT2_scr320.GameLogic.bottomMargin + 1;
    static final int bottomY = ScreenSize.designHeight - 8;
    static final int buttonY4 = com.solsatra.android.ANMP.GloftDIT2_scr320.GameLogic.centerY - 20;
    static final int scoreBoxY = com.solsatra.android.ANMP.GloftDIT2_scr320.GameLogic.scoreBoxX + 12;
    /**
     * Three times Config.setting6. spawnRandomBonus compares spawnTimer against it.
     */
    static final int tickRate = Config.setting6 * 3;
    static final int[] columnMap = {0, 3, 5, 2, 4, 7, 1, 6, 0, 3, 5, 2};
    static int[] bounceOffsets = {0, 1, 3, 5, 3, 1};
    static int bounceIndex = 0;
    static Sprite defaultItem = new Sprite();
    static String destinationLockText = null;
    static int[] tipQueue;
    static final short[][] glyphTable;
    static final int collectibleCount;
    static boolean statsDragging;
    public static boolean returnToMenu;
    static boolean buttonPressed;
    static boolean buttonReleased;
    static int languageId;
    static int focusedButton;
    static int menuGroup;
    static final int[][] tipTable;
    static byte[] destinationStatus;
    static byte[] destinationFlags;
    static int bestTime;
    static byte[] levelStatus;
    static boolean freePlayMode;
    static int targetScore;
    static int boardCols;
    static int boardRows;
    static int[] cellKinds;
    static boolean summaryVisible;
    static boolean endlessMode;
    static boolean survivalMode;
    static boolean comboTrackEnabled;
    static boolean chainEnabled;
    static int[] frameRect;
    static int[] floatTimers;
    static int[] floatDelays;
    static String[] floatTexts;
    static int[] floatX;
    static int[] floatY;
    static int tipsEnabled;
    static String overlayMessage;
    static int[] itemCounts;
    static int summaryLine;
    static int[] sortOrder;
    static Random random;
    static int buttonCount;
    static int activeButton;

    static void finishLevel() {
        // End type 6 is set before onLevelEnd so the handler sees it.
        levelEndType = 6;
        onLevelEnd();
    }

    /**
     * Adds a tip to the priority queue only when tips are enabled. Tips already shown, per
     * displayedTipsMask, and tips already queued are dropped. When 10 are queued the new one is
     * only logged.
     */
    static void enqueueTip(int tip) {
        if (tipsEnabled != 0) {
            if ((displayedTipsMask & 1 << tip) != 0L) {
                Debug.log(new StringBuffer().append("EnqueueTip: Ignored already DISPLAYED tip ").append(tip).toString());
            } else {
                if (queuedTipCount < 10) {
                    for (int idx = 0; idx < queuedTipCount; idx++) {
                        if (tipQueue[idx] == tip) {
                            Debug.log(new StringBuffer().append("EnqueueTip: Ignored already ENQUEUED tip ").append(tip)
                                    .toString());
                            return;
                        }
                    }
                    // the queue is kept sorted by priority, highest first
                    int priority = tipTable[tip][5];
                    int pos;
                    // Ties keep arrival order: the scan stops only at a strictly lower priority,
                    // so a new tip goes after queued tips of equal priority. With priorities {9,
                    // 5, 5} queued, a tip of priority 5 lands at index 3, one of priority 7 at
                    // index 1.
                    for (pos = 0; pos < queuedTipCount && tipTable[tipQueue[pos]][5] > priority; pos++) {}
                    // Shift from the back so no entry is overwritten before it moves. Capacity is
                    // 10, and the count was checked below 10, so index queuedTipCount is still in
                    // range.
                    for (int idx = queuedTipCount - 1; idx >= pos; idx--) {
                        tipQueue[idx + 1] = tipQueue[idx];
                    }
                    tipQueue[pos] = tip;
                    queuedTipCount++;
                    return;
                }
                Debug.log(new StringBuffer().append("EnqueueTip: Too many queued tips attempting to enqueue tip ").append(tip)
                        .toString());
            }
        }
    }

    /**
     * Once spawnTimer passes tickRate, turns one random cell of kind 256, 512 or 768 into a bonus
     * and restarts the timer. The timer only advances while boardBusy is 0, so time spent with a
     * busy board does not count.
     */
    static void spawnRandomBonus(Graphics gfx) {
        if (spawnTimer > tickRate) {
            // board rows are stored with a stride of 8 cells
            int rowStart = 0;
            int row = 0;
            int candidates = 0;
            while (row < boardRows) {
                int col = 0;
                int cell = rowStart;
                while (col < boardCols) {
                    if (cellKinds[cell] == 256 || cellKinds[cell] == 512 || cellKinds[cell] == 768) {
                        candidates++;
                    }
                    col++;
                    cell++;
                }
                row++;
                // The stride is 8 whatever boardCols is, so boardCols must not exceed 8.
                rowStart += 8;
            }
            if (candidates > 0) {
                // pick is a zero-based index among the candidates counted above. The second pass
                // must use the same cell test and the same order, or it picks a different cell.
                int pick = absValue(random.nextInt()) % candidates;
                int pickRow = 0;
                int seen = -1;
                int pickRowStart = 0;
                while (pickRow < boardRows) {
                    int pickCol = 0;
                    int pickCell = pickRowStart;
                    while (pickCol < boardCols) {
                        // The break below leaves only the column loop. The row loop keeps running,
                        // but seen only grows past pick, so no second cell can match and at most
                        // one bonus spawns per call.
                        if ((cellKinds[pickCell] == 256 || cellKinds[pickCell] == 512 || cellKinds[pickCell] == 768) && pick == ++seen) {
                            spawnBonusAt(gfx, pickCell);
                            spawnTimer = 0;
                            break;
                        }
                        pickCol++;
                        pickCell++;
                    }
                    pickRow++;
                    pickRowStart += 8;
                }
            }
        }
        if (boardBusy == 0) {
            spawnTimer++;
        }
    }

    private void initDestinationMenu() {
        if (musicEnabled && lastState == 18) {
            playMusic(0, 3);
        }
        loadMenuSprite(24);
        resetButtons();
        // Activates sprites 11 to 19, the range the destination icons use (columnMap values 0 to 7
        // plus 11).
        for (int idx = 0; idx < 9; idx++) {
            loadSprite(idx + 11, true, false, -1);
            Debug.log(new StringBuffer().append("Activating sprite ").append(idx + 11).append("...").toString());
        }
        showSoftkeys(false);
        destinationAreaTop = getFramePosition(24, 3, 3);
        destinationAreaBottom = getFramePosition(24, 3, 6);
        destinationProgress = new String[12];
        destinationName = null;
        destinationLockText = null;
        resetMenuSelection();
        setMenuSprite(24);
        // Coming from state 4, the first destination is selected. Otherwise the one last played is
        // kept.
        if (lastState == 4) {
            selectDestination(0);
        } else {
            selectDestination(currentDestination);
        }
        destinationHasItems = false;
        for (int dest = 0; dest < 12; dest++) {
            switch (destinationStatus[dest]) {
                case 0:
                    setDestinationIcon(dest, 19, 0);
                    break;
                case 1:
                    {
                        // Destinations 8 and above get the extra badge from frame 29, on top of
                        // the icon chosen through columnMap.
                        if (dest >= 8) {
                            setDestinationIconWithBadge(dest, columnMap[dest] + 11, 0, 29, 0);
                        } else {
                            setDestinationIcon(dest, columnMap[dest] + 11, 0);
                        }
                        // Each destination owns 10 consecutive levelStatus entries, and a level
                        // counts as completed when its entry is 2. Destination 3 uses entries 30
                        // to 39, and 4 completed levels show "4/10".
                        int completed = 0;
                        for (int level = 0; level < 10; level++) {
                            if (levelStatus[dest * 10 + level] == 2) {
                                completed++;
                            }
                        }
                        destinationProgress[dest] = new StringBuffer().append(completed).append("/").append(10).toString();
                        break;
                    }
                // Status 2 shows "10/10" without counting levels.
                case 2:
                    destinationProgress[dest] = "10/10";
                    if (dest >= 8) {
                        setDestinationIconWithBadge(dest, columnMap[dest] + 11, 0, 29, 0);
                        break;
                    }
                    setDestinationIcon(dest, columnMap[dest] + 11, 0);
                    break;
                default:
                    break;
            }
        }
        layoutButtons();
        addButton(65541, 24, 7, 15);
        addButton(133, 24, 8, 15);
        addArrowButton(65537, 24, 4, 15, 15);
        addArrowButton(65538, 24, 5, 15, 15);
        redrawScreen = -1;
        rebuildBuffer = -1;
    }

    static void drawFloatingTexts(Graphics gfx) {
        for (int idx = 0; idx < 64; idx++) {
            // Only slots whose timer is still positive and whose start delay has run out are
            // drawn. All 64 slots are scanned every call.
            if (floatTimers[idx] > 0 && floatDelays[idx] <= 0) {
                fonts[2].drawString(gfx, floatTexts[idx], floatX[idx], floatY[idx], 1);
            }
        }
    }

    static int getGlyphWidth(int index) {
        // A negative index means no glyph, and its width is 0.
        return index >= 0 ? glyphTable[index][0] : 0;
    }

    private void updateDestinationMenu() {
        if (!buttonPressed) {
            updateButtons();
        }
        switch (pendingKey) {
            case 3:
            case 10:
                activeButton = 65537;
                // The last two buttons are the arrow buttons, because initDestinationMenu adds
                // them after the two plain buttons. Keep that order, or these indices focus the
                // wrong button.
                focusedButton = buttonCount - 2;
                playFeedback(50);
                break;
            case 12:
                activeButton = 65538;
                focusedButton = buttonCount - 1;
                playFeedback(50);
                break;
            default:
                break;
        }
        pendingKey = 0;
        int touched = touchedButton;
        if (touched != 0) {
            touchedButton = touched;
        }
        int previousSelection = selectedDestination;
        updateDestinationSelection();
        // Name and lock text are rebuilt only on the first frame (destinationName is null after
        // init) or when the selection changed. rebuildBuffer = -1 then redraws the cached
        // background.
        if (destinationName == null || selectedDestination != previousSelection) {
            rebuildBuffer = -1;
            if (destinationStatus[selectedDestination] != 2 && destinationStatus[selectedDestination] != 1) {
                if (selectedDestination >= 8) {
                    // String 165 holds a '*' placeholder, which is replaced by the unlock
                    // requirement plus 2. The string must contain '*': with indexOf returning -1,
                    // substring(0, -1) throws.
                    int starPos = getString(165).indexOf(42);
                    destinationLockText = new StringBuffer().append(getString(165).substring(0, starPos)).append(getUnlockRequirement(selectedDestination) + 2)
                            .append(getString(165).substring(starPos + 1)).toString();
                } else {
                    destinationLockText = null;
                }
                destinationName = "???";
            } else {
                destinationLockText = null;
                if (selectedDestination >= 8) {
                    destinationName = new StringBuffer().append(getString(134)).append(" ").append(getString(columnMap[selectedDestination] + 248)).toString();
                } else {
                    destinationName = getString(columnMap[selectedDestination] + 248);
                }
            }
            // Only destinations with status 1 or 2 can be entered. Any other status puts the enter
            // button (133) into state 2.
            if (destinationStatus[selectedDestination] != 2 && destinationStatus[selectedDestination] != 1) {
                setButtonState(133, 2, true);
            } else {
                setButtonState(133, 2, false);
            }
        }
        updateSoftkeys();
        switch (activeButton) {
            case 63:
            case 65541:
                if (buttonPressed && buttonReleased) {
                    onLeaveDestinationMenu();
                    touchedButton = 0;
                    buttonPressed = false;
                    buttonReleased = false;
                }
                playSound(20);
                setState(4);
                break;
            case 133:
                if (buttonPressed && buttonReleased) {
                    if (destinationStatus[selectedDestination] == 2 || destinationStatus[selectedDestination] == 1) {
                        // The flag is set before startDestination so the started destination
                        // already sees value 3.
                        destinationFlags[selectedDestination] = 3;
                        startDestination(selectedDestination);
                        onLeaveDestinationMenu();
                        setState(10);
                        new StringBuffer().append("enterdestinationnnnnnn").append(pendingKey).toString();
                        playFeedback(50);
                        playSound(20);
                    }
                    touchedButton = 0;
                    buttonPressed = false;
                    buttonReleased = false;
                }
                break;
            case 65537:
                selectPreviousDestination();
                touchedButton = 0;
                focusedButton = -1;
                buttonPressed = false;
                playSound(21);
                break;
            case 65538:
                selectNextDestination();
                touchedButton = 0;
                focusedButton = -1;
                buttonPressed = false;
                playSound(21);
                break;
            default:
                break;
        }
        if (backPressed) {
            setState(4);
            onLeaveDestinationMenu();
            touchedButton = 0;
            buttonPressed = false;
            buttonReleased = false;
            playSound(31);
            backPressed = false;
            menuPressed = false;
        }
        // destinationHasItems is true only for an enterable destination whose item count is
        // positive.
        if (destinationStatus[selectedDestination] != 2 && destinationStatus[selectedDestination] != 1 || getDestinationItemCount(selectedDestination) <= 0) {
            destinationHasItems = false;
        } else {
            destinationHasItems = true;
        }
    }

    static void drawLevelIntro(Graphics gfx) {
        // The back buffer is rebuilt only when flagged, then reused unchanged on later frames.
        if (rebuildBuffer != 0) {
            prepareBuffer(bufferGraphics);
        }
        rebuildBuffer = 0;
        gfx.drawImage(backBuffer, 0, 0, 0);
        updateBackground();
        drawBackground(gfx);
        drawHud(gfx);
        if (displayStage == 2) {
            String levelText;
            String title;
            if (freePlayMode) {
                title = getString(10);
                levelText = null;
            } else {
                title = getString(columnMap[currentDestination] + 248);
                // Level numbers restart per destination, so currentLevel 23 displays as level 4.
                levelText = new StringBuffer().append("\\2").append(getString(180)).append(" ").append(currentLevel % 10 + 1).toString();
            }
            // The panel is vertically centered on a 62-pixel block, with 25 added to its height.
            drawPanel(gfx, ScreenSize.designHeight - 62 >> 1, 62 + 25, false, null);
            int titleY = (ScreenSize.designHeight - 62 >> 1) + 5 + 13 + 0;
            fonts[2].drawString(gfx, title, ScreenSize.designWidth / 2, titleY, 33);
            int levelY = titleY + 13;
            // Free play shows the title without a level line.
            if (!freePlayMode) {
                fonts[0].drawString(gfx, levelText, ScreenSize.designWidth / 2, levelY, 3);
            }
            int messageY = levelY + 13;
            fonts[0].prepareText(overlayMessage, null);
            lineBreaks = fonts[0].wrapText(overlayMessage, ScreenSize.designWidth * 7 / 8, ScreenSize.designHeight, false);
            fonts[0].drawWrappedText(gfx, overlayMessage, lineBreaks, ScreenSize.designWidth >> 1, messageY, 0, 40, 17, -1);
            drawContinuePrompt(gfx);
        }
    }

    static int getCollectableRating(int index) {
        Debug.log(new StringBuffer().append("Rating coll. ").append(index).append(": ").append(index * 6 / (collectibleCount + 1) + 1).toString());
        // Maps a collectable index to a rating frame. With collectibleCount 10, index 4 gives
        // 4*5/10+1 = 3, and indices below collectibleCount give 1 to 5. collectibleCount must not
        // be 0.
        return index * 5 / collectibleCount + 1;
    }

    /**
     * Nothing to release when leaving the destination menu. It is called on every exit path so
     * there is one place to add cleanup.
     */
    private void onLeaveDestinationMenu() {}

    static void drawLevelResult(Graphics gfx) {
        if (rebuildBuffer != 0) {
            prepareBuffer(bufferGraphics);
        }
        rebuildBuffer = 0;
        gfx.drawImage(backBuffer, 0, 0, 0);
        drawBackground(gfx);
        updateBackground();
        drawHud(gfx);
        if (displayStage == 2) {
            drawPanel(gfx, ScreenSize.designHeight - 36 >> 1, 36 + 25, false, null);
            int textY = (ScreenSize.designHeight - 36 >> 1) + 5 + 13;
            // Free play and normal play use different result strings, 146 and 147.
            if (freePlayMode) {
                fonts[2].drawString(gfx, getString(146), ScreenSize.designWidth / 2, textY, 3);
            } else {
                fonts[2].drawString(gfx, getString(147), ScreenSize.designWidth / 2, textY, 3);
            }
            int nextY = textY + 26;
            drawContinuePrompt(gfx);
        }
    }

    private void initStatsMenu() {
        showSoftkeys(false);
        resetButtons();
        statsSwipeTop = getFramePosition(5, 3, 3);
        statsSwipeBottom = getFramePosition(5, 3, 6);
        statsAreaY = getFramePosition(5, 3, 5);
        redrawScreen = -1;
        rebuildBuffer = -1;
        layoutButtons();
        addButton(65541, 5, 5, 15);
        addArrowButton(65537, 5, 6, 15, 15);
        addArrowButton(65538, 5, 7, 15, 15);
        statsPage = 0;
        initStatsValues();
        focusedButton = -1;
        buttonPressed = false;
        buttonReleased = false;
        // Music restarts only when the stats screen was entered from state 11.
        if (lastState == 11) {
            playMusic(0, 3);
        }
    }

    static void drawScoreCounter(int value) {
        String valueText = Debug.formatNumber(value, numberFormat);
        // "value/target" is shown only when none of free play, survival, chain, combo-track or
        // endless mode is on. Otherwise only the value is shown.
        drawHudText(!freePlayMode && !survivalMode && !chainEnabled && !comboTrackEnabled && !endlessMode ? new StringBuffer().append(valueText).append("/").append(Debug.formatNumber(targetScore, numberFormat)).toString()
                : valueText, 8, 7, false, 0, 0, false);
    }

    static void drawLevelSummary(Graphics gfx) {
        if (showOverlay) {
            drawOverlay(gfx);
        }
        if (summaryVisible) {
            // Static summary content is drawn once into the back buffer while rebuildBuffer is
            // set. The block under redrawScreen only blits it and adds the animated and
            // input-dependent parts.
            if (rebuildBuffer != 0) {
                rebuildBuffer = 0;
                for (int slot = 0; slot < 6; slot++) {
                    sortOrder[slot] = slot;
                }
                // sort item slots by count, highest first
                int sorted;
                do {
                    sorted = 1;
                    for (int slot = 0; slot < 5; slot++) {
                        if (itemCounts[sortOrder[slot]] < itemCounts[sortOrder[slot + 1]]) {
                            sorted = 0;
                            int swap = sortOrder[slot];
                            sortOrder[slot] = sortOrder[slot + 1];
                            sortOrder[slot + 1] = swap;
                        }
                    }
                } while (sorted == 0);
                medalSlotCount = 6;
                // Zero counts sort to the end, so trimming from the back leaves only slots with
                // items. The example above leaves medalSlotCount at 3, and all zeros leave 0.
                while (medalSlotCount > 0 && itemCounts[sortOrder[medalSlotCount - 1]] == 0) {
                    medalSlotCount--;
                }
                clearBackBuffer(bufferGraphics);
                int medalOffset;
                int medalHeight;
                if (!freePlayMode) {
                    sprites[24].getFrameRect(frameRect, medalRank, 0, 0, 0, false);
                    medalHeight = frameRect[3] - frameRect[1];
                    // Without free play, the medal and its caption push the stat lines down by the
                    // medal height plus 26.
                    medalOffset = 0 + (medalHeight + 26);
                } else {
                    medalOffset = 0;
                    medalHeight = 0;
                }
                int boxHeight = 127 + medalOffset;
                int quarterHeader = 67 >> 2;
                int boxY = summaryPanelY = ScreenSize.designHeight - 67 - boxHeight + 16;
                summaryPanelHeight = boxHeight + 25;
                drawPanelLayer(bufferGraphics, 30, 37, true, getString(148), 1);
                drawPanelLayer(bufferGraphics, boxY, boxHeight + 25, false, null, 1);
                summaryTextY = contentTop + 5 + medalOffset;
                summaryLine = 0;
                if (!freePlayMode) {
                    sprites[24].paintFrame(bufferGraphics, medalRank, ScreenSize.designWidth >> 1, contentTop + 2 + (medalHeight >> 1), 0, 0, 0);
                    // Language 10 draws with font 2 in palette 2 instead of font 0.
                    if (languageId == 10) {
                        fonts[2].setPalette(2);
                        fonts[2].drawString(bufferGraphics, getString(medalRank - 1 + 215), ScreenSize.designWidth >> 1, contentTop + 5 + medalHeight + 0 + 0, 17);
                    } else {
                        fonts[0].drawString(bufferGraphics, getString(medalRank - 1 + 215), ScreenSize.designWidth >> 1, contentTop + 5 + medalHeight + 0, 17);
                    }
                }
                // The time line appears in timed mode and for every end type except 4. The
                // unconditional increment further down always reserves the best-time row, even
                // when it stays blank.
                if (timedMode) {
                    drawStatLineAt(bufferGraphics, 0, summaryTextY + summaryLine * 13, 105, formatTime(elapsedTime));
                    summaryLine++;
                } else if (levelEndType != 4) {
                    drawStatLineAt(bufferGraphics, 0, summaryTextY + summaryLine * 13, 105, formatTime(elapsedTime));
                    summaryLine++;
                }
                if (timedMode) {
                    if (languageId == 10) {
                        fonts[2].drawString(bufferGraphics, getString(106), 10, summaryTextY + summaryLine * 13, 20);
                        fonts[2].drawString(bufferGraphics, formatTime(bestTime), ScreenSize.designWidth - 10, summaryTextY + summaryLine * 13, 24);
                    } else {
                        fonts[0].drawString(bufferGraphics, getString(106), 10, summaryTextY + summaryLine * 13, 20);
                        fonts[0].drawString(bufferGraphics, formatTime(bestTime), ScreenSize.designWidth - 10, summaryTextY + summaryLine * 13, 24);
                    }
                }
                summaryLine++;
                drawStatLine(bufferGraphics, summaryTextY + summaryLine * 13, 104, Debug.formatNumber(scoreValue, numberFormat));
                summaryLine++;
                drawStatLine(bufferGraphics, summaryTextY + summaryLine * 13, 107, Debug.formatNumber(bonusValue, numberFormat));
                summaryLine++;
                drawStatLine(bufferGraphics, summaryTextY + summaryLine * 13, 88, Debug.formatNumber(comboValue, numberFormat));
                summaryLine++;
                drawStatLine(bufferGraphics, summaryTextY + summaryLine * 13, 89, Debug.formatNumber(chainValue, numberFormat));
                summaryLine++;
                for (int slot = 0; slot < medalSlotCount; slot++) {
                    // Spreads icons evenly: slot s sits at (s+1)/(n+1) of the width. With a width
                    // of 320 and 3 slots, that gives x = 80, 160, 240.
                    int iconX = (slot + 1) * ScreenSize.designWidth / (medalSlotCount + 1);
                    int count = itemCounts[sortOrder[slot]];
                    fonts[0].drawString(bufferGraphics, Integer.toString(count), iconX, summaryTextY + 5 + 104 + 2, 17);
                }
            }
            if (redrawScreen != 0) {
                redrawScreen = 0;
                gfx.drawImage(backBuffer, 0, 0, 0);
                fonts[0].resetTextState();
                drawPanelLayer(gfx, summaryPanelY, summaryPanelHeight, false, null, 2);
                if (isInputReady()) {
                    drawContinuePrompt(gfx);
                }
                for (int slot = 0; slot < medalSlotCount; slot++) {
                    int iconX = (slot + 1) * ScreenSize.designWidth / (medalSlotCount + 1);
                    // Each 20-tick cycle plays frames 0 to 4, then holds frame 4 for the remaining
                    // 15 ticks.
                    int frame = animFrameCounter % 20;
                    animSprites[(sortOrder[slot] & 0xff) + 27].paintAnimFrame(gfx, 1, frame < 5 ? frame : 4, iconX, summaryTextY + 5 + 91 - 0, 0, 0, 0);
                }
                drawSoftkeys(gfx);
            }
        }
    }

    private void updateStatsMenu() {
        if (!buttonPressed) {
            updateButtons();
        }
        updateSoftkeys();
        switch (pendingKey) {
            case 3:
            case 10:
                activeButton = 65537;
                focusedButton = buttonCount - 2;
                playFeedback(50);
                break;
            case 12:
                activeButton = 65538;
                focusedButton = buttonCount - 1;
                playFeedback(50);
                break;
            default:
                break;
        }
        switch (activeButton) {
            case 63:
            case 65541:
                if (buttonPressed && buttonReleased) {
                    // Leaving a stats screen entered from state 11 also sets returnToMenu.
                    if (lastState == 11) {
                        setState(4);
                        returnToMenu = true;
                        touchedButton = 0;
                    } else {
                        setState(4);
                        touchedButton = 0;
                    }
                    playSound(31);
                }
                break;
            case 65537:
                previousStatsPage();
                playSound(21);
                break;
            case 65538:
                nextStatsPage();
                playSound(21);
                break;
            default:
                break;
        }
        // A swipe in the area between statsSwipeTop and statsSwipeBottom turns pages like the
        // arrows: 1 moves forward, -1 back.
        int swipe = getSwipeDirection(0, statsSwipeTop, ScreenSize.designWidth, statsSwipeBottom);
        if (swipe == 1) {
            nextStatsPage();
        } else if (swipe == -1) {
            previousStatsPage();
        }
        // The key is consumed only after both the button switch and the swipe check have run.
        pendingKey = 0;
    }

    static void showPopup(int id) {
        popupId = id;
        // A frame of -1 marks the popup as just opened.
        popupFrame = -1;
    }

    static void drawCollectableAward(Graphics gfx) {
        if (summaryVisible) {
            if (rebuildBuffer != 0) {
                rebuildBuffer = 0;
                clearBackBuffer(bufferGraphics);
                // Centers the 127-high box in the space below the 67-pixel header.
                int boxY = 67 + (ScreenSize.designHeight - 67 - 127 >> 1);
                summaryPanelY = boxY;
                summaryPanelHeight = 127;
                drawPanelLayer(bufferGraphics, 30, 37, true, getString(148), 1);
                if (displayStage == 2 && boxY == 125 && 127 == 118) {
                    drawPanelLayer(bufferGraphics, boxY - 15, 127 + 20, false, null, 1);
                } else {
                    drawPanelLayer(bufferGraphics, boxY, 127, false, null, 1);
                }
                summaryTextY = contentTop + 5;
                lineBreaks = fonts[0].wrapText(getString(173), ScreenSize.designWidth - 50, contentHeight / 3, false);
                fonts[0].drawWrappedText(bufferGraphics, getString(173), lineBreaks, ScreenSize.designWidth >> 1, contentTop + (contentHeight >> 4), 0, 3, 17, -1);
                sprites[22].getFrameRect(frameRect, collectableId + 1, 0, 0, 0, false);
                int collectableHeight = frameRect[3] - frameRect[1];
                Debug.log(new StringBuffer().append("collectableHeight:").append(collectableHeight).toString());
                // The collectable's bottom edge rests on the three-quarter line of the content
                // area. The rating frame is painted on that same line.
                sprites[22].paintFrame(bufferGraphics, collectableId + 1, ScreenSize.designWidth >> 1, contentTop + (contentHeight * 3 >> 2) - collectableHeight, 0, 0, 0);
                sprites[31].paintFrame(bufferGraphics, getCollectableRating(collectableId), ScreenSize.designWidth >> 1, contentTop + (contentHeight * 3 >> 2), 0, 0, 0);
            }
            if (redrawScreen != 0) {
                redrawScreen = 0;
                gfx.drawImage(backBuffer, 0, 0, 0);
                drawPanelLayer(gfx, summaryPanelY, summaryPanelHeight, false, null, 2);
                fonts[0].resetTextState();
                if (isInputReady()) {
                    drawContinuePrompt(gfx);
                }
                drawSoftkeys(gfx);
            }
        }
    }

    static void nextStatsPage() {
        // Pages 0 to 12 wrap around, so there are 13 pages.
        if (statsPage >= 12) {
            statsPage = 0;
        } else {
            statsPage++;
        }
        rebuildBuffer = -1;
        // Clears touch, drag and button state so a press still held does not carry onto the new
        // page.
        touchedButton = 0;
        statsDragging = false;
        focusedButton = -1;
        buttonPressed = false;
        buttonReleased = false;
    }

    private static void setMenuGroup(int group) {
        menuGroup = group;
    }

    static void drawExpAward(Graphics gfx) {
        if (summaryVisible) {
            if (rebuildBuffer != 0) {
                rebuildBuffer = 0;
                clearBackBuffer(bufferGraphics);
                int boxY = summaryPanelY = 67 + (ScreenSize.designHeight - 67 - 127 >> 1);
                summaryPanelHeight = 127;
                drawPanelLayer(bufferGraphics, 30, 37, true, getString(148), 1);
                drawPanelLayer(bufferGraphics, boxY, 127, false, null, 1);
                summaryTextY = contentTop + 5;
                Debug.log(new StringBuffer().append("_expLevelStart:").append(expLevelStart)
                        .append("    GetExpLevelUnlockType(_expLevelStart):").append(getExpLevelUnlockType(expLevelStart)).toString());
                Debug.log("----------");
            }
            if (redrawScreen != 0) {
                redrawScreen = 0;
                gfx.drawImage(backBuffer, 0, 0, 0);
                drawPanelLayer(gfx, summaryPanelY, summaryPanelHeight, false, null, 2);
                // the award text blinks until the timer reaches 1000
                if (awardTimer >= 1000 || awardTimer % 511 <= 324) {
                    // Unlock type 0, 1 and 2 pick strings 142, 143 and 144. Any other value draws
                    // no text.
                    switch (getExpLevelUnlockType(expLevelStart)) {
                        case 0:
                            Debug.log("EXPAWARD_NEWVIPLEVEL:0");
                            lineBreaks = fonts[0].wrapText(getString(142), ScreenSize.designWidth * 7 / 8, 500, false);
                            fonts[0].drawWrappedText(gfx, getString(142), lineBreaks, ScreenSize.designWidth >> 1, contentTop + (contentHeight >> 1), 0, 10, 3, -1);
                            break;
                        case 1:
                            Debug.log("EXPAWARD_NEWWORLD:1");
                            lineBreaks = fonts[0].wrapText(getString(143), ScreenSize.designWidth * 7 / 8, 500, false);
                            fonts[0].drawWrappedText(gfx, getString(143), lineBreaks, ScreenSize.designWidth >> 1, contentTop + (contentHeight >> 1), 0, 10, 3, -1);
                            break;
                        case 2:
                            Debug.log("EXPAWARD_NONE:2");
                            lineBreaks = fonts[0].wrapText(getString(144), ScreenSize.designWidth * 7 / 8, 500, false);
                            fonts[0].drawWrappedText(gfx, getString(144), lineBreaks, ScreenSize.designWidth >> 1, contentTop + (contentHeight >> 1), 0, 10, 3, -1);
                            break;
                        default:
                            break;
                    }
                }
                fonts[0].resetTextState();
                if (awardTimer >= 1000) {
                    drawContinuePrompt(gfx);
                }
                drawSoftkeys(gfx);
            }
        }
    }
}

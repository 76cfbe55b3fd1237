package com.solsatra.android.ANMP.GloftDIT2_scr320;
import java.util.Random;

public class GameLogic extends Debug {
    static String saveFileName;
    static int countdownTicks;
    static int panelTop;
    static int cameraY;
    static int cameraX;
    static int cameraX2;
    static int elapsedTicks;
    static boolean paused4;
    static int iconIndex;
    static short[] textWidths;
    static int animFrame;
    static int scrollLimit;
    static int baseX;
    static int colCount;
    static int bestTime;
    static int hintTimer;
    static int textStartX;
    static int scrollDelta;
    static int stateTimer;
    static int pageIndex;
    static int dialogIndex;
    static String dialogText;
    static int cursorWidth;
    static int cursorIndex2;
    static int bodyHeight;
    static int dataIndex;
    static int bonusTimer;
    static int bottomBarHeight;
    static int barSlide;
    static int frameCounter2;
    static int slideOffset;
    static boolean textFinished;
    static boolean initializing;
    static BitmapFont currentScreen;
    static int scrollStep;
    static int scrollOffset;
    static int scrollCount;
    static boolean scrollLocked;
    static String[] progressLabels;
    static int bonusValue;
    static int itemCount;
    public static int gameMode;
    static int worldIndex;
    static int levelIndex;
    public static int gameHeight;
    public static boolean hapticOn;
    public static boolean logDebug;
    static int boardOriginX;
    static int boardOriginY;
    public static int debugMode;
    static int accumulatedMoves;
    public static int frameCount;
    public static int screenMode;
    static int bannerY3;
    public static long startTime2;
    public static long lastTime;
    public static int frameLimit;
    static int touchState;
    public static boolean soundActive;
    static BackBuffer background;
    static int bgmVolume;
    static boolean bgmLoop;
    static Graphics graphics3;
    static BitmapFont[] sprites2;
    static int pendingAction;
    static int fontScale;
    static BitmapFont[] fonts;
    static Graphics graphics2;
    static Sprite canvasView;
    static boolean initDone = false;
    static boolean loadDone = false;
    static int pendingKey2 = 0;
    static final int[] dirIndex = {0, 2, 1, 1, 3, 3, 4, 4};
    static final int[] frameOrder = {0, 1, 2, 1, 3, 4, 5, 6};
    static final byte[] SWAP_ORDER = {2, 3, 4, 0, 6, 1, 0, 5};
    static final boolean[] blockedFlags = {true, true, true, false, true, false, true, true};
    static final int[] iconRowsB = {118, 57, 35, 123, 52, 42, 71, 33};
    static final int bottomLine = ScreenSize.designWidth - 1;
    static final int rowOffsetF = ScreenSize.designWidth - 15;
    static final int hudY2 = ScreenSize.designWidth - 10;
    static final int boardTop2 = CENTER_LINE - 6;
    static final int bottomEdge = ScreenSize.designWidth - 2;
    static final int bottomPanelY = ScreenSize.designHeight - bottomMargin + 1;
    static final int boardTop = ScreenSize.designHeight - 25;
    static final int boardMargin = layoutMargin;
    static final int panelRowHeight = ScreenSize.designHeight / 6;
    static final int[] columnMap = {0, 3, 5, 2, 4, 7, 1, 6, 0, 3, 5, 2};
    static final int[] rowWidths = {62, 70, 62, 50, 62, 70, 62, 62};
    static boolean spritesLoaded = false;
    static int bgRowCount = 0;
    static Sprite sharedSprite = new Sprite();
    static final int pageCount;
    static boolean wrapFlagA;
    static String messageText;
    static int messageTimer;
    static final int collectibleCount;
    static byte[] medalStatus;
    public static boolean gameWon;
    static boolean dirty2;
    static boolean actionReady;
    static int menuCursor;
    static byte[] trophyStates;
    static int[] rowOffsets;
    static int[] cellOffsetX;
    static int[] cellTypes;
    static int[] cellDirty;
    static int[] matchAccum;
    static byte[] cellBlocked;
    static byte[] cellAnimStep;
    static int[] chainCells;
    static boolean hasNoteA;
    static boolean chainEnabled;
    static int[] backgroundTiles;
    static int colorCount;
    static int[] comboSizes;
    static int[] comboStartCells;
    static byte[] comboOrientation;
    static int[] powerupTable;
    static Random random2;
    static boolean introSpritesLoaded;
    static boolean boardSpritesLoaded;
    static boolean hudSpritesLoaded;
    public static boolean soundOn2;
    public static boolean soundOn;
    public static int[] currentSound;
    public static int lastSoundFrame;
    static final int[] soundPriority;
    static final boolean[] soundMixable;
    static final boolean[] soundAllowsRepeat;
    static long lastTapTime;
    static boolean firstTimeAction3;
    static int menuCount;
    static int focusedButton;

    static void spawnCell(int cell, int kind) {
        // Rows are 8 cells wide, so cell + 8 is the cell below. The new cell sinks while the cell
        // below has a nonzero matchAccum. It stops on the last row (56..63), so cell + 8 never
        // leaves the 64-cell board.
        while (cell < 56 && matchAccum[cell + 8] != 0) {
            cell += 8;
        }
        if (cellBlocked[cell] == 0) {
            // A cell held in one of the first five chainCells slots keeps its content.
            if (chainEnabled) {
                for (int i = 0; i < 5; i++) {
                    if (chainCells[i] == cell) {
                        return;
                    }
                }
            }
            cellTypes[cell] = pickPowerUp(kind);
            // A respawned cell starts with a cleared dirty value and animation step 0.
            cellDirty[cell] = 0;
            cellAnimStep[cell] = 0;
            testFirstOccurrence(cellTypes[cell]);
        }
    }

    public static void playSound(int channel, int soundId, int loops) {
        boolean on = soundOn || soundOn2;
        // soundActive follows the switches even when nothing ends up playing.
        soundActive = on;
        if (on) {
            try {
                // A smaller soundPriority value ranks higher. A new sound is dropped while its
                // channel plays one with a smaller value.
                if (Sprite.isChannelPlaying(channel) && soundPriority[currentSound[channel]] < soundPriority[soundId]) {
                    Debug.logText("Nilo: Sound with higher priority is playing - Cancelled!!");
                } else if (!soundAllowsRepeat[soundId] && debugMode - 3 <= lastSoundFrame
                        && (soundId == currentSound[channel] || !soundMixable[soundId])) {
                    Debug.logText(new StringBuffer().append("Sound ").append(soundId).append(" MULTIPLE - Cancelled!!").toString());
                } else {
                    Debug.logText(new StringBuffer().append("PlaySound - s_globalFrameCounter:").append(debugMode).toString());
                    currentSound[channel] = soundId;
                    // This frame is what the repeat check above compares against.
                    lastSoundFrame = debugMode;
                    // The channel is stopped first so the new sound starts from the beginning.
                    Sprite.stopChannel(channel);
                    new StringBuffer().append("##############################   ").append(channel).append("  ").append(soundId)
                            .toString();
                    Sprite.play(channel, soundId, loops, 100, 7);
                    Debug.logText(new StringBuffer().append("Nilo: Played sound").append(soundId).toString());
                }
            } catch (Exception ex) {
                Debug.logText(new StringBuffer().append("Nilo: Exception playing sound ").append(soundId).append("! - ").append(ex.getMessage()).append("    ").append(ex.toString()).toString());
            }
        }
    }

    private static void drawHud(Graphics g) {
        // A nonzero fontScale marks the cached back buffer (graphics3) as stale, so it is redrawn
        // and cleared. When gameHeight is 6 it stays set, and the buffer is redrawn every frame.
        if (fontScale != 0) {
            if (gameHeight != 6) {
                fontScale = 0;
            }
            drawLayerZero(graphics3);
            setButtonState(6, true);
            drawCursorFrame(graphics3, dialogIndex, 1);
            // The page label is one-based: pageIndex 0 with pageCount 5 reads "1/5".
            setTileData(new StringBuffer().append(pageIndex + 1).append("/").append(pageCount).toString(), 6, 2, true, 0, 0);
        }
        g.drawImage(background, 0, 0, 0);
        drawCursorFrame(g, dialogIndex, 2);
        drawMenus();
        drawTileStrings(getText(32), 20, 72);
    }

    static void releaseSprites() {
        itemCount = 8;
        int step = 0;
        // Step 0 frees slots 8..21. Step 1 frees 22..33 while itemCount runs on to 45. Steps 2 and
        // 3 do nothing. Every slot freed here must be non-null.
        while (step < 4) {
            switch (step) {
                case 0:
                    setActive(false);
                    while (itemCount < 22) {
                        sprites2[itemCount].release();
                        sprites2[itemCount] = null;
                        itemCount++;
                    }
                    break;
                case 1:
                    while (itemCount < 45) {
                        if (itemCount < 34) {
                            sprites2[itemCount].release();
                            sprites2[itemCount] = null;
                        }
                        itemCount++;
                    }
                    break;
                default:
                    break;
            }
            step++;
            // The load flags are cleared only after all steps, so the next load reloads every
            // sprite group.
            if (step == 4) {
                spritesLoaded = false;
                boardSpritesLoaded = false;
                hudSpritesLoaded = false;
                introSpritesLoaded = false;
            }
        }
    }

    static void placeCell(int index, int layer, int frame) {
        addRouletteItemFull(index, layer, frame, -1, -1, -1, -1);
    }

    static void drawBoardResults(Graphics g) {
        if (isFlagSet3(bgmVolume)) {
            setLayoutFrame(27, 6, 6, bgmVolume + 1);
        }
        drawLayerZero(g);
        setButtonState(27, true);
        drawLabelWithFlags(g, cursorWidth, cursorIndex2, false, null, 1);
        // The button reset runs only while wrapFlagA is false.
        if (!wrapFlagA) {
            setButtonState(27, false);
            wrapFlagA = true;
        }
        setTileData(getText(bgmVolume + 223), 27, 12, true, 0, 0);
        setTileData(getText(bgmVolume + 256), 27, 13, true, 0, 0);
        setTileData(dialogText, 27, 11, true, 0, 0);
    }

    // The low bits of the result hold the match length, bit 0x100 is a flag.
    static boolean hasFlaggedMatch(int col, int row) {
        int result = fillRectSquare(col, row, 0);
        // A result of 0x103 is a flagged run of 3 and gives true. A result of 0x003 gives false.
        return (result & ~0x100) >= 3 && (result & 0x100) != 0;
    }

    private void initBoardScreen() {
        setActive(false);
        resetCamera();
        resetLayerData(28);
        initStats(28);
        // Unless bgmVolume is -1, the first handleKeyInput pass sees a change and requests a
        // redraw.
        countdownTicks = -1;
        int count = 0;
        for (int i = 0; i < collectibleCount; i++) {
            if (medalStatus[i] == 1) {
                count++;
            }
        }
        // The label ends with collected/total: 3 medals of 12 gives the text followed by "3/12".
        saveFileName = new StringBuffer().append(getText(170)).append(count).append("/").append(collectibleCount).toString();
        cursorWidth = getLayoutValue(28, 2, 3);
        cursorIndex2 = getLayoutValue(28, 2, 6);
        // trophyStates and columnMap must both hold 12 entries. State 0 shows frame 0. States 1
        // and 2 show frame columnMap[i] + 1, with slots 8 and up added through addRouletteItem.
        // State 2 also sets the label to "10/10".
        for (int i = 0; i < 12; i++) {
            switch (trophyStates[i]) {
                case 0:
                    placeCell(i, 23, 0);
                    break;
                case 1:
                    if (i >= 8) {
                        addRouletteItem(i, 23, columnMap[i] + 1, 29, 2);
                        break;
                    } else {
                        placeCell(i, 23, columnMap[i] + 1);
                        break;
                    }
                case 2:
                    progressLabels[i] = "10/10";
                    if (i >= 8) {
                        addRouletteItem(i, 23, columnMap[i] + 1, 29, 2);
                        break;
                    } else {
                        placeCell(i, 23, columnMap[i] + 1);
                        break;
                    }
                default:
                    break;
            }
        }
        removeAllButtons();
        addButton(65541, 28, 12, 15);
        addButton(65537, 28, 4, 15);
        addButton(65538, 28, 5, 15);
    }

    private static void reportOrphan(int cell, int offset) {
        boolean orphan = true;
        // A cell is an orphan when no recorded combo covers it. Combos with orientation 2 step
        // along a row by 1; all others step down a column by 8.
        for (int combo = 0; combo < accumulatedMoves; combo++) {
            int current = comboStartCells[combo];
            int step = 0;
            do {
                if (current == cell) {
                    orphan = false;
                }
                step++;
                current += comboOrientation[combo] == 2 ? 1 : 8;
            } while (step < comboSizes[combo]);
        }
        // Rocks (low byte 28) never score here.
        if (orphan && (cellTypes[cell] & 255) != 28) {
            String s = new StringBuffer().append("").append(bannerY3).toString();
            logLine(s, 1000, offset, cell, 0, -1, true);
            addScore(bannerY3);
        }
    }

    private static void drawBoardScreen(Graphics g) {
        // A pending redraw rebuilds the cached back buffer once through drawBoardResults before it
        // is drawn.
        if (fontScale != 0) {
            fontScale = 0;
            drawBoardResults(graphics3);
        }
        g.drawImage(background, 0, 0, 0);
        drawLabelWithFlags(g, cursorWidth, cursorIndex2, false, null, 2);
        drawObjectAt(27, 5, false, 0, 0);
        if (isFlagSet3(bgmVolume)) {
            drawObjectAt(27, 6, false, 0, 0);
        }
        drawScrollItems();
        drawMenus();
        drawTileStrings(getText(13), 20, 75);
        if (isFlagSet3(bgmVolume)) {
            refreshView();
        }
    }

    // Chooses a strategy for the new cell at random, weighted by the level table.
    private static int pickCellType(int col, int row) {
        // The roll 0..99 is split into consecutive bands sized by table entries 11, 6, 7, 8, 9 and
        // 10, and each later remainder subtracts the earlier bands. With entry 11 = 10 and entry 6
        // = 20, a roll of 15 leaves rest 5 and lands in the second band.
        int roll = absValue(random2.nextInt()) % 100;
        int type = -1;
        if (roll < getTableEntry(11)) {
            type = tryPlaceRock(col, row);
            if (type == 28) {
                testFirstOccurrence(type);
            }
            if (type >= 0) {
                return type;
            }
        }
        // When the roll fell in an earlier band but that strategy gave no type, this remainder is
        // negative. With non-negative table entries every later band test then passes, so the
        // remaining strategies are tried in order until one returns a type.
        int rest = roll - getTableEntry(11);
        if (rest < getTableEntry(6)) {
            int roll2 = absValue(random2.nextInt()) % 100;
            if (roll2 < getTableEntry(15)) {
                type = pickColorForTarget(col, row, 5);
                if (type < 0) {
                    type = findMatchColor(col, row, 5);
                }
                if (type < 0) {
                    type = findHintSwap(col, row, 5);
                }
                if (type < 0) {
                    type = findColorMatch(col, row);
                }
            }
            int rest2 = roll2 - getTableEntry(15);
            if (type < 0 && rest2 < getTableEntry(16)) {
                type = pickColorForTarget(col, row, 4);
            }
            int rest3 = rest2 - getTableEntry(16);
            if (type < 0 && rest3 < getTableEntry(17)) {
                type = pickColorForTarget(col, row, 3);
            }
            if (type >= 0) {
                return type;
            }
        }
        int rest4 = rest - getTableEntry(6);
        if (rest4 < getTableEntry(7)) {
            int roll2 = absValue(random2.nextInt()) % 100;
            if (roll2 < getTableEntry(19)) {
                type = findMatchColor(col, row, 5);
                if (type < 0) {
                    type = findHintSwap(col, row, 5);
                }
                if (type < 0) {
                    type = findColorMatch(col, row);
                }
            }
            int rest2 = roll2 - getTableEntry(19);
            if (type < 0 && rest2 < getTableEntry(20)) {
                type = findMatchColor(col, row, 4);
            }
            int rest3 = rest2 - getTableEntry(20);
            if (type < 0 && rest3 < getTableEntry(21)) {
                type = findMatchColor(col, row, 3);
            }
            if (type >= 0) {
                return type;
            }
        }
        int rest5 = rest4 - getTableEntry(7);
        if (rest5 < getTableEntry(8)) {
            int roll2 = absValue(random2.nextInt()) % 100;
            if (roll2 < getTableEntry(23)) {
                type = findHintSwap(col, row, 5);
                if (type < 0) {
                    type = findColorMatch(col, row);
                }
            }
            int rest2 = roll2 - getTableEntry(23);
            if (type < 0 && rest2 < getTableEntry(24)) {
                type = findHintSwap(col, row, 4);
            }
            int rest3 = rest2 - getTableEntry(24);
            if (type < 0 && rest3 < getTableEntry(24)) {
                type = findHintSwap(col, row, 3);
            }
            if (type >= 0) {
                return type;
            }
        }
        int rest6 = rest5 - getTableEntry(8);
        if (rest6 < getTableEntry(9)) {
            type = findColorMatch(col, row);
            if (type >= 0) {
                return type;
            }
        }
        int rest7 = rest6 - getTableEntry(9);
        if (rest7 < getTableEntry(10)) {
            type = findAltColorMatch(col, row);
            if (type >= 0) {
                return type;
            }
        }
        // If every band fails, the type is drawn uniformly from the first colorCount entries of
        // powerupTable.
        return powerupTable[absValue(random2.nextInt()) % colorCount];
    }

    private void handleKeyInput() {
        // checkMenuTouch may change touchState. A nonzero value captured before the call is put
        // back so the pending touch survives.
        int saved = touchState;
        if (!dirty2) {
            checkMenuTouch();
        }
        if (saved != 0) {
            touchState = saved;
        }
        updateScroll();
        updateParticles();
        int key = pendingKey2;
        new StringBuffer().append("keyCode==").append(key).toString();
        // Key codes 3/10 and 12 act as presses of the left (65537) and right (65538) buttons. They
        // also move menuCursor to the second-to-last or last menu slot.
        switch (key) {
            case 3:
            case 10:
                focusedButton = 65537;
                menuCursor = menuCount - 2;
                vibrate(50);
                break;
            case 5:
            case 11:
            case 18:
                bgmLoop = true;
                break;
            case 12:
                focusedButton = 65538;
                menuCursor = menuCount - 1;
                vibrate(50);
                break;
            default:
                break;
        }
        switch (focusedButton) {
            case 63:
            case 65541:
                if (dirty2 && actionReady) {
                    touchState = 0;
                }
                sendCommand(31);
                changeState2(4);
                break;
            case 65537:
                computeScrollLeft();
                sendCommand(21);
                touchState = 0;
                menuCursor = -1;
                dirty2 = false;
                break;
            case 65538:
                computeScrollRight();
                sendCommand(21);
                touchState = 0;
                menuCursor = -1;
                dirty2 = false;
                break;
            default:
                break;
        }
        // A change of bgmVolume since the last pass sets fontScale to -1 so the cached screen is
        // redrawn.
        if (countdownTicks != bgmVolume) {
            fontScale = -1;
        }
        countdownTicks = bgmVolume;
        // Each key is handled in one pass only.
        pendingKey2 = 0;
    }

    static void drawMessage(Graphics g) {
        drawMenus();
        drawLabelWithFlags(g, (ScreenSize.designHeight - bodyHeight >> 1) + 2, bodyHeight, true, getText(33), 8);
        // The message wraps at seven eighths of the design width, for example 280 pixels on a
        // 320-wide design.
        textWidths = fonts[0].wrapText(messageText, ScreenSize.designWidth * 7 / 8, ScreenSize.designHeight, false);
        fonts[0].drawWrappedText(g, messageText, textWidths, ScreenSize.designWidth >> 1, ScreenSize.designHeight >> 1, messageTimer, 7, 3, -1);
        drawHeader(g);
    }

    // Picks a color that makes no match on the cell itself but lets a nearby cell
    // of that color form one; -1 if no color does.
    private static int findColorMatch(int col, int row) {
        int index = row * 8 + col;
        int triedMask = 0;
        int rounds = 0;
        int color;
        int matches;
        do {
            int attempts = 0;
            while (true) {
                int colors = colorCount;
                color = absValue(random2.nextInt()) % colors;
                // A color already in triedMask is rerolled until all colorCount colors are tried,
                // and after that any roll is taken. colorCount must be positive and small enough
                // for 1 << colorCount to fit in an int.
                if ((1 << color & triedMask) != 0 && triedMask != (1 << colorCount) - 1) {
                    continue;
                }
                triedMask |= 1 << color;
                int previous = cellTypes[index];
                // The candidate color is written into the cell only for this test and is restored
                // right after.
                cellTypes[index] = color;
                int ownMatches = fillRectSquare(col, row, -999);
                cellTypes[index] = previous;
                attempts++;
                if (ownMatches < 2 || triedMask == (1 << colorCount) - 1) {
                    break;
                }
            }
            matches = 0;
            // This scans a 5x5 area around the cell, leaving out both diagonals and the centre
            // (|dx| != |dy|), and compares the low bytes of the types.
            for (int dx = -2; dx <= 2; dx++) {
                if (col + dx >= 0 && col + dx < 8) {
                    for (int dy = -2; dy <= 2; dy++) {
                        if (row + dy >= 0 && row + dy < 8 && absValue(dx) != absValue(dy)
                                && (cellTypes[col + dx + (row + dy) * 8] & 0xff) == (color & 0xff)) {
                            matches = fillRectSquare(col + dx, row + dy, -999);
                            if (matches >= 2) {
                                break;
                            }
                        }
                    }
                    if (matches >= 2) {
                        break;
                    }
                }
            }
            rounds++;
        } while (matches < 2 && triedMask != (1 << colorCount) - 1);
        return matches >= 2 ? color : -1;
    }

    private void initLevelIntro() {
        initializing = true;
        resetIntroState();
        resetLayerData(26);
        paused4 = false;
        bgRowCount = 0;
        setLevelActive(true, worldIndex);
        setLocationBackground(worldIndex, true);
        setLayoutFrame(26, 5, 8, columnMap[worldIndex]);
        setActive(true);
        removeAllButtons();
        lastTapTime = System.currentTimeMillis();
        firstTimeAction3 = true;
        Debug.logText(new StringBuffer().append("StateLevelIntroInit ......................................... ").append(lastTapTime).toString());
        addButton(66, 26, 4, 15);
        addButton(65544, 26, 5, 15);
        setButtonFlag(66, 8, true);
        setButtonFlag(65544, 8, true);
        if (gameMode == 17) {
            pendingAction = -1;
            fontScale = -1;
            setMenuVisible(true);
            fonts[0].prepareText(getText(iconIndex), null);
            textWidths = fonts[0].wrapText(getText(iconIndex), bestTime - 20, ScreenSize.designHeight, false);
            initializing = false;
        } else {
            textFinished = false;
            showResults();
            bottomBarHeight = getLayoutValue(26, 1, 3);
            barSlide = ScreenSize.designHeight - bottomBarHeight - getLayoutValue(26, 1, 6);
            // frameCounter2 starts at the larger of the two heights.
            frameCounter2 = bottomBarHeight > barSlide ? bottomBarHeight : barSlide;
            slideOffset = 0;
            // computeBounds fills backgroundTiles, and the camera math below reads
            // backgroundTiles[0].
            currentScreen.computeBounds(backgroundTiles, 0, 0, 0, 0, false);
            // cameraY is a percentage of the design width taken from rowWidths: 62% of 320 is 198.
            // worldIndex must stay within the 12 entries of columnMap.
            cameraY = ScreenSize.designWidth * rowWidths[columnMap[worldIndex]] / 100;
            cameraX = ScreenSize.designWidth - cameraY - backgroundTiles[0];
            cameraX2 = cameraX;
            elapsedTicks = 1000;
            bestTime = ScreenSize.designWidth - 24;
            hintTimer = panelRowHeight;
            colCount = 36;
            // This centres a panel of width bestTime: a width of 320 gives bestTime 296 and baseX
            // 12.
            baseX = (ScreenSize.designWidth - bestTime) / 2;
            panelTop = ScreenSize.designHeight - barSlide;
            animFrame = 0;
            bonusTimer = 0;
            iconIndex = levelTextIds[levelIndex];
            fonts[0].prepareText(getText(iconIndex), null);
            textWidths = fonts[0].wrapText(getText(iconIndex), bestTime - 20, ScreenSize.designHeight, false);
            // scrollLimit must be set before updateDataIndex and computeMaxWidth, which both clamp
            // to it.
            scrollLimit = textWidths[0];
            dataIndex = 0;
            updateDataIndex();
            // The text block is centred in the panel by the widest of the lines shown.
            textStartX = baseX + (bestTime - computeMaxWidth()) / 2;
            // worldIndex % 7 + 1 always lies in 1..7.
            setSoundChannel(worldIndex % 7 + 1, true);
            pendingAction = -1;
            fontScale = -1;
            initializing = false;
            dirty2 = false;
            gameWon = false;
        }
    }

    static void drawPanel(Graphics g) {
        drawStatus(g, bonusValue);
        // The header appears only once frameLimit passes 300 in mode 6, or 750 in other modes.
        if ((gameMode == 6 ? 300 : 750) < frameLimit) {
            drawHeader(g);
        }
        drawMenus();
    }

    // Picks a color that makes no match on the cell itself and gives no neighbour
    // a run of three or more; -1 if no color does.
    private static int findAltColorMatch(int col, int row) {
        int index = row * 8 + col;
        int triedMask = 0;
        int rounds = 0;
        int color;
        int matches;
        do {
            int attempts = 0;
            while (true) {
                int colors = colorCount;
                color = absValue(random2.nextInt()) % colors;
                if ((1 << color & triedMask) != 0 && triedMask != (1 << colorCount) - 1) {
                    continue;
                }
                triedMask |= 1 << color;
                int previous = cellTypes[index];
                cellTypes[index] = color;
                int ownMatches = fillRectSquare(col, row, -999);
                cellTypes[index] = previous;
                attempts++;
                if (ownMatches < 2 || triedMask == (1 << colorCount) - 1) {
                    break;
                }
            }
            matches = 0;
            // Only the four orthogonal neighbours are checked, each with the candidate color
            // briefly placed in the cell.
            for (int dx = -1; dx <= 1; dx++) {
                if (col + dx >= 0 && col + dx < 8) {
                    for (int dy = -1; dy <= 1; dy++) {
                        if (row + dy >= 0 && row + dy < 8 && absValue(dx) != absValue(dy)) {
                            int previous = cellTypes[index];
                            cellTypes[index] = color;
                            matches = countAdjacentMatches(col + dx, row + dy, color);
                            cellTypes[index] = previous;
                            if (matches >= 3) {
                                break;
                            }
                        }
                    }
                    if (matches >= 3) {
                        break;
                    }
                }
            }
            rounds++;
        } while (matches >= 3 && triedMask != (1 << colorCount) - 1);
        return matches < 3 ? color : -1;
    }

    private void updateDataIndex() {
        int previous = dataIndex;
        int idx = animFrame + 2;
        // textWidths is read as a line count at [0] followed by three values per line. [line*3+1]
        // gives the data index and [line*3+2] the width. The line used is animFrame + 2, clamped
        // to the last line, so scrollLimit must be at least 1.
        int line = idx >= scrollLimit ? scrollLimit - 1 : idx;
        dataIndex = textWidths[line * 3 + 1];
        scrollDelta = dataIndex - previous;
    }

    static void drawIntroScreen(Graphics g) {
        if (fontScale != 0) {
            fontScale = 0;
            drawLayerZero(graphics3);
            drawLabelWithFlags(graphics3, cursorWidth, cursorIndex2, false, null, 1);
            fonts[0].drawWrappedText(graphics3, getText(390), textWidths, ScreenSize.designWidth >> 1, ScreenSize.designHeight - fonts[0].getLineHeight() >> 1, 0, 10, 3, -1);
        }
        g.drawImage(background, 0, 0, 0);
        drawLabelWithFlags(g, cursorWidth, cursorIndex2, false, null, 2);
        drawHeader(g);
    }

    private int computeMaxWidth() {
        int last = animFrame + 2;
        if (last >= scrollLimit) {
            last = scrollLimit - 1;
        }
        int width = 0;
        for (int j = animFrame * 3 + 2; j <= last * 3 + 2; j += 3) {
            if (textWidths[j] > width) {
                width = textWidths[j];
            }
        }
        return width;
    }

    // Returns the rock type (28) while the level allows more rocks and no
    // table entry covers the cell, else -1.
    private static int tryPlaceRock(int col, int row) {
        short maxRocks = getTableEntry(12);
        int rockCount = 0;
        // Rocks are counted by low byte 28 across all 64 cells. Once the count reaches table entry
        // 12, no more rocks are placed.
        for (int i = 0; i < 64; i++) {
            if ((cellTypes[i] & 255) == 28) {
                rockCount++;
            }
        }
        debugLog(new StringBuffer().append("maxrock: ").append(maxRocks).append(", rockcount: ").append(rockCount).toString());
        if (rockCount >= maxRocks) {
            return -1;
        }
        boolean blocked = false;
        if (!hasNoteA) {
            for (int entry = 0; entry < getTileCount(); entry++) {
                short outT = getTileValue2Short(entry, 5);
                short entryCol = getTileValue2Short(entry, 2);
                short entryRow = getTileValue2Short(entry, 3);
                if (outT == 0) {
                    for (int i = 0; i < 8; i++) {
                        if (i == col && entryRow <= row) {
                            blocked = true;
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < 8; i++) {
                        if (entryCol == col && i == row) {
                            blocked = true;
                            break;
                        }
                    }
                }
                if (blocked) {
                    break;
                }
            }
        }
        if (blocked) {
            return -1;
        }
        return 28;
    }

    static void drawBoard(Graphics g) {
        g.drawImage(background, 0, 0, 0);
        setButtonState(8, false);
        for (int i = 0; i < 64; i++) {
            // The index is row * 8 + col, so the x offset comes from rowOffsets[i & 7] and the y
            // offset from cellOffsetX[i / 8].
            drawTile(g, i, boardOriginX + rowOffsets[i & 7], boardOriginY + cellOffsetX[i / 8], false);
        }
        // bh is the space below a 240-pixel board, and two 2-pixel black lines mark its top and
        // bottom. A height of 480 with originY 100 gives bh 140, which puts the lower line at y
        // 340.
        int bh = ScreenSize.designHeight - (boardOriginY + 240);
        g.setColor(0);
        g.fillRect(0, boardOriginY - 2, ScreenSize.designWidth, 2);
        g.fillRect(0, ScreenSize.designHeight - bh, ScreenSize.designWidth, 2);
        drawTimer();
        drawBoardStatus(g, true);
    }
}

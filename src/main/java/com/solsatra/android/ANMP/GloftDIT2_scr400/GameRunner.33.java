package com.solsatra.android.ANMP.GloftDIT2_scr400;
import java.util.Random;

/**
 * Static state and per-screen update and draw code for the 8x8 board game: tile generation, level
 * start, dialogs, sprite release and sound bookkeeping. Board cells are indexed y * 8 + x
 * throughout.
 */
public class GameRunner extends GfxUtil {

    public static int bonusMode;
    public static int screenId;
    static int textAreaTop;
    static int colTimer;
    static int cellCount;
    static int cellCountInitial;
    static int elapsedTime;
    static boolean levelDone;
    static int highlightIndex;
    static short[] charWidths;
    static int scrollPos;
    static int hintCount;
    static int cellBAnim;
    static int expBase;
    static int fxTimer;
    static int scrollBandHeight;
    static int cellCount3;
    static int cascadeCount;
    static int cycleLeft;
    static int selectedIndex;
    static int panelTop;
    static int panelBottomGap;
    static int panelMaxGap;
    static int panelOffset;
    static boolean hasNext;
    static String statusText;
    static int creditsFlag;
    static int animFrame;
    static int buttonY5;
    static int dialogHeight;
    static int bgOffset;
    static boolean levelLoading;
    static Sprite bannerSprite;
    static int dialogState;
    static int dialogIndex;
    static int dialogKind;
    static String[] menuLabels;
    static boolean dialogOpen;
    static String dialogText;
    static int dialogResult;
    static int dialogTimer;
    static int focusIndex;
    public static boolean frameReady;
    static int dialogX2;
    static int cursorIndex2;
    static int gemCountdown;
    static int levelIndex;
    static int currentLevel;
    public static long timestamp;
    public static int currentLevel2;
    static int boardOriginX;
    static int boardOriginY;
    static int scoreItemCount;
    static short gridShift;
    static GameImage background;
    static int delay;
    static Canvas2 graphics4;
    static Canvas2 backCanvas;
    static ModuleDispatcher player;
    static byte[] soundFlags;
    static int touchState;
    static boolean confirmPending;
    static int redrawFlag;
    static int backgroundDirty;
    static Sprite[] fonts;
    static int currentScreen;
    static Sprite[] sprites2;
    static boolean initDone = false;
    static short cellSize = 20;
    public static int timeLimit = 400;
    public static int timeStep = 50;
    public static int scoreStep = 100;
    public static int bonusStep = 5;
    public static int[] scores = new int[4];
    static short[][][] tileData = (short[][][]) null;
    static final boolean[] enabledFlags = {true, true, true, true, false, true, false, true};
    static final boolean[] canMove = {true, true, true, true, false, true, false, true};
    static final boolean[] activeSlots = {true, true, true, false, true, false, true, true};
    static final int[] checkerPattern = {1, 0, 1, 0, 1, 0, 1, 0};  // 1 and 0 alternation pattern
    /**
     * These screen-derived constants are fixed once the class is initialized, so a later change to
     * the screen size does not move them.
     */
    static final int centerOffsetY = ScreenConstants.screenHeight / 2 - 5;
    static final int bottomMargin = ScreenConstants.screenHeight - 25 - 120;
    static final int centerOriginY = centerOffsetY;
    static final int bottomEdge = ScreenConstants.screenHeight - 3;
    static final int boardBottom = centerOriginY - 1;
    static final int hudFooterMargin = centerOriginY - 6;
    static final int hudLabelOffset = ScreenConstants.screenWidth - 2;
    static final int footerY3 = ScreenConstants.screenWidth - 5;
    static final int bottomY2 = ScreenConstants.screenHeight - 3;
    /**
     * bottomMargin is screenHeight - 145, so the height cancels out: hudY is always 149 and gapY
     * always 146.
     */
    static final int hudY = ScreenConstants.screenHeight - bottomMargin + 3 + 1;
    static final int gapY = ScreenConstants.screenHeight - bottomMargin + 1;
    /**
     * Four fifths of the width, e.g. 256 on a 320 wide screen.
     */
    static final int barWidth = ScreenConstants.screenWidth * 4 / 5;
    static final int panelHeight = headerHeight + 8 + 5 + 5 + 1;
    static final int bandHeight = ScreenConstants.screenHeight / 6;
    static final int[] columnMap = {0, 3, 5, 2, 4, 7, 1, 6, 0, 3, 5, 2};
    static final int[] durations = {62, 70, 62, 50, 62, 70, 62, 62};
    static boolean spritesLoaded = false;
    static int frameCount2 = 0;
    static String dialogTitle = null;
    public static boolean displayEnabled;
    static String mappedName;
    static int progressValue;
    static int[] dialogSizes;
    static final int colWidth;
    static byte[] bitmapData;
    static boolean endScreenShown;
    public static boolean isBackPressed;
    public static boolean isFading;
    public static boolean animating;
    public static boolean hasSecondaryText;
    public static int iconId;
    public static int coinCount;
    public static int textStyle;
    public static boolean forceQuit;
    static boolean levelFinished;
    static int[] messageIds;
    static int currentState;
    static byte[] unlockStatus;
    static byte[] cellStates;
    static int[] colX;
    static int[] rowY;
    static int[] cellTypes;
    static boolean isLocked;
    static int[] bounds;
    static int bonusCount;
    static int[] cascadeLength;
    static int[] cascadeCellIndex;
    static byte[] cascadeKind;
    static int[] bonusTable;
    static Random random3;
    static boolean pendingUpdate;
    static boolean pendingDraw;
    static boolean pendingReset;
    public static boolean soundEnabled;
    static long startTime;
    static boolean isTimerRunning;
    static int lastTouchButton;
    static boolean drawingButtons;


    /**
     * Awards the rock bonus for a cell unless that cell lies in one of the current cascades or
     * already holds type 28.
     */
    private static void addRock(int cell, int y) {
        boolean flag = true;
        for (int i = 0; i < scoreItemCount; i++) {
            int newP = cascadeCellIndex[i];
            int index = 0;
            // A cascade of kind 2 runs along a row (step 1); any other kind runs down a column
            // (step 8). Start 10 with length 3 covers 10, 11, 12 or 10, 18, 26. The do-while
            // checks the start cell even when the length is 0.
            int delta = cascadeKind[i] == 2 ? 1 : 8;
            do {
                if (newP == cell)
                    flag = false;
                newP += delta;
                index++;
            } while (index < cascadeLength[i]);
        }//unblock if there's a combination

        if (flag && (cellTypes[cell] & 0xff) != 28) {
            addFloatingTextAtCell("" + delay, 1000, y, cell, 0, -1, true);
            addScore(delay);
        }
    }

    private static void drawInfoScreen(final Canvas2 canvas) {
        // The cached layer is rebuilt through graphics4 only when backgroundDirty is set;
        // otherwise the stored background image is reused.
        if (backgroundDirty != 0) {
            backgroundDirty = 0;
            showCredits(graphics4);
        }
        canvas.drawImage(background, 0, 0, 0);
        drawPanel(canvas, animFrame, buttonY5, false, null, 2);
        paintSprite(27, 5, false, 0, 0);
        if (isFlagSet4(currentScreen))
            paintSprite(27, 6, false, 0, 0);
        drawScrollTiles();
        drawButtons();
        drawTextLine(getText(13), 20, 75);
        if (isFlagSet4(currentScreen))
            drawScoreBoard();
    }

    /**
     * Rolls a percentage from 0 to 99 and walks bands whose widths are entries 11, 6, 7, 8, 9 and
     * 10. With entry 11 = 10 and entry 6 = 20, a roll of 25 leaves rest = 15 and lands in the
     * second band.
     */
    private static int pickCandidateCell(int x, int y) {  //Select the type of a new tile at the current position
        int seed = absValue(random3.nextInt()) % 100;
        int result = -1;
        if (seed < getShortEntry(11)) {  //New Rock
            result = tryPlaceRock(x, y);
            if (result == 28)
                testFirstOccurrence(result);
            if (result >= 0)
                return result;
        }
        // If a band is entered but all its pickers return -1, rest goes negative after the next
        // subtraction. Every later band then passes its test too, as long as the entries are not
        // negative.
        int rest = seed - getShortEntry(11);
        if (rest < getShortEntry(6)) {
            seed = absValue(random3.nextInt()) % 100;
            if (seed < getShortEntry(15)) {
                result = pickRandomType(x, y, 5);
                if (result < 0)
                    result = pickColor(x, y, 5);
                if (result < 0)
                    result = pickSolution(x, y, 5);
                if (result < 0)
                    result = pickMatchingType(x, y);
            }
            // The sub-roll is reduced whether or not the first tier ran, so the tiers are
            // consecutive slices of one fresh 0 to 99 roll.
            seed -= getShortEntry(15);
            if (result < 0 && seed < getShortEntry(16))
                result = pickRandomType(x, y, 4);
            seed -= getShortEntry(16);
            if (result < 0 && seed < getShortEntry(17))
                result = pickRandomType(x, y, 3);
            if (result >= 0)
                return result;
        }
        rest -= getShortEntry(6);
        if (rest < getShortEntry(7)) {
            seed = absValue(random3.nextInt()) % 100;
            if (seed < getShortEntry(19)) {
                result = pickColor(x, y, 5);
                if (result < 0)
                    result = pickSolution(x, y, 5);
                if (result < 0)
                    result = pickMatchingType(x, y);
            }
            seed -= getShortEntry(19);
            if (result < 0 && seed < getShortEntry(20))
                result = pickColor(x, y, 4);
            seed -= getShortEntry(20);
            if (result < 0 && seed < getShortEntry(21))
                result = pickColor(x, y, 3);
            if (result >= 0)
                return result;
        }
        rest -= getShortEntry(7);
        if (rest < getShortEntry(8)) {
            seed = absValue(random3.nextInt()) % 100;
            if (seed < getShortEntry(23)) {
                result = pickSolution(x, y, 5);
                if (result < 0)
                    result = pickMatchingType(x, y);
            }
            seed -= getShortEntry(23);
            if (result < 0 && seed < getShortEntry(24))
                result = pickSolution(x, y, 4);
            seed -= getShortEntry(24);
            if (result < 0 && seed < getShortEntry(24))
                result = pickSolution(x, y, 3);
            if (result >= 0)
                return result;
        }
        rest -= getShortEntry(8);
        if (rest < getShortEntry(9)) {
            result = pickMatchingType(x, y);
            if (result >= 0)
                return result;
        }
        seed = rest - getShortEntry(9);
        if (seed < getShortEntry(10)) {
            result = pickSafeType(x, y);
            if (result >= 0)
                return result;
        }
        // Last resort: a uniform pick from the first bonusCount entries of bonusTable.
        return bonusTable[absValue(random3.nextInt()) % bonusCount];
    }

    /**
     * gemCountdown is the shared loop cursor. Pass 0 frees slots 8 to 21, pass 1 walks 22 to 44
     * but frees only 22 to 33, and passes 2 and 3 do nothing. Every freed slot must be non-null,
     * or releaseBuffers throws. The cursor ends at 45.
     */
    static void releaseSprites() {
        gemCountdown = 8;

        for (int j = 0; j < 4; j++) {
            switch (j) {
                case 0:
                    loadOrFreeSprites(false);
                    for (; gemCountdown < 22; gemCountdown++) {
                        sprites2[gemCountdown].releaseBuffers();
                        sprites2[gemCountdown] = null;
                    }
                    break;
                case 1:
                    for (; gemCountdown < 45; gemCountdown++)
                        if (gemCountdown < 34) {
                            sprites2[gemCountdown].releaseBuffers();
                            sprites2[gemCountdown] = null;
                        }

                    break;
            }
            // after the last pass reset all loaded flags
            if (j + 1 == 4) {
                spritesLoaded = false;
                pendingDraw = false;
                pendingReset = false;
                pendingUpdate = false;
            }
        }

    }

    static void drawTitleScreen(Canvas2 g) {
        drawButtons();

        // The shift binds looser than the minus, so this is (screenHeight - dialogHeight) / 2 + 2.
        // A height of 320 with a dialog of 100 gives 112.
        int dy = (ScreenConstants.screenHeight - dialogHeight >> 1) + 2;
        drawPanel(g, dy, dialogHeight, true, getText(33), 8);
        charWidths = fonts[0].wrapText(mappedName, ScreenConstants.screenWidth * 7 / 8, ScreenConstants.screenHeight, false);
        fonts[0].drawLines(g, mappedName, charWidths, ScreenConstants.screenWidth >> 1, ScreenConstants.screenHeight >> 1, progressValue, 7, 3, -1);
        drawScoreHint(g);

        // The four values read here are handed back to drawRotatedQuad after the paint, so the
        // bottom-left strip set just before only applies to sprite 8.
        int _left = GfxUtil.getClipLeft(g);
        int _top = GfxUtil.getViewWidth(g);
        int _right = GfxUtil.getClipRight(g);
        int _bottom = GfxUtil.getViewHeight(g);
        drawRotatedQuad(g, 0, ScreenConstants.screenHeight - 35, ScreenConstants.screenWidth >> 1, ScreenConstants.screenHeight);
        paintSprite(8, 0, false, 0, 0);
        drawRotatedQuad(g, _left, _right, _top, _bottom);
    }

    // Picks a random type that gives a neighbouring cell of that type a score of at least 2; -1 if none
    private static int pickMatchingType(int x, int y) {
        int tileIndex = y * 8 + x;
        int j = 0;
        int i = 0;
        int k;
        int result2;
        do {
            int tries = 0;
            while (true) {
                k = absValue(random3.nextInt()) % bonusCount;
                // Redraws until an untried type comes up, unless all types have already been
                // tried.
                if ((1 << k & j) != 0 && j != (1 << bonusCount) - 1)
                    continue;
                j |= 1 << k;
                int tileVal = cellTypes[tileIndex];
                // k is written into the cell only for the getScaledValue probe, and the old type
                // is put back before anything else reads the board.
                cellTypes[tileIndex] = k;
                int result1 = getScaledValue(x, y, -999);
                cellTypes[tileIndex] = tileVal;
                tries++;
                if (result1 < 2 || j == (1 << bonusCount) - 1)
                    break;
            }
            result2 = 0;
            for (int deltaX = -2; deltaX <= 2; deltaX++) {
                if (x + deltaX < 0 || x + deltaX >= 8)
                    continue;
                for (int deltaY = -2; deltaY <= 2; deltaY++) {
                    if (y + deltaY < 0 || y + deltaY >= 8)
                        continue;
                    // Scans the 5x5 window around the cell minus both diagonals and the centre,
                    // with the cell's original type in place.
                    if (absValue(deltaX) != absValue(deltaY) &&
                            (cellTypes[x + deltaX + (y + deltaY) * 8] & 0xff) == (k & 0xff)) {
                        result2 = getScaledValue(x + deltaX, y + deltaY, -999);
                        if (result2 >= 2)
                            break;
                    }
                }

                if (result2 >= 2)
                    break;
            }

            i++;
        } while (result2 < 2 && j != (1 << bonusCount) - 1);
        return result2 >= 2 ? k : -1;
    }

    private void initLevel3() {
        loadOrFreeSprites(false);
        resetScroll();
        resetLayerData(28);
        loadStage(28);
        creditsFlag = -1;
        int count = 0;
        for (int index = 0; index < colWidth; index++)
            if (bitmapData[index] == 1)
                count++;

        // Shows how many of the colWidth bitmapData entries equal 1, as "count/total".
        statusText = getText(170) + count + "/" + colWidth;
        animFrame = getTile(28, 2, 3);
        buttonY5 = getTile(28, 2, 6);
        for (int index = 0; index < 12; index++) {
            // Status 0 draws the block with value 0. Statuses 1 and 2 use columnMap + 1, and 2
            // also marks the label full. Indices 8 and up go through addItem instead of drawBlock;
            // columnMap has 12 entries to match.
            switch (unlockStatus[index]) {
                case 0:
                    drawBlock(index, 23, 0);
                    break;
                case 1:
                    if (index >= 8)
                        addItem(index, 23, columnMap[index] + 1, 29, 2);
                    else
                        drawBlock(index, 23, columnMap[index] + 1);
                    break;
                case 2:
                    menuLabels[index] = "10/10";
                    if (index >= 8)
                        addItem(index, 23, columnMap[index] + 1, 29, 2);
                    else
                        drawBlock(index, 23, columnMap[index] + 1);
                    break;
            }
        }

        clearAllButtons();
        // Button ids match the cases handled in updateScreen: 65541 leaves, 65537 and 65538
        // scroll.
        paintCell(65541, 28, 12, 7);
        paintCell(65537, 28, 4, 7);
        paintCell(65538, 28, 5, 7);
    }

    static void drawHud(final Canvas2 canvas) {
        drawTitle(canvas, bgOffset);
        // The score hint appears past 300 in bonus mode 6 and past 750 otherwise.
        int threshold = bonusMode == 6 ? 300 : 750;
        if (currentLevel2 > threshold)
            drawScoreHint(canvas);
        drawButtons();
    }

    // Picks a random type that keeps the neighbouring cells' scores below 3; -1 if none
    private static int pickSafeType(int x, int y) {
        // Same untried-type bitmask search as pickMatchingType.
        int tileIndex = y * 8 + x;
        int j = 0;
        int i = 0;
        int k;
        int result2;
        do {
            int tries = 0;
            while (true) {
                k = absValue(random3.nextInt()) % bonusCount;
                if ((1 << k & j) != 0 && j != (1 << bonusCount) - 1)
                    continue;
                j |= 1 << k;
                int tileVal = cellTypes[tileIndex];
                cellTypes[tileIndex] = k;
                int result1 = getScaledValue(x, y, -999);
                cellTypes[tileIndex] = tileVal;
                tries++;
                if (result1 < 2 || j == (1 << bonusCount) - 1)
                    break;
            }
            result2 = 0;
            // Only the four orthogonal neighbours pass the bounds and abs tests.
            for (int deltaX = -1; deltaX <= 1; deltaX++) {
                if (x + deltaX < 0 || x + deltaX >= 8)
                    continue;
                for (int deltaY = -1; deltaY <= 1; deltaY++) {
                    if (y + deltaY < 0 || y + deltaY >= 8)
                        continue;
                    if (absValue(deltaX) != absValue(deltaY)) {
                        int j1 = cellTypes[tileIndex];
                        // Unlike pickMatchingType, k stays in the cell while each neighbour is
                        // scored, and is removed right after.
                        cellTypes[tileIndex] = k;
                        result2 = bestMoveScore(x + deltaX, y + deltaY, k);
                        cellTypes[tileIndex] = j1;
                        if (result2 >= 3)
                            break;
                    }
                }

                if (result2 >= 3)
                    break;
            }

            i++;
        } while (result2 >= 3 && j != (1 << bonusCount) - 1);
        return result2 < 3 ? k : -1;
    }

    private void updateScreen() {
        // A touch state that was already set before updateButtonHits is put back, so only a zero
        // state can be replaced by this frame's hits.
        int prev = touchState;
        updateButtonHits();
        if (prev != 0)
            touchState = prev;
        updateScroll();
        updateBarWidth();

        switch (lastTouchButton) {
            case 63:
            case 65541:
                queueState(4);
                touchState = 0;
                playSfx(30);
                break;
            case 65537:
                prepareScrollUp();
                playSfx(21);
                touchState = 0;
                break;
            case 65538:
                prepareScrollDown();
                playSfx(21);
                touchState = 0;
                break;
            default:
        }

        // creditsFlag holds the previous frame's screen, so a screen change forces one background
        // rebuild. initLevel3 sets it to -1 so the first update also rebuilds.
        if (creditsFlag != currentScreen) {
            backgroundDirty = -1;
        }
        creditsFlag = currentScreen;
    }


    static void drawPauseScreen2(final Canvas2 canvas) {
        if (backgroundDirty != 0) {
            backgroundDirty = 0;
            drawBackdrop(graphics4);
            drawPanel(graphics4, animFrame, buttonY5, false, null, 1);
            fonts[0].drawLines(graphics4, getText(390), charWidths, ScreenConstants.screenWidth >> 1, ScreenConstants.screenHeight - fonts[0].fontWidth() >> 1, 0, 10, 3, -1);
        }

        canvas.drawImage(background, 0, 0, 0);
        drawPanel(canvas, animFrame, buttonY5, false, null, 2);
        drawScoreHint(canvas);

    }

    /**
     * Returns 28 only while fewer than entry 12 cells hold 28 and, unless isLocked, no grid entry
     * blocks the cell. Otherwise returns -1.
     */
    private static int tryPlaceRock(int x, int y) {
        short maxrock = getShortEntry(12);
        int rockcount = 0;
        for (int i = 0; i < 64; i++) {
            if ((cellTypes[i] & 0xff) == 28)
                rockcount++;
        }
        logMessage("maxrock: " + maxrock + ", rockcount: " + rockcount);

        if (rockcount < maxrock) {
            boolean blocked = false;
            if (!isLocked) {
                for (int i = 0; i < getEntryCount(); i++) {
                    short group = gridTile(i, 5);
                    short cur = gridTile(i, 2);
                    short next = gridTile(i, 3);
                    // With x and y on the board, a group-0 entry blocks when its field 3 is at
                    // most y, and any other entry blocks when its field 2 equals x.
                    if (group == 0) {
                        for (int j = 0; j < 8; j++) {
                            if (j == x && next <= y) {
                                blocked = true;
                                break;
                            }
                        }
                    } else {
                        for (int j = 0; j < 8; j++) {
                            if (cur == x && j == y) {
                                blocked = true;
                                break;
                            }
                        }
                    }
                    if (blocked)
                        break;
                }
            }
            if (blocked) // no rock on a cell covered by an entry
                return -1;
            return 28;
        }
        return -1;
    }


    private void startLevel() {
        levelLoading = true;
        clearScrollReady();
        resetLayerData(26);
        levelDone = false;
        frameCount2 = 0;
        prepareLocation(true, levelIndex);
        setLocationBackground(levelIndex, true);
        setScrollBounds(26, 5, 8, columnMap[levelIndex]);
        loadOrFreeSprites(true);
        clearAllButtons();
        startTime = System.currentTimeMillis();
        isTimerRunning = true;
        paintCell(66, 26, 4, 7);
        paintCell(65544, 26, 5, 7);
        setButtonFlag(66, 8, true);
        setButtonFlag(65544, 8, true);

        if (bonusMode == 17) {
            redrawFlag = -1;
            backgroundDirty = -1;
            setSpritesActive(true);
            fonts[0].measureText(getText(highlightIndex), null);
            charWidths = fonts[0].wrapText(getText(highlightIndex), fxTimer - 10, ScreenConstants.screenHeight, false);
            levelLoading = false;
        } else {
            hasNext = false;
            initFrameTable();
            panelTop = getTile(26, 1, 3);
            panelBottomGap = ScreenConstants.screenHeight - panelTop - getTile(26, 1, 6);
            panelMaxGap = panelTop > panelBottomGap ? panelTop : panelBottomGap;
            panelOffset = 0;
            // bounds must be filled here before cellCount reads bounds[0].
            bannerSprite.measureFrameQuick(bounds, 0, 0, 0, 0, false);

            // Width 320 with duration 62 gives colTimer 198 and cellCount 122 - bounds[0].
            colTimer = ScreenConstants.screenWidth * durations[columnMap[levelIndex]] / 100;
            cellCount = ScreenConstants.screenWidth - colTimer - bounds[0];
            cellCountInitial = cellCount;

            elapsedTime = 1000;
            fxTimer = ScreenConstants.screenWidth - 30;
            scrollBandHeight = bandHeight;
            expBase = 45;
            // Always 15, since fxTimer is the width minus 30.
            cellBAnim = (ScreenConstants.screenWidth - fxTimer) / 2;
            textAreaTop = ScreenConstants.screenHeight - panelBottomGap;
            scrollPos = 0;
            selectedIndex = 0;
            highlightIndex = frameTable2[currentLevel];
            fonts[0].measureText(getText(highlightIndex), null);

            // wrapText's result holds the line count at index 0 and three values per line from
            // index 1. hintCount and scrollPos must be set before updateScroll2 and
            // getMaxLineWidth read it.
            charWidths = fonts[0].wrapText(getText(highlightIndex), fxTimer - 10, ScreenConstants.screenHeight, false);
            hintCount = charWidths[0];
            // Reset to 0 so the first updateScroll2 call yields a cascadeCount equal to the whole
            // offset.
            cycleLeft = 0;
            updateScroll2();

            // Centres the widest visible line inside the fxTimer box. fxTimer 290 with a widest
            // line of 250 gives 15 + 20 = 35.
            cellCount3 = cellBAnim + (fxTimer - getMaxLineWidth()) / 2;

            // Sends a value from 1 to 7.
            sendCommand((levelIndex % 7) + 1, true);
            redrawFlag = -1;
            backgroundDirty = -1;
            levelLoading = false;
            levelFinished = false;
            forceQuit = false;

        }
    }

    static void drawBoard(Canvas2 canvas) {
        canvas.drawImage(background, 0, 0, 0);

        setButtonState(8, false);

        // Draw 8x8 grid gems
        for (int index = 0; index < 64; index++) {
            // index & 7 is the column and index / 8 the row.
            drawCellSprite(canvas, index, boardOriginX + colX[index & 7],
                    boardOriginY + rowY[index / 8], false);
        }
        // The second 2 px bar sits at boardOriginY + 240. Height 480 with origin 100 gives
        // clearHeight 140 and the bar at y 340.
        int clearHeight = ScreenConstants.screenHeight - (boardOriginY + 240);

        canvas.setColor(0);
        canvas.fillRect(0, boardOriginY - 2, ScreenConstants.screenWidth, 2);   //top margin
        canvas.fillRect(0, ScreenConstants.screenHeight - clearHeight, ScreenConstants.screenWidth, 2);

        drawFooter();
        drawCounters(canvas, true);


    }

    /**
     * Looks at the three lines from scrollPos, clamped to the last line. cascadeCount is how far
     * the per-line value moved since the last call. hintCount must be at least 1.
     */
    private void updateScroll2() {  //Update the number of scrolling steps
        int baseVal = cycleLeft;
        int i2 = scrollPos + 2;
        if (i2 >= hintCount)
            i2 = hintCount - 1;
        cycleLeft = charWidths[i2 * 3 + 1];
        cascadeCount = cycleLeft - baseVal;
    }


    public static void playSound(int soundId, int priority) {
        if (soundEnabled)
            sendSoundCommand(1, soundId, priority);
    }


    private static void drawDialog(Canvas2 canvas) {
        canvas.drawImage(background, 0, 0, 0);
        redrawDirty(true);
        // The target is captured once: while fading, everything goes into graphics4, and the body
        // is redrawn only when backgroundDirty is set. Otherwise it is redrawn onto the canvas
        // every frame.
        final boolean boolSaved = isFading;
        if (!isFading || backgroundDirty != 0) {
            if (focusIndex == -1)
                focusIndex = 0;
            if (isFading) {
                if (isBackPressed) {
                    drawBackdrop(boolSaved ? graphics4 : canvas);
                } else {
                    paintScreen2(boolSaved ? graphics4 : canvas);
                }
            } else {
                if (screenId != 11 && screenId != 6) {
                    boolean old2 = endScreenShown;
                    // endScreenShown is forced on only for this renderFrame call and then
                    // restored.
                    endScreenShown = true;
                    renderFrame();
                    endScreenShown = old2;
                }
            }
            setButtonState(currentState, boolSaved);
            // A message id of -1 means the panel is drawn without a title.
            if (messageIds[0] == -1) {
                drawPanel(boolSaved ? graphics4 : canvas, dialogX2, cursorIndex2, false, null, 1);
            } else {
                if (animating)
                    drawPanel(boolSaved ? graphics4 : canvas, dialogX2, cursorIndex2, false, null, 1);
                else
                    drawPanel(boolSaved ? graphics4 : canvas, dialogX2 - 10, cursorIndex2, true, getText(messageIds[0]), textStyle | 1);
            }
            if (iconId != -1) { //message string index
                fonts[0].drawLines(boolSaved ? graphics4 : canvas, getText(iconId), charWidths, ScreenConstants.screenWidth >> 1, dialogX2 + coinCount, 0, 10, 17, -1);
            }


            if (currentState == 2) {
                int fontHeight = fonts[0].fontWidth();
                fonts[0].paintString(boolSaved ? graphics4 : canvas, getText(388), ScreenConstants.screenWidth / 2, ScreenConstants.screenHeight - fontHeight, 17);
            }

            backgroundDirty = 0;
        }
        if (boolSaved)
            canvas.drawImage(background, 0, 0, 0);
        if (hasSecondaryText) {
            if (messageIds[0] == -1) {
                drawPanel(canvas, dialogX2, cursorIndex2, false, null, 2);
            } else {
                if (animating) {
                    drawTextLine(getText(messageIds[0]), 20, 75);
                    drawPanel(canvas, dialogX2, cursorIndex2, false, null, 2);
                } else {
                    drawPanel(canvas, dialogX2, cursorIndex2, true, getText(messageIds[0]), textStyle | 2);
                }
            }
        }
        if (drawingButtons)
            drawButtons();

        if (confirmPending)
            drawOverlay(canvas);
        redrawDirty(false);
        if (screenId == 6) {
            int _left = GfxUtil.getClipLeft(canvas);
            int _top = GfxUtil.getViewWidth(canvas);
            int _right = GfxUtil.getClipRight(canvas);
            int _bottom = GfxUtil.getViewHeight(canvas);
            drawRotatedQuad(canvas, 0, ScreenConstants.screenHeight - 35, ScreenConstants.screenWidth >> 1, ScreenConstants.screenHeight);
            paintSprite(8, 0, false, 0, 0);
            drawRotatedQuad(canvas, _left, _right, _top, _bottom);
        }
    }

    /**
     * Largest per-line value at offset 2 over the visible lines scrollPos to scrollPos + 2.
     * Returns 0 if all are 0 or less.
     */
    private int getMaxLineWidth() {
        int i1 = scrollPos + 2;
        if (i1 >= hintCount)
            i1 = hintCount - 1;
        int i2 = scrollPos * 3 + 2;
        short word2 = 0;
        while (i2 <= i1 * 3 + 2) {
            if (charWidths[i2] > word2)
                word2 = charWidths[i2];
            i2 += 3;
        }
        return word2;
    }

    /**
     * cellStates holds 10-byte records. This counts the nonzero bytes at offsets 7 to 9, so the
     * result is 0 to 3; index 2 checks bytes 27 to 29.
     */
    public static int countFlags(int index) {
        int start = index * 10;
        int total = 0;
        for (int j = start + 7; j < start + 10; j++) {
            if (cellStates[j] != 0) {
                total++;
            }
        }
        return total;
    }

    private static final byte SOUND_LOADED = 1;
    private static final byte SOUND_PERSISTENT = 4;

    /**
     * Operations are 0 load, 1 unload, 2 persistent load and 3 force unload. A regular unload
     * leaves a persistent sound alone, and a load of an already loaded sound returns before the
     * flags change.
     */
    static void controlSound(int soundId, int operation) {
        if (soundId < 0 || soundId >= 32) {
            checkCondition(false, "SoundManager_Exec: Invalud sound ID requested " + soundId);
        }

        switch (operation) {
            case 0:
                logMessage("Sound " + soundId + " LOAD request...");
                if (ModuleDispatcher.isSoundLoaded(soundId)) {
                    logMessage(" already loaded!");
                    return;
                } else {
                    logMessage("...");
                }
                break;
            case 1:
                logMessage("Sound " + soundId + " UNLOAD request...");
                if (ModuleDispatcher.isSoundLoaded(soundId)) {
                    if ((soundFlags[soundId] & SOUND_PERSISTENT) == SOUND_PERSISTENT) {
                        logMessage(" can\'t unload persistent sound with regular unload request!");
                        return;
                    }
                } else {
                    logMessage(" sound not loaded!");
                    if ((soundFlags[soundId] & (SOUND_LOADED | SOUND_PERSISTENT)) != 0)
                        soundFlags[soundId] = 0;
                    return;
                }
                break;
            case 2:
                logMessage("Sound " + soundId + " PERSISTENT LOAD request...");
                break;
            case 3:
                logMessage("Sound " + soundId + " FORCE UNLOAD request...");
                if (!ModuleDispatcher.isSoundLoaded(soundId)) {
                    logMessage(" sound not loaded!");
                    if ((soundFlags[soundId] & (SOUND_LOADED | SOUND_PERSISTENT)) != 0)
                        soundFlags[soundId] = 0;
                    return;
                }
                break;
        }
        // Only one bit is kept: load sets SOUND_LOADED (1), unload 2, persistent load
        // SOUND_PERSISTENT (4) and force unload 8.
        soundFlags[soundId] = (byte) (1 << operation);
    }
}

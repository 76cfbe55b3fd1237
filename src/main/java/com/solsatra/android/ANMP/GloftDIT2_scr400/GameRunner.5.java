package com.solsatra.android.ANMP.GloftDIT2_scr400;

// One section of GameRunner: input handling for the level, item and confirm screens, and the
// notice, detail, completion, ranking, collectable and experience reward panels.
// The other members of the class are declared in its other sections.
public class GameRunner extends GfxUtil {
    public static int bonusMode;
    public static int screenId;
    static short[] charWidths;
    static int decimalPlaces;
    static int animFrame;
    static int buttonY5;
    static int scrollTarget;
    static int scrollSpeed;
    static int menuIndex;
    static boolean boardReady;
    static String[] menuLabels;
    static boolean canConfirm;
    static String pendingText;
    static int pageIndex;
    static int leftBoundary;
    static int animPhase;
    static int rightBoundary;
    static int focusIndex;
    static int gameState;
    public static boolean dialogOpen;
    static int lineHeight;
    static int baseY;
    static byte medalLevel;
    static boolean boardReady2;
    static int worldIndex;
    static int levelIndex;
    static int currentLevel;
    public static long startTime;
    static int collectableCount;
    static int fogMode;
    static int gameMode;
    static int awardAmount;
    static Image2 background;
    static int bestComboScore;
    static int statValueB;
    static Canvas2 graphics4;
    static int expTimer;
    static int listTop;
    static int listCount;
    static int panelX6;
    static int panelHeight3;
    static int coinsValue;
    static int gemsValue;
    static Canvas2 overlayCanvas;
    public static boolean musicOn2;
    static int touchState;
    static boolean confirmPending;
    static int redrawFlag;
    static int backgroundDirty;
    static Sprite[] fonts;
    static int expLevel2;
    static int currentScreen;
    static Sprite[] sprites2;
    static boolean initialized5 = false;
    public static int[] clipRect = new int[4];
    static short[][][] layerTiles = (short[][][]) null;
    static short[][][] layerFlags = (short[][][]) null;
    static int[] cellAnim = null;
    public static Sprite[] sprites = null;
    public static boolean paused = false;
    static final int[] titleColors = {16318421, 16449439, 16174859, 14662668, 16767515, 16769872};
    static final int[] labelColors = {16750614, 16777215, 16767890, 13785863, 16756047, 16745227};
    static final int[] shadowColors = {0, 0, 0, 0, 0, 0};
    static final int[] valueColors = {16750614, 16777215, 16767890, 13785863, 16756047, 16745227};
    static final int[] markerColors = {-65536, -8421505, -1470459, -16746752, -16776961, -65281};
    static final int[] paletteColors = {3889207, 7184671, 5057123, 9398204, 9580079, 14835527, 5974627, 10837167, 3102827, 1817562,
            7995392, 10485760, 9453568, 13663232, 1661541, 2067874};
    static final int[] offsetTable = {0, 0, 1, 0, 0, 1, 1, 0};
    static final int[] iconIndex = {0, 2, 1, 1, 3, 3, 4, 4};
    static final int[] sideTable = {0, 1, 0, 1, 0, 1, 0, 1};
    static final int[] frameOrder = {0, 1, 2, 1, 3, 4, 5, 6};
    static final byte[] slotOrder = {2, 3, 4, 0, 6, 1, 0, 5};
    static final boolean[] slotEnabled = {true, true, true, true, false, true, false, true};
    static final boolean[] slotVisible = {true, true, true, true, false, true, false, true};
    static final int[] sideFlip = {1, 0, 1, 0, 1, 0, 1, 0};
    static final int centerX = ScreenConstants.screenWidth / 2;
    static final int contentTop = GameRunner.topMargin;
    static final int rightEdge = ScreenConstants.screenWidth - 2;
    static final int bottomEdge = ScreenConstants.screenHeight - 3;
    static final int footerY = GameRunner.bottomEdge - 4;
    static final int titleX = GameRunner.centerX;
    static final int listStartY = GameRunner.topMargin;
    static final int bottomLine = GameRunner.bottomEdge;
    static final int barY = ScreenConstants.screenHeight - GameRunner.barHeight + 1;
    static final int footerTextY = ScreenConstants.screenHeight - 8;
    static final int buttonRowY = ScreenConstants.screenHeight - 15 - 17 - 17;
    static final int[] cellCodes = {0, 3, 5, 2, 4, 7, 1, 6, 0, 3, 5, 2};
    static String hintText2 = null;
    static final short[][] expTable;
    static final int maxRating;
    static int[] levelScores;
    public static boolean bonusExitRequested;
    static boolean fadeIn;
    static boolean fadeOut;
    static int languageIndex;
    static int lastLevel;
    static byte[] unlockStatus;
    static byte[] itemRanks;
    static int bonusValue;
    static byte[] cellStates;
    static boolean bonusActive;
    static int endThreshold;
    static boolean isPanelOpen;
    static boolean bonusActive2;
    static boolean adsDisabled;
    static boolean comboMatchesHint;
    static boolean endingPhase2;
    static int[] bounds;
    static int[] comboTimers;
    static int[] comboDelays;
    static String[] noticeText;
    static int[] comboX;
    static int[] comboY;
    static String textBuffer2;
    static int[] extraArrayB;
    static int lastRowOffset;
    static int[] sortOrder;
    static boolean backPressed;
    static boolean menuKeyPressed;
    static int lastTouchButton;
    
    private void handleInput() {
        if (confirmPending) {
            clearConfirm();
            return;
        }
        // touchState is read before updateButtonHits and written back afterwards if it was
        // nonzero, so a pending touch value is kept whatever that call does to it.
        int n = touchState;
        updateButtonHits();
        if (n != 0) {
            touchState = n;
        }
        updateScroll();
        updateFrame();
        if (menuIndex != currentScreen) {
            // cellStates holds 10 entries per level, indexed as levelIndex * 10 + currentScreen;
            // for example, level 2, screen 3 is entry 23. currentScreen must stay within 0..9.
            // boardReady is true only for screens 7 and up whose cell state is 0.
            boardReady = (currentScreen >= 7 && cellStates[levelIndex * 10 + currentScreen] == 0);
            // -1 forces the tile background to be rebuilt on the next draw whenever the selected
            // screen changes.
            backgroundDirty = -1;
        }
        menuIndex = currentScreen;
        if (cellStates[levelIndex * 10 + currentScreen] != 0) {
            // Flag 2 of button 174 is set only when the cell state is 0; case 174 below acts only
            // when the state is nonzero.
            setButtonFlag(174, 2, false);
        }
        else {
            setButtonFlag(174, 2, true);
        }
        switch (lastTouchButton) {
            case 174: {
                if (cellStates[levelIndex * 10 + currentScreen] != 0) {
                    // Built from worldIndex, not levelIndex. For example, world 1 and screen 4
                    // give 14. drawDetailPanel shows this back as 1 + currentLevel % 10, which is
                    // 5 here.
                    currentLevel = worldIndex * 10 + currentScreen;
                    // While confirmPending is set, the next handleInput call only runs
                    // clearConfirm and returns, and drawRankingPanel draws the overlay.
                    confirmPending = true;
                    touchState = 0;
                }
                fadeIn = false;
                fadeOut = false;
                break;
            }
            case 65537: {
                prepareScrollUp();
                playSfx(21);
                touchState = 0;
                break;
            }
            case 65538: {
                prepareScrollDown();
                playSfx(21);
                touchState = 0;
                break;
            }
            // Ids 63 and 65541 share the back action.
            case 63:
            case 65541: {
                queueState(9);
                touchState = 0;
                fadeIn = false;
                fadeOut = false;
                playSfx(30);
                break;
            }
        }
    }
    
    static void drawNotices(final Canvas2 canvas2) {
        // Notice slots are fixed at 64. A notice is shown only once its delay has run down to zero
        // or below and its timer is still positive.
        for (int i = 0; i < 64; ++i) {
            if (comboTimers[i] > 0 && comboDelays[i] <= 0) {
                GameRunner.fonts[2].paintString(canvas2, GameRunner.noticeText[i], GameRunner.comboX[i], GameRunner.comboY[i], 1);
            }
        }
    }
    
    static int getExpTableValue(final int n) {
        // A negative level returns 0 instead of indexing the table; there is no check on the upper
        // bound.
        return (n >= 0) ? GameRunner.expTable[n][0] : 0;
    }
    
    static void resetRowLimit() {
        gameMode = 6;
        setupLevelBoard();
    }
    
    static void drawDetailPanel(final Canvas2 canvas2) {
        // The tile layer is redrawn into graphics4 only when backgroundDirty is set, then the flag
        // is cleared so later frames only copy the background image.
        if (backgroundDirty != 0) {
            drawVisibleTiles(GameRunner.graphics4);
        }
        backgroundDirty = 0;
        canvas2.drawImage(GameRunner.background, 0, 0, 0);
        resetLayer();
        drawInfoBar(canvas2);
        updateSprites(canvas2);
        if (screenId == 2) {
            String string;
            String string2;
            if (bonusActive) {
                string = getText(10);
                string2 = null;
            }
            else {
                string = getText(248 + GameRunner.cellCodes[levelIndex]);
                // The displayed level number is 1..10, taken from the last digit of currentLevel.
                string2 = new StringBuffer().append("\\").append(2).append(getText(180)).append(" ").append(1 + currentLevel % 10).toString();
            }
            // Shift binds looser than subtraction, so this is (screenHeight - 78) >> 1. For
            // example, height 320 gives a panel top of 121 and a panel height of 103.
            drawPanel(canvas2, ScreenConstants.screenHeight - 78 >> 1, 78 + 25, false, null);
            // The title baseline is 22 pixels below the panel top (143 for height 320), and each
            // following line is 17 pixels lower.
            final int n = (ScreenConstants.screenHeight - 78 >> 1) + 5 + 17 + 0;
            GameRunner.fonts[2].paintString(canvas2, string, ScreenConstants.screenWidth / 2, n, 33);
            final int n2 = n + 17;
            if (!bonusActive) {
                GameRunner.fonts[0].paintString(canvas2, string2, ScreenConstants.screenWidth / 2, n2, 1 | 0x2);
            }
            final int n5 = n2 + 17;
            GameRunner.fonts[0].measureText(GameRunner.textBuffer2, null);
            // Text wraps at 7/8 of the screen width, for example 210 pixels on a 240-wide screen.
            GameRunner.charWidths = GameRunner.fonts[0].wrapText(GameRunner.textBuffer2, ScreenConstants.screenWidth * 7 / 8, ScreenConstants.screenHeight, false);
            GameRunner.fonts[0].drawLines(canvas2, GameRunner.textBuffer2, GameRunner.charWidths, ScreenConstants.screenWidth >> 1, n5, 0, 40, 17, -1);
            drawScoreHint(canvas2);
        }
    }
    
    static int computeRating(final int n) {
        GfxUtil.logDebug(new StringBuffer().append("Rating coll. ").append(n).append(": ").append(n * 6 / (GameRunner.maxRating + 1) + 1).toString());
        // Maps a count from 0..maxRating onto frames 1..6. For example, with maxRating 10, n = 0
        // gives 1, n = 5 gives 3 and n = 10 gives 6. maxRating must be nonzero or this divides by
        // zero.
        return n * 5 / GameRunner.maxRating + 1;
    }
    
    private void setupRows() {
        if (GameRunner.musicOn2 && GameRunner.bonusMode == 18) {
            playSound(0, 3);
        }
        // setupRows works on layer 24; the button and tile positions below are read from that
        // layer.
        resetLayerData(24);
        resetScroll();
        // Sprites 11 through 19 are enabled, nine in all.
        for (int i = 0; i < 9; ++i) {
            enableSprite(i + 11, true, false, -1);
            GfxUtil.logDebug(new StringBuffer().append("Activating sprite ").append(i + 11).append("...").toString());
        }
        loadOrFreeSprites(false);
        GameRunner.animFrame = getTile(24, 3, 3);
        GameRunner.buttonY5 = getTile(24, 3, 6);
        // menuLabels has one slot per item, 12 in all, matching the loop below.
        GameRunner.menuLabels = new String[12];
        // A null pendingText makes handleItemInput rebuild the item name and hint on its next
        // pass.
        GameRunner.pendingText = null;
        GameRunner.hintText2 = null;
        unlockLevelsByExp();
        loadStage(24);
        // In bonus mode 4 the list opens at offset 0; otherwise it opens at the current
        // levelIndex.
        if (GameRunner.bonusMode == 4) {
            setOffsetY(0);
        }
        else {
            setOffsetY(levelIndex);
        }
        GameRunner.canConfirm = false;
        for (int j = 0; j < 12; ++j) {
            // Status 0 is locked, 1 is partly done and 2 is complete. Items 8..11 go through
            // addItem; items 0..7 are drawn as blocks.
            switch (GameRunner.unlockStatus[j]) {
                case 1: {
                    if (j >= 8) {
                        // Block ids are 11 + cellCodes[j]. cellCodes only holds 0..7, giving
                        // 11..18, so they never clash with block 19, which is used for locked
                        // items.
                        addItem(j, 11 + GameRunner.cellCodes[j], 0, 29, 0);
                    }
                    else {
                        drawBlock(j, 11 + GameRunner.cellCodes[j], 0);
                    }
                    int n = 0;
                    // Counts the item's cells in state 2 out of its 10 cells. For example, four
                    // such cells give the label "4/10".
                    for (int k = 0; k < 10; ++k) {
                        if (cellStates[j * 10 + k] == 2) {
                            ++n;
                        }
                    }
                    GameRunner.menuLabels[j] = new StringBuffer().append(n).append("/").append(10).toString();
                    break;
                }
                case 2: {
                    GameRunner.menuLabels[j] = "10/10";
                    if (j >= 8) {
                        addItem(j, 11 + GameRunner.cellCodes[j], 0, 29, 0);
                        break;
                    }
                    drawBlock(j, 11 + GameRunner.cellCodes[j], 0);
                    break;
                }
                case 0: {
                    drawBlock(j, 19, 0);
                    break;
                }
            }
        }
        clearAllButtons();
        paintCell(65541, 24, 7, 7);
        paintCell(133, 24, 8, 7);
        drawLayerSprite(65537, 24, 4, 15, 7);
        drawLayerSprite(65538, 24, 5, 15, 7);
        // -1 on both flags forces a full repaint of the tile layer and the overlay on the next
        // draw.
        GameRunner.redrawFlag = -1;
        GameRunner.backgroundDirty = -1;
    }
    
    static void drawCompletePanel(final Canvas2 canvas2) {
        if (backgroundDirty != 0) {
            drawVisibleTiles(GameRunner.graphics4);
        }
        backgroundDirty = 0;
        canvas2.drawImage(GameRunner.background, 0, 0, 0);
        drawInfoBar(canvas2);
        resetLayer();
        updateSprites(canvas2);
        if (screenId == 2) {
            // Shift binds looser than subtraction here too. The panel is 69 pixels high with its
            // top at (screenHeight - 44) >> 1.
            drawPanel(canvas2, ScreenConstants.screenHeight - 44 >> 1, 44 + 25, false, null);
            final int n = (ScreenConstants.screenHeight - 44 >> 1) + 5 + 17;
            if (bonusActive) {
                GameRunner.fonts[2].paintString(canvas2, getText(146), ScreenConstants.screenWidth / 2, n, 1 | 0x2);
            }
            else {
                GameRunner.fonts[2].paintString(canvas2, getText(147), ScreenConstants.screenWidth / 2, n, 1 | 0x2);
            }
            final int n2 = n + 34;
            drawScoreHint(canvas2);
        }
    }
    
    private void handleItemInput() {
        updateButtonHits();
        final int n = touchState;
        if (n != 0) {
            touchState = n;
        }
        // The selection is captured before updateScroll, so a scroll that changes currentScreen is
        // detected below and triggers a text rebuild.
        final int currentScreen = GameRunner.currentScreen;
        updateScroll();
        if (GameRunner.pendingText == null || GameRunner.currentScreen != currentScreen) {
            backgroundDirty = -1;
            if (GameRunner.unlockStatus[GameRunner.currentScreen] != 2 && GameRunner.unlockStatus[GameRunner.currentScreen] != 1) {
                if (GameRunner.currentScreen >= 8) {
                    // Text 165 must contain a '*' (character 42), which is replaced by
                    // findSlotIndex(...) + 2. Without a '*', indexOf returns -1 and substring(0,
                    // -1) throws StringIndexOutOfBoundsException.
                    final int index = getText(165).indexOf(42);
                    GameRunner.hintText2 = new StringBuffer().append(getText(165).substring(0, index)).append(findSlotIndex(GameRunner.currentScreen) + 2).append(getText(165).substring(index + 1)).toString();
                }
                else {
                    GameRunner.hintText2 = null;
                }
                // Locked items show "???" as their name.
                GameRunner.pendingText = "???";
            }
            else {
                GameRunner.hintText2 = null;
                if (GameRunner.currentScreen >= 8) {
                    GameRunner.pendingText = new StringBuffer().append(getText(134)).append(" ").append(getText(248 + GameRunner.cellCodes[GameRunner.currentScreen])).toString();
                }
                else {
                    GameRunner.pendingText = getText(248 + GameRunner.cellCodes[GameRunner.currentScreen]);
                }
            }
            // Button 133 gets flag 2 only for locked items (status other than 1 or 2).
            if (GameRunner.unlockStatus[GameRunner.currentScreen] != 2 && GameRunner.unlockStatus[GameRunner.currentScreen] != 1) {
                setButtonFlag(133, 2, true);
            }
            else {
                setButtonFlag(133, 2, false);
            }
        }
        updateFrame();
        switch (lastTouchButton) {
            case 133: {
                // Only unlocked items (status 1 or 2) are entered. A locked item just consumes the
                // touch.
                if (GameRunner.unlockStatus[GameRunner.currentScreen] == 2 || GameRunner.unlockStatus[GameRunner.currentScreen] == 1) {
                    GameRunner.itemRanks[GameRunner.currentScreen] = 3;
                    setWorld(GameRunner.currentScreen);
                    onHide();
                    queueState(10);
                }
                touchState = 0;
                fadeIn = false;
                fadeOut = false;
                break;
            }
            case 65537: {
                prepareScrollUp();
                touchState = 0;
                playSfx(21);
                break;
            }
            case 65538: {
                prepareScrollDown();
                touchState = 0;
                playSfx(21);
                break;
            }
            case 63:
            case 65541: {
                queueState(4);
                onHide();
                touchState = 0;
                fadeIn = false;
                fadeOut = false;
                playSfx(30);
                break;
            }
        }
        // Confirmation is allowed only for an unlocked item with at least one flag counted.
        if ((GameRunner.unlockStatus[GameRunner.currentScreen] == 2 || GameRunner.unlockStatus[GameRunner.currentScreen] == 1) && countFlags(GameRunner.currentScreen) > 0) {
            GameRunner.canConfirm = true;
        }
        else {
            GameRunner.canConfirm = false;
        }
    }
    
    static void drawValueText(final int n) {
        final String formatPair = GfxUtil.formatPair(n, GameRunner.decimalPlaces);
        // The threshold is appended as "value/threshold" unless one of the five mode flags is set.
        // Both numbers use the same decimalPlaces.
        drawTextAt((bonusActive || adsDisabled || endingPhase2 || comboMatchesHint || bonusActive2) ? formatPair : new StringBuffer().append(formatPair).append("/").append(GfxUtil.formatPair(GameRunner.endThreshold, GameRunner.decimalPlaces)).toString(), 8, 7, false, 0, 0, false);
    }
    
    static void drawRankingPanel(final Canvas2 canvas2) {
        if (GameRunner.confirmPending) {
            drawOverlay(canvas2);
        }
        if (!GameRunner.isPanelOpen) {
            return;
        }
        // The static part of the panel is composed into graphics4 once per backgroundDirty. The
        // redrawFlag part below repaints the animated icons over it.
        if (GameRunner.backgroundDirty != 0) {
            GameRunner.backgroundDirty = 0;
            for (int i = 0; i < 6; ++i) {
                GameRunner.sortOrder[i] = i;
            }
            // bubble sort of the six entries, highest value first
            boolean b;
            do {
                b = true;
                for (int j = 0; j < 5; ++j) {
                    // The comparison is strict, so equal values keep their original index order.
                    if (GameRunner.extraArrayB[GameRunner.sortOrder[j]] < GameRunner.extraArrayB[GameRunner.sortOrder[j + 1]]) {
                        b = false;
                        final int n = GameRunner.sortOrder[j];
                        GameRunner.sortOrder[j] = GameRunner.sortOrder[j + 1];
                        GameRunner.sortOrder[j + 1] = n;
                    }
                }
            } while (!b);
            GameRunner.listCount = 6;
            // Trailing entries with value 0 are dropped from the columns. If all six are 0,
            // listCount is 0 and no columns are drawn.
            while (GameRunner.listCount > 0 && GameRunner.extraArrayB[GameRunner.sortOrder[GameRunner.listCount - 1]] == 0) {
                --GameRunner.listCount;
            }
            clearCanvas(GameRunner.graphics4);
            int n2 = 0;
            int n3 = 0;
            // Outside bonus mode, the medal's height plus 34 pixels is reserved above the rows.
            if (!bonusActive) {
                sprites[24].measureFrameQuick(GameRunner.bounds, GameRunner.medalLevel, 0, 0, 0, false);
                n3 = GameRunner.bounds[3] - GameRunner.bounds[1];
                n2 = 0 + (n3 + 34);
            }
            final int n4 = 163 + n2;
            final int n5 = 74 >> 2;
            GameRunner.panelX6 = ScreenConstants.screenHeight - 74 - n4 + 18;
            GameRunner.panelHeight3 = n4 + 25;
            drawPanel(GameRunner.graphics4, 37, 37, true, getText(148), 1);
            drawPanel(GameRunner.graphics4, GameRunner.panelX6, GameRunner.panelHeight3, false, null, 1);
            GameRunner.listTop = GameRunner.baseY + 5 + n2;
            GameRunner.lastRowOffset = 0;
            if (!bonusActive) {
                sprites[24].paintFrame(GameRunner.graphics4, GameRunner.medalLevel, ScreenConstants.screenWidth >> 1, GameRunner.baseY + 2 + (n3 >> 1), 0, 0, 0);
                if (GameRunner.languageIndex == 10) {
                    // Medal names are texts 215 onward, so medalLevel 1 uses text 215. medalLevel
                    // must be at least 1.
                    GameRunner.fonts[2].paintString(GameRunner.graphics4, getText(215 + GameRunner.medalLevel - 1), ScreenConstants.screenWidth >> 1, GameRunner.baseY + 5 + n3 + 0, 17);
                }
                else {
                    GameRunner.fonts[0].paintString(GameRunner.graphics4, getText(215 + GameRunner.medalLevel - 1), ScreenConstants.screenWidth >> 1, GameRunner.baseY + 5 + n3 + 0, 17);
                }
            }
            // The award row is drawn when boardReady2 is set or when gameMode is not 4.
            if (GameRunner.boardReady2) {
                drawLabelRow(GameRunner.graphics4, 0, GameRunner.listTop + GameRunner.lastRowOffset * 17, 105, formatTitle(GameRunner.awardAmount));
                ++GameRunner.lastRowOffset;
            }
            else if (GameRunner.gameMode != 4) {
                drawLabelRow(GameRunner.graphics4, 0, GameRunner.listTop + GameRunner.lastRowOffset * 17, 105, formatTitle(GameRunner.awardAmount));
                ++GameRunner.lastRowOffset;
            }
            if (GameRunner.boardReady2) {
                if (GameRunner.languageIndex == 10) {
                    GameRunner.fonts[2].paintString(GameRunner.graphics4, getText(106), 10, GameRunner.listTop + GameRunner.lastRowOffset * 17, 4 | 0x10);
                    GameRunner.fonts[0].paintString(GameRunner.graphics4, formatTitle(GameRunner.bonusValue), ScreenConstants.screenWidth - 10, GameRunner.listTop + GameRunner.lastRowOffset * 17, 24);
                }
                else {
                    GameRunner.fonts[0].paintString(GameRunner.graphics4, getText(106), 10, GameRunner.listTop + GameRunner.lastRowOffset * 17, 4 | 0x10);
                    GameRunner.fonts[0].paintString(GameRunner.graphics4, formatTitle(GameRunner.bonusValue), ScreenConstants.screenWidth - 10, GameRunner.listTop + GameRunner.lastRowOffset * 17, 24);
                }
            }
            // The row index advances whether or not the bonus row was drawn, so the rows below
            // keep fixed positions 17 pixels apart.
            ++GameRunner.lastRowOffset;
            drawLabelValue(GameRunner.graphics4, GameRunner.listTop + GameRunner.lastRowOffset * 17, 104, GfxUtil.formatPair(GameRunner.coinsValue, GameRunner.decimalPlaces));
            ++GameRunner.lastRowOffset;
            drawLabelValue(GameRunner.graphics4, GameRunner.listTop + GameRunner.lastRowOffset * 17, 107, GfxUtil.formatPair(GameRunner.statValueB, GameRunner.decimalPlaces));
            ++GameRunner.lastRowOffset;
            drawLabelValue(GameRunner.graphics4, GameRunner.listTop + GameRunner.lastRowOffset * 17, 88, GfxUtil.formatPair(GameRunner.bestComboScore, GameRunner.decimalPlaces));
            ++GameRunner.lastRowOffset;
            drawLabelValue(GameRunner.graphics4, GameRunner.listTop + GameRunner.lastRowOffset * 17, 89, GfxUtil.formatPair(GameRunner.gemsValue, GameRunner.decimalPlaces));
            ++GameRunner.lastRowOffset;
            for (int k = 0; k < GameRunner.listCount; ++k) {
                // The columns split the width evenly. For example, width 240 with three entries
                // gives x = 60, 120 and 180.
                final int n26 = (k + 1) * ScreenConstants.screenWidth / (GameRunner.listCount + 1);
                final int n27 = GameRunner.extraArrayB[GameRunner.sortOrder[k]];
                if (GameRunner.languageIndex == 10) {
                    GameRunner.fonts[0].paintString(GameRunner.graphics4, Integer.toString(n27), n26, GameRunner.listTop + 5 + 136, 17);
                }
                else {
                    GameRunner.fonts[0].paintString(GameRunner.graphics4, Integer.toString(n27), n26, GameRunner.listTop + 5 + 136 + 2, 17);
                }
            }
        }
        if (GameRunner.redrawFlag != 0) {
            GameRunner.redrawFlag = 0;
            canvas2.drawImage(GameRunner.background, 0, 0, 0);
            GameRunner.fonts[0].getCurrentModule();
            drawPanel(canvas2, GameRunner.panelX6, GameRunner.panelHeight3, false, null, 2);
            if (isExpBarFull()) {
                drawScoreHint(canvas2);
            }
            for (int l = 0; l < GameRunner.listCount; ++l) {
                final int n36 = (l + 1) * ScreenConstants.screenWidth / (GameRunner.listCount + 1);
                // Icons animate through frames 0..4 and then hold frame 4 for the rest of each
                // 20-step cycle. For example, fogMode 23 gives frame 3 and fogMode 27 gives frame
                // 4.
                final int n37 = GameRunner.fogMode % 20;
                // The sprite index is 27 plus the entry's original position, so 27..32.
                sprites2[(GameRunner.sortOrder[l] & 0xFF) + 27].paintAnimFrame(canvas2, 1, (n37 < 5) ? n37 : 4, n36, GameRunner.listTop + 5 + 119 - 0, 0, 0, 0);
            }
            drawFooter(canvas2);
        }
    }
    
    private void onHide() {
    }
    
    static void setEventId(final int gameState) {
        // Resets the back and menu key latches along with the state, and sets focusIndex to -1 so
        // nothing starts focused.
        backPressed = false;
        menuKeyPressed = false;
        GameRunner.gameState = gameState;
        GameRunner.focusIndex = -1;
    }
    
    static void drawCollectableReward(final Canvas2 canvas2) {
        if (!GameRunner.isPanelOpen) {
            return;
        }
        if (GameRunner.backgroundDirty != 0) {
            GameRunner.backgroundDirty = 0;
            clearCanvas(GameRunner.graphics4);
            // Centers the 163-pixel panel in the space below the top 74 pixels. For example,
            // height 320 gives (83 >> 1) + 74 = 115.
            final int n = (ScreenConstants.screenHeight - 74 - 163 >> 1) + 74;
            GameRunner.panelX6 = n;
            GameRunner.panelHeight3 = 163;
            drawPanel(GameRunner.graphics4, 37, 37, true, getText(148), 1);
            if (screenId == 2 && n == 125 && 163 == 118) {
                drawPanel(GameRunner.graphics4, n - 15, 163 + 20, false, null, 1);
            }
            else {
                drawPanel(GameRunner.graphics4, n, 163, false, null, 1);
            }
            GameRunner.listTop = GameRunner.baseY + 5;
            GameRunner.charWidths = GameRunner.fonts[0].wrapText(getText(173), ScreenConstants.screenWidth - 50, GameRunner.lineHeight / 3, false);
            GameRunner.fonts[0].drawLines(GameRunner.graphics4, getText(173), GameRunner.charWidths, ScreenConstants.screenWidth >> 1, GameRunner.baseY + (GameRunner.lineHeight >> 4), 0, 3, 17, -1);
            sprites[22].measureFrameQuick(GameRunner.bounds, GameRunner.collectableCount + 1, 0, 0, 0, false);
            final int n2 = GameRunner.bounds[3] - GameRunner.bounds[1];
            GfxUtil.logDebug(new StringBuffer().append("collectableHeight:").append(n2).toString());
            // The collectable is placed so its bottom edge sits at baseY plus three quarters of
            // lineHeight. The rating sprite is drawn at that same y.
            sprites[22].paintFrame(GameRunner.graphics4, GameRunner.collectableCount + 1, ScreenConstants.screenWidth >> 1, GameRunner.baseY + (3 * GameRunner.lineHeight >> 2) - n2, 0, 0, 0);
            sprites[31].paintFrame(GameRunner.graphics4, computeRating(GameRunner.collectableCount), ScreenConstants.screenWidth >> 1, GameRunner.baseY + (3 * GameRunner.lineHeight >> 2), 0, 0, 0);
        }
        if (GameRunner.redrawFlag != 0) {
            GameRunner.redrawFlag = 0;
            canvas2.drawImage(GameRunner.background, 0, 0, 0);
            drawPanel(canvas2, GameRunner.panelX6, GameRunner.panelHeight3, false, null, 2);
            GameRunner.fonts[0].getCurrentModule();
            if (isExpBarFull()) {
                drawScoreHint(canvas2);
            }
            drawFooter(canvas2);
        }
    }
    
    /**
     * Works on layer 5. The boundaries and button positions are read from that layer's tiles.
     */
    private void initSpecialRows() {
        loadOrFreeSprites(false);
        resetScroll();
        GameRunner.leftBoundary = getTile(5, 3, 3);
        GameRunner.animPhase = getTile(5, 3, 6);
        GameRunner.rightBoundary = getTile(5, 3, 5);
        GameRunner.redrawFlag = -1;
        GameRunner.backgroundDirty = -1;
        clearAllButtons();
        paintCell(65541, 5, 7, 7);
        drawLayerSprite(65537, 5, 5, 15, 7);
        drawLayerSprite(65538, 5, 6, 15, 7);
        // Each entry starts on page 0.
        GameRunner.pageIndex = 0;
        clearEwFlag();
        if (GameRunner.bonusMode == 11) {}
    }
    
    private static void setLastLevel(final int lastLevel) {
        // Clears the same key latches as setEventId before storing the level.
        backPressed = false;
        menuKeyPressed = false;
        GameRunner.lastLevel = lastLevel;
    }
    
    static void drawExpAward(final Canvas2 canvas2) {
        if (!GameRunner.isPanelOpen) {
            return;
        }
        if (GameRunner.backgroundDirty != 0) {
            GameRunner.backgroundDirty = 0;
            clearCanvas(GameRunner.graphics4);
            // Uses the same centering as drawCollectableReward: a 163-pixel panel below the top 74
            // pixels.
            final int n = (ScreenConstants.screenHeight - 74 - 163 >> 1) + 74;
            GameRunner.panelX6 = n;
            GameRunner.panelHeight3 = 163;
            drawPanel(GameRunner.graphics4, 37, 37, true, getText(148), 1);
            drawPanel(GameRunner.graphics4, n, 163, false, null, 1);
            GameRunner.listTop = GameRunner.baseY + 5;
            GfxUtil.logDebug(new StringBuffer().append("_expLevelStart:").append(GameRunner.expLevel2).append("    GetExpLevelUnlockType(_expLevelStart):").append(rewardAtLevel(GameRunner.expLevel2)).toString());
            GfxUtil.logDebug("----------");
        }
        if (GameRunner.redrawFlag != 0) {
            GameRunner.redrawFlag = 0;
            canvas2.drawImage(GameRunner.background, 0, 0, 0);
            drawPanel(canvas2, GameRunner.panelX6, GameRunner.panelHeight3, false, null, 2);
            // Before expTimer reaches 1000 the text blinks: it is shown while expTimer % 511 is
            // 0..324 and hidden for 325..510. From 1000 on it stays visible.
            if (GameRunner.expTimer >= 1000 || GameRunner.expTimer % 511 <= 324) {
                // Reward types 0, 1 and 2 use texts 142, 143 and 144. Any other value draws no
                // text.
                switch (rewardAtLevel(GameRunner.expLevel2)) {
                    case 0: {
                        GfxUtil.logDebug("EXPAWARD_NEWVIPLEVEL:0");
                        GameRunner.charWidths = GameRunner.fonts[0].wrapText(getText(142), ScreenConstants.screenWidth * 7 / 8, 500, false);
                        GameRunner.fonts[0].drawLines(canvas2, getText(142), GameRunner.charWidths, ScreenConstants.screenWidth >> 1, GameRunner.baseY + (GameRunner.lineHeight >> 1), 0, 10, 3, -1);
                        break;
                    }
                    case 1: {
                        GfxUtil.logDebug("EXPAWARD_NEWWORLD:1");
                        GameRunner.charWidths = GameRunner.fonts[0].wrapText(getText(143), ScreenConstants.screenWidth * 7 / 8, 500, false);
                        GameRunner.fonts[0].drawLines(canvas2, getText(143), GameRunner.charWidths, ScreenConstants.screenWidth >> 1, GameRunner.baseY + (GameRunner.lineHeight >> 1), 0, 10, 3, -1);
                        break;
                    }
                    case 2: {
                        GfxUtil.logDebug("EXPAWARD_NONE:2");
                        GameRunner.charWidths = GameRunner.fonts[0].wrapText(getText(144), ScreenConstants.screenWidth * 7 / 8, 500, false);
                        GameRunner.fonts[0].drawLines(canvas2, getText(144), GameRunner.charWidths, ScreenConstants.screenWidth >> 1, GameRunner.baseY + (GameRunner.lineHeight >> 1), 0, 10, 3, -1);
                        break;
                    }
                }
            }
            GameRunner.fonts[0].getCurrentModule();
            // The score hint appears only after the blink period ends.
            if (GameRunner.expTimer >= 1000) {
                drawScoreHint(canvas2);
            }
            drawFooter(canvas2);
        }
    }
    
    private void handleConfirmInput() {
        updateButtonHits();
        updateFrame();
        switch (lastTouchButton) {
            case 65537: {
                prevFrame();
                playSfx(21);
                break;
            }
            case 65538: {
                resetFrame();
                playSfx(21);
                break;
            }
            case 63:
            case 65541: {
                // Both branches return to state 4. Bonus mode 11 also sets bonusExitRequested.
                if (GameRunner.bonusMode == 11) {
                    queueState(4);
                    GameRunner.bonusExitRequested = true;
                    touchState = 0;
                }
                else {
                    queueState(4);
                    touchState = 0;
                }
                playSfx(30);
                break;
            }
        }
        final int handleDrag = handleDrag(0, GameRunner.leftBoundary, ScreenConstants.screenWidth, GameRunner.animPhase);
        // A drag result of 1 acts like button 65538 and -1 acts like button 65537. Any other
        // result changes nothing.
        if (handleDrag == 1) {
            resetFrame();
        }
        else if (handleDrag == -1) {
            prevFrame();
        }
    }
}

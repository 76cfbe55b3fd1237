package com.solsatra.android.ANMP.GloftDIT2_scr320;
import java.util.Date;
import java.util.Random;

public class GameLogic extends Debug {
    public static int displayMode;
    static boolean transitionDone;
    static short[] wrappedLines;
    static int language;
    static int menuTop;
    static int menuHeight;
    static int scoreDelta;
    static boolean inputLocked;
    static int transitionTimer;
    static int targetWorld;
    static int currentTheme;
    static boolean retryAllowed;
    static int lastSlot;
    static boolean showLockedInfo;
    static boolean backgroundBuilt;
    static int tick;
    public static int gameMode;
    static int selectedWorld;
    static int displayedWorld;
    static int selectedLevel;
    public static int tutorialMode;
    static int tipIndex;
    static SpriteAnimator gemAnimator;
    public static boolean isActive;
    static int currentGem;
    static int boardX;
    static int boardY;
    static int cursorColumn;
    static int cursorRow;
    static boolean touchHeld;
    static boolean dragging;
    static int dragTarget;
    static int swapFrom;
    static int state;
    static int cursorCell;
    static int touchCell;
    static int hoverCell;
    public static int detailLevel;
    static int flashTile;
    static int swapTo;
    static int movingGroup;
    static int selectedCell;
    static int sweepDelay;
    static int sweepElapsed;
    static int sweepColumn;
    static int sweepRow;
    static int sweepState;
    public static int counter;
    public static long startTime;
    static int retryCount;
    static int timeLeft;
    public static long elapsedTime;
    static boolean showBoardEffects;
    static Date startDate;
    static int touchState;
    static GameImage backBuffer;
    static int expAnimTimer;
    static int experience;
    static int pendingExperience;
    static int selectedSlot;
    static int experienceLevel;
    static GameGraphics backBufferGraphics;
    public static int[] pixelBuffer;
    public static int[] auxPixelBuffer;
    static boolean actionConfirmed;
    static int highlightedButton;
    static int redrawState;
    static BitmapFont[] fonts;
    static SpriteAnimator effectAnimator;
    static boolean started = false;
    static boolean backFromLevelSelect = false;
    static boolean backFromRetry = false;
    static boolean finished = false;
    static int pendingKey = 0;
    public static int itemHeight = 100;
    public static int maxPages = 5;
    public static int[] slotValues = new int[4];
    static short[][][] levelData = (short[][][]) null;
    static short[][][] levelLayouts = (short[][][]) null;
    static int[] levelScores = null;
    public static BitmapFont[] sprites = null;
    public static byte[] rawData = null;
    private static int frameDelay = 1000 / 25;
    public static boolean debugOverlay = false;
    static final int[] textColors = {16318421, 16449439, 16174859, 14662668, 16767515, 16769872};
    static final int[] outlineColors = {5080069, 5080069, 12125952, 11691964, 1401774, 12194048, 14123264, 2331560};
    static final int[] highlightColors = {16318421, 16449439, 16174859, 14662668, 16767515, 16769872};
    static final int[] titleColors = {16750614, 16777215, 16767890, 13785863, 16756047, 16745227};
    static final int[] shadowColors = {0, 0, 0, 0, 0, 0};
    static final int[] gemColors = {3889207, 7184671, 5057123, 9398204, 9580079, 14835527, 5974627, 10837167, 3102827, 1817562,
            7995392, 10485760, 9453568, 13663232, 1661541, 2067874};
    static final int[] gemFrameMap = {0, 1, 2, 1, 3, 4, 5, 6};
    static final byte[] gemTypeMap = {2, 3, 4, 0, 6, 1, 0, 5};
    static final int screenMiddleY = ScreenSize.designHeight / 2 - 5;
    static final int screenBottom = ScreenSize.designHeight - 3;
    static final int screenRight = ScreenSize.designWidth - 1;
    static final int buttonRightX = ScreenSize.designWidth - 15;
    static final int rightMargin = ScreenSize.designWidth - 10;
    static final int footerTextY = com.solsatra.android.ANMP.GloftDIT2_scr320.GameLogic.footerY - 6;
    static final int screenRightEdge = ScreenSize.designWidth - 2;
    static final int boardCenterY = com.solsatra.android.ANMP.GloftDIT2_scr320.GameLogic.screenMiddleY + 44 - 28;
    static final int rightEdge = ScreenSize.designWidth - 1;
    static final int popupCenterY = com.solsatra.android.ANMP.GloftDIT2_scr320.GameLogic.boardCenterY;
    static final int footerTop = ScreenSize.designHeight - com.solsatra.android.ANMP.GloftDIT2_scr320.GameLogic.footerHeight + 1;
    static final int bottomTextY = ScreenSize.designHeight - 8;
    static final int messageCenterY = com.solsatra.android.ANMP.GloftDIT2_scr320.GameLogic.boardCenterY;
    static final int softKeyY = ScreenSize.designHeight - 12;
    static final int footerLineTop = com.solsatra.android.ANMP.GloftDIT2_scr320.GameLogic.footerY - 5;
    static final int footerLineBottom = com.solsatra.android.ANMP.GloftDIT2_scr320.GameLogic.footerY + 4;
    static final int scoreX = ScreenSize.designWidth - 68 + 3;
    static final int[] levelThemes = {0, 3, 5, 2, 4, 7, 1, 6, 0, 3, 5, 2};
    static SpriteAnimator transitionAnimator = new SpriteAnimator();
    static boolean quitToMap;
    static int scrollOffset;
    static boolean buttonPressed;
    static boolean buttonReleased;
    static int focusedButton;
    static int[] scoreTable;
    static byte[] levelStars;
    static byte[] levelUnlocked;
    static boolean altMessage;
    static int boardColumns;
    static int boardRows;
    static int[] cellTiles;
    static byte[] cellGems;
    static byte[] linkedCells;
    static int[] gemStates;
    static int[] cellGroups;
    static int hintCell;
    static boolean touchActive;
    static int[] drawnTiles;
    static int[] cellStates;
    static int[] cellOffsetX;
    static int[] cellOffsetY;
    static int[] effectTimers;
    static int[] effectIds;
    static boolean showBoardStrip;
    static boolean groupMove;
    static int[] moveDirections;
    static int swapTimer;
    static boolean horizontalSwap;
    static boolean swapFinished;
    static boolean boardHidden;
    static long lastHintSoundTime;
    static Random random;
    static int[][] touchButtons;
    static int touchButtonCount;
    static int selectedButton;
    static boolean touchButtonsChanged;
    static final int experienceLevelCount;
    static int[] experienceThresholds;

    GameLogic(Object context, Object display) {
        super(context, display);
        Debug.putMapping(false, 50, 8);
        Debug.putMapping(false, 52, 10);
        Debug.putMapping(false, 54, 12);
        Debug.putMapping(false, 56, 14);
        Debug.putMapping(false, 53, 11);
        // Both buffers are handed to BitmapFont, which draws through them from here on.
        pixelBuffer = new int[6486];
        auxPixelBuffer = new int[6486];
        BitmapFont.setPixels(pixelBuffer);
        BitmapFont.auxPixels = auxPixelBuffer;
        initialize();
        // Any exception while loading text is swallowed, so construction finishes with whatever
        // text was loaded.
        try {
            language = 0;
            Debug.log(new StringBuffer().append("_language:").append(language).toString());
            loadLanguageText(language);
            Debug.log("PostProcessStrings");
            // retry once if the text table came back empty
            if (getString(58) == null || getString(58).length() == 0) {
                warn("Texts seemingly not loaded. Calling LoadLanguageText again.");
                System.gc();
                loadLanguageText(language);
                Debug.log("PostProcessStrings");
            }
        } catch (Exception ignored) {}
    }

    private void initTransition() {
        loadLayout(33);
        // levelThemes has 12 entries, so selectedWorld+1 must stay below 12.
        currentTheme = levelThemes[selectedWorld + 1];
        transitionDone = false;
        transitionTimer = 5000;
        targetWorld = selectedWorld + 1;
        prepareWorld(true, targetWorld);
        loadResource(10, false, true, -1);
        loadResource(21, false, true, -1);
        loadWorldGraphics(-1, true);
        loadPending(true);
        loadWorldGraphics(targetWorld, true);
        loadResource(9, true, true, -1);
        loadPending(true);
        loadResource(9, false, true, -1);
        setupAnimation(transitionAnimator, 33, 1);
        refreshLayout();
    }

    static void drawBoardScreen(GameGraphics graphics) {
        // The scene is first rendered into the back buffer and then copied to the screen in one
        // drawImage.
        renderBackground(backBufferGraphics);
        graphics.drawImage(backBuffer, 0, 0, 0);
        setBoardLayer(true);
        prepareBoard();
        drawBoard(graphics);
        showBoardEffects = true;
        setBoardLayer(false);
        drawHud(graphics);
        if (tutorialMode == 2) {
            drawTutorial();
        }
        redrawState = 0;
    }

    private void updateTransition() {
        processTouch();
        transitionAnimator.update(Debug.frameDelta);
        transitionTimer -= Debug.frameDelta;
        // The transition ends only when the animator finishes. The timer is decremented here but
        // is not what ends it.
        if (transitionAnimator.isFinished()) {
            if (selectedButton == 66) {
                transitionDone = true;
            } else if (touchState == 1) {
                transitionDone = true;
            } else {
                transitionDone = true;
            }
        }
        if (transitionDone) {
            // Sound is stopped before finishing, so nothing from the transition keeps playing into
            // the next state.
            stopSound();
            finishTransition();
            sendCommand(20);
        }
    }

    static void changeTouchButtonId(int id, int newId) {
        Debug.log(new StringBuffer().append("Changing touch button with ID ").append(id).append(" to ").append(newId).toString());
        // The change flag is set even when no button matches.
        touchButtonsChanged = true;
        int index = 0;
        // This is a linear search on the first field of each entry, and only the first match is
        // renamed. index ends as -1 when nothing matches.
        while (true) {
            if (index >= touchButtonCount) {
                index = -1;
                break;
            }
            if (touchButtons[index][0] == id) {
                break;
            }
            new StringBuffer().append("iButtonIndex::::::::::").append(-1).toString();
            index++;
        }
        if (index == -1) {
            Debug.log(new StringBuffer().append("touch button with ID ").append(id).append(" NOT FOUND").toString());
        } else {
            touchButtons[index][0] = newId;
        }
    }

    static void drawTipPopup(GameGraphics graphics) {
        // The popup is centred vertically. For example, with designHeight 480 its top is
        // (480-62)>>1 = 209 and the title sits at 227.
        drawPopup(graphics, ScreenSize.designHeight - 62 >> 1, 62 + 25, false, null, 4);
        int titleY = (ScreenSize.designHeight - 62 >> 1) + 5 + 13;
        if (altMessage) {
            fonts[2].drawString(graphics, getString(145), ScreenSize.designWidth / 2, titleY, 3);
        } else {
            fonts[2].drawString(graphics, getString(179), ScreenSize.designWidth / 2, titleY, 3);
        }
        int textY = titleY + 26;
        // A tip index of -1 falls back to 1, and tips are read from string 151 onward.
        if (tipIndex == -1) {
            tipIndex = 1;
        }
        String tip = getString(tipIndex + 151);
        fonts[0].prepareText(tip, null);
        // Text wraps at 7/8 of the screen width.
        wrappedLines = fonts[0].wrapText(tip, ScreenSize.designWidth * 7 / 8, ScreenSize.designHeight, false);
        fonts[0].drawWrappedText(graphics, tip, wrappedLines, ScreenSize.designWidth / 2, textY, 0, 40, 3, -1);
    }

    private void initRetryMenu() {
        loadLayout(34);
        clearButtons();
        loadPending(false);
        resetKeys();
        menuTop = getLayoutValue(34, 2, 3);
        menuHeight = getLayoutValue(34, 2, 6);
        refreshLayout();
        // In mode 2 there is no retry: only button 65543 is offered, and retryCount gets one extra
        // if the time ran out below zero.
        retryAllowed = gameMode != 2;
        if (!retryAllowed) {
            retryCount = 5;
            startDate = new Date();
            if (timeLeft < 0) {
                retryCount++;
            }
            addButton(65543, 34, 4, 15);
        } else {
            // When retrying is allowed, the retry and back buttons are both offered and the timer
            // is set to 999.
            retryCount = 5;
            timeLeft = 999;
            addButton(65542, 34, 3, 15);
            addButton(65541, 34, 4, 15);
        }
        showOverlay(true);
        highlightedButton = -1;
        redrawState = -1;
    }

    static void addExperience(int expToAdd, int currentExp) {
        if (expToAdd != 0) {
            // The sound plays only when there is experience to add.
            playEffect(11, true);
        }
        Debug.log(new StringBuffer().append("expToAdd:").append(expToAdd).toString());
        updateExperienceBar(experienceLevel);
        // The bar animation restarts from zero, and experience holds the start value that
        // pendingExperience is added on top of.
        expAnimTimer = 0;
        // never add more than what is left up to the last threshold
        if (expToAdd + currentExp > experienceThresholds[experienceLevelCount - 1]) {
            // This clamps the amount so that experience + pendingExperience never goes past the
            // last threshold, and the result is never negative. With a last threshold of 1000,
            // currentExp 950 and expToAdd 100, the pending amount is 50. With currentExp 1200 it
            // is 1000-1000 = 0.
            pendingExperience = experienceThresholds[experienceLevelCount - 1] - (currentExp < experienceThresholds[experienceLevelCount - 1] ? currentExp : experienceThresholds[experienceLevelCount - 1]);
        } else {
            pendingExperience = expToAdd;
        }
        experience = currentExp;
    }

    static void drawMessagePopup(GameGraphics graphics) {
        drawPopup(graphics, ScreenSize.designHeight - 36 >> 1, 36 + 25, false, null, 4);
        int titleY = (ScreenSize.designHeight - 36 >> 1) + 5 + 13;
        if (altMessage) {
            fonts[2].drawString(graphics, getString(146), ScreenSize.designWidth / 2, titleY, 3);
        } else {
            fonts[2].drawString(graphics, getString(147), ScreenSize.designWidth / 2, titleY, 3);
        }
    }

    private void updateRetryMenu() {
        // Once confirmed, the next update only runs retryLevel and skips all input handling.
        if (actionConfirmed) {
            retryLevel();
            touchState = 0;
        } else {
            if (!buttonPressed) {
                processTouch();
            }
            updateButtons();
            switch (pendingKey) {
                case 5:
                case 11:
                case 18:
                    // Keys 5, 11 and 18 choose retry only when retrying is allowed. Otherwise they
                    // do nothing.
                    if (retryAllowed) {
                        selectedButton = 65542;
                        sendCommand(20);
                        startButtonAnim(50);
                    }
                    break;
                case 19:
                    if (!retryAllowed) {
                        selectedButton = 65543;
                    } else {
                        selectedButton = 65541;
                    }
                    startButtonAnim(50);
                    break;
                default:
                    break;
            }
            // An action fires only once both press and release have been seen, and both flags are
            // then cleared so it fires only once.
            if (buttonPressed && buttonReleased) {
                if (selectedButton == 65543) {
                    quitToMap = true;
                    stopSound();
                    changeState(4);
                    buttonPressed = false;
                    buttonReleased = false;
                } else if (selectedButton == 65542) {
                    actionConfirmed = true;
                    buttonPressed = false;
                    buttonReleased = false;
                } else if (selectedButton == 63 || selectedButton == 65541) {
                    changeState(4);
                    touchState = 0;
                    buttonPressed = false;
                    buttonReleased = false;
                    sendCommand(31);
                }
            }
            // The key is cleared every frame, so one key press acts at most once.
            pendingKey = 0;
            if (backFromRetry) {
                changeState(4);
                touchState = 0;
                buttonPressed = false;
                buttonReleased = false;
                sendCommand(31);
                backFromRetry = false;
            }
        }
    }

    static void drawScreen(GameGraphics graphics) {
        if (redrawState != 0) {
            Debug.log("_invalidate_bb!!");
            if (state == 53) {
                // In state 53 the background is rebuilt only the first time. In every other state
                // it is rebuilt on every invalidation.
                if (!backgroundBuilt) {
                    rebuildBackground();
                    backgroundBuilt = true;
                }
            } else {
                rebuildBackground();
            }
            if (gameMode == 17 || detailLevel <= 2) {
                drawBackgroundLayer();
            }
            highlightedButton = -1;
            if (state == 53) {
                redrawState = 0;
            }
            // All 5 effect slots are emptied whenever the screen is invalidated.
            for (int effect = 0; effect < 5; effect++) {
                effectTimers[effect] = 0;
                effectIds[effect] = -1;
            }
        }
        // State 53 has already reset redrawState to 0 above, so in that state the selection and
        // drag reset is skipped.
        if (redrawState != 0) {
            if (gameMode != 17) {
                hoverCell = -1;
            }
            selectedCell = -1;
            dragTarget = -1;
            dragging = false;
        }
        switch (state) {
            case 8:
                drawLoadingScreen(graphics);
                break;
            case 9:
                drawWorldSelect(graphics);
                break;
            case 17:
                drawBoardScreen(graphics);
                break;
            case 20:
                drawTitleScreen(graphics);
                break;
            case 21:
                drawCreditsScreen(graphics);
                break;
            case 46:
                drawOptionsScreen(graphics);
                break;
            case 52:
                drawHelpScreen(graphics);
                break;
            case 53:
                drawStoryScreen(graphics);
                break;
            default:
                drawGameBackground(graphics);
                if (state == 47) {
                    // The low 6 bits of a cell gem hold the gem index. Gem states are compared on
                    // their low 6 bits the same way.
                    int gem = cellGems[cursorCell] & 0x3f;
                    if ((gemStates[gem] & 0x3f) == 2) {
                        updateGemAnimation(gem, false);
                    }
                }
                renderBackground(backBufferGraphics);
                drawBackgroundLayer();
                redrawState = 0;
                if (state == 47 && gameMode != 17) {
                    // State 47 copies the back buffer only into a band 144 pixels above and below
                    // boardCenterY plus one layout rectangle. The clip is then restored to the
                    // full screen so that later drawing is not cut off.
                    graphics.setClip(0, boardCenterY - 144, ScreenSize.designWidth, 144 * 2);
                    graphics.drawImage(backBuffer, 0, 0, 0);
                    graphics.setClip(getLayoutValue(8, 8, 2), getLayoutValue(8, 8, 3), getLayoutValue(8, 9, 5), getLayoutValue(8, 9, 6));
                    graphics.drawImage(backBuffer, 0, 0, 0);
                    graphics.setClip(0, 0, ScreenSize.designWidth, ScreenSize.designHeight);
                } else if (state == 4 && showBoardStrip && gameMode != 17) {
                    // State 4 copies only a band 122 pixels above and below boardCenterY.
                    graphics.setClip(0, boardCenterY - 122, ScreenSize.designWidth, 122 * 2);
                    graphics.drawImage(backBuffer, 0, 0, 0);
                    graphics.setClip(0, 0, ScreenSize.designWidth, ScreenSize.designHeight);
                } else {
                    graphics.drawImage(backBuffer, 0, 0, 0);
                }
                prepareBoard();
                if (gemAnimator.sprite != null && !gemAnimator.isFinished()) {
                    updateGemAnimation(currentGem, false);
                }
                if (state != 7) {
                    drawBoard(graphics);
                }
                setBoardLayer(true);
                switch (state) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 14:
                    case 47:
                    case 48:
                    case 49:
                        showBoardEffects = true;
                        break;
                    default:
                        showBoardEffects = false;
                        break;
                }
                drawShineSweep(graphics);
                drawEffects(graphics);
                drawHud(graphics);
                setBoardLayer(false);
                drawForeground(graphics);
                if (isBoardBusy()) {
                    updateHint();
                }
                if ((state == 0 || state == 1) && hintCell >= 0) {
                    // The hint button is added once and then only enabled or disabled, so repeated
                    // frames do not add duplicates.
                    if (!hasButton(71)) {
                        addButton(71, 8, 4, 15);
                    }
                    if (isBoardBusy()) {
                        setButtonState(71, 4, false);
                    } else {
                        setButtonState(71, 4, true);
                    }
                }
                if (tutorialMode == 2) {
                    if (state == 7) {
                        drawTipPopup(graphics);
                    }
                    if (state == 51) {
                        drawMessagePopup(graphics);
                    }
                    drawTutorial();
                }
                break;
        }
    }

    private void initLevelSelect() {
        resetKeys();
        loadLayout(25);
        clearButtons();
        setScroll(0);
        lastSlot = -1;
        showLockedInfo = false;
        prepareMenu(25);
        for (int slot = 0; slot < 10; slot++) {
            // Each world has 10 slots, so levelUnlocked and levelStars need at least
            // displayedWorld*10+10 entries.
            int level = displayedWorld * 10 + slot;
            if (levelUnlocked[level] == 0) {
                setButtonFrame(slot, 27, 19);
            } else if (levelUnlocked[level] == 0) {
                setButtonFrame(slot, 25, 0);
            } else if (isLevelPerfect(level)) {
                // The button frame is the star count plus one.
                setButtonFrames(slot, 25, levelStars[level] + 1, 29, 1);
            } else {
                setButtonFrame(slot, 25, levelStars[level] + 1);
            }
        }
        menuTop = getLayoutValue(25, 2, 3);
        menuHeight = getLayoutValue(25, 2, 6);
        refreshLayout();
        addButton(65541, 25, 13, 15);
        addButton(174, 25, 12, 15);
        // The page buttons must be added last, because updateLevelSelect finds them at
        // touchButtonCount-2 and touchButtonCount-1.
        addRepeatButton(65537, 25, 8, 15, 15);
        addButton(65538, 25, 9, 15);
        highlightedButton = -1;
        redrawState = -1;
    }

    static void drawBoard(GameGraphics graphics) {
        if (!boardHidden) {
            // The clip is boardColumns*30 wide and boardRows+3 rows of 30 pixels tall, starting at
            // the layout's top edge.
            graphics.setClip(boardX, getLayoutValue(8, 10, 3), boardColumns * 30, (boardRows + 3) * 30);
            // The board arrays use a row stride of 8 whatever boardColumns is. The cell index is
            // column + row*8, so cells past boardColumns in a row are never visited.
            int cursorIndex = cursorColumn + cursorRow * 8;
            int rowStart = 0;
            int clipped = 0;
            for (int row = 0; row < boardRows; row++) {
                int cell = rowStart;
                for (int column = 0; column < boardColumns; column++) {
                    // Cell offsets are fixed point with 8 fractional bits, so >>8 converts them to
                    // pixels. The +15 moves the point to the centre of a 30-pixel cell. For
                    // example, an offset of 7680 is 30 pixels, so the centre is boardX+45.
                    int x = boardX + (cellOffsetX[cell] >> 8) + 15;
                    int y = boardY + (cellOffsetY[cell] >> 8) + 15;
                    // This becomes 1 once any tile in the frame is drawn above boardY and then
                    // stays 1. That triggers the border redraw at the end, which covers tiles
                    // poking above the board.
                    clipped = y < boardY ? 1 : clipped;
                    int highlight = 0;
                    int tile = cellTiles[cell] & 0xff;
                    // In state 14, tiles matching flashTile blink, two ticks on and two off.
                    // Setting drawnTiles to -1 marks the cell as not cached, so it gets drawn
                    // again.
                    if (state == 14 && (cellTiles[cell] & 0xff) == flashTile && tick % 4 < 2) {
                        drawnTiles[cell] = -1;
                        highlight = 1;
                    }
                    boolean selected;
                    if ((cell == cursorIndex && state != 7 || cell == touchCell && touchActive && touchHeld) && (state == 1 || state == 47)) {
                        selected = true;
                    } else {
                        selected = false;
                    }
                    if (cellStates[cell] == 2 || selected || tile == 24 || tile == 23 || tile == 22 || tile == 29) {
                        highlight = 1;
                    }
                    if (highlight != 0 && !isCellAnimating(cell)) {
                        if (tile != 32) {
                            drawCellHighlight(graphics, cell, cellTiles[cell], x, y, selected);
                        }
                        // If a cell is linked, the gem of the linked cell is checked as well.
                        int linkedGem = linkedCells[cell] != -1 ? cellGems[linkedCells[cell]] & 0x3f : cellGems[cell] & 0x3f;
                        // The tile is only recorded as drawn while both gems are in state 0. A
                        // cell with an animating gem keeps being redrawn.
                        if ((gemStates[cellGems[cell] & 0x3f] & 0x3f) == 0 && (gemStates[linkedGem] & 0x3f) == 0) {
                            drawnTiles[cell] = cellTiles[cell];
                        }
                    }
                    drawTile(graphics, cellTiles[cell], x, y);
                    cell++;
                }
                rowStart += 8;
            }
            // tiles of type 32 get their highlight drawn over the finished board
            int overlayRowStart = 0;
            for (int row = 0; row < boardRows; row++) {
                int cell = overlayRowStart;
                for (int column = 0; column < boardColumns; column++) {
                    if ((cellTiles[cell] & 0xff) == 32) {
                        int highlight = 0;
                        boolean selected;
                        if ((cell == cursorIndex && state != 7 || cell == touchCell && touchActive && touchHeld) && (state == 1 || state == 47)) {
                            selected = true;
                        } else {
                            selected = false;
                        }
                        if (cellStates[cell] == 2 || selected) {
                            highlight = 1;
                        }
                        if (highlight != 0 && !isCellAnimating(cell)) {
                            int x = boardX + (cellOffsetX[cell] >> 8) + 15;
                            int y = boardY + (cellOffsetY[cell] >> 8) + 15;
                            drawCellHighlight(graphics, cell, cellTiles[cell], x, y, selected);
                        }
                    }
                    cell++;
                }
                overlayRowStart += 8;
            }
            if (swapTimer > 0) {
                if (swapFinished) {
                    setCurrentGem(cellGems[swapFrom] & 0x3f);
                    // Clearing the animation and then setting the same one again forces it to
                    // restart from the beginning before the swap state is reset.
                    int animation = gemAnimator.getAnimation();
                    gemAnimator.setAnimation(-1, -1);
                    gemAnimator.setAnimation(animation, 1);
                    swapFinished = false;
                    swapTimer = 0;
                    swapFrom = -1;
                    swapTo = -1;
                } else {
                    // back-and-forth wobble offset derived from the swap timer
                    int offset = (swapTimer / 100 & 7) << 1;
                    if (offset > 8) {
                        offset = 16 - offset;
                    }
                    // In a group move, every cell sharing movingGroup is offset in the direction
                    // stored for swapFrom. Each cell is cleared at its old spot first so that no
                    // copy is left behind.
                    if (groupMove && movingGroup > 0) {
                        for (int cell = 0; cell < 64; cell++) {
                            if (cellGroups[cell] == movingGroup) {
                                int x = boardX + (cellOffsetX[cell] >> 8);
                                int y = boardY + (cellOffsetY[cell] >> 8);
                                clearCell(graphics, cell, x, y);
                                switch (getDirection(moveDirections[swapFrom])) {
                                    case 0:
                                        x -= offset;
                                        break;
                                    case 1:
                                        x += offset;
                                        break;
                                    case 2:
                                        y -= offset;
                                        break;
                                    case 3:
                                        y += offset;
                                        break;
                                    default:
                                        break;
                                }
                                x += 15;
                                int drawY = y + 15;
                                drawCellHighlight(graphics, cell, cellTiles[cell], x, drawY, false);
                                drawTile(graphics, cellTiles[cell], x, drawY);
                            }
                        }
                    } else {
                        int fromX = boardX + (cellOffsetX[swapFrom] >> 8);
                        int fromY = boardY + (cellOffsetY[swapFrom] >> 8);
                        int toX = boardX + (cellOffsetX[swapTo] >> 8);
                        int toY = boardY + (cellOffsetY[swapTo] >> 8);
                        clearCell(graphics, swapFrom, fromX, fromY);
                        clearCell(graphics, swapTo, toX, toY);
                        if (horizontalSwap) {
                            toX -= offset;
                            fromX += offset;
                        } else {
                            fromY += offset;
                            toY -= offset;
                        }
                        fromX += 15;
                        int drawToX = toX + 15;
                        fromY += 15;
                        int drawToY = toY + 15;
                        drawCellHighlight(graphics, swapFrom, cellTiles[swapFrom], fromX, fromY, false);
                        drawTile(graphics, cellTiles[swapFrom], fromX, fromY);
                        drawCellHighlight(graphics, swapTo, cellTiles[swapTo], drawToX, drawToY, false);
                        drawTile(graphics, cellTiles[swapTo], drawToX, drawToY);
                        // In the tutorial, the hint command is sent at most once every 5000 ms
                        // while the swap wobble is shown.
                        if (state == 0 && tutorialMode == 2 && System.currentTimeMillis() - lastHintSoundTime > 5000L) {
                            sendCommand(27);
                            lastHintSoundTime = System.currentTimeMillis();
                        }
                    }
                }
            }
            if (clipped != 0) {
                graphics.setClip(getLayoutValue(8, 10, 2), getLayoutValue(8, 10, 3), getLayoutValue(8, 10, 5), getLayoutValue(8, 10, 6));
                // The first argument tells the border code whether it is drawing into the back
                // buffer.
                drawBoardBorder(graphics == backBufferGraphics, true, true);
            }
            graphics.setClip(0, 0, ScreenSize.designWidth, ScreenSize.designHeight);
        }
    }

    private void updateLevelSelect() {
        if (actionConfirmed) {
            startSelectedLevel();
        } else {
            // A touch state that was already set is restored after processTouch, so a pending
            // touch is not lost in this frame.
            int savedTouchState = touchState;
            if (!buttonPressed) {
                processTouch();
            }
            if (savedTouchState != 0) {
                touchState = savedTouchState;
            }
            updateScroll();
            updateButtons();
            // The screen is redrawn only when the slot changes. Slots 7 and above that are still
            // locked show the locked info.
            if (lastSlot != selectedSlot) {
                if (selectedSlot >= 7 && levelUnlocked[displayedWorld * 10 + selectedSlot] == 0) {
                    showLockedInfo = true;
                } else {
                    showLockedInfo = false;
                }
                redrawState = -1;
            }
            lastSlot = selectedSlot;
            if (levelUnlocked[displayedWorld * 10 + selectedSlot] != 0) {
                setButtonState(174, 2, false);
            } else {
                setButtonState(174, 2, true);
            }
            switch (pendingKey) {
                case 3:
                case 10:
                    selectedButton = 65537;
                    // These indexes assume that the two page buttons were the last ones added, as
                    // initLevelSelect does.
                    focusedButton = touchButtonCount - 2;
                    startButtonAnim(50);
                    break;
                case 12:
                    selectedButton = 65538;
                    focusedButton = touchButtonCount - 1;
                    startButtonAnim(50);
                    break;
                default:
                    break;
            }
            switch (selectedButton) {
                case 63:
                case 65541:
                    if (buttonPressed && buttonReleased) {
                        changeState(9);
                        touchState = 0;
                        buttonPressed = false;
                        buttonReleased = false;
                        sendCommand(31);
                    }
                    // falls through
                case 174:
                    if (buttonPressed && buttonReleased) {
                        if (levelUnlocked[displayedWorld * 10 + selectedSlot] != 0) {
                            selectedLevel = selectedWorld * 10 + selectedSlot;
                            actionConfirmed = true;
                            touchState = 0;
                        }
                        buttonPressed = false;
                        buttonReleased = false;
                    }
                    break;
                case 65537:
                    previousPage();
                    sendCommand(21);
                    touchState = 0;
                    focusedButton = -1;
                    buttonPressed = false;
                    break;
                case 65538:
                    nextPage();
                    sendCommand(21);
                    touchState = 0;
                    focusedButton = -1;
                    buttonPressed = false;
                    break;
                default:
                    break;
            }
            if (backFromLevelSelect) {
                changeState(9);
                leaveLevelSelect();
                touchState = 0;
                buttonPressed = false;
                buttonReleased = false;
                sendCommand(31);
                backFromLevelSelect = false;
            }
            pendingKey = 0;
        }
    }

    // diagonal shine that sweeps across the board at random intervals
    static void drawShineSweep(GameGraphics graphics) {
        // Runs only while no hint is shown and the random delay has passed. The diagonals start at
        // the bottom-right corner, and each later diagonal lags the one before it by 30 units of
        // elapsed time.
        if (hintCell == -1 && sweepElapsed > sweepDelay) {
            int done = 0;
            // This loop keeps going until no further diagonal is due. A long frame can therefore
            // draw several diagonals in one call instead of skipping them.
            while (done == 0) {
                if (sweepColumn == -1) {
                    sweepColumn = boardColumns - 1;
                    sweepRow = boardRows - 1;
                    drawSweepCell(graphics, sweepColumn, sweepRow, sweepElapsed - sweepDelay);
                    continue;
                }
                // The first phase starts its diagonals on the bottom row and moves leftward one
                // column at a time. Each one climbs up and to the right, so sweepRow is
                // decremented per cell and then reset to the bottom row.
                if (sweepColumn > 0 && sweepElapsed - sweepDelay > (boardColumns - sweepColumn) * 30) {
                    int progress = sweepElapsed - sweepDelay - (boardColumns - sweepColumn) * 30;
                    for (int column = sweepColumn; column < boardColumns; column++) {
                        drawSweepCell(graphics, column, sweepRow, progress);
                        sweepRow--;
                    }
                    sweepColumn--;
                    sweepRow = boardRows - 1;
                    continue;
                }
                // The second phase starts at column 0 and moves its starting row upward. When the
                // diagonal from row 0 has been drawn, the sweep is complete and resets itself.
                if (sweepElapsed - sweepDelay > (boardColumns + boardRows - sweepRow) * 30) {
                    int progress = sweepElapsed - sweepDelay - (boardColumns + boardRows - sweepRow) * 30;
                    for (int row = sweepRow; row >= 0; row--) {
                        drawSweepCell(graphics, sweepColumn, row, progress);
                        sweepColumn++;
                    }
                    sweepColumn = 0;
                    if (sweepRow > 0) {
                        sweepRow--;
                        continue;
                    }
                    sweepState = -1;
                    sweepElapsed = 0;
                    // The next sweep waits 14000 plus a random remainder modulo 3000. sweepColumn
                    // is set to -1 so that the next sweep starts again from the corner.
                    sweepDelay = absValue(random.nextInt()) % 3000 + 14000;
                    sweepColumn = -1;
                    done = 1;
                    continue;
                }
                done = 1;
            }
        }
        // Elapsed time only accumulates in state 0 while no swap is running, so the sweep pauses
        // during swaps and in every other state.
        if (state == 0 && swapTimer == 0) {
            sweepElapsed += Debug.frameDelta;
        }
    }
}

package com.solsatra.android.ANMP.GloftDIT2_scr400;

import java.lang.reflect.Array;
import java.util.Date;
import java.util.Random;

// Static game state, lookup tables and sprites, set up when the class loads.
public class GameRunner extends GfxUtil {
    static boolean initialized5 = false;
    /**
     * Sits 20 below infoY2. It is fixed once, when the class loads.
     */
    static final int infoY4 = GameRunner.infoY2 + 20;
    /**
     * Shifting right by 6 divides the pixel count by 64. A 240x320 screen gives 76800 >> 6 = 1200.
     * This initializer runs before the static block, so cellStamps can be sized from it there.
     */
    static final int cellCount2 = ScreenConstants.screenWidth * ScreenConstants.screenHeight >> 6;
    /**
     * Blank finals, assigned exactly once in the static block below; a second assignment or a
     * missing one will not compile.
     */
    static final int columnStride;
    static final int[] cursorPattern;
    static final int menuCount;
    public static boolean touchEnabled;
    static boolean creditsShown2;
    static boolean dirty;
    static boolean detailOpen;
    static String mappedName;
    static int progressValue;
    static int[] cards;
    static boolean exitRequested2;
    static final short[][] expTable;
    static final int maxRating;
    static byte[] bitmapData;
    static short[] ratingShorts;
    static int[] cellAnim;
    static boolean endScreenShown;
    static boolean flagD;
    static int lastSavedValue;
    static int lastTimerRatio;
    static int peakBarWidth;
    static Sprite2 hudSplash;
    static int colorSlot0;
    static int bottomLayerY;
    static int colorSlot2;
    static boolean warningShown;
    static final int bitmapCount;
    static boolean overlayFlag;
    static int pendingKey;
    static int minorState;
    static boolean pendingExit;
    static boolean mediaReady;
    static int hintTimer;
    public static boolean soundStopped;
    static boolean pausedFlag;
    static boolean menuFlag;
    static int lastTick;
    public static boolean introShown;
    public static boolean isBackPressed;
    public static boolean isFading;
    public static boolean animating;
    public static boolean gameOver;
    public static boolean hasSecondaryText;
    public static int iconId;
    public static int livesLeft;
    public static int coinCount;
    public static int textStyle;
    public static boolean dialogOpen;
    public static boolean forceQuit;
    public static boolean mirrored;
    static int[] menuItems;
    static int[] ringValues;
    static int[] codeSetA;
    static int[] codeSetB;
    static int[] codeSetC;
    static int[] codeSetD;
    static int fillMark;
    static byte[] scratchBytes;
    static byte scratchByte;
    static int scratchIndex;
    static int scratchCount;
    static int[] slotLevels;
    static int[][] slotPages;
    static int[] slotCounts;
    static int focusIndex;
    public static int currentStage;
    static boolean isFinalLevel;
    static boolean fadeOut;
    static int sceneStep;
    static int sceneTicks;
    static int languageIndex;
    static boolean languageFound;
    static boolean pendingClick;
    static final String[] languageCodes;
    public static int ringOffset;
    static int[] layoutMain;
    static int[] alphaBuffer;
    static int[] layoutStage;
    static int[] layoutTitle;
    static int[] layoutResults;
    static int[] spriteW;
    static int[] layoutCoins;
    static int[] boardTileX;
    static int[] boardTileY;
    static int[] layoutLevel;
    static int[] layoutPause;
    static int[] layoutHelp;
    static int[] layoutScore;
    static int[] columnHeights;
    static int[] layoutLoad;
    static int[] layoutSave;
    static int[] layoutSettings;
    static int[] layoutCredits;
    static int[] layoutInfo;
    static int[] layoutEnd;
    static int[] layoutLeaderboard;
    static int[] layoutIntro;
    static int[] layoutCheats;
    static int[] layoutBonus;
    static int[] messageIds;
    static int[] levelData;
    static int currentState;
    static int lastLevel;
    static boolean[] validFlags;
    static short touchOffset;
    static short cellFlagA;
    static short cellFlagB;
    static int cellFlagC;
    static int cellTickLimit;
    static boolean hasOverlay;
    static int[] drawParams;
    static int[][] cellTable;
    static int[][] emitterParams;
    static int frameCount3;
    static int[] clearMask;
    static byte[] dirtyFlags2;
    static int[] cellStamps;
    static int pixelCount;
    static Sprite[] tileSprites;
    static int[][] cellGridA;
    static int[][] cellGridB;
    static int cellHidden;
    static int[] frameTicks;
    static byte[] frameFlags;
    static int bufferSlot;
    static int awardFlags;
    static int awardCount;
    static boolean awardPending;
    static boolean awardDone;
    static final int slotHeight;
    static final int[][] helpPageTable;
    static int drawFlags;
    static final int[] scoreSteps;
    static int[] boardScores;
    static byte[] collectibleTypes;
    static byte[] unlockStatus;
    static byte[] collectibleUnlock;
    static byte[] itemRanks;
    static boolean unlockFlagA;
    static boolean unlockFlagB;
    static int[] bonusSlots;
    static int bonusValue;
    static int scoreB;
    static byte[] cellStates;
    static byte[] levelStarState;
    static int lives;
    static int fadeTicks;
    static boolean bonusActive;
    static boolean hintActive;
    static int hintCountA;
    static int hintCountB;
    static int comboA;
    static int comboB;
    static int comboC;
    static int comboD;
    static int comboE;
    static int comboF;
    static int comboG;
    static int comboH;
    static int comboI;
    static boolean unlockPending;
    static boolean pendingSave;
    static boolean adsShown;
    static int pendingLevel;
    static boolean noticeShown;
    static int[] fallbackGems;
    static short[] tileCollectibleIds;
    static int[] tileFlags;
    static int isPaused;
    static int selectedTile;
    static short[] healthTable;
    static byte[] textBuffer;
    static int displayKind;
    static int[] displayTimer;
    static int pendingTile;
    static boolean hasPending;
    static int[] colX;
    static int[] rowY;
    static int boardWidth;
    static int boardHeight;
    static int[] cellTypes;
    static int[] boardBackup;
    static int[] cellStates2;
    static int[] tempBonus;
    static int[] cellHealth;
    static int[] tileSpecialTypes;
    static byte[] cellLocked;
    static byte[] cellActiveNext;
    static byte[] cellOwner;
    static byte[] cellLocked2;
    static int[] cellDistance;
    static int[] cellTimer;
    static byte[] cellAlpha;
    static byte[] cellFlags;
    static byte[] cellGroup;
    static byte[] cellLink;
    static byte[] linkPrev;
    static int[] cellAttrs;
    static byte[] groupIcon;
    static byte[] cellUnitType;
    static byte[] cellUnitLevel;
    static int[] cellStartX;
    static int[] cellStartY;
    static int[] cellTimers;
    static byte[] cellDirX;
    static byte[] cellDirY;
    static int[] cellDelay;
    static byte[] cellFlags2;
    static int[] savedFlags;
    static byte[] cellBridge;
    static int[] cellGroup2;
    static byte[] cellFlags3;
    static int[] selectionMask;
    static byte[] rowFallen;
    static int[] pendingCells;
    static int[] pieceX;
    static int[] slotIds;
    static byte[] slotFlags;
    static int[] stepCount;
    static int maxNewCells;

    static {
        // The condition is a constant that is always true, so columnStride is always 3.
        columnStride = 1 != 0 ? 3 : 2;
        // Holds each of 0..29 exactly once, so it is a reordering of 30 slots. Keep it a full
        // permutation if entries are moved.
        cursorPattern = new int[]{24, 25, 26, 27, 28, 29, 19, 22, 23, 18, 17, 20, 21, 10, 11, 12, 13, 14, 15, 16, 0, 1, 2, 3, 4, 5,
                6, 7, 8, 9};
        // Follows the array length (30), so editing cursorPattern changes menuCount without
        // touching this line.
        menuCount = cursorPattern.length;
        touchEnabled = false;
        creditsShown2 = false;
        dirty = true;
        detailOpen = true;
        mappedName = null;
        progressValue = 0;
        cards = new int[10];
        exitRequested2 = false;
        // 28 one-element rows, all 2000. The row count, not the values, sets maxRating below.
        expTable = new short[][]{{2000}, {2000}, {2000}, {2000}, {2000}, {2000}, {2000}, {2000}, {2000}, {2000}, {2000},
                {2000}, {2000}, {2000}, {2000}, {2000}, {2000}, {2000}, {2000}, {2000}, {2000}, {2000}, {2000}, {2000},
                {2000}, {2000}, {2000}, {2000}};
        // 28 with the table above. It sizes bitmapData and ratingShorts and also feeds the
        // bonusLevelFlag sum, so adding a row grows all three.
        maxRating = expTable.length;
        bitmapData = new byte[maxRating];
        ratingShorts = new short[maxRating];
        cellAnim = new int[2];
        endScreenShown = true;
        flagD = false;
        lastSavedValue = 0;
        lastTimerRatio = 0;
        peakBarWidth = 0;
        hudSplash = new Sprite2();
        colorSlot0 = 0;
        bottomLayerY = 1;
        colorSlot2 = 2;
        warningShown = false;
        // A quarter of the screen width, e.g. 240 >> 2 = 60.
        bitmapCount = ScreenConstants.screenWidth >> 2;
        overlayFlag = false;
        pendingKey = 0;
        minorState = -2;
        pendingExit = false;
        mediaReady = false;
        hintTimer = -1;
        soundStopped = false;
        pausedFlag = false;
        menuFlag = false;
        // Copies frameDelta's value once, at class load; later changes to frameDelta do not reach
        // lastTick.
        lastTick = GfxUtil.frameDelta;
        introShown = false;
        isBackPressed = false;
        isFading = false;
        animating = false;
        gameOver = false;
        hasSecondaryText = true;
        iconId = -1;
        livesLeft = 0;
        coinCount = 0;
        textStyle = 0;
        dialogOpen = false;
        forceQuit = false;
        mirrored = false;
        menuItems = new int[]{404, 405, 406, 407, 408, 409, 410, 411};
        ringValues = new int[]{404, 405, 406, 407, 408, 409, 410, 411, 412, 413, 414, 415};
        codeSetA = new int[]{118, 46, 70, 64};
        codeSetB = new int[]{7, 39, 40, 63, 64};
        codeSetC = new int[]{52, 53, 54, 63, 64};
        codeSetD = new int[]{75, 56, 57, 70, 64};
        fillMark = -3;
        scratchBytes = new byte[20];
        scratchByte = 0;
        scratchIndex = 0;
        scratchCount = 0;
        slotLevels = new int[8];
        // Only the outer array exists; each of the 8 rows stays null until assigned.
        slotPages = new int[8][];
        slotCounts = new int[8];
        focusIndex = -1;
        currentStage = 0;
        isFinalLevel = false;
        fadeOut = false;
        sceneStep = 0;
        sceneTicks = 0;
        // Starts at -1, outside languageCodes, so it must be set before it is used as an index.
        languageIndex = -1;
        languageFound = false;
        pendingClick = false;
        // Eleven two-letter codes; a code's position is its index, so inserting one shifts every
        // code after it.
        languageCodes = new String[]{"en", "fr", "de", "es", "it", "br", "pt", "tr", "ru", "pl", "zh"};
        ringOffset = 1;
        layoutMain = new int[]{0, 131, 1, 10, 130, 5, 73, 382};
        alphaBuffer = new int[]{0, 69, 1, 10, 130, 5, 73, 382};
        layoutStage = new int[]{1, 42, 43};
        layoutTitle = new int[]{5, 20, 18, 22, 128, 25, 28, 4, 15, 6, 404};
        layoutResults = new int[]{4, 123, 13};
        spriteW = new int[]{31, 29, 28};
        layoutCoins = new int[]{5, 32, 6};
        boardTileX = new int[]{124, 16, 17};
        boardTileY = new int[]{125, 126, 127, 128};
        layoutLevel = new int[]{38, 39, 40};
        layoutPause = new int[]{14, 42, 43};
        layoutHelp = new int[]{-1, 35, 32, 20, 18, 22, 128, 25, 28, 48, 181};
        layoutScore = new int[]{45, 39, 40};
        columnHeights = new int[]{38, 39, 40};
        layoutLoad = new int[]{5, 20, 18, 22, 128, 25, 28};
        layoutSave = new int[]{-1, 35, 33, 5, 32, 36, 48, 181};
        layoutSettings = new int[]{124, 16, 17, -1, 63};
        layoutCredits = new int[]{125, 126, 127, 128, -1, 63};
        layoutInfo = new int[]{45, 39, 40};
        layoutEnd = new int[]{52, 53, 54};
        layoutLeaderboard = new int[]{38, 39, 40};
        layoutIntro = new int[]{58, 59, 60};
        layoutCheats = new int[]{55, 56, 57};
        layoutBonus = new int[]{72, 178, 175, 48};
        messageIds = null;
        levelData = null;
        currentState = -1;
        lastLevel = -1;
        // 50 entries: indices 0-3, 5 and 6 are false, every other one is true.
        validFlags = new boolean[]{false, false, false, false, true, false, false, true, true, true, true, true, true, true,
                true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
                true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
                true, true};
        touchOffset = 0;
        cellFlagA = 0;
        cellFlagB = 0;
        cellFlagC = -1;
        cellTickLimit = 0;
        hasOverlay = false;
        drawParams = new int[21];
        // Array.newInstance with two dimensions builds a rectangular 225x21 int array, the same as
        // new int[225][21], all zeros.
        int[] cellTableSize = {225, 21};
        cellTable = (int[][]) Array.newInstance(int.class, cellTableSize);
        // Same form as above, 128x21, all zeros.
        int[] emitterParamsSize = {128, 21};
        emitterParams = (int[][]) Array.newInstance(int.class, emitterParamsSize);
        frameCount3 = 0;
        clearMask = new int[1];
        dirtyFlags2 = new byte[40];
        // Sized from the screen through cellCount2, so its length differs between screen sizes;
        // 1200 on 240x320.
        cellStamps = new int[cellCount2];
        pixelCount = 0;
        // Creates only the two slots; both stay null until sprites are stored.
        tileSprites = new Sprite[2];
        // Same shape as cellTable: 225x21, all zeros.
        int[] cellGridASize = {225, 21};
        cellGridA = (int[][]) Array.newInstance(int.class, cellGridASize);
        // Same shape as emitterParams: 128x21, all zeros.
        int[] cellGridBSize = {128, 21};
        cellGridB = (int[][]) Array.newInstance(int.class, cellGridBSize);
        cellHidden = 0;
        frameTicks = new int[1];
        frameFlags = new byte[40];
        bufferSlot = 0;
        awardFlags = 0;
        awardCount = 0;
        awardPending = false;
        awardDone = false;
        // The multiply comes before the divide so the fraction is not lost: 240 * 7 / 8 = 210,
        // while 240 / 8 * 7 would lose precision on widths not divisible by 8.
        slotHeight = ScreenConstants.screenWidth * 7 / 8;
        // 30 rows, each exactly 6 ints. Keep every row at 6 so that columns line up across rows.
        helpPageTable = new int[][]{{359, -1, -1, -1, 348, 5}, {360, 41, -1, 0, 348, 5}, {361, -1, -1, -1, 348, 5},
                {362, -1, -1, -1, 348, 5}, {363, -1, -1, -1, 348, 5}, {366, -1, -1, -1, 349, 4},
                {365, -1, -1, -1, 349, 4}, {367, -1, -1, -1, 349, 4}, {368, -1, -1, -1, 349, 4},
                {364, -1, -1, -1, 349, 4}, {369, 6, -1, 5, 350, 2}, {370, 6, -1, 2, 350, 2}, {371, 6, -1, 4, 350, 2},
                {372, 6, -1, 6, 350, 2}, {373, 6, -1, 3, 350, 2}, {374, 44, 5, -1, 350, 2}, {375, 6, 110, -1, 350, 2},
                {357, 37, 0, -1, 351, 2}, {355, 34, 0, -1, 351, 2}, {353, 36, 0, -1, 351, 2}, {354, 35, 0, -1, 351, 2},
                {356, 38, 0, -1, 351, 2}, {352, 39, 0, -1, 351, 2}, {358, 40, 0, -1, 351, 2}, {285, -1, -1, -1, -1, 0},
                {286, -1, -1, -1, 281, 0}, {287, -1, -1, -1, 282, 0}, {288, -1, -1, -1, 351, 0},
                {289, -1, -1, -1, 283, 0}, {290, -1, -1, -1, 284, 0}};
        drawFlags = 0;
        // Five ascending steps from 0 to 3000.
        scoreSteps = new int[]{0, 500, 1000, 1750, 3000};
        boardScores = new int[360];
        collectibleTypes = new byte[120];
        unlockStatus = new byte[12];
        collectibleUnlock = new byte[120];
        itemRanks = new byte[12];
        unlockFlagA = false;
        unlockFlagB = false;
        bonusSlots = new int[]{0, 0, 0, 0, 0};
        bonusValue = 0;
        scoreB = 0;
        cellStates = new byte[120];
        levelStarState = new byte[120];
        lives = 0;
        fadeTicks = 0;
        bonusActive = false;
        hintActive = false;
        hintCountA = 0;
        hintCountB = 0;
        comboA = 0;
        comboB = 0;
        comboC = 0;
        comboD = 0;
        comboE = 0;
        comboF = 0;
        comboG = 0;
        comboH = 0;
        comboI = 0;
        unlockPending = false;
        pendingSave = false;
        adsShown = false;
        pendingLevel = -1;
        noticeShown = false;
        // The literal 64 here and in the arrays below equals boardWidth * boardHeight (8 * 8).
        // Those sizes are not computed from the board size, so changing the board size means
        // resizing each array by hand.
        fallbackGems = new int[64];
        tileCollectibleIds = new short[64];
        tileFlags = new int[64];
        isPaused = -1;
        selectedTile = -1;
        healthTable = new short[15];
        textBuffer = new byte[32];
        displayKind = -1;
        displayTimer = new int[16];
        pendingTile = -1;
        hasPending = false;
        colX = new int[10];
        rowY = new int[10];
        // Width and height together give the 64 cells that the per-cell arrays are sized for.
        boardWidth = 8;
        boardHeight = 8;
        cellTypes = new int[64];
        boardBackup = new int[64];
        cellStates2 = new int[64];
        tempBonus = new int[64];
        cellHealth = new int[64];
        tileSpecialTypes = new int[64];
        cellLocked = new byte[64];
        cellActiveNext = new byte[64];
        cellOwner = new byte[64];
        cellLocked2 = new byte[64];
        cellDistance = new int[64];
        cellTimer = new int[64];
        cellAlpha = new byte[64];
        cellFlags = new byte[64];
        cellGroup = new byte[64];
        cellLink = new byte[64];
        linkPrev = new byte[64];
        // Twelve entries, like the other per-unit arrays through cellStartY.
        cellAttrs = new int[12];
        groupIcon = new byte[12];
        cellUnitType = new byte[12];
        cellUnitLevel = new byte[12];
        cellStartX = new int[12];
        cellStartY = new int[12];
        cellTimers = new int[64];
        cellDirX = new byte[64];
        cellDirY = new byte[64];
        cellDelay = new int[64];
        cellFlags2 = new byte[64];
        savedFlags = new int[64];
        cellBridge = new byte[64];
        cellGroup2 = new int[64];
        cellFlags3 = new byte[64];
        selectionMask = new int[64];
        // One entry per board row, matching boardHeight of 8.
        rowFallen = new byte[8];
        pendingCells = new int[64];
        pieceX = new int[5];
        slotIds = new int[5];
        slotFlags = new byte[5];
        stepCount = new int[64];
        maxNewCells = 64;
        minGroupSize = 0;
        objectFrames = new int[200];
        miscSprite = new Sprite2();
        lowerHud = new Sprite2();
        cursorSprite = new Sprite2();
        cursorLayer = new Sprite2();
        objectActive = new byte[200];
        objectZ = new byte[200];
        objectIds = new int[200];
        touchStartX = 0;
        touchStartY = 0;
        touchedCell = -1;
        touchHoldTime = 0;
        dragging = false;
        canDrag = true;
        canTap = true;
        dragSprite = new Sprite2();
        dropSprite = new Sprite2();
        // Four separate instances, so the corners do not share state.
        cornerSprites = new Sprite2[]{new Sprite2(), new Sprite2(), new Sprite2(), new Sprite2()};
        swapPending = false;
        swapBack = false;
        swapTarget = -1;
        swapValid = false;
        matchFound = false;
        fallPending = false;
        refillPending = false;
        clearPending = false;
        shufflePending = false;
        fallEnabled = true;
        refillEnabled = true;
        boardSettled = false;
        boardChanged = false;
        userActivated = false;
        boardChanged2 = false;
        selectionLocked = false;
        roundClears = 0;
        chainCount = 0;
        chainLimit = 0;
        cellDisplay = new int[64];
        cellDrawState = new int[64];
        cellOffsetX = new int[64];
        cellOffsetY = new int[64];
        cellPosX = new int[64];
        cellPosY = new int[64];
        powerTimers = new int[5];
        powerTimers2 = new int[5];
        powerTimers3 = new int[5];
        hintLevel = 0;
        comboLimit = 0;
        bossPending = false;
        isTimed = false;
        endingA = false;
        endingActive = false;
        busyFlag = false;
        bonusActive2 = false;
        adsDisabled = false;
        isLocked = false;
        powerupsActive = false;
        comboMatchesHint = false;
        endingPhase2 = false;
        fusionEnabled = false;
        flagE = false;
        bridgesEnabled = false;
        flagG = false;
        blockadeActive = false;
        bonusHint = false;
        powerPending = false;
        bonusReady = false;
        powerCount = 0;
        chainLength = 0;
        pendingTimer = 0;
        keepFlags = false;
        bounds = new int[4];
        bonusCount = 6;
        elapsedTotal = 1;
        cascadeLength = new int[32];
        cascadeCellIndex = new int[32];
        cascadeKind = new byte[32];
        cascadeType = new int[32];
        cascadeDirection = new byte[32];
        cascadeCursor = -1;
        heldCount = 0;
        pathY = false;
        // Five slots, all null until dates are stored.
        lastPlayed = new Date[5];
        rankScores = new int[5];
        hintFlags = new int[64];
        levelStarted = false;
        hintsLeft = 0;
        bombCount = 0;
        hintVertical = false;
        hintSpecial = false;
        musicOn = true;
        tempo = 1;
        maxHits = 0;
        comboTimers = new int[64];
        comboDelays = new int[64];
        // 64 slots, all null until text is stored.
        noticeText = new String[64];
        comboX = new int[64];
        comboY = new int[64];
        comboVelX = new int[64];
        comboVelY = new int[64];
        textIsLarge = new boolean[64];
        bonusKinds = new int[4];
        pendingCount = 0;
        hasSelection = false;
        hasMove = true;
        lastMoveIndex = -1;
        // On a row-major board 8 wide, 0 is the cell itself, +-1 steps one column and +-8 one row.
        // Flat +-1 runs on across a row edge, so it does not by itself keep a column in range.
        neighborOffsets = new int[]{0, 1, -1, 8, -8};
        redrawAll = false;
        inputPaused = false;
        animBusy = 0;
        scoreLocked = false;
        lastLevel2 = 0;
        startTimeA = 0L;
        startTimeB = 0L;
        frameTimer = 0L;
        helperSprite = new Sprite2();
        textA = "";
        textB = "";
        textC = "";
        // Read as pairs with neighborDY: (1,0), (-1,0), (0,1), (0,-1), the four orthogonal steps.
        neighborDX = new int[]{1, -1, 0, 0};
        neighborDY = new int[]{0, 0, 1, -1};
        cascadeNeedsRefill = false;
        // Pairs with dyTable give the four combinations of 15 and 29: (15,15), (15,29), (29,15),
        // (29,29).
        dxTable = new int[]{15, 15, 29, 29};
        dyTable = new int[]{15, 29, 15, 29};
        animState = 0;
        hitCount2 = 0;
        // slideOffsetsB is this array reversed.
        slideOffsetsA = new int[]{7, 9};
        slideOffsetsB = new int[]{9, 7};
        // These four tables use the same 8-wide stride: +-1 is a column, +-8 a row.
        rowDeltasA = new int[]{1, 8, -8};
        colDeltasA = new int[]{-1, 8, -8};
        rowDeltasB = new int[]{-1, 1, -8};
        colDeltasB = new int[]{-1, 1, 8};
        // The smaller of 250000 and maxBufferSize(), so logBuffer never exceeds either limit.
        bufferCapacity = 250000 < maxBufferSize() ? 250000 : maxBufferSize();
        logBuffer = new byte[bufferCapacity];
        logLength = 0;
        overlayMode = 1;
        tutorialDone = false;
        pendingLabel = null;
        textBuffer2 = null;
        // Fifteen ascending thresholds, paired by index with the 15 entries of scoreSteps2; both
        // arrays must keep the same length.
        scoreThresholds = new int[]{500, 750, 1000, 1250, 1500, 2000, 2250, 2500, 3000, 3500, 4000, 4500, 5000, 5500, 6000};
        scoreSteps2 = new int[]{10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 65, 70, 75, 80};
        bonusTable = new int[6];
        missCount = 0;
        explodeCount = 0;
        turnCounter = 0;
        hitCountA = 0;
        powerbaseKills = 0;
        highlightCount = 0;
        hitCountB = 0;
        lastPos = -1;
        pointerX = -1;
        pointerY = -1;
        touchState = -1;
        nowTime = -1;
        // The four shape arrays each hold 4 entries and are read together by index.
        shapeMinX = new byte[]{2, -2, -1, -1};
        shapeMinY = new byte[]{-1, -1, 2, -2};
        shapeMaxX = new byte[]{2, -2, 1, 1};
        shapeMaxY = new byte[]{1, 1, 2, -2};
        neighbourOffsets = new int[]{-1, 1};
        // 32 offsets paired by index with stepDy. The last pair is far outside any board, so it
        // marks the end rather than a step. Both arrays must stay the same length.
        stepDx = new int[]{0, 1, 2, 2, 1, 0, -1, -2, -2, -2, -2, -1, 0, 1, 2, 3, 4, 4, 4, 4, 4, 4, 3, 2, 1, 0, -1, -2, -3,
                -4, -5, -9999};
        stepDy = new int[]{-1, -1, 0, 1, 2, 2, 2, 1, 0, -1, -2, -3, -3, -3, -3, -3, -2, -1, 0, 1, 2, 3, 4, 4, 4, 4, 4, 4, 4,
                3, 2, 9999};
        pathChanged = false;
        pathPixelX = new int[40];
        pathPixelY = new int[40];
        pathNextX = new int[40];
        pathNextY = new int[40];
        pathCol = new int[40];
        pathRow = new int[40];
        pauseFrames = 0;
        colorCounts = new int[6];
        colorCounts2 = new int[6];
        extraArrayB = new int[6];
        typeTotals = new int[6];
        extraArrayA = new int[6];
        ticks = 0;
        stateA = 0;
        explodeTotal = 0;
        moveCount = 0;
        cascadeTotal = 0;
        peakTotal = 0;
        peakComboCount = 0;
        stateE = 0;
        expTotal = 0;
        peakStreak = 0;
        dragCount = 0;
        comboCountThree = 0;
        comboCountFour = 0;
        comboCountFive = 0;
        comboSeen = 0;
        lastScore = 0;
        bestScore2 = 0;
        statsReset = false;
        lastRowOffset = 0;
        pendingBits = 0;
        sortOrder = new int[6];
        lineCount = 0;
        labelText = "";
        sideSprite = new Sprite2();
        spanSizes = new int[]{2, 3, 4, 5, 2, 3, 5, 6, 6, 4, 3, 6};
        // 16 rows of 64, one int for each board cell per row.
        int[] historyCellsSize = {16, 64};
        historyCells = (int[][]) Array.newInstance(int.class, historyCellsSize);
        // 16 rows of 26 ints, the same row count as historyCells.
        int[] historyStatsSize = {16, 26};
        historyStats = (int[][]) Array.newInstance(int.class, historyStatsSize);
        pendingAction = -1;
        // 24 less than the screen width, e.g. 216 on a 240-wide screen.
        boardBottom = ScreenConstants.screenWidth - 24;
        questActive = false;
        prevRow = -1;
        prevCol = -1;
        firstFrame = true;
        // A sixth of the screen width, e.g. 240 / 6 = 40.
        centerX = ScreenConstants.screenWidth / 6;
        // 256 slots, all null until sprites are stored; enemyDelays below has the same length.
        effectSprites = new Sprite2[256];
        enemyDelays = new int[256];
        effectCount = 0;
        bossAlive = 0;
        disabled = true;
        // A fixed sum whose only varying term is maxRating. With 28 rows in expTable it comes to
        // 1919; each added row raises it by one.
        bonusLevelFlag = maxRating + 32 + 4 + 4 + 1 + 1 + 8 + 1 + 60 + 1 + 1 + 120 + 4 + 12 + 1440 + 24 + 4 + 20 + 40 + 2 + 2 + 12 + 1 + 4
                + 1 + 1 + 15 + 15 + 15 + 15 + 15 + 15 + 1;
        canSave = false;
        saveRequested = true;
        tallyCount = 0;
        tallyTotal = 0;
        tallyValues = new int[3];
        tallyLimits = new int[3];
        extraUnlocked = true;
        bonusUnlocked = true;
        wobble = 0;
        // Unseeded, so each run gives a different sequence.
        random3 = new Random();
        rolling = false;
        lastSpawnA = -1;
        lastSpawnB = -1;
        spawnCountA = 0;
        spawnCountB = 0;
        spawnCountC = 0;
        pendingUpdate = false;
        pendingDraw = false;
        pendingReset = false;
        lockedA = false;
        forceSound = false;
        sfxEnabled = false;
        soundEnabled = false;
        soundIds = new int[2];
        lastSoundFrame = -1;
        pendingLift = false;
        pendingDrop = false;
        pendingRelease = false;
        // 32 entries, like soundMuted and soundLoop below; the three are read by the same index,
        // so change them together.
        soundFlags = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 3, 0, 2, 7, 7, 7, 7, 7, 7, 7, 4, 5, 5, 5, 7, 9, 8, 7, 7, 1, 5, 7};
        soundMuted = new boolean[]{true, true, true, true, true, true, true, true, true, true, true, true, true, false, false,
                false, false, false, false, false, true, true, true, true, true, true, true, true, true, true, true,
                true};
        soundLoop = new boolean[]{true, true, true, true, true, true, true, true, true, true, true, true, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false};
        // Every id is below 32, the length of the three sound tables above.
        blockedSoundIds = new int[]{13, 14, 15, 16, 17, 18, 19, 22, 23, 25, 30, 31};
        readIndex = 0;
        writeIndex = 0;
        // Holds 32 keys; head and count both start at 0, so the queue starts empty.
        keyQueue = new int[32];
        queueHead = 0;
        queueCount = 0;
        backPressed = false;
        menuKeyPressed = false;
        lastKeyTime = 0L;
        lastClickTime = 0L;
        isTimerRunning = false;
        lastWidth = ScreenConstants.screenWidth;
        keyHashes = new int[]{-668729308, -668721920, -669712370, -668791296, -671080704, -670498786, -669318144, -671088626};
        rawBuffer = null;
        rawBytes = new byte[99];
        digitBytes = new byte[]{48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102};
        separatorBytes = new byte[]{44, 46, 125, 46, 125, 46, 125, 46, 125};
        int[] rowTableSize = {20, 10};
        rowTable = (int[][]) Array.newInstance(int.class, rowTableSize);
        buttonCount2 = 0;
        lastTouchButton = -1;
        drawingButtons = true;
        // 100 value/flag pairs: even indices climb from 3001 to 29958, odd indices hold 0, 1 or 2.
        // The length must stay even, or the halving below drops the last entry.
        expTable2 = new int[]{3001, 0, 3032, 0, 3063, 0, 3095, 2, 3127, 0, 3159, 0, 3191, 2, 3224, 0, 3256, 2, 3289, 0, 3322,
                2, 3355, 0, 3389, 2, 3423, 0, 3457, 2, 3492, 2, 3527, 0, 3562, 2, 3598, 2, 3634, 0, 3670, 2, 3708, 2,
                3745, 2, 3784, 0, 3823, 2, 3862, 2, 3902, 2, 3944, 0, 3985, 2, 4028, 2, 4072, 2, 4117, 0, 4163, 2, 4210,
                2, 4258, 2, 4308, 0, 4359, 2, 4412, 2, 4466, 2, 4522, 0, 4580, 2, 4640, 2, 4702, 2, 4767, 0, 4834, 2,
                4904, 2, 4976, 2, 5052, 0, 5131, 2, 5213, 2, 5299, 2, 5389, 2, 5484, 0, 5583, 2, 5687, 2, 5796, 2, 5911,
                0, 6032, 2, 6159, 2, 6293, 2, 6435, 0, 6584, 2, 6742, 2, 6909, 2, 7086, 2, 7273, 2, 7471, 0, 7681, 2,
                7904, 2, 8140, 2, 8391, 2, 8657, 2, 8940, 0, 9241, 2, 9561, 2, 9901, 2, 10263, 2, 10648, 2, 11058, 0,
                11495, 2, 11961, 2, 12456, 2, 12985, 1, 13549, 2, 14150, 2, 14791, 1, 15474, 2, 16204, 2, 16983, 1,
                17814, 2, 18701, 2, 19648, 1, 20659, 2, 21740, 2, 22893, 2, 24126, 2, 25442, 2, 26849, 2, 28352, 2,
                29958, 2};
        // The table holds value/flag pairs
        expLevelCount = expTable2.length / 2;
        // One slot per pair in expTable2, 100 in all.
        cumulativeSizes = new int[expLevelCount];
        // 30 rows of 9 ints, all zeros; itemCount starts at 0.
        int[] rouletteItemsSize = {30, 9};
        rouletteItems = (int[][]) Array.newInstance(int.class, rouletteItemsSize);
        itemCount = 0;
        panelBgId = 0;
        panelBgAltId = 2;
        panelStyle = 0;
        styleTop = 1;
        styleNone = 2;
        styleHalfTop = 3;
        styleHalfBottom = 4;
        styleNoBottom = 5;
        titleColor = -1401355231;
        titleColors = new int[]{-771724915, -505916774, -1674379024, -506379008, -1674379024, -763732224, -515309426, -766741248};
        // Copies titleColor's value; a later change to titleColor does not carry over.
        defaultPanelStyle = titleColor;
        // A quarter of the screen height, e.g. 320 / 4 = 80.
        titleHeight = ScreenConstants.screenHeight / 4;
        spinnerIndex = 0;
        labelIds = new int[]{-1, 39, 40};
        titleColorsA = new int[]{16777215, 0, 53496, 0, 16711960, 0, 16285696, 0, 0, 16777215, 63592, 0, 0, 16777215};
        titleColorsB = new int[]{16777215, 0, 16285696, 0, 53496, 0, 16310288, 0, 0, 16777215, 63592, 0, 24744, 16777215};
        versionText = "x.x.x";
        // The standard Java ME attribute key for a MIDlet's version.
        midletVersionKey = "MIDlet-Version";
        recordStoreName = "CasinoDQ";
    }
}

package com.solsatra.android.ANMP.GloftDIT2_scr320;

import java.util.Date;
import java.util.Random;

public class GameLogic extends Debug
{
    static boolean initialized4 = false;
    static final int bottomPanelY3 = ScreenSize.designWidth - 5;
    /**
     * Shifting right by 6 divides by 64. A 240 by 320 design gives 76800 >> 6 = 1200, which is the
     * length of cellStamps.
     */
    static final int screenArea = ScreenSize.designWidth * ScreenSize.designHeight >> 6;
    /**
     * The condition is always false, so this is always 3.
     */
    static final int maxLines = 1 == 0 ? 2 : 3;
    /**
     * Each value from 0 to 29 appears exactly once. cursorFrameCount is therefore 30, the same as
     * the number of spriteTable rows.
     */
    static final int[] cursorFrames =
    {
      24, 25, 26, 27, 28, 29, 19, 22,
      23, 18, 17, 20, 21, 10, 11, 12,
      13, 14, 15, 16, 0, 1, 2, 3,
      4, 5, 6, 7, 8, 9
    };
    static final int cursorFrameCount = cursorFrames.length;
    public static boolean gameOver = false;
    static boolean wrapFlagA = false;
    static boolean confirmed = true;
    static boolean musicOn = true;
    static String messageText = null;
    static int messageTimer = 0;
    static int[] selectionQueue = new int[10];
    static boolean confirmedQuit = false;  
    static final short[][] glyphTable =
    {
        {2000}, {2000}, {2000}, {2000}, {2000},  {2000}, {2000},  {2000}, {2000},  {2000}, {2000}, {2000}, {2000},
        {2000}, {2000},  {2000}, {2000},  {2000}, {2000}, {2000},  {2000},  {2000}, {2000}, {2000},  {2000}, {2000},
        {2000}, {2000}

    };
    
    /**
     * This is 28, one per glyphTable row, and it sizes glyphBytes, collectibleUnlockLevel and
     * saveDataSize. Field initializers run in textual order, so this line must stay below
     * glyphTable.
     */
    static final int collectibleCount = glyphTable.length;
    static byte[] glyphBytes = new byte[collectibleCount];
    static short[] collectibleUnlockLevel = new short[collectibleCount];
    static int[] glyphIndexes = new int[2];

    static boolean editMode = true;
    static boolean glyphFlagB = false;
    static int glyphX = 0;
    static int glyphY = 0;
    static int comboCount3 = 0;
    static Sprite effectAnimator = new Sprite();
    static int glyphCols = 0;
    static int glyphBase = 1;
    static int glyphOffset = 2;
    static boolean glyphReady = false;
    static final int glyphSize = ScreenSize.designWidth >> 2;
    static boolean afterDone = false;
    static int glyphPitch = 0;
    static int glyphLeading = -2;
    static boolean glyphBold = false;
    static boolean glyphItalic = false;
    static int glyphUnderline = -1;
    static boolean eventActive = false;

    public static boolean debugDraw = false;
    static boolean debugLog = false;
    static boolean debugPaused = false;
    /**
     * Debug.frameDelta is copied once, at class initialization. Later changes to it never reach
     * debugStep.
     */
    static int debugStep = Debug.frameDelta;
    public static boolean debugTrace = false;
    
    public static boolean inGameFlag = false;
    public static boolean clearSelectionFlag = false;
    public static boolean fastMode = false;
    public static boolean bordered = false;
    public static boolean centerMenu = true;
    public static int iconId = -1;
    public static int menuContentHeight = 0;
    public static int iconOffsetY = 0;
    public static int iconFlags = 0;
    public static boolean returnToMenu = false;
    public static boolean gameWon = false;
    public static boolean localeFlag = false;
    public static boolean ended = false;

    static int[] optionsSettings = new int[]   {  404, 408, 410, 409, 411, 412, 413, 414  };
    static int[] menuItemsB = new int[]        { 404, 408, 410, 409, 411, 412, 413, 414, 415, 416, 417, 70, 64  };
    /**
     * menuItemsB and ringValues both begin with the eight ids of optionsSettings and share the
     * next three. Each is a separate array, so changing an id in one leaves the others as they
     * are.
     */
    static int[] ringValues = new int[]        {  404, 408, 410, 409, 411, 412, 413, 414, 415, 416, 417, 420  };
    static int[] menuItemsC = new int[]  {  118, 46, 70, 64  };
    static int[] menuItemsD = new int[]     { 7, 39, 40, 63, 64  };
    static int[] menuItemsE = new int[]                 { 52, 53, 54, 63, 64  };
    static int[] menuItemsF = new int[]         { 75, 56, 57, 70, 64  };

    static int stateCode = -3;
    static byte[] scratchBytes = new byte[20];
    static byte scratchByte = 0;
    static int scrollX = 0;
    static int screenOffsetY = 0;
    static int[] collisionBuffer = new int[8];
    static int[][] extraArrays = new int[8][];
    static int[] slotCounts = new int[8];
    static int pendingIndex = -1;
    static boolean dirty2 = false;
    static boolean actionReady = false;
    static int selectedIndex = 0;
    static int extraCount = 0;
    static int pendingPick = -1;
    static boolean guardFlag = false;
    static boolean backLocked = false;
    static final String[] languageCodes =
    {
        "EN", "DE", "FR", "ES", "IT", "BR", "PT", "TR", "RU", "PL", "ZH"
    };
    public static int ringOffset = 1;
    public static int frameOffset = 1;
    static int menuCursor = 0;
    static int[] optionsPause =    {   0, 131, 1, 10, 130, 5, 73, 382  };
    /**
     * This differs from optionsPause only in the second entry.
     */
    static int[] optionsMain =   {  0, 69, 1, 10, 130, 5, 73, 382  };
    static int[] menuItemIds = new int[]  { 1, 42, 43 };
    static int[] frameBuffer = new int[]  { 5, 20, 18, 22, 128, 25, 28, 4  };
    /**
     * This begins with the eight entries of frameBuffer, and optionsResume repeats the first
     * seven. All three are separate arrays.
     */
    static int[] frameSource = new int[]  { 5, 20, 18, 22, 128, 25, 28, 4, 15, 6, 404 };
    static int[] optionsHelp =   {  4, 123, 13  };
    static int[] pickIdsA =  { 31, 29, 28  };
    static int[] pickIdsB =     {   5, 32, 6  };
    static int[] optionsLevel = {   124, 16, 17 };
    static int[] optionsLevelSelect =   { 125, 126, 127, 128  };
    static int[] pickIdsC =         {  38, 39, 40  };
    static int[] pickIdsD =           {   14, 42, 43  };
    static int[] optionsShop =    {   -1, 35, 32, 20, 18, 22, 128, 25, 28, 48, 181 };
    static int[] optionsBonus =         {   45, 39, 40  };
    static int[] optionsScores =        {   38, 39, 40  };
    static int[] optionsResume = { 5, 20, 18, 22, 128, 25, 28  };
    static int[] optionsRestart = {   -1, 35, 33, 5, 32, 36, 48, 181  };
    static int[] optionsQuit =  { 124, 16, 17, -1, 63  };
    static int[] optionsSound = { 125, 126, 127, 128, -1, 63  };
    static int[] optionsHelpPages =       {   45, 39, 40  };
    static int[] optionsMore =         {   52, 53, 54  };
    static int[] optionsConfirm =         {   38, 39, 40  };
    static int[] optionsExtra =               {   58, 59, 60  };
    static int[] optionsLanguage =         {   55, 56, 57  };
    static int[] optionsGameOver = new int[]  {    72, 178, 175, 48  };
    static int[] currentOptions = null;
    static int[] levelSlots = null;
    static int menuId = -1;
    static int pendingScreen = -1;
    /**
     * There are 50 flags; only the first eight differ from true.
     */
    static boolean[] packLoaded = new boolean[] 
    { 
        false,false,false,false,true,false,false,true,
        true,true,true,true,
        true,true,true,true,
        true,true,true,true,
        true,true,true,true,
        true,true,true,true,
        true,true,true,true,
        true,true,true,true,
        true,true,true,true,
        true,true,true,true,
        true,true,true,true,
        true, true
    };
    static short savedShortFirst = 0;
    static short savedShortSecond = 0;
    static short savedShortThird = 0;
    static int errorCode = -1;
    static int selectedCount = 0;
    static boolean fixedDraw = false;
    static int[] drawParams = new int[21];
    /**
     * Each row holds 21 ints, the same length as drawParams.
     */
    static int[][] particles = new int[225][21];
    static int[][] effects = new int[128][21];
    static int glowCount = 0;
    static int[] collisionMap = new int[1];
    static byte[] collisionDirty = new byte[40];
    static int[] cellStamps = new int[screenArea];
    static int drawnCount = 0;
    static BitmapFont[] particleDefs = new BitmapFont[2];
    /**
     * These match the shapes of particles and effects, so whole rows can be copied across without
     * going out of bounds.
     */
    static int[][] savedParticles = new int[225][21];
    static int[][] savedEffects = new int[128][21];
    static int savedAux = 0;
    /**
     * These are sized like collisionMap and collisionDirty.
     */
    static int[] savedCollision = new int[1];
    static byte[] savedDirty = new byte[40];
    static int chainCount = 0;
    static int awardFlags = 0;
    static int heldCount = 0;
    static boolean hasRecord = false;
    static boolean awaitingInput = false;
    /**
     * Multiplying before dividing keeps precision. A width of 250 gives 1750 / 8 = 218 this way,
     * but 250 / 8 * 7 = 217.
     */
    static final int panelY = (ScreenSize.designWidth * 7) / 8;
    static final int[][] spriteTable = {
    /*00*/  {359, -1, -1, -1, 348, 5},
    /*01*/  {360, 41, -1, 0, 348, 5},
    /*02*/  {361, -1, -1, -1, 348, 5},
    /*03*/  {362, -1, -1, -1, 348, 5},
    /*04*/  {363, -1, -1, -1, 348, 5},
    /*05*/  {366, -1, -1, -1, 349, 4},
    /*06*/  {365, -1, -1, -1, 349, 4},
    /*07*/  {367, -1, -1, -1, 349, 4},
    /*08*/  {368, -1, -1, -1, 349, 4},
    /*09*/  {364, -1, -1, -1, 349, 4},
    /*10*/  {369, 6, -1, 5, 350, 2},
    /*11*/  {370, 6, -1, 2, 350, 2},
    /*12*/  {371, 6, -1, 4, 350, 2},
    /*13*/  {372, 6, -1, 6, 350, 2},
    /*14*/  {373, 6, -1, 3, 350, 2},
    /*15*/  {374, 44, 5, -1, 350, 2},
    /*16*/  {375, 6, 110, -1, 350, 2},
    /*17*/  {357, 37, 0, -1, 351, 2},
    /*18*/  {355, 34, 0, -1, 351, 2},
    /*19*/  {353, 36, 0, -1, 351, 2},
    /*20*/  {354, 35, 0, -1, 351, 2},
    /*21*/  {356, 38, 0, -1, 351, 2},
    /*22*/  {352, 39, 0, -1, 351, 2},
    /*23*/  {358, 40, 0, -1, 351, 2},
    /*24*/  {285, -1, -1, -1, -1, 0},
    /*25*/  {286, -1, -1, -1, 281, 0},
    /*26*/  {287, -1, -1, -1, 282, 0},
    /*27*/  {288, -1, -1, -1, 351, 0},
    /*28*/  {289, -1, -1, -1, 283, 0},
    /*29*/  {290, -1, -1, -1, 284, 0}
    };

    static int heldIndex = 0;
    /**
     * The five thresholds rise from 0 to 3000.
     */
    static final int[] scoreThresholds = {    0, 500, 1000, 1750, 3000  };
    /**
     * 12 × 5 × 6 gives 360 ints. collectibleState and collectibleLevel below get 12 × 2 × 5 = 120
     * bytes each.
     */
    static int[] highScores = new int[12 * 5 * 6];
    static byte[] collectibleState = new byte[12 * 2 * 5];
    static byte[] medalStatus = new byte[12];
    static byte[] collectibleLevel = new byte[12 * 2 * 5];
    static byte[] hitFlags = new byte[12];
    static boolean hintShown = false;
    static boolean hintActive = false;
    static int[] hitCounts = new int[] {  0, 0, 0, 0, 0  };
    static int bestA = 0;
    static int recordCrc = 0;
    static byte[] cellLow = new byte[12 * 5 * 2];
    static byte[] bestMedals = new byte[12 * 5 * 2];
    static int hintX = 0;
    static int hintY = 0;
    static boolean hardMode = false;
    static boolean secondPlayer = false;
    static int enemyCount = 0;
    static int enemyTimer = 0;
    static int enemyStep = 0;
    static int enemyPhase = 0;
    static int enemyFlags = 0;
    static int enemyCool = 0;
    static int redrawNeeded = 0;
    static int enemyExtra = 0;
    static int enemySpawn = 0;
    static int spawnAccum = 0;
    static int overFlag = 0;
    static boolean pausedFlag = false;
    static boolean unlockOnce = false;
    static boolean isGameOver = false;
    static int ifState = -1;
    static boolean showPreview = false;
    static int[] unlockedItems = new int[64];
    static short[] shortTiles = new short[64];
    static int[] inputTimerValues = new int[64];
    static int cursorCol = -1;
    static int cursorRow = -1;
    static short[] shortSlots = new short[15];
    static byte[] cellFlags = new byte[32];
    static int levelMax = -1;
    static int[] pendingFallTargets = new int[16];
    static int lastStep = -1;
    static boolean stepDone = false;
    static int[] cellOffsetX = new int[10];
    static int[] rowOffsets = new int[10];
    /**
     * The per-cell arrays in this class are sized 64 by literal, so boardCols times boardRows must
     * not exceed 64.
     */
    static int boardCols = 8;
    static int boardRows = 8;
    static int[] cellTypes = new int[64];
    static int[] cellFlags2 = new int[64];
    static int[] cellDirty = new int[64];
    static int[] matchAccum = new int[64];
    static int[] cellDelay = new int[64];
    static int[] cellKinds = new int[64];
    static byte[] cellBlocked = new byte[64];
    static byte[] cellActiveNext = new byte[64];
    static byte[] tileVisible = new byte[64];
    static byte[] cellAlive = new byte[64];
    static int[] cellDistance = new int[64];
    static int[] cellDeadline = new int[64];
    static byte[] cellAlpha = new byte[64];
    static byte[] cellKind = new byte[64];
    static byte[] tileKind = new byte[64];
    static byte[] neighborA = new byte[64];
    static byte[] neighborB = new byte[64];
    static int[] kindFlags = new int[12];
    static byte[] frameX = new byte[12];
    static byte[] frameY = new byte[12];
    static byte[] linkDirection = new byte[12];
    static int[] patternPosX = new int[12];
    static int[] patternPosY = new int[12];
    static int[] cellOwner = new int[64];
    static byte[] dirA = new byte[64];
    static byte[] dirB = new byte[64];
    static int[] cellSpeed = new int[64];
    static byte[] cellFlags3 = new byte[64];
    static int[] savedFlags = new int[64];
    static byte[] cellExtra = new byte[64];
    static int[] cellGroup = new int[64];
    static byte[] cellAnimStep = new byte[64];
    static int[] cellSeq = new int[64];
    static byte[] rowHit = new byte[8];
    static int[] pendingGems = new int[64];
    static int[] chainSpriteIds = new int[5];
    static int[] chainCells = new int[5];
    static byte[] chainState = new byte[5];
    static int maxFills = 64;

    // Initial values for the remaining game state
    static
    {
        // This block runs after the field initializers above, and its assignments happen in order.
        // A line that reads a field here must stay below the line that sets it, or it sees the
        // default value.
        cellMarks = new int[64];
        minGroupSize = 0;
        enemyTypes = new int[200];
        extraSprite = new Sprite();
        cellAnimator = new Sprite();
        buttonPanel = new Sprite();
        hudSprite = new Sprite();
        spriteKinds = new byte[200];
        enemyLanes = new byte[200];
        enemyDelays = new int[200];
        maxLevelUnlocked = 0;
        bestStreak = 0;
        comboTimer = -1;
        stepCol = 0;
        cascadeTriggered = false;
        hasSpecialA = true;
        fixedFlag = true;
        swapSprite = new Sprite();
        bossSprite = new Sprite();
        // These are four separate Sprite objects, so changing one panel does not affect the
        // others.
        bonusPanels = new Sprite[] { new Sprite(), new Sprite(), new Sprite(), new Sprite() };
        isEndless = false;
        autoScroll = false;
        lastCellIndex = -1;
        noCascade = false;
        shakeFlip = false;
        finalRound = false;
        hasBonusUnlock = false;
        anyCleared = false;
        rowCleared = false;
        boardActive = true;
        visible = true;
        pendingHint = false;
        isFlashing = false;
        isFirstLaunch = false;
        alertTriggered = false;
        isLevelDone = false;
        killsThisTurn = 0;
        extraKills = 0;
        killsPending = 0;
        cellLockTime = new int[64];
        cellRevealed = new int[64];
        tileOffsetX = new int[64];
        tileOffsetY = new int[64];
        targetX = new int[64];
        targetPixelY = new int[64];
        hintCounters = new int[5];
        hintCountsB = new int[5];
        hintCountsC = new int[5];
        hintBudget = 0;
        animDelay2 = 0;
        isPausedFlag = false;
        hasBonus = false;
        isLocked = false;
        bossDefeated = false;
        hasBonusTimer = false;
        hasMoved = false;
        holdActive = false;
        dropPending = false;
        hasNoteA = false;
        hasNoteB = false;
        comboTrackEnabled = false;
        chainEnabled = false;
        boardLocked = false;
        overlayShown = false;
        allowOverlap = false;
        tutorialShown = false;
        blockadeMode = false;
        bonusMode = false;
        isRewardPending = false;
        timeLimitTurns = 0;
        chainLength = 0;
        pathProgress = 0;
        flagMask = false;
        backgroundTiles = new int[4];
        tileOffset = 6;
        speedFactor = 1;
        popupX = new int[32];
        popupY = new int[32];
        popupKind = new byte[32];
        popupValue = new int[32];
        popupTimer = new byte[32];
        popupIndex = -1;
        popupCount = 0;
        recordsLoaded = false;
        // The Date entries stay null until they are set, as do the String entries in textLines.
        recordDates = new Date[5];
        recordScores = new int[5];
        cellScores = new int[64];
        scoresChanged = false;
        scoreRow = 0;
        scoreColumn = 0;
        soundLoaded = false;
        soundPlaying = false;
        soundEnabled = true;
        soundVolume = 1;
        soundIndex = 0;
        textX = new int[64];
        textY = new int[64];
        textLines = new String[64];
        textColors = new int[64];
        textTimers = new int[64];
        textSpeeds = new int[64];
        textAnchors = new int[64];
        textActive = new boolean[64];
        softKeyIds = new int[4];
        softKeyState = 0;
        keyHeld = false;
        keyReleased = true;
        lastKey = -1;
        // The ±8 steps equal the row width of 8 in boardCols. These offsets and the diagonal and
        // per-side lists below are literals, so they do not follow a change to boardCols.
        neighborOffsets = new int[] { 0, 1, -1, 8, -8 };
        touchActive = false;
        touchMoved = false;
        touchStartTime = 0L;
        touchCount = 0;
        timerRunning = false;
        timerTicks = 0;
        startTime = 0L;
        pauseTime = 0L;
        elapsedTime = 0L;
        cursorSprite = new Sprite();
        titleText = "";
        bodyText = "";
        footerText = "";
        // Taken in pairs, directionX and directionY give the four unit steps (1,0), (−1,0), (0,1)
        // and (0,−1).
        directionX = new int[] { 1, -1, 0, 0 };
        directionY = new int[] { 0, 0, 1, -1 };
        swapBlocked = false;
        // Pairing cornerX with cornerY gives all four combinations of 15 and 29.
        cornerX = new int[] { 15, 15, 29, 29 };
        cornerY = new int[] { 15, 29, 15, 29 };
        cornerIndex = 0;
        cornerPhase = 0;
        // 7 and 9 are 8 − 1 and 8 + 1, built on the same row width of 8.
        diagonalOffsets = new int[] { 7, 9 };
        diagonalOffsetsReversed = new int[] { 9, 7 };
        // Each of these four lists is neighborOffsets without 0 and one other step. NoLeft drops
        // −1, NoRight drops +1, NoDown drops −8 and NoUp drops +8.
        neighborsNoLeft = new int[] { 1, 8, -8 };
        neighborsNoRight = new int[] { -1, 8, -8 };
        neighborsNoDown = new int[] { -1, 1, -8 };
        neighborsNoUp = new int[] { -1, 1, 8 };
        // This takes the smaller of 250000 and maxBufferSize(), calling it twice. The buffer on
        // the next line is allocated at exactly this size, so the two lines must keep this order.
        dataBufferSize = 250000 < maxBufferSize() ? 250000 : maxBufferSize();
        dataBuffer = new byte[dataBufferSize];
        dataOffset = 0;
        dataVersion = 1;
        dataLoaded = false;
        pendingResource = null;
        loadedResource = null;
        // Both tables hold 15 entries. Target scores rise from 500 to 6000 and rewards from 10 to
        // 80.
        levelTargetScores = new int[] { 500, 750, 1000, 1250, 1500, 2000, 2250, 2500, 3000, 3500, 4000, 4500, 5000, 5500, 6000 };
        levelRewards = new int[] { 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 65, 70, 75, 80 };
        goalCounts = new int[6];
        goalProgress = 0;
        goalTarget = 0;
        goalType = 0;
        goalTimer = 0;
        goalStep = 0;
        goalShown = 0;
        goalBonus = 0;
        selectedGoal = -1;
        selectedReward = -1;
        selectedCell = -1;
        targetCell = -1;
        swapCell = -1;
        arrowOffsetX = new byte[] { 2, -2, -1, -1 };
        arrowOffsetY = new byte[] { -1, -1, 2, -2 };
        arrowTipX = new byte[] { 2, -2, 1, 1 };
        arrowTipY = new byte[] { 1, 1, 2, -2 };
        signs = new int[] { -1, 1 };
        // waveX and waveY each hold 32 entries. Their last entries, −9999 and 9999, lie far
        // outside the −5 to 4 range of the other values. Keep the two lengths equal and those
        // entries last.
        waveX = new int[] { 0, 1, 2, 2, 1, 0, -1, -2, -2, -2, -2, -1, 0, 1, 2, 3, 4, 4, 4, 4, 4, 4, 3, 2, 1, 0, -1, -2, -3,
                -4, -5, -9999 };
        waveY = new int[] { -1, -1, 0, 1, 2, 2, 2, 1, 0, -1, -2, -3, -3, -3, -3, -3, -2, -1, 0, 1, 2, 3, 4, 4, 4, 4, 4, 4, 4,
                3, 2, 9999 };
        waveActive = false;
        sparkX = new int[40];
        sparkY = new int[40];
        sparkSpeedX = new int[40];
        sparkSpeedY = new int[40];
        sparkLife = new int[40];
        sparkFrame = new int[40];
        sparkCount = 0;
        bonusX = new int[6];
        bonusY = new int[6];
        bonusKind = new int[6];
        bonusTimer = new int[6];
        bonusValue = new int[6];
        statMatches = 0;
        statCombos = 0;
        statChains = 0;
        statMoves = 0;
        statBombs = 0;
        statLines = 0;
        statCrosses = 0;
        statStars = 0;
        statHints = 0;
        statShuffles = 0;
        statTime = 0;
        statBonus = 0;
        statBest = 0;
        statTotal = 0;
        statRounds = 0;
        statWins = 0;
        statLosses = 0;
        statsSaved = false;
        statsPage = 0;
        statsScroll = 0;
        statsTotals = new int[6];
        inputLength = 0;
        inputText = "";
        keyboardSprite = new Sprite();
        levelColorCounts = new int[] { 2, 3, 4, 5, 2, 3, 5, 6, 6, 4, 3, 6 };
        levelLayouts = new int[16][64];
        levelSettings = new int[16][26];
        currentLayout = -1;
        // Both values derive from the width, not the height. A width of 240 gives a list 216 wide
        // and rows 40 tall.
        listWidth = ScreenSize.designWidth - 24;
        listDragging = false;
        listSelection = -1;
        listPressed = -1;
        listEnabled = true;
        listItemHeight = ScreenSize.designWidth / 6;
        // Cache slots start null, and spriteCacheIds has the same 256 length.
        spriteCache = new Sprite[256];
        spriteCacheIds = new int[256];
        spriteCacheCount = 0;
        spriteCacheHits = 0;
        saveEnabled = true;
        // This sums to 1915 while glyphTable has 28 rows. Only collectibleCount tracks an array;
        // every other term is a literal and does not follow changes to the array sizes above.
        saveDataSize = collectibleCount + 32 + 4 + 4 + 1 + 1 + 8 + 1 + 60 + 1 + 1 + 120 + 12 + 1440 + 24 + 4 + 20 + 40 + 2 + 2 + 12 + 1 + 4 + 1
                + 1 + 15 + 15 + 15 + 15 + 15 + 15 + 1;
        saveDirty = false;
        saveFirstRun = true;
        saveVersion = 0;
        saveChecksum = 0;
        sliderValues = new int[3];
        sliderDefaults = new int[3];
        vibrationEnabled = true;
        effectsEnabled = true;
        randomSeed = 0;
        // Random() without an argument picks its own seed, so setting randomSeed to 0 above does
        // not make sequences repeat.
        random = new Random();
        demoMode = false;
        demoStep = -1;
        demoTarget = -1;
        tutorialStep = 0;
        tutorialPage = 0;
        tutorialTimer = 0;
        tutorialSkipped = false;
        tutorialWaiting = false;
        tutorialArrow = false;
        tutorialTextShown = false;
        tutorialDone = false;
        helpOpen = false;
        helpScrolled = false;
        helpRange = new int[2];
        helpIndex = -1;
        stateChanged = false;
        stateLoading = false;
        stateReady = false;
        // stateTypes, stateHasSoftKeys and stateHasBackground each hold 33 entries, so keep the
        // lengths equal when adding a state. stateHasBackground is true only for the first twelve.
        stateTypes = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 3, 0, 2, 7, 7, 7, 7, 7, 7, 7, 4, 5, 5, 5, 7, 9, 8, 7, 7, 7, 1, 5,
                7 };
        stateHasSoftKeys = new boolean[] { true, true, true, true, true, true, true, true, true, true, true, true, true, false, false,
                false, false, false, false, false, true, true, true, true, true, true, true, true, true, true, true,
                true, true };
        stateHasBackground = new boolean[] { true, true, true, true, true, true, true, true, true, true, true, true, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false };
        currentState = 0;
        previousState = 0;
        nextState = 0;
        loadingActive = false;
        loadingSteps = new int[32];
        loadingStep = 0;
        loadingTotal = 0;
        frameTime = 0L;
        frameCount = 0;
        lastFrameTime = 0L;
        fpsTime = 0L;
        isPaused = false;
        isInterrupted = false;
        isResumed = false;
        viewWidth = ScreenSize.designWidth;
        encodedTable = new int[] { -668729308, -668721920, -669712370, -668791296, -671080704, -670498786, -669318144, -671088626 };
        encodedText = null;
        textBuffer = new byte[99];
        hexDigits = new byte[] { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102 };
        separatorBytes = new byte[] { 44, 46, 125, 46, 125, 46, 125, 46, 125 };
        scoreTable = new int[20][10];
        scoreTableCount = 0;
        scoreTableIndex = -1;
        scoreTableScroll = 0;
        scoreTablePage = 0;
        menuAnimEnabled = true;
        menuAnimRunning = false;
        menuAnimDone = false;
        count = 0;
        rankTable = new int[] { 3001, 0, 3032, 0, 3063, 0, 3095, 2, 3127, 0, 3159, 0, 3191, 2, 3224, 0, 3256, 2, 3289, 0, 3322,
                2, 3355, 0, 3389, 2, 3423, 0, 3457, 2, 3492, 2, 3527, 0, 3562, 2, 3598, 2, 3634, 0, 3670, 2, 3708, 2,
                3745, 2, 3784, 0, 3823, 2, 3862, 2, 3902, 2, 3944, 0, 3985, 2, 4028, 2, 4072, 2, 4117, 0, 4163, 2, 4210,
                2, 4258, 2, 4308, 0, 4359, 2, 4412, 2, 4466, 2, 4522, 0, 4580, 2, 4640, 2, 4702, 2, 4767, 0, 4834, 2,
                4904, 2, 4976, 2, 5052, 0, 5131, 2, 5213, 2, 5299, 2, 5389, 2, 5484, 0, 5583, 2, 5687, 2, 5796, 2, 5911,
                0, 6032, 2, 6159, 2, 6293, 2, 6435, 0, 6584, 2, 6742, 2, 6909, 2, 7086, 2, 7273, 2, 7471, 0, 7681, 2,
                7904, 2, 8140, 2, 8391, 2, 8657, 2, 8940, 0, 9241, 2, 9561, 2, 9901, 2, 10263, 2, 10648, 2, 11058, 0,
                11495, 2, 11961, 2, 12456, 2, 12985, 1, 13549, 2, 14150, 2, 14791, 1, 15474, 2, 16204, 2, 16983, 1,
                17814, 2, 18701, 2, 19648, 1, 20659, 2, 21740, 2, 22893, 2, 24126, 2, 25442, 2, 26849, 2, 28352, 2,
                29958, 2 };
        // rankTable holds 100 pairs (200 ints), so rankCount is 100 and rankReached gets 100
        // slots. The first value of each pair rises from 3001 to 29958 and the second is 0, 1 or
        // 2. An odd-length table would silently lose its last value in this division.
        rankCount = rankTable.length / 2;
        rankReached = new int[rankCount];
        achievementData = new int[30][9];
        achievementCount = 0;
        achievementPending = false;
        achievementIndex = 0;
        defaultSection = 2;
        sectionTitle = 0;
        sectionBody = 1;
        sectionFooter = 2;
        sectionLeft = 3;
        sectionRight = 4;
        sectionCenter = 5;
        seedValue = -1401355231;
        seedTable = new int[] { -771724915, -505916774, -1674379024, -506379008, -1674379024, -763732224, -515309426, -766741248 };
        // This copies seedValue as it stands when the line runs, so it must stay below the line
        // that sets seedValue. Placed above it, runningSeed would get the default 0.
        runningSeed = seedValue;
        quarterHeight = ScreenSize.designHeight / 4;
        scrollOffset = 0;
        confirmOptions = new int[] { -1, 39, 40 };
        // Both schemes hold 14 entries and differ only at positions 2, 4, 6 and 12.
        colorSchemeNormal = new int[] { 16777215, 0, 53496, 0, 16711960, 0, 16285696, 0, 0, 16777215, 63592, 0, 0, 16777215 };
        colorSchemeAlt = new int[] { 16777215, 0, 16285696, 0, 53496, 0, 16310288, 0, 0, 16777215, 63592, 0, 24744, 16777215 };
        versionText = "x.x.x";
        // This is the standard MIDP descriptor attribute name for the suite version.
        versionKey = "MIDlet-Version";
        gameCode = "CasinoDQ";
    }
}

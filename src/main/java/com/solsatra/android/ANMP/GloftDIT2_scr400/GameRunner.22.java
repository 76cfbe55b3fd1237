package com.solsatra.android.ANMP.GloftDIT2_scr400;

import java.util.Random;

/**
 * All state and methods are static, so they are shared across the whole class.
 */
public class GameRunner extends GfxUtil {

    // #region Variable Declarations

    public static int bonusMode;
    static int menuValue;
    static int menuOffset;
    static int scrollX;
    static int scrollY;
    static boolean scrollActive;
    static long saveTimestamp;
    static int pendingLevel;
    static int nextLevel;
    static int boardY;
    static int bonusPoints;
    static short[][] hintMoves;
    static int cellsWide;
    static int cellsHigh;
    static int pixelWidth;
    static int pixelHeight;
    static int boardX;
    static Sprite2 backdropSprite;
    static Sprite2 ballSprite;
    static int activeSpriteCount;
    static int achievementTimer;
    static int elapsedTime2;
    static int depth;
    static int scoreStepDiv;
    static int bossLevel;
    static int endReason;
    static Sprite2[] objects;
    static int chainAnchor;
    static int chainLimit;
    static int collectableCount;
    static int cameraZoom;
    static int sceneDepth;
    public static int selectedLevel;
    static int powerTimeLeft;
    static int boardOriginX;
    static int boardOriginY;
    static int gameState2;
    static int nextSubState;
    static int fogMode;
    static int selectedIndex2;
    static int hintCellA;
    static int comboCount;
    static int comboIndex;
    static boolean awardPending;
    static boolean pausedFlag;
    static int tickCounter;
    static int comboTick;
    static int comboLimit2;
    static int penalty;
    static int pendingCell;
    static boolean inCombo;
    static int bonusTurns;
    static int maxMoves;
    static int movesLeft;
    static int levelNumber;
    static int levelAttempts;
    static int awardAmount;
    static int shownSlot;
    static int collectibleCount;
    static int savedHealth;
    static int scoreAccum;
    static boolean scoreReplace;
    static boolean scoreLocked;
    static int powerChance;
    static int powerChanceLow;
    static int powerChanceSw;
    static short displayMode;
    static int targetScore;
    static int scoreGoal;
    static int pendingA;
    static int pendingB;
    static int pendingC;
    static int scoreBase;
    static boolean beamHit;
    static byte[] markBufA;
    static byte[] markBufB;
    static byte[] markBufC;
    static byte[] markBufD;
    static byte[] markBufE;
    static boolean turnPending;
    static int startTime2;
    static int delay;
    static int bestStarsScore;
    static int bestComboScore;
    static int statValueB;
    static int roundScore;
    static int roundMatches;
    static int roundBonus;
    static int roundMisses;
    static Canvas2 backCanvas;
    static boolean historyDirty;
    static int stepCount;
    static int redrawFlag;
    static int backgroundDirty;
    static Sprite[] fonts;
    static int expPoints;
    static int expBarValue;
    static int bonusScore;
    static int expLevel;
    static int pendingXp;
    static int pendingXp2;
    static Sprite[] sprites2;
    static boolean started = false;
    static final boolean[] enabledFlags = {true, true, true, true, false, true, false, true};
    static final int[] comboBonusValues = {0, 40, 60, 80, 120};
    static final int panelLeft = marginLeft;
    static final int rightEdge = DisplayInfo.screenWidth - 2;
    static final int rightInset = DisplayInfo.screenWidth - 5;
    static final int columnInset = columnRight - 8;
    static final int boardLeft = centerX;
    static final int boardTop = centerY + 44;
    static final int headerBottom = headerTop + 8 + 5 + 5 + 1;
    static final int scoreRight = DisplayInfo.screenWidth - 12;
    static final int panelTextLeft = marginLeft + 19;
    static final int screenHalfWidth = DisplayInfo.screenWidth / 2;
    static final int footerTop = DisplayInfo.screenHeight - footerHeight - 15;
    static final int listTop = listOffset + 20;
    static final int titleY = centerY;
    static final int titleTop = centerY - 7;
    static final int hudRight = DisplayInfo.screenWidth - 5;
    static final int buttonTop = DisplayInfo.screenHeight - 15 - 17 - 17;
    static final int hudTop = centerY - 7;
    static final int offscreenRight = DisplayInfo.screenWidth + 60;
    static final int tripleUnit = UiMetrics.unit * 3;
    /**
     * This is always 0. Class initialisation throws ArithmeticException if screenWidth is 0.
     */
    static final int zeroOffset = 0 / DisplayInfo.screenWidth;
    static boolean hintShown = false;
    static int[] scoreTable;
    static int gridSize;
    static byte[] grid;
    static int[] frameTable;
    static int idleCount;
    static int awardFlags;
    static int[] extraArrayUnused;
    static byte[] unlockStatus;
    static byte[] itemRanks;
    static int bonusValue;
    static int scoreB;
    static byte[] cellStates;
    static byte[] levelStarState;
    static int lives;
    static int fadeTicks;
    static byte[] textBuffer;
    static int boardWidth;
    static int boardHeight;
    static int[] cellTypes;
    static int[] tileSpecialTypes;
    static byte[] cellBridge;
    static Sprite2 miscSprite;
    static Sprite2 cursorSprite;
    static int hintIndex;
    static Sprite2 bgLayer;
    static Sprite2[] enemySprites;
    static int elapsedTotal;
    static int bombCount;
    static int bufferCapacity;
    static byte[] logBuffer;
    static int logLength;
    static boolean tutorialDone;
    static Sprite2 cellSprite;
    static int missCount;
    static int explodeCount;
    static int turnCounter;
    static int hitCountA;
    static int eventCount;
    static int highlightCount;
    static int hitCountB;
    static int markIndexA;
    static int markIndexB;
    static int markIndexC;
    static int markIndexD;
    static int markIndexE;
    static int[] bonusTable;
    static int ticks;
    static int stateA;
    static int explodeTotal;
    static int moveCount;
    static int expTotal;
    static int chainTotal;
    static int peakComboCount;
    static int stateE;
    static int comboTotal;
    static int peakStreak;
    static int dragCount;
    static int comboCountThree;
    static int comboCountFour;
    static int comboCountFive;
    static int comboCountSix;
    static int lastScore;
    static int powerbaseKills;
    static Sprite2[] effectSprites;
    static int effectCount;
    static int bossAlive;
    static int flashTicks;
    static int flashCount;
    static boolean extraUnlocked;
    static boolean bonusUnlocked;
    static Random random3;

    /**
     * Draws the border frames around the used cells of the board.
     */
    static void drawBoardGrid() {
        // Cells use a row stride of 8 whatever boardWidth is, so cell (x, y) sits at y * 8 + x and
        // each is 30 pixels square. This pass walks each row: every used cell gets frame 1, the
        // first used cell of a run also gets frame 3 unless it is in column 0, and the first
        // unused cell after a run gets frame 5.
        int rowBase = 0;
        int fx = 1;
        for (int y = 0; y < boardHeight; y++) {
            int off1 = rowBase;
            int suppressVertical = 0;
            for (int x = 0; x < boardWidth; x++) {
                if (cellBridge[off1] != 0) {
                    int fy = fx;
                    int drawX = boardOriginX + x * 30;
                    int drawY = boardOriginY + y * 30;
                    sprites2[20].paintFrame(backCanvas, fy, drawX, drawY, 0, 0, 0);
                    if (suppressVertical == 0) {
                        suppressVertical = 1;
                        if (x > 0) {
                            fy = 3;
                            sprites2[20].paintFrame(backCanvas, fy, drawX, drawY, 0, 0, 0);
                        }
                    }
                } else if (suppressVertical != 0) {
                    suppressVertical = 0;
                    int drawX = boardOriginX + x * 30;
                    int drawY = boardOriginY + y * 30;
                    sprites2[20].paintFrame(backCanvas, 5, drawX, drawY, 0, 0, 0);
                }
                off1++;
            }
            rowBase += 8;
        }
        for (int x = 0; x < boardWidth; x++) { // column-major pass for top/bottom edges
            int off1 = x;
            // Walking down a column, frame 2 marks the first used cell of a vertical run and frame
            // 4 the unused cell just below it; adding 8 moves one row down.
            int suppressHorizontal = 0;
            for (int y = 0; y < boardHeight; y++) {
                int fy;
                if (cellBridge[off1] != 0) {
                    if (suppressHorizontal == 0) {
                        suppressHorizontal = 1;
                        int drawX = boardOriginX + x * 30;
                        int drawY = boardOriginY + y * 30;
                        fy = 2;
                        sprites2[20].paintFrame(backCanvas, fy, drawX, drawY, 0, 0, 0);
                    }
                } else if (suppressHorizontal != 0) {
                    suppressHorizontal = 0;
                    int drawX = boardOriginX + x * 30;
                    int drawY = boardOriginY + y * 30;
                    fy = 4;
                    sprites2[20].paintFrame(backCanvas, fy, drawX, drawY, 0, 0, 0);
                }
                off1 += 8;
            }
            // A run that reaches the last row still gets its closing frame 4; 240 is eight
            // 30-pixel rows, so it lands just below an 8-row board.
            if (suppressHorizontal != 0) {
                int fy = 4;
                int drawX = boardOriginX + x * 30;
                int drawY = boardOriginY + 240;
                sprites2[20].paintFrame(backCanvas, fy, drawX, drawY, 0, 0, 0);
            }
        }
        // This pass draws inside corners on unused cells: a used cell to the left and above gives
        // frame 7, left and below 6, right and above 8, right and below 9. The bounds of 7 and the
        // offsets of plus or minus 8 assume the 8 by 8 layout.
        int rowBase2 = 0;
        for (int yy = 0; yy < boardHeight; yy++) {
            int off2 = rowBase2;
            for (int xx = 0; xx < boardWidth; xx++) {
                if (cellBridge[off2] == 0) {
                    if (xx > 0 && cellBridge[off2 - 1] != 0) {
                        int n2 = yy > 0 && cellBridge[off2 - 8] != 0 ? 1 : 0;
                        if (n2 != 0) {
                            int drawX = boardOriginX + xx * 30;
                            int drawY = boardOriginY + yy * 30;
                            int fw = 7;
                            sprites2[20].paintFrame(backCanvas, fw, drawX, drawY, 0, 0, 0);
                        }
                        n2 = yy < 7 && cellBridge[off2 + 8] != 0 ? 1 : 0;
                        if (n2 != 0) {
                            int drawX = boardOriginX + xx * 30;
                            int drawY = boardOriginY + yy * 30;
                            int fw = 6;
                            sprites2[20].paintFrame(backCanvas, fw, drawX, drawY, 0, 0, 0);
                        }
                    }
                    if (xx < 7 && cellBridge[off2 + 1] != 0) {
                        int n2 = yy > 0 && cellBridge[off2 - 8] != 0 ? 1 : 0;
                        if (n2 != 0) {
                            int drawX = boardOriginX + xx * 30;
                            int drawY = boardOriginY + yy * 30;
                            int fw = 8;
                            sprites2[20].paintFrame(backCanvas, fw, drawX, drawY, 0, 0, 0);
                        }
                        n2 = yy < 7 && cellBridge[off2 + 8] != 0 ? 1 : 0;
                        if (n2 != 0) {
                            int drawX = boardOriginX + xx * 30;
                            int drawY = boardOriginY + yy * 30;
                            int fw = 9;
                            sprites2[20].paintFrame(backCanvas, fw, drawX, drawY, 0, 0, 0);
                        }
                    }
                }
                off2++;
            }
            rowBase2 += 8;
        }
    }

    static void resetEffects() {
        // Both loops use the old counts, so the counts are zeroed only afterwards.
        for (int i = 0; i < effectCount; i++) {
            effectSprites[i] = null;
        }
        for (int i = 0; i < activeSpriteCount; i++) {
            objects[i].reset();
        }
        bossAlive = 0;
        // resetPanels runs only when bombCount is above zero.
        if (bombCount > 0) {
            resetPanels();
        }
        effectCount = 0;
        activeSpriteCount = 0;
    }

    private static void resetAllState() {
        int i;

        for (i = 0; i < 32; i++) textBuffer[i] = 0;
        for (i = 0; i < 6; i++) bonusTable[i] = 0;
        expPoints = 0;
        expBarValue = 0;
        ticks = 0;
        stateA = 0;
        explodeTotal = 0;
        moveCount = 0;
        expTotal = 0;
        chainTotal = 0;
        peakComboCount = 0;
        stateE = 0;
        comboTotal = 0;
        powerbaseKills = 0;
        peakStreak = 0;
        dragCount = 0;
        comboCountThree = 0;
        comboCountFour = 0;
        comboCountFive = 0;
        comboCountSix = 0;
        lastScore = 0;
        bonusValue = 0;
        scoreB = 0;
        flashTicks = 0;
        flashCount = 0;
        // elapsedTotal restarts at 1, not 0.
        elapsedTotal = 1;
        missCount = 0;
        explodeCount = 0;
        turnCounter = 0;
        hitCountA = 0;
        eventCount = 0;
        highlightCount = 0;
        hitCountB = 0;
        saveTimestamp = 0L;
        initLastPlayed();
        for (i = 0; i < 360; i++) extraArrayUnused[i] = 0;
        for (i = 0; i < gridSize; i++) grid[i] = 0;

        // Each mark index returns to -1 with a fresh, zeroed 15-byte buffer.
        markIndexA = -1;
        markBufA = new byte[15];
        for (i = 0; i < markBufA.length; i++) markBufA[i] = 0;

        markIndexB = -1;
        markBufB = new byte[15];
        for (i = 0; i < markBufB.length; i++) markBufB[i] = 0;

        markIndexC = -1;
        markBufC = new byte[15];
        for (i = 0; i < markBufC.length; i++) markBufC[i] = 0;

        markIndexD = -1;
        markBufD = new byte[15];
        for (i = 0; i < markBufD.length; i++) markBufD[i] = 0;

        markIndexE = -1;
        markBufE = new byte[15];
        for (i = 0; i < markBufE.length; i++) markBufE[i] = 0;

        lives = 0;
        fadeTicks = 0;
        pendingXp = 0;
        pendingXp2 = 0;
        itemRanks[0] = 1;
        tutorialDone = false;
        extraUnlocked = true;
        bonusUnlocked = true;
        idleCount = 0;
        for (i = 0; i < 120; i++) {
            cellStates[i] = 0;
            levelStarState[i] = 0;
        }
        for (i = 0; i < 12; i++) unlockStatus[i] = 0;
        // After clearing, only the first entry is set.
        unlockStatus[0] = 1;
        for (i = 0; i < 12; i++) itemRanks[i] = 0;
    }

    /**
     * Returns the cursor plus the size of the "LogDQ" record and removes it, or -1 on failure.
     */
    static int getLogSize() {
        try {
            RecordStore rs = RecordStore.open("LogDQ", true);
            // Cursor and size are read before close. Any exception gives -1, including one from
            // remove after the size was already read.
            int remaining = rs.getCursor() + rs.getSize();
            rs.close();
            RecordStore.remove("LogDQ");
            return remaining;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Writes the log buffer to "LogDQ", trimmed to its used length when less than half full.
     */
    static void saveLog() {
        byte[] logCopy = logBuffer;
        // With a capacity of 1000, a length of 400 writes a 400-byte copy, while a length of 600
        // writes the whole 1000-byte buffer, unused tail included.
        if (logLength < (bufferCapacity >> 1)) {
            logCopy = new byte[logLength];
            for (int i = 0; i < logLength; i++) {
                logCopy[i] = logBuffer[i];
            }
        }
        writeChunked("LogDQ", logCopy);
    }

    static void drawCellOverlay() {
        if (hintIndex >= 0) {
            short[] row;
            int h;
            row = hintMoves[currentHintRow()];
            // row[0] picks the overlay kind: 0 draws a text panel, 1 steps the cell sprite, and 2
            // fills a white cell. Any other value does nothing.
            h = row[0];
            if(h == 0){
                h = fonts[0].fontWidth();
                // The caption sits one and a half font widths below row[4]; with a font width of 8
                // the offset is 12.
                int v0 = h * 3 / 2;
                drawCaption(backCanvas,row[2], v0 + row[4], true,getText(61));
                drawTextBlock(getText(row[9] + 342), row[1], row[2], row[3], row[4], 1, 1, row[7], -1, true, false);
                drawScoreHint(backCanvas);
            } else if (h == 1) {
                // 16711680 is 0xFF0000, red.
                backCanvas.setColor(16711680);
                int gx = boardOriginX + row[1] * 30;
                int gy = boardOriginY + row[2] * 30;
                cellSprite.setDelay(GfxUtil.frameDelta);
                // The sprite animation advances only while gameState2 is 0.
                if (gameState2 == 0) {
                    cellSprite.advance();
                }
            }else if(h == 2){
                // 16777215 is 0xFFFFFF, white. The fill covers the 30-pixel cell at column row[1],
                // row row[2].
                backCanvas.setColor(16777215);
                int gx = boardOriginX + row[1] * 30;
                int gy = boardOriginY + row[2] * 30;
                backCanvas.fillRect(gx, gy, 30, 30);
            }
        }
    }

    static void drawCellSprite() {
        short[] row;
        int h;
        int gx;
        int gy;
        int gx3;
        // The sprite is created on first use and reused after that.
        if (cellSprite == null) {
            cellSprite = new Sprite2();
        }
        row = hintMoves[currentHintRow()];
        // This uses the same stride-8 index. The low byte of cellTypes picks the frame in
        // sprites2[8].
        gx3 = row[2] * 8 + row[1];
        h = cellTypes[gx3] & 255;
        cellSprite.setSource(sprites2[8]);
        cellSprite.setFrame(h);
        // Adding 15, half a cell, centres the sprite in its 30-pixel cell.
        gx = boardOriginX + row[1] * 30 + 15;
        gy = boardOriginY;
        gy += row[2] * 30 + 15;
        cellSprite.setPosition(gx, gy);
        cellSprite.setAnchor(4, -1);
    }

    static void clearHint() {
        hintShown = false;
        queueState(7);
    }

    static void placeRandomSpecials() {
        int gx;
        int gy;
        gx = absValue(random3.nextInt());
        gx = gx % boardWidth;
        gy = absValue(random3.nextInt());
        // Each cell index is column + row * 8, with column and row taken modulo the board size. A
        // special goes only onto a cell still at -1, so a draw that hits an occupied cell is
        // dropped. Zero to three specials result, and an earlier one keeps a shared cell.
        gy = gx + gy % boardHeight * 8;
        if (tileSpecialTypes[gy] == -1) {
            tileSpecialTypes[gy] = 256;
        }
        gx = absValue(random3.nextInt());
        gx = gx % boardWidth;
        gy = absValue(random3.nextInt());
        gx = gx + gy % boardHeight * 8;
        if (tileSpecialTypes[gx] == -1) {
            tileSpecialTypes[gx] = 512;
        }
        gx = absValue(random3.nextInt());
        gx = gx % boardWidth;
        gy = absValue(random3.nextInt());
        gy = gx + gy % boardHeight * 8;
        if (tileSpecialTypes[gy] == -1) {
            tileSpecialTypes[gy] = 768;
        }
    }

    static void resetSprites() {
        int h;
        clearSprites();
        cursorSprite.setSource(null);
        miscSprite.setSource(null);
        h = -1;
        chainAnchor = h;
        chainLimit = h;

        backdropSprite.reset();
        bgLayer.reset();
        // enemySprites needs at least four entries.
        for (int i = 0; i < 4; i++) {
            enemySprites[i].reset();
        }
        ballSprite.reset();
    }

    static void initLevel() {
        // initialize game values
        int a;
        int b;
        int other;
        int temp;

        // This starts from the identity order. Each of the 100 steps swaps two entries, so
        // colorOrder stays a permutation of 0 to 5. A swap where b equals other changes nothing.
        for (a = 0; a < 6; a++)
            colorOrder[a] = a; // init values
        for (a = 0; a < 100; a++) { // 100 random swaps
            b = absValue(random3.nextInt()) % 6;
            other = absValue(random3.nextInt()) % 6;
            temp = colorOrder[b];
            colorOrder[b] = colorOrder[other];
            colorOrder[other] = temp;
        }
        System.gc();
        flashCount = 0;
        stepCount = 0;
        selectedIndex2 = -1;
        hintCellA = -1;
        endingA = false;
        endingActive = false;
        storeRecords(true);
        redrawFlag = -1;
        backgroundDirty = -1;
        // shownSlot keeps its value in bonus mode 17 and resets to -1 otherwise.
        if (bonusMode != 17) {
            shownSlot = -1;
        }
        awardAmount = 0;
        pendingBits = 0;
        expLevel = 0;
        bestStarsScore = 0;
        bestComboScore = 0;
        statValueB = 0;
        comboLimit = 0;
        beamHit = false;
        bossPending = false;
        isTimed = false;
        flagD = false;
        isDialogOpen = false;
        canAct = false;
        linkedFlag = false;
        hasPanel = true;
        bonusScore = 0;
        endReason = -1;
        bossLevel = 0;
        cameraZoom = -1;
        // savedHealth copies collectibleCount after it is taken from bonusPoints, so both start
        // equal.
        collectibleCount = bonusPoints;
        savedHealth = collectibleCount;
        scoreStepDiv = 30;
        resetSprites();
        resetComboPoints();
        pendingA = -1;
        pendingB = -1;
        pendingC = -1;
        movesLeft = 0;
        // maxMoves falls between 14000 and 16999.
        maxMoves = (absValue(random3.nextInt()) % 3000) + 14000;
        scoreBase = 0;
        scoreAccum = 0;
        scoreReplace = false;
        scoreLocked = false;
        countColors();
        awardPending = false;
        pausedFlag = false;
        // The board is always 8 by 8 here. It must be set before setCursor, which then gets (4,
        // 4), and before the origin and pixel sizes below are derived.
        boardWidth = 8;
        boardHeight = 8;
        setCursor(boardWidth / 2, boardHeight / 2);
        turnPending = true;
        bonusTurns = 0;
        achievementTimer = 0;
        collectableCount = -1;
        tickCounter = 0;
        comboTick = 0;
        inCombo = true;
        comboLimit2 = 14;
        levelAttempts = 0;
        startTime2 = ticks;
        powerTimeLeft = 0;
        bonusHint = false;
        powerPending = false;
        elapsedTime2 = 0;
        comboCount = 0;
        comboIndex = 0;
        depth = 0;
        sceneDepth = -1;
        boardChanged = false;
        userActivated = false;
        boardChanged2 = false;
        selectionLocked = false;
        powerChance = 5000;
        powerChanceLow = 5000;
        powerChanceSw = 5000;
        awardFlags = 0;
        nextLevel = -1;
        pendingLevel = -1;
        inputPaused = false;
        bonusTriggered = false;
        historyDirty = false;
        pendingCell = -1;
        targetScore = 1000;
        scoreGoal = 1000;
        bonusTurns = 0;
        bonusCount = 6;
        fogMode = 0;
        changeState(53);
        setMenuActive( false);

        resetEffects();
        // tileSpecialTypes must be -1 before placeRandomSpecials runs, because that method fills
        // only cells still at -1. These 64 entries cover the whole 8 by 8 board.
        for (a = 0; a < 64; a++) {
            tileSpecialTypes[a] = -1;
            cellLocked[a] = 0;
            cellActiveNext[a] = 0;
            cellBridge[a] = 0;
            cellLocked2[a] = 0;
        }
        resetBoard();
        placeRandomSpecials();
        showStatusBanners();
        for (a = 0; a < 64; a++) {
            testFirstOccurrence(cellTypes[a]);
        }
        roundScore = 0;
        roundMatches = 0;
        roundMisses = 0;
        roundBonus = 0;
        initRoundState(0);
        // For an 8-wide board of 30-pixel cells, boardOriginX = boardLeft - 120, so the board is
        // centred on boardLeft; the same holds vertically on boardTop.
        boardOriginX = boardLeft - (boardWidth * 30) / 2; // center draw area
        boardOriginY = boardTop - (boardHeight * 30) / 2 - 0;

        for (int i = 0; i < getSlotCount(); i++) {

            a = gridTile(i, 2) * 30 + boardOriginX + 15;
            b = gridTile(i, 3) * 30 + boardOriginY + 15;
        }

        if (!(isLocked | powerupsActive)) {
            if (levelNumber <= 4) {
                a = 0;
                for (b = 0; b < boardHeight; b++) { // rows
                    temp = (boardHeight - b) * 2;
                    for (int c = 0; c < 8; c++) {
                        // Offsets carry 8 fraction bits, as the << 8 shifts below show: -30720 is
                        // -120 << 8, so every cell starts 120 pixels above its slot.
                        cellOffsetY[a] = -30720;
                        // Health falls by row: row 0 gets 880 and row 7 gets 110.
                        cellHealth[a] = ((8 - b) * 110);
                        a++;
                    }
                }

                for (b = 0; b < 8; b++) { // columns
                    // Each column gets its own random step of 0 to 29 pixels, multiplied by the
                    // distance from the bottom. With a step of 10, row 0 starts 80 pixels further
                    // up and row 7 starts 10 further up.
                    temp = absValue(random3.nextInt()) % 30;
                    for (a = 0; a < boardHeight; a++) {
                        cellOffsetY[a * 8 + b] -= ((8 - a) * temp) << 8;
                    }
                }

            } else {
                // The argument is an even number from 0 to 22.
                shuffleOffsets(absValue(random3.nextInt()) % 12 * 2);
                // After the shuffle, the offset and position arrays trade contents.
                for (a = 0; a < 64; a++) {
                    // swap grids
                    temp = cellOffsetX[a];
                    cellOffsetX[a] = cellPosX[a];
                    cellPosX[a] = temp;
                    temp = cellOffsetY[a];
                    cellOffsetY[a] = cellPosY[a];
                    cellPosY[a] = temp;
                }
            }
            // Cells of type 31 or 32 are pinned: offset and position both get the grid slot, so
            // these cells stay still while the others move. Both axes read colX.
            for (a = 0; a < 64; a++) {
                temp = cellTypes[a] & 255;
                if (temp == 32 || temp == 31) {
                    cellOffsetX[a] = colX[a & 7] << 8; // replace position
                    cellOffsetY[a] = colX[a / 8] << 8;
                    cellPosX[a] = cellOffsetX[a];
                    cellPosY[a] = cellOffsetY[a];
                }
            }
        }

        savedPenalty = penalty;
        nextSubState = gameState2;
        cellsWide = boardWidth;
        cellsHigh = boardHeight;
        // With the 8 by 8 board this is 240 by 240 pixels, and boardX, boardY mark the centre at
        // 120, 120.
        pixelWidth = cellsWide * 30;
        pixelHeight = cellsHigh * 30;
        boardX = pixelWidth >> 1;
        boardY = pixelHeight >> 1;
        delay = 10;
        updateTitle();
        resetIgLayer();
    }

    static void showStatusBanners() {
        // At most one of these four banners shows, the first whose flag holds. The banners below
        // are checked independently and can stack with it.
        if (boardState == 2) {
            showBanner(2);
        } else if (bonusActive2) {
            showBanner(1);
        } else if (comboMatchesHint) {
            showBanner(3);
        } else if (endingPhase2) {
            showBanner(4);
        }
        if (isLocked) {
            showBanner(9);
        }
        if (powerupsActive) {
            showBanner(6);
        }
        if (flagE) {
            showBanner(5);
        }
        if (flagG) {
            showBanner(7);
        }
        if (blockadeActive) {
            showBanner(8);
        }
    }

    static void updateTitle() {
        // The flags are checked in priority order; the first true flag picks the title and later
        // ones are ignored.
        if (bonusActive) {
            textBuffer2 = getText(189);
        } else if (boardState == 2) {
            textBuffer2 = getText(186);
        } else if (bonusActive2) {
            textBuffer2 = getText(185);
        } else if (comboMatchesHint) {
            textBuffer2 = getText(187);
        } else if (endingPhase2) {
            textBuffer2 = getText(188);
        } else {
            int i;
            // replace the '*' placeholder with the formatted value
            i = getText(184).indexOf(42);
            textBuffer2 = getText(184).substring(0, i) + formatTitle(endThreshold) + getText(184).substring(i + 1);
        }
    }

    static void countColors() {
        int i;
        for (i = 0; i < 6; i++) {
            colorCounts[i] = 0;
            colorSums[i] = 0;
            extraArrayB[i] = 0;
            typeTotals[i] = 0;
        }
        for (i = 0; i < 64; i++) {
            // Only types whose low byte is below 6 are counted; any other type leaves the counts
            // unchanged.
            if ((cellTypes[i] & 255) < 6) {
                colorCounts[cellTypes[i] & 255] += 1;
            }
        }
        clearedCount = 0;
    }

}

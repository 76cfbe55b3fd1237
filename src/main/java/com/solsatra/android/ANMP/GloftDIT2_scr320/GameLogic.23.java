package com.solsatra.android.ANMP.GloftDIT2_scr320;
import java.util.Random;

/**
 * Game state kept in static fields. The board is 8 cells wide with 64 cells, numbered y * 8 + x.
 */
public class GameLogic extends Debug {
    static final int MAX_GRID_CELLS = 64;
    static final int FUSE_BURST_THRESHOLD = 768;
    static final int COLUMN_CLEAR_THRESHOLD = 7680;

    static int frameCounter;
    static int displayValue;
    static boolean campaignMode;
    static int worldIndex;
    static int levelIndex;
    static short pixelY;
    static int particleCount;
    static int moveBudget;
    static int startTime;
    static int timeScale;
    static int elapsedTotal;
    static int idleTimer2;
    static int boardX;
    static int boardY;
    static int phase;
    static int chainCount;
    static int gameMode2;
    static int difficultyTier;
    static int bonusScore;
    public static int state;
    static int bannerY3;
    static int bannerWidth;
    static int animSpeed;
    static int goalCountA;
    static int goalCountB;
    static int bestScore3;
    static boolean connectFlag;
    static int creditsIndex2;
    static int touchState;
    static int hpBarWidth;
    static int lives2;
    static GraphicsContext graphics3;
    static Sprite[] sprites2;
    static Sprite explodeSprite;
    static int pendingAction;
    static int pendingTarget;
    static boolean assetsLoaded = false;
    static boolean initialized4 = false;
    /**
     * 1000 / 25 = 40 per frame.
     */
    private static int frameDelay = 1000 / 25;

    static final int[] blinkPattern = {0, 1, 0, 1, 0, 1, 0, 1};
    static final boolean[] cellMask = {true, true, true, true, false, true, false, true};

    static final int buttonY = centerX2;
    static final int buttonBottomY = centerX2 + 61;
    static final int hudY2 = GameScreen.designWidth - 10;
    static final int boardTop2 = centerX2 - 6;
    static final int boardLeft = centerX;
    static final int boardBottom = centerY + 44 - 28;
    static final int boardCenter = boardBottom;
    static final int quarterHeight = GameScreen.designWidth * 4 / 5;
    static final int centerY4 = GameScreen.designHeight / 2 + 4;
    static final int[] defaultSlots = {0};
    static final int buttonLeftX = centerX2 + 10;
    static final int bottomLimit = centerY - 7;
    static final int rowStride = 0 / GameScreen.designWidth;
    static final int halfScreenWidth = GameScreen.designWidth / 2;
    /**
     * Shifting right by 6 divides the design area by 64.
     */
    static final int screenArea = GameScreen.designWidth * GameScreen.designHeight >> 6;
    static boolean[] optionFlags = {true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
            true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
            true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
            true, true, true};
    static long lastTickTime = 0L;
    static long idleTimer = -30L;
    static int tickCounter = 0;
    static boolean alertState = false;
    static int selectedIndex = -1;
    public static int soundReady = -1;
    static final int sixthHeight = GameScreen.designHeight / 6;
    static boolean editMode;
    static int[] highScores;
    static int bestA;
    static byte[] cellLow;
    static byte[] bestMedals;
    static int hintY;
    static boolean hardMode;
    static boolean gameOver;
    static int[] cellOffsetX;
    static int[] rowOffsets;
    static int boardCols;
    static int boardRows;
    static int[] cellTypes;
    static byte[] cellBlocked;
    static byte[] cellPattern;
    static byte[] nextCell;
    static byte[] prevCell;
    static int[] patternTiming;
    static byte[] patternStartAnim;
    static byte[] patternEndAnim;
    static int[] patternX;
    static int[] patternY;
    static byte[] nextLevelFlag;
    static byte[] spawnIndex;
    static int maxLevelUnlocked;
    static int bestStreak;
    static boolean abortLevel;
    static boolean isFirstLaunch;
    static boolean alertTriggered;
    static int[] cellRevealed;
    static boolean bossDefeated;
    static boolean hasMoved;
    static boolean scrollLocked;
    static boolean hasNoteA;
    static boolean allowOverlap;
    static int activePattern;
    static boolean patternActive;
    static int animState;
    static int blockedFlag;
    static Random random2;
    public static boolean soundOn2;
    static int[] levelThresholds2;

    /**
     * Builds the cell links of every pattern cast of the level: for each cell a
     * cast covers, the cell it moves to and the cell it comes from.
     */
    static void initPatternCasts() {
        activePattern = 0;
        patternActive = false;
        int castCount = getPatternCastCount();
        log("PATERNCAST numPatternCasts = " + castCount);
        for (int cast = 0; cast < castCount; cast++) {
            short type = getPatternCastParam(cast, 5);
            // Pattern cast positions and sizes come in 27-unit steps. Adding 13 before dividing
            // rounds to the nearest cell, so 40 gives 53 / 27 = 1 and 68 gives 81 / 27 = 3.
            int x0 = (getPatternCastParam(cast, 2) + 13) / 27;
            int y0 = (getPatternCastParam(cast, 3) + 13) / 27;
            int w = (getPatternCastParam(cast, 6) + 13) / 27;
            int h = (getPatternCastParam(cast, 7) + 13) / 27;
            short linkId = getPatternCastParam(cast, 1);
            short targetId = getPatternCastParam(cast, 8);
            log("PATERNCAST TYPE = " + type);
            log("w = " + w);
            log("h = " + h);
            log("x0 = " + x0);
            log("y0 = " + y0);
            switch (type) {
                case 0:
                    loadResource(10);
                    break;
                case 1:
                    loadResource(11);
                    break;
                case 2:
                case 3:
                    loadResource(12);
                    break;
                case 4:
                    loadResource(13);
                    break;
                default:
                    break;
            }
            // Centres the board on boardLeft and boardBottom with 30-unit cells. With 8 columns,
            // boardX lands 120 left of boardLeft. The value does not depend on the cast, so each
            // pass writes the same result.
            boardX = boardLeft - boardCols * 30 / 2;
            boardY = boardBottom - boardRows * 30 / 2 - 0;
            patternX[cast + 1] = boardX + cellOffsetX[x0];
            patternY[cast + 1] = boardY + cellOffsetX[y0];
            switch (type) {
                case 0:
                    {
                        // Straight line that wraps around at its ends
                        patternTiming[cast + 1] = 1024;
                        int startAnim;
                        int endAnim;
                        // A square cast (w == h) is treated as vertical. Sizes outside 3 to 8
                        // store -1 for both animations.
                        if (w > h) {
                            switch (w) {
                                case 3:
                                    startAnim = 5;
                                    endAnim = 6;
                                    break;
                                case 4:
                                    startAnim = 4;
                                    endAnim = 7;
                                    break;
                                case 5:
                                    startAnim = 3;
                                    endAnim = 8;
                                    break;
                                case 6:
                                    startAnim = 2;
                                    endAnim = 9;
                                    break;
                                case 7:
                                    startAnim = 1;
                                    endAnim = 10;
                                    break;
                                case 8:
                                    startAnim = 0;
                                    endAnim = 11;
                                    break;
                                default:
                                    startAnim = -1;
                                    endAnim = -1;
                                    break;
                            }
                        } else {
                            switch (h) {
                                case 3:
                                    startAnim = 11;
                                    endAnim = 0;
                                    break;
                                case 4:
                                    startAnim = 10;
                                    endAnim = 1;
                                    break;
                                case 5:
                                    startAnim = 9;
                                    endAnim = 2;
                                    break;
                                case 6:
                                    startAnim = 8;
                                    endAnim = 3;
                                    break;
                                case 7:
                                    startAnim = 7;
                                    endAnim = 4;
                                    break;
                                case 8:
                                    startAnim = 6;
                                    endAnim = 5;
                                    break;
                                default:
                                    startAnim = -1;
                                    endAnim = -1;
                                    break;
                            }
                        }
                        patternStartAnim[cast + 1] = (byte) startAnim;
                        patternEndAnim[cast + 1] = (byte) endAnim;
                        for (int dx = 0; dx < w; dx++) {
                            for (int dy = 0; dy < h; dy++) {
                                int cellX = x0 + dx;
                                int cellY = y0 + dy;
                                // Cells are numbered row by row on a board 8 cells wide, so x = 2,
                                // y = 3 is cell 26. Indexes must stay in 0 to 63, the range the
                                // other loops walk, and they are stored as bytes.
                                int cell = cellY * 8 + cellX;
                                // Stores cast + 1, never 0, so each covered cell names its cast by
                                // the same 1-based slot used for patternX, patternTiming and the
                                // animation arrays.
                                cellPattern[cell] = (byte) (cast + 1);
                                int nextX;
                                int nextY;
                                if (w > h) {
                                    // The line is a cycle: the last cell moves to x0, and x0 takes
                                    // its content from the last cell. With x0 = 2 and w = 3, next
                                    // runs 2, 3, 4, 2 and the prev of 2 is 4.
                                    if (cellX < x0 + w - 1) {
                                        nextX = cellX + 1;
                                    } else {
                                        nextX = x0;
                                    }
                                    // cell is already computed, so cellX is reused from here on to
                                    // hold the previous cell's x.
                                    if (cellX > x0) {
                                        nextY = cellY;
                                        cellX--;
                                    } else {
                                        nextY = cellY;
                                        cellX = x0 + w - 1;
                                    }
                                } else {
                                    nextY = cellY < y0 + h - 1 ? cellY + 1 : y0;
                                    if (cellY > y0) {
                                        nextX = cellX;
                                        cellY--;
                                    } else {
                                        nextX = cellX;
                                        cellY = y0 + h - 1;
                                    }
                                }
                                int next = nextY * 8 + nextX;
                                int prev = cellY * 8 + cellX;
                                nextCell[cell] = (byte) next;
                                prevCell[cell] = (byte) prev;
                            }
                        }
                        break;
                    }
                case 1:
                    {
                        // Ring along the border of the rectangle, corners left out
                        patternTiming[cast + 1] = 1024;
                        int startAnim;
                        int endAnim;
                        switch (w) {
                            case 3:
                                startAnim = 30;
                                endAnim = 12;
                                break;
                            case 4:
                                startAnim = 31;
                                endAnim = 13;
                                break;
                            default:
                                startAnim = -1;
                                endAnim = -1;
                                break;
                        }
                        patternStartAnim[cast + 1] = (byte) startAnim;
                        patternEndAnim[cast + 1] = (byte) endAnim;
                        for (int dx = 0; dx < w; dx++) {
                            for (int dy = 0; dy < h; dy++) {
                                int cellX = x0 + dx;
                                int cellY = y0 + dy;
                                int cell = cellY * 8 + cellX;
                                // Only border cells take part and the four corners are left out,
                                // so a 3 x 3 ring has 4 cells and a 4 x 4 ring has 8.
                                if ((dx == 0 || dy == 0 || dx == w - 1 || dy == h - 1) && (dx != 0 || dy != 0)
                                        && (dx != 0 || dy != h - 1) && (dx != w - 1 || dy != 0)
                                        && (dx != w - 1 || dy != h - 1)) {
                                    cellPattern[cell] = (byte) (cast + 1);
                                    int nextY;
                                    // The left column moves up, the right column down, the top row
                                    // right and the bottom row left. The previous cell is one step
                                    // the other way, held in the reused cellX and cellY.
                                    if (dx == 0) {
                                        nextY = cellY - 1;
                                        cellY++;
                                    } else if (dx == w - 1) {
                                        nextY = cellY + 1;
                                        cellY--;
                                    } else {
                                        nextY = cellY;
                                    }
                                    int nextX;
                                    if (dy == 0) {
                                        nextX = cellX + 1;
                                        cellX--;
                                    } else if (dy == h - 1) {
                                        nextX = cellX - 1;
                                        cellX++;
                                    } else {
                                        nextX = cellX;
                                    }
                                    // These fixes route each cell next to a missing corner
                                    // diagonally round it. For example, the top row cell at dx = w
                                    // - 2 moves to (x0 + w - 1, y0 + 1), the first cell of the
                                    // right column.
                                    if (dx == 1 && dy == 0) {
                                        cellY = y0 + 1;
                                    }
                                    if (dx == 1 && dy == h - 1) {
                                        nextY = y0 + h - 2;
                                    }
                                    if (dx == 0 && dy == 1) {
                                        nextX = x0 + 1;
                                    }
                                    if (dx == w - 1 && dy == 1) {
                                        cellX = x0 + w - 2;
                                    }
                                    if (dx == w - 2 && dy == 0) {
                                        nextY = y0 + 1;
                                    }
                                    if (dx == w - 2 && dy == h - 1) {
                                        cellY = y0 + h - 2;
                                    }
                                    if (dx == 0 && dy == h - 2) {
                                        cellX = x0 + 1;
                                    }
                                    if (dx == w - 1 && dy == h - 2) {
                                        nextX = x0 + w - 2;
                                    }
                                    int next = nextY * 8 + nextX;
                                    int prev = cellX + cellY * 8;
                                    nextCell[cell] = (byte) next;
                                    prevCell[cell] = (byte) prev;
                                }
                            }
                        }
                        break;
                    }
                case 2:
                    {
                        // Horizontal flipper: each cell swaps with its mirror cell
                        if ((w & 1) != 0) {
                            Debug.logText("*** Condition error in file: Game_Initialize.hxx line = 1496");
                            Debug.logText("Width of horizontal flipper patterncasts should be even");
                            int fail = 1 / 0 + 1;
                        }
                        patternTiming[cast + 1] = 128;
                        for (int dx = 0; dx < w >> 1; dx++) {
                            for (int dy = 0; dy < h; dy++) {
                                int cellY = y0 + dy;
                                int cell = x0 + dx + cellY * 8;
                                // The mirror of column dx is x0 + w - 1 - dx. With x0 = 2 and w =
                                // 4, columns 2 and 5 swap, then 3 and 4. Next and prev are equal,
                                // so two moves restore the content.
                                int mirror = cellY * 8 + (w - 1 + x0 - dx);
                                nextCell[cell] = (byte) mirror;
                                prevCell[cell] = (byte) mirror;
                                nextCell[mirror] = (byte) cell;
                                prevCell[mirror] = (byte) cell;
                                cellPattern[cell] = (byte) (cast + 1);
                                cellPattern[mirror] = (byte) (cast + 1);
                            }
                        }
                        int startAnim;
                        int endAnim;
                        switch (w) {
                            case 3:
                                startAnim = 48;
                                endAnim = 64;
                                break;
                            case 4:
                                startAnim = 48;
                                endAnim = 64;
                                break;
                            default:
                                startAnim = -1;
                                endAnim = -1;
                                break;
                        }
                        patternStartAnim[cast + 1] = (byte) startAnim;
                        patternEndAnim[cast + 1] = (byte) endAnim;
                        break;
                    }
                case 3:
                    {
                        // Vertical flipper: each cell swaps with its mirror cell
                        if ((h & 1) != 0) {
                            Debug.logText("*** Condition error in file: Game_Initialize.hxx line = 1545");
                            Debug.logText("Height of vertical flipper patterncasts should be even");
                            int fail = 1 / 0 + 1;
                        }
                        patternTiming[cast + 1] = 128;
                        for (int dx = 0; dx < w; dx++) {
                            for (int dy = 0; dy < h >> 1; dy++) {
                                int cellX = x0 + dx;
                                int cell = (y0 + dy) * 8 + cellX;
                                // The mirror row is y0 + h - 1 - dy. With y0 = 1 and h = 2, rows 1
                                // and 2 swap.
                                int mirror = cellX + (h - 1 + y0 - dy) * 8;
                                nextCell[cell] = (byte) mirror;
                                prevCell[cell] = (byte) mirror;
                                nextCell[mirror] = (byte) cell;
                                prevCell[mirror] = (byte) cell;
                                cellPattern[cell] = (byte) (cast + 1);
                                cellPattern[mirror] = (byte) (cast + 1);
                            }
                        }
                        int startAnim;
                        int endAnim;
                        switch (h) {
                            case 3:
                                startAnim = 49;
                                endAnim = 68;
                                break;
                            case 4:
                                startAnim = 49;
                                endAnim = 68;
                                break;
                            default:
                                startAnim = -1;
                                endAnim = -1;
                                break;
                        }
                        patternStartAnim[cast + 1] = (byte) startAnim;
                        patternEndAnim[cast + 1] = (byte) endAnim;
                        break;
                    }
                case 4:
                    // Teleporter: cells swap with the cells of the linked cast
                    patternTiming[cast + 1] = 256;
                    for (int other = 0; other < castCount; other++) {
                        // Parameter 8 of this cast must equal parameter 1 of its partner. Only the
                        // side with linkId >= targetId writes the links, and it writes both
                        // directions at once, so each pair is linked once.
                        if (getPatternCastParam(other, 1) == targetId) {
                            if (linkId >= targetId) {
                                int otherX = (getPatternCastParam(other, 2) + 13) / 27;
                                int otherY = (getPatternCastParam(other, 3) + 13) / 27;
                                // Both areas use this cast's w and h. The partner's size is not
                                // read.
                                for (int dx = 0; dx < w; dx++) {
                                    for (int dy = 0; dy < h; dy++) {
                                        int cell = x0 + dx + (y0 + dy) * 8;
                                        int linked = (otherY + dy) * 8 + (otherX + dx);
                                        nextCell[cell] = (byte) linked;
                                        prevCell[cell] = (byte) linked;
                                        nextCell[linked] = (byte) cell;
                                        prevCell[linked] = (byte) cell;
                                        cellPattern[cell] = (byte) (cast + 1);
                                        // The partner's cells get other + 1, so they name their
                                        // own cast even though this cast wrote them.
                                        cellPattern[linked] = (byte) (other + 1);
                                    }
                                }
                            }
                            // The animation is set for every matching partner, whichever side
                            // writes the links.
                            int startAnim;
                            int endAnim;
                            switch (h) {
                                case 2:
                                    startAnim = 36;
                                    endAnim = 14;
                                    break;
                                case 3:
                                    startAnim = 39;
                                    endAnim = 17;
                                    break;
                                default:
                                    startAnim = -1;
                                    endAnim = -1;
                                    break;
                            }
                            patternStartAnim[cast + 1] = (byte) startAnim;
                            patternEndAnim[cast + 1] = (byte) endAnim;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called once per step, with chainCount as the step counter. On 0 it plays a sound and jumps
     * to 29, and the next call moves to 30. At 30 it holds while the falling or burst step returns
     * true. After that, each call adds one until reaching 37 ends the phase.
     */
    static void advanceLevelPhase() {
        if (chainCount == 0) {
            // This runs before the abort check, so the sound also plays when the level is aborted.
            playSound(24);
        }
        if (abortLevel) {
            changeState(4);
        } else {
            if (chainCount == 0) {
                chainCount = 29;
            }
            if (gameMode2 == 7 && chainCount == 29) {
            }
            if (chainCount == 30) {
                // Tiers up to 4 use fallRocks with COLUMN_CLEAR_THRESHOLD. Higher tiers set
                // animState to 10 and use updateCells with FUSE_BURST_THRESHOLD.
                if (difficultyTier <= 4) {
                    if (fallRocks(COLUMN_CLEAR_THRESHOLD, false)) {
                    } else {
                        chainCount += 1;
                    }
                } else {
                    animState = 10;
                    if (updateCells(FUSE_BURST_THRESHOLD)) {
                    } else {
                        chainCount += 1;
                    }
                }
            } else {
                chainCount += 1;
                // While gameOver is set, the counter keeps rising past 37 without leaving.
                if (chainCount >= 37 && !gameOver) {
                    for (int currentTile = 0; currentTile < 64; currentTile++) {
                        // All 64 cells are marked 2 before the switch to state 20. The pending
                        // action and target are cleared so nothing carries over.
                        cellRevealed[currentTile] = 2;
                    }
                    changeState(20);
                    chainCount = 0;
                    pendingAction = -1;
                    pendingTarget = -1;
                }
            }
        }
    }

    static void resetLevelState2() {
        // touchState 2 is consumed and reset to 0, so one touch triggers this once.
        if (touchState == 2) {
            playSound(20);
            changeState(0);
            touchState = 0;
            chainCount = 0;
        }
    }

    /**
     * Runs once when a level is completed: awards achievements, adds the score
     * and saves the progress.
     */
    static void completeLevel() {
        // bossDefeated makes the awarding and saving run once. The lines after this block run on
        // every call.
        if (!bossDefeated) {
            drawStatus(graphics3, editMode);
            bossDefeated = true;
            startTime = Debug.currentTime;
            editMode = true;
            moveBudget = 25600;
            if (campaignMode) {
                // Levels 6, 16, and so on up to 76 each award a distinct power of two, one bit
                // higher per ten levels.
                switch (levelIndex) {
                    case 6:
                        activateAchievement(32);
                        break;
                    case 16:
                        activateAchievement(64);
                        break;
                    case 26:
                        activateAchievement(128);
                        break;
                    case 36:
                        activateAchievement(256);
                        break;
                    case 46:
                        activateAchievement(512);
                        break;
                    case 56:
                        activateAchievement(1024);
                        break;
                    case 66:
                        activateAchievement(2048);
                        break;
                    case 76:
                        activateAchievement(4096);
                        break;
                    default:
                        break;
                }
            }
            if (!alertTriggered && isFirstLaunch && !hardMode) {
                activateAchievement(1048576);
            }
            if (particleCount > bestStreak * 1000) {
            }
            if (particleCount > maxLevelUnlocked * 1000) {
            }
            // Every other unlocked level must already be at state 2
            boolean allLevelsDone = true;
            // The level being completed is excluded, so its own stored state cannot block the
            // award. Locked levels are ignored.
            for (int levelindex5 = 0; levelindex5 < 120; levelindex5++) {
                if (levelindex5 != levelIndex) {
                    if (cellLow[levelindex5] != 2 && isLevelUnlocked(levelindex5)) {
                        allLevelsDone = false;
                        break;
                    }
                    switch (bestMedals[levelindex5]) {
                        default:
                            break;
                    }
                }
            }
            if (allLevelsDone) {
                activateAchievement(2097152);
            }
            if (hardMode) {
                // In hard mode only a tenth is added, so 450 becomes 45.
                hpBarWidth /= 10;
            }
            lives2 += hpBarWidth;
            updateCupAward();
            unlockLevel();
            if (hardMode) {
                bestScore3 = recordScore(bonusScore);
            } else {
                // Each level has three ints: +0 holds the best bonusScore, +1 the best goalCountB
                // and +2 the best goalCountA, each kept at its maximum. Hard mode goes through
                // recordScore instead.
                highScores[(levelIndex * 3) + 0] = (bonusScore > highScores[(levelIndex * 3) + 0])
                        ? bonusScore
                        : highScores[(levelIndex * 3) + 0];
                highScores[(levelIndex * 3) + 1] = (goalCountB > highScores[(levelIndex * 3) + 1])
                        ? goalCountB
                        : highScores[(levelIndex * 3) + 1];
                highScores[(levelIndex * 3) + 2] = (goalCountA > highScores[(levelIndex * 3) + 2])
                        ? goalCountA
                        : highScores[(levelIndex * 3) + 2];
            }
            Debug.logText("LEVEL_COMPLETED: Exiting level done, _game_play_timer:" + chainCount);
            // chainCount is read here, before it is reset after the block.
            if (chainCount == 0) {
                if (campaignMode) {
                    bestA += bonusScore;
                }
                updateCupAward();
            }
            // Completing level 76 in campaign mode resets the campaign and saves. hardMode has
            // already been used above, so clearing it does not change this completion's scoring.
            if (levelIndex == 76 && campaignMode) {
                Debug.logText(" --\\_/----\\_/----\\_/----\\_/----\\_/----\\_/----\\_/----\\_/----\\_/--       1. Start new game CREDITS ");
                resetGame();
            }
            Debug.logText(" ### Saving data level completed ### ");
            saveRecordStore(true);
        }
        // This is set on every call, including repeat calls that skip the one-time block.
        chainCount = hasNoteA ? 1 : 0;
        phase = 4;
        updatePlay();
    }

    static void onLevelStart() {
        changeState(51);
        showResults();
        if (soundOn2) {
            ModuleDispatcher.send(1, 10, 1, 100, 3);
        }
        // When pixelY is 1, every cell is unblocked and marked 2.
        if (pixelY == 1) {
            for (int i = 0; i < 64; i++) {
                cellBlocked[i] = 0;
                cellRevealed[i] = 2;
            }
        }
        // levelThresholds2 needs at least 99 entries. Entries 28, 58 and 98 gate three
        // achievements.
        if (lives2 >= levelThresholds2[28]) {
            activateAchievement(4);
        }

        if (lives2 >= levelThresholds2[58]) {
            activateAchievement(8);
        }

        if (lives2 >= levelThresholds2[98]) {
            activateAchievement(16);
        }
    }

    /**
     * Catches up on elapsed time. Each step pushes timeScale 20 to 79 further when absValue
     * returns a non-negative value, so a long frame can run several steps in one call.
     */
    static void spawnFloatingItems() {
        elapsedTotal += Debug.frameDelta;
        while (elapsedTotal > timeScale) {
            timeScale += (absValue(random2.nextInt()) % 60) + 20;
            // Count the cells whose content may be moved
            int selectedElement = 0;
            for (int i = 0; i < 64; i++) {
                int tile = cellTypes[i] & 0xFF;
                if (tile == 26 || tile == 25) {
                    continue;
                }
                if (cellBlocked[i] != 0) {
                    if (nextLevelFlag[i] == 0) {
                        continue;
                    }
                }
                if (tile == 31 || tile == 32) {
                    continue;
                }

                selectedElement++;
            }

            if (selectedElement > 0) {
                hasMoved = true;
                // Removes one share of moveBudget per cleared cell. For example, 25600 with 4
                // movable cells becomes 19200, and clearing the last one drops it to 0.
                moveBudget = (moveBudget * (selectedElement - 1)) / selectedElement;

                // Start at a random cell and walk on to the next movable one
                int targetIdx = absValue(random2.nextInt()) % MAX_GRID_CELLS;
                int tile = cellTypes[targetIdx] & 0xFF;
                while (tile == 26 || tile == 25 || (cellBlocked[targetIdx] != 0 && nextLevelFlag[targetIdx] == 0) || tile == 31 || tile == 32) {
                    targetIdx++;
                    targetIdx = targetIdx & (MAX_GRID_CELLS - 1);
                    tile = cellTypes[targetIdx];
                }

                // Climb up while the cell above is movable too
                if (targetIdx >= 8) {
                    int tileTarget = cellTypes[targetIdx - 8] & 0xFF;
                    while (targetIdx >= 8 && tileTarget != 25 && tileTarget != 26 && (cellBlocked[targetIdx] == 0 || nextLevelFlag[targetIdx] != 0) && tileTarget != 31 && tileTarget != 32) {
                        targetIdx -= 8;
                        if (targetIdx >= 8) {
                            tileTarget = cellTypes[targetIdx - 8];
                        }
                    }
                }

                int xxxA, yyyA;
                xxxA = targetIdx & 0x07;
                yyyA = targetIdx / 8;
                // Cell centre: the column times 30 plus half a cell, so column 2 gives boardX +
                // 75.
                xxxA = (xxxA * 30) + boardX + 15;
                yyyA = boardY + (yyyA * 30) + 15;

                spawnEffect(3, xxxA, yyyA, tile, 0, -1, -1);
                // Types below 6 use explodeSprite with a random start frame and pass the type
                // along. Other types pick frame 0 or 1 from bit 0x1000 of the cell.
                if (tile < 6) {
                    int auxFrame1 = absValue(random2.nextInt()) % 20;
                    addSprite(explodeSprite, xxxA, yyyA, 0, 1, true, auxFrame1, tile);
                } else {
                    int auxFrame1 = ((cellTypes[targetIdx] & 0x1000) != 0 ? 0 : 1);
                    addSprite(sprites2[3], xxxA, yyyA, auxFrame1, 1, true, absValue(random2.nextInt()) % 20, -1);
                }

                // 25 is one of the skipped types, so this cell is not counted or picked again.
                cellTypes[targetIdx] = 25;
                nextLevelFlag[targetIdx] = 0;
                spawnIndex[targetIdx] = 0;
                // Clearing the last movable cell resets idleTimer2, so the 1500 wait starts from
                // zero.
                if (selectedElement == 1) {
                    idleTimer2 = 0;
                }

            } else if (idleTimer2 >= 1500) {
                // With nothing left to move, state 46 follows once idleTimer2 reaches 1500 and
                // blockedFlag is 0.
                if (blockedFlag == 0) {
                    hasMoved = false;
                    changeState(46);
                    chainCount = 0;
                }
            } else {
                // Until then, flagged cells show a sprite once and lose their flag. The break
                // leaves the catch-up loop, so idleTimer2 grows by one frame delta per call.
                for (int i = 0; i < 64; i++) {
                    if (nextLevelFlag[i] > 0) {
                        addSpriteFull(sprites2[0x14], boardX + cellOffsetX[i & 7], boardY + rowOffsets[i / 8], 1, 1, false, 0, allowOverlap ? 1 : 0, 0, 0);
                        nextLevelFlag[i] = 0;
                    }
                }
                idleTimer2 += Debug.frameDelta;
                break;
            }
        }

    }

    static void restartLevelIfReady() {
        // touchState is reset before restartLevel, so a single touch restarts only once.
        if (touchState == 2) {
            playSound(20);
            touchState = 0;
            restartLevel();
        }
    }

    static void refreshScreen() {
        resetLevel2();
    }

    static void resetGame() {
        campaignMode = true;
        creditsIndex2 = 0;
        hardMode = false;
        hintY = 0;
        saveRecordStore(true);
    }

    static void markPendingFlag() {
        if (connectFlag) {
            animSpeed = 1;
        }
    }

    /**
     * Worlds above 2 all get 5000.
     */
    static final int getDifficultyTime() {
        int time;
        switch (worldIndex) {
            case 0:
                time = 3000;
                break;
            case 1:
                time = 3400;
                break;
            case 2:
                time = 3900;
                break;
            default:
                time = 5000;
                break;
        }
        return time;
    }

    static final void accumulateScrollOffset() {
        // Adds bannerY3 each call unless scrolling is locked or bannerY3 is 5.
        if (!scrollLocked && bannerY3 != 5) {
            bannerWidth += bannerY3;
        }
    }
}

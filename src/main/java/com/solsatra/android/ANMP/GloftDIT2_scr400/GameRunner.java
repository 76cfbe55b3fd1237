package com.solsatra.android.ANMP.GloftDIT2_scr400;
import java.util.Date;

// Shared static game state, screen-layout constants and lookup tables.
public class GameRunner extends GfxUtil {
   public static int screenMode;
   public static int viewportX;
   public static int viewportY;
   static int menuIndex;
   static int menuCount;
   static int menuOffset;
   static int menuTimer;
   static int menuState;
   static boolean menuVisible;
   static int menuStep;
   static int menuTarget;
   static short[] menuItems;
   static int levelIndex;
   static int levelTimer;
   static int levelState;
   static int levelStep;
   static int levelGoal;
   static int levelProgress;
   static int levelScore;
   static int levelMoves;
   static int levelTime;
   static int levelBonus;
   static int scoreValue;
   static int scoreTarget;
   static int scoreDisplay;
   static int scoreStep;
   static boolean scoreChanged;
   static int comboCount;
   static boolean comboActive;
   static String comboText;
   static int comboTimer;
   public static int viewportWidth;
   static int textX;
   static int textY;
   static String messageText;
   static int messageX;
   static int messageY;
   static int messageTimer;
   static int messageWidth;
   static int messageHeight;
   static int messageLineCount;
   static long messageStartTime;
   static int messageScroll;
   static int messageStyle;
   static int messageColor;
   static boolean messageShown;
   static Sprite messageSprite;
   static int dialogX;
   static int dialogY;
   static int dialogWidth;
   static boolean dialogOpen;
   static int dialogHeight;
   static String dialogTitle;
   static boolean dialogModal;
   static String[] dialogLines;
   static boolean dialogConfirmed;
   static String dialogBody;
   static int dialogSelection;
   static int dialogResult;
   static int dialogTimer;
   static int dialogState;
   static int dialogScroll;
   static int dialogLineIndex;
   public static boolean soundEnabled;
   static boolean vibrationEnabled;
   static int soundIndex;
   static int soundVolume;
   static int musicIndex;
   static int musicVolume;
   static int effectIndex;
   static int effectTimer;
   static int effectX;
   static int effectY;
   static int effectFrame;
   static int effectCount;
   static int effectState;
   static boolean effectActive;
   static GameRunner instance;
   public static boolean paused;
   static int[] effectFrames;
   static int effectDelay;
   public static int viewportHeight;
   static short[][] boardData;
   static short[][] boardMask;
   static short[][] boardLayout;
   static int boardX;
   static int boardY;
   static int boardWidth;
   static int boardHeight;
   static int boardState;
   static String boardTitle;
   static String boardSubtitle;
   static int cellX;
   static int cellY;
   static int cellWidth;
   static int cellHeight;
   static int cellIndex;
   static int cellState;
   static int cellType;
   static int cellTimer;
   static int cellCount;
   static int cellFrame;
   static int cellOffset;
   static int cellTarget;
   static int cellStep;
   public static int keyCode;
   static byte inputMode;
   static int touchX;
   static int touchY;
   static int touchState;
   static short[][] tileFrames;
   static short[] tileIds;
   static int tileX;
   static int tileY;
   static int tileIndex;
   static Entity tileEntity;
   static boolean tileMoving;
   static int tileWidth;
   static int tileHeight;
   static int tileOffsetX;
   static int tileOffsetY;
   public static int keyState;
   static int swapTimer;
   static short swapFrom;
   static short swapTo;
   static int swapState;
   static int swapStep;
   static short[][] swapPaths;
   static short[][] matchGroups;
   static short[][] dropPaths;
   static short[][] fallPaths;
   static Entity[][] entityGrid;
   static int dropTimer;
   static int dropCount;
   static int dropSpeed;
   static int dropOffset;
   static int dropState;
   public static long frameTime;
   static Entity cursorEntity;
   static Entity selectionEntity;
   static int cursorX;
   static int cursorY;
   static int cursorRow;
   static int cursorColumn;
   static int cursorTimer;
   static int cursorFrame;
   static int cursorState;
   static int selectionX;
   static int selectionY;
   static int selectionRow;
   static int selectionColumn;
   static int selectionTimer;
   static int selectionState;
   static int targetX;
   static int targetY;
   static int targetRow;
   static int targetColumn;
   static int targetState;
   static int hintTimer;
   static int hintIndex;
   static Entity[] hintEntities;
   static Entity hintEntity;
   static int hintX;
   static int hintY;
   static int hintRow;
   static int hintColumn;
   public static long lastFrameTime;
   static int animTimer;
   static int animFrame;
   static int animX;
   static int animY;
   static int animState;
   static int animStep;
   static boolean animRunning;
   static boolean animLooping;
   static int animDelay;
   static int animCount;
   static int animIndex;
   static boolean animFinished;
   static int animSpeed;
   public static int frameCounter;
   static int scrollX;
   static int scrollY;
   static int scrollSpeed;
   static int scrollTarget;
   static int scrollLimit;
   static int scrollState;
   static int scrollTimer;
   static int scrollStep;
   static int fadeAlpha;
   static int fadeStep;
   static int fadeTimer;
   static int fadeState;
   static int fadeColor;
   static int fadeTarget;
   static int shakeX;
   static int shakeY;
   static int shakeTimer;
   static int[] shakeOffsets;
   static int shakeStrength;
   static int flashTimer;
   static int flashColor;
   static int flashCount;
   static boolean flashActive;
   static boolean blinkOn;
   static int blinkTimer;
   static int blinkCount;
   static int blinkDelay;
   static int popupX;
   static int popupY;
   static int popupWidth;
   static int popupHeight;
   static int popupTimer;
   static boolean popupVisible;
   static int popupState;
   static int popupSelection;
   static int popupType;
   static int buttonX;
   static int buttonY;
   static int buttonWidth;
   static int buttonHeight;
   static int buttonIndex;
   static int buttonState;
   static int buttonTimer;
   static int buttonCount;
   static int buttonFrame;
   static boolean buttonHeld;
   static boolean buttonReleased;
   static int softkeyLeft;
   static int softkeyRight;
   static int softkeyState;
   static int pageIndex;
   static int pageCount;
   static int pageOffset;
   static int pageTimer;
   static int tabIndex;
   static int tabCount;
   static int listIndex;
   static int listCount;
   static short listTop;
   static int listOffset;
   static int listHeight;
   static int listScroll;
   static int listState;
   static int itemIndex;
   static int itemCount;
   static int itemX;
   static int itemY;
   static int itemPrice;
   static boolean itemSelected;
   static int itemTimer;
   static int itemState;
   static int itemType;
   static int itemAmount;
   static int itemLimit;
   static RunnerWorker worker;
   static byte[] saveData;
   static byte[] recordData;
   static byte[] optionData;
   static byte[] progressData;
   static byte[] settingsData;
   static boolean dataLoaded;
   static int coinCount;
   static int coinTarget;
   static int coinTimer;
   static int coinX;
   static int coinY;
   static int lifeCount;
   static int lifeTimer;
   static int lifeMax;
   static int energyValue;
   static int energyMax;
   static int energyTimer;
   static int energyStep;
   static RunnerTask currentTask;
   static int rankIndex;
   static int rankCount;
   static Date currentDate;
   static int rankScore;
   static int rankState;
   static int rankTimer;
   static int rankOffset;
   static int rankPage;
   static int rankPosition;
   static boolean rankLoaded;
   static int recordIndex;
   static int recordCount;
   static int recordScore;
   static int recordLevel;
   static int recordTime;
   static RunnerTask pendingTask;
   static int taskState;
   private static String lookupPath;
   private static int accessType;
   public static boolean demoMode;
   static int taskTimer;
   static int taskStep;
   static boolean taskRunning;
   static boolean taskDone;
   static int taskResult;
   static Entity mainEntity;
   private static boolean loadingDone;
   private static boolean loadingStarted;
   private static int loadingStep;
   private static int loadingTotal;
   static boolean loadingVisible;
   static byte[] loadingBuffer;
   static int introTimer;
   static int introStep;
   static int introState;
   static int introFrame;
   static int introX;
   static int introY;
   static int titleTimer;
   static int titleStep;
   static int titleState;
   static int titleX;
   static int titleY;
   static int logoTimer;
   static int logoAlpha;
   static int logoX;
   static int logoY;
   static boolean logoShown;
   static int splashTimer;
   static int splashStep;
   static int splashIndex;
   static int splashAlpha;
   private static boolean splashDone;
   static Entity playerEntity;
   static Entity enemyEntity;
   static int turnCount;
   static boolean turnOver;
   static int turnTimer;
   static int turnState;
   static Sprite[] menuSprites;
   static Sprite[] gameSprites;
   static Sprite[] effectSprites;
   public static TextFont mainFont;
   public static TextFont smallFont;
   static int stageIndex;
   static int stageCount;
   static int stageState;
   static int stageTimer;
   static int stageGoal;
   static int stageScore;
   static int stageMoves;
   static int stageTime;
   static int stageBonus;
   static int stageStars;
   static int stageReward;
   static int waveIndex;
   static int waveCount;
   static int waveTimer;
   static int waveState;
   static int chainCount;
   static int chainTimer;
   static int chainBonus;
   static int chainMax;
   static boolean chainActive;
   static int bonusValue;
   static int bonusTimer;
   static int bonusState;
   static boolean bonusActive;
   static Sprite[] iconSprites;
   static Sprite backgroundSprite;
   static Sprite frameSprite;
   static Sprite arrowSprite;
   static Sprite cursorSprite;
   public static int[] highScores;
   public static int[] levelStars;
   static boolean initialized5 = false;
   static short cellSize = 20;
   /**
    * This is a fixed value and does not follow ScreenConfig, unlike the layout constants below.
    */
   public static int designWidth = 400;
   public static int itemSize = 50;
   public static int colWidth = 100;
   public static int levelCount = 5;
   public static int[] scores = new int[4];
   static short[][][] tileData = (short[][][])null;
   static short[][][] layerB = (short[][][])null;
   /**
    * These start as null, so they must be allocated before any element is read.
    */
   static int[] layerLastUpdate = null;
   public static Sprite[] sprites = null;
   public static byte[] frameData = null;
   /**
    * Integer division truncates this to 71, not 71.43.
    */
   private static int frameDelay = 1000 / 14;
   public static boolean paintRequested = false;
   static final int[] menuColors = {16318421, 16449439, 16174859, 14662668, 16767515, 16769872};
   static final int[] levelScoreThresholds = {5080069, 5080069, 12125952, 11691964, 1401774, 12194048, 14123264, 2331560};
   static final int[] menuColorsAlt = {16318421, 16449439, 16174859, 14662668, 16767515, 16769872};
   static final int[] highlightColors = {16750614, 16777215, 16767890, 13785863, 16756047, 16745227};
   static final int[] paletteZero = {0, 0, 0, 0, 0, 0};
   static final int[] paletteAlt = {16750614, 16777215, 16767890, 13785863, 16756047, 16745227};
   static final int[] paletteAlert = {-65536, -8421505, -1470459, -16746752, -16776961, -65281};
   static final int[] tileColors = {3889207, 7184671, 5057123, 9398204, 9580079, 14835527, 5974627, 10837167, 3102827, 1817562,
         7995392, 10485760, 9453568, 13663232, 1661541, 2067874};
   /**
    * This and the following small tables each have eight entries and are read at the same index
    * range, 0 to 7. The same holds for decorX, decorY, columnHeights, gradientColors and
    * specialSlots. canMove currently has the same contents as enabledFlags, but the two are
    * separate arrays.
    */
   static final int[] directions = {0, 0, 1, 0, 0, 1, 1, 0};
   static final int[] frameOffsets = {0, 2, 1, 1, 3, 3, 4, 4};
   static final int[] flagsB = {0, 1, 0, 1, 0, 1, 0, 1};
   static final int[] columnSteps = {0, 1, 2, 1, 3, 4, 5, 6};
   static final byte[] dirCodes = {2, 3, 4, 0, 6, 1, 0, 5};
   static final boolean[] enabledFlags = {true, true, true, true, false, true, false, true};
   static final boolean[] canMove = {true, true, true, true, false, true, false, true};
   static final boolean[] activeSlots = {true, true, true, false, true, false, true, true};
   /**
    * The index must stay between 0 and 4, and index 0 adds nothing.
    */
   static final int[] comboBonusValues = {0, 40, 60, 80, 120};
   static final int[] checkerPattern = {1, 0, 1, 0, 1, 0, 1, 0};
   /**
    * Every layout constant from here on is computed once, in textual order, while this class
    * initializes, from whatever ScreenConfig holds at that moment. Constants that reuse another by
    * simple name, such as boxCenterY, must stay below it, because Java rejects a forward reference
    * in a static initializer. With a 240x320 screen, centerX is 120 and centerY is 155.
    */
   static final int centerX = ScreenConfig.screenWidth / 2;
   static final int centerY = ScreenConfig.screenHeight / 2 - 5;
   /**
    * This evaluates to h - 145, and footerTop repeats the same expression. The heights derived
    * from it cancel the screen size out: panelHeight is always 145, panelBodyY 149,
    * panelInnerHeight 136, footerHeight 146 and panelContentHeight 130.
    */
   static final int panelTop = ScreenConfig.screenHeight - 25 - 120;
   static final int boxCenterY = centerY;
   static final int bottomY = ScreenConfig.screenHeight - 3;
   static final int promptY = boxCenterY;
   static final int promptBottom = boxCenterY + 61;
   /**
    * These margins are plain offsets from the screen edges. With a width of 240, rightMargin is
    * 229, contentWidth 228 and listWidth and scrollBarX 225.
    */
   static final int rightMargin = ScreenConfig.screenWidth - 6 - 5;
   static final int[] barSteps = {7, 15, 24, 32, 40};
   static final int panelHeight = ScreenConfig.screenHeight - panelTop;
   static final int[] decorX = {97, 106, 25, 60, 85, 29, 64, 79};
   static final int[] decorY = {118, 57, 35, 123, 52, 42, 71, 33};
   static final int contentWidth = ScreenConfig.screenWidth - 12;
   static final int rightEdge = ScreenConfig.screenWidth - 1;
   static final int listWidth = ScreenConfig.screenWidth - 15;
   static final int listRight = ScreenConfig.screenWidth - 14;
   static final int titleBarY = boxCenterY - 1;
   static final int scrollBarX = ScreenConfig.screenWidth - 15;
   static final int scrollRight = ScreenConfig.screenWidth - 10;
   static final int frameCenterY = boxCenterY - 6;
   static final int innerRight = ScreenConfig.screenWidth - 2;
   static final int softkeyRightX = ScreenConfig.screenWidth - 5;
   static final int softkeyY = ScreenConfig.screenHeight - 3;
   static final int panelBodyY = ScreenConfig.screenHeight - panelTop + 3 + 1;
   static final int softkeyTextY = softkeyY - 4;
   static final int boxWidth = ScreenConfig.screenWidth - 12 - 2;
   static final int boxInnerWidth = boxWidth - 8;
   static final int panelInnerHeight = ScreenConfig.screenHeight - panelTop - 6 - 4 + 1;
   static final int footerTop = ScreenConfig.screenHeight - 25 - 120;
   static final int headerX = centerX;
   static final int infoY = centerY + 44;
   static final int clipWidth = ScreenConfig.screenWidth - 1;
   static final int lineWidth = ScreenConfig.screenWidth - 1;
   static final int labelWidth = ScreenConfig.screenWidth - 35;
   static final int iconY = boxCenterY;
   static final int statusY = infoY;
   static final int statusWidth = ScreenConfig.screenWidth - 9;
   static final int footerY = softkeyY;
   static final int footerHeight = ScreenConfig.screenHeight - panelTop + 1;
   static final int hintBarY = ScreenConfig.screenHeight - 8;
   static final int hintBarWidth = clipWidth;
   static final int bottomEdge = ScreenConfig.screenHeight - 1;
   static final int textWidth = ScreenConfig.screenWidth - 20;
   static final int textBarY = hintBarY;
   static final int textBaseline = textBarY + 2;
   static final int visibleHeight = ScreenConfig.screenHeight - 25;
   /**
    * Integer division rounds down. With a screen height of 320, visibleHeight is 295, this is 19
    * and scrollRange is 18 * 15 - 26 = 244. A screen shorter than 25 + 15 gives 0 lines and a
    * negative range.
    */
   static final int visibleLines = visibleHeight / 15;
   static final int scrollRange = (visibleLines - 1) * 15 - 26;
   static final int detailY = infoY;
   static final int detailBottom = ScreenConfig.screenHeight - 12;
   /**
    * The multiply comes before the divide, so a width of 241 gives 964 / 5 = 192 and keeps the
    * product exact before truncation.
    */
   static final int barWidth = ScreenConfig.screenWidth * 4 / 5;
   static final int barY = ScreenConfig.screenHeight / 2 + 4;
   static final int[] zeroOffsets = {0};
   static final int buttonRowY = ScreenConfig.screenHeight - 5 - 17;
   static final int buttonRowX = headerX;
   /**
    * All the frame rows are fixed offsets from frameCenterY (fc). Label is fc - 45, text fc - 38
    * and body fc - 28. Line2 is fc - 9 and bottom fc + 43. Middle is fc + 22, exactly, because the
    * summed operands are always even. Section2 is also fc + 22 and section3 is fc + 116.
    */
   static final int frameLabelY = frameCenterY - 57 + 12;
   static final int frameTextY = frameCenterY - 57 + 19;
   static final int frameBottomY = frameCenterY + 57 - 12 - 2;
   static final int frameBodyY = frameCenterY - 57 + 25 + 4;
   static final int frameLine2Y = frameBodyY + 8 + 5 + 5 + 1;
   static final int frameMiddleY = (frameLine2Y + frameCenterY + 57) / 2 - 2;
   static final int frameSection2Y = frameLabelY + 52 + 10 + 5;
   static final int frameSection3Y = frameSection2Y + 52 + 27 + 15;
   /**
    * Subtracting 84 leaves room for four 21-pixel slots, and the rest is split into five gaps.
    * With a width of 240, the gap is 156 / 5 = 31 and slotX is {187, 83, 31, 135}. Index order is
    * not left to right: 0 is the fourth slot, 1 the second, 2 the first and 3 the third.
    */
   static final int slotGap = (ScreenConfig.screenWidth - 84) / 5;
   static final int[] slotX = {slotGap + (slotGap + 21) * 3, slotGap + (slotGap + 21) * 1, slotGap,
         slotGap + (slotGap + 21) * 2};
   static final int midX = ScreenConfig.screenWidth / 2;
   static final int middleX = ScreenConfig.screenWidth / 2;
   /**
    * Each quarter is truncated before it is multiplied. With a width of 240, (240 - 12) / 4 = 57,
    * so the columns are 63, 120 and 177, not 63, 120 and 177.5. The three x values repeat for the
    * two row groups in gridRowY.
    */
   static final int[] gridColumnX = {(ScreenConfig.screenWidth - 12) / 4 + 6, (ScreenConfig.screenWidth - 12) / 4 * 2 + 6,
         (ScreenConfig.screenWidth - 12) / 4 * 3 + 6, (ScreenConfig.screenWidth - 12) / 4 + 6,
         (ScreenConfig.screenWidth - 12) / 4 * 2 + 6, (ScreenConfig.screenWidth - 12) / 4 * 3 + 6};
   static final int[] gridRowY = {52, 62, 52, 88, 98, 88};
   static final int confirmY = bottomY;
   static final int confirmWidth = ScreenConfig.screenWidth - 12;
   static final int cancelY = bottomY;
   static final int optionY = infoY;
   static final int optionWidth = ScreenConfig.screenWidth - 8;
   static final int optionInnerWidth = ScreenConfig.screenWidth - 12 - 4;
   static final int loadingTextY = centerY - 20;
   static final int centerLineY = ScreenConfig.screenHeight / 2;
   static final int progressY = ScreenConfig.screenHeight - 20;
   static final int loadingBoxY = centerY - 1;
   static final int progressTextY = progressY + 5;
   static final int versionY = ScreenConfig.screenHeight - 2 - 1;
   static final int questionY = boxCenterY + 10;
   static final int questionTop = boxCenterY - 10;
   static final int answerY = boxCenterY + 19;
   static final int footnoteY = ScreenConfig.screenHeight - 15;
   static final int noticeY = boxCenterY + 4;
   static final int noticeTop = boxCenterY - 23;
   static final int noticeTextY = boxCenterY - 5;
   static final int warningY = boxCenterY + 4;
   static final int warningTextY = boxCenterY - 5;
   static final int resultY = boxCenterY - 6;
   static final int fullWidth = ScreenConfig.screenWidth;
   static final int resultWidth = clipWidth;
   static final int resultInnerWidth = ScreenConfig.screenWidth - 16;
   static final int resultBottom = ScreenConfig.screenHeight - 8;
   static final int pauseY = centerY - 2;
   /**
    * Subtraction binds tighter than the shift, so this is (w - 118) >> 1. That is 61 for a width
    * of 240. For widths under 118 the arithmetic shift rounds toward negative infinity.
    */
   static final int pauseX = ScreenConfig.screenWidth - 118 >> 1;
   static final int pauseCenterX = ScreenConfig.screenWidth / 2;
   static final int pauseButtonY = ScreenConfig.screenHeight / 2 + 38;
   static final int panelContentHeight = ScreenConfig.screenHeight - panelTop - 15;
   static final int rankTopY = centerY - 22 + 20;
   static final int rankBottomY = centerY + 56;
   static final int rankRight = ScreenConfig.screenWidth - 5;
   static final int rankLeft = centerX - 31;
   /**
    * This is w - 65. The rank rows are offsets from infoY, itself centerY + 44: row is centerY +
    * 11, name centerY + 23 and score centerY + 43.
    */
   static final int rankValueX = ScreenConfig.screenWidth - 68 + 3;
   static final int rankRowY = infoY - 33;
   static final int rankNameY = rankRowY + 12;
   static final int rankScoreY = rankNameY + 20;
   static final int shopY = centerY;
   static final int shopTitleY = centerY - 7;
   static final int shopRight = ScreenConfig.screenWidth - 5;
   /**
    * This is h - 49, three fixed bands above the bottom edge.
    */
   static final int shopBottom = ScreenConfig.screenHeight - 15 - 17 - 17;
   static final int helpTitleY = centerY - 7;
   static final int offscreenX = ScreenConfig.screenWidth + 60;
   static final int tripleUnit = Metrics.unitSize * 3;
   /**
    * This is always 0 for a nonzero width. A screen width of 0 here would throw
    * ArithmeticException during class initialization.
    */
   static final int zeroRatio = 0 / ScreenConfig.screenWidth;
   static final int screenHalfWidth = ScreenConfig.screenWidth / 2;
   /**
    * The shift by 6 floor-divides the screen area by 64. 240 * 320 = 76800 gives 1200.
    */
   static final int areaUnit = ScreenConfig.screenWidth * ScreenConfig.screenHeight >> 6;
   /**
    * There are 54 entries, all true at start. The array is not final, so entries can be switched
    * off at run time, and any index used must stay below 54.
    */
   static boolean[] sectionEnabled = {true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
         true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
         true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
         true, true, true};
   /**
    * Both start at -1, which is not a valid index, so a read must check for it before indexing
    * with it.
    */
   static int lastSelection = -1;
   public static int pendingAction = -1;
   static int[] demoSequence = {2, 5, 2, 32, 0, 4, 3, 3, 0, 3, 1, 1, 32, 5, 0, 1, 4, 28, 0, 32, 0, 2, 4, 5, 3, 1, 4, 1, 32, 3, 2,
         3, 4, 28, 0, 32, 2, 5, 4, 5, 3, 0, 1, 4, 32, 0, 0, 4, 4, 2, 2, 32, 5, 1, 5, 2, 1, 2, 0, 4, 32, 2, 4, 1};
   /**
    * It starts at 393 and is not final, so it can be changed at run time.
    */
   static int randomSeed = 393;
   static boolean restartRequested = false;
   static boolean resumeRequested = false;
   static final int rowSpacing = ScreenConfig.screenHeight / 6;
   /**
    * The first eight entries are a permutation of 0 to 7. Entries 8 to 11 repeat entries 0 to 3,
    * so four consecutive reads from any start up to 8 stay in range and wrap the sequence.
    */
   static final int[] shuffleOrder = {0, 3, 5, 2, 4, 7, 1, 6, 0, 3, 5, 2};
   static final int[] columnHeights = {62, 70, 62, 50, 62, 70, 62, 62};
   static final int[][] gradientColors = {{794670, 792352}, {794670, 792352}, {794670, 792352}, {794670, 792352}, {794670, 792352},
         {794670, 792352}, {794670, 792352}, {794670, 792352}};
   static final int[] specialSlots = {0, 0, 0, 1, 0, 0, 0, 0};
   static boolean updatePending = false;
   /**
    * The table is twelve blocks of ten. Block k holds 304 + k, 316 + k and 328 + k at offsets 0, 3
    * and 6, and zero elsewhere. The one exception is index 1 of block 0, which also holds 304.
    * Valid indices are 0 to 119.
    */
   static final short[] textIds = {304, 304, 0, 316, 0, 0, 328, 0, 0, 0, 305, 0, 0, 317, 0, 0, 329, 0, 0, 0, 306, 0, 0, 318,
         0, 0, 330, 0, 0, 0, 307, 0, 0, 319, 0, 0, 331, 0, 0, 0, 308, 0, 0, 320, 0, 0, 332, 0, 0, 0, 309, 0, 0, 321,
         0, 0, 333, 0, 0, 0, 310, 0, 0, 322, 0, 0, 334, 0, 0, 0, 311, 0, 0, 323, 0, 0, 335, 0, 0, 0, 312, 0, 0, 324,
         0, 0, 336, 0, 0, 0, 313, 0, 0, 325, 0, 0, 337, 0, 0, 0, 314, 0, 0, 326, 0, 0, 338, 0, 0, 0, 315, 0, 0, 327,
         0, 0, 339, 0, 0, 0};
   /**
    * The offsets rise to 5 and fall back, so stepping bounceIndex modulo 6 returns smoothly to 0.
    * bounceIndex must stay below 6.
    */
   static int[] bounceOffsets = {0, 1, 3, 5, 3, 1};
   static int bounceIndex = 0;
   /**
    * A single instance is created at class initialization and shared through a static field. State
    * left in it by one user is visible to the next.
    */
   static Entity sharedEntity = new Entity();
   static String pendingText = null;
   static final char[] fullWidthPunctuation = {'\uff1a', '\uff0c', '\u3002', '\uff1b', '\uff1f', '\uff01', '\uff09', '\u3001', '\uff1f',
         '\u201d'};
   static final char[] punctuation = {':', ',', '.', ';', '?', '!', ')'};
   /**
    * These are blank finals. Java requires each to be assigned exactly once during class
    * initialization, and none of them may be read by earlier initializers.
    */
   static final int lineSpacing;
   static final int[] fontHeights;
   static final int fontHeight;
   public static boolean touchEnabled;
   static boolean textWrapped;
   static boolean textCentered;
   static boolean textBold;
   static String currentText;
   static int textLength;
   static int[] lineBreaks;
   static boolean textDirty;
   static final short[][] layoutTable;
   static final int layoutCount;
   static byte[] fontData;
   static short[] glyphWidths;
   static int[] glyphOffsets;
   static boolean glyphCached;
   static boolean glyphScaled;
   static int glyphX;
   static int glyphY;
   static int glyphIndex;
   static Entity glyphEntity;
   static int lineX;
   static int lineY;
   static int lineIndex;
   static boolean lineFinished;
   static final int maxLines;
   static boolean inputLocked;
   static int dragX;
   static int dragY;
   static boolean dragging;
   static boolean dragMoved;
   static int dragDistance;
   public static boolean hasFocus;
   static boolean resumed;
   static boolean interrupted;
   static int interruptTimer;
   public static boolean leftPressed;
   public static boolean rightPressed;
   public static boolean upPressed;
   public static boolean downPressed;
   public static boolean firePressed;
   public static boolean backPressed;
   public static int leftKeyCode;
   public static int rightKeyCode;
   public static int upKeyCode;
   public static int downKeyCode;
   public static boolean softLeftPressed;
   public static boolean softRightPressed;
   public static boolean anyKeyPressed;
   static int[] keyCodes;
   static int[] keyStates;
   static int[] keyTimes;
   static int[] touchXs;
   static int[] touchYs;
   static int[] touchStates;
   static int touchCount;
   static byte[] keyBuffer;
   /**
    * A byte index wraps from 127 to -128, so only the first 128 positions of a buffer can be
    * reached before it goes negative.
    */
   static byte keyBufferIndex;
   static int pointerX;
   static int pointerY;
   static int[] pointerHistory;
   static int[][] touchZones;
   static int[] zoneActions;
   static int zoneCount;
   public static int activeZone;
   static boolean pointerDown;
   static boolean pointerReleased;
   static int holdTimer;
   static int repeatTimer;
}

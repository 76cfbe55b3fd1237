package com.solsatra.android.ANMP.GloftDIT2_scr320;
import java.util.Date;
import java.util.Random;

/**
 * All state here is static, so a single copy is shared by every caller for the life of the class
 * and keeps its value until something reassigns it.
 */
public class GameLogic extends Debug
{
	/**
	 * The explicit false only repeats the default. Static fields without an initializer start at
	 * false, 0 or null.
	 */
	static boolean started = false;
	/**
	 * Public static fields can be read and written from any class, so any code may change these
	 * between frames.
	 */
	public static boolean inGameFlag;
	public static boolean clearSelectionFlag;
	public static boolean fastMode;
	public static boolean toggleFlag;
	public static boolean optionFlag;

	public static int iconId;
	public static int selectedOption;
	public static int optionValue;
	public static int optionCount;

	public static boolean returnToMenu;
	public static boolean gameWon;
	public static boolean localeFlag;
	public static boolean changedFlag;

	/**
	 * Array fields without an initializer stay null until they are allocated. Indexing one before
	 * then throws NullPointerException.
	 */
	static int[] optionsSettings;

	static int[] ringValues;
	
	static int[] bonusCounts;
	static int[] finalLevels;
	static int[] slotTimers;
	static int[] slotCounts;
	static int[] slotStates;


	static int scrollX;
	/**
	 * Byte elements range from -128 to 127 and are sign-extended when widened to int. A stored
	 * 0xFF reads back as -1 unless it is masked with & 0xFF.
	 */
	static byte[] scrollData;
	/**
	 * Arithmetic on a byte yields an int, so storing a result back needs a cast that keeps only
	 * the low 8 bits. For example, 200 becomes -56.
	 */
	static byte scrollStep;

	static int screenOffsetY;
	static int screenOffsetX;

	static int[] collisionBuffer;
	/**
	 * Each row of a two-dimensional array is a separate array, so rows may differ in length or be
	 * null.
	 */
	static int[][] pathGrid;

	static int[] pendingItems;
	static int pendingCount;

	static boolean actionReady;
	static boolean actionDone;
	static int selectedIndex;
	static int bonusLimit;
	static int languageId;
	static boolean guardFlag;
	static boolean backLocked;

	/**
	 * A static final field with no initializer here must be assigned exactly once during class
	 * initialization. The reference is then fixed, but the array elements can still be
	 * overwritten.
	 */
	static final String[] languageCodes;

	public static int ringOffset;
	public static int frameOffset;

	static int menuCursor;

	static int[] menuItemIds;
	
	static int[] optionsLevelSelect;

	static int[] optionsFreePlay;

	static int[] tileCounts;
	static int[] optionsScores;
	static int[] cellKind;
	static int[] cellKindBackup;
	static int[] cellLinks;
	static int[] cellWeights;
	static int[] optionsHelpPages;
	static int[] optionsMore;
	static int[] cellFlagA;
	static int[] cellOrder;
	static int[] cellFlagB;
	static int[] cellFlagC;
	static int[] cellTickLimit;
	static int[] cellScores;
	static int[] cellTimers;
	static int[] cellCounters;
	static int[] cellTargets;
	static int[] cellSources;
	static int[] cellMarks;
	static int[] cellLevels;
	static int[] cellPhases;
	static int[] cellDelays;
	static int[] cellSteps;
	static int[] cellResults;
	static int menuId;
	static int pendingScreen;
	static boolean[] packLoaded;
	/**
	 * Short fields range from -32768 to 32767. Arithmetic on them promotes to int, and casting
	 * back keeps only the low 16 bits, so 40000 stored this way becomes -25536.
	 */
	static short shiftA;
	static short shiftB;
	static short markTicks;
	static int errorCode;
	static int drawCount;
	static boolean fixedDraw;
	static int[] drawOrder;

	static int[][] particles;
	static int[][] effects;
	static int glowCount;

	static int[] collisionMap;

	static byte[] collisionDirty;

	static int[] cellStamps;
	static int drawnCount;

	static BitmapFont[] particleDefs;
	static int[][] savedParticles;
	static int[][] savedEffects;
	static int savedAux;

	static int[] savedCollision;

	static byte[] savedDirty;

	static int chainCount;
	static int awardFlags;
	static int heldPiece;
	static boolean swapEnabled;
	static boolean hintShown;
	/**
	 * This final int has no initializer, so it is not a compile-time constant. It gets one value
	 * during class initialization and never changes after that.
	 */
	static final int maxHint;

	static final int[][] patternTable;

	static int heldIndex;

	static final int[] restoreTable;
	static int[] restoreValues;
	static byte[] collectibleState;
	static byte[] medalStatus;
	static byte[] collectibleLevel;

	static byte[] hitFlags;
	static boolean hitPending;
	static boolean hitDone;
	static int[] bestScores;
	static int bestA;


	static int recordCrc;
	/**
	 * The signed-byte rule applies here as well. Mask with & 0xFF before using an element as an
	 * unsigned value or an index.
	 */
	static byte[] cellLow;

	static byte[] bestMedals;
	static int bestLevel;
	static int bestTime;

	static boolean hardMode;

	static boolean secondPlayer;
	static int rowLimit;
	static int colLimit;
	static int rowStart;
	static int colStart;
	static int rowEnd;
	static int colEnd;
	static int rowCount;
	static int colCount;
	static int rowStep;
	static int colStep;
	static int cellSize;




	static boolean isPaused;
	static boolean unlockDone;
	static boolean isGameOver;
	static int currentLevel;
	static boolean spawnFlag;

	static int[] tileIds;
	static short[] shortTiles;
	static int[] displayTimer;
	static int levelTheme;
	static int endIndex;
	/**
	 * The 16-bit range applies to each element of this short array. Larger values written through
	 * a cast wrap instead of failing.
	 */
	static short[] cellValues;
	static byte[] cellFlags;
	static int levelMax;
	static int[] stepHistory;



	static int lastStep;
	static boolean stepDone;
	static int[] cellOffsetX;
	static int[] rowOffsets;
	static int boardCols2;
	static int boardRows;
	static int[] cellTypes;
	static int[] cellFlags2;

	static int[] matchAccum;

	static int[] cellKinds;
	static int[] matchCounts;
	static int[] matchTargets;
	static byte[] cellBlocked;
	static byte[] cellActiveNext;
	static byte[] tileVisible;
	static byte[] tileFlags;
	static int[] cellDistance;
	static int[] cellDeadline;
	static byte[] cellAlpha;
	static byte[] cellKind2;
	static byte[] tileKind;
	static byte[] neighborA;
	static byte[] neighborB;
	static int[] kindFlags;
	static byte[] frameX;
	static byte[] frameY;
	static byte[] linkDirection;
	static int[] patternPosX;
	static int[] patternPosY;

	static int[] cellOwner;
	static byte[] dirA;
	static byte[] dirB;
	static int[] linkTargets;

	static byte[] cellFlags3;

	static int[] savedFlags;
	static byte[] cellExtra;
	static int[] cellGroup;

	static byte[] rowHit;
	static int[] pendingGems;
	static byte[] gemFlags;
	static int[] chainSpriteIds;
	static int[] chainCells;
	static int[] chainTimers;
	static byte[] chainState;
	static int[] tileSpawnDelay;
	static int maxFills;
	static int minGroupSize;
	static int[] enemyTypes;
	static Sprite mainSprite;
	static Sprite boardSprite;
	static Sprite gemSprite;
	static Sprite effectSprite;

	static byte[] spriteKinds;
	static byte[] spriteFlags;
	static int[] enemyDelays;

	static int bestStreak;
	static int comboTimer;
	static int stepCol;
	static int stepRow;
	static boolean cascadeTriggered;
	static boolean hasSpecialA;
	static boolean fixedFlag;
	static Sprite hudSprite;
	static Sprite menuSprite;
	static Sprite[] iconSprites;
	static boolean soundFlag;
	static boolean autoScroll;
	static int lastCellIndex;
	static boolean noCascade;
	static boolean shakeFlip;
	static boolean finalRound;

	static boolean isEndless;

	static boolean boardActive;
	static boolean visible;
	static boolean pendingHint;
	static boolean isFlashing;
	static boolean isFirstLaunch;
	static boolean alertTriggered;
	static boolean isLevelDone;
	static boolean levelStarted;
	static boolean levelFailed;

	static int extraKills;
	static int killTotal;
	static int killLimit;
	static int[] cellLockTime;
	static int[] cellRevealed;
	static int[] tileOffsetX;
	static int[] tileOffsetY;
	static int[] targetX;
	static int[] targetPixelY;
	static int[] hintCounters;
	static int[] hintQueue;
	static int[] comboBuffer;
	static int loopIndex;
	static int animDelay2;
	static boolean isPausedFlag;
	static boolean hasBonus;
	static boolean isLocked;
	static boolean bossDefeated;
	static boolean hasBonusTimer;
	static boolean hasMoved;
	static boolean moveFlag;
	static boolean dropFlag;
	static boolean hasNoteA;
	static boolean hasNoteB;
	static boolean comboTrackEnabled;
	static boolean chainEnabled;
	static boolean boardLocked;
	static boolean lockFlag;
	static boolean allowOverlap;
	static boolean overlapFlag;
	static boolean blockadeMode;
	static boolean bonusMode;
	static boolean isRewardPending;
	static int timeLimitTurns;
	static int chainLength;
	static int chainBonus;
	static boolean flagMask;
	static int[] backgroundTiles;
	static int colorCount;
	static int lives;
	static int[] comboSizes;
	static int[] comboStartCells;
	static byte[] comboOrientation;
	static int[] comboTypes;
	static byte[] clearedFlags;
	static int comboMultiplier;
	static int pathIndex;
	static boolean datesValid;
	/**
	 * Date elements are mutable objects. Copying the array copies only references, so a change
	 * made through one copy shows in the other.
	 */
	static Date[] savedDates;
	static int[] dateValues;
	static int[] dateFlags;



	static boolean bonusPhase;
	static int bonusLeft;
	static int bonusCount;
	static boolean swapVertical;
	static boolean swapToggle;
	static boolean swapLocked;
	static int previousThemeId;
	static int labelCount;
	static int[] floatTimers;
	static int[] floatDelays;
	static String[] labelTexts;
	static int[] floatX;
	static int[] floatY;
	static int[] floatDx;
	static int[] floatDy;
	static boolean[] floatActive;
	static int[] bonusTypes;
	static int bonusSlot;
	static boolean moved;
	static boolean waitingCascade;
	static int hintIndex2;
	static final int[] neighborOffsets;
	static boolean cascadeDone;
	static boolean hudVisible;
	/**
	 * A long holds any millisecond count without overflow. Narrowing a difference of two such
	 * values to int wraps past 2147483647, which is about 24.8 days of milliseconds.
	 */
	static long lastTick;
	static int tickCount;


	static boolean scoreShown;
	static int scoreValue;
	static long startTime;
	static long pauseTime;
	static long elapsedTime;


	static Sprite pendingSprite;
	static String textA;
	static String textB;
	static String textC;

	static final int[] neighborDx;
	static final int[] neighborDy;
	static boolean checkPending;
	static final int[] stepDx;
	static final int[] stepDy;
	static int animState;
	static int lastCheckPhase;
	static final int[] scoreTable;
	static final int[] bonusTable;
	static final int[] timeTable;
	static final int[] levelTable;
	static final int[] speedTable;
	static final int[] rewardTable;

	static final int bufferLimit;
	static byte[] logBuffer;

	static int logLength;
	static int levelFlag;
	static boolean helpShown;
	static Sprite statusSprite;
	static String statusText;

	static final int[] fontWidths;
	static final int[] fontHeights;
	static int[] powerupTable;
	static int comboCount4;
	static int statLevel;
	static int moveCount;
	static int baseExplodeCount;
	static int statKills;
	static int alertCount;
	static int leftSlot;
	static int rightSlot;
	static int topSlot;
	static int bottomSlot;
	static int centerSlot;

	static int dirX2;
	static final byte[] slotRows;
	static final byte[] slotCols;
	static final byte[] slotKinds;
	static final byte[] slotFlags;
	static final int[] slotOffsetsX;
	static final int[] slotOffsetsY;
	static final int[] slotValues;

	static boolean drawLinks;
	static int[] pathX;
	static int[] pathY;
	static int[] pathLinkX;
	static int[] pathLinkY;
	static int[] pathCol;
	static int[] pathRow;
	static int cascadeStep;

	static int[] typeGoalCounts;
	static int[] spriteFrames;
	static int[] typeCollected;
	static int[] typeTargets;
	static int[] pointHistory;

	static int pointsA;
	static int currentPiece;
	static int maxComboCount;
	static int maxCascade;
	static int holdPiece;
	static int spawnCount2;
	static int lastScore;
	static int bestScore2;
	static int scoreGoal;
	static int scoreBonus;
	static int comboScore;
	static int cascadeScore;
	static int timeScore;
	static int moveScore;
	static int totalScore;
	static int displayScore;
	static int targetScore;
	static boolean bonusReady;
	static int queueCount;
	static int queueHead;
	static int[] tileQueue;
	static int labelId;
	static String label;
	static Sprite labelSprite;


	static final int[] spawnRates;
	static int[][] spawnGrid;
	static int[][] spawnHistory;

	static int selection;
	static final int maxSelection;
	static boolean readyFlag;
	static int readyCounter;
	static int waitCounter;
	static boolean shuffleFlag;

	static final int spriteLimit;
	static Sprite[] effectSprites;
	static int[] effectIds;

	static int effectCount2;
	static int effectIndex;
	static boolean rewardClaimed;

	static int scoreLow;
	static boolean rewardShown;
	static boolean rewardSaved;
	static int hintSeed;
	static int hintStep;
	static int[] hintCells;
	static int[] hintTargets;
	static boolean hintActive;
	static boolean hintUsed;

	static int altMode;
	/**
	 * This field is null until a Random instance is assigned, and it must be assigned before any
	 * call through it. Two Random instances built with the same seed give identical sequences.
	 */
	static Random random;
	static boolean randomSeeded;
	/**
	 * Private static fields are visible only inside this class, so only code in this class can
	 * change these counters.
	 */
	private static int waitCount;
	private static int phaseCount;

	private static int phaseIndex;
	private static int stageIndex;
	private static int stepIndex;
	static boolean resumeFlag;
	static boolean exitFlag;
	static boolean restartFlag;
	public static boolean hintsOn;
	public static boolean isReversed;
	public static boolean hapticOn;
	public static boolean soundOn2;
	public static int[] keyStates;
	public static int pauseTimer;

	public static boolean cellGlow;
	public static boolean showScore;
	public static boolean showTimer;
	static final int[] angleTable;
	/**
	 * The final rule applies: the array reference is fixed after class initialization, but
	 * individual flags can still be flipped at run time.
	 */
	static final boolean[] lockedLevels;
	static final boolean[] levelFlags;
	static int levelNumber;
	static int menuIndex;
	static int menuOffset;
	static boolean historyActive;
	static int[] historyBuffer;
	static int cursorX3;
	static int cursorY3;
	public static long lastPointerTime;
	static int pointerCount;

	static long lastBackTime;
	static long lastKeyTime;
	static boolean firstTimeAction;
	static boolean introPending;
	static boolean outroPending;
	static final int soundLimit;
	static final int[] shapeTable;
	static short[] shortBuffer;
	static byte[] byteBuffer;
	static final byte[] shapeBytes;
	static final byte[] shapeMasks;
	static int[][] menuGrid;
	static int menuCount;
	static int focusedButton;
	static int buttonIndex;
	static int buttonCount;
	static boolean flashing;
	static boolean leftHeld;
	static boolean rightHeld;
	static int count;
	static final int[] levelSizes;
	static final int levelCount2;
	static int[] levelThresholds2;
	static int[][] rouletteItems;
	static int resetCounter;
	static boolean bannerShown;
	static int fontIndexSmall;
	static int altLayerIndex;
	static int labelMode;
	static int labelModeA;
	static int labelModeB;
	static int labelModeC;
	static int labelModeD;
	static int labelModeE;
	static int labelColor;
	static int[] labelWidths;

	static int defaultFlags;
	static int bannerHeight2;
	static int bannerFont;
	static int[] bannerLines;


	static final int[] bannerOffsets;
	static final int[] bannerValues;
	static String versionString;
	/**
	 * Private static strings stay null until this class assigns them, and no other class can read
	 * them directly.
	 */
	private static String hiddenLabel;
	private static String recordStoreName;
}

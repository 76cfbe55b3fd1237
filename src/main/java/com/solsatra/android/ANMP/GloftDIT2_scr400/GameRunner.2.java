package com.solsatra.android.ANMP.GloftDIT2_scr400;
import java.util.Date;
import java.util.Random;

/**
 * All state in this class is static, so there is one copy for the whole process, shared by every
 * instance and by subclasses. Fields without an initializer start as zero, false or null, as Java
 * sets them.
 */
public class GameRunner extends GfxUtil {
    /**
     * This is set to false explicitly, which is the same value Java would give it anyway.
     */
    static boolean initialized5 = false;
    static int languageIndex;
    static boolean languageFound;
    static boolean pendingClick;
    /**
     * As a blank final, this reference is assigned exactly once while the class is initialized and
     * cannot be pointed at another array afterward. The array's elements can still be overwritten.
     */
    static final String[] languageCodes;
    /**
     * This field is public, so any class in any package can read or change it.
     */
    public static int ringOffset;
    /**
     * Every array field starts as null. Indexing one before an array is assigned throws a
     * NullPointerException.
     */
    static int[] layoutMain;
    static int[] alphaBuffer;
    static int[] layoutStage;
    static int[] layoutTitle;
    static int[] layoutResults;
    static int[] spriteW;
    static int[] spriteH;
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
    static int[] layoutMenu;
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
    static boolean[] cellVisible;
    static short shortFlagA;
    static short shortFlagB;
    static short shortFlagC;
    static int loadFrames;
    static int loadIndex;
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
    static int[][] auxTableA;
    static int[][] auxTableB;
    static int cellHidden;
    static int[] auxArray;
    static byte[] auxBytes;
    static int auxCount;
    static int auxCountB;
    static int auxFlag;
    static boolean auxFlagB;
    static boolean auxFlagC;
    /**
     * This blank final int is assigned once during class initialization and is fixed from then on.
     */
    static final int tileCount;
    /**
     * Only the outer array reference is final. The inner arrays and their elements stay writable.
     */
    static final int[][] awardFlags;
    static int drawFlags;
    static final int[] defaultTints;
    static int[] boardIds;
    static byte[] tileBytesA;
    static byte[] tileBytesB;
    static byte[] tileBytesC;
    static byte[] tileBytesD;
    static boolean isReady;
    static boolean isLoaded;
    static int[] scoreTable;
    static int bonusValue;
    static int scoreB;
    static byte[] cellStates;
    static byte[] levelStarState;
    static int lives;
    static int fadeTicks;
    static boolean bonusActive;
    static boolean unlockFlag;
    static int menuIndex;
    static int hintIndexB;
    static int timerA;
    static int pendingHint;
    static int countA;
    static int countB;
    static int countC;
    static int countD;
    static int countE;
    static int countF;
    static int countG;
    static boolean unlockPending;
    static boolean isUnlocked;
    static boolean adsShown;
    static int adsCount;
    static boolean flagU;
    static int[] fallbackGems;
    static short[] tileCollectibleIds;
    static int[] collectibleCounts;
    /**
     * Unlike the boolean flags around it, this is an int and can hold any int value. Its starting
     * value is zero.
     */
    static int isPaused;
    static int selectedTile;
    static short[] healthTable;
    static byte[] textBuffer;
    static int displayKind;
    static int[] displayTimer;
    static int offsetY;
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
    static byte[] cellUnitFlags;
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
    static int[] pieceY;
    static byte[] slotIds;
    static int[] slotFlags;
    static int pieceCount;
    static int maxNewCells;
    static int[] objectFrames;
    static Sprite2 miscSprite;
    static Sprite2 lowerHud;
    static Sprite2 cursorSprite;
    static Sprite2 hudSprite;
    static byte[] objectActive;
    static byte[] objectZ;
    static int[] objectIds;
    static int levelActive;
    static int levelActive2;
    static int hintIndex;
    static int cascadeDepth;
    static boolean bonusTriggered;
    static boolean canDrag;
    static boolean canInput;
    static Sprite2 overlaySprite;
    static Sprite2 backgroundSprite;
    static Sprite2[] enemySprites;
    static boolean boolFlagO;
    static boolean canAct;
    static int activeSlot;
    static boolean needsRestart;
    static boolean swapDone;
    static boolean isDialogOpen;
    static boolean useFixedFill;
    static boolean linkedFlag;
    static boolean tileFilled;
    static boolean hasPanel;
    static boolean isPanelOpen;
    static boolean forceQuit2;
    static boolean boardChanged;
    static boolean userActivated;
    static boolean boardChanged2;
    static boolean selectionLocked;
    static int roundClears;
    static int chainCount;
    static int chainLimit;
    static int[] cellDisplay;
    static int[] cellDrawState;
    static int[] cellOffsetX;
    static int[] cellOffsetY;
    static int[] cellPosX;
    static int[] cellPosY;
    static int[] powerTimers;
    static int[] powerCounts;
    static int[] powerLevels;
    static int comboCount;
    static int comboLimit;
    static boolean bossPending;
    static boolean isTimed;
    static boolean flagLe;
    static boolean endingA;
    static boolean endingActive;
    static boolean busyFlag;
    static boolean bonusActive2;
    static boolean adsDisabled;
    static boolean isLocked;
    static boolean powerupsActive;
    static boolean comboMatchesHint;
    static boolean endingPhase2;
    static boolean fusionEnabled;
    static boolean flagE;
    static boolean bridgesEnabled;
    static boolean flagG;
    static boolean blockadeActive;
    static boolean bonusHint;
    static boolean powerPending;
    static int levelCount;
    static int chainLength;
    static int pendingTimer;
    static boolean keepFlags;
    static int[] bounds;
    static int bonusCount;
    static int elapsedTotal;
    static int[] cascadeLength;
    static int[] cascadeCellIndex;
    static byte[] cascadeKind;
    static int[] cascadeIds;
    static byte[] cascadeBytes;
    static int cascadeCursor;
    static int menuLevel;
    static boolean isPathDone;
    /**
     * The array starts as null. Once an array is created, its Date slots are null until each one
     * is filled.
     */
    static Date[] lastPlayed;
    static int[] rankScores;
    static int[] hintFlags;
    static boolean levelStarted;
    static int hintsLeft;
    static int bombCount;
    static boolean hintVertical;
    static boolean hintSpecial;
    static boolean musicOn;
    static int menuTimer;
    static int menuX;
    static int[] comboTimers;
    static int[] comboDelays;
    static String[] comboTexts;
    static int[] comboX;
    static int[] comboY;
    static int[] comboVelX;
    static int[] comboVelY;
    static boolean[] textIsLarge;
    static int[] bonusKinds;
    static int selectionCount;
    static boolean hasSelection;
    static boolean selectionChanged;
    static int neighborCount;
    /**
     * The reference is final but the offsets inside can be rewritten. Any code that changes an
     * element changes it for every user of this table.
     */
    static final int[] neighborOffsets;
    static boolean redrawAll;
    static boolean inputPaused;
    static int animBusy;
    static boolean animFlag;
    static int lastLevel2;
    static long timeStampA;
    static long timeStampB;
    static long frameTimer;
    static Sprite2 textSprite;
    static String textA;
    static String textB;
    static String textC;
    /**
     * This array is final in the same way: the reference is fixed, but the elements inside it can
     * still be changed.
     */
    static final int[] neighborDX;
    static final int[] neighborDY;
    static boolean cascadeNeedsRefill;
    static final int[] dxTable;
    static final int[] dyTable;
    static int animState;
    static int hitCount2;
    /**
     * The same holds for each of these final tables: the reference is fixed, but its entries stay
     * writable.
     */
    static final int[] slideOffsetsA;
    static final int[] slideOffsetsB;
    static final int[] rowDeltasA;
    static final int[] colDeltasA;
    static final int[] rowDeltasB;
    static final int[] colDeltasB;
    static final int bufferCapacity;
    static byte[] logBuffer;
    static int logLength;
    static int overlayMode;
    static boolean tutorialDone;
    static Sprite2 messageSprite;
    static String textBuffer2;
    static final int[] bonusRates;
    static final int[] bonusWeights;
    static int[] bonusTable;
    static int pendingCount2;
    static int pendingTotal;
    static int missCount;
    static int explodeCount;
    static int turnCounter;
    static int hitCountA;
    static int powerbaseKills;
    static int highlightCount;
    static int hitCountB;
    static int highlightIndex;
    static int pointerX;
    static int pointerY;
    /**
     * These byte tables are blank finals too. Their contents are not fixed by the final modifier.
     */
    static final byte[] glyphDataA;
    static final byte[] glyphDataB;
    static final byte[] glyphDataC;
    static final byte[] glyphDataD;
    static final int[] neighbourOffsetsB;
    static final int[] neighbourOffsetsC;
    static final int[] neighbourOffsetsD;
    static boolean pathChanged;
    static int[] pathNextX;
    static int[] pathNextY;
    static int[] pathCol;
    static int[] pathRow;
    static int[] pathStepX;
    static int[] pathStepY;
    static int pauseFrames;
    static int[] colorCounts;
    static int[] colorTotals;
    static int[] extraArrayB;
    static int[] typeTotals;
    static int[] extraArrayA;
    static int ticks;
    static int stateA;
    static int explodeTotal;
    static int moveCount;
    static int cascadeTotal;
    static int cascadeMax;
    static int peakComboCount;
    static int stateE;
    static int expTotal;
    static int peakStreak;
    static int dragCount;
    static int comboCountThree;
    static int comboCountFour;
    static int comboCountFive;
    static int comboCountSix;
    static int lastScore;
    static int bestScore2;
    static boolean isScoreSaved;
    static int lastRowOffset;
    static int pendingBits;
    static int[] sortOrder;
    static int lineCount;
    static String labelText;
    static Sprite2 sideSprite;
    static final int[] sortKeys;
    static int[][] historyCells;
    static int[][] historyStats;
    static int wobble;
    static final int maxSlots;
    static boolean questActive;
    static int questStep;
    static int questCount;
    static boolean questDone;
    static final int questLimit;
    static Sprite2[] effectSprites;
    static int[] enemyDelays;
    static int effectCount;
    static int pendingAction;
    static boolean bossAlive;
    static int bonusThreshold;
    static boolean canSave;
    static boolean saveRequested;
    static int saveIndex;
    static int saveSlot;
    static int[] slotIdsB;
    static int[] slotFlagsB;
    static boolean extraUnlocked;
    static boolean bonusUnlocked;
    static int wobbleB;
    /**
     * This starts as null. A single Random, once created, is shared by every user of this field.
     */
    static Random random3;
    static boolean rolling;
    /**
     * These private fields can be read and written only from inside this class.
     */
    private static int privA;
    private static int privB;
    private static int privC;
    private static int privD;
    private static int privE;
    static boolean pendingUpdate;
    static boolean pendingDraw;
    static boolean pendingReset;
    /**
     * These sound and lock flags are public, so any class in any package can change them, unlike
     * the package-private fields above.
     */
    public static boolean lockedA;
    public static boolean forceSound;
    public static boolean sfxEnabled;
    public static boolean soundEnabled;
    public static int[] soundIds;
    public static int lastSoundFrame;
    public static boolean soundRequested;
    public static boolean musicRequested;
    public static boolean soundStopped;
    /**
     * This final array reference never changes after class initialization, but its entries can
     * still be written.
     */
    static final int[] soundOffsets;
    static final boolean[] soundMuted;
    static final boolean[] soundLoop;
    static int[] blockedSoundIds;
    static int soundLast;
    static int soundCount;
    static int[] keyQueue;
    static int queueHead;
    static int queueCount;
    static boolean backPressed;
    static boolean menuKeyPressed;
    static long lastKeyTime;
    static long lastClickTime;
    static boolean isTimerRunning;
    /**
     * This blank final limit is assigned once during class initialization.
     */
    static final int touchLimit;
    static final int[] touchOffsets;
    static short[] touchData;
    static byte[] touchBytes;
    static final byte[] touchBytesA;
    static final byte[] touchBytesB;
    static int[][] touchTable;
    static int touchCount;
    static int lastTouchButton;
    static boolean drawingButtons;
    static final int[] spriteTable;
    /**
     * This count is a blank final, assigned once while the class is initialized.
     */
    static final int expLevelCount;
    static int[] cumulativeSizes;
    static int[][] expTable2;
    static int itemCount;
    static int panelBgId;
    static int panelBgAltId;
    static int panelStyle;
    static int styleTop;
    static int styleNone;
    static int styleHalfTop;
    static int styleHalfBottom;
    static int styleNoBottom;
    static int titleColor;
    static int[] titleColors;
    static int defaultPanelStyle;
    static int titleHeight;
    static int spinnerIndex;
    static int[] labelIds;
    static final int[] labelOffsets;
    static final int[] labelWidths;
    static String versionText;
    /**
     * These private strings stay null until this class assigns them.
     */
    private static String buildTag;
    private static String recordStoreName;
}

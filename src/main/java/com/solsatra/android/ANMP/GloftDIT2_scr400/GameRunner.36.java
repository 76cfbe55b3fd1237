package com.solsatra.android.ANMP.GloftDIT2_scr400;

public class GameRunner extends GfxUtil {

    static int dirtyFlags;
    static int animTimer;
    public static int currentTick;
    public static long startTime;
    static short bestScore;
    static Image background;
    static Canvas2 backCanvas;
    public static boolean musicOn2;
    private static boolean buttonHeld;
    private static boolean comboArmed;
    static int cooldown;
    static int pressX;
    static int pressY;
    static int dragX;
    static int dragY;
    static int holdTicks;
    static int menuCode;
    static boolean pointerDown;
    private static boolean dragging;
    static final int[] menuColors = new int[] { 16318421, 16449439, 16174859, 14662668, 16767515,
            16769872 };
    static final int[] levelScoreThresholds = new int[] { 5080069, 5080069, 12125952, 11691964, 1401774, 12194048, 14123264,
            2331560 };
    static final int[] menuColorsAlt = new int[] { 16318421, 16449439, 16174859, 14662668, 16767515,
            16769872 };
    static final int[] paletteZero = new int[] { 0, 0, 0, 0, 0, 0 };
    static final int[] paletteAlt = new int[] { 16750614, 16777215, 16767890, 13785863, 16756047,
            16745227 };
    static final int[] paletteAlert = new int[] { -65536, -8421505, -1470459, -16746752, -16776961,
            -65281 };
    static final int[] tileColors = new int[] { 3889207, 7184671, 5057123, 9398204, 9580079,
            14835527, 5974627, 10837167, 3102827, 1817562, 7995392, 10485760, 9453568, 13663232,
            1661541, 2067874 };
    static final int[] directions = new int[] { 0, 0, 1, 0, 0, 1, 1, 0 };
    static final int bottomY = ScreenConstants.screenWidth - 1;
    static final int leftX = leftMargin;
    static final int topY = topMargin;
    static final int buttonY = ScreenConstants.screenWidth - 9;
    static final int rightX = rightMargin;
    static final int gapY = ScreenConstants.screenHeight - bottomMargin + 1;
    static boolean exitFlag = false;
    static int stepIndex = 0;
    static boolean initialized5 = false;
    static short cellSize = (short) 20;
    public static int designWidth = 400;
    public static int colWidth = 100;
    public static int levelCount = 5;
    public static int[] scores = new int[4];
    static short[][][] layerB = (short[][][]) null;
    static int[] layerLastUpdate = null;
    public static boolean paintRequested = false;

    /**
     * dt selects the step: 0 sets up the screen and its event id, 1 runs the update, 2 paints onto
     * backCanvas, 3 saves, 4 resumes audio and 5 stops it. Any other value does nothing, and the
     * three sibling methods use the same codes.
     */
    public void onUpdateState(int dt) {
        if (dt == 0) {
            setEventId(6);
            animPhase();
            setupIntro();
            if (musicOn2) {
                playMusic();
            }
        }
        if (dt == 1) {
            // Touch state is advanced before the update and reset only after the screen setup, so
            // every call in between reads the same touch input.
            advanceTouchState();
            clearCache();
            tickAll();
            updateGame();
            setupResults();
            resetTouchState();
        }
        if (dt == 2) {
            showIntro(backCanvas);
        }
        if (dt == 3) {
            saveIfNeeded();
            if (musicOn2) {
                playSound(0, 3);
            }
        }
        if (dt == 4) {
            onResumeAudio();
            if (musicOn2) {
                playMusic();
            }
        }
        if (dt == 5) {
            stopAudio();
        }
    }

    public void onResumeState(int dt) {
        if (dt == 0) {
            // Sprites are released first only when exitFlag is set; loadOrFreeSprites(false) runs
            // either way.
            if (exitFlag) {
                releaseSprites();
            }
            loadOrFreeSprites(false);
            setupOptions();
            setEventId(25);
        }
        if (dt == 1) {
            advanceTouchState();
            clearCache();
            tickAll();
            updateGame();
            setupHud();
            resetTouchState();
        }
        if (dt == 2) {
            // Painting is bracketed by redrawDirty(true) and redrawDirty(false), so keep the
            // render call between them.
            redrawDirty(true);
            renderPaused(backCanvas);
            redrawDirty(false);
        }
        if (dt == 3) {
            saveIfNeeded();
        }
        if (dt == 4) {
            onResumeAudio();
        }
        if (dt == 5) {
            stopAudio();
        }
    }

    public void onEnterState(int dt) {
        if (dt == 0) {
            resetSession();
            setEventId(31);
        }
        if (dt == 1) {
            advanceTouchState();
            clearCache();
            tickAll();
            updateGame();
            setupMenu();
            resetTouchState();
        }
        if (dt == 2) {
            redrawDirty(true);
            paintRankingScreen(backCanvas);
            redrawDirty(false);
        }
        if (dt == 3) {
            saveIfNeeded();
        }
        if (dt == 4) {
            onResumeAudio();
        }
        if (dt == 5) {
            // Stopping from this screen requests an exit unless bonusMode is 2.
            if (bonusMode != 2) {
                pendingExit = true;
            }
            stopAudio();
        }
    }

    public void onExitState(int dt) {
        if (dt == 0) {
            loadOrFreeSprites(false);
            setupRanking();
            setEventId(24);
        }
        if (dt == 1) {
            advanceTouchState();
            clearCache();
            tickAll();
            updateGame();
            setupPause();
            resetTouchState();
        }
        if (dt == 2) {
            redrawDirty(true);
            renderResults(backCanvas);
            redrawDirty(false);
        }
        if (dt == 3) {
            saveIfNeeded();
        }
        if (dt == 4) {
            onResumeAudio();
        }
        if (dt == 5) {
            stopAudio();
        }
    }

    @Override
    protected void onTouchDown(int fx, int fy) {
        // A press is accepted only once cooldown has run out. In bonusMode 11, 6 or 19 it also
        // needs bestScore to reach cellSize, which starts at 20. onTouchUp tests the inverse, so
        // change both together.
        if ((bestScore >= cellSize || !(bonusMode == 11 || bonusMode == 6 || bonusMode == 19))
                && cooldown <= 0) {
            // holdTicks is 1 for a press; a release sets it to 2.
            holdTicks = 1;
            pressX = fx;
            pressY = fy;
            dragX = fx;
            dragY = fy;
            dragging = false;
            // Stores the tick on which the press happened.
            menuCode = currentTick;
            comboArmed = true;
            buttonHeld = true;
        }
    }

    public static int bonusMode;
    public static int screenId;

    @Override
    protected void onTouchUp(int fx, int fy) {
        new StringBuffer().append("____________________________").append(System.currentTimeMillis() - lastKeyTime).toString();
        // A release arriving shortly after the previous one only restarts the timer.
        if (System.currentTimeMillis() - lastKeyTime < (long) (isTimerRunning ? 800 : 300)
                && bonusMode != 19) {
            new StringBuffer()
                    .append("####################!11111111111111111111111111111111111111111111111111111------------")
                    .append(screenId).toString();
            // The window is 800 ms while the timer runs and 300 ms otherwise; in bonusMode 19 it
            // is 800 ms either way. For example, a release 250 ms after lastKeyTime with the timer
            // stopped only resets lastKeyTime and is not recorded.
            isTimerRunning = false;
            lastKeyTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - lastKeyTime < (long) (isTimerRunning ? 800 : 800)
                && bonusMode == 19) {
            isTimerRunning = false;
            lastKeyTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - lastClickTime < 500)
            return;
        else if ((bestScore < cellSize && (bonusMode == 11 || bonusMode == 6 || bonusMode == 19))
                || cooldown > 0)
            return;
        else {
            // Reached only outside those windows and more than 500 ms after lastClickTime. dragX
            // and dragY keep the press position.
            pointerDown = false;
            holdTicks = 2;
            pressX = fx;
            pressY = fy;
            return;
        }
    }

    static boolean isTimerRunning;
    static long lastKeyTime;
    static long lastClickTime;
    static boolean pendingExit;
}

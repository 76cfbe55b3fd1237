/*
 * Holds game-wide settings as static fields with default values: the base screen size, buffer,
 * cache and memory limits, display and quality levels, and many feature, input, network and debug
 * toggles. None is final, so any code may change a value at run time and later readers see the
 * change. Nothing here checks ranges.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr400;

class GameConfig {
    /**
     * The 240 by 400 base size becomes ScreenConstants' screen, design and render sizes. They are
     * copied into that interface's implicitly final constants when it is first initialized, so
     * later changes here do not reach them.
     */
    public static int baseWidth = 240;
    public static int baseHeight = 400;
    /**
     * These two are package-private, unlike the public fields around them.
     */
    static boolean debugLog = false;
    static boolean soundEnabled = true;

    public static boolean fullscreen = false;
    public static int bufferBytes = 204800;
    public static int maxCacheEntries = 300;

    public static boolean showFps = false;

    public static boolean musicEnabled = true;
    public static boolean sfxEnabled = true;

    public static boolean vibrationEnabled = true;
    public static boolean touchControls = true;

    public static int colorDepth = 32;
    public static boolean shadowsEnabled = true;
    public static boolean particlesEnabled = true;

    public static int videoQuality = 2;

    public static boolean cheatsEnabled = true;

    public static boolean tutorialEnabled = true;
    public static boolean skipIntro = false;

    public static boolean autoSave = true;

    public static boolean netDebug = false;

    public static boolean adsEnabled = true;

    public static boolean hintsEnabled = true;

    public static boolean pauseOnFocusLoss = true;

    public static int fontSize = 14;
    public static int memoryLimit = 24576;

    public static boolean enableLeaderboards = true;
    public static boolean enableAchievements = true;
    public static boolean enableCloudSave = true;
    public static boolean enableRewards = true;
    public static boolean enablePurchases = true;
    public static boolean enableNotifications = true;
    public static boolean enableAnalytics = true;
    public static boolean enableCrashReport = true;
    public static boolean enableLocalization = true;

    public static boolean enableDemoMode = false;
    public static boolean enableReplays = true;
    public static boolean enableGyro = true;
    public static boolean enableAccel = true;
    public static boolean enableRumble = true;
    public static boolean enableHaptics = true;

    public static boolean enableSubtitles = true;
    public static boolean enableColorblind = false;
    public static boolean enableHighContrast = false;
    public static boolean enableLargeText = true;

    public static boolean enableLeftHanded = true;
    public static boolean enableAutoAim = true;
    public static boolean enableHud = true;
    public static boolean enableMinimap = true;
    public static boolean enableChat = true;
    public static boolean enableVoice = false;

    public static boolean enableReconnect = false;
    public static boolean enableCompression = true;
    public static boolean enableEncryption = true;
    public static boolean enableTelemetry = true;

    public static boolean enableBackground = true;
    public static boolean enableWakeLock = true;

    public static boolean enableOrientationLock = true;
    public static boolean enableVsync = true;
    public static boolean enableProfiler = false;
    public static boolean enableTrace = false;

    public static boolean enableStressTest = false;
    public static boolean enableMockServer = false;
    public static boolean enableDebugOverlay = false;
    public static boolean enableSkipLogin = false;
    public static boolean enableGodMode = false;
    public static boolean enableInfiniteAmmo = false;
    public static boolean enableUnlockAll = false;
    public static boolean enableFastForward = false;
    public static boolean enableSlowMotion = false;
    public static boolean enableConsoleCmds = false;
    public static boolean enableDevMenu = false;
}

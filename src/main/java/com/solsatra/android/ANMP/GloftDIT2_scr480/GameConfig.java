/*
 * Holds the game's settings as public static fields with starting values and no logic, so any
 * class can read or change them at run time. None is final, so none is a compile-time constant.
 * ScreenConstants copies screenWidthDefault and screenHeightDefault once, when that interface is
 * first initialised, and later writes here do not reach it. Code that reads these fields directly
 * sees each change.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr480;

/**
 * -----------------------------------------------------------------------------
 * GameConfig
 * Static configuration values for the game.
 * -----------------------------------------------------------------------------
 */
class GameConfig
{
	/** Default screen width in pixels */
	public static int screenWidthDefault = 320;
	
	/** Default screen height in pixels */
	public static int screenHeightDefault = 480;
	
	public static int displayBufferSize = 300;

	public static boolean enableDebugMode = false;
	
	public static boolean enableVibration = true;
	
	public static boolean enableNetworkLog = false;
	
	public static boolean enableSoundEffects = true;
	
	public static int frameDelayMs = 360;
	
	public static boolean enableMusic = true;

	public static boolean enableCheats = false;
	
	public static boolean enableFullscreen = true;
	
	public static boolean enableAntialiasing = true;
	
	public static boolean enableVsync = true;
	
	public static int maxPlayers = 2;

	public static boolean enableSaveData = true;
	
	public static boolean enableTutorial = false;
	
	public static boolean enableAds = false;
	
	public static boolean enableAutoSave = true;

	public static boolean enableTrialMode = false;
	
	public static boolean enableHints = true;
	
	public static boolean enableTouchControls = true;
	
	public static boolean enableAccelerometer = true;

	public static int volumeLevel = 25;

	/**
	 * 24576 equals 24 times 1024.
	 */
	public static int memoryLimit = 24576;
	
	public static boolean enableAnimations = true;
	
	public static boolean enableParticles = true;
	
	public static boolean enableShadows = true;
	
	public static boolean enableReflections = true;

	public static boolean enableCutscenes = true;
	
	public static boolean enableSubtitles = true;
	
	public static boolean enableHaptics = true;
	
	public static boolean enableDemoBuild = false;

	public static boolean enableLocalization = true;
	
	public static boolean enableOnlineCheck = true;
	
	public static boolean enableLeaderboards = true;
	
	public static boolean enableAchievements = true;
	
	public static boolean enableCloudSave = true;

	public static boolean enableRotation = true;
	
	public static boolean enableLowPowerMode = true;
	
	public static boolean enablePauseOnFocusLoss = true;

	public static boolean enableBackgroundMusic = true;
	
	public static boolean enableLogFile = false;
	
	public static boolean enableConnectivity = true;
	
	public static boolean enableRetry = true;

	public static boolean enablePurchases = true;
	
	public static boolean enableCredits = true;
	
	public static boolean enableMultiplayer = true;
	
	public static boolean enableStatsTracking = true;

	public static int timeoutMs = 1000;
	
	public static boolean enableSplash = true;
	
	public static boolean enableIntro = true;
	
	/**
	 * Its constant-style name aside, this field is mutable like the rest.
	 */
	public static boolean ENABLE_FORCECLOSE_MEM_INFO = false;
	
	public static boolean enableRumble = true;
	
	public static boolean enableCrashReport = false;
	
	public static boolean enableFpsCounter = true;
	
	public static boolean enableWakeLock = true;
	
	public static boolean enableScreenshots = true;

	public static boolean enableHud = true;
	
	public static boolean enableMinimap = true;
	
	public static boolean enableChat = true;
	
	public static boolean enableFriends = true;
	
	public static boolean enableGifts = true;
	
	public static boolean enableEvents = true;
	
	public static boolean enableDailyRewards = true;
	
	public static boolean enableQuests = true;
	
	public static boolean enableRanking = true;

	public static boolean enableBanners = true;
	
	public static boolean enableInterstitials = true;
	
	public static boolean enableRewardedVideo = true;

	public static boolean enableLanguageSelect = true;
}

/*
 * Holds build-wide switches and sizes as public static fields that are not final, so any class can
 * read them and code may reassign them at runtime. The values select screen size, input and touch
 * modes, rendering and back-buffer behavior, and which outside services, ads and stores are turned
 * on. Changing a value here takes effect only where other code reads the field.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr800;

class GameConfig {

	public static int ACTION_BAR_BACK_BUFFER = 1;

	/**
	 * Matches the 480x800 clip that ErrorOverlay uses, but that class writes the numbers as
	 * literals, so changing these two fields does not move its clip.
	 */
	public static int SCREEN_WIDTH = 480;

	public static int SCREEN_HEIGHT = 800;

	public static boolean TOUCHPAD = false;

	public static int KEYBOARD_BUFFER_SIZE = 300;

	public static boolean ENABLE_KEYBOARD = false;

	public static boolean USE_SLEEP = true;

	/**
	 * GameView2 declares its own useBackBuffer flag, initialized to true on its own, which it
	 * clears when it cannot size a buffer.
	 */
	public static boolean USE_BACKBUFFER = true;

	public static boolean USE_MENU = false;

	public static boolean USE_ACTION_BAR = true;

	public static boolean USE_TOUCH_SCREEN = true;

	/**
	 * An int, unlike the boolean switches around it, so code reading it compares it as a number.
	 */
	public static int ENABLE_MULTI_TOUCH = 2;

	public static boolean USE_CANVAS_GRID = true;

	public static boolean USE_GOOGLE_ANALYTICS = false;

	public static boolean USE_ADMOB = false;

	public static boolean USE_AFM = true;

	public static boolean USE_DEVICE_ID = false;

	public static boolean USE_SMS = true;

	public static boolean USE_30 = true;

	public static boolean USE_VIBRATION = true;

	public static int CANVAS_FILTER_PAINT = 25;

	public static int CANVAS_REG_W = 24576;

	public static boolean USE_MEDIA_PLAYER = true;

	public static boolean REPLACE_FLICKER_MSG0 = true;

	public static boolean REPLACE_FLICKER_MSG1 = true;

	public static boolean REPLACE_FLICKER = true;

	public static boolean LOW_QUALITY_TOUCH_PAD_IMAGES = true;

	public static boolean USE_TOUCH_AS_KEYBOARD = true;

	public static boolean USE_DECISION_FONT = false;

	public static boolean GLL_BACK_RELEASE = true;

	public static boolean SHOW_TIPS = true;

	public static boolean USE_POPUP = true;

	public static boolean USE_NETWORK = true;

	public static boolean USE_HWD_MGR = true;

	public static boolean TYPE_CHANGE_TILE = true;

	public static boolean USE_FULL_CHARACTER_SET = false;

	public static boolean NO_RESIZE_FONT = false;

	public static boolean USE_LOCK = true;

	public static boolean IMAGE_USE_CACHE = true;

	public static boolean GFX_TYPE_RGB565 = true;

	public static boolean USE_ALPHA_CHANNEL = true;

	public static boolean USE_FILE_ASSET = true;

	public static boolean CACHE_CLIP = false;

	public static boolean SHOW_KEYBOARD_ONSCREEN = false;

	public static boolean DRAW_DEBUG_INFO = true;

	public static boolean ENABLE_APPSFLYER = true;

	public static boolean APPSFLYER_FOR_PROMOTE = true;

	public static boolean ENABLE_TTCDN = true;

	public static boolean ENABLE_TAPJOY = true;

	public static boolean PUBLISH_FLURRY = true;

	public static boolean ENABLE_UNNESSESSARYCOM = true;

	public static boolean ENABLE_MOLOCO = true;

	public static boolean USE_AMAZON_STORE = false;

	public static boolean ENABLE_CHARTBOOST = false;

	public static boolean ENABLE_MOBILECORE = false;

	public static boolean ENABLE_AMAZON_ADS = false;

	public static boolean ENABLE_VUNGLE = false;

	public static boolean ENABLE_RATE_US = false;

	public static boolean ENABLE_COINS = false;

	public static boolean ENABLE_TAPJOY_MINIGAME = false;

	public static boolean ENABLE_INMOBI = false;

	public static boolean ENABLE_REVMOB = false;

	public static boolean ENABLE_ADCOLONY = false;

	public static boolean ENABLE_FACEBOOK = false;

	public static boolean ENABLE_PUSH_NOTIFICATIONS = false;
}

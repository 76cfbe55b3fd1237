/*
 * Holds the program's tunable settings as public static, non-final fields with starting values and
 * no methods, so any class in the package can read or overwrite them at run time and every reader
 * sees the change at once. Fields without an initializer start at Java's defaults: false for
 * booleans and 0 for ints. The fields fall into groups by name prefix, such as display, input,
 * math, text, sound, pack, sprite, network, pathfinding, effects and paySMS. Every initializer is
 * a literal, so no value is derived from another and related values must each be changed on their
 * own.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr854;

class GameConfig {

    /**
     * The starting 480 by 854 size matches the rectangle ErrorOverlay passes to setClip, but
     * ErrorOverlay uses its own literals, so changing these two fields does not move its clip.
     */
    public static int screenWidth = 480;

    public static int screenHeight = 854;

    public static boolean useSystemGc = true;

    /**
     * Both memory limits have no initializer and start at 0, so they hold the same value until one
     * is assigned.
     */
    public static int lowMemoryLimit;

    public static int highMemoryLimit;

    public static boolean useFrameDT = true;

    public static boolean platformRequestOnExit = true;

    public static boolean disableNotifyDestroyed;

    public static boolean exitOnFailedAssert;

    public static boolean useRepaintAtResume = true;

    public static boolean useSafeFillRect;

    public static boolean useDrawLineClippingBug;

    public static boolean useSafeDrawRegion = true;

    public static boolean useSoftwareDoubleBuffer;

    public static boolean useSoftwareDoubleBufferScaling;

    public static boolean useSoftwareDoubleBufferLarge;

    /**
     * FPSLimiter is an int starting at 100, unlike the boolean switches around it, and no bound is
     * checked here, so zero or a negative value is accepted as is.
     */
    public static int FPSLimiter = 100;

    public static boolean useSleepInsteadOfYield;

    public static int sleepDurationWhenSuspended = 1;

    public static boolean allowCustomSleepTime = true;

    public static boolean useCallSerially;

    public static boolean threadWaitOnInterrupt;

    public static boolean useServiceRepaints = true;

    public static boolean useFakeInterruptHandling;

    /**
     * FakeInterruptThreshold starts at 3000 while useFakeInterruptHandling starts false; nothing
     * in this class ties the two, so the threshold keeps its value whichever way the flag is set.
     */
    public static int FakeInterruptThreshold = 3000;

    public static boolean useDrawPartialRGB;

    public static boolean useDrawRGBTranslationFix = true;

    public static boolean MIDP2forceNonFullScreen;

    public static boolean useNokiaS60SetClipBugfix;

    public static boolean useDrawRGBOffsetFix;

    public static int alphaRectBufferSize = 16;

    public static boolean alphaRectUseImage;

    public static boolean useFillTriangleSoft;

    /**
     * Unlike the boolean fix switches near it, this is an int starting at -1, so readers compare
     * it as a number rather than test it as a flag.
     */
    public static int useGetDisplayColorMagentaFix = -1;

    public static boolean divideLargeImageDrawing;

    /**
     * Both size caps start at 1000, above the 480 width and 854 height held in screenWidth and
     * screenHeight, while divideLargeImageDrawing itself starts false.
     */
    public static int divideLargeImageDrawing_maxWidth = 1000;

    public static int divideLargeImageDrawing_maxHeight = 1000;

    public static boolean softkeyOKOnLeft = true;

    // Key codes
    public static int keycodeLeftSoftkey = -6;

    /**
     * Together with keycodeLeftSoftkey, the group up to keycodeRight holds -6, -7, -5, -1, -2, -3
     * and -4. That covers -1 to -7 with no value repeated.
     */
    public static int keycodeRightSoftkey = -7;

    public static int keycodeFire = -5;

    public static int keycodeUp = -1;

    public static int keycodeDown = -2;

    public static int keycodeLeft = -3;

    public static int keycodeRight = -4;

    public static boolean useKeyAccumulation = true;

    public static boolean useQwertyKeyboard;

    public static boolean useAbsoluteValueOfKeyCode;

    public static int blackberryTrackballSensitivity;

    public static boolean useBBFirmware420;

    public static boolean useBugFixMultipleKeyPressed;

    public static boolean useNativeKeyBehavior;

    public static boolean useVolumeKeys;

    /**
     * keycodeVolumeUp and keycodeVolumeDown have no initializer, so both start at 0 and are equal
     * to each other, outside the -1 to -7 range of the key codes above, until one is assigned.
     */
    public static int keycodeVolumeUp;

    public static int keycodeVolumeDown;

    public static boolean simulateNavigation;

    /**
     * simulatedHoldDuration starts at 2 while simulateNavigation starts false; the int keeps its
     * value regardless of the flag.
     */
    public static int simulatedHoldDuration = 2;

    public static boolean useFlashLightInsteadOfVibration;

    /**
     * math_fixedPointBase, math_angleFixedPointBase and the later FIXED_PRECISION all start at 8
     * but are three separate fields, so raising one leaves the other two at 8.
     */
    public static int math_fixedPointBase = 8;

    public static int math_angleFixedPointBase = 8;

    public static boolean math_AtanUseCacheTable = true;

    public static boolean text_useStringCache = true;

    public static boolean text_useStringCachePool;

    /**
     * The pool size of 50 is set even though text_useStringCachePool starts false while
     * text_useStringCache starts true; the size and the two flags are separate fields with no link
     * here.
     */
    public static int text_stringCachePoolSize = 50;

    public static boolean text_useInternalUTF8Converter;

    public static boolean text_useMultipleTextPacks = true;

    public static int text_maxPacks = 32;

    public static int text_maxStringsLog2 = 10;

    public static boolean text_useTextFormatByLanguageRules;

    public static boolean sound_enable = true;

    /**
     * sound_numberOfChannels starts at 2 and sound_maxQueueLength further down at 7; both are
     * plain ints with no bounds check in this class, so a zero or negative value is not rejected
     * here.
     */
    public static int sound_numberOfChannels = 2;

    public static boolean sound_enableThread;

    public static boolean sound_useSynchronization;

    public static boolean sound_useJSR135 = true;

    public static boolean sound_useCachedPlayers;

    public static boolean sound_useRealizedPlayers;

    public static boolean sound_usePrefetchedPlayers;

    public static boolean sound_useSetMediaTimeBeforePlay = true;

    public static boolean sound_useFakeMediaDuration;

    public static boolean sound_useFreeChannelOnStop = true;

    public static boolean sound_useStopSoundsOnInterrupt = true;

    public static boolean sound_useSetLevel;

    public static boolean sound_useFader;

    /**
     * sound_faderMinTimeBetweenUpdates has no initializer and starts at 0, just as sound_useFader
     * starts false.
     */
    public static int sound_faderMinTimeBetweenUpdates;

    public static boolean sound_useFaderLoopingBugFix;

    public static boolean sound_allowURLCreation;

    public static boolean sound_forcePromptOnURLLoad;

    public static boolean sound_debugVerbose;

    public static boolean sound_usePlayerListener;

    public static boolean sound_useADPCMtoPCMConversion;

    public static int sound_maxQueueLength = 7;

    /**
     * pack_skipbufferSize, PNG_BUFFER_SIZE and sprite_tmpFrameBufferSize each start at 256 but are
     * independent fields, so changing one leaves the others at 256.
     */
    public static int pack_skipbufferSize = 256;

    public static boolean pack_keepLoaded;

    public static boolean pack_dbgDataAccess;

    public static boolean pack_useBlackBerryGZipDecompression;

    public static boolean pack_supportLZMADecompression = true;

    public static boolean pack_useSDCard;

    public static boolean pack_use_CORE_ResourceManager;

    public static boolean pack_CORE_ReadFromStreamBug;

    public static boolean pack_CORE_UseStreamReset;

    public static boolean rms_usePackRead;

    public static boolean rms_useSharing;

    /**
     * rms_maxRecordSize and TMP_ALT_BUFFER_SIZE start at -1 rather than the 0 an int without an
     * initializer would take; this class does not validate either value.
     */
    public static int rms_maxRecordSize = -1;

    public static boolean rms_disableScratchPad;

    public static boolean tileset_useTileShift = true;

    public static int tileset_maxLayerCount = 4;

    public static boolean tileset_useIndexAsShort;

    public static boolean tileset_usePixelEffects = true;

    public static boolean tileset_useClip;

    public static boolean tileset_useBugFixImageOddSize;

    public static boolean tileset_useLayerLastUpdatedArea = true;

    public static int tileset_maxUpdatedAreas = 6;

    public static boolean tileset_useRenderRedirectToBuffer;

    public static boolean tileset_useMultiSprites;

    public static boolean tileset_useMultiBlockTileset;

    public static boolean tileset_useDrawRegionForBackBufferBlit;

    public static boolean tileset_useEmptyTilemapLayer;

    public static boolean tileset_useTilesetMask;

    public static boolean tileset_useLayerPadding;

    public static boolean tileset_debugUseLayerPadding;

    public static boolean tileset_use2BitsPerFlipData;

    /**
     * sprite_animFPS starts at 25, a quarter of FPSLimiter's 100; the two are separate fields with
     * no link in this class.
     */
    public static int sprite_animFPS = 25;

    public static boolean sprite_noFrameSkip;

    public static int MAX_SPRITE_PALETTES = 16;

    public static int MAX_FLIP_COUNT = 3;

    /**
     * TMP_BUFFER_SIZE starts at 24576, which is 24 × 1024, while TMP_ALT_BUFFER_SIZE below starts
     * at -1.
     */
    public static int TMP_BUFFER_SIZE = 24576;

    public static int TMP_ALT_BUFFER_SIZE = -1;

    public static int sprite_tmpFrameBufferSize = 256;

    public static int PNG_BUFFER_SIZE = 256;

    public static int FIXED_PRECISION = 8;

    public static boolean sprite_useNokiaUI;

    public static boolean sprite_useDynamicPng;

    public static boolean sprite_usePrecomputedCRC;

    public static boolean sprite_useBSpriteFlags = true;

    public static boolean sprite_useBSpriteExtraFlags;

    public static boolean sprite_useCreateRGB = true;

    public static boolean sprite_useGifHeader;

    public static boolean sprite_useLoadImageWithoutTransf;

    public static boolean sprite_useTransfRot = true;

    public static boolean sprite_useTransfFlip = true;

    public static boolean sprite_useTransMappings = true;

    public static boolean sprite_usePrecomputedFrameRect = true;

    public static boolean sprite_useDynamicTransformBuffer;

    public static boolean sprite_useBugFixImageOddSize;

    public static boolean sprite_useDrawRegionClipping;

    public static boolean sprite_useNokia7650DrawPixelBug;

    public static boolean sprite_drawPixelClippingBug;

    public static boolean sprite_fillRoundRectBug;

    public static boolean sprite_drawRegionFlippedBug;

    public static boolean sprite_drawRegionRotationBug;

    public static boolean sprite_useDrawStringSleep;

    public static int SLEEP_DRAWSTRINGB = 1;

    public static boolean sprite_useCreateRGBTransparencyBug;

    public static boolean sprite_drawRGBTransparencyBug;

    public static boolean sprite_getRGBTransparencyBug;

    public static boolean sprite_useA870CreateRGBTransparencyFix;

    public static boolean sprite_useSingleDirectGraphics;

    public static boolean sprite_useSingleImageForAllModules;

    public static boolean sprite_fpsRegion;

    public static boolean sprite_useCacheFlipXY;

    public static boolean sprite_allowRAWSprites;

    public static boolean sprite_ModuleMapping_useModuleImages = true;

    public static boolean sprite_useCacheRGBArrays;

    public static boolean sprite_useManualCacheRGBArrays = true;

    public static boolean sprite_RGBArraysUseDrawRGB;

    public static boolean useDrawRGBClipNotOnScreenBugFix;

    public static boolean sprite_useTruncatedRGBBuffer;

    public static boolean sprite_useSkipFastVisibilityTest;

    public static boolean sprite_usePaintFrameVisibilityTest;

    public static boolean sprite_useModuleMapping = true;

    /**
     * MAX_MODULE_MAPPINGS starts at 16, the same as MAX_SPRITE_PALETTES and sprite_useGenPalette,
     * but each is its own field.
     */
    public static int MAX_MODULE_MAPPINGS = 16;

    public static boolean sprite_useFrameMapping;

    public static boolean sprite_useSingleArrayForFMAF;

    public static boolean sprite_useExternImage;

    public static boolean sprite_useModuleDataOffAsShort;

    public static boolean sprite_useCachePool;

    public static boolean sprite_useARGBCachePool;

    public static boolean sprite_useSingleFModuleCache;

    /**
     * Of the six sprite_usePixelFormat flags, five start true; only sprite_usePixelFormat0332
     * starts false.
     */
    public static boolean sprite_usePixelFormat8888 = true;

    public static boolean sprite_usePixelFormat0888 = true;

    public static boolean sprite_usePixelFormat4444 = true;

    public static boolean sprite_usePixelFormat1555 = true;

    public static boolean sprite_usePixelFormat0565 = true;

    public static boolean sprite_usePixelFormat0332;

    /**
     * The seven plain index formats from I2 to I256 all start true; of the eight A-prefixed
     * formats that follow, only A256_I256 and A256_I256RLE start true.
     */
    public static boolean sprite_useEncodeFormatI2 = true;

    public static boolean sprite_useEncodeFormatI4 = true;

    public static boolean sprite_useEncodeFormatI16 = true;

    public static boolean sprite_useEncodeFormatI64RLE = true;

    public static boolean sprite_useEncodeFormatI127RLE = true;

    public static boolean sprite_useEncodeFormatI256RLE = true;

    public static boolean sprite_useEncodeFormatI256 = true;

    public static boolean sprite_useEncodeFormatA8_I32;

    public static boolean sprite_useEncodeFormatA32_I8;

    public static boolean sprite_useEncodeFormatA256_I64;

    public static boolean sprite_useEncodeFormatA256_I128;

    public static boolean sprite_useEncodeFormatA256_I256 = true;

    public static boolean sprite_useEncodeFormatA256_I64RLE;

    public static boolean sprite_useEncodeFormatA256_I127RLE;

    public static boolean sprite_useEncodeFormatA256_I256RLE = true;

    public static boolean sprite_useNonInterlaced;

    public static boolean sprite_useModuleXY;

    /**
     * sprite_useModuleXYShort and sprite_useModuleWHShort start true while sprite_useModuleXY
     * starts false; this class applies no rule across flags, so each must be set on its own.
     */
    public static boolean sprite_useModuleXYShort = true;

    public static boolean sprite_useModuleWHShort = true;

    public static boolean sprite_useIndexExFmodules;

    /**
     * Each allow and force pair here, and the matching AFrames pairs further down, starts with
     * both flags false, and nothing in this class stops both in a pair from being set true
     * together.
     */
    public static boolean sprite_allowShortIndexForFModules;

    public static boolean sprite_forceShortIndexForFModules;

    public static boolean sprite_allowShortNumOfFModules;

    public static boolean sprite_forceShortNumOfFModules;

    public static boolean sprite_useFMOffShort = true;

    public static boolean sprite_allowFMOffShort;

    public static boolean sprite_alwaysBsNfm1Byte;

    public static boolean sprite_useFMPalette;

    public static boolean sprite_useFMBlendMode;

    public static boolean sprite_useHyperFM;

    public static boolean sprite_alwaysBsNoFmStart;

    public static boolean sprite_useAfOffShort;

    public static boolean sprite_alwaysBsNoAfStart;

    public static boolean sprite_useIndexExAframes;

    public static boolean sprite_allowShortIndexForAFrames;

    public static boolean sprite_forceShortIndexForAFrames;

    public static boolean sprite_allowShortNumOfAFrames;

    public static boolean sprite_forceShortNumOfAFrames;

    public static boolean sprite_useOperationRecord;

    public static boolean sprite_useOperationRect = true;

    public static boolean sprite_useOperationMark;

    public static boolean sprite_useModuleUsageFromSprite;

    public static boolean sprite_fontUseOneFramePerLetter;

    public static boolean sprite_fontBackslashChangePalette = true;

    public static boolean sprite_fontDisableUnderlineBoldEffect;

    public static boolean sprite_fontDisableBackslashChangePaletteEffect;

    public static boolean sprite_useResize;

    /**
     * sprite_useGenPalette is an int starting at 16, not a boolean like most use-named fields
     * around it, so it is read as a number.
     */
    public static int sprite_useGenPalette = 16;

    public static boolean sprite_useMultipleModuleTypes = true;

    public static boolean sprite_useModuleColorAsByte;

    public static boolean sprite_useOriginalDrawRect;

    /**
     * All ten sprite_disableModuleType flags from Rect to FillRectGradient start false, while
     * sprite_useMultipleModuleTypes above starts true.
     */
    public static boolean sprite_disableModuleType_Rect;

    public static boolean sprite_disableModuleType_FillRect;

    public static boolean sprite_disableModuleType_AlphaFillRect;

    public static boolean sprite_disableModuleType_Arc;

    public static boolean sprite_disableModuleType_FillArc;

    public static boolean sprite_disableModuleType_Marker;

    public static boolean sprite_disableModuleType_Triangle;

    public static boolean sprite_disableModuleType_FillTriangle;

    public static boolean sprite_disableModuleType_Line;

    public static boolean sprite_disableModuleType_FillRectGradient;

    public static boolean sprite_convertMarkersToImageTypes;

    public static boolean sprite_useFrameRects = true;

    public static boolean sprite_alwaysBsSkipFrameRc;

    public static boolean sprite_useFrameCollRC;

    public static boolean sprite_useDeactivateSystemGc;

    public static boolean sprite_useCreateImageOnDrawPFX;

    public static boolean sprite_debugLoading;

    public static boolean sprite_debugErrors;

    public static boolean sprite_debugUsedMemory;

    public static boolean sprite_debugModuleUsage;

    public static boolean sprite_debugColision;

    public static boolean sprite_debugTogglePaintModule;

    public static boolean sprite_newTextRendering = true;

    public static boolean sprite_allowRotatedFont;

    public static boolean sprite_allowCharYOffset;

    public static boolean sprite_useIntCharMap;

    public static boolean sprite_bufferTextPageFormatting = true;

    /**
     * MAX_WRAP_TEXT_INFO starts at 100, and like every int here it has no bound checked in this
     * class.
     */
    public static int MAX_WRAP_TEXT_INFO = 100;

    public static boolean sprite_useCanBreakLine;

    public static boolean sprite_useDynamicPaletteBlendingCache = true;

    public static boolean sprite_useBitmapFont = true;

    public static boolean sprite_useBitmapFontCachePool = true;

    public static boolean sprite_useBitmapFontFreeWrap = true;

    public static boolean sprite_useBitmapFontFixedWidth;

    public static boolean sprite_useSystemFont;

    public static boolean sprite_useCacheEffectReflection = true;

    public static boolean sprite_useCachedFrames;

    public static boolean sprite_useCacheFramesWithCustomBlit;

    public static boolean sprite_usePaletteIndexCache;

    public static boolean sprite_allowPixelArrayGraphics = true;

    public static boolean sprite_allowModuleMarkerMasking;

    public static boolean sprite_animStillDrawWhenOver;

    public static boolean sprite_animDurationZeroAsInfinite = true;

    public static boolean sprite_removeOnePixelModule;

    public static boolean sprite_useDoubleArrayForModuleData;

    public static boolean sprite_drawImageOffscreenBug;

    public static boolean sprite_supportTransparentIndexData;

    public static boolean sprite_useAsphaltFunctionality;

    /**
     * xplayer_XPLAYER_VERSION is an int starting at 1, separate from the GameThread.version that
     * ErrorOverlay prints.
     */
    public static int xplayer_XPLAYER_VERSION = 1;

    public static boolean xplayer_ENABLE_DEBUG = true;

    public static boolean xplayer_ENABLE_TIMEOUT;

    /**
     * xplayer_CONN_TIMEOUT starts at 30000, while connectTimeout and readTimeout further down each
     * start at 7000; they are three separate fields, so changing one timeout leaves the others
     * unchanged.
     */
    public static int xplayer_CONN_TIMEOUT = 30000;

    public static boolean xplayer_HTTP_NO_CANCEL;

    public static boolean xplayer_USE_HTTP_POST;

    public static boolean xplayer_CARRIER_USSPRINT;

    public static boolean xplayer_CARRIER_USNEXTEL;

    /**
     * Of the six xplayer_CARRIER flags, only this one starts true; nothing here makes them
     * exclusive, so setting another true leaves this one set as well.
     */
    public static boolean xplayer_CARRIER_USCINGULAR_ORANGE = true;

    public static boolean xplayer_CARRIER_USCINGULAR_BLUE;

    public static boolean xplayer_CARRIER_USVIRGIN;

    public static boolean xplayer_ENABLE_M7_SUPPORT;

    public static boolean xplayer_CARRIER_MXTELCEL;

    public static boolean xplayer_USE_BUG_FIX_MESSAGE_SIZE;

    public static boolean xplayer_ENABLE_MULTIPLAYER;

    public static boolean xplayer_ENABLE_DUAL_TCP;

    public static boolean xplayer_ENABLE_PLAYER_SPECIFIC_DATA;

    public static boolean xplayer_ENABLE_FIND_PLAYER;

    public static int connectTimeout = 7000;

    /**
     * charsetName starts as UTF-8, a charset that every Java platform is required to support.
     */
    public static String charsetName = "UTF-8";

    public static boolean xplayer_ENABLE_DOWNLOAD;

    public static int xplayer_MAX_USERNAME_PASSWORD_LEN = 15;

    public static boolean xplayer_FULLSCREEN_CHANGE;

    public static boolean xplayer_ENABLE_KEEP_ALIVE = true;

    /**
     * xplayer_KEEP_ALIVE_INTERVAL starts at 90000, three times xplayer_CONN_TIMEOUT's 30000, and
     * xplayer_ENABLE_KEEP_ALIVE above starts true.
     */
    public static int xplayer_KEEP_ALIVE_INTERVAL = 90000;

    public static boolean xplayer_ENABLE_READ_COMMUNICATION_SUPPORT;

    public static int readTimeout = 7000;

    public static int xplayer_CONFIG_OUT_OF_DATE = 10;

    public static String configFileName = "server.cfg";

    public static boolean xplayer_USE_NEW_VERSION = true;

    /**
     * doja_ScratchPad_EOF to doja_Network_NoError start at -1, while doja_Network_ErrorNoNetwork
     * has no initializer and so starts at 0.
     */
    public static int doja_ScratchPad_EOF = -1;

    public static int doja_ScratchPad_SaveGameFile = -1;

    public static int doja_ScratchPad_CreditsFile = -1;

    public static int doja_Network_NoError = -1;

    public static int doja_Network_ErrorNoNetwork;

    /**
     * The error codes 0, 1 and 4 differ from one another and from doja_Network_NoError's -1, but
     * NoError shares -1 with the ScratchPad fields, so a -1 alone does not tell which group a
     * value came from.
     */
    public static int doja_Network_ErrorNoNetworkAccess = 1;

    public static int doja_Network_ErrorNoCredits = 4;

    /**
     * pathfinding_MaxNode starts at 400; as a public non-final int it can be lowered or raised at
     * run time with no check here.
     */
    public static int pathfinding_MaxNode = 400;

    public static boolean pathfinding_Debug;

    public static boolean pathfinding_UseTunnelingMoveCostFunc;

    /**
     * Among the pfx fields only pfx_useScreenBuffer starts true; every other pfx field, from the
     * full-screen effects to pfx_useSpriteEffectPerspective, starts false.
     */
    public static boolean pfx_useScreenBuffer = true;

    public static boolean pfx_useBlendToCustomBuffer;

    public static boolean pfx_useFullScreenEffectBlur;

    public static boolean pfx_useFullScreenEffectBlend;

    public static boolean pfx_useFullScreenEffectAdditive;

    public static boolean pfx_useFullScreenEffectSubtractive;

    public static boolean pfx_useFullScreenEffectMultiplicative;

    public static boolean pfx_useEffectGlow;

    public static boolean pfx_glowUseOneBuffer;

    public static boolean pfx_useSpriteEffectAdditive;

    public static boolean pfx_useSpriteEffectMultiplicative;

    public static boolean pfx_useSpriteEffectOverlay;

    public static boolean pfx_useSpriteEffectColorDodge;

    public static boolean pfx_useSpriteEffectGrayscale;

    public static boolean pfx_useSpriteEffectShine;

    public static boolean pfx_useSpriteEffectBlend;

    public static boolean pfx_useSpriteEffectScale;

    public static boolean pfx_useSpriteEffectStencil;

    public static boolean pfx_useSpriteEffectReflection;

    public static boolean pfx_useSpriteEffectPerspective;

    public static boolean time_prof_enabled;

    public static boolean landscape_useRotateBuffer;

    /**
     * The rows and columns start at 4 and 2, which multiply to 8, while landscape_useRotateBuffer
     * and landscape_useRotateBuffer_rotate270 start false.
     */
    public static int landscape_useRotateBuffer_divisionRows = 4;

    public static int landscape_useRotateBuffer_divisionCols = 2;

    public static boolean landscape_useRotateBuffer_rotate270;

    public static boolean landscape_useRotatedModules;

    public static boolean use_touchScreen;

    /**
     * touchScreen_numPointers starts at 1 even though use_touchScreen starts false; the count
     * keeps its value whatever the flag holds.
     */
    public static int touchScreen_numPointers = 1;

    public static boolean paySMS_disableSMSCenterDetection;

    /**
     * Of the six paySMS flags, paySMS_useUTF8Encoding, paySMS_concatenateALIASandUNLOCK and
     * paySMS_enableSMSHeader start true, and the other three start false.
     */
    public static boolean paySMS_useUTF8Encoding = true;

    public static boolean paySMS_concatenateALIASandUNLOCK = true;

    public static boolean paySMS_useFakeSMSSent;

    public static boolean paySMS_useFakeSMSForUnlock;

    public static boolean paySMS_enableSMSHeader = true;

}

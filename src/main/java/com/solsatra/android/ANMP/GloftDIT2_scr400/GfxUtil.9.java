package com.solsatra.android.ANMP.GloftDIT2_scr400;
import java.io.InputStream;

/**
 * Base class that drives the game as a Runnable. Each run() call handles one frame and hands
 * itself back to display. The overridden touch callbacks are forwarded as pointer events.
 */
public abstract class GfxUtil extends ScalableView implements Runnable {

    public static boolean suspended;
    public static boolean debugTrace;
    static GfxUtil instance;
    /**
     * The main loop runs while this is zero or more. The exception handler in run() sets it to -1
     * to stop.
     */
    static int initState;
    static Platform display;
    /**
     * While true, run() skips refresh and onIdle and only clamps the timestamp and yields before
     * rescheduling.
     */
    static boolean paused;
    private static boolean abortRequested;
    static boolean needsRepaint;
    /**
     * Minimum milliseconds between the end of one frame's wait and the next. It is set once in the
     * static block.
     */
    private static int frameInterval;
    /**
     * Per-frame sleep override in milliseconds. 0 means yield once and a positive value means
     * sleep that long. A negative value, the default -1, means the frameInterval pacing loop is
     * used instead.
     */
    private static int lastKey;
    static GameState host;
    /**
     * currentTimeMillis value at the end of the previous frame's wait. It starts at 0, so the
     * first frame always finds the interval long passed and does not yield.
     */
    private long lastFrameTime;
    /**
     * Pointer id passed with every touch down and up; it defaults to 0.
     */
    public static int activePointer;

    static 
    {
        // Integer division gives 3, not 3.33. So the pacing loop allows a frame every 3 ms, about
        // 333 frames per second rather than the 300 the expression suggests.
        frameInterval = 1000 / 300;
        lastKey = -1;
    }

    /**
     * Formats each build setting as a padded "name = value" line. FPSLimiter 300 is the same
     * figure that the static block divides into 1000 for frameInterval.
     */
    void printConfig()
    {
        new StringBuffer().append("screenWidth                                            = ").append(240).toString();
        new StringBuffer().append("screenHeight                                           = ").append(400).toString();
        new StringBuffer().append("useSystemGc                                            = ").append(false).toString();
        new StringBuffer().append("lowMemoryLimit                                         = ").append(204800).toString();
        new StringBuffer().append("highMemoryLimit                                        = ").append(0).toString();
        new StringBuffer().append("useFrameDT                                             = ").append(true).toString();
        new StringBuffer().append("platformRequestOnExit                                  = ").append(true).toString();
        new StringBuffer().append("disableNotifyDestroyed                                 = ").append(false).toString();
        new StringBuffer().append("exitOnFailedAssert                                     = ").append(false).toString();
        new StringBuffer().append("useRepaintAtResume                                     = ").append(true).toString();
        new StringBuffer().append("useSafeFillRect                                        = ").append(false).toString();
        new StringBuffer().append("useDrawLineClippingBug                                 = ").append(false).toString();
        new StringBuffer().append("useSafeDrawRegion                                      = ").append(true).toString();
        new StringBuffer().append("useSoftwareDoubleBuffer                                = ").append(false).toString();
        new StringBuffer().append("useSoftwareDoubleBufferScaling                         = ").append(false).toString();
        new StringBuffer().append("useSoftwareDoubleBufferLarge                           = ").append(false).toString();
        new StringBuffer().append("FPSLimiter                                             = ").append(300).toString();
        new StringBuffer().append("useSleepInsteadOfYield                                 = ").append(false).toString();
        new StringBuffer().append("    sleepDurationWhenSuspended                         = ").append(1).toString();
        new StringBuffer().append("allowCustomSleepTime                                   = ").append(true).toString();
        new StringBuffer().append("useCallSerially                                        = ").append(true).toString();
        new StringBuffer().append("    threadWaitOnInterrupt                              = ").append(false).toString();
        new StringBuffer().append("useServiceRepaints                                     = ").append(true).toString();
        new StringBuffer().append("useFakeInterruptHandling                               = ").append(false).toString();
        new StringBuffer().append("    FakeInterruptThreshold                             = ").append(3000).toString();
        new StringBuffer().append("useDrawPartialRGB                                      = ").append(true).toString();
        new StringBuffer().append("useDrawRGBTranslationFix                               = ").append(true).toString();
        new StringBuffer().append("MIDP2forceNonFullScreen                                = ").append(false).toString();
        new StringBuffer().append("useNokiaS60SetClipBugfix                               = ").append(false).toString();
        new StringBuffer().append("useDrawRGBOffsetFix                                    = ").append(false).toString();
        new StringBuffer().append("alphaRectBufferSize                                    = ").append(32).toString();
        new StringBuffer().append("alphaRectUseImage                                      = ").append(true).toString();
        new StringBuffer().append("useFillTriangleSoft                                    = ").append(false).toString();
        new StringBuffer().append("useGetDisplayColorMagentaFix                           = ").append(-1).toString();
        new StringBuffer().append("divideLargeImageDrawing                                = ").append(false).toString();
        new StringBuffer().append("divideLargeImageDrawing_maxWidth                       = ").append(1000).toString();
        new StringBuffer().append("divideLargeImageDrawing_maxHeight                      = ").append(1000).toString();
        new StringBuffer().append("softkeyOKOnLeft                                        = ").append(true).toString();
        new StringBuffer().append("keycodeLeftSoftkey                                     = ").append(-6).toString();
        new StringBuffer().append("keycodeRightSoftkey                                    = ").append(-7).toString();
        new StringBuffer().append("keycodeFire                                            = ").append(-5).toString();
        new StringBuffer().append("keycodeUp                                              = ").append(-1).toString();
        new StringBuffer().append("keycodeDown                                            = ").append(-2).toString();
        new StringBuffer().append("keycodeLeft                                            = ").append(-3).toString();
        new StringBuffer().append("keycodeRight                                           = ").append(-4).toString();
        new StringBuffer().append("useKeyAccumulation                                     = ").append(true).toString();
        new StringBuffer().append("    useQwertyKeyboard                                  = ").append(false).toString();
        new StringBuffer().append("useAbsoluteValueOfKeyCode                              = ").append(false).toString();
        new StringBuffer().append("blackberryTrackballSensitivity                         = ").append(0).toString();
        new StringBuffer().append("useBBFirmware420                                       = ").append(false).toString();
        new StringBuffer().append("useBugFixMultipleKeyPressed                            = ").append(false).toString();
        new StringBuffer().append("useNativeKeyBehavior                                   = ").append(false).toString();
        new StringBuffer().append("useVolumeKeys                                          = ").append(false).toString();
        new StringBuffer().append("    keycodeVolumeUp                                    = ").append(0).toString();
        new StringBuffer().append("    keycodeVolumeDown                                  = ").append(0).toString();
        new StringBuffer().append("simulateNavigation                                     = ").append(false).toString();
        new StringBuffer().append("simulatedHoldDuration                                  = ").append(2).toString();
        new StringBuffer().append("useFlashLightInsteadOfVibration                        = ").append(false).toString();
        new StringBuffer().append("math_fixedPointBase                                    = ").append(8).toString();
        new StringBuffer().append("math_angleFixedPointBase                               = ").append(8).toString();
        new StringBuffer().append("math_AtanUseCacheTable                                 = ").append(true).toString();
        new StringBuffer().append("text_useStringCache                                    = ").append(true).toString();
        new StringBuffer().append("text_useStringCachePool                                = ").append(false).toString();
        new StringBuffer().append("    text_stringCachePoolSize                           = ").append(50).toString();
        new StringBuffer().append("text_useInternalUTF8Converter                          = ").append(false).toString();
        new StringBuffer().append("text_useMultipleTextPacks                              = ").append(true).toString();
        new StringBuffer().append("    text_maxPacks                                      = ").append(32).toString();
        new StringBuffer().append("    text_maxStringsLog2                                = ").append(10).toString();
        new StringBuffer().append("text_useTextFormatByLanguageRules                      = ").append(false).toString();
        new StringBuffer().append("sound_enable                                           = ").append(true).toString();
        new StringBuffer().append("    sound_numberOfChannels                             = ").append(2).toString();
        new StringBuffer().append("    sound_enableThread                                 = ").append(true).toString();
        new StringBuffer().append("        sound_useSynchronization                       = ").append(false).toString();
        new StringBuffer().append("    sound_useJSR135                                    = ").append(true).toString();
        new StringBuffer().append("    sound_useCachedPlayers                             = ").append(true).toString();
        new StringBuffer().append("        sound_useRealizedPlayers                       = ").append(false).toString();
        new StringBuffer().append("        sound_usePrefetchedPlayers                     = ").append(false).toString();
        new StringBuffer().append("    sound_useSetMediaTimeBeforePlay                    = ").append(false).toString();
        new StringBuffer().append("    sound_useFakeMediaDuration                         = ").append(false).toString();
        new StringBuffer().append("    sound_useFreeChannelOnStop                         = ").append(true).toString();
        new StringBuffer().append("    sound_useStopSoundsOnInterrupt                     = ").append(true).toString();
        new StringBuffer().append("    sound_useSetLevel                                  = ").append(false).toString();
        new StringBuffer().append("    sound_useFader                                     = ").append(false).toString();
        new StringBuffer().append("    sound_faderMinTimeBetweenUpdates                   = ").append(0).toString();
        new StringBuffer().append("    sound_useFaderLoopingBugFix                        = ").append(false).toString();
        new StringBuffer().append("sound_allowURLCreation                                 = ").append(false).toString();
        new StringBuffer().append("    sound_forcePromptOnURLLoad                         = ").append(false).toString();
        new StringBuffer().append("sound_debugVerbose                                     = ").append(false).toString();
        new StringBuffer().append("sound_usePlayerListener                                = ").append(false).toString();
        new StringBuffer().append("sound_useADPCMtoPCMConversion                          = ").append(false).toString();
        new StringBuffer().append("sound_maxQueueLength                                   = ").append(7).toString();
        new StringBuffer().append("pack_skipbufferSize                                    = ").append(256).toString();
        new StringBuffer().append("pack_keepLoaded                                        = ").append(false).toString();
        new StringBuffer().append("pack_dbgDataAccess                                     = ").append(false).toString();
        new StringBuffer().append("pack_useBlackBerryGZipDecompression                    = ").append(false).toString();
        new StringBuffer().append("pack_supportLZMADecompression                          = ").append(true).toString();
        new StringBuffer().append("pack_useSDCard                                         = ").append(false).toString();
        new StringBuffer().append("pack_use_CORE_ResourceManager                          = ").append(false).toString();
        new StringBuffer().append("    pack_CORE_ReadFromStreamBug                        = ").append(false).toString();
        new StringBuffer().append("    pack_CORE_UseStreamReset                           = ").append(false).toString();
        new StringBuffer().append("rms_usePackRead                                        = ").append(false).toString();
        new StringBuffer().append("rms_useSharing                                         = ").append(false).toString();
        new StringBuffer().append("rms_maxRecordSize                                      = ").append(-1).toString();
        new StringBuffer().append("rms_disableScratchPad                                  = ").append(false).toString();
        new StringBuffer().append("tileset_useTileShift                                   = ").append(true).toString();
        new StringBuffer().append("tileset_maxLayerCount                                  = ").append(4).toString();
        new StringBuffer().append("tileset_useIndexAsShort                                = ").append(false).toString();
        new StringBuffer().append("tileset_usePixelEffects                                = ").append(true).toString();
        new StringBuffer().append("tileset_useClip                                        = ").append(false).toString();
        new StringBuffer().append("tileset_useBugFixImageOddSize                          = ").append(false).toString();
        new StringBuffer().append("tileset_useLayerLastUpdatedArea                        = ").append(true).toString();
        new StringBuffer().append("    tileset_maxUpdatedAreas                            = ").append(6).toString();
        new StringBuffer().append("tileset_useRenderRedirectToBuffer                      = ").append(false).toString();
        new StringBuffer().append("tileset_useMultiSprites                                = ").append(false).toString();
        new StringBuffer().append("tileset_useMultiBlockTileset                           = ").append(false).toString();
        new StringBuffer().append("tileset_useDrawRegionForBackBufferBlit                 = ").append(false).toString();
        new StringBuffer().append("tileset_useEmptyTilemapLayer                           = ").append(false).toString();
        new StringBuffer().append("tileset_useTilesetMask                                 = ").append(false).toString();
        new StringBuffer().append("tileset_useLayerPadding                                = ").append(false).toString();
        new StringBuffer().append("    tileset_debugUseLayerPadding                       = ").append(false).toString();
        new StringBuffer().append("tileset_use2BitsPerFlipData                            = ").append(false).toString();
        new StringBuffer().append("sprite_animFPS                                         = ").append(14).toString();
        new StringBuffer().append("sprite_noFrameSkip                                     = ").append(false).toString();
        new StringBuffer().append("MAX_SPRITE_PALETTES                                    = ").append(16).toString();
        new StringBuffer().append("MAX_FLIP_COUNT                                         = ").append(3).toString();
        new StringBuffer().append("TMP_BUFFER_SIZE                                        = ").append(24576).toString();
        new StringBuffer().append("TMP_ALT_BUFFER_SIZE                                    = ").append(-1).toString();
        new StringBuffer().append("sprite_tmpFrameBufferSize                              = ").append(256).toString();
        new StringBuffer().append("PNG_BUFFER_SIZE                                        = ").append(256).toString();
        new StringBuffer().append("FIXED_PRECISION                                        = ").append(8).toString();
        new StringBuffer().append("sprite_useNokiaUI                                      = ").append(false).toString();
        new StringBuffer().append("sprite_useDynamicPng                                   = ").append(false).toString();
        new StringBuffer().append("    sprite_usePrecomputedCRC                           = ").append(false).toString();
        new StringBuffer().append("        sprite_useBSpriteFlags                         = ").append(true).toString();
        new StringBuffer().append("sprite_useBSpriteExtraFlags                            = ").append(false).toString();
        new StringBuffer().append("sprite_useCreateRGB                                    = ").append(true).toString();
        new StringBuffer().append("sprite_useGifHeader                                    = ").append(false).toString();
        new StringBuffer().append("sprite_useLoadImageWithoutTransf                       = ").append(false).toString();
        new StringBuffer().append("sprite_useTransfRot                                    = ").append(true).toString();
        new StringBuffer().append("sprite_useTransfFlip                                   = ").append(true).toString();
        new StringBuffer().append("sprite_useTransMappings                                = ").append(true).toString();
        new StringBuffer().append("sprite_usePrecomputedFrameRect                         = ").append(true).toString();
        new StringBuffer().append("sprite_useDynamicTransformBuffer                       = ").append(false).toString();
        new StringBuffer().append("sprite_useBugFixImageOddSize                           = ").append(false).toString();
        new StringBuffer().append("sprite_useDrawRegionClipping                           = ").append(false).toString();
        new StringBuffer().append("sprite_useNokia7650DrawPixelBug                        = ").append(false).toString();
        new StringBuffer().append("sprite_drawPixelClippingBug                            = ").append(false).toString();
        new StringBuffer().append("sprite_fillRoundRectBug                                = ").append(false).toString();
        new StringBuffer().append("sprite_drawRegionFlippedBug                            = ").append(false).toString();
        new StringBuffer().append("sprite_drawRegionRotationBug                           = ").append(false).toString();
        new StringBuffer().append("sprite_useDrawStringSleep                              = ").append(false).toString();
        new StringBuffer().append("    SLEEP_DRAWSTRINGB                                  = ").append(1).toString();
        new StringBuffer().append("sprite_useCreateRGBTransparencyBug                     = ").append(false).toString();
        new StringBuffer().append("sprite_drawRGBTransparencyBug                          = ").append(false).toString();
        new StringBuffer().append("sprite_getRGBTransparencyBug                           = ").append(false).toString();
        new StringBuffer().append("sprite_useA870CreateRGBTransparencyFix                 = ").append(false).toString();
        new StringBuffer().append("sprite_useSingleDirectGraphics                         = ").append(false).toString();
        new StringBuffer().append("sprite_useSingleImageForAllModules                     = ").append(true).toString();
        new StringBuffer().append("    sprite_fpsRegion                                   = ").append(false).toString();
        new StringBuffer().append("    sprite_useCacheFlipXY                              = ").append(false).toString();
        new StringBuffer().append("sprite_allowRAWSprites                                 = ").append(false).toString();
        new StringBuffer().append("sprite_ModuleMapping_useModuleImages                   = ").append(true).toString();
        new StringBuffer().append("sprite_useCacheRGBArrays                               = ").append(false).toString();
        new StringBuffer().append("sprite_useManualCacheRGBArrays                         = ").append(true).toString();
        new StringBuffer().append("sprite_RGBArraysUseDrawRGB                             = ").append(true).toString();
        new StringBuffer().append("    useDrawRGBClipNotOnScreenBugFix                    = ").append(true).toString();
        new StringBuffer().append("    sprite_useTruncatedRGBBuffer                       = ").append(false).toString();
        new StringBuffer().append("sprite_useSkipFastVisibilityTest                       = ").append(false).toString();
        new StringBuffer().append("sprite_usePaintFrameVisibilityTest                     = ").append(false).toString();
        new StringBuffer().append("sprite_useModuleMapping                                = ").append(true).toString();
        new StringBuffer().append("    MAX_MODULE_MAPPINGS                                = ").append(16).toString();
        new StringBuffer().append("sprite_useFrameMapping                                 = ").append(false).toString();
        new StringBuffer().append("sprite_useSingleArrayForFMAF                           = ").append(false).toString();
        new StringBuffer().append("sprite_useExternImage                                  = ").append(false).toString();
        new StringBuffer().append("sprite_useModuleDataOffAsShort                         = ").append(false).toString();
        new StringBuffer().append("sprite_useCachePool                                    = ").append(false).toString();
        new StringBuffer().append("sprite_useARGBCachePool                                = ").append(false).toString();
        new StringBuffer().append("sprite_useSingleFModuleCache                           = ").append(false).toString();
        new StringBuffer().append("sprite_usePixelFormat8888                              = ").append(true).toString();
        new StringBuffer().append("sprite_usePixelFormat0888                              = ").append(true).toString();
        new StringBuffer().append("sprite_usePixelFormat4444                              = ").append(true).toString();
        new StringBuffer().append("sprite_usePixelFormat1555                              = ").append(true).toString();
        new StringBuffer().append("sprite_usePixelFormat0565                              = ").append(true).toString();
        new StringBuffer().append("sprite_usePixelFormat0332                              = ").append(false).toString();
        new StringBuffer().append("sprite_useEncodeFormatI2                               = ").append(true).toString();
        new StringBuffer().append("sprite_useEncodeFormatI4                               = ").append(true).toString();
        new StringBuffer().append("sprite_useEncodeFormatI16                              = ").append(true).toString();
        new StringBuffer().append("sprite_useEncodeFormatI64RLE                           = ").append(true).toString();
        new StringBuffer().append("sprite_useEncodeFormatI127RLE                          = ").append(true).toString();
        new StringBuffer().append("sprite_useEncodeFormatI256RLE                          = ").append(true).toString();
        new StringBuffer().append("sprite_useEncodeFormatI256                             = ").append(true).toString();
        new StringBuffer().append("sprite_useEncodeFormatA8_I32                           = ").append(false).toString();
        new StringBuffer().append("sprite_useEncodeFormatA32_I8                           = ").append(false).toString();
        new StringBuffer().append("sprite_useEncodeFormatA256_I64                         = ").append(false).toString();
        new StringBuffer().append("sprite_useEncodeFormatA256_I128                        = ").append(false).toString();
        new StringBuffer().append("sprite_useEncodeFormatA256_I256                        = ").append(true).toString();
        new StringBuffer().append("sprite_useEncodeFormatA256_I64RLE                      = ").append(false).toString();
        new StringBuffer().append("sprite_useEncodeFormatA256_I127RLE                     = ").append(false).toString();
        new StringBuffer().append("sprite_useEncodeFormatA256_I256RLE                     = ").append(true).toString();
        new StringBuffer().append("sprite_useNonInterlaced                                = ").append(false).toString();
        new StringBuffer().append("sprite_useModuleXY                                     = ").append(false).toString();
        new StringBuffer().append("sprite_useModuleXYShort                                = ").append(true).toString();
        new StringBuffer().append("sprite_useModuleWHShort                                = ").append(true).toString();
        new StringBuffer().append("sprite_useIndexExFmodules                              = ").append(false).toString();
        new StringBuffer().append("sprite_allowShortIndexForFModules                      = ").append(false).toString();
        new StringBuffer().append("sprite_forceShortIndexForFModules                      = ").append(false).toString();
        new StringBuffer().append("sprite_allowShortNumOfFModules                         = ").append(false).toString();
        new StringBuffer().append("sprite_forceShortNumOfFModules                         = ").append(false).toString();
        new StringBuffer().append("sprite_useFMOffShort                                   = ").append(true).toString();
        new StringBuffer().append("sprite_allowFMOffShort                                 = ").append(false).toString();
        new StringBuffer().append("sprite_alwaysBsNfm1Byte                                = ").append(false).toString();
        new StringBuffer().append("sprite_useFMPalette                                    = ").append(false).toString();
        new StringBuffer().append("sprite_useFMBlendMode                                  = ").append(false).toString();
        new StringBuffer().append("sprite_useHyperFM                                      = ").append(false).toString();
        new StringBuffer().append("sprite_alwaysBsNoFmStart                               = ").append(false).toString();
        new StringBuffer().append("sprite_useAfOffShort                                   = ").append(false).toString();
        new StringBuffer().append("sprite_alwaysBsNoAfStart                               = ").append(false).toString();
        new StringBuffer().append("sprite_useIndexExAframes                               = ").append(false).toString();
        new StringBuffer().append("sprite_allowShortIndexForAFrames                       = ").append(false).toString();
        new StringBuffer().append("sprite_forceShortIndexForAFrames                       = ").append(false).toString();
        new StringBuffer().append("sprite_allowShortNumOfAFrames                          = ").append(false).toString();
        new StringBuffer().append("sprite_forceShortNumOfAFrames                          = ").append(false).toString();
        new StringBuffer().append("sprite_useOperationRecord                              = ").append(false).toString();
        new StringBuffer().append("sprite_useOperationRect                                = ").append(true).toString();
        new StringBuffer().append("sprite_useOperationMark                                = ").append(false).toString();
        new StringBuffer().append("sprite_useModuleUsageFromSprite                        = ").append(false).toString();
        new StringBuffer().append("sprite_fontUseOneFramePerLetter                        = ").append(false).toString();
        new StringBuffer().append("sprite_fontBackslashChangePalette                      = ").append(true).toString();
        new StringBuffer().append("sprite_fontDisableUnderlineBoldEffect                  = ").append(false).toString();
        new StringBuffer().append("sprite_fontDisableBackslashChangePaletteEffect         = ").append(false).toString();
        new StringBuffer().append("sprite_useResize                                       = ").append(false).toString();
        new StringBuffer().append("sprite_useGenPalette                                   = ").append(16).toString();
        new StringBuffer().append("sprite_useMultipleModuleTypes                          = ").append(true).toString();
        new StringBuffer().append("    sprite_useModuleColorAsByte                        = ").append(false).toString();
        new StringBuffer().append("    sprite_useOriginalDrawRect                         = ").append(false).toString();
        new StringBuffer().append("    sprite_disableModuleType_Rect                      = ").append(false).toString();
        new StringBuffer().append("    sprite_disableModuleType_FillRect                  = ").append(false).toString();
        new StringBuffer().append("    sprite_disableModuleType_AlphaFillRect             = ").append(false).toString();
        new StringBuffer().append("    sprite_disableModuleType_Arc                       = ").append(false).toString();
        new StringBuffer().append("    sprite_disableModuleType_FillArc                   = ").append(false).toString();
        new StringBuffer().append("    sprite_disableModuleType_Marker                    = ").append(false).toString();
        new StringBuffer().append("    sprite_disableModuleType_Triangle                  = ").append(false).toString();
        new StringBuffer().append("    sprite_disableModuleType_FillTriangle              = ").append(false).toString();
        new StringBuffer().append("    sprite_disableModuleType_Line                      = ").append(false).toString();
        new StringBuffer().append("    sprite_disableModuleType_FillRectGradient          = ").append(false).toString();
        new StringBuffer().append("sprite_convertMarkersToImageTypes                      = ").append(false).toString();
        new StringBuffer().append("sprite_useFrameRects                                   = ").append(true).toString();
        new StringBuffer().append("    sprite_alwaysBsSkipFrameRc                         = ").append(false).toString();
        new StringBuffer().append("sprite_useFrameCollRC                                  = ").append(false).toString();
        new StringBuffer().append("sprite_useDeactivateSystemGc                           = ").append(true).toString();
        new StringBuffer().append("sprite_useCreateImageOnDrawPFX                         = ").append(false).toString();
        new StringBuffer().append("sprite_debugLoading                                    = ").append(false).toString();
        new StringBuffer().append("sprite_debugErrors                                     = ").append(false).toString();
        new StringBuffer().append("sprite_debugUsedMemory                                 = ").append(false).toString();
        new StringBuffer().append("sprite_debugModuleUsage                                = ").append(false).toString();
        new StringBuffer().append("sprite_debugColision                                   = ").append(false).toString();
        new StringBuffer().append("sprite_debugTogglePaintModule                          = ").append(false).toString();
        new StringBuffer().append("sprite_newTextRendering                                = ").append(true).toString();
        new StringBuffer().append("sprite_allowRotatedFont                                = ").append(false).toString();
        new StringBuffer().append("sprite_allowCharYOffset                                = ").append(false).toString();
        new StringBuffer().append("sprite_useIntCharMap                                   = ").append(false).toString();
        new StringBuffer().append("sprite_bufferTextPageFormatting                        = ").append(true).toString();
        new StringBuffer().append("MAX_WRAP_TEXT_INFO                                     = ").append(100).toString();
        new StringBuffer().append("sprite_useCanBreakLine                                 = ").append(false).toString();
        new StringBuffer().append("sprite_useDynamicPaletteBlendingCache                  = ").append(true).toString();
        new StringBuffer().append("sprite_useBitmapFont                                   = ").append(true).toString();
        new StringBuffer().append("sprite_useBitmapFontCachePool                          = ").append(false).toString();
        new StringBuffer().append("sprite_useBitmapFontFreeWrap                           = ").append(true).toString();
        new StringBuffer().append("sprite_useBitmapFontFixedWidth                         = ").append(false).toString();
        new StringBuffer().append("sprite_useSystemFont                                   = ").append(false).toString();
        new StringBuffer().append("sprite_useCacheEffectReflection                        = ").append(true).toString();
        new StringBuffer().append("sprite_useCachedFrames                                 = ").append(false).toString();
        new StringBuffer().append("sprite_useCacheFramesWithCustomBlit                    = ").append(false).toString();
        new StringBuffer().append("sprite_usePaletteIndexCache                            = ").append(false).toString();
        new StringBuffer().append("sprite_allowPixelArrayGraphics                         = ").append(true).toString();
        new StringBuffer().append("sprite_allowModuleMarkerMasking                        = ").append(false).toString();
        new StringBuffer().append("sprite_animStillDrawWhenOver                           = ").append(false).toString();
        new StringBuffer().append("sprite_animDurationZeroAsInfinite                      = ").append(true).toString();
        new StringBuffer().append("sprite_removeOnePixelModule                            = ").append(false).toString();
        new StringBuffer().append("sprite_useDoubleArrayForModuleData                     = ").append(false).toString();
        new StringBuffer().append("sprite_drawImageOffscreenBug                           = ").append(false).toString();
        new StringBuffer().append("sprite_supportTransparentIndexData                     = ").append(false).toString();
        new StringBuffer().append("sprite_useAsphaltFunctionality                         = ").append(false).toString();
        new StringBuffer().append("xplayer_XPLAYER_VERSION                                = ").append(1).toString();
        new StringBuffer().append("xplayer_ENABLE_DEBUG                                   = ").append(true).toString();
        new StringBuffer().append("xplayer_ENABLE_TIMEOUT                                 = ").append(false).toString();
        new StringBuffer().append("xplayer_CONN_TIMEOUT                                   = ").append(30000).toString();
        new StringBuffer().append("xplayer_HTTP_NO_CANCEL                                 = ").append(false).toString();
        new StringBuffer().append("xplayer_USE_HTTP_POST                                  = ").append(false).toString();
        new StringBuffer().append("xplayer_CARRIER_USSPRINT                               = ").append(false).toString();
        new StringBuffer().append("xplayer_CARRIER_USNEXTEL                               = ").append(false).toString();
        new StringBuffer().append("xplayer_CARRIER_USCINGULAR_ORANGE                      = ").append(true).toString();
        new StringBuffer().append("xplayer_CARRIER_USCINGULAR_BLUE                        = ").append(false).toString();
        new StringBuffer().append("xplayer_CARRIER_USVIRGIN                               = ").append(false).toString();
        new StringBuffer().append("xplayer_ENABLE_M7_SUPPORT                              = ").append(false).toString();
        new StringBuffer().append("xplayer_CARRIER_MXTELCEL                               = ").append(false).toString();
        new StringBuffer().append("xplayer_USE_BUG_FIX_MESSAGE_SIZE                       = ").append(false).toString();
        new StringBuffer().append("xplayer_ENABLE_MULTIPLAYER                             = ").append(false).toString();
        new StringBuffer().append("xplayer_ENABLE_DUAL_TCP                                = ").append(false).toString();
        new StringBuffer().append("xplayer_ENABLE_PLAYER_SPECIFIC_DATA                    = ").append(false).toString();
        new StringBuffer().append("xplayer_ENABLE_FIND_PLAYER                             = ").append(false).toString();
        new StringBuffer().append("xplayer_KEEP_ALIVE_TIME                                = ").append(7000).toString();
        new StringBuffer().append("xplayer_DEFAULT_ENCODING                               = ").append("UTF-8").toString();
        new StringBuffer().append("xplayer_ENABLE_DOWNLOAD                                = ").append(false).toString();
        new StringBuffer().append("xplayer_MAX_USERNAME_PASSWORD_LEN                      = ").append(15).toString();
        new StringBuffer().append("xplayer_FULLSCREEN_CHANGE                              = ").append(false).toString();
        new StringBuffer().append("xplayer_ENABLE_KEEP_ALIVE                              = ").append(true).toString();
        new StringBuffer().append("xplayer_KEEP_ALIVE_INTERVAL                            = ").append(90000).toString();
        new StringBuffer().append("xplayer_ENABLE_READ_COMMUNICATION_SUPPORT              = ").append(false).toString();
        new StringBuffer().append("xplayer_LOBBY_KEEP_ALIVE_INTERVAL                      = ").append(7000).toString();
        new StringBuffer().append("xplayer_CONFIG_OUT_OF_DATE                             = ").append(10).toString();
        new StringBuffer().append("xplayer_SERVER_CONFIG_SAVE_FILE                        = ").append("server.cfg").toString();
        new StringBuffer().append("xplayer_USE_NEW_VERSION                                = ").append(true).toString();
        new StringBuffer().append("doja_ScratchPad_EOF                                    = ").append(-1).toString();
        new StringBuffer().append("doja_ScratchPad_SaveGameFile                           = ").append(-1).toString();
        new StringBuffer().append("doja_ScratchPad_CreditsFile                            = ").append(-1).toString();
        new StringBuffer().append("doja_Network_NoError                                   = ").append(-1).toString();
        new StringBuffer().append("doja_Network_ErrorNoNetwork                            = ").append(0).toString();
        new StringBuffer().append("doja_Network_ErrorNoNetworkAccess                      = ").append(1).toString();
        new StringBuffer().append("doja_Network_ErrorNoCredits                            = ").append(4).toString();
        new StringBuffer().append("pathfinding_MaxNode                                    = ").append(400).toString();
        new StringBuffer().append("pathfinding_Debug                                      = ").append(false).toString();
        new StringBuffer().append("pathfinding_UseTunnelingMoveCostFunc                   = ").append(false).toString();
        new StringBuffer().append("pfx_useScreenBuffer                                    = ").append(true).toString();
        new StringBuffer().append("pfx_useBlendToCustomBuffer                             = ").append(false).toString();
        new StringBuffer().append("pfx_useFullScreenEffectBlur                            = ").append(false).toString();
        new StringBuffer().append("pfx_useFullScreenEffectBlend                           = ").append(false).toString();
        new StringBuffer().append("pfx_useFullScreenEffectAdditive                        = ").append(false).toString();
        new StringBuffer().append("pfx_useFullScreenEffectSubtractive                     = ").append(false).toString();
        new StringBuffer().append("pfx_useFullScreenEffectMultiplicative                  = ").append(false).toString();
        new StringBuffer().append("pfx_useEffectGlow                                      = ").append(false).toString();
        new StringBuffer().append("    pfx_glowUseOneBuffer                               = ").append(false).toString();
        new StringBuffer().append("pfx_useSpriteEffectAdditive                            = ").append(false).toString();
        new StringBuffer().append("pfx_useSpriteEffectMultiplicative                      = ").append(false).toString();
        new StringBuffer().append("pfx_useSpriteEffectOverlay                             = ").append(false).toString();
        new StringBuffer().append("pfx_useSpriteEffectColorDodge                          = ").append(false).toString();
        new StringBuffer().append("pfx_useSpriteEffectGrayscale                           = ").append(false).toString();
        new StringBuffer().append("pfx_useSpriteEffectShine                               = ").append(false).toString();
        new StringBuffer().append("pfx_useSpriteEffectBlend                               = ").append(false).toString();
        new StringBuffer().append("pfx_useSpriteEffectScale                               = ").append(false).toString();
        new StringBuffer().append("pfx_useSpriteEffectStencil                             = ").append(false).toString();
        new StringBuffer().append("pfx_useSpriteEffectReflection                          = ").append(false).toString();
        new StringBuffer().append("pfx_useSpriteEffectPerspective                         = ").append(false).toString();
        new StringBuffer().append("time_prof_enabled                                      = ").append(false).toString();
        new StringBuffer().append("landscape_useRotateBuffer                              = ").append(false).toString();
        new StringBuffer().append("landscape_useRotateBuffer_divisionRows                 = ").append(4).toString();
        new StringBuffer().append("landscape_useRotateBuffer_divisionCols                 = ").append(2).toString();
        new StringBuffer().append("landscape_useRotateBuffer_rotate270                    = ").append(true).toString();
        new StringBuffer().append("landscape_useRotatedModules                            = ").append(false).toString();
        new StringBuffer().append("use_touchScreen                                        = ").append(false).toString();
        new StringBuffer().append("touchScreen_numPointers                                = ").append(1).toString();
        new StringBuffer().append("paySMS_disableSMSCenterDetection                       = ").append(false).toString();
        new StringBuffer().append("paySMS_useUTF8Encoding                                 = ").append(true).toString();
        new StringBuffer().append("paySMS_concatenateALIASandUNLOCK                       = ").append(true).toString();
        new StringBuffer().append("paySMS_useFakeSMSSent                                  = ").append(false).toString();
        new StringBuffer().append("paySMS_useFakeSMSForUnlock                             = ").append(false).toString();
        new StringBuffer().append("paySMS_enableSMSHeader                                 = ").append(true).toString();
    }

    public InputStream openResource(String filename)
    {
        // new String().getClass() evaluates to String.class. That class object is what
        // loadResource receives along with the file name.
        return loadResource(new String().getClass(), filename);
    }

    // Main loop; with serial calls enabled it runs one frame and then reschedules itself on the display.
    @Override
    public void run() {
        if (1 == 0) {
            logDebug("GLLib.run");
        }
        try {
            if (1 == 0) {
                resumeDisplay();
            }
            // Cleared on every entry. Since run() is entered again once per frame, this happens
            // every frame.
            abortRequested = false;

            // A negative initState ends the loop. If it is already negative when run() is entered,
            // the game goes straight to shutdown without a frame.
            while (initState >= 0) {
                if (1 == 0) {
                    updateIdleState();
                }

                if (!paused) {

                    // Each unpaused frame runs refresh, then waitFrame (its guard is always true),
                    // then onIdle, then the pacing wait, all on the thread executing run().
                    refresh();
                    if (1 != 0) {
                        waitFrame();
                    }

                    // 1 == 0 is always false, so onIdle is called through the else branch on every
                    // unpaused frame. suspended and debugTrace are not consulted on this path.
                    if (1 == 0) {
                        if (!suspended) {
                            if (debugTrace) {
                                profilerBegin("UPDATE");
                            }
                            onIdle();
                            if (debugTrace) {
                                profilerEnd("UPDATE");
                            }
                        }
                    } else {
                        onIdle();
                    }
                    // Reset after each update, whatever onIdle left in it.
                    needsRepaint = false;
                    long curt = System.currentTimeMillis();
                    // Clamping stops lastFrameTime from being ahead of the clock if the system
                    // time moves backwards. Without it the elapsed time would be negative and the
                    // pacing loop below would spin until the clock caught up. For example, with
                    // the last frame at 5000 ms and the clock reset to 4000 ms, the loop would
                    // yield for about 1003 ms. With the clamp the wait is at most frameInterval, 3
                    // ms.
                    lastFrameTime = Math.min(lastFrameTime, curt);
                    // The 1 != 0 test is always true, so lastKey alone picks the wait. A value of
                    // 0 yields once and a positive value sleeps that many milliseconds. A negative
                    // value, such as the -1 set at class load, goes to the pacing loop, because 0
                    // != 0 is always false.
                    if (1 != 0 && lastKey >= 0) {
                        if (lastKey == 0) {
                            Thread.yield();
                        } else {
                            Thread.sleep(lastKey);
                        }
                    } else if (0 != 0) {
                        Thread.sleep(Math.max(1L, frameInterval - (curt - lastFrameTime)));
                    } else {
                        // Yields until at least frameInterval ms have passed since the previous
                        // frame's wait ended. That interval already includes the time spent in
                        // refresh, waitFrame and onIdle, so a frame whose work took 3 ms or more
                        // does not yield at all. With the last frame ending at 1000 and this check
                        // at 1001, it yields until the clock reads 1003.
                        while (curt - lastFrameTime < frameInterval) {
                            Thread.yield();
                            curt = System.currentTimeMillis();
                            // The clamp is repeated inside the loop because the clock can step
                            // back while yielding, and the exit test depends on the same
                            // difference.
                            lastFrameTime = Math.min(lastFrameTime, curt);
                        }
                    }
                    // Taken after the wait, not before the update, so the next frame's budget is
                    // measured from this point. Every path through the unpaused branch sets it,
                    // including the lastKey sleep path.
                    lastFrameTime = System.currentTimeMillis();

                } else {
                    // 0 != 0 is always false, so a paused frame never blocks in wait() and never
                    // takes the instance lock. It clamps the timestamp and yields once, and the
                    // rescheduling below checks paused again on the next call.
                    if (0 != 0 && 1 == 0) {
                        synchronized (instance) {
                            if (paused) {
                                wait();
                            }
                        }
                    } else {
                        // In the paused branch lastFrameTime is only clamped, never advanced, so
                        // it keeps the end time of the last unpaused frame. The first frame after
                        // unpausing therefore finds more than frameInterval elapsed and runs
                        // without yielding.
                        long curt = System.currentTimeMillis();
                        lastFrameTime = Math.min(lastFrameTime, curt);
                        if (0 != 0) {
                            Thread.sleep(1);
                        } else {
                            Thread.yield();
                        }
                    }
                }
                if (1 == 0) {
                    updateProfileStats();
                }
                // This test is always true, so every pass through the loop body ends here with a
                // return. Each call to run() handles at most one frame, and the while loop never
                // reaches a second iteration. initState and paused are only checked again on the
                // next call.
                if (1 != 0) {
                    // display receives this same object. The cast only restates that this class
                    // implements Runnable.
                    display.callSerially((Runnable) this);
                    return;
                }
            }
        } catch (Exception e) {
            logDebug(new StringBuffer().append("!!FATAL ERROR!! in cGame.run().").append(e).toString());
            // Setting -1 sends this call into the shutdown steps below. It also makes any later
            // run() call fail the loop test at once.
            initState = -1;
        }
        // Reached only when initState is negative at the loop test or an Exception was caught; the
        // per-frame path returns before this point. deinitGame runs first, and the 0 == 0 test is
        // always true, so exitApp is called whenever deinitGame returns normally.
        logDebug("GLLib.Quitting main loop");
        deinitGame();
        if (0 == 0)
        {
            host.exitApp();
        }
    }

    @Override
    protected void onTouchDown(int x, int y) {
        // Down and up both use the current activePointer. A press and its release carry the same
        // id only if activePointer does not change between them.
        pointerPressed(activePointer, x, y);
    }

    @Override
    protected void onTouchUp(int x, int y) {
        pointerReleased(activePointer, x, y);
    }
}

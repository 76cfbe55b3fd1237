package com.solsatra.android.ANMP.GloftDIT2_scr854;

import java.io.InputStream;

/**
 * Base of the game main loop. run either loops on its own thread or, with useCallSerially,
 * performs one frame per call and queues the next through display. All state is held in static
 * fields, so every instance shares one loop state.
 */
public abstract class PackLoader extends BufferedView implements Runnable {
    /**
     * Pointer id passed with every touch-down. It is read at the moment of each press.
     */
    public static int activePointer;
    /**
     * Wraps the update in UPDATE profiler markers, and only when time profiling is built in.
     */
    public static boolean profilingOn;
    /**
     * With time profiling built in, true skips the update step in every frame.
     */
    public static boolean isPlaying;
    /**
     * While true, frames skip redraw and update and the loop either waits or polls.
     */
    static boolean suspended;
    /**
     * The loop keeps going only while this is zero or more. The catch in run sets it to -1.
     */
    static int exitCode;
    /**
     * Cleared after each update in run.
     */
    static boolean frameDirty;
    /**
     * Must be set before run is entered in serial mode, since every frame re-queues itself through
     * it.
     */
    static Display2 display;
    private static boolean callbackStarted;
    /**
     * Asked to exit when the loop ends, unless disableNotifyDestroyed is set.
     */
    static AppHost gameMidlet;
    /**
     * Its monitor is the lock held while the loop waits during suspension.
     */
    static PackLoader instance;
    /**
     * Milliseconds per frame, computed once from the limiter with integer division. Example: 25
     * gives 40 ms, and 30 gives 33 ms, which runs slightly faster than 30 frames per second.
     * FPSLimiter must not be 0, or class initialisation fails with an ArithmeticException.
     */
    private static int frameIntervalMs = 1000 / GameConfig.FPSLimiter;
    // Custom sleep time per frame in ms; negative means the FPS limiter is used instead
    private static int lastIndex = -1;
    /**
     * Start of the current frame's timing, restarted after each frame wait. It starts at 0 for a
     * new instance, so the first frame never waits for a full interval.
     */
    private long lastFrameTime;

    // Builds one line per setting; the lines are not printed
    void dumpSettings() {
        if (GameConfig.screenWidth != 0) {}
        new StringBuffer().append("screenWidth                                            = ").append(GameConfig.screenWidth).toString();
        if (GameConfig.screenHeight != 0) {}
        new StringBuffer().append("screenHeight                                           = ").append(GameConfig.screenHeight).toString();
        if (!GameConfig.useSystemGc) {}
        new StringBuffer().append("useSystemGc                                            = ").append(GameConfig.useSystemGc).toString();
        if (GameConfig.lowMemoryLimit != 0) {}
        new StringBuffer().append("lowMemoryLimit                                         = ").append(GameConfig.lowMemoryLimit).toString();
        if (GameConfig.highMemoryLimit != 0) {}
        new StringBuffer().append("highMemoryLimit                                        = ").append(GameConfig.highMemoryLimit).toString();
        if (!GameConfig.useFrameDT) {}
        new StringBuffer().append("useFrameDT                                             = ").append(GameConfig.useFrameDT).toString();
        if (!GameConfig.platformRequestOnExit) {}
        new StringBuffer().append("platformRequestOnExit                                  = ").append(GameConfig.platformRequestOnExit).toString();
        if (GameConfig.disableNotifyDestroyed) {}
        new StringBuffer().append("disableNotifyDestroyed                                 = ").append(GameConfig.disableNotifyDestroyed).toString();
        if (GameConfig.exitOnFailedAssert) {}
        new StringBuffer().append("exitOnFailedAssert                                     = ").append(GameConfig.exitOnFailedAssert).toString();
        if (!GameConfig.useRepaintAtResume) {}
        new StringBuffer().append("useRepaintAtResume                                     = ").append(GameConfig.useRepaintAtResume).toString();
        if (GameConfig.useSafeFillRect) {}
        new StringBuffer().append("useSafeFillRect                                        = ").append(GameConfig.useSafeFillRect).toString();
        if (GameConfig.useDrawLineClippingBug) {}
        new StringBuffer().append("useDrawLineClippingBug                                 = ").append(GameConfig.useDrawLineClippingBug).toString();
        if (!GameConfig.useSafeDrawRegion) {}
        new StringBuffer().append("useSafeDrawRegion                                      = ").append(GameConfig.useSafeDrawRegion).toString();
        if (GameConfig.useSoftwareDoubleBuffer) {}
        new StringBuffer().append("useSoftwareDoubleBuffer                                = ").append(GameConfig.useSoftwareDoubleBuffer).toString();
        if (GameConfig.useSoftwareDoubleBufferScaling) {}
        new StringBuffer().append("useSoftwareDoubleBufferScaling                         = ").append(GameConfig.useSoftwareDoubleBufferScaling).toString();
        if (GameConfig.useSoftwareDoubleBufferLarge) {}
        new StringBuffer().append("useSoftwareDoubleBufferLarge                           = ").append(GameConfig.useSoftwareDoubleBufferLarge).toString();
        if (GameConfig.FPSLimiter != 25) {}
        new StringBuffer().append("FPSLimiter                                             = ").append(GameConfig.FPSLimiter).toString();
        if (!GameConfig.useSleepInsteadOfYield) {}
        new StringBuffer().append("useSleepInsteadOfYield                                 = ").append(GameConfig.useSleepInsteadOfYield).toString();
        if (GameConfig.sleepDurationWhenSuspended != 1) {}
        // Extra leading spaces in a label nest it under the setting listed before it. The padding
        // keeps every value in the same column.
        new StringBuffer().append("    sleepDurationWhenSuspended                         = ").append(GameConfig.sleepDurationWhenSuspended).toString();
        if (GameConfig.allowCustomSleepTime) {}
        new StringBuffer().append("allowCustomSleepTime                                   = ").append(GameConfig.allowCustomSleepTime).toString();
        if (GameConfig.useCallSerially) {}
        new StringBuffer().append("useCallSerially                                        = ").append(GameConfig.useCallSerially).toString();
        if (GameConfig.threadWaitOnInterrupt) {}
        new StringBuffer().append("    threadWaitOnInterrupt                              = ").append(GameConfig.threadWaitOnInterrupt).toString();
        if (!GameConfig.useServiceRepaints) {}
        new StringBuffer().append("useServiceRepaints                                     = ").append(GameConfig.useServiceRepaints).toString();
        if (GameConfig.useFakeInterruptHandling) {}
        new StringBuffer().append("useFakeInterruptHandling                               = ").append(GameConfig.useFakeInterruptHandling).toString();
        if (GameConfig.FakeInterruptThreshold != 3000) {}
        new StringBuffer().append("    FakeInterruptThreshold                             = ").append(GameConfig.FakeInterruptThreshold).toString();
        if (GameConfig.useDrawPartialRGB) {}
        new StringBuffer().append("useDrawPartialRGB                                      = ").append(GameConfig.useDrawPartialRGB).toString();
        if (GameConfig.useDrawRGBTranslationFix) {}
        new StringBuffer().append("useDrawRGBTranslationFix                               = ").append(GameConfig.useDrawRGBTranslationFix).toString();
        if (GameConfig.MIDP2forceNonFullScreen) {}
        new StringBuffer().append("MIDP2forceNonFullScreen                                = ").append(GameConfig.MIDP2forceNonFullScreen).toString();
        if (GameConfig.useNokiaS60SetClipBugfix) {}
        new StringBuffer().append("useNokiaS60SetClipBugfix                               = ").append(GameConfig.useNokiaS60SetClipBugfix).toString();
        if (GameConfig.useDrawRGBOffsetFix) {}
        new StringBuffer().append("useDrawRGBOffsetFix                                    = ").append(GameConfig.useDrawRGBOffsetFix).toString();
        if (GameConfig.alphaRectBufferSize != 16) {}
        new StringBuffer().append("alphaRectBufferSize                                    = ").append(GameConfig.alphaRectBufferSize).toString();
        if (GameConfig.alphaRectUseImage) {}
        new StringBuffer().append("alphaRectUseImage                                      = ").append(GameConfig.alphaRectUseImage).toString();
        if (GameConfig.useFillTriangleSoft) {}
        new StringBuffer().append("useFillTriangleSoft                                    = ").append(GameConfig.useFillTriangleSoft).toString();
        if (GameConfig.useGetDisplayColorMagentaFix != -1) {}
        new StringBuffer().append("useGetDisplayColorMagentaFix                           = ").append(GameConfig.useGetDisplayColorMagentaFix).toString();
        if (GameConfig.divideLargeImageDrawing) {}
        new StringBuffer().append("divideLargeImageDrawing                                = ").append(GameConfig.divideLargeImageDrawing).toString();
        if (GameConfig.divideLargeImageDrawing_maxWidth != 1000) {}
        new StringBuffer().append("divideLargeImageDrawing_maxWidth                       = ").append(GameConfig.divideLargeImageDrawing_maxWidth).toString();
        if (GameConfig.divideLargeImageDrawing_maxHeight != 1000) {}
        new StringBuffer().append("divideLargeImageDrawing_maxHeight                      = ").append(GameConfig.divideLargeImageDrawing_maxHeight).toString();
        if (!GameConfig.softkeyOKOnLeft) {}
        new StringBuffer().append("softkeyOKOnLeft                                        = ").append(GameConfig.softkeyOKOnLeft).toString();
        if (GameConfig.keycodeLeftSoftkey != -6) {}
        new StringBuffer().append("keycodeLeftSoftkey                                     = ").append(GameConfig.keycodeLeftSoftkey).toString();
        if (GameConfig.keycodeRightSoftkey != -7) {}
        new StringBuffer().append("keycodeRightSoftkey                                    = ").append(GameConfig.keycodeRightSoftkey).toString();
        if (GameConfig.keycodeFire != -5) {}
        new StringBuffer().append("keycodeFire                                            = ").append(GameConfig.keycodeFire).toString();
        if (GameConfig.keycodeUp != -1) {}
        new StringBuffer().append("keycodeUp                                              = ").append(GameConfig.keycodeUp).toString();
        if (GameConfig.keycodeDown != -2) {}
        new StringBuffer().append("keycodeDown                                            = ").append(GameConfig.keycodeDown).toString();
        if (GameConfig.keycodeLeft != -3) {}
        new StringBuffer().append("keycodeLeft                                            = ").append(GameConfig.keycodeLeft).toString();
        if (GameConfig.keycodeRight != -4) {}
        new StringBuffer().append("keycodeRight                                           = ").append(GameConfig.keycodeRight).toString();
        if (!GameConfig.useKeyAccumulation) {}
        new StringBuffer().append("useKeyAccumulation                                     = ").append(GameConfig.useKeyAccumulation).toString();
        if (GameConfig.useQwertyKeyboard) {}
        new StringBuffer().append("    useQwertyKeyboard                                  = ").append(GameConfig.useQwertyKeyboard).toString();
        if (GameConfig.useAbsoluteValueOfKeyCode) {}
        new StringBuffer().append("useAbsoluteValueOfKeyCode                              = ").append(GameConfig.useAbsoluteValueOfKeyCode).toString();
        if (GameConfig.blackberryTrackballSensitivity != 0) {}
        new StringBuffer().append("blackberryTrackballSensitivity                         = ").append(GameConfig.blackberryTrackballSensitivity).toString();
        if (GameConfig.useBBFirmware420) {}
        new StringBuffer().append("useBBFirmware420                                       = ").append(GameConfig.useBBFirmware420).toString();
        if (GameConfig.useBugFixMultipleKeyPressed) {}
        new StringBuffer().append("useBugFixMultipleKeyPressed                            = ").append(GameConfig.useBugFixMultipleKeyPressed).toString();
        if (GameConfig.useNativeKeyBehavior) {}
        new StringBuffer().append("useNativeKeyBehavior                                   = ").append(GameConfig.useNativeKeyBehavior).toString();
        if (GameConfig.useVolumeKeys) {}
        new StringBuffer().append("useVolumeKeys                                          = ").append(GameConfig.useVolumeKeys).toString();
        if (GameConfig.keycodeVolumeUp != 0) {}
        new StringBuffer().append("    keycodeVolumeUp                                    = ").append(GameConfig.keycodeVolumeUp).toString();
        if (GameConfig.keycodeVolumeDown != 0) {}
        new StringBuffer().append("    keycodeVolumeDown                                  = ").append(GameConfig.keycodeVolumeDown).toString();
        if (GameConfig.simulateNavigation) {}
        new StringBuffer().append("simulateNavigation                                     = ").append(GameConfig.simulateNavigation).toString();
        if (GameConfig.simulatedHoldDuration != 2) {}
        new StringBuffer().append("simulatedHoldDuration                                  = ").append(GameConfig.simulatedHoldDuration).toString();
        if (GameConfig.useFlashLightInsteadOfVibration) {}
        new StringBuffer().append("useFlashLightInsteadOfVibration                        = ").append(GameConfig.useFlashLightInsteadOfVibration).toString();
        if (GameConfig.math_fixedPointBase != 8) {}
        new StringBuffer().append("math_fixedPointBase                                    = ").append(GameConfig.math_fixedPointBase).toString();
        if (GameConfig.math_angleFixedPointBase != 8) {}
        new StringBuffer().append("math_angleFixedPointBase                               = ").append(GameConfig.math_angleFixedPointBase).toString();
        if (!GameConfig.math_AtanUseCacheTable) {}
        new StringBuffer().append("math_AtanUseCacheTable                                 = ").append(GameConfig.math_AtanUseCacheTable).toString();
        if (!GameConfig.text_useStringCache) {}
        new StringBuffer().append("text_useStringCache                                    = ").append(GameConfig.text_useStringCache).toString();
        if (GameConfig.text_useStringCachePool) {}
        new StringBuffer().append("text_useStringCachePool                                = ").append(GameConfig.text_useStringCachePool).toString();
        if (GameConfig.text_stringCachePoolSize != 50) {}
        new StringBuffer().append("    text_stringCachePoolSize                           = ").append(GameConfig.text_stringCachePoolSize).toString();
        if (GameConfig.text_useInternalUTF8Converter) {}
        new StringBuffer().append("text_useInternalUTF8Converter                          = ").append(GameConfig.text_useInternalUTF8Converter).toString();
        if (GameConfig.text_useMultipleTextPacks) {}
        new StringBuffer().append("text_useMultipleTextPacks                              = ").append(GameConfig.text_useMultipleTextPacks).toString();
        if (GameConfig.text_maxPacks != 32) {}
        new StringBuffer().append("    text_maxPacks                                      = ").append(GameConfig.text_maxPacks).toString();
        if (GameConfig.text_maxStringsLog2 != 10) {}
        new StringBuffer().append("    text_maxStringsLog2                                = ").append(GameConfig.text_maxStringsLog2).toString();
        if (GameConfig.text_useTextFormatByLanguageRules) {}
        new StringBuffer().append("text_useTextFormatByLanguageRules                      = ").append(GameConfig.text_useTextFormatByLanguageRules).toString();
        if (!GameConfig.sound_enable) {}
        new StringBuffer().append("sound_enable                                           = ").append(GameConfig.sound_enable).toString();
        if (GameConfig.sound_numberOfChannels != 2) {}
        new StringBuffer().append("    sound_numberOfChannels                             = ").append(GameConfig.sound_numberOfChannels).toString();
        if (!GameConfig.sound_enableThread) {}
        new StringBuffer().append("    sound_enableThread                                 = ").append(GameConfig.sound_enableThread).toString();
        if (GameConfig.sound_useSynchronization) {}
        new StringBuffer().append("        sound_useSynchronization                       = ").append(GameConfig.sound_useSynchronization).toString();
        if (!GameConfig.sound_useJSR135) {}
        new StringBuffer().append("    sound_useJSR135                                    = ").append(GameConfig.sound_useJSR135).toString();
        if (GameConfig.sound_useCachedPlayers) {}
        new StringBuffer().append("    sound_useCachedPlayers                             = ").append(GameConfig.sound_useCachedPlayers).toString();
        if (GameConfig.sound_useRealizedPlayers) {}
        new StringBuffer().append("        sound_useRealizedPlayers                       = ").append(GameConfig.sound_useRealizedPlayers).toString();
        if (GameConfig.sound_usePrefetchedPlayers) {}
        new StringBuffer().append("        sound_usePrefetchedPlayers                     = ").append(GameConfig.sound_usePrefetchedPlayers).toString();
        if (!GameConfig.sound_useSetMediaTimeBeforePlay) {}
        new StringBuffer().append("    sound_useSetMediaTimeBeforePlay                    = ").append(GameConfig.sound_useSetMediaTimeBeforePlay).toString();
        if (GameConfig.sound_useFakeMediaDuration) {}
        new StringBuffer().append("    sound_useFakeMediaDuration                         = ").append(GameConfig.sound_useFakeMediaDuration).toString();
        if (GameConfig.sound_useFreeChannelOnStop) {}
        new StringBuffer().append("    sound_useFreeChannelOnStop                         = ").append(GameConfig.sound_useFreeChannelOnStop).toString();
        if (!GameConfig.sound_useStopSoundsOnInterrupt) {}
        new StringBuffer().append("    sound_useStopSoundsOnInterrupt                     = ").append(GameConfig.sound_useStopSoundsOnInterrupt).toString();
        if (!GameConfig.sound_useSetLevel) {}
        new StringBuffer().append("    sound_useSetLevel                                  = ").append(GameConfig.sound_useSetLevel).toString();
        if (GameConfig.sound_useFader) {}
        new StringBuffer().append("    sound_useFader                                     = ").append(GameConfig.sound_useFader).toString();
        if (GameConfig.sound_faderMinTimeBetweenUpdates != 0) {}
        new StringBuffer().append("    sound_faderMinTimeBetweenUpdates                   = ").append(GameConfig.sound_faderMinTimeBetweenUpdates).toString();
        if (GameConfig.sound_useFaderLoopingBugFix) {}
        new StringBuffer().append("    sound_useFaderLoopingBugFix                        = ").append(GameConfig.sound_useFaderLoopingBugFix).toString();
        if (GameConfig.sound_allowURLCreation) {}
        new StringBuffer().append("sound_allowURLCreation                                 = ").append(GameConfig.sound_allowURLCreation).toString();
        if (GameConfig.sound_forcePromptOnURLLoad) {}
        new StringBuffer().append("    sound_forcePromptOnURLLoad                         = ").append(GameConfig.sound_forcePromptOnURLLoad).toString();
        if (GameConfig.sound_debugVerbose) {}
        new StringBuffer().append("sound_debugVerbose                                     = ").append(GameConfig.sound_debugVerbose).toString();
        if (GameConfig.sound_usePlayerListener) {}
        new StringBuffer().append("sound_usePlayerListener                                = ").append(GameConfig.sound_usePlayerListener).toString();
        if (GameConfig.sound_useADPCMtoPCMConversion) {}
        new StringBuffer().append("sound_useADPCMtoPCMConversion                          = ").append(GameConfig.sound_useADPCMtoPCMConversion).toString();
        if (GameConfig.sound_maxQueueLength != 7) {}
        new StringBuffer().append("sound_maxQueueLength                                   = ").append(GameConfig.sound_maxQueueLength).toString();
        if (GameConfig.pack_skipbufferSize != 256) {}
        new StringBuffer().append("pack_skipbufferSize                                    = ").append(GameConfig.pack_skipbufferSize).toString();
        if (GameConfig.pack_keepLoaded) {}
        new StringBuffer().append("pack_keepLoaded                                        = ").append(GameConfig.pack_keepLoaded).toString();
        if (GameConfig.pack_dbgDataAccess) {}
        new StringBuffer().append("pack_dbgDataAccess                                     = ").append(GameConfig.pack_dbgDataAccess).toString();
        if (GameConfig.pack_useBlackBerryGZipDecompression) {}
        new StringBuffer().append("pack_useBlackBerryGZipDecompression                    = ").append(GameConfig.pack_useBlackBerryGZipDecompression).toString();
        if (GameConfig.pack_supportLZMADecompression) {}
        new StringBuffer().append("pack_supportLZMADecompression                          = ").append(GameConfig.pack_supportLZMADecompression).toString();
        if (GameConfig.pack_useSDCard) {}
        new StringBuffer().append("pack_useSDCard                                         = ").append(GameConfig.pack_useSDCard).toString();
        if (GameConfig.pack_use_CORE_ResourceManager) {}
        new StringBuffer().append("pack_use_CORE_ResourceManager                          = ").append(GameConfig.pack_use_CORE_ResourceManager).toString();
        if (GameConfig.pack_CORE_ReadFromStreamBug) {}
        new StringBuffer().append("    pack_CORE_ReadFromStreamBug                        = ").append(GameConfig.pack_CORE_ReadFromStreamBug).toString();
        if (GameConfig.pack_CORE_UseStreamReset) {}
        new StringBuffer().append("    pack_CORE_UseStreamReset                           = ").append(GameConfig.pack_CORE_UseStreamReset).toString();
        if (GameConfig.rms_usePackRead) {}
        new StringBuffer().append("rms_usePackRead                                        = ").append(GameConfig.rms_usePackRead).toString();
        if (GameConfig.rms_useSharing) {}
        new StringBuffer().append("rms_useSharing                                         = ").append(GameConfig.rms_useSharing).toString();
        if (GameConfig.rms_maxRecordSize != -1) {}
        new StringBuffer().append("rms_maxRecordSize                                      = ").append(GameConfig.rms_maxRecordSize).toString();
        if (GameConfig.rms_disableScratchPad) {}
        new StringBuffer().append("rms_disableScratchPad                                  = ").append(GameConfig.rms_disableScratchPad).toString();
        if (!GameConfig.tileset_useTileShift) {}
        new StringBuffer().append("tileset_useTileShift                                   = ").append(GameConfig.tileset_useTileShift).toString();
        if (GameConfig.tileset_maxLayerCount != 4) {}
        new StringBuffer().append("tileset_maxLayerCount                                  = ").append(GameConfig.tileset_maxLayerCount).toString();
        if (GameConfig.tileset_useIndexAsShort) {}
        new StringBuffer().append("tileset_useIndexAsShort                                = ").append(GameConfig.tileset_useIndexAsShort).toString();
        if (GameConfig.tileset_usePixelEffects) {}
        new StringBuffer().append("tileset_usePixelEffects                                = ").append(GameConfig.tileset_usePixelEffects).toString();
        if (GameConfig.tileset_useClip) {}
        new StringBuffer().append("tileset_useClip                                        = ").append(GameConfig.tileset_useClip).toString();
        if (GameConfig.tileset_useBugFixImageOddSize) {}
        new StringBuffer().append("tileset_useBugFixImageOddSize                          = ").append(GameConfig.tileset_useBugFixImageOddSize).toString();
        if (GameConfig.tileset_useLayerLastUpdatedArea) {}
        new StringBuffer().append("tileset_useLayerLastUpdatedArea                        = ").append(GameConfig.tileset_useLayerLastUpdatedArea).toString();
        if (GameConfig.tileset_maxUpdatedAreas != 6) {}
        new StringBuffer().append("    tileset_maxUpdatedAreas                            = ").append(GameConfig.tileset_maxUpdatedAreas).toString();
        if (GameConfig.tileset_useRenderRedirectToBuffer) {}
        new StringBuffer().append("tileset_useRenderRedirectToBuffer                      = ").append(GameConfig.tileset_useRenderRedirectToBuffer).toString();
        if (GameConfig.tileset_useMultiSprites) {}
        new StringBuffer().append("tileset_useMultiSprites                                = ").append(GameConfig.tileset_useMultiSprites).toString();
        if (GameConfig.tileset_useMultiBlockTileset) {}
        new StringBuffer().append("tileset_useMultiBlockTileset                           = ").append(GameConfig.tileset_useMultiBlockTileset).toString();
        if (GameConfig.tileset_useDrawRegionForBackBufferBlit) {}
        new StringBuffer().append("tileset_useDrawRegionForBackBufferBlit                 = ").append(GameConfig.tileset_useDrawRegionForBackBufferBlit).toString();
        if (GameConfig.tileset_useEmptyTilemapLayer) {}
        new StringBuffer().append("tileset_useEmptyTilemapLayer                           = ").append(GameConfig.tileset_useEmptyTilemapLayer).toString();
        if (GameConfig.tileset_useTilesetMask) {}
        new StringBuffer().append("tileset_useTilesetMask                                 = ").append(GameConfig.tileset_useTilesetMask).toString();
        if (GameConfig.tileset_useLayerPadding) {}
        new StringBuffer().append("tileset_useLayerPadding                                = ").append(GameConfig.tileset_useLayerPadding).toString();
        if (GameConfig.tileset_debugUseLayerPadding) {}
        new StringBuffer().append("    tileset_debugUseLayerPadding                       = ").append(GameConfig.tileset_debugUseLayerPadding).toString();
        if (GameConfig.tileset_use2BitsPerFlipData) {}
        new StringBuffer().append("tileset_use2BitsPerFlipData                            = ").append(GameConfig.tileset_use2BitsPerFlipData).toString();
        if (GameConfig.sprite_animFPS != 25) {}
        new StringBuffer().append("sprite_animFPS                                         = ").append(GameConfig.sprite_animFPS).toString();
        if (GameConfig.sprite_noFrameSkip) {}
        new StringBuffer().append("sprite_noFrameSkip                                     = ").append(GameConfig.sprite_noFrameSkip).toString();
        if (GameConfig.MAX_SPRITE_PALETTES != 16) {}
        new StringBuffer().append("MAX_SPRITE_PALETTES                                    = ").append(GameConfig.MAX_SPRITE_PALETTES).toString();
        if (GameConfig.MAX_FLIP_COUNT != 3) {}
        new StringBuffer().append("MAX_FLIP_COUNT                                         = ").append(GameConfig.MAX_FLIP_COUNT).toString();
        if (GameConfig.TMP_BUFFER_SIZE != 256) {}
        new StringBuffer().append("TMP_BUFFER_SIZE                                        = ").append(GameConfig.TMP_BUFFER_SIZE).toString();
        if (GameConfig.TMP_ALT_BUFFER_SIZE != -1) {}
        new StringBuffer().append("TMP_ALT_BUFFER_SIZE                                    = ").append(GameConfig.TMP_ALT_BUFFER_SIZE).toString();
        if (GameConfig.sprite_tmpFrameBufferSize != 256) {}
        new StringBuffer().append("sprite_tmpFrameBufferSize                              = ").append(GameConfig.sprite_tmpFrameBufferSize).toString();
        if (GameConfig.PNG_BUFFER_SIZE != 256) {}
        new StringBuffer().append("PNG_BUFFER_SIZE                                        = ").append(GameConfig.PNG_BUFFER_SIZE).toString();
        if (GameConfig.FIXED_PRECISION != 8) {}
        new StringBuffer().append("FIXED_PRECISION                                        = ").append(GameConfig.FIXED_PRECISION).toString();
        if (GameConfig.sprite_useNokiaUI) {}
        new StringBuffer().append("sprite_useNokiaUI                                      = ").append(GameConfig.sprite_useNokiaUI).toString();
        if (GameConfig.sprite_useDynamicPng) {}
        new StringBuffer().append("sprite_useDynamicPng                                   = ").append(GameConfig.sprite_useDynamicPng).toString();
        if (GameConfig.sprite_usePrecomputedCRC) {}
        new StringBuffer().append("    sprite_usePrecomputedCRC                           = ").append(GameConfig.sprite_usePrecomputedCRC).toString();
        if (GameConfig.sprite_useBSpriteFlags) {}
        new StringBuffer().append("        sprite_useBSpriteFlags                         = ").append(GameConfig.sprite_useBSpriteFlags).toString();
        if (GameConfig.sprite_useBSpriteExtraFlags) {}
        new StringBuffer().append("sprite_useBSpriteExtraFlags                            = ").append(GameConfig.sprite_useBSpriteExtraFlags).toString();
        if (!GameConfig.sprite_useCreateRGB) {}
        new StringBuffer().append("sprite_useCreateRGB                                    = ").append(GameConfig.sprite_useCreateRGB).toString();
        if (GameConfig.sprite_useGifHeader) {}
        new StringBuffer().append("sprite_useGifHeader                                    = ").append(GameConfig.sprite_useGifHeader).toString();
        if (GameConfig.sprite_useLoadImageWithoutTransf) {}
        new StringBuffer().append("sprite_useLoadImageWithoutTransf                       = ").append(GameConfig.sprite_useLoadImageWithoutTransf).toString();
        if (GameConfig.sprite_useTransfRot) {}
        new StringBuffer().append("sprite_useTransfRot                                    = ").append(GameConfig.sprite_useTransfRot).toString();
        if (GameConfig.sprite_useTransfFlip) {}
        new StringBuffer().append("sprite_useTransfFlip                                   = ").append(GameConfig.sprite_useTransfFlip).toString();
        if (GameConfig.sprite_useTransMappings) {}
        new StringBuffer().append("sprite_useTransMappings                                = ").append(GameConfig.sprite_useTransMappings).toString();
        if (GameConfig.sprite_usePrecomputedFrameRect) {}
        new StringBuffer().append("sprite_usePrecomputedFrameRect                         = ").append(GameConfig.sprite_usePrecomputedFrameRect).toString();
        if (GameConfig.sprite_useDynamicTransformBuffer) {}
        new StringBuffer().append("sprite_useDynamicTransformBuffer                       = ").append(GameConfig.sprite_useDynamicTransformBuffer).toString();
        if (GameConfig.sprite_useBugFixImageOddSize) {}
        new StringBuffer().append("sprite_useBugFixImageOddSize                           = ").append(GameConfig.sprite_useBugFixImageOddSize).toString();
        if (GameConfig.sprite_useDrawRegionClipping) {}
        new StringBuffer().append("sprite_useDrawRegionClipping                           = ").append(GameConfig.sprite_useDrawRegionClipping).toString();
        if (GameConfig.sprite_useNokia7650DrawPixelBug) {}
        new StringBuffer().append("sprite_useNokia7650DrawPixelBug                        = ").append(GameConfig.sprite_useNokia7650DrawPixelBug).toString();
        if (GameConfig.sprite_drawPixelClippingBug) {}
        new StringBuffer().append("sprite_drawPixelClippingBug                            = ").append(GameConfig.sprite_drawPixelClippingBug).toString();
        if (GameConfig.sprite_fillRoundRectBug) {}
        new StringBuffer().append("sprite_fillRoundRectBug                                = ").append(GameConfig.sprite_fillRoundRectBug).toString();
        if (GameConfig.sprite_drawRegionFlippedBug) {}
        new StringBuffer().append("sprite_drawRegionFlippedBug                            = ").append(GameConfig.sprite_drawRegionFlippedBug).toString();
        if (GameConfig.sprite_drawRegionRotationBug) {}
        new StringBuffer().append("sprite_drawRegionRotationBug                           = ").append(GameConfig.sprite_drawRegionRotationBug).toString();
        if (GameConfig.sprite_useDrawStringSleep) {}
        new StringBuffer().append("sprite_useDrawStringSleep                              = ").append(GameConfig.sprite_useDrawStringSleep).toString();
        if (GameConfig.SLEEP_DRAWSTRINGB != 1) {}
        new StringBuffer().append("    SLEEP_DRAWSTRINGB                                  = ").append(GameConfig.SLEEP_DRAWSTRINGB).toString();
        if (GameConfig.sprite_useCreateRGBTransparencyBug) {}
        new StringBuffer().append("sprite_useCreateRGBTransparencyBug                     = ").append(GameConfig.sprite_useCreateRGBTransparencyBug).toString();
        if (GameConfig.sprite_drawRGBTransparencyBug) {}
        new StringBuffer().append("sprite_drawRGBTransparencyBug                          = ").append(GameConfig.sprite_drawRGBTransparencyBug).toString();
        if (GameConfig.sprite_getRGBTransparencyBug) {}
        new StringBuffer().append("sprite_getRGBTransparencyBug                           = ").append(GameConfig.sprite_getRGBTransparencyBug).toString();
        if (GameConfig.sprite_useA870CreateRGBTransparencyFix) {}
        new StringBuffer().append("sprite_useA870CreateRGBTransparencyFix                 = ").append(GameConfig.sprite_useA870CreateRGBTransparencyFix).toString();
        if (GameConfig.sprite_useSingleDirectGraphics) {}
        new StringBuffer().append("sprite_useSingleDirectGraphics                         = ").append(GameConfig.sprite_useSingleDirectGraphics).toString();
        if (GameConfig.sprite_useSingleImageForAllModules) {}
        new StringBuffer().append("sprite_useSingleImageForAllModules                     = ").append(GameConfig.sprite_useSingleImageForAllModules).toString();
        if (GameConfig.sprite_fpsRegion) {}
        new StringBuffer().append("    sprite_fpsRegion                                   = ").append(GameConfig.sprite_fpsRegion).toString();
        if (GameConfig.sprite_useCacheFlipXY) {}
        new StringBuffer().append("    sprite_useCacheFlipXY                              = ").append(GameConfig.sprite_useCacheFlipXY).toString();
        if (GameConfig.sprite_allowRAWSprites) {}
        new StringBuffer().append("sprite_allowRAWSprites                                 = ").append(GameConfig.sprite_allowRAWSprites).toString();
        if (!GameConfig.sprite_ModuleMapping_useModuleImages) {}
        new StringBuffer().append("sprite_ModuleMapping_useModuleImages                   = ").append(GameConfig.sprite_ModuleMapping_useModuleImages).toString();
        if (GameConfig.sprite_useCacheRGBArrays) {}
        new StringBuffer().append("sprite_useCacheRGBArrays                               = ").append(GameConfig.sprite_useCacheRGBArrays).toString();
        if (GameConfig.sprite_useManualCacheRGBArrays) {}
        new StringBuffer().append("sprite_useManualCacheRGBArrays                         = ").append(GameConfig.sprite_useManualCacheRGBArrays).toString();
        if (GameConfig.sprite_RGBArraysUseDrawRGB) {}
        new StringBuffer().append("sprite_RGBArraysUseDrawRGB                             = ").append(GameConfig.sprite_RGBArraysUseDrawRGB).toString();
        if (GameConfig.useDrawRGBClipNotOnScreenBugFix) {}
        new StringBuffer().append("    useDrawRGBClipNotOnScreenBugFix                    = ").append(GameConfig.useDrawRGBClipNotOnScreenBugFix).toString();
        if (GameConfig.sprite_useTruncatedRGBBuffer) {}
        new StringBuffer().append("    sprite_useTruncatedRGBBuffer                       = ").append(GameConfig.sprite_useTruncatedRGBBuffer).toString();
        if (GameConfig.sprite_useSkipFastVisibilityTest) {}
        new StringBuffer().append("sprite_useSkipFastVisibilityTest                       = ").append(GameConfig.sprite_useSkipFastVisibilityTest).toString();
        if (GameConfig.sprite_usePaintFrameVisibilityTest) {}
        new StringBuffer().append("sprite_usePaintFrameVisibilityTest                     = ").append(GameConfig.sprite_usePaintFrameVisibilityTest).toString();
        if (!GameConfig.sprite_useModuleMapping) {}
        new StringBuffer().append("sprite_useModuleMapping                                = ").append(GameConfig.sprite_useModuleMapping).toString();
        if (GameConfig.MAX_MODULE_MAPPINGS != 16) {}
        new StringBuffer().append("    MAX_MODULE_MAPPINGS                                = ").append(GameConfig.MAX_MODULE_MAPPINGS).toString();
        if (GameConfig.sprite_useFrameMapping) {}
        new StringBuffer().append("sprite_useFrameMapping                                 = ").append(GameConfig.sprite_useFrameMapping).toString();
        if (GameConfig.sprite_useSingleArrayForFMAF) {}
        new StringBuffer().append("sprite_useSingleArrayForFMAF                           = ").append(GameConfig.sprite_useSingleArrayForFMAF).toString();
        if (GameConfig.sprite_useExternImage) {}
        new StringBuffer().append("sprite_useExternImage                                  = ").append(GameConfig.sprite_useExternImage).toString();
        if (!GameConfig.sprite_useModuleDataOffAsShort) {}
        new StringBuffer().append("sprite_useModuleDataOffAsShort                         = ").append(GameConfig.sprite_useModuleDataOffAsShort).toString();
        if (GameConfig.sprite_useCachePool) {}
        new StringBuffer().append("sprite_useCachePool                                    = ").append(GameConfig.sprite_useCachePool).toString();
        if (GameConfig.sprite_useARGBCachePool) {}
        new StringBuffer().append("sprite_useARGBCachePool                                = ").append(GameConfig.sprite_useARGBCachePool).toString();
        if (GameConfig.sprite_useSingleFModuleCache) {}
        new StringBuffer().append("sprite_useSingleFModuleCache                           = ").append(GameConfig.sprite_useSingleFModuleCache).toString();
        if (!GameConfig.sprite_usePixelFormat8888) {}
        new StringBuffer().append("sprite_usePixelFormat8888                              = ").append(GameConfig.sprite_usePixelFormat8888).toString();
        if (GameConfig.sprite_usePixelFormat0888) {}
        new StringBuffer().append("sprite_usePixelFormat0888                              = ").append(GameConfig.sprite_usePixelFormat0888).toString();
        if (!GameConfig.sprite_usePixelFormat4444) {}
        new StringBuffer().append("sprite_usePixelFormat4444                              = ").append(GameConfig.sprite_usePixelFormat4444).toString();
        if (!GameConfig.sprite_usePixelFormat1555) {}
        new StringBuffer().append("sprite_usePixelFormat1555                              = ").append(GameConfig.sprite_usePixelFormat1555).toString();
        if (!GameConfig.sprite_usePixelFormat0565) {}
        new StringBuffer().append("sprite_usePixelFormat0565                              = ").append(GameConfig.sprite_usePixelFormat0565).toString();
        if (GameConfig.sprite_usePixelFormat0332) {}
        new StringBuffer().append("sprite_usePixelFormat0332                              = ").append(GameConfig.sprite_usePixelFormat0332).toString();
        if (!GameConfig.sprite_useEncodeFormatI2) {}
        new StringBuffer().append("sprite_useEncodeFormatI2                               = ").append(GameConfig.sprite_useEncodeFormatI2).toString();
        if (!GameConfig.sprite_useEncodeFormatI4) {}
        new StringBuffer().append("sprite_useEncodeFormatI4                               = ").append(GameConfig.sprite_useEncodeFormatI4).toString();
        if (!GameConfig.sprite_useEncodeFormatI16) {}
        new StringBuffer().append("sprite_useEncodeFormatI16                              = ").append(GameConfig.sprite_useEncodeFormatI16).toString();
        if (!GameConfig.sprite_useEncodeFormatI64RLE) {}
        new StringBuffer().append("sprite_useEncodeFormatI64RLE                           = ").append(GameConfig.sprite_useEncodeFormatI64RLE).toString();
        if (!GameConfig.sprite_useEncodeFormatI127RLE) {}
        new StringBuffer().append("sprite_useEncodeFormatI127RLE                          = ").append(GameConfig.sprite_useEncodeFormatI127RLE).toString();
        if (!GameConfig.sprite_useEncodeFormatI256RLE) {}
        new StringBuffer().append("sprite_useEncodeFormatI256RLE                          = ").append(GameConfig.sprite_useEncodeFormatI256RLE).toString();
        if (GameConfig.sprite_useEncodeFormatI256) {}
        new StringBuffer().append("sprite_useEncodeFormatI256                             = ").append(GameConfig.sprite_useEncodeFormatI256).toString();
        if (GameConfig.sprite_useEncodeFormatA8_I32) {}
        new StringBuffer().append("sprite_useEncodeFormatA8_I32                           = ").append(GameConfig.sprite_useEncodeFormatA8_I32).toString();
        if (GameConfig.sprite_useEncodeFormatA32_I8) {}
        new StringBuffer().append("sprite_useEncodeFormatA32_I8                           = ").append(GameConfig.sprite_useEncodeFormatA32_I8).toString();
        if (GameConfig.sprite_useEncodeFormatA256_I64) {}
        new StringBuffer().append("sprite_useEncodeFormatA256_I64                         = ").append(GameConfig.sprite_useEncodeFormatA256_I64).toString();
        if (GameConfig.sprite_useEncodeFormatA256_I128) {}
        new StringBuffer().append("sprite_useEncodeFormatA256_I128                        = ").append(GameConfig.sprite_useEncodeFormatA256_I128).toString();
        if (GameConfig.sprite_useEncodeFormatA256_I256) {}
        new StringBuffer().append("sprite_useEncodeFormatA256_I256                        = ").append(GameConfig.sprite_useEncodeFormatA256_I256).toString();
        if (GameConfig.sprite_useEncodeFormatA256_I64RLE) {}
        new StringBuffer().append("sprite_useEncodeFormatA256_I64RLE                      = ").append(GameConfig.sprite_useEncodeFormatA256_I64RLE).toString();
        if (GameConfig.sprite_useEncodeFormatA256_I127RLE) {}
        new StringBuffer().append("sprite_useEncodeFormatA256_I127RLE                     = ").append(GameConfig.sprite_useEncodeFormatA256_I127RLE).toString();
        if (GameConfig.sprite_useEncodeFormatA256_I256RLE) {}
        new StringBuffer().append("sprite_useEncodeFormatA256_I256RLE                     = ").append(GameConfig.sprite_useEncodeFormatA256_I256RLE).toString();
        if (GameConfig.sprite_useNonInterlaced) {}
        new StringBuffer().append("sprite_useNonInterlaced                                = ").append(GameConfig.sprite_useNonInterlaced).toString();
        if (GameConfig.sprite_useModuleXY) {}
        new StringBuffer().append("sprite_useModuleXY                                     = ").append(GameConfig.sprite_useModuleXY).toString();
        if (GameConfig.sprite_useModuleXYShort) {}
        new StringBuffer().append("sprite_useModuleXYShort                                = ").append(GameConfig.sprite_useModuleXYShort).toString();
        if (GameConfig.sprite_useModuleWHShort) {}
        new StringBuffer().append("sprite_useModuleWHShort                                = ").append(GameConfig.sprite_useModuleWHShort).toString();
        if (GameConfig.sprite_useIndexExFmodules) {}
        new StringBuffer().append("sprite_useIndexExFmodules                              = ").append(GameConfig.sprite_useIndexExFmodules).toString();
        if (GameConfig.sprite_allowShortIndexForFModules) {}
        new StringBuffer().append("sprite_allowShortIndexForFModules                      = ").append(GameConfig.sprite_allowShortIndexForFModules).toString();
        if (GameConfig.sprite_forceShortIndexForFModules) {}
        new StringBuffer().append("sprite_forceShortIndexForFModules                      = ").append(GameConfig.sprite_forceShortIndexForFModules).toString();
        if (GameConfig.sprite_allowShortNumOfFModules) {}
        new StringBuffer().append("sprite_allowShortNumOfFModules                         = ").append(GameConfig.sprite_allowShortNumOfFModules).toString();
        if (GameConfig.sprite_forceShortNumOfFModules) {}
        new StringBuffer().append("sprite_forceShortNumOfFModules                         = ").append(GameConfig.sprite_forceShortNumOfFModules).toString();
        if (GameConfig.sprite_useFMOffShort) {}
        new StringBuffer().append("sprite_useFMOffShort                                   = ").append(GameConfig.sprite_useFMOffShort).toString();
        if (GameConfig.sprite_allowFMOffShort) {}
        new StringBuffer().append("sprite_allowFMOffShort                                 = ").append(GameConfig.sprite_allowFMOffShort).toString();
        if (GameConfig.sprite_alwaysBsNfm1Byte) {}
        new StringBuffer().append("sprite_alwaysBsNfm1Byte                                = ").append(GameConfig.sprite_alwaysBsNfm1Byte).toString();
        if (GameConfig.sprite_useFMPalette) {}
        new StringBuffer().append("sprite_useFMPalette                                    = ").append(GameConfig.sprite_useFMPalette).toString();
        if (GameConfig.sprite_useFMBlendMode) {}
        new StringBuffer().append("sprite_useFMBlendMode                                  = ").append(GameConfig.sprite_useFMBlendMode).toString();
        if (GameConfig.sprite_useHyperFM) {}
        new StringBuffer().append("sprite_useHyperFM                                      = ").append(GameConfig.sprite_useHyperFM).toString();
        if (GameConfig.sprite_alwaysBsNoFmStart) {}
        new StringBuffer().append("sprite_alwaysBsNoFmStart                               = ").append(GameConfig.sprite_alwaysBsNoFmStart).toString();
        if (GameConfig.sprite_useAfOffShort) {}
        new StringBuffer().append("sprite_useAfOffShort                                   = ").append(GameConfig.sprite_useAfOffShort).toString();
        if (GameConfig.sprite_alwaysBsNoAfStart) {}
        new StringBuffer().append("sprite_alwaysBsNoAfStart                               = ").append(GameConfig.sprite_alwaysBsNoAfStart).toString();
        if (GameConfig.sprite_useIndexExAframes) {}
        new StringBuffer().append("sprite_useIndexExAframes                               = ").append(GameConfig.sprite_useIndexExAframes).toString();
        if (GameConfig.sprite_allowShortIndexForAFrames) {}
        new StringBuffer().append("sprite_allowShortIndexForAFrames                       = ").append(GameConfig.sprite_allowShortIndexForAFrames).toString();
        if (GameConfig.sprite_forceShortIndexForAFrames) {}
        new StringBuffer().append("sprite_forceShortIndexForAFrames                       = ").append(GameConfig.sprite_forceShortIndexForAFrames).toString();
        if (GameConfig.sprite_allowShortNumOfAFrames) {}
        new StringBuffer().append("sprite_allowShortNumOfAFrames                          = ").append(GameConfig.sprite_allowShortNumOfAFrames).toString();
        if (GameConfig.sprite_forceShortNumOfAFrames) {}
        new StringBuffer().append("sprite_forceShortNumOfAFrames                          = ").append(GameConfig.sprite_forceShortNumOfAFrames).toString();
        if (GameConfig.sprite_useOperationRecord) {}
        new StringBuffer().append("sprite_useOperationRecord                              = ").append(GameConfig.sprite_useOperationRecord).toString();
        if (GameConfig.sprite_useOperationRect) {}
        new StringBuffer().append("sprite_useOperationRect                                = ").append(GameConfig.sprite_useOperationRect).toString();
        if (GameConfig.sprite_useOperationMark) {}
        new StringBuffer().append("sprite_useOperationMark                                = ").append(GameConfig.sprite_useOperationMark).toString();
        if (GameConfig.sprite_useModuleUsageFromSprite) {}
        new StringBuffer().append("sprite_useModuleUsageFromSprite                        = ").append(GameConfig.sprite_useModuleUsageFromSprite).toString();
        if (GameConfig.sprite_fontUseOneFramePerLetter) {}
        new StringBuffer().append("sprite_fontUseOneFramePerLetter                        = ").append(GameConfig.sprite_fontUseOneFramePerLetter).toString();
        if (GameConfig.sprite_fontBackslashChangePalette) {}
        new StringBuffer().append("sprite_fontBackslashChangePalette                      = ").append(GameConfig.sprite_fontBackslashChangePalette).toString();
        if (GameConfig.sprite_fontDisableUnderlineBoldEffect) {}
        new StringBuffer().append("sprite_fontDisableUnderlineBoldEffect                  = ").append(GameConfig.sprite_fontDisableUnderlineBoldEffect).toString();
        if (GameConfig.sprite_fontDisableBackslashChangePaletteEffect) {}
        new StringBuffer().append("sprite_fontDisableBackslashChangePaletteEffect         = ").append(GameConfig.sprite_fontDisableBackslashChangePaletteEffect).toString();
        if (GameConfig.sprite_useResize) {}
        new StringBuffer().append("sprite_useResize                                       = ").append(GameConfig.sprite_useResize).toString();
        if (GameConfig.sprite_useGenPalette != 16) {}
        new StringBuffer().append("sprite_useGenPalette                                   = ").append(GameConfig.sprite_useGenPalette).toString();
        if (GameConfig.sprite_useMultipleModuleTypes) {}
        new StringBuffer().append("sprite_useMultipleModuleTypes                          = ").append(GameConfig.sprite_useMultipleModuleTypes).toString();
        if (GameConfig.sprite_useModuleColorAsByte) {}
        new StringBuffer().append("    sprite_useModuleColorAsByte                        = ").append(GameConfig.sprite_useModuleColorAsByte).toString();
        if (GameConfig.sprite_useOriginalDrawRect) {}
        new StringBuffer().append("    sprite_useOriginalDrawRect                         = ").append(GameConfig.sprite_useOriginalDrawRect).toString();
        if (GameConfig.sprite_disableModuleType_Rect) {}
        new StringBuffer().append("    sprite_disableModuleType_Rect                      = ").append(GameConfig.sprite_disableModuleType_Rect).toString();
        if (GameConfig.sprite_disableModuleType_FillRect) {}
        new StringBuffer().append("    sprite_disableModuleType_FillRect                  = ").append(GameConfig.sprite_disableModuleType_FillRect).toString();
        if (GameConfig.sprite_disableModuleType_AlphaFillRect) {}
        new StringBuffer().append("    sprite_disableModuleType_AlphaFillRect             = ").append(GameConfig.sprite_disableModuleType_AlphaFillRect).toString();
        if (GameConfig.sprite_disableModuleType_Arc) {}
        new StringBuffer().append("    sprite_disableModuleType_Arc                       = ").append(GameConfig.sprite_disableModuleType_Arc).toString();
        if (GameConfig.sprite_disableModuleType_FillArc) {}
        new StringBuffer().append("    sprite_disableModuleType_FillArc                   = ").append(GameConfig.sprite_disableModuleType_FillArc).toString();
        if (GameConfig.sprite_disableModuleType_Marker) {}
        new StringBuffer().append("    sprite_disableModuleType_Marker                    = ").append(GameConfig.sprite_disableModuleType_Marker).toString();
        if (GameConfig.sprite_disableModuleType_Triangle) {}
        new StringBuffer().append("    sprite_disableModuleType_Triangle                  = ").append(GameConfig.sprite_disableModuleType_Triangle).toString();
        if (GameConfig.sprite_disableModuleType_FillTriangle) {}
        new StringBuffer().append("    sprite_disableModuleType_FillTriangle              = ").append(GameConfig.sprite_disableModuleType_FillTriangle).toString();
        if (GameConfig.sprite_disableModuleType_Line) {}
        new StringBuffer().append("    sprite_disableModuleType_Line                      = ").append(GameConfig.sprite_disableModuleType_Line).toString();
        if (GameConfig.sprite_disableModuleType_FillRectGradient) {}
        new StringBuffer().append("    sprite_disableModuleType_FillRectGradient          = ").append(GameConfig.sprite_disableModuleType_FillRectGradient).toString();
        if (GameConfig.sprite_convertMarkersToImageTypes) {}
        new StringBuffer().append("sprite_convertMarkersToImageTypes                      = ").append(GameConfig.sprite_convertMarkersToImageTypes).toString();
        if (GameConfig.sprite_useFrameRects) {}
        new StringBuffer().append("sprite_useFrameRects                                   = ").append(GameConfig.sprite_useFrameRects).toString();
        if (GameConfig.sprite_alwaysBsSkipFrameRc) {}
        new StringBuffer().append("    sprite_alwaysBsSkipFrameRc                         = ").append(GameConfig.sprite_alwaysBsSkipFrameRc).toString();
        if (GameConfig.sprite_useFrameCollRC) {}
        new StringBuffer().append("sprite_useFrameCollRC                                  = ").append(GameConfig.sprite_useFrameCollRC).toString();
        if (GameConfig.sprite_useDeactivateSystemGc) {}
        new StringBuffer().append("sprite_useDeactivateSystemGc                           = ").append(GameConfig.sprite_useDeactivateSystemGc).toString();
        if (GameConfig.sprite_useCreateImageOnDrawPFX) {}
        new StringBuffer().append("sprite_useCreateImageOnDrawPFX                         = ").append(GameConfig.sprite_useCreateImageOnDrawPFX).toString();
        if (GameConfig.sprite_debugLoading) {}
        new StringBuffer().append("sprite_debugLoading                                    = ").append(GameConfig.sprite_debugLoading).toString();
        if (GameConfig.sprite_debugErrors) {}
        new StringBuffer().append("sprite_debugErrors                                     = ").append(GameConfig.sprite_debugErrors).toString();
        if (GameConfig.sprite_debugUsedMemory) {}
        new StringBuffer().append("sprite_debugUsedMemory                                 = ").append(GameConfig.sprite_debugUsedMemory).toString();
        if (GameConfig.sprite_debugModuleUsage) {}
        new StringBuffer().append("sprite_debugModuleUsage                                = ").append(GameConfig.sprite_debugModuleUsage).toString();
        if (GameConfig.sprite_debugColision) {}
        new StringBuffer().append("sprite_debugColision                                   = ").append(GameConfig.sprite_debugColision).toString();
        if (GameConfig.sprite_debugTogglePaintModule) {}
        new StringBuffer().append("sprite_debugTogglePaintModule                          = ").append(GameConfig.sprite_debugTogglePaintModule).toString();
        if (!GameConfig.sprite_newTextRendering) {}
        new StringBuffer().append("sprite_newTextRendering                                = ").append(GameConfig.sprite_newTextRendering).toString();
        if (GameConfig.sprite_allowRotatedFont) {}
        new StringBuffer().append("sprite_allowRotatedFont                                = ").append(GameConfig.sprite_allowRotatedFont).toString();
        if (GameConfig.sprite_allowCharYOffset) {}
        new StringBuffer().append("sprite_allowCharYOffset                                = ").append(GameConfig.sprite_allowCharYOffset).toString();
        if (GameConfig.sprite_useIntCharMap) {}
        new StringBuffer().append("sprite_useIntCharMap                                   = ").append(GameConfig.sprite_useIntCharMap).toString();
        if (GameConfig.sprite_bufferTextPageFormatting) {}
        new StringBuffer().append("sprite_bufferTextPageFormatting                        = ").append(GameConfig.sprite_bufferTextPageFormatting).toString();
        if (GameConfig.MAX_WRAP_TEXT_INFO != 100) {}
        new StringBuffer().append("MAX_WRAP_TEXT_INFO                                     = ").append(GameConfig.MAX_WRAP_TEXT_INFO).toString();
        if (GameConfig.sprite_useCanBreakLine) {}
        new StringBuffer().append("sprite_useCanBreakLine                                 = ").append(GameConfig.sprite_useCanBreakLine).toString();
        if (GameConfig.sprite_useDynamicPaletteBlendingCache) {}
        new StringBuffer().append("sprite_useDynamicPaletteBlendingCache                  = ").append(GameConfig.sprite_useDynamicPaletteBlendingCache).toString();
        if (GameConfig.sprite_useBitmapFont) {}
        new StringBuffer().append("sprite_useBitmapFont                                   = ").append(GameConfig.sprite_useBitmapFont).toString();
        if (GameConfig.sprite_useBitmapFontCachePool) {}
        new StringBuffer().append("sprite_useBitmapFontCachePool                          = ").append(GameConfig.sprite_useBitmapFontCachePool).toString();
        if (GameConfig.sprite_useBitmapFontFreeWrap) {}
        new StringBuffer().append("sprite_useBitmapFontFreeWrap                           = ").append(GameConfig.sprite_useBitmapFontFreeWrap).toString();
        if (GameConfig.sprite_useBitmapFontFixedWidth) {}
        new StringBuffer().append("sprite_useBitmapFontFixedWidth                         = ").append(GameConfig.sprite_useBitmapFontFixedWidth).toString();
        if (GameConfig.sprite_useSystemFont) {}
        new StringBuffer().append("sprite_useSystemFont                                   = ").append(GameConfig.sprite_useSystemFont).toString();
        if (GameConfig.sprite_useCacheEffectReflection) {}
        new StringBuffer().append("sprite_useCacheEffectReflection                        = ").append(GameConfig.sprite_useCacheEffectReflection).toString();
        if (GameConfig.sprite_useCachedFrames) {}
        new StringBuffer().append("sprite_useCachedFrames                                 = ").append(GameConfig.sprite_useCachedFrames).toString();
        if (GameConfig.sprite_useCacheFramesWithCustomBlit) {}
        new StringBuffer().append("sprite_useCacheFramesWithCustomBlit                    = ").append(GameConfig.sprite_useCacheFramesWithCustomBlit).toString();
        if (GameConfig.sprite_usePaletteIndexCache) {}
        new StringBuffer().append("sprite_usePaletteIndexCache                            = ").append(GameConfig.sprite_usePaletteIndexCache).toString();
        if (GameConfig.sprite_allowPixelArrayGraphics) {}
        new StringBuffer().append("sprite_allowPixelArrayGraphics                         = ").append(GameConfig.sprite_allowPixelArrayGraphics).toString();
        if (GameConfig.sprite_allowModuleMarkerMasking) {}
        new StringBuffer().append("sprite_allowModuleMarkerMasking                        = ").append(GameConfig.sprite_allowModuleMarkerMasking).toString();
        if (GameConfig.sprite_animStillDrawWhenOver) {}
        new StringBuffer().append("sprite_animStillDrawWhenOver                           = ").append(GameConfig.sprite_animStillDrawWhenOver).toString();
        if (!GameConfig.sprite_animDurationZeroAsInfinite) {}
        new StringBuffer().append("sprite_animDurationZeroAsInfinite                      = ").append(GameConfig.sprite_animDurationZeroAsInfinite).toString();
        if (GameConfig.sprite_removeOnePixelModule) {}
        new StringBuffer().append("sprite_removeOnePixelModule                            = ").append(GameConfig.sprite_removeOnePixelModule).toString();
        if (GameConfig.sprite_useDoubleArrayForModuleData) {}
        new StringBuffer().append("sprite_useDoubleArrayForModuleData                     = ").append(GameConfig.sprite_useDoubleArrayForModuleData).toString();
        if (GameConfig.sprite_drawImageOffscreenBug) {}
        new StringBuffer().append("sprite_drawImageOffscreenBug                           = ").append(GameConfig.sprite_drawImageOffscreenBug).toString();
        if (GameConfig.sprite_supportTransparentIndexData) {}
        new StringBuffer().append("sprite_supportTransparentIndexData                     = ").append(GameConfig.sprite_supportTransparentIndexData).toString();
        if (GameConfig.sprite_useAsphaltFunctionality) {}
        new StringBuffer().append("sprite_useAsphaltFunctionality                         = ").append(GameConfig.sprite_useAsphaltFunctionality).toString();
        if (GameConfig.xplayer_XPLAYER_VERSION != 1) {}
        new StringBuffer().append("xplayer_XPLAYER_VERSION                                = ").append(GameConfig.xplayer_XPLAYER_VERSION).toString();
        if (!GameConfig.xplayer_ENABLE_DEBUG) {}
        new StringBuffer().append("xplayer_ENABLE_DEBUG                                   = ").append(GameConfig.xplayer_ENABLE_DEBUG).toString();
        if (GameConfig.xplayer_ENABLE_TIMEOUT) {}
        new StringBuffer().append("xplayer_ENABLE_TIMEOUT                                 = ").append(GameConfig.xplayer_ENABLE_TIMEOUT).toString();
        if (GameConfig.xplayer_CONN_TIMEOUT != 30000) {}
        new StringBuffer().append("xplayer_CONN_TIMEOUT                                   = ").append(GameConfig.xplayer_CONN_TIMEOUT).toString();
        if (GameConfig.xplayer_HTTP_NO_CANCEL) {}
        new StringBuffer().append("xplayer_HTTP_NO_CANCEL                                 = ").append(GameConfig.xplayer_HTTP_NO_CANCEL).toString();
        if (GameConfig.xplayer_USE_HTTP_POST) {}
        new StringBuffer().append("xplayer_USE_HTTP_POST                                  = ").append(GameConfig.xplayer_USE_HTTP_POST).toString();
        if (GameConfig.xplayer_CARRIER_USSPRINT) {}
        new StringBuffer().append("xplayer_CARRIER_USSPRINT                               = ").append(GameConfig.xplayer_CARRIER_USSPRINT).toString();
        if (GameConfig.xplayer_CARRIER_USNEXTEL) {}
        new StringBuffer().append("xplayer_CARRIER_USNEXTEL                               = ").append(GameConfig.xplayer_CARRIER_USNEXTEL).toString();
        if (GameConfig.xplayer_CARRIER_USCINGULAR_ORANGE) {}
        new StringBuffer().append("xplayer_CARRIER_USCINGULAR_ORANGE                      = ").append(GameConfig.xplayer_CARRIER_USCINGULAR_ORANGE).toString();
        if (GameConfig.xplayer_CARRIER_USCINGULAR_BLUE) {}
        new StringBuffer().append("xplayer_CARRIER_USCINGULAR_BLUE                        = ").append(GameConfig.xplayer_CARRIER_USCINGULAR_BLUE).toString();
        if (GameConfig.xplayer_CARRIER_USVIRGIN) {}
        new StringBuffer().append("xplayer_CARRIER_USVIRGIN                               = ").append(GameConfig.xplayer_CARRIER_USVIRGIN).toString();
        if (GameConfig.xplayer_ENABLE_M7_SUPPORT) {}
        new StringBuffer().append("xplayer_ENABLE_M7_SUPPORT                              = ").append(GameConfig.xplayer_ENABLE_M7_SUPPORT).toString();
        if (GameConfig.xplayer_CARRIER_MXTELCEL) {}
        new StringBuffer().append("xplayer_CARRIER_MXTELCEL                               = ").append(GameConfig.xplayer_CARRIER_MXTELCEL).toString();
        if (GameConfig.xplayer_USE_BUG_FIX_MESSAGE_SIZE) {}
        new StringBuffer().append("xplayer_USE_BUG_FIX_MESSAGE_SIZE                       = ").append(GameConfig.xplayer_USE_BUG_FIX_MESSAGE_SIZE).toString();
        if (GameConfig.xplayer_ENABLE_MULTIPLAYER) {}
        new StringBuffer().append("xplayer_ENABLE_MULTIPLAYER                             = ").append(GameConfig.xplayer_ENABLE_MULTIPLAYER).toString();
        if (GameConfig.xplayer_ENABLE_DUAL_TCP) {}
        new StringBuffer().append("xplayer_ENABLE_DUAL_TCP                                = ").append(GameConfig.xplayer_ENABLE_DUAL_TCP).toString();
        if (GameConfig.xplayer_ENABLE_PLAYER_SPECIFIC_DATA) {}
        new StringBuffer().append("xplayer_ENABLE_PLAYER_SPECIFIC_DATA                    = ").append(GameConfig.xplayer_ENABLE_PLAYER_SPECIFIC_DATA).toString();
        if (GameConfig.xplayer_ENABLE_FIND_PLAYER) {}
        new StringBuffer().append("xplayer_ENABLE_FIND_PLAYER                             = ").append(GameConfig.xplayer_ENABLE_FIND_PLAYER).toString();
        if (GameConfig.connectTimeout != 7000) {}
        new StringBuffer().append("xplayer_KEEP_ALIVE_TIME                                = ").append(GameConfig.connectTimeout).toString();
        if (GameConfig.charsetName != "UTF-8") {}
        new StringBuffer().append("xplayer_DEFAULT_ENCODING                               = ").append(GameConfig.charsetName).toString();
        if (GameConfig.xplayer_ENABLE_DOWNLOAD) {}
        new StringBuffer().append("xplayer_ENABLE_DOWNLOAD                                = ").append(GameConfig.xplayer_ENABLE_DOWNLOAD).toString();
        if (GameConfig.xplayer_MAX_USERNAME_PASSWORD_LEN != 15) {}
        new StringBuffer().append("xplayer_MAX_USERNAME_PASSWORD_LEN                      = ").append(GameConfig.xplayer_MAX_USERNAME_PASSWORD_LEN).toString();
        if (GameConfig.xplayer_FULLSCREEN_CHANGE) {}
        new StringBuffer().append("xplayer_FULLSCREEN_CHANGE                              = ").append(GameConfig.xplayer_FULLSCREEN_CHANGE).toString();
        if (!GameConfig.xplayer_ENABLE_KEEP_ALIVE) {}
        new StringBuffer().append("xplayer_ENABLE_KEEP_ALIVE                              = ").append(GameConfig.xplayer_ENABLE_KEEP_ALIVE).toString();
        if (GameConfig.xplayer_KEEP_ALIVE_INTERVAL != 90000) {}
        new StringBuffer().append("xplayer_KEEP_ALIVE_INTERVAL                            = ").append(GameConfig.xplayer_KEEP_ALIVE_INTERVAL).toString();
        if (GameConfig.xplayer_ENABLE_READ_COMMUNICATION_SUPPORT) {}
        new StringBuffer().append("xplayer_ENABLE_READ_COMMUNICATION_SUPPORT              = ").append(GameConfig.xplayer_ENABLE_READ_COMMUNICATION_SUPPORT).toString();
        if (GameConfig.readTimeout != 7000) {}
        new StringBuffer().append("xplayer_LOBBY_KEEP_ALIVE_INTERVAL                      = ").append(GameConfig.readTimeout).toString();
        if (GameConfig.xplayer_CONFIG_OUT_OF_DATE != 10) {}
        new StringBuffer().append("xplayer_CONFIG_OUT_OF_DATE                             = ").append(GameConfig.xplayer_CONFIG_OUT_OF_DATE).toString();
        if (GameConfig.configFileName != "server.cfg") {}
        new StringBuffer().append("xplayer_SERVER_CONFIG_SAVE_FILE                        = ").append(GameConfig.configFileName).toString();
        if (!GameConfig.xplayer_USE_NEW_VERSION) {}
        new StringBuffer().append("xplayer_USE_NEW_VERSION                                = ").append(GameConfig.xplayer_USE_NEW_VERSION).toString();
        if (GameConfig.doja_ScratchPad_EOF != -1) {}
        new StringBuffer().append("doja_ScratchPad_EOF                                    = ").append(GameConfig.doja_ScratchPad_EOF).toString();
        if (GameConfig.doja_ScratchPad_SaveGameFile != -1) {}
        new StringBuffer().append("doja_ScratchPad_SaveGameFile                           = ").append(GameConfig.doja_ScratchPad_SaveGameFile).toString();
        if (GameConfig.doja_ScratchPad_CreditsFile != -1) {}
        new StringBuffer().append("doja_ScratchPad_CreditsFile                            = ").append(GameConfig.doja_ScratchPad_CreditsFile).toString();
        if (GameConfig.doja_Network_NoError != -1) {}
        new StringBuffer().append("doja_Network_NoError                                   = ").append(GameConfig.doja_Network_NoError).toString();
        if (GameConfig.doja_Network_ErrorNoNetwork != 0) {}
        new StringBuffer().append("doja_Network_ErrorNoNetwork                            = ").append(GameConfig.doja_Network_ErrorNoNetwork).toString();
        if (GameConfig.doja_Network_ErrorNoNetworkAccess != 1) {}
        new StringBuffer().append("doja_Network_ErrorNoNetworkAccess                      = ").append(GameConfig.doja_Network_ErrorNoNetworkAccess).toString();
        if (GameConfig.doja_Network_ErrorNoCredits != 4) {}
        new StringBuffer().append("doja_Network_ErrorNoCredits                            = ").append(GameConfig.doja_Network_ErrorNoCredits).toString();
        if (GameConfig.pathfinding_MaxNode != 400) {}
        new StringBuffer().append("pathfinding_MaxNode                                    = ").append(GameConfig.pathfinding_MaxNode).toString();
        if (GameConfig.pathfinding_Debug) {}
        new StringBuffer().append("pathfinding_Debug                                      = ").append(GameConfig.pathfinding_Debug).toString();
        if (GameConfig.pathfinding_UseTunnelingMoveCostFunc) {}
        new StringBuffer().append("pathfinding_UseTunnelingMoveCostFunc                   = ").append(GameConfig.pathfinding_UseTunnelingMoveCostFunc).toString();
        if (!GameConfig.pfx_useScreenBuffer) {}
        new StringBuffer().append("pfx_useScreenBuffer                                    = ").append(GameConfig.pfx_useScreenBuffer).toString();
        if (GameConfig.pfx_useBlendToCustomBuffer) {}
        new StringBuffer().append("pfx_useBlendToCustomBuffer                             = ").append(GameConfig.pfx_useBlendToCustomBuffer).toString();
        if (GameConfig.pfx_useFullScreenEffectBlur) {}
        new StringBuffer().append("pfx_useFullScreenEffectBlur                            = ").append(GameConfig.pfx_useFullScreenEffectBlur).toString();
        if (GameConfig.pfx_useFullScreenEffectBlend) {}
        new StringBuffer().append("pfx_useFullScreenEffectBlend                           = ").append(GameConfig.pfx_useFullScreenEffectBlend).toString();
        if (GameConfig.pfx_useFullScreenEffectAdditive) {}
        new StringBuffer().append("pfx_useFullScreenEffectAdditive                        = ").append(GameConfig.pfx_useFullScreenEffectAdditive).toString();
        if (GameConfig.pfx_useFullScreenEffectSubtractive) {}
        new StringBuffer().append("pfx_useFullScreenEffectSubtractive                     = ").append(GameConfig.pfx_useFullScreenEffectSubtractive).toString();
        if (GameConfig.pfx_useFullScreenEffectMultiplicative) {}
        new StringBuffer().append("pfx_useFullScreenEffectMultiplicative                  = ").append(GameConfig.pfx_useFullScreenEffectMultiplicative).toString();
        if (GameConfig.pfx_useEffectGlow) {}
        new StringBuffer().append("pfx_useEffectGlow                                      = ").append(GameConfig.pfx_useEffectGlow).toString();
        if (GameConfig.pfx_glowUseOneBuffer) {}
        new StringBuffer().append("    pfx_glowUseOneBuffer                               = ").append(GameConfig.pfx_glowUseOneBuffer).toString();
        if (GameConfig.pfx_useSpriteEffectAdditive) {}
        new StringBuffer().append("pfx_useSpriteEffectAdditive                            = ").append(GameConfig.pfx_useSpriteEffectAdditive).toString();
        if (GameConfig.pfx_useSpriteEffectMultiplicative) {}
        new StringBuffer().append("pfx_useSpriteEffectMultiplicative                      = ").append(GameConfig.pfx_useSpriteEffectMultiplicative).toString();
        if (GameConfig.pfx_useSpriteEffectOverlay) {}
        new StringBuffer().append("pfx_useSpriteEffectOverlay                             = ").append(GameConfig.pfx_useSpriteEffectOverlay).toString();
        if (GameConfig.pfx_useSpriteEffectColorDodge) {}
        new StringBuffer().append("pfx_useSpriteEffectColorDodge                          = ").append(GameConfig.pfx_useSpriteEffectColorDodge).toString();
        if (GameConfig.pfx_useSpriteEffectGrayscale) {}
        new StringBuffer().append("pfx_useSpriteEffectGrayscale                           = ").append(GameConfig.pfx_useSpriteEffectGrayscale).toString();
        if (GameConfig.pfx_useSpriteEffectShine) {}
        new StringBuffer().append("pfx_useSpriteEffectShine                               = ").append(GameConfig.pfx_useSpriteEffectShine).toString();
        if (GameConfig.pfx_useSpriteEffectBlend) {}
        new StringBuffer().append("pfx_useSpriteEffectBlend                               = ").append(GameConfig.pfx_useSpriteEffectBlend).toString();
        if (GameConfig.pfx_useSpriteEffectScale) {}
        new StringBuffer().append("pfx_useSpriteEffectScale                               = ").append(GameConfig.pfx_useSpriteEffectScale).toString();
        if (GameConfig.pfx_useSpriteEffectStencil) {}
        new StringBuffer().append("pfx_useSpriteEffectStencil                             = ").append(GameConfig.pfx_useSpriteEffectStencil).toString();
        if (GameConfig.pfx_useSpriteEffectReflection) {}
        new StringBuffer().append("pfx_useSpriteEffectReflection                          = ").append(GameConfig.pfx_useSpriteEffectReflection).toString();
        if (GameConfig.pfx_useSpriteEffectPerspective) {}
        new StringBuffer().append("pfx_useSpriteEffectPerspective                         = ").append(GameConfig.pfx_useSpriteEffectPerspective).toString();
        if (GameConfig.time_prof_enabled) {}
        new StringBuffer().append("time_prof_enabled                                      = ").append(GameConfig.time_prof_enabled).toString();
        if (GameConfig.landscape_useRotateBuffer) {}
        new StringBuffer().append("landscape_useRotateBuffer                              = ").append(GameConfig.landscape_useRotateBuffer).toString();
        if (GameConfig.landscape_useRotateBuffer_divisionRows != 4) {}
        new StringBuffer().append("landscape_useRotateBuffer_divisionRows                 = ").append(GameConfig.landscape_useRotateBuffer_divisionRows).toString();
        if (GameConfig.landscape_useRotateBuffer_divisionCols != 2) {}
        new StringBuffer().append("landscape_useRotateBuffer_divisionCols                 = ").append(GameConfig.landscape_useRotateBuffer_divisionCols).toString();
        if (GameConfig.landscape_useRotateBuffer_rotate270) {}
        new StringBuffer().append("landscape_useRotateBuffer_rotate270                    = ").append(GameConfig.landscape_useRotateBuffer_rotate270).toString();
        if (GameConfig.landscape_useRotatedModules) {}
        new StringBuffer().append("landscape_useRotatedModules                            = ").append(GameConfig.landscape_useRotatedModules).toString();
        if (GameConfig.use_touchScreen) {}
        new StringBuffer().append("use_touchScreen                                        = ").append(GameConfig.use_touchScreen).toString();
        if (GameConfig.touchScreen_numPointers != 1) {}
        new StringBuffer().append("touchScreen_numPointers                                = ").append(GameConfig.touchScreen_numPointers).toString();
        if (GameConfig.paySMS_disableSMSCenterDetection) {}
        new StringBuffer().append("paySMS_disableSMSCenterDetection                       = ").append(GameConfig.paySMS_disableSMSCenterDetection).toString();
        if (!GameConfig.paySMS_useUTF8Encoding) {}
        new StringBuffer().append("paySMS_useUTF8Encoding                                 = ").append(GameConfig.paySMS_useUTF8Encoding).toString();
        if (!GameConfig.paySMS_concatenateALIASandUNLOCK) {}
        new StringBuffer().append("paySMS_concatenateALIASandUNLOCK                       = ").append(GameConfig.paySMS_concatenateALIASandUNLOCK).toString();
        if (GameConfig.paySMS_useFakeSMSSent) {}
        new StringBuffer().append("paySMS_useFakeSMSSent                                  = ").append(GameConfig.paySMS_useFakeSMSSent).toString();
        if (GameConfig.paySMS_useFakeSMSForUnlock) {}
        new StringBuffer().append("paySMS_useFakeSMSForUnlock                             = ").append(GameConfig.paySMS_useFakeSMSForUnlock).toString();
        if (!GameConfig.paySMS_enableSMSHeader) {}
        new StringBuffer().append("paySMS_enableSMSHeader                                 = ").append(GameConfig.paySMS_enableSMSHeader).toString();
    }

    public InputStream openResource(String resource) {
        // The class passed to getResourceStream is String's class, not this class.
        return getResourceStream("".getClass(), resource);
    }

    @Override
    public void run() {
        // In serial mode run is entered again every frame, so this marker and the display refresh
        // below belong to the threaded case, where run is entered once.
        if (!GameConfig.useCallSerially) {
            printWarning("GLLib.run");
        }
        try {
            // Refresh the display once before the first frame. In serial mode this would repeat on
            // every frame because run is re-entered.
            if (!GameConfig.useCallSerially) {
                refreshDisplay();
            }
            // Cleared on every entry into run, which in serial mode means once per frame.
            callbackStarted = false;
            // In threaded mode this loops until exitCode goes negative. In serial mode the body
            // runs at most once per call because of the return at the end.
            while (exitCode >= 0) {
                // Profiler input is read on every pass, including passes made while suspended.
                if (GameConfig.time_prof_enabled) {
                    updateProfilerInput();
                }
                if (!suspended) {
                    // The redraw request comes before this frame's update. With service repaints,
                    // frameDelay follows directly, still ahead of onStart.
                    requestRedraw();
                    if (GameConfig.useServiceRepaints) {
                        frameDelay();
                    }
                    // With time profiling built in, the update runs only while isPlaying is false,
                    // and it is skipped outright otherwise. profilingOn only decides whether the
                    // UPDATE markers wrap it. Without profiling, isPlaying is not consulted and
                    // the update runs every frame.
                    if (GameConfig.time_prof_enabled) {
                        if (!isPlaying) {
                            if (profilingOn) {
                                profileStart("UPDATE");
                            }
                            onStart();
                            if (profilingOn) {
                                profileEnd("UPDATE");
                            }
                        }
                    } else {
                        onStart();
                    }
                    // Cleared after the update and before the frame wait. Nothing shown sets it
                    // back to true.
                    frameDirty = false;
                    long currentTimeMillis = System.currentTimeMillis();
                    // Clamp against a clock that has moved backwards. If the stored start were
                    // later than now, the elapsed time would come out negative and the wait would
                    // grow by the size of the jump. Example with a 40 ms interval: lastFrameTime
                    // 10,000 and now 9,000 would give -1,000 ms elapsed and about 1,040 ms of
                    // waiting. After the clamp, elapsed is 0 and the wait is 40 ms.
                    lastFrameTime = Math.min(lastFrameTime, currentTimeMillis);
                    // A non-negative lastIndex replaces frame pacing entirely. The value is used
                    // as it stands and the time the frame already took is ignored. 0 means a
                    // single yield with no minimum frame time. A positive value sleeps exactly
                    // that many ms after every frame, so a 25 ms frame with lastIndex 40 takes
                    // about 65 ms.
                    if (GameConfig.allowCustomSleepTime && lastIndex >= 0) {
                        if (lastIndex == 0) {
                            Thread.yield();
                        } else {
                            Thread.sleep(lastIndex);
                        }
                    } else if (GameConfig.useSleepInsteadOfYield) {
                        // Sleep for what is left of the interval, but never less than 1 ms. Other
                        // threads always get a turn, and Thread.sleep never receives zero or a
                        // negative value, which would throw. Example with a 40 ms interval: a 25
                        // ms frame sleeps 15 ms, and a 55 ms frame computes -15 and sleeps 1. On
                        // the very first frame lastFrameTime is still 0, so the elapsed time is
                        // huge and the sleep is 1 ms.
                        Thread.sleep(Math.max(1L, frameIntervalMs - (currentTimeMillis - lastFrameTime)));
                    } else {
                        // Busy-wait by yielding until the interval has passed since the frame
                        // clock was restarted. Example with a 40 ms interval: a 25 ms frame yields
                        // for about 15 ms more. The CPU stays busy during this time, unlike the
                        // sleep branch. If the frame already took longer than the interval, the
                        // loop body never runs.
                        while (currentTimeMillis - lastFrameTime < frameIntervalMs) {
                            Thread.yield();
                            currentTimeMillis = System.currentTimeMillis();
                            // Clamp again on every pass. A backward clock jump during the loop
                            // would otherwise keep it spinning until the clock caught up with the
                            // old start time.
                            lastFrameTime = Math.min(lastFrameTime, currentTimeMillis);
                        }
                    }
                    // Restart the frame clock after the wait, not before it. The next elapsed time
                    // then covers only that frame's redraw and update, and the pause tops it up to
                    // the interval: 25 ms of work plus 15 ms of pause gives a 40 ms frame. Any
                    // oversleep is not carried forward, so a frame can run longer than the
                    // interval but a later frame is never shortened to make up for it.
                    lastFrameTime = System.currentTimeMillis();
                } else if (GameConfig.threadWaitOnInterrupt && !GameConfig.useCallSerially) {
                    // The lock taken here is on instance, but the wait() below is called on this,
                    // which needs this object's monitor. This path therefore requires that the
                    // running object is the one stored in instance. Otherwise wait() throws
                    // IllegalMonitorStateException, the catch turns it into exitCode -1, and the
                    // game shuts down on the first suspension.
                    synchronized (instance) {
                        // Test suspended again inside the lock. It may have been cleared between
                        // the outer check and taking the monitor, and waiting then would block
                        // with no resume left to come. A wakeup of any kind just returns to the
                        // top of the loop, so a spurious one costs only one more check.
                        if (suspended) {
                            // The thread sleeps here until something calls notify on this same
                            // object. Until then no redraw, update or profiler work runs. An
                            // interrupt makes wait() throw InterruptedException, which ends the
                            // game through the catch below.
                            wait();
                        }
                    }
                } else {
                    // While suspended without blocking, keep the start time clamped to the clock.
                    // A backward jump during a long pause therefore cannot turn into a long wait
                    // after resuming. A forward gap does no harm: on the first resumed frame the
                    // elapsed time exceeds the interval, so the wait is 1 ms or no yields.
                    lastFrameTime = Math.min(
                        lastFrameTime, System.currentTimeMillis());
                    if (GameConfig.useSleepInsteadOfYield) {
                        // A suspended loop keeps polling. It sleeps sleepDurationWhenSuspended ms
                        // or yields once per pass, then checks suspended again on the next
                        // iteration.
                        Thread.sleep(GameConfig.sleepDurationWhenSuspended);
                    } else {
                        Thread.yield();
                    }
                }
                // Profiler statistics are updated on every pass, whether or not the frame ran.
                if (GameConfig.time_prof_enabled) {
                    updateProfilerStats();
                }
                // With serial callbacks each call runs a single frame and queues the next one
                if (GameConfig.useCallSerially) {
                    // Queue the next call before returning, because each call runs at most one
                    // pass of the loop. The next call is queued even if exitCode went negative
                    // during this pass. That next call then skips the loop and runs the shutdown
                    // below, so quitting takes one more callback.
                    display.callSerially((Runnable) this);
                    // Returning here skips deInit and exit. Shutdown happens only in the call that
                    // finds exitCode negative or hits an exception.
                    return;
                }
            }
        } catch (Exception e) {
            PackLoader.printWarning(
                new StringBuffer().append("!!FATAL ERROR!! in cGame.run().").append(e).toString());
            // Any negative exitCode ends the loop, so this value also stops any later call of run
            // from entering it.
            exitCode = -1;
        }
        // Reached when exitCode is negative at the top of the loop or after an exception. deInit
        // always runs here, before any exit request.
        PackLoader.printWarning("GLLib.Quitting main loop");
        deInit();
        // With disableNotifyDestroyed set, the loop ends and resources are released, but the
        // midlet is not asked to exit.
        if (!GameConfig.disableNotifyDestroyed) {
            gameMidlet.exit();
        }
    }

    @Override
    protected void onTouchDown(int x, int y) {
        // Every touch-down is reported as a press of whichever pointer id activePointer holds at
        // that moment.
        pointerPressed(PackLoader.activePointer, x, y);
    }
}

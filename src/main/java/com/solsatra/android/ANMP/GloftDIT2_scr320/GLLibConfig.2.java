package com.solsatra.android.ANMP.GloftDIT2_scr320;

/**
 * Abstract, so it is only ever created through a subclass. logSettings reads no fields, so its
 * text is the same for every instance.
 */
public abstract class GLLibConfig extends ScalableGameView implements Runnable {

	/**
	 * Package-private, and it changes nothing on this object. Each of the 343 entries allocates at
	 * least a StringBuffer and a String, so one call makes roughly 686 short-lived objects. Weigh
	 * that before calling it from a per-frame path.
	 */
	void logSettings() { // builds a text line for every configuration option; the lines are not kept
		// Labels are padded with spaces so every "=" lines up in one column. Keep that padding
		// width when adding or renaming an entry. Entries are grouped by prefix (sound_, pack_,
		// rms_, tileset_, sprite_, xplayer_, pfx_ and so on), so a new option belongs inside its
		// group. 240 wide by 320 high is 76,800 pixels, taller than wide.
		new StringBuffer().append("screenWidth                                            = ").append(240).toString();
		new StringBuffer().append("screenHeight                                           = ").append(320).toString();
		// append(boolean) writes the literal text true or false, so these lines read "... =
		// false".
		new StringBuffer().append("useSystemGc                                            = ").append(false).toString();
		new StringBuffer().append("lowMemoryLimit                                         = ").append(0).toString();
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
		// Taken as frames per second, 24 gives a frame about every 1000 / 24 ≈ 41.7 ms.
		// sprite_animFPS further down prints 25, about 40 ms, so the two rates differ.
		new StringBuffer().append("FPSLimiter                                             = ").append(24).toString();
		new StringBuffer().append("useSleepInsteadOfYield                                 = ").append(false).toString();
		// A leading indent marks an option nested under the entry just above it, here
		// useSleepInsteadOfYield. Keep nested entries directly after their parent, or the grouping
		// in the text no longer matches.
		new StringBuffer().append("    sleepDurationWhenSuspended                         = ").append(1).toString();
		new StringBuffer().append("allowCustomSleepTime                                   = ").append(true).toString();
		new StringBuffer().append("useCallSerially                                        = ").append(true).toString();
		new StringBuffer().append("    threadWaitOnInterrupt                              = ").append(false).toString();
		new StringBuffer().append("useServiceRepaints                                     = ").append(true).toString();
		new StringBuffer().append("useFakeInterruptHandling                               = ").append(false).toString();
		new StringBuffer().append("    FakeInterruptThreshold                             = ").append(3000).toString();
		new StringBuffer().append("useDrawPartialRGB                                      = ").append(false).toString();
		new StringBuffer().append("useDrawRGBTranslationFix                               = ").append(true).toString();
		new StringBuffer().append("MIDP2forceNonFullScreen                                = ").append(false).toString();
		new StringBuffer().append("useNokiaS60SetClipBugfix                               = ").append(false).toString();
		new StringBuffer().append("useDrawRGBOffsetFix                                    = ").append(false).toString();
		new StringBuffer().append("alphaRectBufferSize                                    = ").append(16).toString();
		new StringBuffer().append("alphaRectUseImage                                      = ").append(false).toString();
		new StringBuffer().append("useFillTriangleSoft                                    = ").append(false).toString();
		// append(int) writes negative values with a leading minus sign, so this line ends in -1.
		// The listing gives -1 no special meaning of its own.
		new StringBuffer().append("useGetDisplayColorMagentaFix                           = ").append(-1).toString();
		new StringBuffer().append("divideLargeImageDrawing                                = ").append(false).toString();
		new StringBuffer().append("divideLargeImageDrawing_maxWidth                       = ").append(1000).toString();
		new StringBuffer().append("divideLargeImageDrawing_maxHeight                      = ").append(1000).toString();
		new StringBuffer().append("softkeyOKOnLeft                                        = ").append(true).toString();
		// The softkey codes are printed with their sign as they stand. No absolute value is taken
		// here, which agrees with useAbsoluteValueOfKeyCode printing false further down.
		new StringBuffer().append("keycodeLeftSoftkey                                     = ").append(-6).toString();
		new StringBuffer().append("keycodeRightSoftkey                                    = ").append(-7).toString();
		new StringBuffer().append("keycodeFire                                            = ").append(23).toString();
		new StringBuffer().append("keycodeUp                                              = ").append(19).toString();
		new StringBuffer().append("keycodeDown                                            = ").append(20).toString();
		new StringBuffer().append("keycodeLeft                                            = ").append(20).toString();
		new StringBuffer().append("keycodeRight                                           = ").append(19).toString();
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
		new StringBuffer().append("text_useInternalUTF8Converter                          = ").append(true).toString();
		new StringBuffer().append("text_useMultipleTextPacks                              = ").append(true).toString();
		new StringBuffer().append("    text_maxPacks                                      = ").append(32).toString();
		// Read as a base-2 logarithm, 10 corresponds to 1 << 10 = 1024. With text_maxPacks at 32
		// above, that would be 32 * 1024 = 32,768 in all.
		new StringBuffer().append("    text_maxStringsLog2                                = ").append(10).toString();
		new StringBuffer().append("text_useTextFormatByLanguageRules                      = ").append(false).toString();
		new StringBuffer().append("sound_enable                                           = ").append(true).toString();
		new StringBuffer().append("    sound_numberOfChannels                             = ").append(2).toString();
		new StringBuffer().append("    sound_enableThread                                 = ").append(true).toString();
		// Two levels of indent nest this under sound_enableThread, which is itself nested under
		// sound_enable.
		new StringBuffer().append("        sound_useSynchronization                       = ").append(true).toString();
		new StringBuffer().append("    sound_useJSR135                                    = ").append(true).toString();
		new StringBuffer().append("    sound_useCachedPlayers                             = ").append(false).toString();
		// Nested under sound_useCachedPlayers along with the next line, so both stay directly
		// after it.
		new StringBuffer().append("        sound_useRealizedPlayers                       = ").append(false).toString();
		new StringBuffer().append("        sound_usePrefetchedPlayers                     = ").append(false).toString();
		new StringBuffer().append("    sound_useSetMediaTimeBeforePlay                    = ").append(false).toString();
		new StringBuffer().append("    sound_useFakeMediaDuration                         = ").append(false).toString();
		new StringBuffer().append("    sound_useFreeChannelOnStop                         = ").append(true).toString();
		new StringBuffer().append("    sound_useStopSoundsOnInterrupt                     = ").append(true).toString();
		new StringBuffer().append("    sound_useSetLevel                                  = ").append(false).toString();
		new StringBuffer().append("    sound_useFader                                     = ").append(false).toString();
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
		// Prints -1, the same text as TMP_ALT_BUFFER_SIZE and the doja_ScratchPad entries further
		// down.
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
		new StringBuffer().append("sprite_animFPS                                         = ").append(25).toString();
		new StringBuffer().append("sprite_noFrameSkip                                     = ").append(false).toString();
		new StringBuffer().append("MAX_SPRITE_PALETTES                                    = ").append(16).toString();
		new StringBuffer().append("MAX_FLIP_COUNT                                         = ").append(3).toString();
		// 24576 is 24 * 1024.
		new StringBuffer().append("TMP_BUFFER_SIZE                                        = ").append(24576).toString();
		new StringBuffer().append("TMP_ALT_BUFFER_SIZE                                    = ").append(-1).toString();
		new StringBuffer().append("sprite_tmpFrameBufferSize                              = ").append(256).toString();
		new StringBuffer().append("PNG_BUFFER_SIZE                                        = ").append(256).toString();
		new StringBuffer().append("FIXED_PRECISION                                        = ").append(8).toString();
		new StringBuffer().append("sprite_useNokiaUI                                      = ").append(false).toString();
		new StringBuffer().append("sprite_useDynamicPng                                   = ").append(false).toString();
		new StringBuffer().append("    sprite_usePrecomputedCRC                           = ").append(false).toString();
		// Two indents nest this under sprite_usePrecomputedCRC, which is itself nested under
		// sprite_useDynamicPng.
		new StringBuffer().append("        sprite_useBSpriteFlags                         = ").append(true).toString();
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
		// Both indented lines here belong to sprite_useSingleImageForAllModules, so keep them
		// directly after it.
		new StringBuffer().append("    sprite_fpsRegion                                   = ").append(false).toString();
		new StringBuffer().append("    sprite_useCacheFlipXY                              = ").append(false).toString();
		new StringBuffer().append("sprite_allowRAWSprites                                 = ").append(false).toString();
		new StringBuffer().append("sprite_ModuleMapping_useModuleImages                   = ").append(true).toString();
		new StringBuffer().append("sprite_useCacheRGBArrays                               = ").append(false).toString();
		new StringBuffer().append("sprite_useManualCacheRGBArrays                         = ").append(true).toString();
		new StringBuffer().append("sprite_RGBArraysUseDrawRGB                             = ").append(false).toString();
		// Grouping follows the indent, not the prefix. This entry has no sprite_ prefix but sits
		// under sprite_RGBArraysUseDrawRGB.
		new StringBuffer().append("    useDrawRGBClipNotOnScreenBugFix                    = ").append(false).toString();
		new StringBuffer().append("    sprite_useTruncatedRGBBuffer                       = ").append(false).toString();
		new StringBuffer().append("sprite_useSkipFastVisibilityTest                       = ").append(false).toString();
		new StringBuffer().append("sprite_usePaintFrameVisibilityTest                     = ").append(false).toString();
		new StringBuffer().append("sprite_useModuleMapping                                = ").append(true).toString();
		// Nested under sprite_useModuleMapping just above it.
		new StringBuffer().append("    MAX_MODULE_MAPPINGS                                = ").append(16).toString();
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
		// Although named like the boolean flags around it, this entry appends an int, so it prints
		// 16 rather than true or false.
		new StringBuffer().append("sprite_useGenPalette                                   = ").append(16).toString();
		new StringBuffer().append("sprite_useMultipleModuleTypes                          = ").append(true).toString();
		// Every indented line from here through FillRectGradient is nested under
		// sprite_useMultipleModuleTypes. New module-type switches go inside that run.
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
		new StringBuffer().append("sprite_useDeactivateSystemGc                           = ").append(false).toString();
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
		// Times in this block are printed as bare numbers with no unit in the text. The unit has
		// to come from where the value is used, not from this listing.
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
		// append(String) copies the text as it is, so this line shows UTF-8 with no quotes around
		// it.
		new StringBuffer().append("xplayer_DEFAULT_ENCODING                               = ").append("UTF-8").toString();
		new StringBuffer().append("xplayer_ENABLE_DOWNLOAD                                = ").append(false).toString();
		new StringBuffer().append("xplayer_MAX_USERNAME_PASSWORD_LEN                      = ").append(15).toString();
		new StringBuffer().append("xplayer_FULLSCREEN_CHANGE                              = ").append(false).toString();
		new StringBuffer().append("xplayer_ENABLE_KEEP_ALIVE                              = ").append(true).toString();
		new StringBuffer().append("xplayer_KEEP_ALIVE_INTERVAL                            = ").append(90000).toString();
		new StringBuffer().append("xplayer_ENABLE_READ_COMMUNICATION_SUPPORT              = ").append(false).toString();
		new StringBuffer().append("xplayer_LOBBY_KEEP_ALIVE_INTERVAL                      = ").append(7000).toString();
		new StringBuffer().append("xplayer_CONFIG_OUT_OF_DATE                             = ").append(10).toString();
		// A String entry like the encoding above: the file name follows the "=" unquoted.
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
		new StringBuffer().append("pfx_useFullScreenEffectBlur                            = ").append(false).toString();
		new StringBuffer().append("pfx_useFullScreenEffectBlend                           = ").append(false).toString();
		new StringBuffer().append("pfx_useFullScreenEffectAdditive                        = ").append(false).toString();
		new StringBuffer().append("pfx_useFullScreenEffectSubtractive                     = ").append(false).toString();
		new StringBuffer().append("pfx_useFullScreenEffectMultiplicative                  = ").append(false).toString();
		new StringBuffer().append("pfx_useEffectGlow                                      = ").append(false).toString();
		new StringBuffer().append("    pfx_glowUseOneBuffer                               = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectAdditive                            = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectMultiplicative                      = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectGrayscale                           = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectShine                               = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectBlend                               = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectScale                               = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectStencil                             = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectReflection                          = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectPerspective                         = ").append(false).toString();
		new StringBuffer().append("time_prof_enabled                                      = ").append(false).toString();
		new StringBuffer().append("landscape_useRotateBuffer                              = ").append(false).toString();
		// Read as a grid, 4 rows by 2 columns makes 8 blocks. The rows and columns lines are not
		// indented, so the text does not nest them under landscape_useRotateBuffer.
		new StringBuffer().append("landscape_useRotateBuffer_divisionRows                 = ").append(4).toString();
		new StringBuffer().append("landscape_useRotateBuffer_divisionCols                 = ").append(2).toString();
		new StringBuffer().append("landscape_useRotateBuffer_rotate270                    = ").append(false).toString();
		new StringBuffer().append("landscape_useRotatedModules                            = ").append(false).toString();
		new StringBuffer().append("use_touchScreen                                        = ").append(false).toString();
	}
}

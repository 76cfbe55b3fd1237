package com.solsatra.android.ANMP.GloftDIT2_scr800;

/**
 * Abstract, so it is never created directly. It names Runnable but does not define run(), so that
 * method has to come from GameView2 or from a concrete subclass. The only thing this class adds is
 * the settings text below.
 */
public abstract class Debug extends GameView2 implements Runnable
{
	// Builds the "name = value" text of each engine setting; the text is not kept.
	void dumpSettings()
	{
		// Every line has the same shape. The name literal plus its run of spaces is always 55
		// characters long, so "= " starts at column 56 on every line. Here "screenWidth" is 11
		// characters followed by 44 spaces, which gives "screenWidth", 44 spaces, then "= 480". A
		// new line must keep the 55-character total, or its "=" falls out of line with the rest.
		new StringBuffer().append("screenWidth" + "                                            = ").append(480).toString();
		new StringBuffer().append("screenHeight" + "                                           = ").append(800).toString();
		// A boolean goes through append(boolean), so the line ends in the word true or false.
		new StringBuffer().append("useSystemGc" + "                                            = ").append(true).toString();
		// An int goes through append(int) and prints in decimal, so this line ends in "= 0".
		new StringBuffer().append("lowMemoryLimit" + "                                         = ").append(0).toString();
		new StringBuffer().append("highMemoryLimit" + "                                        = ").append(0).toString();
		new StringBuffer().append("useFrameDT" + "                                             = ").append(true).toString();
		new StringBuffer().append("platformRequestOnExit" + "                                  = ").append(true).toString();
		new StringBuffer().append("disableNotifyDestroyed" + "                                 = ").append(false).toString();
		new StringBuffer().append("exitOnFailedAssert" + "                                     = ").append(false).toString();
		new StringBuffer().append("useRepaintAtResume" + "                                     = ").append(true).toString();
		new StringBuffer().append("useSafeFillRect" + "                                        = ").append(false).toString();
		new StringBuffer().append("useDrawLineClippingBug" + "                                 = ").append(false).toString();
		new StringBuffer().append("useSafeDrawRegion" + "                                      = ").append(true).toString();
		new StringBuffer().append("useSoftwareDoubleBuffer" + "                                = ").append(false).toString();
		new StringBuffer().append("useSoftwareDoubleBufferScaling" + "                         = ").append(false).toString();
		new StringBuffer().append("useSoftwareDoubleBufferLarge" + "                           = ").append(false).toString();
		// An int value with no unit; the text shows only "= 300".
		new StringBuffer().append("FPSLimiter" + "                                             = ").append(300).toString();
		new StringBuffer().append("useSleepInsteadOfYield" + "                                 = ").append(false).toString();
		// The four leading spaces are part of the name string, and the padding is shortened by the
		// same amount so the total stays 55 characters. This puts the name visually under
		// useSleepInsteadOfYield while its "=" stays in the shared column. Indented names
		// elsewhere follow the same rule.
		new StringBuffer().append("    sleepDurationWhenSuspended" + "                         = ").append(1).toString();
		new StringBuffer().append("allowCustomSleepTime" + "                                   = ").append(true).toString();
		new StringBuffer().append("useCallSerially" + "                                        = ").append(false).toString();
		new StringBuffer().append("    threadWaitOnInterrupt" + "                              = ").append(false).toString();
		new StringBuffer().append("useServiceRepaints" + "                                     = ").append(true).toString();
		new StringBuffer().append("useFakeInterruptHandling" + "                               = ").append(false).toString();
		new StringBuffer().append("    FakeInterruptThreshold" + "                             = ").append(3000).toString();
		new StringBuffer().append("useDrawPartialRGB" + "                                      = ").append(false).toString();
		new StringBuffer().append("useDrawRGBTranslationFix" + "                               = ").append(true).toString();
		new StringBuffer().append("MIDP2forceNonFullScreen" + "                                = ").append(false).toString();
		new StringBuffer().append("useNokiaS60SetClipBugfix" + "                               = ").append(false).toString();
		new StringBuffer().append("useDrawRGBOffsetFix" + "                                    = ").append(false).toString();
		new StringBuffer().append("alphaRectBufferSize" + "                                    = ").append(16).toString();
		new StringBuffer().append("alphaRectUseImage" + "                                      = ").append(false).toString();
		new StringBuffer().append("useFillTriangleSoft" + "                                    = ").append(false).toString();
		// A negative int literal keeps its minus sign, so this line ends in "= -1". The name reads
		// like a flag, but the value is printed as a number.
		new StringBuffer().append("useGetDisplayColorMagentaFix" + "                           = ").append(-1).toString();
		new StringBuffer().append("divideLargeImageDrawing" + "                                = ").append(false).toString();
		new StringBuffer().append("divideLargeImageDrawing_maxWidth" + "                       = ").append(1000).toString();
		new StringBuffer().append("divideLargeImageDrawing_maxHeight" + "                      = ").append(1000).toString();
		new StringBuffer().append("softkeyOKOnLeft" + "                                        = ").append(true).toString();
		// The keycodes are negative int literals and print as "-6", "-7" and so on down to "-1".
		// They are written into the text exactly as given, and nothing in this method checks them.
		new StringBuffer().append("keycodeLeftSoftkey" + "                                     = ").append(-6).toString();
		new StringBuffer().append("keycodeRightSoftkey" + "                                    = ").append(-7).toString();
		new StringBuffer().append("keycodeFire" + "                                            = ").append(-5).toString();
		new StringBuffer().append("keycodeUp" + "                                              = ").append(-1).toString();
		new StringBuffer().append("keycodeDown" + "                                            = ").append(-2).toString();
		new StringBuffer().append("keycodeLeft" + "                                            = ").append(-3).toString();
		new StringBuffer().append("keycodeRight" + "                                           = ").append(-4).toString();
		new StringBuffer().append("useKeyAccumulation" + "                                     = ").append(false).toString();
		new StringBuffer().append("    useQwertyKeyboard" + "                                  = ").append(false).toString();
		new StringBuffer().append("useAbsoluteValueOfKeyCode" + "                              = ").append(false).toString();
		// Zero prints as "0". A zero value looks the same in the text as any other int.
		new StringBuffer().append("blackberryTrackballSensitivity" + "                         = ").append(0).toString();
		new StringBuffer().append("useBBFirmware420" + "                                       = ").append(false).toString();
		new StringBuffer().append("useBugFixMultipleKeyPressed" + "                            = ").append(false).toString();
		new StringBuffer().append("useNativeKeyBehavior" + "                                   = ").append(false).toString();
		new StringBuffer().append("useVolumeKeys" + "                                          = ").append(false).toString();
		new StringBuffer().append("    keycodeVolumeUp" + "                                    = ").append(0).toString();
		new StringBuffer().append("    keycodeVolumeDown" + "                                  = ").append(0).toString();
		new StringBuffer().append("simulateNavigation" + "                                     = ").append(false).toString();
		new StringBuffer().append("simulatedHoldDuration" + "                                  = ").append(2).toString();
		new StringBuffer().append("useFlashLightInsteadOfVibration" + "                        = ").append(false).toString();
		new StringBuffer().append("math_fixedPointBase" + "                                    = ").append(8).toString();
		new StringBuffer().append("math_angleFixedPointBase" + "                               = ").append(8).toString();
		new StringBuffer().append("math_AtanUseCacheTable" + "                                 = ").append(true).toString();
		new StringBuffer().append("text_useStringCache" + "                                    = ").append(true).toString();
		new StringBuffer().append("text_useStringCachePool" + "                                = ").append(false).toString();
		new StringBuffer().append("    text_stringCachePoolSize" + "                           = ").append(50).toString();
		new StringBuffer().append("text_useInternalUTF8Converter" + "                          = ").append(false).toString();
		new StringBuffer().append("text_useMultipleTextPacks" + "                              = ").append(true).toString();
		new StringBuffer().append("    text_maxPacks" + "                                      = ").append(32).toString();
		new StringBuffer().append("    text_maxStringsLog2" + "                                = ").append(10).toString();
		new StringBuffer().append("text_useTextFormatByLanguageRules" + "                      = ").append(false).toString();
		// From here the sound_ settings form one block. The grouping comes only from the order of
		// the lines and the shared prefix in each name string, so new sound_ lines belong inside
		// this block to keep the text grouped.
		new StringBuffer().append("sound_enable" + "                                           = ").append(true).toString();
		// First nested sound_ line. The nested lines run down to sound_useFaderLoopingBugFix.
		// After that, sound_allowURLCreation returns to the left margin and starts its own small
		// group.
		new StringBuffer().append("    sound_numberOfChannels" + "                             = ").append(2).toString();
		new StringBuffer().append("    sound_enableThread" + "                                 = ").append(true).toString();
		// Eight leading spaces nest this name one level below the four-space line before it. "
		// sound_useSynchronization" is 8 + 24 = 32 characters, so it takes 23 spaces of padding to
		// reach 55.
		new StringBuffer().append("        sound_useSynchronization" + "                       = ").append(false).toString();
		new StringBuffer().append("    sound_useJSR135" + "                                    = ").append(true).toString();
		new StringBuffer().append("    sound_useCachedPlayers" + "                             = ").append(false).toString();
		new StringBuffer().append("        sound_useRealizedPlayers" + "                       = ").append(false).toString();
		new StringBuffer().append("        sound_usePrefetchedPlayers" + "                     = ").append(false).toString();
		new StringBuffer().append("    sound_useSetMediaTimeBeforePlay" + "                    = ").append(true).toString();
		new StringBuffer().append("    sound_useFakeMediaDuration" + "                         = ").append(false).toString();
		new StringBuffer().append("    sound_useFreeChannelOnStop" + "                         = ").append(true).toString();
		new StringBuffer().append("    sound_useStopSoundsOnInterrupt" + "                     = ").append(true).toString();
		new StringBuffer().append("    sound_useSetLevel" + "                                  = ").append(false).toString();
		new StringBuffer().append("    sound_useFader" + "                                     = ").append(false).toString();
		new StringBuffer().append("    sound_faderMinTimeBetweenUpdates" + "                   = ").append(0).toString();
		new StringBuffer().append("    sound_useFaderLoopingBugFix" + "                        = ").append(false).toString();
		new StringBuffer().append("sound_allowURLCreation" + "                                 = ").append(false).toString();
		new StringBuffer().append("    sound_forcePromptOnURLLoad" + "                         = ").append(false).toString();
		new StringBuffer().append("sound_debugVerbose" + "                                     = ").append(false).toString();
		new StringBuffer().append("sound_usePlayerListener" + "                                = ").append(false).toString();
		new StringBuffer().append("sound_useADPCMtoPCMConversion" + "                          = ").append(false).toString();
		new StringBuffer().append("sound_maxQueueLength" + "                                   = ").append(1).toString();
		// The pack_ block begins here, followed by rms_, tileset_ and then sprite_ lines. Each
		// block is kept together only by line order.
		new StringBuffer().append("pack_skipbufferSize" + "                                    = ").append(256).toString();
		new StringBuffer().append("pack_keepLoaded" + "                                        = ").append(false).toString();
		new StringBuffer().append("pack_dbgDataAccess" + "                                     = ").append(false).toString();
		new StringBuffer().append("pack_useBlackBerryGZipDecompression" + "                    = ").append(false).toString();
		new StringBuffer().append("pack_supportLZMADecompression" + "                          = ").append(true).toString();
		new StringBuffer().append("pack_useSDCard" + "                                         = ").append(false).toString();
		new StringBuffer().append("pack_use_CORE_ResourceManager" + "                          = ").append(false).toString();
		new StringBuffer().append("    pack_CORE_ReadFromStreamBug" + "                        = ").append(false).toString();
		new StringBuffer().append("    pack_CORE_UseStreamReset" + "                           = ").append(false).toString();
		new StringBuffer().append("rms_usePackRead" + "                                        = ").append(false).toString();
		new StringBuffer().append("rms_useSharing" + "                                         = ").append(false).toString();
		new StringBuffer().append("rms_maxRecordSize" + "                                      = ").append(-1).toString();
		new StringBuffer().append("rms_disableScratchPad" + "                                  = ").append(false).toString();
		new StringBuffer().append("tileset_useTileShift" + "                                   = ").append(true).toString();
		new StringBuffer().append("tileset_maxLayerCount" + "                                  = ").append(4).toString();
		new StringBuffer().append("tileset_useIndexAsShort" + "                                = ").append(false).toString();
		new StringBuffer().append("tileset_usePixelEffects" + "                                = ").append(true).toString();
		new StringBuffer().append("tileset_useClip" + "                                        = ").append(false).toString();
		new StringBuffer().append("tileset_useBugFixImageOddSize" + "                          = ").append(false).toString();
		new StringBuffer().append("tileset_useLayerLastUpdatedArea" + "                        = ").append(true).toString();
		new StringBuffer().append("    tileset_maxUpdatedAreas" + "                            = ").append(6).toString();
		new StringBuffer().append("tileset_useRenderRedirectToBuffer" + "                      = ").append(false).toString();
		new StringBuffer().append("tileset_useMultiSprites" + "                                = ").append(false).toString();
		new StringBuffer().append("tileset_useMultiBlockTileset" + "                           = ").append(false).toString();
		new StringBuffer().append("tileset_useDrawRegionForBackBufferBlit" + "                 = ").append(false).toString();
		new StringBuffer().append("tileset_useEmptyTilemapLayer" + "                           = ").append(false).toString();
		new StringBuffer().append("tileset_useTilesetMask" + "                                 = ").append(false).toString();
		new StringBuffer().append("tileset_useLayerPadding" + "                                = ").append(false).toString();
		new StringBuffer().append("    tileset_debugUseLayerPadding" + "                       = ").append(false).toString();
		new StringBuffer().append("tileset_use2BitsPerFlipData" + "                            = ").append(false).toString();
		// The sprite_ block starts here and runs to sprite_useAsphaltFunctionality. It is by far
		// the longest block, so keep new sprite_ lines inside it.
		new StringBuffer().append("sprite_animFPS" + "                                         = ").append(25).toString();
		new StringBuffer().append("sprite_noFrameSkip" + "                                     = ").append(false).toString();
		// These upper-case names have no sprite_ prefix but sit inside the sprite block. The text
		// places them there only by position.
		new StringBuffer().append("MAX_SPRITE_PALETTES" + "                                    = ").append(16).toString();
		new StringBuffer().append("MAX_FLIP_COUNT" + "                                         = ").append(3).toString();
		// 24576 is 24 * 1024. It prints as the plain decimal 24576 with no unit attached.
		new StringBuffer().append("TMP_BUFFER_SIZE" + "                                        = ").append(24576).toString();
		new StringBuffer().append("TMP_ALT_BUFFER_SIZE" + "                                    = ").append(-1).toString();
		new StringBuffer().append("sprite_tmpFrameBufferSize" + "                              = ").append(256).toString();
		new StringBuffer().append("PNG_BUFFER_SIZE" + "                                        = ").append(256).toString();
		new StringBuffer().append("FIXED_PRECISION" + "                                        = ").append(8).toString();
		new StringBuffer().append("sprite_useNokiaUI" + "                                      = ").append(false).toString();
		new StringBuffer().append("sprite_useDynamicPng" + "                                   = ").append(false).toString();
		new StringBuffer().append("    sprite_usePrecomputedCRC" + "                           = ").append(false).toString();
		// Another eight-space name: it sits two levels deep, below the four-space
		// sprite_usePrecomputedCRC, which is itself below sprite_useDynamicPng. The indent alone
		// expresses that nesting; nothing in the code links the lines.
		new StringBuffer().append("        sprite_useBSpriteFlags" + "                         = ").append(true).toString();
		new StringBuffer().append("sprite_useBSpriteExtraFlags" + "                            = ").append(false).toString();
		new StringBuffer().append("sprite_useCreateRGB" + "                                    = ").append(true).toString();
		new StringBuffer().append("sprite_useGifHeader" + "                                    = ").append(false).toString();
		new StringBuffer().append("sprite_useLoadImageWithoutTransf" + "                       = ").append(false).toString();
		new StringBuffer().append("sprite_useTransfRot" + "                                    = ").append(true).toString();
		new StringBuffer().append("sprite_useTransfFlip" + "                                   = ").append(true).toString();
		new StringBuffer().append("sprite_useTransMappings" + "                                = ").append(true).toString();
		new StringBuffer().append("sprite_usePrecomputedFrameRect" + "                         = ").append(true).toString();
		new StringBuffer().append("sprite_useDynamicTransformBuffer" + "                       = ").append(false).toString();
		new StringBuffer().append("sprite_useBugFixImageOddSize" + "                           = ").append(false).toString();
		new StringBuffer().append("sprite_useDrawRegionClipping" + "                           = ").append(false).toString();
		new StringBuffer().append("sprite_useNokia7650DrawPixelBug" + "                        = ").append(false).toString();
		new StringBuffer().append("sprite_drawPixelClippingBug" + "                            = ").append(false).toString();
		new StringBuffer().append("sprite_fillRoundRectBug" + "                                = ").append(false).toString();
		new StringBuffer().append("sprite_drawRegionFlippedBug" + "                            = ").append(false).toString();
		new StringBuffer().append("sprite_drawRegionRotationBug" + "                           = ").append(false).toString();
		new StringBuffer().append("sprite_useDrawStringSleep" + "                              = ").append(false).toString();
		new StringBuffer().append("    SLEEP_DRAWSTRINGB" + "                                  = ").append(1).toString();
		new StringBuffer().append("sprite_useCreateRGBTransparencyBug" + "                     = ").append(false).toString();
		new StringBuffer().append("sprite_drawRGBTransparencyBug" + "                          = ").append(false).toString();
		new StringBuffer().append("sprite_getRGBTransparencyBug" + "                           = ").append(false).toString();
		new StringBuffer().append("sprite_useA870CreateRGBTransparencyFix" + "                 = ").append(false).toString();
		new StringBuffer().append("sprite_useSingleDirectGraphics" + "                         = ").append(false).toString();
		new StringBuffer().append("sprite_useSingleImageForAllModules" + "                     = ").append(false).toString();
		new StringBuffer().append("    sprite_fpsRegion" + "                                   = ").append(false).toString();
		new StringBuffer().append("    sprite_useCacheFlipXY" + "                              = ").append(false).toString();
		new StringBuffer().append("sprite_allowRAWSprites" + "                                 = ").append(false).toString();
		new StringBuffer().append("sprite_ModuleMapping_useModuleImages" + "                   = ").append(true).toString();
		new StringBuffer().append("sprite_useCacheRGBArrays" + "                               = ").append(false).toString();
		new StringBuffer().append("sprite_useManualCacheRGBArrays" + "                         = ").append(true).toString();
		new StringBuffer().append("sprite_RGBArraysUseDrawRGB" + "                             = ").append(false).toString();
		new StringBuffer().append("    useDrawRGBClipNotOnScreenBugFix" + "                    = ").append(false).toString();
		new StringBuffer().append("    sprite_useTruncatedRGBBuffer" + "                       = ").append(false).toString();
		new StringBuffer().append("sprite_useSkipFastVisibilityTest" + "                       = ").append(false).toString();
		new StringBuffer().append("sprite_usePaintFrameVisibilityTest" + "                     = ").append(false).toString();
		new StringBuffer().append("sprite_useModuleMapping" + "                                = ").append(true).toString();
		// Four-space indent: this name sits under sprite_useModuleMapping in the text. Its value
		// is an int, unlike the boolean line above it.
		new StringBuffer().append("    MAX_MODULE_MAPPINGS" + "                                = ").append(16).toString();
		new StringBuffer().append("sprite_useFrameMapping" + "                                 = ").append(false).toString();
		new StringBuffer().append("sprite_useSingleArrayForFMAF" + "                           = ").append(false).toString();
		new StringBuffer().append("sprite_useExternImage" + "                                  = ").append(false).toString();
		new StringBuffer().append("sprite_useModuleDataOffAsShort" + "                         = ").append(false).toString();
		new StringBuffer().append("sprite_useCachePool" + "                                    = ").append(false).toString();
		new StringBuffer().append("sprite_useARGBCachePool" + "                                = ").append(false).toString();
		new StringBuffer().append("sprite_useSingleFModuleCache" + "                           = ").append(false).toString();
		new StringBuffer().append("sprite_usePixelFormat8888" + "                              = ").append(true).toString();
		new StringBuffer().append("sprite_usePixelFormat0888" + "                              = ").append(true).toString();
		new StringBuffer().append("sprite_usePixelFormat4444" + "                              = ").append(true).toString();
		new StringBuffer().append("sprite_usePixelFormat1555" + "                              = ").append(true).toString();
		new StringBuffer().append("sprite_usePixelFormat0565" + "                              = ").append(true).toString();
		new StringBuffer().append("sprite_usePixelFormat0332" + "                              = ").append(false).toString();
		new StringBuffer().append("sprite_useEncodeFormatI2" + "                               = ").append(true).toString();
		new StringBuffer().append("sprite_useEncodeFormatI4" + "                               = ").append(true).toString();
		new StringBuffer().append("sprite_useEncodeFormatI16" + "                              = ").append(true).toString();
		new StringBuffer().append("sprite_useEncodeFormatI64RLE" + "                           = ").append(true).toString();
		new StringBuffer().append("sprite_useEncodeFormatI127RLE" + "                          = ").append(true).toString();
		new StringBuffer().append("sprite_useEncodeFormatI256RLE" + "                          = ").append(true).toString();
		new StringBuffer().append("sprite_useEncodeFormatI256" + "                             = ").append(true).toString();
		new StringBuffer().append("sprite_useEncodeFormatA8_I32" + "                           = ").append(false).toString();
		new StringBuffer().append("sprite_useEncodeFormatA32_I8" + "                           = ").append(false).toString();
		new StringBuffer().append("sprite_useEncodeFormatA256_I64" + "                         = ").append(false).toString();
		new StringBuffer().append("sprite_useEncodeFormatA256_I128" + "                        = ").append(false).toString();
		new StringBuffer().append("sprite_useEncodeFormatA256_I256" + "                        = ").append(true).toString();
		new StringBuffer().append("sprite_useEncodeFormatA256_I64RLE" + "                      = ").append(false).toString();
		new StringBuffer().append("sprite_useEncodeFormatA256_I127RLE" + "                     = ").append(false).toString();
		new StringBuffer().append("sprite_useEncodeFormatA256_I256RLE" + "                     = ").append(true).toString();
		new StringBuffer().append("sprite_useNonInterlaced" + "                                = ").append(false).toString();
		new StringBuffer().append("sprite_useModuleXY" + "                                     = ").append(false).toString();
		new StringBuffer().append("sprite_useModuleXYShort" + "                                = ").append(true).toString();
		new StringBuffer().append("sprite_useModuleWHShort" + "                                = ").append(true).toString();
		new StringBuffer().append("sprite_useIndexExFmodules" + "                              = ").append(false).toString();
		new StringBuffer().append("sprite_allowShortIndexForFModules" + "                      = ").append(false).toString();
		new StringBuffer().append("sprite_forceShortIndexForFModules" + "                      = ").append(false).toString();
		new StringBuffer().append("sprite_allowShortNumOfFModules" + "                         = ").append(false).toString();
		new StringBuffer().append("sprite_forceShortNumOfFModules" + "                         = ").append(false).toString();
		new StringBuffer().append("sprite_useFMOffShort" + "                                   = ").append(true).toString();
		new StringBuffer().append("sprite_allowFMOffShort" + "                                 = ").append(false).toString();
		new StringBuffer().append("sprite_alwaysBsNfm1Byte" + "                                = ").append(false).toString();
		new StringBuffer().append("sprite_useFMPalette" + "                                    = ").append(false).toString();
		new StringBuffer().append("sprite_useFMBlendMode" + "                                  = ").append(false).toString();
		new StringBuffer().append("sprite_useHyperFM" + "                                      = ").append(false).toString();
		new StringBuffer().append("sprite_alwaysBsNoFmStart" + "                               = ").append(false).toString();
		new StringBuffer().append("sprite_useAfOffShort" + "                                   = ").append(false).toString();
		new StringBuffer().append("sprite_alwaysBsNoAfStart" + "                               = ").append(false).toString();
		new StringBuffer().append("sprite_useIndexExAframes" + "                               = ").append(false).toString();
		new StringBuffer().append("sprite_allowShortIndexForAFrames" + "                       = ").append(false).toString();
		new StringBuffer().append("sprite_forceShortIndexForAFrames" + "                       = ").append(false).toString();
		new StringBuffer().append("sprite_allowShortNumOfAFrames" + "                          = ").append(false).toString();
		new StringBuffer().append("sprite_forceShortNumOfAFrames" + "                          = ").append(false).toString();
		new StringBuffer().append("sprite_useOperationRecord" + "                              = ").append(false).toString();
		new StringBuffer().append("sprite_useOperationRect" + "                                = ").append(true).toString();
		new StringBuffer().append("sprite_useOperationMark" + "                                = ").append(false).toString();
		new StringBuffer().append("sprite_useModuleUsageFromSprite" + "                        = ").append(false).toString();
		new StringBuffer().append("sprite_fontUseOneFramePerLetter" + "                        = ").append(false).toString();
		new StringBuffer().append("sprite_fontBackslashChangePalette" + "                      = ").append(true).toString();
		new StringBuffer().append("sprite_fontDisableUnderlineBoldEffect" + "                  = ").append(false).toString();
		new StringBuffer().append("sprite_fontDisableBackslashChangePaletteEffect" + "         = ").append(false).toString();
		new StringBuffer().append("sprite_useResize" + "                                       = ").append(false).toString();
		// This value is the int 16, not a boolean, so the line ends in "= 16" even though its
		// neighbours print true or false.
		new StringBuffer().append("sprite_useGenPalette" + "                                   = ").append(16).toString();
		new StringBuffer().append("sprite_useMultipleModuleTypes" + "                          = ").append(true).toString();
		// The four-space lines from here through sprite_disableModuleType_FillRectGradient all sit
		// under sprite_useMultipleModuleTypes. Their padding is shortened by four characters to
		// keep the "=" column.
		new StringBuffer().append("    sprite_useModuleColorAsByte" + "                        = ").append(false).toString();
		new StringBuffer().append("    sprite_useOriginalDrawRect" + "                         = ").append(false).toString();
		new StringBuffer().append("    sprite_disableModuleType_Rect" + "                      = ").append(false).toString();
		new StringBuffer().append("    sprite_disableModuleType_FillRect" + "                  = ").append(false).toString();
		new StringBuffer().append("    sprite_disableModuleType_AlphaFillRect" + "             = ").append(false).toString();
		new StringBuffer().append("    sprite_disableModuleType_Arc" + "                       = ").append(false).toString();
		new StringBuffer().append("    sprite_disableModuleType_FillArc" + "                   = ").append(false).toString();
		new StringBuffer().append("    sprite_disableModuleType_Marker" + "                    = ").append(false).toString();
		new StringBuffer().append("    sprite_disableModuleType_Triangle" + "                  = ").append(false).toString();
		new StringBuffer().append("    sprite_disableModuleType_FillTriangle" + "              = ").append(false).toString();
		new StringBuffer().append("    sprite_disableModuleType_Line" + "                      = ").append(false).toString();
		new StringBuffer().append("    sprite_disableModuleType_FillRectGradient" + "          = ").append(false).toString();
		new StringBuffer().append("sprite_convertMarkersToImageTypes" + "                      = ").append(false).toString();
		new StringBuffer().append("sprite_useFrameRects" + "                                   = ").append(true).toString();
		new StringBuffer().append("    sprite_alwaysBsSkipFrameRc" + "                         = ").append(false).toString();
		new StringBuffer().append("sprite_useFrameCollRC" + "                                  = ").append(false).toString();
		new StringBuffer().append("sprite_useDeactivateSystemGc" + "                           = ").append(false).toString();
		new StringBuffer().append("sprite_useCreateImageOnDrawPFX" + "                         = ").append(false).toString();
		new StringBuffer().append("sprite_debugLoading" + "                                    = ").append(false).toString();
		new StringBuffer().append("sprite_debugErrors" + "                                     = ").append(false).toString();
		new StringBuffer().append("sprite_debugUsedMemory" + "                                 = ").append(false).toString();
		new StringBuffer().append("sprite_debugModuleUsage" + "                                = ").append(false).toString();
		new StringBuffer().append("sprite_debugColision" + "                                   = ").append(false).toString();
		new StringBuffer().append("sprite_debugTogglePaintModule" + "                          = ").append(false).toString();
		new StringBuffer().append("sprite_newTextRendering" + "                                = ").append(true).toString();
		new StringBuffer().append("sprite_allowRotatedFont" + "                                = ").append(false).toString();
		new StringBuffer().append("sprite_allowCharYOffset" + "                                = ").append(false).toString();
		new StringBuffer().append("sprite_useIntCharMap" + "                                   = ").append(false).toString();
		new StringBuffer().append("sprite_bufferTextPageFormatting" + "                        = ").append(true).toString();
		new StringBuffer().append("MAX_WRAP_TEXT_INFO" + "                                     = ").append(100).toString();
		new StringBuffer().append("sprite_useCanBreakLine" + "                                 = ").append(false).toString();
		new StringBuffer().append("sprite_useDynamicPaletteBlendingCache" + "                  = ").append(true).toString();
		new StringBuffer().append("sprite_useBitmapFont" + "                                   = ").append(true).toString();
		new StringBuffer().append("sprite_useBitmapFontCachePool" + "                          = ").append(true).toString();
		new StringBuffer().append("sprite_useBitmapFontFreeWrap" + "                           = ").append(true).toString();
		new StringBuffer().append("sprite_useBitmapFontFixedWidth" + "                         = ").append(false).toString();
		new StringBuffer().append("sprite_useSystemFont" + "                                   = ").append(false).toString();
		new StringBuffer().append("sprite_useCacheEffectReflection" + "                        = ").append(true).toString();
		new StringBuffer().append("sprite_useCachedFrames" + "                                 = ").append(false).toString();
		new StringBuffer().append("sprite_useCacheFramesWithCustomBlit" + "                    = ").append(false).toString();
		new StringBuffer().append("sprite_usePaletteIndexCache" + "                            = ").append(false).toString();
		new StringBuffer().append("sprite_allowPixelArrayGraphics" + "                         = ").append(true).toString();
		new StringBuffer().append("sprite_allowModuleMarkerMasking" + "                        = ").append(false).toString();
		new StringBuffer().append("sprite_animStillDrawWhenOver" + "                           = ").append(false).toString();
		new StringBuffer().append("sprite_animDurationZeroAsInfinite" + "                      = ").append(true).toString();
		new StringBuffer().append("sprite_removeOnePixelModule" + "                            = ").append(false).toString();
		new StringBuffer().append("sprite_useDoubleArrayForModuleData" + "                     = ").append(false).toString();
		new StringBuffer().append("sprite_drawImageOffscreenBug" + "                           = ").append(false).toString();
		new StringBuffer().append("sprite_supportTransparentIndexData" + "                     = ").append(false).toString();
		new StringBuffer().append("sprite_useAsphaltFunctionality" + "                         = ").append(false).toString();
		// The xplayer_ block starts here. It mixes int, boolean and String values, and each prints
		// through the matching append overload.
		new StringBuffer().append("xplayer_XPLAYER_VERSION" + "                                = ").append(1).toString();
		new StringBuffer().append("xplayer_ENABLE_DEBUG" + "                                   = ").append(true).toString();
		new StringBuffer().append("xplayer_ENABLE_TIMEOUT" + "                                 = ").append(false).toString();
		new StringBuffer().append("xplayer_CONN_TIMEOUT" + "                                   = ").append(30000).toString();
		new StringBuffer().append("xplayer_HTTP_NO_CANCEL" + "                                 = ").append(false).toString();
		new StringBuffer().append("xplayer_USE_HTTP_POST" + "                                  = ").append(false).toString();
		new StringBuffer().append("xplayer_CARRIER_USSPRINT" + "                               = ").append(false).toString();
		new StringBuffer().append("xplayer_CARRIER_USNEXTEL" + "                               = ").append(false).toString();
		new StringBuffer().append("xplayer_CARRIER_USCINGULAR_ORANGE" + "                      = ").append(true).toString();
		new StringBuffer().append("xplayer_CARRIER_USCINGULAR_BLUE" + "                        = ").append(false).toString();
		new StringBuffer().append("xplayer_CARRIER_USVIRGIN" + "                               = ").append(false).toString();
		new StringBuffer().append("xplayer_ENABLE_M7_SUPPORT" + "                              = ").append(false).toString();
		new StringBuffer().append("xplayer_CARRIER_MXTELCEL" + "                               = ").append(false).toString();
		new StringBuffer().append("xplayer_USE_BUG_FIX_MESSAGE_SIZE" + "                       = ").append(false).toString();
		new StringBuffer().append("xplayer_ENABLE_MULTIPLAYER" + "                             = ").append(false).toString();
		new StringBuffer().append("xplayer_ENABLE_DUAL_TCP" + "                                = ").append(false).toString();
		new StringBuffer().append("xplayer_ENABLE_PLAYER_SPECIFIC_DATA" + "                    = ").append(false).toString();
		new StringBuffer().append("xplayer_ENABLE_FIND_PLAYER" + "                             = ").append(false).toString();
		new StringBuffer().append("xplayer_KEEP_ALIVE_TIME" + "                                = ").append(7000).toString();
		// This value is a String literal, so append(String) copies it as is, without quotes. The
		// line ends in "= UTF-8".
		new StringBuffer().append("xplayer_DEFAULT_ENCODING" + "                               = ").append("UTF-8").toString();
		new StringBuffer().append("xplayer_ENABLE_DOWNLOAD" + "                                = ").append(false).toString();
		new StringBuffer().append("xplayer_MAX_USERNAME_PASSWORD_LEN" + "                      = ").append(15).toString();
		new StringBuffer().append("xplayer_FULLSCREEN_CHANGE" + "                              = ").append(false).toString();
		new StringBuffer().append("xplayer_ENABLE_KEEP_ALIVE" + "                              = ").append(true).toString();
		new StringBuffer().append("xplayer_KEEP_ALIVE_INTERVAL" + "                            = ").append(90000).toString();
		new StringBuffer().append("xplayer_ENABLE_READ_COMMUNICATION_SUPPORT" + "              = ").append(false).toString();
		new StringBuffer().append("xplayer_LOBBY_KEEP_ALIVE_INTERVAL" + "                      = ").append(7000).toString();
		new StringBuffer().append("xplayer_CONFIG_OUT_OF_DATE" + "                             = ").append(10).toString();
		// As with the encoding line, the file name is appended as plain text, giving "=
		// server.cfg".
		new StringBuffer().append("xplayer_SERVER_CONFIG_SAVE_FILE" + "                        = ").append("server.cfg").toString();
		new StringBuffer().append("xplayer_USE_NEW_VERSION" + "                                = ").append(true).toString();
		// The doja_ lines use the ints -1, 0, 1 and 4. Several of them share -1 and print
		// identically.
		new StringBuffer().append("doja_ScratchPad_EOF" + "                                    = ").append(-1).toString();
		new StringBuffer().append("doja_ScratchPad_SaveGameFile" + "                           = ").append(-1).toString();
		new StringBuffer().append("doja_ScratchPad_CreditsFile" + "                            = ").append(-1).toString();
		new StringBuffer().append("doja_Network_NoError" + "                                   = ").append(-1).toString();
		new StringBuffer().append("doja_Network_ErrorNoNetwork" + "                            = ").append(0).toString();
		new StringBuffer().append("doja_Network_ErrorNoNetworkAccess" + "                      = ").append(1).toString();
		new StringBuffer().append("doja_Network_ErrorNoCredits" + "                            = ").append(4).toString();
		// The pathfinding_, pfx_, time_prof_, landscape_, touchScreen and paySMS_ blocks follow in
		// that order, again grouped only by position.
		new StringBuffer().append("pathfinding_MaxNode" + "                                    = ").append(400).toString();
		new StringBuffer().append("pathfinding_Debug" + "                                      = ").append(false).toString();
		new StringBuffer().append("pathfinding_UseTunnelingMoveCostFunc" + "                   = ").append(false).toString();
		new StringBuffer().append("pfx_useScreenBuffer" + "                                    = ").append(true).toString();
		new StringBuffer().append("pfx_useBlendToCustomBuffer" + "                             = ").append(false).toString();
		new StringBuffer().append("pfx_useFullScreenEffectBlur" + "                            = ").append(false).toString();
		new StringBuffer().append("pfx_useFullScreenEffectBlend" + "                           = ").append(false).toString();
		new StringBuffer().append("pfx_useFullScreenEffectAdditive" + "                        = ").append(false).toString();
		new StringBuffer().append("pfx_useFullScreenEffectSubtractive" + "                     = ").append(false).toString();
		new StringBuffer().append("pfx_useFullScreenEffectMultiplicative" + "                  = ").append(false).toString();
		new StringBuffer().append("pfx_useEffectGlow" + "                                      = ").append(false).toString();
		// Four-space indent under pfx_useEffectGlow, with the padding shortened to match.
		new StringBuffer().append("    pfx_glowUseOneBuffer" + "                               = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectAdditive" + "                            = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectMultiplicative" + "                      = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectOverlay" + "                             = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectColorDodge" + "                          = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectGrayscale" + "                           = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectShine" + "                               = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectBlend" + "                               = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectScale" + "                               = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectStencil" + "                             = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectReflection" + "                          = ").append(false).toString();
		new StringBuffer().append("pfx_useSpriteEffectPerspective" + "                         = ").append(false).toString();
		new StringBuffer().append("time_prof_enabled" + "                                      = ").append(false).toString();
		new StringBuffer().append("landscape_useRotateBuffer" + "                              = ").append(false).toString();
		// These landscape_useRotateBuffer_ lines are not indented. They carry the parent name as a
		// prefix instead, so the grouping shows in the name rather than in the leading spaces.
		new StringBuffer().append("landscape_useRotateBuffer_divisionRows" + "                 = ").append(4).toString();
		new StringBuffer().append("landscape_useRotateBuffer_divisionCols" + "                 = ").append(2).toString();
		new StringBuffer().append("landscape_useRotateBuffer_rotate270" + "                    = ").append(false).toString();
		new StringBuffer().append("landscape_useRotatedModules" + "                            = ").append(false).toString();
		new StringBuffer().append("use_touchScreen" + "                                        = ").append(false).toString();
		new StringBuffer().append("touchScreen_numPointers" + "                                = ").append(1).toString();
		new StringBuffer().append("paySMS_disableSMSCenterDetection" + "                       = ").append(false).toString();
		new StringBuffer().append("paySMS_useUTF8Encoding" + "                                 = ").append(true).toString();
		new StringBuffer().append("paySMS_concatenateALIASandUNLOCK" + "                       = ").append(true).toString();
		new StringBuffer().append("paySMS_useFakeSMSSent" + "                                  = ").append(false).toString();
		new StringBuffer().append("paySMS_useFakeSMSForUnlock" + "                             = ").append(false).toString();
		// Last line of the method. The column rule still holds: the name plus its padding totals
		// 55 characters before "= ".
		new StringBuffer().append("paySMS_enableSMSHeader" + "                                 = ").append(true).toString();
	}
}

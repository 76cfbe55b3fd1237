/*
 * Builds one text line for every build setting, in a fixed order, inside an abstract game-loop
 * base class that extends a buffered view and runs as a Runnable. Each line is a label, space
 * padding, an equals sign and the value, and each is built with its own StringBuffer from a
 * literal. The method shares no state between lines or with the rest of the class. It reads no
 * runtime values, so every call produces exactly the same strings in the same order, and it can be
 * called at any point and any number of times.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr480;

/**
 * The class is abstract, so only a concrete subclass can be instantiated. Because it implements
 * Runnable, such an instance can be handed to a Thread, whose start makes the new thread call run
 * on it. The view behaviour is inherited from BufferedGameView, and dumpSettings leaves the
 * object's fields untouched.
 */
public abstract class GameLoop extends BufferedGameView implements Runnable
{

    // Builds one line per build setting; the lines are not kept or shown anywhere.
    void dumpSettings()
    {
        // Every statement follows one pattern: a new StringBuffer, an append of a label literal
        // that already ends in "= ", an append of the value, then toString, which copies the
        // buffer's characters into a new String. append returns the same buffer, which is what
        // lets the calls chain. Here append(int) writes 320 in decimal, so the line ends in "=
        // 320".
        new StringBuffer().append("screenWidth                                            = ").append(320).toString();
        // Height is its own statement with its own buffer, separate from width, so it yields an
        // independent line ending in "= 480". Changing one of the two literals changes only its
        // own line.
        new StringBuffer().append("screenHeight                                           = ").append(480).toString();
        // A boolean literal selects append(boolean), which writes the lowercase word true or
        // false, so this line ends in "= true". The literal's type, not the wording of the label,
        // decides which append overload formats the value.
        new StringBuffer().append("useSystemGc                                            = ").append(true).toString();
        // Zero goes through append(int) like any other int and is written as the single digit 0,
        // giving "= 0". No statement here treats zero, or any other value, specially.
        new StringBuffer().append("lowMemoryLimit                                         = ").append(0).toString();
        new StringBuffer().append("highMemoryLimit                                        = ").append(0).toString();
        new StringBuffer().append("useFrameDT                                             = ").append(true).toString();
        // The remaining booleans in this group format the same way: true becomes the four letters
        // true and false the five letters false, with the label unchanged either way.
        new StringBuffer().append("platformRequestOnExit                                  = ").append(true).toString();
        new StringBuffer().append("disableNotifyDestroyed                                 = ").append(false).toString();
        new StringBuffer().append("exitOnFailedAssert                                     = ").append(false).toString();
        new StringBuffer().append("useRepaintAtResume                                     = ").append(true).toString();
        // The drawing entries from here are all booleans, and each builds its own string.
        // Reordering them changes only the order in which the strings are built, because no
        // statement reads the result of another.
        new StringBuffer().append("useSafeFillRect                                        = ").append(false).toString();
        new StringBuffer().append("useDrawLineClippingBug                                 = ").append(false).toString();
        new StringBuffer().append("useSafeDrawRegion                                      = ").append(true).toString();
        new StringBuffer().append("useSoftwareDoubleBuffer                                = ").append(false).toString();
        new StringBuffer().append("useSoftwareDoubleBufferScaling                         = ").append(false).toString();
        new StringBuffer().append("useSoftwareDoubleBufferLarge                           = ").append(false).toString();
        // The int 300 is written as the three characters 300. Each statement starts from an empty
        // buffer, so no characters carry over from the previous line.
        new StringBuffer().append("FPSLimiter                                             = ").append(300).toString();
        new StringBuffer().append("useSleepInsteadOfYield                                 = ").append(false).toString();
        // This label begins with four spaces, and its trailing padding is four spaces shorter than
        // an unindented label of the same length would need. The equals sign therefore stays in
        // the shared column while the name sits indented beneath the entry above it. The value 1
        // follows as "= 1".
        new StringBuffer().append("    sleepDurationWhenSuspended                         = ").append(1).toString();
        new StringBuffer().append("allowCustomSleepTime                                   = ").append(true).toString();
        // The indented label on the following line belongs visually to this unindented entry. The
        // indentation is only characters inside the label literal and has no effect on how either
        // value is written.
        new StringBuffer().append("useCallSerially                                        = ").append(false).toString();
        new StringBuffer().append("    threadWaitOnInterrupt                              = ").append(false).toString();
        new StringBuffer().append("useServiceRepaints                                     = ").append(true).toString();
        new StringBuffer().append("useFakeInterruptHandling                               = ").append(false).toString();
        // 3000 is written as four digits with no grouping separator, since append(int) never
        // inserts one. The label keeps the four-space indent under useFakeInterruptHandling.
        new StringBuffer().append("    FakeInterruptThreshold                             = ").append(3000).toString();
        new StringBuffer().append("useDrawPartialRGB                                      = ").append(false).toString();
        new StringBuffer().append("useDrawRGBTranslationFix                               = ").append(true).toString();
        new StringBuffer().append("MIDP2forceNonFullScreen                                = ").append(false).toString();
        new StringBuffer().append("useNokiaS60SetClipBugfix                               = ").append(false).toString();
        new StringBuffer().append("useDrawRGBOffsetFix                                    = ").append(false).toString();
        // Every label literal is padded to the same width before the equals sign. For example, the
        // longest name, sprite_fontDisableBackslashChangePaletteEffect, has 46 characters and is
        // followed by 9 spaces. The value therefore starts at the same character offset in every
        // line, here with 360.
        new StringBuffer().append("alphaRectBufferSize                                    = ").append(360).toString();
        new StringBuffer().append("alphaRectUseImage                                      = ").append(true).toString();
        new StringBuffer().append("useFillTriangleSoft                                    = ").append(false).toString();
        // A negative int goes through append(int), which writes a leading minus sign, so -1
        // becomes the two characters -1 and the line ends in "= -1".
        new StringBuffer().append("useGetDisplayColorMagentaFix                           = ").append(-1).toString();
        new StringBuffer().append("divideLargeImageDrawing                                = ").append(false).toString();
        // The max width and max height entries both hold 1000, but as separate literals in
        // separate statements. Editing one leaves the other line unchanged.
        new StringBuffer().append("divideLargeImageDrawing_maxWidth                       = ").append(1000).toString();
        new StringBuffer().append("divideLargeImageDrawing_maxHeight                      = ").append(1000).toString();
        new StringBuffer().append("softkeyOKOnLeft                                        = ").append(true).toString();
        // The key code entries are negative ints, so each line ends in a minus sign and a digit,
        // for example "= -6" here and "= -7" for the right soft key on the next line.
        new StringBuffer().append("keycodeLeftSoftkey                                     = ").append(-6).toString();
        new StringBuffer().append("keycodeRightSoftkey                                    = ").append(-7).toString();
        // The fire and four direction labels carry -5, -1, -2, -3 and -4, in that order. The
        // statements only turn these numbers into text and never compare them, so duplicate codes
        // would still each produce a normal line.
        new StringBuffer().append("keycodeFire                                            = ").append(-5).toString();
        new StringBuffer().append("keycodeUp                                              = ").append(-1).toString();
        new StringBuffer().append("keycodeDown                                            = ").append(-2).toString();
        new StringBuffer().append("keycodeLeft                                            = ").append(-3).toString();
        new StringBuffer().append("keycodeRight                                           = ").append(-4).toString();
        // The key accumulation entry is false, and the QWERTY entry indented beneath it is also
        // false. Each line is built whatever its neighbour's value, because nothing links the two
        // statements.
        new StringBuffer().append("useKeyAccumulation                                     = ").append(false).toString();
        new StringBuffer().append("    useQwertyKeyboard                                  = ").append(false).toString();
        new StringBuffer().append("useAbsoluteValueOfKeyCode                              = ").append(false).toString();
        // This is another zero written through append(int) as "= 0". The int and boolean entries
        // mixed in this group are told apart only by the literal type in each statement.
        new StringBuffer().append("blackberryTrackballSensitivity                         = ").append(0).toString();
        new StringBuffer().append("useBBFirmware420                                       = ").append(false).toString();
        new StringBuffer().append("useBugFixMultipleKeyPressed                            = ").append(true).toString();
        new StringBuffer().append("useNativeKeyBehavior                                   = ").append(false).toString();
        new StringBuffer().append("useVolumeKeys                                          = ").append(false).toString();
        // Both volume key codes are 0 and indented four spaces under useVolumeKeys. Each produces
        // its own line ending in "= 0", even though the parent entry on the line above is false.
        new StringBuffer().append("    keycodeVolumeUp                                    = ").append(0).toString();
        new StringBuffer().append("    keycodeVolumeDown                                  = ").append(0).toString();
        new StringBuffer().append("simulateNavigation                                     = ").append(false).toString();
        // The int 2 is written as a single digit. The simulateNavigation boolean just before it is
        // a separate statement, so the two values are never combined into one line.
        new StringBuffer().append("simulatedHoldDuration                                  = ").append(2).toString();
        new StringBuffer().append("useFlashLightInsteadOfVibration                        = ").append(false).toString();
        // The math entries give 8, 8 and true. The two 8s are independent literals, so changing
        // one leaves the other line's text as it was.
        new StringBuffer().append("math_fixedPointBase                                    = ").append(8).toString();
        new StringBuffer().append("math_angleFixedPointBase                               = ").append(8).toString();
        new StringBuffer().append("math_AtanUseCacheTable                                 = ").append(true).toString();
        // The text entries mix booleans and ints. The int lines below are indented under the
        // boolean entry that precedes them, using the same padding rule that keeps the equals sign
        // aligned.
        new StringBuffer().append("text_useStringCache                                    = ").append(true).toString();
        new StringBuffer().append("text_useStringCachePool                                = ").append(false).toString();
        // 50 is indented under text_useStringCachePool even though that entry is false. The line
        // is built the same way regardless of the parent's value, because no statement reads any
        // other.
        new StringBuffer().append("    text_stringCachePoolSize                           = ").append(50).toString();
        new StringBuffer().append("text_useInternalUTF8Converter                          = ").append(false).toString();
        new StringBuffer().append("text_useMultipleTextPacks                              = ").append(true).toString();
        // 32 and 10 are written as plain decimal ints under text_useMultipleTextPacks. The Log2
        // suffix in the next label does not change how append formats the number.
        new StringBuffer().append("    text_maxPacks                                      = ").append(32).toString();
        new StringBuffer().append("    text_maxStringsLog2                                = ").append(10).toString();
        new StringBuffer().append("text_useTextFormatByLanguageRules                      = ").append(false).toString();
        // The sound group uses three indent depths: no spaces for top-level entries, four for
        // entries under sound_enable, and eight for entries beneath a four-space entry. The
        // padding shrinks accordingly each time.
        new StringBuffer().append("sound_enable                                           = ").append(true).toString();
        new StringBuffer().append("    sound_numberOfChannels                             = ").append(2).toString();
        new StringBuffer().append("    sound_enableThread                                 = ").append(true).toString();
        // Eight leading spaces place this label two levels deep, under sound_enableThread. Its
        // trailing padding is eight spaces shorter than an unindented label's, so the equals sign
        // still lines up.
        new StringBuffer().append("        sound_useSynchronization                       = ").append(false).toString();
        new StringBuffer().append("    sound_useJSR135                                    = ").append(true).toString();
        new StringBuffer().append("    sound_useCachedPlayers                             = ").append(false).toString();
        // The realized and prefetched player entries are both eight-space labels under
        // sound_useCachedPlayers. All three values are false and each one gets its own line.
        new StringBuffer().append("        sound_useRealizedPlayers                       = ").append(false).toString();
        new StringBuffer().append("        sound_usePrefetchedPlayers                     = ").append(false).toString();
        new StringBuffer().append("    sound_useSetMediaTimeBeforePlay                    = ").append(true).toString();
        new StringBuffer().append("    sound_useFakeMediaDuration                         = ").append(false).toString();
        new StringBuffer().append("    sound_useFreeChannelOnStop                         = ").append(true).toString();
        new StringBuffer().append("    sound_useStopSoundsOnInterrupt                     = ").append(true).toString();
        new StringBuffer().append("    sound_useSetLevel                                  = ").append(false).toString();
        new StringBuffer().append("    sound_useFader                                     = ").append(false).toString();
        // Zero for the fader interval is written as "0". As with every int in this method, the
        // text carries only the digits and no unit.
        new StringBuffer().append("    sound_faderMinTimeBetweenUpdates                   = ").append(0).toString();
        new StringBuffer().append("    sound_useFaderLoopingBugFix                        = ").append(false).toString();
        // This is a top-level entry again, with no leading spaces. Its indented child,
        // sound_forcePromptOnURLLoad, follows on the next line.
        new StringBuffer().append("sound_allowURLCreation                                 = ").append(false).toString();
        new StringBuffer().append("    sound_forcePromptOnURLLoad                         = ").append(false).toString();
        new StringBuffer().append("sound_debugVerbose                                     = ").append(false).toString();
        new StringBuffer().append("sound_usePlayerListener                                = ").append(false).toString();
        new StringBuffer().append("sound_useADPCMtoPCMConversion                          = ").append(false).toString();
        // 7 is written as a single digit. It closes the sound group, whose lines are produced
        // strictly in the order they appear here.
        new StringBuffer().append("sound_maxQueueLength                                   = ").append(7).toString();
        // The pack entries open with the int 256, written as three digits, followed by booleans
        // formatted as true or false.
        new StringBuffer().append("pack_skipbufferSize                                    = ").append(256).toString();
        new StringBuffer().append("pack_keepLoaded                                        = ").append(false).toString();
        new StringBuffer().append("pack_dbgDataAccess                                     = ").append(false).toString();
        new StringBuffer().append("pack_useBlackBerryGZipDecompression                    = ").append(false).toString();
        new StringBuffer().append("pack_supportLZMADecompression                          = ").append(true).toString();
        new StringBuffer().append("pack_useSDCard                                         = ").append(false).toString();
        new StringBuffer().append("pack_use_CORE_ResourceManager                          = ").append(false).toString();
        // The two four-space entries here sit under pack_use_CORE_ResourceManager. Both are false
        // and are built independently of their parent's false value.
        new StringBuffer().append("    pack_CORE_ReadFromStreamBug                        = ").append(false).toString();
        new StringBuffer().append("    pack_CORE_UseStreamReset                           = ").append(false).toString();
        // The rms entries are three booleans and one int. The int on the max record size line is
        // -1 and is written with its minus sign.
        new StringBuffer().append("rms_usePackRead                                        = ").append(false).toString();
        new StringBuffer().append("rms_useSharing                                         = ").append(false).toString();
        new StringBuffer().append("rms_maxRecordSize                                      = ").append(-1).toString();
        new StringBuffer().append("rms_disableScratchPad                                  = ").append(false).toString();
        // The tileset entries mix booleans with the ints 4 and 6. Each is formatted by the append
        // overload that matches its literal.
        new StringBuffer().append("tileset_useTileShift                                   = ").append(true).toString();
        new StringBuffer().append("tileset_maxLayerCount                                  = ").append(4).toString();
        new StringBuffer().append("tileset_useIndexAsShort                                = ").append(false).toString();
        new StringBuffer().append("tileset_usePixelEffects                                = ").append(true).toString();
        new StringBuffer().append("tileset_useClip                                        = ").append(false).toString();
        new StringBuffer().append("tileset_useBugFixImageOddSize                          = ").append(false).toString();
        new StringBuffer().append("tileset_useLayerLastUpdatedArea                        = ").append(true).toString();
        // 6 is indented under tileset_useLayerLastUpdatedArea, which is true. The indentation
        // affects only the label text, never the value.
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
        // 25 is an int written in decimal. The sprite entries start here and form the longest run
        // of statements in the method.
        new StringBuffer().append("sprite_animFPS                                         = ").append(25).toString();
        new StringBuffer().append("sprite_noFrameSkip                                     = ").append(false).toString();
        // Upper-case labels such as this one are kept exactly as written, because StringBuffer
        // copies characters without changing their case. The values are 16 and then 3.
        new StringBuffer().append("MAX_SPRITE_PALETTES                                    = ").append(16).toString();
        new StringBuffer().append("MAX_FLIP_COUNT                                         = ").append(3).toString();
        // 24576 is written as five plain digits, and the alternative buffer size on the next line
        // is -1, written with a minus sign.
        new StringBuffer().append("TMP_BUFFER_SIZE                                        = ").append(24576).toString();
        new StringBuffer().append("TMP_ALT_BUFFER_SIZE                                    = ").append(-1).toString();
        // The two 256 values on this line and the next are separate literals, so either can change
        // alone.
        new StringBuffer().append("sprite_tmpFrameBufferSize                              = ").append(256).toString();
        new StringBuffer().append("PNG_BUFFER_SIZE                                        = ").append(256).toString();
        // The int 8 is written as one digit. The labels in this region are not in alphabetical
        // order, so the lines come out in source order only.
        new StringBuffer().append("FIXED_PRECISION                                        = ").append(8).toString();
        new StringBuffer().append("sprite_useNokiaUI                                      = ").append(false).toString();
        new StringBuffer().append("sprite_useDynamicPng                                   = ").append(false).toString();
        // A two-level chain follows: sprite_usePrecomputedCRC is indented four spaces under
        // sprite_useDynamicPng, and sprite_useBSpriteFlags eight spaces under it. The deepest
        // entry is true while both entries above it are false, and each line is built regardless.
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
        // SLEEP_DRAWSTRINGB is indented under sprite_useDrawStringSleep and takes the int 1,
        // written as "= 1".
        new StringBuffer().append("    SLEEP_DRAWSTRINGB                                  = ").append(1).toString();
        new StringBuffer().append("sprite_useCreateRGBTransparencyBug                     = ").append(false).toString();
        new StringBuffer().append("sprite_drawRGBTransparencyBug                          = ").append(false).toString();
        new StringBuffer().append("sprite_getRGBTransparencyBug                           = ").append(false).toString();
        new StringBuffer().append("sprite_useA870CreateRGBTransparencyFix                 = ").append(false).toString();
        new StringBuffer().append("sprite_useSingleDirectGraphics                         = ").append(false).toString();
        // sprite_useSingleImageForAllModules is true, and the two four-space entries under it on
        // the next lines are both false.
        new StringBuffer().append("sprite_useSingleImageForAllModules                     = ").append(true).toString();
        new StringBuffer().append("    sprite_fpsRegion                                   = ").append(false).toString();
        new StringBuffer().append("    sprite_useCacheFlipXY                              = ").append(false).toString();
        new StringBuffer().append("sprite_allowRAWSprites                                 = ").append(false).toString();
        // Booleans continue here. Each statement repeats the full new, append, append and toString
        // chain, so no buffer is ever reused between lines.
        new StringBuffer().append("sprite_ModuleMapping_useModuleImages                   = ").append(true).toString();
        new StringBuffer().append("sprite_useCacheRGBArrays                               = ").append(false).toString();
        new StringBuffer().append("sprite_useManualCacheRGBArrays                         = ").append(true).toString();
        new StringBuffer().append("sprite_RGBArraysUseDrawRGB                             = ").append(false).toString();
        // These two four-space labels sit under sprite_RGBArraysUseDrawRGB. Their leading spaces
        // are part of the label literal, and the resulting strings begin with those spaces.
        new StringBuffer().append("    useDrawRGBClipNotOnScreenBugFix                    = ").append(false).toString();
        new StringBuffer().append("    sprite_useTruncatedRGBBuffer                       = ").append(false).toString();
        new StringBuffer().append("sprite_useSkipFastVisibilityTest                       = ").append(false).toString();
        new StringBuffer().append("sprite_usePaintFrameVisibilityTest                     = ").append(false).toString();
        new StringBuffer().append("sprite_useModuleMapping                                = ").append(true).toString();
        // MAX_MODULE_MAPPINGS is indented under sprite_useModuleMapping and takes 16, written as
        // two digits.
        new StringBuffer().append("    MAX_MODULE_MAPPINGS                                = ").append(16).toString();
        new StringBuffer().append("sprite_useFrameMapping                                 = ").append(false).toString();
        new StringBuffer().append("sprite_useSingleArrayForFMAF                           = ").append(false).toString();
        new StringBuffer().append("sprite_useExternImage                                  = ").append(false).toString();
        new StringBuffer().append("sprite_useModuleDataOffAsShort                         = ").append(false).toString();
        new StringBuffer().append("sprite_useCachePool                                    = ").append(false).toString();
        new StringBuffer().append("sprite_useARGBCachePool                                = ").append(false).toString();
        new StringBuffer().append("sprite_useSingleFModuleCache                           = ").append(false).toString();
        // The six pixel format entries run from 8888 down to 0332. The first five are true and the
        // last is false, each on its own line.
        new StringBuffer().append("sprite_usePixelFormat8888                              = ").append(true).toString();
        new StringBuffer().append("sprite_usePixelFormat0888                              = ").append(true).toString();
        new StringBuffer().append("sprite_usePixelFormat4444                              = ").append(true).toString();
        new StringBuffer().append("sprite_usePixelFormat1555                              = ").append(true).toString();
        new StringBuffer().append("sprite_usePixelFormat0565                              = ").append(true).toString();
        new StringBuffer().append("sprite_usePixelFormat0332                              = ").append(false).toString();
        // The encode format entries are all booleans. The digits inside labels such as I64RLE or
        // A256_I256 are part of the label text and are never parsed.
        new StringBuffer().append("sprite_useEncodeFormatI2                               = ").append(true).toString();
        new StringBuffer().append("sprite_useEncodeFormatI4                               = ").append(true).toString();
        new StringBuffer().append("sprite_useEncodeFormatI16                              = ").append(true).toString();
        new StringBuffer().append("sprite_useEncodeFormatI64RLE                           = ").append(true).toString();
        new StringBuffer().append("sprite_useEncodeFormatI127RLE                          = ").append(true).toString();
        new StringBuffer().append("sprite_useEncodeFormatI256RLE                          = ").append(true).toString();
        new StringBuffer().append("sprite_useEncodeFormatI256                             = ").append(true).toString();
        // The alpha-plus-index encode entries start here. Only A256_I256 and A256_I256RLE are
        // true, and the rest write "= false".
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
        // The module X/Y and W/H short entries are true, while the plain module XY entry just
        // before them is false. All three lines are independent.
        new StringBuffer().append("sprite_useModuleXYShort                                = ").append(true).toString();
        new StringBuffer().append("sprite_useModuleWHShort                                = ").append(true).toString();
        new StringBuffer().append("sprite_useIndexExFmodules                              = ").append(false).toString();
        new StringBuffer().append("sprite_allowShortIndexForFModules                      = ").append(false).toString();
        new StringBuffer().append("sprite_forceShortIndexForFModules                      = ").append(false).toString();
        new StringBuffer().append("sprite_allowShortNumOfFModules                         = ").append(false).toString();
        new StringBuffer().append("sprite_forceShortNumOfFModules                         = ").append(false).toString();
        // The FM offset entries differ: sprite_useFMOffShort is true and sprite_allowFMOffShort on
        // the next line is false. They are separate literals with no ordering between them.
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
        new StringBuffer().append("sprite_useModuleUsageFromSprite                        = ").append(true).toString();
        new StringBuffer().append("sprite_fontUseOneFramePerLetter                        = ").append(false).toString();
        new StringBuffer().append("sprite_fontBackslashChangePalette                      = ").append(true).toString();
        new StringBuffer().append("sprite_fontDisableUnderlineBoldEffect                  = ").append(false).toString();
        new StringBuffer().append("sprite_fontDisableBackslashChangePaletteEffect         = ").append(false).toString();
        new StringBuffer().append("sprite_useResize                                       = ").append(false).toString();
        // The label begins with "use" but the literal is the int 16, so append(int) writes "= 16".
        // The label's wording never decides the value's format.
        new StringBuffer().append("sprite_useGenPalette                                   = ").append(16).toString();
        new StringBuffer().append("sprite_useMultipleModuleTypes                          = ").append(true).toString();
        // The module-type entries below are all four-space children of
        // sprite_useMultipleModuleTypes, which is true. The ten disableModuleType lines all write
        // "= false".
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
        // This is a top-level entry again after the indented run, so its label has no leading
        // spaces and the full padding width.
        new StringBuffer().append("sprite_convertMarkersToImageTypes                      = ").append(true).toString();
        new StringBuffer().append("sprite_useFrameRects                                   = ").append(true).toString();
        // sprite_alwaysBsSkipFrameRc is indented under sprite_useFrameRects, and its false value
        // is written as usual.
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
        // The text rendering entries are mostly booleans. The exception is MAX_WRAP_TEXT_INFO,
        // which writes the int 1000.
        new StringBuffer().append("sprite_newTextRendering                                = ").append(true).toString();
        new StringBuffer().append("sprite_allowRotatedFont                                = ").append(false).toString();
        new StringBuffer().append("sprite_allowCharYOffset                                = ").append(false).toString();
        new StringBuffer().append("sprite_useIntCharMap                                   = ").append(false).toString();
        new StringBuffer().append("sprite_bufferTextPageFormatting                        = ").append(true).toString();
        // 1000 is written as four digits. It matches the divide-drawing sizes earlier in the
        // method only by coincidence of literals, since no statement shares a value with another.
        new StringBuffer().append("MAX_WRAP_TEXT_INFO                                     = ").append(1000).toString();
        new StringBuffer().append("sprite_useCanBreakLine                                 = ").append(false).toString();
        new StringBuffer().append("sprite_useDynamicPaletteBlendingCache                  = ").append(true).toString();
        new StringBuffer().append("sprite_useBitmapFont                                   = ").append(true).toString();
        new StringBuffer().append("sprite_useBitmapFontCachePool                          = ").append(false).toString();
        new StringBuffer().append("sprite_useBitmapFontFreeWrap                           = ").append(true).toString();
        new StringBuffer().append("sprite_useBitmapFontFixedWidth                         = ").append(false).toString();
        new StringBuffer().append("sprite_useSystemFont                                   = ").append(false).toString();
        // The remaining sprite booleans are formatted the same way. Their true and false values
        // follow source order and have no relation to each other.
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
        // The xplayer entries start with the int 1 and then mix booleans, ints and two strings.
        // Each literal picks its own append overload.
        new StringBuffer().append("xplayer_XPLAYER_VERSION                                = ").append(1).toString();
        new StringBuffer().append("xplayer_ENABLE_DEBUG                                   = ").append(true).toString();
        new StringBuffer().append("xplayer_ENABLE_TIMEOUT                                 = ").append(false).toString();
        // 30000 is written as five digits with no separator.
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
        // 7000 here and 7000 for the lobby interval further on are separate literals, so the two
        // lines can diverge if either is edited.
        new StringBuffer().append("xplayer_KEEP_ALIVE_TIME                                = ").append(7000).toString();
        // A String literal selects append(String), which copies its characters unchanged, so the
        // line ends in "= UTF-8" with no quotes added.
        new StringBuffer().append("xplayer_DEFAULT_ENCODING                               = ").append("UTF-8").toString();
        new StringBuffer().append("xplayer_ENABLE_DOWNLOAD                                = ").append(false).toString();
        // 15 is written as two digits. The label does not limit or check the number in any way.
        new StringBuffer().append("xplayer_MAX_USERNAME_PASSWORD_LEN                      = ").append(15).toString();
        new StringBuffer().append("xplayer_FULLSCREEN_CHANGE                              = ").append(false).toString();
        new StringBuffer().append("xplayer_ENABLE_KEEP_ALIVE                              = ").append(true).toString();
        // 90000 is written as five digits and follows the true keep-alive entry on the line above.
        new StringBuffer().append("xplayer_KEEP_ALIVE_INTERVAL                            = ").append(90000).toString();
        new StringBuffer().append("xplayer_ENABLE_READ_COMMUNICATION_SUPPORT              = ").append(false).toString();
        new StringBuffer().append("xplayer_LOBBY_KEEP_ALIVE_INTERVAL                      = ").append(7000).toString();
        // The int 10 is written as two digits. The next line switches back to a String value.
        new StringBuffer().append("xplayer_CONFIG_OUT_OF_DATE                             = ").append(10).toString();
        // append(String) copies "server.cfg" as it stands, dot included, so the line ends in "=
        // server.cfg".
        new StringBuffer().append("xplayer_SERVER_CONFIG_SAVE_FILE                        = ").append("server.cfg").toString();
        new StringBuffer().append("xplayer_USE_NEW_VERSION                                = ").append(true).toString();
        // The three ScratchPad entries all take -1, each written with its minus sign.
        new StringBuffer().append("doja_ScratchPad_EOF                                    = ").append(-1).toString();
        new StringBuffer().append("doja_ScratchPad_SaveGameFile                           = ").append(-1).toString();
        new StringBuffer().append("doja_ScratchPad_CreditsFile                            = ").append(-1).toString();
        // The four Network entries take -1, 0, 1 and 4 in that order. Each is formatted
        // independently, and no statement compares them or requires them to be distinct.
        new StringBuffer().append("doja_Network_NoError                                   = ").append(-1).toString();
        new StringBuffer().append("doja_Network_ErrorNoNetwork                            = ").append(0).toString();
        new StringBuffer().append("doja_Network_ErrorNoNetworkAccess                      = ").append(1).toString();
        new StringBuffer().append("doja_Network_ErrorNoCredits                            = ").append(4).toString();
        // 400 is written as three digits, and the two pathfinding booleans follow it.
        new StringBuffer().append("pathfinding_MaxNode                                    = ").append(400).toString();
        new StringBuffer().append("pathfinding_Debug                                      = ").append(false).toString();
        new StringBuffer().append("pathfinding_UseTunnelingMoveCostFunc                   = ").append(false).toString();
        // The pfx entries are all booleans, most of them true. Each writes "true" or "false" after
        // the aligned equals sign.
        new StringBuffer().append("pfx_useScreenBuffer                                    = ").append(true).toString();
        new StringBuffer().append("pfx_useBlendToCustomBuffer                             = ").append(false).toString();
        new StringBuffer().append("pfx_useFullScreenEffectBlur                            = ").append(true).toString();
        new StringBuffer().append("pfx_useFullScreenEffectBlend                           = ").append(true).toString();
        new StringBuffer().append("pfx_useFullScreenEffectAdditive                        = ").append(true).toString();
        new StringBuffer().append("pfx_useFullScreenEffectSubtractive                     = ").append(true).toString();
        new StringBuffer().append("pfx_useFullScreenEffectMultiplicative                  = ").append(true).toString();
        new StringBuffer().append("pfx_useEffectGlow                                      = ").append(true).toString();
        // pfx_glowUseOneBuffer is indented under pfx_useEffectGlow. It is false while its parent
        // is true.
        new StringBuffer().append("    pfx_glowUseOneBuffer                               = ").append(false).toString();
        new StringBuffer().append("pfx_useSpriteEffectAdditive                            = ").append(true).toString();
        new StringBuffer().append("pfx_useSpriteEffectMultiplicative                      = ").append(true).toString();
        new StringBuffer().append("pfx_useSpriteEffectOverlay                             = ").append(false).toString();
        new StringBuffer().append("pfx_useSpriteEffectColorDodge                          = ").append(false).toString();
        new StringBuffer().append("pfx_useSpriteEffectGrayscale                           = ").append(true).toString();
        new StringBuffer().append("pfx_useSpriteEffectShine                               = ").append(true).toString();
        new StringBuffer().append("pfx_useSpriteEffectBlend                               = ").append(true).toString();
        new StringBuffer().append("pfx_useSpriteEffectScale                               = ").append(true).toString();
        new StringBuffer().append("pfx_useSpriteEffectStencil                             = ").append(true).toString();
        new StringBuffer().append("pfx_useSpriteEffectReflection                          = ").append(false).toString();
        new StringBuffer().append("pfx_useSpriteEffectPerspective                         = ").append(false).toString();
        // This is a single top-level boolean between the pfx and landscape groups, written as "=
        // false".
        new StringBuffer().append("time_prof_enabled                                      = ").append(false).toString();
        new StringBuffer().append("landscape_useRotateBuffer                              = ").append(false).toString();
        // The row and column division counts are the ints 4 and 2, written as single digits.
        new StringBuffer().append("landscape_useRotateBuffer_divisionRows                 = ").append(4).toString();
        new StringBuffer().append("landscape_useRotateBuffer_divisionCols                 = ").append(2).toString();
        new StringBuffer().append("landscape_useRotateBuffer_rotate270                    = ").append(false).toString();
        new StringBuffer().append("landscape_useRotatedModules                            = ").append(false).toString();
        // The touch entries are a boolean false followed by the int 1. Each is formatted by its
        // own overload, with nothing linking the two lines.
        new StringBuffer().append("use_touchScreen                                        = ").append(false).toString();
        new StringBuffer().append("touchScreen_numPointers                                = ").append(1).toString();
        // The paySMS entries close the method. They are six booleans, each yielding its own
        // aligned line.
        new StringBuffer().append("paySMS_disableSMSCenterDetection                       = ").append(false).toString();
        new StringBuffer().append("paySMS_useUTF8Encoding                                 = ").append(true).toString();
        new StringBuffer().append("paySMS_concatenateALIASandUNLOCK                       = ").append(true).toString();
        new StringBuffer().append("paySMS_useFakeSMSSent                                  = ").append(false).toString();
        new StringBuffer().append("paySMS_useFakeSMSForUnlock                             = ").append(false).toString();
        // This is the last statement, after which the method returns with no value. A new entry
        // added after it has to pad its label to the same width to keep the equals sign in the
        // shared column.
        new StringBuffer().append("paySMS_enableSMSHeader                                 = ").append(true).toString();
    }
}

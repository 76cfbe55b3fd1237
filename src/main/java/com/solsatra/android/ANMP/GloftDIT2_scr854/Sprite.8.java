package com.solsatra.android.ANMP.GloftDIT2_scr854;

public class Sprite {

    /**
     * Scratch buffer shared by all sprites, holding the result of the last
     * getPalIndexCachedFrameRGB call.
     */
    static int[] sharedIntBuffer;
    private static int operationMode;
    /**
     * Static, so batching applies to every Sprite at once. The low 16 bits and bit 0x100000 are
     * forwarded to SpriteBatch.
     */
    private static int batchFlags;
    // Flag remapping tables for mirroring and rotating, indexed by the lower 3 flag bits
    static final int flipXMap[], flipYMap[], rotateFlagTable[];

    short frameAlphaWideRotated[], frameAlphaWide[];
    byte frameAlphaRotated[], frameAlphaBytes[];
    public short frameModuleStart[];
    // 4 bytes per frame module: module id, x offset, y offset, flags
    byte frameModulesPacked[];
    byte frameModuleIds[];
    short frameModuleIdsWide[];
    byte frameModuleFlags[];
    public int moduleCount;
    int flags;
    short paletteShorts[][];
    int paletteInts[][];
    public int paletteCount;
    int colorCount;
    boolean hasTransparency, hasSemiTransparency;
    public short animFrameStart[];
    // 5 bytes per animation frame: frame id, time, x offset, y offset, flags
    byte animFramesPacked[];
    byte animFrameFrameIds[];
    short animFrameFrameIdsWide[];
    byte animFrameTimes[];
    byte animFrameFlags[];
    byte moduleUsage[];
    int rawModuleImages[][][];      // [palette][module][pixel]
    byte moduleIndexCache[][];      // [module][pixel], palette indices
    int cachedRgbFrames[][][];      // [palette][frame][pixel]
    /**
     * The second dimension is the module map index plus 1, with slot 0 for no module map.
     */
    Image cachedFrameImages[][][];  // [palette][module map + 1][frame]
    byte cachedFrameBytes[][][];    // [palette][frame][pixel]
    byte frameIndexCache[][];       // [frame][pixel], palette indices
    /**
     * -1 means not set.
     */
    private int lastIndex = -1;

    /**
     * Loads the raw module images of the sprite, for one or more palettes.
     * @param pointer offset to the start of the raw data
     * @param source buffer of the data
     * @return offset just after the raw data
     */
    private int loadRaw(int pointer, byte[] source) {
        // Only per-module images are handled. The single-image flag triggers an assertion.
        if ((flags & 0x20000000) != 0) {
            PackLoader.assertTrue(false, "LoadData_useRAW: loading RAW Image data for sprite, SINGLE IMAGE not supported currently!");
        }
        // Load parameters of the Image
        short pixelFormat = (short) (((source[pointer++]) & 0xFF) + (((source[pointer++]) & 0xFF) << 8)),
                paletteColorCount = (short) (((source[pointer++]) & 0xFF) + (((source[pointer++]) & 0xFF) << 8)); // read but not used

        if (Config.debugLoading) {
            PackLoader.log("LoadData_useRaw: Loading RAW Module Images");
        }
        if ((flags & 0x40000000) != 0) {
            // The count is a single signed byte. Without flag 0x40000000 there is exactly one
            // palette.
            paletteCount = source[pointer++];
            if (Config.debugLoading) {
                PackLoader.log("LoadData_useRaw: Loading RAW Module Images with " + paletteCount + " images (aka palettes)");
            }
        } else {
            paletteCount = 1;
        }

        // rawModuleImages has the moduleCount * paletteCount images in it
        if (rawModuleImages == null) {
            rawModuleImages = new int[paletteCount][][];
        }

        // Set the transparency flags used while blitting
        if (pixelFormat == (short) 0x8888) {
            hasTransparency = true;
            hasSemiTransparency = true;
            if (Config.debugLoading) {
                PackLoader.log("LoadData_useRaw: Pixel Format is 8888");
            }
        } else if (pixelFormat == (short) 0x8808) {
            // 0888 pixels are opaque unless a magenta key is found in the loop below.
            hasTransparency = false;
            hasSemiTransparency = false;
            if (Config.debugLoading) {
                PackLoader.log("LoadData_useRaw: Pixel Format is 0888");
            }
        } else if (pixelFormat == 0x4444) {
            hasTransparency = false;
            hasSemiTransparency = false;
            if (Config.debugLoading) {
                PackLoader.log("LoadData_useRaw: Pixel Format is 4444");
            }
        }

        for (int paletteIndex = 0; paletteIndex < paletteCount; paletteIndex++) {
            if (rawModuleImages[paletteIndex] == null) {
                rawModuleImages[paletteIndex] = new int[moduleCount][];
            }
            for (int moduleIndex = 0; moduleIndex < moduleCount; moduleIndex++) {
                int pixelDataSize = 0;

                // Byte size of this module's pixel data, stored as a 32-bit little-endian value.
                // The pixel count is derived from it per format: size/4, size/3 or size/2.
                pixelDataSize = ((source[pointer++]) & 0xFF) + (((source[pointer++]) & 0xFF) << 8) + (((source[pointer++]) & 0xFF) << 16) + (((source[pointer++]) & 0xFF) << 24);

                int pixelArray[] = new int[pixelDataSize];
                if (pixelFormat == (short) 0x8888) {
                    // 4 bytes per pixel
                    int pixelCount = pixelDataSize >> 2;
                    for (int pixelIndex = 0; pixelIndex < pixelCount; pixelIndex++) {
                        // For each pixel
                        pixelArray[pixelIndex] = ((((source[pointer++]) & 0xFF) << 24))
                                + (((source[pointer++]) & 0xFF) << 16)
                                + (((source[pointer++]) & 0xFF) << 8)
                                + (((source[pointer++]) & 0xFF));
                        // Magenta is the transparent color, whatever its alpha
                        if ((pixelArray[pixelIndex] & 0x00FFFFFF) == 0xFF00FF) {
                            // Magenta is stored as 0x00FF00FF, which is fully transparent. In 8888
                            // this happens whatever alpha the file held, so the color key and real
                            // alpha both work.
                            pixelArray[pixelIndex] = 0xFF00FF;
                        }
                    }
                } else if (pixelFormat == (short) 0x8808) {
                    // 3 bytes per pixel
                    int pixelCount = pixelDataSize / 3;
                    for (int pixelIndex = 0; pixelIndex < pixelCount; pixelIndex++) {
                        // For each pixel
                        pixelArray[pixelIndex] = (255 << 24)
                                + (((source[pointer++]) & 0xFF) << 16)
                                + (((source[pointer++]) & 0xFF) << 8)
                                + (((source[pointer++]) & 0xFF));
                        if ((pixelArray[pixelIndex] & 0x00FFFFFF) == 0xFF00FF) {
                            pixelArray[pixelIndex] = 0xFF00FF;
                            hasTransparency = true;
                        }
                    }
                } else if (pixelFormat == 0x4444) {
                    // 2 bytes per pixel
                    int pixelCount = pixelDataSize >> 1;
                    for (int pixelIndex = 0; pixelIndex < pixelCount; pixelIndex++) {
                        // Each 4-bit channel is expanded to 8 bits; memory layout aaaarrrr ggggbbbb
                        final int moduleAlpha = (source[pointer] & 0xF0) | (source[pointer] >> 4 & 0xF),
                                moduleRed = ((source[pointer] & 0x0F) << 4) | (source[pointer] & 0xF),
                                moduleGreen = (source[pointer + 1] & 0xF0) | (source[pointer + 1] >> 4 & 0xF),
                                moduleBlue = ((source[pointer + 1] & 0x0F) << 4) | (source[pointer + 1] & 0xF),
                                moduleARGB = (moduleAlpha << 24) | (moduleRed << 16) | (moduleGreen << 8) | moduleBlue;
                        pointer += 2;
                        pixelArray[pixelIndex] = (moduleARGB);

                        if ((pixelArray[pixelIndex] & 0x00FFFFFF) == 0xFF00FF) {
                            pixelArray[pixelIndex] = 0xFF00FF;
                            hasTransparency = true;
                        }
                        // Alpha 0x00 only makes the sprite transparent. Any value between 0x01 and
                        // 0xFE also marks it semi-transparent, so blitting has to blend.
                        if (moduleAlpha != 0xFF) {
                            hasTransparency = true;
                            if (moduleAlpha != 0x00) {
                                hasSemiTransparency = true;
                            }
                        }
                    }
                } else {
                    PackLoader.log("LoadData_useRaw: Unknown Pixel Format: 0x" + Integer.toHexString(pixelFormat));
                }
                rawModuleImages[paletteIndex][moduleIndex] = pixelArray;
            }
        }

        return pointer;
    }

    public final int getAnimFrameTime(int anim, int animFrame) {
        if (Config.packedFrameData) {
            // Packed anim frames take 5 bytes each, with the time at +1. The mask keeps the time
            // between 0 and 255.
            return animFramesPacked[(animFrameStart[anim] + animFrame) * 5 + 1] & 0xFF;
        }
        return animFrameTimes[animFrameStart[anim] + animFrame] & 0xFF;
    }

    int getFrameModuleId(int frame, int frameModule) {
        int highModuleFlags = 0,
                moduleId = 0;
        if (Config.packedFrameData) {
            // Packed frame modules take 4 bytes each, so the slot index is shifted left by 2. The
            // id is at +0, X at +1, Y at +2 and flags at +3.
            final int frameModuleOffset = (frameModuleStart[frame] + frameModule) << 2;
            highModuleFlags = frameModulesPacked[frameModuleOffset + 3] & 0xFF;
            moduleId = frameModulesPacked[frameModuleOffset] & 0xFF;
        } else {
            final int frameModuleIndex = frameModuleStart[frame] + frameModule;
            highModuleFlags = frameModuleFlags[frameModuleIndex] & 0xFF;
            if (!Config.wideFrameModuleIds && (!Config.perSpriteWideFrameModuleIds || (flags & 0x100000) == 0)) {
                moduleId = frameModuleIds[frameModuleIndex] & 0xFF;
            } else {
                moduleId = frameModuleIdsWide[frameModuleIndex];
            }
        }
        // The two upper flag bits extend the module id
        if (Config.frameModuleIdExtraBits && !Config.wideFrameModuleIds && (!Config.perSpriteWideFrameModuleIds || (flags & 0x100000) == 0)) {
            // The two upper flag bits become bits 8 and 9, so ids reach 1023. For example, an id
            // byte of 0x05 with flags 0x40 gives 0x105 = 261. This is skipped when ids are already
            // stored wide.
            moduleId |= ((highModuleFlags & 0xC0) << 2);
        }
        return moduleId;
    }

    final int getFrameModuleX(int frame, int frameModule) {
        if (Config.packedFrameData) {
            final int frameModuleOffset = (frameModuleStart[frame] + frameModule) << 2;
            // The offset is returned as a signed byte, so packed offsets range from -128 to 127.
            return frameModulesPacked[frameModuleOffset + 1];
        }
        return getFrameModuleOffsetX(frameModuleStart[frame] + frameModule);
    }

    final int getFrameModuleY(int frame, int frameModule) {
        if (Config.packedFrameData) {
            final int frameModuleOffset = (frameModuleStart[frame] + frameModule) << 2;
            return frameModulesPacked[frameModuleOffset + 2];
        }
        return getFrameModuleOffsetY(frameModuleStart[frame] + frameModule);
    }

    int getAnimFrameFrameId(int anim, int animFrame) {
        int frameId;
        if (Config.packedFrameData) {
            final int slotOffset = (animFrameStart[anim] + animFrame) * 5;
            frameId = animFramesPacked[slotOffset] & 0xFF;
            if (Config.animFrameIdExtraBits) {
                // In packed data, the extra frame id bits come from the flags byte at +4, giving
                // ids up to 1023.
                frameId |= ((animFramesPacked[slotOffset + 4] & 0xC0) << 2);
            }
        } else {
            int slotIndex = animFrameStart[anim] + animFrame;
            if (!Config.wideAnimFrameIds && (!Config.perSpriteWideAnimFrameIds || (flags & 0x200000) == 0)) {
                frameId = animFrameFrameIds[slotIndex] & 0xFF;
            } else {
                frameId = animFrameFrameIdsWide[slotIndex];
            }
            if (Config.animFrameIdExtraBits && !Config.wideAnimFrameIds && (!Config.perSpriteWideAnimFrameIds || (flags & 0x200000) == 0)) {
                frameId |= ((animFrameFlags[slotIndex] & 0xC0) << 2);
            }
        }
        return frameId;
    }

    public int getFrameMarkerCount(int frame, int type) {
        int moduleInFrame = 0;
        if (Config.moduleTypes) {
            if (!Config.disableMarkerModuleType) {
                int frameModuleCount = getFrameModuleCount(frame),
                        numMarkers = 0;

                for (; moduleInFrame < frameModuleCount; moduleInFrame++) {
                    int moduleIndex = 0,
                            highModuleFlags = 0;
                    if (Config.packedFrameData) {
                        final int frameModuleOffset = (frameModuleStart[frame] + moduleInFrame) << 2;
                        highModuleFlags = frameModulesPacked[frameModuleOffset + 3] & 0xFF;
                        moduleIndex = frameModulesPacked[frameModuleOffset] & 0xFF;
                    } else {
                        final int frameModuleIndex = frameModuleStart[frame] + moduleInFrame;
                        highModuleFlags = frameModuleFlags[frameModuleIndex] & 0xFF;
                        if (!Config.wideFrameModuleIds && (!Config.perSpriteWideFrameModuleIds || (flags & 0x100000) == 0)) {
                            moduleIndex = frameModuleIds[frameModuleIndex] & 0xFF;
                        } else {
                            moduleIndex = frameModuleIdsWide[frameModuleIndex];
                        }
                    }
                    if (Config.frameModuleIdExtraBits && !Config.wideFrameModuleIds && (!Config.perSpriteWideFrameModuleIds || (flags & 0x100000) == 0)) {
                        moduleIndex |= (highModuleFlags & 0xC0) << 2;
                    }
                    // 0x10 disables the frame module
                    if ((highModuleFlags & 0x10) == 0) {
                        // Module type 5 is used for markers
                        if (getModuleType(moduleIndex) == 5) {
                            // A type of -1 counts every marker module regardless of its marker
                            // type. Disabled frame modules are never counted.
                            if ((type == -1) || (type == getMarkerType(moduleIndex))) {
                                numMarkers++;
                            }
                        }
                    }
                }

                return numMarkers;
            }
            // This is only reached when marker module types are disabled. If the assertion
            // returns, 0 is reported.
            PackLoader.assertTrue(false, "GetNumFrameMarkers: can't set sprite_disableModuleType_Marker if you want to use this functionality");
        }
        return 0;
    }

    /**
     * Caches the given modules as palette indices, drawn with palette 0 temporarily
     * replaced by an identity palette.
     * @param begModuleIndex Inclusive
     * @param endModuleIndex Inclusive, -1 means the last
     */
    void buildPaletteIndexCache(int begModuleIndex, int endModuleIndex) {
        // Palette indices are built only when the index cache is enabled. A negative start index
        // triggers an assertion.
        if (!Config.usePaletteIndexCache) {
            PackLoader.assertTrue(false, "BuildPaletteIndexCacheImages: you must enable sprite_usePaletteIndexCache to use this.");
        }
        if (begModuleIndex < 0) {
            PackLoader.assertTrue(false, "BuildPaletteIndexCacheImages: Module index is " + begModuleIndex + ", it can't be negative!");
        }
        if (moduleCount == 0) {
            return;
        }

        int moduleIndex;
        // If endModuleIndex is set to -1, it means the last one
        endModuleIndex = (endModuleIndex == -1) ? moduleCount - 1 : endModuleIndex;
        if (moduleIndexCache == null) {
            moduleIndexCache = new byte[moduleCount][];
        }

        final int origPalIndex = getCurrentPalette();

        // Palette 0 is overwritten in place with an identity palette, so decodeIntImage outputs
        // each pixel's palette index instead of its color. It must be the current palette for that
        // to work. Anything that draws with palette 0 before the restore below sees index values.
        setCurrentPalette(0);

        int[] backUpArray = null;
        short backUpArrayShort[] = null;
        if (Config.shortPalettes) {
            // Copy the palette array
            backUpArrayShort = new short[colorCount];
            short[] usePalette = paletteShorts[0];

            System.arraycopy(usePalette, 0, backUpArrayShort, 0, colorCount);

            for (int paletteIndex = colorCount; --paletteIndex >= 0;) {
                // Each color becomes its own index
                usePalette[paletteIndex] = (short) (paletteIndex);
            }
        } else {
            // Copy the palette array
            backUpArray = new int[colorCount];
            int[] usePalette = paletteInts[0];

            System.arraycopy(usePalette, 0, backUpArray, 0, colorCount);

            for (int paletteIndex = colorCount; --paletteIndex >= 0;) {
                // Each color becomes its own index
                usePalette[paletteIndex] = (paletteIndex);
            }
        }

        for (moduleIndex = begModuleIndex; moduleIndex <= endModuleIndex; moduleIndex++) {
            // Skip modules marked as unused
            if (!Config.moduleUsageFlags || (moduleUsage == null) || (moduleUsage[moduleIndex] != 0x00)) {
                // Only modules of type 0 are cached
                if (!Config.moduleTypes || (getModuleType(moduleIndex) == 0x00)) {
                    // Allocate memory for the image
                    int moduleWidth = getModuleWidth(moduleIndex),
                            moduleHeight = getModuleHeight(moduleIndex),
                            moduleArea = moduleWidth * moduleHeight;
                    int renderIntArray[] = null;

                    // An existing cache array is reused as is, so it is assumed to already have
                    // moduleArea bytes.
                    if (moduleIndexCache[moduleIndex] == null) {
                        moduleIndexCache[moduleIndex] = new byte[moduleArea];
                    }

                    renderIntArray = decodeIntImage(moduleIndex);
                    byte[] byteArray = moduleIndexCache[moduleIndex];

                    if (Config.rotatedImages) {
                        // Store the image column by column from the end, i.e. rotated
                        for (int i = moduleWidth; --i >= 0;) {
                            for (int j = i, arrayIndex2 = moduleHeight; --arrayIndex2 >= 0;) {
                                moduleArea--;
                                // The cast keeps only the low 8 bits of the index. Readers mask
                                // with 0xFF to get back 0..255.
                                byteArray[moduleArea] = (byte) renderIntArray[j];
                                j += moduleWidth;
                            }
                        }
                    } else {
                        for (; --moduleArea >= 0;) {
                            byteArray[moduleArea] = (byte) renderIntArray[moduleArea];
                        }
                    }
                }
            }
        }

        // Restore image drawing palette
        setCurrentPalette(origPalIndex);

        // Restore back up
        if (Config.shortPalettes) {
            System.arraycopy(backUpArrayShort, 0, paletteShorts[0], 0, colorCount);
        } else {
            System.arraycopy(backUpArray, 0, paletteInts[0], 0, colorCount);
        }
    }

    int getFrameAlpha(int frame, int renderFlags) {
        int frameAlpha = 0;
        if (Config.rotatedImages) {
            if (Config.wideFrameValues) {
                frameAlpha = frameAlphaWide[frame];
            } else {
                frameAlpha = frameAlphaBytes[frame];
            }
            // Rotated by 90 degrees
            if (Config.wideFrameValues) {
                // A value above 3 in the low three bits means bit 4, the 90 degree rotation, is
                // set. In that case the rotated alpha table is used.
                if ((renderFlags & 7) > 3) {
                    frameAlpha = frameAlphaWideRotated[frame];
                }
            } else {
                if ((renderFlags & 7) > 3) {
                    frameAlpha = frameAlphaRotated[frame];
                }
            }

            // Stored values are signed
            if (frameAlpha < 0) {
                // For example, a stored value of -56 becomes 199.
                frameAlpha += 0xFF;
            }

            if (Config.debugScale && PackLoader.isFlagSet(13)) {
                // The scale is a percentage, so a value of 40 at a scale of 150 becomes 60.
                frameAlpha = (frameAlpha * PackLoader.getScaleY()) / 100;
            }
        }
        return (frameAlpha);
    }

    /**
     * Returns a cached frame's RGB values
     * @param frame Frame number
     * @param paletteIdx Palette index of the RGB frames
     * @return RGB array of the frame, or null if not cached
     */
    int[] getCachedRgbFrame(int frame, int paletteIdx) {
        return ((cachedRgbFrames != null && cachedRgbFrames[paletteIdx] != null) ? cachedRgbFrames[paletteIdx][frame] : null);
    }

    Image getFrameImage(int frame, int paletteIdx) {
        Image frameImage = null;
        if ((cachedFrameImages != null && cachedFrameImages[paletteIdx] != null)) {
            // Adding 1 makes a module map index of -1 use slot 0. Slots exist only for the module
            // maps that were present when the first frame was cached.
            int currentModuleMapIndex = getModuleMapIndex() + 1;
            if (currentModuleMapIndex >= cachedFrameImages[paletteIdx].length) {
                PackLoader.assertTrue(false, "GetFrameImage: module map " + (currentModuleMapIndex - 1) + " was not loaded the first time that was cached a frame for this sprite");
            }
            frameImage = cachedFrameImages[paletteIdx][currentModuleMapIndex][frame];
        }

        return (frameImage);
    }

    final boolean isFrameCached(int frame, int paletteIdx) {
        int currentModuleMapIndex = getModuleMapIndex() + 1;
        if ((cachedFrameImages != null && cachedFrameImages[paletteIdx] != null)) {
            if (currentModuleMapIndex >= cachedFrameImages[paletteIdx].length) {
                PackLoader.assertTrue(false, "IsFrameCached: module map " + (currentModuleMapIndex - 1) + " was not loaded the first time that was cached a frame for this sprite");
            }
        }
        // A frame counts as cached if any one of the image, RGB, byte or palette-index caches
        // holds it for this palette.
        return ((((cachedFrameImages != null && cachedFrameImages[paletteIdx] != null) && (cachedFrameImages[paletteIdx][currentModuleMapIndex][frame]) != null)
                || ((cachedRgbFrames != null && cachedRgbFrames[paletteIdx] != null) && (cachedRgbFrames[paletteIdx][frame]) != null)
                || ((cachedFrameBytes != null && cachedFrameBytes[paletteIdx] != null) && (cachedFrameBytes[paletteIdx][frame]) != null)
                || (Config.usePaletteIndexCache && (frameIndexCache != null && frameIndexCache[frame] != null))));
    }

    /**
     * Returns the frame in RGBA format.
     * @param frame Frame number
     * @param paletteIdx Palette index used
     * @return RGB values to be used by drawRGB for each pixel
     */
    int[] getPalIndexCachedFrameRGB(int frame, int paletteIdx) {
        if (frame < 0) {
            PackLoader.assertTrue(false, "GetPalIndexCachedFrameRGB: frame " + frame + " should not be negative.");
        }
        if (paletteIdx < 0) {
            PackLoader.assertTrue(false, "GetPalIndexCachedFrameRGB: palette index " + paletteIdx + " should not be negative.");
        }
        if (!Config.usePaletteIndexCache) {
            PackLoader.assertTrue(false, "GetPalIndexCachedFrameRGB: you must enable sprite_usePaletteIndexCache to use this.");
        }

        final byte[] byteArray = frameIndexCache[frame];
        final int frameArea = byteArray.length;

        // This buffer is static and shared by every Sprite. It is allocated once at
        // Config.tmpFrameBufferSize, and each call overwrites it. Only the first frameArea entries
        // belong to this frame.
        if (sharedIntBuffer == null) {
            sharedIntBuffer = new int[Config.tmpFrameBufferSize];
        }

        if (getFrameWidth(frame) * getFrameHeight(frame) > Config.tmpFrameBufferSize) {
            PackLoader.assertTrue(false, "GetPalIndexCachedFrameRGB: Frame WxH > _frame_image_temp.length ("
                    + getFrameWidth(frame) + " x " + getFrameHeight(frame)
                    + " = " + (getFrameWidth(frame) * getFrameHeight(frame))
                    + " > " + sharedIntBuffer.length + ")! Either decrease frame size or increase GLLibConfig.sprite_tmpFrameBufferSize!");
        }

        if (Config.shortPalettes) {
            for (int pixelIndex = frameArea; --pixelIndex >= 0;);
        } else {
            final int intArray[] = paletteInts[paletteIdx];
            for (int pixelIndex = frameArea; --pixelIndex >= 0;) {
                // Palette indices are stored as signed bytes
                sharedIntBuffer[pixelIndex] = intArray[byteArray[pixelIndex] & 0xFF];
            }
        }

        return (sharedIntBuffer);
    }

    // Modifies the alpha of a palette range according to the sprite's transparency flags
    void refreshPalette(int begIndex, int length) {
        // Applies the transparency flags computed when the image data was loaded.
        modifyPaletteAlpha(begIndex, length, hasTransparency, hasSemiTransparency);
    }

    /**
     * Replaces the alpha of the visible colors of a palette with the red
     * channel of another palette.
     * @param paletteIndex Index of the palette to be modified
     * @param alphaPaletteIndex Index of the palette to take the alpha from
     */
    void modifyPaletteAlphaUsingAltPalette(int paletteIndex, int alphaPaletteIndex) {
        if (paletteIndex < 0) {
            PackLoader.assertTrue(false, "ModifyPaletteAlphaUsingAltPalette: trying to modify palette of negative index!");
        }
        if (paletteIndex >= paletteCount) {
            PackLoader.assertTrue(false, "ModifyPaletteAlphaUsingAltPalette: trying to modify palette which is out-of-range: " + paletteIndex);
        }
        if (alphaPaletteIndex < 0) {
            PackLoader.assertTrue(false, "ModifyPaletteAlphaUsingAltPalette: trying to use alpha palette of negative index!");
        }
        if (alphaPaletteIndex >= paletteCount) {
            PackLoader.assertTrue(false, "ModifyPaletteAlphaUsingAltPalette: trying to use alpha palette which is out-of-range: " + alphaPaletteIndex);
        }

        // The sprite now has blended pixels
        hasTransparency = true;
        hasSemiTransparency = true;
        if (Config.shortPalettes) {
            for (int i = 0; i < paletteShorts[paletteIndex].length; i++) {
                // In 4444 entries, 0x0F0F is the magenta key. Entries that are magenta or have
                // alpha 0 keep their alpha. An alpha nibble of 0xF makes the short negative, and
                // >>12 then gives -1, not 0, so the entry still qualifies.
                if ((paletteShorts[paletteIndex][i] & 0x0FFF) != 0x0F0F // transparency color
                        && (paletteShorts[paletteIndex][i] >> 12) != 0x00) // fully transparent color
                {
                    paletteShorts[paletteIndex][i] &= (short) 0x0FFF;
                    // The red nibble of the alpha palette becomes the alpha nibble. For example,
                    // 0x0A00 gives alpha 0xA.
                    paletteShorts[paletteIndex][i] |= (short) ((paletteShorts[alphaPaletteIndex][i] & (short) 0x0F00) << 4);
                }
            }
        } else {
            for (int i = 0; i < paletteInts[paletteIndex].length; i++) {
                if ((paletteInts[paletteIndex][i] & 0xFFFFFF) != 0xFF00FF
                        && (paletteInts[paletteIndex][i] >> 24) != 0x00) {
                    paletteInts[paletteIndex][i] &= 0x00FFFFFF;
                    // The red byte of the alpha palette becomes alpha. For example, red 0x80 gives
                    // alpha 0x80.
                    paletteInts[paletteIndex][i] |= (paletteInts[alphaPaletteIndex][i] & 0x00FF0000) << 8;
                }
            }
        }
    }

    public final void paintFrame(Graphics graphics, int frame, int x, int y, int renderFlags) {
        paintFrame(graphics, frame, x, y, renderFlags, 0, 0);
    }

    public final void paintAnimFrame(Graphics graphics, int anim, int animFrame, int x, int y, int renderFlags) {
        paintAnimFrame(graphics, anim, animFrame, x, y, renderFlags, 0, 0);
    }

    // Draws a frame through its frame mapping, the batch queue or directly
    public final void paintFrame(Graphics graphics, int frame, int x, int y, int renderFlags, int hotspotX, int hotspotY) {
        if (Config.frameMapping && isFrameMappingEnabled(frame)) {
            final int frameMappingConfigId = getFrameMappingConfigId(frame);
            if (hasFrameMapping(frameMappingConfigId)) {
                final Sprite mappedSprite = getMappedSprite(frameMappingConfigId);
                final int mappedPalette = getMappedPaletteId(frameMappingConfigId);
                final int mappedFrameOffset = getMappedFrameOffset(frameMappingConfigId);
                // The mapped sprite's current palette is changed and stays changed after the draw.
                // If the frame is mapped but has no mapping, nothing is drawn.
                mappedSprite.setCurrentPalette(mappedPalette);
                mappedSprite.paintFrame(graphics, frame + mappedFrameOffset, x, y, renderFlags, hotspotX, hotspotY);
            }
        } else {
            // Calls are queued only in operation mode 0 with batching flags set. Otherwise the
            // frame is drawn immediately.
            if (Config.batching && batchFlags != 0x00000000 && operationMode == 0) {
                // Defer the operation to the batch queue
                SpriteBatch.add(batchFlags & 0x0000FFFF,
                        this,
                        frame,
                        x,
                        y,
                        renderFlags,
                        hotspotX,
                        hotspotY,
                        ((batchFlags & 0x100000) != 0x00000000));
            } else {
                drawFrame(graphics, frame, x, y, renderFlags, hotspotX, hotspotY);
            }
        }
    }

    public void paintAnimFrame(Graphics graphics, int anim, int animFrame, int x, int y, int renderFlags, int hotspotX, int hotspotY) {
        if (Config.transformAnimFrames) {
            final int slotOffset = animFrameStart[anim] + animFrame;
            int frameId = 0,
                    offsetX = 0,
                    offsetY = 0;
            if (!Config.wideAnimFrameIds && (!Config.perSpriteWideAnimFrameIds || (flags & 0x200000) == 0)) {
                frameId = animFrameFrameIds[slotOffset] & 0xFF;
            } else {
                frameId = animFrameFrameIdsWide[slotOffset];
            }
            if (Config.animFrameIdExtraBits && !Config.wideAnimFrameIds && (!Config.perSpriteWideAnimFrameIds || (flags & 0x200000) == 0)) {
                frameId |= ((animFrameFlags[slotOffset] & 0xC0) << 2);
            }
            offsetX = getAnimFrameOffsetX(slotOffset);
            offsetY = getAnimFrameOffsetY(slotOffset);
            // Only the low nibble of the frame flags is used. The low three bits are remapped
            // through the tables, and bit 3 is kept.
            int frameFlags = (animFrameFlags[slotOffset] & 0x0F);
            // Mirror horizontally
            if ((renderFlags & 1) != 0x00) {
                frameFlags = (frameFlags & ~7) | flipXMap[frameFlags & 0x07];
                offsetX = -offsetX;
            }
            // Mirror vertically
            if ((renderFlags & 2) != 0x00) {
                frameFlags = (frameFlags & ~7) | flipYMap[frameFlags & 0x07];
                offsetY = -offsetY;
            }
            // 90 degree rotation
            if ((renderFlags & 4) != 0x00) {
                frameFlags = (frameFlags & ~7) | rotateFlagTable[frameFlags & 0x07];

                // swap the offsets, then negate the new X offset
                final int tempOffsetX = offsetX;
                // Rotating offset (3,5) gives (-5,3).
                offsetX = -offsetY;
                offsetY = tempOffsetX;
            }

            if (Config.debugScale && PackLoader.isFlagSet(13)) {
                final int scaleX = PackLoader.getScaleX();
                final int scaleY = PackLoader.getScaleY();
                offsetX = offsetX * scaleX / 100;
                offsetY = offsetY * scaleY / 100;
            }

            paintFrame(graphics, frameId, x + offsetX, y + offsetY, frameFlags, hotspotX, hotspotY);
        } else {
            if (Config.packedFrameData) {
                final int slotOffset = (animFrameStart[anim] + animFrame) * 5;
                int frameId = 0,
                        offTileX = 0,
                        offTileY = 0;
                frameId |= animFramesPacked[slotOffset] & 0xFF;
                if (Config.animFrameIdExtraBits) {
                    frameId |= ((animFramesPacked[slotOffset + 4] & 0xC0) << 2);
                }
                // Offsets follow the mirror flags only when both settings allow it. Otherwise
                // hotspot minus offset is used as is.
                if (!Config.ignoreAnimFrameFlip && Config.flipAnimFrameOffsets) {
                    if ((renderFlags & 1) != 0x00) {
                        // When mirrored, the frame offset is added instead of subtracted. With
                        // x=100, hotspot 0 and offset 10, drawX is 110 normally and 90 when
                        // mirrored.
                        offTileX = animFramesPacked[slotOffset + 2] + hotspotX;
                    } else {
                        offTileX = hotspotX - animFramesPacked[slotOffset + 2];
                    }
                    if ((renderFlags & 2) != 0x00) {
                        offTileY = animFramesPacked[slotOffset + 3] + hotspotY;
                    } else {
                        offTileY = hotspotY - animFramesPacked[slotOffset + 3];
                    }
                } else {
                    offTileX = hotspotX - animFramesPacked[slotOffset + 2];
                    offTileY = hotspotY - animFramesPacked[slotOffset + 3];
                }
                // The position becomes x - hotspot + offset. offTile is then passed on as the
                // hotspot of the frame.
                int drawX = (x - offTileX),
                        drawY = (y - offTileY);
                // XOR lets a flip stored in the frame cancel a flip requested by the caller.
                paintFrame(graphics, frameId, drawX, drawY, renderFlags ^ (animFramesPacked[slotOffset + 4] & 0x0F), offTileX, offTileY);
            } else {
                final int slotOffset = animFrameStart[anim] + animFrame;
                int frameId = 0;
                if (!Config.wideAnimFrameIds && (!Config.perSpriteWideAnimFrameIds || (flags & 0x200000) == 0)) {
                    frameId |= (animFrameFrameIds[slotOffset] & 0xFF);
                } else {
                    frameId |= animFrameFrameIdsWide[slotOffset];
                }
                if (Config.animFrameIdExtraBits && !Config.wideAnimFrameIds && (!Config.perSpriteWideAnimFrameIds || (flags & 0x200000) == 0)) {
                    frameId |= ((animFrameFlags[slotOffset] & 0xC0) << 2);
                }
                int offTileX = 0,
                        offTileY = 0;
                if (!Config.ignoreAnimFrameFlip && Config.flipAnimFrameOffsets) {
                    if ((renderFlags & 1) != 0x00) {
                        offTileX = getAnimFrameOffsetX(slotOffset) + hotspotX;
                    } else {
                        offTileX = hotspotX - getAnimFrameOffsetX(slotOffset);
                    }
                    if ((renderFlags & 2) != 0x00) {
                        offTileY = getAnimFrameOffsetY(slotOffset) + hotspotY;
                    } else {
                        offTileY = hotspotY - getAnimFrameOffsetY(slotOffset);
                    }
                } else {
                    offTileX = hotspotX - getAnimFrameOffsetX(slotOffset);
                    offTileY = hotspotY - getAnimFrameOffsetY(slotOffset);
                }
                int drawX = (x - offTileX),
                        drawY = (y - offTileY);
                paintFrame(graphics, frameId, drawX, drawY, renderFlags ^ (animFrameFlags[slotOffset] & 0x0F), offTileX, offTileY);
            }
        }
    }

    public void drawString(Graphics graphics, String string, int x, int y, int alignmentFlags) {
        // Letter spacing is auto-adjusted by default.
        drawString(graphics, string, x, y, alignmentFlags, true);
    }

    public void drawString(Graphics graphics, String string, int x, int y, int alignmentFlags, boolean shouldAutoAdjustLetterSpacing) {
        drawString(graphics, string, null, x, y, alignmentFlags, shouldAutoAdjustLetterSpacing, true);
    }
}

package com.solsatra.android.ANMP.GloftDIT2_scr480;

public class Sprite {
    static int[] altInts;
    private static int boundsMode;
    private static int drawModuleFlags;
    static final int[] flipXTable;
    static final int[] flipYTable;
    static final int[] rotateTable;
    public int moduleCount;
    short[] clipShorts;
    short[] clipWidths;
    byte[] clipBytes;
    byte[] clipAlphas;
    public short[] frameFirstModule;
    byte[] boundsBytes;
    int flags;
    short[][] palettes16;
    int[][] intPalettes;
    public int paletteCount;
    int colorCount;
    boolean hasAlpha;
    boolean blendFlag;
    byte[] fModuleByteA;
    short[] fModuleShortA;
    byte[] charOffset;
    public short[] animStarts;
    byte[] animFrameData;
    byte[] animFrameByteA;
    short[] animFrameShortA;
    byte[] animFrameByteB;
    byte[] animFrameByteE;
    byte[] fillBuffer;
    int[][][] cacheInts;
    byte[][] byteMatrix;
    int[][][] intCacheAlt;
    Image[][][] frameImageCache;
    byte[][][] byteCacheAlt;
    byte[][] byteMatrix2;

    /**
     * The layout is a 16-bit pixel format, a 16-bit version, and an optional palette-count byte.
     * Then, for each palette and each module, a 32-bit little-endian byte length is followed by
     * the pixels. Returns the offset just past the bytes read.
     */
    private int loadRawData(int offset, byte[] data) {
        int pos = offset;
        if ((flags & 0x20000000) != 0) {
            GameLoop.logError(false,"LoadData_useRAW: loading RAW Image data for sprite, SINGLE IMAGE not supported currently!" );
        }
        short pixelFormat = (short)(((data[pos++] & 0xff) << 0) + ((data[pos++] & 0xff) << 8));
        short versionID = (short)(((data[pos++] & 0xff) << 0) + ((data[pos++] & 0xff) << 8));
        boolean dbgMsg = false;
        if (dbgMsg) GameLoop.logMessage("LoadData_useRaw: Loading RAW Module Images");
        // Only with this flag does a count byte follow. Otherwise there is exactly one palette.
        if ((flags & 0x40000000) != 0) {
            paletteCount = data[pos++];
            if (dbgMsg) GameLoop.logMessage("LoadData_useRaw: Loading RAW Module Images with " + paletteCount + " images (aka palettes)");
        } else {
            paletteCount = 1;
        }
        // An existing cache is kept, so it must already have at least paletteCount slots. The same
        // holds for each per-palette array, which must have moduleCount slots.
        if (cacheInts == null) {
            cacheInts = new int[paletteCount][][];
        }
        // For a format not listed, hasAlpha and blendFlag keep their previous values.
        if (pixelFormat == (short)0x8888) {
            hasAlpha = blendFlag = true;
            if (dbgMsg) GameLoop.logMessage("LoadData_useRaw: Pixel Format is 8888");
        } else if (pixelFormat == (short)0x8808) {
            hasAlpha = blendFlag = false;
            if (dbgMsg) GameLoop.logMessage("LoadData_useRaw: Pixel Format is 0888");
        } else if (pixelFormat == (short)0x4444) {
            hasAlpha = blendFlag = false;
            if (dbgMsg) GameLoop.logMessage("LoadData_useRaw: Pixel Format is 4444");
        }
        for (int paletteIndex=0; paletteIndex < paletteCount; paletteIndex++) {
            if (cacheInts[paletteIndex] == null) {
                cacheInts[paletteIndex] = new int[moduleCount][];
            }
            for (int i = 0; i < moduleCount; i++) {
                // The length is in bytes. For example, 400 bytes give 100 pixels in 8888, 133 in
                // 0888, and 200 in 4444.
                int dataLen = (((int)(data[pos++] & 0xff) << 0) + (((int)(data[pos++] & 0xff) << 8))
                        + (((int)(data[pos++] & 0xff) << 16)) + (((int)(data[pos++] & 0xff) << 24)));
                int[] tmp = new int[dataLen];
                if (pixelFormat == (short)0x8888) {
                    for (int j = 0; j < (dataLen >> 2); j++) {
                        // The first of the four bytes goes to the top byte of the ARGB int.
                        tmp[j] = ((int)(data[pos++] & 0xff) << 24) + ((int)(data[pos++] & 0xff) << 16)
                                + ((int)(data[pos++] & 0xff) << 8) + ((int)(data[pos++] & 0xff) << 0);
                        // Any pixel whose RGB is FF00FF becomes fully transparent magenta,
                        // whatever alpha it was given.
                        if ((tmp[j] & 0xFFFFFF) == 0xFF00FF) {
                            tmp[j] = 0x00FF00FF;
                        }
                    }
                } else if (pixelFormat == (short)0x8808) {
                    for (int j = 0; j < (dataLen / 3); j++) {
                        // Three bytes per pixel, with alpha forced to 0xFF.
                        tmp[j] = -16777216 | (((int)(data[pos++] & 0xff) << 16)
                                + ((int)(data[pos++] & 0xff) << 8) + ((int)(data[pos++] & 0xff) << 0));
                        if ((tmp[j] & 0xFFFFFF) == 0xFF00FF) {
                            tmp[j] = 0x00FF00FF;
                            // The format started without alpha, so a keyed pixel is what turns
                            // hasAlpha on.
                            hasAlpha = true;
                        }
                    }
                } else if (pixelFormat == (short)0x4444) {
                    for (int j = 0; j < (dataLen >> 1); j++) {
                        // Each 4-bit channel is widened by repeating the nibble, so 0xA becomes
                        // 0xAA, 0xF becomes 0xFF and 0 stays 0.
                        int alpha4444 = (data[pos] & 0xf0) | ((data[pos] >> 4) & 0xf);
                        int red4443 = ((data[pos] & 0xf) << 4) | (data[pos] & 0xf);
                        int green4442 = (data[pos+1] & 0xf0) | ((data[pos+1] >> 4) & 0xf);
                        int blue4441 = ((data[pos+1] & 0xf) << 4) | (data[pos+1] & 0xf);
                        pos += 2;
                        tmp[j] = (alpha4444 << 24) | (red4443 << 16) | (green4442 << 8) | (blue4441);
                        if ((tmp[j] & 0xFFFFFF) == 0xFF00FF) {
                            tmp[j] = 0x00FF00FF;
                            hasAlpha = true;
                        }
                        // Any alpha below 255 sets hasAlpha. Only partial alpha, neither 0 nor
                        // 255, also sets blendFlag.
                        if (alpha4444 != 255) {
                            hasAlpha = true;
                            if (alpha4444 != 0) {
                                blendFlag = true;
                            }
                        }
                    }
                } else {
                    GameLoop.logMessage("LoadData_useRaw: Unknown Pixel Format: 0x" + Integer.toHexString(pixelFormat));
                }
                cacheInts[paletteIndex][i] = tmp;
            }
        }
        return pos;
    }

    /**
     * The constant test is always false, so only animFrameByteB is read, at animStarts[frameIndex]
     * + moduleIndex, giving 0 to 255.
     */
    public final int getModuleType(int frameIndex, int moduleIndex) {
        return 0 != 0 ? animFrameData[(animStarts[frameIndex] + moduleIndex) * 5 + 1] & 0xff : animFrameByteB[animStarts[frameIndex] + moduleIndex] & 0xff;
    }

    int getModuleId(int frameIndex, int moduleIndex) {
        int moduleFlags;
        int moduleId;
        if (0 != 0) {
            int index = frameFirstModule[frameIndex] + moduleIndex << 2;
            moduleFlags = boundsBytes[index + 3] & 0xff;
            moduleId = boundsBytes[index] & 0xff;
        } else {
            int index = frameFirstModule[frameIndex] + moduleIndex;
            moduleFlags = charOffset[index] & 0xff;
            if (0 == 0 && (0 == 0 || (flags & 0x100000) == 0)) {
                moduleId = fModuleByteA[index] & 0xff;
            } else {
                moduleId = fModuleShortA[index];
            }
        }
        // The constant 0 != 0 makes this always return moduleId unchanged, read from fModuleByteA
        // as 0 to 255.
        return 0 != 0 && 0 == 0 && (0 == 0 || (flags & 0x100000) == 0) ? moduleId | (moduleFlags & 0xc0) << 2 : moduleId;
    }

    final int getModuleX(int frameIndex, int moduleIndex) {
        // The constant test is always false, so this always delegates to getModuleSrcX with the
        // flat index.
        return 0 != 0 ? boundsBytes[(frameFirstModule[frameIndex] + moduleIndex << 2) + 1] : getModuleSrcX(frameFirstModule[frameIndex] + moduleIndex);
    }

    final int getModuleY(int frameIndex, int moduleIndex) {
        // The constant test is always false, so this always delegates to getModuleSrcY with the
        // flat index.
        return 0 != 0 ? boundsBytes[(frameFirstModule[frameIndex] + moduleIndex << 2) + 2] : getModuleSrcY(frameFirstModule[frameIndex] + moduleIndex);
    }

    int getModulePaletteIndex(int frameIndex, int moduleIndex) {
        int loadRet;
        if (0 != 0) {
            int index = (animStarts[frameIndex] + moduleIndex) * 5;
            loadRet = animFrameData[index] & 0xff;
            if (0 != 0) {
                loadRet = loadRet | (animFrameData[index + 4] & 0xc0) << 2;
            }
        } else {
            int index = animStarts[frameIndex] + moduleIndex;
            if (0 != 0 && 1 != 0 && (0 == 0 || (flags & 0x200000) == 0)) {
                loadRet = (int)animFrameShortA[index];
            } else {
                // The constant tests always choose animFrameByteA, giving 0 to 255 with no extra
                // high bits.
                loadRet = animFrameByteA[index] & 0xff;
            }
            if (0 != 0 && 0 == 0 && (0 == 0 || (flags & 0x200000) == 0)) {
                loadRet = loadRet | (animFrameByteE[index] & 0xc0) << 2;
            }
        }
        return loadRet;
    }

    public int countFrameMarkers(int frameIndex, int type) {
        int numMarkers = 0;
        if (true) {
            if (false) {
                GameLoop.logError(false,"GetNumFrameMarkers: can't set sprite_disableModuleType_Marker if you want to use this functionality");
                return numMarkers;
            }
            int numModules = getGlyphWidth(frameIndex);
            for (int i = 0; i < numModules; i++) {
                int moduleFlags;
                int moduleId;
                if (0 != 0) {
                    int index = frameFirstModule[frameIndex] + i << 2;
                    moduleFlags = boundsBytes[index + 3] & 0xff;
                    moduleId = boundsBytes[index] & 0xff;
                } else {
                    int index = frameFirstModule[frameIndex] + i;
                    moduleFlags = charOffset[index] & 0xff;
                    if (0 == 0 && (0 == 0 || (flags & 0x100000) == 0)) {
                        moduleId = fModuleByteA[index] & 0xff;
                    } else {
                        moduleId = fModuleShortA[index];
                    }
                }
                if (0 != 0 && 0 == 0 && (0 == 0 || (flags & 0x100000) == 0)) {
                    moduleId = moduleId | (moduleFlags & 0xc0) << 2;
                }
                // An entry counts when flag bit 0x10 is clear and getCharExtra gives 5. A type of
                // -1 matches any id; otherwise the type must equal the id.
                if ((moduleFlags & 0x10) == 0 && getCharExtra(moduleId) == 5 && (type == -1 || type == (1 != 0 ? moduleId : -1))) {
                    numMarkers++;
                }
            }
        }
        return numMarkers;
    }

    void buildPaletteIndexCache(int fromFrame, int toFrame) {
        if (!false) {
            GameLoop.logError(false,"BuildPaletteIndexCacheImages: you must enable sprite_usePaletteIndexCache to use this.");
        }
        if (fromFrame < 0) {
            GameLoop.logError(false,"BuildPaletteIndexCacheImages: Module index is " + fromFrame + ", it can't be negative!");
        }
        // An empty sprite returns before any palette state is touched.
        if (moduleCount == 0) {
            return;
        }
        // -1 means through the last module. The range is inclusive at both ends.
        if (toFrame == -1) {
            toFrame = moduleCount - 1;
        }
        if (byteMatrix == null) {
            byteMatrix = new byte[moduleCount][];
        }
        // The current palette and palette 0 are changed for the whole loop and put back only after
        // it, in that order.
        int oldPalette = getCurrentPalette();
        setCurrentPalette(0);
        short[] oldPalette16 = null;
        int[] oldPalette32 = null;
        // Turn palette 0 into an identity map so decoded pixels are the palette indices
        if (0 != 0) {
            oldPalette16 = new short[colorCount];
            System.arraycopy(palettes16[0], 0, oldPalette16, 0, colorCount);
            for (int i = colorCount; --i >= 0;) {
                palettes16[0][i] = (short)i;
            }
        } else {
            oldPalette32 = new int[colorCount];
            System.arraycopy(intPalettes[0], 0, oldPalette32, 0, colorCount);
            for (int i = colorCount; --i >= 0;) {
                intPalettes[0][i] = i;
            }
        }
        for (int i = fromFrame; i <= toFrame; i++) {
            // A module is skipped when its fillBuffer entry is 0 or getCharExtra gives a nonzero
            // value.
            if ((1 == 0 || fillBuffer == null || fillBuffer[i] != 0)
                    && (1 == 0 || getCharExtra(i) == 0)) {
                int wi = getGlyphXOffset(i);
                int hi = getGlyphYOffset(i);
                // An existing entry is reused as is, so it must already hold at least wi * hi
                // bytes.
                if (byteMatrix[i] == null) {
                    byteMatrix[i] = new byte[wi * hi];
                }
                // Palette 0 is the identity map here, so each decoded pixel equals its palette
                // index. The byte cast keeps only the low 8 bits, so indices above 255 wrap.
                int[] px = decodeImageInt(i);
                if (0 != 0) {
                    int yIndex = wi * hi - 1;
                    for (int j = wi; --j >= 0;) {
                        int xIndex = j;
                        for (int k = hi; --k >= 0;) {
                            byteMatrix[i][yIndex--] = (byte)px[xIndex];
                            xIndex += wi;
                        }
                    }
                } else {
                    int yIndex = wi * hi;
                    while (--yIndex >= 0) {
                        byteMatrix[i][yIndex] = (byte)px[yIndex];
                    }
                }
            }
        }
        setCurrentPalette(oldPalette);
        if (0 != 0) {
            System.arraycopy(oldPalette16, 0, palettes16[0], 0, colorCount);
        } else {
            System.arraycopy(oldPalette32, 0, intPalettes[0], 0, colorCount);
        }
    }

    int getModuleOpacity(int moduleIndex, int transformFlags) {
        int retVal = 0;
        // The constant test is always false, so this always returns 0.
        if (0 != 0) {
            retVal = (1 != 0 ? clipWidths[moduleIndex] : clipAlphas[moduleIndex]);
            if ((transformFlags & 7) > 3) {
                retVal = (1 != 0 ? clipShorts[moduleIndex] : clipBytes[moduleIndex]);
            }
            if (retVal < 0)
                retVal += 255;
            if ((1 != 0) && GameLoop.isFlagSet2(13)) {
                retVal = retVal * GameLoop.getScaleEnd() / 100;
            }
        }
        return retVal;
    }

    int[] getRgbFrameCache(int frameIndex, int paletteIndex) {
        // Returns null when there is no cache for the palette. The frame index is not checked
        // here.
        return intCacheAlt != null && intCacheAlt[paletteIndex] != null ? intCacheAlt[paletteIndex][frameIndex] : null;
    }

    Image getFrameImage(int frameIndex, int paletteIndex) {
        Image buff = null;
        if (frameImageCache != null && frameImageCache[paletteIndex] != null) {
            // The slot is getCurrentIndex() + 1, so -1 maps to slot 0.
            int mapIndex = getCurrentIndex() + 1;
            if (mapIndex >= frameImageCache[paletteIndex].length) {
                GameLoop.logError(false,"GetFrameImage: module map " + (mapIndex - 1) + " was not loaded the first time that was cached a frame for this sprite");
            }
            buff = frameImageCache[paletteIndex][mapIndex][frameIndex];
        }
        return buff;
    }

    final boolean isFrameCached(int frameIndex, int paletteIndex) {
        int mapIndex = getCurrentIndex() + 1;
        if (frameImageCache != null && frameImageCache[paletteIndex] != null && mapIndex >= frameImageCache[paletteIndex].length) {
            GameLoop.logError(false,"IsFrameCached: module map " + (mapIndex - 1) + " was not loaded the first time that was cached a frame for this sprite");
        }
        // True if any of the three caches holds the frame. The last term starts with false and
        // never counts.
        return (frameImageCache != null && frameImageCache[paletteIndex] != null && frameImageCache[paletteIndex][mapIndex][frameIndex] != null)
                || (intCacheAlt != null && intCacheAlt[paletteIndex] != null && intCacheAlt[paletteIndex][frameIndex] != null)
                || (byteCacheAlt != null && byteCacheAlt[paletteIndex] != null && byteCacheAlt[paletteIndex][frameIndex] != null)
                || (false && byteMatrix2 != null && byteMatrix2[frameIndex] != null);
    }

    /**
     * The result is the shared static 256-entry altInts buffer, so the next call from any sprite
     * overwrites it. Callers must use or copy it first.
     */
    int[] getPalIndexCachedFrameRgb(int frameIndex, int paletteIndex) {
        if (frameIndex < 0) {
            GameLoop.logError(false,"GetPalIndexCachedFrameRGB: frame " + frameIndex + " should not be negative.");
        }
        if (paletteIndex < 0) {
            GameLoop.logError(false,"GetPalIndexCachedFrameRGB: palette index " + paletteIndex + " should not be negative.");
        }
        if (!false) {
            GameLoop.logError(false,"GetPalIndexCachedFrameRGB: you must enable sprite_usePaletteIndexCache to use this.");
        }
        byte[] buff = byteMatrix2[frameIndex];
        int size = buff.length;
        if (altInts == null) {
            altInts = new int[256];
        }
        if (getModuleWidth(frameIndex) * getModuleHeight(frameIndex) > 256) {
            GameLoop.logError(false,
                "GetPalIndexCachedFrameRGB: Frame WxH > _frame_image_temp.length (" + getModuleWidth(frameIndex) + " x " + getModuleHeight(frameIndex)
                + " = " + (getModuleWidth(frameIndex) * getModuleHeight(frameIndex)) + " > " + altInts.length
                + ")! Either decrease frame size or increase GLLibConfig.sprite_tmpFrameBufferSize!");
        }
        if (0 != 0) {
            while (--size >= 0) {
            }
        } else {
            int[] palette = intPalettes[paletteIndex];
            while (--size >= 0) {
                // Each cached byte is a palette index read as unsigned, 0 to 255.
                altInts[size] = palette[buff[size] & 0xff];
            }
        }
        return altInts;
    }

    /**
     * Passes the sprite's current alpha flags on with the two palette indices.
     */
    void updatePalette(int paletteIndex, int srcPaletteIndex) {
        applyPalette(paletteIndex, srcPaletteIndex, hasAlpha, blendFlag);
    }

    /**
     * Replaces the alpha of the visible colors of a palette with the alpha taken from another palette.
     */
    void modifyPaletteAlpha(int paletteIndex, int srcPaletteIndex) {
        if (paletteIndex < 0) {
            GameLoop.logError(false,"ModifyPaletteAlphaUsingAltPalette: trying to modify palette of negative index!");
        }
        if (paletteIndex >= paletteCount) {
            GameLoop.logError(false,"ModifyPaletteAlphaUsingAltPalette: trying to modify palette which is out-of-range: " + paletteIndex);
        }
        if (srcPaletteIndex < 0) {
            GameLoop.logError(false,"ModifyPaletteAlphaUsingAltPalette: trying to use alpha palette of negative index!");
        }
        if (srcPaletteIndex >= paletteCount) {
            GameLoop.logError(false,"ModifyPaletteAlphaUsingAltPalette: trying to use alpha palette which is out-of-range: " + srcPaletteIndex);
        }
        // Both flags are set before any entry is changed, even if no entry qualifies.
        hasAlpha = true;
        blendFlag = true;
        if (0 != 0) {
            for (int i = 0; i < palettes16[paletteIndex].length; i++) {
                if ((palettes16[paletteIndex][i] & 0xFFF) != 0xF0F && palettes16[paletteIndex][i] >> 12 != 0) {
                    palettes16[paletteIndex][i] &= 0xFFF;
                    palettes16[paletteIndex][i] |= (short)((palettes16[srcPaletteIndex][i] & 0xF00) << 4);
                }
            }
        } else {
            for (int i = 0; i < intPalettes[paletteIndex].length; i++) {
                // Magenta color-key entries and entries with alpha 0 keep their alpha. Every other
                // entry takes the red channel of the same entry in the source palette as its new
                // alpha. For example, a source red of 0x80 gives alpha 0x80. The source palette
                // must be at least as long as the target.
                if ((intPalettes[paletteIndex][i] & 0xFFFFFF) != 0xFF00FF && intPalettes[paletteIndex][i] >> 24 != 0) {
                    intPalettes[paletteIndex][i] &= 0xFFFFFF;
                    intPalettes[paletteIndex][i] |= (intPalettes[srcPaletteIndex][i] & 0xFF0000) << 8;
                }
            }
        }
    }

    /** Draws a frame, going through the frame mapping or the module renderer when those are enabled. */
    public final void drawModule(Graphics g, int frameToDraw, int x, int y, int flags, int stage_x_ofs, int stage_y_ofs) {
        // Both tests start with a constant false, so every call reaches paintFrame.
        if (0 != 0 && isFrameMappingEnabled(frameToDraw)) {
            int configIndex = getFrameMappingConfigId(frameToDraw);
            if (hasFrameMappingConfigSprite(configIndex)) {
                Sprite mapSpr = getFrameMappingConfigSprite(configIndex);
                int initPalIndex = getFrameMappingConfigPaletteId(configIndex);
                int frameIndexOffset = getFrameMapping(configIndex);
                mapSpr.setCurrentPalette(initPalIndex);
                // The mapped sprite draws the frame shifted by the mapping offset, using its own
                // configured palette.
                mapSpr.drawModule(g, frameToDraw + frameIndexOffset, x, y, flags, stage_x_ofs, stage_y_ofs);
            }
        } else if (false && drawModuleFlags != 0 && boundsMode == 0) {
            ModuleRenderer.draw(drawModuleFlags & 0xFFFF, this, frameToDraw, x, y, flags, stage_x_ofs, stage_y_ofs, (drawModuleFlags & 0x100000) != 0);
        } else {
            paintFrame(g, frameToDraw, x, y, flags, stage_x_ofs, stage_y_ofs);
        }
    }

    /**
     * Draws one entry of a sequence at its offset, combining its own transform with the given flags.
     */
    public void drawModule(Graphics g, int frameIndex, int moduleIndex, int x, int y, int transformFlags, int stage_x_ofs, int stage_y_ofs) {
        if (1 != 0) {
            int index = animStarts[frameIndex] + moduleIndex;
            int moduleID = 0;
            if (0 != 0 && 1 != 0 && (0 == 0 || (flags & 0x200000) == 0)) {
                moduleID = (int)animFrameShortA[index];
            } else {
                moduleID = animFrameByteA[index] & 0xff;
            }
            if (0 != 0 && 0 == 0 && (0 == 0 || (flags & 0x200000) == 0)) {
                moduleID = moduleID | (animFrameByteE[index] & 0xc0) << 2;
            }
            int cacheModuleAnchorX = getModuleOffsetX(index);
            int cacheModuleAnchorY = getModuleOffsetY(index);
            // Bits 1, 2 and 4 of transformFlags are applied in that order: flip X, flip Y, then
            // rotate. Each table remaps only the low three transform bits, and bit 3 is kept. The
            // rotation maps the offset (x, y) to (-y, x). For example, offset (3, 5) with flags
            // 1|4 becomes (-3, 5) and then (-5, -3).
            int moduleTransform = animFrameByteE[index] & 0xf;
            // Apply flip, mirror and rotation to the transform and the offset
            if ((transformFlags & 1) != 0) {
                moduleTransform = moduleTransform & ~7 | flipXTable[moduleTransform & 7];
                cacheModuleAnchorX = -cacheModuleAnchorX;
            }
            if ((transformFlags & 2) != 0) {
                moduleTransform = moduleTransform & ~7 | flipYTable[moduleTransform & 7];
                cacheModuleAnchorY = -cacheModuleAnchorY;
            }
            if ((transformFlags & 4) != 0) {
                moduleTransform = moduleTransform & ~7 | rotateTable[moduleTransform & 7];
                int t = cacheModuleAnchorX;
                cacheModuleAnchorX = -(cacheModuleAnchorY);
                cacheModuleAnchorY = t;
            }
            boolean isScaling = (1 != 0 && GameLoop.isFlagSet2(13));
            if (isScaling) {
                int scaleX = GameLoop.getScaleStart();
                int scaleY = GameLoop.getScaleEnd();
                // Offsets are scaled by percentages, and integer division truncates toward zero.
                // At 150, an offset of 10 becomes 15 and -7 becomes -10.
                cacheModuleAnchorX = cacheModuleAnchorX * scaleX / 100;
                cacheModuleAnchorY = cacheModuleAnchorY * scaleY / 100;
            }
            // The combined transform is passed in as the flags of the single-frame overload, and
            // the scaled offset moves the draw position.
            drawModule(g, moduleID, x + cacheModuleAnchorX, y + cacheModuleAnchorY, moduleTransform, stage_x_ofs, stage_y_ofs);
        } else if (0 != 0) {
            int index = (animStarts[frameIndex] + moduleIndex) * 5;
            int moduleID = animFrameData[index] & 0xff;
            if (0 != 0) {
                moduleID |= (animFrameData[index + 4] & 0xc0) << 2;
            }
            int hotX;
            int hotY;
            if (0 == 0 && 1 != 0) {
                if ((transformFlags & 1) != 0) {
                    hotX = animFrameData[index + 2] + stage_x_ofs;
                } else {
                    hotX = stage_x_ofs - animFrameData[index + 2];
                }
                if ((transformFlags & 2) != 0) {
                    hotY = animFrameData[index + 3] + stage_y_ofs;
                } else {
                    hotY = stage_y_ofs - animFrameData[index + 3];
                }
            } else {
                hotX = stage_x_ofs - animFrameData[index + 2];
                hotY = stage_y_ofs - animFrameData[index + 3];
            }
            drawModule(g, moduleID, x - hotX, y - hotY, transformFlags ^ animFrameData[index + 4] & 0xf, hotX, hotY);
        } else {
            int index = animStarts[frameIndex] + moduleIndex;
            int moduleID = 0;
            if (0 == 0 && (0 == 0 || (flags & 0x200000) == 0)) {
                moduleID = animFrameByteA[index] & 0xff;
            } else {
                moduleID = (int)animFrameShortA[index];
            }
            if (0 != 0 && 0 == 0 && (0 == 0 || (flags & 0x200000) == 0)) {
                moduleID = moduleID | (animFrameByteE[index] & 0xc0) << 2;
            }
            int hotX;
            int hotY;
            if (0 == 0 && 1 != 0) {
                if ((transformFlags & 1) != 0) {
                    hotX = getModuleOffsetX(index) + stage_x_ofs;
                } else {
                    hotX = stage_x_ofs - getModuleOffsetX(index);
                }
                if ((transformFlags & 2) != 0) {
                    hotY = getModuleOffsetY(index) + stage_y_ofs;
                } else {
                    hotY = stage_y_ofs - getModuleOffsetY(index);
                }
            } else {
                hotX = stage_x_ofs - getModuleOffsetX(index);
                hotY = stage_y_ofs - getModuleOffsetY(index);
            }
            drawModule(g, moduleID, x - hotX, y - hotY, transformFlags ^ animFrameByteE[index] & 0xf, hotX, hotY);
        }
    }

    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        // The boolean defaults to true.
        drawString(g, s, x, y, anchor, true);
    }

    public void drawString(Graphics g, String s, int x, int y, int anchor, boolean rightToLeft) {
        drawString(g, s, null, x, y, anchor, rightToLeft, true);
    }
}

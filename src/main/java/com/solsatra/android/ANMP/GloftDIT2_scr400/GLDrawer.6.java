package com.solsatra.android.ANMP.GloftDIT2_scr400;

public class GLDrawer {

    static byte[] signature_OBJ;
    static int signatureOffset;
    public static int scaleShiftX;
    public static int heightShift;
    public static int clipX;
    public static int clipY;
    static int[] tempInts;
    static byte[] byteBuffer;
    static int[] intBuffer;
    public static int clipX2;
    public static int clipY2;
    public static int clipWidth;
    public static int clipHeight;
    public static boolean flagB;
    public static int dstWidth;
    public static int dstHeight;
    private static int[] cacheEffectParams;
    short[] keyMap;
    byte[] frameModuleCounts;
    short[] frameModuleCountsShort;
    public short[] frameModuleOffsets;
    byte[] frameRcs;
    short[] frameRcsShort;
    byte[] frameCollRcs;
    short[] frameCollRcsShort;
    byte[] frameRects;
    short[] frameRectsShort;
    short[] frameRectStarts;
    public int moduleCount;
    int extraFlags;
    public int cacheCount;
    int cacheFlags;
    byte[] frameCacheIndices;
    byte[] frameCacheFlags;
    byte[] byteData;
    short[] imageOffsetsShort;
    int[] imageOffsets;
    byte[][] moduleImageData;
    int flags;
    short[][][] cachedShortPixels;
    int[][][] cachedPixels;
    Image[][] cachedImages;

    /**
     * Each bit used by the sprite must match a build-time setting, and the assert messages name
     * the bit. For example, 0x8000 is BS_FRAME_RECTS and 0x1000 is BS_SKIP_FRAME_RC.
     */
    private static final void checkSpriteFlags(int flags) {
        if (1 != 0) {
            if (0 == 0 && (flags & 2) != 0) {
                GfxUtil.assertCondition(false, "Sprite Flag Error: Using BS_MODULES_XY but sprite_useModuleXY is FALSE!");
            }
            if (1 == 0 && (flags & 0x10) != 0) {
                GfxUtil.assertCondition(false, "Sprite Flag Error: Using BS_MODULES_WH_SHORT but sprite_useModuleWHShort is FALSE!");
            }
            if (1 == 0 && (flags & 0x20) != 0) {
                GfxUtil.assertCondition(false, "Sprite Flag Error: Using BS_MODULES_XY_SHORT but sprite_useModuleXYShort is FALSE!");
            }
            if (0 == 0 && (flags & 0x40) != 0) {
                GfxUtil.assertCondition(false, "Sprite Flag Error: Using BS_MODULES_USAGE but sprite_useModuleUsageFromSprite is FALSE!");
            }
            if (1 == 0 && 0 == 0 && (flags & 0x400) != 0) {
                GfxUtil.assertCondition(false, "Sprite Flag Error: Using BS_FM_OFF_SHORT but sprite_useFMOffShort and sprite_allowFMOffShort are FALSE! Enable only one of them.");
            }
            if (0 == 0 && (flags & 0x2000) != 0) {
                GfxUtil.assertCondition(false, "Sprite Flag Error: Using BS_FRAME_COLL_RC but sprite_useFrameCollRC is FALSE!");
            }
            if (0 == 0 && (flags & 0x4000) != 0) {
                GfxUtil.assertCondition(false, "Sprite Flag Error: Using BS_FM_PALETTE but sprite_useFMPalette is FALSE!");
            }
            if (1 == 0 && (flags & 0x8000) != 0) {
                GfxUtil.assertCondition(false, "Sprite Flag Error: Using BS_FRAME_RECTS but sprite_useFrameRects is FALSE!");
            }
            if (0 == 0 && (flags & 0x40000) != 0) {
                GfxUtil.assertCondition(false, "Sprite Flag Error: Using BS_AF_OFF_SHORT but sprite_useAfOffShort is FALSE!");
            }
            if (0 != 0 && (flags & 0x1000) == 0) {
                GfxUtil.assertCondition(false, "Sprite Flag Error: sprite_alwaysBsSkipFrameRc is TRUE but this sprite does not have BS_SKIP_FRAME_RC set!");
            }
            if (0 == 0 && (flags & 8) != 0) {
                GfxUtil.assertCondition(false, "Sprite Flag Error: sprite has RAW format but this is not enabled, please set sprite_allowRAWSprites to TRUE");
            }
            if (0 == 0 && 0 == 0 && (flags & 0x100000) != 0) {
                GfxUtil.assertCondition(false, "Sprite Flag Error: sprite has BS_FM_INDEX_SHORT flag set but this is not enabled, please set sprite_forceShortIndexForFModules or sprite_allowShortIndexForFModules to TRUE");
            }
            if (0 != 0 && 1 == 0) {
                GfxUtil.assertCondition(false, "Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortIndexForFModules! Either enable bsprite flags or use sprite_forceShortIndexForFModules instead.");
            }
            if (0 == 0 && 0 == 0 && (flags & 0x800) != 0) {
                GfxUtil.assertCondition(false, "Sprite Flag Error: sprite has BS_NFM_SHORT flag set but this is not enabled, please set sprite_forceShortNumOfFModules or sprite_allowShortNumOfFModules to TRUE");
            }
            if (0 != 0 && 1 == 0) {
                GfxUtil.assertCondition(false, "Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortNumOfFModules! Either enable bsprite flags or use sprite_forceShortNumOfFModules instead.");
            }
            if (0 == 0 && 0 == 0 && (flags & 0x200000) != 0) {
                GfxUtil.assertCondition(false, "Sprite Flag Error: sprite has BS_AF_INDEX_SHORT flag set but this is not enabled, please set sprite_forceShortIndexForAFrames or sprite_allowShortIndexForAFrames to TRUE");
            }
            if (0 != 0 && 1 == 0) {
                GfxUtil.assertCondition(false, "Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortIndexForAFrames! Either enable bsprite flags or use sprite_forceShortIndexForAFrames instead.");
            }
            if (0 == 0 && 0 == 0 && (flags & 0x80000) != 0) {
                GfxUtil.assertCondition(false, "Sprite Flag Error: sprite has BS_NAF_SHORT flag set but this is not enabled, please set sprite_forceShortNumOfAFrames or sprite_allowShortNumOfAFrames to TRUE");
            }
            if (0 != 0 && 1 == 0) {
                GfxUtil.assertCondition(false, "Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortNumOfAFrames! Either enable bsprite flags or use sprite_forceShortNumOfAFrames instead.");
            }
            if (0 == 0 && (flags & 0x400000) != 0) {
                GfxUtil.assertCondition(false, "Sprite Flag Error: Using Extra Flags but sprite_useBSpriteExtraFlags is FALSE!");
            }
        }
    }

    private static final void checkSpriteExtraFlags(int extraFlags) {
        if (0 != 0) {
            if ((extraFlags & ~0x10) != 0) {
                GfxUtil.debugPrint("Sprite Extra Flags Warning: flags 0x" + Integer.toHexString(extraFlags)
                        + " are still not supported by GLLib.");
            }
            if (0 == 0 && (extraFlags & 0x10) != 0) {
                GfxUtil.assertCondition(false, "Sprite Extra Flag Error: Using BS_FM_BLEND_MODE but sprite_useFMBlendMode is FALSE!");
            }
        }
    }

    /**
     * Reports whether image bytes and their offset table exist before any decoding.
     */
    private boolean hasImageData(int frameIndex) {
        if (0 != 0) {
            if (moduleImageData == null) {
                return false;
            }
            if (moduleImageData[frameIndex] == null) {
                return false;
            }
        } else {
            if (0 != 0) {
                if (imageOffsetsShort == null) {
                    return false;
                }
            } else if (imageOffsets == null) {
                return false;
            }
            if (byteData == null) {
                return false;
            }
        }
        return true;
    }

    private byte[] getImageData(int p_Index) {
        return 0 != 0 ? (moduleImageData == null ? null : moduleImageData[p_Index]) : byteData;
    }

    /**
     * Bit 0x10 is BS_FM_BLEND_MODE. The result is the effect id that was set up, or 0 when none
     * applies.
     */
    private final int initFrameEffect(int frameIndex) {
        if ((extraFlags & 0x10) != 0) {
            int cacheIdx = getCacheIndex(frameIndex);
            if (cacheIdx >= 0) {
                int cacheFlag = getCacheFlag(frameIndex);
                if (0 != 0 && cacheIdx == 0) {
                    GfxUtil.resetEffect(12, false);
                    GfxUtil.setEffectParam(12, 1, cacheFlag);
                    return 12;
                }
                if (0 != 0 && cacheIdx == 24) {
                    GfxUtil.resetEffect(5, false);
                    GfxUtil.setEffectParam(5, 0, cacheFlag);
                    return 5;
                }
                if (0 != 0 && cacheIdx == 29) {
                    GfxUtil.resetEffect(6, false);
                    GfxUtil.setEffectParam(6, 0, cacheFlag);
                    return 6;
                }
                if (0 != 0 && cacheIdx == 9) {
                    GfxUtil.resetEffect(7, false);
                    GfxUtil.setEffectParam(7, 0, cacheFlag);
                    GfxUtil.setEffectParam(7, 1, 0);
                    return 7;
                }
                if (0 != 0 && cacheIdx == 13) {
                    GfxUtil.resetEffect(8, false);
                    GfxUtil.setEffectParam(8, 0, cacheFlag);
                    return 8;
                }
            }
        }
        return 0;
    }

    private final int getCacheIndex(int p_Index) {
        // Cache indices are stored as unsigned bytes, and 0xFF (-1 as a byte) means the frame has
        // none, so valid ids are 0..254.
        return frameCacheIndices[p_Index] != -1 ? frameCacheIndices[p_Index] & 0xFF : -1;
    }

    private final int getCacheFlag(int p_Index) {
        return frameCacheFlags[p_Index] & 0xFF;
    }

    /**
     * Creates on first use the outer array (cacheCount entries) and one slot of moduleCount
     * entries for cacheId. Existing arrays are kept, and cacheId must be below cacheCount.
     */
    private void allocateCache(int cacheId) {
        if (0 != 0) {
            if (1 != 0 && (this.cacheFlags & 1) != 0) {
                if (this.cachedShortPixels == null) {
                    this.cachedShortPixels = new short[this.cacheCount][][];
                }
                if (this.cachedShortPixels[cacheId] == null) {
                    this.cachedShortPixels[cacheId] = new short[this.moduleCount][];
                }
            } else {
                if (this.cachedImages == null) {
                    this.cachedImages = new Image[this.cacheCount][];
                }
                if (this.cachedImages[cacheId] == null) {
                    this.cachedImages[cacheId] = new Image[this.moduleCount];
                }
            }
        } else if (0 == 0 && (1 == 0 || (this.cacheFlags & 1) == 0)) {
            if (this.cachedImages == null) {
                this.cachedImages = new Image[this.cacheCount][];
            }
            if (this.cachedImages[cacheId] == null) {
                this.cachedImages[cacheId] = new Image[this.moduleCount];
            }
        } else {
            if (this.cachedPixels == null) {
                this.cachedPixels = new int[this.cacheCount][][];
            }
            if (this.cachedPixels[cacheId] == null) {
                this.cachedPixels[cacheId] = new int[this.moduleCount][];
            }
        }
    }

    // keyMap holds (key, value) pairs side by side
    private int findMappedValue(int p_Keycode) {
        if (this.keyMap != null) {
            for (int i = 0; i < this.keyMap.length; i += 2) {
                if (this.keyMap[i] == p_Keycode) {
                    return this.keyMap[i + 1];
                }
            }
        }
        return -1;
    }

    private static void writeInt(int value) {
        if (0 != 0) {
            signature_OBJ[signatureOffset++] = (byte) ((value >> 24) & 0xff);
            signature_OBJ[signatureOffset++] = (byte) ((value >> 16) & 0xff);
            signature_OBJ[signatureOffset++] = (byte) ((value >> 8) & 0xff);
            signature_OBJ[signatureOffset++] = (byte) (value & 0xff);
        }
    }

    private int[] getScaledRGB(int p_Index) {
        int[] result;
        if (0 != 0) {
            int[] p_RGB = decodeImageInt(p_Index);
            int p_Width = getGlyphX(p_Index);
            int p_Height = getGlyphY(p_Index);
            if (0 != 0) {
                result = new int[scaleX(p_Width) * scaleY(p_Height)];
                scaleRGB(p_RGB, result, p_Width, p_Height, scaleX(p_Width), scaleY(p_Height));
            } else {
                scaleRGB(p_RGB, intBuffer, p_Width, p_Height, scaleX(p_Width), scaleY(p_Height));
                result = intBuffer;
            }
        } else {
            result = null;
        }
        return result;
    }

    public static final int scaleX(int dim) {
        return 0 != 0 ? (flagB ? dim << scaleShiftX : dstWidth * dim / clipX) : dim;
    }

    public static final int scaleY(int dim) {
        return 0 != 0 ? (flagB ? dim << heightShift : dstHeight * dim / clipY) : dim;
    }

    /**
     * Only effect type 1 is prepared. An end index of -1 means the range runs to the last module.
     */
    private void initCacheEffect(int p_Index) {
        if (1 != 0 && cacheEffectParams[0] == 1) {
            if (cacheEffectParams[7] == -1) {
                cacheEffectParams[8] = this.moduleCount - 1;
            } else {
                cacheEffectParams[8] = cacheEffectParams[7];
            }
            if (cacheEffectParams[1] == 0) {
                cacheEffectParams[9] = p_Index;
            } else if (cacheEffectParams[9] < 0) {
                cacheEffectParams[9] = getCacheLevels();
            } else if (cacheEffectParams[9] >= this.cacheCount) {
                GfxUtil.debugPrint("BCI_InitCacheEffect: CacheID parameter is out-of-range of the current valid cache's! Cache ID is "
                        + cacheEffectParams[9] + " while max num is " + this.cacheCount);
                GfxUtil.debugPrint("BCI_InitCacheEffect: Assigning new cache ID and making new slot...");
                cacheEffectParams[9] = getCacheLevels();
            }
        }
    }

    /**
     * Returns the static tempInts array, shared by every instance rather than copied per call, or
     * null when there is no image data or decoding fails.
     */
    private int[] decodeImageInt(int p_Index) {
        if (1 != 0) {
            if (hasImageData(p_Index) && decodeImage(getImageData(p_Index), getImageOffset(p_Index, 0), getGlyphX(p_Index),
                    getGlyphY(p_Index))) {
                return tempInts;
            }
        } else {
            GfxUtil.debugPrint("DecodeImage_int: sprite_useCreateRGB is FALSE, can't use this function!");
        }
        return null;
    }

    /**
     * Returns the static byteBuffer in the same shared way, or null when there is nothing to
     * decode.
     */
    private byte[] decodeImageByte(int p_Index) {
        if (hasImageData(p_Index) && decodeImage(getImageData(p_Index), getImageOffset(p_Index, 0), getGlyphX(p_Index), getGlyphY(p_Index))) {
            return byteBuffer;
        }
        return null;
    }

    /**
     * Reads the frame section at offset, with 16-bit counts stored little-endian, and returns the
     * offset just past it. The reads follow the file layout (rect table, frame count, per-frame
     * records, frame rects), so they must stay in this order.
     */
    private int parseFrames(int offset, byte[] data) {
        if (1 != 0 && (flags & 0x8000) != 0) {
            int value = data[offset++] & 0xFF;
            value += (data[offset++] & 0xFF) << 8;
            // The rect table holds 4 values per rect, one byte each unless flag 0x400
            // (BS_FM_OFF_SHORT) asks for shorts.
            short rectCount = (short) value;
            if ((flags & 0x400) == 0) {
                frameRects = new byte[rectCount << 2];
                System.arraycopy(data, offset, frameRects, 0, rectCount << 2);
                offset += rectCount << 2;
            } else {
                frameRectsShort = new short[rectCount << 2];
                offset = readSamples(data, offset, frameRectsShort, 0, rectCount << 2, false, false);
            }
        }
        int value = data[offset++] & 0xFF;
        value += (data[offset++] & 0xFF) << 8;
        // The count is cast to short, so a value of 0x8000 or more is negative and the frame
        // arrays are then left unset.
        short frameCount = (short) value;
        if (0 != 0) {
            GfxUtil.debugPrint("nFrames = " + frameCount + "    @ offset " + (offset - 2));
        }
        if (frameCount > 0) {
            if (0 == 0 && (0 == 0 || (flags & 0x800) == 0)) {
                this.frameModuleCounts = new byte[frameCount];
            } else {
                this.frameModuleCountsShort = new short[frameCount];
            }
            this.frameModuleOffsets = new short[frameCount];
            if (1 != 0 && (flags & 0x8000) != 0) {
                // frameRectStarts gets one extra entry holding the total, so frame i owns the
                // rects from starts[i] to starts[i+1]. For example, per-frame counts 2 and 3 give
                // 0, 2, 5.
                this.frameRectStarts = new short[frameCount + 1];
            }
            short currentFrameOffset = 0;
            short currentFrameEdge = 0;
            for (int i = 0; i < frameCount; i++) {
                if (0 != 0) {
                    GfxUtil.debugPrint("    " + i + "    @ offset " + offset);
                }
                if (0 == 0 && 0 == 0 || (flags & 0x800) == 0) {
                    if (0 != 0) {
                        this.frameModuleCountsShort[i] = (short) (data[offset++] & 0xFF);
                    } else {
                        // The module count is stored as a raw signed byte, so counts above 127
                        // read back negative from this array.
                        this.frameModuleCounts[i] = data[offset++];
                    }
                } else {
                    value = data[offset++] & 0xFF;
                    value += (data[offset++] & 0xFF) << 8;
                    this.frameModuleCountsShort[i] = (short) value;
                }
                if (0 != 0) {
                    this.frameModuleOffsets[i] = currentFrameOffset;
                    currentFrameOffset += (short) getFrameModuleCount(i);
                } else {
                    value = data[offset++] & 0xFF;
                    value += (data[offset++] & 0xFF) << 8;
                    this.frameModuleOffsets[i] = (short) value;
                }
                if (1 != 0 && (flags & 0x8000) != 0 && (flags & 0x8000) != 0) {
                    this.frameRectStarts[i] = currentFrameEdge;
                    // The per-frame rect count is a signed byte added as is.
                    currentFrameEdge += data[offset++];
                }
            }
            if (1 != 0 && (flags & 0x8000) != 0) {
                this.frameRectStarts[this.frameRectStarts.length - 1] = currentFrameEdge;
            }
            // Frame rects take 4 values per frame and are absent when flag 0x1000
            // (BS_SKIP_FRAME_RC) is set. Flag 0x400 again selects 16-bit values, which double the
            // bytes consumed.
            if (0 == 0 && (flags & 0x1000) == 0) {
                if (1 != 0) {
                    int size = frameCount << 2;
                    if ((flags & 0x400) == 0) {
                        this.frameRcs = new byte[size];
                        for (int i = 0; i < size; i++) {
                            this.frameRcs[i] = data[offset++];
                        }
                    } else {
                        this.frameRcsShort = new short[size];
                        for (int i = 0; i < size; i++) {
                            value = data[offset++] & 0xFF;
                            value += (data[offset++] & 0xFF) << 8;
                            this.frameRcsShort[i] = (short) value;
                        }
                    }
                } else if ((flags & 0x400) == 0) {
                    offset += frameCount << 2;
                } else {
                    offset += frameCount << 3;
                }
            }
            if (0 != 0 && (1 == 0 || (flags & 0x2000) != 0)) {
                int size = frameCount << 2;
                if ((flags & 0x400) == 0) {
                    this.frameCollRcs = new byte[size];
                    for (int i = 0; i < size; i++) {
                        this.frameCollRcs[i] = data[offset++];
                    }
                } else {
                    this.frameCollRcsShort = new short[size];
                    for (int i = 0; i < size; i++) {
                        value = data[offset++] & 0xFF;
                        value += (data[offset++] & 0xFF) << 8;
                        this.frameCollRcsShort[i] = (short) value;
                    }
                }
            }
        }
        return offset;
    }

    /**
     * Returns the fourth value (index 3) of a frame's record in an array laid out getStride()
     * values per frame.
     */
    private static final int getFrameField3(short[] p_Array, int p_Frame) {
        return p_Array[getStride() * p_Frame + 3];
    }

    private void applyCacheEffect(int[] p_RGB, int p_Width, int p_Height, int p_CacheIndex, int p_FrameIndex) {
        if (1 != 0 && cacheEffectParams[0] == 1) {
            // The frame range is inclusive from cacheEffectParams[6] to cacheEffectParams[8],
            // which initCacheEffect fills.
            boolean isRange = p_FrameIndex >= cacheEffectParams[6] && p_FrameIndex <= cacheEffectParams[8];
            // When the target cache is this cache, the effect is applied before the only save.
            // Otherwise the pixels are saved here first, and the effect result is saved again
            // under the target cache.
            if (p_CacheIndex == cacheEffectParams[9]) {
                if (isRange) {
                    GfxUtil.applyColorEffect(p_RGB, p_Width, p_Height, cacheEffectParams[2], cacheEffectParams[3], cacheEffectParams[4], cacheEffectParams[5], 0);
                }
                saveBitmap(p_RGB, p_Width, p_Height, p_CacheIndex, p_FrameIndex);
            } else {
                saveBitmap(p_RGB, p_Width, p_Height, p_CacheIndex, p_FrameIndex);
                if (isRange) {
                    GfxUtil.applyColorEffect(p_RGB, p_Width, p_Height, cacheEffectParams[2], cacheEffectParams[3], cacheEffectParams[4], cacheEffectParams[5], 0);
                    saveBitmap(p_RGB, p_Width, p_Height, cacheEffectParams[9], p_FrameIndex);
                }
            }
        } else {
            GfxUtil.debugPrint("Unknown Cache Effect is set: " + cacheEffectParams[0]);
        }
    }

    // Bresenham line into an ARGB buffer, clipped to the current clip rectangle
    static void drawLineARGB(int[] dest, int dimX, int dimY, int mode, int x0, int y0, int x1, int y1, int color) {
        if (dest == null) {
            GfxUtil.assertCondition(false, "DrawLineARGB: Target is null!");
        }
        // dest is read row by row with stride dimX, so it must hold at least dimX*dimY pixels.
        if (dest.length < dimX * dimY) {
            GfxUtil.assertCondition(false, "DrawLineARGB: Target array is smaller than the dimensions indicate!");
        }
        // Alpha comes from the top byte of the ARGB colour. A colour with alpha 0 draws nothing.
        int alpha = (color >> 24) & 0xFF;
        if (alpha == 0) {
            return;
        }
        // Clip to the intersection of the clip rectangle and the buffer. After the decrement
        // below, maxX and maxY are inclusive. For example, clipX2 = 10, clipWidth = 20 and dimX =
        // 25 give x in 10..24.
        int minX = clipX2 > 0 ? clipX2 : 0;
        int maxX = clipX2 + clipWidth < dimX ? clipX2 + clipWidth : dimX;
        int minY = clipY2 > 0 ? clipY2 : 0;
        int maxY = clipY2 + clipHeight < dimY ? clipY2 + clipHeight : dimY;
        maxX--;
        maxY--;
        // If the line's bounding box misses the clip area, nothing is drawn.
        if ((x0 > x1 ? x0 : x1) < minX || (x0 < x1 ? x0 : x1) > maxX
                || (y0 > y1 ? y0 : y1) < minY || (y0 < y1 ? y0 : y1) > maxY) {
            return;
        }
        int deltaX = x1 - x0;
        int deltaY = y1 - y0;
        boolean steep;
        int major;
        int majorEnd;
        int majorMin;
        int majorMax;
        int minor;
        int minorEnd;
        int minorMin;
        int minorMax;
        // step along the axis with the larger extent
        if ((deltaY < 0 ? -deltaY : deltaY) > (deltaX < 0 ? -deltaX : deltaX)) {
            steep = true;
            major = y0;
            majorEnd = y1;
            majorMin = minY;
            majorMax = maxY;
            minor = x0;
            minorEnd = x1;
            minorMin = minX;
            minorMax = maxX;
        } else {
            steep = false;
            major = x0;
            majorEnd = x1;
            majorMin = minX;
            majorMax = maxX;
            minor = y0;
            minorEnd = y1;
            minorMin = minY;
            minorMax = maxY;
        }
        // Endpoints are swapped so the major coordinate always increases. minorStep then carries
        // the direction of the minor axis.
        if (major > majorEnd) {
            int swap = minor;
            minor = minorEnd;
            minorEnd = swap;
            swap = major;
            major = majorEnd;
            majorEnd = swap;
        }
        int majorLength = majorEnd - major;
        int minorLength = minorEnd - minor < 0 ? -(minorEnd - minor) : minorEnd - minor;
        // Error starts at half the major length, so the minor axis steps at the midpoint of each
        // run. For example, major 0..4 and minor 0..2 give minor steps after the 1st and 3rd
        // pixel.
        int error = majorLength / 2;
        int minorStep = minor < minorEnd ? 1 : -1;
        // The error term is still advanced through the clipped-off start, so the visible pixels
        // are exactly those of the unclipped line.
        if (major < majorMin) {
            for (; major < majorMin; major++) {
                error -= minorLength;
                if (error < 0) {
                    minor += minorStep;
                    error += majorLength;
                }
            }
            major = majorMin;
        }
        // The line first has to enter the minor clip range. If the major axis runs out first, none
        // of it is visible.
        while (minor < minorMin || minor > minorMax) {
            // past the visible part of the major axis: nothing left to draw
            if (major > majorEnd || major > majorMax) {
                return;
            }
            major++;
            error -= minorLength;
            if (error < 0) {
                minor += minorStep;
                error += majorLength;
            }
        }
        // This is the inclusive pixel count up to the end or the clip edge, whichever comes first.
        // For example, major = 3, majorEnd = 10 and majorMax = 7 give 7 - 2 = 5 pixels (3..7).
        int count = (majorEnd < majorMax ? majorEnd : majorMax) - (major - 1);
        int majorStride;
        int offset;
        int minorStride;
        if (steep) {
            majorStride = dimX;
            offset = major * dimX + minor;
            minorStride = minorStep;
        } else {
            majorStride = 1;
            // When the line is not steep the minor axis is y, so a minor step moves one row (dimX)
            // up or down.
            minorStride = minorStep <= 0 ? -dimX : dimX;
            offset = minor * dimX + major;
        }
        // An opaque colour overwrites pixels without reading them.
        if (alpha == 255) {
            while (--count >= 0) {
                dest[offset] = color;
                offset += majorStride;
                error -= minorLength;
                if (error < 0) {
                    minor += minorStep;
                    offset += minorStride;
                    error += majorLength;
                    // Minor only moves one way, so once it leaves the clip range the line cannot
                    // come back into view.
                    if (minor < minorMin || minor > minorMax) {
                        return;
                    }
                }
            }
            return;
        }
        if (mode == 0) {
            while (--count >= 0) {
                // Red and blue sit 16 bits apart, so both are blended with one multiply per pixel.
                // The mask keeps only their bytes, and >>8 stands in for /255, so full strength
                // lands one step short of the source.
                int dstRB = dest[offset] & 0x00ff00ff;
                int dstG = dest[offset] & 0x0000ff00;
                // Mode 0 ignores destination alpha and always writes an opaque pixel.
                dest[offset] = 0xFF000000
                        | ((dstRB + ((((color & 0x00ff00ff) - dstRB) * alpha) >> 8)) & 0x00ff00ff)
                        | ((dstG + ((((color & 0x0000ff00) - dstG) * alpha) >> 8)) & 0x0000ff00);
                offset += majorStride;
                error -= minorLength;
                if (error < 0) {
                    minor += minorStep;
                    offset += minorStride;
                    error += majorLength;
                    if (minor < minorMin || minor > minorMax) {
                        return;
                    }
                }
            }
            return;
        }
        // Any nonzero mode blends with the destination's alpha. A fully transparent pixel takes
        // the colour as is, and a fully opaque one blends like mode 0.
        while (--count >= 0) {
            int dstAlpha = (dest[offset] >> 24) & 0xFF;
            if (dstAlpha == 0) {
                dest[offset] = color;
            } else if (dstAlpha == 255) {
                int dstRB = dest[offset] & 0x00ff00ff;
                int dstG = dest[offset] & 0x0000ff00;
                dest[offset] = 0xFF000000
                        | ((dstRB + ((((color & 0x00ff00ff) - dstRB) * alpha) >> 8)) & 0x00ff00ff)
                        | ((dstG + ((((color & 0x0000ff00) - dstG) * alpha) >> 8)) & 0x0000ff00);
            } else {
                // Fractional destination alpha: result alpha is the standard "over" coverage,
                // 65025 being 255*255, scaled back by >>8. For example, dstAlpha = 128 and alpha =
                // 128 give (65025 - 127*127) >> 8 = 48896 >> 8 = 191.
                int outAlpha = (65025 - (255 - dstAlpha) * (255 - alpha)) >> 8;
                if (outAlpha == 0) {
                    dest[offset] = 0;
                } else {
                    // Each channel is a weighted mean of destination and source, with the weights
                    // dstAlpha*(255-alpha)/256 and alpha, divided by the new alpha. Rounding from
                    // >>8 against an exact divide can push a channel above 255, hence the clamps
                    // below.
                    int dstWeight = dstAlpha * (255 - alpha);
                    int red = (((((dest[offset] >> 16) & 0xFF) * dstWeight) >> 8) + ((color >> 16) & 0xFF) * alpha) / outAlpha;
                    int green = (((((dest[offset] >> 8) & 0xFF) * dstWeight) >> 8) + ((color >> 8) & 0xFF) * alpha) / outAlpha;
                    int blue = (((dstWeight * (dest[offset] & 0xFF)) >> 8) + (color & 0xFF) * alpha) / outAlpha;
                    if (red > 255) {
                        red = 255;
                    }
                    if (green > 255) {
                        green = 255;
                    }
                    if (blue > 255) {
                        blue = 255;
                    }
                    // Output is packed back as ARGB with the computed alpha in the top byte.
                    dest[offset] = blue | ((outAlpha << 24) | (red << 16) | (green << 8));
                }
            }
            offset += majorStride;
            error -= minorLength;
            if (error < 0) {
                minor += minorStep;
                offset += minorStride;
                error += majorLength;
                if (minor < minorMin || minor > minorMax) {
                    return;
                }
            }
        }
    }
}

package com.solsatra.android.ANMP.GloftDIT2_scr480;

/**
 * Sprite data for one sprite, read from a byte stream, plus static drawing helpers. Static fields
 * are shared by every instance.
 */
public class Sprite
{
    static byte[]   outBuffer;
    static int      outPos;

    //** Flag check function

    private static final void checkSpriteFlags(int flags)
    {
        // Check for format consistence
        if(true)
        {
            // If the config doesn't allow module XYs, make sure the sprite hasn't been generated with them
            if (!false && (flags & 0x2) != 0) {
                    GameLoop.logError(false, "Sprite Flag Error: Using BS_MODULES_XY but sprite_useModuleXY is FALSE!");
            }

            // If the config doesn't allow module WHs, make sure the sprite hasn't been generated with them
            if (!true && (flags & 0x10) != 0) {
                    GameLoop.logError(false, "Sprite Flag Error: Using BS_MODULES_WH_SHORT but sprite_useModuleWHShort is FALSE!");
            }

            // If the config doesn't allow XY Shorts, make sure the sprite hasn't been generated with them
            if (!true && (flags & 0x20) != 0) {
                    GameLoop.logError(false, "Sprite Flag Error: Using BS_MODULES_XY_SHORT but sprite_useModuleXYShort is FALSE!");
            }

            // If the config doesn't allow modules usage stuff, make sure the sprite hasn't been genereated with it
            if (!true && (flags & 0x40) != 0) {
                    GameLoop.logError(false, "Sprite Flag Error: Using BS_MODULES_USAGE but sprite_useModuleUsageFromSprite is FALSE!");
            }

            // If the config doesn't allow short FM offsets, make sure the sprite hasn't been generated with them
            if (!true && !false && (flags & 0x400) != 0) {
                    GameLoop.logError(false, "Sprite Flag Error: Using BS_FM_OFF_SHORT but sprite_useFMOffShort and sprite_allowFMOffShort are FALSE! Enable only one of them.");
            }

            // If the config doesn't allow FRAME COLL RC stuff, make sure the sprite hasn't been generated with it
            if (!false && (flags & 0x2000) != 0) {
                    GameLoop.logError(false, "Sprite Flag Error: Using BS_FRAME_COLL_RC but sprite_useFrameCollRC is FALSE!");
            }

            // If the config doesn't use frame palettes, make sure the sprite hasn't been generated with them
            if (!false && (flags & 0x4000) != 0) {
                    GameLoop.logError(false, "Sprite Flag Error: Using BS_FM_PALETTE but sprite_useFMPalette is FALSE!");
            }

            // If the config doesn't allow Frame Rects stuff, make sure the sprite hasn't been generated with it
            if (!true && (0x8000 & flags) != 0) {
                    GameLoop.logError(false, "Sprite Flag Error: Using BS_FRAME_RECTS but sprite_useFrameRects is FALSE!");
            }

            // If the config doesn't allow 16bit offsets into Animation Frames, make sure the sprite hasn't been generated with it
            if (!false && (0x40000 & flags) != 0) {
                    GameLoop.logError(false, "Sprite Flag Error: Using BS_AF_OFF_SHORT but sprite_useAfOffShort is FALSE!");
            }

            // If the config forces the use of BS_SKIP_FRAME_RC, make sure the sprite uses it
            if (false && (flags & 0x1000) == 0) {
                    GameLoop.logError(false, "Sprite Flag Error: sprite_alwaysBsSkipFrameRc is TRUE but this sprite does not have BS_SKIP_FRAME_RC set!");
            }

            // If the config doesn't allow RAW sprites
            if (!false && (flags & 0x8) != 0) {
                    GameLoop.logError(false, "Sprite Flag Error: sprite has RAW format but this is not enabled, please set sprite_allowRAWSprites to TRUE");
            }

            // checks for BS_FM_INDEX_SHORT flag
            if (!false && !false && (0x100000 & flags) != 0) {
                GameLoop.logError(false, "Sprite Flag Error: sprite has BS_FM_INDEX_SHORT flag set but this is not enabled, please set sprite_forceShortIndexForFModules or sprite_allowShortIndexForFModules to TRUE");
            }
            if (false && !true) {
                GameLoop.logError(false, "Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortIndexForFModules! Either enable bsprite flags or use sprite_forceShortIndexForFModules instead.");
            }

            // checks for BS_NFM_SHORT flag
            if (!false && !false && (flags & 0x800) != 0) {
                GameLoop.logError(false, "Sprite Flag Error: sprite has BS_NFM_SHORT flag set but this is not enabled, please set sprite_forceShortNumOfFModules or sprite_allowShortNumOfFModules to TRUE");
            }
            if (false && !true) {
                GameLoop.logError(false, "Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortNumOfFModules! Either enable bsprite flags or use sprite_forceShortNumOfFModules instead.");
            }

            // checks for BS_AF_INDEX_SHORT flag
            if (!false && !false && (0x200000 & flags) != 0) {
                GameLoop.logError(false, "Sprite Flag Error: sprite has BS_AF_INDEX_SHORT flag set but this is not enabled, please set sprite_forceShortIndexForAFrames or sprite_allowShortIndexForAFrames to TRUE");
            }
            if (false && !true) {
                GameLoop.logError(false, "Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortIndexForAFrames! Either enable bsprite flags or use sprite_forceShortIndexForAFrames instead.");
            }

            // checks for BS_NAF_SHORT flag
            if (!false && !false && (0x80000 & flags) != 0) {
                GameLoop.logError(false, "Sprite Flag Error: sprite has BS_NAF_SHORT flag set but this is not enabled, please set sprite_forceShortNumOfAFrames or sprite_allowShortNumOfAFrames to TRUE");
            }
            if (false && !true) {
                GameLoop.logError(false, "Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortNumOfAFrames! Either enable bsprite flags or use sprite_forceShortNumOfAFrames instead.");
            }

            // If the config doesn't allow EXTRA FLAGS
            if (!false && (0x400000 & flags) != 0) {
                    GameLoop.logError(false, "Sprite Flag Error: Using Extra Flags but sprite_useBSpriteExtraFlags is FALSE!");
            }
        }
    }

    /**
     * Clip rectangle used by drawLineARGB. There it is intersected with the target's own size, so
     * it may lie partly outside the target.
     */
    public static int   clipX;
    public static int   clipY;
    public static int   clipWidth;
    public static int   clipHeight;
    public static boolean isPow2;
    public static int   shiftX;
    public static int   shiftY;
    public static int   numX;
    public static int   numY;
    public static int   denomX;
    public static int   denomY;
    static byte[]   tempByteBuffer;
    static int[]    imagePixels;
    static int[]    decodedPixels;

    // Cache Effect Stuff
    public int          moduleCount;
    // [0] effect id, [1] cache id mode (0 = use the given id), [2]/[3] alpha params,
    // [4]/[5] Y start/end, [6] start module, [7] end module (-1 until end),
    // [8]/[9] resolved end module and target cache id (internal)
    private static int[] cacheEffectParams;


    //=======================
    // Sprite file vars
    //=======================

    short[] keyValueTable;

    // Sprite header
    byte[] frameBytes;      // If not using short entries
    short[] frameShorts;    // If using short entries
    public short[] frameFirstModule;
    byte[] frameBytes2;
    short[] advanceShorts;
    byte[] advanceBytes;
    short[] auxShorts;
    byte[] frameDataC;
    short[] frameShortB;
    short[] boundsShorts;   // If using frame rects (BS_FRAME_RECTS)

    byte[] imageData;

    short[] moduleOffsetsShort;
    int[] moduleOffsets;

    byte[][] compressedModules;

    int flags;
    int extraFlags;             // Extra flags

    public int paletteCount;

    // Cache vars
    int cacheFlags;
    byte[]      extraA;
    byte[]      extraB;
    short[][][] cacheShorts;
    int[][][] cacheInts;
    Image[][] cacheSlots;

    private boolean hasData(int cacheSlot) {
        if(false) {
            if (compressedModules == null) {
                return false;
            }

            if (compressedModules[cacheSlot] == null) {
                return false;
            }
        } else {
            if(false)
            {
                if (moduleOffsetsShort == null) {
                    return false;
                }
            }
            else
            {
                // With the constant conditions, data exists only when both the module offsets and
                // imageData are loaded.
                if (moduleOffsets == null) {
                    return false;
                }   
            }

            if (imageData == null) {
                return false;
            }
        }

        return true;
    }

    private byte[] getSpriteBytes(int cacheSlot) {
        if(false) {
            return compressedModules == null ? null : compressedModules[cacheSlot];
        }

        // Every slot shares the same imageData.
        return imageData;
    }

    private final int selectBlendMode(int cacheSlot)
    {
        // Only sprites with extra flag 0x10 get a blend effect. The byte from getModuleIndex picks
        // the effect, and the byte from getModuleParam goes into its parameter.
        if((extraFlags & 0x10) != 0)
        {
            //assume for now that extra flags its just the blend mode
            final int moduleIndex = getModuleIndex(cacheSlot);
            if(moduleIndex >=0)
            {
                final int blendAlpha = getModuleParam(cacheSlot);
                if(true && moduleIndex == 0)
                {
                    GameLoop.enableEffect(12, false);
                    GameLoop.setPfxParam(12, 1, blendAlpha);
                    return 12;
                }
                else if(true && moduleIndex == 24)
                {
                    GameLoop.enableEffect(5, false);
                    GameLoop.setPfxParam(5, 0, blendAlpha);
                    return 5;
                }
                else if(true && moduleIndex == 29)
                {
                    GameLoop.enableEffect(6, false);
                    GameLoop.setPfxParam(6, 0, blendAlpha);
                    return 6;
                }
                else if(false && moduleIndex == 9)
                {
                    GameLoop.enableEffect(7, false);
                    GameLoop.setPfxParam(7, 0, blendAlpha);
                    GameLoop.setPfxParam(7, 1, 0);
                    return 7;
                }
                else if(false && moduleIndex == 13)
                {
                    GameLoop.enableEffect(8, false);
                    GameLoop.setPfxParam(8, 0, blendAlpha);
                    return 8;
                }
            }
        }
        // Callers get the id of the effect that was enabled, or 0 when the byte is -1 or has no
        // mapping.
        return 0; // means no blend effect applied
    }

    private final int getModuleIndex(final int cacheSlot)
    {
        // A byte of -1 (0xFF) means no value and gives -1. Any other byte is read unsigned,
        // 0..254.
        return (extraA[cacheSlot] != -1 ? extraA[cacheSlot] & 0xFF : -1);
    }

    private final int getModuleParam(final int cacheSlot)
    {
        // Read unsigned, 0..255.
        return extraB[cacheSlot] & 0xFF;
    }

    private void ensureCacheArrays(int cacheSlot) {

        if(false) {
            if(true && (cacheFlags & 1) != 0) {
                if(cacheShorts == null) {
                    cacheShorts = new short[paletteCount][][];
                }

                if(cacheShorts[cacheSlot] == null) {
                    cacheShorts[cacheSlot] = new short[moduleCount][];
                }
            } else {
                if(cacheSlots == null) {
                    cacheSlots = new Image[paletteCount][];
                }

                if(cacheSlots[cacheSlot] == null) {
                    cacheSlots[cacheSlot] = new Image[moduleCount];
                }
            }
        } else if(!false && (!true || (cacheFlags & 1) == 0)) {
            // Tables are created lazily: the outer one sized paletteCount, each slot sized
            // moduleCount. cacheSlot must be below paletteCount, and tables already created are
            // kept even if either count changes later.
            if(cacheSlots == null) {
                cacheSlots = new Image[paletteCount][];
            }

            if(cacheSlots[cacheSlot] == null) {
                cacheSlots[cacheSlot] = new Image[moduleCount];
            }
        } else {
            // When bit 0 of cacheFlags is set, the cache holds int arrays instead of Images.
            if(cacheInts == null) {
                cacheInts = new int[paletteCount][][];
            }

            if(cacheInts[cacheSlot] == null) {
                cacheInts[cacheSlot] = new int[moduleCount][];
            }
        }
    }

    /**
     * Returns the value of the first pair whose key matches. It returns -1 when the table is null
     * or has no such key.
     */
    private int findKeyValue(int key) {
        if(keyValueTable != null) {
            // Table holds (key, value) pairs
            for(int i = 0; i < keyValueTable.length; i+= 2) {
                if(keyValueTable[i] == key) {
                    return keyValueTable[i+1];
                }
            }
        }

        return -1;
    }

    /**
     * With the constant condition this writes nothing. The guarded path would write v big-endian
     * at outPos and advance it by 4.
     */
    private static void writeInt(int v) {
        if(false) {
            outBuffer[outPos++] = (byte)((v >> 24) & 0xFF);
            outBuffer[outPos++] = (byte)((v >> 16) & 0xFF);
            outBuffer[outPos++] = (byte)((v >> 8 ) & 0xFF);
            outBuffer[outPos++] = (byte) (v        & 0xFF);
        }
    }

    private static final int readShortEntry(short[] data, int arrayPos) {
        // Entries are getStride() values wide, and this takes the fourth value of entry arrayPos.
        return data[getStride() * arrayPos + 3];
    }

    private int[] getPixelsInt(int arrayPos) {
        int[] buffer, decodeBuffer = null;

        if(false) {
            decodeBuffer = decodeImageInt(arrayPos);
            int w = getGlyphXOffset(arrayPos),h = getGlyphYOffset(arrayPos);

            if(false) {
                buffer = new int[Sprite.scaleX(w) * Sprite.scaleY(h)];
                resampleRows(decodeBuffer, buffer, w,h,Sprite.scaleX(w),Sprite.scaleY(h));
            } else {
                resampleRows(decodeBuffer, imagePixels, w,h,Sprite.scaleX(w),Sprite.scaleY(h));
                buffer = imagePixels;
            }
        } else {
            buffer = null;
        }

        return buffer;
    }

    public static final int scaleX(int v) {
        // With the constant condition v comes back unchanged. The guarded path would shift for
        // power-of-two scales and otherwise multiply by numX / denomX; for example, 10 * 3 / 2 =
        // 15.
        if(false) {
            if(isPow2) {
                return v << shiftX;
            } else {
                return (numX * v) / denomX;
            }
        }

        return v;
    }

    public static final int scaleY(int v) {
        if(false) {
            if(isPow2) {
                return v << shiftY;
            } else {
                return (numY * v) / denomY;
            }
        }

        return v;
    }

    private void initCacheEffect(int cacheId) {
        // Only effect 1 is handled. The effect's end module and target cache id are resolved once,
        // before any module is cached.
        if(true && cacheEffectParams[0] == 1) {
            // Resolve the end module (-1 means until the last module)
            if(cacheEffectParams[7] == -1) {
                // For example, with moduleCount 40, an end module of -1 resolves to 39.
                cacheEffectParams[8] = moduleCount - 1;
            } else {
                cacheEffectParams[8] = cacheEffectParams[7];
            }

            // Mode 0 writes the effect into the slot being cached. Otherwise a separate slot is
            // kept, and a new one is allocated when the stored id is negative or not below
            // paletteCount.
            if(cacheEffectParams[1] == 0) {
                cacheEffectParams[9] = cacheId;
            } else if(cacheEffectParams[9] < 0) {
                cacheEffectParams[9] = allocateCacheId();
            } else if(cacheEffectParams[9] >= paletteCount) {
                GameLoop.logMessage("BCI_InitCacheEffect: CacheID parameter is out-of-range of the current valid cache's! Cache ID is "
                        + cacheEffectParams[9] + " while max num is " + paletteCount);
                GameLoop.logMessage("BCI_InitCacheEffect: Assigning new cache ID and making new slot...");
                cacheEffectParams[9] = allocateCacheId();
            }
        }
    }

    private int[] decodeImageInt(int arrayPos) {
        if(true) {
            if(!hasData(arrayPos)) {
                return null;
            }

            int w = getGlyphXOffset(arrayPos), h = getGlyphYOffset(arrayPos);

            if(decodeImage(getSpriteBytes(arrayPos), getDataOffset(arrayPos,0), w, h)) {
                // The result is the shared decodedPixels buffer, which the next decode overwrites.
                // Copy it if it has to outlive that call.
                return decodedPixels;
            }
        } else {
            GameLoop.logMessage("DecodeImage_int: sprite_useCreateRGB is FALSE, can't use this function!");
        }

        return null;
    }

    private byte[] decodeImageBytes(int arrayPos) {
        if(!hasData(arrayPos)) {
            return null;
        }

        int w = getGlyphXOffset(arrayPos), h = getGlyphYOffset(arrayPos);
        if(decodeImage(getSpriteBytes(arrayPos), getDataOffset(arrayPos,0), w, h)) {
            // The result is the shared tempByteBuffer, which the next decode overwrites.
            return tempByteBuffer;
        }

        return null;
    }
    
    private int readFrameTable(int offset, byte[] data) {
        short nFrames = 0;

        // With flag 0x8000 the stream starts with a rect block: a 16-bit little-endian count, then
        // 4 values per frame. The values are bytes, or 16-bit shorts when flag 0x400 is set.
        if(true && (flags & 0x8000) != 0) {
            nFrames = (short)((int)data[offset++] & 0xFF);
            nFrames +=  (((int)data[offset++] & 0xFF) << 8);

            if((flags & 0x400) == 0) {
                frameDataC = new byte[nFrames << 2];
                System.arraycopy(data, offset, frameDataC, 0, nFrames << 2);

                offset += nFrames << 2;
            } else {
                frameShortB = new short[nFrames << 2];
                offset = readShorts(data, offset, frameShortB, 0, nFrames << 2, false, false);
            }
        }

        // The frame count is 16-bit little-endian but held in a short, so values above 32767 turn
        // negative and the frame tables are skipped.
        nFrames = (short)((int)data[offset++] & 0xFF);
        nFrames +=  (((int)data[offset++] & 0xFF) << 8);

        if(false) {
            GameLoop.logMessage("nFrames = " + nFrames + "    @ offset " + (offset - 2));
        }
        
        if(nFrames > 0) {
            // Set frame tables
            if(false || (false && (flags & 0x800) != 0)) {
                frameShorts = new short[nFrames];
            } else {
                frameBytes = new byte[nFrames];
            }
            frameFirstModule = new short[nFrames];
            if(true && (flags & 0x8000) != 0) {
                // One extra entry holds the running total, so the rects of frame i run from
                // boundsShorts[i] up to, not including, boundsShorts[i+1]. For example, per-frame
                // counts 2 and 3 give 0, 2, 5.
                boundsShorts = new short[nFrames+1];
            }

            
            // Read in frame tables
            short modCount = 0;
            short bCount = 0;
            for(int i = 0; i < nFrames; i++) {
                if(false) {
                    GameLoop.logMessage("    " + i + "    @ offset " + offset);
                }

                // With the constant conditions, each frame entry is one byte, then the first
                // module as 16-bit little-endian, then a rect count byte if flag 0x8000 is set.
                if (!false && (!false || (flags & 0x800) == 0)) {
                    if(false) {
                        frameShorts[i] = (short)((int)data[offset++] & 0xFF);
                    } else {
                        frameBytes[i] = (byte)data[offset++];
                    }
                } else {
                    frameShorts[i] = (short)((int)data[offset++] & 0xFF);
                    frameShorts[i] += (short)(((int)data[offset++] & 0xFF) << 8);
                }
                
                if(false) {
                    frameFirstModule[i] = modCount;
                    modCount += getGlyphWidth(i);
                } else {
                    frameFirstModule[i] = (short)((int)data[offset++] & 0xFF);
                    frameFirstModule[i] += (short)(((int)data[offset++] & 0xFF) << 8);
                }

                if (true && (flags & 0x8000) != 0) {
                    if(true && (flags & 0x8000) != 0) {
                        boundsShorts[i] = bCount;
                        bCount += ((int)data[offset++]);
                    }
                }
            }

            if(true && (flags & 0x8000) != 0) {
                boundsShorts[boundsShorts.length -1] = bCount;
            }

            // Unless flag 0x1000 is set, 4 values per frame follow: bytes, or 16-bit little-endian
            // shorts when flag 0x400 is set. Reading them is what moves the offset past this
            // block.
            if(!false && (flags & 0x1000) == 0) {
                if(true) {
                    int i = nFrames << 2;
                    if((flags & 0x400) == 0) {
                        frameBytes2 = new byte[i];
                        for(i= 0; i < nFrames << 2; i++) {
                            frameBytes2[i] = (byte)data[offset++];
                        }
                    } else {
                        advanceShorts = new short[i];
                        for(i= 0; i < nFrames << 2; i++) {
                            advanceShorts[i] = (short)((int)data[offset++] & 0xFF);
                            advanceShorts[i] += (short)(((int)data[offset++] & 0xFF) << 8);
                        }
                    }
                } else {
                    if((flags & 0x400) == 0) {
                        offset += nFrames << 2;
                    } else {
                        offset += nFrames << 3;
                    }
                }
            }

            if(false && (!true || (flags & 0x2000) != 0)) {
                // Read in frame tables
                int i = nFrames << 2;
                if((flags & 0x400) == 0) {
                    advanceBytes = new byte[i];
                    for(i= 0; i < nFrames << 2; i++) {
                        advanceBytes[i] = (byte)data[offset++];
                    }
                } else {
                    auxShorts = new short[i];
                    for(i= 0; i < nFrames << 2; i++) {
                        auxShorts[i] = (short)((int)data[offset++] & 0xFF);
                        auxShorts[i] += (short)(((int)data[offset++] & 0xFF) << 8);
                    }
                }
            }
        }

        // Returns the offset just past the frame tables, where the caller's parsing continues.
        return offset;
    }

    private static final void checkExtraFlags(int extraFlags)
    {
        // Check for format consistence
        if(false)
        {
            // Every extra flag except the blend mode is unsupported
            final int unsupportedExtraFlags = ~0x10;
            // Every extra flag bit except 0x10 counts as unsupported.
            if((extraFlags & unsupportedExtraFlags) != 0)
            {
                GameLoop.logMessage("Sprite Extra Flags Warning: flags 0x"+Integer.toHexString(extraFlags)+" are still not supported by GLLib.");
            }

            // If the config doesn't use Module Blend mode, make sure the sprite hasn't been generated with it
                if (!false && (extraFlags & 0x10) != 0) {
                        GameLoop.logError(false, "Sprite Extra Flag Error: "
                                + "Using BS_FM_BLEND_MODE but sprite_useFMBlendMode is FALSE!");
                }

        }
    }

    private void applyCacheEffect(int[] pixels, int width, int height, int cacheId, int module) {
        if(true && cacheEffectParams[0] == 1) {
            boolean inRange;
            // The module range is inclusive at both ends, from [6] to the resolved [8].
            if(module >= cacheEffectParams[6] && module <= cacheEffectParams[8]) {
                inRange = true;
            } else {
                inRange = false;
            }

            // When the effect targets this same slot, only the effect version is cached there.
            // Modules outside the range are cached plain.
            if(cacheId == cacheEffectParams[9]) {
                if(inRange) {
                    GameLoop.applyAlphaGradient(pixels, width, height, cacheEffectParams[2], cacheEffectParams[3],
                            cacheEffectParams[4], cacheEffectParams[5], 0);
                }
                cacheFrameData(pixels, width, height, cacheId, module);
            } else {
                // Cache the plain frame first, then the effect version in its own slot
                cacheFrameData(pixels, width, height, cacheId, module);
                if(inRange) {
                    GameLoop.applyAlphaGradient(pixels, width, height, cacheEffectParams[2], cacheEffectParams[3],
                            cacheEffectParams[4], cacheEffectParams[5], 0);
                    cacheFrameData(pixels, width, height, cacheEffectParams[9], module);
                }
            }
        } else {
            GameLoop.logMessage("Unknown Cache Effect is set: " + cacheEffectParams[0]);
        }
    }

    static void drawLineARGB(int[] target, int width, int height, int blendMode, int x1, int y1, int x2, int y2, int color) {
        if(target == null) {
            GameLoop.logError(false, "DrawLineARGB: Target is null!");
        }
        // Both checks only log and then carry on, so the caller must pass a target of at least
        // width * height entries.
        if(target.length < width * height) {
            GameLoop.logError(false, "DrawLineARGB: Target array is smaller than the dimensions indicate!");
        }

        // A color whose alpha byte is 0 draws nothing, so the clipping work is skipped entirely.
        int alpha = (color >> 24) & 0xFF;
        if(alpha != 0) {
            // Clip rectangle with inclusive bounds
            int minX;
            if(clipX > 0) {
                minX = clipX;
            } else {
                minX = 0;
            }
            int maxX;
            if(clipX + clipWidth < width) {
                maxX = clipX + clipWidth;
            } else {
                maxX = width;
            }
            int minY;
            if(clipY > 0) {
                minY = clipY;
            } else {
                minY = 0;
            }
            int maxY = height;
            if(clipY + clipHeight < height) {
                maxY = clipY + clipHeight;
            }
            // The clip bounds so far are exclusive; from here on they are inclusive. For example,
            // clipX 10, clipWidth 20 and width 100 give minX 10 and maxX 29.
            maxX--;
            maxY--;

            // Quick reject: only go on if the segment's bounding box overlaps the clip rectangle.
            if((x1 > x2 ? x1 : x2) >= minX && (x1 < x2 ? x1 : x2) <= maxX
                    && (y1 > y2 ? y1 : y2) >= minY && (y1 < y2 ? y1 : y2) <= maxY) {
                int dx = x2 - x1;
                int dy = y2 - y1;
                boolean steep;
                int major, majorEnd, majorMin, majorMax;
                int minor, minorEnd, minorMin, minorMax;
                // The axis with the larger extent is the major axis, so each step moves exactly
                // one pixel along it and at most one along the other.
                if((dy < 0 ? -dy : dy) > (dx < 0 ? -dx : dx)) {
                    // Steep line: step along Y
                    steep = true;
                    major = y1;
                    majorEnd = y2;
                    majorMin = minY;
                    majorMax = maxY;
                    minor = x1;
                    minorEnd = x2;
                    minorMin = minX;
                    minorMax = maxX;
                } else {
                    steep = false;
                    major = x1;
                    majorEnd = x2;
                    majorMin = minX;
                    majorMax = maxX;
                    minor = y1;
                    minorEnd = y2;
                    minorMin = minY;
                    minorMax = maxY;
                }

                // Swap the endpoints so the loop always walks the major axis upward. The minor
                // axis may still go either way, which minorStep records.
                if(major > majorEnd) {
                    int tmp = minor;
                    minor = minorEnd;
                    minorEnd = tmp;
                    tmp = major;
                    major = majorEnd;
                    majorEnd = tmp;
                }

                int majorDelta = majorEnd - major;
                int minorDelta;
                if(minorEnd - minor < 0) {
                    minorDelta = -(minorEnd - minor);
                } else {
                    minorDelta = minorEnd - minor;
                }
                // Starting the error at half the major delta rounds the minor coordinate to the
                // nearest pixel, not down.
                int error = majorDelta / 2;
                int minorStep;
                if(minor < minorEnd) {
                    minorStep = 1;
                } else {
                    minorStep = -1;
                }

                // Skip the part before the clip rectangle on the major axis
                if(major < majorMin) {
                    // Run the error term over the skipped steps so the clipped line keeps exactly
                    // the pixels the unclipped line would have had.
                    for(; major < majorMin; major++) {
                        error -= minorDelta;
                        if(error < 0) {
                            minor += minorStep;
                            error += majorDelta;
                        }
                    }
                    major = majorMin;
                }
                // Advance until the minor axis enters the clip rectangle
                while(minor < minorMin || minor > minorMax) {
                    major++;
                    error -= minorDelta;
                    if(error < 0) {
                        minor += minorStep;
                        error += majorDelta;
                    }
                }

                // Inclusive pixel count up to whichever comes first, the line end or the clip
                // edge. For example, major 5, majorEnd 12 and majorMax 9 give 9 - 4 = 5 pixels,
                // for 5..9.
                int count = (majorEnd < majorMax ? majorEnd : majorMax) - (major - 1);
                int posStep;
                int pos;
                int posMinorStep;
                // A steep line walks rows, so one major step is +width and one minor step is ±1. A
                // shallow line is the other way round.
                if(steep) {
                    posStep = width;
                    pos = major * width + minor;
                    posMinorStep = minorStep;
                } else {
                    posStep = 1;
                    posMinorStep = minorStep <= 0 ? -width : width;
                    pos = minor * width + major;
                }

                // A fully opaque color overwrites the pixel, with no blending.
                if(alpha == 255) {
                    while(--count >= 0) {
                        target[pos] = color;
                        pos += posStep;
                        error -= minorDelta;
                        if(error < 0) {
                            minor += minorStep;
                            pos += posMinorStep;
                            error += majorDelta;
                            // Once the minor coordinate leaves the clip, no later pixel can come
                            // back inside, so drawing stops.
                            if(minor < minorMin || minor > minorMax) {
                                return;
                            }
                        }
                    }
                    return;
                }

                if(blendMode == 0) {
                    // Blend over the destination, treated as opaque
                    while(--count >= 0) {
                        // Red and blue are blended together in one int through the 0xFF00FF mask,
                        // and green alone. For example, destination red 0, source red 255 and
                        // alpha 128 give (255 * 128) >> 8 = 127.
                        int dstRB = target[pos] & 0xFF00FF;
                        int dstG = target[pos] & 0xFF00;
                        // In this mode the destination is taken as opaque, so the result always
                        // has alpha 255.
                        target[pos] = 0xFF000000
                                | ((dstRB + ((((0xFF00FF & color) - dstRB) * alpha) >> 8)) & 0xFF00FF)
                                | ((dstG + ((((0xFF00 & color) - dstG) * alpha) >> 8)) & 0xFF00);
                        pos += posStep;
                        error -= minorDelta;
                        if(error < 0) {
                            minor += minorStep;
                            pos += posMinorStep;
                            error += majorDelta;
                            if(minor < minorMin || minor > minorMax) {
                                return;
                            }
                        }
                    }
                    return;
                }

                // Composite over a destination that has its own alpha
                while(--count >= 0) {
                    int dstAlpha = (target[pos] >> 24) & 0xFF;
                    // A transparent destination just takes the color as given, alpha included. An
                    // opaque destination is blended the same way as in mode 0.
                    if(dstAlpha == 0) {
                        target[pos] = color;
                    } else if(dstAlpha == 255) {
                        int dstRB = target[pos] & 0xFF00FF;
                        int dstG = target[pos] & 0xFF00;
                        target[pos] = 0xFF000000
                                | ((dstRB + ((((0xFF00FF & color) - dstRB) * alpha) >> 8)) & 0xFF00FF)
                                | ((dstG + ((((0xFF00 & color) - dstG) * alpha) >> 8)) & 0xFF00);
                    } else {
                        // Combined coverage, 255² minus the product of both transparencies,
                        // divided by 256. For example, both alphas 128 give (65025 - 127 * 127) >>
                        // 8 = 191.
                        int outAlpha = (65025 - (255 - dstAlpha) * (255 - alpha)) >> 8;
                        if(outAlpha == 0) {
                            target[pos] = 0;
                        } else {
                            // Each destination channel is weighted by its alpha times the part the
                            // source leaves through. The sum is divided by outAlpha to give
                            // non-premultiplied color.
                            int dstWeight = dstAlpha * (255 - alpha);
                            int red = (((((target[pos] >> 16) & 0xFF) * dstWeight) >> 8) + ((color >> 16) & 0xFF) * alpha) / outAlpha;
                            int green = (((((target[pos] >> 8) & 0xFF) * dstWeight) >> 8) + ((color >> 8) & 0xFF) * alpha) / outAlpha;
                            int blue = (((dstWeight * (target[pos] & 0xFF)) >> 8) + (color & 0xFF) * alpha) / outAlpha;
                            // Dividing by 256 instead of 255 in the weights can push a channel
                            // just past 255, so each channel is clamped.
                            if(red > 255) {
                                red = 255;
                            }
                            if(green > 255) {
                                green = 255;
                            }
                            if(blue > 255) {
                                blue = 255;
                            }
                            // Repack as ARGB with the combined alpha.
                            target[pos] = blue | (outAlpha << 24 | red << 16 | green << 8);
                        }
                    }
                    pos += posStep;
                    error -= minorDelta;
                    if(error < 0) {
                        minor += minorStep;
                        pos += posMinorStep;
                        error += majorDelta;
                        if(minor < minorMin || minor > minorMax) {
                            return;
                        }
                    }
                }
            }
        }
    }

}

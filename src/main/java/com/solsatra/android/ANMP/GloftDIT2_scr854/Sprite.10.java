package com.solsatra.android.ANMP.GloftDIT2_scr854;

/**
 * Static fields are scratch state shared by every Sprite: bounds, glyphMetrics, operationMode and
 * cachedModuleKey. Calls on different sprites from several threads can therefore overwrite each
 * other's results.
 */
public class Sprite {
    static int[] tempIntBuffer;
    static int boundsLeft;
    static int boundsTop;
    static int boundsRight;
    static int boundsBottom;
    static int moduleMask;
    static int cachedModuleKey;
    static boolean sharedBufferEnabled;
    static byte[] sharedBuffer;
    private static int operationMode;
    static int[] glyphMetrics;
    static boolean collectGarbage;
    private short[][] charMapEntries;
    private short charMapCount;
    public short[] frameModuleStart;
    byte[] frameRcBytes;
    short[] frameRcShorts;
    byte[] byteWidthTable;
    byte[] frameModuleIds;
    short[] charModuleIndexWide;
    byte[] moduleFlags;
    public int moduleCount;
    int flags;
    int extraFlags;
    short[][] paletteShorts;
    int[][] paletteInts;
    public int currentPalette;
    int prevFrameIndex;
    private int frameCachePalette;
    boolean mirrorPixels;
    boolean blendFlag;
    int cacheFlags;
    short dataFormat;
    short[][] frameRcCache;
    private int rcCacheFrame;
    Sprite[] childSprites;
    byte[] frameMapData;
    short[] frameMapIndex;
    byte[] compressedData;
    short[] frameDataShorts;
    int[] moduleOffsets;
    byte[][] compressedModules;
    Image[] frameCallbacks;
    private int lastIndex = -1;
    private boolean isBitmapFont = false;

    public void convertCompressedData(boolean useLowMem, byte[] dstArray) {
        if (compressedModules == null) {
            return;
        }

        // only I256-encoded source data can be converted
        if (dataFormat != 22018) {
            PackLoader.debugLog(new StringBuffer().append("ConvertCompressedData: No action done. Unsupported source encoding conversion: 0x")
                    .append(Integer.toHexString(dataFormat)).append(". Only I256 is currently supported)!").toString());
            return;
        }

        boolean hasShared = sharedBufferEnabled;

        if (GameConfig.useModuleArrays) {
            byte[] buffer;
            if (useLowMem) {
                if (dstArray == null) {
                    buffer = hasShared ? sharedBuffer : new byte[GameConfig.tempBufferSize];
                } else {
                    // A caller-supplied buffer is used as given and is never grown, so it must fit
                    // the largest encoded module.
                    hasShared = false;
                    buffer = dstArray;
                }
            } else {
                buffer = dstArray;
            }

            for (int i = 0; i < moduleCount; i++) {
                try {
                    byte[] module = compressedModules[i];
                    if (module != null) {
                        if (useLowMem) {
                            if (hasShared) {
                                int length = module.length;
                                // The shared buffer grows to the module length plus 10 bytes of
                                // slack. For example, a 200-byte module needs at least 210 bytes.
                                if (sharedBuffer == null || sharedBuffer.length < length + 10) {
                                    length += 10;
                                    sharedBuffer = new byte[length];
                                    buffer = sharedBuffer;
                                }
                            }
                        } else {
                            // convert in place
                            buffer = module;
                        }
                        int compressedLen = encodeRle(module, 0, module.length, buffer, 0);
                        // Copy to an exact-length array, because the buffer is larger than the
                        // output or is the source module itself.
                        byte[] tempArray = new byte[compressedLen];
                        System.arraycopy(buffer, 0, tempArray, 0, compressedLen);
                        compressedModules[i] = (byte[]) null;
                        compressedModules[i] = tempArray;
                    }
                } catch (Exception e) {
                    // A failing module is reported and the loop goes on to the next module.
                    PackLoader.checkCondition(false,
                            new StringBuffer().append("ConvertCompressedData (double array): Module ").append(i)
                                    .append(" caused an exception during conversion!\n        Either use the SAFE option, or modify the source sprite module until this error goes away.")
                                    .toString());
                }
            }
        } else {
            if (!useLowMem) {
                dstArray = compressedData;
            } else if (dstArray == null) {
                dstArray = new byte[compressedData.length];
            }

            int totalBytes = 0;
            for (int i = 0; i < moduleCount; i++) {
                try {
                    // In-place mode (not low-mem) makes dstArray the same array as compressedData.
                    // Module i is read at its old offset while output goes to totalBytes, so the
                    // encoded output must never run past the start of a module not yet read.
                    // Module i's offset is replaced only after encodeRle, because
                    // getModuleOffset(i, 0) still reads the old table entry.
                    int compressedLen = encodeRle(compressedData, getModuleOffset(i, 0), getModuleLength(i, 0), dstArray, totalBytes);
                    if (GameConfig.useShortModuleOffsets) {
                        frameDataShorts[i] = (short) totalBytes;
                    } else {
                        moduleOffsets[i] = totalBytes;
                    }
                    totalBytes += compressedLen;
                } catch (Exception e) {
                    PackLoader.checkCondition(false,
                            new StringBuffer().append("ConvertCompressedData (single array): Module ").append(i)
                                    .append(" caused an exception during conversion!\n        Either use the SAFE option, or ")
                                    .append("modify the source sprite and move this module further down the list of modules!")
                                    .toString());
                }
            }

            // Trims the packed stream to the bytes actually written.
            byte[] tempArray = new byte[totalBytes];
            System.arraycopy(dstArray, 0, tempArray, 0, totalBytes);
            compressedData = (byte[]) null;
            compressedData = tempArray;
        }

        // mark the module data as converted
        dataFormat = 22258;
    }

    public void loadFromBytes(byte[] data, int offset, int paletteMask, int imageMask, Image img) {
        try {
            if (data == null) {
                PackLoader.checkCondition(false, "Cant load sprite, file[] is null");
                return;
            }

            if (GameConfig.debugLoad) {
                PackLoader.debugLog(new StringBuffer().append("ASprite.Load(")
                        .append(data.length).append(" bytes, ").append(offset).append(")...").append((Object) this).toString());
            }

            if (!GameConfig.skipGarbageCollect && collectGarbage) {
                System.gc();
            }

            // Read BS version
            short s1 = (short)((data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8));
            int version = s1;
            if (GameConfig.debugLoad) {
                PackLoader.debugLog(new StringBuffer().append("  bs_version = 0x").append(Integer.toHexString(version)).toString());
            }
            if (version != 0x5DF) {
                PackLoader.checkCondition(false, new StringBuffer().append("ASprite.Load.Invalid BSprite version !  GLLib supports only (0x")
                        .append(Integer.toHexString(1503)).append(")    this sprite version (0x")
                        .append(Integer.toHexString(version)).append(")").toString());
            }

            // Read flags
            this.flags = ((data[offset++] & 0xFF)
                    | ((data[offset++] & 0xFF) << 8)
                    | ((data[offset++] & 0xFF) << 16)
                    | ((data[offset++] & 0xFF) << 24));

            if (GameConfig.debugLoad) {
                PackLoader.debugLog(new StringBuffer().append("  bs_flags = 0x").append(Integer.toHexString(this.flags)).toString());
            }

            validateSpriteFlags(this.flags);

            // The extra flags word is present in the stream only when flag 0x400000 is set.
            // Reading it otherwise would shift every later offset.
            if (GameConfig.useExtraFlags && (this.flags & 0x400000) != 0) {
                this.extraFlags = ((data[offset++] & 0xFF)
                        | ((data[offset++] & 0xFF) << 8)
                        | ((data[offset++] & 0xFF) << 16)
                        | ((data[offset++] & 0xFF) << 24));
                if (GameConfig.debugLoad) {
                    PackLoader.debugLog(new StringBuffer().append("  bs_extra_flags0 = 0x").append(Integer.toHexString(this.extraFlags)).toString());
                }
                validateExtraFlags(this.extraFlags);
            }

            // Each reader returns the offset after its section. The order must be modules, frame
            // modules, frames, anim frames, anims.
            offset = GameConfig.useAltLoadOrder
                    ? readAnimsAlt(readAnimFramesAlt(readFramesAlt(readFrameModulesAlt(readModulesAlt(offset, data), data), data), data), data)
                    : readAnims(readAnimFrames(readFrames(readFrameModules(readModules(offset, data), data), data), data), data);

            // Returning here skips palettes, images, raw data, the rect tables and the
            // tempIntBuffer step at the end of the method.
            if (this.moduleCount <= 0) {
                if (GameConfig.debugWarnings) {
                    PackLoader.debugLog(new StringBuffer().append("WARNING: sprite with num modules = ").append(this.moduleCount).toString());
                }
                if (!GameConfig.skipGarbageCollect && collectGarbage) {
                    System.gc();
                }
                return;
            }

            // The optional sections are read in this order: palettes, module images, raw data.
            // Offset only advances past the sections that are loaded.
            if (GameConfig.loadPalettes && (!GameConfig.loadOnlyFlaggedSections || (this.flags & 0x1000000) != 0)) {
                offset = loadPaletteData(offset, data, paletteMask, imageMask);
            }
            if (GameConfig.loadModuleImages && (!GameConfig.loadOnlyFlaggedSections || (this.flags & 0x20000000) != 0)) {
                offset = loadModuleImageData(offset, data, paletteMask, imageMask);
            }
            if (GameConfig.loadRawData && (!GameConfig.loadOnlyFlaggedSections || (this.flags & 0x8) != 0)) {
                loadRaw(offset, data);
            }

            if (GameConfig.usePaletteImages) {
                this.frameCallbacks = new Image[GameConfig.maxPaletteImages];
                this.frameCallbacks[0] = img;
            }

            this.prevFrameIndex = this.currentPalette;

            if (GameConfig.useFrameRcCache) {
                this.frameRcCache = new short[GameConfig.frameRcCacheSize][];
                this.rcCacheFrame = -1;
            }

            if (GameConfig.releasePaletteData && !GameConfig.keepPaletteData) {
                if (GameConfig.useShortPalettes) {
                    this.paletteShorts = (short[][]) null;
                } else {
                    this.paletteInts = (int[][]) null;
                }
            }

            // Builds 4 values per frame: x, y, width, height. For example, bounds (-3,-5,10,7)
            // give -3,-5,13,12.
            if (GameConfig.computeFrameRcOnLoad && (GameConfig.alwaysSkipFrameRc || (this.flags & 0x1000) != 0)) {
                int tableSize = getLiteTableSize();
                int rcIndex = 0;

                if (tableSize > 0) {
                    // The byte table keeps only the low 8 bits of each value. Flag 0x400 or cache
                    // flag 0x4 selects the short table instead.
                    if ((this.flags & 0x400) == 0 && (this.cacheFlags & 0x4) == 0) {
                        this.frameRcBytes = new byte[tableSize << 2];
                        for (int i = 0; i < tableSize; i++) {
                            // glyphMetrics is shared scratch and must hold at least 4 ints.
                            measureBounds(glyphMetrics, i, 0, 0, 0);
                            this.frameRcBytes[rcIndex++] = (byte) glyphMetrics[0];
                            this.frameRcBytes[rcIndex++] = (byte) glyphMetrics[1];
                            this.frameRcBytes[rcIndex++] = (byte) (glyphMetrics[2] - glyphMetrics[0]);
                            this.frameRcBytes[rcIndex++] = (byte) (glyphMetrics[3] - glyphMetrics[1]);
                        }
                    } else {
                        this.frameRcShorts = new short[tableSize << 2];
                        for (int i = 0; i < tableSize; i++) {
                            measureBounds(glyphMetrics, i, 0, 0, 0);
                            this.frameRcShorts[rcIndex++] = (short) glyphMetrics[0];
                            this.frameRcShorts[rcIndex++] = (short) glyphMetrics[1];
                            this.frameRcShorts[rcIndex++] = (short)(glyphMetrics[2] - glyphMetrics[0]);
                            this.frameRcShorts[rcIndex++] = (short)(glyphMetrics[3] - glyphMetrics[1]);
                        }
                    }
                }
            } else if ((this.cacheFlags & 0x4) != 0) {
                PackLoader.debugLog("SetForceShortFrameRC: You need to enable sprite_alwaysBsSkipFrameRc or export the sprite with BS_SKIP_FRAME_RC sprite flag to use this functionality!");
                setForceShortFrameRc(false);
            }

            if (GameConfig.debugLoad) {
                PackLoader.debugLog("ASprite.Load --- ok!");
            }
            if (!GameConfig.skipGarbageCollect && collectGarbage) {
                System.gc();
            }

        } catch (Exception e) {
            if (GameConfig.debugWarnings) {
                PackLoader.debugLog(new StringBuffer().append("ASprite.Load().").append((Object) e).toString());
            }
            PackLoader.checkCondition(false, new StringBuffer().append("Asprite.Load. error while loading sprite : ").append((Object) e).toString());
        }

        // Reached after a normal load or a caught exception, but not after the early return for
        // zero modules.
        if (tempIntBuffer != null) {
            prepareTempBuffer((int[]) null, 0, 0, 0, 0);
        }
    }

    // -------------------------------------------------------------------------
    // Bounding box
    // -------------------------------------------------------------------------

    public final void measureBounds(int[] dst, int frameIdx, int x, int y, int palette) {
        measureBoundsChecked(dst, frameIdx, x, y, palette, false);
    }

    public void accumulateBBoxInto(int[] dst, int frameIdx, int x, int y, int paletteIdx, int objectIndices) {
        // Extreme sentinels mean the first painted point sets every edge. If nothing is painted,
        // dst keeps left > right.
        boundsLeft = boundsTop = Integer.MAX_VALUE;
        boundsRight = boundsBottom = Integer.MIN_VALUE;
        // Mode 1 makes the paint pass accumulate bounds with a null Graphics, and paintFrame skips
        // the frame cache while it is set.
        operationMode = 1;
        paintWithCallback((Graphics) null, frameIdx, x, y, paletteIdx, objectIndices);
        operationMode = 0;
        dst[0] = boundsLeft;
        dst[1] = boundsTop;
        dst[2] = boundsRight;
        dst[3] = boundsBottom;
    }

    /**
     * clipLimits is not read, so the result is the same as measureBounds.
     */
    public final void measureBoundsWithin(int[] dst, int frameIdx, int x, int y, int palette, int clipLimits) {
        measureBounds(dst, frameIdx, x, y, palette);
    }

    public final void measureBoundsChecked(int[] dst, int frameIdx, int x, int y, int palette, boolean profile) {
        computeBounds(dst, frameIdx, x, y, palette, profile, true);
    }

    // -------------------------------------------------------------------------
    // Frame mapping
    // -------------------------------------------------------------------------

    public final void setFrameMapping(Sprite[] subSprites, byte[] frameData, short[] frameIdx) {
        // When mapping is disabled the call is only reported and no fields change.
        if (!GameConfig.useFrameMapping) {
            PackLoader.checkCondition(false, "ASprite.SetFrameMappingData: you should enable sprite_useFrameMapping for using this functionality.");
        }
        if (GameConfig.useFrameMapping) {
            this.childSprites = subSprites;
            this.frameMapData = frameData;
            this.frameMapIndex = frameIdx;
        }
    }

    /**
     * Layout of charData: a count, then count pairs, then optional records of the form (mapIdx, n,
     * n pairs). For example, {2, a,b, c,d, 1, 1, e,f} makes entry 1 {c,d,e,f}.
     */
    public void setCharMap(short[] charData) {
        if (GameConfig.useBitmapFonts && this.isBitmapFont) return;

        if (GameConfig.newTextRendering) {
            int srcIdx = 0;
            this.charMapCount = charData[srcIdx++];
            this.charMapEntries = new short[this.charMapCount][];

            int i = 0;
            while (i < this.charMapCount) {
                this.charMapEntries[i] = new short[2];
                this.charMapEntries[i][0] = charData[srcIdx++];
                this.charMapEntries[i][1] = charData[srcIdx++];
                i++;
            }

            // extended entries: keep the two base values and append index pairs
            while (srcIdx < charData.length) {
                // mapIdx must be below the count read first, or the lookup below throws.
                int mapIdx = charData[srcIdx++];
                int indexCount = charData[srcIdx++];
                short[] entry = new short[2 + indexCount * 2];
                entry[0] = this.charMapEntries[mapIdx][0];
                entry[1] = this.charMapEntries[mapIdx][1];

                for (int j = 0; j < indexCount; j++) {
                    entry[2 + j * 2] = charData[srcIdx++];
                    entry[2 + j * 2 + 1] = charData[srcIdx++];
                }
                this.charMapEntries[mapIdx] = entry;
            }

            updateCharMap();
        } else {
            PackLoader.debugLog("SetCharMap: sprite_newTextRendering is FALSE so the character map can not be a short[]!");
        }
    }

    // -------------------------------------------------------------------------
    // Paint
    // -------------------------------------------------------------------------

    boolean paintTransformedRgb(Graphics g, int[] pixels, Image img, int x, int y, int skinModule, int colorIdx, int clipFlags) {
        int[] result;
        // Exactly one of pixels and img must be non-null, otherwise nothing is drawn and false is
        // returned.
        if (pixels != null && img == null) {
            result = PackLoader.transformRgb(g, pixels, x, y, skinModule, colorIdx, clipFlags, mirrorPixels, blendFlag);
        } else if (img != null && pixels == null) {
            result = PackLoader.transformImageRgb(g, img, x, y, skinModule, colorIdx, clipFlags, mirrorPixels, blendFlag);
        } else {
            return false;
        }

        // Still returns true when the transform produced no pixels.
        if (result != null) {
            PackLoader.drawRgb(g, result, 0, PackLoader.rgbWidth, x, y,
                    PackLoader.rgbWidth, PackLoader.rgbHeight, PackLoader.rgbProcessAlpha, true, 0, -1, false);
        }
        return true;
    }

    // -------------------------------------------------------------------------
    // Frame rectangles
    // -------------------------------------------------------------------------

    public int[] collectFrameRects(int frameIdx, int[] dst, int flags, int pixelVal) {
        int[] frameRc = null;

        if (GameConfig.useFrameMarkers && !GameConfig.legacyFrameMarkers) {
            int moduleCount = countFrameMarkers(frameIdx, pixelVal);
            if (moduleCount > 0) {
                // Each marker takes 2 ints, or 4 ints when bit 0 is set, plus a leading count when
                // flags > 1. For example, 3 markers with flags 3 need 3<<2 + 1 = 13 ints.
                int bufSize = (moduleCount << ((flags & 1) + 1)) + (flags > 1 ? 1 : 0);
                if (dst == null || dst.length < bufSize) {
                    dst = new int[bufSize];
                }
                int out = 0;
                int advance = getAdvance(frameIdx);

                if (flags > 1) {
                    // Removing the header bit leaves bit 0 to choose 2- or 4-int records.
                    flags -= 2;
                    dst[out++] = moduleCount;
                }

                for (int i = 0; i < advance; i++) {
                    int auxByte;
                    int palette;

                    if (GameConfig.useWideFrameModules) {
                        // Wide frame modules take 4 bytes each: byte 0 is the module id and byte 3
                        // is its flags.
                        int decIdx = (this.frameModuleStart[frameIdx] + i) << 2;
                        auxByte = byteWidthTable[decIdx + 3] & 0xff;
                        palette = byteWidthTable[decIdx] & 0xff;
                    } else {
                        int idx = this.frameModuleStart[frameIdx] + i;
                        auxByte = moduleFlags[idx] & 0xff;
                        palette = (GameConfig.useShortModuleIds || (GameConfig.allowFlaggedShortModuleIds && (this.flags & 0x100000) != 0))
                                ? charModuleIndexWide[idx]
                                : (int)frameModuleIds[idx] & 0xff;
                    }

                    if (GameConfig.useModuleIdHighBits && !GameConfig.useShortModuleIds && (!GameConfig.allowFlaggedShortModuleIds || (this.flags & 0x100000) == 0)) {
                        // Flag bits 6-7 become id bits 8-9. For example, flags 0x40 with id 0x12
                        // give 0x112.
                        palette |= (auxByte & 0xc0) << 2;
                    }

                    // A marker is a module with flag 0x10 clear whose aux type is 5. pixelVal -1
                    // matches every marker.
                    if ((auxByte & 0x10) == 0 && getAux(palette) == 5) {
                        if (pixelVal == -1 || pixelVal == resolvePalette(palette)) {
                            dst[out++] = getFrameX(frameIdx, i);
                            dst[out++] = getFrameY(frameIdx, i);
                            if (flags != 0) {
                                dst[out++] = resolvePalette(palette);
                                dst[out++] = i;
                            }
                        }
                    }
                }
                frameRc = dst;
            }
        } else if (dst != null) {
            int advance = getAdvance(frameIdx);
            int out = 0;
            int matchCount = 0;
            int bufLen = dst.length;

            for (int i = 0; i < advance; i++) {
                // Stops once dst is full, so at most dst.length/2 matches are written.
                if (out >= bufLen) break;
                if (pixelVal == getFramePixel(frameIdx, i)) {
                    dst[out++] = getFrameX(frameIdx, i);
                    dst[out++] = getFrameY(frameIdx, i);
                    matchCount++;
                }
            }
            frameRc = (matchCount == 0) ? null : dst;
        }

        return frameRc;
    }

    void setRcCacheFrame(int frameIdx) {
        if (GameConfig.useFrameRcCache) {
            this.rcCacheFrame = frameIdx;
        }
    }

    void paintFrame(Graphics g, int frameIdx, int x, int y, int objectIdx, int isEditMode, int fixedModule) {
        if (GameConfig.cullOffscreenFrames) {
            int glyphX = getGlyphX(frameIdx) + x;
            int glyphY = getGlyphY(frameIdx) + y;
            int clipX = PackLoader.getClipX(g);
            int clipY = PackLoader.getClipY(g);
            // Clip edges are inclusive, hence the -1 on width and height.
            if (!PackLoader.rectanglesIntersect(glyphX, glyphY, getGlyphWidth(frameIdx) + glyphX - 1,
                    getGlyphHeight(frameIdx) + glyphY - 1, clipX, clipY,
                    PackLoader.getClipWidth(g) + clipX - 1, PackLoader.getClipHeight(g) + clipY - 1)) {
                return;
            }
        }

        int moduleCount;

        // The cache is used only for normal painting, never while bounds are being measured.
        if (GameConfig.useFrameCache && operationMode == 0 && isFrameCached(frameIdx, this.frameCachePalette)) {
            if (!(GameConfig.useModuleMasking && (this.cacheFlags & 0x2) != 0)) {
                if (drawModuleClipped(g, frameIdx, x, y, objectIdx)) {
                    // -1 skips the per-module loop because the cached frame was drawn.
                    moduleCount = -1;
                } else {
                    moduleCount = getAdvance(frameIdx);
                }
            } else {
                PackLoader.debugLog("PaintFrame: Frame is cached but because module masking is enabled it is not being used!");
                moduleCount = getAdvance(frameIdx);
            }
        } else {
            moduleCount = getAdvance(frameIdx);
        }

        if (moduleCount > 0) {
            if (isDebugPaint()) {
                cachedModuleKey = 268435455;
            }

            if (!GameConfig.useModuleMasking || (this.cacheFlags & 0x2) == 0) {
                for (int i = 0; i < moduleCount; i++) {
                    drawModule(g, frameIdx, i, x, y, objectIdx, isEditMode, fixedModule);
                }
            } else {
                // A marker with aux type 5 and id below 32 sets the mask for the modules after it,
                // until the next marker. For example, marker 3 gives mask 8, so those modules draw
                // only if bit 3 of moduleMask is set. Modules before the first marker never draw,
                // and markers themselves never draw.
                for (int i = 0, mask = 0; i < moduleCount; i++) {
                    int pixel = getFramePixel(frameIdx, i);
                    if (getAux(pixel) == 5 && pixel < 32) {
                        mask = 1 << pixel;
                    } else {
                        if ((moduleMask & mask) != 0) {
                            drawModule(g, frameIdx, i, x, y, objectIdx, isEditMode, fixedModule);
                        }
                    }
                }
            }

            if (isDebugPaint()) {
                cachedModuleKey = 268435455;
            }
        }
    }

}

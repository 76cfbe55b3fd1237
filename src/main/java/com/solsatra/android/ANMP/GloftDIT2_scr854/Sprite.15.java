package com.solsatra.android.ANMP.GloftDIT2_scr854;

public class Sprite {

    static int cachedImageCount;
    static int cachedBytes;
    public static boolean flipped;
    private static final boolean useLookupTable;
    private static int[] cacheEffectState;
    static boolean collectGarbage;

    // --- Fields ---
    public int moduleCount;
    int structureFlags;
    short[][] paletteShorts;
    int[][] paletteInts;
    byte[] paletteData;
    public int paletteCount;
    int colorCount;
    private int currentPalette;
    int cacheFlags;
    byte[] compressedData;
    short[] frameDataShorts;
    int[] moduleOffsets;
    byte[][] compressedModules;
    byte[] cacheFillBuffer;
    byte entryCount2;
    byte[][] compressedFrames;
    int[] frameColorCounts;
    Image[][][] bitmapCacheGrid;
    int[][][] cacheInts;
    Image[][] bitmapCache;

    // --- Lifecycle ---

    public void buildCacheImages(int palette, int firstModule, int lastModule, int sourcePalette) {
        // Builds the cached images for one palette over modules firstModule..lastModule,
        // inclusive. A sourcePalette of 0 or more reuses that palette's images instead of
        // decoding.
        ensureSlots(palette);

        if (useLookupTable && cacheEffectState != null) {
            updateCacheSlot(palette);
        }

        // The grid-cache path returns early and never reaches the RGB or compressed-frame paths
        // below.
        if (GameConfig.useGridCache) {
            // With the grid cache turned off nothing happens, not even logging.
            if (!GameConfig.gridCacheEnabled) {
                return;
            }

            if (GameConfig.logEnabled) {
                PackLoader.debugLog("BuildCacheImages(" + palette + ", " + firstModule + ", " + lastModule + ", " + sourcePalette + ")... " + this);
            }

            if (moduleCount == 0) {
                return;
            }

            // A last module of -1 means up to the final module.
            if (lastModule == -1) {
                lastModule = moduleCount - 1;
            }

            // A flat cache is used when simple-grid mode is on or when both grid variants are off.
            // The same test picks the branch below.
            if (GameConfig.useSimpleGrid || !GameConfig.useGridA && !GameConfig.useGridB) {
                if (bitmapCache == null) {
                    bitmapCache = new Image[paletteCount][];
                }
                if (bitmapCache[palette] == null) {
                    bitmapCache[palette] = new Image[moduleCount];
                }
            } else {
                if (bitmapCacheGrid == null) {
                    bitmapCacheGrid = new Image[paletteCount][][];
                }
                if (bitmapCacheGrid[palette] == null) {
                    bitmapCacheGrid[palette] = new Image[moduleCount][1];
                }
            }

            if (sourcePalette >= 0) {
                int i;
                if (GameConfig.useSimpleGrid || !GameConfig.useGridA && !GameConfig.useGridB) {
                    for (i = firstModule; i <= lastModule; i++) {
                        // The target palette shares the source palette's Image objects. The source
                        // palette must already be built over this module range.
                        bitmapCache[palette][i] = bitmapCache[sourcePalette][i];
                    }
                } else {
                    for (i = firstModule; i <= lastModule; i++) {
                        // Only the inner one-element array is shared, not copied. A later write to
                        // [i][0] on either palette shows up on both.
                        bitmapCacheGrid[palette][i] = bitmapCacheGrid[sourcePalette][i];
                    }
                }
            } else {
                // The selected palette is switched only for the build and restored afterwards, so
                // the caller's current palette is unchanged.
                int prevPalette = currentPalette;
                currentPalette = palette;

                if (!GameConfig.disableGc && collectGarbage) {
                    System.gc();
                }

                if (GameConfig.useSimpleGrid || !GameConfig.useGridA && !GameConfig.useGridB) {
                    for (int i = firstModule; i <= lastModule; i++) {
                        if (!GameConfig.skipAuxModules || getAux(i) == 0) {
                            if (GameConfig.logEnabled) {
                                PackLoader.debugLog(" Caching image for module " + i);
                            }
                            if (getGlyphA(i) > 0 && getGlyphB(i) > 0) {
                                bitmapCache[palette][i] = buildPngForPalette(currentPalette, false, i, getGlyphA(i), getGlyphB(i), 0);
                            }
                        }
                    }
                } else {
                    for (int i = firstModule; i <= lastModule; i++) {
                        if (!GameConfig.skipAuxModules || getAux(i) == 0) {
                            if (GameConfig.logEnabled) {
                                PackLoader.debugLog(" Caching image for module " + i);
                            }
                            if (getGlyphA(i) > 0 && getGlyphB(i) > 0) {
                                bitmapCacheGrid[palette][i][0] = buildPngForPalette(currentPalette, false, i, getGlyphA(i), getGlyphB(i), 0);
                            }
                        }
                    }
                }

                if (!GameConfig.disableGc && collectGarbage) {
                    System.gc();
                }

                currentPalette = prevPalette;
            }

            if (!GameConfig.disableGc && collectGarbage) {
                System.gc();
            }
            return;
        }

        if (GameConfig.logEnabled) {
            PackLoader.debugLog("BuildCacheImages(" + palette + ", " + firstModule + ", " + lastModule + ", " + sourcePalette + ")... " + this);
        }

        if (moduleCount == 0) {
            return;
        }

        if (lastModule == -1) {
            lastModule = moduleCount - 1;
        }

        // With the flag gate on, RGB caching runs only if one of these structure bits is set.
        if (GameConfig.useRgbCache && (!GameConfig.useFlagGate || (structureFlags & 0x1000008) != 0)) {
            if (sourcePalette >= 0) {
                for (int i = firstModule; i <= lastModule; i++) {
                    if (GameConfig.useRawArrays || (GameConfig.useManualCacheRgb && (cacheFlags & 1) != 0)) {
                        cacheInts[palette][i] = cacheInts[sourcePalette][i];
                    } else {
                        bitmapCache[palette][i] = bitmapCache[sourcePalette][i];
                    }
                }
            } else {
                int prevPalette = currentPalette;
                currentPalette = palette;

                if (!GameConfig.disableGc && collectGarbage) {
                    System.gc();
                }

                for (int i = firstModule; i <= lastModule; i++) {
                    // When a marking array exists, only modules with a nonzero mark are cached.
                    // With no array, every module in the range is cached.
                    if ((!GameConfig.useModuleMarking || cacheFillBuffer == null || cacheFillBuffer[i] != 0)
                            && (!GameConfig.skipAuxModules || getAux(i) == 0)) {

                        if (GameConfig.logEnabled) {
                            PackLoader.debugLog(" Caching image for module " + i);
                        }

                        int modWidth = getGlyphA(i);
                        int modHeight = getGlyphB(i);
                        int pixelCount = modWidth * modHeight;

                        // Modules with zero width or height are skipped, and their cache slot
                        // stays null.
                        if (modWidth > 0 && modHeight > 0) {
                            int[] uncompressedData;

                            // Raw-cache sprites take their pixels from cacheInts for this palette
                            // instead of decoding them.
                            if (GameConfig.useRawCache && (structureFlags & 8) != 0) {
                                uncompressedData = cacheInts[palette][i];
                            } else {
                                // In flipped mode the decoded buffer has scaled dimensions. Width,
                                // height and pixel count are recomputed so the bitmap gets the
                                // buffer's real size.
                                if (GameConfig.useFlippedSprites && flipped) {
                                    uncompressedData = getDecodedPixels(i);
                                    modWidth = scaleX(getGlyphA(i));
                                    modHeight = scaleY(getGlyphB(i));
                                    pixelCount = modWidth * modHeight;
                                } else {
                                    uncompressedData = decodeIntImage(i);
                                }
                            }

                            if (uncompressedData != null) {
                                if (useLookupTable && cacheEffectState != null) {
                                    setScaledFrameBitmap(uncompressedData, modWidth, modHeight, palette, i);
                                } else {
                                    setFrameBitmap(uncompressedData, modWidth, modHeight, palette, i);
                                }

                                if (GameConfig.trackStats) {
                                    cachedImageCount++;
                                    // This adds the pixel count, not a byte count.
                                    cachedBytes += pixelCount;
                                }
                            }
                        }
                    }
                }

                if (!GameConfig.disableGc && collectGarbage) {
                    System.gc();
                }

                currentPalette = prevPalette;
            }
        }

        if (GameConfig.useCompressedFrames && (!GameConfig.useFlagGate || (structureFlags & 0x20000000) != 0)) {
            try {
                if (GameConfig.useRawArrays || (GameConfig.useManualCacheRgb && (cacheFlags & 1) != 0)) {
                    // Only the per-palette slot is created here. The outer cacheInts or
                    // bitmapCache array must already exist.
                    if (cacheInts[palette] == null) {
                        cacheInts[palette] = new int[1][];
                    }
                } else {
                    if (bitmapCache[palette] == null) {
                        // With this bit set there is one image per entry. Otherwise the palette
                        // gets a single image.
                        if ((structureFlags & 0x40000000) != 0) {
                            bitmapCache[palette] = new Image[entryCount2];
                        } else {
                            bitmapCache[palette] = new Image[1];
                        }
                    }
                }

                byte[] compressedContent = getFrameData(0);

                // Copy this palette's data blocks into the encoded image data
                if ((structureFlags & 0x40000000) != 0) {
                    for (int i = 0; i < entryCount2; i++) {
                        // Each palette block holds a colour table of three bytes per colour plus
                        // 4, then a data part of one byte per colour plus 4. With 16 colours the
                        // table is 52 bytes, the data part 20, and one block 72, so palette 2
                        // starts at offset 144.
                        int clutSize = frameColorCounts[i] * 3 + 4;
                        int dataSize = frameColorCounts[i] + 4;

                        // The colour table lands at offset 41 in the encoded image, and the data
                        // part follows right after it. The encoded image buffer must already be
                        // laid out so both fit.
                        System.arraycopy(
                            compressedFrames[i], (clutSize + dataSize) * palette,
                            compressedModules[i], 8 + 33, clutSize
                        );

                        System.arraycopy(
                            compressedFrames[i], ((clutSize + dataSize) * palette) + clutSize,
                            compressedModules[i], clutSize + 33 + 8, dataSize
                        );
                    }
                } else {
                    // Same block layout as the per-entry case, but with one colour count shared by
                    // the whole sprite.
                    int clutSize = colorCount * 3 + 4;
                    int dataSize = colorCount + 4;

                    System.arraycopy(
                        paletteData, (clutSize + dataSize) * palette,
                        compressedContent, 8 + 33, clutSize
                    );

                    System.arraycopy(
                        paletteData, ((clutSize + dataSize) * palette) + clutSize,
                        compressedContent, clutSize + 33 + 8, dataSize
                    );
                }

                if (GameConfig.useRawArrays || (GameConfig.useManualCacheRgb && (cacheFlags & 1) != 0)) {
                    cacheInts[palette][0] = new int[compressedContent.length];
                    System.arraycopy(compressedContent, 0, cacheInts[palette][0], 0, compressedContent.length);
                    if (GameConfig.trackStats) {
                        cachedImageCount++;
                        cachedBytes += compressedContent.length;
                    }
                } else {
                    if ((structureFlags & 0x40000000) != 0) {
                        for (int i = 0; i < entryCount2; i++) {
                            bitmapCache[palette][i] = PackLoader.createImage(compressedModules[i], 0, compressedModules[i].length);

                            if (GameConfig.applyFilter) {
                                int h = bitmapCache[palette][i].getHeight();
                                int w = bitmapCache[palette][i].getWidth();
                                int[] px = new int[h * w];
                                PackLoader.getRGB(bitmapCache[palette][i], px, 0, w, 0, 0, w, h);
                                // The decoded image is dropped before the second pixel buffer is
                                // allocated, so it can be reclaimed first.
                                bitmapCache[palette][i] = null;
                                int[] tr = new int[h * w];
                                transformARGBInto(px, h, w, 4, tr);
                                // createRGBImage takes width then height, so the result is h
                                // pixels wide and w tall, matching the layout the transform wrote.
                                bitmapCache[palette][i] = Image.createRGBImage(tr, h, w, true);
                            }
                        }
                    } else {
                        bitmapCache[palette][0] = PackLoader.createImage(compressedContent, 0, compressedContent.length);
                        if (GameConfig.applyFilter) {
                            int h = bitmapCache[palette][0].getHeight();
                            int w = bitmapCache[palette][0].getWidth();
                            int[] px = new int[h * w];
                            PackLoader.getRGB(bitmapCache[palette][0], px, 0, w, 0, 0, w, h);
                            bitmapCache[palette][0] = null;
                            int[] tr = new int[h * w];
                            transformARGBInto(px, h, w, 4, tr);
                            bitmapCache[palette][0] = Image.createRGBImage(tr, h, w, true);
                        }
                    }

                    if (GameConfig.trackStats) {
                        cachedImageCount++;
                        cachedBytes += bitmapCache[palette][0].getWidth() * bitmapCache[palette][0].getHeight();
                    }
                }
            } catch (Exception e) {
                PackLoader.debugLog("exception " + e);
            }
        }

        if (!GameConfig.disableGc && collectGarbage) {
            System.gc();
        }
    }

    /**
     * With flag true, all compressed module data is freed. With flag false, only unmarked modules
     * are freed, which needs the module-array layout.
     */
    void freeCacheData(boolean flag) {
        // Nothing is freed when the grid cache is in use.
        if (!GameConfig.useGridCache) {
            if (GameConfig.useCompressedFrames) {
                if (GameConfig.trackStats) {
                    cachedImageCount--;
                    cachedBytes -= getFrameData(0).length;
                }

                if (!GameConfig.useFlagGate || (structureFlags & 0x20000000) != 0) {
                    paletteData = null;
                }
            }
            paletteData = null;

            paletteShorts = (short[][]) null;
            paletteInts = (int[][]) null;

            if (GameConfig.useModuleArrays) {
                if (flag) {
                    if (compressedModules != null) {
                        for (int i = 0; i < compressedModules.length; i++) {
                            compressedModules[i] = null;
                        }
                        compressedModules = (byte[][]) null;
                    }
                } else {
                    releaseUnmarkedModuleCompressedData(true);
                }
            } else {
                // The check only reports. The whole compressed buffer is still released below.
                if (!flag) {
                    PackLoader.checkCondition(false, "FreeCacheData: Param is FALSE, but can't free partial compressed data unless sprite_useDoubleArrayForModuleData is TRUE!");
                }
                compressedData = null;
                if (GameConfig.useShortFrameData) {
                    frameDataShorts = null;
                } else {
                    moduleOffsets = null;
                }
            }

            if (GameConfig.useModuleMarking || GameConfig.useOperationMark) {
                cacheFillBuffer = null;
            }

            // The raw pixel arrays are dropped only when they are not themselves the image cache,
            // that is, not in raw-array mode and not with manual RGB set.
            if (GameConfig.useRawCache && (structureFlags & 8) != 0 && !GameConfig.useRawArrays && (!GameConfig.useManualCacheRgb || (cacheFlags & 1) == 0)) {
                if (GameConfig.logEnabled) {
                    PackLoader.debugLog("FreeCacheData: Releasing the RAW data since we should have an image cache.");
                }
                if (cacheInts != null) {
                    for (int i = 0; i < cacheInts.length; i++) {
                        if (cacheInts[i] != null) {
                            for (int j = 0; j < cacheInts[i].length; j++) {
                                cacheInts[i][j] = (int[]) null;
                            }
                        }
                        cacheInts[i] = (int[][]) null;
                    }
                    cacheInts = (int[][][]) null;
                }
            }

            if (!GameConfig.disableGc && collectGarbage) {
                System.gc();
            }
        }
    }

    void setUseCacheRgb(boolean z) {
        if (GameConfig.useManualCacheRgb) {
            if (z) {
                cacheFlags |= 1;
            } else {
                // -2 is ~1, which clears only bit 0.
                cacheFlags &= -2;
            }
        } else {
            PackLoader.debugLog("SetUseCacheRGB: You need to enable sprite_useManualCacheRGBArrays to use this functionality!");
        }
    }

    void setForceShortFrameRc(boolean z) {
        if (GameConfig.usePrecomputedFrameRect) {
            if (z) {
                cacheFlags |= 4;
            } else {
                // -5 is ~4, which clears only bit 2.
                cacheFlags &= -5;
            }
        } else {
            PackLoader.debugLog("SetForceShortFrameRC: You need to enable sprite_usePrecomputedFrameRect to use this functionality!");
        }
    }

    public final void markModules(boolean z) {
        convertCompressedData(z, null);
    }

    /**
     * The checks above only report, and the release runs only when both options are enabled.
     * Modules whose mark is 0 lose their compressed data.
     */
    void releaseUnmarkedModuleCompressedData(boolean clearMarks) {
        if (!GameConfig.useOperationMark) {
            PackLoader.checkCondition(false, "ReleaseUnmarkedModuleCompressedData: Must enable sprite_useOperationMark to use this function!");
        }
        if (!GameConfig.useModuleArrays) {
            PackLoader.checkCondition(false, "ReleaseUnmarkedModuleCompressedData: Must enable sprite_useDoubleArrayForModuleData to use this function!");
        }
        if (cacheFillBuffer == null) {
            PackLoader.checkCondition(false, "ReleaseUnmarkedModuleCompressedData: Marking array is not allocated! Make sure to call ModuleMarking_Init() first!");
        }

        if (GameConfig.useOperationMark && GameConfig.useModuleArrays) {
            for (int i = 0; i < moduleCount; i++) {
                if (cacheFillBuffer[i] == 0) {
                    compressedModules[i] = null;
                }
            }
            // Dropping the marks means a later call fails the marking-array check until marking is
            // set up again.
            if (clearMarks) {
                cacheFillBuffer = null;
            }
        }
    }
}

package com.solsatra.android.ANMP.GloftDIT2_scr400;

import java.lang.reflect.Array;

/**
 * Holds one sprite's module, frame and animation tables, its palettes and per-palette caches of
 * built module images. When charMapReady is set it also supplies bitmap-font metrics.
 */
public class Sprite
{

    static int cacheCount = 0;
    public static boolean useRgbImages = false;
    static int cacheBytes = 0;

    int sourceX;
    int height;
    short[] moduleAnchorX, moduleAnchorY;
    byte[] byteAnchorX, byteAnchorY;
    short[] glyphXs, glyphYs;
    byte[] glyphXs8, glyphYs8;
    byte[] frameFlags;
    short[] frameDurations;
    public short[] frameOffsets;
    byte[] frameIndices;
    short[] frameRectShorts;
    byte[] colBytes;
    short[] colShorts;
    byte[] moduleBytes;
    short[] moduleShorts;
    short[] edgeShorts;
    byte[] edgeBytes;
    byte[] moduleIndexBytes;
    short[] moduleIndexShorts;
    public int moduleCount;
    public int paletteCount;
    short[][] shortPalettes;
    int[][] intPalettes;
    byte[][] compressedBytes2D;
    byte[] compressedData;
    int colorCount;
    int currentPalette;
    int cacheFlags;
    byte[] frameBytes;
    short[] frameShorts;
    public short[] animOffsets;
    byte[] animFrameBytes;
    byte[] animTypeBytes;
    short[] animTypesShort;
    short[][] frameCache;
    private int activeFrame;
    byte[] moduleData;
    short[] moduleShortOffsets;
    int[] moduleOffsets;
    byte[][] cachePixelData;
    int flags;
    byte[] markBits;
    byte imageCount;
    byte[][] imagePaletteData;
    int[] imageColorCounts;

    private BitmapFont bitmapFont;
    private boolean charMapReady = false;
    private static final boolean DEBUG_ENABLED;
    private static int[] cacheEffectParams;
    static boolean forceGc;
    private int scale = -1;
    private int clipEnd;
    private int clipStart;
    private int currentLayer;
    private int originY;
    private byte[][] packOffsets;
    private int baseY;

    short[][][] cacheShortArrays;
    Image[][][] cachedImages;
    int[][][] cachedFrameRgb;
    Image[][][] cachedFrameImages;
    int[][][] intCache;
    Image[][] imageCache;
    byte[][] byteRows;
    byte[][][] byteBlocks;
    byte[][] frameByteRows;
    Image[] frameImages;
    int[] frameImageXs;
    int[] frameImageYs;
    int[] frameImageWidths;
    int[] frameImageHeights;
    int[] frameImageIds;

    /**
     * Drops references to the parsed tables so they can be collected. Afterwards
     * getFrameBytesCount and getModuleByteCount return 0, and the image caches are gone through
     * releaseImageCache.
     */
    void releaseBuffers()
    {
        // The conditions in this method are constants, so the short anchor and glyph arrays and
        // the byte index, flag, type and frame arrays are the ones cleared here.
        if (true)
        {
            moduleAnchorY = null;
            moduleAnchorX = null;
        }
        else
        {
            byteAnchorX = null;
            byteAnchorY = null;
        }
        if (true)
        {
            glyphXs = null;
            glyphYs = null;
        }
        else
        {
            glyphXs8 = null;
            glyphYs8 = null;
        }
        if (false)
        {
            moduleIndexShorts = null;
        }
        else
        if (false)
        {
            moduleIndexShorts = null;
            moduleIndexBytes = null;
        }
        else
        {
            moduleIndexBytes = null;
        }
        if (false)
        {
            frameDurations = null;
        }
        else
        if (false)
        {
            frameDurations = null;
            frameFlags = null;
        }
        else
        {
            frameFlags = null;
        }
        if (false)
        {
            animTypesShort = null;
        }
        else
        if (false)
        {
            animTypesShort = null;
            animTypeBytes = null;
        }
        else
        {
            animTypeBytes = null;
        }
        if (false)
        {
            frameShorts = null;
        }
        else
        if (false)
        {
            frameShorts = null;
            frameBytes = null;
        }
        else
        {
            frameBytes = null;
        }
        frameOffsets = null;
        frameIndices = null;
        frameRectShorts = null;
        colBytes = null;
        colShorts = null;
        moduleBytes = null;
        moduleShorts = null;
        edgeShorts = null;
        edgeBytes = null;
        animOffsets = null;
        animFrameBytes = null;
        int i;
        // Each inner array is released before the outer reference is dropped.
        if (frameCache != null)
        {
            for (i = 0; i < frameCache.length; i++)
            {
                frameCache[i] = null;
            }

            frameCache = null;
        }
        if (compressedBytes2D != null)
        {
            for (i = 0; i < compressedBytes2D.length; i++)
            {
                compressedBytes2D[i] = null;
            }

            compressedBytes2D = null;
        }
        if (false)
        {
            if (shortPalettes != null)
            {
                for (i = 0; i < shortPalettes.length; i++)
                {
                    shortPalettes[i] = null;
                }

                shortPalettes = null;
            }
        }
        else
        if (true)
        {
            if (intPalettes != null)
            {
                for (i = 0; i < intPalettes.length; i++)
                {
                    intPalettes[i] = null;
                }

                intPalettes = null;
            }
        }
        // Which cache this frees depends on bit 0 of cacheFlags at the time of the call.
        releaseImageCache();
        frameImages = null;
        frameImageXs = null;
        frameImageYs = null;
        frameImageWidths = null;
        frameImageHeights = null;
        frameImageIds = null;
    }

    int getActiveFrame()
    {
        // The condition is the constant true, so this always returns activeFrame.
        return true ? activeFrame: -1;
    }

    /**
     * Returns the length of frameBytes, or 0 once it has been released or was never loaded.
     */
    int getFrameBytesCount()
    {
        if (true && (true || (flags & 0x80000) == 0))
        {
            if (frameBytes == null)
            {
                return 0;
            } else
            {
                return frameBytes.length;
            }
        }
        if (frameShorts == null)
        {
            return 0;
        } else
        {
            return frameShorts.length;
        }
    }

    /**
     * Returns the length of frameFlags, or 0 when it is null.
     */
    int getModuleByteCount()
    {
        if (true && (true || (flags & 0x800) == 0))
        {
            if (frameFlags == null)
            {
                return 0;
            } else
            {
                return frameFlags.length;
            }
        }
        if (frameDurations == null)
        {
            return 0;
        } else
        {
            return frameDurations.length;
        }
    }

    /**
     * Returns -1 when no cache exists. Otherwise it counts palette slots, in imageCache when bit 0
     * of cacheFlags is clear and in intCache when it is set. Only a non-negative count goes
     * through allocateExtraCache.
     */
    int getCacheLevels()
    {
        int i = -1;
        if (false)
        {
            if (true && (cacheFlags & 1) != 0)
            {
                if (cacheShortArrays != null)
                {
                    i = cacheShortArrays.length;
                }
            } else
            if (imageCache != null)
            {
                i = imageCache.length;
            }
        } else
        if (true && (false || (cacheFlags & 1) == 0))
        {
            if (imageCache != null)
            {
                i = imageCache.length;
            }
        } else
        if (intCache != null)
        {
            i = intCache.length;
        }
        if (i >= 0)
        {
            i = allocateExtraCache(i);
        }
        return i;
    }

    /**
     * Frees the image cache when bit 0 of cacheFlags is clear, and the int cache when it is set.
     * Flipping that bit with setUseCacheRgb after building a cache leaves the built cache in place
     * here.
     */
    void releaseImageCache()
    {
        if (false)
        {
            if (true && (cacheFlags & 1) != 0)
            {
                if (cacheShortArrays != null)
                {
                    int i = 0;
                    while (i < cacheShortArrays.length)
                    {
                        if (cacheShortArrays[i] != null)
                        {
                            for (int k = 0; k < cacheShortArrays[i].length; k++)
                            {
                                cacheShortArrays[i][k] = null;
                            }

                            cacheShortArrays[i] = null;
                        }
                        i++;
                    }

                    cacheShortArrays = null;
                }
            } else
            if (imageCache != null)
            {
                int j = 0;
                while (j < imageCache.length)
                {
                    imageCache[j] = null;
                    j++;
                }

                imageCache = null;
            }
        } else
        if (true && (false || (cacheFlags & 1) == 0))
        {
            if (imageCache != null)
            {
                int l = 0;
                while (l < imageCache.length)
                {
                    imageCache[l] = null;
                    l++;
                }

                imageCache = null;
            }
        } else
        if (intCache != null)
        {
            int i1 = 0;
            while (i1 < intCache.length)
            {
                if (intCache[i1] != null)
                {
                    for (int i2 = 0; i2 < intCache[i1].length; i2++)
                    {
                        intCache[i1][i2] = null;
                    }

                    intCache[i1] = null;
                }
                i1++;
            }

            intCache = null;
        }
        if (false && byteRows != null)
        {
            int i2 = 0;
            while (i2 < byteRows.length)
            {
                byteRows[i2] = null;
                i2++;
            }

            byteRows = null;
        }
    }

    /**
     * With bit 0 of cacheFlags clear this frees cachedFrameImages entirely. With it set, only the
     * entries of cachedFrameRgb and byteBlocks are nulled and the outer arrays are kept.
     */
    void releaseBlockCaches()
    {
        if (true && (false || (cacheFlags & 1) == 0))
        {
            if (cachedFrameImages != null)
            {
                int l = 0;
                while (l < cachedFrameImages.length)
                {
                    if (cachedFrameImages[l] != null)
                    {
                        for (int j = 0; j < cachedFrameImages[l].length; j++)
                        {
                            cachedFrameImages[l][j] = null;
                        }

                        cachedFrameImages[l] = null;
                    }
                    l++;
                }

                cachedFrameImages = null;
            }
        } else
        {
            if (cachedFrameRgb != null)
            {
                int i = 0;
                while (i < cachedFrameRgb.length)
                {
                    cachedFrameRgb[i] = null;
                    i++;
                }

            }
            if (byteBlocks != null)
            {
                int k = 0;
                while (k < byteBlocks.length)
                {
                    byteBlocks[k] = null;
                    k++;
                }

            }
        }
        if (false && frameByteRows != null)
        {
            int i1 = 0;
            do
            {
                if (i1 >= frameByteRows.length)
                {
                    break;
                }
                frameByteRows[i1] = null;
                i1++;
            } while (true);
            frameByteRows = null;
        }
        if (false && packOffsets != null)
        {
            int j1 = 0;
            do
            {
                if (j1 >= packOffsets.length)
                {
                    break;
                }
                packOffsets[j1] = null;
                j1++;
            } while (true);
        }
    }

    /**
     * Restores the full clip range, from 0 to GfxUtil.maxClip.
     */
    void resetFrame()
    {
        clipStart = 0;
        clipEnd = GfxUtil.maxClip;
    }

    /**
     * Without a char map, metrics come from module 0's tile Y values. For example, values of -3
     * and 9 give baseY 3 and sourceX 12. baseY must be set before sourceX, which adds it back.
     */
    void layoutFont()
    {
        if (!true || !charMapReady)
        {
            baseY = -getModuleTileY(0, 0);
            sourceX = getModuleTileY(0, 1) + baseY;
            computeHeight();
            computeOriginY();
        } else
        {
            if (false && bitmapFont == null)
            {
                GfxUtil.assertTrue(false, "ERROR: Not load data bitmap font yet (m_bitmapFont == null). Do it like this:  sprite.m_bitmapFont = new BitmapFont(\"DataBitmapFont\")");
            }
            baseY = 0;
            computeHeight();
            computeOriginY();
            computeOriginX();
        }
    }

    /**
     * The scale branch is gated by false, so this returns height unchanged.
     */
    final int scaledHeight()
    {
        if (false && scale >= 0)
        {
            return (height * scale) >> 8;
        } else
        {
            return height;
        }
    }

    /**
     * With a char map the height is a quarter of sourceX, so 20 gives 5. Otherwise it is the gap
     * between module 0's second and third tile Y values.
     */
    public void computeHeight()
    {
        if (true && charMapReady)
        {
            height = sourceX >> 2;
        } else
        if (true)
        {
            height = getModuleTileY(0, 2) - getModuleTileY(0, 1);
        } else
        {
            height = getGlyphY(0) >> 1;
        }
    }

    final int fontWidth()
    {
        if (false && scale >= 0)
        {
            if (true)
            {
                return (sourceX * scale) >> 8;
            }
            if (true)
            {
                return ((glyphYs[0] & 0xff) * scale) >> 8;
            } else
            {
                return ((glyphYs8[0] & 0xff) * scale) >> 8;
            }
        }
        if (true)
        {
            return sourceX;
        }
        if (true)
        {
            return glyphYs[0] & 0xff;
        } else
        {
            return glyphYs8[0] & 0xff;
        }
    }

    /**
     * Returns the space advance that computeOriginY stored in originY.
     */
    final int getSpaceWidth()
    {
        if (false && scale >= 0)
        {
            return (originY * scale) >> 8;
        } else
        {
            return originY;
        }
    }

    /**
     * With a char map the space advance is the fixed value 6, which is mirrored into
     * bitmapFont.spaceWidth. Otherwise it is the glyph width of character code 32, the ASCII
     * space.
     */
    void computeOriginY()
    {
        if (true && charMapReady)
        {
            originY = 6;
            bitmapFont.spaceWidth = originY;
            if (false)
            {
                originY = bitmapFont.maxAdvance;
                bitmapFont.spaceWidth = bitmapFont.maxAdvance;
            }
        } else
        if (true)
        {
            originY = getGlyphWidth(mapChar(32), 0);
        } else
        {
            originY = getGlyphX(0);
        }
    }

    final int scaledOriginX()
    {
        if (false && scale >= 0)
        {
            return (currentLayer * scale) >> 8;
        } else
        {
            return currentLayer;
        }
    }

    /**
     * The stored offset is 1 with a char map and 0 without one.
     */
    void computeOriginX()
    {
        if (true && charMapReady)
        {
            currentLayer = 1;
        } else
        if (true)
        {
            currentLayer = 0;
        } else
        if (false)
        {
            currentLayer = edgeBytes[1];
        } else
        {
            currentLayer = getModuleTileXRaw(0);
        }
    }

    final int scaledWidth()
    {
        if (false && scale >= 0)
        {
            return (sourceX * scale) >> 8;
        } else
        {
            return sourceX;
        }
    }

    /**
     * With a char map the width comes from the bitmap font's character height. Otherwise it is
     * module 0's first two tile Y values subtracted, for example 9 - (-3) = 12.
     */
    void computeWidth()
    {
        if (true && charMapReady)
        {
            sourceX = bitmapFont.getCharHeight();
        } else
        if (true)
        {
            sourceX = -getModuleTileY(0, 0) + getModuleTileY(0, 1);
        } else
        {
            sourceX = getGlyphY(0);
        }
    }

    /**
     * Delegates to load with fixed arguments and no supplied image.
     */
    public void loadImage(byte[] data, int offset)
    {
        load(data, offset, 0xffffff, 1, (Image) null);
    }

    /**
     * Returns the palette index in effect; buildCacheImages changes it only while it is decoding.
     */
    int getCurrentModule()
    {
        return currentPalette;
    }

    /**
     * Caches modules firstModule through lastModule inclusive for the given palette. A lastModule
     * of -1 means up to the last module, and nothing is cached when moduleCount is 0. A
     * sourcePalette of 0 or more shares that palette's cached entries instead of decoding, so that
     * palette must already be cached over the same range.
     */
    public void buildCacheImages(int palette, int firstModule, int lastModule, int sourcePalette)
    {
        // The cache arrays are prepared before any slot is written or copied.
        ensureCacheArrays(palette);
        if (DEBUG_ENABLED && cacheEffectParams != null)
        {
            initCacheEffect(palette);
        }
        if (false)
        {
            if (false)
            {
                if (false)
                {
                    GfxUtil.log((new StringBuilder()).append("BuildCacheImages(").append(palette).append(", ").append(firstModule).append(", ").append(lastModule).append(", ").append(sourcePalette).append(")... ").append(this).toString());
                }
                if (moduleCount != 0)
                {
                    if (lastModule == -1)
                    {
                        lastModule = moduleCount - 1;
                    }
                    if (true && (true || true))
                    {
                        if (this.cachedImages == null)
                        {
                            this.cachedImages = new Image[paletteCount][][];
                        }
                        if (this.cachedImages[palette] == null)
                        {
                            Image[][][] cachedImages = this.cachedImages;
                            int[] dimensions = {moduleCount, 1};
                            cachedImages[palette] = (Image[][]) Array.newInstance(Image.class, dimensions);
                        }
                    } else
                    {
                        if (imageCache == null)
                        {
                            imageCache = new Image[paletteCount][];
                        }
                        if (imageCache[palette] == null)
                        {
                            imageCache[palette] = new Image[moduleCount];
                        }
                    }
                    if (sourcePalette >= 0)
                    {
                        if (true && (true || true))
                        {
                            for (; firstModule <= lastModule; firstModule++)
                            {
                                this.cachedImages[palette][firstModule] = this.cachedImages[sourcePalette][firstModule];
                            }
                        } else
                        {
                            for (; firstModule <= lastModule; firstModule++)
                            {
                                imageCache[palette][firstModule] = imageCache[sourcePalette][firstModule];
                            }
                        }
                    } else
                    {
                        int previousPalette = currentPalette;
                        currentPalette = palette;
                        if (false && forceGc)
                        {
                            System.gc();
                        }
                        if (true && (true || true))
                        {
                            for (; firstModule <= lastModule; firstModule++)
                            {
                                if (false || getModuleType(firstModule) == 0)
                                {
                                    if (false)
                                    {
                                        GfxUtil.log((new StringBuilder()).append(" Caching image for module ").append(firstModule).toString());
                                    }
                                    if (getGlyphX(firstModule) > 0 && getGlyphY(firstModule) > 0)
                                    {
                                        this.cachedImages[palette][firstModule][0] = buildModuleImage(currentPalette, false, firstModule, getGlyphX(firstModule), getGlyphY(firstModule), 0);
                                    }
                                }
                            }
                        } else
                        {
                            for (; firstModule <= lastModule; firstModule++)
                            {
                                if (false || getModuleType(firstModule) == 0)
                                {
                                    if (false)
                                    {
                                        GfxUtil.log((new StringBuilder()).append(" Caching image for module ").append(firstModule).toString());
                                    }
                                    if (getGlyphX(firstModule) > 0 && getGlyphY(firstModule) > 0)
                                    {
                                        imageCache[palette][firstModule] = buildModuleImage(currentPalette, false, firstModule, getGlyphX(firstModule), getGlyphY(firstModule), 0);
                                    }
                                }
                            }
                        }
                        if (false && forceGc)
                        {
                            System.gc();
                        }
                        currentPalette = previousPalette;
                    }
                    if (false && forceGc)
                    {
                        System.gc();
                    }
                }
            }
        } else
        {
            if (false)
            {
                GfxUtil.log((new StringBuilder()).append("BuildCacheImages(").append(palette).append(", ").append(firstModule).append(", ").append(lastModule).append(", ").append(sourcePalette).append(")... ").append(this).toString());
            }
            if (moduleCount != 0)
            {
                if (lastModule == -1)
                {
                    lastModule = moduleCount - 1;
                }
                // Per-module caching runs only when flags has bit 0x8 or bit 0x1000000 set.
                if (true && (false || (flags & 0x1000008) != 0))
                {
                    if (sourcePalette >= 0)
                    {
                        for (; firstModule <= lastModule; firstModule++)
                        {
                            if (true && (false || (cacheFlags & 1) == 0))
                            {
                                // This copies references, so both palettes point at the same
                                // objects.
                                imageCache[palette][firstModule] = imageCache[sourcePalette][firstModule];
                            } else
                            {
                                intCache[palette][firstModule] = intCache[sourcePalette][firstModule];
                            }
                        }
                    } else
                    {
                        // Decoding reads currentPalette, so it is switched to the target palette
                        // here and restored after the loop.
                        int previousPalette = currentPalette;
                        currentPalette = palette;
                        if (false && forceGc)
                        {
                            System.gc();
                        }
                        for (; firstModule <= lastModule; firstModule++)
                        {
                            // Only modules of type 0 are decoded. Their slots in other palettes
                            // are left as they were.
                            if ((true || markBits == null || markBits[firstModule] != 0) && (false || getModuleType(firstModule) == 0))
                            {
                                if (false)
                                {
                                    GfxUtil.log((new StringBuilder()).append(" Caching image for module ").append(firstModule).toString());
                                }
                                int moduleWidth = getGlyphX(firstModule);
                                int moduleHeight = getGlyphY(firstModule);
                                // For example, a 16 by 8 module gives 128 pixels. Modules with a
                                // zero or negative side are skipped and their slot stays empty.
                                int pixelCount = moduleWidth * moduleHeight;
                                if (moduleWidth > 0 && moduleHeight > 0)
                                {
                                    int[] pixels;
                                    if (false && (flags & 8) != 0)
                                    {
                                        pixels = intCache[palette][firstModule];
                                    } else
                                    if (false && useRgbImages)
                                    {
                                        pixels = getRgbImage(firstModule);
                                        moduleWidth = alignedWidth(getGlyphX(firstModule));
                                        moduleHeight = alignedHeight(getGlyphY(firstModule));
                                        pixelCount = moduleWidth * moduleHeight;
                                    } else
                                    {
                                        pixels = decodeIntImage(firstModule);
                                    }
                                    // A module that decodes to null leaves its slot unset.
                                    if (pixels != null)
                                    {
                                        // When the debug effect is configured it stores the pixels
                                        // in place of cacheBitmap.
                                        if (DEBUG_ENABLED && cacheEffectParams != null)
                                        {
                                            drawCacheEffect(pixels, moduleWidth, moduleHeight, palette, firstModule);
                                        } else
                                        {
                                            cacheBitmap(pixels, moduleWidth, moduleHeight, palette, firstModule);
                                        }
                                        if (false)
                                        {
                                            cacheCount++;
                                            cacheBytes = cacheBytes + pixelCount;
                                        }
                                    }
                                }
                            }
                        }
                        if (false && forceGc)
                        {
                            System.gc();
                        }
                        currentPalette = previousPalette;
                    }
                }
                // With bit 0x20000000 the whole sprite image is rebuilt from its encoded bytes,
                // with this palette's colors written into them.
                if (true && (false || (flags & 0x20000000) != 0))
                {
                    try
                    {
                        if (true && (false || (cacheFlags & 1) == 0))
                        {
                            if (imageCache[palette] == null)
                            {
                                // Bit 0x40000000 means one image per entry of imageCount;
                                // otherwise one image is kept per palette.
                                if ((flags & 0x40000000) != 0)
                                {
                                    imageCache[palette] = new Image[imageCount];
                                } else
                                {
                                    imageCache[palette] = new Image[1];
                                }
                            }
                        } else
                        if (intCache[palette] == null)
                        {
                            intCache[palette] = new int[1][];
                        }
                        // The shared encoded buffer is patched in place, so each call overwrites
                        // the colors written for the previous palette.
                        byte[] data = getData(0);
                        // Copy this palette's color and alpha tables into the image data
                        if ((flags & 0x40000000) != 0)
                        {
                            for (int image = 0; image < imageCount; image++)
                            {
                                // Each palette's block holds a color table of 3 bytes per color
                                // plus 4, then an alpha table of 1 byte per color plus 4. With 16
                                // colors that is 52 + 20 bytes, so palette 2 starts at offset 144.
                                int colorSize = imageColorCounts[image] * 3 + 4;
                                int alphaSize = imageColorCounts[image] + 4;
                                // The color table goes to offset 41 and the alpha table lands 8
                                // bytes after it. These offsets must match the layout of the
                                // encoded buffer.
                                System.arraycopy(imagePaletteData[image], palette * (colorSize + alphaSize), cachePixelData[image], 41, colorSize);
                                System.arraycopy(imagePaletteData[image], palette * (colorSize + alphaSize) + colorSize, cachePixelData[image], colorSize + 41 + 8, alphaSize);
                            }

                        } else
                        {
                            int colorSize = colorCount * 3 + 4;
                            int alphaSize = colorCount + 4;
                            // compressedData must still be present. After freeCacheData no further
                            // palette can be built this way.
                            System.arraycopy(compressedData, palette * (colorSize + alphaSize), data, 41, colorSize);
                            System.arraycopy(compressedData, palette * (colorSize + alphaSize) + colorSize, data, colorSize + 41 + 8, alphaSize);
                        }
                        if (true && (false || (cacheFlags & 1) == 0))
                        {
                            if ((flags & 0x40000000) != 0)
                            {
                                for (int image = 0; image < imageCount; image++)
                                {
                                    imageCache[palette][image] = GfxUtil.createImage(cachePixelData[image], 0, cachePixelData[image].length);
                                    if (false)
                                    {
                                        int imageHeight = imageCache[palette][image].getHeight();
                                        int imageWidth = imageCache[palette][image].getWidth();
                                        int[] source = new int[imageHeight * imageWidth];
                                        GfxUtil.getRGB(imageCache[palette][image], source, 0, imageWidth, 0, 0, imageWidth, imageHeight);
                                        imageCache[palette][image] = null;
                                        int[] transformed = new int[imageHeight * imageWidth];
                                        transformPixels(source, imageHeight, imageWidth, 4, transformed);
                                        imageCache[palette][image] = Image.createRGBImage(transformed, imageHeight, imageWidth, true);
                                    }
                                }

                            } else
                            {
                                imageCache[palette][0] = GfxUtil.createImage(data, 0, data.length);
                                if (false)
                                {
                                    int imageHeight = imageCache[palette][0].getHeight();
                                    int imageWidth = imageCache[palette][0].getWidth();
                                    int[] source = new int[imageHeight * imageWidth];
                                    GfxUtil.getRGB(imageCache[palette][0], source, 0, imageWidth, 0, 0, imageWidth, imageHeight);
                                    imageCache[palette][0] = null;
                                    int[] transformed = new int[imageHeight * imageWidth];
                                    transformPixels(source, imageHeight, imageWidth, 4, transformed);
                                    imageCache[palette][0] = Image.createRGBImage(transformed, imageHeight, imageWidth, true);
                                }
                            }
                            if (false)
                            {
                                cacheCount++;
                                cacheBytes = cacheBytes + imageCache[palette][0].getWidth() * imageCache[palette][0].getHeight();
                            }
                        } else
                        {
                            intCache[palette][0] = new int[data.length];
                            System.arraycopy(data, 0, intCache[palette][0], 0, data.length);
                            if (false)
                            {
                                cacheCount++;
                                cacheBytes = cacheBytes + data.length;
                            }
                        }
                    }
                    catch (Exception exception)
                    {
                        GfxUtil.log((new StringBuilder()).append("exception ").append(exception).toString());
                    }
                }
                if (false && forceGc)
                {
                    System.gc();
                }
            }
        }
    }

    /**
     * Drops the compressed data, palettes, module data and module offsets. Palettes not yet built
     * cannot be cached afterwards.
     */
    void freeCacheData(boolean freeAll)
    {
        if (false)
        {
            return;
        }
        if (true)
        {
            if (false)
            {
                cacheCount--;
                cacheBytes = cacheBytes - getData(0).length;
            }
            if (false || (flags & 0x20000000) != 0)
            {
                compressedData = null;
            }
        }
        compressedData = null;
        shortPalettes = null;
        intPalettes = null;
        if (false)
        {
            if (freeAll)
            {
                if (cachePixelData != null)
                {
                    for (int i = 0; i < cachePixelData.length; i++)
                    {
                        cachePixelData[i] = null;
                    }

                    cachePixelData = null;
                }
            } else
            {
                releaseUnmarkedModuleCompressedData(true);
            }
        } else
        {
            // Only a full release is supported. A false argument reaches the assertion before
            // anything is cleared.
            if (!freeAll)
            {
                GfxUtil.assertTrue(false, "FreeCacheData: Param is FALSE, but can't free partial compressed data unless sprite_useDoubleArrayForModuleData is TRUE!");
            }
            moduleData = null;
            if (false)
            {
                moduleShortOffsets = null;
            } else
            {
                moduleOffsets = null;
            }
        }
        if (false || false)
        {
            markBits = null;
        }
        if (false && (flags & 8) != 0)
        {
            if (false || true && (cacheFlags & 1) == 0)
            {
                if (false)
                {
                    GfxUtil.log("FreeCacheData: Releasing the RAW data since we should have an image cache.");
                }
                if (intCache != null)
                {
                    for (int j = 0; j < intCache.length; j++)
                    {
                        if (intCache[j] != null)
                        {
                            for (int k = 0; k < intCache[j].length; k++)
                            {
                                intCache[j][k] = null;
                            }

                        }
                        intCache[j] = null;
                    }

                    intCache = null;
                }
            }
        }
        if (false && forceGc)
        {
            System.gc();
        }
    }

    /**
     * Sets or clears bit 0 of cacheFlags, which selects the int cache over the image cache. -2 is
     * ~1, so only that bit is cleared. Set it before building caches, since the release paths
     * choose by it.
     */
    void setUseCacheRgb(boolean enable)
    {
        if (true)
        {
            if (enable)
            {
                cacheFlags = cacheFlags | 1;
            } else
            {
                cacheFlags = cacheFlags & -2;
            }
        } else
        {
            GfxUtil.log("SetUseCacheRGB: You need to enable sprite_useManualCacheRGBArrays to use this functionality!");
        }
    }

    /**
     * Sets or clears bit 2 of cacheFlags. -5 is ~4, so other bits are kept.
     */
    void setForceShortFrameRc(boolean enable)
    {
        if (true)
        {
            if (enable)
            {
                cacheFlags = cacheFlags | 4;
            } else
            {
                cacheFlags = cacheFlags & -5;
            }
        } else
        {
            GfxUtil.log("SetForceShortFrameRC: You need to enable sprite_usePrecomputedFrameRect to use this functionality!");
        }
    }

    void releaseUnmarkedModuleCompressedData(boolean releaseMarks)
    {
        if (!false)
        {
            GfxUtil.assertTrue(false, "ReleaseUnmarkedModuleCompressedData: Must enable sprite_useOperationMark to use this function!");
        }
        if (!false)
        {
            GfxUtil.assertTrue(false, "ReleaseUnmarkedModuleCompressedData: Must enable sprite_useDoubleArrayForModuleData to use this function!");
        }
        // The marking array must have been allocated before this is called.
        if (markBits == null)
        {
            GfxUtil.assertTrue(false, "ReleaseUnmarkedModuleCompressedData: Marking array is not allocated! Make sure to call ModuleMarking_Init() first!");
        }
        if (false && false)
        {
            for (int i = 0; i < moduleCount; i++)
            {
                if (markBits[i] == 0)
                {
                    cachePixelData[i] = null;
                }
            }

            if (releaseMarks)
            {
                markBits = null;
            }
        }
    }
}

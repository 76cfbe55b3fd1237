/*
 * Draws sprite frames built from positioned modules, maps characters to modules for text, and
 * manages palettes and per-palette pixel caches. paintFrame2 gets a frame's module count and calls
 * paintModule for each entry. paintModule reads that entry's attributes and offsets, adjusts them
 * for the requested flip or rotate transform, and passes the module to drawModule. The selected
 * palette id is kept in currentFrame: setCurrentPalette writes it, and drawPalette and the font
 * colour calls read it. allocateCache must grow the cache arrays and paletteCount before
 * cachePalette fills a slot at that index.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr320;

public class BitmapFont {

    static int moduleMask;

    /**
     * Static, so shared by every instance; paintFrame2 assigns it before and after painting a
     * frame's modules whenever isColorMaskActive reports true.
     */
    static int colorMask;

    private static int boundsPass;

    /**
     * Indexed by the low three attribute bits of a module entry; paintModule swaps those bits for
     * the value found here when the caller asks for a horizontal flip.
     */
    static final int[] flipXMap;

    /**
     * Same role as flipXMap, used for a vertical flip.
     */
    static final int[] flipYMap;

    /**
     * Same role as flipXMap, used for the rotate bit (value 4) of the transform; it is applied
     * after both flips.
     */
    static final int[] rotateInverseTable;

    static int[] boundsBuffer;

    int[][] charMapInt;

    int charMapIntBuckets;

    /**
     * Colour pairs for the font: entry id*2 is the fill colour and id*2+1 the outline colour of
     * palette id.
     */
    int[] fontPalettes;

    /**
     * Takes palette colours and supplies character advances once charMapBuilt is true.
     */
    private BitmapFont2 font;

    private int fontPaletteIndex;

    /**
     * Hash table for mapChar: row code % charCount holds (code, module) pairs, so even slots are
     * keys and odd slots are values.
     */
    short[][] charMap2;

    /**
     * Number of rows in charMap2; mapChar takes a remainder by it, so it must be non-zero before
     * any lookup.
     */
    short charCount;

    /**
     * Signed y offset of each frame-module entry, returned by getFlagsB.
     */
    short[] moduleDeltasB;

    byte[] moduleOffsetXBytes;

    byte[] moduleOffsetYBytes;

    byte[] modulePaletteBytes;

    /**
     * Row activeMapIndex maps a module index to the bitmap index whose size paintModule uses.
     */
    short[][] frameCache;

    /**
     * A negative value turns off the frameCache remapping in paintModule.
     */
    private int activeMapIndex;

    int flags;

    short[][] palettes16;

    /**
     * ARGB entries of each palette, indexed [palette][entry]; applyPalette rewrites their alpha
     * bytes, and drawPalette passes the row of the current palette.
     */
    int[][] intCache;

    /**
     * Index of each frame's first entry in the per-entry arrays (moduleFlags,
     * frameModuleIndexBytes, moduleGroupC, moduleDeltasB).
     */
    public short[] moduleStart;

    /**
     * Four values per frame (x, y, width, height); used unless flags bit 0x400 or cacheFlags bit 4
     * selects frameBoundsShort.
     */
    byte[] frameBoundsBytes;

    short[] frameBoundsShort;

    byte[] moduleData2;

    byte[] frameModuleIndexBytes;

    short[] charModules16;

    byte[] moduleFlags;

    /**
     * Signed x offset of each frame-module entry, returned by getFlagsA.
     */
    short[] moduleGroupC;

    byte[][] byteRowsD;

    /**
     * Upper bound for palette ids; allocateCache raises it and setFontPalettes overwrites it.
     */
    public int paletteCount;

    /**
     * Holds the palette id chosen by setCurrentPalette; drawPalette and font.setCacheGroup read
     * it.
     */
    int currentFrame;

    boolean hasAlpha;

    boolean yFlip;

    /**
     * Bit 1 selects int arrays in intCache2 over BackBuffer objects in cacheSlots; bit 4 selects
     * the short frame bounds.
     */
    int cacheFlags;

    short[][][] cache16;

    BackBuffer[][][] extraCacheTexture;

    /**
     * Indexed [cache index][slot]; used by cachePalette when cacheFlags bit 1 is set.
     */
    int[][][] intCache2;

    /**
     * Indexed [cache index][slot]; used by cachePalette and isCached when cacheFlags bit 1 is
     * clear.
     */
    BackBuffer[][] cacheSlots;

    /**
     * When true, text goes through font and fontPalettes instead of charMap2 lookups.
     */
    private boolean charMapBuilt = false;

    byte[] charMap = BitmapFont.defaultCharMap;

    void paintFrame2(Graphics g, int frame, int dx, int dy, int transform, int pal, int alpha) {
        if (0 != 0) {
            int frameLeft = getFrameX(frame) + dx;
            int frameTop = getFrameY(frame) + dy;
            int clipLeft = GameLib.getClipX(g);
            int clipTop = GameLib.getClipY(g);
            int frameW = getFrameWidth(frame) + frameLeft - 1;
            int frameH = getFrameHeight(frame) + frameTop - 1;
            int clipW = GameLib.getWidth2(g) + clipLeft - 1;
            int clipH = GameLib.getHeight3(g) + clipTop - 1;
            if (!GameLib.rectIntersects(frameLeft, frameTop, frameW, frameH, clipLeft, clipTop, clipW, clipH)) {
                return;
            }
        }
        int frameModuleCount;
        if (0 != 0 && boundsPass == 0 && isFrameCached(frame, currentFrame)) {
            if (0 != 0 && (cacheFlags & 2) != 0) {
                GameLib.logText("PaintFrame: Frame is cached but because module masking is enabled it is not being used!");
                frameModuleCount = getFrameModuleCount(frame);
            } else if (!drawFrame(g, frame, dx, dy, transform)) {
                frameModuleCount = getFrameModuleCount(frame);
            } else {
                // drawn from the cache
                frameModuleCount = -1;
            }
        } else {
            // Reads the number of module entries in this frame; a count of zero or less skips all
            // drawing below.
            frameModuleCount = getFrameModuleCount(frame);
        }
        if (frameModuleCount > 0) {
            // colorMask is set before and after the module loop, so painting leaves it in the same
            // state whatever the modules did to it.
            if (isColorMaskActive()) {
                colorMask = 268435455;
            }
            if (0 != 0 && (cacheFlags & 2) != 0) {
                int myPaintInt = 0;
                for (int j = 0; j < frameModuleCount; j++) {
                    int moduleIndex = getModuleIndex2(frame, j);
                    if (getKerning(moduleIndex) == 5 && moduleIndex < 32) {
                        myPaintInt = 1 << moduleIndex;
                    } else {
                        if ((moduleMask & myPaintInt) != 0) {
                            paintModule(g, frame, j, dx, dy, transform, pal, alpha);
                        }
                    }
                }
            } else {
                // Entries are painted in stored order, so later entries are drawn after, and so
                // over, earlier ones; every module gets the same origin, transform, palette and
                // alpha.
                for (int j = 0; j < frameModuleCount; j++) {
                    paintModule(g, frame, j, dx, dy, transform, pal, alpha);
                }
            }
            if (isColorMaskActive()) {
                colorMask = 268435455;
            }
        }
    }

    /**
     * Draws entry i of frame relative to (dx, dy); the entry's own offset is moved to suit the
     * caller's transform before it is added to the origin.
     */
    void paintModule(Graphics g, int frame, int i, int dx, int dy, int transform, int pal, int alpha) {
        int palEntryIndex;
        int moduleAttr;
        int moduleIndex;
        if (0 != 0) {
            palEntryIndex = moduleStart[frame] + i << 2;
            moduleAttr = moduleData2[palEntryIndex + 3] & 0xFF;
            moduleIndex = moduleData2[palEntryIndex] & 0xFF;
        } else {
            // Entry index is the frame's first entry plus i: with moduleStart[frame] = 10 and i =
            // 2, entry 12 is read from every per-entry array.
            palEntryIndex = moduleStart[frame] + i;
            moduleAttr = moduleFlags[palEntryIndex] & 0xff;
            if (0 == 0 && (0 == 0 || (this.flags & 0x100000) == 0)) {
                moduleIndex = frameModuleIndexBytes[palEntryIndex] & 0xff;
            } else {
                moduleIndex = charModules16[palEntryIndex];
            }
        }
        if (0 != 0 && 0 == 0 && (0 == 0 || (this.flags & 0x100000) == 0)) {
            moduleIndex |= (moduleAttr & 0xC0) << 2;
        }
        if (0 != 0 && (1 == 0 || (this.flags & 0x4000) != 0) && (cacheFlags & 0x10) == 0) {
            currentFrame = modulePaletteBytes[palEntryIndex] & 0xFF;
        }
        int bitmapIndex;
        // When a mapping row is active, the module index is translated through frameCache; the
        // result is only used here to look up the module's size.
        if (1 != 0 && (0 == 0 || (moduleAttr & 0x10) == 0) && activeMapIndex >= 0) {
            bitmapIndex = frameCache[activeMapIndex][moduleIndex];
        } else {
            bitmapIndex = moduleIndex;
        }
        int fw;
        int fh;
        if (0 != 0 && (moduleAttr & 0x10) != 0) {
            fw = 0;
            fh = 0;
        } else {
            // fw and fh hold the module's unrotated width and height.
            fw = getTexU(bitmapIndex);
            fh = getHeight2(bitmapIndex);
        }
        int deltaX;
        int deltaY;
        if (1 != 0) {
            if (0 != 0) {
                deltaX = moduleData2[palEntryIndex + 1];
                deltaY = moduleData2[palEntryIndex + 2];
            } else {
                deltaX = getFlagsA(palEntryIndex);
                deltaY = getFlagsB(palEntryIndex);
            }
            // A rotated module (attribute bit 4) shows its height across, so the extents are
            // swapped before the flip arithmetic needs the on-screen size.
            if ((moduleAttr & 4) != 0) {
                int temp = fw;
                fw = fh;
                fh = temp;
            }
            int newTransform = transform;
            // Mirrors the module's box around the origin: offset 3 and width 10 span 3..13, and
            // after the flip they span -13..-3, giving deltaX = -13.
            if ((newTransform & 0x01) != 0) {
                moduleAttr = (moduleAttr & 0xfffffff8) | flipXMap[moduleAttr & 0x07];
                deltaX = -deltaX - fw;
            }
            // Same mirroring on the y axis, using the on-screen height fh.
            if ((newTransform & 0x02) != 0) {
                moduleAttr = (moduleAttr & 0xfffffff8) | flipYMap[moduleAttr & 0x07];
                deltaY = -deltaY - fh;
            }
            // Rotation runs after the flips, so it sees the offsets they produced: (deltaX,
            // deltaY) = (4, 6) with fh = 8 becomes (-14, 4).
            if ((newTransform & 0x04) != 0) {
                moduleAttr = (moduleAttr & 0xfffffff8) | rotateInverseTable[moduleAttr & 0x07];
                int r = deltaX;
                deltaX = -deltaY - fh;
                deltaY = r;
            }
        } else {
            if ((moduleAttr & 4) != 0 && (transform & 3) != 0) {
                GameLib.logText("Warning: Applying FLIP to frame that contains a ROTATED module! This will not work correctly, please enable sprite_useTransMappings to have this work properly!");
            }
            moduleAttr = moduleAttr ^ transform;
            if ((moduleAttr & 4) != 0) {
                int r = fw;
                fw = fh;
                fh = r;
            }
            if (0 != 0) {
                if (0 == 0 && 1 != 0 && (transform & 4) != 0) {
                    if (0 == 0 && 1 != 0) {
                        if ((transform & 1) != 0) {
                            deltaY = -(fh + moduleData2[palEntryIndex + 1]);
                        } else {
                            deltaY = moduleData2[palEntryIndex + 1];
                        }
                        if ((transform & 2) != 0) {
                            deltaX = moduleData2[palEntryIndex + 2] + fw;
                        } else {
                            deltaX = -(moduleData2[palEntryIndex + 2] + fw);
                        }
                    } else {
                        deltaY = moduleData2[palEntryIndex + 1];
                        deltaX = -(moduleData2[palEntryIndex + 2] + fw);
                    }
                } else if (0 == 0 && 1 != 0) {
                    if ((transform & 1) != 0) {
                        deltaX = -(fw + moduleData2[palEntryIndex + 1]);
                    } else {
                        deltaX = moduleData2[palEntryIndex + 1];
                    }
                    if ((transform & 2) != 0) {
                        deltaY = -(fh + moduleData2[palEntryIndex + 2]);
                    } else {
                        deltaY = moduleData2[palEntryIndex + 2];
                    }
                } else {
                    deltaX = moduleData2[palEntryIndex + 1];
                    deltaY = moduleData2[palEntryIndex + 2];
                }
            } else {
                if (0 == 0 && 1 != 0 && (transform & 4) != 0) {
                    if (0 == 0 && 1 != 0) {
                        if ((transform & 1) != 0) {
                            deltaY = -(fh + getFlagsA(palEntryIndex));
                        } else {
                            deltaY = getFlagsA(palEntryIndex);
                        }
                        if ((transform & 2) != 0) {
                            deltaX = getFlagsB(palEntryIndex) + fw;
                        } else {
                            deltaX = -(getFlagsB(palEntryIndex) + fw);
                        }
                    } else {
                        deltaY = getFlagsA(palEntryIndex);
                        deltaX = -(getFlagsB(palEntryIndex) + fw);
                    }
                } else if (0 == 0 && 1 != 0) {
                    if ((transform & 1) != 0) {
                        deltaX = -(fw + getFlagsA(palEntryIndex));
                    } else {
                        deltaX = getFlagsA(palEntryIndex);
                    }
                    if ((transform & 2) != 0) {
                        deltaY = -(fh + getFlagsB(palEntryIndex));
                    } else {
                        deltaY = getFlagsB(palEntryIndex);
                    }
                } else {
                    deltaX = getFlagsA(palEntryIndex);
                    deltaY = getFlagsB(palEntryIndex);
                }
            }
        }
        if (0 != 0 && GameLib.hasFlag(11) && (1 == 0 || boundsPass != 1)) {
            int stretchW = GameLib.getModuleSlotA();
            int stretchH = GameLib.getModuleSlotB();
            deltaX = (deltaX * stretchW) / 100;
            deltaY = (deltaY * stretchH) / 100;
        }
        // The adjusted offset is added to the frame origin here; dx and dy are local copies, so
        // the caller's values do not change.
        dx += deltaX;
        dy += deltaY;
        if (0 == 0 || (moduleAttr & 0x10) == 0) {
            // Only the low four bits of the remapped attributes go to drawModule as the module
            // transform; it receives moduleIndex, not the remapped bitmapIndex.
            drawModule(g, moduleIndex, dx, dy, moduleAttr & 0x0F);
        } else {
            paintFrame(g, bitmapIndex, dx, dy, moduleAttr & 0x0F, pal, alpha);
        }
    }

    /**
     * Stores a w*h pixel block in cache slot [index][targetSlot]: as a raw int array when
     * cacheFlags bit 1 is set, otherwise as a wrapped BackBuffer. allocateCache(index) must have
     * sized the arrays first.
     */
    public void cachePalette(int[] temp, int w, int h, int index, int targetSlot) {
        int length = w * h;
        if (1 != 0 && (cacheFlags & 1) != 0) {
            if (0 == 0 || (this.flags & 8) == 0) {
                // The slot's array is reused when its length already matches w*h, and reallocated
                // when it is null or of another size.
                if ((intCache2[index][targetSlot] == null) || (intCache2[index][targetSlot].length != length)) {
                    intCache2[index][targetSlot] = new int[length];
                }
                if (0 != 0) {
                    System.arraycopy(transformInts(temp, h, w, 4, null), 0, intCache2[index][targetSlot], 0, length);
                } else {
                    System.arraycopy(temp, 0, intCache2[index][targetSlot], 0, length);
                }
            }
        } else {
            boolean hasTranslucentPixel = false;
            // Stops at the first pixel whose alpha byte is not 0xff, so a block with any
            // translucency is flagged; for example, 0x80FF0000 sets the flag.
            for (int ii = 0, idx = 0; ii < length; ii++, idx++) {
                if ((temp[idx] & 0xff000000) != 0xff000000) {
                    hasTranslucentPixel = true;
                    break;
                }
            }
            if (0 != 0) {
                cacheSlots[index][targetSlot] = GameLib.wrapPixels(transformInts(temp, h, w, 4, null), h, w, hasTranslucentPixel);
            } else {
                cacheSlots[index][targetSlot] = GameLib.wrapPixels(temp, w, h, hasTranslucentPixel);
            }
            if (0 != 0 && cacheSlots[index][targetSlot].getHeight() == 1 && cacheSlots[index][targetSlot].getWidth() == 1) {
                cacheSlots[index][targetSlot] = null;
            }
        }
    }

    /**
     * Reports whether palette palId has data; ids at or above paletteCount give false after the
     * range checks.
     */
    boolean hasPalette(int palId) {
        if (palId < 0) {
            GameLib.checkCondition(false, "DeallocatePalette: invalid palette(" + palId + ") passed");
        }
        if (palId >= 16) {
            GameLib.checkCondition(false, "DeallocatePalette: palId(" + palId + ") is bigger then MAX_SPRITE_PALETTES. Increase this value in GLLibConfig!");
        }
        if (palId >= paletteCount) {
            return false;
        }
        // Flags bit 0x20000000 makes every in-range id count as present.
        if (1 != 0 && (1 == 0 || (this.flags & 0x20000000) != 0)) {
            return true;
        }
        // In font mode, the answer depends only on whether setFontPalettes has supplied an array.
        if (1 != 0 && charMapBuilt) {
            return fontPalettes != null;
        }
        if (0 != 0) {
            if (palettes16 != null) {
                return palettes16[palId] != null;
            }
        } else if (intCache != null) {
            return intCache[palId] != null;
        }
        return true;
    }

    /**
     * Returns the signed x offset of a frame-module entry from moduleGroupC; paintModule uses it
     * as deltaX.
     */
    final int getFlagsA(int moduleIndex) {
        if (1 == 0 && (0 == 0 || (this.flags & 0x400) == 0)) {
            return (int) moduleOffsetXBytes[moduleIndex];
        } else {
            return (int) moduleGroupC[moduleIndex];
        }
    }

    /**
     * Returns the signed y offset of a frame-module entry from moduleDeltasB; paintModule uses it
     * as deltaY.
     */
    final int getFlagsB(int moduleIndex) {
        if (1 == 0 && (0 == 0 || (this.flags & 0x400) == 0)) {
            return (int) moduleOffsetYBytes[moduleIndex];
        } else {
            return (int) moduleDeltasB[moduleIndex];
        }
    }

    /**
     * Width is the third of four values per frame and is masked to unsigned, so a stored byte 0xC8
     * gives 200; frame 3 reads index 14.
     */
    int getFrameWidth(int frame) {
        if (1 != 0) {
            if (((this.flags & 0x400) == 0) && ((cacheFlags & 4) == 0)) {
                return frameBoundsBytes[(frame << 2) + 2] & 0xFF;
            } else {
                return frameBoundsShort[(frame << 2) + 2] & 0xFFFF;
            }
        } else {
            setFrameRectWithFlag(boundsBuffer, frame, 0, 0, 0, false);
            return boundsBuffer[2] - boundsBuffer[0];
        }
    }

    /**
     * Height is the fourth value per frame, read unsigned like the width.
     */
    int getFrameHeight(int frame) {
        if (1 != 0) {
            if (((this.flags & 0x400) == 0) && ((cacheFlags & 4) == 0)) {
                return frameBoundsBytes[(frame << 2) + 3] & 0xFF;
            } else {
                return frameBoundsShort[(frame << 2) + 3] & 0xFFFF;
            }
        } else {
            setFrameRectWithFlag(boundsBuffer, frame, 0, 0, 0, false);
            return boundsBuffer[3] - boundsBuffer[1];
        }
    }

    /**
     * The x origin is read without a mask, so it is signed: the same byte 0xC8 gives -56 here.
     */
    int getFrameX(int frame) {
        if (1 != 0) {
            if (((this.flags & 0x400) == 0) && ((cacheFlags & 4) == 0)) {
                return frameBoundsBytes[(frame << 2) + 0];
            } else {
                return frameBoundsShort[(frame << 2) + 0];
            }
        } else {
            setFrameRectWithFlag(boundsBuffer, frame, 0, 0, 0, false);
            return boundsBuffer[0];
        }
    }

    /**
     * The y origin is the second value per frame, read signed like x.
     */
    int getFrameY(int frame) {
        if (1 != 0) {
            if (((this.flags & 0x400) == 0) && ((cacheFlags & 4) == 0)) {
                return frameBoundsBytes[(frame << 2) + 1];
            } else {
                return frameBoundsShort[(frame << 2) + 1];
            }
        } else {
            setFrameRectWithFlag(boundsBuffer, frame, 0, 0, 0, false);
            return boundsBuffer[1];
        }
    }

    /**
     * Delegates to extractFrameQuads with no output array, offset 0 and -1 as the last argument,
     * and returns its result.
     */
    public final int[] getPalette(int cacheIndex) {
        return extractFrameQuads(cacheIndex, (int[]) null, 0, -1);
    }

    /**
     * True only for a non-negative index inside cacheSlots whose row is non-null; a null
     * cacheSlots or an index out of range gives false.
     */
    public final boolean isCached(int cacheIndex) {
        if (cacheIndex < 0) {
            return false;
        }
        if (0 != 0) {
            if (extraCacheTexture == null) {
                return false;
            }
            if (cacheIndex >= extraCacheTexture.length) {
                return false;
            }
            return extraCacheTexture[cacheIndex] != null;
        } else {
            if (cacheSlots == null) {
                return false;
            }
            if (cacheIndex >= cacheSlots.length) {
                return false;
            }
            return cacheSlots[cacheIndex] != null;
        }
    }

    /**
     * Grows the cache array chosen by cacheFlags bit 1 so that cacheIndex fits, and returns that
     * index, or -1 when the array was never created.
     */
    int allocateCache(int cacheIndex) {
        if (cacheIndex < 0) {
            GameLib.checkCondition(false, "AllocateExtraCache: cache id(" + cacheIndex + ") must be >= 0.");
        }
        if (0 != 0) {
            if (1 != 0 && ((cacheFlags & 1) != 0)) {
                if (cache16 == null) {
                    cacheIndex = -1;
                } else if (cacheIndex >= cache16.length) {
                    short[][][] nbuf = cache16;
                    cache16 = new short[cacheIndex + 1][][];
                    for (int i = nbuf.length; --i >= 0;) {
                        cache16[i] = nbuf[i];
                    }
                }
            } else {
                if (cacheSlots == null) {
                    cacheIndex = -1;
                } else if (cacheIndex >= cacheSlots.length) {
                    BackBuffer[][] nbuf = cacheSlots;
                    cacheSlots = new BackBuffer[cacheIndex + 1][];
                    for (int i = nbuf.length; --i >= 0;) {
                        cacheSlots[i] = nbuf[i];
                    }
                }
            }
        } else if (0 == 0 && (1 == 0 || (cacheFlags & 1) == 0)) {
            if (cacheSlots == null) {
                cacheIndex = -1;
            } else if (cacheIndex >= cacheSlots.length) {
                // Growth copies the old rows into a new array of length cacheIndex+1: length 2 and
                // index 5 give length 6, with rows 2 to 5 left null.
                BackBuffer[][] nbuf = cacheSlots;
                cacheSlots = new BackBuffer[cacheIndex + 1][];
                for (int i = nbuf.length; --i >= 0;) {
                    cacheSlots[i] = nbuf[i];
                }
            }
        } else {
            if (intCache2 == null) {
                cacheIndex = -1;
            } else if (cacheIndex >= intCache2.length) {
                int[][][] nbuf = intCache2;
                intCache2 = new int[cacheIndex + 1][][];
                for (int i = nbuf.length; --i >= 0;) {
                    intCache2[i] = nbuf[i];
                }
            }
        }
        // After a successful grow, paletteCount rises to at least cacheIndex+1, so
        // setCurrentPalette and applyPalette accept the new id; ensureCacheSlot then prepares the
        // slot.
        if (cacheIndex > -1) {
            if (paletteCount <= cacheIndex) {
                paletteCount = cacheIndex + 1;
            }
            ensureCacheSlot(cacheIndex);
        }
        return cacheIndex;
    }

    /**
     * Turns a character code into a module index through charMap2; in font mode the code is
     * returned unchanged.
     */
    int mapChar(int i) {
        if (1 == 0 || !charMapBuilt) {
            int n = 0;
            if (0 != 0) {
                if (charMapInt == null) {
                    GameLib.logText("ERROR: _pMapCharInt is null!!! Did you set the Char Map?");
                    return 0;
                }
            } else {
                // Returns 0 and logs when no table has been set.
                if (charMap2 == null) {
                    GameLib.logText("ERROR: _pMapCharShort is null!!! Did you set the Char Map?");
                    return 0;
                }
            }
            if (0 != 0) {
                int whichBucket = i % charMapIntBuckets;
                if (charMapInt[whichBucket][0] == i) {
                    i = charMapInt[whichBucket][1];
                } else {
                    int maxN = charMapInt[whichBucket].length;
                    for (n = 2; n < maxN; n += 2) {
                        if (charMapInt[whichBucket][n] == i) {
                            break;
                        }
                    }
                    if (n >= maxN) {
                        if (0 != 0) {
                            GameLib.logText("Character not available: char value = " + i + " and actual char = '" + ((char) i) + "'");
                        }
                        i = 1;
                    } else {
                        i = charMapInt[whichBucket][n + 1];
                    }
                }
            } else {
                // Example with charCount 16: code 65 goes to row 1; if that row is {49, 7, 65,
                // 12}, the first key misses, the scan finds 65 at slot 2, and the result is 12.
                int whichBucket = i % charCount;
                if (charMap2[whichBucket][0] == i) {
                    i = (int) (charMap2[whichBucket][1]);
                } else {
                    int maxN = charMap2[whichBucket].length;
                    for (n = 2; n < maxN; n += 2) {
                        if (charMap2[whichBucket][n] == i) {
                            break;
                        }
                    }
                    if (n >= maxN) {
                        if (0 != 0) {
                            GameLib.logText("Character not available: char value = " + i + " and actual char = '" + ((char) i) + "'");
                        }
                        // A code with no entry in its row maps to module 1.
                        i = 1;
                    } else {
                        i = (int) charMap2[whichBucket][n + 1];
                    }
                }
            }
        }
        return i;
    }

    /**
     * In font mode a negative index is clamped to 0; otherwise the value is stored as given.
     */
    final void setFontPaletteIndex(int inFontPaletteIndex) {
        if (1 != 0 && charMapBuilt) {
            if (inFontPaletteIndex < 0) {
                this.fontPaletteIndex = 0;
            } else {
                this.fontPaletteIndex = inFontPaletteIndex;
            }
        } else {
            this.fontPaletteIndex = inFontPaletteIndex;
        }
    }

    /**
     * Ids outside [0, paletteCount) are ignored without any message. A valid id is stored and
     * checked, and in font mode its colour pair is pushed to font.
     */
    public void setCurrentPalette(int id) {
        if (id < paletteCount && id >= 0) {
            currentFrame = id;
            if (!hasPalette(id)) {
                GameLib.checkCondition(false, "SetCurrentPalette: palette data is not allocated!");
            }
            if (1 != 0 && charMapBuilt && font != null) {
                if (fontPalettes != null) {
                    // Palette id needs entries id*2 and id*2+1: id 2 needs a length of at least 6,
                    // and a shorter array leaves the font colours unchanged.
                    if (id * 2 + 1 >= fontPalettes.length) {
                        if (0 != 0) {
                            GameLib.logText("ERROR: SetCurrentPalette() set the " + id + " palette but you only have " + (fontPalettes.length >> 1) + "palette. Please modify your palette array by SetBitmapFontPalette()");
                        }
                    } else {
                        font.setCacheGroup(currentFrame);
                        font.setFillColor(fontPalettes[id * 2]);
                        font.setOutlineColor(fontPalettes[id * 2 + 1]);
                    }
                } else if (0 != 0) {
                    GameLib.logText("ERROR: Not call SetBitmapFontPalette() yet (m_aiBitmapFontPal == null)");
                }
            }
        }
    }

    /**
     * Delegates to modifyPaletteAlpha with the last palette index, paletteCount - 1, as the second
     * argument.
     */
    void clearFromPalette(int index) {
        modifyPaletteAlpha(index, paletteCount - 1);
    }

    /**
     * Only takes effect in font mode; the array is kept by reference, not copied.
     */
    void setFontPalettes(int[] pal) {
        if (1 != 0 && charMapBuilt) {
            fontPalettes = pal;
            // Each palette uses two entries, so a length of 6 gives 3 palettes and an odd length
            // drops the last entry; a null array throws here.
            paletteCount = fontPalettes.length >> 1;
        }
    }

    /**
     * Hands frame's row data and the current palette to GameLib.processEffects and draws the
     * returned pixels, if any; it returns true in every case.
     */
    boolean drawPalette(Graphics g, int frame, int x, int y, int w, int h, int param) {
        int[] rgbData = GameLib.processEffects(g, byteRowsD[frame], intCache[currentFrame], x, y, w, h, param, hasAlpha, yFlip);
        if (rgbData != null) {
            // The block size comes from GameLib.effectWidth and effectHeight, not from w and h.
            GameLib.drawRgbBlock(g, rgbData, 0, GameLib.effectWidth, x, y, GameLib.effectWidth, GameLib.effectHeight, GameLib.dirty, true, 0, -1, false);
        }
        return true;
    }

    /**
     * Returns the advance for one character.
     */
    int charWidth(char chargem) {
        int field_value = 0;
        // A space (code 32) returns the scaled line height instead of a glyph width.
        if (chargem == 32) {
            return getScaledLineHeight();
        }
        if (1 != 0 && charMapBuilt) {
            return font.getCharAdvance(chargem);
        } else if (1 != 0) {
            // Without a font object, the width comes from getModuleAttrA on the module that
            // mapChar finds, so an unmapped character measures as module 1.
            return getModuleAttrA(mapChar(chargem), 0);
        } else if (chargem <= 32 || charMap == null || chargem >= charMap.length) {
            return 0;
        }
        int idx = charMap[chargem] & 0xFF;
        int u = getTexU(moduleData2[(idx << 2) + 0] & 0xFF) & 0xFF;
        field_value = (moduleData2[(idx << 2) + 1] + u) + moduleData2[1];
        return field_value;
    }

    /**
     * Rewrites the alpha of every entry in palette index; b2 takes precedence over b1, and b1 over
     * a plain overwrite.
     */
    void applyPalette(int index, int value, boolean b1, boolean b2) {
        if (index < 0) {
            GameLib.checkCondition(false, "ModifyPaletteAlpha: Trying to modify palette of negative index!");
        }
        if (index >= paletteCount) {
            GameLib.checkCondition(false, "ModifyPaletteAlpha: Trying to modify palette which is out-of-range: " + index);
        }
        if (0 != 0) {
            if (palettes16 == null) {
                GameLib.checkCondition(false, "ModifyPaletteAlpha: This palette data is null!");
            }
            int n = palettes16[index].length;
            if (b2) {
                int alpha;
                for (int j = n - 1; j >= 0; j--) {
                    alpha = (palettes16[index][j] >> 12) & 0xf;
                    alpha = ((alpha * value) >> 8) & 0xf;
                    alpha = alpha << 12;
                    palettes16[index][j] = (short) (((palettes16[index][j]) & 0xfff) | alpha);
                }
            } else if (b1) {
                int alpha = (value >> 4) & 0xf;
                alpha = alpha << 12;
                for (int j = n - 1; j >= 0; j--) {
                    if (((palettes16[index][j] & 0xfff) != 0xf0f) && ((((int) palettes16[index][j]) >> 12) != 0)) {
                        palettes16[index][j] = (short) (((palettes16[index][j]) & 0xfff) | alpha);
                    }
                }
            } else {
                int alpha = (value >> 4) & 0xf;
                alpha = alpha << 12;
                for (int j = n - 1; j >= 0; j--) {
                    palettes16[index][j] = (short) ((intCache[index][j] & 0xffffff) | alpha);
                }
            }
            return;
        }
        if (intCache == null) {
            GameLib.checkCondition(false, "ModifyPaletteAlpha: This palette data is null!");
        }
        int n = intCache[index].length;
        // Scales each alpha by value/256: alpha 255 with value 128 gives 32640 >> 8 = 127; value
        // 256 keeps it unchanged. The 0xff mask undoes the sign from the arithmetic shift.
        if (b2) {
            int alpha;
            for (int j = n - 1; j >= 0; j--) {
                alpha = (intCache[index][j] >> 24) & 0xff;
                alpha = ((alpha * value) >> 8) & 0xff;
                alpha = alpha << 24;
                intCache[index][j] = (((intCache[index][j]) & 0xffffff) | alpha);
            }
        } else if (b1) {
            int alpha = value;
            alpha = alpha & 0xff;
            alpha = alpha << 24;
            for (int j = n - 1; j >= 0; j--) {
                if (((intCache[index][j] & 0xffffff) != 0xff00ff) && ((intCache[index][j] >> 24) != 0)) {
                    intCache[index][j] = (((intCache[index][j]) & 0xffffff) | alpha);
                }
            }
        } else {
            int alpha = value;
            alpha = alpha & 0xff;
            alpha = alpha << 24;
            for (int j = n - 1; j >= 0; j--) {
                intCache[index][j] = (((intCache[index][j]) & 0xffffff) | alpha);
            }
        }
    }
}

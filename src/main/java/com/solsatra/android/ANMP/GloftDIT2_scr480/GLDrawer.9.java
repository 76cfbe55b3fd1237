package com.solsatra.android.ANMP.GloftDIT2_scr480;

import java.lang.reflect.Array;

// Constant conditions such as (1 != 0) and (0 != 0) are build-time feature switches.
public class GLDrawer
{
  int width;
  int lineSpacing;
  private int activeIndex;
  private int height;
  private int baseY2;
  public int moduleCount;
  private BitmapFont bitmapFont;
  private boolean charMapBuilt = false;
  int flags;
  private byte[][] moduleBuffers;
  public static boolean rescaleModules;
  /**
   * Fixed-point factor where 256 means 1:1. A negative value turns scaling off, and that is the
   * initial state.
   */
  private int scale = -1;
  private int clipMin;
  private int baseY;
  byte[] indexBytes;
  byte[] moduleDataB;
  short[] indexShorts;
  short[] moduleShortB;
  short[] clipShorts;
  short[] clipWidths;
  byte[] clipBytes;
  byte[] clipAlphas;
  byte[] frameBytes;
  short[] frameShorts;
  public short[] frameFirstModule;
  byte[] frameBytes2;
  short[] advanceShorts;
  byte[] advanceBytes;
  short[] auxShorts;
  byte[] frameDataC;
  short[] frameShortB;
  short[] boundsShorts;
  byte[] boundsBytes;
  byte[] imageData;
  short[] moduleOffsetsShort;
  int[] moduleOffsets;
  byte[][] compressedModules;
  short[][] palettes16;
  int[][] intPalettes;
  byte[][] byteModuleCache;
  byte[] moduleBytes;
  public int paletteCount;
  int colorCount;
  int currentPalette;
  int cacheFlags;
  byte[] fModuleByteA;
  short[] fModuleShortA;
  byte[] animByteA;
  short[] animShortA;
  public short[] animStarts;
  byte[] animFrameData;
  byte[] animFrameByteA;
  short[] animFrameShortA;
  short[][] frameCache;
  private int cacheIndex;
  byte[] fillBuffer;
  byte compressedCount;
  byte[][] compressedParts;
  int[] compressedSizes;
  short[][][] cacheShorts;
  Image[][] cacheSlots;
  byte[][] byteMatrix;
  int[][][] cacheInts;
  Image[][][] extraCache;
  byte[][][] byteCacheAlt;
  int[][][] intCacheAlt;
  Image[][][] frameImageCache;
  byte[][] byteMatrix2;
  Image[] frameImages;
  int[] intArrayA;
  int[] intArrayB;
  int[] intArrayC;
  int[] chunkSizes;
  int[] intArrayD;
  static int cachedImageCount;
  static int cachedByteCount;
  private static final boolean markingEnabled;
  static boolean forceGc;

  private static int[] cacheEffectParams;

  void releaseAllData()
  {
    if (1 != 0) {
      this.moduleShortB = null; this.indexShorts = null;
    } else {
      this.indexBytes = null; this.moduleDataB = null;
    }
    if (1 != 0) {
      this.clipShorts = null; this.clipWidths = null;
    } else {
      this.clipBytes = null; this.clipAlphas = null;
    }
    if (0 != 0) this.fModuleShortA = null; else if (0 != 0) {
      this.fModuleShortA = null; this.fModuleByteA = null; } else
      this.fModuleByteA = null;
    if (0 != 0) this.frameShorts = null; else if (0 != 0) {
      this.frameShorts = null; this.frameBytes = null; } else
      this.frameBytes = null;
    if (0 != 0) this.animFrameShortA = null; else if (0 != 0) {
      this.animFrameShortA = null; this.animFrameByteA = null; } else
      this.animFrameByteA = null;
    if (0 != 0) this.animShortA = null; else if (0 != 0) {
      this.animShortA = null; this.animByteA = null; } else
      this.animByteA = null;
    this.frameFirstModule = null;
    this.frameBytes2 = null;
    this.advanceShorts = null;
    this.advanceBytes = null;
    this.auxShorts = null;
    this.frameDataC = null;
    this.frameShortB = null;
    this.boundsShorts = null;
    this.boundsBytes = null;

    this.animStarts = null;
    this.animFrameData = null;

    if (this.frameCache != null) {
      for (int i = 0; i < this.frameCache.length; i++) this.frameCache[i] = null;
      this.frameCache = null;
    }

    if (this.byteModuleCache != null) {
      for (int i = 0; i < this.byteModuleCache.length; i++) this.byteModuleCache[i] = null;
      this.byteModuleCache = null;
    }

    if (0 != 0) {
      if (this.palettes16 != null) {
        for (int i = 0; i < this.palettes16.length; i++) this.palettes16[i] = null;
        this.palettes16 = null;
      }
    } else if ((1 != 0) && (this.intPalettes != null)) {
      for (int i = 0; i < this.intPalettes.length; i++) {
        this.intPalettes[i] = null;
      }
      this.intPalettes = null;
    }
    // Image caches go through releaseImageCaches, so cacheFlags bit 0 must still match the mode
    // the caches were built in.
    releaseImageCaches();

    this.frameImages = null;

    this.intArrayA = null;
    this.intArrayB = null;
    this.intArrayC = null;
    this.chunkSizes = null;
    this.intArrayD = null;
  }

  int getCurrentIndex() {
    return 1 != 0 ? this.cacheIndex : -1;
  }

  /**
   * Returns 0 when the array has not been loaded or was released.
   */
  int getSizeCount() {
    if ((0 != 0) || ((0 != 0) && ((this.flags & 0x80000) != 0)))
    {
      return this.animShortA == null ? 0 : this.animShortA.length;
    }

    return this.animByteA == null ? 0 : this.animByteA.length;
  }
  /**
   * Returns 0 when the frame array has not been loaded or was released.
   */
  int getFrameCount() {
    if ((0 != 0) || ((0 != 0) && ((this.flags & 0x800) != 0)))
    {
      return this.frameShorts == null ? 0 : this.frameShorts.length;
    }

    return this.frameBytes == null ? 0 : this.frameBytes.length;
  }

  int getModuleCount()
  {
    int i = -1;
    if (0 != 0) {
      if ((1 != 0) && ((this.cacheFlags & 0x1) != 0))
      {
        if (this.cacheShorts != null)
          i = this.cacheShorts.length;
      }
      else if (this.cacheSlots != null)
        i = this.cacheSlots.length;
    }
    else if ((0 != 0) || ((1 != 0) && ((this.cacheFlags & 0x1) != 0)))
    {
      if (this.cacheInts != null)
        i = this.cacheInts.length;
    }
    else if (this.cacheSlots != null)
      i = this.cacheSlots.length;
    // Yields -1 when the selected cache array is absent. Otherwise the length is passed to
    // allocateExtraCache, and that call's result is returned instead of the length.
    return i >= 0 ? allocateExtraCache(i) : i;
  }
  /**
   * Which array is freed depends on bit 0 of cacheFlags at call time. Toggling setUseRgbCache
   * after building leaves the other cache allocated.
   */
  void releaseImageCaches() {
    if (0 != 0) {
      if ((1 != 0) && ((this.cacheFlags & 0x1) != 0))
      {
        if (this.cacheShorts != null) {
          for (int i = 0; i < this.cacheShorts.length; i++) {
            if (this.cacheShorts[i] != null) {
              for (int j = 0; j < this.cacheShorts[i].length; j++) {
                this.cacheShorts[i][j] = null;
              }
              this.cacheShorts[i] = null;
            }
          }
          this.cacheShorts = null;
        }
      } else if (this.cacheSlots != null) {
        for (int i = 0; i < this.cacheSlots.length; i++) {
          this.cacheSlots[i] = null;
        }
        this.cacheSlots = null;
      }
    }
    else
    {
      if ((0 != 0) || ((1 != 0) && ((this.cacheFlags & 0x1) != 0))) {
        if (this.cacheInts != null) {
          for (int i = 0; i < this.cacheInts.length; i++) {
            if (this.cacheInts[i] != null) {
              for (int j = 0; j < this.cacheInts[i].length; j++) {
                this.cacheInts[i][j] = null;
              }
              this.cacheInts[i] = null;
            }
          }
          this.cacheInts = null;
        }
      } else if (this.cacheSlots != null) {
        for (int i = 0; i < this.cacheSlots.length; i++) {
          this.cacheSlots[i] = null;
        }
        this.cacheSlots = null;
      }
    }if ((0 != 0) && (this.byteMatrix != null)) {
      for (int i = 0; i < this.byteMatrix.length; i++) this.byteMatrix[i] = null;
      this.byteMatrix = null;
    }
  }

  void releaseCompressedData() {
    if ((0 != 0) || ((1 != 0) && ((this.cacheFlags & 0x1) != 0)))
    {
      // Only the entries are cleared; intCacheAlt and byteCacheAlt themselves stay allocated at
      // their old length.
      if (this.intCacheAlt != null) {
        for (int i = 0; i < this.intCacheAlt.length; i++) this.intCacheAlt[i] = null;
      }
      if (this.byteCacheAlt != null) {
        for (int i = 0; i < this.byteCacheAlt.length; i++) this.byteCacheAlt[i] = null;
      }
    }
    else if (this.frameImageCache != null) {
      for (int i = 0; i < this.frameImageCache.length; i++) {
        if (this.frameImageCache[i] != null) {
          for (int j = 0; j < this.frameImageCache[i].length; j++) {
            this.frameImageCache[i][j] = null;
          }
          this.frameImageCache[i] = null;
        }
      }
      this.frameImageCache = null;
    }

    if ((0 != 0) && (this.byteMatrix2 != null)) {
      for (int i = 0; i < this.byteMatrix2.length; i++) this.byteMatrix2[i] = null;
      this.byteMatrix2 = null;
    }

    if ((0 != 0) && (this.moduleBuffers != null)) {
      for (int i = 0; i < this.moduleBuffers.length; i++)
        this.moduleBuffers[i] = null;
    }
  }

  void resetOffsets() {
    this.clipMin = 0;
    this.baseY = GLLibConfig.screenHeight2;
  }

  void initLayout()
  {
    // Order matters here because computeLineSpacing reads width. In this branch width is not set
    // and keeps whatever value it already holds. computeHeight writes into bitmapFont, so
    // bitmapFont must be loaded first.
    if ((1 != 0) && (this.charMapBuilt)) {
      if ((0 != 0) && (this.bitmapFont == null)) {
        GLLibConfig.logError(false,
          "ERROR: Not load data bitmap font yet (m_bitmapFont == null). Do it like this:  sprite.m_bitmapFont = new BitmapFont(\"DataBitmapFont\")");
      }

      this.baseY2 = 0;

      computeLineSpacing();
      computeHeight();
      computeBearing();
    }
    else {
      // baseY2 is the negated value of getModuleY(0, 0), and width spans from that to
      // getModuleY(0, 1). With -10 and 4, baseY2 is 10 and width is 14. computeBearing is not
      // called in this branch, so activeIndex keeps its previous value.
      this.baseY2 = (-getModuleY(0, 0));
      this.width = (getModuleY(0, 1) + this.baseY2);

      computeLineSpacing();
      computeHeight();
    }
  }

  final int getScaledLineSpacing() {
    // With lineSpacing 12 and scale 128 this gives 12*128>>8 = 6; scale 384 gives 18.
    return 1 != 0 ? this.scale >= 0 ? this.lineSpacing * this.scale >> 8 :
      this.lineSpacing : this.lineSpacing;
  }

  public void computeLineSpacing() {
    if ((1 != 0) && (this.charMapBuilt))
      this.lineSpacing = (this.width >> 2);
    else if (1 != 0)
      this.lineSpacing = (getModuleY(0, 2) - getModuleY(0, 1));
    else
      this.lineSpacing = (getGlyphYOffset(0) >> 1);
  }

  final int getClipWidth()
  {
    if ((1 != 0) && (this.scale >= 0))
    {
      return (1 != 0 ? this.width * this.scale >> 8 : 1 != 0 ? (this.clipWidths[0] & 0xFF) * this.scale >> 8 : (this.clipAlphas[0] & 0xFF) * this.scale >> 8);
    }

    return (1 != 0 ? this.width : 1 != 0 ? this.clipWidths[0] & 0xFF : this.clipAlphas[0] & 0xFF);
  }

  final int getScaledHeight()
  {
    return 1 != 0 ? this.scale >= 0 ? this.height * this.scale >> 8 : this.height :
      this.height;
  }

  void computeHeight() {
    if ((1 != 0) && (this.charMapBuilt)) {
      // A fixed height of 6, also stored as the font's space width.
      this.height = 6;
      this.bitmapFont.spaceWidth = this.height;
      if (0 != 0) {
        this.height = this.bitmapFont.maxCharWidth;
        this.bitmapFont.spaceWidth = this.bitmapFont.maxCharWidth;
      }
    }
    else if (1 != 0) {
      // The height comes from the glyph mapped for the space character (code 32).
      this.height = getCharExtra(mapCharacter(32), 0);
    } else this.height = getGlyphXOffset(0);
  }

  final int getScaledBearingX()
  {
    return 1 != 0 ? this.scale >= 0 ? this.activeIndex * this.scale >> 8 :
      this.activeIndex : this.activeIndex;
  }

  void computeBearing() {
    if ((1 != 0) && (this.charMapBuilt))
      this.activeIndex = 1;
    else if (1 != 0)
      this.activeIndex = 0;
    else
      this.activeIndex = (0 != 0 ? this.boundsBytes[1] : getModuleSrcX(0));
  }

  final int getScaledWidth()
  {
    return 1 != 0 ? this.scale >= 0 ? this.width * this.scale >> 8 : this.width :
      this.width;
  }

  void computeWidth()
  {
    if ((1 != 0) && (this.charMapBuilt))
      this.width = this.bitmapFont.getLineHeight();
    else if (1 != 0)
      this.width = (-getModuleY(0, 0) + getModuleY(0, 1));
    else
      this.width = getGlyphYOffset(0);
  }

  int getCurrentModule()
  {
    return this.currentPalette;
  }

  public void loadData(byte[] data, int offset)
  {
    loadSprite(data, offset, 16777215, 1, (Image) null);
  }

  public void buildCache(int palette, int firstModule, int lastModule, int sourcePalette) {
    ensureCacheArrays(palette);

    // Effect state for this palette is prepared before any module is cached.
    if ((markingEnabled) && (cacheEffectParams != null)) {
      initCacheEffect(palette);
    }
    if (0 != 0) {
      if (0 != 0) {
        if (0 != 0)
          GLLibConfig.logMessage("BuildCacheImages(" + palette + ", " + firstModule + ", " + lastModule + ", " + sourcePalette + ")... " + this);
        if (this.moduleCount == 0) {
          return;
        }
        if (lastModule == -1) {
          lastModule = this.moduleCount - 1;
        }

        if ((0 == 0) && ((1 != 0) || (1 != 0)))
        {
          if (this.extraCache == null) {
            this.extraCache = new Image[this.paletteCount][][];
          }

          if (this.extraCache[palette] == null) {
            this.extraCache[palette] = ((Image[][])Array.newInstance(Image.class, new int[] { this.moduleCount,
              1 }));
          }
        }
        else {
          if (this.cacheSlots == null) {
            this.cacheSlots = new Image[this.paletteCount][];
          }

          if (this.cacheSlots[palette] == null) {
            this.cacheSlots[palette] = new Image[this.moduleCount];
          }
        }

        if (sourcePalette >= 0) {
          if ((0 == 0) && ((1 != 0) || (1 != 0)))
          {
            for (; firstModule <= lastModule; firstModule++) {
              this.extraCache[palette][firstModule] = this.extraCache[sourcePalette][firstModule];
            }
          }
          else
            for (; firstModule <= lastModule; firstModule++)
              this.cacheSlots[palette][firstModule] = this.cacheSlots[sourcePalette][firstModule];
        }
        else
        {
          int i = this.currentPalette;
          this.currentPalette = palette;

          if ((0 == 0) && (forceGc)) {
            System.gc();
          }

          if ((0 == 0) && ((1 != 0) || (1 != 0)))
          {
            for (; firstModule <= lastModule; firstModule++)
            {
              if ((1 != 0) && (getModuleType(firstModule) != 0))
              {
                continue;
              }

              if (0 != 0) {
                GLLibConfig.logMessage(" Caching image for module " + firstModule);
              }

              if ((getGlyphXOffset(firstModule) > 0) &&
                (getGlyphYOffset(firstModule) > 0)) {
                this.extraCache[palette][firstModule][0] = buildPngFromBuffer(this.currentPalette,
                  false, firstModule, getGlyphXOffset(firstModule),
                  getGlyphYOffset(firstModule), 0);
              }
            }
          }
          else
          {
            for (; firstModule <= lastModule; firstModule++)
            {
              if ((1 != 0) && (getModuleType(firstModule) != 0))
              {
                continue;
              }

              if (0 != 0) {
                GLLibConfig.logMessage(" Caching image for module " + firstModule);
              }

              if ((getGlyphXOffset(firstModule) > 0) &&
                (getGlyphYOffset(firstModule) > 0)) {
                this.cacheSlots[palette][firstModule] = buildPngFromBuffer(this.currentPalette,
                  false, firstModule, getGlyphXOffset(firstModule),
                  getGlyphYOffset(firstModule), 0);
              }
            }
          }
          if ((0 == 0) && (forceGc)) {
            System.gc();
          }

          this.currentPalette = i;
        }
        if ((0 == 0) && (forceGc)) {
          System.gc();
        }
      }
    }
    else
    {
      if (0 != 0) {
        GLLibConfig.logMessage("BuildCacheImages(" + palette + ", " + firstModule + ", " + lastModule + ", " + sourcePalette + ")... " + this);
      }

      // With no modules nothing is cached, although ensureCacheArrays has already run for this
      // palette.
      if (this.moduleCount == 0) {
        return;
      }

      // -1 means through the last module. Both bounds are inclusive, and firstModule is consumed
      // as the loop counter.
      if (lastModule == -1) {
        lastModule = this.moduleCount - 1;
      }

      if ((1 != 0) && ((1 == 0) || ((this.flags & 0x1000008) != 0)))
      {
        // A non-negative sourcePalette copies references only, so both palettes then share the
        // same cached objects. The source palette must already be built over this range.
        if (sourcePalette >= 0) {
          if ((0 == 0) && ((1 == 0) || ((this.cacheFlags & 0x1) == 0)))
          {
            for (; firstModule <= lastModule; firstModule++)
              this.cacheSlots[palette][firstModule] = this.cacheSlots[sourcePalette][firstModule];
          }
          else {
            for (; firstModule <= lastModule; firstModule++)
              this.cacheInts[palette][firstModule] = this.cacheInts[sourcePalette][firstModule];
          }
        }
        else
        {
          // currentPalette is switched to the target for the decode loop and restored after it.
          int i = this.currentPalette;
          this.currentPalette = palette;

          if ((0 == 0) && (forceGc)) {
            System.gc();
          }

          for (; firstModule <= lastModule; firstModule++)
          {
            // Skip unmarked modules and modules that are not cached as images
            if (((1 != 0) && (this.fillBuffer != null) && (this.fillBuffer[firstModule] == 0)) ||
              ((1 != 0) && (getModuleType(firstModule) != 0)))
            {
              continue;
            }

            if (0 != 0) {
              GLLibConfig.logMessage(" Caching image for module " + firstModule);
            }

            int j = getGlyphXOffset(firstModule);
            int k = getGlyphYOffset(firstModule);
            int m = j * k;

            // Modules with zero or negative size get no cache entry, so their slot stays null. A
            // null decode result below is handled the same way.
            if ((j <= 0) || (k <= 0))
            {
              continue;
            }

            int[] pixels = null;
            if ((0 != 0) && ((this.flags & 0x8) != 0))
            {
              pixels = this.cacheInts[palette][firstModule];
            } else if ((0 != 0) && (rescaleModules))
            {
              pixels = getPixelsInt(firstModule);
              j = scaleX(getGlyphXOffset(firstModule));
              k = scaleY(getGlyphYOffset(firstModule));
              m = j * k;
            }
            else {
              pixels = decodeImageInt(firstModule);
            }if (pixels == null)
            {
              continue;
            }
            // When marking is enabled and effect parameters are set, the pixels go through
            // applyCacheEffect instead of cacheFrameData.
            if ((markingEnabled) && (cacheEffectParams != null)) {
              applyCacheEffect(pixels, j, k, palette, firstModule);
            }
            else {
              cacheFrameData(pixels, j, k, palette, firstModule);
            }

            if (0 != 0) {
              cachedImageCount += 1;
              cachedByteCount += m;
            }
          }

          if ((0 == 0) && (forceGc)) {
            System.gc();
          }

          this.currentPalette = i;
        }
      }

      if ((1 != 0) && ((1 == 0) || ((this.flags & 0x20000000) != 0))) {
        // Any exception in this block is only logged. The palette can be left with an allocated
        // but unfilled slot array, and the caller is not told.
        try {
          if ((0 == 0) && ((1 == 0) || ((this.cacheFlags & 0x1) == 0)))
          {
            if (this.cacheSlots[palette] != null) {
            }
            else {
              // An existing slot array is reused. With 0x40000000 set there is one image per
              // compressed part, otherwise a single image.
              this.cacheSlots[palette] = ((this.flags & 0x40000000) != 0 ? new Image[this.compressedCount] : new Image[1]);
            }
          }
          else
          {
            if (this.cacheInts[palette] != null) {
            }
            else {
              this.cacheInts[palette] = new int[1][];
            }
          }
          // The palette bytes are written into the array returned here, which is then loaded as
          // this palette's image.
          byte[] pngData = getSpriteBytes(0);

          // Copy the palette and its alpha block for this palette into the image data
          if ((this.flags & 0x40000000) != 0)
          {
            for (int i1 = 0; i1 < this.compressedCount; i1++) {
              // Each palette record in compressedParts holds compressedSizes*3+4 bytes followed by
              // compressedSizes+4 bytes, and palette p starts at p times their sum. With 16
              // colours the blocks are 52 and 20 bytes, the stride is 72, and palette 2 starts at
              // 144.
              int idx = this.compressedSizes[i1] * 3 + 4;
              int i3 = this.compressedSizes[i1] + 4;
              // The first block lands at offset 41. The second starts 8 bytes after the end of the
              // first, so those 8 bytes in the target keep their existing content. With 16 colours
              // the second block starts at 41+52+8 = 101.
              System.arraycopy(this.compressedParts[i1], (idx + i3) * palette,
                this.compressedModules[i1], 41, idx);
              System.arraycopy(this.compressedParts[i1], (idx + i3) * palette + idx,
                this.compressedModules[i1], 41 + idx + 8, i3);
            }
          }
          else {
            // This is the same record layout for the single image, read from moduleBytes and sized
            // by colorCount. A palette index past the stored records makes arraycopy throw, and
            // the catch below absorbs it.
            int i1 = this.colorCount * 3 + 4;
            int i2 = this.colorCount + 4;
            System.arraycopy(this.moduleBytes, (i1 + i2) * palette, pngData, 41, i1);
            System.arraycopy(this.moduleBytes, (i1 + i2) * palette + i1, pngData, 41 + i1 + 8, i2);
          }

          if ((0 == 0) && ((1 == 0) || ((this.cacheFlags & 0x1) == 0)))
          {
            if ((this.flags & 0x40000000) != 0)
            {
              for (int i1 = 0; i1 < this.compressedCount; i1++) {
                this.cacheSlots[palette][i1] = GLLibConfig.loadImage(this.compressedModules[i1], 0,
                  this.compressedModules[i1].length);

                if (0 != 0)
                {
                  int i2 = this.cacheSlots[palette][i1].getHeight();
                  int i3 = this.cacheSlots[palette][i1].getWidth();
                  int[] pixels = new int[i2 * i3];
                  GLLibConfig.drawRgb(this.cacheSlots[palette][i1], pixels, 0, i3, 0, 0, i3,
                    i2);
                  this.cacheSlots[palette][i1] = null;
                  int[] transformed = new int[i2 * i3];
                  transformRGB(pixels, i2, i3, 4, transformed);
                  this.cacheSlots[palette][i1] = Image.createRGBImage(transformed, i2, i3, true);
                }
              }
            }
            else {
              this.cacheSlots[palette][0] = GLLibConfig.loadImage(pngData, 0, pngData.length);

              if (0 != 0)
              {
                int i1 = this.cacheSlots[palette][0].getHeight();
                int i2 = this.cacheSlots[palette][0].getWidth();
                int[] pixels = new int[i1 * i2];
                GLLibConfig.drawRgb(this.cacheSlots[palette][0], pixels, 0, i2, 0, 0, i2, i1);
                this.cacheSlots[palette][0] = null;
                int[] transformed = new int[i1 * i2];
                transformRGB(pixels, i1, i2, 4, transformed);
                this.cacheSlots[palette][0] = Image.createRGBImage(transformed, i1, i2, true);
              }
            }

            if (0 != 0) {
              cachedImageCount += 1;
              cachedByteCount += this.cacheSlots[palette][0].getWidth() *
                this.cacheSlots[palette][0].getHeight();
            }
          }
          else
          {
            this.cacheInts[palette][0] = new int[pngData.length];
            System.arraycopy(pngData, 0, this.cacheInts[palette][0], 0, pngData.length);

            if (0 != 0)
            {
              cachedImageCount += 1;
              cachedByteCount += pngData.length;
            }
          }
        } catch (Exception e) { GLLibConfig.logMessage("exception " + e);
        }
      }

      if ((0 == 0) && (forceGc))
        System.gc();
    }
  }

  void freeCacheData(boolean freeAll)
  {
    if (1 != 0) {
      if (0 != 0) {
        cachedImageCount -= 1;
        cachedByteCount -= getSpriteBytes(0).length;
      }

      if ((1 == 0) || ((this.flags & 0x20000000) != 0)) {
        this.moduleBytes = null;
      }
    }
    this.moduleBytes = null;
    this.palettes16 = null;
    this.intPalettes = null;

    if (0 != 0) {
      if (freeAll) {
        if (this.compressedModules != null) {
          for (int i = 0; i < this.compressedModules.length; i++) this.compressedModules[i] = null;
          this.compressedModules = null;
        }
      } else {
        releaseUnmarkedCompressedData(true);
      }
    }
    else
    {
      // Only a full release is done in this branch. With freeAll false an error is logged, and
      // imageData and the offsets are still released.
      if (!freeAll) {
        GLLibConfig.logError(false,
          "FreeCacheData: Param is FALSE, but can't free partial compressed data unless sprite_useDoubleArrayForModuleData is TRUE!");
      }
      this.imageData = null;
      if (0 != 0) this.moduleOffsetsShort = null; else {
        this.moduleOffsets = null;
      }
    }

    if (1 != 0 || 0 != 0) {
      // Module marks are dropped as well. Until marks are rebuilt, buildCache no longer skips any
      // module by mark.
      this.fillBuffer = null;
    }
    if ((0 != 0) && ((this.flags & 0x8) != 0) && (0 == 0) &&
      ((1 == 0) || ((this.cacheFlags & 0x1) == 0)))
    {
      if (0 != 0) {
        GLLibConfig.logMessage("FreeCacheData: Releasing the RAW data since we should have an image cache.");
      }
      if (this.cacheInts != null) {
        for (int i = 0; i < this.cacheInts.length; i++) {
          if (this.cacheInts[i] != null) {
            for (int j = 0; j < this.cacheInts[i].length; j++) {
              this.cacheInts[i][j] = null;
            }
          }
          this.cacheInts[i] = null;
        }

        this.cacheInts = null;
      }

    }

    if ((0 == 0) && (forceGc))
      System.gc();
  }

  void setUseRgbCache(boolean useCache)
  {
    if (1 != 0) {
      // Bit 0 of cacheFlags selects int pixel arrays (cacheInts) over Image slots (cacheSlots) in
      // buildCache, getModuleCount and the release methods. Masking with -2 clears only that bit.
      if (useCache) this.cacheFlags |= 1; else
        this.cacheFlags &= -2;
    } else {
      GLLibConfig.logMessage("SetUseCacheRGB: You need to enable sprite_useManualCacheRGBArrays to use this functionality!");
    }
  }

  void setForceShortFrameRect(boolean forceShort) {
    if (1 != 0) {
      // This is bit 2 (value 4); masking with -5 clears only that bit.
      if (forceShort) this.cacheFlags |= 4; else
        this.cacheFlags &= -5;
    } else {
      GLLibConfig.logMessage("SetForceShortFrameRC: You need to enable sprite_usePrecomputedFrameRect to use this functionality!");
    }
  }

  void releaseUnmarkedCompressedData(boolean freeMarks)
  {
    if (0 == 0) {
      GLLibConfig.logError(false, "ReleaseUnmarkedModuleCompressedData: Must enable sprite_useOperationMark to use this function!");
    }
    if (0 == 0) {
      GLLibConfig.logError(false,
        "ReleaseUnmarkedModuleCompressedData: Must enable sprite_useDoubleArrayForModuleData to use this function!");
    }
    if (this.fillBuffer == null) {
      GLLibConfig.logError(false,
        "ReleaseUnmarkedModuleCompressedData: Marking array is not allocated! Make sure to call ModuleMarking_Init() first!");
    }

    if ((0 != 0) && (0 != 0)) {
      for (int i = 0; i < this.moduleCount; i++) {
        // A nonzero mark keeps the module; only modules marked zero lose their compressed data.
        if (this.fillBuffer[i] != 0) continue;
        this.compressedModules[i] = null;
      }

      if (freeMarks) this.fillBuffer = null;
    }
  }
}

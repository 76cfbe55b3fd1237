package com.solsatra.android.ANMP.GloftDIT2_scr854;

public class Sprite
{
  public int moduleCount;
  int flags;
  short[][] paletteShorts;
  int[][] paletteInts;
  public int paletteCount;
  int colorCount;
  boolean flagA;
  boolean blendFlag;
  short dataFormat;
  int indexMask;
  int indexShift;
  byte[] compressedData;
  short[] frameDataShorts;
  int[] moduleOffsets;
  byte[][] compressedModules;
  byte[] cacheFillBuffer;
  Image[][][] bitmapCacheGrid;
  Image[][] bitmapCache;
  int[] intsA;
  int[] intsB;
  int[] intsC;
  int[] checksums;
  int[] intsE;

  // Reads the palettes and the module image data starting at offs; returns the offset past what was read.
  private int loadSprite(int offs, byte[] data, int paletteMask, int cacheFlags){

    // When section flags are used, this section is read only if its bit is set in flags.
    // Otherwise, or at the end of data, nothing is consumed.
    if(GLLibConfig.sprite_useDataSectionFlags && (this.flags&16777216)==0 ||
      offs >= data.length){
      return offs;
    }
    // The tag is little-endian and kept as a signed short, so tags of 0x8000 and above compare as
    // negative numbers. The 8888 tag is -30584, and the debug line prints it as ffff8888.
    short pixelFormat = (short)(data[offs++] & 0xFF);
    pixelFormat += (short)((data[offs++] & 0xFF) << 8);
    if(GLLibConfig.sprite_debugLoading) {
      PackLoader.printInfo("_pixel_format = 0x" + Integer.toHexString(pixelFormat));
    }

    this.paletteCount = (data[offs] & 0xFF);
    offs++;
    if (GLLibConfig.sprite_debugLoading) {
      PackLoader.printInfo("_palettes = " + paletteCount);
    }
    // Palette arrays are sized by MAX_SPRITE_PALETTES, so a larger count cannot be stored. The
    // check only reports it.
    if (this.paletteCount > GLLibConfig.MAX_SPRITE_PALETTES) {
      PackLoader.checkCondition(false, "Sprite is using more palettes than MAX_SPRITE_PALETTES, please increase this value in GLLibConfig!");
    }

    this.colorCount = (data[offs] & 0xFF);
    offs++;
    // A stored count of 0 means 256 only when one of these flags is on. Otherwise the palettes get
    // zero entries.
    if ((GLLibConfig.sprite_useColorCount256 || GLLibConfig.sprite_useEncodeColorCount256 || GLLibConfig.sprite_useDataFormatA256) && (colorCount == 0)) {
      colorCount = 256;
    }
    if (GLLibConfig.sprite_debugLoading) {
      PackLoader.printInfo("colors = " + colorCount);
    }
    int x = 0;
    if (GLLibConfig.sprite_useShortPalettes)
    {
      // Allocated once and reused by later loads. Each decoded palette replaces only its own slot.
      if (this.paletteShorts == null)
      {
        this.paletteShorts = new short[GLLibConfig.MAX_SPRITE_PALETTES][];
      }
    }
    else
    {
      if (this.paletteInts == null)
      {
        this.paletteInts = new int[GLLibConfig.MAX_SPRITE_PALETTES][];
      }
    }
    while (x < this.paletteCount)
    {
      // Without cached images, every palette is decoded. With them, only palettes whose bit is set
      // in paletteMask are decoded. In Java, 1 << x uses x modulo 32, so palettes 32 and up reuse
      // the bits of palettes 0-31.
      if ((!(GLLibConfig.sprite_useCachedImages)) || ((paletteMask & 1 << x) != 0))
      {
        if (GLLibConfig.sprite_useShortPalettes)
        {
          this.paletteShorts[x] = new short[this.colorCount];
        }
        else
        {
          this.paletteInts[x] = new int[this.colorCount];
        }

        int y;
        if ((GLLibConfig.sprite_usePixelFormat8888 ) && ( pixelFormat == -30584))
        {
          y = 0;
          while (y < this.colorCount)
          {
            int color;
            if (GLLibConfig.sprite_useShortPalettes)
            {
              // keep the high nibble of each channel
              color = ((data[offs] & 0xF0) >> 4);
              color += (data[++offs] & 0xF0);
              color += ((data[++offs] & 0xF0) << 4);
              color += ((data[++offs] & 0xF0) << 8);
              // 61440 is an all-ones alpha nibble. flagA marks any entry that is not fully opaque.
              // blendFlag also marks an entry whose alpha is neither zero nor full.
              if ((color & 0xF000) != 61440)
              {
                this.flagA = true;
                if ((color & 0xF000) != 0)
                {
                  this.blendFlag = true;
                }
              }
              this.paletteShorts[x][y] = (short) (color & 0xFFFF);
            }
            else
            {
              color = (data[offs] & 0xFF);
              color += ((data[++offs] & 0xFF) << 8);
              color += ((data[++offs] & 0xFF) << 16);
              color += ((data[++offs] & 0xFF) << 24);
              if ((color & 0xFF000000) != 0xFF000000)
              {
                this.flagA = true;
                if ((color & 0xFF000000) != 0)
                {
                  this.blendFlag = true;
                }
              }
              this.paletteInts[x][y] = color;
            }
            y++;
            // The four reads above use pre-increment, so they leave offs on the fourth byte of the
            // entry. This step moves it onto the next entry.
            ++offs;
          }
        }
        else if ((GLLibConfig.sprite_usePixelFormat4444 ) && ( pixelFormat == 17476))
        {
          y = 0;
          while (y < this.colorCount)
          {
            int color = (data[offs++] & 0xFF);
            color += ((data[offs++] & 0xFF) << 8);
            if ((color & 0xF000) != 61440)
            {
              this.flagA = true;
              if ((color & 0xF000) != 0)
              {
                this.blendFlag = true;
              }
            }
            if (GLLibConfig.sprite_useShortPalettes)
            {
              this.paletteShorts[x][y] = (short) (color & 0xFFFF);
            }
            else
            {
              // Widens each 4-bit channel to 8 bits by repeating the nibble. So 0xF48C becomes
              // 0xFF4488CC, and a full nibble becomes 0xFF, not 0xF0.
              this.paletteInts[x][y] = (color & 0xF) | ((color & 0xF000) << 16) | ((color & 0xF000) << 12) | ((color & 0xF00) << 12) | ((color & 0xF00) << 8) | ((color & 0xF0) << 8) | ((color & 0xF0) << 4) | ((color & 0xF) << 4);
            }
            y++;
          }
        }
        else if ((GLLibConfig.sprite_usePixelFormat1555 ) && ( pixelFormat == 21781))
        {
          y = 0;
          while (y < this.colorCount)
          {
            int color = (data[offs++] & 0xFF);
            color += ((data[offs++] & 0xFF) << 8);
            int alpha = 0xFF000000;
            if ((color & 0x8000) != 32768)
            {
              alpha = 0;
              this.flagA = true;
            }
            // Puts each 5-bit field in the top bits of its byte and leaves the low three bits
            // zero, so a full channel becomes 0xF8. An entry with bit 15 clear gets alpha 0.
            color = alpha | ((color & 0x1F) << 3) | ((color & 0x7C00) << 9) | ((color & 0x3E0) << 6);
            if (GLLibConfig.sprite_useShortPalettes)
            {
              // Keeps the high nibble of each byte. Bits 24-31 go to 12-15, bits 16-23 to 8-11,
              // bits 8-15 to 4-7 and bits 0-7 to 0-3.
              this.paletteShorts[x][y] = (short) (((color & 0xF0) >> 4) | ((color >> 24 & 0xF0) << 8) | ((color >> 16 & 0xF0) << 4) | ((color >> 8) & 0xF0));
            }
            else
            {
              // Only an alpha-0 entry can equal 16253176. For example, 0x7C1F expands to 0xF800F8,
              // which is 16253176. It is rewritten to 16711935, the value the 0888 path treats as
              // transparent.
              if (color == 16253176)
              {
                color = 16711935;
              }
              this.paletteInts[x][y] = color;
            }
            y++;
          }
        }
        else if ((GLLibConfig.sprite_usePixelFormat0565 ) && ( pixelFormat == 25861))
        {
          y = 0;
          while (y < this.colorCount)
          {
            int color = (data[offs++] & 0xFF);
            color += ((data[offs++] & 0xFF) << 8);
            int alpha = 0xFF000000;
            // Only the single value 63519 is transparent. It expands to 0xF800F8 (16253176), which
            // the check below then rewrites.
            if ((color & 0xFFFF) == 63519)
            {
              alpha = 0;
              this.flagA = true;
            }
            color = alpha | ((color & 0x1F) << 3) | ((color & 0xF800) << 8) | ((color & 0x7E0) << 5);
            if (GLLibConfig.sprite_useShortPalettes)
            {
              this.paletteShorts[x][y] = (short) (((color & 0xF0) >> 4) | ((color >> 24 & 0xF0) << 8) | ((color >> 16 & 0xF0) << 4) | ((color >> 8) & 0xF0));
            }
            else
            {
              if (color == 16253176)
              {
                color = 16711935;
              }
              this.paletteInts[x][y] = color;
            }
            y++;
          }
        }
        else if ((GLLibConfig.sprite_usePixelFormat0332 ) && ( pixelFormat == 12803))
        {
          y = 0;
          while (y < this.colorCount)
          {
            int value = (data[offs++] & 0xFF);
            int alpha = 0xFF000000;
            if (value == 192)
            {
              alpha = 0;
              this.flagA = true;
            }
            // Moves the 3-3-2 fields to the top of their bytes. 192 is the only transparent value,
            // and it yields 0x00C00000.
            int color = ((value & 0x3) << 6) | alpha | ((value & 0xE0) << 16) | ((value & 0x1C) << 11);
            if (GLLibConfig.sprite_useShortPalettes)
            {
              this.paletteShorts[x][y] = (short) (((color & 0xF0) >> 4) | ((color >> 24 & 0xF0) << 8) | ((color >> 16 & 0xF0) << 4) | ((color >> 8) & 0xF0));
            }
            else
            {
              this.paletteInts[x][y] = color;
            }
            y++;
          }
        }
        else if ((GLLibConfig.sprite_usePixelFormat0888 ) && ( pixelFormat == -30712))
        {
          // 0888
          this.blendFlag = false;
          y = 0;
          while (y < this.colorCount)
          {
            int color;
            if (GLLibConfig.sprite_useShortPalettes)
            {
              // rgb888 -> argb4444
              color = ((data[offs++] & 0xF0) >> 4);
              color += (data[offs++] & 0xF0);
              color += ((data[offs++] & 0xF0) << 4);
              // This is the transparent key in nibble form: bytes FF, 00, FF give 0x0F0F, which
              // matches 16711935 in the 32-bit path. Any bytes whose high nibbles are F, 0, F also
              // land here.
              if (color == 3855)
              {
                // is transparent
                this.flagA = true;
              }
              else
              {
                color |= 0xF000;
              }
              this.paletteShorts[x][y] = (short) (color & 0xFFFF);
            }
            else
            {
              // rgb888 -> argb8888
              color = (data[offs++] & 0xFF);
              color += ((data[offs++] & 0xFF) << 8);
              color += ((data[offs++] & 0xFF) << 16);
              if (color == 16711935)
              {
                this.flagA = true;
              }
              else
              {
                color |= 0xFF000000;
              }
              this.paletteInts[x][y] = color;
            }
            y++;
          }
        }
        else
        {
          PackLoader.checkCondition(false, "Sprite Pixel Format Error: Unsupported format! Format ID: 0x" + Integer.toHexString(pixelFormat));
        }

        // A known tag whose flag is off has already hit the generic report above, and gets this
        // more specific one as well.
        if (pixelFormat == -30584)
        {
          if (!GLLibConfig.sprite_usePixelFormat8888)
          {
            PackLoader.checkCondition(false, "Sprite Pixel Format Error: Using 8888 but it is not enabled! Set sprite_usePixelFormat8888 to TRUE!");
          }
        }
        else if (pixelFormat == -30712)
        {
          if (!GLLibConfig.sprite_usePixelFormat0888)
          {
            PackLoader.checkCondition(false, "Sprite Pixel Format Error: Using 0888 but it is not enabled! Set sprite_usePixelFormat0888 to TRUE!");
          }
        }
        else if (pixelFormat == 17476)
        {
          if (!GLLibConfig.sprite_usePixelFormat4444)
          {
            PackLoader.checkCondition(false, "Sprite Pixel Format Error: Using 4444 but it is not enabled! Set sprite_usePixelFormat4444 to TRUE!");
          }
        }
        else if (pixelFormat == 21781)
        {
          if (!GLLibConfig.sprite_usePixelFormat1555)
          {
            PackLoader.checkCondition(false, "Sprite Pixel Format Error: Using 1555 but it is not enabled! Set sprite_usePixelFormat1555 to TRUE!");
          }
        }
        else if (pixelFormat == 25861)
        {
          if (!GLLibConfig.sprite_usePixelFormat0565)
          {
            PackLoader.checkCondition(false, "Sprite Pixel Format Error: Using 0565 but it is not enabled! Set sprite_usePixelFormat0565 to TRUE!");
          }
        }
        else if (pixelFormat == 12803 && !GLLibConfig.sprite_usePixelFormat0332)
        {
          PackLoader.checkCondition(false, "Sprite Pixel Format Error: Using 0332 but it is not enabled! Set sprite_usePixelFormat0332 to TRUE!");
        }
      }
      else
      {
        // A palette left out of the mask is stepped over without allocation, and its slot is not
        // touched. The cache loops below test the same mask bit before using a slot. For 8888 the
        // step is four bytes per color; otherwise it is two.
        if ( pixelFormat == -30584)
        {
          offs += (this.colorCount * 4);
        }
        else
        {
          offs += (this.colorCount * 2);
        }
      }
      x++;
    }

    // Read the same way as the pixel format: little-endian and signed. For example, the A640 flag
    // pairs with -22976, which is 0xA640 as a short.
    this.dataFormat = (short)(data[offs++] & 0xFF);
    this.dataFormat += ((data[offs++] & 0xFF) << 8);
    if (GLLibConfig.sprite_debugLoading) {
      PackLoader.printInfo("_data_format = 0x" + Integer.toHexString(dataFormat));
    }

    if (       ((GLLibConfig.sprite_useDataFormatA640) && (this.dataFormat == -22976))
            || ((GLLibConfig.sprite_useDataFormatA127) && (this.dataFormat == -24281))
            || ((GLLibConfig.sprite_useDataFormatA256) && (this.dataFormat == -23978))
            || ((GLLibConfig.sprite_useDataFormatA064) && (this.dataFormat == -24476))
            || ((GLLibConfig.sprite_useDataFormatA128) && (this.dataFormat == -24280))
            || ((GLLibConfig.sprite_useDataFormatA562) && (this.dataFormat == -23198))
            || ((GLLibConfig.sprite_useDataFormat03A5) && (this.dataFormat == 933))
            || ((GLLibConfig.sprite_useDataFormat05A3) && (this.dataFormat == 1443)))
    {
      // These data formats set both flags, whatever the palettes contained.
      this.flagA = this.blendFlag = true;
    }


    if ((GLLibConfig.sprite_useDataFormat64F0 || GLLibConfig.sprite_useDataFormatA640) && ((this.dataFormat == 25840) || (this.dataFormat == -22976)))
    {
      // Finds the fewest bits that hold any index below colorCount. 16 colors give c = 15, four
      // shifts, indexMask 15 and indexShift 4. 17 colors give mask 31 and shift 5. 1 color gives
      // mask 0 and shift 0.
      int c = this.colorCount - 1;
      indexMask = 1;
      indexShift = 0;
      while (c != 0)
      {
        c = c >> 1;
        indexMask = indexMask << 1;
        indexShift++;
      }
      indexMask -= 1;
    }

    // With no modules, only the palettes and the data format are consumed.
    if (this.moduleCount > 0)
    {
      if (GLLibConfig.sprite_useCachedImages)
      {
        if (!GLLibConfig.sprite_useSingleLevelCache && (GLLibConfig.sprite_useLevelCache || GLLibConfig.sprite_useExtraLevelCache))
        {
          if(!GLLibConfig.sprite_useOperationMark && GLLibConfig.sprite_debugLoading) {
            PackLoader.printInfo("GLLibConfig.sprite_useOperationMark = true must be defined!");
          }

          // Runs before the level arrays below are sized from cacheFillBuffer.
          this.precacheSprites(true, cacheFlags);
          // Cache arrays are created only when absent, and every fill below checks for null. So
          // images already cached by an earlier load are kept, and only empty slots are filled.
          if (this.bitmapCacheGrid == null)
          {
            this.bitmapCacheGrid = new Image[this.paletteCount][][];
          }
        }
        else if (this.bitmapCache == null)
        {
          this.bitmapCache = new Image[this.paletteCount][];
        }

        x = 0;
        while (x < this.paletteCount)
        {
          if ((GLLibConfig.sprite_useSingleLevelCache) || (!GLLibConfig.sprite_useLevelCache && !GLLibConfig.sprite_useExtraLevelCache))
          {
            if (((paletteMask & 1 << x) != 0) && (this.bitmapCache[x] == null))
            {
              this.bitmapCache[x] = new Image[this.moduleCount];
            }
          }
          else if (((paletteMask & 1 << x) != 0) && (this.bitmapCacheGrid[x] == null))
          {
            this.bitmapCacheGrid[x] = new Image[this.moduleCount][];
            int y = 0;
            while (y < this.moduleCount)
            {
              // The level count is one more than the highest set bit of cacheFillBuffer[y] below
              // MAX_CACHE_LEVELS, and never less than 1. For example, 0b0101 gives 3. Without the
              // level mask it is always 1.
              int numLevels = 1;
              int z = 0;
              while (z < GLLibConfig.MAX_CACHE_LEVELS)
              {
                if ((GLLibConfig.sprite_useCacheLevelMask) && ((cacheFillBuffer[y] & (1 << z)) != 0))
                {
                  numLevels = z + 1;
                }
                z++;
              }
              this.bitmapCacheGrid[x][y] = new Image[numLevels];
              y++;
            }
          }
          x++;
        }

        if (!GLLibConfig.sprite_usePrecomputedCRC)
        {
          if (GLLibConfig.sprite_debugLoading) {
            PackLoader.printInfo("LoadData WITHOUT sprite_usePrecomputedCRC");
          }

          // Without precomputed CRC, images are built straight from data, and the compressed bytes
          // are not kept.
          int pos = offs;
          x = 0;
          while (x < this.paletteCount)
          {
            if ((paletteMask & 1 << x) != 0)
            {
              int module = 0;
              boolean imageCreated = false;
              // Each selected palette walks the same module blocks again, starting from offs.
              pos = offs;
              while (module < this.moduleCount)
              {
                // Each block starts with a 2-byte little-endian size that does not count those two
                // bytes.
                short blockSize = (short)(data[pos++] & 0xFF);
                blockSize += (short)((data[pos++] & 0xFF) << 8);
                int w = this.getModuleWidth(module);
                int h = this.getModuleHeight(module);
                byte[] moduleData = null;
                if (!GLLibConfig.sprite_useSingleLevelCache && (GLLibConfig.sprite_useLevelCache || GLLibConfig.sprite_useExtraLevelCache))
                {
                  int level = 0;
                  while (level < GLLibConfig.MAX_CACHE_LEVELS && level < this.bitmapCacheGrid[x][module].length)
                  {
                    if ((!GLLibConfig.sprite_useCacheLevelMask || ((1 << level) & cacheFillBuffer[module]) != 0) && this.bitmapCacheGrid[x][module][level] == null)
                    {
                      // Each module is decoded at most once and shared by all its levels. It is
                      // not decoded at all when every slot is already filled.
                      if (moduleData == null)
                      {
                        moduleData = this.decodeModule(data, pos, w, h);
                      }
                      // Odd sizes round up, for example 7 to 8, after decoding. So decodeModule
                      // sees the stored size and createFrameImage sees the even one. Repeating
                      // this per level leaves an even size unchanged.
                      if (GLLibConfig.sprite_useEvenModuleSize)
                      {
                        w += w % 2;
                        h += h % 2;
                      }
                      this.bitmapCacheGrid[x][module][level] = this.createFrameImage(x, imageCreated, moduleData, w, h, level);
                      // imageCreated is false only for the first image built for this palette in
                      // this call.
                      imageCreated = true;
                    }
                    level++;
                  }
                }
                else if (this.bitmapCache[x][module] == null)
                {
                  if (moduleData == null)
                  {
                    moduleData = this.decodeModule(data, pos, w, h);
                  }
                  if (GLLibConfig.sprite_useEvenModuleSize)
                  {
                    w += w % 2;
                    h += h % 2;
                  }
                  this.bitmapCache[x][module] = this.createFrameImage(x, imageCreated, moduleData, w, h, 0);
                  imageCreated = true;
                }
                module++;
                pos += blockSize;
              }
            }
            x++;
          }
          return pos;
        }

        if (GLLibConfig.sprite_debugLoading) {
          PackLoader.printInfo("LoadData with sprite_usePrecomputedCRC");
        }

        if (GLLibConfig.sprite_useSeparateModuleData)
        {
          this.compressedModules = new byte[this.moduleCount][];
        }
        else
        {
          if (GLLibConfig.sprite_useModuleDataOffAsShort)
          {
            this.frameDataShorts = new short[this.moduleCount];
          }
          else
          {
            this.moduleOffsets = new int[this.moduleCount];
          }

          // This first pass reads only the size headers, laying the modules out end to end in one
          // buffer. Sizes 10, 20 and 5 give offsets 0, 10 and 30 and a 35-byte buffer. offs does
          // not move, so the loop below reads the same headers again.
          int imgDataOff = offs;
          int imgDataOffInt = 0;
          int x1 = 0;
          while (x1 < this.moduleCount)
          {
            int size;

            // Flag 0x80 selects 4-byte sizes. Otherwise sizes are 2-byte signed, so a module of
            // 32768 bytes or more reads as negative and is reported.
            if ((this.flags & 0x00000080 ) != 0)
            {
              size = (data[imgDataOff++] & 0xFF);
              size += ((data[imgDataOff++] & 0xFF) << 8);
              size += ((data[imgDataOff++] & 0xFF) << 16);
              size += ((  data[imgDataOff++] & 0xFF) << 24);
            }
            else
            {
              size = (short)(data[imgDataOff++] & 0xFF);
              size+= (short)((data[imgDataOff++] & 0xFF) << 8);
              if (size < 0)
              {
                PackLoader.checkCondition(false, "LoadingModules: module " + x1 + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
              }
            }

            if (GLLibConfig.sprite_useModuleDataOffAsShort)
            {
              this.frameDataShorts[x1] = (short) imgDataOffInt;
            }
            else
            {
              this.moduleOffsets[x1] = imgDataOffInt;
            }

            imgDataOffInt += size;
            imgDataOff += size;

            x1++;
          }

          this.compressedData = new byte[imgDataOffInt];
        }

        x = 0;
        while (x < this.moduleCount)
        {
          int moduleSize;
          if ((this.flags & 0x00000080 ) != 0)
          {
            moduleSize = (data[offs++] & 0xFF);
            moduleSize += ((data[offs++] & 0xFF) << 8);
            moduleSize += ((data[offs++] & 0xFF) << 16);
            moduleSize += ((data[offs++] & 0xFF) << 24);
          }
          else
          {
            moduleSize = (short)(data[offs++] & 0xFF);
            moduleSize += (short)((data[offs++] & 0xFF) << 8);
            if (moduleSize < 0)
            {
              PackLoader.checkCondition(false, "LoadingModules: module " + x + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
            }
          }

          if (GLLibConfig.sprite_debugLoading) {
            PackLoader.printInfo("module[" + x + "] size = " + moduleSize);
          }

          // The per-module array must exist before the copy below, which writes into the array
          // getFrameData returns.
          if (GLLibConfig.sprite_useSeparateModuleData)
          {
            this.compressedModules[x] = new byte[moduleSize];
          }

          System.arraycopy(data, offs, this.getFrameData(x), this.getModuleOffset(x, 0), moduleSize);

          offs += moduleSize;
          x++;
        }

        // Five little-endian 32-bit tables follow the module data, in this order: two with one
        // entry per palette, then three with one entry per module. When section flags are in use,
        // they are read only if bit 33554432 of flags is set.
        if (!GLLibConfig.sprite_useDataSectionFlags || (this.flags & 33554432) != 0)
        {
          this.intsA = new int[this.paletteCount];
          this.intsB = new int[this.paletteCount];
          this.intsC = new int[this.moduleCount];
          this.checksums = new int[this.moduleCount];
          this.intsE = new int[this.moduleCount];

          x = 0;
          while (x < this.paletteCount)
          {
            this.intsA[x] = (data[offs++]&0xFF);
            this.intsA[x] += ((data[offs++]&0xFF) << 8);
            this.intsA[x] += ((data[offs++]&0xFF) << 16);
            this.intsA[x] += ((data[offs++]&0xFF) << 24);
            x++;
          }

          x = 0;
          while (x < this.paletteCount)
          {
            this.intsB[x] = (data[offs++]&0xFF);
            this.intsB[x] += ((data[offs++]&0xFF) << 8);
            this.intsB[x] += ((data[offs++]&0xFF) << 16);
            this.intsB[x] += ((data[offs++]&0xFF) << 24);
            x++;
          }

          x = 0;
          while (x < this.moduleCount)
          {
            this.intsC[x] = (data[offs++]&0xFF);
            this.intsC[x] += ((data[offs++]&0xFF) << 8);
            this.intsC[x] += ((data[offs++]&0xFF) << 16);
            this.intsC[x] += ((data[offs++]&0xFF) << 24);
            x++;
          }

          x = 0;
          while (x < this.moduleCount)
          {
            this.checksums[x] = (data[offs++]&0xFF);
            this.checksums[x] += ((data[offs++]&0xFF) << 8);
            this.checksums[x] += ((data[offs++]&0xFF) << 16);
            this.checksums[x] += ((data[offs++]&0xFF) << 24);
            x++;
          }

          x = 0;
          while (x < this.moduleCount)
          {
            this.intsE[x] = (data[offs++]&0xFF);
            this.intsE[x] += ((data[offs++]&0xFF) << 8);
            this.intsE[x] += ((data[offs++]&0xFF) << 16);
            this.intsE[x] += ((data[offs++]&0xFF) << 24);
            x++;
          }
        }
      }
      else
      {
        if (GLLibConfig.sprite_debugLoading) {
          PackLoader.printInfo("LoadData: Loading Module Offsets");
        }

        if (GLLibConfig.sprite_useSeparateModuleData)
        {
          this.compressedModules = new byte[this.moduleCount][];
        }
        else
        {
          if (GLLibConfig.sprite_useModuleDataOffAsShort)
          {
            this.frameDataShorts = new short[this.moduleCount];
          }
          else
          {
            this.moduleOffsets = new int[this.moduleCount];
          }

          int imgDataOff = offs;
          int imgDataOffInt = 0;
          int x1 = 0;
          while (x1 < this.moduleCount)
          {
            int size;

            if ((this.flags & 0x00000080 ) != 0)
            {
              size = (data[imgDataOff++] & 0xFF);
              size += ((data[imgDataOff++] & 0xFF) << 8);
              size += ((data[imgDataOff++] & 0xFF) << 16);
              size += ((  data[imgDataOff++] & 0xFF) << 24);
            }
            else
            {
              size = (short)(data[imgDataOff++] & 0xFF);
              size+= (short)((data[imgDataOff++] & 0xFF) << 8);
              if (size < 0)
              {
                PackLoader.checkCondition(false, "LoadingModules: module " + x1 + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
              }
            }

            if (GLLibConfig.sprite_debugLoading) {
              PackLoader.printInfo("    Module[" + x1 + "] is located at offset " + imgDataOffInt + " and has image data size: " + size);
            }

            if (GLLibConfig.sprite_useModuleDataOffAsShort)
            {
              // An offset above 65535 does not fit. Offsets from 32768 to 65535 are stored as
              // negative shorts.
              if (imgDataOffInt > ((1 << 16) - 1))
              {
                PackLoader.checkCondition(false, "Module data offset is larger than a short! This means your sprite image data is larger than 64K and you need to set sprite_useModuleDataOffAsShort to FALSE.");
              }
              this.frameDataShorts[x1] = (short) imgDataOffInt;
            }
            else
            {
              this.moduleOffsets[x1] = imgDataOffInt;
            }

            imgDataOffInt += size;
            imgDataOff += size;

            x1++;
          }

          if (GLLibConfig.sprite_debugLoading) {
            PackLoader.printInfo("LoadData: Loading Module Data");
          }
          this.compressedData = new byte[imgDataOffInt];
        }

        x = 0;
        while (x < this.moduleCount)
        {
          int moduleSize;
          if ((this.flags & 0x00000080 ) != 0)
          {
            moduleSize = (data[offs++] & 0xFF);
            moduleSize += ((data[offs++] & 0xFF) << 8);
            moduleSize += ((data[offs++] & 0xFF) << 16);
            moduleSize += ((data[offs++] & 0xFF) << 24);
          }
          else
          {
            moduleSize = (short)(data[offs++] & 0xFF);
            moduleSize += (short)((data[offs++] & 0xFF) << 8);
            if (moduleSize < 0)
            {
              PackLoader.checkCondition(false, "LoadingModules: module " + x + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
            }
          }

          if (GLLibConfig.sprite_debugLoading) {
            PackLoader.printInfo("module[" + x + "] size = " + moduleSize);
          }

          if (GLLibConfig.sprite_useSeparateModuleData)
          {
            this.compressedModules[x] = new byte[moduleSize];
          }

          System.arraycopy(data, offs, this.getFrameData(x), this.getModuleOffset(x, 0), moduleSize);

          offs += moduleSize;
          x++;
        }
      }
    }

    return offs;
  }
}

package com.solsatra.android.ANMP.GloftDIT2_scr400;

/*
 * Sprite loader: reads the sprite header, decodes the palettes according to their
 * pixel format and loads the module offsets and module image data.
 */
public class GLDrawer
{
  public int moduleCount;
  short[][] shortPalettes;
  int[][] intPalettes;
  public int paletteCount;
  int colorCount;
  boolean hasAlpha;
  boolean blendEnabled;
  short dataFormat;
  int colorIndexMask;
  int colorIndexBits;
  byte[] frameBytesO;
  short[] frameShortsO;
  int[] moduleOffsets;
  byte[][] cachePixelData;
  int flags;
  byte[] markBits;
  FrameImage[][][] cachedImages;
  FrameImage[][] imageCache;
  int[] firstPaletteCrcs;
  int[] secondPaletteCrcs;
  int[] firstModuleCrcs;
  int[] secondModuleCrcs;
  int[] thirdModuleCrcs;

  /**
   * Reads the palette and module section of a sprite starting at offset and returns the offset
   * just past what it consumed. With flag 0x1000000 clear, or offset already at or past the end of
   * data, nothing is read and offset comes back unchanged.
   */
  private int loadSpriteData(int offset, byte[] data, int palettesMask, int inRecolorToFrameIndex)
  {
    if ((false || (flags & 0x1000000) != 0) && offset < data.length)
    {
      // Little-endian 16-bit read: Java evaluates the two offset++ left to right, so the first
      // byte is the low one. Sign extension by the cast is why the format IDs compared below can
      // be negative.
      short pixelFormat = (short)((data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8));
      if (false)
      {
        GLLibConfig.log("_pixel_format = 0x" + Integer.toHexString(pixelFormat));
      }

      paletteCount = data[offset++] & 0xFF;
      if (false)
      {
        GLLibConfig.log("_palettes = " + paletteCount);
      }

      // Palette arrays have 16 slots, so a larger count cannot be stored.
      if (paletteCount > 16)
      {
        GLLibConfig.check(false, "Sprite is using more palettes than MAX_SPRITE_PALETTES, please increase this value in GLLibConfig!");
      }

      // A single byte cannot hold 256, so the value 0 stands for a full 256-entry palette.
      colorCount = data[offset++] & 0xFF;
      if ((true || true || true) && colorCount == 0)
      {
        colorCount = 256;
      }

      if (false)
      {
        GLLibConfig.log("colors = " + colorCount);
      }

      if (false)
      {
        if (shortPalettes == null)
        {
          shortPalettes = new short[16][];
        }
      }
      else if (intPalettes == null)
      {
        // Allocated once with 16 slots and reused by later calls; only the first paletteCount
        // slots are refilled.
        intPalettes = new int[16][];
      }

      // Each format consumes its own number of bytes per color: 4 for 8888, 3 for 0888, 2 for
      // 4444, 1555 and 0565. offset has to end exactly at the data format field after the last
      // palette.
      for (int palette = 0; palette < paletteCount; palette++)
      {
        if (false && (1 << palette & palettesMask) == 0)
        {
          offset += pixelFormat == -30584 ? colorCount * 4 : colorCount * 2;
        }
        else
        {
          if (false)
          {
            shortPalettes[palette] = new short[colorCount];
          }
          else
          {
            // A fresh array of colorCount entries per palette, so a palette is never shared with
            // an earlier load.
            intPalettes[palette] = new int[colorCount];
          }

          // 8888
          if (true && pixelFormat == -30584)
          {
            for (int color = 0; color < colorCount; color++)
            {
              if (false)
              {
                int value = (data[offset++] & 0xF0) >> 4;
                value += (data[offset++] & 0xF0);
                value += ((data[offset++] & 0xF0) << 4);
                value += ((data[offset++] & 0xF0) << 8);

                if ((value & 0xF000) != 61440)
                {
                  hasAlpha = true;
                  if ((value & 0xF000) != 0)
                  {
                    blendEnabled = true;
                  }
                }

                shortPalettes[palette][color] = (short)(value & 0xFFFF);
              }
              else
              {
                // The four bytes are assembled little-endian, so the fourth byte lands in the top
                // byte as alpha.
                int value = data[offset++] & 0xFF;
                value += ((data[offset++] & 0xFF) << 8);
                value += ((data[offset++] & 0xFF) << 16);
                value += ((data[offset++] & 0xFF) << 24);

                // hasAlpha is set as soon as any entry is not fully opaque; blendEnabled
                // additionally needs an alpha that is neither 0xFF nor 0, i.e. partial
                // transparency. Neither flag is cleared here, so they accumulate over all
                // palettes.
                if ((value & 0xFF000000) != -16777216)
                {
                  hasAlpha = true;
                  if ((value & 0xFF000000) != 0)
                  {
                    blendEnabled = true;
                  }
                }

                intPalettes[palette][color] = value;
              }
            }
          }
          // 4444
          else if (true && pixelFormat == 17476)
          {
            for (int color = 0; color < colorCount; color++)
            {
              // value is a short, so it is sign-extended; every use below masks it first, so the
              // extension has no effect.
              short value = (short)((data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8));

              // Same alpha rule as 8888, applied to the 4-bit alpha nibble: 0xF is opaque, 0 is
              // fully transparent, anything else needs blending.
              if ((value & 0xF000) != 61440)
              {
                hasAlpha = true;
                if ((value & 0xF000) != 0)
                {
                  blendEnabled = true;
                }
              }

              if (false)
              {
                shortPalettes[palette][color] = (short)(value & 0xFFFF);
              }
              else
              {
                // Each 4-bit channel is widened to 8 bits by repeating the nibble, so 0xF maps to
                // 0xFF and 0 to 0. Example: 0xF8A3 becomes 0xFF88AA33.
                intPalettes[palette][color] = value & 0xF | ((value & 0xF000) << 16 | (value & 0xF000) << 12 | (value & 0xF00) << 12 | (value & 0xF00) << 8 | (value & 0xF0) << 8 | (value & 0xF0) << 4 | (value & 0xF) << 4);
              }
            }
          }
          // 1555
          else if (true && pixelFormat == 21781)
          {
            for (int color = 0; color < colorCount; color++)
            {
              short value = (short)((data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8));

              int alpha = -16777216;
              // The top bit is the only alpha: set means opaque, clear means fully transparent, so
              // 1555 never enables blending.
              if ((value & 0x8000) != 32768)
              {
                alpha = 0;
                hasAlpha = true;
              }

              if (false)
              {
                int px32 = (value & 0x1F) << 3 | (alpha | (value & 0x7C00) << 9 | (value & 0x3E0) << 6);
                shortPalettes[palette][color] = (short)((px32 & 0xF0) >> 4 | ((px32 >> 24 & 0xF0) << 8 | (px32 >> 16 & 0xF0) << 4 | px32 >> 8 & 0xF0));
              }
              else
              {
                // 5-bit channels are shifted into the top of each byte without filling the low
                // bits, so full intensity gives 0xF8 rather than 0xFF.
                int px32 = (value & 0x1F) << 3 | (alpha | (value & 0x7C00) << 9 | (value & 0x3E0) << 6);
                // This value can only come from a transparent entry (alpha byte 0) with full red
                // and blue, because alpha is either 0xFF000000 or 0. It is rewritten to the
                // transparent magenta the 0888 branch produces, so every format yields the same
                // transparent value.
                if (px32 == 16253176)
                {
                  px32 = 16711935;
                }
                intPalettes[palette][color] = px32;
              }
            }
          }
          // 0565
          else if (true && pixelFormat == 25861)
          {
            for (int color = 0; color < colorCount; color++)
            {
              short value = (short)((data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8));

              int alpha = -16777216;
              // Exactly one 16-bit value, 63519, is treated as transparent; 0565 has no alpha
              // bits.
              if ((value & 0xFFFF) == 63519)
              {
                alpha = 0;
                hasAlpha = true;
              }

              if (false)
              {
                int px32 = (value & 0x1F) << 3 | (alpha | (value & 0xF800) << 8 | (value & 0x7E0) << 5);
                shortPalettes[palette][color] = (short)((px32 & 0xF0) >> 4 | ((px32 >> 24 & 0xF0) << 8 | (px32 >> 16 & 0xF0) << 4 | px32 >> 8 & 0xF0));
              }
              else
              {
                // Worked value: 63519 expands to 16253176 with alpha 0, which the next check turns
                // into 16711935.
                int px32 = (value & 0x1F) << 3 | (alpha | (value & 0xF800) << 8 | (value & 0x7E0) << 5);
                if (px32 == 16253176)
                {
                  px32 = 16711935;
                }
                intPalettes[palette][color] = px32;
              }
            }
          }
          // 0332
          else if (false && pixelFormat == 12803)
          {
            for (int color = 0; color < colorCount; color++)
            {
              int value = data[offset++] & 0xFF;

              int alpha = -16777216;
              if (value == 192)
              {
                alpha = 0;
                hasAlpha = true;
              }

              if (false)
              {
                int px32 = (value & 0x3) << 6 | (alpha | (value & 0xE0) << 16 | (value & 0x1C) << 11);
                shortPalettes[palette][color] = (short)((px32 & 0xF0) >> 4 | ((px32 >> 24 & 0xF0) << 8 | (px32 >> 16 & 0xF0) << 4 | px32 >> 8 & 0xF0));
              }
              else
              {
                intPalettes[palette][color] = (value & 0x3) << 6 | (alpha | (value & 0xE0) << 16 | (value & 0x1C) << 11);
              }
            }
          }
          // 0888
          else if (true && pixelFormat == -30712)
          {
            // 0888 has no partial alpha, so blending is switched off even if an earlier palette
            // enabled it. hasAlpha is left as it was.
            blendEnabled = false;
            for (int color = 0; color < colorCount; color++)
            {
              if (false)
              {
                int value = (data[offset++] & 0xF0) >> 4;
                value += (data[offset++] & 0xF0);
                value += ((data[offset++] & 0xF0) << 4);

                if (value == 3855)
                {
                  hasAlpha = true;
                }
                else
                {
                  value |= 0xF000;
                }

                shortPalettes[palette][color] = (short)(value & 0xFFFF);
              }
              else
              {
                // Only three bytes per color here; the top byte stays 0 until the opaque alpha is
                // ORed in.
                int value = data[offset++] & 0xFF;
                value += ((data[offset++] & 0xFF) << 8);
                value += ((data[offset++] & 0xFF) << 16);

                // magenta is the transparent color
                if (value == 16711935)
                {
                  hasAlpha = true;
                }
                else
                {
                  // Every other color is forced fully opaque, leaving 16711935 with alpha 0 as the
                  // only transparent entry.
                  value |= 0xFF000000;
                }

                intPalettes[palette][color] = value;
              }
            }
          }
          else
          {
            // No bytes are consumed for an unknown format, so the fields after it would be read
            // from the wrong position.
            GLLibConfig.check(false, "Sprite Pixel Format Error: Unsupported format! Format ID: 0x" + Integer.toHexString(pixelFormat));
          }

          if (pixelFormat == -30584)
          {
            if (false)
            {
              GLLibConfig.check(false, "Sprite Pixel Format Error: Using 8888 but it is not enabled! Set sprite_usePixelFormat8888 to TRUE!");
            }
          }
          else if (pixelFormat == -30712)
          {
            if (false)
            {
              GLLibConfig.check(false, "Sprite Pixel Format Error: Using 0888 but it is not enabled! Set sprite_usePixelFormat0888 to TRUE!");
            }
          }
          else if (pixelFormat == 17476)
          {
            if (false)
            {
              GLLibConfig.check(false, "Sprite Pixel Format Error: Using 4444 but it is not enabled! Set sprite_usePixelFormat4444 to TRUE!");
            }
          }
          else if (pixelFormat == 21781)
          {
            if (false)
            {
              GLLibConfig.check(false, "Sprite Pixel Format Error: Using 1555 but it is not enabled! Set sprite_usePixelFormat1555 to TRUE!");
            }
          }
          else if (pixelFormat == 25861)
          {
            if (false)
            {
              GLLibConfig.check(false, "Sprite Pixel Format Error: Using 0565 but it is not enabled! Set sprite_usePixelFormat0565 to TRUE!");
            }
          }
          else if (pixelFormat == 12803 && true)
          {
            GLLibConfig.check(false, "Sprite Pixel Format Error: Using 0332 but it is not enabled! Set sprite_usePixelFormat0332 to TRUE!");
          }
        }
      }

      // Read right after the last palette, as a little-endian 16-bit value sign-extended by the
      // cast.
      dataFormat = (short)((data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8));
      if (false)
      {
        GLLibConfig.log("_data_format = 0x" + Integer.toHexString(dataFormat));
      }

      // These data formats force both alpha flags on, whatever the palettes contained.
      if ((false && dataFormat == -22976) || (false && dataFormat == -24281) || (true && dataFormat == -23978) || (false && dataFormat == -24476)
          || (false && dataFormat == -24280) || (true && dataFormat == -23198) || (false && dataFormat == 933) || (false && dataFormat == 1443))
      {
        hasAlpha = true;
        blendEnabled = true;
      }

      // bit count and mask needed to index colorCount colors
      if ((true || false) && (dataFormat == 25840 || dataFormat == -22976))
      {
        // Finds the number of bits needed to index colorCount entries and a mask of that width.
        // Examples: 256 colors gives 8 bits and mask 0xFF, 5 colors gives 3 bits and mask 7, 1
        // color gives 0 bits and mask 0.
        int remaining = colorCount - 1;
        colorIndexMask = 1;
        colorIndexBits = 0;
        while (remaining != 0)
        {
          remaining >>= 1;
          colorIndexMask <<= 1;
          colorIndexBits++;
        }
        colorIndexMask--;
      }

      // moduleCount has to be set before this call. With 0 modules, no module data is read and the
      // returned offset points just past the data format field.
      if (moduleCount > 0)
      {
        if (false)
        {
          if (!false && (true || true))
          {
            if (!false && false)
            {
              GLLibConfig.log("GLLibConfig.sprite_useOperationMark = true must be defined!");
            }
            prepareFrames(true, inRecolorToFrameIndex);
            if (cachedImages == null)
            {
              cachedImages = new FrameImage[paletteCount][][];
            }
          }
          else if (imageCache == null)
          {
            imageCache = new FrameImage[paletteCount][];
          }

          for (int palette = 0; palette < paletteCount; palette++)
          {
            if (!false && (true || true))
            {
              if ((1 << palette & palettesMask) != 0 && cachedImages[palette] == null)
              {
                cachedImages[palette] = new FrameImage[moduleCount][];
                for (int module = 0; module < moduleCount; module++)
                {
                  int variantCount = 1;
                  for (int bit = 0; bit < 3; bit++)
                  {
                    if (false && (markBits[module] & 1 << bit) != 0)
                    {
                      variantCount = bit + 1;
                    }
                  }
                  cachedImages[palette][module] = new FrameImage[variantCount];
                }
              }
            }
            else if ((1 << palette & palettesMask) != 0 && imageCache[palette] == null)
            {
              imageCache[palette] = new FrameImage[moduleCount];
            }
          }

          if (!false)
          {
            if (false)
            {
              GLLibConfig.log("LoadData WITHOUT sprite_usePrecomputedCRC");
            }
            int position = offset;
            for (int palette = 0; palette < paletteCount; palette++)
            {
              if ((1 << palette & palettesMask) != 0)
              {
                boolean alreadyBuilt = false;
                position = offset;
                for (int module = 0; module < moduleCount; module++)
                {
                  short moduleSize = (short)((data[position++] & 0xFF) + ((data[position++] & 0xFF) << 8));
                  int width = getModuleWidth(module);
                  int height = getModuleHeight(module);
                  byte[] pixels = null;
                  if (!false && (true || true))
                  {
                    for (int variant = 0; variant < 3 && variant < cachedImages[palette][module].length; variant++)
                    {
                      if ((!false || (1 << variant & markBits[module]) != 0) && cachedImages[palette][module][variant] == null)
                      {
                        if (pixels == null)
                        {
                          pixels = prepareBytes(data, position, width, height);
                        }
                        if (false)
                        {
                          width += width % 2;
                          height += height % 2;
                        }
                        cachedImages[palette][module][variant] = buildPng8(palette, alreadyBuilt, pixels, width, height, variant);
                        alreadyBuilt = true;
                      }
                    }
                  }
                  else if (imageCache[palette][module] == null)
                  {
                    if (!false)
                    {
                      pixels = prepareBytes(data, position, width, height);
                    }
                    if (false)
                    {
                      width += width % 2;
                      height += height % 2;
                    }
                    imageCache[palette][module] = buildPng8(palette, alreadyBuilt, pixels, width, height, 0);
                    alreadyBuilt = true;
                  }
                  position += moduleSize;
                }
              }
            }
            return position;
          }

          if (false)
          {
            GLLibConfig.log("LoadData with sprite_usePrecomputedCRC");
          }

          if (false)
          {
            cachePixelData = new byte[moduleCount][];
          }
          else
          {
            if (false)
            {
              frameShortsO = new short[moduleCount];
            }
            else
            {
              moduleOffsets = new int[moduleCount];
            }

            int cursor = offset;
            int imageDataOffset = 0;
            for (int module = 0; module < moduleCount; module++)
            {
              int imageDataSize;
              if ((flags & 0x80) != 0)
              {
                imageDataSize = (data[cursor++] & 0xFF);
                imageDataSize += ((data[cursor++] & 0xFF) << 8);
                imageDataSize += ((data[cursor++] & 0xFF) << 16);
                imageDataSize += ((data[cursor++] & 0xFF) << 24);
              }
              else
              {
                imageDataSize = (short)((data[cursor++] & 0xFF) + ((data[cursor++] & 0xFF) << 8));
                if (imageDataSize < 0)
                {
                  GLLibConfig.check(false, "LoadingModules: module " + module + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
                }
              }

              if (false)
              {
                frameShortsO[module] = (short)imageDataOffset;
              }
              else
              {
                moduleOffsets[module] = imageDataOffset;
              }

              imageDataOffset += imageDataSize;
              cursor += imageDataSize;
            }

            frameBytesO = new byte[imageDataOffset];
          }

          for (int module = 0; module < moduleCount; module++)
          {
            int imageDataSize;
            if ((flags & 0x80) != 0)
            {
              imageDataSize = (data[offset++] & 0xFF);
              imageDataSize += ((data[offset++] & 0xFF) << 8);
              imageDataSize += ((data[offset++] & 0xFF) << 16);
              imageDataSize += ((data[offset++] & 0xFF) << 24);
            }
            else
            {
              imageDataSize = (short)((data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8));
              if (imageDataSize < 0)
              {
                GLLibConfig.check(false, "LoadingModules: module " + module + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
              }
            }

            if (false)
            {
              GLLibConfig.log("module[" + module + "] size = " + imageDataSize);
            }
            if (false)
            {
              cachePixelData[module] = new byte[imageDataSize];
            }

            System.arraycopy(data, offset, getData(module), getModuleOffset(module, 0), imageDataSize);
            offset += imageDataSize;
          }

          if (false || (flags & 0x2000000) != 0)
          {
            firstPaletteCrcs = new int[paletteCount];
            secondPaletteCrcs = new int[paletteCount];
            firstModuleCrcs = new int[moduleCount];
            secondModuleCrcs = new int[moduleCount];
            thirdModuleCrcs = new int[moduleCount];

            for (int i = 0; i < paletteCount; i++)
            {
              firstPaletteCrcs[i] = (data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8) + ((data[offset++] & 0xFF) << 16) + ((data[offset++] & 0xFF) << 24);
            }
            for (int i = 0; i < paletteCount; i++)
            {
              secondPaletteCrcs[i] = (data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8) + ((data[offset++] & 0xFF) << 16) + ((data[offset++] & 0xFF) << 24);
            }
            for (int i = 0; i < moduleCount; i++)
            {
              firstModuleCrcs[i] = (data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8) + ((data[offset++] & 0xFF) << 16) + ((data[offset++] & 0xFF) << 24);
            }
            for (int i = 0; i < moduleCount; i++)
            {
              secondModuleCrcs[i] = (data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8) + ((data[offset++] & 0xFF) << 16) + ((data[offset++] & 0xFF) << 24);
            }
            for (int i = 0; i < moduleCount; i++)
            {
              thirdModuleCrcs[i] = (data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8) + ((data[offset++] & 0xFF) << 16) + ((data[offset++] & 0xFF) << 24);
            }
            return offset;
          }
        }
        else
        {
          if (false)
          {
            GLLibConfig.log("LoadData: Loading Module Offsets");
          }

          if (false)
          {
            cachePixelData = new byte[moduleCount][];
          }
          else
          {
            if (false)
            {
              frameShortsO = new short[moduleCount];
            }
            else
            {
              // Replaced on every call, so offsets from an earlier load are discarded.
              moduleOffsets = new int[moduleCount];
            }

            // first pass: sizes only, to compute each module's offset and the total size
            int cursor = offset;
            // The first pass walks a separate cursor and leaves offset on the first size field, so
            // the second pass can read the same size prefixes again. Each module is a size prefix
            // followed by that many bytes of image data.
            int imageDataOffset = 0;
            for (int module = 0; module < moduleCount; module++)
            {
              int imageDataSize;
              // Flag 0x80 selects 32-bit little-endian sizes; otherwise sizes are 16-bit. Both
              // passes have to use the same width, or the second pass loses sync with the data.
              if ((flags & 0x80) != 0)
              {
                imageDataSize = (data[cursor++] & 0xFF);
                imageDataSize += ((data[cursor++] & 0xFF) << 8);
                imageDataSize += ((data[cursor++] & 0xFF) << 16);
                imageDataSize += ((data[cursor++] & 0xFF) << 24);
              }
              else
              {
                // The 16-bit size is read as a signed short, so any module above 32767 bytes reads
                // as negative and is rejected.
                imageDataSize = (short)((data[cursor++] & 0xFF) + ((data[cursor++] & 0xFF) << 8));
                if (imageDataSize < 0)
                {
                  GLLibConfig.check(false, "LoadingModules: module " + module + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
                }
              }

              if (false)
              {
                GLLibConfig.log("    Module[" + module + "] is located at offset " + imageDataOffset + " and has image data size: " + imageDataSize);
              }

              if (false)
              {
                if (imageDataOffset > 65535)
                {
                  GLLibConfig.check(false, "Module data offset is larger than a short! This means your sprite image data is larger than 64K and you need to set sprite_useModuleDataOffAsShort to FALSE.");
                }
                frameShortsO[module] = (short)imageDataOffset;
              }
              else
              {
                moduleOffsets[module] = imageDataOffset;
              }

              // Offsets are running totals of the sizes. Example: sizes 10, 20 and 5 give offsets
              // 0, 10 and 30, and a buffer of 35 bytes.
              imageDataOffset += imageDataSize;
              cursor += imageDataSize;
            }

            if (false)
            {
              GLLibConfig.log("LoadData: Loading Module Data");
            }
            // Sized to the sum of all module sizes, so every module's data fits at the offset
            // computed for it.
            frameBytesO = new byte[imageDataOffset];
          }

          // second pass: copy each module's image data
          for (int module = 0; module < moduleCount; module++)
          {
            int imageDataSize;
            if ((flags & 0x80) != 0)
            {
              imageDataSize = (data[offset++] & 0xFF);
              imageDataSize += ((data[offset++] & 0xFF) << 8);
              imageDataSize += ((data[offset++] & 0xFF) << 16);
              imageDataSize += ((data[offset++] & 0xFF) << 24);
            }
            else
            {
              // Must match the size read for the same module in the first pass, since it decides
              // how far offset advances.
              imageDataSize = (short)((data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8));
              if (imageDataSize < 0)
              {
                GLLibConfig.check(false, "LoadingModules: module " + module + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
              }
            }

            if (false)
            {
              GLLibConfig.log("module[" + module + "] size = " + imageDataSize);
            }
            if (false)
            {
              cachePixelData[module] = new byte[imageDataSize];
            }

            // Copies imageDataSize bytes of this module's data, which starts right after its size
            // prefix in the input.
            System.arraycopy(data, offset, getData(module), getModuleOffset(module, 0), imageDataSize);
            offset += imageDataSize;
          }
        }
      }
    }
    // When modules were loaded, this points just past the last module's data.
    return offset;
  }
}

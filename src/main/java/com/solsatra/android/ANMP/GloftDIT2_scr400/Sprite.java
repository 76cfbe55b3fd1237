package com.solsatra.android.ANMP.GloftDIT2_scr400;

public class Sprite {
   /**
    * Every Sprite shares this buffer, so each decode overwrites the output of the previous one.
    */
   static int[] tempInts;
   static short[] shortBuffer;
   static byte[] byteBuffer;
   short[][] shortPalettes;
   int[][] intPalettes;
   int currentPalette;
   short dataFormat;
   int colorIndexMask;
   int colorIndexBits;

   /**
    * Expands width * height pixels read from data at offset into the shared tempInts buffer as
    * ARGB colours taken from the current int palette. It returns false, before writing anything,
    * when the palette table or the selected palette is null. Otherwise it returns true, even when
    * the format is not handled. Callers read the result from tempInts starting at index 0.
    */
   private boolean decodeImage(byte[] data, int offset, int width, int height) {
      int pixelCount = width * height;
      // The constant conditions here and below fix the output to tempInts with colours from
      // intPalettes. The short and byte paths never run.
      if(true) {
         if(tempInts == null) {
            // 0x6000 is 24576 entries, for example exactly one 128 x 192 module. It is allocated
            // once, on the first decode.
            tempInts = new int['\u6000'];
         }

         // This compares only width * height, not the rounded-up counts of the packed formats.
         // Decoding continues afterwards unless assertCondition itself stops it.
         if(width * height > tempInts.length) {
            GfxUtil.assertCondition(false, "DecodeImage_Algorithm: Module WxH > temp_int.length (" + width + " x " + height + " = " + width * height + " > " + tempInts.length + ")! " + "Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!");
         }
      } else if(false) {
         if(shortBuffer == null) {
            shortBuffer = new short['\u6000'];
         }

         if(width * height > shortBuffer.length) {
            GfxUtil.assertCondition(false, "DecodeImage_Algorithm: Module WxH > temp_short.length (" + width + " x " + height + " = " + width * height + " > " + shortBuffer.length + ")! " + " Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!");
         }
      } else {
         if(byteBuffer == null) {
            byteBuffer = new byte['\u6000'];
         }

         if(width * height > byteBuffer.length) {
            GfxUtil.assertCondition(false, "DecodeImage_Algorithm: Module WxH > temp_byte.length (" + width + " x " + height + " = " + width * height + " > " + byteBuffer.length + ")! " + " Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!");
         }
      }

      short[] shortPalette = null;
      int[] intPalette = null;
      if(false) {
         if(this.shortPalettes == null) {
            return false;
         }

         shortPalette = this.shortPalettes[this.currentPalette];
         if(shortPalette == null) {
            return false;
         }
      }

      if(true) {
         if(this.intPalettes == null) {
            return false;
         }

         // currentPalette must be a valid index into intPalettes.
         intPalette = this.intPalettes[this.currentPalette];
         if(intPalette == null) {
            return false;
         }
      }

      byte pixelByte = 0;
      short pixelShort = 0;
      int pixelColor = 0;
      if(true && this.dataFormat == 25840) {
         // I64RLE: low bits hold the palette index, high bits the run length minus one
         int src = offset;
         int dst = 0;
         // dst is checked only between runs, so the last run is written in full even when it
         // passes pixelCount.
         while(dst < pixelCount) {
            int value = data[src++] & 255;
            if(true) {
               pixelColor = intPalette[value & this.colorIndexMask];
            } else if(false) {
               pixelShort = shortPalette[value & this.colorIndexMask];
            } else {
               pixelByte = (byte)(value & this.colorIndexMask);
            }

            // The upper bits hold the run length minus one, so count + 1 pixels are written. With
            // colorIndexBits 6 and colorIndexMask 63, the byte 0xC5 (197) gives index 5 and count
            // 3, which is 4 pixels. The two fields must describe the same split of the byte.
            int count = value >> this.colorIndexBits;
            while(count-- >= 0) {
               if(true) {
                  tempInts[dst] = pixelColor;
               } else if(false) {
                  shortBuffer[dst] = pixelShort;
               } else {
                  byteBuffer[dst] = pixelByte;
               }
               dst++;
            }
         }
      } else if(!true || this.dataFormat != 10225) {
         if(true && this.dataFormat == 22258) {
            // I256RLE: a negative byte starts a run of literal indices, otherwise one index is repeated
            int src = offset - 1;
            int lastIndex = pixelCount - 1;
            int dst = -1;
            while(dst < lastIndex) {
               ++src;
               int value = data[src];
               if(value < 0) {
                  int count = value + 128;
                  do {
                     ++dst;
                     ++src;
                     if(true) {
                        // '& 255' keeps the index non-negative. The palette needs 256 entries for
                        // any byte value to be valid.
                        tempInts[dst] = intPalette[data[src] & 255];
                     } else if(false) {
                        shortBuffer[dst] = shortPalette[data[src] & 255];
                     } else {
                        byteBuffer[dst] = (byte)(data[src] & 255);
                     }
                  } while(--count > 0);
               } else {
                  ++src;
                  if(true) {
                     pixelColor = intPalette[data[src] & 255];
                  } else if(false) {
                     pixelShort = shortPalette[data[src] & 255];
                  } else {
                     pixelByte = (byte)(data[src] & 255);
                  }

                  int count = value;
                  do {
                     ++dst;
                     if(true) {
                        tempInts[dst] = pixelColor;
                     } else if(false) {
                        shortBuffer[dst] = pixelShort;
                     } else {
                        byteBuffer[dst] = pixelByte;
                     }
                  } while(--count > 0);
               }
            }
         } else if(true && this.dataFormat == 5632) {
            // I16: two 4-bit indices per byte
            int src = offset;
            // '+' binds tighter than '>>', so this is the byte count rounded up to whole bytes.
            // For pixelCount 5 it is (5 + 2) >> 1 = 3 bytes, and all 6 nibbles are written, one
            // slot past pixelCount. The buffer needs room for the rounded-up count.
            int count = pixelCount + ((pixelCount & 1) == 0?0:2) >> 1;
            int dst = 0;
            while(--count >= 0) {
               byte packed = data[src++];
               if(true) {
                  // The high nibble is the left pixel. The '& 15' removes the sign extension of
                  // the signed byte before it is used as an index.
                  tempInts[dst++] = intPalette[packed >> 4 & 15];
                  tempInts[dst++] = intPalette[packed & 15];
               } else if(false) {
                  shortBuffer[dst++] = shortPalette[packed >> 4 & 15];
                  shortBuffer[dst++] = shortPalette[packed & 15];
               } else {
                  byteBuffer[dst++] = (byte)(packed >> 4 & 15);
                  byteBuffer[dst++] = (byte)(packed & 15);
               }
            }
         } else if(true && this.dataFormat == 1024) {
            // I4: four 2-bit indices per byte
            int src = offset;
            // Same rounding in groups of four. For pixelCount 7 it is (7 + 4) >> 2 = 2 bytes, so 8
            // slots are written.
            int count = pixelCount + ((pixelCount & 3) == 0?0:4) >> 2;
            int dst = 0;
            while(--count >= 0) {
               byte packed = data[src++];
               if(true) {
                  tempInts[dst++] = intPalette[packed >> 6 & 3];
                  tempInts[dst++] = intPalette[packed >> 4 & 3];
                  tempInts[dst++] = intPalette[packed >> 2 & 3];
                  tempInts[dst++] = intPalette[packed & 3];
               } else if(false) {
                  shortBuffer[dst++] = shortPalette[packed >> 6 & 3];
                  shortBuffer[dst++] = shortPalette[packed >> 4 & 3];
                  shortBuffer[dst++] = shortPalette[packed >> 2 & 3];
                  shortBuffer[dst++] = shortPalette[packed & 3];
               } else {
                  byteBuffer[dst++] = (byte)(packed >> 6 & 3);
                  byteBuffer[dst++] = (byte)(packed >> 4 & 3);
                  byteBuffer[dst++] = (byte)(packed >> 2 & 3);
                  byteBuffer[dst++] = (byte)(packed & 3);
               }
            }
         } else if(true && this.dataFormat == 512) {
            // I2: eight 1-bit indices per byte
            int src = offset;
            // Same rounding in groups of eight. For pixelCount 10 it is (10 + 8) >> 3 = 2 bytes,
            // so 16 slots are written.
            int count = pixelCount + ((pixelCount & 7) == 0?0:8) >> 3;
            int dst = 0;
            while(--count >= 0) {
               byte packed = data[src++];
               if(true) {
                  tempInts[dst++] = intPalette[packed >> 7 & 1];
                  tempInts[dst++] = intPalette[packed >> 6 & 1];
                  tempInts[dst++] = intPalette[packed >> 5 & 1];
                  tempInts[dst++] = intPalette[packed >> 4 & 1];
                  tempInts[dst++] = intPalette[packed >> 3 & 1];
                  tempInts[dst++] = intPalette[packed >> 2 & 1];
                  tempInts[dst++] = intPalette[packed >> 1 & 1];
                  tempInts[dst++] = intPalette[packed & 1];
               } else if(false) {
                  shortBuffer[dst++] = shortPalette[packed >> 7 & 1];
                  shortBuffer[dst++] = shortPalette[packed >> 6 & 1];
                  shortBuffer[dst++] = shortPalette[packed >> 5 & 1];
                  shortBuffer[dst++] = shortPalette[packed >> 4 & 1];
                  shortBuffer[dst++] = shortPalette[packed >> 3 & 1];
                  shortBuffer[dst++] = shortPalette[packed >> 2 & 1];
                  shortBuffer[dst++] = shortPalette[packed >> 1 & 1];
                  shortBuffer[dst++] = shortPalette[packed & 1];
               } else {
                  byteBuffer[dst++] = (byte)(packed >> 7 & 1);
                  byteBuffer[dst++] = (byte)(packed >> 6 & 1);
                  byteBuffer[dst++] = (byte)(packed >> 5 & 1);
                  byteBuffer[dst++] = (byte)(packed >> 4 & 1);
                  byteBuffer[dst++] = (byte)(packed >> 3 & 1);
                  byteBuffer[dst++] = (byte)(packed >> 2 & 1);
                  byteBuffer[dst++] = (byte)(packed >> 1 & 1);
                  byteBuffer[dst++] = (byte)(packed & 1);
               }
            }
         } else if(true && this.dataFormat == 22018) {
            // I256: one index per byte
            int src = offset;
            int count = pixelCount;
            int dst = 0;
            while(--count >= 0) {
               if(true) {
                  tempInts[dst] = intPalette[data[src] & 255];
               } else if(false) {
                  shortBuffer[dst] = shortPalette[data[src] & 255];
               } else {
                  byteBuffer[dst] = (byte)(data[src] & 255);
               }
               dst++;
               src++;
            }
         } else if(true && this.dataFormat == -23198) {
            // A256_I256: alpha byte followed by index byte
            int src = offset;
            int count = pixelCount;
            int dst = 0;
            while(--count >= 0) {
               if(true) {
                  // The first byte becomes the alpha and the palette entry supplies only RGB. For
                  // example, alpha 0x80 with entry 0xFF112233 gives 0x80112233. Each pixel
                  // consumes two bytes.
                  tempInts[dst] = (data[src] & 255) << 24 | intPalette[data[src + 1] & 255] & 16777215;
                  dst++;
                  src += 2;
               } else if(false) {
                  shortBuffer[dst] = (short)((data[src] & 240) << 8 | shortPalette[data[src + 1] & 255] & 4095);
                  dst++;
                  src += 2;
               } else {
                  byteBuffer[dst] = (byte)(data[src] & 255);
                  dst++;
                  src++;
               }
            }
         } else if(false && this.dataFormat == 933) {
            int src = offset;
            int count = pixelCount;
            int dst = 0;
            while(--count >= 0) {
               if(true) {
                  tempInts[dst] = (data[src] & 224) << 24 | intPalette[data[src] & 31] & 16777215;
               } else if(false) {
                  shortBuffer[dst] = (short)((data[src] & 224) << 8 | shortPalette[data[src] & 31] & 4095);
               } else {
                  byteBuffer[dst] = (byte)(data[src] & 255);
               }
               dst++;
               src++;
            }
         } else if(false && this.dataFormat == 1443) {
            int src = offset;
            int count = pixelCount;
            int dst = 0;
            while(--count >= 0) {
               if(true) {
                  tempInts[dst] = (data[src] & 248) << 24 | intPalette[data[src] & 7] & 16777215;
               } else if(false) {
                  shortBuffer[dst] = (short)((data[src] & 240) << 8 | shortPalette[data[src] & 7] & 4095);
               } else {
                  byteBuffer[dst] = (byte)(data[src] & 255);
               }
               dst++;
               src++;
            }
         } else if(false && this.dataFormat == -24476) {
            // unpack 6-bit indices, then apply the alpha bytes that follow them
            int src = offset;
            // The phase cycles 0 to 3, so every four 6-bit indices consume three bytes.
            int phase = 0;
            int dst = 0;
            while(dst < pixelCount) {
               switch(phase) {
               case 0:
                  tempInts[dst] = (data[src] & 252) >> 2;
                  dst++;
                  break;
               case 1:
                  tempInts[dst] = (data[src] & 3) << 4;
                  src++;
                  tempInts[dst] |= (data[src] & 240) >> 4;
                  dst++;
                  break;
               case 2:
                  tempInts[dst] = (data[src] & 15) << 2;
                  src++;
                  tempInts[dst] |= (data[src] & 192) >> 6;
                  dst++;
                  break;
               case 3:
                  tempInts[dst] = data[src] & 63;
                  src++;
                  dst++;
                  phase = -1;
                  break;
               default:
                  break;
               }

               phase++;
            }

            int alphaSrc = src;
            int count = pixelCount;
            int pixel = 0;
            while(--count >= 0) {
               if(true) {
                  tempInts[pixel] = (data[alphaSrc] & 255) << 24 | intPalette[tempInts[pixel] & 255] & 16777215;
               } else if(false) {
                  shortBuffer[pixel] = (short)((data[alphaSrc] & 240) << 8 | shortPalette[data[pixel] & 255] & 4095);
               } else {
                  byteBuffer[pixel] = (byte)(data[alphaSrc] & 255);
               }
               pixel++;
               alphaSrc++;
            }
         } else if(false && this.dataFormat == -24280) {
            // unpack 7-bit indices, then apply the alpha bytes that follow them
            int src = offset;
            // The phase cycles 0 to 7, so every eight 7-bit indices consume seven bytes.
            int phase = 0;
            int dst = 0;
            while(dst < pixelCount) {
               switch(phase) {
               case 0:
                  tempInts[dst] = (data[src] & 254) >> 1;
                  dst++;
                  break;
               case 1:
                  tempInts[dst] = (data[src] & 1) << 6;
                  src++;
                  tempInts[dst] |= (data[src] & 252) >> 2;
                  dst++;
                  break;
               case 2:
                  tempInts[dst] = (data[src] & 3) << 5;
                  src++;
                  tempInts[dst] |= (data[src] & 248) >> 3;
                  dst++;
                  break;
               case 3:
                  tempInts[dst] = (data[src] & 7) << 4;
                  src++;
                  tempInts[dst] |= (data[src] & 240) >> 4;
                  dst++;
                  break;
               case 4:
                  tempInts[dst] = (data[src] & 15) << 3;
                  src++;
                  tempInts[dst] |= (data[src] & 224) >> 5;
                  dst++;
                  break;
               case 5:
                  tempInts[dst] = (data[src] & 31) << 2;
                  src++;
                  tempInts[dst] |= (data[src] & 192) >> 6;
                  dst++;
                  break;
               case 6:
                  tempInts[dst] = (data[src] & 63) << 1;
                  src++;
                  tempInts[dst] |= (data[src] & 128) >> 7;
                  dst++;
                  break;
               case 7:
                  tempInts[dst] = data[src] & 127;
                  dst++;
                  src++;
                  phase = -1;
                  break;
               default:
                  break;
               }

               phase++;
            }

            int alphaSrc = src;
            int count = pixelCount;
            int pixel = 0;
            while(--count >= 0) {
               if(true) {
                  tempInts[pixel] = (data[alphaSrc] & 255) << 24 | intPalette[tempInts[pixel] & 255] & 16777215;
               } else if(false) {
                  shortBuffer[pixel] = (short)((data[alphaSrc] & 240) << 8 | shortPalette[data[pixel] & 255] & 4095);
               } else {
                  byteBuffer[pixel] = (byte)(data[alphaSrc] & 255);
               }
               pixel++;
               alphaSrc++;
            }
         } else if(false && this.dataFormat == -22976) {
            int src = offset;
            int dst = 0;
            while(dst < pixelCount) {
               int value = data[src++] & 255;
               if(true) {
                  pixelColor = intPalette[value & this.colorIndexMask];
               } else if(false) {
                  pixelShort = shortPalette[value & this.colorIndexMask];
               } else {
                  pixelByte = (byte)(value & this.colorIndexMask);
               }

               int count = value >> this.colorIndexBits;
               while(count-- >= 0) {
                  if(true) {
                     tempInts[dst] = pixelColor;
                  } else if(false) {
                     shortBuffer[dst] = pixelShort;
                  } else {
                     byteBuffer[dst] = pixelByte;
                  }
                  dst++;
               }
            }

            // alpha channel: 254 starts a run (count, alpha), any other byte is a single alpha value
            int pixel = 0;
            int alphaSrc = src;
            while(pixel < pixelCount) {
               int alpha = data[alphaSrc++] & 255;
               if(alpha == 254) {
                  int count = data[alphaSrc++] & 255;
                  int runAlpha = data[alphaSrc++] & 255;
                  while(count-- > 0) {
                     if(true) {
                        tempInts[pixel] = runAlpha << 24 | tempInts[pixel] & 16777215;
                        pixel++;
                     } else if(false) {
                        shortBuffer[pixel] = (short)((runAlpha & 240) << 8 | shortBuffer[pixel] & 4095);
                        pixel++;
                     }
                  }
               } else if(true) {
                  tempInts[pixel] = alpha << 24 | tempInts[pixel] & 16777215;
                  pixel++;
               } else if(false) {
                  shortBuffer[pixel] = (short)((alpha & 240) << 8 | shortBuffer[pixel] & 4095);
                  pixel++;
               }
            }
         } else if(false && this.dataFormat == -24281) {
            int src = offset;
            int dst = 0;
            while(dst < pixelCount) {
               int value = data[src++] & 255;
               if(value > 127) {
                  int index = data[src++] & 255;
                  if(true) {
                     pixelColor = intPalette[index];
                  } else if(false) {
                     pixelShort = shortPalette[index];
                  } else {
                     pixelByte = (byte)index;
                  }

                  int count = value - 128;
                  while(count-- > 0) {
                     if(true) {
                        tempInts[dst] = pixelColor;
                     } else if(false) {
                        shortBuffer[dst] = pixelShort;
                     } else {
                        byteBuffer[dst] = pixelByte;
                     }
                     dst++;
                  }
               } else {
                  if(true) {
                     tempInts[dst] = intPalette[value];
                  } else if(false) {
                     shortBuffer[dst] = shortPalette[value];
                  } else {
                     byteBuffer[dst] = (byte)value;
                  }
                  dst++;
               }
            }

            // alpha channel: 254 starts a run (count, alpha), any other byte is a single alpha value
            int pixel = 0;
            int alphaSrc = src;
            while(pixel < pixelCount) {
               int alpha = data[alphaSrc++] & 255;
               if(alpha == 254) {
                  int count = data[alphaSrc++] & 255;
                  int runAlpha = data[alphaSrc++] & 255;
                  while(count-- > 0) {
                     if(true) {
                        tempInts[pixel] = runAlpha << 24 | tempInts[pixel] & 16777215;
                        pixel++;
                     } else if(false) {
                        shortBuffer[pixel] = (short)((runAlpha & 240) << 8 | shortBuffer[pixel] & 4095);
                        pixel++;
                     }
                  }
               } else if(true) {
                  tempInts[pixel] = alpha << 24 | tempInts[pixel] & 16777215;
                  pixel++;
               } else if(false) {
                  shortBuffer[pixel] = (short)((alpha & 240) << 8 | shortBuffer[pixel] & 4095);
                  pixel++;
               }
            }
         } else if(true && this.dataFormat == -23978) {
            // A256_I256RLE: a byte above 127 starts a run of literal indices, otherwise one index is repeated
            int src = offset;
            int dst = 0;
            while(dst < pixelCount) {
               int value = data[src++] & 255;
               if(value > 127) {
                  int count = value - 128;
                  while(count-- > 0) {
                     if(true) {
                        tempInts[dst] = intPalette[data[src] & 255];
                     } else if(false) {
                        shortBuffer[dst] = shortPalette[data[src] & 255];
                     } else {
                        byteBuffer[dst] = (byte)(data[src] & 255);
                     }
                     dst++;
                     src++;
                  }
               } else {
                  if(true) {
                     pixelColor = intPalette[data[src] & 255];
                  } else if(false) {
                     pixelShort = shortPalette[data[src] & 255];
                  } else {
                     pixelByte = (byte)(data[src] & 255);
                  }
                  src++;

                  int count = value;
                  while(count-- > 0) {
                     if(true) {
                        tempInts[dst] = pixelColor;
                     } else if(false) {
                        shortBuffer[dst] = pixelShort;
                     } else {
                        byteBuffer[dst] = pixelByte;
                     }
                     dst++;
                  }
               }
            }

            // alpha channel: 254 starts a run (count, alpha), any other byte is a single alpha value
            int pixel = 0;
            int alphaSrc = src;
            while(pixel < pixelCount) {
               int alpha = data[alphaSrc++] & 255;
               if(alpha == 254) {
                  int count = data[alphaSrc++] & 255;
                  int runAlpha = data[alphaSrc++] & 255;
                  while(count-- > 0) {
                     if(true) {
                        // Only the top byte is replaced, so the palette's RGB is kept and its
                        // alpha is discarded.
                        tempInts[pixel] = runAlpha << 24 | tempInts[pixel] & 16777215;
                        pixel++;
                     } else if(false) {
                        shortBuffer[pixel] = (short)((runAlpha & 240) << 8 | shortBuffer[pixel] & 4095);
                        pixel++;
                     }
                  }
               } else if(true) {
                  tempInts[pixel] = alpha << 24 | tempInts[pixel] & 16777215;
                  pixel++;
               } else if(false) {
                  shortBuffer[pixel] = (short)((alpha & 240) << 8 | shortBuffer[pixel] & 4095);
                  pixel++;
               }
            }
         } else {
            // This is reached for any format whose branch is disabled or unknown. It only logs and
            // asserts, writes no pixels, and the method still returns true, so tempInts keeps
            // whatever the previous decode left there.
            switch(this.dataFormat) {
            case -24476:
               GfxUtil.debugLog("    -. ENCODE_FORMAT_A256_I64");
               break;
            case -24281:
               GfxUtil.debugLog("    -. ENCODE_FORMAT_A256_I127RLE");
               break;
            case -24280:
               GfxUtil.debugLog("    -. ENCODE_FORMAT_A256_I128");
               break;
            case -23978:
               GfxUtil.debugLog("    -. ENCODE_FORMAT_A256_I256RLE");
               break;
            case -23198:
               GfxUtil.debugLog("    -. ENCODE_FORMAT_A256_I256");
               break;
            case -22976:
               GfxUtil.debugLog("    -. ENCODE_FORMAT_A256_I64RLE");
               break;
            case 512:
               GfxUtil.debugLog("    -. ENCODE_FORMAT_I2");
               break;
            case 933:
               GfxUtil.debugLog("    -. ENCODE_FORMAT_A8_I32");
               break;
            case 1024:
               GfxUtil.debugLog("    -. ENCODE_FORMAT_I4");
               break;
            case 1443:
               GfxUtil.debugLog("    -. ENCODE_FORMAT_A32_I8");
               break;
            case 5632:
               GfxUtil.debugLog("    -. ENCODE_FORMAT_I16");
               break;
            case 10225:
               GfxUtil.debugLog("    -. ENCODE_FORMAT_I127RLE");
               break;
            case 22018:
               GfxUtil.debugLog("    -. ENCODE_FORMAT_I256");
               break;
            case 22258:
               GfxUtil.debugLog("    -. ENCODE_FORMAT_I256RLE");
               break;
            case 25840:
               GfxUtil.debugLog("    -. ENCODE_FORMAT_I64RLE");
               break;
            default:
               break;
            }

            GfxUtil.assertCondition(false, "ERROR : sprite encoding for " + Integer.toHexString(this.dataFormat) + " is not enabled. Check sprite_useEncodeFormat in GllibConfiguration");
         }
      } else {
         // I127RLE: a byte above 127 is a run length followed by one index, otherwise it is an index
         int src = offset;
         int dst = 0;
         while(dst < pixelCount) {
            int value = data[src++] & 255;
            if(value > 127) {
               int index = data[src++] & 255;
               if(true) {
                  pixelColor = intPalette[index];
               } else if(false) {
                  pixelShort = shortPalette[index];
               } else {
                  pixelByte = (byte)index;
               }

               int count = value - 128;
               while(count-- > 0) {
                  if(true) {
                     tempInts[dst] = pixelColor;
                  } else if(false) {
                     shortBuffer[dst] = pixelShort;
                  } else {
                     byteBuffer[dst] = pixelByte;
                  }
                  dst++;
               }
            } else {
               if(true) {
                  tempInts[dst] = intPalette[value];
               } else if(false) {
                  shortBuffer[dst] = shortPalette[value];
               } else {
                  byteBuffer[dst] = (byte)value;
               }
               dst++;
            }
         }
      }

      // This block never runs. It would pad the image to even width and height, filling with the
      // first palette entry whose alpha byte is 0.
      if(false) {
         if(true) {
            pixelColor = 0;
            for(int i = 0; i < this.intPalettes[0].length; i++) {
               if(this.intPalettes[0][i] >> 24 == 0) {
                  pixelColor = i;
                  break;
               }
            }
         } else if(false) {
            pixelShort = 0;
            for(int i = 0; i < this.shortPalettes[0].length; i++) {
               if(this.shortPalettes[0][i] >> 24 == 0) {
                  pixelShort = (short)i;
                  break;
               }
            }
         } else {
            pixelByte = 0;
            for(int i = 0; i < this.intPalettes[0].length; i++) {
               if(this.intPalettes[0][i] >> 24 == 0) {
                  pixelByte = (byte)i;
                  break;
               }
            }
         }

         // pad the image to even dimensions
         int paddedWidth = width % 2 + width;
         // For an odd height, one extra row is filled at row index height.
         if(height % 2 + height != height) {
            for(int x = 0; x < paddedWidth; x++) {
               if(true) {
                  tempInts[height * paddedWidth + x] = pixelColor;
               } else if(false) {
                  shortBuffer[height * paddedWidth + x] = pixelShort;
               } else {
                  byteBuffer[height * paddedWidth + x] = pixelByte;
               }
            }
         }

         // Rows move to equal or later offsets, so copying from the last row upward never
         // overwrites a row that has not been copied yet. With width 3 and height 2, paddedWidth
         // is 4: row 1 moves from 3..5 to 4..6 first, then row 0 stays at 0..2.
         for(int y = height - 1; y >= 0; y--) {
            if(true) {
               System.arraycopy(tempInts, width * y, tempInts, paddedWidth * y, width);
               if(paddedWidth != width) {
                  tempInts[y * paddedWidth + width] = pixelColor;
               }
            } else if(false) {
               System.arraycopy(shortBuffer, width * y, shortBuffer, paddedWidth * y, width);
               if(paddedWidth != width) {
                  shortBuffer[y * paddedWidth + width] = pixelShort;
               }
            } else {
               System.arraycopy(byteBuffer, width * y, byteBuffer, paddedWidth * y, width);
               if(paddedWidth != width) {
                  byteBuffer[y * paddedWidth + width] = pixelByte;
               }
            }
         }
      }

      return true;
   }
}

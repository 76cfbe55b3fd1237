package com.solsatra.android.ANMP.GloftDIT2_scr800;

public class Sprite {
   public static int scaleShiftX;
   public static int scaleShiftY;
   public static int scaleDivX;
   public static int scaleDivY;
   static int[] tempIntBuffer;
   static byte[] tempByteBuffer;
   static int[] alphaOffsets;
   public static int clipX;
   public static int clipY;
   public static int clipWidth;
   public static int clipHeight;
   public static boolean flagB;
   public static int scaleMulX;
   public static int scaleMulY;
   private static int[] cacheEffect;
   private BitmapFont bitmapFont;
   public int moduleCount;
   short[] moduleWidths;
   short[] moduleHeights;
   byte[] moduleWidthsBytes;
   byte[] moduleHeightsBytes;
   byte[] charIndexBytes;
   short[] charIndexShorts;
   public short[] frameOffsets;
   byte[] frameData;
   short[] frameInfoShorts;
   byte[] frameExtra;
   short[] frameRectShorts;
   int flags;
   public int paletteCount;
   byte[] chunkBytesA;
   short[] chunkShortsA;
   short[] chunkShortsB;
   byte[] charModuleBytes;
   byte[] charModuleIndexBytes;
   short[] charModuleIndexShorts;
   private boolean charMapSet = false;
   private boolean cacheEnabled = false;
   private int scale = -1;
   private int[] slotValues = new int[4];

   private int[] getRgbPixels(int index) {
      int[] pixels;
      if(0 != 0) {
         int[] decoded = decodeRgb(index);
         int width;
         if(1 != 0) {
            width = moduleWidths[index] & 0xffff;
         } else {
            width = moduleWidthsBytes[index] & 0xff;
         }

         int height;
         if(1 != 0) {
            height = moduleHeights[index] & 0xffff;
         } else {
            height = moduleHeightsBytes[index] & 0xff;
         }

         if(0 != 0) {
            pixels = new int[(0 != 0 ? flagB ? width << scaleShiftX : scaleMulX * width / scaleDivX : width)
                  * (0 != 0 ? flagB ? height << scaleShiftY : scaleMulY * height / scaleDivY : height)];
            scaleIntoBuffer(decoded, pixels, width, height,
                  0 != 0 ? flagB ? width << scaleShiftX : scaleMulX * width / scaleDivX : width,
                  0 != 0 ? flagB ? height << scaleShiftY : scaleMulY * height / scaleDivY : height);
         } else {
            scaleIntoBuffer(decoded, alphaOffsets, width, height,
                  0 != 0 ? flagB ? width << scaleShiftX : scaleMulX * width / scaleDivX : width,
                  0 != 0 ? flagB ? height << scaleShiftY : scaleMulY * height / scaleDivY : height);
            pixels = alphaOffsets;
         }
      } else {
         pixels = null;
      }

      return pixels;
   }

   /**
    * Runs only when cacheEffect[0] is 1. Slot 8 becomes the last module to use; -1 in slot 7 means
    * up to moduleCount - 1.
    */
   private void initCacheEffect(int index) {
      if(1 != 0 && cacheEffect[0] == 1) {
         if(cacheEffect[7] == -1) {
            cacheEffect[8] = moduleCount - 1;
         } else {
            cacheEffect[8] = cacheEffect[7];
         }

         // Slot 9 is the cache id. When slot 1 is 0 the given index is used as is. A negative id
         // gets a new one. An id at or above paletteCount is logged and replaced.
         if(cacheEffect[1] == 0) {
            cacheEffect[9] = index;
         } else if(cacheEffect[9] < 0) {
            cacheEffect[9] = allocateCacheId();
         } else if(cacheEffect[9] >= paletteCount) {
            Debug.log("BCI_InitCacheEffect: CacheID parameter is out-of-range of the current valid cache's! Cache ID is " + cacheEffect[9] + " while max num is " + paletteCount);
            Debug.log("BCI_InitCacheEffect: Assigning new cache ID and making new slot...");
            cacheEffect[9] = allocateCacheId();
         }
      }
   }

   /**
    * On success the same static tempIntBuffer is returned every time, so the pixels must be used
    * or copied before the next decode.
    */
   private int[] decodeRgb(int index) {
      if(1 != 0) {
         if(hasImageData(index)
               && decodeImage(getImageData(index), readHeaderOffset(index, 0), 1 != 0 ? moduleWidths[index] & 0xffff : moduleWidthsBytes[index] & 0xff, 1 != 0 ? moduleHeights[index] & 0xffff : moduleHeightsBytes[index] & 0xff)) {
            return tempIntBuffer;
         }
      } else {
         Debug.log("DecodeImage_int: sprite_useCreateRGB is FALSE, can't use this function!");
      }

      return null;
   }

   /**
    * Same sharing as decodeRgb, with the static tempByteBuffer; null when the module has no image
    * data or decoding fails.
    */
   private byte[] decodeAlpha(int index) {
      return hasImageData(index)
            && decodeImage(getImageData(index), readHeaderOffset(index, 0), 1 != 0 ? moduleWidths[index] & 0xffff : moduleWidthsBytes[index] & 0xff, 1 != 0 ? moduleHeights[index] & 0xffff : moduleHeightsBytes[index] & 0xff)
            ? tempByteBuffer : null;
   }

   private final int getCharSpacing(int index) {
      return 1 != 0 && 0 != 0 && cacheEnabled ? getFrameOffsetY(index, 0) - getFrameOffsetY(0, 1) : getWidthScaled();
   }

   /**
    * With a character map set the width comes from the bitmap font; otherwise it is the first
    * offset value of frame index.
    */
   private final int getCharWidth2(int index) {
      int width;
      if(1 != 0 && charMapSet) {
         width = 0 != 0 && scale >= 0 ? bitmapFont.getGlyphWidth((char) index) * scale >> 8 : bitmapFont.getGlyphWidth((char) index);
      } else if(1 != 0) {
         width = 0 != 0 && cacheEnabled ? getFrameOffsetX(index, 0) - getFrameOffsetX(0, 1) : 0 != 0 && scale >= 0 ? getFrameOffsetX(index, 0) * scale >> 8 : getFrameOffsetX(index, 0);
      } else if(0 != 0) {
         getFrameBounds(slotValues, index, 0, 0, 0, false);
         width = 0 != 0 && scale >= 0 ? (slotValues[2] - slotValues[0]) * scale >> 8 : slotValues[2] - slotValues[0];
      } else {
         int module;
         if(0 != 0) {
            module = charModuleBytes[index << 2] & 0xff;
         } else if(0 == 0 && (0 == 0 || (flags & 0x100000) == 0)) {
            module = charModuleIndexBytes[index] & 0xff;
         } else {
            module = charModuleIndexShorts[index];
         }

         if(module >= moduleCount) {
            if(0 != 0) {
               Debug.log("Character module not available: c = " + index + "  m = " + (module >> 1));
            }

            width = 0;
         } else {
            width = 0 != 0
                  ? 0 != 0 && scale >= 0 ? ((1 != 0 ? moduleWidths[module] & 0xffff : moduleWidthsBytes[module] & 0xff) - charModuleBytes[(index << 2) + 1]) * scale >> 8
                  : (1 != 0 ? moduleWidths[module] & 0xffff : moduleWidthsBytes[module] & 0xff) - charModuleBytes[(index << 2) + 1]
                  : 0 != 0 && scale >= 0 ? ((1 != 0 ? moduleWidths[module] & 0xffff : moduleWidthsBytes[module] & 0xff) - getLeftBearing(index)) * scale >> 8
                  : (1 != 0 ? moduleWidths[module] & 0xffff : moduleWidthsBytes[module] & 0xff) - getLeftBearing(index);
         }
      }

      return width;
   }

   /**
    * Each active check asserts on a header bit this build cannot read: 0x2, 0x8, 0x40, 0x800,
    * 0x2000, 0x4000, 0x40000, 0x80000, 0x100000, 0x200000, 0x400000. The other checks never fire.
    */
   private static final void checkSpriteFlags(int flags) {
      if(1 != 0) {
         if(0 == 0 && (flags & 0x2) != 0) {
            Debug.assertCondition(false, "Sprite Flag Error: Using BS_MODULES_XY but sprite_useModuleXY is FALSE!");
         }

         if(1 == 0 && (flags & 0x10) != 0) {
            Debug.assertCondition(false, "Sprite Flag Error: Using BS_MODULES_WH_SHORT but sprite_useModuleWHShort is FALSE!");
         }

         if(1 == 0 && (flags & 0x20) != 0) {
            Debug.assertCondition(false, "Sprite Flag Error: Using BS_MODULES_XY_SHORT but sprite_useModuleXYShort is FALSE!");
         }

         if(0 == 0 && (flags & 0x40) != 0) {
            Debug.assertCondition(false, "Sprite Flag Error: Using BS_MODULES_USAGE but sprite_useModuleUsageFromSprite is FALSE!");
         }

         if(1 == 0 && 0 == 0 && (flags & 0x400) != 0) {
            Debug.assertCondition(false, "Sprite Flag Error: Using BS_FM_OFF_SHORT but sprite_useFMOffShort and sprite_allowFMOffShort are FALSE! Enable only one of them.");
         }

         if(0 == 0 && (flags & 0x2000) != 0) {
            Debug.assertCondition(false, "Sprite Flag Error: Using BS_FRAME_COLL_RC but sprite_useFrameCollRC is FALSE!");
         }

         if(0 == 0 && (flags & 0x4000) != 0) {
            Debug.assertCondition(false, "Sprite Flag Error: Using BS_FM_PALETTE but sprite_useFMPalette is FALSE!");
         }

         if(1 == 0 && (0x8000 & flags) != 0) {
            Debug.assertCondition(false, "Sprite Flag Error: Using BS_FRAME_RECTS but sprite_useFrameRects is FALSE!");
         }

         if(0 == 0 && (0x40000 & flags) != 0) {
            Debug.assertCondition(false, "Sprite Flag Error: Using BS_AF_OFF_SHORT but sprite_useAfOffShort is FALSE!");
         }

         if(0 != 0 && (flags & 0x1000) == 0) {
            Debug.assertCondition(false, "Sprite Flag Error: sprite_alwaysBsSkipFrameRc is TRUE but this sprite does not have BS_SKIP_FRAME_RC set!");
         }

         if(0 == 0 && (flags & 0x8) != 0) {
            Debug.assertCondition(false, "Sprite Flag Error: sprite has RAW format but this is not enabled, please set sprite_allowRAWSprites to TRUE");
         }

         if(0 == 0 && 0 == 0 && (0x100000 & flags) != 0) {
            Debug.assertCondition(false, "Sprite Flag Error: sprite has BS_FM_INDEX_SHORT flag set but this is not enabled, please set sprite_forceShortIndexForFModules or sprite_allowShortIndexForFModules to TRUE");
         }

         if(0 != 0 && 1 == 0) {
            Debug.assertCondition(false, "Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortIndexForFModules! Either enable bsprite flags or use sprite_forceShortIndexForFModules instead.");
         }

         if(0 == 0 && 0 == 0 && (flags & 0x800) != 0) {
            Debug.assertCondition(false, "Sprite Flag Error: sprite has BS_NFM_SHORT flag set but this is not enabled, please set sprite_forceShortNumOfFModules or sprite_allowShortNumOfFModules to TRUE");
         }

         if(0 != 0 && 1 == 0) {
            Debug.assertCondition(false, "Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortNumOfFModules! Either enable bsprite flags or use sprite_forceShortNumOfFModules instead.");
         }

         if(0 == 0 && 0 == 0 && (0x200000 & flags) != 0) {
            Debug.assertCondition(false, "Sprite Flag Error: sprite has BS_AF_INDEX_SHORT flag set but this is not enabled, please set sprite_forceShortIndexForAFrames or sprite_allowShortIndexForAFrames to TRUE");
         }

         if(0 != 0 && 1 == 0) {
            Debug.assertCondition(false, "Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortIndexForAFrames! Either enable bsprite flags or use sprite_forceShortIndexForAFrames instead.");
         }

         if(0 == 0 && 0 == 0 && (0x80000 & flags) != 0) {
            Debug.assertCondition(false, "Sprite Flag Error: sprite has BS_NAF_SHORT flag set but this is not enabled, please set sprite_forceShortNumOfAFrames or sprite_allowShortNumOfAFrames to TRUE");
         }

         if(0 != 0 && 1 == 0) {
            Debug.assertCondition(false, "Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortNumOfAFrames! Either enable bsprite flags or use sprite_forceShortNumOfAFrames instead.");
         }

         if(0 == 0 && (0x400000 & flags) != 0) {
            Debug.assertCondition(false, "Sprite Flag Error: Using Extra Flags but sprite_useBSpriteExtraFlags is FALSE!");
         }
      }
   }

   private static final void checkExtraFlags(int flags) {
      if(0 != 0) {
         int unsupportedMask = ~0x10;
         if((flags & unsupportedMask) != 0) {
            Debug.log("Sprite Extra Flags Warning: flags 0x" + Integer.toHexString(flags) + " are still not supported by GLLib.");
         }

         if(0 == 0 && (flags & 0x10) != 0) {
            Debug.assertCondition(false, "Sprite Extra Flag Error: Using BS_FM_BLEND_MODE but sprite_useFMBlendMode is FALSE!");
         }
      }
   }

   /**
    * Reads the frame table starting at offset and returns the index just past the last byte
    * consumed. All 16-bit values are little-endian, low byte first.
    */
   private int readFrames(int offset, byte[] data) {
      // With flag 0x8000 the table is preceded by a 16-bit count of four-value entries, stored as
      // bytes, or as 16-bit values when flag 0x400 is set.
      if(1 != 0 && (flags & 0x8000) != 0) {
         int highPos = offset + 1;
         int lowByte = data[offset] & 0xff;
         int next = highPos + 1;
         // Little-endian: bytes 0x2C, 0x01 give 0x012C = 300 entries, so 1200 values are read.
         short chunkCount = (short)(((data[highPos] & 0xff) << 8) + lowByte);
         if((flags & 0x400) == 0) {
            chunkBytesA = new byte[chunkCount << 2];
            System.arraycopy(data, next, chunkBytesA, 0, chunkCount << 2);
            offset = (chunkCount << 2) + next;
         } else {
            chunkShortsA = new short[chunkCount << 2];
            offset = readShortSamples(data, next, chunkShortsA, 0, chunkCount << 2, false, false);
         }
      }

      int highPos = offset + 1;
      int lowByte = data[offset] & 0xff;
      int pos = highPos + 1;
      // Stored as a signed short, so a count above 32767 comes out negative and, like zero, leaves
      // every frame array unallocated.
      short frameCount = (short)(lowByte + ((data[highPos] & 0xff) << 8));
      if(0 != 0) {
         Debug.log("nFrames = " + frameCount + "    @ offset " + (pos - 2));
      }

      if(frameCount > 0) {
         // This build always keeps one byte per frame here; the 16-bit form is rejected earlier by
         // checkSpriteFlags when flag 0x800 is set.
         if(0 == 0 && (0 == 0 || (flags & 0x800) == 0)) {
            charIndexBytes = new byte[frameCount];
         } else {
            charIndexShorts = new short[frameCount];
         }

         frameOffsets = new short[frameCount];
         if(1 != 0 && (flags & 0x8000) != 0) {
            // One slot more than frames: slot f holds the running total before frame f, and the
            // last slot holds the grand total. So frame f covers slots f to f+1.
            chunkShortsB = new short[frameCount + 1];
         }

         short offsetSum = 0;
         short chunkSum = 0;
         // Per frame, in this order: one index byte, a 16-bit offset, then one count byte if flag
         // 0x8000 is set. Changing the order shifts every later read.
         for(int frame = 0; frame < frameCount; frame++) {
            if(0 != 0) {
               Debug.log("    " + frame + "    @ offset " + pos);
            }

            if(0 == 0 && 0 == 0 || (flags & 0x800) == 0) {
               if(0 != 0) {
                  charIndexShorts[frame] = (short)(data[pos] & 0xff);
                  pos++;
               } else {
                  charIndexBytes[frame] = data[pos];
                  pos++;
               }
            } else {
               int next = pos + 1;
               charIndexShorts[frame] = (short)((data[pos] & 0xff) + ((data[next] & 0xff) << 8));
               pos = next + 1;
            }

            if(0 != 0) {
               frameOffsets[frame] = offsetSum;
               offsetSum += (short) getCharWidth(frame);
            } else {
               int next = pos + 1;
               frameOffsets[frame] = (short)((data[pos] & 0xff) + ((data[next] & 0xff) << 8));
               pos = next + 1;
            }

            if(1 != 0 && (flags & 0x8000) != 0 && (flags & 0x8000) != 0) {
               chunkShortsB[frame] = chunkSum;
               // The byte is added as a signed value.
               chunkSum += data[pos];
               pos++;
            }
         }

         if(1 != 0 && (flags & 0x8000) != 0) {
            chunkShortsB[chunkShortsB.length - 1] = chunkSum;
         }

         // With flag 0x1000 set, these four values per frame are absent from the data and nothing
         // is consumed.
         if(0 == 0 && (flags & 0x1000) == 0) {
            if(1 != 0) {
               int size = frameCount << 2;
               // Flag 0x400 selects 16-bit values: 5 frames read 20 bytes without it and 40 bytes
               // with it.
               if((flags & 0x400) == 0) {
                  frameData = new byte[size];
                  int k = 0;
                  while(k < size) {
                     frameData[k] = data[pos];
                     k++;
                     pos++;
                  }
               } else {
                  frameInfoShorts = new short[size];
                  int k = 0;
                  while(k < size) {
                     int next = pos + 1;
                     frameInfoShorts[k] = (short)((data[pos] & 0xff) + ((data[next] & 0xff) << 8));
                     k++;
                     pos = next + 1;
                  }
               }
            } else if((flags & 0x400) == 0) {
               pos = (frameCount << 2) + pos;
            } else {
               pos = (frameCount << 3) + pos;
            }
         }

         if(0 != 0 && (1 == 0 || (flags & 0x2000) != 0)) {
            int size = frameCount << 2;
            if((flags & 0x400) == 0) {
               frameExtra = new byte[size];
               int k = 0;
               while(k < size) {
                  frameExtra[k] = data[pos];
                  k++;
                  pos++;
               }
            } else {
               frameRectShorts = new short[size];
               int k = 0;
               while(k < size) {
                  int next = pos + 1;
                  frameRectShorts[k] = (short)((data[pos] & 0xff) + ((data[next] & 0xff) << 8));
                  k++;
                  pos = next + 1;
               }
            }
         }
      }

      return pos;
   }

   /**
    * Entries are three apart and start after three leading values: index 2 reads array[9].
    */
   private static final int getShortEntry(short[] array, int index) {
      int stride = 2;
      if(1 != 0) {
         stride = 2 + 1;
      }

      return array[(0 != 0 ? stride + 1 : stride) * index + 3];
   }

   // Bresenham line clipped to the clip rectangle; colours are blended by the alpha of the colour.
   static void drawLineARGB(int[] target, int width, int height, int mode, int x1, int y1, int x2, int y2, int color) {
      if(target == null) {
         Debug.assertCondition(false, "DrawLineARGB: Target is null!");
      }

      if(target.length < width * height) {
         Debug.assertCondition(false, "DrawLineARGB: Target array is smaller than the dimensions indicate!");
      }

      // A fully transparent colour draws nothing.
      int alpha = color >> 24 & 0xff;
      if(alpha != 0) {
         // The clip rectangle is cut to the target bounds; the decrements below make maxX and maxY
         // inclusive.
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

         maxX--;
         maxY--;
         // Rejects the line when its bounding box misses the clip area entirely.
         if((x1 > x2 ? x1 : x2) >= minX && (x1 < x2 ? x1 : x2) <= maxX && (y1 > y2 ? y1 : y2) >= minY
               && (y1 < y2 ? y1 : y2) <= maxY) {
            int dx = x2 - x1;
            int dy = y2 - y1;
            int steep;
            int majorPos;
            int majorEnd;
            int majorMin;
            int majorMax;
            int minorPos;
            int minorEnd;
            int minorMin;
            int minorMax;
            // The axis with the larger change is the major axis, stepped once per pixel. The other
            // axis moves by at most one per step.
            if((dy < 0 ? -dy : dy) > (dx < 0 ? -dx : dx)) {
               majorPos = y1;
               steep = 1;
               majorEnd = y2;
               majorMin = minY;
               majorMax = maxY;
               minorPos = x1;
               minorEnd = x2;
               minorMin = minX;
               minorMax = maxX;
            } else {
               majorPos = x1;
               minorMax = maxY;
               steep = 0;
               majorEnd = x2;
               majorMax = maxX;
               majorMin = minX;
               minorEnd = y2;
               minorMin = minY;
               minorPos = y1;
            }

            // Swapping both ends makes the major coordinate always increase, so one loop direction
            // covers both cases.
            if(majorPos > majorEnd) {
               int tmp = minorPos;
               minorPos = minorEnd;
               minorEnd = tmp;
               tmp = majorPos;
               majorPos = majorEnd;
               majorEnd = tmp;
            }

            int majorLength = majorEnd - majorPos;
            int minorDelta;
            if(minorEnd - minorPos < 0) {
               minorDelta = -(minorEnd - minorPos);
            } else {
               minorDelta = minorEnd - minorPos;
            }

            // Starting the error at half the major length rounds the minor axis to the nearest
            // pixel instead of lagging a full step.
            int error = majorLength / 2;
            int minorStep;
            if(minorPos < minorEnd) {
               minorStep = 1;
            } else {
               minorStep = -1;
            }

            // skip the part before the clip area along the major axis
            if(majorPos < majorMin) {
               for(; majorPos < majorMin; majorPos++) {
                  error -= minorDelta;
                  if(error < 0) {
                     minorPos += minorStep;
                     error += majorLength;
                  }
               }

               majorPos = majorMin;
            }

            // skip the part outside the clip area along the minor axis
            while(minorPos < minorMin || minorPos > minorMax) {
               majorPos++;
               error -= minorDelta;
               if(error < 0) {
                  minorPos += minorStep;
                  error += majorLength;
               }
            }

            // Both ends are inclusive: majorPos 2, majorEnd 10 and majorMax 7 give 7 - 1 = 6
            // pixels.
            int count = (majorEnd < majorMax ? majorEnd : majorMax) - (majorPos - 1);
            int majorStride;
            int index;
            int minorStride;
            // For a steep line a major step is one row down (width) and a minor step is one pixel
            // sideways; otherwise the reverse.
            if(steep != 0) {
               majorStride = width;
               index = majorPos * width + minorPos;
               minorStride = minorStep;
            } else {
               majorStride = 1;
               minorStride = minorStep <= 0 ? -width : width;
               index = minorPos * width + majorPos;
            }

            if(alpha == 255) {
               while(--count >= 0) {
                  target[index] = color;
                  index += majorStride;
                  error -= minorDelta;
                  if(error < 0) {
                     minorPos += minorStep;
                     index += minorStride;
                     error += majorLength;
                     // Once the minor axis leaves the clip area the rest of the line lies outside
                     // it too, so drawing stops.
                     if(minorPos < minorMin || minorPos > minorMax) {
                        return;
                     }
                  }
               }

               return;
            }

            // Mode 0 treats the target as opaque: the result alpha is forced to 255. Red and blue
            // are blended together in one int and masked apart afterwards.
            if(mode == 0) {
               while(--count >= 0) {
                  int rb = target[index] & 0xff00ff;
                  int g = target[index] & 0xff00;
                  target[index] = 0xff000000 | rb + (((0xff00ff & color) - rb) * alpha >> 8) & 0xff00ff
                        | g + (((0xff00 & color) - g) * alpha >> 8) & 0xff00;
                  index += majorStride;
                  error -= minorDelta;
                  if(error < 0) {
                     minorPos += minorStep;
                     index += minorStride;
                     error += majorLength;
                     if(minorPos < minorMin || minorPos > minorMax) {
                        return;
                     }
                  }
               }

               return;
            }

            // Any other mode composites onto a target that may be translucent. A transparent
            // target takes the colour unchanged; an opaque one blends as in mode 0.
            while(--count >= 0) {
               int dstAlpha = target[index] >> 24 & 0xff;
               if(dstAlpha == 0) {
                  target[index] = color;
               } else if(dstAlpha == 255) {
                  int rb = target[index] & 0xff00ff;
                  int g = target[index] & 0xff00;
                  target[index] = 0xff000000 | rb + (((0xff00ff & color) - rb) * alpha >> 8) & 0xff00ff
                        | g + (((0xff00 & color) - g) * alpha >> 8) & 0xff00;
               } else {
                  // Result alpha is 255 - (255 - dst)(255 - src)/255, with the division replaced
                  // by a shift. dst 128 and src 128 give (65025 - 16129) >> 8 = 191.
                  int outAlpha = 65025 - (255 - dstAlpha) * (255 - alpha) >> 8;
                  if(outAlpha == 0) {
                     target[index] = 0;
                  } else {
                     // Each channel is weighted by its alpha share and divided by the result
                     // alpha. The shift by 8 rather than division by 255 can push a channel past
                     // 255, hence the clamps.
                     int dstWeight = dstAlpha * (255 - alpha);
                     int r = (((target[index] >> 16 & 0xff) * dstWeight >> 8) + (color >> 16 & 0xff) * alpha) / outAlpha;
                     int g = (((target[index] >> 8 & 0xff) * dstWeight >> 8) + (color >> 8 & 0xff) * alpha) / outAlpha;
                     int b = ((dstWeight * (target[index] & 0xff) >> 8) + (color & 0xff) * alpha) / outAlpha;
                     if(r > 255) {
                        r = 255;
                     }

                     if(g > 255) {
                        g = 255;
                     }

                     if(b > 255) {
                        b = 255;
                     }

                     target[index] = b | (outAlpha << 24 | r << 16 | g << 8);
                  }
               }

               index += majorStride;
               error -= minorDelta;
               if(error < 0) {
                  minorPos += minorStep;
                  index += minorStride;
                  error += majorLength;
                  if(minorPos < minorMin || minorPos > minorMax) {
                     return;
                  }
               }
            }
         }
      }
   }
}

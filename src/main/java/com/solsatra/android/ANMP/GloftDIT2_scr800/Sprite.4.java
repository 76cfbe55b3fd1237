package com.solsatra.android.ANMP.GloftDIT2_scr800;

public class Sprite {
   static byte[] crcBuffer;
   static int bufferEnd;
   public static int sharedValue;
   static int[] tempIntBuffer;
   static byte[] tempByteBuffer;
   static int[] alphaOffsets;
   static int cacheCount;
   static int cacheBytes2;
   static int[] frameDelays;
   private static int computingBounds;
   public int moduleCount;
   short[] idMap;
   short[][] frameHB;
   byte[] frameBytesB;
   short[] frameMapFrameOffsets;
   byte[] compressedData;
   short[] compressedDataShorts;
   int[] moduleOffsets;
   byte[][] compressedFrameRows;
   int flags;
   int extraFlags;
   byte[] paletteBytes;
   public int paletteCount;
   int colorCount;
   boolean hasAlpha;
   boolean hasAlpha2;
   int renderFlags;
   byte[] charModuleBytes;
   byte[] charModuleIndexBytes;
   short[] charModuleIndexShorts;
   byte[] chunkBytesD;
   short[] moduleCoordShorts;
   short[] moduleCoordShortsB;
   byte[] moduleCoordBytesA;
   byte[] moduleCoordBytesB;
   byte[] chunkBytesG;
   byte[] chunkBytesH;
   byte[] chunkBytesI;
   byte[] animBytes;
   short[] animShorts;
   byte[] moduleUsage;
   byte compressedFrameSlots;
   byte[][] compressedFrames;
   int[] compressedFrameSizes;
   short[][][] cacheShorts;
   Frame[][][] bitmapCache3;
   int[][][] cacheInts2;
   Frame[][] bitmapCache;

   /**
    * Debug.check runs on every call, and the result is always 0.
    */
   private final int getFrameMappingPaletteId(int index) {
      if (0 == 0) {
         Debug.check(false, "ASprite.GetFrameMappingConfigPaletteId: you should enable sprite_useFrameMapping for using this functionality.");
      }

      if (this.frameBytesB == null || index >= this.frameBytesB.length) {
         Debug.check(false, "ASprite.GetFrameMappingConfigPaletteId: frame mapping data is not set or it has not the correct size.");
      }

      return 0 != 0 ? 255 & this.frameBytesB[index] : 0;
   }

   /**
    * Debug.check runs on every call, and the result is always 0.
    */
   private final int getFrameMappingFrameOffset(int index) {
      if (0 == 0) {
         Debug.check(false, "ASprite.GetFrameMappingConfigFrameOff: you should enable sprite_useFrameMapping for using this functionality.");
      }

      if (this.frameMapFrameOffsets == null || index >= this.frameMapFrameOffsets.length) {
         Debug.check(false, "ASprite.GetFrameMappingConfigFrameOff: frame mapping data is not set or it has not the correct size.");
      }

      return 0 != 0 ? this.frameMapFrameOffsets[index] : 0;
   }

   /**
    * Parses the module table that starts at offset and returns the offset just past it.
    */
   private int readModules(int offset, byte[] data) {
      int pos = offset + 1;
      int low = data[offset] & 255;
      int next = pos + 1;
      // The count is little-endian and cast to short, so a high byte of 0x80 or more gives a
      // negative count. Then no modules are read and only the 2 count bytes are consumed.
      short count = (short)(((data[pos] & 255) << 8) + low);
      if (0 != 0) {
         Debug.log("nFModules = " + count);
      }

      if (count > 0) {
         if (0 != 0) {
            this.charModuleBytes = new byte[count << 2];
            System.arraycopy(data, next, this.charModuleBytes, 0, this.charModuleBytes.length);
            next += this.charModuleBytes.length;
         } else {
            if (0 == 0 && (0 == 0 || (this.flags & 1048576) == 0)) {
               this.charModuleIndexBytes = new byte[count];
            } else {
               this.charModuleIndexShorts = new short[count];
            }

            if (1 == 0 && (0 == 0 || (this.flags & 1024) == 0)) {
               this.moduleCoordBytesA = new byte[count];
               this.moduleCoordBytesB = new byte[count];
            } else {
               this.moduleCoordShorts = new short[count];
               this.moduleCoordShortsB = new short[count];
            }

            this.chunkBytesD = new byte[count];
            if (0 != 0 && (1 == 0 || (this.flags & 16384) != 0)) {
               this.chunkBytesG = new byte[count];
            }

            if (0 != 0 && 0 != 0 && (this.extraFlags & 16) != 0) {
               this.chunkBytesH = new byte[count];
               this.chunkBytesI = new byte[count];
            }

            // Each module record holds, in order, one index byte, the x and y coordinates, and one
            // byte for chunkBytesD. With flag bit 1024 clear the coordinates are one signed byte
            // each, making 4 bytes per record. With it set they are 16-bit little-endian, making 6
            // bytes. For example, 3 modules without the flag return offset + 2 + 12.
            for(int i = 0; i < count; ++i) {
               if (0 == 0 && 0 == 0 || (this.flags & 1048576) == 0) {
                  if (0 != 0) {
                     this.charModuleIndexShorts[i] = (short)(data[next] & 255);
                     ++next;
                  } else {
                     this.charModuleIndexBytes[i] = data[next];
                     ++next;
                  }
               } else {
                  this.charModuleIndexShorts[i] = (short)((data[next] & 255) + ((data[next + 1] & 255) << 8));
                  next += 2;
               }

               if (1 == 0 && (0 == 0 || (this.flags & 1024) == 0)) {
                  this.moduleCoordBytesA[i] = data[next];
                  ++next;
                  this.moduleCoordBytesB[i] = data[next];
                  ++next;
               } else if (0 == 0 && 1 != 0 && (this.flags & 1024) == 0) {
                  // The cast to short sign-extends, so a byte of 0xFF gives -1.
                  this.moduleCoordShorts[i] = (short)data[next];
                  ++next;
                  this.moduleCoordShortsB[i] = (short)data[next];
                  ++next;
               } else {
                  int lowX = data[next] & 255;
                  this.moduleCoordShorts[i] = (short)(lowX + ((data[next + 1] & 255) << 8));
                  next += 2;
                  int lowY = data[next] & 255;
                  this.moduleCoordShortsB[i] = (short)(((data[next + 1] & 255) << 8) + lowY);
                  next += 2;
               }

               if (0 != 0 && (1 == 0 || (this.flags & 16384) != 0)) {
                  this.chunkBytesG[i] = data[next];
                  ++next;
               }

               this.chunkBytesD[i] = data[next];
               ++next;
               if (0 != 0 && 0 != 0 && (this.extraFlags & 16) != 0) {
                  this.chunkBytesH[i] = data[next];
                  ++next;
                  this.chunkBytesI[i] = data[next];
                  ++next;
               }
            }
         }
      }

      return next;
   }

   private int readFrames(int offset, byte[] data, int paletteMask, int reserved) {
      int pos;
      // With flag bit 536870912 clear nothing is read and offset is returned unchanged.
      if (1 != 0 && (this.flags & 536870912) == 0) {
         pos = offset;
      } else {
         // Flag bit 1073741824 means several images. A leading count byte gives the number of
         // slots, and each slot has its own 4-byte header and palettes. Without the flag there is
         // exactly one slot and no count byte.
         if ((this.flags & 1073741824) != 0) {
            pos = offset + 1;
            this.compressedFrameSlots = data[offset];
            this.compressedFrameRows = new byte[this.compressedFrameSlots][];
            this.compressedFrames = new byte[this.compressedFrameSlots][];
            this.compressedFrameSizes = new int[this.compressedFrameSlots];
         } else {
            this.compressedFrameSlots = 1;
            pos = offset;
         }

         for(int slot = 0; slot < this.compressedFrameSlots; ++slot) {
            if ((this.flags & 1073741824) != 0) {
               // two 16-bit header values that are read and skipped
               short headerFirst = (short)((data[pos] & 255) + ((data[pos + 1] & 255) << 8));
               short headerSecond = (short)(((data[pos + 3] & 255) << 8) + (data[pos + 2] & 255));
               pos += 4;
            }

            int size;
            int imageStart;
            if ((this.flags & 128) != 0) {
               // The size is 32-bit little-endian when flag bit 128 is set. Otherwise it is 16-bit
               // and read as signed, so images of 32768 bytes or more need the 32-bit form.
               size = (data[pos] & 255) + ((data[pos + 1] & 255) << 8) + ((data[pos + 2] & 255) << 16) + ((data[pos + 3] & 255) << 24);
               imageStart = pos + 4;
            } else {
               imageStart = pos + 2;
               size = (short)((data[pos] & 255) + ((data[pos + 1] & 255) << 8));
               if (size < 0) {
                  Debug.check(false, "LoadingSingleImage: size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
               }
            }

            if (0 != 0) {
               Debug.log("png size = " + size);
            }

            int end;
            if (0 != 0) {
               if (0 != 0) {
                  this.compressedFrameRows = new byte[1][];
                  this.compressedFrameRows[0] = data;
               } else {
                  this.compressedData = data;
               }

               end = imageStart + size;
            } else if (0 != 0) {
               this.compressedFrameRows = new byte[1][];
               this.compressedFrameRows[0] = new byte[size];
               System.arraycopy(data, imageStart, this.compressedFrameRows[0], 0, size);
               end = imageStart + size;
               // Once the image bytes sit in their own array, offsets such as imageStart + 41
               // refer to that copy, so imageStart becomes 0. end still indexes data.
               imageStart = 0;
            } else if ((this.flags & 1073741824) != 0) {
               this.compressedFrameRows[slot] = new byte[size];
               System.arraycopy(data, imageStart, this.compressedFrameRows[slot], 0, size);
               end = imageStart + size;
               imageStart = 0;
            } else {
               this.compressedData = new byte[size];
               System.arraycopy(data, imageStart, this.compressedData, 0, size);
               end = imageStart + size;
               imageStart = 0;
            }

            // The palette count byte follows the image bytes directly, and the colour count byte
            // comes right after it.
            int cursor = end + 1;
            this.paletteCount = data[end] & 255;
            if (0 != 0) {
               Debug.log("_palettes = " + this.paletteCount);
            }

            if (this.paletteCount > 16) {
               Debug.check(false, "Sprite is using more palettes than MAX_SPRITE_PALETTES, please increase this value in GLLibConfig!");
            }

            int colorsSize;
            int alphaSize;
            // palette data of the embedded image starts 41 bytes after its start
            if ((this.flags & 1073741824) != 0) {
               int paletteStart = cursor + 1;
               this.compressedFrameSizes[slot] = data[cursor] & 255;
               // As in the single-image case, a stored 0 means 256 colours for this slot.
               if (this.compressedFrameSizes[slot] == 0) {
                  this.compressedFrameSizes[slot] = 256;
               }

               if (0 != 0) {
                  Debug.log("colors = " + this.colorCount);
               }

               colorsSize = this.compressedFrameSizes[slot] * 3 + 4;
               alphaSize = this.compressedFrameSizes[slot] + 4;
               int paletteSize = colorsSize + alphaSize;
               if (0 != 0) {
                  Debug.log("pal_size = " + paletteSize);
               }

               // This array is sized for every palette of the slot, and palette 0 again comes from
               // the slot's own image. This branch scans no alpha bytes and leaves colorCount as
               // it was, so hasAlpha, hasAlpha2 and colorCount are not touched by it.
               this.compressedFrames[slot] = new byte[this.paletteCount * paletteSize];
               System.arraycopy(this.compressedFrameRows[slot], imageStart + 41, this.compressedFrames[slot], 0, colorsSize);
               System.arraycopy(this.compressedFrameRows[slot], colorsSize + 41 + 8 + imageStart, this.compressedFrames[slot], colorsSize, alphaSize);
               System.arraycopy(data, paletteStart, this.compressedFrames[slot], paletteSize, (this.paletteCount - 1) * paletteSize);
               // The next slot's header, or the caller's next block, starts right after this
               // slot's last palette.
               pos = paletteStart + paletteSize * (this.paletteCount - 1);
            } else {
               int paletteStart = cursor + 1;
               this.colorCount = data[cursor] & 255;
               // A colour count byte of 0 stands for 256 colours, since one byte cannot hold 256.
               if (this.colorCount == 0) {
                  this.colorCount = 256;
               }

               if (0 != 0) {
                  Debug.log("colors = " + this.colorCount);
               }

               // Each palette is colorCount * 3 colour bytes plus 4, then colorCount alpha bytes
               // plus 4. For example, 16 colours gives 52 + 20 = 72 bytes per palette.
               colorsSize = this.colorCount * 3 + 4;
               alphaSize = this.colorCount + 4;
               int paletteSize = colorsSize + alphaSize;
               if (0 != 0) {
                  Debug.log("pal_size = " + paletteSize);
               }

               // Palette 0 is copied out of the embedded image, and the other paletteCount - 1
               // palettes follow the colour-count byte in data. A palette count of 0 makes the
               // length of the last copy negative, and System.arraycopy throws on that.
               this.paletteBytes = new byte[this.paletteCount * paletteSize];
               if (0 != 0) {
                  System.arraycopy(this.compressedFrameRows[0], imageStart + 41, this.paletteBytes, 0, colorsSize);
                  System.arraycopy(this.compressedFrameRows[0], colorsSize + 41 + 8 + imageStart, this.paletteBytes, colorsSize, alphaSize);
               } else {
                  System.arraycopy(this.compressedData, imageStart + 41, this.paletteBytes, 0, colorsSize);
                  // Inside the image, the 8 bytes between the end of the colour block and the
                  // start of the alpha block are stepped over.
                  System.arraycopy(this.compressedData, colorsSize + 41 + 8 + imageStart, this.paletteBytes, colorsSize, alphaSize);
               }

               System.arraycopy(data, paletteStart, this.paletteBytes, paletteSize, (this.paletteCount - 1) * paletteSize);
               pos = paletteStart + paletteSize * (this.paletteCount - 1);
               // Each palette record is a colour block followed by an alpha block, so the alpha
               // values of palette 0 begin right after its colour block.
               int alphaIndex = colorsSize;

               // hasAlpha becomes true if any alpha byte in any palette is below 255. hasAlpha2
               // becomes true only if some alpha byte is neither 0 nor 255. This loop only ever
               // sets them to true.
               for(int palette = 0; palette < this.paletteCount; ++palette) {
                  for(int color = 0; color < this.colorCount; ++color) {
                     int alpha = this.paletteBytes[alphaIndex] & 255;
                     if (alpha != 255) {
                        this.hasAlpha = true;
                        if (alpha != 0) {
                           this.hasAlpha2 = true;
                        }
                     }

                     ++alphaIndex;
                  }

                  // After the alpha bytes of one palette, this skips that block's 4 trailing bytes
                  // and then the next palette's whole colour block, landing on the next palette's
                  // alpha bytes. With 16 colours the first alpha block starts at 52 and ends at
                  // 68, and 68 + 4 + 52 = 124, which is 72 + 52.
                  alphaIndex = colorsSize + 4 + alphaIndex;
               }
            }

            if (0 != 0) {
               Debug.log("...read pal data");
            }

            if (0 != 0) {
               if (0 == 0 && (1 != 0 || 1 != 0)) {
                  this.bitmapCache3 = new Frame[this.paletteCount][][];
               } else {
                  this.bitmapCache = new Frame[this.paletteCount][];
               }

               for(int palette = 0; palette < this.paletteCount; ++palette) {
                  if ((1 << palette & paletteMask) != 0) {
                     if (0 != 0) {
                        System.arraycopy(this.paletteBytes, (colorsSize + alphaSize) * palette, this.compressedFrameRows[0], imageStart + 41, colorsSize);
                        System.arraycopy(this.paletteBytes, (colorsSize + alphaSize) * palette + colorsSize, this.compressedFrameRows[0], colorsSize + 41 + 8 + imageStart, alphaSize);
                     } else {
                        System.arraycopy(this.paletteBytes, (colorsSize + alphaSize) * palette, this.compressedData, imageStart + 41, colorsSize);
                        System.arraycopy(this.paletteBytes, (colorsSize + alphaSize) * palette + colorsSize, this.compressedData, colorsSize + 41 + 8 + imageStart, alphaSize);
                     }

                     if (0 == 0 && (1 != 0 || 1 != 0)) {
                        this.bitmapCache3[palette] = new Frame[1][1];
                        if (0 != 0) {
                           this.bitmapCache3[palette][0][0] = 0 != 0 ? Debug.prepareImage(Frame.createImage(this.compressedFrameRows[0], imageStart, size)) : Frame.createImage(this.compressedFrameRows[0], imageStart, size);
                        } else {
                           this.bitmapCache3[palette][0][0] = 0 != 0 ? Debug.prepareImage(Frame.createImage(this.compressedData, imageStart, size)) : Frame.createImage(this.compressedData, imageStart, size);
                        }

                        if (0 != 0) {
                           ++cacheCount;
                           cacheBytes2 += this.bitmapCache3[palette][0][0].getWidth() * this.bitmapCache3[palette][0][0].getHeight();
                        }
                     } else {
                        this.bitmapCache[palette] = new Frame[1];
                        if (0 != 0) {
                           this.bitmapCache[palette][0] = 0 != 0 ? Debug.prepareImage(Frame.createImage(this.compressedFrameRows[0], imageStart, size)) : Frame.createImage(this.compressedFrameRows[0], imageStart, size);
                        } else {
                           this.bitmapCache[palette][0] = 0 != 0 ? Debug.prepareImage(Frame.createImage(this.compressedData, imageStart, size)) : Frame.createImage(this.compressedData, imageStart, size);
                        }

                        if (0 != 0) {
                           ++cacheCount;
                           cacheBytes2 += this.bitmapCache[palette][0].getWidth() * this.bitmapCache[palette][0].getHeight();
                        }
                     }
                  }
               }

               this.paletteBytes = null;
               if (0 != 0) {
                  this.compressedFrameRows[0] = null;
                  this.compressedFrameRows = (byte[][])null;
               } else {
                  this.compressedData = null;
               }
            }
         }
      }

      return pos;
   }

   /**
    * Entries are 3 shorts wide and the third short of each entry is returned. For example, index 4
    * reads values[14].
    */
   private static final int readShortAt(short[] values, int index) {
      int stride = 2;
      if (1 != 0) {
         ++stride;
      }

      if (0 != 0) {
         ++stride;
      }

      return values[stride * index + 2];
   }

   private void renderAllFrames(boolean includeCharFrames, int usageValue) {
      if (0 != 0 && 0 != 0) {
         if (usageValue != 0) {
            this.moduleUsage = new byte[this.moduleCount];

            for(int i = 0; i < this.moduleCount; ++i) {
               this.moduleUsage[i] = (byte)usageValue;
            }
         }

         int charCount = this.getCharCount();
         if (charCount != 0) {
            // Stays at 3 while every frame is painted with a null target, and is reset to 0
            // afterwards.
            computingBounds = 3;
            int animCount;
            if (0 == 0 && (0 == 0 || (this.flags & 524288) == 0)) {
               animCount = this.animBytes == null ? 0 : this.animBytes.length;
            } else {
               animCount = this.animShorts == null ? 0 : this.animShorts.length;
            }

            if (1 != 0) {
               int savedIndex = this.getMapIndex();

               // Pass -1 always runs, whatever frameHB holds. Palettes 0 to 15 run only where
               // frameHB has an entry, so frameHB needs at least 16 slots.
               for(int palette = -1; palette < 16; ++palette) {
                  if (palette < 0 || this.frameHB[palette] != null) {
                     this.setWrapLimit(palette);
                     if (includeCharFrames) {
                        for(int frame = 0; frame < charCount; ++frame) {
                           this.paintSubFrame(null, frame, 0, 0, 0, 0, 0);
                        }
                     }

                     for(int anim = 0; anim < animCount; ++anim) {
                        int frameCount = this.getGlyphIndex(anim);

                        for(int frame = 0; frame < frameCount; ++frame) {
                           this.paintFrameAt(null, anim, frame, 0, 0, 0, 0, 0);
                        }
                     }
                  }
               }

               // Restores the map index that the palette loop changed through setWrapLimit.
               this.setWrapLimit(savedIndex);
            } else {
               if (includeCharFrames) {
                  for(int frame = 0; frame < charCount; ++frame) {
                     this.paintSubFrame(null, frame, 0, 0, 0, 0, 0);
                  }
               }

               for(int anim = 0; anim < animCount; ++anim) {
                  int frameCount = this.getGlyphIndex(anim);

                  for(int frame = 0; frame < frameCount; ++frame) {
                     this.paintFrameAt(null, anim, frame, 0, 0, 0, 0, 0);
                  }
               }
            }

            computingBounds = 0;
         }
      }
   }

   private static void writeBytes(byte[] bytes) {
      if (0 != 0) {
         System.arraycopy(bytes, 0, crcBuffer, bufferEnd, bytes.length);
         bufferEnd += bytes.length;
      }

   }

   /**
    * The right and bottom edges lie at x + width and y + height, not at x + width - 1 and y +
    * height - 1. Adjacent edges share their corner points.
    */
   static void drawRect(int[] pixels, int arg1, int arg2, int arg3, int x, int y, int width, int height, int color) {
      drawLineARGB(pixels, arg1, arg2, arg3, x, y, x + width, y, color);
      drawLineARGB(pixels, arg1, arg2, arg3, x, y, x, y + height, color);
      drawLineARGB(pixels, arg1, arg2, arg3, x + width, y, x + width, y + height, color);
      drawLineARGB(pixels, arg1, arg2, arg3, x, y + height, x + width, y + height, color);
   }

   static final byte[] copyBytes(byte[] buffer, int width, int height) {
      byte[] result;
      if (0 != 0) {
         result = getBytePixelBuffer((byte[])null);
         if (result == buffer) {
            result = new byte[width * height];
         }
      } else {
         result = getBytePixelBuffer(buffer);
      }

      return result;
   }

   /**
    * On success this returns the shared static tempByteBuffer itself, the same array every time,
    * and null when decodeImage fails.
    */
   private byte[] getTempBytes(byte[] data, int arg1, int arg2, int arg3) {
      return !this.decodeImage(data, arg1, arg2, arg3) ? null : tempByteBuffer;
   }

   /**
    * Hands out one of two static buffers of 24576 ints, shared by every Sprite and each allocated
    * on first use. Passing tempIntBuffer returns alphaOffsets, and passing anything else returns
    * tempIntBuffer. So a caller holding one of them as its source gets the other as its
    * destination.
    */
   public static int[] getPixelBuffer(int[] buffer) {
      int[] result;
      if (buffer != null && buffer == tempIntBuffer) {
         // Both statics point at the same array here, so null is returned rather than a buffer
         // that would be the input itself.
         if (buffer != null && buffer == alphaOffsets) {
            Debug.log("GetPixelBuffer_int: Error - passed buffer equals both temp_int AND transform_int, this means temp_int == transform_int?!?!");
            result = null;
         } else if (0 != 0 && frameDelays != null && buffer != frameDelays && (alphaOffsets == null || 256 > 24576 && 256 > -1)) {
            result = frameDelays;
         } else {
            if (alphaOffsets == null) {
               if (-1 > 0) {
                  alphaOffsets = new int[-1];
               } else {
                  alphaOffsets = new int[24576];
               }
            }

            result = alphaOffsets;
         }
      } else if (0 != 0 && frameDelays != null && buffer != frameDelays && (tempIntBuffer == null || 256 > 24576)) {
         result = frameDelays;
      } else {
         if (tempIntBuffer == null) {
            tempIntBuffer = new int[24576];
         }

         result = tempIntBuffer;
      }

      return result;
   }

   /**
    * Only moduleOffsets and compressedData are checked, so index does not affect the result.
    */
   private boolean hasImageData(int index) {
      if (0 != 0) {
         if (this.compressedFrameRows == null) {
            return false;
         }

         if (this.compressedFrameRows[index] == null) {
            return false;
         }
      } else {
         if (0 != 0) {
            if (this.compressedDataShorts == null) {
               return false;
            }
         } else if (this.moduleOffsets == null) {
            return false;
         }

         if (this.compressedData == null) {
            return false;
         }
      }

      return true;
   }

   /**
    * index is ignored and compressedData is returned for every index.
    */
   private byte[] getImageData(int index) {
      return 0 != 0 ? (this.compressedFrameRows == null ? null : this.compressedFrameRows[index]) : this.compressedData;
   }

   private final int getSpecialFrameId(int index) {
      if ((this.extraFlags & 16) != 0) {
         int group = this.getFrameGroup(index);
         if (group >= 0) {
            int value = this.chunkBytesI[index] & 255;
            if (0 != 0 && group == 0) {
               Debug.initSlot(12, false);
               Debug.setSlotParam(12, 1, value);
               return 12;
            }

            if (0 != 0 && group == 24) {
               Debug.initSlot(5, false);
               Debug.setSlotParam(5, 0, value);
               return 5;
            }

            if (0 != 0 && group == 29) {
               Debug.initSlot(6, false);
               Debug.setSlotParam(6, 0, value);
               return 6;
            }

            if (0 != 0 && group == 9) {
               Debug.initSlot(7, false);
               Debug.setSlotParam(7, 0, value);
               Debug.setSlotParam(7, 1, 0);
               return 7;
            }

            if (0 != 0 && group == 13) {
               Debug.initSlot(8, false);
               Debug.setSlotParam(8, 0, value);
               return 8;
            }
         }
      }

      return 0;
   }

   /**
    * A stored byte of -1 (0xFF) means no group. Any other value is returned unsigned, from 0 to
    * 254.
    */
   private final int getFrameGroup(int index) {
      return this.chunkBytesH[index] != -1 ? this.chunkBytesH[index] & 255 : -1;
   }

   /**
    * Allocates lazily. The outer array is sized by paletteCount on the first call and then kept,
    * and each palette's row gets moduleCount slots. With renderFlags bit 0 clear the entries go to
    * bitmapCache; otherwise int arrays go to cacheInts2. palette must be below the paletteCount in
    * effect at the first call, and existing rows are never replaced.
    */
   private void ensureImageCache(int palette) {
      if (0 != 0) {
         if (1 != 0 && (this.renderFlags & 1) != 0) {
            if (this.cacheShorts == null) {
               this.cacheShorts = new short[this.paletteCount][][];
            }

            if (this.cacheShorts[palette] == null) {
               this.cacheShorts[palette] = new short[this.moduleCount][];
            }
         } else {
            if (this.bitmapCache == null) {
               this.bitmapCache = new Frame[this.paletteCount][];
            }

            if (this.bitmapCache[palette] == null) {
               this.bitmapCache[palette] = new Frame[this.moduleCount];
            }
         }
      } else if (0 == 0 && (1 == 0 || (this.renderFlags & 1) == 0)) {
         if (this.bitmapCache == null) {
            this.bitmapCache = new Frame[this.paletteCount][];
         }

         if (this.bitmapCache[palette] == null) {
            this.bitmapCache[palette] = new Frame[this.moduleCount];
         }
      } else {
         if (this.cacheInts2 == null) {
            this.cacheInts2 = new int[this.paletteCount][][];
         }

         if (this.cacheInts2[palette] == null) {
            this.cacheInts2[palette] = new int[this.moduleCount][];
         }
      }

   }

   /**
    * idMap is a flat list of (id, value) pairs. The first pair with a matching id wins, and -1
    * means either no match or no map.
    */
   private int findIdMapping(int id) {
      if (this.idMap != null) {
         for(int i = 0; i < this.idMap.length; i += 2) {
            if (this.idMap[i] == id) {
               return this.idMap[i + 1];
            }
         }
      }

      return -1;
   }

   private static void writeInt(int value) {
      if (0 != 0) {
         crcBuffer[bufferEnd++] = (byte)(value >> 24 & 255);
         crcBuffer[bufferEnd++] = (byte)(value >> 16 & 255);
         crcBuffer[bufferEnd++] = (byte)(value >> 8 & 255);
         crcBuffer[bufferEnd++] = (byte)(value & 255);
      }

   }
}

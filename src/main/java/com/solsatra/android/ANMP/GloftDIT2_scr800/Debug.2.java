package com.solsatra.android.ANMP.GloftDIT2_scr800;
import java.io.InputStream;

public abstract class Debug extends GameView2 implements Runnable {
   static byte[] decodedData;
   private static short[] bitProbs;
   public static Canvas2 currentGraphics = null;
   static Canvas2 screenGraphics = null;
   static int screenWidth6 = 480;
   static int screenHeight6 = 800;

   // Header byte: low 3 bits give the element type (0 byte, 1 short, 2 int, else nested arrays),
   // bit 3 selects a short length, the high nibble gives the stored value size or nesting depth.
   public static Object readArray(InputStream stream) {
      if (stream == null) {
         reportError(false, "Mem_ReadArray.is is null");
      }

      Object result;
      try {
         int header = readByte(stream);
         int format = header >> 4;
         int type = header & 7;
         int length;
         // With bit 3 set a 16-bit length follows; otherwise a single byte holds it.
         if ((header & 8) != 0) {
            length = readShort(stream);
         } else {
            length = readByte(stream);
         }

         switch (type) {
            case 0: {
               byte[] bytes = new byte[length];
               result = bytes;

               for (int index = 0; index < length; ++index) {
                  bytes[index] = (byte) readByte(stream);
               }
               break;
            }
            case 1: {
               short[] shorts = new short[length];
               result = shorts;
               if (format == 0) {
                  for (int index = 0; index < length; ++index) {
                     // Format 0 stores each short as a signed byte, so a stored 0xFF becomes -1,
                     // not 255.
                     shorts[index] = (short) (byte) readByte(stream);
                  }
                  break;
               }

               for (int index = 0; index < length; ++index) {
                  shorts[index] = (short) readShort(stream);
               }
               break;
            }
            case 2: {
               int[] ints = new int[length];
               result = ints;
               // Format 0 reads sign-extended bytes, format 1 reads sign-extended shorts, and any
               // other format reads full ints.
               if (format == 0) {
                  for (int index = 0; index < length; ++index) {
                     ints[index] = (byte) readByte(stream);
                  }
                  break;
               }

               if (format == 1) {
                  for (int index = 0; index < length; ++index) {
                     ints[index] = (short) readShort(stream);
                  }
                  break;
               }

               for (int index = 0; index < length; ++index) {
                  ints[index] = readInt(stream);
               }
               break;
            }
            default: {
               Object[] rows;
               // Format 2 builds rows of plain arrays, and any other format builds rows of 2-D
               // arrays.
               switch (type & 3) {
                  case 0:
                     if (format == 2) {
                        rows = (Object[]) new byte[length][];
                        result = rows;
                        break;
                     }

                     rows = (Object[]) new byte[length][][];
                     result = rows;
                     break;
                  case 1:
                     if (format == 2) {
                        rows = (Object[]) new short[length][];
                        result = rows;
                        break;
                     }

                     rows = (Object[]) new short[length][][];
                     result = rows;
                     break;
                  default:
                     if (format == 2) {
                        rows = (Object[]) new int[length][];
                        result = rows;
                        break;
                     }

                     rows = (Object[]) new int[length][][];
                     result = rows;
                     break;
               }

               // Each row carries its own header and is read recursively, in order. A row whose
               // element type does not match the outer array raises ArrayStoreException, which the
               // catch below turns into null.
               for (int index = 0; index < length; ++index) {
                  rows[index] = readArray(stream);
               }
               break;
            }
         }
      } catch (Exception e) {
         // Any failure returns null instead of a partial array, and the stream is left wherever
         // reading stopped.
         reportError(false, "Mem_ReadArray.IO error");
         result = null;
      }

      return result;
   }

   /**
    * Groups digits in threes with a separator chosen by format. Values below 1000, including every
    * negative value, come back as plain digits, and so does an unknown format. For example,
    * 1234567 with format 0 gives "1,234,567".
    */
   static String formatNumber(int value, int format, String separator) {
      String text;
      if (value >= 1000) {
         String groupSeparator;
         switch (format) {
            case 0:
            case 7:
            case 8:
            case 9:
               groupSeparator = ",";
               break;
            case 1:
            case 3:
            case 5:
               groupSeparator = ".";
               break;
            // These formats separate only from 10000 up, so 5000 prints as "5000" while 50000 uses
            // the caller's separator.
            case 2:
            case 4:
            case 6:
            case 10:
               if (value >= 10000) {
                  groupSeparator = separator;
                  break;
               }

               groupSeparator = "";
               break;
            // These formats also separate only from 10000 up, always with ".".
            case 11:
            case 14:
               if (value >= 10000) {
                  groupSeparator = ".";
                  break;
               }

               groupSeparator = "";
               break;
            case 12:
            case 13:
               groupSeparator = separator;
               break;
            default:
               return new StringBuffer().append("").append(value).toString();
         }

         int group;
         if (value % 1000 < 0) {
            group = -(value % 1000);
         } else {
            group = value % 1000;
         }

         int rest = value / 1000;
         text = "";
         // Each inner group is padded to three digits, so 1002003 becomes "1,002,003" and 1000000
         // becomes "1,000,000".
         while (group != 0 || rest != 0) {
            if (group < 10) {
               StringBuffer buffer = new StringBuffer().append("00");
               if (group < 0) {
                  group = -group;
               }

               text = buffer.append(group).append(text).toString();
            } else if (group < 100) {
               StringBuffer buffer = new StringBuffer().append("0");
               if (group < 0) {
                  group = -group;
               }

               text = buffer.append(group).append(text).toString();
            } else {
               StringBuffer buffer = new StringBuffer();
               if (group < 0) {
                  group = -group;
               }

               text = buffer.append(group).append(text).toString();
            }

            group = rest % 1000;
            rest /= 1000;
            if (rest != 0) {
               text = new StringBuffer().append(groupSeparator).append(text).toString();
               continue;
            }

            // The leading group is written without zero padding.
            if (group != 0) {
               text = new StringBuffer().append(group).append(groupSeparator).append(text).toString();
               group = 0;
            }
         }

         return text;
      }

      text = new StringBuffer().append("").append(value).toString();
      return text;
   }

   // Range-decodes the compressed input into decodedData, using bitProbs as the probability table.
   private static void decodeLz(int workSize, int literalContextBits, int literalPosBits, int posBits, byte[] input, int outputSize) {
      // The shift applies after the addition. For example, literalContextBits 3 and literalPosBits
      // 0 give (768 << 3) + 1846 = 7990 probabilities.
      int probCount = (768 << literalContextBits + literalPosBits) + 1846;
      short[] bitProbs = Debug.bitProbs;
      int posMask = (1 << posBits) - 1;
      int literalPosMask = (1 << literalPosBits) - 1;
      // workSize counts bytes and each probability is a short, so it must be at least twice
      // probCount. Otherwise nothing is decoded and decodedData is left as it was.
      if (workSize >= probCount << 1) {
         // Every probability restarts at 1024 on each call, so no model state carries over between
         // decodes.
         for (int index = 0; index < probCount; ++index) {
            bitProbs[index] = 1024;
         }

         initRangeDecoder(input, input.length);
         int outPos = 0;
         // All repeat distances start at 1, the byte just behind the write position.
         int rep3 = 1;
         int rep2 = 1;
         int rep1 = 1;
         int state = 0;
         int rep0 = 1;
         int prevByte = 0;
         int afterMatch = 0;

         // decodedData must hold at least outputSize bytes. A match or repeat that reaches back
         // past the start of the output indexes below zero and throws.
         while (outPos < outputSize) {
            int posState = outPos & posMask;
            if (decodeBit((state << 4) + 0 + posState) == 0) {
               // The literal context mixes the high literalContextBits of the previous byte with
               // the low literalPosBits of the output position, and each context owns 768
               // probabilities.
               int literalProbs = (((prevByte & 0xff) >> 8 - literalContextBits) + ((outPos & literalPosMask) << literalContextBits)) * 768 + 1846;
               // After a literal the state moves back toward 0. States below 4 become 0, states 4
               // to 9 drop by 3, and states 10 and up drop by 6, so state 10 becomes 4.
               if (state < 4) {
                  state = 0;
               } else if (state < 10) {
                  state -= 3;
               } else {
                  state -= 6;
               }

               // The first literal after any match is decoded against the byte at distance rep0.
               if (afterMatch != 0) {
                  prevByte = decodeMatchedLiteral(literalProbs, Debug.decodedData[outPos - rep0]) & 0xff;
                  afterMatch = 0;
               } else {
                  prevByte = decodeLiteral(literalProbs) & 0xff;
               }

               Debug.decodedData[outPos] = (byte) prevByte;
               ++outPos;
               continue;
            }

            int distance;
            int length;
            if (decodeBit(state + 192) == 1) {
               if (decodeBit(state + 204) == 0) {
                  // This path copies a single byte from rep0 and keeps all four repeat distances
                  // unchanged.
                  if (decodeBit((state << 4) + 240 + posState) == 0) {
                     state = state < 7 ? 9 : 11;
                     prevByte = Debug.decodedData[outPos - rep0] & 0xff;
                     Debug.decodedData[outPos] = (byte) prevByte;
                     ++outPos;
                     afterMatch = 1;
                     continue;
                  }
               } else {
                  if (decodeBit(state + 216) == 0) {
                     int swap = rep1;
                     rep1 = rep2;
                     rep2 = rep3;
                     rep3 = swap;
                  } else if (decodeBit(state + 228) == 0) {
                     int swap = rep2;
                     rep2 = rep3;
                     rep3 = swap;
                  }

                  // Together with the shifts after the length and after the copy, these swaps move
                  // the chosen repeat distance to rep0 and keep the others in order. Using rep1
                  // turns (a, b, c, d) into (b, a, c, d), while the rep0 path leaves all four
                  // unchanged.
                  int swap = rep2;
                  rep2 = rep1;
                  rep1 = rep0;
                  rep0 = rep3;
                  rep3 = swap;
               }

               length = decodeLength(1332, posState);
               if (state < 7) {
                  state = 8;
               } else {
                  state = 11;
               }

               // Shifting the history down here is undone by the push after the copy, so a repeat
               // match puts its distance back at rep0 without storing it twice.
               distance = rep0;
               rep0 = rep1;
               rep1 = rep2;
               rep2 = rep3;
            } else {
               state = state < 7 ? 7 : 10;
               length = decodeLength(818, posState);
               distance = decodeBitTree(((length < 4 ? length : 3) << 6) + 432, 6);
               if (distance >= 4) {
                  // Slots 4 and up carry extra distance bits. Slot 6 gives directBits 2 and base
                  // 8, and slot 7 gives base 12, so slot 7 covers raw distances 12 to 15.
                  int directBits = (distance >> 1) - 1;
                  int base = (distance & 1 | 2) << directBits;
                  if (distance < 14) {
                     distance = decodeReverseBitTree(base + 688 - distance - 1, directBits) + base;
                  } else {
                     distance = (decodeDirectBits(directBits - 4) << 4) + base + decodeReverseBitTree(802, 4);
                  }
               }

               // Distances are kept 1-based, so distance 1 copies the byte just written.
               ++distance;
            }

            // Match lengths are stored minus 2, so the shortest match copies two bytes.
            length += 2;
            int nextPos;
            // Copying byte by byte lets a match overlap its own output: distance 1 with length 5
            // repeats the last byte five times. The copy also stops at outputSize even when the
            // match is longer.
            while (true) {
               prevByte = Debug.decodedData[outPos - distance] & 0xff;
               byte[] output = Debug.decodedData;
               nextPos = outPos + 1;
               output[outPos] = (byte) prevByte;
               if (--length <= 0 || nextPos >= outputSize) {
                  break;
               }

               outPos = nextPos;
            }

            outPos = nextPos;
            rep3 = rep2;
            rep2 = rep1;
            rep1 = rep0;
            rep0 = distance;
            afterMatch = 1;
         }
      }
   }

   /**
    * Draws the four edges as separate lines, taking the colour from the low 24 bits of argb and
    * the alpha from its top byte.
    */
   static void drawBorder(Canvas2 graphics, int x, int y, int width, int height, int argb) {
      int alpha = argb >> 24 & 0xff;
      int rgb = argb & 0xffffff;
      drawAntialiasedLine(graphics, x + 1, y, x + width, y, rgb, alpha, alpha);
      drawAntialiasedLine(graphics, x, y, x, y + height, rgb, alpha, alpha);
      drawAntialiasedLine(graphics, x + width, y + height, x + width, y, rgb, alpha, alpha);
      drawAntialiasedLine(graphics, x + width + 1, y + height, x, y + height, rgb, alpha, alpha);
   }

   /**
    * Draws part of an rgb array whose top-left is at srcX, srcY. When drawing to screenGraphics,
    * it first trims the rectangle to 0..boundWidth and 0..boundHeight.
    */
   public static final void drawPartialRgb(Canvas2 graphics, int boundWidth, int boundHeight, int[] rgb, int scanLength, int srcX, int srcY, int x, int y, int width, int height, boolean processAlpha) {
      int translateY;
      int translateX;
      if (1 != 0) {
         // The translation is removed so clipping works in untranslated coordinates, and it is
         // restored before every return.
         translateX = graphics.getTranslateX();
         translateY = graphics.getTranslateY();
         graphics.translate(-translateX, -translateY);
         x += translateX;
         y += translateY;
      } else {
         translateY = 0;
         translateX = 0;
      }

      int offset = srcX + srcY * scanLength;
      if (graphics == screenGraphics || 0 != 0) {
         // A rectangle lying entirely outside the bounds draws nothing.
         if (x >= boundWidth || x + width <= 0 || y >= boundHeight || y + height <= 0) {
            if (1 != 0) {
               graphics.translate(translateX, translateY);
            }

            return;
         }

         if (0 != 0) {
            int clipX = getClipX(currentGraphics);
            int clipY = getClipY(currentGraphics);
            int clipWidth = getClipWidth(currentGraphics);
            int clipHeight = getClipHeight(currentGraphics);
            if (clipX >= boundWidth || clipX + clipWidth <= 0 || clipY >= boundHeight || clipY + clipHeight <= 0) {
               if (1 != 0) {
                  graphics.translate(translateX, translateY);
               }

               return;
            }
         }

         // Clipping the left edge also moves the source start. For example, x = -5 with width 20
         // skips 5 source pixels and draws 15 at x 0.
         if (x <= 0) {
            offset -= x;
            width += x;
            x = 0;
         }

         if (x + width >= boundWidth) {
            width = boundWidth - x;
         }

         if (y + height >= boundHeight) {
            height = boundHeight - y;
         }

         // Clipping the top skips whole source rows of scanLength pixels each.
         if (y <= 0) {
            height += y;
            offset -= y * scanLength;
            y = 0;
         }
      }

      int[] pixels;
      if (0 != 0 && offset > 0) {
         pixels = Sprite.getTempBuffer(rgb);
         if (pixels.length < rgb.length - offset) {
            if (pixels.length < scanLength) {
               reportError(false, "drawPartialRGB: Buffer being used for useDrawRGBOffsetFix is not large enough for even 1 scanline! Please increase the size of the TMP buffer!");
            }

            // Draw in chunks of whole scanlines that fit in the temporary buffer.
            int rowsPerChunk = pixels.length / scanLength;
            int chunkCount = height / rowsPerChunk + (height % rowsPerChunk == 0 ? -1 : 0);
            int chunkSize = scanLength * rowsPerChunk;
            int copyLength = chunkSize - offset % scanLength;
            int bottom = height + y;
            while (true) {
               int remaining = chunkCount - 1;
               if (chunkCount <= 0) {
                  break;
               }

               System.arraycopy(rgb, offset, pixels, 0, copyLength);
               graphics.drawRGB(pixels, 0, scanLength, x, y, width, rowsPerChunk, processAlpha);
               offset += chunkSize;
               y += rowsPerChunk;
               chunkCount = remaining;
            }

            if (y + rowsPerChunk > bottom) {
               int overflow = y + rowsPerChunk - bottom;
               height = rowsPerChunk - overflow;
               copyLength -= overflow * scanLength;
            } else {
               height = rowsPerChunk;
            }

            System.arraycopy(rgb, offset, pixels, 0, copyLength);
         } else {
            System.arraycopy(rgb, offset, pixels, 0, rgb.length - offset);
         }

         offset = 0;
      } else {
         pixels = rgb;
      }

      graphics.drawRGB(pixels, offset, scanLength, x, y, width, height, processAlpha);
      if (1 != 0) {
         graphics.translate(translateX, translateY);
      }
   }

   /**
    * Bits 8 and 1 place the image's right edge or centre on x, and bits 0x20 and 2 do the same on
    * y.
    */
   static final void drawImageAnchored(Canvas2 graphics, Frame image, int x, int y, int anchor, boolean useRgbPath) {
      if (image == null) {
         reportError(false, "DrawImage.data is null");
      }

      // 0x32 holds the vertical choices and 0xd the horizontal ones; an anchor missing either is
      // reported.
      if ((anchor & 0x32) == 0) {
         reportError(false, "DrawImage.anchor miss vertical positioning");
      }

      if ((anchor & 0xd) == 0) {
         reportError(false, "DrawImage.anchor miss horizontal positioning");
      }

      int height;
      int width;
      if (0 != 0) {
         width = image.getWidth();
         height = image.getHeight();
      } else {
         width = 0;
         height = 0;
      }

      if (1 != 0 && Sprite.pixelBuffer != null) {
         int imageWidth = image.getWidth();
         int imageHeight = image.getHeight();
         int left = (anchor & 8) == 8 ? x - imageWidth : (anchor & 1) == 1 ? x - (imageWidth >> 1) : x;
         // Centring halves with a shift, so a 101-pixel-wide image centred on x 50 starts at 0.
         int top = (anchor & 0x20) == 32 ? y - imageHeight : (anchor & 2) == 2 ? y - (imageHeight >> 1) : y;
         int[] buffer = Sprite.getTempBuffer(null);
         // The image is copied through the temporary buffer in strips of whole rows, so a
         // 10000-int buffer and a 480-wide image give 20 rows per strip. A buffer shorter than one
         // row gives 0 rows and nothing is drawn, and a zero-width image throws.
         int rows = buffer.length / imageWidth;
         int row = 0;

         // rows becomes 0 once the last strip is drawn, which ends the loop.
         while (rows != 0) {
            if (rows >= imageHeight - row) {
               rows = imageHeight - row;
            }

            getImageRgb(image, buffer, 0, imageWidth, 0, row, imageWidth, rows);
            drawRgbArray(graphics, buffer, 0, imageWidth, left, top + row, imageWidth, rows, false, true, 0, -1, true);
            row += rows;
         }
      } else if (0 != 0 && (width > 1000 || height > 1000)) {
         if ((anchor & 8) == 8) {
            x -= width;
         } else if ((anchor & 1) == 1) {
            x -= width >> 1;
         }

         if ((anchor & 0x20) == 32) {
            y -= height;
         } else if ((anchor & 2) == 2) {
            y -= height >> 1;
         }

         int tileWidth = 1000;
         int clipWidth;
         int clipHeight;
         int clipLeft;
         int clipTop;
         if (0 != 0 && !useRgbPath) {
            clipWidth = getClipHeight(graphics);
            clipLeft = Sprite.screenHeight - getClipY(graphics) - clipWidth;
            clipTop = getClipX(graphics);
            clipHeight = getClipWidth(graphics);
         } else {
            clipLeft = getClipX(graphics);
            clipTop = getClipY(graphics);
            clipWidth = getClipWidth(graphics);
            clipHeight = getClipHeight(graphics);
         }

         int srcX;
         if (clipLeft > x) {
            srcX = clipLeft - x;
            width -= srcX;
            x = clipLeft;
         } else {
            srcX = 0;
         }

         if (clipLeft + clipWidth < x + width) {
            width -= x + width - (clipWidth + clipLeft);
         }

         int srcY;
         if (clipTop > y) {
            srcY = clipTop - y;
            height -= srcY;
            y = clipTop;
         } else {
            srcY = 0;
         }

         if (clipTop + clipHeight < y + height) {
            height -= y + height - (clipHeight + clipTop);
         }

         if (width < 1000) {
            tileWidth = width;
         }

         int tileHeight = height < 1000 ? height : 1000;
         while (height > 0) {
            int columnWidth = tileWidth;
            int drawX = x;
            int remainingWidth = width;
            int columnX = srcX;
            while (remainingWidth > 0) {
               drawRegion(image, columnX, srcY, columnWidth, tileHeight, 0, drawX, y, 20, useRgbPath);
               remainingWidth -= columnWidth;
               columnX += columnWidth;
               drawX += columnWidth;
               if (remainingWidth < columnWidth) {
                  columnWidth = remainingWidth;
               }
            }

            height -= tileHeight;
            srcY += tileHeight;
            y += tileHeight;
            tileHeight = height < tileHeight ? height : tileHeight;
         }
      } else {
         // Any exception from the draw is dropped, so a failed draw shows nothing and reports
         // nothing.
         try {
            if (0 != 0 && useRgbPath) {
               drawRegionPart(image, 0, 0, image.getWidth(), image.getHeight(), 0, x, y, anchor);
            } else {
               graphics.drawImage(image, x, y, anchor);
            }
         } catch (Exception e) {
         }
      }
   }

   /**
    * Uses screenWidth6 and screenHeight6 as the clipping bounds.
    */
   public static final void drawRgbPixels(Canvas2 graphics, int[] rgb, int scanLength, int srcX, int srcY, int x, int y, int width, int height, boolean processAlpha) {
      if (0 != 0) {
         drawPartialRgb(graphics, screenHeight6, screenWidth6, rgb, scanLength, srcX, srcY, x, y, width, height, processAlpha);
      } else {
         drawPartialRgb(graphics, screenWidth6, screenHeight6, rgb, scanLength, srcX, srcY, x, y, width, height, processAlpha);
      }
   }

   private static final void drawRgbChecked(Canvas2 graphics, int[] rgb, int offset, int scanLength, int x, int y, int width, int height, boolean processAlpha) {
      if (rgb == null) {
         reportError(false, "Error in PFX_WritePixelData: source buffer is null!");
      }

      if (0 != 0) {
         drawRgbArray(graphics, rgb, offset, scanLength, x, y, width, height, processAlpha, true, 0, -1, false);
      } else {
         drawRgbArray(graphics, rgb, offset, scanLength, x, y, width, height, processAlpha, true, 0, -1, true);
      }
   }

   static final void drawRgbArray(Canvas2 graphics, int[] rgb, int offset, int scanLength, int x, int y, int width, int height, boolean processAlpha, boolean blendAlpha, int flags, int blendValue, boolean allowFlip) {
      if (rgb == null) {
         reportError(false, "DrawRGB. invalid parameter: rgbData is null");
      }

      if (offset < 0) {
         reportError(false, "DrawRGB. invalid parameter: offset < 0");
      }

      if (width < 0) {
         reportError(false, "DrawRGB. invalid parameter: width < 0");
      }

      if (height < 0) {
         reportError(false, "DrawRGB. invalid parameter: height < 0");
      }

      if (scanLength <= 0) {
         reportError(false, "DrawRGB. invalid parameter: scanlength <= 0");
      }

      // The last pixel read sits at offset + (height - 1) * scanLength + width - 1. For example,
      // width 10, height 3 and scanLength 16 need 42 entries from offset 0.
      if (offset + width + (height - 1) * scanLength > rgb.length) {
         reportError(false, "DrawRGB. invalid parameter(s) out of array bounds");
      }

      // Transformed pixels are packed with no row padding, so nonzero flags require scanLength to
      // equal width.
      if (flags != 0 && scanLength != width) {
         reportError(false, "DrawRGB. invalid parameter mix: flags are not 0 and scanlength is not the width!");
      }

      int drawX;
      if (0 != 0 && allowFlip) {
         int rotatedHeight;
         if ((flags & 4) != 0) {
            int withoutRotation = flags & ~4;
            int toggled;
            if ((withoutRotation & 2) != 0) {
               toggled = withoutRotation & ~2;
            } else {
               toggled = withoutRotation | 2;
            }

            if ((toggled & 1) != 0) {
               flags = toggled & ~1;
               rotatedHeight = width;
            } else {
               flags = toggled | 1;
               rotatedHeight = width;
            }
         } else {
            flags |= 4;
            rotatedHeight = height;
         }

         drawX = Sprite.screenHeight - y - rotatedHeight;
         y = x;
      } else {
         drawX = x;
      }

      if (1 != 0 && Sprite.pixelBuffer != null) {
         if (offset != 0) {
            reportError(false, "DrawRGB (graphics is pixel array): offset must be 0! Easy to add this if needed though...");
         }

         if (scanLength != width) {
            reportError(false, "DrawRGB (graphics is pixel array): scanlength must be equal to the width!");
         }

         if (0 != 0 && blendValue >= 0) {
            Sprite.drawToPixelBuffer(Sprite.pixelBuffer, Sprite.bufferWidth, Sprite.bufferHeight, Sprite.bufferPitch, drawX, y, rgb, width, height, 3, flags, blendValue);
         } else {
            // The mode passed is 0 without processAlpha, and otherwise 2 or 1 depending on
            // blendAlpha.
            Sprite.drawToPixelBuffer(Sprite.pixelBuffer, Sprite.bufferWidth, Sprite.bufferHeight, Sprite.bufferPitch, drawX, y, rgb, width, height, processAlpha ? blendAlpha ? 2 : 1 : 0, flags, -1);
         }
      } else {
         int drawWidth;
         int scan;
         int[] pixels;
         if (flags != 0) {
            // With flag 4 the transformed output is height pixels wide, so the drawn width and
            // scan take the height and the height takes the width.
            if ((flags & 4) != 0) {
               drawWidth = height;
               scan = height;
            } else {
               drawWidth = width;
               scan = scanLength;
               width = 0;
               scanLength = height;
            }

            pixels = Sprite.transformPixels(rgb, drawWidth, scanLength, flags, null);
            if ((flags & 4) != 0) {
               height = width;
            } else {
               height = scanLength;
            }
         } else {
            drawWidth = width;
            scan = scanLength;
            pixels = rgb;
         }

         if (0 != 0) {
            graphics.drawImage(0 != 0 ? Frame.createRGBImage(pixels, drawWidth, height, true) : Frame.createRGBImage(pixels, drawWidth, height, processAlpha), drawX, y, 0);
         } else if (0 == 0 && 0 == 0) {
            if (1 != 0) {
               // The translation is added into the coordinates and removed from the graphics, so
               // the pixels land where a translated draw would put them.
               int translateX = graphics.getTranslateX();
               int translateY = graphics.getTranslateY();
               graphics.translate(-translateX, -translateY);
               graphics.drawRGB(pixels, offset, scan, drawX + translateX, y + translateY, drawWidth, height, processAlpha);
               graphics.translate(translateX, translateY);
            } else {
               graphics.drawRGB(pixels, offset, scan, drawX, y, drawWidth, height, processAlpha);
            }
         } else if (graphics == screenGraphics) {
            drawRgbPixels(graphics, pixels, scan, offset % scan, offset / scan, drawX, y, drawWidth, height, processAlpha);
         } else {
            drawPartialRgb(graphics, graphics.getClipX() + graphics.getClipWidth(), graphics.getClipY() + graphics.getClipHeight(), pixels, scan, offset % scan, offset / scan, drawX, y, drawWidth, height, processAlpha);
         }
      }
   }
}

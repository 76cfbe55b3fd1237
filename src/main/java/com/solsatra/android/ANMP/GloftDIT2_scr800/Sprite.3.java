package com.solsatra.android.ANMP.GloftDIT2_scr800;

/**
 * Static fields (scale factors, pixel buffers, clip rectangle, cache tables) are shared by every
 * Sprite. Instance fields hold one sprite's palettes and caches.
 */
public class Sprite
{
  public static boolean scaleByShift;
  int moduleIndex;

  int[][] palettes;

  short[][] shortPalettes;

  int currentPalette;

  boolean hasAlpha;

  int spriteFlags;

  public static int scaleMulX;

  public static int scaleMulY;

  public static int scaleDivX;

  public static int scaleDivY;

  public static int scaleShiftX;

  public static int scaleShiftY;

  public static int[] srcBuffer;

  public static int[] dstBuffer;

  static short[][] cacheKeys;

  static int[] cacheCursors;

  static Sprite[][] cacheOwners;

  int activeCache = -1;

  static int[] cacheSizes;

  int[][][] cacheInts2;

  short[][][] cacheShorts;

  Frame[][] bitmapCache;

  int renderFlags;

  protected static final byte[] pngSignature = { -119, 80, 78, 71, 13, 10, 26, 10 };

  protected static final byte[] pngIhdrTag = { 73, 72, 68, 82 };

  protected static final byte[] pngPlteTag = { 80, 76, 84, 69 };

  protected static final byte[] pngTrnsTag = { 116, 82, 78, 83 };

  protected static final byte[] pngIdatTag = { 73, 68, 65, 84 };

  protected static final byte[] pngGrayHeader = { 8, 3, 0, 0, 0 };

  protected static final byte[] pngEndChunk = { 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126 };

  static final byte[] zlibHeader = { 120, -100, 1 };

  int[] frameCrcs;

  static byte[] crcBuffer;

  static int bufferEnd;

  public static int[] crcTable = new int[256];

  public static int crc32(byte[] data, int offset, int length, int crc)
  {
    if ((false) || (false)) {
      int k = ~crc;
      while (length-- != 0) {
        k = k >>> 8 ^ crcTable[((data[(offset++)] ^ k) & 0xFF)];
      }
      return k ^ 0xFFFFFFFF;
    }
    return 0;
  }

  // Packs 8-bit indices: a byte with the high bit set starts a literal run, otherwise it is a repeat count followed by the value
  public static int rleEncode(byte[] input, int offset, int length, byte[] output, int outOffset)
  {
    // Example: A, B, B becomes 0x81, A, 0x02, B. Output can be longer than the input by one header
    // byte per literal group, so output needs room for that.
    if (false) Debug.assertTrue(false, "ConvertEncoding_I256_I256RLE: Needs optimizations for sprite_useNokiaUI. Please request this!");
    if (input == null) Debug.assertTrue(false, "ConvertEncoding_I256_I256RLE: in array is null!");
    if (output == null) Debug.assertTrue(false, "ConvertEncoding_I256_I256RLE: out array is null!");
    if (offset + length > input.length) Debug.assertTrue(false, "ConvertEncoding_I256_I256RLE: in array size does not match passed size and offset!");
    // Holds the pending literal group, which can reach 127 entries.
    int[] literals = getPixelBuffer((int[])null);
    int inPos = offset - 1;
    int outPos = outOffset;
    int l = 0;
    int k = 0;
    byte lastColor = -1;
    while (--length >= 0) {
      byte color = input[(++inPos)];

      if (l == 0)
      {
        if (lastColor == color) {
          // The last literal starts a run, so only the k - 1 literals before it are flushed, and
          // the run begins at 2.
          int repeatCount = k - 1;
          if (repeatCount > 0) {
            output[outPos] = (byte)(repeatCount | 0x80);

            int i = -1;
            do { outPos++;
              output[outPos] = (byte)literals[(++i)];
            }
            while (--repeatCount > 0);
            outPos++;
          }
          l = 1;
          k = 2;
        } else {
          // Literal groups stop at 127 so the count fits in the low seven bits next to the flag;
          // 127 | 0x80 is 0xFF.
          if (k == 127) {
            output[outPos] = (byte)(k & 0xFF | 0x80);

            int i = -1;
            do { outPos++;
              i++;
              output[outPos] = (byte)literals[i];
            }
            while (--k > 0);
            outPos++;
            k = 0;
          }
          literals[(k++)] = color;
        }
      }
      else if ((lastColor == color) && (k != 127)) {
        k++;
      } else {
        output[outPos] = (byte)k;
        outPos++;
        output[outPos] = lastColor;
        outPos++;
        literals[0] = color;
        l = 0;
        k = 1;
      }
      lastColor = color;
    }
    // Flushes whichever group is still open. The return value is the number of bytes written.
    if (l == 0) {
      if (k > 0) {
        output[outPos] = (byte)(k & 0xFF | 0x80);
        int i = -1;
        do { outPos++;
          output[outPos] = (byte)literals[(++i)];
        }
        while (--k > 0);
        outPos++;
      }
    } else {
      output[outPos] = (byte)k;
      outPos++;
      output[outPos] = lastColor;
      outPos++;
    }
    return outPos - outOffset;
  }

  /**
   * Copies count bytes from source into every stride-th slot of target, starting at targetOffset;
   * stride 3 with offset 1 fills 1, 4, 7. Returns the source position after the last byte read.
   */
  private int copyStridedBytes(byte[] source, int sourcePos, byte[] target, int count, int targetOffset, int stride)
  {
    for (int c = 0; c < count; c++) {
      target[(c * stride + targetOffset)] = source[(sourcePos++)];
    }
    return sourcePos;
  }

  /**
   * Reads count samples into target from targetOffset, each either one byte or two bytes
   * little-endian, so 0x34, 0x12 gives 0x1234. Returns the position after the data.
   */
  private int readShortSamples(byte[] data, int pos, short[] target, int targetOffset, int count, boolean singleByte, boolean reserved) {
    for (int c = 0; c < count; c++) {
      int i = c + targetOffset;
      if (singleByte) {
        // The byte keeps its sign, so 0xFF becomes -1, not 255.
        target[i] = ((short)data[pos]);
        pos++;
      } else {
        target[i] = ((short)((data[pos] & 0xFF) + ((data[(pos + 1)] & 0xFF) << 8)));
        pos += 2;
      }
    }
    return pos;
  }

  /**
   * Records are three shorts each and this returns the second one, so index 2 reads data[7].
   */
  private static final int readPackedKey(short[] data, int index)
  {
    int i = 2;

    if (true) {
      i++;
    }
    return data[((false ? i + 1 : i) * index + 1)];
  }

  private static long adler32(long adler, byte[] data, int offset, int length) {
    if (false) {
      long s2 = adler >> 16 & 0xFFFF;
      long s1 = adler & 0xFFFF;
      while (length > 0) {
        int k;
        if (length < 5552)
          k = length;
        else
          k = 5552;
        length -= k;
        while (k-- > 0) {
          s1 += (data[(offset++)] & 0xFF);
          s2 += s1;
        }
        s1 %= 65521L;
        s2 %= 65521L;
      }
      return s2 << 16 | s1;
    }
    return 0L;
  }

  private Frame buildPng8Slot(int moduleIndex, boolean skipPalette, int frameIndex, int width, int height, int flags)
  {
    if (false) {
      cacheIndex = frameIndex;
      return buildPng8(moduleIndex, skipPalette, decodeAlpha(frameIndex), width, height, flags);
    }
    return null;
  }

  // Writes an 8-bit palettized PNG into crcBuffer, with the pixels stored uncompressed, and turns it into an image
  private Frame buildPng8(int moduleIndex, boolean skipPalette, byte[] pixels, int width, int height, int flags)
  {
    if (false) {
      if (false) {
        this.moduleIndex = moduleIndex;
        cacheStep = 0;
      }
      int previousBufferEnd = bufferEnd;

      if ((width == 0) || (height == 0)) {
        return null;
      }
      int pngWidth = height;
      int pngHeight;
      if ((true) && ((flags & 0x4) != 0)) {
        pngHeight = width;
      }
      else {
        pngHeight = height;
        pngWidth = width;
      }

      bufferEnd = 0;

      writeBytes(pngSignature);

      startCacheChunk(pngIhdrTag, 13);

      writeInt(pngWidth);
      writeInt(pngHeight);

      writeBytes(pngGrayHeader);
      updateChecksum();

      if (skipPalette) {
        if (false) {
          bufferEnd += shortPalettes[moduleIndex].length * 3 + 12;
          if (hasAlpha) bufferEnd += shortPalettes[moduleIndex].length + 12;
        }
        else {
          bufferEnd += palettes[moduleIndex].length * 3 + 12;
          if (hasAlpha) bufferEnd += palettes[moduleIndex].length + 12;
        }
        if (false) {
          cacheStep++;
          cacheStep++;
        }
      } else {
        int size;
        if (false)
          size = shortPalettes[moduleIndex].length;
        else
          size = palettes[moduleIndex].length;
        startCacheChunk(pngPlteTag, size * 3);

        for (int i = 0; i < size; i++)
        {
          int color;
          if (false)
            color = shortPalettes[moduleIndex][i];
          else
            color = palettes[moduleIndex][i];
          crcBuffer[(bufferEnd++)] = (byte)((color & 0xFF0000) >>> 16);
          crcBuffer[(bufferEnd++)] = (byte)((color & 0xFF00) >>> 8);
          crcBuffer[(bufferEnd++)] = (byte)(color & 0xFF);
        }

        updateChecksum();

        if (hasAlpha) {
          startCacheChunk(pngTrnsTag, size);
          for (int i = 0; i < size; i++)
          {
            if (false)
              crcBuffer[(bufferEnd++)] = ((byte)((shortPalettes[moduleIndex][i] & 0xFF000000) >>> 24));
            else {
              crcBuffer[(bufferEnd++)] = ((byte)((palettes[moduleIndex][i] & 0xFF000000) >>> 24));
            }
          }
          updateChecksum();
        }
      }

      // one filter byte per row in front of the pixel indices
      int dataLength = pngWidth * pngHeight + pngHeight;

      startCacheChunk(pngIdatTag, dataLength + 11);
      System.arraycopy(zlibHeader, 0, crcBuffer, bufferEnd, zlibHeader.length);
      bufferEnd += zlibHeader.length;

      crcBuffer[(bufferEnd++)] = ((byte)(dataLength & 0xFF));
      crcBuffer[(bufferEnd++)] = ((byte)((dataLength & 0xFF00) >> 8));

      crcBuffer[(bufferEnd++)] = ((byte)(~dataLength & 0xFF));
      crcBuffer[(bufferEnd++)] = ((byte)((~dataLength & 0xFF00) >> 8));

      int nStart = bufferEnd;

      int blockSize = pngHeight * pngWidth;

      if (blockSize >= pixels.length) {
        Debug.error("ERROR\t\t: BuildPNG8 data array too small look at, TMP_BUFFER_SIZE constant");
      }

      if (blockSize + bufferEnd >= crcBuffer.length) {
        Debug.error("ERROR\t\t: BuildPNG8 _png_result array too small look at, PNG_BUFFER_SIZE constant");
      }

      int i = 0;
      int j = 0;
      switch (flags & 0x7)
      {
      case 0:
        for (j = 0; j < pngHeight; j++) {
          crcBuffer[(bufferEnd++)] = 0;
          System.arraycopy(pixels, j * pngWidth, crcBuffer, bufferEnd, pngWidth);
          bufferEnd += pngWidth;
        }
        break;
      case 1:
        if (true) {
          for (j = 0; j < pngHeight; j++) {
            i = (j + 1) * pngWidth;

            crcBuffer[(bufferEnd++)] = 0;
            for (int k = 0; k < pngWidth; k++)
              crcBuffer[(bufferEnd++)] = pixels[(--i)];
          }
        }
        break;
      case 2:
        if (true) {
          for (j = 0; j < pngHeight; j++) {
            crcBuffer[(bufferEnd++)] = 0;
            System.arraycopy(pixels, (pngHeight - j - 1) * pngWidth, crcBuffer, bufferEnd, pngWidth);
            bufferEnd += pngWidth;
          }
        }
        break;
      case 3:
        if (true) {
          for (j = 0; j < pngHeight; j++) {
            i = (pngHeight - j) * pngWidth;

            crcBuffer[(bufferEnd++)] = 0;
            for (int k = 0; k < pngWidth; k++)
              crcBuffer[(bufferEnd++)] = pixels[(--i)];
          }
        }
        break;
      case 4:
        if (true) {
          for (j = 0; j < pngHeight; j++) {
            crcBuffer[(bufferEnd++)] = 0;
            for (i = 0; i < pngWidth; i++) {
              crcBuffer[(bufferEnd++)] = pixels[((pngWidth - 1 - i) * pngHeight + j)];
            }
          }
        }
        break;
      case 5:
        if ((true) && (true)) {
          for (j = 0; j < pngHeight; j++) {
            crcBuffer[(bufferEnd++)] = 0;
            for (i = 0; i < pngWidth; i++) {
              crcBuffer[(bufferEnd++)] = pixels[((pngWidth - 1 - i) * pngHeight + (pngHeight - 1 - j))];
            }
          }
        }
        break;
      case 6:
        if ((true) && (true)) {
          for (j = 0; j < pngHeight; j++) {
            crcBuffer[(bufferEnd++)] = 0;
            for (i = 0; i < pngWidth; i++) {
              crcBuffer[(bufferEnd++)] = pixels[(i * pngHeight + j)];
            }
          }
        }
        break;
      case 7:
        if ((true) && (true)) {
          for (j = 0; j < pngHeight; j++) {
            crcBuffer[(bufferEnd++)] = 0;
            for (i = 0; i < pngWidth; i++) {
              crcBuffer[(bufferEnd++)] = pixels[(i * pngHeight + (pngHeight - 1 - j))];
            }
          }
        }
        break;
      default:
        break;
      }

      if (false) {
        if ((true) && ((spriteFlags & 0x2000000) == 0))
          writeInt((int)adler32(1L, crcBuffer, nStart, dataLength));
        else {
          writeInt(frameCrcs[cacheIndex]);
        }
      }
      else writeInt((int)adler32(1L, crcBuffer, nStart, dataLength));

      updateChecksum();

      writeBytes(pngEndChunk);

      return false ? Debug.convertImage(Frame.createImage(crcBuffer, 0, bufferEnd)) : Frame.createImage(crcBuffer, 0, bufferEnd);
    }
    return null;
  }

  private void storeCacheEntry(int item, int length, Object data)
  {
    if ((false) && (activeCache >= 0) && (false ? cacheShorts[currentPalette][item] == null
        : ((true) && ((false) || ((renderFlags & 0x1) == 0))) ? bitmapCache[currentPalette][item] == null
        : cacheInts2[currentPalette][item] == null))
    {
      int nPosition = cacheCursors[activeCache];
      short key = cacheKeys[activeCache][nPosition];
      int remPalette = key >> 10;
      int remItem = key & 0x3FF;

      // evict the entry that previously held this slot
      if (key >= 0)
      {
        Sprite owner = cacheOwners[activeCache][nPosition];
        if (owner != null) {
          if (false)
            owner.cacheShorts[remPalette][remItem] = null;
          else if ((true) && ((false) || ((renderFlags & 0x1) == 0)))
            owner.bitmapCache[remPalette][remItem] = null;
          else {
            owner.cacheInts2[remPalette][remItem] = null;
          }
        }
      }

      key = (short)((item & 0x3FF) + (currentPalette << 10));
      cacheKeys[activeCache][nPosition] = key;
      cacheOwners[activeCache][nPosition] = this;
      cacheCursors[activeCache] = ((cacheCursors[activeCache] + 1) % cacheSizes[activeCache]);

      if (false) {
        if ((cacheShorts[currentPalette][item] == null) || (cacheShorts[currentPalette][item].length != length)) {
          cacheShorts[currentPalette][item] = new short[length];
        }
        short[] buffer = (short[])data;
        short[] pixels = cacheShorts[currentPalette][item];
        for (int i = 0; i < length; i++)
          pixels[i] = buffer[i];
      }
      else if ((true) && ((false) || ((renderFlags & 0x1) == 0))) {
        bitmapCache[currentPalette][item] = ((Frame)data);
      } else {
        if ((cacheInts2[currentPalette][item] == null) || (cacheInts2[currentPalette][item].length != length)) {
          cacheInts2[currentPalette][item] = new int[length];
        }
        System.arraycopy((int[])data, 0, cacheInts2[currentPalette][item], 0, length);
      }
    }
  }

  private final void storeCacheEntry(int item, Object data)
  {
    storeCacheEntry(item, 0, data);
  }

  static int cacheIndex;

  static int cacheStep;

  public static void scaleAndBlit(Canvas2 canvas, Frame buffer)
  {
    if ((false) && (false)) {
      if ((scaleMulX == 0) && (scaleMulY == 0)) {
        Debug.error("ScaleAndBlitBuffer: Must call InitBufferScaling before this will work!");
      } else if (buffer == null) {
        Debug.error("ScaleAndBlitBuffer: Incoming buffer is null!");
      } else {
        Debug.getRGB(buffer, srcBuffer, 0, scaleDivX, 0, 0, scaleDivX, scaleDivY);
        if (scaleByShift)
        {
          if ((scaleShiftX == 1) && (scaleShiftY == 1))
          {
            // doubles each source pixel into a 2x2 block
            int a = scaleDivX * scaleDivY;
            int sx = 0;
            int gap = scaleDivX << 1;
            int x = 0;
            int y = gap;
            int xx = scaleDivX;
            while (x < a) {
              int offset = srcBuffer[(x++)];
              dstBuffer[(sx++)] = offset;
              dstBuffer[(sx++)] = offset;
              dstBuffer[(y++)] = offset;
              dstBuffer[(y++)] = offset;
              if (--xx == 0) {
                sx += gap;
                y += gap;
                xx = scaleDivX;
              }
            }
          } else {
            for (int y = scaleMulY - 1; y >= 0; y--) {
              int offset = (y >> scaleShiftY) * scaleDivX;

              int sx = (y + 1) * scaleMulX - 1;
              for (int a = scaleMulX - 1; a >= 0; a--)
                dstBuffer[(sx--)] = srcBuffer[((a >> scaleShiftX) + offset)];
            }
          }
        }
        else {
          for (int y = scaleMulY - 1; y >= 0; y--) {
            int offset = scaleDivY * y / scaleMulY * scaleDivX;

            int sx = (y + 1) * scaleMulX - 1;
            for (int a = scaleMulX - 1; a >= 0; a--) {
              dstBuffer[(sx--)] = srcBuffer[(scaleDivX * a / scaleMulX + offset)];
            }
          }
        }

        canvas.drawRGB(dstBuffer, 0, scaleMulX, 0, 0, scaleMulX, scaleMulY, false);
      }
    } else {
      Debug.error("ScaleAndBlitBuffer: Must set useSoftwareDoubleBuffer and useSoftwareDoubleBufferScaling to TRUE!");
    }
  }

  /**
   * Clip rectangle that fillRectArgb applies on top of the target bounds, shared by all callers.
   */
  public static int clipX;
  public static int clipY;
  public static int clipWidth;
  public static int clipHeight;

  /**
   * Fills a rectangle of an ARGB array with color, clipped to the array and to the clip rectangle.
   * blendMode 0 treats the target as opaque; any other value blends with the target's own alpha.
   */
  static void fillRectArgb(int[] target, int targetWidth, int targetHeight, int blendMode, int rectX, int rectY, int rectWidth, int rectHeight, int color)
  {
    if (target == null)
      Debug.assertTrue(false, "FillRectARGB: Target is null!");
    // The target is row-major with targetWidth ints per row.
    if (target.length < targetWidth * targetHeight)
      Debug.assertTrue(false, "FillRectARGB: Target array is smaller than the dimensions indicate!");
    if ((rectWidth <= 0) || (rectHeight <= 0)) {
      return;
    }
    // x/y are the left/right edges, w/h the top/bottom edges
    int x = 0;
    int y = targetWidth;
    int w = 0;
    int h = targetHeight;

    if (rectX > x)
      x = rectX;
    if (rectX + rectWidth < y) {
      y = rectX + rectWidth;
    }
    if (rectY > w)
      w = rectY;
    if (rectY + rectHeight < h) {
      h = rectY + rectHeight;
    }
    // Applied after the target bounds, so the span stays inside both the array and the clip
    // rectangle.
    if (x <= clipX) x = clipX;
    if (y >= clipX + clipWidth) y = clipX + clipWidth;
    if (w <= clipY) w = clipY;
    if (h >= clipY + clipHeight) { h = clipY + clipHeight;
    }

    // Equal edges give a zero-width span, and the loops write nothing.
    if ((x > y) || (w > h)) return;

    int c4 = color >> 24 & 0xFF;

    // A fully transparent fill changes nothing, and alpha 255 below is a plain overwrite.
    if (c4 == 0) return;

    int cols = y - x;
    int rows = h - w;
    int diff = targetWidth - cols;
    // Starts one pixel before the first so the pre-increment lands on it. diff jumps from the end
    // of one row to the start of the next.
    int pos = w * targetWidth + x - 1;
    if (c4 == 255)
    {
      while (--rows >= 0) {
        int idx = cols;
        while (--idx >= 0) {
          target[(++pos)] = color;
        }pos += diff;
      }
    }
    else
    {
      int c1 = 0xFF00FF & color;
      int c2 = 0xFF00 & color;

      if (blendMode == 0) {
        // c4 now weighs the old pixel, so a more opaque fill keeps less of the target.
        c4 = 255 - c4;
        while (--rows >= 0) {
          int idx = cols;
          while (--idx >= 0) {
            pos++;

            // Red and blue share one multiply in the 0xFF00FF lanes, and green is done alone; the
            // result is always opaque. For example, target red 200 and fill red 100 at alpha 128
            // give c4 = 127, then (200 - 100) * 127 >> 8 = 49, plus 100 gives 149.
            target[pos] = (-16777216 | (((target[pos] & 0xFF00FF) - c1) * c4 >> 8) + c1 & 0xFF00FF | (((target[pos] & 0xFF00) - c2) * c4 >> 8) + c2 & 0xFF00);
          }

          pos += diff;
        }
      } else {
        while (--rows >= 0) {
          int idx = cols;
          while (--idx >= 0) {
            pos++;

            int a = target[pos] >> 24 & 0xFF;
            // A fully transparent pixel takes the fill colour as is, alpha included.
            if (a == 0) {
              target[pos] = color;
            } else if (a == 255)
            {
              int inverse = 255 - c4;
              target[pos] = (-16777216 | (((target[pos] & 0xFF00FF) - c1) * inverse >> 8) + c1 & 0xFF00FF | (((target[pos] & 0xFF00) - c2) * inverse >> 8) + c2 & 0xFF00);
            }
            else
            {
              // Resulting alpha is 255 minus the product of both transparencies, scaled by a shift
              // of 8 rather than a divide by 255. With a = 128 and c4 = 128 it is (65025 - 127 *
              // 127) >> 8 = 191. The shift applies after the subtraction.
              int alpha = 65025 - (255 - a) * (255 - c4) >> 8;

              // Keeps the divisions below from dividing by zero.
              if (alpha == 0) {
                target[pos] = 0;
              }
              else
              {
                // Each colour is weighted by its alpha, and the sum is divided by the combined
                // alpha. The shifts can overshoot, which is why the clamps to 255 follow.
                int ca1 = a * (255 - c4);
                int r = ((target[pos] >> 16 & 0xFF) * ca1 >> 8) + (color >> 16 & 0xFF) * c4;
                int g = ((target[pos] >> 8 & 0xFF) * ca1 >> 8) + (color >> 8 & 0xFF) * c4;
                int b = ((target[pos] & 0xFF) * ca1 >> 8) + (color & 0xFF) * c4;

                r /= alpha;
                g /= alpha;
                b /= alpha;
                if (r > 255) r = 255;
                if (g > 255) g = 255;
                if (b > 255) b = 255;
                target[pos] = (alpha << 24 | r << 16 | g << 8 | b);
              }
            }
          }
          pos += diff;
        }
      }
    }
  }
}

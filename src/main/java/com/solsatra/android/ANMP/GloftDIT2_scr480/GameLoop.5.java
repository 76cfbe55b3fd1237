/*
 * Reads numbered entries out of resource packs and offers a set of small drawing helpers.
 * positionAtData maps a global entry index to a subpack and a byte offset, moves the forward-only
 * packStream there (reopening it when the target lies behind the current position), and reads a
 * leading type byte whose high values also mark the entry as compressed. readPackData,
 * readPackArray, loadResource and loadPackEntry build on that step to return raw, decompressed,
 * parsed or cached text entries. They share static state (packStream, bytesRead2 as the stream
 * position, the compressed flag), so each read must follow its own positioning call with no other
 * pack access in between. Pixel blending, gradients, clip intersection and throttled vibration are
 * separate helpers.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr480;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

// Pack and data stream access, vibration, and the pixel, clip and gradient
// drawing helpers.
public abstract class GameLoop extends BufferedGameView implements Runnable
{
  private static Hashtable intMapFalse;
  private static Hashtable intMapTrue;
  static long frameTime;
  static Random random;
  private static InputStream coreStream;
  private static boolean canReset;
  private static String currentPackName;
  private static int chunkSize;
  static GameDisplay display;
  static byte[] bitmapCache;
  static int flagBits;
  /**
   * frameTime value before which a further vibration is refused.
   */
  private static long lastVibrateTime;
  /**
   * One slot per text index, 32 in all; -1 marks a slot with nothing loaded, otherwise it holds
   * the value returned by loadTextPack.
   */
  private static int[] loadedValues;
  private static byte[][] cachedBytes;
  static int[] cachedCounts;
  private static int[][] cachedInts;
  private static String[][] cachedStrings3;
  private static int[] offsets;
  private static String openPackName;
  private static InputStream packStream;
  /**
   * Current byte position in the open pack stream; seekTo and positionAtCoreData compare targets
   * against it to decide between skipping forward and reopening.
   */
  private static int bytesRead2;
  static short dataCount;
  /**
   * Entry offsets of the open subpack; entry i spans dataOffsets[i] to dataOffsets[i+1], so the
   * array holds one more element than the subpack has entries.
   */
  private static int[] dataOffsets;
  private static short subpackCount;
  /**
   * First global entry index of each subpack, in ascending order; positionAtData searches it from
   * the end.
   */
  private static short[] subpackStarts;
  private static int currentSubpack;
  static int mimeType;
  /**
   * Set by setMimeType when the last positioned entry carries the compression marker; cleared
   * before each new type byte is read.
   */
  private static boolean compressed;
  static byte[][] cachedBlobs;
  /**
   * Output slot filled by loadDecodeTables; readPackData takes the array and nulls the field so
   * the static does not keep the last entry alive.
   */
  static byte[] decompressed;
  public static Graphics currentTarget = null;
  /**
   * Counts bytes consumed through readByte and readFully; readPackArray resets it before parsing
   * and folds it into bytesRead2 afterwards.
   */
  private static int bytesRead;
  static final boolean hasScreenBuffer;
  static Image overlayImage;
  private static Image customBuffer;
  private static boolean assertEnabled;

  /**
   * Throttled so that after a vibration no new one starts until frameTime passes the stored limit;
   * for example a call at frameTime 1000 blocks further calls until frameTime exceeds 1200. Any
   * exception from the display is swallowed.
   */
  public static void vibrate(int duration)
  {
    if (duration < 0)
      logError(false, "Vibrate.duration is negative");
    try
    {
      if (lastVibrateTime < frameTime)
      {
        if (0 != 0)
          display.vibrateWithPattern(duration);
        else
          display.vibrateFor(duration);
        lastVibrateTime = frameTime + 200L;
      }
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Counts only successful reads; at end of stream the -1 is returned and bytesRead is left
   * unchanged.
   */
  static int readByte(InputStream paramInputStream)
    throws IOException
  {
      int i = paramInputStream.read();
      if (i >= 0)
        bytesRead = (1 + bytesRead);
      return i;
  }

  /**
   * Loops because a single read may return fewer bytes than asked, advancing off by each partial
   * count until len bytes have arrived. The counter is increased by the full len and len is
   * returned, whatever the loop achieved.
   */
  static int readFully(InputStream stream, byte[] buf, int off, int len)
  {
    if (buf==null)
      logError(false, "Stream_ReadFully.array is null");
    if (off < 0)
      logError(false, "Stream_ReadFully.offset is negative");
    if (len < 0)
      logError(false, "Stream_ReadFully.length is negative");
    if (off + len > buf.length)
      logError(false, "Stream_ReadFully.offset+length is bigger than array size");
    int remaining = len;
    int ret;
    while (remaining > 0)
    {
      try
      {
        ret=stream.read(buf, off, remaining);
        if (ret < 0)
          logError(false, "Pack_ReadFully.EOF");
        remaining -= ret;
        off += ret;
      }
      catch (Exception e)
      {
        logError(false, "Stream_ReadFully.IO exception occured");
        break;
      }
    }
    bytesRead = (len + bytesRead);
    return len;
  }

  /**
   * Stores the value little-endian, low byte first, and returns the index just past the two bytes,
   * so calls can be chained: writing 0x1234 at 0 stores 0x34, 0x12 and returns 2.
   */
  static int writeShort(byte[] buf, int pos, short value)
  {
    buf[pos++] = (byte)(value & 0xFF);
    buf[pos++] = (byte)(value >>> 8 & 0xFF);
    return pos;
  }

  /**
   * The offset and stride arguments reach Image.createRgbImage in its width and height positions,
   * so the image is offset by stride pixels built from data.
   */
  static final Image wrapPixels(int[] data, int offset, int stride, boolean alpha)
  {
    return 0!=0 ? Image.createRgbImage(data, offset, stride, true) : Image.createRgbImage(data, offset, stride, alpha);
  }

  /**
   * Creates the generator once and reseeds it afterwards, so the same seed always restarts the
   * same sequence.
   */
  static final void seedRandom(long seed)
  {
    if (random == null)
      random = new Random(seed);
    else
      random.setSeed(seed);
  }

  static final void setCustomBuffer(Image layer)
  {
    if (0==0)
      logError(false, "PFX_SetCustomBuffer: You need to enable pfx_useBlendToCustomBuffer to use this functionality");
    if (0!=0)
      customBuffer = layer;
  }

  static final void drawBuffer(Image buffer, int srcX, int srcY, int srcWidth, int srcHeight, int dstX, int dstY, int dstAnchor, int transform)
  {
    drawRegion(buffer, srcX, srcY, srcWidth, srcHeight, dstX, dstY, dstAnchor, transform, true);
  }

  /**
   * Text slot textIndex is emptied first, then the entry is read either from memory (compressed
   * entries are fully decoded before parsing) or straight from packStream. The pack is released
   * before the string cache is built, so that step must not need the stream. textIndex must be
   * below 32, the size of the slot tables allocated on first use.
   */
  static void loadResource(String rsc_file, int textIndex)
  {
    if (1!=0)
      freeTextIndex(textIndex);
    else
      freeAllStrings();

    openPackAuto(rsc_file);
    positionAtData(textIndex);
    if (1!=0)
    {
      if (loadedValues == null)
      {
        loadedValues = new int[32];
        for (int i = 0; i < loadedValues.length; i++)
          loadedValues[i] = -1;
        cachedBytes = new byte[32][];
        cachedInts = new int[32][];
        cachedCounts = new int[32];

        if (1!=0)
          cachedStrings3 = new String[32][];
      }
      if ((1!=0) && compressed)
      {
        // getEntryBytes positions the stream itself again before reading, so the earlier
        // positionAtData call only served to learn the compression flag.
        byte[] data = getEntryBytes(textIndex);
        ByteArrayInputStream indexStrings = new ByteArrayInputStream(data);
        loadedValues[textIndex] = loadTextPack(indexStrings);
      }
      else
      {
        loadedValues[textIndex] = loadTextPack(packStream);
      }
      releasePack();
      if (1!=0)
        buildStringCache(loadedValues[textIndex]);
    }
    else
    {
      if ((1!=0) && compressed)
      {
        byte[] data = getEntryBytes(textIndex);
        loadTextPack(new ByteArrayInputStream(data));
      }
      else
      {
        loadTextPack(packStream);
      }
      releasePack();
      if (1!=0)
        cacheAllStrings();
      else if (0!=0)
        resetStringCache();
    }
  }

  /**
   * The anchor must hold at least one vertical bit (within 0x32) and one horizontal bit (within
   * 0xD); it then passes through adjustFlags. Exceptions from drawString are swallowed, so a bad
   * string or graphics target draws nothing.
   */
  static final void drawText(String s, int x, int y, int anchor)
  {
    if (s == null)
      logError(false, "DrawString.str is null");
    if ((anchor & 0x32) == 0)
      logError(false, "DrawString.anchor miss vertical positionning");
    if ((anchor & 0xD) == 0)
      logError(false, "DrawString.anchor miss horizontal positionning");
    anchor = adjustFlags(anchor);
    if ((0!=0) && (Sprite.scaleEnabled))
    {
      x = Sprite.scaleX(x);
      y = Sprite.scaleY(y);
    }
    try
    {
      currentTarget.drawString(s, x, y, anchor);
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * The banner line is printed only for the first failed assertion; assertEnabled then stays true
   * and later failures log just their text.
   */
  private static final void assertCondition(boolean condition, String text)
  {
    if (!condition)
    {
      if (!assertEnabled)
        logMessage("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
      assertEnabled = true;
      logMessage(text);
    }
  }

  /**
   * Pixels come from the Sprite pixel graphics when one is set, otherwise from overlayImage when a
   * screen buffer exists; with neither, only a message is logged and rgbData is left untouched.
   */
  private static final void readPixelData(int[] rgbData, int dstX, int dstY, int width, int height, int pos, int mode)
  {
    if (rgbData == null)
      logError(false, "Error in PFX_ReadPixelData: destination buffer is null!");
    if ((0!=0) && (customBuffer != null))
      drawRgb(customBuffer, rgbData, dstX, dstY, width, height, pos, mode);
    else if ((1!=0) && (Sprite.alphaBuffer != null))
      Sprite.copyArea(Sprite.alphaBuffer, Sprite.clipLeft, Sprite.clipTop, rgbData, dstX, dstY, width, height, pos, mode);
    else if (hasScreenBuffer)
      drawRgb(overlayImage, rgbData, dstX, dstY, width, height, pos, mode);
    else
      logMessage("PFX_ReadPixelData: In MIDP2 you must enable pfx_useScreenBuffer to have this work! Or use a custom graphics (sprite_allowPixelArrayGraphics)");
  }

  /**
   * Each channel becomes dst + (src * dst >> 6), clamped at 255, and the alpha byte is replaced by
   * the given alpha. For example src red 64 over dst red 100 gives 100 + (6400 >> 6) = 200. Each
   * row writes count + 1 pixels; the destination index runs on across rows from 0, while the
   * source index restarts at srcLine + srcPos and steps by stepX. line must reach lineEnd exactly
   * by adding lineStep, or the loop never ends.
   */
  private static final void blendAdditive(int[] srcARGBData, int srcLine, int srcPos, int srcLineStep, int[] dstARGBData, int line, int lineStep, int lineEnd, int count, int stepX, int alpha)
  {
    int i = 0;
    alpha = (alpha & 0xFF) << 24;
    while (line != lineEnd)
    {
      int k = srcLine + srcPos;
      for (int i1 = count; i1 >= 0; i1--)
      {
        int src_color = srcARGBData[k];
        int dest_color = dstARGBData[i];

        int alpha_src_green = src_color & 0xFF00;
        alpha_src_green >>= 8;
        int alpha_src_blue = src_color & 0xFF;

        int result_red = dest_color & 0xFF0000;
        result_red >>= 16;
        int result_green = dest_color & 0xFF00;
        result_green >>= 8;
        int result_blue = dest_color & 0xFF;

        int src_red = src_color & 0xFF0000;
        src_red >>= 16;

        src_red *= result_red;
        src_red >>= 6;
        src_red += result_red;
        if (src_red > 255)
          src_red = 255;

        alpha_src_green *= result_green;
        alpha_src_green >>= 6;
        alpha_src_green += result_green;
        if (alpha_src_green > 255)
          alpha_src_green = 255;

        alpha_src_blue *= result_blue;
        alpha_src_blue >>= 6;
        alpha_src_blue += result_blue;
        if (alpha_src_blue > 255)
          alpha_src_blue = 255;

        dstARGBData[i] = (alpha | alpha_src_blue | src_red << 16 | alpha_src_green << 8);
        k += stepX;
        i++;
      }
      line += lineStep;
      srcLine += srcLineStep;
    }
  }

  /**
   * Edges are inclusive, so rectangles that only touch still intersect: A ending at x 10 and B
   * starting at x 10 return true. Each rectangle must have left <= right and top <= bottom.
   */
  static final boolean rectsIntersect(int left1, int top1, int right1, int bottom1, int left2, int top2, int right2, int bottom2)
  {
    if (left1 > right1)
      logError(false, "Math_RectIntersect. Ax0 is bigger than Ax1");
    if (top1 > bottom1)
      logError(false, "Math_RectIntersect. Ay0 is bigger than Ay1");
    if (left2 > right2)
      logError(false, "Math_RectIntersect. Bx0 is bigger than Bx1");
    if (top2 > bottom2)
      logError(false, "Math_RectIntersect. By0 is bigger than By1");
    return ((right1 >= left2) && (left1 <= right2) && (bottom1 >= top2) && (top1 <= bottom2));
  }

  /**
   * Looks in intMapFalse first and then in intMapTrue, returning the low byte of the stored
   * Integer; 0 is returned when intMapFalse is absent or neither map has the key.
   */
  private byte lookupByte(int key)
  {
    byte ret;
    if ((0!=0) && key < 0)
      key *= -1;
    Integer keyObj = new Integer(key);
    if (intMapFalse == null)
      ret = 0;
    else
    {
      Integer b = (Integer)intMapFalse.get(keyObj);
      if (b != null)
        ret = b.byteValue();
      else
      {
        b = (Integer)intMapTrue.get(keyObj);
        if (b != null)
          ret = b.byteValue();
        else
          ret = 0;
      }
    }
    return ret;
  }

  public static boolean isFlagSet(int index)
  {
    // Tests one bit of flagBits; Java masks the shift count to five bits, so index 32 tests bit 0
    // again.
    return (0!=0) ? bitmapCache[index] == 1 : (flagBits & 1 << index) != 0;
  }

  // Rounds an 8-bit fixed point value to the nearest integer.
  static final int roundFixed(int fixed)
  {
    // Precedence makes this 1 << 7, which is 128, half of one unit in 8-bit fixed point, so adding
    // it before the shift rounds: 384 (1.5) gives 512 >> 8 = 2, and 383 gives 1.
    int FIXED_DECIMAL_ONE = 1 << 8 - 1;
    return fixed + FIXED_DECIMAL_ONE >> 8;
  }

  /**
   * Positions at the entry and returns its payload without the type byte. Compressed entries are
   * decoded from packStream, and bytesRead2 is advanced by the compressed size by hand to keep the
   * stream position in step; plain entries are read directly into a new array of that size.
   */
  private static byte[] readPackData(int index)
  {
    byte[] data = null;
    if (index < 0)
      logError(false, "Pack_ReadData.idx is invalid");
    if (index >= dataCount)
      logError(false, "Pack_ReadData.idx is invalid");
    if (0!=0)
      logMessage("Pack_ReadData(" + index + ")");
    int size = positionAtData(index);
    if ((1!=0) && compressed)
    {
      data = null;
      try
      {
        // decompresses the entry into decompressed
        loadDecodeTables(packStream, size);
        bytesRead2 = (size + bytesRead2);
        data = decompressed;
        decompressed = null;
      }
      catch (Exception e)
      {
        logError(false, "LZMA decompression failed : " + e.toString());
      }
    }
    else
    {
      data = new byte[size];
      readFully(data, 0, data.length);
    }
    if (0!=0)
      logMessage("     Pack_ReadData(" + index + ")  DONE");

    return data;
  }

  /**
   * Parses the entry as an array structure; compressed entries are decoded to memory first, so
   * only the plain path consumes packStream and must add the counted bytes to bytesRead2.
   */
  private static Object readPackArray(int index)
  {
    if (index < 0)
      logError(false, "Pack_ReadArray.idx is invalid");
    if (index >= dataCount)
      logError(false, "Pack_ReadArray.idx is invalid");
    if (0!=0)
      logMessage("Pack_ReadArray(" + index + ")");
    int size = positionAtData(index);
    if (0!=0)
      logMessage("size of data is " + size);
    Object ret = null;
    bytesRead = 0;
    if ((1!=0) && compressed)
    {
      byte[] data = getEntryBytes(index);
      ByteArrayInputStream indexStrings = new ByteArrayInputStream(data);
      ret = readArray(indexStrings);
    }
    else
    {
      ret = readArray(packStream);
      bytesRead2 = (bytesRead + bytesRead2);
    }
    return ret;
  }

  /**
   * The entry spans offsets[index] to offsets[index + 1], less one byte for the type. The absolute
   * offset is reduced by chunkSize until it fits one chunk; with chunkSize 1000, offset 2500
   * becomes chunk 2 at 500, while exactly 1000 stays in chunk 0 because the test is strict. If the
   * stream is already past the target it is reopened, then it skips forward, reads the type byte
   * and records the position just after it. Any error is swallowed and the size is still returned.
   */
  public static int positionAtCoreData(int index)
  {
    if (currentPackName == null)
      logError(false, "Pack_PositionAtData_CORE: m_streamId is null!");
    int jump = offsets[index];

    int size = offsets[(index + 1)] - jump;
    size--;

    int chunkId = 0;
    try
    {
      while (jump > chunkSize)
      {
        jump -= chunkSize;
        chunkId++;
      }
      if (0!=0)
        logMessage("[CORE].get " + currentPackName + "." + chunkId + "," + index);
      InputStream stream = openDataStream(currentPackName, chunkId);
      int avail = stream.available();
      if (0!=0)
        logMessage("[CORE].get streamPos=" + bytesRead2 + ", available=" + avail + ", offset=" + jump + ", size " + size);
      if (bytesRead2 > jump)
      {
        if (0!=0)
          logMessage("Pack Close BAD READING ORDER");
        if ((1==0) && canReset)
        {
          stream.reset();
          bytesRead2 = 0;
        }
        else
        {
          closeFile();
          stream = openDataStream(currentPackName, chunkId);
        }
      }
      stream.skip(jump - bytesRead2);
      setMimeType((byte)stream.read() & 0xFF);
      // Cleared before setMimeType because that method can only set the flag, never clear it.
      compressed = false;
      bytesRead2 = (1 + jump);
    }
    catch (Throwable localThrowable)
    {
    }
    return size;
  }

  public static byte[] readCoreData(int index)
  {
    if (currentPackName == null)
      logError(false, "Pack_ReadData_CORE: m_streamId is null!");
    return readResource(currentPackName, index, false);
  }

  static int positionAtData(int index)
  {
    int size;
    if (0 != 0)
    {
      size=positionAtCoreData(index);
      packStream = coreStream;
      int avail=0;
      try
      {
        avail=coreStream.available();
      }
      catch (Throwable localThrowable)
      {
      }
      if (size > avail)
      {
        logMessage("Pack_PositionAtData: partially available (" + avail + '/' + size + ") when pack_use_CORE_ResourceManager is TRUE!");
        size = avail;
      }
    }
    else
    {
      // Global indices run from 0 to dataCount - 1.
      if (index < 0)
        logError(false, "Pack_PositionAtData.idx is invalid");
      if (index >= dataCount)
        logError(false, "Pack_PositionAtData.idx is invalid");
      if (0!=0)
        logMessage("Pack_PositionAtData(" + index + ")  current sub : " + currentSubpack);
      int new_subpack;
      // Finds the last subpack whose start is not above index; with starts {0, 50, 120}, index 75
      // falls in subpack 1.
      for (new_subpack = subpackCount - 1; (new_subpack >= 0) && (subpackStarts[new_subpack] > index); new_subpack--);
      if (0!=0)
        logMessage("   data " + index + " is in subpack : " + new_subpack);

      // Changing subpack releases the current stream; subpack 0 is opened through openPackAuto by
      // its base name, other subpacks as name.N with their own offset table read in.
      if (currentSubpack != new_subpack)
      {
        if (0!=0)
          logMessage("   opening subpack : " + new_subpack);

        currentSubpack = new_subpack;
        releasePack();
        if (currentSubpack == 0)
        {
          String temp = openPackName;
          openPackName = null;
          openPackAuto(temp);
        }
        else
        {
          packStream = getPackStream(openPackName + "." + currentSubpack);
          readSubpackOffsets();
        }
      }
      else if (packStream == null)
      {
        if (0!=0)
          logMessage("   reopening subpack : " + new_subpack);

        if (currentSubpack == 0)
        {
          String temp = openPackName;
          openPackName = null;
          openPackAuto(temp);
        }
        else
        {
          packStream = getPackStream(openPackName + "." + currentSubpack);
        }
      }
      // Index is converted to a subpack-local one in place; in the example above 75 - 50 gives
      // local entry 25.
      int offset = dataOffsets[(index -= subpackStarts[currentSubpack])];
      size = dataOffsets[(index + 1)] - dataOffsets[index];
      if (0!=0)
        logMessage("   data is at index " + index + " in this subpack @ offset " + offset + " (" + size + " byte)");

      seekTo(offset);
      compressed = false;
      // A zero-length entry has no type byte, so nothing is read and the flag stays cleared.
      if (size > 0)
      {
        setMimeType(readByte() & 0xFF);
        size--;
      }
      if ((0!=0) && (cachedBlobs != null))
        logMessage("   data mime type is " + mimeType + " (" + getMime(mimeType) + ")");
    }
    return size;
  }

  /**
   * Type values of 127 and above carry the compression marker: 130 becomes type 3 with compressed
   * set.
   */
  static final void setMimeType(int mime)
  {
    mimeType = mime;
    if ((1!=0) && (mimeType >= 127))
    {
      mimeType -= 127;
      compressed = true;
    }
  }

  static int readUnsignedShort(InputStream input)
    throws IOException
  {
      // Little-endian: Java evaluates the left read first, so bytes 0x34, 0x12 give 0x1234. An
      // end-of-stream -1 is masked to 0xFF.
      return (readByte(input)&0xFF)|((readByte(input)&0xFF)<<8);
  }

  // Sets the clip, or intersects the pixel graphics clip with it when that is in use.
  static final void updateClip(Graphics g, int x, int y, int width, int height)
  {
    int x1;
    int y1;
    int width1;
    int height1;
    if (0!=0)
    {
      x1 = Sprite.screenHeight - y - height;
      y1 = x;
      width1 = height;
      height1 = width;
    }
    else
    {
      x1 = x;
      y1 = y;
      width1 = width;
      height1 = height;
    }
    // Intersects by turning widths into right and bottom edges, taking the larger left and top and
    // the smaller right and bottom, then converting back; clip 0,0,100,100 with 50,50,100,100
    // becomes 50,50,50,50. Disjoint rectangles leave a zero or negative width or height.
    if ((1!=0) && Sprite.alphaBuffer != null)
    {
      Sprite.clipWidth += Sprite.clipX;
      Sprite.clipHeight += Sprite.clipY;
      int x2 = x1 + width1;
      int y2 = y1 + height1;
      Sprite.clipX = (Sprite.clipX > x1 ? Sprite.clipX : x1);
      Sprite.clipY = (Sprite.clipY > y1 ? Sprite.clipY : y1);
      Sprite.clipWidth = (Sprite.clipWidth < x2 ? Sprite.clipWidth : x2);
      Sprite.clipHeight = (Sprite.clipHeight < y2 ? Sprite.clipHeight : y2);
      Sprite.clipWidth -= Sprite.clipX;
      Sprite.clipHeight -= Sprite.clipY;
    }
    else
    {
      g.setClip(x1, y1, width1, height1);
    }
  }

  /**
   * Interpolates each channel in 16.16 fixed point from p_color0 to p_color1, one line per pixel.
   * Type 4 draws columns from right to left, 8 columns from left to right, 16 rows from bottom to
   * top and 32 rows from top to bottom, each starting with p_color0; any other type draws nothing.
   * A width or height of 1 makes the step divisor zero and throws ArithmeticException.
   */
  public static void drawGradient(Graphics g, int p_x, int p_y, int p_width, int p_height, int p_color0, int p_color1, int p_type)
  {
    int oldColorR = p_color0 >> 16 & 0xFF;
    int oldcolorG = p_color0 >> 8 & 0xFF;
    int oldColorB = p_color0 >> 0 & 0xFF;
    int newColorR = p_color1 >> 16 & 0xFF;
    int newColorG = p_color1 >> 8 & 0xFF;
    int newColorB = p_color1 >> 0 & 0xFF;

    newColorR -= oldColorR;
    newColorG -= oldcolorG;
    newColorB -= oldColorB;

    int nWidth = p_x + p_width - 1;
    int nHeight = p_y + p_height - 1;

    int currColorR = oldColorR << 16;
    int currColorG = oldcolorG << 16;
    int currColorB = oldColorB << 16;

    int rStepSize;
    int gStepSize;
    int bStepSize;
    if (p_type == 4)
    {
      // For red going from 0 to 255 over 256 columns the step is (255 << 16) / 255 = 65536, one
      // unit per column, so the last column gets exactly 255.
      rStepSize = (newColorR << 16) / (nWidth - p_x);
      gStepSize = (newColorG << 16) / (nWidth - p_x);
      bStepSize = (newColorB << 16) / (nWidth - p_x);

      for (int i = nWidth; i >= p_x; i--)
      {
        setRgbColor(g, currColorR >> 16, currColorG >> 16, currColorB >> 16);
        drawLine(g, i, p_y, i, nHeight);
        currColorR += rStepSize;
        currColorG += gStepSize;
        currColorB += bStepSize;
      }
    }
    else if (p_type == 8)
    {
      rStepSize = (newColorR << 16) / (nWidth - p_x);
      gStepSize = (newColorG << 16) / (nWidth - p_x);
      bStepSize = (newColorB << 16) / (nWidth - p_x);

      for (int i = p_x; i <= nWidth; i++)
      {
        setRgbColor(g, currColorR >> 16, currColorG >> 16, currColorB >> 16);
        drawLine(g, i, p_y, i, nHeight);
        currColorR += rStepSize;
        currColorG += gStepSize;
        currColorB += bStepSize;
      }
    }
    else if (p_type == 16)
    {
      rStepSize = (newColorR << 16) / (nHeight - p_y);
      gStepSize = (newColorG << 16) / (nHeight - p_y);
      bStepSize = (newColorB << 16) / (nHeight - p_y);

      for (int i = nHeight; i >= p_y; i--)
      {
        setRgbColor(g, currColorR >> 16, currColorG >> 16, currColorB >> 16);
        drawLine(g, p_x, i, nWidth, i);
        currColorR += rStepSize;
        currColorG += gStepSize;
        currColorB += bStepSize;
      }
    }
    else if (p_type == 32)
    {
      rStepSize = (newColorR << 16) / (nHeight - p_y);
      gStepSize = (newColorG << 16) / (nHeight - p_y);
      bStepSize = (newColorB << 16) / (nHeight - p_y);

      for (int i = p_y; i <= nHeight; i++)
      {
        setRgbColor(g, currColorR >> 16, currColorG >> 16, currColorB >> 16);
        drawLine(g, p_x, i, nWidth, i);
        currColorR += rStepSize;
        currColorG += gStepSize;
        currColorB += bStepSize;
      }
    }
  }

  /**
   * Like loadResource but always reads the whole entry into memory before parsing, and keeps the
   * pack open until the string cache is built. textIndex must be below 32.
   */
  static void loadPackEntry(String rsc_file, int textIndex)
  {
    if (1!=0)
      freeTextIndex(textIndex);
    else
      freeAllStrings();

    if ((1!=0) && (loadedValues == null))
    {
      loadedValues = new int[32];
      for (int i = 0; i < loadedValues.length; i++)
        loadedValues[i] = -1;
      cachedBytes = new byte[32][];
      cachedInts = new int[32][];
      cachedCounts = new int[32];

      if (1!=0)
        cachedStrings3 = new String[32][];
    }
    openPackAuto(rsc_file);
    byte[] data = getEntryBytes(textIndex);
    ByteArrayInputStream is = new ByteArrayInputStream(data);
    int temp = loadTextPack(is);
    if (1!=0)
    {
      loadedValues[textIndex] = temp;

      if (1!=0)
        buildStringCache(loadedValues[textIndex]);
    }
    else if (1!=0)
      cacheAllStrings();
    else if (0!=0)
      resetStringCache();
    releasePack();
  }

  /**
   * Each channel becomes (dst << 8) / (255 - src), clamped at 255, with a full source channel
   * giving 255 directly to avoid dividing by zero: dst 50 under src 55 gives 12800 / 200 = 64. Row
   * and index stepping work as in blendAdditive. alpha is shifted into the top byte without
   * masking.
   */
  private static final void blendColorDodge(int[] srcARGBData, int srcLine, int srcPos, int srcLineStep, int[] dstARGBData, int line, int lineStep, int lineEnd, int count, int stepX, int alpha)
  {
    int i = 0;
    while (line != lineEnd)
    {
      int k = srcLine + srcPos;
      for (int i1 = count; i1 >= 0; i1--)
      {
        int bg_color = dstARGBData[i];
        int fg_color = srcARGBData[k];

        int result_blue = bg_color;
        int result_red = result_blue & 0xFF0000;
        result_red >>= 16;

        int result_green = result_blue & 0xFF00;
        result_green >>= 8;
        result_blue &= 255;

        int src_red = fg_color & 0xFF0000;
        src_red >>= 16;

        int src_green = fg_color & 0xFF00;
        src_green >>= 8;

        int src_blue = fg_color & 0xFF;

        if (src_red == 255)
          src_red = 255;
        else
        {
          src_red = (result_red << 8) / (255 - src_red);
          if (src_red > 255)
            src_red = 255;
        }
        if (src_green == 255)
          src_green = 255;
        else
        {
          src_green = (result_green << 8) / (255 - src_green);
          if (src_green > 255)
            src_green = 255;
        }
        if (src_blue == 255)
          src_blue = 255;
        else
        {
          src_blue = (result_blue << 8) / (255 - src_blue);
          if (src_blue > 255)
            src_blue = 255;
        }
        dstARGBData[i] = (alpha << 24 | src_red << 16 | src_green << 8 | src_blue);
        k += stepX;
        i++;
      }
      line += lineStep;
      srcLine += srcLineStep;
    }
  }

  /**
   * 1 forces false, 2 forces true, and any other value keeps def.
   */
  private static final boolean resolveTriState(boolean def, int triState)
  {
    return triState == 1 ? false : triState == 2 ? true : def;
  }

  static final byte[] getEntryBytes(int idx)
  {
    return (0!=0) ? readCoreData(idx) : readPackData(idx);
  }

  /**
   * The stream only moves forward. A target behind the current position closes the stream, reopens
   * the current subpack from its start and skips the full offset; a target ahead skips just the
   * difference.
   */
  static void seekTo(int newPos)
  {
    if (bytesRead2 != newPos)
    {
      if (bytesRead2 > newPos)
      {
        if (0!=0)
          logMessage("Pack Close BAD READING ORDER");
        closeDataStream();
        if (currentSubpack == 0)
          packStream = getPackStream(openPackName);
        else
          packStream = getPackStream(openPackName + "." + currentSubpack);
        if (packStream == null)
          logError(false, "Pack_Seek.internal error");
      }
      else
      {
        newPos -= bytesRead2;
      }
      skipBytes(newPos);
    }
  }
}

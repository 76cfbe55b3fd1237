/*
 * Static helpers for drawing, resource loading and software pixel effects, all working on shared
 * static state rather than instance fields. drawRegion and drawRgb check and clip a request, then
 * draw onto currentTarget or read its pixels. openPack or openPackCore open pack data, and
 * readResource then pulls a whole resource, crossing into the next subpack when a stream runs dry.
 * loadDecodeTables unpacks a compressed block into buf, and writeChunks with writeRms stores byte
 * arrays in record stores. processEffects picks one effect from the bits of effectMask and its row
 * in effectParams, while applyAlphaGradient, blendAdd and blendOverlay rewrite int pixel arrays in
 * place; every check reports through logError, which only logs, so execution always continues past
 * a failed check.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr480;

import java.io.InputStream;
import java.util.Hashtable;

public abstract class GameLoop extends BufferedGameView implements Runnable
{
  /**
   * Non-final switch read at run time before each optional logMessage call; reports through
   * logError are printed regardless of it.
   */
  protected static boolean LOG_ENABLED = false;

  protected static final boolean ENABLE_TARGET_SWITCH = false;
/**
 * Always the inverse of ENABLE_TARGET_SWITCH, so the source clipping in drawRegion runs exactly
 * when the target-switch paths do not.
 */
protected static final boolean IMMUTABLE_SUPPORTED  = !ENABLE_TARGET_SWITCH;
protected static final boolean USEGETRGB             = true;
/**
 * True here because USEGETRGB is true; it makes loadDecodeTables request a garbage collection
 * after decoding.
 */
protected static final boolean USEDYNAMICPALETTES    = false || USEGETRGB;

  private static final boolean CONFIG_ERROR_HAPPENED_CALL_QUIT = false;
  /**
   * A non-positive value makes writeChunks store the whole array under one name instead of
   * splitting it.
   */
  private static final int     SOLSATRA_FILE_MAXSIZE = -1;

  // sprite effects built into this version
  private static final boolean PFX_ENABLED          = true;
  private static final boolean PFX_TEXTURED_ENABLED = false;
  private static final boolean PFX_WARP_ENABLED     = false;

  /**
   * Set to -1 by logError only when CONFIG_ERROR_HAPPENED_CALL_QUIT is on.
   */
  static int       exitState;
  /**
   * Two int-to-int maps, one chosen by the flag passed to putIntEntry.
   */
  private static Hashtable intMapFalse, intMapTrue;
  private static InputStream coreStream;
  private static int         subpackIndex;
  /**
   * Work table for decodeLzma, allocated and dropped inside loadDecodeTables.
   */
  private static short[]     decodeTable;
  private static RecordStore rmsStore;
  /**
   * Name of the pack currently open; openPack treats a repeat of this name as already open and
   * returns early.
   */
  private static String      openPackName;
  private static InputStream packStream;
  private static byte[]      packBuffer;
  private static int         packOffset;
  private static int         bytesRead2;
  /**
   * Header values read by openPack: dataCount counts data entries, subpackCount counts
   * subpacks, subpackStarts holds the first data index of each subpack, and currentSubpack is
   * reset to 0 on every open.
   */
  static short               dataCount;
  private static short       subpackCount;
  private static short[]     subpackStarts;
  private static int         currentSubpack;
  static int     mimeType;
  /**
   * decompressed receives the output of loadDecodeTables and outlives it; ibuf is cleared when decoding
   * ends.
   */
  static byte[]  ibuf;
  static boolean argbOutput;//use ARGB or blend on ALPHA only
  static int     lastWidth, lastHeight; // sprite data

  /**
   * Graphics that drawRegion renders into; it must be set before drawing, because any exception
   * other than IllegalArgumentException from the draw is swallowed.
   */
  public static Graphics currentTarget = null;
  /**
   * effectMask holds one bit per effect, and the effect at bit n reads its settings from
   * effectParams[n], e.g. 0x2000 is bit 13 and uses effectParams[13].
   */
  static int     effectMask;
  static int[][] effectParams;

  /**
   * Draws a source rectangle of src with a transform and anchor onto currentTarget; each argument
   * check only logs, then the rectangle is clipped to the image and an empty result draws nothing.
   */
  private static final void drawRegion(Image src,
                                       int x_src, int y_src,
                                       int width, int height,
                                       int transform,
                                       int x_dest, int y_dest,
                                       int anchor, boolean isMutable)
  {
    // Anchor needs one vertical bit among 0x32 and one horizontal bit among 0x0D, and transform
    // must be 0 to 7; violations are logged only, so drawing still proceeds.
    if(src == null)
      logError(false, "DrawRegion.src is null");

    // TOP | VCENTER | BOTTOM
    if((anchor & 0x32) == 0)
      logError(false, "DrawRegion.anchor miss vertical positionning");
    // LEFT | HCENTER | RIGHT
    if((anchor & 0x0D) == 0)
      logError(false, "DrawRegion.anchor miss horizontal positionning");

    if(transform < 0)
      logError(false, "DrawRegion.transform is invalid");
    if(transform > 7)
      logError(false, "DrawRegion.transform is invalid");

    if(x_src < 0)
      logError(false, "DrawRegion.x_src is negative");
    if(y_src < 0)
      logError(false, "DrawRegion.y_src is negative");

    if(ENABLE_TARGET_SWITCH && IMMUTABLE_SUPPORTED && isMutable)
    {
      if(IMMUTABLE_SUPPORTED)
      {
        //rotate the anchor by a quarter turn
        int temp = 0;
        if((anchor & 0x04) != 0)
          temp |= 0x10;
        if((anchor & 0x08) != 0)
          temp |= 0x20;
        if((anchor & 0x10) != 0)
          temp |= 0x08;
        if((anchor & 0x20) != 0)
          temp |= 0x04;
        if((anchor & 0x01) != 0)
          temp |= 0x02;
        if((anchor & 0x02) != 0)
          temp |= 0x01;
        anchor = temp;

        switch(transform)
        {
          case 0:
            transform = 5;
            break;
          case 5:
            transform = 3;
            break;
          case 3:
            transform = 6;
            break;
          case 6:
            transform = 0;
            break;
          case 2:
            transform = 7;
            break;
        }
      }
      int temp = x_dest;
      x_dest = Sprite.screenHeight - y_dest;
      y_dest = temp;
    }

    //check source bounds
    if(x_src + width > src.getWidth())
      logError(false, "DrawRegion.x_src+width is bigger than source image");
    if(y_src + height > src.getHeight())
      logError(false, "DrawRegion.x_src+height is bigger than source image");

    //clip the source region to the image bounds
    if(IMMUTABLE_SUPPORTED)
    {
      // Clipping runs because IMMUTABLE_SUPPORTED is true. A negative x_src shrinks width and
      // starts at 0, then width is cut to end at the image edge, e.g. a 100-wide image with x_src
      // 90 and width 20 gives width 10; a rectangle ending exactly on the edge is unchanged.
      if(x_src < 0)
      {
        width += x_src;
        x_src = 0;
      }
      if(x_src + width >= src.getWidth())
        width += (src.getWidth() - (x_src + width));

      if(y_src < 0)
      {
        height += y_src;
        y_src = 0;
      }
      if(y_src + height >= src.getHeight())
        height += (src.getHeight() - (y_src + height));
      // A rectangle wholly outside the image ends with zero or negative size and returns without
      // drawing.
      if(height <= 0 || width <= 0)
        return;
    }

    if(!IMMUTABLE_SUPPORTED &&
       (transform == 5 || transform == 6 || transform == 7))
    {
      int tanchor = 0;

      //destination position
      if((anchor & 0x08) != 0)
        x_dest -= height;
      else
      if((anchor & 0x01) != 0)
        x_dest -= (height >> 1);

      if((anchor & 0x20) != 0)
        y_dest -= width;

      if((anchor & 0x02) != 0)
        y_dest -= (width >> 1);

      tanchor = 0x10 | 0x04;
      anchor = tanchor;
    }

    // IllegalArgumentException is logged as drawing the target into itself; every other exception
    // is dropped and the call simply draws nothing.
    try
    {
      if(ENABLE_TARGET_SWITCH)
      {
        Image alt = Image.createImage(src, x_src, y_src, width, height, transform);
        currentTarget.drawImage(alt, x_dest, y_dest, anchor);
      }
      else
        currentTarget.drawRegion(src, x_src, y_src, width, height, transform, x_dest, y_dest, anchor);
    }
    catch(java.lang.IllegalArgumentException iae)
    {
      logError(false, "DrawRegion.src cannot be the current graphic context");
    }
    catch(java.lang.Exception e)
    {
    }
  }

  /**
   * Copies a width by height block at (x, y) of src into rgbData from offset, with rows scanlength
   * entries apart, through GameImage.getRGB.
   */
  public static final void drawRgb(Image src,
                                   int[] rgbData, int offset, int scanlength,
                                   int x, int y,
                                   int width, int height)
  {
    src.getRGB(rgbData, offset, scanlength, x, y, width, height);
    if(ENABLE_TARGET_SWITCH)
    for(int i = width * height - 1 + (offset); i >= offset; i--)
    {
      if((rgbData[i] & 0x00FFFFFF) == 0xFF00FF)
        rgbData[i] = 0xFF00FF;
    }
  }

  /**
   * Decodes a compressed block of dataSize bytes from stream into a new buf; byte 0 holds packed
   * settings and bytes 5 to 8 hold the unpacked size.
   */
  private static void loadDecodeTables(InputStream stream, int dataSize)
  {
    byte[] input = new byte[dataSize + 0x01];

    readFully(stream, input, 0, dataSize);

    //unpacked size, little-endian in bytes 5..8
    int fsize = 0;
    // Assembles fsize low byte first with shifts of 0, 8, 16 and 24, e.g. bytes 00 10 00 00 give
    // 4096.
    for(int i = 0; i < 4; i++)
      fsize += (input[5 + i] & 0x00FF) << (i << 0x03);

    // Byte 0 is split by division: ctx / 45 gives lc, the remainder / 9 gives lp, and the last
    // remainder stays in ctx; e.g. 93 gives lc 2, lp 0, ctx 3.
    int ctx = input[0] & 0x00FF;
    int lc = (ctx / 45);
    ctx %= 45;
    int lp = ctx / 9;
    ctx %= 9;

    // Table size grows with ctx + lp; for ctx 3 and lp 0 it is (768 << 3) + 1846 = 7990 shorts.
    int bufferlen = (768 << (ctx + lp)) + 1846;
    decompressed = new byte[fsize];
    decodeTable = new short[bufferlen];
    // decodeLzma gets twice bufferlen along with the split settings and fills decompressed with fsize bytes.
    decodeLzma(bufferlen << 0x01, ctx, lp, lc, input, fsize);

    //cleanup lzma
    decodeTable = null;
    ibuf = null;

    if(USEDYNAMICPALETTES)
      System.gc();
  }

  /**
   * Saves data to record storage under resName, split into numbered stores only when
   * SOLSATRA_FILE_MAXSIZE is positive.
   */
  static void writeChunks(String resName, byte[] data)
  {
    if(SOLSATRA_FILE_MAXSIZE > 0)
    {
      //calculate chunks limits
      int byteleft = data.length;
      int dataOffset = 0;
      int index = 0;
      while(byteleft > 0)
      {
        int bytesToWrite = SOLSATRA_FILE_MAXSIZE < byteleft ? SOLSATRA_FILE_MAXSIZE : byteleft;

        //write this chunk and length=bytesToWrite
        writeRms(resName + index, data, dataOffset, bytesToWrite);

        dataOffset += SOLSATRA_FILE_MAXSIZE;
        byteleft -= SOLSATRA_FILE_MAXSIZE;
        index++;
      }
    }
    else
    {
      // With SOLSATRA_FILE_MAXSIZE at -1 the whole array goes into the single store resName.
      writeRms(resName, data, 0, data.length);
    }
  }
  /**
   * Opens a pack by name and reads its header: data count, subpack count, then one short per
   * subpack giving the first data index it holds, before readSubpackOffsets runs with
   * currentSubpack at 0.
   */
  static void openPack(String i_name, byte[] i_buf, int i_offset)
  {
    // Reopening the current name keeps the old stream, buffer and offset; a null name never
    // matches, so it always goes through releasePack and a fresh open.
    if(openPackName != null && i_name != null && i_name.compareTo(openPackName) == 0)
    {
      if(LOG_ENABLED)
        logMessage("Pack_OpenEx(" + i_name + ").file already open");
      return;
    }
    // The previous pack is released before the new name, buffer and offset replace it.
    releasePack();
    openPackName = i_name;
    packBuffer = i_buf;
    packOffset = i_offset;
    packStream = getPackStream(openPackName);
    // A missing stream is only logged; the header reads below still run.
    if(packStream == null)
      logError(false, "Pack_Open.unable to find file");
    dataCount = (short)readShort();
    if(LOG_ENABLED)
      logMessage("   nb of data in pack : " + dataCount);
    subpackCount = (short)readShort();

      if(LOG_ENABLED)
    logMessage("   nb of subpack for this pack : " + subpackCount);
    // The table is sized from the header, so a zero count gives an empty table and no per-subpack
    // reads.
    subpackStarts = new short[subpackCount];
    for(int i = 0; i < subpackCount; i++)
    {
      subpackStarts[i] = (short)readShort();
      if(LOG_ENABLED)
        logMessage("   subpack " + i + " start with data : " + subpackStarts[i]);
    }
    currentSubpack = 0;

    readSubpackOffsets();
  }

  /**
   * Writes one chunk into the store named resName, overwriting record 1 when the store has records
   * and adding one otherwise, so repeated saves keep a single record.
   */
  private static void writeRms(String resName, byte[] data, int dataOffset, int bytesToWrite)
  {
    try
    {
      openRecordStore(resName);
      if(rmsStore.getNumRecords() > 0)
        rmsStore.setRecord(1, data, dataOffset, bytesToWrite);
      else
        rmsStore.addRecord(data, dataOffset, bytesToWrite);
    }
    catch(RecordStoreException rse)
    {
      logMessage("ERROR! Failed writing into RMS: " + rse);
    }
    // Runs after success or a caught GameRecordStoreException, since it sits outside the try.
    closeRms();
  }

  /**
   * Stores val for key in intMapTrue or intMapFalse according to isTrue; an existing entry is
   * removed first, so each key keeps one value.
   */
  public static void putIntEntry(boolean isTrue, final int key, final int val)
  {
    Integer ikey = new Integer(key);

    Hashtable m = isTrue ? intMapTrue : intMapFalse;

    if(m.get(ikey) != null)
    {
      m.remove(ikey);
    }
    m.put(ikey, new Integer(val));
  }

  /**
   * Reports message only when cond is false; it never throws, so callers keep running past the
   * failed check.
   */
  static void logError(boolean cond, String message)
  {
    if(cond == false)
    {
      logMessage("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
      logMessage("ERROR . " + message);
      logMessage("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
      new Throwable();
      // CONFIG_ERROR_HAPPENED_CALL_QUIT is false, so exitState stays unchanged.
      if(CONFIG_ERROR_HAPPENED_CALL_QUIT)
      {
        logMessage("GLLib.quit");
        exitState = -1;
      }
    }
  }

  /**
   * Replaces the alpha of every non-transparent pixel in a w by h image with a linear ramp along
   * direction 16, 32, 4 or 8. Buffers are rows or columns held at a fixed alpha at each end, and a
   * negative buffer means a percentage of the dimension; range checks only log.
   */
  final static void applyAlphaGradient(int[] pix, int w, int h, int direction, int startAlpha, int endAlpha, int startBuffer, int endBuffer)
  {
    if(startAlpha < 0 || startAlpha > 255)
    {
      logError(false, "PFX_ApplyAlphaGradient: startAlpha parameter is not [0,255], its " + startAlpha);
    }
    if(endAlpha < 0 || endAlpha > 255)
    {
      logError(false, "PFX_ApplyAlphaGradient: endAlpha parameter is not [0,255], its " + endAlpha);
    }
    if(startBuffer < -100)
    {
      logError(false, "PFX_ApplyAlphaGradient: startBuffer parameter is invalid, its " + startBuffer);
    }
    if(endBuffer < -100)
    {
      logError(false, "PFX_ApplyAlphaGradient: endBuffer parameter is invalid, its " + endBuffer);
    }

    if(pix.length < (w * h))
    {
      logError(false, "PFX_ApplyAlphaGradient: pix length is not large enough for the given W and H paramters!");
    }
    //bottom (32) / top (16): gradient along the height
    if((direction == 32) ||
       (direction == 16))
    {
      // Negative buffers become counts, e.g. -20 on a height of 50 gives 10 rows; zero or positive
      // values are used as row counts directly.
      if(startBuffer < 0)
      {
        startBuffer = startBuffer < 0 ? -startBuffer : startBuffer;
        startBuffer = (startBuffer * h) / 100;
      }
      if(endBuffer < 0)
      {
        endBuffer = endBuffer < 0 ? -endBuffer : endBuffer;
        endBuffer = (endBuffer * h) / 100;
      }
      if(h < startBuffer + endBuffer)
      {
        logError(false, "PFX_ApplyAlphaGradient: Error, buffers are larger than gradient dimension!");
      }
      int firstBuffer;
      int fromAlpha;
      // The loop below walks from the bottom row up, so direction decides which alpha the bottom
      // starts at and which buffer comes first: for 32 the bottom starts at endAlpha and moves
      // toward startAlpha.
      if(direction == 32)
      {
        firstBuffer = startBuffer;
        fromAlpha = endAlpha;
        endAlpha = startAlpha;
      }
      else
      {
        firstBuffer = endBuffer;
        fromAlpha = startAlpha;
        endBuffer = startBuffer;
      }
      int startBufPos = Math.max((firstBuffer - 1), 0);
      int endBufPos = Math.max((endBuffer - 1), 0);
      // Counts the steps between the two buffers; lastRow is taken before h is reused as the row
      // counter.
      int currGradHeight = h - 1 - endBufPos - startBufPos;
      int lastRow = h - endBuffer;
      //avoid division by zero
      int pixinc = currGradHeight == 0 ? 0 : (endAlpha - fromAlpha << 16) / currGradHeight;
      int currAlpha = fromAlpha << 16;
      // Shifting left by 8 moves the integer part from bits 16 to 23 into the alpha byte, e.g. 255
      // << 16 becomes 0xFF000000 after masking.
      int alpha = (currAlpha << 8) & 0xFF000000;
      int pos = (w * h);
      // Rows are filled from the last pixel backward; fully transparent pixels keep alpha 0, so
      // shape edges survive.
      while(h > 0)
      {
        h--;
        int currXpos = w;
        while(currXpos > 0)
        {
          currXpos--;
          pos--;
          if((pix[pos] & 0xFF000000) != 0)
          {
            pix[pos] = (pix[pos] & 0x00FFFFFF) | alpha;
          }
        }
        // Alpha advances only while the row index lies between firstBuffer and lastRow, leaving
        // the buffer rows at constant alpha.
        if(h >= firstBuffer && h <= lastRow)
        {
          currAlpha += pixinc;
          alpha = (currAlpha << 8) & 0xFF000000;
        }
      }
    }
    //left (4) / right (8): gradient along the width
    else if((direction == 4) ||
            (direction == 8))
    {
      // Same scheme along the width: negative buffers become percentages of w, and for direction 8
      // the rightmost column starts at endAlpha.
      if(startBuffer < 0)
      {
        startBuffer = startBuffer < 0 ? -startBuffer : startBuffer;
        startBuffer = (startBuffer * w) / 100;
      }
      if(endBuffer < 0)
      {
        endBuffer = endBuffer < 0 ? -endBuffer : endBuffer;
        endBuffer = (endBuffer * w) / 100;
      }
      if(w < startBuffer + endBuffer)
      {
        logError(false, "PFX_ApplyAlphaGradient: Error, buffers are larger than gradient dimension!");
      }
      int firstBuffer;
      int fromAlpha;
      if(direction == 8)
      {
        firstBuffer = startBuffer;
        fromAlpha = endAlpha;
        endAlpha = startAlpha;
      }
      else
      {
        firstBuffer = endBuffer;
        fromAlpha = startAlpha;
        endBuffer = startBuffer;
      }
      int startBufPos = Math.max((firstBuffer - 1), 0);
      int endBufPos = Math.max((endBuffer - 1), 0);
      int currGradWidth = w - 1 - endBufPos - startBufPos;
      int lastColumn = w - endBuffer;
      //avoid division by zero
      int pixinc = currGradWidth == 0 ? 0 : (endAlpha - fromAlpha << 16) / currGradWidth;
      int currAlpha = fromAlpha << 16;
      int alpha = (currAlpha << 8) & 0xFF000000;
      int pos = (h * w);//last pixel of the current column
      int currXpos = w;
      while(currXpos > 0)
      {
        currXpos--;
        pos--;
        // Walks one column from its bottom pixel up in steps of w; pos drops by one per column,
        // landing on the next column's bottom pixel.
        for(int i = pos; i >= 0; i -= w)
        {
          if((pix[i] & 0xFF000000) != 0)
          {
            pix[i] = (pix[i] & 0x00FFFFFF) | alpha;
          }
        }
        // Columns outside firstBuffer to lastColumn keep the current alpha.
        if(currXpos >= firstBuffer && currXpos <= lastColumn)
        {
          currAlpha += pixinc;
          alpha = (currAlpha << 8) & 0xFF000000;
        }
      }
    }
  }

  // Blend add
  private static final void blendAdd(int[] srcBuff, int w, int srcOffset, int xFlip1, int[] dstBuff, int cont2, int xFlip2, int end, int cont, int xFlip, int asp)
  {
    // Adds source color channels onto destination pixels, clamping each at 255 and taking alpha
    // from the low byte of asp. Rows repeat until cont2 equals end, stepping by xFlip2, so the two
    // must meet exactly; each row writes cont + 1 consecutive destination entries while the source
    // index starts at w + srcOffset and moves by xFlip, and w moves by xFlip1 per row.
    int src, dst;
    int G1, B1, R2, G2, B2;
    asp = (asp & 0x000000FF) << 24;
    int offset2 = 0;
    while(cont2 != end)
    {
      int offset = w + srcOffset;
      for(int aux = cont; aux >= 0; aux--)
      {
        src = srcBuff[offset];
        dst = dstBuff[offset2];
        G1 = src & 0x0000FF00;
        B1 = src & 0x000000FF;
        G2 = dst & 0x0000FF00;
        B2 = dst & 0x000000FF;
        // Channels are added in place without shifting; e.g. red 0xC00000 + 0x800000 exceeds
        // 0xFF0000 and is clamped to it.
        R2 = (src & 0x00FF0000) + (dst & 0x00FF0000);
        if(R2 > 0x00FF0000)
          R2 = 0x00FF0000;
        G2 = G1 + G2;
        if(G2 > 0x0000FF00)
          G2 = 0x0000FF00;
        B2 = B1 + B2;
        if(B2 > 0x000000FF)
          B2 = 0x000000FF;
        dstBuff[ offset2] = B2 | (asp | R2 | G2);
        offset += xFlip;
        offset2++;
      }
      cont2 += xFlip2;
      w += xFlip1;
    }
  }

  // Blend overlay
  private static final void blendOverlay(int[] srcBuff, int w, int srcOffset, int xFlip1, int[] dstBuff, int cont2, int xFlip2, int end, int cont, int xFlip, int asp, int operation)
  {
    // Combines each destination and source channel with a multiply or screen formula, scaled by >>
    // 7 rather than divided by 255, and writes asp as alpha; loop bounds and index stepping work
    // as in blendAdd.
    int src, dst;
    int R1, G1, B1, R2, G2, B2, R3, G3, B3;
    int offset2 = 0;

    // Operation 0 picks the formula by the source channel. E.g. dst 200 with src 100 multiplies to
    // (200 * 100) >> 7 = 156, while dst 200 with src 200 screens to 255 - ((55 * 55) >> 7) = 232.
    if(operation == 0)
    {
      while(cont2 != end)
      {
        int offset = w + srcOffset;
        for(int aux = cont; aux >= 0; aux--)
        {
          dst = dstBuff[offset2];
          src = srcBuff[offset];
          R1 = (dst & 0x00FF0000) >> 16;
          G1 = (dst & 0x0000FF00) >> 8;
          B1 = dst & 0x000000FF;
          R2 = (src & 0x00FF0000) >> 16;
          G2 = (src & 0x0000FF00) >> 8;
          B2 = src & 0x000000FF;
          R3 = R2 < 128 ? (R1 * R2) >> 7 : 255 - (((255 - R1) * (255 - R2)) >> 7);
          G3 = G2 < 128 ? (G1 * G2) >> 7 : 255 - (((255 - G1) * (255 - G2)) >> 7);
          B3 = B2 < 128 ? (B1 * B2) >> 7 : 255 - (((255 - B1) * (255 - B2)) >> 7);
          dstBuff[offset2] = (R3 << 16) | (G3 << 8) | (B3) | (asp << 24);
          offset += xFlip;
          offset2++;
        }
        cont2 += xFlip2;
        w += xFlip1;
      }
    }

    else
    {
      while(cont2 != end)
      {
        int offset = w + srcOffset;
        for(int aux = cont; aux >= 0; aux--)
        {
          dst = dstBuff[offset2];
          src = srcBuff[offset];
          R1 = (dst & 0x00FF0000) >> 16;
          G1 = (dst & 0x0000FF00) >> 8;
          B1 = dst & 0x000000FF;
          R2 = (src & 0x00FF0000) >> 16;
          G2 = (src & 0x0000FF00) >> 8;
          B2 = src & 0x000000FF;
          // Here the destination channel decides, e.g. dst 100 with src 200 multiplies to (100 *
          // 200) >> 7 = 156.
          R3 = R1 < 128 ? (R1 * R2) >> 7 : 255 - (((255 - R1) * (255 - R2)) >> 7);
          G3 = G1 < 128 ? (G1 * G2) >> 7 : 255 - (((255 - G1) * (255 - G2)) >> 7);
          B3 = B1 < 128 ? (B1 * B2) >> 7 : 255 - (((255 - B1) * (255 - B2)) >> 7);
          dstBuff[offset2] = (R3 << 16) | (G3 << 8) | (B3) | (asp << 24);
          offset += xFlip;
          offset2++;
        }
        cont2 += xFlip2;
        w += xFlip1;
      }
    }
  }

  /**
   * Reads resource i_resId of pack i_resName into a new array sized by positionAtCoreData,
   * switching to the next subpack stream when the current one runs out. Any Throwable is
   * swallowed: the result is null if it came before allocation, otherwise an array that may be
   * only partly filled.
   */
  public static byte[] readResource(String i_resName, int i_resId, boolean i_closeIt)
  {
    byte[] ztrRes = null;
    openPackCore(i_resName);
    try
    {
      //find the index of the requested resource...
      int sizeLeft = positionAtCoreData(i_resId);

      InputStream stream = coreStream;

      if(LOG_ENABLED)
        logMessage("[CORE].get mime=" + mimeType);
      int streamLen = stream.available();
      ztrRes = new byte[sizeLeft];
      int readAll = 0;
      while(sizeLeft > 0)
      {
        // Each pass reads at most what the current stream reported as available, and bytesRead2
        // keeps a running total across calls.
        int hasRead = readBytes(stream, ztrRes, readAll, Math.min(sizeLeft, streamLen));
        readAll += hasRead;
        bytesRead2 += hasRead;
        sizeLeft -= hasRead;
        if(sizeLeft == 0)
          break;

        if(hasRead == -1)
        {
          if(LOG_ENABLED)
            logMessage("[CORE].get read ERROR !!!");
          break;
        }

        //continue in the next subpack
        stream = openDataStream(i_resName, subpackIndex + 1);
        streamLen = stream.available();
      }
      if(LOG_ENABLED)
        logMessage("[CORE].get sizeLeft=" + sizeLeft + " dataLen=" + ztrRes.length);
    }
    catch(Throwable e)
    {
    }
    // Without i_closeIt the file stays open for later reads.
    if(i_closeIt)
      closeFile();
    return ztrRes;
  }

  //Sprite effects
  final static int[] processSpriteEffects(Graphics g, Image srcPic,
                                          int x, int y, int w, int h, int transform, boolean isRGBOutput,
                                          boolean isPaletteOutput)
  {
    // Reads the w by h pixels at the top left of srcPic into the buffer from
    // Sprite.getPixelBuffer, rows w entries apart, and hands them to renderSpriteEffects; a null
    // srcPic is only logged.
    if(srcPic == null)
    {
      logError(false, "PFX_ProcessSpriteEffects: img parameter is null!");
    }
    int[] intTemp = Sprite.getPixelBuffer(null);
    drawRgb(srcPic, intTemp, 0, w, 0, 0, w, h);
    return renderSpriteEffects(g, intTemp, x, y, w, h, transform, isRGBOutput, isPaletteOutput);
  }

  /**
   * Applies the first effect whose bit is set in effectMask to indexed pixelData and pal and
   * returns the output pixels. Bits are tested in the order 0x2000, 0x1000, 0x0200, 0x0400,
   * 0x0020, 0x0040, 0x0080, 0x0100, 0x4000, 0x8000, and each reads effectParams at its bit index.
   */
  final static int[] processEffects(final Graphics g, byte[] pixelData, final int[] pal,
                                    final int x, final int y,
                                    int w, int h, final int transform, final boolean isRGBOutput,
                                    final boolean isPaletteOutput)
  {
    // argbOutput, lastWidth and lastHeight are static, so they describe only the most recent call.
    argbOutput = isRGBOutput;

    lastWidth  = w;
    lastHeight = h;
    byte[] effectData = pixelData;
    // When alpha, recolor, color offset or remap bits (0x1000, 0x0200, 0x0400, 0x4000) are set,
    // pixels are transformed up front. Transform bit 0x4 swaps the axes first, e.g. 20 by 10 with
    // transform 5 becomes 10 by 20.
    if((effectMask & 0x5600) != 0)
    {
      if((transform & 0x0004) != 0)
      {
        lastWidth = h;
        lastHeight = w;
        w = lastWidth;
        h = lastHeight;
      }
      effectData = Sprite.transformRGB(pixelData, w, h, transform, (byte[]) null);
    }

    // The output buffer comes from Sprite.ensureIntBuffer, sized for the final w and h.
    int[] outBuffer = Sprite.ensureIntBuffer(null, w, h);

    if((effectMask & 0x2000) != 0)    //SOFTWARE ROTATION / SCALE
    {
      if(PFX_ENABLED)
      {
        boolean isPalette = resolveTriState(isPaletteOutput, effectParams[13][0]);
        return scaleSprite(g, effectData, pal, outBuffer, x, y, w, h, getScaleStart(), getScaleEnd(), effectParams[13][2], isRGBOutput, isPalette, transform);
      }
    }
    else
    if((effectMask & 0x1000) != 0) //ALPHA
    {
      if(PFX_ENABLED)
      {
        boolean isPalette = resolveTriState(isPaletteOutput, effectParams[12][0]);
        return applyBlendPalette(effectData, pal, outBuffer, w * h, effectParams[12][1], isRGBOutput, isPalette);
      }
    }
    else
    if((effectMask & 0x0200) != 0)      //RECOLOR
    {
      if(PFX_ENABLED)
      {
        boolean isPalette = resolveTriState(isPaletteOutput, effectParams[9][0]);
        return applyGrayscalePalette(effectData, pal, outBuffer, w * h,
                                     effectParams[9][2], effectParams[9][1],
                                     isRGBOutput, isPalette);
      }
    }
    else
    if((effectMask & 0x0400) != 0)      // COLOR OFFSET
    {
      if(PFX_ENABLED)
      {
        return applyShineEffect(g, effectData, pal, outBuffer, x, y, w, h, transform, resolveTriState(isPaletteOutput, effectParams[10][0]));
      }
    }
    else
    if((effectMask & 0x0020) != 0)
    {
      if(PFX_ENABLED)
      {
        // Bits 0x01E0 of the mask go along to select the blend kind, with the parameter row of the
        // matched bit.
        return applyBlendEffect(g, effectData, pal, outBuffer, x, y, w, h, transform, effectMask & 0x01E0,
                                effectParams[5][0], 0, true);
      }
    }
    else
    if((effectMask & 0x0040) != 0)
    {
      if(PFX_ENABLED)
      {
        return applyBlendEffect(g, effectData, pal, outBuffer, x, y, w, h, transform, effectMask & 0x01E0,
                                effectParams[6][0], 0, true);
      }
    }
    else
    if((effectMask & 0x0080) != 0)
    {
      if(PFX_TEXTURED_ENABLED)
      {
        return applyBlendEffect(g, effectData, pal, outBuffer, x, y, w, h, transform, effectMask & 0x01E0,
                                effectParams[7][0], effectParams[7][1],
                                true);
      }
    }
    else
    if((effectMask & 0x0100) != 0)
    {
      if(PFX_TEXTURED_ENABLED)
      {
        return applyBlendEffect(g, effectData, pal, outBuffer, x, y, w, h, transform, effectMask & 0x01E0,
                                effectParams[8][0], 0, true);
      }
    }
    else
    if((effectMask & 0x4000) != 0)
    {
      if(PFX_ENABLED)
      {
        // Unlike the other branches, remap passes isPaletteOutput as given rather than through
        // resolveTriState.
        return applyStencilEffect(g, effectData, pal, outBuffer, w * h,
                                 effectParams[14][0], isRGBOutput, isPaletteOutput);
      }
    }
    else
    if((effectMask & 0x8000) != 0 && PFX_WARP_ENABLED)
    {
      //check the type of perspective
      if(effectParams[15][0] == 1)
      {
        logMessage("PFX_ProcessXPerspective not implemented yet!");
      }
      else
      if(effectParams[15][0] == 2)
      {
        return drawWarpedQuad(g, effectData, pal, outBuffer, x, y,
                              w, h,
                              effectParams[15][1],
                              effectParams[15][2],
                              effectParams[15][4],
                              effectParams[15][6], transform);
      }
      else
      {
        logMessage("PFX_ProcessSpriteEffects Perspective transformation used but type not set!");
      }
    }
    // Reached when no bit matched or the matched branch is switched off by its constant, such as
    // 0x0080 and 0x0100 with PFX_TEXTURED_ENABLED false.
    return null;
  }

}

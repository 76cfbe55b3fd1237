package com.solsatra.android.ANMP.GloftDIT2_scr854;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;

public abstract class PackLoader extends BufferedView implements Runnable {

  public static int lastPointerX;
  public static int lastPointerY;
  public static int activePointer;
  public static int[] pointerOffsetX;
  public static int[] pointerOffsetY;
  public static int profilerCount;
  public static long[][] profilerStats;
  public static String[] profilerNames;
  public static int profilerUsed;
  private static int[] loadedIndices;
  private static Image loadingImage;
  private static boolean[] pointerPressedFlags;
  private static boolean[] pointerReleasedFlags;
  private static boolean[] pointerDraggedFlags;
  private static boolean assertFailed;
  private static boolean blinkState;
  private static int stateFlags;
  private static int[][] stateArrays;
  static boolean suspended;
  private static boolean callbackStarted;
  static int exitCode;
  static long frameStartMs;
  static boolean frameDirty;
  static Display2 display;
  static byte[] keyStateA;
  static byte[] keyStateB;
  static int keyHeldMask;
  static int keyPressedMask;
  static int keyReleasedMask;
  private static long lastFrameMs;
  private static String[] profilerEventNames;
  private static long[] profilerEventTimes;
  private static short[] profilerEventDepth;
  private static short[] profilerEventIndex;
  private static int profilerEventCount;
  private static int profilerDepth;
  private static boolean profilerEventsOn;
  private static boolean namedEventsEnabled;
  public static boolean debugFlag;
  private static Hashtable indexMap;
  private static Hashtable sizeMap;

  public static Graphics currentScreen = null;

  private static int defaultWidth = GameConfig.screenWidth;

  private static int defaultHeight = GameConfig.screenHeight;

  private static Image backBuffer = null;

  private static Graphics altGraphics = null;

  private static int bufferSize = 24;

  private static InputStream packStream;
  private static String packName;
  private static InputStream packReader;

  private static int packMode;
  private static byte[] packData;
  private static int packLength;
  private static byte[][] binaryCache;

  static PackLoader instance;

  static int currentKeyCode = -9999;
  static int lastKeyCode = -9999;

  static byte[][] mimeTypeData;

  static String encoding;
  /**
   * Reads a 32-bit little-endian int from four bytes starting at offset. Bytes 01 02 00 00 give
   * 513. A top byte of 0x80 or more gives a negative value.
   */
  static int readIntLE(byte[] data, int offset)
  {
    int i = data[(offset++)] & 0xFF;
    i |= (data[(offset++)] & 0xFF) << 8;
    i |= (data[(offset++)] & 0xFF) << 16;
    i = i | (data[(offset++)] & 0xFF) << 24;

    return i;
  }

  static final void updateEffect(int key, boolean reset)
  {
    // Effect 0 is kept rather than cleared while pfxKeepFirstEffect is set and its state at [0][3]
    // is not 3. Its state is only raised to at least 2.
    if ((GameConfig.pfxKeepFirstEffect) && (key == 0) && (PackLoader.stateArrays[0][3] != 3)) {
      if (PackLoader.stateArrays[0][3] < 2) {
        PackLoader.stateArrays[0][3] = 2;
      }
    } else {
      // Clears bit key in stateFlags, since XOR with all ones is the bitwise NOT. The shift uses
      // key modulo 32.
      PackLoader.stateFlags &= (1 << key ^ 0xFFFFFFFF);
      // Only keys 0 to 4 fall inside the 0x1F mask and also clear their flag bit.
      if ((1 << key & 0x1F) != 0) {
        clearFlagBit(key);
      }
      if ((GameConfig.pfxBlinkEnabled) && (key == 1)) {
        PackLoader.blinkState = false;
      }
    }
    if (reset) {
      resetEffectDefaults(key);
    }
  }
  public static void paintRegion(Graphics graphics, int x, int y, int width, int height) {
    if (GameConfig.flipEnabled) {
      if (Sprite.flipped) {
        x = Sprite.scaleX(x);
        y = Sprite.scaleY(y);
        width = Sprite.scaleX(width);
        height = Sprite.scaleY(height);
      }
    }
    int i = getClipX(graphics);
    int j = getClipY(graphics);
    int k = getClipWidth(graphics);
    int m = getClipHeight(graphics);

    // Intersect the requested region with the current clip. For example, clip (0,0,100,100) and
    // region (80,90,50,50) give (80,90,20,10). An empty result returns before the clip is changed.
    int n = x > i ? x : i;
    int i1 = y > j ? y : j;
    int i2 = x + width < i + k ? x + width : i + k;
    int i3 = y + height < j + m ? y + height : j + m;

    i2 -= n;
    i3 -= i1;

    if ((i2 <= 0) || (i3 <= 0))
      return;
    x = n;
    y = i1;
    width = i2;
    height = i3;
    setClip(graphics, x, y, width, height);

    // The rotated back buffer swaps the axes of the region
    if (GameConfig.rotatedLayout) {
      // The back buffer is rotated, so the region swaps its axes and x is counted from the far
      // edge. For example, with a buffer height of 320 and a clipped region at (10,20) of size
      // 50x30, the buffer region is (270,10) of size 30x50.
      x = getBufferHeight() - i1 - i3;
      y = n;
      width = i3;
      height = i2;
    } else {
      width = i2;
      height = i3;
    }
    i2 = 0;
    int i4;
    int i5;
    // A region smaller than one tile is drawn with a single span call. Larger regions are walked
    // in tileSize steps, and the clip set above trims any tile that overhangs the edge.
    if ((!GameConfig.useCachedTiles) && (width * height < GameConfig.tileSize * GameConfig.tileSize))
    {

      if (!GameConfig.rotatedLayout) {
        drawSpans(graphics, loadedIndices, i2, width, x, y, width, height, true);
      }
      else
        drawSpansRotated(graphics, loadedIndices, i2, width, x, y, width, height, true, true, 0, -1, false);
    }
    else {

      for (i4 = x; i4 < x + width; i4 += GameConfig.tileSize)
      {
        for (i5 = y; i5 < y + height; i5 += GameConfig.tileSize)
        {
          if (GameConfig.useCachedTiles) {
            if (GameConfig.rotatedLayout)
              drawImageTileRotated(graphics, loadingImage, i4, i5, 20, false);
            else
              drawImageTile(graphics, loadingImage, i4, i5, 20);
          }
          else if (GameConfig.rotatedLayout) {
            drawSpansRotated(graphics, loadedIndices, i2, GameConfig.tileSize, i4, i5, GameConfig.tileSize, GameConfig.tileSize, true, true, 0, -1, false);
          } else {
            drawSpans(graphics, loadedIndices, i2, GameConfig.tileSize, i4, i5, GameConfig.tileSize, GameConfig.tileSize, true);
          }
        }
      }
    }

    // Restore the clip that was active on entry, because the clip was narrowed above.
    x = i;
    y = j;
    width = k;
    height = m;
    setClip(graphics, x, y, width, height);
  }

  static void openPackFromRms(String name)
  {
    if (GameConfig.rmsUsePackRead) {
      if (name == null) {
        checkCondition(false, "Pack_Open.filename is null");
      }
      if (GameConfig.debugLog)
        printDebug(new StringBuffer().append("Pack_OpenFromRms(").append(name).append(")").toString());
      // Mode 2 makes later stream opens read from the record store.
      packMode = 2;
      openPackWithData(name, null, 0);
    } else {
      printDebug("Pack_OpenFromRms: rms_usePackRead is FALSE!");
    }
  }

  public static void openPackCore(String name) {
    // Skips reopening when the same pack is already open. A null name or a missing stream always
    // forces a reopen.
    if ((packStream == null) || (name == null) || (name.compareTo(packName) != 0))
    {
      packMode = 1;

      if (GameConfig.debugLog) {
        printDebug(new StringBuffer().append("[CORE].Pack_Open_CORE ").append(name).toString());
      }
      openStream(name, 0);
    }
  }

  static void openPackFromRmsCore(String name)
  {
    if (GameConfig.rmsUsePackRead) {
      if (name == null) {
        checkCondition(false, "Pack_Open.packId is null");
      }
      if (GameConfig.debugLog)
        printDebug(new StringBuffer().append("Pack_OpenFromRms_CORE(").append(name).append(")").toString());
      packMode = 2;
      openStream(name, 0);
    } else {
      printDebug("Pack_OpenFromRms_CORE: rms_usePackRead is FALSE!");
    }
  }

  static final void openPackAuto(String name)
  {
    if (GameConfig.usePackCore)
      openPackCore(name);
    else
      openPack(name);
  }

  static void openPackFromRmsAuto(String name)
  {
    if (GameConfig.usePackCore)
      openPackFromRmsCore(name);
    else
      openPackFromRms(name);
  }

  private static InputStream openPackStream(String name)
  {
    InputStream stream = null;

    if (packMode == 3) {
      // Mode 3 streams the bytes of packData that follow the first packLength bytes. Modes other
      // than 1 to 3 return null.
      stream = new ByteArrayInputStream(packData, packLength, packData.length - packLength);
    } else if (packMode == 2) {
      if (GameConfig.rmsUsePackRead)
        stream = openRmsStream(name);
      else
        printDebug("Pack_GetInputStream: rms_usePackRead is FALSE!");
    }
    else if (packMode == 1) {
      // Pack files are read once into binaryCache and then served from memory. The index resource
      // "/999" holds an entry count, then for each entry a name length, the name bytes and a data
      // size.
      if (GameConfig.useBinaryCache) {
        if (indexMap == null) {
          indexMap = new Hashtable();
          sizeMap = new Hashtable();
          try
          {
            packReader = instance.openResource("/999");
            int i = readIndex();
            binaryCache = new byte[i][];
            for (int k = 0; k < i; k++) {
              byte[] nameBytes = new byte[readIndex()];
              packReader.read(nameBytes);
              String entryName = new String(nameBytes);
              int m = readIndex();
              // Keys get a leading "/", so lookups must use the same "/"-prefixed resource path
              // that is passed to openResource.
              indexMap.put(new StringBuffer().append("/").append(entryName).toString(), new Integer(k));
              sizeMap.put(new StringBuffer().append("/").append(entryName).toString(), new Integer(m));
            }
            closeCurrent();
          } catch (Exception e) {
            printDebug("   Exception while reading file INDEX");
          }
        }

        int j = ((Integer)indexMap.get(name)).intValue();

        if (binaryCache[j] == null) {
          int n = ((Integer)sizeMap.get(name)).intValue();

          binaryCache[j] = new byte[n];
          try {
            packReader = instance.openResource(name);
            packReader.read(binaryCache[j]);
            packReader.close();
            packReader = null;
          }
          catch (Exception e) {
            printDebug(new StringBuffer().append("   Exception while reading file to cache : ").append(name).toString());
          }
        }

        if (binaryCache[j] == null) {
          checkCondition(false, "   s_pack_BinaryCache[nDataIndex]==null error");
        }

        stream = new ByteArrayInputStream(binaryCache[j]);
      } else {
        stream = instance.openResource(name);
      }
    }
    return stream;
  }

  static void loadMime(String name)
  {
    if (name == null) {
      checkCondition(false, "Pack_LoadMIME.filename is null");
    }
    if (mimeTypeData == null)
    {
      // The current pack reader is saved and restored, so loading MIME data does not disturb a
      // pack that is being read.
      InputStream previousReader = packReader;
      packReader = openPackStream(name);

      // Format is a type count, then for each type a size followed by that many bytes. This runs
      // only once, while mimeTypeData is null.
      int i = readSize();
      if (GameConfig.debugLog)
        printDebug(new StringBuffer().append("nb Of MIME type : ").append(i).toString());
      mimeTypeData = new byte[i][];

      for (int j = 0; j < i; j++) {
        int k = readSize();
        mimeTypeData[j] = new byte[k];
        readBytes(mimeTypeData[j], 0, k);
      }
      try
      {
        packReader.close();
      } catch (Exception e) {
        checkCondition(false, "Pack_LoadMIME.IO Error");
      }

      packReader = previousReader;
    }
  }

  static final void setEncoding(String value)
  {
    encoding = value;
  }

  private static String rmsVendor;
  private static String rmsSuite;
  private static RecordStore recordStore;

  private static void openRecordStore(String name)
  {
    if ((GameConfig.rmsUseVendorSuite) && (rmsVendor != null) && (rmsSuite != null)) {
      printDebug(new StringBuffer().append(" Open recordstore with name : ").append(name).append(", vendor : ").append(rmsVendor).append(", suite : ").append(rmsSuite).toString());

      recordStore = RecordStore.openShared(name, rmsVendor, rmsSuite);
    } else {
      printDebug(new StringBuffer().append(" Open recordstore : ").append(name).toString());

      recordStore = RecordStore.open(name, true);
    }
  }

  static byte[] readRmsData(String name) {
    byte[] result = null;

    if (GameConfig.rmsMaxRecordSize > 0)
    {
      int i = 0;
      int j = 0;
      int k = 0;
      try
      {
        // When records are capped in size, the data is split across stores named name0, name1 and
        // so on. This first pass sums the size of record 1 in each store and stops at the first
        // store with no records.
        for (int m = 0; k == 0; m++)
        {
          openRecordStore(new StringBuffer().append(name).append(m).toString());
          if (recordStore.getNumRecords() > 0) {
            if (recordStore.getRecordSize(1) > GameConfig.rmsMaxRecordSize)
              printDebug("Rms_Read: Using rms_maxRecordSize and while reading a records had size larger than this!");
            i += recordStore.getRecordSize(1);
            j++;
          }
          else {
            k = 1;
          }
          closeRecordStore();
        }
      }
      catch (Exception e) {
        printDebug(new StringBuffer().append("ERROR! Failed reading from RMS: ").append(e).toString());
      }

      // The second pass joins the pieces in store order. A total size of 0 gives null.
      if (i > 0)
      {
        result = new byte[i];
        i = 0;

        for (int n = 0; n < j; n++)
        {
          byte[] record = readRmsRecord(new StringBuffer().append(name).append(n).toString());

          System.arraycopy(record, 0, result, i, record.length);
          i += record.length;

          if ((n == j - 1) && (record.length != GameConfig.rmsMaxRecordSize))
            printDebug("Rms_Read: Using rms_maxRecordSize and while reading a none-last records had size other than this!");
        }
      }
      else {
        printDebug("ERROR! Failed reading from RMS!");
        result = null;
      }
    } else {
      result = readRmsRecord(name);
    }

    return result;
  }

  static final void setPfxParam(int effectId, int param, int value)
  {
    // Valid effect IDs are 0 to 15, and PFX_Init must have created the parameter rows first.
    if ((effectId < 0) || (effectId >= 16)) {
      checkCondition(false, new StringBuffer().append("PFX_SetParam: Invalid effect ID: ").append(effectId).toString());
    }
    if (stateArrays == null) {
      checkCondition(false, "PFX_SetParam: Parameters are null, did you call PFX_Init?");
    }
    if (stateArrays[effectId] == null) {
      checkCondition(false, "PFX_SetParam: Parameters for this effect are null, did you call PFX_Init? Did you enable this effect in GLLibConfig?");
    }
    stateArrays[effectId][param] = value;
  }

  static final void fillRect(int x, int y, int width, int height)
  {
    fillRectOriented(currentScreen, x, y, width, height);
  }

  private static byte[] readRmsRecord(String name) {
    byte[] data = null;
    try {
      openRecordStore(name);
      data = null;
      if (recordStore.getNumRecords() > 0) {
        // Only record ID 1 of the store is read. The result is null when the store is empty or the
        // read fails, and the store is closed in both cases.
        data = recordStore.getRecord(1);
      }
    } catch (RecordStoreException e) {
      printDebug(new StringBuffer().append("ERROR! Failed reading from RMS: ").append(e).toString());
    }

    closeRecordStore();
    return data;
  }

  private static byte[] rawBytes;

  private static InputStream openRmsStream(String name) {
    rawBytes = null;
    try {
      rawBytes = readRmsData(name);
    } catch (Exception e) {
      printDebug(new StringBuffer().append("   Exception while reading from rms : ").append(name).toString());
    }

    if (rawBytes != null) {
      return new ByteArrayInputStream(rawBytes);
    }
    return null;
  }

  public static void pointerStateChanged(int pointerId, int x, int y)
  {
    if (GameConfig.touchEnabled) {
      if (pointerId >= GameConfig.pointerCount) {
        checkCondition(false, new StringBuffer().append("Pointer_ChangeStateCallback: pointer ID ").append(pointerId).append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
      }

      if (GameConfig.pointerCount <= 1) {
        applyPointerPosition(x, y);
      }
    }
  }

  private static boolean pressedPending;
  private static boolean releasedPending;
  private static boolean draggedPending;

  private void pointerReleased(int pointerId, int x, int y)
  {
    if (GameConfig.touchEnabled) {
      if (pointerId >= GameConfig.pointerCount) {
        checkCondition(false, new StringBuffer().append("pointerReleased: pointer ID ").append(pointerId).append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
      }

      if (GameConfig.pointerCount > 1) {
        if (pointerId == 0) {
          lastPointerX = x;
          lastPointerY = y;
        }
        pointerOffsetX[pointerId] = x;
        pointerOffsetY[pointerId] = y;

        if ((GameConfig.rotatedLayout) || (GameConfig.useCustomBuffer)) {
          adjustPointerCoords(pointerId);
        }
        pointerReleasedFlags[pointerId] = true;
        if (pointerId == 0)
          releasedPending = true;
      }
      else {
        lastPointerX = x;
        lastPointerY = y;

        if ((GameConfig.rotatedLayout) || (GameConfig.useCustomBuffer)) {
          updatePointerState();
        }
        releasedPending = true;
      }
    }
  }

  static void beginNamedEvent(String name)
  {
    if ((namedEventsEnabled) && 
      (System.getProperty(new StringBuffer().append("EMU://BeginNamedEvent:").append(name).toString()) == null)) {
      checkCondition(false, "Failed to call BeginNamedEvent");
    }

    if (profilerEventsOn) {
      // At most 200 events fit per capture. profilerEventIndex records which event opened each
      // nesting depth.
      if (profilerEventCount >= 200) {
        checkCondition(false, new StringBuffer().append("Profiler: Too many events ").append(profilerEventCount).toString());
      }
      profilerEventNames[profilerEventCount] = name;
      profilerEventTimes[profilerEventCount] = profilerTimestamp();
      profilerEventDepth[profilerEventCount] = (short)profilerDepth;
      profilerEventIndex[profilerDepth] = (short)profilerEventCount;

      profilerEventCount += 1;
      profilerDepth += 1;
    }
  }

  private void pointerPressed(int pointerId, int x, int y)
  {
    if (GameConfig.touchEnabled) {
      if (pointerId >= GameConfig.pointerCount) {
        checkCondition(false, new StringBuffer().append("pointerPressed: pointer ID ").append(pointerId).append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
      }

      // With several pointers, each pointer gets its own slot and flag. Pointer 0 is also mirrored
      // into lastPointerX and lastPointerY. Coordinates are adjusted before the flag is set, so
      // readers see final values.
      if (GameConfig.pointerCount > 1) {
        if (pointerId == 0) {
          lastPointerX = x;
          lastPointerY = y;
        }

        pointerOffsetX[pointerId] = x;
        pointerOffsetY[pointerId] = y;

        if ((GameConfig.rotatedLayout) || (GameConfig.useCustomBuffer)) {
          adjustPointerCoords(pointerId);
        }
        pointerPressedFlags[pointerId] = true;
        if (pointerId == 0)
          pressedPending = true;
      }
      else {
        lastPointerX = x;
        lastPointerY = y;

        if ((GameConfig.rotatedLayout) || (GameConfig.useCustomBuffer)) {
          updatePointerState();
        }
        pressedPending = true;
      }
    }
  }

  /**
   * Names are matched by reference (==), so start and end must pass the same String instance. Slot
   * 0 is never scanned or used.
   */
  public static void profileStart(String name)
  {
    if ((GameConfig.profilerEnabled) && (debugFlag) && (profilerCount > 0))
    {
      int i = profilerCount - 1;
      int j = -1;

      while (i > 0) {
        if (profilerNames[i] == name) {
          profilerStats[i][5] = System.currentTimeMillis();
          return;
        }
        // Remembers the lowest-index empty slot seen on the way down. It is used only if the name
        // is not already registered.
        if (profilerNames[i] == null) {
          j = i;
        }
        i--;
      }
      if (j == -1) {
        printDebug("NO MORE EMPTY SLOTS FOR PROFILER!");
        return;
      }

      profilerNames[j] = name;
      profilerStats[j][5] = System.currentTimeMillis();

      profilerUsed += 1;
    }
  }

  private void pointerDragged(int pointerId, int x, int y)
  {
    if (GameConfig.touchEnabled) {
      if (pointerId >= GameConfig.pointerCount) {
        checkCondition(false, new StringBuffer().append("pointerDragged: pointer ID ").append(pointerId).append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
      }

      if (GameConfig.pointerCount > 1) {
        if (pointerId == 0) {
          lastPointerX = x;
          lastPointerY = y;
        }
        pointerOffsetX[pointerId] = x;
        pointerOffsetY[pointerId] = y;

        if ((GameConfig.rotatedLayout) || (GameConfig.useCustomBuffer)) {
          adjustPointerCoords(pointerId);
        }
        pointerDraggedFlags[pointerId] = true;
        if (pointerId == 0)
          draggedPending = true;
      }
      else {
        lastPointerX = x;
        lastPointerY = y;

        if ((GameConfig.rotatedLayout) || (GameConfig.useCustomBuffer)) {
          updatePointerState();
        }
        draggedPending = true;
      }
    }
  }

  public static void profileEnd(String name)
  {
    if ((GameConfig.profilerEnabled) && (debugFlag) && (profilerCount > 0)) {
      for (int i = profilerCount - 1; i > 0; i--) {
        if (profilerNames[i] == name) {
          // Elapsed time since the matching profileStart. Slot 12 keeps the minimum, slot 13 the
          // maximum and slot 6 the running total.
          long l = System.currentTimeMillis() - profilerStats[i][5];
          if (l < profilerStats[i][12]) {
            profilerStats[i][12] = l;
          }
          if (l > profilerStats[i][13])
            profilerStats[i][13] = l;
          profilerStats[i][6] += l;

          long[] stats = profilerStats[i];
          stats[2] = (stats[2] + 1L);
          stats[3] = (stats[3] + 1L);
          return;
        }
      }
    }
  }

  @Override
  protected void onTouchUp(int x, int y) {
    pointerReleased(activePointer, x, y);
  }

  @Override
  protected void onTouchMove(int x, int y) {
    pointerDragged(activePointer, x, y);
  }

  @Override
  public void onResize(int width, int height)
  {
    // The stored size follows the view only when drawing goes straight to it. Rotated and custom
    // buffers keep their configured size.
    if ((!GameConfig.useCustomBuffer) && (!GameConfig.rotatedLayout)) {
      defaultWidth = width;
      defaultHeight = height;
    }
  }

  @Override
  public void drawFrame(Graphics graphics) {
    paintFrame(graphics);
  }

  @Override
  public void addItem(GameEvent event) {
    // Event names are compared by reference, so only the same "GLSetPointer" String instance
    // selects the pointer. Every other event goes to the parent.
    if ((GameConfig.touchEnabled) && (GameConfig.pointerCount > 1) && (event.getName() == "GLSetPointer"))
      setCurrentPointer(event.getValue());
    else
      super.addItem(event);
  }

  @Override
  protected void onKeyDown(int keyCode) {
	  // With key repeat, pressing a new key while another is held first releases the old one.
	  // -9999 means no key is held.
	  if (GameConfig.useKeyRepeat) {
      if ((lastKeyCode != keyCode) && (lastKeyCode != -9999)) {
        onKeyUp(lastKeyCode);
      }
      lastKeyCode = keyCode;
    }

    if (GameConfig.useKeyStateBytes) {
      currentKeyCode = keyCode;
      int i = lookupByte(keyCode);

      // A count above 0 means the key is already held, so the repeated press is ignored. A
      // negative count marks a release and is reset before counting restarts at 1. The count stops
      // at 126 so it stays within a byte.
      if ((keyStateB == null) || (keyStateB[i] > 0))
        return;
      if (keyStateB[i] < 0)
        keyStateB[i] = 0;
      if (keyStateB[i] < 126)
        keyStateB[i] += 1;
    } else {
      currentKeyCode = keyCode;

      // Bitmask mode gives each key one bit, so lookupByte must map it below 32.
      int j = 1 << lookupByte(keyCode);

      PackLoader.keyPressedMask |= j;
      PackLoader.keyHeldMask |= j;
    }
  }

  @Override
  protected void onKeyUp(int keyCode) {
	  if ((GameConfig.useKeyRepeat) && (keyCode == lastKeyCode)) {
      lastKeyCode = -9999;
    }

    if (GameConfig.useKeyStateBytes) {
      int i = lookupByte(keyCode);

      if ((keyStateB == null) || (keyStateB[i] <= 0)) {
        return;
      }
      // Negating keeps the press count while marking the key as released, so 3 becomes -3. Keys
      // that are not held are ignored.
      keyStateB[i] = ((byte)(keyStateB[i] * -1));
    } else {
      int j = 1 << lookupByte(keyCode);

      PackLoader.keyReleasedMask |= j;
      PackLoader.keyHeldMask &= (j ^ 0xFFFFFFFF);
    }
  }

  abstract void tick();

  @Override
  public void onFocusLost()
  {
    pauseGame();
  }

  @Override
  public void onFocusGained() {
    resumeGame();
  }

  public void onStart()
  {
  }

  protected void init() {
	  printDebug("GLLib.init");
    // A negative exitCode means init has not run yet. Setting it to 0 below makes any later call
    // do nothing.
    if (exitCode < 0) {
      defaultWidth = GameConfig.screenWidth;
      defaultHeight = GameConfig.screenHeight;
      if (GameConfig.useLargeKeyStateTable) {
        bufferSize = 62;
      }
      if (GameConfig.useKeyStateBytes) {
        keyStateA = new byte[bufferSize];
        keyStateB = new byte[bufferSize];
      }

      if (GameConfig.touchEnabled) {
        initTouch();
      }

      if ((GameConfig.useBackBuffer) || (GameConfig.useCustomBuffer))
      {
        if (GameConfig.useSquareBuffer)
        {
          // A square buffer uses the longer side, so it holds the screen in either orientation.
          // For example, 480x320 gives 480x480.
          int i = getWidth() > getHeight() ? getWidth() : getHeight();
          backBuffer = Image.createImage(i, i);
        } else if (GameConfig.useCustomBuffer) {
          backBuffer = Image.createImage(defaultWidth, defaultHeight);
        } else {
          backBuffer = Image.createImage(getWidth(), getHeight());
        }

        altGraphics = backBuffer.getGraphics();
      }
      seedRandom(System.currentTimeMillis());

      exitCode = 0;
      if ((GameConfig.assertEnabled) && (assertFailed)) {
        printDebug("!!!!!        GLLibConfig Assert Failed: Exiting!");
        abortGame();
      }
      // The game loop is driven either by Display callbacks or by its own thread, never both.
      if (GameConfig.useCallSerially) {
        if (display != null)
          display.callSerially(this);
        else
          printDebug("Init: useCallSerially is TRUE but the Display is NULL during Init()! Please start the callback manually!");
      }
      else
      {
        new Thread(this).start();
      }
    }
  }

  protected void deInit() {
	  printDebug("GLLib.deInit");

    if (GameConfig.useKeyStateBytes) {
      keyStateA = null;
      keyStateB = null;
    }

    if ((GameConfig.useBackBuffer) || (GameConfig.useCustomBuffer)) {
      backBuffer = null;
      altGraphics = null;
    }

    mimeTypeData = (byte[][])null;
    releaseBuffers();
  }

  protected void pauseGame() {
	  printDebug("GLLib.Pause Call");
    // The suspended flag makes repeated pause calls pause only once.
    if (!suspended) {
		suspended = true;
		printDebug("GLLib.Pausing");
		Pauser.pause();
    }
  }

  private long lastFrameTime;
  protected void resumeGame() {
	  printDebug("GLLib.Resume Call");
    if (suspended) {
		printDebug("GLLib.Resuming");
		// All frame timestamps restart at resume time, so the time spent paused is not counted as
		// one long frame.
		long now = System.currentTimeMillis();
		frameStartMs = now;
		lastFrameMs = now;
		lastFrameTime = now;
		suspended = false;
		refreshDisplay();

		frameDirty = true;

      if ((GameConfig.reattachOnResume) && (!callbackStarted))
      {
        requestRedraw();
      }
      resumeRenderer();

    }

    // Wakes a game thread that waits on the instance. This only applies when the game runs on its
    // own thread and init has completed.
    if ((GameConfig.notifyOnResume) && (!GameConfig.useCallSerially) && (exitCode >= 0))
      synchronized (instance) {
        try {
          notifyAll();
        } catch (IllegalMonitorStateException e) {
          printDebug(new StringBuffer().append("!!FATAL ERROR!! in cGame.Resume().").append(e).toString());
        }
      }
  }

  protected void refreshDisplay()
  {
    if (!GameConfig.skipActivate) {
      setActive(true);
    }
    // The view is set as current only when it is not current already.
    if ((display != null) && (display.getCurrent() != this))
      display.setCurrent((GameScreen) this);
  }

}

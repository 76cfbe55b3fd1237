package com.solsatra.android.ANMP.GloftDIT2_scr400;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;

public abstract class GfxUtil extends GameCanvas implements Runnable {
    static boolean                paused;
    static int                    initState;
    static long                   frameClock;
    static boolean                needsRepaint;
    static Platform               display;
    private static boolean        abortRequested;
    private static InputStream    packStream;
    private static String         packId;
    private static InputStream    currentStream;
    private static int            packMode;
    private static byte[]         packData;
    private static int            packBufferLength;
    private static long           lastFrameMillis;
    static GfxUtil                instance;
    static byte[]                 keyHeld;
    static byte[]                 keyCounts;
    static int                    heldMaskLow;
    static int                    keyMaskA;
    static int                    keyMaskB;
    private static RecordStore    recordStore;
    private static byte[]         cacheBuffer;
    private static String         vendorName;
    private static String         suiteName;
    private static String[]       profEventNames;
    private static long[]         profEventTimes;
    private static short[]        profStartIndex;
    private static short[]        profEndIndex;
    private static int            profEventCount;
    private static int            profDepth;
    private static boolean        profilerEnabled;
    public static boolean         dimmed;
    public static int             activeCount;
    static byte[][]               mimeTypes;
    private static byte[][]       binaryCache;
    private static Hashtable      indexByName;
    private static Hashtable      sizeByName;
    public static int             pointerX;
    public static int             pointerY;
    private static boolean        pendingEffect1;
    private static boolean        pendingEffect2;
    private static boolean        pendingEffect3;
    public static int             activePointer;
    public static int[]           pointerXs;
    public static int[]           pointerYs;
    public static long[][]        profTimes;
    public static String[]        profNames;
    public static int             overlayItemCount;
    private static int[]          fillBuffer;
    private static Image          fillImage;
    private static boolean[]      pressedSlots;
    private static boolean[]      releasedSlots;
    private static boolean[]      draggedSlots;
    static int                    screenWidth5                                  = 240;
    static int                    screenHeight5                                 = 400;
    private static Image          backBuffer5                                   = null;
    private static Canvas2        alternateGraphics                             = null;
    static int                    lastKeyCode                                   = -9999;
    static int                    heldKeyCode                                   = -9999;
    private static int            keyCount                                      = 24;
    private static boolean        emulatorEndEvent;
    static int                    effectFlags;
    static int[][]                effectParams;
    static boolean                animationPaused;
    private static boolean        assertFailed;
    private long                  frameMillis;

    // Fills the given region, limited to the current clip, with 32x32 tiles.
    public static void renderRegion(Canvas2 g, int x, int y, int w, int h) {
        if ((0 != 0) && Sprite.scaled) {
            x = Sprite.scaleX(x);
            y = Sprite.scaleY(y);
            w = Sprite.scaleX(w);
            h = Sprite.scaleY(h);
        }
        // Intersect the requested rectangle with the current clip rectangle. Example: clip left 0,
        // width 240, x = -10, w = 50 gives sX = 0, eX = 40, w = 40. An empty or negative result
        // draws nothing.
        int clLeft = getClipLeft(g);
        int clUp = getClipRight(g);
        int clWid = getViewWidth(g);
        int clHgt = getViewHeight(g);
        int sX = (x < clLeft) ? clLeft : x;
        int sY = (y < clUp) ? clUp : y;
        int eX = ((x + w) < (clLeft + clWid)) ? (x + w) : (clLeft + clWid);
        int eY = ((y + h) < (clUp + clHgt)) ? (y + h) : (clUp + clHgt);
        w = eX - sX;
        h = eY - sY;
        if ((w > 0) && (h > 0)) {
            // drawRotatedQuad gets the clipped rectangle before tiling and the full clip rectangle
            // again at the end, so the two calls must stay paired around the tile loops.
            drawRotatedQuad(g, sX, sY, w, h);
            int drawX;
            int drawY;
            int drawW;
            int drawH;
            if (0 != 0) {
                // rotated view: swap the axes
                drawX = Sprite.screenHeight - sY - h;
                drawY = sX;
                drawW = h;
                drawH = w;
            } else {
                drawX = sX;
                drawY = sY;
                drawW = w;
                drawH = h;
            }

            if (1 == 0 && ((drawW * drawH) < (32 * 32))) {
                if (0 != 0) {
                    drawFillBufferTile(g, fillBuffer, 0, drawW, drawX, drawY, drawW, drawH, true, true, 0, -1, false);
                }
                else {
                    drawFillBufferTile(g, fillBuffer, 0, drawW, drawX, drawY, drawW, drawH, true, true, 0, -1, true);
                }
            }
            else {
                int endX = drawX + drawW;
                int endY = drawY + drawH;
                int blockX, blockY;
                // Tiles step by 32 from the clipped origin, and the last column and row are not
                // shortened. Example: w = 40 draws tiles at 0 and 32, and the second one extends
                // 24 pixels past the region.
                for (blockX = drawX; blockX < endX; blockX += 32) {
                    for (blockY = drawY; blockY < endY; blockY += 32) {
                        if (1 != 0) {
                            if (0 != 0) {
                                drawFillImageTile(g, fillImage, blockX, blockY, 20, false);
                            }
                            else {
                                drawFillImageTile(g, fillImage, blockX, blockY, 20, true);
                            }
                        }
                        else {
                            if (0 != 0) {
                                drawFillBufferTile(g, fillBuffer, 0, 32, blockX, blockY, 32, 32, true, true, 0, -1, false);
                            }
                            else {
                                drawFillBufferTile(g, fillBuffer, 0, 32, blockX, blockY, 32, 32, true, true, 0, -1, true);
                            }
                        }
                    }
                }
            }
            drawRotatedQuad(g, clLeft, clUp, clWid, clHgt);
        }
    }

    static void openPackFromRms(String filename) {
        if (0 != 0) {
            if (filename == null) {
                checkCondition(false, "Pack_Open.filename is null");
            }
            if (0 != 0) {
                logDebug(new StringBuffer().append("Pack_OpenFromRms(").append(filename).append(")").toString());
            }
            packMode = 2;
            packOpen(filename, null, 0);
        }
        else {
            logDebug("Pack_OpenFromRms: rms_usePackRead is FALSE!");
            return;
        }
    }

    /**
     * Decodes four bytes starting at offset as a little-endian signed int, so offset+3 must be
     * inside the array. The increments change only the local copy, and the caller's offset is not
     * advanced. Example: bytes 0x78 0x56 0x34 0x12 give 0x12345678.
     */
    static int readIntLE(byte[] data, int offset) {
        int val = data[(offset++)] & 0xFF;
        val |= (data[(offset++)] & 0xFF) << 8;
        val |= (data[(offset++)] & 0xFF) << 16;
        val |= (data[(offset++)] & 0xFF) << 24;
        return val;
    }

    static final void clearEffectBit(int type, boolean applyNow) {
        if ((0 != 0) && (type == 0) && (effectParams[0][3] != 3)) {
            if (effectParams[0][3] < 2) {
                effectParams[0][3] = 2;
            }
        }
        else {
            // Shift binds tighter than ^, so this is effectFlags &= ~(1 << type). Example: type 3
            // clears only bit 3 (mask 0xFFFFFFF7). Java masks the shift count to 5 bits, so type
            // 35 would clear bit 3 too.
            effectFlags &= (1 << type ^ 0xFFFFFFFF);
            // (1 << type) & 0x1F is non-zero only for types 0..4, so only those also clear the key
            // flag.
            if ((1 << type & 0x1F) != 0) {
                clearKeyFlag(type);
            }
            if ((0 != 0) && (type == 1)) {
                animationPaused = false;
            }
        }
        // applyNow makes configureEffect(type) run in both branches, so the new state takes effect
        // immediately rather than waiting for a later call.
        if (applyNow) {
            configureEffect(type);
        }
    }

    public static void openPackCore(String filename) {
        // Reopens only when no pack stream is open, the name is null, or the name differs from
        // packId. Opening the same pack twice in a row reuses the existing stream.
        if (packStream == null || filename == null || filename.compareTo(packId) != 0) {
            packMode = 1;
            if (0 != 0) {
                logDebug(new StringBuffer().append("[CORE].Pack_Open_CORE ").append(filename).toString());
            }
            openPackStream(filename, 0);
        }
    }

    static void openPackFromRmsCore(String filename) {
        if (0 != 0) {
            if (filename == null) {
                checkCondition(false, "Pack_Open.packId is null");
            }
            if (0 != 0) {
                logDebug(new StringBuffer().append("Pack_OpenFromRms_CORE(").append(filename).append(")").toString());
            }
            packMode = 2;
            openPackStream(filename, 0);
        }
        else {
            logDebug("Pack_OpenFromRms_CORE: rms_usePackRead is FALSE!");
        }
    }

    static final void openPackDefault(String filename) {
        if (0 != 0) {
            openPackCore(filename);
        }
        else {
            openPackFile(filename);
        }
    }

    static void openPackFromRmsDefault(String filename) {
        if (0 != 0) {
            openPackFromRmsCore(filename);
        }
        else {
            openPackFromRms(filename);
        }
    }

    // Returns a stream on the named file, depending on where the pack was opened from.
    private static InputStream getPackInputStream(String filename) {
        // The source depends on packMode: 3 reads packData from packBufferLength to the end, 2
        // reads record stores, 1 reads a resource, and any other value returns null. Callers must
        // handle a null stream.
        InputStream stream;
        if (packMode == 3) {
            stream = new ByteArrayInputStream(packData, packBufferLength, packData.length - packBufferLength);
        }
        else if (packMode == 2) {
            if (0 != 0) {
                stream = readRmsStream(filename);
            }
            else {
                logDebug("Pack_GetInputStream: rms_usePackRead is FALSE!");
                stream = null;
            }
        }
        else if (packMode == 1) {
            if (1 == 0) {
                // build the file index once, then cache each file's bytes
                if (indexByName == null) {
                    indexByName = new Hashtable<>();
                    sizeByName = new Hashtable<>();
                    try {
                        currentStream = instance.openResource("/999");
                        int fileCount = readIndexNumber();
                        binaryCache = new byte[fileCount][];
                        for (int i = 0; i < fileCount; i++) {
                            byte[] nameBytes = new byte[readIndexNumber()];
                            currentStream.read(nameBytes);
                            String name = new String(nameBytes);
                            int size = readIndexNumber();
                            indexByName.put(new StringBuffer().append("/").append(name).toString(), new Integer(i));
                            sizeByName.put(new StringBuffer().append("/").append(name).toString(), new Integer(size));
                        }
                        packClose();
                    } catch (Exception e) {
                        logDebug("   Exception while reading file INDEX");
                    }
                }
                int index = (Integer) indexByName.get(filename);
                if (binaryCache[index] == null) {
                    int size = (Integer) sizeByName.get(filename);
                    binaryCache[index] = new byte[size];
                    try {
                        currentStream = instance.openResource(filename);
                        currentStream.read(binaryCache[index]);
                        currentStream.close();
                        currentStream = null;
                    } catch (Exception e) {
                        logDebug(new StringBuffer().append("   Exception while reading file to cache : ").append(filename).toString());
                    }
                }
                if (binaryCache[index] == null) {
                    checkCondition(false, "   s_pack_BinaryCache[nDataIndex]==null error");
                }
                stream = new ByteArrayInputStream(binaryCache[index]);
            }
            else {
                stream = instance.openResource(filename);
            }
        }
        else {
            stream = null;
        }
        return stream;
    }

    static void loadMimeTypes(String filename) {
        if (filename == null) {
            checkCondition(false, "Pack_LoadMIME.filename is null");
        }
        // Loads once. deinitGame resets mimeTypes to null, so the next call after a deinit reads
        // the file again.
        if (mimeTypes == null) {
            // currentStream is swapped for the duration of the read and restored afterwards, so a
            // pack stream that was open before this call is left in place for its owner.
            InputStream previous = currentStream;
            currentStream = getPackInputStream(filename);
            // File layout: a count, then count entries, each a size followed by that many bytes.
            int count = readPackNumber();
            if (0 != 0) {
                logDebug(new StringBuffer().append("nb Of MIME type : ").append(count).toString());
            }
            mimeTypes = new byte[count][];
            for (int i = 0; i < count; i++) {
                int size = readPackNumber();
                mimeTypes[i] = new byte[size];
                readPackBytes(mimeTypes[i], 0, size);
            }
            try {
                currentStream.close();
            } catch (Exception e) {
                checkCondition(false, "Pack_LoadMIME.IO Error");
            }
            currentStream = previous;
        }
    }

    private static void openRecordStore(String recordName) {
        if ((0 != 0) && (vendorName != null)
                && (suiteName != null)) {
            logDebug(" Open recordstore with name : " + recordName + ", vendor : " + vendorName + ", suite : "
                    + suiteName);
            recordStore = RecordStore.open(recordName, vendorName, suiteName);
        }
        else {
            logDebug(" Open recordstore : " + recordName);
            recordStore = RecordStore.open(recordName, true);
        }
    }

    static byte[] readRmsAll(String name) {
        byte[] data;
        if (-1 > 0) {
            // data split over several numbered record stores
            boolean hasRec = true;
            int count = 0;
            int size = 0;
            while (hasRec) {
                hasRec = false;
                try {
                    openRecordStore(new StringBuffer().append(name).append(count).toString());
                    if (recordStore.getNumRecords() > 0) {
                        if (recordStore.getRecordSize(1) > -1) {
                            logDebug("Rms_Read: Using rms_maxRecordSize and while reading a records had size larger than this!");
                        }
                        hasRec = true;
                        size += recordStore.getRecordSize(1);
                        count++;
                    }
                    closeRms();
                } catch (Exception e) {
                    logDebug(new StringBuffer().append("ERROR! Failed reading from RMS: ").append(e).toString());
                    hasRec = false;
                }
            }
            if (size > 0) {
                data = new byte[size];
                int offset = 0;
                for (int i = 0; i < count; i++) {
                    byte[] part = readRmsRecord(new StringBuffer().append(name).append(i).toString());

                    System.arraycopy(part, 0, data, offset, part.length);
                    offset += part.length;
                    if ((i == (count - 1)) && (part.length != (-1))) {
                        logDebug("Rms_Read: Using rms_maxRecordSize and while reading a none-last records had size other than this!");
                    }
                }
                return data;
            }
            else {
                logDebug("ERROR! Failed reading from RMS!");
                return null;
            }
        }
        else {
                data = readRmsRecord(name);
        }
        return data;
    }

    private static byte[] readRmsRecord(String name) {
        byte[] data = null;
        try {
            // Only record id 1 is read. An empty store or a RecordStoreException yields null, and
            // closeRms runs in both cases.
            openRecordStore(name);
            if (recordStore.getNumRecords() > 0) {
                data = recordStore.getRecord(1);
            }
        } catch (RecordStoreException e) {
            logDebug(new StringBuffer().append("ERROR! Failed reading from RMS: ").append(e).toString());
        }
        closeRms();
        return data;
    }

    private static InputStream readRmsStream(String packName) {
        // Cleared first so a failed read can't leave the previous pack's bytes behind. cacheBuffer
        // stays referenced as the backing array of the returned stream.
        cacheBuffer = null;
        try {
            cacheBuffer = readRmsAll(packName);
        } catch (Exception e) {
            logDebug(new StringBuffer().append("   Exception while reading from rms : ").append(packName).toString());
        }
        return (cacheBuffer != null) ? new ByteArrayInputStream(cacheBuffer) : null;
    }

    static final void setEffectParam(int type, int param, int value) {
        // type must be in 0..15 with effectParams[type] allocated, and param must be an index
        // inside that row, or the write at the end throws.
        if ((type < 0) || (type >= 16)) {
            checkCondition(false, new StringBuffer().append("PFX_SetParam: Invalid effect ID: ").append(type).toString());
        }
        if (effectParams == null) {
            checkCondition(false, "PFX_SetParam: Parameters are null, did you call PFX_Init?");
        }
        if (effectParams[type] == null) {
            checkCondition(false, "PFX_SetParam: Parameters for this effect are null, did you call PFX_Init? Did you enable this effect in GLLibConfig?");
        }
        effectParams[type][param] = value;
    }

    static void beginProfileEvent(String name) {
        // When emulatorEndEvent is set, the named event is sent through System.getProperty, and a
        // null reply is treated as a failure.
        if (emulatorEndEvent && System.getProperty(new StringBuffer().append("EMU://BeginNamedEvent:").append(name).toString()) == null) {
            checkCondition(false, "Failed to call BeginNamedEvent");
        }
        if (profilerEnabled) {
            // At most 200 events are recorded. The arrays are indexed by profEventCount, so the
            // check has to come before the writes.
            if (profEventCount >= 200) {
                checkCondition(false, new StringBuffer().append("Profiler: Too many events ").append(profEventCount).toString());
            }
            profEventNames[profEventCount] = name;
            profEventTimes[profEventCount] = System.currentTimeMillis();
            // Each event records the depth it opened at, and profEndIndex[depth] points back to
            // the event now open at that depth, so depth works as a stack index.
            profStartIndex[profEventCount] = (short) profDepth;
            profEndIndex[profDepth] = (short) profEventCount;
            profEventCount++;
            profDepth++;
        }
    }

    public static void pointerChangeState(int pointer, int x, int y) {
        if (0 != 0) {
            if (pointer >= 1) {
                checkCondition(false, new StringBuffer().append("Pointer_ChangeStateCallback: pointer ID ").append(pointer).append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
            }
            if (1 <= 1) {
                onPointerState(x, y);
            }
        }
    }

    public static void profilerBegin(String tag) {
        if (1 == 0) {
            if ((dimmed) && (activeCount > 0)) {
                int emptySlot = -1;
                int i = activeCount - 1;
                while (i > 0) {
                    if (profNames[i] == tag) {
                        profTimes[i][5] = System.currentTimeMillis();
                        return;
                    }
                    if (profNames[i] == null) {
                        emptySlot = i;
                    }
                    i--;
                }
                if (emptySlot != -1) {
                    profNames[emptySlot] = tag;
                    profTimes[emptySlot][5] = System.currentTimeMillis();
                    overlayItemCount += 1;
                }
                else {
                    logDebug("NO MORE EMPTY SLOTS FOR PROFILER!");
                    return;
                }
            }
        }
    }

    private void pointerReleased(int pointer, int x, int y) {
        if (0 != 0) {
            if (pointer >= 1) {
                checkCondition(false, new StringBuffer().append("pointerReleased: pointer ID ").append(pointer).append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
            }
            if (1 > 1) {
                if (pointer == 0) {
                    pointerX = x;
                    pointerY = y;
                }
                pointerXs[pointer] = x;
                pointerYs[pointer] = y;
                if ((0 != 0) || (0 != 0)) {
                    adjustPointerRotation(pointer);
                }
                releasedSlots[pointer] = true;
                if (pointer == 0) {
                    pendingEffect2 = true;
                }
            } else {
                pointerX = x;
                pointerY = y;
                if ((0 != 0) || (0 != 0)) {
                    resetEffectLayer();
                }
                pendingEffect2 = true;
            }
        }
    }

    public static void profilerEnd(String tag) {
        if (1 == 0) {
            if ((!dimmed) || (activeCount <= 0)) {
                return;
            }
            int i = activeCount - 1;
            while (i > 0) {
                if (profNames[i] == tag) {
                    long dt = System.currentTimeMillis() - profTimes[i][5];
                    if (dt < profTimes[i][12]) {
                        profTimes[i][12] = dt;
                    }
                    if (dt > profTimes[i][13]) {
                        profTimes[i][13] = dt;
                    }
                    long[] times = profTimes[i];
                    times[6] += dt;
                    profTimes[i][2] += 1L;
                    profTimes[i][3] += 1L;
                    return;
                }
                i--;
            }
        }
    }

    private void pointerPressed(int pointer, int x, int y) {
        if (0 != 0) {
            if (pointer >= 1) {
                checkCondition(false, new StringBuffer().append("pointerPressed: pointer ID ").append(pointer).append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
            }
            if (1 > 1) {
                if (pointer == 0) {
                    pointerX = x;
                    pointerY = y;
                }
                pointerXs[pointer] = x;
                pointerYs[pointer] = y;
                if ((0 != 0) || (0 != 0)) {
                    adjustPointerRotation(pointer);
                }
                pressedSlots[pointer] = true;
                if (pointer == 0) {
                    pendingEffect1 = true;
                }
            } else {
                pointerX = x;
                pointerY = y;
                if ((0 != 0) || (0 != 0)) {
                    resetEffectLayer();
                }
                pendingEffect1 = true;
            }
        }
    }

    private void pointerDragged(int pointer, int x, int y) {
        if (0 != 0) {
            if (pointer >= 1) {
                checkCondition(false, new StringBuffer().append("pointerDragged: pointer ID ").append(pointer).append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
            }
            if (1 > 1) {
                if (pointer == 0) {
                    pointerX = x;
                    pointerY = y;
                }
                pointerXs[pointer] = x;
                pointerYs[pointer] = y;
                if ((0 != 0) || (0 != 0)) {
                    adjustPointerRotation(pointer);
                }
                draggedSlots[pointer] = true;
                if (pointer == 0) {
                    pendingEffect3 = true;
                }
            } else {
                pointerX = x;
                pointerY = y;
                if ((0 != 0) || (0 != 0)) {
                    resetEffectLayer();
                }
                pendingEffect3 = true;
            }
        }
    }

    @Override
    protected void onTouchMove(int x, int y) {
        // Touch moves are always reported for activePointer, whichever finger moved.
        pointerDragged(activePointer, x, y);
    }

    @Override
    public void onSizeChanged(int w, int h) {
        if ((0 == 0) && (0 == 0)) {
            // Tracks the current surface size. initGame overwrites it with 240x400 on first init.
            screenWidth5 = w;
            screenHeight5 = h;
        }
    }

    @Override
    public void draw(Canvas2 g) {
        drawScene(g);
    }

    @Override
    public void handleCommand(Command cmd) {
        if ((0 != 0) && (1 > 1) && (cmd.getLabel() == "GLSetPointer")) {
            setCurrentPointer(cmd.getId());
        }
        else {
            super.handleCommand(cmd);
        }
    }

    @Override
    protected void onKeyUp(int keyCode) {
        if ((0 != 0) && (keyCode == heldKeyCode)) {
            heldKeyCode = -9999;
        }
        if (1 != 0) {
            // Per-key state in keyCounts: 0 means never pressed, 1 means held, -1 means released.
            // Only a held key, with a count above 0, is flipped to negative, so a release with no
            // matching press leaves the entry unchanged.
            byte key = lookupByte(keyCode);
            if (keyCounts != null && keyCounts[key] > 0) {
                keyCounts[key] = (byte) (keyCounts[key] * -1);
            }
        } else {
            int keyMask = 1 << lookupByte(keyCode);
            keyMaskB |= keyMask;
            heldMaskLow &= (keyMask ^ 0xFFFFFFFF);
        }
    }

    @Override
    protected void onKeyDown(int keyCode) {
        if ((0 != 0) && heldKeyCode != keyCode && heldKeyCode != -9999) {
            onKeyUp(heldKeyCode);
        }
        if (0 != 0) {
            heldKeyCode = keyCode;
        }

        if (1 != 0) {
            lastKeyCode = keyCode;
            // lookupByte's result indexes keyCounts directly, so it must fall in 0..keyCount-1 (24
            // slots by default). A negative byte would throw.
            byte key = lookupByte(keyCode);
            // A key already held, with a count above 0, is skipped, so repeated down events while
            // the key stays pressed don't change its state. A released key at -1 is first reset to
            // 0, then goes to 1.
            if (keyCounts != null && keyCounts[key] <= 0) {
                if (keyCounts[key] < 0) {
                    keyCounts[key] = 0;
                }
                if (keyCounts[key] < 126) {
                    keyCounts[key] = (byte) (keyCounts[key] + 1);
                }
            }
        } else {
            lastKeyCode = keyCode;
            int keyMask = 1 << lookupByte(keyCode);
            keyMaskA |= keyMask;

            heldMaskLow |= keyMask;
        }
    }

    abstract void runLoop() throws InterruptedException;

    public void onIdle() {}

    @Override
    public void onFocusLost() {
        pauseGameCore();
    }

    @Override
    public void onFocusGained() {
        resumeGameCore();
    }

    protected void initGame() {
        logDebug("GLLib.init");

        // Runs only while initState is negative, so a second call after a successful init does
        // nothing.
        if (initState < 0) {
            screenWidth5 = 240;
            screenHeight5 = 400;
            if (0 != 0) {
                keyCount = 62;
            }
            if (1 != 0) {
                keyHeld = new byte[keyCount];
                keyCounts = new byte[keyCount];
            }

            if (0 != 0) {
                resetSlots();
            }

            if ((0 != 0) || (0 != 0)) {
                if (0 != 0) {
                    int largest = 0;
                    if (getWidth() > getHeight()) {
                        largest = getWidth();
                    } else {
                        largest = getHeight();
                    }
                    backBuffer5 = Image.create(largest, largest);
                } else if (0 != 0) {
                    backBuffer5 = Image.create(screenWidth5, screenHeight5);
                } else {
                    backBuffer5 = Image.create(getWidth(), getHeight());
                }
                alternateGraphics = backBuffer5.getGraphics();
            }
            seedRandom(System.currentTimeMillis());

            // initState is set to 0 before the run loop is scheduled, so the loop never sees the
            // uninitialised state.
            initState = 0;
            if ((0 != 0) && assertFailed) {
                logDebug("!!!!!        GLLibConfig Assert Failed: Exiting!");
                logDebug("GLLib.quit");
                initState = -1;
            }
            if (1 != 0) {
                // This object is the Runnable that is queued. Without a Display the loop is not
                // started here and must be started by the caller.
                if (display != null) {
                    display.callSerially(this);
                }
                else {
                    logDebug("Init: useCallSerially is TRUE but the Display is NULL during Init()! Please start the callback manually!");
                }
            }
            else {
                new Thread(this).start();
            }
        }
    }

    protected void deinitGame() {
        logDebug("GLLib.deInit");
        if (1 != 0) {
            // Key arrays are dropped here. onKeyDown and onKeyUp check keyCounts for null, so key
            // events arriving after deinit are ignored.
            keyHeld = null;
            keyCounts = null;
        }
        if ((0 != 0) || (0 != 0)) {
            backBuffer5 = null;
            alternateGraphics = null;
        }

        mimeTypes = (byte[][]) null;
        if (0 != 0) {
            System.gc();
        }
    }

    protected void pauseGameCore() {
        logDebug("GLLib.Pause Call");
        // The paused flag makes repeated focus-loss calls pause sound only once.
        if (!paused) {
            paused = true;
            logDebug("GLLib.Pausing");
            SoundManager.pauseAll();
        }
    }

    protected void resumeGameCore() {
        logDebug("GLLib.Resume Call");
        if (paused) {
            logDebug("GLLib.Resuming");
            // Synchronize the start of the main time.
            frameClock = lastFrameMillis = frameMillis = System.currentTimeMillis();

            paused = false;
            resumeDisplay();
            needsRepaint = true;
            if ((1 != 0) && (!abortRequested)) {
                refresh();
            }
            // Key state is cleared after resuming so keys held when focus was lost don't stay
            // pressed.
            clearKeyState();
        }
        if ((0 != 0) && (1 == 0) && (initState >= 0)) {
            synchronized (instance) {
                try {
                    notifyAll();
                } catch (IllegalMonitorStateException ex) {
                    logDebug(new StringBuffer().append("!!FATAL ERROR!! in cGame.Resume().").append(ex).toString());
                }
            }
        }
    }

    protected void resumeDisplay() {
        if (0 == 0) {
            onVisibilityChanged(true);
        }
        // setCurrent is called only when this canvas isn't already current, which avoids a
        // redundant display switch.
        if ((display != null) && (display.getCurrent() != this)) {
            display.setCurrent(this);
        }
    }
}

package com.solsatra.android.ANMP.GloftDIT2_scr320;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Abstract base that keeps static state for key input, resource packs, record stores, effect flags
 * and profiling. Subclasses supply updateGame. Most fields are static, so every instance shares
 * them.
 */
public abstract class Debug extends ScalableGameView implements Runnable {

    public static Graphics graphics = null;

    private static BackBuffer backBuffer4 = null;

    private static Graphics bufferGraphics = null;

    /**
     * -9999 marks "no key". Both key fields start with it.
     */
    static int currentKey = -9999, pendingKey = -9999;

    static int keyMask, keyMaskB, keyDownMask;

    private static boolean loopStarted;

    static boolean paused;

    static byte[] effectCounters;

    static byte[] flags;

    private static int[] fillPixels;

    private static BackBuffer fillBitmap;

    private static int profilerEventCount;

    private static int profileDepth;

    private static int packFormat;

    private static boolean profilerEnabled;

    private static byte[] packCache;
    private static Hashtable cacheSizes;
    private static Hashtable cacheIndex;
    private static int embeddedOffset;
    private static byte[] embeddedPack;
    private static byte[][] binaryCache;

    static byte[][] mimeTypes;

    private static String recordVendor;

    private static String packId;

    private static RecordStore recordStore;
    private static String recordSuite;

    private static InputStream packStream;

    private static InputStream currentStream;

    private static long[] profilerStartTimes;

    private static boolean namedEventActive;

    private static short[] profileIndex;

    private static String[] profilerNames;

    private static short[] profilerStackIndex;

    static int quitCode;

    static long clock;

    private static long lastTimeMillis;

    public static boolean profilerActive;

    public static long[][] profileStats;

    private static boolean pendingSwitchC;

    private long lastFrameTime;

    static boolean needsRedraw;

    static ViewManager display;

    public static int profileEventCount, fpsVisibleLines;

    public static int canvasHeight, canvasWidth;

    public static String[] profileNames;

    static int effectFlags;

    static int[][] effectParams;

    static int screenWidth4 = 240;

    static int screenHeight4 = 320;

    static boolean blinkOn;

    static Debug instance;

    static final boolean fullScreenSupported;

    /**
     * Fills the part of the rectangle at (nX1, nY1) that lies inside the current clip, then puts
     * the clip back. nX2 and nY2 are a width and a height, not a far corner. With clip 0,0,240,320
     * and a rectangle at 230,10 sized 20x5, the filled area is 10x5 at 230,10.
     */
    public static void paintRegion(Graphics p_Graphics, int nX1, int nY1, int nX2, int nY2)
    {
        int x1, y1, x2, y2;
        if (false && GLDrawer.flagVF) {
            x1 = GLDrawer.scaleX(nX1);
            y1 = GLDrawer.scaleY(nY1);
            x2 = GLDrawer.scaleX(nX2);
            y2 = GLDrawer.scaleY(nY2);
        } else {
            x1 = nX1;
            y1 = nY1;
            x2 = nX2;
            y2 = nY2;
        }

        final int clip_x = getClipX(p_Graphics);
        final int clip_y = getClipY(p_Graphics);
        final int clip_w = getWidth2(p_Graphics);
        final int clip_h = getHeight3(p_Graphics);

        final int clipX1 = (x1 > clip_x ? x1 : clip_x);
        final int clipY1 = (y1 > clip_y ? y1 : clip_y);

        // The far edge is x1 + x2, taken as the smaller of that and the clip's right edge. The
        // same applies to y on the next line.
        final int clipX2 = ((x1 + x2 < clip_x + clip_w) ? (x1 + x2) : (clip_x + clip_w));
        final int clipY2 = ((y1 + y2 < clip_y + clip_h) ? (y1 + y2) : (clip_y + clip_h));

        final int clipW = clipX2 - clipX1;
        final int clipH = clipY2 - clipY1;

        // An empty or negative intersection draws nothing and leaves the caller's clip untouched.
        if ((clipW > 0) && (clipH > 0)) {
            setClip(p_Graphics, clipX1, clipY1, clipW, clipH);

            int DX, DY, sizeW, sizeH;

            if (false) {
                DX = GLDrawer.screenHeight - clipY1 - clipH;
                DY = clipX1;
                sizeW = clipH;
                sizeH = clipW;
            } else {
                DX = clipX1;
                DY = clipY1;
                sizeW = clipW;
                sizeH = clipH;
            }

            // fillPixels must hold at least 16 * 16 = 256 entries. The single-call path reads up
            // to 255 of them, and each tile reads 256.
            final int cnstTileSize = 16;

            // small areas are filled in one call, larger ones tile by tile
            if (!false && (sizeW * sizeH < cnstTileSize * cnstTileSize)) {

                if (false)
                    drawRgb(p_Graphics, fillPixels, 0, sizeW, DX, DY, sizeW, sizeH, true, true, 0, 0xFFFFFFFF, false);
                else
                    drawRgb(p_Graphics, fillPixels, 0, sizeW, DX, DY, sizeW, sizeH, true, true, 0, 0xFFFFFFFF, true);

            } else {

                final int iStartX = DX;
                final int iStartY = DY;

                final int iEndX = iStartX + sizeW;
                final int iEndY = iStartY + sizeH;

                // Every tile is a full 16x16, so the last one in a row or column can run past
                // iEndX or iEndY. The clip set above trims it. A 40-pixel width draws tiles at
                // offsets 0, 16 and 32, and the last one is cut at 40.
                for (; DX < iEndX; DX += cnstTileSize) {
                    for (DY = iStartY; DY < iEndY; DY += cnstTileSize) {
                        if (false) {
                            if (false) {
                                drawImage(p_Graphics, fillBitmap, DX, DY, 20, false);
                            } else {
                                drawImage(p_Graphics, fillBitmap, DX, DY, 20, true);
                            }
                        } else if (false) {
                            drawRgb(p_Graphics, fillPixels, 0, cnstTileSize, DX, DY, cnstTileSize, cnstTileSize, true, true, 0, 0xFFFFFFFF, false);
                        } else {
                            drawRgb(p_Graphics, fillPixels, 0, cnstTileSize, DX, DY, cnstTileSize, cnstTileSize, true, true, 0, 0xFFFFFFFF, true);
                        }
                    }
                }
            }

            // Restores the clip the caller had before the call.
            setClip(p_Graphics, clip_x, clip_y, clip_w, clip_h);
        }
    }

    /**
     * Reads four bytes from src[index] to src[index + 3] as a little-endian int. Each byte is
     * masked with 0xFF because Java bytes are signed and would otherwise sign-extend. The bytes 01
     * 02 00 00 give 0x0201 = 513. If fewer than four bytes remain, an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    static int readIntLe(byte[] src, int index) {
        final int adr0 = src[index++];
        final int adr1 = src[index++];
        final int adr2 = src[index++];
        final int adr3 = src[index];

        return (adr0 & 0xFF) | ((adr1 & 0xFF) << 8)
		| ((adr2 & 0xFF) << 16)
		| ((adr3 & 0xFF) << 24);
    }

    static void openRmsPack(String name) {
        if (false) {
            if (name == null) {
                checkCondition(false, "Pack_Open.filename is null");
            }
            if (false)
                logText("Pack_OpenFromRms(" + name + ")");

            packFormat = 2;
            openPack(name, null, 0);
        } else {
            logText("Pack_OpenFromRms: rms_usePackRead is FALSE!");
        }
    }

    public static void openCorePack(String name) {
        // Reopens only when no pack stream exists, the name is null, or the name differs from
        // packId. Asking for the pack that is already open does nothing.
        if (packStream == null || name == null || name.compareTo(packId) != 0) {
            packFormat = 1;
            if (false)
                logText("[CORE].Pack_Open_CORE " + name);
            openPackStream(name, 0);
        }
    }

    static void openRmsPackCore(String name) {
        if (false) {
            if (name == null) {
                checkCondition(false, "Pack_Open.packId is null");
            }
            if (false)
                logText("Pack_OpenFromRms_CORE(" + name + ")");
            packFormat = 2;
            openPackStream(name, 0);
        } else {
            logText("Pack_OpenFromRms_CORE: rms_usePackRead is FALSE!");
        }
    }

    final static void openPackByName(String packId) {
    	if (false) {
    		openCorePack(packId);
    	} else {
    		openPack(packId);
    	}
    }

    static void openRmsPackByName(String recordId) {
    	if (false) {
    		openRmsPackCore(recordId);
    	} else {
    		openRmsPack(recordId);
    	}
    }

    /**
     * Picks the stream source from packFormat. 3 reads embeddedPack from embeddedOffset to its
     * end. 2 reads from a record store. 1 reads a named resource. Any other value returns null.
     */
    private static InputStream getPackStream(String fileName) {
        InputStream stream = null;

        if (packFormat == 3) {
            stream = new ByteArrayInputStream(embeddedPack, embeddedOffset, embeddedPack.length - embeddedOffset);
        } else if (packFormat == 2) {
            if (false) {
                stream = readRmsStream(fileName);
            } else {
                logText("Pack_GetInputStream: rms_usePackRead is FALSE!");
                stream = null;
            }
        } else if (packFormat == 1) {
            if (1 == 0) {
                if (cacheIndex == null) {
                    cacheIndex = new Hashtable();
                    cacheSizes = new Hashtable();

                    try {
                        currentStream = instance.getResourceStream("/999");

                        int nbDataFiles = readPackInt();
                        binaryCache = new byte[nbDataFiles][];

                        for (int i = 0; i < nbDataFiles; i++) {
                            final int string_length = readPackInt();
                            byte[] buffer = new byte[string_length];
                            currentStream.read(buffer);
                            final String stringValue = new String(buffer);
                            final int dataSize = readPackInt();
                            cacheIndex.put("/" + stringValue, new Integer(i));
                            cacheSizes.put("/" + stringValue, new Integer(dataSize));
                        }
                        releaseCache();
                    } catch (Exception ex) {
                        logText("   Exception while reading file INDEX");
                    }
                }
                int nDataIndex = ((Integer) cacheIndex.get(fileName)).intValue();

                if (binaryCache[nDataIndex] == null) {
                    final int dataSize = ((Integer) cacheSizes.get(fileName)).intValue();
                    binaryCache[nDataIndex] = new byte[dataSize];

                    try {
                        currentStream = instance.getResourceStream(fileName);
                        currentStream.read(binaryCache[nDataIndex]);
                        currentStream.close();
                        currentStream = null;
                    } catch (Exception ex) {
                    	logText("   Exception while reading file to cache : " + fileName);
                    }
                }

                if (binaryCache[nDataIndex] == null) {
                    checkCondition(false, "   s_pack_BinaryCache[nDataIndex]==null error");
                }

                stream = new ByteArrayInputStream(binaryCache[nDataIndex]);
            } else {
                // Opens the resource by name on each call, with no caching.
                stream = instance.getResourceStream(fileName);
            }
        } else {
            stream = null;
        }

        return stream;
    }

    /**
     * Loads the MIME table only once. It stays cached until deInit clears mimeTypes. The data is a
     * count byte, then for each entry a length byte followed by that many bytes.
     */
    static void loadMimeTypes(String fileName) {
        if (fileName == null) {
            checkCondition(false, "Pack_LoadMIME.filename is null");
        }
        if (mimeTypes == null) {
            int dataIndex, lendth;
            // Saves the stream in use so that reading the MIME file does not lose the position of
            // a pack read already in progress.
            final InputStream packStream = currentStream;
            currentStream = getPackStream(fileName);
            dataIndex = readPackByte();
            if (false)
                logText("nb Of MIME type : " + dataIndex);
            mimeTypes = new byte[dataIndex][];
            for (int i = 0; i < dataIndex; i++) {
                lendth = readPackByte();
                mimeTypes[i] = new byte[lendth];
                readPackFully(mimeTypes[i], 0, lendth);
            }
            try {
                currentStream.close();
            } catch (Exception ex) {
                checkCondition(false, "Pack_LoadMIME.IO Error");
            }
            // Puts back the saved stream. This also happens when the MIME file was the first thing
            // read.
            currentStream = packStream;
        }

    }

    private static void openRecordStore(final String p_sFilename) {
        if (false && recordVendor != null && recordSuite != null) {
            logText(" Open recordstore with name : " + p_sFilename + ", vendor : " + recordVendor + ", suite : " + recordSuite);
            recordStore = RecordStore.open(p_sFilename, recordVendor, recordSuite);
        } else {
            logText(" Open recordstore : " + p_sFilename);
            recordStore = RecordStore.open(p_sFilename, true);
        }
    }

    static byte[] readRmsData(String filename) {
        if (-1 > 0) {
            int totalSize = 0;
            int nrOfRecord = 0;
            boolean err = false;
            while (!err) {
                try {
                    openRecordStore(filename + nrOfRecord);
                    if (recordStore.recordCount() > 0) {
                        if (recordStore.recordSize(1) > -1) {
                            logText("Rms_Read: Using rms_maxRecordSize and while reading a records had size larger than this!");
                        }
                        totalSize += recordStore.recordSize(1);
                        nrOfRecord++;
                    } else {
                        err = true;
                    }
                    closeRecordStore();
                } catch (Exception e) {
                    logText("ERROR! Failed reading from RMS: " + e);
                    break;
                }
            }

            final byte[] data;
            if (totalSize > 0) {
                data = new byte[totalSize];
                int writeSize = 0;
                for (int i=0; i<nrOfRecord; i++) {
                    final byte[] inData = readRmsRecord(filename + i);
                    System.arraycopy(inData, 0, data, writeSize, inData.length);
                    writeSize += inData.length;
                    if (i == nrOfRecord-1 && inData.length != -1) {
                        logText("Rms_Read: Using rms_maxRecordSize and while reading a none-last records had size other than this!");
                    }
                }
                return data;
            } else {
                logText("ERROR! Failed reading from RMS!");
                return null;
            }
        } else {
            // Reads the store named exactly filename, with no numeric suffix.
            return readRmsRecord(filename);
        }
    }

    /**
     * Returns record 1, the first record id in a record store. Returns null when the store has no
     * records or a RecordException is raised. The store is closed in both cases.
     */
    private static byte[] readRmsRecord(String filename) {
        byte[] bytes = null;
        try {
            openRecordStore(filename);
            bytes = (recordStore.recordCount() > 0 ? recordStore.readRecord(1) : null);
        } catch (RecordException e) {
            logText("ERROR! Failed reading from RMS: " + e);
            bytes = null;
        }
        closeRecordStore();
        return bytes;
    }

    private static InputStream readRmsStream(String filename) {
        // Cleared first so that a failed read returns null instead of a stream over bytes left
        // from an earlier read.
        packCache = null;
        try {
            packCache = readRmsData(filename);
        } catch (Exception e) {
            logText("   Exception while reading from rms : " + filename);
        }
        return packCache != null ? new ByteArrayInputStream(packCache) : null;
    }

    /**
     * Alpha is forced to opaque. Components are not masked, so each must be in 0..255 or it spills
     * into the next channel. r=255, g=128, b=0 gives 0xFFFF8000.
     */
    static final void setColorRgb(final int r, final int g, final int b) {
    	graphics.setColor(0xFF000000 | (r << 16) | (g << 8) | b);
    }

    /**
     * Clears the effect's bit in effectFlags. Ids 0 to 4 (mask 0x1f) also have their separate flag
     * cleared. When resetStyle is true, the effect's default style is applied afterwards.
     */
    final static void disableEffect(int effectId, boolean resetStyle) {
        if (false && effectId == 0 && effectParams[0][3] != 3) {
            if (effectParams[0][3] < 2) {
                effectParams[0][3] = 2;
            }
        } else {
            // Int shifts use only the low five bits of effectId, so ids of 32 or more wrap onto
            // lower bits.
            effectFlags &= ~(1 << effectId);
            if (((1 << effectId) & 0x1f) != 0) {
                clearFlag(effectId);
            }
            if (false && effectId == 1) {
                blinkOn = false;
            }
        }

        // turn default parameters
        if (resetStyle) {
            applyStyleDefaults(effectId);
        }
    }

    /**
     * Sets the effect's bit, and for ids 0 to 4 also sets their separate flag. Ids 5, 6, 7, 8, 10,
     * 11, 12 and 13 only log a message, and their bit stays set. resetStyle applies the defaults
     * as in disableEffect.
     */
    static final void enableEffect(final int effectId, final boolean resetStyle) {
        effectFlags |= (1 << effectId);

        if (!fullScreenSupported && false && ((1 << effectId) & 0x27f) != 0) {
            logText("PFX_EnableEffect: Setting a full-screen effect when neither NokiaUI is available nor a full-screen buffer!");
            effectFlags &= ~0x27f;
        }

        if (((1 << effectId) & 0x1f) != 0) {
            setFlag(effectId);
        }

        if (effectId == 12) {
            logText("PFX_EnableEffect: Stencil Effect is not enabled, you must set pfx_useSpriteEffectStencil to TRUE!");
        }
        else if (effectId == 11) {
            logText("PFX_EnableEffect: Scale Effect is not enabled, you must set pfx_useSpriteEffectScale to TRUE!");
        }
        else if (effectId == 10) {
            logText("PFX_EnableEffect: Blend Effect is not enabled, you must set pfx_useSpriteEffectBlend to TRUE!");
        }
        else if (effectId == 7) {
            logText("PFX_EnableEffect: Grayscale Effect is not enabled, you must set pfx_useSpriteEffectGrayscale to TRUE!");
        }
        else if (effectId == 8) {
            logText("PFX_EnableEffect: Shine Effect is not enabled, you must set pfx_useSpriteEffectShine to TRUE!");
        }
        else if (effectId == 5) {
            logText("PFX_EnableEffect: Additive Effect is not enabled, you must set pfx_useSpriteEffectAdditive to TRUE!");
        }
        else if (effectId == 6) {
            logText("PFX_EnableEffect: Multiplicative Effect is not enabled, you must set pfx_useSpriteEffectMultiplicative to TRUE!");
        } else if (effectId == 13) {
            logText("PFX_EnableEffect: Perspective Effect is not enabled, you must set pfx_useSpriteEffectPerspective to TRUE!");
        }

        // turn default parameters
        if (resetStyle) {
            applyStyleDefaults(effectId);
        }
    }

    public static void startProfiler(String eventName) {
        if (true || !profilerActive || profileEventCount <= 0)
            return;

        int free = -1;
        for (int i = profileEventCount - 1; i > 0; i--) {
            if (profileNames[i] == eventName) {
                // index 5 holds the start time
                profileStats[i][5] = System.currentTimeMillis();
                return;
            } else if (profileNames[i] == null) {
                free = i;
            }
        }

        if (free == -1) {
            logText("NO MORE EMPTY SLOTS FOR PROFILER!");
            return;
        }

        profileNames[free] = eventName;
        profileStats[free][5] = System.currentTimeMillis();
        fpsVisibleLines++;
    }

    public static void endProfiler(String eventName) {
        if (true || !profilerActive || profileEventCount <= 0)
            return;

        for (int i = profileEventCount - 1; i > 0; i--) {
            if (!(profileNames[i] == eventName))
                continue;

            final long frameTime = System.currentTimeMillis() - profileStats[i][5];

            if (frameTime < profileStats[i][12])
                profileStats[i][12] = frameTime;

            if (frameTime > profileStats[i][13])
                profileStats[i][13] = frameTime;

            profileStats[i][6] += frameTime;
            profileStats[i][2]++;
            profileStats[i][3]++;
            return;
        }
    }

    /**
     * Pushes a timed event. Each event slot records its name, start time and nesting depth.
     * profileIndex maps a depth back to the slot opened at that depth. Slots are limited to 200.
     */
    static void beginNamedEvent(String name) {
        if (namedEventActive) {
            if (System.getProperty("EMU://BeginNamedEvent:" + name) == null) {
                checkCondition(false, "Failed to call BeginNamedEvent");
            }
        }

        if (!profilerEnabled) return;

        // sanity check
        if (profilerEventCount >= 200) {
            checkCondition(false, "Profiler: Too many events " + profilerEventCount);
        }
        // open the event
        profilerNames[profilerEventCount] = name;
        profilerStartTimes[profilerEventCount] = System.currentTimeMillis();
        profilerStackIndex[profilerEventCount] = (short) profileDepth;
        profileIndex[profileDepth] = (short) profilerEventCount;
        profilerEventCount++;
        profileDepth++;

    }

    /**
     * Valid effect ids are 0 to 13. paramId is not range-checked here, so an out-of-range index
     * throws ArrayIndexOutOfBoundsException on the write.
     */
    static final void setEffectParam(final int effectId, final int paramId, int val) {
        if (effectId < 0 || effectId >= 14) {
            checkCondition(false, "PFX_SetParam: Invalid effect ID: " + effectId);
        }

        if (effectParams == null) {
            checkCondition(false, "PFX_SetParam: Parameters are null, did you call PFX_Init?");
        }

        if (effectParams[effectId] == null) {
            checkCondition(false, "PFX_SetParam: Parameters for this effect are null, " + "did you call PFX_Init? Did you enable this effect in GLLibConfig?");
        }

		effectParams[effectId][paramId] = val;
    }

    @Override
    protected void sizeChanged(int newWidth, int newHeight) {
        if (false) {
            canvasWidth = newWidth;
            canvasHeight = newHeight;
            if (false || false) {
                swapPosition();
            }
            pendingSwitchC = true;
        }
    }

    @Override
    public void setScreenSize(int width, int height) {
        // Only the stored size changes. Nothing is redrawn or reallocated here.
        screenWidth4 = width;
        screenHeight4 = height;
    }

    @Override
    public void paint(Graphics g) {
        drawScene(g);
    }

    @Override
    protected void handleKeyDown(final int key)
    {
        if (false) {
            if (pendingKey != key && pendingKey != -9999) {
                handleKeyUp(pendingKey);
            }
            pendingKey = key;
        }

        if (true) {
            // effectCounters is indexed by the byte lookupByte maps the key to. A positive count
            // means held, a negative one means released, and zero means untouched.
            currentKey = key;

            final byte mk = lookupByte(key);

            if (effectCounters != null) {
                // A press sets the counter to 1, whether it was zero or negative from an earlier
                // release. Repeated down events while the key is held leave the positive count
                // unchanged.
                if (effectCounters[mk] <= 0) {
                    if (effectCounters[mk] < 0) {
                        effectCounters[mk] = 0;
                    }
                    if (effectCounters[mk] < 126) {
                        effectCounters[mk]++;
                    }
                }
            }
        } else {
            currentKey = key;
            final int mask = 1 << lookupByte(key);
            keyDownMask |= mask;
            keyMask |= mask;

        }
    }

    @Override
    protected void handleKeyUp(final int key)
    {
        if (false && key == pendingKey) {
            pendingKey = -9999;
        }

        if (true) {

            final byte mk = lookupByte(key);

            if (effectCounters != null) {
                // Release flips a held count to negative, keeping its size with the sign marking
                // the release. A zero count stays zero.
                if (effectCounters[mk] > 0) {
                    effectCounters[mk] *= -1;
                }
            }
        } else {
            final int mask = 1 << lookupByte(key);
            keyMaskB |= mask;
            keyMask &= ~mask;

        }
    }

    abstract void updateGame();

    public void onStart() {}

    @Override
    public void pauseApp() {
        pauseGame();
    }

    @Override
    public void resumeApp() {
        resumeGame();
    }

    /**
     * Drops the key arrays and the MIME table. Key handling skips its counters while
     * effectCounters is null. loadMimeTypes reads the file again on its next call because the
     * table is null.
     */
    protected void deInit() {
        logText("GLLib.deInit");

        if (true) {
            flags = null;
            effectCounters = null;
        }

        if (false || false) {
            backBuffer4 = null;
            bufferGraphics = null;
        }

        mimeTypes = null;

        if (false) {
            System.gc();
        }
    }

    protected void pauseGame() {
        logText("GLLib.Pause Call");
        // Calling this again while already paused only logs, so Sprite.pauseAll runs once per
        // pause.
        if (!paused) {
            paused = true;
            logText("GLLib.Pausing");
            Sprite.pauseAll();
        }
    }

    protected void resumeGame() {
        logText("GLLib.Resume Call");
        if (paused) {
            logText("GLLib.Resuming");

            // clock, lastTimeMillis and lastFrameTime all restart at now, so the time spent paused
            // does not appear as a gap from their old values.
            final long now = System.currentTimeMillis();

            clock = lastTimeMillis = lastFrameTime = now;
            paused = false;

            // The display and redraw are restored before the key state is cleared. Keys held when
            // the pause began are then discarded, so they do not read as still pressed.
            restoreDisplay();
            needsRedraw = true;

            if (true && !loopStarted) {
                requestRedraw();
            }

            clearKeys();
        }

        if (false && false && quitCode >= 0)
            synchronized (instance) {
                try {
                    notifyAll();
                } catch (IllegalMonitorStateException ex) {
                    logText("!!FATAL ERROR!! in cGame.Resume()." + ex);
                }
            }
    }

    protected void restoreDisplay() {
        setFullScreenMode(true);
        // Makes this screen current only when a display exists and shows something else. If it is
        // already current, nothing is set.
        if (display != null && display.getCurrent() != this) {
            display.setCurrent((Screen) this);
        }
    }

}

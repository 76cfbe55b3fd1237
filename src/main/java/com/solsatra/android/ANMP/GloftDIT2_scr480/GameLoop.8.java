/*
 * Turns key presses into shared static bitmasks, hands out data streams from packs, reads saved
 * data from a record store, keeps nested profiling events and post-effect parameters, and handles
 * pause and resume when focus changes. Almost all state is static, so every instance and helper
 * reads the same masks, streams and flags. A pack is opened first (openPackAuto leads to
 * openPackFile, which sets packMode to 1), and getPackStream then picks its source from packMode.
 * Many branches are chosen by constant conditions, so only one path of each runs as written.
 * Subclasses supply runFrame; focus loss calls pauseGame and focus gain calls resumeGame, which
 * ends in restoreAfterResume.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr480;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;

public abstract class GameLoop extends BufferedGameView implements Runnable {
    /**
     * Set by pauseGame and cleared by resumeGame; both test it first, so repeated pause or resume
     * calls do nothing after the first.
     */
    static boolean paused;
    static int exitState;
    static long frameStartMillis;
    static boolean justResumed;
    /**
     * Level state: a bit stays set while its game key is held. onKeyDown sets bit 1 <<
     * lookupByte(code) here and onKeyUp clears it.
     */
    static int keyState;
    /**
     * Edge masks: onKeyDown ORs the key's bit into keyPressedMask and onKeyUp into
     * keyReleasedMask. This class only ever adds bits to them, so they gather every press or
     * release until cleared.
     */
    static int keyPressedMask;
    static int keyReleasedMask;
    private static InputStream coreStream;
    private static String currentPackName;
    static GameDisplay display;
    private static boolean initialized;
    private static long frameTime;
    static GameLoop instance;
    static byte[] bitmapCache;
    static byte[] keyBufferB;
    /**
     * Shared handle set by openRecordStore and used by readRmsRecord and readRmsData until
     * closeRms; a second open replaces the reference.
     */
    private static RecordStore rmsStore;
    /**
     * Holds the last array read by readRmsStream; the stream it returns reads straight from this
     * array.
     */
    private static byte[] bufferData;
    private static String vendorName;
    private static String suiteName;
    /**
     * profileEventNames, profileStartTimes and profileDepths are parallel arrays indexed by the
     * event number that beginProfile assigns, up to 200 entries.
     */
    private static String[] profileEventNames;
    private static long[] profileStartTimes;
    private static short[] profileDepths;
    private static InputStream packStream;
    /**
     * Chooses the source in getPackStream: 1 opens a resource by name, 2 reads from the record
     * store, 3 reads packBuffer from packOffset on; any other value gives a null stream.
     */
    private static int packMode;
    private static byte[] packBuffer;
    private static int packOffset;
    /**
     * Filled once by loadMimeTypes and cleared by deInit, after which the next loadMimeTypes call
     * reads the file again.
     */
    static byte[][] cachedBlobs;
    private static byte[][] binaryCache;
    private static Hashtable nameIndex;
    private static Hashtable sizeIndex;
    public static int pointerX;
    public static int pointerY;
    private static boolean pendingReset;
    private static short[] profileStack;
    private static int profileEventCount;
    private static int profileDepth;
    private static boolean profilingEnabled;
    public static boolean profilerEnabled;
    public static int activeLevel;
    public static long[][] profileStats;
    public static String[] profileNames;
    public static int fpsLines;
    private static int[] fillBuffer;
    private static Image fillBitmap;
    private static boolean pendingSwap;
    private static boolean pendingSwapAlt;
    public static int activePointerId;
    public static int[] pointerXs;
    public static int[] pointerYs;
    private static boolean[] pointerPressedFlags;
    private static boolean[] pointerReleasedFlags;
    private static boolean[] pointerDraggedFlags;
    private static boolean namedEventFlag;
    /**
     * One bit per key index; releaseKey clears bit 1 << p_key.
     */
    static int effectMask;
    static int[][] effectParams;
    static boolean blinkOn;

    /**
     * Tiles the fill image over the given rectangle, limited to the current clip area.
     */
    public static void drawClipped(Graphics p_graphics, int p_x, int p_y, int p_width, int p_height) {
        if (0 != 0 && Sprite.rescaleModules) {
            p_x = Sprite.scaleX(p_x);
            p_y = Sprite.scaleY(p_y);
            p_width = Sprite.scaleX(p_width);
            p_height = Sprite.scaleY(p_height);
        }

        // The four values returned here are used as the x, y, width and height of the frame
        // rectangle that the fill is limited to.
        int frameX = GameLoop.getScreenDimension(p_graphics);
        int frameY = GameLoop.getFrameX(p_graphics);
        int frameWidth = GameLoop.getFrameWidth(p_graphics);
        int frameHeight = GameLoop.getFrameHeight(p_graphics);
        // Intersects the requested rectangle with the frame rectangle. Example: request (10, 20,
        // 400, 300) against frame (0, 0, 320, 480) gives x1 10, y1 20, x2 min(410, 320) = 320, y2
        // min(320, 480) = 320, so width 310 and height 300.
        int bboxX1 = p_x > frameX ? p_x : frameX;
        int bboxY1 = p_y > frameY ? p_y : frameY;
        int bboxX2 = p_x + p_width < frameX + frameWidth ? p_x + p_width : frameX + frameWidth;
        int bboxY2 = p_y + p_height < frameY + frameHeight ? p_y + p_height : frameY + frameHeight;
        int width = bboxX2 - bboxX1;
        int height = bboxY2 - bboxY1;
        // An empty or inverted intersection, as when the request lies wholly outside the frame,
        // skips both fillRect calls and all drawing.
        if (width > 0 && height > 0) {
            // This call with the intersection and the later call with the frame values read at the
            // start bracket the tiling.
            GameLoop.fillRect(p_graphics, bboxX1, bboxY1, width, height);
            int drawX;
            int drawY;
            int drawW;
            int drawH;
            // The condition is constant false, so the width and height are never swapped.
            if (0 != 0) {
                drawX = Sprite.screenHeight - bboxY1 - height;
                drawY = bboxX1;
                drawW = height;
                drawH = width;
            } else {
                drawX = bboxX1;
                drawY = bboxY1;
                drawW = width;
                drawH = height;
            }

            // With 0 == 0 this test is always true, so the fill is always drawn as 360 by 360
            // tiles rather than as one region.
            if (0 == 0 || drawW * drawH >= 129600) {
                int endX = drawX + drawW;
                int endY = drawY + drawH;
                // Tiles step 360 pixels on both axes from the intersection's top-left corner, and
                // the last tile in a row or column may reach past the end. Example: width 400
                // starting at x 10 places tiles at x 10 and 370.
                int yInc = 360;

                for (; drawX < endX; drawX += yInc) {
                    for (int y = drawY; y < endY; y += yInc) {
                        if (1 != 0) {
                            if (0 != 0) {
                                drawImage(p_graphics, fillBitmap, drawX, y, 20, false);
                            } else {
                                // Only this drawImage call runs, since the enclosing tests are
                                // constant.
                                drawImage(p_graphics, fillBitmap, drawX, y, 20, true);
                            }
                        } else if (0 != 0) {
                            drawRGBRegion(p_graphics, fillBuffer, 0, 360, drawX, y, 360, 360, true, true, 0, -1, false);
                        } else {
                            drawRGBRegion(p_graphics, fillBuffer, 0, 360, drawX, y, 360, 360, true, true, 0, -1, true);
                        }
                    }
                }
            } else if (0 != 0) {
                drawRGBRegion(p_graphics, fillBuffer, 0, drawW, drawX, drawY, drawW, drawH, true, true, 0, -1, false);
            } else {
                drawRGBRegion(p_graphics, fillBuffer, 0, drawW, drawX, drawY, drawW, drawH, true, true, 0, -1, true);
            }

            // Passes the full frame rectangle read at the start, matching the earlier call that
            // passed the intersection.
            GameLoop.fillRect(p_graphics, frameX, frameY, frameWidth, frameHeight);
        }

    }

    private static void openPackFile(String p_packId) {
        if (p_packId == null) {
            logError(false, "Pack_Open.filename is null");
        }

        // The first operand is constant false, so a name without a leading slash is still opened
        // as a file rather than handed to the record-store path.
        if (0 != 0 && !p_packId.startsWith("/")) {
            logMessage("Filename does not start with /. Please use Pack_OpenFromRms for rms files!");
            openPackStorage(p_packId);
        } else {
            if (0 != 0) {
                logMessage(new StringBuffer().append("Pack_Open(").append(p_packId).append(")").toString());
            }

            // packMode is set before openPack so later getPackStream calls open named resources.
            packMode = 1;
            openPack(p_packId, null, 0);
        }
    }

    static int readIntLE(byte[] p_buffer, int p_pos) {
        // Combines four bytes, low byte first; & 255 keeps a negative byte from spreading sign
        // bits. Example: bytes 0x01, 0x02, 0x00, 0x00 give 1 | 2 << 8 = 513, and four 0xFF bytes
        // give -1. The buffer must hold four bytes from p_pos, or an
        // ArrayIndexOutOfBoundsException is thrown.
        int intLE = p_buffer[p_pos++] & 255 | (p_buffer[p_pos++] & 255) << 8;
        intLE |= (p_buffer[p_pos++] & 255) << 16;
        intLE |= (p_buffer[p_pos++] & 255) << 24;
        return intLE;
    }

    static final void releaseKey(int p_key, boolean p_redraw) {
        // Key 0 is handled through parameter 3 of effect 0: while that value is not 3 it is raised
        // to at least 2 (0 or 1 becomes 2, 2 stays) and effectMask is left alone. effectParams[0]
        // must be set for key 0.
        if (1 != 0 && p_key == 0 && effectParams[0][3] != 3) {
            if (effectParams[0][3] < 2) {
                effectParams[0][3] = 2;
            }
        } else {
            // Java uses only the low five bits of an int shift count, so key 32 clears the same
            // bit as key 0.
            effectMask &= ~(1 << p_key);
            // Only keys 0 to 4 fall inside 0x1f and also get clearFlag.
            if (((1 << p_key) & 0x1f) != 0) {
                clearFlag(p_key);
            }

            if (1 != 0 && p_key == 1) {
                blinkOn = false;
            }
        }

        // initEffect runs after either branch whenever p_redraw is set.
        if (p_redraw) {
            initEffect(p_key);
        }

    }

    static void openPackFromRms(String p_recordStoreName) {
        // Constant false: only the message at the end is logged and packMode is left unchanged.
        if (0 != 0) {
            if (p_recordStoreName == null) {
                logError(false, "Pack_Open.filename is null");
            }

            if (0 != 0) {
                logMessage(new StringBuffer().append("Pack_OpenFromRms(").append(p_recordStoreName).append(")").toString());
            }

            packMode = 2;
            openPack(p_recordStoreName, null, 0);
        } else {
            logMessage("Pack_OpenFromRms: rms_usePackRead is FALSE!");
        }

    }

    public static void openPackCore(String p_packId) {
        // Reopens only when there is no core stream, the name is null, or it differs from
        // currentPackName; asking again for the pack already open does nothing.
        if (coreStream == null || p_packId == null || p_packId.compareTo(currentPackName) != 0) {
            packMode = 1;
            if (0 != 0) {
                logMessage(new StringBuffer().append("[CORE].Pack_Open_CORE ").append(p_packId).toString());
            }

            openDataStream(p_packId, 0);
        }

    }

    static void openPackFromRmsCore(String p_packName) {
        // Constant false, as in openPackFromRms, so the call only logs.
        if (0 != 0) {
            if (p_packName == null) {
                logError(false, "Pack_Open.packId is null");
            }

            if (0 != 0) {
                logMessage(new StringBuffer().append("Pack_OpenFromRms_CORE(").append(p_packName).append(")").toString());
            }

            packMode = 2;
            openDataStream(p_packName, 0);
        } else {
            logMessage("Pack_OpenFromRms_CORE: rms_usePackRead is FALSE!");
        }

    }

    static final void openPackAuto(String p_packName) {
        // Constant false, so every pack is opened through openPackFile.
        if (0 != 0) {
            openPackCore(p_packName);
        } else {
            openPackFile(p_packName);
        }

    }

    static void openPackStorage(String p_packId) {
        // Constant false, so this goes to openPackFromRms, which only logs.
        if (0 != 0) {
            openPackFromRmsCore(p_packId);
        } else {
            openPackFromRms(p_packId);
        }

    }

    private static InputStream getPackStream(String p_logicalPackName) {
        InputStream v_inputStream = null;
        if (packMode == 3) {
            // Mode 3 streams the rest of packBuffer after packOffset; the ByteArrayInputStream
            // reads the shared array without copying it.
            v_inputStream = new ByteArrayInputStream(packBuffer, packOffset, packBuffer.length - packOffset);
        }
        else if (packMode == 2) {
            // Constant false, so record-store mode gives a logged message and a null stream.
            if (0 != 0) {
                v_inputStream = readRmsStream(p_logicalPackName);
            } else {
                logMessage("Pack_GetInputStream: rms_usePackRead is FALSE!");
            }
        }
        else if (packMode == 1) {
            // Constant false: each call opens the named resource afresh and the index cache below
            // is never built.
            if (1 == 0) {
                if (nameIndex == null) {
                    nameIndex = new Hashtable();
                    sizeIndex = new Hashtable();
                    try {
                        packStream = instance.openResource("/999");
                        int count = readInt();
                        binaryCache = new byte[count][];

                        for (int index = 0; index < count; ++index) {
                            byte[] buffer = new byte[readInt()];
                            packStream.read(buffer);
                            String packName = new String(buffer);
                            int blobSize = readInt();
                            nameIndex.put("/" + packName, new Integer(index));
                            sizeIndex.put("/" + packName, new Integer(blobSize));
                        }

                        releasePack();
                    } catch (Exception e) {
                        logMessage("   Exception while reading file INDEX");
                    }
                }

                int idx = ((Integer)nameIndex.get(p_logicalPackName)).intValue();
                if (binaryCache[idx] == null) {
                    int size = ((Integer)sizeIndex.get(p_logicalPackName)).intValue();
                    binaryCache[idx] = new byte[size];
                    try {
                        packStream = instance.openResource(p_logicalPackName);
                        packStream.read(binaryCache[idx]);
                        packStream.close();
                        packStream = null;
                    } catch (Exception e) {
                        logMessage("   Exception while reading file to cache : " + p_logicalPackName);
                    }
                }

                if (binaryCache[idx] == null) {
                    logError(false, "   s_pack_BinaryCache[nDataIndex]==null error");
                }

                v_inputStream = new ByteArrayInputStream(binaryCache[idx]);
            } else {
                // loadMimeTypes closes the stream it gets from here once it has read it.
                v_inputStream = instance.openResource(p_logicalPackName);
            }
        }

        return v_inputStream;
    }

    static void loadMimeTypes(String p_filename) {
        if (p_filename == null) {
            logError(false, "Pack_LoadMIME.filename is null");
        }

        // Loads only on the first call; later calls keep the existing cachedBlobs until deInit
        // clears it.
        if (cachedBlobs == null) {
            // Swapping packStream for the file's stream and back afterwards leaves any pack the
            // caller had open in place.
            InputStream v_savedStream = packStream;
            packStream = getPackStream(p_filename);
            // File layout: one count byte, then for each entry one length byte and that many
            // bytes. Example: count 2 followed by lengths 3 and 5 yields two arrays of 3 and 5
            // bytes.
            int countOfBlobs = readByte();
            if (0 != 0) {
                logMessage("nb Of MIME type : " + countOfBlobs);
            }

            cachedBlobs = new byte[countOfBlobs][];

            for(int index = 0; index < countOfBlobs; ++index) {
                int buffSize = readByte();
                cachedBlobs[index] = new byte[buffSize];
                readFully(cachedBlobs[index], 0, buffSize);
            }

            // A failed close is logged, and packStream is still restored afterwards.
            try {
                packStream.close();
            } catch (Exception e) {
                logError(false, "Pack_LoadMIME.IO Error");
            }

            packStream = v_savedStream;
        }

    }

    private static void openRecordStore(String p_logicalStoreName) {
        // Constant false, so the store is always opened by name alone, with true as the second
        // argument.
        if (0 != 0 && vendorName != null && suiteName != null) {
            logMessage(" Open recordstore with name : " + p_logicalStoreName + ", vendor : " + vendorName + ", suite : " + suiteName);
            rmsStore = RecordStore.openShared(p_logicalStoreName, vendorName, suiteName);
        } else {
            logMessage(" Open recordstore : " + p_logicalStoreName);
            rmsStore = RecordStore.open(p_logicalStoreName, true);
        }

    }

    static byte[] readRmsData(String p_logicalStoreName) {
        byte[] data;
        // -1 > 0 is false, so the loop over numbered stores is skipped and the single named store
        // is read directly.
        if (-1 > 0) {
            int totalSize = 0;
            int count = 0;
            boolean v_bStop = false;

            // Sum the sizes of the numbered record stores until one is empty
            while (!v_bStop) {
                try {
                    openRecordStore(p_logicalStoreName + count);
                    if (rmsStore.getNumRecords() > 0) {
                        if (rmsStore.getRecordSize(1) > -1) {
                            logMessage("Rms_Read: Using rms_maxRecordSize and while reading a records had size larger than this!");
                        }

                        totalSize += rmsStore.getRecordSize(1);
                        ++count;
                    } else {
                        v_bStop = true;
                    }

                    closeRms();
                } catch (Exception e) {
                    logMessage("ERROR! Failed reading from RMS: " + e);
                    break;
                }
            }

            if (totalSize > 0) {
                data = new byte[totalSize];
                int offset = 0;

                for (int index = 0; index < count; ++index) {
                    byte[] tmp_arr = readRmsRecord(p_logicalStoreName + index);
                    System.arraycopy(tmp_arr, 0, data, offset, tmp_arr.length);
                    offset += tmp_arr.length;
                    if (index == count - 1 && tmp_arr.length != -1) {
                        logMessage("Rms_Read: Using rms_maxRecordSize and while reading a none-last records had size other than this!");
                    }
                }
                return data;
            }

            logMessage("ERROR! Failed reading from RMS!");
            return null;
        }

        data = readRmsRecord(p_logicalStoreName);
        return data;
    }

    private static byte[] readRmsRecord(String p_logicalStoreName) {
        byte[] data = null;

        try {
            openRecordStore(p_logicalStoreName);
            // Only record 1 is read; an empty store or an RmsException leaves data null.
            if (rmsStore.getNumRecords() > 0) {
                data = rmsStore.getRecord(1);
            }
        } catch (RecordStoreException e) {
            logMessage("ERROR! Failed reading from RMS: " + e);
        }

        // closeRms runs after the try, so the store is closed after a caught RmsException as well
        // as after success.
        closeRms();
        return data;
    }

    private static InputStream readRmsStream(String p_logicalStoreName) {
        // Cleared first so a failed read returns null instead of a stream over the previous data.
        bufferData = null;

        try {
            bufferData = readRmsData(p_logicalStoreName);
        } catch (Exception e) {
            logMessage("   Exception while reading from rms : " + p_logicalStoreName);
        }

        // Null data from an empty or unreadable store gives a null stream, which getPackStream
        // passes on to its caller.
        return bufferData != null ? new ByteArrayInputStream(bufferData) : null;
    }

    static final void setPfxParam(int p_effect, int p_index, int p_value) {
        // Valid effect IDs are 0 to 15; p_index must lie within that effect's parameter array.
        if (p_effect < 0 || p_effect >= 16) {
            logError(false, "PFX_SetParam: " + "Invalid effect ID: " + p_effect);
        }

        if (effectParams == null) {
            logError(false, "PFX_SetParam: " + "Parameters are null, did you call PFX_Init?");
        }

        if (effectParams[p_effect] == null) {
            logError(false, "PFX_SetParam: " + "Parameters for this effect are null, " + "did you call PFX_Init? Did you enable this effect in GLLibConfig?");
        }

        effectParams[p_effect][p_index] = p_value;
    }

    public static void setPointerState(int p_id, int p_x, int p_y) {
        // Constant false, so the call has no effect.
        if (0 != 0) {
            if (p_id >= 1) {
                logError(false, "Pointer_ChangeStateCallback: pointer ID " + p_id + " out of range.  Change GLLibConfig.touchScreen_numPointers.");
            }

            if (1 <= 1) {
                logPointerState(p_x, p_y);
            }
        }

    }

    static void beginProfile(String p_name) {
        // When namedEventFlag is set, each event name is sent as a system property query, and a
        // null answer is logged.
        if (namedEventFlag && System.getProperty("EMU://BeginNamedEvent:" + p_name) == null) {
            logError(false, "Failed to call BeginNamedEvent");
        }

        // Each begin records name, start time and nesting depth, and pushes its event number at
        // the current depth. Example: beginning A then B gives A event 0 at depth 0 and B event 1
        // at depth 1, with profileStack[0] = 0 and profileStack[1] = 1. At most 200 events fit.
        if (profilingEnabled) {
            if (profileEventCount >= 200) {
                logError(false, "Profiler: Too many events " + profileEventCount);
            }

            profileEventNames[profileEventCount] = p_name;
            profileStartTimes[profileEventCount] = System.currentTimeMillis();
            profileDepths[profileEventCount] = (short)profileDepth;
            profileStack[profileDepth] = (short)profileEventCount;
            ++profileEventCount;
            ++profileDepth;
        }

    }

    private void pointerReleased(int p_id, int p_x, int p_y) {
        // Constant false: the release, press and drag handlers leave pointer coordinates and
        // pending flags untouched.
        if (0 != 0) {
            if (p_id >= 1) {
                logError(false, "pointerReleased: pointer ID " + p_id + " out of range.  Change GLLibConfig.touchScreen_numPointers.");
            }

            if (1 > 1) {
                if (p_id == 0) {
                    pointerX = p_x;
                    pointerY = p_y;
                }

                pointerXs[p_id] = p_x;
                pointerYs[p_id] = p_y;
                if (0 != 0 || 0 != 0) {
                    adjustPointerRotation(p_id);
                }

                pointerReleasedFlags[p_id] = true;
                if (p_id == 0) {
                    pendingSwap = true;
                }
            } else {
                pointerX = p_x;
                pointerY = p_y;
                if (0 != 0 || 0 != 0) {
                    resetFx();
                }

                pendingSwap = true;
            }
        }

    }

    public static void startProfile(String label) {
        // 1 == 0 is false, so startProfile and stopProfile return without recording anything.
        if (1 == 0 && profilerEnabled && activeLevel > 0) {
            int emptyid = -1;

            for(int i = activeLevel - 1; i > 0; --i) {
                if (profileNames[i] == label) {
                    profileStats[i][5] = System.currentTimeMillis();
                    return;
                }

                if (profileNames[i] == null) {
                    emptyid = i;
                }
            }

            if (emptyid == -1) {
                logMessage("NO MORE EMPTY SLOTS FOR PROFILER!");
            } else {
                profileNames[emptyid] = label;
                profileStats[emptyid][5] = System.currentTimeMillis();
                ++fpsLines;
            }
        }

    }

    private void pointerPressed(int p_id, int p_x, int p_y) {
        if (0 != 0) {
            if (p_id >= 1) {
                logError(false, "pointerPressed: pointer ID " + p_id + " out of range.  Change GLLibConfig.touchScreen_numPointers.");
            }

            if (1 > 1) {
                if (p_id == 0) {
                    pointerX = p_x;
                    pointerY = p_y;
                }

                pointerXs[p_id] = p_x;
                pointerYs[p_id] = p_y;
                if (0 != 0 || 0 != 0) {
                    adjustPointerRotation(p_id);
                }

                pointerPressedFlags[p_id] = true;
                if (p_id == 0) {
                    pendingReset = true;
                }
            } else {
                pointerX = p_x;
                pointerY = p_y;
                if (0 != 0 || 0 != 0) {
                    resetFx();
                }

                pendingReset = true;
            }
        }

    }

    public static void stopProfile(String label) {
        if (1 == 0 && profilerEnabled && activeLevel > 0) {
            for(int i = activeLevel - 1; i > 0; --i) {
                if (profileNames[i] == label) {
                    long delta = System.currentTimeMillis() - profileStats[i][5];
                    if (delta < profileStats[i][12]) {
                        profileStats[i][12] = delta;
                    }

                    if (delta > profileStats[i][13]) {
                        profileStats[i][13] = delta;
                    }

                    profileStats[i][6] += delta;
                    profileStats[i][2] += 1L;
                    profileStats[i][3] += 1L;
                    return;
                }
            }
        }

    }

    private void pointerDragged(int p_id, int p_x, int p_y) {
        if (0 != 0) {
            if (p_id >= 1) {
                logError(false, "pointerDragged: pointer ID " + p_id + " out of range.  Change GLLibConfig.touchScreen_numPointers.");
            }

            if (1 > 1) {
                if (p_id == 0) {
                    pointerX = p_x;
                    pointerY = p_y;
                }

                pointerXs[p_id] = p_x;
                pointerYs[p_id] = p_y;
                if (0 != 0 || 0 != 0) {
                    adjustPointerRotation(p_id);
                }

                pointerDraggedFlags[p_id] = true;
                if (p_id == 0) {
                    pendingSwapAlt = true;
                }
            } else {
                pointerX = p_x;
                pointerY = p_y;
                if (0 != 0 || 0 != 0) {
                    resetFx();
                }

                pendingSwapAlt = true;
            }
        }

    }

    @Override
    protected void onDragMove(int x, int y) {
        // Drags are reported against activePointerId, since this callback gives no pointer ID.
        pointerDragged(activePointerId, x, y);
    }

    /**
     * Default size, kept until onResize first stores the view's real size.
     */
    static int screenWidth2 = 320;
    static int screenHeight2 = 480;
    private static Image backBuffer2 = null;
    private static Graphics backGraphics = null;
    private long lastFrameTime;

    @Override
    public void onResize(int newW, int newH) {
        // Both tests are constant true, so every resize is stored.
        if (0 == 0 && 0 == 0) {
            screenWidth2 = newW;
            screenHeight2 = newH;
        }
    }

    @Override
    public void drawFrame(Graphics g) {
        paint2(g);
    }

    /**
     * Routes a "GLSetPointer" command to setCurrentPointer() when multi-pointer
     * support is compiled in; every other command goes to the base class.
     */
    @Override
    public void addOverlay(SoftKeyCommand cmd) {
        // The first operand is constant true, so every command, including one labelled
        // "GLSetPointer", goes to super.addOverlay and setCurrentPointer is never reached.
        if (0 == 0 || 1 <= 1 || cmd.getLabel() != "GLSetPointer") {
            super.addOverlay(cmd);
            return;
        }
        setCurrentPointer(cmd.getParam());
    }

    /**
     * -9999 marks no key; currentKey holds the one key treated as down.
     */
    static int lastKey = -9999;
    static int currentKey = -9999;

    /**
     * Records a key press: releases the previously held key first, then
     * updates either the key buffer or the key bitmasks.
     */
    @Override
    protected void onKeyDown(int keyCode) {
        if (1 != 0) {
            // Only one key is held at a time: pressing a different key first releases the old one
            // through onKeyUp. Example: holding a key that maps to game key 2 and pressing one
            // that maps to 5 clears bit 4 from keyState, then sets bit 32 in keyState and
            // keyPressedMask.
            if (currentKey != keyCode && currentKey != -9999) {
                onKeyUp(currentKey);
            }
            currentKey = keyCode;
        }
        // Constant false, so the bitmask branch is the one that runs.
        if (0 != 0) {
            lastKey = keyCode;
            byte gpKey = lookupByte(keyCode);
            if (keyBufferB != null && keyBufferB[gpKey] <= 0) {
                if (keyBufferB[gpKey] < 0) {
                    keyBufferB[gpKey] = 0;
                }
                if (keyBufferB[gpKey] < 126) {
                    keyBufferB[gpKey]++;
                }
            }
        } else {
            lastKey = keyCode;
            int bit = 1 << lookupByte(keyCode);
            keyPressedMask |= bit;
            keyState |= bit;
        }
    }

    /**
     * Records a key release: a positive key buffer entry is negated,
     * otherwise the key bitmasks are updated.
     */
    @Override
    protected void onKeyUp(int keyCode) {
        if (1 != 0) {
            // When a key already released by onKeyDown's switch is later released for real,
            // currentKey keeps the newer key, and clearing the old bit from keyState again changes
            // nothing.
            if (keyCode == currentKey) {
                currentKey = -9999;
            }
        }
        if (0 != 0) {
            byte gpKey = lookupByte(keyCode);
            if (keyBufferB != null && keyBufferB[gpKey] > 0) {
                keyBufferB[gpKey] *= -1;
            }
        } else {
            // Example: a code that maps to game key 3 gives bit 8, which is set in keyReleasedMask
            // and cleared from keyState.
            int bit = 1 << lookupByte(keyCode);
            keyReleasedMask |= bit;
            keyState &= ~bit;
        }
    }

    abstract void runFrame() throws InterruptedException;

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onStartup() {
    }

    @Override
    public void onFocusLost() {
        pauseGame();
    }

    @Override
    public void onFocusGained() {
        resumeGame();
    }

    /**
     * Clears cached static references so the garbage collector can reclaim them.
     */
    protected void deInit() {
        logMessage("GLLib.deInit");
        // Both guards are constant false, so only cachedBlobs is released before System.gc.
        if (0 != 0) {
            bitmapCache = null;
            keyBufferB = null;
        }
        if (0 != 0 || 0 != 0) {
            backBuffer2 = null;
            backGraphics = null;
        }
        cachedBlobs = null;
        if (1 != 0) {
            System.gc();
        }
    }

    /**
     * Pauses the game once and notifies ModuleRenderer.
     */
    protected void pauseGame() {
        logMessage("GLLib.Pause Call");
        // Only the change from running to paused notifies ModuleRenderer.
        if (!paused) {
            paused = true;
            logMessage("GLLib.Pausing");
            ModuleRenderer.pause();
        }
    }

    /**
     * Resumes the game: resets the frame timers, restores the display and
     * clears key state; wakes the waiting loop thread when that is compiled in.
     */
    protected void resumeGame() {
        logMessage("GLLib.Resume Call");
        if (paused) {
            logMessage("GLLib.Resuming");
            // All three timers get the same current time, so time measured against them starts at
            // the resume and leaves out the paused span.
            long v_time = System.currentTimeMillis();
            frameStartMillis = v_time;
            frameTime = v_time;
            lastFrameTime = v_time;
            paused = false;
            restoreAfterResume();
            justResumed = true;
            // A redraw is requested only while initialized is false.
            if (1 != 0 && !initialized) {
                requestRedraw();
            }
            // clearKeys runs on each real resume, so input held across the pause does not carry
            // over.
            clearKeys();
        }
        // Constant false, so no waiting thread is notified here.
        if (0 != 0 && 0 == 0 && exitState >= 0) {
            synchronized (instance) {
                try {
                    notifyAll();
                } catch (IllegalMonitorStateException e) {
                    logMessage("!!FATAL ERROR!! in cGame.Resume()." + e);
                }
            }
        }
    }

    /**
     * Re-applies full screen mode and makes this screen current again on the display.
     */
    protected void restoreAfterResume() {
        if (0 == 0) {
            // Always true, so full screen is reapplied on every resume.
            applyFullScreen(true);
        }
        // Makes this screen current only when display is set and is showing something else.
        if (display != null && display.getCurrent() != this) {
            display.setCurrent((BaseScreen) this);
        }
    }

}

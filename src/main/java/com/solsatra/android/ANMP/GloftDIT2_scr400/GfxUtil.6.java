package com.solsatra.android.ANMP.GloftDIT2_scr400;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

public abstract class GfxUtil extends ScalableView implements Runnable {

    static Random random;
    private static InputStream packStream;
    private static boolean allowStreamReset;
    private static String packId;
    private static int chunkSize;
    private static int[] chunkOffsets;
    private static String openFileName;
    private static InputStream currentStream;
    private static int packMode;
    static byte[] keyHeld;
    static int flagBits;
    private static Hashtable idToSlot;
    private static Hashtable idToSlotFallback;
    private static int[] indexMap;
    private static byte[][] resourceCache;
    static int[] stringCounts;
    private static int[][] resourceData;
    private static String[][] resourceNames;
    private static int bytesRead;
    static short dataCount;
    private static int[] subpackOffsets;
    private static short subpackCount;
    private static short[] subPackStarts;
    private static int currentIndex;
    static int mimeType;
    private static boolean isCompressed;
    private static byte[] skipBuffer;
    static byte[][] mimeTypes;
    static byte[] decodedBuffer;
    public static Canvas2 graphics = null;
    private static int countedBytes;
    static final boolean useScreenBuffer;
    static Image frameBuffer;
    private static Image customBuffer;
    private static boolean assertFailed;

    static int readByte(InputStream aInputStream) throws IOException {
        int val = aInputStream.read();
        if (val >= 0) {
            // End of stream (-1) is returned but not counted.
            countedBytes++;
        }
        return val;
    }

    static int readFully(InputStream aInputStream, byte[] aOutArray, int aOffset, int aLength) {
        if (aOutArray == null) {
            assertCondition(false, "Stream_ReadFully.array is null");
        }
        if (aOffset < 0) {
            assertCondition(false, "Stream_ReadFully.offset is negative");
        }
        if (aLength < 0) {
            assertCondition(false, "Stream_ReadFully.length is negative");
        }
        if (aOffset + aLength > aOutArray.length) {
            assertCondition(false, "Stream_ReadFully.offset+length is bigger than array size");
        }
        int remaining = aLength;
        while (remaining > 0) {
            try {
                int read = aInputStream.read(aOutArray, aOffset, remaining);
                if (read < 0) {
                    assertCondition(false, "Pack_ReadFully.EOF");
                }
                remaining -= read;
                aOffset += read;
                continue;
            } catch (Exception e) {
                assertCondition(false, "Stream_ReadFully.IO exception occured");
            }
            break;
        }
        // The requested length is always added to the count and returned, also when the loop
        // stopped early.
        countedBytes += aLength;
        return aLength;
    }

    static int writeShort(byte[] result, int len, short s) {
        // Little-endian: 0x1234 writes 0x34 then 0x12, and the returned position is len+2.
        result[len++] = (byte) (s & 0xff);
        result[len++] = (byte) ((s >>> 8) & 0xff);
        return len;
    }

    static final Image createPixelBuffer(int[] rgb, int width, int height, boolean processAlpha) {
        // The condition is constant false, so processAlpha is always passed through.
        return 0 != 0 ? Image.createRgbImage(rgb, width, height, true) : Image.createRgbImage(rgb, width, height, processAlpha);
    }

    static final void seedRandom(long seed) {
        // The generator is created once and reseeded after that.
        if (random == null) {
            random = new Random(seed);
        } else {
            random.setSeed(seed);
        }
    }

    static final void setCustomBuffer(Image buffer) {
        // This always asserts and never stores the buffer.
        if (0 == 0) {
            assertCondition(false, "PFX_SetCustomBuffer: You need to enable pfx_useBlendToCustomBuffer to use this functionality");
        }
        if (0 != 0) {
            customBuffer = buffer;
        }
    }

    static final void drawPixelBuffer(Image buff, int scrx0, int scry0, int scrx1, int scry1, int tx, int ty, int tx2, int ty2) {
        drawRegion(buff, scrx0, scry0, scrx1, scry1, tx, ty, tx2, ty2, true);
    }

    static void loadResource(String name, int idx) {
        if (1 != 0) {
            freeTextIndex(idx);
        } else {
            uncacheAllStrings();
        }
        openPack(name);
        positionAtData(idx);
        if (1 != 0) {
            // 32 text slots; -1 marks a slot as not loaded, so idx must be below 32.
            if (indexMap == null) {
                indexMap = new int[32];
                for (int i = 0; i < 32; i++) {
                    indexMap[i] = -1;
                }
                resourceCache = new byte[32][];
                resourceData = new int[32][];
                stringCounts = new int[32];
                if (1 != 0) {
                    resourceNames = new String[32][];
                }
            }
            // Compressed data is unpacked into memory first and parsed from a byte stream.
            if (1 != 0 && isCompressed) {
                ByteArrayInputStream tmp = new ByteArrayInputStream(readResourceBytes(idx));
                indexMap[idx] = loadTextPack(tmp);
            } else {
                indexMap[idx] = loadTextPack(currentStream);
            }
            releasePackData();
            if (1 != 0) {
                buildStringCache(indexMap[idx]);
            }
        } else {
            if (1 != 0 && isCompressed) {
                loadTextPack(new ByteArrayInputStream(readResourceBytes(idx)));
            } else {
                loadTextPack(currentStream);
            }
            releasePackData();
            if (1 != 0) {
                cacheAllStrings();
            } else if (0 != 0) {
                initStringPool();
            }
        }
    }

    static final void drawString(String str, int x, int y, int anchor) {
        if (str == null) {
            assertCondition(false, "DrawString.str is null");
        }
        if ((anchor & 0x32) == 0) {
            assertCondition(false, "DrawString.anchor miss vertical positionning");
        }
        if ((anchor & 0xd) == 0) {
            assertCondition(false, "DrawString.anchor miss horizontal positionning");
        }
        int anchor2 = adjustFlags(anchor);
        if (0 != 0 && GLDrawer.scaleCoords) {
            x = GLDrawer.scaleX(x);
            y = GLDrawer.scaleY(y);
        }
        try {
            graphics.drawString(str, x, y, anchor2);
        } catch (Exception e) {
        }
    }

    private static final void logAssertion(boolean aCondition, String aMessage) {
        if (!aCondition) {
            // The banner is printed once, at the first failed assertion; assertFailed stays true
            // after that.
            if (!assertFailed) {
                logDebug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            }
            assertFailed = true;
            logDebug(aMessage);
        }
    }

    private static final void readPixelData(int[] pixelsDst, int x, int y, int ww, int wh, int offsetY, int stride) {
        if (pixelsDst == null) {
            assertCondition(false, "Error in PFX_ReadPixelData: destination buffer is null!");
        }
        if (0 != 0 && customBuffer != null) {
            getImageRgb(customBuffer, pixelsDst, x, y, ww, wh, offsetY, stride);
        } else if (1 != 0 && GLDrawer.overridePalette != null) {
            GLDrawer.readPixels(GLDrawer.overridePalette, GLDrawer.clipLimitLeft, GLDrawer.clipLimitTop, pixelsDst, x, y, ww, wh, offsetY, stride);
        } else if (useScreenBuffer) {
            getImageRgb(frameBuffer, pixelsDst, x, y, ww, wh, offsetY, stride);
        } else {
            logDebug("PFX_ReadPixelData: In MIDP2 you must enable pfx_useScreenBuffer to have this work! Or use a custom graphics (sprite_allowPixelArrayGraphics)");
        }
    }

    // Brightens each destination pixel by the matching source pixel, channel by channel, with a fixed alpha.
    private static final void blendPixels(int[] src, int iy, int sx, int isx, int[] dst, int idy, int idx, int ndy, int sdx, int isdx, int alpha) {
        int alphaBits = (alpha & 0xff) << 24;
        int d = 0;
        // Rows continue until idy equals ndy exactly, so stepping by idx has to land on ndy.
        while (idy != ndy) {
            int x = iy + sx;
            // Each row covers sdx+1 pixels; d is never reset, so dst holds the rows packed back to
            // back.
            for (int i = sdx; i >= 0; i--) {
                int csource = src[x];
                int cdest = dst[d];
                int sR = (csource & 0xff0000) >> 16;
                int sG = (csource & 0xff00) >> 8;
                int sB = csource & 0xff;
                int dR = (cdest & 0xff0000) >> 16;
                int dG = (cdest & 0xff00) >> 8;
                int dB = cdest & 0xff;
                // Adds s*d/64 to the destination channel; s=64, d=100 gives 100+100=200, and
                // s=255, d=200 gives 796+200, clamped to 255. A black source leaves the channel
                // unchanged.
                int fR = ((sR * dR) >> 6) + dR;
                if (fR > 255) {
                    fR = 255;
                }
                int fG = ((sG * dG) >> 6) + dG;
                if (fG > 255) {
                    fG = 255;
                }
                int fB = ((sB * dB) >> 6) + dB;
                if (fB > 255) {
                    fB = 255;
                }
                dst[d] = fB | (fR << 16 | alphaBits | fG << 8);
                x += isdx;
                d++;
            }
            idy += idx;
            iy += isx;
        }
    }

    static final boolean rectsIntersect(int aAx0, int aAy0, int aAx1, int aAy1, int aBx0, int aBy0, int aBx1, int aBy1) {
        if (aAx0 > aAx1) {
            assertCondition(false, "Math_RectIntersect. Ax0 is bigger than Ax1");
        }
        if (aAy0 > aAy1) {
            assertCondition(false, "Math_RectIntersect. Ay0 is bigger than Ay1");
        }
        if (aBx0 > aBx1) {
            assertCondition(false, "Math_RectIntersect. Bx0 is bigger than Bx1");
        }
        if (aBy0 > aBy1) {
            assertCondition(false, "Math_RectIntersect. By0 is bigger than By1");
        }
        // Edges are inclusive, so rectangles that only touch count as intersecting; x ranges 0..10
        // and 10..20 return true.
        if (aAx1 < aBx0 || aAx0 > aBx1 || aAy1 < aBy0 || aAy0 > aBy1) {
            return false;
        }
        return true;
    }

    private byte lookupByte(int id) {
        if (0 != 0 && id < 0) {
            id *= -1;
        }
        Integer key = new Integer(id);
        // Returns 0 when the tables are not built or the id is in neither table; the primary table
        // wins over the fallback.
        if (idToSlot == null) {
            return 0;
        }
        Integer value = (Integer) idToSlot.get(key);
        if (value != null) {
            return value.byteValue();
        }
        value = (Integer) idToSlotFallback.get(key);
        if (value != null) {
            return value.byteValue();
        }
        return 0;
    }

    public static boolean isFlagSet(int id) {
        // Only an entry equal to 1 counts as set; id must be inside keyHeld.
        return 1 != 0 ? keyHeld[id] == 1 : (flagBits & (1 << id)) != 0;
    }

    static final int roundDiv256(int n) {
        // Rounds to nearest: 383 gives 1, 384 gives 2.
        return (n + 128) >> 8;
    }

    private static byte[] readData(int idx) {
        byte[] aData;
        if (idx < 0) {
            assertCondition(false, "Pack_ReadData.idx is invalid");
        }
        if (idx >= dataCount) {
            assertCondition(false, "Pack_ReadData.idx is invalid");
        }
        if (0 != 0) {
            logDebug("Pack_ReadData(" + idx + ")");
        }
        int dataSize = positionAtData(idx);
        if (1 != 0 && isCompressed) {
            // The decompressed bytes are taken from decodedBuffer, which is cleared so a later
            // call cannot hand out the same array; bytesRead advances by the compressed size.
            aData = null;
            try {
                decompress(currentStream, dataSize);
                bytesRead = dataSize + bytesRead;
                aData = decodedBuffer;
                decodedBuffer = null;
            } catch (Exception e) {
                assertCondition(false, "LZMA decompression failed : " + e.toString());
            }
        } else {
            aData = new byte[dataSize];
            readPackFully(aData, 0, aData.length);
        }
        if (0 != 0) {
            logDebug("     Pack_ReadData(" + idx + ")  DONE");
        }
        return aData;
    }

    private static Object readArray(int idx) {
        if (idx < 0) {
            assertCondition(false, "Pack_ReadArray.idx is invalid");
        }
        if (idx >= dataCount) {
            assertCondition(false, "Pack_ReadArray.idx is invalid");
        }
        if (0 != 0) {
            logDebug("Pack_ReadArray(" + idx + ")");
        }
        int dataSize = positionAtData(idx);
        if (0 != 0) {
            logDebug("size of data is " + dataSize);
        }
        // Reset so that only this array's bytes are added to bytesRead afterwards.
        countedBytes = 0;
        Object aArray;
        if (1 != 0 && isCompressed) {
            aArray = readArrayFrom(new ByteArrayInputStream(readResourceBytes(idx)));
        } else {
            aArray = readArrayFrom(currentStream);
            bytesRead += countedBytes;
        }
        return aArray;
    }

    public static int positionAtDataCore(int idx) {
        if (packId == null) {
            assertCondition(false, "Pack_PositionAtData_CORE: m_streamId is null!");
        }
        int startByte = chunkOffsets[idx];
        // Each entry starts with one mime-type byte, so the payload size is the gap to the next
        // offset minus 1.
        int size = chunkOffsets[idx + 1] - startByte - 1;
        int chunkIdx = 0;
        try {
            // Maps a pack-wide offset to a chunk and an offset inside it; with chunkSize 1000,
            // offset 2500 gives chunk 2, offset 500. An offset exactly equal to chunkSize stays in
            // the earlier chunk.
            while (startByte > chunkSize) {
                startByte -= chunkSize;
                chunkIdx++;
            }
            if (0 != 0) {
                logDebug("[CORE].get " + packId + "." + chunkIdx + "," + idx);
            }
            InputStream is = openChunkStream(packId, chunkIdx);
            int available = is.available();
            if (0 != 0) {
                logDebug("[CORE].get streamPos=" + bytesRead + ", available=" + available + ", offset=" + startByte + ", size " + size);
            }
            // The chunk stream is only read forward, so a target behind the current position
            // reopens the chunk and skips from its start.
            if (bytesRead > startByte) {
                if (0 != 0) {
                    logDebug("Pack Close BAD READING ORDER");
                }
                if (1 == 0 && allowStreamReset) {
                    is.reset();
                    bytesRead = 0;
                } else {
                    closePackFile();
                    is = openChunkStream(packId, chunkIdx);
                }
            }
            is.skip(startByte - bytesRead);
            setMimeType((byte) is.read() & 0xff);
            isCompressed = false;
            bytesRead = startByte + 1;
        } catch (Throwable th) {
        }
        return size;
    }

    public static byte[] readDataCore(int idx) {
        if (packId == null) {
            assertCondition(false, "Pack_ReadData_CORE: m_streamId is null!");
        }
        return readStreamData(packId, idx, false);
    }

    static int positionAtData(int idx) {
        int dataSize;
        if (0 != 0) {
            dataSize = positionAtDataCore(idx);
            currentStream = packStream;
            int maxAvailable = 0;
            try {
                maxAvailable = packStream.available();
            } catch (Throwable th) {
            }
            if (dataSize > maxAvailable) {
                logDebug("Pack_PositionAtData: partially available (" + maxAvailable + '/' + dataSize + ") when pack_use_CORE_ResourceManager is TRUE!");
                dataSize = maxAvailable;
            }
        } else {
            if (idx < 0) {
                assertCondition(false, "Pack_PositionAtData.idx is invalid");
            }
            if (idx >= dataCount) {
                assertCondition(false, "Pack_PositionAtData.idx is invalid");
            }
            if (0 != 0) {
                logDebug("Pack_PositionAtData(" + idx + ")  current sub : " + currentIndex);
            }
            int dataSubpack = subpackCount - 1;
            // Finds the last subpack whose first index is not above idx; with starts {0, 40, 90},
            // idx 55 lands in subpack 1 at local index 15.
            while (dataSubpack >= 0 && subPackStarts[dataSubpack] > idx) {
                dataSubpack--;
            }
            if (0 != 0) {
                logDebug("   data " + idx + " is in subpack : " + dataSubpack);
            }
            if (currentIndex != dataSubpack) {
                if (0 != 0) {
                    logDebug("   opening subpack : " + dataSubpack);
                }
                currentIndex = dataSubpack;
                releasePackData();
                // Subpack 0 is the base file and is reopened through openPack with the saved name;
                // other subpacks open "name.N" and reload their own offset table.
                if (currentIndex == 0) {
                    String path = openFileName;
                    openFileName = null;
                    openPack(path);
                } else {
                    currentStream = openPackStream(openFileName + "." + currentIndex);
                    readSubpackOffsets();
                }
            } else if (currentStream == null) {
                if (0 != 0) {
                    logDebug("   reopening subpack : " + dataSubpack);
                }
                if (currentIndex == 0) {
                    String path = openFileName;
                    openFileName = null;
                    openPack(path);
                } else {
                    currentStream = openPackStream(openFileName + "." + currentIndex);
                }
            }
            int dataIdx = idx - subPackStarts[currentIndex];
            int dataOffset = subpackOffsets[dataIdx];
            dataSize = subpackOffsets[dataIdx + 1] - subpackOffsets[dataIdx];
            if (0 != 0) {
                logDebug("   data is at index " + dataIdx + " in this subpack @ offset " + dataOffset + " (" + dataSize + " byte)");
            }
            seekTo(dataOffset);
            isCompressed = false;
            // The size counts the mime byte, which is consumed and subtracted here; a zero-size
            // entry has no mime byte and leaves mimeType unchanged.
            if (dataSize > 0) {
                setMimeType(readPackByte() & 0xff);
                dataSize--;
            }
            if (0 != 0 && mimeTypes != null) {
                logDebug("   data mime type is " + mimeType + " (" + mimeTypeName(mimeType) + ")");
            }
        }
        return dataSize;
    }

    // Reads a little-endian unsigned 16-bit value.
    static int readShort(InputStream aInputStream) throws IOException {
        // Java evaluates the left operand first, so the low byte is read first; an end-of-stream
        // -1 becomes 0xff after masking.
        return readByte(aInputStream) & 0xff | (readByte(aInputStream) & 0xff) << 8;
    }

    static final void clipRect(Canvas2 aGraphics, int x, int y, int width, int height) {
        int left;
        int w;
        int h;
        if (0 != 0) {
            left = GLDrawer.canvasHeight - y - height;
            y = x;
            w = height;
            h = width;
        } else {
            h = height;
            w = width;
            left = x;
        }
        if (1 != 0 && GLDrawer.overridePalette != null) {
            // Turns the stored clip into right and bottom edges, intersects it with the new
            // rectangle and turns it back; clip x 10 width 100 with left 50 width 100 becomes x 50
            // width 60. Disjoint rectangles leave a negative width or height.
            GLDrawer.clipWidth += GLDrawer.clipX;
            GLDrawer.clipHeight += GLDrawer.clipY;
            int right = w + left;
            int bottom = h + y;
            GLDrawer.clipX = GLDrawer.clipX > left ? GLDrawer.clipX : left;
            GLDrawer.clipY = GLDrawer.clipY > y ? GLDrawer.clipY : y;
            GLDrawer.clipWidth = GLDrawer.clipWidth < right ? GLDrawer.clipWidth : right;
            GLDrawer.clipHeight = GLDrawer.clipHeight < bottom ? GLDrawer.clipHeight : bottom;
            GLDrawer.clipWidth -= GLDrawer.clipX;
            GLDrawer.clipHeight -= GLDrawer.clipY;
        } else {
            aGraphics.setClip(left, y, w, h);
        }
    }

    public static void fillGradient(Canvas2 g, int x, int y, int width, int height, int c0, int c1, int dir) {
        int r1 = (c0 >> 16) & 0xff;
        int g1 = (c0 >> 8) & 0xff;
        int b1 = (c0 >> 0) & 0xff;
        int dr = ((c1 >> 16) & 0xff) - r1;
        int dg = ((c1 >> 8) & 0xff) - g1;
        int db = ((c1 >> 0) & 0xff) - b1;
        int x1 = (x + width) - 1;
        int y1 = (y + height) - 1;
        int r = r1 << 16;
        int g2 = g1 << 16;
        int b = b1 << 16;
        // Colors step in 16.16 fixed point over width-1 (or height-1) lines, so a span of 1
        // divides by zero; red 0 to 255 over width 256 steps by 65536, one level per column.
        if (dir == 4) {
            int bs = x1 - x;
            int drs = (dr << 16) / bs;
            int dgs = (dg << 16) / bs;
            int dbs = (db << 16) / bs;
            for (int i = x1; i >= x; i--) {
                setColor(g, r >> 16, g2 >> 16, b >> 16);
                drawLine(g, i, y, i, y1);
                r += drs;
                g2 += dgs;
                b += dbs;
            }
        } else if (dir == 8) {
            int bs2 = x1 - x;
            int drs2 = (dr << 16) / bs2;
            int dgs2 = (dg << 16) / bs2;
            int dbs2 = (db << 16) / bs2;
            for (int i2 = x; i2 <= x1; i2++) {
                setColor(g, r >> 16, g2 >> 16, b >> 16);
                drawLine(g, i2, y, i2, y1);
                r += drs2;
                g2 += dgs2;
                b += dbs2;
            }
        } else if (dir == 16) {
            int bs3 = y1 - y;
            int drs3 = (dr << 16) / bs3;
            int dgs3 = (dg << 16) / bs3;
            int dbs3 = (db << 16) / bs3;
            for (int i3 = y1; i3 >= y; i3--) {
                setColor(g, r >> 16, g2 >> 16, b >> 16);
                drawLine(g, x, i3, x1, i3);
                r += drs3;
                g2 += dgs3;
                b += dbs3;
            }
        } else if (dir == 32) {
            int bs4 = y1 - y;
            int drs4 = (dr << 16) / bs4;
            int dgs4 = (dg << 16) / bs4;
            int dbs4 = (db << 16) / bs4;
            for (int i4 = y; i4 <= y1; i4++) {
                setColor(g, r >> 16, g2 >> 16, b >> 16);
                drawLine(g, x, i4, x1, i4);
                r += drs4;
                g2 += dgs4;
                b += dbs4;
            }
        }
    }

    static void loadResourceFromData(String id, int slot) {
        if (1 != 0) {
            freeTextIndex(slot);
        } else {
            uncacheAllStrings();
        }
        // Same slot table setup as loadResource; here the pack is released only after the strings
        // are cached.
        if (1 != 0 && indexMap == null) {
            indexMap = new int[32];
            for (int i = 0; i < 32; i++) {
                indexMap[i] = -1;
            }
            resourceCache = new byte[32][];
            resourceData = new int[32][];
            stringCounts = new int[32];
            if (1 != 0) {
                resourceNames = new String[32][];
            }
        }
        openPack(id);
        int offset = loadTextPack(new ByteArrayInputStream(readResourceBytes(slot)));
        if (1 != 0) {
            indexMap[slot] = offset;
            if (1 != 0) {
                buildStringCache(indexMap[slot]);
            }
        } else if (1 != 0) {
            cacheAllStrings();
        } else if (0 != 0) {
            initStringPool();
        }
        releasePackData();
    }

    // Color dodge: divides each destination channel by the inverse of the source channel.
    private static final void blendPixelsDodge(int[] src, int iy, int sx, int isx, int[] dst, int idy, int idx, int ndy, int sdx, int isdx, int alpha) {
        int d = 0;
        while (idy != ndy) {
            int x = iy + sx;
            for (int i = sdx; i >= 0; i--) {
                int cdest = dst[d];
                int csource = src[x];
                int dR = (cdest & 0xff0000) >> 16;
                int dG = (cdest & 0xff00) >> 8;
                int dB = cdest & 0xff;
                int sR = (csource & 0xff0000) >> 16;
                int sG = (csource & 0xff00) >> 8;
                int sB = csource & 0xff;
                int fR;
                // A source of 255 would divide by zero, so it maps straight to white; dR=100,
                // sR=155 gives 25600/100=256, clamped to 255.
                if (sR == 255) {
                    fR = 255;
                } else {
                    fR = (dR << 8) / (255 - sR);
                    if (fR > 255) {
                        fR = 255;
                    }
                }
                int fG;
                if (sG == 255) {
                    fG = 255;
                } else {
                    fG = (dG << 8) / (255 - sG);
                    if (fG > 255) {
                        fG = 255;
                    }
                }
                int fB;
                if (sB == 255) {
                    fB = 255;
                } else {
                    fB = (dB << 8) / (255 - sB);
                    if (fB > 255) {
                        fB = 255;
                    }
                }
                // Only the low 8 bits of alpha survive the shift by 24.
                dst[d] = fB | (alpha << 24 | fR << 16 | fG << 8);
                x += isdx;
                d++;
            }
            idy += idx;
            iy += isx;
        }
    }

    private static final boolean resolveFlag(boolean currentFlag, int newFlag) {
        // 1 forces false, 2 forces true, anything else keeps the current value.
        if (newFlag == 1) {
            return false;
        }
        if (newFlag == 2) {
            return true;
        }
        return currentFlag;
    }

    static final void setMimeType(int mimeType2) {
        mimeType = mimeType2;
        // Values of 127 and above flag compressed data and store the type minus 127; 130 gives
        // type 3, compressed.
        if (1 != 0 && mimeType >= 127) {
            mimeType -= 127;
            isCompressed = true;
        }
    }

    static final byte[] readResourceBytes(int idx) {
        return 0 != 0 ? readDataCore(idx) : readData(idx);
    }

    static void seekTo(int offset) {
        // Seeking is forward only: going back reopens the current file and skips the absolute
        // offset, while going forward skips just the difference.
        if (bytesRead != offset) {
            if (bytesRead > offset) {
                if (0 != 0) {
                    logDebug("Pack Close BAD READING ORDER");
                }
                releasePackResources();
                if (currentIndex == 0) {
                    currentStream = openPackStream(openFileName);
                } else {
                    currentStream = openPackStream(openFileName + "." + currentIndex);
                }
                if (currentStream == null) {
                    assertCondition(false, "Pack_Seek.internal error");
                }
            } else {
                offset -= bytesRead;
            }
            skipBytes(offset);
        }
    }

    static void skipBytes(int count) {
        if (count != 0) {
            // In pack mode 3 the stream's own skip is used and bytesRead is advanced up front;
            // skip may return fewer bytes, so it repeats until the count is used up.
            if (256 == 0 || packMode == 3) {
                bytesRead += count;
                while (count > 0) {
                    long remaining = count;
                    try {
                        count = (int) (remaining - currentStream.skip(count));
                    } catch (Exception e) {
                        assertCondition(false, "Pack_Skip.IO exception occured");
                        return;
                    }
                }
                return;
            }
            // Otherwise bytes are read and discarded through a shared 256-byte buffer, at most 256
            // per read.
            if (skipBuffer == null) {
                skipBuffer = new byte[256];
            }
            while (count > 256) {
                readPackFully(skipBuffer, 0, 256);
                count -= 256;
            }
            if (count > 0) {
                readPackFully(skipBuffer, 0, count);
            }
        }
    }
}

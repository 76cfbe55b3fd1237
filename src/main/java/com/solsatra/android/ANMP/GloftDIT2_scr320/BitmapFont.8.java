/*
 * Parses a binary sprite resource into module, frame and animation tables, then draws frames to a
 * Graphics target with flip and rotate bits, clip culling and optional effects. load reads a
 * little-endian header and chains the section readers, each taking the current offset and
 * returning the offset past its section, before optionally reading image data and caching
 * per-frame rectangles. Static fields are shared by all instances: bounds accumulators used while
 * boundsPass is set, a scratch rectangle and a work buffer. convertCompressedData re-encodes
 * module pixels and changes dataFormat, and setCharMap builds per-character entries before
 * initLayout runs.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr320;

public class BitmapFont
{

    static int[] regionRect;

    /**
     * computeFrameBounds seeds these four with Integer.MAX_VALUE and Integer.MIN_VALUE before its
     * paintFrame call and reads them back afterwards, so they hold the extents collected during
     * that call.
     */
    static int boundsLeft;

    static int boundsTop;

    static int boundsRight;

    static int boundsBottom;

    static boolean useSharedWorkBuffer;

    static byte[] sharedWorkBuffer;

    /**
     * Set to 1 only for the duration of the paintFrame call in computeFrameBounds and reset to 0
     * right after it.
     */
    private static int boundsPass;

    static int screenHeight;

    /**
     * Indexed with trf & 7, so it needs at least eight entries; it maps the low three transform
     * bits to the value drawFrame passes to drawRegion or createTransformed.
     */
    static final int[] transformTable;

    /**
     * Scratch rectangle that load refills for every frame while caching bounds, so its contents
     * are only meaningful until the next setFrameRectWithFlag call.
     */
    static int[] tmpRect;

    /**
     * When true, load calls System.gc at its start, before its early return for a sprite without
     * modules, and at its end.
     */
    static boolean forceGc;

    /**
     * One entry per character; each starts with the two values from the table part of the map, and
     * characters listed later get extra pairs appended after those two.
     */
    short[][] charMap2;

    /**
     * Entry count taken from map[0] in setCharMap.
     */
    short charCount;

    /**
     * load allocates sixteen empty slots here on every load.
     */
    short[][] frameCache;

    /**
     * load resets this to -1.
     */
    private int activeMapIndex;

    /**
     * Pixel data for all modules in one array, each module addressed through getModuleOffset and
     * getModuleLength; convertCompressedData replaces it with an exactly sized encoded copy.
     */
    byte[] imageData;

    short[] moduleOffsetsShort;

    /**
     * Start of each module in imageData, rewritten by convertCompressedData as it packs encoded
     * modules back to back.
     */
    int[] moduleOffsets;

    /**
     * convertCompressedData returns at once, doing nothing, while this is null.
     */
    byte[][] moduleDataArrays;

    /**
     * Thirty-two-bit little-endian word from the header; its bits decide which optional sections
     * load reads and whether frame rectangles are cached.
     */
    int flags;

    short[][] palettes16;

    int[][] intCache;

    public int moduleCount;

    /**
     * Index of a frame's first entry in moduleFlags and frameModuleBytes; entry i of the frame
     * lives at moduleStart[frameIdx] + i.
     */
    public short[] moduleStart;

    /**
     * Four bytes per frame: x, y, width and height as cached by load; values outside -128..127
     * wrap on the byte cast.
     */
    byte[] frameBoundsByte;

    /**
     * Same four-per-frame layout as frameBoundsByte, used when flag 0x400 or cacheFlags bit 4 asks
     * for wider storage.
     */
    short[] frameBoundsShort;

    byte[] moduleData2;

    /**
     * Module id of each frame entry, read by extractFrameQuads to test the entry's kerning value
     * and filter.
     */
    byte[] frameModuleBytes;

    short[] charModules16;

    /**
     * Attribute byte of each frame entry; extractFrameQuads skips every entry whose 0x10 bit is
     * set.
     */
    byte[] moduleFlags;

    BackBuffer[] frameImages;

    /**
     * Passed as the second index to getRgbFrame and getFrameImage, selecting which cached variant
     * drawFrame uses.
     */
    int currentFrame;

    /**
     * Passed on to the effect helpers together with useBlend so processed pixels keep the sprite's
     * alpha handling.
     */
    boolean hasAlpha;

    boolean useBlend;

    /**
     * Bit 1 makes drawFrame try RGB data before an image, and bit 4 asks load to cache frame
     * bounds as shorts.
     */
    int cacheFlags;

    /**
     * convertCompressedData only accepts 22018, which its log message calls I256, and sets 22258
     * when it finishes.
     */
    short dataFormat;

    /**
     * drawFrame passes !isOpaque as the alpha argument to drawRgbBlock, so an opaque sprite is
     * drawn without alpha.
     */
    private boolean isOpaque;

    /**
     * setCharMap returns immediately while this is true.
     */
    private boolean charMapBuilt = false;

    /**
     * Layer argument handed to drawRgbBlock on the cached-RGB path of drawFrame; the image-first
     * path always passes -1.
     */
    int drawLayer = -1;

    /**
     * Re-encodes every module with encodeRle, writing the results back to back, then swaps in an
     * exactly sized copy and updates moduleOffsets. With replaceSource false the output goes into
     * imageData itself from offset 0, which only works while each module's output stays behind the
     * input still to be read; otherwise a separate buffer is used so the source stays intact.
     */
    public void convertCompressedData(boolean replaceSource, byte[] workBuffer)
    {
        if (moduleDataArrays == null)
        {
            return;
        }
        // only I256-encoded data can be converted
        if (dataFormat != 22018)
        {
            // Any format other than 22018 is logged and left untouched.
            Debug.logText((new StringBuffer(
                "ConvertCompressedData: No action done. Unsupported source encoding conversion: 0x"))
                          .append(Integer.toHexString(dataFormat)).
                          append(". Only I256 is currently supported)!").
                          toString());
            return;
        }
        boolean useWorkBuffer = BitmapFont.useSharedWorkBuffer;
        if (0 != 0)
        {
            byte[] outBuffer;
            if (replaceSource)
            {
                if (workBuffer == null)
                {
                    outBuffer = useWorkBuffer ? sharedWorkBuffer : new byte[24576];
                }
                else
                {
                    useWorkBuffer = false;
                    outBuffer = workBuffer;
                }
            }
            else
            {
                outBuffer = workBuffer;
            }
            for (int m = 0; m < moduleCount; m++)
            {
                try
                {
                    byte[] src = moduleDataArrays[m];
                    if (src != null)
                    {
                        if (replaceSource)
                        {
                            if (useWorkBuffer)
                            {
                                int reqLen = src.length;
                                if ((sharedWorkBuffer == null) ||
                                    (sharedWorkBuffer.length < reqLen + 10))
                                {
                                    reqLen += 10;
                                    sharedWorkBuffer =
                                        new byte[reqLen];
                                    outBuffer = sharedWorkBuffer;
                                }
                            }
                        }
                        else
                        {
                            outBuffer = src;
                        }
                        int newLen = encodeRle(src, 0, src.length,
                                               outBuffer, 0);
                        byte[] newData = new byte[newLen];
                        System.arraycopy(outBuffer, 0, newData, 0, newLen);
                        moduleDataArrays[m] = null;
                        moduleDataArrays[m] = newData;
                    }
                }
                catch (Exception ex)
                {
                    Debug
                        .checkCondition(false,
                                        (new StringBuffer(
                                            "ConvertCompressedData (double array): Module "))
                                        .append(m).
                                        append(" caused an exception during conversion!\n").
                                        append(
                        "        Either use the SAFE option, or modify the source sprite module until this error goes away.")
                                        .toString());
                }
            }
        }
        else
        {
            byte[] outBuffer;
            if (!replaceSource)
            {
                outBuffer = imageData;
            }
            else
            {
                if (workBuffer == null)
                {
                    // A fresh buffer of the source's size keeps the source readable while output
                    // is written.
                    outBuffer = new byte[imageData.length];
                }
                else
                {
                    outBuffer = workBuffer;
                }
            }
            // Write position and, after the loop, total encoded length; modules encoding to 100
            // and 40 bytes get offsets 0 and 100 and a total of 140.
            int totalOffset = 0;
            for (int m = 0; m < moduleCount; m++)
            {
                try
                {
                    int encLen = encodeRle(imageData, getModuleOffset(m, 0),
                                           getModuleLength(m, 0), outBuffer,
                                           totalOffset);
                    if (0 != 0)
                    {
                        moduleOffsetsShort[m] =
                            (short)totalOffset;
                    }
                    else
                    {
                        // The new start is recorded before totalOffset advances, so it points at
                        // this module's first encoded byte.
                        moduleOffsets[m] = totalOffset;
                    }
                    totalOffset += encLen;
                }
                catch (Exception ex)
                {
                    // A module that throws is logged; its offset is not updated and totalOffset
                    // does not advance, so the next module is written at the same position.
                    Debug
                        .checkCondition(false,
                                        (new StringBuffer(
                                            "ConvertCompressedData (single array): Module "))
                                        .append(m).
                                        append(" caused an exception during conversion!\n").
                                        append(
                        "        Either use the SAFE option, or modify the source sprite and move this module further down the list of modules!")
                                        .toString());
                }
            }
            // The copy is trimmed to the encoded length so no unused tail of the output buffer is
            // kept.
            byte[] newData = new byte[totalOffset];
            System.arraycopy(outBuffer, 0, newData, 0, totalOffset);
            imageData = null; // clear original reference so GC can reclaim it
            imageData = newData;
        }
        // After this a second call sees a format other than 22018 and only logs.
        dataFormat = 22258;
    }

    /**
     * Reads a two-byte version and four-byte flags, both little-endian, then runs the section
     * readers in file order, each returning the offset where the next one starts. flipX and flipY
     * are passed to the image readers, and any exception is reported through Debug.checkCondition,
     * leaving whatever was read so far in place.
     */
    public void load(byte[] buffer, int offset, int flipX, int flipY, BackBuffer image)
    {
        try
        {
            if (buffer == null)
            {
                Debug.checkCondition(false, "Cant load sprite, file[] is null");
                return;
            }
            if (0 != 0)
            {
                Debug.logText((new StringBuffer("ASprite.Load(")).append(buffer.length).
                              append(" bytes, ").append(offset).append(")...").
                              append(this).toString());
            }
            if (forceGc)
            {
                System.gc();
            }
            // Low byte first: bytes 0x34 then 0x12 give 0x1234.
            short version = (short)((buffer[offset++] & 0xff) +
                ((buffer[offset++] & 0xff) << 8));
            if (0 != 0)
            {
                Debug.logText((new StringBuffer("  bs_version = 0x")).
                              append(Integer.toHexString(version)).toString());
            }
            // A mismatch is only reported; load itself does not return here and goes on parsing.
            if (version != 1503)
            {
                Debug.checkCondition(false, (new StringBuffer(
                    "ASprite.Load.Invalid BSprite version !  GLLib supports only (0x")).
                                     append(Integer.toHexString(1503)).
                                     append(")    this sprite version (0x").
                                     append(Integer.toHexString(version)).append(")").toString());
            }
            flags = (buffer[offset++] & 0xff) + ((buffer[offset++] & 0xff) << 8) +
                ((buffer[offset++] & 0xff) << 16) + ((buffer[offset++] & 0xff) << 24);
            if (0 != 0)
            {
                Debug.logText((new StringBuffer("  bs_flags = 0x")).
                              append(Integer.toHexString(flags)).toString());
            }
            checkSpriteFlags(flags);
            if (0 != 0)
            {
                offset = readAnimOffsets(readAFrameData(readFrames2(readFModules(
                    readModules2(offset, buffer), buffer), buffer), buffer), buffer);
            }
            else
            {
                // The calls nest so readModuleTable runs first and each reader starts at the
                // offset returned by the one inside it.
                offset = readAnimations(readAFrames(readFrames(readModules(
                    readModuleTable(offset, buffer), buffer), buffer), buffer), buffer);
            }
            // With no modules there is no image data or frame bounds to read, so load stops here.
            if (moduleCount <= 0)
            {
                if (0 != 0)
                {
                    Debug.logText((new StringBuffer(
                        "WARNING: sprite with num modules = "))
                                  .append(moduleCount).toString());
                }
                if (forceGc)
                {
                    System.gc();
                }
                return;
            }
            // Both optional image sections advance offset, so they must be read in this order and
            // only when their flag bit says they are present.
            if ((flags & 0x1000000) != 0)
            {
                offset = copyStrided(offset, buffer, flipX, flipY);
            }
            if ((flags & 0x20000000) != 0)
            {
                offset = readImages(offset, buffer, flipX, flipY);
            }
            if (0 != 0 && ((flags & 8) != 0))
            {
                loadRawData(offset, buffer);
            }
            if (0 != 0)
            {
                frameImages = new BackBuffer[16];
                frameImages[0] = image;
            }
            frameCache = new short[16][];
            activeMapIndex = -1;
            if (0 != 0)
            {
                if (0 != 0)
                {
                    palettes16 = (short[][])null;
                }
                else
                {
                    intCache = (int[][])null;
                }
            }
            // With flag 0x1000 set, the rectangle of each of the getModuleDataSize() entries is
            // computed once at origin with no transform and stored as x, y, width, height.
            if ((flags & 0x1000) != 0)
            {
                int _frameCount = getModuleDataSize();
                if (_frameCount > 0)
                {
                    // Byte storage is chosen only when neither flag 0x400 nor cacheFlags bit 4
                    // asks for shorts; a rectangle (2, 3, 18, 12) is stored as 2, 3, 16, 9.
                    if ((flags & 0x400) == 0 &&
                        (cacheFlags & 4) == 0)
                    {
                        frameBoundsByte = new byte[_frameCount << 2];
                        int idx = 0;
                        int pos = 0;
                        while (idx < _frameCount)
                        {
                            setFrameRectWithFlag(tmpRect, idx, 0, 0, 0, false);
                            frameBoundsByte[pos++] = (byte)tmpRect[0];
                            frameBoundsByte[pos++] = (byte)tmpRect[1];
                            frameBoundsByte[pos++] = (byte)(tmpRect[2] - tmpRect[0]);
                            frameBoundsByte[pos++] = (byte)(tmpRect[3] - tmpRect[1]);
                            idx++;
                        }
                    }
                    else
                    {
                        frameBoundsShort = new short[_frameCount << 2];
                        int srcIdx = 0;
                        int dstIdx = 0;
                        while (srcIdx < _frameCount)
                        {
                            setFrameRectWithFlag(tmpRect, srcIdx, 0, 0, 0, false);
                            frameBoundsShort[dstIdx++] = (short)
                                                         tmpRect[0];
                            frameBoundsShort[dstIdx++] = (short)
                                                         tmpRect[1];
                            frameBoundsShort[dstIdx++] = (short)
                                                         (tmpRect[2] - tmpRect[0]);
                            frameBoundsShort[dstIdx++] = (short)
                                                         (tmpRect[3] - tmpRect[1]);
                            srcIdx++;
                        }
                    }
                }
            }
            else if ((cacheFlags & 4) != 0)
            {
                Debug.
                    logText(
                    "SetForceShortFrameRC: You need to enable sprite_alwaysBsSkipFrameRc or export the sprite with BS_SKIP_FRAME_RC sprite flag to use this functionality!");
                setForceShortFrameRc(false);
            }
            if (0 != 0)
            {
                Debug.logText("ASprite.Load --- ok!");
            }
            if (forceGc)
            {
                System.gc();
            }
        }
        catch (Exception ex)
        {
            if (0 != 0)
            {
                Debug.logText((new StringBuffer("ASprite.Load().")).append(ex).
                              toString());
            }
            Debug.checkCondition(false, (new StringBuffer(
                "Asprite.Load. error while loading sprite : "))
                                 .append(ex).toString());
        }
        if (regionRect != null)
        {
            setFrameRect((int[])null, 0, 0, 0, 0);
        }
    }

    /**
     * Builds a rectangle as left, top, right, bottom from the position plus getTexU and
     * getHeight2; flag bit 4 swaps which of the two extents goes horizontal. At (10, 20) with
     * getTexU 30 and getHeight2 8 it gives (10, 20, 40, 28), and with bit 4 (10, 20, 18, 50).
     */
    void setFrameRect(int[] rect, int frameIdx, int posX, int posY, int flags)
    {
        rect[0] = posX;
        rect[1] = posY;
        rect[2] = posX;
        rect[3] = posY;
        if ((flags & 4) == 0)
        {
            rect[2] += getTexU(frameIdx);
            rect[3] += getHeight2(frameIdx);
        }
        else
        {
            rect[2] += getHeight2(frameIdx);
            rect[3] += getTexU(frameIdx);
        }
    }

    /**
     * Returns left, top, right and bottom, not a width and height, by painting the frame with a
     * null target while boundsPass is 1 so paintFrame only feeds the static accumulators. If
     * nothing is reported the rectangle keeps Integer.MAX_VALUE and Integer.MIN_VALUE.
     */
    public void computeFrameBounds(int[] rect, int frameIdx, int posX, int posY, int flags, int anchor)
    {
        boundsLeft = Integer.MAX_VALUE;
        boundsTop = Integer.MAX_VALUE;
        boundsRight = Integer.MIN_VALUE;
        boundsBottom = Integer.MIN_VALUE;
        // paint without a target only to collect the bounds
        boundsPass = 1;
        paintFrame(null, frameIdx, posX, posY, flags, anchor, 0, 0);
        boundsPass = 0;
        rect[0] = boundsLeft;
        rect[1] = boundsTop;
        rect[2] = boundsRight;
        rect[3] = boundsBottom;
    }

    /**
     * Delegates to getFrameRect with its last argument set to true.
     */
    public final void setFrameRectWithFlag(int[] rect, int frameIdx, int posX, int posY, int flags, boolean adjust)
    {
        getFrameRect(rect, frameIdx, posX, posY, flags, adjust, true);
    }

    /**
     * Reads a short map laid out as a count, then that many value pairs, then records of a
     * character index, a pair count and that many extra pairs. For {2, a, b, c, d, 1, 1, e, f}
     * entry 0 becomes {a, b} and entry 1 becomes {c, d, e, f}.
     */
    public void setCharMap(short[] map)
    {
        if (charMapBuilt)
        {
            return;
        }
        if (1 == 0)
        {
            Debug.logText("SetCharMap: sprite_newTextRendering is FALSE so the character map can not be a short[]!");
            return;
        }
        charCount = map[0];
        charMap2 = new short[charCount][];
        int ci = 1;
        int ri = 0;
        while (ri < charCount)
        {
            charMap2[ri] = new short[2];
            charMap2[ri][0] = map[ci++];
            charMap2[ri][1] = map[ci++];
            ri++;
        }
        // Each record must name an index below charCount; a later record for the same index
        // rebuilds it from the first two values, dropping pairs added earlier.
        while (ci < map.length)
        {
            int code = map[ci++];
            int count = map[ci++];
            short[] glyph = new short[(count << 1) + 2];
            glyph[0] =
                charMap2[code][0];
            glyph[1] =
                charMap2[code][1];
            int ki = 0;
            while (ki < count)
            {
                glyph[(ki << 1) + 2] = map[ci++];
                glyph[(ki << 1) + 3] = map[ci++];
                ki++;
            }
            charMap2[code] = glyph;
        }
        // Layout is built only after every entry is complete.
        initLayout();
    }

    /**
     * Moves the position by the frame's offset under the transform bits, skips frames outside the
     * clip, then draws from a cached image or RGB block. It returns true when something was drawn
     * or the frame was culled, and false only when neither an image nor RGB data exists.
     */
    boolean drawFrame(Graphics g, int frameIdx, int posX, int posY, int trf)
    {
        boolean rendered = false;
        int frameW = getFrameWidth(frameIdx);
        int frameH = getFrameHeight(frameIdx);
        int frameX = getFrameX(frameIdx);
        int frameY = getFrameY(frameIdx);
        // After this block frameY holds the horizontal offset and frameX the vertical one, despite
        // their names.
        if ((trf & 4) == 0)
        {
            int _swap = frameY;
            frameY = frameX;
            frameX = _swap;
        }
        // A horizontal flip mirrors the offset around the origin: x offset -5 with width 20
        // becomes 5 - 20 = -15.
        if ((trf & 1) != 0)
        {
            frameY = -(frameY) - (frameW);
        }
        if ((trf & 2) != 0)
        {
            frameX = -(frameX) - (frameH);
        }
        if ((trf & 4) != 0)
        {
            int _swap = frameY;
            frameY = -(frameX) - (frameH);
            frameX = _swap;
        }
        posX += frameY;
        posY += frameX;
        if (0 != 0 && Debug.hasFlag(11))
        {
            int _sw = Debug.getModuleSlotA();
            int _sh = Debug.getModuleSlotB();
            frameY -= _sw * frameY / 100;
            frameX -= _sh * frameX / 100;
            posX -= frameY;
            posY -= frameX;
        }
        if (0 != 0 && Debug.hasFlag(13))
        {
            posX -= frameY;
            posY -= frameX;
        }
        // Culling only happens when there is a target to take a clip from.
        if (Debug.hasTarget(g))
        {
            int _clipX = Debug.getClipX(g);
            int _clipY = Debug.getClipY(g);
            int _clipW = Debug.getWidth2(g);
            int _clipH = Debug.getHeight3(g);
            if (0 != 0 && Debug.hasFlag(11))
            {
                int _sw = Debug.getModuleSlotA();
                int _sh = Debug.getModuleSlotB();
                int _scaledW = _sw * frameW / 100;
                int _scaledH = _sh * frameH / 100;
                if ((_scaledW + posX < _clipX) ||
                    (posY + _scaledH < _clipY) ||
                    (posX >= _clipX + _clipW) ||
                    (posY >= _clipY + _clipH))
                {
                    return true;
                }
            }
            else if ((posX + frameW < _clipX) ||
                     (posY + frameH < _clipY) ||
                     (posX >= _clipX + _clipW) ||
                     (posY >= _clipY + _clipH))
            {
                return true;
            }
        }
        int drawX;
        int drawY;
        int drawW;
        int drawH;
        if (0 != 0)
        {
            if (((trf & 1) != 0 && (trf & 2) == 0) ||
                ((trf & 1) == 0 && (trf & 2) != 0))
            {
                trf = (trf & ~1 & ~2) | ((trf & 1) != 0 ? 2 : 1);
            }
            int _renderH = (0 != 0 &&
                            Debug.hasFlag(11) ?
                            Debug.getModuleSlotB() *
                            frameH / 100 : frameH);
            drawX = screenHeight - posY -
                    _renderH;
            drawY = posX;
            drawW = frameH;
            drawH = frameW;
        }
        else
        {
            // Without rotation the draw rectangle is the moved position and the frame's own size.
            drawX = posX;
            drawY = posY;
            drawW = frameW;
            drawH = frameH;
        }
        if (0 != 0 &&
            (cacheFlags & 8) != 0)
        {
            if (!Debug.effectsEnabled ||
                (Debug.effectFlags & 0x3de0) == 0 ||
                !drawPalette(g, frameIdx, drawX, drawY, drawW,
                             drawH, trf))
            {
                int[] rgbData = getCachedFrameRgb(frameIdx, currentFrame);
                Debug.drawRgbBlock(g, rgbData, 0, drawW, drawX, drawY, drawW, drawH,
                                   hasAlpha, useBlend, trf, drawLayer, false);
            }
            rendered = true;
        }
        else if ((cacheFlags & 1) != 0)
        {
            int[] rgbData = getRgbFrame(frameIdx, currentFrame);
            if (rgbData != null)
            {
                // The effect step runs only when effects are on and one of the mask bits is set;
                // if it declines, the plain RGB draw follows.
                if (!Debug.effectsEnabled ||
                    (Debug.effectFlags & 0x3de0) == 0 ||
                    !drawPrepared(g, rgbData, null, drawX, drawY,
                                  drawW, drawH, trf))
                {
                    Debug
                        .drawRgbBlock(g, rgbData, 0, drawW,
                                      drawX, drawY, drawW, drawH,
                                      !isOpaque,
                                      true,
                                      trf, drawLayer, false);
                }
                rendered = true;
            }
            else
            {
                BackBuffer img =
                    getFrameImage(frameIdx, currentFrame);
                if (img != null)
                {
                    if (Debug.effectsEnabled &&
                        (Debug.effectFlags & 0x3de0) != 0 &&
                        drawPrepared(g, null, img, drawX, drawY,
                                     drawW, drawH, trf))
                    {
                        rendered = true;
                    }
                    else if (trf == 0)
                    {
                        g.drawImage(img, drawX, drawY, 0);
                        rendered = true;
                    }
                    else if (0 != 0)
                    {
                        BackBuffer __tmp =
                            BackBuffer
                            .createTransformed(img, 0, 0, drawW, drawH,
                                               transformTable[trf &
                                                              7]);
                        g.drawImage(__tmp, drawX, drawY, 0);
                        rendered = true;
                    }
                    else
                    {
                        g.drawRegion(img, 0, 0, drawW, drawH,
                                     transformTable[trf & 7],
                                     drawX, drawY, 0);
                        rendered = true;
                    }
                }
            }
        }
        else
        {
            // Without cacheFlags bit 1 the image comes first and RGB data is the fallback, drawn
            // with layer -1.
            BackBuffer img =
                getFrameImage(frameIdx, currentFrame);
            if (img != null)
            {
                if (Debug.effectsEnabled &&
                    (Debug.effectFlags & 0x3de0) != 0 &&
                    drawPrepared(g, null, img, drawX, drawY,
                                 drawW, drawH, trf))
                {
                    rendered = true;
                }
                else if (trf == 0)
                {
                    g.drawImage(img, drawX, drawY, 0);
                    rendered = true;
                }
                else if (0 != 0)
                {
                    BackBuffer __tmp =
                        BackBuffer
                        .createTransformed(img, 0, 0, drawW, drawH,
                                           transformTable[trf &
                                                          7]);
                    g.drawImage(__tmp, drawX, drawY, 0);
                    rendered = true;
                }
                else
                {
                    g.drawRegion(img, 0, 0, drawW, drawH,
                                 transformTable[trf & 7],
                                 drawX, drawY, 0);
                    rendered = true;
                }
            }
            else
            {
                int[] rgbData = getRgbFrame(frameIdx, currentFrame);
                if (rgbData != null)
                {
                    if (!Debug.effectsEnabled ||
                        (Debug.effectFlags & 0x3de0) == 0 ||
                        !drawPrepared(g, rgbData, null, drawX, drawY,
                                      drawW, drawH, trf))
                    {
                        Debug
                            .drawRgbBlock(g, rgbData, 0, drawW,
                                          drawX, drawY, drawW,
                                          drawH, !isOpaque,
                                          true,
                                          trf, -1, true);
                    }
                    rendered = true;
                }
            }
        }
        return rendered;
    }

    /**
     * Exactly one of rgb and img must be given; otherwise it returns false so the caller draws the
     * frame itself. The result of the effect step is drawn at x, y with the effect size and
     * transform 0, and true is returned even when that step yields no buffer, in which case
     * nothing is drawn.
     */
    boolean drawPrepared(Graphics g, int[] rgb, BackBuffer img, int x, int y,
                         int w, int h, int trf)
    {
        int[] buffer;
        if (rgb != null && img == null)
        {
            buffer = Debug.applyEffects(g, rgb, x, y, w, h, trf,
                                        hasAlpha, useBlend);
        }
        else
        {
            if (img == null || rgb != null)
            {
                return false;
            }
            buffer = Debug.processSpriteEffects(g, img, x, y, w, h,
                                                trf, hasAlpha,
                                                useBlend);
        }
        if (buffer != null)
        {
            Debug
                .drawRgbBlock(g, buffer, 0, Debug
                              .effectWidth, x, y, Debug
                              .effectWidth, Debug.effectHeight,
                              Debug.dirty,
                              true,
                              0, -1, false);
        }
        return true;
    }

    /**
     * Collects the two attribute values of every marker entry in the frame, optionally with module
     * id and entry index, and a leading count when format is above 1.
     */
    public int[] extractFrameQuads(int frameIdx, int[] outBuf, int format,
                                   int filterIdx)
    {
        if (1 == 0 || 0 != 0)
        {
            if (outBuf == null)
            {
                return null;
            }
            int _maxMods = getCharLimit(frameIdx);
            int _bufLen = outBuf.length;
            int _accum = 0;
            int _oi = 0;
            int i = 0;
            while ((i < _maxMods) && (_oi < _bufLen))
            {
                if (filterIdx == getModuleIndex(frameIdx, i))
                {
                    outBuf[_oi] =
                        getModuleAttrA(frameIdx, i);
                    outBuf[_oi + 1] =
                        getModuleAttrB(frameIdx, i);
                    _oi += 2;
                    _accum++;
                }
                i++;
            }
            return (_accum == 0) ? ((int[])null) : outBuf;
        }
        // No matching markers returns null rather than an empty array.
        int _nModules = countFrameMarkers(frameIdx, filterIdx);
        if (_nModules <= 0)
        {
            return (int[])null;
        }
        // two values per marker, four when the module id and index are wanted too
        int _dataLen = (_nModules << ((format & 1) + 1)) +
                       (format > 1 ? 1 : 0);
        int[] result;
        // outBuf is reused only when it is large enough, so callers must use the returned array.
        if ((outBuf != null) &&
            (outBuf.length >= _dataLen))
        {
            result = outBuf;
        }
        else
        {
            result = new int[_dataLen];
        }
        int _maxMods = getCharLimit(frameIdx);
        int oi = 0;
        if (format > 1)
        {
            // The count goes first, and format is reduced to 0 or 1 so the loop only decides
            // between pairs and quads.
            result[oi++] = _nModules;
            format -= 2;
        }
        int i = 0;
        while (i < _maxMods)
        {
            int _attrB;
            int _type;
            if (0 != 0)
            {
                int _p4 = (moduleStart[frameIdx] + i)
                          << 2;
                _attrB = moduleData2[_p4 + 3] & 0xff;
                _type = moduleData2[_p4] & 0xff;
            }
            else
            {
                // Entries of the frame are read from the frame's start index in the per-entry
                // arrays.
                int _p4 = moduleStart[frameIdx] + i;
                _attrB = moduleFlags[_p4] & 0xff;
                if (0 == 0)
                {
                    _type = frameModuleBytes[_p4] & 0xff;
                }
                else
                {
                    _type = charModules16[_p4];
                }
            }
            if (0 != 0)
            {
                _type |= (_attrB & 0xc0) << 2;
            }
            // The test has to pick exactly the entries countFrameMarkers counted, or the result
            // length no longer matches what is written.
            if ((_attrB & 0x10) == 0 &&
                getKerning(_type) == 5 &&
                ((filterIdx == -1) ||
                 (filterIdx == _type)))
            {
                result[oi] = getModuleAttrA(frameIdx, i);
                result[oi + 1] = getModuleAttrB(frameIdx, i);
                if (format == 0)
                {
                    oi += 2;
                }
                else
                {
                    result[oi + 2] = _type;
                    result[oi + 3] = i;
                    oi += 4;
                }
            }
            i++;
        }
        // Entries appear in frame order, and any part of a reused outBuf past the written length
        // keeps its old contents.
        return result;
    }

}

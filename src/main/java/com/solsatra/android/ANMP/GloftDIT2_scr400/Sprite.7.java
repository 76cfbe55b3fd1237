package com.solsatra.android.ANMP.GloftDIT2_scr400;

/**
 * Draws sprite modules: bitmap modules from cached images or decoded pixels, and primitive modules
 * (rectangles, arcs, triangles, lines, gradients) from per-module shape codes and colours. Module
 * data is held in parallel arrays indexed by module number.
 */
public class Sprite
{
    public static int[] overridePalette;
    /**
     * Written only in bounds mode, and only ever widened by paint.
     */
    static int boundMinX;
    static int boundMinY;
    static int boundMaxX;
    static int boundMaxY;
    /**
     * Packs palette << 16 with the module index in the low 16 bits, recording the last module
     * decoded.
     */
    static int cachedModuleKey;
    public static boolean useScaling;
    /**
     * 1 records bounds without drawing. 3 is rejected by an assert in paint.
     */
    private static int operationMode;
    static int screenHeight;
    /**
     * Indexed by the low three flag bits. A value of 0 means the image is drawn untransformed.
     */
    static final int[] ROTATE_MAP_A;
    static final int[] rotateTable;
    static boolean cacheRebuildFlag;
    static boolean skipPaint;
    private byte[] moduleRawBytes;
    short[] moduleAnchorX;
    short[] moduleAnchorY;
    /**
     * Shape parameters reached through lookupKeyValue: two shorts per arc, four per triangle,
     * three per gradient.
     */
    short[] arcVertexData;
    public int moduleCount;
    byte[] moduleBytesH;
    byte[] byteAnchorY;
    int[][] palettes;
    public int paletteCount;
    int currentPalette;
    boolean hasAlpha;
    boolean blendEnabled;
    int cacheFlags;
    boolean debugLog;
    /**
     * Row activeFrame maps a module index to the one actually drawn. It is used only while
     * activeFrame is 0 or above.
     */
    short[][] frameCache;
    private int activeFrame;
    int formatFlags;
    byte[] moduleColorIndices;
    /**
     * ARGB per module. The alpha byte decides between outline and blended fill for shape code 2.
     */
    int[] moduleColors;
    byte[] markBits;
    Image[][][] cachedImages;
    int[][][] pixelCache;
    Image[][] imageCache;
    byte[][] paletteIndexCache;
    Image[] frameImages;
    /**
     * Per-module shape code read by paint's primitive switch.
     */
    byte[] kerning;
    byte[] moduleBytesI;
    int activeCacheSlot = -1;
    /**
     * -1 means no palette is marked, so the stamp rebuild in paint does not fire.
     */
    private int markedPalette = -1;
    private int markedStamp = -1;
    /**
     * Passed to drawPixels on the raw pixel route only.
     */
    int drawMode = -1;

    /**
     * Draws one module with its top-left at (x, y). Flag bit 1 mirrors along x, bit 2 mirrors
     * along y, and bit 4 swaps the two axes. With operationMode 1 it only widens the static bounds
     * and draws nothing.
     */
    public void paint(Canvas2 g, int moduleIndex, int x, int y, int flags)
    {
        int ry;
        int rx;
        int rflags;
        // rotate by 90 degrees: swap the flip flags and the axes
        if (0 != 0)
        {
            if ((flags & 1) == 0 || (flags & 2) == 0)
            {
                if ((flags & 1) != 0)
                {
                    rflags = flags & ~1 | 2;
                }
                else if ((flags & 2) != 0)
                {
                    rflags = flags & ~2 | 1;
                }
                else
                {
                    rflags = flags;
                }
            }
            else
            {
                rflags = flags;
            }
            rx = screenHeight - y - getModuleAlpha(moduleIndex, rflags);
            ry = x;
        }
        else
        {
            rflags = flags;
            ry = y;
            rx = x;
        }
        if (0 == 0 || !skipPaint)
        {
            if (debugLog)
            {
                GfxUtil.log("PaintModule(g_  "
                            + moduleIndex + ", " + rx + ", " + ry + ", 0x"
                            + Integer.toHexString(rflags) + ")");
            }
            // The frame table remaps the index before any other use. Every lookup below, including
            // colours, shape codes and caches, uses the remapped index.
            if (1 != 0 && activeFrame >= 0)
            {
                moduleIndex = frameCache[activeFrame][moduleIndex];
            }
            if (0 != 0)
            {
                // mark operation
                if (operationMode == 3)
                {
                    if (markBits == null)
                    {
                        GfxUtil.doAssert(
                                false,
                                "PaintModule: Using OPERATION_MARK, but marking array is not allocated! Make sure to call ModuleMarking_Init() first!");
                    }
                    markBits[moduleIndex] |= (byte) (1 << (rflags & 7));
                    return;
                }
            }
            else if (operationMode == 3)
            {
                // Mode 3 is reported through the assert. If doAssert returns, drawing continues as
                // normal, since nothing returns here.
                GfxUtil.doAssert(false,
                        "PaintModule: Using OPERATION_MARK but sprite_useOperationMark is FALSE!");
            }

            int moduleWidth = getGlyphX(moduleIndex);
            int moduleHeight = getGlyphY(moduleIndex);
            if (0 != 0)
            {
                moduleWidth = getGlyphY(moduleIndex);
                moduleHeight = getGlyphX(moduleIndex);
            }
            int width;
            int extent;
            // Bit 4 swaps the axes, so from here on width and extent hold the on-screen size. A
            // 20x8 module drawn with bit 4 covers 8 across and 20 down. Each branch below either
            // keeps this swap or undoes it, so check which before reusing these values.
            if ((rflags & 4) != 0)
            {
                extent = moduleWidth;
                width = moduleHeight;
            }
            else
            {
                extent = moduleHeight;
                width = moduleWidth;
            }
            // Primitive shapes need a non-zero module type and a graphics object. Everything else,
            // including any call with g null, goes to the bounds or bitmap branch.
            if (1 != 0 && getModuleType(moduleIndex) != 0 && g != null)
            {
                if (0 != 0)
                {
                    g.setColor(moduleColorIndices[moduleIndex]);
                }
                else if (0 != 0 && GfxUtil.isFeatureEnabled(9))
                {
                    g.setColor(GfxUtil.mapColor(moduleColors[moduleIndex]));
                }
                else if (0 != 0 && GfxUtil.isFeatureEnabled(14))
                {
                    g.setColor(GfxUtil.featureTable[14][0]);
                }
                else
                {
                    // Solid primitives take their colour from moduleColors. The gradient reads the
                    // same entry again as its first colour.
                    g.setColor(moduleColors[moduleIndex]);
                }
                if (0 != 0 && GfxUtil.isFeatureEnabled(13))
                {
                    int wp = GfxUtil.getScalePercentX();
                    int hp = GfxUtil.getScalePercentY();
                    width = width * wp / 100;
                    extent = extent * hp / 100;
                }
                // Shape codes: 1 filled rectangle, 2 outline, 3 filled arc, 4 arc outline, 6
                // triangle outline, 7 filled triangle, 8 line, 9 gradient. Any other code draws
                // nothing.
                switch (kerning[moduleIndex])
                {
                case 1:
                    // filled rectangle
                    if (0 == 0)
                    {
                        int rectWidth;
                        if (0 != 0)
                        {
                            rectWidth = extent;
                            extent = width;
                        }
                        else
                        {
                            x = rx;
                            y = ry;
                            rectWidth = width;
                        }
                        if (0 == 0)
                        {
                            // Width and height are reduced by one before the fill. A 10x4 module
                            // calls fillRect with 9x3.
                            rectWidth--;
                            extent--;
                        }
                        if (0 != 0 && GfxUtil.isFeatureEnabled(12))
                        {
                            int alpha = GfxUtil.featureTable[12][1];
                            GfxUtil.fillRectAlpha(g, x, y, rectWidth, extent,
                                    moduleColors[moduleIndex] & 0xffffff | alpha << 24);
                            break;
                        }
                        GfxUtil.fillRect(g, x, y, rectWidth, extent);
                    }
                    break;
                case 2:
                    // rectangle outline
                    if (0 == 0)
                    {
                        if (0 != 0)
                        {
                            int tmp = width;
                            width = extent;
                            extent = tmp;
                        }
                        else
                        {
                            x = rx;
                            y = ry;
                        }
                        if (0 != 0)
                        {
                            GfxUtil.drawRect(g, x, y, width, extent);
                            break;
                        }
                        // An outline colour whose alpha byte is neither 0xFF nor 0 is drawn as a
                        // blended filled rectangle, not an outline. Fully opaque and zero alpha
                        // both take drawRect below.
                        if ((moduleColors[moduleIndex] & ~0xffffff) != 0xff000000
                                && (moduleColors[moduleIndex] & ~0xffffff) != 0)
                        {
                            if (0 == 0)
                            {
                                if (0 != 0 && GfxUtil.isFeatureEnabled(9))
                                {
                                    GfxUtil.setDrawColor(GfxUtil.mapColor(moduleColors[moduleIndex]));
                                    GfxUtil.fillRectBlend(g, x, y, width, extent);
                                    break;
                                }
                                GfxUtil.setDrawColor(moduleColors[moduleIndex]);
                                GfxUtil.fillRectBlend(g, x, y, width, extent);
                            }
                            break;
                        }
                        if (0 != 0 && GfxUtil.isFeatureEnabled(12))
                        {
                            GfxUtil.setDrawColor(GfxUtil.featureTable[12][1] << 24
                                    | moduleColors[moduleIndex] & 0xffffff);
                            GfxUtil.fillRectBlend(g, x, y, width, extent);
                            break;
                        }
                        GfxUtil.drawRect(g, x, y, width, extent);
                    }
                    break;
                case 3:
                case 4:
                {
                    // arcs
                    if (0 != 0 && 0 != 0)
                    {
                        break;
                    }
                    int arcHeight;
                    if (0 != 0)
                    {
                        arcHeight = width;
                    }
                    else
                    {
                        // From here, flags, x and y are the incoming values. extent holds the
                        // width and arcHeight holds the height, both after the axis swap.
                        arcHeight = extent;
                        flags = rflags;
                        x = rx;
                        y = ry;
                        extent = width;
                    }
                    // lookupKeyValue returns -1 for a module with no stored shape data. In that
                    // case the arc is skipped silently.
                    int dataIndex = lookupKeyValue(moduleIndex);
                    if (dataIndex != -1)
                    {
                        int startAngle = arcVertexData[dataIndex + 0];
                        dataIndex++;
                        short arcAngle = arcVertexData[dataIndex];
                        // Arc angles are in degrees. Bit 1 reflects the start angle about 90
                        // degrees, bit 2 negates both start and sweep, and bit 4 then turns the
                        // start back by 90. A start of 30 with bits 1 and 2 becomes -60, with a
                        // negated sweep.
                        if ((flags & 1) != 0)
                        {
                            startAngle = 90 - startAngle;
                        }
                        int sweep;
                        if ((flags & 2) != 0)
                        {
                            startAngle = -startAngle;
                            sweep = -arcAngle;
                        }
                        else
                        {
                            sweep = arcAngle;
                        }
                        if ((flags & 4) != 0)
                        {
                            startAngle -= 90;
                        }
                        // Code 3 fills the arc and returns. Code 4 falls through to the outline.
                        if (0 == 0 && kerning[moduleIndex] == 3)
                        {
                            GfxUtil.fillArc(g, x, y, extent, arcHeight, startAngle, sweep);
                            break;
                        }
                        if (0 == 0)
                        {
                            GfxUtil.drawArc(g, x, y, extent, arcHeight, startAngle, sweep);
                        }
                    }
                    break;
                }
                case 6:
                case 7:
                {
                    // triangles
                    if (0 != 0 && 0 != 0)
                    {
                        break;
                    }
                    int dataIndex = lookupKeyValue(moduleIndex);
                    if (dataIndex != -1)
                    {
                        if (0 == 0)
                        {
                            flags = rflags;
                            x = rx;
                            y = ry;
                        }
                        short x1 = arcVertexData[dataIndex + 0];
                        int y1 = arcVertexData[dataIndex + 1];
                        short x2 = arcVertexData[dataIndex + 2];
                        dataIndex += 3;
                        int y2 = arcVertexData[dataIndex];
                        int off2;
                        int originX;
                        int off1;
                        // Mirroring negates the x offsets and moves the origin right by the
                        // largest offset. This keeps the triangle inside the same box. For
                        // example, x offsets 10 and -4 become -10 and 4, and the origin moves to x
                        // + 10.
                        if ((flags & 1) != 0)
                        {
                            off1 = -x1;
                            off2 = -x2;
                            originX = (Math.abs(off1) > Math.abs(off2) ? Math.abs(off1)
                                    : Math.abs(off2)) + x;
                        }
                        else
                        {
                            originX = x;
                            off2 = x2;
                            off1 = x1;
                        }
                        int flippedY;
                        // Same rule for y: negate both offsets and move the origin down by the
                        // larger absolute offset.
                        if ((flags & 2) != 0)
                        {
                            y1 = -y1;
                            y2 = -y2;
                            flippedY = (Math.abs(y1) > Math.abs(y2) ? Math.abs(y1)
                                    : Math.abs(y2)) + y;
                        }
                        else
                        {
                            flippedY = y;
                        }
                        // afterwards the vertices are (dx1, off1) and (dx2, y2)
                        int originY;
                        int dx1;
                        int dx2;
                        // The axis swap trades the x and y roles. The x shift from mirroring
                        // becomes the y shift of the origin. The new x origin is x plus the
                        // largest y offset, minus any y shift already applied. The negated y
                        // offsets become the new x offsets.
                        if ((flags & 4) != 0)
                        {
                            int maxY = Math.abs(y1) > Math.abs(y2) ? Math.abs(y1) : Math.abs(y2);
                            originY = y + (originX - x);
                            originX = maxY + (x - (flippedY - y));
                            dx1 = -y1;
                            dx2 = -y2;
                            y2 = off2;
                        }
                        else
                        {
                            dx1 = off1;
                            originY = flippedY;
                            dx2 = off2;
                            off1 = y1;
                        }
                        // Code 6 draws the outline as three lines from the origin and the two
                        // stored vertices. Code 7 fills the same triangle.
                        if (0 == 0 && kerning[moduleIndex] == 6)
                        {
                            GfxUtil.drawLine(g, originX, originY, originX + dx1, originY + off1);
                            GfxUtil.drawLine(g, dx1 + originX, off1 + originY, originX + dx2, originY + y2);
                            GfxUtil.drawLine(g, originX, originY, originX + dx2, y2 + originY);
                            break;
                        }
                        if (0 == 0)
                        {
                            GfxUtil.drawTriangle(g, originX, originY, dx1 + originX, off1 + originY,
                                    dx2 + originX, originY + y2);
                        }
                    }
                    break;
                }
                case 8:
                    // line
                    if (0 == 0)
                    {
                        if (0 != 0)
                        {
                            int tmp = width;
                            width = extent;
                            extent = tmp;
                        }
                        else
                        {
                            x = rx;
                            y = ry;
                        }
                        // The line runs from the box's top-left to its bottom-right before any
                        // mirroring.
                        int x2 = width + x;
                        int y2 = extent + y;
                        if ((rflags & 1) != 0)
                        {
                            int tmp = x;
                            x = x2;
                            x2 = tmp;
                        }
                        if ((rflags & 2) != 0)
                        {
                            int tmp = y;
                            y = y2;
                            y2 = tmp;
                        }
                        // Bit 4 swaps the x ends again. With bits 1 and 4 both set the two swaps
                        // cancel, and the line keeps its unmirrored x direction.
                        if ((rflags & 4) != 0)
                        {
                            int tmp = x;
                            x = x2;
                            x2 = tmp;
                        }
                        GfxUtil.drawLine(g, x, y, x2, y2);
                    }
                    break;
                case 9:
                    // gradient rectangle
                    if (0 == 0)
                    {
                        int gradientHeight;
                        if (0 != 0)
                        {
                            gradientHeight = width;
                        }
                        else
                        {
                            gradientHeight = extent;
                            y = ry;
                            extent = width;
                            x = rx;
                        }
                        int dataIndex = lookupKeyValue(moduleIndex);
                        if (dataIndex != -1)
                        {
                            int color1 = moduleColors[moduleIndex];
                            // The second colour is packed from two shorts, low half first. For
                            // example, 0x00FF and 0xFF00 give 0xFF0000FF. The mask drops
                            // sign-extension bits from the first short, so a negative low half
                            // cannot spill into the upper 16 bits.
                            int color2 = arcVertexData[dataIndex + 0] & 0xffff
                                    | arcVertexData[dataIndex + 1] << 16 & ~0xffff;
                            dataIndex += 2;
                            short gradientDir = arcVertexData[dataIndex];
                            // The two conditional swaps reverse the colour order only for a
                            // matching mirror. With no flags, both swaps run and cancel out. Bit 1
                            // reverses only directions 0 and 1, and bit 2 reverses only directions
                            // 2 and 3. For example, bit 1 with direction 0 skips this swap but
                            // takes the next one, so the order ends up reversed once.
                            if ((rflags & 1) == 0 || gradientDir >= 2)
                            {
                                int swap = color2;
                                color2 = color1;
                                color1 = swap;
                            }
                            if ((rflags & 2) == 0 || gradientDir <= 1)
                            {
                                int swap = color1;
                                color1 = color2;
                                color2 = swap;
                            }
                            int direction;
                            // Stored direction codes 0, 1, 2 map to 4, 8, 16. Any other value,
                            // including a negative one, maps to 32.
                            if (gradientDir == 0)
                            {
                                direction = 4;
                            }
                            else if (gradientDir == 1)
                            {
                                direction = 8;
                            }
                            else if (gradientDir == 2)
                            {
                                direction = 16;
                            }
                            else
                            {
                                direction = 32;
                            }
                            // An axis swap turns each direction a quarter step: 4 becomes 16, 16
                            // becomes 8, 8 becomes 32, and 32 becomes 4. The if-else chain ensures
                            // each value is remapped only once.
                            if ((rflags & 4) != 0)
                            {
                                if (direction == 4)
                                {
                                    direction = 16;
                                }
                                else if (direction == 8)
                                {
                                    direction = 32;
                                }
                                else if (direction == 16)
                                {
                                    direction = 8;
                                }
                                else if (direction == 32)
                                {
                                    direction = 4;
                                }
                            }
                            GfxUtil.drawGradient(g, x + 0, y + 0, extent, gradientHeight, color1,
                                    color2, direction);
                        }
                    }
                    break;
                default:
                    break;
                }
            }
            else
            {
                if (1 != 0)
                {
                    // compute the bounding rectangle only
                    if (operationMode == 1)
                    {
                        if (0 != 0)
                        {
                            width = getGlyphX(moduleIndex);
                            extent = getGlyphY(moduleIndex);
                        }
                        else
                        {
                            x = rx;
                            y = ry;
                        }
                        // Type 5 modules are centred on (x, y). A 10x6 module at (50, 50) records
                        // the box from (45, 47) to (55, 53).
                        if (1 != 0 && 0 == 0 && getModuleType(moduleIndex) == 5)
                        {
                            x -= width >> 1;
                            y -= extent >> 1;
                        }
                        // paint only ever widens these bounds and never resets them. The sizes are
                        // the axis-swapped ones from above.
                        if (x < boundMinX)
                        {
                            boundMinX = x;
                        }
                        if (y < boundMinY)
                        {
                            boundMinY = y;
                        }
                        if (x + width > boundMaxX)
                        {
                            boundMaxX = width + x;
                        }
                        if (y + extent > boundMaxY)
                        {
                            boundMaxY = extent + y;
                        }
                        return;
                    }
                }
                else if (operationMode == 1)
                {
                    GfxUtil.doAssert(false,
                            "Error: Trying to use COMPUTE RECT OPERATION but sprite_useOperationRect is FALSE!!!");
                }
                if (1 == 0 || 1 == 0 || getModuleType(moduleIndex) == 0)
                {
                    // rebuild the cached images when the palette stamp changed
                    if (1 != 0 && currentPalette == markedPalette && moduleRawBytes != null
                            && moduleRawBytes[moduleIndex] != (byte) markedStamp)
                    {
                        // cacheRebuildFlag is cleared for the duration of the rebuild and restored
                        // afterwards, so the rebuild sees it as false without changing the
                        // caller's setting.
                        boolean savedFlag = cacheRebuildFlag;
                        cacheRebuildFlag = false;
                        buildCacheImages(currentPalette, moduleIndex, moduleIndex, -1);
                        cacheRebuildFlag = savedFlag;
                        // Storing the stamp makes the rebuild happen once per stamp value. Both
                        // sides are compared as bytes, so stamps that differ by a multiple of 256
                        // count as equal.
                        moduleRawBytes[moduleIndex] = (byte) markedStamp;
                    }
                    if (0 != 0)
                    {
                        int drawHeight;
                        if ((rflags & 4) != 0)
                        {
                            drawHeight = width;
                        }
                        else
                        {
                            drawHeight = extent;
                            extent = width;
                        }
                        if (1 != 0 && (formatFlags & 0x20000000) != 0)
                        {
                            if (extent > 0 && drawHeight > 0)
                            {
                                int clipX = g.getClipX();
                                int clipY = g.getClipY();
                                int clipW = g.getClipWidth();
                                int clipH = g.getClipHeight();
                                int right = rx + extent;
                                int bottom = ry + drawHeight;
                                int left;
                                if (rx < clipX)
                                {
                                    left = clipX;
                                }
                                else
                                {
                                    left = rx;
                                }
                                int top;
                                if (ry < clipY)
                                {
                                    top = clipY;
                                }
                                else
                                {
                                    top = ry;
                                }
                                if (right > clipX + clipW)
                                {
                                    right = clipX + clipW;
                                }
                                if (bottom > clipY + clipH)
                                {
                                    bottom = clipY + clipH;
                                }
                                if (0 == 0)
                                {
                                    g.setClip(left, top, right - left, bottom - top);
                                }
                                if (0 == 0 && (1 != 0 || 1 != 0))
                                {
                                    if (0 != 0)
                                    {
                                        if (checkOperation(cachedImages[currentPalette][0][0], rx, ry, extent,
                                                drawHeight, 0, moduleBytesH[moduleIndex] & 0xff,
                                                byteAnchorY[moduleIndex] & 0xff))
                                        {
                                            g.drawImage(cachedImages[currentPalette][0][0],
                                                    rx - (moduleBytesH[moduleIndex] & 0xff),
                                                    ry - (byteAnchorY[moduleIndex] & 0xff), 0);
                                        }
                                    }
                                    else if (1 != 0
                                            && checkOperation(cachedImages[currentPalette][0][0], rx, ry,
                                                    extent, drawHeight, 0, moduleAnchorX[moduleIndex],
                                                    moduleAnchorY[moduleIndex]))
                                    {
                                        g.drawImage(cachedImages[currentPalette][0][0],
                                                rx - moduleAnchorX[moduleIndex],
                                                ry - moduleAnchorY[moduleIndex], 0);
                                    }
                                }
                                else if (0 == 0)
                                {
                                    if (0 != 0)
                                    {
                                        if (checkOperation(imageCache[currentPalette][0], rx, ry, extent,
                                                drawHeight, 0, moduleBytesH[moduleIndex] & 0xff,
                                                byteAnchorY[moduleIndex] & 0xff))
                                        {
                                            g.drawImage(imageCache[currentPalette][0],
                                                    rx - (moduleBytesH[moduleIndex] & 0xff),
                                                    ry - (byteAnchorY[moduleIndex] & 0xff), 0);
                                        }
                                    }
                                    else if (1 != 0
                                            && checkOperation(imageCache[currentPalette][0], rx, ry, extent,
                                                    drawHeight, 0, moduleAnchorX[moduleIndex],
                                                    moduleAnchorY[moduleIndex]))
                                    {
                                        g.drawImage(imageCache[currentPalette][0],
                                                rx - moduleAnchorX[moduleIndex],
                                                ry - moduleAnchorY[moduleIndex], 0);
                                    }
                                }
                                else if (0 != 0)
                                {
                                    if (checkOperation(imageCache[currentPalette][0], rx, ry, extent,
                                            drawHeight, 0, moduleBytesH[moduleIndex] & 0xff,
                                            byteAnchorY[moduleIndex] & 0xff))
                                    {
                                        if (0 != 0)
                                        {
                                            g.drawImage(Image.transform(imageCache[currentPalette][0],
                                                    moduleBytesH[moduleIndex] & 0xff,
                                                    byteAnchorY[moduleIndex] & 0xff, extent, drawHeight, 0),
                                                    rx, ry, 0);
                                        }
                                        else
                                        {
                                            g.drawRegion(imageCache[currentPalette][0],
                                                    moduleBytesH[moduleIndex] & 0xff,
                                                    byteAnchorY[moduleIndex] & 0xff, extent, drawHeight, 0,
                                                    rx, ry, 0);
                                        }
                                    }
                                }
                                else if (1 != 0
                                        && checkOperation(imageCache[currentPalette][0], rx, ry, extent,
                                                drawHeight, 0, moduleAnchorX[moduleIndex],
                                                moduleAnchorY[moduleIndex]))
                                {
                                    if (0 != 0)
                                    {
                                        g.drawImage(Image.transform(imageCache[currentPalette][0],
                                                moduleAnchorX[moduleIndex], moduleAnchorY[moduleIndex],
                                                extent, drawHeight, 0), rx, ry, 0);
                                    }
                                    else
                                    {
                                        g.drawRegion(imageCache[currentPalette][0],
                                                moduleAnchorX[moduleIndex], moduleAnchorY[moduleIndex],
                                                extent, drawHeight, 0, rx, ry, 0);
                                    }
                                }
                                if (0 == 0)
                                {
                                    g.setClip(clipX, clipY, clipW, clipH);
                                }
                            }
                        }
                        else if (0 == 0 && (1 != 0 || 1 != 0))
                        {
                            if (cachedImages == null
                                    || currentPalette >= cachedImages.length
                                    || cachedImages[currentPalette] == null
                                    || moduleIndex >= cachedImages[currentPalette].length
                                    || cachedImages[currentPalette][moduleIndex] == null
                                    || rflags >= cachedImages[currentPalette][moduleIndex].length
                                    || cachedImages[currentPalette][moduleIndex][rflags] == null)
                            {
                                GfxUtil.doAssert(false,
                                        "Not loaded module image: pal = " + currentPalette
                                                + " module = " + moduleIndex + " flags = " + rflags);
                            }
                            if (0 != 0 && 1 != 0 && (formatFlags & 0x2000000) != 0)
                            {
                                rflags = 0;
                            }
                            Image img = null;
                            if (rflags < cachedImages[currentPalette][moduleIndex].length)
                            {
                                img = cachedImages[currentPalette][moduleIndex][rflags];
                            }
                            if (img == null)
                            {
                                img = buildPng8Indexed(currentPalette, false, moduleIndex, extent, drawHeight,
                                        rflags);
                            }
                            if (checkOperation(img, rx, ry, extent, drawHeight, 0, 0, 0))
                            {
                                g.drawImage(img, rx, ry, 0);
                            }
                        }
                        else
                        {
                            if (imageCache == null
                                    || currentPalette >= imageCache.length
                                    || imageCache[currentPalette] == null
                                    || moduleIndex >= imageCache[currentPalette].length)
                            {
                                GfxUtil.doAssert(false,
                                        "Not loaded module image: pal = " + currentPalette
                                                + " module = " + moduleIndex);
                            }
                            if (0 != 0 && 1 != 0 && (formatFlags & 0x2000000) != 0)
                            {
                                Image img = imageCache[currentPalette][moduleIndex];
                                if (img == null)
                                {
                                    img = buildPng8Indexed(currentPalette, false, moduleIndex, extent,
                                            drawHeight, 0);
                                }
                                if (img == null)
                                {
                                    GfxUtil.doAssert(false, "Not loaded module image");
                                }
                                if (checkOperation(img, rx, ry, extent, drawHeight, 0, 0, 0))
                                {
                                    g.drawImage(img, rx, ry, 0);
                                }
                            }
                            else if (0 != 0)
                            {
                                if (checkOperation(imageCache[currentPalette][moduleIndex], rx, ry, extent,
                                        drawHeight, ROTATE_MAP_A[rflags & 7], 0, 0))
                                {
                                    if (ROTATE_MAP_A[rflags & 7] == 0)
                                    {
                                        g.drawImage(imageCache[currentPalette][moduleIndex], rx, ry, 0);
                                    }
                                    else if (0 != 0)
                                    {
                                        g.drawImage(Image.transform(imageCache[currentPalette][moduleIndex],
                                                0, 0, extent, drawHeight, ROTATE_MAP_A[rflags & 7]), rx, ry, 0);
                                    }
                                    else
                                    {
                                        g.drawRegion(imageCache[currentPalette][moduleIndex], 0, 0, extent,
                                                drawHeight, ROTATE_MAP_A[rflags & 7], rx, ry, 0);
                                    }
                                }
                            }
                            else if (checkOperation(imageCache[currentPalette][moduleIndex], rx, ry, extent,
                                    drawHeight, 0, 0, 0))
                            {
                                g.drawImage(imageCache[currentPalette][moduleIndex], rx, ry, 0);
                            }
                        }
                    }
                    else if (width > 0 && extent > 0)
                    {
                        // skip modules that lie completely outside the clip
                        if (0 == 0 && GfxUtil.isClipActive(g))
                        {
                            int clipX = GfxUtil.getClipX(g);
                            int clipY = GfxUtil.getClipY(g);
                            int clipW = GfxUtil.getClipWidth(g);
                            int clipH = GfxUtil.getClipHeight(g);
                            int boxH;
                            int boxW;
                            int boxY;
                            int boxX;
                            if (0 != 0)
                            {
                                boxH = width;
                                boxW = extent;
                                boxY = y;
                                boxX = x;
                            }
                            else
                            {
                                boxH = extent;
                                boxW = width;
                                boxY = ry;
                                boxX = rx;
                            }
                            if (0 != 0 && GfxUtil.isFeatureEnabled(13))
                            {
                                int wp = GfxUtil.getScalePercentX();
                                int hp = GfxUtil.getScalePercentY();
                                int scaledW = boxW * wp / 100;
                                int scaledH = boxH * hp / 100;
                                if (scaledW + boxX < clipX || scaledH + boxY < clipY
                                        || boxX >= clipX + clipW || boxY >= clipY + clipH)
                                {
                                    return;
                                }
                            }
                            else if (boxW + boxX < clipX || boxH + boxY < clipY
                                    || boxX >= clipX + clipW || boxY >= clipY + clipH)
                            {
                                return;
                            }
                        }
                        if (0 != 0 && useScaling)
                        {
                            rx = scaleX(rx);
                            ry = scaleY(ry);
                        }
                        int drawHeight;
                        Image img;
                        if (1 != 0 && (1 == 0 || (formatFlags & 0x20000000) != 0))
                        {
                            // Both arms leave extent equal to the module width and drawHeight
                            // equal to the module height, which undoes the swap above. For a 20x8
                            // module with bit 4, extent is 20 and width is 8 at this point, giving
                            // extent 20 and drawHeight 8. The region is cut unrotated from the
                            // sheet, and the transform turns it at draw time.
                            if ((rflags & 4) != 0)
                            {
                                drawHeight = width;
                            }
                            else
                            {
                                drawHeight = extent;
                                extent = width;
                            }
                            if (1 == 0 || (formatFlags & 0x20000000) != 0)
                            {
                                if (0 == 0 && (1 == 0 || (cacheFlags & 1) == 0))
                                {
                                    // The sheet images for the current palette are built on first
                                    // use. The call covers the whole palette, not just this
                                    // module.
                                    if (imageCache == null || imageCache[currentPalette] == null)
                                    {
                                        buildCacheImages(currentPalette, 0, 0, 0);
                                    }
                                    int srcX;
                                    int srcY;
                                    // With format bit 0x20, the module's source rectangle starts
                                    // at its stored anchor within the sheet. Without it, the
                                    // source starts at (0, 0).
                                    if (1 != 0 && (1 == 0 || (formatFlags & 0x20) != 0))
                                    {
                                        srcX = moduleAnchorX[moduleIndex];
                                        srcY = moduleAnchorY[moduleIndex];
                                    }
                                    else if (0 != 0 && (1 == 0 || (formatFlags & 2) != 0))
                                    {
                                        srcX = moduleBytesH[moduleIndex] & 0xff;
                                        srcY = byteAnchorY[moduleIndex] & 0xff;
                                    }
                                    else
                                    {
                                        srcX = 0;
                                        srcY = 0;
                                    }
                                    if (0 != 0)
                                    {
                                        int transform = ROTATE_MAP_A[rflags & 7];
                                        int imageIndex = transform > 2 ? 0 : transform;
                                        img = imageCache[currentPalette][imageIndex];
                                        if (ROTATE_MAP_A[rflags & 7] == 2)
                                        {
                                            srcX = img.getWidth() - (srcX + extent);
                                        }
                                        else if (ROTATE_MAP_A[rflags & 7] == 1)
                                        {
                                            srcY = img.getHeight() - (srcY + drawHeight);
                                        }
                                    }
                                    else if ((formatFlags & 0x40000000) != 0)
                                    {
                                        img = imageCache[currentPalette][moduleBytesI[moduleIndex]];
                                    }
                                    else
                                    {
                                        img = imageCache[currentPalette][0];
                                    }
                                    // This mapping path reads the module into the shared pixel
                                    // buffer and lets GfxUtil produce the final pixels. The result
                                    // size comes back through lastWidth and lastHeight rather than
                                    // the returned array.
                                    if (GfxUtil.useFastPath && (GfxUtil.featureMask & 0xf7e0) != 0)
                                    {
                                        boolean alpha = this.hasAlpha;
                                        int[] pixels = getPixelBufferInt(null);
                                        GfxUtil.readPixels(img, pixels, 0, extent, srcX, srcY, extent,
                                                drawHeight);
                                        int[] mapped = GfxUtil.mapPixels(g, pixels, rx, ry, moduleWidth,
                                                moduleHeight, rflags, alpha, blendEnabled);
                                        // A null result means nothing is to be drawn, so paint
                                        // returns without falling back to the plain path.
                                        if (mapped == null)
                                        {
                                            return;
                                        }
                                        moduleWidth = GfxUtil.lastWidth;
                                        moduleHeight = GfxUtil.lastHeight;
                                        if (0 != 0)
                                        {
                                            g.drawImage(GfxUtil.toImage(mapped, moduleWidth, moduleHeight, alpha),
                                                    rx, ry, 0);
                                        }
                                        else if (0 != 0)
                                        {
                                            GfxUtil.drawPixels(g, mapped, 0, moduleWidth, rx, ry, moduleWidth,
                                                    moduleHeight, alpha, true, 0, -1, false);
                                        }
                                        else
                                        {
                                            GfxUtil.drawPixels(g, mapped, 0, moduleWidth, rx, ry, moduleWidth,
                                                    moduleHeight, alpha, true, 0, -1, true);
                                        }
                                        drawHeight = moduleHeight;
                                        extent = moduleWidth;
                                        // The flags are cleared because mapPixels already received
                                        // them. Keeping them would apply the transform a second
                                        // time.
                                        rflags = 0;
                                    }
                                    else
                                    {
                                        int offsetX;
                                        if (0 != 0)
                                        {
                                            offsetX = img.getWidth() - (srcY + extent);
                                            srcY = srcX;
                                        }
                                        else
                                        {
                                            offsetX = srcX;
                                        }
                                        if (0 != 0)
                                        {
                                            int oldClipX = g.getClipX();
                                            int oldClipY = g.getClipY();
                                            int oldClipW = g.getClipWidth();
                                            int oldClipH = g.getClipHeight();
                                            int clipMaxX = rx + extent;
                                            int clipMaxY = ry + drawHeight;
                                            int checkClipX;
                                            if (rx < oldClipX)
                                            {
                                                checkClipX = oldClipX;
                                            }
                                            else
                                            {
                                                checkClipX = rx;
                                            }
                                            int checkClipY;
                                            if (ry < oldClipY)
                                            {
                                                checkClipY = oldClipY;
                                            }
                                            else
                                            {
                                                checkClipY = ry;
                                            }
                                            g.setClip(checkClipX, checkClipY,
                                                    (clipMaxX > oldClipX + oldClipW ? oldClipX + oldClipW
                                                            : clipMaxX) - checkClipX,
                                                    (clipMaxY > oldClipY + oldClipH ? oldClipY + oldClipH
                                                            : clipMaxY) - checkClipY);
                                            if (checkOperation(img, rx, ry, extent, drawHeight, 0, offsetX, srcY))
                                            {
                                                g.drawImage(img, rx - offsetX, ry - srcY, 0);
                                            }
                                            g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
                                        }
                                        else if (1 != 0 && overridePalette != null)
                                        {
                                            boolean alpha = GfxUtil.lastHasAlpha;
                                            int[] pixels = getPixelBufferInt(null);
                                            GfxUtil.readPixels(img, pixels, 0, extent, offsetX, srcY, extent,
                                                    drawHeight);
                                            GfxUtil.drawPixels(g, pixels, 0, extent, rx, ry, extent, drawHeight,
                                                    alpha, alpha, rflags, -1, false);
                                        }
                                        else if (checkOperation(img, rx, ry, extent, drawHeight,
                                                ROTATE_MAP_A[rflags & 7], offsetX, srcY))
                                        {
                                            if (0 != 0)
                                            {
                                                g.drawImage(Image.transform(img, offsetX, srcY, extent,
                                                        drawHeight, ROTATE_MAP_A[rflags & 7]), rx, ry, 0);
                                            }
                                            else
                                            {
                                                if (0 != 0 && extent == 1 && drawHeight == 1)
                                                {
                                                    return;
                                                }
                                                // Only the module's rectangle is drawn from the
                                                // shared sheet, starting at (offsetX, srcY). The low
                                                // three flag bits select the transform through
                                                // ROTATE_MAP_A.
                                                g.drawRegion(img, offsetX, srcY, extent, drawHeight,
                                                        ROTATE_MAP_A[rflags & 7], rx, ry, 0);
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    // With cache bit 1 set, the first pixel array of the palette
                                    // is drawn at full extent from offset 0. The module anchors
                                    // are not used in this path.
                                    if (pixelCache == null || pixelCache[currentPalette] == null)
                                    {
                                        buildCacheImages(currentPalette, 0, 0, 0);
                                    }
                                    if (checkOperation(pixelCache[currentPalette][0], rx, ry, extent, drawHeight,
                                            0, 0, 0))
                                    {
                                        GfxUtil.drawPixels(g, pixelCache[currentPalette][0], 0, extent, rx, ry,
                                                extent, drawHeight, this.hasAlpha, blendEnabled, 0, -1, true);
                                        img = null;
                                    }
                                    else
                                    {
                                        img = null;
                                    }
                                }
                            }
                            else
                            {
                                img = null;
                            }
                        }
                        else
                        {
                            // Unlike the sheet branch, this keeps the swapped size. With bit 4 a
                            // 20x8 module gets extent 8 and drawHeight 20, and later checks and
                            // draws in this path use these values.
                            drawHeight = extent;
                            extent = width;
                            img = null;
                        }
                        if (0 != 0)
                        {
                            if (frameImages != null && frameImages[currentPalette] != null)
                            {
                                img = frameImages[currentPalette];
                            }
                            if (img != null)
                            {
                                int srcX;
                                int srcY;
                                if (0 != 0)
                                {
                                    srcX = moduleBytesH[moduleIndex] & 0xff;
                                    srcY = byteAnchorY[moduleIndex] & 0xff;
                                }
                                else if (1 != 0)
                                {
                                    srcX = moduleAnchorX[moduleIndex];
                                    srcY = moduleAnchorY[moduleIndex];
                                }
                                else
                                {
                                    srcX = 0;
                                    srcY = 0;
                                }
                                int offsetX;
                                if (0 != 0)
                                {
                                    offsetX = img.getWidth() - (srcY + extent);
                                    srcY = srcX;
                                }
                                else
                                {
                                    offsetX = srcX;
                                }
                                if (checkOperation(img, rx, ry, extent, drawHeight, ROTATE_MAP_A[rflags & 7],
                                        offsetX, srcY))
                                {
                                    if (0 != 0)
                                    {
                                        g.drawImage(Image.transform(img, offsetX, srcY, extent, drawHeight,
                                                ROTATE_MAP_A[rflags & 7]), rx, ry, 0);
                                    }
                                    else
                                    {
                                        g.drawRegion(img, offsetX, srcY, extent, drawHeight,
                                                ROTATE_MAP_A[rflags & 7], rx, ry, 0);
                                    }
                                }
                            }
                        }
                        // This test is independent of the 0x20000000 sheet block above. Both
                        // blocks run when both kinds of format bit are set.
                        if (1 != 0 && (1 == 0 || (formatFlags & 0x1000008) != 0) && 0 == 0)
                        {
                            if (imageCache != null && imageCache[currentPalette] != null)
                            {
                                // Per-module caches are looked up separately. Either one, or
                                // neither, may be present for a given palette.
                                img = imageCache[currentPalette][moduleIndex];
                            }
                            int[] pixels;
                            if (pixelCache != null && pixelCache[currentPalette] != null)
                            {
                                pixels = pixelCache[currentPalette][moduleIndex];
                            }
                            else
                            {
                                pixels = null;
                            }
                            if (0 != 0 && pixels == null && img == null && isExtendedMode()
                                    && moduleIndex == (cachedModuleKey & 0xffff)
                                    && currentPalette == (cachedModuleKey & 0xfff0000) >> 16)
                            {
                                pixels = getPixelBufferInt(null);
                                if (0 != 0)
                                {
                                    GfxUtil.log("PaintModule: Single Frame Module Cache Hit! Pal["
                                                + currentPalette + "] and Module[" + moduleIndex + "]");
                                }
                            }
                            if (0 != 0)
                            {
                                if (img == null && (cacheFlags & 8) != 0
                                        && (paletteIndexCache == null || paletteIndexCache[moduleIndex] == null))
                                {
                                    buildPaletteIndexCacheImages(moduleIndex, moduleIndex);
                                }
                            }
                            else if ((cacheFlags & 8) != 0)
                            {
                                // Cache bit 8 is reported through the assert here and then ignored
                                // by the drawing below.
                                GfxUtil.doAssert(false,
                                        "PaintModule: Using FLAG_USE_PAL_INDEX_CACHE but sprite_usePaletteIndexCache is FALSE!");
                            }
                            boolean alpha = this.hasAlpha;
                            // Cache bit 1 clear selects the image route. Set selects the raw pixel
                            // route further down.
                            if (0 == 0 && (1 == 0 || (cacheFlags & 1) == 0)
                                    && (0 == 0 || img != null || (cacheFlags & 8) == 0))
                            {
                                if (img == null)
                                {
                                    int fromCache = 1;
                                    // Decoding is attempted only when no cached pixel array exists
                                    // for this module.
                                    if (pixels == null)
                                    {
                                        fromCache = 0;
                                        pixels = decodeIntImage(moduleIndex);
                                    }
                                    // A failed decode draws nothing and leaves cachedModuleKey
                                    // unchanged.
                                    if (pixels == null)
                                    {
                                        if (0 != 0)
                                        {
                                            GfxUtil.log("DecodeImage() FAILED !");
                                        }
                                        return;
                                    }
                                    if (isExtendedMode())
                                    {
                                        // The key packs the palette above bit 16 and the module
                                        // below it. Palette 2 with module 5 gives 0x20005. It is
                                        // written only after a successful decode.
                                        cachedModuleKey = currentPalette << 16 | moduleIndex;
                                    }
                                    // This block always ends in a return. Any code after it in
                                    // this branch is reached only when an image was found in
                                    // imageCache.
                                    if (1 != 0 || GfxUtil.useFastPath && (GfxUtil.featureMask & 0xf7e0) != 0)
                                    {
                                        if (GfxUtil.useFastPath && (GfxUtil.featureMask & 0xf7e0) != 0)
                                        {
                                            int mappedHeight;
                                            if (0 != 0)
                                            {
                                                rflags = rotateTable[flags & 7] | flags & ~7;
                                                mappedHeight = moduleWidth;
                                            }
                                            else
                                            {
                                                mappedHeight = moduleHeight;
                                                // From here, moduleHeight holds the width and
                                                // mappedHeight holds the height, matching the order
                                                // that mapPixels expects.
                                                moduleHeight = moduleWidth;
                                            }
                                            pixels = GfxUtil.mapPixels(g, pixels, rx, ry, moduleHeight,
                                                    mappedHeight, rflags, alpha, blendEnabled);
                                            if (pixels == null)
                                            {
                                                return;
                                            }
                                            alpha = GfxUtil.lastHasAlpha;
                                            moduleWidth = GfxUtil.lastWidth;
                                            moduleHeight = GfxUtil.lastHeight;
                                            if (0 != 0)
                                            {
                                                g.drawImage(GfxUtil.toImage(pixels, moduleWidth, moduleHeight,
                                                        alpha), rx, ry, 0);
                                                return;
                                            }
                                            if (0 != 0)
                                            {
                                                GfxUtil.drawPixels(g, pixels, 0, moduleWidth, rx, ry, moduleWidth,
                                                        moduleHeight, alpha, alpha, 0, -1, false);
                                                return;
                                            }
                                            extent = moduleWidth;
                                            // mapPixels already applied the flags, so they are
                                            // cleared before drawPixels below to avoid mirroring
                                            // twice.
                                            rflags = 0;
                                            drawHeight = moduleHeight;
                                        }
                                        if (0 != 0 && activeCacheSlot >= 0)
                                        {
                                            if (imageCache == null)
                                            {
                                                imageCache = new Image[paletteCount][];
                                                for (int pal = 0; pal < paletteCount; pal++)
                                                {
                                                    imageCache[pal] = new Image[moduleCount];
                                                }
                                            }
                                            Image moduleImage;
                                            if (0 != 0)
                                            {
                                                int[] rotated = new int[extent * drawHeight];
                                                int rowLength;
                                                int rowCount;
                                                if ((rflags & 4) != 0)
                                                {
                                                    rowLength = drawHeight;
                                                    rowCount = extent;
                                                }
                                                else
                                                {
                                                    rowLength = extent;
                                                    rowCount = drawHeight;
                                                }
                                                for (int row = 0; row < rowCount; row++)
                                                {
                                                    for (int col = 0; col < rowLength; col++)
                                                    {
                                                        rotated[rowLength - col - 1 + row * rowLength]
                                                                = pixels[rowCount * col + row];
                                                    }
                                                }
                                                moduleImage = (rflags & 4) != 0
                                                        ? GfxUtil.toImage(rotated, drawHeight, extent, this.hasAlpha)
                                                        : GfxUtil.toImage(rotated, extent, drawHeight, this.hasAlpha);
                                            }
                                            else if ((rflags & 4) != 0)
                                            {
                                                moduleImage = GfxUtil.toImage(pixels, drawHeight, extent,
                                                        this.hasAlpha);
                                            }
                                            else
                                            {
                                                moduleImage = GfxUtil.toImage(pixels, extent, drawHeight,
                                                        this.hasAlpha);
                                            }
                                            cacheRow(moduleIndex, moduleImage);
                                            if (checkOperation(moduleImage, rx, ry, extent, drawHeight,
                                                    ROTATE_MAP_A[rflags & 7], 0, 0))
                                            {
                                                if (ROTATE_MAP_A[rflags & 7] == 0)
                                                {
                                                    g.drawImage(moduleImage, rx, ry, 0);
                                                    return;
                                                }
                                                if ((rflags & 4) != 0)
                                                {
                                                    g.drawRegion(moduleImage, 0, 0, drawHeight, extent,
                                                            ROTATE_MAP_A[rflags & 7], rx, ry, 0);
                                                    return;
                                                }
                                                g.drawRegion(moduleImage, 0, 0, extent, drawHeight,
                                                        ROTATE_MAP_A[rflags & 7], rx, ry, 0);
                                            }
                                            return;
                                        }
                                        int pixelsHeight;
                                        if (0 != 0)
                                        {
                                            pixelsHeight = moduleWidth;
                                            rflags = flags;
                                        }
                                        else
                                        {
                                            pixelsHeight = moduleHeight;
                                            y = ry;
                                            x = rx;
                                            // moduleHeight is reused as both the row stride and
                                            // the draw width. pixelsHeight carries the real
                                            // height.
                                            moduleHeight = moduleWidth;
                                        }
                                        GfxUtil.drawPixels(g, pixels, 0, moduleHeight, x, y, moduleHeight,
                                                pixelsHeight, alpha, alpha, rflags, -1, true);
                                        return;
                                    }
                                    if (1 != 0 && overridePalette != null)
                                    {
                                        int pixelsHeight;
                                        if (0 != 0)
                                        {
                                            pixelsHeight = moduleWidth;
                                        }
                                        else
                                        {
                                            pixelsHeight = moduleHeight;
                                            moduleHeight = moduleWidth;
                                            flags = rflags;
                                            y = ry;
                                            x = rx;
                                        }
                                        GfxUtil.drawPixels(g, pixels, 0, moduleHeight, x, y, moduleHeight,
                                                pixelsHeight, alpha, alpha, flags, -1, true);
                                        return;
                                    }
                                    if (0 != 0 && fromCache == 0)
                                    {
                                        int[] rotated = new int[extent * drawHeight];
                                        int rowLength;
                                        int rowCount;
                                        if ((rflags & 4) != 0)
                                        {
                                            rowLength = drawHeight;
                                            rowCount = extent;
                                        }
                                        else
                                        {
                                            rowLength = extent;
                                            rowCount = drawHeight;
                                        }
                                        for (int row = 0; row < rowCount; row++)
                                        {
                                            for (int col = 0; col < rowLength; col++)
                                            {
                                                rotated[rowLength - col - 1 + row * rowLength]
                                                        = pixels[rowCount * col + row];
                                            }
                                        }
                                        img = (rflags & 4) != 0
                                                ? GfxUtil.toImage(rotated, drawHeight, extent, this.hasAlpha)
                                                : GfxUtil.toImage(rotated, extent, drawHeight, this.hasAlpha);
                                    }
                                    else if ((rflags & 4) != 0)
                                    {
                                        img = GfxUtil.toImage(pixels, drawHeight, extent, this.hasAlpha);
                                    }
                                    else
                                    {
                                        img = GfxUtil.toImage(pixels, extent, drawHeight, this.hasAlpha);
                                    }
                                }
                                if (GfxUtil.useFastPath && (GfxUtil.featureMask & 0xf7e0) != 0)
                                {
                                    // The image is mapped with the original module size and flags.
                                    // A null result draws nothing.
                                    int[] mapped = GfxUtil.mapPixels(g, img, rx, ry, moduleWidth, moduleHeight,
                                            rflags, alpha, blendEnabled);
                                    if (mapped != null)
                                    {
                                        boolean mappedAlpha = GfxUtil.lastHasAlpha;
                                        int mappedWidth = GfxUtil.lastWidth;
                                        int mappedHeight = GfxUtil.lastHeight;
                                        if (0 != 0)
                                        {
                                            g.drawImage(GfxUtil.toImage(mapped, mappedWidth, mappedHeight,
                                                    mappedAlpha), rx, ry, 0);
                                        }
                                        else if (0 != 0)
                                        {
                                            GfxUtil.drawPixels(g, mapped, 0, mappedWidth, rx, ry, mappedWidth,
                                                    mappedHeight, mappedAlpha, true, 0, -1, false);
                                        }
                                        else
                                        {
                                            GfxUtil.drawPixels(g, mapped, 0, mappedWidth, rx, ry, mappedWidth,
                                                    mappedHeight, mappedAlpha, true, 0, -1, true);
                                        }
                                    }
                                }
                                else
                                {
                                    int glyphWidth = getGlyphX(moduleIndex);
                                    int glyphHeight = getGlyphY(moduleIndex);
                                    if (0 != 0 && useScaling)
                                    {
                                        glyphWidth = scaleX(glyphWidth);
                                        glyphHeight = scaleY(glyphHeight);
                                    }
                                    int regionHeight;
                                    if (0 != 0)
                                    {
                                        regionHeight = glyphWidth;
                                    }
                                    else
                                    {
                                        regionHeight = glyphHeight;
                                        // glyphHeight is reused as the draw width and regionHeight
                                        // as the draw height.
                                        glyphHeight = glyphWidth;
                                    }
                                    // With an override palette the cached image is read back into
                                    // the buffer from getPixelBufferInt and drawn as pixels with
                                    // the flags, so cacheRow is skipped.
                                    if (1 != 0 && overridePalette != null)
                                    {
                                        int[] buffer = getPixelBufferInt(overridePalette);
                                        GfxUtil.readPixels(img, buffer, 0, glyphHeight, 0, 0, glyphHeight,
                                                regionHeight);
                                        GfxUtil.drawPixels(g, buffer, 0, glyphHeight, rx, ry, glyphHeight,
                                                regionHeight, alpha, alpha, rflags, -1, false);
                                    }
                                    else
                                    {
                                        // cacheRow is called with this image before the visibility
                                        // check, so it runs even when the module is clipped away.
                                        cacheRow(moduleIndex, img);
                                        if (checkOperation(img, rx, ry, glyphHeight, regionHeight,
                                                ROTATE_MAP_A[rflags & 7], 0, 0))
                                        {
                                            if (0 != 0 && (rx < 0 || ry < 0 && (rflags & 3) != 0))
                                            {
                                                int imgWidth = img.getWidth();
                                                int imgHeight = img.getHeight();
                                                int[] buffer = getPixelBufferInt(null);
                                                GfxUtil.readPixels(img, buffer, 0, imgWidth, 0, 0, imgWidth,
                                                        imgHeight);
                                                GfxUtil.drawPixels(g, buffer, 0, moduleWidth, rx, ry, moduleWidth,
                                                        moduleHeight, alpha, alpha, rflags, -1, true);
                                            }
                                            else if (ROTATE_MAP_A[rflags & 7] == 0)
                                            {
                                                g.drawImage(img, rx, ry, 0);
                                            }
                                            else if (0 != 0)
                                            {
                                                g.drawImage(Image.transform(img, 0, 0, glyphHeight, regionHeight,
                                                        ROTATE_MAP_A[rflags & 7]), rx, ry, 0);
                                            }
                                            else
                                            {
                                                g.drawRegion(img, 0, 0, glyphHeight, regionHeight,
                                                        ROTATE_MAP_A[rflags & 7], rx, ry, 0);
                                            }
                                        }
                                    }
                                }
                            }
                            else
                            {
                                int fromCache = 1;
                                if (pixels == null && (0 == 0 || (cacheFlags & 8) == 0))
                                {
                                    if (0 != 0)
                                    {
                                        fromCache = 0;
                                    }
                                    // The pixel route decodes whenever no cached pixels exist. The
                                    // key is updated even if the decode returns null.
                                    pixels = decodeIntImage(moduleIndex);
                                    if (isExtendedMode())
                                    {
                                        cachedModuleKey = currentPalette << 16 | moduleIndex;
                                    }
                                    if (0 != 0 && activeCacheSlot >= 0)
                                    {
                                        cacheModulePixels(moduleIndex, extent * drawHeight, pixels);
                                    }
                                }
                                if (GfxUtil.useFastPath && (GfxUtil.featureMask & 0xf7e0) != 0)
                                {
                                    int mappedHeight;
                                    if (0 != 0 && fromCache == 0)
                                    {
                                        rflags = rotateTable[flags & 7] | flags & ~7;
                                        mappedHeight = moduleWidth;
                                    }
                                    else
                                    {
                                        mappedHeight = moduleHeight;
                                        moduleHeight = moduleWidth;
                                    }
                                    if (0 != 0 && (cacheFlags & 8) != 0)
                                    {
                                        pixels = GfxUtil.mapPixels(g, paletteIndexCache[moduleIndex],
                                                palettes[currentPalette], rx, ry, moduleHeight, mappedHeight,
                                                rflags, this.hasAlpha, blendEnabled);
                                    }
                                    else
                                    {
                                        pixels = GfxUtil.mapPixels(g, pixels, rx, ry, moduleHeight, mappedHeight,
                                                rflags, alpha, blendEnabled);
                                    }
                                    if (pixels == null)
                                    {
                                        return;
                                    }
                                    alpha = GfxUtil.lastHasAlpha;
                                    extent = GfxUtil.lastWidth;
                                    drawHeight = GfxUtil.lastHeight;
                                    // The mapped pixels already include the transform, and the new
                                    // size replaces extent and drawHeight.
                                    rflags = 0;
                                    fromCache = 0 != 0 ? 1 : fromCache;
                                    if (0 != 0)
                                    {
                                        g.drawImage(GfxUtil.toImage(pixels, extent, drawHeight, alpha), rx, ry, 0);
                                        return;
                                    }
                                    moduleHeight = drawHeight;
                                    moduleWidth = extent;
                                }
                                else if (0 != 0 && (cacheFlags & 8) != 0)
                                {
                                    // expand the palette indices into colors
                                    pixels = getPixelBufferInt(null);
                                    int[] palette = palettes[currentPalette];
                                    byte[] indices = paletteIndexCache[moduleIndex];
                                    int length = indices.length;
                                    while (--length >= 0)
                                    {
                                        pixels[length] = palette[indices[length] & 0xff];
                                    }
                                }
                                // checkOperation receives the raw pixel array and the current
                                // flags. When it rejects the call, nothing is drawn.
                                if (checkOperation(pixels, rx, ry, extent, drawHeight, rflags, 0, 0))
                                {
                                    boolean usePixelCopy = true;
                                    int pixelsHeight;
                                    resolve:
                                    {
                                        if (0 != 0)
                                        {
                                            if (fromCache == 0)
                                            {
                                                usePixelCopy = true;
                                            }
                                            else
                                            {
                                                usePixelCopy = false;
                                            }
                                            if (usePixelCopy)
                                            {
                                                pixelsHeight = moduleWidth;
                                                break resolve;
                                            }
                                        }
                                        pixelsHeight = moduleHeight;
                                        y = ry;
                                        x = rx;
                                        // moduleHeight becomes the width so that stride and draw
                                        // width match. flags takes rflags, which is 0 after
                                        // mapping.
                                        moduleHeight = moduleWidth;
                                        flags = rflags;
                                    }
                                    // drawMode defaults to -1 and is passed only on this pixel
                                    // route. The other drawPixels calls pass -1 directly.
                                    GfxUtil.drawPixels(g, pixels, 0, moduleHeight, x, y, moduleHeight,
                                            pixelsHeight, alpha, alpha, flags, drawMode, usePixelCopy);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

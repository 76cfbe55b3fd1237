package com.solsatra.android.ANMP.GloftDIT2_scr400;

/**
 * Static fields are shared by every GLDrawer. Instance fields hold the tables of one sprite, such
 * as the module arrays filled by readModules.
 */
public class GLDrawer
{
    static byte[] pngBuffer;
    static int pngLength;
    static int pngWidth;
    static int pngHeight;
    static int currentPalette;
    public static int rectX;
    public static int rectY;
    public static int rectWidth;
    public static int rectHeight;
    static byte[] defaultColorMap;
    static int drawFlags;
    public static int clipLimitLeft;
    public static int clipLimitTop;
    public static int clipLimitRight;
    public static int clipLimitBottom;
    public static int[] frameRect;
    public static int[] moduleRect;
    static short[][] cachedShortData;
    static int[] transformBuffer;
    static int[] transformResult;
    static GLDrawer[][] spriteSlots;
    static short[] sharedShortBuffer;
    static int[] sharedIntBuffer;
    static short[] sharedIndexBuffer;
    static byte[] sharedByteBuffer;
    static int[] pixelBuffer;
    static int[] alphaBuffer;
    public static int[] rgbBuffer;
    static int lineSpacing;
    static int charSpacing;
    static int spaceWidth;
    public static int textWidth;
    public static int textHeight;
    public static int textLines;
    public static int textOffset;
    static int boundsLeft;
    static int boundsTop;
    static int boundsRight;
    static int boundsBottom;
    static int wrapWidth;
    static int wrapCount;
    private static boolean charMapReady;
    private static char lastChar;
    static int[] lineWidths;
    static int pageStart;
    static int pageEnd;

    /**
     * Type bytes that open each module record in readModules. Images use 0x00, and the shape types
     * count down from 0xFF.
     */
    private static final int MD_IMAGE = 0x00;
    private static final int MD_RECT = 0xFF;
    private static final int MD_FILL_RECT = 0xFE;
    private static final int MD_MARKER = 0xFD;
    private static final int MD_ARC = 0xFC;     // draw only the outline
    private static final int MD_FILL_ARC = 0xFB;
    private static final int MD_TRIANGLE = 0xFA;     // draw only the outline
    private static final int MD_FILL_TRIANGLE = 0xF9;
    private static final int MD_LINE = 0xF8;
    private static final int MD_FILL_RECT_GRAD = 0xF7;

    // Build-time switches of the sprite loader
    private static final boolean DEBUG_LOG = false;
    private static final boolean DEBUG_ASSERTS = false;
    /**
     * These switches set the byte layout readModules expects, so they must match the data being
     * loaded. With ANCHORS_NEED_FLAG on, 16-bit anchors are present only when sprite flag 0x20 is
     * set.
     */
    private static final boolean SHORT_ANCHORS = true;
    private static final boolean BYTE_ANCHORS = false;
    private static final boolean ANCHORS_NEED_FLAG = true;
    private static final boolean SHORT_SIZES = true;
    /**
     * Lets flag 0x10 pick the size width: when it is clear, each dimension is one unsigned byte,
     * and when it is set, each is two bytes.
     */
    private static final boolean BYTE_SIZES_ALLOWED = true;
    private static final boolean MODULE_MARKS = true;
    private static final boolean SHAPE_MODULES = true;
    private static final boolean MARKER_AS_IMAGE = false;
    private static final boolean PACKED_COLORS = false;
    private static final boolean MODULE_USAGE = false;
    private static final boolean USAGE_NEEDS_FLAG = true;
    private static final boolean SEPARATE_IMAGE_DATA = false;
    private static final boolean SHORT_IMAGE_OFFSETS = false;

    /**
     * Standard eight-byte PNG file signature.
     */
    protected static final byte[] PNG_SIGNATURE = new byte[]{
            (byte) 137, (byte) 80, (byte) 78, (byte) 71, (byte) 13, (byte) 10, (byte) 26, (byte) 10
    };
    /**
     * Four-byte PNG chunk type codes, written in ASCII as the format requires.
     */
    protected static final byte[] PNG_IHDR = new byte[]{0x49, 0x48, 0x44, 0x52};
    protected static final byte[] PNG_PLTE = new byte[]{0x50, 0x4C, 0x54, 0x45};
    protected static final byte[] PNG_TRNS = new byte[]{0x74, 0x52, 0x4E, 0x53};
    protected static final byte[] PNG_IDAT = new byte[]{0x49, 0x44, 0x41, 0x54};
    protected static final byte[] PNG_IEND = new byte[]{0x49, 0x45, 0x4E, 0x44};
    /**
     * IHDR bytes after width and height: bit depth 8, color type 6 (truecolor with alpha), then
     * compression, filter and interlace all 0.
     */
    protected static final byte[] PNG_IHDR_RGBA = new byte[]{0x08, 0x06, 0x00, 0x00, 0x00};
    /**
     * Same as above but with color type 3, which under the PNG standard needs a PLTE chunk before
     * IDAT.
     */
    protected static final byte[] PNG_IHDR_PALETTE = new byte[]{0x08, 0x03, 0x00, 0x00, 0x00};  // paletted image
    /**
     * A complete IEND chunk: zero length, the type, and the fixed CRC of the type bytes, so it can
     * be copied as is.
     */
    protected static final byte[] PNG_IEND_CHUNK = new byte[]{0x00, 0x00, 0x00, 0x00, 0x49, 0x45, 0x4E, 0x44, (byte) 0xAE, 0x42, 0x60, (byte) 0x82};
    /**
     * zlib header 0x78 0x9C, then 0x01, a deflate block header marking a final stored
     * (uncompressed) block. The standard requires the 16-bit LEN and its complement NLEN to
     * follow.
     */
    static final byte[] ZLIB_HEADER = new byte[]{0x78, (byte) 0x9C, 0x01};

    public static int[] crcTable = new int[256];

    /**
     * Runs once when the class loads, so crcTable is filled before any static method of this class
     * can use it.
     */
    static
    {
        initCrcTable();
    }

    public static boolean flagA = false, flagB = false;
    public static int dstWidth = 0, dstHeight = 0;

    private static final boolean DEBUG_ENABLED = true;

    private static int cacheEffectParams[] = null;
    static boolean reuseBuffers = false;

    static byte sharedBuffer[] = null;

    static int indexA = -1, endIndex = -1, indexC = -1, indexD = -1, indexE = -1;

    private static int operationMode = 0;

    static int screenHeight = 240;
    static int canvasHeight = 400;
    private static int lastCounter = 0;
    static int countC = 0;

    static final int[] ROTATE_MAP_A = {0, 2, 1, 3, 5, 7, 4, 6};
    /**
     * Each flip table swaps entries in pairs (for flipXTable: 0 and 1, 2 and 3, 4 and 6, 5 and 7),
     * so applying it twice gives back the starting value.
     */
    static final int[] flipXTable = {1, 0, 3, 2, 6, 7, 4, 5};
    static final int[] flipYTable = {2, 3, 0, 1, 5, 4, 7, 6};
    /**
     * rotateTable cycles 0, 4, 3, 7 and 1, 5, 2, 6, so four applications give back the starting
     * value.
     */
    static final int[] rotateTable = {4, 5, 6, 7, 3, 2, 1, 0};
    static int[] boundsScratch = new int[4];

    static boolean flagC = true, _disabled = false;

    static char lineSeparator = '|';

    private Renderer renderer;
    private int imageWidth;
    private int imageHeight;
    int frameCount;
    int animCount;
    private int cropX;
    private int cropY;
    private int transparentColor;
    short[][] palettes16;
    short paletteLength;
    int[][] palettes32;
    int paletteCount;
    int dataFormat;
    private byte[] rawData;
    short[] _moduleAnchorX;
    short[] _moduleAnchorY;
    short[] _glyphXs;
    short[] _glyphYs;
    byte[] xPositions8;
    byte[] yPositions8;
    short[] _moduleShortsC;
    short[] arcIndices;
    byte[] frameModuleCount8;
    short[] frameModuleCount16;
    public short[] frameModuleStart;
    byte[] fmoduleIds8;
    short[] fmoduleIds16;
    byte[] fmoduleOffX8;
    short[] fmoduleOffX16;
    byte[] fmoduleOffY8;
    short[] fmoduleOffY16;
    short[] fmoduleOffsets;
    byte[] fmoduleFlags;
    byte[] fmodulePalettes;
    short[] frameRects;
    byte[] frameRectCount;
    short[] frameRectStart;
    short[] frameRectData;
    byte[] animFrameCount8;
    byte[] animFlags;
    int[] frameOffsets;
    Object[][] frameObjects;
    short[][] frameShortsA;
    short[][] frameShortsB;
    short[][] frameShortsC;
    short[][] frameShortsD;
    short[][] frameShortsE;
    short[][] frameShortsF;
    int[][] frameInts;
    public int _nModules;
    byte[] _byteAnchorX;
    byte[] byteAnchorY;
    int dataOffset;
    short[][] moduleImageShorts;
    int[][] moduleImageInts;
    byte[][] moduleImageBytes;
    byte[] moduleImageFormats;
    public int fontHeight;
    int lineHeight;
    int charSpacingX;
    int fontBaseline;
    boolean isFont;
    boolean hasCharMap;
    int defaultChar;
    short firstChar;
    int cacheMode;
    int cachePool;
    boolean cacheLoaded;
    byte[] aframeIds;
    byte[] aframeTimes;
    byte[] aframeOffX;
    byte[] aframeOffY;
    short[] aframeOffsets16;
    public short[] animOffsets;
    byte[] aframeFlags;
    byte[] animFrameCounts;
    short[] animFrameCount16;
    byte[] frameColBoxes8;
    short[] frameColBoxes16;
    short[] frameAnchors16;
    byte[] frameAnchors8;
    byte[] moduleMapping;
    byte[] moduleMappingFlags;
    short[][] moduleMappings;
    private int currentMapping;
    byte[] imageFormat;
    GLDrawer[] linkedSprites;
    byte[] charMap;
    short[] charCodes;
    byte[] _imData16;
    short[] _imOffsets16;
    int[] _imOffsets;
    byte[][] _imData;
    int _extraFlags;
    byte[] _moduleShorts;
    int[] _moduleColors;
    byte[] _moduleUsage;
    byte usageFlags;
    byte[][] usageTables;
    int[] usageCounts;
    private boolean isLoaded;
    private byte[][] paletteData;
    short[][][] cachedShorts;
    SpriteImage[][][] cachedImages;
    int[][][] cachedPixels;
    SpriteImage[][] moduleImages;
    byte[][] moduleImageFlags;
    int[][][] frameCache;
    SpriteImage[][][] frameImages;
    byte[][][] frameImageFlags;
    byte[][] frameCacheFlags;
    SpriteImage[] paletteImages;
    int[] moduleRotX;
    int[] moduleRotY;
    int[] moduleScaleX;
    int[] moduleScaleY;
    int[] moduleAngles;
    byte[] _indexesMB;
    byte[] _moduleFlags;
    int currentFrame = -1;
    private int clipRectX = -1;
    private int clipRectY = -1;
    private int clipRectW = -1;
    private int clipRectH = -1;
    private boolean isCropped = false;
    private boolean hasPaletteAlpha = false;
    private boolean isScaled = false;
    private int scalePercent = 0;
    boolean cacheDirty = false;
    boolean usesCache = false;
    /**
     * Copied from the static default when the instance is built. A later change to defaultColorMap
     * does not reach existing instances.
     */
    byte[] colorMap = GLDrawer.defaultColorMap;
    private int lastPalette = -1;
    private int[] rectTemp = new int[4];
    boolean isShared = false;
    int textureId = -1;


    /**
     * Start of image index within the shared image data. With separate per-image arrays, every
     * image starts at 0. Sixteen-bit offsets are masked so they read as unsigned, from 0 to 65535.
     */
    private int getImageOffset(int index, int padding)
    {
        int offset = 0;

        if (!SEPARATE_IMAGE_DATA)
        {
            if (SHORT_IMAGE_OFFSETS)
            {
                offset = _imOffsets16[index] & 0xffff;
            }
            else
            {
                offset = _imOffsets[index];
            }
        }

        return offset;
    }

    /**
     * Byte length of image index: the gap to the next offset, or, for the last image, the rest of
     * _imData16. Example: offsets {0, 120, 300} over 450 bytes give lengths 120, 180 and 150.
     */
    private int getImageDataLength(int index, int padding)
    {
        int length;

        if (SEPARATE_IMAGE_DATA)
        {
            length = _imData[index].length;
        }
        else
        {
            if (SHORT_IMAGE_OFFSETS)
            {
                if (index + 1 == _imOffsets16.length)
                {
                    length = (_imData16.length - _imOffsets16[index]) & 0xffff;
                }
                else
                {
                    // Subtraction binds tighter than &, so the whole difference is masked to 16
                    // bits.
                    length = (_imOffsets16[index + 1] & 0xffff) - _imOffsets16[index] & 0xffff;
                }
            }
            else
            {
                if (index + 1 == _imOffsets.length)
                {
                    length = _imData16.length - _imOffsets[index];
                }
                else
                {
                    length = _imOffsets[index + 1] - _imOffsets[index];
                }
            }
        }

        return length;
    }

    /**
     * Reads the module table from data at offset and returns the offset just past it. Each record
     * is a type byte followed, in this order, by: a flag byte (image, flag 0x04), a color (shapes
     * other than markers), gradient data, an anchor (image), a size, arc values and triangle
     * values. Reordering any read shifts every later field.
     */
    private int readModules(int offset, byte[] data)
    {

        // Little-endian 16-bit count. The short cast turns counts of 0x8000 and above negative. A
        // count of 0 or less skips the whole block, leaving offset just past these two bytes.
        _nModules = (short) ((data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8));

        if (DEBUG_LOG) Debug.log("nModules = " + _nModules);
        if (_nModules > 0)
        {

            if (SHORT_ANCHORS && (!ANCHORS_NEED_FLAG || (_extraFlags & 0x20) != 0))
            {
                _moduleAnchorX = new short[_nModules];
                _moduleAnchorY = new short[_nModules];
            }
            else if (BYTE_ANCHORS && (!ANCHORS_NEED_FLAG || (_extraFlags & 2) != 0))
            {
                _byteAnchorX = new byte[_nModules];
                byteAnchorY = new byte[_nModules];
            }


            if (SHORT_SIZES)
            {
                _glyphXs = new short[_nModules];
                _glyphYs = new short[_nModules];
            }
            else
            {
                xPositions8 = new byte[_nModules];
                yPositions8 = new byte[_nModules];
            }

            // per-module shape parameters, packed into _moduleShortsC afterwards
            short[][] shapeData = null;
            // Allocated under the same bit 0x04 that gates the flag byte read for image modules,
            // so the array exists whenever it is written.
            if (MODULE_MARKS && (_extraFlags & 4) != 0)
            {
                _moduleFlags = new byte[_nModules];
            }

            // these keep their value from the previous module
            boolean hasSize = false;
            boolean hasColor = false;
            boolean hasPosition = false;
            boolean convertedMarker = false;
            int shapeDataCount = 0;
            int shapeModuleCount = 0;

            for (int i = 0; i < _nModules; i++)
            {
                boolean hasGradient;
                boolean hasArc;
                boolean hasTriangle;

                if (SHAPE_MODULES)
                {
                    if ((data[offset] & 0xFF) == MD_IMAGE)
                    {
                        offset++;
                        hasSize = true;
                        if ((_extraFlags & 4) != 0)
                        {
                            _moduleFlags[i] = data[offset];
                            offset++;
                        }
                        hasGradient = false;
                        hasPosition = true;
                        hasArc = false;
                        hasTriangle = false;
                        hasColor = false;

                    }
                    else if ((data[offset] & 0xFF) == MD_RECT)
                    {
                        if (DEBUG_ASSERTS) Debug.Report(false, "Sprite contains a RECT MODULE TYPE, so you can't set sprite_disableModuleType_Rect");
                        offset++;
                        // _indexesMB[i] is written next, so this call has to leave it sized for
                        // _nModules. Every shape branch repeats the call because the first shape
                        // module can come at any index.
                        ensureScratchBuffers(_nModules);
                        // Shape codes stored here: 1 rect, 2 fill rect, 3 arc, 4 fill arc, 5
                        // marker, 6 triangle, 7 fill triangle, 8 line, 9 gradient rect. Image
                        // modules leave their entry untouched.
                        _indexesMB[i] = 1;
                        hasSize = true;
                        hasGradient = false;
                        hasPosition = false;
                        hasArc = false;
                        hasTriangle = false;
                        hasColor = true;

                    }
                    else if ((data[offset] & 0xFF) == MD_FILL_RECT)
                    {
                        if (DEBUG_ASSERTS) Debug.Report(false, "Sprite contains a FILL RECT MODULE TYPE, so you can't set sprite_disableModuleType_FillRect");
                        offset++;
                        ensureScratchBuffers(_nModules);
                        _indexesMB[i] = 2;
                        hasSize = true;
                        hasGradient = false;
                        hasPosition = false;
                        hasArc = false;
                        hasTriangle = false;
                        hasColor = true;

                    }
                    else if ((data[offset] & 0xFF) == MD_MARKER)
                    {
                        if (DEBUG_ASSERTS) Debug.Report(false, "Sprite contains a MARKER MODULE TYPE, so you can't set sprite_disableModuleType_Marker");
                        offset++;
                        ensureScratchBuffers(_nModules);
                        _indexesMB[i] = 5;
                        hasSize = true;
                        hasGradient = false;
                        hasPosition = false;
                        hasArc = false;
                        hasTriangle = false;
                        hasColor = false;

                    }
                    else if ((data[offset] & 0xFF) == MD_ARC)
                    {
                        if (DEBUG_ASSERTS) Debug.Report(false, "Sprite contains a ARC MODULE TYPE, so you can't set sprite_disableModuleType_Arc");
                        offset++;
                        ensureScratchBuffers(_nModules);
                        _indexesMB[i] = 3;
                        hasSize = true;
                        hasGradient = false;
                        hasPosition = false;
                        hasArc = true;
                        hasTriangle = false;
                        hasColor = true;

                    } else if ((data[offset] & 0xFF) == MD_FILL_ARC)
                    {
                        if (DEBUG_ASSERTS) Debug.Report(false, "Sprite contains a FILL ARC MODULE TYPE, so you can't set sprite_disableModuleType_FillArc");
                        offset++;
                        ensureScratchBuffers(_nModules);
                        _indexesMB[i] = 4;
                        hasSize = true;
                        hasGradient = false;
                        hasPosition = false;
                        hasArc = true;
                        hasTriangle = false;
                        hasColor = true;

                    } else if ((data[offset] & 0xFF) == MD_TRIANGLE)
                    {
                        if (DEBUG_ASSERTS) Debug.Report(false, "Sprite contains a TRIANGLE MODULE TYPE, so you can't set sprite_disableModuleType_Triangle");
                        offset++;
                        ensureScratchBuffers(_nModules);
                        _indexesMB[i] = 6;
                        // Triangles read four 16-bit values further down instead of a size.
                        hasSize = false;
                        hasGradient = false;
                        hasPosition = false;
                        hasArc = false;
                        hasTriangle = true;
                        hasColor = true;

                    } else if ((data[offset] & 0xFF) == MD_FILL_TRIANGLE)
                    {
                        if (DEBUG_ASSERTS) Debug.Report(false, "Sprite contains a FILL TRIANGLE MODULE TYPE, so you can't set sprite_disableModuleType_FillTriangle");
                        offset++;
                        ensureScratchBuffers(_nModules);
                        _indexesMB[i] = 7;
                        hasSize = false;
                        hasGradient = false;
                        hasPosition = false;
                        hasArc = false;
                        hasTriangle = true;
                        hasColor = true;

                    } else if ((data[offset] & 0xFF) == MD_LINE)
                    {

                        if (DEBUG_ASSERTS) Debug.Report(false, "Sprite contains a LINE MODULE TYPE, so you can't set sprite_disableModuleType_Line");
                        offset++;
                        ensureScratchBuffers(_nModules);
                        _indexesMB[i] = 8;
                        hasSize = true;
                        hasGradient = false;
                        hasPosition = false;
                        hasArc = false;
                        hasTriangle = false;
                        hasColor = true;

                    }
                    else if ((data[offset] & 0xFF) == MD_FILL_RECT_GRAD)
                    {
                        if (DEBUG_ASSERTS) Debug.Report(false, "Sprite contains a FILL RECT GRAD MODULE TYPE, so you can't set sprite_disableModuleType_FillRectGradient");
                        offset++;
                        ensureScratchBuffers(_nModules);
                        _indexesMB[i] = 9;
                        hasArc = false;
                        hasPosition = false;
                        hasSize = true;
                        hasColor = true;
                        hasTriangle = false;
                        hasGradient = true;

                    }
                    else
                    {
                        // An unknown type byte is reported but not consumed. Size, color and
                        // position reading then follow whatever the previous module set.
                        Debug.Report(false, "Invalid module type : " + (data[offset] & 0xFF) + "   module #" + i);
                        hasGradient = false;
                        hasArc = false;
                        hasTriangle = false;
                    }
                }
                else
                {
                    if ((data[offset] & 0xFF) == MD_IMAGE)
                    {
                        hasSize = true;
                        offset++;
                        hasGradient = false;
                        hasPosition = true;
                        hasArc = false;
                        hasTriangle = false;
                        hasColor = false;
                    }
                    else if (MARKER_AS_IMAGE && (data[offset] & 0xFF) == MD_MARKER)
                    {
                        Debug.log("Warning: Converting from MD_MARKER to MD_IMAGE!!");
                        offset++;
                        hasGradient = false;
                        hasColor = false;
                        convertedMarker = true;
                        hasSize = true;
                        hasArc = false;
                        hasPosition = true;
                        hasTriangle = false;
                    }
                    else
                    {
                        Debug.Report(false, "Invalid module type : " + (data[offset] & 0xFF) + "   module #" + i);
                        hasGradient = false;
                        hasArc = false;
                        hasTriangle = false;
                    }
                }

                if (SHAPE_MODULES)
                {
                    if (hasColor)
                    {
                        if (PACKED_COLORS)
                        {
                            // Only the first color byte is kept, but all four are skipped so that
                            // later fields stay aligned.
                            _moduleShorts[i] = data[offset];
                            offset += 1 + 3;
                        }
                        else
                        {
                            // Four bytes little-endian, lowest byte first: 11 22 33 44 gives
                            // 0x44332211.
                            _moduleColors[i] = ((data[offset++] & 0xFF)) | ((data[offset++] & 0xFF) << 8) | ((data[offset++] & 0xFF) << 16) | ((data[offset++] & 0xFF) << 24);
                        }
                    }

                    if (hasGradient)
                    {
                        // Created only once a module needs it, so sprites without shapes never
                        // allocate it.
                        if (shapeData == null)
                            shapeData = new short[_nModules][];

                        short positions[] = new short[3];
                        // Bytes 10 00 20 00 05 give positions {0x10, 0x20, 5}. Each half is cast
                        // to short, so halves of 0x8000 and above turn negative.
                        int pos = ((data[offset++] & 0xFF)) | ((data[offset++] & 0xFF) << 8) | ((data[offset++] & 0xFF) << 16) | ((data[offset++] & 0xFF) << 24);
                        positions[0] = (short) (pos & 0xFFFF);
                        positions[1] = (short) ((pos >> 16) & 0xFFFF);
                        // Signed byte, so 0xFF reads as -1.
                        positions[2] = (short) (data[offset++]);

                        shapeData[i] = positions;
                        shapeDataCount += 3;
                        shapeModuleCount++;
                    }
                }

                if (hasPosition)
                {
                    if (SHORT_ANCHORS && (!ANCHORS_NEED_FLAG || (_extraFlags & 0x20) != 0))
                    {
                        // Signed little-endian: bytes FE FF give -2. The condition matches the
                        // allocation above, so the arrays written here exist.
                        _moduleAnchorX[i] = (short) ((data[offset++] & 0xFF) | ((data[offset++] & 0xFF) << 8));
                        _moduleAnchorY[i] = (short) ((data[offset++] & 0xFF) | ((data[offset++] & 0xFF) << 8));

                    }
                    else if (BYTE_ANCHORS && (!ANCHORS_NEED_FLAG || (_extraFlags & 2) != 0))
                    {
                        _byteAnchorX[i] = data[offset++];
                        byteAnchorY[i] = data[offset++];

                    }
                }

                if (hasSize)
                {
                    if (SHORT_SIZES)
                    {
                        if (BYTE_SIZES_ALLOWED && (_extraFlags & 0x10) == 0)
                        {
                            // With flag 0x10 clear, each dimension is one unsigned byte, from 0 to
                            // 255.
                            _glyphXs[i] = (short) (data[offset++] & 0xFF);
                            _glyphYs[i] = (short) (data[offset++] & 0xFF);
                        }
                        else
                        {
                            // Sixteen-bit sizes are cast to short, so values over 32767 turn
                            // negative.
                            _glyphXs[i] = (short) ((data[offset++] & 0xFF) | ((data[offset++] & 0xFF) << 8));
                            _glyphYs[i] = (short) ((data[offset++] & 0xFF) | ((data[offset++] & 0xFF) << 8));
                        }
                    }
                    else
                    {
                        xPositions8[i] = data[offset++];
                        yPositions8[i] = data[offset++];
                    }

                    if (MARKER_AS_IMAGE && !SHAPE_MODULES && convertedMarker)
                    {
                        if (SHORT_SIZES)
                        {
                            _glyphXs[i] = 0;
                            _glyphYs[i] = 0;
                        }
                        else
                        {
                            xPositions8[i] = 0;
                            yPositions8[i] = 0;
                        }
                    }
                }

                if (SHAPE_MODULES)
                {
                    if (hasArc)
                    {
                        if (shapeData == null)
                            shapeData = new short[_nModules][];
                        short pRad[] = new short[2];
                        pRad[0] = (short) ((data[offset++] & 0xFF) | ((data[offset++] & 0xFF) << 8));
                        pRad[1] = (short) ((data[offset++] & 0xFF) | ((data[offset++] & 0xFF) << 8));
                        shapeData[i] = pRad;
                        shapeDataCount += 2;
                        shapeModuleCount++;
                    }

                    if (hasTriangle)
                    {
                        if (shapeData == null)
                            shapeData = new short[_nModules][];
                        short polyRad[] = new short[4];
                        polyRad[0] = (short) ((data[offset++] & 0xFF) | ((data[offset++] & 0xFF) << 8));
                        polyRad[1] = (short) ((data[offset++] & 0xFF) | ((data[offset++] & 0xFF) << 8));
                        polyRad[2] = (short) ((data[offset++] & 0xFF) | ((data[offset++] & 0xFF) << 8));
                        polyRad[3] = (short) ((data[offset++] & 0xFF) | ((data[offset++] & 0xFF) << 8));
                        shapeData[i] = polyRad;
                        shapeDataCount += 4;
                        shapeModuleCount++;
                    }
                }

            }

            // Packs the per-module shape arrays into one flat array. Example: an arc at module 2
            // and a triangle at module 5 give _moduleShortsC of 6 values and arcIndices {2, 0, 5,
            // 2}. shapeModuleCount above 0 means a shape branch ran, so _indexesMB has been set
            // up.
            if (SHAPE_MODULES && shapeModuleCount > 0)
            {
                _moduleShortsC = new short[shapeDataCount];
                arcIndices = new short[shapeModuleCount << 1];
                // csP is a short, so the packed total has to stay below 32768.
                short csP = 0;
                int csI = 0;
                for (short i = 0; i < _nModules; i++)
                {
                    int nbPos;
                    // These counts must match the values read per type above: 2 for arcs, 4 for
                    // triangles and 3 for gradients. Otherwise shapeData[i][j] runs past its array
                    // or leaves values behind.
                    if ((SHAPE_MODULES && (_indexesMB[i] == 3)) || (SHAPE_MODULES && (_indexesMB[i] == 4)))
                        nbPos = 2;
                    else if ((SHAPE_MODULES && (_indexesMB[i] == 6)) || (SHAPE_MODULES && (_indexesMB[i] == 7)))
                        nbPos = 4;
                    else if (SHAPE_MODULES && (_indexesMB[i] == 9))
                        nbPos = 3;
                    else
                        nbPos = -1;

                    if (nbPos > 0)
                    {
                        // pairs of (module index, start in _moduleShortsC)
                        arcIndices[(csI << 1) + 0] = i;
                        arcIndices[(csI << 1) + 1] = csP;
                        for (int j = 0; j < nbPos; j++)
                        {
                            _moduleShortsC[csP] = shapeData[i][j];
                            csP++;
                        }
                        // Drops the per-module array once it has been copied, keeping only the
                        // packed form.
                        shapeData[i] = null;
                        csI++;
                    }
                }
            }
        }

        if (MODULE_USAGE)
        {
            if (DEBUG_LOG)
            {
                Debug.log("Module Usage: offset = " + offset + " _nModules = " + _nModules);
            }

            // One raw byte per module, copied as stored.
            if (!USAGE_NEEDS_FLAG || (_extraFlags & 0x40) != 0)
            {
                _moduleUsage = new byte[_nModules];
                System.arraycopy(data, offset, _moduleUsage, 0, _nModules);
                offset += _nModules;
            }
        }
        return offset;
    }

}

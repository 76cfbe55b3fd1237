package com.solsatra.android.ANMP.GloftDIT2_scr800;

public class Sprite {
    static int[] cacheSizes;
    static Sprite[][] cacheOwners;
    static int defaultColor;
    public static int frameCount;
    public static int frameIndex;
    public static int alignBoundX;
    public static int alignBoundY;
    static byte[] crcBuffer;
    static int bufferEnd;
    static int bufferStart;
    static int cacheIndex;
    static int cacheStep;
    public static int scaleShiftX;
    public static int scaleShiftY;
    public static int scaleDivX;
    public static int scaleDivY;
    public static int[] srcBuffer;
    public static int[] dstBuffer;
    static short[][] cacheKeys;
    static int[] cacheCursors;
    static int[] tempIntBuffer;
    static short[] colorIndex;
    static byte[] tempByteBuffer;
    static int[] alphaOffsets;
    static int[] alphaIndices;
    static byte[] defaultBytes;
    static short[] shortBuffer;
    static int cacheCount;
    static int cacheBytes2;
    static int boundsLeft;
    static int boundsTop;
    static int boundsRight;
    static int boundsBottom;
    static int clipLeft;
    static int clipMask;
    public static int[] clipBounds;
    static int screenWidth;
    static int screenHeight;
    static int screenDepth;
    public static int clipX;
    public static int clipY;
    public static int clipWidth;
    public static int clipHeight;
    static int[] frameDelays;
    private static boolean hasSkipChar;
    private static char skipChar;
    // PNG file signature and chunk tags
    protected static final byte[] pngSignature = {-119, 80, 78, 71, 13, 10, 26, 10};
    protected static final byte[] pngIhdrTag = {73, 72, 68, 82};
    protected static final byte[] pngPlteTag = {80, 76, 84, 69};
    protected static final byte[] pngTrnsTag = {116, 82, 78, 83};
    protected static final byte[] pngIdatTag = {73, 68, 65, 84};
    protected static final byte[] pngIendTag = {73, 69, 78, 68};
    /**
     * This is the IHDR tail after width and height: bit depth 8, color type 6 (RGBA), then
     * compression, filter and interlace all 0.
     */
    protected static final byte[] pngColorHeader = {8, 6, 0, 0, 0};
    /**
     * This is the IHDR tail with bit depth 8 and color type 3 (palette-indexed), then compression,
     * filter and interlace all 0.
     */
    protected static final byte[] pngGrayHeader = {8, 3, 0, 0, 0};
    /**
     * This is a zero-length IEND chunk: length, tag, then the fixed CRC of that empty chunk.
     */
    protected static final byte[] pngEndChunk = {0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
    /**
     * This is a zlib header (0x78 0x9C) followed by a deflate block header byte with BFINAL set
     * and stored block type.
     */
    static final byte[] zlibHeader = {120, -100, 1};
    /**
     * It has one entry per byte value, sized for a byte-indexed CRC lookup.
     */
    public static int[] crcTable = new int[256];
    public static boolean flagA;
    public static boolean flagB;
    public static int scaleMulX;
    public static int scaleMulY;
    /**
     * Multi-byte fields in readModules are read low byte first.
     */
    private static final boolean isLittleEndian = true;
    private static int[] cacheEffect;
    static boolean cacheValid;
    static byte[] cacheBytes;
    static int indexA;
    static int indexB;
    static int indexC;
    static int indexD;
    static int indexE;
    private static int computingBounds;
    static int referenceWidth;
    static int mirrorAxis;
    static int offsetX;
    static int offsetY;
    static final int[] anchorModes;
    static final int[] flipXMap;
    static final int[] flipYMap;
    static final int[] rotateMap;
    static int[] frameRect;
    static boolean forceGc;
    static boolean paintDisabled;
    static char delimiterChar;
    private byte[] headerBytes;
    private BitmapFont bitmapFont;
    private int clipTop;
    private int clipBottom;
    int originX;
    int anchorX;
    private int anchorX2;
    private int anchorY;
    int moduleIndex;
    public int moduleCount;
    byte[] moduleAlphaA;
    byte[] moduleAlphaB;
    short[] moduleShortsA;
    short[] moduleShortsB;
    short[] moduleWidths;
    short[] moduleHeights;
    byte[] moduleWidthsBytes;
    byte[] moduleHeightsBytes;
    short[] modulePoints;
    short[] idMap;
    byte[] charIndexBytes;
    short[] charIndexShorts;
    public short[] frameOffsets;
    byte[] frameData;
    short[] frameInfoShorts;
    byte[] frameExtra;
    short[] frameRectShorts;
    private int baseOffset;
    short[][] charMap2;
    short charCount;
    int[][] charMapInt;
    int charMapIntSize;
    int[] frameSizes;
    Object[][] frameData2;
    short[][] frameXA;
    short[][] frameXB;
    short[][] frameYA;
    short[][] frameYB;
    short[][] frameWA;
    short[][] frameWB;
    int[][] frameHA;
    short[][] frameHB;
    private int currentMap;
    byte[] frameBytesA;
    Sprite[] frameMappingSprites;
    byte[] frameBytesB;
    short[] frameMapFrameOffsets;
    byte[] compressedData;
    short[] compressedDataShorts;
    int[] moduleOffsets;
    byte[][] compressedFrameRows;
    int flags;
    int extraFlags;
    short[][] shortPalettes;
    int[][] palettes;
    byte[][] byteCacheRows;
    byte[] paletteBytes;
    public int paletteCount;
    int imageWidth;
    int colorCount;
    int currentPalette;
    boolean hasAlpha;
    boolean hasAlpha2;
    int renderFlags;
    short chunkType;
    int chunkLength;
    int chunkOffset;
    byte[] chunkBytesA;
    short[] chunkShortsA;
    short[] chunkShortsB;
    byte[] charModuleBytes;
    byte[] charModuleIndexBytes;
    short[] charModuleIndexShorts;
    byte[] chunkBytesD;
    short[] chunkShortsD;
    short[] chunkShortsE;
    byte[] chunkBytesE;
    byte[] chunkBytesF;
    byte[] chunkBytesG;
    byte[] chunkBytesH;
    byte[] chunkBytesI;
    byte[] animBytes;
    short[] animShorts;
    public short[] animOffsets;
    byte[] aFrameData;
    byte[] aFrameIdBytes;
    short[] aFrameIdShorts;
    byte[] aFrameTimes;
    short[] aFrameXShorts;
    short[] aFrameYShorts;
    byte[] aFrameXBytes;
    byte[] aFrameYBytes;
    byte[] aFrameFlags;
    int[] frameCrcs;
    int[] cacheInts;
    byte[] moduleTypes;
    byte[] moduleAlphas;
    byte[] colorIndices;
    int[] argbColors;
    byte[] moduleUsage;
    byte compressedFrameSlots;
    byte[][] compressedFrames;
    int[] compressedFrameSizes;
    boolean debugLog;
    short[][][] cacheShorts;
    Frame[][][] bitmapCache3d;
    int[][][] cacheInts2;
    Frame[][] bitmapCache;
    byte[][] byteCacheFrames;
    int[][][] intGrid;
    Frame[][][] frameImageCache;
    byte[][][] byteGridB;
    byte[][] byteCacheGrid;
    Frame[] frameCache;
    int[] frameTableA;
    int[] frameTableB;
    int[] frameOffsets2;
    private boolean hasChanged;
    byte[][] byteGridD;
    int activeCache = -1;
    private int currentModule = -1;
    private int currentIndex = -1;
    private int currentOffset = -1;
    private int currentSize = -1;
    private boolean isPaused = false;
    private boolean charMapSet = false;
    private boolean cacheEnabled = false;
    private int letterSpacing = 0;
    boolean isFlipped = false;
    boolean boldFlag = false;
    byte[] charMap = Sprite.defaultBytes;
    private int scale = -1;
    private int[] slotValues = new int[4];
    boolean isDirty = false;
    int frameIndex2 = -1;

    static {
        initStatics();
        flagA = false;
        flagB = false;
        scaleMulX = 0;
        scaleMulY = 0;
        cacheEffect = null;
        cacheValid = false;
        cacheBytes = null;
        indexA = -1;
        indexB = -1;
        indexC = -1;
        indexD = -1;
        indexE = -1;
        computingBounds = 0;
        referenceWidth = 480;
        mirrorAxis = 800;
        offsetX = 0;
        offsetY = 0;
        // This is a permutation of 0–7 that swaps 1 and 2 and cycles 4→5→7→6.
        anchorModes = new int[]{0, 2, 1, 3, 5, 7, 4, 6};
        // Each entry swaps a pair: 0↔1, 2↔3, 4↔6, 5↔7. Applying it twice returns the original
        // index.
        flipXMap = new int[]{1, 0, 3, 2, 6, 7, 4, 5};
        // Each entry swaps a pair: 0↔2, 1↔3, 4↔5, 6↔7. Applying it twice returns the original
        // index.
        flipYMap = new int[]{2, 3, 0, 1, 5, 4, 7, 6};
        // This maps in two 4-cycles, 0→4→3→7→0 and 1→5→2→6→1. Applying it four times returns the
        // original index.
        rotateMap = new int[]{4, 5, 6, 7, 3, 2, 1, 0};
        frameRect = new int[4];
        forceGc = true;
        paintDisabled = false;
        delimiterChar = '|';
    }

    private int readHeaderOffset(final int i, final int n) {
        // Since the conditions are constant, this always returns moduleOffsets[i].
        return (0 == 0) ? ((0 != 0) ? (this.compressedDataShorts[i] & 0xFFFF) : this.moduleOffsets[i]) : 0;
    }

    private int moduleSize(final int n, final int n2) {
        // Since the conditions are constant, this is the gap to the next module offset, or to the
        // end of compressedData for the last module. Offsets {0,120,300} with 450 bytes of data
        // give sizes 120, 180 and 150. This assumes the offsets are ascending.
        return (0 != 0) ? this.compressedFrameRows[n].length : ((0 != 0) ? ((n + 1 == this.compressedDataShorts.length) ? ((this.compressedData.length - this.compressedDataShorts[n]) & 0xFFFF) : (((this.compressedDataShorts[n + 1] & 0xFFFF) - this.compressedDataShorts[n]) & 0xFFFF)) : ((n + 1 == this.moduleOffsets.length) ? (this.compressedData.length - this.moduleOffsets[n]) : (this.moduleOffsets[n + 1] - this.moduleOffsets[n])));
    }

    private int readModules(final int offset, final byte[] data) {
        int cursor = offset;
        final int low = data[cursor++] & 0xFF;
        // The module count is stored as two bytes, low byte first; bytes 0x2C 0x01 give 300. The
        // cast to short makes counts of 0x8000 and above negative, so they are treated like zero
        // below.
        this.moduleCount = (short) (((data[cursor++] & 0xFF) << 8) + low);
        if (false) {
            Debug.log("nModules = " + this.moduleCount);
        }
        // With a count of zero or less nothing is allocated or read past the two count bytes, and
        // the returned cursor is offset + 2.
        if (this.moduleCount > 0) {
            // Because the constants fold away, this depends only on flag 0x20. Without it,
            // moduleShortsA/B stay unallocated and no position bytes are read for image modules.
            if (true && (!true || (this.flags & 0x20) != 0x0)) {
                this.moduleShortsA = new short[this.moduleCount];
                this.moduleShortsB = new short[this.moduleCount];
            }
            else if (false && (!true || (this.flags & 0x2) != 0x0)) {
                this.moduleAlphaA = new byte[this.moduleCount];
                this.moduleAlphaB = new byte[this.moduleCount];
            }
            if (true) {
                this.moduleWidths = new short[this.moduleCount];
                this.moduleHeights = new short[this.moduleCount];
            }
            else {
                this.moduleWidthsBytes = new byte[this.moduleCount];
                this.moduleHeightsBytes = new byte[this.moduleCount];
            }
            // per-module extra shape data (arc, triangle, gradient), packed into modulePoints below
            short[][] extraPoints = null;
            if (true && (this.flags & 0x4) != 0x0) {
                this.moduleAlphas = new byte[this.moduleCount];
            }
            // these flags keep their value from the previous module when the type is invalid
            boolean hasSize = false;
            boolean hasColor = false;
            boolean hasPosition = false;
            int pointCount = 0;
            boolean convertedMarker = false;
            int extraCount = 0;
            // Per module the bytes are read in a fixed order: type, optional alpha (image with
            // flag 0x4), color (4), gradient (5), position (4), size (2 or 4), then arc (4) or
            // triangle (8). Reordering any read shifts every later field.
            for (int i = 0; i < this.moduleCount; ++i) {
                boolean isGradient;
                boolean isArc;
                boolean isTriangle;
                if (true) {
                    // Type byte 0x00 is an image. Descending codes from 0xFF to 0xF7 map to
                    // moduleTypes 1, 2, 5, 3, 4, 6, 7, 8, 9. Image modules leave moduleTypes[i]
                    // unwritten.
                    if ((data[cursor] & 0xFF) == 0x0) {
                        // image module
                        ++cursor;
                        hasSize = true;
                        if ((this.flags & 0x4) != 0x0) {
                            this.moduleAlphas[i] = data[cursor];
                            ++cursor;
                        }
                        isGradient = false;
                        hasPosition = true;
                        isArc = false;
                        isTriangle = false;
                        hasColor = false;
                    }
                    else if ((data[cursor] & 0xFF) == 0xFF) {
                        if (false) {
                            Debug.assertTrue(false, "Sprite contains a RECT MODULE TYPE, so you can't set sprite_disableModuleType_Rect");
                        }
                        ++cursor;
                        // Only non-image types call this. So the second pass, which reads
                        // moduleTypes, runs only when extraCount > 0, and that requires at least
                        // one such module to have been seen.
                        this.allocateScratchBuffers(this.moduleCount);
                        this.moduleTypes[i] = 1;
                        hasSize = true;
                        isGradient = false;
                        hasPosition = false;
                        isArc = false;
                        isTriangle = false;
                        hasColor = true;
                    }
                    else if ((data[cursor] & 0xFF) == 0xFE) {
                        if (false) {
                            Debug.assertTrue(false, "Sprite contains a FILL RECT MODULE TYPE, so you can't set sprite_disableModuleType_FillRect");
                        }
                        ++cursor;
                        this.allocateScratchBuffers(this.moduleCount);
                        this.moduleTypes[i] = 2;
                        hasSize = true;
                        isGradient = false;
                        hasPosition = false;
                        isArc = false;
                        isTriangle = false;
                        hasColor = true;
                    }
                    else if ((data[cursor] & 0xFF) == 0xFD) {
                        if (false) {
                            Debug.assertTrue(false, "Sprite contains a MARKER MODULE TYPE, so you can't set sprite_disableModuleType_Marker");
                        }
                        ++cursor;
                        this.allocateScratchBuffers(this.moduleCount);
                        this.moduleTypes[i] = 5;
                        hasSize = true;
                        isGradient = false;
                        hasPosition = false;
                        isArc = false;
                        isTriangle = false;
                        hasColor = false;
                    }
                    else if ((data[cursor] & 0xFF) == 0xFC) {
                        if (false) {
                            Debug.assertTrue(false, "Sprite contains a ARC MODULE TYPE, so you can't set sprite_disableModuleType_Arc");
                        }
                        ++cursor;
                        this.allocateScratchBuffers(this.moduleCount);
                        this.moduleTypes[i] = 3;
                        hasSize = true;
                        isGradient = false;
                        hasPosition = false;
                        isArc = true;
                        isTriangle = false;
                        hasColor = true;
                    }
                    else if ((data[cursor] & 0xFF) == 0xFB) {
                        if (false) {
                            Debug.assertTrue(false, "Sprite contains a FILL ARC MODULE TYPE, so you can't set sprite_disableModuleType_FillArc");
                        }
                        ++cursor;
                        this.allocateScratchBuffers(this.moduleCount);
                        this.moduleTypes[i] = 4;
                        hasSize = true;
                        isGradient = false;
                        hasPosition = false;
                        isArc = true;
                        isTriangle = false;
                        hasColor = true;
                    }
                    else if ((data[cursor] & 0xFF) == 0xFA) {
                        if (false) {
                            Debug.assertTrue(false, "Sprite contains a TRIANGLE MODULE TYPE, so you can't set sprite_disableModuleType_Triangle");
                        }
                        ++cursor;
                        this.allocateScratchBuffers(this.moduleCount);
                        this.moduleTypes[i] = 6;
                        // Triangles read no width or height; their four values after the color
                        // carry the shape instead.
                        hasSize = false;
                        isGradient = false;
                        hasPosition = false;
                        isArc = false;
                        isTriangle = true;
                        hasColor = true;
                    }
                    else if ((data[cursor] & 0xFF) == 0xF9) {
                        if (false) {
                            Debug.assertTrue(false, "Sprite contains a FILL TRIANGLE MODULE TYPE, so you can't set sprite_disableModuleType_FillTriangle");
                        }
                        ++cursor;
                        this.allocateScratchBuffers(this.moduleCount);
                        this.moduleTypes[i] = 7;
                        hasSize = false;
                        isGradient = false;
                        hasPosition = false;
                        isArc = false;
                        isTriangle = true;
                        hasColor = true;
                    }
                    else if ((data[cursor] & 0xFF) == 0xF8) {
                        if (false) {
                            Debug.assertTrue(false, "Sprite contains a LINE MODULE TYPE, so you can't set sprite_disableModuleType_Line");
                        }
                        ++cursor;
                        this.allocateScratchBuffers(this.moduleCount);
                        this.moduleTypes[i] = 8;
                        hasSize = true;
                        isGradient = false;
                        hasPosition = false;
                        isArc = false;
                        isTriangle = false;
                        hasColor = true;
                    }
                    else if ((data[cursor] & 0xFF) == 0xF7) {
                        if (false) {
                            Debug.assertTrue(false, "Sprite contains a FILL RECT GRAD MODULE TYPE, so you can't set sprite_disableModuleType_FillRectGradient");
                        }
                        ++cursor;
                        this.allocateScratchBuffers(this.moduleCount);
                        this.moduleTypes[i] = 9;
                        isArc = false;
                        hasPosition = false;
                        hasSize = true;
                        hasColor = true;
                        isTriangle = false;
                        isGradient = true;
                    }
                    else {
                        // On an unknown type the cursor is not advanced past the type byte.
                        // hasSize, hasColor and hasPosition keep the previous module's values, so
                        // the byte is reread as data.
                        Debug.assertTrue(false, "Invalid module type : " + (data[cursor] & 0xFF) + "   module #" + i);
                        isGradient = false;
                        isArc = false;
                        isTriangle = false;
                    }
                }
                else if ((data[cursor] & 0xFF) == 0x0) {
                    hasSize = true;
                    ++cursor;
                    isGradient = false;
                    hasPosition = true;
                    isArc = false;
                    isTriangle = false;
                    hasColor = false;
                }
                else if (false && (data[cursor] & 0xFF) == 0xFD) {
                    Debug.log("Warning: Converting from MD_MARKER to MD_IMAGE!!");
                    ++cursor;
                    isGradient = false;
                    hasColor = false;
                    convertedMarker = true;
                    hasSize = true;
                    isArc = false;
                    hasPosition = true;
                    isTriangle = false;
                }
                else {
                    Debug.assertTrue(false, "Invalid module type : " + (data[cursor] & 0xFF) + "   module #" + i);
                    isGradient = false;
                    isArc = false;
                    isTriangle = false;
                }
                if (true) {
                    if (hasColor) {
                        if (false) {
                            this.colorIndices[i] = data[cursor];
                            cursor = cursor + 1 + 3;
                        }
                        else {
                            // The color is assembled low byte first. Bytes 0x00 0x00 0xFF 0x80
                            // give 0x80FF0000.
                            this.argbColors[i] = (data[cursor++] & 0xFF) + ((data[cursor++] & 0xFF) << 8) + ((data[cursor++] & 0xFF) << 16) + ((data[cursor++] & 0xFF) << 24);
                        }
                    }
                    if (isGradient) {
                        if (extraPoints == null) {
                            extraPoints = new short[this.moduleCount][];
                        }
                        final short[] gradient = new short[3];
                        // The gradient data follows the color bytes. Its first four bytes form one
                        // little-endian int that is split into two 16-bit halves; bytes 0x10 0x00
                        // 0x20 0x00 give 16 and 32.
                        final int value = (data[cursor++] & 0xFF) + ((data[cursor++] & 0xFF) << 8) + ((data[cursor++] & 0xFF) << 16) + ((data[cursor++] & 0xFF) << 24);
                        gradient[0] = (short) (0xFFFF & value);
                        gradient[1] = (short) (value >> 16 & 0xFFFF);
                        // The fifth gradient byte is kept signed, so 0xFF is stored as -1.
                        gradient[2] = (short) data[cursor++];
                        extraPoints[i] = gradient;
                        pointCount += 3;
                        ++extraCount;
                    }
                }
                if (hasPosition) {
                    if (true && (!true || (this.flags & 0x20) != 0x0)) {
                        // Positions are 16-bit little-endian and cast to short, covering -32768 to
                        // 32767.
                        this.moduleShortsA[i] = (short) ((data[cursor++] & 0xFF) + ((data[cursor++] & 0xFF) << 8));
                        this.moduleShortsB[i] = (short) ((data[cursor++] & 0xFF) + ((data[cursor++] & 0xFF) << 8));
                    }
                    else if (false && (!true || (this.flags & 0x2) != 0x0)) {
                        this.moduleAlphaA[i] = data[cursor++];
                        this.moduleAlphaB[i] = data[cursor++];
                    }
                }
                if (hasSize) {
                    if (true) {
                        // With flag 0x10 clear, width and height are one unsigned byte each (0 to
                        // 255). With it set, they are two bytes each, low byte first, and values
                        // above 32767 become negative.
                        if (true && (this.flags & 0x10) == 0x0) {
                            this.moduleWidths[i] = (short) (data[cursor++] & 0xFF);
                            this.moduleHeights[i] = (short) (data[cursor++] & 0xFF);
                        }
                        else {
                            this.moduleWidths[i] = (short) ((data[cursor++] & 0xFF) + ((data[cursor++] & 0xFF) << 8));
                            this.moduleHeights[i] = (short) ((data[cursor++] & 0xFF) + ((data[cursor++] & 0xFF) << 8));
                        }
                    }
                    else {
                        this.moduleWidthsBytes[i] = data[cursor++];
                        this.moduleHeightsBytes[i] = data[cursor++];
                    }
                    if (false && !true && convertedMarker) {
                        if (true) {
                            this.moduleWidths[i] = 0;
                            this.moduleHeights[i] = 0;
                        }
                        else {
                            this.moduleWidthsBytes[i] = 0;
                            this.moduleHeightsBytes[i] = 0;
                        }
                    }
                }
                if (true) {
                    if (isArc) {
                        if (extraPoints == null) {
                            extraPoints = new short[this.moduleCount][];
                        }
                        final short[] arc = new short[2];
                        arc[0] = (short) ((data[cursor++] & 0xFF) + ((data[cursor++] & 0xFF) << 8));
                        arc[1] = (short) ((data[cursor++] & 0xFF) + ((data[cursor++] & 0xFF) << 8));
                        extraPoints[i] = arc;
                        pointCount += 2;
                        ++extraCount;
                    }
                    if (isTriangle) {
                        if (extraPoints == null) {
                            extraPoints = new short[this.moduleCount][];
                        }
                        final short[] triangle = new short[4];
                        triangle[0] = (short) ((data[cursor++] & 0xFF) + ((data[cursor++] & 0xFF) << 8));
                        triangle[1] = (short) ((data[cursor++] & 0xFF) + ((data[cursor++] & 0xFF) << 8));
                        triangle[2] = (short) ((data[cursor++] & 0xFF) + ((data[cursor++] & 0xFF) << 8));
                        triangle[3] = (short) ((data[cursor++] & 0xFF) + ((data[cursor++] & 0xFF) << 8));
                        extraPoints[i] = triangle;
                        pointCount += 4;
                        ++extraCount;
                    }
                }
            }
            // This pass packs the per-module extra arrays into one flat modulePoints array. For
            // modules [image, arc, gradient], pointCount is 5, extraCount is 2 and idMap is {1,0,
            // 2,2}.
            if (true && extraCount > 0) {
                this.modulePoints = new short[pointCount];
                // pairs of (module index, offset into modulePoints)
                this.idMap = new short[extraCount << 1];
                int pointIndex = 0;
                int entryIndex = 0;
                for (int j = 0; j < this.moduleCount; ++j, j = (short) j) {
                    int pointsPerModule;
                    // These counts must match the counts added in the first pass (arc 2, triangle
                    // 4, gradient 3). Otherwise modulePoints is overrun or extraPoints[j] is read
                    // past its end.
                    if (true && this.moduleTypes[j] == 3 || true && this.moduleTypes[j] == 4) {
                        pointsPerModule = 2;
                    }
                    else if (true && this.moduleTypes[j] == 6 || true && this.moduleTypes[j] == 7) {
                        pointsPerModule = 4;
                    }
                    else if (true && this.moduleTypes[j] == 9) {
                        pointsPerModule = 3;
                    }
                    else {
                        pointsPerModule = -1;
                    }
                    if (pointsPerModule > 0) {
                        this.idMap[(entryIndex << 1) + 0] = (short) j;
                        this.idMap[(entryIndex << 1) + 1] = (short) pointIndex;
                        for (int k = 0; k < pointsPerModule; ++k) {
                            this.modulePoints[pointIndex] = extraPoints[j][k];
                            ++pointIndex;
                            pointIndex = (short) pointIndex;
                        }
                        // This drops the temporary per-module array once its values are copied.
                        extraPoints[j] = null;
                        ++entryIndex;
                    }
                }
            }
        }
        if (false) {
            if (false) {
                Debug.log("Module Usage: offset = " + cursor + " _nModules = " + this.moduleCount);
            }
            if (!true || (this.flags & 0x40) != 0x0) {
                this.moduleUsage = new byte[this.moduleCount];
                System.arraycopy(data, cursor, this.moduleUsage, 0, this.moduleCount);
                cursor += this.moduleCount;
            }
        }
        // The cursor points just past the module section, so the caller continues parsing from
        // here.
        return cursor;
    }
}

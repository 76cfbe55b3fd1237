package com.solsatra.android.ANMP.GloftDIT2_scr800;

import java.lang.reflect.Array;

/**
 * Holds the palettes, per-module sizes and module image data that readSpriteData fills from a byte
 * array.
 *
 * Static fields (scale factors, pixel buffers, clip rectangle, cache tables) are shared by every
 * Sprite. Instance fields hold one sprite's palettes and caches.
 *
 * Holds the palettes and the header fields of the current chunk that decodeImage reads.
 *
 * Reads the module, frame, animation and animation-frame tables from packed sprite
 * data, applies the cache effect, and holds the CRC table and checksum helpers.
 *
 * Holds a sprite's modules, frames built from modules, animations built from frames, palettes and
 * several pixel caches. Frame and animation tables are flat arrays that frameOffsets and
 * animOffsets index into.
 *
 * Sprite font text: drawing single strings, drawing pre-split lines and measuring strings.
 *
 * A sprite made of indexed modules with per-module size, type, colour and point tables. It also
 * holds palettes and per-palette caches of module images and pixel buffers.
 *
 * Feature switches are folded into constant conditions.
 */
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
    /**
     * The bounding box gathered while computingBounds is 1. It is static, so every sprite that
     * paints in that mode adds to the same box.
     */
    static int boundsLeft;
    static int boundsTop;
    static int boundsRight;
    static int boundsBottom;
    static int clipLeft;
    static int clipMask;
    /**
     * Module mask for frames painted with module masking: a mask module (type 5) selects which of
     * the following modules are painted.
     */
    static int moduleMask;
    public static int[] clipBounds;
    static int screenWidth;
    static int screenHeight;
    static int screenDepth;
    /**
     * Clip rectangle that fillRectArgb applies on top of the target bounds, shared by all callers.
     */
    public static int clipX;
    public static int clipY;
    public static int clipWidth;
    public static int clipHeight;
    /**
     * Temporary RGB buffer returned by getPaletteIndexFrameRgb
     */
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
    /**
     * Selects what PaintModule does. 1 grows the static bounds without drawing, 3 is rejected, and
     * other values draw.
     *
     * 0 means normal drawing. getBounds sets COMPUTING_BOUNDS_DRY_RUN only for its measuring
     * paint, and checkOperation records instead of drawing under
     * COMPUTING_BOUNDS_EXECUTE_NORMALLY.
     */
    private static int computingBounds;
    static int referenceWidth;
    static int mirrorAxis;
    static int offsetX;
    static int offsetY;
    /**
     * Indexed by the low three module-flag bits, so eight entries are needed. The value chosen is
     * the drawRegion transform, and 0 means a plain drawImage.
     */
    static final int[] anchorModes;
    /**
     * Flag remapping tables used when flipping / rotating an animation frame
     */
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
    /**
     * Character/Frame mapping fields
     */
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
    /**
     * Two ints per palette (fill, outline) that setPalette hands to bitmapFont while the char map is
     * set.
     */
    int[] fontPalettes;
    /**
     * Set by setFontPaletteIndex; kept only.
     */
    private int fontPaletteIndex;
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
    /**
     * The start of each module's data, measured in bytes from the beginning of the module data.
     */
    int[] moduleOffsets;
    byte[][] compressedFrameRows;
    int flags;
    int extraFlags;
    short[][] shortPalettes;
    /**
     * Up to 16 palettes of colorCount ARGB ints, with alpha in bits 24-31.
     */
    int[][] palettes;
    byte[] paletteBytes;
    public int paletteCount;
    int imageWidth;
    int colorCount;
    int currentPalette;
    /**
     * Set when any palette entry is not fully opaque. Set only to true here, except through the
     * 0888 reset of hasAlpha2.
     */
    boolean hasAlpha;
    boolean hasAlpha2;
    int renderFlags;
    /**
     * chunkType picks the decoder in decodeImage.
     */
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
    /**
     * List of animations
     */
    public short[] animOffsets;
    /**
     * Animation Frame information
     */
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
    /**
     * Raw module pixels, per image (palette) and module
     */
    int[][][] cacheInts2;
    Frame[][] bitmapCache;
    /**
     * Palette indices of every module, built by buildPaletteIndexCache
     */
    byte[][] byteCacheFrames;
    /**
     * Cached RGB pixels for every module map
     */
    int[][][] intGrid;
    /**
     * Cached frame images for every module map
     */
    Frame[][][] frameImageCache;
    byte[][][] byteGridB;
    /**
     * Palette index cache, per frame
     */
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
    /**
     * Both start at -1 and are compared with currentPalette and headerBytes to decide when a
     * module image must be rebuilt.
     */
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

    static {
        buildCrcTable();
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
            Debug.logError("nModules = " + this.moduleCount);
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
                            Debug.reportError(false, "Sprite contains a RECT MODULE TYPE, so you can't set sprite_disableModuleType_Rect");
                        }
                        ++cursor;
                        // Only non-image types call this. So the second pass, which reads
                        // moduleTypes, runs only when extraCount > 0, and that requires at least
                        // one such module to have been seen.
                        this.allocateBuffers(this.moduleCount);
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
                            Debug.reportError(false, "Sprite contains a FILL RECT MODULE TYPE, so you can't set sprite_disableModuleType_FillRect");
                        }
                        ++cursor;
                        this.allocateBuffers(this.moduleCount);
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
                            Debug.reportError(false, "Sprite contains a MARKER MODULE TYPE, so you can't set sprite_disableModuleType_Marker");
                        }
                        ++cursor;
                        this.allocateBuffers(this.moduleCount);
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
                            Debug.reportError(false, "Sprite contains a ARC MODULE TYPE, so you can't set sprite_disableModuleType_Arc");
                        }
                        ++cursor;
                        this.allocateBuffers(this.moduleCount);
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
                            Debug.reportError(false, "Sprite contains a FILL ARC MODULE TYPE, so you can't set sprite_disableModuleType_FillArc");
                        }
                        ++cursor;
                        this.allocateBuffers(this.moduleCount);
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
                            Debug.reportError(false, "Sprite contains a TRIANGLE MODULE TYPE, so you can't set sprite_disableModuleType_Triangle");
                        }
                        ++cursor;
                        this.allocateBuffers(this.moduleCount);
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
                            Debug.reportError(false, "Sprite contains a FILL TRIANGLE MODULE TYPE, so you can't set sprite_disableModuleType_FillTriangle");
                        }
                        ++cursor;
                        this.allocateBuffers(this.moduleCount);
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
                            Debug.reportError(false, "Sprite contains a LINE MODULE TYPE, so you can't set sprite_disableModuleType_Line");
                        }
                        ++cursor;
                        this.allocateBuffers(this.moduleCount);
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
                            Debug.reportError(false, "Sprite contains a FILL RECT GRAD MODULE TYPE, so you can't set sprite_disableModuleType_FillRectGradient");
                        }
                        ++cursor;
                        this.allocateBuffers(this.moduleCount);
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
                        Debug.reportError(false, "Invalid module type : " + (data[cursor] & 0xFF) + "   module #" + i);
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
                    Debug.logError("Warning: Converting from MD_MARKER to MD_IMAGE!!");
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
                    Debug.reportError(false, "Invalid module type : " + (data[cursor] & 0xFF) + "   module #" + i);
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
                Debug.logError("Module Usage: offset = " + cursor + " _nModules = " + this.moduleCount);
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

    // Reads the palettes and the module image data; returns the offset just past what was read.
    private int readSpriteData(int offset, byte _data[], int flag, int flagVal)
    {
        // Runs only when flags bit 0x1000000 is set and offset still lies inside _data. Otherwise
        // offset is returned unchanged and nothing is read. The layout is: pixel format, palette
        // count, colour count, the palettes, the data format, and then one size-prefixed block per
        // module.
        if((1 == 0 || (flags & 0x1000000) != 0) && offset < _data.length)
        {
            // pixel format id, 16-bit little endian
            int low = _data[offset++] & 0xff;
            // This is a signed little-endian short, so bytes 0x88 0x88 give 0x8888, which is
            // -30584. The branches below compare against these signed values. The assertion
            // messages below name them: -30584 is 8888, -30712 is 0888, 17476 is 4444, 21781 is
            // 1555, 25861 is 0565 and 12803 is 0332.
            short _pixel_format = (short)(((_data[offset++] & 0xff) << 8) + low);
            if(0 != 0)
                Debug.logError("_pixel_format = 0x" + Integer.toHexString(_pixel_format));
            // The count is one unsigned byte, 0-255. Only 16 palette slots are allocated below, so
            // more than 16 is reported as an error.
            paletteCount = _data[offset++] & 0xff;
            if(0 != 0)
                Debug.logError("_palettes = " + paletteCount);
            if(paletteCount > 16)
                Debug.reportError(false, "Sprite is using more palettes than MAX_SPRITE_PALETTES, please increase this value in GLLibConfig!");
            colorCount = _data[offset++] & 0xff;
            // The colour count is also one byte, so 0 stands for 256. An existing palettes array
            // is reused, and slots 0 to paletteCount-1 get new arrays.
            if((1 != 0 || 1 != 0 || 1 != 0) && colorCount == 0)
                colorCount = 256;
            if(0 != 0)
                Debug.logError("colors = " + colorCount);
            if(0 != 0)
            {
                if(shortPalettes == null)
                    shortPalettes = new short[16][];
            } else
            if(palettes == null)
                palettes = new int[16][];
            for(int k = 0; k < paletteCount; k++)
            {
                if(0 != 0 && (1 << k & flag) == 0)
                {
                    offset += _pixel_format == -30584 ? colorCount * 4 : _pixel_format == -30712 ? colorCount * 3 : _pixel_format == 12803 ? colorCount : colorCount * 2;
                    continue;
                }
                if(0 != 0)
                    shortPalettes[k] = new short[colorCount];
                else
                    palettes[k] = new int[colorCount];
                if(1 != 0 && _pixel_format == -30584)
                {
                    for(int j = 0; j < colorCount; j++)
                        if(0 != 0)
                        {
                            int rgb = (_data[offset++] & 0xf0) >> 4;
                            rgb += _data[offset++] & 0xf0;
                            rgb += (_data[offset++] & 0xf0) << 4;
                            rgb += (_data[offset++] & 0xf0) << 8;
                            if((0xf000 & rgb) != 61440)
                            {
                                hasAlpha = true;
                                if((0xf000 & rgb) != 0)
                                    hasAlpha2 = true;
                            }
                            shortPalettes[k][j] = (short)(rgb & 0xffff);
                        } else
                        {
                            int rgb = _data[offset++] & 0xff;
                            rgb += (_data[offset++] & 0xff) << 8;
                            rgb += (_data[offset++] & 0xff) << 16;
                            rgb += (_data[offset++] & 0xff) << 24;
                            // Alpha is the fourth byte. hasAlpha is set when any entry is not
                            // fully opaque. hasAlpha2 is set when an entry is also not fully
                            // transparent, meaning it is partly see-through.
                            if((~0xffffff & rgb) != -16777216)
                            {
                                hasAlpha = true;
                                if((~0xffffff & rgb) != 0)
                                    hasAlpha2 = true;
                            }
                            palettes[k][j] = rgb;
                        }

                } else
                if(1 != 0 && _pixel_format == 17476)
                {
                    for(int j = 0; j < colorCount; j++)
                    {
                        short rgb = (short)((_data[offset++] & 0xff) + ((_data[offset++] & 0xff) << 8));
                        // The top nibble is alpha. The same rules apply as for 8888: any nibble
                        // other than 0xF sets hasAlpha, and any nibble other than 0 or 0xF also
                        // sets hasAlpha2.
                        if((0xf000 & rgb) != 61440)
                        {
                            hasAlpha = true;
                            if((0xf000 & rgb) != 0)
                                hasAlpha2 = true;
                        }
                        if(0 != 0)
                            shortPalettes[k][j] = (short)(rgb & 0xffff);
                        else
                            palettes[k][j] = rgb & 0xf | ((0xf000 & rgb) << 16 | (0xf000 & rgb) << 12 | (rgb & 0xf00) << 12 | (rgb & 0xf00) << 8 | (rgb & 0xf0) << 8 | (rgb & 0xf0) << 4 | (rgb & 0xf) << 4);
                    }

                } else
                if(1 != 0 && _pixel_format == 21781)
                {
                    for(int j = 0; j < colorCount; j++)
                    {
                        short rgb = (short)((_data[offset++] & 0xff) + ((_data[offset++] & 0xff) << 8));
                        // Bit 15 decides alpha: set means fully opaque, clear means fully
                        // transparent. With only these two alpha values, only hasAlpha can be
                        // set here.
                        int alpha = -16777216;
                        if((0x8000 & rgb) != 32768)
                        {
                            alpha = 0;
                            hasAlpha = true;
                        }
                        if(0 != 0)
                        {
                            int lrgb = (rgb & 0x1f) << 3 | (alpha | (rgb & 0x7c00) << 9 | (rgb & 0x3e0) << 6);
                            shortPalettes[k][j] = (short)((lrgb & 0xf0) >> 4 | ((lrgb >> 24 & 0xf0) << 8 | (lrgb >> 16 & 0xf0) << 4 | lrgb >> 8 & 0xf0));
                        } else
                        {
                            // Red (0x7C00) moves to bits 19-23, green (0x3E0) to bits 11-15 and
                            // blue (0x1F) to bits 3-7. A full 5-bit channel therefore reads 0xF8,
                            // not 0xFF.
                            int lrgb = (rgb & 0x1f) << 3 | (alpha | (rgb & 0x7c00) << 9 | (rgb & 0x3e0) << 6);
                            // A transparent entry with full red and blue and no green expands to
                            // 0x00F800F8, because the low three bits of each channel stay zero. It
                            // is raised to 0x00FF00FF, the same value the 0888 branch tests for.
                            // Opaque entries carry alpha 0xFF000000, so they never match.
                            if(lrgb == 16253176)
                                lrgb = 16711935;
                            palettes[k][j] = lrgb;
                        }
                    }

                } else
                if(1 != 0 && _pixel_format == 25861)
                {
                    for(int j = 0; j < colorCount; j++)
                    {
                        short rgb = (short)((_data[offset++] & 0xff) + ((_data[offset++] & 0xff) << 8));
                        int alpha = -16777216;
                        // In 0565 there is no alpha bit, so the single value 0xF81F marks the
                        // transparent colour. Every other entry is opaque.
                        if((0xffff & rgb) == 63519)
                        {
                            alpha = 0;
                            hasAlpha = true;
                        }
                        if(0 != 0)
                        {
                            int lrgb = (rgb & 0x1f) << 3 | (alpha | (0xf800 & rgb) << 8 | (rgb & 0x7e0) << 5);
                            shortPalettes[k][j] = (short)((lrgb & 0xf0) >> 4 | ((lrgb >> 24 & 0xf0) << 8 | (lrgb >> 16 & 0xf0) << 4 | lrgb >> 8 & 0xf0));
                        } else
                        {
                            // Red (0xF800) moves to bits 19-23, green (0x7E0) to bits 10-15 and
                            // blue to bits 3-7. Key 0xF81F therefore becomes 0x00F800F8, which the
                            // next check raises to 0x00FF00FF.
                            int lrgb = (rgb & 0x1f) << 3 | (alpha | (0xf800 & rgb) << 8 | (rgb & 0x7e0) << 5);
                            if(lrgb == 16253176)
                                lrgb = 16711935;
                            palettes[k][j] = lrgb;
                        }
                    }

                } else
                if(0 != 0 && _pixel_format == 12803)
                {
                    for(int j = 0; j < colorCount; j++)
                    {
                        int rgb = _data[offset++] & 0xff;
                        int alpha = -16777216;
                        if(rgb == 192)
                        {
                            alpha = 0;
                            hasAlpha = true;
                        }
                        if(0 != 0)
                        {
                            int lrgb = (rgb & 3) << 6 | (alpha | (rgb & 0xe0) << 16 | (rgb & 0x1c) << 11);
                            shortPalettes[k][j] = (short)((lrgb & 0xf0) >> 4 | ((lrgb >> 24 & 0xf0) << 8 | (lrgb >> 16 & 0xf0) << 4 | lrgb >> 8 & 0xf0));
                        } else
                        {
                            palettes[k][j] = (rgb & 3) << 6 | (alpha | (rgb & 0xe0) << 16 | (rgb & 0x1c) << 11);
                        }
                    }

                } else
                if(1 != 0 && _pixel_format == -30712)
                {
                    // 0888 holds no partial alpha, so the flag is cleared again for each palette
                    // read in this format.
                    hasAlpha2 = false;
                    for(int j = 0; j < colorCount; j++)
                        if(0 != 0)
                        {
                            int rgb = (_data[offset++] & 0xf0) >> 4;
                            rgb += _data[offset++] & 0xf0;
                            rgb += (_data[offset++] & 0xf0) << 4;
                            if(rgb == 3855)
                                hasAlpha = true;
                            else
                                rgb |= 0xf000;
                            shortPalettes[k][j] = (short)(rgb & 0xffff);
                        } else
                        {
                            int rgb = _data[offset++] & 0xff;
                            rgb += (_data[offset++] & 0xff) << 8;
                            rgb += (_data[offset++] & 0xff) << 16;
                            // 0xFF00FF is kept with alpha 0 and flags the sprite as having alpha.
                            // Every other colour gets alpha 0xFF, so 0888 palettes only ever hold
                            // fully opaque or fully transparent entries.
                            if(rgb == 16711935)
                                hasAlpha = true;
                            else
                                rgb |= 0xff000000;
                            palettes[k][j] = rgb;
                        }

                } else
                {
                    // The palette bytes of an unknown format are not stepped over, so offset stays
                    // at the start of that palette.
                    Debug.reportError(false, "Sprite Pixel Format Error: Unsupported format! Format ID: 0x" + Integer.toHexString(_pixel_format));
                }
                if(_pixel_format == -30584)
                {
                    if(1 == 0)
                        Debug.reportError(false, "Sprite Pixel Format Error: Using 8888 but it is not enabled! Set sprite_usePixelFormat8888 to TRUE!");
                } else
                if(_pixel_format == -30712)
                {
                    if(1 == 0)
                        Debug.reportError(false, "Sprite Pixel Format Error: Using 0888 but it is not enabled! Set sprite_usePixelFormat0888 to TRUE!");
                } else
                if(_pixel_format == 17476)
                {
                    if(1 == 0)
                        Debug.reportError(false, "Sprite Pixel Format Error: Using 4444 but it is not enabled! Set sprite_usePixelFormat4444 to TRUE!");
                } else
                if(_pixel_format == 21781)
                {
                    if(1 == 0)
                        Debug.reportError(false, "Sprite Pixel Format Error: Using 1555 but it is not enabled! Set sprite_usePixelFormat1555 to TRUE!");
                } else
                if(_pixel_format == 25861)
                {
                    if(1 == 0)
                        Debug.reportError(false, "Sprite Pixel Format Error: Using 0565 but it is not enabled! Set sprite_usePixelFormat0565 to TRUE!");
                } else
                if(_pixel_format == 12803 && 0 == 0)
                    Debug.reportError(false, "Sprite Pixel Format Error: Using 0332 but it is not enabled! Set sprite_usePixelFormat0332 to TRUE!");
            }

            int lowFormat = _data[offset++] & 0xff;
            // The data format is a signed little-endian short that follows the last palette.
            chunkType = (short)(((_data[offset++] & 0xff) << 8) + lowFormat);
            if(0 != 0)
                Debug.logError("_data_format = 0x" + Integer.toHexString(chunkType));
            // For data formats -23978 and -23198, both alpha flags are forced on whatever the
            // palette entries held.
            if(0 != 0 && chunkType == -22976 || 0 != 0 && chunkType == -24281 || 1 != 0 && chunkType == -23978 || 0 != 0 && chunkType == -24476 || 0 != 0 && chunkType == -24280 || 1 != 0 && chunkType == -23198 || 0 != 0 && chunkType == 933 || 0 != 0 && chunkType == 1443)
            {
                hasAlpha = true;
                hasAlpha2 = true;
            }
            // bit mask and bit count needed to index colorCount colors
            if((1 != 0 || 0 != 0) && (chunkType == 25840 || chunkType == -22976))
            {
                // This runs for data format 25840. Examples: colorCount 256 gives tmp 255, 8 loop
                // steps, chunkLength 255 and chunkOffset 8. colorCount 5 gives tmp 4, 3 steps, mask
                // 7 and shift 3. colorCount 1 skips the loop, leaving mask 0 and shift 0.
                int tmp = colorCount - 1;
                chunkLength = 1;
                chunkOffset = 0;
                while(tmp != 0)
                {
                    tmp >>= 1;
                    chunkLength <<= 1;
                    chunkOffset++;
                }
                chunkLength--;
            }
            // With no modules, nothing past the data format is read, and the returned offset
            // points just after it.
            if(moduleCount > 0)
            {
                if(0 != 0)
                {
                    if(0 == 0 && (1 != 0 || 1 != 0))
                    {
                        if(0 == 0 && 0 != 0)
                            Debug.logError("GLLibConfig.sprite_useOperationMark = true must be defined!");
                        renderAllFrames(true, flagVal);
                        if(bitmapCache3d == null)
                            bitmapCache3d = new Frame[paletteCount][][];
                    } else
                    if(bitmapCache == null)
                        bitmapCache = new Frame[paletteCount][];
                    for(int j = 0; j < paletteCount; j++)
                    {
                        if(0 == 0 && (1 != 0 || 1 != 0))
                        {
                            if((1 << j & flag) != 0 && bitmapCache3d[j] == null)
                            {
                                bitmapCache3d[j] = new Frame[moduleCount][];
                                for(int l = 0; l < moduleCount; l++)
                                {
                                    int usages = 1;
                                    for(int shift = 0; shift < 3; shift++)
                                        if(0 != 0 && (moduleUsage[l] & 1 << shift) != 0)
                                            usages = shift + 1;

                                    bitmapCache3d[j][l] = new Frame[usages];
                                }

                            }
                        } else
                        if((1 << j & flag) != 0 && bitmapCache[j] == null)
                            bitmapCache[j] = new Frame[moduleCount];
                    }

                    if(0 == 0)
                    {
                        if(0 != 0)
                            Debug.logError("LoadData WITHOUT sprite_usePrecomputedCRC");
                        int dataStart = offset;
                        for(int j = 0; j < paletteCount; j++)
                        {
                            if((1 << j & flag) == 0)
                                continue;
                            boolean deleted = false;
                            offset = dataStart;
                            for(int l = 0; l < moduleCount; l++)
                            {
                                short _size = (short)((_data[offset++] & 0xff) + ((_data[offset++] & 0xff) << 8));
                                int mw;
                                if(1 != 0)
                                    mw = moduleWidths[l] & 0xffff;
                                else
                                    mw = moduleWidthsBytes[l] & 0xff;
                                int mh;
                                if(1 != 0)
                                    mh = moduleHeights[l] & 0xffff;
                                else
                                    mh = moduleHeightsBytes[l] & 0xff;
                                byte tempdata[] = null;
                                if(0 == 0 && (1 != 0 || 1 != 0))
                                {
                                    for(int i = 0; i < 3 && i < bitmapCache3d[j][l].length; i++)
                                    {
                                        if((0 == 0 || (1 << i & moduleUsage[l]) != 0) && bitmapCache3d[j][l][i] == null)
                                        {
                                            if(tempdata == null)
                                                tempdata = getTempBytes(_data, offset, mw, mh);
                                            if(0 != 0)
                                            {
                                                mw += mw % 2;
                                                mh += mh % 2;
                                            }
                                            bitmapCache3d[j][l][i] = buildPng8(j, deleted, tempdata, mw, mh, i);
                                            deleted = true;
                                        }
                                    }

                                } else
                                if(bitmapCache[j][l] == null)
                                {
                                    if(0 == 0)
                                        tempdata = getTempBytes(_data, offset, mw, mh);
                                    if(0 != 0)
                                    {
                                        mw += mw % 2;
                                        mh += mh % 2;
                                    }
                                    bitmapCache[j][l] = buildPng8(j, deleted, tempdata, mw, mh, 0);
                                    deleted = true;
                                }
                                offset += _size;
                            }

                        }

                        return offset;
                    }
                    if(0 != 0)
                        Debug.logError("LoadData with sprite_usePrecomputedCRC");
                    if(0 != 0)
                    {
                        compressedFrameRows = new byte[moduleCount][];
                    } else
                    {
                        if(0 != 0)
                            compressedDataShorts = new short[moduleCount];
                        else
                            moduleOffsets = new int[moduleCount];
                        int scan = offset;
                        int _offset = 0;
                        for(int l = 0; l < moduleCount; l++)
                        {
                            int _size;
                            if((flags & 0x80) != 0)
                            {
                                _size = (_data[scan++] & 0xff) +
                                ((_data[scan++] & 0xff) << 8) +
                                ((_data[scan++] & 0xff) << 16) +
                                ((_data[scan++] & 0xff) << 24);
                            } else
                            {
                                _size = (short)((_data[scan++] & 0xff) + ((_data[scan++] & 0xff) << 8));
                                if(_size < 0)
                                    Debug.reportError(false, "LoadingModules: module " + l + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
                            }
                            if(0 != 0)
                                compressedDataShorts[l] = (short)_offset;
                            else
                                moduleOffsets[l] = _offset;
                            _offset += _size;
                            scan += _size;
                        }

                        compressedData = new byte[_offset];
                    }
                    for(int j = 0; j < moduleCount; j++)
                    {
                        int _size;
                        if((flags & 0x80) != 0)
                        {
                            _size = (_data[offset++] & 0xff) +
                            ((_data[offset++] & 0xff) << 8) +
                            ((_data[offset++] & 0xff) << 16) +
                            ((_data[offset++] & 0xff) << 24);
                        } else
                        {
                            _size = (short)((_data[offset++] & 0xff) + ((_data[offset++] & 0xff) << 8));
                            if(_size < 0)
                                Debug.reportError(false, "LoadingModules: module " + j + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
                        }
                        if(0 != 0)
                            Debug.logError("module[" + j + "] size = " + _size);
                        if(0 != 0)
                            compressedFrameRows[j] = new byte[_size];
                        System.arraycopy(_data, offset, getImageData(j), readHeaderOffset(j, 0), _size);
                        offset += _size;
                    }

                    if(1 == 0 || (flags & 0x2000000) != 0)
                    {
                        frameTableA = new int[paletteCount];
                        frameTableB = new int[paletteCount];
                        frameOffsets2 = new int[moduleCount];
                        frameCrcs = new int[moduleCount];
                        cacheInts = new int[moduleCount];
                        for(int l = 0; l < paletteCount; l++)
                            frameTableA[l] = (_data[offset++] & 0xff) +
                            ((_data[offset++] & 0xff) << 8) +
                            ((_data[offset++] & 0xff) << 16) +
                            ((_data[offset++] & 0xff) << 24);

                        for(int l = 0; l < paletteCount; l++)
                            frameTableB[l] = (_data[offset++] & 0xff) +
                            ((_data[offset++] & 0xff) << 8) +
                            ((_data[offset++] & 0xff) << 16) +
                            ((_data[offset++] & 0xff) << 24);

                        for(int l = 0; l < moduleCount; l++)
                            frameOffsets2[l] = (_data[offset++] & 0xff) +
                            ((_data[offset++] & 0xff) << 8) +
                            ((_data[offset++] & 0xff) << 16) +
                            ((_data[offset++] & 0xff) << 24);

                        for(int l = 0; l < moduleCount; l++)
                            frameCrcs[l] = (_data[offset++] & 0xff) +
                            ((_data[offset++] & 0xff) << 8) +
                            ((_data[offset++] & 0xff) << 16) +
                            ((_data[offset++] & 0xff) << 24);

                        for(int l = 0; l < moduleCount; l++)
                            cacheInts[l] = (_data[offset++] & 0xff) +
                            ((_data[offset++] & 0xff) << 8) +
                            ((_data[offset++] & 0xff) << 16) +
                            ((_data[offset++] & 0xff) << 24);

                        return offset;
                    }
                } else
                {
                    if(0 != 0)
                        Debug.logError("LoadData: Loading Module Offsets");
                    if(0 != 0)
                    {
                        compressedFrameRows = new byte[moduleCount][];
                    } else
                    {
                        if(0 != 0)
                            compressedDataShorts = new short[moduleCount];
                        else
                            moduleOffsets = new int[moduleCount];
                        // The first pass walks the size headers with its own cursor, so offset
                        // stays at the first module. That lets the total size be known before the
                        // buffer is allocated and the second pass copies the data.
                        int scan = offset;
                        int _offset = 0;
                        for(int l = 0; l < moduleCount; l++)
                        {
                            // With flags bit 0x80 set, each size is a 4-byte little-endian int.
                            // Otherwise it is a 2-byte signed short, and sizes of 32768 or more
                            // read as negative. Example: bytes 0x10 0x80 give -32752.
                            int _size;
                            if((flags & 0x80) != 0)
                            {
                                _size = (_data[scan++] & 0xff) +
                                ((_data[scan++] & 0xff) << 8) +
                                ((_data[scan++] & 0xff) << 16) +
                                ((_data[scan++] & 0xff) << 24);
                            } else
                            {
                                _size = (short)((_data[scan++] & 0xff) + ((_data[scan++] & 0xff) << 8));
                                if(_size < 0)
                                    Debug.reportError(false, "LoadingModules: module " + l + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
                            }
                            if(0 != 0)
                                Debug.logError("    Module[" + l + "] is located at offset " + _offset + " and has image data size: " + _size);
                            if(0 != 0)
                            {
                                if(_offset > 65535)
                                    Debug.reportError(false, "Module data offset is larger than a short! This means your sprite image data is larger than 64K and you need to set sprite_useModuleDataOffAsShort to FALSE.");
                                compressedDataShorts[l] = (short)_offset;
                            } else
                            {
                                // Offsets count only module data, not the size headers, and start
                                // at 0. Example: sizes 10 and 6 give offsets 0 and 10 and a buffer
                                // of 16 bytes.
                                moduleOffsets[l] = _offset;
                            }
                            _offset += _size;
                            scan += _size;
                        }

                        if(0 != 0)
                            Debug.logError("LoadData: Loading Module Data");
                        compressedData = new byte[_offset];
                    }
                    // The second pass re-reads the same size headers from the start. Both passes
                    // must decode sizes the same way, or the copies fall out of step with the
                    // computed offsets.
                    for(int j = 0; j < moduleCount; j++)
                    {
                        int _size;
                        if((flags & 0x80) != 0)
                        {
                            _size = (_data[offset++] & 0xff) +
                            ((_data[offset++] & 0xff) << 8) +
                            ((_data[offset++] & 0xff) << 16) +
                            ((_data[offset++] & 0xff) << 24);
                        } else
                        {
                            _size = (short)((_data[offset++] & 0xff) + ((_data[offset++] & 0xff) << 8));
                            if(_size < 0)
                                Debug.reportError(false, "LoadingModules: module " + j + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
                        }
                        if(0 != 0)
                            Debug.logError("module[" + j + "] size = " + _size);
                        if(0 != 0)
                            compressedFrameRows[j] = new byte[_size];
                        // This copies exactly _size bytes, with offset then stepping past the
                        // block to the next size header.
                        System.arraycopy(_data, offset, getImageData(j), readHeaderOffset(j, 0), _size);
                        offset += _size;
                    }

                }
            }
        }
        // This points just past the last byte consumed, so the caller can continue reading from
        // here.
        return offset;
    }

  public static boolean scaleByShift;

  public static int crc32(byte[] data, int offset, int length, int crc)
  {
    if ((false) || (false)) {
      int k = ~crc;
      while (length-- != 0) {
        k = k >>> 8 ^ crcTable[((data[(offset++)] ^ k) & 0xFF)];
      }
      return k ^ 0xFFFFFFFF;
    }
    return 0;
  }

  // Packs 8-bit indices: a byte with the high bit set starts a literal run, otherwise it is a repeat count followed by the value
  public static int rleEncode(byte[] input, int offset, int length, byte[] output, int outOffset)
  {
    // Example: A, B, B becomes 0x81, A, 0x02, B. Output can be longer than the input by one header
    // byte per literal group, so output needs room for that.
    if (false) Debug.reportError(false, "ConvertEncoding_I256_I256RLE: Needs optimizations for sprite_useNokiaUI. Please request this!");
    if (input == null) Debug.reportError(false, "ConvertEncoding_I256_I256RLE: in array is null!");
    if (output == null) Debug.reportError(false, "ConvertEncoding_I256_I256RLE: out array is null!");
    if (offset + length > input.length) Debug.reportError(false, "ConvertEncoding_I256_I256RLE: in array size does not match passed size and offset!");
    // Holds the pending literal group, which can reach 127 entries.
    int[] literals = getPixelBuffer((int[])null);
    int inPos = offset - 1;
    int outPos = outOffset;
    int l = 0;
    int k = 0;
    byte lastColor = -1;
    while (--length >= 0) {
      byte color = input[(++inPos)];

      if (l == 0)
      {
        if (k > 0 && lastColor == color) {
          // The last literal starts a run, so only the k - 1 literals before it are flushed, and
          // the run begins at 2.
          int repeatCount = k - 1;
          if (repeatCount > 0) {
            output[outPos] = (byte)(repeatCount | 0x80);

            int i = -1;
            do { outPos++;
              output[outPos] = (byte)literals[(++i)];
            }
            while (--repeatCount > 0);
            outPos++;
          }
          l = 1;
          k = 2;
        } else {
          // Literal groups stop at 127 so the count fits in the low seven bits next to the flag;
          // 127 | 0x80 is 0xFF.
          if (k == 127) {
            output[outPos] = (byte)(k & 0xFF | 0x80);

            int i = -1;
            do { outPos++;
              i++;
              output[outPos] = (byte)literals[i];
            }
            while (--k > 0);
            outPos++;
            k = 0;
          }
          literals[(k++)] = color;
        }
      }
      else if ((lastColor == color) && (k != 127)) {
        k++;
      } else {
        output[outPos] = (byte)k;
        outPos++;
        output[outPos] = lastColor;
        outPos++;
        literals[0] = color;
        l = 0;
        k = 1;
      }
      lastColor = color;
    }
    // Flushes whichever group is still open. The return value is the number of bytes written.
    if (l == 0) {
      if (k > 0) {
        output[outPos] = (byte)(k & 0xFF | 0x80);
        int i = -1;
        do { outPos++;
          output[outPos] = (byte)literals[(++i)];
        }
        while (--k > 0);
        outPos++;
      }
    } else {
      output[outPos] = (byte)k;
      outPos++;
      output[outPos] = lastColor;
      outPos++;
    }
    return outPos - outOffset;
  }

  /**
   * Copies count bytes from source into every stride-th slot of target, starting at targetOffset;
   * stride 3 with offset 1 fills 1, 4, 7. Returns the source position after the last byte read.
   */
  private int copyStridedBytes(byte[] source, int sourcePos, byte[] target, int count, int targetOffset, int stride)
  {
    for (int c = 0; c < count; c++) {
      target[(c * stride + targetOffset)] = source[(sourcePos++)];
    }
    return sourcePos;
  }

  /**
   * Reads count samples into target from targetOffset, each either one byte or two bytes
   * little-endian, so 0x34, 0x12 gives 0x1234. Returns the position after the data.
   */
  private int readShortSamples(byte[] data, int pos, short[] target, int targetOffset, int count, boolean singleByte, boolean reserved) {
    for (int c = 0; c < count; c++) {
      int i = c + targetOffset;
      if (singleByte) {
        // The byte keeps its sign, so 0xFF becomes -1, not 255.
        target[i] = ((short)data[pos]);
        pos++;
      } else {
        target[i] = ((short)((data[pos] & 0xFF) + ((data[(pos + 1)] & 0xFF) << 8)));
        pos += 2;
      }
    }
    return pos;
  }

  /**
   * Records are three shorts each and this returns the second one, so index 2 reads data[7].
   */
  private static final int readPackedKey(short[] data, int index)
  {
    int i = 2;

    if (true) {
      i++;
    }
    return data[((false ? i + 1 : i) * index + 1)];
  }

  private static long adler32(long adler, byte[] data, int offset, int length) {
    if (false) {
      long s2 = adler >> 16 & 0xFFFF;
      long s1 = adler & 0xFFFF;
      while (length > 0) {
        int k;
        if (length < 5552)
          k = length;
        else
          k = 5552;
        length -= k;
        while (k-- > 0) {
          s1 += (data[(offset++)] & 0xFF);
          s2 += s1;
        }
        s1 %= 65521L;
        s2 %= 65521L;
      }
      return s2 << 16 | s1;
    }
    return 0L;
  }

  private Frame buildPng8Slot(int moduleIndex, boolean skipPalette, int frameIndex, int width, int height, int flags)
  {
    if (false) {
      cacheIndex = frameIndex;
      return buildPng8(moduleIndex, skipPalette, decodeAlpha(frameIndex), width, height, flags);
    }
    return null;
  }

  // Writes an 8-bit palettized PNG into crcBuffer, with the pixels stored uncompressed, and turns it into an image
  private Frame buildPng8(int moduleIndex, boolean skipPalette, byte[] pixels, int width, int height, int flags)
  {
    if (false) {
      if (false) {
        this.moduleIndex = moduleIndex;
        cacheStep = 0;
      }
      int previousBufferEnd = bufferEnd;

      if ((width == 0) || (height == 0)) {
        return null;
      }
      int pngWidth = height;
      int pngHeight;
      if ((true) && ((flags & 0x4) != 0)) {
        pngHeight = width;
      }
      else {
        pngHeight = height;
        pngWidth = width;
      }

      bufferEnd = 0;

      writeBytes(pngSignature);

      startCacheChunk(pngIhdrTag, 13);

      writeInt(pngWidth);
      writeInt(pngHeight);

      writeBytes(pngGrayHeader);
      updateChecksum();

      if (skipPalette) {
        if (false) {
          bufferEnd += shortPalettes[moduleIndex].length * 3 + 12;
          if (hasAlpha) bufferEnd += shortPalettes[moduleIndex].length + 12;
        }
        else {
          bufferEnd += palettes[moduleIndex].length * 3 + 12;
          if (hasAlpha) bufferEnd += palettes[moduleIndex].length + 12;
        }
        if (false) {
          cacheStep++;
          cacheStep++;
        }
      } else {
        int size;
        if (false)
          size = shortPalettes[moduleIndex].length;
        else
          size = palettes[moduleIndex].length;
        startCacheChunk(pngPlteTag, size * 3);

        for (int i = 0; i < size; i++)
        {
          int color;
          if (false)
            color = shortPalettes[moduleIndex][i];
          else
            color = palettes[moduleIndex][i];
          crcBuffer[(bufferEnd++)] = (byte)((color & 0xFF0000) >>> 16);
          crcBuffer[(bufferEnd++)] = (byte)((color & 0xFF00) >>> 8);
          crcBuffer[(bufferEnd++)] = (byte)(color & 0xFF);
        }

        updateChecksum();

        if (hasAlpha) {
          startCacheChunk(pngTrnsTag, size);
          for (int i = 0; i < size; i++)
          {
            if (false)
              crcBuffer[(bufferEnd++)] = ((byte)((shortPalettes[moduleIndex][i] & 0xFF000000) >>> 24));
            else {
              crcBuffer[(bufferEnd++)] = ((byte)((palettes[moduleIndex][i] & 0xFF000000) >>> 24));
            }
          }
          updateChecksum();
        }
        else if (false) {
          // No tRNS chunk: its precomputed CRC is stepped over, so IDAT still takes 3
          cacheStep++;
        }
      }

      // one filter byte per row in front of the pixel indices
      int dataLength = pngWidth * pngHeight + pngHeight;

      startCacheChunk(pngIdatTag, dataLength + 11);
      System.arraycopy(zlibHeader, 0, crcBuffer, bufferEnd, zlibHeader.length);
      bufferEnd += zlibHeader.length;

      crcBuffer[(bufferEnd++)] = ((byte)(dataLength & 0xFF));
      crcBuffer[(bufferEnd++)] = ((byte)((dataLength & 0xFF00) >> 8));

      crcBuffer[(bufferEnd++)] = ((byte)(~dataLength & 0xFF));
      crcBuffer[(bufferEnd++)] = ((byte)((~dataLength & 0xFF00) >> 8));

      int nStart = bufferEnd;

      int blockSize = pngHeight * pngWidth;

      if (blockSize >= pixels.length) {
        Debug.logError("ERROR\t\t: BuildPNG8 data array too small look at, TMP_BUFFER_SIZE constant");
      }

      if (blockSize + bufferEnd >= crcBuffer.length) {
        Debug.logError("ERROR\t\t: BuildPNG8 _png_result array too small look at, PNG_BUFFER_SIZE constant");
      }

      int i = 0;
      int j = 0;
      switch (flags & 0x7)
      {
      case 0:
        for (j = 0; j < pngHeight; j++) {
          crcBuffer[(bufferEnd++)] = 0;
          System.arraycopy(pixels, j * pngWidth, crcBuffer, bufferEnd, pngWidth);
          bufferEnd += pngWidth;
        }
        break;
      case 1:
        if (true) {
          for (j = 0; j < pngHeight; j++) {
            i = (j + 1) * pngWidth;

            crcBuffer[(bufferEnd++)] = 0;
            for (int k = 0; k < pngWidth; k++)
              crcBuffer[(bufferEnd++)] = pixels[(--i)];
          }
        }
        break;
      case 2:
        if (true) {
          for (j = 0; j < pngHeight; j++) {
            crcBuffer[(bufferEnd++)] = 0;
            System.arraycopy(pixels, (pngHeight - j - 1) * pngWidth, crcBuffer, bufferEnd, pngWidth);
            bufferEnd += pngWidth;
          }
        }
        break;
      case 3:
        if (true) {
          for (j = 0; j < pngHeight; j++) {
            i = (pngHeight - j) * pngWidth;

            crcBuffer[(bufferEnd++)] = 0;
            for (int k = 0; k < pngWidth; k++)
              crcBuffer[(bufferEnd++)] = pixels[(--i)];
          }
        }
        break;
      case 4:
        if (true) {
          for (j = 0; j < pngHeight; j++) {
            crcBuffer[(bufferEnd++)] = 0;
            for (i = 0; i < pngWidth; i++) {
              crcBuffer[(bufferEnd++)] = pixels[((pngWidth - 1 - i) * pngHeight + j)];
            }
          }
        }
        break;
      case 5:
        if ((true) && (true)) {
          for (j = 0; j < pngHeight; j++) {
            crcBuffer[(bufferEnd++)] = 0;
            for (i = 0; i < pngWidth; i++) {
              crcBuffer[(bufferEnd++)] = pixels[((pngWidth - 1 - i) * pngHeight + (pngHeight - 1 - j))];
            }
          }
        }
        break;
      case 6:
        if ((true) && (true)) {
          for (j = 0; j < pngHeight; j++) {
            crcBuffer[(bufferEnd++)] = 0;
            for (i = 0; i < pngWidth; i++) {
              crcBuffer[(bufferEnd++)] = pixels[(i * pngHeight + j)];
            }
          }
        }
        break;
      case 7:
        if ((true) && (true)) {
          for (j = 0; j < pngHeight; j++) {
            crcBuffer[(bufferEnd++)] = 0;
            for (i = 0; i < pngWidth; i++) {
              crcBuffer[(bufferEnd++)] = pixels[(i * pngHeight + (pngHeight - 1 - j))];
            }
          }
        }
        break;
      default:
        break;
      }

      if (false) {
        if ((true) && ((this.flags & 0x2000000) == 0))
          writeInt((int)adler32(1L, crcBuffer, nStart, dataLength));
        else {
          writeInt(frameCrcs[cacheIndex]);
        }
      }
      else writeInt((int)adler32(1L, crcBuffer, nStart, dataLength));

      updateChecksum();

      writeBytes(pngEndChunk);

      return false ? Debug.applyColorKey(Frame.createImage(crcBuffer, 0, bufferEnd)) : Frame.createImage(crcBuffer, 0, bufferEnd);
    }
    return null;
  }

  private void storeCacheEntry(int item, int length, Object data)
  {
    if ((false) && (activeCache >= 0) && (false ? cacheShorts[currentPalette][item] == null
        : ((true) && ((false) || ((renderFlags & 0x1) == 0))) ? bitmapCache[currentPalette][item] == null
        : cacheInts2[currentPalette][item] == null))
    {
      int nPosition = cacheCursors[activeCache];
      short key = cacheKeys[activeCache][nPosition];
      int remPalette = key >> 10;
      int remItem = key & 0x3FF;

      // evict the entry that previously held this slot
      if (key >= 0)
      {
        Sprite owner = cacheOwners[activeCache][nPosition];
        if (owner != null) {
          if (false)
            owner.cacheShorts[remPalette][remItem] = null;
          else if ((true) && ((false) || ((renderFlags & 0x1) == 0)))
            owner.bitmapCache[remPalette][remItem] = null;
          else {
            owner.cacheInts2[remPalette][remItem] = null;
          }
        }
      }

      key = (short)((item & 0x3FF) + (currentPalette << 10));
      cacheKeys[activeCache][nPosition] = key;
      cacheOwners[activeCache][nPosition] = this;
      cacheCursors[activeCache] = ((cacheCursors[activeCache] + 1) % cacheSizes[activeCache]);

      if (false) {
        if ((cacheShorts[currentPalette][item] == null) || (cacheShorts[currentPalette][item].length != length)) {
          cacheShorts[currentPalette][item] = new short[length];
        }
        short[] buffer = (short[])data;
        short[] pixels = cacheShorts[currentPalette][item];
        for (int i = 0; i < length; i++)
          pixels[i] = buffer[i];
      }
      else if ((true) && ((false) || ((renderFlags & 0x1) == 0))) {
        bitmapCache[currentPalette][item] = ((Frame)data);
      } else {
        if ((cacheInts2[currentPalette][item] == null) || (cacheInts2[currentPalette][item].length != length)) {
          cacheInts2[currentPalette][item] = new int[length];
        }
        System.arraycopy((int[])data, 0, cacheInts2[currentPalette][item], 0, length);
      }
    }
  }

  private final void storeCacheEntry(int item, Object data)
  {
    storeCacheEntry(item, 0, data);
  }

  public static void scaleAndBlit(Canvas2 canvas, Frame buffer)
  {
    if ((false) && (false)) {
      if ((scaleMulX == 0) && (scaleMulY == 0)) {
        Debug.logError("ScaleAndBlitBuffer: Must call InitBufferScaling before this will work!");
      } else if (buffer == null) {
        Debug.logError("ScaleAndBlitBuffer: Incoming buffer is null!");
      } else {
        Debug.drawRgb(buffer, srcBuffer, 0, scaleDivX, 0, 0, scaleDivX, scaleDivY);
        if (scaleByShift)
        {
          if ((scaleShiftX == 1) && (scaleShiftY == 1))
          {
            // doubles each source pixel into a 2x2 block
            int a = scaleDivX * scaleDivY;
            int sx = 0;
            int gap = scaleDivX << 1;
            int x = 0;
            int y = gap;
            int xx = scaleDivX;
            while (x < a) {
              int offset = srcBuffer[(x++)];
              dstBuffer[(sx++)] = offset;
              dstBuffer[(sx++)] = offset;
              dstBuffer[(y++)] = offset;
              dstBuffer[(y++)] = offset;
              if (--xx == 0) {
                sx += gap;
                y += gap;
                xx = scaleDivX;
              }
            }
          } else {
            for (int y = scaleMulY - 1; y >= 0; y--) {
              int offset = (y >> scaleShiftY) * scaleDivX;

              int sx = (y + 1) * scaleMulX - 1;
              for (int a = scaleMulX - 1; a >= 0; a--)
                dstBuffer[(sx--)] = srcBuffer[((a >> scaleShiftX) + offset)];
            }
          }
        }
        else {
          for (int y = scaleMulY - 1; y >= 0; y--) {
            int offset = scaleDivY * y / scaleMulY * scaleDivX;

            int sx = (y + 1) * scaleMulX - 1;
            for (int a = scaleMulX - 1; a >= 0; a--) {
              dstBuffer[(sx--)] = srcBuffer[(scaleDivX * a / scaleMulX + offset)];
            }
          }
        }

        canvas.drawRGB(dstBuffer, 0, scaleMulX, 0, 0, scaleMulX, scaleMulY, false);
      }
    } else {
      Debug.logError("ScaleAndBlitBuffer: Must set useSoftwareDoubleBuffer and useSoftwareDoubleBufferScaling to TRUE!");
    }
  }

  /**
   * Fills a rectangle of an ARGB array with color, clipped to the array and to the clip rectangle.
   * blendMode 0 treats the target as opaque; any other value blends with the target's own alpha.
   */
  static void fillRectArgb(int[] target, int targetWidth, int targetHeight, int blendMode, int rectX, int rectY, int rectWidth, int rectHeight, int color)
  {
    if (target == null)
      Debug.reportError(false, "FillRectARGB: Target is null!");
    // The target is row-major with targetWidth ints per row.
    if (target.length < targetWidth * targetHeight)
      Debug.reportError(false, "FillRectARGB: Target array is smaller than the dimensions indicate!");
    if ((rectWidth <= 0) || (rectHeight <= 0)) {
      return;
    }
    // x/y are the left/right edges, w/h the top/bottom edges
    int x = 0;
    int y = targetWidth;
    int w = 0;
    int h = targetHeight;

    if (rectX > x)
      x = rectX;
    if (rectX + rectWidth < y) {
      y = rectX + rectWidth;
    }
    if (rectY > w)
      w = rectY;
    if (rectY + rectHeight < h) {
      h = rectY + rectHeight;
    }
    // Applied after the target bounds, so the span stays inside both the array and the clip
    // rectangle.
    if (x <= clipX) x = clipX;
    if (y >= clipX + clipWidth) y = clipX + clipWidth;
    if (w <= clipY) w = clipY;
    if (h >= clipY + clipHeight) { h = clipY + clipHeight;
    }

    // Equal edges give a zero-width span, and the loops write nothing.
    if ((x > y) || (w > h)) return;

    int c4 = color >> 24 & 0xFF;

    // A fully transparent fill changes nothing, and alpha 255 below is a plain overwrite.
    if (c4 == 0) return;

    int cols = y - x;
    int rows = h - w;
    int diff = targetWidth - cols;
    // Starts one pixel before the first so the pre-increment lands on it. diff jumps from the end
    // of one row to the start of the next.
    int pos = w * targetWidth + x - 1;
    if (c4 == 255)
    {
      while (--rows >= 0) {
        int idx = cols;
        while (--idx >= 0) {
          target[(++pos)] = color;
        }pos += diff;
      }
    }
    else
    {
      int c1 = 0xFF00FF & color;
      int c2 = 0xFF00 & color;

      if (blendMode == 0) {
        // c4 now weighs the old pixel, so a more opaque fill keeps less of the target.
        c4 = 255 - c4;
        while (--rows >= 0) {
          int idx = cols;
          while (--idx >= 0) {
            pos++;

            // Red and blue share one multiply in the 0xFF00FF lanes, and green is done alone; the
            // result is always opaque. For example, target red 200 and fill red 100 at alpha 128
            // give c4 = 127, then (200 - 100) * 127 >> 8 = 49, plus 100 gives 149.
            target[pos] = (-16777216 | (((target[pos] & 0xFF00FF) - c1) * c4 >> 8) + c1 & 0xFF00FF | (((target[pos] & 0xFF00) - c2) * c4 >> 8) + c2 & 0xFF00);
          }

          pos += diff;
        }
      } else {
        while (--rows >= 0) {
          int idx = cols;
          while (--idx >= 0) {
            pos++;

            int a = target[pos] >> 24 & 0xFF;
            // A fully transparent pixel takes the fill colour as is, alpha included.
            if (a == 0) {
              target[pos] = color;
            } else if (a == 255)
            {
              int inverse = 255 - c4;
              target[pos] = (-16777216 | (((target[pos] & 0xFF00FF) - c1) * inverse >> 8) + c1 & 0xFF00FF | (((target[pos] & 0xFF00) - c2) * inverse >> 8) + c2 & 0xFF00);
            }
            else
            {
              // Resulting alpha is 255 minus the product of both transparencies, scaled by a shift
              // of 8 rather than a divide by 255. With a = 128 and c4 = 128 it is (65025 - 127 *
              // 127) >> 8 = 191. The shift applies after the subtraction.
              int alpha = 65025 - (255 - a) * (255 - c4) >> 8;

              // Keeps the divisions below from dividing by zero.
              if (alpha == 0) {
                target[pos] = 0;
              }
              else
              {
                // Each colour is weighted by its alpha, and the sum is divided by the combined
                // alpha. The shifts can overshoot, which is why the clamps to 255 follow.
                int ca1 = a * (255 - c4);
                int r = ((target[pos] >> 16 & 0xFF) * ca1 >> 8) + (color >> 16 & 0xFF) * c4;
                int g = ((target[pos] >> 8 & 0xFF) * ca1 >> 8) + (color >> 8 & 0xFF) * c4;
                int b = ((target[pos] & 0xFF) * ca1 >> 8) + (color & 0xFF) * c4;

                r /= alpha;
                g /= alpha;
                b /= alpha;
                if (r > 255) r = 255;
                if (g > 255) g = 255;
                if (b > 255) b = 255;
                target[pos] = (alpha << 24 | r << 16 | g << 8 | b);
              }
            }
          }
          pos += diff;
        }
      }
    }
  }

   public static int sharedValue;

   /**
    * Debug.check runs on every call, and the result is always 0.
    */
   private final int getFrameMappingPaletteId(int index) {
      if (0 == 0) {
         Debug.reportError(false, "ASprite.GetFrameMappingConfigPaletteId: you should enable sprite_useFrameMapping for using this functionality.");
      }

      if (this.frameBytesB == null || index >= this.frameBytesB.length) {
         Debug.reportError(false, "ASprite.GetFrameMappingConfigPaletteId: frame mapping data is not set or it has not the correct size.");
      }

      return 0 != 0 ? 255 & this.frameBytesB[index] : 0;
   }

   /**
    * Debug.check runs on every call, and the result is always 0.
    */
   private final int getFrameMappingFrameOffset(int index) {
      if (0 == 0) {
         Debug.reportError(false, "ASprite.GetFrameMappingConfigFrameOff: you should enable sprite_useFrameMapping for using this functionality.");
      }

      if (this.frameMapFrameOffsets == null || index >= this.frameMapFrameOffsets.length) {
         Debug.reportError(false, "ASprite.GetFrameMappingConfigFrameOff: frame mapping data is not set or it has not the correct size.");
      }

      return 0 != 0 ? this.frameMapFrameOffsets[index] : 0;
   }

   /**
    * Parses the module table that starts at offset and returns the offset just past it.
    */
   private int readFModules(int offset, byte[] data) {
      int pos = offset + 1;
      int low = data[offset] & 255;
      int next = pos + 1;
      // The count is little-endian and cast to short, so a high byte of 0x80 or more gives a
      // negative count. Then no modules are read and only the 2 count bytes are consumed.
      short count = (short)(((data[pos] & 255) << 8) + low);
      if (0 != 0) {
         Debug.logError("nFModules = " + count);
      }

      if (count > 0) {
         if (0 != 0) {
            this.charModuleBytes = new byte[count << 2];
            System.arraycopy(data, next, this.charModuleBytes, 0, this.charModuleBytes.length);
            next += this.charModuleBytes.length;
         } else {
            if (0 == 0 && (0 == 0 || (this.flags & 1048576) == 0)) {
               this.charModuleIndexBytes = new byte[count];
            } else {
               this.charModuleIndexShorts = new short[count];
            }

            if (1 == 0 && (0 == 0 || (this.flags & 1024) == 0)) {
               this.chunkBytesE = new byte[count];
               this.chunkBytesF = new byte[count];
            } else {
               this.chunkShortsD = new short[count];
               this.chunkShortsE = new short[count];
            }

            this.chunkBytesD = new byte[count];
            if (0 != 0 && (1 == 0 || (this.flags & 16384) != 0)) {
               this.chunkBytesG = new byte[count];
            }

            if (0 != 0 && 0 != 0 && (this.extraFlags & 16) != 0) {
               this.chunkBytesH = new byte[count];
               this.chunkBytesI = new byte[count];
            }

            // Each module record holds, in order, one index byte, the x and y coordinates, and one
            // byte for chunkBytesD. With flag bit 1024 clear the coordinates are one signed byte
            // each, making 4 bytes per record. With it set they are 16-bit little-endian, making 6
            // bytes. For example, 3 modules without the flag return offset + 2 + 12.
            for(int i = 0; i < count; ++i) {
               if (0 == 0 && 0 == 0 || (this.flags & 1048576) == 0) {
                  if (0 != 0) {
                     this.charModuleIndexShorts[i] = (short)(data[next] & 255);
                     ++next;
                  } else {
                     this.charModuleIndexBytes[i] = data[next];
                     ++next;
                  }
               } else {
                  this.charModuleIndexShorts[i] = (short)((data[next] & 255) + ((data[next + 1] & 255) << 8));
                  next += 2;
               }

               if (1 == 0 && (0 == 0 || (this.flags & 1024) == 0)) {
                  this.chunkBytesE[i] = data[next];
                  ++next;
                  this.chunkBytesF[i] = data[next];
                  ++next;
               } else if (0 == 0 && 1 != 0 && (this.flags & 1024) == 0) {
                  // The cast to short sign-extends, so a byte of 0xFF gives -1.
                  this.chunkShortsD[i] = (short)data[next];
                  ++next;
                  this.chunkShortsE[i] = (short)data[next];
                  ++next;
               } else {
                  int lowX = data[next] & 255;
                  this.chunkShortsD[i] = (short)(lowX + ((data[next + 1] & 255) << 8));
                  next += 2;
                  int lowY = data[next] & 255;
                  this.chunkShortsE[i] = (short)(((data[next + 1] & 255) << 8) + lowY);
                  next += 2;
               }

               if (0 != 0 && (1 == 0 || (this.flags & 16384) != 0)) {
                  this.chunkBytesG[i] = data[next];
                  ++next;
               }

               this.chunkBytesD[i] = data[next];
               ++next;
               if (0 != 0 && 0 != 0 && (this.extraFlags & 16) != 0) {
                  this.chunkBytesH[i] = data[next];
                  ++next;
                  this.chunkBytesI[i] = data[next];
                  ++next;
               }
            }
         }
      }

      return next;
   }

   private int loadExtraData(int offset, byte[] data, int paletteMask, int reserved) {
      int pos;
      // With flag bit 536870912 clear nothing is read and offset is returned unchanged.
      if (1 != 0 && (this.flags & 536870912) == 0) {
         pos = offset;
      } else {
         // Flag bit 1073741824 means several images. A leading count byte gives the number of
         // slots, and each slot has its own 4-byte header and palettes. Without the flag there is
         // exactly one slot and no count byte.
         if ((this.flags & 1073741824) != 0) {
            pos = offset + 1;
            this.compressedFrameSlots = data[offset];
            this.compressedFrameRows = new byte[this.compressedFrameSlots][];
            this.compressedFrames = new byte[this.compressedFrameSlots][];
            this.compressedFrameSizes = new int[this.compressedFrameSlots];
         } else {
            this.compressedFrameSlots = 1;
            pos = offset;
         }

         for(int slot = 0; slot < this.compressedFrameSlots; ++slot) {
            if ((this.flags & 1073741824) != 0) {
               // two 16-bit header values that are read and skipped
               short headerFirst = (short)((data[pos] & 255) + ((data[pos + 1] & 255) << 8));
               short headerSecond = (short)(((data[pos + 3] & 255) << 8) + (data[pos + 2] & 255));
               pos += 4;
            }

            int size;
            int imageStart;
            if ((this.flags & 128) != 0) {
               // The size is 32-bit little-endian when flag bit 128 is set. Otherwise it is 16-bit
               // and read as signed, so images of 32768 bytes or more need the 32-bit form.
               size = (data[pos] & 255) + ((data[pos + 1] & 255) << 8) + ((data[pos + 2] & 255) << 16) + ((data[pos + 3] & 255) << 24);
               imageStart = pos + 4;
            } else {
               imageStart = pos + 2;
               size = (short)((data[pos] & 255) + ((data[pos + 1] & 255) << 8));
               if (size < 0) {
                  Debug.reportError(false, "LoadingSingleImage: size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
               }
            }

            if (0 != 0) {
               Debug.logError("png size = " + size);
            }

            int end;
            if (0 != 0) {
               if (0 != 0) {
                  this.compressedFrameRows = new byte[1][];
                  this.compressedFrameRows[0] = data;
               } else {
                  this.compressedData = data;
               }

               end = imageStart + size;
            } else if (0 != 0) {
               this.compressedFrameRows = new byte[1][];
               this.compressedFrameRows[0] = new byte[size];
               System.arraycopy(data, imageStart, this.compressedFrameRows[0], 0, size);
               end = imageStart + size;
               // Once the image bytes sit in their own array, offsets such as imageStart + 41
               // refer to that copy, so imageStart becomes 0. end still indexes data.
               imageStart = 0;
            } else if ((this.flags & 1073741824) != 0) {
               this.compressedFrameRows[slot] = new byte[size];
               System.arraycopy(data, imageStart, this.compressedFrameRows[slot], 0, size);
               end = imageStart + size;
               imageStart = 0;
            } else {
               this.compressedData = new byte[size];
               System.arraycopy(data, imageStart, this.compressedData, 0, size);
               end = imageStart + size;
               imageStart = 0;
            }

            // The palette count byte follows the image bytes directly, and the colour count byte
            // comes right after it.
            int cursor = end + 1;
            this.paletteCount = data[end] & 255;
            if (0 != 0) {
               Debug.logError("_palettes = " + this.paletteCount);
            }

            if (this.paletteCount > 16) {
               Debug.reportError(false, "Sprite is using more palettes than MAX_SPRITE_PALETTES, please increase this value in GLLibConfig!");
            }

            int colorsSize;
            int alphaSize;
            // palette data of the embedded image starts 41 bytes after its start
            if ((this.flags & 1073741824) != 0) {
               int paletteStart = cursor + 1;
               this.compressedFrameSizes[slot] = data[cursor] & 255;
               // As in the single-image case, a stored 0 means 256 colours for this slot.
               if (this.compressedFrameSizes[slot] == 0) {
                  this.compressedFrameSizes[slot] = 256;
               }

               if (0 != 0) {
                  Debug.logError("colors = " + this.colorCount);
               }

               colorsSize = this.compressedFrameSizes[slot] * 3 + 4;
               alphaSize = this.compressedFrameSizes[slot] + 4;
               int paletteSize = colorsSize + alphaSize;
               if (0 != 0) {
                  Debug.logError("pal_size = " + paletteSize);
               }

               // This array is sized for every palette of the slot, and palette 0 again comes from
               // the slot's own image. This branch scans no alpha bytes and leaves colorCount as
               // it was, so hasAlpha, hasAlpha2 and colorCount are not touched by it.
               this.compressedFrames[slot] = new byte[this.paletteCount * paletteSize];
               System.arraycopy(this.compressedFrameRows[slot], imageStart + 41, this.compressedFrames[slot], 0, colorsSize);
               System.arraycopy(this.compressedFrameRows[slot], colorsSize + 41 + 8 + imageStart, this.compressedFrames[slot], colorsSize, alphaSize);
               System.arraycopy(data, paletteStart, this.compressedFrames[slot], paletteSize, (this.paletteCount - 1) * paletteSize);
               // The next slot's header, or the caller's next block, starts right after this
               // slot's last palette.
               pos = paletteStart + paletteSize * (this.paletteCount - 1);
            } else {
               int paletteStart = cursor + 1;
               this.colorCount = data[cursor] & 255;
               // A colour count byte of 0 stands for 256 colours, since one byte cannot hold 256.
               if (this.colorCount == 0) {
                  this.colorCount = 256;
               }

               if (0 != 0) {
                  Debug.logError("colors = " + this.colorCount);
               }

               // Each palette is colorCount * 3 colour bytes plus 4, then colorCount alpha bytes
               // plus 4. For example, 16 colours gives 52 + 20 = 72 bytes per palette.
               colorsSize = this.colorCount * 3 + 4;
               alphaSize = this.colorCount + 4;
               int paletteSize = colorsSize + alphaSize;
               if (0 != 0) {
                  Debug.logError("pal_size = " + paletteSize);
               }

               // Palette 0 is copied out of the embedded image, and the other paletteCount - 1
               // palettes follow the colour-count byte in data. A palette count of 0 makes the
               // length of the last copy negative, and System.arraycopy throws on that.
               this.paletteBytes = new byte[this.paletteCount * paletteSize];
               if (0 != 0) {
                  System.arraycopy(this.compressedFrameRows[0], imageStart + 41, this.paletteBytes, 0, colorsSize);
                  System.arraycopy(this.compressedFrameRows[0], colorsSize + 41 + 8 + imageStart, this.paletteBytes, colorsSize, alphaSize);
               } else {
                  System.arraycopy(this.compressedData, imageStart + 41, this.paletteBytes, 0, colorsSize);
                  // Inside the image, the 8 bytes between the end of the colour block and the
                  // start of the alpha block are stepped over.
                  System.arraycopy(this.compressedData, colorsSize + 41 + 8 + imageStart, this.paletteBytes, colorsSize, alphaSize);
               }

               System.arraycopy(data, paletteStart, this.paletteBytes, paletteSize, (this.paletteCount - 1) * paletteSize);
               pos = paletteStart + paletteSize * (this.paletteCount - 1);
               // Each palette record is a colour block followed by an alpha block, so the alpha
               // values of palette 0 begin right after its colour block.
               int alphaIndex = colorsSize;

               // hasAlpha becomes true if any alpha byte in any palette is below 255. hasAlpha2
               // becomes true only if some alpha byte is neither 0 nor 255. This loop only ever
               // sets them to true.
               for(int palette = 0; palette < this.paletteCount; ++palette) {
                  for(int color = 0; color < this.colorCount; ++color) {
                     int alpha = this.paletteBytes[alphaIndex] & 255;
                     if (alpha != 255) {
                        this.hasAlpha = true;
                        if (alpha != 0) {
                           this.hasAlpha2 = true;
                        }
                     }

                     ++alphaIndex;
                  }

                  // After the alpha bytes of one palette, this skips that block's 4 trailing bytes
                  // and then the next palette's whole colour block, landing on the next palette's
                  // alpha bytes. With 16 colours the first alpha block starts at 52 and ends at
                  // 68, and 68 + 4 + 52 = 124, which is 72 + 52.
                  alphaIndex = colorsSize + 4 + alphaIndex;
               }
            }

            if (0 != 0) {
               Debug.logError("...read pal data");
            }

            if (0 != 0) {
               if (0 == 0 && (1 != 0 || 1 != 0)) {
                  this.bitmapCache3d = new Frame[this.paletteCount][][];
               } else {
                  this.bitmapCache = new Frame[this.paletteCount][];
               }

               for(int palette = 0; palette < this.paletteCount; ++palette) {
                  if ((1 << palette & paletteMask) != 0) {
                     if (0 != 0) {
                        System.arraycopy(this.paletteBytes, (colorsSize + alphaSize) * palette, this.compressedFrameRows[0], imageStart + 41, colorsSize);
                        System.arraycopy(this.paletteBytes, (colorsSize + alphaSize) * palette + colorsSize, this.compressedFrameRows[0], colorsSize + 41 + 8 + imageStart, alphaSize);
                     } else {
                        System.arraycopy(this.paletteBytes, (colorsSize + alphaSize) * palette, this.compressedData, imageStart + 41, colorsSize);
                        System.arraycopy(this.paletteBytes, (colorsSize + alphaSize) * palette + colorsSize, this.compressedData, colorsSize + 41 + 8 + imageStart, alphaSize);
                     }

                     if (0 == 0 && (1 != 0 || 1 != 0)) {
                        this.bitmapCache3d[palette] = new Frame[1][1];
                        if (0 != 0) {
                           this.bitmapCache3d[palette][0][0] = 0 != 0 ? Debug.applyColorKey(Frame.createImage(this.compressedFrameRows[0], imageStart, size)) : Frame.createImage(this.compressedFrameRows[0], imageStart, size);
                        } else {
                           this.bitmapCache3d[palette][0][0] = 0 != 0 ? Debug.applyColorKey(Frame.createImage(this.compressedData, imageStart, size)) : Frame.createImage(this.compressedData, imageStart, size);
                        }

                        if (0 != 0) {
                           ++cacheCount;
                           cacheBytes2 += this.bitmapCache3d[palette][0][0].getWidth() * this.bitmapCache3d[palette][0][0].getHeight();
                        }
                     } else {
                        this.bitmapCache[palette] = new Frame[1];
                        if (0 != 0) {
                           this.bitmapCache[palette][0] = 0 != 0 ? Debug.applyColorKey(Frame.createImage(this.compressedFrameRows[0], imageStart, size)) : Frame.createImage(this.compressedFrameRows[0], imageStart, size);
                        } else {
                           this.bitmapCache[palette][0] = 0 != 0 ? Debug.applyColorKey(Frame.createImage(this.compressedData, imageStart, size)) : Frame.createImage(this.compressedData, imageStart, size);
                        }

                        if (0 != 0) {
                           ++cacheCount;
                           cacheBytes2 += this.bitmapCache[palette][0].getWidth() * this.bitmapCache[palette][0].getHeight();
                        }
                     }
                  }
               }

               this.paletteBytes = null;
               if (0 != 0) {
                  this.compressedFrameRows[0] = null;
                  this.compressedFrameRows = (byte[][])null;
               } else {
                  this.compressedData = null;
               }
            }
         }
      }

      return pos;
   }

   /**
    * Entries are 3 shorts wide and the third short of each entry is returned. For example, index 4
    * reads values[14].
    */
   private static final int readShortAt(short[] values, int index) {
      int stride = 2;
      if (1 != 0) {
         ++stride;
      }

      if (0 != 0) {
         ++stride;
      }

      return values[stride * index + 2];
   }

   private void renderAllFrames(boolean includeCharFrames, int usageValue) {
      if (0 != 0 && 0 != 0) {
         if (usageValue != 0) {
            this.moduleUsage = new byte[this.moduleCount];

            for(int i = 0; i < this.moduleCount; ++i) {
               this.moduleUsage[i] = (byte)usageValue;
            }
         }

         int charCount = this.getCharCount();
         if (charCount != 0) {
            // Stays at 3 while every frame is painted with a null target, and is reset to 0
            // afterwards.
            computingBounds = 3;
            int animCount;
            if (0 == 0 && (0 == 0 || (this.flags & 524288) == 0)) {
               animCount = this.animBytes == null ? 0 : this.animBytes.length;
            } else {
               animCount = this.animShorts == null ? 0 : this.animShorts.length;
            }

            if (1 != 0) {
               int savedIndex = this.getMapIndex();

               // Pass -1 always runs, whatever frameHB holds. Palettes 0 to 15 run only where
               // frameHB has an entry, so frameHB needs at least 16 slots.
               for(int palette = -1; palette < 16; ++palette) {
                  if (palette < 0 || this.frameHB[palette] != null) {
                     this.setWrapLimit(palette);
                     if (includeCharFrames) {
                        for(int frame = 0; frame < charCount; ++frame) {
                           this.paintFrame(null, frame, 0, 0, 0, 0, 0);
                        }
                     }

                     for(int anim = 0; anim < animCount; ++anim) {
                        int frameCount = this.getGlyphIndex(anim);

                        for(int frame = 0; frame < frameCount; ++frame) {
                           this.paintAnimFrame(null, anim, frame, 0, 0, 0, 0, 0);
                        }
                     }
                  }
               }

               // Restores the map index that the palette loop changed through setWrapLimit.
               this.setWrapLimit(savedIndex);
            } else {
               if (includeCharFrames) {
                  for(int frame = 0; frame < charCount; ++frame) {
                     this.paintFrame(null, frame, 0, 0, 0, 0, 0);
                  }
               }

               for(int anim = 0; anim < animCount; ++anim) {
                  int frameCount = this.getGlyphIndex(anim);

                  for(int frame = 0; frame < frameCount; ++frame) {
                     this.paintAnimFrame(null, anim, frame, 0, 0, 0, 0, 0);
                  }
               }
            }

            computingBounds = 0;
         }
      }
   }

   private static void writeBytes(byte[] bytes) {
      if (0 != 0) {
         System.arraycopy(bytes, 0, crcBuffer, bufferEnd, bytes.length);
         bufferEnd += bytes.length;
      }

   }

   /**
    * The right and bottom edges lie at x + width and y + height, not at x + width - 1 and y +
    * height - 1. Adjacent edges share their corner points.
    */
   static void drawRect(int[] pixels, int arg1, int arg2, int arg3, int x, int y, int width, int height, int color) {
      drawLineARGB(pixels, arg1, arg2, arg3, x, y, x + width, y, color);
      drawLineARGB(pixels, arg1, arg2, arg3, x, y, x, y + height, color);
      drawLineARGB(pixels, arg1, arg2, arg3, x + width, y, x + width, y + height, color);
      drawLineARGB(pixels, arg1, arg2, arg3, x, y + height, x + width, y + height, color);
   }

   static final byte[] copyBytes(byte[] buffer, int width, int height) {
      byte[] result;
      if (0 != 0) {
         result = getPixelBuffer((byte[])null);
         if (result == buffer) {
            result = new byte[width * height];
         }
      } else {
         result = getPixelBuffer(buffer);
      }

      return result;
   }

   /**
    * On success this returns the shared static tempByteBuffer itself, the same array every time,
    * and null when decodeImage fails.
    */
   private byte[] getTempBytes(byte[] data, int arg1, int arg2, int arg3) {
      return !this.decodeImage(data, arg1, arg2, arg3) ? null : tempByteBuffer;
   }

   /**
    * Hands buf to the sprites as their shared buffer, chosen by its type: int[] is tempIntBuffer,
    * short[] colorIndex, anything else tempByteBuffer.
    */
   public static void setBuffer(Object buf) {
      if (buf instanceof int[]) {
         tempIntBuffer = (int[]) buf;
      } else if (buf instanceof short[]) {
         colorIndex = (short[]) buf;
      } else {
         tempByteBuffer = (byte[]) buf;
      }
   }

   /**
    * Hands out one of two static buffers of 24576 ints, shared by every Sprite and each allocated
    * on first use. Passing tempIntBuffer returns alphaOffsets, and passing anything else returns
    * tempIntBuffer. So a caller holding one of them as its source gets the other as its
    * destination.
    */
   public static int[] getPixelBuffer(int[] buffer) {
      int[] result;
      if (buffer != null && buffer == tempIntBuffer) {
         // Both statics point at the same array here, so null is returned rather than a buffer
         // that would be the input itself.
         if (buffer != null && buffer == alphaOffsets) {
            Debug.logError("GetPixelBuffer_int: Error - passed buffer equals both temp_int AND transform_int, this means temp_int == transform_int?!?!");
            result = null;
         } else if (0 != 0 && frameDelays != null && buffer != frameDelays && (alphaOffsets == null || 256 > 24576 && 256 > -1)) {
            result = frameDelays;
         } else {
            if (alphaOffsets == null) {
               if (-1 > 0) {
                  alphaOffsets = new int[-1];
               } else {
                  alphaOffsets = new int[24576];
               }
            }

            result = alphaOffsets;
         }
      } else if (0 != 0 && frameDelays != null && buffer != frameDelays && (tempIntBuffer == null || 256 > 24576)) {
         result = frameDelays;
      } else {
         if (tempIntBuffer == null) {
            tempIntBuffer = new int[24576];
         }

         result = tempIntBuffer;
      }

      return result;
   }

   /**
    * Only moduleOffsets and compressedData are checked, so index does not affect the result.
    */
   private boolean hasImageData(int index) {
      if (0 != 0) {
         if (this.compressedFrameRows == null) {
            return false;
         }

         if (this.compressedFrameRows[index] == null) {
            return false;
         }
      } else {
         if (0 != 0) {
            if (this.compressedDataShorts == null) {
               return false;
            }
         } else if (this.moduleOffsets == null) {
            return false;
         }

         if (this.compressedData == null) {
            return false;
         }
      }

      return true;
   }

   /**
    * index is ignored and compressedData is returned for every index.
    */
   private byte[] getImageData(int index) {
      return 0 != 0 ? (this.compressedFrameRows == null ? null : this.compressedFrameRows[index]) : this.compressedData;
   }

   private final int getSpecialFrameId(int index) {
      if ((this.extraFlags & 16) != 0) {
         int group = this.getFrameGroup(index);
         if (group >= 0) {
            int value = this.chunkBytesI[index] & 255;
            if (0 != 0 && group == 0) {
               Debug.enableEffect(12, false);
               Debug.setEffectParam(12, 1, value);
               return 12;
            }

            if (0 != 0 && group == 24) {
               Debug.enableEffect(5, false);
               Debug.setEffectParam(5, 0, value);
               return 5;
            }

            if (0 != 0 && group == 29) {
               Debug.enableEffect(6, false);
               Debug.setEffectParam(6, 0, value);
               return 6;
            }

            if (0 != 0 && group == 9) {
               Debug.enableEffect(7, false);
               Debug.setEffectParam(7, 0, value);
               Debug.setEffectParam(7, 1, 0);
               return 7;
            }

            if (0 != 0 && group == 13) {
               Debug.enableEffect(8, false);
               Debug.setEffectParam(8, 0, value);
               return 8;
            }
         }
      }

      return 0;
   }

   /**
    * A stored byte of -1 (0xFF) means no group. Any other value is returned unsigned, from 0 to
    * 254.
    */
   private final int getFrameGroup(int index) {
      return this.chunkBytesH[index] != -1 ? this.chunkBytesH[index] & 255 : -1;
   }

   /**
    * Allocates lazily. The outer array is sized by paletteCount on the first call and then kept,
    * and each palette's row gets moduleCount slots. With renderFlags bit 0 clear the entries go to
    * bitmapCache; otherwise int arrays go to cacheInts2. palette must be below the paletteCount in
    * effect at the first call, and existing rows are never replaced.
    */
   private void ensureImageCache(int palette) {
      if (0 != 0) {
         if (1 != 0 && (this.renderFlags & 1) != 0) {
            if (this.cacheShorts == null) {
               this.cacheShorts = new short[this.paletteCount][][];
            }

            if (this.cacheShorts[palette] == null) {
               this.cacheShorts[palette] = new short[this.moduleCount][];
            }
         } else {
            if (this.bitmapCache == null) {
               this.bitmapCache = new Frame[this.paletteCount][];
            }

            if (this.bitmapCache[palette] == null) {
               this.bitmapCache[palette] = new Frame[this.moduleCount];
            }
         }
      } else if (0 == 0 && (1 == 0 || (this.renderFlags & 1) == 0)) {
         if (this.bitmapCache == null) {
            this.bitmapCache = new Frame[this.paletteCount][];
         }

         if (this.bitmapCache[palette] == null) {
            this.bitmapCache[palette] = new Frame[this.moduleCount];
         }
      } else {
         if (this.cacheInts2 == null) {
            this.cacheInts2 = new int[this.paletteCount][][];
         }

         if (this.cacheInts2[palette] == null) {
            this.cacheInts2[palette] = new int[this.moduleCount][];
         }
      }

   }

   /**
    * idMap is a flat list of (id, value) pairs. The first pair with a matching id wins, and -1
    * means either no match or no map.
    */
   private int findIdMapping(int id) {
      if (this.idMap != null) {
         for(int i = 0; i < this.idMap.length; i += 2) {
            if (this.idMap[i] == id) {
               return this.idMap[i + 1];
            }
         }
      }

      return -1;
   }

   private static void writeInt(int value) {
      if (0 != 0) {
         crcBuffer[bufferEnd++] = (byte)(value >> 24 & 255);
         crcBuffer[bufferEnd++] = (byte)(value >> 16 & 255);
         crcBuffer[bufferEnd++] = (byte)(value >> 8 & 255);
         crcBuffer[bufferEnd++] = (byte)(value & 255);
      }

   }


   private int[] getRgbPixels(int index) {
      int[] pixels;
      if(0 != 0) {
         int[] decoded = decodeRgb(index);
         int width;
         if(1 != 0) {
            width = moduleWidths[index] & 0xffff;
         } else {
            width = moduleWidthsBytes[index] & 0xff;
         }

         int height;
         if(1 != 0) {
            height = moduleHeights[index] & 0xffff;
         } else {
            height = moduleHeightsBytes[index] & 0xff;
         }

         if(0 != 0) {
            pixels = new int[(0 != 0 ? flagB ? width << scaleShiftX : scaleMulX * width / scaleDivX : width)
                  * (0 != 0 ? flagB ? height << scaleShiftY : scaleMulY * height / scaleDivY : height)];
            scaleIntoBuffer(decoded, pixels, width, height,
                  0 != 0 ? flagB ? width << scaleShiftX : scaleMulX * width / scaleDivX : width,
                  0 != 0 ? flagB ? height << scaleShiftY : scaleMulY * height / scaleDivY : height);
         } else {
            scaleIntoBuffer(decoded, alphaOffsets, width, height,
                  0 != 0 ? flagB ? width << scaleShiftX : scaleMulX * width / scaleDivX : width,
                  0 != 0 ? flagB ? height << scaleShiftY : scaleMulY * height / scaleDivY : height);
            pixels = alphaOffsets;
         }
      } else {
         pixels = null;
      }

      return pixels;
   }

   /**
    * Runs only when cacheEffect[0] is 1. Slot 8 becomes the last module to use; -1 in slot 7 means
    * up to moduleCount - 1.
    */
   private void initCacheEffect(int index) {
      if(1 != 0 && cacheEffect[0] == 1) {
         if(cacheEffect[7] == -1) {
            cacheEffect[8] = moduleCount - 1;
         } else {
            cacheEffect[8] = cacheEffect[7];
         }

         // Slot 9 is the cache id. When slot 1 is 0 the given index is used as is. A negative id
         // gets a new one. An id at or above paletteCount is logged and replaced.
         if(cacheEffect[1] == 0) {
            cacheEffect[9] = index;
         } else if(cacheEffect[9] < 0) {
            cacheEffect[9] = allocateCacheId();
         } else if(cacheEffect[9] >= paletteCount) {
            Debug.logError("BCI_InitCacheEffect: CacheID parameter is out-of-range of the current valid cache's! Cache ID is " + cacheEffect[9] + " while max num is " + paletteCount);
            Debug.logError("BCI_InitCacheEffect: Assigning new cache ID and making new slot...");
            cacheEffect[9] = allocateCacheId();
         }
      }
   }

   /**
    * On success the same static tempIntBuffer is returned every time, so the pixels must be used
    * or copied before the next decode.
    */
   private int[] decodeRgb(int index) {
      if(1 != 0) {
         if(hasImageData(index)
               && decodeImage(getImageData(index), readHeaderOffset(index, 0), 1 != 0 ? moduleWidths[index] & 0xffff : moduleWidthsBytes[index] & 0xff, 1 != 0 ? moduleHeights[index] & 0xffff : moduleHeightsBytes[index] & 0xff)) {
            return tempIntBuffer;
         }
      } else {
         Debug.logError("DecodeImage_int: sprite_useCreateRGB is FALSE, can't use this function!");
      }

      return null;
   }

   /**
    * Same sharing as decodeRgb, with the static tempByteBuffer; null when the module has no image
    * data or decoding fails.
    */
   private byte[] decodeAlpha(int index) {
      return hasImageData(index)
            && decodeImage(getImageData(index), readHeaderOffset(index, 0), 1 != 0 ? moduleWidths[index] & 0xffff : moduleWidthsBytes[index] & 0xff, 1 != 0 ? moduleHeights[index] & 0xffff : moduleHeightsBytes[index] & 0xff)
            ? tempByteBuffer : null;
   }

   private final int getCharSpacing(int index) {
      return 1 != 0 && 0 != 0 && cacheEnabled ? getFrameOffsetY(index, 0) - getFrameOffsetY(0, 1) : getWidthScaled();
   }

   /**
    * With a character map set the width comes from the bitmap font; otherwise it is the first
    * offset value of frame index.
    */
   private final int getCharWidth2(int index) {
      int width;
      if(1 != 0 && charMapSet) {
         width = 0 != 0 && scale >= 0 ? bitmapFont.getCharWidth((char) index) * scale >> 8 : bitmapFont.getCharWidth((char) index);
      } else if(1 != 0) {
         width = 0 != 0 && cacheEnabled ? getFrameOffsetX(index, 0) - getFrameOffsetX(0, 1) : 0 != 0 && scale >= 0 ? getFrameOffsetX(index, 0) * scale >> 8 : getFrameOffsetX(index, 0);
      } else if(0 != 0) {
         getFrameBounds(slotValues, index, 0, 0, 0, false);
         width = 0 != 0 && scale >= 0 ? (slotValues[2] - slotValues[0]) * scale >> 8 : slotValues[2] - slotValues[0];
      } else {
         int module;
         if(0 != 0) {
            module = charModuleBytes[index << 2] & 0xff;
         } else if(0 == 0 && (0 == 0 || (flags & 0x100000) == 0)) {
            module = charModuleIndexBytes[index] & 0xff;
         } else {
            module = charModuleIndexShorts[index];
         }

         if(module >= moduleCount) {
            if(0 != 0) {
               Debug.logError("Character module not available: c = " + index + "  m = " + (module >> 1));
            }

            width = 0;
         } else {
            width = 0 != 0
                  ? 0 != 0 && scale >= 0 ? ((1 != 0 ? moduleWidths[module] & 0xffff : moduleWidthsBytes[module] & 0xff) - charModuleBytes[(index << 2) + 1]) * scale >> 8
                  : (1 != 0 ? moduleWidths[module] & 0xffff : moduleWidthsBytes[module] & 0xff) - charModuleBytes[(index << 2) + 1]
                  : 0 != 0 && scale >= 0 ? ((1 != 0 ? moduleWidths[module] & 0xffff : moduleWidthsBytes[module] & 0xff) - getLeftBearing(index)) * scale >> 8
                  : (1 != 0 ? moduleWidths[module] & 0xffff : moduleWidthsBytes[module] & 0xff) - getLeftBearing(index);
         }
      }

      return width;
   }

   /**
    * Each active check asserts on a header bit this build cannot read: 0x2, 0x8, 0x40, 0x800,
    * 0x2000, 0x4000, 0x40000, 0x80000, 0x100000, 0x200000, 0x400000. The other checks never fire.
    */
   private static final void checkSpriteFlags(int flags) {
      if(1 != 0) {
         if(0 == 0 && (flags & 0x2) != 0) {
            Debug.reportError(false, "Sprite Flag Error: Using BS_MODULES_XY but sprite_useModuleXY is FALSE!");
         }

         if(1 == 0 && (flags & 0x10) != 0) {
            Debug.reportError(false, "Sprite Flag Error: Using BS_MODULES_WH_SHORT but sprite_useModuleWHShort is FALSE!");
         }

         if(1 == 0 && (flags & 0x20) != 0) {
            Debug.reportError(false, "Sprite Flag Error: Using BS_MODULES_XY_SHORT but sprite_useModuleXYShort is FALSE!");
         }

         if(0 == 0 && (flags & 0x40) != 0) {
            Debug.reportError(false, "Sprite Flag Error: Using BS_MODULES_USAGE but sprite_useModuleUsageFromSprite is FALSE!");
         }

         if(1 == 0 && 0 == 0 && (flags & 0x400) != 0) {
            Debug.reportError(false, "Sprite Flag Error: Using BS_FM_OFF_SHORT but sprite_useFMOffShort and sprite_allowFMOffShort are FALSE! Enable only one of them.");
         }

         if(0 == 0 && (flags & 0x2000) != 0) {
            Debug.reportError(false, "Sprite Flag Error: Using BS_FRAME_COLL_RC but sprite_useFrameCollRC is FALSE!");
         }

         if(0 == 0 && (flags & 0x4000) != 0) {
            Debug.reportError(false, "Sprite Flag Error: Using BS_FM_PALETTE but sprite_useFMPalette is FALSE!");
         }

         if(1 == 0 && (0x8000 & flags) != 0) {
            Debug.reportError(false, "Sprite Flag Error: Using BS_FRAME_RECTS but sprite_useFrameRects is FALSE!");
         }

         if(0 == 0 && (0x40000 & flags) != 0) {
            Debug.reportError(false, "Sprite Flag Error: Using BS_AF_OFF_SHORT but sprite_useAfOffShort is FALSE!");
         }

         if(0 != 0 && (flags & 0x1000) == 0) {
            Debug.reportError(false, "Sprite Flag Error: sprite_alwaysBsSkipFrameRc is TRUE but this sprite does not have BS_SKIP_FRAME_RC set!");
         }

         if(0 == 0 && (flags & 0x8) != 0) {
            Debug.reportError(false, "Sprite Flag Error: sprite has RAW format but this is not enabled, please set sprite_allowRAWSprites to TRUE");
         }

         if(0 == 0 && 0 == 0 && (0x100000 & flags) != 0) {
            Debug.reportError(false, "Sprite Flag Error: sprite has BS_FM_INDEX_SHORT flag set but this is not enabled, please set sprite_forceShortIndexForFModules or sprite_allowShortIndexForFModules to TRUE");
         }

         if(0 != 0 && 1 == 0) {
            Debug.reportError(false, "Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortIndexForFModules! Either enable bsprite flags or use sprite_forceShortIndexForFModules instead.");
         }

         if(0 == 0 && 0 == 0 && (flags & 0x800) != 0) {
            Debug.reportError(false, "Sprite Flag Error: sprite has BS_NFM_SHORT flag set but this is not enabled, please set sprite_forceShortNumOfFModules or sprite_allowShortNumOfFModules to TRUE");
         }

         if(0 != 0 && 1 == 0) {
            Debug.reportError(false, "Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortNumOfFModules! Either enable bsprite flags or use sprite_forceShortNumOfFModules instead.");
         }

         if(0 == 0 && 0 == 0 && (0x200000 & flags) != 0) {
            Debug.reportError(false, "Sprite Flag Error: sprite has BS_AF_INDEX_SHORT flag set but this is not enabled, please set sprite_forceShortIndexForAFrames or sprite_allowShortIndexForAFrames to TRUE");
         }

         if(0 != 0 && 1 == 0) {
            Debug.reportError(false, "Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortIndexForAFrames! Either enable bsprite flags or use sprite_forceShortIndexForAFrames instead.");
         }

         if(0 == 0 && 0 == 0 && (0x80000 & flags) != 0) {
            Debug.reportError(false, "Sprite Flag Error: sprite has BS_NAF_SHORT flag set but this is not enabled, please set sprite_forceShortNumOfAFrames or sprite_allowShortNumOfAFrames to TRUE");
         }

         if(0 != 0 && 1 == 0) {
            Debug.reportError(false, "Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortNumOfAFrames! Either enable bsprite flags or use sprite_forceShortNumOfAFrames instead.");
         }

         if(0 == 0 && (0x400000 & flags) != 0) {
            Debug.reportError(false, "Sprite Flag Error: Using Extra Flags but sprite_useBSpriteExtraFlags is FALSE!");
         }
      }
   }

   private static final void checkExtraFlags(int flags) {
      if(0 != 0) {
         int unsupportedMask = ~0x10;
         if((flags & unsupportedMask) != 0) {
            Debug.logError("Sprite Extra Flags Warning: flags 0x" + Integer.toHexString(flags) + " are still not supported by GLLib.");
         }

         if(0 == 0 && (flags & 0x10) != 0) {
            Debug.reportError(false, "Sprite Extra Flag Error: Using BS_FM_BLEND_MODE but sprite_useFMBlendMode is FALSE!");
         }
      }
   }

   /**
    * Reads the frame table starting at offset and returns the index just past the last byte
    * consumed. All 16-bit values are little-endian, low byte first.
    */
   private int readFrames(int offset, byte[] data) {
      // With flag 0x8000 the table is preceded by a 16-bit count of four-value entries, stored as
      // bytes, or as 16-bit values when flag 0x400 is set.
      if(1 != 0 && (flags & 0x8000) != 0) {
         int highPos = offset + 1;
         int lowByte = data[offset] & 0xff;
         int next = highPos + 1;
         // Little-endian: bytes 0x2C, 0x01 give 0x012C = 300 entries, so 1200 values are read.
         short chunkCount = (short)(((data[highPos] & 0xff) << 8) + lowByte);
         if((flags & 0x400) == 0) {
            chunkBytesA = new byte[chunkCount << 2];
            System.arraycopy(data, next, chunkBytesA, 0, chunkCount << 2);
            offset = (chunkCount << 2) + next;
         } else {
            chunkShortsA = new short[chunkCount << 2];
            offset = readShortSamples(data, next, chunkShortsA, 0, chunkCount << 2, false, false);
         }
      }

      int highPos = offset + 1;
      int lowByte = data[offset] & 0xff;
      int pos = highPos + 1;
      // Stored as a signed short, so a count above 32767 comes out negative and, like zero, leaves
      // every frame array unallocated.
      short frameCount = (short)(lowByte + ((data[highPos] & 0xff) << 8));
      if(0 != 0) {
         Debug.logError("nFrames = " + frameCount + "    @ offset " + (pos - 2));
      }

      if(frameCount > 0) {
         // This build always keeps one byte per frame here; the 16-bit form is rejected earlier by
         // checkSpriteFlags when flag 0x800 is set.
         if(0 == 0 && (0 == 0 || (flags & 0x800) == 0)) {
            charIndexBytes = new byte[frameCount];
         } else {
            charIndexShorts = new short[frameCount];
         }

         frameOffsets = new short[frameCount];
         if(1 != 0 && (flags & 0x8000) != 0) {
            // One slot more than frames: slot f holds the running total before frame f, and the
            // last slot holds the grand total. So frame f covers slots f to f+1.
            chunkShortsB = new short[frameCount + 1];
         }

         short offsetSum = 0;
         short chunkSum = 0;
         // Per frame, in this order: one index byte, a 16-bit offset, then one count byte if flag
         // 0x8000 is set. Changing the order shifts every later read.
         for(int frame = 0; frame < frameCount; frame++) {
            if(0 != 0) {
               Debug.logError("    " + frame + "    @ offset " + pos);
            }

            if(0 == 0 && 0 == 0 || (flags & 0x800) == 0) {
               if(0 != 0) {
                  charIndexShorts[frame] = (short)(data[pos] & 0xff);
                  pos++;
               } else {
                  charIndexBytes[frame] = data[pos];
                  pos++;
               }
            } else {
               int next = pos + 1;
               charIndexShorts[frame] = (short)((data[pos] & 0xff) + ((data[next] & 0xff) << 8));
               pos = next + 1;
            }

            if(0 != 0) {
               frameOffsets[frame] = offsetSum;
               offsetSum += (short) getCharWidth(frame);
            } else {
               int next = pos + 1;
               frameOffsets[frame] = (short)((data[pos] & 0xff) + ((data[next] & 0xff) << 8));
               pos = next + 1;
            }

            if(1 != 0 && (flags & 0x8000) != 0 && (flags & 0x8000) != 0) {
               chunkShortsB[frame] = chunkSum;
               // The byte is added as a signed value.
               chunkSum += data[pos];
               pos++;
            }
         }

         if(1 != 0 && (flags & 0x8000) != 0) {
            chunkShortsB[chunkShortsB.length - 1] = chunkSum;
         }

         // With flag 0x1000 set, these four values per frame are absent from the data and nothing
         // is consumed.
         if(0 == 0 && (flags & 0x1000) == 0) {
            if(1 != 0) {
               int size = frameCount << 2;
               // Flag 0x400 selects 16-bit values: 5 frames read 20 bytes without it and 40 bytes
               // with it.
               if((flags & 0x400) == 0) {
                  frameData = new byte[size];
                  int k = 0;
                  while(k < size) {
                     frameData[k] = data[pos];
                     k++;
                     pos++;
                  }
               } else {
                  frameInfoShorts = new short[size];
                  int k = 0;
                  while(k < size) {
                     int next = pos + 1;
                     frameInfoShorts[k] = (short)((data[pos] & 0xff) + ((data[next] & 0xff) << 8));
                     k++;
                     pos = next + 1;
                  }
               }
            } else if((flags & 0x400) == 0) {
               pos = (frameCount << 2) + pos;
            } else {
               pos = (frameCount << 3) + pos;
            }
         }

         if(0 != 0 && (1 == 0 || (flags & 0x2000) != 0)) {
            int size = frameCount << 2;
            if((flags & 0x400) == 0) {
               frameExtra = new byte[size];
               int k = 0;
               while(k < size) {
                  frameExtra[k] = data[pos];
                  k++;
                  pos++;
               }
            } else {
               frameRectShorts = new short[size];
               int k = 0;
               while(k < size) {
                  int next = pos + 1;
                  frameRectShorts[k] = (short)((data[pos] & 0xff) + ((data[next] & 0xff) << 8));
                  k++;
                  pos = next + 1;
               }
            }
         }
      }

      return pos;
   }

   /**
    * Entries are three apart and start after three leading values: index 2 reads array[9].
    */
   private static final int getShortEntry(short[] array, int index) {
      int stride = 2;
      if(1 != 0) {
         stride = 2 + 1;
      }

      return array[(0 != 0 ? stride + 1 : stride) * index + 3];
   }

   // Bresenham line clipped to the clip rectangle; colours are blended by the alpha of the colour.
   static void drawLineARGB(int[] target, int width, int height, int mode, int x1, int y1, int x2, int y2, int color) {
      if(target == null) {
         Debug.reportError(false, "DrawLineARGB: Target is null!");
      }

      if(target.length < width * height) {
         Debug.reportError(false, "DrawLineARGB: Target array is smaller than the dimensions indicate!");
      }

      // A fully transparent colour draws nothing.
      int alpha = color >> 24 & 0xff;
      if(alpha != 0) {
         // The clip rectangle is cut to the target bounds; the decrements below make maxX and maxY
         // inclusive.
         int minX;
         if(clipX > 0) {
            minX = clipX;
         } else {
            minX = 0;
         }

         int maxX;
         if(clipX + clipWidth < width) {
            maxX = clipX + clipWidth;
         } else {
            maxX = width;
         }

         int minY;
         if(clipY > 0) {
            minY = clipY;
         } else {
            minY = 0;
         }

         int maxY = height;
         if(clipY + clipHeight < height) {
            maxY = clipY + clipHeight;
         }

         maxX--;
         maxY--;
         // Rejects the line when its bounding box misses the clip area entirely.
         if((x1 > x2 ? x1 : x2) >= minX && (x1 < x2 ? x1 : x2) <= maxX && (y1 > y2 ? y1 : y2) >= minY
               && (y1 < y2 ? y1 : y2) <= maxY) {
            int dx = x2 - x1;
            int dy = y2 - y1;
            int steep;
            int majorPos;
            int majorEnd;
            int majorMin;
            int majorMax;
            int minorPos;
            int minorEnd;
            int minorMin;
            int minorMax;
            // The axis with the larger change is the major axis, stepped once per pixel. The other
            // axis moves by at most one per step.
            if((dy < 0 ? -dy : dy) > (dx < 0 ? -dx : dx)) {
               majorPos = y1;
               steep = 1;
               majorEnd = y2;
               majorMin = minY;
               majorMax = maxY;
               minorPos = x1;
               minorEnd = x2;
               minorMin = minX;
               minorMax = maxX;
            } else {
               majorPos = x1;
               minorMax = maxY;
               steep = 0;
               majorEnd = x2;
               majorMax = maxX;
               majorMin = minX;
               minorEnd = y2;
               minorMin = minY;
               minorPos = y1;
            }

            // Swapping both ends makes the major coordinate always increase, so one loop direction
            // covers both cases.
            if(majorPos > majorEnd) {
               int tmp = minorPos;
               minorPos = minorEnd;
               minorEnd = tmp;
               tmp = majorPos;
               majorPos = majorEnd;
               majorEnd = tmp;
            }

            int majorLength = majorEnd - majorPos;
            int minorDelta;
            if(minorEnd - minorPos < 0) {
               minorDelta = -(minorEnd - minorPos);
            } else {
               minorDelta = minorEnd - minorPos;
            }

            // Starting the error at half the major length rounds the minor axis to the nearest
            // pixel instead of lagging a full step.
            int error = majorLength / 2;
            int minorStep;
            if(minorPos < minorEnd) {
               minorStep = 1;
            } else {
               minorStep = -1;
            }

            // skip the part before the clip area along the major axis
            if(majorPos < majorMin) {
               for(; majorPos < majorMin; majorPos++) {
                  error -= minorDelta;
                  if(error < 0) {
                     minorPos += minorStep;
                     error += majorLength;
                  }
               }

               majorPos = majorMin;
            }

            // skip the part outside the clip area along the minor axis
            while(minorPos < minorMin || minorPos > minorMax) {
               majorPos++;
               error -= minorDelta;
               if(error < 0) {
                  minorPos += minorStep;
                  error += majorLength;
               }
            }

            // Both ends are inclusive: majorPos 2, majorEnd 10 and majorMax 7 give 7 - 1 = 6
            // pixels.
            int count = (majorEnd < majorMax ? majorEnd : majorMax) - (majorPos - 1);
            int majorStride;
            int index;
            int minorStride;
            // For a steep line a major step is one row down (width) and a minor step is one pixel
            // sideways; otherwise the reverse.
            if(steep != 0) {
               majorStride = width;
               index = majorPos * width + minorPos;
               minorStride = minorStep;
            } else {
               majorStride = 1;
               minorStride = minorStep <= 0 ? -width : width;
               index = minorPos * width + majorPos;
            }

            if(alpha == 255) {
               while(--count >= 0) {
                  target[index] = color;
                  index += majorStride;
                  error -= minorDelta;
                  if(error < 0) {
                     minorPos += minorStep;
                     index += minorStride;
                     error += majorLength;
                     // Once the minor axis leaves the clip area the rest of the line lies outside
                     // it too, so drawing stops.
                     if(minorPos < minorMin || minorPos > minorMax) {
                        return;
                     }
                  }
               }

               return;
            }

            // Mode 0 treats the target as opaque: the result alpha is forced to 255. Red and blue
            // are blended together in one int and masked apart afterwards.
            if(mode == 0) {
               while(--count >= 0) {
                  int rb = target[index] & 0xff00ff;
                  int g = target[index] & 0xff00;
                  target[index] = 0xff000000 | rb + (((0xff00ff & color) - rb) * alpha >> 8) & 0xff00ff
                        | g + (((0xff00 & color) - g) * alpha >> 8) & 0xff00;
                  index += majorStride;
                  error -= minorDelta;
                  if(error < 0) {
                     minorPos += minorStep;
                     index += minorStride;
                     error += majorLength;
                     if(minorPos < minorMin || minorPos > minorMax) {
                        return;
                     }
                  }
               }

               return;
            }

            // Any other mode composites onto a target that may be translucent. A transparent
            // target takes the colour unchanged; an opaque one blends as in mode 0.
            while(--count >= 0) {
               int dstAlpha = target[index] >> 24 & 0xff;
               if(dstAlpha == 0) {
                  target[index] = color;
               } else if(dstAlpha == 255) {
                  int rb = target[index] & 0xff00ff;
                  int g = target[index] & 0xff00;
                  target[index] = 0xff000000 | rb + (((0xff00ff & color) - rb) * alpha >> 8) & 0xff00ff
                        | g + (((0xff00 & color) - g) * alpha >> 8) & 0xff00;
               } else {
                  // Result alpha is 255 - (255 - dst)(255 - src)/255, with the division replaced
                  // by a shift. dst 128 and src 128 give (65025 - 16129) >> 8 = 191.
                  int outAlpha = 65025 - (255 - dstAlpha) * (255 - alpha) >> 8;
                  if(outAlpha == 0) {
                     target[index] = 0;
                  } else {
                     // Each channel is weighted by its alpha share and divided by the result
                     // alpha. The shift by 8 rather than division by 255 can push a channel past
                     // 255, hence the clamps.
                     int dstWeight = dstAlpha * (255 - alpha);
                     int r = (((target[index] >> 16 & 0xff) * dstWeight >> 8) + (color >> 16 & 0xff) * alpha) / outAlpha;
                     int g = (((target[index] >> 8 & 0xff) * dstWeight >> 8) + (color >> 8 & 0xff) * alpha) / outAlpha;
                     int b = ((dstWeight * (target[index] & 0xff) >> 8) + (color & 0xff) * alpha) / outAlpha;
                     if(r > 255) {
                        r = 255;
                     }

                     if(g > 255) {
                        g = 255;
                     }

                     if(b > 255) {
                        b = 255;
                     }

                     target[index] = b | (outAlpha << 24 | r << 16 | g << 8);
                  }
               }

               index += majorStride;
               error -= minorDelta;
               if(error < 0) {
                  minorPos += minorStep;
                  index += minorStride;
                  error += majorLength;
                  if(minorPos < minorMin || minorPos > minorMax) {
                     return;
                  }
               }
            }
         }
      }
   }


	// Sprite colour encoding algorithms
	public static final int ENCODE_FORMAT_I256 = 22018;
	public static final int ENCODE_FORMAT_A8_I32 = 933;
	public static final int ENCODE_FORMAT_A32_I8 = 1443;
	public static final int ENCODE_FORMAT_A256_I64 = -24476;
	public static final int ENCODE_FORMAT_A256_I64RLE = -22976;
	public static final int ENCODE_FORMAT_A256_I128 = -24280;
	public static final int ENCODE_FORMAT_A256_I127RLE = -24281;
	public static final int ENCODE_FORMAT_A256_I256 = -23198;
	public static final int ENCODE_FORMAT_A256_I256RLE = -23978;
	public static final int ENCODE_FORMAT_I64RLE = 25840;
	public static final int ENCODE_FORMAT_I16 = 5632;
	public static final int ENCODE_FORMAT_I4 = 1024;
	public static final int ENCODE_FORMAT_I2 = 512;
	public static final int ENCODE_FORMAT_I127RLE = 10225;
	public static final int ENCODE_FORMAT_I256RLE = 22258;

	/**
	 * Decodes one module of width * height pixels, starting at data[offset], in the format named
	 * by chunkType. Output goes into the shared static buffer as colours from
	 * palettes[currentPalette]. Returns false only when palettes or that row is null, and then
	 * nothing is written.
	 */
	private boolean decodeImage(byte[] data, int offset, int width, int height) {
		short[] paletteShort = null;
		int[] paletteInt = null;
		byte alframeTransparentColorByte = 0;
		int frameTransparentColorInt = 0;
		short frameTransparentColorShort = 0;

		// The constant conditions pick one output form; as written, pixels go to tempIntBuffer as
		// int colours.
		if (true) {
			// Allocated once on first use and shared by every Sprite, so each call overwrites what
			// the previous call decoded. 24576 entries hold 192 x 128 pixels; a 160 x 160 module
			// (25600) reaches the assert below.
			if (tempIntBuffer == null)
				tempIntBuffer = new int[24576];

			if (width * height > tempIntBuffer.length) {
				Debug.reportError(false,
						"DecodeImage_Algorithm: Module WxH > temp_int.length ("
								+ width + " x " + height + " = " + width
								* height + " > " + tempIntBuffer.length + ")!"
								+ " Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!");
			}

		} else if (false) {
			if (colorIndex == null)
				colorIndex = new short[24576];

			if (width * height > colorIndex.length) {
				Debug.reportError(false,
						"DecodeImage_Algorithm: Module WxH > temp_short.length ("
								+ width + " x " + height + " = " + width
								* height + " > " + colorIndex.length + ")! "
								+ " Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!");
			}

		} else {
			if (tempByteBuffer == null)
				tempByteBuffer = new byte[24576];

			if (width * height > tempByteBuffer.length) {
				Debug.reportError(false,
						"DecodeImage_Algorithm: Module WxH > temp_byte.length ("
								+ width + " x " + height + " = " + width
								* height + " > " + tempByteBuffer.length + ")! "
								+ " Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!");
			}
		}

		if (false) {
			if (shortPalettes == null)
				return false;
			else {
				paletteShort = shortPalettes[currentPalette];
				if (paletteShort == null)
					return false;
			}
		}

		// Checked before decoding, so a missing palette returns false without touching the buffer.
		if (true) {
			if (palettes == null)
				return false;
			else {
				paletteInt = palettes[currentPalette];
				if (paletteInt == null)
					return false;
			}
		}

		// The constant before each && enables or disables that format. A chunk whose format is
		// disabled falls through to the final branch, which logs its name and asserts.
		if (true && chunkType == ENCODE_FORMAT_I64RLE) {

			int mask, offset32, size, color, length;
			// Here chunkLength is the index mask and chunkOffset the shift to the run field. With
			// mask 0x3F and shift 6, the byte 0xC5 gives palette entry 5 and run 3, so four
			// pixels.
			mask = chunkLength;
			offset32 = chunkOffset;
			size = width * height;

			int idx = 0, run, color32 = 0;
			short colorShort = 0;
			alframeTransparentColorByte = 0;

			while (idx < size) {
				color = data[offset++] & 0x000000FF;

				if (true) {
					color32 = paletteInt[color & mask];
				} else if (false) {
					colorShort = paletteShort[color & mask];
				} else {
					alframeTransparentColorByte = (byte) (color & mask);
				}
				// the high bits hold the run length minus one
				run = color >> offset32;
				length = run;
				// Starting length at run makes this do-while write run + 1 pixels, so every byte
				// yields at least one pixel.
				do {
					if (true) {
						tempIntBuffer[idx++] = color32;
					} else if (false) {
						colorIndex[idx++] = colorShort;
					} else {
						tempByteBuffer[idx++] = alframeTransparentColorByte;
					}
				} while (--length >= 0);
			}

		} else if (true && chunkType == ENCODE_FORMAT_I127RLE) {

			int encodedCode;
			int val;
			int idx = offset;
			int len = width * height;
			int dst = 0;

			// A byte of 127 or less is itself the palette index of one pixel. A larger byte is
			// followed by the index to repeat: 0x83 0x07 gives three pixels of entry 7, and 0x80
			// gives none but still consumes two bytes.
			while (dst < len) {
				encodedCode = data[idx++] & 0xFF;

				if (encodedCode > 127) {
					// run: (code - 128) copies of the next index
					val = data[idx++] & 0xFF;

					encodedCode -= 0x80;
					while (encodedCode-- > 0) {
						if (true) {
							tempIntBuffer[dst++] = paletteInt[val];
						} else if (false) {
							colorIndex[dst++] = paletteShort[val];
						} else {
							tempByteBuffer[dst++] = (byte) (val);
						}
					}

				} else {
					if (true) {
						tempIntBuffer[dst++] = paletteInt[encodedCode];
					} else if (false) {
						colorIndex[dst++] = paletteShort[encodedCode];
					} else {
						tempByteBuffer[dst++] = (byte) (encodedCode);
					}
				}
			}

		} else if (true && chunkType == ENCODE_FORMAT_I256RLE) {

			int encodedCode;
			int val;
			// Source and destination sit one before their next slot because every access
			// pre-increments. The loop ends once the last pixel, width * height - 1, has been
			// written.
			int idx = offset - 1;
			int len = width * height - 1;
			int dst = -1;

			int val32 = 0;
			short val16 = 0;
			byte val8 = 0;

			while (dst < len) {

				// The byte is read signed, so codes 0x80 and above come out negative; codes 0 to
				// 127 take the run branch below.
				encodedCode = data[++idx];
				if (encodedCode < 0) {
					// negative code: copy (code & 0x7F) raw indices
					val = encodedCode & 0x7F;
					// Same do-while rule: 0x82 0x01 0x02 copies entries 1 and 2, and 0x80 still
					// copies one index.
					do {
						if (true) {
							tempIntBuffer[++dst] = paletteInt[data[++idx] & 0xFF];
						} else if (false) {
							colorIndex[++dst] = paletteShort[data[++idx] & 0xFF];
						} else {
							tempByteBuffer[++dst] = (byte) (data[++idx] & 0xFF);
						}
					} while (--val > 0);

				} else {
					if (true) {
						val32 = paletteInt[data[++idx] & 0xFF];
					} else if (false) {
						val16 = paletteShort[data[++idx] & 0xFF];
					} else {
						val8 = (byte) (data[++idx] & 0xFF);
					}

					encodedCode &= 0x7F;

					// A do-while always writes at least once, so a count of 0 behaves like 1. The
					// bytes 0x03 0x09 give three pixels of palette entry 9.
					do {
						if (true) {
							tempIntBuffer[++dst] = val32;
						} else if (false) {
							colorIndex[++dst] = val16;
						} else {
							tempByteBuffer[++dst] = val8;
						}
					} while (--encodedCode > 0);
				}
			}

		} else if (true && chunkType == ENCODE_FORMAT_I16) {

			int left = width * height;
			int dst = 0;
			int src = offset;

			// two pixels per byte
			int size = (left + ((left & 0x01) == 0 ? 0 : 2)) >> 1;
			int tempdata;

			while (--size >= 0) {
				tempdata = data[src++];
				if (true) {
					// The high nibble is the earlier pixel; masking after the shift removes the
					// sign extension of the byte.
					tempIntBuffer[dst++] = paletteInt[(tempdata >> 4) & 0x0F];
					tempIntBuffer[dst++] = paletteInt[tempdata & 0x0F];
				} else if (false) {
					colorIndex[dst++] = paletteShort[(tempdata >> 4) & 0x0F];
					colorIndex[dst++] = paletteShort[tempdata & 0x0F];
				} else {
					tempByteBuffer[dst++] = (byte) ((tempdata >> 4) & 0x0F);
					tempByteBuffer[dst++] = (byte) (tempdata & 0x0F);
				}
			}

		} else if (true && chunkType == ENCODE_FORMAT_I4) {

			int left = width * height;
			int dst = 0;
			int src = offset;

			// four pixels per byte
			int size = (left + ((left & 0x03) == 0 ? 0 : 4)) >> 2;
			int tempdata;

			while (--size >= 0) {
				tempdata = data[src++];
				if (true) {
					tempIntBuffer[dst++] = paletteInt[(tempdata >> 6) & 0x03];
					tempIntBuffer[dst++] = paletteInt[(tempdata >> 4) & 0x03];
					tempIntBuffer[dst++] = paletteInt[(tempdata >> 2) & 0x03];
					tempIntBuffer[dst++] = paletteInt[tempdata & 0x03];
				} else if (false) {
					colorIndex[dst++] = paletteShort[(tempdata >> 6) & 0x03];
					colorIndex[dst++] = paletteShort[(tempdata >> 4) & 0x03];
					colorIndex[dst++] = paletteShort[(tempdata >> 2) & 0x03];
					colorIndex[dst++] = paletteShort[tempdata & 0x03];
				} else {
					tempByteBuffer[dst++] = (byte) ((tempdata >> 6) & 0x03);
					tempByteBuffer[dst++] = (byte) ((tempdata >> 4) & 0x03);
					tempByteBuffer[dst++] = (byte) ((tempdata >> 2) & 0x03);
					tempByteBuffer[dst++] = (byte) (tempdata & 0x03);
				}
			}

		} else if (true && chunkType == ENCODE_FORMAT_I2) {

			int left = width * height;
			int dst = 0;
			int src = offset;

			// eight pixels per byte
			int size = (left + ((left & 0x07) == 0 ? 0 : 8)) >> 3;
			int tempdata;

			while (--size >= 0) {
				tempdata = data[src++];
				if (true) {
					tempIntBuffer[dst++] = paletteInt[(tempdata >> 7) & 0x01];
					tempIntBuffer[dst++] = paletteInt[(tempdata >> 6) & 0x01];
					tempIntBuffer[dst++] = paletteInt[(tempdata >> 5) & 0x01];
					tempIntBuffer[dst++] = paletteInt[(tempdata >> 4) & 0x01];
					tempIntBuffer[dst++] = paletteInt[(tempdata >> 3) & 0x01];
					tempIntBuffer[dst++] = paletteInt[(tempdata >> 2) & 0x01];
					tempIntBuffer[dst++] = paletteInt[(tempdata >> 1) & 0x01];
					tempIntBuffer[dst++] = paletteInt[tempdata & 0x01];
				} else if (false) {
					colorIndex[dst++] = paletteShort[(tempdata >> 7) & 0x01];
					colorIndex[dst++] = paletteShort[(tempdata >> 6) & 0x01];
					colorIndex[dst++] = paletteShort[(tempdata >> 5) & 0x01];
					colorIndex[dst++] = paletteShort[(tempdata >> 4) & 0x01];
					colorIndex[dst++] = paletteShort[(tempdata >> 3) & 0x01];
					colorIndex[dst++] = paletteShort[(tempdata >> 2) & 0x01];
					colorIndex[dst++] = paletteShort[(tempdata >> 1) & 0x01];
					colorIndex[dst++] = paletteShort[tempdata & 0x01];
				} else {
					tempByteBuffer[dst++] = (byte) ((tempdata >> 7) & 0x01);
					tempByteBuffer[dst++] = (byte) ((tempdata >> 6) & 0x01);
					tempByteBuffer[dst++] = (byte) ((tempdata >> 5) & 0x01);
					tempByteBuffer[dst++] = (byte) ((tempdata >> 4) & 0x01);
					tempByteBuffer[dst++] = (byte) ((tempdata >> 3) & 0x01);
					tempByteBuffer[dst++] = (byte) ((tempdata >> 2) & 0x01);
					tempByteBuffer[dst++] = (byte) ((tempdata >> 1) & 0x01);
					tempByteBuffer[dst++] = (byte) (tempdata & 0x01);
				}
			}

		} else if (true && chunkType == ENCODE_FORMAT_I256) {

			int i;
			int len = width * height;
			int src = offset;
			int dst = 0;
			for (i = len - 1; i >= 0; i--) {
				if (true) {
					// Masking with 0xff keeps indices 128 to 255 from going negative.
					tempIntBuffer[dst++] = paletteInt[data[src++] & 0xff];
				} else if (false) {
					colorIndex[dst++] = paletteShort[data[src++] & 0xff];
				} else {
					tempByteBuffer[dst++] = (byte) (data[src++] & 0xff);
				}
			}

		} else if (true && chunkType == ENCODE_FORMAT_A256_I256) {

			// each pixel is an alpha byte followed by a palette index
			int i, dst;
			dst = 0;
			int idx = offset;
			int len = width * height;

			for (i = len - 1; i >= 0; i--) {
				if (true) {
					// Java evaluates the left operand first, so the alpha byte is read before the
					// palette index byte; swapping the two reads would swap their meaning. Bytes
					// 0x80 0x05 give 0x80 in the top byte and the RGB of palette entry 5.
					tempIntBuffer[dst] = (int) (((int) (data[idx++] & 0xff)) << 24 | (int) (paletteInt[data[idx++] & 0xff] & 0x00FFFFFF));
					dst++;
				} else if (false) {
					colorIndex[dst] = (short) (((data[idx]) & 0x000000F0) << 8);
					colorIndex[dst] |= (short) (paletteShort[data[idx + 1] & 0xff] & 0xFFF);
					dst++;
					idx += 2;
				} else {
					tempByteBuffer[dst++] = (byte) (data[idx++] & 0xff);
				}
			}

		} else if (false && chunkType == ENCODE_FORMAT_A8_I32) {

			int len = width * height;
			int src = offset;
			int dst = 0;
			while (--len >= 0) {
				if (true) {
					tempIntBuffer[dst++] = (data[src] & 0xE0) << 24
							| paletteInt[data[src] & 0x1F] & 0x00FFFFFF;
				} else if (false) {
					colorIndex[dst++] = (short) ((data[src] & 0xE0) << 8
							| paletteShort[data[src] & 0x1F] & 0xFFF);
				} else {
					tempByteBuffer[dst++] = (byte) (data[src] & 0xFF);
				}
				src++;
			}

		} else if (false && chunkType == ENCODE_FORMAT_A32_I8) {

			int len = width * height;
			int src = offset;
			int dst = 0;
			while (--len >= 0) {
				if (true) {
					tempIntBuffer[dst++] = (data[src] & 0xF8) << 24
							| paletteInt[data[src] & 0x07] & 0x00FFFFFF;
				} else if (false) {
					colorIndex[dst++] = (short) ((data[src] & 0xF0) << 8
							| paletteShort[data[src] & 0x07] & 0xFFF);
				} else {
					tempByteBuffer[dst++] = (byte) (data[src] & 0xFF);
				}
				src++;
			}

		} else if (false && chunkType == ENCODE_FORMAT_A256_I64) {

			int size = width * height;
			int src = offset;
			int phase = 0;
			int dst = 0;

			// 6-bit palette indices, four pixels in three bytes
			while (dst < size) {
				switch (phase) {
				case 0:
					tempIntBuffer[dst] = (data[src] & 0xFC) >> 2;
					dst++;
					break;
				case 1:
					tempIntBuffer[dst] = (data[src] & 0x03) << 4;
					src++;
					tempIntBuffer[dst] = (data[src] & 0xF0) >> 4 | tempIntBuffer[dst];
					dst++;
					break;
				case 2:
					tempIntBuffer[dst] = (data[src] & 0x0F) << 2;
					src++;
					tempIntBuffer[dst] = (data[src] & 0xC0) >> 6 | tempIntBuffer[dst];
					dst++;
					break;
				case 3:
					tempIntBuffer[dst] = data[src] & 0x3F;
					src++;
					dst++;
					phase = -1;
					break;
				default:
					break;
				}
				phase++;
			}

			// one alpha byte per pixel follows the indices
			int i;
			dst = 0;
			for (i = size - 1; i >= 0; i--) {
				if (true) {
					tempIntBuffer[dst] = (data[src] & 0xFF) << 24
							| paletteInt[tempIntBuffer[dst] & 0xFF] & 0x00FFFFFF;
				} else if (false) {
					colorIndex[dst] = (short) ((data[src] & 0xF0) << 8
							| paletteShort[data[dst] & 0xFF] & 0xFFF);
				} else {
					tempByteBuffer[dst] = (byte) (data[src] & 0xFF);
				}
				dst++;
				src++;
			}

		} else if (false && chunkType == ENCODE_FORMAT_A256_I128) {

			int size = width * height;
			int src = offset;
			int phase = 0;
			int dst = 0;

			// 7-bit palette indices, eight pixels in seven bytes
			while (dst < size) {
				switch (phase) {
				case 0:
					tempIntBuffer[dst] = (data[src] & 0xFE) >> 1;
					dst++;
					break;
				case 1:
					tempIntBuffer[dst] = (data[src] & 0x01) << 6;
					src++;
					tempIntBuffer[dst] = (data[src] & 0xFC) >> 2 | tempIntBuffer[dst];
					dst++;
					break;
				case 2:
					tempIntBuffer[dst] = (data[src] & 0x03) << 5;
					src++;
					tempIntBuffer[dst] = (data[src] & 0xF8) >> 3 | tempIntBuffer[dst];
					dst++;
					break;
				case 3:
					tempIntBuffer[dst] = (data[src] & 0x07) << 4;
					src++;
					tempIntBuffer[dst] = (data[src] & 0xF0) >> 4 | tempIntBuffer[dst];
					dst++;
					break;
				case 4:
					tempIntBuffer[dst] = (data[src] & 0x0F) << 3;
					src++;
					tempIntBuffer[dst] = (data[src] & 0xE0) >> 5 | tempIntBuffer[dst];
					dst++;
					break;
				case 5:
					tempIntBuffer[dst] = (data[src] & 0x1F) << 2;
					src++;
					tempIntBuffer[dst] = (data[src] & 0xC0) >> 6 | tempIntBuffer[dst];
					dst++;
					break;
				case 6:
					tempIntBuffer[dst] = (data[src] & 0x3F) << 1;
					src++;
					tempIntBuffer[dst] = (data[src] & 0x80) >> 7 | tempIntBuffer[dst];
					dst++;
					break;
				case 7:
					tempIntBuffer[dst] = data[src] & 0x7F;
					dst++;
					src++;
					phase = -1;
					break;
				default:
					break;
				}
				phase++;
			}

			// one alpha byte per pixel follows the indices
			int i;
			dst = 0;
			for (i = size - 1; i >= 0; i--) {
				if (true) {
					tempIntBuffer[dst] = (data[src] & 0xFF) << 24
							| paletteInt[tempIntBuffer[dst] & 0xFF] & 0x00FFFFFF;
				} else if (false) {
					colorIndex[dst] = (short) ((data[src] & 0xF0) << 8
							| paletteShort[data[dst] & 0xFF] & 0xFFF);
				} else {
					tempByteBuffer[dst] = (byte) (data[src] & 0xFF);
				}
				dst++;
				src++;
			}

		} else if (false && chunkType == ENCODE_FORMAT_A256_I64RLE) {

			int size = width * height;
			int src = offset;
			int dst = 0;
			int color, run;
			int color32 = 0;
			short colorShort = 0;
			byte colorByte = 0;

			// colour pass, same layout as ENCODE_FORMAT_I64RLE
			while (dst < size) {
				color = data[src++] & 0xFF;

				if (true) {
					color32 = paletteInt[chunkLength & color];
				} else if (false) {
					colorShort = paletteShort[chunkLength & color];
				} else {
					colorByte = (byte) (chunkLength & color);
				}
				run = color >> chunkOffset;
				while (run-- >= 0) {
					if (true) {
						tempIntBuffer[dst++] = color32;
					} else if (false) {
						colorIndex[dst++] = colorShort;
					} else {
						tempByteBuffer[dst++] = colorByte;
					}
				}
			}

			// alpha pass: 0xFE starts a run (count, alpha), any other byte is one pixel's alpha
			int code, repeat, alpha;
			dst = 0;
			while (dst < size) {
				code = data[src++] & 0xFF;
				if (code == 0xFE) {
					repeat = data[src++] & 0xFF;
					alpha = data[src++] & 0xFF;
					while (repeat-- > 0) {
						if (true) {
							tempIntBuffer[dst] = alpha << 24 | tempIntBuffer[dst] & 0x00FFFFFF;
							dst++;
						} else if (false) {
							colorIndex[dst] = (short) ((alpha & 0xF0) << 8 | colorIndex[dst] & 0xFFF);
							dst++;
						}
					}
				} else {
					if (true) {
						tempIntBuffer[dst] = code << 24 | tempIntBuffer[dst] & 0x00FFFFFF;
						dst++;
					} else if (false) {
						colorIndex[dst] = (short) ((code & 0xF0) << 8 | colorIndex[dst] & 0xFFF);
						dst++;
					}
				}
			}

		} else if (false && chunkType == ENCODE_FORMAT_A256_I127RLE) {

			int encodedCode;
			int temp;
			int idx = offset;
			int len = width * height;
			int dst = 0;

			int value32 = 0;
			short value16 = 0;
			byte value8 = 0;

			// colour pass, same layout as ENCODE_FORMAT_I127RLE
			while (dst < len) {
				encodedCode = data[idx++] & 0xFF;
				if (encodedCode > 0x7F) {
					temp = data[idx++] & 0xFF;
					if (true) {
						value32 = paletteInt[temp];
					} else if (false) {
						value16 = paletteShort[temp];
					} else {
						value8 = (byte) (temp);
					}

					encodedCode -= 0x80;
					while (encodedCode-- > 0) {
						if (true) {
							tempIntBuffer[dst++] = value32;
						} else if (false) {
							colorIndex[dst++] = value16;
						} else {
							tempByteBuffer[dst++] = value8;
						}
					}

				} else {
					if (true) {
						tempIntBuffer[dst++] = paletteInt[encodedCode];
					} else if (false) {
						colorIndex[dst++] = paletteShort[encodedCode];
					} else {
						tempByteBuffer[dst++] = (byte) (encodedCode);
					}
				}
			}

			// alpha pass: 0xFE starts a run (count, alpha), any other byte is one pixel's alpha
			int alpha;
			dst = 0;
			while (dst < len) {
				encodedCode = data[idx++] & 0xFF;

				if (encodedCode == 0xFE) {
					temp = data[idx++] & 0xFF;
					alpha = data[idx++] & 0xFF;

					while (temp-- > 0) {
						if (true) {
							tempIntBuffer[dst] = alpha << 24 | tempIntBuffer[dst] & 0x00FFFFFF;
							dst++;
						} else if (false) {
							colorIndex[dst] = (short) ((alpha & 0xF0) << 8 | colorIndex[dst] & 0xFFF);
							dst++;
						}
					}

				} else {
					if (true) {
						tempIntBuffer[dst] = encodedCode << 24 | tempIntBuffer[dst] & 0x00FFFFFF;
						dst++;
					} else if (false) {
						colorIndex[dst] = (short) ((encodedCode & 0xF0) << 8 | colorIndex[dst] & 0xFFF);
						dst++;
					}
				}
			}

		} else if (true && chunkType == ENCODE_FORMAT_A256_I256RLE) {

			int encodedCode;
			int idx = offset;
			int len = width * height;
			int dst = 0;

			int value32 = 0;
			short value16 = 0;
			byte value8 = 0;

			// colour pass: codes above 127 copy (code - 128) raw indices,
			// other codes repeat the next index that many times
			while (dst < len) {
				// Codes above 127 advance the source by (code - 128) index bytes; other codes read
				// one index. 0x04 0x09 gives four pixels of entry 9, and a code of 0 consumes its
				// index byte but writes nothing.
				encodedCode = data[idx++] & 0xFF;
				if (encodedCode > 127) {
					encodedCode -= 128;
					while (encodedCode-- > 0) {
						if (true) {
							tempIntBuffer[dst++] = paletteInt[data[idx++] & 0xFF];
						} else if (false) {
							colorIndex[dst++] = paletteShort[data[idx++] & 0xFF];
						} else {
							tempByteBuffer[dst++] = (byte) (data[idx++] & 0xFF);
						}
					}

				} else {
					if (true) {
						value32 = paletteInt[data[idx] & 0xFF];
					} else if (false) {
						value16 = paletteShort[data[idx] & 0xFF];
					} else {
						value8 = (byte) (data[idx] & 0xFF);
					}
					idx++;

					while (encodedCode-- > 0) {
						if (true) {
							tempIntBuffer[dst++] = value32;
						} else if (false) {
							colorIndex[dst++] = value16;
						} else {
							tempByteBuffer[dst++] = value8;
						}
					}
				}
			}

			// alpha pass: 0xFE starts a run (count, alpha), any other byte is one pixel's alpha
			int temp, alpha;
			dst = 0;
			// The alpha stream starts right where the colour stream ended, so the colour pass must
			// consume exactly its own bytes. 0xFE is always a run marker, so an alpha of 0xFE can
			// only come from a run: FE 05 FF sets five pixels to alpha 0xFF, and 0x40 sets one
			// pixel to 0x40.
			while (dst < len) {
				encodedCode = data[idx++] & 0xFF;

				if (encodedCode == 0xFE) {
					temp = data[idx++] & 0xFF;
					alpha = data[idx++] & 0xFF;

					while (temp-- > 0) {
						if (true) {
							tempIntBuffer[dst] = alpha << 24 | tempIntBuffer[dst] & 0x00FFFFFF;
							dst++;
						} else if (false) {
							colorIndex[dst] = (short) ((alpha & 0xF0) << 8 | colorIndex[dst] & 0xFFF);
							dst++;
						}
					}

				} else {
					if (true) {
						// Only the top byte changes; the RGB taken from the palette in the colour
						// pass is kept.
						tempIntBuffer[dst] = encodedCode << 24 | tempIntBuffer[dst] & 0x00FFFFFF;
						dst++;
					} else if (false) {
						colorIndex[dst] = (short) ((encodedCode & 0xF0) << 8 | colorIndex[dst] & 0xFFF);
						dst++;
					}
				}
			}

		} else {

			// No pixel is written here; if Debug.reportError returns, the method still returns
			// true.
			switch (chunkType) {
			case ENCODE_FORMAT_A256_I64:
				Debug.logError("    -. ENCODE_FORMAT_A256_I64");
				break;
			case ENCODE_FORMAT_A256_I127RLE:
				Debug.logError("    -. ENCODE_FORMAT_A256_I127RLE");
				break;
			case ENCODE_FORMAT_A256_I128:
				Debug.logError("    -. ENCODE_FORMAT_A256_I128");
				break;
			case ENCODE_FORMAT_A256_I256RLE:
				Debug.logError("    -. ENCODE_FORMAT_A256_I256RLE");
				break;
			case ENCODE_FORMAT_A256_I256:
				Debug.logError("    -. ENCODE_FORMAT_A256_I256");
				break;
			case ENCODE_FORMAT_A256_I64RLE:
				Debug.logError("    -. ENCODE_FORMAT_A256_I64RLE");
				break;
			case ENCODE_FORMAT_I2:
				Debug.logError("    -. ENCODE_FORMAT_I2");
				break;
			case ENCODE_FORMAT_A8_I32:
				Debug.logError("    -. ENCODE_FORMAT_A8_I32");
				break;
			case ENCODE_FORMAT_I4:
				Debug.logError("    -. ENCODE_FORMAT_I4");
				break;
			case ENCODE_FORMAT_A32_I8:
				Debug.logError("    -. ENCODE_FORMAT_A32_I8");
				break;
			case ENCODE_FORMAT_I16:
				Debug.logError("    -. ENCODE_FORMAT_I16");
				break;
			case ENCODE_FORMAT_I127RLE:
				Debug.logError("    -. ENCODE_FORMAT_I127RLE");
				break;
			case ENCODE_FORMAT_I256:
				Debug.logError("    -. ENCODE_FORMAT_I256");
				break;
			case ENCODE_FORMAT_I256RLE:
				Debug.logError("    -. ENCODE_FORMAT_I256RLE");
				break;
			case ENCODE_FORMAT_I64RLE:
				Debug.logError("    -. ENCODE_FORMAT_I64RLE");
				break;
			default:
				break;
			}

			Debug.reportError(false,
					"ERROR : sprite encoding for "
							+ Integer.toHexString((int) chunkType)
							+ " is not enabled. Check sprite_useEncodeFormat in GllibConfiguration");
		}

		// Disabled by the constant. When enabled, it pads an odd width or height by one column or
		// row. The fill is the first fully transparent entry of palette 0, or entry 0 if no entry
		// has alpha 0.
		if (false) {
			int i, j;

			// find the first fully transparent palette entry
			if (true) {
				frameTransparentColorInt = 0;
				for (i = 0; i < palettes[0].length; i++)
					if ((palettes[0][i] >> 24) == 0) {
						frameTransparentColorInt = i;
						break;
					}

			} else if (false) {
				frameTransparentColorShort = 0;
				for (i = 0; i < shortPalettes[0].length; i++)
					if ((shortPalettes[0][i] >> 24) == 0) {
						frameTransparentColorShort = (short) i;
						break;
					}

			} else {
				alframeTransparentColorByte = 0;
				for (i = 0; i < palettes[0].length; i++)
					if ((palettes[0][i] >> 24) == 0) {
						alframeTransparentColorByte = (byte) i;
						break;
					}
			}

			// pad the width and height to even sizes with the transparent colour
			int to = width % 2 + width;
			int tTo = width;

			// True only for an odd height. The extra row goes at height * to, past all row data
			// even after the rows are widened. With width 5 and height 3, to is 6 and indices 18
			// to 23 are filled.
			if (height % 2 + height != height) {
				for (i = 0; i < to; i++) {
					if (true) {
						tempIntBuffer[height * to + i] = frameTransparentColorInt;
					} else if (false) {
						colorIndex[height * to + i] = frameTransparentColorShort;
					} else {
						tempByteBuffer[height * to + i] = alframeTransparentColorByte;
					}
				}
			}

			// Rows move from stride width to the wider stride to, so each row's destination starts
			// at or after its source. Copying from the last row upward keeps rows not yet moved
			// from being overwritten. With width 5, row 2 moves from offset 10 to 12.
			for (j = height - 1; j >= 0; j--) {
				if (true) {
					System.arraycopy(tempIntBuffer, j * tTo, tempIntBuffer, j
							* to, tTo);

					if (to != tTo) {
						tempIntBuffer[j * to + tTo] = frameTransparentColorInt;
					}
				} else if (false) {
					System.arraycopy(colorIndex, j * tTo, colorIndex, j * to,
							tTo);

					if (to != tTo) {
						colorIndex[j * to + tTo] = frameTransparentColorShort;
					}
				} else {
					System.arraycopy(tempByteBuffer, j * tTo, tempByteBuffer, j
							* to, tTo);

					if (to != tTo) {
						tempByteBuffer[j * to + tTo] = alframeTransparentColorByte;
					}
				}
			}

		}
		return true;
	}


	static final int[] allocPixelBuffer(int[] source, int width, int height) {
		int[] buffer;
		if (0 != 0) {
			buffer = getPixelBuffer((int[]) null);
			if (buffer == source) {
				buffer = new int[width * height];
			}
		} else {
			buffer = getPixelBuffer(source);
		}
		return buffer;
	}

	/**
	 * Reads record-interleaved animation frames: a 2-byte little-endian count, then 5 bytes per
	 * frame in the order id, time, x, y, flags. The offset advances by 2 + 5 * n.
	 */
	private int readAFrames(int offset, byte[] src) {
		int off = offset;
		int n = src[off++] & 0xff;
		n += (src[off++] & 0xff) << 8;
		// The count is cast to short, so a value of 0x8000 or more turns negative. Bytes 0xFF 0xFF
		// give -1, no table is read, and only the 2 count bytes are consumed.
		n = (short) n;
		if (0 != 0) {
			Debug.logError(new StringBuffer().append("nAFrames = ").append(n)
					.toString());
		}
		if (n > 0) {
			if (0 != 0) {
				aFrameData = new byte[5 * n];
				System.arraycopy(src, off, aFrameData, 0, aFrameData.length);
				off += aFrameData.length;
			} else {
				if (0 == 0 && (0 == 0 || (flags & (1 << 21)) == 0)) {
					aFrameIdBytes = new byte[n];
				} else {
					aFrameIdShorts = new short[n];
				}
				aFrameTimes = new byte[n];
				if (0 != 0) {
					aFrameXShorts = new short[n];
					aFrameYShorts = new short[n];
				} else {
					aFrameXBytes = new byte[n];
					aFrameYBytes = new byte[n];
				}
				aFrameFlags = new byte[n];
				for (int idx = 0; idx < n; idx++) {
					if (0 == 0 && 0 == 0 || (flags & (1 << 21)) == 0) {
						if (0 != 0) {
							aFrameIdShorts[idx] = (short) (src[off++] & 0xff);
						} else {
							aFrameIdBytes[idx] = src[off++];
						}
					} else {
						aFrameIdShorts[idx] = (short) ((src[off++] & 0xff) + ((src[off++] & 0xff) << 8));
					}
					aFrameTimes[idx] = src[off++];
					if (0 != 0) {
						if (1 != 0 && (flags & (1 << 18)) == 0) {
							aFrameXShorts[idx] = (short) src[off++];
							aFrameYShorts[idx] = (short) src[off++];
						} else {
							aFrameXShorts[idx] = (short) ((src[off++] & 0xff) + ((src[off++] & 0xff) << 8));
							aFrameYShorts[idx] = (short) ((src[off++] & 0xff) + ((src[off++] & 0xff) << 8));
						}
					} else {
						aFrameXBytes[idx] = src[off++];
						aFrameYBytes[idx] = src[off++];
					}
					// Every byte consumed here comes from the fixed 5-byte record. A different
					// record size would misalign every following frame and section.
					aFrameFlags[idx] = src[off++];
				}
			}
		}
		return off;
	}

	// Reads one entry of a fixed-stride record table.
	private static final int readSlot(short[] table, int index) {
		int slot;
		if (1 != 0) {
			int stride;
			if (1 != 0) {
				stride = 2 + 1;
			} else {
				stride = 2;
			}
			// Records are 3 shorts wide, starting 4 shorts into the table. Index 2 reads
			// table[10], so the table needs at least 3 * index + 5 entries.
			slot = (0 != 0 ? stride + 1 : stride) * index + 4;
		} else {
			int stride;
			if (1 != 0) {
				stride = 2 + 1;
			} else {
				stride = 2;
			}
			slot = (0 != 0 ? stride + 1 : stride) * index + 3;
		}
		return table[slot];
	}

	/**
	 * Combines setPixels with the pixel effect. cacheEffect must be non-null, and cacheEffect[0]
	 * must be 1; any other mode only logs and draws nothing.
	 */
	private void applyCacheEffect(int[] p, int x, int y, int index, int pixel) {
		if (1 != 0 && cacheEffect[0] == 1) {
			// Both bounds are inclusive. With cacheEffect[6] = 10 and cacheEffect[8] = 20, pixels
			// 10 and 20 both get the effect.
			boolean bEffect = pixel >= cacheEffect[6]
					&& pixel <= cacheEffect[8];

			// The order differs by index. For index cacheEffect[9], the effect is applied first
			// and the single draw uses it. For any other index, the plain draw happens first, then
			// a second draw with index cacheEffect[9] picks up the effect.
			if (index == cacheEffect[9]) {
				if (bEffect) {
					Debug.applyAlphaGradient(p, x, y, cacheEffect[2], cacheEffect[3],
							cacheEffect[4], cacheEffect[5], 0);
				}
				setPixels(p, x, y, index, pixel);
			} else {
				setPixels(p, x, y, index, pixel);
				if (bEffect) {
					Debug.applyAlphaGradient(p, x, y, cacheEffect[2], cacheEffect[3],
							cacheEffect[4], cacheEffect[5], 0);
					setPixels(p, x, y, cacheEffect[9], pixel);
				}
			}
		} else {
			Debug.logError(new StringBuffer()
					.append("Unknown Cache Effect is set: ")
					.append(cacheEffect[0]).toString());
		}
	}

	private static void buildCrcTable() {
		if (0 != 0 || 0 != 0) {
			if (0 != 0) {
				crcBuffer = new byte[256];
			}
			int n = 0;
			while (n < 256) {
				int k;
				int c;
				c = n;
				for (k = 8; k > 0; --k) {
					if ((c & 1) == 1)
						c = 0xedb88320 ^ (c >>> 1);
					else
						c = c >>> 1;
				}
				crcTable[n++] = c;
			}
		}
	}

	private void updateChecksum() {
		if (0 != 0) {
			if (0 != 0) {
				if (1 != 0 && (flags & (1 << 25)) == 0) {
					writeInt(crc32(crcBuffer, bufferStart, bufferEnd
							- bufferStart, 0));
				} else {
					switch (cacheStep) {
					case 0:
						writeInt(frameOffsets2[cacheIndex]);
						break;
					case 1:
						writeInt(frameTableA[moduleIndex]);
						break;
					case 2:
						writeInt(frameTableB[moduleIndex]);
						break;
					case 3:
						writeInt(cacheInts[cacheIndex]);
						break;
					}
				}
				++cacheStep;
			} else {
				writeInt(crc32(crcBuffer, bufferStart, bufferEnd - bufferStart,
						0));
			}
		}
	}

	private final int getEffectDelta() {
		return (1 != 0 && 0 != 0 && cacheEnabled) ? (getFrameOffsetX(
				0, 2) - getFrameOffsetX(0, 0))
				: 0;
	}

	/**
	 * Each animation record is 3 bytes: one frame-count byte, then a 2-byte little-endian offset.
	 * For example, 05 10 00 stores count 5 and offset 16.
	 */
	private int readAnims(int offset, byte[] src) {
		int off = offset;
		int n = src[off++] & 0xff;
		n += (src[off++] & 0xff) << 8;
		n = (short) n;
		if (0 != 0) {
			Debug.logError(new StringBuffer().append("nAnims = ").append(n).toString());
		}
		if (n > 0) {
			if (0 == 0 && (0 == 0 || (flags & (1 << 19)) == 0)) {
				animBytes = new byte[n];
			} else {
				animShorts = new short[n];
			}
			animOffsets = new short[n];
			int nOffset = 0;
			for (int idx = 0; idx < n; idx++) {
				if (0 == 0 && 0 == 0 || (flags & (1 << 19)) == 0) {
					if (0 != 0) {
						animShorts[idx] = (short) (src[off++] & 0xff);
					} else {
						animBytes[idx] = src[off++];
					}
				} else {
					animShorts[idx] = (short) ((src[off++] & 0xff) + ((src[off++] & 0xff) << 8));
				}
				if (0 != 0) {
					animOffsets[idx] = (short) nOffset;
					nOffset += (short) getGlyphIndex(idx);
				} else {
					animOffsets[idx] = (short) ((src[off++] & 0xff) + ((src[off++] & 0xff) << 8));
				}
			}
		}
		return off;
	}

	/**
	 * Section order is fixed: count, types if bit 2 is set, the two short tables if bit 5 is set,
	 * then widths and heights. A flag that does not match the data shifts every later read.
	 */
	private int readModules2(int offset, byte[] src) {
		int off = offset;
		int n = src[off++] & 0xff;
		n += (src[off++] & 0xff) << 8;
		// moduleCount stays as read even when it is zero or negative. The tables are then left as
		// they were, and callers must rely on the count.
		moduleCount = (short) n;
		if (0 != 0) {
			Debug.logError(new StringBuffer().append("nModules = ").append(
					moduleCount).toString());
		}
		if (moduleCount > 0) {
			if (1 != 0 && (1 == 0 || (flags & (1 << 5)) != 0)) {
				moduleShortsA = new short[moduleCount];
				moduleShortsB = new short[moduleCount];
			} else {
				if (0 != 0 && (1 == 0 || (flags & 2) != 0)) {
					moduleAlphaA = new byte[moduleCount];
					moduleAlphaB = new byte[moduleCount];
				}
			}
			if (1 != 0) {
				moduleWidths = new short[moduleCount];
				moduleHeights = new short[moduleCount];
			} else {
				moduleWidthsBytes = new byte[moduleCount];
				moduleHeightsBytes = new byte[moduleCount];
			}
			if (1 != 0) {
				allocateBuffers(moduleCount);
			}
			if (1 != 0 && (1 == 0 || (flags & (1 << 2)) != 0)) {
				// moduleTypes is not allocated in this method, so it must already hold at least
				// moduleCount bytes when bit 2 is set.
				System.arraycopy(src, off, moduleTypes, 0, moduleCount);
				off += moduleCount;
			}
			if (1 != 0 && (1 == 0 || (flags & (1 << 5)) != 0)) {
				off = readShortSamples(src, off, moduleShortsA, 0, moduleCount,
						false, false);
				off = readShortSamples(src, off, moduleShortsB, 0, moduleCount,
						false, false);
			} else {
				if (0 != 0 && (1 == 0 || (flags & 2) != 0)) {
					System.arraycopy(src, off, moduleAlphaA, 0, moduleCount);
					off += moduleCount;
					System.arraycopy(src, off, moduleAlphaB, 0, moduleCount);
					off += moduleCount;
				}
			}
			if (1 != 0) {
				// Bit 4 selects the readShortSamples mode for widths and heights. Both calls must
				// use the same mode so they consume matching layouts.
				if (1 != 0 && (flags & (1 << 4)) == 0) {
					off = readShortSamples(src, off, moduleWidths, 0,
							moduleCount, true, true);
					off = readShortSamples(src, off, moduleHeights, 0,
							moduleCount, true, true);
				} else {
					off = readShortSamples(src, off, moduleWidths, 0,
							moduleCount, false, false);
					off = readShortSamples(src, off, moduleHeights, 0,
							moduleCount, false, false);
				}
			} else {
				System.arraycopy(src, off, moduleWidthsBytes, 0, moduleCount);
				off += moduleCount;
				System.arraycopy(src, off, moduleHeightsBytes, 0, moduleCount);
				off += moduleCount;
			}
		}
		if (0 != 0) {
			if (0 != 0) {
				Debug.logError(new StringBuffer().append(
						"Module usage... offset = ").append(off).append(
						" _nModules = ").append(moduleCount).toString());
			}
			if (1 == 0 || (flags & (1 << 6)) != 0) {
				moduleUsage = new byte[moduleCount];
				System.arraycopy(src, off, moduleUsage, 0, moduleCount);
				off += moduleCount;
			}
		}
		return off;
	}

	private void startCacheChunk(byte[] id, int frame) {
		if (0 != 0) {
			writeInt(frame);
			bufferStart = bufferEnd;
			writeBytes(id);
		}
	}

	/**
	 * Frame-module layout: a count n, n index bytes, the two short columns, then n bytes for
	 * chunkBytesD. chunkBytesD is read last, so it must stay at the end of the section.
	 */
	private int readFModules2(int offset, byte[] src) {
		int off = offset;
		int n = src[off++] & 0xff;
		n += (src[off++] & 0xff) << 8;
		n = (short) n;
		if (0 != 0) {
			Debug.logError(new StringBuffer().append("nFModules = ").append(n)
					.toString());
		}
		if (n > 0) {
			if (0 != 0) {
				charModuleBytes = new byte[n << 2];
				off = copyStridedBytes(src, off, charModuleBytes, n, 0, 4);
				off = copyStridedBytes(src, off, charModuleBytes, n, 1, 4);
				off = copyStridedBytes(src, off, charModuleBytes, n, 2, 4);
				off = copyStridedBytes(src, off, charModuleBytes, n, 3, 4);
			} else {
				if (0 == 0 && (0 == 0 || (flags & (1 << 20)) == 0)) {
					charModuleIndexBytes = new byte[n];
				} else {
					charModuleIndexShorts = new short[n];
				}
				if (1 == 0 && (0 == 0 || (flags & (1 << 10)) == 0)) {
					chunkBytesE = new byte[n];
					chunkBytesF = new byte[n];
				} else {
					chunkShortsD = new short[n];
					chunkShortsE = new short[n];
				}
				chunkBytesD = new byte[n];
				if (0 == 0 && 0 == 0 || (flags & (1 << 20)) == 0) {
					if (0 != 0) {
						off = readShortSamples(src, off, charModuleIndexShorts,
								0, n, true, false);
					} else {
						System.arraycopy(src, off, charModuleIndexBytes, 0, n);
						off += n;
					}
				} else {
					off = readShortSamples(src, off, charModuleIndexShorts, 0,
							n, false, false);
				}
				if (1 == 0 && (0 == 0 || (flags & (1 << 10)) == 0)) {
					System.arraycopy(src, off, chunkBytesE, 0, n);
					off += n;
					System.arraycopy(src, off, chunkBytesF, 0, n);
					off += n;
				} else if (0 == 0 && 1 != 0 && (flags & (1 << 10)) == 0) {
					off = readShortSamples(src, off, chunkShortsD, 0, n,
							true, true);
					off = readShortSamples(src, off, chunkShortsE, 0, n,
							true, true);
				} else {
					off = readShortSamples(src, off, chunkShortsD, 0, n,
							false, false);
					off = readShortSamples(src, off, chunkShortsE, 0, n,
							false, false);
				}
				if (0 != 0 && (1 == 0 || (flags & (1 << 14)) != 0)) {
					chunkBytesG = new byte[n];
					System.arraycopy(src, off, chunkBytesG, 0, n);
					off += n;
				}
				System.arraycopy(src, off, chunkBytesD, 0, n);
				off += n;
			}
		}
		return off;
	}

	/**
	 * With bit 15 set, an extra block precedes the frame count: its own count m, then 4 * m bytes,
	 * or 4 * m shorts when bit 10 is set.
	 */
	private int readFrames2(int offset, byte[] src) {
		int off = offset;
		if (1 != 0 && (flags & (1 << 15)) != 0) {
			int n = src[off++] & 0xff;
			n += (src[off++] & 0xff) << 8;
			n = (short) n;
			if ((flags & (1 << 10)) == 0) {
				chunkBytesA = new byte[n << 2];
				System.arraycopy(src, off, chunkBytesA, 0, n << 2);
				off += n << 2;
			} else {
				chunkShortsA = new short[n << 2];
				off = readShortSamples(src, off, chunkShortsA, 0, n << 2,
						false, false);
			}
		}
		// A second count, n, for the frames follows any such block.
		int n = src[off++] & 0xff;
		n += (src[off++] & 0xff) << 8;
		n = (short) n;
		if (0 != 0) {
			Debug.logError(new StringBuffer().append("nFrames = ").append(n)
					.toString());
		}
		if (n > 0) {
			if (0 == 0 && (0 == 0 || (flags & (1 << 11)) == 0)) {
				charIndexBytes = new byte[n];
			} else {
				charIndexShorts = new short[n];
			}
			frameOffsets = new short[n];
			if (0 == 0 && 0 == 0 || (flags & (1 << 11)) == 0) {
				if (0 != 0) {
					off = readShortSamples(src, off, charIndexShorts, 0, n,
							true, true);
				} else {
					System.arraycopy(src, off, charIndexBytes, 0, n);
					off += n;
				}
			} else {
				off = readShortSamples(src, off, charIndexShorts, 0, n, false,
						false);
			}
			if (0 != 0) {
				int nWidth = 0;
				for (int idx = 0; idx < n; idx++) {
					frameOffsets[idx] = (short) nWidth;
					nWidth += (short) getCharWidth(idx);
				}
			} else {
				// Frame offsets follow the n index bytes directly. The section order must not
				// change.
				off = readShortSamples(src, off, frameOffsets, 0, n, false,
						false);
			}
			if (1 != 0 && (flags & (1 << 15)) != 0) {
				// Running sum of the per-frame counts, with the total in the last slot.
				chunkShortsB = new short[n + 1];
				int nSum = 0;
				for (int idx = 0; idx < n; idx++) {
					chunkShortsB[idx] = (short) nSum;
					// The per-frame counts are read as signed bytes, so 0xFF adds -1. For counts
					// 2, 0, 3 the table becomes 0, 2, 2, 5. The sum is stored as a short and wraps
					// past 32767.
					nSum += src[off++];
				}
				chunkShortsB[chunkShortsB.length - 1] = (short) nSum;
			}
			if (0 == 0) {
				if (1 != 0) {
					int size = n << 2;
					// Four passes are made with column index 0 to 3 and stride 4, consuming 4 * n
					// bytes. With bit 10 set, the columns hold shorts and go into frameInfoShorts.
					if ((flags & (1 << 10)) == 0) {
						frameData = new byte[size];
						off = copyStridedBytes(src, off, frameData, n, 0, 4);
						off = copyStridedBytes(src, off, frameData, n, 1, 4);
						off = copyStridedBytes(src, off, frameData, n, 2, 4);
						off = copyStridedBytes(src, off, frameData, n, 3, 4);
					} else {
						// The same four columns as shorts: value i is field i / n of frame i % n.
						frameInfoShorts = new short[size];
						for (int i = 0; i < size; i++) {
							frameInfoShorts[((i % n) << 2) + i / n] = (short) ((src[off++] & 0xff) + ((src[off++] & 0xff) << 8));
						}
					}
				} else if ((flags & (1 << 10)) == 0) {
					off += n << 2;
				} else {
					off += n << 3;
				}
			}
			if (0 != 0 && (1 == 0 || (flags & (1 << 13)) != 0)) {
				int size = n << 2;
				if ((flags & (1 << 10)) == 0) {
					frameExtra = new byte[size];
					off = copyStridedBytes(src, off, frameExtra, n, 0, 4);
					off = copyStridedBytes(src, off, frameExtra, n, 1, 4);
					off = copyStridedBytes(src, off, frameExtra, n, 2, 4);
					off = copyStridedBytes(src, off, frameExtra, n, 3, 4);
				} else {
					frameRectShorts = new short[size];
					for (int i = 0; i < size; i++) {
						frameRectShorts[((i % n) << 2) + i / n] = (short) ((src[off++] & 0xff) + ((src[off++] & 0xff) << 8));
					}
				}
			}
		}
		return off;
	}

	/**
	 * Holds the same fields as readAFrames, but stored column by column: all ids, then all times,
	 * all x, all y, all flags. The two readers are not interchangeable on the same data.
	 */
	private int readAFrameTable(int offset, byte[] src) {
		int off = offset;
		int n = src[off++] & 0xff;
		n += (src[off++] & 0xff) << 8;
		n = (short) n;
		if (0 != 0) {
			Debug.logError(new StringBuffer().append("nAFrames = ").append(n)
					.toString());
		}
		if (n > 0) {
			if (0 != 0) {
				aFrameData = new byte[5 * n];
				off = copyStridedBytes(src, off, aFrameData, n, 0, 5);
				off = copyStridedBytes(src, off, aFrameData, n, 1, 5);
				off = copyStridedBytes(src, off, aFrameData, n, 2, 5);
				off = copyStridedBytes(src, off, aFrameData, n, 3, 5);
				off = copyStridedBytes(src, off, aFrameData, n, 4, 5);
			} else {
				if (0 == 0 && (0 == 0 || (flags & (1 << 21)) == 0)) {
					aFrameIdBytes = new byte[n];
				} else {
					aFrameIdShorts = new short[n];
				}
				aFrameTimes = new byte[n];
				if (0 != 0) {
					aFrameXShorts = new short[n];
					aFrameYShorts = new short[n];
				} else {
					aFrameXBytes = new byte[n];
					aFrameYBytes = new byte[n];
				}
				aFrameFlags = new byte[n];
				if (0 == 0 && 0 == 0 || (flags & (1 << 21)) == 0) {
					if (0 != 0) {
						off = readShortSamples(src, off, aFrameIdShorts, 0, n,
								true, true);
					} else {
						System.arraycopy(src, off, aFrameIdBytes, 0, n);
						off += n;
					}
				} else {
					off = readShortSamples(src, off, aFrameIdShorts, 0, n, false,
							false);
				}
				System.arraycopy(src, off, aFrameTimes, 0, n);
				off += n;
				if (0 != 0) {
					if (1 != 0 && (flags & (1 << 18)) == 0) {
						off = readShortSamples(src, off, aFrameXShorts, 0, n,
								true, false);
						off = readShortSamples(src, off, aFrameYShorts, 0, n,
								true, false);
					} else {
						off = readShortSamples(src, off, aFrameXShorts, 0, n,
								false, false);
						off = readShortSamples(src, off, aFrameYShorts, 0, n,
								false, false);
					}
				} else {
					System.arraycopy(src, off, aFrameXBytes, 0, n);
					off += n;
					System.arraycopy(src, off, aFrameYBytes, 0, n);
					off += n;
				}

				System.arraycopy(src, off, aFrameFlags, 0, n);
				off += n;
			}
		}
		return off;
	}

	/**
	 * Column layout: n count bytes, then all n offsets, read through readShortSamples. readAnims
	 * reads the same fields interleaved.
	 */
	private int readAnimTable(int offset, byte[] src) {
		int off = offset;
		int n = src[off++] & 0xff;
		n += (src[off++] & 0xff) << 8;
		n = (short) n;
		if (0 != 0) {
			Debug.logError(new StringBuffer().append("nAnims = ").append(n).toString());
		}
		if (n > 0) {
			if (0 == 0 && (0 == 0 || (flags & (1 << 19)) == 0)) {
				animBytes = new byte[n];
			} else {
				animShorts = new short[n];
			}
			animOffsets = new short[n];
			if (0 == 0 && 0 == 0 || (flags & (1 << 19)) == 0) {
				if (0 != 0) {
					off = readShortSamples(src, off, animShorts, 0, n, true,
							true);
				} else {
					System.arraycopy(src, off, animBytes, 0, n);
					off += n;
				}
			} else {
				off = readShortSamples(src, off, animShorts, 0, n, false, false);
			}
			if (0 != 0) {
				int nOffset = 0;
				for (int idx = 0; idx < n; idx++) {
					animOffsets[idx] = (short) nOffset;
					nOffset += (short) getGlyphIndex(idx);
				}
			} else {
				off = readShortSamples(src, off, animOffsets, 0, n, false,
						false);
			}
		}
		return off;
	}

	/** Renderer options: low 16 bits select the renderer, bit 0x100000 requests the default draw call */
	static int renderOptions;

//-----------------------------------------------------------------------------


/**
	Loads the RAW pixel data of every module from a buffer, for every image (palette).
	@param dataOffset Start position of pixel data.
	@param dataBuffer Buffer containing the RAW image data.
	@return The new end position of the buffer, after the pixel data.
*/
private int LoadData_useRaw(int dataOffset, byte dataBuffer[])
{
	if (0 != (flags & 0x20000000))
	{
		Debug.reportError(false, "LoadData_useRAW: loading RAW Image data for sprite, SINGLE IMAGE not supported currently!");
	}

	int dataPosition = dataOffset;
	// Both values are stored low byte first
	short pixelFormat = (short)((dataBuffer[dataPosition++] & 0xFF) + ((dataBuffer[dataPosition++] & 0xFF) << 8));
	short moduleFormat = (short)((dataBuffer[dataPosition++] & 0xFF) + ((dataBuffer[dataPosition++] & 0xFF) << 8));

	if (0 != 0)
		Debug.logError("LoadData_useRaw: Loading RAW Module Images");

	if (0 != (flags & 0x40000000))
	{
		paletteCount = dataBuffer[dataPosition++];
		if (0 != 0)
			Debug.logError("LoadData_useRaw: Loading RAW Module Images with " + paletteCount + " images (aka palettes)");
	}
	else
		paletteCount = 1;

	if (cacheInts2 == null)
	{
		cacheInts2 = new int[paletteCount][][];
	}

	// pixelFormat is read into a short, so 0x8888 compares as -30584 and 0x4444 as 17476. Any
	// other value leaves the alpha flags as they were.
	if (pixelFormat == -30584)
	{
		hasAlpha = true;
		hasAlpha2 = true;
		if (0 != 0)
			Debug.logError("LoadData_useRaw: Pixel Format is 8888");
	}
	else if (pixelFormat == -30712)
	{
		hasAlpha = false;
		hasAlpha2 = false;
		if (0 != 0)
			Debug.logError("LoadData_useRaw: Pixel Format is 0888");
	}
	else if (pixelFormat == 17476)
	{
		hasAlpha = false;
		hasAlpha2 = false;
		if (0 != 0)
			Debug.logError("LoadData_useRaw: Pixel Format is 4444");
	}

	for (int imageIndex = 0; imageIndex < paletteCount; ++imageIndex)
	{
		// Arrays that are already allocated are reused. Only missing entries are created.
		if (cacheInts2[imageIndex] == null)
		{
			cacheInts2[imageIndex] = new int[moduleCount][];
		}
		for (int moduleIndex = 0; moduleIndex < moduleCount; ++moduleIndex)
		{
			// Byte length of this module's pixel data, 32 bits, low byte first. For example, bytes
			// 10 00 00 00 give 16 bytes, which is 4 pixels in 8888.
			int dataLength = 	((dataBuffer[dataPosition++] & 0xFF)) |
				((dataBuffer[dataPosition++] & 0xFF) <<  8) |
				((dataBuffer[dataPosition++] & 0xFF) << 16) |
				((dataBuffer[dataPosition++] & 0xFF) << 24);
			int pixelCount = 0;
			// Sized in bytes, not pixels, so only the first pixelCount entries are filled and the
			// rest stay 0.
			int pixelData[] = new int[dataLength];
			if (pixelFormat == -30584)
			{
				// Four bytes per pixel, in the order A, R, G, B.
				pixelCount = dataLength >> 2;
				for (int j = 0; j < pixelCount; j ++)
				{
					pixelData[j] = 	(( dataBuffer[dataPosition++]         & 0xFF) << 24) +
									(( dataBuffer[dataPosition++]         & 0xFF) << 16) +
									(( dataBuffer[dataPosition++]         & 0xFF) << 8) +
									(( dataBuffer[dataPosition++]         & 0xFF));
					// Magenta is the transparent color key
					if((pixelData[j] & 0xffffff) == 0xff00ff)
						pixelData[j] = 0xff00ff;
				}
			}
			else if (pixelFormat == -30712)
			{
				// Three bytes per pixel. Alpha is forced to opaque by OR-ing 0xFF000000.
				pixelCount = dataLength / 3;
				for (int j = 0; j < pixelCount; j ++)
				{
					pixelData[j] = 	(( dataBuffer[dataPosition++]     & 0xFF) << 16) +
							(( dataBuffer[dataPosition++]     & 0xFF) << 8) +
							( dataBuffer[dataPosition++]     & 0xFF) |
							0xFF000000;
					// A keyed pixel gets alpha 0. That makes the sprite hasAlpha but not
					// hasAlpha2, because only full transparency occurs.
					if((pixelData[j] & 0xffffff) == 0xff00ff){
						pixelData[j] = 0xff00ff;
						hasAlpha = true;
					}
				}
			}
			else if (pixelFormat == 17476)
			{
				pixelCount = dataLength >> 1;
				for (int j = 0; j < pixelCount; j ++)
				{
					// Each 4-bit channel is expanded to 8 bits by repeating the nibble
					int a = (  ( dataBuffer[dataPosition]     & 0xF0 ) | ( ( dataBuffer[dataPosition    ] >> 4 ) & 0x0F ) );
					// Example: the byte 0x3C gives a = 0x33 and r = 0xCC. The masks undo the sign
					// of the Java byte.
					int r = ( ( dataBuffer[dataPosition]     & 0x0F ) << 4 ) | ( dataBuffer[dataPosition    ] & 0x0F );
					int g = (  ( dataBuffer[dataPosition + 1] & 0xF0 ) | ( ( dataBuffer[dataPosition + 1] >> 4 ) & 0x0F ) );
					int b = ( ( dataBuffer[dataPosition + 1] & 0x0F ) << 4 ) | ( dataBuffer[dataPosition + 1] & 0x0F );
					dataPosition += 2;

					pixelData[j] = (a << 24) | (r << 16) | (g << 8) | b;
					if((pixelData[j] & 0xffffff) == 0xff00ff){
						pixelData[j] = 0xff00ff;
						hasAlpha = true;
					}
					// hasAlpha means some pixel is not opaque. hasAlpha2 means some pixel is
					// partly transparent, neither 0x00 nor 0xFF.
					if(a != 0xff){
						hasAlpha = true;
						if(a != 0x00){
							hasAlpha2 = true;
						}
					}
				}
			}
			else
			{
				// For an unknown format, the module keeps a zero-filled array and its pixel bytes
				// are not consumed.
				Debug.logError("LoadData_useRaw: Unknown Pixel Format: 0x" + Integer.toHexString(pixelFormat));
			}

			cacheInts2[imageIndex][moduleIndex] = pixelData;
		}
	}
	// Position just after the last module of the last image.
	return dataPosition;
}

//-----------------------------------------------------------------------------


/**
	Get the time of an animation frame.
	@param aId Animation ID.
	@param frameId Frame index inside the animation.
	@return The frame time.
*/
public final int getAnimFrameTime(int aId, int frameId)
{
	// Frame times are unsigned bytes, 0 to 255.
	return 0 != 0 ? aFrameData[(animOffsets[aId] + frameId) * 5 + 1] & 0xFF : aFrameTimes[animOffsets[aId] + frameId] & 0xFF;
}

/**
	Get the module index used by a module of a frame.
	@param aId Frame index.
	@param frameId Index of the module inside the frame.
	@return The module index.
*/
int getFrameImageIndex(int aId, int frameId)
{
	int moduleFlags;
	int moduleIndex;
	if (0 != 0)
	{
		int x20 = (frameOffsets[aId] + frameId) << 2;
		moduleFlags = charModuleBytes[x20 + 3] & 0xFF;
		moduleIndex = charModuleBytes[x20] & 0xFF;
	}
	else
	{
		// frameOffsets[aId] is the first entry of the frame in the flat module tables. frameId
		// counts from there.
		int index = frameOffsets[aId] + frameId;
		moduleFlags = chunkBytesD[index] & 0xFF;
		if (0 == 0 && (0 == 0 || (flags & 0x100000) == 0))
			moduleIndex = charModuleIndexBytes[index] & 0xFF;
		else
			moduleIndex = charModuleIndexShorts[index];
	}
	return 0 != 0 && 0 == 0 && (0 == 0 || (flags & 0x100000) == 0) ? moduleIndex | ((moduleFlags & 0xC0) << 2) : moduleIndex;
}
/**
	Get the X offset of a module of a frame.
	@param aId Frame index.
	@param frameId Index of the module inside the frame.
	@return The X offset.
*/
final int getFrameOffsetX(int aId, int frameId)
{
	if (0 != 0)
	{
		int x20 = (frameOffsets[aId] + frameId) << 2;
		return charModuleBytes[x20 + 1];
	}
	else
	{
		return getLeftBearing(frameOffsets[aId] + frameId);
	}
}
/**
	Get the Y offset of a module of a frame.
	@param aId Frame index.
	@param frameId Index of the module inside the frame.
	@return The Y offset.
*/
final int getFrameOffsetY(int aId, int frameId)
{
	if (0 != 0)
	{
		int x20 = (frameOffsets[aId] + frameId) << 2;
		return charModuleBytes[x20 + 2];
	}
	else
	{
		return getTopBearing(frameOffsets[aId] + frameId);
	}
}
/**
	Get the frame index used by an animation frame.
	@param aId Animation ID.
	@param frameId Frame index inside the animation.
	@return The frame index.
*/
int getFrameFlags(int aId, int frameId)
{
	int ret;
	if (0 != 0)
	{
		int x4 = (animOffsets[aId] + frameId) * 5;
		ret = aFrameData[x4] & 0xFF;
		if (0 != 0)
		{
			x4 += 4;
			ret = ((aFrameData[x4] & 0xC0) << 2) | ret;
		}
	}
	else
	{
		int index = animOffsets[aId] + frameId;
		if (0 == 0 && (0 == 0 || (flags & 0x200000) == 0))
			ret = aFrameIdBytes[index] & 0xFF;
		else
			ret = aFrameIdShorts[index];
		if (0 != 0 && 0 == 0 && (0 == 0 || (flags & 0x200000) == 0))
			ret = ((aFrameFlags[index] & 0xC0) << 2) | ret;
	}
	return ret;
}
/**
	Get the number of markers in a frame. <br>
	@param aId
		Frame index.
	@param markerType
		A non-negative value counts only markers using that module index. <br>
		Use -1 to count all markers.
	@return
		The number of markers.
*/
public int countFrameMarkers(int aId, int markerType)
{
	if (1 != 0)
	{
		if (0 == 0)
		{
			int animFrames = getCharWidth(aId);
			int count = 0;
			for (int f = 0; f < animFrames; ++f)
			{
				int fmi;
				int cpmi;
				if (0 != 0)
				{
					int x20 = (frameOffsets[aId] + f) << 2;
					fmi = charModuleBytes[x20 + 3] & 0xFF;
					cpmi = charModuleBytes[x20] & 0xFF;
				}
				else
				{
					int index = frameOffsets[aId] + f;
					fmi = chunkBytesD[index] & 0xFF;
					if (0 == 0 && (0 == 0 || (flags & 0x100000) == 0))
						cpmi = charModuleIndexBytes[index] & 0xFF;
					else
						cpmi = charModuleIndexShorts[index];
				}
				if (0 != 0 && 0 == 0 && (0 == 0 || (flags & 0x100000) == 0))
					cpmi |= (fmi & 0xC0) << 2;
				// Module type 5 marks a marker module
				if ((fmi & 0x10) == 0 && (1 != 0 && moduleTypes != null ? moduleTypes[cpmi] : (byte)0) == 5
						&& (markerType == -1 || markerType == (1 != 0 ? cpmi : -1)))
					++count;
			}
			return count;
		}
		Debug.reportError(false, "GetNumFrameMarkers: can't set sprite_disableModuleType_Marker if you want to use this functionality");
	}
	return 0;
}
/**
	Build a cache of the palette indices of the specified modules. <br>
	@param modIndexFrom First module.
	@param modIndexTo Last module, or -1 for the last module of the sprite.
*/
void buildPaletteIndexCache(int modIndexFrom, int modIndexTo)
{
	if (0 == 0)
	{
		Debug.reportError(false, "BuildPaletteIndexCacheImages: you must enable sprite_usePaletteIndexCache to use this.");
	}

	if (modIndexFrom < 0)
	{
		Debug.reportError(false, "BuildPaletteIndexCacheImages: Module index is " + modIndexFrom + ", it can't be negative!");
	}

	if (moduleCount == 0)
	{
		return;
	}

	// The range is inclusive. With moduleCount 10 and -1, modules 0 to 9 are cached.
	if (modIndexTo == -1)
	{
		modIndexTo = moduleCount - 1;
	}

	if (byteCacheFrames == null)
	{
		byteCacheFrames = new byte[moduleCount][];
	}

	// The caller's current palette is saved here and restored after the loop.
	int oldPaletteI = getCurrentCacheIndex();

	setPalette(0);
	int tempPalette[] = null;
	short tempPalette16[] = null;
	// Temporarily replace palette 0 by an identity palette, so decoding yields the indices
	if (0 != 0)
	{
		tempPalette16 = new short[colorCount];
		System.arraycopy(shortPalettes[0], 0, tempPalette16, 0, colorCount);
		for (int a = colorCount; --a >= 0; )
		{
			shortPalettes[0][a] = (short)(a);
		}
	}
	else
	{
		// Only the first colorCount entries are saved and overwritten. Later entries are left as
		// they are.
		tempPalette = new int[colorCount];
		System.arraycopy(palettes[0], 0, tempPalette, 0, colorCount);
		for (int a = colorCount; --a >= 0; )
		{
			// With palette[a] == a, decoding gives palette indices instead of colors. The byte
			// cast keeps 8 bits, so index 200 is stored as -56 and read back with & 0xFF.
			palettes[0][a] = (a);
		}
	}

	for (int a = modIndexFrom; a <= modIndexTo; ++a)
	{
		// Modules whose type is non-zero, such as markers, get no cache entry.
		if ((0 != 0 && moduleUsage != null && moduleUsage[a] == 0) ||
			(1 != 0 && (1 != 0 && moduleTypes != null ? moduleTypes[a] : (byte)0) != 0))
			continue;
		int theWidth = (1 != 0 ? moduleWidths[a] & 0xFFFF : moduleWidthsBytes[a] & 0xFF);
		int theHeight = (1 != 0 ? moduleHeights[a] & 0xFFFF : moduleHeightsBytes[a] & 0xFF);
		// For example, a 16 x 8 module needs 128 index bytes.
		int theImageSize = theWidth * theHeight;
		// An existing buffer is kept as is. Its size is not compared with the module size again.
		if (byteCacheFrames[a] == null)
			byteCacheFrames[a] = new byte[theImageSize];
		int pg[] = decodeRgb(a);
		byte b[] = byteCacheFrames[a];
		if (0 != 0)
		{
			for (int y = theWidth; --y >= 0;)
			{
				int ay = y;
				for (int x = theHeight; --x >= 0;)
				{
					b[--theImageSize] = (byte)pg[ay];
					ay += theWidth;
				}
			}
		}
		else
		{
			for (int y = theImageSize; --y >= 0;)
			{
				b[y] = (byte)pg[y];
			}
		}
	}

	// setPalette runs before the palette contents are copied back from the saved array.
	setPalette(oldPaletteI);
	if (0 != 0)
		System.arraycopy(tempPalette16, 0, shortPalettes[0], 0, colorCount);
	else
		System.arraycopy(tempPalette, 0, palettes[0], 0, colorCount);
}
/**
	Get the height of a module, or its width when the flags rotate it. <br>
	@param aId
		Module index.
	@param frameId
		Drawing flags.
	@return
		The size.
*/
int getFrameSize(int aId, int frameId)
{
	int size;
	if (0 != 0)
	{
		if (1 != 0)
			size = moduleHeights[aId];
		else
			size = moduleHeightsBytes[aId];
		if (1 != 0)
		{
			if ((frameId & 0x07) > 3)
				size = moduleWidths[aId];
		}
		else if ((frameId & 0x07) > 3)
			size = moduleWidthsBytes[aId];
		if(size < 0)
			size += 255;
		if (0 != 0)
		{
			if ((Debug.activeFlags & 0x2000) != 0)
				size = size * Debug.getLayoutY() / 100;
		}
	}
	else
		size = 0;
	return size;
}
/**
	Get the cached RGB pixels of a frame. <br>
	@param moduleId
		Frame index.
	@param moduleMap
		Palette index.
	@return
		The cached pixels, or null if not found.
*/
int[] getCachedFrameRgb(int moduleId, int moduleMap)
{
	// Returns null when either the whole cache or this palette's slot is missing.
	return intGrid != null && intGrid[moduleMap] != null ? intGrid[moduleMap][moduleId] : null;
}
/**
	Get the cached image of a frame, for the current module map. <br>
	@param moduleId
		Frame index.
	@param moduleMap
		Palette index.
	@return
		The cached image, or null if not found.
*/
Frame getCachedFrameImage(int moduleId, int moduleMap)
{
	if (frameImageCache != null && frameImageCache[moduleMap] != null)
	{
		// The map index is stored shifted by one, so map index -1 lands in slot 0.
		int x3 = getMapIndex() + 1;
		if (x3 >= frameImageCache[moduleMap].length)
		{
			Debug.reportError(false, "GetFrameImage: module map " + (x3 - 1) + " was not loaded the first time that was cached a frame for this sprite");
		}
		return frameImageCache[moduleMap][x3][moduleId];
	}
	else
		return null;
}
final boolean isFrameCached(int moduleId, int moduleMap)
{
    int x3 = getMapIndex() + 1;
    if (frameImageCache != null && frameImageCache[moduleMap] != null && x3 >= frameImageCache[moduleMap].length)
    {
        Debug.reportError(false, (new StringBuffer()).append("IsFrameCached: module map ").append(x3 - 1).append(" was not loaded the first time that was cached a frame for this sprite").toString());
    }
    // True if any cache holds this frame: image, RGB pixels or byte grid.
    return frameImageCache != null && frameImageCache[moduleMap] != null && frameImageCache[moduleMap][x3][moduleId] != null || intGrid != null && intGrid[moduleMap] != null && intGrid[moduleMap][moduleId] != null || byteGridB != null && byteGridB[moduleMap] != null && byteGridB[moduleMap][moduleId] != null || 0 != 0 && byteCacheGrid != null && byteCacheGrid[moduleId] != null;
}
/**
	Get the RGB pixels of a frame from the palette index cache. <br>
	@param moduleId
		Frame index.
	@param moduleMap
		Palette index.
	@return
		Shared buffer of RGB pixels for the frame.
*/
int[] getPaletteIndexFrameRgb(int moduleId, int moduleMap)
{
	if (moduleId < 0)
		Debug.reportError(false, "GetPalIndexCachedFrameRGB: frame " + moduleId + " should not be negative.");
	if (moduleMap < 0)
		Debug.reportError(false, "GetPalIndexCachedFrameRGB: palette index " + moduleMap + " should not be negative.");
	if (0 == 0)
		Debug.reportError(false, "GetPalIndexCachedFrameRGB: you must enable sprite_usePaletteIndexCache to use this.");

	// byteCacheGrid[moduleId] must have been built before this call.
	byte imageThing[] = byteCacheGrid[moduleId];
	int byteCount = imageThing.length;

	// A single 256-entry buffer is shared by every call. The next call overwrites it, and entries
	// past the frame size keep older values.
	if (frameDelays == null)
		frameDelays = new int[256];
	// Example: a 10 x 12 frame fills entries 0 to 119, which is within the 256 limit.
	if (getGlyphWidth(moduleId) * getGlyphHeight(moduleId) > 256)
		Debug.reportError(false, "GetPalIndexCachedFrameRGB: Frame WxH > _frame_image_temp.length (" + getGlyphWidth(moduleId) + " x " + getGlyphHeight(moduleId) + " = " + (getGlyphWidth(moduleId) * getGlyphHeight(moduleId)) + " > " + frameDelays.length + ")! Either decrease frame size or increase GLLibConfig.sprite_tmpFrameBufferSize!");
	if (0 != 0)
	{
		short palette[] = shortPalettes[moduleMap];
		// A 4444 entry widens to ARGB by repeating each nibble, as the palette load does.
		while (--byteCount >= 0)
		{
			int rgb = palette[imageThing[byteCount] & 0xFF];
			frameDelays[byteCount] = rgb & 0xf | ((0xf000 & rgb) << 16 | (0xf000 & rgb) << 12 | (rgb & 0xf00) << 12 | (rgb & 0xf00) << 8 | (rgb & 0xf0) << 8 | (rgb & 0xf0) << 4 | (rgb & 0xf) << 4);
		}
	}
	else
	{
		int palette[] = palettes[moduleMap];
		while (--byteCount >= 0)
		{
			// Indices are unsigned, 0 to 255, into the selected palette.
			frameDelays[byteCount] = palette[imageThing[byteCount] & 0xFF];
		}
	}
	return frameDelays;
}

/**
	Update the alpha of the specified palette, using the sprite's alpha flags.
	@param index Index of palette to refresh.
	@param alphaPalette Second palette index.
*/
void refreshPalette(int index, int alphaPalette)
{
	// Applies the alpha flags found while loading to this palette.
	modifyPaletteAlpha(index, alphaPalette, hasAlpha, hasAlpha2);
}

/**
	Copy the alpha of palette index2 to the palette index1. <br>
	The alpha is taken from the red channel of palette index2; transparent and
	fully transparent colors are left unchanged.
	@param index1 Index of palette to modify.
	@param index2 Index of palette from which the alpha is taken.
*/
void modifyPaletteAlphaUsingAltPalette(int index1, int index2)
{
	if (index1 < 0)
	{
		Debug.reportError(false, "ModifyPaletteAlphaUsingAltPalette: trying to modify palette of negative index!");
	}
	if (index1 >= paletteCount)
	{
		Debug.reportError(false, "ModifyPaletteAlphaUsingAltPalette: trying to modify palette which is out-of-range: " + index1);
	}

	if (index2 < 0)
	{
		Debug.reportError(false, "ModifyPaletteAlphaUsingAltPalette: trying to use alpha palette of negative index!");
	}
	if (index2 >= paletteCount)
	{
		Debug.reportError(false, "ModifyPaletteAlphaUsingAltPalette: trying to use alpha palette which is out-of-range: " + index2);
	}

	// Both flags are set up front, since the copied alpha may be partial.
	hasAlpha = true;
	hasAlpha2 = true;

	if (0 != 0)
	{
		for (int c = 0; c < shortPalettes[index1].length; ++c)
		{
			if ((shortPalettes[index1][c] & 0x0FFF) != 0x0F0F && shortPalettes[index1][c] >> 12 != 0)
			{
				// The red nibble of palette index2 becomes the alpha nibble.
				shortPalettes[index1][c] = (short)((shortPalettes[index1][c] & (0xFFFF >> 4)) | ((shortPalettes[index2][c] & 0x0F00) << 4));
			}
		}
	}
	else
	{
		for (int c = 0; c < palettes[index1].length; ++c)
		{
			// Colors keyed to 0xFF00FF and fully transparent entries keep their alpha. The red of
			// index2 becomes the alpha, so 0xFF804020 in index2 gives alpha 0x80.
			if ((palettes[index1][c] & 0x00FFFFFF) != 0x00FF00FF && palettes[index1][c] >> 24 != 0)
			{
				palettes[index1][c] = palettes[index1][c] & 0x00FFFFFF | ((palettes[index2][c] & 0x00FF0000) << 8);
			}
		}
	}
}


/**
	Draw a frame, through the frame mapping or directly.
*/
public final void paintFrame(Canvas2 g, int frame, int x, int y, int visMod, int refPixelX, int refPixelY)
{
	if (0 != 0 && isFrameMappingEnabled(frame))
	{
		int frameMappingConfigId = getFrameMappingConfigId(frame);
		if (hasFrameMappingSprite(frameMappingConfigId))
		{
			Sprite frameMappingConfigSprite = getFrameMappingSprite(frameMappingConfigId);
			int frameMappingPaletteId = getFrameMappingPaletteId(frameMappingConfigId);
			int frameMappingFrameOffset = getFrameMappingFrameOffset(frameMappingConfigId);
			frameMappingConfigSprite.setPalette(frameMappingPaletteId);
			// setPalette changes the mapped sprite's palette and does not restore it. The frame
			// number is shifted by the config's frame offset.
			frameMappingConfigSprite.paintFrame(g, frame + frameMappingFrameOffset, x, y, visMod, refPixelX, refPixelY);
		}
	}
	else
	{
		paintFrameModules(g, frame, x, y, visMod, refPixelX, refPixelY);
	}
}

/**
	Draw a frame of an animation. <br>
	@param anim
		Animation to draw.
	@param moduleId
		Frame index inside the animation.
	@param visMod
		Drawing flags (1: flip X, 2: flip Y, 4: rotate).
	@param refPixelX
		X of the reference pixel.
	@param refPixelY
		Y of the reference pixel.
*/
public void paintAnimFrame(Canvas2 g, int anim, int moduleId, int x, int y, int visMod, int refPixelX, int refPixelY)
{
	if (1 != 0)
	{
		int index = animOffsets[anim] + moduleId;
		int frameIndex;
		if (0 == 0 && (0 == 0 || (flags & 0x200000) == 0))
			frameIndex = aFrameIdBytes[index] & 0xFF;
		else
			frameIndex = aFrameIdShorts[index];
		int imageIndex = 0 != 0 && 0 == 0 && (0 == 0 || (flags & 0x200000) == 0) ? frameIndex | ((aFrameFlags[index] & 0xC0) << 2) : frameIndex;
		int offsetX, offsetY;
		if (0 != 0)
			offsetX = aFrameXShorts[index];
		else
			offsetX = aFrameXBytes[index];
		if (0 != 0)
			offsetY = aFrameYShorts[index];
		else
			offsetY = aFrameYBytes[index];
		// Only the low 4 flag bits are kept, and only their low 3 bits go through the remap
		// tables.
		int frameFlags = aFrameFlags[index] & 0x0F;
		if (0 != (visMod & 1))
		{
			// The flip remaps the transform bits and mirrors the offset together. Both must
			// change, or the frame is drawn mirrored at the wrong place.
			frameFlags = (frameFlags & ~7) | flipXMap[frameFlags & 7];
			offsetX = -offsetX;
		}
		if (0 != (visMod & 2))
		{
			frameFlags = (frameFlags & ~7) | flipYMap[frameFlags & 7];
			offsetY = -offsetY;
		}
		// Rotation is applied after the flips. It maps offset (x, y) to (-y, x), so (3, 5) becomes
		// (-5, 3).
		if (0 != (visMod & 4))
		{
			frameFlags = (frameFlags & ~7) | rotateMap[frameFlags & 7];
			int tmp = offsetX;
			offsetX = -offsetY;
			offsetY = tmp;
		}

		if (0 != 0)
		{
			if ((Debug.activeFlags & 0x2000) != 0)
			{
				final int xScale = Debug.getLayoutX();
				final int yScale = Debug.getLayoutY();
				offsetX = offsetX * xScale / 100;
				offsetY = offsetY * yScale / 100;
			}
		}

		// imageIndex here is a frame index, not a module index.
		paintFrame(g, imageIndex, x + offsetX, y + offsetY, frameFlags, refPixelX, refPixelY);
	}
	else if (0 != 0)
	{
		int index = (animOffsets[anim] + moduleId) * 5;
		int frameIndex = aFrameData[index] & 0xFF;
		int imageIndex = 0 != 0 ? frameIndex | ((aFrameData[index + 4] & 0xC0) << 2) : frameIndex;
		int offsetX, offsetY;
		if (0 == 0 && 1 != 0)
		{
			if (0 != (visMod & 1))
				offsetX = aFrameData[index + 2] + refPixelX;
			else
				offsetX = refPixelX - aFrameData[index + 2];
			if (0 != (visMod & 2))
				offsetY = aFrameData[index + 3] + refPixelY;
			else
				offsetY = refPixelY - aFrameData[index + 3];
		}
		else
		{
			offsetX = refPixelX - aFrameData[index + 2];
			offsetY = refPixelY - aFrameData[index + 3];
		}

		// XOR combines the caller's flip bits with the frame's own flags, so two flips cancel out.
		paintFrame(g, imageIndex, x - offsetX, y - offsetY, visMod ^ aFrameData[index + 4] & 0x0F, offsetX, offsetY);
	}
	else
	{
		int index = animOffsets[anim] + moduleId;
		int frameIndex;
		if (0 == 0 && (0 == 0 || (flags & 0x200000) == 0))
			frameIndex = aFrameIdBytes[index] & 0xFF;
		else
			frameIndex = aFrameIdShorts[index];
		int imageIndex = 0 != 0 && 0 == 0 && (0 == 0 || (flags & 0x200000) == 0) ? frameIndex | ((aFrameFlags[index] & 0xC0) << 2) : frameIndex;
		int offsetX, offsetY;
		if (0 == 0 && 1 != 0)
		{
			// With ref 0 and a stored offset of 4, the unflipped offset is -4 and the frame is
			// drawn at x + 4. Flipped, the offset is 4 and it is drawn at x - 4.
			if (0 != (visMod & 1))
				offsetX = (0 != 0 ? aFrameXShorts[index] : (short)aFrameXBytes[index]) + refPixelX;
			else
				offsetX = refPixelX - (0 != 0 ? aFrameXShorts[index] : (short)aFrameXBytes[index]);
			if (0 != (visMod & 2))
				offsetY = (0 != 0 ? aFrameYShorts[index] : (short)aFrameYBytes[index]) + refPixelY;
			else
				offsetY = refPixelY - (0 != 0 ? aFrameYShorts[index] : (short)aFrameYBytes[index]);
		}
		else
		{
			offsetX = refPixelX - (0 != 0 ? aFrameXShorts[index] : (short)aFrameXBytes[index]);
			offsetY = refPixelY - (0 != 0 ? aFrameYShorts[index] : (short)aFrameYBytes[index]);
		}
		paintFrame(g, imageIndex, x - offsetX, y - offsetY, visMod ^ aFrameFlags[index] & 0x0F, offsetX, offsetY);
	}
}

/**
	Draw a string using the sprite font.
	@param str String to draw.
	@param x X position.
	@param y Y position.
	@param anchor Anchor of the string.
*/
public void drawString(Canvas2 g, String str, int x, int y, int anchor)
{
	// Draws with drawBackground set to true.
	drawString(g, str, x, y, anchor, true);
}

/**
	Draw a string using the sprite font.
	@param drawBackground Option passed on to the full drawString.
*/
public void drawString(Canvas2 g, String str, int x, int y, int anchor, boolean drawBackground)
{
	drawString(g, str, null, x, y, anchor, drawBackground, true);
}

    
    void drawString(final Canvas2 graphics, String text, char[] charArray, int x, int y, final int anchor, final boolean restorePalette, final boolean alwaysMeasure) {
        Debug.beginProfileEvent("DrawString");
        if (text == null && charArray == null) {
            return;
        }
        if (true) {
            if (false && this.scale >= 0) {
                y = (this.baseOffset * this.scale >> 8) + y;
            }
            else {
                y += this.baseOffset;
                if (false && this.cacheEnabled) {
                    x -= this.getFrameOffsetX(0, 0);
                }
            }
        }
        else {
            if (false) {
                Debug.reportError(false, "DrawString. Configuration flags sprite_useOperationRecord and sprite_useOperationRect must be enabled when using sprite_fontUseOneFramePerLetter");
            }
            if (false) {
                y -= this.charModuleBytes[2];
            }
            else {
                y -= this.getTopBearing(0);
            }
        }
        final boolean fromString = text != null;
        if (alwaysMeasure) {
            this.measureString(text, charArray);
        }
        if ((anchor & 0x2B) != 0x0) {
            if (!alwaysMeasure) {
                this.measureString(text, charArray);
            }
            if ((false && true && this.cacheEnabled) || (false && true && this.letterSpacing != 0)) {
                if ((anchor & 0x8) != 0x0) {
                    x -= Sprite.alignBoundX;
                    y += Sprite.alignBoundY;
                }
                else if ((anchor & 0x1) != 0x0) {
                    x -= Sprite.alignBoundX >> 1;
                    y += Sprite.alignBoundY >> 1;
                }
                if ((anchor & 0x20) != 0x0) {
                    x -= Sprite.frameCount - Sprite.alignBoundX;
                    y -= Sprite.frameIndex - Math.abs(Sprite.alignBoundY);
                }
                else if ((anchor & 0x2) != 0x0) {
                    x -= Sprite.frameCount - Sprite.alignBoundX >> 1;
                    y -= Sprite.frameIndex - Math.abs(Sprite.alignBoundY) >> 1;
                }
            }
            else {
                if ((anchor & 0x8) != 0x0) {
                    x -= Sprite.frameCount;
                }
                else if ((anchor & 0x1) != 0x0) {
                    x -= Sprite.frameCount >> 1;
                }
                if ((anchor & 0x20) != 0x0) {
                    y -= Sprite.frameIndex;
                }
                else if ((anchor & 0x2) != 0x0) {
                    y -= Sprite.frameIndex >> 1;
                }
            }
        }
        if (restorePalette) {
            Sprite.defaultColor = this.currentPalette;
        }
        final int start = (Sprite.indexA >= 0) ? Sprite.indexA : 0;
        final int end = fromString ? ((Sprite.indexB >= 0) ? Sprite.indexB : text.length()) : ((Sprite.indexB >= 0) ? Sprite.indexB : charArray.length);
        final int limit = (Sprite.indexC >= 0 && end > Sprite.indexC) ? Sprite.indexC : end;
        int curY = y;
        int lineStartX = x;
        for (int index = start; index < limit; ++index) {
            final char ch;
            if (fromString) {
                ch = text.charAt(index);
            }
            else {
                ch = charArray[index];
            }
            // '\' escapes: '_' toggles underlining, '^' toggles bold, a digit selects a palette
            if (true && ch == '\\') {
                ++index;
                if (true) {
                    final char code;
                    if (fromString) {
                        code = text.charAt(index);
                    }
                    else {
                        code = charArray[index];
                    }
                    if (code == '_') {
                        if (true) {
                            this.isFlipped = !this.isFlipped;
                        }
                    }
                    else if (code == '^') {
                        if (true) {
                            this.boldFlag = !this.boldFlag;
                        }
                    }
                    else {
                        this.setPalette((code & 0xFF) - 48);
                    }
                }
            }
            else {
                if ((true && this.charMapSet && ch == Sprite.delimiterChar) || (false && ch == Sprite.delimiterChar)) {
                    continue;
                }
                int glyph;
                if (ch > ' ') {
                    if (false && Sprite.hasSkipChar && ch == Sprite.skipChar) {
                        continue;
                    }
                    if (true) {
                        glyph = this.mapChar(ch);
                    }
                    else {
                        if (false && this.charMap == null) {
                            Debug.logError("ERROR: _pMapChar is null !!!");
                        }
                        glyph = this.charMap[ch] & 0xFF;
                    }
                }
                else if (ch == ' ') {
                    if (this.isFlipped) {
                        if (true) {
                            if (true && this.charMapSet) {
                                this.bitmapFont.drawChar(graphics, '_', (this.getScaledHeight() - this.getCharWidth2(95) >> 1) + x, curY);
                            }
                            else {
                                final int underline = this.mapChar(95);
                                this.paintFrame(graphics, underline, x + (this.getScaledHeight() - this.getCharWidth2(underline) >> 1), curY, 0, 0, 0);
                            }
                        }
                        else if (false) {
                            final int underline = this.charMap[95] & 0xFF;
                            final int underlineX = x + (this.getScaledHeight() - this.getCharWidth2(underline) >> 1);
                            if (true && this.charMapSet) {
                                this.bitmapFont.drawChar(graphics, '_', underlineX, curY);
                            }
                            else {
                                this.paintFrame(graphics, underline, underlineX, curY, 0, 0, 0);
                            }
                        }
                        else {
                            final int underline = this.charMap[95] & 0xFF;
                            if (true && this.charMapSet) {
                                this.bitmapFont.drawChar(graphics, '_', (this.getScaledHeight() - this.getCharWidth2(95) >> 1) + x, curY);
                            }
                            else {
                                this.drawModule(graphics, 0, underline, x + (this.getScaledHeight() - this.getCharWidth2(underline) >> 1), curY, 0, 0, 0);
                            }
                        }
                    }
                    x += this.getScaledHeight();
                    if (false && this.cacheEnabled) {
                        curY += this.getCharSpacing(this.mapChar(ch));
                        continue;
                    }
                    if (false && this.letterSpacing != 0) {
                        curY += this.letterSpacing;
                    }
                    continue;
                }
                else if (ch == '\n') {
                    if ((false && this.cacheEnabled) || (false && this.letterSpacing != 0)) {
                        if (false && this.cacheEnabled) {
                            x = this.getEffectDelta() + lineStartX;
                        }
                        else {
                            x = lineStartX;
                        }
                        y = this.getScaledAnchorX() + y + this.getWidthScaled();
                        curY = y;
                        lineStartX = x;
                        continue;
                    }
                    curY = this.getScaledAnchorX() + this.getWidthScaled() + curY;
                    x = lineStartX;
                    continue;
                }
                else if (ch == '\u0001') {
                    // the next char selects a palette; 0xFF restores the saved one
                    ++index;
                    final char code;
                    if (fromString) {
                        code = text.charAt(index);
                    }
                    else {
                        code = charArray[index];
                    }
                    if (code < this.paletteCount) {
                        this.setPalette(code);
                    }
                    if (code == '\u00ff') {
                        this.currentPalette = Sprite.defaultColor;
                    }
                    continue;
                }
                else if (ch != '\u0002') {
                    continue;
                }
                else {
                    // the next char is a raw glyph index
                    ++index;
                    glyph = fromString ? text.charAt(index) : charArray[index];
                }
                if ((false || !this.charMapSet) && false) {
                    if (true) {
                        if (glyph > this.getCharCount()) {
                            Debug.logError("Character not available: c = " + glyph);
                            glyph = 0;
                        }
                    }
                    else if (glyph >= this.getCharWidth(0)) {
                        Debug.logError("Character not available: c = " + glyph);
                        glyph = 0;
                    }
                }
                if (true) {
                    if (true && this.charMapSet) {
                        this.bitmapFont.drawChar(graphics, fromString ? text.charAt(index) : charArray[index], x, curY);
                    }
                    else {
                        this.paintFrame(graphics, glyph, x, curY, 0, 0, 0);
                    }
                    if (this.isFlipped) {
                        if (true && this.charMapSet) {
                            this.bitmapFont.drawChar(graphics, '_', (this.getCharWidth2(fromString ? text.charAt(index) : charArray[index]) - this.getCharWidth2(95) >> 1) + x, curY);
                        }
                        else {
                            final int underline = this.mapChar(95);
                            this.paintFrame(graphics, underline, x + (this.getCharWidth2(glyph) - this.getCharWidth2(underline) >> 1), curY, 0, 0, 0);
                        }
                    }
                    if (this.boldFlag) {
                        ++x;
                        if (true && this.charMapSet) {
                            this.bitmapFont.drawChar(graphics, fromString ? text.charAt(index) : charArray[index], x, curY);
                        }
                        else {
                            this.paintFrame(graphics, glyph, x, curY, 0, 0, 0);
                        }
                    }
                    if (true && this.charMapSet) {
                        x += this.getCharWidth2(fromString ? text.charAt(index) : charArray[index]) + this.getScaledOffsetY();
                    }
                    else {
                        x += this.getCharWidth2(glyph) + this.getScaledOffsetY();
                    }
                    if (false && this.cacheEnabled) {
                        curY = this.getCharSpacing(glyph) + curY;
                    }
                    else if (false && this.letterSpacing != 0) {
                        curY = this.letterSpacing + curY;
                    }
                }
                else if (false) {
                    if (this.isFlipped && false) {
                        if (true && this.charMapSet) {
                            this.bitmapFont.drawChar(graphics, '_', (this.getScaledHeight() - this.getCharWidth2(95) >> 1) + x, curY);
                        }
                        else {
                            final int underline = this.charMap[95] & 0xFF;
                            this.paintFrame(graphics, underline, x + (this.getScaledHeight() - this.getCharWidth2(underline) >> 1), curY, 0, 0, 0);
                        }
                    }
                    if (true && this.charMapSet) {
                        this.bitmapFont.drawChar(graphics, fromString ? text.charAt(index) : charArray[index], x, curY);
                        x = this.getCharWidth2(fromString ? text.charAt(index) : charArray[index]) + this.getScaledOffsetY() + x;
                    }
                    else {
                        this.paintFrame(graphics, glyph, x, curY, 0, 0, 0);
                        x = this.getCharWidth2(glyph) + x + this.getScaledOffsetY();
                    }
                }
                else {
                    if (this.isFlipped) {
                        final int underline = this.charMap[95] & 0xFF;
                        if (true && this.charMapSet) {
                            this.bitmapFont.drawChar(graphics, '_', (this.getCharWidth2(glyph) - this.getCharWidth2(fromString ? text.charAt(index) : charArray[index]) >> 1) + x, curY);
                        }
                        else {
                            this.drawModule(graphics, 0, underline, x + (this.getCharWidth2(glyph) - this.getCharWidth2(underline) >> 1), curY, 0, 0, 0);
                        }
                    }
                    if (true && this.charMapSet) {
                        this.bitmapFont.drawChar(graphics, fromString ? text.charAt(index) : charArray[index], x, curY);
                    }
                    else {
                        this.drawModule(graphics, 0, glyph, x, curY, 0, 0, 0);
                    }
                    if (true && this.charMapSet) {
                        x = this.getCharWidth2(fromString ? text.charAt(index) : charArray[index]) + this.getScaledOffsetY() + x;
                    }
                    else {
                        x = this.getCharWidth2(glyph) + this.getScaledOffsetY() + x;
                    }
                }
            }
        }
        if (restorePalette) {
            this.currentPalette = Sprite.defaultColor;
        }
        Debug.endProfilerEvent();
    }
    
    public void drawStringLines(final Canvas2 graphics, final String text, final short[] lineData, final int x, final int y, int firstLine, int lineCount, final int anchor, final int charLimit) {
        final int lineTotal = lineData[0];
        final int spacing = this.getWidthScaled();
        if (lineCount == -1) {
            lineCount = lineTotal;
        }
        if (firstLine + lineCount > lineTotal) {
            lineCount = lineTotal - firstLine;
        }
        int startY = y;
        final int lineHeight = this.getScaledAnchorX() + spacing;
        if ((anchor & 0x20) != 0x0) {
            startY = y - (lineCount - 1) * lineHeight;
        }
        else if ((anchor & 0x2) != 0x0) {
            startY = y - ((lineCount - 1) * lineHeight >> 1);
        }
        Sprite.defaultColor = this.currentPalette;
        final boolean boldFlag = this.boldFlag;
        final boolean isFlipped = this.isFlipped;
        if (charLimit >= 0) {
            Sprite.indexC = (firstLine > 0) ? readPackedKey(lineData, firstLine - 1) : 0;
            Sprite.indexC += charLimit;
        }
        final int clipY = Debug.getCanvasTop(graphics);
        final int clipBottomY = Debug.getCanvasHeight(graphics) + clipY;
        final int minY = clipY - lineHeight;
        final int maxY = clipBottomY + lineHeight;
        int line = 0;
        while (firstLine < lineTotal && line <= lineCount - 1) {
            Sprite.indexA = (firstLine > 0) ? readPackedKey(lineData, firstLine - 1) : 0;
            Sprite.indexB = readPackedKey(lineData, firstLine);
            if (Sprite.indexA < text.length() && text.charAt(Sprite.indexA) == '\n') {
                ++Sprite.indexA;
            }
            int lineY = line * lineHeight + startY;
            if (lineY < minY) {
                ++firstLine;
                ++line;
            }
            else {
                if (lineY > maxY) {
                    break;
                }
                if (true && this.charMapSet) {
                    if (lineY < this.clipTop) {
                        ++firstLine;
                        ++line;
                        continue;
                    }
                    if (lineY > this.clipBottom) {
                        break;
                    }
                }
                int lineX;
                if ((anchor & 0x2B) != 0x0) {
                    if (false && this.scale >= 0) {
                        if ((anchor & 0x8) != 0x0) {
                            lineX = x - (readShortAt(lineData, firstLine) * this.scale >> 8);
                        }
                        else if ((anchor & 0x1) != 0x0) {
                            lineX = x - (readShortAt(lineData, firstLine) * this.scale >> 9);
                        }
                        else {
                            lineX = x;
                        }
                    }
                    else if ((anchor & 0x8) != 0x0) {
                        lineX = x - readShortAt(lineData, firstLine);
                    }
                    else if ((anchor & 0x1) != 0x0) {
                        lineX = x - (readShortAt(lineData, firstLine) >> 1);
                    }
                    else {
                        lineX = x;
                    }
                    if (false && this.cacheEnabled) {
                        if ((anchor & 0x8) != 0x0) {
                            lineY -= readSlot(lineData, firstLine);
                        }
                        else if ((anchor & 0x1) != 0x0) {
                            lineY -= readSlot(lineData, firstLine) >> 1;
                        }
                    }
                    if ((anchor & 0x20) != 0x0) {
                        if (true) {
                            lineY -= this.getWidthScaled();
                        }
                        else if (true && this.charMapSet) {
                            lineY -= this.getWidthScaled();
                        }
                        else {
                            lineY -= (true ? (this.moduleHeights[1] & 0xFFFF) : (this.moduleHeightsBytes[1] & 0xFF));
                        }
                    }
                    else if ((anchor & 0x2) != 0x0) {
                        if (true) {
                            lineY -= this.getWidthScaled() >> 1;
                        }
                        else if (true && this.charMapSet) {
                            lineY -= this.getWidthScaled() >> 1;
                        }
                        else {
                            lineY -= (true ? (this.moduleHeights[1] & 0xFFFF) : (this.moduleHeightsBytes[1] & 0xFF)) >> 1;
                        }
                    }
                }
                else {
                    lineX = x;
                }
                if (true) {
                    // per-line flags: bold, underline and palette
                    final int lineFlags = getShortEntry(lineData, firstLine);
                    this.boldFlag = ((lineFlags & 0x1000) != 0x0);
                    this.isFlipped = ((lineFlags & 0x2000) != 0x0);
                    this.setPalette(lineFlags & 0xFFF);
                }
                this.drawString(graphics, text, lineX, lineY, 0, false);
                ++firstLine;
                ++line;
            }
        }
        Sprite.indexA = (Sprite.indexB = (Sprite.indexC = -1));
        this.currentPalette = Sprite.defaultColor;
        if (true) {
            this.boldFlag = boldFlag;
            this.isFlipped = isFlipped;
        }
        if (false) {
            try {
                Thread.sleep(1L);
            }
            catch (Exception ex) {}
        }
    }
    
    void enableGlyphRenderer(final BitmapFont bitmapFont) {
        this.charMapSet = true;
        this.bitmapFont = bitmapFont;
        this.computeHeight();
        this.computeWidth();
        this.computeAnchorX();
        this.computeOffsetY();
        this.resetFrame();
    }
    
    void measureString(final String text, final char[] charArray) {
        if (text == null && charArray == null) {
            return;
        }
        Sprite.frameCount = 0;
        if ((false && true && this.cacheEnabled) || (false && true && this.letterSpacing != 0)) {
            Sprite.frameIndex = 0;
        }
        else {
            Sprite.frameIndex = this.getWidthScaled();
        }
        if (false && this.cacheEnabled) {
            Sprite.alignBoundY = (Sprite.alignBoundX = 0);
        }
        final boolean fromString = text != null;
        final int start = (Sprite.indexA >= 0) ? Sprite.indexA : 0;
        final int end = fromString ? ((Sprite.indexB >= 0) ? Sprite.indexB : text.length()) : ((Sprite.indexB >= 0) ? Sprite.indexB : charArray.length);
        boolean boldFlag = this.boldFlag;
        int lineOffset = 0;
        int lineWidth = 0;
        int widestLine = 0;
        int lineIndex = 0;
        for (int index = start; index < end; ++index) {
            final char ch = fromString ? text.charAt(index) : charArray[index];
            if (true && ch == '\\') {
                ++index;
                if (true && (fromString ? text.charAt(index) : charArray[index]) == '^' && true) {
                    if (!boldFlag) {
                        boldFlag = true;
                    }
                    else {
                        boldFlag = false;
                    }
                }
            }
            else {
                int glyph;
                if (ch > ' ') {
                    if (false && Sprite.hasSkipChar && ch == Sprite.skipChar) {
                        continue;
                    }
                    if (true) {
                        glyph = this.mapChar(ch);
                    }
                    else {
                        if (false && this.charMap == null) {
                            Debug.logError("ERROR: _pMapChar is null !!!");
                        }
                        glyph = this.charMap[ch] & 0xFF;
                    }
                }
                else if (ch == ' ' || (true && this.charMapSet && ch == Sprite.delimiterChar) || (false && ch == Sprite.delimiterChar)) {
                    if ((true && false) || ch == ' ') {
                        lineWidth += this.getScaledHeight();
                    }
                    if (true) {
                        if (false && this.cacheEnabled) {
                            lineOffset += Math.abs(this.getCharSpacing(this.mapChar(ch)));
                            continue;
                        }
                        if (false && this.letterSpacing != 0) {
                            lineOffset += Math.abs(this.letterSpacing);
                        }
                    }
                    continue;
                }
                else if (ch == ' ') {
                    lineWidth += this.getScaledHeight();
                    if (true) {
                        if (false && this.cacheEnabled) {
                            lineOffset += Math.abs(this.getCharSpacing(this.mapChar(ch)));
                            continue;
                        }
                        if (false && this.letterSpacing != 0) {
                            lineOffset += Math.abs(this.letterSpacing);
                        }
                    }
                    continue;
                }
                else if (ch == '\n') {
                    if ((false && true && this.cacheEnabled) || (false && true && this.letterSpacing != 0)) {
                        if (lineWidth > Sprite.frameCount) {
                            Sprite.frameCount = lineWidth;
                            if (false && this.cacheEnabled) {
                                widestLine = lineIndex;
                            }
                        }
                        if (lineOffset > Sprite.frameIndex) {
                            Sprite.frameIndex = lineOffset;
                        }
                        ++lineIndex;
                        lineWidth = ((false && this.cacheEnabled) ? (this.getEffectDelta() * lineIndex) : 0);
                        lineOffset = 0;
                        continue;
                    }
                    if (lineWidth > Sprite.frameCount) {
                        Sprite.frameCount = lineWidth;
                    }
                    lineWidth = 0;
                    Sprite.frameIndex += this.getScaledAnchorX() + this.getWidthScaled();
                    continue;
                }
                else if (ch == '\u0001') {
                    ++index;
                    continue;
                }
                else if (ch != '\u0002') {
                    continue;
                }
                else {
                    ++index;
                    glyph = fromString ? text.charAt(index) : charArray[index];
                }
                if (true) {
                    if (true && this.charMapSet) {
                        lineWidth += this.getCharWidth2(fromString ? text.charAt(index) : charArray[index]) + this.getScaledOffsetY();
                    }
                    else {
                        if (false && glyph > this.getCharCount()) {
                            Debug.logError("Character not available: c = " + glyph);
                            glyph = 0;
                        }
                        lineWidth += this.getCharWidth2(glyph) + this.getScaledOffsetY();
                    }
                    if (false && this.cacheEnabled) {
                        lineOffset = Math.abs(this.getCharSpacing(glyph)) + lineOffset;
                    }
                    else {
                        lineOffset = Math.abs(this.letterSpacing) + lineOffset;
                    }
                }
                else if (false) {
                    lineWidth = this.getCharWidth2(glyph) + lineWidth + this.getScaledOffsetY();
                }
                else if (true && this.charMapSet) {
                    lineWidth = this.getCharWidth2(fromString ? text.charAt(index) : charArray[index]) + this.getScaledOffsetY() + lineWidth;
                }
                else {
                    if (false && glyph >= this.getCharWidth(0)) {
                        Debug.logError("Character not available: c = " + glyph);
                        glyph = 0;
                    }
                    lineWidth = this.getCharWidth2(glyph) + this.getScaledOffsetY() + lineWidth;
                }
                if (boldFlag) {
                    ++lineWidth;
                }
            }
        }
        if ((false && true && this.cacheEnabled) || (false && true && this.letterSpacing != 0)) {
            if (lineWidth > Sprite.frameCount) {
                Sprite.frameCount = lineWidth;
                if (false && this.cacheEnabled) {
                    widestLine = lineIndex;
                }
            }
            if (lineOffset > Sprite.frameIndex) {
                Sprite.frameIndex = lineOffset;
            }
            ++lineIndex;
        }
        else if (lineWidth > Sprite.frameCount) {
            Sprite.frameCount = lineWidth;
        }
        if (true) {
            if (Sprite.frameCount > 0) {
                Sprite.frameCount -= this.getScaledOffsetY();
            }
            if (false && this.cacheEnabled) {
                final int linesHeight = (this.getScaledAnchorX() + this.getWidthScaled()) * lineIndex;
                final int linesDelta = this.getEffectDelta() * lineIndex;
                Sprite.frameIndex += linesHeight;
                Sprite.frameCount = Sprite.frameCount + (lineIndex - widestLine) * this.getEffectDelta();
                Sprite.alignBoundX = Sprite.frameCount - linesDelta;
                Sprite.alignBoundY = Sprite.frameIndex - linesHeight;
                if (this.getFrameOffsetY(0, 0) >= 0) {
                    Sprite.alignBoundY = -Sprite.alignBoundY;
                }
            }
            else if (false && this.letterSpacing != 0) {
                final int linesHeight = (this.getScaledAnchorX() + this.getWidthScaled()) * lineIndex;
                Sprite.frameIndex += linesHeight - Math.abs(this.letterSpacing);
                Sprite.alignBoundX = Sprite.frameCount;
                Sprite.alignBoundY = Sprite.frameIndex - linesHeight;
                if (this.letterSpacing > 0) {
                    Sprite.alignBoundY = -Sprite.alignBoundY;
                }
            }
        }
        else if (false && Sprite.frameCount > 0) {
            Sprite.frameCount -= this.charModuleBytes[1];
        }
        else if (Sprite.frameCount > 0) {
            Sprite.frameCount -= this.getScaledOffsetY();
        }
    }
	int tintColor = -1;

	public void convertCompressedData(boolean useBuffer, byte[] buffer) {
		// Nothing happens unless compressedFrameRows is set, even though the branch taken below
		// rewrites compressedData.
		if (this.compressedFrameRows != null) {
			if (this.chunkType != 22018) {
				Debug.logError("ConvertCompressedData: No action done. Unsupported source encoding conversion: 0x" + Integer.toHexString(this.chunkType)
						+ ". Only I256 is currently supported)!");
			} else {
				boolean useCache = Sprite.cacheValid;
				if (0 != 0) {
					byte[] output;
					if (useBuffer) {
						if (buffer == null) {
							output = useCache ? Sprite.cacheBytes : new byte[1536 * 4 * 4];
						} else {
							useCache = false;
							output = buffer;
						}
					} else {
						output = buffer;
					}
					for (int j = 0; j < this.moduleCount; j++) {
						try {
							byte[] source = this.compressedFrameRows[j];
							if (source != null) {
								if (useBuffer) {
									if (useCache) {
										int length = source.length;
										if ((Sprite.cacheBytes == null) || (Sprite.cacheBytes.length < length + 10)) {
											length += 10;
											Sprite.cacheBytes = new byte[length];
											output = Sprite.cacheBytes;
										}
									}
								} else {
									output = source;
								}
								int size = rleEncode(source, 0, source.length, output, 0);
								byte[] converted = new byte[size];
								System.arraycopy(output, 0, converted, 0, size);
								this.compressedFrameRows[j] = null;
								this.compressedFrameRows[j] = converted;
							}
						} catch (Exception localException) {
							Debug.reportError(false,
									"ConvertCompressedData (double array): Module " + j + " caused an exception during conversion!\n"
											+ "        Either use the SAFE option, or modify the source sprite module until this error goes away.");
						}
					}
				} else {
					byte[] output;
					if (!useBuffer) {
						output = this.compressedData;
					} else if (buffer == null) {
						output = new byte[this.compressedData.length];
					} else {
						output = buffer;
					}
					int offset = 0;
					for (int j = 0; j < this.moduleCount; j++) {
						try {
							// Encoded modules are packed end to end and each module's start is
							// recorded; e.g. encoded sizes 5 and 8 give offsets 0 and 5 and a
							// 13-byte result.
							int size = rleEncode(this.compressedData, readHeaderOffset(j, 0), moduleSize(j, 0), output, offset);
							if (0 != 0) {
								this.compressedDataShorts[j] = ((short) offset);
							} else {
								this.moduleOffsets[j] = offset;
							}
							offset += size;
						} catch (Exception localException) {
							Debug.reportError(false,
									"ConvertCompressedData (single array): Module " + j + " caused an exception during conversion!\n"
											+ "        Either use the SAFE option, or modify the source sprite and move this module further down the list of modules!");
						}
					}
					// Trim to the bytes actually written so compressedData holds no unused tail.
					byte[] converted = new byte[offset];
					System.arraycopy(output, 0, converted, 0, offset);

					this.compressedData = null;
					this.compressedData = converted;
				}
				// The new chunk type no longer matches 22018, so a second call only logs the
				// unsupported-encoding message.
				this.chunkType = 22258;
			}
		}
	}

	public void load(byte[] data, int offset, int paletteFlags, int transformFlags, Frame image) {
		try {
			if (data == null) {
				Debug.reportError(false, "Cant load sprite, file[] is null");
				return;
			}
			if (0 != 0) {
				Debug.logError("ASprite.Load(" + data.length + " bytes, " + offset + ")..." + this);
			}

			if ((0 == 0) && (forceGc)) {
				System.gc();
			}
			int i = offset;
			// The version is two bytes, low byte first; a mismatch only raises an assertion and
			// loading goes on.
			short version = (short) ((data[(i++)] & 0xFF) + ((data[(i++)] & 0xFF) << 8));
			if (0 != 0) {
				Debug.logError("  bs_version = 0x" + Integer.toHexString(version));
			}

			if (version != 1503) {
				Debug.reportError(false, "ASprite.Load.Invalid BSprite version !  GLLib supports only (0x" + Integer.toHexString(1503) + ")    this sprite version (0x"
						+ Integer.toHexString(version) + ")");
			}

			// Flags are four bytes, low byte first.
			this.flags = ((data[(i++)] & 0xFF) + ((data[(i++)] & 0xFF) << 8) + ((data[(i++)] & 0xFF) << 16) + ((data[(i++)] & 0xFF) << 24));

			if (0 != 0) {
				Debug.logError("  bs_flags = 0x" + Integer.toHexString(this.flags));
			}

			checkSpriteFlags(this.flags);

			if ((0 != 0) && ((this.flags & 0x400000) != 0)) {
				this.extraFlags =
						((data[(i++)] & 0xFF) + ((data[(i++)] & 0xFF) << 8) + ((data[(i++)] & 0xFF) << 16) + ((data[(i++)] & 0xFF) << 24));

				if (0 != 0) {
					Debug.logError("  bs_extra_flags0 = 0x" + Integer.toHexString(this.extraFlags));
				}

				checkExtraFlags(this.extraFlags);
			}

			if (0 != 0) {
				i = readModules2(i, data);
				i = readFModules2(i, data);
				i = readFrames2(i, data);
				i = readAFrameTable(i, data);
				i = readAnimTable(i, data);
			} else {
				// Each reader returns the offset just past its block, so this order has to follow
				// the file layout.
				i = readModules(i, data);
				i = readFModules(i, data);
				i = readFrames(i, data);
				i = readAFrames(i, data);
				i = readAnims(i, data);
			}
			// With no modules, the pixel data and frame rectangles are never loaded.
			if (this.moduleCount <= 0) {
				if (0 != 0) {
					Debug.logError("WARNING: sprite with num modules = " + this.moduleCount);
				}

				if ((0 == 0) && (forceGc)) {
					System.gc();
				}
				return;
			}

			if ((1 != 0) && ((1 == 0) || ((this.flags & 0x1000000) != 0))) {
				i = readSpriteData(i, data, paletteFlags, transformFlags);
			}

			if ((0 != 0) && ((1 == 0) || ((this.flags & 0x20000000) != 0))) {
				i = loadExtraData(i, data, paletteFlags, transformFlags);
			}

			if ((0 != 0) && ((1 == 0) || ((this.flags & 0x8) != 0))) {
				LoadData_useRaw(i, data);
			}

			if (0 != 0) {
				this.frameCache = new Frame[16];

				this.frameCache[0] = image;
			}
			this.imageWidth = this.paletteCount;
			if (1 != 0) {
				this.frameHB = new short[16][];
				this.currentMap = -1;
			}
			if ((0 != 0) && (0 == 0)) {
				if (0 != 0) {
					this.shortPalettes = (short[][]) null;
				} else {
					this.palettes = (int[][]) null;
				}
			}

			if ((1 != 0) && ((0 != 0) || ((this.flags & 0x1000) != 0))) {
				int frameCount = getCharCount();
				if (frameCount > 0) {
					// Rectangles are stored as x, y, width, height; e.g. bounds (-10, -20, 30, 40)
					// become -10, -20, 40, 60. Byte storage keeps only the low 8 bits, so flag
					// 0x400 or render flag 0x4 selects shorts.
					if (((this.flags & 0x400) == 0) && ((this.renderFlags & 0x4) == 0)) {
						this.frameData = new byte[frameCount * 4];
						int k = 0;
						for (int frame = 0; frame < frameCount; frame++) {
							getFrameBounds(frameRect, frame, 0, 0, 0, false);
							this.frameData[(k++)] = ((byte) frameRect[0]);
							this.frameData[(k++)] = ((byte) frameRect[1]);
							this.frameData[(k++)] = ((byte) (frameRect[2] - frameRect[0]));

							this.frameData[(k++)] = ((byte) (frameRect[3] - frameRect[1]));
						}
					} else {
						this.frameInfoShorts = new short[frameCount * 4];
						int m = 0;
						for (int frame = 0; frame < frameCount; frame++) {
							getFrameBounds(frameRect, frame, 0, 0, 0, false);
							this.frameInfoShorts[(m++)] = ((short) frameRect[0]);
							this.frameInfoShorts[(m++)] = ((short) frameRect[1]);
							this.frameInfoShorts[(m++)] = ((short) (frameRect[2] - frameRect[0]));

							this.frameInfoShorts[(m++)] = ((short) (frameRect[3] - frameRect[1]));
						}
					}
				}
			} else if ((this.renderFlags & 0x4) != 0) {
				Debug.logError("SetForceShortFrameRC: You need to enable sprite_alwaysBsSkipFrameRc or export the sprite with BS_SKIP_FRAME_RC sprite flag to use this functionality!");

				setForceShortFrameRC(false);
			}

			if (0 != 0) {
				Debug.logError("ASprite.Load --- ok!");
			}
			if ((0 == 0) && (forceGc))
				System.gc();
		} catch (Exception localException) {
			if (0 != 0) {
				Debug.logError("ASprite.Load()." + localException);
			}

			Debug.reportError(false, "Asprite.Load. error while loading sprite : " + localException);
		}

		if (alphaIndices != null) {
			getModuleRect((int[]) null, 0, 0, 0, 0);
		}
	}

	void getModuleRect(int[] rect, int module, int posX, int posY, int transform) {
		rect[0] = posX;
		rect[1] = posY;
		rect[2] = posX;
		rect[3] = posY;
		// Transform bit 4 turns the module a quarter turn, so width and height change places; rect
		// holds left, top, right, bottom.
		if ((transform & 4) == 0) {
			rect[2] += 1 != 0 ? this.moduleWidths[module] & 0xFFFF : this.moduleWidthsBytes[module] & 0xFF;
			rect[3] += 1 != 0 ? this.moduleHeights[module] & 0xFFFF : this.moduleHeightsBytes[module] & 0xFF;
		} else {
			rect[2] += 1 != 0 ? this.moduleHeights[module] & 0xFFFF : this.moduleHeightsBytes[module] & 0xFF;
			rect[3] += 1 != 0 ? this.moduleWidths[module] & 0xFFFF : this.moduleWidthsBytes[module] & 0xFF;
		}
	}

	public void getAnimFrameRect(int[] rect, int anim, int animFrame, int posX, int posY, int transform) {
		// Starting from the extreme values lets the first painted module set all four edges; if
		// nothing is painted the rectangle keeps these extremes.
		boundsLeft = Integer.MAX_VALUE;
		boundsTop = Integer.MAX_VALUE;
		boundsRight = Integer.MIN_VALUE;
		boundsBottom = Integer.MIN_VALUE;
		// painting with no graphics only accumulates the bounds
		computingBounds = 1;
		paintAnimFrame(null, anim, animFrame, posX, posY, transform, 0, 0);
		computingBounds = 0;
		rect[0] = boundsLeft;
		rect[1] = boundsTop;
		rect[2] = boundsRight;
		rect[3] = boundsBottom;
	}

	public final void getFrameBounds(int[] rect, int frame, int posX, int posY, int transform, boolean extended) {
		getBounds(rect, frame, posX, posY, transform, extended, true);
	}

	public void setCharMap(short[] map) {
		// Once the map is fixed, further calls change nothing.
		if ((1 == 0) || (!this.charMapSet)) {
			if (1 != 0) {
				this.charCount = map[0];
				this.charMap2 = new short[this.charCount][];
				int pos = 1;
				for (int c = 0; c < this.charCount; c++) {
					this.charMap2[c] = new short[2];
					this.charMap2[c][0] = map[(pos++)];
					this.charMap2[c][1] = map[(pos++)];
				}
				// After the base pairs, each record is a character index, a pair count and that
				// many pairs; e.g. a record (1, 1, e, f) turns entry 1 from {c, d} into {c, d, e,
				// f}.
				while (pos < map.length) {
					short c = map[(pos++)];
					short count = map[(pos++)];
					// Extra entries keep the base pair in slots 0 and 1 and append count pairs
					// after it.
					short[] entry = new short[count * 2 + 2];
					entry[0] = this.charMap2[c][0];
					entry[1] = this.charMap2[c][1];
					for (int n = 0; n < count; n++) {
						entry[(n * 2 + 2)] = map[(pos++)];
						entry[(n * 2 + 3)] = map[(pos++)];
					}
					this.charMap2[c] = entry;
				}
				initLayout();
			} else {
				Debug.logError("SetCharMap: sprite_newTextRendering is FALSE so the character map can not be a short[]!");
			}
		}
	}

	boolean paintModule(Canvas2 g, int module, int posX, int posY, int transform) {
		boolean drawn = false;
		int width = getGlyphWidth(module);
		int height = getGlyphHeight(module);
		int offsetY = getGlyphTop(module);
		int offsetX = getGlyphLeft(module);
		// Mirroring reflects the span about the anchor: offset 3 with width 10 covers 3..13, and
		// -3 - 10 = -13 covers -13..-3.
		if ((transform & 1) != 0) {
			offsetX = -offsetX - width;
		}
		if ((transform & 2) != 0) {
			offsetY = -offsetY - height;
		}
		// The quarter turn is applied after both mirror steps, so the flips act on the unrotated
		// offsets.
		if ((transform & 4) != 0) {
			int tmp = offsetX;
			offsetX = -offsetY - height;
			offsetY = tmp;
		}
		int x = posX + offsetX;
		int y = posY + offsetY;
		if (0 != 0) {
			if ((Debug.activeFlags & 0x2000) != 0) {
				int scaleX = Debug.getLayoutX();
				int scaleY = Debug.getLayoutY();
				offsetX -= scaleX * offsetX / 100;
				offsetY -= scaleY * offsetY / 100;
				x -= offsetX;
				y -= offsetY;
			}
		}
		if ((0 != 0) && ((1 << 15 & Debug.activeFlags) != 0)) {
			x -= offsetX;
			y -= offsetY;
		}
		// a module entirely outside the clip counts as drawn
		clipCheck: {
			if ((0 == 0) && (((1 != 0) && (clipBounds != null)) || (g != null))) {
				int clipX = Debug.getCanvasLeft(g);
				int clipY = Debug.getCanvasTop(g);
				int clipWidth = Debug.getCanvasWidth(g);
				int clipHeight = Debug.getCanvasHeight(g);
				if (0 != 0) {
					if ((Debug.activeFlags & 0x2000) != 0) {
						int scaleX = Debug.getLayoutX();
						int scaleY = Debug.getLayoutY();
						int scaledWidth = scaleX * width / 100;
						int scaledHeight = scaleY * height / 100;
						if ((scaledWidth + x >= clipX) && (y + scaledHeight >= clipY) && (x < clipX + clipWidth) && (y < clipY + clipHeight)) {
							break clipCheck;
						}
						return true;
					}
				}
				// The tests are strict, so a module whose right or bottom edge lies exactly on the
				// clip edge still goes on to be drawn.
				if (((0 == 0) || ((1 << 15 & Debug.activeFlags) == 0))
						&& ((x + width < clipX) || (y + height < clipY) || (x >= clipX + clipWidth) || (y >= clipY + clipHeight))) {
					return true;
				}
			}
		}
		int drawX;
		int drawHeight;
		if (0 != 0) {
			if (((transform & 1) == 0) || ((transform & 2) == 0)) {
				if ((transform & 1) != 0) {
					transform = transform & ~1 | 2;
				} else if ((transform & 2) != 0) {
					transform = transform & ~2 | 1;
				}
			}
			int scaledHeight;
			if (0 != 0) {
				if ((Debug.activeFlags & 0x2000) != 0) {
					scaledHeight = Debug.getLayoutY() * height / 100;
				} else {
					scaledHeight = height;
				}
			} else {
				scaledHeight = height;
			}
			drawX = mirrorAxis - y - scaledHeight;
			drawHeight = width;
		} else {
			drawHeight = height;
			height = width;
			drawX = x;
			x = y;
		}
		// from here on, x holds the draw y and height the draw width
		if ((0 != 0) && ((this.renderFlags & 8) != 0) && (this.byteCacheGrid != null) && (this.byteCacheGrid[module] != null)) {
			if (!Debug.buffersReady || ((Debug.activeFlags & 0xF7E0) == 0) || !drawModuleDataWithEffects(g, module, drawX, x, height, drawHeight, transform)) {
				// The byte cache path always reports drawn, whatever the effect step did.
				Debug.drawRgbArray(g, getPaletteIndexFrameRgb(module, this.currentPalette), 0, height, drawX, x, height, drawHeight, this.hasAlpha, this.hasAlpha2, transform, this.tintColor, false);
			}
			drawn = true;
		} else if ((1 != 0) && ((this.renderFlags & 1) != 0)) {
			int[] rgb = getCachedFrameRgb(module, this.currentPalette);
			if (rgb != null) {
				if (!Debug.buffersReady || ((Debug.activeFlags & 0xF7E0) == 0) || !drawWithEffects(g, rgb, null, drawX, x, height, drawHeight, transform)) {
					Debug.drawRgbArray(g, rgb, 0, height, drawX, x, height, drawHeight, !this.hasChanged, true, transform, this.tintColor, false);
				}
				drawn = true;
			} else {
				// When the rgb cache has nothing for this module, the image cache is tried
				// instead.
				Frame image = getCachedFrameImage(module, this.currentPalette);
				if (image != null) {
					if (Debug.buffersReady && ((Debug.activeFlags & 0xF7E0) != 0) && drawWithEffects(g, null, image, drawX, x, height, drawHeight, transform)) {
						drawn = true;
					} else if (transform == 0) {
						g.drawImage(image, drawX, x, 0);
						drawn = true;
					} else if (0 != 0) {
						g.drawImage(Frame.createImage(image, 0, 0, height, drawHeight, anchorModes[transform & 7]), drawX, x, 0);
						drawn = true;
					} else {
						g.drawRegion(image, 0, 0, height, drawHeight, anchorModes[transform & 7], drawX, x, 0);
						drawn = true;
					}
				}
			}
		} else {
			Frame image = getCachedFrameImage(module, this.currentPalette);
			if (image != null) {
				if (Debug.buffersReady && ((Debug.activeFlags & 0xF7E0) != 0) && drawWithEffects(g, null, image, drawX, x, height, drawHeight, transform)) {
					drawn = true;
				} else if (transform == 0) {
					g.drawImage(image, drawX, x, 0);
					drawn = true;
				} else if (0 != 0) {
					g.drawImage(Frame.createImage(image, 0, 0, height, drawHeight, anchorModes[transform & 7]), drawX, x, 0);
					drawn = true;
				} else {
					g.drawRegion(image, 0, 0, height, drawHeight, anchorModes[transform & 7], drawX, x, 0);
					drawn = true;
				}
			} else {
				// This fallback passes no tint, unlike the rgb path above.
				int[] rgb = getCachedFrameRgb(module, this.currentPalette);
				if (rgb != null) {
					if (!Debug.buffersReady || ((Debug.activeFlags & 0xF7E0) == 0) || !drawWithEffects(g, rgb, null, drawX, x, height, drawHeight, transform)) {
						Debug.drawRgbArray(g, rgb, 0, height, drawX, x, height, drawHeight, !this.hasChanged, true, transform, -1, true);
					}
					drawn = true;
				}
			}
		}
		// False means no cached rgb or image existed for this module and palette.
		return drawn;
	}

	/**
	 * Hands the module's palette-index cache and the current palette to Debug.processEffects and
	 * draws the returned pixels, if any; it returns true in every case.
	 */
	boolean drawModuleDataWithEffects(Canvas2 g, int module, int x, int y, int width, int height, int transform) {
		int[] pixels = Debug.processEffects(g, this.byteCacheGrid[module], this.palettes[this.currentPalette], x, y, width, height, transform, this.hasAlpha, this.hasAlpha2);
		if (pixels != null) {
			Debug.drawRgbArray(g, pixels, 0, Debug.effectWidth, x, y, Debug.effectWidth, Debug.effectHeight, Debug.alphaBlend, true, 0, -1, false);
		}
		return true;
	}

	boolean drawWithEffects(Canvas2 g, int[] rgb, Frame image, int x, int y, int width, int height, int transform) {
		int[] result;
		// Exactly one of rgb and image must be given; otherwise false is returned and the caller
		// draws without effects.
		if ((rgb != null) && (image == null)) {
			result = Debug.processSpriteEffects(g, rgb, x, y, width, height, transform, this.hasAlpha, this.hasAlpha2);
		} else {
			if ((image == null) || (rgb != null)) {
				return false;
			}
			result = Debug.processSpriteEffects(g, image, x, y, width, height, transform, this.hasAlpha, this.hasAlpha2);
		}
		if (result != null) {
			Debug.drawRgbArray(g, result, 0, Debug.effectWidth, x, y, Debug.effectWidth, Debug.effectHeight, Debug.alphaBlend, true, 0, -1, false);
		}
		// True is returned even when the effect produced no pixels, so the caller does not draw
		// the module again.
		return true;
	}

	public int[] getMarkerCoords(int frame, int[] buffer, int format, int moduleFilter) {
		int[] result;
		if ((1 != 0) && (0 == 0)) {
			int count = countFrameMarkers(frame, moduleFilter);
			if (count > 0) {
				// Java applies + before <<, so each marker takes 2 ints in even formats and 4 in
				// odd ones, plus one leading count slot for formats above 1; e.g. 3 markers in
				// format 3 need (3 << 2) + 1 = 13 ints.
				int size = (count << (format & 1) + 1) + (format > 1 ? 1 : 0);
				// The caller's buffer is reused only when it is long enough; otherwise a new array
				// is returned, so callers must use the return value.
				if ((buffer != null) && (buffer.length >= size)) {
					result = buffer;
				} else {
					result = new int[size];
				}
				int moduleTotal = getCharWidth(frame);
				int pos;
				// formats above 1 start with the marker count
				if (format > 1) {
					result[0] = count;
					pos = 0 + 1;
					// Formats 2 and 3 then fill the same layout as 0 and 1, shifted one slot
					// right.
					format -= 2;
				} else {
					pos = 0;
				}
				for (int n = 0; n < moduleTotal; n++) {
					int module;
					int fmoduleFlags;
					if (0 != 0) {
						int index = this.frameOffsets[frame] + n << 2;
						fmoduleFlags = this.charModuleBytes[(index + 3)] & 0xFF;
						module = this.charModuleBytes[index] & 0xFF;
					} else {
						int index = this.frameOffsets[frame] + n;
						fmoduleFlags = this.chunkBytesD[index] & 0xFF;
						if ((0 == 0) && ((0 == 0) || ((this.flags & 0x100000) == 0))) {
							module = this.charModuleIndexBytes[index] & 0xFF;
						} else {
							module = this.charModuleIndexShorts[index];
						}
					}
					if ((0 != 0) && (0 == 0) && ((0 == 0) || ((this.flags & 0x100000) == 0))) {
						module |= (fmoduleFlags & 0xC0) << 2;
					}
					// A marker is a frame module whose module type is 5 and whose flag 0x10 is
					// clear; moduleFilter -1 accepts every such module.
					if (((fmoduleFlags & 0x10) == 0) && (((1 != 0) && (this.moduleTypes != null)) ? this.moduleTypes[module] : (byte) 0) == 5
							&& ((moduleFilter == -1) || (moduleFilter == ((1 != 0) ? module : -1)))) {
						result[pos] = getFrameOffsetX(frame, n);
						result[(pos + 1)] = getFrameOffsetY(frame, n);
						if (format == 0) {
							pos += 2;
						} else {
							int next = pos + 2;
							if (1 == 0) {
								module = -1;
							}
							result[next] = module;
							result[(pos + 3)] = n;
							pos += 4;
						}
					}
				}
			} else {
				result = null;
			}
		} else if (buffer == null) {
			result = null;
		} else {
			int moduleTotal = getCharWidth(frame);
			int length = buffer.length;
			int found = 0;
			int pos = 0;
			for (int n = 0; (n < moduleTotal) && (pos < length); n++) {
				if (moduleFilter == getFrameImageIndex(frame, n)) {
					buffer[pos] = getFrameOffsetX(frame, n);
					buffer[(pos + 1)] = getFrameOffsetY(frame, n);
					pos += 2;
					found++;
				}
			}
			result = found == 0 ? null : buffer;
		}
		return result;
	}

	/**
	 * The frame's markers (getMarkerCoords with no output array, format 0, every module).
	 */
	public final int[] getPalette(int cacheIndex) {
		return getMarkerCoords(cacheIndex, (int[]) null, 0, -1);
	}

	/**
	 * True only for a non-negative index inside the image cache whose row is non-null.
	 */
	public final boolean isCached(int cacheIndex) {
		if (cacheIndex < 0) {
			return false;
		}
		if (0 != 0) {
			if (bitmapCache3d == null) {
				return false;
			}
			if (cacheIndex >= bitmapCache3d.length) {
				return false;
			}
			return bitmapCache3d[cacheIndex] != null;
		} else {
			if (bitmapCache == null) {
				return false;
			}
			if (cacheIndex >= bitmapCache.length) {
				return false;
			}
			return bitmapCache[cacheIndex] != null;
		}
	}

	static short[] wrapData;

	// Fills wrapData with one entry per line: end index, pixel width and a format word
	// (palette in the low 12 bits, 4096 for bold, 8192 for the '_' toggle). Slot 0 holds the line count.
	public short[] wrapText(String text, int maxWidth, int hspace, boolean useBlitters) {
		// room for one line per character plus the last, 3 shorts each
		if (Sprite.wrapData == null || Sprite.wrapData.length < (text.length() + 1) * 3 + 1) {
			Sprite.wrapData = new short[Math.max(100, (text.length() + 1) * 3 + 1)];
		}
		int textLen = text.length();
		short[] result;
		if (1 != 0 && 1 != 0 && charMapSet) {
			boolean bold = this.boldFlag;
			boolean hFlip = this.isFlipped;
			int palVal = this.currentPalette;
			int formatInt = 0;
			if (1 != 0) {
				if (palVal >= 4095) {
					Debug.reportError(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
				}
				formatInt = palVal & 0xfff | (bold ? 4096 : 0) | (hFlip ? 8192 : 0);
			}
			short wordPixelCount = 0;
			int fi = 1;
			for (int i = 0; i < textLen; i++) {
				char c = text.charAt(i);
				if (c == '\n') {
					Sprite.wrapData[fi++] = (short) i;
					Sprite.wrapData[fi++] = wordPixelCount;
					if (1 != 0) {
						Sprite.wrapData[fi++] = (short) formatInt;
						if (palVal >= 4095) {
							Debug.reportError(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
						}
						formatInt = palVal & 0xfff | (bold ? 4096 : 0) | (hFlip ? 8192 : 0);
					}
					if (0 != 0) {
						fi++;
					}
					wordPixelCount = 0;
				} else if (1 != 0 && c == '\\') {
					i++;
					if (0 == 0) {
						char c2 = text.charAt(i);
						if (c2 == '^') {
							if (0 == 0) {
								if (!bold) {
									bold = true;
								} else {
									bold = false;
								}
							}
						} else if (1 != 0) {
							if (c2 == '_') {
								if (0 == 0) {
									if (!hFlip) {
										hFlip = true;
									} else {
										hFlip = false;
									}
								}
							} else { // palette.
								int p = (c2 & 0xff) - '0';
								if (p < paletteCount) {
									palVal = p;
								}
							}
						}
					}
				} else {
					wordPixelCount += getCharWidth2(c) + getScaledOffsetY();
					if (wordPixelCount > maxWidth) {
						Sprite.wrapData[fi++] = (short) i;
						Sprite.wrapData[fi++] = (short) (wordPixelCount - getCharWidth2(c) - getScaledOffsetY());
						if (1 != 0) {
							Sprite.wrapData[fi++] = (short) formatInt;
							formatInt = palVal & 0xfff | (bold ? 4096 : 0) | (hFlip ? 8192 : 0);
						}
						if (0 != 0) {
							fi++;
						}
						wordPixelCount = 0;
						// measure this character again on the new line
						i--;
					}
				}
			}
			Sprite.wrapData[fi++] = (short) textLen;
			Sprite.wrapData[fi++] = wordPixelCount;
			if (1 != 0) {
				Sprite.wrapData[fi++] = (short) formatInt;
			}
			if (0 != 0) {
				fi++;
			}
			int fieldsPerLine = 2;
			if (1 != 0) {
				fieldsPerLine = 2 + 1;
			}
			Sprite.wrapData[0] = (short) (fi / (0 != 0 ? fieldsPerLine + 1 : fieldsPerLine));
			result = Sprite.wrapData;
		} else {
			// formatting state at the last possible line break
			boolean initBold = this.boldFlag;
			boolean initFlip = this.isFlipped;
			int initPalVal = this.currentPalette;
			short wordPixelCount = 0;
			// formatting state at the current character
			boolean bold = this.boldFlag;
			boolean hFlip = this.isFlipped;
			int palVal = this.currentPalette;
			int formatInt = 0;
			if (1 != 0) {
				if (palVal >= 4095) {
					Debug.reportError(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
				}
				formatInt = palVal & 0xfff | (bold ? 4096 : 0) | (hFlip ? 8192 : 0);
			}
			short linePixelCount = 0;
			int lastPos = 0;
			int spacing = 0;
			int canBreak = 0;
			int lastSpacing = 0;
			int offset = 1;
			for (int i = 0; i < textLen; i++) {
				char c = text.charAt(i);
				if (c != ' ' && (1 == 0 || !charMapSet || c != delimiterChar) && (!hasSkipChar || c != skipChar)
						&& (0 == 0 || c != delimiterChar)) {
					if (1 != 0 && c == '\\') {
						i++;
						if (0 == 0) {
							char c2 = text.charAt(i);
							if (c2 == '^') {
								if (0 == 0) {
									if (!bold) {
										bold = true;
									} else {
										bold = false;
									}
								}
							} else if (1 != 0) {
								if (c2 == '_') {
									if (0 == 0) {
										if (!hFlip) {
											hFlip = true;
										} else {
											hFlip = false;
										}
									}
								} else { // palette.
									int p = (c2 & 0xff) - '0';
									if (p < paletteCount) {
										palVal = p;
									}
								}
							}
						}
					} else if (c == '\n') {
						Sprite.wrapData[offset++] = (short) i;
						Sprite.wrapData[offset++] = linePixelCount;
						if (1 != 0) {
							Sprite.wrapData[offset++] = (short) formatInt;
							if (palVal >= 4095) {
								Debug.reportError(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
							}
							formatInt = palVal & 0xfff | (bold ? 4096 : 0) | (hFlip ? 8192 : 0);
						}
						if (0 != 0) {
							if (cacheEnabled) {
								Sprite.wrapData[offset] = (short) spacing;
								spacing = 0;
								lastSpacing = 0;
							}
							offset++;
							linePixelCount = 0;
							wordPixelCount = 0;
						} else {
							linePixelCount = 0;
							wordPixelCount = 0;
						}
					} else {
						int glyph;
						if (c < ' ') {
							if (c == '\u0001') {
								i++;
								continue;
							}
							if (c != '\u0002') {
								continue;
							}
							i++;
							glyph = text.charAt(i);
						} else if (1 != 0) {
							glyph = mapChar(c);
						} else {
							glyph = charMap[c] & 0xff;
						}
						int glyphWidth;
						if (1 != 0) {
							if (1 != 0 && charMapSet) {
								glyphWidth = getCharWidth2(text.charAt(i)) + getScaledOffsetY();
							} else {
								if (glyph > getCharCount()) {
									if (0 != 0) {
										Debug.logError("Character not available: c = " + glyph);
									}
									glyph = 0;
								}
								glyphWidth = getCharWidth2(glyph) + getScaledOffsetY();
								if (0 != 0 && cacheEnabled) {
									spacing += getCharSpacing(glyph);
								}
							}
						} else if (0 != 0) {
							glyphWidth = getCharWidth2(glyph) + getScaledOffsetY();
						} else if (1 != 0 && charMapSet) {
							glyphWidth = getCharWidth2(text.charAt(i)) + getScaledOffsetY();
						} else {
							if (glyph >= getCharWidth(0)) {
								if (0 != 0) {
									Debug.logError("Character not available: c = " + glyph);
								}
								glyph = 0;
							}
							glyphWidth = getCharWidth2(glyph) + getScaledOffsetY();
						}
						if (bold) {
							glyphWidth++;
						}
						wordPixelCount += (short) glyphWidth;
						linePixelCount += (short) glyphWidth;
						if (linePixelCount > maxWidth && (canBreak != 0 || useBlitters)) {
							if (useBlitters) {
								// break right before this character
								linePixelCount -= (short) glyphWidth;
								i = (short) (i - 1);
							} else {
								// break at the last separator
								i = lastPos;
							}
							for (int r = i; r >= 0 && (text.charAt(r) == ' ' || 1 != 0 && charMapSet && glyph == delimiterChar
									|| 0 != 0 && glyph == delimiterChar || hasSkipChar && glyph == skipChar); r--) {
								if (0 == 0 && 0 == 0 && 1 == 0 || text.charAt(r) == ' ') {
									linePixelCount -= (short) getScaledHeight();
								}
							}
							if (useBlitters) {
								wordPixelCount = 0;
								initFlip = hFlip;
								initPalVal = palVal;
							} else {
								bold = initBold;
							}
							Sprite.wrapData[offset++] = (short) (i + 1);
							Sprite.wrapData[offset++] = (short) (linePixelCount - wordPixelCount);
							if (1 != 0) {
								Sprite.wrapData[offset++] = (short) formatInt;
								if (palVal >= 4095) {
									Debug.reportError(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
								}
								formatInt = initPalVal & 0xfff | (bold ? 4096 : 0) | (initFlip ? 8192 : 0);
								palVal = initPalVal;
								hFlip = initFlip;
							}
							if (0 != 0) {
								if (cacheEnabled) {
									Sprite.wrapData[offset] = (short) lastSpacing;
									spacing = 0;
									lastSpacing = 0;
								}
								offset++;
							}
							linePixelCount = 0;
							initBold = bold;
							canBreak = 0;
							lastPos = i;
						}
					}
				} else {
					if (0 == 0 && 0 == 0 && 1 == 0 || c == ' ') {
						linePixelCount = (short) ((short) getScaledHeight() + linePixelCount);
					}
					short sepPos = (short) i;
					if (1 != 0) {
						initPalVal = palVal;
						initFlip = hFlip;
					}
					if (linePixelCount > maxWidth && !useBlitters) {
						for (int r = sepPos; r >= 0 && (text.charAt(r) == ' ' || 1 != 0 && charMapSet && text.charAt(r) == delimiterChar
								|| hasSkipChar && c == skipChar || 0 != 0 && text.charAt(r) == delimiterChar); r--) {
							if (0 == 0 && 0 == 0 && 1 == 0 || text.charAt(r) == ' ') {
								linePixelCount -= (short) getScaledHeight();
							}
						}
						// skip the separators that follow, the next line starts after them
						int end;
						for (end = sepPos; end < textLen && (text.charAt(end) == ' ' || 1 != 0 && charMapSet && text.charAt(end) == delimiterChar
								|| 0 != 0 && text.charAt(end) == delimiterChar || hasSkipChar && c == skipChar); end++, end = (short) end) {}
						short lineEnd = (short) (end - 1);
						Sprite.wrapData[offset++] = (short) (lineEnd + 1);
						Sprite.wrapData[offset++] = (short) (linePixelCount - 0);
						if (1 != 0) {
							Sprite.wrapData[offset++] = (short) formatInt;
							if (palVal >= 4095) {
								Debug.reportError(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
							}
							formatInt = initPalVal & 0xfff | (bold ? 4096 : 0) | (initFlip ? 8192 : 0);
							palVal = initPalVal;
							hFlip = initFlip;
						}
						if (0 != 0) {
							if (cacheEnabled) {
								Sprite.wrapData[offset] = (short) spacing;
								spacing = 0;
								lastSpacing = 0;
							}
							offset++;
						}
						linePixelCount = 0;
						canBreak = 0;
						initBold = bold;
						i = lineEnd;
						wordPixelCount = 0;
						lastPos = lineEnd;
					} else if (0 != 0 && cacheEnabled) {
						int nextSpacing = getCharSpacing(mapChar(c)) + spacing;
						wordPixelCount = 0;
						lastPos = sepPos;
						canBreak = 1;
						initBold = bold;
						lastSpacing = spacing;
						spacing = nextSpacing;
					} else {
						wordPixelCount = 0;
						lastPos = sepPos;
						canBreak = 1;
						initBold = bold;
					}
				}
			}
			Sprite.wrapData[offset++] = (short) textLen;
			Sprite.wrapData[offset++] = linePixelCount;
			if (1 != 0) {
				Sprite.wrapData[offset++] = (short) formatInt;
			}
			if (0 != 0 && cacheEnabled) {
				if (cacheEnabled) {
					Sprite.wrapData[offset] = (short) spacing;
				}
				offset++;
			}
			int fieldsPerLine = 2;
			if (1 != 0) {
				fieldsPerLine = 2 + 1;
			}
			Sprite.wrapData[0] = (short) (offset / (0 != 0 ? fieldsPerLine + 1 : fieldsPerLine));
			result = Sprite.wrapData;
		}
		return result;
	}

	void setWrapLimit(int s) {
		this.currentMap = s;
	}

	public final int getGlyphIndex(int param) {
		return 0 == 0 && (0 == 0 || (this.flags & 0x80000) == 0) ? this.animBytes[param] & 0xff : (int) this.animShorts[param];
	}

	final int getCharWidth(int glyphIndex) {
		return 0 == 0 && (0 == 0 || (this.flags & 0x800) == 0) ? this.charIndexBytes[glyphIndex] & 0xff : (int) this.charIndexShorts[glyphIndex];
	}

	final int getLeftBearing(int mapIndex) {
		return 1 == 0 && (0 == 0 || (this.flags & 0x400) == 0) ? (int) this.chunkBytesE[mapIndex] : (int) this.chunkShortsD[mapIndex];
	}

	final int getTopBearing(int mapIndex) {
		return 1 == 0 && (0 == 0 || (this.flags & 0x400) == 0) ? (int) this.chunkBytesF[mapIndex] : (int) this.chunkShortsE[mapIndex];
	}

	/**
	 * Returns 0 when moduleTypes is null. Otherwise the byte is read signed, from -128 to 127.
	 */
	final int getModuleType(int i) {
		int value;
		if (1 != 0 && moduleTypes != null)
			value = moduleTypes[i];
		else
			value = 0;
		return value;
	}

	/**
	 * Reads moduleWidths as unsigned, so values range from 0 to 65535.
	 */
	public final int getModuleWidth(int i) {
		int value;
		if (1 != 0)
			value = moduleWidths[i] & 0xffff;
		else
			value = moduleWidthsBytes[i] & 0xff;
		return value;
	}

	/**
	 * Reads moduleHeights as unsigned, so values range from 0 to 65535.
	 */
	public final int getModuleHeight(int i) {
		int value;
		if (1 != 0)
			value = moduleHeights[i] & 0xffff;
		else
			value = moduleHeightsBytes[i] & 0xff;
		return value;
	}

	/**
	 * Paints each module of the frame in stored order at (pointX, pointY) with the given
	 * transform, so later modules cover earlier ones.
	 */
	void paintFrameModules(Canvas2 canvas, int frameID, int pointX, int pointY, int transform, int horizontalPivot, int verticalPivot){
		if (0 != 0){
			int x = getGlyphLeft(frameID) + pointX;
			int y = getGlyphTop(frameID) + pointY;
			int dst_clip_pos_x = Debug.getCanvasLeft(canvas);
			int dst_clip_pos_y = Debug.getCanvasTop(canvas);
			if (!Debug.rectIntersects(x, y, getGlyphWidth(frameID) + x - 1, getGlyphHeight(frameID) + y - 1, dst_clip_pos_x, dst_clip_pos_y, Debug.getCanvasWidth(canvas) + dst_clip_pos_x - 1, Debug.getCanvasHeight(canvas) + dst_clip_pos_y - 1)){
				return;
			}
		}
		// -1 means the frame was drawn from the cache
		int moduleCount;
		if (0 != 0 && computingBounds == 0 && isFrameCached(frameID, currentPalette)){
			if (0 != 0 && (renderFlags & 2) != 0){
				Debug.logError("PaintFrame: Frame is cached but because module masking is enabled it is not being used!");
				moduleCount = getCharWidth(frameID);
			}else if (!paintModule(canvas, frameID, pointX, pointY, transform)){
				moduleCount = getCharWidth(frameID);
			}else{
				moduleCount = -1;
			}
		}else{
			moduleCount = getCharWidth(frameID);
		}
		// Zero or -1 modules paints nothing, and the key below is then left as it was.
		if (moduleCount > 0){
			if ((false && (clipMask & 0x80000000) == 0 ? 1 : 0) != 0){
				// Reset to the same value before and after the loop so no module key carries over
				// from another frame.
				clipMask = 268435455;
			}
			if (0 != 0 && (renderFlags & 2) != 0){
				// mask modules select which of the following modules are painted
				int curVal = 0;
				for (int j = 0; j < moduleCount; j++){
					int memberIndex = getFrameImageIndex(frameID, j);
					if (getModuleType(memberIndex) == 5 && memberIndex < 32){
						curVal = 1 << memberIndex;
					}else if ((moduleMask & curVal) != 0){
						drawModule(canvas, frameID, j, pointX, pointY, transform, horizontalPivot, verticalPivot);
					}
				}
			}else{
				for (int j = 0; j < moduleCount; j++){
					drawModule(canvas, frameID, j, pointX, pointY, transform, horizontalPivot, verticalPivot);
				}
			}
			if ((false && (clipMask & 0x80000000) == 0 ? 1 : 0) != 0){
				clipMask = 268435455;
			}
		}
	}

	// Draw the Quad within the Frame
	void drawModule(Canvas2 canvas, int frameID, int quadID, int pointX, int pointY, int transform, int horizontalPivot, int verticalPivot){
		int idx;
		int moduleId;
		int flipType;
		if (0 != 0){
			idx = frameOffsets[frameID] + quadID << 2;
			flipType = charModuleBytes[idx + 3] & 0xFF;
			moduleId = charModuleBytes[idx] & 0xFF;
		}else{
			// One entry per module across all frames; frameOffsets gives each frame's first entry.
			idx = frameOffsets[frameID] + quadID;
			flipType = chunkBytesD[idx] & 0xFF;
			if (0 == 0 && (0 == 0 || (flags & 0x100000) == 0)){
				moduleId = charModuleIndexBytes[idx] & 0xFF;
			}else{
				moduleId = charModuleIndexShorts[idx];
			}
		}
		if (0 != 0 && 0 == 0 && (0 == 0 || (flags & 0x100000) == 0)){
			moduleId |= (flipType & 0xc0) << 2;
		}
		if (0 != 0 && (1 == 0 || (flags & 0x4000) != 0) && (renderFlags & 0x10) == 0){
			currentPalette = chunkBytesG[idx] & 0xFF;
		}
		int currentTransMap;
		if (0 != 0 && 0 != 0){
			currentTransMap = getSpecialFrameId(idx);
		}else{
			currentTransMap = 0;
		}
		int mappedId;
		// A negative currentMap turns the remapping off, and the module's own id is used for its
		// size.
		if (1 != 0 && (0 == 0 || (flipType & 0x10) == 0) && currentMap >= 0){
			mappedId = frameHB[currentMap][moduleId];
		}else{
			mappedId = moduleId;
		}
		int sizeX;
		int sizeY;
		if (0 != 0 && (flipType & 0x10) != 0){
			sizeX = 0;
			sizeY = 0;
		}else{
			sizeX = getModuleWidth(mappedId);
			sizeY = getModuleHeight(mappedId);
		}
		int x_off;
		int y_off;
		if (1 != 0){
			int offY;
			if (0 != 0){
				x_off = charModuleBytes[idx + 1];
				idx += 2;
				offY = charModuleBytes[idx];
			}else{
				x_off = getLeftBearing(idx);
				offY = getTopBearing(idx);
			}
			// A rotated module covers height by width, so the sizes swap before any offset is
			// mirrored.
			if ((flipType & 4) != 0){
				int tmp = sizeX;
				sizeX = sizeY;
				sizeY = tmp;
			}
			// Flipping X mirrors the module about the anchor: an offset of 5 with width 10 becomes
			// -15, so it spans -15..-5 instead of 5..15.
			if ((transform & 1) != 0){
				// Only the low 3 bits are remapped; the higher flag bits are kept.
				flipType = flipType & ~7 | flipXMap[flipType & 7];
				x_off = -x_off - sizeX;
			}
			if ((transform & 2) != 0){
				flipType = flipType & ~7 | flipYMap[flipType & 7];
				offY = -offY - sizeY;
			}
			// Rotation runs after both flips and uses the already flipped offsets: the new y is
			// the old x, and the new x is -oldY - sizeY.
			if ((transform & 4) != 0){
				flipType = flipType & ~7 | rotateMap[flipType & 7];
				y_off = x_off;
				x_off = -offY - sizeY;
			}else{
				y_off = offY;
			}
		}else{
			if ((flipType & 4) != 0 && (transform & 3) != 0){
				Debug.logError("Warning: Applying FLIP to frame that contains a ROTATED module! This will not work correctly, please enable sprite_useTransMappings to have this work properly!");
			}
			flipType ^= transform;
			if ((flipType & 4) != 0){
				int tmp = sizeX;
				sizeX = sizeY;
				sizeY = tmp;
			}
			if (0 != 0){
				if (0 == 0 && 1 != 0 && (transform & 4) != 0){
					if (0 == 0 && 1 != 0){
						if ((transform & 1) != 0){
							y_off = -(sizeY + charModuleBytes[idx + 1]);
						}else{
							y_off = charModuleBytes[idx + 1];
						}
						if ((transform & 2) != 0){
							idx += 2;
							x_off = charModuleBytes[idx] + sizeX;
						}else{
							idx += 2;
							x_off = -(charModuleBytes[idx] + sizeX);
						}
					}else{
						y_off = charModuleBytes[idx + 1];
						idx += 2;
						x_off = -(charModuleBytes[idx] + sizeX);
					}
				}else if (0 == 0 && 1 != 0){
					if ((transform & 1) != 0){
						x_off = -(sizeX + charModuleBytes[idx + 1]);
					}else{
						x_off = charModuleBytes[idx + 1];
					}
					if ((transform & 2) != 0){
						idx += 2;
						y_off = -(sizeY + charModuleBytes[idx]);
					}else{
						idx += 2;
						y_off = charModuleBytes[idx];
					}
				}else{
					x_off = charModuleBytes[idx + 1];
					idx += 2;
					y_off = charModuleBytes[idx];
				}
			}else if (0 == 0 && 1 != 0 && (transform & 4) != 0){
				if (0 == 0 && 1 != 0){
					if ((transform & 1) != 0){
						y_off = -(sizeY + getLeftBearing(idx));
					}else{
						y_off = getLeftBearing(idx);
					}
					if ((transform & 2) != 0){
						x_off = getTopBearing(idx) + sizeX;
					}else{
						x_off = -(getTopBearing(idx) + sizeX);
					}
				}else{
					y_off = getLeftBearing(idx);
					x_off = -(getTopBearing(idx) + sizeX);
				}
			}else if (0 == 0 && 1 != 0){
				if ((transform & 1) != 0){
					x_off = -(sizeX + getLeftBearing(idx));
				}else{
					x_off = getLeftBearing(idx);
				}
				if ((transform & 2) != 0){
					y_off = -(sizeY + getTopBearing(idx));
				}else{
					y_off = getTopBearing(idx);
				}
			}else{
				x_off = getLeftBearing(idx);
				y_off = getTopBearing(idx);
			}
		}
		if (0 != 0 && (Debug.activeFlags & 0x2000) != 0 && (1 == 0 || computingBounds != 1)){
			int scaleX = Debug.getLayoutX();
			int scaleY = Debug.getLayoutY();
			x_off = x_off * scaleX / 100;
			y_off = y_off * scaleY / 100;
		}
		int final_offset_X = pointX + x_off;
		int final_offset_Y = pointY + y_off;
		if (0 != 0 && (flipType & 0x10) != 0){
			paintFrame(canvas, mappedId, final_offset_X, final_offset_Y, flipType & 0xf, horizontalPivot, verticalPivot);
		}else{
			// Only the low 4 flag bits are passed on as the draw transform.
			PaintModule2(canvas, moduleId, final_offset_X, final_offset_Y, flipType & 0xf);
		}
		if (0 != 0 && 0 != 0 && currentTransMap != 0){
			Debug.disableEffect(currentTransMap, false);
		}
	}

	/**
	 * Stores width*height pixels from data1 under [cacheId][dataLen]: as an image while bit 0 of
	 * renderFlags is clear, else as a copied int array. data1 must hold at least width*height ints.
	 */
	public void setPixels(int[] data1, int width, int height, int cacheId, int dataLen)
	{
		int pixLen = width * height;
		if (0 == 0 && (1 == 0 || (renderFlags & 1) == 0))
		{
			boolean hasAlpha = false;
			// Alpha is needed as soon as one pixel is not fully opaque, so the scan stops at the
			// first such pixel.
			for (int i = 0; i < pixLen; i++)
			{
				if ((data1[i] & 0xff000000) != 0xFF000000)
				{
					hasAlpha = true;
					break;
				}
			}

			if (0 != 0)
			{
				bitmapCache[cacheId][dataLen] = Frame.createRGBImage(transformRGB(data1, height, width, 4, null), height, width, hasAlpha);
			}
			else
			{
				bitmapCache[cacheId][dataLen] = Frame.createRGBImage(data1, width, height, hasAlpha);
			}
			if (0 != 0 && bitmapCache[cacheId][dataLen].getHeight() == 1 && bitmapCache[cacheId][dataLen].getWidth() == 1)
			{
				bitmapCache[cacheId][dataLen] = null;
			}
			return;
		}

		if (0 == 0 || (flags & 8) == 0)
		{
			// An existing buffer is reused when its length matches; otherwise a new one replaces
			// it.
			if (cacheInts2[cacheId][dataLen] == null || cacheInts2[cacheId][dataLen].length != pixLen)
			{
				cacheInts2[cacheId][dataLen] = new int[pixLen];
			}

			if (0 != 0)
			{
				System.arraycopy(transformRGB(data1, height, width, 4, null), 0, cacheInts2[cacheId][dataLen], 0, pixLen);
			}
			else
			{
				// Copied, so the caller may reuse data1 afterwards.
				System.arraycopy(data1, 0, cacheInts2[cacheId][dataLen], 0, pixLen);
			}
		}
	}

	/**
	 * An index outside 0..paletteCount-1 is ignored and the current palette stays as it was. With
	 * the bitmap font in use, the palette's fill and outline colours go to the font.
	 */
	public void setPalette(int paletteCode)
	{
		if (paletteCode < paletteCount && paletteCode >= 0)
		{
			currentPalette = paletteCode;

			if (!isPaletteAllocated(paletteCode)) Debug.reportError(false, "SetCurrentPalette: palette data is not allocated!");

			if (1 != 0 && charMapSet && bitmapFont != null)
			{
				if (fontPalettes != null)
				{
					// fontPalettes holds two ints per palette, fill then outline. Palette 3 reads
					// entries 6 and 7, so the array needs at least 8.
					if (paletteCode * 2 + 1 >= fontPalettes.length)
					{
						if (0 != 0)
						{
							Debug.logError("ERROR: SetCurrentPalette() set the " + paletteCode + " palette but you only have " + (fontPalettes.length >> 1) + "palette. Please modify your palette array by SetBitmapFontPalette()");
						}
					}
					else
					{
						bitmapFont.setCacheKey(currentPalette);
						bitmapFont.setTextColor(fontPalettes[paletteCode * 2]);
						bitmapFont.setOutlineColor(fontPalettes[paletteCode * 2 + 1]);
					}
				}
				else if (0 != 0)
				{
					Debug.logError("ERROR: Not call SetBitmapFontPalette() yet (m_aiBitmapFontPal == null)");
				}
			}
		}
	}

	/**
	 * In font mode a negative index is clamped to 0; otherwise the value is stored as given.
	 */
	final void setFontPaletteIndex(int inFontPaletteIndex)
	{
		if (1 != 0 && charMapSet)
		{
			if (inFontPaletteIndex < 0)
			{
				this.fontPaletteIndex = 0;
			}
			else
			{
				this.fontPaletteIndex = inFontPaletteIndex;
			}
		}
		else
		{
			this.fontPaletteIndex = inFontPaletteIndex;
		}
	}

	/**
	 * Takes the alpha of palette index from the last palette, paletteCount - 1.
	 */
	void clearFromPalette(int index)
	{
		modifyPaletteAlphaUsingAltPalette(index, paletteCount - 1);
	}

	/**
	 * SetBitmapFontPalette: only takes effect in font mode; the array is kept by reference, not
	 * copied. Each palette uses two entries, so a length of 6 gives 3 palettes.
	 */
	void setFontPalettes(int[] pal)
	{
		if (1 != 0 && charMapSet)
		{
			fontPalettes = pal;
			paletteCount = fontPalettes.length >> 1;
		}
	}

	/**
	 * Asserts 0 <= num < 16. Returns false past paletteCount, and true for every index below it
	 * while flag 0x20000000 is set.
	 */
	boolean isPaletteAllocated(int num)
	{
		if (num < 0) Debug.reportError(false, "DeallocatePalette: invalid palette(" + num + ") passed");
		if (num >= 16) Debug.reportError(false, "DeallocatePalette: palId(" + num + ") is bigger then MAX_SPRITE_PALETTES. Increase this value in GLLibConfig!");
		if (num >= paletteCount) return false;
		if (1 != 0 && (1 == 0 || (flags & 0x20000000) != 0)) return true;

		if (1 != 0 && charMapSet)
		{
			return fontPalettes != null;
		}

		if (0 != 0)
		{
			if (shortPalettes != null)
			{
				return shortPalettes[num] != null;
			}
		}
		else if (palettes != null)
		{
			return palettes[num] != null;
		}
		// With no palette array at all, the palette counts as allocated.
		return true;
	}
	int getGlyphWidth(int glyphIndex)
	{
		int result;

		if (1 != 0)
		{
			result = ((this.flags & 0x400) == 0 && (this.renderFlags & 4) == 0) ? (this.frameData[glyphIndex * 4 + 2] & 0xFF) : (this.frameInfoShorts[glyphIndex * 4 + 2] & 0xFFFF);
		}
		else
		{
			getFrameBounds(Sprite.frameRect, glyphIndex, 0, 0, 0, false);
			result = (Sprite.frameRect[2] - Sprite.frameRect[0]);
		}

		return result;
	}

	int getGlyphHeight(int glyphIndex) {
		int result;

		if (1 != 0)
		{
			result = ((this.flags & 0x400) == 0 && (this.renderFlags & 4) == 0) ? (this.frameData[glyphIndex * 4 + 3] & 0xFF) : (this.frameInfoShorts[glyphIndex * 4 + 3] & 0xFFFF);
		}
		else
		{
			getFrameBounds(Sprite.frameRect, glyphIndex, 0, 0, 0, false);
			result = (Sprite.frameRect[3] - Sprite.frameRect[1]);
		}

		return result;
	}

	int getGlyphLeft(int glyphIndex)
	{
		int result;

		if (1 != 0)
		{
			result = ((this.flags & 0x400) == 0 && (this.renderFlags & 4) == 0) ? (int) (this.frameData[glyphIndex * 4 + 0]) : (int) this.frameInfoShorts[glyphIndex * 4 + 0];
		}
		else
		{
			getFrameBounds(Sprite.frameRect, glyphIndex, 0, 0, 0, false);
			result = (Sprite.frameRect[0]);
		}

		return result;
	}

	int getGlyphTop(int glyphIndex)
	{
		int result;

		if (1 != 0)
		{
			result = ((this.flags & 0x400) == 0 && (this.renderFlags & 4) == 0) ? (int) (this.frameData[glyphIndex * 4 + 1]) : (int) this.frameInfoShorts[glyphIndex * 4 + 1];
		}
		else
		{
			getFrameBounds(Sprite.frameRect, glyphIndex, 0, 0, 0, false);
			result = (Sprite.frameRect[1]);
		}

		return result;
	}

	/**
	 * Grows the cache table to cacheSize+1 slots and keeps existing slots. Returns -1 when no
	 * cache table exists.
	 */
	int allocateExtraCache(int cacheSize)
	{
		if (cacheSize < 0)
		{
			Debug.reportError(false, "AllocateExtraCache: cache id(" + cacheSize + ") must be >= 0.");
		}
		if (0 != 0)
		{
			if (1 != 0 && (renderFlags & 1) != 0)
			{
				if (cacheShorts == null)
				{
					cacheSize = -1;
				}
				else if (cacheSize >= cacheShorts.length)
				{
					short[][][] old = cacheShorts;
					cacheShorts = new short[cacheSize + 1][][];
					for (int i = old.length; --i >= 0;)
					{
						cacheShorts[i] = old[i];
					}
				}
			}
			else if (bitmapCache == null)
			{
				cacheSize = -1;
			}
			else if (cacheSize >= bitmapCache.length)
			{
				Frame[][] old = bitmapCache;
				bitmapCache = new Frame[cacheSize + 1][];
				for (int i = old.length; --i >= 0;)
				{
					bitmapCache[i] = old[i];
				}
			}
		}
		else if (0 == 0 && (1 == 0 || (renderFlags & 1) == 0))
		{
			if (bitmapCache == null)
			{
				cacheSize = -1;
			}
			else if (cacheSize >= bitmapCache.length)
			{
				Frame[][] old = bitmapCache;
				bitmapCache = new Frame[cacheSize + 1][];
				for (int i = old.length; --i >= 0;)
				{
					bitmapCache[i] = old[i];
				}
			}
		}
		else if (cacheInts2 == null)
		{
			cacheSize = -1;
		}
		else if (cacheSize >= cacheInts2.length)
		{
			int[][][] old = cacheInts2;
			cacheInts2 = new int[cacheSize + 1][][];
			for (int i = old.length; --i >= 0;)
			{
				cacheInts2[i] = old[i];
			}
		}

		if (cacheSize > -1)
		{
			// paletteCount is raised to cover the id: cacheSize 5 with 3 palettes gives 6.
			if (paletteCount <= cacheSize)
			{
				paletteCount = cacheSize + 1;
			}
			ensureImageCache(cacheSize);
		}
		return cacheSize;
	}

	/**
	 * Maps a character code to its glyph through the hashed char map. A code missing from the map
	 * gives 1; without a char map it gives 0.
	 */
	int mapChar(int c_val)
	{
		int j = 2;
		if (1 == 0 || !charMapSet)
		{
			if (0 != 0)
			{
				if (charMapInt == null)
				{
					Debug.logError("ERROR: _pMapCharInt is null!!! Did you set the Char Map?");
					c_val = 0;
					return c_val;
				}
			}
			else if (charMap2 == null)
			{
				Debug.logError("ERROR: _pMapCharShort is null!!! Did you set the Char Map?");
				c_val = 0;
				return c_val;
			}

			if (0 != 0)
			{
				int bucket = c_val % charMapIntSize;
				if (charMapInt[bucket][0] == c_val)
				{
					c_val = charMapInt[bucket][1];
				}
				else
				{
					int length = charMapInt[bucket].length;
					for (; j < length && charMapInt[bucket][j] != c_val; j += 2) {}
					if (j >= length)
					{
						if (0 != 0)
						{
							Debug.logError("Character not available: char value = " + c_val + " and actual char = '" + (char) c_val + "'");
						}
						c_val = 1;
					}
					else
					{
						c_val = charMapInt[bucket][j + 1];
					}
				}
			}
			else
			{
				// Each bucket holds (code, glyph) pairs. The first pair is checked directly, then
				// the rest are scanned from index 2 in steps of 2.
				int bucket = c_val % charCount;
				if (charMap2[bucket][0] == c_val)
				{
					c_val = charMap2[bucket][1];
				}
				else
				{
					int length = charMap2[bucket].length;
					for (; j < length && charMap2[bucket][j] != c_val; j += 2) {}
					if (j >= length)
					{
						if (0 != 0)
						{
							Debug.logError("Character not available: char value = " + c_val + " and actual char = '" + (char) c_val + "'");
						}
						c_val = 1;
					}
					else
					{
						c_val = charMap2[bucket][j + 1];
					}
				}
			}
		}
		return c_val;
	}

	/**
	 * Three modes: premultiply scales each entry's alpha by alpha/256; forceFull sets the alpha of
	 * every visible, non-key entry; otherwise every entry gets the new alpha.
	 */
	void modifyPaletteAlpha(int palleteID, int alpha, boolean forceFull, boolean modifyAll_premultiply)
	{
		if (palleteID < 0) Debug.reportError(false, "ModifyPaletteAlpha: Trying to modify palette of negative index!");
		if (palleteID >= paletteCount) Debug.reportError(false, "ModifyPaletteAlpha: Trying to modify palette which is out-of-range: " + palleteID);

		if (0 != 0)
		{
			if (shortPalettes == null) Debug.reportError(false, "ModifyPaletteAlpha: This palette data is null!");

			int length = shortPalettes[palleteID].length;
			if (modifyAll_premultiply)
			{
				for (int i = length - 1; i >= 0; i--)
				{
					int curA = (shortPalettes[palleteID][i] >> 12) & 15;
					shortPalettes[palleteID][i] = (short) (((((curA * alpha) >> 8) & 15) << 12) | (shortPalettes[palleteID][i] & 4095));
				}
			}
			else if (forceFull)
			{
				int dstA = (alpha >> 4) & 15;
				int dstAlpha = dstA << 12;
				for (int i = length - 1; i >= 0; i--)
				{
					if ((shortPalettes[palleteID][i] & 4095) != 3855 && shortPalettes[palleteID][i] >> 12 != 0)
					{
						shortPalettes[palleteID][i] = (short) ((shortPalettes[palleteID][i] & 4095) | dstAlpha);
					}
				}
			}
			else
			{
				int dstA = (alpha >> 4) & 15;
				int dstAlpha = dstA << 12;
				for (int i = length - 1; i >= 0; i--)
				{
					shortPalettes[palleteID][i] = (short) ((palettes[palleteID][i] & 16777215) | dstAlpha);
				}
			}
		}
		else
		{
			if (palettes == null) Debug.reportError(false, "ModifyPaletteAlpha: This palette data is null!");

			int length = palettes[palleteID].length;
			if (modifyAll_premultiply)
			{
				for (int i = length - 1; i >= 0; i--)
				{
					// The shift sign-extends, so the mask restores 0..255. Alpha 200 scaled by 128
					// gives 100.
					int curA = (palettes[palleteID][i] >> 24) & 255;
					palettes[palleteID][i] = (((((curA * alpha) >> 8) & 255) << 24) | (palettes[palleteID][i] & 16777215));
				}
			}
			else if (forceFull)
			{
				// Only the low 8 bits of alpha are used.
				int dstAlpha = (alpha & 255) << 24;
				for (int i = length - 1; i >= 0; i--)
				{
					// skip the magenta color key and fully transparent entries
					if ((palettes[palleteID][i] & 16777215) != 16711935 && palettes[palleteID][i] >> 24 != 0)
					{
						palettes[palleteID][i] = ((palettes[palleteID][i] & 16777215) | dstAlpha);
					}
				}
			}
			else
			{
				int dstAlpha = (alpha & 255) << 24;
				for (int i = length - 1; i >= 0; i--)
				{
					palettes[palleteID][i] = ((palettes[palleteID][i] & 16777215) | dstAlpha);
				}
			}
		}
	}

	int getMapIndex()
	{
		// The condition is constant, so this always returns currentMap.
		return 1 != 0 ? currentMap : -1;
	}

	/**
	 * Returns the number of frames (the length of the per-frame module-count table), or 0 once it
	 * has been released or was never loaded.
	 */
	int getCharCount()
	{
		if (0 == 0 && (0 == 0 || (flags & 0x800) == 0))
		{
			if (charIndexBytes == null)
			{
				return 0;
			} else
			{
				return charIndexBytes.length;
			}
		}
		if (charIndexShorts == null)
		{
			return 0;
		} else
		{
			return charIndexShorts.length;
		}
	}

	/**
	 * Returns -1 when no cache exists. Otherwise it counts palette slots, in bitmapCache when bit 0
	 * of renderFlags is clear and in cacheInts2 when it is set. Only a non-negative count goes
	 * through allocateExtraCache.
	 */
	int allocateCacheId()
	{
		int i = -1;
		if (0 != 0)
		{
			if (1 != 0 && (renderFlags & 1) != 0)
			{
				if (cacheShorts != null)
				{
					i = cacheShorts.length;
				}
			} else
			if (bitmapCache != null)
			{
				i = bitmapCache.length;
			}
		} else
		if (1 != 0 && (0 != 0 || (renderFlags & 1) == 0))
		{
			if (bitmapCache != null)
			{
				i = bitmapCache.length;
			}
		} else
		if (cacheInts2 != null)
		{
			i = cacheInts2.length;
		}
		if (i >= 0)
		{
			i = allocateExtraCache(i);
		}
		return i;
	}

    public static boolean scaleEnabled;
    /**
     * Passed as-is to drawRgbArray on the direct pixel path. It is -1 unless set elsewhere.
     */
    int transparentColor = -1;

    /**
     * Draws module n at (nModX, nModY). In nModFlags, bit 1 flips horizontally, bit 2 flips
     * vertically and bit 4 rotates, swapping width and height. The static computingBounds value
     * can turn the call into a bounds update that draws nothing.
     */
    public void PaintModule2(Canvas2 gc, int n, int nModX, int nModY, int nModFlags) {
        int posY;
        int posX;
        int modFlags;
        if (false) {
            if ((nModFlags & 1) == 0 || (nModFlags & 2) == 0) {
                if ((nModFlags & 1) != 0) {
                    modFlags = nModFlags & ~1 | 2;
                } else if ((nModFlags & 2) != 0) {
                    modFlags = nModFlags & ~2 | 1;
                } else {
                    modFlags = nModFlags;
                }
            } else {
                modFlags = nModFlags;
            }
            posX = mirrorAxis - nModY - getFrameSize(n, modFlags);
            posY = nModX;
        } else {
            modFlags = nModFlags;
            posY = nModY;
            posX = nModX;
        }
        if (true || !paintDisabled) {
            if (debugLog) {
                Debug.logError(new StringBuffer().append("PaintModule(g_  ").append(n).append(", ").append(posX).append(", ").append(posY).append(", 0x").append(Integer.toHexString(modFlags)).append(")").toString());
            }
            // When a map is selected, n is replaced by frameHB[currentMap][n], and every table
            // lookup below uses the mapped index. The debug log above still shows the index before
            // mapping.
            if (true && currentMap >= 0) {
                n = frameHB[currentMap][n];
            }
            if (false) {
                if (computingBounds == 3) // OPERATION_MARK
                {
                    if (moduleUsage == null) {
                        Debug.reportError(false, "PaintModule: Using OPERATION_MARK, but marking array is not allocated! Make sure to call ModuleMarking_Init() first!");
                    }
                    moduleUsage[n] |= (byte) (1 << (modFlags & 7));
                    return;
                }
            } else if (computingBounds == 3) // OPERATION_MARK
            {
                // computingBounds 3 is rejected with an assertion here.
                Debug.reportError(false, "PaintModule: Using OPERATION_MARK but sprite_useOperationMark is FALSE!");
            }

            // Sizes are read as unsigned 16-bit values, so a stored short of -1 means 65535.
            int nModWidth = true ? moduleWidths[n] & 0xFFFF : moduleWidthsBytes[n] & 0xFF;
            int nModHeight = true ? moduleHeights[n] & 0xFFFF : moduleHeightsBytes[n] & 0xFF;
            if (false) {
                nModWidth = true ? moduleHeights[n] & 0xFFFF : moduleHeightsBytes[n] & 0xFF;
                nModHeight = true ? moduleWidths[n] & 0xFFFF : moduleWidthsBytes[n] & 0xFF;
            }

            int nModFinalWidth, nModFinalHeight;
            // Bit 4 swaps the drawn width and height: a module stored as 10x20 covers 20x10.
            if ((modFlags & 0x4) != 0) {
                nModFinalWidth = nModHeight;
                nModFinalHeight = nModWidth;
            } else {
                nModFinalWidth = nModWidth;
                nModFinalHeight = nModHeight;
            }

            // A module goes through the primitive switch only when moduleTypes exists, its type is
            // non-zero and a Graphics is given. A null moduleTypes counts as type 0. A null
            // Graphics sends every module to the image branch.
            if (true && (true && moduleTypes != null ? moduleTypes[n] : (byte) 0) != 0 && gc != null) // Non image module
            {
                colorSet: {
                    if (false) {
                        gc.setColor(colorIndices[n]);
                    } else {
                        if (false) {
                            if ((Debug.activeFlags & 0x200) != 0) {
                                gc.setColor(Debug.replicateRed(argbColors[n]));
                                break colorSet;
                            }
                        }
                        if (false) {
                            if ((Debug.activeFlags & 0x4000) != 0) {
                                gc.setColor(Debug.effectParams[14][0]);
                            } else {
                                gc.setColor(argbColors[n]);
                            }
                        } else {
                            gc.setColor(argbColors[n]);
                        }
                    }
                }
                if (false) {
                    if ((Debug.activeFlags & 0x2000) != 0) {
                        int nScaleX = Debug.getLayoutX();
                        int nScaleY = Debug.getLayoutY();
                        nModFinalWidth = nModFinalWidth * nScaleX / 100;
                        nModFinalHeight = nModFinalHeight * nScaleY / 100;
                    }
                }
                // Types 1–4 and 6–9 are primitives. Every other type draws nothing in this branch.
                switch (moduleTypes[n]) {
                    case 1:	// Rect module
                        if (true) {
                            int nOutlineWidth;
                            if (false) {
                                nOutlineWidth = nModFinalHeight;
                                nModFinalHeight = nModFinalWidth;
                            } else {
                                nModX = posX;
                                nModY = posY;
                                nOutlineWidth = nModFinalWidth;
                            }
                            if (true) {
                                // The outline is drawn one pixel smaller in each direction. A 10x6
                                // module calls drawRect with 9 and 5.
                                nOutlineWidth--;
                                nModFinalHeight--;
                            }
                            if (false) {
                                if ((Debug.activeFlags & 0x1000) != 0) {
                                    int nOutlineAlpha = Debug.effectParams[12][1];
                                    Debug.drawBorder(gc, nModX, nModY, nOutlineWidth, nModFinalHeight, argbColors[n] & 0xffffff | nOutlineAlpha << 24);
                                    break;
                                }
                            }
                            Debug.fillScreenRect(gc, nModX, nModY, nOutlineWidth, nModFinalHeight);
                        }
                        break;

                    case 2:	// Rect filled module
                        if (true) {
                            if (false) {
                                int temp = nModFinalWidth;
                                nModFinalWidth = nModFinalHeight;
                                nModFinalHeight = temp;
                            } else {
                                nModX = posX;
                                nModY = posY;
                            }
                            if (false) {
                                Debug.fillRectScaled(gc, nModX, nModY, nModFinalWidth, nModFinalHeight);
                                break;
                            }
                            // Colours whose alpha byte is neither 0xFF nor 0x00 go through the
                            // ARGB fill. Both 0xFFFF0000 and 0x00FF0000 use the plain fillRect,
                            // with the colour set above. 0x80FF0000 is blended.
                            if ((argbColors[n] & ~0xffffff) != 0xff000000 && (argbColors[n] & ~0xffffff) != 0) {
                                if (true) {
                                    if (false) {
                                        if ((Debug.activeFlags & 0x200) != 0) {
                                            Debug.setFillColor(Debug.replicateRed(argbColors[n]));
                                            Debug.drawRegion(gc, nModX, nModY, nModFinalWidth, nModFinalHeight);
                                            break;
                                        }
                                    }
                                    Debug.setFillColor(argbColors[n]);
                                    Debug.drawRegion(gc, nModX, nModY, nModFinalWidth, nModFinalHeight);
                                }
                                break;
                            }
                            if (false) {
                                if ((Debug.activeFlags & 0x1000) != 0) {
                                    Debug.setFillColor(Debug.effectParams[12][1] << 24 | argbColors[n] & 0xffffff);
                                    Debug.drawRegion(gc, nModX, nModY, nModFinalWidth, nModFinalHeight);
                                    break;
                                }
                            }
                            Debug.fillRectScaled(gc, nModX, nModY, nModFinalWidth, nModFinalHeight);
                        }
                        break;

                    case 3:	// Arc filled module
                    case 4:	// Arc outline module
                    {
                        if (false && false) {
                            break;
                        }
                        int nArcHeight;
                        int nArcWidth;
                        if (false) {
                            nArcHeight = nModFinalWidth;
                            nArcWidth = nModFinalHeight;
                        } else {
                            nArcHeight = nModFinalHeight;
                            // From here on, the arc code tests the flags in nModFlags, which now
                            // holds modFlags.
                            nModFlags = modFlags;
                            nModX = posX;
                            nModY = posY;
                            nArcWidth = nModFinalWidth;
                        }
                        // findIdMapping gives the module's first entry in modulePoints, or -1.
                        // With -1, nothing is drawn.
                        int pointIndex = findIdMapping(n);
                        if (pointIndex != -1) {
                            int arcStartAngle = modulePoints[pointIndex + 0];
                            pointIndex++;
                            short arcAngle = modulePoints[pointIndex];

                            // A horizontal flip maps the start angle a to 90 - a.
                            if ((nModFlags & 1) != 0) {
                                arcStartAngle = 90 - arcStartAngle;
                            }

                            int arcEndAngle;
                            // A vertical flip negates both the start angle and the sweep. Start 30
                            // and sweep 60 with bits 1 and 2 give start -60 and sweep -60.
                            if ((nModFlags & 2) != 0) {
                                arcStartAngle = -arcStartAngle;
                                arcEndAngle = -arcAngle;
                            } else {
                                arcEndAngle = arcAngle;
                            }

                            // Rotation subtracts 90 from the start angle after any flips are
                            // applied.
                            if ((nModFlags & 4) != 0) {
                                arcStartAngle -= 90;
                            }
                            if (true && moduleTypes[n] == 3) {
                                Debug.fillArc(gc, nModX, nModY, nArcWidth, nArcHeight, arcStartAngle, arcEndAngle);
                                break;
                            }
                            if (true) {
                                Debug.drawArc(gc, nModX, nModY, nArcWidth, nArcHeight, arcStartAngle, arcEndAngle);
                            }
                        }
                        break;
                    }

                    case 6:
                    case 7: {
                        if (false && false) {
                            break;
                        }
                        int pointIndex = findIdMapping(n);
                        if (pointIndex != -1) {
                            if (true) {
                                nModFlags = modFlags;
                                nModX = posX;
                                nModY = posY;
                            }
                            // The points hold two vertex offsets relative to the origin vertex,
                            // read as x1, y1, x2, y2.
                            short x1 = modulePoints[pointIndex + 0];
                            int y1 = modulePoints[pointIndex + 1];
                            short x2 = modulePoints[pointIndex + 2];
                            pointIndex += 3;
                            int y2 = modulePoints[pointIndex];
                            int mirroredX2;
                            int originX;
                            int mirroredX1;
                            // A horizontal flip negates the x offsets and shifts the origin right
                            // by the larger |x|. Offsets 5 and -8 at nModX=100 become -5 and 8,
                            // with the origin at 108.
                            if ((nModFlags & 1) != 0) {
                                mirroredX1 = -x1;
                                mirroredX2 = -x2;
                                originX = (Math.abs(mirroredX1) > Math.abs(mirroredX2) ? Math.abs(mirroredX1) : Math.abs(mirroredX2)) + nModX;
                            } else {
                                originX = nModX;
                                mirroredX2 = x2;
                                mirroredX1 = x1;
                            }
                            int originY;
                            // A vertical flip does the same for y: it negates both offsets and
                            // moves the origin down by the larger |y|.
                            if ((nModFlags & 2) != 0) {
                                y1 = -y1;
                                y2 = -y2;
                                originY = (Math.abs(y1) > Math.abs(y2) ? Math.abs(y1) : Math.abs(y2)) + nModY;
                            } else {
                                originY = nModY;
                            }
                            int drawY;
                            int px1;
                            int py1;
                            int px2;
                            int py2;
                            // Rotation maps each offset (x, y) to (-y, x) and moves the origin so
                            // the shape stays in the module box. With offsets (10,0) and (0,6) at
                            // (100,50), the vertices become (106,50), (106,60) and (100,50). This
                            // uses y values already negated by a vertical flip.
                            if ((nModFlags & 4) != 0) {
                                int maxY = Math.abs(y1) > Math.abs(y2) ? Math.abs(y1) : Math.abs(y2);
                                drawY = nModY + (originX - nModX);
                                originX = maxY + (nModX - (originY - nModY));
                                px1 = -y1;
                                py1 = mirroredX1;
                                px2 = -y2;
                                py2 = mirroredX2;
                            } else {
                                px1 = mirroredX1;
                                drawY = originY;
                                px2 = mirroredX2;
                                py1 = y1;
                                py2 = y2;
                            }
                            // Type 6 outlines the triangle with three lines. Type 7 fills it.
                            if (true && moduleTypes[n] == 6) {
                                Debug.drawLine(gc, originX, drawY, originX + px1, drawY + py1);
                                Debug.drawLine(gc, px1 + originX, py1 + drawY, originX + px2, drawY + py2);
                                Debug.drawLine(gc, originX, drawY, originX + px2, py2 + drawY);
                                break;
                            }
                            if (true) {
                                Debug.fillTriangle(gc, originX, drawY, px1 + originX, py1 + drawY, px2 + originX, drawY + py2);
                            }
                        }
                        break;
                    }
                    case 8: // Line module
                        if (true) {
                            if (false) {
                                int temp = nModFinalWidth;
                                nModFinalWidth = nModFinalHeight;
                                nModFinalHeight = temp;
                            } else {
                                nModX = posX;
                                nModY = posY;
                            }
                            // The line runs from the module origin to origin plus width and
                            // height. These are the sizes already swapped for bit 4.
                            int nFinalX = nModFinalWidth + nModX;
                            int nFinalY = nModFinalHeight + nModY;
                            // Bits 1 and 4 each swap the x endpoints, so with both set they
                            // cancel. A 10x4 line at (0,0) runs (10,0)→(0,4) with bit 1, and
                            // (0,0)→(10,4) with bits 1 and 4.
                            if ((modFlags & 1) != 0) {
                                int temp = nModX;
                                nModX = nFinalX;
                                nFinalX = temp;
                            }
                            if ((modFlags & 2) != 0) {
                                int temp = nModY;
                                nModY = nFinalY;
                                nFinalY = temp;
                            }
                            if ((modFlags & 4) != 0) {
                                int temp = nModX;
                                nModX = nFinalX;
                                nFinalX = temp;
                            }
                            Debug.drawLine(gc, nModX, nModY, nFinalX, nFinalY);
                        }
                        break;

                    case 9: // Gradient module
                        if (true) {
                            int nGradientHeight;
                            int nGradientWidth;
                            if (false) {
                                nGradientHeight = nModFinalWidth;
                                nGradientWidth = nModFinalHeight;
                            } else {
                                nGradientHeight = nModFinalHeight;
                                nModY = posY;
                                nGradientWidth = nModFinalWidth;
                                nModX = posX;
                            }
                            int pointIndex = findIdMapping(n);
                            if (pointIndex != -1) {
                                int nUnifiedColor = argbColors[n];
                                // Joins two 16-bit points into one 32-bit colour: the first short
                                // is the low half and the second is the high half. Points 0x3344
                                // and 0x1122 give 0x11223344. The & 0xFFFF stops a negative low
                                // short from sign-extending into the high half.
                                int nMultiColor = modulePoints[pointIndex + 0] & 0xFFFF | modulePoints[pointIndex + 1] << 16 & ~0xFFFF;
                                pointIndex += 2;
                                short sRadiusIdx = modulePoints[pointIndex];
                                // The two conditional swaps together exchange the colours only in
                                // these cases: when bit 1 is set and the index is 0 or 1, or when
                                // bit 2 is set and the index is 2 or more. With no flip bits, both
                                // swaps run and cancel out.
                                if ((modFlags & 1) == 0 || sRadiusIdx >= 2) {
                                    int temp = nMultiColor;
                                    nMultiColor = nUnifiedColor;
                                    nUnifiedColor = temp;
                                }
                                if ((modFlags & 2) == 0 || sRadiusIdx <= 1) {
                                    int temp = nUnifiedColor;
                                    nUnifiedColor = nMultiColor;
                                    nMultiColor = temp;
                                }
                                int nTableRadIdx;
                                // Indexes 0, 1 and 2 give 4, 8 and 16. Any other value, negative
                                // ones included, gives 32.
                                if (sRadiusIdx == 0) {
                                    nTableRadIdx = 4;
                                } else if (sRadiusIdx == 1) {
                                    nTableRadIdx = 8;
                                } else if (sRadiusIdx == 2) {
                                    nTableRadIdx = 16;
                                } else {
                                    nTableRadIdx = 32;
                                }
                                // Bit 4 remaps the value 4→16, 8→32, 16→8 and 32→4.
                                if ((modFlags & 4) != 0) {
                                    if (nTableRadIdx == 4) {
                                        nTableRadIdx = 16;
                                    } else if (nTableRadIdx == 8) {
                                        nTableRadIdx = 32;
                                    } else if (nTableRadIdx == 16) {
                                        nTableRadIdx = 8;
                                    } else if (nTableRadIdx == 32) {
                                        nTableRadIdx = 4;
                                    }
                                }
                                // The gradient fills the box from the module's position with the
                                // two colours chosen above and the remapped value.
                                Debug.drawGradientLine(gc, nModX + 0, nModY + 0, nGradientWidth, nGradientHeight, nUnifiedColor, nMultiColor, nTableRadIdx);
                            }
                        }
                        break;
                    // Unknown module types fall through without drawing or changing any state.
                    default:
                        break;
                }

            } else // Image module
            {
                if (true) {
                    // computingBounds 1 only grows the static bounds to include this module and
                    // returns without drawing. The bounds are shared by all sprites and never
                    // shrink here, so the caller sets them before painting.
                    if (computingBounds == 1) // OPERATION_RECT
                    {
                        if (false) {
                            nModFinalWidth = true ? moduleWidths[n] & 0xFFFF : moduleWidthsBytes[n] & 0xFF;
                            nModFinalHeight = true ? moduleHeights[n] & 0xFFFF : moduleHeightsBytes[n] & 0xFF;
                        } else {
                            nModX = posX;
                            nModY = posY;
                        }
                        // Type 5 modules are centred on the position: a 20x10 one at (100,50)
                        // covers 90..110 by 45..55. A non-zero type only reaches here when the
                        // Graphics is null.
                        if (true && true && (true && moduleTypes != null ? moduleTypes[n] : (byte) 0) == 5) {
                            nModX -= nModFinalWidth >> 1;
                            nModY -= nModFinalHeight >> 1;
                        }
                        if (nModX < boundsLeft) {
                            boundsLeft = nModX;
                        }
                        if (nModY < boundsTop) {
                            boundsTop = nModY;
                        }
                        if (nModX + nModFinalWidth > boundsRight) {
                            boundsRight = nModFinalWidth + nModX;
                        }
                        if (nModY + nModFinalHeight > boundsBottom) {
                            boundsBottom = nModFinalHeight + nModY;
                        }
                        return;
                    }
                } else if (computingBounds == 1) // OPERATION_RECT
                {
                    Debug.reportError(false, "Error: Trying to use COMPUTE RECT OPERATION but sprite_useOperationRect is FALSE!!!");
                }

                // Only type 0 modules are drawn as images. Any other type reaching this point
                // draws nothing.
                if (false || false || (true && moduleTypes != null ? moduleTypes[n] : (byte) 0) == 0) {
                    // The module's image is rebuilt when headerBytes[n] no longer matches
                    // currentSize. forceGc is cleared only for this one build and then restored.
                    // The marker is written afterwards, so the next paint with the same size skips
                    // the rebuild. Both sides of the check are truncated to a byte, so a size of
                    // 300 is stored and compared as 44.
                    if (true && currentPalette == currentOffset && headerBytes != null && headerBytes[n] != (byte) currentSize) {
                        boolean _oldForceGC = forceGc;
                        forceGc = false;
                        buildCacheImages(currentPalette, n, n, -1);
                        forceGc = _oldForceGC;
                        headerBytes[n] = (byte) currentSize;
                    }

                    if (false) {
                        int nImageHeight;
                        int nImageWidth;
                        if ((modFlags & 4) != 0) {
                            nImageHeight = nModFinalWidth;
                            nImageWidth = nModFinalHeight;
                        } else {
                            nImageHeight = nModFinalHeight;
                            nImageWidth = nModFinalWidth;
                        }
                        if (false && (flags & 0x20000000) != 0) {
                            if (nImageWidth > 0 && nImageHeight > 0) {
                                int clX = gc.getClipX();
                                int clY = gc.getClipY();
                                int clW = gc.getClipWidth();
                                int clH = gc.getClipHeight();

                                int intersectX2 = posX + nImageWidth;
                                int intersectY2 = posY + nImageHeight;

                                int intersectX1;
                                if (posX < clX) {
                                    intersectX1 = clX;
                                } else {
                                    intersectX1 = posX;
                                }
                                int intersectY1;
                                if (posY < clY) {
                                    intersectY1 = clY;
                                } else {
                                    intersectY1 = posY;
                                }
                                if (intersectX2 > clX + clW) {
                                    intersectX2 = clX + clW;
                                }
                                if (intersectY2 > clY + clH) {
                                    intersectY2 = clY + clH;
                                }

                                if (true) {
                                    gc.setClip(intersectX1, intersectY1, intersectX2 - intersectX1, intersectY2 - intersectY1);
                                }
                                if (true && (true || true)) {
                                    if (false) {
                                        if (checkOperation(bitmapCache3d[currentPalette][0][0], posX, posY, nImageWidth, nImageHeight, 0, moduleAlphaA[n] & 0xFF, moduleAlphaB[n] & 0xFF)) {
                                            gc.drawImage(bitmapCache3d[currentPalette][0][0], posX - (moduleAlphaA[n] & 0xFF), posY - (moduleAlphaB[n] & 0xFF), 0);
                                        }
                                    } else if (true && checkOperation(bitmapCache3d[currentPalette][0][0], posX, posY, nImageWidth, nImageHeight, 0, moduleShortsA[n], moduleShortsB[n])) {
                                        gc.drawImage(bitmapCache3d[currentPalette][0][0], posX - moduleShortsA[n], posY - moduleShortsB[n], 0);
                                    }
                                } else if (true) {
                                    if (false) {
                                        if (checkOperation(bitmapCache[currentPalette][0], posX, posY, nImageWidth, nImageHeight, 0, moduleAlphaA[n] & 0xFF, moduleAlphaB[n] & 0xFF)) {
                                            gc.drawImage(bitmapCache[currentPalette][0], posX - (moduleAlphaA[n] & 0xFF), posY - (moduleAlphaB[n] & 0xFF), 0);
                                        }
                                    } else if (true && checkOperation(bitmapCache[currentPalette][0], posX, posY, nImageWidth, nImageHeight, 0, moduleShortsA[n], moduleShortsB[n])) {
                                        gc.drawImage(bitmapCache[currentPalette][0], posX - moduleShortsA[n], posY - moduleShortsB[n], 0);
                                    }
                                } else if (false) {
                                    if (checkOperation(bitmapCache[currentPalette][0], posX, posY, nImageWidth, nImageHeight, 0, moduleAlphaA[n] & 0xFF, moduleAlphaB[n] & 0xFF)) {
                                        if (false) {
                                            gc.drawImage(Frame.createImage(bitmapCache[currentPalette][0], moduleAlphaA[n] & 0xFF, moduleAlphaB[n] & 0xFF, nImageWidth, nImageHeight, 0), posX, posY, 0);
                                        } else {
                                            gc.drawRegion(bitmapCache[currentPalette][0], moduleAlphaA[n] & 0xFF, moduleAlphaB[n] & 0xFF, nImageWidth, nImageHeight, 0, posX, posY, 0);
                                        }
                                    }
                                } else if (true && checkOperation(bitmapCache[currentPalette][0], posX, posY, nImageWidth, nImageHeight, 0, moduleShortsA[n], moduleShortsB[n])) {
                                    if (false) {
                                        gc.drawImage(Frame.createImage(bitmapCache[currentPalette][0], moduleShortsA[n], moduleShortsB[n], nImageWidth, nImageHeight, 0), posX, posY, 0);
                                    } else {
                                        gc.drawRegion(bitmapCache[currentPalette][0], moduleShortsA[n], moduleShortsB[n], nImageWidth, nImageHeight, 0, posX, posY, 0);
                                    }
                                }
                                if (true) {
                                    gc.setClip(clX, clY, clW, clH);
                                }
                            }
                        } else if (true && (true || true)) {
                            if (bitmapCache3d == null
                                    || currentPalette >= bitmapCache3d.length
                                    || bitmapCache3d[currentPalette] == null
                                    || n >= bitmapCache3d[currentPalette].length
                                    || bitmapCache3d[currentPalette][n] == null
                                    || modFlags >= bitmapCache3d[currentPalette][n].length
                                    || bitmapCache3d[currentPalette][n][modFlags] == null) {
                                Debug.reportError(false, "Not loaded module image: pal = " + currentPalette + " module = " + n + " flags = " + modFlags);
                            }
                            if (false && true && (flags & 0x2000000) != 0) {
                                modFlags = 0;
                            }
                            Frame _frameImage = null;
                            if (modFlags < bitmapCache3d[currentPalette][n].length) {
                                _frameImage = bitmapCache3d[currentPalette][n][modFlags];
                            }
                            if (_frameImage == null) {
                                _frameImage = buildPng8Slot(currentPalette, false, n, nImageWidth, nImageHeight, modFlags);
                            }
                            if (checkOperation(_frameImage, posX, posY, nImageWidth, nImageHeight, 0, 0, 0)) {
                                gc.drawImage(_frameImage, posX, posY, 0);
                            }
                        } else {
                            if (bitmapCache == null
                                    || currentPalette >= bitmapCache.length
                                    || bitmapCache[currentPalette] == null
                                    || n >= bitmapCache[currentPalette].length) {
                                Debug.reportError(false, "Not loaded module image: pal = " + currentPalette + " module = " + n);
                            }
                            if (false && true && (flags & 0x2000000) != 0) {
                                Frame _frameImage = bitmapCache[currentPalette][n];
                                if (_frameImage == null) {
                                    _frameImage = buildPng8Slot(currentPalette, false, n, nImageWidth, nImageHeight, 0);
                                }
                                if (_frameImage == null) {
                                    Debug.reportError(false, "Not loaded module image");
                                }
                                if (checkOperation(_frameImage, posX, posY, nImageWidth, nImageHeight, 0, 0, 0)) {
                                    gc.drawImage(_frameImage, posX, posY, 0);
                                }
                            } else if (false) {
                                if (checkOperation(bitmapCache[currentPalette][n], posX, posY, nImageWidth, nImageHeight, anchorModes[modFlags & 7], 0, 0)) {
                                    if (anchorModes[modFlags & 7] == 0) {
                                        gc.drawImage(bitmapCache[currentPalette][n], posX, posY, 0);
                                    } else if (false) {
                                        gc.drawImage(Frame.createImage(bitmapCache[currentPalette][n], 0, 0, nImageWidth, nImageHeight, anchorModes[modFlags & 7]), posX, posY, 0);
                                    } else {
                                        gc.drawRegion(bitmapCache[currentPalette][n], 0, 0, nImageWidth, nImageHeight, anchorModes[modFlags & 7], posX, posY, 0);
                                    }
                                }
                            } else if (checkOperation(bitmapCache[currentPalette][n], posX, posY, nImageWidth, nImageHeight, 0, 0, 0)) {
                                gc.drawImage(bitmapCache[currentPalette][n], posX, posY, 0);
                            }
                        }
                    } else if (nModFinalWidth > 0 && nModFinalHeight > 0) {
                        // Skip modules lying completely outside the clip rectangle
                        cull: {
                            // Culling runs when clipBounds is set or when a Graphics is given. If
                            // there is neither, the module is drawn without a visibility test.
                            if (true && (true && clipBounds != null ? 1 : gc != null ? 1 : 0) != 0) {
                                int nClipX = Debug.getCanvasLeft(gc);
                                int nClipY = Debug.getCanvasTop(gc);
                                int nClipW = Debug.getCanvasWidth(gc);
                                int nClipH = Debug.getCanvasHeight(gc);

                                int nSpriteCullH;
                                int nSpriteCullW;
                                int nSpriteCullY;
                                int nSpriteCullX;
                                if (false) {
                                    nSpriteCullH = nModFinalWidth;
                                    nSpriteCullW = nModFinalHeight;
                                    nSpriteCullY = nModX;
                                    nSpriteCullX = nModY;
                                } else {
                                    nSpriteCullH = nModFinalHeight;
                                    nSpriteCullW = nModFinalWidth;
                                    nSpriteCullY = posY;
                                    nSpriteCullX = posX;
                                }
                                if (false) {
                                    if ((Debug.activeFlags & 0x2000) != 0) {
                                        int nSpriteCullScaleX = Debug.getLayoutX();
                                        int nSpriteCullScaleY = Debug.getLayoutY();
                                        int nScaledW = nSpriteCullW * nSpriteCullScaleX / 100;
                                        int nScaledH = nSpriteCullH * nSpriteCullScaleY / 100;
                                        if (nScaledW + nSpriteCullX >= nClipX && nScaledH + nSpriteCullY >= nClipY && nSpriteCullX < nClipX + nClipW && nSpriteCullY < nClipY + nClipH) {
                                            break cull;
                                        }
                                        return;
                                    }
                                }
                                // A module is culled only when it lies wholly outside the clip.
                                // The left and top edges use <, so a module ending exactly on the
                                // clip edge is kept. With the clip at x 0..240, a 10-wide module
                                // at x=-10 is kept, and one at x=240 is culled.
                                if (nSpriteCullW + nSpriteCullX < nClipX || nSpriteCullH + nSpriteCullY < nClipY || nSpriteCullX >= nClipX + nClipW || nSpriteCullY >= nClipY + nClipH) {
                                    return;
                                }
                            }
                        }
                        if (false && scaleEnabled) {
                            if (false) {
                                if (scaleByShift) {
                                    posX <<= scaleShiftX;
                                } else {
                                    posX = posX * scaleMulX / scaleDivX;
                                }
                            }
                            if (false) {
                                if (scaleByShift) {
                                    posY <<= scaleShiftY;
                                } else {
                                    posY = posY * scaleMulY / scaleDivY;
                                }
                            }
                        }

                        int nFinalY;
                        int nFinalX;
                        Frame _frameTransform;
                        if (false && (false || (flags & 0x20000000) != 0)) {
                            if ((modFlags & 4) != 0) {
                                nFinalY = nModFinalWidth;
                                nFinalX = nModFinalHeight;
                            } else {
                                nFinalY = nModFinalHeight;
                                nFinalX = nModFinalWidth;
                            }

                            if (false || (flags & 0x20000000) != 0) {
                                if (true && (false || (renderFlags & 1) == 0)) {
                                    if (bitmapCache == null || bitmapCache[currentPalette] == null) {
                                        buildCacheImages(currentPalette, 0, 0, 0);
                                    }
                                    int nSpriteSubX, nSpriteSubY;
                                    if (true && (false || (flags & 0x20) != 0)) {
                                        nSpriteSubX = moduleShortsA[n];
                                        nSpriteSubY = moduleShortsB[n];
                                    } else if (false && (false || (flags & 2) != 0)) {
                                        nSpriteSubX = moduleAlphaA[n] & 0xFF;
                                        nSpriteSubY = moduleAlphaB[n] & 0xFF;
                                    } else {
                                        nSpriteSubX = 0;
                                        nSpriteSubY = 0;
                                    }
                                    if (false) {
                                        int nTransform = anchorModes[modFlags & 7];
                                        int nImageIndex = nTransform > 2 ? 0 : nTransform;
                                        _frameTransform = bitmapCache[currentPalette][nImageIndex];
                                        if (anchorModes[modFlags & 7] == 2) {
                                            nSpriteSubX = _frameTransform.getWidth() - (nSpriteSubX + nFinalX);
                                        } else if (anchorModes[modFlags & 7] == 1) {
                                            nSpriteSubY = _frameTransform.getHeight() - (nSpriteSubY + nFinalY);
                                        }
                                    } else if ((flags & 0x40000000) != 0) {
                                        _frameTransform = bitmapCache[currentPalette][moduleAlphas[n]];
                                    } else {
                                        _frameTransform = bitmapCache[currentPalette][0];
                                    }
                                    if (Debug.buffersReady && (Debug.activeFlags & 0xf7e0) != 0) {
                                        boolean _hasAlpha = this.hasAlpha;
                                        int[] _sprintBuffer = getPixelBuffer((int[]) null);
                                        Debug.drawRgb(_frameTransform, _sprintBuffer, 0, nFinalX, nSpriteSubX, nSpriteSubY, nFinalX, nFinalY);
                                        int[] outGP = Debug.processSpriteEffects(gc, _sprintBuffer, posX, posY, nModWidth, nModHeight, modFlags, _hasAlpha, hasAlpha2);
                                        if (outGP == null) {
                                            return;
                                        }
                                        nModWidth = Debug.effectWidth;
                                        nModHeight = Debug.effectHeight;
                                        if (false) {
                                            gc.drawImage(false ? Frame.createRGBImage(outGP, nModWidth, nModHeight, true) : Frame.createRGBImage(outGP, nModWidth, nModHeight, _hasAlpha), posX, posY, 0);
                                        } else if (false) {
                                            Debug.drawRgbArray(gc, outGP, 0, nModWidth, posX, posY, nModWidth, nModHeight, _hasAlpha, true, 0, -1, false);
                                        } else {
                                            Debug.drawRgbArray(gc, outGP, 0, nModWidth, posX, posY, nModWidth, nModHeight, _hasAlpha, true, 0, -1, true);
                                        }
                                        nFinalY = nModHeight;
                                        nFinalX = nModWidth;
                                        modFlags = 0;
                                    } else {
                                        int nSrcX;
                                        if (false) {
                                            nSrcX = _frameTransform.getWidth() - (nSpriteSubY + nFinalX);
                                            nSpriteSubY = nSpriteSubX;
                                        } else {
                                            nSrcX = nSpriteSubX;
                                        }
                                        if (false) {
                                            int clX = gc.getClipX();
                                            int clY = gc.getClipY();
                                            int clW = gc.getClipWidth();
                                            int clH = gc.getClipHeight();
                                            int intersectX2 = posX + nFinalX;
                                            int intersectY2 = posY + nFinalY;
                                            int intersectX1;
                                            if (posX < clX) {
                                                intersectX1 = clX;
                                            } else {
                                                intersectX1 = posX;
                                            }
                                            int intersectY1;
                                            if (posY < clY) {
                                                intersectY1 = clY;
                                            } else {
                                                intersectY1 = posY;
                                            }
                                            gc.setClip(intersectX1, intersectY1, (intersectX2 > clX + clW ? clX + clW : intersectX2) - intersectX1,
                                                    (intersectY2 > clY + clH ? clY + clH : intersectY2) - intersectY1);
                                            if (checkOperation(_frameTransform, posX, posY, nFinalX, nFinalY, 0, nSrcX, nSpriteSubY)) {
                                                gc.drawImage(_frameTransform, posX - nSrcX, posY - nSpriteSubY, 0);
                                            }
                                            gc.setClip(clX, clY, clW, clH);
                                        } else if (true && clipBounds != null) {
                                            boolean outGPA = Debug.alphaBlend;
                                            int[] _sprintBuffer = getPixelBuffer((int[]) null);
                                            Debug.drawRgb(_frameTransform, _sprintBuffer, 0, nFinalX, nSrcX, nSpriteSubY, nFinalX, nFinalY);
                                            Debug.drawRgbArray(gc, _sprintBuffer, 0, nFinalX, posX, posY, nFinalX, nFinalY, outGPA, outGPA, modFlags, -1, false);
                                        } else if (checkOperation(_frameTransform, posX, posY, nFinalX, nFinalY, anchorModes[modFlags & 7], nSrcX, nSpriteSubY)) {
                                            if (false) {
                                                gc.drawImage(Frame.createImage(_frameTransform, nSrcX, nSpriteSubY, nFinalX, nFinalY, anchorModes[modFlags & 7]), posX, posY, 0);
                                            } else {
                                                if (false && nFinalX == 1 && nFinalY == 1) {
                                                    return;
                                                }
                                                gc.drawRegion(_frameTransform, nSrcX, nSpriteSubY, nFinalX, nFinalY, anchorModes[modFlags & 7], posX, posY, 0);
                                            }
                                        }
                                    }
                                } else {
                                    if (cacheInts2 == null || cacheInts2[currentPalette] == null) {
                                        buildCacheImages(currentPalette, 0, 0, 0);
                                    }
                                    if (checkOperation(cacheInts2[currentPalette][0], posX, posY, nFinalX, nFinalY, 0, 0, 0)) {
                                        Debug.drawRgbArray(gc, cacheInts2[currentPalette][0], 0, nFinalX, posX, posY, nFinalX, nFinalY, this.hasAlpha, hasAlpha2, 0, -1, true);
                                        _frameTransform = null;
                                    } else {
                                        _frameTransform = null;
                                    }
                                }
                            } else {
                                _frameTransform = null;
                            }
                        } else {
                            // Without the frame-image path, the final size is the swapped module
                            // size and there is no image yet. The cached-module code below
                            // supplies the image.
                            nFinalY = nModFinalHeight;
                            nFinalX = nModFinalWidth;
                            _frameTransform = null;
                        }

                        if (false) {
                            if (frameCache != null && frameCache[currentPalette] != null) {
                                _frameTransform = frameCache[currentPalette];
                            }
                            if (_frameTransform != null) {
                                int nSpriteSubX, nSpriteSubY;
                                if (false) {
                                    nSpriteSubX = moduleAlphaA[n] & 0xFF;
                                    nSpriteSubY = moduleAlphaB[n] & 0xFF;
                                } else if (true) {
                                    nSpriteSubX = moduleShortsA[n];
                                    nSpriteSubY = moduleShortsB[n];
                                } else {
                                    nSpriteSubX = 0;
                                    nSpriteSubY = 0;
                                }
                                int nSrcX;
                                if (false) {
                                    nSrcX = _frameTransform.getWidth() - (nSpriteSubY + nFinalX);
                                    nSpriteSubY = nSpriteSubX;
                                } else {
                                    nSrcX = nSpriteSubX;
                                }
                                if (checkOperation(_frameTransform, posX, posY, nFinalX, nFinalY, anchorModes[modFlags & 7], nSrcX, nSpriteSubY)) {
                                    if (false) {
                                        gc.drawImage(Frame.createImage(_frameTransform, nSrcX, nSpriteSubY, nFinalX, nFinalY, anchorModes[modFlags & 7]), posX, posY, 0);
                                    } else {
                                        gc.drawRegion(_frameTransform, nSrcX, nSpriteSubY, nFinalX, nFinalY, anchorModes[modFlags & 7], posX, posY, 0);
                                    }
                                }
                            }
                        }
                        // Image modules are drawn only when the sprite's flags have bit 0x8 or bit
                        // 0x1000000 set. Otherwise this call draws nothing.
                        if (true && (false || (flags & 0x1000008) != 0) && true) {
                            if (bitmapCache != null && bitmapCache[currentPalette] != null) {
                                _frameTransform = bitmapCache[currentPalette][n];
                            }
                            int[] nPixBuffer;
                            if (cacheInts2 != null && cacheInts2[currentPalette] != null) {
                                nPixBuffer = cacheInts2[currentPalette][n];
                            } else {
                                nPixBuffer = null;
                            }
                            if (false && nPixBuffer == null && _frameTransform == null && (false && (clipMask & 0x80000000) == 0 ? 1 : 0) != 0
                                    && n == (clipMask & 0xFFFF) && currentPalette == (clipMask & 0xFFF0000) >> 16) {
                                nPixBuffer = getPixelBuffer((int[]) null);
                                if (false) {
                                    Debug.logError(new StringBuffer().append("PaintModule: Single Frame Module Cache Hit! Pal[")
                                            .append(currentPalette).append("] and Module[").append(n).append("]").toString());
                                }
                            }
                            if (false) {
                                if (_frameTransform == null && (renderFlags & 8) != 0 && (byteCacheFrames == null || byteCacheFrames[n] == null)) {
                                    buildPaletteIndexCache(n, n);
                                }
                            } else if ((renderFlags & 8) != 0) {
                                // renderFlags bit 8 is rejected with an assertion.
                                Debug.reportError(false, "PaintModule: Using FLAG_USE_PAL_INDEX_CACHE but sprite_usePaletteIndexCache is FALSE!");
                            }
                            boolean b = hasAlpha;
                            // This reduces to checking renderFlags bit 1. When the bit is clear,
                            // the module is drawn through a Frame. When it is set, pixels go
                            // straight to drawRgbArray in the else branch.
                            if (true && (false || (renderFlags & 1) == 0) && (true || _frameTransform != null || (renderFlags & 8) == 0)) {
                                if (_frameTransform == null) {
                                    int nFromCache = 1;
                                    // nFromCache records whether the pixels came from cacheInts2
                                    // (1) or were just decoded (0). A failed decode draws nothing.
                                    if (nPixBuffer == null) {
                                        nFromCache = 0;
                                        nPixBuffer = decodeRgb(n);
                                    }
                                    if (nPixBuffer == null) {
                                        if (false) {
                                            Debug.logError("DecodeImage() FAILED !");
                                        }
                                        return;
                                    }
                                    if ((false && (clipMask & 0x80000000) == 0 ? 1 : 0) != 0) {
                                        clipMask = currentPalette << 16 | n;
                                    }
                                    // Transformed drawing ends inside this block every time. If
                                    // the pixel transform returns null, nothing is drawn. So the
                                    // image-building code below runs only without the transform.
                                    if (false || Debug.buffersReady && (Debug.activeFlags & 0xf7e0) != 0) {
                                        if (Debug.buffersReady && (Debug.activeFlags & 0xf7e0) != 0) {
                                            int nSrcHeight;
                                            int nSrcWidth;
                                            if (false) {
                                                modFlags = rotateMap[nModFlags & 7] | nModFlags & ~7;
                                                nSrcHeight = nModWidth;
                                                nSrcWidth = nModHeight;
                                            } else {
                                                nSrcHeight = nModHeight;
                                                nSrcWidth = nModWidth;
                                            }
                                            nPixBuffer = Debug.processSpriteEffects(gc, nPixBuffer, posX, posY, nSrcWidth, nSrcHeight, modFlags, b, hasAlpha2);
                                            if (nPixBuffer == null) {
                                                return;
                                            }
                                            b = Debug.alphaBlend;
                                            nModWidth = Debug.effectWidth;
                                            nModHeight = Debug.effectHeight;
                                            if (false) {
                                                gc.drawImage(false ? Frame.createRGBImage(nPixBuffer, nModWidth, nModHeight, true) : Frame.createRGBImage(nPixBuffer, nModWidth, nModHeight, b), posX, posY, 0);
                                                return;
                                            }
                                            if (false) {
                                                Debug.drawRgbArray(gc, nPixBuffer, 0, nModWidth, posX, posY, nModWidth, nModHeight, b, b, 0, -1, false);
                                                return;
                                            }
                                            nFinalX = nModWidth;
                                            // Flags are cleared for the same reason after a pixel
                                            // transform: the output buffer is already oriented.
                                            modFlags = 0;
                                            nFinalY = nModHeight;
                                        }
                                        if (false && activeCache >= 0) {
                                            if (bitmapCache == null) {
                                                bitmapCache = new Frame[paletteCount][];
                                                for (int i = 0; i < paletteCount; i++) {
                                                    bitmapCache[i] = new Frame[moduleCount];
                                                }
                                            }
                                            Frame _cachedImage;
                                            if (false) {
                                                int[] _tempBuffer = new int[nFinalX * nFinalY];
                                                int _distA, _distB;
                                                if ((modFlags & 4) != 0) {
                                                    _distA = nFinalY;
                                                    _distB = nFinalX;
                                                } else {
                                                    _distA = nFinalX;
                                                    _distB = nFinalY;
                                                }
                                                for (int row = 0; row < _distB; row++) {
                                                    for (int col = 0; col < _distA; col++) {
                                                        _tempBuffer[_distA - col - 1 + row * _distA] = nPixBuffer[_distB * col + row];
                                                    }
                                                }
                                                if ((modFlags & 4) != 0) {
                                                    boolean _imageAlpha = this.hasAlpha;
                                                    _cachedImage = false ? Frame.createRGBImage(_tempBuffer, nFinalY, nFinalX, true) : Frame.createRGBImage(_tempBuffer, nFinalY, nFinalX, _imageAlpha);
                                                } else {
                                                    boolean _imageAlpha = this.hasAlpha;
                                                    _cachedImage = false ? Frame.createRGBImage(_tempBuffer, nFinalX, nFinalY, true) : Frame.createRGBImage(_tempBuffer, nFinalX, nFinalY, _imageAlpha);
                                                }
                                            } else if ((modFlags & 4) != 0) {
                                                boolean _imageAlpha = this.hasAlpha;
                                                _cachedImage = false ? Frame.createRGBImage(nPixBuffer, nFinalY, nFinalX, true) : Frame.createRGBImage(nPixBuffer, nFinalY, nFinalX, _imageAlpha);
                                            } else {
                                                boolean _imageAlpha = this.hasAlpha;
                                                _cachedImage = false ? Frame.createRGBImage(nPixBuffer, nFinalX, nFinalY, true) : Frame.createRGBImage(nPixBuffer, nFinalX, nFinalY, _imageAlpha);
                                            }
                                            storeCacheEntry(n, _cachedImage);
                                            if (checkOperation(_cachedImage, posX, posY, nFinalX, nFinalY, anchorModes[modFlags & 7], 0, 0)) {
                                                if (anchorModes[modFlags & 7] == 0) {
                                                    gc.drawImage(_cachedImage, posX, posY, 0);
                                                    return;
                                                }
                                                if ((modFlags & 4) != 0) {
                                                    gc.drawRegion(_cachedImage, 0, 0, nFinalY, nFinalX, anchorModes[modFlags & 7], posX, posY, 0);
                                                    return;
                                                }
                                                gc.drawRegion(_cachedImage, 0, 0, nFinalX, nFinalY, anchorModes[modFlags & 7], posX, posY, 0);
                                            }
                                            return;
                                        }
                                        int nRgbHeight;
                                        int nRgbWidth;
                                        if (false) {
                                            nRgbHeight = nModWidth;
                                            nRgbWidth = nModHeight;
                                            modFlags = nModFlags;
                                        } else {
                                            nRgbHeight = nModHeight;
                                            nModY = posY;
                                            nModX = posX;
                                            nRgbWidth = nModWidth;
                                        }
                                        Debug.drawRgbArray(gc, nPixBuffer, 0, nRgbWidth, nModX, nModY, nRgbWidth, nRgbHeight, b, b, modFlags, -1, true);
                                        return;
                                    }
                                    // When clipBounds is set, decoded pixels go straight to
                                    // drawRgbArray with the module flags, and no Frame is built.
                                    if (true && clipBounds != null) {
                                        int nRgbHeight;
                                        int nRgbWidth;
                                        if (false) {
                                            nRgbHeight = nModWidth;
                                            nRgbWidth = nModHeight;
                                        } else {
                                            nRgbHeight = nModHeight;
                                            nRgbWidth = nModWidth;
                                            nModFlags = modFlags;
                                            nModY = posY;
                                            nModX = posX;
                                        }
                                        Debug.drawRgbArray(gc, nPixBuffer, 0, nRgbWidth, nModX, nModY, nRgbWidth, nRgbHeight, b, b, nModFlags, -1, true);
                                        return;
                                    }
                                    if (false && nFromCache == 0) {
                                        int[] _tempBuffer = new int[nFinalX * nFinalY];
                                        int _distA, _distB;
                                        if ((modFlags & 4) != 0) {
                                            _distA = nFinalY;
                                            _distB = nFinalX;
                                        } else {
                                            _distA = nFinalX;
                                            _distB = nFinalY;
                                        }
                                        for (int row = 0; row < _distB; row++) {
                                            for (int col = 0; col < _distA; col++) {
                                                _tempBuffer[_distA - col - 1 + row * _distA] = nPixBuffer[_distB * col + row];
                                            }
                                        }
                                        if ((modFlags & 4) != 0) {
                                            boolean _imageAlpha = this.hasAlpha;
                                            _frameTransform = false ? Frame.createRGBImage(_tempBuffer, nFinalY, nFinalX, true) : Frame.createRGBImage(_tempBuffer, nFinalY, nFinalX, _imageAlpha);
                                        } else {
                                            boolean _imageAlpha = this.hasAlpha;
                                            _frameTransform = false ? Frame.createRGBImage(_tempBuffer, nFinalX, nFinalY, true) : Frame.createRGBImage(_tempBuffer, nFinalX, nFinalY, _imageAlpha);
                                        }
                                    } else if ((modFlags & 4) != 0) {
                                        // Under bit 4 the image is built as nFinalY by nFinalX,
                                        // which undoes the swap made for nModFinal*. A 30x20
                                        // module drawn rotated has nFinalX=20 and nFinalY=30, so
                                        // the image is 30x20 in the module's stored layout. The
                                        // rotation is then applied by the drawRegion transform.
                                        boolean _imageAlpha = this.hasAlpha;
                                        _frameTransform = false ? Frame.createRGBImage(nPixBuffer, nFinalY, nFinalX, true) : Frame.createRGBImage(nPixBuffer, nFinalY, nFinalX, _imageAlpha);
                                    } else {
                                        boolean _imageAlpha = this.hasAlpha;
                                        _frameTransform = false ? Frame.createRGBImage(nPixBuffer, nFinalX, nFinalY, true) : Frame.createRGBImage(nPixBuffer, nFinalX, nFinalY, _imageAlpha);
                                    }
                                }
                                // The transform can only be enabled here when the image came from
                                // bitmapCache, because the decoded-pixel path already returned
                                // above.
                                if (Debug.buffersReady && (Debug.activeFlags & 0xf7e0) != 0) {
                                    int[] outGP = Debug.processSpriteEffects(gc, _frameTransform, posX, posY, nModWidth, nModHeight, modFlags, b, hasAlpha2);
                                    if (outGP != null) {
                                        boolean outGPA = Debug.alphaBlend;
                                        int nOutGPW = Debug.effectWidth;
                                        int nOutGPH = Debug.effectHeight;
                                        if (false) {
                                            gc.drawImage(false ? Frame.createRGBImage(outGP, nOutGPW, nOutGPH, true) : Frame.createRGBImage(outGP, nOutGPW, nOutGPH, outGPA), posX,
                                                    posY, 0);
                                        } else if (false) {
                                            Debug.drawRgbArray(gc, outGP, 0, nOutGPW, posX, posY, nOutGPW, nOutGPH, outGPA, true, 0, -1, false);
                                        } else {
                                            Debug.drawRgbArray(gc, outGP, 0, nOutGPW, posX, posY, nOutGPW, nOutGPH, outGPA, true, 0, -1, true);
                                        }
                                    }
                                } else {
                                    // The source region uses the module's stored width and height,
                                    // not the swapped ones, because drawRegion rotates that region
                                    // itself. Swapping here would cut a 20x30 region out of a
                                    // 30x20 image.
                                    int _nClipW;
                                    if (true) {
                                        _nClipW = moduleWidths[n] & 0xFFFF;
                                    } else {
                                        _nClipW = moduleWidthsBytes[n] & 0xFF;
                                    }
                                    int _nClipH;
                                    if (true) {
                                        _nClipH = moduleHeights[n] & 0xFFFF;
                                    } else {
                                        _nClipH = moduleHeightsBytes[n] & 0xFF;
                                    }
                                    if (false && scaleEnabled) {
                                        if (false) {
                                            if (scaleByShift) {
                                                _nClipW <<= scaleShiftX;
                                            } else {
                                                _nClipW = _nClipW * scaleMulX / scaleDivX;
                                            }
                                        }
                                        if (false) {
                                            if (scaleByShift) {
                                                _nClipH <<= scaleShiftY;
                                            } else {
                                                _nClipH = _nClipH * scaleMulY / scaleDivY;
                                            }
                                        }
                                    }
                                    int nImageHeight;
                                    int nImageWidth;
                                    if (false) {
                                        nImageHeight = _nClipW;
                                        nImageWidth = _nClipH;
                                    } else {
                                        nImageHeight = _nClipH;
                                        nImageWidth = _nClipW;
                                    }
                                    // With clipBounds set, the image's pixels are copied into the
                                    // buffer from getPixelBuffer(clipBounds) and drawn with
                                    // drawRGB, with modFlags applied there.
                                    if (true && clipBounds != null) {
                                        int[] _sprintBuffer = getPixelBuffer(clipBounds);
                                        Debug.drawRgb(_frameTransform, _sprintBuffer, 0, nImageWidth, 0, 0, nImageWidth, nImageHeight);
                                        Debug.drawRgbArray(gc, _sprintBuffer, 0, nImageWidth, posX, posY, nImageWidth, nImageHeight, b, b, modFlags, -1, false);
                                    } else {
                                        // The image is passed to storeCacheEntry before the
                                        // visibility check, whether it was decoded now or taken
                                        // from bitmapCache.
                                        storeCacheEntry(n, _frameTransform);
                                        // A transform value of 0 from anchorModes draws the whole
                                        // image unchanged. Any other value draws the source region
                                        // through drawRegion with that transform.
                                        if (checkOperation(_frameTransform, posX, posY, nImageWidth, nImageHeight, anchorModes[modFlags & 7], 0, 0)) {
                                            if (false && (posX < 0 || posY < 0 && (modFlags & 3) != 0)) {
                                                int _fGPW = _frameTransform.getWidth();
                                                int _fGPH = _frameTransform.getHeight();
                                                int[] _sprintBuffer = getPixelBuffer((int[]) null);
                                                Debug.drawRgb(_frameTransform, _sprintBuffer, 0, _fGPW, 0, 0, _fGPW, _fGPH);
                                                Debug.drawRgbArray(gc, _sprintBuffer, 0, nModWidth, posX, posY, nModWidth, nModHeight, b, b, modFlags, -1, true);
                                            } else if (anchorModes[modFlags & 7] == 0) {
                                                gc.drawImage(_frameTransform, posX, posY, 0);
                                            } else if (false) {
                                                gc.drawImage(Frame.createImage(_frameTransform, 0, 0, nImageWidth, nImageHeight, anchorModes[modFlags & 7]), posX, posY, 0);
                                            } else {
                                                gc.drawRegion(_frameTransform, 0, 0, nImageWidth, nImageHeight, anchorModes[modFlags & 7], posX, posY, 0);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // The pixel path uses cached pixels when cacheInts2 holds them for
                                // this palette and module. Otherwise it decodes them for this
                                // call.
                                int nFromCache = 1;
                                if (nPixBuffer == null && (true || (renderFlags & 8) == 0)) {
                                    if (false) {
                                        nFromCache = 0;
                                    }
                                    nPixBuffer = decodeRgb(n);
                                    if ((false && (clipMask & 0x80000000) == 0 ? 1 : 0) != 0) {
                                        clipMask = currentPalette << 16 | n;
                                    }
                                    if (false && activeCache >= 0) {
                                        storeCacheEntry(n, nFinalX * nFinalY, nPixBuffer);
                                    }
                                }
                                // After the pixel transform, its output size replaces the final
                                // size, and modFlags becomes 0 because the flips and rotation are
                                // already in the pixels. A null result draws nothing.
                                if (Debug.buffersReady && (Debug.activeFlags & 0xf7e0) != 0) {
                                    int nSrcHeight;
                                    int nSrcWidth;
                                    if (false && nFromCache == 0) {
                                        modFlags = rotateMap[nModFlags & 7] | nModFlags & ~7;
                                        nSrcHeight = nModWidth;
                                        nSrcWidth = nModHeight;
                                    } else {
                                        nSrcHeight = nModHeight;
                                        nSrcWidth = nModWidth;
                                    }
                                    if (false && (renderFlags & 8) != 0) {
                                        nPixBuffer = Debug.processEffects(gc, byteCacheFrames[n], palettes[currentPalette], posX, posY, nSrcWidth, nSrcHeight, modFlags, this.hasAlpha, hasAlpha2);
                                    } else {
                                        nPixBuffer = Debug.processSpriteEffects(gc, nPixBuffer, posX, posY, nSrcWidth, nSrcHeight, modFlags, b, hasAlpha2);
                                    }
                                    if (nPixBuffer == null) {
                                        return;
                                    }
                                    b = Debug.alphaBlend;
                                    nFinalX = Debug.effectWidth;
                                    nFinalY = Debug.effectHeight;
                                    // Transformed pixels are already oriented, so drawing them
                                    // must not apply the flips or rotation a second time.
                                    modFlags = 0;
                                    nFromCache = false ? 1 : nFromCache;
                                    if (false) {
                                        gc.drawImage(false ? Frame.createRGBImage(nPixBuffer, nFinalX, nFinalY, true) : Frame.createRGBImage(nPixBuffer, nFinalX, nFinalY, b), posX, posY, 0);
                                        return;
                                    }
                                    nModHeight = nFinalY;
                                    nModWidth = nFinalX;
                                } else if (false && (renderFlags & 8) != 0) {
                                    nPixBuffer = getPixelBuffer((int[]) null);
                                    int[] _palette = palettes[currentPalette];
                                    byte[] _cacheFrames = byteCacheFrames[n];
                                    int i = _cacheFrames.length;
                                    while (--i >= 0) {
                                        nPixBuffer[i] = _palette[_cacheFrames[i] & 0xFF];
                                    }
                                }
                                // The pixel draw happens only when checkOperation accepts the
                                // buffer at this position and size with these flags.
                                if (checkOperation(nPixBuffer, posX, posY, nFinalX, nFinalY, modFlags, 0, 0)) {
                                    boolean fastPath = true;
                                    int nRgbHeight;
                                    int nRgbWidth;
                                    pickSize: {
                                        if (false) {
                                            if (nFromCache == 0) {
                                                fastPath = true;
                                            } else {
                                                fastPath = false;
                                            }
                                            if (fastPath) {
                                                nRgbHeight = nModWidth;
                                                nRgbWidth = nModHeight;
                                                break pickSize;
                                            }
                                        }
                                        // drawRGB receives the stored, unswapped module size
                                        // together with the flags, while checkOperation above
                                        // gets the swapped size. For a 30x20 module with bit 4,
                                        // the check sees 20x30, and drawRGB gets a 30-wide
                                        // scanline, 30x20 and flag 4.
                                        nRgbHeight = nModHeight;
                                        nModY = posY;
                                        nModX = posX;
                                        nRgbWidth = nModWidth;
                                        nModFlags = modFlags;
                                    }
                                    // transparentColor defaults to -1 and is passed through to
                                    // drawRGB unchanged.
                                    Debug.drawRgbArray(gc, nPixBuffer, 0, nRgbWidth, nModX, nModY, nRgbWidth, nRgbHeight, b, b, nModFlags, transparentColor, fastPath);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

	public static boolean useScaledModules;

	/**
	 * Frees the per-palette module caches. Bit 0 of renderFlags picks the storage: clear means
	 * Frame images in bitmapCache, set means int rows in cacheInts2. Only the cache for the
	 * current bit is cleared. Flipping the bit before calling this leaves the cache that was in
	 * use still referenced.
	 */
	void releaseImageCaches() {
		if ((boolean) false) {
			if ((boolean) true && (renderFlags & 0x1) != 0) {
				if ((boolean) true && cacheShorts != null) {
					for (int i = 0; i < (cacheShorts).length; ++i) {
						if ((boolean) true && cacheShorts[i] != null) {
							for (int j = 0; j < cacheShorts[i].length; ++j) {
								if ((boolean) true) {
									cacheShorts[i][j] = null;
								}
							}
							if ((boolean) true) {
								cacheShorts[i] = null;
							}
						}
					}
					if ((boolean) true) {
						cacheShorts = null;
					}
				}
			} else if ((boolean) true && bitmapCache != null) {
				for (int i = 0; i < (bitmapCache).length; ++i) {
					if ((boolean) true) {
						bitmapCache[i] = null;
					}
				}
				if ((boolean) true) {
					bitmapCache = null;
				}
			}
		} else if ((boolean) true && ((boolean) false || (renderFlags & 0x1) == 0)) {
			if ((boolean) true && bitmapCache != null) {
				for (int i = 0; i < (bitmapCache).length; ++i) {
					if ((boolean) true) {
						bitmapCache[i] = null;
					}
				}
				if ((boolean) true) {
					bitmapCache = null;
				}
			}
		} else if ((boolean) true && cacheInts2 != null) {
			for (int i = 0; i < (cacheInts2).length; ++i) {
				if ((boolean) true && cacheInts2[i] != null) {
					for (int j = 0; j < cacheInts2[i].length; ++j) {
						if ((boolean) true) {
							cacheInts2[i][j] = null;
						}
					}
					if ((boolean) true) {
						cacheInts2[i] = null;
					}
				}
			}
			if ((boolean) true) {
				cacheInts2 = null;
			}
		}
		if ((boolean) false) {
			if ((boolean) true && byteCacheFrames != null) {
				for (int i = 0; i < (byteCacheFrames).length; ++i) {
					if ((boolean) true) {
						byteCacheFrames[i] = null;
					}
				}
				if ((boolean) true) {
					byteCacheFrames = null;
				}
			}
		}
	}

	/**
	 * Bit 0 of renderFlags decides what is cleared here as well. With the bit set, intGrid and
	 * byteGridB keep their outer arrays but every row becomes null, so readers must check each row
	 * and not only the array.
	 */
	void releaseRawCaches() {
		if ((boolean) true && ((boolean) false || (renderFlags & 0x1) == 0)) {
			if (frameImageCache != null) {
				for (int i = 0; i < (frameImageCache).length; ++i) {
					if (frameImageCache[i] != null) {
						for (int j = 0; j < frameImageCache[i].length; ++j) {
							frameImageCache[i][j] = null;
						}
						frameImageCache[i] = null;
					}
				}
				frameImageCache = null;
			}
		} else {
			if (intGrid != null) {
				for (int i = 0; i < (intGrid).length; ++i) {
					intGrid[i] = null;
				}
			}
			if (byteGridB != null) {
				for (int i = 0; i < (byteGridB).length; ++i) {
					byteGridB[i] = null;
				}
			}
		}
		if ((boolean) false && byteCacheGrid != null) {
			for (int i = 0; i < (byteCacheGrid).length; ++i) {
				byteCacheGrid[i] = null;
			}
			byteCacheGrid = null;
		}
		if ((boolean) false && byteGridD != null) {
			for (int i = 0; i < (byteGridD).length; ++i) {
				byteGridD[i] = null;
			}
		}
	}

	/**
	 * Resets the vertical clip to the full screen height.
	 */
	void resetFrame() {
		clipTop = 0;
		clipBottom = Debug.screenHeight6;
	}

	/**
	 * Sets up text metrics. With a char map, baseOffset is 0 and originX is not touched here.
	 * computeWidth must already have run, because computeAnchorX derives anchorX from originX.
	 * Without a char map, everything comes from frame 0's offset entries.
	 */
	void initLayout() {
		if ((boolean) true && charMapSet) {
			if ((boolean) false && bitmapFont == null) {
				Debug.reportError(
						false,
						"ERROR: Not load data bitmap font yet (m_bitmapFont == null). Do it like this:  sprite.m_bitmapFont = new BitmapFont(\"DataBitmapFont\")");
			}
			baseOffset = 0;
			computeAnchorX();
			computeHeight();
			computeOffsetY();
		} else {
			// Example: entries 0 and 1 of -3 and 12 give baseOffset 3 and originX 15.
			baseOffset = (-getFrameOffsetY(0, 0));
			originX = baseOffset + getFrameOffsetY(0, 1);
			computeAnchorX();
			computeHeight();
		}
	}

	final int getScaledAnchorX() {
		if ((boolean) false && scale >= 0) {
			return anchorX * scale >> 8;
		}
		return anchorX;
	}

	public void computeAnchorX() {
		if ((boolean) true && charMapSet) {
			// A quarter of originX, rounded down: 14 gives 3.
			anchorX = originX >> 2;
		} else if ((boolean) true) {
			// Entry 2 minus entry 1 of frame 0's offsets, e.g. 12 and 10 give 2.
			anchorX = getFrameOffsetY(0, 2) - getFrameOffsetY(0, 1);
		} else {
			anchorX = ((boolean) true ? ((int) moduleHeights[0] & 65535)
					: ((int) moduleHeightsBytes[0] & 255)) >> 1;
		}
	}

	/**
	 * This width is originX, the same value getWidthScaled returns.
	 */
	final int getScaledWidth() {
		if ((boolean) false && scale >= 0) {
			if ((boolean) true) {
				return originX * scale >> 8;
			}
			return ((boolean) true ? (moduleHeights[0] & 255)
					: (moduleHeightsBytes[0] & 255)) * scale >> 8;
		}
		if ((boolean) true) {
			return originX;
		}
		return (boolean) true ? moduleHeights[0] & 255
				: moduleHeightsBytes[0] & 255;
	}

	final int getScaledHeight() {
		if ((boolean) false && scale >= 0) {
			return anchorY * scale >> 8;
		}
		return anchorY;
	}

	void computeHeight() {
		if ((boolean) true && charMapSet) {
			final BitmapFont bitmapFont = this.bitmapFont;

			// The char-map space width is fixed at 6. It is written into the font as well, so
			// anchorY and the font's spaceWidth start out equal.
			anchorY = 6;
			this.bitmapFont.spaceWidth = anchorY;
			if ((boolean) false) {
				anchorY = this.bitmapFont.maxCharWidth;
				this.bitmapFont.spaceWidth = this.bitmapFont.maxCharWidth;
			}
		} else if ((boolean) true) {
			// Without a char map, anchorY comes from the frame mapped from char code 32, the
			// space. This matches the char-map branch, where anchorY is the space width.
			anchorY = getFrameOffsetX(mapChar(32), 0);
		} else {
			anchorY = ((boolean) true ? ((int) moduleWidths[0] & 65535)
					: ((int) moduleWidthsBytes[0] & 255));
		}
	}

	final int getScaledOffsetY() {
		if ((boolean) false && scale >= 0) {
			return anchorX2 * scale >> 8;
		}
		return anchorX2;
	}

	void computeOffsetY() {
		if ((boolean) true && charMapSet) {
			final BitmapFont bitmapFont = this.bitmapFont;

			// This is 1 with a char map and 0 otherwise.
			anchorX2 = 1;
		} else if ((boolean) true) {
			anchorX2 = 0;
		} else if ((boolean) false) {
			anchorX2 = charModuleBytes[1];
		} else {
			anchorX2 = getLeftBearing(0);
		}
	}

	final int getWidthScaled() {
		if ((boolean) false && scale >= 0) {
			return originX * scale >> 8;
		}
		return originX;
	}

	void computeWidth() {
		if ((boolean) true && charMapSet) {
			originX = bitmapFont.getGlyphSize();
		} else if ((boolean) true) {
			// This is the same value initLayout gives originX in its non-char-map branch: minus
			// entry 0 plus entry 1.
			originX = (-getFrameOffsetY(0, 0)) + getFrameOffsetY(0, 1);
		} else {
			originX = ((boolean) true ? ((int) moduleHeights[0] & 65535)
					: ((int) moduleHeightsBytes[0] & 255));
		}
	}

	int getCurrentCacheIndex() {
		return currentPalette;
	}

	/**
	 * Drops every parsed module, frame, animation and palette table and the image caches. Any
	 * method reading these arrays will find them null until data is loaded again.
	 */
	void releaseModuleData() {
		if ((boolean) true) {
			moduleShortsB = null;
			moduleShortsA = null;
		} else {
			moduleAlphaA = null;
			moduleAlphaB = null;
		}
		if ((boolean) true) {
			moduleWidths = null;
			moduleHeights = null;
		} else {
			moduleWidthsBytes = null;
			moduleHeightsBytes = null;
		}
		if ((boolean) false) {
			charModuleIndexShorts = null;
		} else if ((boolean) false) {
			charModuleIndexShorts = null;
			charModuleIndexBytes = null;
		} else {
			charModuleIndexBytes = null;
		}
		if ((boolean) false) {
			charIndexShorts = null;
		} else if ((boolean) false) {
			charIndexShorts = null;
			charIndexBytes = null;
		} else {
			charIndexBytes = null;
		}
		if ((boolean) false) {
			aFrameIdShorts = null;
		} else if ((boolean) false) {
			aFrameIdShorts = null;
			aFrameIdBytes = null;
		} else {
			aFrameIdBytes = null;
		}
		if ((boolean) false) {
			animShorts = null;
		} else if ((boolean) false) {
			animShorts = null;
			animBytes = null;
		} else {
			animBytes = null;
		}
		frameOffsets = null;
		frameData = null;
		frameInfoShorts = null;
		frameExtra = null;
		frameRectShorts = null;
		chunkBytesA = null;
		chunkShortsA = null;
		chunkShortsB = null;
		charModuleBytes = null;
		animOffsets = null;
		aFrameData = null;
		if (frameHB != null) {
			for (int i = 0; i < (frameHB).length; ++i) {
				if ((boolean) true) {
					frameHB[i] = null;
				}
			}
			if ((boolean) true) {
				frameHB = null;
			}
		}
		if (compressedFrameRows != null) {
			for (int i = 0; i < (compressedFrameRows).length; ++i) {
				if ((boolean) true) {
					compressedFrameRows[i] = null;
				}
			}
			if ((boolean) true) {
				compressedFrameRows = null;
			}
		}
		if ((boolean) false) {
			if (shortPalettes != null) {
				for (int i = 0; i < (shortPalettes).length; ++i) {
					shortPalettes[i] = null;
				}
				shortPalettes = null;
			}
		} else if ((boolean) true && palettes != null) {
			for (int i = 0; i < (palettes).length; ++i) {
				if ((boolean) true) {
					palettes[i] = null;
				}
			}
			if ((boolean) true) {
				palettes = null;
			}
		}
		// This follows renderFlags bit 0, so only the cache kind for the current mode is released.
		releaseImageCaches();
		frameCache = null;
		frameTableA = null;
		frameTableB = null;
		frameOffsets2 = null;
		frameCrcs = null;
		cacheInts = null;
	}

	public void loadData(final byte[] array, final int n) {
		load(array, n, 16777215, 1, (Frame) null);
	}

	/**
	 * Builds cached images for modules n through n2 inclusive under palette currentPalette. An n2
	 * of -1 means through the last module. With n3 >= 0, slots are copied by reference from
	 * palette n3 instead of decoded. Both palettes then hold the same objects, and clearing one
	 * palette's slots frees nothing while the other still holds them.
	 */
	public void buildCacheImages(int currentPalette, int n, int n2, final int n3) {
		ensureImageCache(currentPalette);
		// This same little-endian and cacheEffect condition later chooses applyCacheEffect over
		// setPixels, so the slot is prepared only when the effect path will be used.
		if (isLittleEndian && Sprite.cacheEffect != null) {
			initCacheEffect(currentPalette);
		}
		if ((boolean) false) {
			if ((boolean) false) {
				if ((boolean) false) {
					Debug.logError(new StringBuffer().append("BuildCacheImages(")
							.append(currentPalette).append(", ").append(n)
							.append(", ").append(n2).append(", ").append(n3)
							.append(")... ").append(this).toString());
				}
				if (moduleCount != 0) {
					if (n2 == -1) {
						n2 = moduleCount - 1;
					}
					if ((boolean) true
							&& ((boolean) true || (boolean) true)) {
						if (bitmapCache3d == null) {
							bitmapCache3d = new Frame[paletteCount][][];
						}
						if (bitmapCache3d[currentPalette] == null) {
							final Frame[][][] bitmapCache3d = this.bitmapCache3d;

							final int n4 = currentPalette;

							final int n5 = 2;
							final int[] array = new int[n5];
							final int n6 = 0;
							final int moduleCount = this.moduleCount;

							array[n6] = moduleCount;
							final int n7 = 1;
							final int n8 = 1;

							array[n7] = n8;
							bitmapCache3d[n4] = (Frame[][]) Array.newInstance(
									Frame.class, array);
						}
					} else {
						if (bitmapCache == null) {
							bitmapCache = new Frame[paletteCount][];
						}
						if (bitmapCache[currentPalette] == null) {
							bitmapCache[currentPalette] = new Frame[moduleCount];
						}
					}
					if (n3 >= 0) {
						if ((boolean) true
								&& ((boolean) true || (boolean) true)) {
							while (n <= n2) {
								bitmapCache3d[currentPalette][n] = bitmapCache3d[n3][n];
								n++;
							}
						} else {
							while (n <= n2) {
								bitmapCache[currentPalette][n] = bitmapCache[n3][n];
								n++;
							}
						}
					} else {
						final int currentPalette2 = this.currentPalette;
						this.currentPalette = currentPalette;

						if ((boolean) true && Sprite.forceGc) {
							System.gc();
						}
						if ((boolean) true
								&& ((boolean) true || (boolean) true)) {
							while (n <= n2) {
								if ((boolean) false
										|| (((boolean) true)
												&& moduleTypes != null ? moduleTypes[n]
												: 0) == 0) {
									if ((boolean) false) {
										Debug.logError(new StringBuffer()
												.append(" Caching image for module ")
												.append(n).toString());
									}
									if ((((boolean) true ? ((int) moduleWidths[n] & 65535)
											: ((int) moduleWidthsBytes[n] & 255)) > 0)
											&& (((boolean) true ? ((int) moduleHeights[n] & 65535)
													: ((int) moduleHeightsBytes[n] & 255)) > 0)) {
										bitmapCache3d[currentPalette][n][0] = buildPng8Slot(
												this.currentPalette,
												false,
												n,
												(boolean) true ? ((int) moduleWidths[n] & 65535)
														: ((int) moduleWidthsBytes[n] & 255),
												(boolean) true ? ((int) moduleHeights[n] & 65535)
														: ((int) moduleHeightsBytes[n] & 255),
												0);
									}
								}
								n++;
							}
						} else {
							while (n <= n2) {
								if ((boolean) false
										|| (((boolean) true)
												&& moduleTypes != null ? moduleTypes[n]
												: 0) == 0) {
									if ((boolean) false) {
										Debug.logError(new StringBuffer()
												.append(" Caching image for module ")
												.append(n).toString());
									}
									if ((((boolean) true ? ((int) moduleWidths[n] & 65535)
											: ((int) moduleWidthsBytes[n] & 255)) > 0)
											&& (((boolean) true ? ((int) moduleHeights[n] & 65535)
													: ((int) moduleHeightsBytes[n] & 255)) > 0)) {
										bitmapCache[currentPalette][n] = buildPng8Slot(
												this.currentPalette,
												false,
												n,
												(boolean) true ? ((int) moduleWidths[n] & 65535)
														: ((int) moduleWidthsBytes[n] & 255),
												(boolean) true ? ((int) moduleHeights[n] & 65535)
														: ((int) moduleHeightsBytes[n] & 255),
												0);
									}
								}
								n++;
							}
						}
						if ((boolean) true && Sprite.forceGc) {
							System.gc();
						}
						this.currentPalette = currentPalette2;
					}
					if ((boolean) true && Sprite.forceGc) {
						System.gc();
					}
				}
			}
		} else {
			if ((boolean) false) {
				Debug.logError(new StringBuffer().append("BuildCacheImages(")
						.append(currentPalette).append(", ").append(n)
						.append(", ").append(n2).append(", ").append(n3)
						.append(")... ").append(this).toString());
			}
			if (moduleCount != 0) {
				if (n2 == -1) {
					// Example: with 40 modules, n2 of -1 becomes 39.
					n2 = moduleCount - 1;
				}
				// Only sprites with one of the 0x1000008 flag bits set are cached. For others this
				// method does nothing after ensureImageCache.
				if ((boolean) true
						&& ((boolean) false || (flags & 0x1000008) != 0)) {
					if (n3 >= 0) {
						while (n <= n2) {
							if ((boolean) true
									&& ((boolean) false || (renderFlags & 0x1) == 0)) {
								// Palette n3 must already be cached and this palette's row must
								// exist. Otherwise indexing the row fails, or null slots are
								// shared.
								bitmapCache[currentPalette][n] = bitmapCache[n3][n];
							} else {
								cacheInts2[currentPalette][n] = cacheInts2[n3][n];
							}
							n++;
						}
					} else {
						// currentPalette is switched to the requested palette for the whole loop,
						// so code reading it during decoding sees that palette. The old value is
						// put back afterwards.
						final int currentPalette3 = this.currentPalette;
						this.currentPalette = currentPalette;

						if ((boolean) true && Sprite.forceGc) {
							System.gc();
						}
						while (n <= n2) {
							// Only modules of type 0 are cached, or every module when moduleTypes
							// is null. Modules with zero width or height, and modules whose decode
							// returns null, are skipped and their slot is left unchanged.
							if (((boolean) true || moduleUsage == null || moduleUsage[n] != 0)
									&& ((boolean) false || (((boolean) true)
											&& moduleTypes != null ? moduleTypes[n]
											: 0) == 0)) {
								if ((boolean) false) {
									Debug.logError(new StringBuffer()
											.append(" Caching image for module ")
											.append(n).toString());
								}
								// Widths and heights are read as unsigned 16-bit, so values up to
								// 65535 are kept positive.
								int n4 = (boolean) true ? (moduleWidths[n] & 65535)
										: (moduleWidthsBytes[n] & 255);

								int n5 = (boolean) true ? (moduleHeights[n] & 65535)
										: (moduleHeightsBytes[n] & 255);

								int n6 = n4 * n5;

								if (n4 > 0 && n5 > 0) {
									int[] array2;
									if ((boolean) false
											&& (flags & 0x8) != 0) {
										array2 = cacheInts2[currentPalette][n];
									} else if ((boolean) false
											&& Sprite.useScaledModules) {
										array2 = getRgbPixels(n);
										n4 = (boolean) true ? (moduleWidths[n] & 65535)
												: (moduleWidthsBytes[n] & 255);
										if ((boolean) false) {
											if (Sprite.scaleByShift) {
												n4 <<= Sprite.scaleShiftX;
											} else {
												n4 = n4 * Sprite.scaleMulX
														/ Sprite.scaleDivX;
											}
										}
										n5 = (boolean) true ? (moduleHeights[n] & 65535)
												: (moduleHeightsBytes[n] & 255);
										if ((boolean) false) {
											if (Sprite.scaleByShift) {
												n5 <<= Sprite.scaleShiftY;
											} else {
												n5 = n5 * Sprite.scaleMulY
														/ Sprite.scaleDivY;
											}
										}
										n6 = n4 * n5;
									} else {
										array2 = decodeRgb(n);
									}
									if (array2 != null) {
										if (isLittleEndian
												&& Sprite.cacheEffect != null) {
											applyCacheEffect(array2, n4,
													n5, currentPalette, n);
										} else {
											setPixels(array2, n4, n5,
													currentPalette, n);
										}
										if ((boolean) false) {
											++Sprite.cacheCount;
											Sprite.cacheBytes2 += n6;
										}
									}
								}
							}
							n++;
						}
						if ((boolean) true && Sprite.forceGc) {
							System.gc();
						}
						this.currentPalette = currentPalette3;
					}
				}
				if ((boolean) false
						&& ((boolean) false || (flags & 0x20000000) != 0)) {
					try {
						if ((boolean) true
								&& ((boolean) false || (renderFlags & 0x1) == 0)) {
							if (bitmapCache[currentPalette] == null) {
								if ((flags & 0x40000000) != 0) {
									bitmapCache[currentPalette] = new Frame[compressedFrameSlots];
								} else {
									bitmapCache[currentPalette] = new Frame[1];
								}
							}
						} else if (cacheInts2[currentPalette] == null) {
							cacheInts2[currentPalette] = new int[1][];
						}
						final byte[] imageData = getImageData(0);
						// Copy this palette's PLTE and tRNS chunk bodies into the PNG data.
						if ((flags & 0x40000000) != 0) {
							for (int i = 0; i < compressedFrameSlots; ++i) {
								final int n7 = compressedFrameSizes[i] * 3 + 4;
								final int n8 = compressedFrameSizes[i] + 4;

								System.arraycopy(
										compressedFrames[i], (n8 + n7)
												* currentPalette, compressedFrameRows[i], 41, n7);
								System.arraycopy(
										compressedFrames[i], (n7 + n8)
												* currentPalette
												+ n7, compressedFrameRows[i],
										41 + n7 + 8, n8);
							}
						} else {
							final int n9 = colorCount * 3 + 4;
							final int n10 = colorCount + 4;
							System.arraycopy(paletteBytes, (n10 + n9)
									* currentPalette, imageData, 41, n9);
							System.arraycopy(paletteBytes, (n9 + n10)
									* currentPalette + n9, imageData, n9 + 41
									+ 8, n10);
						}
						if ((boolean) true
								&& ((boolean) false || (renderFlags & 0x1) == 0)) {
							if ((flags & 0x40000000) != 0) {
								for (int i = 0; i < compressedFrameSlots; ++i) {
									bitmapCache[currentPalette][i] = (boolean) false ? Debug
											.applyColorKey(Frame
													.createImage(compressedFrameRows[i],
															0,
															compressedFrameRows[i].length))
											: Frame.createImage(compressedFrameRows[i],
													0,
													compressedFrameRows[i].length);
									if ((boolean) false) {
										final int n11 = bitmapCache[currentPalette][i]
												.getHeight();
										final int n12 = bitmapCache[currentPalette][i]
												.getWidth();
										final int[] pixels = new int[n11 * n12];
										Debug.drawRgb(bitmapCache[currentPalette][i],
												pixels, 0, n12, 0, 0, n12, n11);
										bitmapCache[currentPalette][i] = null;
										final int[] pixels2 = new int[n11 * n12];
										transformRGB(pixels, n11, n12, 4,
												pixels2);
										bitmapCache[currentPalette][i] = Frame
												.createRGBImage(pixels2, n11, n12, true);
									}
								}
							} else {
								bitmapCache[currentPalette][0] = (boolean) false ? Debug
										.applyColorKey(Frame.createImage(imageData, 0,
												imageData.length))
										: Frame.createImage(imageData, 0, imageData.length);
								if ((boolean) false) {
									final int n11 = bitmapCache[currentPalette][0]
											.getHeight();
									final int n12 = bitmapCache[currentPalette][0]
											.getWidth();
									final int[] array3 = new int[n11 * n12];
									Debug.drawRgb(bitmapCache[currentPalette][0], array3,
											0, n12, 0, 0, n12, n11);
									bitmapCache[currentPalette][0] = null;
									final int[] array4 = new int[n11 * n12];
									transformRGB(array3, n11, n12, 4, array4);
									bitmapCache[currentPalette][0] = Frame.createRGBImage(
											array4, n11, n12, true);
								}
							}
							if ((boolean) false) {
								++Sprite.cacheCount;
								Sprite.cacheBytes2 += bitmapCache[currentPalette][0]
										.getWidth()
										* bitmapCache[currentPalette][0]
												.getHeight();
							}
						} else {
							cacheInts2[currentPalette][0] = new int[imageData.length];
							for (int i = 0; i < imageData.length; i++) cacheInts2[currentPalette][0][i] = imageData[i];
							if ((boolean) false) {
								++Sprite.cacheCount;
								final int cacheBytes2 = Sprite.cacheBytes2;
								Sprite.cacheBytes2 = imageData.length
										+ cacheBytes2;
							}
						}
					} catch (final Exception obj) {
						Debug.logError(new StringBuffer().append("exception ")
								.append(obj).toString());
					}
				}
				if ((boolean) true && Sprite.forceGc) {
					System.gc();
				}
			}
		}
	}

	/**
	 * Drops the palette data and the compressed module data. Passing false reaches
	 * Debug.reportError with false, because partial freeing of compressed data is not supported in
	 * this setup.
	 */
	void freeCacheData(final boolean b) {
		if ((boolean) true) {
			if ((boolean) false) {
				if ((boolean) false) {
					--Sprite.cacheCount;
					Sprite.cacheBytes2 -= getImageData(0).length;
				}
				if ((boolean) false || (flags & 0x20000000) != 0) {
					paletteBytes = null;
				}
			}
			paletteBytes = null;
			shortPalettes = null;
			palettes = null;
			if ((boolean) false) {
				if (b) {
					if (compressedFrameRows != null) {
						for (int i = 0; i < (compressedFrameRows).length; ++i) {
							compressedFrameRows[i] = null;
						}
						compressedFrameRows = null;
					}
				} else {
					releaseUnmarkedModuleCompressedData(true);
				}
			} else {
				if (!b) {
					Debug.reportError(
							false,
							"FreeCacheData: Param is FALSE, but can't free partial compressed data unless sprite_useDoubleArrayForModuleData is TRUE!");
				}
				compressedData = null;
				if ((boolean) false) {
					compressedDataShorts = null;
				} else {
					moduleOffsets = null;
				}
			}
			if ((boolean) false || (boolean) false) {
				moduleUsage = null;
			}
			if ((boolean) false && (flags & 0x8) != 0 && (boolean) true
					&& ((boolean) false || (renderFlags & 0x1) == 0)) {
				if ((boolean) false) {
					Debug.logError(
							"FreeCacheData: Releasing the RAW data since we should have an image cache.");
				}
				if (cacheInts2 != null) {
					for (int i = 0; i < cacheInts2.length; ++i) {
						if (cacheInts2[i] != null) {
							for (int j = 0; j < cacheInts2[i].length; ++j) {
								cacheInts2[i][j] = null;
							}
						}
						cacheInts2[i] = null;
					}
					cacheInts2 = null;
				}
			}
			if ((boolean) true && Sprite.forceGc) {
				System.gc();
			}
		}
	}

	/**
	 * Sets or clears bit 0 of renderFlags. -2 clears only that bit. Since this bit decides which
	 * cache is built and released, change it only while no cache is built.
	 */
	void setUseCacheRGB(final boolean b) {
		if ((boolean) true) {
			if (b) {
				renderFlags |= 0x1;
			} else {
				renderFlags &= -2;
			}
		} else {
			Debug.logError(
					"SetUseCacheRGB: You need to enable sprite_useManualCacheRGBArrays to use this functionality!");
		}
	}

	/**
	 * Sets or clears bit 2 (0x4) of renderFlags. -5 clears only that bit.
	 */
	void setForceShortFrameRC(final boolean b) {
		if ((boolean) true) {
			if (b) {
				renderFlags |= 0x4;
			} else {
				renderFlags &= -5;
			}
		} else {
			Debug.logError(
					"SetForceShortFrameRC: You need to enable sprite_usePrecomputedFrameRect to use this functionality!");
		}
	}

	void releaseUnmarkedModuleCompressedData(final boolean b) {
		if ((boolean) true) {
			Debug.reportError(
					false,
					"ReleaseUnmarkedModuleCompressedData: Must enable sprite_useOperationMark to use this function!");
		}
		if ((boolean) true) {
			Debug.reportError(
					false,
					"ReleaseUnmarkedModuleCompressedData: Must enable sprite_useDoubleArrayForModuleData to use this function!");
		}
		if (moduleUsage == null) {
			Debug.reportError(
					false,
					"ReleaseUnmarkedModuleCompressedData: Marking array is not allocated! Make sure to call ModuleMarking_Init() first!");
		}
		if ((boolean) false && (boolean) false) {
			for (int i = 0; i < moduleCount; ++i) {
				if (moduleUsage[i] == 0) {
					compressedFrameRows[i] = null;
				}
			}
			if (b) {
				moduleUsage = null;
			}
		}
	}

	static byte temp_byte[];

	static int entryIndex;
	static final int COMPUTING_BOUNDS_DRY_RUN = 1;
	static final int COMPUTING_BOUNDS_EXECUTE_NORMALLY = 2;
	byte[] frameMappingConfigIds;

	static void BlitARGB(int[] target, int viewport_width, int viewport_height, int target_offset, int x, int y,
			int[] source, int source_width, int source_height, int source_offset, int trans, int trans_color) {
		if (target == null)
			Debug.reportError(false, "BlitARGB: Target is null!");
		if (source == null)
			Debug.reportError(false, "BlitARGB: Source is null!");
		if (target == source)
			Debug.reportError(false, "BlitARGB: Target is same as Source!");
		if (target.length < viewport_width * viewport_height)
			Debug.reportError(false, "BlitARGB: Target array is smaller than the dimensions indicate!");
		if (source.length < source_width * source_height)
			Debug.reportError(false, "BlitARGB: Target array is smaller than the dimensions indicate!");
		if (source_width > 0 && source_height > 0) {
			// without rotation the source dimensions are used swapped
			if ((trans & 4) == 0) {
				int tmp = source_height;
				source_height = source_width;
				source_width = tmp;
			}
			int s_plotsx;
			int s_plotsy;
			int s_plotex;
			int s_plotey;
			if (x > 0)
				s_plotsx = x;
			else
				s_plotsx = 0;
			// After the swap above, source_height is the on-screen width in every transform and
			// source_width the on-screen height.
			if (x + source_height < viewport_width)
				s_plotex = x + source_height;
			else
				s_plotex = viewport_width;
			if (y > 0)
				s_plotsy = y;
			else
				s_plotsy = 0;
			if (y + source_width < viewport_height)
				s_plotey = y + source_width;
			else
				s_plotey = viewport_height;
			// The result is clamped to the static clip rectangle as well as the viewport, so
			// clip_* must be set before blitting.
			if (s_plotsx <= clipX)
				s_plotsx = clipX;
			if (s_plotex >= clipX + clipWidth)
				s_plotex = clipX + clipWidth;
			if (s_plotsy <= clipY)
				s_plotsy = clipY;
			if (s_plotey >= clipY + clipHeight)
				s_plotey = clipY + clipHeight;
			// An empty region (start equal to end) passes this check but runs zero iterations.
			if (s_plotsx <= s_plotex && s_plotsy <= s_plotey) {
				int clip_w = s_plotex - s_plotsx;
				int clip_h = s_plotey - s_plotsy;
				// Source pixels skipped at the end of each copied row. With a row stride of 10 and
				// 6 visible columns, 4 are skipped.
				int pixel_clip_offset = source_height - clip_w;
				int transform = trans & 7;
				int w;
				int h;
				// Rotated blits walk the source row by row while the target steps by
				// viewport_width. Row and column counts swap, and w stays the source row stride
				// either way.
				if ((transform & 4) != 0) {
					w = source_width;
					pixel_clip_offset = source_width - clip_h;
					int rows = clip_w;
					clip_w = clip_h;
					clip_h = rows;
					h = source_height;
				} else {
					w = source_height;
					h = source_width;
				}
				int px_poff = 0;
				int px_eoff = 0;
				int px_sidx = 0;
				int px_vinc = 0;
				if (transform == 0) {
					px_vinc = 1;
					px_sidx = viewport_width * s_plotsy + s_plotsx - 1;
					// Both indices start one before the first pixel because the loops
					// pre-increment. With x = -3 clipped to 0, px_poff is 2, so the first read is
					// source index 3, past the three hidden columns.
					px_poff = s_plotsx - x + (s_plotsy - y) * w - 1;
					px_eoff = viewport_width - clip_w;
				} else if (transform == 1) {
					px_vinc = -1;
					px_sidx = viewport_width * s_plotsy + s_plotex;
					px_poff = w - (s_plotex - x) + (s_plotsy - y) * w - 1;
					// Writing right to left leaves px_sidx clip_w short of its row start. Adding
					// viewport_width + clip_w lands on the next row.
					px_eoff = viewport_width + clip_w;
				} else if (transform == 2) {
					px_vinc = 1;
					px_sidx = viewport_width * (s_plotey - 1) + s_plotsx - 1;
					px_poff = (h - (s_plotey - y)) * w + (s_plotsx - x) - 1;
					px_eoff = -(viewport_width + clip_w);
				} else if (transform == 3) {
					px_vinc = -1;
					px_sidx = viewport_width * (s_plotey - 1) + s_plotex;
					px_poff = (h - (s_plotey - y)) * w + (w - (s_plotex - x)) - 1;
					px_eoff = -(viewport_width - clip_w);
				} else if (transform == 4) {
					px_vinc = viewport_width;
					px_poff = s_plotsy - y + (h - (s_plotex - x)) * w - 1;
					px_eoff = -(viewport_width * clip_w) - 1;
					px_sidx = viewport_width * (s_plotsy - 1) + s_plotex - 1;
				} else if (transform == 5) {
					px_vinc = -viewport_width;
					px_poff = w - (s_plotey - y) + (h - (s_plotex - x)) * w - 1;
					px_eoff = viewport_width * clip_w - 1;
					px_sidx = viewport_width * s_plotey + s_plotex - 1;
				} else if (transform == 6) {
					px_vinc = viewport_width;
					px_poff = s_plotsy - y + (s_plotsx - x) * w - 1;
					px_eoff = -(viewport_width * clip_w) + 1;
					px_sidx = viewport_width * (s_plotsy - 1) + s_plotsx;
				} else if (transform == 7) {
					px_vinc = -viewport_width;
					px_poff = w - (s_plotey - y) + (s_plotsx - x) * w - 1;
					px_eoff = viewport_width * clip_w + 1;
					px_sidx = viewport_width * s_plotey + s_plotsx;
				}
				// source_offset and target_offset are used as mode selectors here, not as array
				// offsets.
				if (source_offset == 0) {
					// plain copy
					for (/**/; --clip_h >= 0; px_poff += pixel_clip_offset) {
						int h_count = clip_w;
						while (--h_count >= 0) {
							px_sidx += px_vinc;
							px_poff++;
							int pixel = source[px_poff];
							target[px_sidx] = pixel;
						}
						px_sidx += px_eoff;
					}
				} else if (source_offset == 1) {
					// copy only pixels with non-zero alpha
					while (--clip_h >= 0) {
						int h_count = clip_w;
						while (--h_count >= 0) {
							px_sidx += px_vinc;
							px_poff++;
							// Only the alpha byte is tested. Any non-zero alpha is copied without
							// blending.
							if ((source[px_poff] & ~0xffffff) != 0)
								target[px_sidx] = source[px_poff];
						}
						px_sidx += px_eoff;
						px_poff += pixel_clip_offset;
					}
				} else if (target_offset == 0) {
					// alpha blend onto an opaque target
					while (--clip_h >= 0) {
						int h_count = clip_w;
						while (--h_count >= 0) {
							px_sidx += px_vinc;
							px_poff++;
							int alpha = source[px_poff] >> 24 & 0xff;
							// Division is by 256, so alpha 255 is handled as a straight copy to
							// reach the exact source colour.
							if (alpha == 255)
								target[px_sidx] = source[px_poff];
							else if (alpha != 0) {
								// Red and blue are blended together in the 0xff00ff lanes and
								// green on its own, so no channel's carry reaches its neighbour.
								// With alpha 128, target red 0 and source red 200 give 100.
								int temp = target[px_sidx] & 0xff00ff;
								temp += ((source[px_poff] & 0xff00ff) - temp) * alpha >> 8;
								int temp2 = target[px_sidx] & 0xff00;
								temp2 += alpha * ((source[px_poff] & 0xff00) - temp2) >> 8;
								target[px_sidx] = 0xff000000 | temp & 0xff00ff | temp2 & 0xff00;
							}
						}
						px_sidx += px_eoff;
						px_poff += pixel_clip_offset;
					}
				} else if (source_offset == 3) {
					// copy all pixels except the transparent color
					for (/**/; --clip_h >= 0; px_poff += pixel_clip_offset) {
						int h_count = clip_w;
						while (--h_count >= 0) {
							px_sidx += px_vinc;
							px_poff++;
							if (source[px_poff] != trans_color) {
								int pixel = source[px_poff];
								target[px_sidx] = pixel;
							}
						}
						px_sidx += px_eoff;
					}
				} else {
					// alpha blend onto a target that has its own alpha
					while (--clip_h >= 0) {
						int h_count = clip_w;
						while (--h_count >= 0) {
							px_sidx += px_vinc;
							px_poff++;
							int dst_a = target[px_sidx] >> 24 & 0xff;
							int src_a = source[px_poff] >> 24 & 0xff;
							if (dst_a == 0 || src_a == 255) {
								int pixel = source[px_poff];
								target[px_sidx] = pixel;
							} else if (src_a != 0)
								if (dst_a == 255) {
									int temp = target[px_sidx] & 0xff00ff;
									temp += ((source[px_poff] & 0xff00ff) - temp) * src_a >> 8;
									int temp2 = target[px_sidx] & 0xff00;
									temp2 += src_a * ((source[px_poff] & 0xff00) - temp2) >> 8;
									target[px_sidx] = 0xff000000 | temp & 0xff00ff | temp2 & 0xff00;
								} else {
									int rgb;
									int g;
									int b;
									// Combined coverage of two partial alphas, scaled to 0..255:
									// dst 128 and src 128 give (65025 - 127*127) >> 8 = 191.
									int new_alpha = 65025 - (255 - dst_a) * (255 - src_a) >> 8;
									if (new_alpha == 0)
										target[px_sidx] = 0;
									else {
										// Destination weight is its alpha times what the source
										// lets through. Each channel sum is divided by the new
										// alpha, so the colour is a coverage-weighted average.
										int amod = dst_a * (255 - src_a);
										rgb = (amod * (target[px_sidx] >> 16 & 0xff) >> 8)
												+ (src_a * (source[px_poff] >> 16 & 0xff));
										int r = rgb / new_alpha;
										g = (amod * (target[px_sidx] >> 8 & 0xff) >> 8)
												+ (src_a * (source[px_poff] >> 8 & 0xff));
										g /= new_alpha;
										b = (amod * (target[px_sidx] & 0xff) >> 8)
												+ (src_a * (source[px_poff] & 0xff));
										b /= new_alpha;
										// Truncating new_alpha with >> 8 can make the quotient
										// slightly exceed 255, so each channel is clamped.
										if (r > 255)
											r = 255;
										if (g > 255)
											g = 255;
										if (b > 255)
											b = 255;
										target[px_sidx] = new_alpha << 24 | r << 16 | g << 8 | b;
									}
								}
						}
						px_sidx += px_eoff;
						px_poff += pixel_clip_offset;
					}
				}
			}
		}
	}

	static void CopyArea(int[] source, int source_width, int source_height, int[] target, int target_offset,
			int target_width, int x, int y, int width, int height) {
		if (target == null)
			Debug.reportError(false, "CopyArea: Target is null!");
		if (source == null)
			Debug.reportError(false, "CopyArea: Source is null!");
		if (target == source)
			Debug.reportError(false, "CopyArea: Target is same as Source!");
		if (target.length < width * height)
			Debug.reportError(false, "CopyArea: Target array is smaller than the dimensions indicate!");
		if (source.length < source_width * source_height)
			Debug.reportError(false, "CopyArea: Target array is smaller than the dimensions indicate!");
		int s_plotsx;
		int s_plotsy;
		int s_plotex;
		if (x > 0)
			s_plotsx = x;
		else
			s_plotsx = 0;
		if (x + width < source_width)
			s_plotex = x + width;
		else
			s_plotex = source_width;
		if (y > 0)
			s_plotsy = y;
		else
			s_plotsy = 0;
		int s_plotey;
		if (y + height < source_height)
			s_plotey = y + height;
		else
			s_plotey = source_height;
		if (s_plotsx <= s_plotex && s_plotsy <= s_plotey) {
			// Indices start one before the first element because the copy loop increments before
			// it copies.
			int dst_index = target_offset
					+ (s_plotsx - x + (s_plotsy - y) * target_width - 1);
			int cols = s_plotex - s_plotsx;
			int rows = s_plotey - s_plotsy;
			int src_index = s_plotsx + s_plotsy * source_width - 1;
			while (--rows >= 0) {
				int col = cols;
				for (/**/; --col >= 0; target[dst_index] = source[src_index]) {
					dst_index++;
					src_index++;
				}
				// Moves both indices past the uncopied remainder of the row to the next row start.
				dst_index += target_width - cols;
				src_index += source_width - cols;
			}
		}
	}

	/**
	 * Logs and returns false for a null value. Any other value yields true, because the recording
	 * branch sits under a constant false condition.
	 */
	private boolean checkOperation(Object value, int xa, int xb, int ya, int yb, int h, int wa, int wb) {
		boolean result;
		if (value == null) {
			Debug.logError("ERROR\t\t: CheckOperation img is null");
			result = false;
		} else if (0 != 0) {
			if (computingBounds == 0) {
				result = true;
			} else if (computingBounds == COMPUTING_BOUNDS_EXECUTE_NORMALLY) {
				// record the operation instead of executing it
				frameData2[frameIndex][entryIndex] = value;
				frameXA[frameIndex][entryIndex] = (short) xa;
				frameXB[frameIndex][entryIndex] = (short) xb;
				frameYA[frameIndex][entryIndex] = (short) ya;
				frameYB[frameIndex][entryIndex] = (short) yb;
				frameHA[frameIndex][entryIndex] = h;
				if (1 == 0) {
					frameWA[frameIndex][entryIndex] = (short) wa;
					frameWB[frameIndex][entryIndex] = (short) wb;
				}
				entryIndex++;
				result = false;
			} else {
				result = false;
			}
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Returns one shared 24576-byte scratch array, created on first use. Passing that same array
	 * back in returns null, since input and output would then alias.
	 */
	public static byte[] getPixelBuffer(byte[] arr) {
		byte[] buffer;
		if (arr != null && arr == Sprite.tempByteBuffer) {
			Debug.logError("GetPixelBuffer_byte: Error - passed buffer equals temp_byte");
			buffer = null;
		} else {
			if (Sprite.tempByteBuffer == null)
				Sprite.tempByteBuffer = new byte[24576];
			buffer = Sprite.tempByteBuffer;
		}
		return buffer;
	}

	/**
	 * Transform 0 returns the input array itself, not a copy. Bits 1 and 2 mirror and flip, and
	 * bit 4 rotates. For rotating transforms, width and height describe the output, and the input
	 * is read as width rows of height pixels each.
	 */
	static final byte[] transformRGB(byte[] input, int width, int height, int transform, byte[] output) {
		if ((transform & 7) == 0)
			return input;
		byte[] result;
		if (output != null) {
			if (output.length < width * height)
				Debug.reportError(false, "TransformRGB ERROR: The output_image buffer specified is not big enough");
			result = output;
		} else {
			result = copyBytes(input, width, height);
			if (result.length < width * height)
				Debug.reportError(false, (new StringBuffer())
						.append("TransformRGB ERROR: The output buffer specified is not big enough (").append(width)
						.append(" x ").append(height).append(" = ").append(width * height).append(" > ")
						.append(result.length).append(")! (increase GLLibConfig.TMP_BUFFER_SIZE)")
						.toString());
		}
		switch (transform & 7) {
		// Rows are read forward and written backward from the end, mirroring each row
		// horizontally.
		case 1:
			int m = (height - 1) * width;
			int y = width * height;
			while (--height >= 0) {
				int x = width;
				while (--x >= 0) {
					y--;
					result[y] = input[m];
					m++;
				}
				m -= width << 1;
			}
			break;
		// Rows are copied whole in reverse order, which flips vertically.
		case 2:
			m = 0;
			y = (height - 1) * width;
			while (--height >= 0) {
				System.arraycopy(input, m, result, y, width);
				y -= width;
				m += width;
			}
			break;
		// Reversing the whole array turns it 180 degrees.
		case 3:
			m = width * height - 1;
			y = 0;
			while (m >= 0) {
				result[y] = input[m];
				m--;
				y++;
			}
			break;
		// The input is read down one column at a time with stride height. The result is filled
		// from its last element backward.
		case 4:
			y = width * height;
			int height_start = height;
			while (--height_start >= 0) {
				m = height_start;
				int width_tmp = width;
				while (--width_tmp >= 0) {
					y--;
					result[y] = input[m];
					m += height;
				}
			}
			break;
		case 5:
			y = width * height;
			height_start = height;
			int height_tmp1 = height;
			while (--height_start >= 0) {
				m = height_tmp1 - 1 - height_start;
				int width_tmp = width;
				while (--width_tmp >= 0) {
					y--;
					result[y] = input[m];
					m += height;
				}
			}
			break;
		case 6:
			y = width * height;
			m = y - 1;
			height_start = height;
			while (--height_start >= 0) {
				int next_m = m - 1;
				int width_tmp = width;
				while (--width_tmp >= 0) {
					y--;
					result[y] = input[m];
					m -= height;
				}
				m = next_m;
			}
			break;
		case 7:
			y = width * height;
			m = y - height;
			height_start = height;
			while (--height_start >= 0) {
				int width_tmp = m + 1;
				int width_tmp2 = width;
				while (--width_tmp2 >= 0) {
					y--;
					result[y] = input[m];
					m -= height;
				}
				m = width_tmp;
			}
		}
		return result;
	}

	static final int[] transformRGB(int[] input, int width, int height, int transform, int[] output) {
		if ((transform & 7) == 0)
			return input;
		int[] result;
		if (output != null) {
			if (output.length < width * height)
				Debug.reportError(false, "TransformRGB ERROR: The output_image buffer specified is not big enough");
			result = output;
		} else {
			result = allocPixelBuffer(input, width, height);
			if (result.length < width * height)
				Debug.reportError(false, (new StringBuffer())
						.append("TransformRGB ERROR: The output buffer specified is not big enough (").append(width)
						.append(" x ").append(height).append(" = ").append(width * height).append(" > ")
						.append(result.length).append(")! (increase GLLibConfig.TMP_BUFFER_SIZE)")
						.toString());
		}
		switch (transform & 7) {
		// Same walks as the byte version; see the comments there.
		case 1:
			int m = (height - 1) * width;
			int y = width * height;
			while (--height >= 0) {
				int x = width;
				while (--x >= 0) {
					y--;
					result[y] = input[m];
					m++;
				}
				m -= width << 1;
			}
			break;
		case 2:
			m = 0;
			y = (height - 1) * width;
			while (--height >= 0) {
				System.arraycopy(input, m, result, y, width);
				y -= width;
				m += width;
			}
			break;
		case 3:
			m = width * height - 1;
			y = 0;
			while (m >= 0) {
				result[y] = input[m];
				m--;
				y++;
			}
			break;
		case 4:
			y = width * height;
			int height_start = height;
			while (--height_start >= 0) {
				m = height_start;
				int width_tmp = width;
				while (--width_tmp >= 0) {
					y--;
					result[y] = input[m];
					m += height;
				}
			}
			break;
		case 5:
			y = width * height;
			height_start = height;
			int height_tmp1 = height;
			while (--height_start >= 0) {
				m = height_tmp1 - 1 - height_start;
				int width_tmp = width;
				while (--width_tmp >= 0) {
					y--;
					result[y] = input[m];
					m += height;
				}
			}
			break;
		case 6:
			y = width * height;
			m = y - 1;
			height_start = height;
			while (--height_start >= 0) {
				int next_m = m - 1;
				int width_tmp = width;
				while (--width_tmp >= 0) {
					y--;
					result[y] = input[m];
					m -= height;
				}
				m = next_m;
			}
			break;
		case 7:
			y = width * height;
			m = y - height;
			height_start = height;
			while (--height_start >= 0) {
				int width_tmp = m + 1;
				int width_tmp2 = width;
				while (--width_tmp2 >= 0) {
					y--;
					result[y] = input[m];
					m -= height;
				}
				m = width_tmp;
			}
		}
		return result;
	}

	private void getBounds(int[] bounds_buffer, int frame, int x, int y, int transform, boolean avoid_intermediary_buffer,
			boolean wrapping_category) {
		if (1 != 0 && !wrapping_category) {
			int tx = getGlyphLeft(frame);
			int ty = getGlyphTop(frame);
			int px_width = getGlyphWidth(frame);
			int px_height = getGlyphHeight(frame);
			// Mirroring moves the box to the other side of the anchor: tx 2 with width 10 becomes
			// -12, spanning -12..-2. Flips are applied before the rotation swap.
			if ((transform & 1) != 0)
				tx = -tx - px_width;
			if ((transform & 2) != 0)
				ty = -ty - px_height;
			if ((transform & 4) != 0) {
				int wt = tx;
				tx = -ty - px_height;
				ty = wt;
				wt = px_width;
				px_width = px_height;
				px_height = wt;
			}
			boundsLeft = tx + x;
			boundsTop = ty + y;
			boundsRight = px_width + boundsLeft;
			boundsBottom = px_height + boundsTop;
		} else {
			// measure by painting the frame without output
			boundsLeft = 2147483647;
			boundsTop = 2147483647;
			boundsRight = -2147483648;
			boundsBottom = -2147483648;
			computingBounds = COMPUTING_BOUNDS_DRY_RUN;
			paintFrame(null, frame, x, y, transform, 0, 0);
			// Reset so later painting is not treated as a measuring pass.
			computingBounds = 0;
		}
		if (0 != 0 && avoid_intermediary_buffer) {
			bounds_buffer[0] = boundsTop;
			bounds_buffer[1] = Debug.screenWidth6 - boundsRight;
			bounds_buffer[2] = boundsBottom;
			bounds_buffer[3] = Debug.screenWidth6 - boundsLeft;
		} else {
			// Output order is left, top, right, bottom.
			bounds_buffer[0] = boundsLeft;
			bounds_buffer[1] = boundsTop;
			bounds_buffer[2] = boundsRight;
			bounds_buffer[3] = boundsBottom;
		}
	}

	private void scaleIntoBuffer(int[] input_buffer, int[] output_buffer, int input_width, int input_height,
			int output_width, int output_height) {
		if (0 != 0) {
			if (scaleByShift) {
				for (int i = output_height - 1; i >= 0; i--) {
					// In shift mode each output pixel takes the input at its index shifted right,
					// so the scale factors are powers of two.
					int h2 = (i >> scaleShiftY) * input_width;

					int d = (i + 1) * output_width - 1;

					for (int k = output_width - 1; k >= 0; k--) {
						output_buffer[d--] = input_buffer[(h2 + (k >> scaleShiftX))];
					}
				}
			} else {
				for (int i = output_height - 1; i >= 0; i--) {
					// Nearest-neighbour mapping, multiplying before dividing to keep precision.
					// Scaling 4 rows to 8 maps output rows 0..7 to input rows 0,0,1,1,2,2,3,3.
					int h2 = i * input_height / output_height * input_width;

					int d = (i + 1) * output_width - 1;

					for (int j = output_width - 1; j >= 0; j--) {
						output_buffer[(d--)] = input_buffer[(h2 + j * input_width / output_width)];
					}
				}
			}
		}
	}

	/**
	 * Each buffer is allocated once. Later calls with a different size keep the existing arrays.
	 */
	private void allocateBuffers(int size) {
		if (moduleTypes == null) {
			moduleTypes = new byte[size];
			for (int k = 0; k < size; k++) {
				moduleTypes[k] = 0;
			}
		}
		if (0 != 0) {
			if (colorIndices == null) {
				colorIndices = new byte[size];
			}
		} else if (argbColors == null) {
			argbColors = new int[size];
		}
	}

	private final boolean isFrameMappingEnabled(int frame) {
		if (0 == 0) {
			Debug.reportError(false,
					"ASprite.IsFrameMappingEnabled: you should enable sprite_useFrameMapping for using this functionality.");
		}
		return 0 != 0 && frameMappingConfigIds != null && getFrameMappingConfigId(frame) >= 0;
	}

	private final int getFrameMappingConfigId(int frame) {
		if (0 == 0) {
			Debug.reportError(false,
					"ASprite.GetFrameMappingConfigId: you should enable sprite_useFrameMapping for using this functionality.");
		}
		if (frameMappingConfigIds == null) {
			Debug.reportError(false, "ASprite.GetFrameMappingConfigId: frame mapping is not enabled for this sprite.");
		}
		// With the constant condition this always returns -1, whatever ids are stored.
		return 0 != 0 ? (int) frameMappingConfigIds[frame] : -1;
	}

	private final boolean hasFrameMappingSprite(int config) {
		if (0 == 0) {
			Debug.reportError(false,
					"ASprite.IsFrameMappingEnabled: you should enable sprite_useFrameMapping for using this functionality.");
		}
		return 0 != 0 && getFrameMappingSprite(config) != null;
	}

	private final Sprite getFrameMappingSprite(int config) {
		if (0 == 0) {
			Debug.reportError(false,
					"ASprite.GetFrameMappingConfigSprite: you should enable sprite_useFrameMapping for using this functionality.");
		}
		if (frameMappingSprites == null || config >= frameMappingSprites.length) {
			Debug.reportError(false,
					"ASprite.GetFrameMappingConfigSprite: frame mapping data is not set or it has not the correct size.");
		}
		return 0 != 0 ? frameMappingSprites[config] : null;
	}
}

package com.solsatra.android.ANMP.GloftDIT2_scr854;

/**
 * Sprite support: PNG encoding of palettized modules, image cache storage,
 * software buffer scaling, RLE encoding and ARGB rectangle fills.
 *
 * Sprite data read from a binary stream, plus a software ARGB line renderer. Every drawLine call
 * is bounded by the static clip rectangle.
 *
 * The static temp buffers are shared by every Sprite and hold the result of the most recent
 * decode, so the next decode overwrites it. Each is allocated once at GameConfig.tmpBufferSize and
 * never grown.
 *
 * Static fields are scratch state shared by every Sprite: bounds, glyphMetrics, operationMode and
 * cachedModuleKey. Calls on different sprites from several threads can therefore overwrite each
 * other's results.
 *
 * Draws sprite frames made of modules, with flip bits 1 and 2 and rotate bit 4 in transform, and
 * applies the clip, scaling and screen-rotation settings from GameConfig and PackLoader.
 *
 * Routines that parse frame, module, animation and rectangle tables out of packed byte data,
 * along with CRC bookkeeping for generated PNG chunks and cache effects.
 */
public class Sprite {

    static byte[] pngBuffer;
    static int pngOffset;
    static int pngSize;
    static int paletteIndex;
    static int savedStyle;
    public static int maxLineWidth;
    public static int totalHeight;
    public static int shadowOffsetX;
    public static int shadowOffsetY;
    static byte[] defaultDecodeBuffer;
    static int chunkCounter;
    // Software scaling variables
    /**
     * Right shifts from destination to source coordinates, used by scaleArray when integerScaling
     * is set.
     */
    public static int scaleShiftX;
    public static int scaleShiftY; // Shift amounts for integer scaling
    public static int scaleDivX;
    public static int scaleDivY; // Source buffer dimensions
    public static int[] srcPixels;  // Source buffer for scaling
    public static int[] dstPixels;  // Scaled buffer result
    // Shared image cache
    static short[][] cacheKeys;
    static int[] cacheCursor;
    static int[] cacheCapacity;
    static Sprite[][] cacheOwners;
	static int[] tempIntBuffer=null;
	static short[] tempShortBuffer=null;
    /**
     * Shared temporary byte buffer handed out by getPixelBuffer().
     */
	static byte[] tempByteBuffer=null;
    static int[] transformIntBuffer;
    static int[] scratchInts;
    /**
     * When this is non-null and rotateRender is on, pixels are drawn through the software ARGB
     * routines.
     */
    public static int[] scratchPixels;
    /**
     * The size of scratchPixels as a drawing target: width, height and scan length, as the engine's
     * pixel-array drawing reads them.
     */
    public static int scratchWidth;
    public static int scratchHeight;
    public static int scratchStride;
    static int drawFlags;
    static int drawOffsetX;
    static int drawOffsetY;
    // Clip rectangle used by FillRectARGB
    /**
     * Clip rectangle that blitARGB applies on top of the target bounds.
     */
    public static int clipX;
    public static int clipY;
    public static int clipWidth;
    /**
     * Frame bounds written by getFrameRect and copied into its rect.
     */
    /**
     * The bounds are grown by the compute-rect mode and never reset in paintModule.
     */
    static int boundsLeft;
    static int boundsTop;
    static int boundsRight;
    static int boundsBottom;
    static int moduleMask;
    static int cachedModuleKey;
    private static boolean hasExtraChar;
    private static char extraChar;
    public static int clipHeight;
    /**
     * Scratch buffer shared by all sprites, holding the result of the last
     * getPalIndexCachedFrameRGB call.
     */
    static int[] sharedIntBuffer;
    static int cachedImageCount;
    static int cachedBytes;
    // PNG signature, chunk types and fixed chunk contents
    protected static final byte[] pngSignature = {-119, 80, 78, 71, 13, 10, 26, 10};
    protected static final byte[] ihdrType = {73, 72, 68, 82};
    protected static final byte[] plteType = {80, 76, 84, 69};
    protected static final byte[] trnsType = {116, 82, 78, 83};
    protected static final byte[] idatType = {73, 68, 65, 84};
    protected static final byte[] iendType = {73, 69, 78, 68};
    /**
     * This is the IHDR body after width and height: bit depth 8, color type 6 (RGBA), and zero for
     * the compression, filter and interlace methods. The next line uses color type 3 for paletted
     * images.
     */
    protected static final byte[] ihdrRgbaData = {8, 6, 0, 0, 0};
    protected static final byte[] ihdrIndexedData = {8, 3, 0, 0, 0};
    /**
     * A complete IEND chunk: zero length, the type, and its fixed CRC, so it can be appended as it
     * stands.
     */
    protected static final byte[] iendChunk = {0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
    /**
     * 120, -100 is a zlib header for deflate with a 32K window. The 1 starts a final stored
     * (uncompressed) deflate block.
     */
    static final byte[] zlibHeader = {120, -100, 1};
    /**
     * One entry per byte value, as a table-driven CRC over chunk bytes needs.
     */
    public static int[] crcTable = new int[256];
    public static boolean flipped;
    /**
     * When true the scaler maps pixels with the shift amounts; otherwise it divides by dstWidth
     * and dstHeight for each pixel.
     */
    public static boolean integerScaling;
    public static int cursorX;
    public static int cursorY;
    private static final boolean useLookupTable;
    private static int[] cacheEffectState;
    static boolean sharedBufferEnabled;
    static byte[] sharedBuffer;
    static int startIndex;
    static int endIndex;
    static int maxChars;
    /**
     * Slot for the next recorded operation in row entryRow of the operation arrays;
     * recordOperation advances it.
     */
    static int entryCount;
    static int entryRow;
    /**
     * General sprite operation mode: 0 draws, 1 computes bounds, 2 records drawing operations.
     */
    private static int operationMode;
    static int originX;
    static int originY;
    private static int tempCounter;
    static int currentFlags;
    // Transform lookup tables, indexed by transform flags
    static final int[] flipModes;
    static final int[] flipXMap;
    // Flag remapping tables for mirroring and rotating, indexed by the lower 3 flag bits
    static final int[] flipYMap;
    static final int[] rotateFlagTable;
    static int[] glyphMetrics;
    static boolean collectGarbage;
    static boolean pendingRedraw;
    static char separatorChar;
    private Image image;
    private int imageWidth;
    private int imageHeight;
    private int lineSpacing;
    private int charSpacing;
    private int spaceWidth;
    private int fontHeight;
    private int colorKey;
    private short[][] paletteColors;
    private short transparentColor;
    private int[][] palettes;
  public int paletteCount;
    int rawDataFormat;
    private byte[] rawData;
    byte[] anchorYBytes;
    short[] anchorX;
    short[] anchorY;
    short[] frameTimeShortHi;
    short[] byteDataC;
    byte[] byteDataD;
    byte[] byteDataE;
    short[] shapeGeometry;
    short[] charMap3;
    byte[] frameModuleCountBytes;
    short[] frameModuleCounts;
    public short[] frameModuleStarts;
    byte[] frameRectData;
    short[] frameRectStarts;
    byte[] frameModuleIds;
    short[] frameModuleOffsetsX;
    byte[] frameModuleOffsetXBytes;
    short[] frameModuleOffsetsY;
    short[] charModuleIndexWide;
    byte[] frameModuleOffsetYBytes;
    byte[] moduleFlags;
    short[] animFrameCounts;
    byte[] animFrameCountBytes;
    short[] animFrameStarts;
    short[] animFrameIds;
    byte[] animFrameIdBytes;
    int[] frameBounds;
    Object[][] moduleImages;
    short[][] moduleCacheData;
    short[][] frameCacheData;
    short[][] paletteCacheData;
    short[][] shapeCacheData;
    short[][] mappingCacheData;
    short[][] transformCacheData;
    int[][] frameCacheInts;
    public int moduleCount;
    byte[] anchorXBytes;
    int flags;
    int extraFlags;
    short[][] imageDataShorts;
    int[][] imageDataInts;
    byte[][] imageDataBytes;
    byte[] paletteAlphas;
    public int palette;
    int pixelFormat;
    int dataEncoding;
    private int transparencyColor;
    boolean blendFlag;
    boolean alphaEnabled;
    int imageIndex;
    short imageKey;
    int cacheWidth;
    int cacheHeight;
    boolean cacheValid;
    byte[] frameIdBytes;
    byte[] animFrameOffsetXBytes;
    byte[] animFrameOffsetYBytes;
    byte[] frameAttrs;
    byte[] animFrameExtra;
    short[] animFrameOffsetsX;
    public short[] animFrameOffsetsY;
    byte[] frameCollisionBytes;
    byte[] frameCollisionFlags;
    short[] frameCollisionRects;
    short[] moduleMappingShorts;
    short[] moduleExtraShorts;
    byte[] moduleMappings;
    byte[] paletteMappings;
    byte[] aliasData;
    short[][] moduleMappingTables;
    private int rcCacheFrame;
    byte[] imageFormatData;
    Sprite[] linkedSprites;
    byte[] alphaData;
    short[] alphaOffsets;
    // data used to locate and load the compressed data
    byte[] compressedData;
    short[] frameDataShorts;
    int[] moduleOffsets;
    byte[][] compressedModules;
    byte[] moduleImageIndex;
    byte[] byteBuffer;
    int[] intBuffer;
    /**
     * One byte per module; bit n is set when the module was painted with flags n.
     */
    byte[] cacheFillBuffer;
    byte textAlignment;
    byte[][] charWidths;
    int[] charOffsets;
    private boolean textWrapEnabled;
    private byte[][] textLines;
    short[][][] imageCacheKeys;
    Image[][][] moduleImageCache;
    int[][][] moduleImageStamps;
    Image[][] frameImageCache;
    byte[][] frameImageState;
    int[][][] frameImageStamps;
    Image[][][] paletteImageCache;
    byte[][][] paletteImageState;
    byte[][] moduleImageState;
    Image[] imageSlots;
    int[] slotWidths;
    int[] slotHeights;
    int[] slotFlags;
    int[] slotPalettes;
    int[] slotAges;
    byte[] moduleTypes;
    int selectedFrame = -1;
    private int lastFrame = -1;
    private int lastPalette = -1;
    private int lastTransform = -1;
    private int lastAnim = -1;
    private boolean loaded = false;
    boolean flagA;
    private boolean usePaletteCache = false;
    private int cacheSize = 0;
    private boolean dirty = false;
    private boolean locked = false;
    /**
     * Each instance starts with a reference to the shared static buffer as it stands at
     * construction, not its own copy.
     */
    private byte[] decodeBuffer = Sprite.defaultDecodeBuffer;
    private int currentImage = -1;
    private int[] rectBuffer = new int[4];
    private boolean useTransformCache = false;
    private int lastCharIndex = -1;

    static {
        initCrcTable();
        flipped = false;
        integerScaling = false;
        cursorX = 0;
        cursorY = 0;
        useLookupTable = GameConfig.sprite_useDynamicPaletteBlendingCache;
        cacheEffectState = null;
        sharedBufferEnabled = false;
        sharedBuffer = null;
        startIndex = -1;
        endIndex = -1;
        maxChars = -1;
        entryCount = -1;
        entryRow = -1;
        operationMode = 0;
        // The origin defaults to the screen size until setOrigin changes it.
        originX = GameConfig.screenWidth;
        originY = GameConfig.screenHeight;
        tempCounter = 0;
        currentFlags = 0;
        // Each table maps a transform value 0..7 to the value after the named operation. For 0..3,
        // FlipX toggles bit 0 and FlipY toggles bit 1. From 4 up their roles swap, so FlipX takes
        // 4 to 6 and FlipY takes 4 to 5.
        flipModes = new int[]{0, 2, 1, 3, 5, 7, 4, 6};
        flipXMap = new int[]{1, 0, 3, 2, 6, 7, 4, 5};
        flipYMap = new int[]{2, 3, 0, 1, 5, 4, 7, 6};
        rotateFlagTable = new int[]{4, 5, 6, 7, 3, 2, 1, 0};
        glyphMetrics = new int[4];
        collectGarbage = true;
        pendingRedraw = false;
        separatorChar = '|';
    }

    private int getModuleOffset(int index, int size) {
        if (GameConfig.sprite_useDoubleArrayForModuleData) {
            // In this layout each module has its own array, so its data always starts at index 0.
            return 0;
        }
        if (GameConfig.sprite_useModuleDataOffAsShort) {
            // Offsets are stored as unsigned 16-bit values. The mask turns a stored -1 back into
            // 65535.
            return this.frameDataShorts[index] & 65535;
        }
        return this.moduleOffsets[index];
    }

    private int getModuleLength(int index, int size) {
        if (GameConfig.sprite_useDoubleArrayForModuleData) {
            return this.compressedModules[index].length;
        }
        if (GameConfig.sprite_useModuleDataOffAsShort) {
            if (index + 1 == this.frameDataShorts.length) {
                // The last module runs to the end of compressedData. The result is masked to 16
                // bits, so a length over 65535 cannot be expressed in this layout.
                return (this.compressedData.length - this.frameDataShorts[index]) & 65535;
            }
            // With 16-bit offsets, each length is the unsigned difference kept to 16 bits. This
            // still works when an offset past 32767 reads back negative as a short: a stored 65530
            // (read as -6) followed by 4 gives (4 + 6) & 65535 = 10.
            return ((this.frameDataShorts[index + 1] & 65535) - this.frameDataShorts[index]) & 65535;
        } else if (index + 1 == this.moduleOffsets.length) {
            // The last module ends at the end of compressedData, and every other one ends where
            // the next begins, so offsets must be ascending.
            return this.compressedData.length - this.moduleOffsets[index];
        } else {
            return this.moduleOffsets[index + 1] - this.moduleOffsets[index];
        }
    }

    /**
     * The origin is static, so a change applies to every Sprite at once.
     */
    public static final void setOrigin(int originX, int originY) {
        Sprite.originX = originX;
        Sprite.originY = originY;
    }

    // Module type codes: 0 image, 255 rect, 254 fill rect, 253 marker, 252 arc,
    // 251 fill arc, 250 triangle, 249 fill triangle, 248 line, 247 fill rect gradient.
    private int readModules(int offset, byte[] data) {
        // Module records start right after the two count bytes.
        int pos = offset + 2;
        // The count is little-endian 16-bit, so bytes 0x2C, 0x01 give 300. The short cast turns
        // counts above 32767 negative, which skips the whole module block below.
        this.moduleCount = (short) (((data[offset + 1] & 255) << 8) + (data[offset] & 255));
        if (GameConfig.sprite_debugLoading) {
            PackLoader.printDebug(new StringBuffer().append("nModules = ").append(this.moduleCount).toString());
        }
        if (this.moduleCount > 0) {
            // Flag bit 32 selects two 16-bit coordinates per module, and flag bit 2 selects one
            // byte each. Without sprite flags, the config alone decides. The position reads below
            // use the same test, so allocation and reading stay in step.
            if (GameConfig.sprite_useModuleXYShort && (!GameConfig.sprite_useBSpriteFlags || (this.flags & 32) != 0)) {
                this.anchorX = new short[this.moduleCount];
                this.anchorY = new short[this.moduleCount];
            } else if (GameConfig.sprite_useModuleXY && (!GameConfig.sprite_useBSpriteFlags || (this.flags & 2) != 0)) {
                this.anchorXBytes = new byte[this.moduleCount];
                anchorYBytes = new byte[this.moduleCount];
            }
            // When moduleSizeAsShort is set, width and height go to the short arrays; otherwise
            // they go to the byte arrays.
            if (GameConfig.sprite_useModuleWHShort) {
                this.frameTimeShortHi = new short[this.moduleCount];
                this.byteDataC = new short[this.moduleCount];
            } else {
                this.byteDataD = new byte[this.moduleCount];
                byteDataE = new byte[this.moduleCount];
            }
            // This holds per-module geometry, and only for gradient, arc and triangle modules. It
            // is packed into shapeGeometry after the loop.
            short[][] byteDataF = (short[][]) null;
            if (GameConfig.sprite_useMultipleModuleTypes && (this.flags & 4) != 0) {
                // Flag bit 4 means each image module carries one extra byte right after its type
                // byte.
                moduleImageIndex = new byte[this.moduleCount];
            }
            // These flags carry over to the next module unless reset by its type
            int hasSize = 0;
            int hasColor = 0;
            int hasPosition = 0;
            int geometryLength = 0;
            int markerAsImage = 0;
            int shapeCount = 0;
            for (int module = 0; module < this.moduleCount; module++) {
                int hasGradient;
                int hasArc;
                int hasTriangle;
                if (GameConfig.sprite_useMultipleModuleTypes) {
                    // Each record is read in this order: type byte, optional image index, color (4
                    // bytes), gradient (5), position, size, arc (4), triangle (8). The reads below
                    // must keep this order.
                    if ((data[pos] & 255) == 0) {
                        pos++;
                        hasSize = 1;
                        if ((this.flags & 4) != 0) {
                            moduleImageIndex[module] = data[pos];
                            pos++;
                        }
                        hasGradient = 0;
                        hasPosition = 1;
                        hasArc = 0;
                        hasTriangle = 0;
                        hasColor = 0;
                    } else if ((data[pos] & 255) == 255) {
                        if (GameConfig.sprite_disableModuleType_Rect) {
                            PackLoader.checkCondition(false, "Sprite contains a RECT MODULE TYPE, so you can't set sprite_disableModuleType_Rect");
                        }
                        pos++;
                        // Called with the full module count before moduleTypes is indexed by
                        // module number.
                        allocateBuffers(this.moduleCount);
                        moduleTypes[module] = 1;
                        hasSize = 1;
                        hasGradient = 0;
                        hasPosition = 0;
                        hasArc = 0;
                        hasTriangle = 0;
                        hasColor = 1;
                    } else if ((data[pos] & 255) == 254) {
                        if (GameConfig.sprite_disableModuleType_FillRect) {
                            PackLoader.checkCondition(false, "Sprite contains a FILL RECT MODULE TYPE, so you can't set sprite_disableModuleType_FillRect");
                        }
                        pos++;
                        allocateBuffers(this.moduleCount);
                        moduleTypes[module] = 2;
                        hasSize = 1;
                        hasGradient = 0;
                        hasPosition = 0;
                        hasArc = 0;
                        hasTriangle = 0;
                        hasColor = 1;
                    } else if ((data[pos] & 255) == 253) {
                        if (GameConfig.sprite_disableModuleType_Marker) {
                            PackLoader.checkCondition(false, "Sprite contains a MARKER MODULE TYPE, so you can't set sprite_disableModuleType_Marker");
                        }
                        pos++;
                        allocateBuffers(this.moduleCount);
                        moduleTypes[module] = 5;
                        hasSize = 1;
                        hasGradient = 0;
                        hasPosition = 0;
                        hasArc = 0;
                        hasTriangle = 0;
                        hasColor = 0;
                    } else if ((data[pos] & 255) == 252) {
                        if (GameConfig.sprite_disableModuleType_Arc) {
                            PackLoader.checkCondition(false, "Sprite contains a ARC MODULE TYPE, so you can't set sprite_disableModuleType_Arc");
                        }
                        pos++;
                        allocateBuffers(this.moduleCount);
                        moduleTypes[module] = 3;
                        hasSize = 1;
                        hasGradient = 0;
                        hasPosition = 0;
                        hasArc = 1;
                        hasTriangle = 0;
                        hasColor = 1;
                    } else if ((data[pos] & 255) == 251) {
                        if (GameConfig.sprite_disableModuleType_FillArc) {
                            PackLoader.checkCondition(false, "Sprite contains a FILL ARC MODULE TYPE, so you can't set sprite_disableModuleType_FillArc");
                        }
                        pos++;
                        allocateBuffers(this.moduleCount);
                        moduleTypes[module] = 4;
                        hasSize = 1;
                        hasGradient = 0;
                        hasPosition = 0;
                        hasArc = 1;
                        hasTriangle = 0;
                        hasColor = 1;
                    } else if ((data[pos] & 255) == 250) {
                        if (GameConfig.sprite_disableModuleType_Triangle) {
                            PackLoader.checkCondition(false, "Sprite contains a TRIANGLE MODULE TYPE, so you can't set sprite_disableModuleType_Triangle");
                        }
                        pos++;
                        allocateBuffers(this.moduleCount);
                        moduleTypes[module] = 6;
                        hasSize = 0;
                        hasGradient = 0;
                        hasPosition = 0;
                        hasArc = 0;
                        hasTriangle = 1;
                        hasColor = 1;
                    } else if ((data[pos] & 255) == 249) {
                        if (GameConfig.sprite_disableModuleType_FillTriangle) {
                            PackLoader.checkCondition(false, "Sprite contains a FILL TRIANGLE MODULE TYPE, so you can't set sprite_disableModuleType_FillTriangle");
                        }
                        pos++;
                        allocateBuffers(this.moduleCount);
                        moduleTypes[module] = 7;
                        hasSize = 0;
                        hasGradient = 0;
                        hasPosition = 0;
                        hasArc = 0;
                        hasTriangle = 1;
                        hasColor = 1;
                    } else if ((data[pos] & 255) == 248) {
                        if (GameConfig.sprite_disableModuleType_Line) {
                            PackLoader.checkCondition(false, "Sprite contains a LINE MODULE TYPE, so you can't set sprite_disableModuleType_Line");
                        }
                        pos++;
                        allocateBuffers(this.moduleCount);
                        moduleTypes[module] = 8;
                        hasSize = 1;
                        hasGradient = 0;
                        hasPosition = 0;
                        hasArc = 0;
                        hasTriangle = 0;
                        hasColor = 1;
                    } else if ((data[pos] & 255) == 247) {
                        if (GameConfig.sprite_disableModuleType_FillRectGradient) {
                            PackLoader.checkCondition(false, "Sprite contains a FILL RECT GRAD MODULE TYPE, so you can't set sprite_disableModuleType_FillRectGradient");
                        }
                        pos++;
                        allocateBuffers(this.moduleCount);
                        moduleTypes[module] = 9;
                        hasArc = 0;
                        hasPosition = 0;
                        hasSize = 1;
                        hasColor = 1;
                        hasTriangle = 0;
                        hasGradient = 1;
                    } else {
                        // If checkCondition returns, size, color and position keep the values set
                        // by the previous module, and this module's fields are read with that
                        // layout.
                        PackLoader.checkCondition(false, new StringBuffer().append("Invalid module type : ").append(data[pos] & 255).append("   module #").append(module).toString());
                        hasGradient = 0;
                        hasArc = 0;
                        hasTriangle = 0;
                    }
                } else if ((data[pos] & 255) == 0) {
                    hasSize = 1;
                    pos++;
                    hasGradient = 0;
                    hasPosition = 1;
                    hasArc = 0;
                    hasTriangle = 0;
                    hasColor = 0;
                } else if (GameConfig.sprite_convertMarkersToImageTypes && (data[pos] & 255) == 253) {
                    PackLoader.printDebug("Warning: Converting from MD_MARKER to MD_IMAGE!!");
                    pos++;
                    hasGradient = 0;
                    hasColor = 0;
                    markerAsImage = 1;
                    hasSize = 1;
                    hasArc = 0;
                    hasPosition = 1;
                    hasTriangle = 0;
                } else {
                    PackLoader.checkCondition(false, new StringBuffer().append("Invalid module type : ").append(data[pos] & 255).append("   module #").append(module).toString());
                    hasGradient = 0;
                    hasArc = 0;
                    hasTriangle = 0;
                }
                if (GameConfig.sprite_useMultipleModuleTypes) {
                    if (hasColor != 0) {
                        if (GameConfig.sprite_useModuleColorAsByte) {
                            // Only the first of the four color bytes is kept, but all four are
                            // skipped so the next field stays aligned.
                            byteBuffer[module] = data[pos];
                            pos += 4;
                        } else {
                            // The color is a little-endian 32-bit value.
                            this.intBuffer[module] = (data[pos] & 255) + ((data[pos + 1] & 255) << 8) + ((data[pos + 2] & 255) << 16) + ((data[pos + 3] & 255) << 24);
                            pos += 4;
                        }
                    }
                    if (hasGradient != 0) {
                        if (byteDataF == null) {
                            byteDataF = new short[this.moduleCount][];
                        }
                        short[] gradient = new short[3];
                        // A gradient takes five bytes: a little-endian 32-bit value split into its
                        // low and high 16-bit halves, then one more byte, sign-extended by the
                        // cast.
                        int colors = (data[pos] & 255) + ((data[pos + 1] & 255) << 8) + ((data[pos + 2] & 255) << 16) + ((data[pos + 3] & 255) << 24);
                        gradient[0] = (short) (65535 & colors);
                        gradient[1] = (short) (colors >> 16 & 65535);
                        gradient[2] = (short) data[pos + 4];
                        byteDataF[module] = gradient;
                        // geometryLength counts the shorts each shape needs in shapeGeometry: 3
                        // for a gradient, 2 for an arc, 4 for a triangle.
                        geometryLength += 3;
                        pos += 5;
                        shapeCount++;
                    }
                }
                if (hasPosition != 0) {
                    if (GameConfig.sprite_useModuleXYShort && (!GameConfig.sprite_useBSpriteFlags || (this.flags & 32) != 0)) {
                        this.anchorX[module] = (short) ((data[pos] & 255) + ((data[pos + 1] & 255) << 8));
                        // Both coordinates are little-endian signed 16-bit values, four bytes in
                        // all.
                        this.anchorY[module] = (short) (((data[pos + 3] & 255) << 8) + (data[pos + 2] & 255));
                        pos += 4;
                    } else if (GameConfig.sprite_useModuleXY && (!GameConfig.sprite_useBSpriteFlags || (this.flags & 2) != 0)) {
                        this.anchorXBytes[module] = data[pos];
                        anchorYBytes[module] = data[pos + 1];
                        pos += 2;
                    }
                }
                if (hasSize != 0) {
                    if (GameConfig.sprite_useModuleWHShort) {
                        // If flag bit 16 is clear, width and height are one unsigned byte each
                        // (0..255). If it is set, they are little-endian 16-bit values.
                        if (GameConfig.sprite_useBSpriteFlags && (this.flags & 16) == 0) {
                            this.frameTimeShortHi[module] = (short) (data[pos] & 255);
                            this.byteDataC[module] = (short) (data[pos + 1] & 255);
                            pos += 2;
                        } else {
                            this.frameTimeShortHi[module] = (short) ((data[pos] & 255) + ((data[pos + 1] & 255) << 8));
                            this.byteDataC[module] = (short) (((data[pos + 3] & 255) << 8) + (data[pos + 2] & 255));
                            pos += 4;
                        }
                    } else {
                        this.byteDataD[module] = data[pos];
                        byteDataE[module] = data[pos + 1];
                        pos += 2;
                    }
                    // The marker's size bytes are still consumed above to keep the stream aligned.
                    // Only the stored size is cleared.
                    if (GameConfig.sprite_convertMarkersToImageTypes && !GameConfig.sprite_useMultipleModuleTypes && markerAsImage != 0) {
                        if (GameConfig.sprite_useModuleWHShort) {
                            this.frameTimeShortHi[module] = 0;
                            this.byteDataC[module] = 0;
                        } else {
                            this.byteDataD[module] = 0;
                            byteDataE[module] = 0;
                        }
                    }
                }
                if (GameConfig.sprite_useMultipleModuleTypes) {
                    if (hasArc != 0) {
                        if (byteDataF == null) {
                            byteDataF = new short[this.moduleCount][];
                        }
                        short[] arc = new short[2];
                        // Arc values are two little-endian signed 16-bit numbers.
                        arc[0] = (short) ((data[pos] & 255) + ((data[pos + 1] & 255) << 8));
                        arc[1] = (short) (((data[pos + 3] & 255) << 8) + (data[pos + 2] & 255));
                        byteDataF[module] = arc;
                        geometryLength += 2;
                        pos += 4;
                        shapeCount++;
                    }
                    if (hasTriangle != 0) {
                        if (byteDataF == null) {
                            byteDataF = new short[this.moduleCount][];
                        }
                        short[] triangle = new short[4];
                        // Triangle values are four little-endian signed 16-bit numbers, eight
                        // bytes in all.
                        triangle[0] = (short) ((data[pos] & 255) + ((data[pos + 1] & 255) << 8));
                        triangle[1] = (short) (((data[pos + 3] & 255) << 8) + (data[pos + 2] & 255));
                        triangle[2] = (short) (((data[pos + 5] & 255) << 8) + (data[pos + 4] & 255));
                        triangle[3] = (short) (((data[pos + 7] & 255) << 8) + (data[pos + 6] & 255));
                        byteDataF[module] = triangle;
                        geometryLength += 4;
                        pos += 8;
                        shapeCount++;
                    }
                }
            }
            // Pack the geometry of the enabled shape modules into one array with an index table
            if (GameConfig.sprite_useMultipleModuleTypes && shapeCount > 0) {
                this.shapeGeometry = new short[geometryLength];
                this.charMap3 = new short[shapeCount << 1];
                short geometryIndex = 0;
                int shapeIndex = 0;
                for (short module = 0; module < this.moduleCount; module++) {
                    int valueCount;
                    if (!GameConfig.sprite_disableModuleType_Arc && moduleTypes[module] == 3 || !GameConfig.sprite_disableModuleType_FillArc && moduleTypes[module] == 4) {
                        valueCount = 2;
                    } else if (!GameConfig.sprite_disableModuleType_Triangle && moduleTypes[module] == 6 || !GameConfig.sprite_disableModuleType_FillTriangle && moduleTypes[module] == 7) {
                        valueCount = 4;
                    } else if (!GameConfig.sprite_disableModuleType_FillRectGradient && moduleTypes[module] == 9) {
                        valueCount = 3;
                    } else {
                        valueCount = -1;
                    }
                    if (valueCount > 0) {
                        this.charMap3[(shapeIndex << 1) + 0] = module;
                        this.charMap3[(shapeIndex << 1) + 1] = geometryIndex;
                        for (int value = 0; value < valueCount; value++) {
                            this.shapeGeometry[geometryIndex] = byteDataF[module][value];
                            geometryIndex++;
                        }
                        // The per-module array is dropped once copied, since byteDataF is local
                        // and only the packed form is kept.
                        byteDataF[module] = null;
                        shapeIndex++;
                    }
                }
            }
        }
        if (GameConfig.sprite_useModuleUsageFromSprite) {
            if (GameConfig.sprite_debugLoading) {
                PackLoader.printDebug(new StringBuffer().append("Module Usage: offset = ").append(pos).append(" _nModules = ").append(this.moduleCount).toString());
            }
            // Module usage is one raw byte per module. With sprite flags, it is present only when
            // bit 64 is set.
            if (!GameConfig.sprite_useBSpriteFlags || (this.flags & 64) != 0) {
                this.cacheFillBuffer = new byte[this.moduleCount];
                System.arraycopy(data, pos, this.cacheFillBuffer, 0, this.moduleCount);
                pos += this.moduleCount;
            }
        }
        // Returns the offset just past the module block, where the next section starts.
        return pos;
    }
  short[][] paletteShorts;
  int[][] paletteInts;
  int colorCount;
  short dataFormat;
  int indexMask;
  int indexShift;
  Image[][][] bitmapCacheGrid;
  Image[][] bitmapCache;
  int[] intsA;
  int[] intsB;
  int[] intsC;
  int[] checksums;
  int[] intsE;

  // Reads the palettes and the module image data starting at offs; returns the offset past what was read.
  private int loadSprite(int offs, byte[] data, int paletteMask, int cacheFlags){

    // When section flags are used, this section is read only if its bit is set in flags.
    // Otherwise, or at the end of data, nothing is consumed.
    if(GameConfig.sprite_useBSpriteFlags && (this.flags&16777216)==0 ||
      offs >= data.length){
      return offs;
    }
    // The tag is little-endian and kept as a signed short, so tags of 0x8000 and above compare as
    // negative numbers. The 8888 tag is -30584, and the debug line prints it as ffff8888.
    short pixelFormat = (short)(data[offs++] & 0xFF);
    pixelFormat += (short)((data[offs++] & 0xFF) << 8);
    if(GameConfig.sprite_debugLoading) {
      PackLoader.printDebug("_pixel_format = 0x" + Integer.toHexString(pixelFormat));
    }

    this.paletteCount = (data[offs] & 0xFF);
    offs++;
    if (GameConfig.sprite_debugLoading) {
      PackLoader.printDebug("_palettes = " + paletteCount);
    }
    // Palette arrays are sized by MAX_SPRITE_PALETTES, so a larger count cannot be stored. The
    // check only reports it.
    if (this.paletteCount > GameConfig.MAX_SPRITE_PALETTES) {
      PackLoader.checkCondition(false, "Sprite is using more palettes than MAX_SPRITE_PALETTES, please increase this value in GLLibConfig!");
    }

    this.colorCount = (data[offs] & 0xFF);
    offs++;
    // A stored count of 0 means 256 only when one of these flags is on. Otherwise the palettes get
    // zero entries.
    if ((GameConfig.sprite_useEncodeFormatI256 || GameConfig.sprite_useEncodeFormatI256RLE || GameConfig.sprite_useEncodeFormatA256_I256) && (colorCount == 0)) {
      colorCount = 256;
    }
    if (GameConfig.sprite_debugLoading) {
      PackLoader.printDebug("colors = " + colorCount);
    }
    int x = 0;
    if (GameConfig.sprite_useModuleColorAsByte)
    {
      // Allocated once and reused by later loads. Each decoded palette replaces only its own slot.
      if (this.paletteShorts == null)
      {
        this.paletteShorts = new short[GameConfig.MAX_SPRITE_PALETTES][];
      }
    }
    else
    {
      if (this.paletteInts == null)
      {
        this.paletteInts = new int[GameConfig.MAX_SPRITE_PALETTES][];
      }
    }
    while (x < this.paletteCount)
    {
      // Without cached images, every palette is decoded. With them, only palettes whose bit is set
      // in paletteMask are decoded. In Java, 1 << x uses x modulo 32, so palettes 32 and up reuse
      // the bits of palettes 0-31.
      if ((!(GameConfig.sprite_useCachePool)) || ((paletteMask & 1 << x) != 0))
      {
        if (GameConfig.sprite_useModuleColorAsByte)
        {
          this.paletteShorts[x] = new short[this.colorCount];
        }
        else
        {
          this.paletteInts[x] = new int[this.colorCount];
        }

        int y;
        if ((GameConfig.sprite_usePixelFormat8888 ) && ( pixelFormat == -30584))
        {
          y = 0;
          while (y < this.colorCount)
          {
            int color;
            if (GameConfig.sprite_useModuleColorAsByte)
            {
              // keep the high nibble of each channel
              color = ((data[offs] & 0xF0) >> 4);
              color += (data[++offs] & 0xF0);
              color += ((data[++offs] & 0xF0) << 4);
              color += ((data[++offs] & 0xF0) << 8);
              // 61440 is an all-ones alpha nibble. flagA marks any entry that is not fully opaque.
              // blendFlag also marks an entry whose alpha is neither zero nor full.
              if ((color & 0xF000) != 61440)
              {
                this.flagA = true;
                if ((color & 0xF000) != 0)
                {
                  this.blendFlag = true;
                }
              }
              this.paletteShorts[x][y] = (short) (color & 0xFFFF);
            }
            else
            {
              color = (data[offs] & 0xFF);
              color += ((data[++offs] & 0xFF) << 8);
              color += ((data[++offs] & 0xFF) << 16);
              color += ((data[++offs] & 0xFF) << 24);
              if ((color & 0xFF000000) != 0xFF000000)
              {
                this.flagA = true;
                if ((color & 0xFF000000) != 0)
                {
                  this.blendFlag = true;
                }
              }
              this.paletteInts[x][y] = color;
            }
            y++;
            // The four reads above use pre-increment, so they leave offs on the fourth byte of the
            // entry. This step moves it onto the next entry.
            ++offs;
          }
        }
        else if ((GameConfig.sprite_usePixelFormat4444 ) && ( pixelFormat == 17476))
        {
          y = 0;
          while (y < this.colorCount)
          {
            int color = (data[offs++] & 0xFF);
            color += ((data[offs++] & 0xFF) << 8);
            if ((color & 0xF000) != 61440)
            {
              this.flagA = true;
              if ((color & 0xF000) != 0)
              {
                this.blendFlag = true;
              }
            }
            if (GameConfig.sprite_useModuleColorAsByte)
            {
              this.paletteShorts[x][y] = (short) (color & 0xFFFF);
            }
            else
            {
              // Widens each 4-bit channel to 8 bits by repeating the nibble. So 0xF48C becomes
              // 0xFF4488CC, and a full nibble becomes 0xFF, not 0xF0.
              this.paletteInts[x][y] = (color & 0xF) | ((color & 0xF000) << 16) | ((color & 0xF000) << 12) | ((color & 0xF00) << 12) | ((color & 0xF00) << 8) | ((color & 0xF0) << 8) | ((color & 0xF0) << 4) | ((color & 0xF) << 4);
            }
            y++;
          }
        }
        else if ((GameConfig.sprite_usePixelFormat1555 ) && ( pixelFormat == 21781))
        {
          y = 0;
          while (y < this.colorCount)
          {
            int color = (data[offs++] & 0xFF);
            color += ((data[offs++] & 0xFF) << 8);
            int alpha = 0xFF000000;
            if ((color & 0x8000) != 32768)
            {
              alpha = 0;
              this.flagA = true;
            }
            // Puts each 5-bit field in the top bits of its byte and leaves the low three bits
            // zero, so a full channel becomes 0xF8. An entry with bit 15 clear gets alpha 0.
            color = alpha | ((color & 0x1F) << 3) | ((color & 0x7C00) << 9) | ((color & 0x3E0) << 6);
            if (GameConfig.sprite_useModuleColorAsByte)
            {
              // Keeps the high nibble of each byte. Bits 24-31 go to 12-15, bits 16-23 to 8-11,
              // bits 8-15 to 4-7 and bits 0-7 to 0-3.
              this.paletteShorts[x][y] = (short) (((color & 0xF0) >> 4) | ((color >> 24 & 0xF0) << 8) | ((color >> 16 & 0xF0) << 4) | ((color >> 8) & 0xF0));
            }
            else
            {
              // Only an alpha-0 entry can equal 16253176. For example, 0x7C1F expands to 0xF800F8,
              // which is 16253176. It is rewritten to 16711935, the value the 0888 path treats as
              // transparent.
              if (color == 16253176)
              {
                color = 16711935;
              }
              this.paletteInts[x][y] = color;
            }
            y++;
          }
        }
        else if ((GameConfig.sprite_usePixelFormat0565 ) && ( pixelFormat == 25861))
        {
          y = 0;
          while (y < this.colorCount)
          {
            int color = (data[offs++] & 0xFF);
            color += ((data[offs++] & 0xFF) << 8);
            int alpha = 0xFF000000;
            // Only the single value 63519 is transparent. It expands to 0xF800F8 (16253176), which
            // the check below then rewrites.
            if ((color & 0xFFFF) == 63519)
            {
              alpha = 0;
              this.flagA = true;
            }
            color = alpha | ((color & 0x1F) << 3) | ((color & 0xF800) << 8) | ((color & 0x7E0) << 5);
            if (GameConfig.sprite_useModuleColorAsByte)
            {
              this.paletteShorts[x][y] = (short) (((color & 0xF0) >> 4) | ((color >> 24 & 0xF0) << 8) | ((color >> 16 & 0xF0) << 4) | ((color >> 8) & 0xF0));
            }
            else
            {
              if (color == 16253176)
              {
                color = 16711935;
              }
              this.paletteInts[x][y] = color;
            }
            y++;
          }
        }
        else if ((GameConfig.sprite_usePixelFormat0332 ) && ( pixelFormat == 12803))
        {
          y = 0;
          while (y < this.colorCount)
          {
            int value = (data[offs++] & 0xFF);
            int alpha = 0xFF000000;
            if (value == 192)
            {
              alpha = 0;
              this.flagA = true;
            }
            // Moves the 3-3-2 fields to the top of their bytes. 192 is the only transparent value,
            // and it yields 0x00C00000.
            int color = ((value & 0x3) << 6) | alpha | ((value & 0xE0) << 16) | ((value & 0x1C) << 11);
            if (GameConfig.sprite_useModuleColorAsByte)
            {
              this.paletteShorts[x][y] = (short) (((color & 0xF0) >> 4) | ((color >> 24 & 0xF0) << 8) | ((color >> 16 & 0xF0) << 4) | ((color >> 8) & 0xF0));
            }
            else
            {
              this.paletteInts[x][y] = color;
            }
            y++;
          }
        }
        else if ((GameConfig.sprite_usePixelFormat0888 ) && ( pixelFormat == -30712))
        {
          // 0888
          this.blendFlag = false;
          y = 0;
          while (y < this.colorCount)
          {
            int color;
            if (GameConfig.sprite_useModuleColorAsByte)
            {
              // rgb888 -> argb4444
              color = ((data[offs++] & 0xF0) >> 4);
              color += (data[offs++] & 0xF0);
              color += ((data[offs++] & 0xF0) << 4);
              // This is the transparent key in nibble form: bytes FF, 00, FF give 0x0F0F, which
              // matches 16711935 in the 32-bit path. Any bytes whose high nibbles are F, 0, F also
              // land here.
              if (color == 3855)
              {
                // is transparent
                this.flagA = true;
              }
              else
              {
                color |= 0xF000;
              }
              this.paletteShorts[x][y] = (short) (color & 0xFFFF);
            }
            else
            {
              // rgb888 -> argb8888
              color = (data[offs++] & 0xFF);
              color += ((data[offs++] & 0xFF) << 8);
              color += ((data[offs++] & 0xFF) << 16);
              if (color == 16711935)
              {
                this.flagA = true;
              }
              else
              {
                color |= 0xFF000000;
              }
              this.paletteInts[x][y] = color;
            }
            y++;
          }
        }
        else
        {
          PackLoader.checkCondition(false, "Sprite Pixel Format Error: Unsupported format! Format ID: 0x" + Integer.toHexString(pixelFormat));
        }

        // A known tag whose flag is off has already hit the generic report above, and gets this
        // more specific one as well.
        if (pixelFormat == -30584)
        {
          if (!GameConfig.sprite_usePixelFormat8888)
          {
            PackLoader.checkCondition(false, "Sprite Pixel Format Error: Using 8888 but it is not enabled! Set sprite_usePixelFormat8888 to TRUE!");
          }
        }
        else if (pixelFormat == -30712)
        {
          if (!GameConfig.sprite_usePixelFormat0888)
          {
            PackLoader.checkCondition(false, "Sprite Pixel Format Error: Using 0888 but it is not enabled! Set sprite_usePixelFormat0888 to TRUE!");
          }
        }
        else if (pixelFormat == 17476)
        {
          if (!GameConfig.sprite_usePixelFormat4444)
          {
            PackLoader.checkCondition(false, "Sprite Pixel Format Error: Using 4444 but it is not enabled! Set sprite_usePixelFormat4444 to TRUE!");
          }
        }
        else if (pixelFormat == 21781)
        {
          if (!GameConfig.sprite_usePixelFormat1555)
          {
            PackLoader.checkCondition(false, "Sprite Pixel Format Error: Using 1555 but it is not enabled! Set sprite_usePixelFormat1555 to TRUE!");
          }
        }
        else if (pixelFormat == 25861)
        {
          if (!GameConfig.sprite_usePixelFormat0565)
          {
            PackLoader.checkCondition(false, "Sprite Pixel Format Error: Using 0565 but it is not enabled! Set sprite_usePixelFormat0565 to TRUE!");
          }
        }
        else if (pixelFormat == 12803 && !GameConfig.sprite_usePixelFormat0332)
        {
          PackLoader.checkCondition(false, "Sprite Pixel Format Error: Using 0332 but it is not enabled! Set sprite_usePixelFormat0332 to TRUE!");
        }
      }
      else
      {
        // A palette left out of the mask is stepped over without allocation, and its slot is not
        // touched. The cache loops below test the same mask bit before using a slot. The step is
        // four bytes per color for 8888, three for 0888, one for 0332 and two otherwise.
        if ( pixelFormat == -30584)
        {
          offs += (this.colorCount * 4);
        }
        else
        {
          offs += (this.colorCount * (pixelFormat == -30712 ? 3 : pixelFormat == 12803 ? 1 : 2));
        }
      }
      x++;
    }

    // Read the same way as the pixel format: little-endian and signed. For example, the A640 flag
    // pairs with -22976, which is 0xA640 as a short.
    this.dataFormat = (short)(data[offs++] & 0xFF);
    this.dataFormat += ((data[offs++] & 0xFF) << 8);
    if (GameConfig.sprite_debugLoading) {
      PackLoader.printDebug("_data_format = 0x" + Integer.toHexString(dataFormat));
    }

    if (       ((GameConfig.sprite_useEncodeFormatA256_I64RLE) && (this.dataFormat == -22976))
            || ((GameConfig.sprite_useEncodeFormatA256_I127RLE) && (this.dataFormat == -24281))
            || ((GameConfig.sprite_useEncodeFormatA256_I256) && (this.dataFormat == -23978))
            || ((GameConfig.sprite_useEncodeFormatA256_I64) && (this.dataFormat == -24476))
            || ((GameConfig.sprite_useEncodeFormatA256_I128) && (this.dataFormat == -24280))
            || ((GameConfig.sprite_useEncodeFormatA256_I256) && (this.dataFormat == -23198))
            || ((GameConfig.sprite_useEncodeFormatA8_I32) && (this.dataFormat == 933))
            || ((GameConfig.sprite_useEncodeFormatA32_I8) && (this.dataFormat == 1443)))
    {
      // These data formats set both flags, whatever the palettes contained.
      this.flagA = this.blendFlag = true;
    }


    if ((GameConfig.sprite_useEncodeFormatI64RLE || GameConfig.sprite_useEncodeFormatA256_I64RLE) && ((this.dataFormat == 25840) || (this.dataFormat == -22976)))
    {
      // Finds the fewest bits that hold any index below colorCount. 16 colors give c = 15, four
      // shifts, indexMask 15 and indexShift 4. 17 colors give mask 31 and shift 5. 1 color gives
      // mask 0 and shift 0.
      int c = this.colorCount - 1;
      indexMask = 1;
      indexShift = 0;
      while (c != 0)
      {
        c = c >> 1;
        indexMask = indexMask << 1;
        indexShift++;
      }
      indexMask -= 1;
    }

    // With no modules, only the palettes and the data format are consumed.
    if (this.moduleCount > 0)
    {
      if (GameConfig.sprite_useCachePool)
      {
        if (!GameConfig.sprite_useSingleFModuleCache && (GameConfig.sprite_useCachePool || GameConfig.sprite_useCacheFlipXY))
        {
          if(!GameConfig.sprite_useOperationMark && GameConfig.sprite_debugLoading) {
            PackLoader.printDebug("GLLibConfig.sprite_useOperationMark = true must be defined!");
          }

          // Runs before the level arrays below are sized from cacheFillBuffer.
          this.precacheSprites(true, cacheFlags);
          // Cache arrays are created only when absent, and every fill below checks for null. So
          // images already cached by an earlier load are kept, and only empty slots are filled.
          if (this.bitmapCacheGrid == null)
          {
            this.bitmapCacheGrid = new Image[this.paletteCount][][];
          }
        }
        else if (this.bitmapCache == null)
        {
          this.bitmapCache = new Image[this.paletteCount][];
        }

        x = 0;
        while (x < this.paletteCount)
        {
          if ((GameConfig.sprite_useSingleFModuleCache) || (!GameConfig.sprite_useCachePool && !GameConfig.sprite_useCacheFlipXY))
          {
            if (((paletteMask & 1 << x) != 0) && (this.bitmapCache[x] == null))
            {
              this.bitmapCache[x] = new Image[this.moduleCount];
            }
          }
          else if (((paletteMask & 1 << x) != 0) && (this.bitmapCacheGrid[x] == null))
          {
            this.bitmapCacheGrid[x] = new Image[this.moduleCount][];
            int y = 0;
            while (y < this.moduleCount)
            {
              // The level count is one more than the highest set bit of cacheFillBuffer[y] below
              // MAX_CACHE_LEVELS, and never less than 1. For example, 0b0101 gives 3. Without the
              // level mask it is always 1.
              int numLevels = 1;
              int z = 0;
              while (z < GameConfig.MAX_FLIP_COUNT)
              {
                if ((GameConfig.sprite_useCacheFlipXY) && ((cacheFillBuffer[y] & (1 << z)) != 0))
                {
                  numLevels = z + 1;
                }
                z++;
              }
              this.bitmapCacheGrid[x][y] = new Image[numLevels];
              y++;
            }
          }
          x++;
        }

        if (!GameConfig.sprite_usePrecomputedCRC)
        {
          if (GameConfig.sprite_debugLoading) {
            PackLoader.printDebug("LoadData WITHOUT sprite_usePrecomputedCRC");
          }

          // Without precomputed CRC, images are built straight from data, and the compressed bytes
          // are not kept.
          int pos = offs;
          x = 0;
          while (x < this.paletteCount)
          {
            if ((paletteMask & 1 << x) != 0)
            {
              int module = 0;
              boolean imageCreated = false;
              // Each selected palette walks the same module blocks again, starting from offs.
              pos = offs;
              while (module < this.moduleCount)
              {
                // Each block starts with a 2-byte little-endian size that does not count those two
                // bytes.
                short blockSize = (short)(data[pos++] & 0xFF);
                blockSize += (short)((data[pos++] & 0xFF) << 8);
                int w = this.getGlyphA(module);
                int h = this.getGlyphB(module);
                byte[] moduleData = null;
                if (!GameConfig.sprite_useSingleFModuleCache && (GameConfig.sprite_useCachePool || GameConfig.sprite_useCacheFlipXY))
                {
                  int level = 0;
                  while (level < GameConfig.MAX_FLIP_COUNT && level < this.bitmapCacheGrid[x][module].length)
                  {
                    if ((!GameConfig.sprite_useCacheFlipXY || ((1 << level) & cacheFillBuffer[module]) != 0) && this.bitmapCacheGrid[x][module][level] == null)
                    {
                      // Each module is decoded at most once and shared by all its levels. It is
                      // not decoded at all when every slot is already filled.
                      if (moduleData == null)
                      {
                        moduleData = this.decodeBytes(data, pos, w, h);
                      }
                      // Odd sizes round up, for example 7 to 8, after decoding. So decodeModule
                      // sees the stored size and createFrameImage sees the even one. Repeating
                      // this per level leaves an even size unchanged.
                      if (GameConfig.sprite_useBugFixImageOddSize)
                      {
                        w += w % 2;
                        h += h % 2;
                      }
                      this.bitmapCacheGrid[x][module][level] = this.BuildPNG8(x, imageCreated, moduleData, w, h, level);
                      // imageCreated is false only for the first image built for this palette in
                      // this call.
                      imageCreated = true;
                    }
                    level++;
                  }
                }
                else if (this.bitmapCache[x][module] == null)
                {
                  if (moduleData == null)
                  {
                    moduleData = this.decodeBytes(data, pos, w, h);
                  }
                  if (GameConfig.sprite_useBugFixImageOddSize)
                  {
                    w += w % 2;
                    h += h % 2;
                  }
                  this.bitmapCache[x][module] = this.BuildPNG8(x, imageCreated, moduleData, w, h, 0);
                  imageCreated = true;
                }
                module++;
                pos += blockSize;
              }
            }
            x++;
          }
          return pos;
        }

        if (GameConfig.sprite_debugLoading) {
          PackLoader.printDebug("LoadData with sprite_usePrecomputedCRC");
        }

        if (GameConfig.sprite_useDoubleArrayForModuleData)
        {
          this.compressedModules = new byte[this.moduleCount][];
        }
        else
        {
          if (GameConfig.sprite_useModuleDataOffAsShort)
          {
            this.frameDataShorts = new short[this.moduleCount];
          }
          else
          {
            this.moduleOffsets = new int[this.moduleCount];
          }

          // This first pass reads only the size headers, laying the modules out end to end in one
          // buffer. Sizes 10, 20 and 5 give offsets 0, 10 and 30 and a 35-byte buffer. offs does
          // not move, so the loop below reads the same headers again.
          int imgDataOff = offs;
          int imgDataOffInt = 0;
          int x1 = 0;
          while (x1 < this.moduleCount)
          {
            int size;

            // Flag 0x80 selects 4-byte sizes. Otherwise sizes are 2-byte signed, so a module of
            // 32768 bytes or more reads as negative and is reported.
            if ((this.flags & 0x00000080 ) != 0)
            {
              size = (data[imgDataOff++] & 0xFF);
              size += ((data[imgDataOff++] & 0xFF) << 8);
              size += ((data[imgDataOff++] & 0xFF) << 16);
              size += ((  data[imgDataOff++] & 0xFF) << 24);
            }
            else
            {
              size = (short)(data[imgDataOff++] & 0xFF);
              size+= (short)((data[imgDataOff++] & 0xFF) << 8);
              if (size < 0)
              {
                PackLoader.checkCondition(false, "LoadingModules: module " + x1 + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
              }
            }

            if (GameConfig.sprite_useModuleDataOffAsShort)
            {
              this.frameDataShorts[x1] = (short) imgDataOffInt;
            }
            else
            {
              this.moduleOffsets[x1] = imgDataOffInt;
            }

            imgDataOffInt += size;
            imgDataOff += size;

            x1++;
          }

          this.compressedData = new byte[imgDataOffInt];
        }

        x = 0;
        while (x < this.moduleCount)
        {
          int moduleSize;
          if ((this.flags & 0x00000080 ) != 0)
          {
            moduleSize = (data[offs++] & 0xFF);
            moduleSize += ((data[offs++] & 0xFF) << 8);
            moduleSize += ((data[offs++] & 0xFF) << 16);
            moduleSize += ((data[offs++] & 0xFF) << 24);
          }
          else
          {
            moduleSize = (short)(data[offs++] & 0xFF);
            moduleSize += (short)((data[offs++] & 0xFF) << 8);
            if (moduleSize < 0)
            {
              PackLoader.checkCondition(false, "LoadingModules: module " + x + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
            }
          }

          if (GameConfig.sprite_debugLoading) {
            PackLoader.printDebug("module[" + x + "] size = " + moduleSize);
          }

          // The per-module array must exist before the copy below, which writes into the array
          // getFrameData returns.
          if (GameConfig.sprite_useDoubleArrayForModuleData)
          {
            this.compressedModules[x] = new byte[moduleSize];
          }

          System.arraycopy(data, offs, this.getFrameData(x), this.getModuleOffset(x, 0), moduleSize);

          offs += moduleSize;
          x++;
        }

        // Five little-endian 32-bit tables follow the module data, in this order: two with one
        // entry per palette, then three with one entry per module. When section flags are in use,
        // they are read only if bit 33554432 of flags is set.
        if (!GameConfig.sprite_useBSpriteFlags || (this.flags & 33554432) != 0)
        {
          this.intsA = new int[this.paletteCount];
          this.intsB = new int[this.paletteCount];
          this.intsC = new int[this.moduleCount];
          this.checksums = new int[this.moduleCount];
          this.intsE = new int[this.moduleCount];

          x = 0;
          while (x < this.paletteCount)
          {
            this.intsA[x] = (data[offs++]&0xFF);
            this.intsA[x] += ((data[offs++]&0xFF) << 8);
            this.intsA[x] += ((data[offs++]&0xFF) << 16);
            this.intsA[x] += ((data[offs++]&0xFF) << 24);
            x++;
          }

          x = 0;
          while (x < this.paletteCount)
          {
            this.intsB[x] = (data[offs++]&0xFF);
            this.intsB[x] += ((data[offs++]&0xFF) << 8);
            this.intsB[x] += ((data[offs++]&0xFF) << 16);
            this.intsB[x] += ((data[offs++]&0xFF) << 24);
            x++;
          }

          x = 0;
          while (x < this.moduleCount)
          {
            this.intsC[x] = (data[offs++]&0xFF);
            this.intsC[x] += ((data[offs++]&0xFF) << 8);
            this.intsC[x] += ((data[offs++]&0xFF) << 16);
            this.intsC[x] += ((data[offs++]&0xFF) << 24);
            x++;
          }

          x = 0;
          while (x < this.moduleCount)
          {
            this.checksums[x] = (data[offs++]&0xFF);
            this.checksums[x] += ((data[offs++]&0xFF) << 8);
            this.checksums[x] += ((data[offs++]&0xFF) << 16);
            this.checksums[x] += ((data[offs++]&0xFF) << 24);
            x++;
          }

          x = 0;
          while (x < this.moduleCount)
          {
            this.intsE[x] = (data[offs++]&0xFF);
            this.intsE[x] += ((data[offs++]&0xFF) << 8);
            this.intsE[x] += ((data[offs++]&0xFF) << 16);
            this.intsE[x] += ((data[offs++]&0xFF) << 24);
            x++;
          }
        }
      }
      else
      {
        if (GameConfig.sprite_debugLoading) {
          PackLoader.printDebug("LoadData: Loading Module Offsets");
        }

        if (GameConfig.sprite_useDoubleArrayForModuleData)
        {
          this.compressedModules = new byte[this.moduleCount][];
        }
        else
        {
          if (GameConfig.sprite_useModuleDataOffAsShort)
          {
            this.frameDataShorts = new short[this.moduleCount];
          }
          else
          {
            this.moduleOffsets = new int[this.moduleCount];
          }

          int imgDataOff = offs;
          int imgDataOffInt = 0;
          int x1 = 0;
          while (x1 < this.moduleCount)
          {
            int size;

            if ((this.flags & 0x00000080 ) != 0)
            {
              size = (data[imgDataOff++] & 0xFF);
              size += ((data[imgDataOff++] & 0xFF) << 8);
              size += ((data[imgDataOff++] & 0xFF) << 16);
              size += ((  data[imgDataOff++] & 0xFF) << 24);
            }
            else
            {
              size = (short)(data[imgDataOff++] & 0xFF);
              size+= (short)((data[imgDataOff++] & 0xFF) << 8);
              if (size < 0)
              {
                PackLoader.checkCondition(false, "LoadingModules: module " + x1 + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
              }
            }

            if (GameConfig.sprite_debugLoading) {
              PackLoader.printDebug("    Module[" + x1 + "] is located at offset " + imgDataOffInt + " and has image data size: " + size);
            }

            if (GameConfig.sprite_useModuleDataOffAsShort)
            {
              // An offset above 65535 does not fit. Offsets from 32768 to 65535 are stored as
              // negative shorts.
              if (imgDataOffInt > ((1 << 16) - 1))
              {
                PackLoader.checkCondition(false, "Module data offset is larger than a short! This means your sprite image data is larger than 64K and you need to set sprite_useModuleDataOffAsShort to FALSE.");
              }
              this.frameDataShorts[x1] = (short) imgDataOffInt;
            }
            else
            {
              this.moduleOffsets[x1] = imgDataOffInt;
            }

            imgDataOffInt += size;
            imgDataOff += size;

            x1++;
          }

          if (GameConfig.sprite_debugLoading) {
            PackLoader.printDebug("LoadData: Loading Module Data");
          }
          this.compressedData = new byte[imgDataOffInt];
        }

        x = 0;
        while (x < this.moduleCount)
        {
          int moduleSize;
          if ((this.flags & 0x00000080 ) != 0)
          {
            moduleSize = (data[offs++] & 0xFF);
            moduleSize += ((data[offs++] & 0xFF) << 8);
            moduleSize += ((data[offs++] & 0xFF) << 16);
            moduleSize += ((data[offs++] & 0xFF) << 24);
          }
          else
          {
            moduleSize = (short)(data[offs++] & 0xFF);
            moduleSize += (short)((data[offs++] & 0xFF) << 8);
            if (moduleSize < 0)
            {
              PackLoader.checkCondition(false, "LoadingModules: module " + x + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
            }
          }

          if (GameConfig.sprite_debugLoading) {
            PackLoader.printDebug("module[" + x + "] size = " + moduleSize);
          }

          if (GameConfig.sprite_useDoubleArrayForModuleData)
          {
            this.compressedModules[x] = new byte[moduleSize];
          }

          System.arraycopy(data, offs, this.getFrameData(x), this.getModuleOffset(x, 0), moduleSize);

          offs += moduleSize;
          x++;
        }
      }
    }

    return offs;
  }

    static int moduleIndex;   // Module whose PNG is being built
    public static int dstWidth;
    public static int dstHeight;
    // Bit depth 8, indexed color, default compression, filter and interlace
    protected static final byte[] ihdrFields = {8, 3, 0, 0, 0};

    int pngPalette;
    public int currentPalette;
    int cacheFlags;
    short[][][] cacheShorts;
    int[][][] cacheInts;      // [palette][module][pixel]
    /**
     * -1 means no cache ring; storeCacheEntry then stores nothing.
     */
    /**
     * Caching of images and pixels into slots happens only while this is 0 or greater.
     */
    int CacheHandle = -1;
    private int savedIndex = -1;

    /**
     * With size 0 the short and int storage forms keep an empty array, so only the Image form
     * receives real data through this entry point.
     */
    private final void storeCacheSlot(int index, Object data) {
        this.storeCacheEntry(index, 0, data);
    }

    /**
     * Does nothing unless the image cache is enabled and this sprite has a cache handle.
     */
    private void storeCacheEntry(int index, int size, Object data) {
        if (!GameConfig.sprite_useCachePool || CacheHandle < 0)
            return;

        // Nothing is stored when this palette and index already hold data, so the ring only turns
        // over on a miss. The three branches choose the same storage form as the store below:
        // shorts with useNokiaUI, Image objects unless RGB caching applies, int arrays otherwise.
        if (GameConfig.sprite_useNokiaUI
                ? this.cacheShorts[currentPalette][index] == null
                : !GameConfig.sprite_useCacheRGBArrays &&
                (!GameConfig.sprite_useManualCacheRGBArrays || (cacheFlags & 0x01) == 0)
                ? this.bitmapCache[currentPalette][index] == null
                : this.cacheInts[currentPalette][index] == null) {

            // cacheCursor is the next slot of a ring of cacheCapacity entries for this
            // handle. The slot is overwritten and the position then advances, wrapping to 0.
            int item = cacheCursor[CacheHandle];
            short object = cacheKeys[CacheHandle][item];
            int integer1 = object >> 10;
            int integer2 = object & 1023;

            // Evict the entry previously held by this slot
            if (object >= 0) {
                // Only entries of 0 or more name an occupied slot. The sprite that owned it loses
                // its reference to that module's cached data before this sprite takes the slot.
                Sprite sprite = cacheOwners[CacheHandle][item];
                if (sprite != null) {
                    if (GameConfig.sprite_useNokiaUI) {
                        sprite.cacheShorts[integer1][integer2] = null;
                    }
                    else if (!GameConfig.sprite_useCacheRGBArrays &&
                            (!GameConfig.sprite_useManualCacheRGBArrays || (cacheFlags & 0x01) == 0)
                    ) {
                        sprite.bitmapCache[integer1][integer2] = null;
                    }
                    else {
                        sprite.cacheInts[integer1][integer2] = null;
                    }
                }
            }

            // Packs the slot as palette << 10 plus a 10-bit module index; palette 2 and index 5
            // give 2053, and the eviction above splits it back with >> 10 and & 1023.
            // currentPalette must stay below 32 and index below 1024 for the value to stay a
            // non-negative short, because a negative entry counts as empty.
            cacheKeys[CacheHandle][item] = (short)(
                    (index & 1023) +
                            (currentPalette << 10)
            );

            cacheOwners[CacheHandle][item] = this;
            cacheCursor[CacheHandle] =
                    (cacheCursor[CacheHandle] + 1) %
                            cacheCapacity[CacheHandle];

            if (GameConfig.sprite_useNokiaUI) {
                if (this.cacheShorts[currentPalette][index] == null ||
                        this.cacheShorts[currentPalette][index].length != size) {

                    this.cacheShorts[currentPalette][index] =
                            new short[size];
                }

                short[] shorts = (short[])data;
                short[] dst = this.cacheShorts[currentPalette][index];

                for (int j = 0; j < size; j++) {
                    dst[j] = shorts[j];
                }
            }
            else if (!GameConfig.sprite_useCacheRGBArrays &&
                    (!GameConfig.sprite_useManualCacheRGBArrays || (cacheFlags & 0x01) == 0)
            ) {
                this.bitmapCache[currentPalette][index] = (Image)data;
            }
            else {
                if (this.cacheInts[currentPalette][index] == null ||
                        this.cacheInts[currentPalette][index].length != size) {

                    this.cacheInts[currentPalette][index] =
                            new int[size];
                }

                System.arraycopy(
                        (int[])data, 0,
                        this.cacheInts[currentPalette][index], 0, size
                );
            }
        }
    }

    public static void ScaleAndBlitBuffer(Graphics g, Image backBuffer) {
        if (!GameConfig.useSoftwareDoubleBuffer || !GameConfig.useSoftwareDoubleBufferScaling) {
            PackLoader.printDebug("ScaleAndBlitBuffer: Must set useSoftwareDoubleBuffer and useSoftwareDoubleBufferScaling to TRUE!");
            return;
        }
        // Both sizes zero is taken as scaling never initialized; a single zero dimension still
        // passes this check.
        if (dstWidth == 0 && dstHeight == 0) {
            PackLoader.printDebug("ScaleAndBlitBuffer: Must call InitBufferScaling before this will work!");
            return;
        }
        if (backBuffer == null) {
            PackLoader.printDebug("ScaleAndBlitBuffer: Incoming buffer is null!");
            return;
        }

        // The scalers below read srcPixels as rows of exactly scaleDivX pixels, matching
        // the scan length passed here.
        PackLoader.drawIntRegion(
                backBuffer, srcPixels, 0, scaleDivX, 0, 0,
                scaleDivX, scaleDivY);

        // Each axis grows by 1 << power, so dstWidth and dstHeight must not exceed
        // scaleDivX << scaleShiftX and scaleDivY << scaleShiftY. Beyond
        // that the shifted source index runs past its row.
        if (integerScaling) {
            // ---- Fast doubling path ----------
            if (scaleShiftX == 1 && scaleShiftY == 1) {
                final int in  = scaleDivX * scaleDivY;
                // One output row is twice the source width, and out1 starts one output row after
                // out0. With source width 3, the first source row fills out0 at 0..5 and out1 at
                // 6..11.
                final int stride = scaleDivX << 1;
                int out0 = 0;
                int out1 = stride;
                int in_  = 0;
                int limit = scaleDivX;

                // Each source pixel fills a 2x2 block: out0 walks the even row, out1 the odd row
                while (in_ < in) {
                    int source = srcPixels[in_++];
                    dstPixels[out0++] = source;
                    dstPixels[out0++] = source;
                    dstPixels[out1++] = source;
                    dstPixels[out1++] = source;
                    // After a source row each pointer has filled one output row, so both skip the
                    // row the other one filled: with width 3, out0 goes from 6 to 12 and out1 from
                    // 12 to 18. dstPixels must hold 4 * scaleDivX * scaleDivY ints.
                    if (--limit == 0) {
                        limit = scaleDivX;
                        out0 += stride;
                        out1 += stride;
                    }
                }
            }

            // ---- Generic shift-based scaler -----------------
            else {
                // Iterate destination backwards; map to source with shifts only.
                for (int y = dstHeight - 1; y >= 0; y--) {
                    // With power 2, destination rows 0..3 all read source row 0.
                    int sourceRow = (y >> scaleShiftY) * scaleDivX;
                    int dstBase   = (y + 1) * dstWidth - 1;

                    for (int x = dstWidth - 1; x >= 0; x--) {
                        dstPixels[dstBase--] =
                                srcPixels[(x >> scaleShiftX) + sourceRow];
                    }
                }
            }
        } else {
            // ---- Non-integer scaler (int math, no float) -----------------------
            for (int y = dstHeight - 1; y >= 0; y--) {
                // Rounds down, so ySrc never reaches scaleDivY; 240 source rows stretched to
                // 320 map y 319 to row 239. The product must fit in an int.
                int ySrc = scaleDivY * y / dstHeight;
                int sourceRow = ySrc * scaleDivX;
                int dstBase   = (y + 1) * dstWidth - 1;

                for (int x = dstWidth - 1; x >= 0; x--) {
                    int xSrc = scaleDivX * x / dstWidth;
                    dstPixels[dstBase--] = srcPixels[xSrc + sourceRow];
                }
            }
        }

        // Alpha is not processed, so the scaled frame is drawn opaque.
        g.drawRGB(dstPixels, 0, dstWidth, 0, 0, dstWidth, dstHeight, false);
    }

    /**
     * Table-driven reflected CRC-32 with inversion on entry and exit. Start with crc 0, and pass
     * the previous result to continue over more bytes. crcTable must already hold the 256 CRC-32
     * entries. Returns 0 when neither flag is set.
     */
    public static int updateCrc(byte[] data, int offset, int length, int crc) {
        if(GameConfig.sprite_useDynamicPng || GameConfig.sprite_useDynamicPng) {
            int value = ~crc;
            while (length-- != 0) {
                value = value >>> 8 ^ crcTable[(data[offset++] ^ value) & 0xff];
            }

            return ~value;
        } else {
            return 0;
        }
    }

    /**
     * Returns the number of bytes written from out_offset. Input A B C C C D becomes 0x82 A B,
     * 0x03 C, 0x81 D: seven bytes from six. Runs start at two equal bytes, and a literal header
     * never carries count 0, so the high bit of a header tells the two kinds apart. Every 127
     * literals add one header byte, so output_data needs room for more than inp_length bytes.
     * Empty input writes nothing and returns 0.
     */
    public static int Compress_RLE8Hole(byte[] input_data, int inp_offset, int inp_length, byte[] output_data, int out_offset) {
        int ESC, COUNT, ibuffer, obuffer, iend;
        byte previous;

        if(GameConfig.sprite_useNokiaUI) {
            PackLoader.checkCondition(false, "ConvertEncoding_I256_I256RLE: Needs optimizations for sprite_useNokiaUI. Please request this!");
        }

        if (input_data == null) {
            PackLoader.checkCondition(false, "ConvertEncoding_I256_I256RLE: in array is null!");
        }
        if (output_data == null) {
            PackLoader.checkCondition(false, "ConvertEncoding_I256_I256RLE: out array is null!");
        }
        if((inp_offset + inp_length) > input_data.length) { // sanity
            PackLoader.checkCondition(false, "ConvertEncoding_I256_I256RLE: in array size does not match passed size and offset!");
        }

        // Holds the pending literals and must fit at least 127 entries.
        int[] _buf_fe = obtainIntBuffer(null);

        // Starts one before the first byte because the loop pre-increments.
        ibuffer = inp_offset-1;
        obuffer = out_offset;

        // ESC is 0 while literals are being collected in _buf_fe and 1 while a run is counted.
        // Literal blocks are written as (0x80 | count) followed by the bytes,
        // runs as count followed by the repeated byte. Both are limited to 127.
        ESC     = 0;
        COUNT   = 0;
        // The first byte never reaches the comparison with previous because COUNT is still 0, so
        // this starting value is never matched.
        previous = -1;
        iend    = inp_length;

        while(--iend>=0) {
            byte current = input_data[++ibuffer];
            if (ESC == 0) {
                if (COUNT > 0 && previous == current) {
                    // the last literal starts a run: flush the literals before it
                    int literals = COUNT - 1;
                    if (literals > 0) {
                        output_data[obuffer++] = (byte)(0x80 | literals);
                        for( int i=0, n = literals; --n>=0;) {
                            output_data[obuffer++]=(byte)_buf_fe[i++];
                        }
                    }
                    // The equal byte before this one was buffered as a literal. It moves into the
                    // run, which therefore starts at count 2.
                    ESC = 1;
                    COUNT = 0x02;
                } else {
                    if (COUNT == 0x7F) {
                        // literal block is full
                        output_data[obuffer++] = (byte)(0x80 | COUNT);
                        for( int i=0, n = COUNT; --n>=0;) {
                            output_data[obuffer++]=(byte)_buf_fe[i++];
                        }
                        COUNT = 0;
                    }
                    _buf_fe[COUNT++] = current;
                }
            } else if (previous == current && COUNT != 0x7F) {
                // A run that reaches 127 is closed by the branch below even when the byte repeats,
                // and the current byte opens a new literal block of one.
                COUNT++;
            } else {
                // the run ended
                output_data[obuffer++] = (byte)COUNT;   //first write out the count
                output_data[obuffer++] = previous;      //followed by the char
                _buf_fe[0] = current;
                ESC = 0;
                COUNT = 1;
            }
            previous = current;
        }

        if( ESC == 0 ) {
            if( COUNT>0) {//   set all data
                output_data[obuffer++] = (byte)(0x80 | COUNT );
                for( int i=0, n = COUNT; --n>=0;) {
                    output_data[obuffer++] = (byte)_buf_fe[i++];
                }
            }
        } else {
            output_data[obuffer++] = (byte)COUNT;   //first write out the count
            output_data[obuffer++] = previous;      //followed by the char
        }

        return (obuffer-out_offset);
    }

    // Copies count bytes from src into dst, one every stride bytes; returns the new source offset
    private int copyColumn(byte[] src, int srcOffset, byte[] dst, int count, int dstOffset, int stride) {
        for (int i = 0; i < count; i++) {
            dst[i * stride + dstOffset] = src[srcOffset++];
        }
        return srcOffset;
    }

    // Reads count values as signed bytes or little-endian shorts; returns the new source offset
    private int readShorts(byte[] src, int offset, short[] dst, int dstOffset, int count, boolean singleByte, boolean ignored) {
        for (int i = 0; i < count; i++) {
            short value;
            if (singleByte) {
                // A single byte is sign-extended, so 0xFF reads as -1.
                value = (short) src[offset++];
            } else {
                value = (short) ((src[offset] & 0xff) + ((src[offset + 1] & 0xff) << 8));
                offset += 2;
            }
            dst[dstOffset + i] = value;
        }
        return offset;
    }

    /**
     * Adler-32: start with adler 1 and pass the previous result to continue. Returns 0 unless
     * usePngBuilder is set.
     */
    private static long updateAdler(long adler, byte[] b, int off, int len) {
        long sum2;
        long sum1;
        long adlerResult;
        if (GameConfig.sprite_useDynamicPng) {
            sum1 = adler & 65535;
            sum2 = (adler >> 16) & 65535;

            while (len > 0) {
                // 5552 is the largest block Adler-32 can sum before sum2 must be reduced to stay
                // within 32 bits. With long sums it only bounds how often the modulo runs.
                int num = len < 5552 ? len : 5552;
                len -= num;

                while (num-- > 0) {
                    sum1 += (long)(b[off++] & 255);
                    sum2 += sum1;
                }

                // 65521 is the largest prime below 65536, the Adler-32 modulus.
                sum1 %= 65521L;
                sum2 %= 65521L;
            }

            adlerResult = (sum2 << 16) | sum1;
        } else {
            adlerResult = 0L;
        }
        return adlerResult;
    }

    private static final int getPaletteEntry(final short[] paletteEntry, int index) {
        return paletteEntry[frameRecordStride() * index + 1];
    }

    private Image BuildPNG8WithPal(int palette, boolean noData, int module,
                                  int width, int height, int transformation) {
        if (GameConfig.sprite_useDynamicPng) {
            // BuildPNG8 reads moduleIndex when it uses precomputed checksums, so it is set before
            // the call.
            Sprite.moduleIndex = module;
            return this.BuildPNG8(palette, noData, this.decodeByteImage(module), width, height, transformation);
        }
        return null;
    }

    /**
     * Builds a whole PNG in pngBuffer from offset 0, overwriting earlier content. data holds one
     * palette index per pixel in rows of width. Zero width or height returns null before the
     * buffer is touched.
     */
    private Image BuildPNG8(int palette, boolean noData, byte[] data, int width, int height, int transformation) {
        if(GameConfig.sprite_useDynamicPng) {
            int iwidth;
            int iheight;

            if(GameConfig.sprite_usePrecomputedCRC) {
                this.pngPalette = palette;
                chunkCounter = 0;
            }

            // Save current buffer offset
            int tmp_out_offset = pngOffset;

            if(width == 0 || height == 0) {
                return null;
            }

            // Rotated transformations swap rows and columns
            if(GameConfig.sprite_useTransfRot && (transformation & 4) != 0) {
                // With bit 4 set the output is height pixels wide and width pixels tall; a 10x4
                // module becomes 4x10.
                iheight = width;
                iwidth = height;
            }
            else {
                iheight = height;
                iwidth = width;
            }

            // Set buffer offset to 0
            pngOffset = 0;

            // Write PNG file header
            appendToBuffer(pngSignature);

            // Begin writing PNG chunk header
            this.beginChunk(ihdrType, 13);
            // IHDR data is 13 bytes: width and height as 4-byte ints plus the five ihdrFields
            // bytes.
            writeInt(iwidth); // Write width of image in pixels
            writeInt(iheight);  // Write height of image in pixels

            // Write PNG header data (bit depth, color type, etc.)
            appendToBuffer(ihdrFields);

            // Finish the chunk
            this.writeCrcChunk();

            if(noData) {
                // Only reserve room for the palette chunks
                if(GameConfig.sprite_useNokiaUI) {
                    // Each chunk takes 12 bytes beyond its data (length, type and CRC). PLTE needs
                    // 3 bytes per color plus 12 and tRNS one byte per color plus 12. These bytes
                    // are skipped, not written.
                    pngOffset += (this.paletteShorts[palette].length * 3) + 3 * 4;
                    if (this.flagA) {
                        pngOffset += this.paletteShorts[palette].length + (3 * 4);
                    }
                } else {
                    pngOffset += (this.paletteInts[palette].length * 3) + 3 * 4;
                    if (this.flagA) {
                        pngOffset += this.paletteInts[palette].length + (3 * 4);
                    }
                }

                if(GameConfig.sprite_usePrecomputedCRC) {
                    // Counts both palette chunks even when flagA is false.
                    chunkCounter++;
                    chunkCounter++;
                }
            }
            else {
                // The number colors in this palette.
                int ilength = (GameConfig.sprite_useNokiaUI) ? this.paletteShorts[palette].length : this.paletteInts[palette].length;
                // "PLTE" indicates this is a palette chunk, specifying the actual RGB values to use
                this.beginChunk(plteType, ilength * 3);

                for (int i = 0; i < ilength; i++) {
                    int temp = (GameConfig.sprite_useNokiaUI) ? this.paletteShorts[palette][i] : this.paletteInts[palette][i];

                    // Write red, green and blue as separate bytes
                    pngBuffer[pngOffset++] = (byte)((temp & 0xff0000) >>> 16);
                    pngBuffer[pngOffset++] = (byte)((temp & 0xff00) >>> 8);
                    pngBuffer[pngOffset++] = (byte)((temp & 0xff));
                }

                // Finish the chunk
                this.writeCrcChunk();

                if (this.flagA) {
                    // Begin tRNS chunk to store transparency data for each color
                    this.beginChunk(trnsType, ilength);

                    for (int i=0; i < ilength; i++) {
                        // Write the transparency value for this color
                        if (GameConfig.sprite_useNokiaUI) {
                            pngBuffer[pngOffset++] = (byte) ((this.paletteShorts[palette][i] & 0xff000000) >>> 24);
                        }
                        else {
                            pngBuffer[pngOffset++] = (byte) ((this.paletteInts[palette][i] & 0xff000000) >>> 24);
                        }
                    }

                    // Finish chunk
                    this.writeCrcChunk();
                }
                else if (GameConfig.sprite_usePrecomputedCRC) {
                    // No tRNS chunk: its precomputed CRC is stepped over, so IDAT still takes 3
                    chunkCounter++;
                }
            }

            // One filter byte per row plus the pixels
            int data_size = (iheight*iwidth)+iheight;

            // Begin a chunk containing the uncompressed image data.
            this.beginChunk(idatType, (3+4+4) + data_size);

            // zlib header and start of a stored block
            System.arraycopy( zlibHeader, 0, pngBuffer, pngOffset, 3);
            // The IDAT length counts these 3 bytes, the 4 length bytes below and the 4-byte
            // Adler-32 written at the end, hence 3+4+4.
            pngOffset+=3;

            // stored block length and its complement
            pngBuffer[pngOffset++] = (byte)(data_size&0xff);
            // The stored block length is 16 bits, so data_size must not exceed 65535; a 64x64
            // module gives 64*64 + 64 = 4160.
            pngBuffer[pngOffset++] = (byte)((data_size&0xff00)>>8);
            pngBuffer[pngOffset++] = (byte)(~data_size&0xff);
            pngBuffer[pngOffset++] = (byte)((~data_size&0xff00)>>8);

            // The Adler-32 covers only the filtered rows starting here, not the zlib or block
            // header bytes.
            int image_data_start = pngOffset;

            int img_length = (iwidth * iheight);

            // These checks only print; the copy below still runs.
            if (img_length >= data.length) { // sanity
                PackLoader.printDebug("ERROR\t\t: BuildPNG8 data array too small look at, TMP_BUFFER_SIZE constant");
            }
            if(img_length + pngOffset >= pngBuffer.length) { // sanity
                PackLoader.printDebug("ERROR\t\t: BuildPNG8 _png_result array too small look at, PNG_BUFFER_SIZE constant");
            }

            // Execute proper transformation; each row starts with filter byte 0
            switch(transformation & 0x07) {
                case 0: // No transformation
                    for (int i = 0; i < iheight; i++) {
                        pngBuffer[pngOffset++] = (byte) 0;
                        System.arraycopy(
                                data, (i * iwidth),
                                pngBuffer, pngOffset,
                                iwidth
                        );
                        pngOffset += iwidth;
                    }
                    break;
                case 1: // Rows reversed horizontally
                    if(GameConfig.sprite_useTransfFlip) {
                        for (int h = 0; h < iheight; h++) {
                            int src = (h + 1) * iwidth;
                            pngBuffer[pngOffset++] = (byte) 0;
                            for (int w = 0; w < iwidth; w++) {
                                pngBuffer[pngOffset++] = data[--src];
                            }
                        }
                    }
                    break;
                case 2: // Row order reversed
                    if(GameConfig.sprite_useTransfFlip) {
                        for (int h = 0; h < iheight; h++) {
                            pngBuffer[pngOffset++] = (byte)0;
                            System.arraycopy(data, (iheight - h - 1) * iwidth, pngBuffer, pngOffset, iwidth);
                            pngOffset += iwidth;
                        }
                    }
                    break;
                case 3: // Both directions reversed
                    if(GameConfig.sprite_useTransfFlip) {
                        for (int h = 0; h < iheight; h++) {
                            int src = (iheight - h) * iwidth;
                            pngBuffer[pngOffset++] = (byte)0;
                            for (int w = 0; w < iwidth; w++) {
                                pngBuffer[pngOffset++] = data[--src];
                            }
                        }
                    }
                    break;
                case 4: // Rows and columns swapped, columns reversed
                    if(GameConfig.sprite_useTransfRot) {
                        // In the rotated cases source rows are iheight long, the module's original
                        // width, so data[r * iheight + c] is original row r, column c.
                        for (int h = 0; h < iheight; h++) {
                            pngBuffer[pngOffset++] = (byte) 0;
                            for (int w = 0; w < iwidth; w++) {
                                pngBuffer[pngOffset++] = data[(iwidth - 1 - w) * iheight + h];
                            }
                        }
                    }
                    break;
                case 5: // Rows and columns swapped, both reversed
                    if(GameConfig.sprite_useTransfRot && GameConfig.sprite_useTransfFlip) {
                        for (int h = 0; h < iheight; h++) {
                            pngBuffer[pngOffset++] = (byte) 0;
                            for(int w = 0; w < iwidth; w++){
                                pngBuffer[pngOffset++] = data[(iwidth - 1 - w) * iheight + (iheight - 1 - h)];
                            }
                        }
                    }
                    break;
                case 6: // Rows and columns swapped
                    if(GameConfig.sprite_useTransfRot && GameConfig.sprite_useTransfFlip) {
                        for (int h = 0; h < iheight; h++) {
                            pngBuffer[pngOffset++] = (byte) 0;
                            for (int w = 0; w < iwidth; w++) {
                                pngBuffer[pngOffset++] = data[w * iheight + h];
                            }
                        }
                    }
                    break;
                case 7: // Rows and columns swapped, rows reversed
                    if(GameConfig.sprite_useTransfRot && GameConfig.sprite_useTransfFlip) {
                        for (int h = 0; h < iheight; h++) {
                            pngBuffer[pngOffset++] = (byte) 0;
                            for (int w = 0; w < iwidth; w++) {
                                pngBuffer[pngOffset++] = data[w * iheight + (iheight - 1 - h)];
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

            // Adler-32 of the image data, computed or precomputed
            if(GameConfig.sprite_usePrecomputedCRC) {
                // Bit 0x2000000 in flags forces the stored checksum for this module even when
                // computeChecksums is set.
                if(GameConfig.sprite_useDynamicPng && (this.flags & 0x2000000) == 0) {
                    writeInt((int) updateAdler(1L, pngBuffer, image_data_start, data_size));
                } else {
                    // Indexed by moduleIndex, which BuildPNG8WithPal sets; a direct call uses the
                    // index of the last module built through it.
                    writeInt(this.checksums[moduleIndex]);
                }
            } else {
                writeInt((int) updateAdler(1L, pngBuffer, image_data_start, data_size));
            }
            this.writeCrcChunk();

            appendToBuffer(iendChunk);

            // pngOffset now equals the total PNG length.
            return PackLoader.createImageFromBytes(pngBuffer, 0, pngOffset);
        }
        return null;
    }

    /**
     * Fills a row-major ARGB array targetWidth wide, cut to both the target and the static clip
     * rectangle. Alpha 0 changes nothing, and alpha 255 overwrites whatever blendMode is.
     * Otherwise blendMode 0 mixes into the target and leaves it opaque, and any other value
     * composites with the target's own alpha.
     */
    static void FillRectARGB(int[] target, int targetWidth, int targetHeight, int blendMode,
                             int x, int y, int width, int height, int color) {
        if (target == null) {
            PackLoader.checkCondition(false, "FillRectARGB: Target is null!");
        }
        if (target.length < targetWidth * targetHeight) {
            PackLoader.checkCondition(false, "FillRectARGB: Target array is smaller than the dimensions indicate!");
        }
        if (width > 0 && height > 0) {
            // Clip against the target and the clip rectangle
            int left;
            if (x > 0) {
                left = x;
            } else {
                left = 0;
            }
            int right;
            if (x + width < targetWidth) {
                right = x + width;
            } else {
                right = targetWidth;
            }
            int top;
            if (y > 0) {
                top = y;
            } else {
                top = 0;
            }
            int bottom = targetHeight;
            if (y + height < targetHeight) {
                bottom = y + height;
            }
            // The clip rectangle is in target coordinates and narrows the bounds already cut to
            // the target.
            if (left <= clipX) {
                left = clipX;
            }
            if (right >= clipX + clipWidth) {
                right = clipX + clipWidth;
            }
            if (top <= clipY) {
                top = clipY;
            }
            if (bottom >= clipY + clipHeight) {
                bottom = clipY + clipHeight;
            }
            // An empty span with left equal to right, or top equal to bottom, passes but writes
            // nothing.
            if (left <= right && top <= bottom) {
                int alpha = color >> 24 & 0xff;
                if (alpha != 0) {
                    int spanWidth = right - left;
                    int rows = bottom - top;
                    int rowSkip = targetWidth - spanWidth;
                    // Starts one before the first pixel because each write pre-increments pos.
                    // rowSkip then moves from the end of one span to just before the next.
                    int pos = targetWidth * top + left - 1;
                    if (alpha == 255) {
                        // Opaque color: plain fill
                        while (--rows >= 0) {
                            int n = spanWidth;
                            while (--n >= 0) {
                                pos++;
                                target[pos] = color;
                            }
                            pos += rowSkip;
                        }
                    } else {
                        // Red and blue blend together in one int and green separately; the masks
                        // keep the channels apart. For one channel, target 200 under color 100 at
                        // alpha 128 (inverse 127) gives ((200 - 100) * 127 >> 8) + 100 = 149.
                        int colorRB = 0xff00ff & color;
                        int colorG = 0xff00 & color;
                        int inverse = 255 - alpha;
                        if (blendMode == 0) {
                            // Blend onto the target, result is opaque
                            while (--rows >= 0) {
                                int n = spanWidth;
                                while (--n >= 0) {
                                    pos++;
                                    target[pos] = 0xff000000 | (((target[pos] & 0xff00ff) - colorRB) * inverse >> 8) + colorRB & 0xff00ff
                                            | (((target[pos] & 0xff00) - colorG) * inverse >> 8) + colorG & 0xff00;
                                }
                                pos += rowSkip;
                            }
                        } else {
                            // Blend taking the target's own alpha into account
                            while (--rows >= 0) {
                                int n = spanWidth;
                                while (--n >= 0) {
                                    pos++;
                                    int dstAlpha = target[pos] >> 24 & 0xff;
                                    if (dstAlpha == 0) {
                                        target[pos] = color;
                                        continue;
                                    }
                                    if (dstAlpha == 255) {
                                        target[pos] = 0xff000000
                                                | (((target[pos] & 0xff00ff) - colorRB) * inverse >> 8) + colorRB & 0xff00ff
                                                | (((target[pos] & 0xff00) - colorG) * inverse >> 8) + colorG & 0xff00;
                                        continue;
                                    }
                                    // Target alpha 128 and color alpha 128 give (65025 - 127*127)
                                    // >> 8 = 191. With both alphas within 1..254, the result stays
                                    // between 1 and 253.
                                    int outAlpha = 65025 - (255 - dstAlpha) * (255 - alpha) >> 8;
                                    if (outAlpha == 0) {
                                        target[pos] = 0;
                                        continue;
                                    }
                                    // Target channels are weighted by their alpha times the part
                                    // the color leaves uncovered, color channels by alpha, then
                                    // divided by the new alpha. Red 200 under red 100, both alphas
                                    // 128, gives ((200 * 16256 >> 8) + 100 * 128) / 191 = 133.
                                    int dstWeight = dstAlpha * (255 - alpha);
                                    int red = (((target[pos] >> 16 & 0xff) * dstWeight >> 8) + (color >> 16 & 0xff) * alpha) / outAlpha;
                                    int green = (((target[pos] >> 8 & 0xff) * dstWeight >> 8) + (color >> 8 & 0xff) * alpha) / outAlpha;
                                    int blue = ((dstWeight * (target[pos] & 0xff) >> 8) + (color & 0xff) * alpha) / outAlpha;
                                    // Keeps each channel within one byte before packing.
                                    if (red > 255) {
                                        red = 255;
                                    }
                                    if (green > 255) {
                                        green = 255;
                                    }
                                    if (blue > 255) {
                                        blue = 255;
                                    }
                                    target[pos] = blue | (outAlpha << 24 | red << 16 | green << 8);
                                }
                                pos += rowSkip;
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * The images of the recorded drawing operations.
     */
    Object[][] operation_Image;
    /**
     * The x-coordinates of the recorded drawing operations.
     */
    short[][] operation_X;
    /**
     * The y-coordinates of the recorded drawing operations.
     */
    short[][] operation_Y;
    /**
     * The widths of the recorded drawing operations.
     */
    short[][] operation_Width;
    /**
     * The heights of the recorded drawing operations.
     */
    short[][] operation_Height;
    /**
     * The x offsets of the recorded drawing operations.
     */
    short[][] operation_OffsetX;
    /**
     * The y offsets of the recorded drawing operations.
     */
    short[][] operation_OffsetY;
    /**
     * The transforms of the recorded drawing operations.
     */
    int[][] operation_Transform;
    /**
     * One signed configuration id per frame; a negative id means the frame is not mapped.
     */
    byte[] frameMapping;

    /**
     * Blits an ARGB source image into an ARGB target buffer, clipped to the target and to the clip
     * rectangle. Transform bit 1 mirrors horizontally, bit 2 flips vertically, bit 4 swaps the axes.
     * Blend mode 0 copies, 1 copies only pixels with a non-zero alpha, 3 skips the color key;
     * other modes alpha blend.
     */
    static void blitARGB(int[] target, int targetWidth, int targetHeight, int targetHasAlpha, int x, int y,
            int[] source, int sourceWidth, int sourceHeight, int blendMode, int transform, int colorKey)
    {
        if (target == null)
        {
            PackLoader.checkCondition(false, "BlitARGB: Target is null!");
        }
        if (source == null)
        {
            PackLoader.checkCondition(false, "BlitARGB: Source is null!");
        }
        if (target == source)
        {
            PackLoader.checkCondition(false, "BlitARGB: Target is same as Source!");
        }
        if (target.length < targetWidth * targetHeight)
        {
            PackLoader.checkCondition(false, "BlitARGB: Target array is smaller than the dimensions indicate!");
        }
        if (source.length < sourceWidth * sourceHeight)
        {
            PackLoader.checkCondition(false, "BlitARGB: Target array is smaller than the dimensions indicate!");
        }
        // Zero or negative sizes return here, after the length checks above have run.
        if (sourceWidth <= 0 || sourceHeight <= 0)
        {
            return;
        }

        // Horizontal and vertical extent of the source once transformed
        int spanX;
        int spanY;
        if ((transform & 4) == 0)
        {
            spanX = sourceWidth;
            spanY = sourceHeight;
        }
        else
        {
            spanX = sourceHeight;
            spanY = sourceWidth;
        }

        int left = (x > 0) ? x : 0;
        int right = (x + spanX < targetWidth) ? (x + spanX) : targetWidth;
        int top = (y > 0) ? y : 0;
        int bottom = (y + spanY < targetHeight) ? (y + spanY) : targetHeight;

        if (left <= clipX)
        {
            left = clipX;
        }
        if (right >= clipX + clipWidth)
        {
            right = clipX + clipWidth;
        }
        if (top <= clipY)
        {
            top = clipY;
        }
        if (bottom >= clipY + clipHeight)
        {
            bottom = clipY + clipHeight;
        }
        // Equal edges pass this test and give zero-length lines, which the loops skip without
        // writing anything.
        if (left > right || top > bottom)
        {
            return;
        }

        int lineLength = right - left;
        int visibleHeight = bottom - top;
        // This is the part of each source line left unread when the line is clipped.
        int srcSkip = spanX - lineLength;
        int orient = transform & 7;
        int srcStride;
        int lineCount;
        int srcLines;
        // With bit 4 a source line runs down a target column. Lines are then visibleHeight long,
        // there is one per visible column, and the source lines are spanY pixels long.
        if ((orient & 4) != 0)
        {
            srcStride = spanY;
            srcSkip = spanY - visibleHeight;
            lineCount = lineLength;
            lineLength = visibleHeight;
            srcLines = spanX;
        }
        else
        {
            srcStride = spanX;
            lineCount = visibleHeight;
            srcLines = spanY;
        }

        // Start positions (one step before the first pixel) and steps in the target for each orientation
        int dstStep;
        int dst;
        int src;
        int dstSkip;
        if (orient == 0)
        {
            dstStep = 1;
            // Every start position is one step before the first pixel because the loops advance
            // before each write. With targetWidth 100 and lineLength 30, a line ends at left + 29
            // of its row, and dstSkip 70 lands one before left on the next row.
            dst = targetWidth * top + left - 1;
            src = left - x + (top - y) * srcStride - 1;
            dstSkip = targetWidth - lineLength;
        }
        else if (orient == 1)
        {
            dstStep = -1;
            // Mirrored lines are written right to left, so dst starts at right, one past the last
            // column. After a line dst is at left, and targetWidth + lineLength carries it to
            // right on the next row.
            dst = targetWidth * top + right;
            src = srcStride - (right - x) + (top - y) * srcStride - 1;
            dstSkip = targetWidth + lineLength;
        }
        else if (orient == 2)
        {
            // The flipped output starts on the bottom visible row, and the negative dstSkip moves
            // up one row per source line.
            dstSkip = -(targetWidth + lineLength);
            dstStep = 1;
            dst = targetWidth * (bottom - 1) + left - 1;
            src = (srcLines - (bottom - y)) * srcStride + (left - x) - 1;
        }
        else if (orient == 3)
        {
            dstSkip = -(targetWidth - lineLength);
            dstStep = -1;
            dst = targetWidth * (bottom - 1) + right;
            src = (srcLines - (bottom - y)) * srcStride + (srcStride - (right - x)) - 1;
        }
        else if (orient == 4)
        {
            // With swapped axes each source line fills a target column, so one step is a whole
            // target row.
            dstStep = targetWidth;
            src = (srcLines - (right - x)) * srcStride + (top - y) - 1;
            dstSkip = -(targetWidth * lineLength) - 1;
            dst = (top - 1) * targetWidth + right - 1;
        }
        else if (orient == 5)
        {
            dstSkip = targetWidth * lineLength - 1;
            dstStep = -targetWidth;
            dst = targetWidth * bottom + right - 1;
            src = srcStride - (bottom - y) + (srcLines - (right - x)) * srcStride - 1;
        }
        else if (orient == 6)
        {
            dstStep = targetWidth;
            src = (left - x) * srcStride + (top - y) - 1;
            dstSkip = -(targetWidth * lineLength) + 1;
            dst = (top - 1) * targetWidth + left;
        }
        else if (orient == 7)
        {
            dstSkip = targetWidth * lineLength + 1;
            dstStep = -targetWidth;
            dst = targetWidth * bottom + left;
            src = srcStride - (bottom - y) + (left - x) * srcStride - 1;
        }
        else
        {
            // orient is masked to 0..7, so this branch only gives the variables values.
            src = 0;
            dst = 0;
            dstSkip = 0;
            dstStep = 0;
        }

        // Modes 0 and 1 are tested first and mode 3 only after targetHasAlpha, so over an opaque
        // target mode 3 blends by alpha like any other mode and the color key is not used.
        if (blendMode == 0)
        {
            while (--lineCount >= 0)
            {
                int i = lineLength;
                while (--i >= 0)
                {
                    dst += dstStep;
                    src++;
                    target[dst] = source[src];
                }
                dst += dstSkip;
                src += srcSkip;
            }
        }
        else if (blendMode == 1)
        {
            while (--lineCount >= 0)
            {
                int i = lineLength;
                while (--i >= 0)
                {
                    dst += dstStep;
                    src++;
                    // ~0xffffff is 0xff000000, so only pixels with a non-zero alpha byte are
                    // copied.
                    if ((source[src] & ~0xffffff) != 0)
                    {
                        target[dst] = source[src];
                    }
                }
                dst += dstSkip;
                src += srcSkip;
            }
        }
        else if (targetHasAlpha == 0)
        {
            // Blend over an opaque target
            while (--lineCount >= 0)
            {
                int i = lineLength;
                while (--i >= 0)
                {
                    dst += dstStep;
                    src++;
                    // The shift keeps the sign, so the mask is needed to get alpha as 0..255.
                    int alpha = source[src] >> 24 & 0xff;
                    if (alpha == 255)
                    {
                        target[dst] = source[src];
                        continue;
                    }
                    if (alpha != 0)
                    {
                        int rb = target[dst] & 0xff00ff;
                        // Red and blue sit in 0xff00ff so that one multiply blends both, and green
                        // is blended on its own. The mask keeps only the two channel bytes, and
                        // 0xff000000 makes the result opaque whatever the source alpha.
                        int rbBlend = 0xff000000 | rb + (((source[src] & 0xff00ff) - rb) * alpha >> 8) & 0xff00ff;
                        int green = target[dst] & 0xff00;
                        target[dst] = (alpha * ((source[src] & 0xff00) - green) >> 8) + green & 0xff00 | rbBlend;
                    }
                }
                dst += dstSkip;
                src += srcSkip;
            }
        }
        else if (blendMode == 3)
        {
            while (--lineCount >= 0)
            {
                int i = lineLength;
                while (--i >= 0)
                {
                    dst += dstStep;
                    src++;
                    if (source[src] != colorKey)
                    {
                        target[dst] = source[src];
                    }
                }
                dst += dstSkip;
                src += srcSkip;
            }
        }
        else
        {
            // Composite over a target that has its own alpha
            while (--lineCount >= 0)
            {
                int i = lineLength;
                while (--i >= 0)
                {
                    dst += dstStep;
                    src++;
                    int dstAlpha = target[dst] >> 24 & 0xff;
                    int srcAlpha = source[src] >> 24 & 0xff;
                    // A pixel is copied unchanged when the target pixel is fully transparent or
                    // the source pixel is opaque; a fully transparent source pixel over a visible
                    // target leaves the target as it is.
                    if (dstAlpha != 0 && srcAlpha != 255)
                    {
                        if (srcAlpha != 0)
                        {
                            if (dstAlpha == 255)
                            {
                                int rb = target[dst] & 0xff00ff;
                                int rbBlend = 0xff000000
                                        | rb + (((source[src] & 0xff00ff) - rb) * srcAlpha >> 8) & 0xff00ff;
                                int green = target[dst] & 0xff00;
                                target[dst] = rbBlend | (srcAlpha * ((source[src] & 0xff00) - green) >> 8) + green & 0xff00;
                                continue;
                            }
                            // Combined alpha is a + b - a*b on a 0..255 scale, with 65025 = 255 *
                            // 255 and the shift standing in for the division by 255; dstAlpha 128
                            // and srcAlpha 128 give (65025 - 127 * 127) >> 8 = 191.
                            int outAlpha = 65025 - (255 - dstAlpha) * (255 - srcAlpha) >> 8;
                            if (outAlpha == 0)
                            {
                                target[dst] = 0;
                                continue;
                            }
                            // The destination color is weighted by its own alpha times what the
                            // source leaves uncovered, and the source color by the source alpha;
                            // dividing by outAlpha turns the weighted sum back into a plain color.
                            int dstWeight = dstAlpha * (255 - srcAlpha);
                            int red = (((target[dst] >> 16 & 0xff) * dstWeight >> 8) + (source[src] >> 16 & 0xff) * srcAlpha)
                                    / outAlpha;
                            int greenOut = (((target[dst] >> 8 & 0xff) * dstWeight >> 8) + (source[src] >> 8 & 0xff) * srcAlpha) / outAlpha;
                            int blue = ((dstWeight * (target[dst] & 0xff) >> 8) + srcAlpha * (source[src] & 0xff)) / outAlpha;
                            // The shifts by 8 divide by 256 rather than 255, so a channel can pass
                            // 255: dstAlpha 1, srcAlpha 1 and both channels 255 give outAlpha 1
                            // and a channel of 508 before clamping.
                            int redClamped = red > 255 ? 255 : red;
                            int greenClamped = greenOut > 255 ? 255 : greenOut;
                            if (blue > 255)
                            {
                                blue = 255;
                            }
                            target[dst] = blue | (redClamped << 16 | outAlpha << 24 | greenClamped << 8);
                        }
                        continue;
                    }
                    target[dst] = source[src];
                }
                dst += dstSkip;
                src += srcSkip;
            }
        }
    }

    /**
     * Computes the bounds of a frame drawn at (posX, posY) with the given flags into rect as
     * left, top, right, bottom. Without precomputed frame bounds the frame is painted in bounds mode.
     */
    private void getFrameRect(int[] rect, int frame, int posX, int posY, int flags, boolean rotate, boolean computeFromModules)
    {
        if (GameConfig.sprite_usePrecomputedFrameRect && !computeFromModules)
        {
            int frameX = getGlyphX(frame);
            int frameY = getGlyphY(frame);
            int frameWidth = getGlyphWidth(frame);
            int frameHeight = getGlyphHeight(frame);
            if ((flags & 1) != 0)
            {
                // Mirroring reflects the extent about the anchor. frameX -10 with width 30 covers
                // -10..20 and becomes -20..10, so frameX becomes -20.
                frameX = -frameX - frameWidth;
            }
            if ((flags & 2) != 0)
            {
                frameY = -frameY - frameHeight;
            }
            int offsetX;
            int offsetY;
            int spanX;
            int spanY;
            if ((flags & 4) != 0)
            {
                // Swapping the axes turns the already flipped vertical extent into the horizontal
                // one, and the width into the height.
                offsetX = -frameY - frameHeight;
                offsetY = frameX;
                spanX = frameHeight;
                spanY = frameWidth;
            }
            else
            {
                offsetX = frameX;
                offsetY = frameY;
                spanX = frameWidth;
                spanY = frameHeight;
            }
            boundsLeft = offsetX + posX;
            boundsTop = offsetY + posY;
            boundsRight = spanX + boundsLeft;
            boundsBottom = spanY + boundsTop;
        }
        else
        {
            // The bounds start at the extremes; if painting adds nothing, the rect comes out with
            // left greater than right.
            boundsLeft = Integer.MAX_VALUE;
            boundsTop = Integer.MAX_VALUE;
            boundsRight = Integer.MIN_VALUE;
            boundsBottom = Integer.MIN_VALUE;
            // Paint in bounds mode so the bounds get accumulated instead of drawn
            operationMode = 1;
            paintFrame((Graphics) null, frame, posX, posY, flags);
            // The mode is set back to 0, not to what it was before, so a call made while recording
            // leaves draw mode on.
            operationMode = 0;
        }
        if (GameConfig.landscape_useRotatedModules && rotate)
        {
            // With a rotated screen x and y swap, and the screen width mirrors the other axis:
            // boundsRight 50 on a screen 320 wide gives rect[1] 270.
            rect[0] = boundsTop;
            rect[1] = PackLoader.getCanvasWidth() - boundsRight;
            rect[2] = boundsBottom;
            rect[3] = PackLoader.getCanvasWidth() - boundsLeft;
        }
        else
        {
            rect[0] = boundsLeft;
            rect[1] = boundsTop;
            rect[2] = boundsRight;
            rect[3] = boundsBottom;
        }
    }

    /**
     * Copies an area of a source image into a target array, clipped to the source image.
     */
    static void copyArea(int[] src_img, int src_iwrap, int src_ih,
            int[] dstArray, int dstOffset, int dstStride,
            int src_ix, int src_iy, int area_w, int area_h)
    {
        if (dstArray == null)
        {
            PackLoader.checkCondition(false, "CopyArea: Target is null!");
        }
        if (src_img == null)
        {
            PackLoader.checkCondition(false, "CopyArea: Source is null!");
        }
        if (dstArray == src_img)
        {
            PackLoader.checkCondition(false, "CopyArea: Target is same as Source!");
        }
        if (dstArray.length < area_w * area_h)
        {
            PackLoader.checkCondition(false, "CopyArea: Target array is smaller than the dimensions indicate!");
        }
        if (src_img.length < src_iwrap * src_ih)
        {
            PackLoader.checkCondition(false, "CopyArea: Target array is smaller than the dimensions indicate!");
        }

        // The area is clipped to the source image only; dstOffset and dstStride are used as given.
        int x1 = (src_ix > 0) ? src_ix : 0;
        int x2 = (src_ix + area_w < src_iwrap) ? (src_ix + area_w) : src_iwrap;
        int y1 = (src_iy > 0) ? src_iy : 0;
        int y2 = (src_iy + area_h < src_ih) ? (src_iy + area_h) : src_ih;
        // Equal edges give an empty area, and the loops copy nothing.
        if (x1 > x2 || y1 > y2)
        {
            return;
        }

        // Both indices start one before the first element because they are advanced before each
        // copy.
        int dest_ptr = dstOffset + ((x1 - src_ix) + (y1 - src_iy) * dstStride - 1);
        int line_n = x2 - x1;
        int col_n = y2 - y1;
        int srcidx = x1 + y1 * src_iwrap - 1;

        while (--col_n >= 0)
        {
            int i = line_n;
            while (--i >= 0)
            {
                dest_ptr++;
                srcidx++;
                dstArray[dest_ptr] = src_img[srcidx];
            }

            // After each row both indices move on by their own row length minus the copied length,
            // so the two arrays may have different widths.
            dest_ptr += dstStride - line_n;
            srcidx += src_iwrap - line_n;
        }
    }

    /**
     * Fills dest_img from src_img, taking the nearest lower source pixel. Destination rows are
     * src_iw long, src_ix rows are written, and src_iwrap is the source row length. Does nothing
     * unless scaling is enabled.
     */
    private void scaleArray(int[] src_img, int[] dest_img,
            int src_iwrap, int src_ih, int src_iw, int src_ix)
    {
        if (GameConfig.sprite_useResize == false)
        {
            return;
        }

        int dest_iy_1, dest_ix_1;
        int src_iy_1;

        if (integerScaling)
        {
            for (dest_iy_1 = src_ix - 1; dest_iy_1 >= 0; dest_iy_1--)
            {
                // Integer scaling maps by shifting: with scaleShiftY 1, destination row 5 reads
                // source row 2.
                src_iy_1 = dest_iy_1 >> scaleShiftY;
                src_iy_1 *= src_iwrap;
                // This is the index of the last pixel in the destination row; columns are filled
                // from right to left.
                dest_ix_1 = ((dest_iy_1 + 1) * src_iw) - 1;

                for (int dest_ix = src_iw - 1; dest_ix >= 0; dest_ix--, dest_ix_1--)
                {
                    int src_ix_1 = dest_ix >> scaleShiftX;
                    dest_img[dest_ix_1] = src_img[src_iy_1 + src_ix_1];
                }
            }
        }
        else
        {
            for (dest_iy_1 = src_ix - 1; dest_iy_1 >= 0; dest_iy_1--)
            {
                // Rows map by ratio, rounding down: src_ih 10 and src_ix 20 map destination row 5
                // to source row 2. With src_ix 0 the loop does not run, so the division is never
                // reached.
                src_iy_1 = (dest_iy_1 * src_ih / src_ix);
                src_iy_1 *= src_iwrap;
                dest_ix_1 = ((dest_iy_1 + 1) * src_iw) - 1;

                for (int dest_ix = src_iw - 1; dest_ix >= 0; dest_ix--, dest_ix_1--)
                {
                    int src_ix_1 = (dest_ix * src_iwrap / src_iw);
                    dest_img[dest_ix_1] = src_img[src_iy_1 + src_ix_1];
                }
            }
        }
    }

    /**
     * Checks whether an image drawing operation should be performed now. In record mode the
     * operation is stored instead and false is returned.
     */
    private boolean recordOperation(Object img, int x, int y, int width, int height, int transform, int offX, int offY)
    {
        if (img == null)
        {
            PackLoader.printDebug("ERROR\t\t: CheckOperation img is null");
            return false;
        }

        // Without operation recording every non-null image is drawn, whatever operationMode holds.
        if (GameConfig.sprite_useOperationRecord)
        {
            // Draw mode
            if (operationMode == 0)
            {
                return true;
            } // Record mode
            else if (operationMode == 2)
            {
                // Store the parameters of the draw operation.
                operation_Image[entryRow][entryCount] = img;
                // Values are narrowed to short, so coordinates and sizes outside -32768..32767
                // wrap around.
                operation_X[entryRow][entryCount] = (short) x;
                operation_Y[entryRow][entryCount] = (short) y;
                operation_Width[entryRow][entryCount] = (short) width;
                operation_Height[entryRow][entryCount] = (short) height;
                operation_Transform[entryRow][entryCount] = transform;

                // With offsets omitted, the offset entries keep whatever they held before.
                if (!GameConfig.sprite_useOperationMark)
                {
                    operation_OffsetX[entryRow][entryCount] = (short) offX;
                    operation_OffsetY[entryRow][entryCount] = (short) offY;
                }

                entryCount++;
                return false;	// Nothing has happened yet - nothing is drawn
            }
            // Bounds mode and any mode other than 0 and 2 draw nothing here.
            return false;
        }

        return true;
    }

    /**
     * Hands buf to the sprites as their shared buffer, chosen by its type: int[] is tempIntBuffer,
     * short[] tempShortBuffer, anything else tempByteBuffer.
     */
    public static void setBuffer(Object buf) {
        if (buf instanceof int[]) {
            tempIntBuffer = (int[]) buf;
        } else if (buf instanceof short[]) {
            tempShortBuffer = (short[]) buf;
        } else {
            tempByteBuffer = (byte[]) buf;
        }
    }

    /**
     * Returns the shared temporary byte buffer, allocating it on first use.
     * @param buffer must not be the shared buffer itself, in which case null is returned
     */
    public static byte[] getPixelBuffer(byte[] buffer)
    {
        // Handing back the caller's own buffer would make input and output the same array, so null
        // is returned instead.
        if (buffer != null && buffer == tempByteBuffer)
        {
            PackLoader.printDebug("GetPixelBuffer_byte: Error - passed buffer equals temp_byte");
            return null;
        }

        if (tempByteBuffer == null)
        {
            // The buffer is allocated once at tempBufferSize; a later call that needs more still
            // gets the same array.
            tempByteBuffer = new byte[GameConfig.TMP_BUFFER_SIZE];
        }

        return tempByteBuffer;
    }

    /**
     * Transforms an image with the specified transform bits:
     * 1 mirrors horizontally, 2 flips vertically, 4 swaps the axes.
     *
     * @param output_image  An output buffer to reuse; if null, a buffer will be obtained and used.
     */
    static final byte[] transformRGB(byte[] input, int im_width, int im_height,
            int t, byte[] output_image)
    {
        // With no transform bits the input array itself is returned, not a copy.
        if ((t & 0x7) == 0)
        {
            return input;
        }

        // Output must be a different array from input. Every case keeps reading input after it has
        // started writing output, so an in-place transform would read pixels it has already
        // overwritten.
        byte[] output;

        // Use the specified output, otherwise take one from the pool.
        if (output_image != null)
        {
            // Check if enough space to hold the image
            if (output_image.length < im_width * im_height)
            {
                PackLoader.checkCondition(false, "TransformRGB ERROR: The output_image buffer specified is not big enough");
            }

            output = output_image;
        }
        else
        {
            output = obtainByteBuffer(input, im_width, im_height);

            if (output.length < im_width * im_height)
            {
                PackLoader.checkCondition(
                        false,
                        "TransformRGB ERROR: The output buffer specified is not " + "big enough (" + im_width + " x " + im_height + " = " + (im_width * im_height)
                        + " > " + output.length + ")! (increase GLLibConfig.TMP_BUFFER_SIZE)");
            }
        }

        switch (t & 0x7)
        {
            // Mirror horizontally
            case 0x1:
            {
                // Reading the last input row forward while filling the output from its end
                // reverses each row. With width 4 and height 2 this reads 4..7 into 7..4, then
                // steps back two rows to index 0.
                int input_ptr = (im_height - 1) * im_width;
                int output_ptr = im_width * im_height;
                int y = im_height;
                while (--y >= 0)
                {
                    int x = im_width;
                    while (--x >= 0)
                    {
                        output[--output_ptr] = input[input_ptr];
                        input_ptr++;
                    }
                    input_ptr -= im_width << 1;
                }
                break;
            }
            // Flip vertically
            case 0x2:
            {
                int input_ptr = 0;
                int output_ptr = (im_height - 1) * im_width;
                int y = im_height;
                while (--y >= 0)
                {
                    System.arraycopy(input, input_ptr, output, output_ptr, im_width);
                    output_ptr -= im_width;
                    input_ptr += im_width;
                }
                break;
            }
            // Mirror and flip: reverse the array
            case 0x3:
            {
                int input_ptr = im_width * im_height - 1;
                for (int output_ptr = 0; input_ptr >= 0; output_ptr++, input_ptr--)
                {
                    output[output_ptr] = input[input_ptr];
                }
                break;
            }
            // Swapped axes; the input lines are im_height long
            case 0x4:
            {
                // With bit 4, im_width and im_height describe the output. The input is read as
                // im_width lines of im_height pixels, and each output row comes from one input
                // column.
                int output_ptr = im_width * im_height;
                int y = im_height;
                while (--y >= 0)
                {
                    int input_ptr = y;
                    int x = im_width;
                    while (--x >= 0)
                    {
                        output[--output_ptr] = input[input_ptr];
                        input_ptr += im_height;
                    }
                }
                break;
            }
            case 0x5:
            {
                int output_ptr = im_width * im_height;
                int y = im_height;
                while (--y >= 0)
                {
                    int input_ptr = im_height - 1 - y;
                    int x = im_width;
                    while (--x >= 0)
                    {
                        output[--output_ptr] = input[input_ptr];
                        input_ptr += im_height;
                    }
                }
                break;
            }
            case 0x6:
            {
                int output_ptr = im_width * im_height;
                int input_ptr = output_ptr - 1;
                int y = im_height;
                while (--y >= 0)
                {
                    // The next output row starts one input column to the left, because input_ptr
                    // moves away from it by whole lines.
                    int next_ptr = input_ptr - 1;
                    int x = im_width;
                    while (--x >= 0)
                    {
                        output[--output_ptr] = input[input_ptr];
                        input_ptr -= im_height;
                    }
                    input_ptr = next_ptr;
                }
                break;
            }
            case 0x7:
            {
                int output_ptr = im_width * im_height;
                int input_ptr = output_ptr - im_height;
                int y = im_height;
                while (--y >= 0)
                {
                    int next_ptr = input_ptr + 1;
                    int x = im_width;
                    while (--x >= 0)
                    {
                        output[--output_ptr] = input[input_ptr];
                        input_ptr -= im_height;
                    }
                    input_ptr = next_ptr;
                }
                break;
            }
            default:
                break;
        }

        // Return the correct image
        return output;
    }

    /**
     * @see #transformRGB(byte[], int, int, int, byte[])
     */
    static final int[] transformARGB(int[] input, int im_width, int im_height,
            int t)
    {
        return transformARGB(input, im_width, im_height, t, null);
    }

    /**
     * This is the int version of transformRGB and follows the same rules; without output_image the
     * result comes from allocateIntBuffer.
     */
    static final int[] transformARGB(int[] input, int im_width, int im_height,
            int t, int[] output_image)
    {
        if ((t & 0x7) == 0)
        {
            return input;
        }

        int[] output;
        if (output_image != null)
        {
            // Check if enough space to hold the image
            if (output_image.length < im_width * im_height)
            {
                PackLoader.checkCondition(false, "TransformRGB ERROR: The output_image buffer specified is not big enough");
            }

            output = output_image;
        }
        else
        {
            output = obtainIntArray(input, im_width, im_height);

            if (output.length < im_width * im_height)
            {
                PackLoader.checkCondition(
                        false,
                        "TransformRGB ERROR: The output buffer specified is not " + "big enough (" + im_width + " x " + im_height + " = "
                        + (im_width * im_height) + " > " + output.length + ")! (increase GLLibConfig.TMP_BUFFER_SIZE)");
            }
        }

        switch (t & 0x7)
        {
            // Mirror horizontally
            case 0x1:
            {
                int input_ptr = (im_height - 1) * im_width;
                int output_ptr = im_width * im_height;
                int y = im_height;
                while (--y >= 0)
                {
                    int x = im_width;
                    while (--x >= 0)
                    {
                        output[--output_ptr] = input[input_ptr];
                        input_ptr++;
                    }
                    input_ptr -= im_width << 1;
                }
                break;
            }
            // Flip vertically
            case 0x2:
            {
                int input_ptr = 0;
                int output_ptr = (im_height - 1) * im_width;
                int y = im_height;
                while (--y >= 0)
                {
                    System.arraycopy(input, input_ptr, output, output_ptr, im_width);
                    output_ptr -= im_width;
                    input_ptr += im_width;
                }
                break;
            }
            // Mirror and flip: reverse the array
            case 0x3:
            {
                int input_ptr = im_width * im_height - 1;
                for (int output_ptr = 0; input_ptr >= 0; output_ptr++, input_ptr--)
                {
                    output[output_ptr] = input[input_ptr];
                }
                break;
            }
            // Swapped axes; the input lines are im_height long
            case 0x4:
            {
                int output_ptr = im_width * im_height;
                int y = im_height;
                while (--y >= 0)
                {
                    int input_ptr = y;
                    int x = im_width;
                    while (--x >= 0)
                    {
                        output[--output_ptr] = input[input_ptr];
                        input_ptr += im_height;
                    }
                }
                break;
            }
            case 0x5:
            {
                int output_ptr = im_width * im_height;
                int y = im_height;
                while (--y >= 0)
                {
                    int input_ptr = im_height - 1 - y;
                    int x = im_width;
                    while (--x >= 0)
                    {
                        output[--output_ptr] = input[input_ptr];
                        input_ptr += im_height;
                    }
                }
                break;
            }
            case 0x6:
            {
                int output_ptr = im_width * im_height;
                int input_ptr = output_ptr - 1;
                int y = im_height;
                while (--y >= 0)
                {
                    int next_ptr = input_ptr - 1;
                    int x = im_width;
                    while (--x >= 0)
                    {
                        output[--output_ptr] = input[input_ptr];
                        input_ptr -= im_height;
                    }
                    input_ptr = next_ptr;
                }
                break;
            }
            case 0x7:
            {
                int output_ptr = im_width * im_height;
                int input_ptr = output_ptr - im_height;
                int y = im_height;
                while (--y >= 0)
                {
                    int next_ptr = input_ptr + 1;
                    int x = im_width;
                    while (--x >= 0)
                    {
                        output[--output_ptr] = input[input_ptr];
                        input_ptr -= im_height;
                    }
                    input_ptr = next_ptr;
                }
                break;
            }
            default:
                break;
        }

        // Return the correct image
        return output;
    }

    /**
     * Each buffer is created only while it is null, so a later call with a larger length keeps the
     * old size. Only one of byteBuffer and intBuffer is made, chosen by useByteBuffer.
     */
    private void allocateBuffers(int length)
    {
        if (moduleTypes == null)
        {
            moduleTypes = new byte[length];
            // All array elements are initialized to 0 by default
            for (int i = 0; i < length; i++)
            {
                moduleTypes[i] = 0;
            }
        }

        if (GameConfig.sprite_useDynamicTransformBuffer)
        {
            if (byteBuffer == null)
            {
                byteBuffer = new byte[length];
            }
        }
        else
        {
            if (intBuffer == null)
            {
                intBuffer = new int[length];
            }
        }
    }

    /**
     * Checks if custom frame mapping is enabled for the specified
     * frame (which will store the frame number).
     * The frame number (index) is the pointer to frame mapping table.
     */
    private final boolean isFrameMappingEnabled(int index)
    {
        if (GameConfig.sprite_useFrameMapping == false)
        {
            PackLoader.checkCondition(false, "ASprite.IsFrameMappingEnabled: you " + "should enable sprite_useFrameMapping for using this functionality.");
        }
        
        // The null test comes first, so getFrameMappingConfigId is reached only when there is a
        // table. Entries are signed bytes, so a stored 0x80 reads as -128 and counts as not
        // mapped.
        return (GameConfig.sprite_useFrameMapping && frameMapping != null) && getFrameMappingConfigId(index) >= 0;
    }

    /**
     * Gets the configuration index used for frame mapping at the given frame.
     * @param id the unmapped frame which will get mapped.
     * @return the configuration index stored for the frame, or -1 if frame mapping is disabled.
     */
    private final int getFrameMappingConfigId(int id)
    {
        if (GameConfig.sprite_useFrameMapping == false)
        {
            PackLoader.checkCondition(false, "ASprite.GetFrameMappingConfigId: you " + "should enable sprite_useFrameMapping for using this functionality.");
        }

        if (frameMapping == null)
        {
            PackLoader.checkCondition(false, "ASprite.GetFrameMappingConfigId: "
                    + "frame mapping is not enabled for this sprite.");
        }

        // Byte entries are signed, so ids run -128..127; id must be a valid frame index.
        return GameConfig.sprite_useFrameMapping ? frameMapping[id] : -1;
    }
    short[][] frameRcCache;
    // 4 bytes per frame module: module id, x offset, y offset, flags
    byte[] byteWidthTable;
    short[] moduleOffsetsA, moduleOffsetsB;
    byte[] moduleSizesA, moduleSizesB, moduleAlpha, frameTypes, frameValues, byteColors; byte[][] compressedFrames; byte[] paletteData;
    int[] frameSizes; byte imageCount; short[] indexData16;
    private BitmapFont bitmapFont;
    private boolean bitmapFontMode = false;
    private boolean columnMode = false; private int alpha = -1;
    /**
     * -1 means not set.
     */
    private int lastIndex = -1; private int[] glyphBox = new int[4];
    private int readFModules(int offset, byte[] data) {
        int pos = offset;
        // The count is little-endian. The short cast makes values above 32767 negative, and those,
        // like 0, skip the table and leave the arrays unset.
        short count = (short) ((data[pos++] & 0xff) + ((data[pos++] & 0xff) << 8));
        if (GameConfig.sprite_debugLoading) PackLoader.printDebug(new StringBuffer().append("nFModules = ").append(count).toString());
        if (count > 0) {
            // Four bytes per module, copied unchanged. Byte 0 is read as a width index and byte 1
            // as a signed offset in getCharAdvance.
            if (GameConfig.sprite_useSingleArrayForFMAF) { byteWidthTable = new byte[count << 2]; System.arraycopy(data, pos, byteWidthTable, 0, byteWidthTable.length); pos += byteWidthTable.length; }
            else {
                // The index arrays are one byte per module unless the config or flag 0x100000
                // selects 16-bit entries.
                if (!GameConfig.sprite_forceShortIndexForFModules && (!GameConfig.sprite_allowShortIndexForFModules || (flags & 0x100000) == 0)) frameModuleIds = new byte[count]; else charModuleIndexWide = new short[count];
                if (!GameConfig.sprite_useFMOffShort && (!GameConfig.sprite_allowFMOffShort || (flags & 0x400) == 0)) { moduleSizesA = new byte[count]; moduleSizesB = new byte[count]; } else { moduleOffsetsA = new short[count]; moduleOffsetsB = new short[count]; }
                moduleFlags = new byte[count];
                if (GameConfig.sprite_useFMBlendMode && (!GameConfig.sprite_useBSpriteFlags || (flags & 0x4000) != 0)) moduleAlpha = new byte[count];
                if (GameConfig.sprite_useBSpriteExtraFlags && GameConfig.sprite_useMultipleModuleTypes && (extraFlags & 0x10) != 0) { frameTypes = new byte[count]; frameValues = new byte[count]; }
                for (int m = 0; m < count; m++) {
                    // one byte per index unless the sprite's flags ask for two
                    if (!GameConfig.sprite_forceShortIndexForFModules && !GameConfig.sprite_allowShortIndexForFModules || (flags & 0x100000) == 0) { if (GameConfig.sprite_forceShortIndexForFModules) charModuleIndexWide[m] = (short) (data[pos++] & 0xff); else frameModuleIds[m] = data[pos++]; }
                    else charModuleIndexWide[m] = (short) ((data[pos++] & 0xff) + ((data[pos++] & 0xff) << 8));
                    if (!GameConfig.sprite_useFMOffShort && (!GameConfig.sprite_allowFMOffShort || (flags & 0x400) == 0)) { moduleSizesA[m] = data[pos++]; moduleSizesB[m] = data[pos++]; }
                    else if (GameConfig.sprite_allowFMOffShort || !GameConfig.sprite_useBSpriteFlags || (flags & 0x400) != 0) { moduleOffsetsA[m] = (short) ((data[pos++] & 0xff) + ((data[pos++] & 0xff) << 8)); moduleOffsetsB[m] = (short) ((data[pos++] & 0xff) + ((data[pos++] & 0xff) << 8)); }
                    else { moduleOffsetsA[m] = (short) data[pos++]; moduleOffsetsB[m] = (short) data[pos++]; }
                    // When present, the alpha byte comes before the flags byte in the stream.
                    if (GameConfig.sprite_useFMBlendMode && (!GameConfig.sprite_useBSpriteFlags || (flags & 0x4000) != 0)) moduleAlpha[m] = data[pos++]; moduleFlags[m] = data[pos++];
                    if (GameConfig.sprite_useBSpriteExtraFlags && GameConfig.sprite_useMultipleModuleTypes && (extraFlags & 0x10) != 0) { frameTypes[m] = data[pos++]; frameValues[m] = data[pos++]; } } } }
        return pos; }
    // Reads the embedded PNG images with their palettes; when images are built on load,
    // one image is created for every palette selected in mask.
    private int readImages(int offset, byte[] data, int mask, int extra) {
        int pos = offset, png, palOfs;
        if (!GameConfig.sprite_useBSpriteFlags || (flags & 0x20000000) != 0) {
            // Flag 0x40000000 means the stream starts with an image count byte and each image has
            // its own PNG and palette arrays.
            if ((flags & 0x40000000) != 0) { imageCount = data[pos++]; compressedModules = new byte[imageCount][]; compressedFrames = new byte[imageCount][]; frameSizes = new int[imageCount]; }
            else imageCount = 1;
            for (int img = 0; img < imageCount; img++) {
                // two 16-bit values per image that are skipped here
                if ((flags & 0x40000000) != 0) { int s = (short) ((data[pos++] & 0xff) + ((data[pos++] & 0xff) << 8)); s = (short) ((data[pos++] & 0xff) + ((data[pos++] & 0xff) << 8)); }
                // Flag 0x80 gives a 32-bit little-endian size. Otherwise the size is a signed
                // 16-bit value, so it is at most 32767.
                if ((flags & 0x80) != 0) { png = (data[pos++] & 0xff) + ((data[pos++] & 0xff) << 8) + ((data[pos++] & 0xff) << 16) + ((data[pos++] & 0xff) << 24); }
                else { png = (short) ((data[pos++] & 0xff) + ((data[pos++] & 0xff) << 8)); if (png < 0) PackLoader.checkCondition(false, "LoadingSingleImage: size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags"); }
                if (GameConfig.sprite_debugLoading) PackLoader.printDebug(new StringBuffer().append("png size = ").append(png).toString());
                // z: read position after the PNG; palOfs: start of the PNG inside the buffer that keeps it
                int z;
                // The PNG is copied into its own array, so it starts at offset 0.
                if (!GameConfig.sprite_useSingleImageForAllModules) { palOfs = 0; if (GameConfig.sprite_useSingleImageForAllModules) { (compressedModules = new byte[1][])[0] = new byte[png]; System.arraycopy(data, pos, compressedModules[0], 0, png); z = pos + png; } else if ((flags & 0x40000000) != 0) { compressedModules[img] = new byte[png]; System.arraycopy(data, pos, compressedModules[img], 0, png); z = pos + png; } else { compressedData = new byte[png]; System.arraycopy(data, pos, compressedData, 0, png); z = pos + png; } }
                else { palOfs = pos; if (GameConfig.sprite_useSingleImageForAllModules) { compressedModules = new byte[1][]; compressedModules[0] = data; z = pos + png; } else { compressedData = data; z = pos + png; } }
                // One byte, 0..255. The bound check below only reports the problem and does not
                // change the count.
                paletteCount = data[z++] & 0xff; if (GameConfig.sprite_debugLoading) PackLoader.printDebug(new StringBuffer().append("_palettes = ").append(paletteCount).toString());
                if (paletteCount > GameConfig.MAX_SPRITE_PALETTES) PackLoader.checkCondition(false, "Sprite is using more palettes than MAX_SPRITE_PALETTES, please increase this value in GLLibConfig!");
                int rgbSize, alphaSize, palSize;
                // A stored 0 means 256 colours.
                if ((flags & 0x40000000) != 0) { frameSizes[img] = data[z++] & 0xff; if (frameSizes[img] == 0) frameSizes[img] = 256; if (GameConfig.sprite_debugLoading) PackLoader.printDebug(new StringBuffer().append("colors = ").append(frameSizes[img]).toString());
                    rgbSize = frameSizes[img] * 3 + 4; alphaSize = frameSizes[img] + 4; palSize = rgbSize + alphaSize; if (GameConfig.sprite_debugLoading) PackLoader.printDebug(new StringBuffer().append("pal_size = ").append(palSize).toString());
                    compressedFrames[img] = new byte[paletteCount * palSize];
                    // Palette 0 is taken out of the PNG itself, so only paletteCount-1 palettes
                    // follow in the stream. This requires paletteCount to be at least 1.
                    System.arraycopy(compressedModules[img], palOfs + 41, compressedFrames[img], 0, rgbSize);
                    System.arraycopy(compressedModules[img], rgbSize + 41 + 8 + palOfs, compressedFrames[img], rgbSize, alphaSize);
                    System.arraycopy(data, z, compressedFrames[img], palSize, (paletteCount - 1) * palSize);
                    pos = z + palSize * (paletteCount - 1); }
                else {
                    // A stored 0 means 256 colours.
                    colorCount = data[z++] & 0xff; if (colorCount == 0) colorCount = 256; if (GameConfig.sprite_debugLoading) PackLoader.printDebug(new StringBuffer().append("colors = ").append(colorCount).toString());
                    // With 16 colours, rgbSize is 52, alphaSize is 20 and palSize is 72. The RGB
                    // block sits at palOfs+41..92 and the alpha block starts 8 bytes after it
                    // ends, at palOfs+101.
                    rgbSize = colorCount * 3 + 4; alphaSize = colorCount + 4; palSize = rgbSize + alphaSize; if (GameConfig.sprite_debugLoading) PackLoader.printDebug(new StringBuffer().append("pal_size = ").append(palSize).toString());
                    paletteData = new byte[paletteCount * palSize];
                    if (GameConfig.sprite_useSingleImageForAllModules) { System.arraycopy(compressedModules[0], palOfs + 41, paletteData, 0, rgbSize); System.arraycopy(compressedModules[0], rgbSize + 41 + 8 + palOfs, paletteData, rgbSize, alphaSize); }
                    else { System.arraycopy(compressedData, palOfs + 41, paletteData, 0, rgbSize); System.arraycopy(compressedData, rgbSize + 41 + 8 + palOfs, paletteData, rgbSize, alphaSize); }
                    System.arraycopy(data, z, paletteData, palSize, (paletteCount - 1) * palSize); pos = z + palSize * (paletteCount - 1);
                    // scan the alpha entries of every palette for transparency
                    int alphaPos = rgbSize;
                    // Moves from the end of this palette's alpha entries to the next palette's
                    // alpha block by skipping the 4 trailing bytes and the next RGB block. For
                    // example, the palette after p starts at (p+1)*palSize+rgbSize. flagA is
                    // set when any entry is below 255, and blendFlag when any entry is also above
                    // 0.
                    for (int p = 0; p < paletteCount; p++) { for (int entry = 0; entry < colorCount; entry++) { int a = paletteData[alphaPos] & 0xff; if (a != 255) { flagA = true; if (a != 0) blendFlag = true; } alphaPos++; } alphaPos = rgbSize + 4 + alphaPos; }
                }
                if (GameConfig.sprite_debugLoading) PackLoader.printDebug("...read pal data");
                if (GameConfig.sprite_useSingleImageForAllModules) { if (GameConfig.sprite_useCachePool || (!GameConfig.sprite_useCacheFlipXY && !GameConfig.sprite_useTransfRot)) bitmapCache = new Image[paletteCount][];
                    else bitmapCacheGrid = new Image[paletteCount][][];
                    // Only palettes whose bit p is set in mask are decoded. The others keep a null
                    // slot.
                    for (int p = 0; p < paletteCount; p++) { if ((1 << p & mask) == 0) continue;
                        // patch the palette chunks of the PNG before decoding it
                        if (GameConfig.sprite_useSingleImageForAllModules) { System.arraycopy(paletteData, palSize * p, compressedModules[0], palOfs + 41, rgbSize); System.arraycopy(paletteData, palSize * p + rgbSize, compressedModules[0], rgbSize + 41 + 8 + palOfs, alphaSize); }
                        else { System.arraycopy(paletteData, palSize * p, compressedData, palOfs + 41, rgbSize); System.arraycopy(paletteData, palSize * p + rgbSize, compressedData, rgbSize + 41 + 8 + palOfs, alphaSize); }
                        if (GameConfig.sprite_useCachePool || (!GameConfig.sprite_useCacheFlipXY && !GameConfig.sprite_useTransfRot)) { bitmapCache[p] = new Image[1];
                            if (GameConfig.sprite_useSingleImageForAllModules) bitmapCache[p][0] = PackLoader.createImageFromBytes(compressedModules[0], palOfs, png);
                            else bitmapCache[p][0] = PackLoader.createImageFromBytes(compressedData, palOfs, png);
                            // cachedBytes grows by width*height, which is a pixel count, not a
                            // byte size.
                            if (GameConfig.sprite_debugUsedMemory) { cachedImageCount++; cachedBytes += bitmapCache[p][0].getWidth() * bitmapCache[p][0].getHeight(); } }
                        else { bitmapCacheGrid[p] = new Image[1][1];
                            if (GameConfig.sprite_useSingleImageForAllModules) bitmapCacheGrid[p][0][0] = PackLoader.createImageFromBytes(compressedModules[0], palOfs, png);
                            else bitmapCacheGrid[p][0][0] = PackLoader.createImageFromBytes(compressedData, palOfs, png);
                            if (GameConfig.sprite_debugUsedMemory) { cachedImageCount++; cachedBytes += bitmapCacheGrid[p][0][0].getWidth() * bitmapCacheGrid[p][0][0].getHeight(); } } }
                    // After this, the sprite keeps only the decoded images. The palettes and PNG
                    // bytes are dropped, so they cannot be re-patched later.
                    paletteData = null;
                    if (GameConfig.sprite_useSingleImageForAllModules) { compressedModules[0] = null; compressedModules = (byte[][]) null; } else compressedData = null; } }
        }
        return pos;
    }
    /**
     * Reads the value at position 2 of record index, where each record is entryStride() shorts
     * long.
     */
    private static final int readShortEntry(short[] table, int index) {
        return table[frameRecordStride() * index + 2];
    }

    // Paints every frame and animation frame once without a target so that their caches get filled.
    private void precacheSprites(boolean clean, int fill) {
        if (!GameConfig.sprite_useCachePool || !GameConfig.sprite_useARGBCachePool) return;
        int count;
        if (fill != 0) {
            // One byte per module, all set to fill. A fill of 0 keeps the previous buffer.
            cacheFillBuffer = new byte[moduleCount];
            for (int c = 0; c < moduleCount; c++) cacheFillBuffer[c] = (byte) fill;
        }
        int frameCount = getLiteTableSize();
        if (frameCount == 0) return;
        // Stays 3 while the null-target paints run so they fill caches, and is reset to 0 at the
        // end.
        operationMode = 3;
        // Flag 0x80000 selects the 16-bit animation table. A null table counts as 0 animations.
        if (!GameConfig.sprite_forceShortNumOfAFrames && (!GameConfig.sprite_allowShortNumOfAFrames || (flags & 0x80000) == 0)) count = byteColors == null ? 0 : byteColors.length;
        else count = indexData16 == null ? 0 : indexData16.length;
        if (GameConfig.sprite_useFrameRects) { int i = getLoadedIndex();
            // c = -1 is a pass with the default cache, then one pass for each rc cache that
            // exists. The previous cache frame is restored afterwards.
            for (int c = -1; c < GameConfig.MAX_SPRITE_PALETTES; c++) { if (c < 0 || frameRcCache[c] != null) { setRcCacheFrame(c);
                    if (clean) for (int i2 = 0; i2 < frameCount; ++i2) paintFrame((Graphics) null, i2, 0, 0, 0);
                    for (int i2 = 0; i2 < count; ++i2) { int i3 = getIndex(i2); for (int a = 0; a < i3; ++a) paintAnimFrame((Graphics) null, i2, a, 0, 0, 0); } } }
            setRcCacheFrame(i); }
        else { if (clean) for (int i = 0; i < frameCount; ++i) paintFrame((Graphics) null, i, 0, 0, 0);
            for (int i = 0; i < count; ++i) { int i2 = getIndex(i); for (int a = 0; a < i2; ++a) paintAnimFrame((Graphics) null, i, a, 0, 0, 0); } }
        operationMode = 0;
    }


    /**
     * pngOffset advances by data.length. Overrunning pngBuffer throws from arraycopy.
     */
    private static void appendToBuffer(byte[] data) { if (GameConfig.sprite_useDynamicPng) { System.arraycopy(data, 0, pngBuffer, pngOffset, data.length); pngOffset += data.length; } }
    // Draws the outline of a rectangle as four lines.
    static void drawRect(int[] pixels, int p1, int p2, int p3, int x, int y, int width, int height, int color) {
        drawLine(pixels, p1, p2, p3, x, y, x + width, y, color); drawLine(pixels, p1, p2, p3, x, y, x, y + height, color);
        drawLine(pixels, p1, p2, p3, x + width, y, x + width, y + height, color); drawLine(pixels, p1, p2, p3, x, y + height, x + width, y + height, color); }
    static final byte[] obtainByteBuffer(byte[] data, int width, int height) { byte[] buf;
        // A fresh width*height array is made only when the pooled buffer would be data itself.
        if (GameConfig.sprite_useDynamicTransformBuffer) { if ((buf = getPixelBuffer((byte[]) null)) == data) buf = new byte[width * height]; }
        else buf = getPixelBuffer(data); return buf; }
    /**
     * The result is the static tempByteBuffer, shared by all sprites, so the next decode
     * overwrites it.
     */
    private byte[] decodeBytes(byte[] data, int start, int width, int height) { return decodeImage(data, start, width, height) ? tempByteBuffer : null; }
    // Returns a pixel buffer other than src, preferring the shared one when it is large enough.
    public static int[] obtainIntBuffer(int[] src) {
        if (src != null && src == tempIntBuffer) {
            if (src != null && src == transformIntBuffer) { PackLoader.printDebug("GetPixelBuffer_int: Error - passed buffer equals both temp_int AND transform_int, this means temp_int == transform_int?!?!"); return null; }
            if (GameConfig.sprite_useDynamicTransformBuffer && sharedIntBuffer != null && src != sharedIntBuffer && (transformIntBuffer == null || GameConfig.sprite_tmpFrameBufferSize > GameConfig.TMP_BUFFER_SIZE && GameConfig.sprite_tmpFrameBufferSize > GameConfig.TMP_ALT_BUFFER_SIZE)) return sharedIntBuffer;
            // Created lazily. A transformBufferSize of 0 or less falls back to tempBufferSize.
            if (transformIntBuffer == null) { if (GameConfig.TMP_ALT_BUFFER_SIZE > 0) transformIntBuffer = new int[GameConfig.TMP_ALT_BUFFER_SIZE]; else transformIntBuffer = new int[GameConfig.TMP_BUFFER_SIZE]; } return transformIntBuffer; }
        if (GameConfig.sprite_useDynamicTransformBuffer && sharedIntBuffer != null && src != sharedIntBuffer && (tempIntBuffer == null || GameConfig.sprite_tmpFrameBufferSize > GameConfig.TMP_BUFFER_SIZE)) return sharedIntBuffer;
        if (tempIntBuffer == null) tempIntBuffer = new int[GameConfig.TMP_BUFFER_SIZE]; return tempIntBuffer; }
    /**
     * Creates each palette's slot array on first use, with moduleCount entries. The outer array
     * has paletteCount entries, so index must be below paletteCount.
     */
    private void ensureSlots(int index) {
        if (GameConfig.sprite_usePaletteIndexCache) {
            if (GameConfig.sprite_useManualCacheRGBArrays && (cacheFlags & 1) != 0) { if (cacheShorts == null) cacheShorts = new short[paletteCount][][];
                if (cacheShorts[index] == null) cacheShorts[index] = new short[moduleCount][]; }
            else { if (bitmapCache == null) bitmapCache = new Image[paletteCount][];
                if (bitmapCache[index] == null) bitmapCache[index] = new Image[moduleCount]; } }
        else { if (GameConfig.sprite_useCacheRGBArrays || (GameConfig.sprite_useManualCacheRGBArrays && (cacheFlags & 1) != 0)) { if (cacheInts == null) cacheInts = new int[paletteCount][][];
                if (cacheInts[index] == null) cacheInts[index] = new int[moduleCount][]; }
            else { if (bitmapCache == null) bitmapCache = new Image[paletteCount][];
                if (bitmapCache[index] == null) bitmapCache[index] = new Image[moduleCount]; } }
    }
    // charMap holds pairs of (code, value).
    private int lookupCharEntry(int code) { if (charMap3 != null) for (int i = 0; i < charMap3.length; i += 2) if (charMap3[i] == code) return charMap3[i + 1]; return -1; }
    /**
     * Written big-endian, unlike the little-endian reads above. For example, 0x01020304 becomes 01
     * 02 03 04. Nothing is written unless dynamic PNG building is on.
     */
    private static void writeInt(int value) { if (GameConfig.sprite_useDynamicPng) { pngBuffer[pngOffset++] = (byte) (value >> 24 & 0xff); pngBuffer[pngOffset++] = (byte) (value >> 16 & 0xff); pngBuffer[pngOffset++] = (byte) (value >> 8 & 0xff); pngBuffer[pngOffset++] = (byte) (value & 0xff); } }
    private int[] getDecodedPixels(int index) {
        if (!GameConfig.sprite_useResize) return null;
        int tmp[] = decodeIntImage(index); int a = getGlyphA(index); int b = getGlyphB(index);
        if (GameConfig.sprite_useDynamicTransformBuffer) { int tmp2[] = new int[scaleX(a) * scaleY(b)];
            scaleArray(tmp, tmp2, a, b, scaleX(a), scaleY(b)); return tmp2; }
        else { scaleArray(tmp, transformIntBuffer, a, b, scaleX(a), scaleY(b)); return transformIntBuffer; } }
    /**
     * With integer scaling, shift 1 turns 10 into 20. Otherwise dstWidth 480 over scaleDivX 320
     * turns 10 into 15, truncated.
     */
    public static final int scaleX(int i) { if (!GameConfig.sprite_useResize) return i; if (integerScaling) return i << scaleShiftX;
        else return dstWidth * i / scaleDivX; }
    public static final int scaleY(int i) { if (!GameConfig.sprite_useResize) return i; if (integerScaling) return i << scaleShiftY;
        else return dstHeight * i / scaleDivY; }
    private void updateCacheSlot(int index) {
        // Runs only while cacheEffectState[0] is 1. A last index of -1 means up to the final
        // module.
        if (GameConfig.sprite_useCacheEffectReflection && cacheEffectState[0] == 1) { if (cacheEffectState[7] == -1) cacheEffectState[8] = moduleCount - 1; else cacheEffectState[8] = cacheEffectState[7];
            if (cacheEffectState[1] == 0) cacheEffectState[9] = index;
            else if (cacheEffectState[9] < 0) cacheEffectState[9] = getFrameTotal();
            else { if (cacheEffectState[9] < paletteCount) return;
                PackLoader.printDebug(new StringBuffer().append("BCI_InitCacheEffect: CacheID parameter is out-of-range of the current valid cache's! Cache ID is ").append(cacheEffectState[9]).append(" while max num is ").append(paletteCount).toString());
                PackLoader.printDebug("BCI_InitCacheEffect: Assigning new cache ID and making new slot...");
                cacheEffectState[9] = getFrameTotal(); } }
    }
    /**
     * Returns the static tempIntBuffer, or null when useCreateRGB is off, the module has no data,
     * or decoding fails.
     */
    private int[] decodeIntImage(int index) { if (GameConfig.sprite_useCreateRGB) { if (hasFrameData(index) && decodeImage(getFrameData(index), getModuleOffset(index, 0), getGlyphA(index), getGlyphB(index))) return tempIntBuffer; }
        else PackLoader.printDebug("DecodeImage_int: sprite_useCreateRGB is FALSE, can't use this function!"); return null; }
    private byte[] decodeByteImage(int index) { return hasFrameData(index) && decodeImage(getFrameData(index), getModuleOffset(index, 0), getGlyphA(index), getGlyphB(index)) ? tempByteBuffer : null; }
    private final int getDefaultAdvance(int index) { return GameConfig.sprite_newTextRendering && GameConfig.sprite_allowCharYOffset && columnMode ? getFrameModuleY(index, 0) - getFrameModuleY(0, 1) : getBaseHeight(); }
    // Horizontal advance of a character, scaled by alpha (in 1/256) when font scaling is on.
    private final int getCharAdvance(int index) { int vi;
        // alpha is in 1/256 units, so width 12 with alpha 128 gives 6. The default alpha of -1
        // leaves widths unscaled.
        if (GameConfig.sprite_useBitmapFont && bitmapFontMode) { if (GameConfig.sprite_useResize && alpha >= 0) vi = bitmapFont.getCharWidth((char) index) * alpha >> 8;
            else vi = bitmapFont.getCharWidth((char) index); }
        else if (GameConfig.sprite_newTextRendering) { if (GameConfig.sprite_allowCharYOffset && columnMode) vi = getFrameModuleX(index, 0) - getFrameModuleX(0, 1);
            else if (GameConfig.sprite_useResize && alpha >= 0) vi = getFrameModuleX(index, 0) * alpha >> 8; else vi = getFrameModuleX(index, 0); }
        else if (GameConfig.sprite_fontUseOneFramePerLetter) { measureBounds(glyphBox, index, 0, 0, 0); vi = GameConfig.sprite_useResize && alpha >= 0 ? (glyphBox[2] - glyphBox[0]) * alpha >> 8 : glyphBox[2] - glyphBox[0]; }
        else { if (GameConfig.sprite_useSingleArrayForFMAF) vi = byteWidthTable[index << 2] & 0xff; else { if (GameConfig.sprite_forceShortIndexForFModules || (GameConfig.sprite_allowShortIndexForFModules && (flags & 0x100000) != 0)) vi = charModuleIndexWide[index]; else vi = frameModuleIds[index] & 0xff; }
            // A module index outside the sprite gives an advance of 0. Otherwise the advance is
            // the module width minus the character's offset.
            if (vi >= moduleCount) { if (GameConfig.sprite_debugErrors) PackLoader.printDebug(new StringBuffer().append("Character module not available: c = ").append(index).append("  m = ").append(vi >> 1).toString()); vi = 0; }
            else vi = GameConfig.sprite_useSingleArrayForFMAF ? (GameConfig.sprite_useResize && alpha >= 0 ? (getGlyphA(vi) - byteWidthTable[(index << 2) + 1]) * alpha >> 8 : getGlyphA(vi) - byteWidthTable[(index << 2) + 1]) : (GameConfig.sprite_useResize && alpha >= 0 ? (getGlyphA(vi) - getOffsetX(index)) * alpha >> 8 : getGlyphA(vi) - getOffsetX(index)); }
        return vi; }
	byte[]				advance8;
	short[]				advance16;
	short[]				rectOffsets, rectShorts;
	public short[]		frameModuleStart;
	byte[]				frameRcBytes;		// contains the 4-bytes frame rect collision data
	byte[]				frameCollRcBytes;	// contains the 4-bytes frame collision rect data (BS_FRAME_COLL_RC)
	byte[]				frameRectBytes;		// contains the 4-bytes frame rect data
	short[]				frameRcShorts;
	short[]				frameCollRcShorts;	// contains 4 shorts for each frame
	Sprite[]			childSprites;		// contains the sprite for each frame from the frame mapping data
	byte[]				frameMapData;		// contains the 1-byte palette Id for each frame from the frame mapping data
	short[]				frameMapIndex;		// contains the 2-bytes frame offset for each frame from the frame mapping data

	/**
	 * Asserts that each sprite flag bit is backed by the matching GLLibConfig option. The messages
	 * name the bits. Nothing is checked when sprite_useBSpriteFlags is off.
	 */
	private static final void validateSpriteFlags(int flags) {
		if (GameConfig.sprite_useBSpriteFlags) {
			if (!GameConfig.sprite_useModuleXY && (flags & 0x2) != 0) {
				PackLoader.checkCondition(false, "Sprite Flag Error: Using BS_MODULES_XY but sprite_useModuleXY is FALSE!");
			}
			if (!GameConfig.sprite_useModuleWHShort && (flags & 0x10) != 0) {
				PackLoader.checkCondition(false, "Sprite Flag Error: Using BS_MODULES_WH_SHORT but sprite_useModuleWHShort is FALSE!");
			}
			if (!GameConfig.sprite_useModuleXYShort && (flags & 0x20) != 0) {
				PackLoader.checkCondition(false, "Sprite Flag Error: Using BS_MODULES_XY_SHORT but sprite_useModuleXYShort is FALSE!");
			}
			if (!GameConfig.sprite_useModuleUsageFromSprite && (flags & 0x40) != 0) {
				PackLoader.checkCondition(false, "Sprite Flag Error: Using BS_MODULES_USAGE but sprite_useModuleUsageFromSprite is FALSE!");
			}
			if (!GameConfig.sprite_useFMOffShort && !GameConfig.sprite_allowFMOffShort && (flags & 0x400) != 0) {
				PackLoader.checkCondition(false,
					"Sprite Flag Error: Using BS_FM_OFF_SHORT but sprite_useFMOffShort and sprite_allowFMOffShort are FALSE! Enable only one of them.");
			}
			if (!GameConfig.sprite_useFrameCollRC && (flags & 0x2000) != 0) {
				PackLoader.checkCondition(false, "Sprite Flag Error: Using BS_FRAME_COLL_RC but sprite_useFrameCollRC is FALSE!");
			}
			if (!GameConfig.sprite_useFMPalette && (flags & 0x4000) != 0) {
				PackLoader.checkCondition(false, "Sprite Flag Error: Using BS_FM_PALETTE but sprite_useFMPalette is FALSE!");
			}
			if (!GameConfig.sprite_useFrameRects && (0x8000 & flags) != 0) {
				PackLoader.checkCondition(false, "Sprite Flag Error: Using BS_FRAME_RECTS but sprite_useFrameRects is FALSE!");
			}
			if (!GameConfig.sprite_useAfOffShort && (0x40000 & flags) != 0) {
				PackLoader.checkCondition(false, "Sprite Flag Error: Using BS_AF_OFF_SHORT but sprite_useAfOffShort is FALSE!");
			}
			if (GameConfig.sprite_alwaysBsSkipFrameRc && (flags & 0x1000) == 0) {
				PackLoader.checkCondition(false,
					"Sprite Flag Error: sprite_alwaysBsSkipFrameRc is TRUE but this sprite does not have BS_SKIP_FRAME_RC set!");
			}
			if (!GameConfig.sprite_allowRAWSprites && (flags & 0x8) != 0) {
				PackLoader.checkCondition(false,
					"Sprite Flag Error: sprite has RAW format but this is not enabled, please set sprite_allowRAWSprites to TRUE");
			}
			if (!GameConfig.sprite_forceShortIndexForFModules && !GameConfig.sprite_allowShortIndexForFModules && (0x100000 & flags) != 0) {
				PackLoader.checkCondition(false,
					"Sprite Flag Error: sprite has BS_FM_INDEX_SHORT flag set but this is not enabled, please set sprite_forceShortIndexForFModules or sprite_allowShortIndexForFModules to TRUE");
			}
			if (GameConfig.sprite_allowShortIndexForFModules && !GameConfig.sprite_useBSpriteFlags) {
				PackLoader.checkCondition(false,
					"Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortIndexForFModules! Either enable bsprite flags or use sprite_forceShortIndexForFModules instead.");
			}
			if (!GameConfig.sprite_forceShortNumOfFModules && !GameConfig.sprite_allowShortNumOfFModules && (flags & 0x800) != 0) {
				PackLoader.checkCondition(false,
					"Sprite Flag Error: sprite has BS_NFM_SHORT flag set but this is not enabled, please set sprite_forceShortNumOfFModules or sprite_allowShortNumOfFModules to TRUE");
			}
			if (GameConfig.sprite_allowShortNumOfFModules && !GameConfig.sprite_useBSpriteFlags) {
				PackLoader.checkCondition(false,
					"Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortNumOfFModules! Either enable bsprite flags or use sprite_forceShortNumOfFModules instead.");
			}
			if (!GameConfig.sprite_forceShortIndexForAFrames && !GameConfig.sprite_allowShortIndexForAFrames && (0x200000 & flags) != 0) {
				PackLoader.checkCondition(false,
					"Sprite Flag Error: sprite has BS_AF_INDEX_SHORT flag set but this is not enabled, please set sprite_forceShortIndexForAFrames or sprite_allowShortIndexForAFrames to TRUE");
			}
			if (GameConfig.sprite_allowShortIndexForAFrames && !GameConfig.sprite_useBSpriteFlags) {
				PackLoader.checkCondition(false,
					"Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortIndexForAFrames! Either enable bsprite flags or use sprite_forceShortIndexForAFrames instead.");
			}
			if (!GameConfig.sprite_forceShortNumOfAFrames && !GameConfig.sprite_allowShortNumOfAFrames && (0x80000 & flags) != 0) {
				PackLoader.checkCondition(false,
					"Sprite Flag Error: sprite has BS_NAF_SHORT flag set but this is not enabled, please set sprite_forceShortNumOfAFrames or sprite_allowShortNumOfAFrames to TRUE");
			}
			if (GameConfig.sprite_allowShortNumOfAFrames && !GameConfig.sprite_useBSpriteFlags) {
				PackLoader.checkCondition(false,
					"Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortNumOfAFrames! Either enable bsprite flags or use sprite_forceShortNumOfAFrames instead.");
			}
			if (!GameConfig.sprite_useBSpriteExtraFlags && (0x400000 & flags) != 0) {
				PackLoader.checkCondition(false, "Sprite Flag Error: Using Extra Flags but sprite_useBSpriteExtraFlags is FALSE!");
			}
		}
	}

	/**
	 * Extra flag 0x10 (blend mode) is the only one recognised. Any other bit only prints a
	 * warning, and loading goes on.
	 */
	private static final void validateExtraFlags(int flags) {
		if (GameConfig.sprite_useBSpriteExtraFlags) {
			if ((flags & ~0x10) != 0) {
				PackLoader.printDebug("Sprite Extra Flags Warning: flags 0x" + Integer.toHexString(flags) + " are still not supported by GLLib.");
			}
			if (!GameConfig.sprite_useFMBlendMode && (flags & 0x10) != 0) {
				PackLoader.checkCondition(false, "Sprite Extra Flag Error: Using BS_FM_BLEND_MODE but sprite_useFMBlendMode is FALSE!");
			}
		}
	}

	private final boolean hasFrameMapping(int iFrameNo) {
		if (!GameConfig.sprite_useFrameMapping) {
			PackLoader.checkCondition(false,
				"ASprite.IsFrameMappingEnabled: you should enable sprite_useFrameMapping for using this functionality.");
		}
		// This is false whenever frame mapping is disabled, even if a child sprite exists.
		return GameConfig.sprite_useFrameMapping && getMappedSprite(iFrameNo) != null;
	}

	private final Sprite getMappedSprite(int iFrameNo) {
		if (!GameConfig.sprite_useFrameMapping) {
			PackLoader.checkCondition(false,
				"ASprite.GetFrameMappingConfigSprite: you should enable sprite_useFrameMapping for using this functionality.");
		}
		if (this.childSprites == null || iFrameNo >= this.childSprites.length) {
			PackLoader.checkCondition(false,
				"ASprite.GetFrameMappingConfigSprite: frame mapping data is not set or it has not the correct size.");
		}
		// Returns null when frame mapping is disabled. Otherwise the entry may itself be null for
		// an unmapped frame.
		return GameConfig.sprite_useFrameMapping ? this.childSprites[iFrameNo] : null;
	}

	private final int getMappedPaletteId(int iFrameNo) {
		if (!GameConfig.sprite_useFrameMapping) {
			PackLoader.checkCondition(false,
				"ASprite.GetFrameMappingConfigPaletteId: you should enable sprite_useFrameMapping for using this functionality.");
		}
		if (this.frameMapData == null
				|| iFrameNo >= this.frameMapData.length) {
			PackLoader.checkCondition(false,
				"ASprite.GetFrameMappingConfigPaletteId: frame mapping data is not set or it has not the correct size.");
		}
		// Masked so the palette id reads as 0..255 rather than as a signed byte.
		return GameConfig.sprite_useFrameMapping ? this.frameMapData[iFrameNo] & 0xFF : 0;
	}

	private final int getMappedFrameOffset(int iFrameNo) {
		if (!GameConfig.sprite_useFrameMapping) {
			PackLoader.checkCondition(false,
				"ASprite.GetFrameMappingConfigFrameOff: you should enable sprite_useFrameMapping for using this functionality.");
		}
		if (this.frameMapIndex == null
				|| iFrameNo >= this.frameMapIndex.length) {
			PackLoader.checkCondition(false,
				"ASprite.GetFrameMappingConfigFrameOff: frame mapping data is not set or it has not the correct size.");
		}
		return GameConfig.sprite_useFrameMapping ? this.frameMapIndex[iFrameNo] : 0;
	}

	/**
	 * With per-frame module data, only this frame's block must exist. Otherwise the shared
	 * compressed block and its offset table (short or int, by config) must both be present.
	 */
	private boolean hasFrameData(int frameNo) {
		if (GameConfig.sprite_useDoubleArrayForModuleData) {
			if (compressedModules == null)
				return false;
			if (compressedModules[frameNo] == null)
				return false;
		} else {
			if (GameConfig.sprite_useModuleDataOffAsShort) {
				if (frameDataShorts == null)
					return false;
			} else {
				if (moduleOffsets == null) {
					return false;
				}
			}
			if (compressedData == null)
				return false;
		}
		return true;
	}

	/**
	 * In the shared layout every frame gets the same block, so callers still need the frame's
	 * offset into it.
	 */
	private byte[] getFrameData(int frameNo) {
		if (GameConfig.sprite_useDoubleArrayForModuleData) {
			return compressedModules == null ? null : compressedModules[frameNo];
		} else {
			return compressedData;
		}
	}

	/**
	 * Enables the effect tied to this frame's type and returns its id, or 0 when none applies.
	 * Pass the result to cleanupFrame after drawing so the effect is turned off again.
	 */
	private final int resolveSpecialFrame(int iFrameNo) {
		// bail out quickly if no frame uses these
		if ((extraFlags & 0x10) == 0)
			return 0;
		// Reached only when extra flag 0x10 is set, so frameTypes and frameValues must be loaded
		// by then.
		int frameType = getFrameType(iFrameNo);
		if (frameType < 0)
			return 0; // invalid frame
		int frameValue = getFrameValue(iFrameNo);
		if (GameConfig.pfx_useSpriteEffectBlend && frameType == 0) {
			PackLoader.startEffect(12);
			PackLoader.setPfxParam(12, 1, frameValue);
			return 12;
		}
		if (GameConfig.pfx_useSpriteEffectAdditive && frameType == 24) {
			PackLoader.startEffect(5);
			PackLoader.setPfxParam(5, 0, frameValue);
			return 5;
		}
		if (GameConfig.pfx_useSpriteEffectMultiplicative && frameType == 29) {
			PackLoader.startEffect(6);
			PackLoader.setPfxParam(6, 0, frameValue);
			return 6;
		}
		if (GameConfig.pfx_useSpriteEffectOverlay && frameType == 9) {
			PackLoader.startEffect(7);
			PackLoader.setPfxParam(7, 0, frameValue);
			// Type 9 also resets the effect's second parameter to 0 every time.
			PackLoader.setPfxParam(7, 1, 0);
			return 7;
		}
		if (GameConfig.pfx_useSpriteEffectColorDodge && frameType == 13) {
			PackLoader.startEffect(8);
			PackLoader.setPfxParam(8, 0, frameValue);
			return 8;
		}
		return 0; // not a special frame
	}

	/**
	 * Accepts 0 so the result of resolveSpecialFrame can be passed back unchanged.
	 */
	private final void cleanupFrame(int effect) {
		if (effect != 0) {
			PackLoader.stopEffect(effect);
		}
	}

	private final int getFrameType(int iFrameNo) {
		// A stored byte of -1 means no type. Any other byte is read unsigned, so 255 is never
		// returned as a type.
		return frameTypes[iFrameNo] == -1 ? -1 : frameTypes[iFrameNo] & 0xFF;
	}

	private final int getFrameValue(int iFrameNo) {
		return frameValues[iFrameNo] & 0xFF;
	}

	/**
	 * Parses the frame section from offset and returns the offset just past it. Every section must
	 * be consumed in stream order, skipped ones included, or later reads go out of step. Counts
	 * are 16-bit little endian: bytes 0x2C 0x01 give 300.
	 */
	private int readFrames(int offset, byte[] data) {
		int F;
		short sF, i;
		int j;
		int k;

		// Read the global FRAME RECTS
		if (GameConfig.sprite_useFrameRects && (flags & 0x8000) != 0) {
			F = data[offset++] & 255;
			sF = (short) (((data[offset++] & 255) << 8) + F);
			// Each rect is four values: bytes when flag 0x400 is clear, little-endian shorts when
			// it is set.
			if ((flags & 0x400) == 0) {
				frameRectBytes = new byte[(sF << 2)];
				System.arraycopy(data, offset, frameRectBytes, 0, (sF << 2));
				offset += (sF << 2);
			} else {
				rectShorts = new short[(sF << 2)];
				offset = readShorts(data, offset, rectShorts, 0, (sF << 2), false, false);
			}
		}

		F = data[offset++] & 255;
		// The short cast makes frame counts of 0x8000 or more negative, and then no frame tables
		// are built.
		sF = (short) (F + ((data[offset++] & 255) << 8));

		if (GameConfig.sprite_debugLoading)
			PackLoader.printDebug("nFrames = " + sF + "    @ offset " + (offset - 2));

		if (sF > 0) {
			// allocate memory and read the FrameAdvance and ModuleData offsets
			if (GameConfig.sprite_forceShortNumOfFModules || (GameConfig.sprite_allowShortNumOfFModules && (flags & 0x800) != 0)) {
				advance16 = new short[sF];
			} else {
				advance8 = new byte[sF];
			}

			frameModuleStart = new short[sF];
			// One extra entry holds the total, so frame j's rects run from rectOffsets[j] to
			// rectOffsets[j + 1]. Counts 2, 0, 1 give 0, 2, 2, 3.
			if (GameConfig.sprite_useFrameRects && (flags & 0x8000) != 0)
				rectOffsets = new short[sF + 1];
			i = 0;
			int rcOff = 0;
			for (j = 0; j < sF; ++j) {
				if (GameConfig.sprite_debugLoading)
					PackLoader.printDebug("    " + j + "    @ offset " + offset);
				// One byte per frame unless short counts are enabled and flag 0x800 is set. With
				// forced short counts the byte still lands in advance16, the array allocated in
				// that case.
				if ((!GameConfig.sprite_forceShortNumOfFModules && !GameConfig.sprite_allowShortNumOfFModules) || (flags & 0x800) == 0) {
					// one byte per frame, stored as short when short counts are forced
					if (GameConfig.sprite_forceShortNumOfFModules) {
						advance16[j] = (short) (data[offset] & 255);
						offset++;
					} else {
						advance8[j] = data[offset];
						offset++;
					}
				} else {
					// Two bytes, low byte first.
					advance16[j] = (short) ((data[offset] & 255) + ((data[offset + 1] & 255) << 8));
					offset += 1;
					offset++;
				}
				// Start positions are running sums of the advances: advances 3, 2, 4 give starts
				// 0, 3, 5. Frame j's advance must be stored before getAdvance(j) is called.
				if (GameConfig.sprite_alwaysBsNoFmStart) {
					frameModuleStart[j] = i;
					i += getAdvance(j);
				} else {
					frameModuleStart[j] = (short) ((data[offset] & 255) + ((data[offset + 1] & 255) << 8));
					offset += 1;
					offset++;
				}
				if (GameConfig.sprite_useFrameRects && (flags & 0x8000) != 0) {
					if ((flags & 0x8000) != 0) {
						rectOffsets[j] = (short) rcOff;
						// Each frame stores its rect count in one byte.
						rcOff += data[offset++];
					}
				}
			}

			if (GameConfig.sprite_useFrameRects && (flags & 0x8000) != 0) {
				rectOffsets[rectOffsets.length - 1] = (short) rcOff;
			}

			// read or skip the frame collision rectangles
			if (!GameConfig.sprite_alwaysBsSkipFrameRc && ((flags & 0x1000) == 0)) {
				// Four values per frame. When they are not kept they are still skipped, four bytes
				// per frame or eight in short form, so the collision rects after them are read
				// from the right place.
				if (GameConfig.sprite_useFrameRects) {
					int l = (sF << 2);
					if ((flags & 0x400) == 0) {
						frameRcBytes = new byte[l];
						for (k = 0; k < l; k++)
							frameRcBytes[k] = data[offset++];
					} else {
						frameRcShorts = new short[l];
						for (k = 0; k < l; k++)
							frameRcShorts[k] = (short) ((data[offset++] & 255) + ((data[offset++] & 255) << 8));
					}
				} else {
					// Skip in the correct way
					if ((flags & 0x400) == 0) {
						offset += (sF << 2);
					} else {
						offset += (sF << 3);
					}
				}
			}

			// Without sprite flags there is no 0x2000 bit to test, so collision rects are taken as
			// present whenever sprite_useFrameCollRC is on.
			boolean useCollRc = !GameConfig.sprite_useBSpriteFlags || (flags & 0x2000) != 0;
			if (GameConfig.sprite_useFrameCollRC && useCollRc) {
				int l = (sF << 2);
				if ((flags & 0x400) == 0) {
					frameCollRcBytes = new byte[l];
					for (k = 0; k < l; k++)
						frameCollRcBytes[k] = data[offset++];
				} else {
					frameCollRcShorts = new short[l];
					for (k = 0; k < l; k++)
						frameCollRcShorts[k] = (short) ((data[offset++] & 255) + ((data[offset++] & 255) << 8));
				}
			}
		}

		return offset;
	}

	/**
	 * Entries are getEntryStride() shorts long. The value is the fourth short of frame fno's
	 * entry.
	 */
	private static final int getCompressedFrameValue(short[] data, int fno) {
		return data[frameRecordStride() * fno + 3];
	}

	/**
	 * Draws from (iX1, iY1) to (iX2, iY2), both ends included, into a packed ARGB array of
	 * iTargetWidth by iTargetHeight. The line is clipped to the static clip rectangle and the
	 * target bounds.
	 */
	static void drawLine(int[] iTarget, int iTargetWidth, int iTargetHeight, int iUseTargetAlpha, int iX1, int iY1, int iX2, int iY2, int iColor) {
		if (iTarget == null) {
			PackLoader.checkCondition(false, "DrawLineARGB: Target is null!");
		}
		if (iTarget.length < iTargetWidth * iTargetHeight) {
			PackLoader.checkCondition(false, "DrawLineARGB: Target array is smaller than the dimensions indicate!");
		}

		// A fully transparent colour draws nothing.
		int a = (iColor >> 24) & 255;
		if (a == 0)
			return;
		// initial clipping to screen
		int minx = clipX > 0 ? clipX : 0;
		int maxx = clipX + clipWidth;
		if (maxx > iTargetWidth)
			maxx = iTargetWidth;
		int miny = clipY > 0 ? clipY : 0;
		int maxy = clipY + clipHeight;
		if (maxy > iTargetHeight)
			maxy = iTargetHeight;
		// Bounds become inclusive: a 320-wide target gives maxx 319 at most.
		--maxx;
		--maxy;
		// Returns early when the line's bounding box misses the clip area.
		if ((iX1 > iX2 ? iX1 : iX2) < minx || (iX1 < iX2 ? iX1 : iX2) > maxx || (iY1 > iY2 ? iY1 : iY2) < miny || (iY1 < iY2 ? iY1 : iY2) > maxy)
			return;

		// walk along the major axis, stepping the minor axis when the error goes negative
		int dx = iX2 - iX1;
		int dy = iY2 - iY1;
		boolean steep;
		int major, majorEnd, majorMin, majorMax;
		int minor, minorEnd, minorMin, minorMax;
		// The axis with the larger span is the major one, with one pixel per step along it. A 45
		// degree line counts as not steep.
		if ((dy < 0 ? -dy : dy) > (dx < 0 ? -dx : dx)) {
			steep = true;
			major = iY1;
			majorEnd = iY2;
			majorMin = miny;
			majorMax = maxy;
			minor = iX1;
			minorEnd = iX2;
			minorMin = minx;
			minorMax = maxx;
		} else {
			steep = false;
			major = iX1;
			majorEnd = iX2;
			majorMin = minx;
			majorMax = maxx;
			minor = iY1;
			minorEnd = iY2;
			minorMin = miny;
			minorMax = maxy;
		}
		// Swapping endpoints makes the major axis always increase, so only the minor step needs a
		// sign.
		if (major > majorEnd) {
			int temp = minor;
			minor = minorEnd;
			minorEnd = temp;
			temp = major;
			major = majorEnd;
			majorEnd = temp;
		}

		int length = majorEnd - major;
		int delta;
		if (minorEnd - minor < 0) {
			delta = -(minorEnd - minor);
		} else {
			delta = minorEnd - minor;
		}
		// Starting the error at half the length rounds the minor axis to the nearest pixel.
		int error = length / 2;
		int step;
		if (minor < minorEnd) {
			step = 1;
		} else {
			step = -1;
		}

		// advance to the start of the clip area on the major axis
		if (major < majorMin) {
			// Replays the error stepping for the skipped pixels, so the minor position matches the
			// unclipped line.
			for (; major < majorMin; major++) {
				error -= delta;
				if (error < 0) {
					minor += step;
					error += length;
				}
			}
			major = majorMin;
		}
		// advance until the minor axis enters the clip area
		while (minor < minorMin || minor > minorMax) {
			major++;
			error -= delta;
			if (error < 0) {
				minor += step;
				error += length;
			}
		}

		// Pixels left, counting both ends and stopping at the clip edge. Major 10, end 20 and
		// majorMax 15 give 6.
		int count = (majorEnd < majorMax ? majorEnd : majorMax) - (major - 1);
		int pitch;
		int index;
		int minorPitch;
		if (steep) {
			pitch = iTargetWidth;
			index = major * iTargetWidth + minor;
			minorPitch = step;
		} else {
			pitch = 1;
			// When the line is not steep, a minor step moves a whole row up or down.
			minorPitch = step <= 0 ? -iTargetWidth : iTargetWidth;
			index = minor * iTargetWidth + major;
		}

		if (a == 255) {
			while (--count >= 0) {
				iTarget[index] = iColor;
				index += pitch;
				error -= delta;
				if (error < 0) {
					minor += step;
					index += minorPitch;
					error += length;
					// The minor axis only moves one way, so once it leaves the clip area no
					// further pixel can be inside.
					if (minor < minorMin || minor > minorMax)
						return;
				}
			}
			return;
		}

		// Red and blue are blended in one multiply and green in another, and the masks keep each
		// channel in its own byte. The result is always fully opaque. Alpha 128 over red 0 with
		// source red 255 gives 127.
		if (iUseTargetAlpha == 0) {
			while (--count >= 0) {
				int dstRB = iTarget[index] & 0xff00ff;
				int dstG = iTarget[index] & 0xff00;
				iTarget[index] = 0xff000000 | dstRB + (((0xff00ff & iColor) - dstRB) * a >> 8) & 0xff00ff
						| dstG + (((0xff00 & iColor) - dstG) * a >> 8) & 0xff00;
				index += pitch;
				error -= delta;
				if (error < 0) {
					minor += step;
					index += minorPitch;
					error += length;
					if (minor < minorMin || minor > minorMax)
						return;
				}
			}
			return;
		}

		while (--count >= 0) {
			int dstA = iTarget[index] >> 24 & 0xff;
			// A transparent pixel takes the source colour and alpha unchanged. An opaque one
			// blends as in the branch above.
			if (dstA == 0) {
				iTarget[index] = iColor;
			} else if (dstA == 255) {
				int dstRB = iTarget[index] & 0xff00ff;
				int dstG = iTarget[index] & 0xff00;
				iTarget[index] = 0xff000000 | dstRB + (((0xff00ff & iColor) - dstRB) * a >> 8) & 0xff00ff
						| dstG + (((0xff00 & iColor) - dstG) * a >> 8) & 0xff00;
			} else {
				// blend two semi-transparent colors
				int outA = 65025 - (255 - dstA) * (255 - a) >> 8;
				if (outA == 0) {
					iTarget[index] = 0;
				} else {
					// Each channel is the alpha-weighted mix divided by outA. The quotient can
					// exceed 255, so each channel is clamped.
					int dstWeight = dstA * (255 - a);
					int red = (((iTarget[index] >> 16 & 0xff) * dstWeight >> 8) + (iColor >> 16 & 0xff) * a) / outA;
					int green = (((iTarget[index] >> 8 & 0xff) * dstWeight >> 8) + (iColor >> 8 & 0xff) * a) / outA;
					int blue = ((dstWeight * (iTarget[index] & 0xff) >> 8) + (iColor & 0xff) * a) / outA;
					if (red > 255) {
						red = 255;
					}
					if (green > 255) {
						green = 255;
					}
					if (blue > 255) {
						blue = 255;
					}
					iTarget[index] = blue | (outA << 24 | red << 16 | green << 8);
				}
			}
			index += pitch;
			error -= delta;
			if (error < 0) {
				minor += step;
				index += minorPitch;
				error += length;
				if (minor < minorMin || minor > minorMax)
					return;
			}
		}
	}
	private int last_index=-1;

	/**
	 * Decodes one module, starting at dcdSrcOffset, into the temp buffer of the configured pixel
	 * format. Int and short buffers get palette colors; the byte buffer gets raw indices. Returns
	 * false only when the palette needed is missing. An unsupported format is reported through
	 * PackLoader.checkCondition.
	 */
	private boolean decodeImage(byte[] decode_data, int dcdSrcOffset, int moduleWidth, int moduleHeight)
	{
		int numPixels = moduleWidth * moduleHeight;

		if (true)
		{ // Make sure the temp buffer of the current pixel format exists and is big enough
			if (GameConfig.sprite_usePixelFormat8888)
			{
				if(tempIntBuffer==null)
				{
					tempIntBuffer=new int[GameConfig.TMP_BUFFER_SIZE];
				}
				// The buffer size is fixed, so the check is against the module's pixel count,
				// moduleWidth * moduleHeight.
				if(moduleWidth*moduleHeight>tempIntBuffer.length)
					PackLoader.checkCondition(false, "DecodeImage_Algorithm: Module WxH > temp_int.length ("+moduleWidth+" x "+moduleHeight+" = "+(moduleWidth*moduleHeight)+" > "+tempIntBuffer.length+")! Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!");
			}
			else if (GameConfig.sprite_useNokiaUI)
			{
				if(tempShortBuffer==null)
				{
					tempShortBuffer=new short[GameConfig.TMP_BUFFER_SIZE];
				}
				if(moduleWidth*moduleHeight>tempShortBuffer.length)
					PackLoader.checkCondition(false, "DecodeImage_Algorithm: Module WxH > temp_short.length ("+moduleWidth+" x "+moduleHeight+" = "+(moduleWidth*moduleHeight)+" > "+tempShortBuffer.length+")!  Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!");
			}
			else
			{
				if(tempByteBuffer==null)
				{
					tempByteBuffer=new byte[GameConfig.TMP_BUFFER_SIZE];
				}
				if(moduleWidth*moduleHeight>tempByteBuffer.length)
					PackLoader.checkCondition(false, "DecodeImage_Algorithm: Module WxH > temp_byte.length ("+moduleWidth+" x "+moduleHeight+" = "+(moduleWidth*moduleHeight)+" > "+tempByteBuffer.length+")!  Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!");
			}
		}

		int g_dcd_color=0;
		short g_dcd_color16=0;
		byte g_dcd_color8=0;
		int g_dcd_color_count = 0;

		int dcdOffset = dcdSrcOffset;
		int pixelCount = 0;

		short[] currentPaletteS =null;
		// A missing palette array or palette entry makes the method return false before any buffer
		// is written. Byte mode needs no palette.
		if(true && GameConfig.sprite_useNokiaUI )
		{
			if(paletteShorts==null)
				return false;
			currentPaletteS=paletteShorts[currentPalette];
			if(currentPaletteS==null)
				return false;
		}
		int[] currentPaletteI =null;
		if(true && GameConfig.sprite_usePixelFormat8888)
		{
			if(paletteInts==null)
				return false;
			currentPaletteI=paletteInts[currentPalette];
			if(currentPaletteI==null)
				return false;
		}

		//RLE format: ENCODE_FORMAT_I64RLE
		if(GameConfig.sprite_useEncodeFormatI64RLE && dataFormat == 25840)
		{
			for (; pixelCount < numPixels; )
			{
				// read the color index and the repeat count packed in one byte
				int dcd_colorindex = (decode_data[dcdOffset++] & 0xff);

				// The low bits (indexMask) select the color and the high bits (shifted by
				// indexShift) give the repeat count. With a mask of 0x3F and a shift of 6, byte
				// 0xC5 gives index 5, written 4 times.
				if (GameConfig.sprite_usePixelFormat8888)
				{
					g_dcd_color = currentPaletteI[(dcd_colorindex & indexMask)];
				}
				else if(GameConfig.sprite_useNokiaUI)
				{
					g_dcd_color16 = (currentPaletteS[(dcd_colorindex & indexMask)]);
				}
				else
				{
					// In byte mode the raw palette index is stored, not a color.
					g_dcd_color8 = (byte) (dcd_colorindex & indexMask);
				}

				// the color is written count + 1 times
				g_dcd_color_count = dcd_colorindex >> indexShift;
				if (true)
				{ // Start of color conversion code
					if (GameConfig.sprite_usePixelFormat8888)
					{
						for (; g_dcd_color_count >= 0;)
						{
							g_dcd_color_count--;
							tempIntBuffer[pixelCount++] = g_dcd_color;
						}
					}
					else if (GameConfig.sprite_useNokiaUI)
					{
						for (; g_dcd_color_count >= 0;)
						{
							g_dcd_color_count--;
							tempShortBuffer[pixelCount++] = g_dcd_color16;
						}
					} else {
						for (; g_dcd_color_count >= 0;)
						{
							g_dcd_color_count--;
							tempByteBuffer[pixelCount++] = g_dcd_color8;
						}
					}
				} // End of color conversion code
			}
		} //128 color RLE: ENCODE_FORMAT_I127RLE
		else
			if(GameConfig.sprite_useEncodeFormatI127RLE && dataFormat == 10225)
			{
				for (; pixelCount < numPixels; )
				{
					int headerByte = decode_data[dcdOffset++] & 0xff;

					// Literal pixels can only use indices 0-127, while run colors may use any
					// index up to 255.
					if (headerByte > 127)  // Check for repeating color
					{
						// Read the repeat color then loop it for 'headerByte' times
						int repeatColor = decode_data[dcdOffset++] & 0xff;
						if (GameConfig.sprite_usePixelFormat8888)
						{
							g_dcd_color=currentPaletteI[repeatColor];
						}
						else if (GameConfig.sprite_useNokiaUI)
						{
							g_dcd_color16=currentPaletteS[repeatColor];
						}
						else
						{
							g_dcd_color8 = (byte) repeatColor;
						}
						// Header 0x85 gives a run of 5 pixels. Header 0x80 consumes both bytes and
						// writes nothing.
						headerByte -= 128;		// Determine number of repeating pixels

						if (true)
						{ // Start of color conversion code
							if (GameConfig.sprite_usePixelFormat8888)
							{
								for (; headerByte > 0; headerByte--, pixelCount++)
								tempIntBuffer[pixelCount] = g_dcd_color;
							}
							else if (GameConfig.sprite_useNokiaUI)
							{
								for (; headerByte > 0; headerByte--, pixelCount++)
								{
									tempShortBuffer[pixelCount] = g_dcd_color16;
								}
							} else {
								for (; headerByte > 0; headerByte--, pixelCount++)
								{
									tempByteBuffer[pixelCount] = g_dcd_color8;
								}
							}
						} // End of color conversion code

					} else {   // A single pixel whose color index is the header byte itself

						if (true)
						{ // Start of color conversion code
							if (GameConfig.sprite_usePixelFormat8888)
							{
								tempIntBuffer[pixelCount++] = currentPaletteI[headerByte];
							}
							else if (GameConfig.sprite_useNokiaUI)
							{
								tempShortBuffer[pixelCount++] = currentPaletteS[headerByte];
							} else {
								tempByteBuffer[pixelCount++] = (byte) headerByte;
							}
						} // End of color conversion code
					}
				}
			} else if (GameConfig.sprite_useEncodeFormatI256RLE && dataFormat == 22258) { //256 color RLE: ENCODE_FORMAT_I256RLE
			// Offsets and counts are pre-incremented below, so start one before
			dcdOffset--;
			// numPixels is lowered along with pixelCount, so the pre-incremented loop still stops
			// after the original count. It stays lowered for the rest of the method, where only
			// moduleWidth and moduleHeight are used.
			numPixels--;
			pixelCount--;
			int headerByte;

			while (pixelCount < numPixels) {
				dcdOffset++;
				// headerByte stays a signed byte value here; its sign selects the literal or the
				// repeat branch.
				headerByte = decode_data[dcdOffset];

				if (headerByte < 0) { // Literal run: the next 'headerByte + 128' bytes are color indices (at least one)
					// 0x80 and 0x81 both give one literal pixel, because the do-while always
					// writes once before testing the count.
					headerByte += 128;

					if (true) { // Start of color conversion code
						if (GameConfig.sprite_usePixelFormat8888) {
							do
								tempIntBuffer[++pixelCount] = currentPaletteI[decode_data[((++dcdOffset))] & 0xff];
							while (--headerByte > 0);
						} else if (GameConfig.sprite_useNokiaUI) {
							do
								tempShortBuffer[++pixelCount] = currentPaletteS[decode_data[++dcdOffset]&0xff];
							while (--headerByte > 0);
						} else {
							do {
								tempByteBuffer[++pixelCount] = (byte) (decode_data[++dcdOffset] & 0xff);
							} while (--headerByte > 0);
						}
					} // End of color conversion code

				} else {  // Repeat the next color index 'headerByte' times (at least once)
					// A repeat count of 0 still writes one pixel, for the same do-while reason.
					int colorIndex = decode_data[++dcdOffset] & 0xff;
					if (true) { // Start of color conversion code
						if (GameConfig.sprite_usePixelFormat8888) {
							int color = currentPaletteI[colorIndex];
							do {
								tempIntBuffer[++pixelCount] = color;
							} while (--headerByte > 0);
						} else if (GameConfig.sprite_useNokiaUI) {
							short color = currentPaletteS[colorIndex];
							do {
								tempShortBuffer[++pixelCount] = color;
							} while (--headerByte > 0);
						} else {
							byte color = (byte) colorIndex;
							do {
								tempByteBuffer[++pixelCount] = color;
							} while (--headerByte > 0);
						}
					} // End of color conversion code
				}
			}
		} else if (GameConfig.sprite_useEncodeFormatI16 && dataFormat == 5632) { // Start of 16 color encoding, two pixels per byte
			int byteColorIndicies;
			int colorIndex;
			// Rounds the byte count up for odd sizes: 5 pixels take (2 + 5) >> 1 = 3 bytes. The
			// high nibble is the first pixel.
			int srcEnd = ((numPixels & 1) == 0) ? 0 : 2;
			for (colorIndex = 0, byteColorIndicies = (srcEnd + numPixels) >> 1; --byteColorIndicies >= 0;) { // Check and make sure there are pixels left before copying
				// indices is sign-extended from a byte, so each shift is followed by a mask to
				// drop the extended bits.
				int indices = decode_data[dcdOffset++];
				if (true) { // Start of color conversion code
					if (GameConfig.sprite_usePixelFormat8888) {
						tempIntBuffer[colorIndex++] = currentPaletteI[(indices >> 4) & 0xf];
						tempIntBuffer[colorIndex++] = currentPaletteI[indices & 0xf];
					} else if (GameConfig.sprite_useNokiaUI) {
						tempShortBuffer[colorIndex++] = currentPaletteS[(indices >> 4) & 0xf];
						tempShortBuffer[colorIndex++] = currentPaletteS[indices & 0xf];
					} else {
						tempByteBuffer[colorIndex++] = (byte) ((indices >> 4) & 0xf);
						tempByteBuffer[colorIndex++] = (byte) (indices & 0xf);
					}
				} // End of color conversion code

			}
		} else if (GameConfig.sprite_useEncodeFormatI4 && dataFormat == 1024) { // Start of 4 color encoding, four pixels per byte
			int byteColorIndicies;
			int colorIndex;
			// 6 pixels take (4 + 6) >> 2 = 2 bytes. The most significant pair of bits is the first
			// pixel.
			int srcEnd = ((numPixels & 3) == 0) ? 0 : 4;
			for (colorIndex = 0, byteColorIndicies = (srcEnd + numPixels) >> 2; --byteColorIndicies >= 0; ) {
				int indices = decode_data[dcdOffset++];

				if (true) { // Start of color conversion code
					if (GameConfig.sprite_usePixelFormat8888) {
						tempIntBuffer[colorIndex++] = currentPaletteI[(indices >> 6) & 0x3];
						tempIntBuffer[colorIndex++] = currentPaletteI[(indices >> 4) & 0x3];
						tempIntBuffer[colorIndex++] = currentPaletteI[(indices >> 2) & 0x3];
						tempIntBuffer[colorIndex++] = currentPaletteI[indices & 0x3];
					} else if (GameConfig.sprite_useNokiaUI) {
						tempShortBuffer[colorIndex++] = currentPaletteS[(indices >> 6) & 0x3];
						tempShortBuffer[colorIndex++] = currentPaletteS[(indices >> 4) & 0x3];
						tempShortBuffer[colorIndex++] = currentPaletteS[(indices >> 2) & 0x3];
						tempShortBuffer[colorIndex++] = currentPaletteS[indices & 0x3];
					} else {
						tempByteBuffer[colorIndex++] = (byte) ((indices >> 6) & 0x3);
						tempByteBuffer[colorIndex++] = (byte) ((indices >> 4) & 0x3);
						tempByteBuffer[colorIndex++] = (byte) ((indices >> 2) & 0x3);
						tempByteBuffer[colorIndex++] = (byte) (indices & 0x3);
					}
				} // End of color conversion code

			}
		} else if (GameConfig.sprite_useEncodeFormatI2 && dataFormat == 512) { // Start of 2 color encoding, eight pixels per byte
			int byteColorIndicies;
			int colorIndex;
			// 10 pixels take (8 + 10) >> 3 = 2 bytes. Bit 7 is the first pixel.
			int srcEnd = ((numPixels & 7) == 0) ? 0 : 8;
			for (colorIndex = 0, byteColorIndicies = (srcEnd + numPixels) >> 3; --byteColorIndicies >= 0; ) {

				int indices = decode_data[dcdOffset++];

				if (true) { // Start of color conversion code
					if (GameConfig.sprite_usePixelFormat8888) {
						tempIntBuffer[colorIndex++] = currentPaletteI[(indices >> 7) & 0x1];
						tempIntBuffer[colorIndex++] = currentPaletteI[(indices >> 6) & 0x1];
						tempIntBuffer[colorIndex++] = currentPaletteI[(indices >> 5) & 0x1];
						tempIntBuffer[colorIndex++] = currentPaletteI[(indices >> 4) & 0x1];
						tempIntBuffer[colorIndex++] = currentPaletteI[(indices >> 3) & 0x1];
						tempIntBuffer[colorIndex++] = currentPaletteI[(indices >> 2) & 0x1];
						tempIntBuffer[colorIndex++] = currentPaletteI[(indices >> 1) & 0x1];
						tempIntBuffer[colorIndex++] = currentPaletteI[indices & 0x1];
					} else if (GameConfig.sprite_useNokiaUI) {
						tempShortBuffer[colorIndex++] = currentPaletteS[(indices >> 7) & 0x1];
						tempShortBuffer[colorIndex++] = currentPaletteS[(indices >> 6) & 0x1];
						tempShortBuffer[colorIndex++] = currentPaletteS[(indices >> 5) & 0x1];
						tempShortBuffer[colorIndex++] = currentPaletteS[(indices >> 4) & 0x1];
						tempShortBuffer[colorIndex++] = currentPaletteS[(indices >> 3) & 0x1];
						tempShortBuffer[colorIndex++] = currentPaletteS[(indices >> 2) & 0x1];
						tempShortBuffer[colorIndex++] = currentPaletteS[(indices >> 1) & 0x1];
						tempShortBuffer[colorIndex++] = currentPaletteS[indices & 0x1];
					} else {
						tempByteBuffer[colorIndex++] = (byte) ((indices >> 7) & 0x1);
						tempByteBuffer[colorIndex++] = (byte) ((indices >> 6) & 0x1);
						tempByteBuffer[colorIndex++] = (byte) ((indices >> 5) & 0x1);
						tempByteBuffer[colorIndex++] = (byte) ((indices >> 4) & 0x1);
						tempByteBuffer[colorIndex++] = (byte) ((indices >> 3) & 0x1);
						tempByteBuffer[colorIndex++] = (byte) ((indices >> 2) & 0x1);
						tempByteBuffer[colorIndex++] = (byte) ((indices >> 1) & 0x1);
						tempByteBuffer[colorIndex++] = (byte) (indices & 0x1);
					}
				} // End of color conversion code

			}
		} else if (GameConfig.sprite_useEncodeFormatI256 && dataFormat == 22018) { // Start of 256 color encoding
			// One color index per byte
			int byteColorIndicies;
			int colorIndex;
			for (colorIndex = 0, byteColorIndicies = numPixels; --byteColorIndicies >= 0; ) {
				if (true) { // Start of color conversion code
					if (GameConfig.sprite_usePixelFormat8888) {
						tempIntBuffer[colorIndex++] = currentPaletteI[decode_data[dcdOffset++] & 0xff];
					} else if (GameConfig.sprite_useNokiaUI) {
						tempShortBuffer[colorIndex++] = currentPaletteS[decode_data[dcdOffset++] & 0xff];
					} else {
						tempByteBuffer[colorIndex++] = (byte) (decode_data[dcdOffset++] & 0xff);
					}
				} // End of color conversion code
			}
		} else if (GameConfig.sprite_useEncodeFormatA256_I256 && dataFormat == -23198) { // Start of 256 color encoding with alpha
			// Each pixel is an alpha byte followed by a color index byte
			int byteColorIndicies;
			int colorIndex;
			for (colorIndex = 0, byteColorIndicies = numPixels; --byteColorIndicies >= 0; ) {
				if (true) { // Start of color conversion code
					if (GameConfig.sprite_usePixelFormat8888) {
						// The alpha byte is read before the index byte because Java evaluates
						// operands left to right. & binds tighter than |, so the mask clears only
						// the palette entry's alpha before the file's alpha is placed in the top
						// byte.
						tempIntBuffer[colorIndex] = ((decode_data[dcdOffset++] & 0xff) << 24) | currentPaletteI[decode_data[dcdOffset++] & 0xff] & 0xffffff;

						colorIndex++;
					} else if (GameConfig.sprite_useNokiaUI) {
						// In the short format only the top 4 alpha bits are kept, in bits 12-15,
						// over the palette entry's low 12 bits. Alpha 0xC8 becomes 0xC000.
						tempShortBuffer[colorIndex] = (short) ((decode_data[dcdOffset++] & 0x0f0) << 8 | currentPaletteS[decode_data[dcdOffset++] & 0xff] & 0xfff);
						colorIndex++;
					} else {
						tempByteBuffer[colorIndex] = (byte) (decode_data[dcdOffset++] & 0xff);
						colorIndex++;
					}
				} // End of color conversion code
			}
		} else if (GameConfig.sprite_useEncodeFormatA8_I32 && dataFormat == 933) { // Start of 32 color encoding with 3-bit alpha
			int byteColorIndicies;
			int colorIndex;
			for (colorIndex = 0, byteColorIndicies = numPixels; --byteColorIndicies >= 0; ) {
				if (true) { // Start of color conversion code
					if (GameConfig.sprite_usePixelFormat8888) {
						// The low 5 bits select the color and the top 3 bits become the top of the
						// alpha byte. Byte 0xA3 gives index 3 and alpha 0xA0.
						tempIntBuffer[colorIndex++] = (currentPaletteI[decode_data[dcdOffset] & 0x1f]) & 0xffffff | ((decode_data[dcdOffset] & 0x0e0) << 24);
					} else if (GameConfig.sprite_useNokiaUI) {
						tempShortBuffer[colorIndex] = (short) (currentPaletteS[decode_data[dcdOffset] & 0x1f] & 0xfff);
						tempShortBuffer[colorIndex++] |= (short) ((decode_data[dcdOffset] & 0x0e0) << 8);
					} else {
						tempByteBuffer[colorIndex] = (byte) (decode_data[dcdOffset] & 0xff);
						colorIndex++;
					}
				} // End of color conversion code
				dcdOffset++;
			}
		} else if (GameConfig.sprite_useEncodeFormatA32_I8 && dataFormat == 1443) { // Start of 8 color encoding with 5-bit alpha
			int byteColorIndicies;
			int colorIndex;
			for (colorIndex = 0, byteColorIndicies = numPixels; --byteColorIndicies >= 0; ) {
				if (true) { // Start of color conversion code
					if (GameConfig.sprite_usePixelFormat8888) {
						// The low 3 bits select the color and the top 5 bits become the alpha.
						// Byte 0xCD gives index 5 and alpha 0xC8.
						tempIntBuffer[colorIndex++] = (currentPaletteI[decode_data[dcdOffset] & 0x07]) & 0xffffff | ((decode_data[dcdOffset] & 0x0f8) << 24);
					} else if (GameConfig.sprite_useNokiaUI) {
						tempShortBuffer[colorIndex] = (short) (currentPaletteS[decode_data[dcdOffset] & 0x07] & 0xfff);
						// The short format keeps only the top 4 of the 5 alpha bits: 0xCD gives
						// 0xC000.
						tempShortBuffer[colorIndex] |= (short) ((decode_data[dcdOffset] & 0x0f0) << 8);
						colorIndex++;
					} else {
						tempByteBuffer[colorIndex] = (byte) (decode_data[dcdOffset] & 0xff);
						colorIndex++;
					}
				} // End of color conversion code
				dcdOffset++;
			}
		} else if (GameConfig.sprite_useEncodeFormatA256_I64 && dataFormat == -24476) { // Start of 64 color encoding with 8-bit alpha
			// First the 6-bit color indices, packed four to three bytes
			int si = 0;
			int di = numPixels;
			int _next = 0;

			for (; di > 0; ) {
				switch (_next) {
					case 0:
						// Four 6-bit indices are packed in three bytes as AAAAAABB BBBBCCCC
						// CCDDDDDD. Cases 1 and 2 step to the next byte mid-value. Case 3 finishes
						// the group and resets _next to -1, which becomes 0 after the increment
						// below.
						tempIntBuffer[si] = (decode_data[dcdOffset] & 0xfc) >> 2;
						++si;
						break;
					case 1:
						tempIntBuffer[si] = (decode_data[dcdOffset] & 0x03) << 4;
						++dcdOffset;
						tempIntBuffer[si] |= (decode_data[dcdOffset] & 0xf0) >> 4;
						++si;
						break;
					case 2:
						tempIntBuffer[si] = (decode_data[dcdOffset] & 0x0f) << 2;
						++dcdOffset;
						tempIntBuffer[si] |= (decode_data[dcdOffset] & 0xc0) >> 6;
						++si;
						break;
					case 3:
						tempIntBuffer[si] = (decode_data[dcdOffset] & 0x3f);
						++si;
						++dcdOffset;
						_next = -1;
						break;
				}


				--di;
				++_next;
			}

			// Then one alpha byte per pixel
			si = 0;

			di = numPixels;
			for (; di > 0; ) {
				if (true) { // Start of color conversion code
					if (GameConfig.sprite_usePixelFormat8888) {
						// The index stored at si by the first pass is read before the same slot is
						// overwritten with the color, so the conversion can work in place.
						tempIntBuffer[si] = (currentPaletteI[(tempIntBuffer[si] & 255)]) & 0xffffff | (decode_data[dcdOffset++] & 255) << 24;
						si++;
					} else if (GameConfig.sprite_useNokiaUI) {
						tempShortBuffer[si] = (short) ((decode_data[dcdOffset] & 0x0f0) << 8 | currentPaletteS[(decode_data[si] & 0xff)] & 0xfff);
						si++;
						dcdOffset++;
					} else {
						tempByteBuffer[si] = (byte) (decode_data[dcdOffset] & 0xff);
						si++;
						dcdOffset++;
					}
				}

				--di;
			}
		} else if (GameConfig.sprite_useEncodeFormatA256_I128 && dataFormat == -24280) { // Start of 128 color encoding with 8-bit alpha
			// First the 7-bit color indices, packed eight to seven bytes
			int si = 0;
			int di = numPixels;
			int _next = 0;

			for (; di > 0; ) {
				switch (_next) {
					case 0:
						// Eight 7-bit indices are packed in seven bytes. Each case takes the
						// leftover low bits of the current byte and the top bits of the next; case
						// 7 finishes the group and restarts the cycle.
						tempIntBuffer[si] = (decode_data[dcdOffset] & 0xfe) >> 1;
						++si;
						break;
					case 1:
						tempIntBuffer[si] = (decode_data[dcdOffset] & 0x01) << 6;
						++dcdOffset;
						tempIntBuffer[si] |= (decode_data[dcdOffset] & 0xfc) >> 2;
						++si;
						break;
					case 2:
						tempIntBuffer[si] = (decode_data[dcdOffset] & 0x03) << 5;
						++dcdOffset;
						tempIntBuffer[si] |= (decode_data[dcdOffset] & 0xf8) >> 3;
						++si;
						break;
					case 3:
						tempIntBuffer[si] = (decode_data[dcdOffset] & 0x07) << 4;
						++dcdOffset;
						tempIntBuffer[si] |= (decode_data[dcdOffset] & 0xf0) >> 4;
						++si;
						break;
					case 4:
						tempIntBuffer[si] = (decode_data[dcdOffset] & 0x0f) << 3;
						++dcdOffset;
						tempIntBuffer[si] |= (decode_data[dcdOffset] & 0xe0) >> 5;
						++si;
						break;
					case 5:
						tempIntBuffer[si] = (decode_data[dcdOffset] & 0x1f) << 2;
						++dcdOffset;
						tempIntBuffer[si] |= (decode_data[dcdOffset] & 0xc0) >> 6;
						++si;
						break;
					case 6:
						tempIntBuffer[si] = (decode_data[dcdOffset] & 0x3f) << 1;
						++dcdOffset;
						tempIntBuffer[si] |= (decode_data[dcdOffset] & 0x80) >> 7;
						++si;
						break;
					case 7:
						tempIntBuffer[si] = (decode_data[dcdOffset] & 0x7f);
						++si;
						++dcdOffset;
						_next = -1;
						break;
				}

				--di;
				++_next;
			}


			// Then one alpha byte per pixel
			si = 0;

			di = numPixels;
			for (; di > 0; ) {
				if (true) { // Start of color conversion code
					if (GameConfig.sprite_usePixelFormat8888) {
						tempIntBuffer[si] = (currentPaletteI[(tempIntBuffer[si] & 255)]) & 0xffffff | (decode_data[dcdOffset++] & 255) << 24;
						si++;
					} else if (GameConfig.sprite_useNokiaUI) {
						tempShortBuffer[si] = (short) ((decode_data[dcdOffset] & 0x0f0) << 8 | currentPaletteS[(decode_data[si] & 0xff)] & 0xfff);
						si++;
						dcdOffset++;
					} else {
						tempByteBuffer[si] = (byte) (decode_data[dcdOffset] & 0xff);
						si++;
						dcdOffset++;
					}
				}

				--di;
			}
		} else if (GameConfig.sprite_useEncodeFormatA256_I64RLE && dataFormat == -22976) {
			// Color pass: same as ENCODE_FORMAT_I64RLE
			for (; pixelCount < numPixels; ) {

				// The color pass writes every pixel first; the alpha pass below then rewrites only
				// the alpha bits of those same pixels.
				int rleH = (decode_data[dcdOffset++] & 0xff);

				if (true)
				{
					if (GameConfig.sprite_usePixelFormat8888) {
						g_dcd_color = currentPaletteI[(rleH & indexMask)];
					} else if (GameConfig.sprite_useNokiaUI) {
						g_dcd_color16 = (currentPaletteS[(rleH & indexMask)]);
					} else {
						g_dcd_color8 = (byte) (rleH & indexMask);
					}
				}

				g_dcd_color_count = rleH >> indexShift;
				if (true) { // Start of color conversion code
					if (GameConfig.sprite_usePixelFormat8888) {
						for (; g_dcd_color_count >= 0; ) {
							g_dcd_color_count--;
							tempIntBuffer[pixelCount++] = g_dcd_color;
						}
					} else if (GameConfig.sprite_useNokiaUI) {
						for (; g_dcd_color_count >= 0; ) {
							g_dcd_color_count--;
							tempShortBuffer[pixelCount++] = g_dcd_color16;
						}
					} else {
						for (; g_dcd_color_count >= 0; ) {
							g_dcd_color_count--;
							tempByteBuffer[pixelCount++] = g_dcd_color8;
						}
					}
				} // End of color conversion code
			}
			// Alpha pass: 0xfe starts a run (count, alpha), any other byte is one pixel's alpha
			for (pixelCount = 0; pixelCount < numPixels; ) {
				int rleL = decode_data[dcdOffset++] & 0xff;
				// 0xfe is reserved as the run marker, so a single pixel whose alpha is 0xfe can
				// only be encoded as a run.
				if (rleL == 0xfe) {
					int pixelCountL = decode_data[dcdOffset++] & 0xff;
					int alphaMaskL = decode_data[dcdOffset++] & 0xff;
					if (true)
					{
						if (GameConfig.sprite_usePixelFormat8888) {
							for (; pixelCountL > 0; pixelCount++, pixelCountL--)
								tempIntBuffer[pixelCount] = alphaMaskL << 24 | tempIntBuffer[pixelCount] & 0xffffff;
						} else if (GameConfig.sprite_useNokiaUI) {
							for (; pixelCountL > 0; pixelCount++, pixelCountL--)
								tempShortBuffer[pixelCount] = (short) ((alphaMaskL & 0x0f0) << 8 | tempShortBuffer[pixelCount] & 0xfff);
						} else {}
					}
				} else if (true) {
					if (GameConfig.sprite_usePixelFormat8888) {
						// Java fixes the array index on the left before it evaluates the right
						// side, so both sides refer to the same pixel and the increment happens
						// only once. Splitting this into two statements would need the increment
						// moved after both.
						tempIntBuffer[pixelCount] = rleL << 24 | tempIntBuffer[pixelCount++] & 0xffffff;
					} else if (GameConfig.sprite_useNokiaUI) {
						// Only the top 4 bits of the alpha byte are kept in the short format.
						tempShortBuffer[pixelCount] = (short) ((rleL & 0x0f0) << 8 | tempShortBuffer[pixelCount++] & 0xfff);
					} else {}
				}
			}
		} else if (GameConfig.sprite_useEncodeFormatA256_I127RLE && dataFormat == -24281) {
			// Color pass: same as ENCODE_FORMAT_I127RLE
			for (; pixelCount < numPixels; ) {
				// Same layout as I127RLE. Header values above 0x7f are runs of (header - 128)
				// pixels of the color in the next byte.
				int rleL = decode_data[dcdOffset++] & 0xff;

				if (rleL > 0x7f) // Check for repeating color
				{
					// Read the repeat color then loop it for 'rle' times
					int repeatColor = decode_data[dcdOffset++] & 0xff;
					if (GameConfig.sprite_usePixelFormat8888) {
						g_dcd_color = currentPaletteI[repeatColor];
					} else if (GameConfig.sprite_useNokiaUI) {
						g_dcd_color16 = (currentPaletteS[repeatColor]);
					} else {
						g_dcd_color8 = (byte) repeatColor;
					}
					rleL -= 128;		// Determine number of repeating pixels

					if (true) { // Start of color conversion code
						if (GameConfig.sprite_usePixelFormat8888) {
							for (; rleL > 0; rleL--, pixelCount++)
								tempIntBuffer[pixelCount] = g_dcd_color;
						} else if (GameConfig.sprite_useNokiaUI) {
							for (; rleL > 0; rleL--, pixelCount++) {
								tempShortBuffer[pixelCount] = g_dcd_color16;
							}
						} else {
							for (; rleL > 0; rleL--, pixelCount++) {
								tempByteBuffer[pixelCount] = g_dcd_color8;
							}
						}
					} // End of color conversion code
				} else {   // A single pixel whose color index is the byte itself

					if (true) { // Start of color conversion code
						if (GameConfig.sprite_usePixelFormat8888) {
							tempIntBuffer[pixelCount++] = currentPaletteI[rleL];
						} else if (GameConfig.sprite_useNokiaUI) {
							tempShortBuffer[pixelCount++] = currentPaletteS[rleL];
						} else {
							tempByteBuffer[pixelCount++] = (byte) rleL;
						}
					} // End of color conversion code
				}
			}

			// Alpha pass: 0xfe starts a run (count, alpha), any other byte is one pixel's alpha
			for (pixelCount = 0; pixelCount < numPixels; ) {
				int rleH = decode_data[dcdOffset++] & 0xff;

				if (rleH == 0xfe) {
					int pixelCountL = decode_data[dcdOffset++] & 0xff;
					int alphaMaskL = decode_data[dcdOffset++] & 0xff;
					if (true)
					{
						if (GameConfig.sprite_usePixelFormat8888) {
							for (; pixelCountL > 0; pixelCount++, pixelCountL--)
								tempIntBuffer[pixelCount] = alphaMaskL << 24 | tempIntBuffer[pixelCount] & 0xffffff;
						} else if (GameConfig.sprite_useNokiaUI) {
							for (; pixelCountL > 0; pixelCount++, pixelCountL--)
								tempShortBuffer[pixelCount] = (short) ((alphaMaskL & 0x0f0) << 8 | tempShortBuffer[pixelCount] & 0xfff);
						} else {}
					}
				} else if (true) {
					if (GameConfig.sprite_usePixelFormat8888) {
						tempIntBuffer[pixelCount] = rleH << 24 | tempIntBuffer[pixelCount++] & 0xffffff;
					} else if (GameConfig.sprite_useNokiaUI) {
						tempShortBuffer[pixelCount] = (short) ((rleH & 0x0f0) << 8 | tempShortBuffer[pixelCount++] & 0xfff);
					} else {}
				}
			}
		} else if (GameConfig.sprite_useEncodeFormatA256_I256RLE && dataFormat == -23978) {
			for (; pixelCount < numPixels; ) {
				int dcd_colorindex = decode_data[dcdOffset++] & 0xff;

				// Literal run: the next 'dcd_colorindex - 128' bytes are color indices
				if (dcd_colorindex > 0x7f) {
					// Unlike the I256RLE branch, a header of 0x80 here is an empty literal run. A
					// repeat count of 0 writes nothing but still consumes its color byte.
					dcd_colorindex -= 128;
					for (; dcd_colorindex > 0; dcd_colorindex--, pixelCount++, dcdOffset++) {
						if (true) {
							if (GameConfig.sprite_usePixelFormat8888) {
								tempIntBuffer[pixelCount] = currentPaletteI[decode_data[dcdOffset] & 0xff];
							} else if (GameConfig.sprite_useNokiaUI) {
								tempShortBuffer[pixelCount] = (short) (currentPaletteS[decode_data[dcdOffset] & 0xff]);
							} else {
								tempByteBuffer[pixelCount] = (byte) (decode_data[dcdOffset] & 0xff);
							}
						}
					}
				} else {  // Repeat the next color index 'dcd_colorindex' times
					int colorIndex = decode_data[dcdOffset++] & 0xff;
					if (true) {
						if (GameConfig.sprite_usePixelFormat8888) {
							g_dcd_color = currentPaletteI[colorIndex];
							for (; dcd_colorindex > 0; dcd_colorindex--, pixelCount++)
								tempIntBuffer[pixelCount] = g_dcd_color;
						} else if (GameConfig.sprite_useNokiaUI) {
							g_dcd_color16 = currentPaletteS[colorIndex];
							for (; dcd_colorindex > 0; dcd_colorindex--, pixelCount++)
								tempShortBuffer[pixelCount] = g_dcd_color16;
						} else {
							g_dcd_color8 = (byte) colorIndex;
							for (; dcd_colorindex > 0; dcd_colorindex--, pixelCount++)
								tempByteBuffer[pixelCount] = g_dcd_color8;
						}
					}
				}
			}

			// Alpha pass: 0xfe starts a run (count, alpha), any other byte is one pixel's alpha
			for (pixelCount = 0; pixelCount < numPixels; ) {
				int rleL = decode_data[dcdOffset++] & 0xff;
				if (rleL == 0xfe) {
					int pixelCountL = decode_data[dcdOffset++] & 0xff;
					int alphaMaskL = decode_data[dcdOffset++] & 0xff;
					if (true)
					{
						if (GameConfig.sprite_usePixelFormat8888) {
							for (; pixelCountL > 0; pixelCount++, pixelCountL--)
								tempIntBuffer[pixelCount] = alphaMaskL << 24 | tempIntBuffer[pixelCount] & 0xffffff;
						} else if (GameConfig.sprite_useNokiaUI) {
							for (; pixelCountL > 0; pixelCount++, pixelCountL--)
								tempShortBuffer[pixelCount] = (short) ((alphaMaskL & 0x0f0) << 8 | tempShortBuffer[pixelCount] & 0xfff);
						} else {}
					}
				} else if (true) {
					if (GameConfig.sprite_usePixelFormat8888) {
						tempIntBuffer[pixelCount] = rleL << 24 | tempIntBuffer[pixelCount++] & 0xffffff;
					} else if (GameConfig.sprite_useNokiaUI) {
						tempShortBuffer[pixelCount] = (short) ((rleL & 0x0f0) << 8 | tempShortBuffer[pixelCount++] & 0xfff);
					} else {}
				}
			}
		} else
		{
			// Unsupported or disabled encoding
			switch(dataFormat)
			{
				// These cases only log the name of the format that was found but is disabled;
				// unknown values fall through to the error alone.
				case -24476:PackLoader.printDebug("    -. ENCODE_FORMAT_A256_I64");break;
				case -24281:PackLoader.printDebug("    -. ENCODE_FORMAT_A256_I127RLE");break;
				case -24280:PackLoader.printDebug("    -. ENCODE_FORMAT_A256_I128");break;
				case -23978:PackLoader.printDebug("    -. ENCODE_FORMAT_A256_I256RLE");break;
				case -23198:PackLoader.printDebug("    -. ENCODE_FORMAT_A256_I256");break;
				case -22976:PackLoader.printDebug("    -. ENCODE_FORMAT_A256_I64RLE");break;
				case 512   :PackLoader.printDebug("    -. ENCODE_FORMAT_I2");break;
				case 933   :PackLoader.printDebug("    -. ENCODE_FORMAT_A8_I32");break;
				case 1024  :PackLoader.printDebug("    -. ENCODE_FORMAT_I4");break;
				case 1443  :PackLoader.printDebug("    -. ENCODE_FORMAT_A32_I8");break;
				case 5632  :PackLoader.printDebug("    -. ENCODE_FORMAT_I16");break;
				case 10225 :PackLoader.printDebug("    -. ENCODE_FORMAT_I127RLE");break;
				case 22018 :PackLoader.printDebug("    -. ENCODE_FORMAT_I256");break;
				case 22258 :PackLoader.printDebug("    -. ENCODE_FORMAT_I256RLE");break;
				case 25840 :PackLoader.printDebug("    -. ENCODE_FORMAT_I64RLE");break;
			}
			PackLoader.checkCondition(false,"ERROR : sprite encoding for "+Integer.toHexString(dataFormat)+" is not enabled. Check sprite_useEncodeFormat in GllibConfiguration");
		}

		if (GameConfig.sprite_useBugFixImageOddSize)
		{
			int pixelCountNew;

			if (true)
			{ // Find the first fully transparent palette entry to use as padding
				if (GameConfig.sprite_usePixelFormat8888)
				{
					g_dcd_color=0;
					for ( int itest=0;itest<paletteInts[0].length;itest++)
						if((paletteInts[0][itest] >> 24)==0)
						{
							g_dcd_color=itest;
							break;
						}
				}
				else if (GameConfig.sprite_useNokiaUI)
				{
					g_dcd_color16=0;
					for ( int itest=0;itest<paletteShorts[0].length;itest++)
						if((paletteShorts[0][itest] >> 24)==0)
						{
							g_dcd_color16=(short) itest;
							break;
						}
				}
				else
				{
					g_dcd_color8=0;
					for ( int itest=0;itest<paletteInts[0].length;itest++)
						if((paletteInts[0][itest] >> 24)==0)
						{
							g_dcd_color8=(byte) itest;
							break;
						}
				}
			}
			// Keeping width/height as the inputted values; rows are widened to an even width
			pixelCountNew = moduleWidth + (moduleWidth % 2);    // Round up width to be an even number

			// pixelCountNew is the widened row width. The extra bottom row for odd heights starts
			// at moduleHeight * pixelCountNew, past all decoded pixels, so it can be filled before
			// the rows are moved.
			if ((moduleHeight + (moduleHeight % 2)) != moduleHeight) { // Fill the extra bottom row for odd heights
				for (int letter_i = 0; letter_i < pixelCountNew; letter_i++) {
					if (true) { // Start of color conversion code
						if (GameConfig.sprite_usePixelFormat8888) {
							tempIntBuffer[moduleHeight * pixelCountNew + letter_i] = g_dcd_color;
						} else if (GameConfig.sprite_useNokiaUI) {
							tempShortBuffer[moduleHeight * pixelCountNew + letter_i] = g_dcd_color16;
						} else {
							tempByteBuffer[moduleHeight * pixelCountNew + letter_i] = g_dcd_color8;
						}
					} // End of color conversion code
				}
			}

			// Move each row to its widened position, last row first, and pad its end
			for (int height1 = moduleHeight - 1; height1 >= 0; height1--) {
				if (true) { // Start of color conversion code
					if (GameConfig.sprite_usePixelFormat8888) {
						// Rows are moved from last to first because each destination offset
						// (pixelCountNew * row) is at or past its source (moduleWidth * row).
						// Going forward would overwrite rows not yet moved. With width 3 and
						// height 2, row 1 moves from 3 to 4 and is padded at 7; row 0 stays at 0
						// and is padded at 3.
						System.arraycopy(tempIntBuffer, moduleWidth * height1, tempIntBuffer, pixelCountNew * height1, moduleWidth);
						// Only odd widths get a pad pixel at the end of each row.
						if (pixelCountNew != moduleWidth) {
							tempIntBuffer[height1 * pixelCountNew + moduleWidth] = g_dcd_color;
						}
					} else if (GameConfig.sprite_useNokiaUI) {
						System.arraycopy(tempShortBuffer, moduleWidth * height1, tempShortBuffer, pixelCountNew * height1, moduleWidth);
						if (pixelCountNew != moduleWidth) {
							tempShortBuffer[height1 * pixelCountNew + moduleWidth] = g_dcd_color16;
						}
					} else {
						System.arraycopy(tempByteBuffer, moduleWidth * height1, tempByteBuffer, pixelCountNew * height1, moduleWidth);
						if (pixelCountNew != moduleWidth) {
							tempByteBuffer[height1 * pixelCountNew + moduleWidth] = g_dcd_color8;
						}
					}
				} // End of color conversion code
			}
		}

		return true;
	}
    public short frameStart[];
    // 5 bytes per animation frame: frame id, time, x offset, y offset, flags
    byte byteDataL[];
    byte byteDataM[];
    short frameSlot[];
    byte moduleIndexCache[][];      // [module][pixel], palette indices
    int cachedRgbFrames[][][];      // [palette][frame][pixel]
    /**
     * The second dimension is the module map index plus 1, with slot 0 for no module map.
     */
    Image cachedFrameImages[][][];  // [palette][module map + 1][frame]
    byte cachedFrameBytes[][][];    // [palette][frame][pixel]
    byte frameIndexCache[][];       // [frame][pixel], palette indices

    /**
     * Loads the raw module images of the sprite, for one or more palettes.
     * @param pointer offset to the start of the raw data
     * @param source buffer of the data
     * @return offset just after the raw data
     */
    private int loadRaw(int pointer, byte[] source) {
        // Only per-module images are handled. The single-image flag triggers an assertion.
        if ((flags & 0x20000000) != 0) {
            PackLoader.checkCondition(false, "LoadData_useRAW: loading RAW Image data for sprite, SINGLE IMAGE not supported currently!");
        }
        // Load parameters of the Image
        short pixelFormat = (short) (((source[pointer++]) & 0xFF) + (((source[pointer++]) & 0xFF) << 8)),
                paletteColorCount = (short) (((source[pointer++]) & 0xFF) + (((source[pointer++]) & 0xFF) << 8)); // read but not used

        if (GameConfig.sprite_debugLoading) {
            PackLoader.printDebug("LoadData_useRaw: Loading RAW Module Images");
        }
        if ((flags & 0x40000000) != 0) {
            // The count is a single signed byte. Without flag 0x40000000 there is exactly one
            // palette.
            paletteCount = source[pointer++];
            if (GameConfig.sprite_debugLoading) {
                PackLoader.printDebug("LoadData_useRaw: Loading RAW Module Images with " + paletteCount + " images (aka palettes)");
            }
        } else {
            paletteCount = 1;
        }

        // cacheInts has the moduleCount * paletteCount images in it
        if (cacheInts == null) {
            cacheInts = new int[paletteCount][][];
        }

        // Set the transparency flags used while blitting
        if (pixelFormat == (short) 0x8888) {
            flagA = true;
            blendFlag = true;
            if (GameConfig.sprite_debugLoading) {
                PackLoader.printDebug("LoadData_useRaw: Pixel Format is 8888");
            }
        } else if (pixelFormat == (short) 0x8808) {
            // 0888 pixels are opaque unless a magenta key is found in the loop below.
            flagA = false;
            blendFlag = false;
            if (GameConfig.sprite_debugLoading) {
                PackLoader.printDebug("LoadData_useRaw: Pixel Format is 0888");
            }
        } else if (pixelFormat == 0x4444) {
            flagA = false;
            blendFlag = false;
            if (GameConfig.sprite_debugLoading) {
                PackLoader.printDebug("LoadData_useRaw: Pixel Format is 4444");
            }
        }

        for (int paletteIndex = 0; paletteIndex < paletteCount; paletteIndex++) {
            if (cacheInts[paletteIndex] == null) {
                cacheInts[paletteIndex] = new int[moduleCount][];
            }
            for (int moduleIndex = 0; moduleIndex < moduleCount; moduleIndex++) {
                int pixelDataSize = 0;

                // Byte size of this module's pixel data, stored as a 32-bit little-endian value.
                // The pixel count is derived from it per format: size/4, size/3 or size/2.
                pixelDataSize = ((source[pointer++]) & 0xFF) + (((source[pointer++]) & 0xFF) << 8) + (((source[pointer++]) & 0xFF) << 16) + (((source[pointer++]) & 0xFF) << 24);

                int pixelArray[] = new int[pixelDataSize];
                if (pixelFormat == (short) 0x8888) {
                    // 4 bytes per pixel
                    int pixelCount = pixelDataSize >> 2;
                    for (int pixelIndex = 0; pixelIndex < pixelCount; pixelIndex++) {
                        // For each pixel
                        pixelArray[pixelIndex] = ((((source[pointer++]) & 0xFF) << 24))
                                + (((source[pointer++]) & 0xFF) << 16)
                                + (((source[pointer++]) & 0xFF) << 8)
                                + (((source[pointer++]) & 0xFF));
                        // Magenta is the transparent color, whatever its alpha
                        if ((pixelArray[pixelIndex] & 0x00FFFFFF) == 0xFF00FF) {
                            // Magenta is stored as 0x00FF00FF, which is fully transparent. In 8888
                            // this happens whatever alpha the file held, so the color key and real
                            // alpha both work.
                            pixelArray[pixelIndex] = 0xFF00FF;
                        }
                    }
                } else if (pixelFormat == (short) 0x8808) {
                    // 3 bytes per pixel
                    int pixelCount = pixelDataSize / 3;
                    for (int pixelIndex = 0; pixelIndex < pixelCount; pixelIndex++) {
                        // For each pixel
                        pixelArray[pixelIndex] = (255 << 24)
                                + (((source[pointer++]) & 0xFF) << 16)
                                + (((source[pointer++]) & 0xFF) << 8)
                                + (((source[pointer++]) & 0xFF));
                        if ((pixelArray[pixelIndex] & 0x00FFFFFF) == 0xFF00FF) {
                            pixelArray[pixelIndex] = 0xFF00FF;
                            flagA = true;
                        }
                    }
                } else if (pixelFormat == 0x4444) {
                    // 2 bytes per pixel
                    int pixelCount = pixelDataSize >> 1;
                    for (int pixelIndex = 0; pixelIndex < pixelCount; pixelIndex++) {
                        // Each 4-bit channel is expanded to 8 bits; memory layout aaaarrrr ggggbbbb
                        final int moduleAlpha = (source[pointer] & 0xF0) | (source[pointer] >> 4 & 0xF),
                                moduleRed = ((source[pointer] & 0x0F) << 4) | (source[pointer] & 0xF),
                                moduleGreen = (source[pointer + 1] & 0xF0) | (source[pointer + 1] >> 4 & 0xF),
                                moduleBlue = ((source[pointer + 1] & 0x0F) << 4) | (source[pointer + 1] & 0xF),
                                moduleARGB = (moduleAlpha << 24) | (moduleRed << 16) | (moduleGreen << 8) | moduleBlue;
                        pointer += 2;
                        pixelArray[pixelIndex] = (moduleARGB);

                        if ((pixelArray[pixelIndex] & 0x00FFFFFF) == 0xFF00FF) {
                            pixelArray[pixelIndex] = 0xFF00FF;
                            flagA = true;
                        }
                        // Alpha 0x00 only makes the sprite transparent. Any value between 0x01 and
                        // 0xFE also marks it semi-transparent, so blitting has to blend.
                        if (moduleAlpha != 0xFF) {
                            flagA = true;
                            if (moduleAlpha != 0x00) {
                                blendFlag = true;
                            }
                        }
                    }
                } else {
                    PackLoader.printDebug("LoadData_useRaw: Unknown Pixel Format: 0x" + Integer.toHexString(pixelFormat));
                }
                cacheInts[paletteIndex][moduleIndex] = pixelArray;
            }
        }

        return pointer;
    }

    public final int getAnimFrameTime(int anim, int animFrame) {
        if (GameConfig.sprite_useSingleArrayForFMAF) {
            // Packed anim frames take 5 bytes each, with the time at +1. The mask keeps the time
            // between 0 and 255.
            return byteDataL[(frameStart[anim] + animFrame) * 5 + 1] & 0xFF;
        }
        return frameIdBytes[frameStart[anim] + animFrame] & 0xFF;
    }

    int getFrameModuleId(int frame, int frameModule) {
        int highModuleFlags = 0,
                moduleId = 0;
        if (GameConfig.sprite_useSingleArrayForFMAF) {
            // Packed frame modules take 4 bytes each, so the slot index is shifted left by 2. The
            // id is at +0, X at +1, Y at +2 and flags at +3.
            final int frameModuleOffset = (frameModuleStart[frame] + frameModule) << 2;
            highModuleFlags = byteWidthTable[frameModuleOffset + 3] & 0xFF;
            moduleId = byteWidthTable[frameModuleOffset] & 0xFF;
        } else {
            final int frameModuleIndex = frameModuleStart[frame] + frameModule;
            highModuleFlags = moduleFlags[frameModuleIndex] & 0xFF;
            if (!GameConfig.sprite_forceShortIndexForFModules && (!GameConfig.sprite_allowShortIndexForFModules || (flags & 0x100000) == 0)) {
                moduleId = frameModuleIds[frameModuleIndex] & 0xFF;
            } else {
                moduleId = charModuleIndexWide[frameModuleIndex];
            }
        }
        // The two upper flag bits extend the module id
        if (GameConfig.sprite_useIndexExFmodules && !GameConfig.sprite_forceShortIndexForFModules && (!GameConfig.sprite_allowShortIndexForFModules || (flags & 0x100000) == 0)) {
            // The two upper flag bits become bits 8 and 9, so ids reach 1023. For example, an id
            // byte of 0x05 with flags 0x40 gives 0x105 = 261. This is skipped when ids are already
            // stored wide.
            moduleId |= ((highModuleFlags & 0xC0) << 2);
        }
        return moduleId;
    }

    final int getFrameModuleX(int frame, int frameModule) {
        if (GameConfig.sprite_useSingleArrayForFMAF) {
            final int frameModuleOffset = (frameModuleStart[frame] + frameModule) << 2;
            // The offset is returned as a signed byte, so packed offsets range from -128 to 127.
            return byteWidthTable[frameModuleOffset + 1];
        }
        return getOffsetX(frameModuleStart[frame] + frameModule);
    }

    final int getFrameModuleY(int frame, int frameModule) {
        if (GameConfig.sprite_useSingleArrayForFMAF) {
            final int frameModuleOffset = (frameModuleStart[frame] + frameModule) << 2;
            return byteWidthTable[frameModuleOffset + 2];
        }
        return getOffsetY(frameModuleStart[frame] + frameModule);
    }

    int getAnimFrameFrameId(int anim, int animFrame) {
        int frameId;
        if (GameConfig.sprite_useSingleArrayForFMAF) {
            final int slotOffset = (frameStart[anim] + animFrame) * 5;
            frameId = byteDataL[slotOffset] & 0xFF;
            if (GameConfig.sprite_useIndexExAframes) {
                // In packed data, the extra frame id bits come from the flags byte at +4, giving
                // ids up to 1023.
                frameId |= ((byteDataL[slotOffset + 4] & 0xC0) << 2);
            }
        } else {
            int slotIndex = frameStart[anim] + animFrame;
            if (!GameConfig.sprite_forceShortIndexForAFrames && (!GameConfig.sprite_allowShortIndexForAFrames || (flags & 0x200000) == 0)) {
                frameId = byteDataM[slotIndex] & 0xFF;
            } else {
                frameId = frameSlot[slotIndex];
            }
            if (GameConfig.sprite_useIndexExAframes && !GameConfig.sprite_forceShortIndexForAFrames && (!GameConfig.sprite_allowShortIndexForAFrames || (flags & 0x200000) == 0)) {
                frameId |= ((frameAttrs[slotIndex] & 0xC0) << 2);
            }
        }
        return frameId;
    }

    public int getFrameMarkerCount(int frame, int type) {
        int moduleInFrame = 0;
        if (GameConfig.sprite_useMultipleModuleTypes) {
            if (!GameConfig.sprite_disableModuleType_Marker) {
                int frameModuleCount = getAdvance(frame),
                        numMarkers = 0;

                for (; moduleInFrame < frameModuleCount; moduleInFrame++) {
                    int moduleIndex = 0,
                            highModuleFlags = 0;
                    if (GameConfig.sprite_useSingleArrayForFMAF) {
                        final int frameModuleOffset = (frameModuleStart[frame] + moduleInFrame) << 2;
                        highModuleFlags = byteWidthTable[frameModuleOffset + 3] & 0xFF;
                        moduleIndex = byteWidthTable[frameModuleOffset] & 0xFF;
                    } else {
                        final int frameModuleIndex = frameModuleStart[frame] + moduleInFrame;
                        highModuleFlags = moduleFlags[frameModuleIndex] & 0xFF;
                        if (!GameConfig.sprite_forceShortIndexForFModules && (!GameConfig.sprite_allowShortIndexForFModules || (flags & 0x100000) == 0)) {
                            moduleIndex = frameModuleIds[frameModuleIndex] & 0xFF;
                        } else {
                            moduleIndex = charModuleIndexWide[frameModuleIndex];
                        }
                    }
                    if (GameConfig.sprite_useIndexExFmodules && !GameConfig.sprite_forceShortIndexForFModules && (!GameConfig.sprite_allowShortIndexForFModules || (flags & 0x100000) == 0)) {
                        moduleIndex |= (highModuleFlags & 0xC0) << 2;
                    }
                    // 0x10 disables the frame module
                    if ((highModuleFlags & 0x10) == 0) {
                        // Module type 5 is used for markers
                        if (getAux(moduleIndex) == 5) {
                            // A type of -1 counts every marker module regardless of its marker
                            // type. Disabled frame modules are never counted.
                            if ((type == -1) || (type == moduleIndex)) {
                                numMarkers++;
                            }
                        }
                    }
                }

                return numMarkers;
            }
            // This is only reached when marker module types are disabled. If the assertion
            // returns, 0 is reported.
            PackLoader.checkCondition(false, "GetNumFrameMarkers: can't set sprite_disableModuleType_Marker if you want to use this functionality");
        }
        return 0;
    }

    /**
     * Caches the given modules as palette indices, drawn with palette 0 temporarily
     * replaced by an identity palette.
     * @param begModuleIndex Inclusive
     * @param endModuleIndex Inclusive, -1 means the last
     */
    void buildPaletteIndexCache(int begModuleIndex, int endModuleIndex) {
        // Palette indices are built only when the index cache is enabled. A negative start index
        // triggers an assertion.
        if (!GameConfig.sprite_usePaletteIndexCache) {
            PackLoader.checkCondition(false, "BuildPaletteIndexCacheImages: you must enable sprite_usePaletteIndexCache to use this.");
        }
        if (begModuleIndex < 0) {
            PackLoader.checkCondition(false, "BuildPaletteIndexCacheImages: Module index is " + begModuleIndex + ", it can't be negative!");
        }
        if (moduleCount == 0) {
            return;
        }

        int moduleIndex;
        // If endModuleIndex is set to -1, it means the last one
        endModuleIndex = (endModuleIndex == -1) ? moduleCount - 1 : endModuleIndex;
        if (moduleIndexCache == null) {
            moduleIndexCache = new byte[moduleCount][];
        }

        final int origPalIndex = getIndex();

        // Palette 0 is overwritten in place with an identity palette, so decodeIntImage outputs
        // each pixel's palette index instead of its color. It must be the current palette for that
        // to work. Anything that draws with palette 0 before the restore below sees index values.
        setCurrentPalette(0);

        int[] backUpArray = null;
        short backUpArrayShort[] = null;
        if (GameConfig.sprite_useModuleColorAsByte) {
            // Copy the palette array
            backUpArrayShort = new short[colorCount];
            short[] usePalette = paletteShorts[0];

            System.arraycopy(usePalette, 0, backUpArrayShort, 0, colorCount);

            for (int paletteIndex = colorCount; --paletteIndex >= 0;) {
                // Each color becomes its own index
                usePalette[paletteIndex] = (short) (paletteIndex);
            }
        } else {
            // Copy the palette array
            backUpArray = new int[colorCount];
            int[] usePalette = paletteInts[0];

            System.arraycopy(usePalette, 0, backUpArray, 0, colorCount);

            for (int paletteIndex = colorCount; --paletteIndex >= 0;) {
                // Each color becomes its own index
                usePalette[paletteIndex] = (paletteIndex);
            }
        }

        for (moduleIndex = begModuleIndex; moduleIndex <= endModuleIndex; moduleIndex++) {
            // Skip modules marked as unused
            if (!GameConfig.sprite_useModuleUsageFromSprite || (cacheFillBuffer == null) || (cacheFillBuffer[moduleIndex] != 0x00)) {
                // Only modules of type 0 are cached
                if (!GameConfig.sprite_useMultipleModuleTypes || (getAux(moduleIndex) == 0x00)) {
                    // Allocate memory for the image
                    int moduleWidth = getGlyphA(moduleIndex),
                            moduleHeight = getGlyphB(moduleIndex),
                            moduleArea = moduleWidth * moduleHeight;
                    int renderIntArray[] = null;

                    // An existing cache array is reused as is, so it is assumed to already have
                    // moduleArea bytes.
                    if (moduleIndexCache[moduleIndex] == null) {
                        moduleIndexCache[moduleIndex] = new byte[moduleArea];
                    }

                    renderIntArray = decodeIntImage(moduleIndex);
                    byte[] byteArray = moduleIndexCache[moduleIndex];

                    if (GameConfig.sprite_useTransfRot) {
                        // Store the image column by column from the end, i.e. rotated
                        for (int i = moduleWidth; --i >= 0;) {
                            for (int j = i, arrayIndex2 = moduleHeight; --arrayIndex2 >= 0;) {
                                moduleArea--;
                                // The cast keeps only the low 8 bits of the index. Readers mask
                                // with 0xFF to get back 0..255.
                                byteArray[moduleArea] = (byte) renderIntArray[j];
                                j += moduleWidth;
                            }
                        }
                    } else {
                        for (; --moduleArea >= 0;) {
                            byteArray[moduleArea] = (byte) renderIntArray[moduleArea];
                        }
                    }
                }
            }
        }

        // Restore image drawing palette
        setCurrentPalette(origPalIndex);

        // Restore back up
        if (GameConfig.sprite_useModuleColorAsByte) {
            System.arraycopy(backUpArrayShort, 0, paletteShorts[0], 0, colorCount);
        } else {
            System.arraycopy(backUpArray, 0, paletteInts[0], 0, colorCount);
        }
    }

    int getFrameAlpha(int frame, int renderFlags) {
        int frameAlpha = 0;
        if (GameConfig.sprite_useTransfRot) {
            if (GameConfig.sprite_useAfOffShort) {
                frameAlpha = frameTimeShortHi[frame];
            } else {
                frameAlpha = byteDataD[frame];
            }
            // Rotated by 90 degrees
            if (GameConfig.sprite_useAfOffShort) {
                // A value above 3 in the low three bits means bit 4, the 90 degree rotation, is
                // set. In that case the rotated alpha table is used.
                if ((renderFlags & 7) > 3) {
                    frameAlpha = byteDataC[frame];
                }
            } else {
                if ((renderFlags & 7) > 3) {
                    frameAlpha = byteDataE[frame];
                }
            }

            // Stored values are signed
            if (frameAlpha < 0) {
                // For example, a stored value of -56 becomes 199.
                frameAlpha += 0xFF;
            }

            if (GameConfig.pfx_useSpriteEffectScale && PackLoader.isEffectActive(13)) {
                // The scale is a percentage, so a value of 40 at a scale of 150 becomes 60.
                frameAlpha = (frameAlpha * PackLoader.getModeB()) / 100;
            }
        }
        return (frameAlpha);
    }

    /**
     * Returns a cached frame's RGB values
     * @param frame Frame number
     * @param paletteIdx Palette index of the RGB frames
     * @return RGB array of the frame, or null if not cached
     */
    int[] getCachedRgbFrame(int frame, int paletteIdx) {
        return ((cachedRgbFrames != null && cachedRgbFrames[paletteIdx] != null) ? cachedRgbFrames[paletteIdx][frame] : null);
    }

    Image getFrameImage(int frame, int paletteIdx) {
        Image frameImage = null;
        if ((cachedFrameImages != null && cachedFrameImages[paletteIdx] != null)) {
            // Adding 1 makes a module map index of -1 use slot 0. Slots exist only for the module
            // maps that were present when the first frame was cached.
            int currentModuleMapIndex = getLoadedIndex() + 1;
            if (currentModuleMapIndex >= cachedFrameImages[paletteIdx].length) {
                PackLoader.checkCondition(false, "GetFrameImage: module map " + (currentModuleMapIndex - 1) + " was not loaded the first time that was cached a frame for this sprite");
            }
            frameImage = cachedFrameImages[paletteIdx][currentModuleMapIndex][frame];
        }

        return (frameImage);
    }

    final boolean isFrameCached(int frame, int paletteIdx) {
        int currentModuleMapIndex = getLoadedIndex() + 1;
        if ((cachedFrameImages != null && cachedFrameImages[paletteIdx] != null)) {
            if (currentModuleMapIndex >= cachedFrameImages[paletteIdx].length) {
                PackLoader.checkCondition(false, "IsFrameCached: module map " + (currentModuleMapIndex - 1) + " was not loaded the first time that was cached a frame for this sprite");
            }
        }
        // A frame counts as cached if any one of the image, RGB, byte or palette-index caches
        // holds it for this palette.
        return ((((cachedFrameImages != null && cachedFrameImages[paletteIdx] != null) && (cachedFrameImages[paletteIdx][currentModuleMapIndex][frame]) != null)
                || ((cachedRgbFrames != null && cachedRgbFrames[paletteIdx] != null) && (cachedRgbFrames[paletteIdx][frame]) != null)
                || ((cachedFrameBytes != null && cachedFrameBytes[paletteIdx] != null) && (cachedFrameBytes[paletteIdx][frame]) != null)
                || (GameConfig.sprite_usePaletteIndexCache && (frameIndexCache != null && frameIndexCache[frame] != null))));
    }

    /**
     * Returns the frame in RGBA format.
     * @param frame Frame number
     * @param paletteIdx Palette index used
     * @return RGB values to be used by drawRGB for each pixel
     */
    int[] getPalIndexCachedFrameRGB(int frame, int paletteIdx) {
        if (frame < 0) {
            PackLoader.checkCondition(false, "GetPalIndexCachedFrameRGB: frame " + frame + " should not be negative.");
        }
        if (paletteIdx < 0) {
            PackLoader.checkCondition(false, "GetPalIndexCachedFrameRGB: palette index " + paletteIdx + " should not be negative.");
        }
        if (!GameConfig.sprite_usePaletteIndexCache) {
            PackLoader.checkCondition(false, "GetPalIndexCachedFrameRGB: you must enable sprite_usePaletteIndexCache to use this.");
        }

        final byte[] byteArray = frameIndexCache[frame];
        final int frameArea = byteArray.length;

        // This buffer is static and shared by every Sprite. It is allocated once at
        // GameConfig.tmpFrameBufferSize, and each call overwrites it. Only the first frameArea entries
        // belong to this frame.
        if (sharedIntBuffer == null) {
            sharedIntBuffer = new int[GameConfig.sprite_tmpFrameBufferSize];
        }

        if (getGlyphWidth(frame) * getGlyphHeight(frame) > GameConfig.sprite_tmpFrameBufferSize) {
            PackLoader.checkCondition(false, "GetPalIndexCachedFrameRGB: Frame WxH > _frame_image_temp.length ("
                    + getGlyphWidth(frame) + " x " + getGlyphHeight(frame)
                    + " = " + (getGlyphWidth(frame) * getGlyphHeight(frame))
                    + " > " + sharedIntBuffer.length + ")! Either decrease frame size or increase GLLibConfig.sprite_tmpFrameBufferSize!");
        }

        if (GameConfig.sprite_useModuleColorAsByte) {
            final short shortArray[] = paletteShorts[paletteIdx];
            for (int pixelIndex = frameArea; --pixelIndex >= 0;) {
                // A 4444 entry widens to ARGB by repeating each nibble, as the palette load does
                final int color = shortArray[byteArray[pixelIndex] & 0xFF];
                sharedIntBuffer[pixelIndex] = (color & 0xF) | ((color & 0xF000) << 16) | ((color & 0xF000) << 12) | ((color & 0xF00) << 12) | ((color & 0xF00) << 8) | ((color & 0xF0) << 8) | ((color & 0xF0) << 4) | ((color & 0xF) << 4);
            }
        } else {
            final int intArray[] = paletteInts[paletteIdx];
            for (int pixelIndex = frameArea; --pixelIndex >= 0;) {
                // Palette indices are stored as signed bytes
                sharedIntBuffer[pixelIndex] = intArray[byteArray[pixelIndex] & 0xFF];
            }
        }

        return (sharedIntBuffer);
    }

    // Modifies the alpha of a palette range according to the sprite's transparency flags
    void refreshPalette(int begIndex, int length) {
        // Applies the transparency flags computed when the image data was loaded.
        modifyPaletteAlpha(begIndex, length, flagA, blendFlag);
    }

    /**
     * Replaces the alpha of the visible colors of a palette with the red
     * channel of another palette.
     * @param paletteIndex Index of the palette to be modified
     * @param alphaPaletteIndex Index of the palette to take the alpha from
     */
    void modifyPaletteAlphaUsingAltPalette(int paletteIndex, int alphaPaletteIndex) {
        if (paletteIndex < 0) {
            PackLoader.checkCondition(false, "ModifyPaletteAlphaUsingAltPalette: trying to modify palette of negative index!");
        }
        if (paletteIndex >= paletteCount) {
            PackLoader.checkCondition(false, "ModifyPaletteAlphaUsingAltPalette: trying to modify palette which is out-of-range: " + paletteIndex);
        }
        if (alphaPaletteIndex < 0) {
            PackLoader.checkCondition(false, "ModifyPaletteAlphaUsingAltPalette: trying to use alpha palette of negative index!");
        }
        if (alphaPaletteIndex >= paletteCount) {
            PackLoader.checkCondition(false, "ModifyPaletteAlphaUsingAltPalette: trying to use alpha palette which is out-of-range: " + alphaPaletteIndex);
        }

        // The sprite now has blended pixels
        flagA = true;
        blendFlag = true;
        if (GameConfig.sprite_useModuleColorAsByte) {
            for (int i = 0; i < paletteShorts[paletteIndex].length; i++) {
                // In 4444 entries, 0x0F0F is the magenta key. Entries that are magenta or have
                // alpha 0 keep their alpha. An alpha nibble of 0xF makes the short negative, and
                // >>12 then gives -1, not 0, so the entry still qualifies.
                if ((paletteShorts[paletteIndex][i] & 0x0FFF) != 0x0F0F // transparency color
                        && (paletteShorts[paletteIndex][i] >> 12) != 0x00) // fully transparent color
                {
                    paletteShorts[paletteIndex][i] &= (short) 0x0FFF;
                    // The red nibble of the alpha palette becomes the alpha nibble. For example,
                    // 0x0A00 gives alpha 0xA.
                    paletteShorts[paletteIndex][i] |= (short) ((paletteShorts[alphaPaletteIndex][i] & (short) 0x0F00) << 4);
                }
            }
        } else {
            for (int i = 0; i < paletteInts[paletteIndex].length; i++) {
                if ((paletteInts[paletteIndex][i] & 0xFFFFFF) != 0xFF00FF
                        && (paletteInts[paletteIndex][i] >> 24) != 0x00) {
                    paletteInts[paletteIndex][i] &= 0x00FFFFFF;
                    // The red byte of the alpha palette becomes alpha. For example, red 0x80 gives
                    // alpha 0x80.
                    paletteInts[paletteIndex][i] |= (paletteInts[alphaPaletteIndex][i] & 0x00FF0000) << 8;
                }
            }
        }
    }

    public final void paintFrame(Graphics graphics, int frame, int x, int y, int renderFlags) {
        paintFrame(graphics, frame, x, y, renderFlags, 0, 0);
    }

    public final void paintAnimFrame(Graphics graphics, int anim, int animFrame, int x, int y, int renderFlags) {
        paintAnimFrame(graphics, anim, animFrame, x, y, renderFlags, 0, 0);
    }

    // Draws a frame through its frame mapping or directly
    public final void paintFrame(Graphics graphics, int frame, int x, int y, int renderFlags, int hotspotX, int hotspotY) {
        if (GameConfig.sprite_useFrameMapping && isFrameMappingEnabled(frame)) {
            final int frameMappingConfigId = getFrameMappingConfigId(frame);
            if (hasFrameMapping(frameMappingConfigId)) {
                final Sprite mappedSprite = getMappedSprite(frameMappingConfigId);
                final int mappedPalette = getMappedPaletteId(frameMappingConfigId);
                final int mappedFrameOffset = getMappedFrameOffset(frameMappingConfigId);
                // The mapped sprite's current palette is changed and stays changed after the draw.
                // If the frame is mapped but has no mapping, nothing is drawn.
                mappedSprite.setCurrentPalette(mappedPalette);
                mappedSprite.paintFrame(graphics, frame + mappedFrameOffset, x, y, renderFlags, hotspotX, hotspotY);
            }
        } else {
            drawFrame(graphics, frame, x, y, renderFlags, hotspotX, hotspotY);
        }
    }

    public void paintAnimFrame(Graphics graphics, int anim, int animFrame, int x, int y, int renderFlags, int hotspotX, int hotspotY) {
        if (GameConfig.sprite_useTransfRot) {
            final int slotOffset = frameStart[anim] + animFrame;
            int frameId = 0,
                    offsetX = 0,
                    offsetY = 0;
            if (!GameConfig.sprite_forceShortIndexForAFrames && (!GameConfig.sprite_allowShortIndexForAFrames || (flags & 0x200000) == 0)) {
                frameId = byteDataM[slotOffset] & 0xFF;
            } else {
                frameId = frameSlot[slotOffset];
            }
            if (GameConfig.sprite_useIndexExAframes && !GameConfig.sprite_forceShortIndexForAFrames && (!GameConfig.sprite_allowShortIndexForAFrames || (flags & 0x200000) == 0)) {
                frameId |= ((frameAttrs[slotOffset] & 0xC0) << 2);
            }
            offsetX = getDataA(slotOffset);
            offsetY = getDataB(slotOffset);
            // Only the low nibble of the frame flags is used. The low three bits are remapped
            // through the tables, and bit 3 is kept.
            int frameFlags = (frameAttrs[slotOffset] & 0x0F);
            // Mirror horizontally
            if ((renderFlags & 1) != 0x00) {
                frameFlags = (frameFlags & ~7) | flipXMap[frameFlags & 0x07];
                offsetX = -offsetX;
            }
            // Mirror vertically
            if ((renderFlags & 2) != 0x00) {
                frameFlags = (frameFlags & ~7) | flipYMap[frameFlags & 0x07];
                offsetY = -offsetY;
            }
            // 90 degree rotation
            if ((renderFlags & 4) != 0x00) {
                frameFlags = (frameFlags & ~7) | rotateFlagTable[frameFlags & 0x07];

                // swap the offsets, then negate the new X offset
                final int tempOffsetX = offsetX;
                // Rotating offset (3,5) gives (-5,3).
                offsetX = -offsetY;
                offsetY = tempOffsetX;
            }

            if (GameConfig.pfx_useSpriteEffectScale && PackLoader.isEffectActive(13)) {
                final int scaleX = PackLoader.getModeA();
                final int scaleY = PackLoader.getModeB();
                offsetX = offsetX * scaleX / 100;
                offsetY = offsetY * scaleY / 100;
            }

            paintFrame(graphics, frameId, x + offsetX, y + offsetY, frameFlags, hotspotX, hotspotY);
        } else {
            if (GameConfig.sprite_useSingleArrayForFMAF) {
                final int slotOffset = (frameStart[anim] + animFrame) * 5;
                int frameId = 0,
                        offTileX = 0,
                        offTileY = 0;
                frameId |= byteDataL[slotOffset] & 0xFF;
                if (GameConfig.sprite_useIndexExAframes) {
                    frameId |= ((byteDataL[slotOffset + 4] & 0xC0) << 2);
                }
                // Offsets follow the mirror flags only when both settings allow it. Otherwise
                // hotspot minus offset is used as is.
                if (!GameConfig.sprite_useLoadImageWithoutTransf && GameConfig.sprite_useTransfFlip) {
                    if ((renderFlags & 1) != 0x00) {
                        // When mirrored, the frame offset is added instead of subtracted. With
                        // x=100, hotspot 0 and offset 10, drawX is 110 normally and 90 when
                        // mirrored.
                        offTileX = byteDataL[slotOffset + 2] + hotspotX;
                    } else {
                        offTileX = hotspotX - byteDataL[slotOffset + 2];
                    }
                    if ((renderFlags & 2) != 0x00) {
                        offTileY = byteDataL[slotOffset + 3] + hotspotY;
                    } else {
                        offTileY = hotspotY - byteDataL[slotOffset + 3];
                    }
                } else {
                    offTileX = hotspotX - byteDataL[slotOffset + 2];
                    offTileY = hotspotY - byteDataL[slotOffset + 3];
                }
                // The position becomes x - hotspot + offset. offTile is then passed on as the
                // hotspot of the frame.
                int drawX = (x - offTileX),
                        drawY = (y - offTileY);
                // XOR lets a flip stored in the frame cancel a flip requested by the caller.
                paintFrame(graphics, frameId, drawX, drawY, renderFlags ^ (byteDataL[slotOffset + 4] & 0x0F), offTileX, offTileY);
            } else {
                final int slotOffset = frameStart[anim] + animFrame;
                int frameId = 0;
                if (!GameConfig.sprite_forceShortIndexForAFrames && (!GameConfig.sprite_allowShortIndexForAFrames || (flags & 0x200000) == 0)) {
                    frameId |= (byteDataM[slotOffset] & 0xFF);
                } else {
                    frameId |= frameSlot[slotOffset];
                }
                if (GameConfig.sprite_useIndexExAframes && !GameConfig.sprite_forceShortIndexForAFrames && (!GameConfig.sprite_allowShortIndexForAFrames || (flags & 0x200000) == 0)) {
                    frameId |= ((frameAttrs[slotOffset] & 0xC0) << 2);
                }
                int offTileX = 0,
                        offTileY = 0;
                if (!GameConfig.sprite_useLoadImageWithoutTransf && GameConfig.sprite_useTransfFlip) {
                    if ((renderFlags & 1) != 0x00) {
                        offTileX = getDataA(slotOffset) + hotspotX;
                    } else {
                        offTileX = hotspotX - getDataA(slotOffset);
                    }
                    if ((renderFlags & 2) != 0x00) {
                        offTileY = getDataB(slotOffset) + hotspotY;
                    } else {
                        offTileY = hotspotY - getDataB(slotOffset);
                    }
                } else {
                    offTileX = hotspotX - getDataA(slotOffset);
                    offTileY = hotspotY - getDataB(slotOffset);
                }
                int drawX = (x - offTileX),
                        drawY = (y - offTileY);
                paintFrame(graphics, frameId, drawX, drawY, renderFlags ^ (frameAttrs[slotOffset] & 0x0F), offTileX, offTileY);
            }
        }
    }

    public void drawString(Graphics graphics, String string, int x, int y, int alignmentFlags) {
        // Letter spacing is auto-adjusted by default.
        drawString(graphics, string, x, y, alignmentFlags, true);
    }

    public void drawString(Graphics graphics, String string, int x, int y, int alignmentFlags, boolean shouldAutoAdjustLetterSpacing) {
        drawText(graphics, string, null, x, y, alignmentFlags, shouldAutoAdjustLetterSpacing, true);
    }
    // Default character map; each instance starts from it (the 400 build declares it the same way)
    static byte[] emptyBytes;
    private byte[] charMap = Sprite.emptyBytes;
    /**
     * The bold and underline styles of the text being drawn (the escape codes toggle them, a wrapped
     * line's format word restores them); wrapText starts each line's format word from them.
     */
    boolean highlightOn = false;
    boolean underlineOn = false;
    private int clipMax;
    private int clipMin;
    private int extraSpacing = 0;
    private int offsetY;

    /**
     * Draws a string or a char array at the given position and anchor.
     */
    void drawText(final Graphics graphics, final String data, 
    		final char[] chars, int xx, int yy, 
    		final int anchor, final boolean shouldSaveStyle, 
    		final boolean shouldMeasure) {
        PackLoader.beginNamedEvent("DrawString");
        if (data != null || chars != null) {
            //Manage y coordinates
            int y = 0;
            if (!GameConfig.sprite_newTextRendering) {
                if (GameConfig.sprite_fontUseOneFramePerLetter) {
                    if (GameConfig.sprite_useOperationRecord && GameConfig.sprite_useOperationRect) {}
                    else {
                        PackLoader.checkCondition(false, "DrawString. Configuration flags sprite_useOperationRecord and sprite_useOperationRect must be enabled when using sprite_fontUseOneFramePerLetter");
                    }
                }
                if (GameConfig.sprite_useSingleArrayForFMAF) {
                    y = yy - this.byteWidthTable[2];
                }
                else {
                    y = yy - this.getOffsetY(0);
                }
            }
            else if (GameConfig.sprite_useResize && this.alpha >= 0) {
            	/*Scale the offset and add it.*/
                y = yy + (this.offsetY * this.alpha >> 8);
            }
            else {
                y = yy + this.offsetY;
                if (GameConfig.sprite_allowRotatedFont && this.columnMode) {
                	/*Correct the x offset*/
                    xx -= this.getFrameModuleX(0, 0);
                }
            }
            //Manage x coordinates
            int x = xx;
            final int isString = data != null ?1: 0;

            if (shouldMeasure) {
                measureText(data, chars);
            }
            if ((anchor & 0x2B) != 0x0) {
                if (!shouldMeasure) {
                    measureText(data, chars);
                }
                if ((GameConfig.sprite_allowRotatedFont && GameConfig.sprite_newTextRendering && this.columnMode) || (GameConfig.sprite_allowCharYOffset && GameConfig.sprite_newTextRendering && this.extraSpacing != 0)) {
                    if ((anchor & 0x8) != 0x0) {
                        x -= shadowOffsetX;
                        y += shadowOffsetY;
                    }
                    else if ((anchor & 0x1) != 0x0) {
                        x -= shadowOffsetX >> 1;
                        y += shadowOffsetY >> 1;
                    }
                    if ((anchor & 0x20) != 0x0) {
                        x -= maxLineWidth - shadowOffsetX;
                        y -= totalHeight - Math.abs(shadowOffsetY);
                    }
                    else if ((anchor & 0x2) != 0x0) {
                        x -= maxLineWidth - shadowOffsetX >> 1;
                        y -= totalHeight - Math.abs(shadowOffsetY) >> 1;
                    }
                }
                else {
                    if ((anchor & 0x8) != 0x0) {
                        x -= maxLineWidth;
                    }
                    else if ((anchor & 0x1) != 0x0) {
                        x -= maxLineWidth >> 1;
                    }
                    if ((anchor & 0x20) != 0x0) {
                        y -= totalHeight;
                    }
                    else if ((anchor & 0x2) != 0x0) {
                        y -= totalHeight >> 1;
                    }
                }
            }
            if (shouldSaveStyle) {
                savedStyle = this.currentPalette;
            }
            int i = (startIndex >= 0) ? startIndex : 0;
            final int end = isString != 0 ? ((endIndex >= 0) ? endIndex : data.length()) : ((endIndex >= 0) ? endIndex : chars.length);
            final int last = (maxChars >= 0 && end > maxChars) ? maxChars : end;
            // Start position of the current line
            int lineY = y;
            int lineX = x;
            for (; i < last; ++i) {
                final char c = (isString != 0) ? data.charAt(i) : chars[i];
                if (GameConfig.sprite_fontBackslashChangePalette && c == '\\') {
                    if (GameConfig.sprite_fontDisableBackslashChangePaletteEffect) {
                        ++i;
                    }
                    else {
                        final char nc = (isString != 0) ? data.charAt(i + 1) : chars[i + 1];
                        ++i;
                        if (nc == '_') {
                            if (!GameConfig.sprite_fontDisableUnderlineBoldEffect) {
                                this.underlineOn = !this.underlineOn;
                            }
                        }
                        else if (nc == '^') {
                            if (!GameConfig.sprite_fontDisableUnderlineBoldEffect) {
                                this.highlightOn = !this.highlightOn;
                            }
                        }
                        else {
                            this.setCurrentPalette((nc & '\u00ff') - 48);
                        }
                    }
                }
                else {
                    if (GameConfig.sprite_useBitmapFont && this.bitmapFontMode && c == Sprite.separatorChar) {
                        continue;
                    }
                    if (GameConfig.sprite_useCanBreakLine && c == Sprite.separatorChar) {
                        continue;
                    }
                    int f;
                    if (c > ' ') {
                        if (!GameConfig.sprite_useBitmapFont && Sprite.hasExtraChar && c == Sprite.extraChar) {
                            continue;
                        }
                        if (GameConfig.sprite_newTextRendering) {
                            f = this.mapChar(c);
                        }
                        else {
                            if (GameConfig.sprite_debugErrors && this.charMap == null) {
                                PackLoader.printDebug("ERROR: _pMapChar is null !!!");
                            }
                            f = (this.charMap[c] & 0xFF);
                        }
                    }
                    else {
                        if (c == ' ') {
                            if (this.underlineOn) {
                            	/*
                            	 * Check if font V2 used and space character rendered using the 
                            	 * BitmapFont
                            	 * */
                                if (GameConfig.sprite_newTextRendering) {
                                	if (GameConfig.sprite_useBitmapFont && this.bitmapFontMode) {
                                		// Center the underline character in the space width
										final int x2 = (this.getSpaceWidth() - this.getCharAdvance(95) >> 1) + x;
										bitmapFont.drawChar(graphics, '_', x2, y);
                                	}
                                	/*
                                	 * Simple Sprite Widget used as FONT V2
                                	 * */
                                	else {
	                                    final int l = this.mapChar(95);
	                                    this.paintFrame(graphics, l, x + (this.getSpaceWidth() - this.getCharAdvance(l) >> 1), y, 0);
                                	}
                                }
                                else if (GameConfig.sprite_fontUseOneFramePerLetter) {
                                    final int l = (this.charMap[95] & '\u00ff');
                                    final int x2 = x + (this.getSpaceWidth() - this.getCharAdvance(l) >> 1);
                                    if (GameConfig.sprite_useBitmapFont && this.bitmapFontMode) {
                                        bitmapFont.drawChar(graphics, '_', x2, y);
                                    }
                                    else {
                                        this.paintFrame(graphics, l, x2, y, 0, 0, 0);
                                    }
                                }
                                else {
                                    final int l = (this.charMap[95] & '\u00ff');
                                    if (GameConfig.sprite_useBitmapFont && this.bitmapFontMode) {
                                        final int x2 = (this.getSpaceWidth() - this.getCharAdvance(95) >> 1) + x;
                                        bitmapFont.drawChar(graphics, '_', x2, y);
                                    }
                                    else {
                                        this.drawFrameModule(graphics, 0, l, x + (this.getSpaceWidth() - this.getCharAdvance(l) >> 1), y, 0, 0, 0);
                                    }
                                }
                            }
                            x += this.getSpaceWidth();
                            if (GameConfig.sprite_allowRotatedFont && this.columnMode) {
                                y += this.getDefaultAdvance(this.mapChar(c));
                            }
                            else if (GameConfig.sprite_allowCharYOffset && this.extraSpacing != 0) {
                                y += this.extraSpacing;
                            }
                            continue;
                        }
                        if (c == '\n') {
                            if ((GameConfig.sprite_allowRotatedFont && this.columnMode) || (GameConfig.sprite_allowCharYOffset && this.extraSpacing != 0)) {
                                if (GameConfig.sprite_allowRotatedFont && this.columnMode) {
                                    x = this.computeColumnOffset() + lineX;
                                }
                                else {
                                    x = lineX;
                                }
                                lineY = this.getHalfHeight() + lineY + this.getBaseHeight();
                                y = lineY;
                                lineX = x;
                            }
                            else {
                                y += this.getHalfHeight() + this.getBaseHeight();
                                x = lineX;
                            }
                            continue;
                        }
                        if (c == '\u0001') {
                            ++i;
                            final char style = (isString != 0) ? data.charAt(i) : chars[i];
                            if (style < this.paletteCount) {
                                this.setCurrentPalette(style);
                            }
                            if (style == '\u00ff') {
                                this.currentPalette = Sprite.savedStyle;
                            }
                            continue;
                        }
                        else if (c == '\u0002') {
                            ++i;
                            f = ((isString != 0) ? data.charAt(i) : chars[i]);
                        }
                        else {
                            continue;
                        }
                    }
                  /*
                   * Normal sprite char rendering.
                   * */
                    if ((!GameConfig.sprite_useBitmapFont || !this.bitmapFontMode) && GameConfig.sprite_debugErrors) {
                        if (GameConfig.sprite_newTextRendering) {
                            if (f > this.getLiteTableSize()) {
                                PackLoader.printDebug(new StringBuffer().append("Character not available: c = ").append(f).toString());
                                f = 0;
                            }
                        }
                        else if (f >= this.getAdvance(0)) {
                            PackLoader.printDebug(new StringBuffer().append("Character not available: c = ").append(f).toString());
                            f = 0;
                        }
                    }
                    if (GameConfig.sprite_newTextRendering) {
                        /*
                         * Bitmap font used for string rendering
                         * */
                        if (GameConfig.sprite_useBitmapFont && this.bitmapFontMode) {
							bitmapFont.drawChar(graphics,(isString != 0 ? data.charAt(i) : chars[i]), x, y);
                        }
                        /*
                         * Simple rendering the character as a frame of the Sprite Widget
                         * */
                        else {
                            this.paintFrame(graphics, f, x, y, 0);
                        }
                        if (this.underlineOn) {
                            if (GameConfig.sprite_useBitmapFont && this.bitmapFontMode) {
                                final int x2 = x + (this.getCharAdvance((isString != 0 ? data.charAt(i) : chars[i])) - this.getCharAdvance('_') >> 1);
								bitmapFont.drawChar(graphics,'_', x2, y);
                            }
                            else {
                                final int l = this.mapChar(95);
                                this.paintFrame(graphics, l, x + (this.getCharAdvance(f) - this.getCharAdvance(l) >> 1), y, 0);
                            }
                        }
                        if (this.highlightOn) {
                            ++x;
                            if (GameConfig.sprite_useBitmapFont && this.bitmapFontMode) {
								bitmapFont.drawChar(graphics, (isString != 0 ? data.charAt(i) : chars[i]), x, y);
                            }
                            else {
                                this.paintFrame(graphics, f, x, y, 0);
                            }
                        }
                        if (GameConfig.sprite_useBitmapFont && this.bitmapFontMode) {
                            x += this.getCharAdvance(isString != 0 ? data.charAt(i) : chars[i]) + this.getLineGap();
                        }
                        else {
                            x += this.getCharAdvance(f) + this.getLineGap();
                        }
                        if (GameConfig.sprite_allowRotatedFont && this.columnMode) {
                            y += this.getDefaultAdvance(f);
                        }
                        else if (GameConfig.sprite_allowCharYOffset && this.extraSpacing != 0) {
                            y += this.extraSpacing;
                        }
                    }
                    else if (GameConfig.sprite_fontUseOneFramePerLetter) {
                        if (this.underlineOn && GameConfig.sprite_fontUseOneFramePerLetter) {
                            if (GameConfig.sprite_useBitmapFont && this.bitmapFontMode) {
                                final int x2 = x + (this.getSpaceWidth() - this.getCharAdvance('_') >> 1);
								//Draw the underline character from the BitmapFont
								bitmapFont.drawChar(graphics, '_', x2, y);
                            }
                            else {
                                final int l = (this.charMap[95] & '\u00ff');
                                this.paintFrame(graphics, l, x + (this.getSpaceWidth() - this.getCharAdvance(l) >> 1), y, 0, 0, 0);
                            }
                        }
                        if (GameConfig.sprite_useBitmapFont && this.bitmapFontMode) {
                            bitmapFont.drawChar(graphics, (isString != 0 ? data.charAt(i) : chars[i]), x, y);
                            x += this.getCharAdvance(isString != 0 ? data.charAt(i) : chars[i]) + this.getLineGap();
                        }
                        else {
                            this.paintFrame(graphics, f, x, y, 0, 0, 0);
                            x += this.getCharAdvance(f) + this.getLineGap();
                        }
                    }
                    /*
                     * Used for the simple sprite widget as font and have Underline character on.
                     * */
                    else {
                        if (this.underlineOn) {
                            final int l = (this.charMap[95] & '\u00ff');
                            if (GameConfig.sprite_useBitmapFont && this.bitmapFontMode) {
                                final int x2 = x + (this.getCharAdvance(f) - this.getCharAdvance(isString != 0 ? data.charAt(i) : chars[i]) >> 1);
								bitmapFont.drawChar(graphics,'_',x2, y);
                            }
                            else {
                                this.drawFrameModule(graphics, 0, l, x + (this.getCharAdvance(f) - this.getCharAdvance(l) >> 1), y, 0, 0, 0);
                            }
                        }
                        if (GameConfig.sprite_useBitmapFont && this.bitmapFontMode) {
							bitmapFont.drawChar(graphics, (isString != 0 ? data.charAt(i) : chars[i]), x, y);
                            x += this.getCharAdvance(isString != 0 ? data.charAt(i) : chars[i]) + this.getLineGap();
                        }
                        else {
                            this.drawFrameModule(graphics, 0, f, x, y, 0, 0, 0);
                            x += this.getCharAdvance(f) + this.getLineGap();
                        }
                    }
                }
            }
            if (shouldSaveStyle) {
                this.currentPalette = Sprite.savedStyle;
            }
            PackLoader.endProfilerEvent();
        }
    }

    public final void drawWrapped(final Graphics _Graphics, 
    		final String _String, final short[] _CrtLineWidth, 
    		final int x, final int y, final int crtLine, 
    		final int maxLine, final int anchor) {
        this.drawWrappedText(_Graphics, _String, _CrtLineWidth, x, y, crtLine, maxLine, anchor, -1);
    }

    public void drawWrappedText(final Graphics graphics, 
    		final String data, final short[] widths, 
    		final int x, final int y, 
    		final int start, final int length, final int anchor, final int pIndex) {
        final int lines = widths[0];
        final int height = this.getBaseHeight();
        int len = length;
        if (len == -1) {
            len = lines;
        }
        if (start + len > lines) {
            len = lines - start;
        }
        final int deltaY = height + this.getHalfHeight();
        int finalY = y;
        if ((anchor & 0x20) != 0x0) {
            finalY -= (len - 1) * deltaY;
        }
        else if ((anchor & 0x2) != 0x0) {
            finalY -= (len - 1) * deltaY >> 1;
        }
        Sprite.savedStyle = this.currentPalette;
        boolean dis0 = false, dis1 = false;
        if (GameConfig.sprite_fontBackslashChangePalette) {
            dis0 = this.highlightOn;
            dis1 = this.underlineOn;
        }
        if (pIndex >= 0) {
            Sprite.maxChars = ((start > 0) ? getPaletteEntry(widths, start - 1) : 0) + pIndex;
        }
        final int min = PackLoader.getClipEnd(graphics);
        final int max = min + PackLoader.getClipSizeB(graphics);
        final int limitedMin = min - deltaY;
        final int limitedMax = max + deltaY;

        for (int i = start, l = 0; i < lines && l <= len - 1; ++i, ++l) {
            Sprite.startIndex = ((i > 0) ? getPaletteEntry(widths, i - 1) : 0);
            Sprite.endIndex = getPaletteEntry(widths, i);
            if (Sprite.startIndex < data.length() && data.charAt(Sprite.startIndex) == '\n') {
                ++Sprite.startIndex;
            }
            int y2 = finalY + l * deltaY;
            // Skip lines above the visible area and stop below it
            if (y2 < limitedMin) {
                continue;
            }
            if (y2 > limitedMax) {
                break;
            }
            if (GameConfig.sprite_useBitmapFont && this.bitmapFontMode) {
            	if (y2 < this.clipMin) {
                    continue;
            	}
            	if (y2 > this.clipMax) {
            		break;
            	}
            }
            int x2 = x;
            if ((anchor & 0x2B) != 0x0) {
                if (GameConfig.sprite_useResize && this.alpha >= 0) {
                    if ((anchor & 0x8) != 0x0) {
                        x2 -= readShortEntry(widths, i) * this.alpha >> 8;
                    }
                    else if ((anchor & 0x1) != 0x0) {
                        x2 -= readShortEntry(widths, i) * this.alpha >> 9;
                    }
                }
                else if ((anchor & 0x8) != 0x0) {
                    x2 -= readShortEntry(widths, i);
                }
                else if ((anchor & 0x1) != 0x0) {
                    x2 -= readShortEntry(widths, i) >> 1;
                }
                if (GameConfig.sprite_allowRotatedFont && this.columnMode) {
                    if ((anchor & 0x8) != 0x0) {
                        y2 -= readFrameShort(widths, i);
                    }
                    else if ((anchor & 0x1) != 0x0) {
                        y2 -= readFrameShort(widths, i) >> 1;
                    }
                }
                if ((anchor & 0x20) != 0x0) {
                    if (GameConfig.sprite_newTextRendering) {
                        y2 -= this.getBaseHeight();
                    }
                    else if (GameConfig.sprite_useBitmapFont && this.bitmapFontMode) {
                        y2 -= this.getBaseHeight();
                    }
                    else {
                        y2 -= this.getGlyphB(1);
                    }
                }
                else if ((anchor & 0x2) != 0x0) {
                    if (GameConfig.sprite_newTextRendering) {
                        y2 -= this.getBaseHeight() >> 1;
                    }
                    else if (GameConfig.sprite_useBitmapFont && this.bitmapFontMode) {
                        y2 -= this.getBaseHeight() >> 1;
                    }
                    else {
                        y2 -= this.getGlyphB(1) >> 1;
                    }
                }
            }
            if (GameConfig.sprite_fontBackslashChangePalette) {
                final int index = getCompressedFrameValue(widths, i);
                this.highlightOn = ((index & 0x1000) != 0x0);
                this.underlineOn = ((index & 0x2000) != 0x0);
                this.setCurrentPalette(index & 0xFFF);
            }
            this.drawString(graphics, data, x2, y2, 0, false);
        }
        Sprite.startIndex = (Sprite.endIndex = (Sprite.maxChars = -1));
        this.currentPalette = Sprite.savedStyle;
        if (GameConfig.sprite_fontBackslashChangePalette) {
            this.highlightOn = dis0;
            this.underlineOn = dis1;
        }
        if (GameConfig.sprite_useDrawStringSleep) {
            try {
                Thread.sleep(GameConfig.SLEEP_DRAWSTRINGB);
            }
            catch (Exception ex) {}
        }
    }

    void setCharDrawer(final BitmapFont bitmapFont) {
        this.bitmapFontMode = true;
        this.bitmapFont = bitmapFont;
        this.computeSpaceWidth();
        this.computeBaseHeight();
        this.computeHalfHeight();
        this.computeLineGap();
        this.resetTimer();
    }

    void measureText(final String data, final char[] chars) {
        /*
         * Check string length
         * */
        if (data == null && chars == null) {
            return;
        }
        Sprite.maxLineWidth = 0;
        if ((GameConfig.sprite_allowRotatedFont && GameConfig.sprite_newTextRendering && this.columnMode) || (GameConfig.sprite_allowCharYOffset && GameConfig.sprite_newTextRendering && this.extraSpacing != 0)) {
            Sprite.totalHeight = 0;
        }
        else {
            Sprite.totalHeight = this.getBaseHeight();
        }
        if (GameConfig.sprite_allowRotatedFont && this.columnMode) {
            Sprite.shadowOffsetX = 0;
            Sprite.shadowOffsetY = 0;
        }
        final int isString = data != null ?1: 0;
        /*
         * Vertical extent of the current line, width of the current line,
         * index of the widest line and number of lines.
         * */
        int lineSpan = 0, l = 0, maxl = 0, lineCount = 0;
        int max;

        /*
         * Get start index - a part of the text may be measured
         * */
        int i = (Sprite.startIndex >= 0) ? Sprite.startIndex : 0;
        //Get end index.
        if (isString != 0) {
            max = ((Sprite.endIndex >= 0) ? Sprite.endIndex : data.length());
        }
        else {
            max = ((Sprite.endIndex >= 0) ? Sprite.endIndex : chars.length);
        }
        boolean dis = this.highlightOn;
        for (; i < max; ++i) {
        	/*
        	 * Get the character of the string
        	 * */
            final char c = (isString != 0) ? data.charAt(i) : chars[i];
            if (GameConfig.sprite_fontBackslashChangePalette && c == '\\') {
                ++i;
                if (!GameConfig.sprite_fontDisableBackslashChangePaletteEffect) {
                    final char nc = (isString != 0) ? data.charAt(i) : chars[i];
                    // '^'
                    if (nc == '^') {
                        if (!GameConfig.sprite_fontDisableUnderlineBoldEffect) {
                            dis = !dis;
                        }
                    }
                }
            }
            else {
                int f;
                if (c > ' ') {
                    if (!GameConfig.sprite_useBitmapFont && Sprite.hasExtraChar && c == Sprite.extraChar) {
                        continue;
                    }
                    if (GameConfig.sprite_newTextRendering) {
                        f = this.mapChar(c);
                    }
                    else {
                        if (GameConfig.sprite_debugErrors && this.charMap == null) {
                            PackLoader.printDebug("ERROR: _pMapChar is null !!!");
                        }
                        f = (this.charMap[c] & 0xFF);
                    }
                }
                else {
                    if (c == ' ' || (GameConfig.sprite_useBitmapFont && this.bitmapFontMode && c == Sprite.separatorChar) || (GameConfig.sprite_useCanBreakLine && c == Sprite.separatorChar)) {
                        if (GameConfig.sprite_useCanBreakLine || GameConfig.sprite_useBitmapFont) {
                            if (c == ' ') {
                                l += this.getSpaceWidth();
                            }
                        }
                        else {
                            l += this.getSpaceWidth();
                        }
                        if (GameConfig.sprite_newTextRendering) {
                            if (GameConfig.sprite_allowRotatedFont && this.columnMode) {
                                lineSpan += Math.abs(this.getDefaultAdvance(this.mapChar(c)));
                            }
                            else if (GameConfig.sprite_allowCharYOffset && this.extraSpacing != 0) {
                                lineSpan += Math.abs(this.extraSpacing);
                            }
                        }
                        continue;
                    }
                    if (c == ' ') {
                        l += this.getSpaceWidth();
                        if (GameConfig.sprite_newTextRendering) {
                            if (GameConfig.sprite_allowRotatedFont && this.columnMode) {
                                lineSpan += Math.abs(this.getDefaultAdvance(this.mapChar(c)));
                            }
                            else if (GameConfig.sprite_allowCharYOffset && this.extraSpacing != 0) {
                                lineSpan += Math.abs(this.extraSpacing);
                            }
                        }
                        continue;
                    }
                    if (c == '\n') {
                        if ((GameConfig.sprite_allowRotatedFont && GameConfig.sprite_newTextRendering && this.columnMode) || (GameConfig.sprite_allowCharYOffset && GameConfig.sprite_newTextRendering && this.extraSpacing != 0)) {	
                        	if(l > maxLineWidth) {
                        		maxLineWidth = l;
                        		if(GameConfig.sprite_allowRotatedFont && this.columnMode) {
                        			maxl = lineCount;
                        		}
                        	}
                        	/*
                        	 * Update height if the line extent is bigger than the total height
                        	 * */
                        	if(lineSpan > totalHeight) {
                        		totalHeight = lineSpan;
                        	}
                        	lineCount++;
                            l = ((GameConfig.sprite_allowRotatedFont && this.columnMode) ? 
                            		(this.computeColumnOffset() * lineCount):(0));
                            lineSpan = 0;
                            continue;
                        }
                    	if(l > maxLineWidth) {
                    		maxLineWidth = l;
                    	}
                    	l = 0;
                        Sprite.totalHeight += this.getHalfHeight() + this.getBaseHeight();
                        continue;
                    }
                    if (c == '\u0001') {
                        ++i;
                        continue;
                    }
                    if (c != '\u0002') {
                        continue;
                    }
                    ++i;
                    f = ((isString != 0) ? data.charAt(i) : chars[i]);
                }

				/*
				 * Simple sprite widget with bitmap font.
				 * */
				if(GameConfig.sprite_newTextRendering) {
					if(GameConfig.sprite_useBitmapFont && this.bitmapFontMode) {
						l += this.getCharAdvance((isString != 0 ? data.charAt(i) : chars[i])) + this.getLineGap();
					}
					/*
					 * Simple sprite used as font
					 * */
					else {
						// Character not available.
						if (GameConfig.sprite_debugErrors && f > getLiteTableSize()) {
							PackLoader.printDebug(new StringBuffer().append(
									"Character not available: c = ")
									.append(f).toString());
							f = 0;
						}
						l += this.getCharAdvance(f) + this.getLineGap();	
					}
					/*
					 * Used for column mode in sprite font.
					 * */
					if(GameConfig.sprite_allowRotatedFont && this.columnMode) {
						lineSpan += Math.abs(this.getDefaultAdvance(f));
						} else {
						lineSpan += Math.abs(this.extraSpacing);
					}
				}
				else if(GameConfig.sprite_fontUseOneFramePerLetter) {
					l += this.getCharAdvance(f) + this.getLineGap();
				}
				/*
				 * Bitmap font used for string rendering.
				 * */
				else if(GameConfig.sprite_useBitmapFont && this.bitmapFontMode) {
					l += this.getCharAdvance((isString != 0 ? data.charAt(i) : chars[i]))
					+ this.getLineGap();
				}
				/*
				 * Simple sprite widget used as font.
				 * */
				else {
					/*
					 * The index of the character frame is bigger than the total number of frames we have in
					 * the sprite widget.
					 * */
					if (GameConfig.sprite_debugErrors && f >= getAdvance(0)) {
						PackLoader.printDebug(new StringBuffer().append(
								"Character not available: c = ")
								.append(f).toString());
						f = 0;
					}
					l += this.getCharAdvance(f) + this.getLineGap();	
				}
				if((dis)) l += 1;
            }
        }
        if ((GameConfig.sprite_allowRotatedFont && GameConfig.sprite_newTextRendering && this.columnMode) || (GameConfig.sprite_allowCharYOffset && GameConfig.sprite_newTextRendering && this.extraSpacing != 0)) {
        	if(l > maxLineWidth) {
        		maxLineWidth = l;
        		if(GameConfig.sprite_allowRotatedFont && this.columnMode) {
        			maxl = lineCount;
        		}
        	}
        	/*
        	 * Update height if the line extent is bigger than the total height
        	 * */
        	if(lineSpan > totalHeight) {
        		totalHeight = lineSpan;
        	}
        	lineCount++;
        }
		else {
			if (l > maxLineWidth) {
				maxLineWidth = l;
			}
        }

        if (GameConfig.sprite_newTextRendering) {
            if (maxLineWidth > 0) {
                maxLineWidth -= this.getLineGap();
            }
            if (GameConfig.sprite_allowRotatedFont && this.columnMode) {
                final int maxLineHeight = (this.getHalfHeight() + this.getBaseHeight()) * lineCount;
                final int columnsWidth = this.computeColumnOffset() * lineCount;
                Sprite.totalHeight += maxLineHeight;
                maxLineWidth += (lineCount - maxl) * this.computeColumnOffset();
                Sprite.shadowOffsetX = maxLineWidth - columnsWidth;
                Sprite.shadowOffsetY = Sprite.totalHeight - maxLineHeight;
                if (this.getFrameModuleY(0, 0) >= 0) {
                    Sprite.shadowOffsetY = -Sprite.shadowOffsetY;
                }
            }
            else if (GameConfig.sprite_allowCharYOffset && this.extraSpacing != 0) {
                final int maxLineHeight = (this.getHalfHeight() + this.getBaseHeight()) * lineCount;
                Sprite.totalHeight += maxLineHeight - Math.abs(this.extraSpacing);
                Sprite.shadowOffsetX = Sprite.maxLineWidth;
                Sprite.shadowOffsetY = Sprite.totalHeight - maxLineHeight;
                if (this.extraSpacing > 0) {
                    Sprite.shadowOffsetY = -Sprite.shadowOffsetY;
                }
            }
        }
        else if (GameConfig.sprite_useSingleArrayForFMAF && maxLineWidth > 0) {
            maxLineWidth -= this.byteWidthTable[1];
        }
        else if (maxLineWidth > 0) {
            maxLineWidth -= this.getLineGap();
        }
    }
    private short[][] charMapEntries;
    private short charMapCount;
    int prevFrameIndex;
    Image[] frameCallbacks;

    public void convertCompressedData(boolean useLowMem, byte[] dstArray) {
        if (compressedModules == null) {
            return;
        }

        // only I256-encoded source data can be converted
        if (dataFormat != 22018) {
            PackLoader.printDebug(new StringBuffer().append("ConvertCompressedData: No action done. Unsupported source encoding conversion: 0x")
                    .append(Integer.toHexString(dataFormat)).append(". Only I256 is currently supported)!").toString());
            return;
        }

        boolean hasShared = sharedBufferEnabled;

        if (GameConfig.sprite_useDoubleArrayForModuleData) {
            byte[] buffer;
            if (useLowMem) {
                if (dstArray == null) {
                    buffer = hasShared ? sharedBuffer : new byte[GameConfig.TMP_BUFFER_SIZE];
                } else {
                    // A caller-supplied buffer is used as given and is never grown, so it must fit
                    // the largest encoded module.
                    hasShared = false;
                    buffer = dstArray;
                }
            } else {
                buffer = dstArray;
            }

            for (int i = 0; i < moduleCount; i++) {
                try {
                    byte[] module = compressedModules[i];
                    if (module != null) {
                        if (useLowMem) {
                            if (hasShared) {
                                int length = module.length;
                                // The shared buffer grows to the module length plus 10 bytes of
                                // slack. For example, a 200-byte module needs at least 210 bytes.
                                if (sharedBuffer == null || sharedBuffer.length < length + 10) {
                                    length += 10;
                                    sharedBuffer = new byte[length];
                                    buffer = sharedBuffer;
                                }
                            }
                        } else {
                            // convert in place
                            buffer = module;
                        }
                        int compressedLen = Compress_RLE8Hole(module, 0, module.length, buffer, 0);
                        // Copy to an exact-length array, because the buffer is larger than the
                        // output or is the source module itself.
                        byte[] tempArray = new byte[compressedLen];
                        System.arraycopy(buffer, 0, tempArray, 0, compressedLen);
                        compressedModules[i] = (byte[]) null;
                        compressedModules[i] = tempArray;
                    }
                } catch (Exception e) {
                    // A failing module is reported and the loop goes on to the next module.
                    PackLoader.checkCondition(false,
                            new StringBuffer().append("ConvertCompressedData (double array): Module ").append(i)
                                    .append(" caused an exception during conversion!\n        Either use the SAFE option, or modify the source sprite module until this error goes away.")
                                    .toString());
                }
            }
        } else {
            if (!useLowMem) {
                dstArray = compressedData;
            } else if (dstArray == null) {
                dstArray = new byte[compressedData.length];
            }

            int totalBytes = 0;
            for (int i = 0; i < moduleCount; i++) {
                try {
                    // In-place mode (not low-mem) makes dstArray the same array as compressedData.
                    // Module i is read at its old offset while output goes to totalBytes, so the
                    // encoded output must never run past the start of a module not yet read.
                    // Module i's offset is replaced only after encodeRle, because
                    // getModuleOffset(i, 0) still reads the old table entry.
                    int compressedLen = Compress_RLE8Hole(compressedData, getModuleOffset(i, 0), getModuleLength(i, 0), dstArray, totalBytes);
                    if (GameConfig.sprite_useModuleDataOffAsShort) {
                        frameDataShorts[i] = (short) totalBytes;
                    } else {
                        moduleOffsets[i] = totalBytes;
                    }
                    totalBytes += compressedLen;
                } catch (Exception e) {
                    PackLoader.checkCondition(false,
                            new StringBuffer().append("ConvertCompressedData (single array): Module ").append(i)
                                    .append(" caused an exception during conversion!\n        Either use the SAFE option, or ")
                                    .append("modify the source sprite and move this module further down the list of modules!")
                                    .toString());
                }
            }

            // Trims the packed stream to the bytes actually written.
            byte[] tempArray = new byte[totalBytes];
            System.arraycopy(dstArray, 0, tempArray, 0, totalBytes);
            compressedData = (byte[]) null;
            compressedData = tempArray;
        }

        // mark the module data as converted
        dataFormat = 22258;
    }

    public void loadFromBytes(byte[] data, int offset, int paletteMask, int imageMask, Image img) {
        try {
            if (data == null) {
                PackLoader.checkCondition(false, "Cant load sprite, file[] is null");
                return;
            }

            if (GameConfig.sprite_debugLoading) {
                PackLoader.printDebug(new StringBuffer().append("ASprite.Load(")
                        .append(data.length).append(" bytes, ").append(offset).append(")...").append((Object) this).toString());
            }

            if (!GameConfig.sprite_useDeactivateSystemGc && collectGarbage) {
                System.gc();
            }

            // Read BS version
            short s1 = (short)((data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8));
            int version = s1;
            if (GameConfig.sprite_debugLoading) {
                PackLoader.printDebug(new StringBuffer().append("  bs_version = 0x").append(Integer.toHexString(version)).toString());
            }
            if (version != 0x5DF) {
                PackLoader.checkCondition(false, new StringBuffer().append("ASprite.Load.Invalid BSprite version !  GLLib supports only (0x")
                        .append(Integer.toHexString(1503)).append(")    this sprite version (0x")
                        .append(Integer.toHexString(version)).append(")").toString());
            }

            // Read flags
            this.flags = ((data[offset++] & 0xFF)
                    | ((data[offset++] & 0xFF) << 8)
                    | ((data[offset++] & 0xFF) << 16)
                    | ((data[offset++] & 0xFF) << 24));

            if (GameConfig.sprite_debugLoading) {
                PackLoader.printDebug(new StringBuffer().append("  bs_flags = 0x").append(Integer.toHexString(this.flags)).toString());
            }

            validateSpriteFlags(this.flags);

            // The extra flags word is present in the stream only when flag 0x400000 is set.
            // Reading it otherwise would shift every later offset.
            if (GameConfig.sprite_useBSpriteExtraFlags && (this.flags & 0x400000) != 0) {
                this.extraFlags = ((data[offset++] & 0xFF)
                        | ((data[offset++] & 0xFF) << 8)
                        | ((data[offset++] & 0xFF) << 16)
                        | ((data[offset++] & 0xFF) << 24));
                if (GameConfig.sprite_debugLoading) {
                    PackLoader.printDebug(new StringBuffer().append("  bs_extra_flags0 = 0x").append(Integer.toHexString(this.extraFlags)).toString());
                }
                validateExtraFlags(this.extraFlags);
            }

            // Each reader returns the offset after its section. The order must be modules, frame
            // modules, frames, anim frames, anims.
            offset = GameConfig.sprite_useModuleDataOffAsShort
                    ? readAnimTable(readAnimFrameData(readFrameTable(readFrameModules(readModuleData(offset, data), data), data), data), data)
                    : readAnims(readAnimFrames(readFrames(readFModules(readModules(offset, data), data), data), data), data);

            // Returning here skips palettes, images, raw data, the rect tables and the
            // regionRect step at the end of the method.
            if (this.moduleCount <= 0) {
                if (GameConfig.sprite_debugErrors) {
                    PackLoader.printDebug(new StringBuffer().append("WARNING: sprite with num modules = ").append(this.moduleCount).toString());
                }
                if (!GameConfig.sprite_useDeactivateSystemGc && collectGarbage) {
                    System.gc();
                }
                return;
            }

            // The optional sections are read in this order: palettes, module images, raw data.
            // Offset only advances past the sections that are loaded.
            if (GameConfig.sprite_useGenPalette != 0 && (!GameConfig.sprite_useBSpriteFlags || (this.flags & 0x1000000) != 0)) {
                offset = loadSprite(offset, data, paletteMask, imageMask);
            }
            if (GameConfig.sprite_useExternImage && (!GameConfig.sprite_useBSpriteFlags || (this.flags & 0x20000000) != 0)) {
                offset = readImages(offset, data, paletteMask, imageMask);
            }
            if (GameConfig.sprite_allowRAWSprites && (!GameConfig.sprite_useBSpriteFlags || (this.flags & 0x8) != 0)) {
                loadRaw(offset, data);
            }

            if (GameConfig.sprite_ModuleMapping_useModuleImages) {
                this.frameCallbacks = new Image[GameConfig.MAX_SPRITE_PALETTES];
                this.frameCallbacks[0] = img;
            }

            this.prevFrameIndex = this.currentPalette;

            if (GameConfig.sprite_useFrameRects) {
                this.frameRcCache = new short[GameConfig.MAX_SPRITE_PALETTES][];
                this.rcCacheFrame = -1;
            }

            if (GameConfig.sprite_useGenPalette != 0 && !GameConfig.sprite_useDynamicPaletteBlendingCache) {
                if (GameConfig.sprite_useModuleColorAsByte) {
                    this.paletteShorts = (short[][]) null;
                } else {
                    this.paletteInts = (int[][]) null;
                }
            }

            // Builds 4 values per frame: x, y, width, height. For example, bounds (-3,-5,10,7)
            // give -3,-5,13,12.
            if (GameConfig.sprite_useFrameRects && (GameConfig.sprite_alwaysBsSkipFrameRc || (this.flags & 0x1000) != 0)) {
                int tableSize = getLiteTableSize();
                int rcIndex = 0;

                if (tableSize > 0) {
                    // The byte table keeps only the low 8 bits of each value. Flag 0x400 or cache
                    // flag 0x4 selects the short table instead.
                    if ((this.flags & 0x400) == 0 && (this.cacheFlags & 0x4) == 0) {
                        this.frameRcBytes = new byte[tableSize << 2];
                        for (int i = 0; i < tableSize; i++) {
                            // glyphMetrics is shared scratch and must hold at least 4 ints.
                            measureBounds(glyphMetrics, i, 0, 0, 0);
                            this.frameRcBytes[rcIndex++] = (byte) glyphMetrics[0];
                            this.frameRcBytes[rcIndex++] = (byte) glyphMetrics[1];
                            this.frameRcBytes[rcIndex++] = (byte) (glyphMetrics[2] - glyphMetrics[0]);
                            this.frameRcBytes[rcIndex++] = (byte) (glyphMetrics[3] - glyphMetrics[1]);
                        }
                    } else {
                        this.frameRcShorts = new short[tableSize << 2];
                        for (int i = 0; i < tableSize; i++) {
                            measureBounds(glyphMetrics, i, 0, 0, 0);
                            this.frameRcShorts[rcIndex++] = (short) glyphMetrics[0];
                            this.frameRcShorts[rcIndex++] = (short) glyphMetrics[1];
                            this.frameRcShorts[rcIndex++] = (short)(glyphMetrics[2] - glyphMetrics[0]);
                            this.frameRcShorts[rcIndex++] = (short)(glyphMetrics[3] - glyphMetrics[1]);
                        }
                    }
                }
            } else if ((this.cacheFlags & 0x4) != 0) {
                PackLoader.printDebug("SetForceShortFrameRC: You need to enable sprite_alwaysBsSkipFrameRc or export the sprite with BS_SKIP_FRAME_RC sprite flag to use this functionality!");
                setForceShortFrameRc(false);
            }

            if (GameConfig.sprite_debugLoading) {
                PackLoader.printDebug("ASprite.Load --- ok!");
            }
            if (!GameConfig.sprite_useDeactivateSystemGc && collectGarbage) {
                System.gc();
            }

        } catch (Exception e) {
            if (GameConfig.sprite_debugErrors) {
                PackLoader.printDebug(new StringBuffer().append("ASprite.Load().").append((Object) e).toString());
            }
            PackLoader.checkCondition(false, new StringBuffer().append("Asprite.Load. error while loading sprite : ").append((Object) e).toString());
        }

        // Reached after a normal load or a caught exception, but not after the early return for
        // zero modules.
        if (regionRect != null) {
            getModuleRect((int[]) null, 0, 0, 0, 0);
        }
    }

    /**
     * The load's last step runs only while this is set, and nothing sets it (320 BitmapFont.regionRect,
     * 400 Sprite.rectBuffer). The loading piece called it tempIntBuffer, the name of the shared int
     * buffer setBuffer fills.
     */
    static int[] regionRect;

    // -------------------------------------------------------------------------
    // Bounding box
    // -------------------------------------------------------------------------

    public final void measureBounds(int[] dst, int frameIdx, int x, int y, int palette) {
        measureBoundsChecked(dst, frameIdx, x, y, palette, false);
    }

    public void accumulateBBoxInto(int[] dst, int frameIdx, int x, int y, int paletteIdx, int objectIndices) {
        // Extreme sentinels mean the first painted point sets every edge. If nothing is painted,
        // dst keeps left > right.
        boundsLeft = boundsTop = Integer.MAX_VALUE;
        boundsRight = boundsBottom = Integer.MIN_VALUE;
        // Mode 1 makes the paint pass accumulate bounds with a null Graphics, and paintFrame skips
        // the frame cache while it is set.
        operationMode = 1;
        paintAnimFrame((Graphics) null, frameIdx, x, y, paletteIdx, objectIndices);
        operationMode = 0;
        dst[0] = boundsLeft;
        dst[1] = boundsTop;
        dst[2] = boundsRight;
        dst[3] = boundsBottom;
    }

    /**
     * clipLimits is not read, so the result is the same as measureBounds.
     */
    public final void measureBoundsWithin(int[] dst, int frameIdx, int x, int y, int palette, int clipLimits) {
        measureBounds(dst, frameIdx, x, y, palette);
    }

    public final void measureBoundsChecked(int[] dst, int frameIdx, int x, int y, int palette, boolean profile) {
        getFrameRect(dst, frameIdx, x, y, palette, profile, true);
    }

    // -------------------------------------------------------------------------
    // Frame mapping
    // -------------------------------------------------------------------------

    public final void setFrameMapping(Sprite[] subSprites, byte[] frameData, short[] frameIdx) {
        // When mapping is disabled the call is only reported and no fields change.
        if (!GameConfig.sprite_useFrameMapping) {
            PackLoader.checkCondition(false, "ASprite.SetFrameMappingData: you should enable sprite_useFrameMapping for using this functionality.");
        }
        if (GameConfig.sprite_useFrameMapping) {
            this.childSprites = subSprites;
            this.frameMapData = frameData;
            this.frameMapIndex = frameIdx;
        }
    }

    /**
     * Layout of charData: a count, then count pairs, then optional records of the form (mapIdx, n,
     * n pairs). For example, {2, a,b, c,d, 1, 1, e,f} makes entry 1 {c,d,e,f}.
     */
    public void setCharMap(short[] charData) {
        if (GameConfig.sprite_useBitmapFont && this.bitmapFontMode) return;

        if (GameConfig.sprite_newTextRendering) {
            int srcIdx = 0;
            this.charMapCount = charData[srcIdx++];
            this.charMapEntries = new short[this.charMapCount][];

            int i = 0;
            while (i < this.charMapCount) {
                this.charMapEntries[i] = new short[2];
                this.charMapEntries[i][0] = charData[srcIdx++];
                this.charMapEntries[i][1] = charData[srcIdx++];
                i++;
            }

            // extended entries: keep the two base values and append index pairs
            while (srcIdx < charData.length) {
                // mapIdx must be below the count read first, or the lookup below throws.
                int mapIdx = charData[srcIdx++];
                int indexCount = charData[srcIdx++];
                short[] entry = new short[2 + indexCount * 2];
                entry[0] = this.charMapEntries[mapIdx][0];
                entry[1] = this.charMapEntries[mapIdx][1];

                for (int j = 0; j < indexCount; j++) {
                    entry[2 + j * 2] = charData[srcIdx++];
                    entry[2 + j * 2 + 1] = charData[srcIdx++];
                }
                this.charMapEntries[mapIdx] = entry;
            }

            layout();
        } else {
            PackLoader.printDebug("SetCharMap: sprite_newTextRendering is FALSE so the character map can not be a short[]!");
        }
    }

    // -------------------------------------------------------------------------
    // Paint
    // -------------------------------------------------------------------------

    boolean paintTransformedRgb(Graphics g, int[] pixels, Image img, int x, int y, int skinModule, int colorIdx, int clipFlags) {
        int[] result;
        // Exactly one of pixels and img must be non-null, otherwise nothing is drawn and false is
        // returned.
        if (pixels != null && img == null) {
            result = PackLoader.applyEffects(g, pixels, x, y, skinModule, colorIdx, clipFlags, flagA, blendFlag);
        } else if (img != null && pixels == null) {
            result = PackLoader.processSpriteEffects(g, img, x, y, skinModule, colorIdx, clipFlags, flagA, blendFlag);
        } else {
            return false;
        }

        // Still returns true when the transform produced no pixels.
        if (result != null) {
            PackLoader.drawRgb(g, result, 0, PackLoader.initStage, x, y,
                    PackLoader.initStage, PackLoader.frameTick, PackLoader.alphaFlag, true, 0, -1, false);
        }
        return true;
    }

    // -------------------------------------------------------------------------
    // Frame rectangles
    // -------------------------------------------------------------------------

    public int[] collectFrameRects(int frameIdx, int[] dst, int flags, int pixelVal) {
        int[] frameRc = null;

        if (GameConfig.sprite_useMultipleModuleTypes && !GameConfig.sprite_disableModuleType_Marker) {
            int moduleCount = getFrameMarkerCount(frameIdx, pixelVal);
            if (moduleCount > 0) {
                // Each marker takes 2 ints, or 4 ints when bit 0 is set, plus a leading count when
                // flags > 1. For example, 3 markers with flags 3 need 3<<2 + 1 = 13 ints.
                int bufSize = (moduleCount << ((flags & 1) + 1)) + (flags > 1 ? 1 : 0);
                if (dst == null || dst.length < bufSize) {
                    dst = new int[bufSize];
                }
                int out = 0;
                int advance = getAdvance(frameIdx);

                if (flags > 1) {
                    // Removing the header bit leaves bit 0 to choose 2- or 4-int records.
                    flags -= 2;
                    dst[out++] = moduleCount;
                }

                for (int i = 0; i < advance; i++) {
                    int auxByte;
                    int palette;

                    if (GameConfig.sprite_useHyperFM) {
                        // Wide frame modules take 4 bytes each: byte 0 is the module id and byte 3
                        // is its flags.
                        int decIdx = (this.frameModuleStart[frameIdx] + i) << 2;
                        auxByte = byteWidthTable[decIdx + 3] & 0xff;
                        palette = byteWidthTable[decIdx] & 0xff;
                    } else {
                        int idx = this.frameModuleStart[frameIdx] + i;
                        auxByte = moduleFlags[idx] & 0xff;
                        palette = (GameConfig.sprite_forceShortIndexForFModules || (GameConfig.sprite_allowShortIndexForFModules && (this.flags & 0x100000) != 0))
                                ? charModuleIndexWide[idx]
                                : (int)frameModuleIds[idx] & 0xff;
                    }

                    if (GameConfig.sprite_useIndexExFmodules && !GameConfig.sprite_forceShortIndexForFModules && (!GameConfig.sprite_allowShortIndexForFModules || (this.flags & 0x100000) == 0)) {
                        // Flag bits 6-7 become id bits 8-9. For example, flags 0x40 with id 0x12
                        // give 0x112.
                        palette |= (auxByte & 0xc0) << 2;
                    }

                    // A marker is a module with flag 0x10 clear whose aux type is 5. pixelVal -1
                    // matches every marker.
                    if ((auxByte & 0x10) == 0 && getAux(palette) == 5) {
                        if (pixelVal == -1 || pixelVal == resolvePalette(palette)) {
                            dst[out++] = getFrameModuleX(frameIdx, i);
                            dst[out++] = getFrameModuleY(frameIdx, i);
                            if (flags != 0) {
                                dst[out++] = resolvePalette(palette);
                                dst[out++] = i;
                            }
                        }
                    }
                }
                frameRc = dst;
            }
        } else if (dst != null) {
            int advance = getAdvance(frameIdx);
            int out = 0;
            int matchCount = 0;
            int bufLen = dst.length;

            for (int i = 0; i < advance; i++) {
                // Stops once dst is full, so at most dst.length/2 matches are written.
                if (out >= bufLen) break;
                if (pixelVal == getFrameModuleId(frameIdx, i)) {
                    dst[out++] = getFrameModuleX(frameIdx, i);
                    dst[out++] = getFrameModuleY(frameIdx, i);
                    matchCount++;
                }
            }
            frameRc = (matchCount == 0) ? null : dst;
        }

        return frameRc;
    }

    void setRcCacheFrame(int frameIdx) {
        if (GameConfig.sprite_useFrameRects) {
            this.rcCacheFrame = frameIdx;
        }
    }

    void drawFrame(Graphics g, int frameIdx, int x, int y, int objectIdx, int isEditMode, int fixedModule) {
        if (GameConfig.sprite_usePaintFrameVisibilityTest) {
            int glyphX = getGlyphX(frameIdx) + x;
            int glyphY = getGlyphY(frameIdx) + y;
            int clipX = PackLoader.getClipStart(g);
            int clipY = PackLoader.getClipEnd(g);
            // Clip edges are inclusive, hence the -1 on width and height.
            if (!PackLoader.rectIntersect(glyphX, glyphY, getGlyphWidth(frameIdx) + glyphX - 1,
                    getGlyphHeight(frameIdx) + glyphY - 1, clipX, clipY,
                    PackLoader.getClipSizeA(g) + clipX - 1, PackLoader.getClipSizeB(g) + clipY - 1)) {
                return;
            }
        }

        int moduleCount;

        // The cache is used only for normal painting, never while bounds are being measured.
        if (GameConfig.sprite_useCachedFrames && operationMode == 0 && isFrameCached(frameIdx, this.currentPalette)) {
            if (!(GameConfig.sprite_allowModuleMarkerMasking && (this.cacheFlags & 0x2) != 0)) {
                if (drawModule(g, frameIdx, x, y, objectIdx)) {
                    // -1 skips the per-module loop because the cached frame was drawn.
                    moduleCount = -1;
                } else {
                    moduleCount = getAdvance(frameIdx);
                }
            } else {
                PackLoader.printDebug("PaintFrame: Frame is cached but because module masking is enabled it is not being used!");
                moduleCount = getAdvance(frameIdx);
            }
        } else {
            moduleCount = getAdvance(frameIdx);
        }

        if (moduleCount > 0) {
            if (isCacheEnabled()) {
                cachedModuleKey = 268435455;
            }

            if (!GameConfig.sprite_allowModuleMarkerMasking || (this.cacheFlags & 0x2) == 0) {
                for (int i = 0; i < moduleCount; i++) {
                    drawFrameModule(g, frameIdx, i, x, y, objectIdx, isEditMode, fixedModule);
                }
            } else {
                // A marker with aux type 5 and id below 32 sets the mask for the modules after it,
                // until the next marker. For example, marker 3 gives mask 8, so those modules draw
                // only if bit 3 of moduleMask is set. Modules before the first marker never draw,
                // and markers themselves never draw.
                for (int i = 0, mask = 0; i < moduleCount; i++) {
                    int pixel = getFrameModuleId(frameIdx, i);
                    if (getAux(pixel) == 5 && pixel < 32) {
                        mask = 1 << pixel;
                    } else {
                        if ((moduleMask & mask) != 0) {
                            drawFrameModule(g, frameIdx, i, x, y, objectIdx, isEditMode, fixedModule);
                        }
                    }
                }
            }

            if (isCacheEnabled()) {
                cachedModuleKey = 268435455;
            }
        }
    }
  private boolean opaque;
  private int clipIndex = -1;

  void drawFrameModule(Graphics graphics, int frame, int fmodule, int posX, int posY, int transform, int hyperX, int hyperY)
  {
    int index;
    int moduleId;
    int fmFlags;
    if (GameConfig.sprite_useSingleArrayForFMAF) {
      // packed layout: module id, offset x, offset y, flags
      index = frameModuleStart[frame] + fmodule << 2;
      fmFlags = this.byteWidthTable[index + 3] & 0xff;
      moduleId = this.byteWidthTable[index] & 0xff;
    } else {
      index = frameModuleStart[frame] + fmodule;
      fmFlags = moduleFlags[index] & 0xff;
      if (!GameConfig.sprite_forceShortIndexForFModules && (!GameConfig.sprite_allowShortIndexForFModules || (flags & 0x100000) == 0)) {
        moduleId = frameModuleIds[index] & 0xff;
      } else {
        moduleId = charModuleIndexWide[index];
      }
    }
    if (GameConfig.sprite_useIndexExFmodules && !GameConfig.sprite_forceShortIndexForFModules && (!GameConfig.sprite_allowShortIndexForFModules || (flags & 0x100000) == 0)) {
      // Flag bits 6 and 7 become bits 8 and 9 of the id. For example, flags 0x40 and id 5 give
      // 0x105.
      moduleId |= (fmFlags & 0xc0) << 2;
    }
    if (GameConfig.sprite_useFMPalette && (!GameConfig.sprite_useBSpriteFlags || (flags & 0x4000) != 0) && (cacheFlags & 0x10) == 0) {
      // Sets the palette field, which stays in effect after this call. It is skipped while
      // cacheFlags bit 0x10 is set.
      currentPalette = moduleAlpha[index] & 0xff;
    }
    // Each begin here is matched by endModuleEffect at the end of the method, which gets the state
    // returned here.
    int effectState = GameConfig.sprite_useFMBlendMode && GameConfig.sprite_useFMBlendMode ? resolveSpecialFrame(index) : 0;
    int mappedId;
    // The mapping applies only to plain modules. For hyper frames the id is used unmapped.
    if (GameConfig.sprite_useModuleMapping && (!GameConfig.sprite_useHyperFM || (fmFlags & 0x10) != 0 == false) && rcCacheFrame >= 0) {
      mappedId = frameRcCache[rcCacheFrame][moduleId];
    } else {
      mappedId = moduleId;
    }
    int width;
    int height;
    if (GameConfig.sprite_useHyperFM && (fmFlags & 0x10) != 0) {
      // A hyper frame has zero size, so a flip mirrors its offset around the origin only.
      width = 0;
      height = 0;
    } else {
      width = getGlyphA(mappedId);
      height = getGlyphB(mappedId);
    }
    int offsetX;
    int offsetY;
    if (GameConfig.sprite_useTransMappings) {
      int rawOffsetY;
      if (GameConfig.sprite_useSingleArrayForFMAF) {
        offsetX = this.byteWidthTable[index + 1];
        byte[] fmodules = this.byteWidthTable;
        // The index moves on only to read offset y. Nothing later reads it.
        index += 2;
        rawOffsetY = fmodules[index];
      } else {
        offsetX = getOffsetX(index);
        rawOffsetY = getOffsetY(index);
      }
      // Size is swapped before the flips so mirroring uses the rotated extent.
      if ((fmFlags & 4) != 0) {
        int tmp = width;
        width = height;
        height = tmp;
      }
      if ((transform & 1) != 0) {
        // A table remaps the flag bits here instead of XOR, so flips combine correctly with a
        // rotated module.
        fmFlags = fmFlags & ~7 | flipXMap[fmFlags & 7];
        // Mirrors around the origin. For example, offset 3 with width 10 gives -13.
        offsetX = -offsetX - width;
      }
      if ((transform & 2) != 0) {
        fmFlags = fmFlags & ~7 | flipYMap[fmFlags & 7];
        rawOffsetY = -rawOffsetY - height;
      }
      if ((transform & 4) != 0) {
        fmFlags = fmFlags & ~7 | rotateFlagTable[fmFlags & 7];
        offsetY = offsetX;
        // A quarter turn: new y is the old x, and new x is -old y - height.
        offsetX = -rawOffsetY - height;
      } else {
        offsetY = rawOffsetY;
      }
    } else {
      if ((fmFlags & 4) != 0 && (transform & 3) != 0) {
        PackLoader.printDebug("Warning: Applying FLIP to frame that contains a ROTATED module! This will not work correctly, please enable sprite_useTransMappings to have this work properly!");
      }
      // Plain XOR of the bits, which is only right when the module itself is not rotated.
      fmFlags ^= transform;
      if ((fmFlags & 4) != 0) {
        int tmp = width;
        width = height;
        height = tmp;
      }
      if (GameConfig.sprite_useSingleArrayForFMAF) {
        if (!GameConfig.sprite_useLoadImageWithoutTransf && GameConfig.sprite_useTransfRot && (transform & 4) != 0) {
          if (!GameConfig.sprite_useLoadImageWithoutTransf && GameConfig.sprite_useTransfFlip) {
            if ((transform & 1) != 0) {
              offsetY = -(height + this.byteWidthTable[index + 1]);
            } else {
              offsetY = this.byteWidthTable[index + 1];
            }
            if ((transform & 2) != 0) {
              byte[] fmodules = this.byteWidthTable;
              index += 2;
              offsetX = fmodules[index] + width;
            } else {
              byte[] fmodules = this.byteWidthTable;
              index += 2;
              offsetX = -(fmodules[index] + width);
            }
          } else {
            offsetY = this.byteWidthTable[index + 1];
            byte[] fmodules = this.byteWidthTable;
            index += 2;
            offsetX = -(fmodules[index] + width);
          }
        } else if (!GameConfig.sprite_useLoadImageWithoutTransf && GameConfig.sprite_useTransfFlip) {
          if ((transform & 1) != 0) {
            offsetX = -(width + this.byteWidthTable[index + 1]);
          } else {
            offsetX = this.byteWidthTable[index + 1];
          }
          if ((transform & 2) != 0) {
            byte[] fmodules = this.byteWidthTable;
            index += 2;
            offsetY = -(height + fmodules[index]);
          } else {
            byte[] fmodules = this.byteWidthTable;
            index += 2;
            offsetY = fmodules[index];
          }
        } else {
          byte fmOffsetX = this.byteWidthTable[index + 1];
          byte[] fmodules = this.byteWidthTable;
          index += 2;
          byte fmOffsetY = fmodules[index];
          offsetX = fmOffsetX;
          offsetY = fmOffsetY;
        }
      } else if (!GameConfig.sprite_useLoadImageWithoutTransf && GameConfig.sprite_useTransfRot && (transform & 4) != 0) {
        if (!GameConfig.sprite_useLoadImageWithoutTransf && GameConfig.sprite_useTransfFlip) {
          if ((transform & 1) != 0) {
            offsetY = -(height + getOffsetX(index));
          } else {
            offsetY = getOffsetX(index);
          }
          if ((transform & 2) != 0) {
            offsetX = getOffsetY(index) + width;
          } else {
            offsetX = -(getOffsetY(index) + width);
          }
        } else {
          offsetY = getOffsetX(index);
          offsetX = -(getOffsetY(index) + width);
        }
      } else if (!GameConfig.sprite_useLoadImageWithoutTransf && GameConfig.sprite_useTransfFlip) {
        if ((transform & 1) != 0) {
          offsetX = -(width + getOffsetX(index));
        } else {
          offsetX = getOffsetX(index);
        }
        if ((transform & 2) != 0) {
          offsetY = -(height + getOffsetY(index));
        } else {
          offsetY = getOffsetY(index);
        }
      } else {
        offsetX = getOffsetX(index);
        offsetY = getOffsetY(index);
      }
    }
    // Scale is a percentage and division truncates toward zero. For example, offset 20 at 150
    // gives 30, and offset -3 at 50 gives -1.
    if (GameConfig.pfx_useSpriteEffectScale && PackLoader.isEffectActive(13) && (!GameConfig.sprite_useOperationRecord || operationMode != 1)) {
      int scaleX = PackLoader.getModeA();
      int scaleY = PackLoader.getModeB();
      offsetX = offsetX * scaleX / 100;
      offsetY = offsetY * scaleY / 100;
    }
    int drawX = posX + offsetX;
    int drawY = posY + offsetY;
    if (GameConfig.sprite_useHyperFM && (fmFlags & 0x10) != 0) {
      // Masking with 0xf keeps the transform bits and drops the id high bits.
      paintFrame(graphics, mappedId, drawX, drawY, fmFlags & 0xf, hyperX, hyperY);
    } else {
      paintModule(graphics, moduleId, drawX, drawY, fmFlags & 0xf);
    }
    if (GameConfig.sprite_useFMBlendMode && GameConfig.sprite_useFMBlendMode) {
      cleanupFrame(effectState);
    }
  }

  public final void updateStringSize(String text)
  {
    measureText(text, null);
  }

  void getModuleRect(int[] rect, int module, int x, int y, int transform)
  {
    // rect holds left, top, right, bottom. For example, a 10x4 module at (2,3) rotated gives
    // (2,3,6,13).
    rect[0] = x;
    rect[1] = y;
    rect[2] = x;
    rect[3] = y;
    if ((transform & 4) == 0) {
      rect[2] += getGlyphA(module);
      rect[3] += getGlyphB(module);
    } else {
      rect[2] += getGlyphB(module);
      rect[3] += getGlyphA(module);
    }
  }

  boolean drawModule(Graphics graphics, int module, int x, int y, int transform)
  {
    boolean drawn = false;
    int moduleW = getGlyphWidth(module);
    int moduleH = getGlyphHeight(module);
    int dy = getGlyphY(module);
    int dx = getGlyphX(module);
    if ((transform & 1) != 0) {
      dx = -dx - moduleW;
    }
    if ((transform & 2) != 0) {
      dy = -dy - moduleH;
    }
    if ((transform & 4) != 0) {
      int tmp = dx;
      dx = -dy - moduleH;
      dy = tmp;
    }
    int screenX = x + dx;
    int screenY = y + dy;
    if (GameConfig.pfx_useSpriteEffectScale && PackLoader.isEffectActive(13)) {
      int scaleX = PackLoader.getModeA();
      int scaleY = PackLoader.getModeB();
      // dx becomes the part removed by scaling, so screenX ends at x + scale*dx/100. For example,
      // dx 10 at scale 50 leaves screenX at x + 5.
      dx -= scaleX * dx / 100;
      dy -= scaleY * dy / 100;
      screenX -= dx;
      screenY -= dy;
    }
    if (GameConfig.pfx_useSpriteEffectScale && PackLoader.isEffectActive(15)) {
      // Without option 13 this removes the whole offset, so screenX ends at x.
      screenX -= dx;
      screenY -= dy;
    }
    // a module entirely outside the clip is skipped
    if (!GameConfig.sprite_useSkipFastVisibilityTest && PackLoader.hasTarget(graphics)) {
      int clipX = PackLoader.getClipStart(graphics);
      int clipY = PackLoader.getClipEnd(graphics);
      int clipW = PackLoader.getClipSizeA(graphics);
      int clipH = PackLoader.getClipSizeB(graphics);
      if (GameConfig.pfx_useSpriteEffectScale && PackLoader.isEffectActive(13)) {
        int scaleX = PackLoader.getModeA();
        int scaleY = PackLoader.getModeB();
        int scaledW = scaleX * moduleW / 100;
        int scaledH = scaleY * moduleH / 100;
        // A culled module returns true, so it counts as drawn. A module ending exactly at the
        // clip's left or top edge is still drawn.
        if (scaledW + screenX < clipX || screenY + scaledH < clipY || screenX >= clipX + clipW || screenY >= clipY + clipH) {
          return true;
        }
      } else if ((!GameConfig.pfx_useSpriteEffectScale || !PackLoader.isEffectActive(15)) && (screenX + moduleW < clipX || screenY + moduleH < clipY || screenX >= clipX + clipW || screenY >= clipY + clipH)) {
        return true;
      }
    }
    int destX;
    int drawH;
    // from here on, screenX holds the target y and moduleH the target width
    if (GameConfig.landscape_useRotatedModules) {
      // On a rotated screen, a single flip swaps axes. Both flips together stay as they are.
      if ((transform & 1) == 0 || (transform & 2) == 0) {
        if ((transform & 1) != 0) {
          transform = transform & ~1 | 2;
        } else if ((transform & 2) != 0) {
          transform = transform & ~2 | 1;
        }
      }
      int rotatedW = GameConfig.pfx_useSpriteEffectScale && PackLoader.isEffectActive(13) ? PackLoader.getModeB() * moduleH / 100 : moduleH;
      // A 90-degree turn: the target x counts from the bottom of the screen, less the scaled
      // width.
      destX = PackLoader.getCanvasHeight() - screenY - rotatedW;
      drawH = moduleW;
    } else {
      drawH = moduleH;
      moduleH = moduleW;
      destX = screenX;
      screenX = screenY;
    }
    // Encoded module data takes priority when cacheFlags bit 8 is set and data exists for this
    // module.
    if (GameConfig.sprite_allowRAWSprites && (cacheFlags & 8) != 0 && frameIndexCache != null && frameIndexCache[module] != null) {
      // The built-in path runs only when the custom renderer is off or returns false.
      if (!PackLoader.rotateActive || PackLoader.getEffectFlags() == 0 || !drawCachedFrame(graphics, module, destX, screenX, moduleH, drawH, transform)) {
        PackLoader.drawRgb(graphics, getPalIndexCachedFrameRGB(module, currentPalette), 0, moduleH, destX, screenX, moduleH, drawH, flagA, blendFlag, transform, clipIndex, false);
      }
      drawn = true;
    } else if (GameConfig.sprite_useCacheRGBArrays && (cacheFlags & 1) != 0) {
      int[] rgb = getCachedRgbFrame(module, currentPalette);
      if (rgb != null) {
        if (!PackLoader.rotateActive || PackLoader.getEffectFlags() == 0 || !paintTransformedRgb(graphics, rgb, null, destX, screenX, moduleH, drawH, transform)) {
          PackLoader.drawRgb(graphics, rgb, 0, moduleH, destX, screenX, moduleH, drawH, !opaque, true, transform, clipIndex, false);
        }
        drawn = true;
      } else {
        Image image = getFrameImage(module, currentPalette);
        if (image != null) {
          if (PackLoader.rotateActive && PackLoader.getEffectFlags() != 0 && paintTransformedRgb(graphics, null, image, destX, screenX, moduleH, drawH, transform)) {
            drawn = true;
          } else if (transform == 0) {
            graphics.drawImage(image, destX, screenX, 0);
            drawn = true;
          } else if (GameConfig.sprite_useLoadImageWithoutTransf) {
            graphics.drawImage(Image.createImage(image, 0, 0, moduleH, drawH, flipModes[transform & 7]), destX, screenX, 0);
            drawn = true;
          } else {
            graphics.drawRegion(image, 0, 0, moduleH, drawH, flipModes[transform & 7], destX, screenX, 0);
            drawn = true;
          }
        }
      }
    } else {
      Image image = getFrameImage(module, currentPalette);
      if (image != null) {
        if (PackLoader.rotateActive && PackLoader.getEffectFlags() != 0 && paintTransformedRgb(graphics, null, image, destX, screenX, moduleH, drawH, transform)) {
          drawn = true;
        } else if (transform == 0) {
          graphics.drawImage(image, destX, screenX, 0);
          drawn = true;
        } else if (GameConfig.sprite_useLoadImageWithoutTransf) {
          graphics.drawImage(Image.createImage(image, 0, 0, moduleH, drawH, flipModes[transform & 7]), destX, screenX, 0);
          drawn = true;
        } else {
          graphics.drawRegion(image, 0, 0, moduleH, drawH, flipModes[transform & 7], destX, screenX, 0);
          drawn = true;
        }
      } else {
        // This branch returns false only when the module has neither an image nor RGB data.
        int[] rgb = getCachedRgbFrame(module, currentPalette);
        if (rgb != null) {
          if (!PackLoader.rotateActive || PackLoader.getEffectFlags() == 0 || !paintTransformedRgb(graphics, rgb, null, destX, screenX, moduleH, drawH, transform)) {
            PackLoader.drawRgb(graphics, rgb, 0, moduleH, destX, screenX, moduleH, drawH, !opaque, true, transform);
          }
          drawn = true;
        }
      }
    }
    return drawn;
  }
    static short[] buffer;
    private static boolean useAltSeparator;
    private static char altSeparatorChar;
    private int[][] mapCharInt;
    private int mapCharIntSize;
    int[] bitmapFontPalette;
    short[] dataA16;
    short[] dataB16;
    byte[] dataA8;
    byte[] dataB8;

    // Fills the shared buffer with one entry per line: end index, width,
    // optionally the formatting code and an extra slot. buffer[0] holds the line count.
    public short[] wrapText(String text, int maxWidth, int flags, boolean wrapByChar) {
        // room for one line per character plus the last
        if(buffer == null || buffer.length < (text.length() + 1) * frameRecordStride() + 1) {
            buffer = new short[Math.max(GameConfig.MAX_WRAP_TEXT_INFO, (text.length() + 1) * frameRecordStride() + 1)];
        }

        int length = text.length();
        short[] result;
        if(GameConfig.sprite_useBitmapFont && GameConfig.sprite_useBitmapFontFreeWrap && this.bitmapFontMode) {
            boolean bold = this.highlightOn;
            boolean underline = this.underlineOn;
            int color = this.currentPalette;
            int formattingCode = 0;
            if(GameConfig.sprite_bufferTextPageFormatting) {
                if(color >= 4095) {
                    PackLoader.checkCondition(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                }
                formattingCode = color & 0xfff | (bold ? 4096 : 0) | (underline ? 8192 : 0);
            }

            short lineWidth = 0;
            short pos = 1;
            for(int i = 0; i < length; i++) {
                char ch = text.charAt(i);
                if(ch == '\n') {
                    buffer[pos++] = (short)i;
                    buffer[pos++] = lineWidth;
                    if(GameConfig.sprite_bufferTextPageFormatting) {
                        buffer[pos++] = (short)formattingCode;
                        if(color >= 4095) {
                            PackLoader.checkCondition(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                        }
                        formattingCode = color & 0xfff | (bold ? 4096 : 0) | (underline ? 8192 : 0);
                    }

                    if(GameConfig.sprite_allowRotatedFont) {
                        pos++;
                    }

                    lineWidth = 0;
                } else if(GameConfig.sprite_fontBackslashChangePalette && ch == '\\') {
                    i++;
                    if(!GameConfig.sprite_fontDisableBackslashChangePaletteEffect) {
                        char code = text.charAt(i);
                        if(code == '^') {
                            if(!GameConfig.sprite_fontDisableUnderlineBoldEffect) {
                                if(!bold) {
                                    bold = true;
                                } else {
                                    bold = false;
                                }
                            }
                        } else if(GameConfig.sprite_bufferTextPageFormatting) {
                            if(code == '_') {
                                if(!GameConfig.sprite_fontDisableUnderlineBoldEffect) {
                                    if(!underline) {
                                        underline = true;
                                    } else {
                                        underline = false;
                                    }
                                }
                            } else {
                                int palette = (code & 0xff) - 48;
                                if(palette < this.paletteCount) {
                                    color = palette;
                                }
                            }
                        }
                    }
                } else {
                    lineWidth += getCharAdvance(ch) + getLineGap();
                    if(lineWidth > maxWidth) {
                        buffer[pos++] = (short)i;
                        buffer[pos++] = (short)(lineWidth - getCharAdvance(ch) - getLineGap());
                        if(GameConfig.sprite_bufferTextPageFormatting) {
                            buffer[pos++] = (short)formattingCode;
                            formattingCode = color & 0xfff | (bold ? 4096 : 0) | (underline ? 8192 : 0);
                        }

                        if(GameConfig.sprite_allowRotatedFont) {
                            pos++;
                        }

                        lineWidth = 0;
                        // the character that overflowed starts the next line
                        i--;
                    }
                }
            }

            buffer[pos++] = (short)length;
            buffer[pos++] = lineWidth;
            if(GameConfig.sprite_bufferTextPageFormatting) {
                buffer[pos++] = (short)formattingCode;
            }

            if(GameConfig.sprite_allowRotatedFont) {
                pos++;
            }

            buffer[0] = (short)(pos / frameRecordStride());
            result = buffer;
        } else {
            // style state at the start of the current line
            boolean lineBold = this.highlightOn;
            boolean lineUnderline = this.underlineOn;
            int linePalette = this.currentPalette;
            short wordWidth = 0;
            boolean bold = this.highlightOn;
            boolean underline = this.underlineOn;
            int color = this.currentPalette;
            int formattingCode = 0;
            if(GameConfig.sprite_bufferTextPageFormatting) {
                if(color >= 4095) {
                    PackLoader.checkCondition(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                }
                formattingCode = color & 0xfff | (bold ? 4096 : 0) | (underline ? 8192 : 0);
            }

            short lineWidth = 0;
            int lastBreak = 0;
            int extraSum = 0;
            boolean canBreak = false;
            int extraAtBreak = 0;
            short pos = 1;
            for(int i = 0; i < length; i++) {
                char ch = text.charAt(i);
                if(ch != ' ' && (!GameConfig.sprite_useBitmapFont || !this.bitmapFontMode || ch != separatorChar)
                        && (!useAltSeparator || ch != altSeparatorChar)
                        && (!GameConfig.sprite_useCanBreakLine || ch != separatorChar)) {
                    if(GameConfig.sprite_fontBackslashChangePalette && ch == '\\') {
                        i++;
                        if(!GameConfig.sprite_fontDisableBackslashChangePaletteEffect) {
                            char code = text.charAt(i);
                            if(code == '^') {
                                if(!GameConfig.sprite_fontDisableUnderlineBoldEffect) {
                                    if(!bold) {
                                        bold = true;
                                    } else {
                                        bold = false;
                                    }
                                }
                            } else if(GameConfig.sprite_bufferTextPageFormatting) {
                                if(code == '_') {
                                    if(!GameConfig.sprite_fontDisableUnderlineBoldEffect) {
                                        if(!underline) {
                                            underline = true;
                                        } else {
                                            underline = false;
                                        }
                                    }
                                } else {
                                    int palette = (code & 0xff) - 48;
                                    if(palette < this.paletteCount) {
                                        color = palette;
                                    }
                                }
                            }
                        }
                    } else if(ch == '\n') {
                        buffer[pos++] = (short)i;
                        buffer[pos++] = lineWidth;
                        if(GameConfig.sprite_bufferTextPageFormatting) {
                            buffer[pos++] = (short)formattingCode;
                            if(color >= 4095) {
                                PackLoader.checkCondition(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                            }
                            formattingCode = color & 0xfff | (bold ? 4096 : 0) | (underline ? 8192 : 0);
                        }

                        if(GameConfig.sprite_allowRotatedFont) {
                            if(this.columnMode) {
                                buffer[pos] = (short)extraSum;
                                extraSum = 0;
                                extraAtBreak = 0;
                            }
                            pos++;
                        }

                        lineWidth = 0;
                        wordWidth = 0;
                    } else {
                        int glyph;
                        if(ch < ' ') {
                            // \u0001 skips the next char, \u0002 takes the next char as a raw glyph index
                            if(ch == '\u0001') {
                                i++;
                                continue;
                            }
                            if(ch != '\u0002') {
                                continue;
                            }
                            i++;
                            glyph = text.charAt(i);
                        } else if(GameConfig.sprite_newTextRendering) {
                            glyph = mapChar(ch);
                        } else {
                            glyph = this.charMap[ch] & 0xff;
                        }

                        int charWidth;
                        if(GameConfig.sprite_newTextRendering) {
                            if(GameConfig.sprite_useBitmapFont && this.bitmapFontMode) {
                                charWidth = getCharAdvance(text.charAt(i)) + getLineGap();
                            } else {
                                if(glyph > getLiteTableSize()) {
                                    if(GameConfig.sprite_debugErrors) {
                                        PackLoader.printDebug("Character not available: c = " + glyph);
                                    }
                                    glyph = 0;
                                }
                                charWidth = getCharAdvance(glyph) + getLineGap();
                                if(GameConfig.sprite_allowRotatedFont && this.columnMode) {
                                    extraSum += getDefaultAdvance(glyph);
                                }
                            }
                        } else if(GameConfig.sprite_useSkipFastVisibilityTest) {
                            charWidth = getCharAdvance(glyph) + getLineGap();
                        } else if(GameConfig.sprite_useBitmapFont && this.bitmapFontMode) {
                            charWidth = getCharAdvance(text.charAt(i)) + getLineGap();
                        } else {
                            if(glyph >= getAdvance(0)) {
                                if(GameConfig.sprite_debugErrors) {
                                    PackLoader.printDebug("Character not available: c = " + glyph);
                                }
                                glyph = 0;
                            }
                            charWidth = getCharAdvance(glyph) + getLineGap();
                        }

                        if(bold) {
                            charWidth++;
                        }

                        wordWidth += (short)charWidth;
                        lineWidth += (short)charWidth;
                        if(lineWidth > maxWidth && (canBreak || wrapByChar)) {
                            if(wrapByChar) {
                                lineWidth -= (short)charWidth;
                                i = (short)(i - 1);
                            } else {
                                i = lastBreak;
                            }

                            for(int j = i; j >= 0 && (text.charAt(j) == ' '
                                    || GameConfig.sprite_useBitmapFont && this.bitmapFontMode && glyph == separatorChar
                                    || GameConfig.sprite_useCanBreakLine && glyph == separatorChar
                                    || useAltSeparator && glyph == altSeparatorChar); j--) {
                                if(!GameConfig.sprite_useCanBreakLine && !GameConfig.sprite_useCanBreakLine && !GameConfig.sprite_useBitmapFont
                                        || text.charAt(j) == ' ') {
                                    lineWidth -= (short)getSpaceWidth();
                                }
                            }

                            if(wrapByChar) {
                                wordWidth = 0;
                                lineUnderline = underline;
                                linePalette = color;
                            } else {
                                bold = lineBold;
                            }

                            buffer[pos++] = (short)(i + 1);
                            buffer[pos++] = (short)(lineWidth - wordWidth);
                            if(GameConfig.sprite_bufferTextPageFormatting) {
                                buffer[pos++] = (short)formattingCode;
                                if(color >= 4095) {
                                    PackLoader.checkCondition(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                                }
                                formattingCode = linePalette & 0xfff | (bold ? 4096 : 0) | (lineUnderline ? 8192 : 0);
                                color = linePalette;
                                underline = lineUnderline;
                            }

                            if(GameConfig.sprite_allowRotatedFont) {
                                if(this.columnMode) {
                                    buffer[pos] = (short)extraAtBreak;
                                    extraSum = 0;
                                    extraAtBreak = 0;
                                }
                                pos++;
                            }

                            lineWidth = 0;
                            lineBold = bold;
                            canBreak = false;
                            lastBreak = i;
                        }
                    }
                } else {
                    if(!GameConfig.sprite_useCanBreakLine && !GameConfig.sprite_useCanBreakLine && !GameConfig.sprite_useBitmapFont || ch == ' ') {
                        lineWidth = (short)((short)getSpaceWidth() + lineWidth);
                    }

                    short spacePos = (short)i;
                    if(GameConfig.sprite_bufferTextPageFormatting) {
                        linePalette = color;
                        lineUnderline = underline;
                    }

                    if(lineWidth > maxWidth && !wrapByChar) {
                        for(int j = spacePos; j >= 0 && (text.charAt(j) == ' '
                                || GameConfig.sprite_useBitmapFont && this.bitmapFontMode && text.charAt(j) == separatorChar
                                || useAltSeparator && ch == altSeparatorChar
                                || GameConfig.sprite_useCanBreakLine && text.charAt(j) == separatorChar); j--) {
                            if(!GameConfig.sprite_useCanBreakLine && !GameConfig.sprite_useCanBreakLine && !GameConfig.sprite_useBitmapFont
                                    || text.charAt(j) == ' ') {
                                lineWidth -= (short)getSpaceWidth();
                            }
                        }

                        // skip the run of separators that ends this line
                        int end;
                        for(end = spacePos; end < length && (text.charAt(end) == ' '
                                || GameConfig.sprite_useBitmapFont && this.bitmapFontMode && text.charAt(end) == separatorChar
                                || GameConfig.sprite_useCanBreakLine && text.charAt(end) == separatorChar
                                || useAltSeparator && ch == altSeparatorChar); end = (short)(end + 1)) {
                        }

                        short breakPos = (short)(end - 1);
                        buffer[pos++] = (short)(breakPos + 1);
                        buffer[pos++] = lineWidth;
                        if(GameConfig.sprite_bufferTextPageFormatting) {
                            buffer[pos++] = (short)formattingCode;
                            if(color >= 4095) {
                                PackLoader.checkCondition(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                            }
                            formattingCode = linePalette & 0xfff | (bold ? 4096 : 0) | (lineUnderline ? 8192 : 0);
                            color = linePalette;
                            underline = lineUnderline;
                        }

                        if(GameConfig.sprite_allowRotatedFont) {
                            if(this.columnMode) {
                                buffer[pos] = (short)extraSum;
                                extraSum = 0;
                                extraAtBreak = 0;
                            }
                            pos++;
                        }

                        lineWidth = 0;
                        canBreak = false;
                        lineBold = bold;
                        i = breakPos;
                        wordWidth = 0;
                        lastBreak = breakPos;
                    } else if(GameConfig.sprite_allowRotatedFont && this.columnMode) {
                        int newExtra = getDefaultAdvance(mapChar(ch)) + extraSum;
                        wordWidth = 0;
                        lastBreak = spacePos;
                        canBreak = true;
                        lineBold = bold;
                        extraAtBreak = extraSum;
                        extraSum = newExtra;
                    } else {
                        wordWidth = 0;
                        lastBreak = spacePos;
                        canBreak = true;
                        lineBold = bold;
                    }
                }
            }

            buffer[pos++] = (short)length;
            buffer[pos++] = lineWidth;
            if(GameConfig.sprite_bufferTextPageFormatting) {
                buffer[pos++] = (short)formattingCode;
            }

            if(GameConfig.sprite_allowRotatedFont && this.columnMode) {
                if(this.columnMode) {
                    buffer[pos] = (short)extraSum;
                }
                pos++;
            }

            buffer[0] = (short)(pos / frameRecordStride());
            result = buffer;
        }
        return result;
    }

    int ensurePaletteCapacity(int index) {
        if(index < 0) {
            PackLoader.checkCondition(false, "AllocateExtraCache: cache id(" + index + ") must be >= 0.");
        }

        if(GameConfig.sprite_useModuleColorAsByte) {
            if(GameConfig.sprite_useManualCacheRGBArrays && (this.cacheFlags & 1) != 0) {
                if(this.cacheShorts == null) {
                    index = -1;
                } else if(index >= this.cacheShorts.length) {
                    short[][][] a1 = this.cacheShorts;
                    this.cacheShorts = new short[index + 1][][];
                    int i = a1.length;
                    do {
                        --i;
                        if(i < 0) {
                            break;
                        }

                        this.cacheShorts[i] = a1[i];
                    } while(true);
                }
            } else if(this.bitmapCache == null) {
                index = -1;
            } else if(index >= this.bitmapCache.length) {
                Image[][] a1 = this.bitmapCache;
                this.bitmapCache = new Image[index + 1][];
                int i = a1.length;
                do {
                    --i;
                    if(i < 0) {
                        break;
                    }

                    this.bitmapCache[i] = a1[i];
                } while(true);
            }
        } else {
            if(!GameConfig.sprite_useCacheRGBArrays && (!GameConfig.sprite_useManualCacheRGBArrays || (this.cacheFlags & 1) == 0)) {
                if(this.bitmapCache == null) {
                    index = -1;
                } else if(index >= this.bitmapCache.length) {
                    Image[][] a2 = this.bitmapCache;
                    this.bitmapCache = new Image[index + 1][];
                    int i = a2.length;
                    do {
                        --i;
                        if(i < 0) {
                            break;
                        }
                        this.bitmapCache[i] = a2[i];
                    } while(true);
                }
            } else if(this.cacheInts == null) {
                index = -1;
            } else if(index >= this.cacheInts.length) {
                int[][][] a3 = this.cacheInts;
                this.cacheInts = new int[index + 1][][];
                int i = a3.length;
                do {
                    --i;
                    if(i >= 0) {
                        this.cacheInts[i] = a3[i];
                    } else {

                        break;
                    }
                } while(true);
            }
        }

        if(index > -1) {
            if(this.paletteCount <= index) {
                this.paletteCount = index + 1;
            }

            ensureSlots(index);
        }

        return index;
    }

    int mapChar(int ch) {
        if((!GameConfig.sprite_useBitmapFont) || (!this.bitmapFontMode)) {
            if(GameConfig.sprite_useIntCharMap) {
                if(this.mapCharInt == null) {
                    PackLoader.printDebug("ERROR: _pMapCharInt is null!!! Did you set the Char Map?");
                    return 0;
                }

            } else if(this.charMapEntries == null) {
                PackLoader.printDebug("ERROR: _pMapCharShort is null!!! Did you set the Char Map?");
                return 0;
            }
            if(GameConfig.sprite_useIntCharMap) {
                int i1 = ch % this.mapCharIntSize;
                if(this.mapCharInt[i1][0] == ch) {
                    ch = this.mapCharInt[i1][1];
                } else {
                    int j1 = this.mapCharInt[i1].length;

                    int i = 2;
                    while((i < j1) && (this.mapCharInt[i1][i] != ch)) {
                        i += 2;
                    }

                    if(i >= j1) {
                        if(GameConfig.sprite_debugErrors) PackLoader.printDebug("Character not available: char value = " + ch + " and actual char = '" + ((char)ch) + "'");

                        ch = 1;
                    } else {
                        ch = this.mapCharInt[i1][i + 1];
                    }
                }
            } else {
                int j = ch % this.charMapCount;
                if(this.charMapEntries[j][0] == ch) {
                    ch = this.charMapEntries[j][1];
                } else {
                    int k1 = this.charMapEntries[j].length;

                    int i1 = 2;
                    while((i1 < k1) && (this.charMapEntries[j][i1] != ch)) {

                        i1 += 2;
                    }

                    if(i1 >= k1) {
                        if(GameConfig.sprite_debugErrors) {
                            PackLoader.printDebug("Character not available: char value = " + ch + " and actual char = '" + ((char)ch) + "'");
                        }

                        ch = 1;
                    } else {
                        ch = this.charMapEntries[j][i1 + 1];
                    }
                }
            }
        }

        return ch;

    }

    final void setSpacing(int spacing) {
        if(GameConfig.sprite_useBitmapFont && this.bitmapFontMode) {
            if(spacing < 0) {
                this.charSpacing = 0;
                return;
            }

            this.charSpacing = spacing;
            return;
        }

        this.charSpacing = spacing;
    }

    public void setCurrentPalette(int id) {
        if((id < this.paletteCount) && (id >= 0)) {
            this.currentPalette = id;
            if(!isPaletteAllocated(id)) {
                PackLoader.checkCondition(false, "SetCurrentPalette: palette data is not allocated!");
            }

            if((GameConfig.sprite_useBitmapFont) && (this.bitmapFontMode) && (this.bitmapFont != null)) {
                if(this.bitmapFontPalette != null) {
                    if(id * 2 + 1 >= this.bitmapFontPalette.length) {
                        if(GameConfig.sprite_debugErrors) {
                            PackLoader.printDebug("ERROR: SetCurrentPalette() set the " + id + " palette but you only have " + (this.bitmapFontPalette.length >> 1) + "palette. Please modify your palette array by SetBitmapFontPalette()");
                        }

                    } else {
                        this.bitmapFont.setCacheGroup(this.currentPalette);
                        this.bitmapFont.setFillColor(this.bitmapFontPalette[(id * 2)]);
                        this.bitmapFont.setOutlineColor(this.bitmapFontPalette[(id * 2 + 1)]);
                    }
                } else if(GameConfig.sprite_debugErrors) {
                    PackLoader.printDebug("ERROR: Not call SetBitmapFontPalette() yet (m_aiBitmapFontPal == null)");
                }
            }
        }

    }

    void resetPaletteRange(int firstPalette) {
        modifyPaletteAlphaUsingAltPalette(firstPalette, this.paletteCount - 1);
    }

    boolean isPaletteAllocated(int p) {
        boolean isInitialized = true;
        if(p < 0) {
            PackLoader.checkCondition(false, "DeallocatePalette: invalid palette(" + p + ") passed");
        }

        if(p >= GameConfig.MAX_SPRITE_PALETTES) {
            PackLoader.checkCondition(false, "DeallocatePalette: palId(" + p + ") is bigger then MAX_SPRITE_PALETTES. Increase this value in GLLibConfig!");
        }

        if(p >= this.paletteCount) {
            return false;
        }

        if((GameConfig.sprite_useDynamicPaletteBlendingCache) && ((!GameConfig.sprite_useBSpriteFlags) || ((this.flags & 536870912) != 0))) {
            return true;
        }

        if(GameConfig.sprite_useBitmapFont && this.bitmapFontMode) {
            isInitialized = (this.bitmapFontPalette != null);
        } else if(GameConfig.sprite_useModuleColorAsByte) {
            if(this.paletteShorts != null) {
                isInitialized = (this.paletteShorts[p] != null);
            }

        } else if(this.paletteInts != null) {
            isInitialized = (this.paletteInts[p] != null);
        }

        return isInitialized;
    }

    /**
     * True only for a non-negative index inside the image cache whose row is non-null.
     */
    public final boolean isCached(int cacheIndex) {
        if (cacheIndex < 0) {
            return false;
        }
        if (GameConfig.sprite_useCachePool) {
            if (bitmapCacheGrid == null) {
                return false;
            }
            if (cacheIndex >= bitmapCacheGrid.length) {
                return false;
            }
            return bitmapCacheGrid[cacheIndex] != null;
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

    public final int getIndex(int i) {
        return ((GameConfig.sprite_forceShortNumOfAFrames) || ((GameConfig.sprite_allowShortNumOfAFrames) && ((this.flags & 524288) != 0))) ? (int)this.indexData16[i] : this.byteColors[i] & 255;
    }

    final int getAdvance(int i) {
        return ((GameConfig.sprite_forceShortNumOfFModules) || ((GameConfig.sprite_allowShortNumOfFModules) && ((this.flags & 2048) != 0))) ? (int)this.advance16[i] : this.advance8[i] & 255;
    }

    final int getAux(int i) {
        return (GameConfig.sprite_useMultipleModuleTypes && this.moduleTypes != null) ? (int)this.moduleTypes[i] : 0;
    }

    public final int getGlyphA(int i) {
        return GameConfig.sprite_useModuleWHShort ? this.frameTimeShortHi[i] & 65535 : this.byteDataD[i] & 255;
    }

    public final int getGlyphB(int i) {

        return GameConfig.sprite_useModuleWHShort ? this.byteDataC[i] & 65535 : this.byteDataE[i] & 255;
    }

    final int getDataA(int i) {

        return GameConfig.sprite_useModuleDataOffAsShort ? this.dataA16[i] : this.dataA8[i];
    }

    final int getDataB(int i) {

        return GameConfig.sprite_useModuleDataOffAsShort ? this.dataB16[i] : this.dataB8[i];
    }

    final int getOffsetX(int i) {

        return ((GameConfig.sprite_useFMOffShort) || ((GameConfig.sprite_allowFMOffShort) && ((this.flags & 1024) != 0))) ? this.moduleOffsetsA[i] : this.moduleSizesA[i];
    }

    final int getOffsetY(int i) {

        return ((GameConfig.sprite_useFMOffShort) || ((GameConfig.sprite_allowFMOffShort) && ((this.flags & 1024) != 0))) ? this.moduleOffsetsB[i] : this.moduleSizesB[i];
    }

    int getGlyphWidth(int glyphIndex) {
        int w;
        if(GameConfig.sprite_useFrameRects) {
            w = (this.flags & 1024) == 0 && (this.cacheFlags & 4) == 0 ? this.frameRcBytes[(glyphIndex << 2) + 2] & 255 : this.frameRcShorts[(glyphIndex << 2) + 2] & '\uffff';

        } else {
            this.measureBounds(glyphMetrics, glyphIndex, 0, 0, 0);
            w = glyphMetrics[2] - glyphMetrics[0];
        }
        return w;
    }

    int getGlyphHeight(int glyphIndex) {
        int h;
        if(GameConfig.sprite_useFrameRects) {
        	h = (this.flags & 1024) == 0 && (this.cacheFlags & 4) == 0 ? this.frameRcBytes[(glyphIndex << 2) + 3] & 255 : this.frameRcShorts[(glyphIndex << 2) + 3] & '\uffff';
            return h;
        } else {
            this.measureBounds(glyphMetrics, glyphIndex, 0, 0, 0);
            h = glyphMetrics[3] - glyphMetrics[1];
        }
        return h;
    }

    int getGlyphX(int glyphIndex) {
    	int value = 0;
        if(GameConfig.sprite_useFrameRects) {
            value = (this.flags & 1024) == 0 && (this.cacheFlags & 4) == 0 ? (int)this.frameRcBytes[(glyphIndex << 2) + 0] : (int)this.frameRcShorts[(glyphIndex << 2) + 0];


        } else {
            this.measureBounds(glyphMetrics, glyphIndex, 0, 0, 0);
            return glyphMetrics[0];
        }
        return value;
    }

    int getGlyphY(int glyphIndex) {
    	int value = 0;
        if(GameConfig.sprite_useFrameRects) {
            value = (this.flags & 1024) == 0 && (this.cacheFlags & 4) == 0 ? (int)this.frameRcBytes[(glyphIndex << 2) + 1] : (int)this.frameRcShorts[(glyphIndex << 2) + 1];


        } else {
            this.measureBounds(glyphMetrics, glyphIndex, 0, 0, 0);
            return glyphMetrics[1];
        }
        return value;
    }

    public final int[] getPaletteColors(int p) {
        return this.collectFrameRects(p, (int[])null, 0, -1);

    }

    final int resolvePalette(int p) {
        if(GameConfig.sprite_useMultipleModuleTypes) return p;
        return -1;
    }

    public final boolean hasPalette(int p) {
    	boolean result = false;
    	if (p>=0) {
    		if (GameConfig.sprite_useARGBCachePool) {
    			if (this.bitmapCacheGrid==null) {
    				result = false;
    			} else {
    				if (p>=this.bitmapCacheGrid.length) {
    					result = false;	
    				} else {
    					result = this.bitmapCacheGrid[p]!=null;
    				}
    			}
    		} else {
    			if (this.bitmapCache==null) {
    				result = false;	
    			} else {
    				if (p>=this.bitmapCache.length) {
    					result = false;
    				} else {
    					result = this.bitmapCache[p]!=null;
    				}
    			}
    		}
    	}
        return result;
    }
	/**
	 * This value is used to map y onto x when coordinates are rotated.
	 */
	static int canvasHeight;
	private byte[] moduleStamp;
	boolean debugLogging;
	private int cachedPalette = -1;
	/**
	 * This is compared against the per-module stamps after truncation to a byte.
	 */
	private int moduleStampCurrent = -1;
	private int rgbDrawMode = -1;

	/**
	 * Paints one module at (nX, nY) with the given flags
	 * (1 = flip X, 2 = flip Y, 4 = rotate 90).
	 */
	public void paintModule(Graphics graphics, int nID, int nX, int nY, int nFlag)
	{
		// The operation mode decides the effect: mode 3 only marks the module, mode 1 only grows
		// the static bounds, and any other mode draws it. When redrawOnPending is set and a redraw
		// is pending, nothing happens.
		int drawY;
		int drawX;
		int curFlags;
		if (GameConfig.landscape_useRotatedModules)
		{
			// swap the two flip bits unless both are set
			if ((nFlag & 1) == 0 || (nFlag & 2) == 0)
			{
				if ((nFlag & 1) != 0)
				{
					curFlags = nFlag & ~1 | 2;
				}
				else if ((nFlag & 2) != 0)
				{
					curFlags = nFlag & ~2 | 1;
				}
				else
				{
					curFlags = nFlag;
				}
			}
			else
			{
				curFlags = nFlag;
			}
			// Rotated coordinates turn the screen a quarter turn: x comes from the canvas height
			// minus y and minus getFrameAlpha for the module and flags. With canvasHeight 320, nY
			// 40 and a result of 16, drawX is 264, and drawY takes nX.
			drawX = canvasHeight - nY - getFrameAlpha(nID, curFlags);
			drawY = nX;
		}
		else
		{
			curFlags = nFlag;
			drawY = nY;
			drawX = nX;
		}

		if (!(GameConfig.sprite_debugTogglePaintModule && pendingRedraw))
		{
			if (debugLogging)
			{
				PackLoader.printDebug(new StringBuffer().append("PaintModule(g_  ").append(nID).append(", ").append(drawX).append(", ").append(drawY).append(", 0x").append(Integer.toHexString(curFlags)).append(")").toString());
			}
			if (GameConfig.sprite_useModuleMapping && rcCacheFrame >= 0)
			{
				// The remap replaces nID before marking, bounds and every lookup, so all of them
				// see the remapped module.
				nID = frameRcCache[rcCacheFrame][nID];
			}
			if (GameConfig.sprite_useOperationMark)
			{
				if (operationMode == 3)
				{
					if (cacheFillBuffer == null)
					{
						PackLoader.checkCondition(false, "PaintModule: Using OPERATION_MARK, but marking array is not allocated! Make sure to call ModuleMarking_Init() first!");
					}
					// Marks one bit per flag combination in the module's byte, so flags 5 set
					// 0x20. Marking returns without drawing anything.
					cacheFillBuffer[nID] |= (byte) (1 << (curFlags & 7));
					return;
				}
			}
			else if (operationMode == 3)
			{
				PackLoader.checkCondition(false, "PaintModule: Using OPERATION_MARK but sprite_useOperationMark is FALSE!");
			}

			int frameWidth = getGlyphA(nID);
			int frameHeight = getGlyphB(nID);
			if (GameConfig.landscape_useRotatedModules)
			{
				frameWidth = getGlyphB(nID);
				frameHeight = getGlyphA(nID);
			}
			int width;
			int height;
			if ((curFlags & 4) != 0)
			{
				height = frameWidth;
				width = frameHeight;
			}
			else
			{
				height = frameHeight;
				width = frameWidth;
			}

			// The shape path needs a non-null graphics. A shape module painted with a null
			// graphics falls to the image branch below, which is also the only place bounds are
			// computed.
			if (GameConfig.sprite_useMultipleModuleTypes && getAux(nID) != 0 && graphics != null)
			{
				if (GameConfig.sprite_useModuleColorAsByte)
				{
					graphics.setColor(byteBuffer[nID]);
				}
				else if (GameConfig.pfx_useSpriteEffectShine && PackLoader.isEffectActive(9))
				{
					graphics.setColor(PackLoader.spreadRedChannel(intBuffer[nID]));
				}
				else if (GameConfig.pfx_useSpriteEffectGrayscale && PackLoader.isEffectActive(14))
				{
					graphics.setColor(PackLoader.getParam(14, 0));
				}
				else
				{
					graphics.setColor(intBuffer[nID]);
				}

				if (GameConfig.pfx_useSpriteEffectScale && PackLoader.isEffectActive(13))
				{
					int nScalePercentX = PackLoader.getModeA();
					int nScalePercentY = PackLoader.getModeB();
					// Integer division truncates, so 33 at 150 percent gives 49.
					width = width * nScalePercentX / 100;
					height = height * nScalePercentY / 100;
				}

				switch (moduleTypes[nID])
				{
					case 1:
						if (!GameConfig.sprite_disableModuleType_Rect)
						{
							int rectWidth;
							if (GameConfig.landscape_useRotatedModules)
							{
								rectWidth = height;
								height = width;
							}
							else
							{
								nX = drawX;
								nY = drawY;
								rectWidth = width;
							}
							if (!GameConfig.sprite_useOriginalDrawRect)
							{
								// Width and height shrink by one, so a 10x4 module is passed as
								// 9x3.
								rectWidth--;
								height--;
							}
							if (GameConfig.pfx_useSpriteEffectBlend && PackLoader.isEffectActive(12))
							{
								int alphaChannel = PackLoader.getParam(12, 1);
								// Keeps the low 24 colour bits and takes alpha from parameter 12,
								// so 0x80FF0000 with alpha 0x40 becomes 0x40FF0000.
								PackLoader.drawFrame(graphics, nX, nY, rectWidth, height, intBuffer[nID] & 0x00ffffff | alphaChannel << 24);
								break;
							}
							PackLoader.fillRectTransformed(graphics, nX, nY, rectWidth, height);
						}
						break;
					case 2:
						if (!GameConfig.sprite_disableModuleType_FillRect)
						{
							if (GameConfig.landscape_useRotatedModules)
							{
								int swap = width;
								width = height;
								height = swap;
							}
							else
							{
								nX = drawX;
								nY = drawY;
							}
							if (GameConfig.sprite_useModuleColorAsByte)
							{
								PackLoader.fillRectOriented(graphics, nX, nY, width, height);
								break;
							}
							// Colours with partial alpha, neither 0x00 nor 0xFF, go through the
							// pattern fill. Fully opaque colours and alpha-0 colours both reach
							// the plain fill below.
							if ((intBuffer[nID] & 0xff000000) != 0xff000000 && (intBuffer[nID] & 0xff000000) != 0)
							{
								if (!GameConfig.sprite_disableModuleType_AlphaFillRect)
								{
									if (GameConfig.pfx_useSpriteEffectShine && PackLoader.isEffectActive(9))
									{
										PackLoader.setFillColor(PackLoader.spreadRedChannel(intBuffer[nID]));
										PackLoader.paintRegion(graphics, nX, nY, width, height);
										break;
									}
									PackLoader.setFillColor(intBuffer[nID]);
									PackLoader.paintRegion(graphics, nX, nY, width, height);
								}
								// When noFillLine is set, a rectangle with partial alpha draws
								// nothing.
								break;
							}
							if (GameConfig.pfx_useSpriteEffectBlend && PackLoader.isEffectActive(12))
							{
								PackLoader.setFillColor(PackLoader.getParam(12, 1) << 24 | intBuffer[nID] & 0x00ffffff);
								PackLoader.paintRegion(graphics, nX, nY, width, height);
								break;
							}
							PackLoader.fillRectOriented(graphics, nX, nY, width, height);
						}
						break;
					case 3:
					case 4:
					{
						if (GameConfig.sprite_disableModuleType_Arc && GameConfig.sprite_disableModuleType_FillArc)
						{
							break;
						}
						int arcWidth;
						int arcHeight;
						if (GameConfig.landscape_useRotatedModules)
						{
							arcWidth = height;
							arcHeight = width;
						}
						else
						{
							arcWidth = width;
							arcHeight = height;
							nFlag = curFlags;
							nX = drawX;
							nY = drawY;
						}
						// lookupCharEntry gives a row into shapeGeometry. On -1 the shape draws
						// nothing.
						int row = lookupCharEntry(nID);
						if (row != -1)
						{
							int nRotationAngle = shapeGeometry[row + 0];
							short nAngleRaw = shapeGeometry[row + 1];
							// Flip X maps the start angle a to 90-a, flip Y negates both angles,
							// and the rotate flag then subtracts 90. For example, 30 with flags 3
							// becomes -60, and the sweep is negated.
							if ((nFlag & 1) != 0)
							{
								nRotationAngle = 90 - nRotationAngle;
							}
							int nAngle;
							if ((nFlag & 2) != 0)
							{
								nRotationAngle = -nRotationAngle;
								nAngle = -nAngleRaw;
							}
							else
							{
								nAngle = nAngleRaw;
							}
							if ((nFlag & 4) != 0)
							{
								nRotationAngle -= 90;
							}
							// When skipRotateA is set, type 3 also falls through to
							// drawRotatedRect.
							if (!GameConfig.sprite_disableModuleType_Arc && moduleTypes[nID] == 3)
							{
								PackLoader.drawRectScreen(graphics, nX, nY, arcWidth, arcHeight, nRotationAngle, nAngle);
								break;
							}
							if (!GameConfig.sprite_disableModuleType_FillArc)
							{
								PackLoader.drawRotatedRect(graphics, nX, nY, arcWidth, arcHeight, nRotationAngle, nAngle);
							}
						}
						break;
					}
					case 6:
					case 7:
					{
						if (GameConfig.sprite_disableModuleType_Triangle && GameConfig.sprite_disableModuleType_FillTriangle)
						{
							break;
						}
						int row = lookupCharEntry(nID);
						if (row != -1)
						{
							if (!GameConfig.landscape_useRotatedModules)
							{
								nFlag = curFlags;
								nX = drawX;
								nY = drawY;
							}
							short nDiffX1 = shapeGeometry[row + 0];
							int nDiffY1 = shapeGeometry[row + 1];
							short nDiffX2 = shapeGeometry[row + 2];
							int nDiffY2 = shapeGeometry[row + 3];
							int dx1;
							int dx2;
							int originX;
							// Flip X negates both x offsets and moves the origin right by the
							// larger absolute offset. With offsets 10 and -4 they become -10 and
							// 4, and originX becomes nX+10.
							if ((nFlag & 1) != 0)
							{
								dx1 = -nDiffX1;
								dx2 = -nDiffX2;
								originX = (PackLoader.absValue(dx1) > PackLoader.absValue(dx2) ? PackLoader.absValue(dx1) : PackLoader.absValue(dx2)) + nX;
							}
							else
							{
								originX = nX;
								dx2 = nDiffX2;
								dx1 = nDiffX1;
							}
							int originY;
							if ((nFlag & 2) != 0)
							{
								nDiffY1 = -nDiffY1;
								nDiffY2 = -nDiffY2;
								originY = (PackLoader.absValue(nDiffY1) > PackLoader.absValue(nDiffY2) ? PackLoader.absValue(nDiffY1) : PackLoader.absValue(nDiffY2)) + nY;
							}
							else
							{
								originY = nY;
							}
							int left;
							int top;
							int px1;
							int py1;
							int px2;
							int py2;
							// The rotate flag turns each vertex offset (x, y) into (-y, x).
							if ((nFlag & 4) != 0)
							{
								int maxY = PackLoader.absValue(nDiffY1) > PackLoader.absValue(nDiffY2) ? PackLoader.absValue(nDiffY1) : PackLoader.absValue(nDiffY2);
								top = nY + (originX - nX);
								left = maxY + (nX - (originY - nY));
								px1 = -nDiffY1;
								py1 = dx1;
								px2 = -nDiffY2;
								py2 = dx2;
							}
							else
							{
								left = originX;
								top = originY;
								px1 = dx1;
								py1 = nDiffY1;
								px2 = dx2;
								py2 = nDiffY2;
							}
							// Type 6 is drawn as three lines and type 7 as a filled triangle. When
							// skipRect6A is set, type 6 is also drawn filled.
							if (!GameConfig.sprite_disableModuleType_Triangle && moduleTypes[nID] == 6)
							{
								PackLoader.drawLineScreen(graphics, left, top, left + px1, top + py1);
								PackLoader.drawLineScreen(graphics, px1 + left, py1 + top, left + px2, top + py2);
								PackLoader.drawLineScreen(graphics, left, top, left + px2, py2 + top);
								break;
							}
							if (!GameConfig.sprite_disableModuleType_FillTriangle)
							{
								PackLoader.drawLineRotated(graphics, left, top, px1 + left, py1 + top, px2 + left, top + py2);
							}
						}
						break;
					}
					case 8:
						if (!GameConfig.sprite_disableModuleType_Line)
						{
							if (GameConfig.landscape_useRotatedModules)
							{
								int swap = width;
								width = height;
								height = swap;
							}
							else
							{
								nX = drawX;
								nY = drawY;
							}
							int nTmpRcx = width + nX;
							int nTmpRcy = height + nY;
							// Flips swap the line's endpoints. The rotate flag swaps x again, so
							// flags 5 leave x unflipped. A 20x10 line from (0,0) to (20,10) with
							// flag 1 becomes (20,0) to (0,10).
							if ((curFlags & 1) != 0)
							{
								int nSwap = nX;
								nX = nTmpRcx;
								nTmpRcx = nSwap;
							}
							if ((curFlags & 2) != 0)
							{
								int nSwap = nY;
								nY = nTmpRcy;
								nTmpRcy = nSwap;
							}
							if ((curFlags & 4) != 0)
							{
								int nSwap = nX;
								nX = nTmpRcx;
								nTmpRcx = nSwap;
							}
							PackLoader.drawLineScreen(graphics, nX, nY, nTmpRcx, nTmpRcy);
						}
						break;
					case 9:
						if (!GameConfig.sprite_disableModuleType_FillRectGradient)
						{
							int gradWidth;
							int gradHeight;
							if (GameConfig.landscape_useRotatedModules)
							{
								gradWidth = height;
								gradHeight = width;
							}
							else
							{
								gradWidth = width;
								gradHeight = height;
								nY = drawY;
								nX = drawX;
							}
							int row = lookupCharEntry(nID);
							if (row != -1)
							{
								int nColor1 = intBuffer[nID];
								// The second colour is packed from two shorts: row+0 gives the low
								// 16 bits and row+1 the high 16 bits. For example, 0x1234 and
								// 0x00FF give 0x00FF1234.
								int nColor2 = shapeGeometry[row + 0] & 0xffff | shapeGeometry[row + 1] << 16 & 0xffff0000;
								short nGradientDir = shapeGeometry[row + 2];
								// After both conditional swaps the colours end up exchanged only
								// when flip X is set with direction 0 or 1, or flip Y is set with
								// direction 2 or above. With no flags, the two swaps cancel out.
								if ((curFlags & 1) == 0 || nGradientDir >= 2)
								{
									int nColorTmp = nColor2;
									nColor2 = nColor1;
									nColor1 = nColorTmp;
								}
								if ((curFlags & 2) == 0 || nGradientDir <= 1)
								{
									int nColorTmp = nColor1;
									nColor1 = nColor2;
									nColor2 = nColorTmp;
								}
								int gradientMode;
								if (nGradientDir == 0)
								{
									gradientMode = 4;
								}
								else if (nGradientDir == 1)
								{
									gradientMode = 8;
								}
								else if (nGradientDir == 2)
								{
									gradientMode = 16;
								}
								else
								{
									gradientMode = 32;
								}
								// With the rotate flag, the mode is remapped 4→16, 8→32, 16→8 and
								// 32→4. Any direction above 3 was already mapped to 32.
								if ((curFlags & 4) != 0)
								{
									if (gradientMode == 4)
									{
										gradientMode = 16;
									}
									else if (gradientMode == 8)
									{
										gradientMode = 32;
									}
									else if (gradientMode == 16)
									{
										gradientMode = 8;
									}
									else if (gradientMode == 32)
									{
										gradientMode = 4;
									}
								}
								PackLoader.drawGradient(graphics, nX + 0, nY + 0, gradWidth, gradHeight, nColor1, nColor2, gradientMode);
							}
						}
						break;
					// Any other type, including 5, draws nothing on this path.
					default:
						break;
				}
			}
			else
			{
				if (GameConfig.sprite_useOperationRect)
				{
					// This only grows the static bounds and never resets them, so the caller must
					// seed them first. The right and bottom edges are exclusive: x 5 with width 10
					// gives a right edge of 15. Scaling is not applied.
					if (operationMode == 1)
					{
						if (GameConfig.landscape_useRotatedModules)
						{
							width = getGlyphA(nID);
							height = getGlyphB(nID);
						}
						else
						{
							nX = drawX;
							nY = drawY;
						}
						// Type 5 is centred on the point: a width of 20 moves x left by 10.
						if (GameConfig.sprite_useMultipleModuleTypes && !GameConfig.sprite_disableModuleType_Marker && getAux(nID) == 5)
						{
							nX -= width >> 1;
							nY -= height >> 1;
						}
						if (nX < boundsLeft)
						{
							boundsLeft = nX;
						}
						if (nY < boundsTop)
						{
							boundsTop = nY;
						}
						if (nX + width > boundsRight)
						{
							boundsRight = width + nX;
						}
						if (nY + height > boundsBottom)
						{
							boundsBottom = height + nY;
						}
						return;
					}
				}
				else if (operationMode == 1)
				{
					PackLoader.checkCondition(false, "Error: Trying to use COMPUTE RECT OPERATION but sprite_useOperationRect is FALSE!!!");
				}

				// With rotateRender on, a shape module that reaches here with a null graphics is
				// skipped.
				if (!GameConfig.sprite_allowPixelArrayGraphics || !GameConfig.sprite_useMultipleModuleTypes || getAux(nID) == 0)
				{
					// The module's cached images are rebuilt once per stamp value, and only while
					// currentPalette equals cachedPalette. The stamp is compared as a byte, so
					// stamp values 256 apart look equal: 257 matches 1.
					if (GameConfig.sprite_useDynamicPaletteBlendingCache && currentPalette == cachedPalette && moduleStamp != null && moduleStamp[nID] != (byte) moduleStampCurrent)
					{
						// collectGarbage is held off during the single-module rebuild and then
						// restored to its previous value.
						boolean collectGarbageOld = collectGarbage;
						collectGarbage = false;
						buildCacheImages(currentPalette, nID, nID, -1);
						collectGarbage = collectGarbageOld;
						moduleStamp[nID] = (byte) moduleStampCurrent;
					}
					if (GameConfig.sprite_useCachedFrames)
					{
						int imgWidth;
						int imgHeight;
						if ((curFlags & 4) != 0)
						{
							imgWidth = height;
							imgHeight = width;
						}
						else
						{
							imgWidth = width;
							imgHeight = height;
						}
						// The whole sheet is drawn, shifted by the module's anchor, through a clip
						// narrowed to the module's rectangle. The clip is restored afterwards
						// under the same noClipRestore test.
						if (GameConfig.sprite_useCacheEffectReflection && (flags & 0x20000000) != 0)
						{
							if (imgWidth > 0 && imgHeight > 0)
							{
								int clipX = graphics.getClipX();
								int clipY = graphics.getClipY();
								int clipWidth = graphics.getClipWidth();
								int clipHeight = graphics.getClipHeight();
								int rcx = drawX + imgWidth;
								int rcy = drawY + imgHeight;
								int left;
								if (drawX < clipX)
								{
									left = clipX;
								}
								else
								{
									left = drawX;
								}
								int top;
								if (drawY < clipY)
								{
									top = clipY;
								}
								else
								{
									top = drawY;
								}
								if (rcx > clipX + clipWidth)
								{
									rcx = clipX + clipWidth;
								}
								if (rcy > clipY + clipHeight)
								{
									rcy = clipY + clipHeight;
								}
								if (!GameConfig.sprite_useDrawRegionClipping)
								{
									graphics.setClip(left, top, rcx - left, rcy - top);
								}

								if (!GameConfig.sprite_useSingleImageForAllModules && (GameConfig.sprite_useCacheFlipXY || GameConfig.sprite_useTransfRot))
								{
									if (GameConfig.sprite_useModuleXY)
									{
										if (recordOperation(bitmapCacheGrid[currentPalette][0][0], drawX, drawY, imgWidth, imgHeight, 0, anchorXBytes[nID] & 0xff, anchorYBytes[nID] & 0xff))
										{
											graphics.drawImage(bitmapCacheGrid[currentPalette][0][0], drawX - (anchorXBytes[nID] & 0xff), drawY - (anchorYBytes[nID] & 0xff), 0);
										}
									}
									else if (GameConfig.sprite_useModuleXYShort && recordOperation(bitmapCacheGrid[currentPalette][0][0], drawX, drawY, imgWidth, imgHeight, 0, anchorX[nID], anchorY[nID]))
									{
										graphics.drawImage(bitmapCacheGrid[currentPalette][0][0], drawX - anchorX[nID], drawY - anchorY[nID], 0);
									}
								}
								else if (!GameConfig.sprite_useDrawRegionClipping)
								{
									if (GameConfig.sprite_useModuleXY)
									{
										if (recordOperation(bitmapCache[currentPalette][0], drawX, drawY, imgWidth, imgHeight, 0, anchorXBytes[nID] & 0xff, anchorYBytes[nID] & 0xff))
										{
											graphics.drawImage(bitmapCache[currentPalette][0], drawX - (anchorXBytes[nID] & 0xff), drawY - (anchorYBytes[nID] & 0xff), 0);
										}
									}
									else if (GameConfig.sprite_useModuleXYShort && recordOperation(bitmapCache[currentPalette][0], drawX, drawY, imgWidth, imgHeight, 0, anchorX[nID], anchorY[nID]))
									{
										graphics.drawImage(bitmapCache[currentPalette][0], drawX - anchorX[nID], drawY - anchorY[nID], 0);
									}
								}
								else if (GameConfig.sprite_useModuleXY)
								{
									if (recordOperation(bitmapCache[currentPalette][0], drawX, drawY, imgWidth, imgHeight, 0, anchorXBytes[nID] & 0xff, anchorYBytes[nID] & 0xff))
									{
										if (GameConfig.sprite_drawRegionFlippedBug)
										{
											graphics.drawImage(Image.createImage(bitmapCache[currentPalette][0], anchorXBytes[nID] & 0xff, anchorYBytes[nID] & 0xff, imgWidth, imgHeight, 0), drawX, drawY, 0);
										}
										else
										{
											graphics.drawRegion(bitmapCache[currentPalette][0], anchorXBytes[nID] & 0xff, anchorYBytes[nID] & 0xff, imgWidth, imgHeight, 0, drawX, drawY, 0);
										}
									}
								}
								else if (GameConfig.sprite_useModuleXYShort && recordOperation(bitmapCache[currentPalette][0], drawX, drawY, imgWidth, imgHeight, 0, anchorX[nID], anchorY[nID]))
								{
									if (GameConfig.sprite_drawRegionFlippedBug)
									{
										graphics.drawImage(Image.createImage(bitmapCache[currentPalette][0], anchorX[nID], anchorY[nID], imgWidth, imgHeight, 0), drawX, drawY, 0);
									}
									else
									{
										graphics.drawRegion(bitmapCache[currentPalette][0], anchorX[nID], anchorY[nID], imgWidth, imgHeight, 0, drawX, drawY, 0);
									}
								}

								if (!GameConfig.sprite_useDrawRegionClipping)
								{
									graphics.setClip(clipX, clipY, clipWidth, clipHeight);
								}
							}
						}
						else if (!GameConfig.sprite_useSingleImageForAllModules && (GameConfig.sprite_useCacheFlipXY || GameConfig.sprite_useTransfRot))
						{
							if (bitmapCacheGrid == null || currentPalette >= bitmapCacheGrid.length || bitmapCacheGrid[currentPalette] == null || nID >= bitmapCacheGrid[currentPalette].length || bitmapCacheGrid[currentPalette][nID] == null || curFlags >= bitmapCacheGrid[currentPalette][nID].length || bitmapCacheGrid[currentPalette][nID][curFlags] == null)
							{
								PackLoader.checkCondition(false, new StringBuffer().append("Not loaded module image: pal = ").append(currentPalette).append(" module = ").append(nID).append(" flags = ").append(curFlags).toString());
							}
							// These flags force flag slot 0, so flips are ignored for this sprite.
							if (GameConfig.sprite_useCacheFlipXY && GameConfig.sprite_useBSpriteFlags && (flags & 0x2000000) != 0)
							{
								curFlags = 0;
							}
							Image image = null;
							if (curFlags < bitmapCacheGrid[currentPalette][nID].length)
							{
								image = bitmapCacheGrid[currentPalette][nID][curFlags];
							}
							// A missing cached image is built on demand for this palette, module
							// and flags.
							if (image == null)
							{
								image = BuildPNG8WithPal(currentPalette, false, nID, imgWidth, imgHeight, curFlags);
							}
							if (recordOperation(image, drawX, drawY, imgWidth, imgHeight, 0, 0, 0))
							{
								graphics.drawImage(image, drawX, drawY, 0);
							}
						}
						else
						{
							if (bitmapCache == null || currentPalette >= bitmapCache.length || bitmapCache[currentPalette] == null || nID >= bitmapCache[currentPalette].length)
							{
								PackLoader.checkCondition(false, new StringBuffer().append("Not loaded module image: pal = ").append(currentPalette).append(" module = ").append(nID).toString());
							}
							if (GameConfig.sprite_useCacheFlipXY && GameConfig.sprite_useBSpriteFlags && (flags & 0x2000000) != 0)
							{
								Image img = bitmapCache[currentPalette][nID];
								if (img == null)
								{
									img = BuildPNG8WithPal(currentPalette, false, nID, imgWidth, imgHeight, 0);
								}
								if (img == null)
								{
									PackLoader.checkCondition(false, "Not loaded module image");
								}
								if (recordOperation(img, drawX, drawY, imgWidth, imgHeight, 0, 0, 0))
								{
									graphics.drawImage(img, drawX, drawY, 0);
								}
							}
							else if (GameConfig.sprite_useSingleImageForAllModules)
							{
								// Only the low three flag bits select the transform.
								if (recordOperation(bitmapCache[currentPalette][nID], drawX, drawY, imgWidth, imgHeight, flipModes[curFlags & 7], 0, 0))
								{
									if (flipModes[curFlags & 7] == 0)
									{
										graphics.drawImage(bitmapCache[currentPalette][nID], drawX, drawY, 0);
									}
									else if (GameConfig.sprite_drawRegionFlippedBug)
									{
										graphics.drawImage(Image.createImage(bitmapCache[currentPalette][nID], 0, 0, imgWidth, imgHeight, flipModes[curFlags & 7]), drawX, drawY, 0);
									}
									else
									{
										graphics.drawRegion(bitmapCache[currentPalette][nID], 0, 0, imgWidth, imgHeight, flipModes[curFlags & 7], drawX, drawY, 0);
									}
								}
							}
							else if (recordOperation(bitmapCache[currentPalette][nID], drawX, drawY, imgWidth, imgHeight, 0, 0, 0))
							{
								graphics.drawImage(bitmapCache[currentPalette][nID], drawX, drawY, 0);
							}
						}
					}
					else if (width > 0 && height > 0)
					{
						// skip modules lying fully outside the clip
						if (!GameConfig.sprite_useSkipFastVisibilityTest && PackLoader.hasTarget(graphics))
						{
							int clipX = PackLoader.getClipStart(graphics);
							int clipY = PackLoader.getClipEnd(graphics);
							int clipWidth = PackLoader.getClipSizeA(graphics);
							int clipHeight = PackLoader.getClipSizeB(graphics);
							int testHeight;
							int testWidth;
							int testY;
							int testX;
							if (GameConfig.landscape_useRotatedModules)
							{
								testHeight = width;
								testWidth = height;
								testY = nY;
								testX = nX;
							}
							else
							{
								testHeight = height;
								testWidth = width;
								testY = drawY;
								testX = drawX;
							}
							if (GameConfig.pfx_useSpriteEffectScale && PackLoader.isEffectActive(13))
							{
								int nScalePercentX = PackLoader.getModeA();
								int nScalePercentY = PackLoader.getModeB();
								int scaledWidth = testWidth * nScalePercentX / 100;
								int scaledHeight = testHeight * nScalePercentY / 100;
								if (scaledWidth + testX < clipX || scaledHeight + testY < clipY || testX >= clipX + clipWidth || testY >= clipY + clipHeight)
								{
									return;
								}
							}
							else if (testWidth + testX < clipX || testHeight + testY < clipY || testX >= clipX + clipWidth || testY >= clipY + clipHeight)
							{
								return;
							}
						}

						// Scaling happens after the cull, so the cull works on unscaled
						// coordinates.
						if (GameConfig.sprite_useResize && flipped)
						{
							drawX = scaleX(drawX);
							drawY = scaleY(drawY);
						}

						int imgWidth;
						int imgHeight;
						Image image;
						if (GameConfig.sprite_useCacheEffectReflection && (!GameConfig.sprite_useBSpriteFlags || (flags & 0x20000000) != 0))
						{
							if ((curFlags & 4) != 0)
							{
								imgWidth = height;
								imgHeight = width;
							}
							else
							{
								imgWidth = width;
								imgHeight = height;
							}

							if (!GameConfig.sprite_useBSpriteFlags || (flags & 0x20000000) != 0)
							{
								if (!GameConfig.sprite_useExternImage && (!GameConfig.sprite_useManualCacheRGBArrays || (cacheFlags & 1) == 0))
								{
									if (bitmapCache == null || bitmapCache[currentPalette] == null)
									{
										buildCacheImages(currentPalette, 0, 0, 0);
									}
									int rcx;
									int rcy;
									// Short anchors take precedence over byte anchors. With
									// neither, the source origin is 0,0.
									if (GameConfig.sprite_useModuleXYShort && (!GameConfig.sprite_useBSpriteFlags || (flags & 0x20) != 0))
									{
										rcx = anchorX[nID];
										rcy = anchorY[nID];
									}
									else if (GameConfig.sprite_useModuleXY && (!GameConfig.sprite_useBSpriteFlags || (flags & 2) != 0))
									{
										rcx = anchorXBytes[nID] & 0xff;
										rcy = anchorYBytes[nID] & 0xff;
									}
									else
									{
										rcx = 0;
										rcy = 0;
									}

									if (GameConfig.sprite_useCacheFlipXY)
									{
										// Transform values 1 and 2 select the sheet with that
										// index, and the source rectangle is mirrored within it.
										// On a 256-wide sheet, rcx 10 with width 20 becomes 226.
										// Other values use sheet 0.
										int tmpMirror = flipModes[curFlags & 7];
										int frame = tmpMirror > 2 ? 0 : tmpMirror;
										image = bitmapCache[currentPalette][frame];
										if (flipModes[curFlags & 7] == 2)
										{
											rcx = image.getWidth() - (rcx + imgWidth);
										}
										else if (flipModes[curFlags & 7] == 1)
										{
											rcy = image.getHeight() - (rcy + imgHeight);
										}
									}
									else if ((flags & 0x40000000) != 0)
									{
										image = bitmapCache[currentPalette][moduleImageIndex[nID]];
									}
									else
									{
										image = bitmapCache[currentPalette][0];
									}

									if (PackLoader.rotateActive && PackLoader.getEffectFlags() != 0)
									{
										boolean alpha = this.flagA;
										int[] pixels = obtainIntBuffer((int[]) null);
										PackLoader.drawIntRegion(image, pixels, 0, imgWidth, rcx, rcy, imgWidth, imgHeight);
										// rotatePixels hands back the output size through
										// PackLoader.initStage and PackLoader.frameTick. Read them
										// straight after the call, before any other rotate call
										// changes them. A null result means nothing is drawn.
										int[] rotatedPixels = PackLoader.applyEffects(graphics, pixels, drawX, drawY, frameWidth, frameHeight, curFlags, alpha, blendFlag);
										if (rotatedPixels == null)
										{
											return;
										}
										frameWidth = PackLoader.initStage;
										frameHeight = PackLoader.frameTick;
										if (GameConfig.sprite_RGBArraysUseDrawRGB)
										{
											graphics.drawImage(PackLoader.createRgbImage(rotatedPixels, frameWidth, frameHeight, alpha), drawX, drawY, 0);
										}
										else if (GameConfig.landscape_useRotatedModules)
										{
											PackLoader.drawRgb(graphics, rotatedPixels, 0, frameWidth, drawX, drawY, frameWidth, frameHeight, alpha, true, 0, -1, false);
										}
										else
										{
											PackLoader.drawRgb(graphics, rotatedPixels, 0, frameWidth, drawX, drawY, frameWidth, frameHeight, alpha);
										}
										imgHeight = frameHeight;
										imgWidth = frameWidth;
										curFlags = 0;
									}
									else
									{
										int srcX;
										if (GameConfig.landscape_useRotatedModules)
										{
											// Rotated sheets are addressed from the right edge. On
											// a 128-wide sheet, rcy 8 with width 16 gives srcX
											// 104, and the y source takes the old x anchor.
											srcX = image.getWidth() - (rcy + imgWidth);
											rcy = rcx;
										}
										else
										{
											srcX = rcx;
										}

										if (GameConfig.sprite_useDrawRegionClipping)
										{
											int nClippedX = graphics.getClipX();
											int nClippedY = graphics.getClipY();
											int nClippedWidth = graphics.getClipWidth();
											int nClippedHeight = graphics.getClipHeight();
											int rcx2 = drawX + imgWidth;
											int rcy2 = drawY + imgHeight;
											int left;
											if (drawX < nClippedX)
											{
												left = nClippedX;
											}
											else
											{
												left = drawX;
											}
											int top;
											if (drawY < nClippedY)
											{
												top = nClippedY;
											}
											else
											{
												top = drawY;
											}
											graphics.setClip(left, top, (rcx2 > nClippedX + nClippedWidth ? nClippedX + nClippedWidth : rcx2) - left,
													(rcy2 > nClippedY + nClippedHeight ? nClippedY + nClippedHeight : rcy2) - top);
											if (recordOperation(image, drawX, drawY, imgWidth, imgHeight, 0, srcX, rcy))
											{
												graphics.drawImage(image, drawX - srcX, drawY - rcy, 0);
											}
											graphics.setClip(nClippedX, nClippedY, nClippedWidth, nClippedHeight);
										}
										else if (GameConfig.sprite_allowPixelArrayGraphics && scratchPixels != null)
										{
											boolean flagAOld = PackLoader.alphaFlag;
											int[] pixels = obtainIntBuffer((int[]) null);
											PackLoader.drawIntRegion(image, pixels, 0, imgWidth, srcX, rcy, imgWidth, imgHeight);
											PackLoader.drawRgb(graphics, pixels, 0, imgWidth, drawX, drawY, imgWidth, imgHeight, flagAOld, flagAOld, curFlags, -1, false);
										}
										else if (recordOperation(image, drawX, drawY, imgWidth, imgHeight, flipModes[curFlags & 7], srcX, rcy))
										{
											if (GameConfig.sprite_drawRegionFlippedBug)
											{
												graphics.drawImage(Image.createImage(image, srcX, rcy, imgWidth, imgHeight, flipModes[curFlags & 7]), drawX, drawY, 0);
											}
											else
											{
												// When reflectFlag is set, 1x1 modules are not drawn
												// at all.
												if (GameConfig.sprite_removeOnePixelModule && imgWidth == 1 && imgHeight == 1)
												{
													return;
												}
												graphics.drawRegion(image, srcX, rcy, imgWidth, imgHeight, flipModes[curFlags & 7], drawX, drawY, 0);
											}
										}
									}
								}
								else
								{
									if (cacheInts == null || cacheInts[currentPalette] == null)
									{
										buildCacheImages(currentPalette, 0, 0, 0);
									}
									if (recordOperation(cacheInts[currentPalette][0], drawX, drawY, imgWidth, imgHeight, 0, 0, 0))
									{
										PackLoader.drawRgb(graphics, cacheInts[currentPalette][0], 0, imgWidth, drawX, drawY, imgWidth, imgHeight, this.flagA, blendFlag, 0);
										image = null;
									}
									else
									{
										image = null;
									}
								}
							}
							else
							{
								image = null;
							}
						}
						else
						{
							imgHeight = height;
							imgWidth = width;
							image = null;
						}

						if (GameConfig.sprite_useCreateImageOnDrawPFX)
						{
							if (frameCallbacks != null && frameCallbacks[currentPalette] != null)
							{
								image = frameCallbacks[currentPalette];
							}
							if (image != null)
							{
								int rcx;
								int rcy;
								if (GameConfig.sprite_useModuleXY)
								{
									rcx = anchorXBytes[nID] & 0xff;
									rcy = anchorYBytes[nID] & 0xff;
								}
								else if (GameConfig.sprite_useModuleXYShort)
								{
									rcx = anchorX[nID];
									rcy = anchorY[nID];
								}
								else
								{
									rcx = 0;
									rcy = 0;
								}
								int srcX;
								if (GameConfig.landscape_useRotatedModules)
								{
									srcX = image.getWidth() - (rcy + imgWidth);
									rcy = rcx;
								}
								else
								{
									srcX = rcx;
								}
								if (recordOperation(image, drawX, drawY, imgWidth, imgHeight, flipModes[curFlags & 7], srcX, rcy))
								{
									if (GameConfig.sprite_drawRegionFlippedBug)
									{
										graphics.drawImage(Image.createImage(image, srcX, rcy, imgWidth, imgHeight, flipModes[curFlags & 7]), drawX, drawY, 0);
									}
									else
									{
										graphics.drawRegion(image, srcX, rcy, imgWidth, imgHeight, flipModes[curFlags & 7], drawX, drawY, 0);
									}
								}
							}
						}

						if (GameConfig.sprite_useCreateRGB && (!GameConfig.sprite_useBSpriteFlags || (flags & 0x1000008) != 0) && !GameConfig.sprite_supportTransparentIndexData)
						{
							if (bitmapCache != null && bitmapCache[currentPalette] != null)
							{
								image = bitmapCache[currentPalette][nID];
							}
							int[] pixels;
							if (cacheInts != null && cacheInts[currentPalette] != null)
							{
								pixels = cacheInts[currentPalette][nID];
							}
							else
							{
								pixels = null;
							}
							// cachedModuleKey holds the palette in the bits from 16 up and the
							// module in the low 16 bits, so palette 2 and module 7 give
							// 0x00020007. Only 12 palette bits take part in the match. On a hit
							// the pixels come from obtainIntBuffer instead of a fresh decode.
							if (GameConfig.sprite_useSingleFModuleCache && pixels == null && image == null && isCacheEnabled() && nID == (cachedModuleKey & 0xffff)
									&& currentPalette == (cachedModuleKey & 0x0fff0000) >> 16)
							{
								pixels = obtainIntBuffer((int[]) null);
								if (GameConfig.sprite_debugColision)
								{
									PackLoader.printDebug(new StringBuffer().append("PaintModule: Single Frame Module Cache Hit! Pal[").append(currentPalette).append("] and Module[").append(nID).append("]").toString());
								}
							}

							if (GameConfig.sprite_usePaletteIndexCache)
							{
								if (image == null && (cacheFlags & 8) != 0 && (moduleIndexCache == null || moduleIndexCache[nID] == null))
								{
									buildPaletteIndexCache(nID, nID);
								}
							}
							else if ((cacheFlags & 8) != 0)
							{
								PackLoader.checkCondition(false, "PaintModule: Using FLAG_USE_PAL_INDEX_CACHE but sprite_usePaletteIndexCache is FALSE!");
							}

							boolean alpha = this.flagA;
							if (!GameConfig.sprite_useExternImage && (!GameConfig.sprite_useManualCacheRGBArrays || (cacheFlags & 1) == 0) && (!GameConfig.sprite_usePaletteIndexCache || image != null || (cacheFlags & 8) == 0))
							{
								if (image == null)
								{
									// fromCache is 1 when the pixels came from cacheInts or a
									// single-frame hit, and 0 when they were just decoded. In
									// rotated mode, only freshly decoded pixels get the transpose
									// below.
									int fromCache = 1;
									if (pixels == null)
									{
										fromCache = 0;
										pixels = decodeIntImage(nID);
									}
									if (pixels == null)
									{
										if (GameConfig.sprite_debugErrors)
										{
											PackLoader.printDebug("DecodeImage() FAILED !");
										}
										return;
									}
									if (isCacheEnabled())
									{
										cachedModuleKey = currentPalette << 16 | nID;
									}

									if (GameConfig.pfx_useSpriteEffectReflection || PackLoader.rotateActive && PackLoader.getEffectFlags() != 0)
									{
										if (PackLoader.rotateActive && PackLoader.getEffectFlags() != 0)
										{
											int rotHeight;
											if (GameConfig.landscape_useRotatedModules)
											{
												// The table remaps the low three flag bits and keeps
												// the higher bits as they are.
												curFlags = rotateFlagTable[nFlag & 7] | nFlag & ~7;
												rotHeight = frameWidth;
											}
											else
											{
												rotHeight = frameHeight;
												frameHeight = frameWidth;
											}
											// rotatePixels returns its output width and height
											// through PackLoader.initStage and
											// PackLoader.frameTick, and updates alphaFlag. A null
											// result ends the call with nothing drawn.
											pixels = PackLoader.applyEffects(graphics, pixels, drawX, drawY, frameHeight, rotHeight, curFlags, alpha, blendFlag);
											if (pixels == null)
											{
												return;
											}
											alpha = PackLoader.alphaFlag;
											frameWidth = PackLoader.initStage;
											frameHeight = PackLoader.frameTick;
											if (GameConfig.sprite_RGBArraysUseDrawRGB)
											{
												graphics.drawImage(PackLoader.createRgbImage(pixels, frameWidth, frameHeight, alpha), drawX, drawY, 0);
												return;
											}
											if (GameConfig.landscape_useRotatedModules)
											{
												PackLoader.drawRgb(graphics, pixels, 0, frameWidth, drawX, drawY, frameWidth, frameHeight, alpha, alpha, 0, -1, false);
												return;
											}
											imgWidth = frameWidth;
											curFlags = 0;
											imgHeight = frameHeight;
										}

										if (GameConfig.sprite_useCachedFrames && CacheHandle >= 0)
										{
											// The cache is allocated lazily as paletteCount by
											// moduleCount. Every path through this block returns.
											if (bitmapCache == null)
											{
												bitmapCache = new Image[paletteCount][];
												for (int pal = 0; pal < paletteCount; pal++)
												{
													bitmapCache[pal] = new Image[moduleCount];
												}
											}
											Image img;
											if (GameConfig.landscape_useRotatedModules)
											{
												int[] rotatedPixels = new int[imgWidth * imgHeight];
												int cols;
												int rows;
												if ((curFlags & 4) != 0)
												{
													cols = imgHeight;
													rows = imgWidth;
												}
												else
												{
													cols = imgWidth;
													rows = imgHeight;
												}
												// Rotates the decoded pixels a quarter turn into a
												// new array. The source is read as rows wide and
												// cols high, and source (x=row, y=col) lands at
												// destination (x=cols-1-col, y=row). With cols 3 and
												// rows 2, source index 0 goes to 2, index 1 goes to
												// 5 and index 2 goes to 1.
												for (int row = 0; row < rows; row++)
												{
													for (int col = 0; col < cols; col++)
													{
														rotatedPixels[cols - col - 1 + row * cols] = pixels[rows * col + row];
													}
												}
												img = (curFlags & 4) != 0 ? PackLoader.createRgbImage(rotatedPixels, imgHeight, imgWidth, this.flagA)
														: PackLoader.createRgbImage(rotatedPixels, imgWidth, imgHeight, this.flagA);
											}
											else if ((curFlags & 4) != 0)
											{
												img = PackLoader.createRgbImage(pixels, imgHeight, imgWidth, this.flagA);
											}
											else
											{
												img = PackLoader.createRgbImage(pixels, imgWidth, imgHeight, this.flagA);
											}
											storeCacheSlot(nID, img);
											if (recordOperation(img, drawX, drawY, imgWidth, imgHeight, flipModes[curFlags & 7], 0, 0))
											{
												if (flipModes[curFlags & 7] == 0)
												{
													graphics.drawImage(img, drawX, drawY, 0);
													return;
												}
												if ((curFlags & 4) != 0)
												{
													graphics.drawRegion(img, 0, 0, imgHeight, imgWidth, flipModes[curFlags & 7], drawX, drawY, 0);
													return;
												}
												graphics.drawRegion(img, 0, 0, imgWidth, imgHeight, flipModes[curFlags & 7], drawX, drawY, 0);
											}
											return;
										}

										int rgbHeight;
										if (GameConfig.landscape_useRotatedModules)
										{
											rgbHeight = frameWidth;
											curFlags = nFlag;
										}
										else
										{
											rgbHeight = frameHeight;
											nY = drawY;
											nX = drawX;
											frameHeight = frameWidth;
										}
										// In the non-rotated branch, frameHeight was just
										// overwritten with the width, so here it serves as both
										// the scan length and the width, while rgbHeight carries
										// the height.
										PackLoader.drawRgb(graphics, pixels, 0, frameHeight, nX, nY, frameHeight, rgbHeight, alpha, alpha, curFlags);
										return;
									}

									if (GameConfig.sprite_allowPixelArrayGraphics && scratchPixels != null)
									{
										int rgbHeight;
										if (GameConfig.landscape_useRotatedModules)
										{
											rgbHeight = frameWidth;
										}
										else
										{
											rgbHeight = frameHeight;
											frameHeight = frameWidth;
											nFlag = curFlags;
											nY = drawY;
											nX = drawX;
										}
										PackLoader.drawRgb(graphics, pixels, 0, frameHeight, nX, nY, frameHeight, rgbHeight, alpha, alpha, nFlag);
										return;
									}

									if (GameConfig.landscape_useRotatedModules && fromCache == 0)
									{
										int[] rotatedPixels = new int[imgWidth * imgHeight];
										int cols;
										int rows;
										if ((curFlags & 4) != 0)
										{
											cols = imgHeight;
											rows = imgWidth;
										}
										else
										{
											cols = imgWidth;
											rows = imgHeight;
										}
										for (int row = 0; row < rows; row++)
										{
											for (int col = 0; col < cols; col++)
											{
												rotatedPixels[cols - col - 1 + row * cols] = pixels[rows * col + row];
											}
										}
										image = (curFlags & 4) != 0 ? PackLoader.createRgbImage(rotatedPixels, imgHeight, imgWidth, this.flagA)
												: PackLoader.createRgbImage(rotatedPixels, imgWidth, imgHeight, this.flagA);
									}
									else if ((curFlags & 4) != 0)
									{
										image = PackLoader.createRgbImage(pixels, imgHeight, imgWidth, this.flagA);
									}
									else
									{
										image = PackLoader.createRgbImage(pixels, imgWidth, imgHeight, this.flagA);
									}
								}

								if (PackLoader.rotateActive && PackLoader.getEffectFlags() != 0)
								{
									int[] rotatedPixels = PackLoader.processSpriteEffects(graphics, image, drawX, drawY, frameWidth, frameHeight, curFlags, alpha, blendFlag);
									if (rotatedPixels != null)
									{
										boolean rotatedAlpha = PackLoader.alphaFlag;
										int rotatedWidth = PackLoader.initStage;
										int rotatedHeight = PackLoader.frameTick;
										if (GameConfig.sprite_RGBArraysUseDrawRGB)
										{
											graphics.drawImage(PackLoader.createRgbImage(rotatedPixels, rotatedWidth, rotatedHeight, rotatedAlpha), drawX, drawY, 0);
										}
										else if (GameConfig.landscape_useRotatedModules)
										{
											PackLoader.drawRgb(graphics, rotatedPixels, 0, rotatedWidth, drawX, drawY, rotatedWidth, rotatedHeight, rotatedAlpha, true, 0, -1, false);
										}
										else
										{
											PackLoader.drawRgb(graphics, rotatedPixels, 0, rotatedWidth, drawX, drawY, rotatedWidth, rotatedHeight, rotatedAlpha);
										}
									}
								}
								else
								{
									int nGetGlyphA = getGlyphA(nID);
									int nGetGlyphB = getGlyphB(nID);
									if (GameConfig.sprite_useResize && flipped)
									{
										nGetGlyphA = scaleX(nGetGlyphA);
										nGetGlyphB = scaleY(nGetGlyphB);
									}
									int regionWidth;
									int regionHeight;
									if (GameConfig.landscape_useRotatedModules)
									{
										regionWidth = nGetGlyphB;
										regionHeight = nGetGlyphA;
									}
									else
									{
										regionWidth = nGetGlyphA;
										regionHeight = nGetGlyphB;
									}
									if (GameConfig.sprite_allowPixelArrayGraphics && scratchPixels != null)
									{
										int[] buffer = obtainIntBuffer(scratchPixels);
										PackLoader.drawIntRegion(image, buffer, 0, regionWidth, 0, 0, regionWidth, regionHeight);
										PackLoader.drawRgb(graphics, buffer, 0, regionWidth, drawX, drawY, regionWidth, regionHeight, alpha, alpha, curFlags, -1, false);
									}
									else
									{
										storeCacheSlot(nID, image);
										if (recordOperation(image, drawX, drawY, regionWidth, regionHeight, flipModes[curFlags & 7], 0, 0))
										{
											// Because of operator precedence, a negative drawX
											// always takes the software path. A negative drawY
											// takes it only when a flip bit (1 or 2) is set.
											if (GameConfig.sprite_drawImageOffscreenBug && (drawX < 0 || drawY < 0 && (curFlags & 3) != 0))
											{
												int imageWidth = image.getWidth();
												int imageHeight = image.getHeight();
												int[] buffer = obtainIntBuffer((int[]) null);
												PackLoader.drawIntRegion(image, buffer, 0, imageWidth, 0, 0, imageWidth, imageHeight);
												PackLoader.drawRgb(graphics, buffer, 0, frameWidth, drawX, drawY, frameWidth, frameHeight, alpha, alpha, curFlags);
											}
											else if (flipModes[curFlags & 7] == 0)
											{
												graphics.drawImage(image, drawX, drawY, 0);
											}
											else if (GameConfig.sprite_drawRegionFlippedBug)
											{
												graphics.drawImage(Image.createImage(image, 0, 0, regionWidth, regionHeight, flipModes[curFlags & 7]), drawX, drawY, 0);
											}
											else
											{
												graphics.drawRegion(image, 0, 0, regionWidth, regionHeight, flipModes[curFlags & 7], drawX, drawY, 0);
											}
										}
									}
								}
							}
							else
							{
								int fromCache = 1;
								// In palette-index cache mode nothing is decoded here, because the
								// pixels come from moduleIndexCache.
								if (pixels == null && (!GameConfig.sprite_usePaletteIndexCache || (cacheFlags & 8) == 0))
								{
									if (GameConfig.landscape_useRotatedModules)
									{
										fromCache = 0;
									}
									pixels = decodeIntImage(nID);
									if (isCacheEnabled())
									{
										cachedModuleKey = currentPalette << 16 | nID;
									}
									if (GameConfig.sprite_useCacheFramesWithCustomBlit && CacheHandle >= 0)
									{
										// The decoded pixels are stored only while a cache slot is
										// active.
										storeCacheEntry(nID, imgWidth * imgHeight, pixels);
									}
								}

								if (PackLoader.rotateActive && PackLoader.getEffectFlags() != 0)
								{
									int rotHeight;
									if (GameConfig.landscape_useRotatedModules && fromCache == 0)
									{
										curFlags = rotateFlagTable[nFlag & 7] | nFlag & ~7;
										rotHeight = frameWidth;
									}
									else
									{
										rotHeight = frameHeight;
										frameHeight = frameWidth;
									}
									if (GameConfig.sprite_usePaletteIndexCache && (cacheFlags & 8) != 0)
									{
										pixels = PackLoader.applyEffects(graphics, moduleIndexCache[nID], paletteInts[currentPalette], drawX, drawY, frameHeight, rotHeight, curFlags, this.flagA, blendFlag);
									}
									else
									{
										pixels = PackLoader.applyEffects(graphics, pixels, drawX, drawY, frameHeight, rotHeight, curFlags, alpha, blendFlag);
									}
									if (pixels == null)
									{
										return;
									}
									alpha = PackLoader.alphaFlag;
									imgWidth = PackLoader.initStage;
									imgHeight = PackLoader.frameTick;
									curFlags = 0;
									// In rotated mode, pixels coming out of the rotator count as
									// already oriented, so the transpose-free drawing path is
									// used.
									fromCache = GameConfig.landscape_useRotatedModules ? 1 : fromCache;
									if (GameConfig.sprite_RGBArraysUseDrawRGB)
									{
										graphics.drawImage(PackLoader.createRgbImage(pixels, imgWidth, imgHeight, alpha), drawX, drawY, 0);
										return;
									}
									frameHeight = imgHeight;
									frameWidth = imgWidth;
								}
								else if (GameConfig.sprite_usePaletteIndexCache && (cacheFlags & 8) != 0)
								{
									// expand palette indices to ARGB
									pixels = obtainIntBuffer((int[]) null);
									int[] palettePixels = paletteInts[currentPalette];
									byte[] bytePixels = moduleIndexCache[nID];
									// The loop covers every byte of the module's index frame. The
									// int buffer must hold at least that many entries, and each
									// index from 0 to 255 that occurs must lie within the palette.
									int index = bytePixels.length;
									while (--index >= 0)
									{
										pixels[index] = palettePixels[bytePixels[index] & 0xff];
									}
								}

								if (recordOperation(pixels, drawX, drawY, imgWidth, imgHeight, curFlags, 0, 0))
								{
									boolean blendModeEnabled = true;
									int rgbHeight;
									if (GameConfig.landscape_useRotatedModules && fromCache == 0)
									{
										rgbHeight = frameWidth;
									}
									else
									{
										if (GameConfig.landscape_useRotatedModules)
										{
											// In rotated mode, blending is turned off for pixels
											// that did not come from a fresh decode.
											blendModeEnabled = false;
										}
										rgbHeight = frameHeight;
										nY = drawY;
										nX = drawX;
										frameHeight = frameWidth;
										nFlag = curFlags;
									}
									PackLoader.drawRgb(graphics, pixels, 0, frameHeight, nX, nY, frameHeight, rgbHeight, alpha, alpha, nFlag, rgbDrawMode, blendModeEnabled);
								}
							}
						}
					}
				}
			}
		}
	}

    byte[] byteDataI;

    public short[] frameAfShorts;

    short[] frameOffsets;

    byte[][] byteRows;
    private byte[][] byteRows2;
    private int lineGap;
    private int baseHeight;
    private int halfHeight;


    void setFontPalette(int[] fontPalette) {
        if (GameConfig.sprite_useBitmapFont && this.bitmapFontMode) {
            this.bitmapFontPalette = fontPalette;
            // two entries per palette
            this.paletteCount = this.bitmapFontPalette.length >> 1;
        }
    }

    /**
     * Set by setFontPaletteIndex; kept only.
     */
    private int fontPaletteIndex;

    /**
     * In font mode a negative index is clamped to 0; otherwise the value is stored as given.
     */
    final void setFontPaletteIndex(int inFontPaletteIndex) {
        if (GameConfig.sprite_useBitmapFont && this.bitmapFontMode) {
            if (inFontPaletteIndex < 0) {
                this.fontPaletteIndex = 0;
            } else {
                this.fontPaletteIndex = inFontPaletteIndex;
            }
        } else {
            this.fontPaletteIndex = inFontPaletteIndex;
        }
    }


    final void setFrameRgb(int[] ibuffer, int w, int h, int i, int j) {
        getFrameRect(ibuffer, w, h, i, j, false, false);
    }


    boolean drawCachedFrame(Graphics graphics, int frame, int x, int y, int options, int width, int height) {
        // Decoding uses the current palette and the frame's byte data, so both must be loaded.
        int[] rgb = PackLoader.applyEffects(graphics, this.frameIndexCache[frame], this.paletteInts[this.currentPalette], x, y, options, width, height, this.flagA, this.blendFlag);
        if (rgb != null)
            PackLoader.drawRgb(graphics, rgb, 0, PackLoader.initStage, x, y, PackLoader.initStage, PackLoader.frameTick, PackLoader.alphaFlag, true, 0, -1, false);
        // This returns true even when decoding produced nothing and nothing was drawn.
        return true;
    }


    int getCharWidth(char ch) {
        int width;
        // Space is tested first, so it uses the space width in every font mode. Control characters
        // and characters outside charMap fall through to width 0.
        if (ch == ' ')
            width = getSpaceWidth();
        else if (GameConfig.sprite_useBitmapFont && this.bitmapFontMode)
            width = this.bitmapFont.getCharWidth(ch);
        else if (GameConfig.sprite_newTextRendering)
            width = getFrameModuleX(mapChar(ch), 0);
        else if (this.charMap != null && ch > ' ' && ch < this.charMap.length) {
            // four bytes per character entry
            int entry = this.charMap[ch] & 0xff;
            // Each entry uses four bytes of byteWidthTable. Byte 0 is an unsigned module id passed
            // to getGlyphA, and byte 1 is a signed offset. For example, entry 3 reads bytes 12 and
            // 13.
            int moduleWidth = getGlyphA(this.byteWidthTable[entry << 2] & 0xff) & 0xff;
            // The width is the per-entry offset plus the module width plus the shared spacing in
            // byteWidthTable[1]. The two offsets are signed and can shrink the result.
            width = this.byteWidthTable[(entry << 2) + 1] + moduleWidth + this.byteWidthTable[1];
        } else
            width = 0;
        return width;
    }


    void modifyPaletteAlpha(int paletteIndex, int newAlpha, boolean skipTransparent, boolean multiply) {
        // Both range checks come before any palette row is indexed.
        if (paletteIndex < 0)
            PackLoader.checkCondition(false, "ModifyPaletteAlpha: Trying to modify palette of negative index!");
        if (paletteIndex >= this.paletteCount)
            PackLoader.checkCondition(false, "ModifyPaletteAlpha: Trying to modify palette which is out-of-range: " + paletteIndex);

        if (GameConfig.sprite_useModuleColorAsByte) {
            if (this.paletteShorts == null)
                PackLoader.checkCondition(false, "ModifyPaletteAlpha: This palette data is null!");
            int length = this.paletteShorts[paletteIndex].length;
            if (multiply) {
                for (int i = length - 1; i >= 0; i--) {
                    // Scales the 4-bit alpha by newAlpha/256. For example, alpha 15 with newAlpha
                    // 128 gives 15*128>>8 = 7, and newAlpha 256 keeps it unchanged.
                    int a = ((this.paletteShorts[paletteIndex][i] >> 12 & 0xf) * newAlpha >> 8 & 0xf) << 12;
                    this.paletteShorts[paletteIndex][i] = (short) (a | this.paletteShorts[paletteIndex][i] & 0xfff);
                }
            } else if (skipTransparent) {
                // Only the top four bits of newAlpha survive in the 4444 format. For example, 200
                // (0xC8) becomes nibble 12, stored as 0xC000.
                int a = (newAlpha >> 4 & 0xf) << 12;
                for (int i = length - 1; i >= 0; i--) {
                    // magenta and fully transparent entries keep their alpha
                    if ((this.paletteShorts[paletteIndex][i] & 0xfff) != 0xf0f && this.paletteShorts[paletteIndex][i] >> 12 != 0)
                        this.paletteShorts[paletteIndex][i] = (short) (this.paletteShorts[paletteIndex][i] & 0xfff | a);
                }
            } else {
                int a = (newAlpha >> 4 & 0xf) << 12;
                for (int i = length - 1; i >= 0; i--)
                    this.paletteShorts[paletteIndex][i] = (short) (this.paletteShorts[paletteIndex][i] & 0xfff | a);
            }
        } else {
            if (this.paletteInts == null)
                PackLoader.checkCondition(false, "ModifyPaletteAlpha: This palette data is null!");
            int length = this.paletteInts[paletteIndex].length;
            if (multiply) {
                for (int i = length - 1; i >= 0; i--) {
                    // Scales the 8-bit alpha by newAlpha/256. For example, alpha 255 with newAlpha
                    // 128 gives 255*128>>8 = 127.
                    int a = ((this.paletteInts[paletteIndex][i] >> 24 & 0xff) * newAlpha >> 8 & 0xff) << 24;
                    this.paletteInts[paletteIndex][i] = a | this.paletteInts[paletteIndex][i] & 0xffffff;
                }
            } else if (skipTransparent) {
                // newAlpha is masked to 0..255 and placed in the top byte. The RGB bits of each
                // entry are kept.
                int a = (newAlpha & 0xff) << 24;
                for (int i = length - 1; i >= 0; i--) {
                    // magenta and fully transparent entries keep their alpha
                    if ((this.paletteInts[paletteIndex][i] & 0xffffff) != 0xff00ff && this.paletteInts[paletteIndex][i] >> 24 != 0)
                        this.paletteInts[paletteIndex][i] = this.paletteInts[paletteIndex][i] & 0xffffff | a;
                }
            } else {
                int a = (newAlpha & 0xff) << 24;
                for (int i = length - 1; i >= 0; i--)
                    this.paletteInts[paletteIndex][i] = this.paletteInts[paletteIndex][i] & 0xffffff | a;
            }
        }
    }


    final void flush() {
        freeCacheData(true);
    }


    int getLoadedIndex() {
        // -1 is returned whenever index tracking is disabled.
        return GameConfig.sprite_useDynamicPaletteBlendingCache ? this.rcCacheFrame : -1;
    }


    int getColorTableSize() {
        // The 8-bit table is used unless short data is forced, or mixed mode is on and flag bit 19
        // is set. If the chosen table is absent, this returns 0.
        if (!GameConfig.sprite_forceShortIndexForAFrames && (!GameConfig.sprite_allowShortIndexForAFrames || (this.flags & (1<<19)) == 0))
            return this.byteColors != null ? this.byteColors.length : 0;
        return this.indexData16 != null ? this.indexData16.length : 0;
    }


    int getLiteTableSize() {
        // Same selection rule as the colour table, keyed on flag bit 11.
        if (!GameConfig.sprite_forceShortNumOfFModules && (!GameConfig.sprite_allowShortNumOfFModules || (this.flags & (1<<11)) == 0))
            return this.advance8 != null ? this.advance8.length : 0;
        return this.advance16 != null ? this.advance16.length : 0;
    }


    int getFrameTotal() {
        int t = -1;
        if (GameConfig.sprite_useModuleColorAsByte) {
            // This branch choice must match the one in clearFrames and setFrameBitmap, otherwise
            // the wrong cache array is measured.
            if (GameConfig.sprite_useManualCacheRGBArrays && (this.cacheFlags & 1) != 0) {
                if (this.cacheShorts != null)
                    t = this.cacheShorts.length;
            } else {
                if (this.bitmapCache != null)
                    t = this.bitmapCache.length;
            }
        } else {
            if (GameConfig.sprite_useCacheRGBArrays || (GameConfig.sprite_useManualCacheRGBArrays && (this.cacheFlags & 1) != 0)) {
                if (this.cacheInts != null)
                    t = this.cacheInts.length;
            } else {
                if (this.bitmapCache != null)
                    t = this.bitmapCache.length;
            }
        }
        // -1 means no cache is allocated and is returned without the capacity check.
        return t >= 0 ? ensurePaletteCapacity(t) : t;
    }


    public void setFrameBitmap(int[] ibuffer, int w, int h, int i, int j) {

        // ibuffer must hold at least w*h pixels. Only the first w*h are read.
        int size = w * h;

        if (!GameConfig.sprite_useCacheRGBArrays && (!GameConfig.sprite_useManualCacheRGBArrays || (this.cacheFlags & 1) == 0)) {
            boolean hasAlphaInfo = false;
            // One pixel that is not fully opaque is enough to create the image with alpha. A fully
            // opaque buffer creates it without alpha.
            for (int n = 0; n < size; n++)
                if ((ibuffer[n] & 0xff000000) != 0xff000000) {
                    hasAlphaInfo = true;
                    break;
                }

            // The transformed buffer is created with width and height swapped.
            if (GameConfig.sprite_useCacheFlipXY)
                this.bitmapCache[i][j] = PackLoader.createRgbImage(transformARGB(ibuffer, h, w, 4), h, w, hasAlphaInfo);
            else
                this.bitmapCache[i][j] = PackLoader.createRgbImage(ibuffer, w, h, hasAlphaInfo);

            // 1x1 images are treated as empty. The slot becomes null, and readers must allow for
            // that.
            if (GameConfig.sprite_removeOnePixelModule)
                if ((this.bitmapCache[i][j].getHeight() == 1) && (this.bitmapCache[i][j].getWidth() == 1))
                    this.bitmapCache[i][j] = null;

        } else {
            // Frames with flag bit 3 skip RGB caching completely. Their slot keeps whatever it
            // held.
            if (GameConfig.sprite_useTruncatedRGBBuffer && (this.flags & (1<<3)) != 0)
                return;
            // The existing array is reused only when its length equals w*h. Otherwise a new one is
            // allocated before the copy.
            if (this.cacheInts[i][j] == null || (this.cacheInts[i][j].length != size))
                this.cacheInts[i][j] = new int[size];
            if (GameConfig.sprite_useCacheFlipXY)
                System.arraycopy(transformARGB(ibuffer, h, w, 4), 0, this.cacheInts[i][j], 0, size);
            else
                System.arraycopy(ibuffer, 0, this.cacheInts[i][j], 0, size);
        }
    }


    public final short[] loadPaletteData(String file, int startIndex, int endIndex) {
        return wrapText(file, startIndex, endIndex, false);
    }


    void releaseData() {
        // Only the arrays of the active encoding are freed. The other encoding's arrays are left
        // as they are.
        if (GameConfig.sprite_useModuleXYShort) {
            this.anchorX = null;
            this.anchorY = null;
        } else {
            this.anchorXBytes = null;
            this.anchorYBytes = null;
        }

        if (GameConfig.sprite_useAfOffShort) {
            this.frameTimeShortHi = null;
            this.byteDataC = null;
        } else {
            this.byteDataD = null;
            this.byteDataE = null;
        }

        if (GameConfig.sprite_forceShortIndexForFModules)
            this.charModuleIndexWide = null;
        else if (GameConfig.sprite_allowShortIndexForFModules) {
            this.charModuleIndexWide = null;
            this.frameModuleIds = null;
        } else
            this.frameModuleIds = null;

        if (GameConfig.sprite_forceShortNumOfFModules)
            this.advance16 = null;
        else if (GameConfig.sprite_allowShortNumOfFModules) {
            this.advance16 = null;
            this.advance8 = null;
        } else
            this.advance8 = null;

        if (GameConfig.sprite_forceShortIndexForAFrames)
            this.frameSlot = null;
        else if (GameConfig.sprite_allowShortIndexForAFrames) {
            this.frameSlot = null;
            this.byteDataM = null;
        } else
            this.byteDataM = null;

        if (GameConfig.sprite_forceShortIndexForAFrames)
            this.indexData16 = null;
        else if (GameConfig.sprite_allowShortIndexForAFrames) {
            this.indexData16 = null;
            this.byteColors = null;
        } else
            this.byteColors = null;

        this.frameAfShorts = null;
        this.frameRectBytes = null;

        this.frameRcShorts = null;
        this.frameRcBytes = null;

        this.frameOffsets = null;
        this.byteDataI = null;

        this.rectOffsets = null;
        this.rectShorts = null;

        this.byteWidthTable = null;

        this.frameStart = null;
        this.byteDataL = null;

        if (this.frameRcCache != null) {
            for (int i = 0; i < this.frameRcCache.length; i++)
                this.frameRcCache[i] = null;
            this.frameRcCache = null;
        }

        if (this.byteRows != null) {
            for (int i = 0; i < this.byteRows.length; i++)
                this.byteRows[i] = null;
            this.byteRows = null;
        }

        if (GameConfig.sprite_useModuleColorAsByte) {
            if (this.paletteShorts != null) {
                for (int i = 0; i < this.paletteShorts.length; i++)
                    this.paletteShorts[i] = null;
                this.paletteShorts = null;
            }
        }
        else {
            // Int palettes are freed only when int palettes are enabled in the configuration.
            if( GameConfig.sprite_useGenPalette != 0 ) {
                if( this.paletteInts != null ) {
                    for(int i = 0; i < this.paletteInts.length; i++ )
                        this.paletteInts[i] = null;
                    this.paletteInts = null;
                }
            }
        }

        // Frame caches are cleared before the remaining per-frame tables are dropped.
        clearFrames();

        this.frameCallbacks = null;
        this.intsA = null;
        this.intsB = null;
        this.intsC = null;
        this.checksums = null;
        this.intsE = null;
    }


    void clearFrames() {
        if (GameConfig.sprite_useModuleColorAsByte) {
            // The cache chosen here must match the one used when frames were stored, or the
            // allocated cache is left in place.
            if (GameConfig.sprite_useManualCacheRGBArrays && (this.cacheFlags & 1) != 0) {
                if (this.cacheShorts != null) {
                    for (int i = 0; i < this.cacheShorts.length; i++) {
                        if (this.cacheShorts[i] != null) {
                            for (int j = 0; j < this.cacheShorts[i].length; j++)
                                this.cacheShorts[i][j] = null;
                            this.cacheShorts[i] = null;
                        }
                    }
                    this.cacheShorts = null;
                }
            } else {
                if (this.bitmapCache != null) {
                    for (int i = 0; i < this.bitmapCache.length; i++)
                        this.bitmapCache[i] = null;
                    this.bitmapCache = null;
                }
            }
        } else {
            if (GameConfig.sprite_useCacheRGBArrays || (GameConfig.sprite_useManualCacheRGBArrays && (this.cacheFlags & 1) != 0)) {
                if (this.cacheInts != null) {
                    for (int i = 0; i < this.cacheInts.length; i++) {
                        if (this.cacheInts[i] != null) {
                            for (int j = 0; j < this.cacheInts[i].length; j++)
                                this.cacheInts[i][j] = null;
                            this.cacheInts[i] = null;
                        }
                    }
                    this.cacheInts = null;
                }
            } else {
                if (this.bitmapCache != null) {
                    for (int i = 0; i < this.bitmapCache.length; i++)
                        this.bitmapCache[i] = null;
                    this.bitmapCache = null;
                }
            }
        }

        // Byte frames are freed in every cache mode, independently of the branches above.
        if (GameConfig.sprite_useModuleDataOffAsShort && this.moduleIndexCache != null) {
            for (int i = 0; i < this.moduleIndexCache.length; i++)
                this.moduleIndexCache[i] = null;
            this.moduleIndexCache = null;
        }
    }


    void clearAnimations() {
        // In RGB mode the outer arrays of cachedRgbFrames and cachedFrameBytes stay allocated and only
        // their rows are dropped. The bitmap branch drops the outer array as well.
        if (GameConfig.sprite_useCacheRGBArrays || (GameConfig.sprite_useManualCacheRGBArrays && (this.cacheFlags & 1) != 0)) {
            if (this.cachedRgbFrames != null) {
                for (int i = 0; i < this.cachedRgbFrames.length; i++)
                    this.cachedRgbFrames[i] = null;
            }
            if (this.cachedFrameBytes != null) {
                for (int i = 0; i < this.cachedFrameBytes.length; i++)
                    this.cachedFrameBytes[i] = null;
            }
        } else {
            if (this.cachedFrameImages != null) {
                for (int i = 0; i < this.cachedFrameImages.length; i++) {
                    if (this.cachedFrameImages[i] != null) {
                        for (int j = 0; j < this.cachedFrameImages[i].length; j++) {
                            this.cachedFrameImages[i][j] = null;
                        }
                        this.cachedFrameImages[i] = null;
                    }
                }
                this.cachedFrameImages = null;
            }
        }
        if (GameConfig.sprite_useModuleDataOffAsShort && this.frameIndexCache != null) {
            for (int i = 0; i < this.frameIndexCache.length; i++)
                this.frameIndexCache[i] = null;
            this.frameIndexCache = null;
        }

        // The outer byteRows2 array also stays allocated here. Only its rows are cleared.
        if (GameConfig.sprite_useModuleDataOffAsShort && this.byteRows2 != null) {
            for (int i = 0; i < this.byteRows2.length; i++)
                this.byteRows2[i] = null;
        }
    }


    void resetTimer() {
        this.clipMin = 0;
        // clipMin restarts at zero and clipMax takes the current time.
        this.clipMax = PackLoader.getCanvasHeight();
    }


    void layout() {
        // In bitmap mode layout does not set baseHeight, and computeHalfHeight reads it.
        // computeBaseHeight must run before this.
        if (GameConfig.sprite_useBitmapFont && this.bitmapFontMode) {
            if (GameConfig.sprite_debugErrors)
                if (this.bitmapFont == null)
                    PackLoader.checkCondition(false, "ERROR: Not load data bitmap font yet (m_bitmapFont == null). Do it like this:  sprite.m_bitmapFont = new BitmapFont(\"DataBitmapFont\")");
            this.offsetY = 0;
            // Half height must be computed before the space width and the line gap, which are
            // independent of it. baseHeight must already be final.
            computeHalfHeight();
            computeSpaceWidth();
            computeLineGap();
        } else {
            // The first frame's Y value is negated so the glyph top lands at zero. For example,
            // frameY(0,0) = -10 and frameY(0,1) = 2 give offsetY 10 and baseHeight 12.
            this.offsetY = -getFrameModuleY(0, 0);
            this.baseHeight = getFrameModuleY(0, 1) + this.offsetY;

            computeHalfHeight();
            computeSpaceWidth();
        }
    }


    final int getHalfHeight() {
        // alpha is an 8.8 scale factor, and -1 means unscaled. For example, alpha 128 turns a half
        // height of 10 into 5.
        return GameConfig.sprite_useResize && this.alpha >= 0 ? this.halfHeight * this.alpha >> 8 : this.halfHeight;
    }


    public void computeHalfHeight() {
        if (GameConfig.sprite_useBitmapFont && this.bitmapFontMode)
            this.halfHeight = this.baseHeight >> 2;
        else {
            if (GameConfig.sprite_newTextRendering)
                this.halfHeight = getFrameModuleY(0, 2) - getFrameModuleY(0, 1);
            else
                this.halfHeight = getGlyphB(0) >> 1;
        }
    }


    final int getAscent() {
        // Without frame fonts, the ascent is the first byte of byteDataC or byteDataE read as
        // unsigned 0..255. It is scaled by alpha like the other metrics.
        return GameConfig.sprite_useResize && this.alpha >= 0
                ? GameConfig.sprite_newTextRendering ? this.baseHeight * this.alpha >> 8
                : GameConfig.sprite_useAfOffShort ? (this.byteDataC[0] & 255) * this.alpha >> 8 : (this.byteDataE[0] & 255) * this.alpha >> 8
                : GameConfig.sprite_newTextRendering ? this.baseHeight
                : GameConfig.sprite_useAfOffShort ? this.byteDataC[0] & 255
                : this.byteDataE[0] & 255;
    }


    final int getSpaceWidth() {
        return GameConfig.sprite_useResize && this.alpha >= 0 ? this.spaceWidth * this.alpha >> 8 : this.spaceWidth;
    }


    void computeSpaceWidth() {
        if (GameConfig.sprite_useBitmapFont && this.bitmapFontMode) {
            // The default of 6 is also pushed into the bitmap font. With fixed widths, both are
            // overwritten with the font's widest glyph.
            this.spaceWidth = 6;
            this.bitmapFont.spaceWidth = this.spaceWidth;
            if (GameConfig.sprite_useBitmapFontFixedWidth)
            {
                this.spaceWidth = this.bitmapFont.maxWidth;
                this.bitmapFont.spaceWidth = this.bitmapFont.maxWidth;
            }
        } else if (GameConfig.sprite_newTextRendering) {
            this.spaceWidth = getFrameModuleX(mapChar(' '), 0);
        } else
            this.spaceWidth = getGlyphA(0);
    }


    final int getLineGap() {
        return GameConfig.sprite_useResize && this.alpha >= 0 ? this.lineGap * this.alpha >> 8 : this.lineGap;
    }


    /**
     * The line gap is 1 for bitmap fonts and 0 for frame fonts. Otherwise it comes from the shared
     * spacing byte or from getOffsetX(0).
     */
    void computeLineGap() {
        if (GameConfig.sprite_useBitmapFont && this.bitmapFontMode) {
            this.lineGap = 1;
        } else if (GameConfig.sprite_newTextRendering)
            this.lineGap = 0;
        else if (GameConfig.sprite_allowCharYOffset)
            this.lineGap = this.byteWidthTable[1];
        else
            this.lineGap = getOffsetX(0);
    }


    final int getBaseHeight() {
        return GameConfig.sprite_useResize && this.alpha >= 0 ? this.baseHeight * this.alpha >> 8 : this.baseHeight;
    }


    void computeBaseHeight() {
        if (GameConfig.sprite_useBitmapFont && this.bitmapFontMode)
            this.baseHeight = bitmapFont.getGlyphHeight();
        else {
            if (GameConfig.sprite_newTextRendering)
                this.baseHeight = -getFrameModuleY(0, 0) + getFrameModuleY(0, 1);
            else
                this.baseHeight = getGlyphB(0);
        }
    }


    public void load(byte[] data, int offset) {
        loadFromBytes(data, offset, 0xFFFFFF, 1, (Image) null);
    }


    final boolean isPrepared() {
        return this.underlineOn;
    }


    final boolean isLocked() {
        return this.highlightOn;
    }


    int getIndex() {
        return this.currentPalette;
    }

    // --- Lifecycle ---

    public void buildCacheImages(int palette, int firstModule, int lastModule, int sourcePalette) {
        // Builds the cached images for one palette over modules firstModule..lastModule,
        // inclusive. A sourcePalette of 0 or more reuses that palette's images instead of
        // decoding.
        ensureSlots(palette);

        if (useLookupTable && cacheEffectState != null) {
            updateCacheSlot(palette);
        }

        // The grid-cache path returns early and never reaches the RGB or compressed-frame paths
        // below.
        if (GameConfig.sprite_useARGBCachePool) {
            // With the grid cache turned off nothing happens, not even logging.
            if (!GameConfig.sprite_useARGBCachePool) {
                return;
            }

            if (GameConfig.sprite_debugLoading) {
                PackLoader.printDebug("BuildCacheImages(" + palette + ", " + firstModule + ", " + lastModule + ", " + sourcePalette + ")... " + this);
            }

            if (moduleCount == 0) {
                return;
            }

            // A last module of -1 means up to the final module.
            if (lastModule == -1) {
                lastModule = moduleCount - 1;
            }

            // A flat cache is used when simple-grid mode is on or when both grid variants are off.
            // The same test picks the branch below.
            if (GameConfig.sprite_useSingleFModuleCache || !GameConfig.sprite_useCachePool && !GameConfig.sprite_useARGBCachePool) {
                if (bitmapCache == null) {
                    bitmapCache = new Image[paletteCount][];
                }
                if (bitmapCache[palette] == null) {
                    bitmapCache[palette] = new Image[moduleCount];
                }
            } else {
                if (bitmapCacheGrid == null) {
                    bitmapCacheGrid = new Image[paletteCount][][];
                }
                if (bitmapCacheGrid[palette] == null) {
                    bitmapCacheGrid[palette] = new Image[moduleCount][1];
                }
            }

            if (sourcePalette >= 0) {
                int i;
                if (GameConfig.sprite_useSingleFModuleCache || !GameConfig.sprite_useCachePool && !GameConfig.sprite_useARGBCachePool) {
                    for (i = firstModule; i <= lastModule; i++) {
                        // The target palette shares the source palette's Image objects. The source
                        // palette must already be built over this module range.
                        bitmapCache[palette][i] = bitmapCache[sourcePalette][i];
                    }
                } else {
                    for (i = firstModule; i <= lastModule; i++) {
                        // Only the inner one-element array is shared, not copied. A later write to
                        // [i][0] on either palette shows up on both.
                        bitmapCacheGrid[palette][i] = bitmapCacheGrid[sourcePalette][i];
                    }
                }
            } else {
                // The selected palette is switched only for the build and restored afterwards, so
                // the caller's current palette is unchanged.
                int prevPalette = currentPalette;
                currentPalette = palette;

                if (!GameConfig.sprite_useDeactivateSystemGc && collectGarbage) {
                    System.gc();
                }

                if (GameConfig.sprite_useSingleFModuleCache || !GameConfig.sprite_useCachePool && !GameConfig.sprite_useARGBCachePool) {
                    for (int i = firstModule; i <= lastModule; i++) {
                        if (!GameConfig.sprite_useMultipleModuleTypes || getAux(i) == 0) {
                            if (GameConfig.sprite_debugLoading) {
                                PackLoader.printDebug(" Caching image for module " + i);
                            }
                            if (getGlyphA(i) > 0 && getGlyphB(i) > 0) {
                                bitmapCache[palette][i] = BuildPNG8WithPal(currentPalette, false, i, getGlyphA(i), getGlyphB(i), 0);
                            }
                        }
                    }
                } else {
                    for (int i = firstModule; i <= lastModule; i++) {
                        if (!GameConfig.sprite_useMultipleModuleTypes || getAux(i) == 0) {
                            if (GameConfig.sprite_debugLoading) {
                                PackLoader.printDebug(" Caching image for module " + i);
                            }
                            if (getGlyphA(i) > 0 && getGlyphB(i) > 0) {
                                bitmapCacheGrid[palette][i][0] = BuildPNG8WithPal(currentPalette, false, i, getGlyphA(i), getGlyphB(i), 0);
                            }
                        }
                    }
                }

                if (!GameConfig.sprite_useDeactivateSystemGc && collectGarbage) {
                    System.gc();
                }

                currentPalette = prevPalette;
            }

            if (!GameConfig.sprite_useDeactivateSystemGc && collectGarbage) {
                System.gc();
            }
            return;
        }

        if (GameConfig.sprite_debugLoading) {
            PackLoader.printDebug("BuildCacheImages(" + palette + ", " + firstModule + ", " + lastModule + ", " + sourcePalette + ")... " + this);
        }

        if (moduleCount == 0) {
            return;
        }

        if (lastModule == -1) {
            lastModule = moduleCount - 1;
        }

        // With the flag gate on, RGB caching runs only if one of these structure bits is set.
        if (GameConfig.sprite_useCreateRGB && (!GameConfig.sprite_useBSpriteFlags || (flags & 0x1000008) != 0)) {
            if (sourcePalette >= 0) {
                for (int i = firstModule; i <= lastModule; i++) {
                    if (GameConfig.sprite_useCacheRGBArrays || (GameConfig.sprite_useManualCacheRGBArrays && (cacheFlags & 1) != 0)) {
                        cacheInts[palette][i] = cacheInts[sourcePalette][i];
                    } else {
                        bitmapCache[palette][i] = bitmapCache[sourcePalette][i];
                    }
                }
            } else {
                int prevPalette = currentPalette;
                currentPalette = palette;

                if (!GameConfig.sprite_useDeactivateSystemGc && collectGarbage) {
                    System.gc();
                }

                for (int i = firstModule; i <= lastModule; i++) {
                    // When a marking array exists, only modules with a nonzero mark are cached.
                    // With no array, every module in the range is cached.
                    if ((!GameConfig.sprite_allowModuleMarkerMasking || cacheFillBuffer == null || cacheFillBuffer[i] != 0)
                            && (!GameConfig.sprite_useMultipleModuleTypes || getAux(i) == 0)) {

                        if (GameConfig.sprite_debugLoading) {
                            PackLoader.printDebug(" Caching image for module " + i);
                        }

                        int modWidth = getGlyphA(i);
                        int modHeight = getGlyphB(i);
                        int pixelCount = modWidth * modHeight;

                        // Modules with zero width or height are skipped, and their cache slot
                        // stays null.
                        if (modWidth > 0 && modHeight > 0) {
                            int[] uncompressedData;

                            // Raw-cache sprites take their pixels from cacheInts for this palette
                            // instead of decoding them.
                            if (GameConfig.sprite_allowRAWSprites && (flags & 8) != 0) {
                                uncompressedData = cacheInts[palette][i];
                            } else {
                                // In flipped mode the decoded buffer has scaled dimensions. Width,
                                // height and pixel count are recomputed so the bitmap gets the
                                // buffer's real size.
                                if (GameConfig.sprite_useCacheFlipXY && flipped) {
                                    uncompressedData = getDecodedPixels(i);
                                    modWidth = scaleX(getGlyphA(i));
                                    modHeight = scaleY(getGlyphB(i));
                                    pixelCount = modWidth * modHeight;
                                } else {
                                    uncompressedData = decodeIntImage(i);
                                }
                            }

                            if (uncompressedData != null) {
                                if (useLookupTable && cacheEffectState != null) {
                                    applyCacheEffect(uncompressedData, modWidth, modHeight, palette, i);
                                } else {
                                    setFrameBitmap(uncompressedData, modWidth, modHeight, palette, i);
                                }

                                if (GameConfig.sprite_debugModuleUsage) {
                                    cachedImageCount++;
                                    // This adds the pixel count, not a byte count.
                                    cachedBytes += pixelCount;
                                }
                            }
                        }
                    }
                }

                if (!GameConfig.sprite_useDeactivateSystemGc && collectGarbage) {
                    System.gc();
                }

                currentPalette = prevPalette;
            }
        }

        if (GameConfig.sprite_useCachedFrames && (!GameConfig.sprite_useBSpriteFlags || (flags & 0x20000000) != 0)) {
            try {
                if (GameConfig.sprite_useCacheRGBArrays || (GameConfig.sprite_useManualCacheRGBArrays && (cacheFlags & 1) != 0)) {
                    // Only the per-palette slot is created here. The outer cacheInts or
                    // bitmapCache array must already exist.
                    if (cacheInts[palette] == null) {
                        cacheInts[palette] = new int[1][];
                    }
                } else {
                    if (bitmapCache[palette] == null) {
                        // With this bit set there is one image per entry. Otherwise the palette
                        // gets a single image.
                        if ((flags & 0x40000000) != 0) {
                            bitmapCache[palette] = new Image[imageCount];
                        } else {
                            bitmapCache[palette] = new Image[1];
                        }
                    }
                }

                byte[] compressedContent = getFrameData(0);

                // Copy this palette's data blocks into the encoded image data
                if ((flags & 0x40000000) != 0) {
                    for (int i = 0; i < imageCount; i++) {
                        // Each palette block holds a colour table of three bytes per colour plus
                        // 4, then a data part of one byte per colour plus 4. With 16 colours the
                        // table is 52 bytes, the data part 20, and one block 72, so palette 2
                        // starts at offset 144.
                        int clutSize = frameSizes[i] * 3 + 4;
                        int dataSize = frameSizes[i] + 4;

                        // The colour table lands at offset 41 in the encoded image, and the data
                        // part follows right after it. The encoded image buffer must already be
                        // laid out so both fit.
                        System.arraycopy(
                            compressedFrames[i], (clutSize + dataSize) * palette,
                            compressedModules[i], 8 + 33, clutSize
                        );

                        System.arraycopy(
                            compressedFrames[i], ((clutSize + dataSize) * palette) + clutSize,
                            compressedModules[i], clutSize + 33 + 8, dataSize
                        );
                    }
                } else {
                    // Same block layout as the per-entry case, but with one colour count shared by
                    // the whole sprite.
                    int clutSize = colorCount * 3 + 4;
                    int dataSize = colorCount + 4;

                    System.arraycopy(
                        paletteData, (clutSize + dataSize) * palette,
                        compressedContent, 8 + 33, clutSize
                    );

                    System.arraycopy(
                        paletteData, ((clutSize + dataSize) * palette) + clutSize,
                        compressedContent, clutSize + 33 + 8, dataSize
                    );
                }

                if (GameConfig.sprite_useCacheRGBArrays || (GameConfig.sprite_useManualCacheRGBArrays && (cacheFlags & 1) != 0)) {
                    cacheInts[palette][0] = new int[compressedContent.length];
                    for (int i = 0; i < compressedContent.length; i++) cacheInts[palette][0][i] = compressedContent[i];
                    if (GameConfig.sprite_debugModuleUsage) {
                        cachedImageCount++;
                        cachedBytes += compressedContent.length;
                    }
                } else {
                    if ((flags & 0x40000000) != 0) {
                        for (int i = 0; i < imageCount; i++) {
                            bitmapCache[palette][i] = PackLoader.createImageFromBytes(compressedModules[i], 0, compressedModules[i].length);

                            if (GameConfig.sprite_useCreateImageOnDrawPFX) {
                                int h = bitmapCache[palette][i].getHeight();
                                int w = bitmapCache[palette][i].getWidth();
                                int[] px = new int[h * w];
                                PackLoader.drawIntRegion(bitmapCache[palette][i], px, 0, w, 0, 0, w, h);
                                // The decoded image is dropped before the second pixel buffer is
                                // allocated, so it can be reclaimed first.
                                bitmapCache[palette][i] = null;
                                int[] tr = new int[h * w];
                                transformARGB(px, h, w, 4, tr);
                                // createRGBImage takes width then height, so the result is h
                                // pixels wide and w tall, matching the layout the transform wrote.
                                bitmapCache[palette][i] = Image.createRGBImage(tr, h, w, true);
                            }
                        }
                    } else {
                        bitmapCache[palette][0] = PackLoader.createImageFromBytes(compressedContent, 0, compressedContent.length);
                        if (GameConfig.sprite_useCreateImageOnDrawPFX) {
                            int h = bitmapCache[palette][0].getHeight();
                            int w = bitmapCache[palette][0].getWidth();
                            int[] px = new int[h * w];
                            PackLoader.drawIntRegion(bitmapCache[palette][0], px, 0, w, 0, 0, w, h);
                            bitmapCache[palette][0] = null;
                            int[] tr = new int[h * w];
                            transformARGB(px, h, w, 4, tr);
                            bitmapCache[palette][0] = Image.createRGBImage(tr, h, w, true);
                        }
                    }

                    if (GameConfig.sprite_debugModuleUsage) {
                        cachedImageCount++;
                        cachedBytes += bitmapCache[palette][0].getWidth() * bitmapCache[palette][0].getHeight();
                    }
                }
            } catch (Exception e) {
                PackLoader.printDebug("exception " + e);
            }
        }

        if (!GameConfig.sprite_useDeactivateSystemGc && collectGarbage) {
            System.gc();
        }
    }

    /**
     * With flag true, all compressed module data is freed. With flag false, only unmarked modules
     * are freed, which needs the module-array layout.
     */
    void freeCacheData(boolean flag) {
        // Nothing is freed when the grid cache is in use.
        if (!GameConfig.sprite_useARGBCachePool) {
            if (GameConfig.sprite_useCachedFrames) {
                if (GameConfig.sprite_debugModuleUsage) {
                    cachedImageCount--;
                    cachedBytes -= getFrameData(0).length;
                }

                if (!GameConfig.sprite_useBSpriteFlags || (flags & 0x20000000) != 0) {
                    paletteData = null;
                }
            }
            paletteData = null;

            paletteShorts = (short[][]) null;
            paletteInts = (int[][]) null;

            if (GameConfig.sprite_useDoubleArrayForModuleData) {
                if (flag) {
                    if (compressedModules != null) {
                        for (int i = 0; i < compressedModules.length; i++) {
                            compressedModules[i] = null;
                        }
                        compressedModules = (byte[][]) null;
                    }
                } else {
                    releaseUnmarkedModuleCompressedData(true);
                }
            } else {
                // The check only reports. The whole compressed buffer is still released below.
                if (!flag) {
                    PackLoader.checkCondition(false, "FreeCacheData: Param is FALSE, but can't free partial compressed data unless sprite_useDoubleArrayForModuleData is TRUE!");
                }
                compressedData = null;
                if (GameConfig.sprite_useModuleDataOffAsShort) {
                    frameDataShorts = null;
                } else {
                    moduleOffsets = null;
                }
            }

            if (GameConfig.sprite_allowModuleMarkerMasking || GameConfig.sprite_useOperationMark) {
                cacheFillBuffer = null;
            }

            // The raw pixel arrays are dropped only when they are not themselves the image cache,
            // that is, not in raw-array mode and not with manual RGB set.
            if (GameConfig.sprite_allowRAWSprites && (flags & 8) != 0 && !GameConfig.sprite_useCacheRGBArrays && (!GameConfig.sprite_useManualCacheRGBArrays || (cacheFlags & 1) == 0)) {
                if (GameConfig.sprite_debugLoading) {
                    PackLoader.printDebug("FreeCacheData: Releasing the RAW data since we should have an image cache.");
                }
                if (cacheInts != null) {
                    for (int i = 0; i < cacheInts.length; i++) {
                        if (cacheInts[i] != null) {
                            for (int j = 0; j < cacheInts[i].length; j++) {
                                cacheInts[i][j] = (int[]) null;
                            }
                        }
                        cacheInts[i] = (int[][]) null;
                    }
                    cacheInts = (int[][][]) null;
                }
            }

            if (!GameConfig.sprite_useDeactivateSystemGc && collectGarbage) {
                System.gc();
            }
        }
    }

    void setUseCacheRgb(boolean z) {
        if (GameConfig.sprite_useManualCacheRGBArrays) {
            if (z) {
                cacheFlags |= 1;
            } else {
                // -2 is ~1, which clears only bit 0.
                cacheFlags &= -2;
            }
        } else {
            PackLoader.printDebug("SetUseCacheRGB: You need to enable sprite_useManualCacheRGBArrays to use this functionality!");
        }
    }

    void setForceShortFrameRc(boolean z) {
        if (GameConfig.sprite_usePrecomputedFrameRect) {
            if (z) {
                cacheFlags |= 4;
            } else {
                // -5 is ~4, which clears only bit 2.
                cacheFlags &= -5;
            }
        } else {
            PackLoader.printDebug("SetForceShortFrameRC: You need to enable sprite_usePrecomputedFrameRect to use this functionality!");
        }
    }

    public final void markModules(boolean z) {
        convertCompressedData(z, null);
    }

    /**
     * The checks above only report, and the release runs only when both options are enabled.
     * Modules whose mark is 0 lose their compressed data.
     */
    void releaseUnmarkedModuleCompressedData(boolean clearMarks) {
        if (!GameConfig.sprite_useOperationMark) {
            PackLoader.checkCondition(false, "ReleaseUnmarkedModuleCompressedData: Must enable sprite_useOperationMark to use this function!");
        }
        if (!GameConfig.sprite_useDoubleArrayForModuleData) {
            PackLoader.checkCondition(false, "ReleaseUnmarkedModuleCompressedData: Must enable sprite_useDoubleArrayForModuleData to use this function!");
        }
        if (cacheFillBuffer == null) {
            PackLoader.checkCondition(false, "ReleaseUnmarkedModuleCompressedData: Marking array is not allocated! Make sure to call ModuleMarking_Init() first!");
        }

        if (GameConfig.sprite_useOperationMark && GameConfig.sprite_useDoubleArrayForModuleData) {
            for (int i = 0; i < moduleCount; i++) {
                if (cacheFillBuffer[i] == 0) {
                    compressedModules[i] = null;
                }
            }
            // Dropping the marks means a later call fails the marking-array check until marking is
            // set up again.
            if (clearMarks) {
                cacheFillBuffer = null;
            }
        }
    }
    static int pngMark;

    /** Returns an int array for the pixels; with a shared buffer, a new one is made if the shared one is the given array. */
    static final int[] obtainIntArray(int[] pixels, int width, int height) {
        int[] result;
        // When the shared buffer is the caller's own array, a fresh width*height array is made so
        // that results are not written over the input.
        if (GameConfig.sprite_useSingleDirectGraphics) {
            result = obtainIntBuffer((int[])null);
            if (result == pixels) {
                result = new int[width * height];
            }
        } else {
            result = obtainIntBuffer(pixels);
        }
        return result;
    }

    // ------------------------------------------------------------------
    //  Init helpers — each reads one block from data[offset..] and
    //  returns the next read position. Each count is a 16-bit
    //  little-endian field at the start of its block.
    // ------------------------------------------------------------------

    private int readAnimFrames(int offset, byte[] data) {
        // Two-byte little-endian count.
        short count = (short)((data[offset++] & 0xFF) | ((data[offset++] & 0xFF) << 8));
        int off = offset;
        if (GameConfig.sprite_debugLoading) PackLoader.printDebug("nAFrames = " + count);
        // An empty or negative count returns just past the two count bytes.
        if (count <= 0) return off;

        if (GameConfig.sprite_useSingleArrayForFMAF) {
            byteDataL = new byte[count * 5];
            // In the packed layout each frame is already a 5-byte record in the data, so it is
            // copied as is. readAnimFrameData instead stores the five fields column by column and
            // regroups them with copyStrided.
            System.arraycopy(data, off, byteDataL, 0, byteDataL.length);
            off += byteDataL.length;
            return off;
        }
        // Non-packed path: field widths vary with the configuration and format flags.
        if ((!GameConfig.sprite_forceShortIndexForAFrames && !GameConfig.sprite_allowShortIndexForAFrames) || (flags & 0x200000) == 0) {
            if (GameConfig.sprite_forceShortIndexForAFrames) {
                frameSlot = new short[count];
            } else {
                byteDataM = new byte[count];
            }
        } else {
            frameSlot = new short[count];
        }
        frameIdBytes = new byte[count];
        if (GameConfig.sprite_useAfOffShort) {
            dataA16 = new short[count];
            dataB16 = new short[count];
        } else {
            dataA8 = new byte[count];
            dataB8 = new byte[count];
        }
        frameAttrs = new byte[count];
        // Fields are read record by record in the order index, id, two offsets, attributes, and
        // that order must match the data.
        for (int i = 0; i < count; i++) {
            if ((GameConfig.sprite_forceShortIndexForAFrames || GameConfig.sprite_allowShortIndexForAFrames) && (flags & 0x200000) != 0) {
                frameSlot[i] = (short)((data[off++] & 0xFF) | ((data[off++] & 0xFF) << 8));
            } else if (GameConfig.sprite_forceShortIndexForAFrames) {
                // Here the byte is zero-extended, so 0xFF becomes 255, while byteDataM keeps the
                // signed byte.
                frameSlot[i] = (short)(data[off++] & 0xFF);
            } else {
                byteDataM[i] = data[off++];
            }
            frameIdBytes[i] = data[off++];
            if (GameConfig.sprite_useAfOffShort) {
                // With flag 0x40000 clear, each offset takes one signed byte instead of two. For
                // example, 0xFE is stored as -2.
                if (GameConfig.sprite_useBSpriteFlags && (flags & 0x40000) == 0) {
                    dataA16[i] = (short)data[off++];
                    dataB16[i] = (short)data[off++];
                } else {
                    dataA16[i] = (short)((data[off++] & 0xFF) | ((data[off++] & 0xFF) << 8));
                    dataB16[i] = (short)((data[off++] & 0xFF) | ((data[off++] & 0xFF) << 8));
                }
            } else {
                dataA8[i] = data[off++];
                dataB8[i] = data[off++];
            }
            frameAttrs[i] = data[off++];
        }
        return off;
    }

    /** Reads one short from the fixed-size record at the given index. */
    private static final int readFrameShort(short[] records, int index) {
        return records[GameConfig.sprite_useFMOffShort ? frameRecordStride() * index + 4 : frameRecordStride() * index + 3];
    }

    static final byte[] transformBytes(byte[] data, int offset, int length, int mode) {
        return transformRGB(data, offset, length, mode, (byte[])null);
    }

    public static final boolean isCacheEnabled() {
        // Caching is off whenever the top bit of cachedModuleKey is set, that is whenever the key
        // is negative.
        return GameConfig.sprite_useSingleFModuleCache && (cachedModuleKey & -2147483648) == 0;
    }

    /** Builds the CRC-32 lookup table and, when PNG writing is on, allocates the PNG buffer. */
    private static void initCrcTable() {
        if (GameConfig.sprite_useDynamicPng || GameConfig.sprite_useDynamicPng) {
            // The PNG buffer is allocated here only when PNG writing is on. Enabling the CRC table
            // alone builds just the table.
            if (GameConfig.sprite_useDynamicPng) {
                pngBuffer = new byte[GameConfig.PNG_BUFFER_SIZE];
            }

            // One entry is built per byte value, with eight shift steps for each of its bits.
            for(int i = 0; i < 256; ++i) {
                int c = i;

                for(int k = 8; k > 0; --k) {
                    if ((c & 1) == 1) {
                        // Shift binds tighter than XOR, so this is poly ^ (c >>> 1). The constant
                        // is 0xEDB88320, the reflected CRC-32 polynomial used for PNG chunk CRCs,
                        // and the unsigned shift keeps the sign bit from smearing in.
                        c = -306674912 ^ c >>> 1;
                    } else {
                        c >>>= 1;
                    }
                }

                crcTable[i] = c;
            }

        }
    }

    /** Writes the CRC of the current chunk, computed or taken from the precomputed tables. */
    private void writeCrcChunk() {
        if (GameConfig.sprite_useDynamicPng) {
            if (GameConfig.sprite_usePrecomputedCRC) {
                if (GameConfig.sprite_useBSpriteFlags && (flags & 33554432) == 0) {
                    // This CRC runs from the chunk name at pngMark up to the current write
                    // position. The counter below still advances, so later chunks keep picking the
                    // right precomputed table entry.
                    writeInt(updateCrc(pngBuffer, pngMark, pngOffset - pngMark, 0));
                } else {
                    // The counter picks the table by chunk position: 0 and 3 (IHDR, IDAT) use the
                    // tables of the module BuildPNG8WithPal set, 1 and 2 (PLTE, tRNS) those of the
                    // palette. Counter values above 3 write no CRC at all.
                    switch(chunkCounter) {
                        case 0:
                            writeInt(intsC[moduleIndex]);
                            break;
                        case 1:
                            writeInt(intsA[pngPalette]);
                            break;
                        case 2:
                            writeInt(intsB[pngPalette]);
                            break;
                        case 3:
                            writeInt(intsE[moduleIndex]);
                    }
                }

                ++chunkCounter;
            } else {
                writeInt(updateCrc(pngBuffer, pngMark, pngOffset - pngMark, 0));
            }

        }
    }

    static final int getMaxLineWidth() {
        return maxLineWidth;
    }

    private int readAnims(int offset, byte[] data) {
        // Here each animation's count and start are read together. readAnimTable reads all counts
        // first and then all starts.
        short count = (short)((data[offset++] & 255 | (data[offset++] & 255) << 8));
        if (GameConfig.sprite_debugLoading) {
            PackLoader.printDebug("nAnims = " + count);
        }

        if (count > 0) {
            // This allocation test and the read test below are written differently but pick the
            // same array for every flag combination. Keep them in step.
            if (!GameConfig.sprite_forceShortNumOfAFrames && (!GameConfig.sprite_allowShortNumOfAFrames || (this.flags & 524288) == 0)) {
                this.byteColors = new byte[count];
            } else {
                this.indexData16 = new short[count];
            }

            this.frameStart = new short[count];
            short start = 0;

            for(int i = 0; i < count; ++i) {
                if (!GameConfig.sprite_forceShortNumOfAFrames && !GameConfig.sprite_allowShortNumOfAFrames || (this.flags & 524288) == 0) {
                    if (GameConfig.sprite_forceShortNumOfAFrames) {
                        this.indexData16[i] = (short)(data[offset++] & 255);
                    } else {
                        this.byteColors[i] = data[offset++];
                    }
                } else {
                    this.indexData16[i] = (short)(data[offset++] & 255 | (data[offset++] & 255) << 8);
                }

                if (GameConfig.sprite_alwaysBsNoAfStart) {
                    // The start is a running sum: if getIndex returns 3, 2, 4, the starts are 0,
                    // 3, 5. Because the sum is held in a short, it wraps negative past 32767.
                    this.frameStart[i] = start;
                    start = (short)(start + this.getIndex(i));
                } else {
                    this.frameStart[i] = (short)(data[offset++] & 255 | (data[offset++] & 255) << 8);
                }
            }
        }

        return offset;
    }

    private void applyCacheEffect(int[] pixels, int width, int height, int pass, int index) {
        if (GameConfig.sprite_useCacheEffectReflection && cacheEffectState[0] == 1) {
            // The index range is inclusive at both ends, from state[6] to state[8].
            boolean inRange = index >= cacheEffectState[6] && index <= cacheEffectState[8];
            // When this pass is the effect pass, the gradient is applied before storing. Otherwise
            // the plain bitmap is stored first and the same array is then graded and stored again
            // under the effect pass. Either way, the caller's pixels end up modified in place.
            if (pass == cacheEffectState[9]) {
                if (inRange) {
                    PackLoader.applyAlphaGradient(pixels, width, height, cacheEffectState[2], cacheEffectState[3], cacheEffectState[4], cacheEffectState[5], 0);
                }

                this.setFrameBitmap(pixels, width, height, pass, index);
            } else {
                this.setFrameBitmap(pixels, width, height, pass, index);
                if (inRange) {
                    PackLoader.applyAlphaGradient(pixels, width, height, cacheEffectState[2], cacheEffectState[3], cacheEffectState[4], cacheEffectState[5], 0);
                    this.setFrameBitmap(pixels, width, height, cacheEffectState[9], index);
                }
            }
        } else {
            PackLoader.printDebug("Unknown Cache Effect is set: " + cacheEffectState[0]);
        }

    }

    /** Number of shorts in one record read by readFrameShort. */
    private static final int frameRecordStride() {
        // Returns 2, 3 or 4 shorts per record, depending on the two extra-short options.
        int stride = 2;
        if (GameConfig.sprite_useFMOffShort) {
            stride = 2 + 1;
        }
        return GameConfig.sprite_useFMPalette ? stride + 1 : stride;
    }

    private final int computeColumnOffset() {
        // The offset is zero unless the column option, the second extra short and columnMode are
        // all on.
        return GameConfig.sprite_useFMBlendMode && GameConfig.sprite_useFMPalette && this.columnMode ? this.getFrameModuleX(0, 2) - this.getFrameModuleX(0, 0) : 0;
    }

    private int readModuleData(int offset, byte[] data) {
        // moduleCount goes through a short cast, so a high byte of 0x80 or more makes it negative
        // and skips the module blocks.
        this.moduleCount = (short)((data[offset++] & 255 | (data[offset++] & 255) << 8));
        int off = offset;
        if (GameConfig.sprite_debugLoading) {
            PackLoader.printDebug("nModules = " + this.moduleCount);
        }

        if (this.moduleCount > 0) {
            // Per-module coordinate records.
            if (GameConfig.sprite_useModuleXYShort && (!GameConfig.sprite_useBSpriteFlags || (this.flags & 32) != 0)) {
                this.anchorX = new short[this.moduleCount];
                this.anchorY = new short[this.moduleCount];
            } else if (GameConfig.sprite_useModuleXY && (!GameConfig.sprite_useBSpriteFlags || (this.flags & 2) != 0)) {
                this.anchorXBytes = new byte[this.moduleCount];
                this.anchorYBytes = new byte[this.moduleCount];
            }

            if (GameConfig.sprite_useModuleWHShort) {
                this.frameTimeShortHi = new short[this.moduleCount];
                this.byteDataC = new short[this.moduleCount];
            } else {
                this.byteDataD = new byte[this.moduleCount];
                this.byteDataE = new byte[this.moduleCount];
            }

            if (GameConfig.sprite_useMultipleModuleTypes) {
                this.allocateBuffers(this.moduleCount);
            }

            // moduleTypes is filled only under the same MODULE_EXTRA_BYTES option that calls
            // allocateBuffers above.
            if (GameConfig.sprite_useMultipleModuleTypes && (!GameConfig.sprite_useBSpriteFlags || (this.flags & 4) != 0)) {
                System.arraycopy(data, off, this.moduleTypes, 0, this.moduleCount);
                off += this.moduleCount;
            }

            if (GameConfig.sprite_useModuleXYShort && (!GameConfig.sprite_useBSpriteFlags || (this.flags & 32) != 0)) {
                off = this.readShorts(data, off, this.anchorX, 0, this.moduleCount, false, false);
                off = this.readShorts(data, off, this.anchorY, 0, this.moduleCount, false, false);
            } else if (GameConfig.sprite_useModuleXY && (!GameConfig.sprite_useBSpriteFlags || (this.flags & 2) != 0)) {
                System.arraycopy(data, off, this.anchorXBytes, 0, this.moduleCount);
                off += this.moduleCount;
                System.arraycopy(data, off, this.anchorYBytes, 0, this.moduleCount);
                off += this.moduleCount;
            }

            if (GameConfig.sprite_useModuleWHShort) {
                if (GameConfig.sprite_useBSpriteFlags && (this.flags & 16) == 0) {
                    off = this.readShorts(data, off, this.frameTimeShortHi, 0, this.moduleCount, true, true);
                    off = this.readShorts(data, off, this.byteDataC, 0, this.moduleCount, true, true);
                } else {
                    off = this.readShorts(data, off, this.frameTimeShortHi, 0, this.moduleCount, false, false);
                    off = this.readShorts(data, off, this.byteDataC, 0, this.moduleCount, false, false);
                }
            } else {
                System.arraycopy(data, off, this.byteDataD, 0, this.moduleCount);
                off += this.moduleCount;
                System.arraycopy(data, off, this.byteDataE, 0, this.moduleCount);
                off += this.moduleCount;
            }
        }

        if (GameConfig.sprite_useModuleUsageFromSprite) {
            if (GameConfig.sprite_debugLoading) {
                PackLoader.printDebug("Module usage... offset = " + off + " _nModules = " + this.moduleCount);
            }

            // This block sits outside the count check. With a zero count it leaves an empty array
            // and the offset unchanged.
            if (!GameConfig.sprite_useBSpriteFlags || (this.flags & 64) != 0) {
                this.cacheFillBuffer = new byte[this.moduleCount];
                System.arraycopy(data, off, this.cacheFillBuffer, 0, this.moduleCount);
                off += this.moduleCount;
            }
        }

        return off;
    }

    private void beginChunk(byte[] chunkName, int chunkLength) {
        // Every write here is skipped when PNG writing is off, so pngMark keeps its old value.
        if (GameConfig.sprite_useDynamicPng) {
            writeInt(chunkLength);
            // The mark is taken after the length and before the chunk name. The CRC written later
            // therefore covers the name and data but not the length, as PNG requires.
            pngMark = pngOffset;
            appendToBuffer(chunkName);
        }

    }

    private int readFrameModules(int offset, byte[] data) {
        short count = (short)((data[offset++] & 255 | (data[offset++] & 255) << 8));
        int off = offset;
        if (GameConfig.sprite_debugLoading) {
            PackLoader.printDebug("nFModules = " + count);
        }

        if (count > 0) {
            if (GameConfig.sprite_useSingleArrayForFMAF) {
                // Packed: all four interleaved into one byte array (stride 4).
                this.byteWidthTable = new byte[count << 2];
                off = this.copyColumn(data, off, this.byteWidthTable, count, 0, 4);
                off = this.copyColumn(data, off, this.byteWidthTable, count, 1, 4);
                off = this.copyColumn(data, off, this.byteWidthTable, count, 2, 4);
                off = this.copyColumn(data, off, this.byteWidthTable, count, 3, 4);
            } else {
                // Arrays are byte- or short-wide depending on configuration and format flags.
                if (GameConfig.sprite_forceShortIndexForFModules || (GameConfig.sprite_allowShortIndexForFModules && (this.flags & 1048576) != 0)) {
                    this.charModuleIndexWide = new short[count];
                } else {
                    this.frameModuleIds = new byte[count];
                }

                if (GameConfig.sprite_useFMOffShort || (GameConfig.sprite_allowFMOffShort && (this.flags & 1024) != 0)) {
                    this.moduleOffsetsA = new short[count];
                    this.moduleOffsetsB = new short[count];
                } else {
                    this.moduleSizesA = new byte[count];
                    this.moduleSizesB = new byte[count];
                }

                this.moduleFlags = new byte[count];

                // First block: one value per frame module.
                if ((!GameConfig.sprite_forceShortIndexForFModules && !GameConfig.sprite_allowShortIndexForFModules) || (this.flags & 1048576) == 0) {
                    if (GameConfig.sprite_forceShortIndexForFModules) {
                        off = this.readShorts(data, off, this.charModuleIndexWide, 0, count, true, false);
                    } else {
                        System.arraycopy(data, off, this.frameModuleIds, 0, count);
                        off += count;
                    }
                } else {
                    off = this.readShorts(data, off, this.charModuleIndexWide, 0, count, false, false);
                }

                // Second block: two values per frame module.
                if (!GameConfig.sprite_useFMOffShort && (!GameConfig.sprite_allowFMOffShort || (this.flags & 1024) == 0)) {
                    System.arraycopy(data, off, this.moduleSizesA, 0, count);
                    off += count;
                    System.arraycopy(data, off, this.moduleSizesB, 0, count);
                    off += count;
                } else if (!GameConfig.sprite_allowFMOffShort && GameConfig.sprite_useBSpriteFlags && (this.flags & 1024) == 0) {
                    off = this.readShorts(data, off, this.moduleOffsetsA, 0, count, true, true);
                    off = this.readShorts(data, off, this.moduleOffsetsB, 0, count, true, true);
                } else {
                    off = this.readShorts(data, off, this.moduleOffsetsA, 0, count, false, false);
                    off = this.readShorts(data, off, this.moduleOffsetsB, 0, count, false, false);
                }

                if (GameConfig.sprite_useFMPalette && (!GameConfig.sprite_useBSpriteFlags || (this.flags & 16384) != 0)) {
                    this.moduleAlpha = new byte[count];
                    System.arraycopy(data, off, this.moduleAlpha, 0, count);
                    off += count;
                }

                // The per-module flag bytes are always the last block.
                System.arraycopy(data, off, this.moduleFlags, 0, count);
                off += count;
            }
        }

        return off;
    }

    private int readFrameTable(int offset, byte[] data) {
        // The optional rectangle table comes before the frame count and holds four values per
        // rectangle. Flag 1024 chooses byte or short values.
        if (GameConfig.sprite_useFrameRects && (this.flags & 0x8000) != 0) {
            short rectCount = (short)((data[offset++] & 255 | (data[offset++] & 255) << 8));
            if ((this.flags & 1024) == 0) {
                this.frameRectBytes = new byte[rectCount << 2];
                System.arraycopy(data, offset, this.frameRectBytes, 0, rectCount << 2);
                offset += rectCount << 2;
            } else {
                this.rectShorts = new short[rectCount << 2];
                offset = this.readShorts(data, offset, this.rectShorts, 0, rectCount << 2, false, false);
            }
        }

        short count = (short)((data[offset++] & 255 | (data[offset++] & 255) << 8));
        if (GameConfig.sprite_debugLoading) {
            PackLoader.printDebug("nFrames = " + count);
        }

        if (count > 0) {
            if (!GameConfig.sprite_forceShortNumOfFModules && (!GameConfig.sprite_allowShortNumOfFModules || (this.flags & 2048) == 0)) {
                this.advance8 = new byte[count];
            } else {
                this.advance16 = new short[count];
            }

            this.frameModuleStart = new short[count];
            if (!GameConfig.sprite_forceShortNumOfFModules && !GameConfig.sprite_allowShortNumOfFModules || (this.flags & 2048) == 0) {
                if (GameConfig.sprite_forceShortNumOfFModules) {
                    offset = this.readShorts(data, offset, this.advance16, 0, count, true, true);
                } else {
                    System.arraycopy(data, offset, this.advance8, 0, count);
                    offset += count;
                }
            } else {
                offset = this.readShorts(data, offset, this.advance16, 0, count, false, false);
            }

            if (GameConfig.sprite_alwaysBsNoFmStart) {
                int start = 0;

                for(int i = 0; i < count; ++i) {
                    // This is a running sum of getAdvance, built the same way as the animation
                    // starts.
                    this.frameModuleStart[i] = (short)start;
                    start += this.getAdvance(i);
                }
            } else {
                offset = this.readShorts(data, offset, this.frameModuleStart, 0, count, false, false);
            }

            if (GameConfig.sprite_useFrameRects && (this.flags & 0x8000) != 0) {
                // One extra slot holds the total, so frame i's rectangles run from rectOffsets[i]
                // to rectOffsets[i + 1]. For example, per-frame counts 2, 0, 3 give 0, 2, 2, 5.
                this.rectOffsets = new short[count + 1];
                short rectStart = 0;

                // The start is stored before the frame's count byte is added.
                for(int i = 0; i < count; rectStart += data[offset++]) {
                    this.rectOffsets[i] = rectStart;
                    ++i;
                }

                this.rectOffsets[this.rectOffsets.length - 1] = rectStart;
            }

            // Bounds are four values per frame. They take 4*count bytes as single bytes, or
            // 8*count bytes when flag 1024 selects shorts.
            if (!GameConfig.sprite_alwaysBsSkipFrameRc) {
                if (GameConfig.sprite_usePrecomputedFrameRect) {
                    int boundsSize = count << 2;
                    if ((this.flags & 1024) == 0) {
                        this.frameRcBytes = new byte[boundsSize];
                        // The four bound fields are stored as separate blocks and interleaved into
                        // stride-4 records.
                        offset = this.copyColumn(data, offset, this.frameRcBytes, count, 0, 4);
                        offset = this.copyColumn(data, offset, this.frameRcBytes, count, 1, 4);
                        offset = this.copyColumn(data, offset, this.frameRcBytes, count, 2, 4);
                        offset = this.copyColumn(data, offset, this.frameRcBytes, count, 3, 4);
                    } else {
                        // The same four blocks as shorts: value i is field i / count of frame
                        // i % count.
                        this.frameRcShorts = new short[boundsSize];
                        for (int i = 0; i < boundsSize; ++i) {
                            this.frameRcShorts[((i % count) << 2) + i / count] = (short)((data[offset++] & 255 | (data[offset++] & 255) << 8));
                        }
                    }
                } else if ((this.flags & 1024) == 0) {
                    offset += count << 2;
                } else {
                    offset += count << 3;
                }
            } else if (GameConfig.sprite_usePrecomputedFrameRect) {
            }

            // The extra rectangles use the same four-field, flag-1024 layout as the bounds.
            if (GameConfig.sprite_useFrameCollRC && (!GameConfig.sprite_useBSpriteFlags || (this.flags & 8192) != 0)) {
                int rectsSize = count << 2;
                if ((this.flags & 1024) == 0) {
                    this.byteDataI = new byte[rectsSize];
                    offset = this.copyColumn(data, offset, this.byteDataI, count, 0, 4);
                    offset = this.copyColumn(data, offset, this.byteDataI, count, 1, 4);
                    offset = this.copyColumn(data, offset, this.byteDataI, count, 2, 4);
                    offset = this.copyColumn(data, offset, this.byteDataI, count, 3, 4);
                } else {
                    this.frameCollRcShorts = new short[rectsSize];
                    for (int i = 0; i < rectsSize; ++i) {
                        this.frameCollRcShorts[((i % count) << 2) + i / count] = (short)((data[offset++] & 255 | (data[offset++] & 255) << 8));
                    }
                }
            }
        }

        return offset;
    }

    /**
     * This is the column-wise layout: every frame's index comes first, then all ids, both offset
     * blocks, and then all attributes.
     */
    private int readAnimFrameData(int offset, byte[] data) {
        short count = (short)((data[offset++] & 255 | (data[offset++] & 255) << 8));
        if (GameConfig.sprite_debugLoading) {
            PackLoader.printDebug("nAFrames = " + count);
        }

        if (count > 0) {
            if (GameConfig.sprite_useSingleArrayForFMAF) {
                this.byteDataL = new byte[count * 5];
                // Five calls place fields 0 to 4 into 5-byte records, so field k of frame i lands
                // at 5*i + k.
                offset = this.copyColumn(data, offset, this.byteDataL, count, 0, 5);
                offset = this.copyColumn(data, offset, this.byteDataL, count, 1, 5);
                offset = this.copyColumn(data, offset, this.byteDataL, count, 2, 5);
                offset = this.copyColumn(data, offset, this.byteDataL, count, 3, 5);
                offset = this.copyColumn(data, offset, this.byteDataL, count, 4, 5);
            } else {
                // This allocation must use the same width test as the index read below.
                if (!GameConfig.sprite_forceShortIndexForAFrames && (!GameConfig.sprite_allowShortIndexForAFrames || (this.flags & 2097152) == 0)) {
                    this.byteDataM = new byte[count];
                } else {
                    this.frameSlot = new short[count];
                }

                this.frameIdBytes = new byte[count];
                if (GameConfig.sprite_useAfOffShort) {
                    this.dataA16 = new short[count];
                    this.dataB16 = new short[count];
                } else {
                    this.dataA8 = new byte[count];
                    this.dataB8 = new byte[count];
                }

                this.frameAttrs = new byte[count];
                if (!GameConfig.sprite_forceShortIndexForAFrames && !GameConfig.sprite_allowShortIndexForAFrames || (this.flags & 2097152) == 0) {
                    if (GameConfig.sprite_forceShortIndexForAFrames) {
                        offset = this.readShorts(data, offset, this.frameSlot, 0, count, true, true);
                    } else {
                        System.arraycopy(data, offset, this.byteDataM, 0, count);
                        offset += count;
                    }
                } else {
                    offset = this.readShorts(data, offset, this.frameSlot, 0, count, false, false);
                }

                System.arraycopy(data, offset, this.frameIdBytes, 0, count);
                offset += count;
                if (GameConfig.sprite_useAfOffShort) {
                    // Flag 262144 is the same offset-width bit that readAnimFrames tests as
                    // 0x40000.
                    if (GameConfig.sprite_useBSpriteFlags && (this.flags & 262144) == 0) {
                        offset = this.readShorts(data, offset, this.dataA16, 0, count, true, false);
                        offset = this.readShorts(data, offset, this.dataB16, 0, count, true, false);
                    } else {
                        offset = this.readShorts(data, offset, this.dataA16, 0, count, false, false);
                        offset = this.readShorts(data, offset, this.dataB16, 0, count, false, false);
                    }
                } else {
                    System.arraycopy(data, offset, this.dataA8, 0, count);
                    offset += count;
                    System.arraycopy(data, offset, this.dataB8, 0, count);
                    offset += count;
                }

                System.arraycopy(data, offset, this.frameAttrs, 0, count);
                offset += count;
            }
        }

        return offset;
    }

    /**
     * Column variant of readAnims: all counts are read first, then all starts, unless the starts
     * are computed.
     */
    private int readAnimTable(int offset, byte[] data) {
        short count = (short)((data[offset++] & 255 | (data[offset++] & 255) << 8));
        if (GameConfig.sprite_debugLoading) {
            PackLoader.printDebug("nAnims = " + count);
        }

        if (count > 0) {
            if (!GameConfig.sprite_forceShortNumOfAFrames && (!GameConfig.sprite_allowShortNumOfAFrames || (this.flags & 524288) == 0)) {
                this.byteColors = new byte[count];
            } else {
                this.indexData16 = new short[count];
            }

            this.frameStart = new short[count];
            if (!GameConfig.sprite_forceShortNumOfAFrames && !GameConfig.sprite_allowShortNumOfAFrames || (this.flags & 524288) == 0) {
                if (GameConfig.sprite_forceShortNumOfAFrames) {
                    offset = this.readShorts(data, offset, this.indexData16, 0, count, true, true);
                } else {
                    System.arraycopy(data, offset, this.byteColors, 0, count);
                    offset += count;
                }
            } else {
                offset = this.readShorts(data, offset, this.indexData16, 0, count, false, false);
            }

            // The starts are prefix sums of getIndex. The running sum is an int here but is stored
            // truncated to short.
            if (GameConfig.sprite_alwaysBsNoAfStart) {
                int start = 0;

                for(int i = 0; i < count; ++i) {
                    this.frameStart[i] = (short)start;
                    start += this.getIndex(i);
                }
            } else {
                offset = this.readShorts(data, offset, this.frameStart, 0, count, false, false);
            }
        }

        return offset;
    }
}

package com.solsatra.android.ANMP.GloftDIT2_scr854;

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
    public static int scaleShiftX;
    public static int scaleShiftY;
    public static int scaleDivX;
    public static int scaleDivY;
    public static int[] srcPixels;
    public static int[] dstPixels;
    static short[][] cacheKeys;
    static int[] cacheCursor;
    static int[] cacheCapacity;
    static Sprite[][] cacheOwners;
    static short[] wrapBuffer;
    static int[] tempIntBuffer;
    static short[] tempShortBuffer;
    static byte[] tempByteBuffer;
    static int[] transformIntBuffer;
    static int[] scratchInts;
    public static int[] scratchPixels;
    static int drawFlags;
    static int drawOffsetX;
    static int drawOffsetY;
    public static int clipX;
    public static int clipY;
    public static int clipWidth;
    static int boundsLeft;
    static int boundsTop;
    static int boundsRight;
    static int boundsBottom;
    static int moduleMask;
    static int cachedModuleKey;
    private static boolean hasExtraChar;
    private static char extraChar;
    public static int clipHeight;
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
    static int entryCount;
    static int entryRow;
    private static int operationMode;
    static int originX;
    static int originY;
    private static int tempCounter;
    static int currentFlags;
    // Transform lookup tables, indexed by transform flags
    static final int[] transformSwap;
    static final int[] transformFlipX;
    static final int[] transformFlipY;
    static final int[] transformRot90;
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
    private int paletteCount;
    int dataFormat;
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
    short[] frameModuleIdsShort;
    byte[] frameModuleOffsetYBytes;
    byte[] frameModuleFlags;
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
    boolean multiAlpha;
    boolean alphaEnabled;
    int imageIndex;
    short imageKey;
    int cacheWidth;
    int cacheHeight;
    boolean cacheValid;
    byte[] animFrameTimes;
    byte[] animFrameOffsetXBytes;
    byte[] animFrameOffsetYBytes;
    byte[] animFrameFlags;
    byte[] animFrameExtra;
    short[] animFrameOffsetsX;
    public short[] animFrameOffsetsY;
    byte[] frameCollisionBytes;
    byte[] frameCollisionFlags;
    short[] frameCollisionRects;
    byte[] moduleFlags;
    short[] moduleMappingShorts;
    short[] moduleExtraShorts;
    byte[] moduleMappings;
    byte[] paletteMappings;
    byte[] aliasData;
    short[][] moduleMappingTables;
    private int currentModuleMapping;
    byte[] imageFormatData;
    Sprite[] linkedSprites;
    byte[] alphaData;
    short[] alphaOffsets;
    byte[] compressedData;
    short[] frameDataShorts;
    int[] moduleOffsets;
    byte[][] compressedModules;
    byte[] moduleImageIndex;
    byte[] byteBuffer;
    int[] intBuffer;
    byte[] moduleUsage;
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
    private boolean hasAlpha = false;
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
        initStatics();
        flipped = false;
        integerScaling = false;
        cursorX = 0;
        cursorY = 0;
        useLookupTable = GameConfig.spriteUseLookupTable;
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
        transformSwap = new int[]{0, 2, 1, 3, 5, 7, 4, 6};
        transformFlipX = new int[]{1, 0, 3, 2, 6, 7, 4, 5};
        transformFlipY = new int[]{2, 3, 0, 1, 5, 4, 7, 6};
        transformRot90 = new int[]{4, 5, 6, 7, 3, 2, 1, 0};
        glyphMetrics = new int[4];
        collectGarbage = true;
        pendingRedraw = false;
        separatorChar = '|';
    }

    private int getModuleOffset(int index, int size) {
        if (GameConfig.useModuleDataArrays) {
            // In this layout each module has its own array, so its data always starts at index 0.
            return 0;
        }
        if (GameConfig.moduleOffsetsAsShort) {
            // Offsets are stored as unsigned 16-bit values. The mask turns a stored -1 back into
            // 65535.
            return this.frameDataShorts[index] & 65535;
        }
        return this.moduleOffsets[index];
    }

    private int getModuleLength(int index, int size) {
        if (GameConfig.useModuleDataArrays) {
            return this.compressedModules[index].length;
        }
        if (GameConfig.moduleOffsetsAsShort) {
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
        if (GameConfig.debugSpriteLoading) {
            PackLoader.printWarning(new StringBuffer().append("nModules = ").append(this.moduleCount).toString());
        }
        if (this.moduleCount > 0) {
            // Flag bit 32 selects two 16-bit coordinates per module, and flag bit 2 selects one
            // byte each. Without sprite flags, the config alone decides. The position reads below
            // use the same test, so allocation and reading stay in step.
            if (GameConfig.modulePositionAsShort && (!GameConfig.useSpriteFlags || (this.flags & 32) != 0)) {
                this.anchorX = new short[this.moduleCount];
                this.anchorY = new short[this.moduleCount];
            } else if (GameConfig.useModulePositions && (!GameConfig.useSpriteFlags || (this.flags & 2) != 0)) {
                this.anchorXBytes = new byte[this.moduleCount];
                anchorYBytes = new byte[this.moduleCount];
            }
            // When moduleSizeAsShort is set, width and height go to the short arrays; otherwise
            // they go to the byte arrays.
            if (GameConfig.moduleSizeAsShort) {
                this.frameTimeShortHi = new short[this.moduleCount];
                this.byteDataC = new short[this.moduleCount];
            } else {
                this.byteDataD = new byte[this.moduleCount];
                byteDataE = new byte[this.moduleCount];
            }
            // This holds per-module geometry, and only for gradient, arc and triangle modules. It
            // is packed into shapeGeometry after the loop.
            short[][] byteDataF = (short[][]) null;
            if (GameConfig.allowShapeModules && (this.flags & 4) != 0) {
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
                if (GameConfig.allowShapeModules) {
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
                        if (GameConfig.disableModuleTypeRect) {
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
                        if (GameConfig.disableModuleTypeFillRect) {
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
                        if (GameConfig.disableModuleTypeMarker) {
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
                        if (GameConfig.disableModuleTypeArc) {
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
                        if (GameConfig.disableModuleTypeFillArc) {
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
                        if (GameConfig.disableModuleTypeTriangle) {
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
                        if (GameConfig.disableModuleTypeFillTriangle) {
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
                        if (GameConfig.disableModuleTypeLine) {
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
                        if (GameConfig.disableModuleTypeFillRectGradient) {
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
                } else if (GameConfig.convertMarkerToImage && (data[pos] & 255) == 253) {
                    PackLoader.printWarning("Warning: Converting from MD_MARKER to MD_IMAGE!!");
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
                if (GameConfig.allowShapeModules) {
                    if (hasColor != 0) {
                        if (GameConfig.shapeColorAsByte) {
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
                    if (GameConfig.modulePositionAsShort && (!GameConfig.useSpriteFlags || (this.flags & 32) != 0)) {
                        this.anchorX[module] = (short) ((data[pos] & 255) + ((data[pos + 1] & 255) << 8));
                        // Both coordinates are little-endian signed 16-bit values, four bytes in
                        // all.
                        this.anchorY[module] = (short) (((data[pos + 3] & 255) << 8) + (data[pos + 2] & 255));
                        pos += 4;
                    } else if (GameConfig.useModulePositions && (!GameConfig.useSpriteFlags || (this.flags & 2) != 0)) {
                        this.anchorXBytes[module] = data[pos];
                        anchorYBytes[module] = data[pos + 1];
                        pos += 2;
                    }
                }
                if (hasSize != 0) {
                    if (GameConfig.moduleSizeAsShort) {
                        // If flag bit 16 is clear, width and height are one unsigned byte each
                        // (0..255). If it is set, they are little-endian 16-bit values.
                        if (GameConfig.useSpriteFlags && (this.flags & 16) == 0) {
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
                    if (GameConfig.convertMarkerToImage && !GameConfig.allowShapeModules && markerAsImage != 0) {
                        if (GameConfig.moduleSizeAsShort) {
                            this.frameTimeShortHi[module] = 0;
                            this.byteDataC[module] = 0;
                        } else {
                            this.byteDataD[module] = 0;
                            byteDataE[module] = 0;
                        }
                    }
                }
                if (GameConfig.allowShapeModules) {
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
            if (GameConfig.allowShapeModules && shapeCount > 0) {
                this.shapeGeometry = new short[geometryLength];
                this.charMap3 = new short[shapeCount << 1];
                short geometryIndex = 0;
                int shapeIndex = 0;
                for (short module = 0; module < this.moduleCount; module++) {
                    int valueCount;
                    if (!GameConfig.disableModuleTypeArc && moduleTypes[module] == 3 || !GameConfig.disableModuleTypeFillArc && moduleTypes[module] == 4) {
                        valueCount = 2;
                    } else if (!GameConfig.disableModuleTypeTriangle && moduleTypes[module] == 6 || !GameConfig.disableModuleTypeFillTriangle && moduleTypes[module] == 7) {
                        valueCount = 4;
                    } else if (!GameConfig.disableModuleTypeFillRectGradient && moduleTypes[module] == 9) {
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
        if (GameConfig.loadModuleUsage) {
            if (GameConfig.debugSpriteLoading) {
                PackLoader.printWarning(new StringBuffer().append("Module Usage: offset = ").append(pos).append(" _nModules = ").append(this.moduleCount).toString());
            }
            // Module usage is one raw byte per module. With sprite flags, it is present only when
            // bit 64 is set.
            if (!GameConfig.useSpriteFlags || (this.flags & 64) != 0) {
                this.moduleUsage = new byte[this.moduleCount];
                System.arraycopy(data, pos, this.moduleUsage, 0, this.moduleCount);
                pos += this.moduleCount;
            }
        }
        // Returns the offset just past the module block, where the next section starts.
        return pos;
    }

}

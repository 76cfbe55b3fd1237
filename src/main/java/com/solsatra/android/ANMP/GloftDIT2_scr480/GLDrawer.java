package com.solsatra.android.ANMP.GloftDIT2_scr480;

/**
 * Each instance holds one sprite's tables, which loadModules fills from a byte stream. The static
 * fields are shared by all instances.
 */
public class GLDrawer {
    static int cacheState;
    public static int clipLeft;
    public static int clipTop;
    public static int clipRight;
    public static int clipBottom;
    static byte[] pngBuffer;
    static int pngWritePos;
    static int pngWidth;
    static int pngHeight;
    static int pngPaletteSize;
    public static int drawX;
    public static int drawY;
    public static int drawWidth;
    public static int drawHeight;
    public static int[] rgbBuffer;
    public static int[] alphaBuffer;
    static short[][] sharedPalettes;
    static int[] scratchX;
    static int[] scratchY;
    static GLDrawer[][] spriteGroups;
    static short[] fontCharMap;
    static byte[] fontCharFlags;
    static int[] lineStarts;
    static int[] lineWidths;
    static byte[] defaultCharMap;
    static short[] textWidths;
    static int[] wrapOffsets;
    public static int[] colorTable;
    static int textClipX;
    static int textClipY;
    static int textClipW;
    static int textClipH;
    static int lastDrawX;
    static int lastDrawY;
    private static boolean textStateDirty;
    private static char lastChar;
    static int lineHeight;
    static int lineSpacing;
    static int charSpacing;
    public static int textX;
    public static int textY;
    public static int textWidth;
    public static int textHeight;
    static int[] textParams;
    static int blendMode;
    static int blendAlpha;

    // PNG chunk types and fixed stream parts
    protected static final byte[] PNG_SIGNATURE = {   (byte)0x89, 0x50,   0x4E,   0x47,   0x0D,   0x0A,   0x1A,   0x0A  };
    protected static final byte[] IHDR_TYPE = { 'I', 'H', 'D', 'R' };
    protected static final byte[] PLTE_TYPE = { 'P', 'L', 'T', 'E' };
    protected static final byte[] TRNS_TYPE = { 't', 'R', 'N', 'S' };
    protected static final byte[] IDAT_TYPE = { 'I', 'D', 'A', 'T' };
    protected static final byte[] IEND_TYPE = { 'I', 'E', 'N', 'D' };
    // bit depth 8, colour type 6 (RGBA), compression, filter, interlace
    protected static final byte[] IHDR_TAIL_RGBA = { 8, 6, 0, 0, 0 };
    // bit depth 8, colour type 3 (indexed), compression, filter, interlace
    protected static final byte[] IHDR_TAIL = { 8, 3, 0, 0, 0 };
    /**
     * This is a complete IEND chunk: zero length, the type, and the fixed CRC-32 of the type
     * bytes, so it can be copied without computing a CRC.
     */
    protected static final byte[] IEND_CHUNK = { 0, 0, 0, 0, (byte) 'I', (byte) 'E', (byte) 'N', (byte) 'D', (byte) 0xAE, (byte) 0x42, (byte) 0x60, (byte) 0x82 };
    // zlib header followed by the first byte of a stored block
    static final byte[] ZLIB_HEADER = { 0x78, (byte) 0x9C, 1 };
    public static int CRC_TABLE[] = new int[256];
    public static boolean _rescale_by_modules;
    public static boolean isPowerOfTwo;
    public static int cursorX;
    public static int cursorY;
    private static final boolean crcEnabled;
    private static int[] pngPalette;
    static boolean pngHasAlpha;
    static byte[] pngTransparency;
    static int pointerPressedX;
    static int pointerPressedY;
    static int pointerReleasedX;
    static int pointerReleasedY;
    static int pointerDragX;
    private static int loadCounter;
    static int screenWidth;
    static int screenHeight;
    private static int frameCounter;
    static int fxMode;
    // lookup tables that combine one of the 8 flip/rotate transforms with another
    static final int[] TRANSFORM_SWAP;
    static final int[] TRANSFORM_FLIP_X;
    static final int[] TRANSFORM_FLIP_Y;
    static final int[] TRANSFORM_ROTATE;
    static int[] clipStack;
    static boolean clipEnabled;
    static boolean clipSaved;
    static char lineSeparator;
    private byte[][] paletteData;
    private byte[] imageData;
    private ResourceHandle resource;
    private int imageWidth;
    private int imageHeight;
    int offsetX;
    int offsetY;
    private int cropX;
    private int cropY;
    private int cropFlags;
    int dataOffset;
    public int moduleCount;
    byte[] moduleXByte;
    byte[] moduleYByte;
    short[] moduleX;
    short[] moduleY;
    short[] moduleWidth;
    short[] moduleHeight;
    byte[] moduleWidthByte;
    byte[] moduleHeightByte;
    short[] moduleParams;
    short[] moduleParamIndex;
    byte[] frameModuleCounts;
    short[] frameModuleStarts;
    public short[] frameRects;
    byte[] frameModuleIds;
    short[] frameModuleIdsShort;
    byte[] frameModuleXBytes;
    short[] frameModuleX;
    byte[] frameModuleYBytes;
    short[] frameModuleY;
    short[] frameModuleFlagsShort;
    byte[] frameModuleFlags;
    short[][] moduleMappings;
    short mappingCount;
    int[][] palettes;
    int paletteCount;
    int[] currentColors;
    Object[][] moduleImages;
    short[][] cacheWidths;
    short[][] cacheHeights;
    short[][] cacheOffsetsX;
    short[][] cacheOffsetsY;
    short[][] cacheFlags;
    short[][] cacheSizes;
    int[][] cachePixels;
    byte[] frameLayerCounts;
    short[] frameLayerStarts;
    byte[] encodedData;
    short[] encodedOffsetsShort;
    int[] encodedOffsets;
    byte[][] encodedBlocks;
    int formatFlags;
    int pixelFormat;
    short[][] imageShorts;
    int[][] imageInts;
    byte[][] moduleRawData;
    byte[] transparency;
    public int currentPalette;
    int colorCount;
    int alphaMode;
    int bitsPerPixel;
    boolean hasAlpha;
    boolean multiAlpha;
    int dataFormat;
    short colorKey;
    int paletteStart;
    int paletteEnd;
    boolean loaded;
    byte[] frameRectCounts;
    short[] frameRectStarts;
    byte[] frameRectBytes;
    short[] frameRectShorts;
    short[] animFrameIds;
    byte[] animFrameIdBytes;
    byte[] animTimes;
    byte[] animOffsetXBytes;
    byte[] animOffsetYBytes;
    byte[] animFrameFlags;
    byte[] animLoopFlags;
    short[] animOffsetX;
    public short[] animOffsetY;
    byte[] animFrameCounts;
    byte[] animFrameStartBytes;
    short[] animFrameStarts;
    byte[] frameBoundsBytes;
    short[] frameBounds;
    short[] frameBoundsCache;
    byte[] frameHotspots;
    byte[] frameHotspotX;
    byte[] frameHotspotY;
    short[][] frameBoundsPerPalette;
    private int frameCount;
    byte[] layerData;
    GLDrawer[] subSprites;
    byte[] moduleTypes;
    byte[] moduleImageIds;
    byte[] moduleColorIndices;
    int[] moduleColors;
    byte[] moduleUsage;
    byte cacheMode;
    byte[][] cachedData;
    int[] cacheIds;
    private boolean cacheDirty;
    short[][][] textureCoords;
    Image[][][] moduleTextures;
    int[][][] moduleTextureIds;
    Image[][] frameTextures;
    byte[][] frameTextureFlags;
    int[][][] frameTextureIds;
    Image[][][] paletteTextures;
    byte[][][] paletteTextureFlags;
    byte[][] textureFlags;
    Image[] textures;
    int[] textureWidths;
    int[] textureHeights;
    int[] textureOffsetsX;
    int[] textureOffsetsY;
    int[] textureIds;
    int lastFrame = -1;
    private int lastAnim = -1;
    private int lastAnimFrame = -1;
    private int lastModule = -1;
    private int lastPalette = -1;
    private boolean scaled = false;
    private boolean rotated = false;
    private boolean mirrored = false;
    private int rotation = 0;
    boolean useCache = false;
    boolean cacheBuilt = false;
    /**
     * This copies the reference, not the array, and only at construction. Reassigning
     * defaultCharMap later leaves this instance unchanged.
     */
    byte[] charMap = GLDrawer.defaultCharMap;
    private int currentTexture = -1;
    private int[] rectBuffer = new int[4];
    boolean released = false;
    int textureSlot = -1;

    static {
        // CRC_TABLE is already a 256-entry array here, because static initializers run in source
        // order and its declaration comes first.
        buildCrcTable();
        _rescale_by_modules = false;
        isPowerOfTwo = false;
        cursorX = 0;
        cursorY = 0;
        crcEnabled = true;
        pngPalette = null;
        pngHasAlpha = false;
        pngTransparency = null;
        pointerPressedX = -1;
        pointerPressedY = -1;
        pointerReleasedX = -1;
        pointerReleasedY = -1;
        pointerDragX = -1;
        loadCounter = 0;
        screenWidth = 320;
        screenHeight = 480;
        frameCounter = 0;
        fxMode = 0;
        // Each table is indexed by a transform code 0 to 7 and gives the code after combining with
        // that operation. All values stay in 0 to 7.
        TRANSFORM_SWAP = new int[]{0, 2, 1, 3, 5, 7, 4, 6};
        // FLIP_X and FLIP_Y are their own inverses. Example: FLIP_X[FLIP_X[4]] = FLIP_X[6] = 4.
        TRANSFORM_FLIP_X = new int[]{1, 0, 3, 2, 6, 7, 4, 5};
        TRANSFORM_FLIP_Y = new int[]{2, 3, 0, 1, 5, 4, 7, 6};
        TRANSFORM_ROTATE = new int[]{4, 5, 6, 7, 3, 2, 1, 0};
        clipStack = new int[4];
        clipEnabled = true;
        clipSaved = false;
        lineSeparator = '|';
    }

    private int getEncodedOffset(int index, int palette) {
        // The constant conditions always select encodedOffsets, read as an int, so index must be
        // below encodedOffsets.length.
        return 0 == 0 ? 0 != 0 ? encodedOffsetsShort[index] & 0xffff : encodedOffsets[index] : 0;
    }

    private int getEncodedLength(int index, int palette) {
        // The constant conditions always take the last branch. A block runs to the next offset,
        // and the last block runs to the end of encodedData. Example: offsets {0, 40, 100} with
        // 130 data bytes give lengths 40, 60 and 30.
        return 0 != 0 ? encodedBlocks[index].length
                : 0 != 0 ? index + 1 == encodedOffsetsShort.length ? encodedData.length - encodedOffsetsShort[index] & 0xffff : (encodedOffsetsShort[index + 1] & 0xffff) - encodedOffsetsShort[index] & 0xffff
                : index + 1 == encodedOffsets.length ? encodedData.length - encodedOffsets[index] : encodedOffsets[index + 1] - encodedOffsets[index];
    }

    /**
     * Reads the module table of a sprite and returns the offset just after it.
     */
    private int loadModules(int offset, byte[] data) {
        int lowByte = data[offset++] & 0xff;
        // The count is 16-bit little-endian: bytes 0x2C 0x01 give 300. The short cast turns counts
        // of 0x8000 and above negative, which skips the module block below.
        moduleCount = (short) (((data[offset++] & 0xff) << 8) + lowByte);
        if (0 != 0) {
            GameLoop.log("nModules = " + moduleCount);
        }
        // With a count of zero no module arrays are allocated, and only the usage step below runs.
        if (moduleCount > 0) {
            // The constant terms reduce this test to flag 0x20. Positions are stored only then;
            // without the flag moduleX and moduleY stay unallocated and no position bytes are
            // read.
            if (1 != 0 && (1 == 0 || (formatFlags & 0x20) != 0)) {
                moduleX = new short[moduleCount];
                moduleY = new short[moduleCount];
            } else if (0 != 0 && (1 == 0 || (formatFlags & 2) != 0)) {
                moduleXByte = new byte[moduleCount];
                moduleYByte = new byte[moduleCount];
            }
            if (1 != 0) {
                moduleWidth = new short[moduleCount];
                moduleHeight = new short[moduleCount];
            } else {
                moduleWidthByte = new byte[moduleCount];
                moduleHeightByte = new byte[moduleCount];
            }
            // extra shape parameters, collected per module and packed afterwards
            short[][] extraParams = null;
            // Image ids are stored only with flag 4. Image modules then carry one id byte right
            // after the type byte.
            if (1 != 0 && (formatFlags & 4) != 0) {
                moduleImageIds = new byte[moduleCount];
            }
            // hasSize, hasColor and hasPosition live outside the loop, so a branch that does not
            // assign them leaves the previous module's values in place. Each valid type branch
            // sets all six flags itself.
            int hasSize = 0;
            int hasColor = 0;
            int hasPosition = 0;
            int paramTotal = 0;
            int convertedMarker = 0;
            int paramModuleCount = 0;
            // Each module is read in a fixed field order: type byte, image id, 4-byte colour,
            // 5-byte gradient, 4-byte position, size, 4-byte arc, 8-byte triangle. Reordering any
            // block below shifts the offset of every later module.
            for (int module = 0; module < moduleCount; module++) {
                int hasGradient;
                int hasArc;
                int hasTriangle;
                if (1 != 0) {
                    // Type byte 0 is an image module. Values 255 down to 247 are the shape types,
                    // stored in moduleTypes as 1 to 9. Image modules never write moduleTypes.
                    if ((data[offset] & 0xff) == 0) {
                        // image module
                        offset++;
                        hasSize = 1;
                        if ((formatFlags & 4) != 0) {
                            moduleImageIds[module] = data[offset];
                            offset++;
                        }
                        hasGradient = 0;
                        hasPosition = 1;
                        hasArc = 0;
                        hasTriangle = 0;
                        hasColor = 0;
                    } else if ((data[offset] & 0xff) == 255) {
                        if (0 != 0) {
                            GameLoop.assertCondition(false,
                                    "Sprite contains a RECT MODULE TYPE, so you can't set sprite_disableModuleType_Rect");
                        }
                        offset++;
                        // This call comes before moduleTypes and moduleColors are written for this
                        // shape; every shape branch repeats it.
                        allocateBuffers(moduleCount);
                        moduleTypes[module] = 1;
                        hasSize = 1;
                        hasGradient = 0;
                        hasPosition = 0;
                        hasArc = 0;
                        hasTriangle = 0;
                        hasColor = 1;
                    } else if ((data[offset] & 0xff) == 254) {
                        if (0 != 0) {
                            GameLoop.assertCondition(false,
                                    "Sprite contains a FILL RECT MODULE TYPE, so you can't set sprite_disableModuleType_FillRect");
                        }
                        offset++;
                        allocateBuffers(moduleCount);
                        moduleTypes[module] = 2;
                        hasSize = 1;
                        hasGradient = 0;
                        hasPosition = 0;
                        hasArc = 0;
                        hasTriangle = 0;
                        hasColor = 1;
                    } else if ((data[offset] & 0xff) == 253) {
                        if (0 != 0) {
                            GameLoop.assertCondition(false,
                                    "Sprite contains a MARKER MODULE TYPE, so you can't set sprite_disableModuleType_Marker");
                        }
                        offset++;
                        allocateBuffers(moduleCount);
                        moduleTypes[module] = 5;
                        hasSize = 1;
                        hasGradient = 0;
                        hasPosition = 0;
                        hasArc = 0;
                        hasTriangle = 0;
                        hasColor = 0;
                    } else if ((data[offset] & 0xff) == 252) {
                        if (0 != 0) {
                            GameLoop.assertCondition(false,
                                    "Sprite contains a ARC MODULE TYPE, so you can't set sprite_disableModuleType_Arc");
                        }
                        offset++;
                        allocateBuffers(moduleCount);
                        moduleTypes[module] = 3;
                        hasSize = 1;
                        hasGradient = 0;
                        hasPosition = 0;
                        hasArc = 1;
                        hasTriangle = 0;
                        hasColor = 1;
                    } else if ((data[offset] & 0xff) == 251) {
                        if (0 != 0) {
                            GameLoop.assertCondition(false,
                                    "Sprite contains a FILL ARC MODULE TYPE, so you can't set sprite_disableModuleType_FillArc");
                        }
                        offset++;
                        allocateBuffers(moduleCount);
                        moduleTypes[module] = 4;
                        hasSize = 1;
                        hasGradient = 0;
                        hasPosition = 0;
                        hasArc = 1;
                        hasTriangle = 0;
                        hasColor = 1;
                    } else if ((data[offset] & 0xff) == 250) {
                        if (0 != 0) {
                            GameLoop.assertCondition(false,
                                    "Sprite contains a TRIANGLE MODULE TYPE, so you can't set sprite_disableModuleType_Triangle");
                        }
                        offset++;
                        allocateBuffers(moduleCount);
                        moduleTypes[module] = 6;
                        // Triangles carry no size. Their four 16-bit parameters are read after the
                        // size step instead.
                        hasSize = 0;
                        hasGradient = 0;
                        hasPosition = 0;
                        hasArc = 0;
                        hasTriangle = 1;
                        hasColor = 1;
                    } else if ((data[offset] & 0xff) == 249) {
                        if (0 != 0) {
                            GameLoop.assertCondition(false,
                                    "Sprite contains a FILL TRIANGLE MODULE TYPE, so you can't set sprite_disableModuleType_FillTriangle");
                        }
                        offset++;
                        allocateBuffers(moduleCount);
                        moduleTypes[module] = 7;
                        hasSize = 0;
                        hasGradient = 0;
                        hasPosition = 0;
                        hasArc = 0;
                        hasTriangle = 1;
                        hasColor = 1;
                    } else if ((data[offset] & 0xff) == 248) {
                        if (0 != 0) {
                            GameLoop.assertCondition(false,
                                    "Sprite contains a LINE MODULE TYPE, so you can't set sprite_disableModuleType_Line");
                        }
                        offset++;
                        allocateBuffers(moduleCount);
                        moduleTypes[module] = 8;
                        hasSize = 1;
                        hasGradient = 0;
                        hasPosition = 0;
                        hasArc = 0;
                        hasTriangle = 0;
                        hasColor = 1;
                    } else if ((data[offset] & 0xff) == 247) {
                        if (0 != 0) {
                            GameLoop.assertCondition(false,
                                    "Sprite contains a FILL RECT GRAD MODULE TYPE, so you can't set sprite_disableModuleType_FillRectGradient");
                        }
                        offset++;
                        allocateBuffers(moduleCount);
                        moduleTypes[module] = 9;
                        hasArc = 0;
                        hasPosition = 0;
                        hasSize = 1;
                        hasColor = 1;
                        hasTriangle = 0;
                        hasGradient = 1;
                    } else {
                        GameLoop.assertCondition(false,
                                "Invalid module type : " + (data[offset] & 0xff) + "   module #" + module);
                        hasGradient = 0;
                        hasArc = 0;
                        hasTriangle = 0;
                    }
                } else if ((data[offset] & 0xff) == 0) {
                    hasSize = 1;
                    offset++;
                    hasGradient = 0;
                    hasPosition = 1;
                    hasArc = 0;
                    hasTriangle = 0;
                    hasColor = 0;
                } else if (1 != 0 && (data[offset] & 0xff) == 253) {
                    GameLoop.log("Warning: Converting from MD_MARKER to MD_IMAGE!!");
                    offset++;
                    hasGradient = 0;
                    hasColor = 0;
                    convertedMarker = 1;
                    hasSize = 1;
                    hasArc = 0;
                    hasPosition = 1;
                    hasTriangle = 0;
                } else {
                    GameLoop.assertCondition(false,
                            "Invalid module type : " + (data[offset] & 0xff) + "   module #" + module);
                    hasGradient = 0;
                    hasArc = 0;
                    hasTriangle = 0;
                }
                if (1 != 0) {
                    if (hasColor != 0) {
                        if (0 != 0) {
                            moduleColorIndices[module] = data[offset];
                            offset = offset + 1 + 3;
                        } else {
                            // 32-bit little-endian colour
                            moduleColors[module] = (data[offset++] & 0xff)
                                    + ((data[offset++] & 0xff) << 8)
                                    + ((data[offset++] & 0xff) << 16)
                                    + ((data[offset++] & 0xff) << 24);
                        }
                    }
                    if (hasGradient != 0) {
                        if (extraParams == null) {
                            extraParams = new short[moduleCount][];
                        }
                        short[] params = new short[3];
                        // One 32-bit little-endian value is split into two 16-bit halves, then a
                        // signed byte follows. Example: 0x00C80064 gives 100 and 200, and a
                        // trailing byte 0xF0 gives -16.
                        int value = (data[offset++] & 0xff)
                                + ((data[offset++] & 0xff) << 8)
                                + ((data[offset++] & 0xff) << 16)
                                + ((data[offset++] & 0xff) << 24);
                        params[0] = (short) (0xffff & value);
                        params[1] = (short) (value >> 16 & 0xffff);
                        params[2] = (short) data[offset];
                        extraParams[module] = params;
                        paramTotal += 3;
                        offset++;
                        paramModuleCount++;
                    }
                }
                // Only image modules set hasPosition. Values are signed 16-bit little-endian after
                // the short cast, so 0xFF 0xFF reads as -1.
                if (hasPosition != 0) {
                    if (1 != 0 && (1 == 0 || (formatFlags & 0x20) != 0)) {
                        int low = data[offset++] & 0xff;
                        moduleX[module] = (short) (low + ((data[offset++] & 0xff) << 8));
                        low = data[offset++] & 0xff;
                        moduleY[module] = (short) (((data[offset++] & 0xff) << 8) + low);
                    } else if (0 != 0 && (1 == 0 || (formatFlags & 2) != 0)) {
                        moduleXByte[module] = data[offset++];
                        moduleYByte[module] = data[offset++];
                    }
                }
                if (hasSize != 0) {
                    if (1 != 0) {
                        // Sizes are one unsigned byte each (0 to 255) unless flag 0x10 is set,
                        // which switches them to 16-bit little-endian. Triangles skip this block.
                        if (1 != 0 && (formatFlags & 0x10) == 0) {
                            moduleWidth[module] = (short) (data[offset++] & 0xff);
                            moduleHeight[module] = (short) (data[offset++] & 0xff);
                        } else {
                            int low = data[offset++] & 0xff;
                            moduleWidth[module] = (short) (low + ((data[offset++] & 0xff) << 8));
                            low = data[offset++] & 0xff;
                            moduleHeight[module] = (short) (((data[offset++] & 0xff) << 8) + low);
                        }
                    } else {
                        moduleWidthByte[module] = data[offset++];
                        moduleHeightByte[module] = data[offset++];
                    }
                    if (1 != 0 && 1 == 0 && convertedMarker != 0) {
                        if (1 != 0) {
                            moduleWidth[module] = 0;
                            moduleHeight[module] = 0;
                        } else {
                            moduleWidthByte[module] = 0;
                            moduleHeightByte[module] = 0;
                        }
                    }
                }
                if (1 != 0) {
                    if (hasArc != 0) {
                        if (extraParams == null) {
                            extraParams = new short[moduleCount][];
                        }
                        // Arc parameters are two 16-bit little-endian values, read after the size.
                        short[] params = new short[2];
                        int low = data[offset++] & 0xff;
                        params[0] = (short) (low + ((data[offset++] & 0xff) << 8));
                        low = data[offset++] & 0xff;
                        params[1] = (short) (((data[offset++] & 0xff) << 8) + low);
                        extraParams[module] = params;
                        paramTotal += 2;
                        paramModuleCount++;
                    }
                    if (hasTriangle != 0) {
                        if (extraParams == null) {
                            extraParams = new short[moduleCount][];
                        }
                        short[] params = new short[4];
                        int low = data[offset++] & 0xff;
                        params[0] = (short) (low + ((data[offset++] & 0xff) << 8));
                        low = data[offset++] & 0xff;
                        params[1] = (short) (((data[offset++] & 0xff) << 8) + low);
                        low = data[offset++] & 0xff;
                        params[2] = (short) (((data[offset++] & 0xff) << 8) + low);
                        low = data[offset++] & 0xff;
                        params[3] = (short) (((data[offset++] & 0xff) << 8) + low);
                        extraParams[module] = params;
                        paramTotal += 4;
                        paramModuleCount++;
                    }
                }
            }
            // pack the per-module parameters into one array, indexed by (module, start) pairs
            if (1 != 0 && paramModuleCount > 0) {
                moduleParams = new short[paramTotal];
                moduleParamIndex = new short[paramModuleCount << 1];
                int paramPos = 0;
                int entry = 0;
                for (int module = 0; module < moduleCount; module++, module = (short) module) {
                    int paramCount;
                    // These counts must match what the read loop stored per type: 2 for arcs, 4
                    // for triangles, 3 for gradients. A mismatch reads past or short of
                    // extraParams[module]. Image, rect, fill rect, marker and line modules get no
                    // entry.
                    if (0 == 0 && moduleTypes[module] == 3 || 0 == 0 && moduleTypes[module] == 4) {
                        paramCount = 2;
                    } else if (0 == 0 && moduleTypes[module] == 6 || 0 == 0 && moduleTypes[module] == 7) {
                        paramCount = 4;
                    } else if (0 == 0 && moduleTypes[module] == 9) {
                        paramCount = 3;
                    } else {
                        paramCount = -1;
                    }
                    if (paramCount > 0) {
                        moduleParamIndex[(entry << 1) + 0] = (short) module;
                        moduleParamIndex[(entry << 1) + 1] = (short) paramPos;
                        for (int p = 0; p < paramCount; p++) {
                            moduleParams[paramPos] = extraParams[module][p];
                            paramPos++;
                            // Starts are stored as shorts in moduleParamIndex, so the packed total
                            // has to stay within 32767.
                            paramPos = (short) paramPos;
                        }
                        // The per-module array is dropped once its values are copied into
                        // moduleParams.
                        extraParams[module] = null;
                        entry++;
                    }
                }
            }
        }
        if (1 != 0) {
            if (0 != 0) {
                GameLoop.log("Module Usage: offset = " + offset + " _nModules = " + moduleCount);
            }
            // Usage bytes follow the modules only with flag 0x40, one raw byte per module. With
            // zero modules this allocates an empty array and consumes nothing.
            if (1 == 0 || (formatFlags & 0x40) != 0) {
                moduleUsage = new byte[moduleCount];
                System.arraycopy(data, offset, moduleUsage, 0, moduleCount);
                offset += moduleCount;
            }
        }
        // The caller continues parsing from here, so every optional block above must consume
        // exactly its own bytes.
        return offset;
    }
}

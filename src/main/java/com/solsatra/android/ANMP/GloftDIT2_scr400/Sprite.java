package com.solsatra.android.ANMP.GloftDIT2_scr400;

import java.lang.reflect.Array;

/**
 * Holds the tables parsed from one binary sprite buffer. Each reader takes a start offset and
 * returns the offset just past its section, so callers chain them in file order, and the bits in
 * flags choose which arrays are filled and how wide their entries are.
 *
 * Sprite data is held in flat tables indexed by per-frame and per-animation start offsets. Decoded
 * module pixels are kept per palette in intCache, and drawn frames are cached per palette.
 *
 * Sprite holding module, frame and palette tables parsed from a little-endian binary. The static
 * fields are scratch state shared by all instances, so measuring and drawing calls that use them
 * must not overlap.
 *
 * Draws sprite modules: bitmap modules from cached images or decoded pixels, and primitive modules
 * (rectangles, arcs, triangles, lines, gradients) from per-module shape codes and colours. Module
 * data is held in parallel arrays indexed by module number.
 *
 * Holds a sprite's frame and module tables, palettes, image caches and char map, and paints a
 * frame as a sequence of modules.
 *
 * Holds one sprite's module, frame and animation tables, its palettes and per-palette caches of
 * built module images. When charMapReady is set it also supplies bitmap-font metrics.
 *
 * Static fields are shared by every Sprite. Instance fields hold the tables of one sprite, such
 * as the module arrays filled by readModules.
 *
 * Sprite loader: reads the sprite header, decodes the palettes according to their
 * pixel format and loads the module offsets and module image data.
 */
public class Sprite {
   /**
    * Every Sprite shares this buffer, so each decode overwrites the output of the previous one.
    */
   static int[] tempInts;
   static short[] shortBuffer;
   static byte[] byteBuffer;
   short[][] shortPalettes;
   int[][] intPalettes;
   int currentPalette;
   short dataFormat;
   int colorIndexMask;
   int colorIndexBits;
    public int moduleCount;


    /**
     * Shared by all instances. Entry n is the CRC-32 of the single byte n, so crcTable[1] is
     * 0x77073096.
     */
    public static int[] crcTable = new int[256];
    // Output buffer for generated PNG data and its current write position
    static byte[] moduleBytes;
    /**
     * Packs palette << 16 with the module index in the low 16 bits, recording the last module
     * decoded.
     */
    static int cachedModuleKey;
    static int bufferStart;
    static int bufferEnd;
    short[] moduleShortsF;
    short[] moduleShortsG;
    byte[] moduleBytesF;
    byte[] moduleBytesG;
    short[] moduleIndexShorts;
    byte[] moduleIndexBytes;
    byte[] moduleFlags;
    short[] edgeShorts;
    byte[] edgeBytes;
    short[] frameDurations;
    byte[] frameFlags;
    byte[] frameBytesC;
    public short[] frameOffsets;
    byte[] frameIndices;
    short[] moduleShortsC;
    byte[] moduleBytesB;
    byte[] colBytes;
    public short[] animOffsets;
    short[] frameShorts;
    byte[] frameBytes;
    byte[] frameBytesG;
    byte[] frameBytesH;
    short[] animTypesShort;
    byte[] animIds;
    short[] animDataA;
    short[] animDataB;
    byte[] animDataByteA;
    byte[] animDataByteB;
    byte[] animWeights;
    /**
     * Per-module shape code read by paint's primitive switch.
     */
    byte[] kerning;
    byte[] markBits;
    int flags;
    int cacheSlot;
    int[] intArrayA;
    int[] intArrayB;
    int[] intArrayC;
    int[] intArrayE;
    static int frameIndex;
    static int chunkCount;
    private boolean hasCursorC = false;
	private static int operationDepth;
	public int paletteCount; // instanced
	int colorCount; // instanced
	int[][][] intCache; // instanced
	byte[][] byteRows; // instanced
	int[][][] cachedFrameRgb; // instanced
	byte[][] byteRowsB; // instanced
	Image[][][] cachedFrameImages; // instanced
	byte[][][] byteBlocks; // instanced
	boolean hasAlpha; // instanced
	boolean blendEnabled; // instanced
	
	/**
	 * Shared by every Sprite and reused on each call to getPalIndexCachedFrameRgb. A caller must
	 * use the returned array before the next call overwrites it.
	 */
	static int[] frameImageTemp;

    static int frameIndex2;
    public static int frameCount;
    public static int frameWidth;
    public static int frameHeight;
    public static int frameDelay;
    private static boolean hasExtraSpace;
    private static char extraSpaceChar;
    static char defaultSeparator;

    private BitmapFont bitmapFont;
    private int clipStart;
    private int clipEnd;
    private int baseY;
    private boolean charMapReady = false;
    private int charSpacing = 0;
    boolean underline = false;
    boolean bold = false;
    /**
     * Copied from the static default when the instance is built. A later change to emptyBytes
     * does not reach existing instances.
     */
    byte[] charMap = Sprite.emptyBytes;
    private int scale = -1;

    static int[] rectBuffer;

    /**
     * Written only in bounds mode, and only ever widened by paint.
     */
    static int boundMinX;

    /**
     * getBounds fills boundMinX, boundMinY, boundMaxX and boundMaxY as left, top, right and
     * bottom, in that order.
     */
    static int boundMinY;

    static int boundMaxX;

    static int boundMaxY;

    static boolean gcOnLoad;

    short[][] charMap2;

    short charMapShortBuckets;

    short[] frameRectShorts;

    int extraFlags;

    int frameOffsetA;

    int cacheFlags;

    /**
     * Row activeFrame maps a module index to the one actually drawn. It is used only while
     * activeFrame is 0 or above.
     */
	// module remapping tables, selected by activeFrame
    short[][] frameCache;

    private int activeFrame;

    Sprite[] childSpriteArray;

    byte[] frameBytesN;

    short[] frameMapping;

    byte[] frameBytesO;

    short[] frameShortsO;

    int[] moduleOffsets;

    byte[][] cachePixelData;

    private boolean clipToBounds;

    Image[] frameImages;

    int paletteIndex = -1;
    static short[] vertexX;
    private static boolean packName;
    public static int[] overridePalette;
    public static boolean useScaling;
    static boolean cacheRebuildFlag;
    static boolean skipPaint;
    private byte[] moduleRawBytes;
    /**
     * Shape parameters reached through lookupKeyValue: two shorts per arc, four per triangle,
     * three per gradient.
     */
    short[] arcVertexData;
    boolean debugLog;
    byte[] moduleColorIndices;
    /**
     * ARGB per module. The alpha byte decides between outline and blended fill for shape code 2.
     */
    int[] moduleColors;
    Image[][][] cachedImages;
    Image[][] imageCache;
    byte[] moduleBytesI;
    /**
     * While negative, cacheRow stores nothing.
     */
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
	static int clipMask;
	private int currentLayer;
	int[][] charMapInt;
	int charMapIntBuckets;
	int[] moduleIntsA;

	// cache image data
	short[][][] cacheShortArrays;

    static int cacheCount = 0;
    public static boolean useRgbImages = false;
    static int cacheBytes = 0;

    int sourceX;
    int height;
    short[] moduleAnchorX, moduleAnchorY;
    byte[] byteAnchorX, byteAnchorY;
    short[] glyphXs, glyphYs;
    byte[] glyphXs8, glyphYs8;
    short[] colShorts;
    byte[] compressedData;
    byte imageCount;
    byte[][] imagePaletteData;
    int[] imageColorCounts;
    static boolean forceGc;
    private int originY;
    private byte[][] packOffsets;
    int[] secondaryCache;
    static byte[] pngBuffer;
    static int pngLength;
    static int pngWidth;
    static int pngHeight;
    public static int rectX;
    public static int rectY;
    public static int rectWidth;
    public static int rectHeight;
    static byte[] emptyBytes;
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
    static Sprite[][] spriteSlots;
    static short[] sharedShortBuffer;
    static int[] sharedIntBuffer;
    static short[] sharedIndexBuffer;
    static byte[] sharedByteBuffer;
    static int[] alphaBuffer;
    public static int[] rgbBuffer;
    static int lineSpacing;
    static int spaceWidth;
    public static int textHeight;
    public static int textLines;
    public static int textOffset;
    static int boundsLeft;
    static int boundsTop;
    static int boundsRight;
    static int boundsBottom;
    static int wrapWidth;
    static int wrapCount;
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

    // PNG chunk tags and framing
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
     * A complete zero-length IEND chunk, including its CRC, so it can be appended as is.
     */
    /**
     * A complete IEND chunk: zero length, the type, and the fixed CRC of the type bytes, so it can
     * be copied as is.
     */
    protected static final byte[] PNG_IEND_CHUNK = new byte[]{0x00, 0x00, 0x00, 0x00, 0x49, 0x45, 0x4E, 0x44, (byte) 0xAE, 0x42, 0x60, (byte) 0x82};
    /**
     * The zlib header (0x78 0x9C) is followed by one deflate block header byte with BFINAL set and
     * type 00. That makes the pixel data a single stored, uncompressed block.
     */
    /**
     * zlib header 0x78 0x9C, then 0x01, a deflate block header marking a final stored
     * (uncompressed) block. The standard requires the 16-bit LEN and its complement NLEN to
     * follow.
     */
    static final byte[] ZLIB_HEADER = new byte[]{0x78, (byte) 0x9C, 0x01};

    public static boolean flagA = false, flagB = false;
    public static int dstWidth = 0, dstHeight = 0;

    private static final boolean DEBUG_ENABLED = true;

    private static int cacheEffectParams[] = null;
    static boolean reuseBuffers = false;

    static byte sharedBuffer[] = null;

    static int indexA = -1, endIndex = -1, indexC = -1, indexD = -1, indexE = -1;

    /**
     * 1 records bounds without drawing. 3 is rejected by an assert in paint.
     */
    private static int operationMode = 0;

    static int screenHeight = 240;
    static int canvasHeight = 400;
    private static int lastCounter = 0;
    static int countC = 0;

    /**
     * Indexed by the low three flag bits. A value of 0 means the image is drawn untransformed.
     */
    static final int[] ROTATE_MAP_A = {0, 2, 1, 3, 5, 7, 4, 6};
	// transform remapping tables for flip X, flip Y and rotation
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

    static boolean flagC = true, disabled = false;

    static char lineSeparator = '|';

    private Sprite renderer;
    private int imageWidth;
    private int imageHeight;
    int animCount;
    private int cropX;
    private int cropY;
    private int transparentColor;
    short paletteLength;
    private byte[] rawData;
    short[] keyMap;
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
    Object[][] frameObjects;
    short[][] frameShortsA;
    short[][] frameShortsB;
    short[][] frameShortsC;
    short[][] frameShortsD;
    short[][] frameShortsE;
    short[][] frameShortsF;
    int[][] frameInts;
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
    int cachePool;
    boolean cacheLoaded;
    byte[] aframeIds;
    byte[] aframeTimes;
    byte[] aframeOffX;
    byte[] aframeOffY;
    short[] aframeOffsets16;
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
    Sprite[] linkedSprites;
    short[] charCodes;
    byte usageFlags;
    byte[][] usageTables;
    int[] usageCounts;
    private boolean isLoaded;
    private byte[][] paletteData;
    Image[][] moduleImages;
    byte[][] moduleImageFlags;
    byte[][][] frameImageFlags;
    Image[] paletteImages;
    int[] moduleRotX;
    int[] moduleRotY;
    int[] moduleScaleX;
    int[] moduleScaleY;
    int[] moduleAngles;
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
    private int lastPalette = -1;
    private int[] rectTemp = new int[4];
    boolean isShared = false;
    int textureId = -1;
    public static int scaleShiftX;
    public static int heightShift;
    public static int clipX;
    public static int clipY;
    public static int[] colorTable;
    public static int[] dstPixels;
    // Shared image cache pools: slot keys, next slot to reuse, slot count and owning instance
    static short[][] cacheSlotKeys;
    static int[] cacheSlotNext;
    static int[] cacheSlotCount;
    static Sprite[][] cacheSlotOwners;
    /**
     * blitARGB clips to this rectangle: x from clipX2 up to clipX2 + clipWidth, y from clipY2 up
     * to clipY2 + clipHeight, both ends exclusive.
     */
    public static int clipX2;
    public static int clipY2;
    public static int clipWidth;
    public static int clipHeight;
    public static boolean scaleByShift;
    static byte[] temp_byte;

    int[][] frameIntsA;

    // Data fields
    Object[][] moduleObjects;

    // Frame mapping data
    byte[] frameBytesM;

	static int[] intBuffer;

	byte[] frameCacheIndices;

	byte[] frameCacheFlags;

	private int[] boundsTemp = new int[4];

   /**
    * Expands width * height pixels read from data at offset into the shared tempInts buffer as
    * ARGB colours taken from the current int palette. It returns false, before writing anything,
    * when the palette table or the selected palette is null. Otherwise it returns true, even when
    * the format is not handled. Callers read the result from tempInts starting at index 0.
    */
   private boolean decodeImage(byte[] data, int offset, int width, int height) {
      int pixelCount = width * height;
      // The constant conditions here and below fix the output to tempInts with colours from
      // intPalettes. The short and byte paths never run.
      if(true) {
         if(tempInts == null) {
            // 0x6000 is 24576 entries, for example exactly one 128 x 192 module. It is allocated
            // once, on the first decode.
            tempInts = new int['\u6000'];
         }

         // This compares only width * height, not the rounded-up counts of the packed formats.
         // Decoding continues afterwards unless assertCondition itself stops it.
         if(width * height > tempInts.length) {
            GfxUtil.checkCondition(false, "DecodeImage_Algorithm: Module WxH > temp_int.length (" + width + " x " + height + " = " + width * height + " > " + tempInts.length + ")! " + "Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!");
         }
      } else if(false) {
         if(shortBuffer == null) {
            shortBuffer = new short['\u6000'];
         }

         if(width * height > shortBuffer.length) {
            GfxUtil.checkCondition(false, "DecodeImage_Algorithm: Module WxH > temp_short.length (" + width + " x " + height + " = " + width * height + " > " + shortBuffer.length + ")! " + " Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!");
         }
      } else {
         if(byteBuffer == null) {
            byteBuffer = new byte['\u6000'];
         }

         if(width * height > byteBuffer.length) {
            GfxUtil.checkCondition(false, "DecodeImage_Algorithm: Module WxH > temp_byte.length (" + width + " x " + height + " = " + width * height + " > " + byteBuffer.length + ")! " + " Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!");
         }
      }

      short[] shortPalette = null;
      int[] intPalette = null;
      if(false) {
         if(this.shortPalettes == null) {
            return false;
         }

         shortPalette = this.shortPalettes[this.currentPalette];
         if(shortPalette == null) {
            return false;
         }
      }

      if(true) {
         if(this.intPalettes == null) {
            return false;
         }

         // currentPalette must be a valid index into intPalettes.
         intPalette = this.intPalettes[this.currentPalette];
         if(intPalette == null) {
            return false;
         }
      }

      byte pixelByte = 0;
      short pixelShort = 0;
      int pixelColor = 0;
      if(true && this.dataFormat == 25840) {
         // I64RLE: low bits hold the palette index, high bits the run length minus one
         int src = offset;
         int dst = 0;
         // dst is checked only between runs, so the last run is written in full even when it
         // passes pixelCount.
         while(dst < pixelCount) {
            int value = data[src++] & 255;
            if(true) {
               pixelColor = intPalette[value & this.colorIndexMask];
            } else if(false) {
               pixelShort = shortPalette[value & this.colorIndexMask];
            } else {
               pixelByte = (byte)(value & this.colorIndexMask);
            }

            // The upper bits hold the run length minus one, so count + 1 pixels are written. With
            // colorIndexBits 6 and colorIndexMask 63, the byte 0xC5 (197) gives index 5 and count
            // 3, which is 4 pixels. The two fields must describe the same split of the byte.
            int count = value >> this.colorIndexBits;
            while(count-- >= 0) {
               if(true) {
                  tempInts[dst] = pixelColor;
               } else if(false) {
                  shortBuffer[dst] = pixelShort;
               } else {
                  byteBuffer[dst] = pixelByte;
               }
               dst++;
            }
         }
      } else if(!true || this.dataFormat != 10225) {
         if(true && this.dataFormat == 22258) {
            // I256RLE: a negative byte starts a run of literal indices, otherwise one index is repeated
            int src = offset - 1;
            int lastIndex = pixelCount - 1;
            int dst = -1;
            while(dst < lastIndex) {
               ++src;
               int value = data[src];
               if(value < 0) {
                  int count = value + 128;
                  do {
                     ++dst;
                     ++src;
                     if(true) {
                        // '& 255' keeps the index non-negative. The palette needs 256 entries for
                        // any byte value to be valid.
                        tempInts[dst] = intPalette[data[src] & 255];
                     } else if(false) {
                        shortBuffer[dst] = shortPalette[data[src] & 255];
                     } else {
                        byteBuffer[dst] = (byte)(data[src] & 255);
                     }
                  } while(--count > 0);
               } else {
                  ++src;
                  if(true) {
                     pixelColor = intPalette[data[src] & 255];
                  } else if(false) {
                     pixelShort = shortPalette[data[src] & 255];
                  } else {
                     pixelByte = (byte)(data[src] & 255);
                  }

                  int count = value;
                  do {
                     ++dst;
                     if(true) {
                        tempInts[dst] = pixelColor;
                     } else if(false) {
                        shortBuffer[dst] = pixelShort;
                     } else {
                        byteBuffer[dst] = pixelByte;
                     }
                  } while(--count > 0);
               }
            }
         } else if(true && this.dataFormat == 5632) {
            // I16: two 4-bit indices per byte
            int src = offset;
            // '+' binds tighter than '>>', so this is the byte count rounded up to whole bytes.
            // For pixelCount 5 it is (5 + 2) >> 1 = 3 bytes, and all 6 nibbles are written, one
            // slot past pixelCount. The buffer needs room for the rounded-up count.
            int count = pixelCount + ((pixelCount & 1) == 0?0:2) >> 1;
            int dst = 0;
            while(--count >= 0) {
               byte packed = data[src++];
               if(true) {
                  // The high nibble is the left pixel. The '& 15' removes the sign extension of
                  // the signed byte before it is used as an index.
                  tempInts[dst++] = intPalette[packed >> 4 & 15];
                  tempInts[dst++] = intPalette[packed & 15];
               } else if(false) {
                  shortBuffer[dst++] = shortPalette[packed >> 4 & 15];
                  shortBuffer[dst++] = shortPalette[packed & 15];
               } else {
                  byteBuffer[dst++] = (byte)(packed >> 4 & 15);
                  byteBuffer[dst++] = (byte)(packed & 15);
               }
            }
         } else if(true && this.dataFormat == 1024) {
            // I4: four 2-bit indices per byte
            int src = offset;
            // Same rounding in groups of four. For pixelCount 7 it is (7 + 4) >> 2 = 2 bytes, so 8
            // slots are written.
            int count = pixelCount + ((pixelCount & 3) == 0?0:4) >> 2;
            int dst = 0;
            while(--count >= 0) {
               byte packed = data[src++];
               if(true) {
                  tempInts[dst++] = intPalette[packed >> 6 & 3];
                  tempInts[dst++] = intPalette[packed >> 4 & 3];
                  tempInts[dst++] = intPalette[packed >> 2 & 3];
                  tempInts[dst++] = intPalette[packed & 3];
               } else if(false) {
                  shortBuffer[dst++] = shortPalette[packed >> 6 & 3];
                  shortBuffer[dst++] = shortPalette[packed >> 4 & 3];
                  shortBuffer[dst++] = shortPalette[packed >> 2 & 3];
                  shortBuffer[dst++] = shortPalette[packed & 3];
               } else {
                  byteBuffer[dst++] = (byte)(packed >> 6 & 3);
                  byteBuffer[dst++] = (byte)(packed >> 4 & 3);
                  byteBuffer[dst++] = (byte)(packed >> 2 & 3);
                  byteBuffer[dst++] = (byte)(packed & 3);
               }
            }
         } else if(true && this.dataFormat == 512) {
            // I2: eight 1-bit indices per byte
            int src = offset;
            // Same rounding in groups of eight. For pixelCount 10 it is (10 + 8) >> 3 = 2 bytes,
            // so 16 slots are written.
            int count = pixelCount + ((pixelCount & 7) == 0?0:8) >> 3;
            int dst = 0;
            while(--count >= 0) {
               byte packed = data[src++];
               if(true) {
                  tempInts[dst++] = intPalette[packed >> 7 & 1];
                  tempInts[dst++] = intPalette[packed >> 6 & 1];
                  tempInts[dst++] = intPalette[packed >> 5 & 1];
                  tempInts[dst++] = intPalette[packed >> 4 & 1];
                  tempInts[dst++] = intPalette[packed >> 3 & 1];
                  tempInts[dst++] = intPalette[packed >> 2 & 1];
                  tempInts[dst++] = intPalette[packed >> 1 & 1];
                  tempInts[dst++] = intPalette[packed & 1];
               } else if(false) {
                  shortBuffer[dst++] = shortPalette[packed >> 7 & 1];
                  shortBuffer[dst++] = shortPalette[packed >> 6 & 1];
                  shortBuffer[dst++] = shortPalette[packed >> 5 & 1];
                  shortBuffer[dst++] = shortPalette[packed >> 4 & 1];
                  shortBuffer[dst++] = shortPalette[packed >> 3 & 1];
                  shortBuffer[dst++] = shortPalette[packed >> 2 & 1];
                  shortBuffer[dst++] = shortPalette[packed >> 1 & 1];
                  shortBuffer[dst++] = shortPalette[packed & 1];
               } else {
                  byteBuffer[dst++] = (byte)(packed >> 7 & 1);
                  byteBuffer[dst++] = (byte)(packed >> 6 & 1);
                  byteBuffer[dst++] = (byte)(packed >> 5 & 1);
                  byteBuffer[dst++] = (byte)(packed >> 4 & 1);
                  byteBuffer[dst++] = (byte)(packed >> 3 & 1);
                  byteBuffer[dst++] = (byte)(packed >> 2 & 1);
                  byteBuffer[dst++] = (byte)(packed >> 1 & 1);
                  byteBuffer[dst++] = (byte)(packed & 1);
               }
            }
         } else if(true && this.dataFormat == 22018) {
            // I256: one index per byte
            int src = offset;
            int count = pixelCount;
            int dst = 0;
            while(--count >= 0) {
               if(true) {
                  tempInts[dst] = intPalette[data[src] & 255];
               } else if(false) {
                  shortBuffer[dst] = shortPalette[data[src] & 255];
               } else {
                  byteBuffer[dst] = (byte)(data[src] & 255);
               }
               dst++;
               src++;
            }
         } else if(true && this.dataFormat == -23198) {
            // A256_I256: alpha byte followed by index byte
            int src = offset;
            int count = pixelCount;
            int dst = 0;
            while(--count >= 0) {
               if(true) {
                  // The first byte becomes the alpha and the palette entry supplies only RGB. For
                  // example, alpha 0x80 with entry 0xFF112233 gives 0x80112233. Each pixel
                  // consumes two bytes.
                  tempInts[dst] = (data[src] & 255) << 24 | intPalette[data[src + 1] & 255] & 16777215;
                  dst++;
                  src += 2;
               } else if(false) {
                  shortBuffer[dst] = (short)((data[src] & 240) << 8 | shortPalette[data[src + 1] & 255] & 4095);
                  dst++;
                  src += 2;
               } else {
                  byteBuffer[dst] = (byte)(data[src] & 255);
                  dst++;
                  src++;
               }
            }
         } else if(false && this.dataFormat == 933) {
            int src = offset;
            int count = pixelCount;
            int dst = 0;
            while(--count >= 0) {
               if(true) {
                  tempInts[dst] = (data[src] & 224) << 24 | intPalette[data[src] & 31] & 16777215;
               } else if(false) {
                  shortBuffer[dst] = (short)((data[src] & 224) << 8 | shortPalette[data[src] & 31] & 4095);
               } else {
                  byteBuffer[dst] = (byte)(data[src] & 255);
               }
               dst++;
               src++;
            }
         } else if(false && this.dataFormat == 1443) {
            int src = offset;
            int count = pixelCount;
            int dst = 0;
            while(--count >= 0) {
               if(true) {
                  tempInts[dst] = (data[src] & 248) << 24 | intPalette[data[src] & 7] & 16777215;
               } else if(false) {
                  shortBuffer[dst] = (short)((data[src] & 240) << 8 | shortPalette[data[src] & 7] & 4095);
               } else {
                  byteBuffer[dst] = (byte)(data[src] & 255);
               }
               dst++;
               src++;
            }
         } else if(false && this.dataFormat == -24476) {
            // unpack 6-bit indices, then apply the alpha bytes that follow them
            int src = offset;
            // The phase cycles 0 to 3, so every four 6-bit indices consume three bytes.
            int phase = 0;
            int dst = 0;
            while(dst < pixelCount) {
               switch(phase) {
               case 0:
                  tempInts[dst] = (data[src] & 252) >> 2;
                  dst++;
                  break;
               case 1:
                  tempInts[dst] = (data[src] & 3) << 4;
                  src++;
                  tempInts[dst] |= (data[src] & 240) >> 4;
                  dst++;
                  break;
               case 2:
                  tempInts[dst] = (data[src] & 15) << 2;
                  src++;
                  tempInts[dst] |= (data[src] & 192) >> 6;
                  dst++;
                  break;
               case 3:
                  tempInts[dst] = data[src] & 63;
                  src++;
                  dst++;
                  phase = -1;
                  break;
               default:
                  break;
               }

               phase++;
            }

            int alphaSrc = src;
            int count = pixelCount;
            int pixel = 0;
            while(--count >= 0) {
               if(true) {
                  tempInts[pixel] = (data[alphaSrc] & 255) << 24 | intPalette[tempInts[pixel] & 255] & 16777215;
               } else if(false) {
                  shortBuffer[pixel] = (short)((data[alphaSrc] & 240) << 8 | shortPalette[data[pixel] & 255] & 4095);
               } else {
                  byteBuffer[pixel] = (byte)(data[alphaSrc] & 255);
               }
               pixel++;
               alphaSrc++;
            }
         } else if(false && this.dataFormat == -24280) {
            // unpack 7-bit indices, then apply the alpha bytes that follow them
            int src = offset;
            // The phase cycles 0 to 7, so every eight 7-bit indices consume seven bytes.
            int phase = 0;
            int dst = 0;
            while(dst < pixelCount) {
               switch(phase) {
               case 0:
                  tempInts[dst] = (data[src] & 254) >> 1;
                  dst++;
                  break;
               case 1:
                  tempInts[dst] = (data[src] & 1) << 6;
                  src++;
                  tempInts[dst] |= (data[src] & 252) >> 2;
                  dst++;
                  break;
               case 2:
                  tempInts[dst] = (data[src] & 3) << 5;
                  src++;
                  tempInts[dst] |= (data[src] & 248) >> 3;
                  dst++;
                  break;
               case 3:
                  tempInts[dst] = (data[src] & 7) << 4;
                  src++;
                  tempInts[dst] |= (data[src] & 240) >> 4;
                  dst++;
                  break;
               case 4:
                  tempInts[dst] = (data[src] & 15) << 3;
                  src++;
                  tempInts[dst] |= (data[src] & 224) >> 5;
                  dst++;
                  break;
               case 5:
                  tempInts[dst] = (data[src] & 31) << 2;
                  src++;
                  tempInts[dst] |= (data[src] & 192) >> 6;
                  dst++;
                  break;
               case 6:
                  tempInts[dst] = (data[src] & 63) << 1;
                  src++;
                  tempInts[dst] |= (data[src] & 128) >> 7;
                  dst++;
                  break;
               case 7:
                  tempInts[dst] = data[src] & 127;
                  dst++;
                  src++;
                  phase = -1;
                  break;
               default:
                  break;
               }

               phase++;
            }

            int alphaSrc = src;
            int count = pixelCount;
            int pixel = 0;
            while(--count >= 0) {
               if(true) {
                  tempInts[pixel] = (data[alphaSrc] & 255) << 24 | intPalette[tempInts[pixel] & 255] & 16777215;
               } else if(false) {
                  shortBuffer[pixel] = (short)((data[alphaSrc] & 240) << 8 | shortPalette[data[pixel] & 255] & 4095);
               } else {
                  byteBuffer[pixel] = (byte)(data[alphaSrc] & 255);
               }
               pixel++;
               alphaSrc++;
            }
         } else if(false && this.dataFormat == -22976) {
            int src = offset;
            int dst = 0;
            while(dst < pixelCount) {
               int value = data[src++] & 255;
               if(true) {
                  pixelColor = intPalette[value & this.colorIndexMask];
               } else if(false) {
                  pixelShort = shortPalette[value & this.colorIndexMask];
               } else {
                  pixelByte = (byte)(value & this.colorIndexMask);
               }

               int count = value >> this.colorIndexBits;
               while(count-- >= 0) {
                  if(true) {
                     tempInts[dst] = pixelColor;
                  } else if(false) {
                     shortBuffer[dst] = pixelShort;
                  } else {
                     byteBuffer[dst] = pixelByte;
                  }
                  dst++;
               }
            }

            // alpha channel: 254 starts a run (count, alpha), any other byte is a single alpha value
            int pixel = 0;
            int alphaSrc = src;
            while(pixel < pixelCount) {
               int alpha = data[alphaSrc++] & 255;
               if(alpha == 254) {
                  int count = data[alphaSrc++] & 255;
                  int runAlpha = data[alphaSrc++] & 255;
                  while(count-- > 0) {
                     if(true) {
                        tempInts[pixel] = runAlpha << 24 | tempInts[pixel] & 16777215;
                        pixel++;
                     } else if(false) {
                        shortBuffer[pixel] = (short)((runAlpha & 240) << 8 | shortBuffer[pixel] & 4095);
                        pixel++;
                     }
                  }
               } else if(true) {
                  tempInts[pixel] = alpha << 24 | tempInts[pixel] & 16777215;
                  pixel++;
               } else if(false) {
                  shortBuffer[pixel] = (short)((alpha & 240) << 8 | shortBuffer[pixel] & 4095);
                  pixel++;
               }
            }
         } else if(false && this.dataFormat == -24281) {
            int src = offset;
            int dst = 0;
            while(dst < pixelCount) {
               int value = data[src++] & 255;
               if(value > 127) {
                  int index = data[src++] & 255;
                  if(true) {
                     pixelColor = intPalette[index];
                  } else if(false) {
                     pixelShort = shortPalette[index];
                  } else {
                     pixelByte = (byte)index;
                  }

                  int count = value - 128;
                  while(count-- > 0) {
                     if(true) {
                        tempInts[dst] = pixelColor;
                     } else if(false) {
                        shortBuffer[dst] = pixelShort;
                     } else {
                        byteBuffer[dst] = pixelByte;
                     }
                     dst++;
                  }
               } else {
                  if(true) {
                     tempInts[dst] = intPalette[value];
                  } else if(false) {
                     shortBuffer[dst] = shortPalette[value];
                  } else {
                     byteBuffer[dst] = (byte)value;
                  }
                  dst++;
               }
            }

            // alpha channel: 254 starts a run (count, alpha), any other byte is a single alpha value
            int pixel = 0;
            int alphaSrc = src;
            while(pixel < pixelCount) {
               int alpha = data[alphaSrc++] & 255;
               if(alpha == 254) {
                  int count = data[alphaSrc++] & 255;
                  int runAlpha = data[alphaSrc++] & 255;
                  while(count-- > 0) {
                     if(true) {
                        tempInts[pixel] = runAlpha << 24 | tempInts[pixel] & 16777215;
                        pixel++;
                     } else if(false) {
                        shortBuffer[pixel] = (short)((runAlpha & 240) << 8 | shortBuffer[pixel] & 4095);
                        pixel++;
                     }
                  }
               } else if(true) {
                  tempInts[pixel] = alpha << 24 | tempInts[pixel] & 16777215;
                  pixel++;
               } else if(false) {
                  shortBuffer[pixel] = (short)((alpha & 240) << 8 | shortBuffer[pixel] & 4095);
                  pixel++;
               }
            }
         } else if(true && this.dataFormat == -23978) {
            // A256_I256RLE: a byte above 127 starts a run of literal indices, otherwise one index is repeated
            int src = offset;
            int dst = 0;
            while(dst < pixelCount) {
               int value = data[src++] & 255;
               if(value > 127) {
                  int count = value - 128;
                  while(count-- > 0) {
                     if(true) {
                        tempInts[dst] = intPalette[data[src] & 255];
                     } else if(false) {
                        shortBuffer[dst] = shortPalette[data[src] & 255];
                     } else {
                        byteBuffer[dst] = (byte)(data[src] & 255);
                     }
                     dst++;
                     src++;
                  }
               } else {
                  if(true) {
                     pixelColor = intPalette[data[src] & 255];
                  } else if(false) {
                     pixelShort = shortPalette[data[src] & 255];
                  } else {
                     pixelByte = (byte)(data[src] & 255);
                  }
                  src++;

                  int count = value;
                  while(count-- > 0) {
                     if(true) {
                        tempInts[dst] = pixelColor;
                     } else if(false) {
                        shortBuffer[dst] = pixelShort;
                     } else {
                        byteBuffer[dst] = pixelByte;
                     }
                     dst++;
                  }
               }
            }

            // alpha channel: 254 starts a run (count, alpha), any other byte is a single alpha value
            int pixel = 0;
            int alphaSrc = src;
            while(pixel < pixelCount) {
               int alpha = data[alphaSrc++] & 255;
               if(alpha == 254) {
                  int count = data[alphaSrc++] & 255;
                  int runAlpha = data[alphaSrc++] & 255;
                  while(count-- > 0) {
                     if(true) {
                        // Only the top byte is replaced, so the palette's RGB is kept and its
                        // alpha is discarded.
                        tempInts[pixel] = runAlpha << 24 | tempInts[pixel] & 16777215;
                        pixel++;
                     } else if(false) {
                        shortBuffer[pixel] = (short)((runAlpha & 240) << 8 | shortBuffer[pixel] & 4095);
                        pixel++;
                     }
                  }
               } else if(true) {
                  tempInts[pixel] = alpha << 24 | tempInts[pixel] & 16777215;
                  pixel++;
               } else if(false) {
                  shortBuffer[pixel] = (short)((alpha & 240) << 8 | shortBuffer[pixel] & 4095);
                  pixel++;
               }
            }
         } else {
            // This is reached for any format whose branch is disabled or unknown. It only logs and
            // asserts, writes no pixels, and the method still returns true, so tempInts keeps
            // whatever the previous decode left there.
            switch(this.dataFormat) {
            case -24476:
               GfxUtil.logDebug("    -. ENCODE_FORMAT_A256_I64");
               break;
            case -24281:
               GfxUtil.logDebug("    -. ENCODE_FORMAT_A256_I127RLE");
               break;
            case -24280:
               GfxUtil.logDebug("    -. ENCODE_FORMAT_A256_I128");
               break;
            case -23978:
               GfxUtil.logDebug("    -. ENCODE_FORMAT_A256_I256RLE");
               break;
            case -23198:
               GfxUtil.logDebug("    -. ENCODE_FORMAT_A256_I256");
               break;
            case -22976:
               GfxUtil.logDebug("    -. ENCODE_FORMAT_A256_I64RLE");
               break;
            case 512:
               GfxUtil.logDebug("    -. ENCODE_FORMAT_I2");
               break;
            case 933:
               GfxUtil.logDebug("    -. ENCODE_FORMAT_A8_I32");
               break;
            case 1024:
               GfxUtil.logDebug("    -. ENCODE_FORMAT_I4");
               break;
            case 1443:
               GfxUtil.logDebug("    -. ENCODE_FORMAT_A32_I8");
               break;
            case 5632:
               GfxUtil.logDebug("    -. ENCODE_FORMAT_I16");
               break;
            case 10225:
               GfxUtil.logDebug("    -. ENCODE_FORMAT_I127RLE");
               break;
            case 22018:
               GfxUtil.logDebug("    -. ENCODE_FORMAT_I256");
               break;
            case 22258:
               GfxUtil.logDebug("    -. ENCODE_FORMAT_I256RLE");
               break;
            case 25840:
               GfxUtil.logDebug("    -. ENCODE_FORMAT_I64RLE");
               break;
            default:
               break;
            }

            GfxUtil.checkCondition(false, "ERROR : sprite encoding for " + Integer.toHexString(this.dataFormat) + " is not enabled. Check sprite_useEncodeFormat in GllibConfiguration");
         }
      } else {
         // I127RLE: a byte above 127 is a run length followed by one index, otherwise it is an index
         int src = offset;
         int dst = 0;
         while(dst < pixelCount) {
            int value = data[src++] & 255;
            if(value > 127) {
               int index = data[src++] & 255;
               if(true) {
                  pixelColor = intPalette[index];
               } else if(false) {
                  pixelShort = shortPalette[index];
               } else {
                  pixelByte = (byte)index;
               }

               int count = value - 128;
               while(count-- > 0) {
                  if(true) {
                     tempInts[dst] = pixelColor;
                  } else if(false) {
                     shortBuffer[dst] = pixelShort;
                  } else {
                     byteBuffer[dst] = pixelByte;
                  }
                  dst++;
               }
            } else {
               if(true) {
                  tempInts[dst] = intPalette[value];
               } else if(false) {
                  shortBuffer[dst] = shortPalette[value];
               } else {
                  byteBuffer[dst] = (byte)value;
               }
               dst++;
            }
         }
      }

      // This block never runs. It would pad the image to even width and height, filling with the
      // first palette entry whose alpha byte is 0.
      if(false) {
         if(true) {
            pixelColor = 0;
            for(int i = 0; i < this.intPalettes[0].length; i++) {
               if(this.intPalettes[0][i] >> 24 == 0) {
                  pixelColor = i;
                  break;
               }
            }
         } else if(false) {
            pixelShort = 0;
            for(int i = 0; i < this.shortPalettes[0].length; i++) {
               if(this.shortPalettes[0][i] >> 24 == 0) {
                  pixelShort = (short)i;
                  break;
               }
            }
         } else {
            pixelByte = 0;
            for(int i = 0; i < this.intPalettes[0].length; i++) {
               if(this.intPalettes[0][i] >> 24 == 0) {
                  pixelByte = (byte)i;
                  break;
               }
            }
         }

         // pad the image to even dimensions
         int paddedWidth = width % 2 + width;
         // For an odd height, one extra row is filled at row index height.
         if(height % 2 + height != height) {
            for(int x = 0; x < paddedWidth; x++) {
               if(true) {
                  tempInts[height * paddedWidth + x] = pixelColor;
               } else if(false) {
                  shortBuffer[height * paddedWidth + x] = pixelShort;
               } else {
                  byteBuffer[height * paddedWidth + x] = pixelByte;
               }
            }
         }

         // Rows move to equal or later offsets, so copying from the last row upward never
         // overwrites a row that has not been copied yet. With width 3 and height 2, paddedWidth
         // is 4: row 1 moves from 3..5 to 4..6 first, then row 0 stays at 0..2.
         for(int y = height - 1; y >= 0; y--) {
            if(true) {
               System.arraycopy(tempInts, width * y, tempInts, paddedWidth * y, width);
               if(paddedWidth != width) {
                  tempInts[y * paddedWidth + width] = pixelColor;
               }
            } else if(false) {
               System.arraycopy(shortBuffer, width * y, shortBuffer, paddedWidth * y, width);
               if(paddedWidth != width) {
                  shortBuffer[y * paddedWidth + width] = pixelShort;
               }
            } else {
               System.arraycopy(byteBuffer, width * y, byteBuffer, paddedWidth * y, width);
               if(paddedWidth != width) {
                  byteBuffer[y * paddedWidth + width] = pixelByte;
               }
            }
         }
      }

      return true;
   }

    /**
     * The width and height arguments do not affect the result; the array always comes from
     * getPixelBufferInt(src).
     */
    static final int[] copyInts(int[] src, int width, int height) {
        int[] result;
        if (false) {
            result = getPixelBufferInt((int[]) null);
            if (result == src) {
                result = new int[width * height];
            }
        } else {
            result = getPixelBufferInt(src);
        }
        return result;
    }

    // Reads the animation-frame table entry by entry (interleaved layout).
    private int readAnimFrames(int pos, byte[] bs) {
        int p1 = pos + 1;
        int lo = bs[pos] & 0xff;
        int p2 = p1 + 1;
        // Every count in these readers is a little-endian 16-bit value cast to short. Bytes 0x2C
        // 0x01 give 300; a high byte of 0x80 or more gives a negative count, and the section is
        // then skipped with only its two header bytes consumed.
        short count = (short) (((bs[p1] & 0xff) << 8) + lo);
        if (false) {
            GfxUtil.logDebug(new StringBuffer().append("nAFrames = ").append(count).toString());
        }
        if (count > 0) {
            if (false) {
                frameBytesG = new byte[count * 5];
                System.arraycopy(bs, p2, frameBytesG, 0, frameBytesG.length);
                p2 = frameBytesG.length + p2;
            } else {
                if (true && (true || (flags & 0x200000) == 0)) {
                    frameBytesH = new byte[count];
                } else {
                    this.animTypesShort = new short[count];
                }
                this.animIds = new byte[count];
                if (false) {
                    this.animDataA = new short[count];
                    this.animDataB = new short[count];
                } else {
                    this.animDataByteA = new byte[count];
                    this.animDataByteB = new byte[count];
                }
                this.animWeights = new byte[count];
                int idx = 0;
                // Each entry is five bytes in a row: type, id, data A, data B, weight. With count
                // 3 the reader consumes 2 + 15 bytes.
                while (idx < count) {
                    int p3;
                    if (true && true || (flags & 0x200000) == 0) {
                        if (false) {
                            this.animTypesShort[idx] = (short) (bs[p2] & 0xff);
                            p3 = p2 + 1;
                        } else {
                            // The type byte is stored as read, so values of 128 and up are
                            // negative in frameBytesH.
                            frameBytesH[idx] = bs[p2];
                            p3 = p2 + 1;
                        }
                    } else {
                        short[] types = this.animTypesShort;
                        int p4 = p2 + 1;
                        types[idx] = (short) ((bs[p2] & 0xff) + ((bs[p4] & 0xff) << 8));
                        p3 = p4 + 1;
                    }
                    byte[] ids = this.animIds;
                    int p4 = p3 + 1;
                    ids[idx] = bs[p3];
                    int end;
                    if (false) {
                        if (true && (flags & 0x40000) == 0) {
                            short[] dataA = this.animDataA;
                            int p5 = p4 + 1;
                            dataA[idx] = (short) bs[p4];
                            this.animDataB[idx] = (short) bs[p5];
                            end = p5 + 1;
                        } else {
                            short[] dataA = this.animDataA;
                            int p5 = p4 + 1;
                            int lo2 = bs[p4] & 0xff;
                            int p6 = p5 + 1;
                            dataA[idx] = (short) (((bs[p5] & 0xff) << 8) + lo2);
                            short[] dataB = this.animDataB;
                            int p7 = p6 + 1;
                            int hi = bs[p6] & 0xff;
                            dataB[idx] = (short) (((bs[p7] & 0xff) << 8) + hi);
                            end = p7 + 1;
                        }
                    } else {
                        byte[] dataByteA = this.animDataByteA;
                        int p5 = p4 + 1;
                        dataByteA[idx] = bs[p4];
                        this.animDataByteB[idx] = bs[p5];
                        end = p5 + 1;
                    }
                    this.animWeights[idx] = bs[end];
                    idx++;
                    p2 = end + 1;
                }
            }
        }
        return p2;
    }

    private static final int readStride(short[] table, int index) {
        // getStride() is 3, so this reads table[3 * index + 4]; index 2 reads table[10]. The table
        // needs at least 3 * index + 5 entries.
        return table[true ? getStride() * index + 4 : getStride() * index + 3];
    }

    public static final boolean isExtendedMode() {
        return false && (cachedModuleKey & 0x80000000) == 0;
    }

    // Builds the CRC-32 lookup table (reflected polynomial 0xEDB88320).
    private static void initCrcTable() {
        if (false || true) {
            if (false) {
                moduleBytes = new byte[256];
            }

            // Rebuilding gives the same values every time, so calling this more than once leaves
            // the table unchanged.
            for (int n = 0; n < 256; n++) {
                int c = n;
                for (int k = 8; k > 0; k--) {
                    if ((c & 1) == 1) {
                        c = c >>> 1 ^ 0xedb88320;
                    } else {
                        c >>>= 1;
                    }
                }
                crcTable[n] = c;
            }
        }
    }

    private void writeChecksum() {
        if (false) {
            if (false) {
                if (true && (flags & 0x2000000) == 0) {
                    writeInt(crc32(moduleBytes, bufferStart, bufferEnd - bufferStart, 0));
                } else {
                    switch (chunkCount) {
                        case 0:
                            writeInt(intArrayC[frameIndex]);
                            break;
                        case 1:
                            writeInt(intArrayA[cacheSlot]);
                            break;
                        case 2:
                            writeInt(intArrayB[cacheSlot]);
                            break;
                        case 3:
                            writeInt(intArrayE[frameIndex]);
                            break;
                        default:
                            break;
                    }
                }
                chunkCount++;
            } else {
                writeInt(crc32(moduleBytes, bufferStart, bufferEnd - bufferStart, 0));
            }
        }
    }

    private static final int getStride() {
        int stride = 2;
        if (true) {
            stride = 2 + 1;
        }
        return false ? stride + 1 : stride;
    }

    private int readAnimations(int pos, byte[] bs) {
        int p1 = pos + 1;
        int lo = bs[pos] & 0xff;
        int p2 = p1 + 1;
        // Same table as readAnimTable, but interleaved: each entry is one frame byte followed by a
        // two-byte little-endian offset, three bytes per entry.
        short count = (short) (((bs[p1] & 0xff) << 8) + lo);
        if (false) {
            GfxUtil.logDebug(new StringBuffer().append("nAnims = ").append(count).toString());
        }
        if (count > 0) {
            if (true && (true || (flags & 0x80000) == 0)) {
                frameBytes = new byte[count];
            } else {
                this.frameShorts = new short[count];
            }
            this.animOffsets = new short[count];
            short offset = 0;
            for (int idx = 0; idx < count; idx++) {
                if (true && true || (flags & 0x80000) == 0) {
                    if (false) {
                        this.frameShorts[idx] = (short) (bs[p2] & 0xff);
                        p2++;
                    } else {
                        frameBytes[idx] = bs[p2];
                        p2++;
                    }
                } else {
                    short[] shorts = this.frameShorts;
                    int p3 = p2 + 1;
                    shorts[idx] = (short) ((bs[p2] & 0xff) + ((bs[p3] & 0xff) << 8));
                    p2 = p3 + 1;
                }
                if (false) {
                    this.animOffsets[idx] = offset;
                    offset += (short) getAdvance(idx);
                } else {
                    short[] offsets = this.animOffsets;
                    int p3 = p2 + 1;
                    // Low byte first. Bytes 0x10 0x02 give offset 0x0210 = 528; a high byte of
                    // 0x80 or more gives a negative short.
                    offsets[idx] = (short) ((bs[p2] & 0xff) + ((bs[p3] & 0xff) << 8));
                    p2 = p3 + 1;
                }
            }
        }
        return p2;
    }

    private final int getRangeSpan() {
        return true && false && hasCursorC ? getGlyphWidth(0, 2) - getGlyphWidth(0, 0) : 0;
    }

    private int readModules3(int pos, byte[] bs) {
        int p1 = pos + 1;
        int lo = bs[pos] & 0xff;
        int p2 = p1 + 1;
        // moduleCount is stored even when it is zero or negative. The per-module arrays are then
        // not reallocated and may still hold a previous sprite's data.
        this.moduleCount = (short) (((bs[p1] & 0xff) << 8) + lo);
        if (false) {
            GfxUtil.logDebug(new StringBuffer().append("nModules = ").append(this.moduleCount).toString());
        }
        if (this.moduleCount > 0) {
            // Flag 0x20 means the section carries two anchor columns (X, then Y). They come after
            // the optional kerning bytes and before the glyph columns.
            if (true && (false || (flags & 0x20) != 0)) {
                this.moduleAnchorX = new short[this.moduleCount];
                this.moduleAnchorY = new short[this.moduleCount];
            } else if (false && (false || (flags & 2) != 0)) {
                this.byteAnchorX = new byte[this.moduleCount];
                this.byteAnchorY = new byte[this.moduleCount];
            }
            if (true) {
                this.glyphXs = new short[this.moduleCount];
                this.glyphYs = new short[this.moduleCount];
            } else {
                this.glyphXs8 = new byte[this.moduleCount];
                this.glyphYs8 = new byte[this.moduleCount];
            }
            if (true) {
                // This runs before the kerning copy. kerning is not allocated in this method, so
                // it must already hold at least moduleCount bytes whenever flag 4 is set, or the
                // copy throws.
                ensureScratchBuffers(this.moduleCount);
            }
            if (true && (false || (flags & 4) != 0)) {
                System.arraycopy(bs, p2, this.kerning, 0, this.moduleCount);
                p2 = this.moduleCount + p2;
            }
            if (true && (false || (flags & 0x20) != 0)) {
                p2 = readSamples(bs, readSamples(bs, p2, this.moduleAnchorX, 0, this.moduleCount, false, false), this.moduleAnchorY, 0, this.moduleCount, false, false);
            } else if (false && (false || (flags & 2) != 0)) {
                System.arraycopy(bs, p2, this.byteAnchorX, 0, this.moduleCount);
                int p3 = this.moduleCount + p2;
                System.arraycopy(bs, p3, this.byteAnchorY, 0, this.moduleCount);
                p2 = p3 + this.moduleCount;
            }
            if (true) {
                // Flag 0x10 picks which readSamples mode decodes both glyph columns. X and Y are
                // always read with the same mode, X first.
                if (true && (flags & 0x10) == 0) {
                    p2 = readSamples(bs, readSamples(bs, p2, this.glyphXs, 0, this.moduleCount, true, true), this.glyphYs, 0, this.moduleCount, true, true);
                } else {
                    p2 = readSamples(bs, readSamples(bs, p2, this.glyphXs, 0, this.moduleCount, false, false), this.glyphYs, 0, this.moduleCount, false, false);
                }
            } else {
                System.arraycopy(bs, p2, this.glyphXs8, 0, this.moduleCount);
                int p3 = this.moduleCount + p2;
                System.arraycopy(bs, p3, this.glyphYs8, 0, this.moduleCount);
                p2 = p3 + this.moduleCount;
            }
        }
        if (false) {
            if (false) {
                GfxUtil.logDebug(new StringBuffer().append("Module usage... offset = ").append(p2).append(" _nModules = ").append(this.moduleCount).toString());
            }
            if (false || (flags & 0x40) != 0) {
                this.markBits = new byte[this.moduleCount];
                System.arraycopy(bs, p2, this.markBits, 0, this.moduleCount);
                p2 += this.moduleCount;
            }
        }
        return p2;
    }

    private void writeChunk(byte[] bs, int pos) {
        if (false) {
            writeInt(pos);
            bufferStart = bufferEnd;
            appendBuffer(bs);
        }
    }

    private int readFModules(int pos, byte[] bs) {
        int p1 = pos + 1;
        int lo = bs[pos] & 0xff;
        int p2 = p1 + 1;
        // Layout: one index byte per FModule, then the F column, then the G column, then one flag
        // byte per FModule.
        short count = (short) (((bs[p1] & 0xff) << 8) + lo);
        if (false) {
            GfxUtil.logDebug(new StringBuffer().append("nFModules = ").append(count).toString());
        }
        if (count > 0) {
            if (false) {
                this.edgeBytes = new byte[count << 2];
                p2 = copyColumn(bs, copyColumn(bs, copyColumn(bs, copyColumn(bs, p2, this.edgeBytes, count, 0, 4), this.edgeBytes, count, 1, 4), this.edgeBytes, count, 2, 4), this.edgeBytes, count, 3, 4);
            } else {
                if (true && (true || (flags & 0x100000) == 0)) {
                    this.moduleIndexBytes = new byte[count];
                } else {
                    this.moduleIndexShorts = new short[count];
                }
                if (false && (true || (flags & 0x400) == 0)) {
                    this.moduleBytesF = new byte[count];
                    this.moduleBytesG = new byte[count];
                } else {
                    this.moduleShortsF = new short[count];
                    this.moduleShortsG = new short[count];
                }
                this.moduleFlags = new byte[count];
                int p;
                if (true && true || (flags & 0x100000) == 0) {
                    if (false) {
                        p = readSamples(bs, p2, this.moduleIndexShorts, 0, count, true, false);
                    } else {
                        System.arraycopy(bs, p2, this.moduleIndexBytes, 0, count);
                        p = p2 + count;
                    }
                } else {
                    p = readSamples(bs, p2, this.moduleIndexShorts, 0, count, false, false);
                }
                int end;
                if (false && (true || (flags & 0x400) == 0)) {
                    System.arraycopy(bs, p, this.moduleBytesF, 0, count);
                    int p3 = p + count;
                    System.arraycopy(bs, p3, this.moduleBytesG, 0, count);
                    end = p3 + count;
                } else if (true && true && (flags & 0x400) == 0) {
                    end = readSamples(bs, readSamples(bs, p, this.moduleShortsF, 0, count, true, true), this.moduleShortsG, 0, count, true, true);
                } else {
                    end = readSamples(bs, readSamples(bs, p, this.moduleShortsF, 0, count, false, false), this.moduleShortsG, 0, count, false, false);
                }
                if (false && (false || (flags & 0x4000) != 0)) {
                    this.frameBytesC = new byte[count];
                    System.arraycopy(bs, end, this.frameBytesC, 0, count);
                    end += count;
                }
                // The flag bytes are last, so their offset depends on how many bytes the F and G
                // columns consumed.
                System.arraycopy(bs, end, this.moduleFlags, 0, count);
                p2 = end + count;
            }
        }
        return p2;
    }

    private int readFrameTable(int pos, byte[] bs) {
        // With flag 0x8000, a separate block of n four-entry records comes before the frame count.
        // The entries are bytes when 0x400 is clear and shorts when it is set. This block must be
        // consumed first, or the frame count is read from the wrong bytes.
        if (true && (flags & 0x8000) != 0) {
            int p1 = pos + 1;
            int lo = bs[pos] & 0xff;
            int p2 = p1 + 1;
            short n = (short) (((bs[p1] & 0xff) << 8) + lo);
            if ((flags & 0x400) == 0) {
                this.moduleBytesB = new byte[n << 2];
                System.arraycopy(bs, p2, this.moduleBytesB, 0, n << 2);
                pos = (n << 2) + p2;
            } else {
                this.moduleShortsC = new short[n << 2];
                pos = readSamples(bs, p2, this.moduleShortsC, 0, n << 2, false, false);
            }
        }
        int p1 = pos + 1;
        int lo = bs[pos] & 0xff;
        int p2 = p1 + 1;
        // Same little-endian count as the other readers, written with the operands in the other
        // order.
        short count = (short) (lo + ((bs[p1] & 0xff) << 8));
        if (false) {
            GfxUtil.logDebug(new StringBuffer().append("nFrames = ").append(count).toString());
        }
        if (count > 0) {
            if (true && (true || (flags & 0x800) == 0)) {
                this.frameFlags = new byte[count];
            } else {
                this.frameDurations = new short[count];
            }
            this.frameOffsets = new short[count];
            if (true && true || (flags & 0x800) == 0) {
                if (false) {
                    p2 = readSamples(bs, p2, this.frameDurations, 0, count, true, true);
                } else {
                    System.arraycopy(bs, p2, this.frameFlags, 0, count);
                    p2 += count;
                }
            } else {
                p2 = readSamples(bs, p2, this.frameDurations, 0, count, false, false);
            }
            if (false) {
                short offset = 0;
                for (int idx = 0; idx < count; idx++) {
                    this.frameOffsets[idx] = offset;
                    offset += (short) getFrameModuleCount(idx);
                }
            } else {
                p2 = readSamples(bs, p2, this.frameOffsets, 0, count, false, false);
            }
            // Running sums of per-frame counts, with the total in the last slot.
            if (true && (flags & 0x8000) != 0) {
                // One extra slot, so entries idx and idx + 1 always bound frame idx's range,
                // including the last frame.
                this.edgeShorts = new short[count + 1];
                short sum = 0;
                int idx = 0;
                while (idx < count) {
                    this.edgeShorts[idx] = sum;
                    // Each count byte is signed, so a stored 0xFF subtracts 1. Counts 2, 3, 1 give
                    // 0, 2, 5 and a total of 6. The sum is a short and wraps past 32767.
                    sum += bs[p2];
                    idx++;
                    p2++;
                }
                this.edgeShorts[this.edgeShorts.length - 1] = sum;
            }
            if (true) {
                if (true) {
                    // Four bytes per frame. Each call fills one of columns 0 to 3 of a stride-4
                    // table and resumes at the offset the previous call returned.
                    int sz = count << 2;
                    // When flag 0x400 is set, the columns hold shorts and go into frameRectShorts.
                    if ((flags & 0x400) == 0) {
                        this.frameIndices = new byte[sz];
                        p2 = copyColumn(bs, copyColumn(bs, copyColumn(bs, copyColumn(bs, p2, this.frameIndices, count, 0, 4), this.frameIndices, count, 1, 4), this.frameIndices, count, 2, 4), this.frameIndices, count, 3, 4);
                    } else {
                        // The same four columns as shorts: value i is field i / count of frame
                        // i % count.
                        this.frameRectShorts = new short[sz];
                        for (int i = 0; i < sz; i++) {
                            this.frameRectShorts[((i % count) << 2) + i / count] = (short) ((bs[p2++] & 0xff) + ((bs[p2++] & 0xff) << 8));
                        }
                    }
                } else if ((flags & 0x400) == 0) {
                    p2 = (count << 2) + p2;
                } else {
                    p2 = (count << 3) + p2;
                }
            }
            if (false && (false || (flags & 0x2000) != 0)) {
                int sz = count << 2;
                if ((flags & 0x400) == 0) {
                    this.colBytes = new byte[sz];
                    p2 = copyColumn(bs, copyColumn(bs, copyColumn(bs, copyColumn(bs, p2, this.colBytes, count, 0, 4), this.colBytes, count, 1, 4), this.colBytes, count, 2, 4), this.colBytes, count, 3, 4);
                } else {
                    this.colShorts = new short[sz];
                    for (int i = 0; i < sz; i++) {
                        this.colShorts[((i % count) << 2) + i / count] = (short) ((bs[p2++] & 0xff) + ((bs[p2++] & 0xff) << 8));
                    }
                }
            }
        }
        return p2;
    }

    // Reads the animation-frame table column by column.
    private int readAnimFrameData(int pos, byte[] bs) {
        int p1 = pos + 1;
        int lo = bs[pos] & 0xff;
        int p2 = p1 + 1;
        short count = (short) (((bs[p1] & 0xff) << 8) + lo);
        if (false) {
            GfxUtil.logDebug(new StringBuffer().append("nAFrames = ").append(count).toString());
        }
        if (count > 0) {
            if (false) {
                this.frameBytesG = new byte[count * 5];
                p2 = copyColumn(bs, copyColumn(bs, copyColumn(bs, copyColumn(bs, copyColumn(bs, p2, this.frameBytesG, count, 0, 5), this.frameBytesG, count, 1, 5), this.frameBytesG, count, 2, 5), this.frameBytesG, count, 3, 5), this.frameBytesG, count, 4, 5);
            } else {
                if (true && (true || (flags & 0x200000) == 0)) {
                    this.frameBytesH = new byte[count];
                } else {
                    this.animTypesShort = new short[count];
                }
                this.animIds = new byte[count];
                if (false) {
                    this.animDataA = new short[count];
                    this.animDataB = new short[count];
                } else {
                    this.animDataByteA = new byte[count];
                    this.animDataByteB = new byte[count];
                }
                this.animWeights = new byte[count];
                int p;
                if (true && true || (flags & 0x200000) == 0) {
                    if (false) {
                        p = readSamples(bs, p2, this.animTypesShort, 0, count, true, true);
                    } else {
                        System.arraycopy(bs, p2, this.frameBytesH, 0, count);
                        p = p2 + count;
                    }
                } else {
                    p = readSamples(bs, p2, this.animTypesShort, 0, count, false, false);
                }
                // The ids follow the type column directly, so a change in how the types are read
                // shifts every later column.
                System.arraycopy(bs, p, this.animIds, 0, count);
                int p3 = p + count;
                int p2b;
                if (false) {
                    if (true && (flags & 0x40000) == 0) {
                        p2b = readSamples(bs, readSamples(bs, p3, this.animDataA, 0, count, true, false), this.animDataB, 0, count, true, false);
                    } else {
                        p2b = readSamples(bs, readSamples(bs, p3, this.animDataA, 0, count, false, false), this.animDataB, 0, count, false, false);
                    }
                } else {
                    System.arraycopy(bs, p3, this.animDataByteA, 0, count);
                    int p4 = p3 + count;
                    System.arraycopy(bs, p4, this.animDataByteB, 0, count);
                    p2b = p4 + count;
                }
                System.arraycopy(bs, p2b, this.animWeights, 0, count);
                p2 = p2b + count;
            }
        }
        return p2;
    }

    private int readAnimTable(int pos, byte[] bs) {
        int p1 = pos + 1;
        int lo = bs[pos] & 0xff;
        int p2 = p1 + 1;
        // Columnar counterpart of readAnimations. First come count frame bytes, then count offsets
        // through readSamples. It fills frameBytes and animOffsets, the same fields the
        // interleaved reader fills.
        short count = (short) (((bs[p1] & 0xff) << 8) + lo);
        if (false) {
            GfxUtil.logDebug(new StringBuffer().append("nAnims = ").append(count).toString());
        }
        if (count > 0) {
            if (true && (true || (flags & 0x80000) == 0)) {
                this.frameBytes = new byte[count];
            } else {
                this.frameShorts = new short[count];
            }
            this.animOffsets = new short[count];
            if (true && true || (flags & 0x80000) == 0) {
                if (false) {
                    p2 = readSamples(bs, p2, this.frameShorts, 0, count, true, true);
                } else {
                    System.arraycopy(bs, p2, this.frameBytes, 0, count);
                    p2 += count;
                }
            } else {
                p2 = readSamples(bs, p2, this.frameShorts, 0, count, false, false);
            }
            if (false) {
                short offset = 0;
                for (int idx = 0; idx < count; idx++) {
                    this.animOffsets[idx] = offset;
                    offset += (short) getAdvance(idx);
                }
            } else {
                p2 = readSamples(bs, p2, this.animOffsets, 0, count, false, false);
            }
        }
        return p2;
    }
	
	private int loadRawImages(int dataOffset, byte[] data) {
		short bitDepth;
		int pos = dataOffset;
		
		if((flags & 0x20000000) != 0) {
			GfxUtil.checkCondition(false,"LoadData_useRAW: loading RAW Image data for sprite, SINGLE IMAGE not supported currently!");
		}
		
		// Java evaluates operands left to right, so the first byte read is the low byte
		// (little-endian). The same holds for the 32-bit size read below.
		bitDepth = (short)((data[pos++] & 0xff)+((data[pos++] & 0xff) << 8));
		short moduleSize = (short)((data[pos++] & 0xff)+((data[pos++] & 0xff) << 8));
	
		if(false) GfxUtil.logDebug("LoadData_useRaw: Loading RAW Module Images");
	
		if ((flags & 0x40000000) != 0) {
			paletteCount = data[pos++];
			
			if(false) GfxUtil.logDebug("LoadData_useRaw: Loading RAW Module Images with " + paletteCount + " images (aka palettes)");
		} else {
			paletteCount = 1;
		}
	
		// An existing cache is reused and its palette rows are filled in place rather than
		// reallocated.
		if(intCache == null) {
			intCache = new int[paletteCount][][];
		}
		
		// bitDepth is a signed short, so 0x8888 and 0x8808 need the (short) cast to match its
		// sign-extended value; 0x4444 fits as a positive short and needs no cast.
		if(bitDepth == (short)0x8888) {	
			hasAlpha = true;
			blendEnabled = true;
			
			if(false) GfxUtil.logDebug("LoadData_useRaw: Pixel Format is 8888");
		} else if(bitDepth == (short)0x8808) {
			hasAlpha = false;
			blendEnabled = false;
			
			if(false) GfxUtil.logDebug("LoadData_useRaw: Pixel Format is 0888");
		} else if(bitDepth == 0x4444) {
			hasAlpha = false;
			blendEnabled = false;
			
			if(false) GfxUtil.logDebug("LoadData_useRaw: Pixel Format is 4444");
		}
			
		for ( int i = 0 ; i < paletteCount ; i++ ) {
			if(intCache[i] == null) {
				intCache[i] = new int[moduleCount][];
			}
			for(int j=0; j < this.moduleCount; j++) {
				// imageSize is a byte count, so pixel counts are imageSize/4 for 8888, imageSize/3
				// for 8808 and imageSize/2 for 4444.
				int imageSize = (data[pos++] & 0xff)+((data[pos++] & 0xff) << 8) + ((data[pos++] & 0xff) << 16) + ((data[pos++] & 0xff) << 24);
				
				int tmpImage[] = new int[imageSize];
				
				if(bitDepth == (short)0x8888) {
					for(int p=0; p < (imageSize >> 2); p++) {
						tmpImage[p] = ((data[pos++] & 0xff) << 24) + ((data[pos++] & 0xff) << 16) + ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
						
						// Magenta pixels become fully transparent (alpha 0) whatever alpha was
						// stored.
						if((tmpImage[p] & 0xffffff) == 0xff00ff) {
							tmpImage[p] = 0xff00ff;
						}
					}
				} else if(bitDepth == (short)0x8808) {
					for(int p=0; p < (imageSize/3); p++) {
						tmpImage[p] = ((data[pos++] & 0xff) << 16) + ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
						// 8808 data carries no alpha, so every pixel is forced opaque.
						tmpImage[p] |= 0xff000000;
						
						if((tmpImage[p] & 0xffffff) == 0xff00ff) {
							tmpImage[p] = 0xff00ff;
							// A magenta pixel makes even an opaque format need transparency.
							hasAlpha = true;
						}
					}			
				} else if(bitDepth == 0x4444) { //ARGB4444
					for(int p=0; p < (imageSize >> 1); p++) {
						// Each 4-bit channel is widened by repeating its nibble. For example, byte
						// 0xF8 gives a1 = 0xFF and a2 = 0x88.
						int a1 = ((data[pos] & 0xf0) | ((data[pos] >> 4) & 0x0f));
						int a2 = ((data[pos] & 0x0f) << 4) | (data[pos] & 0x0f);
						int a3 = ((data[pos+1] & 0xf0) >> 4) | (data[pos+1] & 0xf0);
						int a4 = ((data[pos+1] & 0x0f) << 4) | (data[pos+1] & 0x0f);
						pos += 2;
						
						tmpImage[p] = (a1 << 24) | (a2 << 16) | (a3 << 8) | a4;
						
						if((tmpImage[p] & 0xffffff) == 0xff00ff) {
							tmpImage[p] = 0xff00ff;
							hasAlpha = true;
						}
						
						// Any alpha below 0xFF means transparency. Only a partial alpha (neither 0
						// nor 0xFF) turns on blending.
						if(a1 != 0xff) {
							hasAlpha = true;
							
							if(a1 != 0) {
								blendEnabled = true;
							}
						}
					}				
				} else {
					GfxUtil.logDebug("LoadData_useRaw: Unknown Pixel Format: 0x" + Integer.toHexString(bitDepth));
				}
				
				intCache[i][j] = tmpImage;
			}				
		}
		
		// Returns the offset just past the consumed data, so the caller can keep parsing from
		// there.
		return pos;
	}
	
	public final int getFrameFlags(int index1, int index2) {
		// animOffsets[index1] is the first entry of animation index1, and index2 is the step
		// within it.
		return false ? frameBytesG[(animOffsets[index1] + index2) * 5 + 1] & 0xff : animIds[animOffsets[index1] + index2] & 0xff;
	}
	
	/**
	 * As written only the byte tables are read, so the result stays in 0..255.
	 */
	int getModuleIndex(int index1, int index2) {
		int v1;
		int v2;
		
		if(false) {
			int tmp = frameOffsets[index1]+index2;
			int tmp2 = tmp << 2;
			v1 = edgeBytes[tmp2 + 3] & 0xff;
			v2 = edgeBytes[tmp2] & 0xff;
		} else {
			int tmp = frameOffsets[index1]+index2;
			v1 = moduleFlags[tmp] & 0xff;
			
			if(false || (false && (flags & 0x100000) != 0)) {
				v2 = moduleIndexShorts[tmp];
			} else {
				v2 = moduleIndexBytes[tmp] & 0xff;
			}
		}
		
		return false && (false || (false && (flags & 0x100000) != 0)) ? (v2 |= (v1 & 0xc0) << 2) : v2;
	}
	
	final int getGlyphWidth(int index1, int index2) {
		return false ? edgeBytes[((frameOffsets[index1]+index2 << 2)) + 1] : getModuleTileXRaw(frameOffsets[index1]+index2);
	}
	
	final int getModuleTileY(int index1, int index2) {
		return false ? edgeBytes[((frameOffsets[index1]+index2 << 2)) + 2] : getModuleTileYRaw(frameOffsets[index1]+index2);
	}
	
	int getFramePartIndex(int index1, int index2) {
		int result;
		if(false) {
			result = frameBytesG[5 * (animOffsets[index1] + index2)] & 0xff;
			
			if(false) result |= (frameBytesG[5 * (animOffsets[index1] + index2) + 4] & 0xc0) << 2;
		} else {
			int index = animOffsets[index1] + index2;
			result = (false || (false && (flags & 0x200000) != 0)) ? (animTypesShort)[index] : (frameBytesH[index] & 0xff);
			
			if(false && (false || (false && (flags & 0x200000) != 0))) {
				result |= (animWeights[index] & 0xc0) << 2;
			}
		}

		return result;
	}
	
	public int getNumFrameMarkers(final int nFrameIndex, final int nMarkerType) {
		if (true) {
			if (true) {
				final int nModuleCount = getFrameModuleCount(nFrameIndex);
				int nRetValue = 0;
				for (int i = 0; i < nModuleCount; ++i) {
					int nModuleIndex;
					int nFlags;
					if (false) {
						final int nOffset = (this.frameOffsets[nFrameIndex] + i) << 2;
						nFlags = (this.edgeBytes[nOffset + 3] & 0xFF);
						nModuleIndex = (this.edgeBytes[nOffset] & 0xFF);
					} else {
						final int nOffset = this.frameOffsets[nFrameIndex] + i;

						nFlags = (this.moduleFlags[nOffset] & 0xFF);

						if(false || (false && (flags & 0x100000) != 0)) {
							nModuleIndex = this.moduleIndexShorts[nOffset];
						} else {
							nModuleIndex = (this.moduleIndexBytes[nOffset] & 0xFF);
						}
					}
					
					if(false && (false || (false && (flags & 0x100000) != 0))) {
						nModuleIndex |= (nFlags & 0xC0) << 2;
					}
					
					// Skip hidden parts
					if ((nFlags & 0x10) != 0) {
						continue;
					}
					
					// Skip parts of different type
					int realModuleIndex = (false ? getModuleType(nModuleIndex) : getModuleType(nModuleIndex));
					// Only parts whose module type is 5 are counted.
					if(realModuleIndex != 5) {
						continue;
					}
					
					// This module is suitable for the selected type
					int checkmod = (nMarkerType == -1 ? 1 : ((false ? nModuleIndex : nModuleIndex) == nMarkerType ? 1 : 0));
					
					nRetValue += checkmod;
				}
				return nRetValue;
			}
			GfxUtil.checkCondition(false,"GetNumFrameMarkers: can't set sprite_disableModuleType_Marker if you want to use this functionality");
		}
		return 0;
	}
	
	void buildPaletteIndexCacheImages(int moduleIndex, int lastModule) {
		if(true) {
			GfxUtil.checkCondition(false,"BuildPaletteIndexCacheImages: you must enable sprite_usePaletteIndexCache to use this.");
		}
		
		if(moduleIndex < 0) {
			GfxUtil.checkCondition(false,"BuildPaletteIndexCacheImages: Module index is " + moduleIndex + ", it can't be negative!");
		}
		
		if(moduleCount != 0) {
			// A lastModule of -1 means through the last module.
			int last = lastModule == -1 ? moduleCount - 1 : lastModule;
			
			if(byteRows == null) {
				byteRows = new byte[moduleCount][];
			}
			
			// Palette 0 is selected so getModuleRgb decodes through the identity palette built
			// below. The old selection is restored afterwards.
			int oldPalette = getCurrentModule();
			setCurrentPalette(0);
			
			// Palette 0 is temporarily replaced by identity values so decoded pixels are palette indices
			int[] savedIntPalette;
			short[] savedShortPalette;
			
			if(false) {
				savedShortPalette = new short[this.colorCount];
				short[] palette = shortPalettes[0];
				System.arraycopy(palette, 0, savedShortPalette, 0, this.colorCount);
				int c = this.colorCount;
				while(--c >= 0) {
					palette[c] = (short)c;
				}
				savedIntPalette = null;
			} else {
				// A copy of palette 0 is kept so its colors can be put back after decoding.
				savedIntPalette = new int[this.colorCount];
				int[] palette = intPalettes[0];
				System.arraycopy(palette, 0, savedIntPalette, 0, this.colorCount);
				int c = this.colorCount;
				while(--c >= 0) {
					palette[c] = c;
				}
				savedShortPalette = null;
			}
			
			for(; moduleIndex <= last; moduleIndex++) {
				if((true || markBits == null || markBits[moduleIndex] != 0) && (false || getModuleType(moduleIndex) == 0)) {
					int width = getGlyphX(moduleIndex);
					int height = getGlyphY(moduleIndex);
					int size = width * height;
					
					if(byteRows[moduleIndex] == null) {
						byteRows[moduleIndex] = new byte[size];
					}
					
					int[] pixels = decodeImageInt(moduleIndex);
					byte[] indices = byteRows[moduleIndex];
					
					if(false) {
						int col = width;
						while(--col >= 0) {
							int src = col;
							int row = height;
							while(--row >= 0) {
								size--;
								indices[size] = (byte)pixels[src];
								src += width;
							}
						}
					} else {
						while(--size >= 0) {
							// Each decoded pixel equals its palette index. The byte cast keeps its
							// low 8 bits.
							indices[size] = (byte)pixels[size];
						}
					}
				}
			}
			
			// Both the palette selection and the contents of palette 0 must be restored, or later
			// drawing would show indices instead of colors.
			setCurrentPalette(oldPalette);
			
			if(false) {
				System.arraycopy(savedShortPalette, 0, shortPalettes[0], 0, this.colorCount);
			} else {
				System.arraycopy(savedIntPalette, 0, intPalettes[0], 0, this.colorCount);
			}
		}
	}
	
	int getTransformedModuleWidth(int moduleIndex, int transform) {
		int size;
		
		if(false) {
			if(true) {
				size = glyphXs[moduleIndex];
			} else {
				size = glyphXs8[moduleIndex];
			}
			
			if(true) {
				// Transform values 4..7 have the rotate bit set, so the height is used in place of
				// the width.
				if((transform & 7) > 3) {
					size = glyphYs[moduleIndex];
				}
			} else if((transform & 7) > 3) {
				size = glyphYs8[moduleIndex];
			}
			
			if(size < 0) {
				size += 255;
			}
			
			if(false && GfxUtil.isKeyActive(13)) {
				size = size * GfxUtil.getStepY() / 100;
			}
		} else {
			size = 0;
		}
		
		return size;
	}
	
	int[] getCachedFrameRgb(int frame, int palette) {
		return cachedFrameRgb != null && cachedFrameRgb[palette] != null ? cachedFrameRgb[palette][frame] : null;
	}
	
	Image getCachedFrameImage(int frame, int palette) {
		Image image;
		
		if(cachedFrameImages != null && cachedFrameImages[palette] != null) {
			// The map index is shifted by one, so a current map of -1 reads slot 0.
			int moduleMap = getActiveFrame() + 1;
			
			if(moduleMap >= cachedFrameImages[palette].length) {
				GfxUtil.checkCondition(false,"GetFrameImage: module map " + (moduleMap - 1) + " was not loaded the first time that was cached a frame for this sprite");
			}
			
			image = cachedFrameImages[palette][moduleMap][frame];
		} else {
			image = null;
		}
		
		return image;
	}
	
	final boolean isFrameCached(int frame, int palette) {
		int moduleMap = getActiveFrame() + 1;
		
		if(cachedFrameImages != null && cachedFrameImages[palette] != null && moduleMap >= cachedFrameImages[palette].length) {
			GfxUtil.checkCondition(false,"IsFrameCached: module map " + (moduleMap - 1) + " was not loaded the first time that was cached a frame for this sprite");
		}
		
		// A frame counts as cached if any of the image, RGB or byte caches holds it for this
		// palette.
		return cachedFrameImages != null && cachedFrameImages[palette] != null && cachedFrameImages[palette][moduleMap][frame] != null
				|| cachedFrameRgb != null && cachedFrameRgb[palette] != null && cachedFrameRgb[palette][frame] != null
				|| byteBlocks != null && byteBlocks[palette] != null && byteBlocks[palette][frame] != null
				|| false && byteRowsB != null && byteRowsB[frame] != null;
	}
	
	int[] getPalIndexCachedFrameRgb(int frame, int palette) {
		if(frame < 0) {
			GfxUtil.checkCondition(false,"GetPalIndexCachedFrameRGB: frame " + frame + " should not be negative.");
		}
		
		if(palette < 0) {
			GfxUtil.checkCondition(false,"GetPalIndexCachedFrameRGB: palette index " + palette + " should not be negative.");
		}
		
		if(true) {
			GfxUtil.checkCondition(false,"GetPalIndexCachedFrameRGB: you must enable sprite_usePaletteIndexCache to use this.");
		}
		
		byte[] indices = byteRowsB[frame];
		int length = indices.length;
		
		if(frameImageTemp == null) {
			frameImageTemp = new int[256];
		}
		
		// The shared buffer holds 256 pixels, so a 16x16 frame fits and anything larger does not.
		if(getFrameWidth(frame) * getFrameHeight(frame) > 256) {
			GfxUtil.checkCondition(false,"GetPalIndexCachedFrameRGB: Frame WxH > _frame_image_temp.length (" + getFrameWidth(frame) + " x " + getFrameHeight(frame) + " = " + getFrameWidth(frame) * getFrameHeight(frame) + " > " + frameImageTemp.length + ")! Either decrease frame size or increase GLLibConfig.sprite_tmpFrameBufferSize!");
		}
		
		if(false) {
			short[] colors = shortPalettes[palette];
			// A 4444 entry widens to ARGB by repeating each nibble, as the palette load does.
			while(--length >= 0) {
				int value = colors[indices[length] & 0xff];
				frameImageTemp[length] = value & 0xF | ((value & 0xF000) << 16 | (value & 0xF000) << 12 | (value & 0xF00) << 12 | (value & 0xF00) << 8 | (value & 0xF0) << 8 | (value & 0xF0) << 4 | (value & 0xF) << 4);
			}
		} else {
			int[] colors = intPalettes[palette];
			while(--length >= 0) {
				// The & 0xff turns signed bytes back into indices 0..255.
				frameImageTemp[length] = colors[indices[length] & 0xff];
			}
		}
		
		return frameImageTemp;
	}
	
	void cacheFrame(int frame, int palette) {
		modifyPaletteAlpha(frame, palette, hasAlpha, blendEnabled);
	}
	
	void modifyPaletteAlphaUsingAltPalette(int palette, int alphaPalette) {
		if(palette < 0) {
			GfxUtil.checkCondition(false,"ModifyPaletteAlphaUsingAltPalette: trying to modify palette of negative index!");
		}
		
		if(palette >= paletteCount) {
			GfxUtil.checkCondition(false,"ModifyPaletteAlphaUsingAltPalette: trying to modify palette which is out-of-range: " + palette);
		}
		
		if(alphaPalette < 0) {
			GfxUtil.checkCondition(false,"ModifyPaletteAlphaUsingAltPalette: trying to use alpha palette of negative index!");
		}
		
		if(alphaPalette >= paletteCount) {
			GfxUtil.checkCondition(false,"ModifyPaletteAlphaUsingAltPalette: trying to use alpha palette which is out-of-range: " + alphaPalette);
		}
		
		hasAlpha = true;
		blendEnabled = true;
		
		// The alternate palette's red channel supplies the new alpha of each opaque, non-magenta color
		if(false) {
			for(int c = 0; c < shortPalettes[palette].length; c++) {
				if((shortPalettes[palette][c] & 0xfff) != 0xf0f && shortPalettes[palette][c] >> 12 != 0) {
					shortPalettes[palette][c] &= 0xfff;
					shortPalettes[palette][c] |= (short)((shortPalettes[alphaPalette][c] & 0xf00) << 4);
				}
			}
		} else {
			for(int c = 0; c < intPalettes[palette].length; c++) {
				// Magenta key entries and fully transparent entries keep their alpha.
				if((intPalettes[palette][c] & 0xffffff) != 0xff00ff && intPalettes[palette][c] >> 24 != 0) {
					intPalettes[palette][c] &= 0xffffff;
					// For example, entry 0xFF112233 with an alternate entry of 0xFF80xxxx becomes
					// 0x80112233.
					intPalettes[palette][c] |= (intPalettes[alphaPalette][c] & 0xff0000) << 8;
				}
			}
		}
	}
	
	public final void paintFrame(Canvas2 canvas, int frame, int x, int y, int transform, int anchorX, int anchorY) {
		if(false && hasSubSprite(frame)) {
			int link = getFrameMappingConfigId(frame);
			
			if(hasFrameMappingSprite(link)) {
				Sprite linkedSprite = getFrameMappingConfigSprite(link);
				int linkedPalette = getFrameMappingConfigPaletteId(link);
				int linkedOffset = getFrameMappingConfigFrameOff(link);
				linkedSprite.setCurrentPalette(linkedPalette);
				linkedSprite.paintFrame(canvas, frame + linkedOffset, x, y, transform, anchorX, anchorY);
			}
		} else {
			// As written, every call reaches paintFrames. The linked-sprite path never runs.
			paintFrames(canvas, frame, x, y, transform, anchorX, anchorY);
		}
	}
	
	public void paintFrameTransformed(Canvas2 canvas, int animIndex, int partIndex, int x, int y, int transform, int anchorX, int anchorY) {
		int type;
		
		// The condition is always true, so only this branch runs.
		if(false == false) {
			int index = animOffsets[animIndex]+partIndex;
			if(false || (false && (flags & 0x200000) != 0)) {
				type = animTypesShort[index];
			} else {
				type = frameBytesH[index] & 0xff;
			}
			
			if(false && (false || (false && (flags & 0x200000) != 0))) {
				type |= (animWeights[index] & 0xc0) << 2;
			}

			int offX = getModuleOffsetX(index);
			int offY = getModuleOffsetY(index);
	
			// The low 4 bits hold the part's own transform. The outer transform is folded into it
			// below.
			int blend = (animWeights[index]) & 0x0f;
			
			// The flips are applied before the rotation. Swapping that order would place rotated
			// parts differently.
			if((transform & 1) != 0) {
				// Only the low 3 bits are remapped. Bit 3 of the part transform is kept.
				blend = (blend & 0xf8)+(flipXTable[blend & 7]);
				offX = -offX;
			}
			
			if((transform & 2) != 0) {
				blend = (blend & 0xf8)+(flipYTable[blend & 7]);
				offY = -offY;
			}
			
			int tmp;
			
			// Rotation maps offset (x, y) to (-y, x). For example, (3, 5) becomes (-5, 3).
			if((transform & 4) != 0) {
				blend = (blend & 0xf8)+(rotateTable[blend & 7]);
				tmp = offY;
				offY = offX;
				offX = -tmp;
			}
			
			if(false) {
				if(GfxUtil.isKeyActive(13)) {
					int offXScale = GfxUtil.getStepX();
					int offYScale = GfxUtil.getStepY();
					offX = (offX * offXScale) / 100;
					offY = (offY * offYScale) / 100;
				}			
			}
			
			// Only the combined part transform is passed on, not the outer transform.
			paintFrame(canvas, type, x+offX, y+offY, blend, anchorX, anchorY);
		} else if(false) {
			int index = 5*(animOffsets[animIndex]+partIndex);
			int viewPortX;
			int viewPortY;
			
			type = frameBytesG[index] & 0xff;
			
			if(false) type |= (frameBytesG[4+index] & 0xc0) << 2;
			
			if(true || false) {
				
				if((transform & 1) != 0) {
					viewPortX = frameBytesG[index+2]+anchorX;
				} else {
					viewPortX = anchorX-frameBytesG[index+2];
				}
				
				if((transform & 2) != 0) {
					viewPortY = frameBytesG[index+3]+anchorY;
				} else {
					viewPortY = anchorY-frameBytesG[index+3];
				}
	
			} else {
				viewPortX = anchorX-frameBytesG[index+2];
				viewPortY = anchorY-frameBytesG[index+3];
			}
			
			paintFrame(canvas, type, x-viewPortX, y-viewPortY, transform ^ (frameBytesG[index+4] & 0x0f), viewPortX, viewPortY);
		} else {
			int index = animOffsets[animIndex]+partIndex;
			
			if(false || (false && (flags & 0x200000) != 0)) {
				type = animTypesShort[index];
			} else {
				type = frameBytesH[index] & 0xff;
			}
			
			if(false && (false || (false && (flags & 0x200000) != 0))) {
				type |= (animWeights[index] & 0xc0) << 2;
			}

			int viewPortX;
			int viewPortY;
			
			if(true || false) {
				if ((transform & 1) != 0) {
					viewPortX = getModuleOffsetX(index) + anchorX;
				} else {
					viewPortX = anchorX - getModuleOffsetX(index);
				}
				
				if ((transform & 2) != 0) {
					viewPortY = getModuleOffsetY(index) + anchorY;
				} else {
					viewPortY = anchorY - getModuleOffsetY(index);
				}
			} else {
				viewPortX = anchorX-getModuleOffsetX(index);
				viewPortY = anchorY-getModuleOffsetY(index);
			}

			paintFrame(canvas, type, x-viewPortX, y-viewPortY, transform ^ (animWeights[index] & 0x0f), viewPortX, viewPortY);					
		}
	}

	public void paintString(final Canvas2 canvas, final String s, final int n, final int n2, final int n3) {
		this.paintString(canvas, s, n, n2, n3, true);
	}

	public void paintString(final Canvas2 canvas, final String s, final int n, final int n2, final int n3, final boolean b) {
		drawText(canvas, s, null, n, n2, n3, b, true);
	}

    void drawText(Canvas2 g, String s, char[] subString, int x, int y, int anchor, boolean flag, boolean recompute) {
        GfxUtil.beginProfileEvent("DrawString");
        if (s != null || subString != null) {
            int lineY;
            if (1 != 0) {
                if (0 != 0 && scale >= 0) {
                    lineY = (baseY * scale >> 8) + y;
                } else {
                    lineY = baseY + y;
                    if (0 != 0 && hasCursorC) {
                        x -= getGlyphWidth(0, 0);
                    }
                }
            } else {
                if (0 != 0 && (0 == 0 || 1 == 0)) {
                    GfxUtil.checkCondition(false,
                            "DrawString. Configuration flags sprite_useOperationRecord and sprite_useOperationRect must be enabled when using sprite_fontUseOneFramePerLetter");
                }
                if (0 != 0) {
                    lineY = y - edgeBytes[2];
                } else {
                    lineY = y - getModuleTileYRaw(0);
                }
            }
            boolean flag4 = s != null;
            if (recompute) {
                measureText(s, subString);
            }
            if ((anchor & 0x2b) != 0) {
                if (!recompute) {
                    measureText(s, subString);
                }
                if (0 != 0 && 1 != 0 && hasCursorC || 0 != 0 && 1 != 0 && charSpacing != 0) {
                    if ((anchor & 8) != 0) {
                        x -= frameHeight;
                        lineY += frameDelay;
                    } else if ((anchor & 1) != 0) {
                        x -= frameHeight >> 1;
                        lineY += frameDelay >> 1;
                    }
                    if ((anchor & 0x20) != 0) {
                        x -= frameCount - frameHeight;
                        lineY -= frameWidth - Math.abs(frameDelay);
                    } else if ((anchor & 2) != 0) {
                        x -= frameCount - frameHeight >> 1;
                        lineY -= frameWidth - Math.abs(frameDelay) >> 1;
                    }
                } else {
                    if ((anchor & 8) != 0) {
                        x -= frameCount;
                    } else if ((anchor & 1) != 0) {
                        x -= frameCount >> 1;
                    }
                    if ((anchor & 0x20) != 0) {
                        lineY -= frameWidth;
                    } else if ((anchor & 2) != 0) {
                        lineY -= frameWidth >> 1;
                    }
                }
            }
            if (flag) {
                frameIndex2 = currentPalette;
            }
            int k = indexA >= 0 ? indexA : 0;
            int endIdx;
            if (flag4) {
                if (endIndex >= 0) {
                    endIdx = endIndex;
                } else {
                    endIdx = s.length();
                }
            } else if (endIndex >= 0) {
                endIdx = endIndex;
            } else {
                endIdx = subString.length;
            }
            int lastIdx = indexC >= 0 && endIdx > indexC ? indexC : endIdx;
            int j = lineY;
            int lineStartX = x;
            for (; k < lastIdx; k++) {
                char ch = flag4 ? s.charAt(k) : subString[k];
                // "\_" toggles underline, "\^" toggles bold, "\<digit>" selects a palette
                if (1 != 0 && ch == '\\') {
                    k++;
                    if (0 == 0) {
                        char ch2 = flag4 ? s.charAt(k) : subString[k];
                        if (ch2 == '_') {
                            if (0 == 0) {
                                underline = !underline;
                            }
                        } else if (ch2 == '^') {
                            if (0 == 0) {
                                bold = !bold;
                            }
                        } else {
                            setCurrentPalette((ch2 & 0xff) - 48);
                        }
                    }
                } else if ((1 == 0 || !charMapReady || ch != defaultSeparator) && (0 == 0 || ch != defaultSeparator)) {
                    int frame;
                    if (ch > ' ') {
                        if (1 == 0 && hasExtraSpace && ch == extraSpaceChar) {
                            continue;
                        }
                        if (1 != 0) {
                            frame = mapChar(ch);
                        } else {
                            if (0 != 0 && charMap == null) {
                                GfxUtil.logDebug("ERROR: _pMapChar is null !!!");
                            }
                            frame = charMap[ch] & 0xff;
                        }
                    } else {
                        if (ch == ' ') {
                            if (underline) {
                                if (1 != 0) {
                                    if (1 != 0 && charMapReady) {
                                        int ux = (getSpaceWidth() - getCharAdvance(95) >> 1) + x;
                                        bitmapFont.drawCharacter(g, '_', ux, j);
                                    } else {
                                        int underscore = mapChar(95);
                                        paintFrame(g, underscore, x + (getSpaceWidth() - getCharAdvance(underscore) >> 1), j, 0, 0, 0);
                                    }
                                } else if (0 != 0) {
                                    int underscore = charMap[95] & 0xff;
                                    int ux = x + (getSpaceWidth() - getCharAdvance(underscore) >> 1);
                                    if (1 != 0 && charMapReady) {
                                        bitmapFont.drawCharacter(g, '_', ux, j);
                                    } else {
                                        paintFrame(g, underscore, ux, j, 0, 0, 0);
                                    }
                                } else {
                                    int underscore = charMap[95] & 0xff;
                                    if (1 != 0 && charMapReady) {
                                        int ux = (getSpaceWidth() - getCharAdvance(95) >> 1) + x;
                                        bitmapFont.drawCharacter(g, '_', ux, j);
                                    } else {
                                        paintModule(g, 0, underscore, x + (getSpaceWidth() - getCharAdvance(underscore) >> 1), j, 0, 0, 0);
                                    }
                                }
                            }
                            x = getSpaceWidth() + x;
                            if (0 != 0 && hasCursorC) {
                                j = getCharWidth(mapChar(ch)) + j;
                                continue;
                            }
                            if (0 != 0 && charSpacing != 0) {
                                j = charSpacing + j;
                            }
                            continue;
                        }
                        if (ch == '\n') {
                            if (0 != 0 && hasCursorC || 0 != 0 && charSpacing != 0) {
                                if (0 != 0 && hasCursorC) {
                                    x = getRangeSpan() + lineStartX;
                                } else {
                                    x = lineStartX;
                                }
                                lineY = scaledHeight() + lineY + scaledWidth();
                                j = lineY;
                                lineStartX = x;
                                continue;
                            }
                            j = scaledHeight() + scaledWidth() + j;
                            x = lineStartX;
                            continue;
                        }
                        // '\u0001' is followed by a palette index; 0xff restores the saved palette
                        if (ch == '\u0001') {
                            k++;
                            char ch2 = flag4 ? s.charAt(k) : subString[k];
                            if (ch2 < paletteCount) {
                                setCurrentPalette(ch2);
                            }
                            if (ch2 == '\u00ff') {
                                currentPalette = frameIndex2;
                            }
                            continue;
                        }
                        if (ch != '\u0002') {
                            continue;
                        }
                        // '\u0002' is followed by a raw frame index
                        k++;
                        frame = flag4 ? s.charAt(k) : subString[k];
                    }
                    if ((1 == 0 || !charMapReady) && 0 != 0) {
                        if (1 != 0) {
                            if (frame > getModuleByteCount()) {
                                GfxUtil.logDebug(new StringBuffer().append("Character not available: c = ").append(frame).toString());
                                frame = 0;
                            }
                        } else if (frame >= getFrameModuleCount(0)) {
                            GfxUtil.logDebug(new StringBuffer().append("Character not available: c = ").append(frame).toString());
                            frame = 0;
                        }
                    }
                    if (1 != 0) {
                        if (1 != 0 && charMapReady) {
                            bitmapFont.drawCharacter(g, flag4 ? s.charAt(k) : subString[k], x, j);
                        } else {
                            paintFrame(g, frame, x, j, 0, 0, 0);
                        }
                        if (underline) {
                            if (1 != 0 && charMapReady) {
                                int ux = (getCharAdvance(flag4 ? s.charAt(k) : subString[k]) - getCharAdvance(95) >> 1) + x;
                                bitmapFont.drawCharacter(g, '_', ux, j);
                            } else {
                                int underscore = mapChar(95);
                                paintFrame(g, underscore, x + (getCharAdvance(frame) - getCharAdvance(underscore) >> 1), j, 0, 0, 0);
                            }
                        }
                        if (bold) {
                            // bold is drawn as a second copy one pixel to the right
                            x++;
                            if (1 != 0 && charMapReady) {
                                bitmapFont.drawCharacter(g, flag4 ? s.charAt(k) : subString[k], x, j);
                            } else {
                                paintFrame(g, frame, x, j, 0, 0, 0);
                            }
                        }
                        if (1 != 0 && charMapReady) {
                            x += getCharAdvance(flag4 ? s.charAt(k) : subString[k]) + scaledOriginX();
                        } else {
                            x += getCharAdvance(frame) + scaledOriginX();
                        }
                        if (0 != 0 && hasCursorC) {
                            j = getCharWidth(frame) + j;
                        } else if (0 != 0 && charSpacing != 0) {
                            j = charSpacing + j;
                        }
                    } else if (0 != 0) {
                        if (underline && 0 != 0) {
                            if (1 != 0 && charMapReady) {
                                int ux = (getSpaceWidth() - getCharAdvance(95) >> 1) + x;
                                bitmapFont.drawCharacter(g, '_', ux, j);
                            } else {
                                int underscore = charMap[95] & 0xff;
                                paintFrame(g, underscore, x + (getSpaceWidth() - getCharAdvance(underscore) >> 1), j, 0, 0, 0);
                            }
                        }
                        if (1 != 0 && charMapReady) {
                            bitmapFont.drawCharacter(g, flag4 ? s.charAt(k) : subString[k], x, j);
                            x = getCharAdvance(flag4 ? s.charAt(k) : subString[k]) + scaledOriginX() + x;
                        } else {
                            paintFrame(g, frame, x, j, 0, 0, 0);
                            x = getCharAdvance(frame) + x + scaledOriginX();
                        }
                    } else {
                        if (underline) {
                            int underscore = charMap[95] & 0xff;
                            if (1 != 0 && charMapReady) {
                                int ux = (getCharAdvance(frame) - getCharAdvance(flag4 ? s.charAt(k) : subString[k]) >> 1) + x;
                                bitmapFont.drawCharacter(g, '_', ux, j);
                            } else {
                                paintModule(g, 0, underscore, x + (getCharAdvance(frame) - getCharAdvance(underscore) >> 1), j, 0, 0, 0);
                            }
                        }
                        if (1 != 0 && charMapReady) {
                            bitmapFont.drawCharacter(g, flag4 ? s.charAt(k) : subString[k], x, j);
                        } else {
                            paintModule(g, 0, frame, x, j, 0, 0, 0);
                        }
                        if (1 != 0 && charMapReady) {
                            x = getCharAdvance(flag4 ? s.charAt(k) : subString[k]) + scaledOriginX() + x;
                        } else {
                            x = getCharAdvance(frame) + scaledOriginX() + x;
                        }
                    }
                }
            }
            if (flag) {
                currentPalette = frameIndex2;
            }
            GfxUtil.endProfilerEvent();
        }
    }

    // Draws a wrapped string; lineInfo[0] holds the number of lines, the following entries
    // describe each line (end index, width, style bits).
    public void drawLines(Canvas2 g, String s, short[] lineInfo, int x, int y, int firstLine, int lineCount, int anchor, int extraChars) {
        short numLines = lineInfo[0];
        int lineSpacing = scaledWidth();
        if (lineCount == -1) {
            lineCount = numLines;
        }
        if (firstLine + lineCount > numLines) {
            lineCount = numLines - firstLine;
        }
        int lineStep = scaledHeight() + lineSpacing;
        int startY = (anchor & 0x20) != 0 ? y - (lineCount - 1) * lineStep : (anchor & 2) != 0 ? y - ((lineCount - 1) * lineStep >> 1) : y;
        frameIndex2 = currentPalette;
        boolean actBold = this.bold;
        boolean actUnderline = this.underline;
        if (extraChars >= 0) {
            indexC = firstLine > 0 ? readShortAt(lineInfo, firstLine - 1) : 0;
            indexC += extraChars;
        }
        int clipY = GfxUtil.getClipRight(g);
        int clipBottomY = GfxUtil.getViewHeight(g) + clipY;
        int firstVisibleY = clipY - lineStep;
        int lastVisibleY = clipBottomY + lineStep;
        int line = 0;
        for (; firstLine < numLines && line <= lineCount - 1; firstLine++, line++) {
            indexA = firstLine > 0 ? readShortAt(lineInfo, firstLine - 1) : 0;
            endIndex = readShortAt(lineInfo, firstLine);
            if (indexA < s.length() && s.charAt(indexA) == '\n') {
                indexA++;
            }
            int lineY = line * lineStep + startY;
            if (lineY >= firstVisibleY) {
                if (lineY > lastVisibleY) {
                    break;
                }
                if (1 != 0 && charMapReady) {
                    if (lineY < clipStart) {
                        continue;
                    }
                    if (lineY > clipEnd) {
                        break;
                    }
                }
                int lineX;
                if ((anchor & 0x2b) != 0) {
                    if (0 != 0 && scale >= 0) {
                        if ((anchor & 8) != 0) {
                            lineX = x - (getFrameValue(lineInfo, firstLine) * scale >> 8);
                        } else if ((anchor & 1) != 0) {
                            lineX = x - (getFrameValue(lineInfo, firstLine) * scale >> 9);
                        } else {
                            lineX = x;
                        }
                    } else if ((anchor & 8) != 0) {
                        lineX = x - getFrameValue(lineInfo, firstLine);
                    } else if ((anchor & 1) != 0) {
                        lineX = x - (getFrameValue(lineInfo, firstLine) >> 1);
                    } else {
                        lineX = x;
                    }
                    if (0 != 0 && hasCursorC) {
                        if ((anchor & 8) != 0) {
                            lineY -= readStride(lineInfo, firstLine);
                        } else if ((anchor & 1) != 0) {
                            lineY -= readStride(lineInfo, firstLine) >> 1;
                        }
                    }
                    if ((anchor & 0x20) != 0) {
                        if (1 != 0) {
                            lineY -= scaledWidth();
                        } else if (1 != 0 && charMapReady) {
                            lineY -= scaledWidth();
                        } else {
                            lineY -= getGlyphY(1);
                        }
                    } else if ((anchor & 2) != 0) {
                        if (1 != 0) {
                            lineY -= scaledWidth() >> 1;
                        } else if (1 != 0 && charMapReady) {
                            lineY -= scaledWidth() >> 1;
                        } else {
                            lineY -= getGlyphY(1) >> 1;
                        }
                    }
                } else {
                    lineX = x;
                }
                if (1 != 0) {
                    // low 12 bits: palette, 0x1000: bold, 0x2000: underline
                    int style = getFrameField3(lineInfo, firstLine);
                    this.bold = (style & 0x1000) != 0;
                    this.underline = (style & 0x2000) != 0;
                    setCurrentPalette(style & 0xfff);
                }
                paintString(g, s, lineX, lineY, 0, false);
            }
        }
        indexA = -1;
        endIndex = -1;
        indexC = -1;
        currentPalette = frameIndex2;
        if (1 != 0) {
            this.bold = actBold;
            this.underline = actUnderline;
        }
        if (0 != 0) {
            try {
                Thread.sleep(1);
            } catch (Exception e) {}
        }
    }

    void setBitmapFont(BitmapFont bitmapFont) {
        charMapReady = true;
        this.bitmapFont = bitmapFont;
        computeOriginX();
        computeHeight();
        computeWidth();
        computeOriginY();
        computeBaseline();
    }

    // Computes the size of the text into frameCount (width) and frameWidth (height).
    void measureText(String s, char[] subString) {
        if (s != null || subString != null) {
            Sprite.frameCount = 0;
            if (0 != 0 && 1 != 0 && hasCursorC || 0 != 0 && 1 != 0 && charSpacing != 0) {
                frameWidth = 0;
            } else {
                frameWidth = scaledWidth();
            }
            if (0 != 0 && hasCursorC) {
                frameHeight = 0;
                frameDelay = 0;
            }
            boolean useInitialString = s != null;
            int k = indexA >= 0 ? indexA : 0;
            int finalLength = useInitialString ? endIndex >= 0 ? endIndex : s.length() : endIndex >= 0 ? endIndex : subString.length;
            boolean isBold = this.bold;
            int lineAdvance = 0;
            int partialLength = 0;
            int shift = 0;
            int lines = 0;
            for (; k < finalLength; k++) {
                char ch = useInitialString ? s.charAt(k) : subString[k];
                if (1 != 0 && ch == '\\') {
                    k++;
                    if (0 == 0 && (useInitialString ? s.charAt(k) : subString[k]) == '^' && 0 == 0) {
                        if (!isBold) {
                            isBold = true;
                        } else {
                            isBold = false;
                        }
                    }
                } else {
                    int frame;
                    if (ch > ' ') {
                        if (1 == 0 && hasExtraSpace && ch == extraSpaceChar) {
                            continue;
                        }
                        if (1 != 0) {
                            frame = mapChar(ch);
                        } else {
                            if (0 != 0 && charMap == null) {
                                GfxUtil.logDebug("ERROR: _pMapChar is null !!!");
                            }
                            frame = charMap[ch] & 0xff;
                        }
                    } else {
                        if (ch == ' ' || 1 != 0 && charMapReady && ch == defaultSeparator || 0 != 0 && ch == defaultSeparator) {
                            if (0 == 0 && 1 == 0 || ch == ' ') {
                                partialLength += getSpaceWidth();
                            }
                            if (1 != 0) {
                                if (0 != 0 && hasCursorC) {
                                    lineAdvance += Math.abs(getCharWidth(mapChar(ch)));
                                    continue;
                                }
                                if (0 != 0 && charSpacing != 0) {
                                    lineAdvance += Math.abs(charSpacing);
                                }
                            }
                            continue;
                        }
                        if (ch == ' ') {
                            partialLength += getSpaceWidth();
                            if (1 != 0) {
                                if (0 != 0 && hasCursorC) {
                                    lineAdvance += Math.abs(getCharWidth(mapChar(ch)));
                                    continue;
                                }
                                if (0 != 0 && charSpacing != 0) {
                                    lineAdvance += Math.abs(charSpacing);
                                }
                            }
                            continue;
                        }
                        if (ch == '\n') {
                            if (0 != 0 && 1 != 0 && hasCursorC || 0 != 0 && 1 != 0 && charSpacing != 0) {
                                if (partialLength > Sprite.frameCount) {
                                    Sprite.frameCount = partialLength;
                                    if (0 != 0 && hasCursorC) {
                                        shift = lines;
                                    }
                                }
                                if (lineAdvance > frameWidth) {
                                    frameWidth = lineAdvance;
                                }
                                lines++;
                                partialLength = 0 != 0 && hasCursorC ? getRangeSpan() * lines : 0;
                                lineAdvance = 0;
                                continue;
                            }
                            if (partialLength > Sprite.frameCount) {
                                Sprite.frameCount = partialLength;
                            }
                            partialLength = 0;
                            frameWidth += scaledHeight() + scaledWidth();
                            continue;
                        }
                        if (ch == '\u0001') {
                            k++;
                            continue;
                        }
                        if (ch != '\u0002') {
                            continue;
                        }
                        k++;
                        frame = useInitialString ? s.charAt(k) : subString[k];
                    }
                    if (1 != 0) {
                        if (1 != 0 && charMapReady) {
                            partialLength += getCharAdvance(useInitialString ? s.charAt(k) : subString[k]) + scaledOriginX();
                        } else {
                            if (0 != 0 && frame > getModuleByteCount()) {
                                GfxUtil.logDebug(new StringBuffer().append("Character not available: c = ").append(frame).toString());
                                frame = 0;
                            }
                            partialLength += getCharAdvance(frame) + scaledOriginX();
                        }
                        if (0 != 0 && hasCursorC) {
                            lineAdvance = Math.abs(getCharWidth(frame)) + lineAdvance;
                        } else {
                            lineAdvance = Math.abs(charSpacing) + lineAdvance;
                        }
                    } else if (0 != 0) {
                        partialLength = getCharAdvance(frame) + partialLength + scaledOriginX();
                    } else if (1 != 0 && charMapReady) {
                        partialLength = getCharAdvance(useInitialString ? s.charAt(k) : subString[k]) + scaledOriginX() + partialLength;
                    } else {
                        if (0 != 0 && frame >= getFrameModuleCount(0)) {
                            GfxUtil.logDebug(new StringBuffer().append("Character not available: c = ").append(frame).toString());
                            frame = 0;
                        }
                        partialLength = getCharAdvance(frame) + scaledOriginX() + partialLength;
                    }
                    if (isBold) {
                        partialLength++;
                    }
                }
            }
            if (0 != 0 && 1 != 0 && hasCursorC || 0 != 0 && 1 != 0 && charSpacing != 0) {
                if (partialLength > Sprite.frameCount) {
                    Sprite.frameCount = partialLength;
                    if (0 != 0 && hasCursorC) {
                        shift = lines;
                    }
                }
                if (lineAdvance > frameWidth) {
                    frameWidth = lineAdvance;
                }
                lines++;
            } else if (partialLength > Sprite.frameCount) {
                Sprite.frameCount = partialLength;
            }
            if (1 != 0) {
                // the spacing after the last character is not part of the width
                if (Sprite.frameCount > 0) {
                    Sprite.frameCount -= scaledOriginX();
                }
                if (0 != 0 && hasCursorC) {
                    int myBottom = (scaledHeight() + scaledWidth()) * lines;
                    int myHeight = getRangeSpan() * lines;
                    frameWidth += myBottom;
                    int width = Sprite.frameCount;
                    Sprite.frameCount = (lines - shift) * getRangeSpan() + width;
                    frameHeight = Sprite.frameCount - myHeight;
                    frameDelay = frameWidth - myBottom;
                    if (getModuleTileY(0, 0) >= 0) {
                        frameDelay = -frameDelay;
                    }
                } else if (0 != 0 && charSpacing != 0) {
                    int myBottom = (scaledHeight() + scaledWidth()) * lines;
                    frameWidth += myBottom - Math.abs(charSpacing);
                    frameHeight = Sprite.frameCount;
                    frameDelay = frameWidth - myBottom;
                    if (charSpacing > 0) {
                        frameDelay = -frameDelay;
                    }
                }
            } else if (0 != 0 && Sprite.frameCount > 0) {
                Sprite.frameCount -= edgeBytes[1];
            } else if (Sprite.frameCount > 0) {
                Sprite.frameCount -= scaledOriginX();
            }
        }
    }

    /**
     * Acts only when cachePixelData is non-null and dataFormat is 0x5602. A successful run sets
     * dataFormat to 0x56f2, so a second call only logs and changes nothing.
     */
    public void convertCompressedData(boolean safe, byte[] spriteUnsafeScr) {
        if (cachePixelData != null) {
            if (dataFormat != (short) 0x5602) {
                GfxUtil.logDebug("ConvertCompressedData: No action done. Unsupported source encoding conversion: 0x" + Integer.toHexString(dataFormat) + ". Only I256 is currently supported)!");
            } else {
                boolean reuse = reuseBuffers;
                if (0 != 0) {
                    byte[] dst;
                    if (safe) {
                        if (spriteUnsafeScr == null) {
                            dst = reuse ? sharedBuffer : new byte[24576];
                        } else {
                            reuse = false;
                            dst = spriteUnsafeScr;
                        }
                    } else {
                        dst = spriteUnsafeScr;
                    }
                    for (int i = 0; i < moduleCount; i++) {
                        try {
                            byte[] buffer = cachePixelData[i];
                            if (buffer != null) {
                                if (safe) {
                                    if (reuse) {
                                        int moduleLength = buffer.length;
                                        if (sharedBuffer == null || sharedBuffer.length < moduleLength + 10) {
                                            moduleLength += 10;
                                            sharedBuffer = new byte[moduleLength];
                                            dst = sharedBuffer;
                                        }
                                    }
                                } else {
                                    dst = buffer;
                                }
                                int size = encodeRle(buffer, 0, buffer.length, dst, 0);
                                byte[] trimmedBuffer = new byte[size];
                                System.arraycopy(dst, 0, trimmedBuffer, 0, size);
                                cachePixelData[i] = null;
                                cachePixelData[i] = trimmedBuffer;
                            }
                        } catch (Exception e) {
                            GfxUtil.checkCondition(false, "ConvertCompressedData (double array): Module " + i + " caused an exception during conversion!\n"
                                    + "        Either use the SAFE option, or modify the source sprite module until this error goes away.");
                        }
                    }
                } else {
                    // Unsafe mode encodes into frameBytesO itself, so each module's encoded bytes
                    // overwrite source bytes of the same array. Safe mode writes into a separate
                    // array: the caller's buffer, or a new one as long as the source.
                    byte[] dstBuffer;
                    if (!safe) {
                        dstBuffer = frameBytesO;
                    } else if (spriteUnsafeScr == null) {
                        dstBuffer = new byte[frameBytesO.length];
                    } else {
                        dstBuffer = spriteUnsafeScr;
                    }
                    int bufferIndex = 0;
                    for (int i = 0; i < moduleCount; i++) {
                        try {
                            // Modules are packed back to back from offset 0, and moduleOffsets[i]
                            // receives each new start. For example, encoded sizes 10 and 6 give
                            // offsets 0 and 10 and a total of 16. An exception in one module is
                            // reported and the loop goes on to the next.
                            int size = encodeRle(frameBytesO, getImageOffset(i, 0), getImageDataLength(i, 0), dstBuffer, bufferIndex);
                            if (0 != 0) {
                                frameShortsO[i] = (short) bufferIndex;
                            } else {
                                moduleOffsets[i] = bufferIndex;
                            }
                            bufferIndex += size;
                        } catch (Exception e) {
                            GfxUtil.checkCondition(false, "ConvertCompressedData (single array): Module " + i + " caused an exception during conversion!\n"
                                    + "        Either use the SAFE option, or modify the source sprite and move this module further down the list of modules!");
                        }
                    }
                    // The result is trimmed so the array length equals the encoded total.
                    byte[] trimmedBuffer = new byte[bufferIndex];
                    System.arraycopy(dstBuffer, 0, trimmedBuffer, 0, bufferIndex);
                    frameBytesO = null;
                    frameBytesO = trimmedBuffer;
                }
                dataFormat = (short) 0x56f2;
            }
        }
    }

	public void load(byte[] data, int dataOffset, int loadArg1, int loadArg2, Image image) {

		try {
			if (data == null) {
				GfxUtil.checkCondition(false, "Cant load sprite, file[] is null");
				return;
			}

			if (0 != 0)
				GfxUtil.logDebug("ASprite.Load(" + data.length + " bytes, " + dataOffset + ")..." + this);

			if (1 == 0 && gcOnLoad)
				System.gc();

			// sprite header, little endian
			int pos = dataOffset;

			// The version is two bytes, low byte first. Bytes 0xDF, 0x05 give 0x05DF, which is
			// 1503. There is no return after a mismatch, so parsing continues past the assertion
			// call.
			int low = data[pos++] & 0xff;
			short bs_version = (short) (((data[pos++] & 0xff) << 8) + low);
			if (0 != 0)
				GfxUtil.logDebug("  bs_version = 0x" + Integer.toHexString(bs_version));

			if (bs_version != 1503) {
				GfxUtil.checkCondition(false, "ASprite.Load.Invalid BSprite version !  GLLib supports only (0x" + Integer.toHexString(1503) + ")    this sprite version (0x" + Integer.toHexString(bs_version) + ")");
			}

			// Java evaluates operands left to right, so the four pos++ reads take bytes in file
			// order, least significant first.
			this.flags = (data[pos++] & 0xff) + ((data[pos++] & 0xff) << 8) + ((data[pos++] & 0xff) << 16) + ((data[pos++] & 0xff) << 24);
			if (0 != 0)
				GfxUtil.logDebug("  bs_flags = 0x" + Integer.toHexString(this.flags));

			checkSpriteFlags(this.flags);

			if (0 != 0 && (this.flags & 0x400000) != 0) {
				this.extraFlags = (data[pos++] & 0xff) + ((data[pos++] & 0xff) << 8) + ((data[pos++] & 0xff) << 16) + ((data[pos++] & 0xff) << 24);
				if (0 != 0)
					GfxUtil.logDebug("  bs_extra_flags0 = 0x" + Integer.toHexString(this.extraFlags));

				checkSpriteExtraFlags(this.extraFlags);
			}

			if (0 != 0) {
				pos = readAnimTable(readAnimFrameData(readFrameTable(readFModules(readModules3(pos, data), data), data), data), data);
			} else {
				// Each reader starts at the position the previous one returns. The nesting fixes
				// the order: modules, frame modules, frames, anim frames, anims.
				pos = readAnimations(readAnimFrames(parseFrames(parseFModules(readModules(pos, data), data), data), data), data);
			}

			// With no modules, loading stops here, so pixel data, images, frameCache and the frame
			// rectangles are not set up.
			if (this.moduleCount <= 0) {
				if (0 != 0)
					GfxUtil.logDebug("WARNING: sprite with num modules = " + this.moduleCount);
				if (1 == 0 && gcOnLoad)
					System.gc();
				return;
			}

			// Pixel data is read only with flag 0x1000000 and images only with flag 0x20000000.
			// Both advance pos, so they must stay in this order.
			if (1 != 0 && (1 == 0 || (this.flags & 0x1000000) != 0))
				pos = loadSpriteData(pos, data, loadArg1, loadArg2);

			if (1 != 0 && (1 == 0 || (this.flags & 0x20000000) != 0)) {
				pos = readImages(pos, data, loadArg1, loadArg2);
			}

			if (0 != 0 && (1 == 0 || (this.flags & 8) != 0)) {
				loadRawImages(pos, data);
			}

			if (0 != 0) {
				frameImages = new Image[16];
				frameImages[0] = image;
			}
			frameOffsetA = paletteCount;
			if (1 != 0) {
				frameCache = new short[16][];
				activeFrame = -1;
			}
			if (0 != 0 && 0 == 0) {
				if (0 != 0) {
					shortPalettes = null;
				} else {
					intPalettes = null;
				}
			}
			// With flag 0x1000 the bounds of every frame are precomputed as x, y, width, height,
			// four entries per frame. Bounds (-10, -20, 30, 40) are stored as -10, -20, 40, 60.
			if (1 != 0 && (0 != 0 || (this.flags & 0x1000) != 0)) {
				int count = getModuleByteCount();
				if (count > 0) {
					// Bytes are used unless flag 0x400 or cacheFlags bit 4 asks for shorts. The
					// byte casts keep only the low 8 bits, so values outside -128..127 do not
					// survive.
					if ((this.flags & 0x400) == 0 && (this.cacheFlags & 4) == 0) {
						frameIndices = new byte[count << 2];
						for (int i = 0, j = 0; i < count; i++) {
							measureFrameQuick(boundsScratch, i, 0, 0, 0, false);
							frameIndices[j++] = (byte) boundsScratch[0];
							frameIndices[j++] = (byte) boundsScratch[1];
							frameIndices[j++] = (byte) (boundsScratch[2] - boundsScratch[0]);
							frameIndices[j++] = (byte) (boundsScratch[3] - boundsScratch[1]);
						}
					} else {
						frameRectShorts = new short[count << 2];
						for (int i = 0, j = 0; i < count; i++) {
							measureFrameQuick(boundsScratch, i, 0, 0, 0, false);
							frameRectShorts[j++] = (short) boundsScratch[0];
							frameRectShorts[j++] = (short) boundsScratch[1];
							frameRectShorts[j++] = (short) (boundsScratch[2] - boundsScratch[0]);
							frameRectShorts[j++] = (short) (boundsScratch[3] - boundsScratch[1]);
						}
					}
				}

			} else if ((this.cacheFlags & 4) != 0) {
				// Forcing short frame rectangles without flag 0x1000 is refused: the request is
				// logged and cleared.
				GfxUtil.logDebug("SetForceShortFrameRC: You need to enable sprite_alwaysBsSkipFrameRc or export the sprite with BS_SKIP_FRAME_RC sprite flag to use this functionality!");
				setForceShortFrameRc(false);
			}
			if (0 != 0)
				GfxUtil.logDebug("ASprite.Load --- ok!");

			if (1 == 0 && gcOnLoad)
				System.gc();

		} catch (Exception e) {
			if (0 != 0)
				GfxUtil.logDebug("ASprite.Load()." + e);
			GfxUtil.checkCondition(false, "Asprite.Load. error while loading sprite : " + e);
		}

		if (rectBuffer != null) {
			computeFrameRect((int[]) null, 0, 0, 0, 0);
		}
	}


    /**
     * Fills rect with x, y, x + w, y + h for a module. Flag bit 4 swaps width and height, so an
     * 8x3 module at (2, 5) gives (2, 5, 5, 13). rect needs at least four entries.
     */
    void computeFrameRect(int[] rect, int index, int x, int y, int flags) {
        rect[0] = x;
        rect[1] = y;
        rect[2] = x;
        rect[3] = y;

        if ((flags & 4) == 0) {
            rect[2] += getGlyphX(index);
            rect[3] += getGlyphY(index);
        } else {
            rect[2] += getGlyphY(index);
            rect[3] += getGlyphX(index);
        }
    }

	/**
	 * The bounds start at the opposite extremes and paintFrame runs in measure mode with no
	 * canvas. If it widens nothing, dst ends up with min above max.
	 */
	public void measureFrame(int[] dst, int frameIndex, int anchorX, int anchorY, int flags, int filterFlags) {
		boundMinX = Integer.MAX_VALUE;
		boundMinY = Integer.MAX_VALUE;
		boundMaxX = Integer.MIN_VALUE;
		boundMaxY = Integer.MIN_VALUE;

		// 1 = measure only, 0 = draw
		operationMode = 1;
		paintFrameTransformed(null, frameIndex, anchorX, anchorY, flags, filterFlags, 0, 0);
		operationMode = 0;

		dst[0] = boundMinX;
		dst[1] = boundMinY;
		dst[2] = boundMaxX;
		dst[3] = boundMaxY;
	}

	public final void measureFrameQuick(int[] dst, int frameIndex, int anchorX, int anchorY, int flags, boolean boundingBoxOnly) {
		getBounds(dst, frameIndex, anchorX, anchorY, flags, boundingBoxOnly, true);
	}


    public final void setFrameMapping(Sprite[] sprite, byte[] bytes, short[] shorts) {

        if (0 == 0) {
            GfxUtil.checkCondition(false, "ASprite.SetFrameMappingData: you should enable sprite_useFrameMapping for using this functionality.");
        }

        if (0 != 0) {
            childSpriteArray = sprite;
            frameBytesN = bytes;
            frameMapping = shorts;
        }
    }

	/**
	 * Layout: charMap[0] is the bucket count N, followed by N pairs. After those come groups of
	 * (code, n, n pairs), and each group replaces bucket code with its original pair followed by
	 * the n pairs. code must be below N.
	 */
	public void setCharMap(short[] charMap) {

		if (1 == 0 || !charMapReady) {
			if (1 != 0) {
				charMapShortBuckets = charMap[0];

				charMap2 = new short[charMapShortBuckets][];
				int j = 1;
				for (int i = 0; i < charMapShortBuckets; i++) {
					charMap2[i] = new short[2];
					charMap2[i][0] = charMap[j++];
					charMap2[i][1] = charMap[j++];
				}

				// build multiple bucket entries
				while (j < charMap.length) {
					// With [2, a, b, c, d, 1, 1, e, f], bucket 1 becomes [c, d, e, f].
					short code = charMap[j++];
					short subBucketSize = charMap[j++];
					short[] newBucket = new short[subBucketSize * 2 + 2];

					// index & buckets size for new (merged) bucket
					newBucket[0] = charMap2[code][0];
					newBucket[1] = charMap2[code][1];

					// append the extra entries after them
					for (int k = 0; k < subBucketSize; k++) {
						newBucket[k * 2 + 2] = charMap[j++];
						newBucket[k * 2 + 3] = charMap[j++];
					}

					// store the new bucket over the old one
					charMap2[code] = newBucket;
				}

				layoutFont();
			} else {
				GfxUtil.logDebug("SetCharMap: sprite_newTextRendering is FALSE so the character map can not be a short[]!");
			}
		}
	}

	/**
	 * Returns true when something was drawn and also when the frame lies wholly outside the clip.
	 * Returns false only when neither a cached RGB frame nor an image is available.
	 */
	boolean drawFrame(Canvas2 canvas, int entityIndex, int anchorX, int anchorY, int flags) {
		boolean result = false;
		int WIDTH = getFrameWidth(entityIndex), HEIGHT = getFrameHeight(entityIndex), excangeva;

		int frameY = getFrameY(entityIndex), frameX = getFrameX(entityIndex);

		// Mirroring keeps the frame on the same anchor. frameX 3 with width 10 becomes -13.
		if ((flags & 1) != 0)
			frameX = -frameX - WIDTH;
		if ((flags & 2) != 0)
			frameY = -frameY - HEIGHT;

		if ((flags & 4) != 0) {
			excangeva = frameX;
			frameX = -frameY - HEIGHT;
			frameY = excangeva;
		}
		int _x = anchorX + frameX, _y = anchorY + frameY;

		if (0 != 0 && GfxUtil.isKeyActive(13)) {
			int percentScaleX = GfxUtil.getStepX(), percentScaleY = GfxUtil.getStepY();

			frameX -= percentScaleX * frameX / 100;
			frameY -= percentScaleY * frameY / 100;

			_x -= frameX;
			_y -= frameY;
		}

		if (0 != 0 && GfxUtil.isKeyActive(15)) {
			_x -= frameX;
			_y -= frameY;
		}

		if (0 == 0 && GfxUtil.canDraw(canvas)) {
			final int cx = GfxUtil.getClipLeft(canvas);
			final int cy = GfxUtil.getClipRight(canvas);
			final int cw = GfxUtil.getViewWidth(canvas);
			final int ch = GfxUtil.getViewHeight(canvas);

			if (0 != 0 && GfxUtil.isKeyActive(13)) {
				int percentScaleX = GfxUtil.getStepX(), percentScaleY = GfxUtil.getStepY();

				int w = percentScaleX * WIDTH / 100;
				int h = percentScaleY * HEIGHT / 100;
				if (w + _x < cx || _y + h < cy || _x >= cx + cw || _y >= cy + ch)
					return true;
			} else if ((0 == 0 || !GfxUtil.isKeyActive(15))
					&& (_x + WIDTH < cx || _y + HEIGHT < cy || _x >= cx + cw || _y >= cy + ch)) {
				return true;
			}
		}

		int x, y, w, h, drawFlags = flags;

		if (0 != 0) {

			if (((drawFlags & 1) == 0) || ((drawFlags & 2) == 0)) {
				if ((drawFlags & 1) != 0) {
					drawFlags = drawFlags & ~1 | 2;
				} else if ((drawFlags & 2) != 0) {
					drawFlags = drawFlags & ~2 | 1;
				}
			}
			int RH = 0 != 0 && GfxUtil.isKeyActive(13) ? GfxUtil.getStepY() * HEIGHT / 100 : HEIGHT;

			x = canvasHeight - _y - RH;
			y = _x;
			w = HEIGHT;
			h = WIDTH;
		} else {
			x = _x;
			y = _y;
			w = WIDTH;
			h = HEIGHT;
		}

		if (0 != 0 && (cacheFlags & 8) != 0 && byteRowsB != null && byteRowsB[entityIndex] != null) {

			if (!GfxUtil.isPXF_Initialized || (GfxUtil.effectFlags & 0xf7e0) == 0 || !drawPaletteData(canvas, entityIndex, x, y, w, h, drawFlags)) {

				GfxUtil.drawRgb(canvas, getPalIndexCachedFrameRgb(entityIndex, currentPalette), 0, w, x, y, w, h, hasAlpha, blendEnabled, drawFlags, paletteIndex, false);

			}
			result = true;
		} else if (1 != 0 && (cacheFlags & 1) != 0) {
			int[] rgb = getCachedFrameRgb(entityIndex, currentPalette);
			if (rgb != null) {
				// The filter path is taken only when a filter is active and its mask has a bit in
				// 0xf7e0. If drawPrepared refuses, normal drawing follows.
				if (!GfxUtil.isPXF_Initialized || (GfxUtil.effectFlags & 0xf7e0) == 0
						|| !drawPrepared(canvas, rgb, null, x, y, w, h, drawFlags)) {

					GfxUtil.drawRgb(canvas, rgb, 0, w, x, y, w, h, !clipToBounds, true, drawFlags, paletteIndex, false);

				}
				result = true;
			} else {
				Image i = getCachedFrameImage(entityIndex, currentPalette);
				if (i != null) {
					if (GfxUtil.isPXF_Initialized && (GfxUtil.effectFlags & 0xf7e0) != 0
							&& drawPrepared(canvas, null, i, x, y, w, h, drawFlags)) {
						result = true;
					} else if (drawFlags == 0) {
						canvas.drawImage(i, x, y, 0);
						result = true;
					} else if (0 != 0) {
						canvas.drawImage(Image.createImage(i, 0, 0, w, h, ROTATE_MAP_A[drawFlags & 0x7]), x, y, 0);
						result = true;
					} else {
						canvas.drawRegion(i, 0, 0, w, h, ROTATE_MAP_A[drawFlags & 0x7], x, y, 0);
						result = true;
					}
				}
			}
		} else {
			Image i = getCachedFrameImage(entityIndex, currentPalette);
			if (i != null) {
				if (GfxUtil.isPXF_Initialized && (GfxUtil.effectFlags & 0xf7e0) != 0
						&& drawPrepared(canvas, null, i, x, y, w, h, drawFlags)) {
					result = true;
				} else if (drawFlags == 0) {

					canvas.drawImage(i, x, y, 0);
					result = true;
				} else if (0 != 0) {

					canvas.drawImage(Image.createImage(i, 0, 0, w, h, ROTATE_MAP_A[drawFlags & 0x7]), x, y, 0);
					result = true;
				} else {

					canvas.drawRegion(i, 0, 0, w, h, ROTATE_MAP_A[drawFlags & 0x7], x, y, 0);
					result = true;
				}
			} else {
				int[] rgb = getCachedFrameRgb(entityIndex, currentPalette);
				if (rgb != null) {
					if (!GfxUtil.isPXF_Initialized || (GfxUtil.effectFlags & 0xf7e0) == 0
							|| !drawPrepared(canvas, rgb, null, x, y, w, h, drawFlags)) {
						// This fallback passes -1 and true where the cached-RGB branch passes
						// paletteIndex and false.
						GfxUtil.drawRgb(canvas, rgb, 0, w, x, y, w, h, !clipToBounds, true, drawFlags, -1, true);
					}
					result = true;
				}

			}
		}
		return result;
	}

	/**
	 * Exactly one of rgb and img must be non-null, otherwise false is returned and the caller
	 * draws normally. It returns true even when the filter yields null, in which case nothing is
	 * drawn.
	 */
	boolean drawPrepared(Canvas2 canvas, int[] rgb, Image img, int x, int y, int w, int h, int flags) {
		int[] rgb2 = null;
		if (rgb != null && img == null) {
			rgb2 = GfxUtil.applyEffects(canvas, rgb, x, y, w, h, flags, hasAlpha, blendEnabled);
		} else if (img != null && rgb == null) {
			rgb2 = GfxUtil.processSpriteEffects(canvas, img, x, y, w, h, flags, hasAlpha, blendEnabled);
		} else {
			return false;
		}

		if (rgb2 != null) {
			// GfxUtil.lastWidth, lastHeight and alphaDirty are read right after the filter
			// call that set them.
			GfxUtil.drawRgb(canvas, rgb2, 0, GfxUtil.lastWidth, x, y, GfxUtil.lastWidth, GfxUtil.lastHeight, GfxUtil.alphaDirty, true, 0, -1, false);
		}

		return true;
	}

	public int[] collectFrameModules(int frameIndex, int[] dst, int mode, int moduleId) {
		/*
		 * fill the result with moduleX1,moduleY1,moduleX2,moduleY2,... of the frame's modules that match the filter
		 */
		int[] result;
		if (1 != 0 && 0 == 0) {
			int count = getNumFrameMarkers(frameIndex, moduleId);
			if (count > 0) {
				// two ints per entry, four with (mode & 1), plus one leading count when mode > 1
				int size = (count << ((mode & 1) + 1)) + (mode > 1 ? 1 : 0);
				// This size assumes getNumFrameMarkers counts the same modules the loop below
				// writes. dst is reused only if it is long enough.
				if (dst != null && dst.length >= size) {
					result = dst;
				} else {
					result = new int[size];
				}

				int modules = getFrameModuleCount(frameIndex);
				int pos;
				if (mode > 1) {
					result[0] = count;
					pos = 0 + 1;
					// Modes 2 and 3 lay out entries like modes 0 and 1, after the leading count.
					mode -= 2;
				} else {
					pos = 0;
				}

				for (int i = 0; i < modules; i++) {
					int chunkIndex;
					int chunkFlags;

					// get chunk information
					if (0 != 0) {
						int dataIndex = (frameOffsets[frameIndex] + i) << 2;
						chunkFlags = edgeBytes[dataIndex + 3] & 0xff;
						chunkIndex = edgeBytes[dataIndex] & 0xff;
					} else {
						int dataIndex = frameOffsets[frameIndex] + i;
						chunkFlags = moduleFlags[dataIndex] & 0xff;
						if (0 == 0 && (0 == 0 || (this.flags & 0x100000) == 0)) {
							chunkIndex = moduleIndexBytes[dataIndex] & 0xff;
						} else {
							chunkIndex = moduleIndexShorts[dataIndex];
						}
					}
					// check chunk index high bits
					if (0 != 0 && 0 == 0 && (0 == 0 || (this.flags & 0x100000) == 0)) {
						chunkIndex |= (chunkFlags & 0xc0) << 2;
					}

					// Only modules without chunk flag 0x10, of module type 5, and matching
					// moduleId (or any when moduleId is -1) are collected.
					if ((chunkFlags & 0x10) == 0 && getModuleType(chunkIndex) == 5
							&& (moduleId == -1 || moduleId == (1 != 0 ? chunkIndex : -1))) {
						result[pos] = getGlyphWidth(frameIndex, i);
						result[pos + 1] = getModuleTileY(frameIndex, i);
						if (mode == 0) {
							pos += 2;
						} else {
							if (1 == 0) {
								chunkIndex = -1;
							}
							result[pos + 2] = chunkIndex;
							result[pos + 3] = i;
							pos += 4;
						}
					}
				}
			} else {
				result = null;
			}
		} else if (dst == null) {
			result = null;
		} else {
			int modules = getFrameModuleCount(frameIndex);
			int dstLen = dst.length;
			int count = 0;
			int dstIndex = 0;
			for (int i = 0; i < modules && dstIndex < dstLen; i++) {
				if (moduleId == getModuleIndex(frameIndex, i)) {
					dst[dstIndex] = getGlyphWidth(frameIndex, i);
					dst[dstIndex + 1] = getModuleTileY(frameIndex, i);
					dstIndex += 2;
					count++;
				}
			}
			result = count == 0 ? null : dst;
		}
		return result;
	}

    /**
     * Splits text into lines no wider than maxWidth. The result is a shared buffer:
     * entry 0 holds the line count, then each line stores its end index, its width
     * and its packed format word (palette, bold and underline bits).
     */
    public short[] wrapText(String text, int maxWidth, int height, boolean breakAnywhere) {
        // The buffer is static and reused by every call, so the caller must read or copy the
        // result before wrapping again. Its capacity is at least 100 shorts, including the count
        // held at index 0, and room for one line per character plus the last.
        if (Sprite.vertexX == null || Sprite.vertexX.length < (text.length() + 1) * getStride() + 1)
            Sprite.vertexX = new short[Math.max(100, (text.length() + 1) * getStride() + 1)];
        int length = text.length();
        short[] result;
        // When the char map is ready, lines break at any character with no word wrapping, and
        // breakAnywhere is ignored.
        if (1 != 0 && 1 != 0 && charMapReady) {
            boolean isBold = this.bold;
            boolean isUnderline = this.underline;
            int palette = this.currentPalette;
            int lineFormat = 0;
            if (1 != 0) {
                if (palette >= 4095)
                    GfxUtil.checkCondition(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                // Format word layout: bits 0-11 hold the palette, bit 12 is bold and bit 13 is
                // underline. For example, palette 5 with bold gives 5 | 4096 = 4101.
                lineFormat = palette & 0xfff | (isBold ? 4096 : 0) | (isUnderline ? 8192 : 0);
            }
            short lineWidth = 0;
            int pos = 1;
            for (int i = 0; i < length; i++) {
                char c = text.charAt(i);
                if (c == '\n') {
                    // A newline ends the line at its own index and records the format in effect
                    // when the line started. The format is then recomputed for the next line.
                    vertexX[pos++] = (short) i;
                    vertexX[pos++] = lineWidth;
                    if (1 != 0) {
                        vertexX[pos++] = (short) lineFormat;
                        if (palette >= 4095)
                            GfxUtil.checkCondition(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                        lineFormat = palette & 0xfff | (isBold ? 4096 : 0) | (isUnderline ? 8192 : 0);
                    }
                    if (0 != 0)
                        pos++;
                    lineWidth = 0;
                } else if (1 != 0 && c == '\\') {
                    // An escape consumes the next character, so a backslash must not be the last
                    // character of the text.
                    i++;
                    if (0 == 0) {
                        char code = text.charAt(i);
                        if (code == '^') {
                            if (0 == 0) {
                                if (!isBold)
                                    isBold = true;
                                else
                                    isBold = false;
                            }
                        } else if (1 != 0) {
                            if (code == '_') {
                                if (0 == 0) {
                                    if (!isUnderline)
                                        isUnderline = true;
                                    else
                                        isUnderline = false;
                                }
                            } else {
                                // Digit codes map to palettes, so '3' gives 51 - 48 = 3. The
                                // palette only changes when the index is below paletteCount.
                                int paletteIndex = (code & 0xff) - 48;
                                if (paletteIndex < paletteCount)
                                    palette = paletteIndex;
                            }
                        }
                    }
                } else {
                    lineWidth += getCharAdvance(c) + scaledOriginX();
                    // The character that overflows starts the next line. Its advance is taken back
                    // out of the stored width, and i-- makes the loop process it again.
                    if (lineWidth > maxWidth) {
                        vertexX[pos++] = (short) i;
                        vertexX[pos++] = (short) (lineWidth - getCharAdvance(c) - scaledOriginX());
                        if (1 != 0) {
                            vertexX[pos++] = (short) lineFormat;
                            lineFormat = palette & 0xfff | (isBold ? 4096 : 0) | (isUnderline ? 8192 : 0);
                        }
                        if (0 != 0)
                            pos++;
                        lineWidth = 0;
                        i--;
                    }
                }
            }
            // The last line is always emitted, so empty text gives one line with end 0 and width
            // 0.
            vertexX[pos++] = (short) length;
            vertexX[pos++] = lineWidth;
            if (1 != 0)
                vertexX[pos++] = (short) lineFormat;
            if (0 != 0)
                pos++;
            // The line count is the number of entries written divided by the stride. For example,
            // two lines fill 1 + 6 = 7 entries, and with a stride of 3 that gives 7 / 3 = 2.
            vertexX[0] = (short) (pos / getStride());
            result = vertexX;
        } else {
            // formatting in effect at the last word break
            boolean savedBold = this.bold;
            boolean savedUnderline = this.underline;
            int savedPalette = this.currentPalette;
            short wordWidth = 0;
            boolean curBold = this.bold;
            boolean curUnderline = this.underline;
            int curPalette = this.currentPalette;
            int lineFormat = 0;
            if (1 != 0) {
                if (curPalette >= 4095)
                    GfxUtil.checkCondition(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                lineFormat = curPalette & 0xfff | (curBold ? 4096 : 0) | (curUnderline ? 8192 : 0);
            }
            short lineWidth = 0;
            // lastSpace is the index of the latest break character. hasSpace tells whether the
            // current line has one. Without breakAnywhere, a line can only be broken at such a
            // character.
            int lastSpace = 0;
            int cursorWidth = 0;
            int hasSpace = 0;
            int prevCursorWidth = 0;
            int pos = 1;
            for (int i = 0; i < length; i++) {
                char c = text.charAt(i);
                // Break characters are the space, plus defaultSeparator when the char map is ready
                // and extraSpaceChar when packName is set.
                if (c != ' ' && (1 == 0 || !charMapReady || c != defaultSeparator) && (!packName || c != extraSpaceChar)
                        && (0 == 0 || c != defaultSeparator)) {
                    if (1 != 0 && c == '\\') {
                        i++;
                        if (0 == 0) {
                            char code = text.charAt(i);
                            if (code == '^') {
                                if (0 == 0) {
                                    if (!curBold)
                                        curBold = true;
                                    else
                                        curBold = false;
                                }
                            } else if (1 != 0) {
                                if (code == '_') {
                                    if (0 == 0) {
                                        if (!curUnderline)
                                            curUnderline = true;
                                        else
                                            curUnderline = false;
                                    }
                                } else {
                                    int paletteIndex = (code & 0xff) - 48;
                                    if (paletteIndex < paletteCount)
                                        curPalette = paletteIndex;
                                }
                            }
                        }
                    } else if (c == '\n') {
                        vertexX[pos++] = (short) i;
                        vertexX[pos++] = lineWidth;
                        if (1 != 0) {
                            vertexX[pos++] = (short) lineFormat;
                            if (curPalette >= 4095)
                                GfxUtil.checkCondition(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                            lineFormat = curPalette & 0xfff | (curBold ? 4096 : 0) | (curUnderline ? 8192 : 0);
                        }
                        if (0 != 0) {
                            if (hasCursorC) {
                                vertexX[pos] = (short) cursorWidth;
                                cursorWidth = 0;
                                prevCursorWidth = 0;
                            }
                            pos++;
                            lineWidth = 0;
                            wordWidth = 0;
                        } else {
                            lineWidth = 0;
                            wordWidth = 0;
                        }
                    } else {
                        int glyph;
                        // Control characters take no width. \001 skips itself and the next
                        // character, \002 uses the next character as a raw glyph index, and any
                        // other control character is ignored.
                        if (c < ' ') {
                            if (c == '\001') {
                                i++;
                                continue;
                            }
                            if (c != '\002')
                                continue;
                            i++;
                            glyph = text.charAt(i);
                        } else if (1 != 0) {
                            glyph = mapChar(c);
                        } else {
                            glyph = charMap[c] & 0xff;
                        }
                        int advance;
                        if (1 != 0) {
                            if (1 != 0 && charMapReady) {
                                advance = getCharAdvance(text.charAt(i)) + scaledOriginX();
                            } else {
                                // Glyph indices above getModuleByteCount() fall back to glyph 0.
                                if (glyph > getModuleByteCount()) {
                                    if (0 != 0)
                                        GfxUtil.logDebug("Character not available: c = " + glyph);
                                    glyph = 0;
                                }
                                advance = getCharAdvance(glyph) + scaledOriginX();
                                if (0 != 0 && hasCursorC)
                                    cursorWidth += getCharWidth(glyph);
                            }
                        } else if (0 != 0) {
                            advance = getCharAdvance(glyph) + scaledOriginX();
                        } else if (1 != 0 && charMapReady) {
                            advance = getCharAdvance(text.charAt(i)) + scaledOriginX();
                        } else {
                            if (glyph >= getFrameModuleCount(0)) {
                                if (0 != 0)
                                    GfxUtil.logDebug("Character not available: c = " + glyph);
                                glyph = 0;
                            }
                            advance = getCharAdvance(glyph) + scaledOriginX();
                        }
                        // Bold text is one pixel wider per character.
                        if (curBold)
                            advance++;
                        wordWidth += (short) advance;
                        lineWidth += (short) advance;
                        // With no break character on the line and breakAnywhere off, an overlong
                        // word stays on its line and overruns maxWidth.
                        if (lineWidth > maxWidth && (hasSpace != 0 || breakAnywhere)) {
                            // With breakAnywhere, the current character is dropped and reprocessed
                            // on the next line. Otherwise scanning rewinds to the last break
                            // character, and the whole pending word moves down.
                            if (breakAnywhere) {
                                lineWidth -= (short) advance;
                                i = (short) (i - 1);
                            } else {
                                i = lastSpace;
                            }
                            // Trailing spaces before the break are removed from the stored width.
                            for (int j = i; j >= 0 && (text.charAt(j) == ' ' || 1 != 0 && charMapReady && glyph == defaultSeparator
                                    || 0 != 0 && glyph == defaultSeparator || packName && glyph == extraSpaceChar); j--) {
                                if (0 == 0 && 0 == 0 && 1 == 0 || text.charAt(j) == ' ')
                                    lineWidth -= (short) getSpaceWidth();
                            }
                            if (breakAnywhere) {
                                wordWidth = 0;
                                savedUnderline = curUnderline;
                                savedPalette = curPalette;
                            } else {
                                curBold = savedBold;
                            }
                            // The stored width excludes the word that moves to the next line. In
                            // breakAnywhere mode wordWidth was just cleared, so the full width is
                            // kept.
                            vertexX[pos++] = (short) (i + 1);
                            vertexX[pos++] = (short) (lineWidth - wordWidth);
                            if (1 != 0) {
                                vertexX[pos++] = (short) lineFormat;
                                if (curPalette >= 4095)
                                    GfxUtil.checkCondition(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                                lineFormat = savedPalette & 0xfff | (curBold ? 4096 : 0) | (savedUnderline ? 8192 : 0);
                                curPalette = savedPalette;
                                curUnderline = savedUnderline;
                            }
                            if (0 != 0) {
                                if (hasCursorC) {
                                    vertexX[pos] = (short) prevCursorWidth;
                                    cursorWidth = 0;
                                    prevCursorWidth = 0;
                                }
                                pos++;
                            }
                            lineWidth = 0;
                            savedBold = curBold;
                            hasSpace = 0;
                            lastSpace = i;
                        }
                    }
                } else {
                    // Only a real space adds width. The other break characters are zero-width.
                    if (0 == 0 && 0 == 0 && 1 == 0 || c == ' ')
                        lineWidth = (short) ((short) getSpaceWidth() + lineWidth);
                    short spaceIndex = (short) i;
                    if (1 != 0) {
                        // The formatting at this break becomes the starting formatting of the next
                        // line if the line ends here.
                        savedPalette = curPalette;
                        savedUnderline = curUnderline;
                    }
                    // When a space itself overflows, the line ends at this break without moving
                    // any word down.
                    if (lineWidth > maxWidth && !breakAnywhere) {
                        for (int j = spaceIndex; j >= 0 && (text.charAt(j) == ' ' || 1 != 0 && charMapReady && text.charAt(j) == defaultSeparator
                                || packName && c == extraSpaceChar || 0 != 0 && text.charAt(j) == defaultSeparator); j--) {
                            if (0 == 0 && 0 == 0 && 1 == 0 || text.charAt(j) == ' ')
                                lineWidth -= (short) getSpaceWidth();
                        }
                        int end;
                        // The loop skips the whole run of break characters, so the next line does
                        // not start with them. The outer loop's i++ then lands on the first
                        // character after the run.
                        for (end = spaceIndex; end < length && (text.charAt(end) == ' ' || 1 != 0 && charMapReady && text.charAt(end) == defaultSeparator
                                || 0 != 0 && text.charAt(end) == defaultSeparator || packName && c == extraSpaceChar); end++) {
                        }
                        short lineEnd = (short) (end - 1);
                        vertexX[pos++] = (short) (lineEnd + 1);
                        vertexX[pos++] = (short) (lineWidth - 0);
                        if (1 != 0) {
                            vertexX[pos++] = (short) lineFormat;
                            if (curPalette >= 4095)
                                GfxUtil.checkCondition(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                            lineFormat = savedPalette & 0xfff | (curBold ? 4096 : 0) | (savedUnderline ? 8192 : 0);
                            curPalette = savedPalette;
                            curUnderline = savedUnderline;
                        }
                        if (0 != 0) {
                            if (hasCursorC) {
                                vertexX[pos] = (short) cursorWidth;
                                cursorWidth = 0;
                                prevCursorWidth = 0;
                            }
                            pos++;
                        }
                        lineWidth = 0;
                        hasSpace = 0;
                        savedBold = curBold;
                        i = lineEnd;
                        wordWidth = 0;
                        lastSpace = lineEnd;
                    } else if (0 != 0 && hasCursorC) {
                        int newCursorWidth = getCharWidth(mapChar(c)) + cursorWidth;
                        wordWidth = 0;
                        lastSpace = spaceIndex;
                        hasSpace = 1;
                        savedBold = curBold;
                        prevCursorWidth = cursorWidth;
                        cursorWidth = newCursorWidth;
                    } else {
                        // A fitting space ends the current word. Its width restarts from 0, and
                        // this position becomes the break point.
                        wordWidth = 0;
                        lastSpace = spaceIndex;
                        hasSpace = 1;
                        savedBold = curBold;
                    }
                }
            }
            // The remaining text becomes the last line, even when it is empty.
            vertexX[pos++] = (short) length;
            vertexX[pos++] = lineWidth;
            if (1 != 0)
                vertexX[pos++] = (short) lineFormat;
            if (0 != 0 && hasCursorC) {
                if (hasCursorC)
                    vertexX[pos] = (short) cursorWidth;
                pos++;
            }
            vertexX[0] = (short) (pos / getStride());
            result = vertexX;
        }
        return result;
    }

    void setBaseline(int activeFrame) {
        if (1 != 0)
            this.activeFrame = activeFrame;
    }

    /**
     * Reads frameBytes as unsigned, so values range from 0 to 255.
     */
    public final int getAdvance(int i) {
        int value;
        if (0 == 0 && (0 == 0 || (flags & 0x80000) == 0))
            value = frameBytes[i] & 0xff;
        else
            value = frameShorts[i];
        return value;
    }

    /**
     * Reads frameFlags as unsigned, so values range from 0 to 255.
     */
    final int getFrameModuleCount(int i) {
        int value;
        if (0 == 0 && (0 == 0 || (flags & 0x800) == 0))
            value = frameFlags[i] & 0xff;
        else
            value = frameDurations[i];
        return value;
    }

    /**
     * Returns 0 when kerning is null. Otherwise the byte is read signed, from -128 to 127.
     */
    final int getModuleType(int i) {
        int value;
        if (1 != 0 && kerning != null)
            value = kerning[i];
        else
            value = 0;
        return value;
    }

    /**
     * Reads glyphXs as unsigned, so values range from 0 to 65535.
     */
    public final int getGlyphX(int i) {
        int value;
        if (1 != 0)
            value = glyphXs[i] & 0xffff;
        else
            value = glyphXs8[i] & 0xff;
        return value;
    }

    /**
     * Reads glyphYs as unsigned, so values range from 0 to 65535.
     */
    public final int getGlyphY(int i) {
        int value;
        if (1 != 0)
            value = glyphYs[i] & 0xffff;
        else
            value = glyphYs8[i] & 0xff;
        return value;
    }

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
            rx = screenHeight - y - getTransformedModuleWidth(moduleIndex, rflags);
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
                GfxUtil.logDebug("PaintModule(g_  "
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
                        GfxUtil.checkCondition(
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
                GfxUtil.checkCondition(false,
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
                else if (0 != 0 && GfxUtil.isKeyActive(9))
                {
                    g.setColor(GfxUtil.redToGray(moduleColors[moduleIndex]));
                }
                else if (0 != 0 && GfxUtil.isKeyActive(14))
                {
                    g.setColor(GfxUtil.effectParams[14][0]);
                }
                else
                {
                    // Solid primitives take their colour from moduleColors. The gradient reads the
                    // same entry again as its first colour.
                    g.setColor(moduleColors[moduleIndex]);
                }
                if (0 != 0 && GfxUtil.isKeyActive(13))
                {
                    int wp = GfxUtil.getStepX();
                    int hp = GfxUtil.getStepY();
                    width = width * wp / 100;
                    extent = extent * hp / 100;
                }
                // Shape codes: 1 rectangle outline, 2 filled rectangle, 3 arc outline, 4 filled arc, 6
                // triangle outline, 7 filled triangle, 8 line, 9 gradient. Any other code draws
                // nothing.
                switch (kerning[moduleIndex])
                {
                case 1:
                    // rectangle outline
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
                            // Width and height are reduced by one before the outline. A 10x4 module
                            // calls drawRect with 9x3.
                            rectWidth--;
                            extent--;
                        }
                        if (0 != 0 && GfxUtil.isKeyActive(12))
                        {
                            int alpha = GfxUtil.effectParams[12][1];
                            GfxUtil.drawBorder(g, x, y, rectWidth, extent,
                                    moduleColors[moduleIndex] & 0xffffff | alpha << 24);
                            break;
                        }
                        GfxUtil.drawRect(g, x, y, rectWidth, extent);
                    }
                    break;
                case 2:
                    // filled rectangle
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
                            GfxUtil.fillRectangle(g, x, y, width, extent);
                            break;
                        }
                        // A fill colour whose alpha byte is neither 0xFF nor 0 is drawn as a blended
                        // filled rectangle. Fully opaque and zero alpha both take fillRectangle
                        // below.
                        if ((moduleColors[moduleIndex] & ~0xffffff) != 0xff000000
                                && (moduleColors[moduleIndex] & ~0xffffff) != 0)
                        {
                            if (0 == 0)
                            {
                                if (0 != 0 && GfxUtil.isKeyActive(9))
                                {
                                    GfxUtil.setFillColor(GfxUtil.redToGray(moduleColors[moduleIndex]));
                                    GfxUtil.renderRegion(g, x, y, width, extent);
                                    break;
                                }
                                GfxUtil.setFillColor(moduleColors[moduleIndex]);
                                GfxUtil.renderRegion(g, x, y, width, extent);
                            }
                            break;
                        }
                        if (0 != 0 && GfxUtil.isKeyActive(12))
                        {
                            GfxUtil.setFillColor(GfxUtil.effectParams[12][1] << 24
                                    | moduleColors[moduleIndex] & 0xffffff);
                            GfxUtil.renderRegion(g, x, y, width, extent);
                            break;
                        }
                        GfxUtil.fillRectangle(g, x, y, width, extent);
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
                        // Code 3 draws the outline and returns. Code 4 falls through to the fill.
                        if (0 == 0 && kerning[moduleIndex] == 3)
                        {
                            GfxUtil.drawArc(g, x, y, extent, arcHeight, startAngle, sweep);
                            break;
                        }
                        if (0 == 0)
                        {
                            GfxUtil.fillArc(g, x, y, extent, arcHeight, startAngle, sweep);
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
                            GfxUtil.fillTriangle(g, originX, originY, dx1 + originX, off1 + originY,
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
                            GfxUtil.fillGradient(g, x + 0, y + 0, extent, gradientHeight, color1,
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
                    GfxUtil.checkCondition(false,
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
                        if (1 != 0 && (this.flags & 0x20000000) != 0)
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
                                                drawHeight, 0, byteAnchorX[moduleIndex] & 0xff,
                                                byteAnchorY[moduleIndex] & 0xff))
                                        {
                                            g.drawImage(cachedImages[currentPalette][0][0],
                                                    rx - (byteAnchorX[moduleIndex] & 0xff),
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
                                                drawHeight, 0, byteAnchorX[moduleIndex] & 0xff,
                                                byteAnchorY[moduleIndex] & 0xff))
                                        {
                                            g.drawImage(imageCache[currentPalette][0],
                                                    rx - (byteAnchorX[moduleIndex] & 0xff),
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
                                            drawHeight, 0, byteAnchorX[moduleIndex] & 0xff,
                                            byteAnchorY[moduleIndex] & 0xff))
                                    {
                                        if (0 != 0)
                                        {
                                            g.drawImage(Image.createImage(imageCache[currentPalette][0],
                                                    byteAnchorX[moduleIndex] & 0xff,
                                                    byteAnchorY[moduleIndex] & 0xff, extent, drawHeight, 0),
                                                    rx, ry, 0);
                                        }
                                        else
                                        {
                                            g.drawRegion(imageCache[currentPalette][0],
                                                    byteAnchorX[moduleIndex] & 0xff,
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
                                        g.drawImage(Image.createImage(imageCache[currentPalette][0],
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
                                GfxUtil.checkCondition(false,
                                        "Not loaded module image: pal = " + currentPalette
                                                + " module = " + moduleIndex + " flags = " + rflags);
                            }
                            if (0 != 0 && 1 != 0 && (this.flags & 0x2000000) != 0)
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
                                GfxUtil.checkCondition(false,
                                        "Not loaded module image: pal = " + currentPalette
                                                + " module = " + moduleIndex);
                            }
                            if (0 != 0 && 1 != 0 && (this.flags & 0x2000000) != 0)
                            {
                                Image img = imageCache[currentPalette][moduleIndex];
                                if (img == null)
                                {
                                    img = buildPng8Indexed(currentPalette, false, moduleIndex, extent,
                                            drawHeight, 0);
                                }
                                if (img == null)
                                {
                                    GfxUtil.checkCondition(false, "Not loaded module image");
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
                                        g.drawImage(Image.createImage(imageCache[currentPalette][moduleIndex],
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
                        if (0 == 0 && GfxUtil.canDraw(g))
                        {
                            int clipX = GfxUtil.getClipLeft(g);
                            int clipY = GfxUtil.getClipRight(g);
                            int clipW = GfxUtil.getViewWidth(g);
                            int clipH = GfxUtil.getViewHeight(g);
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
                            if (0 != 0 && GfxUtil.isKeyActive(13))
                            {
                                int wp = GfxUtil.getStepX();
                                int hp = GfxUtil.getStepY();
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
                        if (1 != 0 && (1 == 0 || (this.flags & 0x20000000) != 0))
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
                            if (1 == 0 || (this.flags & 0x20000000) != 0)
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
                                    if (1 != 0 && (1 == 0 || (this.flags & 0x20) != 0))
                                    {
                                        srcX = moduleAnchorX[moduleIndex];
                                        srcY = moduleAnchorY[moduleIndex];
                                    }
                                    else if (0 != 0 && (1 == 0 || (this.flags & 2) != 0))
                                    {
                                        srcX = byteAnchorX[moduleIndex] & 0xff;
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
                                    else if ((this.flags & 0x40000000) != 0)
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
                                    if (GfxUtil.isPXF_Initialized && (GfxUtil.effectFlags & 0xf7e0) != 0)
                                    {
                                        boolean alpha = this.hasAlpha;
                                        int[] pixels = getPixelBufferInt(null);
                                        GfxUtil.drawRgbRegion(img, pixels, 0, extent, srcX, srcY, extent,
                                                drawHeight);
                                        int[] mapped = GfxUtil.applyEffects(g, pixels, rx, ry, moduleWidth,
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
                                            g.drawImage(GfxUtil.createPixelBuffer(mapped, moduleWidth, moduleHeight, alpha),
                                                    rx, ry, 0);
                                        }
                                        else if (0 != 0)
                                        {
                                            GfxUtil.drawRgb(g, mapped, 0, moduleWidth, rx, ry, moduleWidth,
                                                    moduleHeight, alpha, true, 0, -1, false);
                                        }
                                        else
                                        {
                                            GfxUtil.drawRgb(g, mapped, 0, moduleWidth, rx, ry, moduleWidth,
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
                                            boolean alpha = GfxUtil.alphaDirty;
                                            int[] pixels = getPixelBufferInt(null);
                                            GfxUtil.drawRgbRegion(img, pixels, 0, extent, offsetX, srcY, extent,
                                                    drawHeight);
                                            GfxUtil.drawRgb(g, pixels, 0, extent, rx, ry, extent, drawHeight,
                                                    alpha, alpha, rflags, -1, false);
                                        }
                                        else if (checkOperation(img, rx, ry, extent, drawHeight,
                                                ROTATE_MAP_A[rflags & 7], offsetX, srcY))
                                        {
                                            if (0 != 0)
                                            {
                                                g.drawImage(Image.createImage(img, offsetX, srcY, extent,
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
                                    if (intCache == null || intCache[currentPalette] == null)
                                    {
                                        buildCacheImages(currentPalette, 0, 0, 0);
                                    }
                                    if (checkOperation(intCache[currentPalette][0], rx, ry, extent, drawHeight,
                                            0, 0, 0))
                                    {
                                        GfxUtil.drawRgb(g, intCache[currentPalette][0], 0, extent, rx, ry,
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
                                    srcX = byteAnchorX[moduleIndex] & 0xff;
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
                                        g.drawImage(Image.createImage(img, offsetX, srcY, extent, drawHeight,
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
                        if (1 != 0 && (1 == 0 || (this.flags & 0x1000008) != 0) && 0 == 0)
                        {
                            if (imageCache != null && imageCache[currentPalette] != null)
                            {
                                // Per-module caches are looked up separately. Either one, or
                                // neither, may be present for a given palette.
                                img = imageCache[currentPalette][moduleIndex];
                            }
                            int[] pixels;
                            if (intCache != null && intCache[currentPalette] != null)
                            {
                                pixels = intCache[currentPalette][moduleIndex];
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
                                    GfxUtil.logDebug("PaintModule: Single Frame Module Cache Hit! Pal["
                                                + currentPalette + "] and Module[" + moduleIndex + "]");
                                }
                            }
                            if (0 != 0)
                            {
                                if (img == null && (cacheFlags & 8) != 0
                                        && (byteRows == null || byteRows[moduleIndex] == null))
                                {
                                    buildPaletteIndexCacheImages(moduleIndex, moduleIndex);
                                }
                            }
                            else if ((cacheFlags & 8) != 0)
                            {
                                // Cache bit 8 is reported through the assert here and then ignored
                                // by the drawing below.
                                GfxUtil.checkCondition(false,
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
                                        pixels = decodeImageInt(moduleIndex);
                                    }
                                    // A failed decode draws nothing and leaves cachedModuleKey
                                    // unchanged.
                                    if (pixels == null)
                                    {
                                        if (0 != 0)
                                        {
                                            GfxUtil.logDebug("DecodeImage() FAILED !");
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
                                    if (1 != 0 || GfxUtil.isPXF_Initialized && (GfxUtil.effectFlags & 0xf7e0) != 0)
                                    {
                                        if (GfxUtil.isPXF_Initialized && (GfxUtil.effectFlags & 0xf7e0) != 0)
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
                                            pixels = GfxUtil.applyEffects(g, pixels, rx, ry, moduleHeight,
                                                    mappedHeight, rflags, alpha, blendEnabled);
                                            if (pixels == null)
                                            {
                                                return;
                                            }
                                            alpha = GfxUtil.alphaDirty;
                                            moduleWidth = GfxUtil.lastWidth;
                                            moduleHeight = GfxUtil.lastHeight;
                                            if (0 != 0)
                                            {
                                                g.drawImage(GfxUtil.createPixelBuffer(pixels, moduleWidth, moduleHeight,
                                                        alpha), rx, ry, 0);
                                                return;
                                            }
                                            if (0 != 0)
                                            {
                                                GfxUtil.drawRgb(g, pixels, 0, moduleWidth, rx, ry, moduleWidth,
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
                                                        ? GfxUtil.createPixelBuffer(rotated, drawHeight, extent, this.hasAlpha)
                                                        : GfxUtil.createPixelBuffer(rotated, extent, drawHeight, this.hasAlpha);
                                            }
                                            else if ((rflags & 4) != 0)
                                            {
                                                moduleImage = GfxUtil.createPixelBuffer(pixels, drawHeight, extent,
                                                        this.hasAlpha);
                                            }
                                            else
                                            {
                                                moduleImage = GfxUtil.createPixelBuffer(pixels, extent, drawHeight,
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
                                        GfxUtil.drawRgb(g, pixels, 0, moduleHeight, x, y, moduleHeight,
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
                                        GfxUtil.drawRgb(g, pixels, 0, moduleHeight, x, y, moduleHeight,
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
                                                ? GfxUtil.createPixelBuffer(rotated, drawHeight, extent, this.hasAlpha)
                                                : GfxUtil.createPixelBuffer(rotated, extent, drawHeight, this.hasAlpha);
                                    }
                                    else if ((rflags & 4) != 0)
                                    {
                                        img = GfxUtil.createPixelBuffer(pixels, drawHeight, extent, this.hasAlpha);
                                    }
                                    else
                                    {
                                        img = GfxUtil.createPixelBuffer(pixels, extent, drawHeight, this.hasAlpha);
                                    }
                                }
                                if (GfxUtil.isPXF_Initialized && (GfxUtil.effectFlags & 0xf7e0) != 0)
                                {
                                    // The image is mapped with the original module size and flags.
                                    // A null result draws nothing.
                                    int[] mapped = GfxUtil.processSpriteEffects(g, img, rx, ry, moduleWidth, moduleHeight,
                                            rflags, alpha, blendEnabled);
                                    if (mapped != null)
                                    {
                                        boolean mappedAlpha = GfxUtil.alphaDirty;
                                        int mappedWidth = GfxUtil.lastWidth;
                                        int mappedHeight = GfxUtil.lastHeight;
                                        if (0 != 0)
                                        {
                                            g.drawImage(GfxUtil.createPixelBuffer(mapped, mappedWidth, mappedHeight,
                                                    mappedAlpha), rx, ry, 0);
                                        }
                                        else if (0 != 0)
                                        {
                                            GfxUtil.drawRgb(g, mapped, 0, mappedWidth, rx, ry, mappedWidth,
                                                    mappedHeight, mappedAlpha, true, 0, -1, false);
                                        }
                                        else
                                        {
                                            GfxUtil.drawRgb(g, mapped, 0, mappedWidth, rx, ry, mappedWidth,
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
                                        GfxUtil.drawRgbRegion(img, buffer, 0, glyphHeight, 0, 0, glyphHeight,
                                                regionHeight);
                                        GfxUtil.drawRgb(g, buffer, 0, glyphHeight, rx, ry, glyphHeight,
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
                                                GfxUtil.drawRgbRegion(img, buffer, 0, imgWidth, 0, 0, imgWidth,
                                                        imgHeight);
                                                GfxUtil.drawRgb(g, buffer, 0, moduleWidth, rx, ry, moduleWidth,
                                                        moduleHeight, alpha, alpha, rflags, -1, true);
                                            }
                                            else if (ROTATE_MAP_A[rflags & 7] == 0)
                                            {
                                                g.drawImage(img, rx, ry, 0);
                                            }
                                            else if (0 != 0)
                                            {
                                                g.drawImage(Image.createImage(img, 0, 0, glyphHeight, regionHeight,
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
                                    pixels = decodeImageInt(moduleIndex);
                                    if (isExtendedMode())
                                    {
                                        cachedModuleKey = currentPalette << 16 | moduleIndex;
                                    }
                                    if (0 != 0 && activeCacheSlot >= 0)
                                    {
                                        cacheRow(moduleIndex, extent * drawHeight, pixels);
                                    }
                                }
                                if (GfxUtil.isPXF_Initialized && (GfxUtil.effectFlags & 0xf7e0) != 0)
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
                                        pixels = GfxUtil.processSpriteEffectsData(g, byteRows[moduleIndex],
                                                intPalettes[currentPalette], rx, ry, moduleHeight, mappedHeight,
                                                rflags, this.hasAlpha, blendEnabled);
                                    }
                                    else
                                    {
                                        pixels = GfxUtil.applyEffects(g, pixels, rx, ry, moduleHeight, mappedHeight,
                                                rflags, alpha, blendEnabled);
                                    }
                                    if (pixels == null)
                                    {
                                        return;
                                    }
                                    alpha = GfxUtil.alphaDirty;
                                    extent = GfxUtil.lastWidth;
                                    drawHeight = GfxUtil.lastHeight;
                                    // The mapped pixels already include the transform, and the new
                                    // size replaces extent and drawHeight.
                                    rflags = 0;
                                    fromCache = 0 != 0 ? 1 : fromCache;
                                    if (0 != 0)
                                    {
                                        g.drawImage(GfxUtil.createPixelBuffer(pixels, extent, drawHeight, alpha), rx, ry, 0);
                                        return;
                                    }
                                    moduleHeight = drawHeight;
                                    moduleWidth = extent;
                                }
                                else if (0 != 0 && (cacheFlags & 8) != 0)
                                {
                                    // expand the palette indices into colors
                                    pixels = getPixelBufferInt(null);
                                    int[] palette = intPalettes[currentPalette];
                                    byte[] indices = byteRows[moduleIndex];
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
                                    GfxUtil.drawRgb(g, pixels, 0, moduleHeight, x, y, moduleHeight,
                                            pixelsHeight, alpha, alpha, flags, drawMode, usePixelCopy);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

	/**
	 * Paints each module of the frame in stored order at (pointX, pointY) with the given
	 * transform, so later modules cover earlier ones.
	 */
	void paintFrames(Canvas2 canvas, int frameID, int pointX, int pointY, int transform, int horizontalPivot, int verticalPivot){
		if (0 != 0){
			int x = getFrameX(frameID) + pointX;
			int y = getFrameY(frameID) + pointY;
			int dst_clip_pos_x = GfxUtil.getClipLeft(canvas);
			int dst_clip_pos_y = GfxUtil.getClipRight(canvas);
			if (!GfxUtil.rectsIntersect(x, y, getFrameWidth(frameID) + x - 1, getFrameHeight(frameID) + y - 1, dst_clip_pos_x, dst_clip_pos_y, GfxUtil.getViewWidth(canvas) + dst_clip_pos_x - 1, GfxUtil.getViewHeight(canvas) + dst_clip_pos_y - 1)){
				return;
			}
		}
		// -1 means the frame was drawn from the cache
		int moduleCount;
		if (0 != 0 && operationMode == 0 && isFrameCached(frameID, currentPalette)){
			if (0 != 0 && (cacheFlags & 2) != 0){
				GfxUtil.logDebug("PaintFrame: Frame is cached but because module masking is enabled it is not being used!");
				moduleCount = getFrameModuleCount(frameID);
			}else if (!drawFrame(canvas, frameID, pointX, pointY, transform)){
				moduleCount = getFrameModuleCount(frameID);
			}else{
				moduleCount = -1;
			}
		}else{
			moduleCount = getFrameModuleCount(frameID);
		}
		// Zero or -1 modules paints nothing, and the key below is then left as it was.
		if (moduleCount > 0){
			if (isExtendedMode()){
				// Reset to the same value before and after the loop so no module key carries over
				// from another frame.
				cachedModuleKey = 268435455;
			}
			if (0 != 0 && (cacheFlags & 2) != 0){
				// mask modules select which of the following modules are painted
				int curVal = 0;
				for (int j = 0; j < moduleCount; j++){
					int memberIndex = getModuleIndex(frameID, j);
					if (getModuleType(memberIndex) == 5 && memberIndex < 32){
						curVal = 1 << memberIndex;
					}else if ((clipMask & curVal) != 0){
						paintModule(canvas, frameID, j, pointX, pointY, transform, horizontalPivot, verticalPivot);
					}
				}
			}else{
				for (int j = 0; j < moduleCount; j++){
					paintModule(canvas, frameID, j, pointX, pointY, transform, horizontalPivot, verticalPivot);
				}
			}
			if (isExtendedMode()){
				cachedModuleKey = 268435455;
			}
		}
	}

	// Draw the Quad within the Frame
	void paintModule(Canvas2 canvas, int frameID, int quadID, int pointX, int pointY, int transform, int horizontalPivot, int verticalPivot){
		int idx;
		int moduleId;
		int flipType;
		if (0 != 0){
			idx = frameOffsets[frameID] + quadID << 2;
			flipType = edgeBytes[idx + 3] & 0xFF;
			moduleId = edgeBytes[idx] & 0xFF;
		}else{
			// One entry per module across all frames; frameOffsets gives each frame's first entry.
			idx = frameOffsets[frameID] + quadID;
			flipType = moduleFlags[idx] & 0xFF;
			if (0 == 0 && (0 == 0 || (flags & 0x100000) == 0)){
				moduleId = moduleIndexBytes[idx] & 0xFF;
			}else{
				moduleId = moduleIndexShorts[idx];
			}
		}
		if (0 != 0 && 0 == 0 && (0 == 0 || (flags & 0x100000) == 0)){
			moduleId |= (flipType & 0xc0) << 2;
		}
		if (0 != 0 && (1 == 0 || (flags & 0x4000) != 0) && (cacheFlags & 0x10) == 0){
			currentPalette = frameBytesC[idx] & 0xFF;
		}
		int currentTransMap;
		if (0 != 0 && 0 != 0){
			currentTransMap = initFrameEffect(idx);
		}else{
			currentTransMap = 0;
		}
		int mappedId;
		// A negative activeFrame turns the remapping off, and the module's own id is used for its
		// size.
		if (1 != 0 && (0 == 0 || (flipType & 0x10) == 0) && activeFrame >= 0){
			mappedId = frameCache[activeFrame][moduleId];
		}else{
			mappedId = moduleId;
		}
		int sizeX;
		int sizeY;
		if (0 != 0 && (flipType & 0x10) != 0){
			sizeX = 0;
			sizeY = 0;
		}else{
			sizeX = getGlyphX(mappedId);
			sizeY = getGlyphY(mappedId);
		}
		int x_off;
		int y_off;
		if (1 != 0){
			int offY;
			if (0 != 0){
				x_off = edgeBytes[idx + 1];
				idx += 2;
				offY = edgeBytes[idx];
			}else{
				x_off = getModuleTileXRaw(idx);
				offY = getModuleTileYRaw(idx);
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
				flipType = flipType & ~7 | flipXTable[flipType & 7];
				x_off = -x_off - sizeX;
			}
			if ((transform & 2) != 0){
				flipType = flipType & ~7 | flipYTable[flipType & 7];
				offY = -offY - sizeY;
			}
			// Rotation runs after both flips and uses the already flipped offsets: the new y is
			// the old x, and the new x is -oldY - sizeY.
			if ((transform & 4) != 0){
				flipType = flipType & ~7 | rotateTable[flipType & 7];
				y_off = x_off;
				x_off = -offY - sizeY;
			}else{
				y_off = offY;
			}
		}else{
			if ((flipType & 4) != 0 && (transform & 3) != 0){
				GfxUtil.logDebug("Warning: Applying FLIP to frame that contains a ROTATED module! This will not work correctly, please enable sprite_useTransMappings to have this work properly!");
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
							y_off = -(sizeY + edgeBytes[idx + 1]);
						}else{
							y_off = edgeBytes[idx + 1];
						}
						if ((transform & 2) != 0){
							idx += 2;
							x_off = edgeBytes[idx] + sizeX;
						}else{
							idx += 2;
							x_off = -(edgeBytes[idx] + sizeX);
						}
					}else{
						y_off = edgeBytes[idx + 1];
						idx += 2;
						x_off = -(edgeBytes[idx] + sizeX);
					}
				}else if (0 == 0 && 1 != 0){
					if ((transform & 1) != 0){
						x_off = -(sizeX + edgeBytes[idx + 1]);
					}else{
						x_off = edgeBytes[idx + 1];
					}
					if ((transform & 2) != 0){
						idx += 2;
						y_off = -(sizeY + edgeBytes[idx]);
					}else{
						idx += 2;
						y_off = edgeBytes[idx];
					}
				}else{
					x_off = edgeBytes[idx + 1];
					idx += 2;
					y_off = edgeBytes[idx];
				}
			}else if (0 == 0 && 1 != 0 && (transform & 4) != 0){
				if (0 == 0 && 1 != 0){
					if ((transform & 1) != 0){
						y_off = -(sizeY + getModuleTileXRaw(idx));
					}else{
						y_off = getModuleTileXRaw(idx);
					}
					if ((transform & 2) != 0){
						x_off = getModuleTileYRaw(idx) + sizeX;
					}else{
						x_off = -(getModuleTileYRaw(idx) + sizeX);
					}
				}else{
					y_off = getModuleTileXRaw(idx);
					x_off = -(getModuleTileYRaw(idx) + sizeX);
				}
			}else if (0 == 0 && 1 != 0){
				if ((transform & 1) != 0){
					x_off = -(sizeX + getModuleTileXRaw(idx));
				}else{
					x_off = getModuleTileXRaw(idx);
				}
				if ((transform & 2) != 0){
					y_off = -(sizeY + getModuleTileYRaw(idx));
				}else{
					y_off = getModuleTileYRaw(idx);
				}
			}else{
				x_off = getModuleTileXRaw(idx);
				y_off = getModuleTileYRaw(idx);
			}
		}
		if (0 != 0 && GfxUtil.isKeyActive(13) && (1 == 0 || operationMode != 1)){
			int scaleX = GfxUtil.getStepX();
			int scaleY = GfxUtil.getStepY();
			x_off = x_off * scaleX / 100;
			y_off = y_off * scaleY / 100;
		}
		int final_offset_X = pointX + x_off;
		int final_offset_Y = pointY + y_off;
		if (0 != 0 && (flipType & 0x10) != 0){
			paintFrame(canvas, mappedId, final_offset_X, final_offset_Y, flipType & 0xf, horizontalPivot, verticalPivot);
		}else{
			// Only the low 4 flag bits are passed on as the draw transform.
			paint(canvas, moduleId, final_offset_X, final_offset_Y, flipType & 0xf);
		}
		if (0 != 0 && 0 != 0 && currentTransMap != 0){
			GfxUtil.clearEffectBit(currentTransMap, false);
		}
	}

	/**
	 * Stores width*height pixels from data1 under [cacheId][dataLen]. data1 must hold at least
	 * width*height ints.
	 */
	public void cacheBitmap(int[] data1, int width, int height, int cacheId, int dataLen)
	{
		int pixLen = width * height;
		// With cache bit 1 clear, the pixels become an Image; otherwise they are kept as a raw int
		// array.
		if (0 == 0 && (1 == 0 || (cacheFlags & 1) == 0))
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
				imageCache[cacheId][dataLen] = GfxUtil.createPixelBuffer(transformPixels(data1, height, width, 4, null), height, width, hasAlpha);
			}
			else
			{
				imageCache[cacheId][dataLen] = GfxUtil.createPixelBuffer(data1, width, height, hasAlpha);
			}
			if (0 != 0 && imageCache[cacheId][dataLen].getHeight() == 1 && imageCache[cacheId][dataLen].getWidth() == 1)
			{
				imageCache[cacheId][dataLen] = null;
			}
			return;
		}

		if (0 == 0 || (flags & 8) == 0)
		{
			// An existing buffer is reused when its length matches; otherwise a new one replaces
			// it.
			if (intCache[cacheId][dataLen] == null || intCache[cacheId][dataLen].length != pixLen)
			{
				intCache[cacheId][dataLen] = new int[pixLen];
			}

			if (0 != 0)
			{
				System.arraycopy(transformPixels(data1, height, width, 4, null), 0, intCache[cacheId][dataLen], 0, pixLen);
			}
			else
			{
				// Copied, so the caller may reuse data1 afterwards.
				System.arraycopy(data1, 0, intCache[cacheId][dataLen], 0, pixLen);
			}
		}
	}

	/**
	 * Once the char map is ready, a negative layer is clamped to 0.
	 */
	final void setCurrentLayer( int layerId )
	{
		if (1 != 0 && charMapReady)
		{
			if ( layerId < 0 )
				currentLayer = 0;
			else
				currentLayer = layerId;
		}
		else
		{
			currentLayer = layerId;
		}
	}

	/**
	 * An index outside 0..paletteCount-1 is ignored and the current palette stays as it was.
	 */
	public void setCurrentPalette( int paletteCode )
	{
		if (paletteCode < paletteCount && paletteCode >= 0)
		{
			currentPalette = paletteCode;

			if (!isPaletteAllocated(paletteCode)) GfxUtil.checkCondition(false, "SetCurrentPalette: palette data is not allocated!");

			if (1 != 0 && charMapReady && bitmapFont != null)
			{
				if (moduleIntsA != null)
				{
					// moduleIntsA holds two ints per palette, fill then outline. Palette 3 reads
					// entries 6 and 7, so the array needs at least 8.
					if (paletteCode * 2 + 1 >= moduleIntsA.length)
					{
						if (0 != 0)
						{
							GfxUtil.logDebug( "ERROR: SetCurrentPalette() set the " + paletteCode + " palette but you only have " + (moduleIntsA.length >> 1) + "palette. Please modify your palette array by SetBitmapFontPalette()" );
						}
					}
					else
					{
						bitmapFont.setCacheTint( currentPalette );
						bitmapFont.setFillColor(moduleIntsA[paletteCode * 2]);
						bitmapFont.setOutlineColor(moduleIntsA[paletteCode * 2 + 1]);
					}
				}
				else if (0 != 0)
				{
					GfxUtil.logDebug( "ERROR: Not call SetBitmapFontPalette() yet (m_aiBitmapFontPal == null)" );
				}
			}
		}
	}

	void deallocatePalette(int num)
	{
		deallocatePalettes(num, paletteCount - 1);
	}

	/**
	 * Frees the palette data of palettes from..to, so isPaletteAllocated reports them as not
	 * allocated.
	 */
	void deallocatePalettes(int from, int to)
	{
		if (intPalettes != null)
		{
			for (int i = from; i <= to; i++)
			{
				intPalettes[i] = null;
			}
		}
	}

	/**
	 * Asserts 0 <= num < 16. Returns false past paletteCount, and true for every index below it
	 * while flag 0x20000000 is set.
	 */
	boolean isPaletteAllocated(int num)
	{
		if (num < 0) GfxUtil.checkCondition(false, "DeallocatePalette: invalid palette(" + num + ") passed");
		if (num >= 16) GfxUtil.checkCondition(false, "DeallocatePalette: palId(" + num + ") is bigger then MAX_SPRITE_PALETTES. Increase this value in GLLibConfig!");
		if (num >= paletteCount) return false;
		if (1 != 0 && (1 == 0 || (flags & 0x20000000) != 0)) return true;

		if (1 != 0 && charMapReady)
		{
			return moduleIntsA != null;
		}

		if (0 != 0)
		{
			if (shortPalettes != null)
			{
				return shortPalettes[num] != null;
			}
		}
		else if (intPalettes != null)
		{
			return intPalettes[num] != null;
		}
		// With no palette array at all, the palette counts as allocated.
		return true;
	}

	final int getModuleOffsetX(int val)
	{
		return 0 != 0 ? (int) animDataA[val] : (int) animDataByteA[val];
	}

	final int getModuleOffsetY(int val)
	{
		return 0 != 0 ? (int) animDataB[val] : (int) animDataByteB[val];
	}

	final int getModuleTileXRaw(int val)
	{
		return 1 == 0 && (0 == 0 || (flags & 0x400) == 0) ? (int) moduleBytesF[val] : (int) moduleShortsF[val];
	}

	final int getModuleTileYRaw(int val)
	{
		return 1 == 0 && (0 == 0 || (flags & 0x400) == 0) ? (int) moduleBytesG[val] : (int) moduleShortsG[val];
	}

	/**
	 * Frame bounds are stored as 4 entries per frame (x, y, width, height); frame 3 uses entries
	 * 12..15. The byte table is read unless flag 0x400 or cache flag 4 is set.
	 */
	int getFrameWidth(int frameID){
		int w;

		if (1 != 0){
			// Width is read unsigned, 0..255 from bytes or 0..65535 from shorts, while x and y
			// stay signed.
			w = (flags & 0x400) == 0 && (cacheFlags & 4) == 0 ? frameIndices[(frameID << 2) + 2] & 0xFF : frameRectShorts[(frameID << 2) + 2] & 0xFFFF;
		}else{
			measureFrameQuick(boundsScratch, frameID, 0, 0, 0, false);
			w = boundsScratch[2] - boundsScratch[0];
		}

		return w;
	}

	int getFrameHeight(int frameID){
		int h;

		if (1 != 0){
			h = (flags & 0x400) == 0 && (cacheFlags & 4) == 0 ? frameIndices[(frameID << 2) + 3] & 0xFF : frameRectShorts[(frameID << 2) + 3] & 0xFFFF;
		}else{
			measureFrameQuick(boundsScratch, frameID, 0, 0, 0, false);
			h = boundsScratch[3] - boundsScratch[1];
		}

		return h;
	}

	int getFrameX(int frameID){
		int x;

		if (1 != 0){
			x = (flags & 0x400) == 0 && (cacheFlags & 4) == 0 ? (int) frameIndices[(frameID << 2) + 0] : (int) frameRectShorts[(frameID << 2) + 0];
		}else{
			measureFrameQuick(boundsScratch, frameID, 0, 0, 0, false);
			x = boundsScratch[0];
		}

		return x;
	}

	int getFrameY(int frameID){
		int y;

		if (1 != 0){
			y = (flags & 0x400) == 0 && (cacheFlags & 4) == 0 ? (int) frameIndices[(frameID << 2) + 1] : (int) frameRectShorts[(frameID << 2) + 1];
		}else{
			measureFrameQuick(boundsScratch, frameID, 0, 0, 0, false);
			y = boundsScratch[1];
		}

		return y;
	}

	public final int[] renderFrame( int frameIndex )
	{
		return collectFrameModules( frameIndex, (int[]) null, 0, -1);
	}

	/**
	 * A negative or too large id gives false rather than an exception.
	 */
	public final boolean isCached(final int segmentId)
	{
		return segmentId < 0 ? false
				: 0 != 0 ? cachedImages == null ? false : segmentId >= cachedImages.length ? false : cachedImages[segmentId] != null
				: imageCache == null ? false : segmentId >= imageCache.length ? false : imageCache[segmentId] != null;
	}

	/**
	 * Grows the cache table to cacheSize+1 slots and keeps existing slots. Returns -1 when no
	 * cache table exists.
	 */
	int allocateExtraCache(int cacheSize){
		if (cacheSize < 0){
			GfxUtil.checkCondition(false, "AllocateExtraCache: cache id(" + cacheSize + ") must be >= 0.");
		}
		if (0 != 0){
			if (1 != 0 && (cacheFlags & 1) != 0){
				if (cacheShortArrays == null){
					cacheSize = -1;
				}else if (cacheSize >= cacheShortArrays.length){
					short[][][] foo = cacheShortArrays;
					cacheShortArrays = new short[cacheSize+1][][];
					for (int i = foo.length; --i >= 0;)
					{
						cacheShortArrays[i] = foo[i];
					}
				}
			}else if (imageCache == null){
				cacheSize = -1;
			}else if (cacheSize >= imageCache.length){
				Image[][] foo = imageCache;
				imageCache = new Image[cacheSize+1][];
				for (int i = foo.length; --i >= 0;)
				{
					imageCache[i] = foo[i];
				}
			}
		}else if (0 == 0 && (1 == 0 || (cacheFlags & 1) == 0)){
			if (imageCache == null){
				cacheSize = -1;
			}else if (cacheSize >= imageCache.length){
				Image[][] foo = imageCache;
				imageCache = new Image[cacheSize+1][];
				for (int i = foo.length; --i >= 0;)
				{
					imageCache[i] = foo[i];
				}
			}
		}else if (intCache == null){
			cacheSize = -1;
		}else if (cacheSize >= intCache.length){
			int[][][] foo = intCache;
			intCache = new int[cacheSize+1][][];
			for (int i = foo.length; --i >= 0;)
			{
				intCache[i] = foo[i];
			}
		}

		if (cacheSize > -1){
			// paletteCount is raised to cover the id: cacheSize 5 with 3 palettes gives 6.
			if (paletteCount <= cacheSize){
				paletteCount = cacheSize + 1;
			}
			ensureCacheArrays(cacheSize);
		}
		return cacheSize;
	}

	// Maps a character code to its module index through the hashed char map
	int mapChar(int c_val)
	{
		int j = 2;
		if (1 == 0 || !charMapReady)
		{
			if (0 != 0)
			{
				if (charMapInt == null)
				{
					GfxUtil.logDebug("ERROR: _pMapCharInt is null!!! Did you set the Char Map?");
					c_val = 0;
					return c_val;
				}
			}
			else if (charMap2 == null)
			{
				GfxUtil.logDebug("ERROR: _pMapCharShort is null!!! Did you set the Char Map?");
				c_val = 0;
				return c_val;
			}

			if (0 != 0)
			{
				int bucket = c_val % charMapIntBuckets;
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
							GfxUtil.logDebug("Character not available: char value = " + c_val + " and actual char = '" + (char) c_val + "'");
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
				// Each bucket holds (code, module) pairs. The first pair is checked directly, then
				// the rest are scanned from index 2 in steps of 2.
				int bucket = c_val % charMapShortBuckets;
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
							GfxUtil.logDebug("Character not available: char value = " + c_val + " and actual char = '" + (char) c_val + "'");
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
	 * Takes effect only once the char map is ready. Two ints per palette, so 10 ints give 5
	 * palettes.
	 */
	void setPaletteData( int[] pal )
	{
		if (1 != 0 && charMapReady)
		{
			moduleIntsA = pal;
			paletteCount = moduleIntsA.length >> 1;
		}
	}

	/**
	 * Always returns true. The decoded width, height and alpha are static results of the decode
	 * call, so they must be read right after it.
	 */
	boolean drawPaletteData(Canvas2 canvas, int frameID, int frameX, int frameY, int transform, int horizontalPivot, int verticalPivot){
		int[] pixels = GfxUtil.processSpriteEffectsData(canvas, byteRowsB[frameID], intPalettes[currentPalette], frameX, frameY, transform, horizontalPivot, verticalPivot, hasAlpha, blendEnabled);
		if (pixels != null)
		{
			GfxUtil.drawRgb(canvas, pixels, 0, GfxUtil.lastWidth, frameX, frameY, GfxUtil.lastWidth, GfxUtil.lastHeight, GfxUtil.alphaDirty, true, 0, -1, false);
		}
		return true;
	}

	/**
	 * Space always uses the space width; other characters use the bitmap font when ready, else the
	 * width of the mapped glyph.
	 */
	int getCharAdvance(char c_val){
		int w;
		if (c_val == ' '){
			w = getSpaceWidth();
		}else if (1 != 0 && charMapReady){
			w = bitmapFont.getCharWidth(c_val);
		}else if (1 != 0){
			w = getGlyphWidth(mapChar(c_val), 0);
		}else if (charMap != null && c_val > ' ' && c_val < charMap.length){
			int pos = charMap[c_val] & 0xFF;
			int glyphW = getGlyphX(edgeBytes[pos << 2] & 0xFF) & 0xFF;
			w = edgeBytes[(pos << 2) + 1] + glyphW + edgeBytes[1];
		}else{
			w = 0;
		}
		return w;
	}

	/**
	 * Three modes: premultiply scales each entry's alpha by alpha/256; forceFull sets the alpha of
	 * every visible, non-key entry; otherwise every entry gets the new alpha.
	 */
	void modifyPaletteAlpha(int palleteID, int alpha, boolean forceFull, boolean modifyAll_premultiply)
	{
		if (palleteID < 0) GfxUtil.checkCondition(false, "ModifyPaletteAlpha: Trying to modify palette of negative index!");
		if (palleteID >= paletteCount) GfxUtil.checkCondition(false, "ModifyPaletteAlpha: Trying to modify palette which is out-of-range: " + palleteID);

		if (0 != 0)
		{
			if (shortPalettes == null) GfxUtil.checkCondition(false, "ModifyPaletteAlpha: This palette data is null!");

			int length = shortPalettes[palleteID].length;
			if (modifyAll_premultiply)
			{
				for (int i = length - 1; i >= 0; i--)
				{
					int curA = (shortPalettes[palleteID][i] >> 12) & 15;
					shortPalettes[palleteID][i] = (short) (((((curA*alpha) >> 8) & 15) << 12) | (shortPalettes[palleteID][i] & 4095));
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
					shortPalettes[palleteID][i] = (short) ((intPalettes[palleteID][i] & 16777215) | dstAlpha);
				}
			}
		}
		else
		{
			if (intPalettes == null) GfxUtil.checkCondition(false, "ModifyPaletteAlpha: This palette data is null!");

			int length = intPalettes[palleteID].length;
			if (modifyAll_premultiply)
			{
				for (int i = length - 1; i >= 0; i--)
				{
					// The shift sign-extends, so the mask restores 0..255. Alpha 200 scaled by 128
					// gives 100.
					int curA = (intPalettes[palleteID][i] >> 24) & 255;
					intPalettes[palleteID][i] = (((((curA*alpha) >> 8) & 255) << 24) | (intPalettes[palleteID][i] & 16777215));
				}
			}
			else if (forceFull)
			{
				// Only the low 8 bits of alpha are used.
				int dstAlpha = (alpha & 255) << 24;
				for (int i = length - 1; i >= 0; i--)
				{
					// skip the magenta color key and fully transparent entries
					if ((intPalettes[palleteID][i] & 16777215) != 16711935 && intPalettes[palleteID][i] >> 24 != 0)
					{
						intPalettes[palleteID][i] = ((intPalettes[palleteID][i] & 16777215) | dstAlpha);
					}
				}
			}
			else
			{
				int dstAlpha = (alpha & 255) << 24;
				for (int i = length - 1; i >= 0; i--)
				{
					intPalettes[palleteID][i] = ((intPalettes[palleteID][i] & 16777215) | dstAlpha);
				}
			}
		}
	}

    /**
     * Drops references to the parsed tables so they can be collected. Afterwards
     * getFrameBytesCount and getModuleByteCount return 0, and the image caches are gone through
     * releaseImageCache.
     */
    void releaseBuffers()
    {
        // The conditions in this method are constants, so the short anchor and glyph arrays and
        // the byte index, flag, type and frame arrays are the ones cleared here.
        if (true)
        {
            moduleAnchorY = null;
            moduleAnchorX = null;
        }
        else
        {
            byteAnchorX = null;
            byteAnchorY = null;
        }
        if (true)
        {
            glyphXs = null;
            glyphYs = null;
        }
        else
        {
            glyphXs8 = null;
            glyphYs8 = null;
        }
        if (false)
        {
            moduleIndexShorts = null;
        }
        else
        if (false)
        {
            moduleIndexShorts = null;
            moduleIndexBytes = null;
        }
        else
        {
            moduleIndexBytes = null;
        }
        if (false)
        {
            frameDurations = null;
        }
        else
        if (false)
        {
            frameDurations = null;
            frameFlags = null;
        }
        else
        {
            frameFlags = null;
        }
        if (false)
        {
            animTypesShort = null;
        }
        else
        if (false)
        {
            animTypesShort = null;
            frameBytesH = null;
        }
        else
        {
            frameBytesH = null;
        }
        if (false)
        {
            frameShorts = null;
        }
        else
        if (false)
        {
            frameShorts = null;
            frameBytes = null;
        }
        else
        {
            frameBytes = null;
        }
        frameOffsets = null;
        frameIndices = null;
        frameRectShorts = null;
        colBytes = null;
        colShorts = null;
        moduleBytesB = null;
        moduleShortsC = null;
        edgeShorts = null;
        edgeBytes = null;
        animOffsets = null;
        frameBytesG = null;
        int i;
        // Each inner array is released before the outer reference is dropped.
        if (frameCache != null)
        {
            for (i = 0; i < frameCache.length; i++)
            {
                frameCache[i] = null;
            }

            frameCache = null;
        }
        if (cachePixelData != null)
        {
            for (i = 0; i < cachePixelData.length; i++)
            {
                cachePixelData[i] = null;
            }

            cachePixelData = null;
        }
        if (false)
        {
            if (shortPalettes != null)
            {
                for (i = 0; i < shortPalettes.length; i++)
                {
                    shortPalettes[i] = null;
                }

                shortPalettes = null;
            }
        }
        else
        if (true)
        {
            if (intPalettes != null)
            {
                for (i = 0; i < intPalettes.length; i++)
                {
                    intPalettes[i] = null;
                }

                intPalettes = null;
            }
        }
        // Which cache this frees depends on bit 0 of cacheFlags at the time of the call.
        releaseImageCache();
        frameImages = null;
        intArrayA = null;
        intArrayB = null;
        intArrayC = null;
        secondaryCache = null;
        intArrayE = null;
    }

    int getActiveFrame()
    {
        // The condition is the constant true, so this always returns activeFrame.
        return true ? activeFrame: -1;
    }

    /**
     * Returns the length of frameBytes, or 0 once it has been released or was never loaded.
     */
    int getFrameBytesCount()
    {
        if (true && (true || (flags & 0x80000) == 0))
        {
            if (frameBytes == null)
            {
                return 0;
            } else
            {
                return frameBytes.length;
            }
        }
        if (frameShorts == null)
        {
            return 0;
        } else
        {
            return frameShorts.length;
        }
    }

    /**
     * Returns the length of frameFlags, or 0 when it is null.
     */
    int getModuleByteCount()
    {
        if (true && (true || (flags & 0x800) == 0))
        {
            if (frameFlags == null)
            {
                return 0;
            } else
            {
                return frameFlags.length;
            }
        }
        if (frameDurations == null)
        {
            return 0;
        } else
        {
            return frameDurations.length;
        }
    }

    /**
     * Returns -1 when no cache exists. Otherwise it counts palette slots, in imageCache when bit 0
     * of cacheFlags is clear and in intCache when it is set. Only a non-negative count goes
     * through allocateExtraCache.
     */
    int getCacheLevels()
    {
        int i = -1;
        if (false)
        {
            if (true && (cacheFlags & 1) != 0)
            {
                if (cacheShortArrays != null)
                {
                    i = cacheShortArrays.length;
                }
            } else
            if (imageCache != null)
            {
                i = imageCache.length;
            }
        } else
        if (true && (false || (cacheFlags & 1) == 0))
        {
            if (imageCache != null)
            {
                i = imageCache.length;
            }
        } else
        if (intCache != null)
        {
            i = intCache.length;
        }
        if (i >= 0)
        {
            i = allocateExtraCache(i);
        }
        return i;
    }

    /**
     * Frees the image cache when bit 0 of cacheFlags is clear, and the int cache when it is set.
     * Flipping that bit with setUseCacheRgb after building a cache leaves the built cache in place
     * here.
     */
    void releaseImageCache()
    {
        if (false)
        {
            if (true && (cacheFlags & 1) != 0)
            {
                if (cacheShortArrays != null)
                {
                    int i = 0;
                    while (i < cacheShortArrays.length)
                    {
                        if (cacheShortArrays[i] != null)
                        {
                            for (int k = 0; k < cacheShortArrays[i].length; k++)
                            {
                                cacheShortArrays[i][k] = null;
                            }

                            cacheShortArrays[i] = null;
                        }
                        i++;
                    }

                    cacheShortArrays = null;
                }
            } else
            if (imageCache != null)
            {
                int j = 0;
                while (j < imageCache.length)
                {
                    imageCache[j] = null;
                    j++;
                }

                imageCache = null;
            }
        } else
        if (true && (false || (cacheFlags & 1) == 0))
        {
            if (imageCache != null)
            {
                int l = 0;
                while (l < imageCache.length)
                {
                    imageCache[l] = null;
                    l++;
                }

                imageCache = null;
            }
        } else
        if (intCache != null)
        {
            int i1 = 0;
            while (i1 < intCache.length)
            {
                if (intCache[i1] != null)
                {
                    for (int i2 = 0; i2 < intCache[i1].length; i2++)
                    {
                        intCache[i1][i2] = null;
                    }

                    intCache[i1] = null;
                }
                i1++;
            }

            intCache = null;
        }
        if (false && byteRows != null)
        {
            int i2 = 0;
            while (i2 < byteRows.length)
            {
                byteRows[i2] = null;
                i2++;
            }

            byteRows = null;
        }
    }

    /**
     * With bit 0 of cacheFlags clear this frees cachedFrameImages entirely. With it set, only the
     * entries of cachedFrameRgb and byteBlocks are nulled and the outer arrays are kept.
     */
    void releaseBlockCaches()
    {
        if (true && (false || (cacheFlags & 1) == 0))
        {
            if (cachedFrameImages != null)
            {
                int l = 0;
                while (l < cachedFrameImages.length)
                {
                    if (cachedFrameImages[l] != null)
                    {
                        for (int j = 0; j < cachedFrameImages[l].length; j++)
                        {
                            cachedFrameImages[l][j] = null;
                        }

                        cachedFrameImages[l] = null;
                    }
                    l++;
                }

                cachedFrameImages = null;
            }
        } else
        {
            if (cachedFrameRgb != null)
            {
                int i = 0;
                while (i < cachedFrameRgb.length)
                {
                    cachedFrameRgb[i] = null;
                    i++;
                }

            }
            if (byteBlocks != null)
            {
                int k = 0;
                while (k < byteBlocks.length)
                {
                    byteBlocks[k] = null;
                    k++;
                }

            }
        }
        if (false && byteRowsB != null)
        {
            int i1 = 0;
            do
            {
                if (i1 >= byteRowsB.length)
                {
                    break;
                }
                byteRowsB[i1] = null;
                i1++;
            } while (true);
            byteRowsB = null;
        }
        if (false && packOffsets != null)
        {
            int j1 = 0;
            do
            {
                if (j1 >= packOffsets.length)
                {
                    break;
                }
                packOffsets[j1] = null;
                j1++;
            } while (true);
        }
    }

    /**
     * Restores the full clip range, from 0 to GfxUtil.screenHeight5.
     */
    void computeBaseline()
    {
        clipStart = 0;
        clipEnd = GfxUtil.screenHeight5;
    }

    /**
     * Without a char map, metrics come from module 0's tile Y values. For example, values of -3
     * and 9 give baseY 3 and sourceX 12. baseY must be set before sourceX, which adds it back.
     */
    void layoutFont()
    {
        if (!true || !charMapReady)
        {
            baseY = -getModuleTileY(0, 0);
            sourceX = getModuleTileY(0, 1) + baseY;
            computeHeight();
            computeOriginY();
        } else
        {
            if (false && bitmapFont == null)
            {
                GfxUtil.checkCondition(false, "ERROR: Not load data bitmap font yet (m_bitmapFont == null). Do it like this:  sprite.m_bitmapFont = new BitmapFont(\"DataBitmapFont\")");
            }
            baseY = 0;
            computeHeight();
            computeOriginY();
            computeOriginX();
        }
    }

    /**
     * The scale branch is gated by false, so this returns height unchanged.
     */
    final int scaledHeight()
    {
        if (false && scale >= 0)
        {
            return (height * scale) >> 8;
        } else
        {
            return height;
        }
    }

    /**
     * With a char map the height is a quarter of sourceX, so 20 gives 5. Otherwise it is the gap
     * between module 0's second and third tile Y values.
     */
    public void computeHeight()
    {
        if (true && charMapReady)
        {
            height = sourceX >> 2;
        } else
        if (true)
        {
            height = getModuleTileY(0, 2) - getModuleTileY(0, 1);
        } else
        {
            height = getGlyphY(0) >> 1;
        }
    }

    final int fontWidth()
    {
        if (false && scale >= 0)
        {
            if (true)
            {
                return (sourceX * scale) >> 8;
            }
            if (true)
            {
                return ((glyphYs[0] & 0xff) * scale) >> 8;
            } else
            {
                return ((glyphYs8[0] & 0xff) * scale) >> 8;
            }
        }
        if (true)
        {
            return sourceX;
        }
        if (true)
        {
            return glyphYs[0] & 0xff;
        } else
        {
            return glyphYs8[0] & 0xff;
        }
    }

    /**
     * Returns the space advance that computeOriginY stored in originY.
     */
    final int getSpaceWidth()
    {
        if (false && scale >= 0)
        {
            return (originY * scale) >> 8;
        } else
        {
            return originY;
        }
    }

    /**
     * With a char map the space advance is the fixed value 6, which is mirrored into
     * bitmapFont.spaceWidth. Otherwise it is the glyph width of character code 32, the ASCII
     * space.
     */
    void computeOriginY()
    {
        if (true && charMapReady)
        {
            originY = 6;
            bitmapFont.spaceWidth = originY;
            if (false)
            {
                originY = bitmapFont.maxAdvance;
                bitmapFont.spaceWidth = bitmapFont.maxAdvance;
            }
        } else
        if (true)
        {
            originY = getGlyphWidth(mapChar(32), 0);
        } else
        {
            originY = getGlyphX(0);
        }
    }

    final int scaledOriginX()
    {
        if (false && scale >= 0)
        {
            return (currentLayer * scale) >> 8;
        } else
        {
            return currentLayer;
        }
    }

    /**
     * The stored offset is 1 with a char map and 0 without one.
     */
    void computeOriginX()
    {
        if (true && charMapReady)
        {
            currentLayer = 1;
        } else
        if (true)
        {
            currentLayer = 0;
        } else
        if (false)
        {
            currentLayer = edgeBytes[1];
        } else
        {
            currentLayer = getModuleTileXRaw(0);
        }
    }

    final int scaledWidth()
    {
        if (false && scale >= 0)
        {
            return (sourceX * scale) >> 8;
        } else
        {
            return sourceX;
        }
    }

    /**
     * With a char map the width comes from the bitmap font's character height. Otherwise it is
     * module 0's first two tile Y values subtracted, for example 9 - (-3) = 12.
     */
    void computeWidth()
    {
        if (true && charMapReady)
        {
            sourceX = bitmapFont.fontWidth();
        } else
        if (true)
        {
            sourceX = -getModuleTileY(0, 0) + getModuleTileY(0, 1);
        } else
        {
            sourceX = getGlyphY(0);
        }
    }

    /**
     * Delegates to load with fixed arguments and no supplied image.
     */
    public void loadImage(byte[] data, int offset)
    {
        load(data, offset, 0xffffff, 1, (Image) null);
    }

    /**
     * Returns the palette index in effect; buildCacheImages changes it only while it is decoding.
     */
    int getCurrentModule()
    {
        return currentPalette;
    }

    /**
     * Caches modules firstModule through lastModule inclusive for the given palette. A lastModule
     * of -1 means up to the last module, and nothing is cached when moduleCount is 0. A
     * sourcePalette of 0 or more shares that palette's cached entries instead of decoding, so that
     * palette must already be cached over the same range.
     */
    public void buildCacheImages(int palette, int firstModule, int lastModule, int sourcePalette)
    {
        // The cache arrays are prepared before any slot is written or copied.
        ensureCacheArrays(palette);
        if (DEBUG_ENABLED && cacheEffectParams != null)
        {
            initCacheEffect(palette);
        }
        if (false)
        {
            if (false)
            {
                if (false)
                {
                    GfxUtil.logDebug((new StringBuilder()).append("BuildCacheImages(").append(palette).append(", ").append(firstModule).append(", ").append(lastModule).append(", ").append(sourcePalette).append(")... ").append(this).toString());
                }
                if (moduleCount != 0)
                {
                    if (lastModule == -1)
                    {
                        lastModule = moduleCount - 1;
                    }
                    if (true && (true || true))
                    {
                        if (this.cachedImages == null)
                        {
                            this.cachedImages = new Image[paletteCount][][];
                        }
                        if (this.cachedImages[palette] == null)
                        {
                            Image[][][] cachedImages = this.cachedImages;
                            int[] dimensions = {moduleCount, 1};
                            cachedImages[palette] = (Image[][]) Array.newInstance(Image.class, dimensions);
                        }
                    } else
                    {
                        if (imageCache == null)
                        {
                            imageCache = new Image[paletteCount][];
                        }
                        if (imageCache[palette] == null)
                        {
                            imageCache[palette] = new Image[moduleCount];
                        }
                    }
                    if (sourcePalette >= 0)
                    {
                        if (true && (true || true))
                        {
                            for (; firstModule <= lastModule; firstModule++)
                            {
                                this.cachedImages[palette][firstModule] = this.cachedImages[sourcePalette][firstModule];
                            }
                        } else
                        {
                            for (; firstModule <= lastModule; firstModule++)
                            {
                                imageCache[palette][firstModule] = imageCache[sourcePalette][firstModule];
                            }
                        }
                    } else
                    {
                        int previousPalette = currentPalette;
                        currentPalette = palette;
                        if (false && forceGc)
                        {
                            System.gc();
                        }
                        if (true && (true || true))
                        {
                            for (; firstModule <= lastModule; firstModule++)
                            {
                                if (false || getModuleType(firstModule) == 0)
                                {
                                    if (false)
                                    {
                                        GfxUtil.logDebug((new StringBuilder()).append(" Caching image for module ").append(firstModule).toString());
                                    }
                                    if (getGlyphX(firstModule) > 0 && getGlyphY(firstModule) > 0)
                                    {
                                        this.cachedImages[palette][firstModule][0] = buildPng8Indexed(currentPalette, false, firstModule, getGlyphX(firstModule), getGlyphY(firstModule), 0);
                                    }
                                }
                            }
                        } else
                        {
                            for (; firstModule <= lastModule; firstModule++)
                            {
                                if (false || getModuleType(firstModule) == 0)
                                {
                                    if (false)
                                    {
                                        GfxUtil.logDebug((new StringBuilder()).append(" Caching image for module ").append(firstModule).toString());
                                    }
                                    if (getGlyphX(firstModule) > 0 && getGlyphY(firstModule) > 0)
                                    {
                                        imageCache[palette][firstModule] = buildPng8Indexed(currentPalette, false, firstModule, getGlyphX(firstModule), getGlyphY(firstModule), 0);
                                    }
                                }
                            }
                        }
                        if (false && forceGc)
                        {
                            System.gc();
                        }
                        currentPalette = previousPalette;
                    }
                    if (false && forceGc)
                    {
                        System.gc();
                    }
                }
            }
        } else
        {
            if (false)
            {
                GfxUtil.logDebug((new StringBuilder()).append("BuildCacheImages(").append(palette).append(", ").append(firstModule).append(", ").append(lastModule).append(", ").append(sourcePalette).append(")... ").append(this).toString());
            }
            if (moduleCount != 0)
            {
                if (lastModule == -1)
                {
                    lastModule = moduleCount - 1;
                }
                // Per-module caching runs only when flags has bit 0x8 or bit 0x1000000 set.
                if (true && (false || (flags & 0x1000008) != 0))
                {
                    if (sourcePalette >= 0)
                    {
                        for (; firstModule <= lastModule; firstModule++)
                        {
                            if (true && (false || (cacheFlags & 1) == 0))
                            {
                                // This copies references, so both palettes point at the same
                                // objects.
                                imageCache[palette][firstModule] = imageCache[sourcePalette][firstModule];
                            } else
                            {
                                intCache[palette][firstModule] = intCache[sourcePalette][firstModule];
                            }
                        }
                    } else
                    {
                        // Decoding reads currentPalette, so it is switched to the target palette
                        // here and restored after the loop.
                        int previousPalette = currentPalette;
                        currentPalette = palette;
                        if (false && forceGc)
                        {
                            System.gc();
                        }
                        for (; firstModule <= lastModule; firstModule++)
                        {
                            // Only modules of type 0 are decoded. Their slots in other palettes
                            // are left as they were.
                            if ((true || markBits == null || markBits[firstModule] != 0) && (false || getModuleType(firstModule) == 0))
                            {
                                if (false)
                                {
                                    GfxUtil.logDebug((new StringBuilder()).append(" Caching image for module ").append(firstModule).toString());
                                }
                                int moduleWidth = getGlyphX(firstModule);
                                int moduleHeight = getGlyphY(firstModule);
                                // For example, a 16 by 8 module gives 128 pixels. Modules with a
                                // zero or negative side are skipped and their slot stays empty.
                                int pixelCount = moduleWidth * moduleHeight;
                                if (moduleWidth > 0 && moduleHeight > 0)
                                {
                                    int[] pixels;
                                    if (false && (flags & 8) != 0)
                                    {
                                        pixels = intCache[palette][firstModule];
                                    } else
                                    if (false && useRgbImages)
                                    {
                                        pixels = getScaledRGB(firstModule);
                                        moduleWidth = scaleX(getGlyphX(firstModule));
                                        moduleHeight = scaleY(getGlyphY(firstModule));
                                        pixelCount = moduleWidth * moduleHeight;
                                    } else
                                    {
                                        pixels = decodeImageInt(firstModule);
                                    }
                                    // A module that decodes to null leaves its slot unset.
                                    if (pixels != null)
                                    {
                                        // When the debug effect is configured it stores the pixels
                                        // in place of cacheBitmap.
                                        if (DEBUG_ENABLED && cacheEffectParams != null)
                                        {
                                            applyCacheEffect(pixels, moduleWidth, moduleHeight, palette, firstModule);
                                        } else
                                        {
                                            cacheBitmap(pixels, moduleWidth, moduleHeight, palette, firstModule);
                                        }
                                        if (false)
                                        {
                                            cacheCount++;
                                            cacheBytes = cacheBytes + pixelCount;
                                        }
                                    }
                                }
                            }
                        }
                        if (false && forceGc)
                        {
                            System.gc();
                        }
                        currentPalette = previousPalette;
                    }
                }
                // With bit 0x20000000 the whole sprite image is rebuilt from its encoded bytes,
                // with this palette's colors written into them.
                if (true && (false || (flags & 0x20000000) != 0))
                {
                    try
                    {
                        if (true && (false || (cacheFlags & 1) == 0))
                        {
                            if (imageCache[palette] == null)
                            {
                                // Bit 0x40000000 means one image per entry of imageCount;
                                // otherwise one image is kept per palette.
                                if ((flags & 0x40000000) != 0)
                                {
                                    imageCache[palette] = new Image[imageCount];
                                } else
                                {
                                    imageCache[palette] = new Image[1];
                                }
                            }
                        } else
                        if (intCache[palette] == null)
                        {
                            intCache[palette] = new int[1][];
                        }
                        // The shared encoded buffer is patched in place, so each call overwrites
                        // the colors written for the previous palette.
                        byte[] data = getImageData(0);
                        // Copy this palette's color and alpha tables into the image data
                        if ((flags & 0x40000000) != 0)
                        {
                            for (int image = 0; image < imageCount; image++)
                            {
                                // Each palette's block holds a color table of 3 bytes per color
                                // plus 4, then an alpha table of 1 byte per color plus 4. With 16
                                // colors that is 52 + 20 bytes, so palette 2 starts at offset 144.
                                int colorSize = imageColorCounts[image] * 3 + 4;
                                int alphaSize = imageColorCounts[image] + 4;
                                // The color table goes to offset 41 and the alpha table lands 8
                                // bytes after it. These offsets must match the layout of the
                                // encoded buffer.
                                System.arraycopy(imagePaletteData[image], palette * (colorSize + alphaSize), cachePixelData[image], 41, colorSize);
                                System.arraycopy(imagePaletteData[image], palette * (colorSize + alphaSize) + colorSize, cachePixelData[image], colorSize + 41 + 8, alphaSize);
                            }

                        } else
                        {
                            int colorSize = colorCount * 3 + 4;
                            int alphaSize = colorCount + 4;
                            // compressedData must still be present. After freeCacheData no further
                            // palette can be built this way.
                            System.arraycopy(compressedData, palette * (colorSize + alphaSize), data, 41, colorSize);
                            System.arraycopy(compressedData, palette * (colorSize + alphaSize) + colorSize, data, colorSize + 41 + 8, alphaSize);
                        }
                        if (true && (false || (cacheFlags & 1) == 0))
                        {
                            if ((flags & 0x40000000) != 0)
                            {
                                for (int image = 0; image < imageCount; image++)
                                {
                                    imageCache[palette][image] = GfxUtil.loadImage(cachePixelData[image], 0, cachePixelData[image].length);
                                    if (false)
                                    {
                                        int imageHeight = imageCache[palette][image].getHeight();
                                        int imageWidth = imageCache[palette][image].getWidth();
                                        int[] source = new int[imageHeight * imageWidth];
                                        GfxUtil.drawRgbRegion(imageCache[palette][image], source, 0, imageWidth, 0, 0, imageWidth, imageHeight);
                                        imageCache[palette][image] = null;
                                        int[] transformed = new int[imageHeight * imageWidth];
                                        transformPixels(source, imageHeight, imageWidth, 4, transformed);
                                        imageCache[palette][image] = Image.createRGBImage(transformed, imageHeight, imageWidth, true);
                                    }
                                }

                            } else
                            {
                                imageCache[palette][0] = GfxUtil.loadImage(data, 0, data.length);
                                if (false)
                                {
                                    int imageHeight = imageCache[palette][0].getHeight();
                                    int imageWidth = imageCache[palette][0].getWidth();
                                    int[] source = new int[imageHeight * imageWidth];
                                    GfxUtil.drawRgbRegion(imageCache[palette][0], source, 0, imageWidth, 0, 0, imageWidth, imageHeight);
                                    imageCache[palette][0] = null;
                                    int[] transformed = new int[imageHeight * imageWidth];
                                    transformPixels(source, imageHeight, imageWidth, 4, transformed);
                                    imageCache[palette][0] = Image.createRGBImage(transformed, imageHeight, imageWidth, true);
                                }
                            }
                            if (false)
                            {
                                cacheCount++;
                                cacheBytes = cacheBytes + imageCache[palette][0].getWidth() * imageCache[palette][0].getHeight();
                            }
                        } else
                        {
                            intCache[palette][0] = new int[data.length];
                            for (int i = 0; i < data.length; i++) intCache[palette][0][i] = data[i];
                            if (false)
                            {
                                cacheCount++;
                                cacheBytes = cacheBytes + data.length;
                            }
                        }
                    }
                    catch (Exception exception)
                    {
                        GfxUtil.logDebug((new StringBuilder()).append("exception ").append(exception).toString());
                    }
                }
                if (false && forceGc)
                {
                    System.gc();
                }
            }
        }
    }

    /**
     * Drops the compressed data, palettes, module data and module offsets. Palettes not yet built
     * cannot be cached afterwards.
     */
    void freeCacheData(boolean freeAll)
    {
        if (false)
        {
            return;
        }
        if (true)
        {
            if (false)
            {
                cacheCount--;
                cacheBytes = cacheBytes - getImageData(0).length;
            }
            if (false || (flags & 0x20000000) != 0)
            {
                compressedData = null;
            }
        }
        compressedData = null;
        shortPalettes = null;
        intPalettes = null;
        if (false)
        {
            if (freeAll)
            {
                if (cachePixelData != null)
                {
                    for (int i = 0; i < cachePixelData.length; i++)
                    {
                        cachePixelData[i] = null;
                    }

                    cachePixelData = null;
                }
            } else
            {
                releaseUnmarkedModuleCompressedData(true);
            }
        } else
        {
            // Only a full release is supported. A false argument reaches the assertion before
            // anything is cleared.
            if (!freeAll)
            {
                GfxUtil.checkCondition(false, "FreeCacheData: Param is FALSE, but can't free partial compressed data unless sprite_useDoubleArrayForModuleData is TRUE!");
            }
            frameBytesO = null;
            if (false)
            {
                frameShortsO = null;
            } else
            {
                moduleOffsets = null;
            }
        }
        if (false || false)
        {
            markBits = null;
        }
        if (false && (flags & 8) != 0)
        {
            if (false || true && (cacheFlags & 1) == 0)
            {
                if (false)
                {
                    GfxUtil.logDebug("FreeCacheData: Releasing the RAW data since we should have an image cache.");
                }
                if (intCache != null)
                {
                    for (int j = 0; j < intCache.length; j++)
                    {
                        if (intCache[j] != null)
                        {
                            for (int k = 0; k < intCache[j].length; k++)
                            {
                                intCache[j][k] = null;
                            }

                        }
                        intCache[j] = null;
                    }

                    intCache = null;
                }
            }
        }
        if (false && forceGc)
        {
            System.gc();
        }
    }

    /**
     * Sets or clears bit 0 of cacheFlags, which selects the int cache over the image cache. -2 is
     * ~1, so only that bit is cleared. Set it before building caches, since the release paths
     * choose by it.
     */
    void setUseCacheRgb(boolean enable)
    {
        if (true)
        {
            if (enable)
            {
                cacheFlags = cacheFlags | 1;
            } else
            {
                cacheFlags = cacheFlags & -2;
            }
        } else
        {
            GfxUtil.logDebug("SetUseCacheRGB: You need to enable sprite_useManualCacheRGBArrays to use this functionality!");
        }
    }

    /**
     * Sets or clears bit 2 of cacheFlags. -5 is ~4, so other bits are kept.
     */
    void setForceShortFrameRc(boolean enable)
    {
        if (true)
        {
            if (enable)
            {
                cacheFlags = cacheFlags | 4;
            } else
            {
                cacheFlags = cacheFlags & -5;
            }
        } else
        {
            GfxUtil.logDebug("SetForceShortFrameRC: You need to enable sprite_usePrecomputedFrameRect to use this functionality!");
        }
    }

    void releaseUnmarkedModuleCompressedData(boolean releaseMarks)
    {
        if (!false)
        {
            GfxUtil.checkCondition(false, "ReleaseUnmarkedModuleCompressedData: Must enable sprite_useOperationMark to use this function!");
        }
        if (!false)
        {
            GfxUtil.checkCondition(false, "ReleaseUnmarkedModuleCompressedData: Must enable sprite_useDoubleArrayForModuleData to use this function!");
        }
        // The marking array must have been allocated before this is called.
        if (markBits == null)
        {
            GfxUtil.checkCondition(false, "ReleaseUnmarkedModuleCompressedData: Marking array is not allocated! Make sure to call ModuleMarking_Init() first!");
        }
        if (false && false)
        {
            for (int i = 0; i < moduleCount; i++)
            {
                if (markBits[i] == 0)
                {
                    cachePixelData[i] = null;
                }
            }

            if (releaseMarks)
            {
                markBits = null;
            }
        }
    }

    /**
     * Runs once when the class loads, so crcTable is filled before any static method of this class
     * can use it.
     */
    static
    {
        initCrcTable();
    }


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
                offset = frameShortsO[index] & 0xffff;
            }
            else
            {
                offset = moduleOffsets[index];
            }
        }

        return offset;
    }

    /**
     * Byte length of image index: the gap to the next offset, or, for the last image, the rest of
     * frameBytesO. Example: offsets {0, 120, 300} over 450 bytes give lengths 120, 180 and 150.
     */
    private int getImageDataLength(int index, int padding)
    {
        int length;

        if (SEPARATE_IMAGE_DATA)
        {
            length = cachePixelData[index].length;
        }
        else
        {
            if (SHORT_IMAGE_OFFSETS)
            {
                if (index + 1 == frameShortsO.length)
                {
                    length = (frameBytesO.length - frameShortsO[index]) & 0xffff;
                }
                else
                {
                    // Subtraction binds tighter than &, so the whole difference is masked to 16
                    // bits.
                    length = (frameShortsO[index + 1] & 0xffff) - frameShortsO[index] & 0xffff;
                }
            }
            else
            {
                if (index + 1 == moduleOffsets.length)
                {
                    length = frameBytesO.length - moduleOffsets[index];
                }
                else
                {
                    length = moduleOffsets[index + 1] - moduleOffsets[index];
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
        moduleCount = (short) ((data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8));

        if (DEBUG_LOG) GfxUtil.logDebug("nModules = " + moduleCount);
        if (moduleCount > 0)
        {

            if (SHORT_ANCHORS && (!ANCHORS_NEED_FLAG || (flags & 0x20) != 0))
            {
                moduleAnchorX = new short[moduleCount];
                moduleAnchorY = new short[moduleCount];
            }
            else if (BYTE_ANCHORS && (!ANCHORS_NEED_FLAG || (flags & 2) != 0))
            {
                byteAnchorX = new byte[moduleCount];
                byteAnchorY = new byte[moduleCount];
            }


            if (SHORT_SIZES)
            {
                glyphXs = new short[moduleCount];
                glyphYs = new short[moduleCount];
            }
            else
            {
                glyphXs8 = new byte[moduleCount];
                glyphYs8 = new byte[moduleCount];
            }

            // per-module shape parameters, packed into arcVertexData afterwards
            short[][] shapeData = null;
            // Allocated under the same bit 0x04 that gates the flag byte read for image modules,
            // so the array exists whenever it is written.
            if (MODULE_MARKS && (flags & 4) != 0)
            {
                moduleBytesI = new byte[moduleCount];
            }

            // these keep their value from the previous module
            boolean hasSize = false;
            boolean hasColor = false;
            boolean hasPosition = false;
            boolean convertedMarker = false;
            int shapeDataCount = 0;
            int shapeModuleCount = 0;

            for (int i = 0; i < moduleCount; i++)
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
                        if ((flags & 4) != 0)
                        {
                            moduleBytesI[i] = data[offset];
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
                        if (DEBUG_ASSERTS) GfxUtil.checkCondition(false, "Sprite contains a RECT MODULE TYPE, so you can't set sprite_disableModuleType_Rect");
                        offset++;
                        // kerning[i] is written next, so this call has to leave it sized for
                        // moduleCount. Every shape branch repeats the call because the first shape
                        // module can come at any index.
                        ensureScratchBuffers(moduleCount);
                        // Shape codes stored here: 1 rect, 2 fill rect, 3 arc, 4 fill arc, 5
                        // marker, 6 triangle, 7 fill triangle, 8 line, 9 gradient rect. Image
                        // modules leave their entry untouched.
                        kerning[i] = 1;
                        hasSize = true;
                        hasGradient = false;
                        hasPosition = false;
                        hasArc = false;
                        hasTriangle = false;
                        hasColor = true;

                    }
                    else if ((data[offset] & 0xFF) == MD_FILL_RECT)
                    {
                        if (DEBUG_ASSERTS) GfxUtil.checkCondition(false, "Sprite contains a FILL RECT MODULE TYPE, so you can't set sprite_disableModuleType_FillRect");
                        offset++;
                        ensureScratchBuffers(moduleCount);
                        kerning[i] = 2;
                        hasSize = true;
                        hasGradient = false;
                        hasPosition = false;
                        hasArc = false;
                        hasTriangle = false;
                        hasColor = true;

                    }
                    else if ((data[offset] & 0xFF) == MD_MARKER)
                    {
                        if (DEBUG_ASSERTS) GfxUtil.checkCondition(false, "Sprite contains a MARKER MODULE TYPE, so you can't set sprite_disableModuleType_Marker");
                        offset++;
                        ensureScratchBuffers(moduleCount);
                        kerning[i] = 5;
                        hasSize = true;
                        hasGradient = false;
                        hasPosition = false;
                        hasArc = false;
                        hasTriangle = false;
                        hasColor = false;

                    }
                    else if ((data[offset] & 0xFF) == MD_ARC)
                    {
                        if (DEBUG_ASSERTS) GfxUtil.checkCondition(false, "Sprite contains a ARC MODULE TYPE, so you can't set sprite_disableModuleType_Arc");
                        offset++;
                        ensureScratchBuffers(moduleCount);
                        kerning[i] = 3;
                        hasSize = true;
                        hasGradient = false;
                        hasPosition = false;
                        hasArc = true;
                        hasTriangle = false;
                        hasColor = true;

                    } else if ((data[offset] & 0xFF) == MD_FILL_ARC)
                    {
                        if (DEBUG_ASSERTS) GfxUtil.checkCondition(false, "Sprite contains a FILL ARC MODULE TYPE, so you can't set sprite_disableModuleType_FillArc");
                        offset++;
                        ensureScratchBuffers(moduleCount);
                        kerning[i] = 4;
                        hasSize = true;
                        hasGradient = false;
                        hasPosition = false;
                        hasArc = true;
                        hasTriangle = false;
                        hasColor = true;

                    } else if ((data[offset] & 0xFF) == MD_TRIANGLE)
                    {
                        if (DEBUG_ASSERTS) GfxUtil.checkCondition(false, "Sprite contains a TRIANGLE MODULE TYPE, so you can't set sprite_disableModuleType_Triangle");
                        offset++;
                        ensureScratchBuffers(moduleCount);
                        kerning[i] = 6;
                        // Triangles read four 16-bit values further down instead of a size.
                        hasSize = false;
                        hasGradient = false;
                        hasPosition = false;
                        hasArc = false;
                        hasTriangle = true;
                        hasColor = true;

                    } else if ((data[offset] & 0xFF) == MD_FILL_TRIANGLE)
                    {
                        if (DEBUG_ASSERTS) GfxUtil.checkCondition(false, "Sprite contains a FILL TRIANGLE MODULE TYPE, so you can't set sprite_disableModuleType_FillTriangle");
                        offset++;
                        ensureScratchBuffers(moduleCount);
                        kerning[i] = 7;
                        hasSize = false;
                        hasGradient = false;
                        hasPosition = false;
                        hasArc = false;
                        hasTriangle = true;
                        hasColor = true;

                    } else if ((data[offset] & 0xFF) == MD_LINE)
                    {

                        if (DEBUG_ASSERTS) GfxUtil.checkCondition(false, "Sprite contains a LINE MODULE TYPE, so you can't set sprite_disableModuleType_Line");
                        offset++;
                        ensureScratchBuffers(moduleCount);
                        kerning[i] = 8;
                        hasSize = true;
                        hasGradient = false;
                        hasPosition = false;
                        hasArc = false;
                        hasTriangle = false;
                        hasColor = true;

                    }
                    else if ((data[offset] & 0xFF) == MD_FILL_RECT_GRAD)
                    {
                        if (DEBUG_ASSERTS) GfxUtil.checkCondition(false, "Sprite contains a FILL RECT GRAD MODULE TYPE, so you can't set sprite_disableModuleType_FillRectGradient");
                        offset++;
                        ensureScratchBuffers(moduleCount);
                        kerning[i] = 9;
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
                        GfxUtil.checkCondition(false, "Invalid module type : " + (data[offset] & 0xFF) + "   module #" + i);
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
                        GfxUtil.logDebug("Warning: Converting from MD_MARKER to MD_IMAGE!!");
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
                        GfxUtil.checkCondition(false, "Invalid module type : " + (data[offset] & 0xFF) + "   module #" + i);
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
                            moduleColorIndices[i] = data[offset];
                            offset += 1 + 3;
                        }
                        else
                        {
                            // Four bytes little-endian, lowest byte first: 11 22 33 44 gives
                            // 0x44332211.
                            moduleColors[i] = ((data[offset++] & 0xFF)) | ((data[offset++] & 0xFF) << 8) | ((data[offset++] & 0xFF) << 16) | ((data[offset++] & 0xFF) << 24);
                        }
                    }

                    if (hasGradient)
                    {
                        // Created only once a module needs it, so sprites without shapes never
                        // allocate it.
                        if (shapeData == null)
                            shapeData = new short[moduleCount][];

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
                    if (SHORT_ANCHORS && (!ANCHORS_NEED_FLAG || (flags & 0x20) != 0))
                    {
                        // Signed little-endian: bytes FE FF give -2. The condition matches the
                        // allocation above, so the arrays written here exist.
                        moduleAnchorX[i] = (short) ((data[offset++] & 0xFF) | ((data[offset++] & 0xFF) << 8));
                        moduleAnchorY[i] = (short) ((data[offset++] & 0xFF) | ((data[offset++] & 0xFF) << 8));

                    }
                    else if (BYTE_ANCHORS && (!ANCHORS_NEED_FLAG || (flags & 2) != 0))
                    {
                        byteAnchorX[i] = data[offset++];
                        byteAnchorY[i] = data[offset++];

                    }
                }

                if (hasSize)
                {
                    if (SHORT_SIZES)
                    {
                        if (BYTE_SIZES_ALLOWED && (flags & 0x10) == 0)
                        {
                            // With flag 0x10 clear, each dimension is one unsigned byte, from 0 to
                            // 255.
                            glyphXs[i] = (short) (data[offset++] & 0xFF);
                            glyphYs[i] = (short) (data[offset++] & 0xFF);
                        }
                        else
                        {
                            // Sixteen-bit sizes are cast to short, so values over 32767 turn
                            // negative.
                            glyphXs[i] = (short) ((data[offset++] & 0xFF) | ((data[offset++] & 0xFF) << 8));
                            glyphYs[i] = (short) ((data[offset++] & 0xFF) | ((data[offset++] & 0xFF) << 8));
                        }
                    }
                    else
                    {
                        glyphXs8[i] = data[offset++];
                        glyphYs8[i] = data[offset++];
                    }

                    if (MARKER_AS_IMAGE && !SHAPE_MODULES && convertedMarker)
                    {
                        if (SHORT_SIZES)
                        {
                            glyphXs[i] = 0;
                            glyphYs[i] = 0;
                        }
                        else
                        {
                            glyphXs8[i] = 0;
                            glyphYs8[i] = 0;
                        }
                    }
                }

                if (SHAPE_MODULES)
                {
                    if (hasArc)
                    {
                        if (shapeData == null)
                            shapeData = new short[moduleCount][];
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
                            shapeData = new short[moduleCount][];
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
            // and a triangle at module 5 give arcVertexData of 6 values and keyMap {2, 0, 5,
            // 2}. shapeModuleCount above 0 means a shape branch ran, so kerning has been set
            // up.
            if (SHAPE_MODULES && shapeModuleCount > 0)
            {
                arcVertexData = new short[shapeDataCount];
                keyMap = new short[shapeModuleCount << 1];
                // csP is a short, so the packed total has to stay below 32768.
                short csP = 0;
                int csI = 0;
                for (short i = 0; i < moduleCount; i++)
                {
                    int nbPos;
                    // These counts must match the values read per type above: 2 for arcs, 4 for
                    // triangles and 3 for gradients. Otherwise shapeData[i][j] runs past its array
                    // or leaves values behind.
                    if ((SHAPE_MODULES && (kerning[i] == 3)) || (SHAPE_MODULES && (kerning[i] == 4)))
                        nbPos = 2;
                    else if ((SHAPE_MODULES && (kerning[i] == 6)) || (SHAPE_MODULES && (kerning[i] == 7)))
                        nbPos = 4;
                    else if (SHAPE_MODULES && (kerning[i] == 9))
                        nbPos = 3;
                    else
                        nbPos = -1;

                    if (nbPos > 0)
                    {
                        // pairs of (module index, start in arcVertexData)
                        keyMap[(csI << 1) + 0] = i;
                        keyMap[(csI << 1) + 1] = csP;
                        for (int j = 0; j < nbPos; j++)
                        {
                            arcVertexData[csP] = shapeData[i][j];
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
                GfxUtil.logDebug("Module Usage: offset = " + offset + " _nModules = " + moduleCount);
            }

            // One raw byte per module, copied as stored.
            if (!USAGE_NEEDS_FLAG || (flags & 0x40) != 0)
            {
                markBits = new byte[moduleCount];
                System.arraycopy(data, offset, markBits, 0, moduleCount);
                offset += moduleCount;
            }
        }
        return offset;
    }

  /**
   * Reads the palette and module section of a sprite starting at offset and returns the offset
   * just past what it consumed. With flag 0x1000000 clear, or offset already at or past the end of
   * data, nothing is read and offset comes back unchanged.
   */
  private int loadSpriteData(int offset, byte[] data, int palettesMask, int inRecolorToFrameIndex)
  {
    if ((false || (flags & 0x1000000) != 0) && offset < data.length)
    {
      // Little-endian 16-bit read: Java evaluates the two offset++ left to right, so the first
      // byte is the low one. Sign extension by the cast is why the format IDs compared below can
      // be negative.
      short pixelFormat = (short)((data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8));
      if (false)
      {
        GfxUtil.logDebug("_pixel_format = 0x" + Integer.toHexString(pixelFormat));
      }

      paletteCount = data[offset++] & 0xFF;
      if (false)
      {
        GfxUtil.logDebug("_palettes = " + paletteCount);
      }

      // Palette arrays have 16 slots, so a larger count cannot be stored.
      if (paletteCount > 16)
      {
        GfxUtil.checkCondition(false, "Sprite is using more palettes than MAX_SPRITE_PALETTES, please increase this value in GLLibConfig!");
      }

      // A single byte cannot hold 256, so the value 0 stands for a full 256-entry palette.
      colorCount = data[offset++] & 0xFF;
      if ((true || true || true) && colorCount == 0)
      {
        colorCount = 256;
      }

      if (false)
      {
        GfxUtil.logDebug("colors = " + colorCount);
      }

      if (false)
      {
        if (shortPalettes == null)
        {
          shortPalettes = new short[16][];
        }
      }
      else if (intPalettes == null)
      {
        // Allocated once with 16 slots and reused by later calls; only the first paletteCount
        // slots are refilled.
        intPalettes = new int[16][];
      }

      // Each format consumes its own number of bytes per color: 4 for 8888, 3 for 0888, 2 for
      // 4444, 1555 and 0565. offset has to end exactly at the data format field after the last
      // palette.
      for (int palette = 0; palette < paletteCount; palette++)
      {
        if (false && (1 << palette & palettesMask) == 0)
        {
          offset += pixelFormat == -30584 ? colorCount * 4 : pixelFormat == -30712 ? colorCount * 3 : pixelFormat == 12803 ? colorCount : colorCount * 2;
        }
        else
        {
          if (false)
          {
            shortPalettes[palette] = new short[colorCount];
          }
          else
          {
            // A fresh array of colorCount entries per palette, so a palette is never shared with
            // an earlier load.
            intPalettes[palette] = new int[colorCount];
          }

          // 8888
          if (true && pixelFormat == -30584)
          {
            for (int color = 0; color < colorCount; color++)
            {
              if (false)
              {
                int value = (data[offset++] & 0xF0) >> 4;
                value += (data[offset++] & 0xF0);
                value += ((data[offset++] & 0xF0) << 4);
                value += ((data[offset++] & 0xF0) << 8);

                if ((value & 0xF000) != 61440)
                {
                  hasAlpha = true;
                  if ((value & 0xF000) != 0)
                  {
                    blendEnabled = true;
                  }
                }

                shortPalettes[palette][color] = (short)(value & 0xFFFF);
              }
              else
              {
                // The four bytes are assembled little-endian, so the fourth byte lands in the top
                // byte as alpha.
                int value = data[offset++] & 0xFF;
                value += ((data[offset++] & 0xFF) << 8);
                value += ((data[offset++] & 0xFF) << 16);
                value += ((data[offset++] & 0xFF) << 24);

                // hasAlpha is set as soon as any entry is not fully opaque; blendEnabled
                // additionally needs an alpha that is neither 0xFF nor 0, i.e. partial
                // transparency. Neither flag is cleared here, so they accumulate over all
                // palettes.
                if ((value & 0xFF000000) != -16777216)
                {
                  hasAlpha = true;
                  if ((value & 0xFF000000) != 0)
                  {
                    blendEnabled = true;
                  }
                }

                intPalettes[palette][color] = value;
              }
            }
          }
          // 4444
          else if (true && pixelFormat == 17476)
          {
            for (int color = 0; color < colorCount; color++)
            {
              // value is a short, so it is sign-extended; every use below masks it first, so the
              // extension has no effect.
              short value = (short)((data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8));

              // Same alpha rule as 8888, applied to the 4-bit alpha nibble: 0xF is opaque, 0 is
              // fully transparent, anything else needs blending.
              if ((value & 0xF000) != 61440)
              {
                hasAlpha = true;
                if ((value & 0xF000) != 0)
                {
                  blendEnabled = true;
                }
              }

              if (false)
              {
                shortPalettes[palette][color] = (short)(value & 0xFFFF);
              }
              else
              {
                // Each 4-bit channel is widened to 8 bits by repeating the nibble, so 0xF maps to
                // 0xFF and 0 to 0. Example: 0xF8A3 becomes 0xFF88AA33.
                intPalettes[palette][color] = value & 0xF | ((value & 0xF000) << 16 | (value & 0xF000) << 12 | (value & 0xF00) << 12 | (value & 0xF00) << 8 | (value & 0xF0) << 8 | (value & 0xF0) << 4 | (value & 0xF) << 4);
              }
            }
          }
          // 1555
          else if (true && pixelFormat == 21781)
          {
            for (int color = 0; color < colorCount; color++)
            {
              short value = (short)((data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8));

              int alpha = -16777216;
              // The top bit is the only alpha: set means opaque, clear means fully transparent, so
              // 1555 never enables blending.
              if ((value & 0x8000) != 32768)
              {
                alpha = 0;
                hasAlpha = true;
              }

              if (false)
              {
                int px32 = (value & 0x1F) << 3 | (alpha | (value & 0x7C00) << 9 | (value & 0x3E0) << 6);
                shortPalettes[palette][color] = (short)((px32 & 0xF0) >> 4 | ((px32 >> 24 & 0xF0) << 8 | (px32 >> 16 & 0xF0) << 4 | px32 >> 8 & 0xF0));
              }
              else
              {
                // 5-bit channels are shifted into the top of each byte without filling the low
                // bits, so full intensity gives 0xF8 rather than 0xFF.
                int px32 = (value & 0x1F) << 3 | (alpha | (value & 0x7C00) << 9 | (value & 0x3E0) << 6);
                // This value can only come from a transparent entry (alpha byte 0) with full red
                // and blue, because alpha is either 0xFF000000 or 0. It is rewritten to the
                // transparent magenta the 0888 branch produces, so every format yields the same
                // transparent value.
                if (px32 == 16253176)
                {
                  px32 = 16711935;
                }
                intPalettes[palette][color] = px32;
              }
            }
          }
          // 0565
          else if (true && pixelFormat == 25861)
          {
            for (int color = 0; color < colorCount; color++)
            {
              short value = (short)((data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8));

              int alpha = -16777216;
              // Exactly one 16-bit value, 63519, is treated as transparent; 0565 has no alpha
              // bits.
              if ((value & 0xFFFF) == 63519)
              {
                alpha = 0;
                hasAlpha = true;
              }

              if (false)
              {
                int px32 = (value & 0x1F) << 3 | (alpha | (value & 0xF800) << 8 | (value & 0x7E0) << 5);
                shortPalettes[palette][color] = (short)((px32 & 0xF0) >> 4 | ((px32 >> 24 & 0xF0) << 8 | (px32 >> 16 & 0xF0) << 4 | px32 >> 8 & 0xF0));
              }
              else
              {
                // Worked value: 63519 expands to 16253176 with alpha 0, which the next check turns
                // into 16711935.
                int px32 = (value & 0x1F) << 3 | (alpha | (value & 0xF800) << 8 | (value & 0x7E0) << 5);
                if (px32 == 16253176)
                {
                  px32 = 16711935;
                }
                intPalettes[palette][color] = px32;
              }
            }
          }
          // 0332
          else if (false && pixelFormat == 12803)
          {
            for (int color = 0; color < colorCount; color++)
            {
              int value = data[offset++] & 0xFF;

              int alpha = -16777216;
              if (value == 192)
              {
                alpha = 0;
                hasAlpha = true;
              }

              if (false)
              {
                int px32 = (value & 0x3) << 6 | (alpha | (value & 0xE0) << 16 | (value & 0x1C) << 11);
                shortPalettes[palette][color] = (short)((px32 & 0xF0) >> 4 | ((px32 >> 24 & 0xF0) << 8 | (px32 >> 16 & 0xF0) << 4 | px32 >> 8 & 0xF0));
              }
              else
              {
                intPalettes[palette][color] = (value & 0x3) << 6 | (alpha | (value & 0xE0) << 16 | (value & 0x1C) << 11);
              }
            }
          }
          // 0888
          else if (true && pixelFormat == -30712)
          {
            // 0888 has no partial alpha, so blending is switched off even if an earlier palette
            // enabled it. hasAlpha is left as it was.
            blendEnabled = false;
            for (int color = 0; color < colorCount; color++)
            {
              if (false)
              {
                int value = (data[offset++] & 0xF0) >> 4;
                value += (data[offset++] & 0xF0);
                value += ((data[offset++] & 0xF0) << 4);

                if (value == 3855)
                {
                  hasAlpha = true;
                }
                else
                {
                  value |= 0xF000;
                }

                shortPalettes[palette][color] = (short)(value & 0xFFFF);
              }
              else
              {
                // Only three bytes per color here; the top byte stays 0 until the opaque alpha is
                // ORed in.
                int value = data[offset++] & 0xFF;
                value += ((data[offset++] & 0xFF) << 8);
                value += ((data[offset++] & 0xFF) << 16);

                // magenta is the transparent color
                if (value == 16711935)
                {
                  hasAlpha = true;
                }
                else
                {
                  // Every other color is forced fully opaque, leaving 16711935 with alpha 0 as the
                  // only transparent entry.
                  value |= 0xFF000000;
                }

                intPalettes[palette][color] = value;
              }
            }
          }
          else
          {
            // No bytes are consumed for an unknown format, so the fields after it would be read
            // from the wrong position.
            GfxUtil.checkCondition(false, "Sprite Pixel Format Error: Unsupported format! Format ID: 0x" + Integer.toHexString(pixelFormat));
          }

          if (pixelFormat == -30584)
          {
            if (false)
            {
              GfxUtil.checkCondition(false, "Sprite Pixel Format Error: Using 8888 but it is not enabled! Set sprite_usePixelFormat8888 to TRUE!");
            }
          }
          else if (pixelFormat == -30712)
          {
            if (false)
            {
              GfxUtil.checkCondition(false, "Sprite Pixel Format Error: Using 0888 but it is not enabled! Set sprite_usePixelFormat0888 to TRUE!");
            }
          }
          else if (pixelFormat == 17476)
          {
            if (false)
            {
              GfxUtil.checkCondition(false, "Sprite Pixel Format Error: Using 4444 but it is not enabled! Set sprite_usePixelFormat4444 to TRUE!");
            }
          }
          else if (pixelFormat == 21781)
          {
            if (false)
            {
              GfxUtil.checkCondition(false, "Sprite Pixel Format Error: Using 1555 but it is not enabled! Set sprite_usePixelFormat1555 to TRUE!");
            }
          }
          else if (pixelFormat == 25861)
          {
            if (false)
            {
              GfxUtil.checkCondition(false, "Sprite Pixel Format Error: Using 0565 but it is not enabled! Set sprite_usePixelFormat0565 to TRUE!");
            }
          }
          else if (pixelFormat == 12803 && true)
          {
            GfxUtil.checkCondition(false, "Sprite Pixel Format Error: Using 0332 but it is not enabled! Set sprite_usePixelFormat0332 to TRUE!");
          }
        }
      }

      // Read right after the last palette, as a little-endian 16-bit value sign-extended by the
      // cast.
      dataFormat = (short)((data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8));
      if (false)
      {
        GfxUtil.logDebug("_data_format = 0x" + Integer.toHexString(dataFormat));
      }

      // These data formats force both alpha flags on, whatever the palettes contained.
      if ((false && dataFormat == -22976) || (false && dataFormat == -24281) || (true && dataFormat == -23978) || (false && dataFormat == -24476)
          || (false && dataFormat == -24280) || (true && dataFormat == -23198) || (false && dataFormat == 933) || (false && dataFormat == 1443))
      {
        hasAlpha = true;
        blendEnabled = true;
      }

      // bit count and mask needed to index colorCount colors
      if ((true || false) && (dataFormat == 25840 || dataFormat == -22976))
      {
        // Finds the number of bits needed to index colorCount entries and a mask of that width.
        // Examples: 256 colors gives 8 bits and mask 0xFF, 5 colors gives 3 bits and mask 7, 1
        // color gives 0 bits and mask 0.
        int remaining = colorCount - 1;
        colorIndexMask = 1;
        colorIndexBits = 0;
        while (remaining != 0)
        {
          remaining >>= 1;
          colorIndexMask <<= 1;
          colorIndexBits++;
        }
        colorIndexMask--;
      }

      // moduleCount has to be set before this call. With 0 modules, no module data is read and the
      // returned offset points just past the data format field.
      if (moduleCount > 0)
      {
        if (false)
        {
          if (!false && (true || true))
          {
            if (!false && false)
            {
              GfxUtil.logDebug("GLLibConfig.sprite_useOperationMark = true must be defined!");
            }
            prepareFrames(true, inRecolorToFrameIndex);
            if (cachedImages == null)
            {
              cachedImages = new Image[paletteCount][][];
            }
          }
          else if (imageCache == null)
          {
            imageCache = new Image[paletteCount][];
          }

          for (int palette = 0; palette < paletteCount; palette++)
          {
            if (!false && (true || true))
            {
              if ((1 << palette & palettesMask) != 0 && cachedImages[palette] == null)
              {
                cachedImages[palette] = new Image[moduleCount][];
                for (int module = 0; module < moduleCount; module++)
                {
                  int variantCount = 1;
                  for (int bit = 0; bit < 3; bit++)
                  {
                    if (false && (markBits[module] & 1 << bit) != 0)
                    {
                      variantCount = bit + 1;
                    }
                  }
                  cachedImages[palette][module] = new Image[variantCount];
                }
              }
            }
            else if ((1 << palette & palettesMask) != 0 && imageCache[palette] == null)
            {
              imageCache[palette] = new Image[moduleCount];
            }
          }

          if (!false)
          {
            if (false)
            {
              GfxUtil.logDebug("LoadData WITHOUT sprite_usePrecomputedCRC");
            }
            int position = offset;
            for (int palette = 0; palette < paletteCount; palette++)
            {
              if ((1 << palette & palettesMask) != 0)
              {
                boolean alreadyBuilt = false;
                position = offset;
                for (int module = 0; module < moduleCount; module++)
                {
                  short moduleSize = (short)((data[position++] & 0xFF) + ((data[position++] & 0xFF) << 8));
                  int width = getGlyphX(module);
                  int height = getGlyphY(module);
                  byte[] pixels = null;
                  if (!false && (true || true))
                  {
                    for (int variant = 0; variant < 3 && variant < cachedImages[palette][module].length; variant++)
                    {
                      if ((!false || (1 << variant & markBits[module]) != 0) && cachedImages[palette][module][variant] == null)
                      {
                        if (pixels == null)
                        {
                          pixels = prepareBytes(data, position, width, height);
                        }
                        if (false)
                        {
                          width += width % 2;
                          height += height % 2;
                        }
                        cachedImages[palette][module][variant] = buildPng8(palette, alreadyBuilt, pixels, width, height, variant);
                        alreadyBuilt = true;
                      }
                    }
                  }
                  else if (imageCache[palette][module] == null)
                  {
                    if (!false)
                    {
                      pixels = prepareBytes(data, position, width, height);
                    }
                    if (false)
                    {
                      width += width % 2;
                      height += height % 2;
                    }
                    imageCache[palette][module] = buildPng8(palette, alreadyBuilt, pixels, width, height, 0);
                    alreadyBuilt = true;
                  }
                  position += moduleSize;
                }
              }
            }
            return position;
          }

          if (false)
          {
            GfxUtil.logDebug("LoadData with sprite_usePrecomputedCRC");
          }

          if (false)
          {
            cachePixelData = new byte[moduleCount][];
          }
          else
          {
            if (false)
            {
              frameShortsO = new short[moduleCount];
            }
            else
            {
              moduleOffsets = new int[moduleCount];
            }

            int cursor = offset;
            int imageDataOffset = 0;
            for (int module = 0; module < moduleCount; module++)
            {
              int imageDataSize;
              if ((flags & 0x80) != 0)
              {
                imageDataSize = (data[cursor++] & 0xFF);
                imageDataSize += ((data[cursor++] & 0xFF) << 8);
                imageDataSize += ((data[cursor++] & 0xFF) << 16);
                imageDataSize += ((data[cursor++] & 0xFF) << 24);
              }
              else
              {
                imageDataSize = (short)((data[cursor++] & 0xFF) + ((data[cursor++] & 0xFF) << 8));
                if (imageDataSize < 0)
                {
                  GfxUtil.checkCondition(false, "LoadingModules: module " + module + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
                }
              }

              if (false)
              {
                frameShortsO[module] = (short)imageDataOffset;
              }
              else
              {
                moduleOffsets[module] = imageDataOffset;
              }

              imageDataOffset += imageDataSize;
              cursor += imageDataSize;
            }

            frameBytesO = new byte[imageDataOffset];
          }

          for (int module = 0; module < moduleCount; module++)
          {
            int imageDataSize;
            if ((flags & 0x80) != 0)
            {
              imageDataSize = (data[offset++] & 0xFF);
              imageDataSize += ((data[offset++] & 0xFF) << 8);
              imageDataSize += ((data[offset++] & 0xFF) << 16);
              imageDataSize += ((data[offset++] & 0xFF) << 24);
            }
            else
            {
              imageDataSize = (short)((data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8));
              if (imageDataSize < 0)
              {
                GfxUtil.checkCondition(false, "LoadingModules: module " + module + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
              }
            }

            if (false)
            {
              GfxUtil.logDebug("module[" + module + "] size = " + imageDataSize);
            }
            if (false)
            {
              cachePixelData[module] = new byte[imageDataSize];
            }

            System.arraycopy(data, offset, getImageData(module), getImageOffset(module, 0), imageDataSize);
            offset += imageDataSize;
          }

          if (false || (flags & 0x2000000) != 0)
          {
            intArrayA = new int[paletteCount];
            intArrayB = new int[paletteCount];
            intArrayC = new int[moduleCount];
            secondaryCache = new int[moduleCount];
            intArrayE = new int[moduleCount];

            for (int i = 0; i < paletteCount; i++)
            {
              intArrayA[i] = (data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8) + ((data[offset++] & 0xFF) << 16) + ((data[offset++] & 0xFF) << 24);
            }
            for (int i = 0; i < paletteCount; i++)
            {
              intArrayB[i] = (data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8) + ((data[offset++] & 0xFF) << 16) + ((data[offset++] & 0xFF) << 24);
            }
            for (int i = 0; i < moduleCount; i++)
            {
              intArrayC[i] = (data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8) + ((data[offset++] & 0xFF) << 16) + ((data[offset++] & 0xFF) << 24);
            }
            for (int i = 0; i < moduleCount; i++)
            {
              secondaryCache[i] = (data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8) + ((data[offset++] & 0xFF) << 16) + ((data[offset++] & 0xFF) << 24);
            }
            for (int i = 0; i < moduleCount; i++)
            {
              intArrayE[i] = (data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8) + ((data[offset++] & 0xFF) << 16) + ((data[offset++] & 0xFF) << 24);
            }
            return offset;
          }
        }
        else
        {
          if (false)
          {
            GfxUtil.logDebug("LoadData: Loading Module Offsets");
          }

          if (false)
          {
            cachePixelData = new byte[moduleCount][];
          }
          else
          {
            if (false)
            {
              frameShortsO = new short[moduleCount];
            }
            else
            {
              // Replaced on every call, so offsets from an earlier load are discarded.
              moduleOffsets = new int[moduleCount];
            }

            // first pass: sizes only, to compute each module's offset and the total size
            int cursor = offset;
            // The first pass walks a separate cursor and leaves offset on the first size field, so
            // the second pass can read the same size prefixes again. Each module is a size prefix
            // followed by that many bytes of image data.
            int imageDataOffset = 0;
            for (int module = 0; module < moduleCount; module++)
            {
              int imageDataSize;
              // Flag 0x80 selects 32-bit little-endian sizes; otherwise sizes are 16-bit. Both
              // passes have to use the same width, or the second pass loses sync with the data.
              if ((flags & 0x80) != 0)
              {
                imageDataSize = (data[cursor++] & 0xFF);
                imageDataSize += ((data[cursor++] & 0xFF) << 8);
                imageDataSize += ((data[cursor++] & 0xFF) << 16);
                imageDataSize += ((data[cursor++] & 0xFF) << 24);
              }
              else
              {
                // The 16-bit size is read as a signed short, so any module above 32767 bytes reads
                // as negative and is rejected.
                imageDataSize = (short)((data[cursor++] & 0xFF) + ((data[cursor++] & 0xFF) << 8));
                if (imageDataSize < 0)
                {
                  GfxUtil.checkCondition(false, "LoadingModules: module " + module + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
                }
              }

              if (false)
              {
                GfxUtil.logDebug("    Module[" + module + "] is located at offset " + imageDataOffset + " and has image data size: " + imageDataSize);
              }

              if (false)
              {
                if (imageDataOffset > 65535)
                {
                  GfxUtil.checkCondition(false, "Module data offset is larger than a short! This means your sprite image data is larger than 64K and you need to set sprite_useModuleDataOffAsShort to FALSE.");
                }
                frameShortsO[module] = (short)imageDataOffset;
              }
              else
              {
                moduleOffsets[module] = imageDataOffset;
              }

              // Offsets are running totals of the sizes. Example: sizes 10, 20 and 5 give offsets
              // 0, 10 and 30, and a buffer of 35 bytes.
              imageDataOffset += imageDataSize;
              cursor += imageDataSize;
            }

            if (false)
            {
              GfxUtil.logDebug("LoadData: Loading Module Data");
            }
            // Sized to the sum of all module sizes, so every module's data fits at the offset
            // computed for it.
            frameBytesO = new byte[imageDataOffset];
          }

          // second pass: copy each module's image data
          for (int module = 0; module < moduleCount; module++)
          {
            int imageDataSize;
            if ((flags & 0x80) != 0)
            {
              imageDataSize = (data[offset++] & 0xFF);
              imageDataSize += ((data[offset++] & 0xFF) << 8);
              imageDataSize += ((data[offset++] & 0xFF) << 16);
              imageDataSize += ((data[offset++] & 0xFF) << 24);
            }
            else
            {
              // Must match the size read for the same module in the first pass, since it decides
              // how far offset advances.
              imageDataSize = (short)((data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8));
              if (imageDataSize < 0)
              {
                GfxUtil.checkCondition(false, "LoadingModules: module " + module + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
              }
            }

            if (false)
            {
              GfxUtil.logDebug("module[" + module + "] size = " + imageDataSize);
            }
            if (false)
            {
              cachePixelData[module] = new byte[imageDataSize];
            }

            // Copies imageDataSize bytes of this module's data, which starts right after its size
            // prefix in the input.
            System.arraycopy(data, offset, getImageData(module), getImageOffset(module, 0), imageDataSize);
            offset += imageDataSize;
          }
        }
      }
    }
    // When modules were loaded, this points just past the last module's data.
    return offset;
  }

    /**
     * CRC-32 in the reflected, table-driven form used by PNG chunks. Pass 0 to start, or an
     * earlier result to continue over further bytes. A length of 0 returns crc unchanged. The
     * result depends on crcTable holding the 256-entry table.
     */
    public static int crc32(byte[] data, int offset, int length, int crc) {
        if (0 != 0 || 1 != 0) {
            int c = ~crc;
            while (length-- != 0) {
                c = c >>> 8 ^ crcTable[(data[offset] ^ c) & 0xff];
                offset++;
            }
            return ~c;
        }
        return 0;
    }

    /**
     * Output format: a byte with the high bit set is followed by that many literal bytes (1 to
     * 127). A byte with the high bit clear is a repeat count followed by the byte to repeat. For
     * example, A A A B C encodes as 03 A 82 B C. Returns the number of bytes written. Worst case
     * dst needs length plus one byte per 127 literals.
     */
    public static int encodeRle(byte[] src, int srcOffset, int length, byte[] dst, int dstOffset) {
        if (0 != 0) {
            GfxUtil.checkCondition(false, "ConvertEncoding_I256_I256RLE: Needs optimizations for sprite_useNokiaUI. Please request this!");
        }
        if (src == null) {
            GfxUtil.checkCondition(false, "ConvertEncoding_I256_I256RLE: in array is null!");
        }
        if (dst == null) {
            GfxUtil.checkCondition(false, "ConvertEncoding_I256_I256RLE: out array is null!");
        }
        if (srcOffset + length > src.length) {
            GfxUtil.checkCondition(false, "ConvertEncoding_I256_I256RLE: in array size does not match passed size and offset!");
        }
        // runBuffer holds up to 127 pending literal bytes, so the shared buffer must have at least
        // that many entries.
        int[] runBuffer = getPixelBufferInt((int[]) null);
        int out = dstOffset;
        srcOffset--;
        int aByte = -1;
        boolean flag = false;
        int runCount = 0;

        while (--length >= 0) {
            srcOffset++;
            int b = src[srcOffset];
            if (!flag) {
                if (runCount > 0 && aByte == b) {
                    // The previous byte starts the repeat, so it is taken back out of the pending
                    // literals before they are flushed. The repeat then starts at a count of 2.
                    runCount--;
                    if (runCount > 0) {
                        // flush, encode non-repeat run
                        dst[out] = (byte)(runCount | 0x80);
                        int innerIndex = -1;
                        do {
                            out++;
                            innerIndex++;
                            dst[out] = (byte)runBuffer[innerIndex];
                        } while (--runCount > 0);
                        out++;
                    }
                    flag = true;
                    runCount = 2;
                } else {
                    // A literal run is flushed at 127 so its count fits under the high-bit flag.
                    if (runCount == 127) {
                        // flush, encode non-repeat run
                        dst[out] = (byte)(runCount | 0x80);
                        int innerIndex = -1;
                        do {
                            out++;
                            innerIndex++;
                            dst[out] = (byte)runBuffer[innerIndex];
                        } while (--runCount > 0);
                        out++;
                        runCount = 0;
                    }
                    runBuffer[runCount++] = b;
                }
            } else {
                // Repeat runs also stop at 127 so the count byte never has the high bit set.
                if (aByte == b && runCount != 127) {
                    runCount++;
                } else {
                    // flush repeat run
                    dst[out++] = (byte)runCount;
                    dst[out++] = (byte)aByte;
                    runCount = 1;
                    runBuffer[0] = b;
                    flag = false;
                }
            }
            aByte = b;
        }
        if (!flag) {
            if (runCount > 0) {
                // flush, encode non-repeat run
                dst[out] = (byte)(runCount | 0x80);
                int innerIndex = -1;
                do {
                    out++;
                    innerIndex++;
                    dst[out] = (byte)runBuffer[innerIndex];
                } while (--runCount > 0);
                out++;
            }
        } else {
            // flush repeat run
            dst[out++] = (byte)runCount;
            dst[out++] = (byte)aByte;
        }
        return out - dstOffset;
    }

    /**
     * Copies len bytes from src in order into dst, every step bytes starting at d. Returns the
     * next src position.
     */
    private int copyColumn(byte[] src, int s, byte[] dst, int len, int d, int step) {
        for (int i = 0; i < len; dst[i * step + d] = src[s++], i++)
            ;
        return s;
    }

    // Reads count samples, one byte each or two bytes little-endian
    private int readSamples(byte[] rasterData, int pos, short[] dest, int destPos, int count, boolean signed, boolean reserved) {
        for (int i = 0; i < count; i++) {
            // With signed set, one byte is read and sign-extended. Otherwise two bytes are read,
            // low byte first. Returns the position after the last byte read.
            if (signed) {
                dest[destPos + i] = rasterData[pos++];
            } else {
                dest[destPos + i] = (short) ((rasterData[pos++] & 0xff) + ((rasterData[pos++] & 0xff) << 8));
            }
        }
        return pos;
    }

    /**
     * Values are laid out in records of getStride() shorts. This returns the second short of
     * record index.
     */
    private static final int readShortAt(short[] values, int index) {
        return values[getStride() * index + 1];
    }

    private static long adler32(long adler, byte[] data, int offset, int length) {
        long result;
        if (0 != 0) {
            long high = adler >> 16 & 0xFFFFL;
            long low = 0xFFFFL & adler;
            // The sums are reduced modulo 65521 at least once every 5552 bytes, as zlib's Adler-32
            // does.
            while (length > 0) {
                int block;
                if (length < 5552) {
                    block = length;
                } else {
                    block = 5552;
                }
                length -= block;
                while (block > 0) {
                    low += (long) (data[offset] & 0xFF);
                    high += low;
                    offset++;
                    block--;
                }
                low %= 65521L;
                high %= 65521L;
            }
            result = high << 16 | low;
        } else {
            result = 0L;
        }
        return result;
    }

    private Image buildPng8Indexed(int palette, boolean reusePalette, int frame, int width, int height, int transform) {
        Image image;
        if (0 != 0) {
            Sprite.frameIndex = frame;
            image = buildPng8(palette, reusePalette, decodeImageByte(frame), width, height, transform);
        } else {
            image = null;
        }
        return image;
    }

    // Builds an indexed-color PNG from 8-bit pixel data, applying the given flip/rotation
    private Image buildPng8(int palette, boolean reusePalette, byte[] data, int width, int height, int transform) {
        Image image;
        if (0 != 0) {
            if (0 != 0) {
                this.cacheSlot = palette;
                chunkCount = 0;
            }
            int previousEnd = bufferEnd;
            // A zero width or height gives null.
            if (width != 0 && height != 0) {
                int lineCount;
                int lineWidth;
                // With bit 4 set the image is rotated a quarter turn, so the PNG is height wide
                // and width tall.
                if (1 != 0 && (transform & 4) != 0) {
                    lineCount = width;
                    lineWidth = height;
                } else {
                    lineCount = height;
                    lineWidth = width;
                }
                bufferEnd = 0;
                appendBuffer(PNG_SIGNATURE);
                writeChunk(PNG_IHDR, 13);
                writeInt(lineWidth);
                writeInt(lineCount);
                // Bit depth 8, color type 3 (indexed), then compression, filter and interlace 0.
                // Together with the two ints this fills the 13 bytes declared for IHDR.
                appendBuffer(PNG_IHDR_PALETTE);
                writeChecksum();

                if (reusePalette) {
                    // palette chunks are already in the buffer; only skip over them
                    if (0 != 0) {
                        // Each chunk costs 12 bytes of framing (length, tag and CRC) on top of its
                        // body: 3 bytes per color in PLTE and 1 per color in tRNS. With 16 colors,
                        // 60 and 28 bytes are skipped. The skipped bytes must already hold this
                        // palette, with the same hasAlpha.
                        bufferEnd += this.shortPalettes[palette].length * 3 + 12;
                        if (this.hasAlpha) {
                            bufferEnd += this.shortPalettes[palette].length + 12;
                        }
                    } else {
                        bufferEnd += this.intPalettes[palette].length * 3 + 12;
                        if (this.hasAlpha) {
                            bufferEnd += this.intPalettes[palette].length + 12;
                        }
                    }
                    if (0 != 0) {
                        chunkCount++;
                        chunkCount++;
                    }
                } else {
                    int colorCount;
                    if (0 != 0) {
                        colorCount = this.shortPalettes[palette].length;
                    } else {
                        colorCount = this.intPalettes[palette].length;
                    }
                    writeChunk(PNG_PLTE, colorCount * 3);
                    for (int i = 0; i < colorCount; i++) {
                        int color;
                        if (0 != 0) {
                            color = this.shortPalettes[palette][i];
                        } else {
                            color = this.intPalettes[palette][i];
                        }
                        // Palette entries are ARGB. PLTE takes red, green and blue, and the top
                        // byte goes to tRNS.
                        moduleBytes[bufferEnd++] = (byte) ((color & 0xFF0000) >>> 16);
                        moduleBytes[bufferEnd++] = (byte) ((color & 0xFF00) >>> 8);
                        moduleBytes[bufferEnd++] = (byte) (color & 0xFF);
                    }
                    writeChecksum();

                    if (this.hasAlpha) {
                        writeChunk(PNG_TRNS, colorCount);
                        for (int i = 0; i < colorCount; i++) {
                            if (0 != 0) {
                                moduleBytes[bufferEnd++] = (byte) ((this.shortPalettes[palette][i] & ~0xFFFFFF) >>> 24);
                            } else {
                                moduleBytes[bufferEnd++] = (byte) ((this.intPalettes[palette][i] & ~0xFFFFFF) >>> 24);
                            }
                        }
                        writeChecksum();
                    } else if (0 != 0) {
                        // No tRNS chunk: its precomputed CRC is stepped over, so IDAT still takes 3.
                        chunkCount++;
                    }
                }
                // Every row carries one filter byte ahead of its pixels, so a 10x4 image needs 44
                // bytes. LEN and NLEN below keep only 16 bits, so this must not exceed 65535.
                int dataSize = lineWidth * lineCount + lineCount;

                // IDAT length adds 11 bytes: two zlib header bytes, one block header byte, four
                // bytes of LEN and NLEN, and the four-byte Adler-32 trailer.
                writeChunk(PNG_IDAT, dataSize + 5 + 6);

                System.arraycopy(ZLIB_HEADER, 0, moduleBytes, bufferEnd, 3);
                bufferEnd += 3;

                // stored (uncompressed) deflate block length and its complement
                moduleBytes[bufferEnd++] = (byte) (dataSize & 0xFF);
                moduleBytes[bufferEnd++] = (byte) ((dataSize & 0xFF00) >> 8);
                moduleBytes[bufferEnd++] = (byte) (~dataSize & 0xFF);
                moduleBytes[bufferEnd++] = (byte) ((~dataSize & 0xFF00) >> 8);

                // The Adler-32 trailer covers the uncompressed bytes from here, including the
                // filter bytes.
                int dataStart = bufferEnd;

                int pixelCount = lineCount * lineWidth;

                // These checks only print, and writing carries on regardless.
                if (pixelCount >= data.length) {
                    GfxUtil.logDebug("ERROR\t\t: BuildPNG8 data array too small look at, TMP_BUFFER_SIZE constant");
                }

                if (pixelCount + bufferEnd >= moduleBytes.length) {
                    GfxUtil.logDebug("ERROR\t\t: BuildPNG8 _png_result array too small look at, PNG_BUFFER_SIZE constant");
                }

                // each scanline starts with filter type 0
                switch (transform & 7) {
                    case 0:
                        for (int row = 0; row < lineCount; row++) {
                            moduleBytes[bufferEnd++] = 0;
                            System.arraycopy(data, row * lineWidth, moduleBytes, bufferEnd, lineWidth);
                            bufferEnd += lineWidth;
                        }
                        break;
                    case 1:
                        if (1 != 0) {
                            for (int row = 0; row < lineCount; row++) {
                                int srcPos = (row + 1) * lineWidth;
                                moduleBytes[bufferEnd++] = 0;
                                for (int col = 0; col < lineWidth; col++) {
                                    moduleBytes[bufferEnd++] = data[--srcPos];
                                }
                            }
                        }
                        break;
                    case 2:
                        if (1 != 0) {
                            for (int row = 0; row < lineCount; row++) {
                                moduleBytes[bufferEnd++] = 0;
                                System.arraycopy(data, (lineCount - row - 1) * lineWidth, moduleBytes, bufferEnd, lineWidth);
                                bufferEnd += lineWidth;
                            }
                        }
                        break;
                    case 3:
                        if (1 != 0) {
                            for (int row = 0; row < lineCount; row++) {
                                int srcPos = (lineCount - row) * lineWidth;
                                moduleBytes[bufferEnd++] = 0;
                                for (int col = 0; col < lineWidth; col++) {
                                    moduleBytes[bufferEnd++] = data[--srcPos];
                                }
                            }
                        }
                        break;
                    case 4:
                        if (1 != 0) {
                            for (int row = 0; row < lineCount; row++) {
                                moduleBytes[bufferEnd++] = 0;
                                for (int col = 0; col < lineWidth; col++) {
                                    moduleBytes[bufferEnd++] = data[(lineWidth - 1 - col) * lineCount + row];
                                }
                            }
                        }
                        break;
                    case 5:
                        if (1 != 0 && 1 != 0) {
                            for (int row = 0; row < lineCount; row++) {
                                moduleBytes[bufferEnd++] = 0;
                                for (int col = 0; col < lineWidth; col++) {
                                    moduleBytes[bufferEnd++] = data[(lineWidth - 1 - col) * lineCount + (lineCount - 1 - row)];
                                }
                            }
                        }
                        break;
                    case 6:
                        if (1 != 0 && 1 != 0) {
                            for (int row = 0; row < lineCount; row++) {
                                moduleBytes[bufferEnd++] = 0;
                                for (int col = 0; col < lineWidth; col++) {
                                    moduleBytes[bufferEnd++] = data[col * lineCount + row];
                                }
                            }
                        }
                        break;
                    case 7:
                        if (1 != 0 && 1 != 0) {
                            for (int row = 0; row < lineCount; row++) {
                                moduleBytes[bufferEnd++] = 0;
                                for (int col = 0; col < lineWidth; col++) {
                                    moduleBytes[bufferEnd++] = data[col * lineCount + (lineCount - 1 - row)];
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                if (0 != 0) {
                    if (1 != 0 && (this.flags & 0x2000000) == 0) {
                        // With flag 0x2000000 set, the checksum is read from secondaryCache for
                        // frameIndex instead of being computed.
                        writeInt((int) adler32(1L, moduleBytes, dataStart, dataSize));
                    } else {
                        writeInt(this.secondaryCache[frameIndex]);
                    }
                } else {
                    writeInt((int) adler32(1L, moduleBytes, dataStart, dataSize));
                }
                writeChecksum();
                appendBuffer(PNG_IEND_CHUNK);
                // The PNG always starts at offset 0 of moduleBytes and ends at bufferEnd.
                image = GfxUtil.loadImage(moduleBytes, 0, bufferEnd);
            } else {
                image = null;
            }
        } else {
            image = null;
        }
        return image;
    }

    /**
     * Stores an entry only when its slot in the current palette is empty and activeCacheSlot selects
     * a pool. The pool slot it takes may belong to another instance, whose cached entry is then
     * dropped.
     */
    private void cacheRow(int index, int len, Object acObj) {
        if (0 != 0 && this.activeCacheSlot >= 0 && (0 != 0 ? this.cacheShortArrays[this.currentPalette][index] == null
                : 0 == 0 && (1 == 0 || (this.cacheFlags & 1) == 0) ? this.imageCache[this.currentPalette][index] == null
                        : this.intCache[this.currentPalette][index] == null)) {
            int slot = cacheSlotNext[this.activeCacheSlot];
            short key = cacheSlotKeys[this.activeCacheSlot][slot];
            int oldPalette = key >> 10;
            int oldIndex = key & 0x3FF;
            // A negative key marks a slot that holds nothing yet, so there is nothing to evict.
            if (key >= 0) {
                // evict the entry previously held by this slot
                Sprite owner = cacheSlotOwners[this.activeCacheSlot][slot];
                if (owner != null) {
                    if (0 != 0) {
                        owner.cacheShortArrays[oldPalette][oldIndex] = null;
                    } else if (0 == 0 && (1 == 0 || (this.cacheFlags & 1) == 0)) {
                        owner.imageCache[oldPalette][oldIndex] = null;
                    } else {
                        owner.intCache[oldPalette][oldIndex] = null;
                    }
                }
            }
            // The key packs the palette above bit 10 and the index in the low 10 bits, so index
            // must stay below 1024 and the palette below 32 to keep the short non-negative. For
            // example, palette 2 and index 5 give 2053.
            short newKey = (short) ((index & 0x3FF) + (this.currentPalette << 10));
            cacheSlotKeys[this.activeCacheSlot][slot] = newKey;
            cacheSlotOwners[this.activeCacheSlot][slot] = this;
            // Slots are reused in round-robin order, so the oldest entry in a pool is the one
            // replaced.
            cacheSlotNext[this.activeCacheSlot] = (cacheSlotNext[this.activeCacheSlot] + 1) % cacheSlotCount[this.activeCacheSlot];
            if (0 != 0) {
                if (this.cacheShortArrays[this.currentPalette][index] == null
                        || this.cacheShortArrays[this.currentPalette][index].length != len) {
                    this.cacheShortArrays[this.currentPalette][index] = new short[len];
                }
                short[] source = (short[]) acObj;
                short[] target = this.cacheShortArrays[this.currentPalette][index];
                for (int i = 0; i < len; i++) {
                    target[i] = source[i];
                }
            } else if (0 == 0 && (1 == 0 || (this.cacheFlags & 1) == 0)) {
                this.imageCache[this.currentPalette][index] = (Image) acObj;
            } else {
                if (this.intCache[this.currentPalette][index] == null
                        || this.intCache[this.currentPalette][index].length != len) {
                    this.intCache[this.currentPalette][index] = new int[len];
                }
                System.arraycopy((int[]) acObj, 0, this.intCache[this.currentPalette][index], 0, len);
            }
        }
    }

    /**
     * len is used only by the array caches. The Image path stores obj itself.
     */
    private final void cacheRow(int n, Object obj) {
        cacheRow(n, 0, obj);
    }

    public static void scaleAndBlit(Canvas2 canvas, Image src) {
        if (0 != 0 && 0 != 0) {
            if (dstWidth == 0 && dstHeight == 0) {
                GfxUtil.logDebug("ScaleAndBlitBuffer: Must call InitBufferScaling before this will work!");
            } else if (src == null) {
                GfxUtil.logDebug("ScaleAndBlitBuffer: Incoming buffer is null!");
            } else {
                // colorTable receives clipX by clipY source pixels in rows clipX long. dstPixels
                // must hold dstWidth by dstHeight pixels.
                GfxUtil.drawRgbRegion(src, colorTable, 0, clipX, 0, 0, clipX, clipY);
                if (scaleByShift) {
                    if (scaleShiftX == 1 && heightShift == 1) {
                        // double each pixel into a 2x2 block
                        int pixelCount = clipX * clipY;
                        // rowStride is the doubled output width. Upper and lower fill two output
                        // rows at once, and at the end of each source row both jump over the row
                        // the other one filled. For example, with clipX = 3, upper writes 0..5 and
                        // lower writes 6..11, then they continue at 12 and 18.
                        int rowStride = clipX << 1;
                        int remaining = clipX;
                        int lower = rowStride;
                        int upper = 0;
                        int srcPos = 0;
                        while (srcPos < pixelCount) {
                            int color = colorTable[srcPos++];
                            dstPixels[upper++] = color;
                            dstPixels[upper++] = color;
                            dstPixels[lower++] = color;
                            dstPixels[lower++] = color;
                            if (--remaining == 0) {
                                lower += rowStride;
                                remaining = clipX;
                                upper += rowStride;
                            }
                        }
                    } else {
                        for (int y = dstHeight - 1; y >= 0; y--) {
                            // Each destination pixel takes the source pixel at x >> scaleShiftX
                            // and y >> heightShift.
                            int srcRow = (y >> heightShift) * clipX;
                            int dstPos = (y + 1) * dstWidth - 1;
                            for (int x = dstWidth - 1; x >= 0; x--) {
                                dstPixels[dstPos--] = colorTable[(x >> scaleShiftX) + srcRow];
                            }
                        }
                    }
                } else {
                    for (int y = dstHeight - 1; y >= 0; y--) {
                        // Nearest-neighbour sampling. For example, with clipX 160 and dstWidth
                        // 240, x 239 reads source column 159.
                        int srcRow = clipY * y / dstHeight * clipX;
                        int dstPos = (y + 1) * dstWidth - 1;
                        for (int x = dstWidth - 1; x >= 0; x--) {
                            dstPixels[dstPos--] = colorTable[clipX * x / dstWidth + srcRow];
                        }
                    }
                }
                canvas.drawRGB(dstPixels, 0, dstWidth, 0, 0, dstWidth, dstHeight, false);
            }
        } else {
            GfxUtil.logDebug("ScaleAndBlitBuffer: Must set useSoftwareDoubleBuffer and useSoftwareDoubleBufferScaling to TRUE!");
        }
    }

    /**
     * Chooses the target by runtime type. null and anything else that is not int[] or short[] goes
     * to byteBuffer, and a non-byte[] object fails the cast.
     */
    public static void setPixelBuffer(Object o) {
        if ((o instanceof int[])) {
            tempInts = (int[]) o;
        } else if ((o instanceof short[])) {
            shortBuffer = (short[]) o;
        } else {
            byteBuffer = (byte[]) o;
        }
    }

    static void fillRectArgb(int[] pixels, int width, int height,
            int mode, int _x, int _y, int _width, int _height, int color) {
        if (pixels == null) {
            GfxUtil.checkCondition(false, "FillRectARGB: Target is null!");
        }
        if (pixels.length < width * height) {
            GfxUtil.checkCondition(false, "FillRectARGB: Target array is smaller than the dimensions indicate!");
        }

        if (_width > 0 && _height > 0) {
            int left = _x > 0 ? _x : 0;
            int right = _x + _width < width ? _x + _width : width;
            int top = _y > 0 ? _y : 0;
            int bottom = _y + _height < height ? _y + _height : height;

            // The rectangle is cut to the target first and then to the clip rectangle clipX2,
            // clipY2, clipWidth, clipHeight.
            if (left <= clipX2) {
                left = clipX2;
            }
            if (right >= clipX2 + clipWidth) {
                right = clipX2 + clipWidth;
            }
            if (top <= clipY2) {
                top = clipY2;
            }
            if (bottom >= clipY2 + clipHeight) {
                bottom = clipY2 + clipHeight;
            }

            // An equal left and right, or an equal top and bottom, passes this test but leaves
            // nothing to fill.
            if (left <= right && top <= bottom) {
                int alpha = color >> 24 & 0xFF;
                if (alpha != 0) {
                    int spanWidth = right - left;
                    int rows = bottom - top;
                    int skip = width - spanWidth;
                    // pos starts one before the first pixel because the inner loops increment it
                    // before writing. skip then moves it to the same column on the next row.
                    int pos = width * top + left - 1;
                    if (alpha == 255) {
                        while (--rows >= 0) {
                            int count = spanWidth;
                            while (--count >= 0) {
                                pos++;
                                pixels[pos] = color;
                            }
                            pos += skip;
                        }
                    } else {
                        int rblue = 0xFF00FF & color;
                        int ggreen = 0xFF00 & color;
                        if (mode == 0) {
                            // blend onto the target and make the result opaque
                            int inverseAlpha = 255 - alpha;
                            while (--rows >= 0) {
                                int count = spanWidth;
                                while (--count >= 0) {
                                    pos++;
                                    // Red and blue are blended together under mask 0xFF00FF and
                                    // green on its own, giving src + (dst - src)(255 - alpha)/256
                                    // per channel. At alpha 128, red 200 over red 0 gives 100.
                                    pixels[pos] = 0xFF000000 | (((pixels[pos] & 0xFF00FF) - rblue) * inverseAlpha >> 8) + rblue & 0xFF00FF
                                            | (((pixels[pos] & 0xFF00) - ggreen) * inverseAlpha >> 8) + ggreen & 0xFF00;
                                }
                                pos += skip;
                            }
                        } else {
                            // composite over the target, keeping its alpha into account
                            while (--rows >= 0) {
                                int count = spanWidth;
                                while (--count >= 0) {
                                    pos++;
                                    int pixelAlpha = pixels[pos] >> 24 & 0xFF;
                                    if (pixelAlpha == 0) {
                                        pixels[pos] = color;
                                        continue;
                                    }
                                    if (pixelAlpha == 255) {
                                        int inverseAlpha = 255 - alpha;
                                        pixels[pos] = 0xFF000000
                                                | (((pixels[pos] & 0xFF00FF) - rblue) * inverseAlpha >> 8) + rblue & 0xFF00FF
                                                | (((pixels[pos] & 0xFF00) - ggreen) * inverseAlpha >> 8) + ggreen & 0xFF00;
                                        continue;
                                    }
                                    // Combined alpha is about 255 - (255-dst)(255-src)/255, taken
                                    // as a shift by 8. With both alphas at 128: (65025 - 16129) >>
                                    // 8 = 191.
                                    int resultAlpha = 65025 - (255 - pixelAlpha) * (255 - alpha) >> 8;
                                    if (resultAlpha == 0) {
                                        pixels[pos] = 0;
                                        continue;
                                    }
                                    int dstWeight = pixelAlpha * (255 - alpha);
                                    int resultRed = (((pixels[pos] >> 16 & 0xFF) * dstWeight >> 8) + (color >> 16 & 0xFF) * alpha) / resultAlpha;
                                    int resultGreen = (((pixels[pos] >> 8 & 0xFF) * dstWeight >> 8) + (color >> 8 & 0xFF) * alpha) / resultAlpha;
                                    int resultBlue = ((dstWeight * (pixels[pos] & 0xFF) >> 8) + (color & 0xFF) * alpha) / resultAlpha;
                                    // The shifts only approximate division by 255, so a channel
                                    // can come out above 255.
                                    if (resultRed > 255) {
                                        resultRed = 255;
                                    }
                                    if (resultGreen > 255) {
                                        resultGreen = 255;
                                    }
                                    if (resultBlue > 255) {
                                        resultBlue = 255;
                                    }
                                    pixels[pos] = resultBlue | (resultAlpha << 24 | resultRed << 16 | resultGreen << 8);
                                }
                                pos += skip;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies an ARGB source into a target with row length targetW, placed at (dstX, dstY). One of
     * eight orientations comes from the low three bits of transformFlags. The copy is clipped to
     * the target and to the static clip rectangle, and target and source must be different arrays.
     */
    static void blitARGB(int[] target, int targetW, int targetH,
                         int alphaMode, int dstX, int dstY,
                         int[] source, int srcW, int srcH,
                         int blendMode, int transformFlags, int keyColor) {

        if (target == null) {
            GfxUtil.checkCondition(false, "BlitARGB: Target is null!");
        }
        if (source == null) {
            GfxUtil.checkCondition(false, "BlitARGB: Source is null!");
        }
        if (target == source) {
            GfxUtil.checkCondition(false, "BlitARGB: Target is same as Source!");
        }
        if (target.length < targetW * targetH) {
            GfxUtil.checkCondition(false, "BlitARGB: Target array is smaller than the dimensions indicate!");
        }
        if (source.length < srcW * srcH) {
            GfxUtil.checkCondition(false, "BlitARGB: Target array is smaller than the dimensions indicate!");
        }

        // A source with no width or no height draws nothing.
        if (srcW <= 0 || srcH <= 0) {
            return;
        }

        // Without rotation (bit 2 not set) the extents are swapped, so srcH spans the target horizontally
        if ((transformFlags & 0x4) == 0) {
            int temp = srcH;
            srcH = srcW;
            srcW = temp;
        }

        // Compute clipping in destination space
        int dstLeft  = (dstX > 0) ? dstX : 0;
        int dstRight = (dstX + srcH < targetW) ? dstX + srcH : targetW;
        int dstTop   = (dstY > 0) ? dstY : 0;
        int dstBot   = (dstY + srcW < targetH) ? dstY + srcW : targetH;

        // The destination is also limited to the static clip rectangle, from clipX2 to clipX2 +
        // clipWidth and from clipY2 to clipY2 + clipHeight (exclusive). Every caller shares this
        // rectangle.
        if (dstLeft <= clipX2)                      dstLeft = clipX2;
        if (dstRight >= clipX2 + clipWidth)         dstRight = clipX2 + clipWidth;
        if (dstTop <= clipY2)                       dstTop = clipY2;
        if (dstBot >= clipY2 + clipHeight)          dstBot = clipY2 + clipHeight;

        // Equal edges pass this test but give zero rows or columns, so nothing is drawn.
        if (dstLeft > dstRight || dstTop > dstBot) {
            return;
        }

        int cols = dstRight - dstLeft;
        int drawH = dstBot - dstTop;
        // In the unrotated case srcH holds the source width here, so this is the source row length
        // minus the copied columns.
        int srcSkip = srcH - cols;   // row skip in source
        int op = transformFlags & 7;  // orientation 0..7

        int srcRowLen;
        int rows;
        // With rotation the loops swap roles. Each loop row is a destination column, so there are
        // cols of them, each drawH long.
        if ((op & 4) != 0) {
            srcRowLen = srcW;
            srcSkip = srcW - drawH;
            rows = cols;
            cols = drawH;
        } else {
            srcRowLen = srcH;
            rows = drawH;
            srcH = srcW;
        }
        // From here on srcH holds the source height and srcRowLen the source row length

        // Initialize pointers based on orientation op (0..7); both indices point one step before the first pixel
        int dstStep, dstIdx, srcIdx, dstRowSkip;

        // Bit 0 of op mirrors horizontally (dstStep −1, starting at the right edge). Bit 1 mirrors
        // vertically (starting on the bottom row, with a negative row skip). Bit 2 rotates, so the
        // inner loop walks a destination column (dstStep ±targetW). Both indices start one element
        // early because each inner step increments before writing.
        switch (op) {
            case 0:
                dstStep = 1;
                // With targetW 100, dstLeft 10, dstTop 5 and cols 20, dstIdx starts at 509 and the
                // row writes 510..529. Adding dstRowSkip 80 lands on 609, one before the next
                // row's start.
                dstIdx = targetW * dstTop + dstLeft - 1;
                srcIdx = dstLeft - dstX + (dstTop - dstY) * srcRowLen - 1;
                dstRowSkip = targetW - cols;
                break;
            case 1:
                dstStep = -1;
                dstIdx = targetW * dstTop + dstRight;
                srcIdx = srcRowLen - (dstRight - dstX) + (dstTop - dstY) * srcRowLen - 1;
                dstRowSkip = targetW + cols;
                break;
            case 2:
                dstRowSkip = -(targetW + cols);
                dstStep = 1;
                dstIdx = targetW * (dstBot - 1) + dstLeft - 1;
                srcIdx = (srcH - (dstBot - dstY)) * srcRowLen + (dstLeft - dstX) - 1;
                break;
            case 3:
                dstRowSkip = -(targetW - cols);
                dstStep = -1;
                dstIdx = targetW * (dstBot - 1) + dstRight;
                srcIdx = (srcH - (dstBot - dstY)) * srcRowLen + (srcRowLen - (dstRight - dstX)) - 1;
                break;
            case 4:
                dstStep = targetW;
                srcIdx = (srcH - (dstRight - dstX)) * srcRowLen + (dstTop - dstY) - 1;
                dstRowSkip = -(targetW * cols) - 1;
                dstIdx = (dstTop - 1) * targetW + dstRight - 1;
                break;
            case 5:
                dstRowSkip = targetW * cols - 1;
                dstStep = -targetW;
                dstIdx = targetW * dstBot + dstRight - 1;
                srcIdx = srcRowLen - (dstBot - dstY) + (srcH - (dstRight - dstX)) * srcRowLen - 1;
                break;
            case 6:
                dstStep = targetW;
                srcIdx = (dstLeft - dstX) * srcRowLen + (dstTop - dstY) - 1;
                dstRowSkip = -(targetW * cols) + 1;
                dstIdx = (dstTop - 1) * targetW + dstLeft;
                break;
            case 7:
                dstRowSkip = targetW * cols + 1;
                dstStep = -targetW;
                dstIdx = targetW * dstBot + dstLeft;
                srcIdx = srcRowLen - (dstBot - dstY) + (dstLeft - dstX) * srcRowLen - 1;
                break;
            default:
                srcIdx = 0;
                dstIdx = 0;
                dstRowSkip = 0;
                dstStep = 0;
                break;
        }

        int colsRemaining;

        // blendMode 0 copies every pixel and 1 copies pixels with non-zero alpha. Any other
        // blendMode blends to an opaque result when alphaMode is 0, so the key colour (blendMode
        // 3) and full compositing apply only when alphaMode is non-zero.
        if (blendMode == 0) {
            // plain copy
            while (--rows >= 0) {
                colsRemaining = cols;
                while (--colsRemaining >= 0) {
                    dstIdx += dstStep;
                    srcIdx++;
                    target[dstIdx] = source[srcIdx];
                }
                dstIdx += dstRowSkip;
                srcIdx += srcSkip;
            }
        } else if (blendMode == 1) {
            // copy only pixels with a non-zero alpha
            while (--rows >= 0) {
                colsRemaining = cols;
                while (--colsRemaining >= 0) {
                    dstIdx += dstStep;
                    srcIdx++;
                    if ((source[srcIdx] & 0xFF000000) != 0) {
                        target[dstIdx] = source[srcIdx];
                    }
                }
                dstIdx += dstRowSkip;
                srcIdx += srcSkip;
            }
        } else if (alphaMode == 0) {
            // blend the source over the target by source alpha; result is opaque
            while (--rows >= 0) {
                colsRemaining = cols;
                while (--colsRemaining >= 0) {
                    dstIdx += dstStep;
                    srcIdx++;
                    int sourceAlpha = source[srcIdx] >> 24 & 0xFF;
                    // A fully opaque source pixel is copied directly, because the >>8 blend would
                    // not reproduce the source colour exactly at alpha 255.
                    if (sourceAlpha == 255) {
                        target[dstIdx] = source[srcIdx];
                        continue;
                    }
                    if (sourceAlpha != 0) {
                        int dstRB = target[dstIdx] & 0xff00ff;
                        // Red and blue are blended with one multiply by keeping them in the
                        // 0xff00ff lanes. Green is blended separately in its own lane. With alpha
                        // 128, a target red of 100 and a source red of 200 give 100 + (100·128 >>
                        // 8) = 150.
                        int blendedRB = 0xff000000 | dstRB + (((source[srcIdx] & 0xff00ff) - dstRB) * sourceAlpha >> 8) & 0xff00ff;
                        int dstG = target[dstIdx] & 0xff00;
                        target[dstIdx] = (sourceAlpha * ((source[srcIdx] & 0xff00) - dstG) >> 8) + dstG & 0xff00 | blendedRB;
                    }
                }
                dstIdx += dstRowSkip;
                srcIdx += srcSkip;
            }
        } else if (blendMode == 3) {
            // skip pixels matching the key color
            while (--rows >= 0) {
                colsRemaining = cols;
                while (--colsRemaining >= 0) {
                    dstIdx += dstStep;
                    srcIdx++;
                    if (source[srcIdx] != keyColor) {
                        target[dstIdx] = source[srcIdx];
                    }
                }
                dstIdx += dstRowSkip;
                srcIdx += srcSkip;
            }
        } else {
            // full alpha compositing of source over a translucent target
            while (--rows >= 0) {
                colsRemaining = cols;
                while (--colsRemaining >= 0) {
                    dstIdx += dstStep;
                    srcIdx++;
                    int targetAlpha = target[dstIdx] >> 24 & 0xFF;
                    int sourceAlpha = source[srcIdx] >> 24 & 0xFF;
                    // A transparent target or an opaque source takes the source pixel unchanged. A
                    // source with alpha 0 leaves the target untouched.
                    if (targetAlpha != 0 && sourceAlpha != 255) {
                        if (sourceAlpha != 0) {
                            // An opaque target stays opaque, so the cheaper opaque blend is enough
                            // here.
                            if (targetAlpha == 255) {
                                int dstRB = target[dstIdx] & 0xff00ff;
                                int blendedRB = 0xff000000
                                        | dstRB + (((source[srcIdx] & 0xff00ff) - dstRB) * sourceAlpha >> 8) & 0xff00ff;
                                int dstG = target[dstIdx] & 0xff00;
                                target[dstIdx] = blendedRB | (sourceAlpha * ((source[srcIdx] & 0xff00) - dstG) >> 8) + dstG & 0xff00;
                                continue;
                            }
                            // The combined alpha is 255·(1 − (1−ta)(1−sa)), using >>8 in place of
                            // /255, and the subtraction happens before the shift. With ta = 128
                            // and sa = 128: 127·127 = 16129, 65025 − 16129 = 48896, and >> 8 gives
                            // 191.
                            int outAlpha = 65025 - (255 - targetAlpha) * (255 - sourceAlpha) >> 8;
                            if (outAlpha == 0) {
                                target[dstIdx] = 0;
                                continue;
                            }
                            // Each channel is the target colour weighted by ta·(255−sa)>>8, plus
                            // the source colour weighted by sa, divided by the combined alpha. The
                            // shifts round differently from the divide, so a channel can exceed
                            // 255 and is clamped below.
                            int targetWeight = targetAlpha * (255 - sourceAlpha);
                            int red = (((target[dstIdx] >> 16 & 0xff) * targetWeight >> 8) + (source[srcIdx] >> 16 & 0xff) * sourceAlpha)
                                    / outAlpha;
                            int green = (((target[dstIdx] >> 8 & 0xff) * targetWeight >> 8) + (source[srcIdx] >> 8 & 0xff) * sourceAlpha) / outAlpha;
                            int blue = ((targetWeight * (target[dstIdx] & 0xff) >> 8) + sourceAlpha * (source[srcIdx] & 0xff)) / outAlpha;
                            int clampedRed = red > 255 ? 255 : red;
                            int clampedGreen = green > 255 ? 255 : green;
                            if (blue > 255) {
                                blue = 255;
                            }
                            target[dstIdx] = blue | (clampedRed << 16 | outAlpha << 24 | clampedGreen << 8);
                        }
                        continue;
                    }
                    target[dstIdx] = source[srcIdx];
                }
                dstIdx += dstRowSkip;
                srcIdx += srcSkip;
            }
        }
    }

    /**
     * Writes the frame's box into bounds[0..3] as left, top, right, bottom. Without fullCalc it
     * uses only the frame's stored offset and size; with fullCalc it paints the frame in measuring
     * mode.
     */
    private void getBounds(int[] bounds, int moduleIndex, int px, int py, int flags, boolean optimize, boolean fullCalc) {
        if (1 != 0 && !fullCalc) {
            // Fast calculation from the frame's offset and size
            int frameX = getFrameX(moduleIndex);
            int frameY = getFrameY(moduleIndex);
            int w = getFrameWidth(moduleIndex);
            int h = getFrameHeight(moduleIndex);

            if ((flags & 0x1) != 0) {
                // Mirroring reflects the box about the origin: an offset of −5 with a width of 20
                // becomes −15.
                frameX = -frameX - w;
            }
            if ((flags & 0x2) != 0) {
                frameY = -frameY - h;
            }

            int boxH, boxX;
            // When rotated, width and height trade places and the box's x comes from the vertical
            // offset.
            if ((flags & 0x4) != 0) {
                boxH = w;
                boxX = -frameY - h;
            } else {
                // frameX takes the vertical offset and h the width
                boxX = frameX;
                boxH = h;
                h = w;
                frameX = frameY;
            }
            boundMinX = boxX + px;
            boundMinY = frameX + py;
            boundMaxX = h + boundMinX;
            boundMaxY = boxH + boundMinY;
        } else {
            // Accurate calculation: paint the frame in bounds-collecting mode
            boundMinX = Integer.MAX_VALUE;
            boundMinY = Integer.MAX_VALUE;
            boundMaxX = Integer.MIN_VALUE;
            boundMaxY = Integer.MIN_VALUE;
            // operationMode is static, so measuring mode applies to every Sprite until it is set
            // back to 0 after painting.
            operationMode = 1;
            paintFrame(null, moduleIndex, px, py, flags, 0, 0);
            operationMode = 0;
        }

        if (0 != 0 && optimize) {
            bounds[0] = boundMinY;
            bounds[1] = GfxUtil.screenWidth5 - boundMaxX;
            bounds[2] = boundMaxY;
            bounds[3] = GfxUtil.screenWidth5 - boundMinX;
        } else {
            bounds[0] = boundMinX;
            bounds[1] = boundMinY;
            bounds[2] = boundMaxX;
            bounds[3] = boundMaxY;
        }
    }

    /**
     * Copies a width × height area starting at (sx, sy), limited to the source's bounds. The
     * target is written from targetOffset with row length targetStride.
     */
    static void copyArea(int[] source, int srcW, int srcH,
                         int[] target, int targetOffset, int targetStride,
                         int sx, int sy, int width, int height) {
        if (target == null) {
            GfxUtil.checkCondition(false, "CopyArea: Target is null!");
        }
        if (source == null) {
            GfxUtil.checkCondition(false, "CopyArea: Source is null!");
        }
        if (target == source) {
            GfxUtil.checkCondition(false, "CopyArea: Target is same as Source!");
        }
        if (target.length < width * height) {
            GfxUtil.checkCondition(false, "CopyArea: Target array is smaller than the dimensions indicate!");
        }
        if (source.length < srcW * srcH) {
            GfxUtil.checkCondition(false, "CopyArea: Target array is smaller than the dimensions indicate!");
        }

        int left = (sx > 0) ? sx : 0;
        int right = (sx + width < srcW) ? sx + width : srcW;
        int top = (sy > 0) ? sy : 0;
        int bottom = (sy + height < srcH) ? sy + height : srcH;

        // A rectangle that misses the source draws nothing. Touching edges give zero rows or
        // columns.
        if (left > right || top > bottom) return;

        int dstIdx = targetOffset + (left - sx + (top - sy) * targetStride - 1);
        int cols = right - left;
        int rows = bottom - top;
        int srcIdx = left + top * srcW - 1;

        int rowsRemaining = rows;
        int colsRemaining;
        while (--rowsRemaining >= 0) {
            colsRemaining = cols;
            while (--colsRemaining >= 0) {
                dstIdx++;
                srcIdx++;
                target[dstIdx] = source[srcIdx];
            }
            // Moves both indices to one before the start of the next row.
            dstIdx += targetStride - cols;
            srcIdx += srcW - cols;
        }
    }

    // Nearest-neighbour scaling of a srcW x srcH image into dstW x dstH
    private void resampleRows(int[] source, int[] target, int srcW, int srcH, int dstW, int dstH) {
        if (0 != 0) {
            if (flagB) {
                // power-of-two scaling via shifts
                for (int row = dstH - 1; row >= 0; row--) {
                    int srcRowBase = (row >> heightShift) * srcW;
                    int dstIdx = (row + 1) * dstW - 1;
                    int col = dstW - 1;
                    while (col >= 0) {
                        target[dstIdx] = source[(col >> scaleShiftX) + srcRowBase];
                        col--;
                        dstIdx--;
                    }
                }
            } else {
                for (int row = dstH - 1; row >= 0; row--) {
                    int srcRowBase = row * srcH / dstH * srcW;
                    int dstIdx = (row + 1) * dstW - 1;
                    int col = dstW - 1;
                    while (col >= 0) {
                        target[dstIdx] = source[col * srcW / dstW + srcRowBase];
                        col--;
                        dstIdx--;
                    }
                }
            }
        }
    }

    // Decides whether a draw operation is performed, or records it depending on the operation mode
    private boolean checkOperation(Object img, int x, int y, int w, int h,
                                   int moduleIndex, int flags, int what) {
        // A null image is logged and refused, and the false result tells the caller to skip the
        // draw.
        if (img == null) {
            GfxUtil.logDebug("ERROR\t\t: CheckOperation img is null");
            return false;
        }

        if (0 != 0) {
            if (operationMode == 0) {
                return true;
            } else if (operationMode == 2) {
                // Save data to arrays for later replay
                moduleObjects[indexE][indexD] = img;
                frameShortsA[indexE][indexD] = (short) x;
                frameShortsB[indexE][indexD] = (short) y;
                frameShortsC[indexE][indexD] = (short) w;
                frameShortsD[indexE][indexD] = (short) h;
                frameIntsA[indexE][indexD] = moduleIndex;
                if (1 == 0) {
                    frameShortsE[indexE][indexD] = (short) flags;
                    frameShortsF[indexE][indexD] = (short) what;
                }
                indexD++;
                return false;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Hands out one shared 24576-byte buffer, created on first use and reused by every caller.
     * Passing that same buffer back returns null, so a caller never gets it as both input and
     * output.
     */
    public static byte[] getPixelBuffer(byte[] in) {
        if (in != null && in == byteBuffer) {
            GfxUtil.logDebug("GetPixelBuffer_byte: Error - passed buffer equals temp_byte");
            return null;
        } else {
            if (byteBuffer == null) {
                byteBuffer = new byte[24576];
            }
            return byteBuffer;
        }
    }

    /**
     * Returns src rearranged under the orientation in the low three bits of transform. Orientation
     * 0 returns src itself, not a copy, so writing into that result changes the source.
     */
    static final byte[] transformBytes(byte[] src, int srcW, int srcH, int transform, byte[] out) {
        if ((transform & 0x7) == 0) return src;

        if (out != null) {
            if (out.length < srcW * srcH) {
                GfxUtil.checkCondition(false, "TransformRGB ERROR: The output_image buffer specified is not big enough");
            }
        } else {
            out = getPixelBytes(src, srcW, srcH);
            if (out.length < srcW * srcH) {
                GfxUtil.checkCondition(false, "TransformRGB ERROR: The output buffer specified is not big enough (" +
                                 srcW + " x " + srcH + " = " + (srcW * srcH) + " > " + out.length + ")! (increase GLLibConfig.TMP_BUFFER_SIZE)");
            }
        }

        switch (transform & 0x7) {
            // Reads rows from the bottom up and writes from the end backwards. This leaves each
            // row in place but reverses it, giving a horizontal mirror.
            case 1: {
                int srcIdx = (srcH - 1) * srcW;
                int destIdx = srcW * srcH;
                for (int y = srcH; --y >= 0; srcIdx -= srcW << 1) {
                    for (int x = srcW; --x >= 0; srcIdx++) {
                        out[--destIdx] = src[srcIdx];
                    }
                }
                break;
            }
            // Vertical flip: each source row is copied whole into the mirrored row position.
            case 2: {
                int destIdx = (srcH - 1) * srcW;
                int srcIdx = 0;
                for (int y = srcH; --y >= 0; srcIdx += srcW) {
                    System.arraycopy(src, srcIdx, out, destIdx, srcW);
                    destIdx -= srcW;
                }
                break;
            }
            // Reversing the whole array turns the image 180 degrees.
            case 3: {
                int destIdx = 0;
                int srcIdx = srcW * srcH - 1;
                while (srcIdx >= 0) {
                    out[destIdx++] = src[srcIdx--];
                }
                break;
            }
            // Cases 4 to 7 step through the source by srcH. They read it as rows of srcH entries
            // and write its columns as output rows, filling from the end.
            case 4: {
                int destIdx = srcW * srcH;
                for (int x = srcH; --x >= 0; ) {
                    int srcIdx = x;
                    for (int y = srcW; --y >= 0; srcIdx += srcH) {
                        out[--destIdx] = src[srcIdx];
                    }
                }
                break;
            }
            case 5: {
                int destIdx = srcW * srcH;
                for (int x = srcH; --x >= 0; ) {
                    int srcIdx = srcH - 1 - x;
                    for (int y = srcW; --y >= 0; srcIdx += srcH) {
                        out[--destIdx] = src[srcIdx];
                    }
                }
                break;
            }
            case 6: {
                int destIdx = srcW * srcH;
                int srcIdx = destIdx - 1;
                for (int x = srcH; --x >= 0; ) {
                    // The next column to read starts one element before the current one.
                    int nextSrc = srcIdx - 1;
                    for (int y = srcW; --y >= 0; srcIdx -= srcH) {
                        out[--destIdx] = src[srcIdx];
                    }
                    srcIdx = nextSrc;
                }
                break;
            }
            case 7: {
                int destIdx = srcW * srcH;
                int srcIdx = destIdx - srcH;
                for (int x = srcH; --x >= 0; ) {
                    int nextSrc = srcIdx + 1;
                    for (int y = srcW; --y >= 0; srcIdx -= srcH) {
                        out[--destIdx] = src[srcIdx];
                    }
                    srcIdx = nextSrc;
                }
                break;
            }
            default:
                break;
        }
        return out;
    }

    /**
     * Same layouts as transformBytes, for int pixels. Orientation 0 also returns src itself.
     */
    static final int[] transformPixels(int[] src, int srcW, int srcH, int transform, int[] out) {
        if ((transform & 0x7) == 0) return src;

        if (out != null) {
            if (out.length < srcW * srcH) {
                GfxUtil.checkCondition(false, "TransformRGB ERROR: The output_image buffer specified is not big enough");
            }
        } else {
            out = copyInts(src, srcW, srcH);
            if (out.length < srcW * srcH) {
                GfxUtil.checkCondition(false, "TransformRGB ERROR: The output buffer specified is not big enough (" +
                                 srcW + " x " + srcH + " = " + (srcW * srcH) + " > " + out.length + ")! (increase GLLibConfig.TMP_BUFFER_SIZE)");
            }
        }

        switch (transform & 0x7) {
            case 1: {
                int srcIdx = (srcH - 1) * srcW;
                int destIdx = srcW * srcH;
                for (int y = srcH; --y >= 0; srcIdx -= srcW << 1) {
                    for (int x = srcW; --x >= 0; srcIdx++) {
                        out[--destIdx] = src[srcIdx];
                    }
                }
                break;
            }
            case 2: {
                int destIdx = (srcH - 1) * srcW;
                int srcIdx = 0;
                for (int y = srcH; --y >= 0; srcIdx += srcW) {
                    System.arraycopy(src, srcIdx, out, destIdx, srcW);
                    destIdx -= srcW;
                }
                break;
            }
            case 3: {
                int srcIdx = srcW * srcH - 1;
                int destIdx = 0;
                while (srcIdx >= 0) {
                    out[destIdx++] = src[srcIdx--];
                }
                break;
            }
            case 4: {
                int destIdx = srcW * srcH;
                for (int x = srcH; --x >= 0; ) {
                    int srcIdx = x;
                    for (int y = srcW; --y >= 0; srcIdx += srcH) {
                        out[--destIdx] = src[srcIdx];
                    }
                }
                break;
            }
            case 5: {
                int destIdx = srcW * srcH;
                for (int x = srcH; --x >= 0; ) {
                    int srcIdx = srcH - 1 - x;
                    for (int y = srcW; --y >= 0; srcIdx += srcH) {
                        out[--destIdx] = src[srcIdx];
                    }
                }
                break;
            }
            case 6: {
                int destIdx = srcW * srcH;
                int srcIdx = destIdx - 1;
                for (int x = srcH; --x >= 0; ) {
                    int nextSrc = srcIdx - 1;
                    for (int y = srcW; --y >= 0; srcIdx -= srcH) {
                        out[--destIdx] = src[srcIdx];
                    }
                    srcIdx = nextSrc;
                }
                break;
            }
            case 7: {
                int destIdx = srcW * srcH;
                int srcIdx = destIdx - srcH;
                for (int x = srcH; --x >= 0; ) {
                    int nextSrc = srcIdx + 1;
                    for (int y = srcW; --y >= 0; srcIdx -= srcH) {
                        out[--destIdx] = src[srcIdx];
                    }
                    srcIdx = nextSrc;
                }
                break;
            }
            default:
                break;
        }
        return out;
    }

    /**
     * The buffers are allocated only on the first call. A later call with a larger size keeps the
     * existing arrays.
     */
    private void ensureScratchBuffers(int size) {
        // Ensure temporary buffers are allocated
        if (kerning == null) {
            kerning = new byte[size];
            for (int i = 0; i < size; i++) {
                kerning[i] = 0;
            }
        }
        if (0 != 0) {
            if (moduleColorIndices == null) {
                moduleColorIndices = new byte[size];
            }
        } else {
            if (moduleColors == null) {
                moduleColors = new int[size];
            }
        }
    }

    private final boolean hasSubSprite(int frame) {
        if (0 == 0) {
            GfxUtil.checkCondition(false,
                    "ASprite.IsFrameMappingEnabled: you should enable sprite_useFrameMapping for using this functionality.");
        }
        return 0 != 0 && frameBytesM != null &&
               getFrameMappingConfigId(frame) >= 0;
    }

    // Helper to retrieve frame mapping configuration id
    private final int getFrameMappingConfigId(int frame) {
        if (0 == 0) {
            GfxUtil.checkCondition(false,
                    "ASprite.GetFrameMappingConfigId: you should enable sprite_useFrameMapping for using this functionality.");
        }
        if (frameBytesM == null) {
            GfxUtil.checkCondition(false, "ASprite.GetFrameMappingConfigId: frame mapping is not enabled for this sprite.");
        }
        return 0 != 0 ? (int) frameBytesM[frame] : -1;
    }

    private final boolean hasFrameMappingSprite(int frame) {
        if (0 == 0) {
            GfxUtil.checkCondition(false,
                    "ASprite.IsFrameMappingEnabled: you should enable sprite_useFrameMapping for using this functionality.");
        }
        return 0 != 0 && getFrameMappingConfigSprite(frame) != null;
    }

    private final Sprite getFrameMappingConfigSprite(int frame) {
        if (0 == 0) {
            GfxUtil.checkCondition(false,
                    "ASprite.GetFrameMappingConfigSprite: you should enable sprite_useFrameMapping for using this functionality.");
        }
        if (childSpriteArray == null || frame >= childSpriteArray.length) {
            GfxUtil.checkCondition(false, "ASprite.GetFrameMappingConfigSprite: frame mapping data is not set or it has not the correct size.");
        }
        return 0 != 0 ? childSpriteArray[frame] : null;
    }

    private final int getFrameMappingConfigPaletteId(int frame) {
        if (0 == 0) {
            GfxUtil.checkCondition(false,
                    "ASprite.GetFrameMappingConfigPaletteId: you should enable sprite_useFrameMapping for using this functionality.");
        }
        if (frameBytesN == null || frame >= frameBytesN.length) {
            GfxUtil.checkCondition(false, "ASprite.GetFrameMappingConfigPaletteId: frame mapping data is not set or it has not the correct size.");
        }
        return 0 != 0 ? frameBytesN[frame] & 0xFF : 0;
    }

	private final int getFrameMappingConfigFrameOff(int frame)
	{
		if (0 == 0)
		{
			GfxUtil.checkCondition(false,
					"ASprite.GetFrameMappingConfigFrameOff: you should enable sprite_useFrameMapping for using this functionality.");
		}
		if (frameMapping == null || frame >= frameMapping.length)
		{
			GfxUtil.checkCondition(false,
					"ASprite.GetFrameMappingConfigFrameOff: frame mapping data is not set or it has not the correct size.");
		}
		// The lookup branch is constant false, so this returns 0 once the assertions have run.
		return 0 != 0 ? (int) frameMapping[frame] : 0;
	}

	/**
	 * Reads the module table at offset and returns the offset just past it. The count is a 16-bit
	 * little-endian value read as signed, so 0 or values of 0x8000 and up allocate nothing and
	 * consume only the two count bytes.
	 */
	private int parseFModules(int offset, byte[] data) {
		// first short is the number of modules
		short nFModules = (short) ((data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8));
		if (0 != 0) { GfxUtil.logDebug("nFModules = " + nFModules); }

		if (nFModules > 0) {
			if (0 != 0) {
				edgeBytes = new byte[nFModules << 2];
				System.arraycopy(data, offset, edgeBytes, 0, edgeBytes.length);
				offset += edgeBytes.length;
			}
			else {
				if (0 == 0 && (0 == 0 || (flags & 0x100000) == 0))
					moduleIndexBytes = new byte[nFModules];
				else
					moduleIndexShorts = new short[nFModules];

				if (1 == 0 && (0 == 0 || (flags & 0x400) == 0)) {
					moduleBytesF = new byte[nFModules];
					moduleBytesG = new byte[nFModules];
				}
				else {
					moduleShortsF = new short[nFModules];
					moduleShortsG = new short[nFModules];
				}

				moduleFlags = new byte[nFModules];
				if (0 != 0 && (1 == 0 || (flags & 0x4000) != 0))
					frameBytesC = new byte[nFModules];

				if (0 != 0 && 0 != 0 && (extraFlags & 0x10) != 0) {
					frameCacheIndices = new byte[nFModules];
					frameCacheFlags = new byte[nFModules];
				}

				// Each record is 1 index byte, then two signed bytes (or two little-endian shorts
				// with flag 0x400), then 1 flags byte: 4 or 6 bytes per module.
				for (int i = 0; i < nFModules; i++) {
					// module index
					if (0 == 0 && 0 == 0 || (flags & 0x100000) == 0) {
						if (0 != 0)
							moduleIndexShorts[i] = (short) (data[offset++] & 0xFF);
						else
							moduleIndexBytes[i] = data[offset++];
					}
					else
						moduleIndexShorts[i] = (short) ((data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8));

					// module offsets: bytes, signed bytes or 16-bit values
					if (1 == 0 && (0 == 0 || (flags & 0x400) == 0)) {
						moduleBytesF[i] = data[offset++];
						moduleBytesG[i] = data[offset++];
					}
					else if (0 == 0 && 1 != 0 && (flags & 0x400) == 0) {
						moduleShortsF[i] = (short) data[offset++];
						moduleShortsG[i] = (short) data[offset++];
					}
					else {
						moduleShortsF[i] = (short) ((data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8));
						moduleShortsG[i] = (short) ((data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8));
					}

					if (0 != 0 && (1 == 0 || (flags & 0x4000) != 0))
						frameBytesC[i] = data[offset++];

					// flags to modify the module visualization
					moduleFlags[i] = data[offset++];

					if (0 != 0 && 0 != 0 && (extraFlags & 0x10) != 0) {
						frameCacheIndices[i] = data[offset++];
						frameCacheFlags[i] = data[offset++];
					}
				}
			}
		}
		return offset;
	}

	private int readImages(int offset, byte[] data, int activeSpritePalSet, int loadFlags) {
		// Images are read only when flag 0x20000000 is set. Otherwise the offset comes back
		// unchanged.
		if (1 == 0 || (flags & 0x20000000) != 0) {
			// Flag 0x40000000 means several images, each with its own pixel copy, palette table
			// and colour count. Otherwise exactly one image is read into frameBytesO and
			// compressedData.
			if ((flags & 0x40000000) != 0) {
				imageCount = data[offset++];
				cachePixelData = new byte[imageCount][];
				imagePaletteData = new byte[imageCount][];
				imageColorCounts = new int[imageCount];
			}
			else
				imageCount = 1;

			for (int jj = 0; jj < imageCount; jj++)
			{
				if ((flags & 0x40000000) != 0) {
					// Each image of a multi-image sprite starts with a 16-bit width and height,
					// which are skipped.
					offset += 2 + 2; // short w, h
				}

				// size
				int size;
				if ((flags & 0x80) != 0) {
					size = (data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8) + ((data[offset++] & 0xFF) << 16) + ((data[offset++] & 0xFF) << 24);
				}
				else {
					// Without flag 0x80 the size is a signed 16-bit little-endian value, so sizes
					// above 32767 read as negative. Flag 0x80 selects a 4-byte little-endian size.
					size = (short) ((data[offset++] & 0xFF) + ((data[offset++] & 0xFF) << 8));
					if (size < 0)
						GfxUtil.checkCondition(false, "LoadingSingleImage: size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
				}

				if (0 != 0) { GfxUtil.logDebug("png size = " + size); }

				// start of the image inside the buffer that holds it
				int imageOffset = offset;

				if (0 != 0) {
					if (0 != 0) {
						cachePixelData = new byte[1][];
						cachePixelData[0] = data;
					}
					else
						frameBytesO = data;
					offset += size;
				}
				else if (0 != 0) {
					cachePixelData = new byte[1][];
					cachePixelData[0] = new byte[size];
					System.arraycopy(data, imageOffset, cachePixelData[0], 0, size);
					offset += size;
					imageOffset = 0;
				}
				else if ((flags & 0x40000000) != 0) {
					cachePixelData[jj] = new byte[size];
					System.arraycopy(data, imageOffset, cachePixelData[jj], 0, size);
					offset += size;
					imageOffset = 0;
				}
				else {
					frameBytesO = new byte[size];
					System.arraycopy(data, imageOffset, frameBytesO, 0, size);
					offset += size;
					imageOffset = 0;
				}

				// read palette data
				paletteCount = data[offset++] & 0xFF;      // read "palette sets count"

				if (0 != 0) { GfxUtil.logDebug("_palettes = " + paletteCount); }

				// More than 16 palettes only raises an assertion, and reading goes on.
				if (paletteCount > 16) {
					GfxUtil.checkCondition(false, "Sprite is using more palettes than MAX_SPRITE_PALETTES, please increase this value in GLLibConfig!");
				}

				int redClut_size, alpha_size;
				if ((flags & 0x40000000) != 0) {         // color count u1
					imageColorCounts[jj] = data[offset++] & 0xFF;

					// A stored colour count of 0 stands for 256 colours.
					if (imageColorCounts[jj] == 0) {
						imageColorCounts[jj] = 256; // 0 means 256 colors
					}

					if (0 != 0) { GfxUtil.logDebug("colors = " + colorCount); }

					// Each palette is a colour block of 3 bytes per colour plus 4 and an alpha
					// block of 1 byte per colour plus 4. With 16 colours that is 52 + 20 = 72
					// bytes.
					redClut_size = imageColorCounts[jj] * 3 + 4;
					alpha_size = imageColorCounts[jj] + 4;
					int pal_size = redClut_size + alpha_size;

					if (0 != 0) { GfxUtil.logDebug("pal_size = " + pal_size); }

					// Palette 0 is copied out of the image bytes: the colour block sits 41 bytes
					// in, and the alpha block starts 8 bytes after the colour block ends. The
					// stream supplies only the other paletteCount - 1 blocks, e.g. 2 * 72 bytes
					// for 3 palettes of 16 colours.
					imagePaletteData[jj] = new byte[paletteCount * pal_size];
					// colors and alpha of the first palette are taken from the image itself
					System.arraycopy(cachePixelData[jj], imageOffset + 41, imagePaletteData[jj], 0, redClut_size);
					System.arraycopy(cachePixelData[jj], redClut_size + 41 + 8 + imageOffset, imagePaletteData[jj], redClut_size, alpha_size);
					// copy remaining palette blocks
					System.arraycopy(data, offset, imagePaletteData[jj], pal_size, (paletteCount - 1) * pal_size);
					offset += pal_size * (paletteCount - 1);
				}
				else {                                   // color count u1
					colorCount = data[offset++] & 0xFF;
					// if colour count = 0, then colour count = 256
					if (colorCount == 0) {
						colorCount = 256;
					}

					if (0 != 0) { GfxUtil.logDebug("colors = " + colorCount); }

					redClut_size = colorCount * 3 + 4;
					alpha_size = colorCount + 4;
					int pal_size = redClut_size + alpha_size;

					if (0 != 0) { GfxUtil.logDebug("pal_size = " + pal_size); }

					// Same layout as the multi-image case. imageOffset is 0 here because the image
					// was already copied into frameBytesO.
					compressedData = new byte[paletteCount * pal_size];

					// colors and alpha of the first palette are taken from the image itself
					if (0 != 0) {
						System.arraycopy(cachePixelData[0], imageOffset + 41, compressedData, 0, redClut_size);
						System.arraycopy(cachePixelData[0], redClut_size + 41 + 8 + imageOffset, compressedData, redClut_size, alpha_size);
					}
					else {
						System.arraycopy(frameBytesO, imageOffset + 41, compressedData, 0, redClut_size);
						System.arraycopy(frameBytesO, redClut_size + 41 + 8 + imageOffset, compressedData, redClut_size, alpha_size);
					}

					// copy remaining palette blocks
					System.arraycopy(data, offset, compressedData, pal_size, (paletteCount - 1) * pal_size);
					// The stream offset moves past the extra palettes only, since palette 0 came
					// from the image.
					offset += pal_size * (paletteCount - 1);

					// Check if we need blending
					int palIdx = redClut_size;
					for (int j = 0; j < paletteCount; j++) {
						for (int i2 = 0; i2 < colorCount; i2++) {
							int alpha = compressedData[palIdx] & 0xFF;

							// Any entry below 255 marks the sprite as transparent. Only entries
							// strictly between 0 and 255 also turn on blending.
							if (alpha != 0xFF) {
								hasAlpha = true;
								if (alpha != 0)
									blendEnabled = true;
							}
							palIdx++;
						}
						// jump to next pal's alpha data
						palIdx = redClut_size + 4 + palIdx;
					}
				}

				if (0 != 0) { GfxUtil.logDebug("...read pal data"); }

				// This condition is constant false, so no images are created here and the pixel
				// and palette buffers stay allocated.
				if (0 != 0) {
					if (0 == 0 && (1 != 0 || 1 != 0))
						cachedImages = new Image[paletteCount][][];
					else
						imageCache = new Image[paletteCount][];

					for (int j = 0; j < paletteCount; j++) {
						// if given pal is active then load its image ...
						if ((1 << j & activeSpritePalSet) != 0)
						{
							// generate image with given palette
							if (0 != 0)
							{
								System.arraycopy(compressedData, (redClut_size + alpha_size) * j, cachePixelData[0], imageOffset + 41, redClut_size);
								System.arraycopy(compressedData, (redClut_size + alpha_size) * j + redClut_size, cachePixelData[0], redClut_size + 41 + 8 + imageOffset, alpha_size);
							}
							else
							{
								System.arraycopy(compressedData, (redClut_size + alpha_size) * j, frameBytesO, imageOffset + 41, redClut_size);
								System.arraycopy(compressedData, (redClut_size + alpha_size) * j + redClut_size, frameBytesO, redClut_size + 41 + 8 + imageOffset, alpha_size);
							}

							if (0 == 0 && (1 != 0 || 1 != 0)) {
								int[] dimensions = {1, 1};
								cachedImages[j] = (Image[][]) Array.newInstance(Image.class, dimensions);
								if (0 != 0)
									cachedImages[j][0][0] = GfxUtil.loadImage(cachePixelData[0], imageOffset, size);
								else
									cachedImages[j][0][0] = GfxUtil.loadImage(frameBytesO, imageOffset, size);

								if (0 != 0) {
									cacheCount++;
									cacheBytes += cachedImages[j][0][0].getWidth() * cachedImages[j][0][0].getHeight();
								}
							}
							else {
								imageCache[j] = new Image[1];
								if (0 != 0)
									imageCache[j][0] = GfxUtil.loadImage(cachePixelData[0], imageOffset, size);
								else
									imageCache[j][0] = GfxUtil.loadImage(frameBytesO, imageOffset, size);

								if (0 != 0) {
									cacheCount++;
									cacheBytes += imageCache[j][0].getWidth() * imageCache[j][0].getHeight();
								}
							}
						}
					}

					compressedData = null;

					if (0 != 0) {
						cachePixelData[0] = null;
						cachePixelData = null;
					}
					else {
						frameBytesO = null;
					}
				}
			}
		}

		return offset;
	}

	private static final int getFrameValue(short[] data, int f)
	{
		// Each frame spans getStride() entries, and this reads the third one. With stride 4, frame
		// 3 reads index 14.
		return data[(f * getStride()) + 2];
	}

	private void prepareFrames(boolean prepareModules, int recursiveLevel)
	{
		// The outer condition is constant false, so none of this priming runs.
		if (0 != 0 && 0 != 0) {
			if (recursiveLevel != 0)
			{
				markBits = new byte[moduleCount];
				for (int m = 0; m < moduleCount; m++)
				{
					markBits[m] = (byte) recursiveLevel;
				}
			}

			int count = getModuleByteCount();
			if (count != 0)
			{
				operationMode = 3;
				int frameLength;
				if (0 == 0 && (0 == 0 || (flags & 0x80000) == 0))
					frameLength = (frameBytes == null) ? 0 : frameBytes.length;
				else
					frameLength = (frameShorts == null) ? 0 : frameShorts.length;

				if (1 != 0)
				{
					int cF = getActiveFrame();
					// f = -1 runs a pass with baseline -1 first, then each cached slot up to 15.
					// The active frame is restored afterwards.
					for (int f = -1; f < 16; f++)
					{
						if (f < 0 || frameCache[f] != null)
						{
							setBaseline(f);

							// prepare modules
							if (prepareModules)
							{
								for (int m = 0; m < count; m++)
								{
									paintFrame(null, m, 0, 0, 0, 0, 0);
								}
							}

							// prepare frames trans
							for (int j = 0; j < frameLength; j++)
							{
								int frameTransLength = getAdvance(j);
								for (int k = 0; k < frameTransLength; k++)
								{
									paintFrameTransformed(null, j, k, 0, 0, 0, 0, 0);
								}
							}
						}
					}
					setBaseline(cF);
				}
				else
				{
					// prepare modules
					if (prepareModules)
						for (int m = 0; m < count; m++)
							paintFrame(null, m, 0, 0, 0, 0, 0);

					// prepare frames trans
					for (int j = 0; j < frameLength; j++)
					{
						int frameTransLength = getAdvance(j);
						for (int k = 0; k < frameTransLength; k++)
							paintFrameTransformed(null, j, k, 0, 0, 0, 0, 0);
					}
				}
				operationMode = 0;
			}
		}
	}

	private static void appendBuffer(byte[] src)
	{
		if (0 != 0) {
			System.arraycopy(src, 0, Sprite.moduleBytes, Sprite.bufferEnd, src.length);
			Sprite.bufferEnd += src.length;
		}
	}

	static void drawRectangle(int[] buffer, int offset, int scanLength, int color, int x, int y, int rectW, int rectH, int argb)
	{
		// Draws the top, left, right and bottom edges in that order. Each corner is shared by two
		// lines.
		drawLineARGB(buffer, offset, scanLength, color, x, y, x + rectW, y, argb);
		drawLineARGB(buffer, offset, scanLength, color, x, y, x, y + rectH, argb);
		drawLineARGB(buffer, offset, scanLength, color, x + rectW, y, x + rectW, y + rectH, argb);
		drawLineARGB(buffer, offset, scanLength, color, x, y + rectH, x + rectW, y + rectH, argb);
	}

	static final byte[] getPixelBytes(byte[] _buffer, int _w, int _h) {
		byte[] buffer;
		if (0 != 0) {
			buffer = getPixelBuffer((byte[]) null);
			if (buffer == _buffer)
				buffer = new byte[_w * _h];
		} else {
			// The condition is constant false, so the buffer always comes from
			// getPixelBuffer(_buffer).
			buffer = getPixelBuffer(_buffer);
		}
		return buffer;
	}

	private byte[] prepareBytes(byte[] bytes, int pos, int _w, int _h)
	{
		// On success this returns the shared static byteBuffer, which the next decode overwrites.
		return this.decodeImage(bytes, pos, _w, _h) ? Sprite.byteBuffer : null;
	}

	public static int[] getPixelBufferInt(int[] _b) {
		int[] buffer;

		// Hands out one of two shared 24576-int scratch buffers, each created on first use.
		// Passing tempInts returns intBuffer, so the result never aliases the argument. Any other
		// argument returns tempInts. The contents belong to whichever caller used the buffer last.
		if ((_b != null) && (_b == tempInts)) {
			if ((_b != null) && (_b == intBuffer)) {
				// If both scratch buffers are the same array, null is returned.
				GfxUtil.logDebug("GetPixelBuffer_int: Error - passed buffer equals both temp_int AND transform_int, this means temp_int == transform_int?!?!");
				buffer = null;
			} else if (0 != 0 && frameImageTemp != null && _b != frameImageTemp && (intBuffer == null || 256 > 24576 && 256 > -1)) {
				buffer = frameImageTemp;
			} else {
				if (intBuffer == null) {
					if (-1 > 0)
						intBuffer = new int[-1];
					else
						intBuffer = new int[24576];
				}
				buffer = intBuffer;
			}
		} else if (0 != 0 && frameImageTemp != null && _b != frameImageTemp && (tempInts == null || 256 > 24576)) {
			buffer = frameImageTemp;
		} else {
			if (tempInts == null)
				tempInts = new int[24576];
			buffer = tempInts;
		}
		return buffer;
	}

	private final int getCharWidth(int c)
	{
		// The condition is constant false, so this always returns scaledWidth().
		return 1 != 0 && 0 != 0 && hasCursorC ? getModuleTileY(c, 0) - getModuleTileY(0, 1) : scaledWidth();
	}

	private final int getCharAdvance(int c)
	{
		int advance;
		// With the character map ready, widths come from the bitmap font. Otherwise they come from
		// getGlyphWidth, and because that condition is constant true the later branches are never
		// reached.
		if (1 != 0 && charMapReady)
		{
			advance = 0 != 0 && (scale >= 0) ? (bitmapFont.getCharWidth((char) c) * scale) >> 8 : bitmapFont.getCharWidth((char) c);
		}
		else if (1 != 0)
		{
			advance = 0 != 0 && hasCursorC ? getGlyphWidth(c, 0) - getGlyphWidth(0, 1)
					: 0 != 0 && (scale >= 0) ? (getGlyphWidth(c, 0) * scale) >> 8 : getGlyphWidth(c, 0);
		}
		else if (0 != 0)
		{
			measureFrameQuick(boundsTemp, c, 0, 0, 0, false);
			// bounds are x1, y1, x2, y2
			advance = 0 != 0 && (scale >= 0) ? ((boundsTemp[2] - boundsTemp[0]) * scale) >> 8 : boundsTemp[2] - boundsTemp[0];
		}
		else
		{
			int m;
			if (0 != 0)
			{
				m = edgeBytes[c << 2] & 0xFF;
			}
			else if (0 == 0 && (0 == 0 || (flags & 0x100000) == 0))
			{
				m = moduleIndexBytes[c] & 0xFF;
			}
			else
			{
				m = moduleIndexShorts[c];
			}
			if (m >= moduleCount)
			{
				if (0 != 0)
				{
					GfxUtil.logDebug("Character module not available: c = " + c + "  m = " + (m >> 1));
				}
				advance = 0;
			}
			else
			{
				advance = 0 != 0
						? 0 != 0 && (scale >= 0) ? ((getGlyphX(m) - edgeBytes[(c << 2) + 1]) * scale) >> 8 : getGlyphX(m) - edgeBytes[(c << 2) + 1]
						: 0 != 0 && (scale >= 0) ? ((getGlyphX(m) - getModuleTileXRaw(c)) * scale) >> 8 : getGlyphX(m) - getModuleTileXRaw(c);
			}
		}
		return advance;
	}

    /**
     * Each bit used by the sprite must match a build-time setting, and the assert messages name
     * the bit. For example, 0x8000 is BS_FRAME_RECTS and 0x1000 is BS_SKIP_FRAME_RC.
     */
    private static final void checkSpriteFlags(int flags) {
        if (1 != 0) {
            if (0 == 0 && (flags & 2) != 0) {
                GfxUtil.checkCondition(false, "Sprite Flag Error: Using BS_MODULES_XY but sprite_useModuleXY is FALSE!");
            }
            if (1 == 0 && (flags & 0x10) != 0) {
                GfxUtil.checkCondition(false, "Sprite Flag Error: Using BS_MODULES_WH_SHORT but sprite_useModuleWHShort is FALSE!");
            }
            if (1 == 0 && (flags & 0x20) != 0) {
                GfxUtil.checkCondition(false, "Sprite Flag Error: Using BS_MODULES_XY_SHORT but sprite_useModuleXYShort is FALSE!");
            }
            if (0 == 0 && (flags & 0x40) != 0) {
                GfxUtil.checkCondition(false, "Sprite Flag Error: Using BS_MODULES_USAGE but sprite_useModuleUsageFromSprite is FALSE!");
            }
            if (1 == 0 && 0 == 0 && (flags & 0x400) != 0) {
                GfxUtil.checkCondition(false, "Sprite Flag Error: Using BS_FM_OFF_SHORT but sprite_useFMOffShort and sprite_allowFMOffShort are FALSE! Enable only one of them.");
            }
            if (0 == 0 && (flags & 0x2000) != 0) {
                GfxUtil.checkCondition(false, "Sprite Flag Error: Using BS_FRAME_COLL_RC but sprite_useFrameCollRC is FALSE!");
            }
            if (0 == 0 && (flags & 0x4000) != 0) {
                GfxUtil.checkCondition(false, "Sprite Flag Error: Using BS_FM_PALETTE but sprite_useFMPalette is FALSE!");
            }
            if (1 == 0 && (flags & 0x8000) != 0) {
                GfxUtil.checkCondition(false, "Sprite Flag Error: Using BS_FRAME_RECTS but sprite_useFrameRects is FALSE!");
            }
            if (0 == 0 && (flags & 0x40000) != 0) {
                GfxUtil.checkCondition(false, "Sprite Flag Error: Using BS_AF_OFF_SHORT but sprite_useAfOffShort is FALSE!");
            }
            if (0 != 0 && (flags & 0x1000) == 0) {
                GfxUtil.checkCondition(false, "Sprite Flag Error: sprite_alwaysBsSkipFrameRc is TRUE but this sprite does not have BS_SKIP_FRAME_RC set!");
            }
            if (0 == 0 && (flags & 8) != 0) {
                GfxUtil.checkCondition(false, "Sprite Flag Error: sprite has RAW format but this is not enabled, please set sprite_allowRAWSprites to TRUE");
            }
            if (0 == 0 && 0 == 0 && (flags & 0x100000) != 0) {
                GfxUtil.checkCondition(false, "Sprite Flag Error: sprite has BS_FM_INDEX_SHORT flag set but this is not enabled, please set sprite_forceShortIndexForFModules or sprite_allowShortIndexForFModules to TRUE");
            }
            if (0 != 0 && 1 == 0) {
                GfxUtil.checkCondition(false, "Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortIndexForFModules! Either enable bsprite flags or use sprite_forceShortIndexForFModules instead.");
            }
            if (0 == 0 && 0 == 0 && (flags & 0x800) != 0) {
                GfxUtil.checkCondition(false, "Sprite Flag Error: sprite has BS_NFM_SHORT flag set but this is not enabled, please set sprite_forceShortNumOfFModules or sprite_allowShortNumOfFModules to TRUE");
            }
            if (0 != 0 && 1 == 0) {
                GfxUtil.checkCondition(false, "Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortNumOfFModules! Either enable bsprite flags or use sprite_forceShortNumOfFModules instead.");
            }
            if (0 == 0 && 0 == 0 && (flags & 0x200000) != 0) {
                GfxUtil.checkCondition(false, "Sprite Flag Error: sprite has BS_AF_INDEX_SHORT flag set but this is not enabled, please set sprite_forceShortIndexForAFrames or sprite_allowShortIndexForAFrames to TRUE");
            }
            if (0 != 0 && 1 == 0) {
                GfxUtil.checkCondition(false, "Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortIndexForAFrames! Either enable bsprite flags or use sprite_forceShortIndexForAFrames instead.");
            }
            if (0 == 0 && 0 == 0 && (flags & 0x80000) != 0) {
                GfxUtil.checkCondition(false, "Sprite Flag Error: sprite has BS_NAF_SHORT flag set but this is not enabled, please set sprite_forceShortNumOfAFrames or sprite_allowShortNumOfAFrames to TRUE");
            }
            if (0 != 0 && 1 == 0) {
                GfxUtil.checkCondition(false, "Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortNumOfAFrames! Either enable bsprite flags or use sprite_forceShortNumOfAFrames instead.");
            }
            if (0 == 0 && (flags & 0x400000) != 0) {
                GfxUtil.checkCondition(false, "Sprite Flag Error: Using Extra Flags but sprite_useBSpriteExtraFlags is FALSE!");
            }
        }
    }

    private static final void checkSpriteExtraFlags(int extraFlags) {
        if (0 != 0) {
            if ((extraFlags & ~0x10) != 0) {
                GfxUtil.logDebug("Sprite Extra Flags Warning: flags 0x" + Integer.toHexString(extraFlags)
                        + " are still not supported by GLLib.");
            }
            if (0 == 0 && (extraFlags & 0x10) != 0) {
                GfxUtil.checkCondition(false, "Sprite Extra Flag Error: Using BS_FM_BLEND_MODE but sprite_useFMBlendMode is FALSE!");
            }
        }
    }

    /**
     * Reports whether image bytes and their offset table exist before any decoding.
     */
    private boolean hasImageData(int frameIndex) {
        if (0 != 0) {
            if (cachePixelData == null) {
                return false;
            }
            if (cachePixelData[frameIndex] == null) {
                return false;
            }
        } else {
            if (0 != 0) {
                if (frameShortsO == null) {
                    return false;
                }
            } else if (moduleOffsets == null) {
                return false;
            }
            if (frameBytesO == null) {
                return false;
            }
        }
        return true;
    }

    private byte[] getImageData(int p_Index) {
        return 0 != 0 ? (cachePixelData == null ? null : cachePixelData[p_Index]) : frameBytesO;
    }

    /**
     * Bit 0x10 is BS_FM_BLEND_MODE. The result is the effect id that was set up, or 0 when none
     * applies.
     */
    private final int initFrameEffect(int frameIndex) {
        if ((extraFlags & 0x10) != 0) {
            int cacheIdx = getCacheIndex(frameIndex);
            if (cacheIdx >= 0) {
                int cacheFlag = getCacheFlag(frameIndex);
                if (0 != 0 && cacheIdx == 0) {
                    GfxUtil.enableEffect(12, false);
                    GfxUtil.setEffectParam(12, 1, cacheFlag);
                    return 12;
                }
                if (0 != 0 && cacheIdx == 24) {
                    GfxUtil.enableEffect(5, false);
                    GfxUtil.setEffectParam(5, 0, cacheFlag);
                    return 5;
                }
                if (0 != 0 && cacheIdx == 29) {
                    GfxUtil.enableEffect(6, false);
                    GfxUtil.setEffectParam(6, 0, cacheFlag);
                    return 6;
                }
                if (0 != 0 && cacheIdx == 9) {
                    GfxUtil.enableEffect(7, false);
                    GfxUtil.setEffectParam(7, 0, cacheFlag);
                    GfxUtil.setEffectParam(7, 1, 0);
                    return 7;
                }
                if (0 != 0 && cacheIdx == 13) {
                    GfxUtil.enableEffect(8, false);
                    GfxUtil.setEffectParam(8, 0, cacheFlag);
                    return 8;
                }
            }
        }
        return 0;
    }

    private final int getCacheIndex(int p_Index) {
        // Cache indices are stored as unsigned bytes, and 0xFF (-1 as a byte) means the frame has
        // none, so valid ids are 0..254.
        return frameCacheIndices[p_Index] != -1 ? frameCacheIndices[p_Index] & 0xFF : -1;
    }

    private final int getCacheFlag(int p_Index) {
        return frameCacheFlags[p_Index] & 0xFF;
    }

    /**
     * Creates on first use the outer array (paletteCount entries) and one slot of moduleCount
     * entries for cacheId. Existing arrays are kept, and cacheId must be below paletteCount.
     */
    private void ensureCacheArrays(int cacheId) {
        if (0 != 0) {
            if (1 != 0 && (this.cacheFlags & 1) != 0) {
                if (this.cacheShortArrays == null) {
                    this.cacheShortArrays = new short[this.paletteCount][][];
                }
                if (this.cacheShortArrays[cacheId] == null) {
                    this.cacheShortArrays[cacheId] = new short[this.moduleCount][];
                }
            } else {
                if (this.imageCache == null) {
                    this.imageCache = new Image[this.paletteCount][];
                }
                if (this.imageCache[cacheId] == null) {
                    this.imageCache[cacheId] = new Image[this.moduleCount];
                }
            }
        } else if (0 == 0 && (1 == 0 || (this.cacheFlags & 1) == 0)) {
            if (this.imageCache == null) {
                this.imageCache = new Image[this.paletteCount][];
            }
            if (this.imageCache[cacheId] == null) {
                this.imageCache[cacheId] = new Image[this.moduleCount];
            }
        } else {
            if (this.intCache == null) {
                this.intCache = new int[this.paletteCount][][];
            }
            if (this.intCache[cacheId] == null) {
                this.intCache[cacheId] = new int[this.moduleCount][];
            }
        }
    }

    // keyMap holds (key, value) pairs side by side
    private int lookupKeyValue(int p_Keycode) {
        if (this.keyMap != null) {
            for (int i = 0; i < this.keyMap.length; i += 2) {
                if (this.keyMap[i] == p_Keycode) {
                    return this.keyMap[i + 1];
                }
            }
        }
        return -1;
    }

    private static void writeInt(int value) {
        if (0 != 0) {
            moduleBytes[bufferEnd++] = (byte) ((value >> 24) & 0xff);
            moduleBytes[bufferEnd++] = (byte) ((value >> 16) & 0xff);
            moduleBytes[bufferEnd++] = (byte) ((value >> 8) & 0xff);
            moduleBytes[bufferEnd++] = (byte) (value & 0xff);
        }
    }

    private int[] getScaledRGB(int p_Index) {
        int[] result;
        if (0 != 0) {
            int[] p_RGB = decodeImageInt(p_Index);
            int p_Width = getGlyphX(p_Index);
            int p_Height = getGlyphY(p_Index);
            if (0 != 0) {
                result = new int[scaleX(p_Width) * scaleY(p_Height)];
                resampleRows(p_RGB, result, p_Width, p_Height, scaleX(p_Width), scaleY(p_Height));
            } else {
                resampleRows(p_RGB, intBuffer, p_Width, p_Height, scaleX(p_Width), scaleY(p_Height));
                result = intBuffer;
            }
        } else {
            result = null;
        }
        return result;
    }

    public static final int scaleX(int dim) {
        return 0 != 0 ? (flagB ? dim << scaleShiftX : dstWidth * dim / clipX) : dim;
    }

    public static final int scaleY(int dim) {
        return 0 != 0 ? (flagB ? dim << heightShift : dstHeight * dim / clipY) : dim;
    }

    /**
     * Only effect type 1 is prepared. An end index of -1 means the range runs to the last module.
     */
    private void initCacheEffect(int p_Index) {
        if (1 != 0 && cacheEffectParams[0] == 1) {
            if (cacheEffectParams[7] == -1) {
                cacheEffectParams[8] = this.moduleCount - 1;
            } else {
                cacheEffectParams[8] = cacheEffectParams[7];
            }
            if (cacheEffectParams[1] == 0) {
                cacheEffectParams[9] = p_Index;
            } else if (cacheEffectParams[9] < 0) {
                cacheEffectParams[9] = getCacheLevels();
            } else if (cacheEffectParams[9] >= this.paletteCount) {
                GfxUtil.logDebug("BCI_InitCacheEffect: CacheID parameter is out-of-range of the current valid cache's! Cache ID is "
                        + cacheEffectParams[9] + " while max num is " + this.paletteCount);
                GfxUtil.logDebug("BCI_InitCacheEffect: Assigning new cache ID and making new slot...");
                cacheEffectParams[9] = getCacheLevels();
            }
        }
    }

    /**
     * Returns the static tempInts array, shared by every instance rather than copied per call, or
     * null when there is no image data or decoding fails.
     */
    private int[] decodeImageInt(int p_Index) {
        if (1 != 0) {
            if (hasImageData(p_Index) && decodeImage(getImageData(p_Index), getImageOffset(p_Index, 0), getGlyphX(p_Index),
                    getGlyphY(p_Index))) {
                return tempInts;
            }
        } else {
            GfxUtil.logDebug("DecodeImage_int: sprite_useCreateRGB is FALSE, can't use this function!");
        }
        return null;
    }

    /**
     * Returns the static byteBuffer in the same shared way, or null when there is nothing to
     * decode.
     */
    private byte[] decodeImageByte(int p_Index) {
        if (hasImageData(p_Index) && decodeImage(getImageData(p_Index), getImageOffset(p_Index, 0), getGlyphX(p_Index), getGlyphY(p_Index))) {
            return byteBuffer;
        }
        return null;
    }

    /**
     * Reads the frame section at offset, with 16-bit counts stored little-endian, and returns the
     * offset just past it. The reads follow the file layout (rect table, frame count, per-frame
     * records, frame rects), so they must stay in this order.
     */
    private int parseFrames(int offset, byte[] data) {
        if (1 != 0 && (flags & 0x8000) != 0) {
            int value = data[offset++] & 0xFF;
            value += (data[offset++] & 0xFF) << 8;
            // The rect table holds 4 values per rect, one byte each unless flag 0x400
            // (BS_FM_OFF_SHORT) asks for shorts.
            short rectCount = (short) value;
            if ((flags & 0x400) == 0) {
                moduleBytesB = new byte[rectCount << 2];
                System.arraycopy(data, offset, moduleBytesB, 0, rectCount << 2);
                offset += rectCount << 2;
            } else {
                moduleShortsC = new short[rectCount << 2];
                offset = readSamples(data, offset, moduleShortsC, 0, rectCount << 2, false, false);
            }
        }
        int value = data[offset++] & 0xFF;
        value += (data[offset++] & 0xFF) << 8;
        // The count is cast to short, so a value of 0x8000 or more is negative and the frame
        // arrays are then left unset.
        short frameCount = (short) value;
        if (0 != 0) {
            GfxUtil.logDebug("nFrames = " + frameCount + "    @ offset " + (offset - 2));
        }
        if (frameCount > 0) {
            if (0 == 0 && (0 == 0 || (flags & 0x800) == 0)) {
                this.frameFlags = new byte[frameCount];
            } else {
                this.frameDurations = new short[frameCount];
            }
            this.frameOffsets = new short[frameCount];
            if (1 != 0 && (flags & 0x8000) != 0) {
                // edgeShorts gets one extra entry holding the total, so frame i owns the
                // rects from starts[i] to starts[i+1]. For example, per-frame counts 2 and 3 give
                // 0, 2, 5.
                this.edgeShorts = new short[frameCount + 1];
            }
            short currentFrameOffset = 0;
            short currentFrameEdge = 0;
            for (int i = 0; i < frameCount; i++) {
                if (0 != 0) {
                    GfxUtil.logDebug("    " + i + "    @ offset " + offset);
                }
                if (0 == 0 && 0 == 0 || (flags & 0x800) == 0) {
                    if (0 != 0) {
                        this.frameDurations[i] = (short) (data[offset++] & 0xFF);
                    } else {
                        // The module count is stored as a raw signed byte, so counts above 127
                        // read back negative from this array.
                        this.frameFlags[i] = data[offset++];
                    }
                } else {
                    value = data[offset++] & 0xFF;
                    value += (data[offset++] & 0xFF) << 8;
                    this.frameDurations[i] = (short) value;
                }
                if (0 != 0) {
                    this.frameOffsets[i] = currentFrameOffset;
                    currentFrameOffset += (short) getFrameModuleCount(i);
                } else {
                    value = data[offset++] & 0xFF;
                    value += (data[offset++] & 0xFF) << 8;
                    this.frameOffsets[i] = (short) value;
                }
                if (1 != 0 && (flags & 0x8000) != 0 && (flags & 0x8000) != 0) {
                    this.edgeShorts[i] = currentFrameEdge;
                    // The per-frame rect count is a signed byte added as is.
                    currentFrameEdge += data[offset++];
                }
            }
            if (1 != 0 && (flags & 0x8000) != 0) {
                this.edgeShorts[this.edgeShorts.length - 1] = currentFrameEdge;
            }
            // Frame rects take 4 values per frame and are absent when flag 0x1000
            // (BS_SKIP_FRAME_RC) is set. Flag 0x400 again selects 16-bit values, which double the
            // bytes consumed.
            if (0 == 0 && (flags & 0x1000) == 0) {
                if (1 != 0) {
                    int size = frameCount << 2;
                    if ((flags & 0x400) == 0) {
                        this.frameIndices = new byte[size];
                        for (int i = 0; i < size; i++) {
                            this.frameIndices[i] = data[offset++];
                        }
                    } else {
                        this.frameRectShorts = new short[size];
                        for (int i = 0; i < size; i++) {
                            value = data[offset++] & 0xFF;
                            value += (data[offset++] & 0xFF) << 8;
                            this.frameRectShorts[i] = (short) value;
                        }
                    }
                } else if ((flags & 0x400) == 0) {
                    offset += frameCount << 2;
                } else {
                    offset += frameCount << 3;
                }
            }
            if (0 != 0 && (1 == 0 || (flags & 0x2000) != 0)) {
                int size = frameCount << 2;
                if ((flags & 0x400) == 0) {
                    this.colBytes = new byte[size];
                    for (int i = 0; i < size; i++) {
                        this.colBytes[i] = data[offset++];
                    }
                } else {
                    this.colShorts = new short[size];
                    for (int i = 0; i < size; i++) {
                        value = data[offset++] & 0xFF;
                        value += (data[offset++] & 0xFF) << 8;
                        this.colShorts[i] = (short) value;
                    }
                }
            }
        }
        return offset;
    }

    /**
     * Returns the fourth value (index 3) of a frame's record in an array laid out getStride()
     * values per frame.
     */
    private static final int getFrameField3(short[] p_Array, int p_Frame) {
        return p_Array[getStride() * p_Frame + 3];
    }

    private void applyCacheEffect(int[] p_RGB, int p_Width, int p_Height, int p_CacheIndex, int p_FrameIndex) {
        if (1 != 0 && cacheEffectParams[0] == 1) {
            // The frame range is inclusive from cacheEffectParams[6] to cacheEffectParams[8],
            // which initCacheEffect fills.
            boolean isRange = p_FrameIndex >= cacheEffectParams[6] && p_FrameIndex <= cacheEffectParams[8];
            // When the target cache is this cache, the effect is applied before the only save.
            // Otherwise the pixels are saved here first, and the effect result is saved again
            // under the target cache.
            if (p_CacheIndex == cacheEffectParams[9]) {
                if (isRange) {
                    GfxUtil.applyAlphaGradient(p_RGB, p_Width, p_Height, cacheEffectParams[2], cacheEffectParams[3], cacheEffectParams[4], cacheEffectParams[5], 0);
                }
                cacheBitmap(p_RGB, p_Width, p_Height, p_CacheIndex, p_FrameIndex);
            } else {
                cacheBitmap(p_RGB, p_Width, p_Height, p_CacheIndex, p_FrameIndex);
                if (isRange) {
                    GfxUtil.applyAlphaGradient(p_RGB, p_Width, p_Height, cacheEffectParams[2], cacheEffectParams[3], cacheEffectParams[4], cacheEffectParams[5], 0);
                    cacheBitmap(p_RGB, p_Width, p_Height, cacheEffectParams[9], p_FrameIndex);
                }
            }
        } else {
            GfxUtil.logDebug("Unknown Cache Effect is set: " + cacheEffectParams[0]);
        }
    }

    // Bresenham line into an ARGB buffer, clipped to the current clip rectangle
    static void drawLineARGB(int[] dest, int dimX, int dimY, int mode, int x0, int y0, int x1, int y1, int color) {
        if (dest == null) {
            GfxUtil.checkCondition(false, "DrawLineARGB: Target is null!");
        }
        // dest is read row by row with stride dimX, so it must hold at least dimX*dimY pixels.
        if (dest.length < dimX * dimY) {
            GfxUtil.checkCondition(false, "DrawLineARGB: Target array is smaller than the dimensions indicate!");
        }
        // Alpha comes from the top byte of the ARGB colour. A colour with alpha 0 draws nothing.
        int alpha = (color >> 24) & 0xFF;
        if (alpha == 0) {
            return;
        }
        // Clip to the intersection of the clip rectangle and the buffer. After the decrement
        // below, maxX and maxY are inclusive. For example, clipX2 = 10, clipWidth = 20 and dimX =
        // 25 give x in 10..24.
        int minX = clipX2 > 0 ? clipX2 : 0;
        int maxX = clipX2 + clipWidth < dimX ? clipX2 + clipWidth : dimX;
        int minY = clipY2 > 0 ? clipY2 : 0;
        int maxY = clipY2 + clipHeight < dimY ? clipY2 + clipHeight : dimY;
        maxX--;
        maxY--;
        // If the line's bounding box misses the clip area, nothing is drawn.
        if ((x0 > x1 ? x0 : x1) < minX || (x0 < x1 ? x0 : x1) > maxX
                || (y0 > y1 ? y0 : y1) < minY || (y0 < y1 ? y0 : y1) > maxY) {
            return;
        }
        int deltaX = x1 - x0;
        int deltaY = y1 - y0;
        boolean steep;
        int major;
        int majorEnd;
        int majorMin;
        int majorMax;
        int minor;
        int minorEnd;
        int minorMin;
        int minorMax;
        // step along the axis with the larger extent
        if ((deltaY < 0 ? -deltaY : deltaY) > (deltaX < 0 ? -deltaX : deltaX)) {
            steep = true;
            major = y0;
            majorEnd = y1;
            majorMin = minY;
            majorMax = maxY;
            minor = x0;
            minorEnd = x1;
            minorMin = minX;
            minorMax = maxX;
        } else {
            steep = false;
            major = x0;
            majorEnd = x1;
            majorMin = minX;
            majorMax = maxX;
            minor = y0;
            minorEnd = y1;
            minorMin = minY;
            minorMax = maxY;
        }
        // Endpoints are swapped so the major coordinate always increases. minorStep then carries
        // the direction of the minor axis.
        if (major > majorEnd) {
            int swap = minor;
            minor = minorEnd;
            minorEnd = swap;
            swap = major;
            major = majorEnd;
            majorEnd = swap;
        }
        int majorLength = majorEnd - major;
        int minorLength = minorEnd - minor < 0 ? -(minorEnd - minor) : minorEnd - minor;
        // Error starts at half the major length, so the minor axis steps at the midpoint of each
        // run. For example, major 0..4 and minor 0..2 give minor steps after the 1st and 3rd
        // pixel.
        int error = majorLength / 2;
        int minorStep = minor < minorEnd ? 1 : -1;
        // The error term is still advanced through the clipped-off start, so the visible pixels
        // are exactly those of the unclipped line.
        if (major < majorMin) {
            for (; major < majorMin; major++) {
                error -= minorLength;
                if (error < 0) {
                    minor += minorStep;
                    error += majorLength;
                }
            }
            major = majorMin;
        }
        // The line first has to enter the minor clip range. If the major axis runs out first, none
        // of it is visible.
        while (minor < minorMin || minor > minorMax) {
            // past the visible part of the major axis: nothing left to draw
            if (major > majorEnd || major > majorMax) {
                return;
            }
            major++;
            error -= minorLength;
            if (error < 0) {
                minor += minorStep;
                error += majorLength;
            }
        }
        // This is the inclusive pixel count up to the end or the clip edge, whichever comes first.
        // For example, major = 3, majorEnd = 10 and majorMax = 7 give 7 - 2 = 5 pixels (3..7).
        int count = (majorEnd < majorMax ? majorEnd : majorMax) - (major - 1);
        int majorStride;
        int offset;
        int minorStride;
        if (steep) {
            majorStride = dimX;
            offset = major * dimX + minor;
            minorStride = minorStep;
        } else {
            majorStride = 1;
            // When the line is not steep the minor axis is y, so a minor step moves one row (dimX)
            // up or down.
            minorStride = minorStep <= 0 ? -dimX : dimX;
            offset = minor * dimX + major;
        }
        // An opaque colour overwrites pixels without reading them.
        if (alpha == 255) {
            while (--count >= 0) {
                dest[offset] = color;
                offset += majorStride;
                error -= minorLength;
                if (error < 0) {
                    minor += minorStep;
                    offset += minorStride;
                    error += majorLength;
                    // Minor only moves one way, so once it leaves the clip range the line cannot
                    // come back into view.
                    if (minor < minorMin || minor > minorMax) {
                        return;
                    }
                }
            }
            return;
        }
        if (mode == 0) {
            while (--count >= 0) {
                // Red and blue sit 16 bits apart, so both are blended with one multiply per pixel.
                // The mask keeps only their bytes, and >>8 stands in for /255, so full strength
                // lands one step short of the source.
                int dstRB = dest[offset] & 0x00ff00ff;
                int dstG = dest[offset] & 0x0000ff00;
                // Mode 0 ignores destination alpha and always writes an opaque pixel.
                dest[offset] = 0xFF000000
                        | ((dstRB + ((((color & 0x00ff00ff) - dstRB) * alpha) >> 8)) & 0x00ff00ff)
                        | ((dstG + ((((color & 0x0000ff00) - dstG) * alpha) >> 8)) & 0x0000ff00);
                offset += majorStride;
                error -= minorLength;
                if (error < 0) {
                    minor += minorStep;
                    offset += minorStride;
                    error += majorLength;
                    if (minor < minorMin || minor > minorMax) {
                        return;
                    }
                }
            }
            return;
        }
        // Any nonzero mode blends with the destination's alpha. A fully transparent pixel takes
        // the colour as is, and a fully opaque one blends like mode 0.
        while (--count >= 0) {
            int dstAlpha = (dest[offset] >> 24) & 0xFF;
            if (dstAlpha == 0) {
                dest[offset] = color;
            } else if (dstAlpha == 255) {
                int dstRB = dest[offset] & 0x00ff00ff;
                int dstG = dest[offset] & 0x0000ff00;
                dest[offset] = 0xFF000000
                        | ((dstRB + ((((color & 0x00ff00ff) - dstRB) * alpha) >> 8)) & 0x00ff00ff)
                        | ((dstG + ((((color & 0x0000ff00) - dstG) * alpha) >> 8)) & 0x0000ff00);
            } else {
                // Fractional destination alpha: result alpha is the standard "over" coverage,
                // 65025 being 255*255, scaled back by >>8. For example, dstAlpha = 128 and alpha =
                // 128 give (65025 - 127*127) >> 8 = 48896 >> 8 = 191.
                int outAlpha = (65025 - (255 - dstAlpha) * (255 - alpha)) >> 8;
                if (outAlpha == 0) {
                    dest[offset] = 0;
                } else {
                    // Each channel is a weighted mean of destination and source, with the weights
                    // dstAlpha*(255-alpha)/256 and alpha, divided by the new alpha. Rounding from
                    // >>8 against an exact divide can push a channel above 255, hence the clamps
                    // below.
                    int dstWeight = dstAlpha * (255 - alpha);
                    int red = (((((dest[offset] >> 16) & 0xFF) * dstWeight) >> 8) + ((color >> 16) & 0xFF) * alpha) / outAlpha;
                    int green = (((((dest[offset] >> 8) & 0xFF) * dstWeight) >> 8) + ((color >> 8) & 0xFF) * alpha) / outAlpha;
                    int blue = (((dstWeight * (dest[offset] & 0xFF)) >> 8) + (color & 0xFF) * alpha) / outAlpha;
                    if (red > 255) {
                        red = 255;
                    }
                    if (green > 255) {
                        green = 255;
                    }
                    if (blue > 255) {
                        blue = 255;
                    }
                    // Output is packed back as ARGB with the computed alpha in the top byte.
                    dest[offset] = blue | ((outAlpha << 24) | (red << 16) | (green << 8));
                }
            }
            offset += majorStride;
            error -= minorLength;
            if (error < 0) {
                minor += minorStep;
                offset += minorStride;
                error += majorLength;
                if (minor < minorMin || minor > minorMax) {
                    return;
                }
            }
        }
    }
}
